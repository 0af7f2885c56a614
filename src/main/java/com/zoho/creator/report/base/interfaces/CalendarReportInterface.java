/*
 * Declares the calendar-specific report calls: fetching a report's records, plus two
 * activity-based hooks that return a boolean, on top of the base lookups.
 */
package com.zoho.creator.report.base.interfaces;

import androidx.appcompat.app.AppCompatActivity;

import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCReport;

import java.util.List;

public interface CalendarReportInterface extends ReportBaseInterface{
    public List<ZCRecord> getRecords(ZCReport zcReport);
    public boolean reloadComponent(AppCompatActivity appCompatActivity);
    public boolean onOpenUrlInPopupSameWindowHandled(AppCompatActivity appCompatActivity);
}
