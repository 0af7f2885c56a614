package com.zoho.creator.zml.android.ui.gauge

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import com.zoho.creator.zml.android.model.GaugeRange
import com.zoho.creator.zml.android.util.TypefaceManager
import com.zoho.creator.zml.android.util.ZMLUtil

import kotlin.math.cos
import kotlin.math.max
import kotlin.math.pow
import kotlin.math.sign
import kotlin.math.sin
import kotlin.math.sqrt

class CircleGaugeView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1) : AbstractGaugeView(context, attrs, defStyleAttr) {

    private var ranges : List<GaugeRange>? = null

    // 1: semi circle, 2: circle, 3: circle with ranges, 4: speedometer
    var  gaugeType = 1
        set(value) {
            field = value
            when(value){
                1 -> {
                    gaugeStartAngle = 180.0f
                    gaugeEndAngle = 360.0f
                    valueGravity = 13
                    setDrawMinMaxValues(true)
                    suggestedGaugeHeight = ZMLUtil.dpToPx(160.0f)
                    setAnimationTime(500)
                }
                2 -> {
                    gaugeStartAngle = 155.0f
                    gaugeEndAngle = 385.0f
                    valueGravity = 13
                    setDrawMinMaxValues(true)
                    suggestedGaugeHeight = ZMLUtil.dpToPx(160.0f)
                    setAnimationTime(525)
                }
                3 -> {
                    gaugeStartAngle = 155.0f
                    gaugeEndAngle = 385.0f
                    valueGravity = 12
                    setDrawMinMaxValues(true)
                    suggestedGaugeHeight = ZMLUtil.dpToPx(160.0f)
                    setAnimationTime(525)
                }
                4 -> {
                    gaugeStartAngle = 90.0f
                    gaugeEndAngle = 450.0f
                    valueGravity = 12
                    setDrawMinMaxValues(false)
                    setDrawTargetValue(false)
                    setAnimationTime(550)
                    suggestedGaugeHeight = ZMLUtil.dpToPx(160.0f)
                }
            }
        }

    private  val rangeLineHeight = ZMLUtil.dpToPx(5.0f)
    private  val valueTopPadding = ZMLUtil.dpToPx(2.0f)
    private  val minMaxValueTopPadding = ZMLUtil.dpToPx(5.0f)

    // 11: no value, 12: centered, 13: below the gauge
    var valueGravity = 13

    private var suggestedGaugeHeight = ZMLUtil.dpToPx(200.0f)

    private var sliceSpaceInAngle = 0f

    private var gaugeStartAngle  = 180.0f
    private var gaugeEndAngle  = 360.0f

    private var linePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val rect1 = RectF()
    private val rect2 = RectF()

    private val point1 = Point()
    private val point2 = Point()

    private val mPathBuffer = Path()

    init {
        linePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        linePaint.setStyle(Paint.Style.STROKE)
        // The target marker line has 5dp dashes with 5dp gaps and is 1.5dp wide.
        linePaint.setPathEffect(DashPathEffect(floatArrayOf(ZMLUtil.dpToPx(5.0f).toFloat(), ZMLUtil.dpToPx(5.0f).toFloat()), 0.0f))
        linePaint.setStrokeWidth(ZMLUtil.dpToPx(1.5f).toFloat())
    }

    private fun getTopOffsetForTargetValue(): Int {
        var topOffset = 0
        if (isDrawTargetValue()) {
            // The target's share of (max - min) is scaled over the sweep. Example: target 75 of
            // 0..100 on the semi circle gives 180 + 180 * 0.75 = 315.
            val angleFromStartAngle = this.gaugeStartAngle + (getAngleDiff() * (getTargetValue() / (getMaxValue() - getMinValue())).toDouble()).toFloat()
            getPointsOnCircleInRect(point1, getContentRect(), (angleFromStartAngle).toFloat(), (getRadius()).toFloat())

            // This overwrites the shared value paint's typeface and size; drawValues sets them
            // again before each label.
            getValuePaint().setTypeface(TypefaceManager.getTypeface(getMContext(), getTargetValueTextStyle()))
            getValuePaint().setTextSize(ZMLUtil.dpToPx(getTargetValueTextStyle().getTextSize()).toFloat())

            val labelOffsetValueAlongDiameter = ZMLUtil.dpToPx(4.0f)
            val targetValueLabelHeight = ZMLUtil.getLineHeight(getValuePaint())

            // This must match labelY in drawValues. At the top (sin = -1) the label's top sits a
            // full label height plus 4dp above the point; at the bottom (sin = 1) it sits 4dp
            // below.
            val yOffset = (point1.y - targetValueLabelHeight / 2 * (1 - sin(Math.toRadians(angleFromStartAngle.toDouble())).toFloat()) + labelOffsetValueAlongDiameter * (sin(Math.toRadians(angleFromStartAngle.toDouble()))).toFloat()).toInt()
            if (yOffset < paddingTop * 0.5f) {
                topOffset = (paddingTop * 0.5f - yOffset).toInt()
            }
        }
        return topOffset
    }

