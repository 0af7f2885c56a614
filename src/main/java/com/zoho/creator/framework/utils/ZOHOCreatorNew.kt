/*
 * Loads the signed-in user and form metadata from the server and falls back to cached JSON files
 * under filesDir when the network is unavailable, then parses them into a user or a ZCForm with
 * rules and on-load actions run. Forms come from four getters: add from a component, add from a
 * report, edit of a record, and add from a lookup field. Bulk edit forms are loaded with no cache.
 * submitFormV2 sends a form online through postJsonStringV2, or queues it locally through
 * insertIntoOfflineTable and the recursive getValuesToInsertIntoOfflineTable.
 * getRelatedParamsForFormV2 builds the lookup-chain parameters shared by on-load, lookup-add and
 * online submit calls, and the report actions delete, duplicate or run custom actions on lists of
 * record IDs.
 */
package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.form.FileUploader
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.form.ZCButton
import com.zoho.creator.framework.model.components.form.ZCButtonType
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.model.components.report.ZCReport
import com.zoho.creator.framework.network.NetworkUtil
import com.zoho.creator.framework.user.ZOHOUser

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException

import javax.crypto.NoSuchPaddingException

import org.json.JSONException
import org.json.JSONObject

/**
 * Holds only a companion object, so every entry point is called on the class itself, and no
 * per-instance state exists; shared state lives in the global current form and current view that
 * several methods read and set.
 */
