/*
 * A mutable holder that the bookings calendar views read and write. The selected day is kept as
 * epoch milliseconds, and event counts as a map from a day's milliseconds to a count.
 */
package com.zoho.creator.report.calendarreport.bookings;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * State the bookings calendar pages share: mode (200 month, 201 week), selected day, theme
 * colour, whether a month / week transition runs, and the number of events of each day.
 */
public class CalendarProperties {

    private int calendarMode = 200;
    /**
     * Epoch milliseconds of the Calendar passed to setSelectedDate, including whatever time of day
     * it carried.
     */
    private long selectedDate;
    private int themeColor;
    private boolean inTransition;
    private final Map<Long, Integer> eventsCount = new HashMap<>();
    private DateCellAnimator.DateCellAnimationListener dateCellAnimationListener;

    public int getCalendarMode() {
        return calendarMode;
    }

    public void setCalendarMode(int calendarMode) {
        this.calendarMode = calendarMode;
    }

    public long getSelectedDate() {
        return selectedDate;
    }

    public void setSelectedDate(Calendar selectedDate) {
        this.selectedDate = selectedDate.getTimeInMillis();
    }

    public Calendar getToday() {
        // Returns a fresh instance on each call, so two calls can differ.
        return Calendar.getInstance();
    }

    public boolean isSameDay(Calendar first, Calendar second) {
        // Compares year and day of year only, so the time of day is ignored and each calendar uses
        // its own time zone.
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR) && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }

    public int getThemeColor() {
        return themeColor;
    }

    public void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
    }

    public boolean isInTransition() {
        return inTransition;
    }

    public void setInTransition(boolean inTransition) {
        this.inTransition = inTransition;
    }

    public <T> void setEventsCount(HashMap<Date, List<T>> eventsMap) {
        // Replaces all counts; a null list counts as 0.
        eventsCount.clear();
        for (Map.Entry<Date, List<T>> entry : eventsMap.entrySet()) {
            eventsCount.put(entry.getKey().getTime(), entry.getValue() == null ? 0 : entry.getValue().size());
        }
    }

    public int getEventsCount(long dayInMillis) {
        // Lookup is by exact milliseconds, so the argument must equal the map's Date key, such as
        // midnight of the day. Any other value gives 0.
        Integer count = eventsCount.get(dayInMillis);
        return count == null ? 0 : count;
    }

    public DateCellAnimator.DateCellAnimationListener getDateCellAnimationListener() {
        return dateCellAnimationListener;
    }

    public void setDateCellAnimationListener(DateCellAnimator.DateCellAnimationListener dateCellAnimationListener) {
        this.dateCellAnimationListener = dateCellAnimationListener;
    }
}
