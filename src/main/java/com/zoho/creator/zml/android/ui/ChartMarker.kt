package com.zoho.creator.zml.android.ui

import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.components.TooltipMarker
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import java.text.DecimalFormat

/**
 * Tooltip for a tapped chart value: the x label on the first line and each series with its value
 * on the second.
 */
class ChartMarker(chart: Chart<*>) : TooltipMarker(chart) {

    private val valueFormat = DecimalFormat("#,##0.##")

    override fun refreshContent(e: Entry?, highlight: Highlight?) {
        if (e != null) {
            val labels = e.yLabels ?: emptyArray()
            val values = e.yLabelValues ?: FloatArray(0)
            val valueText = labels.indices.joinToString(", ") { i ->
                val label = labels[i]
                (if (label.isNullOrEmpty()) "" else "$label: ") + valueFormat.format(values.getOrElse(i) { 0f })
            }
            setValues(e.xLabel ?: "", valueText)
        }
        super.refreshContent(e, highlight)
    }
}
