/*
 * Nested scroll view that can let horizontal swipes through to its children and reports every
 * scroll change to a listener. When the avoid flag is set, onInterceptTouchEvent records the x of
 * each ACTION_DOWN. On each move it compares the horizontal travel with the system touch slop.
 * While that travel exceeds the slop, it declines to intercept, so this vertical scroller does not
 * take the gesture.
 */
package com.zoho.creator.zml.android.util

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration

import androidx.core.widget.NestedScrollView
import kotlin.math.abs

class CustomNestedScrollView : NestedScrollView {

    var onScrollListener: OnScrollListener? = null

    private var isNeedToAvoidHorizontalScroll = false

    private var downX = 0f

    /**
     * Set once in initialize, which every constructor calls, from
     * ViewConfiguration.get(context).scaledTouchSlop.
     */
    private var mTouchSlop = 0

    private var isHorizontalSwipeDetected = false

    constructor(context: Context) : super(context) {
        initialize(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initialize(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initialize(context)
    }

    fun setNeedToAvoidHorizontalScroll(isNeedToAvoidHorizontalScroll: Boolean) {
        this.isNeedToAvoidHorizontalScroll = isNeedToAvoidHorizontalScroll
    }

    private fun initialize(context: Context) {
        val configuration = ViewConfiguration.get(context)
        mTouchSlop = configuration.scaledTouchSlop
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {

        if (isNeedToAvoidHorizontalScroll) {
            when (ev.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = ev.x
                    ev.y
                    isHorizontalSwipeDetected = false
                }

                MotionEvent.ACTION_MOVE -> {
                    // Recomputed on every move, so moving back within the slop clears it. With a
                    // slop of 8, a finger 10 pixels from downX counts as horizontal; only x is
                    // compared, never the vertical travel.
                    isHorizontalSwipeDetected = abs(ev.x - downX) > mTouchSlop
                }
            }

            //Disable parent scrolling on horizontal swipes
            if (!isHorizontalSwipeDetected) {
                return super.onInterceptTouchEvent(ev)
            }
            // Returning false leaves the touch stream with the child that is receiving it.
            return false
        } else {
            return super.onInterceptTouchEvent(ev)
        }
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Runs after the super call, so the view's scroll position is already updated when the
        // listener receives it.
        if (onScrollListener != null) {
            onScrollListener?.onScrollChanged(l, t, oldl, oldt)
        }
    }

    interface OnScrollListener {
        fun onScrollChanged(scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int)
    }
}
