// Stand-in for MPAndroidChart (fork): a radar web with (fork) its stacked flag.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import java.util.List;

public class RadarDataSet extends DataSet<RadarEntry> implements IRadarDataSet {
    private boolean stackedChart;

    public RadarDataSet(List<RadarEntry> entries, String label) {
        super(entries, label);
    }

    public void setStackedChart(boolean stackedChart) {
        this.stackedChart = stackedChart;
    }
}
