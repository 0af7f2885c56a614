/*
 * Draws a rounded rectangle in one colour behind each line of text it covers, sized to the
 * measured width of that line's characters plus padding.
 */
package com.zoho.creator.form;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.LineBackgroundSpan;

public class BackgroundColorSpanWithPaddingAndLineSpacing implements LineBackgroundSpan {
    private int backgroundColor;
    private int paddingSize;
    private float roundedCornerSize;
    private RectF rect;
    public BackgroundColorSpanWithPaddingAndLineSpacing(int backgroundColor, int paddingSize, float roundedCornerSize) {
        super();
        this.backgroundColor = backgroundColor;
        this.paddingSize = paddingSize;
        this.roundedCornerSize = roundedCornerSize;
        rect = new RectF();
    }
    @Override
    public void drawBackground(Canvas c, Paint p, int left, int right,
                               int top, int baseline, int bottom, CharSequence text, int start, int end, int lineNumber) {
        int width = Math.round(p.measureText(text, start, end));
        int originalColor = p.getColor();
        // Half the padding goes on each side: with left 0, width 100 and padding 10, the box spans
        // −5 to 105.
        rect.set(left - (paddingSize/2), top-paddingSize/2,left + width + (paddingSize/2), bottom+paddingSize/2);
        p.setColor(backgroundColor);
        c.drawRoundRect(rect, roundedCornerSize, roundedCornerSize, p);
        // Restores the paint colour so later drawing with this Paint keeps its own colour.
        p.setColor(originalColor);
    }
}
