// Stand-in for Android-Week-View (alamkanak, fork): one event of a day, with (fork) its title colour,
// its start and end in minutes of the day and the records it groups.
package com.alamkanak.weekview;

import com.zoho.creator.framework.model.components.report.ZCRecord;

import java.util.Calendar;
import java.util.List;

/**
 * Unlike the library's event, whose name and times have setters and which also carries a location
 * and colour, this stub fixes them at construction.
 */
public class WeekViewEvent {
    private final long id;
    private final String name;
    private final Calendar startTime;
    private final Calendar endTime;
    private int titleColor;
    private int startTimeInMinutes;
    private int endTimeInMinutes;
    private List<ZCRecord> groupRecords;

    public WeekViewEvent(long id, String name, Calendar startTime, Calendar endTime) {
        this.id = id;
        this.name = name;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Calendar getStartTime() {
        return startTime;
    }

    public Calendar getEndTime() {
        return endTime;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public void setStartTimeInMinutes(int startTimeInMinutes) {
        this.startTimeInMinutes = startTimeInMinutes;
    }

    public void setEndTimeInMinutes(int endTimeInMinutes) {
        this.endTimeInMinutes = endTimeInMinutes;
    }

    public List<ZCRecord> getGroupRecords() {
        return groupRecords;
    }

    public void setGroupRecords(List<ZCRecord> groupRecords) {
        this.groupRecords = groupRecords;
    }
}
