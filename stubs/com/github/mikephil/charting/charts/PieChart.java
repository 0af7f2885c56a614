// Stand-in for MPAndroidChart (fork): a pie (or donut, or half) chart.
package com.github.mikephil.charting.charts;

import android.content.Context;

import com.github.mikephil.charting.data.PieData;

public class PieChart extends PieRadarChartBase<PieData> {
    private boolean mDrawEntryLabels = true;
    private float mHoleRadius = 50f;
    private float mTransparentCircleRadius = 55f;
    private float mMaxAngle = 360f;

    public PieChart(Context context) {
        super(context);
    }

    public void setDrawEntryLabels(boolean enabled) {
        mDrawEntryLabels = enabled;
    }

    public float getHoleRadius() {
        return mHoleRadius;
    }

    public void setHoleRadius(float percent) {
        mHoleRadius = percent;
    }

    public float getTransparentCircleRadius() {
        return mTransparentCircleRadius;
    }

    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadius = percent;
    }

    public float getMaxAngle() {
        return mMaxAngle;
    }

    /**
     * Stores any angle as given in this stub, unlike MPAndroidChart, which clamps it to between 90
     * and 360.
     */
    public void setMaxAngle(float maxAngle) {
        mMaxAngle = maxAngle;
    }
}
