/*
 * A ListView that asks its parent not to intercept touches whenever its content can scroll up or
 * down, both while intercepting and while handling events. Drags then scroll the list instead of
 * the enclosing container.
 */
package com.zoho.creator.form;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

public class BottomSheetChoiceListView extends ListView {

	public BottomSheetChoiceListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(canScrollVertically(this)) {
        	this.getParent().requestDisallowInterceptTouchEvent(true);
        } 
		return super.onTouchEvent(ev);
	}


	public boolean canScrollVertically(AbsListView scrollView) {
		final boolean canScrollUp;
		final boolean canScrollDown;
		final boolean canScrollVertical;
		// A null view or one with no children reports no scrolling, which leaves the gesture to
		// the parent.
		if( scrollView != null && scrollView.getChildCount() > 0 ) {
			// Scrolling up is possible unless the first item is at position 0 with its top at 0;
			// scrolling down is possible while later items exist or the last child ends below the
			// height minus the bottom padding.
			canScrollUp = !(
					scrollView.getFirstVisiblePosition() == 0 && scrollView.getChildAt(0).getTop() == 0
					);
			canScrollDown = scrollView.getLastVisiblePosition() < scrollView.getCount() - 1
					|| scrollView.getChildAt(scrollView.getChildCount() - 1).getBottom() > scrollView.getHeight() - scrollView.getPaddingBottom();
			canScrollVertical = canScrollUp || canScrollDown;
			return canScrollVertical;
		}
		return false;
	}


	@SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(canScrollVertically(this)) {
        	this.getParent().requestDisallowInterceptTouchEvent(true);
        } 
        return super.onInterceptTouchEvent(ev);
    }

}
