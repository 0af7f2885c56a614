/*
 * Shows component names in one-line list rows. setBottomBarWithPopup can force each name onto a
 * single line.
 */
package com.dalbetix.daaaasi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zoho.creator.framework.model.components.ZCComponent;

import java.util.List;

public class ComponentsListAdapter extends ArrayAdapter<ZCComponent> {

    /**
     * Read on every bind, so a change shows on rows drawn after the next refresh; the setter does
     * not call notifyDataSetChanged itself.
     */
    private boolean isBottomBarWithPopup = false;

    public ComponentsListAdapter(Context context, List<ZCComponent> components) {
        super(context, android.R.layout.simple_list_item_1, components);
    }

    public void setBottomBarWithPopup(boolean isBottomBarWithPopup) {
        this.isBottomBarWithPopup = isBottomBarWithPopup;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        TextView textView = convertView.findViewById(android.R.id.text1);
        textView.setText(getItem(position).getComponentName());
        // Applied on every bind, whether true or false, so a recycled row never keeps the other
        // mode's setting.
        textView.setSingleLine(isBottomBarWithPopup);
        return convertView;
    }
}
