/*
 * A collapsible calendar widget that stacks a month-title header, a horizontally paged calendar
 * and a content panel, and switches between a month grid and a single-week strip. Dragging the
 * calendar pager vertically moves the content panel up over the lower rows, or back down. A second
 * drag helper animates the panel on its own, and computeScroll steps both helpers each frame. When
 * the panel comes to rest fully collapsed or fully expanded, onSlideCompleted flips the mode and
 * passes on any pending date. Layout records the resting tops that all offsets are measured from,
 * and measure derives the row height. Page changes and date taps are reported through
 * calendarIntegrationHelper, and onFinishInflate must run before any month-title update because it
 * sets monthTitle.
 */
package com.zoho.creator.report.calendarreport.bookings

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.zoho.creator.report.calendarreport.R
import com.zoho.creator.zml.android.util.ZMLUtil

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Registers itself as the adapter's date-cell click listener and as the pager's page transformer.
 */
class CollapsibleCalendarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): ViewGroup(context, attrs, defStyleAttr), CalendarGridAdapter.OnDateCellClickListener, ViewPager2.PageTransformer {

    private val mContext:Context = context
    private val mContentLayout = FrameLayout(mContext)
    /**
     * Drag helper for the calendar pager; its callback only captures the view whose id is
     * calendar_view_pager.
     */
    private val mDragHelper = CalendarDragHelper.create(this, 1.0f, CalendarDragHelperCallback())
    /**
     * Its callback never captures a view by touch, so this helper only runs smoothSlideViewTo
     * animations of the content panel; with settling callbacks enabled, onScrollSettling reports
     * the offset on every animation frame.
     */
    private val mContentDragHelper = CalendarDragHelper.create(this, 1f, ContentDragHelperCallback()).apply {
        setSettlingCallbackEnabled(true)
    }
    /**
     * The same instance is passed to the pager adapter below, so changes made through
     * mCalendarProperties reach the adapter's object.
     */
    private var mCalendarProperties:CalendarProperties = CalendarProperties()
    private val mCalendarPager: ViewPager2 = ViewPager2(context)
    private val mCalendarPagerAdapter = CalendarPagerAdapter(context, mCalendarProperties)
    private lateinit var monthTitle:TextView

    // 200 = month view, 201 = week view
    private var mCalendarMode = 200
    /**
     * One sixth of the pager's measured height, reset on every measure pass and used as the height
     * of one week row.
     */
    private var calendarRowHeight = 0
    /**
     * Resting top of the pager, recorded only on a changed layout; every drag and settle target is
     * computed relative to it.
     */
    private var calendarPagerYOffset = 0
    /**
     * Resting top of the content panel in month view; week view puts the panel its own height
     * above this value.
     */
    private var contentLayoutYOffset = 0

    /**
     * Date tapped in month view, kept until the slide-up finishes and then delivered once through
     * onDateSelected.
     */
    private var selectedDateForSlide:Calendar? = null
    var calendarIntegrationHelper: CalendarIntegrationHelper? = null
    private val header = LayoutInflater.from(context).inflate(R.layout.collapsible_calendar_header_layout, this, false)
    /**
     * Formats the title as the full month name followed by the year, using the default locale.
     */
    private val sdf = SimpleDateFormat("MMMM y")


    init {
        mCalendarProperties.setThemeColor(ZMLUtil.getAppThemeColor(context))
        mCalendarPagerAdapter.setOnDateCellClickListener(this)
    }

    /**
     * Adds the header, pager and content panel in that order, so the panel draws above the pager
     * when it slides up over it. The pager id is what CalendarDragHelperCallback.tryCaptureView
     * matches. The 1500 height is replaced in onMeasure.
     */
    override fun onFinishInflate() {
        monthTitle = header.findViewById(R.id.month_title)
        addView(header)

        mCalendarPager.id = R.id.calendar_view_pager
        mCalendarPager.adapter = mCalendarPagerAdapter
        mCalendarPager.overScrollMode = OVER_SCROLL_NEVER
        mCalendarPager.setPageTransformer(this)
        mCalendarPager.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        mCalendarPager.registerOnPageChangeCallback(CalendarPageChangeCallback())
        addView(mCalendarPager)

        mContentLayout.id = R.id.calendar_content_layout
        val params = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1500)
        mContentLayout.layoutParams = params
        mContentLayout.setBackgroundColor(Color.parseColor("#f0f0f3"))
        mContentLayout.isClickable = true
        addView(mContentLayout)

