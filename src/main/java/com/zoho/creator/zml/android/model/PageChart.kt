/*
 * Models a chart page element whose chart type code alone drives the stacked, horizontal and
 * percent flags. Each percent type is also stacked, and of the horizontal types only 604 is not
 * stacked.
 */
package com.zoho.creator.zml.android.model

class PageChart : PageElement(6) {
    var chartType = 600
    var xAxisTitle : String= ""
    var yAxisTitle : String= ""
    var legendPosition : String = ""
    var dataSets : MutableList<ChartDataSet>? = null
    var columnDataList : MutableList<ChartColumnData>? = null
    var dataColors = mutableListOf<Int>()
    var dataColumnGroupCount : Int = 1
    var seriesList : MutableList<ChartSeries> = mutableListOf()


    val isStackedChart : Boolean
        get() = (chartType == 602 || chartType == 603 || chartType == 605
                || chartType == 606  || chartType == 610|| chartType == 612)

    val isHorizontalChart :  Boolean
        get() = (chartType == 604 || chartType == 605 || chartType == 606)

    private var stackedGroupCount : Int = 1
    /**
     * Starts at 1 and can be set only inside this class.
     */
    var maxStackValuesSize: Int = 1
        private set

    val isPercentChart : Boolean
        get() = (chartType == 603 || chartType == 606)

    /**
     * Clamps to at least 1, so 0 or a negative count is stored as 1.
     */
    fun setStackedGroupCount(count : Int) {
        stackedGroupCount =  Math.max(1,count)
    }

    fun getStackedGroupCount() : Int {
        return stackedGroupCount
    }

    companion object
}
