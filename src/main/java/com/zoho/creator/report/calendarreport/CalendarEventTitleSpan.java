/*
 * Line-background span that draws a padded rounded rectangle in bgColor behind each line of an
 * event title. drawBackground sizes the box from the line's left edge and the measured width of
 * the line's text. It paints with a TextPaint copied from the line's paint, recoloured to bgColor
 * and updated by any metric-affecting spans in range.
 */
package com.zoho.creator.report.calendarreport;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.SpannedString;
import android.text.TextPaint;
import android.text.style.LineBackgroundSpan;
import android.text.style.MetricAffectingSpan;

public class CalendarEventTitleSpan implements LineBackgroundSpan {
    private int bgColor =0;
    private int leftPadding=0;
    private int rightPadding=0;
    private int topPadding=0;
    private int bottomPadding=0;
    private int cornerRadius=0;
    private RectF rectF = new RectF();
    private TextPaint bgPaint;

    public CalendarEventTitleSpan(int bgColor,int leftPadding,int topPadding,int rightPadding,int bottomPadding,int cornerRadius) {
        this.bgColor = bgColor;
        this.leftPadding = leftPadding;
        this.rightPadding = rightPadding;
        this.topPadding = topPadding;
        this.bottomPadding = bottomPadding;
        this.cornerRadius = cornerRadius;
    }

    @Override
    public void drawBackground(Canvas canvas, Paint p, int left, int right, int top, int baseline, int bottom, CharSequence text, int start, int end, int lnum) {
        // A bgColor of 0, which is fully transparent, turns the background off.
        if(bgColor==0){
            return;
        }
        // The box grows outward by each padding. For example, left 10, leftPadding 4, rightPadding
        // 4 and a text width of 50 give a box from 6 to 64.
        rectF.left = left-leftPadding;
        // The right edge is the line's measured width plus rightPadding, counted from left.
        rectF.right=(int) (left+rightPadding+p.measureText(text, start, end));
        rectF.top=top-topPadding;
        rectF.bottom=bottom+bottomPadding;
        canvas.drawRoundRect(rectF,cornerRadius,cornerRadius, getTextPaint(p, text, start, end));
    }

    private TextPaint getTextPaint(Paint paint, CharSequence text, int start, int end) {
        if (bgPaint != null) return bgPaint;
        TextPaint textPaint = new TextPaint(paint);
        textPaint.setColor(bgColor);
        // Spans are read only when the text is a SpannedString; other CharSequence types get the
        // plain recoloured copy.
        if (text instanceof SpannedString) {
            MetricAffectingSpan[] spans = ((SpannedString) text).getSpans(start, end, MetricAffectingSpan.class);
            if (spans.length > 0) {
                for (MetricAffectingSpan span : spans) {
                    span.updateMeasureState(textPaint);
                }
            }
        }
        return textPaint;
    }
}
