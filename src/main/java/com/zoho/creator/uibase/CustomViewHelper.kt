/*
 * Applies a background tint to one view, reading the tint list and mode from XML attributes or
 * from the tintColor and tintMode properties. Setting either property runs applyTintAndGetDrawable
 * again on the current background and assigns the result back. Below Lollipop the drawable is
 * wrapped with DrawableCompat and tinted; from Lollipop on it is returned unchanged.
 */
package com.zoho.creator.uibase

import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.view.View

import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.ViewCompat

class CustomViewHelper(private val view : View) {

    var tintColor: ColorStateList? = null
        set(value){
            field = value
            view.background = applyTintAndGetDrawable(view.background)
        }

    var tintMode: PorterDuff.Mode? = null
        set(value){
            field = value
            view.background = applyTintAndGetDrawable(view.background)
        }

    /**
     * Attribute values are applied through ViewCompat, and the mode is set only when a tint list
     * is present; the typed array is recycled afterwards.
     */
    fun loadFromAttributes(attrs : AttributeSet){
        val typedArray =
            view.context.obtainStyledAttributes(attrs, R.styleable.ViewBackgroundHelper)

        val tint =
            typedArray.getColorStateList(R.styleable.ViewBackgroundHelper_backgroundTint)
        // A missing mode attribute defaults to 5, which parseTintMode maps to SRC_IN.
        val tintMode = parseTintMode(typedArray
            .getInt(
                R.styleable.ViewBackgroundHelper_backgroundTintMode,
                5
            ))

        if(tint != null){
            ViewCompat.setBackgroundTintList(view, tint)
            ViewCompat.setBackgroundTintMode(
                view,
                tintMode
            )
        }
        typedArray.recycle()
    }

     /**
      * With a tint color, the background is wrapped and tinted, and the mode defaults to SRC_IN;
      * with no color, it is unwrapped instead. A null drawable comes back null.
      */
     fun applyTintAndGetDrawable(drawable: Drawable?): Drawable? {
        var drawable : Drawable? = drawable
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            drawable?.let { backgroundDrawable ->
                tintColor?.let {
                    drawable = DrawableCompat.wrap(backgroundDrawable)
                    DrawableCompat.setTintList(drawable!!, it)
                    DrawableCompat.setTintMode(
                        drawable!!,
                        tintMode ?: PorterDuff.Mode.SRC_IN
                    )
                } ?: run {
                    drawable = DrawableCompat.unwrap(backgroundDrawable)
                }
            }
        }
        return drawable
    }

    /**
     * Unlisted values, such as 0, fall back to SRC_IN.
     */
    private fun parseTintMode(value: Int): PorterDuff.Mode {
        return when (value) {
            3 -> PorterDuff.Mode.SRC_OVER
            5 -> PorterDuff.Mode.SRC_IN
            10 -> PorterDuff.Mode.DST_ATOP
            12 -> PorterDuff.Mode.ADD
            13 -> PorterDuff.Mode.MULTIPLY
            14 -> PorterDuff.Mode.SCREEN
            else -> PorterDuff.Mode.SRC_IN
        }
    }
}
