// Stand-in for MPAndroidChart (fork): a chart view that keeps its data, legend, description, marker and highlights;
// charts without a renderer of their own draw their legend and description only.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.highlight.IHighlighter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListenerImpl;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.renderer.LegendRenderer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {
    protected T mData;
    protected DataRenderer mRenderer;
    protected Highlight[] mIndicesToHighlight;
    protected Legend mLegend;
    protected LegendRenderer mLegendRenderer;
    protected ChartAnimator mAnimator;
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected ChartTouchListener mChartTouchListener;
    protected IHighlighter mHighlighter;
    protected boolean mTouchEnabled = true;
    protected IMarker mMarker;
    private Description mDescription = new Description();
    private final XAxis mXAxis = new XAxis();
    private final Paint mDescPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnChartGestureListenerImpl mGestureListener;
    private boolean mHighlightPerTapEnabled = true;
    private float mExtraLeftOffset;
    private float mExtraTopOffset;
    private float mExtraRightOffset;
    private float mExtraBottomOffset;

    public Chart(Context context) {
        super(context);
        init();
    }

    protected void init() {
        Utils.init(getContext());
        mAnimator = new ChartAnimator();
        mLegend = new Legend();
        mLegendRenderer = new LegendRenderer(mViewPortHandler, mLegend);
        mChartTouchListener = new ChartTouchListener(this);
        mDescPaint.setColor(Color.DKGRAY);
        mDescPaint.setTextAlign(Paint.Align.RIGHT);
        mDescPaint.setTextSize(Utils.convertDpToPixel(8f));
    }

    public T getData() {
        return mData;
    }

    public void setData(T data) {
        mData = data;
        mIndicesToHighlight = null;
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        if (mData == null) {
            return;
        }
        calcMinMax();
        mLegendRenderer.computeLegend(mData);
        calculateOffsets();
        invalidate();
    }

    /**
     * Left empty, so no data range is found here; the library works out the axis minimum and
     * maximum from the data.
     */
    protected void calcMinMax() {
    }

    protected void calculateOffsets() {
        float legendHeight = mLegend.isEnabled() && mLegend.getOrientation() == Legend.LegendOrientation.HORIZONTAL ? mLegend.mNeededHeight : 0f;
        boolean top = mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP;
        mViewPortHandler.restrainViewPort(mExtraLeftOffset, mExtraTopOffset + (top ? legendHeight : 0f),
                mExtraRightOffset, mExtraBottomOffset + (top ? 0f : legendHeight));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewPortHandler.setChartDimens(w, h);
        notifyDataSetChanged();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With a renderer set, nothing is drawn here; without one, only the legend and description
        // are drawn, never the data, unlike the library, which draws the data, axes and markers.
        if (mData != null && mRenderer == null) {
            mLegendRenderer.renderLegend(canvas);
            drawDescription(canvas);
        }
    }

    protected void drawDescription(Canvas c) {
        String text = mDescription.getText();
        if (mDescription.isEnabled() && text != null && !text.isEmpty()) {
            // Uses this chart's own dark gray 8 dp paint, ignoring the description's color, size
            // and position, which the library applies.
            c.drawText(text, getWidth() - mExtraRightOffset, getHeight() - mExtraBottomOffset, mDescPaint);
        }
    }

    protected void drawMarkers(Canvas canvas) {
        if (mMarker == null || mData == null || !valuesToHighlight()) {
            return;
        }
        for (Highlight highlight : mIndicesToHighlight) {
            IDataSet<?> set = mData.getDataSetByIndex(highlight.getDataSetIndex());
            // The highlight's x is taken as an entry index here; the library looks the entry up by
            // its x value.
            int index = (int) highlight.getX();
            if (set != null && index >= 0 && index < set.getEntryCount()) {
                float[] pos = getMarkerPosition(highlight);
                mMarker.refreshContent(set.getEntryForIndex(index), highlight);
                mMarker.draw(canvas, pos[0], pos[1]);
            }
        }
    }

    protected float[] getMarkerPosition(Highlight highlight) {
        return new float[] {highlight.getXPx(), highlight.getYPx()};
    }

    public boolean valuesToHighlight() {
        return mIndicesToHighlight != null && mIndicesToHighlight.length > 0 && mIndicesToHighlight[0] != null;
    }

    public Highlight getHighlightByTouchPoint(float x, float y) {
        return mHighlighter == null ? null : mHighlighter.getHighlight(x, y);
    }

    public void highlightValue(Highlight highlight) {
        mIndicesToHighlight = highlight == null ? null : new Highlight[] {highlight};
        invalidate();
    }

    public void highlightValue(float x, int dataSetIndex) {
        if (mData == null || dataSetIndex < 0 || dataSetIndex >= mData.getDataSetCount()) {
            highlightValue(null);
        } else {
            highlightValue(new Highlight(x, Float.NaN, 0f, 0f, dataSetIndex));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mTouchEnabled && mChartTouchListener != null && mChartTouchListener.onTouch(this, event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    public int getMaxVisibleCount() {
        return mData == null ? 0 : mData.getEntryCount();
    }

    /**
     * Fixed at 0 here; the library's bar and line charts give the lower of the two y axis
     * minimums.
     */
    public float getYChartMin() {
        return 0f;
    }

    /**
     * Fixed at 0 too; the library gives the higher y axis maximum.
     */
    public float getYChartMax() {
        return 0f;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setLegendMaxSize(float maxSizePercent) {
        mLegend.setMaxSizePercent(maxSizePercent);
    }

    public void setLegendPadding(int left, int top, int right, int bottom) {
        mLegend.setPadding(left, top, right, bottom);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public Description getDescription() {
        return mDescription;
    }

    public void setDescription(Description description) {
        mDescription = description;
    }

    public void setMarker(IMarker marker) {
        mMarker = marker;
    }

    public OnChartGestureListenerImpl getOnChartGestureListener() {
        return mGestureListener;
    }

    public void setOnChartGestureListener(OnChartGestureListenerImpl listener) {
        mGestureListener = listener;
    }

    public boolean isHighlightPerTapEnabled() {
        return mHighlightPerTapEnabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTapEnabled = enabled;
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        setExtraLeftOffset(left);
        setExtraTopOffset(top);
        setExtraRightOffset(right);
        setExtraBottomOffset(bottom);
    }

    public float getExtraLeftOffset() {
        return mExtraLeftOffset;
    }

    public void setExtraLeftOffset(float offset) {
        mExtraLeftOffset = Utils.convertDpToPixel(offset);
    }

    public float getExtraTopOffset() {
        return mExtraTopOffset;
    }

    public void setExtraTopOffset(float offset) {
        mExtraTopOffset = Utils.convertDpToPixel(offset);
    }

    public float getExtraRightOffset() {
        return mExtraRightOffset;
    }

    public void setExtraRightOffset(float offset) {
        mExtraRightOffset = Utils.convertDpToPixel(offset);
    }

    public float getExtraBottomOffset() {
        return mExtraBottomOffset;
    }

    public void setExtraBottomOffset(float offset) {
        mExtraBottomOffset = Utils.convertDpToPixel(offset);
    }
}
