/*
 * Keeps diagnostic logs as text files in the user's private directory and builds them into one
 * report file. Network responses go through getUserAccessedInfoStringToWrite. For a fixed set of
 * endpoints it writes the response straight into a per-category file and returns an empty builder.
 * For any other URL it returns the response with a header, which callers pass to
 * writeUserAccessedInfoInFile to store as one timestamped file. Crash logs, log messages, login
 * errors, login traces and payment logs each go to their own file in the private directory itself.
 * getFilePathOfUserAccessedInformations merges all of these, with offline table counts and
 * directory sizes, into Error_Logs.txt. The user-access, important-URL and log-message writers
 * return early when isCodeSignedApp or disableWritingLogs is set; the crash, OAuth, payment and
 * login-trace writers do not check either flag.
 */
package com.zoho.creator.framework.utils

import com.zoho.creator.framework.model.components.ZCComponentType
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.io.PrintWriter
import java.util.Date
import java.util.HashMap
import java.util.regex.Pattern

/**
 * Holds the identifiers of a single API call, all nullable, so they can be printed into error text
 * or a support block.
 */
class ZCAPI(
    private val apiName: String?,
    private val appLinkName: String?,
    private val appOwner: String?,
    private val componentType: ZCComponentType?,
    private val componentLinkName: String?,
    private val extraInfo: String?
) {

    /**
     * With true, returns only the component link name line, or an empty string when it is null.
     * With false, returns a support block where the API line is always present (a null apiName
     * prints as "null") and every other line is left out when its value is null. For example, with
     * only apiName "list" and appOwner "a" set, the block is the header, "API: list" and "APP
     * OWNER: a". extraInfo gets no trailing newline.
     */
    fun getZCAPIDetails(isForErrorDescription: Boolean): String {
        return if (isForErrorDescription) {
            if (componentLinkName != null) {
                "Component Link Name: $componentLinkName\n"
            } else {
                ""
            }
        } else {
            "-----SUPPORT INFORMATION-----\n" +
                "API: $apiName\n" +
                (if (appLinkName == null) "" else "APP LINK NAME: $appLinkName\n") +
                (if (appOwner == null) "" else "APP OWNER: $appOwner\n") +
                (if (componentType == null) "" else "COMPONENT TYPE: $componentType\n") +
                (if (componentLinkName == null) "" else "COMPONENT LINK NAME: $componentLinkName\n") +
                (if (extraInfo == null) "" else "EXTRA INFORMATION:\n$extraInfo")
        }
    }

    /**
     * The members annotated with JvmStatic can be called from Java as static methods; the others
     * are reached through the companion from Java.
     */
    companion object {

        /**
         * Returns a new builder that starts as a copy of response; the response itself is never
         * changed. When logging is switched off, the copy comes back with no header. URLs on the
         * important list always produce an empty builder. Any other URL gets a header with the
         * URL, time and status code put in front of the response.
         */
        fun getUserAccessedInfoStringToWrite(
            url: String?,
            response: java.lang.StringBuilder,
            responseObtainedTime: String,
            statusCode: Int
        ): StringBuilder {
            // Shadows the parameter so the mobile API prefix can be stripped from it further down.
            var url: String? = url
            var outputUserInfo = StringBuilder()
            outputUserInfo.append(response)
            if (ZOHOCreator.isCodeSignedApp() || ZOHOCreator.buildConfiguration.disableWritingLogs) {
                return outputUserInfo
            }

            // On a match the response is never returned to the caller. Only the user endpoint and
            // the install and register push calls are written to a file. Matches on the two fixed
            // addresses, the sprite image download and the isinstalled check are dropped with
            // nothing written.
            if (url != null &&
                (url.contains(ZCURL.getCreatorServerURL() + "/api/xml/user/") ||
                    url.startsWith("https://creator.example/api/appowner/json/mobile-users-stats/form/Login_Details/record/add/") ||
                    url.startsWith("https://creator.example/api/mobile/xml/mobile-users-stats/view/Announcement_Report/") ||
                    url.startsWith(ZCURL.getCreatorServerURL() + "/pushnotification.do") ||
                    url.startsWith(ZCURL.getCreatorServerURL() + "/DownloadSpriteImage.do") ||
                    (url.startsWith(ZCURL.getCreatorServerURL() + "/mobileapi/v2/platform/") && url.contains("/isinstalled")))
            ) {
                // Each category file is replaced on every write, so only the latest response for
                // that category is kept.
                if (url.contains(ZCURL.getCreatorServerURL() + "/api/xml/user/")) {
                    outputUserInfo.insert(0, "--------------LOG DETAILS---------------\n\n" + url + "\n\n Occurred time " + responseObtainedTime + " \n Status Code:" + statusCode + " \n\n -----OBTAINED RESPONSE----- \n")
                    val userInfo = outputUserInfo.toString()
                    writeImportantURLAccessedInfoInFile(userInfo, "userInfoLog.txt")
                } else if (url.contains(ZCURL.getCreatorServerURL() + "/pushnotification.do") && url.contains("zcaction=install")) {
                    outputUserInfo.insert(0, "--------------LOG DETAILS---------------\n\n" + url + "\n\n Occurred time " + responseObtainedTime + " \n Status Code:" + statusCode + " \n\n -----OBTAINED RESPONSE----- \n")
                    val userInfo = outputUserInfo.toString()
                    writeImportantURLAccessedInfoInFile(userInfo, "notificationInsIDLog.txt")
                } else if (url.contains(ZCURL.getCreatorServerURL() + "/pushnotification.do") && url.contains("zcaction=register")) {
                    outputUserInfo.insert(0, "--------------LOG DETAILS---------------\n\n" + url + "\n\n Occurred time " + responseObtainedTime + " \n Status Code:" + statusCode + " \n\n -----OBTAINED RESPONSE----- \n")
                    val userInfo = outputUserInfo.toString()
                    writeImportantURLAccessedInfoInFile(userInfo, "notificationRegisterLog.txt")
                }
                // The builder is reset after any file write, so the caller receives nothing to
                // write for every matched endpoint.
                outputUserInfo = StringBuilder()
            } else {
                try {
                    // Shortens mobile API URLs for the log. For example, server +
                    // "/mobileapi/v2/apps/list?x=1" becomes "apps/list" and "x=1" on two lines.
                    if (url != null && url.contains(ZCURL.getCreatorServerURL() + "/mobileapi/v2/")) {
                        url = url.replace(ZCURL.getCreatorServerURL() + "/mobileapi/v2/", "")
                        // Pattern.quote is needed because replaceFirst takes a regex, and a bare
                        // "?" would be read as a quantifier.
                        url = url.replaceFirst(Pattern.quote("?").toRegex(), "\n")
                    }
                } catch (e: Exception) {
                    // After a failure here the header is still built with url in whatever state it
                    // had reached.
                    ZOHOCreator.addJAnalyticsNonFatelException("Crash occurred while replacing API url.", e)
                }

                try {
                    // The response may be large. If the insert runs out of memory, the builder is
                    // returned holding only the response, with no header.
                    outputUserInfo.insert(0, "--------------LOG DETAILS---------------\n\n" + url + "\n\n Occurred time " + responseObtainedTime + " \n Status Code:" + statusCode + " \n\n -----OBTAINED RESPONSE----- \n")
                } catch (ex: OutOfMemoryError) {
                    ex.printStackTrace()
                }
            }
            return outputUserInfo
        }

        /**
         * Public entry point for the builder returned by getUserAccessedInfoStringToWrite. An
         * empty builder still produces an empty file.
         */
        fun writeUserAccessedInfoInFile(messageToWrite: StringBuilder) {
            writeUserAccessedInfoInFile(messageToWrite.toString())
        }

        /**
         * Writes one new file per call, named with the current time in milliseconds. The folder is
         * trimmed before the new file is added.
         */
        private fun writeUserAccessedInfoInFile(messageToWrite: String) {
            if (ZOHOCreator.isCodeSignedApp()) {
                return
            }
            if (ZOHOCreator.buildConfiguration.disableWritingLogs) {
                return
            }
            var writer: PrintWriter? = null
            try {
                val folderName = "zcUserAccessedInfo"
                // If creating the folder fails, the FileWriter below throws and the exception
                // branch handles it.
                val dir = File(ZCFileUtil.userPrivateDirectory, folderName)
                if (!dir.exists()) {
                    dir.mkdirs()
                }

                // The trim deletes at most one file per call, so the folder count can only fall
                // one step at a time.
                deleteUserAccessedInfoFilesIfLimitCrossed()
                // The millisecond value in the name is what the trim and the sort parse back to
                // order the files, so the name format must stay prefix, digits, ".txt".
                val fileName = "zcuseraccesslog_" + System.currentTimeMillis() + ".txt"
                val usageLog = File(ZCFileUtil.userPrivateDirectory, "$folderName${File.separator}$fileName")
                writer = PrintWriter(FileWriter(usageLog, false))
                writer.write(messageToWrite)
                writer.close()
            } catch (e: Exception) {
                e.printStackTrace()
            } catch (ex: OutOfMemoryError) {
                // Running out of memory while writing is reported as an analytics event with the
                // place and message, not rethrown.
                val analyticsHashMap = HashMap<String?, String?>(2)
                analyticsHashMap["Error Occurred Place"] = "Writing Error Logs"
                analyticsHashMap["Error Message"] = ex.message ?: ""
                analyticsHashMap["Module"] = "Framework Common - Creator Data"
                ZOHOCreator.addJAnalyticsEvent(12006, analyticsHashMap)
                ex.printStackTrace()
            } finally {
                // The writer may already be closed by the try block; closing it again has no
                // effect.
                try {
                    if (writer != null) {
                        writer.close()
                    }
                } catch (e: Exception) {
                }
            }
        }

        /**
         * Appends to a single file in the private directory itself, not in the access-log folder.
         */
        @JvmStatic
        fun writePaymentHandlingInfoInFile(messageToWrite: String) {
            writeMessageToFile(fileName = "ZC_Payment_Handling_Log.txt", message = messageToWrite)
        }

        /**
         * The variable named dir points at the payment log file itself. If it exists, it is
         * removed.
         */
        @JvmStatic
        fun deletePaymentHandlingInfoFile() {
            try {
                val logFile = "ZC_Payment_Handling_Log.txt"
                val dir = File(ZCFileUtil.userPrivateDirectory, logFile)
                if (dir.exists()) {
                    dir.delete()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Keeps one file per category in the access-log folder, named with the
         * zcimportanturlaccesslog_ prefix and the category. That prefix lets the report place
         * these files first and skip them when tracking the oldest access log.
         */
        private fun writeImportantURLAccessedInfoInFile(messageToWrite: String, fileCategory: String) {
            if (ZOHOCreator.isCodeSignedApp()) {
                return
            }
            if (ZOHOCreator.buildConfiguration.disableWritingLogs) {
                return
            }

            val usageLog: File
            val folderPath = ZCFileUtil.userPrivateDirectory
            var writer: PrintWriter? = null
            try {
                val folderName = "zcUserAccessedInfo"
                val dir = File(folderPath, folderName)
                if (!dir.exists()) {
                    dir.mkdirs()
                }
                val fileName = "zcimportanturlaccesslog_" + fileCategory
                usageLog = File(folderPath, "$folderName${File.separator}$fileName")
                // Both branches end with a file holding only messageToWrite, because FileWriter
                // with append set to false truncates.
                if (usageLog.exists()) {
                    usageLog.delete()
                    val usageLog2 = File(folderPath, "$folderName${File.separator}$fileName")
                    writer = PrintWriter(FileWriter(usageLog2, false))
                } else {
                    writer = PrintWriter(FileWriter(usageLog, false))
                }

                writer.write(messageToWrite)

                writer.close()
            } catch (e: Exception) {
                e.printStackTrace()
            } catch (ex: OutOfMemoryError) {
                val analyticsHashMap = HashMap<String?, String?>(2)
                analyticsHashMap["Error Occurred Place"] = "Writing Error Logs"
                analyticsHashMap["Error Message"] = ex.message ?: ""
                analyticsHashMap["Module"] = "Framework Common - Creator Data"
                ZOHOCreator.addJAnalyticsEvent(12006, analyticsHashMap)
                ex.printStackTrace()
            } finally {
                try {
                    if (writer != null) {
                        writer.close()
                    }
                } catch (e: Exception) {
                }
            }
        }

        /**
         * Runs only when the folder holds 20 or more entries of any kind, counting the report and
         * category files. Among files named zcuseraccesslog_<millis>.txt it deletes only the one
         * with the smallest number. For example, with zcuseraccesslog_100.txt and
         * zcuseraccesslog_200.txt present, the 100 file goes.
         */
        private fun deleteUserAccessedInfoFilesIfLimitCrossed() {
            try {
                val folderPath = ZCFileUtil.userPrivateDirectory
                val folderName = "zcUserAccessedInfo"
                val dir = File(folderPath, folderName)
                if (dir.exists()) {
                    val files = dir.listFiles()
                    // listFiles reads the folder once, so the count and the scan use the same
                    // snapshot.
                    if (files.size >= 20) {
                        var min: Long = -1
                        var minTimeFile: File? = null
                        for (file in files) {
                            if (file.isFile) {
                                val fileName = file.name
                                if (!fileName.startsWith("Error_Logs") && fileName.startsWith("zcuseraccesslog_")) {
                                    val startIndex = "zcuseraccesslog_".length
                                    val endIndex = fileName.indexOf(".txt")
                                    // A name whose middle part is not a number makes toLong throw.
                                    // The outer catch then ends the whole pass with nothing
                                    // deleted.
                                    val fileTimeString = fileName.substring(startIndex, endIndex)
                                    val fileTime = fileTimeString.toLong()
                                    // The value -1 marks that no candidate has been seen yet, so
                                    // the first access log parsed always becomes the current
                                    // minimum.
                                    if (fileTime < min || min == -1L) {
                                        min = fileTime
                                        minTimeFile = file
                                    }
                                }
                            }
                        }
                        if (minTimeFile != null && minTimeFile.exists()) {
                            minTimeFile.delete()
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Removes every regular file in the folder, including the report and category files.
         * Subfolders are left in place.
         */
        @JvmStatic
        fun deleteAllUserAccessedInfoFiles() {
            try {
                val folderPath = ZCFileUtil.userPrivateDirectory
                val folderName = "zcUserAccessedInfo"
                val dir = File(folderPath, folderName)
                if (dir.exists()) {
                    val files = dir.listFiles()
                    for (file in files) {
                        if (file.isFile) {
                            file.delete()
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Builds Error_Logs.txt and returns its absolute path. Returns null if the file is missing
         * after writing or if anything throws outside the per-section catches.
         */
        fun getFilePathOfUserAccessedInformations(): String? {
            var errorFile: File? = null
            val folderPath = ZCFileUtil.userPrivateDirectory
            try {
                val folderName = "zcUserAccessedInfo"
                val folder = File(folderPath, folderName)
                if (!folder.exists()) {
                    folder.mkdirs()
                }
                if (folder.exists()) {
                    // The report sits in the same folder it summarises. Each listing includes it,
                    // but the prefix checks below keep it out of its own contents.
                    errorFile = File(folderPath, "$folderName${File.separator}Error_Logs.txt")
                    // Rewrites the log file, dropping the oldest access log each pass until it is under 5 MB or no access log can be dropped
                    while (true) {
                        val files = folder.listFiles()
                        // Each pass truncates the report and rebuilds it from scratch with the
                        // files left at that point.
                        val writer = PrintWriter(FileWriter(errorFile, false))
                        // Sorts the array in place, so the access logs below are appended oldest
                        // first.
                        sortFilesByCreatedTime(files)
                        var oldestFile: File? = null
                        writer.append("\n\n").append("App Package Name: ").append(ZOHOCreator.applicationPackageName)
                        var min: Long = -1
                        for (file in files) {
                            if (file.isFile) {
                                val fileName = file.name
                                // Category logs go in first, in listing order, and are never
                                // chosen for deletion.
                                if (fileName.startsWith("zcimportanturlaccesslog_")) {
                                    val logInfo = ZOHOCreator.readResponseFromFile(file)
                                    writer.append("\n\n\n").append(logInfo)
                                }
                            }
                        }

                        // Second scan: appends each access log and tracks the one with the
                        // smallest timestamp as the file to drop if the report is too large.
                        for (file in files) {
                            if (file.isFile) {
                                val fileName = file.name
                                if (!fileName.startsWith("Error_Logs") && fileName.startsWith("zcuseraccesslog_")) {
                                    val logInfo = ZOHOCreator.readResponseFromFile(file)
                                    writer.append("\n\n\n").append(logInfo)
                                    val startIndex = "zcuseraccesslog_".length
                                    val endIndex = fileName.indexOf(".txt")
                                    val fileTimeString = fileName.substring(startIndex, endIndex)
                                    val fileTime = fileTimeString.toLong()
                                    if (fileTime < min || min == -1L) {
                                        min = fileTime
                                        oldestFile = file
                                    }
                                }
                            }
                        }

                        writer.append("\n\n\n----------OFFLINE FORM DATA ANALYTICS----------\n")
                        val recordsDBHelper = ZOHOCreator.recordDBHelper
                        if (recordsDBHelper != null) {
                            try {
                                val offlinedFormsList = recordsDBHelper.getOfflinedFormsList()
                                writer.append("\nOffline Forms Count: " + offlinedFormsList.size)
                                writer.append("\n\n\nTable Name    ----------- No Of Entries in Table\n")
                                var tableName = "offline_action"
                                // The offline_action count is always written. A form table is
                                // listed only when its row count is not zero.
                                writer.append("\n$tableName" + " --- " + recordsDBHelper.getRowsCount(tableName))
                                for (i in offlinedFormsList.indices) {
                                    val displayName = offlinedFormsList[i]
                                    // Derives the table name from the form entry. For example,
                                    // "app_split_order" becomes "zc_app_split" with "_split_"
                                    // replaced, giving "zc_app_order".
                                    tableName = "zc_" + displayName.replace("_split_", "_")
                                    val rowsCount = recordsDBHelper.getRowsCount(tableName)
                                    if (rowsCount != 0) {
                                        writer.append("\n" + tableName + " --- " + rowsCount)
                                    }
                                }
                            } catch (e: Exception) {
                                // A failure in any section is written into the report as text, so
                                // one bad section does not stop the rest.
                                writer.append("\nException Occurred in Offline Analytics: " + e.message)
                            }
                        }

                        writer.append("\n\n\n----------APP INTERNAL DIRECTORY ANALYTICS (Size in KB)----------\n")
                        if (folderPath.exists()) {
                            // For the parent of the private directory, isDirTypeCall is false, so
                            // only directory totals are listed. For the private directory itself,
                            // the call below also lists each file.
                            val appPrivateDirectory = folderPath.parentFile
                            try {
                                if (appPrivateDirectory.exists()) {
                                    val outputString = StringBuffer()
                                    calculateSizeOfDirectory(appPrivateDirectory, outputString, false)
                                    writer.append(outputString)
                                }
                            } catch (e: Exception) {
                                writer.append("\nException Occurred in Internal Storage Analysis: " + e.message)
                            }
                            try {
                                val outputString = StringBuffer()
                                calculateSizeOfDirectory(folderPath, outputString, true)
                                writer.append("\n$outputString")
                            } catch (e: Exception) {
                                writer.append("\nException Occurred in Internal Storage Files Dir Analysis: " + e.message)
                            }
                        }

                        writer.append("\n\n\n").append("----------------CRASH LOGS-------------------").append("\n")
                        try {
                            // Each of the following sections reads one fixed file from the private
                            // directory root and writes a placeholder line when that file is
                            // absent.
                            val crashLog = File(folderPath, "ZC_Crash_Log.txt")
                            if (crashLog.exists()) {
                                val crashInfo = ZOHOCreator.readResponseFromFile(crashLog)
                                writer.append(crashInfo)
                            } else {
                                writer.append("No Crash Logs")
                            }
                        } catch (e: Exception) {
                            writer.append("\nException Occurred while writing Crash Logs: ")
                            writer.append(e.message)
                        }

                        writer.append("\n\n\n").append("----------------LOG MESSAGES-------------------").append("\n")
                        try {
                            val logMessageFile = File(folderPath, "ZC_Log_Message.txt")
                            if (logMessageFile.exists()) {
                                val logInfo = ZOHOCreator.readResponseFromFile(logMessageFile)
                                writer.append(logInfo)
                            } else {
                                writer.append("No Log Messages")
                            }
                        } catch (e: Exception) {
                            writer.append("\nException Occurred while writing Log Message: ")
                            writer.append(e.message)
                        }

                        writer.append("\n\n\n").append("----------------LOGIN ERROR MESSAGES-------------------").append("\n")
                        try {
                            val loginInfoFile = File(folderPath, "ZC_Login_Error_Message.txt")
                            if (loginInfoFile.exists()) {
                                val logInfo = ZOHOCreator.readResponseFromFile(loginInfoFile)
                                writer.append(logInfo)
                            } else {
                                writer.append("No Login Error Messages")
                            }
                        } catch (e: Exception) {
                            writer.append("\nException Occurred while writing Login Error Message: ")
                            writer.append(e.message)
                        }

                        writer.append("\n\n\n").append("----------------LOGIN ERROR TRACE-------------------").append("\n")
                        try {
                            val loginInfoFile = File(folderPath, "ZC_Login_Error_Trace.txt")
                            if (loginInfoFile.exists()) {
                                val logInfo = ZOHOCreator.readResponseFromFile(loginInfoFile)
                                writer.append(logInfo)
                            } else {
                                writer.append("No Login Error Trace")
                            }
                        } catch (e: Exception) {
                            writer.append("\nException Occurred while writing Login Error Trace: ")
                            writer.append(e.message)
                        }

                        writer.append("\n\n\n").append("----------------PAYMENT URL LOGS-------------------").append("\n")
                        try {
                            val paymentUrlFile = File(folderPath, "ZC_Payment_Handling_Log.txt")
                            if (paymentUrlFile.exists()) {
                                val paymentUrlInfo = ZOHOCreator.readResponseFromFile(paymentUrlFile)
                                writer.append(paymentUrlInfo)
                            } else {
                                writer.append("No Payment URL Logs")
                            }
                        } catch (e: Exception) {
                            writer.append("\nException Occurred while writing Payment URL Logs: ")
                            writer.append(e.message)
                        }

                        // Closing flushes the writer, so the length check below sees the full
                        // report.
                        writer.close()

                        if (errorFile.exists()) {
                            // Converts with integer division by 1,000,000. For example, 4,999,999
                            // bytes gives 4, so the path is returned; 5,000,000 bytes gives 5, so
                            // one access log is dropped and the report is rebuilt.
                            val mbs = errorFile.length() / (1000 * 1000)
                            if (mbs < 5) {
                                return errorFile.absolutePath
                            } else {
                                // The oversized report is returned when no access log is left or
                                // the oldest one cannot be deleted. If the oldest file no longer
                                // exists, the loop runs again.
                                if (oldestFile == null || (oldestFile.exists() && !oldestFile.delete())) {
                                    return errorFile.absolutePath
                                }
                            }
                        } else {
                            // The report missing right after writing is reported to analytics, and
                            // the loop ends so the method returns null.
                            val analyticsHashMap = HashMap<String?, String?>(2)
                            analyticsHashMap["Error Message"] = "\"Error_Logs\" File Not Found after writing data"
                            analyticsHashMap["Module"] = "Framework Common - Creator Data"
                            ZOHOCreator.addJAnalyticsEvent(12006, analyticsHashMap)
                            break
                        }
                    }
                }
            } catch (e: Exception) {
                // Covers failures outside the per-section catches, such as opening the report
                // writer, and reports them to analytics.
                e.printStackTrace()
                val analyticsHashMap = HashMap<String?, String?>(2)
                analyticsHashMap["Error Occurred Place"] = "Creating \"Error_Logs\" File"
                analyticsHashMap["Error Message"] = e.message ?: ""
                analyticsHashMap["Module"] = "Framework Common - Creator Data"
                ZOHOCreator.addJAnalyticsEvent(12006, analyticsHashMap)
            }
            return null
        }

        /**
         * Puts the access logs in ascending timestamp order while every other entry keeps its
         * position. For example, [zcuseraccesslog_300.txt, Error_Logs.txt,
         * zcuseraccesslog_100.txt] becomes [zcuseraccesslog_100.txt, Error_Logs.txt,
         * zcuseraccesslog_300.txt].
         */
        private fun sortFilesByCreatedTime(files: Array<File>): Array<File> {

            for (index in 0 until files.size - 1) {

                for (nextIndex in index + 1 until files.size) {
                    try {
                        val file1Name = files[index].name
                        val file2Name = files[nextIndex].name

                        // A slot holding a non-access-log file is never compared or swapped, so
                        // the set of slots holding access logs stays the same.
                        if (!file1Name.startsWith("zcuseraccesslog_")) {
                            break
                        }
                        if (file2Name.startsWith("zcuseraccesslog_")) {
                            val startIndex = "zcuseraccesslog_".length

                            val endIndex1 = file1Name.indexOf(".txt")
                            val file1Time = file1Name.substring(startIndex, endIndex1).toLong()

                            val endIndex2 = file2Name.indexOf(".txt")
                            val file2Time = file2Name.substring(startIndex, endIndex2).toLong()

                            // After the inner loop, files[index] holds the smallest access log
                            // from index onward, which is a selection sort over those slots.
                            if (file1Time > file2Time) {
                                val tempFile = files[index]
                                files[index] = files[nextIndex]
                                files[nextIndex] = tempFile
                            }
                        }
                    } catch (e: Exception) {
                        // A name that fails to parse skips only that pair, and the sort goes on.
                        e.printStackTrace()
                    }
                }
            }
            return files
        }

        /**
         * Returns the total size in bytes by recursion. Each directory's line, in whole kilobytes,
         * is appended after the lines of its contents. Files get their own line only when
         * isDirTypeCall is true. For example, a folder with files of 3072 and 2048 bytes returns
         * 5120 and writes "Size:5".
         */
        private fun calculateSizeOfDirectory(directory: File, outputString: StringBuffer, isDirTypeCall: Boolean): Long {
            var size: Long = 0
            if (directory.isDirectory) {
                val allFiles = directory.listFiles()
                for (file in allFiles) {
                    size += this.calculateSizeOfDirectory(file, outputString, isDirTypeCall)
                }
                outputString.append("\n" + directory.absolutePath + ", Size:" + size / 1024)
            } else {
                if (isDirTypeCall) {
                    outputString.append("\n" + directory.absolutePath + ", Size:" + directory.length() / 1024)
                }
                size += directory.length()
            }
            return size
        }

        /**
         * Appends to the crash log, creating it first. If createNewFile returns false, the message
         * is dropped. Only IOException is caught and reported.
         */
        @JvmStatic
        fun writeCrashLog(logMessage: String) {
            try {
                val logFile = "ZC_Crash_Log.txt"
                val crashLog = File(ZCFileUtil.userPrivateDirectory, logFile)
                if (!crashLog.exists()) {
                    val require = crashLog.createNewFile()
                    if (!require) return
                }
                val writer = PrintWriter(FileWriter(crashLog, true))
                writer.write(logMessage)
                writer.close()
            } catch (e: IOException) {
                e.printStackTrace()
                val analyticsHashMap = HashMap<String?, String?>(2)
                analyticsHashMap["Error Occurred Place"] = "Writing Crash Log"
                analyticsHashMap["Error Message"] = e.message ?: ""
                analyticsHashMap["Module"] = "Framework Common - Creator Data"
                ZOHOCreator.addJAnalyticsEvent(12006, analyticsHashMap)
            }
        }

        /**
         * Adds a timestamp and place to the message, then appends it to the shared log message
         * file.
         */
        fun writeLogMessage(occurredPlace: String, message: String) {
            if (ZOHOCreator.isCodeSignedApp()) {
                return
            }
            if (ZOHOCreator.buildConfiguration.disableWritingLogs) {
                return
            }
            val messageToWrite = getMessageWithTimeStamp(occurredPlace, message)
            writeMessageToFile(fileName = "ZC_Log_Message.txt", message = messageToWrite)
        }

        /**
         * Shared append helper for the log message, OAuth and payment files. A null message is
         * written by PrintWriter as "null".
         */
        private fun writeMessageToFile(fileName: String, message: String?) {
            try {
                val crashLog = File(ZCFileUtil.userPrivateDirectory, fileName)
                if (!crashLog.exists()) {
                    val require = crashLog.createNewFile()
                    if (!require) return
                }
                val writer = PrintWriter(FileWriter(crashLog, true))
                writer.write(message)
                writer.close()
            } catch (e: IOException) {
                e.printStackTrace()
                val analyticsHashMap = HashMap<String?, String?>(2)
                analyticsHashMap["Error Occurred Place"] = "Writing Log Message"
                analyticsHashMap["Error Message"] = e.message ?: ""
                analyticsHashMap["Module"] = "Framework Common - Creator Data"
                ZOHOCreator.addJAnalyticsEvent(12006, analyticsHashMap)
            }
        }

        /**
         * Unlike writeLogMessage, this runs whatever the signing and logging flags are.
         */
        @JvmStatic
        fun writeOAuthLogMessage(occurredPlace: String, message: String) {
            val messageToWrite = getMessageWithTimeStamp(occurredPlace, message)
            writeMessageToFile(fileName = "ZC_Login_Error_Message.txt", message = messageToWrite)
        }

        /**
         * Produces "Time: <Date.toString()>", the place and the message separated by tabs, then
         * three newlines so entries stay apart when appended.
         */
        private fun getMessageWithTimeStamp(occurredPlace: String?, message: String?): String {
            val date = Date().toString()
            return "Time: $date\tPlace: $occurredPlace\tMessage: $message\n\n\n"
        }

        /**
         * Deletes the log message, login error, crash and login trace files. The payment log is
         * not touched here and is removed only by deletePaymentHandlingInfoFile.
         */
        fun deleteLogMessageFile() {
            val privateDir = ZCFileUtil.userPrivateDirectory
            var logFile = "ZC_Log_Message.txt"
            var crashLog = File(privateDir, logFile)
            if (crashLog.exists()) {
                crashLog.delete()
            }
            logFile = "ZC_Login_Error_Message.txt"
            crashLog = File(privateDir, logFile)
            if (crashLog.exists()) {
                crashLog.delete()
            }
            logFile = "ZC_Crash_Log.txt"
            crashLog = File(privateDir, logFile)
            if (crashLog.exists()) {
                crashLog.delete()
            }
            logFile = "ZC_Login_Error_Trace.txt"
            crashLog = File(privateDir, logFile)
            if (crashLog.exists()) {
                crashLog.delete()
            }
        }

        /**
         * Opens with append set to false, so the file keeps only the latest sign-in error and its
         * stack trace.
         */
        @JvmStatic
        fun writeLoginErrorTrace(errorString: String, error: Throwable?) {
            try {
                val logFileName = "ZC_Login_Error_Trace.txt"
                val logFile = File(ZCFileUtil.userPrivateDirectory, logFileName)
                if (!logFile.exists()) {
                    val require = logFile.createNewFile()
                    if (!require) return
                }
                val writer = PrintWriter(FileWriter(logFile, false))
                writer.print("OAuth Sign in Error:- $errorString\n\n")
                if (error != null) {
                    // The trace is printed into the same writer, so it follows the error line in
                    // the file.
                    error.printStackTrace(writer)
                }
                writer.close()
            } catch (e: IOException) {
                val analyticsHashMap = HashMap<String?, String?>(2)
                analyticsHashMap["Error Occurred Place"] = "Writing Login Error Log"
                analyticsHashMap["Error Message"] = e.message ?: ""
                analyticsHashMap["Module"] = "Framework Common - Creator Data"
                ZOHOCreator.addJAnalyticsEvent(12006, analyticsHashMap)
            }
        }
    }
}
