package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.form.FileUploader
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.form.ZCButton
import com.zoho.creator.framework.model.components.form.ZCButtonType
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.network.NetworkUtil
import java.io.File
import java.io.FileInputStream
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock

object ZOHOCreatorFormUtil {
    private var isSubmitWaiting: Boolean = false
    private var isBulkSubmissionRunning:Boolean = false
    private var lockForFileUploadThread: ReentrantLock = ReentrantLock()
    private var fileuploadCondition: Condition = lockForFileUploadThread.newCondition()

    @JvmStatic
    @Throws(ZCException::class)
    fun submitForm(button: ZCButton, allowAlert: Boolean = true) : ZCActionResult? {
        var actionResult : ZCActionResult? = null
        val buttonType = button.getButtonType()
        val form = button.form!!
        // This sets ZCOfflineUtil.dbSyncStatus for this form. Both the offline inserts and the
        // deletes below read that value.
        ZCOfflineUtil.setDBSyncStatus(form)
        if(buttonType != ZCButtonType.RESET) {
            // The action becomes "update" when there is an edit or bulk-edit view and no add view.
            // The add view wins if both are present.
            var action = "add"
            if (form.getViewForAdd() != null) {
                action = "add"
                val viewForAdd = form.getViewForAdd()!!
                viewForAdd.componentLinkName
            } else if (form.getViewForBulkEdit() != null || form.getViewForEdit() != null) {
                action = "update"
                if (form.getViewForBulkEdit() != null) {
                    val viewForBulkEdit = form.getViewForBulkEdit()!!
                    viewForBulkEdit.componentLinkName
                } else if (form.getViewForEdit() != null) {
                    val viewForEdit = form.getViewForEdit()!!
                    viewForEdit.componentLinkName
                }
            }

            var errorLogsFileField: ZCField? = null

            var isErrorLogs = false
            var isAnoumnousMail = false
            // Only the feedback form of the "support" app owned by "sampleowner" gets the
            // error-log, anonymous-mail and message handling below.
            if (form.getAppOwner() == "sampleowner" && form.getAppLinkName() == "support" && form.getComponentLinkName() == "Feedback") {
                val fields = form.fields
                var fieldSize: Int = fields.size
                var message_Feedback_En: ZCField? = null
                var email_Feedback_En: ZCField? = null
                var subject_Feedback_En: ZCField? = null
                for (i in 0 until fieldSize) {
                    val field: ZCField = fields[i]
                    if (field.fieldName == "Include_Error_Log") {
                        val recordValue = field.recordValue
                        // Matching Include_Error_Log skips the name checks below, which is fine
                        // because none of them can match that name.
                        if (recordValue!!.value == "true") {
                            isErrorLogs = true
                            continue
                        }
                    }
                    if (field.fieldName == "Error_Logs") {
                        errorLogsFileField = field
                    } else if (field.fieldName == "Message") {
                        message_Feedback_En = field
                    } else if (field.fieldName == "Send_Anonymous") {
                        val recordValue = field.recordValue
                        isAnoumnousMail =  "true" == recordValue!!.value
                    } else if (field.fieldName == "Email") {
                        email_Feedback_En = field
                    } else if (field.fieldName == "Title") {
                        subject_Feedback_En = field
                    }
                }
                // Here the feedback is sent as a mail and the form itself is not submitted. An
                // empty ZCActionResult is returned even when no mail is sent, which happens when
                // both the title and the message are empty.
                if (ZOHOCreator.isCodeSignedApp() && !ZOHOCreator.isBookingsService()) {
                    // Code signed apps send the feedback as a mail instead of submitting the form
                    if (subject_Feedback_En != null && message_Feedback_En != null) {
                        val subject_Feedback_EnValue = subject_Feedback_En.recordValue!!.value
                        val message_Feedback_EnValue = message_Feedback_En.recordValue!!.value
                        if (subject_Feedback_EnValue.isNotEmpty() || message_Feedback_EnValue.isNotEmpty()) {
                            val feedbackMessage = StringBuilder()
                            feedbackMessage.append("[")
                            // A portal id of 0 means no portal, so the app display name is used.
                            // The subject then reads, for example, "[MyApp - Android] Crash on
                            // save".
                            if (ZOHOCreator.getPortalID() != 0L) {
                                feedbackMessage.append(ZOHOCreator.getPortalAppDisplayName())
                            } else {
                                feedbackMessage.append(ZOHOCreator.getAppDisplayName())
                            }
                            feedbackMessage.append(" - Android] ")
                            feedbackMessage.append(subject_Feedback_EnValue)
                            val urlPair:URLPair = ZCURL.getSendFeedbackMailURL(feedbackMessage.toString(), message_Feedback_EnValue)
                            val apiResponse:String = NetworkUtil.postURL(urlPair.url, urlPair.nvPair)
                            JSONParserKt.parseFeedbackMailAPIResponse(apiResponse)
                        }
                    }
                    return ZCActionResult()
                } else {
                    if (isAnoumnousMail) {
                        // When Send_Anonymous is "true", the form must also have an Email field.
                        // Its value is cleared so that no address goes with the submission.
                        email_Feedback_En!!.recordValue!!.choiceValue = null
                    } else {
                        // The marker is appended only when error logs are not included, so it
                        // always reads false. For example, "Hi" becomes "Hi\n\nIs Include Error
                        // Logs: false".
                        if (message_Feedback_En != null && !isErrorLogs) {
                            try {
                                message_Feedback_En.recordValue!!.value = message_Feedback_En.recordValue!!.value + "\n\n" + "Is Include Error Logs: " + isErrorLogs
                            } catch (exception: Exception) {
                                exception.printStackTrace()
                                val errorMap: MutableMap<String?, String?> = HashMap(2)
                                errorMap["Error Occurred Place"] = "Error in Appending \"is Include Error Logs\" key"
                                errorMap["Error Message"] = exception.message ?: ""
                                errorMap["Module"] = "Framework Common - Creator Data"
                                ZOHOCreator.addJAnalyticsEvent(12006, errorMap)
                            }
                        }
                        // The log file is attached as Error_Logs.txt and handed to the background
                        // upload. That upload is waited for further below.
                        if (isErrorLogs && errorLogsFileField != null) {
                            val errorLogsFilePath: String? = ZCAPI.getFilePathOfUserAccessedInformations()
                            if (errorLogsFilePath != null) {
                                try {
                                    val errorLogsInputStream = FileInputStream(File(errorLogsFilePath))
                                    val errorLogsRecordValue: ZCRecordValue = errorLogsFileField.recordValue!!
                                    errorLogsRecordValue.fileName = "Error_Logs.txt"
                                    errorLogsFileField.recordValue!!.fileValue = errorLogsInputStream
                                    errorLogsFileField.recordValue!!.isFileSelected = true
                                    ZCForm.initiateBackgroundFileUpload(errorLogsFileField.recordValue!!, form, allowAlert)
                                } catch (tracedException: Exception) {
                                    tracedException.printStackTrace()
                                    val errorMap: MutableMap<String?, String?> = HashMap(2)
                                    errorMap["Error Occurred Place"] = "Processing \"Error_Logs\" File"
                                    errorMap["Error Message"] = tracedException.message ?: ""
                                    errorMap["Module"] = "Framework Common - Creator Data"
                                    ZOHOCreator.addJAnalyticsEvent(12006, errorMap)
                                }
                            } else {
                                val errorMap: MutableMap<String?, String?> = HashMap(2)
                                errorMap["Error Message"] = "\"Error_Logs\" File Not Found"
                                errorMap["Module"] = "Framework Common - Creator Data"
                                ZOHOCreator.addJAnalyticsEvent(12006, errorMap)
                            }
                        }
                    }
                }
            }
            form.fields
            // Wait until the running background file uploads are finished
            if (form.fileUploaderThreadPool.size > 0) {
                // Block here until a background upload signals fileuploadCondition. The flag is
                // set while this thread holds the same lock that the signalling side must take. If
                // the thread is interrupted, the wait ends and submission carries on.
                lockForFileUploadThread.lock()
                try {
                    isSubmitWaiting = true
                    try {
                        fileuploadCondition.await()
                    } catch (ie: InterruptedException) {
                    }
                } finally {
                    lockForFileUploadThread.unlock()
                }
            }
            // Failed background uploads are retried here, one at a time, only when alerts are
            // allowed. A file is retried if it is still selected and has no fileValueId, or if its
            // field is annotated. The list is cleared afterwards, so each failure gets one retry
            // per submit.
            if (form.failedFileuploadList.size > 0 && allowAlert) {
                var length = form.failedFileuploadList.size
                for (i in 0 until length) {
                    val failedFileUploadableField = form.failedFileuploadList[i]
                    if (failedFileUploadableField.isFileSelected && (failedFileUploadableField.fileValueId!!.isEmpty() || failedFileUploadableField.field.isAnnotate)) {
                        FileUploader.doFileUpload(failedFileUploadableField, form)
                    }
                }
                form.failedFileuploadList.clear()
            }


            // Built only after the upload wait and retries have finished.
            val xmlString = form.getXMLStringForSubmit(false)
            if(form.isStateLess) {
                // Stateless forms send the field parameter values through the button's click call
                // instead of posting the XML.
                val resultString = ZCURL.buttonOnClick(form.getAppLinkName(), form.getComponentLinkName(), button.getLinkName()!!, form.getAppOwner(), form.fieldParamValues)
                actionResult =  parseResponseDocumentForJSONString(resultString, form)
            } else {
                val nameValuePairList: MutableList<BasicNameValuePair> = ArrayList<BasicNameValuePair>()
                nameValuePairList.add(BasicNameValuePair("appLinkName", form.getAppLinkName()))
                nameValuePairList.add(BasicNameValuePair("zcRefValue", "true"))
                nameValuePairList.add(BasicNameValuePair("formAccessType", form.getFormType().toString() + ""))
                nameValuePairList.add(BasicNameValuePair("errorLog", "true"))
                nameValuePairList.add(BasicNameValuePair("isMobileApi", "true"))
                if (form.getViewForBulkEdit() != null || form.getViewForEdit() != null) {
                    action = "update"
                }

                // Post online when alerts are allowed and any of these holds: a bulk submission is
                // running, bulk submit is off for this form, or the form type is neither 1 nor 2.
                // In every other case the entry is stored offline.
                if (allowAlert && (isBulkSubmissionRunning || !form.isAllowBulkSubmit ||
                        1 != form.getFormType() && 2 != form.getFormType())) {
                    val baseLookupField = form.baseLookupField
                    if (baseLookupField != null) {
                        val baseFormFor = baseLookupField.baseForm
                        nameValuePairList.add(BasicNameValuePair("childAppLinkName", baseFormFor!!.appLinkName))
                    }
                    val fieldLinkValues: List<BasicNameValuePair> = getRelatedParamsForForm(form, baseLookupField)

                    nameValuePairList.addAll(fieldLinkValues)
                    form.isSubmittingOnline = true
                    val geolocation = form.geoLocation
                    if (form.isGeoLocationEnabled && geolocation != null) {
                        nameValuePairList.add(BasicNameValuePair("geolocation", geolocation.latitude.toString() + "," + geolocation.longitude))
                    }
                    actionResult = postXMLString(form.getAppOwner(), form.getAppLinkName(), xmlString, action, nameValuePairList, form)
                    // A successful online edit of an entry saved offline removes that entry's
                    // offline rows and its local media files. While a bulk submission runs, the
                    // rows are matched using the failed-sync status instead of the normal one.
                    if (form.isOfflineEntryEdit && actionResult != null && actionResult.status.startsWith("Success")) {
                        var offlineTableSyncCode = ZCOfflineUtil.dbSyncStatus
                        if (isBulkSubmissionRunning)
                            offlineTableSyncCode =ZCOfflineUtil.failedDBSyncStatus
                        ZOHOCreator.recordDBHelper!!.deleteValueFromOfflineSubmissionsTable("zc_" + form.getAppLinkName() + "_" + form.getAppOwner() + "_" + form.getComponentLinkName(), form.offlineEntryToEditRecordId.toString() + "", offlineTableSyncCode)
                        ZOHOCreator.recordDBHelper!!.deleteValueFromOfflineSubmissionsTable("offline_action", form.offlineEntryToEditRecordId.toString() + "", offlineTableSyncCode)
                        for (i in form.fields.indices) {
                            val field = form.fields[i]
                            if (ZCFieldType.isPhotoField(field.type) || field.type === ZCFieldType.SIGNATURE || field.type === ZCFieldType.AUDIO || field.type === ZCFieldType.VIDEO) {
                                var path: String? = null
                                val recordValue = field.recordValue
                                if (ZCFieldType.isPhotoField(field.type) || field.type === ZCFieldType.SIGNATURE) {
                                    // Photo and signature values count as local files only when
                                    // they are paths starting with "/data/". Audio and video use
                                    // filePath instead.
                                    if (recordValue!!.value.isNotEmpty() && recordValue.value.startsWith("/data/")) {
                                        path = recordValue.value
                                    }
                                } else if (field.type === ZCFieldType.AUDIO || field.type === ZCFieldType.VIDEO) {
                                    if (recordValue!!.filePath!!.length > 0) {
                                        path = recordValue.filePath
                                    }
                                }
                                if (path != null && path.isNotEmpty()) {
                                    val file = File(path)
                                    if (file.exists()) {
                                        file.delete()
                                    }
                                }
                            }
                            if (field.type === ZCFieldType.SUB_FORM) {
                                val updatedEntries = field.updatedSubFormEntries
                                // Added entries are appended to the updated list, so both kinds
                                // are scanned for local media.
                                updatedEntries.addAll(field.addedSubFormEntries)
                                for (j in field.subForm!!.fields.indices) {
                                    val subFormField = field.subForm!!.fields[j]
                                    if (ZCFieldType.isPhotoField(subFormField.type) || subFormField.type === ZCFieldType.SIGNATURE || subFormField.type === ZCFieldType.AUDIO || subFormField.type === ZCFieldType.VIDEO) {
                                        for (k in updatedEntries.indices) {
                                            val value: List<ZCRecordValue> = updatedEntries[k].values
                                            for (l in value.indices) {
                                                val valueRecordValue = value[l]
                                                val valueField = valueRecordValue.field
                                                if (ZCFieldType.isPhotoField(valueField.type) || valueField.type === ZCFieldType.SIGNATURE || valueField.type === ZCFieldType.AUDIO || valueField.type === ZCFieldType.VIDEO) {
                                                    var path: String? = null
                                                    if (ZCFieldType.isPhotoField(valueField.type) || valueField.type === ZCFieldType.SIGNATURE) {
                                                        if (valueRecordValue.value.isNotEmpty() && valueRecordValue.value.startsWith("/data/")) {
                                                            path = valueRecordValue.value
                                                        }
                                                    } else if (valueField.type === ZCFieldType.AUDIO || valueField.type === ZCFieldType.VIDEO) {
                                                        if (valueRecordValue.filePath!!.length > 0) {
                                                            path = valueRecordValue.filePath
                                                        }
                                                    }
                                                    if (path != null && path.isNotEmpty()) {
                                                        val file = File(path)
                                                        if (file.exists()) {
                                                            file.delete()
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // One media column is enough to trigger a scan of every
                                        // media value in every entry, so the other subform fields
                                        // are not checked.
                                        break
                                    }
                                }
                            }
                            if (field.type === ZCFieldType.SUB_FORM) {
                                val value = field.recordValue!!.value
                                if (value.isNotEmpty()) {
                                    // The subform value holds comma-separated record ids, and
                                    // trailing empty items are dropped. For example, "11,12,"
                                    // gives ["11", "12"], which means two subform rows are
                                    // deleted.
                                    val recordIDArray = value.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                    if (recordIDArray.isNotEmpty()) {
                                        for (m in recordIDArray.indices) {
                                            ZOHOCreator.recordDBHelper!!.deleteValueFromOfflineSubmissionsTable("zc_" + form.getAppLinkName() + "_" + form.getAppOwner() + "_" + form.getComponentLinkName() + "_" + field.subForm!!.componentLinkName, recordIDArray[m], offlineTableSyncCode)
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The local log files are deleted only after the submit succeeded and the
                    // Error_Logs file has a fileValueId, meaning it was uploaded.
                    if (errorLogsFileField != null && actionResult.status.startsWith("Success") && errorLogsFileField.recordValue!!.fileValueId!!.isNotEmpty()) {
                        ZCAPI.deleteAllUserAccessedInfoFiles()
                        ZCAPI.deleteLogMessageFile()
                    }
                } else {
                    // Store the submission offline when the form's offline table exists
                    if (ZOHOCreator.recordDBHelper != null && ZOHOCreator.recordDBHelper!!.isRowAvailable("table_names", form.getAppLinkName() + "_split_" + form.getAppOwner() + "_split_" + form.getComponentLinkName())) {
                        val viewForAdd = form.getViewForAdd()
                        val viewForEdit = form.getViewForEdit()
                        var tempFormLinkNameForBulkEdit = ""
                        // A new offline add uses the current time in milliseconds as its id. An
                        // edit uses the id of the first edit record, and editing an existing
                        // offline entry keeps that entry's id.
                        var recordId = System.currentTimeMillis()
                        if (viewForAdd != null) {
                            tempFormLinkNameForBulkEdit = viewForAdd.componentLinkName
                        } else if (viewForEdit != null) {
                            tempFormLinkNameForBulkEdit = viewForEdit.componentLinkName
                            if (form.editRecords.size > 0) {
                                val record = form.editRecords[0]
                                recordId = record.recordId
                            }
                        } else if (form.getViewForBulkEdit() != null) {
                            val viewForBulkEdit = form.getViewForBulkEdit()!!
                            tempFormLinkNameForBulkEdit = viewForBulkEdit.componentLinkName
                        }

                        if (form.isOfflineEntryEdit) {
                            recordId = form.offlineEntryToEditRecordId
                        }
                        form.isSubmittingOnline = false
                        ZOHOCreator.recordDBHelper!!.insertValueIntoOfflineTable(
                            form.getComponentLinkName(), recordId, action,
                            xmlString, form.getComponentName(),
                            form.getFormType(),
                            tempFormLinkNameForBulkEdit, form.getAppOwner(),
                            form.getAppLinkName(), "" + form.getComponentID(),
                            form.getAppLinkName(), ZCOfflineUtil.dbSyncStatus)
                        // The entry is written twice: once to the shared offline queue, and once
                        // to the form's own "zc_<app>_<owner>_<component>" table.
                        insertIntoOfflineTable(form, action, recordId,
                            "zc_" + form.getAppLinkName() + "_" + form.getAppOwner() + "_" + form.getComponentLinkName(),
                            ZCOfflineUtil.dbSyncStatus)
                        actionResult = ZCActionResult()
                    } else {
                        actionResult = ZCActionResult()
                        actionResult.isError = true
                        actionResult.setMainErrorMessage(ZOHOCreator.getResourceString().getString("no_network_connection"))
                        // The button is re-enabled so the user can try again after the error.
                        button.setButtonClickDisabled(false)
                    }
                }

            }
            if (actionResult!!.isError){
                return actionResult
            }
        } else {
            // A RESET button submits nothing, and the caller gets null back.
            actionResult = null
        }
        return actionResult
    }



}
