// Server replacement (stubs/server): the routes of PROTOCOL.md and the work behind them. Each
// answer is computed from the Store: records are added, changed and deleted there and reports,
// lookups, pages, approvals and notifications are read from it. Payment is a plain billing stand-in: a page with a Pay
// link, and a callback that always answers unpaid.
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import stubserver.StubServer.Request;
import stubserver.StubServer.Response;

class Routes {
    private final Store store;

    Routes(Store store) {
        this.store = store;
    }

    Response handle(Request request) throws Exception {
        String[] s = request.segments();
        String path = request.path.endsWith("/") && request.path.length() > 1 ? request.path.substring(0, request.path.length() - 1) : request.path;
        // Sign-in and portal look-up come before a token exists.
        switch (path) {
            case "/accounts/signin":
                return request.method.equals("POST") ? signIn(request) : loginPage(request);
            case "/portal/login":
            case "/login":
                return loginPage(request);
            case "/oauth/v2/token":
                return oauthToken(request);
            case "/mobileapi/v2/portal/details":
                return Response.json(portalDetails(request));
            case "/mobileapi/v2/portal/signup":
                return Response.json(signUp(request));
            case "/api/v2/onPremiseClientDetails":
                return Response.json(new JSONObject().put("code", 3000).put("client_details", new JSONObject().put("AccountsURL", "http://" + request.host)
                        .put("ClientID", store.portal.getString("client_id")).put("ClientSecret", store.portal.getString("client_secret"))));
            case "/mobileapi/v2/deleteauthtoken":
                store.revoke(request.token());
                return Response.json(new JSONObject().put("status", "success"));
            default:
        }
        if (s.length == 2 && s[0].equals("portal") && request.method.equals("GET")) {
            return loginPage(request);
        }
        if (s.length == 5 && s[0].equals("payment")) {
            return paymentPage(request, s);
        }
        JSONObject user = store.userForToken(request.token());
        if (user == null) {
            return Response.json(401, new JSONObject().put("code", 1030).put("message", "Invalid OAuth token").toString());
        }
        switch (path) {
            case "/api/xml/user":
                return Response.xml(userXml(user));
            case "/api/v2/applications":
                return Response.json(applications(user));
            case "/api/xml/write":
                return Response.xml(xmlWrite(request.param("XMLString", ""), "http://" + request.host));
            case "/mobileapi/v2/notifications":
                return Response.json(notifications(user));
            case "/mobileapi/v2/notifications/record":
                return Response.json(notificationRecord(request.param("refId", "")));
            case "/pushnotification.do":
                return Response.json(push(request, user));
            case "/mobileapi/v2/feedback":
                store.mails.add(new JSONObject().put("from", user.getString("email")).put("subject", request.param("subject", "")).put("message", request.param("message", "")));
                return Response.json(new JSONObject().put("code", 3000));
            default:
        }
        if (s.length == 6 && s[0].equals("mobileapi") && s[2].equals("platform")) {
            return Response.json(galleryInstallation(s[3], s[4], s[5]));
        }
        if (s.length >= 4 && (s[0].equals("api") || s[0].equals("mobileapi")) && s[1].matches("v2|xml")) {
            JSONObject app = store.app(s[2], s[3]);
            if (app == null) {
                return Response.json(404, new JSONObject().put("code", 2892).put("message", "No such application " + s[2] + "/" + s[3]).toString());
            }
            if (s[1].equals("xml")) {
                return xmlAppRoute(request, app, s);
            }
            return s[0].equals("mobileapi") ? mobileAppRoute(request, user, app, s) : appRoute(request, user, app, s);
        }
        return Response.json(404, new JSONObject().put("code", 2945).put("message", "No such route " + path).toString());
    }

    /** /api/xml/{owner}/{app}/sections | view/{report}/customaction | pivot/{report} */
    private Response xmlAppRoute(Request request, JSONObject app, String[] s) throws Exception {
        String kind = s.length > 4 ? s[4] : "";
        if (kind.equals("sections")) {
            return Response.xml(sectionsXml(app));
        }
        if (kind.equals("editaccess")) {
            return Response.xml("<response><result>success</result></response>");
        }
        if (kind.equals("view") && s.length > 6 && s[6].equals("customaction")) {
            return customActionXml(app, s[5], List.of(request.param("recordIDs", "").split(",")), request.param("formCompId", ""));
        }
        if (kind.equals("pivot") && s.length > 5) {
            return Response.xml(pivotXml(request, app, s[5]));
        }
        return Response.xml("<response><errorlist><error><code>2945</code><message>No such route</message></error></errorlist></response>");
    }

    /** /mobileapi/v2/{owner}/{app}/view/{report}[/related|count|aggregate|print|export] | page/{page}/... | pushnotification */
    private Response mobileAppRoute(Request request, JSONObject user, JSONObject app, String[] s) throws Exception {
        String kind = s.length > 4 ? s[4] : "";
        String name = s.length > 5 ? s[5] : "";
        String action = s.length > 6 ? s[6] : "";
        if (kind.equals("view") && action.equals("pivottable") && store.report(app, name) != null) {
            return Response.text(200, "text/html", pivotHtml(app, store.report(app, name)));
        }
        if (kind.equals("view") && action.equals("print") && store.report(app, name) != null && "true".equals(request.param("pdf"))) {
            return new Response(200, "application/pdf", printPdf(request, app, store.report(app, name)));
        }
        if (kind.equals("view") && action.equals("print") && store.report(app, name) != null) {
            return Response.text(200, "text/html", printHtml(request, app, store.report(app, name)));
        }
        if (kind.equals("view") && action.equals("export") && store.report(app, name) != null) {
            String fileType = request.param("fileType", "csv");
            return fileType.equals("pdf") ? new Response(200, "application/pdf", printPdf(request, app, store.report(app, name)))
                    : fileType.equals("xls") ? Response.text(200, "application/vnd.ms-excel", exportXls(exportRows(request, app, store.report(app, name))))
                    : Response.text(200, "text/csv", exportCsv(exportRows(request, app, store.report(app, name))));
        }
        if (kind.equals("view") && action.equals("related") && store.report(app, name) != null) {
            return Response.json(related(request, app, store.report(app, name)));
        }
        if (kind.equals("view") && store.report(app, name) != null) {
            return Response.json(report(request, app, name, action));
        }
        if (kind.equals("page") && app.getJSONObject("pages").has(name)) {
            return page(request, app, name, action);
        }
        if (kind.equals("payment")) {
            // A billing stand-in: no payment is ever taken, so every session answers unpaid.
            return Response.json(new JSONObject().put("code", 3000).put("message", "Not paid")
                    .put("info", new JSONArray().put("Payment " + request.param("sessionid") + " was not received")));
        }
        if (kind.equals("pushnotification")) {
            return Response.json(pushForComponents(request, user, app));
        }
        return Response.json(404, new JSONObject().put("code", 2945).put("message", "No such route " + request.path).toString());
    }

    /** /api/v2/{owner}/{app}/approvals | form/{form}/... | report/{report}/... */
    private Response appRoute(Request request, JSONObject user, JSONObject app, String[] s) throws Exception {
        String kind = s.length > 4 ? s[4] : "";
        String name = s.length > 5 ? s[5] : "";
        String action = s.length > 6 ? s[6] : "";
        String method = request.method;
        if (kind.equals("approvals")) {
            return Response.json(approvals(request, app));
        }
        JSONObject form = kind.equals("form") ? store.form(app, name) : null;
        if (form != null) {
            switch (action) {
                case "meta":
                    return Response.json(wrap(formMeta(app, form, request, null)));
                case "onload":
                    return Response.json(workflow(form, request.param("ID") == null ? "on_load" : "on_edit", request));
                case "button":
                    return Response.json(workflow(form, "button." + s[7], request));
                case "record":
                    return Response.json(s.length > 9 && s[9].equals("action") ? approvalAction(request, user, app, name, s[7]) : approvalDetails(app, name, s[7]));
                case "field":
                    String event = s.length > 8 ? s[8] : "";
                    if (event.equals("presetimage")) {
                        return Response.text(404, "text/plain", "No preset image");
                    }
                    if (event.equals("options")) {
                        return Response.json(lookupOptions(app, form, s[7], request));
                    }
                    return Response.json(workflow(form, s[7] + (event.equals("addrow") ? ".add_row" : event.equals("deleterow") ? ".delete_row" : ""), request));
                default:
                    if (s.length > 7 && s[7].equals("uploadfile")) {
                        return Response.json(upload(request, action));
                    }
            }
        }
        JSONObject report = kind.equals("report") ? store.report(app, name) : null;
        if (report != null) {
            String formName = report.getString("form");
            String sub = s.length > 7 ? s[7] : "";
            if (action.equals("meta") || sub.equals("meta")) {
                return Response.json(wrap(formMeta(app, store.form(app, formName), request, action.equals("meta") ? null : action)));
            }
            if (action.equals("download")) {
                return file(request.param("filepath", ""));
            }
            if (action.equals("mentionusers")) {
                return Response.json(mentionUsers(request.param("searchkey", "")));
            }
            if (s.length > 8 && s[8].equals("decrypt")) {
                JSONObject record = store.record(app, formName, action);
                return Response.json(new JSONObject().put("code", 3000).put("value", record == null ? "" : Store.plain(record.opt(sub))));
            }
            if (s.length > 8 && s[8].equals("annotatejson")) {
                JSONObject record = store.record(app, formName, action);
                String fileId = record == null ? "" : Store.first(record.opt(sub) instanceof JSONObject ? record.getJSONObject(sub).opt("src_text") : record.opt(sub));
                return Response.text(200, "application/json", store.annotations.getOrDefault(fileId, "{}"));
            }
            if (sub.equals("comments")) {
                return Response.json(comments(request, user, action, s.length > 8 ? s[8] : null, s.length > 9));
            }
            if (method.equals("DELETE")) {
                List<String> ids = action.isEmpty() ? Store.idsIn(new JSONObject(request.body).optString("criteria")) : List.of(action);
                JSONArray results = new JSONArray();
                for (String id : ids) {
                    results.put(delete(app, formName, id));
                }
                return Response.json(action.isEmpty() ? results : results.get(0));
            }
        }
        return Response.json(404, new JSONObject().put("code", 2945).put("message", "No such route " + request.path).toString());
    }

