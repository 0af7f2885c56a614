/*
 * Renders a list of SearchedAddress items as rows, each showing the display address and, depending
 * on a constructor flag, a recent-search icon; the row's radio button is always hidden. The
 * constructor hands the same list to ArrayAdapter as its backing list and keeps it as
 * searchedAddressList. As a result, updateSearchedAddressList replaces the adapter's contents in
 * place and then notifies the attached view.
 */
package com.zoho.creator.report.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.SearchedAddress;

import java.util.List;

public class AdapterForMapViewRecentSearches extends ArrayAdapter<SearchedAddress> {
    private LayoutInflater layoutInflater;
    private boolean isShowRecentSearchIcon = false;
    private List<SearchedAddress> searchedAddressList;

    public AdapterForMapViewRecentSearches(Context context, List<SearchedAddress> searchedAddresses, boolean isShowRecentSearchIcon){
        // Resource id 0 is never used, because getView inflates its own layout.
        super(context, 0,searchedAddresses);
        this.searchedAddressList = searchedAddresses;
        this.isShowRecentSearchIcon = isShowRecentSearchIcon;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, and a row is inflated only when there is none to reuse.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_item_map_search_list_item, null);
        }
        TextView listItemDisplayName = (ProximaNovaTextView) convertView.findViewById(R.id.choiceNameMultiSelect);
        // A null entry leaves the text view untouched.
        if (listItemDisplayName != null && searchedAddressList.get(position) != null) {
            listItemDisplayName.setText(searchedAddressList.get(position).getDisplayAddress());
        }

        TextView recentSearchSymbol = (ProximaNovaTextView) convertView.findViewById(R.id.recent_search_icon);
        // The flag is fixed at construction and applies to every row.
        if (isShowRecentSearchIcon) {
            recentSearchSymbol.setVisibility(View.VISIBLE);
        } else {
            recentSearchSymbol.setVisibility(View.GONE);
        }

        RadioButton mapMarkerPinCheckBox = convertView.findViewById(R.id.tickImgchoiceNameMultiSelect);
        mapMarkerPinCheckBox.setVisibility(View.GONE);
        return convertView;
    }

    /**
     * The argument must be a different list object from the one held, because clear() would empty
     * it before addAll copies anything. The held list must also support clear and addAll.
     */
    public void updateSearchedAddressList(List<SearchedAddress> searchedAddresses ) {
        this.searchedAddressList.clear();
        this.searchedAddressList.addAll(searchedAddresses);
        notifyDataSetChanged();
    }
}
