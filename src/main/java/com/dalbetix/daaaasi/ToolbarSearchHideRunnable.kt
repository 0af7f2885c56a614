/*
 * Posted by ToolbarSearchClickListener; clears focus and hides the search layout with GONE so it
 * takes no space in the toolbar.
 */
package com.dalbetix.daaaasi

import android.view.View

internal class ToolbarSearchHideRunnable(private val clickListener: ToolbarSearchClickListener) : Runnable {

    override fun run() {
        clickListener.fragment.clearFocus()
        clickListener.fragment.searchLayoutInToolbar!!.visibility = View.GONE
    }
}
