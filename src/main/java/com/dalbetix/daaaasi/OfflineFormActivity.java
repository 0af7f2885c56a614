/*
 * Lists the records saved offline for one form component as single text rows, either pending or
 * failed entries depending on the ISFAILEDENTRIES extra. Loading runs through ZCAsyncTask.
 * doInBackground reads the form's cached meta JSON, parses it with the v1 or v2 parser and fetches
 * the offline records into loadedRecords. onPostExecute then moves them into records and rebuilds
 * the adapter. The list reloads on create, on return from any started activity and when the
 * component link name changes, while swipe deletion edits records directly and re-renders without
 * a reload.
 */
package com.dalbetix.daaaasi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.form.ZCForm;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.utils.JSONParserKt;
import com.zoho.creator.framework.utils.JSONParserNew;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.ZCAsyncTask;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCTaskInvoker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OfflineFormActivity extends ZCBaseActivity implements ZCTaskInvoker {

    private ListView listView;
    private ZCComponent zcComponent;
    private String componentLinkName;
    private boolean isFailedEntries;
    private ZCForm zcForm;
    /**
     * These are the records currently shown. List positions map one-to-one to indexes here, which
     * item clicks and swipe deletion rely on.
     */
    private final List<ZCRecord> records = new ArrayList<>();
    /**
     * Holds the handoff from doInBackground to onPostExecute. It is volatile so the thread running
     * onPostExecute sees the list written during the load, and it is reset to null once consumed.
     */
    private volatile List<ZCRecord> loadedRecords;
    private boolean showCrouton = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the helper returns true, setup stops here and none of the fields below are set.
        if (ZCBaseUtil.startAppFromSplashIfAppKilled(this)) {
            return;
        }
        listView = new ListView(this);
        setContentView(listView);
        zcComponent = getIntent().getParcelableExtra("ZCCOMPONENT");
        isFailedEntries = getIntent().getBooleanExtra("ISFAILEDENTRIES", false);
        componentLinkName = zcComponent.getComponentLinkName();
        setTitle(zcComponent.getComponentName());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(OfflineFormActivity.this, ZCBaseUtil.chooseActivity(zcComponent.getType()));
                intent.putExtra("ZCCOMPONENT", zcComponent);
                intent.putExtra("IS_OFFLINE_ENTRIES_UNSYNCED", true);
                // The clicked record opens in its component's screen, flagged as an unsynced
                // offline entry.
                intent.putExtra("RECORDLINKID", records.get(position).getRecordId());
                intent.putExtra("recordposition", position);
                startActivityForResult(intent, 1000);
            }
        });
        new ZCAsyncTask(this).execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads whatever the request or result code, so changes made in the opened record show
        // on return.
        new ZCAsyncTask(this).execute();
    }

    public void setStateByString(String linkName) {
        // A new link name changes which meta file and which offline records doInBackground loads.
        componentLinkName = linkName;
        new ZCAsyncTask(this).execute();
    }

    public void deleteRecordEntryOnSwipe(int position) {
        String recId = String.valueOf(records.get(position).getRecordId());
        ZCRecordsDBHelper recordsDBHelper = ZOHOCreator.INSTANCE.getRecordDBHelper();
        // Deletes the record by id from the component's submissions table, named zc_<app
        // link>_<owner>_<component link>, and from offline_action. It then drops the record from
        // the list and re-renders.
        recordsDBHelper.deleteValueFromOfflineSubmissionsTableWithoutCheckingStatus("zc_" + zcComponent.getAppLinkName() + "_" + zcComponent.getAppOwner() + "_" + componentLinkName, recId);
        recordsDBHelper.deleteValueFromOfflineSubmissionsTableWithoutCheckingStatus("offline_action", recId);
        records.remove(position);
        // Reuses onPostExecute only to rebuild the adapter. With no load result waiting in
        // loadedRecords, it renders the trimmed records as they are.
        onPostExecute();
    }

    @Override
    public void doInBackground() throws ZCException {
        String appLinkName = zcComponent.getAppLinkName();
        String appOwner = zcComponent.getAppOwner();
        // The path is <files dir>/<app link>_<owner>_<component link>_meta.json, built from the
        // same key parts as the submissions table name.
        File metaFile = new File(ZOHOCreator.INSTANCE.getFilesDir() + "/" + appLinkName + "_" + appOwner + "_" + componentLinkName + "_" + "meta.json");
        String metaResponse = ZOHOCreator.INSTANCE.readResponseFromFile(metaFile);
        // The API version flag picks the parser. Both parsers get an empty third argument and the
        // same two boolean flags.
        if (!(ZOHOCreator.INSTANCE.isV2API())) {
            zcForm = JSONParserKt.parseForForm(metaResponse, appLinkName, appOwner, "", false, true);
        } else {
            zcForm = JSONParserNew.Companion.parseForFormV2(metaResponse, appLinkName, appOwner, "", false, true);
        }
        List<ZCRecord> loaded = new ArrayList<>();
        // A null parse result leaves an empty list, which still replaces the shown records.
        if (zcForm != null) {
            loaded.addAll(ZOHOCreator.INSTANCE.getFormOfflinedRecords(zcForm, isFailedEntries));
        }
        // The list is published in one write, only after it is complete.
        loadedRecords = loaded;
    }

    @Override
    public void onPostExecute() {
        // The volatile field is read once, so the null check and the copy use the same list.
        List<ZCRecord> loaded = loadedRecords;
        if (loaded != null) {
            loadedRecords = null;
            records.clear();
            records.addAll(loaded);
        }
        List<String> rows = new ArrayList<>();
        for (ZCRecord record : records) {
            StringBuilder row = new StringBuilder();
            for (ZCRecordValue recordValue : record.getValues()) {
                String value = recordValue.getDisplayValue();
                if (value != null && !value.isEmpty()) {
                    // Each row joins the non-empty display values with ', ', so values 'Ann', ''
                    // and '42' give 'Ann, 42'. A record with no non-empty value shows a blank row.
                    row.append(row.length() > 0 ? ", " : "").append(value);
                }
            }
            rows.add(row.toString());
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public int getProgressBarId() {
        // Both ids are 0 because the screen has no layout of its own, only the ListView built in
        // onCreate.
        return 0;
    }

    @Override
    public int getReloadPageId() {
        return 0;
    }

    @Override
    public boolean getShowCrouton() {
        return showCrouton;
    }

    @Override
    public void setShowCrouton(boolean showCrouton) {
        this.showCrouton = showCrouton;
    }

    @Override
    protected void onToggleOfflineAndOnlineMode(boolean isOfflineMode, boolean isNetworkAvailable) {
    }
}
