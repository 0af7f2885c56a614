/*
 * A TypefaceSpan that sets a given Typeface on the paint for both measuring and drawing, so text
 * width and rendering agree. Neither override calls super, so the family name is never applied,
 * and a null typeface leaves the paint unchanged.
 */
package com.zoho.creator.zml.android.util

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

class SpannableTypeface(family: String, private val typeface: Typeface?) : TypefaceSpan(family) {

    override fun updateDrawState(ds: TextPaint) {
        applyTypeface(ds)
    }

    override fun updateMeasureState(paint: TextPaint) {
        applyTypeface(paint)
    }

    private fun applyTypeface(paint: Paint) {
        if (typeface != null) {
            paint.typeface = typeface
        }
    }
}
