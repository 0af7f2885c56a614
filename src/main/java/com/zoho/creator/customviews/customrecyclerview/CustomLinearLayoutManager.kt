/*
 * Adds no behaviour to LinearLayoutManager and exposes only its four-argument attribute-and-style
 * constructor.
 */
package com.zoho.creator.customviews.customrecyclerview

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager

class CustomLinearLayoutManager : LinearLayoutManager {

    companion object {}

    /**
     * There is no (Context) constructor, so callers must supply attrs and both style values.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    )
}
