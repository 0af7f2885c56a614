/*
 * Adapter for a month grid that always holds 42 date cells, six rows of seven. setMonth moves a
 * copy of the given calendar to the 1st and records the weekday of the 1st and the length of the
 * month. getDay derives each cell's date from the 1st by offsetting it by position + 1 −
 * weekStartIndex days. A full bind sets colors, selection, visibility and the event count, while a
 * bind with a payload changes only alpha or the event count, as used during animations. setMonth
 * must run before any bind because mMonth is lateinit.
 */
package com.zoho.creator.report.calendarreport.bookings

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import java.util.Calendar

class CalendarGridAdapter(
    private val context: Context,
    private val mCalendarProperties: CalendarProperties
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Lateinit: binding a cell or calling getDay before setMonth throws.
     */
    private lateinit var mMonth: Calendar
    /**
     * The DAY_OF_WEEK of the 1st of the month, from 1 for Sunday to 7 for Saturday.
     */
    private var weekStartIndex = 0
    private var noOfDays = 30

    /**
     * Handed to each holder only when it is created, so holders that already exist keep whichever
     * listener was set at that time.
     */
    private var onDateCellClickListener: OnDateCellClickListener? = null

    internal fun getWeekStartIndex(): Int {
        return weekStartIndex
    }

    internal fun getNoOfDays(): Int {
        return noOfDays
    }

    fun setOnDateCellClickListener(onDateCellClickListener: OnDateCellClickListener?) {
        this.onDateCellClickListener = onDateCellClickListener
    }

    fun setMonth(month: Calendar) {
        // The calendar is cloned so that moving it to the 1st does not change the caller's
        // calendar.
        this.mMonth = month.clone() as Calendar
        mMonth.set(Calendar.DATE, 1)
        val numberOfRows = mMonth.getActualMaximum(Calendar.WEEK_OF_MONTH)
        weekStartIndex = mMonth.get(Calendar.DAY_OF_WEEK)
        noOfDays = mMonth.getActualMaximum(Calendar.DAY_OF_MONTH)
    }

    fun updateMonth(month: Calendar) {
        setMonth(month)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val dateCellView = DateCellView(context)
        dateCellView.setSelectedDateBackgroundColor(mCalendarProperties.getThemeColor())
        val cellViewHolder = CellViewHolder(dateCellView)
        cellViewHolder.setCellClickListener(onDateCellClickListener)
        return cellViewHolder
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Only the first payload is read. An empty payload list, or a holder that is not a
        // CellViewHolder, falls back to the default, which performs a full bind.
        if (holder is CellViewHolder && payloads.isNotEmpty()) {
            val payloadData = payloads[0] as Pair<*,*>
            when (payloadData.first) {
                "TRANSITION_CELL_ANIMATION" -> {
                    val keyFrameData = payloadData.second as CalendarRowKeyFrameData
                    if (keyFrameData.actionName == "SET_CELL_ALPHA") {
                        holder.dateCellView.setAlpha(keyFrameData.valueToAnimate)
                    } else if (keyFrameData.actionName == "SET_SEPERATOR_ALPHA") {
                        holder.dateCellView.seperatorAlpha = keyFrameData.valueToAnimate
                    }

                }
                "SET_CELL_ALPHA" -> holder.dateCellView
                    .setAlpha(payloadData.second as Float)

                "SET_SEPERATOR_ALPHA" -> holder.dateCellView.seperatorAlpha = payloadData.second as Float

                "UPDATE_EVENT_COUNT_WITH_ANIMATION" -> {
                    // getDay reuses and overwrites holder.day, so the holder's calendar is reset
                    // to this position's date before the event count is looked up.
                    var cellDate = getDay(holder.day, position)
                    var eventsCount = mCalendarProperties
                        .getEventsCount(cellDate.getTime().getTime())
                    var isZeroEventCount = eventsCount <= 0
                    holder.dateCellView.setEventsCount(eventsCount, isZeroEventCount)
                    // The animator runs only when the cell has at least one event and the payload
                    // carries a DateCellAnimator; a zero count just updates the cell.
                    if (eventsCount > 0 && payloadData.second != null && payloadData.second is DateCellAnimator) {
                        (payloadData.second as DateCellAnimator).animateItem(
                            holder as RecyclerView.ViewHolder,
                            -1
                        )
                    }
                }
            }
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    public override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CellViewHolder) {
            val cell = getDay(holder.day, position)
            // The day index is 0 for the 1st. For example, if the month starts on a Tuesday,
            // weekStartIndex is 3: position 0 gives −2, the Sunday before, and position 2 gives 0,
            // the 1st. In a 30-day month, position 32 gives 30, which is out of the month.
            val day = position + 1 - weekStartIndex
            val isOutOfMonth =  day < 0 || day >= noOfDays
            val isBookingsCalendarMode =
                mCalendarProperties.getCalendarMode() == 200
            val isSelected = cell.getTimeInMillis() == mCalendarProperties.getSelectedDate()
            val isToday =
                mCalendarProperties.isSameDay(mCalendarProperties.getToday(), cell)
            if (isToday) {
                holder.dateCellView
                    .setDateTextColor(mCalendarProperties.getThemeColor())
            } else {
                holder.dateCellView.setDateTextColor(Color.BLACK)
            }
            if (isBookingsCalendarMode) {
                // In calendar mode 200 the selected cell is highlighted only while the calendar is
                // in transition; in other modes it is highlighted whenever it is selected.
                holder.dateCellView
                    .setHighlightSelected(isSelected && mCalendarProperties.isInTransition())
            } else {
                holder.dateCellView.setHighlightSelected(isSelected)
            }
            // These are reset on every full bind because holders are recycled across positions.
            holder.dateCellView.setSelectedDateBackgroundAlpha(1f)
            holder.dateCellView.setSelectedDateTextColor(Color.WHITE)
            val isHidden = isOutOfMonth && mCalendarProperties.getCalendarMode() == 200
            if (isHidden) {
                // Hidden cells keep their place in the grid but are invisible and cannot be
                // clicked.
                holder.itemView.setAlpha(0f)
                holder.itemView.isEnabled = false
            } else {
                holder.itemView.setAlpha(1f)
                holder.itemView.isEnabled = true
            }
            // Storing the calendar lets later getDay calls for this holder reuse the same object.
            holder.day = cell
            holder.dateCellView.setToday(isToday)
            holder.dateCellView.setDateSelected(isSelected)
            holder.dateCellView
                .setDay(cell, mCalendarProperties.getEventsCount(cell.getTime().getTime()))
        }
    }

    private fun getDay(day: Calendar?, position: Int): Calendar {
        // A new calendar is cloned only when the holder has none yet; after that the same instance
        // is reset and shifted for the current position.
        var curDate = day ?: (mMonth.clone() as Calendar)
        curDate.setTimeInMillis(mMonth.getTimeInMillis())
        curDate.add(Calendar.DATE, position + 1 - weekStartIndex)
        return curDate
    }

    public override fun getItemCount(): Int {
        // Fixed at 42 whatever the month: six weeks of cells are enough to hold any month.
        return 42
    }

    interface OnDateCellClickListener {
        fun onDateCellClick(holder: RecyclerView.ViewHolder, calendar: Calendar)
    }

    companion object
}
