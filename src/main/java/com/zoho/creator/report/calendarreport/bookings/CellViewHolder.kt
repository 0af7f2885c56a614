/*
 * Wraps one date cell view together with the date it shows, and registers itself as the view's
 * click handler in init so taps reach the listener set through setCellClickListener.
 */
package com.zoho.creator.report.calendarreport.bookings

import android.view.View
import android.view.View.OnClickListener
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.zoho.creator.report.calendarreport.bookings.CalendarGridAdapter.OnDateCellClickListener
import java.util.Calendar

class CellViewHolder(val dateCellView: DateCellView) : ViewHolder(dateCellView),
    OnClickListener {
    private var cellClickListener: OnDateCellClickListener? = null
    var day: Calendar? = null

    fun setCellClickListener(cellClickListener: OnDateCellClickListener?) {
        this.cellClickListener = cellClickListener
    }

    override fun onClick(v: View?) {
        if (cellClickListener != null) {
            // If a listener is present, day must be set before the tap, or the !! throws.
            cellClickListener!!.onDateCellClick(this, day!!)
        }
    }

    init {
        dateCellView.setOnClickListener(this)
    }
}
