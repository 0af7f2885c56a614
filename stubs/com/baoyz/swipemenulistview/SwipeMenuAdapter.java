// Stand-in for SwipeMenuListView (baoyz, fork): wraps a record list's adapter and puts each row in a SwipeMenuLayout
// whose menus list the record's left- and right-swipe actions; a tapped action goes to the list's
// menu listener.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordAction;
import com.zoho.creator.report.base.SwipeMenuAdapterHelper;

import java.util.List;

public class SwipeMenuAdapter implements WrapperListAdapter, SwipeMenuView.OnSwipeItemClickListener {
    private final Context mContext;
    private final ListAdapter mAdapter;
    private final SwipeMenuListView mListView;
    private List<ZCRecord> mRecords;

    public SwipeMenuAdapter(Context context, ListAdapter adapter, SwipeMenuListView listView) {
        mContext = context;
        mAdapter = adapter;
        mListView = listView;
    }

    public void updateRecords(List<ZCRecord> records) {
        mRecords = records;
    }

    private ZCRecord getRecord(int position) {
        List<ZCRecord> records = mRecords;
        if (records == null && mAdapter instanceof SwipeMenuAdapterHelper) {
            records = ((SwipeMenuAdapterHelper) mAdapter).getItems();
        }
        if (records != null) {
            return position < records.size() ? records.get(position) : null;
        }
        Object item = mAdapter.getItem(position);
        return item instanceof ZCRecord ? (ZCRecord) item : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SwipeMenuLayout layout = convertView instanceof SwipeMenuLayout ? (SwipeMenuLayout) convertView : null;
        View content = mAdapter.getView(position, layout == null ? null : layout.getContentView(), parent);
        ZCRecord record = getRecord(position);
        SwipeMenuView leftSwipeMenu = createMenuView(mContext, record == null ? null : record.getOnLeftSwipeRecordAction(), Color.rgb(96, 125, 139), this);
        SwipeMenuView rightSwipeMenu = createMenuView(mContext, record == null ? null : record.getOnRightSwipeRecordAction(), Color.rgb(96, 125, 139), this);
        // A reused SwipeMenuLayout gets new menus and record here, but any menu left open on it
        // stays open, whereas the library's adapter closes a reused row's menu first.
        if (layout == null || layout.getContentView() != content) {
            layout = new SwipeMenuLayout(record, content, leftSwipeMenu, rightSwipeMenu, mListView, position, mContext, false,
                    mListView.getZCView(), mListView.getZCViewInterface());
        } else {
            layout.setMenuViews(leftSwipeMenu, rightSwipeMenu);
            layout.setRecord(record);
        }
        layout.setPosition(position);
        return layout;
    }

    /** A record's swipe menu: one item for each of its actions, in the given colour, clicks going to the listener. */
    public static SwipeMenuView createMenuView(Context context, ZCRecordAction recordAction, int color, SwipeMenuView.OnSwipeItemClickListener listener) {
        SwipeMenu menu = new SwipeMenu(context);
        if (recordAction != null) {
            for (ZCAction action : recordAction.getActions()) {
                SwipeMenuItem item = new SwipeMenuItem(context);
                item.setTitle(action.getActionDisplayName() != null ? action.getActionDisplayName() : action.getPageActionDisplayName());
                item.setBackground(new ColorDrawable(color));
                item.setWidth((int) (80 * context.getResources().getDisplayMetrics().density));
                menu.addMenuItem(item);
            }
        }
        SwipeMenuView view = new SwipeMenuView(menu);
        view.setOnSwipeItemClickListener(listener);
        return view;
    }

    @Override
    public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
        boolean keepOpen = view.getId() == 2 ? mListView.getOnLeftMenuItemClickListener().onLeftMenuItemClick(view.getPosition(), menu, index, view)
                : mListView.getOnRightMenuItemClickListener().onRightMenuItemClick(view.getPosition(), menu, index, view);
        if (!keepOpen) {
            mListView.smoothCloseLastMenu();
        }
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return mAdapter;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return mAdapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return mAdapter.isEnabled(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mAdapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mAdapter.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        return mAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return mAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return mAdapter.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return mAdapter.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        return mAdapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return mAdapter.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return mAdapter.isEmpty();
    }
}
