// Stand-in for MPAndroidChart (fork): (fork) taps on a funnel chart.
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.charts.FunnelChart;

public class FunnelChartTouchListener extends ChartTouchListener {
    public FunnelChartTouchListener(FunnelChart chart) {
        super(chart);
    }
}
