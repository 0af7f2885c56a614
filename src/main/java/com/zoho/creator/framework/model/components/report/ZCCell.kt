/*
 * Holds a cell's field type, display name and link name, set once in init. fontSize stays 1 and
 * fontStyle and opacity stay null, because nothing reassigns them.
 */
package com.zoho.creator.framework.model.components.report

class ZCCell(fieldType: Int, displayName: String, linkName: String) {

    var fieldType = 1
        private set
    val fontStyle: String? = null
    val opacity: String? = null
    var fontSize = 1
        private set
    var displayName = ""
        private set
    var linkName = ""
        private set

    init {
        this.fieldType = fieldType
        this.displayName = displayName
        this.linkName = linkName
    }

    companion object
}
