/*
 * Wraps a grouped list adapter for a SwipeMenuListView. Counts, items, ids, view types and the
 * enabled state all come from the wrapped adapter, so positions mean the same in both. getView
 * asks the wrapped adapter for the row. Rows for records are placed inside a new SwipeMenuLayout
 * with their left and right swipe menus. Other rows, such as group headers, are returned as they
 * are.
 */
package com.zoho.creator.report.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import com.baoyz.swipemenulistview.SwipeMenuAdapter;
import com.baoyz.swipemenulistview.SwipeMenuLayout;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zoho.creator.framework.model.components.report.ZCGroup;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCFragment;
import com.zoho.creator.uibase.interfaces.report.ZCViewInterface;

import java.util.List;

/**
 * Swipe-menu adapter of a grouped list: hands rows and section headers on to the wrapped
 * MCGroupByArrayAdapter and puts each record row in a SwipeMenuLayout with its swipe actions.
 */
public class SwipeMenuGroupAdapter extends SwipeMenuListCustomBaseAdapter implements WrapperListAdapter {

    private final Context context;
    private final ListAdapter adapter;
    private final ZCReport zcReport;
    private final ZCViewInterface zcViewInterface;

    public SwipeMenuGroupAdapter(Context context, ZCFragment containerFragment, ListAdapter adapter, ZCReport zcReport, ZCViewInterface zcViewInterface) {
        this.context = context;
        this.adapter = adapter;
        this.zcReport = zcReport;
        this.zcViewInterface = zcViewInterface;
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return adapter;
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
        // A recycled SwipeMenuLayout is unwrapped first, so the wrapped adapter gets back the row
        // view it built earlier.
        View row = adapter.getView(position, convertView instanceof SwipeMenuLayout ? ((SwipeMenuLayout) convertView).getContentView() : convertView, parent);
        if (!(adapter.getItem(position) instanceof ZCRecord)) {
            return row;
        }
        ZCRecord record = (ZCRecord) adapter.getItem(position);
        // The reused row still belongs to its old SwipeMenuLayout, and Android refuses to add a
        // view that already has a parent. So it is detached first.
        if (row.getParent() instanceof ViewGroup) {
            ((ViewGroup) row.getParent()).removeView(row);
        }
        // A new layout is built on each call, with menus from the record's left- and right-swipe
        // actions in the theme color. The parent must be a SwipeMenuListView, or this cast fails.
        SwipeMenuLayout layout = new SwipeMenuLayout(record, row, SwipeMenuAdapter.createMenuView(context, record.getOnLeftSwipeRecordAction(), ZCBaseUtil.getThemeColor(context), this),
                SwipeMenuAdapter.createMenuView(context, record.getOnRightSwipeRecordAction(), ZCBaseUtil.getThemeColor(context), this),
                (SwipeMenuListView) parent, position, context, false, zcReport, zcViewInterface);
        layout.setPosition(position);
        return layout;
    }
}
