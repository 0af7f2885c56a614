package com.zoho.creator.report.base;

import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.baoyz.swipemenulistview.SwipeMenuView;

/**
 * Routes swipe-menu button clicks to the list view's left or right menu listener. Afterward it
 * closes the open menu unless a listener returned true or the list's adapter asks to keep menus
 * open. setSwipeMenuListViewForBaseAdapter must be called before any click arrives, because
 * onItemClick uses the stored list view.
 */
abstract public class SwipeMenuListCustomBaseAdapter extends BaseAdapter implements SwipeMenuView.OnSwipeItemClickListener {

	
	private SwipeMenuListView swipeMenuListView; 
	private ListAdapter mAdapter;
	
	final public void setSwipeMenuListViewForBaseAdapter(SwipeMenuListView swipeMenuListViewTemp){
		swipeMenuListView = swipeMenuListViewTemp;
		// Takes the list's adapter at call time, so a later setAdapter on the list is not seen
		// here.
		mAdapter= swipeMenuListViewTemp.getAdapter();  
	}
	
	@Override
	final public void onItemClick(SwipeMenuView swipeMenuView, SwipeMenu swipeMenu,
			int index) {
		boolean clicked = false;
		// menu view id 2 is the left menu, 3 the right menu
		if (swipeMenuView.getId() == 2) {
			if (swipeMenuListView.getOnLeftMenuItemClickListener() != null) {
				clicked = swipeMenuListView.getOnLeftMenuItemClickListener().onLeftMenuItemClick(swipeMenuView.getPosition(),swipeMenu,index,swipeMenuView );
				
			}
		}else if(swipeMenuView.getId() == 3){
			if (swipeMenuListView.getOnRightMenuItemClickListener() != null) {
				clicked = swipeMenuListView.getOnRightMenuItemClickListener().onRightMenuItemClick(swipeMenuView.getPosition(),swipeMenu,index,swipeMenuView );
			}
		}
		
		if(mAdapter instanceof SwipeMenuListViewAdapterHelper){
			if(((SwipeMenuListViewAdapterHelper)mAdapter).isKeepMenuOpenAfterPerformingSwipeAction()){
				return;
			}
		}
		
		// A listener that returns true keeps the menu open.
		if (!clicked) {
			swipeMenuListView.smoothCloseLastMenu();
		}
	}
}
