// Stand-in for MPAndroidChart (fork): collects the legend's labels and colours, sizes and draws it.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Form size and spacing are fixed at 8 dp and 6 dp and entries never wrap, whereas MPAndroidChart
 * reads form size, text size and entry spacing from the Legend and can wrap lines.
 */
public class LegendRenderer {
    protected final ViewPortHandler mViewPortHandler;
    protected final Legend mLegend;
    protected final Paint mLegendLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFormPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> labels = new ArrayList<>();
    private final List<Integer> colors = new ArrayList<>();

    public LegendRenderer(ViewPortHandler viewPortHandler, Legend legend) {
        mViewPortHandler = viewPortHandler;
        mLegend = legend;
        mLegendLabelPaint.setTextSize(Utils.convertDpToPixel(11f));
        mLegendLabelPaint.setColor(Color.DKGRAY);
    }

    public Paint getLabelPaint() {
        return mLegendLabelPaint;
    }

    public void computeLegend(ChartData<?> data) {
        labels.clear();
        colors.clear();
        for (IDataSet<?> set : data.getDataSets()) {
            if (set instanceof IPieDataSet) {
                for (int i = 0; i < set.getEntryCount(); i++) {
                    add(((PieEntry) set.getEntryForIndex(i)).getLabel(), set.getColor(i));
                }
            } else if (set instanceof BarDataSet && ((BarDataSet) set).getLegendData() != null) {
                for (LegendData item : ((BarDataSet) set).getLegendData()) {
                    add(item.getLabel(), item.getColor());
                }
            } else {
                add(set.getLabel(), set.getColor());
            }
        }
        float form = Utils.convertDpToPixel(8f);
        float space = Utils.convertDpToPixel(6f);
        float lineHeight = Utils.getLineHeight(mLegendLabelPaint);
        float width = 0f;
        for (String label : labels) {
            float itemWidth = form + space + mLegendLabelPaint.measureText(label);
            width = mLegend.getOrientation() == Legend.LegendOrientation.VERTICAL ? Math.max(width, itemWidth) : width + itemWidth + space;
        }
        int[] padding = mLegend.getPadding();
        mLegend.mNeededWidth = width + padding[0] + padding[2];
        mLegend.mNeededHeight = (mLegend.getOrientation() == Legend.LegendOrientation.VERTICAL ? lineHeight * labels.size() : lineHeight) + padding[1] + padding[3];
    }

    private void add(String label, int color) {
        if (label != null && !label.isEmpty()) {
            labels.add(label);
            colors.add(color);
        }
    }

    public void renderLegend(Canvas c) {
        if (!mLegend.isEnabled() || labels.isEmpty()) {
            return;
        }
        int[] padding = mLegend.getPadding();
        float chartWidth = mViewPortHandler.getChartWidth();
        float chartHeight = mViewPortHandler.getChartHeight();
        float x;
        float y;
        switch (mLegend.getHorizontalAlignment()) {
            case LEFT:
                x = padding[0];
                break;
            case RIGHT:
                x = chartWidth - mLegend.mNeededWidth + padding[0];
                break;
            default:
                x = (chartWidth - mLegend.mNeededWidth) / 2f + padding[0];
        }
        switch (mLegend.getVerticalAlignment()) {
            case TOP:
                y = padding[1];
                break;
            case BOTTOM:
                y = chartHeight - mLegend.mNeededHeight + padding[1];
                break;
            default:
                y = (chartHeight - mLegend.mNeededHeight) / 2f + padding[1];
        }
        y -= mLegend.getLegendScrollY();
        float form = Utils.convertDpToPixel(8f);
        float space = Utils.convertDpToPixel(6f);
        float lineHeight = Utils.getLineHeight(mLegendLabelPaint);
        for (int i = 0; i < labels.size(); i++) {
            mFormPaint.setColor(colors.get(i));
            // Each form is always drawn as a filled square, whatever form shape the Legend is set
            // to, unlike MPAndroidChart, which draws the shape chosen on the Legend.
            c.drawRect(x, y + (lineHeight - form) / 2f, x + form, y + (lineHeight + form) / 2f, mFormPaint);
            c.drawText(labels.get(i), x + form + space, y - mLegendLabelPaint.ascent(), mLegendLabelPaint);
            if (mLegend.getOrientation() == Legend.LegendOrientation.VERTICAL) {
                y += lineHeight;
            } else {
                x += form + 2 * space + mLegendLabelPaint.measureText(labels.get(i));
            }
        }
    }
}
