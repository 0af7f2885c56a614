/*
 * Model of one form field: its name, type, display and validation settings, its current
 * ZCRecordValue, and links to the form it sits in, a subform, a lookup form and reports. Subform
 * rows are kept in subFormEntries, and subFormEntryPosition marks the 1-based row being edited,
 * which getSubFormNewFlow sets and getCurrentRowId reads. On-user-input calls go to the server
 * helpers in ZOHOCreatorFormUtil, taking the subform variant when the field sits in a linked
 * subform and the V2 variant when that switch is on. Name and address fields build their parts
 * lazily into a cached ZCSubField list.
 */
package com.zoho.creator.framework.model.components.form;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.BasicNameValuePair;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ZCField {

    private final String fieldName;
    private final String displayName;
    /**
     * setSubForm also links the subform back to this field.
     */
    private ZCForm subForm;
    /**
     * setLookupForm also links the lookup form back to this field.
     */
    private ZCForm lookupForm;
    private boolean adminOnly = false;
    private boolean sharedUser = false;
    private boolean fieldSectionHidden = false;
    /**
     * Final list of rows; the add and remove methods change it, as do callers holding it from
     * getSubFormEntries.
     */
    private final List<ZCRecord> subFormEntries = new ArrayList<>();
    /**
     * Null until getZcSubFieldsList first builds it; it stays cached afterwards, so later label,
     * flag or type changes do not reach it.
     */
    private List<ZCSubField> zcSubFieldsList;
    private ZCFieldType type;
    /**
     * The field's current value: getChoices reads its choices, getNewSubFormEntry copies from it,
     * and getZiaDependantFieldValueParams reads it from other fields.
     */
    private ZCRecordValue recordValue;
    /**
     * The form this field sits in. The on-user-input helpers receive it, executeFieldActions
     * passes it to the rule, and getZiaDependantFieldValueParams looks names up in it.
     */
    private ZCForm baseForm;
    private ZCComponent refFormComponent;
    private ZCRule fieldRule;
    private ZCUserInput zcUserInput;
    private ZCFieldType ziaBaseFieldType;
    /**
     * Template row copied by getNewSubFormEntry(true) and so by addRowToSubform.
     */
    private ZCRecord defaultSubFormEntry;
    private ZCReport baseView;
    private ZCReport lookupView;
    /**
     * These strings start empty rather than null.
     */
    private String externalFieldType = "";
    /**
     * "USD" until set.
     */
    private String currencyType = "USD";
    private String currencySymbol = "";
    private String defaultCountry = "";
    private String descriptionMessage = "";
    private String moduleType = "";
    /**
     * The default pattern uses 24-hour hours with minutes and seconds, e.g. 14:05:09.
     */
    private String timeFormat = "HH:mm:ss";
    private String subformAppLinkName;
    private String subformViewLinkName;
    private String linkedBaseViewLinkName;
    /**
     * Label and display names of the parts of a name or address field; getZcSubFieldsList leaves
     * out any part whose label name is null.
     */
    private String prefixDisplayName;
    private String prefixLabelName;
    private String firstNameDisplayName;
    private String firstNameLabelName;
    private String lastNameDisplayName;
    private String lastNameLabelName;
    private String suffixDisplayName;
    private String suffixLabelName;
    private String addressLine1DisplayName;
    private String addressLine1LabelName;
    private String addressLine2DisplayName;
    private String addressLine2LabelName;
    private String districtCityDisplayName;
    private String districtCityLabelName;
    private String stateProvinceDisplayName;
    private String stateProvinceLabelName;
    private String postalCodeDisplayName;
    private String postalCodeLabelName;
    private String countryDisplayName;
    private String countryLabelName;
    /**
     * Latitude and longitude names are not used when the sub-field list is built.
     */
    private String latitudeDisplayName;
    private String latitudeLabelName;
    private String longitudeDisplayName;
    private String longitudeLabelName;
    /**
     * Length limit of 255 until set.
     */
    private int maxChar = 255;
    private int maxDecimalCharLength = 0;
    private int dimension = 1;
    private int descriptiontype = 0;
    private int duration = 0;
    private int defaultRows = 0;
    /**
     * No row limit until set: Integer.MAX_VALUE.
     */
    private int maximumRows = Integer.MAX_VALUE;
    /**
     * Index into the formats that getThousandSeparatorForFormat and getDecimalSeparatorForFormat
     * handle; 0 gives no thousands separator and a dot.
     */
    private int numberFormat = 0;
    private int imageType = 3;
    private int annotationType = 0;
    private int selectchoices = 0;
    private int timeInterval = 1;
    /**
     * 1-based position of the subform row being edited, -1 when none; getSubFormNewFlow sets it
     * and getCurrentRowId checks it against the row count.
     */
    private int subFormEntryPosition = -1;
    /**
     * -1 marks an unset id or time in these four fields.
     */
    private long formComponentId = -1;
    private long lastMetaModifiedTime = -1;
    private long baseLookupRecID = -1;
    private long linkSubViewCompId = -1;
    private boolean required;
    private boolean readOnlyField;
    private boolean unique;
    private boolean annotate;
    private boolean hidden;
    private boolean disabled;
    private boolean lookup;
    private boolean subformField;
    private boolean hasOnUserInput;
    private boolean hasOnUserInputForFormula;
    private boolean hasZiaField;
    private boolean onAddRowExists;
    private boolean onDeleteRowExists;
    private boolean autoSaveEnabled;
    private boolean captureGeoCoordinates;
    private boolean captureGeoCoordinatesKeyAvailable;
    private boolean adjustLocation;
    private boolean urlLinkNameReq;
    private boolean urlTitleReq;
    private boolean filterApplied;
    private boolean showInSeparateScreen;
    private boolean newEntriesAllowed;
    private boolean rebuildRequired;
    private boolean sectionEnabled;
    private boolean showSeconds;
    private boolean choiceListContainsAccentChar;
    private boolean conditionField;
    /**
     * Per-part flags of name and address fields; addSubField passes each one negated to
     * ZCSubField.
     */
    private boolean prefix;
    private boolean firstName;
    private boolean lastName;
    private boolean suffix;
    private boolean addressLine1;
    private boolean addressLine2;
    private boolean districtCity;
    private boolean stateProvince;
    private boolean postalCode;
    private boolean country;
    private boolean mapEnabled;
    private boolean linkToMapEnabled;
    private boolean presetImage;
    private boolean encryptedField;
    /**
     * The only boolean field that starts true.
     */
    private boolean mediaDownloadable = true;
    private boolean inlineSubform;
    private boolean linkedSubform;
    private boolean linkedLookup;
    private boolean searchEnabled;
    private boolean subformAddEntryHidden;
    private boolean subformDeleteEntryHidden;
    /**
     * Starts empty; setAllowedCountries replaces the whole list.
     */
    private List<String> allowedCountries = new ArrayList<>();
    /**
     * Null until set, unlike the list fields, which start empty.
     */
    private int[] allowedDays;
    private HashMap<String, String> allowedHours = new HashMap<>();
    /**
     * Null until set; the copy method then returns an empty list.
     */
    private List<CombinedFieldForIntegration> combinedFieldsForIntegration;
    private List<String> lookupFilterFields = new ArrayList<>();
    private List<ZCField> dynamicLookupFields = new ArrayList<>();
    private List<ZCChoice> prefixValues = new ArrayList<>();
    private List<ZCChoice> tempChoices = new ArrayList<>();
    private List<String> sectionFields = new ArrayList<>();
    private List<ZCField> sectionFieldsObject = new ArrayList<>();
    private List<String> ziaDependantFieldsName = new ArrayList<>();
    /**
     * Ids of rows whose record id is not -1, each recorded once by addSubFormEntry; removing or
     * clearing rows leaves this list unchanged.
     */
    private List<Long> subFormRecordIds = new ArrayList<>();
    private String formulaDisplayType;
    private boolean showDecryptedValueOnClick;

    /**
     * Only name, type and display name are set here; every other setting keeps its field default
     * until its setter runs.
     */
    public ZCField(String fieldName, ZCFieldType type, String displayName) {
        this.fieldName = fieldName;
        this.type = type;
        this.displayName = displayName;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public ZCForm getSubForm() {
        return subForm;
    }

    /**
     * The subform's form points back to this field.
     */
    public void setSubForm(ZCForm subForm) {
        this.subForm = subForm;
        // A null subform is stored, but no back-link is made.
        if (subForm != null) {
            subForm.setBaseSubFormField(this);
        }
    }

    public ZCForm getLookupForm() {
        return lookupForm;
    }

    /**
     * The form opened to add a record to this lookup points back to this field.
     */
    public void setLookupForm(ZCForm lookupForm) {
        this.lookupForm = lookupForm;
        // A null lookup form is stored, but no back-link is made.
        if (lookupForm != null) {
            lookupForm.setBaseLookupField(this);
        }
    }

    public boolean getIsadminonly() {
        return adminOnly;
    }

    public void setIsadminonly(boolean adminOnly) {
        this.adminOnly = adminOnly;
    }

    public boolean getSharedUser() {
        return sharedUser;
    }

    public void setSharedUser(boolean sharedUser) {
        this.sharedUser = sharedUser;
    }

    public boolean isFieldSectionHidden() {
        return fieldSectionHidden;
    }

    public void setFieldSectionHidden(boolean fieldSectionHidden) {
        this.fieldSectionHidden = fieldSectionHidden;
    }

    /**
     * Reads the same field as isFilterApplied.
     */
    public boolean hasFilterApplied() {
        return filterApplied;
    }

    public List<ZCChoice> getChoices() {
        // A new empty list stands in when no value is set; adding to it changes nothing in the
        // field.
        return recordValue == null ? new ArrayList<ZCChoice>() : recordValue.getChoices();
    }

    /**
     * Rebuilds each entry from its label, display name and operator and gives it the same search
     * value, so search values set on the copy leave the originals untouched; a null source list
     * gives an empty copy.
     */
    public List<CombinedFieldForIntegration> getCopyOfCombinedFieldsForIntegration() {
        List<CombinedFieldForIntegration> copy = new ArrayList<>();
        if (combinedFieldsForIntegration != null) {
            for (CombinedFieldForIntegration combined : combinedFieldsForIntegration) {
                CombinedFieldForIntegration field = new CombinedFieldForIntegration(combined.getLabelName(), combined.getDisplayName(), combined.getCriteriaOperator());
                field.setSearchValue(combined.getSearchValue());
                copy.add(field);
            }
        }
        return copy;
    }

    /**
     * The visible parts of a name or an address field, in display order.
     */
    public List<ZCSubField> getZcSubFieldsList() {
        // Built on the first call and cached. A field of any other type gets an empty list that
        // stays empty even if the type later becomes NAME or ADDRESS.
        if (zcSubFieldsList == null) {
            zcSubFieldsList = new ArrayList<>();
            if (type == ZCFieldType.NAME) {
                addSubField(ZCSubField.ZCSubFieldType.PREFIX, prefixLabelName, prefixDisplayName, prefix);
                addSubField(ZCSubField.ZCSubFieldType.FIRST_NAME, firstNameLabelName, firstNameDisplayName, firstName);
                addSubField(ZCSubField.ZCSubFieldType.LAST_NAME, lastNameLabelName, lastNameDisplayName, lastName);
                addSubField(ZCSubField.ZCSubFieldType.SUFFIX, suffixLabelName, suffixDisplayName, suffix);
            } else if (type == ZCFieldType.ADDRESS) {
                addSubField(ZCSubField.ZCSubFieldType.ADDRESS_LINE_1, addressLine1LabelName, addressLine1DisplayName, addressLine1);
                addSubField(ZCSubField.ZCSubFieldType.ADDRESS_LINE_2, addressLine2LabelName, addressLine2DisplayName, addressLine2);
                addSubField(ZCSubField.ZCSubFieldType.DISTRICT_CITY, districtCityLabelName, districtCityDisplayName, districtCity);
                addSubField(ZCSubField.ZCSubFieldType.STATE_PROVINCE, stateProvinceLabelName, stateProvinceDisplayName, stateProvince);
                addSubField(ZCSubField.ZCSubFieldType.POSTAL_CODE, postalCodeLabelName, postalCodeDisplayName, postalCode);
                addSubField(ZCSubField.ZCSubFieldType.COUNTRY, countryLabelName, countryDisplayName, country);
            }
        }
        return zcSubFieldsList;
    }

    /**
     * Skips a part that has no label name; the part's flag is negated before it is passed on.
     */
    private void addSubField(ZCSubField.ZCSubFieldType subFieldType, String labelName, String subDisplayName, boolean shown) {
        if (labelName != null) {
            zcSubFieldsList.add(new ZCSubField(subFieldType, labelName, subDisplayName, !shown));
        }
    }

    /**
     * Live list; adding through it skips the id bookkeeping in addSubFormEntry.
     */
    public List<ZCRecord> getSubFormEntries() {
        return subFormEntries;
    }

    public int getSubFormEntriesSize() {
        return subFormEntries.size();
    }

    public ZCRecord getSubFormEntry(int index) {
        // An index outside 0..size-1 throws IndexOutOfBoundsException.
        return subFormEntries.get(index);
    }

    /**
     * A saved row's id is kept, so a submit can tell the server which saved rows were removed.
     */
    public void addSubFormEntry(ZCRecord entry) {
        // The contains check records each id once, e.g. adding a row with id 42 twice lists the
        // row twice but records 42 once.
        subFormEntries.add(entry);
        if (entry.getRecordId() != -1 && !subFormRecordIds.contains(entry.getRecordId())) {
            subFormRecordIds.add(entry.getRecordId());
        }
    }

    /**
     * Removes by position; the other overload removes the first row equal to the given one.
     */
    public void removeSubFormEntry(int index) {
        subFormEntries.remove(index);
    }

    public void removeSubFormEntry(ZCRecord entry) {
        subFormEntries.remove(entry);
    }

    /**
     * Clears the rows only; the recorded ids stay.
     */
    public void removeAllSubFormEntries() {
        subFormEntries.clear();
    }

    /**
     * An edit kept offline brings its rows again, so those loaded with the form are dropped.
     */
    public void setSubFormEntriesZeroForOfflineEdit() {
        // Has the same effect as removeAllSubFormEntries.
        subFormEntries.clear();
    }

    /**
     * Rows added in this form (not saved yet).
     */
    public List<ZCRecord> getAddedSubFormEntries() {
        // A row counts as new when its record id is -1; the order follows subFormEntries.
        List<ZCRecord> added = new ArrayList<>();
        for (ZCRecord entry : subFormEntries) {
            if (entry.getRecordId() == -1) {
                added.add(entry);
            }
        }
        return added;
    }

    /**
     * Rows saved before, as they stand now.
     */
    public List<ZCRecord> getUpdatedSubFormEntries() {
        // The complement of getAddedSubFormEntries: every row whose id is not -1, in list order.
        List<ZCRecord> updated = new ArrayList<>();
        for (ZCRecord entry : subFormEntries) {
            if (entry.getRecordId() != -1) {
                updated.add(entry);
            }
        }
        return updated;
    }

    /**
     * A new row (not added): a copy of the default row, or of the subform fields' present values.
     */
    public ZCRecord getNewSubFormEntry(boolean fromDefaultEntry) {
        List<ZCRecordValue> values = new ArrayList<>();
        // Asking for the default row when none is set falls back to the subform fields; with no
        // subform either, the row has no values.
        if (fromDefaultEntry && defaultSubFormEntry != null) {
            for (ZCRecordValue value : defaultSubFormEntry.getValues()) {
                values.add(value.getNewRecordValue());
            }
        } else if (subForm != null) {
            for (ZCField field : subForm.getFields()) {
                // Fields without a value are skipped, so the row can have fewer values than the
                // subform has fields.
                if (field.getRecordValue() != null) {
                    values.add(field.getRecordValue().getNewRecordValue());
                }
            }
        }
        // The row is not added to subFormEntries; addRowToSubform does that.
        return new ZCRecord(values);
    }

    /**
     * The subform's form showing the given row: its fields take the row's values, and the row
     * becomes the one being edited (a row not added yet takes the next position).
     */
    public ZCForm getSubFormNewFlow(ZCRecord entry) {
        // Each value is set on the field it belongs to, so the shared subform form now shows this
        // row.
        for (ZCRecordValue value : entry.getValues()) {
            value.getField().setRecordValue(value);
        }
        int index = subFormEntries.indexOf(entry);
        // For example, with 3 rows the second row gives position 2, and a row not in the list
        // gives 4.
        subFormEntryPosition = index >= 0 ? index + 1 : subFormEntries.size() + 1;
        return subForm;
    }

    public void addRowToSubform() {
        // Builds the row from the default row, or from the subform's present values when there is
        // none, and appends it through addSubFormEntry.
        addSubFormEntry(getNewSubFormEntry(true));
    }

    /**
     * The server's id of the subform row being edited (1-based position), or -1 for a new row.
     */
    private long getCurrentRowId(ZCField baseSubFormField) {
        // For example, position 2 with 3 rows returns the id of the row at index 1; positions -1,
        // 0 and 4 return -1.
        int row = baseSubFormField.getSubFormEntryPosition();
        if (row > 0 && row <= baseSubFormField.getSubFormEntriesSize()) {
            return baseSubFormField.getSubFormEntry(row - 1).getRecordId();
        }
        return -1;
    }

    /**
     * Runs the field's on-user-input script on the server; its tasks change the form given
     * (or the field's own form).
     */
    public void onUserInput(ZCForm form, boolean runInBackground) throws ZCException {
        // calculateFormula is false here, so the server helpers are told to show messages.
        runOnUserInput(form, false, runInBackground);
    }

    /**
     * Asks the server for the formula values that depend on this field.
     */
    public void onUserInputForFormula(ZCForm form, boolean runInBackground, boolean storeInDefaultRecord) throws ZCException {
        // Takes the same path as onUserInput with calculateFormula true, which also turns messages
        // off.
        runOnUserInput(form, true, runInBackground);
    }

    private void runOnUserInput(ZCForm form, boolean calculateFormula, boolean runInBackground) throws ZCException {
        // A subform field takes the subform path with its own base form as the subform form, but
        // only when that form links back to a parent field; otherwise it falls through to the
        // plain calls below.
        if (subformField && baseForm != null && baseForm.getBaseSubFormField() != null) {
            runSubFormOnUserInput(baseForm, calculateFormula, !calculateFormula, runInBackground);
            return;
        }
        // The V2 call takes no background flag, so runInBackground only reaches the classic call.
        if (ZOHOCreator.INSTANCE.isV2API()) {
            ZOHOCreatorFormUtil.INSTANCE.executeFieldOnUserInputV2(baseForm, fieldName, calculateFormula, form, !calculateFormula);
        } else {
            ZOHOCreatorFormUtil.INSTANCE.executeFieldOnUserInput(baseForm, fieldName, calculateFormula, form, !calculateFormula, runInBackground);
        }
    }

    /**
     * Package-private so that classes in this package can run a field's script against a given
     * subform form.
     */
    void runSubFormOnUserInput(ZCForm subFormForm, boolean calculateFormula, boolean showMessage, boolean runInBackground) throws ZCException {
        ZCField baseSubFormField = subFormForm.getBaseSubFormField();
        // The server gets the 1-based row position together with that row's id, and the id is -1
        // for a row that is not yet saved.
        int row = baseSubFormField.getSubFormEntryPosition();
        long rowId = getCurrentRowId(baseSubFormField);
        if (ZOHOCreator.INSTANCE.isV2API()) {
            ZOHOCreatorFormUtil.INSTANCE.executeSubformFieldOnUserInputV2(fieldName, subFormForm, calculateFormula, row, rowId, showMessage);
        } else {
            ZOHOCreatorFormUtil.INSTANCE.executeSubformFieldOnUserInput(fieldName, subFormForm, calculateFormula, row, rowId, showMessage, false, runInBackground);
        }
    }

    /**
     * Runs the rules this field's value takes part in.
     */
    public void executeFieldActions() {
        // Without a rule nothing runs; the rule receives this field and its base form.
        if (fieldRule != null) {
            fieldRule.executeRules(this, baseForm);
        }
    }

    /**
     * The values of the fields a Zia field depends on, or null when it depends on none.
     */
    public List<BasicNameValuePair> getZiaDependantFieldValueParams() {
        // Null, not an empty list, when no names are listed or the field has no form; when names
        // are listed but none resolve, the result is an empty list.
        if (ziaDependantFieldsName == null || ziaDependantFieldsName.isEmpty() || baseForm == null) {
            return null;
        }
        List<BasicNameValuePair> params = new ArrayList<>();
        for (String name : ziaDependantFieldsName) {
            ZCField field = baseForm.getZCFieldByLinkName(name);
            // Names not found in the form and fields without a value are skipped.
            if (field != null && field.getRecordValue() != null) {
                params.add(new BasicNameValuePair(name, field.getRecordValue().getValue()));
            }
        }
        return params;
    }

    /**
     * A section is listed with the hidden fields of an offline entry only when it was hidden.
     */
    public static boolean isSectionHiddenCheckForOffline(ZCField field) {
        // A field that is not a section gives false even when it is hidden.
        return field.getType() == ZCFieldType.SECTION && field.isHidden();
    }

    /**
     * Number formats: 0 plain, 1 and 2 "1,234.5", 3 "1 234,5", 4 "1.234,5", 5 "1'234.5".
     */
    public static String getThousandSeparatorForFormat(int numberFormat) {
        // Format numbers that are not listed, including negative ones, give an empty separator.
        switch (numberFormat) {
            case 1:
            case 2:
                return ",";
            case 3:
                return " ";
            case 4:
                return ".";
            case 5:
                return "'";
            default:
                return "";
        }
    }

    public static String getDecimalSeparatorForFormat(int numberFormat) {
        // A comma only for formats 3 and 4; every other number, listed or not, gets a dot.
        return (numberFormat == 3 || numberFormat == 4) ? "," : ".";
    }

    public ZCFieldType getType() {
        return type;
    }

    /**
     * Changing the type after getZcSubFieldsList has run does not rebuild the cached list.
     */
    public void setType(ZCFieldType type) {
        this.type = type;
    }

    public ZCRecordValue getRecordValue() {
        return recordValue;
    }

    /**
     * getSubFormNewFlow also calls this on each subform field when a row is opened.
     */
    public void setRecordValue(ZCRecordValue recordValue) {
        this.recordValue = recordValue;
    }

    public ZCForm getBaseForm() {
        return baseForm;
    }

    /**
     * The on-user-input calls, executeFieldActions and getZiaDependantFieldValueParams all read
     * the form set here.
     */
    public void setBaseForm(ZCForm baseForm) {
        this.baseForm = baseForm;
    }

    public ZCComponent getRefFormComponent() {
        return refFormComponent;
    }

    public void setRefFormComponent(ZCComponent refFormComponent) {
        this.refFormComponent = refFormComponent;
    }

    public ZCRule getFieldRule() {
        return fieldRule;
    }

    public void setFieldRule(ZCRule fieldRule) {
        this.fieldRule = fieldRule;
    }

    public ZCUserInput getZcUserInput() {
        return zcUserInput;
    }

    public void setZcUserInput(ZCUserInput zcUserInput) {
        this.zcUserInput = zcUserInput;
    }

    public ZCFieldType getZiaBaseFieldType() {
        return ziaBaseFieldType;
    }

    public void setZiaBaseFieldType(ZCFieldType ziaBaseFieldType) {
        this.ziaBaseFieldType = ziaBaseFieldType;
    }

    public ZCRecord getDefaultSubFormEntry() {
        return defaultSubFormEntry;
    }

    public void setDefaultSubFormEntry(ZCRecord defaultSubFormEntry) {
        this.defaultSubFormEntry = defaultSubFormEntry;
    }

    public ZCReport getBaseView() {
        return baseView;
    }

    public void setBaseView(ZCReport baseView) {
        this.baseView = baseView;
    }

    public ZCReport getLookupView() {
        return lookupView;
    }

    public void setLookupView(ZCReport lookupView) {
        this.lookupView = lookupView;
    }

    public String getExternalFieldType() {
        return externalFieldType;
    }

    public void setExternalFieldType(String externalFieldType) {
        this.externalFieldType = externalFieldType;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public String getDefaultCountry() {
        return defaultCountry;
    }

    public void setDefaultCountry(String defaultCountry) {
        this.defaultCountry = defaultCountry;
    }

    public String getDescriptionMessage() {
        return descriptionMessage;
    }

    public void setDescriptionMessage(String descriptionMessage) {
        this.descriptionMessage = descriptionMessage;
    }

    public String getModuleType() {
        return moduleType;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public String getTimeFormat() {
        return timeFormat;
    }

    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }

    public String getSubformAppLinkName() {
        return subformAppLinkName;
    }

    public void setSubformAppLinkName(String subformAppLinkName) {
        this.subformAppLinkName = subformAppLinkName;
    }

    public String getSubformViewLinkName() {
        return subformViewLinkName;
    }

    public void setSubformViewLinkName(String subformViewLinkName) {
        this.subformViewLinkName = subformViewLinkName;
    }

    public String getLinkedBaseViewLinkName() {
        return linkedBaseViewLinkName;
    }

    public void setLinkedBaseViewLinkName(String linkedBaseViewLinkName) {
        this.linkedBaseViewLinkName = linkedBaseViewLinkName;
    }

    public String getPrefixDisplayName() {
        return prefixDisplayName;
    }

    public void setPrefixDisplayName(String prefixDisplayName) {
        this.prefixDisplayName = prefixDisplayName;
    }

    public String getPrefixLabelName() {
        return prefixLabelName;
    }

    /**
     * A label name set after getZcSubFieldsList has run is not added to the cached list.
     */
    public void setPrefixLabelName(String prefixLabelName) {
        this.prefixLabelName = prefixLabelName;
    }

    public String getFirstNameDisplayName() {
        return firstNameDisplayName;
    }

    public void setFirstNameDisplayName(String firstNameDisplayName) {
        this.firstNameDisplayName = firstNameDisplayName;
    }

    public String getFirstNameLabelName() {
        return firstNameLabelName;
    }

    public void setFirstNameLabelName(String firstNameLabelName) {
        this.firstNameLabelName = firstNameLabelName;
    }

    public String getLastNameDisplayName() {
        return lastNameDisplayName;
    }

    public void setLastNameDisplayName(String lastNameDisplayName) {
        this.lastNameDisplayName = lastNameDisplayName;
    }

    public String getLastNameLabelName() {
        return lastNameLabelName;
    }

    public void setLastNameLabelName(String lastNameLabelName) {
        this.lastNameLabelName = lastNameLabelName;
    }

    public String getSuffixDisplayName() {
        return suffixDisplayName;
    }

    public void setSuffixDisplayName(String suffixDisplayName) {
        this.suffixDisplayName = suffixDisplayName;
    }

    public String getSuffixLabelName() {
        return suffixLabelName;
    }

    public void setSuffixLabelName(String suffixLabelName) {
        this.suffixLabelName = suffixLabelName;
    }

    public String getAddressLine1DisplayName() {
        return addressLine1DisplayName;
    }

    public void setAddressLine1DisplayName(String addressLine1DisplayName) {
        this.addressLine1DisplayName = addressLine1DisplayName;
    }

    public String getAddressLine1LabelName() {
        return addressLine1LabelName;
    }

    /**
     * As with the name parts, the cached sub-field list does not see a label set late.
     */
    public void setAddressLine1LabelName(String addressLine1LabelName) {
        this.addressLine1LabelName = addressLine1LabelName;
    }

    public String getAddressLine2DisplayName() {
        return addressLine2DisplayName;
    }

    public void setAddressLine2DisplayName(String addressLine2DisplayName) {
        this.addressLine2DisplayName = addressLine2DisplayName;
    }

    public String getAddressLine2LabelName() {
        return addressLine2LabelName;
    }

    public void setAddressLine2LabelName(String addressLine2LabelName) {
        this.addressLine2LabelName = addressLine2LabelName;
    }

    public String getDistrictCityDisplayName() {
        return districtCityDisplayName;
    }

    public void setDistrictCityDisplayName(String districtCityDisplayName) {
        this.districtCityDisplayName = districtCityDisplayName;
    }

    public String getDistrictCityLabelName() {
        return districtCityLabelName;
    }

    public void setDistrictCityLabelName(String districtCityLabelName) {
        this.districtCityLabelName = districtCityLabelName;
    }

    public String getStateProvinceDisplayName() {
        return stateProvinceDisplayName;
    }

    public void setStateProvinceDisplayName(String stateProvinceDisplayName) {
        this.stateProvinceDisplayName = stateProvinceDisplayName;
    }

    public String getStateProvinceLabelName() {
        return stateProvinceLabelName;
    }

    public void setStateProvinceLabelName(String stateProvinceLabelName) {
        this.stateProvinceLabelName = stateProvinceLabelName;
    }

    public String getPostalCodeDisplayName() {
        return postalCodeDisplayName;
    }

    public void setPostalCodeDisplayName(String postalCodeDisplayName) {
        this.postalCodeDisplayName = postalCodeDisplayName;
    }

    public String getPostalCodeLabelName() {
        return postalCodeLabelName;
    }

    public void setPostalCodeLabelName(String postalCodeLabelName) {
        this.postalCodeLabelName = postalCodeLabelName;
    }

    public String getCountryDisplayName() {
        return countryDisplayName;
    }

    public void setCountryDisplayName(String countryDisplayName) {
        this.countryDisplayName = countryDisplayName;
    }

    public String getCountryLabelName() {
        return countryLabelName;
    }

    public void setCountryLabelName(String countryLabelName) {
        this.countryLabelName = countryLabelName;
    }

    public String getLatitudeDisplayName() {
        return latitudeDisplayName;
    }

    public void setLatitudeDisplayName(String latitudeDisplayName) {
        this.latitudeDisplayName = latitudeDisplayName;
    }

    public String getLatitudeLabelName() {
        return latitudeLabelName;
    }

    public void setLatitudeLabelName(String latitudeLabelName) {
        this.latitudeLabelName = latitudeLabelName;
    }

    public String getLongitudeDisplayName() {
        return longitudeDisplayName;
    }

    public void setLongitudeDisplayName(String longitudeDisplayName) {
        this.longitudeDisplayName = longitudeDisplayName;
    }

    public String getLongitudeLabelName() {
        return longitudeLabelName;
    }

    public void setLongitudeLabelName(String longitudeLabelName) {
        this.longitudeLabelName = longitudeLabelName;
    }

    public int getMaxChar() {
        return maxChar;
    }

    /**
     * No range check; any int is kept.
     */
    public void setMaxChar(int maxChar) {
        this.maxChar = maxChar;
    }

    public int getMaxDecimalCharLength() {
        return maxDecimalCharLength;
    }

    public void setMaxDecimalCharLength(int maxDecimalCharLength) {
        this.maxDecimalCharLength = maxDecimalCharLength;
    }

    public int getDimension() {
        return dimension;
    }

    public void setDimension(int dimension) {
        this.dimension = dimension;
    }

    public int getDescriptiontype() {
        return descriptiontype;
    }

    public void setDescriptiontype(int descriptiontype) {
        this.descriptiontype = descriptiontype;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDefaultRows() {
        return defaultRows;
    }

    public void setDefaultRows(int defaultRows) {
        this.defaultRows = defaultRows;
    }

    public int getMaximumRows() {
        return maximumRows;
    }

    /**
     * Integer.MAX_VALUE stays the limit until this is called.
     */
    public void setMaximumRows(int maximumRows) {
        this.maximumRows = maximumRows;
    }

    public int getNumberFormat() {
        return numberFormat;
    }

    /**
     * Values outside 0 to 5 give no thousands separator and a dot in the static separator helpers.
     */
    public void setNumberFormat(int numberFormat) {
        this.numberFormat = numberFormat;
    }

    public int getImageType() {
        return imageType;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public int getAnnotationType() {
        return annotationType;
    }

    public void setAnnotationType(int annotationType) {
        this.annotationType = annotationType;
    }

    public int getSelectchoices() {
        return selectchoices;
    }

    public void setSelectchoices(int selectchoices) {
        this.selectchoices = selectchoices;
    }

    public int getTimeInterval() {
        return timeInterval;
    }

    public void setTimeInterval(int timeInterval) {
        this.timeInterval = timeInterval;
    }

    public int getSubFormEntryPosition() {
        return subFormEntryPosition;
    }

    /**
     * getCurrentRowId treats 0, negative values and values above the row count as a new row, so
     * the value is meant to stay 1-based.
     */
    public void setSubFormEntryPosition(int subFormEntryPosition) {
        this.subFormEntryPosition = subFormEntryPosition;
    }

    public long getFormComponentId() {
        return formComponentId;
    }

    public void setFormComponentId(long formComponentId) {
        this.formComponentId = formComponentId;
    }

    public long getLastMetaModifiedTime() {
        return lastMetaModifiedTime;
    }

    public void setLastMetaModifiedTime(long lastMetaModifiedTime) {
        this.lastMetaModifiedTime = lastMetaModifiedTime;
    }

    public long getBaseLookupRecID() {
        return baseLookupRecID;
    }

    public void setBaseLookupRecID(long baseLookupRecID) {
        this.baseLookupRecID = baseLookupRecID;
    }

    public long getLinkSubViewCompId() {
        return linkSubViewCompId;
    }

    public void setLinkSubViewCompId(long linkSubViewCompId) {
        this.linkSubViewCompId = linkSubViewCompId;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public boolean isReadOnlyField() {
        return readOnlyField;
    }

    public void setReadOnlyField(boolean readOnlyField) {
        this.readOnlyField = readOnlyField;
    }

    public boolean isUnique() {
        return unique;
    }

    public void setUnique(boolean unique) {
        this.unique = unique;
    }

    public boolean isAnnotate() {
        return annotate;
    }

    public void setAnnotate(boolean annotate) {
        this.annotate = annotate;
    }

    public boolean isHidden() {
        return hidden;
    }

    /**
     * Reads the same field as isHidden.
     */
    public boolean getHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isDisabled() {
        return disabled;
    }

    /**
     * Reads the same field as isDisabled.
     */
    public boolean getDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public boolean isLookup() {
        return lookup;
    }

    public void setLookup(boolean lookup) {
        this.lookup = lookup;
    }

    public boolean isSubformField() {
        return subformField;
    }

    /**
     * Together with a base form that links to a subform field, this flag sends on-user-input down
     * the subform path.
     */
    public void setSubformField(boolean subformField) {
        this.subformField = subformField;
    }

    public boolean isHasOnUserInput() {
        return hasOnUserInput;
    }

    public void setHasOnUserInput(boolean hasOnUserInput) {
        this.hasOnUserInput = hasOnUserInput;
    }

    public boolean isHasOnUserInputForFormula() {
        return hasOnUserInputForFormula;
    }

    public void setHasOnUserInputForFormula(boolean hasOnUserInputForFormula) {
        this.hasOnUserInputForFormula = hasOnUserInputForFormula;
    }

    public boolean isHasZiaField() {
        return hasZiaField;
    }

    public void setHasZiaField(boolean hasZiaField) {
        this.hasZiaField = hasZiaField;
    }

    public boolean isOnAddRowExists() {
        return onAddRowExists;
    }

    public void setOnAddRowExists(boolean onAddRowExists) {
        this.onAddRowExists = onAddRowExists;
    }

    public boolean isOnDeleteRowExists() {
        return onDeleteRowExists;
    }

    public void setOnDeleteRowExists(boolean onDeleteRowExists) {
        this.onDeleteRowExists = onDeleteRowExists;
    }

    public boolean isAutoSaveEnabled() {
        return autoSaveEnabled;
    }

    public void setAutoSaveEnabled(boolean autoSaveEnabled) {
        this.autoSaveEnabled = autoSaveEnabled;
    }

    public boolean isCaptureGeoCoordinates() {
        return captureGeoCoordinates;
    }

    public void setCaptureGeoCoordinates(boolean captureGeoCoordinates) {
        this.captureGeoCoordinates = captureGeoCoordinates;
    }

    public boolean isCaptureGeoCoordinatesKeyAvailable() {
        return captureGeoCoordinatesKeyAvailable;
    }

    public void setCaptureGeoCoordinatesKeyAvailable(boolean captureGeoCoordinatesKeyAvailable) {
        this.captureGeoCoordinatesKeyAvailable = captureGeoCoordinatesKeyAvailable;
    }

    public boolean isAdjustLocation() {
        return adjustLocation;
    }

    public void setAdjustLocation(boolean adjustLocation) {
        this.adjustLocation = adjustLocation;
    }

    public boolean isUrlLinkNameReq() {
        return urlLinkNameReq;
    }

    public void setUrlLinkNameReq(boolean urlLinkNameReq) {
        this.urlLinkNameReq = urlLinkNameReq;
    }

    public boolean isUrlTitleReq() {
        return urlTitleReq;
    }

    public void setUrlTitleReq(boolean urlTitleReq) {
        this.urlTitleReq = urlTitleReq;
    }

    public boolean isFilterApplied() {
        return filterApplied;
    }

    public void setFilterApplied(boolean filterApplied) {
        this.filterApplied = filterApplied;
    }

    public boolean isShowInSeparateScreen() {
        return showInSeparateScreen;
    }

    public void setShowInSeparateScreen(boolean showInSeparateScreen) {
        this.showInSeparateScreen = showInSeparateScreen;
    }

    public boolean isNewEntriesAllowed() {
        return newEntriesAllowed;
    }

    /**
     * Reads the same field as isNewEntriesAllowed.
     */
    public boolean getNewEntriesAllowed() {
        return newEntriesAllowed;
    }

    public void setNewEntriesAllowed(boolean newEntriesAllowed) {
        this.newEntriesAllowed = newEntriesAllowed;
    }

    public boolean isRebuildRequired() {
        return rebuildRequired;
    }

    /**
     * Reads the same field as isRebuildRequired.
     */
    public boolean getRebuildRequired() {
        return rebuildRequired;
    }

    public void setRebuildRequired(boolean rebuildRequired) {
        this.rebuildRequired = rebuildRequired;
    }

    public boolean isSectionEnabled() {
        return sectionEnabled;
    }

    public boolean getSectionEnabled() {
        return sectionEnabled;
    }

    public void setSectionEnabled(boolean sectionEnabled) {
        this.sectionEnabled = sectionEnabled;
    }

    public boolean isShowSeconds() {
        return showSeconds;
    }

    public boolean getShowSeconds() {
        return showSeconds;
    }

    public void setShowSeconds(boolean showSeconds) {
        this.showSeconds = showSeconds;
    }

    public boolean isChoiceListContainsAccentChar() {
        return choiceListContainsAccentChar;
    }

    public boolean getChoiceListContainsAccentChar() {
        return choiceListContainsAccentChar;
    }

    public void setChoiceListContainsAccentChar(boolean choiceListContainsAccentChar) {
        this.choiceListContainsAccentChar = choiceListContainsAccentChar;
    }

    public boolean isConditionField() {
        return conditionField;
    }

    public void setConditionField(boolean conditionField) {
        this.conditionField = conditionField;
    }

    public boolean isPrefix() {
        return prefix;
    }

    /**
     * The flag is read negated by addSubField; a change after the first getZcSubFieldsList call is
     * not seen there.
     */
    public void setPrefix(boolean prefix) {
        this.prefix = prefix;
    }

    public boolean isFirstName() {
        return firstName;
    }

    public void setFirstName(boolean firstName) {
        this.firstName = firstName;
    }

    public boolean isLastName() {
        return lastName;
    }

    public void setLastName(boolean lastName) {
        this.lastName = lastName;
    }

    public boolean isSuffix() {
        return suffix;
    }

    public void setSuffix(boolean suffix) {
        this.suffix = suffix;
    }

    public boolean isAddressLine1() {
        return addressLine1;
    }

    /**
     * Like the name-part flags, a change after the sub-field list is cached is not seen there.
     */
    public void setAddressLine1(boolean addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public boolean isAddressLine2() {
        return addressLine2;
    }

    public void setAddressLine2(boolean addressLine2) {
        this.addressLine2 = addressLine2;
    }

    public boolean isDistrictCity() {
        return districtCity;
    }

    public void setDistrictCity(boolean districtCity) {
        this.districtCity = districtCity;
    }

    public boolean isStateProvince() {
        return stateProvince;
    }

    public void setStateProvince(boolean stateProvince) {
        this.stateProvince = stateProvince;
    }

    public boolean isPostalCode() {
        return postalCode;
    }

    public void setPostalCode(boolean postalCode) {
        this.postalCode = postalCode;
    }

    public boolean isCountry() {
        return country;
    }

    public void setCountry(boolean country) {
        this.country = country;
    }

    public boolean isMapEnabled() {
        return mapEnabled;
    }

    public void setMapEnabled(boolean mapEnabled) {
        this.mapEnabled = mapEnabled;
    }

    public boolean isLinkToMapEnabled() {
        return linkToMapEnabled;
    }

    public void setLinkToMapEnabled(boolean linkToMapEnabled) {
        this.linkToMapEnabled = linkToMapEnabled;
    }

    public boolean isPresetImage() {
        return presetImage;
    }

    public void setPresetImage(boolean presetImage) {
        this.presetImage = presetImage;
    }

    public boolean isEncryptedField() {
        return encryptedField;
    }

    public void setEncryptedField(boolean encryptedField) {
        this.encryptedField = encryptedField;
    }

    public boolean isMediaDownloadable() {
        return mediaDownloadable;
    }

    /**
     * The one flag that starts true, so only an explicit false turns it off.
     */
    public void setMediaDownloadable(boolean mediaDownloadable) {
        this.mediaDownloadable = mediaDownloadable;
    }

    public boolean isInlineSubform() {
        return inlineSubform;
    }

    public void setInlineSubform(boolean inlineSubform) {
        this.inlineSubform = inlineSubform;
    }

    public boolean isLinkedSubform() {
        return linkedSubform;
    }

    public void setLinkedSubform(boolean linkedSubform) {
        this.linkedSubform = linkedSubform;
    }

    public boolean isLinkedLookup() {
        return linkedLookup;
    }

    public void setLinkedLookup(boolean linkedLookup) {
        this.linkedLookup = linkedLookup;
    }

    public boolean isSearchEnabled() {
        return searchEnabled;
    }

    public void setSearchEnabled(boolean searchEnabled) {
        this.searchEnabled = searchEnabled;
    }

    public boolean isSubformAddEntryHidden() {
        return subformAddEntryHidden;
    }

    public void setSubformAddEntryHidden(boolean subformAddEntryHidden) {
        this.subformAddEntryHidden = subformAddEntryHidden;
    }

    public boolean isSubformDeleteEntryHidden() {
        return subformDeleteEntryHidden;
    }

    public void setSubformDeleteEntryHidden(boolean subformDeleteEntryHidden) {
        this.subformDeleteEntryHidden = subformDeleteEntryHidden;
    }

    public List<String> getAllowedCountries() {
        return allowedCountries;
    }

    /**
     * Stores the caller's list itself, so the caller's later changes show here.
     */
    public void setAllowedCountries(List<String> allowedCountries) {
        this.allowedCountries = allowedCountries;
    }

    public int[] getAllowedDays() {
        return allowedDays;
    }

    /**
     * Accepts null, which returns the field to its starting state.
     */
    public void setAllowedDays(int[] allowedDays) {
        this.allowedDays = allowedDays;
    }

    public HashMap<String, String> getAllowedHours() {
        return allowedHours;
    }

    public void setAllowedHours(HashMap<String, String> allowedHours) {
        this.allowedHours = allowedHours;
    }

    public List<CombinedFieldForIntegration> getCombinedFieldsForIntegration() {
        return combinedFieldsForIntegration;
    }

    /**
     * Setting null makes the copy method return an empty list.
     */
    public void setCombinedFieldsForIntegration(List<CombinedFieldForIntegration> combinedFieldsForIntegration) {
        this.combinedFieldsForIntegration = combinedFieldsForIntegration;
    }

    public List<String> getLookupFilterFields() {
        return lookupFilterFields;
    }

    public void setLookupFilterFields(List<String> lookupFilterFields) {
        this.lookupFilterFields = lookupFilterFields;
    }

    public List<ZCField> getDynamicLookupFields() {
        return dynamicLookupFields;
    }

    public void setDynamicLookupFields(List<ZCField> dynamicLookupFields) {
        this.dynamicLookupFields = dynamicLookupFields;
    }

    public List<ZCChoice> getPrefixValues() {
        return prefixValues;
    }

    public void setPrefixValues(List<ZCChoice> prefixValues) {
        this.prefixValues = prefixValues;
    }

    public List<ZCChoice> getTempChoices() {
        return tempChoices;
    }

    public void setTempChoices(List<ZCChoice> tempChoices) {
        this.tempChoices = tempChoices;
    }

    public List<String> getSectionFields() {
        return sectionFields;
    }

    public void setSectionFields(List<String> sectionFields) {
        this.sectionFields = sectionFields;
    }

    public List<ZCField> getSectionFieldsObject() {
        return sectionFieldsObject;
    }

    public void setSectionFieldsObject(List<ZCField> sectionFieldsObject) {
        this.sectionFieldsObject = sectionFieldsObject;
    }

    public List<String> getZiaDependantFieldsName() {
        return ziaDependantFieldsName;
    }

    /**
     * An empty or null list makes getZiaDependantFieldValueParams return null.
     */
    public void setZiaDependantFieldsName(List<String> ziaDependantFieldsName) {
        this.ziaDependantFieldsName = ziaDependantFieldsName;
    }

    public List<Long> getSubFormRecordIds() {
        return subFormRecordIds;
    }

    /**
     * Replacing this list drops the ids that addSubFormEntry has recorded so far.
     */
    public void setSubFormRecordIds(List<Long> subFormRecordIds) {
        this.subFormRecordIds = subFormRecordIds;
    }

    public String getFormulaDisplayType() {
        return formulaDisplayType;
    }

    public void setFormulaDisplayType(String formulaDisplayType) {
        this.formulaDisplayType = formulaDisplayType;
    }

    public boolean isShowDecryptedValueOnClick() {
        return showDecryptedValueOnClick;
    }

    /**
     * Plain flag with no other logic in this class that reads it.
     */
    public void setShowDecryptedValueOnClick(boolean showDecryptedValueOnClick) {
        this.showDecryptedValueOnClick = showDecryptedValueOnClick;
    }
}
