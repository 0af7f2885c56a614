/*
 * Draws a bitmap into a view's measured area in one of three layouts: fit, crop, or unscaled with
 * optional tiling. It does this with a matrix applied at draw time rather than by resizing the
 * bitmap. The caller picks the mode and alignment through the setters, then calls
 * updateDrawableBounds once the view has been measured. That method sets the bounds in bitmap
 * pixels and rebuilds the reused matrix from a uniform scale plus a whole-pixel offset. draw
 * concatenates the matrix onto the canvas, so until updateDrawableBounds has run the bitmap is
 * drawn the way plain BitmapDrawable draws it.
 */
package com.zoho.creator.zml.android.util

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.util.DisplayMetrics
import android.view.View
import kotlin.math.roundToInt

class CustomBitmapDrawable : BitmapDrawable {

    /**
     * The view whose measured size is the target area; it is only read, inside
     * updateDrawableBounds.
     */
    private val view: View

    // 100: fit inside, 101: crop, 102: unscaled (optionally tiled)
    private var scaleType = 101

    // 201: center, 202: bottom/right, any other value: top/left
    private var verticalAlignment = 201

    /**
     * Uses the same codes as verticalAlignment.
     */
    private var horizontalAlignment = 201

    /**
     * Created on the first updateDrawableBounds call that gets past the zero-size check, then
     * reset and reused on later calls; null makes draw apply no transform.
     */
    private var drawableMatrix : Matrix? = null

    /**
     * Only read by mode 102, where it scales the bitmap by its own density relative to
     * DisplayMetrics.DENSITY_DEFAULT.
     */
    private var isDefaultDensityMode = false
    
    constructor(view: View, resources: Resources,bitmap: Bitmap) : super(resources, bitmap) {
        this.view = view
    }
    
    fun setScaleType(scaleType : Int) {
        this.scaleType = scaleType
    }

    fun setVerticalAlignment(verticalAlignment : Int) {
        this.verticalAlignment = verticalAlignment
    }

    fun setHorizontalAlignment(horizontalAlignment : Int) {
        this.horizontalAlignment = horizontalAlignment
    }

    fun setDefaultDensityMode(isDefaultDensityMode: Boolean) {
        this.isDefaultDensityMode = isDefaultDensityMode
    }

    fun updateDrawableBounds() {
        val viewWidth = view.measuredWidth.toFloat()
        val viewHeight = view.measuredHeight.toFloat()

        // An unmeasured or collapsed view gets empty bounds, and the matrix keeps its previous
        // state because this return comes before the reset.
        if (viewHeight == 0f || viewWidth == 0f) {
            setBounds(0, 0, 0, 0)
            return
        }

        val drawableWidth = intrinsicWidth.toFloat()
        val drawableHeight = intrinsicHeight.toFloat()

        var scale = 1f
        var dx = 0f
        var dy = 0f
        if (drawableMatrix == null) {
            drawableMatrix = Matrix()
        } else {
            drawableMatrix!!.reset()
        }
        when (scaleType) {
            100 -> {
                //Scale the image so that it fits completely inside the view and align it along the axis
                //that has free space left
                setBounds(0, 0, intrinsicWidth, intrinsicHeight)
                // Compares aspect ratios by cross-multiplying instead of dividing; true when the
                // bitmap is relatively wider than the view. Example: a 200x100 bitmap in a 300x300
                // view gives 60000 > 30000, so scale = 300/200 = 1.5, drawn height 150, and
                // centered dy = (300 - 150) * 0.5 = 75.
                if (drawableWidth * viewHeight > drawableHeight * viewWidth) {
                    scale = viewWidth / drawableWidth
                    when (verticalAlignment) {
                        201 -> dy = (viewHeight - drawableHeight * scale) * 0.5f
                        202 -> dy = viewHeight - drawableHeight * scale
                    }
                } else {
                    scale = viewHeight / drawableHeight
                    when (horizontalAlignment) {
                        201 -> dx = (viewWidth - drawableWidth * scale) * 0.5f
                        202 -> dx = viewWidth - drawableWidth * scale
                    }
                }
            }
            101 -> {
                //Scale the image so that the drawable's height is same as the view's height crop left/right if
                //its width is bigger, if drawable's height is smaller, scale the image so that it's width is
                //same as the view's width
                setBounds(0, 0, intrinsicWidth, intrinsicHeight)
                // Same test, but here the longer side is cropped. For the 200x100 bitmap in a
                // 300x300 view, scale = 300/100 = 3, drawn width 600, and centered dx = (300 -
                // 600) * 0.5 = -150, so 150 pixels fall outside on each side.
                if (drawableWidth * viewHeight > drawableHeight * viewWidth) {
                    scale = viewHeight / drawableHeight
                    when (horizontalAlignment) {
                        201 -> dx = (viewWidth - drawableWidth * scale) * 0.5f
                        202 -> dx = viewWidth - drawableWidth * scale
                    }
                } else {
                    scale = viewWidth / drawableWidth
                    when (verticalAlignment) {
                        201 -> dy = (viewHeight - drawableHeight * scale) * 0.5f
                        202 -> dy = viewHeight - drawableHeight * scale
                    }
                }
            }
            102 -> {
                var isRepeatX = tileModeX == Shader.TileMode.REPEAT
                var isRepeatY = tileModeY == Shader.TileMode.REPEAT
                if (isDefaultDensityMode) {
                    // For example, a bitmap whose density is 320 gives 320 / 160 = 2.
                    scale = bitmap.density / DisplayMetrics.DENSITY_DEFAULT.toFloat()
                }
                when {
                    isRepeatX && isRepeatY -> setBounds(0, 0, viewWidth.toInt(), viewHeight.toInt())
                    isRepeatX -> setBounds(0, 0, viewWidth.toInt(), drawableHeight.toInt())
                    isRepeatY -> setBounds(0, 0, drawableWidth.toInt(), viewHeight.toInt())
                    else -> setBounds(0, 0, drawableWidth.toInt(),drawableHeight.toInt())
                }
            }
        }

        // Any other scaleType reaches here with scale 1 and no offset, and keeps the bounds from
        // the previous call. The offsets are rounded to whole pixels and applied after the scale.
        drawableMatrix!!.setScale(scale, scale)
        drawableMatrix!!.postTranslate(dx.roundToInt().toFloat(), dy.roundToInt().toFloat())
    }

    override fun draw(canvas: Canvas) {
        if (drawableMatrix != null) {
            // Taking the count before save lets restoreToCount undo the concat, so the transform
            // does not carry over to whatever draws on this canvas next.
            val saveCount = canvas.saveCount
            canvas.save()
            canvas.concat(drawableMatrix)
            super.draw(canvas)
            canvas.restoreToCount(saveCount)
        } else {
            super.draw(canvas)
        }
    }
}