    private fun getMaxRadiusToHandleTouch(): Float {
        return getRadius() + ZMLUtil.dpToPx(10.0f).toFloat()
    }

    private fun getAngleDiff(): Float {
        return gaugeEndAngle - gaugeStartAngle
    }

    private fun getProgressValueFactor(): Float {
        // This is the filled fraction of the sweep, clamped to [0, 1] so the fill never passes
        // either end. Example: progress 30 with max 120 and min 0 gives 0.25.
        return Math.max(0.0f, Math.min(1.0f, (getProgressValue() / (getMaxValue() - getMinValue())).toFloat()))
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The gauge height is capped at 225dp, and extra view height is split equally above and
        // below.
        val gaugeHeight = Math.min(h, ZMLUtil.dpToPx(225.0f))

        val startAngleSin = sin(Math.toRadians(gaugeStartAngle.toDouble())).toFloat()
        val endAngleSin = sin(Math.toRadians(gaugeEndAngle.toDouble())).toFloat()

        val leftOffset = paddingLeft
        val rightOffset = paddingRight

        var valueViewHeight = 0
        if (valueGravity == 13) {
            getValuePaint().setTypeface(TypefaceManager.getTypeface(getMContext(), getValueTextStyle()))
            getValuePaint().setTextSize(ZMLUtil.dpToPx(getValueTextStyle().getTextSize()).toFloat())
            valueViewHeight += ZMLUtil.getNumericLineHeight(getValuePaint()).toInt() + valueTopPadding
        }

        if (isDrawMinMaxValues()) {
            getValuePaint().setTypeface(TypefaceManager.getTypeface(getMContext(), getMinmaxValueTextStyle()))
            getValuePaint().setTextSize(ZMLUtil.dpToPx(getMinmaxValueTextStyle().getTextSize()).toFloat())
            valueViewHeight += ZMLUtil.getNumericLineHeight(getValuePaint()).toInt() + minMaxValueTopPadding
        }
        val maxRadius = Math.min(gaugeHeight - paddingTop - paddingBottom - valueViewHeight.toFloat(), (w - leftOffset - rightOffset).toFloat())

        // The arc reaches one radius above the centre and radius times the larger end-angle sine
        // below it, so radius = height / (1 + max sin). Semi circle: sines 0, full height. Types
        // 2/3: sin 155 = sin 25 ≈ 0.42, divide by about 1.42. Type 4: sin 90 = 1, divide by 2.
        setRadius((maxRadius / (1 + Math.max(startAngleSin, endAngleSin))).toInt())
        // The whole circle must also fit the inner width.
        setRadius(Math.min(getRadius().toFloat(), (w - leftOffset - rightOffset) / 2.0f).toInt())

        val totalViewHeight = (getRadius() * (1 + Math.max(startAngleSin, endAngleSin))) + valueViewHeight
        // contentRect is the square around the whole circle, though only part is drawn; it is
        // centred in the space left inside the capped gauge height.
        getContentRect().top = (paddingTop + (h - gaugeHeight) / 2) + (gaugeHeight - paddingTop - paddingBottom - totalViewHeight) / 2.0f
        getContentRect().bottom = getContentRect().top + getRadius() * 2

        getContentRect().left = (leftOffset + ((w - leftOffset - rightOffset) / 2) - getRadius()).toFloat()
        getContentRect().right = getContentRect().left + getRadius() * 2

        if (isDrawTargetValue()) {
            // shrink the gauge so that the target value label fits into the top padding
            val newRadius = (getTopOffsetForTargetValue() / (1 + Math.max(startAngleSin, endAngleSin))).toInt()

            // Insetting every side equally keeps the centre and reduces the radius by newRadius.
            setRadius( getRadius() - newRadius)
            getContentRect().inset(newRadius.toFloat(), newRadius.toFloat())
        }
    }

