/*
 * Converts a ZML markup string into a ZMLPage model. The XML becomes a DOM, and the root zml
 * node's attributes, relationships, tasks and layout or dsp children are read. Each tag goes
 * through getElementInPage to a builder that creates the matching PageElement and fills it from
 * attributes, CDATA or embedded JSON. Containers recurse through isSupportedChildElement, and each
 * row or column is aligned before its children are built, so alignment flows downward. Later,
 * parseUpdatedZMLForElements swaps single elements for freshly parsed ZML, and
 * parseAndSetExternalData fills elements that were registered as external data during the first
 * parse.
 */
package com.zoho.creator.zml.android.parser

import android.graphics.Color
import android.text.TextUtils
import android.util.Log
import com.zoho.creator.zml.android.model.BackgroundImage
import com.zoho.creator.zml.android.model.ButtonStyle
import com.zoho.creator.zml.android.model.ChartColumnData
import com.zoho.creator.zml.android.model.ChartDataSet
import com.zoho.creator.zml.android.model.ChartSeries
import com.zoho.creator.zml.android.model.FontSizeMap
import com.zoho.creator.zml.android.model.GaugeRange
import com.zoho.creator.zml.android.model.PageAction
import com.zoho.creator.zml.android.model.PageButton
import com.zoho.creator.zml.android.model.PageChart
import com.zoho.creator.zml.android.model.PageColumn
import com.zoho.creator.zml.android.model.PageElement
import com.zoho.creator.zml.android.model.PageElementContainer
import com.zoho.creator.zml.android.model.PageEmbed
import com.zoho.creator.zml.android.model.PageGauge
import com.zoho.creator.zml.android.model.PageImage
import com.zoho.creator.zml.android.model.PagePanel
import com.zoho.creator.zml.android.model.PageRow
import com.zoho.creator.zml.android.model.PageSearch
import com.zoho.creator.zml.android.model.PageSnippet
import com.zoho.creator.zml.android.model.PageText
import com.zoho.creator.zml.android.model.PageWidget
import com.zoho.creator.zml.android.model.RelatedComponent
import com.zoho.creator.zml.android.model.RelatedElement
import com.zoho.creator.zml.android.model.TextStyle
import com.zoho.creator.zml.android.model.Title
import com.zoho.creator.zml.android.model.ZMLPage
import com.zoho.creator.zml.android.util.ZMLException
import com.zoho.creator.zml.android.util.ZMLUtil
import java.util.Random
import javax.xml.xpath.XPathExpressionException
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.w3c.dom.CharacterData
import org.w3c.dom.NamedNodeMap
import org.w3c.dom.Node
import org.w3c.dom.NodeList

/**
 * Holds no fields of its own, so nothing carries over between calls except what is written onto
 * the ZMLPage passed in or returned.
 */
object ZMLParser {

    /**
     * Only the first top-level node named zml is read, because the loop breaks after handling it;
     * later top-level nodes are ignored. Only XPathExpressionException is caught, and it is
     * rethrown as a ZMLException with code 501; anything else thrown by ZMLUtil or the DOM reaches
     * the caller unchanged.
     */
    @Throws(ZMLException::class)
    fun getZMLPage(zmlString: String): ZMLPage {
        var page = ZMLPage()
        try {
            val doc = ZMLUtil.stringToDocument(zmlString)
            // ZMLUtil.removeEmptyTextnode runs on the whole document before any node is walked;
            // parseUpdatedZMLForElements makes the same call before it parses updated elements.
            ZMLUtil.removeEmptyTextnode(doc)
            val mNodeList = doc!!.getChildNodes()
            var i = 0
            val j = mNodeList.length
            while (i < j) {
                val node = mNodeList.item(i)
                if ("zml" == node.getNodeName()) {
                    val childNodes = node.getChildNodes()
                    val attributes = node.getAttributes()
                    val l = attributes.length
                    for (k in 0 until l) {
                        val attributeValue = attributes.item(k).getNodeValue()
                        val attributeName = attributes.item(k).getNodeName()
                        // Unknown attributes are ignored. For bgColor, the page's current color is
                        // passed to ZMLUtil.getColor as the fallback argument.
                        when (attributeName) {
                            "print" -> page.isPrintEnabled = ZMLUtil.toBoolean(attributeValue)
                            "pdf" -> page.isPdfEnabled = ZMLUtil.toBoolean(attributeValue)
                            "bgColor" -> page.bgColor = ZMLUtil.getColor(attributeValue, page.bgColor)
                        }

                    }
                    // Relationships are read before the child loop, wherever that node sits among
                    // the children. Only the first relationships node counts, and a blank CDATA
                    // leaves page.relatedComponents untouched.
                    val relationShipsNode = getNodeFromNodeList("relationships",
                            childNodes)
                    if (relationShipsNode != null) {
                        val relatedComponentsString = ZMLParser.getCDATAFromNode(relationShipsNode)
                        if (!TextUtils.isEmpty(relatedComponentsString)) {
                            page.relatedComponents = ZMLParser
                                    .parseRelationShips(relatedComponentsString)
                        }
                    }

                    // Children are handled in document order, so when both a dsp and a layout
                    // child exist, whichever comes later decides page.pageRows.
                    var nodeLength = childNodes.length
                    for (k in 0 until nodeLength) {
                        val subNode = childNodes.item(k)
                        when (subNode.getNodeName()) {
                            "dsp" -> {
                                // getSnippetElement always builds a PageSnippet, so the cast
                                // succeeds. The snippet is wrapped in one row of type 1 holding
                                // one column of type 2, the same shape that stacked layout gives
                                // each of its elements.
                                val contentSnippet = ZMLParser.getSnippetElement(page, subNode) as? PageSnippet
                                if (contentSnippet != null) {
                                    contentSnippet!!.setHtmlPage(true)
                                    val rows = ArrayList<PageRow>()
                                    val pageRow = PageRow(1)
                                    val pageColumn = PageColumn(2)
                                    pageRow.addChildElement(pageColumn)
                                    pageColumn.addChildElement(contentSnippet)
                                    rows.add(pageRow)
                                    page.pageRows = rows
                                }
                            }
                            "layout" -> {
                                // Both values start from the page's current settings. deviceConfig
                                // can only switch layoutType to actual and displayType can only
                                // switch to plain; any other value leaves the existing setting.
                                var layoutType = page.layoutType
                                var displayType = page.displayType
                                val attributeList = subNode.getAttributes()
                                if (attributeList.getNamedItem("deviceConfig") != null) {
                                    val attribut = attributeList.getNamedItem("deviceConfig")
                                    val attributeValue = attribut.getNodeValue()
                                    if ("actual" == attributeValue) {
                                        layoutType = "actual"
                                    }
                                }
                                if (attributeList.getNamedItem("displayType") != null) {
                                    val attribute = attributeList.getNamedItem("displayType")
                                    if ("plain" == attribute.getNodeValue()) {
                                        displayType = "plain"
                                    }
                                }
                                // The page fields are set before any rows are built, because
                                // getRowElement reads page.layoutType to decide whether to add
                                // adjusting titles.
                                page.displayType = displayType
                                page.layoutType = layoutType
                                // Any layoutType other than actual builds the stacked layout.
                                if ("actual" == layoutType) {
                                    page.pageRows = getRowsForActualLayout(page, subNode)
                                } else {
                                    page.pageRows = getRowsForStackedLayout(page, subNode)
                                }
                            }
                            "tasks" -> page.clientTaskString = getCDATAFromNode(subNode)
                        }
                    }
                    break
                }
                i++
            }
        } catch (e: XPathExpressionException) {
            throw ZMLException(501, e.message)
        }
        // Without a zml root, or with a root that has no layout or dsp child, the page keeps
        // whatever ZMLPage() set.
        return page
    }

    /**
     * Linear search that returns the first child whose name matches exactly. It returns null when
     * either argument is null or nothing matches.
     */
    private fun getNodeFromNodeList(nodeName: String?, childNodes: NodeList?): Node? {
        if (nodeName != null && childNodes != null) {
            var i = 0
            val l = childNodes!!.length
            while (i < l) {
                val node = childNodes!!.item(i)
                if (nodeName == node.getNodeName()) {
                    return node
                }
                i++
            }
        }
        return null
    }

    /**
     * Returns the first CharacterData child whose text is not blank after trimming, exactly as
     * stored and not trimmed. In DOM, text nodes, CDATA sections and comments all implement
     * CharacterData, so any of them can supply the value. It returns an empty string when there is
     * none, which getGaugeElement treats as no gauge and JSONObject rejects in the chart parser.
     */
    private fun getCDATAFromNode(node: Node): String {
        var characterData: String?
        val childNodes = node.getChildNodes()
        var i = 0
        val j = childNodes.length
        while (i < j) {
            if (childNodes.item(i) is CharacterData) {
                val child = childNodes.item(i) as CharacterData
                characterData = child.getData()
                if (characterData != null && characterData!!.trim().length > 0) {
                    return characterData!!
                }
            }
            i++
        }
        return ""
    }

    /**
     * Actual layout keeps the nested row and column structure. Each row child becomes a PageRow
     * built by getRowElement with a null parent, so nothing is inherited at this level and only
     * the fallback alignment applies.
     */
    private fun getRowsForActualLayout(page: ZMLPage?, childNode: Node): List<PageRow> {
        val rows = ArrayList<PageRow>()
        val childNodes = childNode.getChildNodes()
        var i = 0
        val j = childNodes.length
        while (i < j) {
            val node = childNodes.item(i)
            if ("row" == node.getNodeName()) {
                val element = getRowElement(page, null, node)
                if (element is PageRow) {
                    rows.add(element)
                }
            }
            i++
        }
        return rows
    }

    /**
     * Stacked layout discards the nesting. getElementsForStackedLayout flattens every row into one
     * list of leaf elements in document order, and each leaf then gets a one-column row of its
     * own.
     */
    private fun getRowsForStackedLayout(page: ZMLPage?, rowNode: Node): List<PageRow> {
        val rows = ArrayList<PageRow>()
        val elements = ArrayList<PageElement>()
        val nodeList = rowNode.getChildNodes()
        var i = 0
        val l = nodeList.length
        while (i < l) {
            val node = nodeList.item(i)
            if ("row" == node.getNodeName()) {
                getElementsForStackedLayout(page, node, elements)
            }
            i++
        }
        // Every collected element is placed in a row of its own with a single column
        i = 0
        val j = elements.size
        while (i < j) {
            val stackedRow = PageRow(1)
            val stackedColumn = PageColumn(2)
            stackedRow.addChildElement(stackedColumn)
            stackedColumn.addChildElement(elements[i])
            rows.add(stackedRow)
            i++
        }
        return rows
    }

