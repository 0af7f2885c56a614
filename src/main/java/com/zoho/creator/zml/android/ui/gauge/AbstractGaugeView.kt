package com.zoho.creator.zml.android.ui.gauge

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.os.Build
import android.text.TextPaint
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewOutlineProvider
import android.view.animation.AccelerateInterpolator

import androidx.core.view.GestureDetectorCompat

import com.github.mikephil.charting.components.TooltipMarker
import com.zoho.creator.zml.android.model.TextStyle
import com.zoho.creator.zml.android.util.ZMLUtil

import java.text.DecimalFormat

import kotlin.math.pow
import kotlin.math.roundToLong

abstract class AbstractGaugeView @JvmOverloads constructor(context: Context,attrs: AttributeSet?,defStyleAttr: Int) : View(context,attrs,defStyleAttr),View.OnFocusChangeListener{
    protected var radius=0
    protected var extraTextPaint:TextPaint?=null
    var indicator:BaseIndicator?=null
    var nonFilledColor=Color.parseColor("#f0f0f0")
    var filledColor=Color.parseColor("#db3236")
    open var maxValue=100.0
    var minValue=0.0
    /**
     * Initialised from minValue at construction; changing minValue later does not move this
     * default.
     */
    var targetValue=minValue
    open var progressValue=minValue
    var valueTextStyle= TextStyle()
    var minmaxValueTextStyle= TextStyle()
    var targetValueTextStyle= TextStyle()
    private lateinit var highlighter:TooltipMarker
    protected lateinit var mContext: Context
    protected var highlightValueString:String?=null
    var isDrawMinMaxValues=false
    var isDrawTargetValue=false
    var targetMarkerColor=Color.parseColor("#dfdfdf")
    var targetMarkerLineWidth=ZMLUtil.dpToPx(1.0f)
    var valueFormatType=0
    private val stringBuilder=StringBuilder()
    protected val contentRect = RectF(0f,0f,0f,0f)
    protected var contentPaint=Paint(Paint.ANTI_ALIAS_FLAG)
    protected var valuePaint=TextPaint(Paint.ANTI_ALIAS_FLAG)
    protected var arcWidthPercent=0.3f
        set(value) {
            // Values outside (0,1] are ignored and the previous width is kept.
            if (value>0 && value<=1){
                field=value
            }
        }
    var animatorPhaseValue = 1.0f
    private val highlightPoint=PointF()
    private var mGestureDetector: GestureDetectorCompat?=null
    var displayName=""
    var progressValueString=""
    private val decimalFormat=DecimalFormat("0.#")
    private var animationTime=550

    private val mGestureListener=object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(event: MotionEvent): Boolean {
            return onSingleTapUpEvent(event)
        }

