// Stand-in for MPAndroidChart (fork): an x/y value with (fork) the labels its tooltip shows.
package com.github.mikephil.charting.data;

public class Entry extends BaseEntry {
    /**
     * x is fixed here, while MPAndroidChart's Entry also offers setX.
     */
    private final float x;
    private String xLabel;
    private String[] yLabels;
    private float[] yLabelValues;

    public Entry(float x, float y) {
        super(y);
        this.x = x;
    }

    public float getX() {
        return x;
    }

    public void setXYLabels(String xLabel, String yLabel, float value) {
        setXYLabels(xLabel, new String[] {yLabel}, new float[] {value});
    }

    public void setXYLabels(String xLabel, String[] yLabels, float[] values) {
        this.xLabel = xLabel;
        this.yLabels = yLabels;
        this.yLabelValues = values;
    }

    public String getXLabel() {
        return xLabel;
    }

    public String[] getYLabels() {
        return yLabels;
    }

    public float[] getYLabelValues() {
        return yLabelValues;
    }
}
