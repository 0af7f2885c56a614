/*
 * A URLSpan whose click goes to an optional listener with the span, the clicked widget and its
 * URL; with no listener a click does nothing. Underlining follows a constructor flag, and a free
 * tag lets callers attach data to the span.
 */
package com.zoho.creator.zml.android.util

import android.text.TextPaint
import android.text.style.URLSpan
import android.view.View

/**
 * URL span that hands clicks to its listener instead of opening the URL itself.
 */
class CustomURLSpan(url: String, private val isUnderlineEnabled: Boolean, private val listener: URLClickListener?) : URLSpan(url) {

    private var tag: Any? = null

    fun getTag(): Any? = tag

    fun setTag(tag: Any?) {
        this.tag = tag
    }

    override fun onClick(widget: View) {
        listener?.onURLClick(this, widget, url)
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        // This is set after super, so the flag overrides the default underline.
        ds.isUnderlineText = isUnderlineEnabled
    }

    interface URLClickListener {
        fun onURLClick(urlSpan: CustomURLSpan, widget: View?, clickedURL: String)
    }
}
