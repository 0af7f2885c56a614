/*
 * Background service that, when the network is available, reads pending offline actions from the
 * records database and hands them to MobileUtil to be performed, then stops itself. The work runs
 * on a new thread for each start request. The service registers itself with MobileUtil on create
 * and clears that registration on destroy.
 */
package com.dalbetix.daaaasi;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.uibase.ZCBaseUtil;

import java.util.HashMap;

public class OfflineService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        MobileUtil.setOfflineService(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (ZCBaseUtil.isNetworkAvailable(OfflineService.this)) {
                    ZCRecordsDBHelper recordsDBHelper = MobileUtil.initializeAndGetZCRecordsDBHelper(OfflineService.this);
                    HashMap<Integer, HashMap<String, String>> offlineActionsMap = recordsDBHelper.getActionCompLinkNameFromOfflineTable(false);
                    if (offlineActionsMap.size() > 0) {
                        MobileUtil.updateOfflinePerformedActions(true, true, offlineActionsMap, OfflineService.this);
                    }
                }
                // It stops with this start's id, so a start request that arrived meanwhile keeps
                // the service alive. This runs whether or not any sync happened.
                stopSelf(startId);
            }
        }).start();
        // Not sticky, so the system does not restart the service after its process is killed.
        // NetworkChangeReceiver starts it again on a later connectivity change.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        MobileUtil.setOfflineService(null);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
