// Stand-in for MPAndroidChart (fork): a line with its circle colour and (fork) stacked flag.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
    private final boolean stacked;
    private int circleColor;

    public LineDataSet(List<Entry> entries, String label, boolean stacked) {
        super(entries, label);
        this.stacked = stacked;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }
}