    override fun onSingleTapUpEvent(event: MotionEvent): Boolean {
        if (!hasFocus()) {
            requestFocus()
        }
        val x = event.x
        val y = event.y
        val distanceFromCenter = findDistance(getContentRect().centerX(), getContentRect().centerY(), x, y)
        // Only taps on the ring count, from its inner edge to 10dp past the outer edge. Taps off
        // the ring dismiss the highlighter; taps on the ring but outside the sweep return false
        // and leave it.
        if (distanceFromCenter <= getMaxRadiusToHandleTouch() && distanceFromCenter >= getRadius() * (1 - arcWidthPercent)) {
            var distFromArcCenter = findAngleFromArcCenter(x, y)
            // End angles past 360 (385, 450) need low angles lifted a full turn. Example: a tap at
            // 20 becomes 380 and falls inside 155..385.
            if (distFromArcCenter >= 0 && distFromArcCenter < 89) {
                distFromArcCenter += 360.0
            }

            if (distFromArcCenter >= gaugeStartAngle && distFromArcCenter <= gaugeEndAngle) {
                requestFocus()
                point1.set(x.toInt(), y.toInt())
                setHighlightValueString(findHighlightPositionAndGetHighlightString(point1, distFromArcCenter, distanceFromCenter))
                setHighlightPoint(point1.x, point1.y)
                invalidate()
                return true
            }
        } else {
            dismissHighlighter()
        }
        return false
    }

    /**
     * The result is in [0, 360) in the canvas convention. atan2 gets (dx, -dy), which measures
     * clockwise from 12 o'clock, so subtracting 90 moves zero to 3 o'clock.
     */
    private fun findAngleFromArcCenter(x: Float, y: Float): Double {
        val shift = 90.0
        val degrees = Math.toDegrees(Math.atan2((x - getContentRect().centerX() - getRadius() + getRadius()).toDouble(), (getContentRect().centerY() - y).toDouble()))
        var distFromArcCenter = degrees - shift
        if (distFromArcCenter < 0) {
            distFromArcCenter += 360.0
        }
        return distFromArcCenter
    }


    private fun findHighlightPositionAndGetHighlightString(point:Point, distFromArcCenter: Double, distanceFromCenter: Double): String? {
        var labelValue: String? = null
        if (distFromArcCenter >= gaugeStartAngle && distFromArcCenter <= gaugeEndAngle) {

            val angleBasedOnProgressValue = gaugeStartAngle + getAngleDiff() * getProgressValueFactor()

            when(gaugeType) {
                1, 2, 4 -> {
                    // The highlight point snaps to the middle of the ring thickness at the tap's
                    // angle.
                    getPointsOnCircleInRect(point,getContentRect(), findAngleFromArcCenter(point.x.toFloat(), point.y.toFloat()).toFloat(), getRadius() - getRadius() * arcWidthPercent * 0.5f)
                    labelValue = if (distFromArcCenter > angleBasedOnProgressValue) {
                        getValueString(getMaxValue().toDouble(),false)
                    }  else {
                        getValueString(getProgressValue().toDouble(),true)
                    }
                }
                3 -> {
                    // Only type 3's outer band, where the range lines sit, reports a range; the
                    // inner part reports the progress or nothing.
                    if (distanceFromCenter >= getRadius() - getRadius() * arcWidthPercent * 0.4f) {
                        var startAngle = gaugeStartAngle
                        var startValue = 0.0
                        var isFound = false
                        for (range in ranges!!) {
                            val diff = range.getRange() / 100 * getAngleDiff()
                            // startValue grows before the hit test, so the label is the tapped
                            // range's upper bound. Example: ranges 30, 50, 20, max 200, tap in the
                            // second gives 60 + 100 = 160.
                            startValue += (range.getRange() / 100).toDouble() * getMaxValue().toDouble()
                            // A tap exactly on a range's start angle belongs to the previous
                            // range.
                            if (distFromArcCenter <= startAngle || distFromArcCenter > startAngle + diff) {
                                startAngle += diff
                            } else {
                                isFound = true
                                break
                            }
                        }
                        if (isFound) {
                            getPointsOnCircleInRect(point,getContentRect(), findAngleFromArcCenter(point.x.toFloat(), point.y.toFloat()).toFloat(), (getRadius() - rangeLineHeight / 2).toFloat())
                            labelValue = getValueString(startValue,false)
                        }
                    } else {
                        labelValue = if (angleBasedOnProgressValue >= distFromArcCenter) {
                            getValueString(getProgressValue(),true)
                        } else {
                            null
                        }
                    }
                }
            }
        }
        return labelValue
    }

