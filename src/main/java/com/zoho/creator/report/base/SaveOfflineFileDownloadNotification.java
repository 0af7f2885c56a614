/*
 * Shows one download-progress notification per report saved offline. Each report's notification is
 * tagged with its viewTableName, and all of them share ID 1002. Callers call
 * buildOrUpdateNotificationForSaveOffline each time progress changes. shownNotifications holds the
 * latest info object for each tag, under a lock, so that
 * cancelSaveOfflineFileDownloadNotificationIfCompleted can later remove the finished ones.
 * cancelSaveOfflineFileDownloadNotification removes a single report's notification directly.
 */
package com.zoho.creator.report.base;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.components.ZCComponent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The notification that shows how many media files of a report saved offline are downloaded, one
 * notification a report, tagged with the report's table name.
 */
public class SaveOfflineFileDownloadNotification {

    /**
     * The same ID is used for every report. The tag passed with it tells the notifications apart.
     */
    private static final int NOTIFICATION_ID = 1002;
    private static final String CHANNEL_ID = "save_offline_file_download";
    /**
     * Keyed by viewTableName, and each update replaces the entry. All access is synchronized on
     * this map.
     */
    private static final HashMap<String, SaveOfflineReportNotificationInfo> shownNotifications = new HashMap<>();

    public static class SaveOfflineReportNotificationInfo {
        public String reportDisplayName;
        public String viewTableName;
        public int noOfFilesDownloaded;
        public int totalNoOfFiles;
        public ZCApplication zcApplication;
        public ZCComponent zcComponent;
    }

    public static void buildOrUpdateNotificationForSaveOffline(Context context, SaveOfflineReportNotificationInfo info) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O on. The channel is created on every
        // call, before the first notify.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.ui_label_download), NotificationManager.IMPORTANCE_LOW));
        }
        // A download counts as finished when the downloaded count reaches the total. For example,
        // 5 of 5 shows the "done" icon, stops being ongoing and can be swiped away. A total of 0
        // counts as finished straight away and shows "0 / 0".
        boolean isCompleted = info.noOfFilesDownloaded >= info.totalNoOfFiles;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(isCompleted ? android.R.drawable.stat_sys_download_done : android.R.drawable.stat_sys_download)
                .setContentTitle(info.reportDisplayName)
                .setContentText(info.noOfFilesDownloaded + " / " + info.totalNoOfFiles)
                .setProgress(info.totalNoOfFiles, info.noOfFilesDownloaded, false)
                .setOngoing(!isCompleted)
                .setOnlyAlertOnce(true);
        notificationManager.notify(info.viewTableName, NOTIFICATION_ID, builder.build());
        synchronized (shownNotifications) {
            // Stores the caller's info object itself, so field changes made after this call are
            // what the sweep later reads.
            shownNotifications.put(info.viewTableName, info);
        }
    }

    public static void cancelSaveOfflineFileDownloadNotification(Context context, SaveOfflineReportNotificationInfo info) {
        // A null info does nothing.
        if (info == null) {
            return;
        }
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(info.viewTableName, NOTIFICATION_ID);
        synchronized (shownNotifications) {
            shownNotifications.remove(info.viewTableName);
        }
    }

    /**
     * Removes the notifications of the downloads that have finished.
     */
    public static void cancelSaveOfflineFileDownloadNotificationIfCompleted(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        synchronized (shownNotifications) {
            Iterator<Map.Entry<String, SaveOfflineReportNotificationInfo>> iterator = shownNotifications.entrySet().iterator();
            while (iterator.hasNext()) {
                SaveOfflineReportNotificationInfo info = iterator.next().getValue();
                // Uses the counts stored for each report. Unfinished downloads keep both their
                // notification and their map entry.
                if (info.noOfFilesDownloaded >= info.totalNoOfFiles) {
                    notificationManager.cancel(info.viewTableName, NOTIFICATION_ID);
                    iterator.remove();
                }
            }
        }
    }
}
