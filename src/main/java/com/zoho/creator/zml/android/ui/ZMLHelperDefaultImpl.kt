package com.zoho.creator.zml.android.ui

import android.view.View
import com.squareup.picasso.Picasso
import com.zoho.creator.zml.android.interfaces.ZMLHelper
import com.zoho.creator.zml.android.model.PageAction
import com.zoho.creator.zml.android.model.PageEmbed
import com.zoho.creator.zml.android.model.PageSnippet
import com.zoho.creator.zml.android.util.CustomWebChromeClient
import com.zoho.creator.zml.android.util.CustomWebView

/**
 * The helper of the plain ZML SDK flavour, which has no app behind it: no components to embed or
 * actions to run, so the layout builder falls back to its own defaults everywhere.
 */
class ZMLHelperDefaultImpl : ZMLHelper {

    override fun getPicassoInstance(): Picasso? = null

    override fun getChromeClientHelper(): CustomWebChromeClient.WebChromeClientHelper? = null

    override fun executePageAction(pageAction: PageAction) {}

    override fun getGalleryImageDownloadURL(imageId: String): String? = null

    override fun transformImageUrl(urlFromZML: String): String? = null

    override fun getHTMLSnippetView(pageSnippet: PageSnippet, wrappingWidth: Int): View? = null

    override fun getEmbedView(pageEmbed: PageEmbed): View? = null

    override fun getEmbedView(urlString: String, offSet: Int, height: Int): View? = null

    override fun refreshEmbedView(tag: String) {}

    override fun handleWidgetJSRequest(webView: CustomWebView, jsonStr: String): Boolean = false

    override fun doChangesAndLoadRichTextData(webView: CustomWebView, content: String): Boolean = false
}
