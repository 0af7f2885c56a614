/*
 * Flattens days and their saved searches into one list of mixed items. A String is a day header,
 * and a HashMap is one saved search. The item type decides both the view type and how the row is
 * drawn. For example, days ["Today"] with two entries gives ["Today", entry 0, entry 1].
 */
package com.zoho.creator.report.base;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Saved searches grouped by day: a header row for each day in the given order, then that day's
 * entries in key order. An entry row shows its criteria, one condition a line.
 */
public class SearchFilterHistoryAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * Headers and entries in display order. Positions here are the list positions.
     */
    private final List<Object> items = new ArrayList<>();

    public SearchFilterHistoryAdapter(Context context, List<String> days, HashMap<String, HashMap<Integer, HashMap<String, String>>> historyByDay) {
        inflater = LayoutInflater.from(context);
        for (String day : days) {
            items.add(day);
            HashMap<Integer, HashMap<String, String>> entries = historyByDay.get(day);
            // Reads the keys 0 to size-1 in turn, so entries must be keyed consecutively from 0. A
            // day missing from the map shows only its header.
            for (int i = 0; entries != null && i < entries.size(); i++) {
                items.add(entries.get(i));
            }
        }
    }

    public boolean isSectionHeader(int position) {
        // Headers are stored as Strings, and entries as maps.
        return items.get(position) instanceof String;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Type 0 is a header and type 1 is an entry. Both use the same TextView layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeader(position) ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows reuse the same TextView, so the text color is set on every call, not only
        // when the row is first inflated.
        TextView textView = (TextView) (convertView != null ? convertView : inflater.inflate(android.R.layout.simple_list_item_1, parent, false));
        if (isSectionHeader(position)) {
            textView.setText((String) items.get(position));
            textView.setTextColor(Color.GRAY);
        } else {
            String criteria = ((HashMap<String, String>) items.get(position)).get("SEARCH_CRITERIA");
            // Tabs in the criteria become spaces. A missing "SEARCH_CRITERIA" shows an empty row.
            textView.setText(criteria == null ? "" : criteria.trim().replace("\t", " "));
            textView.setTextColor(Color.BLACK);
        }
        return textView;
    }
}
