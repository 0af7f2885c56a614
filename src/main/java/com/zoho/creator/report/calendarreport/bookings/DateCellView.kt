package com.zoho.creator.report.calendarreport.bookings

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.text.TextPaint
import android.util.TypedValue
import android.view.Gravity
import android.view.View

import com.zoho.creator.report.base.ZCViewUtil
import com.zoho.creator.report.calendarreport.R
import com.zoho.creator.uibase.ProximaNovaTextStyle
import com.zoho.creator.uibase.TypefaceManager
import com.zoho.creator.uibase.ZCBaseUtil
import com.zoho.creator.zml.android.util.ZMLUtil

import java.util.Calendar

class DateCellView(private val mContext: Context) : View(mContext) {
    private var dateTextSize: Float = 0.toFloat()
    private var dateTextColor: Int = 0
    private var eventCountTextColor: Int = 0
    private var selectedDateTextColor: Int = 0

    private var eventCountTextSize: Float = 0.toFloat()
    private var dateTextHeight: Float = 0.toFloat()
    private var dateTextWidth: Int = 0
    private var eventCountTextHeigth: Float = 0.toFloat()

    /**
     * Gravity for the date view (date and number of events).
     */
    var textGravity: Int = 0

    private var mEventCount: Int = 0
    private lateinit var mDay: Calendar
    private var isToday: Boolean = false
    private var isDateSelected: Boolean = false
    private var isInitialized: Boolean = false
    private var cellSeperatorHeight: Float = 0.toFloat()
    private var cellSeperatorColor: Int = 0
    private var dateTopMargin: Float = 0.toFloat()
    private var eventCountAlpha: Float = 0.toFloat()
    private var eventCountTopMargin: Float = 0.toFloat()
    private var eventCountBottomMargin: Float = 0.toFloat()
    private var isHighlightSelected = true

    /**
     * Custom background drawable for selected date
     */
    var seletedDateCustomBackgroundDrawable: Drawable? = null

    private var paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var dateTextPaint: TextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private var eventCountTextPaint: TextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private var selectedDateBackgroundDrawable: GradientDrawable

    private var seperatorDrawable: Drawable?

    /**
     * Alpha for the separator drawable at bottom of cell
     */
    var seperatorAlpha: Float = 1f // Value between 0.0 and 1.0
        set(value) {
            field = value
            // Maps 0.0–1.0 to the drawable's 0–255 alpha.
            seperatorDrawable?.alpha = (value*255).toInt()
        }

    fun getDateTextColor(): Int {
        return dateTextColor
    }

    /**
     * Sets the date's text color
     *
     * @param dateTextColor Color value would be in #AARRGGBB format
     */
    fun setDateTextColor(dateTextColor: Int) {
        this.dateTextColor = dateTextColor
    }

    fun getSelectedDateTextColor(): Int {
        return selectedDateTextColor
    }

    /**
     * Sets the selected date text color
     *
     * @param selectedDateTextColor Color value would be in #AARRGGBB format
     */
    fun setSelectedDateTextColor(selectedDateTextColor: Int) {
        this.selectedDateTextColor = selectedDateTextColor
    }

    fun getDateTextSize(): Float {
        return dateTextSize
    }

    /**
     * Sets the size of date's font.
     * @param dateTextSize Size (in pixels) of date's font
     */
    fun setDateTextSize(dateTextSize: Float) {
        this.dateTextSize = dateTextSize
    }

    fun getEventCountTextColor(): Int {
        return eventCountTextColor
    }

    /**
     * Sets the event count text color
     *
     * @param eventCountTextColor Color value would be in #AARRGGBB format
     */
    fun setEventCountTextColor(eventCountTextColor: Int) {
        this.eventCountTextColor = eventCountTextColor
    }

    fun getEventCountTextSize(): Float {
        return eventCountTextSize
    }

    /**
     * Sets the size of event count font.
     * @param eventCountTextSize Size (in pixels)
     */
    fun setEventCountTextSize(eventCountTextSize: Float) {
        this.eventCountTextSize = eventCountTextSize
    }

    fun getCellSeperatorHeight(): Float {
        return cellSeperatorHeight
    }

