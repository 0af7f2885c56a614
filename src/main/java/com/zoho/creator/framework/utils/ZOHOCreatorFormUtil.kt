package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.report.ZCReport
import com.zoho.creator.framework.network.NetworkUtil
import java.io.File
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import org.json.JSONException
import org.json.JSONObject

/**
 * Shared state across all forms. The formula-thread map and its lock and condition let a form load
 * block until every initial-value formula thread has finished.
 */
object ZOHOCreatorFormUtil{

    @JvmStatic
    var isBulkSubmissionRunning = false
    @JvmStatic
    var isNewDelugeExecutionEnabled = true
        private set

    private val calculateFormulaThreadPoolMap = HashMap<String, CalculateFormulaForInitialValuesThread>()
    private var isSubmitWaiting = false

    private var lockForFileUploadThread: ReentrantLock = ReentrantLock()
    private var fileuploadCondition: Condition = lockForFileUploadThread.newCondition()

    private var lockForFormulaThread: ReentrantLock = ReentrantLock()
    private var condition: Condition = lockForFormulaThread.newCondition()

    /**
     * Wakes a loader waiting in getSelectedForm or getFormForAddRecord, but only once the map is
     * empty. Call it after removeFromThreadPool so the last thread to finish does the signalling.
     */
    @JvmStatic
    fun checkFormulaThreadComplete() {

        if (calculateFormulaThreadPoolMap.size == 0) {
            lockForFormulaThread.lock()
            try {
                condition.signal()
            } finally {
                lockForFormulaThread.unlock()
            }
        }
    }

    @JvmStatic
    fun removeFromThreadPool(threadName: String): Boolean {
        val thread = calculateFormulaThreadPoolMap.remove(threadName)
        return thread != null
    }

    @JvmStatic
    fun getRelatedParamsForForm(form: ZCForm?, field: ZCField?): List<BasicNameValuePair> {
        val params = ArrayList<BasicNameValuePair>()
        var currentForm: ZCForm? = form
        var subFormFieldLinkName: String? = null
        if (field != null) {
            val formField = field.baseForm!!.baseSubFormField
            if (formField != null) {
                val fieldLabelName = formField.fieldName
                params.add(BasicNameValuePair("childFieldLabelName", fieldLabelName))
                val fieldLinkName = formField.baseForm!!.componentLinkName
                params.add(BasicNameValuePair("childFormLinkName", fieldLinkName))
            } else {
                val fieldLabelName = field.fieldName
                params.add(BasicNameValuePair("childFieldLabelName", fieldLabelName))
                val fieldLinkName = field.baseForm!!.componentLinkName
                params.add(BasicNameValuePair("childFormLinkName", fieldLinkName))
            }
            val formData = ArrayList<List<String?>>()
            var currentField: ZCField? = field
            // Follows baseLookupField outward. Each step records [app, label, form link, field
            // name]. A subform's own field and form stand in for label and form link, so the
            // values name the parent.
            while (currentField != null) {
                // appLinkName, field label name, form link name, lookup field name
                val fieldData = ArrayList<String?>()
                currentForm = currentField.baseForm!!
                val appName = currentForm.appLinkName
                fieldData.add(appName)
                val formField = currentForm.baseSubFormField
                if (formField != null) {
                    val fieldLabelName = formField.fieldName
                    fieldData.add(fieldLabelName)
                    val formLinkName = formField.baseForm!!.componentLinkName
                    fieldData.add(formLinkName)
                } else {
                    val fieldLabelName = currentField.fieldName
                    fieldData.add(fieldLabelName)
                    val formLinkName = currentField.baseForm!!.componentLinkName
                    fieldData.add(formLinkName)
                }
                fieldData.add(currentField.fieldName)
                formData.add(fieldData)
                currentField = currentForm.baseLookupField
            }
            val baseSubFormField = currentForm?.baseSubFormField
            if (baseSubFormField != null) {
                subFormFieldLinkName = baseSubFormField.fieldName
            }
            if (formData.size > 0) {
                params.add(BasicNameValuePair("zc_lookupCount", "" + formData.size))
                var index = 0
                val size = formData.size
                while (index < size) {
                    val list = formData[index]
                    // Suffixes count down, so the outermost form gets _1. Example: a chain of 3
                    // entries gives _3 to the given field and _1 to the last form reached.
                    val zc_childappname = "zc_childappname_" + (size - index)
                    // Each list holds app, label, form and field at indexes 0 to 3. Form is
                    // emitted before label, so the index order here is 0, 2, 1, 3.
                    params.add(BasicNameValuePair(zc_childappname, list[0] + ""))
                    val zc_childformname = "zc_childformname_" + (size - index)
                    params.add(BasicNameValuePair(zc_childformname, list[2] + ""))
                    val zc_childlabelname = "zc_childlabelname_" + (size - index)
                    params.add(BasicNameValuePair(zc_childlabelname, list[1] + ""))
                    val zc_childsubformfield = "zc_childsubformfield_" + (size - index)
                    params.add(BasicNameValuePair(zc_childsubformfield, list[3] + ""))
                    ++index
                }
            }
        }
        // For a subform, the add or edit view and record details are read from its parent form.
        if (currentForm!!.baseSubFormField != null) {
            currentForm = currentForm.baseSubFormField!!.baseForm
        }
        if (currentForm != null) {
            params.add(BasicNameValuePair("childFormAccessType", "" + currentForm.formType))
        }
        val zcReport = currentForm!!.viewForAdd
        val zcViewForEdit = currentForm.viewForEdit
        if (zcReport != null) {
            val viewLinkName = zcReport.componentLinkName
            params.add(BasicNameValuePair("viewLinkName", viewLinkName))
            params.add(BasicNameValuePair("recType", "" + currentForm.formType))
        } else if (zcViewForEdit != null) {
            params.add(BasicNameValuePair("viewLinkName", zcViewForEdit.componentLinkName))
            // A form opened from a lookup sends recType 1 and no record id. Otherwise
            // viewForEditRecordID must be set.
            if (form!!.baseLookupField != null) {
                params.add(BasicNameValuePair("recType", "1"))
            } else {
                params.add(BasicNameValuePair("recType", "" + currentForm.formType))
                params.add(BasicNameValuePair("recordLinkID", "" + currentForm.viewForEditRecordID!!.toLong() + ""))
            }
        } else {
            val bulkEditView = form!!.viewForBulkEdit
            if (bulkEditView != null) {
                params.add(BasicNameValuePair("viewLinkName", bulkEditView.componentLinkName))
            }
        }
        return params
    }

