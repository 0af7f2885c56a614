// Stand-in for MPAndroidChart (fork): a scatter chart and its point shapes.
package com.github.mikephil.charting.charts;

import android.content.Context;

import com.github.mikephil.charting.data.ScatterData;

public class ScatterChart extends BarLineChartBase<ScatterData> {
    public enum ScatterShape {
        SQUARE, CIRCLE, TRIANGLE, CROSS;

        public static ScatterShape[] getAllDefaultShapes() {
            return values();
        }
    }

    public ScatterChart(Context context) {
        super(context);
    }
}