class ZOHOCreatorNew {
    companion object {

        /**
         * Returns the parsed user. The network is tried only on a refresh or when no cached user
         * file exists. An offline failure is tolerated only when a cache file is there to read. A
         * null or empty network reply falls back to the file, and only a network reply is written
         * back, so reading from the cache never rewrites it. When both sources give nothing, or
         * the parser returns null, a ZCException with code 2 is thrown.
         */
        @Throws(ZCException::class)
        fun getZOHOUserObject(isRefreshCall: Boolean): ZOHOUser? {
            val userInfoJSONFile = ZCFileUtil.userInfoJSONFile
            val userDetailsURLV2 = ZCURLNew.getUserDetailsURLV2()
            var fetchedDetails: String? = null
            // Without a refresh and with an existing cache file, no request is made at all and
            // fetchedDetails stays null, which forces the file read below.
            if (isRefreshCall || !userInfoJSONFile.exists()) {
                try {
                    fetchedDetails = NetworkUtil.postURLUsingGETMethod(userDetailsURLV2,"User Details API")
                } catch (e: ZCException) {
                    // Any error other than "network unavailable while a cache exists" is passed on
                    // to the caller unchanged.
                    if (!(e.isNetworkUnAvailableException && userInfoJSONFile.exists())) {
                        throw e
                    }
                }
            }
            val isOfflineLoaded: Boolean
            // An empty body is treated like a missing one, so a blank server reply is also
            // replaced by the cached copy.
            if (fetchedDetails == null || fetchedDetails.isEmpty()) {
                fetchedDetails = ZOHOCreator.readResponseFromFile(userInfoJSONFile)
                isOfflineLoaded = true
            } else {
                isOfflineLoaded = false
            }
            // Reached when neither the server nor the cache produced text, for example on a first
            // launch with an empty reply.
            if (fetchedDetails == null || fetchedDetails.isEmpty()) {
                val errorMessage = ZOHOCreator.resourceString.getString("an_error_has_occured")
                val exception = ZCException(errorMessage, 2, "User details response is empty")
                throw exception
            }
            val userObject = JSONParserNew.parseForUserDetailsV2(fetchedDetails)
            if (userObject == null) {
                val errorMessage = ZOHOCreator.resourceString.getString("an_error_has_occured")
                val exception = ZCException(errorMessage, 2, "")
                exception.setApiDetails("Fetch ZOHO User", userDetailsURLV2.zcApi)
                throw exception
            }
            // The old file is deleted before writing so the cache holds exactly the latest server
            // reply.
            if (!isOfflineLoaded) {
                if (userInfoJSONFile.exists()) {
                    userInfoJSONFile.delete()
                }
                ZOHOCreator.writeResponseToFile(fetchedDetails, userInfoJSONFile)
            }
            return userObject
        }

        /**
         * Loads the add form of a component, with access type 1. The body is synchronized on the
         * companion object, so two threads loading forms at once run one after the other and do
         * not both write the meta cache or the shared current form together. The method returns a
         * parsed form or throws. It never returns null, despite the nullable type.
         */
        @Throws(ZCException::class)
        fun getSelectedFormV2(component: ZCComponent, isRefreshCall: Boolean): ZCForm? {
            synchronized(this)
            {
                val forceRefresh = isRefreshCall
                // Taken before the network call, so the fetch time later stored for offline use
                // marks when loading began.
                val componentFetchedTime = System.currentTimeMillis()
                var form: ZCForm?
                val formLinkName = component.componentLinkName
                val formOwner = component.appOwner
                val formAccessType = 1
                var fetchedDetails: String? = null

                val appLinkName = component.appLinkName

                // The second argument is the negation of isZMLInlineComponent, so inline
                // components get their query string parsed differently.
                val nvPairs = ZOHOCreator.getQueryStringParams(component.queryString, !component.isZMLInlineComponent)
                val urlData = ZCURLNew.formMetaURL( appLinkName, formLinkName,formOwner, formAccessType, nvPairs)
                // The cache path is filesDir/<app>_<owner>_<form>_meta.json. For example, app
                // "crm", owner "owner1" and form "Lead" give filesDir/crm_owner1_Lead_meta.json.
                // getFormV2 and the edit loader build the same name, so they read and write the
                // same file.
                val componentOfflineFileName = ZOHOCreator.filesDir.toString() + "/" + appLinkName + "_" + formOwner + "_" + formLinkName + "_meta.json"
                val file = File(componentOfflineFileName)
                // The server is asked when the caller forces a refresh, when no cache file exists,
                // or when the component is not kept for offline use. Otherwise the cached meta is
                // used without a request.
                var fetchOnlineMeta = forceRefresh
                fetchOnlineMeta = fetchOnlineMeta || !file.exists() || !component.shouldStoredInOffline
                if (fetchOnlineMeta) {
                    try {
                        fetchedDetails = NetworkUtil.postURLUsingGETMethod(urlData,"FormMetaV2Api")
                    } catch (e: ZCException) {
                        // A failure is swallowed only if the cache can really stand in: the
                        // network is unavailable, the file exists and the component is stored
                        // offline. Every other error is thrown to the caller.
                        if (e.isNetworkUnAvailableException && file.exists() && component.shouldStoredInOffline) {

                        } else {
                            throw e
                        }
                    }
                }
                val isOfflineLoaded: Boolean


                // Here only null counts as "not fetched": an empty server body is parsed as it is
                // rather than replaced by the cache.
                if (fetchedDetails == null) {
                    isOfflineLoaded = true
                    fetchedDetails = ZOHOCreator.readResponseFromFile(file)
                } else
                {
                    isOfflineLoaded = false
                }
                val queryString=component.queryString

                // The query string and the forceRefresh flag are forwarded so the parser can apply
                // the component's parameters and know whether this is a fresh load.
                form = JSONParserNew.parseForFormV2(fetchedDetails, appLinkName, formOwner,queryString,false, forceRefresh)

                if (form != null) {
                    // The cache is refreshed only from a network reply and only when a cache file
                    // already exists; this method never creates the file.
                    if (!isOfflineLoaded) {
                        if (file.exists())
                        {
                            // Carries a "haseditonload" key found in the old cached response into
                            // the new one before overwriting, so that flag survives the refresh.
                            // Any JSON error skips the rewrite and leaves the old file in place.
                            try {
                                val fetchedDetailsJSON = JSONObject(fetchedDetails)
                                val offlineFileContentString = ZOHOCreator.readResponseFromFile(file)
                                val fileContentJSON = JSONObject(offlineFileContentString)
                                if (fileContentJSON.has("response")) {
                                    val offlineFileString = fileContentJSON.getString("response")
                                    val offlineFileResponseJSON = JSONObject(offlineFileString)
                                    if (offlineFileResponseJSON.has("haseditonload")) {
                                        val fetchedDetailsString = fetchedDetailsJSON.getString("response")
                                        val fetchedDetailsData = JSONObject(fetchedDetailsString)
                                        fetchedDetailsData.put("haseditonload", true)
                                        // The "response" member may be a JSON string or a nested
                                        // object. It is written back in the same form it arrived
                                        // in, so later readers see the same shape.
                                        fetchedDetailsJSON.put("response", if (fetchedDetailsJSON.get("response") is String) fetchedDetailsData.toString() else fetchedDetailsData)
                                    }
                                }
                                ZOHOCreator.writeResponseToFile(fetchedDetailsJSON.toString(), file)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }

                        }
                    }
                    // Rejects a form in which two fields share a field name. Every ordered pair
                    // with i != j is compared, so fields named A, B, A fail at i=0, j=2 and throw
                    // code 2, with the form URL in the detail message.
                    val fieldList = form.fields
                    if (fieldList != null) {
                        val fieldSize = fieldList.size
                        var i = 0
                        while (i < fieldSize) {
                            var j = 0
                            val len = fieldList.size
                            while (j < len) {
                                if (i != j) {
                                    if (fieldList[i].fieldName == fieldList[j].fieldName) {
                                        val errMsg = ZOHOCreator.resourceString.getString("an_error_has_occured")
                                        val detMsg = "Field linkName duplication in " + ZOHOCreator.getURLStringForException(urlData!!.url, urlData.nvPair)
                                        val zce = ZCException(errMsg, 2, detMsg)
                                        zce.setApiDetails("Fetch form", urlData.zcApi)
                                        throw zce
                                    }
                                }
                                ++j
                            }
                            ++i
                        }
                    }
                    // The type and the shared current form are set before rules and on-load run,
                    // so those steps see this form as current.
                    form.formType = 1
                    ZOHOCreator.currentForm = form
                    // Rules are run first, then the server on-load event is called only when the
                    // form declares one, with intended action 1.
                    ZOHOCreatorFormUtil.checkAndExecuteRules(form)
                    if (form.hasOnLoad()) {
                        callFormOnAddOnLoadV2(form, 1)
                    }
                    // Only on a forced refresh is the component's offline record updated. It
                    // receives the text that was parsed (the server reply, or the cached file if
                    // the network fell back) and the start time taken above.
                    if (forceRefresh) {
                        val application = ZOHOCreator.currentApplication
                        val remoteResponse = fetchedDetails
                        ZCOfflineUtil.updateComponentStoredInformationForOffline(application, component, true, remoteResponse, form, componentFetchedTime, true, null)
                    }
                } else {
                    // The parser returned null, so the request URL is added to the detail text for
                    // diagnosis and a code 2 error is thrown.
                    val errMsg = ZOHOCreator.resourceString.getString("an_error_has_occured")
                    var detMsg = ZOHOCreator.resourceString.getString("unable_to_get")
                    detMsg += ZOHOCreator.getURLStringForException(urlData!!.url, urlData.nvPair)
                    val zce = ZCException(errMsg, 2, detMsg)
                    zce.setApiDetails("Fetch form", urlData.zcApi)
                    throw zce
                }
                return form
            }
        }


        /**
         * Loads the base form of a report for adding a record, through getFormV2 with access type
         * 2. When a start date is given, the report's start and end date fields must be set,
         * because they are dereferenced with !!. The end value may still be null. The report's
         * query parameters and its view link name are added, and then rules and the access type 2
         * on-load are run.
         */
        @Throws(ZCException::class)
        fun getFormForAddRecordV2(currentView: ZCReport, startDateValue: String?, endDateValue: String?, isRefreshCall: Boolean): ZCForm? {
            val formLinkName=currentView.baseFormLinkName
            val nvPairs = ArrayList<BasicNameValuePair>()

            if (startDateValue != null) {
                nvPairs.add(BasicNameValuePair(currentView.startDateField!!.fieldName, startDateValue))
                nvPairs.add(BasicNameValuePair(currentView.endDateField!!.fieldName, endDateValue))
            }
            nvPairs.addAll(ZOHOCreator.getQueryStringParams(currentView.queryString, !currentView.isZMLInlineComponent))

            val viewLinkName=currentView.componentLinkName

            nvPairs.add(BasicNameValuePair("viewLinkName", viewLinkName))
            // getFormV2 always tries the network first. isRefreshCall only reaches the parser and
            // the cache-write rule there.
            val form = getFormV2(currentView.appLinkName, formLinkName, currentView.appOwner, 2, nvPairs, isRefreshCall, currentView.queryString)

            ZOHOCreator.currentForm = form
            form.viewForAdd = ZOHOCreator.currentView
            ZOHOCreatorFormUtil.checkAndExecuteRules(form)
            if (form.hasOnLoad()) {
                callFormOnAddOnLoadV2(form, 2)
            }
            return form
        }

        /**
         * Loads the report's base form for editing one record, with form type 3. The form is
         * filled from the local record table unless refreshing, then the record is attached and
         * the edit on-load is run with the record id. It throws when the form cannot be parsed and
         * never returns null.
         */
        @Throws(ZCException::class)
        fun getFormForEditRecordV2(currentView: ZCReport, record: ZCRecord, isRefreshCall: Boolean): ZCForm? {
            val appLinkName = currentView.appLinkName
            val appOwner = currentView.appOwner
            val viewLinkName = currentView.componentLinkName
            val formLinkName = currentView.baseFormLinkName
            val recLinkId = record.recordId
            var nvPairs = ZOHOCreator.getQueryStringParams(currentView.queryString, !currentView.isZMLInlineComponent)

            // Removes "recLinkID" and "viewLinkName" from the query parameters, because the edit
            // URL receives them separately. The index steps back after each removal so the element
            // that slides into the slot is still checked. For example, [a, recLinkID,
            // viewLinkName, b] loses both names and keeps [a, b].
            if (nvPairs != null) {
                var i = 0
                while (i < nvPairs.size) {
                    val param = nvPairs[i]
                    if (param.name == "recLinkID" || param.name == "viewLinkName") {
                        nvPairs!!.removeAt(i)
                        --i
                    }
                    ++i
                }
            }
            // This is the same meta cache file used by the add form loaders for the base form.
            // This method only reads it and never writes it.
            val offlineFile = ZOHOCreator.filesDir.toString() + "/" + appLinkName + "_" + appOwner + "_" + currentView.baseFormLinkName + "_meta.json"

            val file = File(offlineFile)
            val editFormURLData = ZCURLNew.editFormMetaURL( appOwner, appLinkName, viewLinkName, formLinkName, recLinkId, nvPairs)

            // The server is asked on a refresh, or when there is no cached meta to fall back on.
            var forceRefresh = isRefreshCall
            forceRefresh = forceRefresh || !file.exists()

            var fetchedDetails: String? = null

            if (forceRefresh) {
                try {
                    fetchedDetails = NetworkUtil.postURLUsingGETMethod(editFormURLData,"EditFormMetaV2Api")
                } catch (e: ZCException) {
                    // Network loss is tolerated only when the cached meta can be read instead.
                    // Every other error is thrown.
                    if (e.isNetworkUnAvailableException && file.exists()) {

                    } else {
                        throw e
                    }
                }
            }

            if (fetchedDetails == null) {
                fetchedDetails = ZOHOCreator.readResponseFromFile(file)
            }
            // The true flag and the null query string mark this parse as an edit form, unlike the
            // add loaders.
            val form = JSONParserNew.parseForFormV2(fetchedDetails, appLinkName, appOwner,null,true, isRefreshCall)

            // When not refreshing, the field values come from the locally stored report row. The
            // table name is zc_<app>_<owner>_<report> and the row is keyed by the record id as a
            // string. Only fields whose names appear in that row get a new record value, and the
            // rest keep what the parser set.
            if (!isRefreshCall) {
                val recordDBHelper = ZOHOCreator.recordDBHelper
                if (recordDBHelper != null && form != null) {
                    val zcrowObj = recordDBHelper.readValueFromTableWithRecId("zc_" + currentView.appLinkName + "_" + currentView.appOwner + "_" + currentView.componentLinkName, record.recordId.toString() + "" )
                    val fields = form!!.fields
                    val fieldSize = fields.size
                    for (i in 0 until fieldSize) {
                        val field = fields[i]
                        val fieldName = field.fieldName
                        if (zcrowObj.containsKey(fieldName)) {
                            val `val` = zcrowObj[fieldName]
                            field.recordValue = ZCRecordValue(field, `val`)
                        }
                    }
                }
            }

            if (form == null) {
                val errMsg = ZOHOCreator.resourceString.getString("an_error_has_occured")
                var detMsg = ZOHOCreator.resourceString.getString("unable_to_get")
                detMsg += ZOHOCreator.getURLStringForException(editFormURLData!!.url, editFormURLData.nvPair)
                val zce = ZCException(errMsg, 2, detMsg)
                zce.setApiDetails("Fetch form for edit record", editFormURLData.zcApi)
                throw zce
            }

            // The type, the edit view and the record id are set before addEditRecord and the
            // rules, so those steps work against an edit form bound to this record.
            form.formType = 3
            ZOHOCreator.currentForm = form

            form.viewForEdit= currentView
            form.viewForEditRecordID=(recLinkId)

            form.addEditRecord(record)

            ZOHOCreatorFormUtil.checkAndExecuteRules(form)

            if (form.hasOnLoad()) {
                ZOHOCreatorFormUtil.callFormEditOnAddOnLoad(form, recLinkId, 3)
            }
            return form
        }

        /**
         * Loads the form that a lookup field refers to, so that a new lookup target can be added
         * there. The field's referenced form and base form must both be set, because both are
         * dereferenced with !!. Parameters describing the lookup chain are sent, access type 5 is
         * used with forceRefresh true, and the result is stored on the field as its lookupForm
         * before rules and on-load run.
         */
        @Throws(ZCException::class)
        fun getFormForAddToLookupV2(lookupField:ZCField): ZCForm? {
            val refForm=lookupField.getRefFormComponent()
            val baseForm=lookupField.baseForm!!
            val formURLParams=getRelatedParamsForFormV2(baseForm,lookupField)
            val form=getFormV2(refForm!!.appLinkName,refForm.componentLinkName,refForm.appOwner,5,formURLParams,true,null)
            lookupField.lookupForm=(form)
            ZOHOCreatorFormUtil.checkAndExecuteRules(form)
            if (form.hasOnLoad()) {
                callFormOnAddOnLoadV2(form, 5)
            }
            return form
        }

        /**
         * Shared loader for the add-from-report and lookup-add forms. The network is always tried
         * and forceRefresh does not skip it. The cache is read only when the network is
         * unavailable and the file exists. A successfully parsed form gets formAccessType as its
         * formType, and a null parse throws code 2 with the URL.
         */
        @Throws(ZCException::class)
        private fun getFormV2(appLinkName:String,componentLinkName:String,appOwner:String,formAccessType:Int,nvPairs:List<BasicNameValuePair>,forceRefresh:Boolean,queryString:String?): ZCForm
        {
            var fetchedDetails: String? = null
            val offlineFile = ZOHOCreator.filesDir.toString() + "/" + appLinkName + "_" + appOwner + "_" + componentLinkName + "_meta.json"
            val file = File(offlineFile)
            val urlData = ZCURLNew.formMetaURL(appLinkName, componentLinkName, appOwner, formAccessType, nvPairs)

            try {
                fetchedDetails = NetworkUtil.postURLUsingGETMethod(urlData,"FormMetaApi")
            } catch (e: ZCException) {
                if (e.isNetworkUnAvailableException && file.exists()) {
                } else {
                    throw e
                }
            }

            if (fetchedDetails == null) {
                fetchedDetails = ZOHOCreator.readResponseFromFile(file)
            }
            val form = JSONParserNew.parseForFormV2(fetchedDetails, appLinkName, appOwner,queryString,false, forceRefresh)

            if(form!=null) {
                form.formType=(formAccessType)
            }

            // Only access type 2 forms are cached here, and only when no cache file exists yet and
            // the form has neither an on-load event nor Deluge script. Forms that need server-side
            // scripts are never saved for offline loading by this path.
            if (form != null && formAccessType == 2) {
                val offlineFile = ZOHOCreator.filesDir.toString() + "/" + appLinkName + "_" + appOwner + "_" + componentLinkName + "_meta.json"
                val file = File(offlineFile)
                if (!file.exists() && !form.hasOnLoad() && !ZCOfflineUtil.checkFormHasDeluge(form)) {
                    ZOHOCreator.writeResponseToFile(fetchedDetails, file)
                }
            }
            if(form==null)
            {
                val errMsg = ZOHOCreator.resourceString.getString("an_error_has_occured")
                var detMsg = ZOHOCreator.resourceString.getString("unable_to_get")
                detMsg += ZOHOCreator.getURLStringForException(urlData!!.url, urlData.nvPair)
                val zce = ZCException(errMsg, 2, detMsg)
                zce.setApiDetails("Fetch form", urlData.zcApi)
                throw zce
            }
            return form
        }

        /**
         * Submits the form that owns the button. A reset button does nothing and returns null.
         * Otherwise the method works out the action and view, handles the feedback form, retries
         * failed uploads when online, and builds the submit JSON. Stateless forms go to the
         * button-click endpoint. Others are posted online, or stored locally when the online
         * condition below fails. Every non-reset path must leave actionResult non-null, because it
         * is dereferenced before returning.
         */
        @Throws(ZCException::class)
        fun submitFormV2(button: ZCButton,submitOnline: Boolean): ZCActionResult? {
            val buttonType = button.getButtonType()
            val form = button.getForm()
            var actionResult: ZCActionResult? = null
            // The sync status is set on the form first, before any branch, so later reads of the
            // status see this form.
            ZCOfflineUtil.setDBSyncStatus(form!!)
            val isResetAction = buttonType === ZCButtonType.RESET
            if (!isResetAction) {
                // -1 is kept as the record id for add and bulk edit, since only a single edit
                // supplies a real id.
                var recordId: Long? = -1L
                var viewLinkName: String?=null
                var actionType = "add"
                val viewForAdd = form.viewForAdd
                // An add view wins over bulk edit, and bulk edit wins over single edit, when more
                // than one is set.
                if (viewForAdd != null) {
                    viewLinkName = viewForAdd.componentLinkName
                } else if (form.viewForBulkEdit != null || form.viewForEdit != null)
                {
                    if(form.viewForBulkEdit!=null) {
                        viewLinkName = form.viewForBulkEdit!!.componentLinkName
                        actionType = "update"
                    }
                    else if(form.viewForEdit!=null) {
                        viewLinkName = form.viewForEdit!!.componentLinkName
                        recordId = form.viewForEditRecordID
                        actionType = "update"
                    }
                }
                var fieldList = form.fields
                var errorLogsField: ZCField?=null
                var messageField: ZCField?=null
                var emailField: ZCField?=null
                var isFeedForm = false
                var includeErrorLogs = false
                // The feedback-specific steps below run only for the form matching this fixed
                // owner, app and component name.
                if (form.appOwner == "zoho1" && form.appLinkName == "support" && form.componentLinkName == "Feedback") {
                    isFeedForm = true
                }
                if (isFeedForm) {
                    val len = fieldList.size
                    var sendAnonymous = false
                    // A true "Include_Error_Log" sets the flag and skips the remaining name checks
                    // for that field, since the field can match no other name.
                    for (i in 0 until len) {
                        val field = fieldList[i]
                        if (field.fieldName == "Include_Error_Log") {
                            val recVal = field.recordValue
                            if (recVal!!.value == "true") {
                                includeErrorLogs = true
                                continue
                            }
                        }
                        if (field.fieldName == "Error_Logs") {
                            errorLogsField = field
                        } else if (field.fieldName == "Message") {
                            messageField = field
                        } else if (field.fieldName == "Send_Anonymous") {
                            sendAnonymous = "true" == field.recordValue!!.value
                        } else if (field.fieldName == "Email") {
                            emailField = field
                        }
                    }
                    // Sending anonymously clears the email field's choice value. In that case the
                    // message note and the log attachment below are both skipped.
                    if (sendAnonymous) {
                        emailField!!.recordValue!!.choiceValue=null
                    } else {
                        // The note is appended only when logs are not included, so it always ends
                        // "Is Include Error Logs: false". For example, "Hi" becomes "Hi\n\nIs
                        // Include Error Logs: false". Any exception while appending leaves the
                        // message as it was.
                        if (messageField != null && !includeErrorLogs) {
                            try {
                                messageField.recordValue!!.value = messageField.recordValue!!.value + "\n\n" + "Is Include Error Logs: " + includeErrorLogs
                            } catch (e: Exception) {

                            }

                        }
                        if (includeErrorLogs && errorLogsField != null) {
                            // When the info file path is known, it is opened as a stream named
                            // Error_Logs.txt, marked as selected, and a background upload is
                            // started. A failure to open or upload is ignored and the submit
                            // continues.
                            val userAccessedInfoFile = ZCAPI.getFilePathOfUserAccessedInformations()
                            if (userAccessedInfoFile != null) {
                                try {
                                    val inputStream = FileInputStream(File(userAccessedInfoFile))
                                    errorLogsField.recordValue!!.fileName="Error_Logs.txt"
                                    errorLogsField.recordValue!!.fileValue=(inputStream)
                                    errorLogsField.recordValue!!.isFileSelected=true
                                    ZCForm.initiateBackgroundFileUpload(errorLogsField.recordValue!!,form,submitOnline)
                                } catch (e: Exception) {

                                }

                            } else {
                                // With no info file, an analytics event 12006 is logged with an
                                // error text and a module name instead of attaching anything.
                                val data = HashMap<String, String>(2)
                                data["Error Message"] = "\"Error_Logs\" File Not Found"
                                data["Module"] = "Framework Common - Creator Data"
                                ZOHOCreator.addJAnalyticsEvent(12006, data)
                            }

                        }
                    }
                }
                // The field list is read again after the feedback changes, though the code below
                // reads form.fields directly.
                fieldList = form.fields
                // Only when submitting online, earlier failed uploads are retried: those still
                // selected with no file id, or any annotated field. The list is cleared afterwards
                // whatever the outcomes, so each failure is retried at most once here.
                if (form.failedFileuploadList.size > 0 && submitOnline) {
                    val failedList = form.failedFileuploadList
                    var iIndex = 0
                    val jLen = failedList.size
                    while (iIndex < jLen) {
                        val oppField = failedList[iIndex]
                        val fileValue = oppField.fileValueId
                        if (oppField.isFileSelected && (fileValue == null || fileValue.isEmpty() || oppField.field.isAnnotate)) {
                            FileUploader.doFileUpload(oppField, form)
                        }
                        ++iIndex
                    }
                    form.failedFileuploadList.clear()
                }
                // Built once, before the branch, so the online post and the offline queue store
                // the same JSON.
                val jsonData = form.getJsonDataForSubmitV2(false)
                // Stateless forms bypass both the record submit and the offline queue. Their
                // workflow JSON is posted to the button's click URL, and the parsed events become
                // the result.
                if (form.isStateLess()) {
                    val jsondata = form.getJsonDataForWorkflowActionV2(false).toString()
                    val urlData = ZCURLNew.buttonOnClickURL(form.appLinkName, form.componentLinkName, button.getLinkName()!!, form.appOwner, form.formType)
                    val resp = NetworkUtil.postURLUsingPostMethod(urlData,"StatelessFormButtonClickV2Api",jsondata)
                    actionResult = JSONParserNew.parseAndCallFormEventsV2(resp, form,false)
                } else {
                    val nvPairs = ArrayList<BasicNameValuePair>()
                    nvPairs.add(BasicNameValuePair("formAccessType", "" + form.formType))
                    // The action type is set again from the form's views, with bulk edit becoming
                    // "bulkedit" rather than the "update" chosen earlier.
                    if (form.viewForBulkEdit != null) {
                        actionType = "bulkedit"
                    } else if (form.viewForEdit != null) {
                        actionType = "update"
                    }
                    // The form is posted online only if submitOnline is true and either a bulk
                    // submission is running, bulk submit is not allowed, or the form type is
                    // neither 1 nor 2. For example, with type 1, bulk submit allowed and nothing
                    // running, the record is queued locally even though submitOnline is true.
                    if (submitOnline && (ZOHOCreatorFormUtil.isBulkSubmissionRunning || !form.isAllowBulkSubmit() || (1 != form.formType && 2 != form.formType))) {
                        val baseField = form.baseLookupField
                        // omitRecordID is true here because the edit URL already carries the
                        // record id.
                        nvPairs.addAll(getRelatedParamsForFormV2(form, baseField, true))
                        form.submittingOnline=(true)
                        val geolocation=form.getGeoLocation()
                        if (form.isGeoLocationEnabled() && geolocation!=null) {
                            // The location is sent as "latitude,longitude", for example
                            // "12.5,77.3".
                            val latLong = geolocation.getLatitude().toString() + "," + geolocation.getLongitude()
                            nvPairs.add(BasicNameValuePair("geolocation", latLong))
                        }
                        actionResult=postJsonStringV2( form.appOwner, form.appLinkName, jsonData.toString(), actionType, nvPairs, form, recordId, viewLinkName)

                        // After a successful online edit of an entry that had been stored offline,
                        // the local copies are removed. These are the form's row, the
                        // "offline_action" row and the media files, and for subforms the rows
                        // listed in the field value. While a bulk submission runs, the failed sync
                        // status is used to pick the rows.
                        if (form.isOfflineEntryEdit && actionResult != null && actionResult.status.startsWith("Success")) {
                            var syncStatus = ZCOfflineUtil.getDBSyncStatus()
                            if (ZOHOCreatorFormUtil.isBulkSubmissionRunning) {
                                syncStatus = ZCOfflineUtil.getFailedDBSyncStatus()
                            }
                            ZOHOCreator.recordDBHelper!!.deleteValueFromOfflineSubmissionsTable("zc_" + form.appLinkName + "_" + form.appOwner + "_" + form.componentLinkName, "" + form.offlineEntryToEditRecordId.toString(), syncStatus)
                            ZOHOCreator.recordDBHelper!!.deleteValueFromOfflineSubmissionsTable("offline_action", "" + form.offlineEntryToEditRecordId.toString(), syncStatus)

                            for (field in form.fields) {
                                var filePathStr: String? = null
                                val filePathForUpload: String
                                // Photos and signatures count as local only when the value is a
                                // path starting with "/data/". A server value is left alone.
                                if (ZCFieldType.isPhotoField(field.type) || ZCFieldType.SIGNATURE == field.type) {
                                    val filePath = field.recordValue!!.value
                                    if (filePath.isNotEmpty() && filePath.startsWith("/data/")) {
                                        filePathStr = filePath
                                    }
                                } else if (ZCFieldType.AUDIO == field.type || ZCFieldType.VIDEO == field.type) {
                                    // Audio and video fields must have a non-null filePath here,
                                    // because it is dereferenced with !!.
                                    filePathForUpload = field.recordValue!!.filePath!!
                                    if (filePathForUpload.isNotEmpty()) {
                                        filePathStr = field.recordValue!!.filePath
                                    }
                                }
                                if (filePathStr != null && filePathStr.isNotEmpty()) {
                                    val uploadFile = File(filePathStr)
                                    if (uploadFile.exists()) {
                                        uploadFile.delete()
                                    }
                                }
                                // The media of both updated and newly added subform entries are
                                // checked for local files to delete.
                                if (field.type == ZCFieldType.SUB_FORM) {
                                    val recs = field.updatedSubFormEntries
                                    recs.addAll(field.addedSubFormEntries)
                                    val sf = field.subForm!!
                                    val slist = sf.fields
                                    val slen = slist.size
                                    var j = 0
                                    while (j < slen) {
                                        val f = slist[j]
                                        when {
                                            ZCFieldType.isPhotoField(f.type) || ZCFieldType.SIGNATURE == f.type || ZCFieldType.AUDIO == f.type || ZCFieldType.VIDEO == f.type -> {

                                                // every sub form entry is scanned once, on the first media field found
                                                var k = 0
                                                val klen = recs.size
                                                while (k < klen) {
                                                    val rec = recs[k]
                                                    val values = rec.values
                                                    var l = 0
                                                    val llen = values.size
                                                    while (l < llen) {
                                                        val `val` = values[l]
                                                        val frecV = `val`.field
                                                        var filePath: String? = null
                                                        if (ZCFieldType.isPhotoField(frecV.type) || ZCFieldType.SIGNATURE == frecV.type) {
                                                            if (`val`.value.length > 0 && `val`.value.startsWith("/data/")) {
                                                                filePath = `val`.value
                                                            }
                                                        } else if (ZCFieldType.AUDIO == frecV.type || ZCFieldType.VIDEO == frecV.type) {

                                                            if (`val`.filePath!!.isNotEmpty()) {
                                                                filePath = `val`.filePath
                                                            }
                                                        }
                                                        if (filePath != null && filePath.isNotEmpty()) {
                                                            val file = File(filePath)
                                                            if (file.exists()) {
                                                                file.delete()
                                                            }
                                                        }
                                                        ++l
                                                    }
                                                    ++k
                                                }
                                                break
                                            }
                                        }
                                        ++j
                                    }
                                }
                                // The subform value is a comma-separated list of row ids. "17,18,"
                                // splits to ["17", "18"], because trailing empty parts are
                                // dropped, and each id removes one row from
                                // zc_<app>_<owner>_<form>_<subform>.
                                if (field.type == ZCFieldType.SUB_FORM) {
                                    val value = field.recordValue!!.value
                                    if (value.isNotEmpty()) {
                                        val splitValues: Array<String> = value.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                        if (splitValues.size > 0) {
                                            var k = 0
                                            val slen = splitValues.size
                                            while (k < slen) {
                                                ZOHOCreator.recordDBHelper!!.deleteValueFromOfflineSubmissionsTable("zc_" + form.appLinkName + "_" + form.appOwner + "_" + form.componentLinkName + "_" + field.subForm!!.componentLinkName, splitValues[k], syncStatus)
                                                ++k
                                            }

                                        }
                                    }
                                }
                            }
                        }
                        // After a successful feedback submit whose log file was uploaded (a
                        // non-empty file id), the local info and log files are deleted so they are
                        // not sent again.
                        if (isFeedForm && actionResult!!.status.startsWith("Success") && errorLogsField != null) {
                            val recordVal = errorLogsField.recordValue!!
                            if (recordVal.fileValueId!!.isNotEmpty()) {
                                ZCAPI.deleteAllUserAccessedInfoFiles()
                                ZCAPI.deleteLogMessageFile()
                            }
                        }
                    } else {
                        // Queuing locally needs the database helper and a registered table named
                        // <app>_split_<owner>_split_<form>. Without them an error result with the
                        // no-network message is returned, and the button is enabled again.
                        val helper = ZOHOCreator.recordDBHelper
                        if (helper == null || !helper.isRowAvailable("table_names", form.appLinkName + "_split_" + form.appOwner + "_split_" + form.componentLinkName))
                        {
                            actionResult=ZCActionResult()
                            actionResult.isError=(true)
                            actionResult.mainErrorMessage=(ZOHOCreator.resourceString.getString("no_network_connection"))
                            button.buttonClickDisabled=(false)
                        } else {
                            val formForAdd = form.viewForAdd
                            val viewForEdit = form.viewForEdit
                            // The queue id defaults to the current time. A single edit uses its
                            // first edit record's id instead, and re-editing an offline entry uses
                            // that entry's stored id, which takes precedence.
                            var recIdValue: Long = System.currentTimeMillis()
                            var reportLinkName = ""
                            if (formForAdd != null) {
                                reportLinkName = formForAdd.componentLinkName
                            } else if (viewForEdit != null) {
                                reportLinkName = viewForEdit.componentLinkName
                                if (form.editRecords!!.size > 0) {
                                    recIdValue = form.editRecords!!.get(0)!!.recordId
                                }
                            } else if(form.viewForBulkEdit!=null)
                            {
                                reportLinkName = form.viewForBulkEdit!!.componentLinkName
                            }
                            if (form.isOfflineEntryEdit) {
                                recIdValue = form.offlineEntryToEditRecordId
                            }
                            form.submittingOnline=(false)

                            // Two writes share the same id and sync status: one queue entry
                            // holding the JSON and the action, and one row of field values in the
                            // form's zc_ table.
                            ZOHOCreator.recordDBHelper!!.insertValueIntoOfflineTable(form.componentLinkName, recIdValue, actionType, jsonData.toString(), form.componentName, form.formType, reportLinkName, form.appOwner, form.appLinkName, "" + form.componentID.toString(), form.appLinkName, ZCOfflineUtil.getDBSyncStatus())

                            insertIntoOfflineTable(form, actionType, recIdValue,
                                 "zc_" + form.appLinkName + "_" + form.appOwner + "_" + form.componentLinkName, ZCOfflineUtil.getDBSyncStatus())

                            // An empty result, with isError not set, is the success outcome of a
                            // local queue.
                            actionResult = ZCActionResult()
                        }
                    }
                }
                // An error result is returned at once; otherwise the same result falls through to
                // the final return.
                if (actionResult!!.isError) {
                    return actionResult
                }
            }
            return actionResult
        }


        /**
         * Writes one form submission into the given offline table and returns a list holding just
         * the record id. recIdValue must be non-null. Fixed columns are REC_ID, APP_OWNER,
         * APP_LINK_NAME, an empty ERROR_MES, SYNC_STATUS and FORM_TYPE. Each field adds columns
         * named "[fieldName]", and the hidden and disabled field names, plus the location when
         * enabled, are added.
         */
        internal fun insertIntoOfflineTable( zcForm:ZCForm, action: String, recIdValue: Long?, tableName: String, syncStatus: String): List<Long>? {
            var values: MutableMap<String?, String?>
            val fields = zcForm.fields
            val fieldsList = ArrayList(fields)
            val valuesForInsertion = HashMap<String, String?>()
            valuesForInsertion["REC_ID"] = recIdValue!!.toString() + ""
            valuesForInsertion["APP_OWNER"] = zcForm.appOwner
            valuesForInsertion["APP_LINK_NAME"] = zcForm.appLinkName
            valuesForInsertion["ERROR_MES"] = ""
            valuesForInsertion["SYNC_STATUS"] = syncStatus
            valuesForInsertion["FORM_TYPE"] = "" + zcForm.formType
            val childRecIds = ArrayList<Long>()
            childRecIds.add(recIdValue)



            var hiddenFields:String? = ""
            var disabledFields :String?= ""

            for (field in fieldsList) {
                val recordValue = field.recordValue
                // Each field can add zero or more name-value pairs. Subform fields also write
                // their rows into the subform table during this call.
                values = getValuesToInsertIntoOfflineTable(field, recordValue, zcForm, recIdValue)
                for (entry in values.entries) {
                    // Field columns are wrapped in square brackets, so field "Email" becomes
                    // column "[Email]", which keeps them apart from the fixed columns.
                    val key = "[" + (entry.key as String) + "]"
                    valuesForInsertion[key] = entry.value as String
                }
                var isHidden: Boolean = field.isHidden
                // Hidden fields that are not sections are always listed. Hidden sections are
                // listed only when isSectionHiddenCheckForOffline allows it. Hidden fields A and B
                // give "A,B", and none gives "".
                if (isHidden && (field.type != ZCFieldType.SECTION || ZCField.isSectionHiddenCheckForOffline(field))) {
                    if (hiddenFields!!.isEmpty()) {
                        hiddenFields = field.fieldName
                    } else {
                        hiddenFields = hiddenFields + "," + field.fieldName!!
                    }
                }
                if (field.isDisabled) {
                    if (disabledFields!!.isEmpty()) {
                        disabledFields = field.fieldName
                    } else {
                        disabledFields = disabledFields + "," + field.fieldName!!
                    }
                }
            }
            valuesForInsertion["ZC_FORM_HIDDEN_FIELDS"] = hiddenFields
            valuesForInsertion["ZC_FORM_DISABLED_FIELDS"] = disabledFields
            val geoLocation = zcForm.getGeoLocation()
            if (zcForm.isGeoLocationEnabled() && geoLocation != null) {
                // Stored as "latitude,longitude" with no space, for example "12.5,77.3".
                val latLon = geoLocation.getLatitude().toString() + "," + java.lang.Double.toString(geoLocation.getLongitude())
                valuesForInsertion["ZC_GEO_LOCATION"] = latLon
            }

            ZOHOCreator.recordDBHelper!!.insertValueIntoTableForOfflineSubmissions(tableName, valuesForInsertion, ""+recIdValue.toString())

            return childRecIds
        }


        /**
         * Maps one field's value to a column value keyed by the field name. A null value returns
         * an empty map, so the field adds no column. Types are handled in turn: choices, images
         * and signatures, subforms, URL, audio, video, name, address, and finally the remaining
         * types. Some branches leave the key out entirely, and a subform call writes its own rows
         * to the database as a side effect.
         */
        private fun getValuesToInsertIntoOfflineTable(field: ZCField, value: ZCRecordValue?, form: ZCForm, recId: Long?): HashMap<String?, String?> {
            val valueMap = HashMap<String?, String?>()
            if (value != null) {
                // Choice keys are joined with "#@zc_comma@#". Keys a, b, c give
                // "a#@zc_comma@#b#@zc_comma@#c", and no selection stores "".
                if (ZCFieldType.isMultiChoiceField(field.type)) {
                    val choiceVals = value.choiceValues
                    valueMap[field.fieldName] = ""
                    if (choiceVals.isNotEmpty()) {
                        val choiceBuffer = StringBuffer()
                        var k = 0
                        val clen = choiceVals.size
                        while (k < clen) {
                            choiceBuffer.append(choiceVals[k].key)
                            if (k != choiceVals.size - 1) {
                                choiceBuffer.append("#@zc_comma@#")
                            }
                            ++k
                        }
                        valueMap[field.fieldName] = choiceBuffer.toString()
                    }
                } else if (ZCFieldType.isSingleChoiceField(field.type)) {
                    // Starts as "". The allow-other choice stores its key followed directly by the
                    // other text. An external field stores key#split#value, so key "k1" with value
                    // "Label" gives "k1#split#Label".
                    valueMap[field.fieldName] = ""
                    val choice = value.choiceValue
                    if (choice != null)
                    {
                        if(field.type!=ZCFieldType.EXTERNAL_FIELD){
                        if (choice.key == ZCRecordValue.getAllowOtherChoiceKey()) {
                            valueMap[field.fieldName] = choice.key!! + value.otherChoiceValue
                        }
                        else
                        {
                            valueMap[field.fieldName] = choice.key
                        }
                        }
                        else
                        {
                          valueMap[field.fieldName]=choice.key+"#split#"+choice.value
                         }
                    }
                } else if (ZCFieldType.isPhotoField(field.type) || ZCFieldType.SIGNATURE == field.type) {
                    // The content is taken by decrypting the file at filePath. If that path is
                    // empty or decryption fails (the error is only printed), the in-memory
                    // fileValue is used instead.
                    var currentFile: Any? = null
                    val filePath = value.filePath
                    if (filePath.isNotEmpty()) {
                        try {
                            currentFile = ZOHOCreatorFormUtil.decrypt(filePath)
                        } catch (e: IOException) {
                            e.printStackTrace()
                        } catch (e: NoSuchAlgorithmException) {
                            e.printStackTrace()
                        } catch (e: NoSuchPaddingException) {
                            e.printStackTrace()
                        } catch (e: InvalidKeyException) {
                            e.printStackTrace()
                        }

                    }
                    if (currentFile == null) {
                        currentFile = value.fileValue
                    }
                    val imageType = field.imageType
                    val isJSON = imageType == 1
                    // For image types other than 1, a value that is empty or holds a local
                    // "/data/" path is handled here. Any other value is a server reference and is
                    // stored unchanged below.
                    if (!isJSON && (value.value.isEmpty() || value.value.contains("/data/"))) {
                        // A selected file with content is saved to
                        // filesDir/<form>_<field>_<recId>, with the signature flag set for
                        // signatures. The stored value is
                        // "<imageType>@zcfp@<path>@zcfp@<fileName>", plus "@zcfp@<annotateJson>"
                        // for annotated images. For example, imageType 0, form Order, field Photo
                        // and id 42 give
                        // "0@zcfp@<filesDir>/Order_Photo_42@zcfp@image<millis>.jpg".
                        if (value.isFileSelected && !isJSON && currentFile != null) {
                            if (ZCFieldType.SIGNATURE == field.type) {
                                ZOHOCreator.recordDBHelper!!.saveImage(currentFile, ZOHOCreator.filesDir.toString() + "/" + form.componentLinkName + "_" + field.fieldName + "_" + recId, true)
                            } else {
                                ZOHOCreator.recordDBHelper!!.saveImage(currentFile, ZOHOCreator.filesDir.toString() + "/" + form.componentLinkName + "_" + field.fieldName + "_" + recId, false)
                            }
                            var fileNameVal = value.fileName
                            if (fileNameVal == null || fileNameVal == "") {
                                fileNameVal = "image" + System.currentTimeMillis() + ".jpg"
                            }
                            if (field.isAnnotate && value.annotateJson != null && value.annotateJson!!.isNotEmpty()) {
                                valueMap[field.fieldName] = imageType.toString() + "@zcfp@" + ZOHOCreator.filesDir + "/" + form.componentLinkName + "_" + field.fieldName + "_" + recId + "@zcfp@" + fileNameVal  + "@zcfp@" + value.annotateJson
                            } else
                                valueMap[field.fieldName] = imageType.toString() + "@zcfp@" + ZOHOCreator.filesDir + "/" + form.componentLinkName + "_" + field.fieldName + "_" + recId + "@zcfp@" + fileNameVal
                        } else if (value.value.isEmpty()) {
                            valueMap[field.fieldName] = ""
                        }

                    } else {
                        valueMap[field.fieldName] = value.value
                    }


                } else if (field.type == ZCFieldType.SUB_FORM) {
                    // Each added subform row is written straight into the table
                    // zc_<app>_<owner>_<form>_<subform>. This field's own column gets the
                    // comma-joined list of row ids, which submitFormV2 later splits to delete the
                    // same rows.
                    val subForm = field.subForm
                    val addedRecords = field.addedSubFormEntries
                    val ids = ArrayList<Long>()
                    var j = 0
                    val len = addedRecords.size
                    while (j < len) {
                        val record = addedRecords[j]
                        val tableValuesForInsertion=HashMap<String, String?>()
                        val recordValues = record.values
                        // each sub form row is stored under a time based id
                        val id = if (ids.isEmpty()) System.currentTimeMillis() else maxOf(System.currentTimeMillis(), ids[ids.size - 1] + 1)
                        // Ids rise strictly even within one millisecond. Two rows at time t get t
                        // and t+1.
                        ids.add(id)
                        tableValuesForInsertion["REC_ID"] = "" + id.toString()

                        var hiddenFieldslist:String? =""
                        var disabledFieldslist:String? = ""


                        for (k in 0 until recordValues.size) {
                            val recValue=recordValues[k]
                            val recField = recValue.field
                            // The recursion passes the row's id, so images inside a row are saved
                            // under that row id, not the parent's.
                            val values = getValuesToInsertIntoOfflineTable(recField, recValue, form, id)
                            for (entry in values.entries) {
                                val key = "[" + (entry.key as String) + "]"
                                tableValuesForInsertion[key] = entry.value as String
                            }
                            // The same hidden and disabled rules as in insertIntoOfflineTable,
                            // applied per row.
                            if (recField.isHidden && (recField.type != ZCFieldType.SECTION || ZCField.isSectionHiddenCheckForOffline(recField))) {
                                if (hiddenFieldslist!!.isEmpty()) {
                                    hiddenFieldslist = recField.fieldName
                                } else {
                                    hiddenFieldslist = hiddenFieldslist + "," + recField.fieldName!!
                                }
                            }
                            if (recField.isDisabled) {
                                if (disabledFieldslist!!.isEmpty()) {
                                    disabledFieldslist =recField.fieldName
                                } else {
                                    disabledFieldslist = disabledFieldslist + "," + recField.fieldName!!
                                }
                            }

                        }

                        tableValuesForInsertion["ZC_FORM_HIDDEN_FIELDS"] = hiddenFieldslist
                        tableValuesForInsertion["ZC_FORM_DISABLED_FIELDS"] = disabledFieldslist
                        ZOHOCreator.recordDBHelper!!.insertValueIntoTableForOfflineSubmissions("zc_" + form.appLinkName + "_" + form.appOwner + "_" + form.componentLinkName + "_" + subForm!!.componentLinkName, tableValuesForInsertion, ""+id.toString())


                        ++j
                    }
                    // Ids are joined with commas, such as "t,t+1". With no added rows the field
                    // stores "".
                    var subFormIdsStr = ""
                    val subFormIdsBuilder = StringBuffer()

                    for (j in ids.indices) {
                        val subFormId = ids.get(j)
                        subFormIdsBuilder.append(subFormId)
                        if (j != ids.size - 1) {
                            subFormIdsBuilder.append(",")
                        }
                    }

                    subFormIdsStr = subFormIdsBuilder.toString()

                    valueMap[field.fieldName] = subFormIdsStr
                } else if (field.type == ZCFieldType.URL) {
                    valueMap[field.fieldName] = value.getUrlValueForSubmit()
                } else if (ZCFieldType.AUDIO == field.type) {
                    // A selected recording stores "<filePath>@zcfp@<fileName>", naming it
                    // audio<millis>.mp3 when it has no name. A path without a selection adds no
                    // key, and an empty path stores "".
                    if (value.getFilePath().isNotEmpty()) {
                        if (value.isFileSelected) {
                            var fileName = value.getFileName()
                            if (fileName == null || fileName == "") {
                                fileName = "audio" + System.currentTimeMillis() + ".mp3"
                            }
                            valueMap[field.fieldName] = value.getFilePath() + "@zcfp@" + fileName
                        }
                    } else {
                        valueMap[field.fieldName] = ""
                    }
                } else if (ZCFieldType.VIDEO == field.type) {
                    // Same as audio, with video<millis>.mp4 as the default name.
                    if (value.getFilePath().isNotEmpty()) {
                        if (value.isFileSelected) {
                            var fileName = value.getFileName()
                            if (fileName == null || fileName == "") {
                                fileName = "video" + System.currentTimeMillis() + ".mp4"
                            }
                            valueMap[field.fieldName] = value.getFilePath() + "@zcfp@" + fileName
                        }
                    } else {
                        valueMap[field.fieldName] = ""
                    }
                } else if (field.type == ZCFieldType.NAME) {
                    // The four name parts become a JSON object. A JSONException is ignored,
                    // keeping whatever parts were already added.
                    val nameObj = JSONObject()
                    try {
                        nameObj.put("Prefix", value.getPrefixValue())
                        nameObj.put("First_Name", value.getFirstNameValue())
                        nameObj.put("Last_Name", value.getLastNameValue())
                        nameObj.put("Suffix", value.getSuffixValue())
                    } catch (e: JSONException) {
                    }

                    valueMap[field.fieldName] = nameObj.toString()
                } else if (field.type == ZCFieldType.ADDRESS) {
                    val addressObj = JSONObject()
                    try {
                        addressObj.put("Address_Line_1", value.getAddressLine1Value())
                        addressObj.put("Address_Line_2", value.getAddressLine2Value())
                        addressObj.put("City", value.getDistrictCityValue())
                        addressObj.put("State", value.getStateProvinceValue())
                        addressObj.put("PostalCode", value.getPostalCodeValue())
                        addressObj.put("Country", value.getCountryValue())
                        // LatLong is added only when either coordinate is non-empty, written "lat,
                        // lon" with a space after the comma.
                        if (value.latitude.length != 0 || value.longitude.length != 0) {
                            addressObj.put("LatLong", value.latitude + ", " + value.longitude)
                        }
                    } catch (e: JSONException) {
                    }

                    valueMap[field.fieldName] = addressObj.toString()
                } else if (field.type != ZCFieldType.FORMULA && field.type != ZCFieldType.NOTES && field.type != ZCFieldType.SECTION) {
                    if (ZCFieldType.isPhotoField(field.type) && field.imageType == 1 || !ZCFieldType.isPhotoField(field.type) && field.type != ZCFieldType.SIGNATURE) {
                        valueMap[field.fieldName] = value.value
                    }
                    if (ZCFieldType.isPhotoField(field.type) || ZCFieldType.SIGNATURE == field.type) {
                        valueMap[field.fieldName] = value.fileName
                    }
                } else {
                    valueMap[field.fieldName] = value.value
                }
            }
            return valueMap
        }

        /**
         * Returns the form's own dependent-field parameters for a lookup field, without adding
         * anything.
         */
        fun getDependentFieldsOfLookupField(zcForm:ZCForm, field:ZCField?): List<BasicNameValuePair>
        {
            val params=zcForm.getDependentFieldsValuesAsParams(field)
            return params
        }

        /**
         * The default is to include the record link for edit forms.
         */
        fun getRelatedParamsForFormV2(zcForm:ZCForm,field:ZCField?): List<BasicNameValuePair>
        {
            return getRelatedParamsForFormV2(zcForm,field,false)
        }
        /**
         * Builds the parameters that tell the server where a form sits in a lookup chain. Child
         * details come from the field's base form, or from the enclosing subform field when the
         * form is a subform. Then it walks up baseLookupField and records one level per form.
         * Finally it adds the access and record type of the outermost form, using a subform's
         * parent form instead. With a null field, zcForm itself is used.
         */
        fun getRelatedParamsForFormV2(zcForm:ZCForm,field:ZCField?,omitRecordID:Boolean): List<BasicNameValuePair>
        {
            var form: ZCForm? = zcForm
            val list = java.util.ArrayList<BasicNameValuePair>()

            if(field!=null)
            {
               val baseForm = field.baseForm!!
               if (baseForm.baseSubFormField != null) {
                   val baseSubFormField = baseForm.baseSubFormField!!
                   list.add(BasicNameValuePair("childFieldLabelName", baseSubFormField.fieldName))
                   list.add(BasicNameValuePair("childFormLinkName", baseSubFormField.baseForm!!.componentLinkName))
                   list.add(BasicNameValuePair("childAppLinkName", baseSubFormField.baseForm!!.appLinkName))
               } else {
                   list.add(BasicNameValuePair("childFieldLabelName", field.fieldName))
                   list.add(BasicNameValuePair("childFormLinkName", baseForm.componentLinkName))
                   list.add(BasicNameValuePair("childAppLinkName", baseForm.appLinkName))
               }
               // walk up the chain of lookup fields to collect each parent form
               val parentDetailsList = java.util.ArrayList<java.util.ArrayList<String?>>()
               var refField: ZCField? = field
               while (refField != null) {
                   val parentDetails = java.util.ArrayList<String?>()
                   form = refField.baseForm!!
                   parentDetails.add(form.appLinkName)
                   if (form.baseSubFormField != null) {
                       parentDetails.add(form.baseSubFormField!!.fieldName)
                       parentDetails.add(form.baseSubFormField!!.baseForm!!.componentLinkName)
                   } else {
                       parentDetails.add(refField.fieldName)
                       parentDetails.add(refField.baseForm!!.componentLinkName)
                   }
                   parentDetails.add(refField.fieldName)
                   parentDetailsList.add(parentDetails)
                   refField = form.baseLookupField
               }
               if (form != null && form.baseSubFormField != null) {
                   form.baseSubFormField!!.fieldName
               }
               // Levels are numbered in reverse, so the level collected last gets index 1. A chain
               // of two yields zc_lookupCount=2, with the field's own level at index 2 and its
               // parent at index 1.
               if (parentDetailsList.size > 0) {
                   list.add(BasicNameValuePair("zc_lookupCount", "" + parentDetailsList.size))
                   var looIter = 0
                   val jLen = parentDetailsList.size
                   while (looIter < jLen) {
                     val par = parentDetailsList[looIter]
                     val parInd = jLen - looIter
                     list.add(BasicNameValuePair("zc_childappname_" + parInd, "" + par[0]))
                     list.add(BasicNameValuePair("zc_childformname_" + parInd, "" + par[2]))
                     list.add(BasicNameValuePair("zc_childlabelname_" + parInd, "" + par[1]))
                     list.add(BasicNameValuePair("zc_childsubformfield_" + parInd, "" + par[3]))
                     ++looIter
                   }
                 }
            }


            if (form == null) {
                throw java.lang.NullPointerException()
            }

            // For a subform, the access and record type come from the parent form that holds the
            // subform field.
            if (form.baseSubFormField != null) {
                form = form.baseSubFormField!!.baseForm
            }

            if (form != null) {
                list.add(BasicNameValuePair("baseAccessType", "" + form.formType))
            }

            if (form == null) {
                throw java.lang.NullPointerException()
            }
            val addView = form.viewForAdd
            val editView = form.viewForEdit
            if (addView != null) {
                list.add(BasicNameValuePair("recType", "" + form.formType))
            } else if (editView != null) {
                // When zcForm was itself opened from a lookup, an edit parent is sent as the view
                // name with recType "1" and no record link.
                if (zcForm.baseLookupField != null) {
                    list.add(BasicNameValuePair("viewLinkName", editView.componentLinkName))
                    list.add(BasicNameValuePair("recType", "1"))
                } else {
                    list.add(BasicNameValuePair("recType", "" + form.formType))
                    // With omitRecordID false, the edit record id must be set, because it is
                    // dereferenced with !!.
                    if (!omitRecordID) {
                        list.add(BasicNameValuePair("viewLinkName", editView.componentLinkName))
                        list.add(BasicNameValuePair("recordLinkID", "" + form.viewForEditRecordID!!.toString() + "" ))
                    }
                }
            }

            return list
        }

        /**
         * Sends the JSON according to action. "add" uses POST to the submit URL and needs zcForm,
         * because it is dereferenced. "update" uses PATCH to the edit URL with the record id.
         * "bulkedit" uses PATCH to the bulk edit URL. Any other action sends nothing and parses an
         * empty response. The feedback flag is read from the form, and false is used when no form
         * is given.
         */
        @Throws(ZCException::class)
        fun postJsonStringV2(appOwner: String, appLinkName: String, jsonString: String, action: String, params: List<BasicNameValuePair>, zcForm: ZCForm?, recIdValue: Long?, viewLinkName: String?): ZCActionResult?
        {
            var response = ""

            val isFeedbackForm = zcForm?.isFeedbackForm ?: false
            if (action == "add") {
                val componentLinkName = zcForm!!.componentLinkName
                val postJsonDataURL = ZCURLNew.submitRecordURL(appOwner, appLinkName, componentLinkName, isFeedbackForm, params)
                response = NetworkUtil.postURLUsingPostMethod(postJsonDataURL,"Submit record",jsonString,isFeedbackForm)
            } else if (action == "update") {
                val postJsonDataURL = ZCURLNew.editRecordURL(appOwner, appLinkName, viewLinkName, recIdValue, params)
                response = NetworkUtil.postURLUsingPatchMethod(postJsonDataURL,"Edit record", jsonString)
            } else if (action == "bulkedit") {
                val postJsonDataURL = ZCURLNew.bulkEditRecordURL(appOwner, appLinkName, viewLinkName, params)
                response = NetworkUtil.postURLUsingPatchMethod(postJsonDataURL,"Edit record", jsonString)
            }
            val actionResult = JSONParserNew.parseForZCActionResultV2(response)
            return actionResult
        }

        /**
         * Loads the bulk edit form for the global current view, which must be non-null, always
         * from the network and never cached. It sets form type 4, makes the form current, binds it
         * to the view and attaches every given record in order. A null parse throws code 2 with
         * the URL.
         */
        @Throws(ZCException::class)
        fun getFormForBulkEditRecordsV2(records: List<ZCRecord>): ZCForm
        {

            val currentView = ZOHOCreator.currentView!!
            val appLinkName = currentView.appLinkName
            val appOwner = currentView.appOwner
            val viewLinkName = currentView.componentLinkName
            val formLinkName = currentView.baseFormLinkName
            val urlData = ZCURLNew.bulkEditFormMetaURL(appLinkName, appOwner, viewLinkName, formLinkName)

            val urlDetails = NetworkUtil.postURLUsingGETMethod(urlData,"BulkEditFormMetaV2Api")

            val form = JSONParserNew.parseBulkEditFieldsV2(urlDetails, appLinkName, appOwner, currentView.baseFormLinkName, currentView.baseFormDisplayName, currentView.dateFormat, currentView.timeZone,false,currentView.is24HourFormat)
            if (form != null) {
                form.formType=(4)
                ZOHOCreator.currentForm = form
                form.viewForBulkEdit=(ZOHOCreator.currentView)
                var i = 0
                val len = records.size
                while (i < len) {
                    form.addEditRecord(records[i])
                    ++i
                }
            } else {
                val errMsg = ZOHOCreator.resourceString.getString("an_error_has_occured")
                var detMsg = ZOHOCreator.resourceString.getString("unable_to_get")
                detMsg += ZOHOCreator.getURLStringForException(urlData.url, urlData.nvPair)
                val zce = ZCException(errMsg, 2, detMsg)
                zce.setApiDetails("Fetch bulk edit form", urlData.zcApi)
                throw zce
            }
            return form
        }

        /**
         * Posts the form's workflow JSON, together with its lookup-chain parameters and the
         * intended action, to the on-load URL. The parser applies the returned events to the form,
         * and the parse result is not returned.
         */
        @Throws(ZCException::class)
        fun callFormOnAddOnLoadV2(zcForm:ZCForm,intendedAction:Int)
        {
            val jsondata = zcForm.getJsonDataForWorkflowActionV2(false).toString()
            val nvPairs = ArrayList<BasicNameValuePair>()

            nvPairs.addAll(getRelatedParamsForFormV2(zcForm, zcForm.baseLookupField))

            val urlData = ZCURLNew.formOnload(zcForm.appLinkName, zcForm.componentLinkName, zcForm.appOwner, nvPairs,intendedAction)
            val resp = NetworkUtil.postURLUsingPostMethod(urlData,"FormOnload",jsondata)

            JSONParserNew.parseAndCallFormEventsV2(resp, zcForm,false)
        }

        /**
         * Deletes records from the report. Two or more ids send one DELETE whose body criteria
         * joins them, so ids 5 and 9 give "(ID == 5 || ID == 9)", and only the first parsed result
         * is returned. An empty parsed list throws code 5. One id goes in the URL with no body. At
         * least one id is required, since the single-id path reads recordIDs[0].
         */
        @Throws(ZCException::class)
        fun performDeleteRecords(zcReport: ZCReport, recordIDs: List<Long>): ZCActionResult
        {
            if (recordIDs.size > 1) {
                val deleteRecordURLV2 = ZCURLNew.getDeleteRecordURLV2(zcReport.appOwner,zcReport.appLinkName,zcReport.componentLinkName,null)
                val ids = ArrayList<Long>(recordIDs)
                val criteriaBuffer = StringBuffer("(")
                var i = 0
                val len = ids.size
                while (i < len) {
                    if (i != 0) {
                        criteriaBuffer.append(" || ")
                    }
                    criteriaBuffer.append("ID == " + ids[i])
                    ++i
                }
                criteriaBuffer.append(")")

                val data = JSONObject()
                data.put("criteria", criteriaBuffer.toString())
                val deleteRecordResponse = NetworkUtil.postURLUsingDeleteMethod(deleteRecordURLV2,"Records Delete API",data.toString())

                val actionResults = JSONParserNew.parseDeleteRecordsResponseForMultipleRecords(deleteRecordResponse)
                if (actionResults.isEmpty()) {
                    val exception = ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 5, "Delete records result is empty")
                    throw exception
                }
                return actionResults[0]
            } else {
                val deleteRecordURLV2 = ZCURLNew.getDeleteRecordURLV2(zcReport.appOwner, zcReport.appLinkName, zcReport.componentLinkName,recordIDs[0].toString())
                val deleteRecordResponse = NetworkUtil.postURLUsingDeleteMethod(deleteRecordURLV2,"Records Delete API",null)

               return JSONParserNew.parseDeleteRecordsResponseForSingleRecord(deleteRecordResponse)
            }
        }

