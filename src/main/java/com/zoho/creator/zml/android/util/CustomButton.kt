/*
 * A plain Button that is also an IView, so ZML layouts can hold it.
 */
package com.zoho.creator.zml.android.util

import android.content.Context
import android.util.AttributeSet
import android.widget.Button

class CustomButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : Button(context, attrs), IView