    /**
     * Recursive walk that alternates between row and column nodes and appends leaves to the shared
     * elements list. Leaves are built with a null parent, so ensureAlignmentProperties inherits
     * nothing for them. Column children here are not filtered by isSupportedChildElement, so any
     * tag that getElementInPage knows can become a leaf.
     */
    private fun getElementsForStackedLayout(page: ZMLPage?, rowNode: Node, elements: MutableList<PageElement>) {
        when (rowNode.getNodeName()) {
            "row" -> {
                val nodeList = rowNode.getChildNodes()
                var i = 0
                val l = nodeList.length
                while (i < l) {
                    val columnNode = nodeList.item(i)
                    if ("column" == columnNode.getNodeName()) {
                        getElementsForStackedLayout(page, columnNode, elements)
                    }
                    i++
                }
            }
            "column" -> {
                val actualColumnNodeList = rowNode.getChildNodes()
                var l = actualColumnNodeList.length
                var i = 0
                while (i < l) {
                    val childNode = actualColumnNodeList.item(i)
                    // Nested rows are flattened in place until the column's first non-row child.
                    // Every child after that one, rows included, is never visited.
                    if ("row" == childNode.getNodeName()) {
                        getElementsForStackedLayout(page, childNode, elements)
                    } else {
                        // Only the first non-row child of a column is taken
                        val element = getElementInPage(page, null, childNode)
                        // Unknown tags, and gauges without data, give null and add nothing, but
                        // the loop still stops at that child.
                        if (element != null) {
                            elements.add(element)
                        }
                        break
                    }
                    i++
                }
            }
        }
    }

    /**
     * Central dispatcher from tag name to builder; every container builder calls back into it for
     * its children. A new tag therefore needs a case here and, for nested use, an entry in
     * isSupportedChildElement. It returns null for tags it does not know, such as prefix, suffix,
     * searchbar and searchbutton, which their parents read directly.
     */
    private fun getElementInPage(page: ZMLPage?, parentElement: PageElement?, childNode: Node): PageElement? {
        val elementType = childNode.getNodeName()
        when (elementType) {
            "row", "pr" -> return getRowElement(page, parentElement,
                    childNode)

            "column", "pc" -> return getColumnElement(page, parentElement, childNode)

            "text" -> return getTextElement(page, parentElement, childNode)

            "image" -> return getImageElement(page, childNode)

            "chart" -> return getChartElement(page, childNode)

            "gauge" -> return getGaugeElement(childNode)

            "form", "report" -> return getEmbedElement(childNode)

            "search" -> return getSearchElement(page, childNode)

            "button" -> return getButtonElement(page, childNode)

            "embed" -> return getSnippetElement(page, childNode)

            "panel" -> return getPanelElement(page, childNode)

            "widgets" -> return getWidgetElement(childNode)

            "dsp" -> return getSnippetElement(page, childNode)
        }
        return null
    }

    // Tells which child tags each container tag accepts
    private fun isSupportedChildElement(parentType: String, childType: String): Boolean {
        // Two parallel hierarchies result. In one, row holds column, and column holds row, panel
        // and the content tags. In the other, panel holds pr, pr holds pc, and pc holds button,
        // pr, text and image. Any pairing not listed returns false, and the container builders
        // then drop that child without building it.
        when (parentType) {
            "column" -> when (childType) {
                "report", "search", "dsp", "row", "form", "chart", "embed", "gauge", "panel", "widgets" -> return true
            }
            "pc" -> when (childType) {
                "button", "pr", "text", "image" -> return true
            }
            "pr" -> return "pc" == childType
            "row" -> return "column" == childType
            "panel" -> return "pr" == childType
            "text" -> when (childType) {
                "suffix", "prefix" -> return true
            }
        }
        return false
    }

    private fun getRowElement(page: ZMLPage?, parentElement: PageElement?, rowNode: Node): PageElement {
        // The row tag gives a PageRow of type 1 and pr gives type 4; ensureAlignmentProperties
        // checks for type 4 to inherit the parent's alignment.
        val row = if ("row" == rowNode.getNodeName()) PageRow(1) else PageRow(4)
        parseAndSetPropertiesToElement(page, row, rowNode)
        // Alignment is resolved right after the attributes and before the children are built,
        // because each child's ensureAlignmentProperties reads this row's hAlignInternal and
        // vAlignInternal.
        ensureAlignmentProperties(row, parentElement)
        val childNodes = rowNode.getChildNodes()
        var i = 0
        val l = childNodes.length
        while (i < l) {
            val childNode = childNodes.item(i)
            val parentTagName = rowNode.getNodeName()
            val childTagName = childNode.getNodeName()
            if (isSupportedChildElement(parentTagName, childTagName)) {
                // getElementInPage can return null here for a gauge with empty CDATA; that value
                // is handed to addChildElement as it is.
                val element = getElementInPage(page, row, childNode)
                row.addChildElement(element)
            }
            i++
        }
        // Title adjustment applies only to row tags, never pr, only in actual layout, and only
        // when the row holds at least two children.
        if ("row" == rowNode.getNodeName() && (page != null && "actual" == page!!.layoutType) && row.childCount > 1) {
            addAdjustingTitleToRowIfNeeded(row)
        }
        return row
    }

    /**
     * Walks each column of the row, and each child in it, giving untitled children a blank Title
     * styled like a real one. Children seen before the first title in the row wait in a list and
     * take that first title's style once it appears. After a title has been seen, each untitled
     * child takes the most recent title's style, even in later columns. Example: columns [chart],
     * [chart titled T], [chart] give both untitled charts a blank title styled like T.
     */
    private fun addAdjustingTitleToRowIfNeeded(row: PageRow) {
        val adjustingElements = ArrayList<PageElement?>()
        var rowTitle: Title? = null
        var i = 0
        val m = row.childCount
        while (i < m) {
            val element = row.getChildElement(i)
            if (element is PageElementContainer) {
                val elementContainer = element as PageElementContainer
                var j = 0
                val n = elementContainer.childCount
                while (j < n) {
                    val container = elementContainer.getChildElement(j)
                    val title = container?.title
                    // A real title empties the pending list, so waiting children always take the
                    // next title that appears, never a later one.
                    if (title != null) {
                        for (adjustingElement in adjustingElements) {
                            adjustingElement?.titleInternal = getEmptyTitle(title!!)
                        }
                        adjustingElements.clear()
                        rowTitle = title
                    } else {
                        if (rowTitle != null) {
                            container?.titleInternal = getEmptyTitle(rowTitle!!)
                        } else {
                            adjustingElements.add(container)
                        }
                    }
                    // A nested PageRow is processed like any other child but ends the scan of this
                    // column, so the elements after it in the same column are left alone.
                    if (container is PageRow) {
                        break
                    }
                    j++
                }
            }
            i++
        }
        // Children still pending at this point saw no title anywhere in the row and stay without a
        // title.
        adjustingElements.clear()
    }

    /**
     * Builds a Title with empty text that copies size, bold, italic, uppercase, font family and
     * underline from the given title; the text color is not copied.
     */
    private fun getEmptyTitle(title: Title): Title {
        return Title("").apply {
            textStyle.textSize = title.textStyle.textSize
            textStyle.isBold = title.textStyle.isBold
            textStyle.isItalic = title.textStyle.isItalic
            textStyle.isUppercase = title.textStyle.isUppercase
            textStyle.fontFamily = title.textStyle.fontFamily
            textStyle.isUnderlineEnabled = title.textStyle.isUnderlineEnabled
        }
    }

    /**
     * The column tag gives type 2 and pc gives type 5. Border, border width, overlay and
     * background image attributes are read here on top of the common properties. bgImage is
     * handled twice: parseAndSetPropertiesToElement stores its URL-decoded value through
     * setBgImageValue, and this loop builds a BackgroundImage from it and its position, repeat and
     * alignment attributes, or null when it is blank.
     */
    private fun getColumnElement(page: ZMLPage?, parentElement: PageElement?, columnNode: Node): PageElement {
        val column = if ("column" == columnNode.getNodeName()) PageColumn(2) else PageColumn(5)
        val columnAttributes = columnNode.getAttributes()
        parseAndSetPropertiesToElement(page, column, columnNode)
        ensureAlignmentProperties(column, parentElement)
        var i = 0
        val l = columnAttributes.length
        while (i < l) {
            val attributeValue = columnAttributes.item(i).getNodeValue()
            val attributeName = columnAttributes.item(i).getNodeName()
            when (attributeName) {
                "border" -> column.setBorderColor(ZMLUtil.getColor(attributeValue, column.borderColor))
                "borderTop" -> column.setTopBorderColor(ZMLUtil.getColor(attributeValue,
                        column.topBorderColor))
                "borderRight" -> column.setRightBorderColor(ZMLUtil.getColor(attributeValue,
                        column.rightBorderColor))
                "borderBottom" -> column.setBottomBorderColor(ZMLUtil.getColor(attributeValue,
                        column.bottomBorderColor))
                "borderLeft" -> column.setLeftBorderColor(ZMLUtil.getColor(attributeValue,
                        column.leftBorderColor))
                "borderWidth" -> column.setBorderWidth(ZMLUtil.stringToFloat(attributeValue,
                        column.borderWidth))
                "bgImage" -> column.setBackgroundImage(getBackgroundImage(columnAttributes, attributeValue))
                "overlayColor" -> column.setOverlayColor(ZMLUtil.getColor(attributeValue,
                        column.overlayColor))
            }
            i++
        }
        val childNodes = columnNode.getChildNodes()
        i = 0
        val m = childNodes.length
        while (i < m) {
            val childNode = childNodes.item(i)
            val parentTagName = columnNode.getNodeName()
            val childTagName = childNode.getNodeName()
            if (isSupportedChildElement(parentTagName, childTagName)) {
                val subElement = getElementInPage(page, column, childNode)
                column.addChildElement(subElement)
            }
            i++
        }
        return column
    }