    // Reports

    /**
     * A report (meta with viewmeta=true, then a page of records) or its count, aggregates, print
     * or export: the records of its form, searched, filtered, put in calendar month or map
     * distance, sorted and grouped as the request asks.
     */
    JSONObject report(Request request, JSONObject app, String name, String action) throws JSONException {
        JSONObject report = store.report(app, name);
        JSONObject form = store.form(app, report.getString("form"));
        List<JSONObject> list = select(request, app, report, form);
        if (action.equals("count")) {
            return new JSONObject().put("code", 3000).put("count", list.size());
        }
        if (action.equals("aggregate")) {
            return aggregates(report, form, list);
        }
        JSONObject result = new JSONObject().put("code", 3000).put("total_records", list.size());
        if ("true".equals(request.param("viewmeta"))) {
            result.put("meta", reportMeta(request, app, name, report, form));
        }
        int from = Math.max(1, Integer.parseInt(request.param("fromIDX", "1"))) - 1;
        int count = Integer.parseInt(request.param("toIDX", "50"));
        String categories = request.param("categoriesArray");
        if (categories != null) {
            JSONObject columns = new JSONObject();
            JSONArray wanted = new JSONArray(categories);
            for (int i = 0; i < wanted.length(); i++) {
                String key = wanted.getJSONObject(i).getString("key");
                List<JSONObject> column = new ArrayList<>();
                for (JSONObject record : list) {
                    if (Store.strings(record.opt(report.getString("group_by"))).contains(key)) {
                        column.add(record);
                    }
                }
                columns.put(key, StubServer.array(column.subList(Math.min(from, column.size()), Math.min(from + count, column.size()))));
            }
            return result.put("data", columns);
        }
        return result.put("has_more", from + count < list.size())
                .put("data", StubServer.array(list.subList(Math.min(from, list.size()), Math.min(from + count, list.size()))));
    }

    /**
     * A related block of a record summary: the report whose id is relatedViewId, with the
     * records whose lookup to this report's form holds recLinkID.
     */
    private JSONObject related(Request request, JSONObject app, JSONObject parent) throws JSONException {
        String linkName = null;
        for (Iterator<String> it = app.getJSONObject("reports").keys(); it.hasNext(); ) {
            String key = it.next();
            if (app.getJSONObject("reports").getJSONObject(key).optString("id").equals(request.param("relatedViewId"))) {
                linkName = key;
            }
        }
        if (linkName == null || store.report(app, linkName) == null) {
            return new JSONObject().put("code", 2892).put("message", "There is no such view in the application");
        }
        JSONObject result = report(request, app, linkName, "");
        JSONObject form = store.form(app, store.report(app, linkName).getString("form"));
        JSONArray records = new JSONArray();
        for (int i = 0; i < result.getJSONArray("data").length(); i++) {
            JSONObject record = result.getJSONArray("data").getJSONObject(i);
            for (JSONObject field : Store.fields(form)) {
                if (parent.getString("form").equals(field.optString("ref_form")) && field.optBoolean("is_lookup_field")
                        && Store.strings(record.opt(field.getString("link_name"))).contains(request.param("recLinkID"))) {
                    records.put(record);
                    break;
                }
            }
        }
        return result.put("total_records", records.length()).put("has_more", false).put("data", records);
    }

