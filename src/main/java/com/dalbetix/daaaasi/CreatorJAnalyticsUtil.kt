/*
 * Companion-only facade over analytics that does no analytics work: status queries return false,
 * the three setters that would change tracking, usage stats or crash reporting throw
 * RuntimeException, and the other methods do nothing. The two public user-instance methods both go
 * through one private helper and differ only in whether a consent dialog is passed and in the
 * onlyIfAlreadySet flag. A caller that passes a consent dialog gets its OnDismiss callback at once
 * and a false result.
 */
package com.dalbetix.daaaasi

import android.app.Activity
import android.app.Application
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.uibase.CommonInterfaceForJAnalyticsUtil.AnalyticsUserConsentDialog
import java.util.HashMap
import org.json.JSONObject

class CreatorJAnalyticsUtil {

    companion object {
        /**
         * Returns false, which lets callers check it before reaching the throwing setters below.
         */
        fun isJAnalyticsExists(): Boolean {
            return false
        }

        @JvmStatic
        fun addEvent(eventId: Int) {
        }

        @JvmStatic
        fun addEvent(eventId: Int, customValues: HashMap<String, String>) {
        }

        fun setUserInstanceOnlyIfAlreadySet(activity: Activity, currentUser: ZOHOUser?) {
            setUserInstance(activity, currentUser, null, true)
        }

        fun setUserInstanceAndShowConsentDialog(activity: Activity, currentUser: ZOHOUser?, analyticsUserConsentDialog: AnalyticsUserConsentDialog?): Boolean {
            return setUserInstance(activity, currentUser, analyticsUserConsentDialog, false)
        }

        // Analytics is not available, so the consent dialog is dismissed right away.
        private fun setUserInstance(activity: Activity, currentUser: ZOHOUser?, analyticsUserConsentDialog: AnalyticsUserConsentDialog?, onlyIfAlreadySet: Boolean): Boolean {
            if (analyticsUserConsentDialog != null) {
                analyticsUserConsentDialog.OnDismiss()
            }
            return false
        }

        fun removeUserInstanceFromAnalytics(currentUser: ZOHOUser?) {
        }

        fun setNonFatalException(throwable: Throwable) {
        }

        fun setNonFatalException(throwable: Throwable, customProps: JSONObject) {
        }

        /**
         * All three per-email settings queries return false for any address.
         */
        fun isTrackingAnonymously(emailAddress: String): Boolean {
            return false
        }

        fun isUsageStatsEnabled(emailAddress: String): Boolean {
            return false
        }

        fun isCrashReportingEnabled(emailAddress: String): Boolean {
            return false
        }

        /**
         * Throws on every call whatever the status; sendUsageStats and enableCrashReporting behave
         * the same way.
         */
        fun trackAnonymously(status: Boolean) {
            throw RuntimeException("Analytics is not supported")
        }

        fun sendUsageStats(application: Application, status: Boolean) {
            throw RuntimeException("Analytics is not supported")
        }

        fun enableCrashReporting(status: Boolean) {
            throw RuntimeException("Analytics is not supported")
        }

        fun initZAnalytics(application: Application) {
        }

        fun showLastSessionCrashedDialog(mActivity: Activity) {
        }
    }
}