    /**
     * Copies the parsed hAlignment and vAlignment into the internal fields, then fills in unset
     * values. 100 and 110 are what getVerticalAlignment and getHorizontalAlignment return for a
     * missing or unrecognized attribute, and text treats 800 the same way. The parent's value is
     * inherited first where allowed; after that, rows and columns fall back to 102 and 112, and
     * text falls back to 801.
     */
    private fun ensureAlignmentProperties(addedElement: PageElement, parentElement: PageElement?) {
        addedElement.hAlignInternal = addedElement.hAlignment
        addedElement.vAlignInternal = addedElement.vAlignment
        if (parentElement != null) {
            // Rows and columns of type 4 and 5 take the parent's alignment when they have none
            if (addedElement.elementType == 5 ||
                    addedElement.elementType == 4) {
                // Example: a pc with hAlign=right resolves to 113, and a pr inside it with no
                // hAlign still holds 110, so it takes 113 from the pc. Rows and columns of types 1
                // and 2 never inherit.
                if (addedElement.vAlignment == 100) {
                    addedElement.vAlignInternal = parentElement!!.vAlignInternal
                }
                if (addedElement.hAlignment == 110) {
                    addedElement.hAlignInternal = parentElement!!.hAlignInternal
                }
            } else if (addedElement is PageText) {
                val pageText = addedElement as PageText
                if (pageText.textAlignment == 800) {
                    // The parent's horizontal alignment becomes text alignment: 111 gives 801, 112
                    // gives 802 and 113 gives 803. Any other value leaves 800, which the fallback
                    // below turns into 801. A textAlign attribute still wins, because
                    // getTextElement reads it after this method returns.
                    when (parentElement!!.hAlignInternal) {
                        111 -> pageText.textAlignment = (801)
                        112 -> pageText.textAlignment = (802)
                        113 -> pageText.textAlignment = (803)
                        else -> pageText.textAlignment = (800)
                    }
                }
            }
        }
        // Fallback for anything still unset, including elements without a parent. A row or column
        // ends with vertical 102 and horizontal 112, the same codes that middle and center map to.
        if (addedElement is PageRow || addedElement is PageColumn) {
            if (addedElement.vAlignInternal == 100) {
                addedElement.vAlignInternal = 102
            }
            if (addedElement.hAlignInternal == 110) {
                addedElement.hAlignInternal = 112
            }
        } else if (addedElement is PageText) {
            if ((addedElement as PageText).textAlignment == 800) {
                (addedElement as PageText).textAlignment = 801
            }
        }
    }

    /**
     * Panels read only title, dspZmlId and bgColor and skip parseAndSetPropertiesToElement, so
     * margins, padding, alignment and actions are not parsed for them. Only pr children are
     * accepted. bgColor uses the one-argument ZMLUtil.getColor, with no previous value as
     * fallback. isRelatedElement can also match a panel by its dspZMLId.
     */
    internal fun getPanelElement(page: ZMLPage?, panelNode: Node): PageElement {
        val panel = PagePanel()
        val attributes = panelNode.getAttributes()
        panel.title = getElementTitle(attributes)
        var i = 0
        val l = attributes.length
        while (i < l) {
            val attributeName = attributes.item(i).getNodeName()
            val attributeValue = attributes.item(i).getNodeValue()
            when (attributeName) {
                "dspZmlId" -> panel.dspZMLId = attributeValue
                "bgColor" -> panel.bgColor = ZMLUtil.getColor(attributeValue)
            }
            i++
        }
        val childNodes = panelNode.getChildNodes()
        i = 0
        val m = childNodes.length
        while (i < m) {
            val childNode = childNodes.item(i)
            val parentTagName = panelNode.getNodeName()
            val childTagName = childNode.getNodeName()
            if (isSupportedChildElement(parentTagName, childTagName)) {
                val subElement = getElementInPage(page, panel, childNode)
                panel.addChildElement(subElement)
            }
            i++
        }
        return panel
    }

    /**
     * The order of steps matters. Common properties and alignment come first, then the text style,
     * then the text attributes, so textAlign overrides any alignment inherited from the parent.
     * Prefix and suffix styles are built last, from the fully parsed main style.
     */
    private fun getTextElement(page: ZMLPage?, parentElement: PageElement?, rootNode: Node): PageElement {
        val text = PageText()
        val attributes = rootNode.getAttributes()
        parseAndSetPropertiesToElement(page, text, rootNode)
        ensureAlignmentProperties(text, parentElement)
        setTextProperties(attributes, text.textStyle)
        var i = 0
        val l = attributes.length
        while (i < l) {
            val attributeValue = attributes.item(i).getNodeValue()
            val attributeName = attributes.item(i).getNodeName()
            // value also reaches fieldValues through parseAndSetPropertiesToElement. A numOfLines
            // that is not an integer becomes -1.
            when (attributeName) {
                "value" -> text.value = attributeValue
                "textAlign" -> text.textAlignment = getTextAlignment(attributeValue,
                        text.textAlignment)
                "numOfLines" -> text.numOfLines = ZMLUtil.toInt(attributeValue, -1)
                "renderAsHtml" -> text.renderAsHtml = ZMLUtil.toBoolean(attributeValue)
            }
            i++
        }
        val childNodes = rootNode.getChildNodes()
        i = 0
        val m = childNodes.length
        while (i < m) {
            val childNode = childNodes.item(i)
            when (childNode.getNodeName()) {
                "prefix" -> {
                    val textPrefixAttributes = childNode.getAttributes()
                    text.prefixValue = getValueFromNodeAttributes(textPrefixAttributes, "value", text.prefixValue)
                    // The prefix style is built by passing the main text style to the TextStyle
                    // constructor, and is then changed only by attributes on the prefix node; the
                    // suffix below follows the same steps. A prefix without a value attribute
                    // keeps the existing prefixValue.
                    val prefixTextStyle = TextStyle(text.textStyle)
                    setTextProperties(textPrefixAttributes, prefixTextStyle)
                    text.prefixTextStyle = prefixTextStyle
                }
                "suffix" -> {
                    val textSuffixAttributes = childNode.getAttributes()
                    text.suffixValue = getValueFromNodeAttributes(textSuffixAttributes, "value", text.suffixValue)
                    val suffixTextStyle = TextStyle(text.textStyle)
                    setTextProperties(textSuffixAttributes, suffixTextStyle)
                    text.suffixTextStyle = suffixTextStyle
                }
            }
            i++
        }
        return text
    }

    /**
     * Buttons take the common properties and a text style. The label comes from the text
     * attribute, and either type or btnType sets the button type; values other than flat and
     * rounded leave the current buttonType.
     */
    private fun getButtonElement(page: ZMLPage?, rootNode: Node): PageElement {
        val button = PageButton()
        val attributes = rootNode.getAttributes()
        parseAndSetPropertiesToElement(page, button, rootNode)
        setTextProperties(attributes, button.buttonTextStyle)
        var i = 0
        val l = attributes.length
        while (i < l) {
            val attributeValue = attributes.item(i).getNodeValue()
            val attributeName = attributes.item(i).getNodeName()
            when (attributeName) {
                "text" -> button.buttonText = attributeValue
                "type", "btnType" -> button.buttonType = getButtonType(attributeValue, button.buttonType)
            }
            i++
        }
        return button
    }

    /**
     * value is URL-decoded before it is stored. size takes either a px value or a numeric size key
     * (see getIconSize) and falls back to PageImage.DEFAULT_ICON_SIZE, not the image's current
     * size.
     */
    private fun getImageElement(page: ZMLPage?, rootNode: Node): PageElement {
        val image = PageImage()
        val attributes = rootNode.getAttributes()
        parseAndSetPropertiesToElement(page, image, rootNode)
        var i = 0
        val l = attributes.length
        while (i < l) {
            val attributeValue = attributes.item(i).getNodeValue()
            val attributeName = attributes.item(i).getNodeName()
            when (attributeName) {
                "value" -> image.value = ZMLUtil.getURLDecodedValue(attributeValue)
                "type", "imageType" -> image.imageType = getImageType(attributeValue,
                        image.imageType)
                "size" -> image.iconSize = getIconSize(attributeValue,
                        PageImage.DEFAULT_ICON_SIZE)
                "color" -> image.color = ZMLUtil.getColor(attributeValue, image.color)
                "isSolid" -> image.isSolidIcon = ZMLUtil.toBoolean(attributeValue)
            }
            i++
        }
        return image
    }

    /**
     * Attributes are read before parseAndSetChartData, because the data parser reads
     * chart.isStackedChart and compares chart.chartType with 610 and 612. The stackGroup attribute
     * does not last: when the CDATA JSON parses, its own stackGroup, at least 1, replaces it.
     * bgColor falls back to white, not to the chart's earlier color.
     */
    private fun getChartElement(page: ZMLPage?, rootNode: Node): PageElement {
        val chart = PageChart()
        parseAndSetPropertiesToElement(page, chart, rootNode)
        val attributes = rootNode.getAttributes()
        chart.title = getElementTitle(attributes)
        var i = 0
        val l = attributes.length
        while (i < l) {
            val attributeValue = attributes.item(i).getNodeValue()
            val attributeName = attributes.item(i).getNodeName()
            when (attributeName) {
                "id" -> chart.elementId = attributeValue
                "type" -> chart.chartType = getChartType(attributeValue)
                "xtitle" -> chart.xAxisTitle = attributeValue
                "ytitle" -> chart.yAxisTitle = attributeValue
                "stackGroup" -> chart.setStackedGroupCount(ZMLUtil.toInt(attributeValue, 1))
                "legendPos" -> chart.legendPosition = attributeValue
                "bgColor" -> chart.bgColor = ZMLUtil.getColor(attributeValue, Color.WHITE)
            }
            i++
        }
        parseAndSetChartData(chart, rootNode)
        return chart
    }

