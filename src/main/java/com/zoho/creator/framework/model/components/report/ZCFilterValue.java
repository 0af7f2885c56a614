/*
 * One value a filter offers, with the text shown for it. Only the selection flag can change, and
 * it starts as false.
 */
package com.zoho.creator.framework.model.components.report;

public class ZCFilterValue {

    private final String value;
    private final String displayValue;
    private boolean selected = false;

    public ZCFilterValue(String value, String displayValue) {
        this.value = value;
        this.displayValue = displayValue;
    }

    public String getValue() {
        return value;
    }

    public String getDisplayValue() {
        return displayValue;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
