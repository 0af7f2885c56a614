/*
 * Describes a text element of type 8 with a main value and optional prefix and suffix strings. The
 * prefix and suffix can each carry their own TextStyle, while the main style starts at the text
 * size FontSizeMap maps for THREE.
 */
package com.zoho.creator.zml.android.model

class PageText : PageElement(8) {

  val textStyle = TextStyle(FontSizeMap.FontSizeMapping.getTextSize(DEFAULT_TEXT_SIZE))

   var value: String = ""

   var prefixValue: String = ""

   var suffixValue: String = ""

   var numOfLines = -1

   var renderAsHtml: Boolean = false

   var textAlignment: Int = 800

   var suffixTextStyle: TextStyle? = null

   var prefixTextStyle: TextStyle? = null

  companion object {
    private val DEFAULT_TEXT_SIZE = FontSizeMap.THREE
  }
}