    /**
     * Reads the chart's CDATA as JSON, with optional themeColors, seriesName, stackGroup, plotdata
     * and compareData keys. Non-stacked data becomes a flat columnDataList with one
     * ChartColumnData per plotdata row. Stacked data with series and compareData becomes dataSets,
     * one ChartDataSet per stack group. Chart fields are assigned only at the end, so any
     * JSONException, including one from empty or invalid CDATA, leaves the chart as it was and
     * only logs the error.
     */
    private fun parseAndSetChartData(chart: PageChart, plotNode: Node) {
        var jsonObject: JSONObject?
        var dataColors: MutableList<Int>? = null
        var chartData = getCDATAFromNode(plotNode)
        var seriesList: MutableList<ChartSeries>? = null
        try {
            dataColors = ArrayList()
            seriesList = ArrayList()
            val isStackedChart = chart.isStackedChart
            jsonObject = JSONObject(chartData as String?)
            // A missing, zero or negative stackGroup gives one group.
            var stackedGroupCount = Math.max(1, jsonObject.optInt("stackGroup"))
            if (jsonObject.has("themeColors")) {
                val themeColorsJSON = jsonObject.getJSONArray("themeColors")
                val random = Random()
                var i = 0
                val im = themeColorsJSON.length()
                while (i < im) {
                    val themeColorString = themeColorsJSON.getString(i)
                    // A theme color that is the string null or empty is replaced by a random RGB
                    // color, so that slot differs from one parse to the next.
                    val dataColor = if (themeColorString == "null" ||
                            themeColorString.isEmpty())
                        Color.rgb(random.nextInt(256), random
                                .nextInt(256), random.nextInt(256))
                    else
                        ZMLUtil.getColor(themeColorString)
                    dataColors!!.add(dataColor)
                    i++
                }
            }
            // Without theme colors, 20 random colors are made, so the modulo lookup for series
            // colors below always has a non-empty palette.
            if (dataColors!!.size == 0) {
                val random = Random()
                for (i in 0..19) {
                    dataColors!!.add(Color.rgb(random.nextInt(256), random
                            .nextInt(256), random.nextInt(256)))
                }
            }
            if (jsonObject.has("seriesName")) {
                val seriesNameJSON = jsonObject.getJSONArray(
                        "seriesName")

                var i = 0
                val m = seriesNameJSON.length()
                while (i < m) {
                    var seriesName = ""
                    var seriesCompareValue = ""
                    // A series entry is either an object, whose keys 0 and 1 hold the display name
                    // and the value matched against compareData, or a plain string used as both.
                    // Other entry types are skipped, but the index still advances, so colors stay
                    // tied to position: with 3 colors, the entry at index 4 gets color 1.
                    if (seriesNameJSON.get(i) is JSONObject) {
                        val seriesObj = seriesNameJSON.getJSONObject(i)
                        seriesName = seriesObj.optString("0", "")
                        seriesCompareValue = seriesObj.optString("1", "")
                    } else if (seriesNameJSON.get(i) is String) {
                        seriesName = seriesNameJSON.get(i) as String
                        seriesCompareValue = seriesName
                    } else {
                        i++
                        continue
                    }
                    val seriesColor = dataColors[i % dataColors!!.size]
                    seriesList.add(ChartSeries(seriesName, seriesCompareValue, seriesColor))
                    i++
                }
            }
            var dataSets: MutableList<ChartDataSet>? = null
            var maxGroupCount = 0
            var groupedColumnDataArray: MutableList<ChartColumnData>? = null
            // The flat path is taken for non-stacked charts, and also for stacked charts that lack
            // series, plotdata or compareData. Without plotdata it leaves columnDataList null.
            if (!isStackedChart || seriesList.size <= 0
                    || !jsonObject.has("plotdata") || !jsonObject.has(
                            "compareData")) {
                if (jsonObject.has("plotdata")) {
                    val plotDataJSON = jsonObject.getJSONArray("plotdata") as JSONArray
                    val columnDataArray = ArrayList<ChartColumnData>()
                    var names: String
                    var columnData: FloatArray
                    var seriesArray: Array<ChartSeries?>?
                    var i = 0
                    val m = plotDataJSON.length()
                    while (i < m) {
                        // Each plotdata row is [label, value1, value2, ...]. A label of null
                        // becomes -, and values that are not numeric become 0: [Jan, 3, x] gives
                        // label Jan and values [3, 0]. The series array pairs value n with
                        // seriesList[n] and pads with null when the row has more values than there
                        // are series.
                        val columnDataJSON = plotDataJSON.getJSONArray(i)
                        columnData = FloatArray(columnDataJSON.length() - 1)
                        names = ""
                        var j = 0
                        val l = columnDataJSON.length()
                        while (j < l) {
                            if (j == 0) {
                                names = columnDataJSON.optString(j, "")
                                if (names == "null") {
                                    names = "-"
                                }
                            } else {
                                columnData[j - 1] = getFloatFromJsonArray(columnDataJSON, j, 0f)
                            }
                            j++
                        }
                        seriesArray = getSeriesArrayFromList(seriesList, 0,
                                columnDataJSON.length() - 2)
                        val chartColumnData = ChartColumnData(names, columnData, seriesArray)
                        columnDataArray.add(chartColumnData)
                        i++
                        maxGroupCount = Math.max(columnDataJSON.length() - 1, maxGroupCount)
                    }
                    // maxGroupCount, the largest number of values in any row, becomes
                    // dataColumnGroupCount.
                    groupedColumnDataArray = columnDataArray
                }
            } else {
                // Stacked path. Each plotdata row has a compareData row at the same index, and the
                // entries after its first name the series that each plotdata value at that
                // position belongs to.
                dataSets = ArrayList<ChartDataSet>()
                val plotDataJSON = jsonObject.getJSONArray("plotdata")
                val compareDataJSON = jsonObject.getJSONArray("compareData")
                val groupedColumnData = ArrayList<Float>()
                val dataSeries = ArrayList<ChartSeries?>()
                val plotDataLength = plotDataJSON.length()
                var j = 0
                var lastMatchedSeriesIndex = -1
                // Stacked area and stacked web charts keep a zero slot for every series without a value
                val keepsZeroForUnmatchedSeries = chart.chartType == 610 ||
                        chart.chartType == 612
                while (j < stackedGroupCount) {
                    val columnDataArray = ArrayList<ChartColumnData>()
                    val seriesColors = ArrayList<Int>()
                    val groupSeriesColors = ArrayList<ChartSeries>()
                    // Each stack group continues with the series after the last one matched by the previous group
                    val seriesStartIndex = lastMatchedSeriesIndex + 1
                    // plotdata is split into equal slices by integer division. Example: 7 rows and
                    // 2 groups give slices of 3, rows 0 to 2 and 3 to 5; the seventh row lies
                    // outside both slices and is not read.
                    val dataIndex = plotDataLength / stackedGroupCount * j
                    val dataEndIndex = dataIndex + plotDataLength / stackedGroupCount
                    var tempDataIndex = dataIndex
                    // Both counters start at 1, so a group whose rows never fully match still
                    // reports one value and one stack value.
                    var valueCount = 1
                    var stackValueCount = 1
                    while (tempDataIndex < dataEndIndex
                            && tempDataIndex < plotDataJSON.length()) {
                        val columnDataJSON = plotDataJSON.getJSONArray(tempDataIndex)
                        var columnName = columnDataJSON.optString(0, "")
                        if (columnName == "null") {
                            columnName = "-"
                        }
                        // compareData needs a row for every plotdata row that is read; a missing
                        // row throws JSONException, and the whole chart then keeps its earlier
                        // data.
                        val compareData = compareDataJSON.getJSONArray(tempDataIndex)
                        var matchedStackCount = 0
                        // Series are visited in list order from seriesStartIndex. For each one,
                        // the first compareData entry equal to its compare value, as a string or
                        // as a float, selects the plotdata value at the same position. Values
                        // therefore come out in series order, not compareData order.
                        var k = seriesStartIndex
                        val seriesEndIndex = seriesList!!.size
                        while (k < seriesEndIndex) {
                            var found = false
                            val series = seriesList!![k]
                            var l = 1
                            val m = compareData.length()
                            while (l < m) {
                                // An entry that getString cannot read prints a stack trace and
                                // counts as no match at that position.
                                val stackData: String? =
                                        try {
                                            compareData.getString(l)
                                        } catch (e: JSONException) {
                                            e.printStackTrace()
                                            null
                                        }

                                if (stackData != null
                                        && (stackData == series.seriesCompareValue
                                                || isCompareDataAndSeriesDataEqualsAsFloat(
                                                        stackData, series.seriesCompareValue))) {
                                    matchedStackCount++
                                    val columnData = getFloatFromJsonArray(columnDataJSON, l, 0f)
                                    groupedColumnData.add(columnData)
                                    dataSeries.add(series)
                                    seriesColors.add(series.seriesColor)
                                    if (!groupSeriesColors.contains(series)) {
                                        groupSeriesColors.add(series)
                                    }
                                    // Because this is a maximum, a group that matched series 0 and
                                    // 2 makes the next group start at 3, even though series 1
                                    // never matched.
                                    lastMatchedSeriesIndex = Math.max(lastMatchedSeriesIndex, k)
                                    found = true
                                    break
                                }
                                l++
                            }
                            // Once every compareData entry after the first has been matched, the
                            // row is complete and the remaining series are skipped. Only then are
                            // stackValueCount and valueCount raised, so rows that never fully
                            // match leave both counters unchanged.
                            if (matchedStackCount >= compareData.length() - 1) {
                                stackValueCount = Math.max(stackValueCount, matchedStackCount)
                                valueCount = Math.max(valueCount, groupedColumnData.size)
                                break
                            }
                            // Example for type 610 or 612, with series A, B, C compared by a, b,
                            // c, plotdata [Jan, 5, 7] and compareData [Jan, c, a]. A matches
                            // position 2 and gives 7; B matches nothing and gets a 0 slot with a
                            // null series; C matches position 1, gives 5 and completes the row.
                            // The values are [7, 0, 5]; other chart types would give [7, 5].
                            if (keepsZeroForUnmatchedSeries && !found) {
                                groupedColumnData.add(0f)
                                dataSeries.add(null)
                            }
                            k++
                        }
                        // The two buffers are shared by all rows, so they are cleared once this
                        // row's arrays have been built from them.
                        val columnDataItemsArray = ZMLUtil.getFloatArrayFromList(groupedColumnData)
                        val seriesArray = getSeriesArrayFromList(dataSeries, 0, dataSeries.size - 1)
                        columnDataArray.add(ChartColumnData(columnName, columnDataItemsArray, seriesArray))
                        groupedColumnData.clear()
                        dataSeries.clear()
                        tempDataIndex++
                    }
                    // seriesColors gets one entry per matched value across the whole group,
                    // duplicates included. groupSeriesColors lists each matched series once, in
                    // the order it first matched.
                    val chartDataSet = ChartDataSet(columnDataArray, seriesColors, groupSeriesColors, valueCount)
                    chartDataSet.setStackValuesSize(stackValueCount)
                    dataSets.add(chartDataSet)
                    j++
                }
                // For stacked data, dataColumnGroupCount is the number of stack groups, not the
                // number of values per row.
                maxGroupCount = stackedGroupCount
            }
            chart.setStackedGroupCount(stackedGroupCount)
            chart.dataSets = dataSets
            chart.dataColumnGroupCount = maxGroupCount
            chart.dataColors = dataColors
            chart.columnDataList = groupedColumnDataArray
            chart.seriesList = seriesList
        } catch (e: JSONException) {
            Log.e("ZML Log", "Error while parsing Chart JSON data..", e)
        }

    }

    /**
     * Lets numeric compare values match despite different formatting, so 5 and 5.0 are equal. The
     * result is false if either string is not a number.
     */
    private fun isCompareDataAndSeriesDataEqualsAsFloat(stackData: String, seriesData: String): Boolean {
        try {
            return java.lang.Float.parseFloat(stackData) == java.lang.Float.parseFloat(seriesData)
        } catch (e: NumberFormatException) {
        }

        return false
    }

