/*
 * Screen for bulk submission. On create it applies the current application's theme color, then
 * stops early if the app must restart from the splash screen. Otherwise it sets the layout and
 * registers the progress bar id that the task invoker reads. Most task invoker callbacks have
 * empty bodies or return fixed values.
 */
package com.zoho.creator.form;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCTaskInvoker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BulkSubmitActivity extends ZCBaseActivity
        implements ZCTaskInvoker {

    /**
     * Returned by getProgressBarId. It is 0 until onCreate sets the layout's progress bar.
     */
    private int progressBarID = 0;

    private List failuredRecordList = new ArrayList();

    private List successRecordList = new ArrayList();

    private HashMap<Long, ZCRecord> failuredRecordMap = new HashMap();

    public BulkSubmitActivity() {
    }

    protected void onCreate(Bundle bundle) {

        // The theme is applied before super.onCreate so that it is in place when the activity is
        // created.
        ZCBaseUtil.setTheme(ZOHOCreator.INSTANCE.getCurrentApplication().getThemeColor(), this);
        super.onCreate(bundle);
        // When the app must restart from the splash screen, setup stops before any content is set.
        if (ZCBaseUtil.startAppFromSplashIfAppKilled(this)) {
            return;
        }
        Settings.System.getFloat(getContentResolver(), Settings.System.FONT_SCALE, 1.0F);
        setContentView(R.layout.activity_bulk_submit);
        setProgressBarId(R.id.relativelayout_progressbar);
        ProximaNovaTextView msgTextView = (ProximaNovaTextView) findViewById(R.id.no_bulk_submit_entries);
        ZOHOCreator.INSTANCE.getCurrentForm();
    }

    public void setProgressBarId(int progressBarId) {
        this.progressBarID = progressBarId;
    }

    public int getProgressBarId() {
        return this.progressBarID;
    }

    public void setShowCrouton(boolean showCrouton) {

    }

    /**
     * Fixed values: no crouton is shown and no reload page id is given.
     */
    public boolean getShowCrouton() {
        return false;
    }

    public int getReloadPageId() {
        return 0;
    }

    public void doInBackground()
            throws ZCException, CloneNotSupportedException {
    }

    public void onPostExecute() {

    }

    protected void onToggleOfflineAndOnlineMode(boolean isOfflineMode, boolean isNetworkAvailable) {

    }

    public void onResume() {
        super.onResume();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The body is empty and super is not called, so the back key does not close this screen.
     */
    public void onBackPressed() {


    }

    public Context getContext() {
        return this;
    }
}