        /**
         * Duplicates the given records. Ids are sent as quoted strings, so ids 5 and 9 give
         * {"data": {"ID":["5", "9"]}}.
         */
        @Throws(ZCException::class)
        fun performDuplicateRecords(zcReport: ZCReport, recordIDs: List<Long>): ZCActionResult {

            val duplicateRecordURLV2 = ZCURLNew.getDuplicateRecordURLV2(zcReport.appOwner,zcReport.appLinkName,zcReport.componentLinkName)
            val jsondata="{ \"data\": {\"ID\":["+recordIDs.joinToString(separator = "\", \"", prefix = "\"", postfix = "\"")+"]}}"

            val duplicateRecordResponse = NetworkUtil.postURLUsingPostMethod(duplicateRecordURLV2,"Duplicate Records API",jsondata)

            return JSONParserNew.parseDuplicateRecordsResponse(duplicateRecordResponse)
        }

        /**
         * Runs the named workflow on the given records, using the same quoted-ID body as the
         * duplicate call, and returns the parsed action result.
         */
        @Throws(ZCException::class)
        fun executeCustomAction(zcReport: ZCReport,workflowLinkName:String,recordIDs: List<Long>): ZCActionResult
        {
            val customActionExecuteURLV2 = ZCURLNew.getCustomActionExecuteURLV2(zcReport.appOwner,zcReport.appLinkName,zcReport.componentLinkName,workflowLinkName)
            val jsondata="{ \"data\": {\"ID\":["+recordIDs.joinToString(separator = "\", \"", prefix = "\"", postfix = "\"")+"]}}"

            val customActionResponse = NetworkUtil.postURLUsingPostMethod(customActionExecuteURLV2,"CustomAction Execution API",jsondata)

            return JSONParserNew.parseCustomActionResponse(customActionResponse)
        }
    }
}
