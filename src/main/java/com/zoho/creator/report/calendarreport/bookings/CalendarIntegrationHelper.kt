/*
 * Host callbacks for selecting a date, changing the month or week, a month that is still changing,
 * a mode change and a pre-slide-up step.
 */
package com.zoho.creator.report.calendarreport.bookings

import java.util.Calendar

/**
 * Callbacks from the calendar to its host.
 */
interface CalendarIntegrationHelper {
    fun onDateSelected(calendar: Calendar)
    fun onMonthChanged(calendar: Calendar)
    fun onWeekChanged(calendar: Calendar)
    fun onCalendarModeChanged(calendarMode: Int)
    fun onMonthChanging(calendar: Calendar)
    fun onPreSlideUpTransition(calendar: Calendar)
}
