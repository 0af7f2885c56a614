/*
 * Feeds a pinned-header sectioned list with notifications split into two sections. Section 0 holds
 * unread items, drawn in bold under an unread header, and section 1 holds read items under an
 * earlier header. Item lookup, counting and binding all go through getSection to reach the backing
 * list, and the row contents are bound by AdapterForNotificationsList.bindNotification.
 */
package com.dalbetix.daaaasi;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zoho.creator.framework.model.components.ZCNotification;

import java.util.List;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

public class NewAdapterForNotificationList extends SectionedBaseAdapter {

    private final Context context;
    private final List<ZCNotification> unreadNotifications;
    private final List<ZCNotification> readNotifications;

    public NewAdapterForNotificationList(Context context, List<ZCNotification> unreadNotifications, List<ZCNotification> readNotifications) {
        this.context = context;
        this.unreadNotifications = unreadNotifications;
        this.readNotifications = readNotifications;
    }

    /**
     * Any index other than 0 selects the read list, and the section count allows 1 as the only
     * other value.
     */
    private List<ZCNotification> getSection(int section) {
        return section == 0 ? unreadNotifications : readNotifications;
    }

    @Override
    public ZCNotification getItem(int section, int position) {
        return getSection(section).get(position);
    }

    @Override
    public long getItemId(int section, int position) {
        // The id is only the position within its section, so ids repeat across the two sections.
        return position;
    }

    @Override
    public int getSectionCount() {
        // Only the read section is dropped when empty, and the unread section is always counted.
        // Example: 0 unread and 2 read still gives 2 sections, with an empty first section.
        return readNotifications.isEmpty() ? 1 : 2;
    }

    @Override
    public int getCountForSection(int section) {
        return getSection(section).size();
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        AdapterForNotificationsList.bindNotification(convertView, getItem(section, position));
        ((TextView) convertView.findViewById(android.R.id.text1)).setTypeface(section == 0 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        return convertView;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(section == 0 ? R.string.notificationlist_label_unread : R.string.notificationlist_label_earlier);
        return convertView;
    }
}
