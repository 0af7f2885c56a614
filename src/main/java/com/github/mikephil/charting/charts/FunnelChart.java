/*
 * Draws pie-style data as a funnel, where each entry's share of the y-value total becomes its part
 * of the funnel. notifyDataSetChanged recomputes those shares in calcMinMax, then the legend and
 * the viewport offsets. onDraw passes the current highlights to FunnelChartRenderer and draws
 * data, values, legend, description and markers in that order. getIndexOfEntryAtPointFromTop maps
 * a fraction of the height back to an entry index, and needsHighlight checks an index against the
 * highlighted x values.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.FunnelHighlighter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.listener.FunnelChartTouchListener;
import com.github.mikephil.charting.renderer.FunnelChartRenderer;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

public class FunnelChart extends Chart<PieData> {
    /**
     * Fraction of the y-value total for each entry, flattened across data sets in order. It starts
     * with one slot and calcMinMax resizes it.
     */
    float[] mDrawPercent = new float[1];
    /**
     * Minimum offset in dp on every side; calculateOffsets converts it to pixels.
     */
    private float mMinOffset = 0f;
    private String labelName = "";
    private boolean drawValues = true;

    public FunnelChart(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The base class draws first; without data nothing funnel-specific is drawn.
        super.onDraw(canvas);

        if (mData == null)
            return;

        ((FunnelChartRenderer)mRenderer).setHighlights(mIndicesToHighlight);

        mRenderer.drawData(canvas);
        mRenderer.drawExtras(canvas);
        mRenderer.drawValues(canvas);


        // Legend, description and markers are drawn after the data so they sit on top of it.
        mLegendRenderer.renderLegend(canvas);
        drawDescription(canvas);

        drawMarkers(canvas);

    }

    @Override
    protected float[] getMarkerPosition(Highlight highlight) {
        return new float[] {highlight.getXPx(), highlight.getYPx()};
    }

    /**
     * initialize the chart
     */
    @Override
    protected void init() {
        // super.init runs first; the funnel renderer, touch listener and highlighter then replace
        // whatever the base class set.
        super.init();
        mRenderer = new FunnelChartRenderer(this, mAnimator, mViewPortHandler);
        mChartTouchListener = new FunnelChartTouchListener(this);
        mHighlighter = new FunnelHighlighter(this);
    }

    @Override
    public int getMaxVisibleCount() {
        // Reads mData without a null check, so data must be set before this is called.
        return mData.getEntryCount();
    }

    @Override
    public void notifyDataSetChanged() {

        if (mData == null)
            return;

        // Shares must be ready before the offsets are worked out and before the renderer reads
        // them.
        calcMinMax();

        if (mLegend != null)
            mLegendRenderer.computeLegend(mData);

        calculateOffsets();
    }

    @Override
    protected void calculateOffsets() {

        // setup offsets for legend
        if (mLegend != null && mLegend.isEnabled()) {

            float legendLeft = 0f;
            float legendTop = 0f;
            float legendRight = 0f;
            float legendBottom = 0f;

            switch (mLegend.getOrientation()) {
                case VERTICAL:

                    // A vertical legend reserves its width on its own side, capped at
                    // getMaxSizePercent of the chart width. A centred one reserves height at the
                    // top or bottom instead.
                    float fullLegendWidth = Math.min(mLegend.mNeededWidth,
                            mViewPortHandler.getChartWidth() * mLegend.getMaxSizePercent());

                    switch (mLegend.getHorizontalAlignment()) {
                        case LEFT:
                            legendLeft = fullLegendWidth;
                            break;

                        case RIGHT:
                            legendRight = fullLegendWidth;
                            break;

                        case CENTER:

                            switch (mLegend.getVerticalAlignment()) {

                                case TOP:
                                    legendTop = Math.min(mLegend.mNeededHeight,
                                            mViewPortHandler.getChartHeight() * mLegend.getMaxSizePercent());

                                    break;

                                case BOTTOM:
                                    legendBottom = Math.min(mLegend.mNeededHeight,
                                            mViewPortHandler.getChartHeight() * mLegend.getMaxSizePercent());
                                    break;

                                default:
                                    break;
                            }

                            break;
                    }

                    break;

                case HORIZONTAL:

                    // A horizontal legend reserves only height, and only when aligned top or
                    // bottom; centred vertically, it takes no space.
                    if (mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP
                            || mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.BOTTOM) {

                        float fullLegendHeight = Math.min(mLegend.mNeededHeight,
                                mViewPortHandler.getChartHeight() * mLegend.getMaxSizePercent());

                        switch (mLegend.getVerticalAlignment()) {
                            case TOP:
                                legendTop = fullLegendHeight;
                                break;

                            case BOTTOM:
                                legendBottom = fullLegendHeight;
                                break;

                            default:
                                break;
                        }
                    }

                    break;
            }

            float minOffset = Utils.convertDpToPixel(mMinOffset);

            // Each side takes the larger of the minimum offset and the legend space plus the extra
            // offset. Example: mMinOffset 0, a 40 px top legend and 10 px extra top give offsetTop
            // 50.
            float offsetLeft = Math.max(minOffset, legendLeft + getExtraLeftOffset());
            float offsetTop = Math.max(minOffset, legendTop + getExtraTopOffset());
            float offsetRight = Math.max(minOffset, legendRight + getExtraRightOffset());
            float offsetBottom = Math.max(minOffset, legendBottom + getExtraBottomOffset());

            mViewPortHandler.restrainViewPort(offsetLeft, offsetTop, offsetRight, offsetBottom);
        }

    }

    private float getRadius() {
        // getWidth returns an int, so this halves with integer division: 301 px gives 150.
        return ((getWidth() / 2));
    }

    public void setMinOffset(float minOffset) {
        mMinOffset = minOffset;
    }

    private float getRequiredLegendOffset(){
        // Twice the legend label text size.
        return mLegendRenderer.getLabelPaint().getTextSize() * 2f;
    }

    /**
     * computes the share of each entry in the total y-value sum
     */
    protected void calcMinMax() {
        final int entryCount = mData.getEntryCount();

        // Reuses the array when the count is unchanged and zeroes it. Otherwise a new array is
        // made, and getPercentHeightOfData returns that one from then on.
        if (mDrawPercent.length != entryCount)
            mDrawPercent = new float[entryCount];
        else {
            for (int i = 0; i < entryCount; i++)
                mDrawPercent[i] = 0;
        }

        float yValueSum = mData.getYValueSum();

        List<IPieDataSet> dataSets = mData.getDataSets();

        int cnt = 0;

        for (int i = 0; i < mData.getDataSetCount(); i++) {

            IPieDataSet set = dataSets.get(i);

            for (int j = 0; j < set.getEntryCount(); j++) {

                // Example: entries 30, 50 and 20 with a y-value sum of 100 give 0.3, 0.5 and 0.2.
                // A zero sum makes float division give NaN or infinity instead of throwing.
                mDrawPercent[cnt] = (Math.abs(PieEntry.class.cast(set.getEntryForIndex(j)).getY())
                        / yValueSum);

                cnt++;
            }
        }
    }

    public float[] getPercentHeightOfData() {
        // Returns the array itself, so callers see later recalculations and any change they make
        // shows up in later reads.
        return mDrawPercent;
    }

    public int getChartViewPortHeight() {
        // View height minus the extra top and bottom offsets, truncated to int; legend space is
        // not subtracted.
        return (int) (getHeight() - getExtraBottomOffset() - getExtraTopOffset());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The funnel touch listener gets the event first; the base view handles it only when the
        // listener doesn't consume it.
        if (mTouchEnabled && mChartTouchListener != null && mChartTouchListener.onTouch(this, event))
            return true;

        return super.onTouchEvent(event);
    }

    /**
     * Funnel related additional functions
     */
    public RectF getFunnelRect() {
        return ((FunnelChartRenderer)mRenderer).getFunnelRect();
    }

    /**
     * returns the index of the first entry whose cumulative share from the top
     * reaches the given fraction, or -1 if none does.
     *
     * @param pointYPercentage
     * @return
     */
    public int getIndexOfEntryAtPointFromTop(float pointYPercentage) {

        float height = 0;

        // Example: shares 0.3, 0.5, 0.2 and fraction 0.6 give running sums 0.3 then 0.8, returning
        // 1. A fraction of 0 or less returns 0, and one above the summed shares returns -1.
        for (int i = 0; i < mDrawPercent.length; i++) {

            height += mDrawPercent[i];

            if (height >= pointYPercentage) {
                return i;
            }
        }

        return -1;
    }

    public boolean needsHighlight(int index) {

        // no highlight
        if (!valuesToHighlight())
            return false;

        for (int i = 0; i < mIndicesToHighlight.length; i++)
            // check if the xvalue for the given dataset needs highlight
            if ((int) mIndicesToHighlight[i].getX() == index)
                return true;

        return false;
    }

    @Override
    public Legend getLegend(){
        return mLegend;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setDrawValues(boolean drawValues) {
        this.drawValues = drawValues;
    }

    public boolean canDrawValues() {
        return drawValues;
    }

    //Funnel related functionalities
    @Override
    public float getYChartMin() {
        // Both y bounds report 0 whatever the data.
        return 0;
    }
    @Override
    public float getYChartMax() {
        return 0;
    }
}
