/*
 * A RelativeLayout that the user resizes by dragging: in portrait the drag changes its layout
 * height, and in landscape its layout width, clamped between a configured minimum and the parent's
 * measured size. On ACTION_DOWN, onTouchEvent records the start coordinate and the current size.
 * Each ACTION_MOVE recomputes the size and requests layout. On up or cancel, a posted runnable
 * stores the final size and notifies the listener. Drag handling only runs once a
 * BottomSheetInterface listener is set. Callers supply orientation, RTL and minimum sizes through
 * setters.
 */
package com.zoho.creator.report.listreport;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.zoho.creator.uibase.ZCBaseUtil;

public class BottomSheetLayout extends RelativeLayout {

    /**
     * Kept for the 45dp edge-strip check in onTouchEvent.
     */
    private Context context;

    /**
     * Lower clamp for height drags, set once by setBottomSheetConfigs.
     */
    private int bottomSheetMinHeight = 0;
    private int bottomSheetMinWidth = 0;
    /**
     * Last settled height, written by setBottomSheetConfigs and at each portrait drag end, and
     * returned by getBottomSheetHeight.
     */
    private int bottomSheetHeight = -3;
    private int bottomSheetWidth = -3;
    /**
     * Only stored and returned here; touch handling never reads it.
     */
    private int state = 0;
    /**
     * downX/downY are raw screen coordinates at ACTION_DOWN; initialValue is the layout width or
     * height at that moment, and move deltas are added to it.
     */
    private float downY, downX, initialValue = 0;
    private boolean isLandscapdeMode = false;
    private BottomSheetInterface mBottomSheetListener = null;
    /**
     * Makes setBottomSheetConfigs take effect only on its first call.
     */
    private boolean isFirstTimeLoading = true;
    /**
     * True when a landscape drag began outside the edge strip, so later moves in that gesture are
     * consumed without resizing.
     */
    private boolean isToolbarTouchevent = false;
    /**
     * Upper clamp, refreshed from the parent's measured width or height on every move.
     */
    private int thresholdValue = 0;
    private boolean isRTLMode = false;

    public BottomSheetLayout(Context context) {
        super(context);
        initialize(context);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
    }

    /**
     * The context must be an AppCompatActivity, since it is cast to one here.
     */
    public void initialize(Context context) {
        this.context = context;
        ((AppCompatActivity) context).getWindowManager().getDefaultDisplay();
    }

    public void setBottomSheetState(int state) {
        this.state = state;
    }

    public int getBottomSheetState() {
        return state;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Once a listener is set, this returns true for every event, so the view keeps receiving the
     * gesture's move and up events.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (mBottomSheetListener == null) {
            return super.onTouchEvent(event);
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (isLandscapdeMode) {
                    downX = event.getRawX();
                    initialValue = getLayoutParams().width;
                    // Drags are only handled when the touch starts on the sheet's leading edge area
                    if ((!isRTLMode && event.getX() < ZCBaseUtil.dp2px(45, context)) || (isRTLMode && event.getX() > getWidth() - ZCBaseUtil.dp2px(45, context))) {
                        // The strip is 45dp wide, measured from the left edge in LTR and from the
                        // right edge in RTL; a touch outside it marks the gesture as
                        // non-draggable.
                        isToolbarTouchevent = false;
                    } else {
                        isToolbarTouchevent = true;
                    }
                } else {
                    initialValue = getLayoutParams().height;
                    downY = event.getRawY();
                }
                mBottomSheetListener.onDragStart();
                break;
            case MotionEvent.ACTION_MOVE:
                if (isLandscapdeMode) {
                    // Non-draggable gestures return here, skipping requestLayout and onDrag.
                    if (isToolbarTouchevent) {
                        return true;
                    }
                    thresholdValue = ((ViewGroup) getParent()).getMeasuredWidth();
                    // Dragging left grows the width in LTR, and the sign flip makes dragging right
                    // grow it in RTL. For example, width 400 with down at x=500 and now at x=380
                    // gives move 120, so the width becomes 520 if that lies between the minimum
                    // and the parent width.
                    float move = downX - event.getRawX();
                    if (isRTLMode) {
                        move = -move;
                    }
                    if ((initialValue + move) >= bottomSheetMinWidth) {
                        if ((initialValue + move) > thresholdValue) {
                            getLayoutParams().width = thresholdValue;
                        } else {
                            getLayoutParams().width = (int) (initialValue + move);
                        }
                    } else {
                        getLayoutParams().width = bottomSheetMinWidth;
                    }
                } else {
                    // Dragging up grows the height. For example, height 300, downY 900, rawY 700
                    // gives 500; with parent height 800 a value of 900 becomes 800, and with
                    // minimum 200 a value of 150 becomes 200.
                    float move = downY - event.getRawY();
                    thresholdValue = ((ViewGroup) getParent()).getMeasuredHeight();
                    if ((initialValue + move) >= bottomSheetMinHeight) {
                        if ((initialValue + move) > thresholdValue) {
                            getLayoutParams().height = thresholdValue;
                        } else {
                            getLayoutParams().height = (int) (initialValue + move);
                        }
                    } else {
                        getLayoutParams().height = bottomSheetMinHeight;
                    }
                }
                // The layout params were changed in place, so a layout pass must be requested for
                // the new size to show.
                requestLayout();
                mBottomSheetListener.onDrag();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The final size is read on a later message-queue turn and stored before onDragEnd
                // runs, so a listener calling the getters sees the settled value.
                post(new Runnable() {

                    @Override
                    public void run() {
                        if (isLandscapdeMode) {
                            bottomSheetWidth = getLayoutParams().width;
                        } else {
                            bottomSheetHeight = getLayoutParams().height;
                        }

                        mBottomSheetListener.onDragEnd();
                    }
                });
                break;
        }
        return true;
    }

    /**
     * Returns the value from setBottomSheetConfigs until the first portrait drag ends, then the
     * last dragged height.
     */
    public int getBottomSheetHeight() {
        return bottomSheetHeight;
    }

    public int getBottomSheetWidth() {
        return bottomSheetWidth;
    }

    public void setIsLandscapeMode(boolean isLandscapdeMode) {
        this.isLandscapdeMode = isLandscapdeMode;
    }

    public void setRTLMode(boolean isRTLMode) {
        this.isRTLMode = isRTLMode;
    }

    public void setBottomSheetListener(BottomSheetInterface listener) {
        this.mBottomSheetListener = listener;
    }

    /**
     * Later calls are ignored, so sizes stored by drags are not reset by repeated configuration.
     */
    public void setBottomSheetConfigs(int minHeight, int minWidth) {
        if (isFirstTimeLoading) {
            this.bottomSheetMinHeight = minHeight;
            this.bottomSheetHeight = minHeight;
            this.bottomSheetMinWidth = minWidth;
            this.bottomSheetWidth = minWidth;
            isFirstTimeLoading = false;
        }
    }

    public boolean isRTLMode() {
        return isRTLMode;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    /**
     * Callbacks from onTouchEvent: onDragStart once per down, onDrag after each move that resizes,
     * onDragEnd after up or cancel once the final size is stored.
     */
    public interface BottomSheetInterface {
        public void onDragStart();

        public void onDrag();

        public void onDragEnd();
    }
}
