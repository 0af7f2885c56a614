/*
 * Maps a TextStyle to a Typeface, caching one per family and style pair, and applies it to
 * TextViews together with underline and all-caps.
 */
package com.zoho.creator.zml.android.util

import android.content.Context
import android.graphics.Typeface
import android.widget.TextView
import com.zoho.creator.zml.android.model.TextStyle

object TypefaceManager {

    private val typefaceCache = HashMap<String, Typeface>()

    fun getTypeface(context: Context, textStyle: TextStyle): Typeface {
        val style = when {
            textStyle.isBold && textStyle.isItalic -> Typeface.BOLD_ITALIC
            textStyle.isBold -> Typeface.BOLD
            textStyle.isItalic -> Typeface.ITALIC
            else -> Typeface.NORMAL
        }
        // Only these names map to a system family; any other, including null, falls back to the
        // default typeface in the chosen style.
        val family = when (textStyle.fontFamily) {
            "Robotoslab" -> "serif"
            "lato", "Roboto" -> "sans-serif"
            else -> null
        }
        // The key joins family and style. For example, bold Roboto gives "sans-serif-1", and every
        // unknown family in bold shares "null-1".
        return typefaceCache.getOrPut("$family-$style") {
            if (family == null) Typeface.defaultFromStyle(style) else Typeface.create(family, style)
        }
    }

    fun getIconTypeface(context: Context, isSolid: Boolean): Typeface {
        return if (isSolid) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }

    fun setTypeface(textView: TextView, textStyle: TextStyle) {
        textView.typeface = getTypeface(textView.context, textStyle)
        textView.paint.isUnderlineText = textStyle.isUnderlineEnabled
        textView.isAllCaps = textStyle.isUppercase
    }
}
