// Stand-in for MPAndroidChart (fork): (fork) the slices of a funnel chart.
package com.github.mikephil.charting.data;

import java.util.List;

public class FunnelDataSet extends PieDataSet {
    public FunnelDataSet(List<PieEntry> entries, String label) {
        super(entries, label);
    }
}