    private fun findDistance(viewCenterX: Float, viewCenterY: Float, x: Float, y: Float): Double {
        val yDiff2 = (y - viewCenterY).toDouble()
        val xDiff2 = (x - viewCenterX).toDouble()
        return sqrt(xDiff2.pow(2.0) + yDiff2.pow(2.0))
    }

    public override fun onDraw(canvas: Canvas) {
        when(gaugeType){
            1, 4, 2 -> {
                drawSimpleCircleGauge(canvas)
            }
            3 -> {
                if(ranges!=null && !ranges!!.isEmpty()) {
                    drawCircleGaugeWithRanges(canvas)
                }
            }
        }
    }

    private fun drawCircleGaugeWithRanges(canvas: Canvas) {
        canvas.save()
        canvas.clipRect(getContentRect())

        val valueDiff = getAnimatorPhaseValue()
        val diff = gaugeEndAngle - gaugeStartAngle

        val diffOnLine = rangeLineHeight

        // Ranges form a rangeLineHeight band between contentRect and rect1; the progress ring lies
        // inside rect1.
        rect1.set(getContentRect().left + diffOnLine.toFloat(), getContentRect().top + diffOnLine.toFloat(), getContentRect().right - diffOnLine.toFloat(), getContentRect().bottom - diffOnLine.toFloat())
        var startAngle = gaugeStartAngle
        val angleBasedOnProgressValue = startAngle + getProgressValueFactor()*diff
        // The first range is the default because a progress angle exactly at the start matches no
        // range's strict lower bound.
        var inActiveColor = ranges!![0].getColor()

        //Draw ranges of gauge
        for (range in ranges!!) {
            val incrementAngle = (range.getRange() / 100) * diff
            drawArc(canvas,getContentPaint(),range.getColor(), startAngle, incrementAngle, getContentRect(), rect1)
            if (angleBasedOnProgressValue > startAngle && angleBasedOnProgressValue <= startAngle + incrementAngle) {
                inActiveColor = range.getColor()
            }

            startAngle += incrementAngle
        }

        val arcWidth = ((getRadius() * arcWidthPercent).toInt()) - rangeLineHeight
        rect2.set(rect1.left + arcWidth.toFloat(), rect1.top + arcWidth.toFloat(), rect1.right - arcWidth.toFloat(), rect1.bottom - arcWidth.toFloat())

        val angle = diff * getProgressValueFactor() * valueDiff
        val startAngle1 = this.gaugeStartAngle
        // Progress uses its range's color at reduced alpha, and its sweep is clamped so it never
        // passes gaugeEndAngle.
        drawArc(canvas,getContentPaint(), ZMLUtil.setAlphaToColor(inActiveColor,100),gaugeStartAngle,if ((startAngle1 + angle) > gaugeEndAngle) gaugeEndAngle - startAngle1 else angle,rect1, rect2)

        canvas.restore()
        // Values and highlighter come after restore, so labels outside contentRect are not
        // clipped.
        drawValues(canvas)
        drawHighlighter(canvas)
    }