    /**
     * Copies seriesList[startIndex..endIndex] inclusive into a new array, with null for indices
     * outside the list. Example: a two-item list with 0 and 3 gives [s0, s1, null, null]. An
     * endIndex one below startIndex gives an empty array, which is what the stacked path builds
     * for a row with no matches. It returns null only when the list is null.
     */
    private fun getSeriesArrayFromList(seriesList: List<ChartSeries?>?, startIndex: Int, endIndex: Int): Array<ChartSeries?>? {
        val seriesArray: Array<ChartSeries?>
        if (seriesList != null) {
            val seriesCount = endIndex - startIndex + 1
            seriesArray = arrayOfNulls(seriesCount)
            var i = startIndex
            var j = 0
            while (i <= endIndex) {
                if (i >= 0 && i < seriesList!!.size) {
                    seriesArray[j] = seriesList!!.get(i)
                } else {
                    seriesArray[j] = null
                }
                i++
                j++
            }
        } else {
            return null
        }
        return seriesArray
    }

    /**
     * Reads the entry at index as a string and parses it as a float. A missing array, an index
     * past the end, a non-numeric value or a JSON error all give defaultValue.
     */
    private fun getFloatFromJsonArray(jsonArray: JSONArray?, index: Int, defaultValue: Float): Float {
        if (jsonArray != null && index < jsonArray!!.length()) {
            try {
                val valueString = jsonArray!!.getString(index)
                return java.lang.Float.parseFloat(valueString)
            } catch (numberException: NumberFormatException) {
                return defaultValue
            } catch (jsonException: JSONException) {
                return defaultValue
            }

        }
        return defaultValue
    }

    /**
     * A gauge is built only when its node has non-blank CDATA; otherwise null goes back to the
     * caller. The CDATA is a JSON object whose keys override the gauge defaults one at a time. If
     * the JSON is invalid, or a later key throws, the error is logged and the gauge is returned
     * with whatever was set before the failure, title and id included.
     */
    private fun getGaugeElement(rootNode: Node): PageElement? {
        val gaugeValueString = getCDATAFromNode(rootNode)
        if (gaugeValueString.length == 0) {
            return null
        }
        val gauge = PageGauge()
        val attributes = rootNode.getAttributes()
        // With the flag set, plain bold and italic attributes do not touch the title; only
        // boldTitle and italicTitle do. This is the only caller here that passes the flag.
        gauge.title = getElementTitle(attributes, true)
        if (attributes.getNamedItem("id") != null) {
            val idValue = attributes.getNamedItem("id").getNodeValue()
            gauge.elementId = idValue
        }
        try {
            val jsonObject = JSONObject(gaugeValueString)
            gauge.gaugeType = jsonObject.optInt("gaugeType", gauge.gaugeType)
            gauge.displayName = jsonObject.optString("displayName", gauge.displayName)
            gauge.bgColor = ZMLUtil.getColor(jsonObject.optString("bgColor"), gauge.bgColor)
            gauge.nonFilledColor = ZMLUtil.getColor(jsonObject.optString("nonFilledColor"),
                    gauge.nonFilledColor)
            gauge.filledColor = ZMLUtil.getColor(jsonObject.optString("filledColor"),
                    gauge.filledColor)
            gauge.needleColor = ZMLUtil.getColor(jsonObject.optString("needleColor"),
                    gauge.needleColor)
            // The raw value string is kept as given and also parsed into progressValue, with the
            // earlier progressValue as fallback, so this parse has to follow the assignment of
            // progressValueString.
            gauge.progressValueString = jsonObject
                    .optString("value", gauge.progressValueString)
            gauge.progressValue = ZMLUtil.stringToDouble(gauge.progressValueString,
                    gauge.progressValue)
            gauge.progressValueStyle.textColor = ZMLUtil.getColor(jsonObject.optString("color"),
                    Color.BLACK)
            gauge.progressValueStyle.textSize = (getTextSize(jsonObject.optString("size"),
                    PageGauge.DEFAULT_VALUE_TEXT_SIZE))
            gauge.progressValueStyle.isBold = isGaugeValueBold(jsonObject.optString("bold"))
            gauge.progressValueStyle.isItalic = (isGaugeValueItalic(jsonObject.optString("italic")))
            gauge.progressValueStyle.fontFamily = getFontName(jsonObject.optString("fontFamily"))
            gauge.maximumValue = ZMLUtil.stringToDouble(jsonObject.optString("maxVal"), gauge
                    .maximumValue)
            gauge.minMaxValueStyle.textSize = (getTextSize(jsonObject.optString("minmaxFontSize"),
                    PageGauge.DEFAULT_MARKER_VALUE_TEXT_SIZE))
            gauge.minMaxValueStyle.textColor = (ZMLUtil.getColor(
                    jsonObject.optString("minmaxColor"), Color.LTGRAY))
            gauge.minMaxValueStyle.isBold = isGaugeValueBold(jsonObject.optString("minmaxBold"))

            gauge.minMaxValueStyle.isItalic = isGaugeValueItalic(jsonObject
                    .optString("minmaxItalic"))
            gauge.targetValue = ZMLUtil.stringToDouble(jsonObject.optString("targetVal"), gauge
                    .targetValue)
            gauge.targetValueStyle.textSize = (getTextSize(jsonObject.optString("targetFontSize"),
                    PageGauge.DEFAULT_MARKER_VALUE_TEXT_SIZE))
            gauge.targetValueStyle.textColor = (ZMLUtil.getColor(
                    jsonObject.optString("targetColor"), Color.LTGRAY))
            gauge.targetValueStyle.isBold = isGaugeValueBold(jsonObject.optString("targetBold"))
            gauge.targetValueStyle.isItalic = isGaugeValueItalic(jsonObject
                    .optString("targetItalic"))
            gauge.targetMarkerColor = ZMLUtil.getColor(jsonObject.optString("targetMarkerColor"),
                    Color.LTGRAY)
            // Each range needs a width, read with getDouble, so a non-numeric width throws and
            // ends the parse. Entries without a width are skipped, and ranges are added in array
            // order.
            if (jsonObject.has("range")) {
                val ranges = jsonObject.getJSONArray("range")
                var i = 0
                val rangeLength = ranges.length()
                while (i < rangeLength) {
                    val rangeObject = ranges.getJSONObject(i)
                    if (rangeObject.has("width")) {
                        gauge.addRanges(GaugeRange(
                                rangeObject.getDouble("width").toFloat(),
                                ZMLUtil.getColor(rangeObject.optString("color"), Color.BLACK)))
                    }
                    i++
                }
            }
        } catch (e: JSONException) {
            Log.e("ZML Log", "Error while parsing Gauge JSON data..", e)
        }

        return gauge
    }

    /**
     * True for true in any case or for bold in any case; null, empty or any other string gives
     * false. isGaugeValueItalic does the same with italic.
     */
    private fun isGaugeValueBold(value: String?): Boolean {
        return value != null && (java.lang.Boolean.parseBoolean(value) || value!!.equals("bold", ignoreCase = true))
    }

    private fun isGaugeValueItalic(value: String?): Boolean {
        return value != null && (java.lang.Boolean.parseBoolean(value) ||
                value!!.equals("italic", ignoreCase = true))
    }

    /**
     * Builds the view for form and report tags, and type records which tag it was. Each zc_
     * attribute is appended as name=value, and searchString is appended as it is, joined by &,
     * without URL encoding: zc_Header=false with searchString a=1 gives zc_Header=false&a=1.
     * Attribute order follows the NamedNodeMap, which DOM does not tie to source order. Any
     * heightType other than custom becomes auto.
     */
    private fun getEmbedElement(rootNode: Node): PageElement {
        val embedView = PageEmbed()
        val attributes = rootNode.getAttributes()
        embedView.type = rootNode.getNodeName()
        embedView.title = getElementTitle(attributes)
        val queryParams = StringBuilder()
        var i = 0
        val l = attributes.length
        while (i < l) {
            val attributeValue = attributes.item(i).getNodeValue()
            val attributeName = attributes.item(i).getNodeName()
            when (attributeName) {
                "linkName" -> embedView.linkName = attributeValue
                "appLinkName" -> embedView.appLinkName = attributeValue
                "id" -> embedView.elementId = attributeValue
                "bgColor" -> embedView.bgColor = ZMLUtil.getColor(attributeValue, Color.WHITE)
                "zc_Header", "zc_SuccMsg", "zc_NextUrl", "zc_SubmitVal", "zc_AddRec", "zc_EditRec", "zc_DelRec", "zc_DuplRec", "zc_Search", "zc_Export", "zc_Print", "zc_Footer", "zc_OpenUrlIn" -> {
                    if (queryParams.length > 0) {
                        queryParams.append("&")
                    }
                    queryParams.append(attributeName + "=" + attributeValue)
                }
                "searchString" -> {
                    if (queryParams.length > 0) {
                        queryParams.append("&")
                    }
                    queryParams.append(attributeValue)
                }
                "heightType" -> embedView.setHeightType(if ("custom" == attributeValue)
                    "custom"
                else
                    "auto")
                "height", "heightValue" -> embedView.customHeight = ZMLUtil.stringToInt(attributeValue,
                        embedView.customHeight)
            }
            i++
        }
        // The string is empty when none of the query attributes is present.
        embedView.queryParams = queryParams.toString()
        return embedView
    }

    /**
     * Used for embed and dsp tags. A url attribute makes the snippet type 101 and stores the
     * URL-decoded address. Otherwise the type is 100 and the node's CDATA becomes the HTML
     * content, which may be an empty string. The page's fontIconCSSFileUrl is carried over when a
     * page is given.
     */
    private fun getSnippetElement(page: ZMLPage?, rootNode: Node): PageElement {
        val pageSnippet = PageSnippet()
        if (page != null) {
            pageSnippet.fontIconCSSFileUrl = page.fontIconCSSFileUrl
        }
        val attributes = rootNode.getAttributes()
        pageSnippet.title = getElementTitle(attributes)
        var i = 0
        val l = attributes.length
        while (i < l) {
            val attributeValue = attributes.item(i).getNodeValue()
            val attributeName = attributes.item(i).getNodeName()
            when (attributeName) {
                "id" -> pageSnippet.elementId = attributeValue
                "url" -> {
                    pageSnippet.url = ZMLUtil.getURLDecodedValue(attributeValue)
                    pageSnippet.type = (101)
                }
                "width" -> pageSnippet.width = attributeValue
                "height" -> pageSnippet.height = attributeValue
                "bgColor" -> pageSnippet.bgColor = ZMLUtil.getColor(attributeValue)
            }
            i++
        }
        // Without a url the snippet content comes from the node's CDATA
        if (pageSnippet.type != 101) {
            pageSnippet.htmlContent = getCDATAFromNode(rootNode)
            pageSnippet.type = (100)
        }
        return pageSnippet
    }

