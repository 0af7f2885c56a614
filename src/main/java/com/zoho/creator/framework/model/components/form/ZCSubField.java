/*
 * Describes one part of a composite field, such as a name prefix, an address line or a coordinate.
 * Its type, link name and display name are fixed at construction, while its hidden and disabled
 * flags can be changed later.
 */
package com.zoho.creator.framework.model.components.form;

public class ZCSubField {

    public enum ZCSubFieldType {
        PREFIX, FIRST_NAME, LAST_NAME, SUFFIX, ADDRESS_LINE_1, ADDRESS_LINE_2, DISTRICT_CITY, STATE_PROVINCE,
        POSTAL_CODE, COUNTRY, LATITUDE, LONGITUDE
    }

    private final ZCSubFieldType subFieldType;
    private final String subFieldLinkName;
    private final String subFieldDisplayName;
    /**
     * The hidden flag is given by the constructor; the disabled flag below always starts false.
     */
    private boolean subFieldHidden;
    private boolean subFieldDisabled = false;

    public ZCSubField(ZCSubFieldType subFieldType, String subFieldLinkName, String subFieldDisplayName, boolean subFieldHidden) {
        this.subFieldType = subFieldType;
        this.subFieldLinkName = subFieldLinkName;
        this.subFieldDisplayName = subFieldDisplayName;
        this.subFieldHidden = subFieldHidden;
    }

    public ZCSubFieldType getSubFieldType() {
        return subFieldType;
    }

    public String getSubFieldLinkName() {
        return subFieldLinkName;
    }

    public String getSubFieldDisplayName() {
        return subFieldDisplayName;
    }

    /**
     * isSubFieldHidden and getSubFieldHidden read the same field, so either one reflects
     * setSubFieldHidden.
     */
    public boolean isSubFieldHidden() {
        return subFieldHidden;
    }

    public boolean getSubFieldHidden() {
        return subFieldHidden;
    }

    public void setSubFieldHidden(boolean subFieldHidden) {
        this.subFieldHidden = subFieldHidden;
    }

    /**
     * isSubFieldDisabled and getSubFieldDisabled likewise return the same flag.
     */
    public boolean isSubFieldDisabled() {
        return subFieldDisabled;
    }

    public boolean getSubFieldDisabled() {
        return subFieldDisabled;
    }

    public void setSubFieldDisabled(boolean subFieldDisabled) {
        this.subFieldDisabled = subFieldDisabled;
    }
}
