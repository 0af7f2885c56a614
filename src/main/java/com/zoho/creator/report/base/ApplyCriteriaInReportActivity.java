/*
 * Hosts ApplyCriteriaInReportFragment for the report currently held by ZOHOCreator.INSTANCE, with
 * a custom toolbar and the app theme. onCreate stops early when the app must restart from splash
 * or no current report exists. Otherwise it builds the search operator map, configures the toolbar
 * and offline state, and installs the fragment. Activity results, back presses and font-scale
 * changes are passed on to the fragment, and request code 0 returning OK closes the activity with
 * RESULT_OK.
 */
package com.zoho.creator.report.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseUtil;

public class ApplyCriteriaInReportActivity extends ZCBaseActivity {

    private ApplyCriteriaInReportFragment actionFragment;
    private ZCReport zcReport;
    private float activityFontScale = 1.0f;
    private androidx.appcompat.widget.Toolbar mToolbar;

    @SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records the font scale at creation, defaulting to 1.0, so onConfigurationChanged can
        // detect a text-size change.
        activityFontScale = Settings.System.getFloat(getContentResolver(), Settings.System.FONT_SCALE, 1.0f);

        // These early returns happen before setContentView, so no layout is set and actionFragment
        // stays null; the later callbacks check for that null.
        if(ZCBaseUtil.startAppFromSplashIfAppKilled(this)){
            return;
        }
        
        if (ZOHOCreator.INSTANCE.getCurrentView() == null) {
            return;
        }

        ZCBaseUtil.createSearchOperatorMap(ApplyCriteriaInReportActivity.this);
        zcReport = ZOHOCreator.INSTANCE.getCurrentView();
        setContentView(R.layout.activity_apply_criteria_in_report);

        mToolbar = (Toolbar) findViewById(R.id.activity_toolBar);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setElevation(0);

        ZCApplication zcApplication = ZOHOCreator.INSTANCE.getCurrentApplication();
        if (zcApplication != null) {
            ZCBaseUtil.setTheme(zcApplication.getThemeColor(), this);
        }

        // Switches into offline mode only when the report is showing offline data, passing the
        // current network availability.
        if(zcReport.isShowingOfflineView()){
            super.toggleOfflineAndOnlineMode(zcReport.isShowingOfflineView(), ZCBaseUtil.isNetworkAvailable(this));
        }

        actionFragment = new ApplyCriteriaInReportFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_place, actionFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        ZCViewUtil.showHideFloatingButton(false);
        
        // When the app's configuration differs from the system's, the system configuration is
        // reapplied through onConfigurationChanged, which also refreshes the list if the font
        // scale changed.
        if(ZCBaseUtil.isAppConfigurationDifferentFromSystem(this)){
            onConfigurationChanged(Resources.getSystem().getConfiguration());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // On request code 0 with RESULT_OK, the fragment handles success first, then this activity
        // returns RESULT_OK to its caller and finishes. All other results go to the fragment's own
        // onActivityResult.
        if(resultCode == RESULT_OK && requestCode == 0) {
            if (actionFragment != null) {
                actionFragment.onSuccessClick();
            }
            setResult(RESULT_OK);
            finish();
        } else {
            if (actionFragment != null) {
                actionFragment.onActivityResult(requestCode, resultCode, result);
            }
        }

    }

    @Override
    public void onBackPressed() {
        if (actionFragment != null) {
            // The fragment sees the back event before the default handling runs.
            actionFragment.onBackPressed();
        }
        super.onBackPressed();
    }

    @Override
    protected void onToggleOfflineAndOnlineMode(boolean asmain, boolean isToggle) {
        // Recolours the status bar for the current mode; isToggle is not used here.
        ZCBaseUtil.setStatusBarFromTheme(this, mToolbar, asmain);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ZCBaseUtil.changeDisplayMetricsForConfiguration(this, newConfig);
        float currentFontScale = Settings.System.getFloat(getContentResolver(), Settings.System.FONT_SCALE, 1.0f);
        // Uses an exact float comparison. Only a changed scale refreshes the list, and the new
        // value becomes the baseline for the next check.
        if(currentFontScale != activityFontScale){
            activityFontScale = currentFontScale;
            if(actionFragment != null){
                actionFragment.refreshListView();
            }
        }
    }
}
