/*
 * Holds a snippet element of type 12: its type code, single-snippet flag, URL, inline HTML and
 * font icon CSS URL.
 */
package com.zoho.creator.zml.android.model

class PageSnippet : PageElement(12) {
   var type: Int = -1

   var isSingleSnippet: Boolean = false

   var url: String = ""

   var htmlContent: String = ""

   var fontIconCSSFileUrl: String = ""

   fun setHtmlPage(htmlPage: Boolean) {}

  companion object {
  }
}
