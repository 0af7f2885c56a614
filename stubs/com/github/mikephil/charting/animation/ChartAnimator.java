// Stand-in for MPAndroidChart (fork): the animation phase; charts here are drawn whole, at phase 1.
package com.github.mikephil.charting.animation;

public class ChartAnimator {
    protected float mPhaseY = 1f;

    public float getPhaseY() {
        return mPhaseY;
    }
}
