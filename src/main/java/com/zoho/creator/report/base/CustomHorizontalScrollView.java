/*
 * Adds three optional hooks to the platform horizontal scroller, each set through its own setter.
 * A scroll controller gives the left position that the view snaps back to once a touch ends. A
 * listener gets every scroll change, plus an idle state of 0 when a touch ends. A child controller
 * can claim vertical drags for a child that also scrolls vertically. Touch interception asks the
 * child controller first and otherwise keeps the default behaviour.
 */
package com.zoho.creator.report.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView for the table report. Its scroll never goes left of the threshold given by
 * the OnHorizontalScrollController (the hidden checkbox column), it reports scroll changes, and it
 * leaves vertical drags to the child that scrolls both ways.
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {

    public interface OnHorizontalScrollController {
        int getHorizontalScrollThresholdValue();
    }

    public interface onScrollListener {
        void onScrollChange(int x, int y, int oldX, int oldY);

        void onScrollStateChanged(int newState);
    }

    public interface TwoWayChildScrollController {
        ViewGroup getView();

        void setScrollingDetected(boolean flag);

        boolean isScrollingDetected();

        boolean canDispatchTouchEvent(float xPos, boolean canScrollHorizontally, float yPos, boolean canScrollVertically);
    }

    private OnHorizontalScrollController horizontalScrollController;
    private onScrollListener scrollListener;
    private TwoWayChildScrollController twoWayChildScrollController;
    /**
     * Position of the last ACTION_DOWN seen while a child controller is set. ACTION_MOVE measures
     * the drag from this point.
     */
    private float downX, downY;

    public CustomHorizontalScrollView(Context context) {
        super(context);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setHorizontalScrollController(OnHorizontalScrollController horizontalScrollController) {
        this.horizontalScrollController = horizontalScrollController;
    }

    public void setOnScrollListener(onScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setTwoWayChildScrollController(TwoWayChildScrollController twoWayChildScrollController) {
        this.twoWayChildScrollController = twoWayChildScrollController;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChange(l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (twoWayChildScrollController != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A drag counts as vertical only when its vertical distance from the down
                    // point is strictly greater than the horizontal one. For example, dx 10 and dy
                    // 10 stays with this view.
                    float dx = Math.abs(ev.getX() - downX), dy = Math.abs(ev.getY() - downY);
                    if (dy > dx) {
                        ViewGroup child = twoWayChildScrollController.getView();
                        // The child controller decides from the touch point and from whether this
                        // view and the child can scroll in either direction. If it accepts, the
                        // move is marked as child scrolling and this view declines to intercept,
                        // so the child receives the gesture.
                        if (twoWayChildScrollController.canDispatchTouchEvent(ev.getX(), canScrollHorizontally(1) || canScrollHorizontally(-1), ev.getY(), child.canScrollVertically(1) || child.canScrollVertically(-1))) {
                            twoWayChildScrollController.setScrollingDetected(true);
                            return false;
                        }
                    }
                    break;
            }
        }
        // Reached for down events, horizontal-dominant moves, vertical moves the controller
        // refused, and every other action.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The default handling runs first, so the drag or fling has already been applied before
        // the position is checked.
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && horizontalScrollController != null) {
            int threshold = horizontalScrollController.getHorizontalScrollThresholdValue();
            // For example, with a threshold of 120, a scrollX of 40 on release smooth-scrolls back
            // to 120, while 200 stays put.
            if (getScrollX() < threshold) {
                smoothScrollTo(threshold, 0);
            }
            if (scrollListener != null) {
                // The idle state 0 is sent on each up or cancel, but only when a scroll controller
                // is also set.
                scrollListener.onScrollStateChanged(0);
            }
        }
        return handled;
    }
}
