// Stand-in for MPAndroidChart (fork): (fork) the gesture callbacks a chart gives its listener.
package com.github.mikephil.charting.listener;

import android.view.MotionEvent;

public class OnChartGestureListenerImpl {
    public boolean onChartSingleTapped(MotionEvent me) {
        return false;
    }
}
