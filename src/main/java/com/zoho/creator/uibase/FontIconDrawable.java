/*
 * Draws an icon-font glyph string as a Drawable, sized in dp and tinted with one color. Both
 * constructors set up one shared TextPaint and measure the glyph to fix the intrinsic width and
 * height, and any padding set later is added to those sizes. The constructor that takes a font
 * file path makes draw center the glyph inside the padded bounds. The other constructor puts the
 * text baseline a fixed offset above the bottom edge and, under right-to-left layout, offsets by
 * the right padding instead of the left.
 */
package com.zoho.creator.uibase;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

public class FontIconDrawable extends Drawable {
    private Context context;
    private String iconCode;
    private float mTextSize;
    private int mIntrinsicWidth;
    private int mIntrinsicHeight;
    private Paint drawablePaint = new TextPaint();
    private int leftPadding = 0;
    private int topPadding = 0;
    private int rightPadding = 0;
    private int bottomPadding = 0;
    private boolean isNewCodeFlow = false;

    public FontIconDrawable(Context context, String iconCode, int size, int color) {
        this.context = context;
        this.iconCode = iconCode;
        // Casting size / 1.0f back to int leaves size unchanged, so a size of 24 is converted as
        // 24 dp to pixels.
        mTextSize = ZCBaseUtil.dp2px((int) (size / 1.0f), context);
        // The 1 dp lift is used only by the baseline-anchored branch of draw.
        bottomThreshHoldValue  = ZCBaseUtil.dp2px(1,context);
        drawablePaint.setTypeface(TypefaceManager.getInstance().getFontIconTypeface(context));
        drawablePaint.setStyle(Paint.Style.FILL);
        drawablePaint.setTextAlign(Paint.Align.CENTER);
        drawablePaint.setColor(color);
        drawablePaint.setAntiAlias(true);
        drawablePaint.setTextSize(mTextSize);

        // Adding 0.5 before the int cast rounds the measured width to the nearest pixel, for
        // example 23.6 becomes 24.
        mIntrinsicWidth = (int) (drawablePaint.measureText(iconCode, 0, iconCode.length()) + 0.5);
        // The font's recommended line spacing is used as the height, so it covers a whole text
        // line rather than just the glyph's ink.
        mIntrinsicHeight = drawablePaint.getFontMetricsInt(null);
    }

    public FontIconDrawable(Context context, String fontFilePath,String iconCode, int size, int color) {
        this.context = context;
        this.iconCode = iconCode;
        mTextSize = ZCBaseUtil.dp2px((int) (size / 1.0f), context);
        bottomThreshHoldValue  = ZCBaseUtil.dp2px(4.5f,context);
        drawablePaint.setTypeface(TypefaceManager.getFontIconTypeFaceForTTFFile(context,fontFilePath));
        drawablePaint.setStyle(Paint.Style.FILL);
        drawablePaint.setTextAlign(Paint.Align.CENTER);
        drawablePaint.setColor(color);
        drawablePaint.setAntiAlias(true);
        drawablePaint.setTextSize(mTextSize);

        mIntrinsicWidth = (int) (drawablePaint.measureText(iconCode, 0, iconCode.length()) + 0.5);
        Rect bounds = new Rect();
        drawablePaint.getTextBounds(iconCode, 0, iconCode.length(), bounds);
        // Here the height is the glyph's tight ink bounds, which the centering math in draw relies
        // on.
        mIntrinsicHeight = bounds.bottom - bounds.top;
        isNewCodeFlow = true;
    }

    /**
     * Instance initializers run before any constructor body, so each constructor overwrites this
     * 0.
     */
    private int bottomThreshHoldValue = 0;

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (isNewCodeFlow) {
            float x = (bounds.right - bounds.left - leftPadding - rightPadding) / 2.0f;
            float y = (bounds.bottom-bounds.top - topPadding - bottomPadding) / 2.0f;
            float xpos = (bounds.left + leftPadding + x);

            // The baseline is the vertical center plus half the glyph height minus the descent.
            // With bounds 0 to 100, no padding, a height of 40 and a descent of 8, the baseline is
            // 50 + 20 - 8 = 62.
            float ypos = ((bounds.top + topPadding + y) + ((float) mIntrinsicHeight / 2) - drawablePaint.descent());
            canvas.drawText(iconCode, xpos, ypos, drawablePaint);

        } else {
            if (ZCBaseUtil.isRTL(context)) {
                // getIntrinsicWidth already includes both paddings, so x is half the measured
                // glyph width. With center alignment the glyph starts at bounds.left plus the
                // padding, not at the center of the bounds.
                float x = (getIntrinsicWidth() - leftPadding - rightPadding) / 2.0f;
                canvas.drawText(iconCode, bounds.left + rightPadding + x,
                        bounds.bottom - bottomPadding - bottomThreshHoldValue, drawablePaint);
            } else {
                float x = (getIntrinsicWidth() - leftPadding - rightPadding) / 2.0f;
                canvas.drawText(iconCode, bounds.left + leftPadding + x,
                        bounds.bottom - bottomPadding - bottomThreshHoldValue, drawablePaint);
            }
        }
    }

    @Override
    public void setAlpha(int alpha) {
        drawablePaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        drawablePaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because anti-aliased glyph edges and the paint alpha leave
        // partly transparent pixels.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicHeight() {
        return mIntrinsicHeight + topPadding + bottomPadding;
    }

    @Override
    public int getIntrinsicWidth() {
        return mIntrinsicWidth + leftPadding + rightPadding;
    }

    /**
     * Padding changes the intrinsic size, but invalidateSelf only asks for a redraw, so a host
     * that already measured this drawable keeps its old size.
     */
    public void setPadding(int left, int top, int right, int bottom){
        this.leftPadding = left;
        this.topPadding = top;
        this.rightPadding = right;
        this.bottomPadding = bottom;
        invalidateSelf();

    }
}
