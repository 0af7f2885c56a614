/*
 * Describes one page: its display and layout types, background color, print and PDF flags, rows,
 * client task text and related components. It also collects the elements that take external data.
 * Those elements are kept in insertion order and read back through their ids, and related elements
 * are looked up by app and component link names.
 */
package com.zoho.creator.zml.android.model

import android.graphics.Color

import java.util.ArrayList

class ZMLPage {

    val externalDataElements = mutableListOf<PageElement>()

    fun addExternalDataElement(pageElement: PageElement){
        externalDataElements.add(pageElement)
    }

    /**
     * Builds a fresh list on each read, in insertion order, keeping any duplicates.
     */
    val externalDataElementIds:List<String>
        get() {
            val list = mutableListOf<String>()
            for(pageElement in externalDataElements){
                list.add(pageElement.elementId)
            }
            return list
        }

    companion object

    var displayType = "card"
    var layoutType = "stacked"
    var bgColor:Int = Color.parseColor("#f2f4f5")
    var isPrintEnabled: Boolean = false
    var isPdfEnabled: Boolean = false
    var fontIconCSSFileUrl = ""
    var pageRows: List<PageRow> = ArrayList()
    var clientTaskString: String? = null
    var relatedComponents: List<RelatedComponent>? = null

    /**
     * Returns the related elements of the first component whose app and component link names both
     * match. Returns null when no component list is set or none matches.
     */
    fun getRelatedElements(appOwner: String, appLinkName: String, formLinkName: String):List<RelatedElement>?{
    if (relatedComponents != null) {
        for (component in relatedComponents!!) {
            if (appLinkName == component.appLinkName && formLinkName == component.componentLinkName) {

                return component.getRelatedElements()
            }
        }
    }
    return null
}


}
