/*
 * A text span that swaps in a given Typeface for both drawing and measuring, and can also force a
 * text color. If the paint's earlier typeface had bold or italic that the new typeface lacks, the
 * span imitates them with fake bold and a skew, so the styling survives the swap.
 */
package com.zoho.creator.report.base;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class CustomTypefaceSpan extends TypefaceSpan {
    private final Typeface mTypeface;
    /**
     * Integer.MIN_VALUE means no color was given, so updateDrawState keeps the paint's color when
     * the two-argument constructor was used.
     */
    private int textColor = Integer.MIN_VALUE;

    public CustomTypefaceSpan(String familyName, Typeface typeface, int textColor) {
        super(familyName);
        mTypeface = typeface;
        this.textColor = textColor;
    }

    public CustomTypefaceSpan(String familyName, Typeface typeface) {
        super(familyName);
        mTypeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyCustomTypeFace(ds, mTypeface);
        if (textColor != Integer.MIN_VALUE) {
            ds.setColor(textColor);
        }
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyCustomTypeFace(paint, mTypeface);
    }

    private void applyCustomTypeFace(Paint paint, Typeface tf) {
        Typeface old = paint.getTypeface();
        int oldStyle = old == null ? 0 : old.getStyle();

        int fake = oldStyle & ~tf.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fake & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(tf);
    }
}
