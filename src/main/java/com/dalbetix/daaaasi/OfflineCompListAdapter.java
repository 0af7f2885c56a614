/*
 * Flattens a map of app link names to offline components into one list. Each app contributes a
 * bold header string followed by its components in normal type. While building the rows it records
 * which list position holds which component, and hands that map to a DashboardOptionsFragment in
 * the activity's parentContainer if one is there. Header order follows the HashMap's key iteration
 * order, which is not sorted.
 */
package com.dalbetix.daaaasi;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.zoho.creator.framework.model.components.ZCComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OfflineCompListAdapter extends BaseAdapter {

    private final AppCompatActivity activity;
    /**
     * This is a mixed row list: String entries are headers and ZCComponent entries are items, and
     * getView tells them apart by type.
     */
    private final List<Object> rows = new ArrayList<>();

    public OfflineCompListAdapter(HashMap<String, List<ZCComponent>> componentsHashMap, AppCompatActivity activity, boolean isNetworkAvailable) {
        this.activity = activity;
        HashMap<Integer, ZCComponent> positionHashMap = new HashMap<>();
        for (String appLinkName : componentsHashMap.keySet()) {
            List<ZCComponent> components = componentsHashMap.get(appLinkName);
            // Header text prefers the first component's app display name. When the list is empty
            // or that name is null, it falls back to the link name with everything up to the last
            // '_split_' removed, so 'owner_split_app' becomes 'app'.
            rows.add(components.isEmpty() || components.get(0).getAppDisplayName() == null ? appLinkName.replaceAll(".*_split_", "") : components.get(0).getAppDisplayName());
            for (ZCComponent component : components) {
                // The key is read before the add, so it is the index the component is about to
                // take and header rows never enter the map. Example: a header at 0 puts its two
                // components at keys 1 and 2.
                positionHashMap.put(rows.size(), component);
                rows.add(component);
            }
        }
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.parentContainer);
        if (fragment instanceof DashboardOptionsFragment) {
            ((DashboardOptionsFragment) fragment).setPositionHashMap(positionHashMap);
        }
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        TextView textView = convertView.findViewById(android.R.id.text1);
        Object row = rows.get(position);
        if (row instanceof ZCComponent) {
            textView.setTypeface(Typeface.DEFAULT);
            textView.setText(((ZCComponent) row).getComponentName());
        } else {
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            textView.setText((String) row);
        }
        return convertView;
    }
}
