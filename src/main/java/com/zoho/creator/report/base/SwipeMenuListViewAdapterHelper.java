package com.zoho.creator.report.base;

import android.content.Context;
import android.widget.ListAdapter;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.uibase.interfaces.report.ZCViewInterface;

/**
 * Lets a list adapter tell the swipe-menu list how to wrap it: the adapter type, a factory for a
 * custom swipe adapter, and divider handling during setAdapter.
 */
public interface SwipeMenuListViewAdapterHelper {

	
	enum AdapterType{
		NORMAL,
		SWIPE_MENU_ADAPTER,
		CUSTOM_SWIPE_ADAPTER
	}
	
	void setSwipeMenuListViewInstance(SwipeMenuListView swipeMenuListView);
	
	SwipeMenuListCustomBaseAdapter getCustomAdapter(Context activity,ListAdapter listAdapter, ZCReport zcReport,ZCViewInterface zcViewInterface) ;
	
	AdapterType getAdapterType();

	boolean isSetDividerDuringSetAdapter();
	
	boolean isSetDividerToNullDuringSetAdapter();
	
	/**
	 * Read by SwipeMenuListCustomBaseAdapter.onItemClick, where true skips closing the menu.
	 */
	boolean isKeepMenuOpenAfterPerformingSwipeAction();
	
}
