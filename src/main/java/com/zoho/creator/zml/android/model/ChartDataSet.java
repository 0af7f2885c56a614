package com.zoho.creator.zml.android.model;

import java.util.List;

/**
 * One stack group of a stacked chart: its columns, one colour per stacked value, its series in
 * first-match order and the largest count of values in a column.
 */
public class ChartDataSet {

    private final List<ChartColumnData> columnData;
    private final List<Integer> colors;
    private final List<ChartSeries> chartSeries;
    private final int valueCount;
    private int maxStackValuesSize = 1;

    public ChartDataSet(List<ChartColumnData> columnData, List<Integer> colors, List<ChartSeries> chartSeries, int valueCount) {
        this.columnData = columnData;
        this.colors = colors;
        this.chartSeries = chartSeries;
        this.valueCount = valueCount;
    }

    public List<ChartColumnData> getColumnData() {
        return columnData;
    }

    public List<Integer> getColors() {
        return colors;
    }

    public List<ChartSeries> getChartSeries() {
        return chartSeries;
    }

    public int getMaxStackValuesSize() {
        return maxStackValuesSize;
    }

    public void setStackValuesSize(int stackValuesSize) {
        this.maxStackValuesSize = Math.max(1, stackValuesSize);
    }
}
