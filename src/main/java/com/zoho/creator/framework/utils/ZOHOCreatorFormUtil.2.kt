package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.model.components.report.ZCReport
import com.zoho.creator.framework.network.NetworkUtil
import java.io.File
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

object ZOHOCreatorFormUtil {

    /**
     * Formula threads started for the form being loaded, keyed by string. The map is cleared
     * before each lookup-form load, so its size afterwards shows whether any formula work was
     * started for this form.
     */
    private val calculateFormulaThreadPoolMap = HashMap<String, CalculateFormulaForInitialValuesThread>()
    private var lockForFormulaThread = ReentrantLock()
    private var condition: Condition = lockForFormulaThread.newCondition()

    @JvmStatic
    @Throws(ZCException::class)
    fun getFormForAddToLookup(lookupField: ZCField) : ZCForm {
        if (ZOHOCreator.isV2API()) {
            return ZOHOCreatorNew.getFormForAddToLookupV2(lookupField)
        }
        // This branch and the next differ only in how the request parameters are built. Both load
        // the lookup's target form as type 5, then run rules, initial-value formulas and on-load
        // in that order.
        return if (ZOHOCreator.isBookingsServiceApi()) {
            val lookupRefForm = lookupField.refFormComponent
            val urlParams = getRelatedParamsForBookingsForm(lookupField.baseForm, lookupField)
            val loadedForm_ = getForm(lookupRefForm!!.appLinkName, lookupRefForm.componentLinkName, lookupRefForm.appOwner, 5, urlParams, true, null)
            lookupField.lookupForm = loadedForm_
            checkAndExecuteRules(loadedForm_)

            calculateFormulaThreadPoolMap.clear()
            checkAndExecuteFormulaForInitialValues(loadedForm_)

            // A new Condition is created once the formula work has started. The wait below only
            // happens when the map holds at least one entry; an empty map skips it.
            condition = lockForFormulaThread.newCondition()

            if(calculateFormulaThreadPoolMap.size > 0){
                lockForFormulaThread.withLock {
                    try {
                        // await releases the lock while waiting and takes it again before
                        // returning. An InterruptedException ends the wait without being rethrown,
                        // so on-load still runs.
                        condition.await()
                    }catch (ex : InterruptedException){
                    }
                }
            }

            if (loadedForm_.hasOnLoad()) {
                callFormOnAddOnLoad(loadedForm_, 5)
            }
            loadedForm_
        }else{
            val lookupRefForm = lookupField.refFormComponent
            val urlParams = getRelatedParamsForForm(lookupField.baseForm, lookupField)
            val loadedForm_ = getForm(lookupRefForm!!.appLinkName, lookupRefForm.componentLinkName, lookupRefForm.appOwner, 5, urlParams, true, null)
            lookupField.lookupForm = loadedForm_
            checkAndExecuteRules(loadedForm_)

            calculateFormulaThreadPoolMap.clear()
            checkAndExecuteFormulaForInitialValues(loadedForm_)

            condition = lockForFormulaThread.newCondition()

            if(calculateFormulaThreadPoolMap.size > 0){
                lockForFormulaThread.withLock {
                    try {
                        condition.await()
                    }catch (ex : InterruptedException){
                    }
                }
            }

            if (loadedForm_.hasOnLoad()) {
                callFormOnAddOnLoad(loadedForm_, 5)
            }
            loadedForm_
        }
    }

