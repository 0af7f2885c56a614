/*
 * Centre-crops a bitmap to a square of its shorter side, then paints it through a shader into a
 * new bitmap as a circle or a rounded square.
 */
package com.zoho.creator.zml.android.util

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.squareup.picasso.Transformation

/**
 * Picasso transformation that crops a bitmap to a circle, or rounds its corners by an eighth of
 * its shorter side.
 */
class RoundedCornerImageTransformation(private val isCircle: Boolean) : Transformation {

    override fun transform(source: Bitmap): Bitmap {
        val size = Math.min(source.width, source.height)
        val x = (source.width - size) / 2
        val y = (source.height - size) / 2
        // For a 300x200 source, size is 200 and x is 50, so the middle 200x200 is kept.
        val squared = Bitmap.createBitmap(source, x, y, size, size)
        // createBitmap can return the source itself when nothing is cropped, and recycling it then
        // would free pixels that are still needed, so only a distinct copy lets the source go.
        if (squared != source) {
            source.recycle()
        }
        // A bitmap's config can be null, so ARGB_8888 is used in that case.
        val result = Bitmap.createBitmap(size, size, squared.config ?: Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val radius = if (isCircle) size / 2f else size / 8f
        Canvas(result).drawRoundRect(RectF(0f, 0f, size.toFloat(), size.toFloat()), radius, radius, paint)
        squared.recycle()
        return result
    }

    /**
     * The key changes with isCircle so Picasso caches the two shapes separately.
     */
    override fun key(): String = "roundedCorner(circle=$isCircle)"
}
