/*
 * Gives report fragments a coroutine scope on the main thread, cancelled in onDestroy so that work
 * launched in it stops.
 */
package com.zoho.creator.report.base

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel

abstract class ReportBaseFragment: InlineViewFragment() {

    protected val mainThreadCoroutineScope = CoroutineScope(Dispatchers.Main)

    override fun onDestroy() {
        super.onDestroy()
        mainThreadCoroutineScope.cancel()
    }
}