    @Throws(ZCException::class)
    private fun getForm(appLinkName: String, formName: String, appOwner: String, formType: Int, urlParams: List<BasicNameValuePair>?, refreshData: Boolean, callback: String?): ZCForm {
        fun loadForm() : ZCForm {
            val metaFilePath = "${ZOHOCreator.filesDir}/${appLinkName}_${appOwner}_${formName}_meta.json"
            val metaFile = File(metaFilePath)
            val urlPair = if(ZOHOCreator.isBookingsServiceApi()){
                ZCURL.formMetaV2URL(appLinkName, formName, appOwner, formType, urlParams)
            }else{
                ZCURL.formMetaURL(appLinkName, formName, appOwner, formType, urlParams)
            }
            var response:String? = null
            try {
                response = if(ZOHOCreator.isBookingsServiceApi()){
                    val resp = NetworkUtil.postURLUsingGETMethod(urlPair, "FormMetaApi")
                    // The Bookings response is wrapped as {"response": ...} before parsing. A null
                    // network result stays null and falls through to the cached meta file.
                    resp?.let {
                        "{\"response\":$it}"
                    }
                }else{
                    NetworkUtil.postURL(urlPair!!.url, urlPair.nvPair)
                }
            }catch(e:ZCException){
                // Only a network-unavailable error with an existing meta file is swallowed; any
                // other failure is rethrown.
                if (!e.isNetworkUnAvailableException || !metaFile.exists()) {
                    throw e
                }
            }
            if(response == null){
                response = ZOHOCreator.readResponseFromFile(metaFile)
            }
            val loadedForm = parseForForm(response, appLinkName, appOwner, callback, false, refreshData)
            if(loadedForm != null){
                loadedForm.formType = formType
                // Only type 2 forms are cached. The file is written once, and only for forms that
                // have no on-load and no Deluge.
                if(formType == 2) {
                    val metaFilePath_ = "${ZOHOCreator.filesDir}/${appLinkName}_${appOwner}_${formName}_meta.json"
                    val metaFile_ = File(metaFilePath_)
                    if((metaFile_.exists()).not() && loadedForm.hasOnLoad().not() && ZCOfflineUtil.checkFormHasDeluge(loadedForm).not()){
                        ZOHOCreator.writeResponseToFile(response, metaFile_)
                    }
                }
                return loadedForm
            }
            val errorTitle = ZOHOCreator.resourceString.getString("an_error_has_occured")
            val exception = ZCException(errorTitle, 2, ZOHOCreator.resourceString.getString("unable_to_get") + ZOHOCreator.getURLStringForException(urlPair!!.url, urlPair.nvPair))
            exception.setApiDetails("Fetch form", urlPair.zcApi)
            throw exception
        }
        return loadForm()
    }

    @JvmStatic
    @Throws(ZCException::class)
    fun getFormForEditRecord(currentView: ZCReport, record: ZCRecord, refreshData: Boolean): ZCForm? {
        if(ZOHOCreator.isV2API()){
            return ZOHOCreatorNew.getFormForEditRecordV2(currentView, record, refreshData)
        }
        val appLinkName = currentView.appLinkName
        val appOwner = currentView.appOwner
        val reportLinkName = currentView.componentLinkName
        val recordID = record.recordId
        var urlParams = ZOHOCreator.getQueryStringParams(currentView.queryString, !currentView.isZMLInlineComponent)
        // Removes every recLinkID and viewLinkName pair from the report's query parameters. The
        // i-- keeps the index on the element that shifts into the freed slot. For example, [a,
        // recLinkID, viewLinkName, b] becomes [a, b].
        if (urlParams != null) {
            var i = 0
            while (i < urlParams.size) {
                val temp = urlParams[i]
                if (temp.name == "recLinkID" || temp.name == "viewLinkName") {
                    urlParams.removeAt(i)
                    i--
                }
                i++
            }
        }

        fun loadForm(): ZCForm {
            val metaFilePath = "${ZOHOCreator.filesDir}/${appLinkName}_${appOwner}_${currentView.baseFormLinkName}_meta.json"
            val metaFile = File(metaFilePath)
            var response: String? = null
            var urlPair : URLPair? = null
            if(ZOHOCreator.isBookingsServiceApi()){
                urlPair = ZCURL.editFormMetaV2URL(appLinkName, appOwner, currentView.baseFormLinkName, reportLinkName, recordID, urlParams)
                try {
                    // When refreshData is false and a cached meta file exists, no request is made
                    // and the form is parsed from the file.
                    if (refreshData || !metaFile.exists()) {
                        response = NetworkUtil.postURLUsingGETMethod(urlPair, "EditFormMetaApi")
                        response?.let {
                            response = "{\"response\":$it}"
                        }
                    }
                } catch (e: ZCException) {
                    if (!e.isNetworkUnAvailableException || !metaFile.exists()) {
                        throw e
                    }
                }
            }else {
                urlPair = ZCURL.editFormMetaURL(appLinkName, appOwner, reportLinkName, recordID, urlParams)
                try {
                    if (refreshData || !metaFile.exists()) {
                        response = NetworkUtil.postURL(urlPair!!.url, urlPair.nvPair)
                    }
                } catch (e: ZCException) {
                    if (!e.isNetworkUnAvailableException || !metaFile.exists()) {
                        throw e
                    }
                }
            }
            if (response == null) {
                response = ZOHOCreator.readResponseFromFile(metaFile)
            }
            val loadedForm = parseForForm(response, appLinkName, appOwner, null, true, refreshData)
            // Without a refresh, field values are taken from the local table
            // zc_<app>_<owner>_<report> row for this record. A null stored value becomes an empty
            // string, and fields with no column keep their parsed value.
            if(refreshData.not()) {
                val recordDBHelper: ZCRecordsDBHelper? = ZOHOCreator.getRecordDBHelper()
                if (recordDBHelper != null) {
                    val tableName = "zc_" + currentView.appLinkName + "_" + currentView.appOwner + "_" + currentView.componentLinkName
                    val valueMap = recordDBHelper.readValueFromTableWithRecId(tableName, record.recordId.toString() + "")
                    for (field in loadedForm?.fields!!) {
                        val fieldName = field.fieldName
                        if (valueMap.containsKey(fieldName)) {
                            var rawValue = valueMap[fieldName]
                            if (rawValue == null) {
                                rawValue = ""
                            }
                            field.recordValue = ZCRecordValue(field, rawValue)
                        }
                    }
                }
            }
            if (loadedForm != null) {
                return loadedForm
            }
            val errorTitle = ZOHOCreator.resourceString.getString("an_error_has_occured")
            val exception = ZCException(errorTitle, 2, ZOHOCreator.resourceString.getString("unable_to_get") + ZOHOCreator.getURLStringForException(urlPair!!.url, urlPair.nvPair))
            exception.setApiDetails("Fetch form for edit record", urlPair.zcApi)
            throw exception
        }

        // The form is marked as type 3 and the record is attached before rules and on-load run, so
        // both see the record being edited.
        val loadedForm = loadForm()
        loadedForm.formType = 3
        ZOHOCreator.currentForm = loadedForm
        loadedForm.setViewForEdit(currentView)
        loadedForm.setViewForEditRecordID(recordID)
        loadedForm.addEditRecord(record)
        checkAndExecuteRules(loadedForm)
        if (loadedForm.hasOnLoad()) {
            callFormEditOnAddOnLoad(loadedForm, record.recordId, 3)
        }
        return loadedForm
    }

