/*
 * Holds one x-axis column of chart data: its values, optional per-value series, and a lazily
 * cached percentage breakdown of those values. Series names are looked up by index, and an empty
 * string stands in for any missing series.
 */
package com.zoho.creator.zml.android.model

class ChartColumnData (var xValue: String, val values: FloatArray?, private val dataSeries: Array<ChartSeries?>?) {

    fun getxValue(): String {
        return xValue
    }

    /**
     * Returns an array the same size as dataSeries with null entries as empty strings, or an empty
     * array when dataSeries is null.
     */
    fun getStackedSeriesNames(): Array<String> {
        return dataSeries?.run { Array<String>(size) { "" }.apply {
                dataSeries.indices.forEach {
                    set(it, dataSeries[it]?.seriesName ?: "")
                }
            }
        } ?: emptyArray()

    }

    private var valuesInPercent: FloatArray? = null

    /**
     * Recomputes only when values exist and the cache is missing or differently sized; values [1,
     * 3] give factor 25 and [25, 75]. Null values yield an empty array.
     */
    fun getValuesInPercent(): FloatArray {
        if (values != null && (valuesInPercent == null || valuesInPercent!!.size != values.size)) {
            valuesInPercent = FloatArray(values.size);
            val factor = 100 / values.sum()
            (values.indices).forEach {
                val value = values[it]*factor
                valuesInPercent!![it] = value
            }
        }
        if(valuesInPercent == null){
            valuesInPercent= floatArrayOf()
        }
        return valuesInPercent!!
    }

    fun getSeriesNameForValue(i: Int) : String {
        return dataSeries?.getOrNull(i)?.seriesName ?: ""
    }
}