    private List<JSONObject> select(Request request, JSONObject app, JSONObject report, JSONObject form) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        String recordId = request.param("recordId");
        synchronized (store) {
            for (JSONObject record : store.records(app, report.getString("form"))) {
                if (recordId == null || record.getString("ID").equals(recordId)) {
                    JSONArray comments = store.comments.getOrDefault(record.getString("ID"), new JSONArray());
                    list.add(new JSONObject(record.toString()).put("comments_count", comments.length()));
                }
            }
        }
        if ("true".equals(request.param("searchCrit"))) {
            for (JSONObject field : Store.fields(form)) {
                String fieldName = field.getString("link_name");
                String operator = request.param(fieldName + "_op");
                if (operator != null) {
                    List<String> values = Store.strings(new JSONArray(request.param(fieldName, "[]")));
                    list.removeIf(record -> !matchesQuietly(record.opt(fieldName), Integer.parseInt(operator), values));
                }
            }
        }
        for (String filter : request.param("filterVal", "").split(";")) {
            int colon = filter.indexOf(':');
            if (colon > 0 && !filter.startsWith("CustomFilter:")) {
                String fieldName = filter.substring(0, colon);
                List<String> values = List.of(filter.substring(colon + 1).split("@#zoho-comma#@"));
                list.removeIf(record -> !matchesQuietly(record.opt(fieldName), 18, values));
            }
        }
        if (report.has("start_date") && request.param("month") != null) {
            int month = Integer.parseInt(request.param("month"));
            int year = Integer.parseInt(request.param("year"));
            Calendar calendar = Calendar.getInstance();
            list.removeIf(record -> {
                Date date = Store.date(record.optString(report.optString("start_date")));
                if (date == null) {
                    return true;
                }
                calendar.setTime(date);
                return calendar.get(Calendar.MONTH) != month || calendar.get(Calendar.YEAR) != year;
            });
        }
        if (report.has("address") && request.param("zc-latitude") != null && request.param("zc-distance") != null) {
            double lat = Double.parseDouble(request.param("zc-latitude"));
            double lng = Double.parseDouble(request.param("zc-longitude"));
            double limit = Double.parseDouble(request.param("zc-distance")) * ("2".equals(request.param("zc-units")) ? 1.609 : 1);
            list.removeIf(record -> {
                JSONObject address = record.optJSONObject(report.optString("address"));
                if (address == null || address.optString("latitude").isEmpty()) {
                    return true;
                }
                double dLat = Math.toRadians(address.optDouble("latitude") - lat);
                double dLng = Math.toRadians(address.optDouble("longitude") - lng);
                double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(address.optDouble("latitude"))) * Math.pow(Math.sin(dLng / 2), 2);
                return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)) > limit;
            });
        }
        List<String[]> order = new ArrayList<>();
        for (String key : new String[]{"sortBy", "groupBy"}) {
            String value = request.param(key);
            if (value == null && key.equals("sortBy") && report.has("sort")) {
                value = report.getString("sort") + ":true;";
            }
            for (String part : value == null ? new String[0] : value.split(";")) {
                if (part.contains(":")) {
                    order.add(part.split(":"));
                }
            }
        }
        for (String[] part : order) {
            Store.sort(list, part[0], !"false".equals(part[1]));
        }
        return list;
    }

    private static boolean matchesQuietly(Object stored, int operator, List<String> values) {
        try {
            return Store.matches(stored, operator, values);
        } catch (JSONException e) {
            return false;
        }
    }

    private JSONObject reportMeta(Request request, JSONObject app, String name, JSONObject report, JSONObject form) throws JSONException {
        List<String> columns = Store.strings(report.getJSONArray("columns"));
        JSONArray fields = new JSONArray();
        JSONArray filters = new JSONArray();
        for (String column : columns) {
            fields.put(Store.field(form, column));
        }
        for (JSONObject field : Store.fields(form)) {
            if (!columns.contains(field.getString("link_name"))) {
                fields.put(new JSONObject(field.toString()).put("is_hidden", true));
            }
            JSONArray choices = field.optJSONArray("choices");
            if (choices != null && columns.contains(field.getString("link_name")) && !field.optBoolean("is_lookup_field")) {
                JSONArray values = new JSONArray();
                for (int i = 0; i < choices.length(); i++) {
                    values.put(new JSONObject().put("value", choices.getJSONObject(i).getString("key")).put("display_value", choices.getJSONObject(i).getString("value")));
                }
                filters.put(new JSONObject().put("link_name", field.getString("link_name")).put("display_name", field.optString("display_name")).put("values", values));
            }
        }
        JSONArray actions = new JSONArray();
        JSONArray defined = report.optJSONArray("actions");
        for (int i = 0; defined != null && i < defined.length(); i++) {
            JSONObject action = defined.getJSONObject(i);
            actions.put(new JSONObject().put("id", action.getLong("id")).put("link_name", action.getString("link_name")).put("display_name", action.getString("display_name")));
        }
        // Every permission is granted and the time format is fixed at 12 hours for every user and
        // report, where the server this replaces takes them from the report's settings and the
        // user's permissions.
        JSONObject meta = new JSONObject().put("display_name", report.getString("display_name")).put("link_name", name)
                .put("report_type", report.getString("type")).put("base_form", new JSONObject().put("link_name", form.getString("link_name"))
                        .put("display_name", form.optString("display_name")).put("component_id", form.optLong("component_id")))
                .put("date_format", app.optString("date_format")).put("time_zone", app.optString("time_zone")).put("is_24_hour_format", false)
                .put("permissions", new JSONObject().put("add", true).put("edit", true).put("delete", true).put("duplicate", true)
                        .put("bulk_edit", true).put("export", true).put("print", true))
                .put("fields", fields).put("filters", filters).put("custom_actions", actions)
                .put("aggregate_summary", report.optBoolean("aggregate_summary")).put("print_template", report.optBoolean("print_template")).put("layouts", report.optString("layouts")).put("comments_enabled", true)
                .put("conditional_formattings", report.optJSONArray("conditional_formattings"));
        if (report.has("start_date")) {
            meta.put("calendar", new JSONObject().put("start_date_field", report.getString("start_date")).put("end_date_field", JSONObject.NULL).put("title_field", columns.get(0))
                    .put("default_view", report.optString("default_view", "month")).put("day_view", report.optBoolean("day_view")));
        }
        if (report.getString("type").equals("kanban")) {
            JSONArray kanbanColumns = new JSONArray();
            JSONArray choices = Store.field(form, report.getString("group_by")).getJSONArray("choices");
            for (int i = 0; i < choices.length(); i++) {
                kanbanColumns.put(new JSONObject().put("key", choices.getJSONObject(i).getString("key")).put("title", choices.getJSONObject(i).getString("value")));
            }
            meta.put("kanban", new JSONObject().put("group_field", report.getString("group_by")).put("columns", kanbanColumns));
        }
        if (report.has("address")) {
            meta.put("map", new JSONObject().put("location_field", report.getString("address")));
        }
        JSONObject searchcrit = new JSONObject();
        for (String column : columns) {
            if (request.param(column + "_op") != null) {
                searchcrit.put(column, new JSONObject().put("operator", Integer.parseInt(request.param(column + "_op"))).put("values", new JSONArray(request.param(column, "[]"))));
            }
        }
        return meta.put("searchcrit", searchcrit).put("appliedfilter", new JSONObject().put("filterVal", request.param("filterVal", "")))
                .put("groupby", orderJson(request.param("groupBy", report.optString("groupby", null)))).put("sorting", orderJson(request.param("sortBy")));
    }

    private static JSONArray orderJson(String value) throws JSONException {
        JSONArray list = new JSONArray();
        for (String part : value == null ? new String[0] : value.split(";")) {
            if (part.contains(":")) {
                list.put(new JSONObject().put("field", part.split(":")[0]).put("ascending", !part.endsWith(":false")));
            }
        }
        return list;
    }

    private static JSONObject aggregates(JSONObject report, JSONObject form, List<JSONObject> list) throws JSONException {
        JSONArray result = new JSONArray();
        for (String column : Store.strings(report.getJSONArray("columns"))) {
            int type = Store.field(form, column).optInt("type");
            if (type < Types.NUMBER || type > Types.CURRENCY) {
                continue;
            }
            double sum = 0;
            double min = Double.MAX_VALUE;
            double max = -Double.MAX_VALUE;
            int count = 0;
            for (JSONObject record : list) {
                try {
                    double value = Double.parseDouble(record.optString(column));
                    sum += value;
                    min = Math.min(min, value);
                    max = Math.max(max, value);
                    count++;
                } catch (NumberFormatException e) {
                    // empty values are left out
                }
            }
            result.put(new JSONObject().put("field", column).put("display_name", Store.field(form, column).optString("display_name"))
                    .put("sum", sum).put("average", count == 0 ? 0 : sum / count).put("min", count == 0 ? 0 : min).put("max", count == 0 ? 0 : max));
        }
        return new JSONObject().put("code", 3000).put("aggregates", result);
    }

    /** Print view: the chosen records of the report as an HTML table. */
    String printHtml(Request request, JSONObject app, JSONObject report) throws JSONException {
        JSONObject form = store.form(app, report.getString("form"));
        List<String> columns = Store.strings(report.getJSONArray("columns"));
        List<String> ids = List.of(request.param("recordIDs", "").split(","));
        StringBuilder html = new StringBuilder("<html><body><h1>" + esc(report.getString("display_name")) + "</h1><table><tr>");
        for (String column : columns) {
            html.append("<th>").append(esc(Store.field(form, column).optString("display_name"))).append("</th>");
        }
        html.append("</tr>");
        for (JSONObject record : store.records(app, report.getString("form"))) {
            if (ids.contains(record.getString("ID"))) {
                html.append("<tr>");
                for (String column : columns) {
                    html.append("<td>").append(esc(Store.plain(record.opt(column)))).append("</td>");
                }
                html.append("</tr>");
            }
        }
        return html.append("</table></body></html>").toString();
    }

    /** Print as PDF (pdf=true) and export as pdf: the chosen records of the report (all with none named), a line a column, on one page. */
    byte[] printPdf(Request request, JSONObject app, JSONObject report) throws JSONException {
        JSONObject form = store.form(app, report.getString("form"));
        List<String> ids = List.of(request.param("recordIDs", "").split(","));
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 800 Td 16 TL");
        for (JSONObject record : store.records(app, report.getString("form"))) {
            boolean chosen = request.param("recordIDs") == null || ids.contains(record.getString("ID"));
            for (String column : chosen ? Store.strings(report.getJSONArray("columns")) : List.<String>of()) {
                String line = Store.field(form, column).optString("display_name") + ": " + Store.plain(record.opt(column));
                text.append(" (").append(line.replaceAll("[()\\\\]", "\\\\$0")).append(") '");
            }
        }
        String content = text.append(" ET").toString();
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>", "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    /** Export: the ID and the column values of the report's records (or the chosen ones), under a row of the names. */
    List<List<String>> exportRows(Request request, JSONObject app, JSONObject report) throws JSONException {
        List<String> columns = Store.strings(report.getJSONArray("columns"));
        String chosen = request.param("recordIDs");
        List<List<String>> rows = new ArrayList<>(List.of(new ArrayList<>(List.of("ID"))));
        rows.get(0).addAll(columns);
        for (JSONObject record : store.records(app, report.getString("form"))) {
            if (chosen == null || List.of(chosen.split(",")).contains(record.getString("ID"))) {
                List<String> row = new ArrayList<>(List.of(record.getString("ID")));
                for (String column : columns) {
                    row.add(Store.plain(record.opt(column)));
                }
                rows.add(row);
            }
        }
        return rows;
    }

    /** Export as csv: names and IDs as they are, values quoted. */
    String exportCsv(List<List<String>> rows) {
        StringBuilder csv = new StringBuilder(String.join(",", rows.get(0)) + "\n");
        for (List<String> row : rows.subList(1, rows.size())) {
            csv.append(row.get(0));
            for (String value : row.subList(1, row.size())) {
                csv.append(",\"").append(value.replace("\"", "\"\"")).append('"');
            }
            csv.append('\n');
        }
        return csv.toString();
    }

    /** Export as xls: the rows as an XML Spreadsheet 2003 workbook, every cell a string. */
    String exportXls(List<List<String>> rows) {
        StringBuilder xls = new StringBuilder("<?xml version=\"1.0\"?>\n<?mso-application progid=\"Excel.Sheet\"?>\n<Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\""
                + " xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\"><Worksheet ss:Name=\"Records\"><Table>\n");
        for (List<String> row : rows) {
            xls.append("<Row>");
            for (String value : row) {
                xls.append("<Cell><Data ss:Type=\"String\">").append(esc(value)).append("</Data></Cell>");
            }
            xls.append("</Row>\n");
        }
        return xls.append("</Table></Worksheet></Workbook>\n").toString();
    }

    // Portal, applications, notifications, push

    /**
     * The portal whose domain, sub domain or name is asked for (no token needed). Its address is
     * this server's, so the app keeps talking to it.
     */
    JSONObject portalDetails(Request request) throws JSONException {
        JSONObject p = store.portal;
        String domain = request.param("portalDomain", "");
        String name = request.param("portalName");
        boolean known = domain.equals(p.getString("domain")) || domain.equals(p.getString("name")) || domain.equals(request.host)
                || domain.equals(p.optString("mobile_app_id"))
                || (name != null && name.equals(p.getString("app_link_name")));
        if (!known) {
            return new JSONObject().put("status", "error").put("message", "Portal Id or Domain Name is not valid.");
        }
        return new JSONObject().put("status", "success").put("portal", new JSONObject().put("portalId", p.getLong("id"))
                .put("portalUrl", request.host).put("sharedBy", p.getString("owner")).put("appLinkName", p.getString("app_link_name"))
                .put("appDisplayName", p.getString("app_display_name")).put("selfSignUp", p.optBoolean("self_signup"))
                .put("applicationId", p.getString("application_id")).put("subDomain", p.getString("name")).put("domain", request.host)
                .put("themeColor", p.optInt("theme_color", 1)).put("clientId", p.getString("client_id")).put("clientSecret", p.getString("client_secret")));
    }

    /** Self sign-up: a new portal user, who signs in once an administrator sets a password. */
    JSONObject signUp(Request request) throws JSONException {
        String email = request.param("emailId", "");
        if (!store.portal.optBoolean("self_signup") || !email.contains("@")) {
            return new JSONObject().put("status", "error").put("message", "Sign up is not possible for " + email);
        }
        synchronized (store) {
            if (store.userByEmail(email) != null) {
                return new JSONObject().put("status", "error").put("message", "Email Already Exists");
            }
            String name = request.param("name", email);
            store.users.put(new JSONObject().put("email", email).put("password", "").put("full_name", name).put("display_name", name)
                    .put("zuid", store.newId()).put("login_name", email).put("locale", "US|en|GMT"));
        }
        return new JSONObject().put("status", "success").put("message", "A confirmation mail has been sent to " + email);
    }

    JSONObject applications(JSONObject user) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject app : store.apps.values()) {
            list.put(new JSONObject().put("workspace_name", app.getString("owner")).put("link_name", app.getString("link_name"))
                    .put("application_name", app.getString("display_name")).put("created_by", app.getString("owner")).put("is_editable", false)
                    .put("is_owner", false).put("creation_date", "01-Dec-2026 09:00:00").put("group_name", "").put("application_id", app.getString("application_id"))
                    .put("category", 1).put("app_icon_name", "").put("app_icon_theme", app.optInt("theme", 1)).put("date_format", app.optString("date_format"))
                    .put("time_zone", app.optString("time_zone")).put("app_icon_type", 1));
        }
        // Ownership, edit rights and super-admin are fixed to false and every application gets the
        // same creation date, whatever the user, where the server this replaces reports them per
        // user and application.
        return new JSONObject().put("code", 3000).put("default_workspace", store.portal.getString("owner")).put("install_app", user.optBoolean("install_app"))
                .put("is_super_admin", false).put("applications", list);
    }

    /** install: the user gets an empty application of the gallery's link name; isinstalled: the task id names it. */
    JSONObject galleryInstallation(String owner, String name, String step) throws JSONException {
        synchronized (store) {
            if (step.equals("install")) {
                if (store.app(owner, name) == null) {
                    StringBuilder displayName = new StringBuilder();
                    for (String word : name.split("_")) {
                        displayName.append(displayName.length() > 0 ? " " : "").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
                    }
                    // Installing makes an application with no forms and no sections, at once, so
                    // the isinstalled step succeeds right after; the gallery of the server this
                    // replaces installs the template's components.
                    store.apps.put(owner + "/" + name, new JSONObject().put("owner", owner).put("link_name", name).put("display_name", displayName)
                            .put("application_id", store.newId()).put("sections", new JSONArray()).put("forms", new JSONObject()));
                }
                return new JSONObject().put("code", 3000).put("task_id", "install-" + name);
            }
            String installed = name.startsWith("install-") ? name.substring("install-".length()) : "";
            if (step.equals("isinstalled") && store.app(owner, installed) != null) {
                return new JSONObject().put("code", 3000).put("installed", true).put("app_link_name", installed);
            }
            return new JSONObject().put("code", 3001).put("error", new JSONArray().put("No such installation " + name));
        }
    }

    JSONObject notifications(JSONObject user) throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = store.notifications.length() - 1; i >= 0; i--) {
            list.put(notificationJson(store.notifications.getJSONObject(i)));
        }
        return new JSONObject().put("code", 3000).put("notifications", list);
    }

    JSONObject notificationRecord(String refIds) throws JSONException {
        JSONArray list = new JSONArray();
        List<String> wanted = List.of(refIds.split(","));
        for (int i = 0; i < store.notifications.length(); i++) {
            JSONObject notification = store.notifications.getJSONObject(i);
            if (wanted.contains(notification.getString("ref_id"))) {
                notification.put("read", true);
                list.put(notificationJson(notification));
            }
        }
        return new JSONObject().put("code", 3000).put("notifications", list);
    }

    private JSONObject notificationJson(JSONObject n) throws JSONException {
        JSONObject app = store.app(n.getString("owner"), n.getString("app"));
        JSONObject report = store.report(app, n.getString("report"));
        return new JSONObject().put("rfid", n.getString("ref_id")).put("type", 1).put("app_owner", n.getString("owner"))
                .put("app_link_name", n.getString("app")).put("app_display_name", app.getString("display_name")).put("app_id", app.getString("application_id"))
                .put("title", report.getString("display_name")).put("message", n.getString("message")).put("time", n.getString("time"))
                .put("component_link_name", n.getString("report")).put("view_link_name", n.getString("report")).put("form_link_name", report.getString("form"))
                .put("record_id", n.getString("record")).put("url", "").put("theme_color", app.optInt("theme", 1)).put("read", n.optBoolean("read"));
    }

    /** A record added to a form makes a notification for each of its reports that has push turned on. */
    private void notifyAdded(JSONObject app, JSONObject form, JSONObject record) throws JSONException {
        JSONObject reports = app.getJSONObject("reports");
        for (Iterator<String> it = reports.keys(); it.hasNext(); ) {
            String name = it.next();
            String key = app.getString("owner") + "/" + app.getString("link_name") + "/" + name;
            if (reports.getJSONObject(name).getString("form").equals(form.getString("link_name")) && store.pushEnabled.contains(key)) {
                store.notifications.put(new JSONObject().put("id", store.newId()).put("ref_id", store.newId()).put("app", app.getString("link_name"))
                        .put("owner", app.getString("owner")).put("report", name).put("record", record.getString("ID"))
                        .put("message", "New " + form.optString("display_name") + " added: " + Store.displayText(form, record, null))
                        .put("time", new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH).format(new Date())).put("read", false));
            }
        }
    }

    /** pushnotification.do: zcaction=install gives an install id, register keeps the device's registration. */
    JSONObject push(Request request, JSONObject user) throws JSONException {
        if ("install".equals(request.param("zcaction"))) {
            return new JSONObject().put("installId", store.newId());
        }
        JSONObject registration = new JSONObject();
        for (String name : new String[]{"insId", "nfId", "action", "appId", "appOs", "nfChannel"}) {
            registration.put(name, request.param(name, ""));
        }
        synchronized (store) {
            store.pushRegistrations.put(user.getString("zuid") + "/" + request.param("insId", ""), registration.put("user", user.getString("email")));
        }
        return new JSONObject().put("status", "success");
    }

    JSONObject pushForComponents(Request request, JSONObject user, JSONObject app) throws JSONException {
        boolean enable = "enable".equals(request.param("action"));
        JSONArray components = new JSONArray(request.param("components", "[]"));
        JSONObject result = new JSONObject();
        synchronized (store) {
            for (int i = 0; i < components.length(); i++) {
                String key = app.getString("owner") + "/" + app.getString("link_name") + "/" + components.getString(i);
                if (enable) {
                    store.pushEnabled.add(key);
                } else {
                    store.pushEnabled.remove(key);
                }
                result.put(components.getString(i), enable);
            }
        }
        return new JSONObject().put("code", 3000).put("components", result);
    }

    // Approvals

    JSONObject approvals(Request request, JSONObject app) throws JSONException {
        boolean pending = !"zc_completed".equals(request.param("status"));
        String formName = request.param("viewLinkName");
        int from = Math.max(Integer.parseInt(request.param("from", "1")) - 1, 0);
        int limit = "-1".equals(request.param("limit")) ? -1 : 20;
        JSONArray tasks = new JSONArray();
        int index = 0;
        for (int i = 0; i < store.approvals.length(); i++) {
            JSONObject approval = store.approvals.getJSONObject(i);
            JSONObject record = store.record(app, approval.getString("form"), approval.getString("record"));
            if (!approval.getString("app").equals(app.getString("link_name")) || approval.getString("status").equals("pending") != pending || record == null
                    || formName != null && !formName.equals(approval.getString("form"))) {
                continue;
            }
            if (index++ < from || (limit >= 0 && tasks.length() >= limit)) {
                continue;
            }
            JSONObject form = store.form(app, approval.getString("form"));
            JSONArray values = new JSONArray();
            for (JSONObject field : Store.fields(form).stream().limit(3).toList()) {
                values.put(field.optString("display_name") + "$$zcsep$$" + Store.plain(record.opt(field.getString("link_name"))));
            }
            JSONObject submitter = store.userByEmail(approval.getString("requested_by"));
            tasks.put(new JSONObject().put("record_id", approval.getString("record")).put("approval_id", approval.getString("id"))
                    .put("submitter", submitter == null ? approval.getString("requested_by") : submitter.getString("display_name"))
                    .put("time", approval.getString("requested_time").substring(12, 17)).put("form_display_name", form.optString("display_name"))
                    .put("date", new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Store.date(approval.getString("requested_time"))))
                    .put("form_link_name", form.getString("link_name")).put("values", values)
                    .put("status", approval.getString("status").equals("pending") ? 0 : approval.getString("status").equals("approved") ? 1 : 2));
        }
        JSONArray forms = new JSONArray();
        for (Iterator<String> it = app.getJSONObject("forms").keys(); it.hasNext(); ) {
            JSONObject form = app.getJSONObject("forms").getJSONObject(it.next());
            forms.put(new JSONObject().put("display_name", form.optString("display_name")).put("link_name", form.getString("link_name")));
        }
        return new JSONObject().put("code", 3000).put("tasks", tasks).put("has_more", index > from + tasks.length()).put("forms", forms);
    }

    private JSONObject approvalFor(JSONObject app, String recordId) throws JSONException {
        for (int i = 0; i < store.approvals.length(); i++) {
            JSONObject approval = store.approvals.getJSONObject(i);
            if (approval.getString("app").equals(app.getString("link_name")) && approval.getString("record").equals(recordId)) {
                return approval;
            }
        }
        return null;
    }

    JSONObject approvalDetails(JSONObject app, String formName, String recordId) throws JSONException {
        JSONObject approval = approvalFor(app, recordId);
        JSONObject record = store.record(app, formName, recordId);
        if (approval == null || record == null) {
            return new JSONObject().put("code", 3001).put("error", new JSONArray().put("No approval for record " + recordId));
        }
        JSONObject form = store.form(app, formName);
        JSONArray fields = new JSONArray();
        JSONArray values = new JSONArray();
        for (JSONObject field : Store.fields(form)) {
            if (record.has(field.getString("link_name"))) {
                fields.put(field);
                values.put(Store.plain(record.get(field.getString("link_name"))));
            }
        }
        JSONArray history = new JSONArray().put(new JSONObject().put("action", "Submitted").put("by", approval.getString("requested_by"))
                .put("comments", "").put("period", approval.getString("requested_time").substring(0, 11))
                .put("time", approval.getString("requested_time").substring(12, 17)));
        JSONArray done = approval.getJSONArray("history");
        for (int i = 0; i < done.length(); i++) {
            history.put(done.get(i));
        }
        boolean finished = !approval.getString("status").equals("pending");
        return new JSONObject().put("code", 3000).put("approval", new JSONObject().put("approve_button", "Approve").put("reject_button", "Reject")
                .put("form_display_name", form.optString("display_name")).put("recall_enabled", false).put("finished", finished)
                .put("approve_allowed", !finished).put("history", history).put("fields", fields).put("values", values));
    }

    JSONObject approvalAction(Request request, JSONObject user, JSONObject app, String formName, String recordId) throws JSONException {
        String action = request.param("action", "");
        synchronized (store) {
            JSONObject approval = approvalFor(app, recordId);
            if (approval == null || !approval.getString("status").equals("pending") || !(action.equals("approved") || action.equals("rejected"))) {
                return new JSONObject().put("code", 3001).put("error", new JSONArray().put("This record cannot be " + action));
            }
            String status = action;
            approval.put("status", status);
            approval.getJSONArray("history").put(new JSONObject().put("action", status.substring(0, 1).toUpperCase() + status.substring(1))
                    .put("by", user.getString("display_name")).put("comments", request.param("comment", ""))
                    .put("period", new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(new Date()))
                    .put("time", new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(new Date())));
            return new JSONObject().put("code", 3000).put("message", status.substring(0, 1).toUpperCase() + status.substring(1));
        }
    }

    // Comments

    JSONObject mentionUsers(String search) throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = 0; i < store.users.length(); i++) {
            JSONObject user = store.users.getJSONObject(i);
            if ((user.getString("display_name") + " " + user.getString("email")).toLowerCase().contains(search.toLowerCase())) {
                list.put(new JSONObject().put("zuid", user.getString("zuid")).put("display_name", user.getString("display_name")).put("email", user.getString("email")));
            }
        }
        return new JSONObject().put("code", 3000).put("users", list);
    }

    /** A record's comments: list (top level, or the replies of one), add, reply and delete. */
    JSONObject comments(Request request, JSONObject user, String recordId, String commentId, boolean replies) throws JSONException {
        synchronized (store) {
            JSONArray all = store.comments.get(recordId);
            if (all == null) {
                all = new JSONArray();
                store.comments.put(recordId, all);
            }
            String parent = replies ? commentId : "0";
            if (request.method.equals("DELETE")) {
                for (int i = 0; i < all.length(); i++) {
                    JSONObject comment = all.getJSONObject(i);
                    if (comment.getString("id").equals(commentId)) {
                        if (!comment.getJSONObject("author").getString("zuid").equals(user.getString("zuid"))) {
                            return new JSONObject().put("code", 3001).put("error", new JSONArray().put("Only the author can delete a comment"));
                        }
                        all.remove(i);
                        return new JSONObject().put("code", 3000).put("message", "success");
                    }
                }
                return new JSONObject().put("code", 3001).put("error", new JSONArray().put("No such comment"));
            }
            if (request.method.equals("POST")) {
                String text = new JSONObject(request.body).getJSONObject("data").getString("comment");
                JSONArray mentions = new JSONArray();
                Matcher matcher = Pattern.compile("@\\{(\\d+)\\}").matcher(text);
                while (matcher.find()) {
                    for (int i = 0; i < store.users.length(); i++) {
                        JSONObject mentioned = store.users.getJSONObject(i);
                        if (mentioned.getString("zuid").equals(matcher.group(1))) {
                            mentions.put(new JSONObject().put("zuid", mentioned.getString("zuid")).put("display_name", mentioned.getString("display_name")));
                        }
                    }
                }
                JSONObject comment = new JSONObject().put("id", store.newId()).put("parent_id", parent)
                        .put("author", new JSONObject().put("zuid", user.getString("zuid")).put("display_name", user.getString("display_name")).put("email", user.getString("email")))
                        .put("content", text).put("mentions", mentions)
                        .put("created_time", new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH).format(new Date()));
                all.put(comment);
                return new JSONObject().put("code", 3000).put("comment", view(comment, all, user));
            }
            int from = Integer.parseInt(request.param("from", "1")) - 1;
            int limit = Integer.parseInt(request.param("limit", "50"));
            JSONArray list = new JSONArray();
            int total = 0;
            for (int i = 0; i < all.length(); i++) {
                JSONObject comment = all.getJSONObject(i);
                if (comment.getString("parent_id").equals(parent) && total++ >= from && list.length() < limit) {
                    list.put(view(comment, all, user));
                }
            }
            return new JSONObject().put("code", 3000).put("comments", list).put("total_count", total);
        }
    }

    private static JSONObject view(JSONObject comment, JSONArray all, JSONObject user) throws JSONException {
        int replies = 0;
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("parent_id").equals(comment.getString("id"))) {
                replies++;
            }
        }
        return new JSONObject(comment.toString()).put("replies_count", replies)
                .put("can_delete", comment.getJSONObject("author").getString("zuid").equals(user.getString("zuid")));
    }

    // Sign-in

    /** The portal's web sign-in page: a plain form posting e-mail and password. */
    private Response loginPage(Request request) {
        String error = request.param("error");
        String html = "<html><body><h1>Sign in to " + store.portal.optString("app_display_name") + "</h1>"
                + (error == null ? "" : "<p>" + error + "</p>")
                + "<form method='post' action='/accounts/signin'><input name='email'/><input name='password' type='password'/>"
                + "<input type='hidden' name='serviceurl' value='" + esc(request.param("serviceurl", "")) + "'/>"
                + "<button type='submit'>Sign in</button></form></body></html>";
        return Response.text(200, "text/html", html);
    }

    /**
     * The billing stand-in's hosted page of /payment/{owner}/{app}/{form}/{record ID}: the form's amount and a Pay link to
     * the app's payment callback address, with the record ID as hosted page and session.
     */
    private Response paymentPage(Request request, String[] s) throws JSONException {
        JSONObject app = store.app(s[1], s[2]);
        JSONObject form = app == null ? null : store.form(app, s[3]);
        if (form == null || !form.has("payment")) {
            return Response.text(404, "text/plain", "No such payment");
        }
        String callback = "http://" + request.host + "/" + s[1] + "/" + s[2] + "/paymentCallBack?hostedpage_id=" + s[4] + "&sessionId=" + s[4];
        return Response.text(200, "text/html", "<html><head><title>Payment</title></head><body><p>" + esc(form.getString("display_name")) + ": "
                + esc(form.getJSONObject("payment").getString("amount")) + "</p><a href='" + esc(callback) + "'>Pay</a></body></html>");
    }

    /**
     * Checks the user's password; the token goes back as the IAMAUTHTOKEN cookie, with a redirect
     * to serviceurl when the page gave one, else in JSON.
     */
    private Response signIn(Request request) throws JSONException {
        JSONObject user = store.userByEmail(request.param("email", ""));
        if (user == null || user.getString("password").isEmpty() || !user.getString("password").equals(request.param("password"))) {
            return Response.text(302, "text/html", "").header("Location", "/accounts/signin?error=INVALID_CREDENTIALS");
        }
        String token = store.issueToken(user);
        String next = request.param("serviceurl", "");
        Response response = next.isEmpty() ? Response.json(new JSONObject().put("result", "success").put("token", token))
                : Response.text(302, "text/html", "").header("Location", next);
        return response.header("Set-Cookie", "IAMAUTHTOKEN=" + token + "; Path=/");
    }

    /** Client-credentials grant for the portal's client: a token for the portal's first user. */
    private Response oauthToken(Request request) throws JSONException {
        if (!store.portal.getString("client_id").equals(request.param("client_id"))
                || !store.portal.getString("client_secret").equals(request.param("client_secret"))) {
            return Response.json(400, new JSONObject().put("error", "invalid_client").toString());
        }
        // A client-credentials grant normally authenticates only the client, but this token acts
        // as a user: the one named by email, else the portal's first user.
        JSONObject user = request.param("email") == null ? store.users.getJSONObject(0) : store.userByEmail(request.param("email"));
        return Response.json(new JSONObject().put("access_token", store.issueToken(user)).put("token_type", "Bearer").put("expires_in", 3600));
    }

    // User and sections

    static String userXml(JSONObject user) throws JSONException {
        return "<response><result><EMAIL_ID>" + esc(user.getString("email")) + "</EMAIL_ID><GENDER>" + esc(user.optString("gender"))
                + "</GENDER><FULL_NAME>" + esc(user.getString("full_name")) + "</FULL_NAME><DISPLAY_NAME>" + esc(user.getString("display_name"))
                + "</DISPLAY_NAME><ZUID>" + user.getString("zuid") + "</ZUID><LOCALE_INFO>" + esc(user.getString("locale"))
                + "</LOCALE_INFO><LOGIN_USERNAME>" + esc(user.optString("login_name")) + "</LOGIN_USERNAME><INSTALL_APP>" + user.optBoolean("install_app") + "</INSTALL_APP></result></response>";
    }

    String sectionsXml(JSONObject app) throws JSONException {
        StringBuilder xml = new StringBuilder("<Response><Theme><Color>" + app.optInt("theme", 1) + "</Color></Theme><Layout><Type>"
                + app.optInt("layout", 1) + "</Type></Layout><Sections>");
        JSONArray sections = app.getJSONArray("sections");
        String modified = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S", Locale.ENGLISH).format(new Date());
        for (int i = 0; i < sections.length(); i++) {
            JSONObject section = sections.getJSONObject(i);
            xml.append("<Section><Display_Name>").append(esc(section.getString("display_name"))).append("</Display_Name><Link_Name>")
                    .append(section.getString("link_name")).append("</Link_Name><Section_ID>").append(section.getLong("id"))
                    .append("</Section_ID><Is_Approval>").append(section.optBoolean("approval")).append("</Is_Approval><Is_Hidden>false</Is_Hidden><Modified_Time>")
                    .append(modified).append("</Modified_Time><Icontype>1</Icontype><Icon>").append(section.optString("icon"))
                    .append("</Icon><Components>");
            JSONArray components = section.getJSONArray("components");
            for (int j = 0; j < components.length(); j++) {
                JSONObject component = components.getJSONObject(j);
                xml.append("<Component");
                if (component.has("type")) {
                    xml.append(" type=\"").append(component.getString("type")).append('"');
                }
                if (component.has("default_date")) {
                    xml.append(" defaultDate=\"").append(component.getString("default_date")).append('"');
                }
                xml.append("><Display_Name>").append(esc(component.getString("display_name"))).append("</Display_Name><Link_Name>")
                        .append(component.getString("link_name")).append("</Link_Name><Component_ID>").append(component.getLong("id"))
                        .append("</Component_ID><Is_Hidden>false</Is_Hidden><Icontype>1</Icontype><Icon></Icon><Secquence>").append(j + 1)
                        .append("</Secquence>");
                for (String key : new String[]{"latitude", "longitude", "radius", "units"}) {
                    if (component.has(key)) {
                        xml.append('<').append(key).append('>').append(component.get(key)).append("</").append(key).append('>');
                    }
                }
                xml.append("<notification>").append(store.pushEnabled.contains(Store.key(app, component.getString("link_name"))))
                        .append("</notification><statelessform>false</statelessform></Component>");
            }
            xml.append("</Components></Section>");
        }
        xml.append("</Sections>");
        JSONObject languages = app.optJSONObject("languages");
        if (languages != null) {
            xml.append("<Languages Type=\"").append(languages.getString("type")).append("\">");
            for (int i = 0; i < languages.getJSONArray("values").length(); i++) {
                xml.append("<Value><Name>").append(esc(languages.getJSONArray("values").getString(i))).append("</Name></Value>");
            }
            xml.append("<Default_Choice>").append(esc(languages.getString("default"))).append("</Default_Choice></Languages>");
        }
        return xml.append("<Features><offline>").append(app.optBoolean("offline")).append("</offline></Features></Response>").toString();
    }

    // Forms

    /** Form meta: the form of data.json (workflows left out) and, for an edit, the record's data. */
    JSONObject formMeta(JSONObject app, JSONObject form, Request request, String recordId) throws JSONException {
        JSONObject meta = new JSONObject(form.toString());
        meta.remove("workflows");
        meta.put("date_format", app.optString("date_format")).put("time_zone", app.optString("time_zone"));
        JSONObject result = new JSONObject().put("code", 3000).put("meta", meta);
        String id = recordId == null ? request.param("ID") : recordId;
        if (id != null) {
            JSONObject record = store.record(app, form.getString("link_name"), id);
            if (record == null) {
                return new JSONObject().put("code", 3100).put("message", "No record with ID " + id);
            }
            result.put("data", record);
        }
        return result;
    }

    /**
     * A form script: the tasks data.json gives the form for this event, with {Field} replaced by
     * the value the request sends for that field and a leading '=' worked out as arithmetic.
     */
    JSONObject workflow(JSONObject form, String event, Request request) throws JSONException {
        JSONObject workflows = form.optJSONObject("workflows");
        JSONArray defined = workflows == null ? null : workflows.optJSONArray(event);
        JSONArray tasks = new JSONArray();
        for (int i = 0; defined != null && i < defined.length(); i++) {
            JSONObject task = new JSONObject(defined.getJSONObject(i).toString());
            Object value = task.opt("field_value");
            if (value instanceof String) {
                task.put("field_value", fill((String) value, request));
            }
            tasks.put(task);
        }
        return new JSONObject().put("code", 3000).put("tasks", tasks);
    }

    private static String fill(String template, Request request) {
        Matcher matcher = Pattern.compile("\\{([A-Za-z0-9_.]+)\\}").matcher(template);
        StringBuffer out = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(out, Matcher.quoteReplacement(request.param(matcher.group(1), "")));
        }
        matcher.appendTail(out);
        String text = out.toString();
        if (!text.startsWith("=")) {
            return text;
        }
        // Unlike a form script on the server this replaces, which runs code, only + and * are
        // worked out, products before the sum; '-' and '/' are not operators, and a factor that is
        // not a number makes its term 0. For '={price}*{qty}+5' with price 2.5 and qty 4, the
        // terms are 10 and 5, giving 15.00.
        double sum = 0;
        for (String term : text.substring(1).split("\\+")) {
            double product = 1;
            for (String factor : term.split("\\*")) {
                try {
                    product *= Double.parseDouble(factor.trim());
                } catch (NumberFormatException e) {
                    product = 0;
                }
            }
            sum += product;
        }
        return String.format(Locale.ENGLISH, "%.2f", sum);
    }

    /**
     * The records of the lookup's target form as choices (key = record ID), filtered by searchkey,
     * 50 from "from" (0-based), with the IDs deleted since lastSyncedTime (epoch ms).
     */
    JSONObject lookupOptions(JSONObject app, JSONObject form, String fieldPath, Request request) throws JSONException {
        String[] path = fieldPath.split("\\.");
        JSONObject field = Store.field(form, path[0]);
        if (field != null && path.length > 1) {
            field = Store.field(new JSONObject().put("field_layout", field.optJSONArray("fields")), path[1]);
        }
        JSONArray choices = new JSONArray();
        JSONArray deleted = new JSONArray();
        if (field == null || !field.optBoolean("is_lookup_field")) {
            return new JSONObject().put("code", 3001).put("error", new JSONArray().put(fieldPath + " is not a lookup field"));
        }
        String target = field.getString("ref_form");
        String search = request.param("searchkey", "").toLowerCase();
        int from = Integer.parseInt(request.param("from", "0"));
        int limit = Integer.parseInt(request.param("limit", "50"));
        int index = 0;
        for (JSONObject record : store.records(app, target)) {
            String text = Store.displayText(store.form(app, target), record, field.optJSONArray("display_fields"));
            if (text.toLowerCase().contains(search) && index++ >= from && choices.length() < limit) {
                choices.put(new JSONObject().put("key", record.getString("ID")).put("value", text));
            }
        }
        long since = Long.parseLong(request.param("lastSyncedTime", "-1"));
        for (Map.Entry<String, Long> entry : store.deletedAt.entrySet()) {
            if (since >= 0 && entry.getValue() > since && entry.getKey().startsWith(Store.key(app, target) + "/")) {
                deleted.put(entry.getKey().substring(entry.getKey().lastIndexOf('/') + 1));
            }
        }
        return new JSONObject().put("code", 3000).put("choices", choices).put("deleted_ids", deleted).put("has_more", index > from + choices.length());
    }

    /** Keeps an uploaded file; report/{v}/download?filepath=<id> serves it back. */
    JSONObject upload(Request request, String fieldName) throws JSONException {
        if (request.files.isEmpty()) {
            return new JSONObject().put("code", 3001).put("error", new JSONArray().put("No file in the request"));
        }
        String part = request.files.keySet().iterator().next();
        String id = store.newId();
        String fileName = request.fileNames.get(part);
        synchronized (store) {
            store.files.put(id, request.files.get(part));
            store.fileNames.put(id, fileName.replaceAll("[/\\\\]", "_"));
            if (request.param("annotatejson") != null) {
                store.annotations.put(id, request.param("annotatejson"));
            }
        }
        return new JSONObject().put("code", 3000).put("data", new JSONObject().put("filename", fileName).put("field", fieldName)
                .put("filepath", id).put("filesize", request.files.get(part).length));
    }

    /** A kept upload; filepath may come as a path and with more parameters after '&'. */
    private Response file(String filepath) {
        String id = filepath.split("&")[0];
        id = id.substring(id.lastIndexOf('/') + 1);
        byte[] content = store.files.get(id);
        if (content == null) {
            return Response.text(404, "text/plain", "No such file");
        }
        String name = store.fileNames.get(id).toLowerCase();
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
                : name.endsWith(".mp3") ? "audio/mpeg" : "application/octet-stream";
        return new Response(200, type, content);
    }

    // Record writes

    /** Adds a record; its answer carries the new ID and the text a lookup to this form shows. */
    JSONObject add(JSONObject app, JSONObject form, JSONObject input) throws JSONException {
        List<String> errors = new ArrayList<>();
        JSONObject record = store.normalize(app, form, input, null, errors);
        if (!errors.isEmpty()) {
            return new JSONObject().put("code", 3001).put("error", StubServer.array(errors));
        }
        record.put("ID", store.newId());
        synchronized (store) {
            store.records(app, form.getString("link_name")).add(record);
            notifyAdded(app, form, record);
        }
        return new JSONObject().put("code", 3000).put("message", form.optString("success_message", "Data Added Successfully"))
                .put("data", new JSONObject().put("ID", record.getString("ID")).put("combinedlookupvalue", Store.displayText(form, record, null)));
    }

    /** Changes one record, or every record of the form when id is null (bulk edit). */
    JSONObject update(JSONObject app, String formName, String id, JSONObject input) throws JSONException {
        JSONObject form = store.form(app, formName);
        List<String> errors = new ArrayList<>();
        int changed = 0;
        synchronized (store) {
            for (JSONObject record : store.records(app, formName)) {
                if (id == null || record.getString("ID").equals(id)) {
                    store.normalize(app, form, input, record, errors);
                    changed++;
                }
            }
        }
        if (!errors.isEmpty() || changed == 0) {
            return new JSONObject().put("code", 3001).put("error", StubServer.array(errors.isEmpty() ? List.of("No record with ID " + id) : errors));
        }
        JSONObject data = new JSONObject();
        if (id != null) {
            data.put("ID", id).put("combinedlookupvalue", Store.displayText(form, store.record(app, formName, id), null));
        }
        return new JSONObject().put("code", 3000).put("message", "Data Updated Successfully").put("data", data);
    }

    JSONObject delete(JSONObject app, String formName, String id) throws JSONException {
        synchronized (store) {
            JSONObject record = store.record(app, formName, id);
            if (record == null) {
                return new JSONObject().put("code", 3001).put("error", new JSONArray().put("No record with ID " + id));
            }
            store.records(app, formName).remove(record);
            store.comments.remove(id);
            store.deletedAt.put(Store.key(app, formName) + "/" + id, System.currentTimeMillis());
        }
        return new JSONObject().put("code", 3000).put("message", "Record Deleted Successfully").put("data", new JSONObject().put("ID", id));
    }

    JSONObject duplicate(JSONObject app, String formName, List<String> ids) throws JSONException {
        JSONArray errors = new JSONArray();
        synchronized (store) {
            for (String id : ids) {
                JSONObject record = store.record(app, formName, id);
                if (record == null) {
                    errors.put("No record with ID " + id);
                    continue;
                }
                JSONObject copy = new JSONObject(record.toString());
                copy.put("ID", store.newId());
                store.records(app, formName).add(copy);
            }
        }
        return new JSONObject().put("code", errors.length() == 0 ? 3000 : 3001).put("error", errors).put("message", "success");
    }

    /** V1 form meta comes wrapped: {"response": <meta>}. */
    static JSONObject wrap(JSONObject meta) throws JSONException {
        return new JSONObject().put("response", meta);
    }

    /**
     * The XML answer of a custom action (the report's action whose id is formCompId) on the records;
     * HTTP 400 with an errorlist for an unknown action or for the records it did not update.
     */
    Response customActionXml(JSONObject app, String reportName, List<String> ids, String actionId) throws JSONException {
        JSONObject report = store.report(app, reportName);
        JSONArray actions = report == null ? null : report.optJSONArray("actions");
        for (int i = 0; actions != null && i < actions.length(); i++) {
            JSONObject action = actions.getJSONObject(i);
            if (String.valueOf(action.getLong("id")).equals(actionId)) {
                StringBuilder info = new StringBuilder();
                StringBuilder errors = new StringBuilder();
                for (String id : ids) {
                    // A custom action here only writes the action's fixed set values into each
                    // record through update, one call per ID; on the server this replaces, a
                    // custom action runs the function behind it.
                    JSONObject answer = update(app, report.getString("form"), id, action.getJSONObject("set"));
                    if (answer.getInt("code") == 3000) {
                        info.append("<Success><Info>").append(esc(action.optString("display_name") + " done for " + id)).append("</Info></Success>");
                    } else {
                        errors.append("<error><code>3001</code><message>").append(esc(String.join(", ", Store.strings(answer.getJSONArray("error"))))).append("</message></error>");
                    }
                }
                if (errors.length() > 0) {
                    return Response.text(400, "text/xml", "<response><errorlist>" + errors + "</errorlist></response>");
                }
                return Response.xml("<Response><SuccessMessage>" + esc(action.optString("message", "Done")) + "</SuccessMessage><SuccessRecords>" + info + "</SuccessRecords></Response>");
            }
        }
        return Response.text(400, "text/xml", "<response><errorlist><error><code>3001</code><message>No such action " + esc(actionId) + "</message></error></errorlist></response>");
    }

    /** A pivot report answers with the address of its table, which /pivottable renders from the records. */
    String pivotXml(Request request, JSONObject app, String reportName) throws JSONException {
        if (store.report(app, reportName) == null) {
            return "<response><errorlist><error><code>2892</code><message>No such report</message></error></errorlist></response>";
        }
        String url = "http://" + request.host + "/mobileapi/v2/" + app.getString("owner") + "/" + app.getString("link_name") + "/view/" + reportName
                + "/pivottable?authtoken=" + request.token();
        return "<response><result><reportsUrl>" + esc(url) + "</reportsUrl></result></response>";
    }

    /** The pivot table: the report's value field summed per value of its group field. */
    String pivotHtml(JSONObject app, JSONObject report) throws JSONException {
        Map<String, Double> sums = new TreeMap<>();
        for (JSONObject record : store.records(app, report.getString("form"))) {
            String group = Store.plain(record.opt(report.getString("group_by")));
            double value;
            try {
                value = Double.parseDouble(Store.plain(record.opt(report.getString("value"))));
            } catch (NumberFormatException e) {
                value = 0;
            }
            sums.merge(group, value, Double::sum);
        }
        StringBuilder html = new StringBuilder("<html><body><h1>" + esc(report.getString("display_name")) + "</h1><table><tr><th>"
                + report.getString("group_by") + "</th><th>" + report.getString("value") + "</th></tr>");
        for (Map.Entry<String, Double> entry : sums.entrySet()) {
            html.append("<tr><td>").append(esc(entry.getKey())).append("</td><td>").append(String.format(Locale.ENGLISH, "%.2f", entry.getValue())).append("</td></tr>");
        }
        return html.append("</table></body></html>").toString();
    }

    /**
     * HTML and ZML pages: data.json's content with {count:Form[:Field:Value]} worked out from the
     * records; zml/elements answers {id: ZML of the element with that id or dspZmlId}. The function
     * of the element elementId adds its record to its form and answers its message with {n}, the
     * form's record count. displaydata answers each asked id of the page's external_data, its
     * counts worked out the same way, URL-encoded.
     */
    Response page(Request request, JSONObject app, String pageName, String action) throws Exception {
        JSONObject page = app.getJSONObject("pages").getJSONObject(pageName);
        if (action.equals("displaydata")) {
            JSONObject external = page.optJSONObject("external_data");
            JSONObject answer = new JSONObject();
            for (String id : Store.strings(new JSONArray(request.param("listOfIds", "[]")))) {
                if (external != null && external.has(id)) {
                    answer.put(id, java.net.URLEncoder.encode(counted(app, external.getString(id)), "UTF-8"));
                }
            }
            return Response.json(answer);
        }
        if (action.equals("function")) {
            JSONObject functions = page.optJSONObject("functions");
            String name = request.param("elementId", "");
            if (functions == null || !functions.has(name)) {
                return Response.json(new JSONObject().put("code", 3001).put("error", new JSONArray().put("No such function " + name)));
            }
            JSONObject function = functions.getJSONObject(name);
            JSONObject answer = add(app, store.form(app, function.getString("form")), new JSONObject(function.getJSONObject("values").toString()));
            if (answer.getInt("code") != 3000) {
                return Response.json(answer);
            }
            String message = function.getString("message").replace("{n}", String.valueOf(store.records(app, function.getString("form")).size()));
            return Response.json(new JSONObject().put("code", 3000).put("tasks", new JSONArray().put(new JSONObject().put("task", "success_message").put("message", message))));
        }
        String content = counted(app, page.getString("content"));
        if (request.path.endsWith("/zml/elements")) {
            List<String> ids = List.of(request.param("elementIds", "[]").replaceAll("[\\[\\] ]", "").split(","));
            JSONObject elements = new JSONObject();
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            for (Element element : children(parseXml(content.toString()).getDocumentElement(), null, true)) {
                String id = element.hasAttribute("dspZmlId") ? element.getAttribute("dspZmlId") : element.getAttribute("id");
                if (ids.contains(id)) {
                    StringWriter zml = new StringWriter();
                    transformer.transform(new DOMSource(element), new StreamResult(zml));
                    elements.put(id, zml.toString());
                }
            }
            return Response.json(elements);
        }
        return Response.text(200, page.getString("type").equals("html") ? "text/html" : "text/plain", content);
    }

    /** The text with each {count:Form[:Field:Value]} replaced by the number of the form's records (having that value). */
    private String counted(JSONObject app, String text) throws JSONException {
        Matcher matcher = Pattern.compile("\\{count:([A-Za-z0-9_]+)(?::([A-Za-z0-9_]+):([^}]*))?\\}").matcher(text);
        StringBuffer content = new StringBuffer();
        while (matcher.find()) {
            int count = 0;
            for (JSONObject record : store.records(app, matcher.group(1))) {
                if (matcher.group(2) == null || Store.matches(record.opt(matcher.group(2)), 18, List.of(matcher.group(3)))) {
                    count++;
                }
            }
            matcher.appendReplacement(content, String.valueOf(count));
        }
        matcher.appendTail(content);
        return content.toString();
    }

    // The XML write API: <ZohoCreator><applicationlist><application name=..><formlist|viewlist>

    String xmlWrite(String xmlString, String base) throws Exception {
        Document document = parseXml(xmlString);
        StringBuilder result = new StringBuilder();
        List<String> errors = new ArrayList<>();
        Element application = children(document.getDocumentElement(), "application", true).stream().findFirst().orElse(null);
        JSONObject app = null;
        for (JSONObject candidate : store.apps.values()) {
            if (application != null && candidate.getString("link_name").equals(application.getAttribute("name"))) {
                app = candidate;
            }
        }
        if (app == null) {
            errors.add("No such application");
        }
        for (Element target : app == null ? new ArrayList<Element>() : children(document.getDocumentElement(), null, true)) {
            if (!target.getTagName().equals("form") && !target.getTagName().equals("view")) {
                continue;
            }
            String formName = target.getAttribute("name");
            if (target.getTagName().equals("view")) {
                JSONObject report = store.report(app, formName);
                formName = report == null ? formName : report.getString("form");
            }
            JSONObject form = store.form(app, formName);
            if (form == null) {
                errors.add("No such form or report " + target.getAttribute("name"));
                continue;
            }
            for (Element action : children(target, null, false)) {
                String name = action.getTagName();
                Element criteria = first(action, "criteria");
                List<String> ids = Store.idsIn(criteria == null ? null : criteria.getTextContent());
                JSONObject answer;
                if (name.equals("add")) {
                    answer = add(app, form, values(action));
                } else if (name.equals("update")) {
                    Element newValues = first(action, "newvalues");
                    answer = null;
                    for (String id : ids) {
                        answer = update(app, formName, id, values(newValues == null ? action : newValues));
                    }
                } else if (name.equals("delete")) {
                    answer = null;
                    for (String id : ids) {
                        answer = delete(app, formName, id);
                    }
                } else if (name.equals("duplicate")) {
                    answer = duplicate(app, formName, ids);
                } else {
                    continue;
                }
                if (answer == null || answer.getInt("code") != 3000) {
                    if (answer == null) {
                        errors.add("No record matches the criteria");
                    } else {
                        JSONArray list = answer.getJSONArray("error");
                        for (int i = 0; i < list.length(); i++) {
                            errors.add(list.getString(i));
                        }
                    }
                    continue;
                }
                JSONObject data = answer.optJSONObject("data");
                result.append("<form name=\"").append(formName).append("\"><").append(name).append("><status>Success</status>");
                if (name.equals("add")) {
                    result.append("<values><field name=\"ID\"><value>").append(data.getString("ID")).append("</value></field></values>");
                    if (form.has("payment")) {
                        result.append("<Payment><url>").append(base).append("/payment/").append(app.getString("owner")).append('/')
                                .append(app.getString("link_name")).append('/').append(formName).append('/').append(data.getString("ID")).append("</url></Payment>");
                    }
                } else if (name.equals("update") && !ids.isEmpty()) {
                    result.append("<criteria>(ID == \"").append(ids.get(0)).append("\")</criteria>");
                }
                if (data != null && data.has("combinedlookupvalue")) {
                    result.append("<combinedlookupvalue>").append(esc(data.getString("combinedlookupvalue"))).append("</combinedlookupvalue>");
                }
                result.append("<SuccessMessage>").append(esc(answer.optString("message"))).append("</SuccessMessage></").append(name).append("></form>");
            }
        }
        if (!errors.isEmpty()) {
            StringBuilder list = new StringBuilder("<response><errorlist>");
            for (String error : errors) {
                list.append("<error><code>2899</code><message>").append(esc(error)).append("</message></error>");
            }
            return list.append("</errorlist></response>").toString();
        }
        return "<response><result>" + result + "</result></response>";
    }

    /** The submitted values of an XML write: plain text, lists of options, name / address parts, subform rows. */
    private static JSONObject values(Element parent) throws JSONException {
        JSONObject values = new JSONObject();
        for (Element field : children(parent, "field", false)) {
            List<Element> valueList = children(field, "value", false);
            List<Element> options = children(first(field, "options") == null ? field : first(field, "options"), "option", false);
            List<Element> inner = children(field, "subfield", false);
            List<Element> rows = new ArrayList<>();
            for (Element child : children(field, null, false)) {
                if (child.getTagName().equals("add") || child.getTagName().equals("update") || child.getTagName().equals("delete")) {
                    rows.add(child);
                }
            }
            Object value;
            if (!rows.isEmpty()) {
                JSONArray changed = new JSONArray();
                JSONArray deleted = new JSONArray();
                for (Element row : rows) {
                    if (row.getTagName().equals("delete")) {
                        deleted.put(row.getAttribute("ID"));
                        continue;
                    }
                    JSONObject rowValues = values(row);
                    if (!row.getAttribute("ID").isEmpty()) {
                        rowValues.put("ID", row.getAttribute("ID"));
                    }
                    changed.put(rowValues);
                }
                value = new JSONObject().put("_partial", true).put("rows", changed).put("deleted", deleted);
            } else if (!inner.isEmpty()) {
                JSONObject parts = new JSONObject();
                for (Element part : inner) {
                    parts.put(part.getAttribute("name"), part.getTextContent());
                }
                value = parts;
            } else if (!options.isEmpty() || valueList.size() > 1) {
                JSONArray list = new JSONArray();
                for (Element item : options.isEmpty() ? valueList : options) {
                    list.put(item.getTextContent());
                }
                value = list;
            } else {
                value = valueList.isEmpty() ? field.getTextContent() : valueList.get(0).getTextContent();
            }
            values.put(field.getAttribute("name"), value);
        }
        return values;
    }

    static Document parseXml(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }

    /** Child elements (named name, or all), or with deep every descendant element. */
    static List<Element> children(Node parent, String name, boolean deep) {
        List<Element> result = new ArrayList<>();
        if (parent == null) {
            return result;
        }
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i) instanceof Element) {
                Element element = (Element) nodes.item(i);
                if (name == null || element.getTagName().equals(name)) {
                    result.add(element);
                }
                if (deep) {
                    result.addAll(children(element, name, true));
                }
            }
        }
        return result;
    }

    static Element first(Node parent, String name) {
        List<Element> list = children(parent, name, false);
        return list.isEmpty() ? null : list.get(0);
    }

    static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
