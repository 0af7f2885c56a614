// Stand-in for MPAndroidChart (fork): (fork) one legend label and its colour.
package com.github.mikephil.charting.components;

public class LegendData {
    private final String label;
    private final int color;

    public LegendData(String label, int color) {
        this.label = label;
        this.color = color;
    }

    public String getLabel() {
        return label;
    }

    public int getColor() {
        return color;
    }
}
