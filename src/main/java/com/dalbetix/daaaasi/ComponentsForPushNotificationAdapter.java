/*
 * Multiple-choice list of components for push notifications. Each row's checked state starts from
 * the component's notification flag, changes when the row is toggled, and is read back as the list
 * of checked components. The states are kept in a boolean array by position, separate from the
 * components themselves.
 */
package com.dalbetix.daaaasi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.zoho.creator.framework.model.components.ZCComponent;

import java.util.ArrayList;
import java.util.List;

public class ComponentsForPushNotificationAdapter extends ArrayAdapter<ZCComponent> {

    /**
     * One entry per component by list position, sized once in the constructor.
     */
    private final boolean[] checkedStates;

    public ComponentsForPushNotificationAdapter(Context context, List<ZCComponent> components) {
        super(context, android.R.layout.simple_list_item_multiple_choice, components);
        checkedStates = new boolean[components.size()];
        for (int i = 0; i < components.size(); i++) {
            checkedStates[i] = components.get(i).isNotificationEnabled();
        }
    }

    /**
     * Changes only this local state; the components' own notification flags are not touched.
     */
    public void toggleChecked(int position) {
        checkedStates[position] = !checkedStates[position];
        notifyDataSetChanged();
    }

    /**
     * Returns components in list order; for example, states true, false, true give the first and
     * third components.
     */
    public List<ZCComponent> getCheckedItems() {
        List<ZCComponent> checkedItems = new ArrayList<>();
        for (int i = 0; i < checkedStates.length; i++) {
            if (checkedStates[i]) {
                checkedItems.add(getItem(i));
            }
        }
        return checkedItems;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
        }
        CheckedTextView checkedTextView = (CheckedTextView) convertView;
        checkedTextView.setText(getItem(position).getComponentName());
        checkedTextView.setChecked(checkedStates[position]);
        return convertView;
    }
}
