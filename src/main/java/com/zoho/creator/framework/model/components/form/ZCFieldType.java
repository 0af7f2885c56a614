/*
 * Maps the numeric type codes of form and report responses to enum constants and groups the
 * constants into families (choice, number, date, media, composite, unsupported) through static
 * predicates that build on one another. Sort, group-by and bulk-edit support are derived from
 * those families. The primary, secondary and exceptional predicates drive getDisplayValues, which
 * picks the record value that titles a listing row and the values that stand under it.
 */
package com.zoho.creator.framework.model.components.form;

import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Field types with the type numbers the form and report responses carry ("type").
 */
public enum ZCFieldType {
    /**
     * Codes run from 1 to 37 with no constant for 9, so getFieldType(9), like any other code
     * without a constant, resolves to UNKNOWN.
     */
    SINGLE_LINE(1), MULTI_LINE(2), EMAIL(3), RICH_TEXT(4), NUMBER(5), DECIMAL(6), PERCENTAGE(7), CURRENCY(8),
    DATE(10), DATE_TIME(11), TIME(12), DROPDOWN(13), RADIO(14), MULTISELECT(15), CHECKBOXES(16),
    DECISION_CHECK_BOX(17), URL(18), IMAGE(19), FILE_UPLOAD(20), AUDIO(21), VIDEO(22), SIGNATURE(23),
    FORMULA(24), AUTO_NUMBER(25), NAME(26), ADDRESS(27), PHONE_NUMBER(28), SUB_FORM(29), SECTION(30),
    NOTES(31), USERS(32), USERS_MULTISELECT(33), INTEGRATION(34), EXTERNAL_FIELD(35), EXTERNAL_LINK(36),
    SUB_FIELD(37), UNKNOWN(-1);

    /**
     * The response's type code. No two constants share a code, so the first match in getFieldType
     * is the only match.
     */
    private final int fieldTypeIntegerConstant;

    ZCFieldType(int fieldTypeIntegerConstant) {
        this.fieldTypeIntegerConstant = fieldTypeIntegerConstant;
    }

    public int getFieldTypeIntegerConstant() {
        return fieldTypeIntegerConstant;
    }

    /**
     * The display form of the type: its name with spaces, e.g. "AUTO NUMBER".
     */
    @Override
    public String toString() {
        return name().replace('_', ' ');
    }

    /**
     * Linear scan over values(). For example, 29 returns SUB_FORM, while 9 or 100 return UNKNOWN
     * rather than null, so callers never get null from here.
     */
    public static ZCFieldType getFieldType(int fieldTypeIntegerConstant) {
        for (ZCFieldType type : values()) {
            if (type.fieldTypeIntegerConstant == fieldTypeIntegerConstant) {
                return type;
            }
        }
        return UNKNOWN;
    }

    /**
     * A users field shown as a dropdown (1) or radio (2) takes one user, as a multi select (3) or
     * checkboxes (4) several.
     */
    public static ZCFieldType getFieldTypeForUsersField(int selectType) {
        // Any other selectType, including 0 or an out-of-range value, yields USERS.
        return (selectType == 3 || selectType == 4) ? USERS_MULTISELECT : USERS;
    }

    /**
     * USERS counts as single choice and USERS_MULTISELECT as multi choice, so ZCForm submits user
     * fields as choice keys, just as it does dropdowns and checkboxes.
     */
    public static boolean isSingleChoiceField(ZCFieldType type) {
        return type == DROPDOWN || type == RADIO || type == USERS;
    }

    public static boolean isMultiChoiceField(ZCFieldType type) {
        return type == MULTISELECT || type == CHECKBOXES || type == USERS_MULTISELECT;
    }

    public static boolean isChoiceField(ZCFieldType type) {
        return isSingleChoiceField(type) || isMultiChoiceField(type);
    }

    public static boolean isNumberField(ZCFieldType type) {
        return type == NUMBER || type == DECIMAL || type == PERCENTAGE || type == CURRENCY;
    }

    /**
     * TIME is not a date field here; isSecondaryFieldType names it separately.
     */
    public static boolean isDateField(ZCFieldType type) {
        return type == DATE || type == DATE_TIME;
    }

    public static boolean isDateField(ZCColumn column) {
        // A null column gives false rather than throwing.
        return column != null && isDateField(column.getType());
    }

    public static boolean isPhotoField(ZCFieldType type) {
        return type == IMAGE;
    }

    /**
     * Unlike isPhotoField, SIGNATURE also counts.
     */
    public static boolean isImageField(ZCFieldType type) {
        return type == IMAGE || type == SIGNATURE;
    }

    public static boolean isMediaField(ZCFieldType type) {
        return type == IMAGE || type == FILE_UPLOAD || type == SIGNATURE || type == AUDIO || type == VIDEO;
    }

    /**
     * Composite types carry several parts; ZCForm writes them as one subfield element or JSON key
     * per part label.
     */
    public static boolean isCompositeField(ZCFieldType type) {
        return type == NAME || type == ADDRESS;
    }

