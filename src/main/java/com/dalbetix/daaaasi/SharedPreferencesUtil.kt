/*
 * Opens SharedPreferences by name from the application context, giving names in USER_PREF_LIST a
 * per-user file when userZuid is set.
 */
package com.dalbetix.daaaasi

import android.content.Context
import android.content.SharedPreferences

object SharedPreferencesUtil {

    private val context: Context = ZCreatorApplication.delegate
    private val USER_PREF_LIST = arrayListOf( "LoginPreferences", "FileDownloadService", "TranslationPrefs", "Translation")
    private var userZuid: String? = null

    private fun isUserBasedSharedPreference(prefName: String): Boolean {
        return if (userZuid != null) {
            USER_PREF_LIST.contains(prefName)
        }
        else {
            false
        }
    }

    fun getSharedPreferencesObj(sharedPrefName: String): SharedPreferences {
        // For example, "LoginPreferences" with userZuid "42" opens "LoginPreferences__42"; while
        // userZuid is null every name is used unchanged.
        val prefFileName = if (isUserBasedSharedPreference(sharedPrefName)) "${sharedPrefName}__${userZuid}" else sharedPrefName
        return context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE)
    }
}
