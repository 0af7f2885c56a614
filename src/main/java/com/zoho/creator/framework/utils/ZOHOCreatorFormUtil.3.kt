package com.zoho.creator.framework.utils

import android.location.Location
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.form.FileUploader
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.form.ZCButton
import com.zoho.creator.framework.model.components.form.ZCButtonType
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import java.io.File
import java.io.FileInputStream
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * Process-wide singleton, so the lock, its condition and both flags are shared by every form
 * submitted in the app.
 */
object ZOHOCreatorFormUtil {

    private var lockForFileUploadThread = ReentrantLock()
    private var fileuploadCondition: Condition = lockForFileUploadThread.newCondition()

    private var isBulkSubmissionRunning = false
    private var isSubmitWaiting = false

    @JvmStatic
    @Throws(ZCException::class)
    fun submitBookingsForm(button: ZCButton, isNetworkAvailable: Boolean): ZCActionResult? {
        var errorFile: ZCField?
        val isFeedback: Boolean
        var result: ZCActionResult? = null
        val buttonType = button.buttonType
        val form = button.form
        // Throws if the button has no form. The sync status is set before any offline table is
        // touched.
        ZCOfflineUtil.setDBSyncStatus(form!!)
        if (buttonType != ZCButtonType.RESET) {
            // -1 means no specific record. Only a single-record edit view replaces it.
            var editRecordID: Long? = -1L
            var action = "add"
            // An add view wins over a bulk edit view, which wins over an edit view.
            var formLinkName = if (form.viewForAdd != null) {
                form.viewForAdd!!.componentLinkName
            } else if (form.viewForBulkEdit != null || form.viewForEdit != null) {
                if (form.viewForBulkEdit != null) {
                    action = "update"
                    form.viewForBulkEdit!!.componentLinkName
                } else if (form.viewForEdit != null) {
                    action = "update"
                    editRecordID = form.viewForEditRecordID
                    form.viewForEdit!!.componentLinkName
                } else {
                    action = "update"
                    null
                }
            } else {
                null
            }
            errorFile = null
            // Only the support Feedback form gets the error-log and anonymity handling.
            if (form.appOwner == "appowner1" && form.appLinkName == "support" && form.componentLinkName == "Feedback") {
                val fields = form.fields
                var isAnonymous = false
                var isErrorLogIncluded = false
                errorFile = null
                var messageField: ZCField? = null
                var emailField: ZCField? = null
                // Builds a new list, leaving form.fields untouched. A checked Include_Error_Log
                // field is dropped and only sets the flag. Its recordValue must be non-null.
                val fieldIterator = fields.mapNotNull { field ->
                    when {
                        field.fieldName != "Include_Error_Log" -> field
                        field.recordValue!!.value == "true" -> {
                            isErrorLogIncluded = true
                            null
                        }
                        else -> field
                    }
                }.iterator()

                // Later fields with the same name override earlier ones.
                while (fieldIterator.hasNext()) {

                    val field = fieldIterator.next()
                    if (field.fieldName == "Error_Logs") {
                        errorFile = field
                        continue
                    }
                    if (field.fieldName == "Message") {
                        messageField = field
                        continue
                    }
                    if (field.fieldName == "Send_Anonymous") {
                        isAnonymous = "true" == field.recordValue!!.value
                        continue
                    }
                    if (field.fieldName == "Email") {
                        emailField = field
                    }
                }
                /*Anonymous true,change email field value empty*/
                if (isAnonymous) {
                    // The Feedback form must have an Email field here or this throws.
                    emailField!!.recordValue!!.choiceValue = null
                    /*Anonymous false*/
                } else {

                    /*append error log included or not value*/
                    if (messageField != null && !isErrorLogIncluded) {
                        try {
                            messageField.recordValue!!.value = messageField.recordValue!!.value + "\n\n" + "Is Include Error Logs: " + isErrorLogIncluded
                        } catch (e: Exception) {
                            val eventMap = HashMap<String, String>(2)
                            eventMap.put("Error Occurred Place", "Error in Appending \"is Include Error Logs\" key")
                            eventMap.put("Error Message", e.message?:"")
                            eventMap.put("Module", "Framework Common - Creator Data")
                            ZOHOCreator.addJAnalyticsEvent(12006, eventMap)
                        }
                    }
                    /*check error log included or not*/
                    if (isErrorLogIncluded && errorFile != null) {
                        val filePath = ZCAPI.getFilePathOfUserAccessedInformations()
                        if (filePath != null) {
                            try {
                                // The stream is handed to the record value and uploaded in the
                                // background. The wait further down holds the submit until it
                                // finishes.
                                val logStream = FileInputStream(File(filePath))
                                errorFile.recordValue!!.fileName = "Error_Logs.txt"
                                errorFile.recordValue!!.fileValue = logStream
                                errorFile.recordValue!!.isFileSelected = true
                                ZCForm.initiateBackgroundFileUpload(errorFile.recordValue!!, form, isNetworkAvailable)
                            } catch (e: Exception) {
                                val eventMap = HashMap<String, String>(2)
                                eventMap.put("Error Occurred Place", "Processing \"Error_Logs\" File")
                                eventMap.put("Error Message", e.message?:"")
                                eventMap.put("Module", "Framework Common - Creator Data")
                                ZOHOCreator.addJAnalyticsEvent(12006, eventMap)
                            }
                        } else {
                            // Without a log path the feedback is still submitted, just with no
                            // attachment.
                            val eventMap = HashMap<String, String>(2)
                            eventMap.put("Error Message", "\"Error_Logs\" File Not Found")
                            eventMap.put("Module", "Framework Common - Creator Data")
                            ZOHOCreator.addJAnalyticsEvent(12006, eventMap)
                        }
                    }
                }
                isFeedback = true
            } else {
                isFeedback = false
            }

            form.fields

            /*wait until the running background file uploads are done*/
            if (form.fileUploaderThreadPool.size > 0) {
                lockForFileUploadThread.withLock {
                    try {
                        isSubmitWaiting = true
                        fileuploadCondition.await()
                    } catch (e: InterruptedException) {
                        //ignore
                    }
                }
            }
            /*retry failed bg uploads during submit only when online*/
            if (form.failedFileuploadList.size > 0 && isNetworkAvailable) {
                for (i in form.failedFileuploadList.indices) {
                    val fileField = form.failedFileuploadList[i]
                    if (fileField.isFileSelected) {
                        /*do previously failed file upload*/
                        if (fileField.fileValueId!!.isEmpty() || fileField.field.isAnnotate) {
                            FileUploader.doFileUpload(fileField, form)
                        }
                    }
                }
                form.failedFileuploadList.clear()
            }
            // Built after the upload wait and the retries so the JSON carries the uploaded file
            // ids.
            val jsonString = form.getJsonStringForSubmit(false)
            // Stateless forms are sent through the button's on-click URL instead of an add or
            // update post.
            if (form.isStateLess) {
                val urlPair = ZCURL.buttonOnClickV2Url(form.appLinkName, form.componentLinkName, button.linkName!!, form.appOwner, form.formType, form.getFieldParamValues())

                result = parseResponseDocumentForJSONStringBookings(urlPair, form)
            } else {
                val params = ArrayList<BasicNameValuePair>()
                params.add(BasicNameValuePair("formAccessType", form.formType.toString()))
                if (form.viewForBulkEdit !== null || form.viewForEdit !== null)
                    action = "update"
                // Posts now only when online and either a bulk submission is running, bulk submit
                // is off, or formType is neither 1 nor 2. Otherwise the entry is stored offline
                // even with a network. For example, online with isAllowBulkSubmit true, formType 1
                // and no bulk run still goes to the offline table.
                if (isNetworkAvailable && (isBulkSubmissionRunning || (!form.isAllowBulkSubmit || form.formType != 1 && form.formType != 2))) {
                    params.addAll(getRelatedParamsForBookingsForm(form, form.baseLookupField, true))
                    form.isSubmittingOnline = true
                    var geoLocation: Location? = form.geoLocation
                    if (form.isGeoLocationEnabled && geoLocation != null) {
                        // Sent as "latitude,longitude", e.g. "12.97,77.59".
                        val str = geoLocation.getLatitude().toString() + "," + geoLocation.getLongitude()
                        params.add(BasicNameValuePair("geolocation", str))
                    }

                    result = postJsonString(form.appOwner, form.appLinkName, jsonString, action, params, form, editRecordID, formLinkName)
                    // Removes the stored offline copy only after a successful post. During a bulk
                    // run the rows are looked up under the failed sync status.
                    if (form.isOfflineEntryEdit && result != null && result.status.startsWith("Success")) {
                        var dbSyncStatus = ZCOfflineUtil.getDBSyncStatus()
                        if (isBulkSubmissionRunning) {
                            dbSyncStatus = ZCOfflineUtil.getFailedDBSyncStatus()
                        }
                        ZOHOCreator.recordDBHelper!!.deleteValueFromOfflineSubmissionsTable("zc_" + form.appLinkName + "_" + form.appOwner + "_" + form.componentLinkName, "" + form.offlineEntryToEditRecordId.toString(), dbSyncStatus)
                        ZOHOCreator.recordDBHelper!!.deleteValueFromOfflineSubmissionsTable("offline_action", "" + form.offlineEntryToEditRecordId.toString(), dbSyncStatus)
                        /*remove the stored media files and sub form rows of the submitted offline entry*/
                        for (i in 0 until form.fields.size) {
                            val field = form.fields[i]
                            if (ZCFieldType.isPhotoField(field.type) || ZCFieldType.SIGNATURE == field.type || ZCFieldType.AUDIO == field.type || ZCFieldType.VIDEO == field.type) {
                                val recordValue = field.recordValue
                                var filePath: String? = null
                                if (ZCFieldType.isPhotoField(field.type) || ZCFieldType.SIGNATURE == field.type) {
                                    // Only values holding a local path under /data/ are deleted.
                                    // Any other value is left as is.
                                    if (recordValue!!.value.isNotEmpty() && recordValue.value.startsWith("/data/")) {
                                        filePath = recordValue.value
                                    }
                                } else if (ZCFieldType.AUDIO == field.type || ZCFieldType.VIDEO == field.type) {
                                    if (recordValue!!.filePath!!.isNotEmpty()) {
                                        filePath = recordValue.filePath
                                    }
                                }
                                if (filePath != null && filePath.isNotEmpty()) {
                                    val file = File(filePath)
                                    if (file.exists()) {
                                        file.delete()
                                    }
                                }
                            }
                            if (field.type == ZCFieldType.SUB_FORM) {
                                val updatedSubFormEntries = field.updatedSubFormEntries
                                // Appends the added entries into the field's own updated list, so
                                // that list is changed in place.
                                updatedSubFormEntries.addAll(field.addedSubFormEntries)
                                for (subFormField in field.subForm!!.fields) {
                                    if (ZCFieldType.isPhotoField(subFormField.type) || ZCFieldType.SIGNATURE == subFormField.type || ZCFieldType.AUDIO == subFormField.type || ZCFieldType.VIDEO == subFormField.type) {
                                        for (entry in updatedSubFormEntries) {
                                            for (value in entry.values) {
                                                val valueField = value.field
                                                if (ZCFieldType.isPhotoField(valueField.type) || ZCFieldType.SIGNATURE == valueField.type || ZCFieldType.AUDIO == valueField.type || ZCFieldType.VIDEO == valueField.type) {
                                                    var filePath: String? = null
                                                    if (ZCFieldType.isPhotoField(valueField.type) || ZCFieldType.SIGNATURE == valueField.type) {
                                                        if (value.value.isNotEmpty() && value.value.startsWith("/data/")) {
                                                            filePath = value.value
                                                        }
                                                    } else if (ZCFieldType.AUDIO == valueField.type || ZCFieldType.VIDEO == valueField.type) {
                                                        if (value.filePath!!.isNotEmpty()) {
                                                            filePath = value.filePath
                                                        }
                                                    }
                                                    if (filePath != null && filePath.isNotEmpty()) {
                                                        val file = File(filePath)
                                                        if (file.exists()) {
                                                            file.delete()
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // One media field in the sub form is enough. The loop
                                        // above already walked every value of every entry.
                                        break
                                    }
                                }
                            }
                            if (field.type == ZCFieldType.SUB_FORM) {
                                val subFormValue = field.recordValue!!.value
                                if (subFormValue.isNotEmpty()) {
                                    // Trailing empty ids are dropped: "12,13," gives ["12","13"].
                                    val recordIds = subFormValue.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                    if (recordIds.isNotEmpty()) {
                                        for (recordId in recordIds) {
                                            ZOHOCreator.recordDBHelper!!.deleteValueFromOfflineSubmissionsTable("zc_" + form.appLinkName + "_" + form.appOwner + "_" + form.componentLinkName + "_" + field.subForm!!.componentLinkName, recordId, dbSyncStatus)
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (isFeedback) {
                        /*delete the log files once they are uploaded with the feedback*/
                        if (result!!.status.startsWith("Success") && errorFile != null) {
                            // Logs are deleted only when the attachment got a fileValueId, so an
                            // unsent log is kept.
                            if (errorFile.recordValue!!.fileValueId!!.isNotEmpty()) {
                                ZCAPI.deleteAllUserAccessedInfoFiles()
                                ZCAPI.deleteLogMessageFile()
                            }
                        }
                    }
                } else {
                    // Stores offline only if this form's table is registered under
                    // "app_split_owner_split_form". Otherwise it reports no network.
                    if (ZOHOCreator.recordDBHelper != null && ZOHOCreator.recordDBHelper!!.isRowAvailable("table_names", form.appLinkName + "_split_" + form.appOwner + "_split_" + form.componentLinkName)) {
                        /*store the entry for later submission*/
                        val recordDBHelper = ZOHOCreator.recordDBHelper
                        val viewForAdd = form.viewForAdd
                        val viewForEdit = form.viewForEdit
                        // A new entry is keyed by the current time in milliseconds. An edit reuses
                        // the first edit record's id, and an offline-entry edit reuses its offline
                        // id, which wins.
                        var recordId = System.currentTimeMillis()
                        val viewLinkName: String?
                        if (viewForAdd != null) {
                            viewLinkName = viewForAdd.componentLinkName
                        } else if (viewForEdit != null) {
                            viewLinkName = viewForEdit.componentLinkName
                            if (form.editRecords.size > 0) {
                                recordId = form.editRecords[0].recordId
                            }
                        } else if (form.viewForBulkEdit != null) {
                            viewLinkName = form.viewForBulkEdit!!.componentLinkName
                        } else {
                            viewLinkName = ""
                        }
                        if (form.isOfflineEntryEdit) {
                            recordId = form.offlineEntryToEditRecordId
                        }
                        form.isSubmittingOnline = false
                        // The row goes into the general offline table and the form's own zc_
                        // table, both under the current sync status.
                        recordDBHelper!!.insertValueIntoOfflineTable(form.componentLinkName, recordId, action, jsonString, form.componentName, form.formType, viewLinkName, form.appOwner, form.appLinkName, "" + form.componentID.toString(), form.appLinkName, ZCOfflineUtil.getDBSyncStatus())
                        insertIntoOfflineTable(form, action, recordId, "zc_" + form.appLinkName + "_" + form.appOwner + "_" + form.componentLinkName, ZCOfflineUtil.getDBSyncStatus())
                        result = ZCActionResult()
                    } else {
                        result = ZCActionResult()
                        result.isError = true
                        val string = ZOHOCreator.resourceString.getString("no_network_connection")
                        result.mainErrorMessage = string
                        // Re-enables the button so the user can retry once back online.
                        button.isButtonClickDisabled = false
                    }
                }
            }
            if (result!!.isError) {
                return result
            }
        }
        // A RESET button skips everything and returns null.
        return result
    }
}
