/*
 * Drives horizontal auto-scrolling through a listener while a drag is held near an edge.
 * startAutoScroll records direction and type and, if no chain is running, posts the first step
 * after 300 ms for type 501 or 5 ms for type 502. Type 502 scrolls by 10 dp and reposts itself on
 * the target view's next animation frame, so a target view must be set for it to move. Type 501
 * reposts itself every 1200 ms and moves at most one column per 1200 ms. The isAutoScrolling flag
 * ends both chains, and stopAutoScroll also clears posted callbacks.
 */
package com.zoho.creator.report.kanban;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import androidx.core.view.ViewCompat;

import com.zoho.creator.uibase.ZCBaseUtil;

public class AutoScroller implements Runnable {

    private boolean isAutoScrolling = false;

    private AutoScrollDirection autoScrollDirection = AutoScrollDirection.NONE;
    /**
     * Time of the last column step, used to space column moves at least 1200 ms apart.
     */
    private long mLastScrollTime = 0;
    private Handler mHandler = new Handler();
    private Context mContext;
    private View mHorizontalScrollTarget;
    /**
     * The default is replaced in the constructor by 10 dp converted to pixels.
     */
    private int valueToScroll = 10;
    private int scrollType;
    private AutoScrollListner autoScrollListner;

    @Override
    public void run() {
        handleAutoScrollDirection(scrollType);
    }

    AutoScroller(Context context, AutoScrollListner autoScrollListner) {
        mContext = context;
        this.autoScrollListner = autoScrollListner;
        valueToScroll = ZCBaseUtil.dpToPx(10, context);
    }

    public void startAutoScroll(AutoScrollDirection autoScrollDirection, final int scrollType) {
        this.autoScrollDirection = autoScrollDirection;
        this.scrollType = scrollType;
        // While a chain is already running, only the direction and type fields change, and later
        // steps read those new values.
        if (!isAutoScrolling) {
            isAutoScrolling = true;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handleAutoScrollDirection(scrollType);
                }
            }, scrollType == 501 ? 300 : 5);
        }

    }

    // scrollType 502 scrolls continuously by pixels, 501 scrolls one column at a time
    private void handleAutoScrollDirection(int scrollType) {
        // NONE matches no case, so nothing scrolls and no next step is posted, ending the chain.
        switch (autoScrollDirection) {
            case RIGHT:
                if (scrollType == 502) {
                    autoScroll(valueToScroll);
                } else if (scrollType == 501) {
                    autoScrollByColumnInDragMode(1);
                }
                break;
            case LEFT:
                if (scrollType == 502) {
                    autoScroll(-valueToScroll);
                } else if (scrollType == 501) {
                    autoScrollByColumnInDragMode(-1);
                }
                break;
        }
    }

    private void autoScroll(int amount) {
        // A null target or a stopped scroller ends the per-frame chain without scrolling.
        if (isAutoScrolling && mHorizontalScrollTarget != null) {
            autoScrollListner.autoScroll(amount);
            ViewCompat.postOnAnimation(mHorizontalScrollTarget, this);
        }
    }


    private void autoScrollByColumnInDragMode(int columnCount) {
        if (isAutoScrolling) {
            long currentTime = System.currentTimeMillis();
            // Example: a call 400 ms after the last column move only posts a recheck 1200 ms later
            // without moving.
            if (currentTime - mLastScrollTime < 1200L) {
                mHandler.postDelayed(this, 1200L);
            } else {
                mLastScrollTime = currentTime;
                autoScrollListner.autoScrollByColumn(columnCount);
                mHandler.postDelayed(this, 1200L);
            }
        }
    }


    public void stopAutoScroll() {
        // Callbacks already posted are removed so that a later start begins a single new chain.
        isAutoScrolling = false;
        mHandler.removeCallbacksAndMessages(null);
        if (mHorizontalScrollTarget != null) {
            // Also removes any frame callback posted on the target view by the per-pixel chain.
            mHorizontalScrollTarget.removeCallbacks(this);
        }
    }

    public boolean isAutoScrolling() {
        return isAutoScrolling;
    }

    public void setHorizontalScrollTarget(View targetView) {
        this.mHorizontalScrollTarget = targetView;
    }

    public enum AutoScrollDirection {
        RIGHT,
        LEFT,
        NONE
    }

    public interface AutoScrollListner {
        void autoScroll(int amount);

        void autoScrollByColumn(int columnCount);
    }


}
