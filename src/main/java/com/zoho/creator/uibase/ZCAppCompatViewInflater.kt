/*
 * Replaces the plain LinearLayout and RelativeLayout tags in layout XML with CustomLinearLayout
 * and CustomRelativeLayout, and passes every other tag to AppCompat's default view creation.
 */
package com.zoho.creator.uibase

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.app.AppCompatViewInflater

class ZCAppCompatViewInflater : AppCompatViewInflater() {
    override fun createView(
        context: Context,
        name: String,
        attrs: AttributeSet?
    ): View? {
        // Matching uses the exact unqualified tag, so a fully qualified name such as
        // android.widget.LinearLayout goes to the superclass unchanged.
        val view: View? = when (name) {
            "LinearLayout" -> createLinearLayout(context, attrs)
            "RelativeLayout" -> createRelativeLayout(context, attrs)
            else -> super.createView(context, name, attrs)
        }
        return view
    }

    private fun createLinearLayout(
        context: Context,
        attrs: AttributeSet?
    ): View? {
        return CustomLinearLayout(context, attrs)
    }

    private fun createRelativeLayout(
        context: Context,
        attrs: AttributeSet?
    ): View? {
        return CustomRelativeLayout(context, attrs)
    }
}
