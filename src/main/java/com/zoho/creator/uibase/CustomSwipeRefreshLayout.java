/*
 * Tracks each gesture from its down event and stops intercepting once it has moved horizontally
 * past the system touch slop. The flag stays set until the next down event. While it is set, the
 * refresh layout never claims the gesture, even if it later turns vertical.
 */
package com.zoho.creator.uibase;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * SwipeRefreshLayout that stops intercepting touches once a horizontal swipe
 * is detected, so horizontally scrollable children keep working.
 */
public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

	private float mTouchSlop;
	private boolean isHorizontalSwipeDetected = false;
	private boolean isNeedToAvoidHorizontalScroll = true;

	public CustomSwipeRefreshLayout(Context context) {
		super(context);
		initialize(context);
	}

	public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	private void initialize(Context context) {
		final ViewConfiguration configuration = ViewConfiguration.get(context);
		// Touch slop in pixels, scaled for the screen density.
		mTouchSlop = configuration.getScaledTouchSlop();
	}

	private float downX = 0;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (isNeedToAvoidHorizontalScroll) {

			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				event.getY();
				// Each new gesture starts with no horizontal swipe detected.
				isHorizontalSwipeDetected = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float moveX = event.getX();
				event.getY();
				final float xDiff = Math.abs(moveX - downX);
				// Only horizontal distance is checked. Example: a slop of 24 px and a move of 30
				// px sideways from the down point sets the flag.
				if (xDiff > mTouchSlop) {
					isHorizontalSwipeDetected = true;
				}
				break;
			}
			if (isHorizontalSwipeDetected) {
				// Returning false leaves the gesture with the child.
				return false;
			} else {
				return super.onInterceptTouchEvent(event);
			}

		} else {
			return super.onInterceptTouchEvent(event);
		}
	}

}
