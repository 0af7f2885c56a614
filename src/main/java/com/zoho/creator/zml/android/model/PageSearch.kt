/*
 * Models a search element of type 13 whose action is created in init, so setSearchQuery can store
 * the query in that action's parameter map under ZCPageSearchText. The style type accepts only 1
 * to 4.
 */
package com.zoho.creator.zml.android.model

import android.graphics.Color

class PageSearch: PageElement (13) {

			var styleType = 1
				set (value) {
					// Any other value leaves the previous style in place.
					if(value in 1 .. 4) {
						field = value
					}

				}

			var backgroundImage: BackgroundImage? = null

			var overlayColor: Int = Color.TRANSPARENT

			var shape = 101

			var backgroundColor: Int = Color.WHITE

			val searchBarStyle = ButtonStyle(Color.WHITE)

			val searchButtonStyle = ButtonStyle(Color.BLACK)

			var placeholderValue: String = ""
			val buttonName: String = ""

			var defaultValue: String  = ""

  init{action = PageAction(207)}

  fun setSearchQuery(query: String?) {
    if (query == null) return
    // If action has been set to null since init, the query is discarded.
    this.action?.let { it.paramsMap.put("ZCPageSearchText", query) }
  }

  fun getSearchBarFallbackColor(): Int {
    // The plain background color is returned only when there is no background image and the
    // overlay is transparent; otherwise the result is transparent.
    if (backgroundImage == null && overlayColor == Color.TRANSPARENT) return backgroundColor
    else return Color.TRANSPARENT
  }

  companion object {
  }

}
