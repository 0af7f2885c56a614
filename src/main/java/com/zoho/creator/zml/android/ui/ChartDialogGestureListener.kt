/*
 * Opens a chart in a dialog when it is tapped once while the dialog is hidden. It shows the dialog
 * and moves the chart view from its current parent into the dialog layout. It then paints the
 * layout with the chart's background color, enables tap highlighting and resets the scroll of a
 * vertical legend. It returns true for a handled tap; a tap while the dialog is already showing
 * returns false and leaves the chart alone.
 */
package com.zoho.creator.zml.android.ui

import android.view.MotionEvent
import android.view.ViewGroup

import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.listener.OnChartGestureListenerImpl
import com.zoho.creator.zml.android.model.PageChart
import com.zoho.creator.zml.android.util.CustomDialog
import com.zoho.creator.zml.android.util.CustomRelativeLayout

class ChartDialogGestureListener(private val dialog: CustomDialog,
                                 private val chartView: Chart<*>,
                                 private val dialogLayout: CustomRelativeLayout,
                                 private val zcPageChart: PageChart):OnChartGestureListenerImpl() {
    override fun onChartSingleTapped(me: MotionEvent): Boolean {
        if(dialog.isShowing.not()){
            dialog.show()
            // The chart must be detached from its inline parent first, because addView rejects a
            // view that already has a parent.
            if(chartView.parent is ViewGroup){
                (chartView.parent as ViewGroup).removeView(chartView)
            }
            dialogLayout.addView(chartView)
            dialogLayout.setBackgroundColor(zcPageChart.bgColor)
            chartView.isHighlightPerTapEnabled = true
            if(chartView.legend.orientation == Legend.LegendOrientation.VERTICAL){
                chartView.legend.setLegendScrollY(0f)
            }
            return true
        }
        return false
    }
}
