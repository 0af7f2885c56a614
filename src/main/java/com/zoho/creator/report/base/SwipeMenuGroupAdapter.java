package com.zoho.creator.report.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.zoho.creator.framework.model.components.report.ZCGroup;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.uibase.ZCFragment;
import com.zoho.creator.uibase.interfaces.report.ZCViewInterface;

import java.util.List;

/**
 * Swipe-menu adapter of a grouped list: hands rows and section headers on to the wrapped
 * MCGroupByArrayAdapter.
 */
public class SwipeMenuGroupAdapter extends SwipeMenuListCustomBaseAdapter {

    private final ListAdapter adapter;

    public SwipeMenuGroupAdapter(Context context, ZCFragment containerFragment, ListAdapter adapter, ZCReport zcReport, ZCViewInterface zcViewInterface) {
        this.adapter = adapter;
    }

    public void setGroupMapAndRefreshList(List<ZCGroup> groups) {
        ((MCGroupByArrayAdapter) adapter).setZCGroups(groups);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public int getViewTypeCount() {
        return adapter.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public boolean isEnabled(int position) {
        return adapter.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return adapter.getView(position, convertView, parent);
    }
}
