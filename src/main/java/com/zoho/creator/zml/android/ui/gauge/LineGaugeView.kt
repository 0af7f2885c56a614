/*
 * Draws a horizontal line gauge in one of three layouts chosen by lineGaugeType, and reacts to
 * taps on its bar. onDraw hands off to a drawing method for each type. Types 1 and 2 share
 * drawLineViewWithProgress, which draws a round-capped bar in an unfilled part and a filled part
 * and saves the bar's bounds for tap testing. Type 3 draws a dashed scale with a solid fill
 * instead. measureGaugeHeight adds up the text line heights and spacing for the current type and
 * keeps the total without padding in gaugeHeight, which type 1 drawing later reads to centre its
 * content.
 */
package com.zoho.creator.zml.android.ui.gauge

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.text.TextPaint
import android.util.AttributeSet
import android.view.MotionEvent
import com.zoho.creator.zml.android.util.TypefaceManager
import com.zoho.creator.zml.android.util.ZMLUtil

class LineGaugeView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    themeAttr: Int = 0
) : AbstractGaugeView(context, attributeSet, themeAttr) {
    /**
     * Content height without padding, from the last unspecified or at-most measure.
     */
    private var gaugeHeight: Int = 0
    // The stored type is the value passed in
    var lineGaugeType: Int = 1
        get() = field
        set(value) {
            // Type 1 hides the min and max labels and raises the gap above the value text to 12dp.
            // Other types change neither, so switching away from 1 does not restore them.
            field = value

            if (value == 1) {
                isDrawMinMaxValues = false
            }

            if (value == 1) {
                valueTopPadding = ZMLUtil.dpToPx(12)
            }
        }
    private val spaceBWValueAndGauge: Int = ZMLUtil.dpToPx(10)
    private val spaceBWMarkerLineAndGauge: Int =
        ZMLUtil.dpToPx(8)
    /**
     * Used as the bar's stroke width, and half of it insets the bar's ends so the round caps stay
     * inside the bar's rect.
     */
    private var lineGaugeHeight: Int = ZMLUtil.dpToPx(12)
    private var progressHightlightLineWidth: Int = ZMLUtil.dpToPx(2.5f)
    private var progressHightlightLineExcessHeight: Int = ZMLUtil.dpToPx(2.5f)
    private val targetMarkerExcessHeight: Int = ZMLUtil.dpToPx(2)
    private val targetValueBottomPadding: Int = ZMLUtil.dpToPx(3)
    /**
     * Always added to the type 1 measured height, but in drawing it serves as the gap below the
     * bar only when the min and max labels are hidden.
     */
    private var valueTopPadding: Int = ZMLUtil.dpToPx(3)
    /**
     * Scratch rects shared by the drawing methods and the tap handler, so their contents on entry
     * are whatever the previous user left.
     */
    private val rect1: RectF = RectF()
    private val rect2: RectF = RectF()
    private val mPathBuffer: Path = Path()
    /**
     * Copy of the last bar drawn by types 1 or 2, kept apart from rect1 because the tap handler
     * overwrites rect1.
     */
    private val gaugeLineBounds: RectF = RectF()
    private var totalValueSpanSize: Float = 0.65f
        /**
         * Accepts only values strictly between 0 and 1. For example, 1.2 is ignored and the value
         * stays 0.65.
         */
        private set(_totalValueSpanSize) {
            if (_totalValueSpanSize < 1 && _totalValueSpanSize > 0) {
                field = _totalValueSpanSize
            }
        }
    private var totalValueSpanColor: Int = Color.parseColor("#a0a0a0")
    /**
     * Length of each dash in the type 3 scale, and also the width of its solid end bar.
     */
    private var dashPathONValue: Float = ZMLUtil.dpToPx(1.0f).toFloat()
    private var valueLineTextSize: Int = ZMLUtil.dpToPx(14)
    /**
     * Vertical room above the type 3 bar for the max label and the end bar.
     */
    private var valueLineHeight: Int = ZMLUtil.dpToPx(25)

    /**
     * Fraction of the line that is filled, e.g. progress 50, min 0, max 200 gives 0.25. It is not
     * clamped, and a zero range (max equal to min) gives an infinite or NaN Double.
     */
    private val valueProgressInCent: Float
        get() = ((progressValue - minValue) / (maxValue - minValue)).toFloat()

    init {
        this.init()
    }

    private fun init() {
        this.targetMarkerLineWidth = ZMLUtil.dpToPx(3)
    }

    private fun setValueTopPadding(valueTopPadding: Int) {
        this.valueTopPadding = valueTopPadding
    }

    override fun onSingleTapUpEvent(e: MotionEvent): Boolean {
        val x = e.x
        val y = e.y
        if (!this.isFocused) {
            this.requestFocus()
        }
        // Copies the bar and grows it 10dp above and below. With a 24 px bar at density 2, the
        // touch area is 64 px tall while its width is unchanged.
        this.rect1.set(this.gaugeLineBounds)
        this.rect1.inset(
            0f,
            (-ZMLUtil.dpToPx(10)).toFloat()
        )
        // Only drawLineViewWithProgress sets gaugeLineBounds, so taps are tested against the last
        // bar drawn by type 1 or 2.
        if (this.rect1.contains(x, y)) {
            val nX = x - this.gaugeLineBounds.left
            // A tap inside the filled part shows the progress value, and a tap elsewhere shows the
            // max. For example, width 400 and fraction 0.25 fill 100 px, so nX 60 shows progress
            // and nX 250 shows max. The animation phase is not applied here.
            this.highlightValueString = 
                if (this.gaugeLineBounds.width() * this.valueProgressInCent > nX)
                    this.getValueString(this.progressValue, true)
                else
                    this.getValueString(this.maxValue, false)
            
            // The highlight point is anchored a quarter of the way down the bar, at the tap's x.
            this.setHighlightPoint(
                x,
                this.gaugeLineBounds.top + this.gaugeLineBounds.height() * 0.25f
            )
            this.invalidate()
            return true
        }
        // A tap outside the widened bar clears any highlight and reports the event as not handled.
        this.dismissHighlighter()
        return false
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Any other type value draws only what super.onDraw draws.
        when (this.lineGaugeType) {
            1 -> this.drawTypeOneLineGauge(canvas)
            2 -> this.drawTypeTwoLineGauge(canvas)
            3 -> this.drawScaleLineGauge(canvas)
        }
    }

    private fun drawTypeTwoLineGauge(canvas: Canvas) {
        // Created on first use and reused on later draws.
        if (this.extraTextPaint == null) {
            this.extraTextPaint = TextPaint(TextPaint.ANTI_ALIAS_FLAG)
        }
        valuePaint.color = this.valueTextStyle.textColor
        valuePaint.textSize = ZMLUtil.dpToPx(this.valueTextStyle.textSize).toFloat()
        this.extraTextPaint!!.color = this.totalValueSpanColor
        // The " / max" suffix is drawn at 0.65 of the value text size, so a 16dp value gives about
        // 10.4dp.
        this.extraTextPaint!!.textSize =
                (ZMLUtil.dpToPx(this.valueTextStyle.textSize) * this.totalValueSpanSize)
        val valueString = getProgressValueAsString(this.progressValue)
        val maxValueString =
            " / " + this.formatValue(maxValue)
        val valueStringWidth = ZMLUtil.getLineWidth(valueString, valuePaint)

        val valueBaseX = paddingLeft.toFloat()
        // The baseline sits one text height below the top padding, so the value text starts at the
        // padding edge.
        val valueBaseY =
            paddingTop.toFloat() + ZMLUtil.calcTextHeight(valuePaint, valueString)
        canvas.drawText(valueString, valueBaseX, valueBaseY, valuePaint)

        // Places the suffix 3dp after the measured width of the value text, on the same baseline.
        val maxBaseX =
            valueBaseX + valueStringWidth + ZMLUtil.dpToPx(3)
        canvas.drawText(maxValueString, maxBaseX, valueBaseY, this.extraTextPaint!!)

        rect1.left = paddingLeft.toFloat()
        rect1.right = (canvas.width - paddingRight).toFloat()
        // The bar starts spaceBWValueAndGauge below the value text and spans the canvas width
        // inside the horizontal padding.
        rect1.top = paddingTop.toFloat() + spaceBWValueAndGauge +
                ZMLUtil.calcTextHeight(
                    valuePaint,
                    valueString
                )
        rect1.bottom = rect1.top + lineGaugeHeight

        this.drawLineViewWithProgress(canvas, rect1, false)

    }

    private fun drawLineViewWithProgress(
        canvas: Canvas,
        clickableRect: RectF,
        isHighlighted: Boolean
    ) {
        // Saved for onSingleTapUpEvent, since the caller's rect may be reused afterwards.
        this.gaugeLineBounds.set(clickableRect)
        val phase = animatorPhaseValue
        contentPaint.style = Paint.Style.STROKE
        contentPaint.strokeWidth = lineGaugeHeight.toFloat()
        contentPaint.strokeCap = Paint.Cap.ROUND
        contentPaint.strokeJoin = Paint.Join.BEVEL
        contentPaint.color = this.nonFilledColor
        canvas.save()
        // The split point is the progress fraction scaled by the animation phase, so the fill
        // grows from the left as the animation runs.
        val area =
            valueProgressInCent * phase
        this.rect2.set(
            clickableRect.left + clickableRect.width() * area,
            clickableRect.top,
            clickableRect.right,
            clickableRect.bottom
        )
        // Clipping to the right of the split cuts the unfilled line's round cap off flat at the
        // split.
        canvas.clipRect(rect2)
        // The start is clamped between left + h/2 and right - 1 - h/2, so the line is at least 1
        // px long. With h = 24, width 200 and split 50, it runs from 50 to 188.
        rect2.left = Math.max(
            clickableRect.left + lineGaugeHeight / 2,
            rect2.left
        )
        rect2.left = Math.min(
            clickableRect.right - 1f - lineGaugeHeight / 2,
            rect2.left
        )
        canvas.drawLine(
            rect2.left,
            rect2.centerY(),
            clickableRect.right - lineGaugeHeight / 2,
            rect2.centerY(),
            contentPaint
        )
        canvas.restore()
        contentPaint.color = this.filledColor
        canvas.save()
        rect2.set(
            clickableRect.left, clickableRect.top,
            clickableRect.left + clickableRect.width() * area,
            clickableRect.bottom
        )
        val right = rect2.right
        // Clipping to the left of the split cuts the filled line's round end off flat at the
        // split.
        canvas.clipRect(rect2)
        // Clamps the end to at least left + 1 + h/2 and at most right - h/2, so the filled line is
        // never shorter than 1 px and its cap stays inside the bar.
        rect2.right = Math.max(
            clickableRect.left + 1 + lineGaugeHeight / 2,
            rect2.right
        )
        rect2.right = Math.min(
            clickableRect.right - lineGaugeHeight / 2,
            rect2.right
        )
        canvas.drawLine(
            clickableRect.left + lineGaugeHeight / 2,
            rect2.centerY(),
            rect2.right,
            rect2.centerY(),
            contentPaint
        )
        canvas.restore()
        // Restores the unclamped split position so the highlight line sits exactly at the progress
        // point.
        rect2.right = right
        // Draws a thin vertical line at the split, reaching past the bar's top and bottom by the
        // excess height.
        if (isHighlighted) {
            contentPaint.strokeWidth = progressHightlightLineWidth.toFloat()
            canvas.drawLine(
                rect2.right,
                rect2.top - progressHightlightLineExcessHeight.toFloat(),
                rect2.right,
                rect2.bottom + progressHightlightLineExcessHeight.toFloat(),
                contentPaint
            )
        }
        // Leaves the scratch rect empty for the next user.
        rect2.setEmpty()

    }

    private var dashPathEffect: DashPathEffect? = null
    private fun drawScaleLineGauge(canvas: Canvas) {
        // The dash effect is built once, with dashes dashPathONValue long and gaps of 3dp, and
        // then cached.
        var dashPathEffect = this.dashPathEffect
        if (dashPathEffect == null) {
            dashPathEffect = DashPathEffect(
                floatArrayOf(
                    this.dashPathONValue,
                    ZMLUtil.dpToPx(3.0f).toFloat()
                ), 0f
            )
            this.dashPathEffect = dashPathEffect
        }
        // In this layout only the animation phase scales the fill and the shown value.
        val area = animatorPhaseValue*1.0
        rect1.left = paddingLeft.toFloat()
        rect1.right = (canvas.width - paddingRight).toFloat()
        rect1.top = (paddingTop + valueLineHeight).toFloat()
        rect1.bottom = rect1.top + lineGaugeHeight
        rect2.set(rect1)
        val percent = valueProgressInCent
        // rect2 becomes the filled span. For example, width 300, fraction 0.5 and phase 0.8 give a
        // fill 120 px wide.
        rect2.right = (rect2.left + rect2.width() * (percent * area)).toFloat()
        contentPaint.style = Paint.Style.STROKE
        contentPaint.strokeWidth = rect1.height()
        contentPaint.color = nonFilledColor
        mPathBuffer.reset()
        // The dashed path runs from the right end back to the fill edge. Its stroke is as wide as
        // the bar is tall, so each dash renders as a thin vertical tick.
        mPathBuffer.moveTo(rect1.right, rect1.centerY())
        mPathBuffer.lineTo(rect2.right, this.rect1.centerY())
        // The paint's earlier path effect is put back so later strokes with contentPaint are not
        // dashed.
        val previousPathEffect = contentPaint.pathEffect
        contentPaint.pathEffect = dashPathEffect
        canvas.drawPath(mPathBuffer, contentPaint)
        contentPaint.pathEffect = previousPathEffect
        val lineHeight = valueLineHeight + this.lineGaugeHeight
        contentPaint.strokeWidth = lineHeight.toFloat()
        // A short horizontal stroke whose width is lineHeight forms a vertical bar dashPathONValue
        // wide at the right end. It spans from the top padding (bottom - lineHeight) down to the
        // bar's bottom.
        canvas.drawLine(
            rect1.right,
            rect1.bottom - lineHeight / 2,
            rect1.right - dashPathONValue,
            rect1.bottom - lineHeight / 2, contentPaint
        )

        //Draw text
        valuePaint.color = nonFilledColor
        valuePaint.textSize = valueLineTextSize.toFloat()
        // Draws the max label 10dp in from the right end, at the top of that end bar.
        ZMLUtil.drawValue(
            canvas, formatValue(maxValue), rect1.right - ZMLUtil.dpToPx(10),
            rect1.bottom - lineHeight.toFloat(), 1.0f, 0.0f, valuePaint, -1
        )
        valuePaint.color = valueTextStyle.textColor
        valuePaint.textSize = ZMLUtil.dpToPx(this.valueTextStyle.textSize).toFloat()
        val valueLongY = ((rect1.bottom + spaceBWValueAndGauge).toInt())
        // The progress is scaled by the phase and truncated to a whole number, so the label counts
        // up in whole steps. For example, 80.6 at phase 0.5 gives 40.
        ZMLUtil.drawValue(
                canvas,
                formatValue((progressValue * area).toLong().toDouble()),
                rect1.centerX(),
                valueLongY.toFloat(), 0.5f, 0.0f, valuePaint, -1
        )

        //draw moving parts
        contentPaint.style = Paint.Style.FILL
        contentPaint.color = this.filledColor
        // Draws the filled part over the dashed ticks, so only the ticks to the right of the fill
        // stay visible.
        canvas.drawRoundRect(rect2, 0.0f, 5.0f, contentPaint)

        //Draw the marker line at the end of the progress
        val highLightedWidth = ZMLUtil.dpToPx(1)
        contentPaint.style = Paint.Style.STROKE
        contentPaint.strokeWidth = highLightedWidth.toFloat()
        val y = ZMLUtil.dpToPx(3.0f)
        // The 1dp marker is shifted left by half its width so its right edge meets the fill edge,
        // and it extends 3dp above and below the bar.
        val x = rect2.right - highLightedWidth / 2
        canvas.drawLine(x, rect2.top - y.toFloat(), x, rect2.bottom + y.toFloat(), contentPaint)
    }

    private fun drawTypeOneLineGauge(canvas: Canvas) {
        // Centres the content vertically. For example, height 200, no padding and gaugeHeight 100
        // gives textY 50. gaugeHeight comes only from an unspecified or at-most measure, so
        // otherwise it keeps its last value, which starts at 0.
        val textY = paddingTop + (measuredHeight - paddingTop -
                paddingBottom - gaugeHeight) / 2
        valuePaint.typeface =
            TypefaceManager.getTypeface(mContext, this.targetValueTextStyle)
        valuePaint.color = this.targetValueTextStyle.textColor
        valuePaint.textSize = ZMLUtil.dpToPx(this.targetValueTextStyle.textSize)
            .toFloat()

        rect1.left = paddingLeft.toFloat()
        rect1.right = (measuredWidth - paddingRight).toFloat()
        // The bar sits below the target value line, the marker overhang (1.5 × excess) and the
        // bottom padding.
        rect1.top = textY +
                ZMLUtil.getNumericLineHeight(valuePaint) +
                targetMarkerExcessHeight * 1.5f + targetValueBottomPadding
        rect1.bottom = rect1.top + this.lineGaugeHeight
        // Resets contentPaint to clear style, effect and cap left by earlier draws before the bar
        // is drawn.
        contentPaint.reset()
        this.drawLineViewWithProgress(canvas, rect1, false)

        if (isDrawTargetValue) {
            // Target position clamped to [0, 1]. For example, target 150, min 0 and max 200 give
            // 0.75, and with left 20 and width 400, targetX is 320.
            val ratio = Math.max(0.0f, Math.min(((targetValue - minValue) / (maxValue - minValue)).toFloat(), 1.0f))
            contentPaint.reset()
            contentPaint.style = Paint.Style.STROKE
            contentPaint.color = targetMarkerColor
            contentPaint.strokeWidth = targetMarkerLineWidth.toFloat()
            contentPaint.strokeCap = Paint.Cap.ROUND
            var targetX = (rect1.left + rect1.width() * ratio).toInt()
            targetX = Math.max(rect1.left, Math.min(rect1.right, targetX.toFloat())).toInt()
            val bottomY = rect1.top
            val bottomMarkerHeight = targetMarkerExcessHeight
            val topY = rect1.bottom
            val topMarkerHeight = targetMarkerExcessHeight
            // The marker runs from the excess height above the bar's top to the excess height
            // below its bottom.
            canvas.drawLine(
                targetX.toFloat(),
                bottomY - bottomMarkerHeight.toFloat(),
                targetX.toFloat(),
                topY + topMarkerHeight.toFloat(),
                contentPaint
            )
            // The target label is drawn at textY, the top of the centred content, horizontally at
            // the marker's x.
            ZMLUtil.drawValue(
                canvas,
                formatValue(targetValue),
                targetX.toFloat(), textY.toFloat(), 0.5f, 0.0f, valuePaint, -1
            )
        }
        val numericLineHeight: Float
        if (isDrawMinMaxValues) {
            valuePaint.typeface = TypefaceManager.getTypeface(
                mContext,
                this.minmaxValueTextStyle
            )
            valuePaint.color = this.minmaxValueTextStyle.textColor
            valuePaint.textSize = ZMLUtil.dpToPx(this.minmaxValueTextStyle.textSize)
                .toFloat()
            numericLineHeight = ZMLUtil.getNumericLineHeight(valuePaint)
            // The min and max labels sit at the bar's left and right ends, just below the marker
            // overhang.
            ZMLUtil.drawValue(
                canvas,
                this.formatValue(this.minValue),
                this.rect1.left,
                (this.rect1.bottom + this.targetMarkerExcessHeight + this.targetValueBottomPadding),
                0.0f,
                0.0f,
                this.valuePaint,
                -1
            )
            ZMLUtil.drawValue(
                canvas,
                this.formatValue(maxValue),
                this.rect1.right,
                (this.rect1.bottom + this.targetMarkerExcessHeight + this.targetValueBottomPadding),
                1.0f,
                0.0f,
                this.valuePaint,
                -1
            )
        } else {
            // With the labels hidden, their row is replaced by the fixed valueTopPadding gap.
            numericLineHeight = valueTopPadding.toFloat()
        }
        // The progress value goes below either the min/max row or that gap, centred on the bar.
        val valueY = this.rect1.bottom + targetValueBottomPadding + targetMarkerExcessHeight + numericLineHeight
        valuePaint.typeface =
            TypefaceManager.getTypeface(
                mContext,
                this.valueTextStyle
            )
        valuePaint.color = this.valueTextStyle.textColor
        valuePaint.textSize = ZMLUtil.dpToPx(this.valueTextStyle.textSize).toFloat()
        val progressValue = getProgressValueAsString(this.progressValue)
        ZMLUtil.drawValue(
                canvas,
                progressValue,
                rect1.centerX(),
                valueY,
                0.5f,
                0.0f,
                valuePaint,
                -1
        )
        this.drawHighlighter(canvas)
    }

    override fun measureGaugeHeight(heightMeasureSpec: Int): Int {
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        // For EXACTLY the spec size is returned as is, and gaugeHeight is not
        // recomputed.
        if (heightMode == MeasureSpec.EXACTLY) {
            // Stored gaugeHeight keeps its last value here, which type 1 drawing then uses for
            // centring.
            return MeasureSpec.getSize(heightMeasureSpec)
        }
        // Rebuilt from zero on every unspecified or at-most measure.
        this.gaugeHeight = 0
        valuePaint.typeface =
                TypefaceManager.getTypeface(mContext, this.valueTextStyle)
        valuePaint.textSize = ZMLUtil.dpToPx(this.valueTextStyle.textSize).toFloat()
        // The base is the value text line plus the bar height. This paint setup overwrites
        // valuePaint, which the drawing methods set again before use.
        var gaugeHeight = this.gaugeHeight + (ZMLUtil.getNumericLineHeight(valuePaint) + this.lineGaugeHeight).toInt()
        this.gaugeHeight = gaugeHeight
        when (this.lineGaugeType) {
            1 -> {
                // For type 1, adds the marker overhangs, the paddings, the target label line, the
                // min/max line if shown, and valueTopPadding.
                gaugeHeight += (targetMarkerExcessHeight * 3 + targetValueBottomPadding * 2)
                this.gaugeHeight = gaugeHeight
                valuePaint.typeface =
                    TypefaceManager.getTypeface(
                        mContext,
                        this.targetValueTextStyle
                    )
                valuePaint.textSize = ZMLUtil.dpToPx(this.targetValueTextStyle.textSize).toFloat()
                gaugeHeight += (ZMLUtil.getNumericLineHeight(valuePaint).toInt())
                this.gaugeHeight = gaugeHeight
                if (isDrawMinMaxValues) {
                    valuePaint.typeface =
                        TypefaceManager.getTypeface(
                            mContext,
                            this.minmaxValueTextStyle
                        )
                    valuePaint.textSize =
                        ZMLUtil.dpToPx(this.minmaxValueTextStyle.textSize).toFloat()
                    gaugeHeight = (gaugeHeight + ZMLUtil.getNumericLineHeight(valuePaint).toInt())
                    this.gaugeHeight = gaugeHeight
                }
                gaugeHeight += valueTopPadding
                this.gaugeHeight = gaugeHeight
            }
            2 -> {
                // For type 2, the extra room is measured with valueLineTextSize rather than the
                // value text style.
                valuePaint.textSize = valueLineTextSize.toFloat()
                gaugeHeight += (ZMLUtil.getNumericLineHeight(this.valuePaint) + this.spaceBWMarkerLineAndGauge
                        + 2 * this.targetMarkerExcessHeight).toInt()
                this.gaugeHeight = gaugeHeight
            }
            3 -> {
                gaugeHeight = (gaugeHeight + this.valueLineHeight)
                this.gaugeHeight = gaugeHeight
            }
        }
        // Padding is added only to the returned size, so gaugeHeight stays padding-free, matching
        // the textY formula that subtracts padding.
        gaugeHeight += this.paddingTop + this.paddingBottom
        val minHeight = suggestedMinimumHeight
        // For example, base 94 px plus padding 8 + 8 gives 110. A larger suggested minimum wins,
        // and an at-most limit of 100 then cuts it to 100.
        if (minHeight > gaugeHeight) {
            gaugeHeight = minHeight
        }
        if (heightMode == MeasureSpec.AT_MOST) {
            gaugeHeight = Math.min(gaugeHeight, MeasureSpec.getSize(heightMeasureSpec))
        }
        return gaugeHeight
    }

    companion object
}
