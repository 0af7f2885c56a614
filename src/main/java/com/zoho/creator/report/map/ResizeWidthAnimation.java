/*
 * Animates a view's layout width from the width it had when the animation was built to a target
 * width, rewriting the width in its layout params on each frame and requesting a new layout.
 */
package com.zoho.creator.report.map;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ResizeWidthAnimation extends Animation {
    private int mWidth;
    private int mStartWidth;
    private View mView;

    public ResizeWidthAnimation(View layoutView, int width) {
        mView = layoutView;
        mWidth = width;
        // Captured once here; a view not yet laid out reports 0, so the animation would then grow
        // from zero.
        mStartWidth = layoutView.getWidth();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Linear blend, e.g. start 100 and target 300 at interpolatedTime 0.5 gives 100 + 200 *
        // 0.5 = 200.
        int newWidth = mStartWidth + (int) ((mWidth - mStartWidth) * interpolatedTime);

        ViewGroup.LayoutParams params = mView.getLayoutParams();
        params.width = newWidth;
        mView.requestLayout();
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
