package com.zoho.creator.customviews.custompager

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * Rotates by 180° about the Y axis to mirror paging for RTL, instead of reversing the adapter
 * order.
 */
class CustomViewPager : ViewPager {

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)

    // The pager is mirrored for RTL layouts and each child is mirrored back so its content reads normally
    override fun onRtlPropertiesChanged(layoutDirection: Int) {
        super.onRtlPropertiesChanged(layoutDirection)
        val rotationYValue = if (layoutDirection == View.LAYOUT_DIRECTION_RTL) 180f else 0f
        rotationY = rotationYValue
    }

    /**
     * Each child is counter-rotated so the pager's 180° flip leaves its content readable.
     */
    override fun onViewAdded(child: View?) {
        // Uses the direction at add time, because onRtlPropertiesChanged rotates only the pager
        // and leaves existing children alone.
        val rotationYValue = if (layoutDirection == View.LAYOUT_DIRECTION_RTL) 180f else 0f
        child?.rotationY = rotationYValue
        super.onViewAdded(child)
    }
}