    /**
     * Sets the height (thickness) for the separator line of DateCellView
     * @param cellSeperatorHeight
     */
    fun setCellSeperatorHeight(cellSeperatorHeight: Float) {
        this.cellSeperatorHeight = cellSeperatorHeight
    }

    /**
     * Sets the color for the separator line seperating different date cells
     * @param cellSeperatorColor Color value would be in #AARRGGBB format
     */
    fun setCellSeperatorColor(cellSeperatorColor: Int) {
        this.cellSeperatorColor = cellSeperatorColor
        (seperatorDrawable as? GradientDrawable)?.setColor(cellSeperatorColor)
    }

    fun getCellSeperatorColor(): Int {
        return cellSeperatorColor
    }

    fun getDateTopMargin(): Float {
        return dateTopMargin
    }

    /**
     * Sets the margin between top of view and date
     *
     * @param dateTopMargin
     */
    fun setDateTopMargin(dateTopMargin: Float) {
        this.dateTopMargin = dateTopMargin
    }

    fun getEventCountTopMargin(): Float {
        return eventCountTopMargin
    }

    /**
     * Sets the margin between date and event count
     *
     * @param eventCountTopMargin
     */
    fun setEventCountTopMargin(eventCountTopMargin: Float) {
        this.eventCountTopMargin = eventCountTopMargin
    }

    fun getEventCountBottomMargin(): Float {
        return eventCountBottomMargin
    }

    /**
     * Sets the margin between bottom of view and event count
     *
     * @param eventCountBottomMargin
     */
    fun setEventCountBottomMargin(eventCountBottomMargin: Float) {
        this.eventCountBottomMargin = eventCountBottomMargin
    }

    fun getSelectedDateBackgroundColor(): Int {
        return selectedDateBackgroundColor
    }

    /**
     * Sets color for the selected date background. (ignored if custom backgorund drawable is set using [seletedDateCustomBackgroundDrawable]
     *
     * @param selectedDateBackgroundColor Color value would be in #AARRGGBB format
     */
    fun setSelectedDateBackgroundColor(selectedDateBackgroundColor: Int) {
        this.selectedDateBackgroundColor = selectedDateBackgroundColor
        // Takes effect right away because it updates the drawable as well as the field.
        selectedDateBackgroundDrawable.setColor(selectedDateBackgroundColor)
    }

    fun getSelectedDateBackgroundAlpha(): Float {
        return selectedDateBackgroundAlpha
    }

    /**
     * Sets the alpha value for selected date's background drawable.
     * @param selectedDateBackgroundAlpha Value between 0.0 and 1.0
     */
    fun setSelectedDateBackgroundAlpha(selectedDateBackgroundAlpha: Float) {
        this.selectedDateBackgroundAlpha = selectedDateBackgroundAlpha
        // Maps 0.0–1.0 to the drawable's 0–255 alpha. For example, 0.5 gives 127.
        selectedDateBackgroundDrawable.alpha = (selectedDateBackgroundAlpha * 255).toInt()
    }

    /**
     * These two must stay declared above the init block. Property initializers and init blocks run
     * in source order, so moving them below would reset the init values to 0 after the drawable
     * was built from them.
     */
    private var selectedDateBackgroundColor: Int = 0
    private var selectedDateBackgroundAlpha: Float = 0.toFloat()

    init {
        dateTextSize = dpToPx(18f)
        dateTextColor = Color.BLACK
        eventCountTextColor = Color.parseColor("#888888")
        eventCountTextSize = dpToPx(12f)
        textGravity = Gravity.CENTER_HORIZONTAL
        cellSeperatorHeight = mContext.resources.getDimension(R.dimen.collapsible_calendar_divider_height)
        cellSeperatorColor = Color.parseColor("#f5f5f7")
        dateTopMargin = dpToPx(5f)
        eventCountAlpha = 1.0f
        eventCountTopMargin = dpToPx(10f)
        eventCountBottomMargin = dpToPx(8f)
        selectedDateBackgroundColor = Color.BLACK
        selectedDateBackgroundAlpha = 1.0f
        isHighlightSelected = true
        selectedDateTextColor = Color.WHITE
        // Built only after selectedDateBackgroundColor and selectedDateBackgroundAlpha are set
        // above, because getSelectedDateBackground reads both.
        selectedDateBackgroundDrawable = getSelectedDateBackground()
        // seperatorAlpha is already 1f here because it is declared above the init block. Later
        // setCellSeperatorColor calls recolor this drawable.
        seperatorDrawable = getSepratorDrawable()

        paint.apply {
            style = Paint.Style.STROKE
            strokeWidth = cellSeperatorHeight
            color = cellSeperatorColor
        }
    }

