// Stand-in for MPAndroidChart (fork): axis range, labels and (fork) axis title settings.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {
    private float axisMinimum;
    private float axisMaximum;
    private String axisTitle = "";
    private float titleTopPadding;
    private float titleBottomPadding;
    private float titleLeftPadding;
    private float titleRightPadding;
    private float titleTextSize;
    private boolean drawGridLines = true;
    private boolean drawLabels = true;
    private boolean centerAxisLabels;
    private int labelCount = 6;
    private float granularity = 1f;
    private IAxisValueFormatter valueFormatter;

    public float getAxisMinimum() {
        return axisMinimum;
    }

    /**
     * Only stores the value in this stub; MPAndroidChart also marks the minimum as custom and
     * updates the axis range, and its setAxisMaximum does likewise.
     */
    public void setAxisMinimum(float axisMinimum) {
        this.axisMinimum = axisMinimum;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }

    public void setAxisMaximum(float axisMaximum) {
        this.axisMaximum = axisMaximum;
    }

    public String getAxisTitle() {
        return axisTitle;
    }

    public void setAxisTitle(String axisTitle) {
        this.axisTitle = axisTitle;
    }

    public float getTitleTopPadding() {
        return titleTopPadding;
    }

    public void setTitleTopPadding(float titleTopPadding) {
        this.titleTopPadding = titleTopPadding;
    }

    public float getTitleBottomPadding() {
        return titleBottomPadding;
    }

    public void setTitleBottomPadding(float titleBottomPadding) {
        this.titleBottomPadding = titleBottomPadding;
    }

    public float getTitleLeftPadding() {
        return titleLeftPadding;
    }

    public void setTitleLeftPadding(float titleLeftPadding) {
        this.titleLeftPadding = titleLeftPadding;
    }

    public float getTitleRightPadding() {
        return titleRightPadding;
    }

    public void setTitleRightPadding(float titleRightPadding) {
        this.titleRightPadding = titleRightPadding;
    }

    public float getTitleTextSize() {
        return titleTextSize;
    }

    public void setTitleTextSize(float titleTextSize) {
        this.titleTextSize = titleTextSize;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public void setCenterAxisLabels(boolean enabled) {
        centerAxisLabels = enabled;
    }

    public int getLabelCount() {
        return labelCount;
    }

    /**
     * Stores any count here, unlike MPAndroidChart, which clamps it to between 2 and 25.
     */
    public void setLabelCount(int labelCount) {
        this.labelCount = labelCount;
    }

    public float getGranularity() {
        return granularity;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    /**
     * Gives null until a formatter is set in this stub, unlike MPAndroidChart, which falls back to
     * its default axis value formatter.
     */
    public IAxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueFormatter(IAxisValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }
}
