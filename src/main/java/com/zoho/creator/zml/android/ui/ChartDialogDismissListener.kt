/*
 * Puts a chart back in its inline place when its enlarged dialog closes. It resets the legend
 * scroll and turns off tap highlighting. It clears the highlight, restores the minimum height and,
 * for bar and line charts, turns off drag highlighting. It then moves the chart view from the
 * dialog layout back into its container, reversing the single-tap handler in
 * ChartDialogGestureListener.
 */
package com.zoho.creator.zml.android.ui

import android.content.DialogInterface

import com.github.mikephil.charting.charts.BarLineChartBase
import com.github.mikephil.charting.charts.Chart
import com.zoho.creator.zml.android.util.CustomLinearLayout
import com.zoho.creator.zml.android.util.CustomRelativeLayout

class ChartDialogDismissListener(private val chartView: Chart<*>,
                                 private val finalMinHeight: Int,
                                 private val dialogLayout: CustomRelativeLayout,
                                 private val chartContainer: CustomLinearLayout):DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface?) {
        chartView.legend.setLegendScrollY(0f)
        chartView.isHighlightPerTapEnabled = false
        // A data set index of -1 clears the current highlight.
        chartView.highlightValue(0f,-1)
        chartView.minimumHeight = finalMinHeight
        if(chartView is BarLineChartBase<*>){
            val isHighLightPerDrag = false
            (chartView as BarLineChartBase<*>).isHighlightPerDragEnabled = isHighLightPerDrag
        }
        // The dialog layout is emptied first so the chart has no parent when it is added back,
        // since addView rejects a view that still has one.
        dialogLayout.removeAllViews()
        chartContainer.addView(chartView)
    }
}