    /**
     * Sizes, typefaces and the event count color are copied into the paints only here, on the
     * first draw. Setter calls after that do not reach them, except the date color, which onDraw
     * sets on every draw.
     */
    private fun applyTextProperties() {
        val typefaceUtil = TypefaceManager.getInstance()

        dateTextPaint.color = dateTextColor
        dateTextPaint.textSize = dateTextSize
        dateTextPaint.typeface = typefaceUtil.getTypeface(mContext, ProximaNovaTextStyle.SEMI_BOLD)
        dateTextPaint.textAlign = Paint.Align.CENTER

        eventCountTextPaint.color = eventCountTextColor
        eventCountTextPaint.textSize = eventCountTextSize
        eventCountTextPaint.textAlign = Paint.Align.CENTER
        eventCountTextPaint.typeface = typefaceUtil.getTypeface(mContext, ProximaNovaTextStyle.NORMAL)
    }

    private fun initialize() {
        applyTextProperties()
        findTextWidthAndHeight()

        // Both branches install a fully transparent background. The older branch uses a selector
        // with 2dp rounded corners.
        if (ZCBaseUtil.IS_ABOVE_LOLLIPOP) {
            background = RippleDrawable(
                ColorStateList.valueOf(
                    Color.parseColor("#00000000")
                ), null, null
            )
        } else {
            background = ZCViewUtil.getRoundedSelector(
                Color.parseColor("#00000000"),
                dpToPx(2f).toInt(), null
            )

        }
    }

    private fun findTextWidthAndHeight() {
        dateTextHeight = ZMLUtil.getLineHeight(dateTextPaint)
        // Measured on a two-digit sample so every day of the month gets the same pill size. With
        // density 2, the pill is textWidth + 46px wide and textHeight + 30px high.
        dateTextWidth = ZMLUtil.getLineWidth("22", dateTextPaint)
        eventCountTextHeigth = ZMLUtil.getLineHeight(eventCountTextPaint)
        selectedDateBackgroundDrawable.setBounds(0, 0, (dateTextWidth + dpToPx(23f)).toInt(),
            (dateTextHeight + dpToPx(15f).toInt()).toInt())
    }

    /**
     * Sets the date which has to be used by DateView
     *
     * @param day The Date to be set
     */
    fun setDay(day: Calendar, eventCount: Int) {
        mDay = day
        // Passes false so only the invalidate below redraws.
        setEventsCount(eventCount, false)
        invalidate()
    }

    /**
     * Sets the event count which has to be used by DateView
     *
     * @param eventCount The event count to be set
     */
    fun setEventsCount(eventCount: Int, redraw: Boolean) {
        mEventCount = eventCount
        if (redraw) {
            invalidate()
        }
    }

    /**
     * Updates event count's alpha value immediately and redraws the view.
     *
     * @param newEventCountAlpha New alpha value
     */
    fun updateEventCountAlpha(newEventCountAlpha: Float) {
        eventCountAlpha = newEventCountAlpha
        // This checks the view's own alpha. A fully transparent view is not redrawn, but the new
        // value is still used on its next draw.
        if (alpha != 0f) {
            invalidate()
        }
    }

    /**
     * Sets whether the cell view is selected
     * @param isSelected
     */
    fun setDateSelected(isSelected: Boolean) {
        // No redraw here. The caller must invalidate for the change to show, as with setToday and
        // setHighlightSelected.
        this.isDateSelected = isSelected
    }

    fun setHighlightSelected(isHighlightSelected: Boolean) {
        this.isHighlightSelected =  isHighlightSelected
    }

    /**
     * Sets whether the day has to be highlighted differently
     * @param isToday
     */
    fun setToday(isToday: Boolean) {
        this.isToday = isToday
    }


