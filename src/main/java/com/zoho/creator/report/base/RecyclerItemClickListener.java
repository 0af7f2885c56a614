/*
 * Callback for taps and long presses on list rows, given the row view, its section and holder; the
 * long press also gets the touch point and returns a boolean.
 */
package com.zoho.creator.report.base;

import android.graphics.PointF;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public interface RecyclerItemClickListener{
	public void onItemClick(View childView, int section, int position, RecyclerView.ViewHolder viewHolder);
	public boolean onItemLongClick(View childView, int section, RecyclerView.ViewHolder viewHolder, PointF pointF);
}
