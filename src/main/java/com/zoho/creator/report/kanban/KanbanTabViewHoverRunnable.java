/*
 * Detects a long hover over a tab: startRunnable stores the hovered tab and schedules a check 1150
 * ms later, replacing any pending one. When it runs, onLongHoverOnTab is called only if the
 * listener still reports that same tab; stopRunnable clears the position and cancels the check.
 */
package com.zoho.creator.report.kanban;

import android.content.Context;
import android.os.Handler;

public class KanbanTabViewHoverRunnable implements Runnable
{
	private Handler mHandler;
	private int initialyHoveredTabPosition = -1;
	private TabViewHoverListener tabViewHoverListener;

	KanbanTabViewHoverRunnable(Context context, TabViewHoverListener tabViewHoverListener)
	{
		this.tabViewHoverListener = tabViewHoverListener;
		mHandler = new Handler();
	}

	public interface TabViewHoverListener{
		void onLongHoverOnTab();
		int getCurrentHoveredTabPosition();
	}

	@Override
	public void run()
	{
		if((initialyHoveredTabPosition != -1) && (initialyHoveredTabPosition == tabViewHoverListener.getCurrentHoveredTabPosition())){
			tabViewHoverListener.onLongHoverOnTab();
		}
	}

	public void startRunnable(int position){
		initialyHoveredTabPosition = position;
		mHandler.removeCallbacks(this);
		mHandler.postDelayed(this, 1150);
	}

	public void stopRunnable(){
		initialyHoveredTabPosition = -1;
		mHandler.removeCallbacks(this);
	}
}