    private fun drawSimpleCircleGauge(canvas: Canvas) {
        val valueDiff = getAnimatorPhaseValue()
        val diff = gaugeEndAngle - gaugeStartAngle

        val arcWidth = (getRadius() * arcWidthPercent).toInt()
        rect1.set(getContentRect().left + arcWidth.toFloat(), getContentRect().top + arcWidth.toFloat(), getContentRect().right - arcWidth.toFloat(), getContentRect().bottom - arcWidth.toFloat())

        canvas.save()
        canvas.clipRect(getContentRect())
        // The fill grows with the animation phase and stays within [0, sweep].
        val diffTemp = Math.max(0.0f, Math.min(getProgressValueFactor() * diff * valueDiff, diff))
        val startAngle = this.gaugeStartAngle

        // Draw Progress value
        drawArc(canvas,getContentPaint(),getFilledColor(),gaugeStartAngle,diffTemp,getContentRect(),rect1)
        val startAngleTemp = startAngle + (diffTemp + sliceSpaceInAngle)

        //Draw inactive value
        if ((this.gaugeEndAngle  - startAngleTemp > 0)) {
            drawArc(canvas,getContentPaint(),getNonFilledColor(),startAngleTemp,this.gaugeEndAngle  - startAngleTemp,getContentRect(),rect1)
        }

        canvas.restore()
        drawValues(canvas)

        if(getIndicator()!=null) {
            // The indicator follows the animated fill angle, and its length scales with the
            // radius.
            getIndicator()?.drawIndicator(canvas, startAngle + diffTemp, getContentRect().centerX(), getContentRect().centerY(),
                    getRadius().toFloat() * (getIndicator()!!.getIndicatorHeight()))
        }
        drawHighlighter(canvas)
    }

    override fun drawValues(canvas: Canvas) {
        var labelX: Int
        var labelY: Int
        getPointsOnCircleInRect(point1, getContentRect(), gaugeStartAngle, getRadius().toFloat())

        if(isDrawTargetValue()){
            mPathBuffer.reset()
            val angleFromStartAngle = this.gaugeStartAngle + (getAngleDiff() * (getTargetValue() / (getMaxValue() - getMinValue())).toDouble()).toFloat()

            if(gaugeType == 3) {
                // After a type 3 gauge draws, the marker paint stays solid.
                linePaint.setPathEffect(null)
            }

            // The marker spans the ring thickness at the target angle.
            getPointsOnCircleInRect(point1,getContentRect(),angleFromStartAngle,getRadius().toFloat() * (1 - getArcWidthPercent()))

            getPointsOnCircleInRect(point2,getContentRect(),angleFromStartAngle,getRadius().toFloat())
            linePaint.setColor(getTargetMarkerColor())

            mPathBuffer.moveTo(point2.x.toFloat(),point2.y.toFloat())
            mPathBuffer.lineTo(point1.x.toFloat(),point1.y.toFloat())

            canvas.drawPath(mPathBuffer,linePaint)

            getValuePaint().setTypeface(TypefaceManager.getTypeface(getMContext(), getTargetValueTextStyle()))
            getValuePaint().setTextSize(ZMLUtil.dpToPx(getTargetValueTextStyle().getTextSize()).toFloat())
            getValuePaint().setColor(getTargetValueTextStyle().getTextColor())

            val labelOffsetValueAlongAxis = ZMLUtil.dpToPx(6.0f)
            val labelOffsetValueAlongDiameter = ZMLUtil.dpToPx(4.0f)
            val targetValueLabel = formatValue(getTargetValue())
            val targetValueLabelWidth = ZMLUtil.getLineWidth(targetValueLabel,getValuePaint())
            val targetValueLabelHeight = ZMLUtil.getLineHeight(getValuePaint())
            // cos = 1 puts the label 6dp right of the point; cos = -1 puts its right edge 6dp left
            // of it.
            labelX = (point2.x - (targetValueLabelWidth / 2) * (1 - cos(Math.toRadians(angleFromStartAngle.toDouble())).toFloat()) + labelOffsetValueAlongAxis * (sign(cos(Math.toRadians(
                    angleFromStartAngle.toDouble())).toFloat()))).toInt()
            labelY = (point2.y - (targetValueLabelHeight / 2) * (1 - sin(Math.toRadians(angleFromStartAngle.toDouble())).toFloat()) + labelOffsetValueAlongDiameter * (
                    sin(Math.toRadians(angleFromStartAngle.toDouble()))).toFloat()).toInt()

            ZMLUtil.drawValue(canvas,targetValueLabel,labelX.toFloat(),labelY.toFloat(),0.0f,0.0f,getValuePaint(),Color.WHITE)

        }

        getPointsOnCircleInRect(point1, getContentRect(), gaugeStartAngle, getRadius().toFloat())
        getPointsOnCircleInRect(point2, getContentRect(), gaugeStartAngle, getRadius()*(1 - getArcWidthPercent()))

        var textStartY = max(point1.y.toFloat(),point1.y.toFloat())
        if(isDrawMinMaxValues()) {
            getValuePaint().setTypeface(TypefaceManager.getTypeface(getMContext(), getMinmaxValueTextStyle()))
            getValuePaint().setTextSize(ZMLUtil.dpToPx(getMinmaxValueTextStyle().getTextSize()).toFloat())
            getValuePaint().setColor(getMinmaxValueTextStyle().getTextColor())
            textStartY += minMaxValueTopPadding
            ZMLUtil.drawValue(canvas,formatValue(getMinValue()),((point1.x+point2.x)/2).toFloat(),textStartY,0.5f,0.0f,getValuePaint(),Color.WHITE)

            getPointsOnCircleInRect(point1, getContentRect(), gaugeEndAngle, getRadius().toFloat())
            getPointsOnCircleInRect(point2, getContentRect(), gaugeEndAngle, getRadius()*(1 - getArcWidthPercent()))
            // The max label shares the min label's row; for every type that shows them, the start
            // and end sines are equal, so both ends sit at one height.
            ZMLUtil.drawValue(canvas,formatValue(getMaxValue()),((point1.x+point2.x)/2).toFloat(),textStartY,0.5f,0.0f,getValuePaint(),Color.WHITE)
            textStartY += ZMLUtil.getNumericLineHeight(getValuePaint())
        }

        if(valueGravity != 11){
            getValuePaint().setTypeface(TypefaceManager.getTypeface(getMContext(),getValueTextStyle()))
            getValuePaint().setTextSize(ZMLUtil.dpToPx(getValueTextStyle().getTextSize()).toFloat())
            getValuePaint().setColor(getValueTextStyle().getTextColor())
            point1.x = getContentRect().centerX().toInt()
            point1.y = getContentRect().centerY().toInt()
            var yOffset = 0.5f

            // Values below the gauge start under the min/max row and are top-anchored; centred
            // values use yOffset 0.5 at the circle centre.
            if(valueGravity == 13){
                point1.y = (textStartY+valueTopPadding).toInt()
                yOffset = 0.0f
            }

            ZMLUtil.drawValue(canvas,getProgressValueAsString(getProgressValue()),point1.x.toFloat(),point1.y.toFloat(),0.5f,yOffset,getValuePaint(),Color.WHITE)
        }
    }

