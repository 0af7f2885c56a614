/*
 * Holds process-wide static state for the UI layer. It stores helper objects keyed by class, the
 * application context, the current language and a visibility flag that base activities set on
 * resume and clear on pause.
 */
package com.zoho.creator.uibase;

import android.content.Context;
import android.content.pm.PackageManager;

import com.zoho.creator.uibase.interfaces.ModuleHelper;

import java.util.HashMap;

public class ZCBaseDelegate {

    /**
     * Lookup uses the exact class key; a missing key yields null, and getHelper's unchecked cast
     * fails at the caller if a helper was stored under a class it does not implement.
     */
    private static HashMap<Class<?>, Object> moduleHelperHashMap = new HashMap<>();
    private static Context applicationContext;
    public static String currentLanguage;
    private static boolean activityVisible;

    public static void initialize(Context context) {
        // Stores the application context rather than the given one, so an activity passed in is
        // not held.
        applicationContext = context.getApplicationContext();
    }

    public static <T extends ModuleHelper> void setUIModuleHelper(Class<?> cls, Object helper) {
        moduleHelperHashMap.put(cls, helper);
    }

    public static <T extends ModuleHelper> T getHelper(Class<T> cls) {
        return (T) moduleHelperHashMap.get(cls);
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static String getCurrentLanguage() {
        return currentLanguage;
    }


    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }

    /**
     * Returns true if getPackageInfo finds the package and false on NameNotFoundException.
     */
    public static boolean checkDeviceIfPackageNameExists(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException error) {
            return false;
        }
    }
}
