// Stand-in for MPAndroidChart (fork): turns a tap on a chart into a highlight and a single-tap callback.
package com.github.mikephil.charting.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.charts.Chart;

public class ChartTouchListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
    protected final Chart<?> mChart;
    private final GestureDetector mGestureDetector;

    public ChartTouchListener(Chart<?> chart) {
        mChart = chart;
        mGestureDetector = new GestureDetector(chart.getContext(), this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (mChart.isHighlightPerTapEnabled()) {
            // Unlike MPAndroidChart, which clears the highlight when the same value is tapped
            // again, this stub highlights the tapped point every time.
            mChart.highlightValue(mChart.getHighlightByTouchPoint(e.getX(), e.getY()));
        }
        OnChartGestureListenerImpl listener = mChart.getOnChartGestureListener();
        if (listener != null) {
            listener.onChartSingleTapped(e);
        }
        return true;
    }
}