    /**
     * No field type of this build is filled by Zia.
     */
    public static boolean isZiaField(ZCFieldType type) {
        return false;
    }

    /**
     * Includes UNKNOWN, so any code that getFieldType cannot map is treated as unsupported.
     */
    public static boolean isUnSupportedField(ZCFieldType type) {
        return type == SECTION || type == NOTES || type == SUB_FIELD || type == UNKNOWN;
    }

    public static boolean isBulkEditUNSupportedField(ZCFieldType type) {
        // Every media and unsupported type is excluded, plus SUB_FORM, AUTO_NUMBER and FORMULA.
        return isMediaField(type) || isUnSupportedField(type) || type == SUB_FORM || type == AUTO_NUMBER || type == FORMULA;
    }

    public static boolean isSortBySupportedField(ZCFieldType type) {
        // Whole families are excluded. For example, CHECKBOXES (multi choice) and ADDRESS
        // (composite) give false, while DATE or NUMBER give true.
        return !(isMediaField(type) || isUnSupportedField(type) || isMultiChoiceField(type) || isCompositeField(type)
                || type == SUB_FORM || type == RICH_TEXT || type == URL);
    }

    public static boolean isGroupBySupportedField(ZCFieldType type) {
        // Group-by is sort-by minus MULTI_LINE, so a type that cannot be sorted can never be
        // grouped.
        return isSortBySupportedField(type) && type != MULTI_LINE;
    }

    /**
     * Types that may title a record in a listing.
     */
    public static boolean isPrimaryFieldType(ZCFieldType type) {
        // Through isSingleChoiceField, USERS qualifies but USERS_MULTISELECT does not.
        return type == SINGLE_LINE || type == NAME || type == EMAIL || type == PHONE_NUMBER || type == AUTO_NUMBER
                || isNumberField(type) || isSingleChoiceField(type) || type == FORMULA || type == EXTERNAL_FIELD
                || type == INTEGRATION;
    }

    /**
     * Types that may stand under the title.
     */
    public static boolean isSecondaryFieldType(ZCFieldType type) {
        // Every primary type is also secondary, which is why getDisplayValues must skip the chosen
        // title when it fills the secondary list.
        return isPrimaryFieldType(type) || isDateField(type) || type == TIME || isMultiChoiceField(type)
                || type == DECISION_CHECK_BOX || type == ADDRESS || type == URL || type == EXTERNAL_LINK;
    }

    /**
     * Types shown in a listing only when no primary or secondary type is there.
     */
    public static boolean isExceptionalFieldType(ZCFieldType type) {
        // Neither type is primary or secondary, so they only surface as the fallback title.
        return type == MULTI_LINE || type == RICH_TEXT;
    }

    /**
     * The title value (primary) or up to three values under it. With CRM display names the
     * first name is the title and the others follow; otherwise the first primary type is the
     * title, then the secondary types, falling back to the exceptional types.
     */
    public static List<ZCRecordValue> getDisplayValues(boolean primary, List<ZCRecordValue> values, List<String> crmDisplayNames) {
        List<ZCRecordValue> result = new ArrayList<>();
        // Index 0 of the name list is used only when primary is true, and every later index only
        // when it is false. Each name collects every value whose field name matches, so duplicate
        // names repeat a value, and no cap of three applies in this branch.
        if (crmDisplayNames != null && !crmDisplayNames.isEmpty()) {
            for (int i = 0; i < crmDisplayNames.size(); i++) {
                if (primary != (i == 0)) {
                    continue;
                }
                for (ZCRecordValue value : values) {
                    if (crmDisplayNames.get(i).equals(value.getField().getFieldName())) {
                        result.add(value);
                    }
                }
            }
            return result;
        }
        ZCRecordValue title = null;
        // The first value in list order with a primary type becomes the title. Only when there is
        // none does a multi-line or rich-text value take its place.
        for (ZCRecordValue value : values) {
            if (isPrimaryFieldType(value.getField().getType())) {
                title = value;
                break;
            }
        }
        if (title == null) {
            for (ZCRecordValue value : values) {
                if (isExceptionalFieldType(value.getField().getType())) {
                    title = value;
                    break;
                }
            }
        }
        // The title is worked out even for the secondary call, so that it can be excluded below.
        if (primary) {
            if (title != null) {
                result.add(title);
            }
            return result;
        }
        for (ZCRecordValue value : values) {
            // Reference comparison leaves out the title itself. For example, values typed [NAME,
            // EMAIL, DATE, URL, CHECKBOXES] give the title NAME and the secondaries EMAIL, DATE
            // and URL, stopping at three before CHECKBOXES.
            if (value != title && isSecondaryFieldType(value.getField().getType())) {
                result.add(value);
                if (result.size() == 3) {
                    break;
                }
            }
        }
        return result;
    }
}
