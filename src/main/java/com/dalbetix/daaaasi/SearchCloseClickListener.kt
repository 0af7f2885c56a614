/*
 * Closes toolbar search: it clears the query and the field, hides the search layout, clears focus
 * now and again on a later main-loop pass, then flags the options menu to show and rebuilds it.
 */
package com.dalbetix.daaaasi

import android.os.Handler
import android.view.View
import android.widget.EditText

internal class SearchCloseClickListener(val fragment: DashboardOptionsFragment,
                                       val searchEditText: EditText) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.searchedString = ""
        searchEditText.setText("")
        fragment.clearFocus()
        fragment.searchLayoutInToolbar!!.visibility = View.GONE
        val handler = Handler()
        handler.post(SearchCloseClearFocusRunnable(this))

        fragment.isMenuShouldShown = true
        fragment.mActivity.invalidateOptionsMenu()
    }
}
