// Stand-in for MPAndroidChart (fork): (fork) finds the funnel slice under a touch point.
package com.github.mikephil.charting.highlight;

import android.graphics.RectF;

import com.github.mikephil.charting.charts.FunnelChart;

public class FunnelHighlighter implements IHighlighter {
    private final FunnelChart mChart;

    public FunnelHighlighter(FunnelChart chart) {
        mChart = chart;
    }

    @Override
    public Highlight getHighlight(float x, float y) {
        RectF funnel = mChart.getFunnelRect();
        if (mChart.getData() == null || funnel.height() <= 0 || !funnel.contains(x, y)) {
            return null;
        }
        int index = mChart.getIndexOfEntryAtPointFromTop((y - funnel.top) / funnel.height());
        if (index < 0) {
            return null;
        }
        return new Highlight(index, mChart.getData().getDataSetByIndex(0).getEntryForIndex(index).getY(), x, y, 0);
    }
}
