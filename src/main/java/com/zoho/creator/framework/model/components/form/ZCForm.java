/*
 * Holds a form's definition and the values entered into it, and turns those values into request
 * bodies for the server. Fields added through addFields are bound to the form and indexed by name.
 * getSubmitValues reduces one record value to the strings it sends, and the URL-parameter, XML and
 * JSON builders all use it for choice and plain values, so a change there changes every format.
 * Which record is written depends on the report references: viewForBulkEdit with editRecords,
 * viewForEdit with viewForEditRecordID, or an add when viewForAdd is set or no edit report is.
 * File values are uploaded ahead of submit on FileUploader threads, which are tracked in a
 * synchronized list.
 */
package com.zoho.creator.framework.model.components.form;

import android.location.Location;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.ZCOpenUrl;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.BasicNameValuePair;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ZCForm {

    private final String appOwner;
    private final String appLinkName;
    private final String componentName;
    private final String componentLinkName;
    private long componentID;
    private boolean onLoad;
    private boolean editOnLoad;
    private boolean twentyFourHourFormat = false;
    /**
     * Fields in the order added; the same objects are reachable by name through fieldHashMap.
     */
    private final List<ZCField> fields = new ArrayList<>();
    /**
     * The subset both submit writers send when viewForBulkEdit is set; addBulkEditField keeps it
     * free of equal duplicates.
     */
    private final List<ZCField> bulkEditFields = new ArrayList<>();
    private final List<ZCButton> buttons = new ArrayList<>();
    /**
     * Records being bulk edited; their IDs are OR-ed into the XML update criteria.
     */
    private final List<ZCRecord> editRecords = new ArrayList<>();
    private final List<ZCOpenUrl> openUrls = new ArrayList<>();
    /**
     * Wrapped with Collections.synchronizedList so that threads can add and size it concurrently;
     * iterating over it still needs a lock on the list itself.
     */
    private final List<Thread> fileUploaderThreadPool = Collections.synchronizedList(new ArrayList<Thread>());
    private final List<ZCRecordValue> failedFileuploadList = Collections.synchronizedList(new ArrayList<ZCRecordValue>());
    private String successMessage;
    private String dateFormat;
    private String timeZone;
    private String nextUrlType;
    private String nextUrlValue;
    private String nextUrlWindowType;
    private String openUrl;
    private String openUrlWindowType;
    private String openUrlIframeName;
    private String paymentURL;
    private String paymentErrorMessage;
    private String errorMessage;
    private int formType = 1;
    private int formLayoutType = 1;
    private long offlineEntryToEditRecordId = -1;
    /**
     * Written into the single-record XML update criteria as "ID == value".
     */
    private Long viewForEditRecordID = -1L;
    private boolean stateLess;
    private boolean allowBulkSubmit;
    private boolean cardScannerEnabled;
    private boolean feedbackForm;
    private boolean offlineEntryEdit;
    private boolean submittingOnline;
    private boolean reLoadForm;
    private boolean rulesRunning;
    private boolean geoLocationEnabled;
    private boolean locationInfoEnabled;
    private ZCField baseLookupField;
    private ZCField baseSubFormField;
    private ZCReport viewForAdd;
    private ZCReport viewForEdit;
    private ZCReport viewForBulkEdit;
    private ZCGeoFence geoFence;
    private Location geoLocation;
    /**
     * Unlike the final lists above, these collections can be replaced wholesale through their
     * setters.
     */
    private List<ZCField> containerFields = new ArrayList<>();
    private HashMap<String, ZCField> fieldHashMap = new HashMap<>();
    private List<ZCRule> rules = new ArrayList<>();
    private List<String> alertMessages = new ArrayList<>();
    private List<String> infos = new ArrayList<>();

    /**
     * Flags not passed here, such as the 24-hour format and bulk-submit flags, start false until
     * their setters run; formType and formLayoutType start at 1.
     */
    public ZCForm(String appOwner, String appLinkName, String componentName, String componentLinkName, long componentID,
                  boolean hasOnLoad, boolean hasEditOnLoad, String successMessage, String dateFormat, boolean stateLess,
                  String nextUrlType, String nextUrlValue, boolean geoLocationEnabled, String timeZone, boolean locationInfoEnabled) {
        this.appOwner = appOwner;
        this.appLinkName = appLinkName;
        this.componentName = componentName;
        this.componentLinkName = componentLinkName;
        this.componentID = componentID;
        this.onLoad = hasOnLoad;
        this.editOnLoad = hasEditOnLoad;
        this.successMessage = successMessage;
        this.dateFormat = dateFormat;
        this.stateLess = stateLess;
        this.nextUrlType = nextUrlType;
        this.nextUrlValue = nextUrlValue;
        this.geoLocationEnabled = geoLocationEnabled;
        this.timeZone = timeZone;
        this.locationInfoEnabled = locationInfoEnabled;
    }

    public String getAppOwner() {
        return appOwner;
    }

    public String getAppLinkName() {
        return appLinkName;
    }

    public String getComponentName() {
        return componentName;
    }

    public String getComponentLinkName() {
        return componentLinkName;
    }

    public long getComponentID() {
        return componentID;
    }

    public boolean hasOnLoad() {
        return onLoad;
    }

    public boolean hasEditOnLoad() {
        return editOnLoad;
    }

    public boolean is24HourFormat() {
        return twentyFourHourFormat;
    }

    public void set24HourFormat(boolean twentyFourHourFormat) {
        this.twentyFourHourFormat = twentyFourHourFormat;
    }

    public List<ZCField> getFields() {
        return fields;
    }

    /**
     * The fields belong to this form from now on.
     */
    public void addFields(List<ZCField> newFields) {
        // The base form is set before the field is appended. When two fields share a name, the
        // first keeps the map slot, so the later one stays in fields but is never returned by a
        // name lookup.
        for (ZCField field : newFields) {
            field.setBaseForm(this);
            fields.add(field);
            if (!fieldHashMap.containsKey(field.getFieldName())) {
                fieldHashMap.put(field.getFieldName(), field);
            }
        }
    }

    /**
     * The map is the fast path. The scan of fields covers names the map lacks, for example after
     * setFieldHashMap replaced it. Returns null when nothing matches.
     */
    public ZCField getZCFieldByLinkName(String fieldName) {
        ZCField field = fieldHashMap.get(fieldName);
        if (field != null) {
            return field;
        }
        for (ZCField candidate : fields) {
            if (candidate.getFieldName().equals(fieldName)) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * The fields whose values are set when the form opens, for the formulas that use them.
     */
    public List<ZCField> getFieldsWithInitialValue() {
        List<ZCField> withValue = new ArrayList<>();
        for (ZCField field : fields) {
            // A subform counts once its subform definition exists, whatever rows it has; any other
            // field counts only with a non-null, non-empty record value.
            if (field.getType() == ZCFieldType.SUB_FORM ? field.getSubForm() != null
                    : field.getRecordValue() != null && field.getRecordValue().isNotEmpty()) {
                withValue.add(field);
            }
        }
        return withValue;
    }

    public List<ZCField> getBulkEditFields() {
        return bulkEditFields;
    }

    public void addBulkEditField(ZCField field) {
        // contains uses equals, so adding the same field twice leaves one entry.
        if (!bulkEditFields.contains(field)) {
            bulkEditFields.add(field);
        }
    }

    /**
     * Removes the first equal entry; a field not in the list is ignored.
     */
    public void removeBulkEditField(ZCField field) {
        bulkEditFields.remove(field);
    }

    public List<ZCButton> getButtons() {
        return buttons;
    }

    /**
     * Each button is pointed back at this form before it is appended; duplicates are not checked.
     */
    public void addButtons(List<ZCButton> newButtons) {
        for (ZCButton button : newButtons) {
            button.setForm(this);
            buttons.add(button);
        }
    }

    public List<ZCRecord> getEditRecords() {
        return editRecords;
    }

    public void addEditRecord(ZCRecord record) {
        editRecords.add(record);
    }

    public List<ZCOpenUrl> getOpenUrls() {
        return openUrls;
    }

    public void addOpenUrl(ZCOpenUrl openUrl) {
        openUrls.add(openUrl);
    }

    public List<Thread> getFileUploaderThreadPool() {
        return fileUploaderThreadPool;
    }

    public int getFileUploaderThreadPoolSize() {
        return fileUploaderThreadPool.size();
    }

    public List<ZCRecordValue> getFailedFileuploadList() {
        return failedFileuploadList;
    }

    /**
     * A subform field's script: its row is the one being edited in the subform.
     */
    public void onUserInputForSubFormFieldForFormula(ZCField field, boolean runInBackground, boolean storeInDefaultRecord, boolean showMessage) throws ZCException {
        // The field's method takes showMessage before runInBackground, the reverse of this
        // method's order, with the literal true in between.
        field.runSubFormOnUserInput(this, true, showMessage, runInBackground);
    }

    /**
     * The fields' present values as request parameters, a subform row's fields named
     * "subform.field" with the row's position.
     */
    public List<BasicNameValuePair> getFieldParamValues() {
        List<BasicNameValuePair> params = new ArrayList<>();
        for (ZCField field : fields) {
            ZCRecordValue value = field.getRecordValue();
            // Fields without a record value, sections and notes send nothing.
            if (value == null || field.getType() == ZCFieldType.SECTION || field.getType() == ZCFieldType.NOTES) {
                continue;
            }
            if (field.getType() == ZCFieldType.SUB_FORM) {
                // Each subform row's values are named field.subfield.row with a 1-based row
                // number. For example, qty in the second row of subform items becomes items.qty.2.
                for (int row = 0; row < field.getSubFormEntriesSize(); row++) {
                    for (ZCRecordValue rowValue : field.getSubFormEntry(row).getValues()) {
                        for (String part : getSubmitValues(rowValue)) {
                            params.add(new BasicNameValuePair(field.getFieldName() + "." + rowValue.getField().getFieldName() + "." + (row + 1), part));
                        }
                    }
                }
                continue;
            }
            // A multi choice value adds one parameter per selected key under the same name, so
            // names can repeat.
            for (String part : getSubmitValues(value)) {
                params.add(new BasicNameValuePair(field.getFieldName(), part));
            }
        }
        return params;
    }

    public List<BasicNameValuePair> getFieldParamValues(boolean forSubFormRow) {
        return getFieldParamValues();
    }

    /**
     * The values of the fields a lookup's choices are filtered by.
     */
    public List<BasicNameValuePair> getDependentFieldsValuesAsParams(ZCField lookupField) {
        // Filter names that match no field, or whose field has no value yet, are left out, so the
        // list can be shorter than the lookup's filter list.
        List<BasicNameValuePair> params = new ArrayList<>();
        for (String name : lookupField.getLookupFilterFields()) {
            ZCField field = getZCFieldByLinkName(name);
            if (field != null && field.getRecordValue() != null) {
                for (String part : getSubmitValues(field.getRecordValue())) {
                    params.add(new BasicNameValuePair(name, part));
                }
            }
        }
        return params;
    }

    /**
     * The value (or values, for several choices) a field submits: choice keys, a phone number
     * with its dial code, the URL anchor, the uploaded file's id, a name's or an address's parts
     * joined, or the text.
     */
    static List<String> getSubmitValues(ZCRecordValue value) {
        // Every branch except multi choice adds exactly one entry, which is why the XML and JSON
        // writers can read get(0) for other types.
        List<String> values = new ArrayList<>();
        ZCFieldType type = value.getField().getType();
        // EXTERNAL_FIELD submits like a single choice. Without a choice object the raw value is
        // sent; when the chosen key is allowOtherChoiceKey, the text typed for the other option is
        // sent instead of the key.
        if (ZCFieldType.isSingleChoiceField(type) || type == ZCFieldType.EXTERNAL_FIELD) {
            ZCChoice choice = value.getChoiceValue();
            if (choice == null) {
                values.add(value.getValue());
            } else {
                values.add(ZCRecordValue.allowOtherChoiceKey.equals(choice.getKey()) ? value.getOtherChoiceValue() : choice.getKey());
            }
        } else if (ZCFieldType.isMultiChoiceField(type)) {
            // One string per selected choice. An empty selection gives an empty list, which the
            // XML writer turns into an empty options element and the JSON writer into an empty
            // array.
            for (ZCChoice choice : value.getChoiceValues()) {
                values.add(choice.getKey());
            }
        } else if (type == ZCFieldType.PHONE_NUMBER) {
            // The dial code is prefixed with a space only when both parts are non-empty. For
            // example, dial code +1 and number 5550100 give "+1 5550100", while an empty dial code
            // gives just 5550100.
            values.add(value.getValue().isEmpty() || value.getDialCode().isEmpty() ? value.getValue() : value.getDialCode() + " " + value.getValue());
        } else if (type == ZCFieldType.URL) {
            values.add(value.getUrlValueForSubmit());
        } else if (ZCFieldType.isMediaField(type)) {
            // A media value sends its uploaded file id when that id is set and non-empty,
            // otherwise its plain value.
            values.add(value.getFileValueId() != null && !value.getFileValueId().isEmpty() ? value.getFileValueId() : value.getValue());
        } else if (ZCFieldType.isCompositeField(type)) {
            // Names and addresses submit their display text here; the XML and JSON writers send
            // their parts instead.
            values.add(value.getDisplayValue());
        } else {
            values.add(value.getValue());
        }
        return values;
    }

    /**
     * The record as the XML the server writes: an add to this form, or an update of the edited
     * record(s) through the report they were opened from. Names and addresses go as one element
     * per part (named by the part's label), several choices as options, and subform rows as
     * add / update elements with a delete for each saved row that was removed.
     */
    public String getXMLStringForSubmit(boolean isOfflineSubmit) {
        StringBuilder xml = new StringBuilder("<ZohoCreator><applicationlist><application name='").append(appLinkName).append("'>");
        // Bulk edit wins over single edit. With viewForBulkEdit set, the update targets that
        // report and sends only bulkEditFields; otherwise it targets viewForEdit with all fields.
        ZCReport view = viewForBulkEdit != null ? viewForBulkEdit : viewForEdit;
        List<ZCField> submitFields = viewForBulkEdit != null ? bulkEditFields : fields;
        // A set viewForAdd forces an add even when an edit report is set, and with no report at
        // all the form also adds.
        if (viewForAdd == null && view != null) {
            xml.append("<viewlist><view name='").append(view.getComponentLinkName()).append("'><update><criteria><![CDATA[(");
            if (viewForBulkEdit != null) {
                // The criteria OR the record IDs together; for example, records 5 and 9 give (ID
                // == 5 || ID == 9).
                for (int i = 0; i < editRecords.size(); i++) {
                    xml.append(i == 0 ? "" : " || ").append("ID == ").append(editRecords.get(i).getRecordId());
                }
            } else {
                // A single edit uses viewForEditRecordID alone; editRecords plays no part here.
                xml.append("ID == ").append(viewForEditRecordID);
            }
            xml.append(")]]></criteria><newvalues>");
            appendFieldsXML(xml, submitFields);
            xml.append("</newvalues></update></view></viewlist>");
        } else {
            xml.append("<formlist><form name='").append(componentLinkName).append("'><add>");
            appendFieldsXML(xml, submitFields);
            xml.append("</add></form></formlist>");
        }
        return xml.append("</application></applicationlist></ZohoCreator>").toString();
    }

    private static void appendFieldsXML(StringBuilder xml, List<ZCField> submitFields) {
        for (ZCField field : submitFields) {
            ZCRecordValue value = field.getRecordValue();
            ZCFieldType type = field.getType();
            // Auto-number and formula values are never written, nor sections, notes or fields
            // without a value.
            if (value == null || type == ZCFieldType.SECTION || type == ZCFieldType.NOTES || type == ZCFieldType.AUTO_NUMBER
                    || type == ZCFieldType.FORMULA) {
                continue;
            }
            xml.append("<field name='").append(field.getFieldName()).append("'>");
            if (type == ZCFieldType.SUB_FORM) {
                // Collects the saved rows still present, so that the removed ones can be found
                // afterwards.
                List<Long> keptIds = new ArrayList<>();
                for (ZCRecord entry : field.getSubFormEntries()) {
                    // A record id of -1 marks an unsaved row, which goes as an add; any other id
                    // goes as an update of that row.
                    if (entry.getRecordId() == -1) {
                        xml.append("<add>");
                    } else {
                        keptIds.add(entry.getRecordId());
                        xml.append("<update ID='").append(entry.getRecordId()).append("'>");
                    }
                    appendValuesXML(xml, entry.getValues());
                    xml.append(entry.getRecordId() == -1 ? "</add>" : "</update>");
                }
                // Any saved subform id not among the present rows becomes a delete. For example,
                // saved ids 3, 4 and 7 with rows 3 and 7 present emit delete ID='4'.
                for (Long savedId : field.getSubFormRecordIds()) {
                    if (!keptIds.contains(savedId)) {
                        xml.append("<delete ID='").append(savedId).append("'/>");
                    }
                }
            } else {
                appendValueXML(xml, value);
            }
            xml.append("</field>");
        }
    }

    private static void appendValuesXML(StringBuilder xml, List<ZCRecordValue> values) {
        for (ZCRecordValue value : values) {
            ZCFieldType type = value.getField().getType();
            // The same exclusions as for top-level fields, applied to each subform row value.
            if (type == ZCFieldType.SECTION || type == ZCFieldType.NOTES || type == ZCFieldType.AUTO_NUMBER || type == ZCFieldType.FORMULA) {
                continue;
            }
            xml.append("<field name='").append(value.getField().getFieldName()).append("'>");
            appendValueXML(xml, value);
            xml.append("</field>");
        }
    }

    private static void appendValueXML(StringBuilder xml, ZCRecordValue value) {
        ZCField field = value.getField();
        ZCFieldType type = field.getType();
        // Parts go as subfield elements named by the field's part labels. A part whose label is
        // null is omitted, and a null part value sends an empty CDATA.
        if (type == ZCFieldType.NAME) {
            appendPart(xml, field.getPrefixLabelName(), value.getPrefixValue());
            appendPart(xml, field.getFirstNameLabelName(), value.getFirstNameValue());
            appendPart(xml, field.getLastNameLabelName(), value.getLastNameValue());
            appendPart(xml, field.getSuffixLabelName(), value.getSuffixValue());
        } else if (type == ZCFieldType.ADDRESS) {
            appendPart(xml, field.getAddressLine1LabelName(), value.getAddressLine1Value());
            appendPart(xml, field.getAddressLine2LabelName(), value.getAddressLine2Value());
            appendPart(xml, field.getDistrictCityLabelName(), value.getDistrictCityValue());
            appendPart(xml, field.getStateProvinceLabelName(), value.getStateProvinceValue());
            appendPart(xml, field.getPostalCodeLabelName(), value.getPostalCodeValue());
            appendPart(xml, field.getCountryLabelName(), value.getCountryValue());
            appendPart(xml, field.getLatitudeLabelName(), value.getLatitude());
            appendPart(xml, field.getLongitudeLabelName(), value.getLongitude());
        } else if (ZCFieldType.isMultiChoiceField(type)) {
            xml.append("<options>");
            for (String key : getSubmitValues(value)) {
                xml.append("<option><![CDATA[").append(escapeCData(key)).append("]]></option>");
            }
            xml.append("</options>");
        } else {
            // Every other type sends the single string from getSubmitValues inside CDATA.
            xml.append("<value><![CDATA[").append(escapeCData(getSubmitValues(value).get(0))).append("]]></value>");
        }
    }

    private static void appendPart(StringBuilder xml, String labelName, String partValue) {
        if (labelName != null) {
            xml.append("<subfield name='").append(labelName).append("'><![CDATA[").append(partValue == null ? "" : escapeCData(partValue)).append("]]></subfield>");
        }
    }

    private static String escapeCData(String text) {
        // A literal ]]> would end the CDATA section early, so it is split across two sections:
        // a]]>b becomes a]]]]><![CDATA[>b, which parses back to a]]>b.
        return text == null ? null : text.replace("]]>", "]]]]><![CDATA[>");
    }

    /**
     * The record as {"data": {field: value}} for the JSON endpoints: choices as keys (a list for
     * several), names and addresses as objects keyed by the parts' labels, a phone number as
     * {dial_code, value}, subform rows as a list of such objects (with the ID of saved rows).
     */
    public String getJsonDataForSubmitV2(boolean isOfflineSubmit) {
        return getJsonDataForWorkflowActionV2(isOfflineSubmit).toString();
    }

    /**
     * The same values as a submit, for a script run on the server.
     */
    public JSONObject getJsonDataForWorkflowActionV2(boolean isOfflineSubmit) {
        JSONObject request = new JSONObject();
        // If building the data throws JSONException, the trace is printed and the returned object
        // has no data key.
        try {
            // The same bulk-edit choice as the XML writer: bulkEditFields when viewForBulkEdit is
            // set, otherwise all fields.
            request.put("data", getFieldValuesJSON(viewForBulkEdit != null ? bulkEditFields : fields));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request;
    }

    public String getJsonStringForSubmit(boolean isOfflineSubmit) {
        return getJsonDataForSubmitV2(isOfflineSubmit);
    }

    private static JSONObject getFieldValuesJSON(List<ZCField> submitFields) throws JSONException {
        JSONObject data = new JSONObject();
        for (ZCField field : submitFields) {
            ZCRecordValue value = field.getRecordValue();
            ZCFieldType type = field.getType();
            // Unlike the XML writer, auto-number and formula values are included here.
            if (value == null || type == ZCFieldType.SECTION || type == ZCFieldType.NOTES) {
                continue;
            }
            if (type == ZCFieldType.SUB_FORM) {
                JSONArray rows = new JSONArray();
                for (ZCRecord entry : field.getSubFormEntries()) {
                    JSONObject row = new JSONObject();
                    // Saved rows carry their id as a string under ID; new rows, with id -1, carry
                    // none.
                    if (entry.getRecordId() != -1) {
                        row.put("ID", String.valueOf(entry.getRecordId()));
                    }
                    for (ZCRecordValue rowValue : entry.getValues()) {
                        putValueJSON(row, rowValue);
                    }
                    rows.put(row);
                }
                data.put(field.getFieldName(), rows);
            } else {
                putValueJSON(data, value);
            }
        }
        return data;
    }

    private static void putValueJSON(JSONObject data, ZCRecordValue value) throws JSONException {
        ZCField field = value.getField();
        ZCFieldType type = field.getType();
        // Checked again because subform row values reach here without passing the top-level
        // filter.
        if (type == ZCFieldType.SECTION || type == ZCFieldType.NOTES) {
            return;
        }
        if (type == ZCFieldType.NAME || type == ZCFieldType.ADDRESS) {
            JSONObject parts = new JSONObject();
            String[][] named = type == ZCFieldType.NAME ? new String[][]{
                    {field.getPrefixLabelName(), value.getPrefixValue()}, {field.getFirstNameLabelName(), value.getFirstNameValue()},
                    {field.getLastNameLabelName(), value.getLastNameValue()}, {field.getSuffixLabelName(), value.getSuffixValue()}}
                    : new String[][]{
                    {field.getAddressLine1LabelName(), value.getAddressLine1Value()}, {field.getAddressLine2LabelName(), value.getAddressLine2Value()},
                    {field.getDistrictCityLabelName(), value.getDistrictCityValue()}, {field.getStateProvinceLabelName(), value.getStateProvinceValue()},
                    {field.getPostalCodeLabelName(), value.getPostalCodeValue()}, {field.getCountryLabelName(), value.getCountryValue()},
                    {field.getLatitudeLabelName(), value.getLatitude()}, {field.getLongitudeLabelName(), value.getLongitude()}};
            for (String[] part : named) {
                // Parts with a null label are left out and null part values become empty strings.
                // For example, a name with all four labels set and no prefix value gives the
                // prefix label mapped to "" next to the other three parts.
                if (part[0] != null) {
                    parts.put(part[0], part[1] == null ? "" : part[1]);
                }
            }
            data.put(field.getFieldName(), parts);
        } else if (type == ZCFieldType.PHONE_NUMBER) {
            JSONObject phone = new JSONObject();
            // The dial code and the number go under separate keys, rather than as the joined
            // string that getSubmitValues builds.
            phone.put("dial_code", value.getDialCode());
            phone.put("value", value.getValue());
            data.put(field.getFieldName(), phone);
        } else if (ZCFieldType.isMultiChoiceField(type)) {
            // An empty selection gives [].
            data.put(field.getFieldName(), new JSONArray(getSubmitValues(value)));
        } else {
            // For a single choice without a choice object, this is the raw value, as in
            // getSubmitValues.
            data.put(field.getFieldName(), getSubmitValues(value).get(0));
        }
    }

    /**
     * The file at the path as a stream, or null when it can't be read.
     */
    public static InputStream getFile(String filePath) {
        try {
            // A missing or unreadable file ends up as null, because FileNotFoundException is an
            // IOException. The caller owns the returned stream and must close it.
            return new FileInputStream(new File(filePath));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Uploads the value's file on its own thread while the form is filled in. A failed upload is
     * retried at submit, and the submit waits for the uploads still running. Without a network
     * nothing is sent now.
     */
    public static void initiateBackgroundFileUpload(ZCRecordValue value, ZCForm form, boolean isNetworkAvailable) {
        if (!isNetworkAvailable) {
            return;
        }
        // Only audio and video values have their stream opened here, from their file path; other
        // media keep the file value they already hold.
        if (value.getField().getType() == ZCFieldType.AUDIO || value.getField().getType() == ZCFieldType.VIDEO) {
            value.setFileValue(getFile(value.getFilePath()));
        }
        FileUploader uploader = new FileUploader(value.getField(), form, value);
        // The thread is registered before it starts, so anything reading the pool size cannot miss
        // an upload that has already begun.
        form.fileUploaderThreadPool.add(uploader);
        uploader.start();
    }

    public static void postFile(ZCForm form, ZCField field, ZCRecordValue value, String viewLinkName) throws ZCException {
        FileUploader.Companion.postFile(form, field, value, viewLinkName);
    }

    public String getSuccessMessage() {
        return successMessage;
    }

    public void setSuccessMessage(String successMessage) {
        this.successMessage = successMessage;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getNextUrlType() {
        return nextUrlType;
    }

    public void setNextUrlType(String nextUrlType) {
        this.nextUrlType = nextUrlType;
    }

    public String getNextUrlValue() {
        return nextUrlValue;
    }

    public void setNextUrlValue(String nextUrlValue) {
        this.nextUrlValue = nextUrlValue;
    }

    public String getNextUrlWindowType() {
        return nextUrlWindowType;
    }

    public void setNextUrlWindowType(String nextUrlWindowType) {
        this.nextUrlWindowType = nextUrlWindowType;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }

    public String getOpenUrlWindowType() {
        return openUrlWindowType;
    }

    public void setOpenUrlWindowType(String openUrlWindowType) {
        this.openUrlWindowType = openUrlWindowType;
    }

    public String getOpenUrlIframeName() {
        return openUrlIframeName;
    }

    public void setOpenUrlIframeName(String openUrlIframeName) {
        this.openUrlIframeName = openUrlIframeName;
    }

    public String getPaymentURL() {
        return paymentURL;
    }

    public void setPaymentURL(String paymentURL) {
        this.paymentURL = paymentURL;
    }

    public String getPaymentErrorMessage() {
        return paymentErrorMessage;
    }

    public void setPaymentErrorMessage(String paymentErrorMessage) {
        this.paymentErrorMessage = paymentErrorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public int getFormType() {
        return formType;
    }

    public void setFormType(int formType) {
        this.formType = formType;
    }

    public int getFormLayoutType() {
        return formLayoutType;
    }

    public void setFormLayoutType(int formLayoutType) {
        this.formLayoutType = formLayoutType;
    }

    public long getOfflineEntryToEditRecordId() {
        return offlineEntryToEditRecordId;
    }

    public void setOfflineEntryToEditRecordId(long offlineEntryToEditRecordId) {
        this.offlineEntryToEditRecordId = offlineEntryToEditRecordId;
    }

    /**
     * The value written into the single-edit update criteria; it starts at -1.
     */
    public Long getViewForEditRecordID() {
        return viewForEditRecordID;
    }

    public void setViewForEditRecordID(Long viewForEditRecordID) {
        this.viewForEditRecordID = viewForEditRecordID;
    }

    public boolean isStateLess() {
        return stateLess;
    }

    public boolean isAllowBulkSubmit() {
        return allowBulkSubmit;
    }

    public void setAllowBulkSubmit(boolean allowBulkSubmit) {
        this.allowBulkSubmit = allowBulkSubmit;
    }

    public boolean isCardScannerEnabled() {
        return cardScannerEnabled;
    }

    public void setCardScannerEnabled(boolean cardScannerEnabled) {
        this.cardScannerEnabled = cardScannerEnabled;
    }

    public boolean isFeedbackForm() {
        return feedbackForm;
    }

    public void setFeedbackForm(boolean feedbackForm) {
        this.feedbackForm = feedbackForm;
    }

    public boolean isOfflineEntryEdit() {
        return offlineEntryEdit;
    }

    public void setOfflineEntryEdit(boolean offlineEntryEdit) {
        this.offlineEntryEdit = offlineEntryEdit;
    }

    public boolean isSubmittingOnline() {
        return submittingOnline;
    }

    public boolean getSubmittingOnline() {
        return submittingOnline;
    }

    public void setSubmittingOnline(boolean submittingOnline) {
        this.submittingOnline = submittingOnline;
    }

    public boolean isReLoadForm() {
        return reLoadForm;
    }

    public boolean getReLoadForm() {
        return reLoadForm;
    }

    public void setReLoadForm(boolean reLoadForm) {
        this.reLoadForm = reLoadForm;
    }

    public boolean isRulesRunning() {
        return rulesRunning;
    }

    public boolean getRulesRunning() {
        return rulesRunning;
    }

    public void setRulesRunning(boolean rulesRunning) {
        this.rulesRunning = rulesRunning;
    }

    public boolean isGeoLocationEnabled() {
        return geoLocationEnabled;
    }

    public boolean isLocationInfoEnabled() {
        return locationInfoEnabled;
    }

    public ZCField getBaseLookupField() {
        return baseLookupField;
    }

    public void setBaseLookupField(ZCField baseLookupField) {
        this.baseLookupField = baseLookupField;
    }

    public ZCField getBaseSubFormField() {
        return baseSubFormField;
    }

    public void setBaseSubFormField(ZCField baseSubFormField) {
        this.baseSubFormField = baseSubFormField;
    }

    public ZCReport getViewForAdd() {
        return viewForAdd;
    }

    /**
     * A non-null value makes getXMLStringForSubmit write an add even when an edit report is set.
     */
    public void setViewForAdd(ZCReport viewForAdd) {
        this.viewForAdd = viewForAdd;
    }

    public ZCReport getViewForEdit() {
        return viewForEdit;
    }

    public void setViewForEdit(ZCReport viewForEdit) {
        this.viewForEdit = viewForEdit;
    }

    public ZCReport getViewForBulkEdit() {
        return viewForBulkEdit;
    }

    /**
     * A non-null value switches both submit writers to bulkEditFields, and makes the XML an update
     * of every record in editRecords.
     */
    public void setViewForBulkEdit(ZCReport viewForBulkEdit) {
        this.viewForBulkEdit = viewForBulkEdit;
    }

    public ZCGeoFence getGeoFence() {
        return geoFence;
    }

    public void setGeoFence(ZCGeoFence geoFence) {
        this.geoFence = geoFence;
    }

    public Location getGeoLocation() {
        return geoLocation;
    }

    public void setGeoLocation(Location geoLocation) {
        this.geoLocation = geoLocation;
    }

    public List<ZCField> getContainerFields() {
        return containerFields;
    }

    public void setContainerFields(List<ZCField> containerFields) {
        this.containerFields = containerFields;
    }

    public HashMap<String, ZCField> getFieldHashMap() {
        return fieldHashMap;
    }

    /**
     * Replacing the map drops the names that addFields indexed; getZCFieldByLinkName then falls
     * back to its scan of fields.
     */
    public void setFieldHashMap(HashMap<String, ZCField> fieldHashMap) {
        this.fieldHashMap = fieldHashMap;
    }

    public List<ZCRule> getRules() {
        return rules;
    }

    public void setRules(List<ZCRule> rules) {
        this.rules = rules;
    }

    public List<String> getAlertMessages() {
        return alertMessages;
    }

    public void setAlertMessages(List<String> alertMessages) {
        this.alertMessages = alertMessages;
    }

    public List<String> getInfos() {
        return infos;
    }

    public void setInfos(List<String> infos) {
        this.infos = infos;
    }
}
