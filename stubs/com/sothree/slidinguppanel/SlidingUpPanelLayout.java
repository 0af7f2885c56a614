// Stand-in for SlidingUpPanelLayout (sothree, fork): the first child fills the layout and the second
// is a panel at the bottom, placed by its state (hidden, collapsed to the panel height, at the anchor
// point, or expanded); a state change lays the panel out again and tells the slide listeners.
// The panel moves by state changes only; it is not dragged by touch.
package com.sothree.slidinguppanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.baoyz.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

public class SlidingUpPanelLayout extends ViewGroup implements SwipeMenuListView.TouchEventIntercepter {
    public enum PanelState { EXPANDED, COLLAPSED, ANCHORED, HIDDEN, DRAGGING, BELOW_ANCHORED }

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelStateChanged(View panel, PanelState previousState, PanelState newState);
    }

    private final List<PanelSlideListener> listeners = new ArrayList<>();
    private PanelState state = PanelState.COLLAPSED;
    private PanelState previousSlideState = PanelState.COLLAPSED;
    private final int panelHeight;
    private float anchorPoint = 1f;
    private int parallaxOffset;
    private boolean touchEnabled = true;
    private View scrollableView;
    private SwipeMenuListView swipeMenuListView;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are not read, so the height is always 68 dp, the library's default, and a
        // panel height set in XML is ignored.
        panelHeight = (int) (68 * context.getResources().getDisplayMetrics().density);
    }

    private float getSlideOffset() {
        switch (state) {
            case HIDDEN:
                return -(float) panelHeight / Math.max(1, getHeight() - panelHeight);
            case ANCHORED:
            case BELOW_ANCHORED:
                return anchorPoint;
            case EXPANDED:
                return 1f;
            default:
                return 0f;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Every child gets the full size; the library shortens the main child by the panel height
        // unless it is set to overlay.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        float slideOffset = getSlideOffset();
        int parallax = (int) (parallaxOffset * Math.max(0f, slideOffset));
        if (getChildCount() > 0) {
            getChildAt(0).layout(0, -parallax, width, height - parallax);
        }
        if (getChildCount() > 1) {
            int top = (int) (height - panelHeight - slideOffset * (height - panelHeight));
            getChildAt(1).layout(0, top, width, top + height);
        }
    }

    public PanelState getPanelState() {
        return state;
    }

    public void setPanelState(PanelState newState) {
        // DRAGGING is dropped silently, where the library throws; the panel also jumps to its
        // place without the library's slide animation.
        if (newState == state || newState == PanelState.DRAGGING) {
            return;
        }
        PanelState previous = state;
        state = newState;
        requestLayout();
        View panel = getChildCount() > 1 ? getChildAt(1) : null;
        for (PanelSlideListener listener : new ArrayList<>(listeners)) {
            listener.onPanelSlide(panel, getSlideOffset());
            listener.onPanelStateChanged(panel, previous, newState);
        }
    }

    public void dragViewListener() {
        if (touchEnabled) {
            setPanelState(state == PanelState.COLLAPSED ? PanelState.ANCHORED : PanelState.COLLAPSED);
        }
    }

    public void addPanelSlideListener(PanelSlideListener listener) {
        listeners.add(listener);
    }

    public PanelState getPreviousSlideState() {
        return previousSlideState;
    }

    public void setPreviousSlideState(PanelState previousSlideState) {
        this.previousSlideState = previousSlideState;
    }

    public float getAnchorPoint() {
        return anchorPoint;
    }

    public void setAnchorPoint(float anchorPoint) {
        if (anchorPoint > 0 && anchorPoint <= 1) {
            this.anchorPoint = anchorPoint;
            requestLayout();
        }
    }

    public int getPanelHeight() {
        return panelHeight;
    }

    public void setParallaxOffset(int parallaxOffset) {
        this.parallaxOffset = parallaxOffset;
        requestLayout();
    }

    public void moveSlideUpLayout(int parentHeight, int panelContentHeight) {
        requestLayout();
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public void setScrollableView(View scrollableView) {
        this.scrollableView = scrollableView;
    }

    public void setSwipeMenuListView(SwipeMenuListView swipeMenuListView) {
        this.swipeMenuListView = swipeMenuListView;
    }

    @Override
    public boolean isTouchEventHandled(MotionEvent event) {
        return false;
    }
}
