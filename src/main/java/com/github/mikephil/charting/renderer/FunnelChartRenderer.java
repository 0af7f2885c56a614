/*
 * Draws one data set as a vertical funnel with a 3D look. It stacks segments from the last entry
 * at the bottom to the first at the top. Each segment's height is the chart's per-entry fraction
 * of the available height. Segments stay a straight cylinder until the stack reaches a third of
 * the height, then widen as trapezoids. Ellipse arcs for each rim give the depth. Optional leader
 * lines and values go on the side away from the legend, and the final top rim is stored in
 * funnelRect for the chart to read. The highlight used is whatever setHighlights last stored, not
 * the array passed to drawHighlighted.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.FunnelChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.BaseEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class FunnelChartRenderer extends DataRenderer {

    private FunnelChart mChart;
    private static final int HIGHLIGHT_LAYER_COLOR = Color.parseColor("#30000000");//高亮色块颜色
    private static final int DATA_LINE_COLOR = Color.parseColor("#cdcdcd");//画割线颜色
    private Path mPathBuffer = new Path();
    private RectF tempRect = new RectF();
    /**
     * Funnel bounds in pixels: bottom is the funnel's base line, and left, right and top come from
     * the top rim ellipse.
     */
    private RectF funnelRect = new RectF();
    /**
     * Given in dp and converted to pixels in the constructor.
     */
    private float minOffset = 10;
    private Highlight[] mIndicesToHighlight;

    public FunnelChartRenderer(FunnelChart chart, ChartAnimator animator,ViewPortHandler viewPortHandler) {
        super(animator,viewPortHandler);
        mChart = chart;
        mValuePaint.setTextAlign(Paint.Align.LEFT);
        minOffset = Utils.convertDpToPixel(minOffset);
    }

    @Override
    public void initBuffers() {
    }

    @Override
    public void drawData(Canvas c) {
        int width = (int) mViewPortHandler.getChartWidth();
        int height = (int) mViewPortHandler.getChartHeight();

        // Skips hidden and empty sets.
        for (IDataSet set : mChart.getData().getDataSets()) {
            if (set.isVisible() && set.getEntryCount() > 0)
                drawDataSet(c, set);
        }
    }

    private void drawDataSet(Canvas c, IDataSet dataSet) {

        int entryCount = dataSet.getEntryCount();
        float phaseY = mAnimator.getPhaseY();

        if (entryCount < 1) return;

        MPPointF center = mViewPortHandler.getContentCenter();
        RectF rect = mViewPortHandler.getContentRect();
        int he = (int) (rect.bottom - rect.top);
        int w = (int) (rect.right - rect.left);
        // A quarter of the content width is set aside for the legend, and the funnel height is
        // capped so it fits.
        int bottom_h = (int) (w * 0.25);//预留四分之一宽度给legend用
        he = Math.min(he, w - bottom_h);
        // Up to this stacked height the shape is a cylinder; above it, the segments widen.
        int high = he/3;//柱体部分的最大高度，超过后画梯形
        int width = Math.min(he, he) / 4;//最开始的柱子宽度是固定的，不受数据影响
        // Bottom of a he-tall block centred vertically in the content area.
        int startY = (int) (rect.bottom - (rect.bottom - rect.top - he) / 2);
        int startLeft = (int) (center.x - width / 2);
        mValuePaint.setTextSize(Utils.convertDpToPixel(9));
        mValuePaint.setColor(Color.rgb(63, 63, 63));
        mValuePaint.setTextAlign(Paint.Align.LEFT);

        int drawTextLeft;
        if (mChart.getLegend().getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT) {//legendy右对齐时在左边
            mValuePaint.setTextAlign(Paint.Align.RIGHT);
            // With a right-aligned legend, the funnel sits near the right edge and the labels are
            // right-aligned to its left; a left-aligned legend mirrors this.
            startLeft = (int) (rect.right - he / 2 - minOffset);
            drawTextLeft = (int) (rect.right - he - minOffset);
        } else if (mChart.getLegend().getHorizontalAlignment() == Legend.LegendHorizontalAlignment.LEFT) {//legendy左对齐时在右边
            startLeft = (int) (rect.left + he / 2 - minOffset);
            drawTextLeft = (int) (rect.left + he + minOffset);
        } else {
            drawTextLeft = (int) (center.x + he / 2 + minOffset);
        }

        float[] angles = mChart.getPercentHeightOfData();

        funnelRect.bottom = startY;
        // Rim ellipses are half as tall as sin(7°) times their width, so the rims look tilted. rr
        // is the current rim's half-height.
        double sin7 = Math.sin(0.12217304763960307);//7度
        float rr = (float) (sin7 * width / 2);
        // Stacking height, less allowances for the bottom and top rims, so the whole funnel stays
        // inside he.
        int bottom = (int) (he - rr - (float) (sin7 * he / 2));
        int top = (int) (startY - 2 * rr);

        int c_index = -1;
        if(mIndicesToHighlight != null && mIndicesToHighlight.length >= 1){
            // Only the first highlight counts, and its x is used as an entry index.
            c_index = (int) mIndicesToHighlight[0].getX();
        }
        int color;
        int lastTop = 0;
        int cy;
        double cx;
        for (int n = entryCount - 1; n >= 0; --n) {//因为最开始的是最下面的部分，所以entryCount从大到小画
            mChart.needsHighlight(n);
            // Segment height in pixels from this entry's fraction. Entries whose y is near zero
            // draw nothing and do not raise the stack.
            cy = (int) (bottom * angles[n]);
            BaseEntry entry = dataSet.getEntryForIndex(n);
            if (Math.abs(entry.getY()) <= Utils.FLOAT_EPSILON) continue;
            color = dataSet.getColor(n);
            mRenderPaint.setColor(color);
            mRenderPaint.setStyle(Paint.Style.FILL);
            mPathBuffer.reset();
            // Whole segment within the cylinder limit: a rectangle plus the lower half of its
            // bottom rim. cx stays 0 because the width does not change.
            if (lastTop + cy <= high) {
                tempRect.left = startLeft;
                tempRect.right = startLeft + width;
                tempRect.top = top - rr;
                tempRect.bottom = top + rr;
                //未超过柱体高度时画矩形
                mPathBuffer.addRect(tempRect.left, top - cy, tempRect.right, top, Path.Direction.CW);
                mPathBuffer.addArc(tempRect, 0, 180);
                cx = 0;
            } else {
                mPathBuffer.moveTo(startLeft, top);
                // Segment crosses the limit: it finishes the straight part first, then widens by
                // tan(30°) per pixel of height on each side. Example: high 100, lastTop 60, cy 80
                // gives newcy 40, upcy 40 and cx about 23, so a width of 75 grows to 121.
                if (lastTop < high) {
                    //先画完柱体剩余的高度，再画梯形
                    int newcy = high - lastTop;
                    int upcy = cy - newcy;
                    cx = upcy * Math.tan(Math.PI / 6);
                    mPathBuffer.rLineTo(0, -newcy);
                    mPathBuffer.rLineTo((int) -cx, newcy - cy);
                    mPathBuffer.rLineTo(width + 2 * (int) cx, 0);
                    mPathBuffer.rLineTo((int) -cx, upcy);
                    mPathBuffer.lineTo(startLeft + width, top);
                    tempRect.left = startLeft;
                    tempRect.right = startLeft + width;
                    tempRect.top = top - rr;
                    tempRect.bottom = top + rr;
                    mPathBuffer.addArc(tempRect, 0, 180);
                    // The next segment starts from the widened top edge, so left and width carry
                    // the growth forward.
                    startLeft = startLeft - (int) cx;
                    width = (width + 2 * (int) cx);
                } else {
                    cx = cy * Math.tan(Math.PI / 6);
                    mPathBuffer.rLineTo((int) -cx, - cy);
                    mPathBuffer.rLineTo( width + 2 * (int) cx, 0);
                    mPathBuffer.rLineTo((int) -cx, cy);
                    tempRect.left = startLeft;
                    tempRect.right = startLeft + width;
                    tempRect.top = top - rr ;
                    tempRect.bottom = top + rr;
                    mPathBuffer.addArc(tempRect, 0, 180);
                    width = (width + 2 * (int) cx);
                    startLeft = startLeft - (int) cx;
                }
            }

            lastTop += cy;
            top -= cy;
            // Recomputes the rim for the new width so the upper arc matches the top edge.
            rr = (float) (sin7 * width / 2);
            tempRect.left = startLeft;
            tempRect.right = startLeft + width;
            tempRect.top = top - rr;
            tempRect.bottom = top + rr;
            mPathBuffer.addArc(tempRect, 180, 180);
            mPathBuffer.close();
            c.drawPath(mPathBuffer, mRenderPaint);

            if (c_index == n) {
                c.save();
                // Redraws the highlighted segment in a translucent dark colour, stretched 1.2
                // times horizontally about its top centre.
                c.scale(1.2f,1, startLeft + width / 2f, top);
                mRenderPaint.setColor(HIGHLIGHT_LAYER_COLOR);
                c.drawPath(mPathBuffer, mRenderPaint);
                c.restore();
            }

            if(mChart.canDrawValues()) {
                mRenderPaint.setColor(DATA_LINE_COLOR);
                mRenderPaint.setStyle(Paint.Style.STROKE);
                mRenderPaint.setStrokeWidth(Utils.convertDpToPixel(0.6f));
                if (mChart.getLegend().getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT) {
                    // The leader line starts halfway along the slanted side (cx/2 in from the rim)
                    // at the segment's vertical middle. top has already moved up by cy, so top +
                    // cy/2 is that middle.
                    float left = tempRect.left + (int) cx / 2;
                    float center_top = top + cy / 2;
                    float right = drawTextLeft;
                    c.drawLine(left, center_top, right, center_top, mRenderPaint);
                    // The value sits 5dp past the line end, with its baseline 3dp lower so it
                    // centres on the line.
                    c.drawText(String.valueOf(entry.getY()), right - Utils.convertDpToPixel(5), center_top + Utils.convertDpToPixel(3), mValuePaint);
                } else {
                    float left = tempRect.right - (int) cx / 2;
                    float center_top = top + cy / 2;
                    float right = drawTextLeft;
                    c.drawLine(left, center_top, right, center_top, mRenderPaint);
                    c.drawText(String.valueOf(entry.getY()), right + Utils.convertDpToPixel(5), center_top + Utils.convertDpToPixel(3), mValuePaint);
                }
            }
        }

        //顶部的名称和椭圆
        if (dataSet.getEntryCount() > 0) {
            // After the loop, width and top describe the widest, topmost rim, which takes the
            // label and a translucent filled ellipse.
            rr = (float) (sin7 * width / 2);
            mValuePaint.setTextSize(Utils.convertDpToPixel(11));
            mValuePaint.setColor(Color.BLACK);
            if (mChart.getLegend().getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT) {
                c.drawText(mChart.getLabelName(), drawTextLeft - Utils.convertDpToPixel(5), top - rr + Utils.convertDpToPixel(5), mValuePaint);
            } else {
                c.drawText(mChart.getLabelName(), drawTextLeft + Utils.convertDpToPixel(5), top - rr + Utils.convertDpToPixel(5), mValuePaint);
            }

            funnelRect.left = startLeft;
            funnelRect.right = startLeft + width;
            funnelRect.top = top - rr;

            tempRect.left = startLeft;
            tempRect.right = startLeft + width;
            tempRect.top = top - rr;
            tempRect.bottom = top + rr;

            mRenderPaint.setColor(Color.parseColor("#17000000"));
            mRenderPaint.setStyle(Paint.Style.FILL);
            c.drawOval(tempRect, mRenderPaint);//圆柱顶部
        }

        // getContentCenter hands out a pooled point, returned here.
        MPPointF.recycleInstance(center);
    }

    public void setHighlights(Highlight[] indices) {
        mIndicesToHighlight = indices;
    }

    public RectF getFunnelRect() {
        return funnelRect;
    }

    @Override
    public void drawValues(Canvas c) {

    }

    @Override
    public void drawExtras(Canvas c) {
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {

    }
}
