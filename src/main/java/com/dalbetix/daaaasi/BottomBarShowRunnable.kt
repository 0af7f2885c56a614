/*
 * Runnable that shows the given bottom bar layout when it runs, and does nothing if the layout is
 * null.
 */
package com.dalbetix.daaaasi

import android.view.View
import android.widget.LinearLayout

internal class BottomBarShowRunnable(private val bottomBarLayout: LinearLayout?) : Runnable {

    override fun run() {
        bottomBarLayout?.visibility = View.VISIBLE
    }
}
