/*
 * Handles the keyboard's search action on the search field: it posts a focus-clearing runnable and
 * reports the event as handled. Every other action returns false, so default handling proceeds.
 */
package com.dalbetix.daaaasi

import android.os.Handler
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

internal class SearchEditorActionListener(val fragment: DashboardOptionsFragment) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        var handled = false
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            val handler = Handler()
            handler.post(
                    SearchEditorActionClearFocusRunnable(this))

            handled = true
        }
        return handled
    }
}
