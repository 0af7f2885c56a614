/*
 * Polls the server every five seconds for gallery-app installations that are still pending, on one
 * background thread, and reports finished ones through a callback on the main thread. Callers get
 * the shared instance, set a callback and add applications. Adding starts the polling thread if
 * none is alive, and the thread stops itself once the pending list is empty. pendingApplications
 * is shared between callers and the thread and is guarded by the instance lock. Finished tasks are
 * removed from the list and from the local store before the callback is posted.
 */
package com.dalbetix.daaaasi;

import android.os.Handler;
import android.os.Looper;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppInstallationMonitor {

    /**
     * Milliseconds between rounds; the thread also sleeps once before its first check.
     */
    private static final long POLLING_INTERVAL = 5000;
    /**
     * Created lazily, and null until a caller asks with createIfNotExists set.
     */
    private static AppInstallationMonitor appInstallationMonitor;

    private final List<ZCApplication> pendingApplications = new ArrayList<>();
    private AppInstallationCallback appInstallationCallback;
    /**
     * The thread sets this to null itself when it exits on an empty list, so the next add starts a
     * fresh thread.
     */
    private Thread monitorThread;

    /**
     * The two-argument onSuccess is used when the application list could be refetched after a
     * round, and the one-argument form when that fetch returned null.
     */
    public interface AppInstallationCallback {
        void onSuccess(List<String> taskIdList);

        void onSuccess(List<String> taskIdList, List<ZCApplication> zcApplicationList);

        void onErrorOccurred();

        void onNetworkFailed();
    }

    /**
     * With false, callers can check for a running monitor without creating one; the result is then
     * null if none exists.
     */
    public static synchronized AppInstallationMonitor getAppInstallationMonitorInstance(boolean createIfNotExists) {
        if (appInstallationMonitor == null && createIfNotExists) {
            appInstallationMonitor = new AppInstallationMonitor();
        }
        return appInstallationMonitor;
    }

    /**
     * Not synchronized. The polling thread copies this field into a local each time it reports, so
     * a single report uses a single callback.
     */
    public void setAppInstallationCallback(AppInstallationCallback appInstallationCallback) {
        this.appInstallationCallback = appInstallationCallback;
    }

    /**
     * A task id that is already pending is ignored, so the same installation is polled only once.
     * The duplicate check, the add and the thread start all run under the instance lock. The
     * isAlive check also restarts polling after an earlier thread has ended.
     */
    public synchronized void addZCApplicationIfTaskIdNotExists(ZCApplication zcApplication) {
        for (ZCApplication pendingApplication : pendingApplications) {
            if (pendingApplication.getInstallationTaskId().equals(zcApplication.getInstallationTaskId())) {
                return;
            }
        }
        pendingApplications.add(zcApplication);
        if (monitorThread == null || !monitorThread.isAlive()) {
            monitorThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    monitorInstallations();
                }
            });
            monitorThread.start();
        }
    }

    /**
     * Each round sleeps, copies the pending list under the lock, then queries the server without
     * holding the lock, so adds are not blocked behind network calls.
     */
    private void monitorInstallations() {
        while (true) {
            try {
                Thread.sleep(POLLING_INTERVAL);
            } catch (InterruptedException e) {
                // An interrupt ends polling without clearing monitorThread; a later add replaces
                // it only because isAlive is then false.
                return;
            }
            List<ZCApplication> toCheck;
            synchronized (this) {
                // The empty check and the clearing of monitorThread share the lock with the add
                // method. An application added at the same time therefore either lands before this
                // check or finds monitorThread null and starts a new thread.
                if (pendingApplications.isEmpty()) {
                    monitorThread = null;
                    return;
                }
                // A copy, so the loop can iterate while other threads add entries and while
                // finished entries are removed from the original.
                toCheck = new ArrayList<>(pendingApplications);
            }
            List<String> finishedTaskIds = new ArrayList<>();
            boolean isErrorOccurred = false;
            try {
                for (ZCApplication zcApplication : toCheck) {
                    HashMap<String, String> response = ZOHOCreator.INSTANCE.getGalleryAppInstalledAppLinkName(zcApplication.getAppOwner(), zcApplication.getInstallationTaskId());
                    String appLinkName = response.get("APP_LINK_NAME");
                    String errorMessage = response.get("ERROR");
                    // A task counts as finished when the response has a non-empty app link name or
                    // a non-empty error. With neither, it stays pending for the next round.
                    if ((appLinkName != null && !appLinkName.isEmpty()) || (errorMessage != null && !errorMessage.isEmpty())) {
                        // The round is marked failed if any finished task lacks an app link name.
                        // Example: two tasks finish, one with APP_LINK_NAME set and one with only
                        // ERROR set; isErrorOccurred becomes true and one onErrorOccurred call
                        // covers both.
                        isErrorOccurred = isErrorOccurred || appLinkName == null || appLinkName.isEmpty();
                        finishedTaskIds.add(zcApplication.getInstallationTaskId());
                        synchronized (this) {
                            pendingApplications.remove(zcApplication);
                        }
                    }
                }
                // With no finished tasks there is nothing to store or report, so continue goes
                // back to the sleep.
                if (finishedTaskIds.isEmpty()) {
                    continue;
                }
                ZCRecordsDBHelper recordsDBHelper = ZOHOCreator.INSTANCE.getRecordDBHelper();
                if (recordsDBHelper != null) {
                    // Finished task ids are dropped from the locally stored pending-installation
                    // info when a records store is available.
                    recordsDBHelper.removePendingGalleryAppsInstallationInfo(finishedTaskIds);
                }
                // Read once, so the whole report uses one callback. With none set, finished tasks
                // are still removed but nothing is reported.
                AppInstallationCallback callback = appInstallationCallback;
                if (callback == null) {
                    continue;
                }
                if (isErrorOccurred) {
                    onMainThread(callback::onErrorOccurred);
                } else {
                    // After a round without errors, the application list is refetched on this
                    // background thread.
                    List<ZCApplication> applicationList = ZOHOCreator.INSTANCE.getApplicationList(false);
                    if (applicationList == null) {
                        onMainThread(() -> callback.onSuccess(finishedTaskIds));
                    } else {
                        // new ArrayList gives the main-thread callback its own copy of the list.
                        onMainThread(() -> callback.onSuccess(finishedTaskIds, new ArrayList<>(applicationList)));
                    }
                }
            } catch (ZCException e) {
                AppInstallationCallback callback = appInstallationCallback;
                if (callback != null) {
                    // A ZCException ends the rest of the round. Type 1 is reported as
                    // onNetworkFailed and any other type as onErrorOccurred, and the loop then
                    // sleeps and polls again.
                    onMainThread(e.getType() == 1 ? callback::onNetworkFailed : callback::onErrorOccurred);
                }
            }
        }
    }

    /** The callbacks update the dashboard's live data, so they run on the main thread. */
    private static void onMainThread(Runnable callbackCall) {
        // post only queues the call, so the polling thread carries on without waiting for the
        // callback to run.
        new Handler(Looper.getMainLooper()).post(callbackCall);
    }
}
