/*
 * Runnable posted on the keyboard search action that clears the fragment's focus.
 */
package com.dalbetix.daaaasi

internal class SearchEditorActionClearFocusRunnable(private val owner: SearchEditorActionListener) : Runnable {
    override fun run() {
        owner.fragment.clearFocus()

    }
}
