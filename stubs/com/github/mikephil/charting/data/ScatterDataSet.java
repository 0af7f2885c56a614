// Stand-in for MPAndroidChart (fork): scatter points with their shape and size.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;

import java.util.List;

public class ScatterDataSet extends DataSet<Entry> implements IScatterDataSet {
    private ScatterChart.ScatterShape shape = ScatterChart.ScatterShape.SQUARE;
    private float scatterShapeSize = 15f;

    public ScatterDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    /**
     * Only records the shape here; MPAndroidChart also picks the renderer that draws it.
     */
    public void setScatterShape(ScatterChart.ScatterShape shape) {
        this.shape = shape;
    }

    public float getScatterShapeSize() {
        return scatterShapeSize;
    }

    public void setScatterShapeSize(float size) {
        scatterShapeSize = size;
    }
}
