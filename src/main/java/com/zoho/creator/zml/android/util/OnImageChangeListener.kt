/*
 * Callback told of an image change, given the previous drawable, which may be null.
 */
package com.zoho.creator.zml.android.util

import android.graphics.drawable.Drawable

interface OnImageChangeListener {
    fun onImageChange(oldDrawable: Drawable?)
}
