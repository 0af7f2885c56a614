/*
 * Supplies address suggestions to an autocomplete text view. Its Filter looks up addresses by
 * geocoder on the filter's background thread and publishes them on the UI thread into
 * searchedAddresses. That list, not the ArrayAdapter's own storage, backs getCount, getItem and
 * getView.
 */
package com.zoho.creator.uibase;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AddressAutoCompleteAdapter extends ArrayAdapter<SearchedAddress> {

    private final int maxResults;
    private final boolean isShowRecentSearchIcon;
    private final EditText locationEditText;
    /**
     * The current suggestions; each publish replaces the whole list rather than adding to it.
     */
    private final List<SearchedAddress> searchedAddresses = new ArrayList<>();

    public AddressAutoCompleteAdapter(Context context, int maxResults, boolean isShowRecentSearchIcon, EditText locationEditText) {
        super(context, android.R.layout.simple_list_item_1);
        this.maxResults = maxResults;
        this.isShowRecentSearchIcon = isShowRecentSearchIcon;
        this.locationEditText = locationEditText;
    }

    @Override
    public int getCount() {
        return searchedAddresses.size();
    }

    @Override
    public SearchedAddress getItem(int position) {
        return searchedAddresses.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        TextView textView = convertView.findViewById(android.R.id.text1);
        textView.setText(getItem(position).getDisplayAddress());
        // A zero resource id clears the start drawable, so the recent-history icon shows only when
        // the flag is set.
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(isShowRecentSearchIcon ? android.R.drawable.ic_menu_recent_history : 0, 0, 0, 0);
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // Empty or null input and a null geocoder result both leave count at 0 and values
                // null.
                if (constraint != null && constraint.length() > 0) {
                    List<SearchedAddress> addresses = ZCBaseUtil.getSearchedAddressFromGeocoder(getContext(), constraint.toString(), maxResults);
                    if (addresses != null) {
                        filterResults.values = addresses;
                        filterResults.count = addresses.size();
                    }
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                searchedAddresses.clear();
                // The list is cleared first either way. Results are dropped if the field was
                // emptied while the lookup ran, so stale suggestions don't appear under an empty
                // field.
                if (results != null && results.count > 0 && locationEditText.getText().length() > 0) {
                    searchedAddresses.addAll((List<SearchedAddress>) results.values);
                }
                notifyDataSetChanged();
            }
        };
    }
}
