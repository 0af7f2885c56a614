/*
 * Holds the text formatting values: font family, bold, italic, underline, uppercase, size and
 * color. The defaults are the "default" family, black text and the size mapped from
 * FontSizeMap.THREE.
 */
package com.zoho.creator.zml.android.model

import android.graphics.Color

open class TextStyle {
    var fontFamily: String = "default"
    var isBold: Boolean = false
    var isItalic: Boolean = false
    var isUnderlineEnabled: Boolean = false
    var isUppercase: Boolean = false
    var textSize = FontSizeMap.FontSizeMapping.getTextSize(FontSizeMap.THREE)
    var textColor = Color.BLACK

    companion object {}

    constructor()

    constructor(textSize: Int) : this() {
        this.textSize = textSize
    }

    /**
     * Copies every property from another style, so later changes to either object leave the other
     * unchanged.
     */
    constructor(textStyle: TextStyle) : this() {
        fontFamily = textStyle.fontFamily
        isBold = textStyle.isBold
        isItalic = textStyle.isItalic
        isUnderlineEnabled = textStyle.isUnderlineEnabled
        isUppercase = textStyle.isUppercase
        this.textSize = textStyle.textSize
        textColor = textStyle.textColor
    }
}
