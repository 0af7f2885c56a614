/*
 * Every member is an abstract callback that the host implements, so callers reach Picasso, the
 * chrome-client helper and host-built views only through this interface. Most getters return
 * nullable types, so each caller must handle a host that returns null.
 */
package com.zoho.creator.zml.android.interfaces

import android.view.View
import com.squareup.picasso.Picasso
import com.zoho.creator.zml.android.model.PageAction
import com.zoho.creator.zml.android.model.PageEmbed
import com.zoho.creator.zml.android.model.PageSnippet
import com.zoho.creator.zml.android.util.CustomWebChromeClient
import com.zoho.creator.zml.android.util.CustomWebView

/**
 * What the host app does for a ZML page: actions, embedded components, image URLs and widget
 * requests.
 */
interface ZMLHelper {

    fun getPicassoInstance(): Picasso?

    fun getChromeClientHelper(): CustomWebChromeClient.WebChromeClientHelper?

    fun executePageAction(pageAction: PageAction)

    /**
     * Takes only an image id and may return null, so the caller needs its own fallback when no URL
     * comes back.
     */
    fun getGalleryImageDownloadURL(imageId: String): String?

    fun transformImageUrl(urlFromZML: String): String?

    fun getHTMLSnippetView(pageSnippet: PageSnippet, wrappingWidth: Int): View?

    fun getEmbedView(pageEmbed: PageEmbed): View?

    fun getEmbedView(urlString: String, offSet: Int, height: Int): View?

    fun refreshEmbedView(tag: String)

    fun handleWidgetJSRequest(webView: CustomWebView, jsonStr: String): Boolean

    fun doChangesAndLoadRichTextData(webView: CustomWebView, content: String): Boolean
}
