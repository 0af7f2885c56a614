/*
 * Keeps the current user's base directory and builds File paths under it for cached user, app and
 * page data. setUserPrivateDirectory must run before any getter, because reading the lateinit
 * userBaseDir earlier throws UninitializedPropertyAccessException. The getters only build paths;
 * they neither create nor check files.
 */
package com.zoho.creator.framework.utils

import java.io.File

/**
 *
 * This class provides the files of the present login user, located in userBaseDir.
 *
 */

object ZCFileUtil {
    private lateinit var userBaseDir: File

    fun setUserPrivateDirectory(file: File)
    {
        userBaseDir = file
    }

    val userPrivateDirectory: File
        get() {
            return userBaseDir
        }

    val userInfoFile: File
        get() {
            return File(userBaseDir, "userInfo.xml")
        }

    val userInfoJSONFile: File
        get() {
        return File(userBaseDir, "userInfo.json")
    }
    val notificationListFile: File
        get() {
            return File(userBaseDir, "notificationList.json")
        }
    val applicationListFile : File
        get() {
            return File(userBaseDir, "allAppsList.json")
        }
    fun getSectionListMetaFile(appOwner: String, appLinkName: String): File {
        // For owner a and app b this gives sections_a_bList.xml.
        return File(userBaseDir, "sections_${appOwner}_${appLinkName}List.xml")
    }

    fun getPageCacheMetaFile(appOwnerName: String, appLinkName: String, componentLinkName: String): File {
        val pageFileName = "${appOwnerName}_${appLinkName}_${componentLinkName}_pagezml.xml"
        // The path nests under a page-cache subdirectory, which this code does not create.
        return File(userBaseDir, "page-cache" + File.separator + pageFileName)
    }

}
