/*
 * A FrameLayout that floats a CardView copy of a kanban card under the finger while it is dragged,
 * scrolls near screen edges, and reports hover, cancel and drop to a DragModeListener.
 * startViewDrag records where the header and cancel regions lie, paints a bitmap of the dragged
 * view onto the card's inner layer, and animates the card to the touch point. From then on
 * onInterceptTouchEvent and onTouchEvent both go through handleTouchEvent, which consumes every
 * event until the drag state is DRAG_ENDED. Each move repositions the card and updates
 * touchPositionState (header, cancel or elsewhere), which picks the auto-scroll mode and which
 * listener callbacks fire. onFinishInflate must have run before any drag, since it builds the card
 * and its layer.
 */
package com.zoho.creator.report.kanban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zoho.creator.uibase.ZCBaseUtil;

/**
 * Implements AutoScroller's callbacks (autoScroll, autoScrollByColumn), which forward scrolling to
 * the listener, and SwipeMenuListView's intercepter, which hands touches to this view during a
 * drag.
 */
public class KanbanView extends FrameLayout implements AutoScroller.AutoScrollListner , SwipeMenuListView.TouchEventIntercepter{

    private View viewToDrag;
    public enum DragState {
        DRAG_STARTED,
        DRAG_ENDED
    }
    private FrameLayout dragViewlayer;
    private CardView mKanbanDragView;

    private boolean isRecordUpdating = false;
    private DragState dragState  = DragState.DRAG_ENDED;
    private AutoScroller mAutoScroller = null;
    /**
     * Both arrays are overwritten on every touch event, so startViewDrag uses the coordinates of
     * the last event seen; mTouch is view-local and mRawTouch is screen-based.
     */
    private float[] mTouch = new float[2];
    private float[] mRawTouch = new float[2];
    private AppCompatActivity mActivity;
    private View columnHeaderView;
    private View cancelDragLayout;

    private DragModeListener dragModeListener;
    private KanbanColumnFragment kanbanColumnFragment;


    /**
     * Replaced in onFinishInflate by 2dp converted to pixels.
     */
    private int cardElevation = 2;

    public KanbanView(Context context) {
        super(context);
        initialize(context,null,-1,-1);
    }

