/*
 * Button element passing code 10 to PageElement; its text style is sized at creation from
 * FontSizeMap.THREE through the font size mapping.
 */
package com.zoho.creator.zml.android.model

class PageButton : PageElement(10) {

    var buttonType = 1000
    val buttonTextStyle : TextStyle
    var buttonText : String = ""

    companion object {
        private val DEFAULT_BUTTON_TEXT_SIZE = FontSizeMap.THREE
    }

    init {
        buttonTextStyle = TextStyle(FontSizeMap.FontSizeMapping.getTextSize(DEFAULT_BUTTON_TEXT_SIZE))
    }
}
