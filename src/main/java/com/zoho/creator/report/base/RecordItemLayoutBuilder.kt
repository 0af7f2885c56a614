/*
 * Builds the view for one report record from a ZML panel layout, and parses the layout only once
 * per builder. buildLayoutModel picks a panel node and asks ZMLPageBuilder to turn it into a
 * PagePanel. When type is 2 the node comes from the datablock's custom layout; for any other type
 * it comes from the report's quick-view layout. getItemLayout runs that step lazily on its first
 * call, then asks the builder for a view from the cached model on every call. Both node lookups
 * fall back to a fixed one-row panel when no custom "panel" node is found.
 */
package com.zoho.creator.report.base

import android.view.View
import com.zoho.creator.framework.model.components.report.ZCDatablock
import com.zoho.creator.framework.model.components.report.ZCReport
import com.zoho.creator.uibase.ZCBaseActivity
import com.zoho.creator.zml.android.ZMLPageBuilder
import com.zoho.creator.zml.android.model.PagePanel
import com.zoho.creator.zml.android.util.ZMLUtil
import org.w3c.dom.Node

class RecordItemLayoutBuilder {
    private val datablock: ZCDatablock?
    private val mBuilder: ZMLPageBuilder
    /**
     * A value of 2 selects the datablock layout path in buildLayoutModel, which needs a non-null
     * datablock; any other value selects the report's quick-view layout.
     */
    private val type: Int
    private val zcReport: ZCReport

    /**
     * Null until buildLayoutModel runs; getItemLayout fills it on first use, so later calls reuse
     * the parsed model.
     */
    private var layoutModel: PagePanel? = null

    /**
     * This constructor leaves datablock null, so a builder made with type 2 here throws when
     * buildLayoutModel runs.
     */
    constructor(activity: ZCBaseActivity, zcReport: ZCReport, type: Int) {
        this.zcReport = zcReport
        this.mBuilder = ZMLPageBuilder(activity, true)
        this.type = type
        this.datablock = null
    }

    constructor(activity: ZCBaseActivity, zcReport: ZCReport, type: Int, datablock: ZCDatablock?) {
        this.zcReport = zcReport
        this.mBuilder = ZMLPageBuilder(activity, true)
        this.type = type
        this.datablock = datablock
    }

    fun buildLayoutModel() {
        val panelNode: Node
        val mBuilder = this.mBuilder
        if (this.type == 2) {
            if (this.datablock != null) {
                panelNode = this.getDetailViewDatablockLayoutNode()
            } else {
                throw UnsupportedOperationException("Datablock instance not available..")
            }
        } else {
            panelNode = this.getQuickViewLayoutNode()
        }
        this.layoutModel = mBuilder.getPanelElement(panelNode)
    }

    fun getItemLayout(): View {
        if (this.layoutModel == null) {
            this.buildLayoutModel()
        }

        val mBuilder = this.mBuilder
        // buildLayoutModel has just assigned this if it was null.
        val layoutModel = this.layoutModel!!
        val childView = mBuilder.getPanelView(layoutModel)
        // Only reports with padding get the rounded-corner background; others keep the view's
        // default background.
        if (this.zcReport.isPadding()) {
            childView.setBackgroundResource(R.drawable.round_corner_custom_layout_with_rec_actions)
        }

        ZCViewUtil.setImageFieldLinkNamesForQuickView(this.zcReport, childView)
        return childView
    }

    private fun getQuickViewLayoutNode(): Node {
        var customLayoutXMLNode: Node? = null
        // With a layouts tag, a custom layout is used only when there is exactly one quick-view
        // datablock; zero or several fall through to the default panel. Without the tag, the
        // report's raw custom XML string is parsed when it is not empty.
        if (this.zcReport.isLayoutsTagFound) {
            if (this.zcReport.quickViewDatablocksList.size == 1) {
                customLayoutXMLNode = this.zcReport.quickViewDatablocksList[0].customLayoutXmlNode
            }
        } else if (this.zcReport.customLayoutXML.length > 0) {
            customLayoutXMLNode = ZMLUtil.stringToNode(this.zcReport.customLayoutXML)
        }

        if (customLayoutXMLNode != null) {
            // The parsed node wraps the panel, so its first child is the element used, and only
            // when it is named "panel".
            val childNode: Node = customLayoutXMLNode.firstChild
            if (childNode.nodeName == "panel") {
                try {
                    ZMLUtil.removeEmptyTextnode(childNode)
                } catch (e: Exception) {
                    // Cleanup is optional; the node is used as parsed
                }

                return childNode
            }
        }

        // Default layout: one row 72px tall filling the width, holding a single column at 100%
        // width.
        val paneNode = ZMLUtil.stringToNode("<panel><pr height='72px' width='fill'><pc width='100%'></pc></pr></panel>")
        return paneNode!!
    }

    private fun getDetailViewDatablockLayoutNode(): Node {
        var customLayoutXMLNode: Node? = null
        // The non-null assertion relies on buildLayoutModel calling this only after checking that
        // datablock is set.
        val customLayoutXmlNode = this.datablock!!.customLayoutXmlNode
        if (customLayoutXmlNode != null) {
            customLayoutXMLNode = customLayoutXmlNode.firstChild
        }

        if (customLayoutXMLNode != null) {
            if (customLayoutXMLNode.nodeName == "panel") {
                try {
                    ZMLUtil.removeEmptyTextnode(customLayoutXMLNode)
                } catch (e: Exception) {
                    // Cleanup is optional; the node is used as parsed
                }

                return customLayoutXMLNode
            }
        }

        val paneNode = ZMLUtil.stringToNode("<panel><pr height='72px' width='fill'><pc width='100%'></pc></pr></panel>")
        return paneNode!!
    }

    companion object
}
