/*
 * Pages a calendar grid over a nearly endless range of positions, each mapped to a month, or to a
 * week in week mode, by offsetting an anchor date from an anchor position. Each page holder owns a
 * seven-column grid RecyclerView and its CalendarGridAdapter. Full binds push the page's date into
 * that adapter, while payload binds pass transition and animation updates on to it.
 * setDefaultMonth or updateDate must run before any page is bound, because the date lookup
 * dereferences the anchor. During a drag, captureCurrentMonthAdapter picks one page's adapter,
 * onCalendarViewOffsetChanged fades its cells, and onCapturedCalendarViewReleased drops it.
 */
package com.zoho.creator.report.calendarreport.bookings

import android.content.Context
import android.util.AttributeSet
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.zoho.creator.report.base.CustomRecyclerView
import com.zoho.creator.report.calendarreport.R
import java.util.Calendar

class CalendarPagerAdapter(
    private val mContext: Context,
    private val mCalenadrProperties: CalendarProperties
) : RecyclerView.Adapter<ViewHolder>() {

    private var mCalendarRowHeight = 0
    private var mCalendar: Calendar? = null
    var defaultItemPosition = 0
        private set
    /**
     * Cache of one Calendar per page position; getMonth reuses and overwrites these instances on
     * every call.
     */
    private val calendarInstances: SparseArray<Calendar> = SparseArray()
    private var onDateCellClickListener: CalendarGridAdapter.OnDateCellClickListener? = null
    private var itemCount = 0
    /**
     * Last position each holder was bound to, so a position can be mapped back to its page's grid
     * adapter.
     */
    private var viewHolderMap: HashMap<CalendarViewHolder, Int> = HashMap()
    /**
     * Grid adapter that offset changes fade; it is null outside a capture.
     */
    private var cachedAdapter: CalendarGridAdapter? = null
    private var mCalendarMode: Int = CALENDAR_MODE_MONTH

    fun setOnDateCellClickListener(onDateCellClickListener: CalendarGridAdapter.OnDateCellClickListener?) {
        this.onDateCellClickListener = onDateCellClickListener
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The standard item animator is switched off on the next lines, and cell fades go through
        // the DateCellAnimator held in customItemAnimator instead.
        val calendarGridRecylerView = CustomRecyclerView(mContext)
        calendarGridRecylerView.customItemAnimator =
            DateCellAnimator(mCalenadrProperties.dateCellAnimationListener)
        calendarGridRecylerView.itemAnimator = null
        calendarGridRecylerView.id = R.id.calendar_grid_recycler
        calendarGridRecylerView.layoutManager = CustomGridLayoutManager(mContext, 7)
        calendarGridRecylerView.overScrollMode = View.OVER_SCROLL_NEVER
        calendarGridRecylerView.layoutParams =
            RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT)
        val holder = CalendarViewHolder(calendarGridRecylerView, mCalenadrProperties)
        // The listener is copied into each holder when it is created, so holders made before a
        // later setOnDateCellClickListener call keep the old listener.
        holder.calendarAdapter.setOnDateCellClickListener(onDateCellClickListener)
        return holder
    }

    fun setDefaultMonth(defaultMonth: Calendar) {
        mCalendar = defaultMonth.clone() as Calendar
        // Int.MAX_VALUE pages with the anchor in the middle (1073741823) let the user page a long
        // way in both directions.
        itemCount = Int.MAX_VALUE
        defaultItemPosition = itemCount / 2
        notifyDataSetChanged()
    }

    fun updateDate(defaultItemPosition: Int, date: Calendar) {
        this.mCalendar = date.clone() as Calendar
        this.defaultItemPosition = defaultItemPosition
        notifyDataSetChanged()
    }

    fun setCalendarRowHeight(mCalendarRowHeight: Int) {
        this.mCalendarRowHeight = mCalendarRowHeight
    }

    fun setCalendarMode(defaultItemPosition: Int, mCalendarMode: Int) {
        if (mCalendarMode == this.mCalendarMode) {
            return
        }

        // The anchor's date is computed in the old mode before the mode switches, so the page the
        // user is on becomes the new anchor; mCalendar then refers to the cached instance for that
        // position rather than to a copy.
        val date = getMonth(defaultItemPosition)
        mCalendar = date
        this.mCalendarMode = mCalendarMode
        this.defaultItemPosition = defaultItemPosition
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return itemCount
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: List<Any>) {
        // Only the first payload is read, and it must be a Pair whose first element names the
        // action.
        if (payloads.isEmpty() || holder !is CalendarViewHolder) {
            super.onBindViewHolder(holder, position, payloads)
            return
        } else {
            val pair = payloads[0] as Pair<*, *>
            if (pair.first.toString() == TRANSITION_Y) {
                val calendarGridRecylerView = holder.calendarGridRecylerView
                calendarGridRecylerView.y = pair.second as Float
            } else if (pair.first.toString() == TRANSITION_CELL_ANIMATION) {
                val keyFrameData = pair.second as CalendarRowKeyFrameData
                // startIndex is passed as the start and endIndex as the item count of the range.
                holder.calendarAdapter.notifyItemRangeChanged(
                    keyFrameData.startIndex,
                    keyFrameData.endIndex,
                    pair
                )
            } else if (pair.first.toString() == UPDATE_EVENT_COUNT_WITH_ANIMATION) {
                val selectedWeekOfMonthI = pair.second as Int
                // Only the page whose position equals the sent value gets the animator in its
                // payload; every other page gets null and updates without the fade.
                val rowAnimationListener = if (position == selectedWeekOfMonthI) {
                    holder.calendarGridRecylerView.customItemAnimator
                } else {
                    null
                }
                holder.calendarAdapter.notifyItemRangeChanged(
                    0, holder.calendarAdapter.itemCount, Pair(
                        UPDATE_EVENT_COUNT_WITH_ANIMATION, rowAnimationListener
                    )
                )
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (holder !is CalendarViewHolder) {
            return
        }

        viewHolderMap[holder] = position
        val date = getMonth(position)
        // The grid adapter is attached on the first bind only; recycled holders keep it and just
        // receive the new month.
        if (holder.calendarGridRecylerView.adapter == null) {
            holder.calendarAdapter.setMonth(date)
            holder.calendarGridRecylerView.adapter = holder.calendarAdapter
        } else {
            holder.calendarAdapter.updateMonth(date)
        }
        if (mCalendarMode == CALENDAR_MODE_WEEK) {
            val selectedWeekOfMonth = date.get(Calendar.WEEK_OF_MONTH)
            val calendarGridRecylerView = holder.calendarGridRecylerView
            // Shifts the grid up by whole rows so the selected week sits at the top, e.g. week 3
            // with 100 px rows gives y = -200.
            calendarGridRecylerView.y = mCalendarRowHeight * -1f * (selectedWeekOfMonth - 1)
        } else {
            holder.calendarGridRecylerView.y = 0f
        }
    }

    fun getViewYOffset(position: Int): Float {
        var selectedWeekOfMonth = 0f
        if (mCalendarMode == CALENDAR_MODE_WEEK) {
            // Same offset as the week-mode bind, but without a holder; month mode always gives 0.
            selectedWeekOfMonth = (getMonth(position).get(Calendar.WEEK_OF_MONTH) - 1) * -1f
        }
        return selectedWeekOfMonth * mCalendarRowHeight
    }

    fun getMonth(position: Int): Calendar {
        var calendar = calendarInstances.get(position)
        if (calendar == null) {
            // Throws if no anchor was set through setDefaultMonth or updateDate.
            calendar = mCalendar!!.clone() as Calendar
            calendarInstances.put(position, calendar)
        }

        calendar.timeInMillis = mCalendar!!.timeInMillis
        if (mCalendarMode == CALENDAR_MODE_WEEK) {
            // Week mode moves seven days per page away from the anchor, e.g. two pages back is 14
            // days earlier.
            calendar.add(Calendar.DATE, (position - defaultItemPosition) * 7)
        } else {
            // Calendar.add clamps the day, so an anchor of 31 Jan 2024 gives 29 Feb 2024 one page
            // forward, and 31 Dec 2023 one page back, which the check below then moves to 1 Dec
            // 2023.
            calendar.add(Calendar.MONTH, position - defaultItemPosition)

            val month = calendar.get(Calendar.MONTH)
            if (month != mCalendar!!.get(Calendar.MONTH)) {
                /*
                 * When the shifted date falls in a different month and a different year,
                 * reset it to the 1st of that month.
                 */
                val year = calendar.get(Calendar.YEAR)
                if (year != mCalendar!!.get(Calendar.YEAR)) {
                    calendar.set(Calendar.DATE, 1)
                }
            }
        }
        return calendar
    }

    fun getSelectedWeekOfMonth(position: Int): Int {
        val calendar = getMonth(position)
        return calendar[Calendar.WEEK_OF_MONTH]
    }

    class CustomGridLayoutManager(context: Context, spanCount: Int) :
        GridLayoutManager(context, spanCount) {
        /**
         * Each of these three overrides makes every cell one sixth of the grid's current height,
         * e.g. 600 px gives 100 px rows; before the grid is measured the height is 0.
         */
        override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
            val layoutParams = super.generateDefaultLayoutParams()
            setHeightToParams(layoutParams)
            return layoutParams
        }

        override fun generateLayoutParams(lp: ViewGroup.LayoutParams?): RecyclerView.LayoutParams {
            val layoutParams = super.generateLayoutParams(lp)
            setHeightToParams(layoutParams)
            return layoutParams
        }

        override fun generateLayoutParams(context: Context?, attrs: AttributeSet?): RecyclerView.LayoutParams {
            val layoutParams = super.generateLayoutParams(context, attrs)
            setHeightToParams(layoutParams)
            return layoutParams
        }

        private fun setHeightToParams(layoutParams: RecyclerView.LayoutParams) {
            layoutParams.height = rowHeight
        }

        private val rowHeight: Int
            private get() = height / 6
    }

    inner class CalendarViewHolder(
        val calendarGridRecylerView: CustomRecyclerView,
        mCalenadrProperties: CalendarProperties,
    ) : ViewHolder(calendarGridRecylerView) {
        /**
         * Every page holder gets its own grid adapter, created with the shared calendar
         * properties.
         */
        val calendarAdapter: CalendarGridAdapter =
            CalendarGridAdapter(
                calendarGridRecylerView.context, mCalenadrProperties
            )
    }

    fun captureCurrentMonthAdapter(position: Int) {
        // Finds the holder last bound to this position; first() throws NoSuchElementException if
        // no holder matches.
        val map = viewHolderMap.filterValues {
            it == position
        }
        cachedAdapter = map.keys.first().calendarAdapter
    }

    fun onCalendarViewOffsetChanged(offset: Float) {
        val calendarGridAdapter = cachedAdapter
        if (calendarGridAdapter == null) {
            return
        }
        val alpha: Float =
            (1f.coerceAtMost((1f) - (1f - offset) * 5f))
        val data = Pair(SET_CELL_ALPHA, alpha)
        val itemCount = calendarGridAdapter.itemCount
        if (calendarGridAdapter.getWeekStartIndex() > 0) {
            // Notifies a count of weekStartIndex - 1 cells starting at index 0.
            calendarGridAdapter.notifyItemRangeChanged(
                0, calendarGridAdapter.getWeekStartIndex() - 1, data
            )
        }
        val endIndex =
            calendarGridAdapter.getWeekStartIndex() + calendarGridAdapter.getNoOfDays() - 1
        if (endIndex < itemCount - 1) {
            // Notifies from endIndex to the last cell, e.g. a week start of 7 and 7 days give
            // endIndex 13, and with 42 cells that is 29 cells.
            calendarGridAdapter.notifyItemRangeChanged(endIndex, itemCount - endIndex, data)
        }
    }

    fun onCapturedCalendarViewReleased() {
        cachedAdapter = null
    }

    companion object {
        /**
         * The mode values that setCalendarMode compares against.
         */
        private const val CALENDAR_MODE_MONTH = 200
        private const val CALENDAR_MODE_WEEK = 201
        private const val TRANSITION_Y = "TRANSITION_Y"
        private const val TRANSITION_CELL_ANIMATION = "TRANSITION_CELL_ANIMATION"
        private const val UPDATE_EVENT_COUNT_WITH_ANIMATION = "UPDATE_EVENT_COUNT_WITH_ANIMATION"
        private const val SET_CELL_ALPHA = "SET_CELL_ALPHA"
    }
}