    public KanbanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context,attrs,-1,-1);
    }

    public KanbanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context,attrs,defStyleAttr,-1);

    }

    public KanbanView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context,attrs,defStyleAttr,defStyleRes);

    }

    private void initialize(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        // The context must be an AppCompatActivity, or this cast throws ClassCastException.
        mActivity = (AppCompatActivity)context;
        mAutoScroller = new AutoScroller(mActivity,this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Added after the inflated children, so a FrameLayout draws the card above them.
        mKanbanDragView = new CardView(mActivity);
        cardElevation = ZCBaseUtil.dp2px(2,mActivity);
        mKanbanDragView.setCardElevation(cardElevation);
        hideDragBitmap();
        addView(mKanbanDragView);


        dragViewlayer = new FrameLayout(mActivity);
        dragViewlayer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
        dragViewlayer.setBackgroundColor(Color.TRANSPARENT);
        // handleTouchEvent casts this foreground to TransitionDrawable on drop, so the resource
        // must be a transition drawable.
        dragViewlayer.setForeground(getResources().getDrawable(R.drawable.kanban_drag_highlight_drawable));
        // This layer becomes child 0 of the card; cloneView puts the snapshot bitmap as its
        // background, with the highlight foreground drawn over it.
        mKanbanDragView.addView(dragViewlayer);

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Read on attach and used only to mirror the pager's auto-scroll direction.
        isRTL = ZCBaseUtil.isRTL(KanbanView.this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {


        // When this returns true, the rest of the gesture goes to this view instead of its
        // children, so a drag keeps its events once drag mode is on.
        boolean handled = handleTouchEvent(ev);
        if(handled)
            return handled;
        else
            return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean handled = handleTouchEvent(event);
        if(handled)
            return handled;
        else
            return super.onTouchEvent(event);
    }

    private int screenWidth;

    private int bottomOffsetForHeaderAutoScroll = Integer.MIN_VALUE;
    private int topOffsetForCancelDragEvent = Integer.MAX_VALUE;
    private boolean isAutoScrollLimitReached = false;

    /**
     * Caches the touch coordinates, then in drag mode returns true for every event, whatever its
     * action. Outside drag mode it returns true only while a record update is pending.
     */
    private boolean handleTouchEvent(MotionEvent ev)
    {
        mTouch[0] = ev.getX();
        mTouch[1] = ev.getY();
        mRawTouch[0] = ev.getRawX();
        mRawTouch[1] = ev.getRawY();

        if(isInDragMode())
        {

            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    updateDragViewPosition(viewToDrag,ev.getX(),ev.getY());
                    handleAutoScrolling();

                    // touchPositionState was just updated by updateDragViewPosition, so the hover
                    // reflects the current finger position.
                    if(touchPositionState == TOUCH_POSITION_HEADER_REGION)
                    {
                        dragModeListener.onDragHoverOnHeader(ev.getX(),mAutoScroller.isAutoScrolling(),ev);
                    }

                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    setFocusable(false);
                    setFocusableInTouchMode(false);
                    mAutoScroller.stopAutoScroll();
                    // Read before touchPositionState is reset below, so a drop in the cancel
                    // region is reported as canceled.
                    boolean isCanceled = touchPositionState == TOUCH_POSITION_CANCEL_REGION;
                    dragModeListener.onDragEnd(viewToDrag,this,kanbanColumnFragment,isCanceled);
                    
                    // The card's scale and the highlight transition are reset only when the drop
                    // happens in the header or cancel region.
                    if(touchPositionState!=-1)
                    {
                        mKanbanDragView.setScaleX(1.0f);
                        mKanbanDragView.setScaleY(1.0f);
                        TransitionDrawable foregroundDrawable = ((TransitionDrawable) dragViewlayer.getForeground());
                        foregroundDrawable.resetTransition();
                    }
                    touchPositionState = -1;

                    isAutoScrollLimitReached = false;

                    break;
                }
            }
            return true;
        }else {
            // after release the view  we have to wait until get response from server.  so we are returning the true until we get response from server.
            if(isRecordUpdating)
            {
                return true;
            }

        }

        return false;
    }

    /**
     * While true, touches are still consumed after the drag has ended, so the list cannot be
     * touched until the caller sets it back to false.
     */
    public void setDragRecordUpdating(boolean isUpdating)
    {
        isRecordUpdating = isUpdating;
    }



    /**
     * Called by AutoScroller; a false result from the listener latches isAutoScrollLimitReached so
     * handleAutoScrolling stops restarting the scroller until the finger leaves both edge zones.
     */
    public void autoScrollByColumn(int columnIndex) {

        boolean autoScrolledSuccessfully = dragModeListener.autoScrollByColumn(columnIndex);

        if(!autoScrolledSuccessfully)
        {
            isAutoScrollLimitReached = true;
            mAutoScroller.stopAutoScroll();
        }

    }

    public void autoScroll(int scrollOffset) {
        boolean autoScrolledSuccessfully = dragModeListener.autoScroll(scrollOffset);

        if(!autoScrolledSuccessfully)
        {
            isAutoScrollLimitReached = true;
            mAutoScroller.stopAutoScroll();
        }

    }


    /**
     * Marker values compared against touchPositionState; elsewhere the code uses the literal -1
     * for TOUCH_POSITION_SOMEWHERE_ELSE.
     */
    private static final int TOUCH_POSITION_HEADER_REGION = 402;

    private static final int TOUCH_POSITION_CANCEL_REGION = 401;

    private static final int TOUCH_POSITION_SOMEWHERE_ELSE = -1;

    private int touchPositionState = TOUCH_POSITION_SOMEWHERE_ELSE;


    private boolean isRTL = false;

    /**
     * Edge zones are 20% of the display width. For example, a width of 1080 gives 216: x above 864
     * scrolls right, x below 216 scrolls left, and anything between stops the scroller and clears
     * the limit latch. In RTL only pager scrolling (501) swaps direction; header scrolling (502)
     * does not. Nothing scrolls while the finger is in the cancel region.
     */
    private void handleAutoScrolling()
    {
        if(touchPositionState == TOUCH_POSITION_CANCEL_REGION)
        {
            return;
        }

        screenWidth = mActivity.getResources().getDisplayMetrics().widthPixels;
        float screen20percentWidth = (float) (screenWidth * 0.20);
        // 501: horizontal auto scroll of the pager, 502: auto scroll of the column header
        int autoscrollState = 501;


        if(touchPositionState == TOUCH_POSITION_HEADER_REGION)
        {
            autoscrollState = 502;
        }


        if(mTouch[0] > (screenWidth - screen20percentWidth))
        {
            if(!isAutoScrollLimitReached)
            {
                mAutoScroller.startAutoScroll(autoscrollState == 501 && isRTL ? AutoScroller.AutoScrollDirection.LEFT : AutoScroller.AutoScrollDirection.RIGHT,autoscrollState);

            }
            return;

        }else if(mTouch[0] < screen20percentWidth) {

            if(!isAutoScrollLimitReached)
            {
                mAutoScroller.startAutoScroll(autoscrollState == 501 && isRTL ? AutoScroller.AutoScrollDirection.RIGHT : AutoScroller.AutoScrollDirection.LEFT,autoscrollState);

            }
            return;
        }else {

            isAutoScrollLimitReached = false;
            mAutoScroller.stopAutoScroll();
            return;
        }
    }

    public DragState getDragState() {
        return dragState;
    }

    /**
     * Also makes the view focusable; handleTouchEvent clears focusability on up or cancel.
     */
    public void setDragState(DragState dragState) {
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.dragState = dragState;
    }

    public boolean isInDragMode()
    {
        return dragState != DragState.DRAG_ENDED;
    }

    public void setColumnHeaderView(View columnHeaderView) {
        this.columnHeaderView = columnHeaderView;
        // The header also becomes the target for header-mode horizontal auto-scrolling.
        mAutoScroller.setHorizontalScrollTarget(columnHeaderView);
    }

    public void setCancelDragLayout(View cancelDragLayout) {
        this.cancelDragLayout = cancelDragLayout;
    }



    /**
     * Requires a non-null listener, a measured viewToDrag and a prior onFinishInflate. The
     * header's bottom is measured once, with MIN_VALUE marking it as not yet measured, while the
     * cancel region's top is measured again on every drag. Without a header view the MIN_VALUE
     * bound means the header region is never entered; without a cancel layout, MAX_VALUE means the
     * cancel region is never entered.
     */
    public void startViewDrag(DragModeListener listener, View viewToDrag, KanbanColumnFragment columnFragment1, boolean showHighLight) {
        if(listener == null)
            throw new UnsupportedOperationException("It is must to implement - DragModeListener -  from parent");

        Rect tempRect = new Rect();

        if(bottomOffsetForHeaderAutoScroll  == Integer.MIN_VALUE && columnHeaderView != null)
        {
            columnHeaderView.getDrawingRect(tempRect);
            offsetDescendantRectToMyCoords(columnHeaderView,tempRect);

            bottomOffsetForHeaderAutoScroll = tempRect.bottom;
        }
        if(cancelDragLayout != null)
        {
            cancelDragLayout.getDrawingRect(tempRect);
            offsetDescendantRectToMyCoords(cancelDragLayout,tempRect);
            topOffsetForCancelDragEvent = tempRect.top;

        }

        getParent().requestDisallowInterceptTouchEvent(false);

        this.dragModeListener = listener;
        this.dragState = DragState.DRAG_STARTED;

        this.viewToDrag = viewToDrag;
        this.kanbanColumnFragment = columnFragment1;

        // The snapshot and measurement must happen before the card is shown; the animation starts
        // from the last recorded touch, the one that began the drag.
        cloneView(viewToDrag,mKanbanDragView,showHighLight);
        setMeasurementsToNewView(viewToDrag,mKanbanDragView);

        showDragBitmap();
        animateDragStart(viewToDrag,mTouch[0], mTouch[1]);

    }



    /**
     * Places the card exactly over the source view, then sets the grab offset from where the
     * finger sits in it. A touch in an outer third is pushed inward by 10dp vertically or 25dp
     * horizontally. For example, with a height of 300 and the touch 50 from the top, 50 is below
     * 100, so the vertical offset becomes 50 plus 10dp. The card then animates over 250 ms to the
     * finger with the listener's scale.
     */
    private void animateDragStart(View viewToDrag,float x,float y)
    {
        int[] viewToDragTouchLocation = new int[2];
        int[] mainViewTouchLocation = new int[2];
        viewToDrag.getLocationInWindow(viewToDragTouchLocation);


        getLocationInWindow(mainViewTouchLocation);
        // Translation is relative to this view, so the difference of the window locations puts the
        // card over the source.
        mKanbanDragView.setTranslationX((viewToDragTouchLocation[0] - mainViewTouchLocation[0]));
        mKanbanDragView.setTranslationY((viewToDragTouchLocation[1] - mainViewTouchLocation[1]));


        if(((mRawTouch[1] - viewToDragTouchLocation[1]) < viewToDrag.getHeight()/3)  )
        {
            int bottomRaiseUp = ZCBaseUtil.dp2px(10,mActivity);
            dragViewOffset[1] = ((mRawTouch[1] - viewToDragTouchLocation[1]) + bottomRaiseUp);
        }else if(((mRawTouch[1] - viewToDragTouchLocation[1]) > (2*viewToDrag.getHeight())/3)  )
        {
            int bottomGoDown = -ZCBaseUtil.dp2px(10,mActivity);
            dragViewOffset[1] = ((mRawTouch[1] - viewToDragTouchLocation[1]) + bottomGoDown);
        }else {
            dragViewOffset[1] = ((mRawTouch[1] - viewToDragTouchLocation[1]));
        }

        if(((mRawTouch[0] - viewToDragTouchLocation[0]) < viewToDrag.getWidth()/3)  )
        {
            int leftRaiseUp = ZCBaseUtil.dp2px(25,mActivity);
            dragViewOffset[0] = ((mRawTouch[0] - viewToDragTouchLocation[0]) + leftRaiseUp);
        }else if(((mRawTouch[0] - viewToDragTouchLocation[0]) > (2*viewToDrag.getWidth())/3)  )
        {
            int rightGoLeft = -ZCBaseUtil.dp2px(25,mActivity);
            dragViewOffset[0] = ((mRawTouch[0] - viewToDragTouchLocation[0]) + rightGoLeft);
        }else {
            dragViewOffset[0] = ((mRawTouch[0] - viewToDragTouchLocation[0]));
        }


        int animationDuration = 250;
        mKanbanDragView.animate().translationY((getNewTouchY(y)))
                .translationX((getNewTouchX(x)))
                .scaleX(dragModeListener.getDragViewScaleX())
                .scaleY(dragModeListener.getDragViewScaleY())
                .setDuration(animationDuration).start();
    }

    public void showDragBitmap()
    {
        mKanbanDragView.setVisibility(View.VISIBLE);
    }

    public void hideDragBitmap()
    {
        mKanbanDragView.setVisibility(View.GONE);
    }

    /**
     * Snapshots the descendant tagged "##recordlisting_itemview##" if there is one, otherwise the
     * whole view, at its measured size. A zero width or height makes Bitmap.createBitmap throw
     * IllegalArgumentException.
     */
    private void cloneView(View viewToDrag, CardView kanbanDragView,boolean showHighLight) {

        View clonedView = viewToDrag;

        View itemView = viewToDrag.findViewWithTag("##recordlisting_itemview##");
        if(itemView!= null)
            clonedView = itemView;

        Drawable foreground = null;


        // the foreground is removed while drawing the bitmap and restored afterwards
        if(clonedView != null && showHighLight) {

            // With the highlight, the card gets 3dp corners, and the FrameLayout foreground is
            // removed so it is not drawn into the bitmap; it is restored below.
            kanbanDragView.setRadius(ZCBaseUtil.dp2px(3,mActivity));
            FrameLayout mItemView;
            if(clonedView instanceof FrameLayout)
            {
                mItemView = (FrameLayout) clonedView;
                if(mItemView.getForeground() != null) {
                    foreground = mItemView.getForeground();
                    mItemView.setForeground(null);
                }
            }

        }

        Bitmap bitmap = Bitmap.createBitmap(clonedView.getMeasuredWidth(), clonedView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        clonedView.draw(canvas);

        BitmapDrawable bitmapDrawable = new BitmapDrawable(null, bitmap);
        bitmapDrawable.setAntiAlias(true);
        kanbanDragView.getChildAt(0).setBackgroundDrawable(bitmapDrawable);

        if(clonedView != null && showHighLight && foreground != null  && clonedView instanceof FrameLayout)
        {
            FrameLayout mItemView;
            mItemView = (FrameLayout) clonedView;
            mItemView.setForeground(foreground);
        }

    }


    /**
     * Gives the card the source's measured size through layout params and an immediate measure, so
     * it matches before the next layout pass.
     */
    public void setMeasurementsToNewView(View viewToDrag,FrameLayout kanbanDragView)
    {
        kanbanDragView.setLayoutParams(new LayoutParams(viewToDrag.getMeasuredWidth(),viewToDrag.getMeasuredHeight()));
        kanbanDragView.measure(MeasureSpec.makeMeasureSpec(viewToDrag.getMeasuredWidth(),MeasureSpec.UNSPECIFIED),MeasureSpec.makeMeasureSpec(viewToDrag.getMeasuredHeight(),MeasureSpec.UNSPECIFIED));
    }

    /**
     * The grab point inside the card, in pixels; getNewTouchX and getNewTouchY move it one pixel
     * per call toward the card's center.
     */
    private float[] dragViewOffset = new float[2];

    /**
     * Clamps the card vertically, then classifies the finger's y, not the card's. Below the cancel
     * top it is the cancel region; otherwise above the header bottom it is the header region;
     * otherwise it is elsewhere. Listener callbacks fire only when the region changes.
     */
    public void updateDragViewPosition(View viewToDrag,float x, float y) {

        float newY = getNewTouchY(y);
        float newX = getNewTouchX(x);


        // Scaling shrinks the card around its center. With a height of 200 and a scale of 0.8 this
        // is 40, so the visible edge is 20 px inside, and the translation may go 20 px past the
        // top or bottom.
        double scaleY = mKanbanDragView.getHeight() - (mKanbanDragView.getHeight() * mKanbanDragView.getScaleY());
        int topExceedLimit = (int) (0.5 * scaleY);
        int bottomExceedLimit = (int) (0.5 * scaleY);

        float topLimit  = -topExceedLimit;
        // The top clamp applies only to a negative translation at or beyond -topExceedLimit.
        if(topLimit >= newY && newY < 0  )
            newY = topLimit;
        else if(newY > getHeight() - mKanbanDragView.getHeight() + bottomExceedLimit)
            newY = getHeight() - mKanbanDragView.getHeight() + bottomExceedLimit;

        mKanbanDragView.setTranslationY((newY));
        mKanbanDragView.setTranslationX((newX));
        if(y > topOffsetForCancelDragEvent)
        {
            // try to cancel the drag event when remove event will called
            if(touchPositionState != TOUCH_POSITION_CANCEL_REGION) {
                touchPositionState = TOUCH_POSITION_CANCEL_REGION;
                mAutoScroller.stopAutoScroll();
                dragModeListener.onUserTryToCancelEvent(true, mKanbanDragView);
            }

        }else {

            // Entering the header straight from the cancel region switches the state without
            // sending onUserTryToCancelEvent(false).
            if (y < bottomOffsetForHeaderAutoScroll) {
                if (touchPositionState != TOUCH_POSITION_HEADER_REGION) {
                    touchPositionState = TOUCH_POSITION_HEADER_REGION;
                    dragModeListener.onTransitionBtwHeaderAndPager(true,mKanbanDragView);

                }
            } else {

                // if the y lower than header and upper than cancel region. then we have to remove cancel event.

                if (touchPositionState == TOUCH_POSITION_CANCEL_REGION) {
                    dragModeListener.onUserTryToCancelEvent(false, mKanbanDragView);
                }else if(touchPositionState == TOUCH_POSITION_HEADER_REGION)
                {
                    dragModeListener.onTransitionBtwHeaderAndPager(false,mKanbanDragView);
                }
                touchPositionState = -1;
            }
        }

    }

    /**
     * Each call moves the grab offset one pixel toward half the width, so the card slides back
     * under the finger's center as it moves. With an offset of 30 and a width of 200, it takes 70
     * calls to reach 100, where it stays.
     */
    private float getNewTouchX(float x) {
        if(((int)dragViewOffset[0] > (viewToDrag.getMeasuredWidth()/2)) )
            dragViewOffset[0] -= 1;
        else if (((int)dragViewOffset[0] < (viewToDrag.getMeasuredWidth()/2)) )
            dragViewOffset[0] += 1;

        float newX = x - dragViewOffset[0];
        return newX;
    }

    /**
     * Same recentering as getNewTouchX, using half the measured height.
     */
    private float getNewTouchY(float y) {

        if(((int)dragViewOffset[1] > (viewToDrag.getMeasuredHeight()/2))  )
            dragViewOffset[1] -= 1;
        else if ( ((int)dragViewOffset[1] < (viewToDrag.getMeasuredHeight()/2))  )
            dragViewOffset[1] += 1;

        float newY = y - dragViewOffset[1];
        return  newY;
    }

    public View getDragBitmapView() {

        return mKanbanDragView;
    }


    public KanbanColumnFragment getKanbanColumnFragment() {
        return kanbanColumnFragment;

    }

    /**
     * After this, getKanbanColumnFragment returns null until the next startViewDrag.
     */
    public void clearObjects()
    {
        kanbanColumnFragment = null;
    }

    /**
     * Tells SwipeMenuListView to leave events alone while a drag is in progress.
     */
    @Override
    public boolean isTouchEventHandled(MotionEvent event) {
        return isInDragMode();
    }

    public View getViewToIntercept() {
        return this;
    }

    /**
     * The autoScroll methods return false when no further scrolling is possible, which latches the
     * limit flag. The scale values are the card's target scale and feed the vertical clamp. The
     * two boolean notifications get true when entering their region and false when leaving it for
     * the middle band.
     */
    public interface DragModeListener
    {
         abstract void onDragEnd(View viewToDrag,KanbanView kanbanView,KanbanColumnFragment sourceColumnFragment,boolean isDragCanceled);
         abstract boolean autoScrollByColumn(int scrollOffset);
         abstract void onDragHoverOnHeader(float x,boolean isAutoScrolling,MotionEvent event);
         abstract boolean autoScroll(int scrollOffset);
         abstract float getDragViewScaleX();
         abstract float getDragViewScaleY();
         abstract void onUserTryToCancelEvent(boolean showCancelHighLight, CardView dragView);
         abstract void onTransitionBtwHeaderAndPager(boolean isDraggingFromPager,CardView dragView);
    }
}