        super.onFinishInflate()
    }

    /**
     * Selects the given month and jumps to the adapter's default page without a scroll animation.
     */
    fun setDefaultMonth(defaultMonth:Calendar) {
        mCalendarProperties.setSelectedDate(defaultMonth)
        mCalendarPagerAdapter.setDefaultMonth(defaultMonth)
        mCalendarPager.setCurrentItem(mCalendarPagerAdapter.defaultItemPosition, false)
    }

    /**
     * With animation, only four pages starting two before the current page are rebound, with a
     * payload carrying the current position; without it, every page is rebound.
     */
    fun <T> setEventsCount(eventsMap: HashMap<Date, List<T>>, withAnimation: Boolean) {
        mCalendarProperties.setEventsCount(eventsMap)
        if(withAnimation) mCalendarPagerAdapter.notifyItemRangeChanged(mCalendarPager.currentItem - 2, 4, Pair("UPDATE_EVENT_COUNT_WITH_ANIMATION", mCalendarPager.currentItem))
        else mCalendarPagerAdapter.notifyDataSetChanged()
    }

    fun setDateCellAnimationListener(dateCellAnimationListener:DateCellAnimator.DateCellAnimationListener) {
        mCalendarProperties.setDateCellAnimationListener(dateCellAnimationListener)
    }

    /**
     * Measures the header with the top padding counted as already used, then the pager with the
     * header height also used, so the pager gets the remaining height.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        val headerTopMargin = paddingTop
        measureChildWithMargins(header, widthMeasureSpec, 0, heightMeasureSpec, headerTopMargin)
        val viewPagerTopMargin = headerTopMargin + header.measuredHeight
        measureChildWithMargins(mCalendarPager, widthMeasureSpec, 0, heightMeasureSpec, viewPagerTopMargin)
        // Example: a pager 600 px tall gives rows of 100 px.
        calendarRowHeight = mCalendarPager.measuredHeight/6
        // The content panel is measured at exactly pager height minus one row plus the divider
        // dimension, e.g. 600 - 100 + divider = 500 + divider.
        mContentLayout.measure(getChildMeasureSpec(widthMeasureSpec, 0, mContentLayout.layoutParams.width), getChildMeasureSpec(MeasureSpec.EXACTLY, 0, (mCalendarPager.measuredHeight - calendarRowHeight + mContext.resources.getDimension(R.dimen.collapsible_calendar_divider_height)).toInt()))

        // The inherited measure sets this view's own size from the incoming specs after the
        // children are measured.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // On an unchanged layout the children are laid out at their current bounds, so top and
        // bottom offsets from drags or a mode switch are kept.
        if(!changed) {
            mCalendarPager.layout(mCalendarPager.left, mCalendarPager.top, mCalendarPager.right, mCalendarPager.bottom)
            header.layout(header.left, header.top, header.right, header.bottom)
            mContentLayout.layout(mContentLayout.left, mContentLayout.top, mContentLayout.right, mContentLayout.bottom)
            return
        } else {

            // Calendar Header
            val headerTop = paddingTop
            val headerBottom = headerTop + header.measuredHeight
            // The children are stacked vertically with no horizontal offset: header first, then
            // pager, then content panel.
            header.layout(0, headerTop, header.measuredWidth, headerBottom)

            // View Pager
            val viewPagerTop = headerTop + header.measuredHeight
            val viewPagerBottom = viewPagerTop + mCalendarPager.measuredHeight
            mCalendarPager.layout(0, viewPagerTop, mCalendarPager.measuredWidth, viewPagerBottom)

            // Content View
            val contentViewTop = viewPagerTop + mCalendarPager.measuredHeight
            val contentViewBottom = contentViewTop + mContentLayout.measuredHeight
            mContentLayout.layout(0, contentViewTop, mContentLayout.measuredWidth, contentViewBottom)

            // These resting tops become the baseline for every later offset calculation.
            calendarPagerYOffset = mCalendarPager.top
            contentLayoutYOffset = mContentLayout.top
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // The drag helper decides whether a gesture is taken from the children; a null event never
        // intercepts.
        val interceptForDrag = ev?.let { mDragHelper.shouldInterceptTouchEvent(it) } ?: false
        return super.onInterceptTouchEvent(ev) || interceptForDrag
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // The helper needs every touch event to track and move the captured pager.
        event?.let { mDragHelper.processTouchEvent(it) }
        return super.onTouchEvent(event)
    }

    override fun computeScroll() {

        // Both helpers are advanced in the same frame, and redrawing continues while either one is
        // still settling.
        val result1 = mDragHelper.continueSettling(true)
        val result2 = mContentDragHelper.continueSettling(true)
        if (result1 || result2) {
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    /**
     * Does nothing when the mode is unchanged. Otherwise it passes the row height and mode to the
     * adapter, resets the pager to its resting top and moves the panel to the rest position of the
     * new mode.
     */
    fun setCalendarMode(calendarMode:Int) {

        if(calendarMode == mCalendarMode) return
        mCalendarMode = calendarMode

        mCalendarPagerAdapter.setCalendarRowHeight(calendarRowHeight)
        mCalendarProperties.setCalendarMode(mCalendarMode)
        mCalendarPagerAdapter.setCalendarMode(mCalendarPager.currentItem, mCalendarMode)
        ViewCompat.offsetTopAndBottom(mCalendarPager, calendarPagerYOffset - mCalendarPager.top)

        // Each offset is given as target minus current top, which makes the result an absolute
        // position. Example: resting panel top 700 and height 500 put the week-view panel at 200.
        if(calendarMode == 201) ViewCompat.offsetTopAndBottom(mContentLayout, contentLayoutYOffset - mContentLayout.height - mContentLayout.top)
        else ViewCompat.offsetTopAndBottom(mContentLayout, contentLayoutYOffset - mContentLayout.top)
        calendarIntegrationHelper?.onCalendarModeChanged(mCalendarMode)
    }

    fun getCurrentCalendarMode():Int { return mCalendarMode }

    /**
     * Flips between the two mode values and goes through setCalendarMode, so the same
     * repositioning and callbacks run.
     */
    private fun toggleCalendarMode() {
        val calendarMode = if(mCalendarMode == 201) 200 else 201
        setCalendarMode(calendarMode)
    }

    override fun transformPage(page: View, position: Float) {

    }

    override fun generateDefaultLayoutParams(): LayoutParams {
        return LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Only width and height are copied, so margins of foreign params are dropped.
     */
    override fun generateLayoutParams(p: ViewGroup.LayoutParams): LayoutParams {
        return LayoutParams(p.width, p.height)
    }

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams {
        return LayoutParams(mContext, attrs)
    }

    /**
     * Only this class's inner LayoutParams pass, so other params are converted through
     * generateLayoutParams.
     */
    override fun checkLayoutParams(p: ViewGroup.LayoutParams): Boolean {
        return p is LayoutParams
    }

    /**
     * Handles the user-driven collapse and expand: the captured pager is clamped between two tops,
     * and onDrag moves the content panel by the same dy.
     */
    inner class CalendarDragHelperCallback: CalendarDragHelper.Callback() {
        private var contentStartOffset = 0
        private var targetOffset = 0
        private var initialTranslateY = 0
        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            return child.id == R.id.calendar_view_pager
        }

        /**
         * In week view the pager is first shifted by the adapter's y offset for the current page;
         * in month view it goes back to its resting top. targetOffset is how far the pager may
         * travel: in month view, (selected week - 1) × row height, e.g. week 3 with 100 px rows
         * gives 200.
         */
        override fun onViewCaptured(capturedChild: View, activePointerId: Int) {
            contentStartOffset = mContentLayout.top
            initialTranslateY = mCalendarPagerAdapter.getViewYOffset(mCalendarPager.currentItem).toInt()
            if(!isSlidingUp()) {
                ViewCompat.offsetTopAndBottom(mCalendarPager, calendarPagerYOffset + initialTranslateY - mCalendarPager.top)
            } else ViewCompat.offsetTopAndBottom(mCalendarPager, calendarPagerYOffset - mCalendarPager.top)
            val finalContentTop = mCalendarPager.top + 0
            mCalendarPagerAdapter.notifyItemChanged(mCalendarPager.currentItem, Pair("TRANSITION_Y", 0f))
            targetOffset = if(!isSlidingUp()) initialTranslateY * -1 else (mCalendarPagerAdapter.getSelectedWeekOfMonth(mCalendarPager.currentItem) - 1) * calendarRowHeight
            mCalendarPagerAdapter.captureCurrentMonthAdapter(mCalendarPager.currentItem)
            val sliderHeight = mContentLayout.height
        }

        /**
         * A vertical range is only reported in week view, where it equals the panel height; in
         * month view it is 0.
         */
        override fun getViewVerticalDragRange(child: View): Int {
            return if(!isSlidingUp()) mContentLayout.height else 0
        }

        /**
         * Keeps the pager top between its resting top and resting top minus targetOffset. Example:
         * resting 150 with target 200 allows tops from -50 to 150.
         */
        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
            return Math.max(Math.min(calendarPagerYOffset, top), calendarPagerYOffset - targetOffset)
        }

        /**
         * The switch completes on an upward fling in month view, a downward fling in week view, or
         * a release with zero velocity after the panel has moved more than 35% of its height, e.g.
         * 200 of 500. Otherwise pager and panel settle back to where the mode puts them.
         */
        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {

            val diff = contentStartOffset - mContentLayout.top
            var ratio = Math.abs(diff).toFloat() / mContentLayout.height
            val springBack = yvel == 0f && ratio > 0.35f
            val isInStartPosition = if(isSlidingUp()) yvel < 0 || springBack else yvel > 0 || springBack
            
            if(isInStartPosition) {
                val settleFromY = if(isSlidingUp()) calendarPagerYOffset - targetOffset else calendarPagerYOffset
                val finalContentTop = if(isSlidingUp()) contentLayoutYOffset - mContentLayout.height else contentLayoutYOffset
                mDragHelper.settleCapturedViewAt(mCalendarPager.left, settleFromY, true)
                mContentDragHelper.smoothSlideViewTo(mContentLayout, mContentLayout.left, finalContentTop)
            } else {
                val finalTop = if(isSlidingUp()) calendarPagerYOffset else calendarPagerYOffset - targetOffset
                val finalContentTop = if(isSlidingUp()) contentLayoutYOffset else contentLayoutYOffset - mContentLayout.height
                mDragHelper.settleCapturedViewAt(mCalendarPager.left, finalTop, true)
                mContentDragHelper.smoothSlideViewTo(mContentLayout, mContentLayout.left, finalContentTop)
            }
            invalidate()
        }

        /**
         * The panel follows the drag by dy but never goes above its collapsed top (resting top
         * minus its height); there is no lower bound here. The new ratio is then passed to the
         * adapter.
         */
        override fun onDrag(dx: Int, dy: Int) {

            val finalTop = mContentLayout.top + dy
            val contentMinHeight = contentLayoutYOffset - mContentLayout.height
            val top = Math.max(contentMinHeight, finalTop)
            val offsetView = top - mContentLayout.top
            if(offsetView != 0) ViewCompat.offsetTopAndBottom(mContentLayout, offsetView)
            onTransitionOffsetChange()
        }

        override fun isDependentViewInDragging(): Boolean {
            return true
        }
    }

    /**
     * Callback for the animation-only helper; its idle state decides when a transition has
     * finished.
     */
    inner class ContentDragHelperCallback: CalendarDragHelper.Callback() {
        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            return false
        }

        override fun onScrollSettling() {
            onTransitionOffsetChange()
        }

        override fun onViewDragStateChanged(state: Int) {
            // State 0 is handled as idle. The percentage is truncated to an int, so only exact
            // rest (0) or full collapse (100) counts as an end point. Example: height 500 with top
            // at 700 - 500 gives 100.
            if (state == 0) {
                val percent = (Math.abs(contentLayoutYOffset - mContentLayout.top) / mContentLayout.height.toFloat() * 100).toInt()

                if(percent == 0 || percent == 100) {
                    mCalendarPagerAdapter.onCapturedCalendarViewReleased()
                }
                if(isSlidingUp()) {
                    // In month view only a full collapse finishes the slide. In week view,
                    // returning to 0 finishes it, while staying at 100 resets the pager and gives
                    // the adapter the page's y offset again.
                    if(percent == 100) onSlideCompleted()
                } else {
                    if(percent == 0) onSlideCompleted()
                    else if(percent == 100) {
                        ViewCompat.offsetTopAndBottom(mCalendarPager, calendarPagerYOffset - mCalendarPager.top)
                        mCalendarPagerAdapter.notifyItemChanged(mCalendarPager.currentItem, Pair("TRANSITION_Y", mCalendarPagerAdapter.getViewYOffset(mCalendarPager.currentItem)))
                    }
                }
            }
        }

    }

    /**
     * Clears the transition flag, hands over the pending tapped date once and clears it, then
     * toggles the mode.
     */
    private fun onSlideCompleted() {
        mCalendarProperties.setInTransition(false)
        if(selectedDateForSlide != null) {
            calendarIntegrationHelper?.onDateSelected(selectedDateForSlide!!)
            selectedDateForSlide = null
        }
        toggleCalendarMode()
    }

    /**
     * Uses the lateinit monthTitle, so it must not run before onFinishInflate.
     */
    private fun updateMonthTitle() {
        val currentMonth = mCalendarPagerAdapter.getMonth(mCalendarPager.currentItem)
        monthTitle.text = sdf.format(currentMonth.time)
    }

    /**
     * True in month view, where the next transition collapses the calendar into a week.
     */
    private fun isSlidingUp():Boolean { return mCalendarMode == 200 }

    /**
     * Passes 0 at rest and 1 when fully collapsed; e.g. a panel moved 250 of 500 px gives 0.5.
     */
    private fun onTransitionOffsetChange() {

        val diff = contentLayoutYOffset - mContentLayout.top
        val offsetRatio = Math.abs(diff).toFloat() / mContentLayout.height
        mCalendarPagerAdapter.onCalendarViewOffsetChanged(offsetRatio)
    }

    /**
     * Margin-aware params, needed by the measureChildWithMargins calls in onMeasure.
     */
    inner class LayoutParams: ViewGroup.MarginLayoutParams {

        constructor(c: Context, attrs: AttributeSet?): super(c, attrs) {
        }

        constructor(width:Int, height:Int): super(width, height) {
        }
    }

    /**
     * -1 means no page has been seen yet; the first page seen only updates the title and notifies
     * no one.
     */
    private var lastPagerItemPosition = -1
    /**
     * Page waiting for the pager to go idle before its selection is applied; -1 means none.
     */
    private var pagerItemPositionToSettle = -1

    /**
     * Selection can arrive while the pager is still scrolling, so idle also calls the same handler
     * to run the deferred step.
     */
    inner class CalendarPageChangeCallback: ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            onCalendarPageSelected()
        }

        override fun onPageScrollStateChanged(state: Int) {
            if(state == ViewPager2.SCROLL_STATE_IDLE) onCalendarPageSelected()
        }
    }

    /**
     * A new page updates the title and, except on the first call, reports onMonthChanging in month
     * view and marks the page as pending. Once the pager is idle, the pending page's selection is
     * applied.
     */
    private fun onCalendarPageSelected() {
        if(lastPagerItemPosition != mCalendarPager.currentItem) {
            updateMonthTitle()
            if(lastPagerItemPosition != -1) {
                if(mCalendarMode == 200) {
                    calendarIntegrationHelper?.onMonthChanging(mCalendarPagerAdapter.getMonth(mCalendarPager.currentItem))
                }
                pagerItemPositionToSettle = mCalendarPager.currentItem
            }
            lastPagerItemPosition = mCalendarPager.currentItem
        }
        if(pagerItemPositionToSettle == lastPagerItemPosition && mCalendarPager.scrollState == 0) {
            pagerItemPositionToSettle = -1
            val selectedDate = mCalendarPagerAdapter.getMonth(mCalendarPager.currentItem)
            if (mCalendarMode == 200) {
                // Month view selects day 1 of the page's month.
                selectedDate.set(Calendar.DAY_OF_MONTH, 1)
                setSelectedDateToPagerAdapter(selectedDate)
                calendarIntegrationHelper?.onMonthChanged(selectedDate)
            } else if (mCalendarMode == 201) {
                // Week view steps back DAY_OF_WEEK - 1 days, landing on Calendar.SUNDAY; e.g.
                // DAY_OF_WEEK 4 moves back 3 days.
                selectedDate.add(Calendar.DAY_OF_MONTH, (selectedDate.get(java.util.Calendar.DAY_OF_WEEK) - 1) * -1)
                setSelectedDateToPagerAdapter(selectedDate)
                calendarIntegrationHelper?.onWeekChanged(selectedDate)
            }
        }
    }

    fun getCurrentMonth():Calendar { return mCalendarPagerAdapter.getMonth(mCalendarPager.currentItem) }

    /**
     * Compares only month and year, not the day.
     */
    fun isCurrentMonth(month:Calendar):Boolean {
        val tempMonth = getCurrentMonth()
        return tempMonth.get(java.util.Calendar.MONTH) == month.get(java.util.Calendar.MONTH) && tempMonth.get(java.util.Calendar.YEAR) == month.get(java.util.Calendar.YEAR)
    }

    /**
     * Returns early when the current page's date is the same day as today. Otherwise it selects
     * today at midnight on the current page, can fade the pager in over 250 ms, and only in week
     * view reports a week change.
     */
    fun moveToToday(animated:Boolean) {
        val selectedDate = mCalendarPagerAdapter.getMonth(mCalendarPager.currentItem)
        val today = mCalendarProperties.getToday()
        if(mCalendarProperties.isSameDay(today, selectedDate)) return
        today.set(java.util.Calendar.HOUR_OF_DAY, 0)
        today.set(java.util.Calendar.MINUTE, 0)
        today.set(java.util.Calendar.SECOND, 0)
        today.set(java.util.Calendar.MILLISECOND, 0)
        setSelectedDateToPagerAdapter(today)
        if(animated) {
            mCalendarPager.alpha = 0f
            mCalendarPager.animate().alpha(1f).setDuration(250).start()
        }
        if(mCalendarMode == 201) {
            calendarIntegrationHelper?.onWeekChanged(today)
        }
    }

    /**
     * Updates the shared properties, then the adapter's current page, then the title.
     */
    private fun setSelectedDateToPagerAdapter(selectedDate:Calendar) {
        mCalendarProperties.setSelectedDate(selectedDate)
        mCalendarPagerAdapter.updateDate(mCalendarPager.currentItem, selectedDate)
        updateMonthTitle()
    }

    override fun onDateCellClick(holder: RecyclerView.ViewHolder, date: Calendar) {
        // The transition flag is cleared in onSlideCompleted, or at once in week view.
        mCalendarProperties.setInTransition(true)
        setSelectedDateToPagerAdapter(date)
        // The mode branch runs on a posted message instead of inside the click callback. Month
        // view stores the date and slides up; week view clears the flag and delivers the date at
        // once.
        mCalendarPager.post {
            if(mCalendarMode == 200) {
                selectedDateForSlide = date
                calendarIntegrationHelper?.onPreSlideUpTransition(date)
                slideUpContent()
            } else {
                mCalendarProperties.setInTransition(false)
                calendarIntegrationHelper?.onDateSelected(date)
            }
        }

    }

    /**
     * Collapses without a gesture, using the same targets as a completed drag. When the panel
     * reaches 100%, ContentDragHelperCallback calls onSlideCompleted, which switches to week view.
     */
    private fun slideUpContent() {

        val offsetFromTop = calendarRowHeight * (mCalendarPagerAdapter.getSelectedWeekOfMonth(mCalendarPager.currentItem) - 1)
        mCalendarPagerAdapter.captureCurrentMonthAdapter(mCalendarPager.currentItem)
        mDragHelper.smoothSlideViewTo(mCalendarPager, mCalendarPager.left, calendarPagerYOffset - offsetFromTop)
        mContentDragHelper.smoothSlideViewTo(mContentLayout, mContentLayout.left, contentLayoutYOffset - mContentLayout.height)
    }
}
