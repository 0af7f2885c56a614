/*
 * Collects RelatedElement entries for one component named by app and component link names. Entries
 * keep insertion order, duplicates are allowed, and getRelatedElements returns the backing list
 * itself.
 */
package com.zoho.creator.zml.android.model

class RelatedComponent(
   type: Int,
   val appLinkName: String,
   val componentLinkName: String,
   id: Long
) {
   private val relatedElements = ArrayList<RelatedElement>()

   fun addRelatedElement(relatedElement: RelatedElement) {
      relatedElements.add(relatedElement)
   }

   fun getRelatedElements(): List<RelatedElement> {
      return relatedElements
   }

  companion object{
  }

}
