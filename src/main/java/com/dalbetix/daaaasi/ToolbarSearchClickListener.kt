/*
 * Closes toolbar search: empties the query, posts the hide step, and rebuilds the options menu so
 * its items show again.
 */
package com.dalbetix.daaaasi

import android.os.Handler
import android.view.View

internal class ToolbarSearchClickListener(val fragment: CreatorDashboardFragment) : View.OnClickListener {

    override fun onClick(view: View) {
        fragment.searchEditText!!.setText("")
        Handler().post(ToolbarSearchHideRunnable(this))
        fragment.isMenuShouldShown = true
        fragment.mActivity!!.invalidateOptionsMenu()
    }
}
