/*
 * Holds the layout and styling state shared by all page elements: a type code fixed at
 * construction, margins, padding, size strings, alignment, background, action, title and error
 * flags. Margins and padding live in two private RectF objects. The per-side properties read and
 * write single edges of these, while setMargin and setPadding write all four edges at once. The
 * parent is publicly readable but set only through the internal setter, so only code in this
 * module can attach an element to a container.
 */
package com.zoho.creator.zml.android.model

import android.graphics.RectF

open class PageElement(val elementType: Int = -1) {
   
   

   
   /**
    * Null until a container attaches this element through setParentElement.
    */
   var parentElement: PageElementContainer? = null
      private set

   internal fun setParentElement(zcPageElementContainer: PageElementContainer) {
      parentElement = zcPageElementContainer
   }

			/**
			 * Each edge of these rects backs one side property, so after marginLeft = 4f followed
			 * by setMargin(2f), all four margins read 2f.
			 */
			private val margin = RectF(0f, 0f, 0f, 0f)
			private val padding = RectF(0f, 0f, 0f, 0f)
   var marginTop: Float
      get() = margin.top
      set(value) {
         margin.top = value
      }
   var marginLeft: Float
      get() = margin.left
      set(value) {
         margin.left = value
      }
   var marginRight: Float
      get() = margin.right
      set(value) {
         margin.right = value
      }
   var marginBottom: Float
      get() = margin.bottom
      set(value) {
         margin.bottom = value
      }
   var paddingLeft: Float
      get() = padding.left
      set(value) {
         padding.left = value
      }

   var paddingRight: Float
      get() = padding.right
      set(value) {
         padding.right = value
      }

   var paddingTop: Float
      get() = padding.top
      set(value) {
         padding.top = value
      }

   var paddingBottom: Float
      get() = padding.bottom
      set(value) {
         padding.bottom = value
      }

   fun setMargin(margin: Float) {
      this.margin.left = margin
      this.margin.top = margin
      this.margin.right = margin
      this.margin.bottom = margin
   }

   fun setPadding(padding: Float) {
      this.padding.left = padding
      this.padding.top = padding
      this.padding.right = padding
      this.padding.bottom = padding
   }

			var elementId: String = ""

			var width: String = ""

			var height: String = ""

			var minHeight: Float = -1f

			var bgColor: Int = 0

			var vAlignment: Int = 100

			var hAlignment: Int = 110

			var action: PageAction? = null

			var fieldValues: String = ""

   var title: Title? = null

   internal var titleInternal: Title? = null

   /**
    * These internal alignment fields start with the same defaults as vAlignment and hAlignment but
    * are stored separately, so changing one pair leaves the other unchanged.
    */
   internal var vAlignInternal = 100

   internal var hAlignInternal = 110

			var cornerRadius: Float = 0f

			var isErrorOccurred: Boolean = false

			var errorMsg = ""

				var isExternalData: Boolean = false

	var externalDataType: String? = null

   companion object {
   }
}
