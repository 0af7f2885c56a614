/*
 * Shows one line of text: the themes label, plus the current application's theme color when there
 * is one. It then reports RESULT_OK to the caller without waiting for any user action.
 */
package com.dalbetix.daaaasi;

import android.os.Bundle;
import android.widget.TextView;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.ZCBaseActivity;

public class ThemeSettingsActivity extends ZCBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView themeTextView = new TextView(this);
        ZCApplication application = ZOHOCreator.INSTANCE.getCurrentApplication();
        // Without a current application only the label shows, with no colon.
        themeTextView.setText(getString(R.string.sectionsettings_label_themes) + (application == null ? "" : ": " + application.getThemeColor()));
        setContentView(themeTextView);
        setResult(RESULT_OK);
    }

    @Override
    protected void onToggleOfflineAndOnlineMode(boolean isOfflineMode, boolean isNetworkAvailable) {
    }
}
