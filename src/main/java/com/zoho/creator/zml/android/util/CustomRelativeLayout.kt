/*
 * A RelativeLayout that reports configuration changes to an optional listener, posting the call so
 * it runs later from the view's message queue.
 */
package com.zoho.creator.zml.android.util

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.widget.RelativeLayout

class CustomRelativeLayout : RelativeLayout, IView {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    
    var onConfigChangeListener: OnConfigChangeListener? = null

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        onConfigChangeListener?.let {
            post { it.onConfigChanged(this, newConfig) }
        }
    }
}
