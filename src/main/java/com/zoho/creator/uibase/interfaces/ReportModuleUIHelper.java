/*
 * Report-specific UI hooks on top of ComponentUIHelper. They read records from a ZCReport, open
 * detail and record-summary screens, refresh a report after a related element changes, build
 * embedded view and record-summary fragments, show or hide the floating button, and run print or
 * PDF actions for a record.
 */
package com.zoho.creator.uibase.interfaces;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.page.ZCHtmlTag;
import com.zoho.creator.framework.model.components.report.ReportProperties;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.uibase.InlineFragment;
import com.zoho.creator.uibase.interfaces.report.InlineReportHelper;

import java.util.List;

public interface ReportModuleUIHelper extends ComponentUIHelper {
    List<ZCRecord> getRecords(ZCReport report);
    void refreshReportOnRelatedElementChangeInPage(Fragment report);
    Intent getDetailViewActivityIntent(AppCompatActivity appCompatActivity);
    /**
     * The identifier is a boxed Long, so callers may pass null; the implementation decides how a
     * null or unmatched id is treated.
     */
    ZCRecord getRecordFromCurrentRecords(Long IdentifierLong, ZCReport object);
    Intent getIntentToOpenRecordSummary(AppCompatActivity appCompatActivity, ZCComponent object);
    /**
     * The three-argument form differs from FormModuleUIHelper's version, which adds an int
     * fragmentFlag.
     */
    boolean handleSameWindowOpenUrl(AppCompatActivity appCompatActivity, Intent intent, String contentUrl);
    void showHideFloatingButton(boolean bool);
    Fragment getFragmentForEmbedRecordSummary(ZCComponent component, ZCHtmlTag htmlPageTag, boolean pageEmbed, String permalink);
    /**
     * Takes both an InlineReportHelper and an InlineComponentPrintHelper together with
     * ReportProperties, so the embedded view is built from everything the caller already holds.
     */
    Fragment getFragmentForEmbedView(ZCComponent zcComponent, ZCHtmlTag htmlPageTag, int existingContainerID, InlineReportHelper inlineReportHelper, boolean pageEmbed, InlineFragment.InlineComponentPrintHelper inlineComponentPrintHelper, ReportProperties reportProperties);
    void onOpenUrlInPopupSameWindowHandled(AppCompatActivity appCompatActivity, Intent intent);
    void doPrintOrPDFActionForRecord(AppCompatActivity appCompatActivity, ZCComponent object, String contentUrl, boolean isPDFModeTypeReport);
}