        override fun onDown(event: MotionEvent?): Boolean {
            return if (event==null){
                super.onDown(event)
            } else {
                onTouchActionDown(event)
            }
        }
    }

    init {
        init(context)
    }


    fun animateValue(){
        // Below Lollipop no animation runs and animatorPhaseValue keeps its current value,
        // initially 1.0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startDrawAnimation()
        }
    }

    private fun init(context: Context){
        mContext=context
        highlighter= TooltipMarker(this)
        highlighter.setTextOffsets(10,10,10,6)
        highlighter.setTextSize(13f)
        highlighter.setArrowHeight(ZMLUtil.dpToPx(8f))
        highlighter.setTooltipColor(Color.parseColor("#D0000000"))
        // Focus in touch mode is needed so losing focus can dismiss the tooltip through
        // onFocusChange.
        isFocusable=true
        isFocusableInTouchMode=true
        onFocusChangeListener=this
        mGestureDetector = GestureDetectorCompat(context, mGestureListener)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            measureGaugeHeight(
                heightMeasureSpec
            )
        )
    }

    /**
     * Get desired view measured height from the available height
     *
     * @param heightMeasureSpec available height
     * @return desired measured height for the view
     */
    protected abstract fun measureGaugeHeight(heightMeasureSpec:Int):Int

    /**
     * starts draw animation based on current value
     */
    private fun startDrawAnimation() {
        // Share of (max - min) clamped to [0,1]; with max equal to min a value above it gives
        // Infinity and clamps to 1. With animationTime 550, percent 0.8 gives 440 ms, 0.5 gives
        // 330 ms and 0.1 gives 247 ms.
        val percent = Math.max(0.0f, Math.min(1.0f, ((progressValue - minValue) / (maxValue - minValue)).toFloat()))
        val duration: Long
        duration = if (percent > 0.6f){
            (animationTime * percent).toLong()
        } else if (percent > 0.45f){
            (animationTime * 0.6).toLong()
        } else if (percent > 0.3f){
            (animationTime * 0.55).toLong()
        } else if (percent > 0.15f){
            (animationTime * 0.50).toLong()
        } else{
            (animationTime * 0.45).toLong()
        }

        // ObjectAnimator finds setAnimatorPhaseValue by this name at runtime, so renaming the
        // property silently stops the animation.
        val animator = ObjectAnimator.ofFloat(this, "animatorPhaseValue", 0.0f, 1.0f)
        animator.interpolator = AccelerateInterpolator(1.5f)
        animator.duration = duration
        // Each frame must redraw so drawing code picks up the new animatorPhaseValue.
        animator.addUpdateListener { invalidate() }
        animator.start()
    }

    /**
     * Set corner radius
     *
     * @param cornerRadius Radius value in pixels or 0 to reset
     */
    fun setCornerRadius(cornerRadius: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (cornerRadius > 0) {
                val viewOutlineProvider: ViewOutlineProvider =
                    object : ViewOutlineProvider() {
                        override fun getOutline(view: View, outline: Outline) {
                            // An oval is used only when the view is square and the radius is half
                            // its width; otherwise a rounded rect.
                            if (cornerRadius == width / 2 && width == height) {
                                outline.setOval(0, 0, view.width, view.height)
                            } else if (cornerRadius > 0) {
                                outline.setRoundRect(
                                    0,
                                    0,
                                    view.width,
                                    view.height,
                                    cornerRadius.toFloat()
                                )
                            } else {
                                outline.setRect(0, 0, view.width, view.height)
                            }
                        }
                    }
                // Clips drawing, not just the shadow, to the outline shape.
                clipToOutline = true
                outlineProvider = viewOutlineProvider
            } else {
                outlineProvider = ViewOutlineProvider.BOUNDS
            }
        }
    }

    fun formatValue(value: Double):String{
        val longVal = value.toLong()
        val valueString: String
        // Check if the value is a whole number
        valueString = if (value == longVal.toDouble()) { // Whole
            when (valueFormatType) {
                // Appends "%" without scaling, so 45 prints "45%".
                100 -> String.format("%d", longVal) + "%"
                1000 -> {
                    // Always divides by 1000, so 2500 prints "2.50k" and 12 prints "0.01k".
                    val valueK = value / 1000.0
                    String.format("%.2f", valueK) + "k"
                }
                else -> String.format("%d", longVal)
            }
        } else { // Fraction
            when (valueFormatType) {
                100 -> String.format("%.2f", value) + "%"
                1000 -> {
                    val valueK = value / 1000.0
                    String.format("%.2f", valueK) + "k"
                }
                else -> String.format("%.2f", value)
            }
        }
        return valueString
    }

    /**
     * set highlight point
     *
     * @param x x value
     * @param y y value
     */
    protected fun setHighlightPoint(x:Float,y:Float){
        highlightPoint.x=x
        highlightPoint.y=y
    }

    /**
     * Draw highlighter
     *
     * @param canvas Canvas instance
     */
    protected fun drawHighlighter(canvas:Canvas){
        // Nothing is drawn while there is no highlight text.
        if (highlightValueString==null || highlightValueString!!.isEmpty()){
            return
        }

        highlighter.setTooltipText(highlightValueString)
        highlighter.refreshContent(null,null)
        highlighter.draw(canvas,highlightPoint.x,highlightPoint.y)
    }

    /**
     * get value string
     *
     * @param value value
     * @param isValue whether the value passed into this method is the gauge value or
     * progress value
     * @return value string (rounded and trimmed)
     */
    protected fun getValueString(value: Double?,isValue:Boolean): String {
        // The builder is shared between calls, so it is cleared first; the result is copied out by
        // toString.
        stringBuilder.setLength(0)
        if (isValue){
            stringBuilder.append(displayName).append(" : ")
        }else{
            stringBuilder.append("Range : ")
        }
        // A null value throws here.
        stringBuilder.append(getTrimmedDoubleValue(value!!))
        return stringBuilder.toString()
    }

    /**
     * Get trimmed double value from the transmitted double value
     *
     * @param value value
     * @return trimmed value string
     */
    private fun getTrimmedDoubleValue(value:Double):String{
        // "0.#" keeps at most one decimal, so 3.14 prints "3.1" and 2.0 prints "2".
        return decimalFormat.format(getRoundedDoubleValue(value,2))
    }

    /**
     * get rounded double value
     *
     * @param number original double value
     * @param scale limited decimal points
     * @return rounded double value
     */
    private fun getRoundedDoubleValue(number:Double, scale:Int):Double{
        val pow=10.0.pow(scale).toInt()
        // Scale 2 keeps two decimals, e.g. 3.14159 becomes 314 then 3.14. roundToLong throws on NaN
        // and clamps at the Long range, so only extremely large values are capped.
        return (number*pow).roundToLong().toDouble()/pow
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        mGestureDetector?.onTouchEvent(event)
        // Always claims the event so later MOVE/UP events arrive; without this the detector never
        // sees UP and onSingleTapUp does not fire.
        return true
    }

    /**
     * callback when the gauge view triggers single tap up event
     *
     * @param event MotionEvent object
     * @return event handled or not
     */
    protected abstract fun onSingleTapUpEvent(event: MotionEvent):Boolean

    /**
     * Callback when the gauge view triggers touch action down event
     *
     * @param event MotionEvent object
     * @return event handled or not
     */
    open fun onTouchActionDown(event: MotionEvent):Boolean{
        return false
    }

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (!hasFocus){
           dismissHighlighter()
        }
    }

    /**
     * Dismiss highlighter
     */
    protected fun dismissHighlighter(){
        // Avoids a redraw when no tooltip is showing.
        if (highlightValueString==null || highlightValueString!!.isEmpty()){
            return
        }
        highlightValueString=null
        invalidate()
    }

    /**
     * Get trimmed progress value from the current gauge value
     *
     * @return trimmed progress string
     */
    protected fun getProgressValueAsString(value:Double):String{
        // A preset progressValueString overrides the computed value text.
        return if (progressValueString.isEmpty()) getTrimmedDoubleValue(value) else progressValueString
    }

    /**
     * Set animation time
     *
     * @param animationTime animation time
     */
    protected fun setAnimationTime(animationTime: Int) {
        this.animationTime = animationTime
    }

    companion object

}