    /**
     * Widgets read only height, id and url; unlike image and snippet URLs, url is passed to
     * setWidgetUrl without URL decoding.
     */
    private fun getWidgetElement(rootNode: Node): PageWidget {
        val pageWidget = PageWidget()
        val attributes = rootNode.getAttributes()
        pageWidget.title = getElementTitle(attributes)
        var i = 0
        val l = attributes.length
        while (i < l) {
            val attributeValue = attributes.item(i).getNodeValue()
            val attributeName = attributes.item(i).getNodeName()
            when (attributeName) {
                "height" -> pageWidget.height = attributeValue
                "id" -> pageWidget.elementId = attributeValue
                "url" -> pageWidget.setWidgetUrl(attributeValue)
            }
            i++
        }
        return pageWidget
    }

    /**
     * Search attributes go to three places: the common element properties, routing parameters in
     * the action's paramsMap, and fields of the search itself. search.action is dereferenced with
     * !!, so it must be non-null whenever a routing attribute is present. The searchbar and
     * searchbutton child nodes style the bar and the button through setButtonProperties.
     */
    private fun getSearchElement(page: ZMLPage?, rootNode: Node): PageSearch {
        val search = PageSearch()
        val attributes = rootNode.getAttributes()
        search.title = getElementTitle(attributes)
        parseAndSetPropertiesToElement(page, search, rootNode)
        var i = 0
        val l = attributes.length
        while (i < l) {
            val attributeName = attributes.item(i).getNodeName()
            val attributeValue = attributes.item(i).getNodeValue()
            when (attributeName) {
                "target", "searchString", "parameters", "linkName", "resultComponent", "appLinkName" -> search.action!!.paramsMap
                        .put(attributeName, attributeValue)
                "defaultValue" -> search.defaultValue = attributeValue
                "placeholder" -> search.placeholderValue = attributeValue
                "id" -> search.elementId = attributeValue
                "bgColor" -> search.backgroundColor = ZMLUtil.getColor(attributeValue, search
                        .backgroundColor)
                "bgImage" -> search.backgroundImage = getBackgroundImage(attributes, attributeValue)
                "shape" -> if (attributeValue == "rounded") {
                    // Only rounded changes the shape; any other value leaves the current shape.
                    search.shape = 100
                }
                "style" -> search.styleType = ZMLUtil.toInt(attributeValue, search
                        .styleType)
                "overlayColor" -> search.overlayColor = ZMLUtil.getColor(attributeValue,
                        search.overlayColor)
            }
            i++
        }
        val childNodes = rootNode.getChildNodes()
        i = 0
        val m = childNodes.length
        while (i < m) {
            val childNode = childNodes.item(i)
            val nodeType = childNode.getNodeName()
            when (nodeType) {
                "searchbar" -> {
                    val searchBarAttributes = childNode.getAttributes()
                    setButtonProperties(searchBarAttributes, search.searchBarStyle)
                }
                "searchbutton" -> {
                    val searchButtonAttributes = childNode.getAttributes()
                    setButtonProperties(searchButtonAttributes, search.searchButtonStyle)
                }
            }
            i++
        }
        return search
    }

    /**
     * Returns null when there is no title attribute, so an element without one has no Title at
     * all. When isForChart is set, plain bold and italic are left to the element and only
     * boldTitle and italicTitle apply; otherwise either name works. Bold is set by true or 600,
     * italic by true or italic; other values leave the flags as they were. titleColor falls back
     * to black.
     */
    private fun getElementTitle(attributes: NamedNodeMap, isForChart: Boolean = false): Title? {
        if (attributes.getNamedItem("title") == null) {
            return null
        }
        val title = Title(attributes.getNamedItem("title")
                .getNodeValue())
        var i = 0
        val l = attributes.length
        while (i < l) {
            val attributeValue = attributes.item(i).getNodeValue()
            val attributeName = attributes.item(i).getNodeName()
            when (attributeName) {
                "titleColor" -> title.textStyle.textColor =
                        ZMLUtil.getColor(attributeValue, Color.BLACK)
                "titleFontFamily" -> title.textStyle.fontFamily = getFontName(attributeValue)
                "bold", "boldTitle" -> if (isForChart && attributeName != "boldTitle") {
                } else if (ZMLUtil.toBoolean(attributeValue) || "600" == attributeValue) {
                    title.textStyle.isBold = true
                }
                "italic", "italicTitle" -> if (isForChart && attributeName != "italicTitle") {
                } else if (ZMLUtil.toBoolean(attributeValue) || "italic".equals(attributeValue, ignoreCase = true)) {
                    title.textStyle.isItalic = true
                }
                "titleSize" -> title.textStyle.textSize = getTextSize(attributeValue,
                        Title.DEFAULT_TITLE_TEXT_SIZE)
            }
            i++
        }
        return title
    }

    /**
     * Maps a font name by prefix: lato and Robotoslab keep their family, and everything else,
     * Roboto included, becomes default. getFontFamily differs only in keeping Roboto, so titles
     * and gauge values map Roboto to default while text styles keep it. Matching is
     * case-sensitive.
     */
    private fun getFontName(fontName: String?): String {
        var fontName = fontName
        if (fontName == null)
            fontName = ""
        val fontFamilyName: String
        if (fontName == "lato" || fontName.startsWith("lato")) {
            fontFamilyName = "lato"
        } else if (fontName == "Robotoslab" || fontName!!.startsWith("Robotoslab")) {
            fontFamilyName = "Robotoslab"
        } else if (fontName == "Roboto" || fontName.startsWith("Roboto")) {
            fontFamilyName = "default"
        } else {
            fontFamilyName = "default"
        }
        return fontFamilyName
    }

    /**
     * Reads the attributes shared by most elements and returns the same element it was given. The
     * id is read before the loop, so elementId is already set when an action attribute copies it
     * into the PageAction, whatever the attribute order. An element counts as external data only
     * with both an id and isExternalData=true; it is then registered on the page so that
     * parseAndSetExternalData can fill it later by that id.
     */
    private fun parseAndSetPropertiesToElement(page: ZMLPage?, element: PageElement, rootNode: Node): PageElement {
        val attributes = rootNode.getAttributes()
        if (attributes.getNamedItem("id") != null) {
            val idValue = attributes.getNamedItem("id").getNodeValue()
            element.elementId = idValue
            if (getBooleanFromNodeAttributes(attributes, "isExternalData")) {
                element.isExternalData = true
                element.externalDataType = attributes.getNamedItem("type")?.getNodeValue()
                page?.addExternalDataElement(element)
            }
        }
        // The margin and padding shorthands are applied before the loop, so per-side attributes
        // such as marginTop are applied after them whatever the attribute order.
        element.setMargin(getDIPFromNodeAttributes(attributes, "margin", 0f))
        element.setPadding(getDIPFromNodeAttributes(attributes, "padding", 0f))
        // fields, value and, for columns, a bgImage holding a placeholder all write fieldValues,
        // so when more than one is present the last in attribute order wins.
        var m = attributes.length
        for (i in 0 until m) {
            val attributeNode = attributes.item(i)
            val attributeValue = attributeNode.getNodeValue()
            val attributeName = attributes.item(i).getNodeName()
            when (attributeName) {
                "fields", "value" -> element.fieldValues = attributeValue
                "height" -> element.height = attributeValue
                "width" -> element.width = attributeValue
                "hAlign" -> element.hAlignment = getHorizontalAlignment(attributeValue)
                "vAlign" -> element.vAlignment = getVerticalAlignment(attributeValue)
                "marginTop" -> element.marginTop = ZMLUtil.stringToFloat(attributeValue,
                        element.marginTop)
                "marginBottom" -> element.marginBottom = ZMLUtil.stringToFloat(attributeValue,
                        element.marginBottom)
                "marginLeft" -> element.marginLeft = ZMLUtil.stringToFloat(attributeValue,
                        element.marginLeft)
                "marginRight" -> element.marginRight = ZMLUtil.stringToFloat(attributeValue,
                        element.marginRight)
                "paddingBottom" -> element.paddingBottom = ZMLUtil.stringToFloat(attributeValue,
                        element.paddingBottom)
                "paddingLeft" -> element.paddingLeft = ZMLUtil.stringToFloat(attributeValue,
                        element.paddingLeft)
                "paddingTop" -> element.paddingTop = ZMLUtil.stringToFloat(attributeValue,
                        element.paddingTop)
                "paddingRight" -> element.paddingRight = ZMLUtil.stringToFloat(attributeValue,
                        element.paddingRight)
                "bgColor" -> element.bgColor = ZMLUtil.getColor(attributeValue, element.bgColor)
                "bgImage" -> if (element is PageColumn) {
                    // A background image holding field placeholders is also kept as field values
                    if (attributeValue.contains("\${")) {
                        element.fieldValues = attributeValue
                    }
                    (element as PageColumn).setBgImageValue(ZMLUtil.getURLDecodedValue(attributeValue))
                }
                "minHeight" -> element.minHeight = ZMLUtil.stringToFloat(attributeValue,
                        element.minHeight)
                "cornerRadius" -> element.cornerRadius = ZMLUtil.stringToFloat(attributeValue,
                        element.cornerRadius)
                "error" -> element.isErrorOccurred = ZMLUtil.toBoolean(attributeValue)
                "errorMsg" -> element.errorMsg = attributeValue
                "action" -> if (attributeValue.isNotEmpty() && attributeValue != "none") {
                    // Reached only for a non-empty action other than none; otherwise
                    // element.action keeps whatever it held. getActionForElement takes its
                    // parameters from the other attributes of the same node.
                    val pageAction = getActionForElement(attributes, attributeValue)
                    element.action = pageAction
                    pageAction?.elementID = element.elementId
                }
            }
        }
        return element
    }

    /**
     * The background color falls back to the style's current color; the text attributes on the
     * same node are applied afterwards.
     */
    private fun setButtonProperties(attributes: NamedNodeMap, buttonStyle: ButtonStyle) {
        buttonStyle.backgroundColor = getColorFromAttributes(attributes, "bgColor",
                buttonStyle.backgroundColor)
        setTextProperties(attributes, buttonStyle)
    }

    /**
     * Only attributes that are present change the style; absent ones keep their current values.
     * bold, italic, underline and uppercase use Boolean.parseBoolean, so a present value other
     * than true, in any case, clears the flag. Sizes go through getTextSize and font names through
     * getFontFamily.
     */
    private fun setTextProperties(attributes: NamedNodeMap, textStyle: TextStyle) {
        var i = 0
        val l = attributes.length
        while (i < l) {
            val attributeValue = attributes.item(i).getNodeValue()
            val attributeName = attributes.item(i).getNodeName()
            when (attributeName) {
                "size" -> textStyle.textSize = getTextSize(attributeValue, textStyle.textSize)
                "fontFamily" -> textStyle.fontFamily = getFontFamily(attributeValue)
                "color" -> textStyle.textColor = ZMLUtil.getColor(attributeValue, textStyle
                        .textColor)
                "bold" -> textStyle.isBold = if (attributeValue != null) java.lang.Boolean.parseBoolean(attributeValue)
                        else textStyle.isBold
                "italic" -> textStyle.isItalic = if (attributeValue != null) java.lang.Boolean.parseBoolean(attributeValue)
                        else textStyle.isItalic
                "underline" -> textStyle.isUnderlineEnabled = if (attributeValue != null) java.lang.Boolean.parseBoolean(attributeValue)
                        else textStyle.isUnderlineEnabled
                "uppercase" -> textStyle.isUppercase = if (attributeValue != null) java.lang.Boolean.parseBoolean(attributeValue)
                        else textStyle.isUppercase
            }
            i++
        }
    }

