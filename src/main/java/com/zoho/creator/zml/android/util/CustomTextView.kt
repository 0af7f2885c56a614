/*
 * A TextView marked as IView so ZML layouts can hold it; it is open for subclasses.
 */
package com.zoho.creator.zml.android.util

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

open class CustomTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs), IView
