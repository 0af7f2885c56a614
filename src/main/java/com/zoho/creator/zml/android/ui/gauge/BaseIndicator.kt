package com.zoho.creator.zml.android.ui.gauge

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint

/**
 * Marker drawn by a circle gauge at its current angle. The height is a fraction of the radius.
 */
abstract class BaseIndicator {

    protected val indicatorPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var indicatorHeight = 0.8f

    init {
        indicatorPaint.color = Color.BLACK
    }

    fun setIndicatorColor(color: Int) {
        indicatorPaint.color = color
    }

    fun getIndicatorHeight(): Float = indicatorHeight

    fun setIndicatorHeight(height: Float) {
        indicatorHeight = height
    }

    abstract fun drawIndicator(canvas: Canvas, angle: Float, centerX: Float, centerY: Float, length: Float)
}
