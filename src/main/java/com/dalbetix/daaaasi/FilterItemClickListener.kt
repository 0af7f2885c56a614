/*
 * Applies the filter picked in the popup list: marks it selected, puts its title in the toolbar,
 * sets it on the view model and closes the popup.
 */
package com.dalbetix.daaaasi

import android.view.View
import android.widget.AdapterView
import android.widget.PopupWindow

internal class FilterItemClickListener(private val listener: FilterLayoutClickListener, private val popupWindow: PopupWindow) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {

        // Position indexes the same filters list the popup was built from, and that list must
        // already be loaded.
        val filterId = listener.fragment.viewModel.zcApplicationFilters.value!![position]

        val adapter = parent.adapter
        if(adapter is CreatorDashboardFragment.ApplicationFilterPopupArrayAdapter) adapter.setSelectedPosition(position)

        val title = listener.fragment.getTextToShownOnToolbarForFilter(filterId)
        listener.fragment.actionBarTitleTextView!!.text = title

        listener.fragment.viewModel.setFilter(filterId)
        popupWindow.dismiss()
    }
}
