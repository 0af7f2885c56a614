/*
 * Lists share targets, where each item is a map whose first key is the app name and whose value
 * under that key is its icon. getView reuses convertView when it can, then binds that name and
 * drawable. The item count comes from the list held here, because the superclass is created
 * without any items.
 */
package com.zoho.creator.report.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ShareActionAppListAdapter extends ArrayAdapter<List<HashMap<String,Drawable>>> {

    Context context;
    List<HashMap<String,Drawable>> appList;

    public ShareActionAppListAdapter(Context context, List<HashMap<String,Drawable>> appList) {
        super(context, 0);
        this.context = context;
        this.appList = appList;
    }

    /**
     * Overridden because the superclass holds no items, so its own count would be zero.
     */
    public int getCount()
    {
        return appList.size();
    }

    public View getView(final int position, View convertView, ViewGroup parent)
    {

        View view = convertView;
        if (view == null)
        {
            LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.list_item_share_window, null, false);
        }
        ImageView appIcon = (ImageView) view.findViewById(R.id.list_item_share_app_icon);
        TextView appName = (TextView) view.findViewById(R.id.list_item_share_app_name);

        HashMap<String, Drawable> app = appList.get(position);
        Iterator<String> iterator = appList.get(position).keySet().iterator();
        // Only the first key of each map is shown. An empty map leaves a reused view showing its
        // previous app.
        if (iterator.hasNext()) {
            String name = iterator.next();
            appIcon.setImageDrawable(app.get(name));
            appName.setText(name);

        }
        return view;
    }

}
