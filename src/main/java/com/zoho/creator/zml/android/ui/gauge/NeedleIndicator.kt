/*
 * Draws a gauge needle as a thin triangle from the centre to a tip at length along angle degrees,
 * then a filled hub circle over its base.
 */
package com.zoho.creator.zml.android.ui.gauge

import android.graphics.Canvas
import android.graphics.Path
import com.zoho.creator.zml.android.util.ZMLUtil
import kotlin.math.cos
import kotlin.math.sin

/**
 * A tapering needle from the gauge centre, with a round hub.
 */
class NeedleIndicator : BaseIndicator() {

    private val path = Path()

    override fun drawIndicator(canvas: Canvas, angle: Float, centerX: Float, centerY: Float, length: Float) {
        val radians = Math.toRadians(angle.toDouble())
        val halfWidth = ZMLUtil.dpToPx(3f).toFloat()
        val tipX = centerX + (length * cos(radians)).toFloat()
        val tipY = centerY + (length * sin(radians)).toFloat()
        // The perpendicular to the needle, scaled to halfWidth, gives the two base corners. At
        // angle 0 it is (0, halfWidth), so the base runs vertically through the centre.
        val normalX = (-sin(radians) * halfWidth).toFloat()
        val normalY = (cos(radians) * halfWidth).toFloat()
        path.reset()
        path.moveTo(centerX + normalX, centerY + normalY)
        path.lineTo(tipX, tipY)
        path.lineTo(centerX - normalX, centerY - normalY)
        path.close()
        canvas.drawPath(path, indicatorPaint)
        // The hub radius is twice halfWidth, so it fully covers the triangle's base.
        canvas.drawCircle(centerX, centerY, halfWidth * 2, indicatorPaint)
    }
}
