package com.zoho.creator.zml.android.model

/**
 * A page element that holds child elements in order: rows, columns and panels.
 */
open class PageElementContainer(elementType: Int) : PageElement(elementType) {

   private val childElements = ArrayList<PageElement>()

   val childCount: Int
      get() = childElements.size

   /**
    * Null elements, such as a gauge without data, are skipped.
    */
   fun addChildElement(element: PageElement?) {
      if (element != null) {
         element.setParentElement(this)
         childElements.add(element)
      }
   }

   fun getChildElement(index: Int): PageElement? = childElements.getOrNull(index)

   fun getChildElement(elementId: String): PageElement? = childElements.firstOrNull { it.elementId == elementId }

   fun getChildIterator(): Iterator<PageElement>? = childElements.iterator()

   /**
    * Puts newElement where oldElement was. A null newElement just removes the old one.
    */
   fun updateChildElement(newElement: PageElement?, oldElement: PageElement) {
      val index = childElements.indexOf(oldElement)
      if (index < 0) return
      if (newElement == null) {
         childElements.removeAt(index)
      } else {
         newElement.setParentElement(this)
         childElements[index] = newElement
      }
   }
}
