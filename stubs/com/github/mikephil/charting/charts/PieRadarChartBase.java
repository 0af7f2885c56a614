// Stand-in for MPAndroidChart (fork): a round chart with its rotation settings.
package com.github.mikephil.charting.charts;

import android.content.Context;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public abstract class PieRadarChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    private boolean mRotationEnabled = true;
    private float mRotationAngle = 270f;

    public PieRadarChartBase(Context context) {
        super(context);
    }

    public boolean isRotationEnabled() {
        return mRotationEnabled;
    }

    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    public float getRotationAngle() {
        return mRotationAngle;
    }

    /**
     * Stores the raw angle here, unlike MPAndroidChart, which normalises it into 0 to 360.
     */
    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
    }
}
