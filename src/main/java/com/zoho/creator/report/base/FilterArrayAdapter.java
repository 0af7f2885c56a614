/*
 * Flattens a list of filters into one list, where each filter is followed by its values. It
 * renders that list with two row types: grey, disabled headers and checkable value rows. The
 * checked set starts with the values already selected and changes only through toggleChecked,
 * which refreshes the rows.
 */
package com.zoho.creator.report.base;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.zoho.creator.framework.model.components.report.ZCFilter;
import com.zoho.creator.framework.model.components.report.ZCFilterValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the filter picker: a header for each filter, then one checkable row for each of its
 * values. The values start checked as they are selected in the report.
 */
public class FilterArrayAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<Object> items = new ArrayList<>();
    /**
     * Holds the same value objects as items, so contains and remove depend on ZCFilterValue
     * equality.
     */
    private final List<ZCFilterValue> checkedItems = new ArrayList<>();

    public FilterArrayAdapter(Context context, List<ZCFilter> filters) {
        inflater = LayoutInflater.from(context);
        for (ZCFilter filter : filters) {
            items.add(filter);
            for (ZCFilterValue value : filter.getValues()) {
                items.add(value);
                if (value.isSelected()) {
                    checkedItems.add(value);
                }
            }
        }
    }

    /**
     * Returns the internal list itself, so any change the caller makes shows up in the rows on the
     * next bind.
     */
    public List<ZCFilterValue> getCheckedItems() {
        return checkedItems;
    }

    public void toggleChecked(int position) {
        Object item = items.get(position);
        if (item instanceof ZCFilterValue) {
            // remove returns false when the value was not checked, so one call flips the state
            // either way. Header positions are ignored and do not refresh the list.
            if (!checkedItems.remove(item)) {
                checkedItems.add((ZCFilterValue) item);
            }
            notifyDataSetChanged();
        }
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
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is for headers and 1 for values. Both must stay below getViewTypeCount so that a
        // recycled view is only reused for the same kind of row.
        return items.get(position) instanceof ZCFilter ? 0 : 1;
    }

    @Override
    public boolean isEnabled(int position) {
        // Headers report disabled, so the list does not treat them as clickable.
        return items.get(position) instanceof ZCFilterValue;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = items.get(position);
        if (item instanceof ZCFilter) {
            // A recycled view always comes from the same view type, so the cast matches the layout
            // that was inflated for it.
            TextView header = (TextView) (convertView != null ? convertView : inflater.inflate(android.R.layout.simple_list_item_1, parent, false));
            header.setText(((ZCFilter) item).getFilterName());
            header.setTextColor(Color.GRAY);
            return header;
        }
        CheckedTextView row = (CheckedTextView) (convertView != null ? convertView : inflater.inflate(android.R.layout.simple_list_item_multiple_choice, parent, false));
        row.setText(((ZCFilterValue) item).getDisplayValue());
        // The check state is set on every bind because a recycled row may still carry the state of
        // another value.
        row.setChecked(checkedItems.contains(item));
        return row;
    }
}