    //Horizontal Centralized Vertically
    override fun onDraw(canvas: Canvas?) {
        if (canvas == null) return
        // Setup waits for the first draw so values passed to setters before then are used.
        if (!isInitialized) {
            initialize()
            isInitialized = true
        }
        // Date, gap and count are stacked as one block and centred vertically. With height 120,
        // dateTextHeight 40, eventCountTextHeigth 20 and eventCountTopMargin 20: totalHeight is 80
        // and y is 20.
        val totalHeight = dateTextHeight + eventCountTextHeigth + eventCountTopMargin

        val top = 0f
        val left = 0f
        var x = 0.5f
        var y = 0.5f

        x = ((width - left) * x)
        y = ((height - top - totalHeight) * y)

        val horizontalCenter = (top + x)
        // In that example dateCenterY is 70, valueY is 60 and eventCountValueY is 80. The date
        // ends at 60 and the count starts at 80.
        val dateCenterY = y + dateTextHeight + eventCountTopMargin * 0.5f
        val valueY = dateCenterY - eventCountTopMargin * 0.5f
        val eventCountValueY =  dateCenterY + eventCountTopMargin * 0.5f
        // Today also gets the background, and the date switches to selectedDateTextColor whenever
        // the background is drawn.
        if((isDateSelected || isToday)  && isHighlightSelected) {//draw the selected day background if acceptable
            if (seletedDateCustomBackgroundDrawable != null) {
                // Drawn at whatever bounds the custom drawable already has, with no translation.
                seletedDateCustomBackgroundDrawable?.draw(canvas)
            } else {
                canvas.save()
                // Centres the pill horizontally, nudged 1dp right. The date is drawn with its
                // bottom at valueY, so the pill's centre is placed dateTextHeight/2 above valueY.
                canvas.translate(horizontalCenter - selectedDateBackgroundDrawable.bounds.width()/2 + dpToPx(1f), valueY - dateTextHeight/2 - selectedDateBackgroundDrawable.bounds.height()/2)
                selectedDateBackgroundDrawable.draw(canvas)
                canvas.restore()
            }

        }

        //Draw date
        val dateText = mDay.get(Calendar.DAY_OF_MONTH).toString()
        dateTextPaint.apply {
            color = if ((isDateSelected || isToday) && isHighlightSelected) selectedDateTextColor else dateTextColor
        }

        ZMLUtil.drawValue(canvas, dateText, horizontalCenter, valueY, 0.5f, 1.0f, dateTextPaint, -1)

        //Draw Event Count if required (if it is acceptable)
        if (mEventCount > 0) {
            eventCountTextPaint.apply {
                // Applied on every draw, and after initialize has already set the paint color, so
                // the color cannot overwrite it.
                alpha = (eventCountAlpha * 255).toInt()
            }
            ZMLUtil.drawValue(canvas, mEventCount.toString(), horizontalCenter + dpToPx(1f), eventCountValueY, 0.5f, 0f, eventCountTextPaint, -1)
        }

        //Draw separator line
        seperatorDrawable?.apply {
            setBounds(0, (height - cellSeperatorHeight).toInt(), width , height)
            draw(canvas)
        }
    }

    private fun getSelectedDateBackground(): GradientDrawable {
        val d1 = GradientDrawable()
        d1.shape = GradientDrawable.RECTANGLE
        d1.alpha = (selectedDateBackgroundAlpha*255).toInt()
        d1.cornerRadius = Float.MAX_VALUE //All corners are rounded (angle changes half of the min(width,height))
        d1.setColor(selectedDateBackgroundColor)
        d1.mutate()
        return d1
    }

    private fun getSepratorDrawable(): GradientDrawable {
        val d = GradientDrawable()
        d.shape = GradientDrawable.RECTANGLE
        d.setColor(cellSeperatorColor)
        d.alpha = (seperatorAlpha*255).toInt()
        d.mutate() //Makes the drawable mutable i.e. changes in this drawable would not be reflected in others sharing its state
        return d
    }

    /**
     * Converts given density independendent pixel to pixel using the device's display density.
     *
     * @param dp values in dp which has to be converted
     * @return Value in pixel
     */
    private fun dpToPx(dp: Float): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dp,
            mContext.resources.displayMetrics
        )
    }
}
