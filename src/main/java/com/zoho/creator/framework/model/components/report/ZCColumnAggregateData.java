/*
 * Holds the minimum, maximum, average and sum for one column, keyed by the field's display name.
 * All four are text and stay null until set.
 */
package com.zoho.creator.framework.model.components.report;

public class ZCColumnAggregateData {

    private final String fieldDisplayName;
    private String minValue;
    private String maxValue;
    private String average;
    private String sum;

    public ZCColumnAggregateData(String fieldDisplayName) {
        this.fieldDisplayName = fieldDisplayName;
    }

    public String getFieldDisplayName() {
        return fieldDisplayName;
    }

    public String getMinValue() {
        return minValue;
    }

    public void setMinValue(String minValue) {
        this.minValue = minValue;
    }

    public String getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(String maxValue) {
        this.maxValue = maxValue;
    }

    public String getAverage() {
        return average;
    }

    public void setAverage(String average) {
        this.average = average;
    }

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }
}
