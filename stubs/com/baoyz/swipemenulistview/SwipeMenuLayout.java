// Stand-in for SwipeMenuListView (baoyz, fork): a list row that slides its content sideways to show a menu:
// the first menu view opens on a swipe to the left (at the right edge, id 3), the second on a swipe
// to the right (at the left edge, id 2). It also keeps the record, report and view interface it shows.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.uibase.interfaces.report.ZCViewInterface;

public class SwipeMenuLayout extends FrameLayout {
    private final View mContentView;
    private final SwipeMenuListView mListView;
    private final boolean mSwipeDisabled;
    private SwipeMenuView mLeftSwipeMenuView;
    private SwipeMenuView mRightSwipeMenuView;
    private ZCRecord mRecord;
    private final ZCReport mZCReport;
    private final ZCViewInterface mZCViewInterface;
    private int mPosition;
    private boolean mWithoutZCView;

    public SwipeMenuLayout(ZCRecord record, View contentView, SwipeMenuView leftSwipeMenuView, SwipeMenuView rightSwipeMenuView,
                           SwipeMenuListView listView, int position, Context context, boolean swipeDisabled,
                           ZCReport zcReport, ZCViewInterface zcViewInterface) {
        super(context);
        mRecord = record;
        mContentView = contentView;
        mListView = listView;
        mSwipeDisabled = swipeDisabled;
        mZCReport = zcReport;
        mZCViewInterface = zcViewInterface;
        mPosition = position;
        setMenuViews(leftSwipeMenuView, rightSwipeMenuView);
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        addView(contentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setMenuViews(SwipeMenuView leftSwipeMenuView, SwipeMenuView rightSwipeMenuView) {
        if (mLeftSwipeMenuView != null) {
            removeView(mLeftSwipeMenuView);
            removeView(mRightSwipeMenuView);
        }
        mLeftSwipeMenuView = leftSwipeMenuView;
        mRightSwipeMenuView = rightSwipeMenuView;
        leftSwipeMenuView.setId(3);
        rightSwipeMenuView.setId(2);
        addView(leftSwipeMenuView, 0, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
        addView(rightSwipeMenuView, 0, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));
        closeMenu();
    }

    public View getContentView() {
        return mContentView;
    }

    public ZCRecord getRecord() {
        return mRecord;
    }

    public void setRecord(ZCRecord record) {
        mRecord = record;
    }

    public ZCReport getZCReport() {
        return mZCReport;
    }

    public ZCViewInterface getZCViewInterface() {
        return mZCViewInterface;
    }

    public SwipeMenuListView getListView() {
        return mListView;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
        mLeftSwipeMenuView.setPosition(position);
        mRightSwipeMenuView.setPosition(position);
    }

    public void setSwipeMenuLayoutWithoutZCView(boolean withoutZCView) {
        mWithoutZCView = withoutZCView;
    }

    public boolean isSwipeEnabled() {
        return !mSwipeDisabled;
    }

    public float getOffset() {
        return mContentView.getTranslationX();
    }

    public void swipe(float offset) {
        float left = mLeftSwipeMenuView.getChildCount() > 0 ? mLeftSwipeMenuView.getWidth() : 0;
        float right = mRightSwipeMenuView.getChildCount() > 0 ? mRightSwipeMenuView.getWidth() : 0;
        offset = Math.max(-left, Math.min(right, offset));
        mLeftSwipeMenuView.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
        mRightSwipeMenuView.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        mContentView.setTranslationX(offset);
    }

    /**
     * Opening or closing is decided by distance alone. Past half a menu's width the menu opens,
     * otherwise the row closes. So a quick fling shorter than that closes the row, whereas the
     * library also opens the menu on a fling in the swipe's direction.
     */
    public void settle() {
        float offset = getOffset();
        if (offset < 0 && -offset > mLeftSwipeMenuView.getWidth() / 2f) {
            // Opening jumps straight to the full menu width, whereas the library scrolls the menu
            // open in an animation.
            swipe(-mLeftSwipeMenuView.getWidth());
        } else if (offset > 0 && offset > mRightSwipeMenuView.getWidth() / 2f) {
            swipe(mRightSwipeMenuView.getWidth());
        } else {
            smoothCloseMenu();
        }
    }

    public boolean isOpen() {
        return getOffset() != 0;
    }

    public void smoothCloseMenu() {
        mContentView.animate().translationX(0).withEndAction(new Runnable() {
            @Override
            public void run() {
                closeMenu();
            }
        }).start();
    }

    public void closeMenu() {
        mContentView.animate().cancel();
        swipe(0);
    }
}
