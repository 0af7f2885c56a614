// Server replacement (stubs/server): the data this stand-in server holds. It is loaded from
// data.json at start and then kept in memory: the portal, its users and their tokens, the
// applications with their forms, reports and pages, the records of each form, uploaded files,
// comments, approvals, notifications and push registrations.
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Store {
    final JSONObject portal;
    final JSONArray users;
    final Map<String, JSONObject> apps = new LinkedHashMap<>();
    final Map<String, List<JSONObject>> records = new HashMap<>();
    final Map<String, JSONObject> tokens = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> fileNames = new HashMap<>();
    final Map<String, JSONArray> comments = new HashMap<>();
    final JSONArray approvals;
    final JSONArray notifications;
    final Map<String, JSONObject> pushRegistrations = new HashMap<>();
    final Set<String> pushEnabled = new HashSet<>();
    final Map<String, Long> deletedAt = new HashMap<>();
    final Map<String, String> annotations = new HashMap<>();
    final List<JSONObject> mails = new ArrayList<>();
    private long nextId = 3000000000100L;

    Store(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        portal = root.getJSONObject("portal");
        users = root.getJSONArray("users");
        approvals = root.optJSONArray("approvals") == null ? new JSONArray() : root.getJSONArray("approvals");
        notifications = root.optJSONArray("notifications") == null ? new JSONArray() : root.getJSONArray("notifications");
        JSONObject seededFiles = root.optJSONObject("files") == null ? new JSONObject() : root.getJSONObject("files");
        for (Iterator<String> it = seededFiles.keys(); it.hasNext(); ) {
            String id = it.next();
            files.put(id, java.util.Base64.getDecoder().decode(seededFiles.getJSONObject(id).getString("base64")));
            fileNames.put(id, seededFiles.getJSONObject(id).getString("name"));
        }
        JSONArray appList = root.getJSONArray("applications");
        for (int i = 0; i < appList.length(); i++) {
            JSONObject app = appList.getJSONObject(i);
            apps.put(app.getString("owner") + "/" + app.getString("link_name"), app);
            JSONObject seed = app.optJSONObject("records");
            for (int s = 0; s < app.getJSONArray("sections").length(); s++) {
                JSONArray components = app.getJSONArray("sections").getJSONObject(s).getJSONArray("components");
                for (int c = 0; c < components.length(); c++) {
                    if (components.getJSONObject(c).optBoolean("notification")) {
                        pushEnabled.add(key(app, components.getJSONObject(c).getString("link_name")));
                    }
                }
            }
            JSONObject forms = app.getJSONObject("forms");
            for (Iterator<String> it = forms.keys(); it.hasNext(); ) {
                String form = it.next();
                List<JSONObject> list = new ArrayList<>();
                JSONArray rows = seed == null ? null : seed.optJSONArray(form);
                for (int r = 0; rows != null && r < rows.length(); r++) {
                    JSONObject row = rows.getJSONObject(r);
                    if (!row.has("ID")) {
                        row.put("ID", newId());
                    }
                    list.add(row);
                }
                records.put(key(app, form), list);
            }
        }
    }

    static String key(JSONObject app, String form) throws JSONException {
        return app.getString("owner") + "/" + app.getString("link_name") + "/" + form;
    }

    synchronized String newId() {
        return String.valueOf(nextId++);
    }

    JSONObject app(String owner, String appLinkName) {
        return apps.get(owner + "/" + appLinkName);
    }

    // Users and tokens

    JSONObject userByEmail(String email) throws JSONException {
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (user.getString("email").equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    synchronized String issueToken(JSONObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        return token;
    }

    synchronized JSONObject userForToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    synchronized boolean revoke(String token) {
        return tokens.remove(token) != null;
    }

    // Forms and records

    JSONObject form(JSONObject app, String form) throws JSONException {
        return app.getJSONObject("forms").optJSONObject(form);
    }

    JSONObject report(JSONObject app, String report) throws JSONException {
        return app.getJSONObject("reports").optJSONObject(report);
    }

    List<JSONObject> records(JSONObject app, String form) throws JSONException {
        List<JSONObject> list = records.get(key(app, form));
        if (list == null) {
            list = new ArrayList<>();
            records.put(key(app, form), list);
        }
        return list;
    }

    JSONObject record(JSONObject app, String form, String id) throws JSONException {
        for (JSONObject record : records(app, form)) {
            if (record.getString("ID").equals(id)) {
                return record;
            }
        }
        return null;
    }

    /** The fields of a form, sections opened up, in meta order. */
    static List<JSONObject> fields(JSONObject form) throws JSONException {
        List<JSONObject> result = new ArrayList<>();
        JSONArray layout = form.getJSONArray("field_layout");
        for (int i = 0; i < layout.length(); i++) {
            JSONObject field = layout.getJSONObject(i);
            if (field.optInt("type") == Types.SECTION && field.has("fields")) {
                JSONArray inner = field.getJSONArray("fields");
                for (int j = 0; j < inner.length(); j++) {
                    result.add(inner.getJSONObject(j));
                }
            } else {
                result.add(field);
            }
        }
        return result;
    }

    static JSONObject field(JSONObject form, String name) throws JSONException {
        for (JSONObject field : fields(form)) {
            if (field.getString("link_name").equals(name)) {
                return field;
            }
        }
        return null;
    }

    /**
     * Turns submitted values (strings, string lists, objects of sub-values, subform rows) into
     * the stored shapes the forms' readers use, field type by field type. Fields not in the form
     * are dropped; a mandatory field left empty is reported in errors.
     */
    JSONObject normalize(JSONObject app, JSONObject form, JSONObject input, JSONObject base, List<String> errors) throws JSONException {
        JSONObject record = base == null ? new JSONObject() : base;
        for (JSONObject field : fields(form)) {
            String name = field.getString("link_name");
            if (!input.has(name)) {
                if (base == null && field.optBoolean("mandatory")) {
                    errors.add(field.optString("display_name", name) + " is required");
                }
                continue;
            }
            Object value = normalizeValue(app, field, input.get(name), record.opt(name));
            if (field.optBoolean("mandatory") && isEmpty(value)) {
                errors.add(field.optString("display_name", name) + " is required");
            }
            if (field.optBoolean("unique") && !isEmpty(value)) {
                for (JSONObject other : records(app, form.getString("link_name"))) {
                    if (!other.optString("ID").equals(record.optString("ID")) && String.valueOf(value).equals(String.valueOf(other.opt(name)))) {
                        errors.add(field.optString("display_name", name) + " already exists");
                    }
                }
            }
            record.put(name, value);
        }
        return record;
    }

    static boolean isEmpty(Object value) {
        if (value == null || value == JSONObject.NULL) {
            return true;
        }
        if (value instanceof JSONArray) {
            return ((JSONArray) value).length() == 0;
        }
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            for (Iterator<String> it = object.keys(); it.hasNext(); ) {
                if (!isEmpty(object.opt(it.next()))) {
                    return false;
                }
            }
            return true;
        }
        return value.toString().trim().isEmpty();
    }

    private Object normalizeValue(JSONObject app, JSONObject field, Object value, Object old) throws JSONException {
        int type = field.optInt("type");
        if (field.optBoolean("is_lookup_field")) {
            List<String> ids = strings(value);
            JSONArray chosen = new JSONArray();
            for (String id : ids) {
                chosen.put(new JSONObject().put("key", id).put("value", lookupText(app, field, id)));
            }
            if (Types.isMulti(type)) {
                return chosen;
            }
            return chosen.length() == 0 ? "" : chosen.get(0);
        }
        if (Types.isMulti(type) || Types.isSingle(type)) {
            JSONArray chosen = new JSONArray();
            for (String key : strings(value)) {
                chosen.put(choice(field, key));
            }
            if (Types.isMulti(type)) {
                return chosen;
            }
            return chosen.length() == 0 ? "" : chosen.get(0);
        }
        if (type == Types.SUB_FORM) {
            boolean partial = value instanceof JSONObject && ((JSONObject) value).optBoolean("_partial");
            JSONArray rows = partial ? ((JSONObject) value).getJSONArray("rows") : value instanceof JSONArray ? (JSONArray) value : new JSONArray();
            JSONArray oldRows = old instanceof JSONArray ? (JSONArray) old : new JSONArray();
            JSONArray result = new JSONArray();
            JSONObject subForm = new JSONObject().put("field_layout", field.optJSONArray("fields") == null ? new JSONArray() : field.getJSONArray("fields"));
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                JSONObject base = null;
                for (int j = 0; j < oldRows.length(); j++) {
                    if (oldRows.getJSONObject(j).optString("ID").equals(row.optString("ID", "-"))) {
                        base = new JSONObject(oldRows.getJSONObject(j).toString());
                    }
                }
                JSONObject stored = normalize(app, subForm, row, base, new ArrayList<>());
                if (!stored.has("ID")) {
                    stored.put("ID", newId());
                }
                result.put(stored);
            }
            if (partial) {
                return mergeRows(oldRows, result, ((JSONObject) value).optJSONArray("deleted"));
            }
            return result;
        }
        if (type == Types.NAME || type == Types.ADDRESS) {
            if (value instanceof JSONObject) {
                return value;
            }
            JSONObject object = new JSONObject();
            JSONArray subfields = field.optJSONArray("subfields");
            List<String> parts = strings(value);
            for (int i = 0; subfields != null && i < subfields.length() && i < parts.size(); i++) {
                object.put(subfields.getJSONObject(i).getString("label_name"), parts.get(i));
            }
            return object;
        }
        if (type == Types.PHONE_NUMBER) {
            if (value instanceof JSONObject) {
                return value;
            }
            String text = first(value);
            String dial = "";
            Matcher matcher = Pattern.compile("^(\\+\\d{1,3})[ -]?(.*)$").matcher(text);
            if (matcher.matches()) {
                dial = matcher.group(1);
                text = matcher.group(2);
            }
            return new JSONObject().put("dial_code", dial).put("value", text);
        }
        if (type == Types.URL) {
            if (value instanceof JSONObject) {
                return value;
            }
            String text = first(value);
            Matcher anchor = Pattern.compile("<a[^>]*href\\s*=\\s*['\"]([^'\"]*)['\"][^>]*?(?:title\\s*=\\s*['\"]([^'\"]*)['\"])?[^>]*>(.*?)</a>", Pattern.DOTALL).matcher(text);
            if (anchor.find()) {
                return new JSONObject().put("url", anchor.group(1)).put("title", anchor.group(2) == null ? "" : anchor.group(2)).put("link_name", anchor.group(3));
            }
            return new JSONObject().put("url", text).put("title", "").put("link_name", text);
        }
        if (type == Types.IMAGE) {
            if (value instanceof JSONObject) {
                return value;
            }
            return new JSONObject().put("src_text", first(value));
        }
        return first(value);
    }

    private JSONArray mergeRows(JSONArray oldRows, JSONArray changed, JSONArray deleted) throws JSONException {
        JSONArray result = new JSONArray();
        List<String> gone = strings(deleted);
        for (int i = 0; i < oldRows.length(); i++) {
            JSONObject row = oldRows.getJSONObject(i);
            if (gone.contains(row.optString("ID"))) {
                continue;
            }
            JSONObject replacement = row;
            for (int j = 0; j < changed.length(); j++) {
                if (changed.getJSONObject(j).optString("ID").equals(row.optString("ID"))) {
                    replacement = changed.getJSONObject(j);
                }
            }
            result.put(replacement);
        }
        for (int j = 0; j < changed.length(); j++) {
            boolean known = false;
            for (int i = 0; i < oldRows.length(); i++) {
                known |= oldRows.getJSONObject(i).optString("ID").equals(changed.getJSONObject(j).optString("ID"));
            }
            if (!known) {
                result.put(changed.getJSONObject(j));
            }
        }
        return result;
    }

    private JSONObject choice(JSONObject field, String key) throws JSONException {
        JSONArray choices = field.optJSONArray("choices");
        for (int i = 0; choices != null && i < choices.length(); i++) {
            JSONObject choice = choices.getJSONObject(i);
            if (choice.optString("key").equals(key) || choice.optString("value").equals(key)) {
                return new JSONObject().put("key", choice.getString("key")).put("value", choice.getString("value"));
            }
        }
        return new JSONObject().put("key", key).put("value", key);
    }

    /** The text a lookup shows for a record of its target form: its display fields joined. */
    String lookupText(JSONObject app, JSONObject field, String id) throws JSONException {
        JSONObject target = form(app, field.getString("ref_form"));
        JSONObject record = target == null ? null : record(app, field.getString("ref_form"), id);
        if (record == null) {
            return id;
        }
        return displayText(target, record, field.optJSONArray("display_fields"));
    }

    static String displayText(JSONObject form, JSONObject record, JSONArray displayFields) throws JSONException {
        StringBuilder text = new StringBuilder();
        List<String> names = new ArrayList<>();
        for (int i = 0; displayFields != null && i < displayFields.length(); i++) {
            names.add(displayFields.getJSONObject(i).getString("label_name"));
        }
        if (names.isEmpty()) {
            names.add(fields(form).get(0).getString("link_name"));
        }
        for (String name : names) {
            if (text.length() > 0) {
                text.append(" - ");
            }
            text.append(plain(record.opt(name)));
        }
        return text.toString();
    }

    /** The plain text of a stored value, as search, sort and grouping compare it. */
    static String plain(Object value) throws JSONException {
        if (value == null || value == JSONObject.NULL) {
            return "";
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < array.length(); i++) {
                text.append(i > 0 ? ", " : "").append(plain(array.get(i)));
            }
            return text.toString();
        }
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            for (String key : new String[]{"value", "display_value", "url", "src_text"}) {
                if (object.has(key)) {
                    return object.getString(key);
                }
            }
            StringBuilder text = new StringBuilder();
            for (Iterator<String> it = object.keys(); it.hasNext(); ) {
                String part = object.optString(it.next());
                if (!part.isEmpty()) {
                    text.append(text.length() > 0 ? " " : "").append(part);
                }
            }
            return text.toString();
        }
        return value.toString();
    }

    static List<String> strings(Object value) throws JSONException {
        List<String> result = new ArrayList<>();
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                Object item = array.get(i);
                result.add(item instanceof JSONObject ? ((JSONObject) item).optString("key", plain(item)) : String.valueOf(item));
            }
        } else if (value instanceof JSONObject) {
            result.add(((JSONObject) value).optString("key", plain(value)));
        } else if (value != null && value != JSONObject.NULL && !value.toString().isEmpty()) {
            result.add(value.toString());
        }
        return result;
    }

    static String first(Object value) throws JSONException {
        List<String> values = strings(value);
        return values.isEmpty() ? "" : String.join(",", values);
    }

    /** The IDs a write criteria names, e.g. (ID == 1 || ID == "2"). */
    static List<String> idsIn(String criteria) {
        List<String> ids = new ArrayList<>();
        Matcher matcher = Pattern.compile("ID\\s*==\\s*\"?(\\d+)\"?").matcher(criteria == null ? "" : criteria);
        while (matcher.find()) {
            ids.add(matcher.group(1));
        }
        return ids;
    }

    /**
     * Whether a stored value meets a search condition, by the SDK's operator codes: 18 is, 19 is
     * not, 20 before / less, 21 after / greater, 22 at most, 23 at least, 24 starts with, 25 ends
     * with, 26 contains, 27 does not contain, 28 like, 29 empty, 30 not empty, 49 true, 50 false,
     * 58 between; the relative date operators (dateSpan) hold for a date in their span.
     */
    static boolean matches(Object stored, int operator, List<String> values) throws JSONException {
        String text = plain(stored).toLowerCase();
        List<String> keys = strings(stored);
        LocalDate[] span = dateSpan(operator, values);
        if (span != null) {
            Date date = date(plain(stored));
            LocalDate day = date == null ? null : date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
            return day != null && !day.isBefore(span[0]) && day.isBefore(span[1]);
        }
        switch (operator) {
            case 29:
                return text.isEmpty();
            case 30:
                return !text.isEmpty();
            case 49:
                return text.equals("true");
            case 50:
                return !text.equals("true");
            case 58:
                return values.size() > 1 && compare(text, values.get(0)) >= 0 && compare(text, values.get(1)) <= 0;
            default:
        }
        for (String value : values) {
            String wanted = value.toLowerCase();
            boolean hit;
            switch (operator) {
                case 18:
                    hit = text.equals(wanted) || keys.contains(value);
                    break;
                case 19:
                    hit = !text.equals(wanted) && !keys.contains(value);
                    break;
                case 20:
                    hit = compare(text, wanted) < 0;
                    break;
                case 21:
                    hit = compare(text, wanted) > 0;
                    break;
                case 22:
                    hit = compare(text, wanted) <= 0;
                    break;
                case 23:
                    hit = compare(text, wanted) >= 0;
                    break;
                case 24:
                    hit = text.startsWith(wanted);
                    break;
                case 25:
                    hit = text.endsWith(wanted);
                    break;
                case 26:
                case 28:
                    hit = text.contains(wanted);
                    break;
                case 27:
                    hit = !text.contains(wanted);
                    break;
                default:
                    hit = true;
            }
            if (hit) {
                return true;
            }
        }
        return values.isEmpty();
    }

    /**
     * The days [first, end) that a relative date operator of the search names, from today: 31-33 yesterday,
     * today, tomorrow; 34-38 the last 7, 30, 60, 90, 120 days, 39-43 the next ones, 64 / 65 the last / next N
     * (N the value). Weeks (from Sunday): 59 this, 60 last, 61 next, 62 current and previous, 63 current and
     * next, 66 / 67 last / next N; months 44-48, 68 / 69 alike; years 51 last, 52 this, 53 next, 54 last 2,
     * 55 next 2, 56 current and previous, 57 current and next, 70 / 71 last / next N. A "last" span ends
     * before the current day, week, month or year; a "next" one starts after it. Null for other operators.
     */
    static LocalDate[] dateSpan(int operator, List<String> values) {
        int n;
        try {
            n = Integer.parseInt(values.get(0).trim());
        } catch (RuntimeException e) {
            n = 1;
        }
        int[] days = {7, 30, 60, 90, 120};
        int[] span; // unit (0 day, 1 week, 2 month, 3 year), first and end, in units from the current one
        if (operator >= 31 && operator <= 33) {
            span = new int[]{0, operator - 32, operator - 31};
        } else if (operator >= 34 && operator <= 38) {
            span = new int[]{0, -days[operator - 34], 0};
        } else if (operator >= 39 && operator <= 43) {
            span = new int[]{0, 1, days[operator - 39] + 1};
        } else {
            switch (operator) {
                case 64: span = new int[]{0, -n, 0}; break;
                case 65: span = new int[]{0, 1, n + 1}; break;
                case 59: span = new int[]{1, 0, 1}; break;
                case 60: span = new int[]{1, -1, 0}; break;
                case 61: span = new int[]{1, 1, 2}; break;
                case 62: span = new int[]{1, -1, 1}; break;
                case 63: span = new int[]{1, 0, 2}; break;
                case 66: span = new int[]{1, -n, 0}; break;
                case 67: span = new int[]{1, 1, n + 1}; break;
                case 44: span = new int[]{2, -1, 0}; break;
                case 45: span = new int[]{2, 0, 1}; break;
                case 46: span = new int[]{2, 1, 2}; break;
                case 47: span = new int[]{2, -1, 1}; break;
                case 48: span = new int[]{2, 0, 2}; break;
                case 68: span = new int[]{2, -n, 0}; break;
                case 69: span = new int[]{2, 1, n + 1}; break;
                case 51: span = new int[]{3, -1, 0}; break;
                case 52: span = new int[]{3, 0, 1}; break;
                case 53: span = new int[]{3, 1, 2}; break;
                case 54: span = new int[]{3, -2, 0}; break;
                case 55: span = new int[]{3, 1, 3}; break;
                case 56: span = new int[]{3, -1, 1}; break;
                case 57: span = new int[]{3, 0, 2}; break;
                case 70: span = new int[]{3, -n, 0}; break;
                case 71: span = new int[]{3, 1, n + 1}; break;
                default: return null;
            }
        }
        LocalDate today = LocalDate.now();
        LocalDate start = span[0] == 0 ? today : span[0] == 1 ? today.with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY))
                : span[0] == 2 ? today.withDayOfMonth(1) : today.withDayOfYear(1);
        ChronoUnit unit = new ChronoUnit[]{ChronoUnit.DAYS, ChronoUnit.WEEKS, ChronoUnit.MONTHS, ChronoUnit.YEARS}[span[0]];
        return new LocalDate[]{start.plus(span[1], unit), start.plus(span[2], unit)};
    }

    /** Compares as numbers, then as dates (dd-MMM-yyyy[ HH:mm:ss]), then as text. */
    static int compare(String a, String b) {
        try {
            return Double.compare(Double.parseDouble(a.replace(",", "")), Double.parseDouble(b.replace(",", "")));
        } catch (NumberFormatException e) {
            Date da = date(a);
            Date db = date(b);
            return da != null && db != null ? da.compareTo(db) : a.compareToIgnoreCase(b);
        }
    }

    static Date date(String text) {
        for (String pattern : new String[]{"dd-MMM-yyyy HH:mm:ss", "dd-MMM-yyyy"}) {
            try {
                return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(text);
            } catch (ParseException e) {
                // next pattern
            }
        }
        return null;
    }

    static void sort(List<JSONObject> list, final String field, final boolean ascending) {
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                try {
                    int result = Store.compare(plain(a.opt(field)), plain(b.opt(field)));
                    return ascending ? result : -result;
                } catch (JSONException e) {
                    return 0;
                }
            }
        });
    }
}