    @JvmStatic
    @Throws(ZCException::class)
    fun getFormForBulkEditRecords(records:List<ZCRecord>) : ZCForm?{
        if(ZOHOCreator.isV2API()){
            return ZOHOCreatorNew.getFormForBulkEditRecordsV2(records)
        }
        // The form comes from ZOHOCreator.currentView, not from the records, so a current view
        // must be set. This path has no cached-file fallback.
        val currentBulkEditView = ZOHOCreator.currentView!!
        val appLinkName = currentBulkEditView.appLinkName
        val appOwner = currentBulkEditView.appOwner
        val reportLinkName = currentBulkEditView.componentLinkName
        val urlPair = ZCURL.bulkEditFormMetaURL(appLinkName, appOwner, reportLinkName)
        val response = NetworkUtil.postURL(urlPair.url, urlPair.nvPair)
        val loadedForm = parseForForm(response, appLinkName, appOwner, null, false, true)
        if(loadedForm != null) {
            loadedForm.formType = 4
            ZOHOCreator.currentForm = loadedForm
            loadedForm.viewForBulkEdit = ZOHOCreator.currentView
            for (i in records.indices) {
                loadedForm.addEditRecord(records.get(i))
            }
            return loadedForm
        }
        val errorTitle = ZOHOCreator.resourceString.getString("an_error_has_occured")
        val exception = ZCException(errorTitle, 2, ZOHOCreator.resourceString.getString("unable_to_get") + ZOHOCreator.getURLStringForException(urlPair.url, urlPair.nvPair))
        exception.setApiDetails("Fetch bulk edit form", urlPair.zcApi)
        throw exception
    }

