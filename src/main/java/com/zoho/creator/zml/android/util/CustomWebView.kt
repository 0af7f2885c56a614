/*
 * A WebView that shares vertical scrolling with an enclosing NestedScrollView. On touch down it
 * stops that ancestor from intercepting, so the page scrolls first. Once the page hits its top or
 * bottom edge, it releases the ancestor and cancels its own touch handling, so the outer view can
 * take over. A found ancestor is cached and dropped again when the gesture ends or the page
 * clamps.
 */
package com.zoho.creator.zml.android.util

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewParent
import android.webkit.WebView
import androidx.core.widget.NestedScrollView

class CustomWebView : WebView, IView {

    constructor(context: Context?) : this(context, null, android.R.attr.webViewStyle)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, android.R.attr.webViewStyle)

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)
    
    var isInitialLoadingFinished: Boolean = false
    
    private var isYAxisClamped: Boolean = false
    private var nestedScrollParent: ViewParent? = null
    private var isNestedParentSearchTriggered: Boolean = false

    /**
     * Below KitKat nothing is evaluated and the listener is never called.
     */
    fun evaluateJS(jsCall: String, listener: JSEvaluationListener?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateJavascript(jsCall) { value -> listener?.onJSEvaluationFinished(value) }
        }
    }
    
    override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        // clampedY means the page could not scroll further vertically, so control is handed back
        // to the outer scroll view.
        if (clampedY && hasNestedScrollParent()) {
            isYAxisClamped = true
            resetAndFinishTouch()
        }
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (hasNestedScrollParent()) {
            val action = event.actionMasked
            if (action == MotionEvent.ACTION_DOWN) {
                isYAxisClamped = false
                // hasNestedScrollParent just returned true, so nestedScrollParent is set at this
                // point.
                nestedScrollParent!!.requestDisallowInterceptTouchEvent(true)
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                resetAndFinishTouch()
            }
        }
        return super.dispatchTouchEvent(event)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // After a clamp, the next event is turned into a cancel and reported as unhandled, ending
        // the WebView's own gesture.
        if (isYAxisClamped) {
            event.action = MotionEvent.ACTION_CANCEL
            isYAxisClamped = false
            return false
        }
        return super.onTouchEvent(event)
    }

    private fun resetAndFinishTouch() {
        isNestedParentSearchTriggered = false
        nestedScrollParent?.let { parent ->
            parent.requestDisallowInterceptTouchEvent(false)
            nestedScrollParent = null
        }
    }

    /**
     * Walks up the parent chain to the nearest NestedScrollView. The flag makes later calls return
     * the cached answer until resetAndFinishTouch clears it.
     */
    private fun hasNestedScrollParent(): Boolean {
        if (isNestedParentSearchTriggered) {
            return nestedScrollParent != null
        }
        isNestedParentSearchTriggered = true
        var parent = parent
        while (null != parent) {
            if (parent is NestedScrollView) {
                nestedScrollParent = parent
                return true
            }
            parent = parent.parent
        }
        return false
    }
    
    interface JSEvaluationListener {
        fun onJSEvaluationFinished(result: String?)
    }
}
