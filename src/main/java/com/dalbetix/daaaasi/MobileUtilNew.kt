/*
 * Account-related helpers. They send a one-time analytics event for users on one specific server
 * domain, wipe the previous user's local files, shortcuts, caches and translation settings, and
 * reset the stored automation login settings.
 */
package com.dalbetix.daaaasi

import android.content.Context
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.ZCAPI
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.uibase.ZCBaseUtil

internal object MobileUtilNew {

    fun notifyChineseUserLoginInCreator(context: Context, user: ZOHOUser?) {
        if (user != null && ZOHOCreator.getCreatorServerDomain().equals("creator.zoho.com.cn", ignoreCase = true)) {
            val sharedPref = context.getSharedPreferences("Login", Context.MODE_PRIVATE)
            // A flag in the Login preferences makes the event fire once; later logins see the flag
            // set and skip it.
            if (!sharedPref.getBoolean("IS_CHINEASE_SERVER_USER_NOTIFIED_TO_JANALYTICS", false)) {
                ZOHOCreator.addJAnalyticsEvent(11001)
                val editor = sharedPref.edit()
                editor.putBoolean("IS_CHINEASE_SERVER_USER_NOTIFIED_TO_JANALYTICS", true)
                editor.apply()
            }
        }
    }

    /**
     * Clears per-user data in sequence: stored files, access info, shortcuts, accessed components,
     * form media cache, then every translation preference.
     */
    fun removeOldUserData(context: Context) {
        MobileUtil.deleteStoredFiles(context)
        ZCAPI.deleteAllUserAccessedInfoFiles()
        AppShortcutsUtil.removeAllShortcuts(context)
        MobileUtil.deleteAccessedComponents(context)
        ZCBaseUtil.deleteFormMediaInternalCache(context)
        val translationPref = context.getSharedPreferences("Translation", Context.MODE_PRIVATE)
        translationPref.edit().clear().apply()
        // Resets the delegate's ins id to null as the final step of the wipe.
        ZCreatorApplication.delegate.setInsId(null)
    }

    fun clearAutomationPreference(context: Context) {
        val loginSharedPreferences = context.getSharedPreferences("Login", Context.MODE_PRIVATE)
        val editor = loginSharedPreferences.edit()
        // Removes only the three automation keys, keeping other Login preferences such as the
        // analytics flag, then sets the default OAuth provider.
        editor.remove("Automation_URL")
        editor.remove("Automation_UserName")
        editor.remove("Is_Automation")
        editor.apply()
        CreatorOAuthUtil.setDefaultOAuthProvider(1)
    }

}
