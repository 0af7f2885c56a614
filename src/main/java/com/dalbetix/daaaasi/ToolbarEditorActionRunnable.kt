/*
 * Clears the dashboard fragment's focus, reaching the fragment through the listener that posted
 * it.
 */
package com.dalbetix.daaaasi

internal class ToolbarEditorActionRunnable(private val listener: ToolbarEditorActionListener) : Runnable {

    override fun run() {
        listener.fragment.clearFocus()
    }
}
