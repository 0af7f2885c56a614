package com.zoho.creator.zml.android.ui

import android.view.View
import android.view.ViewTreeObserver

/**
 * Once the chart dialog is laid out, stretches the chart to its container's height, then stops listening.
 */
class ChartDialogLayoutListener(private val container: View, private val chart: View) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        container.viewTreeObserver.removeOnGlobalLayoutListener(this)
        if (chart.parent === container && container.height > 0) {
            chart.minimumHeight = container.height
            chart.requestLayout()
        }
    }
}
