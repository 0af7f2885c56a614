/*
 * Reacts to each connectivity broadcast. When the network is up, a user is logged in and
 * OfflineService is not already running, it starts that service. It then always passes the
 * connectivity state to MobileUtil's download restart.
 */
package com.dalbetix.daaaasi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.uibase.ZCBaseUtil;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isConnected = ZCBaseUtil.isNetworkAvailable(context);
        // The running check avoids a second start request, which would make OfflineService spawn
        // another sync thread.
        if (isConnected && ZOHOUser.isUserLoggedIn() && !MobileUtil.isMyServiceRunning(OfflineService.class, context)) {
            context.startService(new Intent(context, OfflineService.class));
        }
        MobileUtil.restartServiceFroDownload(isConnected, false);
    }
}
