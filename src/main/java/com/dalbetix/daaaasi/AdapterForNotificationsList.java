/*
 * Shows notifications in the platform's two-line list item, with the message on the first line and
 * the timestamp on the second, and reuses recycled row views.
 */
package com.dalbetix.daaaasi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zoho.creator.framework.model.components.ZCNotification;

import java.util.List;

public class AdapterForNotificationsList extends ArrayAdapter<ZCNotification> {

    public AdapterForNotificationsList(Context context, List<ZCNotification> notifications) {
        super(context, android.R.layout.simple_list_item_2, notifications);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        bindNotification(convertView, getItem(position));
        return convertView;
    }

    /**
     * Static, so it needs no adapter instance. The view must contain both text1 and text2, or
     * findViewById returns null and setText fails.
     */
    static void bindNotification(View view, ZCNotification notification) {
        ((TextView) view.findViewById(android.R.id.text1)).setText(notification.getNotificationMessage());
        ((TextView) view.findViewById(android.R.id.text2)).setText(notification.getTimeStamp());
    }
}
