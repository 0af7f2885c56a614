/*
 * Holds an action name, a start and end cell index, and a value to animate; the pager adapter
 * reads the indices as a range of grid cells to notify.
 */
package com.zoho.creator.report.calendarreport.bookings

class CalendarRowKeyFrameData {
        var actionName: String? = null
            private set
        var startIndex = 0
            private set
        var endIndex = 0
            private set
        var valueToAnimate = 0f
            private set

        override fun toString(): String {
            return "Action:$actionName >> start:$startIndex >> end:$endIndex >> value:$valueToAnimate"
        }
    }
