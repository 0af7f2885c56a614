// Stand-in for MPAndroidChart (fork): bars with (fork) their stacked flag and legend labels.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.LegendData;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {
    private List<LegendData> legendData;
    private boolean stacked;

    public BarDataSet(List<BarEntry> entries, String label) {
        // Stack size is not worked out from the entries here, unlike MPAndroidChart's BarDataSet
        // constructor.
        super(entries, label);
    }

    public List<LegendData> getLegendData() {
        return legendData;
    }

    public void setLegendData(List<LegendData> legendData) {
        this.legendData = legendData;
    }

    public void setStacked(boolean stacked) {
        this.stacked = stacked;
    }
}
