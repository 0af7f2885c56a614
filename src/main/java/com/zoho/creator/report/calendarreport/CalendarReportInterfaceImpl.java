/*
 * Supplies the calendar report's hooks: the activity class, the initial fragment, and reload and
 * popup handling, where the last two act only when the activity is a
 * CalendarGroupMonthListActivity and report false otherwise. getRecords turns the report's
 * date-keyed event maps into one flat record list through ZCCalendarUtil. For the grouped calendar
 * types it also reads extras from the current activity's intent. These either narrow the result to
 * the records of a single event or drop leading records.
 */
package com.zoho.creator.report.calendarreport;

import androidx.appcompat.app.AppCompatActivity;

import com.alamkanak.weekview.WeekViewEvent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.report.ZCGroup;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.report.base.InlineViewFragment;
import com.zoho.creator.report.base.ReportActivity;
import com.zoho.creator.report.base.interfaces.CalendarReportInterface;
import com.zoho.creator.uibase.ZCBaseUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CalendarReportInterfaceImpl implements CalendarReportInterface {
    @Override
    public Class getIntentClass() {
        return ReportActivity.class;
    }

    @Override
    public InlineViewFragment getFragment(ZCComponentType componentType) {
        return new CalendarInitialFragment();
    }

    @Override
    public boolean reloadComponent(AppCompatActivity activity) {
        if (activity instanceof CalendarGroupMonthListActivity) {
            CalendarGroupMonthListActivity activityNew = ((CalendarGroupMonthListActivity) activity);
            activityNew.reloadComponent();
            return true;
        }
        return false;
    }

    @Override
    public boolean onOpenUrlInPopupSameWindowHandled(AppCompatActivity activity) {
        if (activity instanceof CalendarGroupMonthListActivity) {
            ZCBaseUtil.setResultForOpenUrlInPopupSameWindow(activity);
            return true;
        }
        return false;
    }

    @Override
    public List<ZCRecord> getRecords(ZCReport reportObject) {
        List<ZCRecord> recordsList = new ArrayList<>();
        // A null report or any report type other than 2 yields an empty list.
        if (reportObject != null && reportObject.getReportType() == 2) {
            if (reportObject.getCalendarReportType() == 1 || reportObject.getCalendarReportType() == 4 || reportObject.getCalendarReportType() == 3) {
                recordsList = ZCCalendarUtil.getRecordListFromMonthEvents(reportObject, reportObject.getEventRecordsMap());
            } else if (reportObject.getCalendarReportType() == 5 || reportObject.getCalendarReportType() == 6 || reportObject.getCalendarReportType() == 7) {
                // Only an index that is not -1 and is below the group count is read; otherwise the
                // list stays empty.
                if (reportObject.getGroups() != null && reportObject.getCalendarReportGroupPosition() != -1 && reportObject.getGroups().size() > reportObject.getCalendarReportGroupPosition()) {
                    ZCGroup group = reportObject.getGroups().get(reportObject.getCalendarReportGroupPosition());
                    HashMap<Date, List<ZCRecord>> calendarRecordsMap = group.getEventRecordsMap();
                    // The result is copied into a new ArrayList, which the removal loop below
                    // modifies.
                    recordsList = new ArrayList<>(ZCCalendarUtil.getRecordListFromMonthEvents(reportObject, calendarRecordsMap));
                }
                // With an event id present and the summary not opened directly, the group records
                // of the event whose id matches are returned; if no event matches, the loop ends
                // and the whole list is returned.
                if (ZCBaseUtil.getActivity() != null && ZCBaseUtil.getActivity().getIntent().getLongExtra("CALENDAR_EVENT_ID", -1L) != -1L && !ZCBaseUtil.getActivity().getIntent().getBooleanExtra("IS_OPEN_SUMMARY_DIRECTLY", false)) {
                    List<WeekViewEvent> eventsListToDisplay = ZCCalendarUtil.setEventsForSelectedDate(reportObject.getCalendarInstance().getTime(), recordsList, ZCBaseUtil.getActivity(), reportObject);
                    long eventToDisplay = ZCBaseUtil.getActivity().getIntent().getLongExtra("CALENDAR_EVENT_ID", -1L);
                    for (int position = 0; position < eventsListToDisplay.size(); position++) {
                        if (eventsListToDisplay.get(position).getId() == eventToDisplay) {
                            List<ZCRecord> groupRecord = eventsListToDisplay.get(position).getGroupRecords();
                            return groupRecord;
                        }
                    }
                } else if (ZCBaseUtil.getActivity() != null && ZCBaseUtil.getActivity().getIntent().getStringExtra("DISPLAY_RECORDS_COUNT") != null) {
                    // The loop runs itemsToRemove + 1 times, so a count of 2 on five records
                    // removes three and leaves two; a non-numeric extra makes parseInt throw
                    // NumberFormatException.
                    int itemsToRemove = Integer.parseInt(ZCBaseUtil.getActivity().getIntent().getStringExtra("DISPLAY_RECORDS_COUNT"));
                    int eventCount = 0;
                    while (eventCount <= itemsToRemove) {
                        // Guards against removing from an already empty list when the count
                        // exceeds the records.
                        if (recordsList.size() > 0) {
                            recordsList.remove(0);
                        }
                        eventCount++;
                    }
                }
            }
        }
        return recordsList;
    }
}