    /**
     * Creates an action typed by the action attribute and collects routing parameters from the
     * element's other attributes. compType starts from the action type (form, report or page), but
     * a form, page or report attribute replaces it and also sets componentLinkName. linkName and
     * componentLinkName write the same key, so the last in attribute order wins. The result is
     * never null.
     */
    private fun getActionForElement(attributes: NamedNodeMap, actionString: String): PageAction? {
        val action = PageAction(getActionType(actionString))
        val paramsMap = HashMap<String, String>()
        when (action.actionType) {
            202 -> paramsMap.put("compType", "form")
            203 -> paramsMap.put("compType",
                    "report")
            205 -> paramsMap.put("compType", "page")
        }
        var i = 0
        val l = attributes.length
        while (i < l) {
            val attributeValue = attributes.item(i).getNodeValue()
            val attributeName = attributes.item(i).getNodeName()
            when (attributeName) {
                "funArgs" -> action.functionArgs = attributeValue
                "content" -> action.contentString = attributeValue
                "form", "page", "report" -> {
                    paramsMap.put("compType", attributeName)
                    paramsMap.put("componentLinkName", attributeValue)
                }
                "linkName", "componentLinkName" -> paramsMap.put(
                        "componentLinkName", attributeValue)
                "appLinkName", "parameters", "functionName", "url", "target", "config" -> paramsMap.put(
                        attributeName, attributeValue)
            }
            i++
        }
        action.paramsMap = paramsMap
        return action
    }

    /**
     * Returns null for a blank value. Otherwise the image takes its position, repeat, type and
     * alignment from the same node's attributes, and an unrecognized position, repeat or alignment
     * keeps the image's current value.
     */
    private fun getBackgroundImage(attributes: NamedNodeMap, bgImageValue: String): BackgroundImage? {
        if (bgImageValue.isBlank())
            return null
        val bgImage = BackgroundImage(bgImageValue)
        var i = 0
        val j = attributes.length
        while (i < j) {
            val attributeValue = attributes.item(i).getNodeValue()
            val attributeName = attributes.item(i).getNodeName()
            when (attributeName) {
                "bgImagePosition" -> bgImage.position = getBgImagePositionType(attributeValue,
                        bgImage.position)
                "bgImageRepeat" -> bgImage.repeatMode = getBgImageRepeatMode(attributeValue,
                        bgImage.repeatMode)
                "bgtype" -> bgImage.bgType = getBgImageType(attributeValue)
                "bgVerticalAlign" -> bgImage.verticalAlign = getBgImageVAlign(attributeValue,
                        bgImage.verticalAlign)
                "bgHorizontalAlign" -> bgImage.horizontalAlign = getBgImageHAlign(attributeValue,
                        bgImage.horizontalAlign)
            }
            i++
        }
        return bgImage
    }

    /**
     * Returns the attribute's value, or defaultValue when the attribute is missing; an empty value
     * comes back as empty.
     */
    private fun getValueFromNodeAttributes(attributes: NamedNodeMap, attrName: String, defaultValue: String): String {
        val attr = attributes.getNamedItem(attrName)
        if (attr != null) {
            val attrValue = attr.getNodeValue()
            if (attrValue != null) {
                return attrValue!!
            }
        }
        return defaultValue
    }

    /**
     * False when the attribute is missing; otherwise true only for true in any letter case.
     */
    private fun getBooleanFromNodeAttributes(attributes: NamedNodeMap, attrName: String): Boolean {
        val attr = attributes.getNamedItem(attrName)
        if (attr != null) {
            val attrValue = attr.getNodeValue()
            if (attrValue != null) {
                return java.lang.Boolean.parseBoolean(attrValue)
            }
        }
        return false
    }

    /**
     * Returns the attribute parsed by ZMLUtil.stringToFloat with defaultValue as fallback; this
     * method does no unit conversion of its own.
     */
    private fun getDIPFromNodeAttributes(attributes: NamedNodeMap, attrName: String,
                                         defaultValue: Float): Float {
        var float = defaultValue
        val attr = attributes.getNamedItem(attrName)
        if (attr != null) {
            val attrValue = attr.getNodeValue()
            float = ZMLUtil.stringToFloat(attrValue, float)
        }
        return float
    }

    /**
     * Returns defaultValue when the attribute is missing; otherwise defaultValue is passed to
     * ZMLUtil.getColor as the fallback.
     */
    private fun getColorFromAttributes(attributes: NamedNodeMap, attributeName: String,
                                       defaultValue: Int): Int {
        var `val` = defaultValue
        val attr = attributes.getNamedItem(attributeName)
        if (attr != null) {
            val attrValue = attr.getNodeValue()
            `val` = ZMLUtil.getColor(attrValue, `val`)
        }
        return `val`
    }

    /**
     * Takes two forms. A value containing px, in any case, is parsed as a float, with the
     * default's textSize as fallback, and truncated. Anything else is read as an integer key and
     * looked up through FontSizeMapping.getTextSize; a non-integer uses the default's key, so the
     * lookup still runs. Example: 2 becomes FontSizeMapping.getTextSize(2).
     */
    private fun getTextSize(textSize: String, defaultValue: FontSizeMap): Int {
        var fsize = 0
        if (textSize.lowercase().contains("px")) {
            fsize = ZMLUtil.stringToFloat(textSize, defaultValue.textSize.toFloat()).toInt()
        } else {
            fsize = FontSizeMap.FontSizeMapping.getTextSize(ZMLUtil.toInt(textSize, defaultValue.key))
        }
        return fsize
    }

    /**
     * Takes the same forms as the FontSizeMap overload, but a non-integer key returns
     * defaultTextSize unchanged instead of looking up a default key. Example: abc returns
     * defaultTextSize, while 3 returns FontSizeMapping.getTextSize(3).
     */
    private fun getTextSize(textSize: String, defaultTextSize: Int): Int {
        var fontSize = defaultTextSize
        var defaultSize: Int
        if (textSize.lowercase().contains("px")) {
            defaultSize = ZMLUtil.stringToFloat(textSize, fontSize.toFloat()).toInt()
        } else {
            // A size key of -1 means the value was not a number
            defaultSize = ZMLUtil.toInt(textSize, -1)
            if (defaultSize == -1) {
                defaultSize = defaultTextSize
            } else {
                defaultSize = FontSizeMap.FontSizeMapping.getTextSize(defaultSize)
            }
        }
        fontSize = defaultSize
        return fontSize
    }

    /**
     * Icon sizes follow the text-size rule. A px value is parsed directly; other values are keys
     * looked up through FontSizeMapping.getIconSize, with the default's key used for non-integers.
     */
    private fun getIconSize(iconSize: String, defaultValue: FontSizeMap): Int {
        if (iconSize.lowercase().contains("px")) {
            return ZMLUtil.stringToFloat(iconSize, defaultValue.iconSize.toFloat()).toInt()
        }
        return FontSizeMap.FontSizeMapping.getIconSize(ZMLUtil.toInt(iconSize, defaultValue.key))
    }

    /**
     * Null, or any value other than top, middle or bottom, gives 100, which
     * ensureAlignmentProperties treats as unset.
     */
    private fun getVerticalAlignment(vAlign: String?): Int {
        var vAlignValue = 100
        if (vAlign != null) {
            when (vAlign) {
                "middle" -> vAlignValue = 102
                "top" -> vAlignValue = 101
                "bottom" -> vAlignValue = 103
            }
        }
        return vAlignValue
    }

    /**
     * Null, or any value other than left, center or right, gives 110, which
     * ensureAlignmentProperties treats as unset.
     */
    private fun getHorizontalAlignment(alignment: String?): Int {
        var hAlignValue = 110
        if (alignment != null) {
            when (alignment) {
                "center" -> hAlignValue = 112
                "left" -> hAlignValue = 111
                "right" -> hAlignValue = 113
            }
        }
        return hAlignValue
    }

    /**
     * Unlike the two alignment helpers above, an unrecognized value keeps defaultValue instead of
     * returning an unset code.
     */
    private fun getTextAlignment(textAlignment: String?, defaultValue: Int): Int {
        var alignment = defaultValue
        if (textAlignment != null) {
            when (textAlignment) {
                "left" -> alignment = 801
                "center" -> alignment = 802
                "right" -> alignment = 803
            }
        }
        return alignment
    }

    /**
     * Robotoslab is tested before Roboto because every Robotoslab name also starts with Roboto; in
     * the other order it would map to Roboto. Null and unmatched names give default.
     */
    private fun getFontFamily(fontName: String?): String {
        var fontFamilyName = "default"
        if (fontName != null) {
            if (fontName == "lato" || fontName.startsWith("lato")) {
                fontFamilyName = "lato"
            } else if (fontName == "Robotoslab" || fontName.startsWith(
                            "Robotoslab")) {
                fontFamilyName = "Robotoslab"
            } else if (fontName == "Roboto" || fontName.startsWith(
                            "Roboto")) {
                fontFamilyName = "Roboto"
            }
        }
        return fontFamilyName
    }

    /**
     * Values other than flat and rounded keep defaultValue.
     */
    private fun getButtonType(buttonType: String?, defaultValue: Int): Int {
        var type = defaultValue
        if (buttonType != null) {
            when (buttonType) {
                "flat" -> type = 1000
                "rounded" -> type = 1001
            }
        }
        return type
    }

    /**
     * Only icon, computer and weburl are recognized; other values keep defaultValue.
     */
    private fun getImageType(imageType: String?, defaultValue: Int): Int {
        var type = defaultValue
        if (imageType != null) {
            when (imageType) {
                "icon" -> type = 901
                "computer" -> type = 902
                "weburl" -> type = 903
            }
        }
        return type
    }

    /**
     * Matching is case-sensitive on capitalized names, so page or form in lower case give 200, the
     * same as an unknown or null action. getActionForElement presets compType for 202, 203 and
     * 205.
     */
    private fun getActionType(action: String?): Int {
        var actionConst = 200
        if (action != null) {
            when (action) {
                "Page" -> actionConst = 205
                "Form" -> actionConst = 202
                "Report" -> actionConst = 203
                "Function" -> actionConst = 201
                "Link" -> actionConst = 204
                "Share" -> actionConst = 206
            }
        }
        return actionConst
    }

