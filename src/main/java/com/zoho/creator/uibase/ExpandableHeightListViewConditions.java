/*
 * Lets a ListView measure itself at the full height of all its rows when expanded, instead of
 * scrolling within a bounded height.
 */
package com.zoho.creator.uibase;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

public class ExpandableHeightListViewConditions extends ListView {

	boolean expanded = false;

	public ExpandableHeightListViewConditions(Context context) {
		super(context);
	}

	public ExpandableHeightListViewConditions(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExpandableHeightListViewConditions(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public boolean isExpanded() {
		return expanded;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		if (isExpanded())
		{
			// Calculate entire height by providing a very large height hint.
			// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold.
			int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);

			ViewGroup.LayoutParams params = getLayoutParams();
			// The measured full height is written into the layout params, so later layout passes
			// keep giving the list that height.
			params.height = getMeasuredHeight();
		}
		else
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

}
