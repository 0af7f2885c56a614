package com.zoho.creator.framework.utils

import android.util.Log
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.user.ZOHOUser
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class JSONParserNew {
    companion object {
        @Throws(ZCException::class)
        fun parseForUserDetailsV2(response: String?): ZOHOUser? {
            var zohoUser: ZOHOUser? = null
            try {
                // A response without "code", or JSON that fails to parse, returns null; only a
                // present code other than 3000 throws.
                val jsonObject = JSONObject(response)
                if (jsonObject.has("code")) {
                    val errorCode = jsonObject.getInt("code")
                    if (errorCode == 3000) {
                        zohoUser = ZOHOUser()
                        val jsonObjectDetails: JSONObject? = jsonObject.optJSONObject("details")
                        // Without "details" the caller still gets a non-null user whose fields are
                        // left at their defaults.
                        if (jsonObjectDetails != null) {
                            zohoUser.displayName = jsonObjectDetails.optString("display_name", "")
                            zohoUser.setFullName(jsonObjectDetails.optString("full_name", ""))
                            zohoUser.gender = jsonObjectDetails.optInt("gender", ZOHOUser.GENDER_UNASSIGNED)
                            zohoUser.zuId = jsonObjectDetails.optString("zuid", "")
                            zohoUser.setUserHaveInstallGalleryAppPermission(jsonObjectDetails.optBoolean("install_app", false))
                            // "email_id" may come as a single string or as an array; both end up
                            // in emailAddresses.
                            val email: Any? = jsonObjectDetails.opt("email_id")
                            if (email is JSONArray) {
                                val emailArray = email
                                val itemCount = emailArray.length()
                                for (itemIndex in 0 until itemCount) {
                                    zohoUser.emailAddresses.add(emailArray.get(itemIndex) as String)
                                }
                            } else if (email is String) {
                                zohoUser.emailAddresses.add(email)
                            }
                            val localeInfo = jsonObjectDetails.optString("locale_info", "")
                            if (localeInfo.length > 0) {
                                // Expects "country|language|timeZone"; missing parts become null,
                                // so "US|en" leaves timeZone null.
                                val localeInfoArray = localeInfo.split("|")
                                zohoUser.country = localeInfoArray.getOrNull(0)
                                zohoUser.language = localeInfoArray.getOrNull(1)
                                zohoUser.timeZone = localeInfoArray.getOrNull(2)
                            }
                        }
                    } else {
                        throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 5, "Error code: " + errorCode)
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return zohoUser
        }

        @Throws(ZCException::class)
        internal fun parseForApplicationListV2(respose: String): List<ZCApplication>? {
            return parseForApplicationListV2(null, respose)
        }

        @Throws(ZCException::class)
        fun parseForApplicationListV2(workspaceName: String?, response: String?): List<ZCApplication>? {
            val locale: Locale = Locale.US
            // Locale.US keeps English month abbreviations parseable whatever the device locale; a
            // date that fails to parse leaves creationDate null rather than failing the app.
            val dateFormatter = SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", locale)
            var applicationsArray: ArrayList<ZCApplication>? = null
            try {
                val jsonObject = JSONObject(response)
                if (jsonObject.has("code")) {
                    val errorCode = jsonObject.getInt("code")
                    // Code 3520 yields an empty list, while a 3000 response without "applications"
                    // yields null, so callers see the two cases differently.
                    if (errorCode == 3520) {
                        return ArrayList()
                    } else if (errorCode == 3000) {
                        val defaultWorkSpace = jsonObject.optString("default_workspace", null)
                        val installAppPerm = jsonObject.optBoolean("install_app", false)
                        val isSuperAdmin = jsonObject.optBoolean("is_super_admin", false)
                        val workspaceInfo = ZOHOUser.WorkspaceInfo()
                        workspaceInfo.isSuperAdmin = isSuperAdmin
                        workspaceInfo.isHaveInstallAppPermission = installAppPerm
                        var currentUser = ZOHOUser.getCurrentUser()
                        if (currentUser != null) {
                            // An explicit workspace name wins; the default workspace is recorded
                            // as default only when the caller passed none.
                            if (workspaceName != null && !workspaceName.isEmpty()) {
                                currentUser.addWorkspaceInfo(workspaceName, workspaceInfo)
                            } else if (defaultWorkSpace != null && !defaultWorkSpace.isEmpty()) {
                                currentUser.addWorkspaceInfo(defaultWorkSpace, workspaceInfo)
                                currentUser.setDefaultWorkSpace(defaultWorkSpace)
                            }
                        }
                        val jsonApplicationArray = jsonObject.optJSONArray("applications")
                        if (jsonApplicationArray != null) {
                            applicationsArray = ArrayList<ZCApplication>()
                            val length = jsonApplicationArray.length()
                            for (itemIndex in 0 until length) {
                                val applicationObject = jsonApplicationArray.getJSONObject(itemIndex)
                                // Shadows the workspaceName parameter, so each application carries
                                // the workspace named in its own entry, which may be null.
                                var workspaceName = applicationObject.optString("workspace_name", null)
                                val linkName = applicationObject.optString("link_name", null)
                                var completeLinkName: String? = null
                                if (linkName != null) {
                                    completeLinkName = linkName
                                    // On the creator platform every link name gets the "-ide"
                                    // suffix; a missing link name stays null.
                                    if (ZOHOCreator.isCreatorPlatform()) {
                                        completeLinkName = completeLinkName + "-ide"
                                    }
                                }
                                val applicationName = applicationObject.optString("application_name", "")
                                val createdBy = applicationObject.optString("created_by", null)
                                val isSharedApp = applicationObject.optBoolean("is_editable", false)
                                val isWSAdmin = applicationObject.optBoolean("is_owner", false)
                                val creationDateStr = applicationObject.optString("creation_date", null)
                                var creationDate: Date? = null
                                if (creationDateStr != null) {
                                    try {
                                        creationDate = dateFormatter.parse(creationDateStr)
                                    } catch (e: ParseException) {
                                        e.printStackTrace()
                                    }
                                }
                                val application = ZCApplication(workspaceName, applicationName, completeLinkName, false, creationDate)
                                application.appSharedGroupName = applicationObject.optString("group_name", null)
                                application.setApplicationID(applicationObject.optLong("application_id", -1))
                                application.appCategory = applicationObject.optInt("category", 1)
                                application.appIconText = applicationObject.optString("app_icon_name")
                                application.themeColor = applicationObject.optInt("app_icon_theme", 1)
                                application.dateFormat = applicationObject.optString("date_format", "")
                                application.timeZone = applicationObject.optString("time_zone", "")
                                // Category 2 apps owned by the user keep creator and workspace;
                                // editable ones the user does not own become category 3. A
                                // category 3 app is never shown its creator, since the check below
                                // looks only at category 1.
                                if (application.appCategory == 2) {
                                    if (isWSAdmin) {
                                        application.createdBy = createdBy
                                        application.setCreatedWorkspaceName(workspaceName)
                                    } else if (isSharedApp) {
                                        application.appCategory = 3
                                    }
                                }
                                if (application.appCategory == 1 && !isWSAdmin) {
                                    application.createdBy = createdBy
                                }
                                val appIconType: String? = applicationObject.optString("app_icon_type", null)
                                if (appIconType != null) {
                                    try {
                                        application.appIconType = Integer.parseInt(appIconType)
                                    } catch (nfExe: NumberFormatException) {
                                        // One non-numeric "app_icon_type" aborts the whole list,
                                        // not just this application.
                                        throw ZCException("Invalid app icon type", 2)
                                    }
                                }
                                val appIconText = application.appIconText
                                // Without icon text, build a letter icon from the application name's initials
                                if (appIconText != null && appIconText.trim().isEmpty() && applicationName.isNotEmpty()) {
                                    application.appIconType = 3
                                    val pieces = applicationName.trim().split(" ")
                                    if (pieces.size == 1) {
                                        // A one-word name uses its first two letters, so
                                        // "Inventory" gives "IN" once uppercased; a one-letter
                                        // name gives that letter alone.
                                        application.appIconText = pieces[0].take(2)
                                    } else if (pieces.size > 1) {
                                        val firstPart = pieces[0]
                                        // Skips empty pieces left by repeated spaces: "Sales
                                        // Tracker" splits to ["Sales", "", "Tracker"], and the
                                        // icon becomes "ST", not "S" plus nothing.
                                        val lastPart = pieces.drop(1).firstOrNull { it.isNotEmpty() } ?: pieces[1]
                                        application.appIconText = when {
                                            firstPart.isNotEmpty() && lastPart.isNotEmpty() -> "${firstPart.substring(0, 1)}${lastPart.substring(0, 1)}"
                                            firstPart.length > 1 -> firstPart.take(2)
                                            lastPart.length > 1 -> lastPart.take(2)
                                            else -> application.appIconText
                                        }
                                    }
                                    application.appIconText = application.appIconText!!.uppercase(Locale.getDefault())
                                }
                                // Theme colours outside 1..9 reset to 1 before
                                // setThemeColorFromResponse sees them.
                                if (1 > application.themeColor || 9 < application.themeColor) {
                                    application.themeColor = 1
                                }
                                application.setThemeColorFromResponse(application.themeColor)
                                applicationsArray.add(application)
                            }
                        }
                    } else {
                        throw ZCException(
                            ZOHOCreator.resourceString.getString("an_error_has_occured"),
                            5,
                            "Error code: " + errorCode
                        )
                    }
                } else {
                    // A response without "code" is an error here, unlike the user-details parser,
                    // which returns null for it.
                    throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 5, "Error code not found")
                }
            } catch (exe: JSONException) {
                exe.printStackTrace()
                Log.e("JSON Parser", exe.message)
                throw ZCException("Error in application list parsing : " + exe.message, 2)
            }
            return applicationsArray
        }
    }
}
