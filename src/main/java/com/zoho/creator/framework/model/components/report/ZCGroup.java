package com.zoho.creator.framework.model.components.report;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ZCGroup {

    private final List<String> groupHeaderValues;
    private final List<ZCRecord> groupRecords = new ArrayList<>();
    private final HashMap<Date, List<ZCRecord>> eventRecordsMap = new HashMap<>();
    private int recordsCount = -1;

    public ZCGroup(List<String> groupHeaderValues) {
        this.groupHeaderValues = groupHeaderValues;
    }

    public List<String> getGroupHeaderValues() {
        return groupHeaderValues;
    }

    public List<ZCRecord> getGroupRecords() {
        return groupRecords;
    }

    /**
     * A record with a start time is also filed under each day it spans, for calendar groups.
     */
    public void addRecord(ZCRecord record) {
        groupRecords.add(record);
        ZCReport.addToEventRecordsMap(eventRecordsMap, record);
    }

    public void addRecords(List<ZCRecord> records) {
        for (ZCRecord record : records) {
            addRecord(record);
        }
    }

    @SuppressWarnings("rawtypes")
    public HashMap getEventRecordsMap() {
        return eventRecordsMap;
    }

    /**
     * The group's record count on the server, or -1 when it is not known.
     */
    public int getRecordsCount() {
        return recordsCount;
    }

    public void setRecordsCount(int recordsCount) {
        this.recordsCount = recordsCount;
    }
}
