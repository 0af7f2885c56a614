/*
 * Describes an image or icon element of type 9. Its icon size starts from FontSizeMap's mapping of
 * the companion's DEFAULT_ICON_SIZE and can be overwritten.
 */
package com.zoho.creator.zml.android.model

import android.graphics.Color

class PageImage: PageElement(9) {

   var imageType: Int = 900

   var value: String? = null

			var isSolidIcon: Boolean = false

			var iconSize = FontSizeMap.FontSizeMapping.getIconSize(DEFAULT_ICON_SIZE)

			var color: Int = Color.BLACK

  companion object {
    val DEFAULT_ICON_SIZE = FontSizeMap.FIVE
  }

}
