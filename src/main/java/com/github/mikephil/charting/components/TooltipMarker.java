/*
 * Draws a chart tooltip as a rounded bubble with a pointer arrow, holding one or two lines of
 * white text. setValues or setTooltipText stores the strings, refreshContent measures them into
 * tempRect, and draw places that box at the touch point, picks the arrow side, builds the outline
 * and paints the text. tempRect keeps the size from the last refreshContent call, so text changes
 * show only after refreshContent runs again. The entry and highlight passed to refreshContent are
 * not read; only the stored strings set the size.
 */
package com.github.mikephil.charting.components;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.FSize;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;

public class TooltipMarker implements IMarker {

    protected View view;
    /**
     * Reused on every draw call to return the box's top-left corner without allocating.
     */
    private MPPointF mOffset2 = new MPPointF();
    private Paint mTooltipPaint = new Paint();
    private TextPaint mTextPaint = new TextPaint();

    private static final int POSITION_BELOW = 2;//箭头向上，tooltip显示在下方
    private static final int POSITION_ABOVE = 1;//箭头向下，tooltip显示在上面
    private static final int POSITION_LEFT = 4;//箭头在左侧
    private static final int POSITION_RIGHT = 3;//箭头在右侧

    /**
     * draw only ever sets ABOVE or BELOW; the LEFT and RIGHT branches in getTooltipPath are
     * reached only if this field holds those values some other way.
     */
    private int tooltipPosition = POSITION_ABOVE;
    private int arrowHeight = 0;
    private int arrowWidth = 0;
    private int cornerRadius = 0;
    private Path mTooltipPath = new Path();
    private String xValue = "";
    private String yValue = "";
    /**
     * Bubble size in pixels with its origin at 0,0, including the arrow height; filled by
     * refreshContent.
     */
    private Rect tempRect = new Rect(0, 0, 0, 0);
    private Rect textOffsets = new Rect(0, 0, 0, 0);
    /**
     * Minimum gap kept between the bubble and the left or right edge of the view.
     */
    private int xOffset = 0;
    private boolean isSingleLine = false;//true表示弹框内容只为一行文字，默认两行

    public TooltipMarker(View view) {
        super();
        this.view = view;
        init();
    }

    /**
     * Sizes are given in dp and converted to pixels here, so the bubble scales with screen
     * density.
     */
    private void init() {
        arrowHeight = (int) Utils.convertDpToPixel(10);
        arrowWidth = (int) Utils.convertDpToPixel(14);
        cornerRadius = (int) Utils.convertDpToPixel(5);
        xOffset = (int) Utils.convertDpToPixel(5);
        textOffsets.left = textOffsets.right = textOffsets.bottom = textOffsets.top = (int) Utils.convertDpToPixel(8);

        mTooltipPaint.setAntiAlias(true);
        mTooltipPaint.setStyle(Paint.Style.FILL);
        mTooltipPaint.setColor(Color.parseColor("#c0000000"));

        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(Utils.convertDpToPixel(12));
        mTextPaint.setColor(Color.WHITE);
    }

    /**
     * Takes pixels directly, unlike setTextSize and setTextOffsets, which take dp.
     */
    public void setArrowHeight(int arrowHeight) {
        this.arrowHeight = arrowHeight;
    }

    public void setTooltipColor(int color) {
        mTooltipPaint.setColor(color);
    }

    public void setTextSize(float size) {
        mTextPaint.setTextSize(Utils.convertDpToPixel(size));
    }