    override fun measureGaugeHeight(heightMeasureSpec: Int): Int {
        // View.getDefaultSize uses this only for an UNSPECIFIED spec; AT_MOST and EXACTLY take the
        // spec size.
        return View.getDefaultSize(suggestedGaugeHeight + paddingTop + paddingBottom, heightMeasureSpec)
    }

    /**
     * 0 degrees is 3 o'clock and 90 is 6 o'clock, since y grows downward.
     */
    private fun getPointsOnCircleInRect(point : Point, rect: RectF, angle: Float, radius: Float) {
        point.x = (rect.centerX() + radius * cos(Math.toRadians(angle.toDouble()))).toInt()
        point.y = (rect.centerY() + radius * sin(Math.toRadians(angle.toDouble()))).toInt()
    }

    private fun drawArc(canvas: Canvas, paint: Paint, color: Int, startAngle: Float, sweep: Float, oval: RectF, inset: RectF) {
        // A full turn is drawn as a stroke as wide as the gap between the ovals, centred between
        // them.
        if(sweep>=360){
            paint.setStyle(Paint.Style.STROKE)
            paint.setColor(color)
            val diff = inset.left-oval.left
            oval.inset(diff/2,diff/2)
            paint.setStrokeWidth(diff)
            canvas.drawArc(oval,startAngle,sweep,true,paint)
            // The oval is a shared rect (contentRect or rect1), so the inset is undone.
            oval.inset(-diff/2,-diff/2)
        }else{
            paint.setStyle(Paint.Style.FILL)
            paint.setColor(color)
            mPathBuffer.reset()
            mPathBuffer.arcTo(oval, startAngle, sweep)
            if (getArcWidthPercent() != 1.0f) {
                // The outer arc forward, then the inner arc backward, closes the path around the
                // ring segment; with arcWidthPercent 1 only the outer arc is added.
                mPathBuffer.arcTo(inset, startAngle + sweep, -sweep, false)
            }
            canvas.drawPath(mPathBuffer, paint)
        }

    }

    fun setRanges(ranges: List<GaugeRange>?) {
        this.ranges = ranges
    }

    companion object

}
