/*
 * Sets up the process-wide application object. onCreate wires user storage, the OAuth provider,
 * configuration, analytics, storage, a connectivity receiver, an app lock and activity lifecycle
 * tracking, then installs an uncaught-exception handler. Crash handling spans two process
 * lifetimes: doWorkAfterCrash writes a crash log, and if memory runs out while doing so it parks
 * the log text and heap figures in the CrashLogPreferences store, which the next onCreate reads,
 * reports and removes. The static delegate field points at the live instance so other classes,
 * such as the messaging service, can reach its instance id, FCM registration flag, notification
 * channel and click intent. The instance id and registration flag are cached in fields, their
 * setters mirror them to shared preferences, and loadPreferences restores them at startup.
 */
package com.dalbetix.daaaasi;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import com.github.orangegangsters.lollipin.lib.managers.LockManager;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.zoho.creator.framework.model.components.ZCNotification;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZCAPI;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.report.base.DetailViewListActivity;
import com.zoho.creator.uibase.ProximaNovaTextStyleExtractor;
import com.zoho.creator.uibase.StorageUtil;
import com.zoho.creator.uibase.TypefaceManager;
import com.zoho.creator.uibase.ZCBaseUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ZCreatorApplication extends Application {

    /**
     * Set to this instance at the start of onCreate and null until then, so static callers must
     * not read it before the application has been created.
     */
    public static ZCreatorApplication delegate;
    static boolean isPortalDetailsFromFile;
    /**
     * Read in onCreate: when no user is signed in but an OAuth auth token exists, a true value
     * switches the framework's OAuth implementation off.
     */
    static boolean isCodeSignedApp;
    static boolean isCustomizedPortalApp;
    /**
     * Handler that was installed before onCreate replaced it; the replacement forwards each crash
     * to it after its own work, and kills the process itself only when this is null.
     */
    private Thread.UncaughtExceptionHandler defaultExceptionHandler;
    public final String oAuthScopes = ZCreatorApplicationExtension.getOAuthScopes(this);
    /**
     * Cached copy of the fcmRegistered flag in the Login preferences; loadPreferences loads it and
     * setFCMRegistered updates it together with the stored value.
     */
    boolean fcmRegistered;
    /**
     * Instance id sent to the app server along with the FCM token; read from CreatorAppPref first,
     * with the Login store as fallback.
     */
    private String insId;
    /**
     * Set once in onCreate, from the stored shake-feedback key when it exists and otherwise from
     * whether the device reports an accelerometer.
     */
    private boolean isAccerlerometerAvailable;


    public ZCreatorApplication() {
        ZCreatorApplicationExtension.getOAuthScopes(this, 2);
    }

    /**
     * Signals failure by throwing UnsupportedOperationException rather than by a return value:
     * first when the API level is below 8, then when the package manager cannot find
     * com.google.android.gsf. Returning normally means both checks passed.
     */
    public static void checkDevice(Context context)
            throws UnsupportedOperationException {
        int version = Build.VERSION.SDK_INT;
        if (version < 8) {
            throw new UnsupportedOperationException(
                    "Device must be at least API Level 8 (instead of "
                            + version + ")");
        }
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo("com.google.android.gsf", 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new UnsupportedOperationException(
                    "Device does not have package com.google.android.gsf");
        }
    }

    /**
     * Builds a text log holding the time, exception message, heap figures in whole megabytes and,
     * when known, the current activity's component name, then writes it through
     * ZCAPI.writeCrashLog. Because the process may be out of memory, each allocating step is
     * guarded: when the write or the analytics events fail with OutOfMemoryError, the log and heap
     * text go to the CrashLogPreferences store instead, for onCreate to report on the next launch.
     */
    public static void doWorkAfterCrash(Context context, Throwable ex) {

        String crashlog = "CRASH:\nTime: " + new Date().toString() + "\tException: " + ex.getMessage();
        Runtime rt = Runtime.getRuntime();
        // Kept as its own string because it is sent alone as a second analytics event and stored
        // under MEMORY_INFO apart from the full log.
        String memoryDetails = "\nMaximumHeap:" + getInMBytes(rt.maxMemory()) + "\tFreeHeap:" + getInMBytes(rt.freeMemory()) + "\tTotalHeap:" + getInMBytes(rt.totalMemory());
        crashlog += memoryDetails;
        Activity activity = ZCBaseUtil.getActivity();
        if (activity != null && activity.getComponentName() != null) {

            ComponentName componentName = activity.getComponentName();
            crashlog += "\nActivity: " + componentName.flattenToString();
        }
        // For OutOfMemoryError the log is sent as an analytics event before the write and the
        // always-finish-activities setting is not read; an OutOfMemoryError while sending is only
        // printed, so the write below still runs.
        if (ex instanceof OutOfMemoryError) {
            try {
                HashMap<String, String> map = new HashMap<>();
                map.put("LOG", crashlog);
                ZOHOCreator.INSTANCE.addJAnalyticsEvent(12004, map);
            } catch (OutOfMemoryError exp) {
                exp.printStackTrace();
            }
        } else if (Build.VERSION.SDK_INT >= 17) {
            ContentResolver cr = context.getContentResolver();
            crashlog += "\nDont Keep Activities: " + Settings.System.getInt(cr, Settings.Global.ALWAYS_FINISH_ACTIVITIES, -1);
        } else {
            crashlog += "\nDont Keep Activities: " + Settings.System.getInt(context.getContentResolver(), Settings.System.ALWAYS_FINISH_ACTIVITIES, -1);
        }
        try {
            crashlog += "\n\n\n";
            ZCAPI.writeCrashLog(crashlog);
            // Reaching this catch means the log itself was already written, so only the heap text
            // is saved for the next launch.
            try {
                HashMap<String, String> map = new HashMap<>(1);
                map.put("LOG", memoryDetails);
                ZOHOCreator.INSTANCE.addJAnalyticsEvent(12005, map);
            } catch (OutOfMemoryError exp) {
                SharedPreferences myPrefs = context.getSharedPreferences("CrashLogPreferences", Context.MODE_PRIVATE);
                SharedPreferences.Editor prefsEditor = myPrefs.edit();
                prefsEditor.putString("MEMORY_INFO", memoryDetails);
                prefsEditor.apply();
            }
        } catch (OutOfMemoryError e) {
            SharedPreferences myPrefs = context.getSharedPreferences("CrashLogPreferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor prefsEditor = myPrefs.edit();
            prefsEditor.putString("LOG_MESSAGE", crashlog);
            prefsEditor.putString("MEMORY_INFO", memoryDetails);
            prefsEditor.apply();
        }
    }

    /**
     * Integer division by 1024 * 1024 truncates, so 268,435,455 bytes yields 255 and anything
     * under 1,048,576 bytes yields 0.
     */
    public static long getInMBytes(long size) {
        int kb = 1024;
        int mb = kb * kb;
        return (size / mb);
    }

    /**
     * Returns true at the first of three checks that succeeds: build tags containing test-keys,
     * any listed su or Superuser path existing, or a which su command printing at least one line.
     * Any error while probing the files is swallowed, and the command checks still run.
     */
    static boolean isDeviceRooted() {

        String buildTags = Build.TAGS;
        if (buildTags != null) {
            if (buildTags.contains("test-keys")) {
                return true;
            }
        }

        try {
            String[] paths = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
                    "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"};

            for (String path1 : paths) {
                File file = new File(path1);
                if (file.exists())
                    return true;
            }
        } catch (Throwable e) {
        }

        return canExecuteCommand(new String[]{"/system/xbin/which", "su"})
                || canExecuteCommand(new String[]{"/system/bin/which", "su"})
                || canExecuteCommand(new String[]{"which", "su"});
    }

    /**
     * Counts a command as successful only when it starts and its standard output yields a first
     * line; a failure to start, empty output or any Throwable gives false, and the process is
     * destroyed in every case.
     */
    private static boolean canExecuteCommand(String[] command) {
        boolean executedSuccessfully;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(command);
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    process.getInputStream()));
            String line = in.readLine();
            executedSuccessfully = line != null;
        } catch (Throwable e) {
            executedSuccessfully = false;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return executedSuccessfully;
    }

    /**
     * The OAuth provider is initialised before isUserSignedIn and setZohoUserFromUserData are
     * called on it, and loadPreferences runs after user storage and the application context are
     * set.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Published first so that code started by the calls below can already reach this instance
        // through delegate.
        delegate = this;

        ZOHOUser.setUserStorage(new MobileUserStorage(this.getApplicationContext()));
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        ZCBaseUtil.setApplicationContext(this.getApplicationContext());

        CreatorOAuthUtil.getOAuthProvider().init(this.getApplicationContext());
        SharedPreferences myPref = getSharedPreferences("Login", Context.MODE_PRIVATE);
        // When the Is_Automation flag is set in the Login preferences, provider 3 is made the
        // default, and getOAuthProvider is initialised again so the newly selected default is also
        // set up.
        if (myPref.getBoolean("Is_Automation", false)) {
            CreatorOAuthUtil.setDefaultOAuthProvider(3);
            CreatorOAuthUtil.getOAuthProvider().init(this.getApplicationContext());
        }

        ZCAppConfiguration.initializeAppConfigurationSettings(this);
        CreatorJAnalyticsUtil.Companion.initZAnalytics(this);

        TypefaceManager.addTextStyleExtractor(ProximaNovaTextStyleExtractor.getInstance());

        loadPreferences();

        // A signed-in OAuth user turns the framework's OAuth mode on and is loaded from stored
        // data. Otherwise OAuth mode is switched off only for a code-signed app that still holds
        // an OAuth auth token, and is left unchanged in every other case.
        if (CreatorOAuthUtil.getOAuthProvider().isUserSignedIn(getApplicationContext())) {
            ZOHOCreator.INSTANCE.setOAuthImplementationEnabled(true);
            CreatorOAuthUtil.getOAuthProvider().setZohoUserFromUserData(getApplicationContext());
        } else {
            if (ZOHOUser.getAuthTokenForOAuth() != null) {
                if (isCodeSignedApp)
                    ZOHOCreator.INSTANCE.setOAuthImplementationEnabled(false);
            }
        }

        ZOHOCreator.INSTANCE.setMobileInterface(new MobileInterfaceImplementation());

        StorageUtil.init(getApplicationContext());

        // Registered from code only on API 24 and later, where the platform no longer delivers
        // CONNECTIVITY_ACTION to receivers declared in the manifest.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            registerReceiver(new NetworkChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }

        defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Runs on the crashing thread. It records the crash, stops the offline service if it is
        // running, clears every notification, then hands the exception to the previous handler or
        // kills the process. If any of that throws, the failure is reported as a non-fatal
        // exception with the original message, and the crash is still passed on or the process
        // killed.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                try {
                    doWorkAfterCrash(ZCreatorApplication.this, ex);
                    try {
                        // Failures while stopping the service are only printed, so the
                        // notification cleanup and the handoff below still run.
                        if (MobileUtil.getOfflineService() != null && MobileUtil.isMyServiceRunning(OfflineService.class, getApplicationContext())) {
                            Intent serviceIntent = new Intent(getApplicationContext(), OfflineService.class);
                            stopService(serviceIntent);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    NotificationManager notificationManager = (NotificationManager) (getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE));
                    notificationManager.cancel(666);
                    notificationManager.cancelAll();
                    ex.printStackTrace();
                    if (defaultExceptionHandler != null) {
                        defaultExceptionHandler.uncaughtException(thread, ex);
                    } else {
                        MobileUtil.addJAnalyticsNonFatalException("Exception not reported", ex);
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                } catch (Throwable t1) {
                    JSONObject exceptionDetails = new JSONObject();
                    try {
                        exceptionDetails.put("Error Message", ex.getMessage());
                    } catch (JSONException e) {
                        Log.e("Uncaught Exception", ex.getMessage());
                    }
                    ZOHOCreator.INSTANCE.addJAnalyticsNonFatalException("Uncaught Exception Handler", t1, exceptionDetails);
                    if (defaultExceptionHandler != null) {
                        defaultExceptionHandler.uncaughtException(thread, ex);
                    } else {
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }
            }
        });

        // Second half of the crash path: records that doWorkAfterCrash parked here because memory
        // ran out are reported now. LOG_MESSAGE is removed only after it has been written to the
        // crash log, so a failed write leaves it for the next launch.
        SharedPreferences logPreference = getSharedPreferences("CrashLogPreferences", Context.MODE_PRIVATE);
        String logMessage = logPreference.getString("LOG_MESSAGE", null);
        if (logMessage != null && !logMessage.isEmpty()) {
            try {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("LOG", logMessage);
                ZOHOCreator.INSTANCE.addJAnalyticsEvent(12004, map);
            } catch (Throwable e) {
                e.printStackTrace();
                ZOHOCreator.INSTANCE.addJAnalyticsNonFatelException("Reporting out of memory", e);
            }
            try {
                ZCAPI.writeCrashLog(logMessage);
                logPreference.edit().remove("LOG_MESSAGE").apply();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // MEMORY_INFO is removed only after its analytics event is sent; a failure leaves it in
        // place for another attempt.
        try {
            String memoryDetails = logPreference.getString("MEMORY_INFO", null);
            if (memoryDetails != null && !memoryDetails.isEmpty()) {
                HashMap<String, String> map = new HashMap<>(1);
                map.put("LOG", memoryDetails);
                ZOHOCreator.INSTANCE.addJAnalyticsEvent(12005, map);
                logPreference.edit().remove("MEMORY_INFO").apply();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // The app lock shows CustomPinActivity with the launcher icon as its logo, and
        // AppLifecycleTracker is registered for activity lifecycle callbacks.
        LockManager<CustomPinActivity> lockManager = LockManager.getInstance();
        lockManager.enableAppLock(this, CustomPinActivity.class);
        lockManager.getAppLock().setLogoId(R.mipmap.ic_launcher);
        registerActivityLifecycleCallbacks(new AppLifecycleTracker());
        // On the first run only, the stored shake-feedback default is decided from the
        // accelerometer feature and saved with commit, so it is on disk at once. Once the key
        // exists, the accelerometer flag is set to true whatever value is stored.
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("SHAKE_FEEDBACK_PREFERENCES", Context.MODE_PRIVATE);
        if (prefs.contains("IS_SHAKE_FEEDBACK_ENABLED")) {
            boolean isShakeFeedbackEnabled = prefs.getBoolean("IS_SHAKE_FEEDBACK_ENABLED", false);
            isAccerlerometerAvailable = true;
        } else {
            if (this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER)) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("IS_SHAKE_FEEDBACK_ENABLED", true);
                editor.commit();
                isAccerlerometerAvailable = true;
            } else {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("IS_SHAKE_FEEDBACK_ENABLED", false);
                editor.commit();
                isAccerlerometerAvailable = false;
            }
        }
    }

    public void setShakeFeedbackEnabled(boolean appShakeFeedbackEnabled) {
    }

    /**
     * MultiDex is installed here, before onCreate, so classes in secondary dex files can be loaded
     * by anything onCreate runs; on platforms with native multidex support the call has no effect.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * The instance id is read from CreatorAppPref first. If it is absent there but present in the
     * Login store, it is copied over through setInsId, so later launches find it in
     * CreatorAppPref. fcmRegistered is read only from Login and defaults to false.
     */
    private void loadPreferences() {
        SharedPreferences myPref = getApplicationContext().getSharedPreferences("Login", Context.MODE_PRIVATE);
        SharedPreferences pref = getApplicationContext().getSharedPreferences("CreatorAppPref", Context.MODE_PRIVATE);
        insId = pref.getString("insId", null);

        if (insId == null) {
            if (myPref.getString("insId", null) != null) {
                setInsId(myPref.getString("insId", null));
            }
        }
        fcmRegistered = myPref.getBoolean("fcmRegistered", false);
    }

    /**
     * Builds the intent a notification tap opens: the detail view list screen with the
     * notification, its rfid content and flags marking it as external. The theme colour falls back
     * to 1 when no notification was resolved. The time-based action makes each intent differ, so
     * PendingIntent matching does not treat two of them as equal.
     */
    public Intent getOnClickIntent(String rfIdContent, ZCNotification notification) {
        Intent intent = new Intent(getApplicationContext(), DetailViewListActivity.class);
        intent.putExtra("ZC_NOTIFICATION", notification);
        intent.putExtra("notification", true);
        intent.putExtra("EXTERNAL_NOTIFICATION", true);
        intent.putExtra("themeColor", (notification != null) ? notification.getThemeColor() : 1);
        intent.putExtra("RFIDCONTENT", rfIdContent);
        intent.setAction("" + System.currentTimeMillis());
        return intent;
    }

    /**
     * Updates the field and writes the flag to the Login store with commit, which blocks until the
     * write finishes.
     */
    public void setFCMRegistered(boolean registered) {
        fcmRegistered = registered;
        SharedPreferences myPref = getApplicationContext().getSharedPreferences("Login", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = myPref.edit();
        edit.putBoolean("fcmRegistered", registered);
        edit.commit();
    }

    /**
     * Returns a new channel object named from the report notifications string, at default
     * importance, on API 26 and later, and null on older versions, where channels do not exist.
     * The caller must still register the channel with NotificationManager.
     */
    public NotificationChannel getNotificationChannel() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String id = "1001";
            String name = getResources().getString(R.string.generalinfo_notification_channel_reportnotifications);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            return new NotificationChannel(id, name, importance);
        } else {
            return null;
        }
    }

    public String getInsId() {
        return insId;
    }

    public boolean isFCMRegistered() {
        return fcmRegistered;
    }

    /**
     * Written to CreatorAppPref rather than Login; loadPreferences checks CreatorAppPref first.
     */
    public void setInsId(String insId) {
        this.insId = insId;
        SharedPreferences myPref = getApplicationContext().getSharedPreferences("CreatorAppPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = myPref.edit();
        edit.putString("insId", this.insId);
        edit.commit();
    }

    /**
     * Does nothing once registered or when no FirebaseApp is initialised. Otherwise, if a token is
     * available, it sends the token and instance id to the app server and stores the result as the
     * registration flag, so a failed registration is retried on the next call.
     */
    public void registerNotification() {
        if (!isFCMRegistered()) {
            if (!FirebaseApp.getApps(this).isEmpty()) {
                FirebaseInstanceId instance = FirebaseInstanceId.getInstance();
                if (FirebaseInstanceId.getInstance().getToken() != null) {
                    setFCMRegistered(MobileUtil.registerWithAppServer(this, instance.getToken(), insId));
                }
            }
        }
    }

    public void cancelAllNotificaiton() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    public boolean isAccerlerometerAvailable() {
        return isAccerlerometerAvailable;
    }
}