    @JvmStatic
    @Synchronized
    @Throws(ZCException::class)
    fun getSelectedForm(component: ZCComponent, forceNwConnection: Boolean): ZCForm {
        return getSelectedForm(component, forceNwConnection, false)
    }

    /**
     * Synchronized because it shares the formula map and condition with the other loaders.
     */
    @JvmStatic
    @Synchronized
    @Throws(ZCException::class)
    fun getSelectedForm(component: ZCComponent, forceNwConnection: Boolean, fromEmailView: Boolean): ZCForm {
        val startTime = System.currentTimeMillis()
        if (ZOHOCreator.isV2API){
            return ZOHOCreatorNew.getSelectedFormV2(component, forceNwConnection)
        }
        val appLinkName = component.appLinkName
        val formLinkName = component.componentLinkName
        val appOwner = component.appOwner

        val queryStrings = ZOHOCreator.getQueryStringParams(component.queryString, !component.isZMLInlineComponent)
        val formPair = if (ZOHOCreator.isBookingsServiceApi) ZCURL.formMetaV2URL(appLinkName, formLinkName, appOwner, 1, queryStrings) else ZCURL.formMetaURL(appLinkName, formLinkName, appOwner, 1, queryStrings)
        val appMetaFile = File("${ZOHOCreator.getFilesDir()}/${component.appLinkName}_${component.appOwner}_${component.componentLinkName}_meta.json")
        var readingFromFile = false
        var response: String? = null
        // The network is used when forced, when there is no cached meta file, or when the
        // component is not kept offline. Otherwise the cached file is read.
        if (forceNwConnection || !appMetaFile.exists() || !component.shouldStoredInOffline) {
            try {
                if (!ZOHOCreator.isBookingsServiceApi) {
                    response = NetworkUtil.postURL(formPair!!.url, formPair.nvPair)
                } else {
                    response = NetworkUtil.postURLUsingGETMethod(formPair, "FormMetaApi")
                    if (response != null) {
                        // The bookings API returns the bare meta. It is wrapped under "response"
                        // so parseForForm sees the same shape as the other API.
                        response = "{\"response\":$response}"
                    }
                }
            } catch (e: ZCException) {
                // Only a network-unavailable error falls back to the cache, and only if a cached
                // copy exists for an offline component. Any other error is rethrown.
                if ((e.isNetworkUnAvailableException) && appMetaFile.exists() && component.shouldStoredInOffline) {
                    response = ZOHOCreator.readResponseFromFile(appMetaFile)
                    readingFromFile = true
                } else {
                    throw e
                }
            }

        }

        if (response == null) {
            response = ZOHOCreator.readResponseFromFile(appMetaFile)
            readingFromFile = true
        }


        val form = parseForForm(response, component.appLinkName, component.appOwner, component.queryString, false, forceNwConnection)

        if (form != null) {
            // The cache is rewritten only from a fresh network response, and only when a cached
            // file already exists.
            if (!readingFromFile && appMetaFile.exists()) {
                try {
                    val jsonObject = JSONObject(response)
                    val existingData = ZOHOCreator.readResponseFromFile(appMetaFile)
                    val exJsonObject = JSONObject(existingData)
                    if (exJsonObject.has("response")) {
                        val resJsonObject = JSONObject(exJsonObject.getString("response"))
                        if (resJsonObject.has("haseditonload")) {
                            val jsonObj = JSONObject(jsonObject.getString("response"))
                            jsonObj.put("haseditonload", true)
                        }
                    }
                    ZOHOCreator.writeResponseToFile(jsonObject.toString(), appMetaFile)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
            val fields = form.fields
            if (fields != null) {
                // Two fields sharing a fieldName fail the whole load with error code 2.
                for (i in fields.indices) {
                    for (j in fields.indices) {
                        if (i != j) {
                            if (fields[i].fieldName == fields[j].fieldName) {
                                val exception = ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 2, "Field linkName duplication in " + ZOHOCreator.getURLStringForException(formPair!!.url, formPair.nvPair))
                                exception.setApiDetails("Fetch form", formPair.zcApi)
                                throw exception
                            }
                        }
                    }
                }
            }
            // Type 1 marks a plain add form. getFormForAddRecord loads with type 2.
            form.formType = 1
            ZOHOCreator.setCurrentForm(form)

            checkAndExecuteRules(form)

            // The map is cleared before new threads start, so the wait below counts only this
            // form's formula threads.
            this.calculateFormulaThreadPoolMap.clear()
            checkAndExecuteFormulaForInitialValues(form)

            // A new Condition is taken before waiting. The await ends on the signal sent once the
            // map empties. An interrupt also ends the wait and loading continues.
            condition = lockForFormulaThread.newCondition()
            if (calculateFormulaThreadPoolMap.size > 0) {
                lockForFormulaThread.lock()
                try {
                    condition.await()
                } catch (e: InterruptedException) {
                } finally {
                    lockForFormulaThread.unlock()
                }
            }
            // On-load runs after rules and initial-value formulas have settled.
            if (form.hasOnLoad()) {
                callFormOnAddOnLoad(form, 1)
            }
            if (forceNwConnection) {
                val currentApplication = ZOHOCreator.getCurrentApplication()
                // startTime is passed so the offline store records when this fetch began.
                ZCOfflineUtil.updateComponentStoredInformationForOffline(currentApplication, component, true, response, form, startTime, true, null)
            }

        } else {
            val exception = ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 2, ZOHOCreator.getResourceString().getString("unable_to_get") + ZOHOCreator.getURLStringForException(formPair!!.url, formPair.nvPair))
            exception.setApiDetails("Fetch form", formPair.zcApi)
            throw exception
        }
        return form
    }