    /**
     * Builds the request parameters that tell the server where a form is opened from. These cover
     * the lookup chain, access type, record type and, for edits, the report and record.
     */
    @JvmStatic
    fun getRelatedParamsForBookingsForm(form: ZCForm?, selectedLookupField: ZCField?, isBulkOperation: Boolean = false): List<BasicNameValuePair> {
        val urlParams: MutableList<BasicNameValuePair> = ArrayList()
        var refForm = form
        if(selectedLookupField != null){
            // When the lookup sits inside a subform, the child parameters name the subform field
            // and its parent form rather than the lookup field itself.
            if(selectedLookupField.baseForm!!.baseSubFormField != null) {
                urlParams.add(BasicNameValuePair("childFieldLabelName", selectedLookupField.baseForm!!.baseSubFormField!!.fieldName))
                urlParams.add(BasicNameValuePair("childFormLinkName", selectedLookupField.baseForm!!.baseSubFormField!!.baseForm!!.componentLinkName))
                urlParams.add(BasicNameValuePair("childAppLinkName", selectedLookupField.baseForm!!.baseSubFormField!!.baseForm!!.appLinkName))
            } else {
                urlParams.add(BasicNameValuePair("childFieldLabelName", selectedLookupField.fieldName))
                urlParams.add(BasicNameValuePair("childFormLinkName", selectedLookupField.baseForm!!.componentLinkName))
                urlParams.add(BasicNameValuePair("childAppLinkName", selectedLookupField.baseForm!!.appLinkName))
            }
            val lookupParamList = ArrayList<ArrayList<String?>>()
            var currentForm: ZCForm? = null
            var currentLookupField = selectedLookupField
            // Walks outward through baseLookupField, one entry per level. Each entry holds the app
            // name, label or subform field name, form link name, and lookup field name, at indices
            // 0 to 3.
            while(currentLookupField != null){
                val lookupParams = ArrayList<String?>()
                currentForm = currentLookupField.baseForm
                lookupParams.add(currentForm!!.appLinkName)
                if(currentForm.baseSubFormField != null) {
                    lookupParams.add(currentForm.baseSubFormField!!.fieldName)
                    lookupParams.add(currentForm.baseSubFormField!!.baseForm!!.componentLinkName)
                } else {
                    lookupParams.add(currentLookupField.fieldName)
                    lookupParams.add(currentLookupField.baseForm!!.componentLinkName)
                }
                lookupParams.add(currentLookupField.fieldName)
                lookupParamList.add(lookupParams)
                currentLookupField = currentForm.baseLookupField
            }
            // The outermost form of the lookup chain decides the access and record type
            refForm = currentForm
            if(currentForm != null && currentForm.baseSubFormField != null){
                // The base field label name is read but not sent
                currentForm.baseSubFormField!!.fieldName
            }
            if (lookupParamList.size > 0) {
                urlParams.add(BasicNameValuePair("zc_lookupCount", lookupParamList.size.toString() + ""))
                val length = lookupParamList.size
                // Numbering runs in reverse, so the selected field gets the highest number. For
                // example, with two levels the selected field's entry is suffixed _2 and the outer
                // level's entry _1. The label parameter reads index 1 and the form parameter reads
                // index 2.
                for (i in 0 until length) {
                    val lookupDetails = lookupParamList[i]
                    urlParams.add(BasicNameValuePair("zc_childappname_" + (length - i), lookupDetails[0] + ""))
                    urlParams.add(BasicNameValuePair("zc_childformname_" + (length - i), lookupDetails[2] + ""))
                    urlParams.add(BasicNameValuePair("zc_childlabelname_" + (length - i), lookupDetails[1] + ""))
                    urlParams.add(BasicNameValuePair("zc_childsubformfield_" + (length - i), lookupDetails[3] + ""))
                }
            }
        }
        // For a subform, the access type and record type come from the form that holds the
        // subform.
        if (refForm!!.baseSubFormField != null) {
            refForm = refForm.baseSubFormField!!.baseForm
        }
        if (refForm != null) {
            urlParams.add(BasicNameValuePair("baseAccessType", refForm.formType.toString() + ""))
        }
        val currentView = refForm!!.viewForAdd
        val currentEditView = refForm.viewForEdit
        // recType comes from the form type when the form is opened for add. In the edit case it is
        // 1 when the form itself was opened from a lookup.
        if(currentView != null){
            urlParams.add(BasicNameValuePair("recType", refForm.formType.toString() + ""))
        }else if(currentEditView != null){
            if(form!!.baseLookupField != null){
                urlParams.add(BasicNameValuePair("viewLinkName", currentEditView.componentLinkName))
                urlParams.add(BasicNameValuePair("recType", "1"))
            }else{
                urlParams.add(BasicNameValuePair("recType", refForm.formType.toString() + ""))
                // Bulk operations send no view or record id, because many records are edited at
                // once.
                if(!isBulkOperation) {
                    urlParams.add(BasicNameValuePair("viewLinkName", currentEditView.componentLinkName))
                    urlParams.add(BasicNameValuePair("recordLinkID", refForm.viewForEditRecordID!!.toString() + ""))
                }
            }
        }
        return urlParams
    }

}
