/*
 * Frame layout that clips itself and its children to rounded corners or a circle, and strokes a
 * border over everything. setCornerRadius and onSizeChanged both run initCorners. On Lollipop and
 * later, initCorners installs an outline provider with clipToOutline; on older releases it
 * rebuilds a path mask at the current size. When a radius is set on releases up to KITKAT_WATCH,
 * draw masks the content through an offscreen layer; otherwise it draws the children and then the
 * border stroke. Each background replacement is reported to onImageChangeListener along with the
 * drawable it replaced.
 */
package com.zoho.creator.zml.android.util

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout

class CustomFrameLayout(context: Context) : FrameLayout(context),IView {
    /**
     * Covers everything outside the rounded rectangle; initCorners only builds it below Lollipop.
     */
    private var cornersMask = Path()

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Read only in draw, together with borderWidth, to configure the stroke.
     */
    private var borderColor = Color.TRANSPARENT

    private var borderWidth = 0

    private var cornerRadius = 0

    fun getCornerRadius(): Int {
        return cornerRadius
    }

    fun setCornerRadius(radius: Int) {
        this.cornerRadius = radius
        this.initCorners()
    }

    var onImageChangeListener : OnImageChangeListener?=null

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The pre-Lollipop mask is sized to the view, so it has to be rebuilt after a resize.
        if (cornerRadius > 0) {
            initCorners()
        }
    }

    /**
     * Overrides draw rather than onDraw, so the mask and the border cover the children too.
     */
    override fun draw(canvas: Canvas) {
        if (((((cornerRadius > 0) && (width > 0)) && (height > 0)) && (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH))) {
            // The offscreen layer lets the CLEAR pass erase everything outside the corners to
            // transparent before the result is composited onto the real canvas.
            val count = canvas.saveLayer(0F, 0F, width.toFloat(), height.toFloat(), null, Canvas.ALL_SAVE_FLAG)
            super.draw(canvas)
            paint.setXfermode(pdMode)
            canvas.drawPath(cornersMask, paint)
            canvas.restoreToCount(count)
            // Resets the paint's transfer mode so CLEAR does not carry into its next use.
            paint.setXfermode(null)
        } else {
            super.draw(canvas)
            borderPaint.setColor(borderColor)
            borderPaint.setStyle(Paint.Style.STROKE)
            borderPaint.setStrokeWidth(borderWidth.toFloat())
            val w = this.width
            val h = this.height
            if (cornerRadius > 0) {
                // A square view whose radius is half its width gets a circle. The stroke is inset
                // by half the border width so it stays inside the view: with borderWidth 4 the
                // edges sit 2 pixels in, and the round-rect radius shrinks by the same 2 to follow
                // the inner curve.
                if ((cornerRadius == (((this.width) / 2))) and ((width == height))) {
                    canvas.drawOval((borderWidth / 2).toFloat(), (borderWidth / 2).toFloat(), (w - (borderWidth / 2)).toFloat(), (h - (borderWidth / 2)).toFloat(), borderPaint!!)
                } else {
                    canvas.drawRoundRect(((borderWidth / 2)).toFloat(), (borderWidth / 2).toFloat(), (w - (borderWidth / 2)).toFloat(), (h - (borderWidth / 2)).toFloat(), ((cornerRadius - (borderWidth / 2))).toFloat(), (cornerRadius - (borderWidth / 2)).toFloat(), borderPaint!!)
                }
            } else {
                canvas.drawRect((borderWidth / 2).toFloat(), (borderWidth / 2).toFloat(), (w - (borderWidth / 2)).toFloat(), (h - (borderWidth / 2)).toFloat(), borderPaint!!)
            }
        }
    }

    private fun initCorners() {
        if (this.cornerRadius > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.setClipToOutline(true)
                outlineProvider = object : ViewOutlineProvider() {
                    override fun getOutline(view: View, outline: Outline) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // Width and radius are read each time the outline is queried, so the
                            // shape follows later size and radius changes. The rounded outline
                            // uses cornerRadius plus 4.
                            if (cornerRadius == width / 2 && width == height) {
                                outline.setOval(0, 0, view.width, view.height)
                            } else {
                                if (cornerRadius > 0) {
                                    outline.setRoundRect(0, 0, view.width, view.height, (4 + cornerRadius).toFloat())
                                } else {
                                    outline.setRect(0, 0, view.width, view.height)
                                }
                            }
                        }
                    }
                }
                // Returns early so the path mask is not built when outline clipping is available.
                return
            }
            // Pre-Lollipop mask: inverse winding makes the path cover everything outside the
            // rounded rect. It is rebuilt whenever the radius or the view size changes.
            cornersMask = Path()
            cornersMask.addRoundRect(RectF(0F, 0F, width.toFloat(), height.toFloat()), cornerRadius.toFloat(), cornerRadius.toFloat(), Path.Direction.CW)
            cornersMask.setFillType(Path.FillType.INVERSE_WINDING)
        } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)) {
            // With no radius, the outline falls back to the view's plain bounds.
            outlineProvider = ViewOutlineProvider.BOUNDS
        }
    }

    override fun setBackgroundDrawable(drawable: Drawable?) {
        // The old background is read before it is replaced, so the listener receives the drawable
        // being removed. The platform's setBackground also goes through this method.
        var oldDrawable = background
        super.setBackgroundDrawable(drawable)
        onImageChangeListener?.onImageChange(oldDrawable)
    }

    companion object {
        /**
         * CLEAR mode makes the mask path erase whatever lies under it; one instance is shared by
         * every layout.
         */
        private val pdMode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }
}
