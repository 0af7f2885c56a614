/*
 * Detects the app returning to the foreground by counting started activities other than
 * SplashScreen, and at that moment launches CustomPinActivity if a "PASSCODE" preference is
 * stored. onActivityStarted raises the count and onActivityStopped lowers it, so a count of 1
 * after a start marks the first visible activity. onActivityStopped also records whether the stop
 * was a configuration change, and the next start reads it so a rotation does not ask for the PIN
 * again.
 */
package com.dalbetix.daaaasi

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager

import com.github.orangegangsters.lollipin.lib.managers.AppLockActivity

class AppLifecycleTracker : Application.ActivityLifecycleCallbacks {

    private var count = 0
    private var isConfigChange = false

    override fun onActivityStarted(activity: Activity) {

        if (activity !is SplashScreen) {
            count++
        }
        // For example, coming back from the background moves count from 0 to 1 and is checked,
        // while starting a second activity over a visible one moves it to 2 and is skipped.
        if (count == 1) {
            val passcodeExists = PreferenceManager.getDefaultSharedPreferences(activity.applicationContext).contains("PASSCODE")
            // The PIN screen is skipped when the starting activity is an AppLockActivity of type
            // 4, or when the last stop was a configuration change.
            if (passcodeExists
                    && !(activity is AppLockActivity
                    && activity.type == 4)
                    && !isConfigChange) {
                val intent = Intent()
                intent.setClass(activity, CustomPinActivity::class.java)
                // NEW_TASK allows starting from any activity context, and EXCLUDE_FROM_RECENTS
                // keeps the PIN screen out of the recent-apps list.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                activity.startActivity(intent)
            } else if (activity is AppLockActivity && !isConfigChange) {
                val activityRequestCode = activity.requestCode
                if ((activityRequestCode==14 || activityRequestCode==13) && passcodeExists) {
                    val intent = Intent()
                    intent.setClass(activity, CustomPinActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                    activity.startActivity(intent)
                }
            }
        }

    }

    override fun onActivityStopped(activity: Activity) {
        if (activity !is SplashScreen) {
            count--
        }
        // Kept from this stop and read at the next start.
        isConfigChange = activity.isChangingConfigurations
    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityDestroyed(activity: Activity) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onActivityResumed(activity: Activity) {

    }

    companion object {

    }
}
