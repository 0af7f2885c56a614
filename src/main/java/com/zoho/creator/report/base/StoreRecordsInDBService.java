/*
 * Saves a report's records into the local database on a background thread, one thread per start
 * command. A static set of table names, guarded by its own lock, drops duplicate requests for a
 * table already being saved. When the last save finishes, the service stops itself. On a restart,
 * saved progress is read from the view-details table, FileDownloadService may be started for media
 * files, and the record save resumes only for status null, "0" or "2". Removing the task cancels
 * the notifications tagged with each in-progress table name.
 */
package com.zoho.creator.report.base;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZCOfflineUtil;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.interfaces.report.ZCViewInterface;

import java.util.HashSet;
import java.util.Set;

public class StoreRecordsInDBService extends Service {

    // Table names of reports currently being saved offline
    private static Set<String> viewTableNamesList = new HashSet();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        Log.i("HelloService", "Service onCreate");
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        Log.i("HelloService", "Service onStartCommand");
        // Each start command gets its own thread, so several reports can be saved at once; the
        // table-name set keeps two threads from saving the same table.
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                newDownloadProcess(intent, flags, startId);
            }
        });
        thread.start();
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service
        // until a new start intent arrives.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            synchronized (viewTableNamesList) {
                for (String tableName : viewTableNamesList) {
                    // Notifications use the table name as tag and 1001 as id, so every table still
                    // in the set has its notification cleared.
                    notificationManager.cancel(tableName, 1001);
                }
            }
        }
    }

    private void newDownloadProcess(Intent intent, int flags, int startId) {
        // ZCVIEW_COUNT picks the cached report key: 3 gives "ZCVIEW_3", while 0 or absent gives
        // "ZCVIEW".
        int viewId = 0;
        if (intent.hasExtra("ZCVIEW_COUNT")) {
            viewId = intent.getIntExtra("ZCVIEW_COUNT", 0);
        }

        String objectName = "ZCVIEW";
        if (viewId > 0) {
            objectName += "_" + viewId;
        }
        ZCReport zcView = (ZCReport) ZCBaseUtil.getUserObject(objectName);
        ZCViewInterface zcViewInterface = (ZCViewInterface) ZCBaseUtil.getUserObject("ZCVIEW_INTERFACE");
        String appLinkName = intent.getStringExtra("APP_LINK_NAME");
        String appOwner = intent.getStringExtra("APP_OWNER");
        String viewLinkName = intent.getStringExtra("COMP_LINK_NAME");
        if (zcView == null) {
            // With no cached report, one is built from the intent's owner, app and link name; the
            // link name fills both name arguments.
            zcView = new ZCReport(appOwner, appLinkName, ZCComponentType.REPORT, viewLinkName, viewLinkName);
        }
        ZCRecordsDBHelper recordsDBHelper = ZOHOCreator.INSTANCE.getRecordDBHelper();
        boolean isDownloadMediaFiles = intent.getBooleanExtra("IS_DOWNLOAD_MEDIA_FILES", false);
        boolean isRestart = intent.getBooleanExtra("RESTART", false);
        String tableNameFromIntent = null;
        if (isRestart) {
            tableNameFromIntent = intent.getStringExtra("TABLE_NAME");
        }
        // Only a restart can supply a table name; otherwise owner "a", app "b", view "c" give
        // "zcViewOffline_a_b_c".
        String tableNameToUse = tableNameFromIntent;
        if (tableNameToUse == null) {
            tableNameToUse = "zcViewOffline_" + appOwner + "_" + appLinkName + "_" + viewLinkName;
        }
        // Check and add happen under one lock, so of two concurrent starts for the same table only
        // the first proceeds; the second returns without changing the set.
        synchronized (viewTableNamesList) {
            if (viewTableNamesList.contains(tableNameToUse)) {
                return;
            }
            viewTableNamesList.add(tableNameToUse);
        }

        try {
            String totalRecordsCount = null;
            String status = null;
            String filesDownloadStatus = null;
            if (!isRestart) {
                totalRecordsCount = intent.getStringExtra("TOTAL_RECORDS_COUNT");
            } else {
                totalRecordsCount = recordsDBHelper.getValueOfColumnFromViewDetails("TOTAL_RECORDS_COUNT",
                        tableNameToUse);
                status = recordsDBHelper.getValueOfColumnFromViewDetails("STATUS",
                        tableNameToUse);
                filesDownloadStatus = recordsDBHelper.getValueOfColumnFromViewDetails("FILES_DOWNLOAD_STATUS",
                        tableNameToUse);
                // A stored "-1" turns media download off, whatever the intent's flag said.
                isDownloadMediaFiles = !filesDownloadStatus.equals("-1");
                // Status "1" starts only the file download; the record save below is then skipped
                // because "1" fails the status check.
                if (isDownloadMediaFiles && status.equals("1")) {
                    Intent fileDownloadSeriviceIntent = new Intent(this, FileDownloadService.class);
                    fileDownloadSeriviceIntent.putExtra("TABLE_NAME", tableNameFromIntent);
                    fileDownloadSeriviceIntent.putExtra("APP_LINK_NAME", appLinkName);
                    fileDownloadSeriviceIntent.putExtra("APP_OWNER", appOwner);
                    fileDownloadSeriviceIntent.putExtra("COMPONENT_TYPE", ZCComponentType.REPORT.getTypeConstant());
                    fileDownloadSeriviceIntent.putExtra("VIEW_LINK_NAME", viewLinkName);
                    fileDownloadSeriviceIntent.putExtra("TOTAL_RECORDS_COUNT", totalRecordsCount);
                    startService(fileDownloadSeriviceIntent);
                }
            }

            // Runs for a fresh start (status null) or a restart with status "0" or "2". parseInt
            // throws on a null or non-numeric count, which the catch below handles.
            if (status == null || status.equals("0") || status.equals("2")) {
                ZCViewUtil.saveReportOffline(this, zcView, Integer.parseInt(totalRecordsCount), isRestart,
                        tableNameFromIntent, isDownloadMediaFiles, zcViewInterface);
            }
        } catch (Exception e) {
            // On any Exception, the report's saved offline entry is removed.
            ZCOfflineUtil.INSTANCE.removeSavedZCView(zcView);
            e.printStackTrace();
        }
        // Clears the cached report so a later start using the same key does not pick up this one.
        ZCBaseUtil.setUserObject(objectName, null);
        synchronized (viewTableNamesList) {
            viewTableNamesList.remove(tableNameToUse);
            int size = viewTableNamesList.size();
            // The service instance is shared by all threads, so stopSelf waits until no other
            // table is still being saved.
            if (size == 0) {
                stopSelf();
            }
        }
    }
}