    /**
     * Centres the box horizontally on the point; when ABOVE, it moves the box up by its full
     * height so the arrow tip at the bottom lands on posY.
     */
    public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {
        if (tooltipPosition == POSITION_BELOW) {//箭头向上, marker显示在下方
            mOffset2.x = posX - tempRect.width() / 2;
            mOffset2.y = posY;
        } else {//箭头向下，marker显示在上面
            mOffset2.x = posX - tempRect.width() / 2;
            mOffset2.y = posY - tempRect.height();//marker位于节点上方
        }
        return mOffset2;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Width is the widest of 60dp and the two strings, plus the left and right padding.
        float minwidth = Utils.convertDpToPixel(60);
        float t_width = minwidth;
        // Floor height: arrow, padding and a 12dp allowance; used when the measured text is
        // shorter.
        float t_height = arrowHeight + Utils.convertDpToPixel(12) + textOffsets.top + textOffsets.bottom;
        float v_height = arrowHeight + textOffsets.top + textOffsets.bottom;

        tempRect.setEmpty();
        FSize x_size = Utils.calcTextSize(mTextPaint, xValue);
        tempRect.right = (int) Math.max(x_size.width, t_width);
        FSize y_size = Utils.calcTextSize(mTextPaint, yValue);
        tempRect.right = (int) Math.max(y_size.width, tempRect.right);
        // Two lines take twice the line height plus a 2dp gap, matching the baseline spacing in
        // draw.
        float t2_height = (isSingleLine ? Utils.getLineHeight(mTextPaint) : Utils.getLineHeight(mTextPaint) * 2 + Utils.convertDpToPixel(2));
        v_height += t2_height;

        t_width = Math.max(t_width, tempRect.right);
        tempRect.right = (int) (t_width + textOffsets.left + textOffsets.right);
        tempRect.bottom = (int) Math.max(t_height, v_height);
    }

    @Override
    public void draw(Canvas c, float posX, float posY) {
        // Flips the bubble below the point when there is no room above it at the top of the view.
        if (posY - tempRect.height() < 0) {//空间不够靠近顶部，marker箭头向上
            tooltipPosition = POSITION_BELOW;
        } else {
            tooltipPosition = POSITION_ABOVE;
        }
        MPPointF offpos = getOffsetForDrawingAtPoint(posX, posY);

        // Arrow x relative to the box; every shift of the box is undone here so the tip stays over
        // posX. Example: width 200, posX 50, xOffset 10 gives offpos.x -50, so the box moves to 10
        // and the arrow to 100 - 60 = 40, which is still 50 on screen.
        float arrowStartPos = tempRect.width() / 2;//箭头位于box中间正下方
        if (offpos.x < xOffset) {//空间不够靠近左边，marker向右偏移
            arrowStartPos -= (xOffset - offpos.x);
            offpos.x = xOffset;
        } else if (tempRect.width() / 2 + posX > view.getWidth() - xOffset) {//空间不够靠近右边，marker向左偏移
            float xoff = tempRect.width() / 2 + posX - view.getWidth() + xOffset;
            arrowStartPos += xoff;
            offpos.x -= xoff;
        }

        // Keeps the arrow clear of the rounded corners, at least cornerRadius from the left and
        // cornerRadius plus arrowWidth from the right.
        float arrowStart = Math.max(Math.min(arrowStartPos, tempRect.width() - cornerRadius - arrowWidth), cornerRadius);
        getTooltipPath(tempRect, cornerRadius, cornerRadius, cornerRadius, cornerRadius, (int) arrowStart);

        float t_top = textOffsets.top;
        // Below the point, the arrow sits on top of the box, so the text moves down by its height.
        if (tooltipPosition == POSITION_BELOW) t_top += arrowHeight;

        int saveId = c.save();
        // translate to the correct position and draw
        c.translate(offpos.x, offpos.y);
        c.drawPath(mTooltipPath, mTooltipPaint);
        // Baselines use the height of "A" so the cap tops sit at the padding line.
        float text_height = Utils.calcTextHeight(mTextPaint, "A");
        float line_height = Utils.getLineHeight(mTextPaint);
        c.drawText(xValue, textOffsets.left, t_top + text_height, mTextPaint);
        if (!isSingleLine)
            c.drawText(yValue, textOffsets.left, t_top + line_height + text_height + Utils.convertDpToPixel(2), mTextPaint);
        c.restoreToCount(saveId);
    }

