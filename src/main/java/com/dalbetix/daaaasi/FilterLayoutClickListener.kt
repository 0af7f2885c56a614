/*
 * Opens the filter popup anchored at the clicked layout, listing the view model's filters along
 * with the current filter id, and routes item clicks to FilterItemClickListener.
 */
package com.dalbetix.daaaasi

import android.view.View
import android.widget.ListView
import android.widget.RelativeLayout

internal class FilterLayoutClickListener(val fragment: CreatorDashboardFragment) : View.OnClickListener {

    override fun onClick(view: View?) {
        // The clicked view must be a RelativeLayout, or this cast throws.
        val windowAnchorLayout = view as RelativeLayout
        val popupWindow = fragment.getPopUpWindowForFilters(windowAnchorLayout, fragment.viewModel.zcApplicationFilters.value!!, fragment.viewModel.currentAppsFilterId)
        val listView = popupWindow.contentView.findViewById<View>(R.id.spinnerlistView) as ListView
        listView.onItemClickListener = FilterItemClickListener(this, popupWindow)
    }
}
