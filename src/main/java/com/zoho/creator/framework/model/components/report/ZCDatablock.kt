/*
 * Describes one data block of a report: its title, identifier, owning view ID, layout and block
 * type codes, and its actions keyed by Int. The core fields are set once from the constructor and
 * are read-only outside the class. The header flag, field name list, link names and optional
 * custom layout XML node are left open for callers to fill in later.
 */
package com.zoho.creator.framework.model.components.report

import org.w3c.dom.Node

class ZCDatablock(title: String,
                  identifier: String,
                  viewLinkName: String,
                  viewID: Long,
                  layoutType: Int,
                  blockType: Int,
                  datablockActionsMap: HashMap<Int, ZCRecordAction>) {
    var title: String = ""
        private set
    var identifier = ""
        private set
    var viewID: Long = -1
        private set
    var blockType = -1
        private set
    var layoutType = -1
        private set
    /**
     * Replaced in init by the caller's map itself, not a copy.
     */
    var datablockActionsMap = hashMapOf<Int, ZCRecordAction>()
        private set
    var isHeaderEnabled: Boolean = false
    var datablockFieldsStringList: MutableList<String> = mutableListOf()
    var appLinkName = ""
    var formLinkName = ""
    var relatedFieldName = ""
    /**
     * Stays null unless a caller assigns a DOM node.
     */
    var customLayoutXmlNode: Node? = null
    companion object {}

    init {
        this.title = title
        this.identifier = identifier
        this.viewID = viewID
        this.layoutType = layoutType
        this.blockType = blockType
        this.datablockActionsMap = datablockActionsMap
    }
}
