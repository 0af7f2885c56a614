/*
 * Describes an embedded element of type 11, either empty or filled from the six link and query
 * values passed to the secondary constructor. The height it reports depends on a private height
 * type that is changed only through setHeightType.
 */
package com.zoho.creator.zml.android.model

class PageEmbed : PageElement {

   constructor() : super(11)

   constructor(
      appOwnerName: String,
      appLinkName: String,
      linkName: String,
      type: String?,
      queryParams: String,
      recLinkId: String
   ) : this() {
      // Delegating to this() runs first, so the element type and all property defaults are set
      // before these assignments.
      this.appOwnerName = appOwnerName
      this.appLinkName = appLinkName
      this.linkName = linkName
      this.type = type
      this.queryParams = queryParams
      this.recLinkId = recLinkId
   }

   var linkName: String = ""

			var appLinkName: String = ""

			var appOwnerName: String = ""
				private set

			var type: String? = null

			var recLinkId: String = ""
				private set

			var queryParams: String = ""

			private var heightType = "auto"

			// an "auto" height type ignores the custom height
			var customHeight: Int = -1
				get() {
					// With heightType "auto", customHeight = 400 still reads back as -1; after
					// setHeightType is given any other string, it reads 400.
					return when (heightType) {
						"auto" -> -1
						else -> field
					}
				}

   fun setHeightType(heightType: String) {
      this.heightType = heightType
   }

  companion object {
  }
}
