/*
 * Handles the toolbar search field's IME search action by posting a focus clear to run later;
 * other actions return false and are not consumed.
 */
package com.dalbetix.daaaasi

import android.os.Handler
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

internal class ToolbarEditorActionListener(val fragment: CreatorDashboardFragment) : TextView.OnEditorActionListener {

    override fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        return if(actionId == EditorInfo.IME_ACTION_SEARCH) {
            // Handler() binds to this thread's looper, so focus is cleared only after this
            // callback returns.
            Handler().post(ToolbarEditorActionRunnable(this))
            true
        }
        else false
    }
}
