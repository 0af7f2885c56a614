/*
 * Wraps ZMLParser and one LayoutBuilder: ZML text or DOM nodes are parsed into page and panel
 * models, and the builder turns those models into Android views. The builder is created once, and
 * its helper can be replaced at any time through setZMLHelper. Both related-element refresh
 * methods call the same builder routine. The pre variant passes a null page and the flag true,
 * while the post variant passes the page, false and forceRefresh. Printing reads the page the
 * builder holds to decide the card-view layout.
 */
package com.zoho.creator.zml.android

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.print.PrintAttributes
import android.print.PrintManager
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.zoho.creator.zml.android.interfaces.ZMLHelper
import com.zoho.creator.zml.android.model.BuildFlavour
import com.zoho.creator.zml.android.model.PageElement
import com.zoho.creator.zml.android.model.PagePanel
import com.zoho.creator.zml.android.model.RelatedElement
import com.zoho.creator.zml.android.model.ZMLPage
import com.zoho.creator.zml.android.parser.ZMLParser
import com.zoho.creator.zml.android.ui.LayoutBuilder
import com.zoho.creator.zml.android.ui.PagePrintAdapter
import com.zoho.creator.zml.android.ui.ZMLElementLayout
import com.zoho.creator.zml.android.ui.ZMLHelperDefaultImpl
import com.zoho.creator.zml.android.util.CustomNestedScrollView
import com.zoho.creator.zml.android.util.PrintCallback
import com.zoho.creator.zml.android.util.ZMLException
import com.zoho.creator.zml.android.util.ZMLUtil

import org.w3c.dom.Node

class ZMLPageBuilder @JvmOverloads constructor(private val context: Context, isCardView: Boolean = false) {

    /**
     * Owned for the instance's whole life; all view building and the print card-view check go
     * through it.
     */
    private val layoutBuilder: LayoutBuilder

    init {
        layoutBuilder = LayoutBuilder(context, isCardView)
        // Only the ZML_SDK flavour gets a default helper here; for other flavours mHelper stays as
        // LayoutBuilder sets it until setZMLHelper is called.
        if (ZMLUtil.BUILD_FLAVOUR == BuildFlavour.ZML_SDK) {
            layoutBuilder.mHelper = ZMLHelperDefaultImpl()
        }
    }

    /**
     * Delegates directly to the parser; malformed input surfaces as ZMLException.
     */
    @Throws(ZMLException::class)
    fun getZMLPage(zmlString: String): ZMLPage = ZMLParser.getZMLPage(zmlString)

    /**
     * The page view is made transparent and the page's bgColor is painted on the full-size scroll
     * view instead, so the background fills the viewport even when the content is shorter than the
     * screen.
     */
    fun getPageView(page: ZMLPage): View {
        val pageView = layoutBuilder.getPageView(page)
        val nestedScrollView = CustomNestedScrollView(context)
        nestedScrollView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        pageView.setBackgroundColor(Color.TRANSPARENT)
        nestedScrollView.setBackgroundColor(page.bgColor)
        // WRAP_CONTENT height lets the content grow beyond the viewport so the scroll view can
        // scroll it.
        nestedScrollView.addView(pageView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        return nestedScrollView;
    }

    /**
     * Parses with a null parent; the cast throws ClassCastException if the node does not produce a
     * PagePanel.
     */
    fun getPanelElement(panelNode: Node): PagePanel = ZMLParser.getPanelElement(null, panelNode) as PagePanel

    fun getPanelView(pagePanel: PagePanel): View = layoutBuilder.getPanelLayout(null, pagePanel)

    /**
     * Null is accepted and replaces any helper, including the default installed for ZML_SDK.
     */
    fun setZMLHelper(helper: ZMLHelper?) {
        layoutBuilder.mHelper = helper
    }

    /**
     * Prefers title over titleInternal, and the Boolean is true when the chosen text equals
     * titleInternal; returns null when both are null or the builder's result is not a View.
     */
    fun getElementTitleView(zmlPage: ZMLPage, element: PageElement): View? = 
        (element.title ?: element.titleInternal)?.let {
            layoutBuilder.getElementTitleView(zmlPage, it, element.titleInternal == it) as? View
        }
    
    
    fun parseAndSetExternalData(
        externalDataElements: List<PageElement>,
        externalData: String?
    ) = ZMLParser.parseAndSetExternalData(externalDataElements, externalData)

    fun doPreActionsForRelatedElementRefresh(
        pageView: View,
        relatedElements: MutableList<RelatedElement>
    ) = layoutBuilder.doActionsForRelatedElementsRefresh(
        null,
        pageView,
        relatedElements,
        true
    )

    fun doPostActionsForRelatedElementRefresh(
        zmlPage: ZMLPage,
        pageView: View,
        relatedElements: MutableList<RelatedElement>,
        forceRefresh: Boolean
    ) = layoutBuilder.doActionsForRelatedElementsRefresh(
        zmlPage, pageView, relatedElements, false, forceRefresh
    )

    /**
     * updatedZml and relatedElements may be null; parser failures propagate as ZMLException.
     */
    @Throws(ZMLException::class)
    fun parseUpdatedZMLForElements(
        zmlPage: ZMLPage,
        updatedZml: String?,
        relatedElements: List<RelatedElement>?
    ) = ZMLParser.parseUpdatedZMLForElements(zmlPage, updatedZml, relatedElements)

    /**
     * Does nothing, and never invokes the callback, when pageView has no R.id.pageRootView child;
     * below KitKat it only shows errorMsg as a long toast.
     */
    @Throws(ZMLException::class)
    fun printPage(context: Context, pageView: View, callback: PrintCallback?, errorMsg: String, printJobName: String) {
        val pageRootView = pageView.findViewById<ZMLElementLayout>(R.id.pageRootView)
        pageRootView?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                val printManager = context.getSystemService(Context.PRINT_SERVICE) as PrintManager
                val builder: PrintAttributes.Builder = PrintAttributes.Builder()
                builder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);
                printManager.apply {
                    // The card-view flag comes from layoutBuilder.zmlpage, the page the builder
                    // currently holds, not from pageView.
                    val printAdapter = PagePrintAdapter(context, it, layoutBuilder.isCardView(layoutBuilder.zmlpage))
                    printAdapter.printJobName = printJobName
                    printAdapter.printCallback = callback
                    print(printJobName,
                        printAdapter,
                        builder.build()
                    )
                }
            } else {
                Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show()
            }
        }
    }
}
