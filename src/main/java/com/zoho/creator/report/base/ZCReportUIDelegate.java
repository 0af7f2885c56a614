package com.zoho.creator.report.base;

import com.zoho.creator.report.base.interfaces.ReportBaseInterface;

import java.util.HashMap;

/**
 * Static registry of the report type helpers (list, calendar, kanban, map, pivot), keyed by their
 * interface.
 */
public class ZCReportUIDelegate {

    private static HashMap<Class<?>, Object> reportHelperHashMap = new HashMap<>();

    public static <T extends ReportBaseInterface> void setReportHelper(Class<T> cls, T helper) {
        reportHelperHashMap.put(cls, helper);
    }

    public static <T> T getHelper(Class<T> cls) {
        return (T) reportHelperHashMap.get(cls);
    }
}