    /**
     * Names must match exactly, spaces and capitals included; unknown or null gives 600. Stacked
     * Area (610) and Stacked Web (612) are the types that parseAndSetChartData pads with zero
     * slots.
     */
    private fun getChartType(chartType: String?): Int {
        var type = 600
        if (chartType != null) {
            when (chartType) {
                "Column" -> type = 601
                "Bar" -> type = 604
                "Pie" -> type = 613
                "Donut" -> type = 614
                "Funnel" -> type = 616
                "Area" -> type = 609
                "Line" -> type = 607
                "Scatter" -> type = 608
                "Stacked Column" -> type = 602
                "Stacked Bar" -> type = 605
                "Stacked Area" -> type = 610
                "Web" -> type = 611
                "Stacked Percentage Column" -> type = 603
                "Stacked Percentage Bar" -> type = 606
                "Stacked Web" -> type = 612
                "Semi Donut" -> type = 615
            }
        }
        return type
    }

    /**
     * fill, fit and tile are the recognized positions; any other value keeps defaultValue.
     */
    private fun getBgImagePositionType(position: String?, defaultValue: Int): Int {
        var type = defaultValue
        if (position != null) {
            when (position) {
                "fill" -> type = 50002
                "fit" -> type = 50001
                "tile" -> type = 50003
            }
        }
        return type
    }

    /**
     * The four repeat keywords map to 50011 through 50014; any other value keeps defaultValue.
     */
    private fun getBgImageRepeatMode(repeatMode: String?, defaultValue: Int): Int {
        var repeatValue = defaultValue
        if (repeatMode != null) {
            when (repeatMode) {
                "no-repeat" -> repeatValue = 50011
                "repeat-x" -> repeatValue = 50012
                "repeat-y" -> repeatValue = 50013
                "repeat" -> repeatValue = 50014
            }
        }
        return repeatValue
    }

    /**
     * top, center and bottom are recognized, and getBgImageHAlign below does the same for left,
     * center and right; other values keep defaultValue.
     */
    private fun getBgImageVAlign(vAlign: String?, defaultValue: Int): Int {
        var align = defaultValue
        if (vAlign != null) {
            when (vAlign) {
                "center" -> align = 50025
                "bottom" -> align = 50026
                "top" -> align = 50024
            }
        }
        return align
    }

    private fun getBgImageHAlign(hAlign: String?, defaultValue: Int): Int {
        var align = defaultValue
        if (hAlign != null) {
            when (hAlign) {
                "center" -> align = 50022
                "right" -> align = 50023
                "left" -> align = 50021
            }
        }
        return align
    }

    /**
     * Unlike the other background helpers, this one lowercases the value first and takes no
     * defaultValue: anything other than weburl or gallery gives 50030.
     */
    private fun getBgImageType(attributeValue: String): Int {
        when (attributeValue.lowercase()) {
            "weburl" -> return 50032
            "gallery" -> return 50031
            else -> return 50030
        }
    }

    /**
     * The JSON may hold formRelatedElements and reportRelatedElements arrays, tagged with
     * component types 5000 and 5001. Invalid JSON is logged and gives an empty list. If reading
     * the report array fails, the form components already added are kept.
     */
    private fun parseRelationShips(jsonString: String): List<RelatedComponent> {
        val relatedComps = ArrayList<RelatedComponent>()
        try {
            val relatedElemJSON = JSONObject(jsonString)
            if (relatedElemJSON.has("formRelatedElements")) {
                val formElements = relatedElemJSON.getJSONArray("formRelatedElements")
                ZMLParser.getRelatedElementsForComponent(relatedComps,
                        5000, formElements)
            }
            if (relatedElemJSON.has("reportRelatedElements")) {
                val reportElements = relatedElemJSON.getJSONArray("reportRelatedElements")
                ZMLParser.getRelatedElementsForComponent(relatedComps,
                        5001, reportElements)
            }
        } catch (e: JSONException) {
            Log.e("ZML Log", "parseRelationShips ", e)
        }

        return relatedComps
    }

    /**
     * Each entry needs a non-empty appLinkName and a link name, formLinkName for forms or
     * viewLinkName for reports; entries missing either are skipped. ownerZuid defaults to -1. The
     * component is added to the list before its elemIds are read, so a JSONException there leaves
     * it in the list with the elements read so far and ends this array.
     */
    private fun getRelatedElementsForComponent(relatedComps: MutableList<RelatedComponent>, componentType: Int, relatedElement: JSONArray?) {
        if (relatedElement != null) {
            try {
                var i = 0
                val j = relatedElement!!.length()
                while (i < j) {
                    val relatedElementObj = relatedElement!!.getJSONObject(i)
                    val ownerZuid = relatedElementObj.optLong("ownerZuid", -1)
                    val appLinkName = relatedElementObj.optString("appLinkName", "")
                    val compLinkName: String
                    if (componentType == 5000 &&
                            relatedElementObj.has("formLinkName")) {
                        compLinkName = relatedElementObj.getString("formLinkName")
                    } else if (componentType == 5001 &&
                            relatedElementObj.has("viewLinkName")) {
                        compLinkName = relatedElementObj.getString("viewLinkName")
                    } else {
                        compLinkName = ""
                    }
                    if (!TextUtils.isEmpty(appLinkName)  && !TextUtils.isEmpty(
                            compLinkName)) {
                        val relatedComp = RelatedComponent(componentType, appLinkName!!,
                                compLinkName, ownerZuid)
                        relatedComps.add(relatedComp)
                        if (relatedElementObj.has("elemIds")) {
                            val elementsArray = relatedElementObj.getJSONArray("elemIds")
                            var k = 0
                            val l = elementsArray.length()
                            while (k < l) {
                                val elementObj = elementsArray.getJSONObject(k)
                                val elementId = elementObj.optString("id", "")
                                var type = elementObj.optString("type", "")
                                relatedComp.addRelatedElement(RelatedElement(elementId, type))
                                k++
                            }
                        }
                    }
                    i++
                }
            } catch (jsonException: JSONException) {
                Log.e("ZML Log", "getRelatedElementsForComponent : ", jsonException)
            }

        }
    }

    /**
     * Replaces page elements with newly parsed versions. updated_elements is a JSON object that
     * maps element ids to ZML strings. Each related element whose id appears is parsed from its
     * string, and the document's root element is swapped in through findAndUpdateRelatedElement.
     * Empty input or an empty related list does nothing. Any exception becomes a ZMLException with
     * code 501, and replacements made before it stay in place.
     */
    @Throws(ZMLException::class)
    internal fun parseUpdatedZMLForElements(zmlPage: ZMLPage, updated_elements: String?, relatedElements: List<RelatedElement>?) {
        if (TextUtils.isEmpty(updated_elements) || relatedElements == null || relatedElements.isEmpty()) {
            return
        }
        try {
            val jsonObject = JSONObject(updated_elements!!)
            for (relatedElement in relatedElements) {
                val id = relatedElement.id
                if (jsonObject.has(id)) {
                    val updatedElementZML = jsonObject.getString(id)
                    val doc = ZMLUtil.stringToDocument(updatedElementZML)
                    ZMLUtil.removeEmptyTextnode(doc)
                    if (doc != null) {
                        val documentElement = doc!!.getDocumentElement()
                        findAndUpdateRelatedElement(zmlPage, relatedElement, documentElement)
                    }
                }
            }
        } catch (e: Exception) {
            throw ZMLException(501, e.message)
        }

    }

    /**
     * Panels match on either elementId or dspZMLId; other elements match only on elementId. A null
     * element, a null related element or an empty id never matches.
     */
    internal fun isRelatedElement(relatedElement: RelatedElement?, pageElement: PageElement?): Boolean {
        var isRelated = false
        if (pageElement != null && relatedElement != null && !TextUtils.isEmpty(
                        relatedElement.id)) {
            if (pageElement is PagePanel) {
                if (TextUtils.equals(relatedElement.id, pageElement.elementId) || TextUtils
                        .equals(relatedElement.id, (pageElement as PagePanel).dspZMLId)) {
                    isRelated = true
                }
            } else {
                isRelated = TextUtils.equals(relatedElement.id, pageElement.elementId)
            }
        }
        return isRelated
    }

    /**
     * Searches the rows in order and replaces only the first match. The new element is built
     * through getElementInPage with the old element's parent, so it inherits alignment as the
     * original did; when the match has no parentElement, nothing is replaced.
     */
    private fun findAndUpdateRelatedElement(zmlPage: ZMLPage, relatedElement: RelatedElement, elementNode: Node) {
        if (TextUtils.isEmpty(relatedElement.id)) {
            return
        }
        for (pageRow in zmlPage.pageRows) {
            val pageElement = findRelatedElement(pageRow, relatedElement)
            if (pageElement != null) {
                val parentElement = pageElement!!.parentElement
                parentElement?.updateChildElement(getElementInPage(zmlPage, pageElement!!.parentElement, elementNode),
                        pageElement)
                break
            }
        }
    }

    /**
     * Depth-first and pre-order: a container is tested before its children, and the first match in
     * child order is returned. A container whose getChildIterator returns null ends its branch
     * with null.
     */
    internal fun findRelatedElement(parentElement: PageElement, relatedElement: RelatedElement): PageElement? {
        if (isRelatedElement(relatedElement, parentElement)) {
            return parentElement
        }
        var childElement: PageElement?
        if (parentElement is PageElementContainer) {
            val iterator = (parentElement as PageElementContainer).getChildIterator() ?: return null
            while (iterator.hasNext()) {
                childElement = iterator.next()
                val pageElement = findRelatedElement(childElement, relatedElement)
                if (pageElement != null) {
                    return pageElement
                }
            }
        }
        return null
    }

    /**
     * Fills values for the elements registered as external data. jsonString maps element ids to
     * strings, and each matched value is URL-decoded. Only PageText elements take the value; other
     * types and ids missing from the JSON are left unchanged. Invalid JSON prints a stack trace
     * and sets nothing.
     */
    internal fun parseAndSetExternalData(externalDataElements: List<PageElement>, jsonString: String?) {
        if (jsonString == null || jsonString.isEmpty()) {
            return
        }
        try {
            val externalDataJSON = JSONObject(jsonString)
            var element: PageElement?
            for (pageElement in externalDataElements) {
                element = pageElement
                val id = element.elementId
                if (externalDataJSON.has(id)) {
                    var value = externalDataJSON.getString(id)
                    if (value == null) {
                        value = ""
                    }
                    value = ZMLUtil.getURLDecodedValue(value)
                    if (element is PageText) {
                        (element as PageText).value = value
                    }
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }
}