    /**
     * Traces the outline clockwise from the top-left corner. The body rectangle is inset by
     * arrowHeight on the arrow side, and the triangle tip reaches back to the outer bounds.
     * Corners are rounded with quadratic curves. A non-positive arrow position falls back to half
     * the body width.
     */
    private Path getTooltipPath(Rect bounds, float cornerTopLeft, float cornerTopRight, float cornerBottomRight, float cornerBottomLeft, int arrowPosition_as_pixels) {
        mTooltipPath.reset();
        if (cornerTopLeft < 0) cornerTopLeft = 0;
        if (cornerTopRight < 0) cornerTopRight = 0;
        if (cornerBottomLeft < 0) cornerBottomLeft = 0;
        if (cornerBottomRight < 0) cornerBottomRight = 0;

        float top = bounds.top + ((tooltipPosition == POSITION_BELOW) ? arrowHeight : 0);
        float bottom = bounds.bottom - ((tooltipPosition == POSITION_ABOVE) ? arrowHeight : 0);
        float left = bounds.left + ((tooltipPosition == POSITION_LEFT) ? arrowHeight : 0);
        float right = bounds.right - ((tooltipPosition == POSITION_RIGHT) ? arrowHeight : 0);
        float center_arrowPos = (arrowPosition_as_pixels <= 0) ? (int) (right - left) / 2 : left + arrowPosition_as_pixels;

        mTooltipPath.moveTo(left + cornerTopLeft, top);

        if (tooltipPosition == POSITION_BELOW) {
            mTooltipPath.lineTo(center_arrowPos - (float) arrowWidth / 2, top);
            mTooltipPath.lineTo(center_arrowPos, bounds.top);
            mTooltipPath.lineTo(center_arrowPos + (float) arrowWidth / 2, top);
        }

        mTooltipPath.lineTo(right - cornerTopRight, top);
        mTooltipPath.quadTo(right, top, right, top + cornerTopRight);

        if (tooltipPosition == POSITION_RIGHT) {
            // Centres side arrows on half the body bottom, measured from the top.
            float center = bottom / 2;
            mTooltipPath.lineTo(right, center - (float) arrowWidth / 2);
            mTooltipPath.lineTo(bounds.right, center);
            mTooltipPath.lineTo(right, center + (float) arrowWidth / 2);
        }

        mTooltipPath.lineTo(right, bottom - cornerBottomRight);
        mTooltipPath.quadTo(right, bottom, right - cornerBottomRight, bottom);

        if (tooltipPosition == POSITION_ABOVE) {
            mTooltipPath.lineTo(center_arrowPos + (float) arrowWidth / 2, bottom);
            mTooltipPath.lineTo(center_arrowPos, bounds.bottom);
            mTooltipPath.lineTo(center_arrowPos - (float) arrowWidth / 2, bottom);
        }

        mTooltipPath.lineTo(left + cornerBottomLeft, bottom);
        mTooltipPath.quadTo(left, bottom, left, bottom - cornerBottomLeft);

        if (tooltipPosition == POSITION_LEFT) {
            float center = bottom / 2;
            mTooltipPath.lineTo(left, center + (float) arrowWidth / 2);
            mTooltipPath.lineTo(bounds.left, center);
            mTooltipPath.lineTo(left, center - (float) arrowWidth / 2);
        }

        mTooltipPath.lineTo(left, top + cornerTopLeft);
        mTooltipPath.quadTo(left, top, left + cornerTopLeft, top);

        mTooltipPath.close();
        return mTooltipPath;
    }

    public void setValues(String x, String y) {
        xValue = x;
        yValue = y;
    }

    /**
     * Switches to one-line mode; draw then skips yValue.
     */
    public void setTooltipText(String text) {
        xValue = text;
        isSingleLine = true;
    }

    /**
     * Values are in dp and converted to pixels.
     */
    public void setTextOffsets(int l, int t, int r, int b) {
        textOffsets.left = (int) Utils.convertDpToPixel(l);
        textOffsets.top = (int) Utils.convertDpToPixel(t);
        textOffsets.right = (int) Utils.convertDpToPixel(r);
        textOffsets.bottom = (int) Utils.convertDpToPixel(b);
    }
}
