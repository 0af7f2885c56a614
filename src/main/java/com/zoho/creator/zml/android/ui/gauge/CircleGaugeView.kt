/*
 * Draws a circular arc gauge on a Canvas and maps taps on the arc to a highlight label. The
 * gaugeType setter fixes the start and end angles, where the value sits, whether min/max labels
 * show, and the animation time. onSizeChanged turns those settings into radius and contentRect,
 * and onDraw reads them together with the animator phase to paint arcs, labels and the
 * highlighter. Angles follow Canvas convention: degrees clockwise from the positive x axis, so
 * 180..360 is the upper half. rect1, rect2, point1, point2 and mPathBuffer are scratch buffers
 * that several methods overwrite on each call.
 */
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

    /**
     * Read only when gaugeType is 3. Each range's getRange() is treated as a percentage of the
     * sweep, since it is divided by 100. When this is null or empty, type 3 draws nothing at all.
     */
    private var ranges : List<GaugeRange>? = null

    // 1: semi circle, 2: circle, 3: circle with ranges, 4: speedometer
    var  gaugeType = 1
        set(value) {
            // Assign before layout, because onSizeChanged reads these angles to size the gauge.
            // Values outside 1..4 only store the field and leave the geometry as it was.
            field = value
            when(value){
                1 -> {
                    gaugeStartAngle = 180.0f
                    gaugeEndAngle = 360.0f
                    valueGravity = 13
                    isDrawMinMaxValues = true
                    suggestedGaugeHeight = ZMLUtil.dpToPx(160.0f)
                    setAnimationTime(500)
                }
                2 -> {
                    gaugeStartAngle = 155.0f
                    // The 155..385 sweep spans 230 degrees across the top and goes past 360
                    // instead of wrapping. onSingleTapUpEvent lifts small tap angles above 360 to
                    // match this.
                    gaugeEndAngle = 385.0f
                    valueGravity = 13
                    isDrawMinMaxValues = true
                    suggestedGaugeHeight = ZMLUtil.dpToPx(160.0f)
                    setAnimationTime(525)
                }
                3 -> {
                    gaugeStartAngle = 155.0f
                    gaugeEndAngle = 385.0f
                    valueGravity = 12
                    isDrawMinMaxValues = true
                    suggestedGaugeHeight = ZMLUtil.dpToPx(160.0f)
                    setAnimationTime(525)
                }
                4 -> {
                    gaugeStartAngle = 90.0f
                    // 90..450 is a full 360 degree sweep starting at the bottom, so drawArc takes
                    // its stroked-ring branch once the fill reaches 100%.
                    gaugeEndAngle = 450.0f
                    valueGravity = 12
                    isDrawMinMaxValues = false
                    // Only this type switches the target marker off. The other types leave
                    // isDrawTargetValue unchanged.
                    isDrawTargetValue = false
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

    /**
     * Returned through measureGaugeHeight. It stays 200dp until the gaugeType setter runs, and
     * every branch of the setter changes it to 160dp.
     */
    private var suggestedGaugeHeight = ZMLUtil.dpToPx(200.0f)

    /**
     * Gap in degrees inserted between the filled and unfilled arcs in drawSimpleCircleGauge.
     */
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
        // Dashes are 5dp on and 5dp off. drawValues removes this effect for type 3 and does not
        // put it back.
        linePaint.setPathEffect(DashPathEffect(floatArrayOf(ZMLUtil.dpToPx(5.0f).toFloat(), ZMLUtil.dpToPx(5.0f).toFloat()), 0.0f))
        linePaint.setStrokeWidth(ZMLUtil.dpToPx(1.5f).toFloat())
    }

    /**
     * Finds how far the target label's top would rise above half the top padding, or returns 0. It
     * reads the current contentRect and radius, so onSizeChanged calls it only after setting them.
     */
    private fun getTopOffsetForTargetValue(): Int {
        var topOffset = 0
        if (isDrawTargetValue) {
            // Linear interpolation of the target over the sweep. Example: start 180, end 360,
            // range 0..100, target 25 gives 180 + 180 * 0.25 = 225.
            val angleFromStartAngle = this.gaugeStartAngle + (getAngleDiff() * ((targetValue - minValue) / (maxValue - minValue)).toDouble()).toFloat()
            getPointsOnCircleInRect(point1, contentRect, (angleFromStartAngle).toFloat(), (radius).toFloat())

            valuePaint.setTypeface(TypefaceManager.getTypeface(mContext, targetValueTextStyle))
            valuePaint.setTextSize(ZMLUtil.dpToPx(targetValueTextStyle.textSize).toFloat())

            val labelOffsetValueAlongDiameter = ZMLUtil.dpToPx(4.0f)
            val targetValueLabelHeight = ZMLUtil.getLineHeight(valuePaint)

            // Same vertical placement as drawValues. At 270 degrees (top), sin is -1, so the label
            // top is point1.y - height - 4dp, fully above the arc. At 180 degrees it is point1.y -
            // height/2, vertically centred.
            val yOffset = (point1.y - targetValueLabelHeight / 2 * (1 - sin(Math.toRadians(angleFromStartAngle.toDouble())).toFloat()) + labelOffsetValueAlongDiameter * (sin(Math.toRadians(angleFromStartAngle.toDouble()))).toFloat()).toInt()
            if (yOffset < paddingTop * 0.5f) {
                topOffset = (paddingTop * 0.5f - yOffset).toInt()
            }
        }
        return topOffset
    }

    private fun getMaxRadiusToHandleTouch(): Float {
        // Taps up to 10dp outside the outer edge still count as hitting the gauge.
        return radius + ZMLUtil.dpToPx(10.0f).toFloat()
    }

    private fun getAngleDiff(): Float {
        return gaugeEndAngle - gaugeStartAngle
    }

    private fun getProgressValueFactor(): Float {
        // Clamped so out-of-range progress still fits the sweep. Example: range 0..100 with
        // progress 150 gives 1.0, and progress -5 gives 0.0.
        return Math.max(0.0f, Math.min(1.0f, ((progressValue - minValue) / (maxValue - minValue)).toFloat()))
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Height used for the gauge is capped at 225dp, even in a taller view.
        val gaugeHeight = Math.min(h, ZMLUtil.dpToPx(225.0f))

        // The lowest drawn point lies radius * max(sin start, sin end) below the centre, so the
        // arc spans radius * (1 + maxSin) vertically. For type 1 both sines are 0, giving radius.
        // For 155/385, maxSin is about 0.42.
        val startAngleSin = sin(Math.toRadians(gaugeStartAngle.toDouble())).toFloat()
        val endAngleSin = sin(Math.toRadians(gaugeEndAngle.toDouble())).toFloat()

        val leftOffset = paddingLeft
        val rightOffset = paddingRight

        var valueViewHeight = 0
        if (valueGravity == 13) {
            valuePaint.setTypeface(TypefaceManager.getTypeface(mContext, valueTextStyle))
            valuePaint.setTextSize(ZMLUtil.dpToPx(valueTextStyle.textSize).toFloat())
            valueViewHeight += ZMLUtil.getNumericLineHeight(valuePaint).toInt() + valueTopPadding
        }

        if (isDrawMinMaxValues) {
            valuePaint.setTypeface(TypefaceManager.getTypeface(mContext, minmaxValueTextStyle))
            valuePaint.setTextSize(ZMLUtil.dpToPx(minmaxValueTextStyle.textSize).toFloat())
            valueViewHeight += ZMLUtil.getNumericLineHeight(valuePaint).toInt() + minMaxValueTopPadding
        }
        // Available height after padding and the label rows beneath the arc, also bounded by the
        // inner width.
        val maxRadius = Math.min(gaugeHeight - paddingTop - paddingBottom - valueViewHeight.toFloat(), (w - leftOffset - rightOffset).toFloat())

        // Example: maxRadius 120 gives radius 120 for type 1, and about 84 for types 2 and 3 (120
        // / 1.42).
        radius = (maxRadius / (1 + Math.max(startAngleSin, endAngleSin))).toInt()
        // Caps the radius at half the inner width so the full circle also fits horizontally.
        radius = Math.min(radius.toFloat(), (w - leftOffset - rightOffset) / 2.0f).toInt()

        val totalViewHeight = (radius * (1 + Math.max(startAngleSin, endAngleSin))) + valueViewHeight
        // First centres the gaugeHeight band within h, then centres the arc plus label rows within
        // that band.
        contentRect.top = (paddingTop + (h - gaugeHeight) / 2) + (gaugeHeight - paddingTop - paddingBottom - totalViewHeight) / 2.0f
        // contentRect is the bounding square of the whole circle, even when only part of it is
        // drawn.
        contentRect.bottom = contentRect.top + radius * 2

        contentRect.left = (leftOffset + ((w - leftOffset - rightOffset) / 2) - radius).toFloat()
        contentRect.right = contentRect.left + radius * 2

        if (isDrawTargetValue) {
            // shrink the gauge so that the target value label fits into the top padding
            val newRadius = (getTopOffsetForTargetValue() / (1 + Math.max(startAngleSin, endAngleSin))).toInt()

            // The overflow is spread as radius * (1 + maxSin), so shrinking the radius by
            // topOffset / (1 + maxSin) frees that height. Insetting by the same amount keeps the
            // square centred.
            radius =  radius - newRadius
            contentRect.inset(newRadius.toFloat(), newRadius.toFloat())
        }
    }

    override fun onSingleTapUpEvent(event: MotionEvent): Boolean {
        if (!hasFocus()) {
            requestFocus()
        }
        val x = event.x
        val y = event.y
        val distanceFromCenter = findDistance(contentRect.centerX(), contentRect.centerY(), x, y)
        // Hits only the ring band, from the inner edge radius * (1 - arcWidthPercent) out to the
        // touch tolerance. Taps outside it dismiss the highlighter. Taps inside the band but
        // outside the angle range return false and leave it as it is.
        if (distanceFromCenter <= getMaxRadiusToHandleTouch() && distanceFromCenter >= radius * (1 - arcWidthPercent)) {
            var distFromArcCenter = findAngleFromArcCenter(x, y)
            // findAngleFromArcCenter returns 0..360, but some end angles exceed 360. Example: a
            // tap at 20 degrees becomes 380, inside 155..385. A tap at 45 becomes 405 for the
            // 90..450 gauge.
            if (distFromArcCenter >= 0 && distFromArcCenter < 89) {
                distFromArcCenter += 360.0
            }

            if (distFromArcCenter >= gaugeStartAngle && distFromArcCenter <= gaugeEndAngle) {
                requestFocus()
                point1.set(x.toInt(), y.toInt())
                highlightValueString = findHighlightPositionAndGetHighlightString(point1, distFromArcCenter, distanceFromCenter)
                setHighlightPoint(point1.x.toFloat(), point1.y.toFloat())
                invalidate()
                return true
            }
        } else {
            dismissHighlighter()
        }
        return false
    }

    private fun findAngleFromArcCenter(x: Float, y: Float): Double {
        val shift = 90.0
        // atan2(dx, up) is the bearing clockwise from straight up with screen y growing downward.
        // Subtracting 90 converts it to the Canvas angle. Example: a point directly below the
        // centre gives atan2(0, -d) = 180, which becomes 90.
        val degrees = Math.toDegrees(Math.atan2((x - contentRect.centerX() - radius + radius).toDouble(), (contentRect.centerY() - y).toDouble()))
        var distFromArcCenter = degrees - shift
        if (distFromArcCenter < 0) {
            distFromArcCenter += 360.0
        }
        return distFromArcCenter
    }


    /**
     * Moves point onto the arc at the tapped angle and returns the label for it, or null. The
     * angle is recomputed from point in 0..360, which gives the same cos/sin as the lifted angle.
     */
    private fun findHighlightPositionAndGetHighlightString(point:Point, distFromArcCenter: Double, distanceFromCenter: Double): String? {
        var labelValue: String? = null
        if (distFromArcCenter >= gaugeStartAngle && distFromArcCenter <= gaugeEndAngle) {

            val angleBasedOnProgressValue = gaugeStartAngle + getAngleDiff() * getProgressValueFactor()

            when(gaugeType) {
                1, 2, 4 -> {
                    // Snaps the highlight to the arc's midline. A tap past the filled part shows
                    // the max value, while a tap on the filled part shows the progress value.
                    getPointsOnCircleInRect(point,contentRect, findAngleFromArcCenter(point.x.toFloat(), point.y.toFloat()).toFloat(), radius - radius * arcWidthPercent * 0.5f)
                    labelValue = if (distFromArcCenter > angleBasedOnProgressValue) {
                        getValueString(maxValue.toDouble(),false)
                    }  else {
                        getValueString(progressValue.toDouble(),true)
                    }
                }
                3 -> {
                    // Taps in the outer 40% of the arc width are matched against the range band.
                    // Deeper taps fall on the inner progress band.
                    if (distanceFromCenter >= radius - radius * arcWidthPercent * 0.4f) {
                        var startAngle = gaugeStartAngle
                        var startValue = minValue
                        var isFound = false
                        for (range in ranges.orEmpty()) {
                            // startValue already includes the current range when the match breaks,
                            // so the label is that range's upper bound. Example: range 0..100 with
                            // ranges 30 and 70 over 230 degrees: a tap 50 degrees in gives 30, and
                            // a tap 100 degrees in gives 100.
                            val diff = range.getRange() / 100 * getAngleDiff()
                            startValue += (range.getRange() / 100).toDouble() * (maxValue - minValue)
                            // Each range excludes its start and includes its end, so a tap exactly
                            // at gaugeStartAngle matches no range and yields no label.
                            if (distFromArcCenter <= startAngle || distFromArcCenter > startAngle + diff) {
                                startAngle += diff
                            } else {
                                isFound = true
                                break
                            }
                        }
                        if (isFound) {
                            getPointsOnCircleInRect(point,contentRect, findAngleFromArcCenter(point.x.toFloat(), point.y.toFloat()).toFloat(), (radius - rangeLineHeight / 2).toFloat())
                            labelValue = getValueString(startValue,false)
                        }
                    } else {
                        // The inner band labels only taps at or before the progress angle.
                        labelValue = if (angleBasedOnProgressValue >= distFromArcCenter) {
                            getValueString(progressValue,true)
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
                // With no ranges, type 3 skips the labels and highlighter as well as the arcs.
                if(ranges!=null && !ranges!!.isEmpty()) {
                    drawCircleGaugeWithRanges(canvas)
                }
            }
        }
    }

    private fun drawCircleGaugeWithRanges(canvas: Canvas) {
        canvas.save()
        canvas.clipRect(contentRect)

        val valueDiff = animatorPhaseValue
        val diff = gaugeEndAngle - gaugeStartAngle

        val diffOnLine = rangeLineHeight

        // rect1 sits rangeLineHeight inside the outer edge, so each range becomes a thin band of
        // that width along the rim.
        rect1.set(contentRect.left + diffOnLine.toFloat(), contentRect.top + diffOnLine.toFloat(), contentRect.right - diffOnLine.toFloat(), contentRect.bottom - diffOnLine.toFloat())
        var startAngle = gaugeStartAngle
        val angleBasedOnProgressValue = startAngle + getProgressValueFactor()*diff
        // Takes the colour of the range holding the progress angle. It stays with the first range
        // when nothing matches, for example at progress factor 0, because the test excludes the
        // range start.
        var inActiveColor = ranges!![0].getColor()

        //Draw ranges of gauge
        for (range in ranges!!) {
            val incrementAngle = (range.getRange() / 100) * diff
            drawArc(canvas,contentPaint,range.getColor(), startAngle, incrementAngle, contentRect, rect1)
            if (angleBasedOnProgressValue > startAngle && angleBasedOnProgressValue <= startAngle + incrementAngle) {
                inActiveColor = range.getColor()
            }

            startAngle += incrementAngle
        }

        // The inner progress band starts at rect1 and is thinner by rangeLineHeight, so the outer
        // band plus the inner band equals the full arc width.
        val arcWidth = ((radius * arcWidthPercent).toInt()) - rangeLineHeight
        rect2.set(rect1.left + arcWidth.toFloat(), rect1.top + arcWidth.toFloat(), rect1.right - arcWidth.toFloat(), rect1.bottom - arcWidth.toFloat())

        // The animator phase scales the sweep, so the progress arc grows from the start angle
        // while the animation runs.
        val angle = diff * getProgressValueFactor() * valueDiff
        drawArc(canvas,contentPaint, ZMLUtil.setAlphaToColor(inActiveColor,100),gaugeStartAngle,if ((gaugeStartAngle + angle) > gaugeEndAngle) gaugeEndAngle - gaugeStartAngle else angle,rect1, rect2)

        canvas.restore()
        drawValues(canvas)
        drawHighlighter(canvas)
    }

    private fun drawSimpleCircleGauge(canvas: Canvas) {
        val valueDiff = animatorPhaseValue
        val diff = gaugeEndAngle - gaugeStartAngle

        val arcWidth = (radius * arcWidthPercent).toInt()
        rect1.set(contentRect.left + arcWidth.toFloat(), contentRect.top + arcWidth.toFloat(), contentRect.right - arcWidth.toFloat(), contentRect.bottom - arcWidth.toFloat())

        canvas.save()
        canvas.clipRect(contentRect)
        // Example: a sweep of 180, factor 0.5 and phase 1 gives 90. The filled arc covers 180..270
        // and the unfilled arc covers 270..360.
        val diffTemp = Math.max(0.0f, Math.min(getProgressValueFactor() * diff * valueDiff, diff))
        val startAngle = this.gaugeStartAngle

        // Draw Progress value
        drawArc(canvas,contentPaint,filledColor,gaugeStartAngle,diffTemp,contentRect,rect1)
        val startAngleTemp = startAngle + (diffTemp + sliceSpaceInAngle)

        //Draw inactive value
        if ((this.gaugeEndAngle  - startAngleTemp > 0)) {
            drawArc(canvas,contentPaint,nonFilledColor,startAngleTemp,this.gaugeEndAngle  - startAngleTemp,contentRect,rect1)
        }

        canvas.restore()
        drawValues(canvas)

        if(indicator!=null) {
            // The indicator points at the end of the filled arc, with length radius times its
            // height factor.
            indicator?.drawIndicator(canvas, startAngle + diffTemp, contentRect.centerX(), contentRect.centerY(),
                    radius.toFloat() * (indicator!!.getIndicatorHeight()))
        }
        drawHighlighter(canvas)
    }

    fun drawValues(canvas: Canvas) {
        var labelX: Int
        var labelY: Int
        // This result is overwritten before use in both branches below.
        getPointsOnCircleInRect(point1, contentRect, gaugeStartAngle, radius.toFloat())

        if(isDrawTargetValue){
            mPathBuffer.reset()
            val angleFromStartAngle = this.gaugeStartAngle + (getAngleDiff() * ((targetValue - minValue) / (maxValue - minValue)).toDouble()).toFloat()

            if(gaugeType == 3) {
                linePaint.setPathEffect(null)
            }

            // The marker is a radial line from the arc's inner edge to its outer edge at the
            // target angle.
            getPointsOnCircleInRect(point1,contentRect,angleFromStartAngle,radius.toFloat() * (1 - arcWidthPercent))

            getPointsOnCircleInRect(point2,contentRect,angleFromStartAngle,radius.toFloat())
            linePaint.setColor(targetMarkerColor)

            mPathBuffer.moveTo(point2.x.toFloat(),point2.y.toFloat())
            mPathBuffer.lineTo(point1.x.toFloat(),point1.y.toFloat())

            canvas.drawPath(mPathBuffer,linePaint)

            valuePaint.setTypeface(TypefaceManager.getTypeface(mContext, targetValueTextStyle))
            valuePaint.setTextSize(ZMLUtil.dpToPx(targetValueTextStyle.textSize).toFloat())
            valuePaint.setColor(targetValueTextStyle.textColor)

            val labelOffsetValueAlongAxis = ZMLUtil.dpToPx(6.0f)
            val labelOffsetValueAlongDiameter = ZMLUtil.dpToPx(4.0f)
            val targetValueLabel = formatValue(targetValue)
            val targetValueLabelWidth = ZMLUtil.getLineWidth(targetValueLabel,valuePaint)
            val targetValueLabelHeight = ZMLUtil.getLineHeight(valuePaint)
            // Pushes the label outward along cos. At 180 degrees (cos -1), x = point2.x - width -
            // 6dp, so the label sits fully left. At 360 degrees, x = point2.x + 6dp.
            labelX = (point2.x - (targetValueLabelWidth / 2) * (1 - cos(Math.toRadians(angleFromStartAngle.toDouble())).toFloat()) + labelOffsetValueAlongAxis * (sign(cos(Math.toRadians(
                    angleFromStartAngle.toDouble())).toFloat()))).toInt()
            labelY = (point2.y - (targetValueLabelHeight / 2) * (1 - sin(Math.toRadians(angleFromStartAngle.toDouble())).toFloat()) + labelOffsetValueAlongDiameter * (
                    sin(Math.toRadians(angleFromStartAngle.toDouble()))).toFloat()).toInt()

            ZMLUtil.drawValue(canvas,targetValueLabel,labelX.toFloat(),labelY.toFloat(),0.0f,0.0f,valuePaint,Color.WHITE)

        }

        // Min and max labels sit below the start and end points, centred horizontally on the arc's
        // midline there.
        getPointsOnCircleInRect(point1, contentRect, gaugeStartAngle, radius.toFloat())
        getPointsOnCircleInRect(point2, contentRect, gaugeStartAngle, radius*(1 - arcWidthPercent))

        var textStartY = max(point1.y.toFloat(),point1.y.toFloat())
        if(isDrawMinMaxValues) {
            valuePaint.setTypeface(TypefaceManager.getTypeface(mContext, minmaxValueTextStyle))
            valuePaint.setTextSize(ZMLUtil.dpToPx(minmaxValueTextStyle.textSize).toFloat())
            valuePaint.setColor(minmaxValueTextStyle.textColor)
            textStartY += minMaxValueTopPadding
            ZMLUtil.drawValue(canvas,formatValue(minValue),((point1.x+point2.x)/2).toFloat(),textStartY,0.5f,0.0f,valuePaint,Color.WHITE)

            getPointsOnCircleInRect(point1, contentRect, gaugeEndAngle, radius.toFloat())
            getPointsOnCircleInRect(point2, contentRect, gaugeEndAngle, radius*(1 - arcWidthPercent))
            ZMLUtil.drawValue(canvas,formatValue(maxValue),((point1.x+point2.x)/2).toFloat(),textStartY,0.5f,0.0f,valuePaint,Color.WHITE)
            textStartY += ZMLUtil.getNumericLineHeight(valuePaint)
        }

        // Gravity 12 centres the value in contentRect. Gravity 13 places it below the min/max row,
        // with a top anchor.
        if(valueGravity != 11){
            valuePaint.setTypeface(TypefaceManager.getTypeface(mContext,valueTextStyle))
            valuePaint.setTextSize(ZMLUtil.dpToPx(valueTextStyle.textSize).toFloat())
            valuePaint.setColor(valueTextStyle.textColor)
            point1.x = contentRect.centerX().toInt()
            point1.y = contentRect.centerY().toInt()
            var yOffset = 0.5f

            if(valueGravity == 13){
                point1.y = (textStartY+valueTopPadding).toInt()
                yOffset = 0.0f
            }

            ZMLUtil.drawValue(canvas,getProgressValueAsString(progressValue),point1.x.toFloat(),point1.y.toFloat(),0.5f,yOffset,valuePaint,Color.WHITE)
        }
    }

    override fun measureGaugeHeight(heightMeasureSpec: Int): Int {
        // Falls back to the suggested height plus vertical padding, and the parent's measure spec
        // can override it.
        return View.getDefaultSize(suggestedGaugeHeight + paddingTop + paddingBottom, heightMeasureSpec)
    }

    private fun getPointsOnCircleInRect(point : Point, rect: RectF, angle: Float, radius: Float) {
        // Converts polar to screen coordinates with Canvas angles, truncating to whole pixels.
        point.x = (rect.centerX() + radius * cos(Math.toRadians(angle.toDouble()))).toInt()
        point.y = (rect.centerY() + radius * sin(Math.toRadians(angle.toDouble()))).toInt()
    }

    private fun drawArc(canvas: Canvas, paint: Paint, color: Int, startAngle: Float, sweep: Float, oval: RectF, inset: RectF) {
        // Path.arcTo treats the sweep modulo 360, so a full ring is stroked along the band's
        // midline instead, with stroke width equal to the band width. oval is inset for the stroke
        // and restored afterwards.
        if(sweep>=360){
            paint.setStyle(Paint.Style.STROKE)
            paint.setColor(color)
            val diff = inset.left-oval.left
            oval.inset(diff/2,diff/2)
            paint.setStrokeWidth(diff)
            canvas.drawArc(oval,startAngle,sweep,false,paint)
            oval.inset(-diff/2,-diff/2)
        }else{
            paint.setStyle(Paint.Style.FILL)
            paint.setColor(color)
            mPathBuffer.reset()
            // Fills an annular sector: the outer arc forward, then the inner arc backward, joined
            // by lines. When arcWidthPercent is 1, only the outer arc is added, and filling closes
            // it with a straight chord.
            mPathBuffer.arcTo(oval, startAngle, sweep)
            if (arcWidthPercent != 1.0f) {
                mPathBuffer.arcTo(inset, startAngle + sweep, -sweep, false)
            }
            canvas.drawPath(mPathBuffer, paint)
        }

    }

    /**
     * Does not invalidate or relayout, so callers need to trigger a redraw.
     */
    fun setRanges(ranges: List<GaugeRange>?) {
        this.ranges = ranges
    }

    companion object

}
