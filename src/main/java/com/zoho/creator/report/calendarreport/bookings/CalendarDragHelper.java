/*
 * Wraps a ViewDragHelper so that the collapsible calendar's own Callback receives its capture,
 * range, clamp, release and state events, plus two extra hooks. The constructor is private, so
 * create builds the wrapper and the inner helper together. The inner callback needs the wrapper in
 * order to read the drag state. The owning view hands its touch events to
 * shouldInterceptTouchEvent and processTouchEvent, and settling only advances while the owner
 * keeps calling continueSettling.
 */
package com.zoho.creator.report.calendarreport.bookings;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.customview.widget.ViewDragHelper;

/**
 * ViewDragHelper for the collapsible calendar: while a view is dragged its callback also hears
 * the movement (onDrag) so a dependent view can follow, and with the settling callback enabled it
 * hears every settling frame (onScrollSettling).
 */
public class CalendarDragHelper {

    /**
     * Besides tryCaptureView, the defaults give a zero vertical range and a clamp that pins the
     * top at 0, so a subclass overrides these to allow any vertical movement.
     */
    public abstract static class Callback {
        public abstract boolean tryCaptureView(View child, int pointerId);

        public void onViewCaptured(View capturedChild, int activePointerId) {
        }

        public int getViewVerticalDragRange(View child) {
            return 0;
        }

        public int clampViewPositionVertical(View child, int top, int dy) {
            return 0;
        }

        public void onViewReleased(View releasedChild, float xvel, float yvel) {
        }

        public void onViewDragStateChanged(int state) {
        }

        public void onDrag(int dx, int dy) {
        }

        public boolean isDependentViewInDragging() {
            return false;
        }

        public void onScrollSettling() {
        }
    }

    private ViewDragHelper viewDragHelper;
    private final Callback callback;
    /**
     * Off by default, so onScrollSettling is not called until it is enabled.
     */
    private boolean isSettlingCallbackEnabled = false;

    private CalendarDragHelper(Callback callback) {
        this.callback = callback;
    }

    public static CalendarDragHelper create(ViewGroup forParent, float sensitivity, final Callback callback) {
        final CalendarDragHelper helper = new CalendarDragHelper(callback);
        // The inner callback reads helper.viewDragHelper, which is assigned here before any touch
        // event can reach it.
        helper.viewDragHelper = ViewDragHelper.create(forParent, sensitivity, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return callback.tryCaptureView(child, pointerId);
            }

            @Override
            public void onViewCaptured(View capturedChild, int activePointerId) {
                callback.onViewCaptured(capturedChild, activePointerId);
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                return callback.getViewVerticalDragRange(child);
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                return callback.clampViewPositionVertical(child, top, dy);
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                callback.onViewReleased(releasedChild, xvel, yvel);
            }

            @Override
            public void onViewDragStateChanged(int state) {
                callback.onViewDragStateChanged(state);
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                // Only moves made while dragging reach onDrag. Settling moves also change the
                // position, but the state is then settling; the callback can also block onDrag by
                // reporting no dependent view in dragging.
                if (helper.viewDragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING && callback.isDependentViewInDragging()) {
                    callback.onDrag(dx, dy);
                }
            }
        });
        return helper;
    }

    public void setSettlingCallbackEnabled(boolean isSettlingCallbackEnabled) {
        this.isSettlingCallbackEnabled = isSettlingCallbackEnabled;
    }

    public boolean shouldInterceptTouchEvent(MotionEvent event) {
        return viewDragHelper.shouldInterceptTouchEvent(event);
    }

    public void processTouchEvent(MotionEvent event) {
        viewDragHelper.processTouchEvent(event);
    }

    public boolean continueSettling(boolean deferCallbacks) {
        boolean isSettling = viewDragHelper.continueSettling(deferCallbacks);
        // Called on each frame in which settling still continues. The final frame, which returns
        // false, does not call it.
        if (isSettling && isSettlingCallbackEnabled) {
            callback.onScrollSettling();
        }
        return isSettling;
    }

    /**
     * Animated, the released view settles there; otherwise it is put there at once.
     */
    public boolean settleCapturedViewAt(int finalLeft, int finalTop, boolean isAnimated) {
        if (isAnimated) {
            return viewDragHelper.settleCapturedViewAt(finalLeft, finalTop);
        }
        // Needs a captured view. The jump is made with offsets; for example, a view at top 300
        // with finalTop 100 is offset by -200.
        View view = viewDragHelper.getCapturedView();
        androidx.core.view.ViewCompat.offsetLeftAndRight(view, finalLeft - view.getLeft());
        androidx.core.view.ViewCompat.offsetTopAndBottom(view, finalTop - view.getTop());
        // Returning false tells the caller that no settling is pending, so no continueSettling
        // loop is needed.
        return false;
    }

    public boolean smoothSlideViewTo(View child, int finalLeft, int finalTop) {
        return viewDragHelper.smoothSlideViewTo(child, finalLeft, finalTop);
    }
}
