/*
 * Linear layout that clips to rounded corners or a circle and paints either one border or separate
 * colored lines per side. It draws in onDraw, so the border sits beneath its children. A ViewGroup
 * skips onDraw while its will-not-draw flag is set, as it is by default, so every color setter
 * clears that flag. setCornerRadius hands corner clipping to initCorners, which uses an outline
 * provider on Lollipop and later. Configuration changes reach onConfigChangeListener through a
 * posted runnable, and each background replacement is reported to onImageChangeListener along with
 * the replaced drawable.
 */
package com.zoho.creator.zml.android.util

import android.content.Context
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.LinearLayout

class CustomLinearLayout(context: Context) : LinearLayout(context),IView {

    /**
     * Used only by onDraw's offscreen masking path on releases up to KITKAT_WATCH.
     */
    private var cornersMask = Path()

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var borderColor = Color.TRANSPARENT

    private var borderWidth = 0

    private var cornerRadius = 0

    /**
     * Per-side colors, where 0 means none. They only take effect when there is no corner radius
     * and borderColor is transparent.
     */
    private var borderLeftColor = 0

    private var borderTopColor = 0

    private var borderRightColor = 0

    private var borderBottomColor = 0

    /**
     * Called from onConfigurationChanged, but only on a later pass of the UI message queue.
     */
    var onConfigChangeListener :  OnConfigChangeListener? = null

    fun setBorderLeftColor(color : Int) {
        borderLeftColor = color
        this.setWillNotDraw(false)
    }

    fun setBorderTopColor(color : Int) {
        borderTopColor = color
        this.setWillNotDraw(false)
    }

    fun setBorderRightColor(color : Int) {
        borderRightColor = color
        this.setWillNotDraw(false)
    }

    fun setBorderBottomColor(color : Int) {
        borderBottomColor = color
        this.setWillNotDraw(false)
    }

    var onImageChangeListener : OnImageChangeListener? = null

    override fun onDraw(canvas: Canvas) {

        // Up to KITKAT_WATCH, a positive radius is applied by drawing into an offscreen layer and
        // clearing the masked region with pdMode.
        if (((((cornerRadius > 0) && (width > 0)) && (height > 0)) && (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH))) {
            val count = canvas.saveLayer(0F, 0F, width.toFloat(), height.toFloat(), null, Canvas.ALL_SAVE_FLAG)
            super.onDraw(canvas)
            paint.setXfermode(pdMode)
            canvas.drawPath(cornersMask, paint)
            canvas.restoreToCount(count)
            paint.setXfermode(null)
        } else {
            super.onDraw(canvas)
            borderPaint.setColor(borderColor)
            borderPaint.setStyle(Paint.Style.STROKE)
            borderPaint.setStrokeWidth(borderWidth.toFloat())
            val width = this.width
            val height = this.height
            // Branches in priority order: a radius draws a circle or a rounded outline; otherwise
            // a visible borderColor draws a full rectangle; only after that are the per-side lines
            // drawn. Each stroke is centred half the border width inside the edge, so with width 6
            // it runs from 0 to 6 pixels in.
            if (cornerRadius > 0) {
                if ((cornerRadius == (((this.width) / 2))) and ((width == height))) {
                    canvas.drawOval((borderWidth / 2).toFloat(), (borderWidth / 2).toFloat(), (width - (borderWidth / 2)).toFloat(), (height - (borderWidth / 2)).toFloat(), borderPaint!!)
                } else {
                    canvas.drawRoundRect(((borderWidth / 2)).toFloat(), (borderWidth / 2).toFloat(), (width - (borderWidth / 2)).toFloat(), (height - (borderWidth / 2)).toFloat(), ((cornerRadius - (borderWidth / 2))).toFloat(), (cornerRadius - (borderWidth / 2)).toFloat(), borderPaint!!)
                }
            } else if ((borderColor != Color.TRANSPARENT)) {
                canvas.drawRect((borderWidth / 2).toFloat(), (borderWidth / 2).toFloat(), (width - (borderWidth / 2)).toFloat(), (height - (borderWidth / 2)).toFloat(), borderPaint!!)
            } else {

                // Each side line spans the full length of its edge. The paint color is switched
                // before each line, so later sides paint over earlier ones where they meet at the
                // corners.
                if (borderLeftColor != Color.TRANSPARENT) {
                    borderPaint.setColor(borderLeftColor)
                    canvas.drawLine((borderWidth/2).toFloat(), height.toFloat(), (borderWidth/2).toFloat(), 0F, borderPaint!!)
                }
                if (borderTopColor != Color.TRANSPARENT) {
                    borderPaint.setColor(borderTopColor)
                    canvas.drawLine(0F, (borderWidth/2).toFloat(), width.toFloat(), (borderWidth/2).toFloat(), borderPaint!!)
                }
                if (borderRightColor != Color.TRANSPARENT) {
                    borderPaint.setColor(borderRightColor)
                    canvas.drawLine((width-(borderWidth/2)).toFloat(), height.toFloat(), (width-(borderWidth/2)).toFloat(), 0F, borderPaint!!)
                }
                if (borderBottomColor != Color.TRANSPARENT) {
                    borderPaint.setColor(borderBottomColor)
                    canvas.drawLine(0F, (height-(borderWidth/2)).toFloat(), width.toFloat(), (height-(borderWidth/2)).toFloat(), borderPaint!!)
                }
            }
        }
    }

    private fun initCorners() {

        if (cornerRadius > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setClipToOutline(true)
                outlineProvider = object : ViewOutlineProvider() {
                    override fun getOutline(view: View, outline: Outline) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // Size and radius are read when the outline is queried, so it follows
                            // later changes; the rounded outline uses cornerRadius plus 4.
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
            }
        } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)) {
            // A zero or negative radius resets the outline to the view's plain bounds.
            outlineProvider = ViewOutlineProvider.BOUNDS
        }
    }

    /**
     * Also clears the will-not-draw flag so onDraw runs and paints the border.
     */
    fun setBorderColor(color: Int) {
        this.borderColor = color
        this.setWillNotDraw(false)
    }

    fun setBorderWidth(width: Int) {
        this.borderWidth = width
    }

    /**
     * Applies the outline immediately; passing 0 drops the rounding.
     */
    fun setCornerRadius(radius: Int) {
        this.cornerRadius = radius
        this.initCorners()
    }

    fun getCornerRadius(): Int {
        return cornerRadius
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (onConfigChangeListener != null) {
            // Posting defers the callback until the current configuration dispatch has returned.
            // Inside the object, this is the Runnable, so this@CustomLinearLayout names the
            // layout; newConfig is captured for the later call.
            post(object :Runnable {
                override fun run() {
                    onConfigChangeListener!!.onConfigChanged(this@CustomLinearLayout, newConfig)
                }
            })
        }

    }

    override fun setBackgroundDrawable(drawable: Drawable?) {
        // Captured before replacement so the listener receives the drawable being removed.
        var oldDrawable = background
        super.setBackgroundDrawable(drawable)
        onImageChangeListener?.onImageChange(oldDrawable)
    }

    companion object {
        /**
         * Shared CLEAR mode that erases the pixels under the mask path.
         */
        private val  pdMode =  PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }
}
