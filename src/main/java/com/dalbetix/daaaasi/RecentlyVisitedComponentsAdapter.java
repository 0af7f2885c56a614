/*
 * Backs a pinned-header list of recently accessed components grouped by date. Each section is one
 * entry of accessedComponentsDate, which supplies the header text, and sectionMap maps the same
 * section index to the components under it. Item rows are wrapped in a swipe layout with one green
 * Open action. The adapter listens for taps on that action and forwards them to the list's
 * right-menu listener, and callers swap data through the setters or clear before the list redraws.
 */
package com.dalbetix.daaaasi;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuLayout;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.baoyz.swipemenulistview.SwipeMenuView;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.uibase.ZCBaseUtil;

import java.util.HashMap;
import java.util.List;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

public class RecentlyVisitedComponentsAdapter extends SectionedBaseAdapter implements SwipeMenuView.OnSwipeItemClickListener {

    private final Context context;
    /**
     * Holds one entry per section: its size is the section count and each entry's date value is
     * that section's header.
     */
    private List<AccessedComponents> accessedComponentsDate;
    /**
     * Keys must cover 0 up to the section count minus one, because item lookup and counting call
     * get on them directly.
     */
    private HashMap<Integer, List<AccessedComponents>> sectionMap;
    /**
     * Captured from getView's parent and used by onItemClick to reach the list's menu listener. It
     * is set only after an item row has been drawn inside a SwipeMenuListView.
     */
    private SwipeMenuListView swipeMenuListView;

    public RecentlyVisitedComponentsAdapter(Context context, List<AccessedComponents> accessedComponentsDate,
                                            HashMap<Integer, List<AccessedComponents>> sectionMap, List<ZCApplication> zcAppsList) {
        this.context = context;
        this.accessedComponentsDate = accessedComponentsDate;
        this.sectionMap = sectionMap;
    }

    public List<AccessedComponents> getAccessedComponentsDate() {
        return accessedComponentsDate;
    }

    public void setAccessedComponentsDate(List<AccessedComponents> accessedComponentsDate) {
        this.accessedComponentsDate = accessedComponentsDate;
    }

    public HashMap<Integer, List<AccessedComponents>> getSectionMap() {
        return sectionMap;
    }

    public void setSectionMap(HashMap<Integer, List<AccessedComponents>> sectionMap) {
        this.sectionMap = sectionMap;
    }

    public void clear() {
        // Swaps in empty collections, so the list shows no sections, then redraws.
        accessedComponentsDate = new java.util.ArrayList<>();
        sectionMap = new HashMap<>();
        notifyDataSetChanged();
    }

    public void peekFirstItem() {
        // Changes no data and only asks the list to redraw from the current collections.
        notifyDataSetChanged();
    }

    @Override
    public AccessedComponents getItem(int section, int position) {
        return sectionMap.get(section).get(position);
    }

    @Override
    public long getItemId(int section, int position) {
        return position;
    }

    @Override
    public int getSectionCount() {
        return accessedComponentsDate.size();
    }

    @Override
    public int getCountForSection(int section) {
        return sectionMap.get(section).size();
    }

    @Override
    public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
        // The tap is forwarded only when the menu view's id is 3 and a right-menu listener is set.
        // The menu at that same list position is then closed.
        if (view.getId() == 3 && swipeMenuListView.getOnRightMenuItemClickListener() != null) {
            swipeMenuListView.getOnRightMenuItemClickListener().onRightMenuItemClick(view.getPosition(), menu, index, view);
            swipeMenuListView.smoothCloseMenu(view.getPosition());
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Headers, and parents other than a SwipeMenuListView, get the plain sectioned view, so
        // only item rows in a swipe list are wrapped.
        if (isSectionHeader(position) || !(parent instanceof SwipeMenuListView)) {
            return super.getView(position, convertView, parent);
        }
        swipeMenuListView = (SwipeMenuListView) parent;
        SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) convertView;
        if (swipeMenuLayout == null) {
            SwipeMenu openMenu = new SwipeMenu(context);
            SwipeMenuItem openMenuItem = new SwipeMenuItem(context);
            openMenuItem.setTitle(context.getString(R.string.ui_label_open));
            openMenuItem.setBackground(new ColorDrawable(context.getResources().getColor(R.color.material_default_green_color)));
            openMenuItem.setWidth(ZCBaseUtil.dp2px(80, context));
            openMenu.addMenuItem(openMenuItem);
            SwipeMenuView openMenuView = new SwipeMenuView(openMenu);
            openMenuView.setOnSwipeItemClickListener(this);
            // The new wrapper holds the sectioned adapter's own view as content, with the Open
            // menu and an empty menu as its two sides.
            swipeMenuLayout = new SwipeMenuLayout(null, super.getView(position, null, parent), openMenuView, new SwipeMenuView(new SwipeMenu(context)), swipeMenuListView, position, context, false, null, null);
            swipeMenuLayout.setSwipeMenuLayoutWithoutZCView(true);
        } else {
            // A recycled wrapper is rebound in place: getItemView reuses the inner content view
            // passed in, so the returned view can be ignored.
            super.getView(position, swipeMenuLayout.getContentView(), parent);
        }
        // The position is set every time because recycled wrappers move between rows.
        swipeMenuLayout.setPosition(position);
        return swipeMenuLayout;
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        AccessedComponents accessedComponent = getItem(section, position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(accessedComponent.getComponentName());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(accessedComponent.getAppName());
        return convertView;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        TextView textView = convertView.findViewById(android.R.id.text1);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        // Header text comes from this section's entry in accessedComponentsDate.
        textView.setText(accessedComponentsDate.get(section).getDateValue());
        return convertView;
    }
}
