/*
 * Posted runnable that clears focus on the fragment held by the search-close listener.
 */
package com.dalbetix.daaaasi

internal class SearchCloseClearFocusRunnable(private val owner: SearchCloseClickListener) : Runnable {
    override fun run() {
        owner.fragment.clearFocus()
    }
}