    @JvmStatic
    @Throws(ZCException::class)
    fun getFormForAddRecord(currentView: ZCReport, addedRowStartDateTime: String?, addedRowEndDateTime: String?, extraParams: Array<BasicNameValuePair>?, forceNwConnection: Boolean): ZCForm {
        if (ZOHOCreator.isV2API){
            return ZOHOCreatorNew.getFormForAddRecordV2(currentView, addedRowStartDateTime, addedRowEndDateTime, forceNwConnection)
        }
        val formLinkName = currentView.baseFormLinkName
        val urlPairList = ArrayList<BasicNameValuePair>()
        // The start and end date fields are read only when a start time is given, and both must be
        // non-null then. extraParams are added only in that case.
        if (addedRowStartDateTime != null) {
            val startDateField = currentView.startDateField!!
            urlPairList.add(BasicNameValuePair(startDateField.fieldName, addedRowStartDateTime))
            val endDateField = currentView.endDateField!!
            urlPairList.add(BasicNameValuePair(endDateField.fieldName, addedRowEndDateTime))
            if (extraParams != null) {
                for (extraParam in extraParams) {
                    urlPairList.add(extraParam)
                }
            }
        }

        urlPairList.add(BasicNameValuePair("viewLinkName", currentView.componentLinkName))
        val queryStrings = ZOHOCreator.getQueryStringParams(currentView.queryString, !currentView.isZMLInlineComponent)
        urlPairList.addAll(queryStrings)
        val appLinkName = currentView.appLinkName
        val appOwner = currentView.appOwner
        val queryString = currentView.queryString

        val form = getForm(appLinkName, formLinkName, appOwner, 2, urlPairList, forceNwConnection, queryString)
        ZOHOCreator.setCurrentForm(form)
        // Links the form to the current view so getRelatedParamsForForm sends that view and
        // recType.
        form.viewForAdd = ZOHOCreator.getCurrentView()

        checkAndExecuteRules(form)
        this.calculateFormulaThreadPoolMap.clear()
        checkAndExecuteFormulaForInitialValues(form)
        condition = lockForFormulaThread.newCondition()
        if (this.calculateFormulaThreadPoolMap.size > 0) {
            lockForFormulaThread.lock()
            try {
                condition.await()
            } catch (e: InterruptedException) {
            } finally {
                lockForFormulaThread.unlock()
            }
        }

        if (form.hasOnLoad()) {
            callFormOnAddOnLoad(form, 2)
        }

        return form
    }

}
