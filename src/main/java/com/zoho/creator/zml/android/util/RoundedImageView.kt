/*
 * Clips an image view's drawing to a rounded rectangle over its full size when the radius is
 * positive; otherwise it draws as usual.
 */
package com.zoho.creator.zml.android.util

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet

/**
 * Image view whose content is clipped to rounded corners of the given radius in pixels.
 */
class RoundedImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : CustomImageView(context, attrs) {

    private var cornerRadius = 0f
    private val clipPath = Path()
    private val rect = RectF()

    fun setCornerRadius(radius: Float) {
        cornerRadius = radius
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (cornerRadius > 0) {
            // The rectangle is rebuilt on every draw so the clip follows the current size, while
            // the path and rect objects are reused to avoid allocating per frame.
            rect.set(0f, 0f, width.toFloat(), height.toFloat())
            clipPath.reset()
            clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW)
            // save and restore confine the clip to the image content, so later drawing on the
            // canvas is not clipped.
            canvas.save()
            canvas.clipPath(clipPath)
            super.onDraw(canvas)
            canvas.restore()
        } else {
            super.onDraw(canvas)
        }
    }
}
