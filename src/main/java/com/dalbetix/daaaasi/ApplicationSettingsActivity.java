/*
 * Shows the settings screen for the current application. The screen themes itself from the
 * application's colour, sets up a toolbar whose back layout calls onBackPressed, and hosts
 * AppSettingsFragment in the appSettingFragment container. executeTranslationChanges closes the
 * screen with a RESULT_OK intent that flags a translation change to the caller.
 */
package com.dalbetix.daaaasi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseUtil;

import java.util.ArrayList;

public class ApplicationSettingsActivity extends ZCBaseActivity {

    private ZCApplication currentApplication;
    private ArrayList<String> reportNames = new ArrayList<>();

    Toolbar toolbar = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isFixedFontScale = true;
        super.onCreate(savedInstanceState);

        currentApplication = ZOHOCreator.INSTANCE.getCurrentApplication();

        // The current application is read before this check. If the helper restarts from the
        // splash screen after the process was killed, onCreate stops here. When there is no
        // current application, no layout is set at all.
        if(ZCBaseUtil.startAppFromSplashIfAppKilled(this))
            return;
        if(currentApplication != null)
        {
            int themeColor = currentApplication.getThemeColor();
            String fontType = currentApplication.getFont();
            ZCBaseUtil.setTheme(themeColor, this);

            setContentView(R.layout.app_settings_layout);
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            ZCBaseUtil.setTitleBarFromTheme(this, toolbar, 1, getString(R.string.appsettings_label_title));

            RelativeLayout backActionBtnLayout=(RelativeLayout)toolbar.findViewById(R.id.backCancelActionLayout);
            backActionBtnLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            AppSettingsFragment appSettingsFragment = new AppSettingsFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // replace swaps out any fragment already in the container, including one restored from
            // saved state, so only one settings fragment is shown.
            transaction.replace(R.id.appSettingFragment, appSettingsFragment);
            transaction.commit();
        }


    }

    public void executeTranslationChanges()
    {
        Intent intent = new Intent();
        intent.putExtra("IS_TRANSLATION_CHANGED", true);
        // Setting IS_TRANSLATION_CHANGED to true with RESULT_OK lets the starting activity detect
        // the language change in its result once this screen finishes.
        setResult(RESULT_OK,intent);
        finish();
    }

    /**
     * Left empty, so toggling offline or online mode, or changing the language, causes no action
     * on this screen.
     */
    @Override
    protected void onToggleOfflineAndOnlineMode(boolean isOfflineEnabled,boolean isLanguageChanged) {

    }
}
