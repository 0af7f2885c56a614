/*
 * Hosts IntegrationFieldSearchFragment under a themed toolbar and keeps it in step with activity
 * events. onCreate sets up the action bar and adds the fragment. onActivityResult passes results
 * straight to it. Configuration changes refresh its list only when the system font scale differs
 * from the one held in activityFontScale.
 */
package com.zoho.creator.form;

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
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseDelegate;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.interfaces.ReportModuleUIHelper;

public class IntegrationFieldSearchActivity extends ZCBaseActivity {
    private Toolbar mToolbar;
    private IntegrationFieldSearchFragment searchFragment;
    /**
     * Font scale last applied, compared against the system setting so that configuration changes
     * with an unchanged scale do not refresh the list.
     */
    private float activityFontScale = 1.0f;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        activityFontScale = Settings.System.getFloat(getContentResolver(), Settings.System.FONT_SCALE, 1f);
        // When the app was killed and ZCBaseUtil restarts from the splash screen, setup stops here
        // and searchFragment stays null, which the later null checks cover.
        if (ZCBaseUtil.startAppFromSplashIfAppKilled(this)) {
            return;
        }

        ZCBaseUtil.createSearchOperatorMap(IntegrationFieldSearchActivity.this);
        setContentView(R.layout.activity_apply_criteria_in_report);
        mToolbar = findViewById(R.id.activity_toolBar);
        setSupportActionBar(mToolbar);
        if (ZCBaseUtil.getIsStandAloneApp()) {
            getSupportActionBar().setDisplayShowHomeEnabled(false);
        }
        // The action bar shows only a custom view, with no up arrow, home icon, title, logo or
        // shadow.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setElevation(0);
        ZCApplication zcApp = ZOHOCreator.INSTANCE.getCurrentApplication();
        if (zcApp != null) {
            ZCBaseUtil.setTheme(zcApp.getThemeColor(), this);
        }

        searchFragment = new IntegrationFieldSearchFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace swaps whatever is in fragment_place for the new fragment.
        fragmentTransaction.replace(R.id.fragment_place, searchFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (ZCBaseDelegate.getHelper(ReportModuleUIHelper.class) != null) {
            ReportModuleUIHelper helper = ZCBaseDelegate.getHelper(ReportModuleUIHelper.class);
            if (helper != null) {
                helper.showHideFloatingButton(true);
            }
        }
        // When the app's configuration has drifted from the system's, the system configuration is
        // replayed. Example: the system font scale moved from 1.0 to 1.3, so 1.3 differs from 1.0,
        // activityFontScale becomes 1.3 and the list refreshes once; a repeat with 1.3 changes
        // nothing.
        if (ZCBaseUtil.isAppConfigurationDifferentFromSystem(this)) {
            onConfigurationChanged(Resources.getSystem().getConfiguration());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (searchFragment != null) {
            // Every result goes to the fragment, which is null only when onCreate returned early.
            searchFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onToggleOfflineAndOnlineMode(boolean isOnline, boolean currentOnlineMode) {
        // Recolours the status bar and toolbar from the theme for the new online state.
        ZCBaseUtil.setStatusBarFromTheme(this, mToolbar, isOnline);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ZCBaseUtil.changeDisplayMetricsForConfiguration(this, newConfig);
        float newFontScale = Settings.System.getFloat(getContentResolver(),Settings.System.FONT_SCALE, 1f);
        if(newFontScale != activityFontScale) {
            activityFontScale = newFontScale;
            if (searchFragment != null) {
                searchFragment.refreshListView();
            }
        }
    }
}
