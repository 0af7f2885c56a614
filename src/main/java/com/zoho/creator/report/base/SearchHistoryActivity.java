/*
 * Hosts either the search-history list or one saved search in a single phone screen. It also
 * serves as the ReportActionsHelper of those fragments: it always reports the SEARCH action and a
 * phone layout, and it reads the report from the ZOHOCreator singleton on every call. The
 * toolbar's apply item exists only for the detail view, and it forwards to that fragment's
 * applySearchHistory.
 */
package com.zoho.creator.report.base;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.ReportActionsHelper;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseUtil;

/**
 * Phone screen of the search history of the current report. With "IsSearchHistoryDetailView" it
 * shows one saved search ("selectedHistory") with an apply action; otherwise the list of saved
 * searches.
 */
public class SearchHistoryActivity extends ZCBaseActivity implements ReportActionsHelper {

    private Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the app restarts from the splash screen or there is no current report, nothing is
        // shown and fragment stays null.
        if (ZCBaseUtil.startAppFromSplashIfAppKilled(this) || getZCView() == null) {
            return;
        }
        setContentView(R.layout.activity_apply_criteria_in_report);
        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_toolBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.ui_label_history);
        // The intent's boolean extra picks the detail fragment. When the extra is absent, it
        // defaults to the list.
        fragment = getIntent().getBooleanExtra("IsSearchHistoryDetailView", false) ? new SearchHistoryDetailFragment() : new SearchHistoryFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_place, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The apply item is added only when the detail fragment is shown. When fragment is null,
        // the instanceof check is false.
        if (fragment instanceof SearchHistoryDetailFragment) {
            menu.add(0, R.id.menu_option, 0, R.string.searchfilterhistory_label_apply).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // menu_option exists only when the detail fragment was created, so this cast holds.
        if (item.getItemId() == R.id.menu_option) {
            ((SearchHistoryDetailFragment) fragment).applySearchHistory();
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onToggleOfflineAndOnlineMode(boolean isOfflineMode, boolean isNetworkAvailable) {
    }

    @Override
    public ZCActionType getActionType() {
        return ZCActionType.SEARCH;
    }

    @Override
    public ZCReport getZCView() {
        // Read fresh on each call, so it follows any change of the current view.
        return ZOHOCreator.INSTANCE.getCurrentView();
    }

    @Override
    public boolean isTabletView() {
        // Hosted fragments always take their phone paths here, for example opening further screens
        // as activities.
        return false;
    }
}
