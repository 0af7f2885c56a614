package com.dalbetix.daaaasi;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zoho.creator.framework.model.ZCApplication;

import java.util.HashMap;
import java.util.List;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

public class RecentlyVisitedComponentsAdapter extends SectionedBaseAdapter {

    private final Context context;
    private List<AccessedComponents> accessedComponentsDate;
    private HashMap<Integer, List<AccessedComponents>> sectionMap;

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
        accessedComponentsDate = new java.util.ArrayList<>();
        sectionMap = new HashMap<>();
        notifyDataSetChanged();
    }

    public void peekFirstItem() {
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
        textView.setText(accessedComponentsDate.get(section).getDateValue());
        return convertView;
    }
}
