/*
 * Runs one offline media download job per start command on a new background thread. It reads the
 * app, component and report identifiers from the intent extras and stops itself by start id once
 * the job returns.
 */
package com.zoho.creator.report.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zoho.creator.framework.model.components.ZCComponentType;

/**
 * Downloads the media files of a report saved offline, on a thread of its own, resuming where an
 * earlier run stopped.
 */
public class FileDownloadService extends Service {

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        // onStartCommand is called on the main thread, so the download work is moved off it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The count extra may be stored as any type. It is turned into text and then
                // parsed, so a missing or non-numeric value throws NumberFormatException on this
                // thread.
                Object totalRecordsCount = intent.getExtras().get("TOTAL_RECORDS_COUNT");
                ZCViewUtil.downloadAllMediaFilesForReportSaveOffline(FileDownloadService.this,
                        intent.getStringExtra("APP_LINK_NAME"), intent.getStringExtra("APP_OWNER"),
                        ZCComponentType.Companion.getComponentType(intent.getStringExtra("COMPONENT_TYPE")),
                        intent.getStringExtra("VIEW_LINK_NAME"), intent.getStringExtra("TABLE_NAME"),
                        Integer.parseInt(String.valueOf(totalRecordsCount)));
                // stopSelf(startId) has no effect if a later start command has already arrived.
                stopSelf(startId);
            }
        }).start();
        // If the process is killed, the system does not restart the service.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
