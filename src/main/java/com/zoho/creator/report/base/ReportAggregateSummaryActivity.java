/*
 * Opens a phone screen with a toolbar for the current report and places a
 * ReportAggregateSummaryFragment in its content area. The report comes from the ZOHOCreator
 * singleton, not from the intent.
 */
package com.zoho.creator.report.base;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseUtil;

/**
 * Phone screen of the aggregate summary (sum, average, minimum, maximum of columns) of the current
 * report.
 */
public class ReportAggregateSummaryActivity extends ZCBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZCReport zcReport = ZOHOCreator.INSTANCE.getCurrentView();
        // When the app is being restarted from the splash screen or there is no current report,
        // the method stops here and no layout is set.
        if (ZCBaseUtil.startAppFromSplashIfAppKilled(this) || zcReport == null) {
            return;
        }
        setContentView(R.layout.activity_apply_criteria_in_report);
        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_toolBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(zcReport.getComponentName());
        // The fragment is given no arguments.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_place, new ReportAggregateSummaryFragment()).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onToggleOfflineAndOnlineMode(boolean isOfflineMode, boolean isNetworkAvailable) {
    }
}
