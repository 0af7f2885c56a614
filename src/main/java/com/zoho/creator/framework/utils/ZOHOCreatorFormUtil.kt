/*
 * Loads form metadata, prepares forms for display, submits them, and sends field, subform and
 * lookup events to the server. Each loader fetches metadata over the network, falls back to a
 * cached `_meta.json` file when the network is unavailable, and parses it. It then runs field
 * rules and starts formula threads for initial values, blocks until they finish, and finally fires
 * the on-load event. Submission waits for background file uploads, retries failed ones, and then
 * either posts the record (XML for the classic API, JSON for the bookings API) or stores it in
 * local offline tables for later sync. Two lock/condition pairs are shared across threads: the
 * formula-thread map with `condition`, and `isSubmitWaiting` with `fileuploadCondition`. Callers
 * outside this object must remove finished threads with removeFromThreadPool, call
 * checkFormulaThreadComplete, and call checkFileUploadComplete so that the waiting loader or
 * submit can continue.
 */
package com.zoho.creator.framework.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.location.Location
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.form.CombinedFieldForIntegration
import com.zoho.creator.framework.model.components.form.FileUploader
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.form.ZCButton
import com.zoho.creator.framework.model.components.form.ZCButtonType
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.model.components.report.ZCReport
import com.zoho.creator.framework.network.NetworkUtil
import com.zoho.creator.framework.utils.JSONParserKt.parseForForm
import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.SecretKeySpec
import javax.xml.xpath.XPathConstants
import javax.xml.xpath.XPathExpressionException
import javax.xml.xpath.XPathFactory
import kotlin.concurrent.withLock
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.w3c.dom.Document
import org.w3c.dom.Node

object ZOHOCreatorFormUtil{

    /**
     * When true, submitForm and submitBookingsForm send a record online even for forms that allow
     * bulk submit. A successful resubmit of a stored offline entry is then deleted using the
     * failed-sync status instead of the normal one.
     */
    @JvmStatic
    var isBulkSubmissionRunning = false
    /**
     * Readable from anywhere but writable only inside this object; it starts out true.
     */
    @JvmStatic
    var isNewDelugeExecutionEnabled = true
        private set

    /**
     * Holds the formula threads that are still running, keyed by field name plus thread name. It
     * is read and written only while holding lockForFormulaThread. Every loader blocks until this
     * map is empty before firing the on-load event.
     */
    private val calculateFormulaThreadPoolMap = HashMap<String, CalculateFormulaForInitialValuesThread>()
    /**
     * Set by a submit just before it awaits fileuploadCondition. checkFileUploadComplete signals
     * only while this is true, so an upload that finishes when no submit is waiting sends no
     * signal.
     */
    private var isSubmitWaiting = false

    /**
     * Guards isSubmitWaiting and the wait on fileuploadCondition. The submit paths and
     * checkFileUploadComplete hand off through this lock.
     */
    private var lockForFileUploadThread: ReentrantLock = ReentrantLock()
    private var fileuploadCondition: Condition = lockForFileUploadThread.newCondition()

    private var lockForFormulaThread: ReentrantLock = ReentrantLock()
    /**
     * Replaced with a fresh Condition by each loader before it starts formula threads.
     * checkFormulaThreadComplete signals whichever Condition is current at that moment.
     */
    private var condition: Condition = lockForFormulaThread.newCondition()

    @JvmStatic
    fun checkFormulaThreadComplete() {

        lockForFormulaThread.lock()
        try {
            if (calculateFormulaThreadPoolMap.size == 0) {
                condition.signal()
            }
        } finally {
            lockForFormulaThread.unlock()
        }
    }

    @JvmStatic
    fun removeFromThreadPool(threadName: String): Boolean {
        // Removes the entry under the lock. It returns true only if the name was present; an
        // unknown name, or a second removal of the same name, returns false.
        val thread = lockForFormulaThread.withLock { calculateFormulaThreadPoolMap.remove(threadName) }
        return thread != null
    }

    @JvmStatic
    fun getRelatedParamsForForm(form: ZCForm?, field: ZCField?): List<BasicNameValuePair> {
        val params = ArrayList<BasicNameValuePair>()
        var currentForm: ZCForm? = form
        var subFormFieldLinkName: String? = null
        if (field != null) {
            // When the field's form is a subform, the label and form link name come from the
            // subform field and its parent form, not from the field itself.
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
            // Walks outward through the forms that opened each other via lookups. Each pass
            // records [app link name, label name, form link name, field name] for one level, then
            // moves to the form's baseLookupField. The loop ends at a form that was not opened
            // from a lookup.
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
            // Suffixes count down, so the first entry collected (the innermost level) gets the
            // highest number. With two levels, index 0 becomes `_2` and index 1 becomes `_1`,
            // which gives the outermost form `_1`. The form-name parameter reads slot 2 and the
            // label parameter reads slot 1.
            if (formData.size > 0) {
                params.add(BasicNameValuePair("zc_lookupCount", "" + formData.size))
                var index = 0
                val size = formData.size
                while (index < size) {
                    val list = formData[index]
                    val zc_childappname = "zc_childappname_" + (size - index)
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
        // If the outermost form is itself a subform, the access type and report are taken from the
        // form that contains that subform.
        if (currentForm!!.baseSubFormField != null) {
            currentForm = currentForm.baseSubFormField!!.baseForm
        }
        if (currentForm != null) {
            params.add(BasicNameValuePair("childFormAccessType", "" + currentForm.formType))
        }
        // An add report sends viewLinkName and recType set to the form type. An edit report opened
        // from a lookup sends recType "1" with no record id; otherwise it sends the form type and
        // recordLinkID. If neither exists, only the bulk-edit report name is added, when there is
        // one.
        val zcReport = currentForm!!.viewForAdd
        val zcViewForEdit = currentForm.viewForEdit
        if (zcReport != null) {
            val viewLinkName = zcReport.componentLinkName
            params.add(BasicNameValuePair("viewLinkName", viewLinkName))
            params.add(BasicNameValuePair("recType", "" + currentForm.formType))
        } else if (zcViewForEdit != null) {
            params.add(BasicNameValuePair("viewLinkName", zcViewForEdit.componentLinkName))
            if (form!!.baseLookupField != null) {
                params.add(BasicNameValuePair("recType", "1"))
            } else {
                params.add(BasicNameValuePair("recType", "" + currentForm.formType))
                // viewForEditRecordID must be set on any edit form that was not opened through a
                // lookup, otherwise this `!!` throws.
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
        // Same as the three-argument overload with fromEmailView set to false.
        return getSelectedForm(component, forceNwConnection, false)
    }

    @JvmStatic
    @Synchronized
    @Throws(ZCException::class)
    fun getSelectedForm(component: ZCComponent, forceNwConnection: Boolean, fromEmailView: Boolean): ZCForm {
        val startTime = System.currentTimeMillis()
        // With the V2 API the whole load is delegated and none of the steps below run.
        if (ZOHOCreator.isV2API){
            return ZOHOCreatorNew.getSelectedFormV2(component, forceNwConnection)!!
        }
        val appLinkName = component.appLinkName
        val formLinkName = component.componentLinkName
        val appOwner = component.appOwner

        val queryStrings = ZOHOCreator.getQueryStringParams(component.queryString, !component.isZMLInlineComponent)
        // The bookings API uses the V2 metadata URL and the classic API uses the older one; both
        // request formType 1.
        val formPair = if (ZOHOCreator.isBookingsServiceApi) ZCURL.formMetaV2URL(appLinkName, formLinkName, appOwner, 1, queryStrings) else ZCURL.formMetaURL(appLinkName, formLinkName, appOwner, 1, queryStrings)
        // Cache file naming: for app `a`, owner `o` and component `F`, the path is
        // `<filesDir>/a_o_F_meta.json`. getForm and getFormForEditRecord use the same scheme.
        val appMetaFile = File("${ZOHOCreator.filesDir}/${component.appLinkName}_${component.appOwner}_${component.componentLinkName}_meta.json")
        var readingFromFile = false
        var response: String? = null
        // The network is used when the caller forces it, when no cache file exists, or when the
        // component is not kept offline. Otherwise `response` stays null and the cache is read
        // below.
        if (forceNwConnection || !appMetaFile.exists() || !component.shouldStoredInOffline) {
            try {
                if (!ZOHOCreator.isBookingsServiceApi) {
                    response = NetworkUtil.postURL(formPair!!.url, formPair.nvPair)
                } else {
                    response = NetworkUtil.postURLUsingGETMethod(formPair, "FormMetaApi")
                    // The bookings response is wrapped as {"response": ...} so that parseForForm
                    // gets the same envelope shape that the classic API returns.
                    if (response != null) {
                        response = "{\"response\":$response}"
                    }
                }
            } catch (e: ZCException) {
                // Falls back to the cache only when the failure is a network-unavailable error and
                // an offline cache exists. Any other ZCException is rethrown to the caller.
                if ((e.isNetworkUnAvailableException) && appMetaFile.exists() && component.shouldStoredInOffline) {
                    response = ZOHOCreator.readResponseFromFile(appMetaFile)
                    readingFromFile = true
                } else {
                    throw e
                }
            }

        }

        // A null response here means either the cache path was chosen or the network returned
        // null. readingFromFile stops the cache from being rewritten with its own contents.
        if (response == null) {
            response = ZOHOCreator.readResponseFromFile(appMetaFile)
            readingFromFile = true
        }


        val form = parseForForm(response, component.appLinkName, component.appOwner, component.queryString, false, forceNwConnection)

        if (form != null) {
            // A fresh network response overwrites the cache only when a cache file already exists;
            // the first cache write happens elsewhere. If the old cache had `haseditonload`, the
            // flag is copied into the new response. It is put back in the same shape it arrived
            // in, either a JSON string or a nested object.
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
                            jsonObject.put("response", if (jsonObject.get("response") is String) jsonObj.toString() else jsonObj)
                        }
                    }
                    ZOHOCreator.writeResponseToFile(jsonObject.toString(), appMetaFile)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
            // Compares every pair of fields, so the cost grows with the square of the field count.
            // Any two fields with the same name abort the load with code 2. With names [a, b, a],
            // the pair i=0, j=2 matches and throws.
            val fields = form.fields
            if (fields != null) {
                for (i in fields.indices) {
                    for (j in fields.indices) {
                        if (i != j) {
                            if (fields[i].fieldName == fields[j].fieldName) {
                                val exception = ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 2, "Field linkName duplication in " + ZOHOCreator.getURLStringForException(formPair!!.url, formPair.nvPair))
                                exception.setApiDetails("Fetch form", formPair.zcApi)
                                throw exception
                            }
                        }
                    }
                }
            }
            // Form type codes set by the loaders in this object: 1 standalone, 2 add from a
            // report, 3 edit, 4 bulk edit, 5 add to a lookup.
            form.formType = 1
            ZOHOCreator.currentForm = form

            // Rules run before the formula threads start. On-load runs only after those threads
            // have finished.
            checkAndExecuteRules(form)

            // Any entries left over from a previous load are dropped, so the wait below only sees
            // threads started for this form.
            lockForFormulaThread.withLock { this.calculateFormulaThreadPoolMap.clear() }
            // A new Condition is taken before the threads start. The await ends on the signal sent
            // once the map empties. An interrupt also ends the wait and loading continues.
            condition = lockForFormulaThread.newCondition()
            checkAndExecuteFormulaForInitialValues(form)

            // The size check is repeated under the lock after every wake-up. An empty map skips
            // the await, a signal that arrives early does no harm, and a spurious wake-up just
            // waits again. An interrupt ends the wait and loading continues.
            lockForFormulaThread.lock()
            try {
                while (calculateFormulaThreadPoolMap.size > 0) {
                    condition.await()
                }
            } catch (e: InterruptedException) {
            } finally {
                lockForFormulaThread.unlock()
            }
            if (form.hasOnLoad()) {
                callFormOnAddOnLoad(form, 1)
            }
            // Offline bookkeeping for the component is updated only on a forced network load,
            // together with the raw response and the start time.
            if (forceNwConnection) {
                val currentApplication = ZOHOCreator.currentApplication
                ZCOfflineUtil.updateComponentStoredInformationForOffline(currentApplication, component, true, response, form, startTime, true, null)
            }

        } else {
            // A response that parses to null is reported as "unable_to_get" together with the
            // request URL.
            val exception = ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 2, ZOHOCreator.resourceString.getString("unable_to_get") + ZOHOCreator.getURLStringForException(formPair!!.url, formPair.nvPair))
            exception.setApiDetails("Fetch form", formPair.zcApi)
            throw exception
        }
        return form
    }

    @JvmStatic
    @Throws(ZCException::class)
    fun getFormForAddRecord(currentView: ZCReport, addedRowStartDateTime: String?, addedRowEndDateTime: String?, extraParams: Array<BasicNameValuePair>?, forceNwConnection: Boolean): ZCForm {
        if (ZOHOCreator.isV2API){
            return ZOHOCreatorNew.getFormForAddRecordV2(currentView, addedRowStartDateTime, addedRowEndDateTime, forceNwConnection)!!
        }
        val formLinkName = currentView.baseFormLinkName
        val urlPairList = ArrayList<BasicNameValuePair>()
        // The date fields and extraParams are sent only when a start time is given. Both date
        // fields must exist on the report in that case, or the `!!` throws. The end time may be
        // null.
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

        // getForm always tries the network for this call, and the report's query string is passed
        // on as the parser's callback argument.
        val form = getForm(appLinkName, formLinkName, appOwner, 2, urlPairList, forceNwConnection, queryString)
        ZOHOCreator.currentForm = form
        // The add report is taken from the global ZOHOCreator.currentView.
        form.viewForAdd = ZOHOCreator.currentView

        checkAndExecuteRules(form)
        // Same sequence as getSelectedForm: clear the map, create a new Condition, start the
        // threads, then wait until the map is empty.
        lockForFormulaThread.withLock { this.calculateFormulaThreadPoolMap.clear() }
        condition = lockForFormulaThread.newCondition()
        checkAndExecuteFormulaForInitialValues(form)
        lockForFormulaThread.lock()
        try {
            while (this.calculateFormulaThreadPoolMap.size > 0) {
                condition.await()
            }
        } catch (e: InterruptedException) {
        } finally {
            lockForFormulaThread.unlock()
        }

        if (form.hasOnLoad()) {
            callFormOnAddOnLoad(form, 2)
        }

        return form
    }



    @JvmStatic
    @Throws(ZCException::class)
    fun getFormForAddToLookup(lookupField: ZCField) : ZCForm {
        if (ZOHOCreator.isV2API) {
            return ZOHOCreatorNew.getFormForAddToLookupV2(lookupField)!!
        }
        return if (ZOHOCreator.isBookingsServiceApi) {
            val lookupRefForm = lookupField.refFormComponent
            val urlParams = getRelatedParamsForBookingsForm(lookupField.baseForm, lookupField)
            val loadedForm_ = getForm(lookupRefForm!!.appLinkName, lookupRefForm.componentLinkName, lookupRefForm.appOwner, 5, urlParams, true, null)
            // The loaded form is attached to the lookup field before rules and formulas run on it.
            lookupField.lookupForm = loadedForm_
            checkAndExecuteRules(loadedForm_)

            lockForFormulaThread.withLock { calculateFormulaThreadPoolMap.clear() }
            // A new Condition is created before the formula work starts. The wait below lasts
            // while the map holds at least one entry; an empty map skips it.
            condition = lockForFormulaThread.newCondition()
            checkAndExecuteFormulaForInitialValues(loadedForm_)

            // withLock releases the lock even when await is interrupted. The interrupt is
            // swallowed and loading goes on with whatever formula work has finished.
            lockForFormulaThread.withLock {
                try {
                    while (calculateFormulaThreadPoolMap.size > 0) {
                        condition.await()
                    }
                }catch (ex : InterruptedException){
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

            lockForFormulaThread.withLock { calculateFormulaThreadPoolMap.clear() }
            condition = lockForFormulaThread.newCondition()
            checkAndExecuteFormulaForInitialValues(loadedForm_)

            lockForFormulaThread.withLock {
                try {
                    while (calculateFormulaThreadPoolMap.size > 0) {
                        condition.await()
                    }
                }catch (ex : InterruptedException){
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
            // Bookings responses are wrapped in {"response": ...}, as in getSelectedForm.
            val urlPair = if(ZOHOCreator.isBookingsServiceApi){
                ZCURL.formMetaV2URL(appLinkName, formName, appOwner, formType, urlParams)
            }else{
                ZCURL.formMetaURL(appLinkName, formName, appOwner, formType, urlParams)
            }
            var response:String? = null
            try {
                response = if(ZOHOCreator.isBookingsServiceApi){
                    val resp = NetworkUtil.postURLUsingGETMethod(urlPair, "FormMetaApi")
                    resp?.let {
                        "{\"response\":$it}"
                    }
                }else{
                    NetworkUtil.postURL(urlPair!!.url, urlPair.nvPair)
                }
            }catch(e:ZCException){
                // Any error other than network-unavailable is rethrown, and so is a
                // network-unavailable error when there is no cache to fall back on.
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
                // Only add-from-report forms (type 2) write a cache, and only on the first load.
                // The form must also have no on-load event and checkFormHasDeluge must return
                // false, so a cached copy never needs a server event to be usable.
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
        if(ZOHOCreator.isV2API){
            return ZOHOCreatorNew.getFormForEditRecordV2(currentView, record, refreshData)
        }
        val appLinkName = currentView.appLinkName
        val appOwner = currentView.appOwner
        val reportLinkName = currentView.componentLinkName
        val recordID = record.recordId
        // Removes recLinkID and viewLinkName from the inherited query parameters, since the edit
        // URL carries its own report and record. After a removal, `i` is stepped back so the
        // element that moved into that slot is checked next. For [recLinkID, viewLinkName, x],
        // index 0 is removed twice and only x remains.
        var urlParams = ZOHOCreator.getQueryStringParams(currentView.queryString, !currentView.isZMLInlineComponent)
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
            // The cache file is named after the report's base form, not the report itself.
            val metaFilePath = "${ZOHOCreator.filesDir}/${appLinkName}_${appOwner}_${currentView.baseFormLinkName}_meta.json"
            val metaFile = File(metaFilePath)
            var response: String? = null
            var urlPair : URLPair? = null
            if(ZOHOCreator.isBookingsServiceApi){
                urlPair = ZCURL.editFormMetaV2URL(appLinkName, appOwner, currentView.baseFormLinkName, reportLinkName, recordID, urlParams)
                try {
                    // Unlike getForm, the network is used only when refreshing or when there is no
                    // cache; otherwise the cached metadata is used directly.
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
            // On a non-refresh load, values come from the local table `zc_<app>_<owner>_<report>`
            // row for this record. Only fields present in that row are overwritten, and a null
            // column becomes an empty string.
            if(refreshData.not()) {
                val recordDBHelper: ZCRecordsDBHelper? = ZOHOCreator.recordDBHelper
                if (recordDBHelper != null && loadedForm != null) {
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

        val loadedForm = loadForm()
        // These settings must be in place before rules and on-load run, because the edit on-load
        // sends the record id and the related parameters read viewForEdit.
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
        if(ZOHOCreator.isV2API){
            return ZOHOCreatorNew.getFormForBulkEditRecordsV2(records)
        }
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

    @JvmStatic
    fun getRelatedParamsForBookingsForm(form: ZCForm?, selectedLookupField: ZCField?, isBulkOperation: Boolean = false): List<BasicNameValuePair> {
        val urlParams: MutableList<BasicNameValuePair> = ArrayList()
        var refForm = form
        if(selectedLookupField != null){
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
            // Walks the lookup chain exactly as in getRelatedParamsForForm. Each level stores
            // [app, label, form link, field name], and the suffixes count down so the outermost
            // level ends with `_1`.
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
                for (i in 0 until length) {
                    val lookupDetails = lookupParamList[i]
                    urlParams.add(BasicNameValuePair("zc_childappname_" + (length - i), lookupDetails[0] + ""))
                    urlParams.add(BasicNameValuePair("zc_childformname_" + (length - i), lookupDetails[2] + ""))
                    urlParams.add(BasicNameValuePair("zc_childlabelname_" + (length - i), lookupDetails[1] + ""))
                    urlParams.add(BasicNameValuePair("zc_childsubformfield_" + (length - i), lookupDetails[3] + ""))
                }
            }
        }
        // refForm must be non-null here. With no lookup field it is just `form`, so a null form
        // throws.
        if (refForm!!.baseSubFormField != null) {
            refForm = refForm.baseSubFormField!!.baseForm
        }
        if (refForm != null) {
            urlParams.add(BasicNameValuePair("baseAccessType", refForm.formType.toString() + ""))
        }
        val currentView = refForm!!.viewForAdd
        val currentEditView = refForm.viewForEdit
        if(currentView != null){
            urlParams.add(BasicNameValuePair("recType", refForm.formType.toString() + ""))
        }else if(currentEditView != null){
            // Whether the edit form was opened through a lookup is decided by the `form` argument
            // itself, not by the outermost form of the chain.
            if(form!!.baseLookupField != null){
                urlParams.add(BasicNameValuePair("viewLinkName", currentEditView.componentLinkName))
                urlParams.add(BasicNameValuePair("recType", "1"))
            }else{
                urlParams.add(BasicNameValuePair("recType", refForm.formType.toString() + ""))
                if(!isBulkOperation) {
                    urlParams.add(BasicNameValuePair("viewLinkName", currentEditView.componentLinkName))
                    urlParams.add(BasicNameValuePair("recordLinkID", refForm.viewForEditRecordID!!.toString() + ""))
                }
            }
        }
        return urlParams
    }



    @JvmStatic
    @Throws(ZCException::class)
    fun submitBookingsForm(button: ZCButton, isNetworkAvailable: Boolean): ZCActionResult? {
        var errorFile: ZCField?
        val isFeedback: Boolean
        var result: ZCActionResult? = null
        val buttonType = button.buttonType
        val form = button.form
        ZCOfflineUtil.setDBSyncStatus(form!!)
        if (buttonType != ZCButtonType.RESET) {
            // editRecordID stays -1 except for a single-record edit. formLinkName is the link name
            // of the report the form was opened from, chosen in the order add, bulk edit, edit. It
            // becomes the record link name in the update URL.
            var editRecordID: Long? = -1L
            var action = "add"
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
            // Feedback handling applies only to the one form identified by this owner, app and
            // form link name.
            if (form.appOwner == "appowner1" && form.appLinkName == "support" && form.componentLinkName == "Feedback") {
                val fields = form.fields
                var isAnonymous = false
                var isErrorLogIncluded = false
                errorFile = null
                var messageField: ZCField? = null
                var emailField: ZCField? = null
                // Drops the Include_Error_Log field when its value is "true" and records that in
                // isErrorLogIncluded; when the value is anything else, the field is kept. The loop
                // below then picks out the Error_Logs, Message, Send_Anonymous and Email fields.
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
                    // An anonymous submission needs an Email field on the form, or this `!!`
                    // throws.
                    emailField!!.recordValue!!.choiceValue = null
                    /*Anonymous false*/
                } else {

                    /*append error log included or not value*/
                    if (messageField != null && !isErrorLogIncluded) {
                        try {
                            // This runs only when logs are not included, so the appended flag is
                            // always false. A message "Crash" becomes "Crash\n\nIs Include Error
                            // Logs: false".
                            messageField.recordValue!!.value = messageField.recordValue!!.value + "\n\n" + "Is Include Error Logs: " + isErrorLogIncluded
                        } catch (e: Exception) {
                            // The failure is sent as analytics event 12006 with the place, message
                            // and module, and the submission continues. The `2` is only the map's
                            // initial capacity.
                            val eventMap = HashMap<String, String>(2)
                            eventMap.put("Error Occurred Place", "Error in Appending \"is Include Error Logs\" key")
                            eventMap.put("Error Message", e.message?:"")
                            eventMap.put("Module", "Framework Common - Creator Data")
                            ZOHOCreator.addJAnalyticsEvent(12006, eventMap)
                        }
                    }
                    /*check error log included or not*/
                    if (isErrorLogIncluded && errorFile != null) {
                        // The log file is opened as a stream, named Error_Logs.txt on the field,
                        // marked as selected, and uploaded in the background before submission. A
                        // missing path is reported as an analytics event instead.
                        val filePath = ZCAPI.getFilePathOfUserAccessedInformations()
                        if (filePath != null) {
                            try {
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
                // Rechecks the pool size under the lock before awaiting. This is a single await,
                // not a loop: it returns after one signal from checkFileUploadComplete or after an
                // interrupt.
                lockForFileUploadThread.withLock {
                    try {
                        isSubmitWaiting = form.fileUploaderThreadPool.size > 0
                        if (isSubmitWaiting) fileuploadCondition.await()
                    } catch (e: InterruptedException) {
                        //ignore
                    }
                }
            }
            /*retry failed bg uploads during submit only when online*/
            if (form.failedFileuploadList.size > 0 && isNetworkAvailable) {
                // A failed upload is retried only if its file is still selected and it either has
                // no uploaded file id or belongs to an annotated field. The list is cleared
                // afterwards whether or not the retries succeed.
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
            // The JSON is built once and used both for the online post and for offline storage.
            val jsonString = form.getJsonStringForSubmit(false)
            if (form.isStateLess) {
                // Stateless forms do not submit a record; they trigger the button's action URL
                // with the current field values.
                val urlPair = ZCURL.buttonOnClickV2Url(form.appLinkName, form.componentLinkName, button.linkName!!, form.appOwner, form.formType, form.getFieldParamValues())

                result = parseResponseDocumentForJSONStringBookings(urlPair, form)
            } else {
                val params = ArrayList<BasicNameValuePair>()
                params.add(BasicNameValuePair("formAccessType", form.formType.toString()))
                // Any edit or bulk-edit report forces "update", even if the earlier branch left
                // "add".
                if (form.viewForBulkEdit !== null || form.viewForEdit !== null)
                    action = "update"
                // A record is posted online only when the network is available and one of these
                // holds: a bulk run is in progress, the form disallows bulk submit, or the form
                // type is neither 1 nor 2. For example, a type-2 form with bulk submit allowed and
                // no bulk run is stored offline even while online.
                if (isNetworkAvailable && (isBulkSubmissionRunning || (!form.isAllowBulkSubmit || form.formType != 1 && form.formType != 2))) {
                    // isBulkOperation=true means an edit form not opened through a lookup sends no
                    // viewLinkName or recordLinkID here; the record id travels in the edit URL
                    // instead.
                    params.addAll(getRelatedParamsForBookingsForm(form, form.baseLookupField, true))
                    form.isSubmittingOnline = true
                    var geoLocation: Location? = form.geoLocation
                    if (form.isGeoLocationEnabled && geoLocation != null) {
                        // Sent as "latitude,longitude".
                        val latLong = geoLocation.getLatitude().toString() + "," + geoLocation.getLongitude()
                        params.add(BasicNameValuePair("geolocation", latLong))
                    }

                    result = postJsonString(form.appOwner, form.appLinkName, jsonString, action, params, form, editRecordID, formLinkName)
                    // After a stored offline entry is resubmitted successfully, its rows in the
                    // form table and in offline_action are deleted, and so are its local media
                    // files and subform rows.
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
                            // A photo or signature file is deleted only when its value is a local
                            // path starting with "/data/". Audio and video use filePath instead.
                            if (ZCFieldType.isPhotoField(field.type) || ZCFieldType.SIGNATURE == field.type || ZCFieldType.AUDIO == field.type || ZCFieldType.VIDEO == field.type) {
                                val recordValue = field.recordValue
                                var filePath: String? = null
                                if (ZCFieldType.isPhotoField(field.type) || ZCFieldType.SIGNATURE == field.type) {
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
                            // Added entries are appended to updatedSubFormEntries, which changes
                            // that list in place. The first media subfield found triggers one pass
                            // over every entry's media values, then `break` stops further
                            // subfields from repeating it.
                            if (field.type == ZCFieldType.SUB_FORM) {
                                val updatedSubFormEntries = field.updatedSubFormEntries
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
                                        break
                                    }
                                }
                            }
                            // The subform value is a comma-separated list of offline row ids.
                            // "101,102," splits to ["101","102"] once the trailing empty part is
                            // dropped, and each row is deleted from
                            // `zc_<app>_<owner>_<form>_<subform>`.
                            if (field.type == ZCFieldType.SUB_FORM) {
                                val subFormValue = field.recordValue!!.value
                                if (subFormValue.isNotEmpty()) {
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
                    // Log files are deleted only after a successful submit and only if the log
                    // file was actually uploaded, shown by a non-empty fileValueId.
                    if (isFeedback) {
                        /*delete the log files once they are uploaded with the feedback*/
                        if (result!!.status.startsWith("Success") && errorFile != null) {
                            if (errorFile.recordValue!!.fileValueId!!.isNotEmpty()) {
                                ZCAPI.deleteAllUserAccessedInfoFiles()
                                ZCAPI.deleteLogMessageFile()
                            }
                        }
                    }
                } else {
                    // Offline storage is possible only when table_names has a row for
                    // `<app>_split_<owner>_split_<form>`. Otherwise the caller gets a "no network"
                    // error result and the button is enabled again.
                    if (ZOHOCreator.recordDBHelper != null && ZOHOCreator.recordDBHelper!!.isRowAvailable("table_names", form.appLinkName + "_split_" + form.appOwner + "_split_" + form.componentLinkName)) {
                        /*store the entry for later submission*/
                        val recordDBHelper = ZOHOCreator.recordDBHelper
                        val viewForAdd = form.viewForAdd
                        val viewForEdit = form.viewForEdit
                        // The offline row id defaults to the current time in milliseconds. An edit
                        // uses the first edit record's id, and re-editing a stored offline entry
                        // reuses that entry's id.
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
                        // Two writes per entry: one row in the action table holding the whole
                        // JSON, and one row per field set in the form's own offline table.
                        recordDBHelper!!.insertValueIntoOfflineTable(form.componentLinkName, recordId, action, jsonString, form.componentName, form.formType, viewLinkName, form.appOwner, form.appLinkName, "" + form.componentID.toString(), form.appLinkName, ZCOfflineUtil.getDBSyncStatus())
                        insertIntoOfflineTable(form, action, recordId, "zc_" + form.appLinkName + "_" + form.appOwner + "_" + form.componentLinkName, ZCOfflineUtil.getDBSyncStatus())
                        // An empty result with no error means the entry was stored for later sync.
                        result = ZCActionResult()
                    } else {
                        result = ZCActionResult()
                        result.isError = true
                        result.mainErrorMessage = ZOHOCreator.resourceString.getString("no_network_connection")
                        button.isButtonClickDisabled = false
                    }
                }
            }
            if (result!!.isError) {
                return result
            }
        }
        return result
    }


    @JvmStatic
    @Throws(ZCException::class)
    fun submitForm(button: ZCButton, allowAlert: Boolean = true) : ZCActionResult? {
        var actionResult : ZCActionResult? = null
        val buttonType = button.getButtonType()
        val form = button.form!!
        ZCOfflineUtil.setDBSyncStatus(form)
        if(buttonType != ZCButtonType.RESET) {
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
            // Only the feedback form of the "support" app owned by "zoho1" gets the
            // error-log, anonymous-mail and message handling below.
            if (form.getAppOwner() == "zoho1" && form.getAppLinkName() == "support" && form.getComponentLinkName() == "Feedback") {
                val fields = form.fields
                var fieldSize: Int = fields.size
                var message_Feedback_En: ZCField? = null
                var email_Feedback_En: ZCField? = null
                var subject_Feedback_En: ZCField? = null
                // An Include_Error_Log field with the value "true" sets isErrorLogs and skips the
                // rest. Any other value falls through the else-if chain, which has no branch for
                // that name.
                for (i in 0 until fieldSize) {
                    val field: ZCField = fields[i]
                    if (field.fieldName == "Include_Error_Log") {
                        val recordValue = field.recordValue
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
                // The subject is built as "[<name> - Android] <title>", where the name is the
                // portal app name when portalID is non-zero and the app name otherwise. A title
                // "Bug" in app "Tasks" gives "[Tasks - Android] Bug". An empty result is returned
                // whether or not a mail was sent.
                if (ZOHOCreator.isCodeSignedApp() && !ZOHOCreator.isBookingsService) {
                    // Code signed apps send the feedback as a mail instead of submitting the form
                    if (subject_Feedback_En != null && message_Feedback_En != null) {
                        val subject_Feedback_EnValue = subject_Feedback_En.recordValue!!.value
                        val message_Feedback_EnValue = message_Feedback_En.recordValue!!.value
                        // The mail is sent when either the title or the message is non-empty.
                        if (subject_Feedback_EnValue.isNotEmpty() || message_Feedback_EnValue.isNotEmpty()) {
                            val feedbackMessage = StringBuilder()
                            feedbackMessage.append("[")
                            if (ZOHOCreator.portalID != 0L) {
                                feedbackMessage.append(ZOHOCreator.portalAppDisplayName)
                            } else {
                                feedbackMessage.append(ZOHOCreator.appDisplayName)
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
                    // From here on, the anonymous, message and error-log handling matches
                    // submitBookingsForm, except that the exception is also printed.
                    if (isAnoumnousMail) {
                        email_Feedback_En!!.recordValue!!.choiceValue = null
                    } else {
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
                        if (isErrorLogs && errorLogsFileField != null) {
                            val errorLogsFilePath: String? = ZCAPI.getFilePathOfUserAccessedInformations()
                            if (errorLogsFilePath != null) {
                                try {
                                    val errorLogsInputStream = FileInputStream(File(errorLogsFilePath))
                                    val errorLogsRecordValue: ZCRecordValue = errorLogsFileField.recordValue!!
                                    errorLogsRecordValue.fileName = "Error_Logs.txt"
                                    errorLogsFileField.recordValue!!.fileValue = errorLogsInputStream
                                    errorLogsFileField.recordValue!!.isFileSelected = true
                                    // allowAlert is passed as the background-upload flag.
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
                // Same single-await handoff as in submitBookingsForm; checkFileUploadComplete ends
                // it.
                lockForFileUploadThread.lock()
                try {
                    isSubmitWaiting = form.fileUploaderThreadPool.size > 0
                    try {
                        if (isSubmitWaiting) fileuploadCondition.await()
                    } catch (ie: InterruptedException) {
                    }
                } finally {
                    lockForFileUploadThread.unlock()
                }
            }
            // Failed uploads are retried only when allowAlert is true, under the same selected and
            // no-file-id-or-annotated rule.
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


            // The XML string is built once, for the post or for offline storage.
            val xmlString = form.getXMLStringForSubmit(false)
            if(form.isStateLess) {
                // Stateless forms call the button action URL, and the reply is parsed into an
                // action result.
                val resultString = ZCURL.buttonOnClick(form.getAppLinkName(), form.getComponentLinkName(), button.getLinkName()!!, form.getAppOwner(), form.fieldParamValues)
                actionResult =  parseResponseDocumentForJSONString(resultString, form)
            } else {
                val nameValuePairList: MutableList<BasicNameValuePair> = ArrayList<BasicNameValuePair>()
                // These flags go with every online classic submit, ahead of the lookup and report
                // parameters.
                nameValuePairList.add(BasicNameValuePair("appLinkName", form.getAppLinkName()))
                nameValuePairList.add(BasicNameValuePair("zcRefValue", "true"))
                nameValuePairList.add(BasicNameValuePair("formAccessType", form.getFormType().toString() + ""))
                nameValuePairList.add(BasicNameValuePair("errorLog", "true"))
                nameValuePairList.add(BasicNameValuePair("isMobileApi", "true"))
                if (form.getViewForBulkEdit() != null || form.getViewForEdit() != null) {
                    action = "update"
                }

                // Same routing rule as submitBookingsForm, with allowAlert in place of the network
                // flag.
                if (allowAlert && (isBulkSubmissionRunning || !form.isAllowBulkSubmit ||
                        1 != form.getFormType() && 2 != form.getFormType())) {
                    val baseLookupField = form.baseLookupField
                    // For a form opened from a lookup, the parent form's app is sent as
                    // childAppLinkName before the chain parameters.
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
                    // The response XML is read against the add or update path chosen by `action`.
                    actionResult = postXMLString(form.getAppOwner(), form.getAppLinkName(), xmlString, action, nameValuePairList, form)
                    if (form.isOfflineEntryEdit && actionResult != null && actionResult.status.startsWith("Success")) {
                        // The cleanup of a resubmitted offline entry matches submitBookingsForm.
                        var offlineTableSyncCode = ZCOfflineUtil.getDBSyncStatus()
                        if (isBulkSubmissionRunning)
                            offlineTableSyncCode =ZCOfflineUtil.getFailedDBSyncStatus()
                        ZOHOCreator.recordDBHelper!!.deleteValueFromOfflineSubmissionsTable("zc_" + form.getAppLinkName() + "_" + form.getAppOwner() + "_" + form.getComponentLinkName(), form.offlineEntryToEditRecordId.toString() + "", offlineTableSyncCode)
                        ZOHOCreator.recordDBHelper!!.deleteValueFromOfflineSubmissionsTable("offline_action", form.offlineEntryToEditRecordId.toString() + "", offlineTableSyncCode)
                        for (i in form.fields.indices) {
                            val field = form.fields[i]
                            if (ZCFieldType.isPhotoField(field.type) || field.type === ZCFieldType.SIGNATURE || field.type === ZCFieldType.AUDIO || field.type === ZCFieldType.VIDEO) {
                                var path: String? = null
                                val recordValue = field.recordValue
                                if (ZCFieldType.isPhotoField(field.type) || field.type === ZCFieldType.SIGNATURE) {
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
                                        break
                                    }
                                }
                            }
                            if (field.type === ZCFieldType.SUB_FORM) {
                                val value = field.recordValue!!.value
                                if (value.isNotEmpty()) {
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
                    // Log files are deleted only when an Error_Logs field exists, the submit
                    // succeeded, and the log was uploaded.
                    if (errorLogsFileField != null && actionResult!!.status.startsWith("Success") && errorLogsFileField.recordValue!!.fileValueId!!.isNotEmpty()) {
                        ZCAPI.deleteAllUserAccessedInfoFiles()
                        ZCAPI.deleteLogMessageFile()
                    }
                } else {
                    // Store the submission offline when the form's offline table exists
                    if (ZOHOCreator.recordDBHelper != null && ZOHOCreator.recordDBHelper!!.isRowAvailable("table_names", form.getAppLinkName() + "_split_" + form.getAppOwner() + "_split_" + form.getComponentLinkName())) {
                        val viewForAdd = form.getViewForAdd()
                        val viewForEdit = form.getViewForEdit()
                        // Stays empty when the form has none of the three report links.
                        var tempFormLinkNameForBulkEdit = ""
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
                        // Stores the XML string, unlike the bookings path, which stores JSON.
                        ZOHOCreator.recordDBHelper!!.insertValueIntoOfflineTable(
                            form.getComponentLinkName(), recordId, action,
                            xmlString, form.getComponentName(),
                            form.getFormType(),
                            tempFormLinkNameForBulkEdit, form.getAppOwner(),
                            form.getAppLinkName(), "" + form.getComponentID(),
                            form.getAppLinkName(), ZCOfflineUtil.getDBSyncStatus())
                        insertIntoOfflineTable(form, action, recordId,
                            "zc_" + form.getAppLinkName() + "_" + form.getAppOwner() + "_" + form.getComponentLinkName(),
                            ZCOfflineUtil.getDBSyncStatus())
                        actionResult = ZCActionResult()
                    } else {
                        actionResult = ZCActionResult()
                        actionResult.isError = true
                        actionResult.mainErrorMessage = ZOHOCreator.resourceString.getString("no_network_connection")
                        button.setButtonClickDisabled(false)
                    }
                }

            }
            if (actionResult!!.isError){
                return actionResult
            }
        } else {
            actionResult = null
        }
        return actionResult
    }

    

    /**
     * Writes one offline row for a form. The map holds the fixed metadata columns, one
     * `[fieldName]` column per encoded field value, comma lists of hidden and disabled fields, and
     * geolocation when enabled. The row is inserted under recordId, which must be non-null. The
     * returned list holds only that id. Hidden fields A and B give "A,B".
     */
    internal fun insertIntoOfflineTable(zcForm: ZCForm, action: String, recordId: Long?, tableName: String, syncStatus: String): List<Long> {
        val index_fields = zcForm.fields
        
        val values = HashMap<String, String?>()
        values["REC_ID"] = recordId!!.toString() + ""
        values["APP_OWNER"] = zcForm.appOwner
        values["APP_LINK_NAME"] = zcForm.appLinkName
        values["ERROR_MES"] = ""
        values["SYNC_STATUS"] = syncStatus
        values["FORM_TYPE"] = zcForm.formType.toString() + ""
        
        val recordIds = ArrayList<Long>() 
        recordIds.add(recordId)
        // comma separated names of the hidden and disabled fields
        var hiddenFields: String? = ""
        var disFields: String? = ""
        for (field in index_fields) {
            // Subform fields also insert their own rows into the subform table as a side effect of
            // this call.
            val valuesToInster = getValuesToInsertIntoOfflineTable(field, field.recordValue,zcForm,recordId)
            for ((fieldName, fieldVal) in valuesToInster) {
                values["[${fieldName as String}]"] = fieldVal as String
            }
            if (field.isHidden) {
                // A hidden section is listed only when isSectionHiddenCheckForOffline accepts it.
                if (field.type === ZCFieldType.SECTION) {
                    if (ZCField.isSectionHiddenCheckForOffline(field)) {
                        hiddenFields =
                                if (hiddenFields!!.isEmpty()) field.fieldName else hiddenFields + "," + field.fieldName!!
                    }
                } else {
                    hiddenFields =
                            if (hiddenFields!!.isEmpty()) field.fieldName else hiddenFields + "," + field.fieldName!!
                }
            }
            if (field.isDisabled) {
                disFields =
                        if (disFields!!.isEmpty()) field.fieldName else disFields + "," + field.fieldName!!
            }
        }
        values["ZC_FORM_HIDDEN_FIELDS"] = hiddenFields
        values["ZC_FORM_DISABLED_FIELDS"] = disFields
        val deviceGeoLocation = zcForm.geoLocation
        if (zcForm.isGeoLocationEnabled && deviceGeoLocation != null) {
            values["ZC_GEO_LOCATION"] = "${deviceGeoLocation.latitude},${deviceGeoLocation.longitude}"
        }
        ZOHOCreator.recordDBHelper!!
                .insertValueIntoTableForOfflineSubmissions(tableName, values, "$recordId")
        return recordIds
    }

    
    /**
     * Encodes one field's value for offline storage as a map of field name to stored string. A
     * null value gives an empty map. Subform fields are written recursively, and each row is
     * inserted into its own table. timestamp is used in the file names of saved images.
     */
    private fun getValuesToInsertIntoOfflineTable(field: ZCField, fieldValue: ZCRecordValue?, zcForm: ZCForm, timestamp: Long?): HashMap<String?, String?> {
        val newValues = HashMap<String?, String?>()
        if (fieldValue != null) {
            // Choice keys are joined with "#@zc_comma@#". Keys a and b become "a#@zc_comma@#b",
            // and no choices store "".
            if (ZCFieldType.isMultiChoiceField(field.type)) {
                val choices = fieldValue.choiceValues
                newValues[field.fieldName] = ""
                if (choices.size != 0) {
                    val choiceValue = StringBuffer()
                    for (i in choices.indices) {
                        choiceValue.append(choices[i].key)
                        if (i != choices.size - 1) {
                            choiceValue.append("#@zc_comma@#")
                        }
                    }
                    newValues[field.fieldName] = choiceValue.toString()
                }
            } else if (ZCFieldType.isSingleChoiceField(field.type)) {
                newValues[field.fieldName] = ""
                val choice = fieldValue.choiceValue
                if (choice != null) {
                    if (field.type !== ZCFieldType.EXTERNAL_FIELD) {
                        if (choice.key == ZCRecordValue.allowOtherChoiceKey) {
                            newValues[field.fieldName] =
                                    choice.key!! + fieldValue.otherChoiceValue
                        } else {
                            newValues[field.fieldName] = choice.key
                        }
                    } else {
                        newValues[field.fieldName] = choice.key + "#split#" + choice.value
                    }
                }
            } else if (ZCFieldType.isPhotoField(field.type) || ZCFieldType.SIGNATURE === field.type) {
                var image_value = fieldValue.filePath
                var fileValue: Any? = null
                if (!image_value.isEmpty()) {
                    try {
                        fileValue = decrypt(image_value)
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
                if (fileValue == null) {
                    fileValue = fieldValue.fileValue
                }

                val imageType = field.imageType
                // Image type 1, or a non-empty value that is not a local "/data/" path, is stored
                // as-is with no file copy.
                if (imageType == 1 || fieldValue.value.isNotEmpty() && !fieldValue.value.contains("/data/")) {
                    newValues[field.fieldName] = fieldValue.value
                } else {
                    if (fieldValue.isFileSelected && imageType != 1 && fileValue != null) {
                        if (ZCFieldType.SIGNATURE === field.type) {
                            ZOHOCreator.recordDBHelper!!
                                    .saveImage(fileValue, ZOHOCreator.filesDir + "/" + zcForm.componentLinkName + "_" + field.fieldName + "_" + timestamp, true)
                        } else {
                            ZOHOCreator.recordDBHelper!!
                                    .saveImage(fileValue, ZOHOCreator.filesDir + "/" + zcForm.componentLinkName + "_" + field.fieldName + "_" + timestamp, false)
                        }

                        var file_name = fieldValue.fileName
                        // With no file name, the default is "image<currentMillis>.jpg".
                        if (file_name == null || file_name == "")

                            file_name = "image" + System.currentTimeMillis() + ".jpg"

                        // For an annotated image, the annotation JSON is appended as a fourth
                        // `@zcfp@` part, and the method returns at once.
                        if (field.isAnnotate && fieldValue.annotateJson != null && fieldValue.annotateJson!!.isNotEmpty()) {
                            val image_value =
                                    imageType.toString() + "@zcfp@" + ZOHOCreator.filesDir + "/" + zcForm.componentLinkName + "_" + field.fieldName + "_" + timestamp + "@zcfp@" + file_name + "@zcfp@" + fieldValue.annotateJson

                            newValues[field.fieldName] = image_value
                            return newValues
                        }

                        val image_value =
                                imageType.toString() + "@zcfp@" + ZOHOCreator.filesDir + "/" + zcForm.componentLinkName + "_" + field.fieldName + "_" + timestamp + "@zcfp@" + file_name

                        newValues[field.fieldName] = image_value
                    } else if (fieldValue.value.isEmpty()) {
                        newValues[field.fieldName] = ""
                    }
                }
            } else if (field.type === ZCFieldType.SUB_FORM) {
                val subForm = field.subForm
                val subFormValues = field.addedSubFormEntries
                val subFormRecIds = ArrayList<Long>()
                var subFormIndx = 0
                val subFormValuesCount = subFormValues.size
                while (subFormIndx < subFormValuesCount) {
                    val subFormValue = subFormValues[subFormIndx]
                    val subFormRecValues = HashMap<String, String?>()
                    val subForm_fields =
                            subFormValue.values
                    // Each id is the current time or the previous id plus one, whichever is
                    // larger, so rows written within the same millisecond still get distinct ids.
                    // Two rows at time 500 get 500 and 501.
                    val subFormTimeStamp = if (subFormRecIds.isEmpty()) System.currentTimeMillis() else maxOf(System.currentTimeMillis(), subFormRecIds[subFormRecIds.size - 1] + 1)
                    subFormRecIds.add(subFormTimeStamp)
                    subFormRecValues["REC_ID"] = subFormTimeStamp.toString() + ""
                    var sub_hiddenfieldIds: String? = ""
                    var sub_disabledfieldIds: String? = ""
                    var subFieldIndx = 0
                    val subFieldCount = subForm_fields.size
                    while (subFieldIndx < subFieldCount) {
                        val subField = subForm_fields[subFieldIndx]
                        // The recursion passes the row id as the timestamp, so images in this row
                        // are saved under that id.
                        val subFieldVal =
                                getValuesToInsertIntoOfflineTable(subField.field, subField, zcForm, subFormTimeStamp)
                        for ((fieldName, fieldVal) in subFieldVal) {
                            subFormRecValues["[${fieldName as String}]"] = fieldVal as String
                        }
                        if (subField.field.isHidden) {
                            if (subField.field.type === ZCFieldType.SECTION) {
                                if (ZCField.isSectionHiddenCheckForOffline(subField.field)) {
                                    sub_hiddenfieldIds = if (sub_hiddenfieldIds!!.isEmpty()) {
                                        subField.field.fieldName
                                    } else {
                                        sub_hiddenfieldIds + "," + subField.field.fieldName!!
                                    }
                                }
                            } else {
                                sub_hiddenfieldIds = if (sub_hiddenfieldIds!!.isEmpty()) {
                                    subField.field.fieldName
                                } else {
                                    sub_hiddenfieldIds + "," + subField.field.fieldName!!
                                }
                            }
                        }
                        if (subField.field.isDisabled) {
                            sub_disabledfieldIds = if (sub_disabledfieldIds!!.isEmpty()) {
                                subField.field.fieldName
                            } else {
                                sub_disabledfieldIds + "," + subField.field.fieldName!!
                            }
                        }
                        subFieldIndx++
                    }


                    subFormRecValues["ZC_FORM_HIDDEN_FIELDS"] = sub_hiddenfieldIds
                    subFormRecValues["ZC_FORM_DISABLED_FIELDS"] = sub_disabledfieldIds
                    val recordDBHelper = ZOHOCreator.recordDBHelper!!
                    val offlineTableName = ("zc_" + zcForm.appLinkName + "_"
                            + zcForm.appOwner + "_" + zcForm.componentLinkName + "_"
                            + subForm!!.componentLinkName)

                    recordDBHelper
                            .insertValueIntoTableForOfflineSubmissions(offlineTableName, subFormRecValues,
                                    subFormTimeStamp.toString() + "")
                    subFormIndx++
                }

                // Joins the ids with commas and no trailing comma, for example "500,501". No rows
                // gives "".
                val subFormRecIdString = StringBuffer()
                subFormIndx = 0
                val subFormRecIdsCount = subFormRecIds.size
                while (subFormIndx < subFormRecIdsCount) {
                    subFormRecIdString.append(subFormRecIds[subFormIndx])
                    if (subFormIndx != subFormRecIds.size - 1) {
                        subFormRecIdString.append(",")
                    }
                    subFormIndx++
                }
                newValues[field.fieldName] = subFormRecIdString.toString()
            } else if (field.type === ZCFieldType.URL) {
                newValues[field.fieldName] = fieldValue.urlValueForSubmit
            } else if (ZCFieldType.AUDIO === field.type) {
                // A non-empty path that is selected stores `path@zcfp@name`, with the default name
                // "audio<millis>.mp3". A path that is not selected adds no entry, and an empty
                // path stores "".
                if (!fieldValue.filePath.isEmpty()) {

                    if (fieldValue.isFileSelected) {
                        var file_name = fieldValue.fileName
                        if (file_name == null || file_name == "")

                            file_name = "audio" + System.currentTimeMillis() + ".mp3"
                        val image_value =
                                fieldValue.filePath + "@zcfp@" + file_name
                        newValues[field.fieldName] = image_value
                    }

                } else {
                    newValues[field.fieldName] = ""
                }
            } else if (ZCFieldType.VIDEO === field.type) {
                // Same encoding as audio, with the default name "video<millis>.mp4".
                if (!fieldValue.filePath.isEmpty()) {

                    if (fieldValue.isFileSelected) {
                        var file_name = fieldValue.fileName
                        if (file_name == null || file_name == "")

                            file_name = "video" + System.currentTimeMillis() + ".mp4"

                        val image_value =
                                fieldValue.filePath + "@zcfp@" + file_name
                        newValues[field.fieldName] = image_value
                    }

                } else {
                    newValues[field.fieldName] = ""
                }
            } else if (field.type === ZCFieldType.NAME) {
                // Stored as a JSON object with the four name parts. A JSON error leaves out the
                // remaining keys.
                val file_value = JSONObject()
                try {
                    file_value.put("Prefix", fieldValue.prefixValue)
                    file_value.put("First_Name", fieldValue.firstNameValue)
                    file_value.put("Last_Name", fieldValue.lastNameValue)
                    file_value.put("Suffix", fieldValue.suffixValue)
                } catch (e: JSONException) {
                }

                newValues[field.fieldName] = file_value.toString()
            } else if (field.type === ZCFieldType.ADDRESS) {
                val jsonObject = JSONObject()
                try {
                    jsonObject.put("Address_Line_1", fieldValue.addressLine1Value)
                    jsonObject.put("Address_Line_2", fieldValue.addressLine2Value)
                    jsonObject.put("City", fieldValue.districtCityValue)
                    jsonObject.put("State", fieldValue.stateProvinceValue)
                    jsonObject.put("PostalCode", fieldValue.postalCodeValue)
                    jsonObject.put("Country", fieldValue.countryValue)
                    // LatLong is added as "lat, long" when either part is non-empty.
                    if (fieldValue.latitude.isNotEmpty() || fieldValue.longitude.isNotEmpty()) {
                        jsonObject.put("LatLong", fieldValue.latitude + ", " + fieldValue.longitude)
                    }
                } catch (e: JSONException) {

                }
                newValues[field.fieldName] = jsonObject.toString()
            } else if (field.type === ZCFieldType.FORMULA || field.type === ZCFieldType.NOTES || field.type === ZCFieldType.SECTION) {
                newValues[field.fieldName] = fieldValue.value
            } else {
                // Any type not handled above stores its raw value.
                if (ZCFieldType.isPhotoField(field.type) && field.imageType == 1
                        || !ZCFieldType.isPhotoField(field.type) && field.type !== ZCFieldType.SIGNATURE) {
                    newValues[field.fieldName] = fieldValue.value
                }
                if (ZCFieldType.isPhotoField(field.type) || ZCFieldType.SIGNATURE === field.type) {
                    newValues[field.fieldName] = fieldValue.fileName
                }
            }
        }
        return newValues
    }

    
    @Throws(ZCException::class)
    private fun checkAndExecuteFormulaForInitialValues(zcForm: ZCForm) {
        // Runs before any thread is started.
        JSONParserKt.initializeThreadObjects()
        val fieldsWithInitialValue = zcForm.fieldsWithInitialValue

        var isFirst = false // only the first top-level field with an on-user-input formula starts a thread
        for (field in fieldsWithInitialValue) {
            if (field.type === ZCFieldType.SUB_FORM) {
                val subForm = field.subForm!!
                val subFormField = subForm.fieldsWithInitialValue
                for (subField in subFormField) {
                    if (subField.isHasOnUserInputForFormula) {
                        val thread =
                                CalculateFormulaForInitialValuesThread(subField, zcForm)
                        val threadName = subField.fieldName!! + thread.name
                        thread.threadName = threadName
                        // The entry is added under the lock before start(), so the map is already
                        // non-empty when the caller begins waiting.
                        lockForFormulaThread.withLock { calculateFormulaThreadPoolMap[threadName] = thread }
                        thread.start()
                        break
                    }
                }
            } else {
                if (!isFirst && field.isHasOnUserInputForFormula) {
                    isFirst = true
                    val thread =
                            CalculateFormulaForInitialValuesThread(field, zcForm)
                    val threadName = field.fieldName!! + thread.name
                    thread.threadName = threadName
                    lockForFormulaThread.withLock { calculateFormulaThreadPoolMap[threadName] = thread }
                    thread.start()
                }
            }
        }

    }

    @Throws(ZCException::class)
    private fun callFormOnAddOnLoad(zcForm: ZCForm, version: Int) {
        if(ZOHOCreator.isV2API){
            ZOHOCreatorNew.callFormOnAddOnLoadV2(zcForm,version)
        } else {

            val nvPairList = zcForm.fieldParamValues
            if (ZOHOCreator.isBookingsServiceApi) {
                nvPairList.addAll(getRelatedParamsForBookingsForm(zcForm, zcForm.baseLookupField))
                val strFormOnLoadUrl = ZCURL.formOnloadBookings(zcForm.appLinkName, zcForm.componentLinkName, zcForm.appOwner, nvPairList, version)
                val response = NetworkUtil.postURLUsingPostMethod(strFormOnLoadUrl, "FormOnloadBookings")
                JSONParserKt.parseAndCallFormEvents(response, zcForm, false, false, false)
            } else {
                nvPairList.addAll(getRelatedParamsForForm(zcForm, zcForm.baseLookupField))
                val strFormOnLoadUrl = ZCURL.formOnLoad(zcForm.appLinkName, zcForm.componentLinkName, zcForm.appOwner, nvPairList, version)
                val response = NetworkUtil.postURL(strFormOnLoadUrl.url, strFormOnLoadUrl.nvPair)
                JSONParserKt.parseAndCallFormEvents(response, zcForm, false, false, false, true)
            }
        }
    }


    @Throws(ZCException::class)
    internal fun callFormEditOnAddOnLoad(zcForm: ZCForm, recordId: Long?, formType: Int) {
        if (ZOHOCreator.isV2API) {
            ZOHOCreatorNew.callFormOnAddOnLoadV2(zcForm, formType)
            return
        }
        val params = zcForm.getFieldParamValues()
        if (ZOHOCreator.isBookingsServiceApi) {
            params.addAll(getRelatedParamsForBookingsForm(zcForm, null))
            val urlPair = ZCURL.formEditOnLoadBookings(zcForm.getAppLinkName(), zcForm.getComponentLinkName(), zcForm.getAppOwner(), params, recordId, formType)
            JSONParserKt.parseAndCallFormEvents(NetworkUtil.postURLUsingPostMethod(urlPair, "FormEditOnloadBookings"), zcForm, false, false, false)
        } else {
            params.addAll(getRelatedParamsForForm(zcForm, null))
            val urlPair = ZCURL.formEditOnLoad(zcForm.getAppLinkName(), zcForm.getComponentLinkName(), zcForm.getAppOwner(), params, recordId, formType)
            JSONParserKt.parseAndCallFormEvents(NetworkUtil.postURL(urlPair.url, urlPair.nvPair), zcForm, false, false, false, true)
        }
    }

    @Throws(ZCException::class)
    private fun callDelugeEvents(
        form: ZCForm?,
        urlPair: URLPair,
        showMessage: Boolean,
        shouldShowProgress: Boolean,
        runInBackground: Boolean
    ) {
        JSONParserKt.parseAndCallFormEvents(NetworkUtil.postURL(urlPair.url, urlPair.nvPair), form, showMessage, shouldShowProgress, runInBackground)
    }

    @Throws(ZCException::class)
    private fun callDelugeEventsV2(
        form: ZCForm,
        urlPair: URLPair,
        jsonData: String,
        showMessage: Boolean
    ) {
        val response = NetworkUtil.postURLUsingPostMethod(urlPair, "DelugeApi", jsonData)
        JSONParserNew.parseAndCallFormEventsV2(response, form, showMessage)
    }

    @Throws(ZCException::class)
    private fun callDelugeEventsBookings(
        form: ZCForm,
        urlPair: URLPair,
        showMessage: Boolean,
        runInBackground: Boolean
    ) {
        JSONParserKt.parseAndCallFormEvents(NetworkUtil.postURLUsingPostMethod(urlPair, "BookingsDelugeApi"), form, showMessage, false, runInBackground)
    }

    @JvmStatic
    @Throws(ZCException::class)
    fun parseResponseDocumentForJSONString(
        urlPair: URLPair,
        form: ZCForm?
    ): ZCActionResult {
        val jsonDocumentInString = NetworkUtil.postURL(urlPair.url, urlPair.nvPair)
        return JSONParserKt.parseAndCallFormEvents(jsonDocumentInString, form, false, false, false)
    }

    @Throws(ZCException::class)
    internal fun parseResponseDocumentForJSONStringBookings(
        urlPair: URLPair,
        zcForm: ZCForm
    ): ZCActionResult {
        val jsonDocumentInString =
            NetworkUtil.postURLUsingPostMethod(urlPair, "StatelessFormButtonClickApi")
        return JSONParserKt.parseAndCallFormEvents(jsonDocumentInString, zcForm, false, false, false)
    }

    @JvmStatic
    @Throws(ZCException::class)
    fun executeFieldOnUserInput(
        zcForm: ZCForm,
        fieldLinkName: String?,
        forceRefresh: Boolean,
        forForm: ZCForm?,
        showMessage: Boolean,
        runInBackground: Boolean
    ) {
        val params = zcForm.getFieldParamValues()
        if (ZOHOCreator.isBookingsServiceApi) {
            params.addAll(getRelatedParamsForBookingsForm(zcForm, zcForm.getBaseLookupField()))
            val urlPair = ZCURL.fieldOnUserBookings(zcForm.getAppLinkName(), zcForm.getComponentLinkName(), fieldLinkName!!, zcForm.getAppOwner(), params, forceRefresh, zcForm.getFormType())
            callDelugeEventsBookings(forForm ?: zcForm, urlPair, showMessage, runInBackground)
        } else {
            params.addAll(getRelatedParamsForForm(zcForm, zcForm.getBaseLookupField()))
            val urlPair = ZCURL.fieldOnUser(zcForm.getAppLinkName(), zcForm.getComponentLinkName(), fieldLinkName!!, zcForm.getAppOwner(), params, forceRefresh, zcForm.getFormType())
            callDelugeEvents(forForm ?: zcForm, urlPair, showMessage, false, runInBackground)
        }
    }

    @JvmStatic
    @Throws(ZCException::class)
    fun executeFieldOnUserInputV2(
        zcForm: ZCForm,
        fieldLinkName: String,
        forceRefresh: Boolean,
        forForm: ZCForm?,
        showMessage: Boolean
    ) {
        val jsonData = zcForm.getJsonDataForWorkflowActionV2(false).toString()
        val params = arrayListOf<BasicNameValuePair>()
        params.addAll(ZOHOCreatorNew.getRelatedParamsForFormV2(zcForm, zcForm.getBaseLookupField()))

        val urlPair = ZCURLNew.fieldOnUserInput(zcForm.getAppLinkName(), zcForm.getComponentLinkName(), fieldLinkName, zcForm.getAppOwner(), params, forceRefresh, zcForm.getFormType())
        callDelugeEventsV2(forForm ?: zcForm, urlPair, jsonData, showMessage)
    }

    @JvmStatic
    @Throws(ZCException::class)
    fun executeZiaFieldCalculate(ziaFields: java.util.ArrayList<ZCField>) {
        for (field in ziaFields) {
            val ziaDependantFieldValueParams = field.getZiaDependantFieldValueParams() ?: continue
            if (field.isSubformField()) {
                val onForm = field.getBaseForm()
                if (onForm != null) {
                    val baseSubformField = onForm.baseSubFormField!!
                    val compForm = baseSubformField.getBaseForm()
                    val subFormFieldName = "${baseSubformField.fieldName}.${field.fieldName}"
                    val urlPair = ZCURL.ziaFieldCalculate(compForm!!.appLinkName, compForm.appOwner, compForm.componentLinkName, subFormFieldName, ziaDependantFieldValueParams)
                    JSONParserKt.parseAndCallFormEvents(NetworkUtil.postURL(urlPair.url, urlPair.nvPair), onForm, false, false, false)
                }
            } else {
                val onForm = field.getBaseForm()
                val urlPair = ZCURL.ziaFieldCalculate(onForm!!.appLinkName, onForm.appOwner, onForm.componentLinkName, field.fieldName, ziaDependantFieldValueParams)
                JSONParserKt.parseAndCallFormEvents(NetworkUtil.postURL(urlPair.url, urlPair.nvPair), onForm, false, false, false)
            }
        }
    }

    @JvmStatic
    @Throws(ZCException::class)
    fun executeSubformFieldOnUserInput(
        fieldLinkName: String?,
        currentShownForm: ZCForm,
        forceRefresh: Boolean,
        rowIndex: Int,
        rowId: Long,
        showMessage: Boolean,
        shouldShowProgress: Boolean,
        runInBackground: Boolean
    ) {
        val baseSubformField = currentShownForm.baseSubFormField!!
        val currentForm = baseSubformField.getBaseForm()!!
        val params = currentForm.getFieldParamValues(shouldShowProgress)
        params.addAll(getRelatedParamsForForm(currentForm, currentForm.getBaseLookupField()))
        params.add(BasicNameValuePair("formAccessType", "${currentForm.getFormType()}"))
        callDelugeEvents(currentShownForm, ZCURL.subFormOnUser(currentForm.getAppLinkName(), currentForm.getComponentLinkName(), fieldLinkName!!, baseSubformField.fieldName, currentForm.getAppOwner(), params, forceRefresh, rowIndex, rowId), showMessage, shouldShowProgress, runInBackground)
    }

    @JvmStatic
    @Throws(ZCException::class)
    fun executeSubformFieldOnUserInputV2(
        subFormFieldLinkName: String,
        currentShownForm: ZCForm,
        forceRefresh: Boolean,
        rowIndex: Int,
        rowId: Long,
        showMessage: Boolean
    ) {
        val baseSubformField = currentShownForm.baseSubFormField!!
        val currentForm = baseSubformField.getBaseForm()!!
        val jsonData = currentForm.getJsonDataForWorkflowActionV2(false).toString()
        val params = arrayListOf<BasicNameValuePair>()
        params.addAll(ZOHOCreatorNew.getRelatedParamsForFormV2(currentForm, currentForm.getBaseLookupField()))
        val urlPair = ZCURLNew.subFormOnUser(currentForm.getAppLinkName(), currentForm.getComponentLinkName(), subFormFieldLinkName, baseSubformField.fieldName, currentForm.getAppOwner(), params, forceRefresh, rowIndex, rowId, currentForm.getFormType())
        callDelugeEventsV2(currentShownForm, urlPair, jsonData, showMessage)
    }

    @JvmStatic
    @Throws(ZCException::class)
    fun executeSubFormOnAddRow(
        zcForm: ZCForm,
        fieldLinkName: String?,
        onForm: ZCForm?,
        rowIndex: Int
    ) {
        val params = zcForm.getFieldParamValues()
        params.addAll(getRelatedParamsForForm(zcForm, zcForm.getBaseLookupField()))
        params.add(BasicNameValuePair("formAccessType", "${zcForm.getFormType()}"))
        callDelugeEvents(onForm, ZCURL.subFormAddRow(zcForm.getAppLinkName(), zcForm.getComponentLinkName(), fieldLinkName!!, zcForm.getAppOwner(), params, rowIndex), false, false, false)
    }
    @JvmStatic
    @Throws(ZCException::class)
    fun executeSubFormOnAddRowV2(
        zcForm: ZCForm,
        subFormFieldLinkName: String,
        currentShownForm: ZCForm,
        rowIndex: Int
    ) {
        val jsonData = zcForm.getJsonDataForWorkflowActionV2(false).toString()
        val params = arrayListOf<BasicNameValuePair>()
        params.addAll(ZOHOCreatorNew.getRelatedParamsForFormV2(zcForm, zcForm.getBaseLookupField()))
        val urlPair = ZCURLNew.subFormAddRow(zcForm.getAppLinkName(), zcForm.getComponentLinkName(), subFormFieldLinkName, zcForm.getAppOwner(), params, rowIndex, zcForm.getFormType())
        callDelugeEventsV2(currentShownForm, urlPair, jsonData, false)
    }

    @JvmStatic
    @Throws(ZCException::class)
    fun executeSubFormOnDeleteRow(
        zcForm: ZCForm,
        fieldLinkName: String?,
        rowId: Long,
        rowIndex: Int,
        forForm: ZCForm?
    ) {
        val params = zcForm.getFieldParamValues()
        params.addAll(getRelatedParamsForForm(zcForm, zcForm.getBaseLookupField()))
        params.add(BasicNameValuePair("formAccessType", "${zcForm.getFormType()}"))
        val urlPair = ZCURL.subFormDeleteRow(zcForm.getAppLinkName(), zcForm.getComponentLinkName(), fieldLinkName!!, zcForm.getAppOwner(), params, rowId, rowIndex)
        callDelugeEvents(forForm, urlPair, false, false, false)
    }

    @JvmStatic
    @Throws(ZCException::class)
    fun executeSubFormOnDeleteRowV2(
        zcForm: ZCForm,
        subFormFieldLinkName: String,
        rowId: Long,
        rowIndex: Int,
        currentShownForm: ZCForm
    ) {
        val jsonData = zcForm.getJsonDataForWorkflowActionV2(false).toString()
        val params = arrayListOf<BasicNameValuePair>()
        params.addAll(ZOHOCreatorNew.getRelatedParamsForFormV2(zcForm, zcForm.getBaseLookupField()))
        val urlPair = ZCURLNew.subFormDeleteRow(zcForm.getAppLinkName(), zcForm.getComponentLinkName(), subFormFieldLinkName, zcForm.getAppOwner(), params, rowId, rowIndex, zcForm.getFormType())
        callDelugeEventsV2(currentShownForm, urlPair, jsonData, false)
    }

    @JvmStatic
    @Throws(ZCException::class)
    fun getCRMRecordByID(field: ZCField, recordId: String): List<ZCChoice> {
        val moduleType = field.moduleType
        if (ZOHOCreator.oAuthImplementationEnabled) {
            var currentForm = field.baseForm
            val formComponentId = field.formComponentId
            if (currentForm != null && formComponentId != -1L) {
                val baseSubformField = currentForm.baseSubFormField
                if (baseSubformField != null) currentForm = baseSubformField.getBaseForm() // For a subform, use the form that holds the subform field
                val urlPair = ZCURL.crmLookChoicesURLForCreatorNewAPI(moduleType, currentForm!!.appOwner, currentForm.appLinkName, currentForm.componentLinkName, formComponentId, recordId, -1, null)
                val response = NetworkUtil.postURL(urlPair.url, urlPair.nvPair)
                return JSONParserKt.parseCRMLookupChoicesForNewAPI(response, field.recordValue!!, false)
            } else {
                val urlPair = ZCURL.crmLookupChoicesByRecordIdURLForNewAPI(moduleType, recordId)
                val response = NetworkUtil.postURLUsingGETMethod(urlPair, "CRM V2 Lookup")
                return JSONParserKt.parseCRMLookupChoicesForNewAPI(response, field.recordValue!!, false)
            }
        } else {
            val urlPair = ZCURL.crmLookupChoiceByID(moduleType, recordId)
            val response = NetworkUtil.postURL(urlPair.url, urlPair.nvPair)
            return JSONParserKt.parseCrmLookupChoices(response, field.recordValue!!)
        }
    }

    @JvmStatic
    @Throws(ZCException::class)
    fun getMoreChoices(zcRecordValue: ZCRecordValue, isSearch: Boolean): List<ZCChoice>? {
        // Uses the current component and form. isSearch is passed on as isOfflineEnabled, and
        // forceUpdate is false.
        return getMoreChoices(ZOHOCreator.currentComponent, ZOHOCreator.currentForm!!, zcRecordValue, isSearch, false)
    }


    @Throws(ZCException::class)
    internal fun getMoreChoices(component: ZCComponent?, zcForm: ZCForm, zcRecordValue: ZCRecordValue, isOfflineEnabled: Boolean, forceUpdate: Boolean): List<ZCChoice> {
        val zcBaseField = zcRecordValue.field!!
        val baseForm = zcBaseField.baseForm
        val subformBaseField = baseForm!!.baseSubFormField
        var form = zcBaseField.baseForm
        var fieldLinkName = zcBaseField.fieldName
        // The number of choices already loaded is sent as the offset. With 200 loaded, the next
        // page starts at 200.
        val searchTerm = zcBaseField.recordValue!!.choices.size
        var searchString = zcBaseField.recordValue!!.searchString

        var combinedIntegrationSearchValueStr : String? =null

        // Integration fields search by a JSON array of combined field values instead of a plain
        // search string.
        if(zcBaseField.type == ZCFieldType.INTEGRATION) {
            combinedIntegrationSearchValueStr = getSearchValueForIntegrationField(zcBaseField.combinedFieldsForIntegration)
            searchString=null
        }

        var subformFieldLinkName : String? = null
        if(form != null) {
            // For a subform field, the request targets the parent form. V2 names the field
            // "<subform>.<field>"; otherwise the subform field name is sent and the inner field
            // goes in subformFieldLinkName.
            if(subformBaseField != null) {
                form = subformBaseField.baseForm
                subformFieldLinkName = zcBaseField.fieldName
                fieldLinkName = if (ZOHOCreator.isV2API) {
                    "${subformBaseField.fieldName}.$fieldLinkName"
                } else {
                    subformBaseField.fieldName
                }
            }
        }

        if(zcBaseField.type == ZCFieldType.EXTERNAL_FIELD)
        {
            val moduleType = zcBaseField.moduleType
            if(ZOHOCreator.oAuthImplementationEnabled)
            {
                val  urlNvPair = ZCURL.crmLookChoicesURLForCreatorNewAPI(moduleType,form!!.appOwner,form.appLinkName,form.componentLinkName,zcBaseField.formComponentId,null,searchTerm,searchString)
                val response = NetworkUtil.postURL(urlNvPair.url, urlNvPair.nvPair)
                return JSONParserKt.parseCRMLookupChoicesForNewAPI(response,zcBaseField.recordValue!!,true)
            }
            else
            {
                val  urlNvPair = ZCURL.crmLookupChoices(searchTerm, moduleType,searchString)
                val response = NetworkUtil.postURL(urlNvPair.url, urlNvPair.nvPair)
                return JSONParserKt.parseCrmLookupChoices(response,zcBaseField.recordValue!!)
            }
        }

        // Type priority: a base form of type 5 gives 5, then an add report 2, edit 3, bulk edit 4,
        // and otherwise 1.
        var formType = 1
        if (zcBaseField.baseForm!=null && zcBaseField.baseForm!!.formType==5) {
            formType = 5
        } else if(zcForm.viewForAdd!=null) {
            formType = 2
        } else if (zcForm.viewForEdit!=null) {
            formType = 3
        } else if (zcForm.viewForBulkEdit!=null) {
            formType = 4
        }

        // When the form was opened from a lookup, that lookup field is the one whose choices are
        // cached and synced.
        var searchField = zcBaseField
       if(form!=null) {
           if(form.baseLookupField!=null) {
               searchField = form.baseLookupField!!
           }
       }
        var isSearching = false
        if(isOfflineEnabled) {
           // searchString must be non-null here. A non-empty search is never written to the DB on
           // the first branch below.
           isSearching = zcRecordValue.searchString!!.isNotEmpty()
           val lastDataSyncedTimeStr = ZCOfflineUtil.getLookUpLastDataSyncedTimeWithAppFormat(searchField.baseForm, searchField, form!!.dateFormat, form.timeZone)
           val sectionComponent = form.isAllowBulkSubmit
           var lookChoices : List<ZCChoice> ?
           var responseStr  : String ?
           var deletedLookupChoiceIds : List<String> ?
           val fetchEndTime : Long
           // Without forceUpdate, one page is fetched, cached only when not searching and the
           // lookup table exists, and returned directly without reading the DB.
           if(!forceUpdate){
               if (ZOHOCreator.isV2API) {
                   val params = ArrayList<BasicNameValuePair>()
                   params.addAll(ZOHOCreatorNew.getRelatedParamsForFormV2(form, searchField))
                   params.addAll(ZOHOCreatorNew.getDependentFieldsOfLookupField(form, searchField))
                   val urlNvPair = ZCURL.lookupChoices(form.appLinkName, form.componentLinkName, form.appOwner, fieldLinkName, searchTerm, searchString, subformFieldLinkName, formType, params, false, lastDataSyncedTimeStr, forceUpdate, combinedIntegrationSearchValueStr)
                   responseStr = NetworkUtil.postURLUsingGETMethod(urlNvPair, "LookupChoiceFetch")
               } else if (ZOHOCreator.isBookingsServiceApi) {
                   val urlNvPair = ZCURL.lookupChoicesBookings(form.appLinkName, form.componentLinkName, form.appOwner, fieldLinkName, searchTerm, searchString, subformFieldLinkName, formType, getRelatedParamsForForm(form,searchField), false, lastDataSyncedTimeStr, forceUpdate)
                   responseStr = NetworkUtil.postURLUsingGETMethod(urlNvPair, "LookupChoiceFetch")
               } else {
                   val urlNvPair = ZCURL.lookupChoices(form.appLinkName, form.componentLinkName, form.appOwner, fieldLinkName, searchTerm, searchString, subformFieldLinkName, formType, getRelatedParamsForForm(form,searchField), false, lastDataSyncedTimeStr, forceUpdate, combinedIntegrationSearchValueStr)
                   responseStr = NetworkUtil.postURL(urlNvPair.url, urlNvPair.nvPair)
               }
               fetchEndTime = System.currentTimeMillis()
               lookChoices = JSONParserKt.parseLookUpChoicesFromResponse(responseStr, searchField)
               deletedLookupChoiceIds = JSONParserKt.parseDeletedLookUpChoicesID(responseStr)
               if (!isSearching && ZOHOCreator.recordDBHelper != null && ZOHOCreator.recordDBHelper!!.isTableAvailable(ZOHOCreator.recordDBHelper!!.getTableNameForLookUpField(searchField.baseForm, searchField))) {
                   ZOHOCreator.recordDBHelper!!.insertLookUpChoice(searchField.baseForm, searchField, lookChoices, deletedLookupChoiceIds, fetchEndTime, isNewDataFetching = true, updateLastSynctime = true)
               }
               return lookChoices
           }
           // A forced update with a known last sync time fetches only changes, applies deleted ids
           // to the DB, and moves the sync time to when the fetch ended.
           if (lastDataSyncedTimeStr != null) {
               if (ZOHOCreator.isBookingsServiceApi) {
                   val urlNvPair = ZCURL.lookupChoicesBookings(form.appLinkName, form.componentLinkName, form.appOwner, fieldLinkName, searchTerm, searchString, subformFieldLinkName, formType, getRelatedParamsForForm(form,searchField), false, lastDataSyncedTimeStr, forceUpdate)
                   responseStr = NetworkUtil.postURLUsingGETMethod(urlNvPair, "LookupChoiceFetch")
               } else {
                   val urlNvPair = ZCURL.lookupChoices(form.appLinkName, form.componentLinkName, form.appOwner, fieldLinkName, searchTerm, searchString, subformFieldLinkName, formType, getRelatedParamsForForm(form,searchField), false, lastDataSyncedTimeStr, forceUpdate, combinedIntegrationSearchValueStr)
                   responseStr = NetworkUtil.postURL(urlNvPair.url, urlNvPair.nvPair)
               }
               fetchEndTime = System.currentTimeMillis()
               lookChoices = JSONParserKt.parseLookUpChoicesFromResponse(responseStr, searchField)
               deletedLookupChoiceIds = JSONParserKt.parseDeletedLookUpChoicesID(responseStr)
               if (ZOHOCreator.recordDBHelper != null && ZOHOCreator.recordDBHelper!!.isTableAvailable(ZOHOCreator.recordDBHelper!!.getTableNameForLookUpField(searchField.baseForm, searchField))) {
                   ZOHOCreator.recordDBHelper!!.insertLookUpChoice(searchField.baseForm, searchField, lookChoices, deletedLookupChoiceIds, fetchEndTime, isNewDataFetching = true, updateLastSynctime = true)
               }
               ZCOfflineUtil.setLookUpLastDataSyncedTime(searchField.baseForm, searchField, fetchEndTime)
           } else {
               // First sync: page through all choices and store them in batches
               val fetchStartTime = System.currentTimeMillis()
               var totalChoicesCount = 0
               lookChoices = ArrayList()
               var fetchedChoiceSize : Int
               while (!zcRecordValue.isLastReachedForChoices) {
                   fetchedChoiceSize = searchField.recordValue!!.choices.size
                   if (ZOHOCreator.isV2API) {
                       val urlNvPair = ZCURL.lookupChoices(form.appLinkName, form.componentLinkName, form.appOwner, fieldLinkName, fetchedChoiceSize, searchString, subformFieldLinkName, formType, ZOHOCreatorNew.getRelatedParamsForFormV2(form,searchField), false, lastDataSyncedTimeStr, forceUpdate,combinedIntegrationSearchValueStr)
                       responseStr = NetworkUtil.postURLUsingGETMethod(urlNvPair, "LookupChoiceFetch")
                   } else if (ZOHOCreator.isBookingsServiceApi) {
                       val urlNvPair = ZCURL.lookupChoicesBookings(form.appLinkName, form.componentLinkName, form.appOwner, fieldLinkName, fetchedChoiceSize, searchString, subformFieldLinkName, formType, getRelatedParamsForForm(form,searchField), false, lastDataSyncedTimeStr, forceUpdate)
                       responseStr = NetworkUtil.postURLUsingGETMethod(urlNvPair, "LookupChoiceFetch")
                   } else {
                       val urlNvPair = ZCURL.lookupChoices(form.appLinkName, form.componentLinkName, form.appOwner, fieldLinkName, fetchedChoiceSize, searchString, subformFieldLinkName, formType, getRelatedParamsForForm(form,searchField), false, lastDataSyncedTimeStr, forceUpdate,combinedIntegrationSearchValueStr)
                       responseStr = NetworkUtil.postURL(urlNvPair.url, urlNvPair.nvPair)
                   }
                   val tempLookChoices = JSONParserKt.parseLookUpChoicesFromResponse(responseStr, searchField)
                   totalChoicesCount += tempLookChoices.size
                   lookChoices.addAll(tempLookChoices)
                   if (tempLookChoices.size < 200) {
                       zcRecordValue.isLastReachedForChoices = true
                   }

                   if (totalChoicesCount>=3000 || zcRecordValue.isLastReachedForChoices) {
                       zcRecordValue.appendChoices(lookChoices)

                       if (ZOHOCreator.recordDBHelper != null && ZOHOCreator.recordDBHelper!!.isTableAvailable(ZOHOCreator.recordDBHelper!!.getTableNameForLookUpField(searchField.baseForm, searchField))) {
                           ZOHOCreator.recordDBHelper!!.insertLookUpChoice(searchField.baseForm, searchField, lookChoices, null, -1, zcRecordValue.isLastReachedForChoices, updateLastSynctime = false)
                       }
                       lookChoices.clear()
                   }
               }
               // The sync time is recorded as the start of paging, so the next delta fetch also
               // covers anything changed while paging ran.
               ZCOfflineUtil.setLookUpLastDataSyncedTime(searchField.baseForm, searchField, fetchStartTime)
           }
           return ZCOfflineUtil.readAndSetLookUpChoicesFromDB(searchField.baseForm, searchField)
       }
       return ZCOfflineUtil.readAndSetLookUpChoicesFromDB(searchField.baseForm, searchField)
   }

    /**
     * Builds a JSON array of {"labelName","value"} for each combined field with a non-empty search
     * value. Fields A="x" and B="" give [{"labelName":"A","value":"x"}]. It returns null when the
     * list is null or no field has a value.
     */
    private fun getSearchValueForIntegrationField(combinedFields : List<CombinedFieldForIntegration> ?) : String ?{
        val combinedIntegrationSearchValueStr : String ?
        if(combinedFields!=null) {
            var isSearchValuePresent = false
            val jsonArray = JSONArray()
            for (combinedField in combinedFields) {
                if(combinedField.searchValue!=null && combinedField.searchValue!!.isNotEmpty()
                ) {
                    try {
                        val combinedFieldObject = JSONObject()
                        combinedFieldObject.put("labelName", combinedField.labelName)
                        combinedFieldObject.put("value", combinedField.searchValue)
                        jsonArray.put(combinedFieldObject)
                        isSearchValuePresent = true
                    } catch (e: JSONException) {
                    }
                }
            }
            combinedIntegrationSearchValueStr = if (isSearchValuePresent) {
                jsonArray.toString()
            } else {
                null
            }
        }
        else
        {
            combinedIntegrationSearchValueStr = null

        }
        return combinedIntegrationSearchValueStr
    }

    //`add` or `update` action must be passed
    @Throws(ZCException::class)
    internal fun postJsonString(appOwner: String,appLinkName:String, jsonString: String, action: String, params: List<BasicNameValuePair>, form: ZCForm?, recordId : Long?,recordLinkName : String?): ZCActionResult? {
        var response = ""
        val isFeedbackForm = if (form != null) form.isFeedbackForm else false
        if(action == "add") {
            val urlNvPair = ZCURL.submitRecordV2URL(appOwner,appLinkName,form!!.componentLinkName,isFeedbackForm,params)
            response = NetworkUtil.postURLUsingPostMethod(urlNvPair, "Submit record", jsonString, isFeedbackForm)
        }
        else if(action == "update") {
            val urlNvPair = ZCURL.editRecordV2URL(appOwner,appLinkName,recordLinkName!!,recordId,params)
            response = NetworkUtil.postURLUsingPatchMethod(urlNvPair, "Edit record", jsonString)
        }
        val actionResult = JSONParserKt.parseForZCActionResult(response)
        return actionResult
    }

    @JvmStatic
    @Throws(ZCException::class)
    fun postXMLString(appOwner: String, appLinkName: String, xmlString: String, action: String, params: MutableList<BasicNameValuePair>?, form: ZCForm?): ZCActionResult? {
        var isFeedbackForm = false
        val urlNvPair: URLPair
        if (form != null) {
            isFeedbackForm = form.isFeedbackForm
            urlNvPair = ZCURL.xmlWriteURL(appOwner, appLinkName, xmlString, form.isFeedbackForm)
        } else {
            urlNvPair = ZCURL.xmlWriteURL(appOwner, appLinkName, xmlString, false)
        }
        val nameValuePairs = params ?: ArrayList()
        val urlParams = urlNvPair.nvPair
        if (urlParams != null) {
            nameValuePairs.addAll(urlParams)
        }
        return getZCResponseFromDocument(NetworkUtil.postURLXML(urlNvPair.url, nameValuePairs, isFeedbackForm), action, form)
    }


    @JvmStatic
    @Throws(ZCException::class)
    fun getZCResponseFromDocument(document: Document?, action: String, a_form: ZCForm?): ZCActionResult =
            try {
                val xPathFactory = XPathFactory.newInstance()
                val xPath = xPathFactory.newXPath()
                val l_response = ZCActionResult()

                val l_actionStatus = xPath.compile("/response/result/form/" + action + "/status")
                        .evaluate(document)

                val l_openUrlList = ArrayList<ZCOpenUrl>()

                var l_actionOpenUrl = xPath.compile("/response/result/form/" + action + "/openScreen/url")
                        .evaluate(document)
                var l_windowType = xPath.compile("/response/result/form/" + action + "/openScreen/type")
                        .evaluate(document)
                var l_iFramename = xPath.compile("/response/result/form/" + action + "/openScreen/iFrameName")
                        .evaluate(document)
                // The openScreen URL is preferred, and the openurl path is read only when
                // openScreen has no URL.
                if (l_actionOpenUrl == "") {
                    l_actionOpenUrl = xPath.compile("/response/result/form/" + action + "/openurl/url")
                            .evaluate(document)
                    l_windowType = xPath.compile("/response/result/form/" + action + "/openurl/type")
                            .evaluate(document)
                    l_iFramename = xPath.compile("/response/result/form/" + action + "/openurl/iFrameName")
                            .evaluate(document)
                }
                if (l_actionOpenUrl != "") {
                    l_openUrlList.add(ZCOpenUrl(l_actionOpenUrl, l_windowType))
                    l_response.addOpenUrlList(l_openUrlList)
                }

                val l_successMessage = xPath.compile("/response/result/form/" + action + "/SuccessMessage")
                        .evaluate(document)

                if (l_successMessage != null && l_successMessage.length != 0) {

                    val l_successMsg_node = xPath.compile("/response/result/form/" + action + "/SuccessMessage")
                            .evaluate(document, XPathConstants.NODE) as Node

                    if (l_successMsg_node.attributes.getNamedItem("duration") != null) {
                        val l_duration = l_successMsg_node.attributes.getNamedItem("duration").nodeValue
                        if (l_duration != null && l_duration.isNotEmpty()) {
                            l_response.actionsSuccessMessageDuration = Integer.valueOf(l_duration)
                        }
                    }
                }

                l_response.status = l_actionStatus
                l_response.openUrlValue = l_actionOpenUrl
                l_response.openUrlWindowType = l_windowType
                l_response.openUrlIframeName = l_iFramename
                l_response.actionsSuccessMessage = l_successMessage

                if (l_actionStatus.startsWith("Failure")) {
                    l_response.isError = true
                } else if (l_actionStatus.startsWith("Success")) {
                    val l_xpath = XPathFactory.newInstance().newXPath()
                    // The id comes from the added record's ID field, or else from the update
                    // criteria. A criteria string longer than 10 characters is cut to substring(8,
                    // length-2); a 14-character string keeps the characters at positions 8 to 11.
                    var l_criID = l_xpath.compile("/response/result/form/add/values/field[@name=\"ID\"]").evaluate(document)
                    if (l_criID!!.isEmpty()) {
                        // no added record ID, so take it out of the update criteria
                        l_criID = l_xpath.compile("/response/result/form/update/criteria").evaluate(document)
                        if (l_criID!!.length > 10) {
                            l_criID = l_criID.substring(8, l_criID.length - 2)
                        }
                    }

                    // The payment node's children whose names contain "url" or "error" set the
                    // form's payment URL or error message.
                    val l_paymentNode = l_xpath.compile("/response/result/form/add/Payment").evaluate(document, XPathConstants.NODE) as Node?
                    if (l_paymentNode != null && a_form != null) {
                        val l_childNodeOfPayment = l_paymentNode.childNodes
                        for (i in 0 until l_childNodeOfPayment.length) {
                            val l_node = l_childNodeOfPayment.item(i)
                            if (l_node.nodeName.contains("url")) {
                                a_form.paymentURL = XMLParserKt.getStringValue(l_node, null)
                            } else if (l_node.nodeName.contains("error")) {
                                a_form.paymentErrorMessage = XMLParserKt.getStringValue(l_node, null)
                            }
                        }
                    }

                    // Values such as "null" or text still containing "ID" are ignored. A value
                    // that does not parse as a long raises a ZCException, and this block also
                    // attaches the combined lookup value as the success choice.
                    if (l_criID != null && l_criID != "null" && l_criID.isNotEmpty() && l_criID.contains("ID") == false) {
                        try {
                            l_response.setSuccessRecordID(java.lang.Long.parseLong(l_criID))
                            val l_combinedLookUpValue = l_xpath.compile("/response/result/form/" + action + "/combinedlookupvalue").evaluate(document)
                            l_response.successLookUpChoiceValue = ZCChoice(l_criID, l_combinedLookUpValue)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 2, ZCException.getTrace(e))
                        }

                    }

                    // For each subform with media subfields, the ID attributes of the add and
                    // update children under the matching `<field name=...>` element are collected
                    // into subFormRecordIds. This runs once per media subfield and reassigns the
                    // same list each time.
                    if (a_form != null) {
                        for (a_field in a_form.fields) {
                            if (a_field.type === ZCFieldType.SUB_FORM) {
                                for (a_subForm_field in a_field.subForm!!.fields) {
                                    if (ZCFieldType.isPhotoField(a_subForm_field.type) || ZCFieldType.SIGNATURE == a_subForm_field.type || ZCFieldType.VIDEO == a_subForm_field.type || ZCFieldType.AUDIO == a_subForm_field.type) {
                                        val l_fields = document!!.getElementsByTagName("field")
                                        for (i in 0 until l_fields.length) {
                                            val l_subFormNode = l_fields.item(i)
                                            if (l_subFormNode.attributes.getNamedItem("name").nodeValue == a_field.fieldName) {

                                                val l_subFormChildren = l_subFormNode.childNodes
                                                val l_recordIds = ArrayList<Long>()
                                                for (j in 0 until l_subFormChildren.length) {
                                                    val l_subFormRec = l_subFormChildren.item(j)
                                                    if (l_subFormRec.nodeName == "update") {
                                                        val l_subFormRowAttributes = l_subFormRec.attributes
                                                        for (k in 0 until l_subFormRowAttributes.length) {
                                                            val l_subFormRowAttribute = l_subFormRowAttributes.item(k)
                                                            if (l_subFormRowAttribute.nodeName == "ID") {
                                                                l_recordIds.add(java.lang.Long.parseLong(l_subFormRowAttribute.nodeValue))
                                                            }

                                                        }
                                                    } else if (l_subFormRec.nodeName == "add") {
                                                        val l_subFormRowAttributes = l_subFormRec.attributes
                                                        for (k in 0 until l_subFormRowAttributes.length) {
                                                            val l_subFormRowAttribute = l_subFormRowAttributes.item(k)
                                                            if (l_subFormRowAttribute.nodeName == "ID") {
                                                                l_recordIds.add(java.lang.Long.parseLong(l_subFormRowAttribute.nodeValue))
                                                            }
                                                        }
                                                    }
                                                }
                                                a_field.subFormRecordIds = l_recordIds
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                } else {
                    val l_error = xPath.compile("/response/errorlist/error/message")
                            .evaluate(document)
                    if (l_error != null && l_error != "") {
                        l_response.isError = true
                        l_response.mainErrorMessage = l_error
                    }
                }
                l_response
            } catch (xpe: XPathExpressionException) {
                throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 2, ZCException.getTrace(xpe))
            }

    @JvmStatic
    fun getFinalImageFromPath(path: String): Bitmap? {
        var l_image: Bitmap? = null
        try {
            val l_bytes = ZOHOCreatorFormUtil.decrypt(path)

            l_image = ZOHOCreatorFormUtil.StringToBitMap(l_bytes)
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        } catch (e: NoSuchPaddingException) {
            e.printStackTrace()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: InvalidKeyException) {
            e.printStackTrace()
        }

        return l_image
    }

    // Reads an AES-encrypted file and returns its decrypted bytes
    @Throws(NoSuchAlgorithmException::class, NoSuchPaddingException::class, InvalidKeyException::class, IOException::class)
    internal fun decrypt(inputFile: String): ByteArray {
        // Decrypts the whole file with AES into memory, reading 1024 bytes at a time. Closing the
        // cipher stream in finally also closes the file stream. Errors are printed and rethrown.
        var cipherInputStream: CipherInputStream? = null
        val writer = ByteArrayOutputStream()
        try {
            val fis = FileInputStream(inputFile)
            val key = SecretKeySpec("PLACEHOLDER_KEY!".toByteArray(), "AES")
            val cipher = Cipher.getInstance("AES")
            cipher.init(Cipher.DECRYPT_MODE, key)
            cipherInputStream = CipherInputStream(fis, cipher)
            var b: Int
            val d = ByteArray(1024)
            b = cipherInputStream!!.read(d)
            while (b != -1) {
                writer.write(d, 0, b)
                b = cipherInputStream!!.read(d)
            }
            writer.flush()
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        } finally {
            if (cipherInputStream != null) {
                try {
                    cipherInputStream!!.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
        }
        return writer.toByteArray()
    }

    /**
     * Null input throws and is caught, giving null. Bytes that BitmapFactory cannot decode also
     * give null.
     */
    internal fun StringToBitMap(encodedString: ByteArray?): Bitmap? {
        try {
            if (encodedString != null) {
                return BitmapFactory.decodeByteArray(encodedString,
                        0, encodedString.size)
            } else {
                throw NullPointerException()
            }
        } catch (e: Exception) {
            e.message
            return null
        }

    }

    /**
     * Runs only when the form has rules. A field runs its actions when its rule has task fields,
     * or when the form is stateless and the rule has task buttons. A stateless form also runs
     * every button rule that has task buttons. rulesRunning is set true before each run and is not
     * reset here.
     */
    fun checkAndExecuteRules(loadedForm: ZCForm) {
        val l_rules = loadedForm.rules
        val l_allFields = loadedForm.fields
        val l_buttons = loadedForm.buttons
        if (l_rules != null) {
            for (l_field in l_allFields) {
                val l_fieldRule = l_field.fieldRule
                if (l_fieldRule != null && l_fieldRule.taskFields.size > 0 || l_fieldRule != null && loadedForm.isStateLess && l_fieldRule.taskButtons.size > 0) {
                    //                        if field or button rules are available with the field, run the rules
                    loadedForm.rulesRunning = true
                    l_field.executeFieldActions()

                }
            }

            //                is it stateLess form, if so get the form buttons and run the button rules
            if (loadedForm.isStateLess) {
                for (l_field in l_buttons) {
                    val l_buttonRule = l_field.buttonRule
                    if (l_buttonRule != null && l_buttonRule.taskButtons.size > 0) {
                        loadedForm.rulesRunning = true
                        l_buttonRule.executeRulesForStatelessFormButton(loadedForm)
                    }
                }
            }
        }
    }

    @JvmStatic
    fun getFormattedTime(a_time: String?, format: String, a_timeView: Boolean): String? {

        var a_time = a_time
        if (a_time != null && a_time.isNotEmpty()) {
            if (a_timeView) {
                if (a_time.contains(":")) {
                    var l_date = a_time.substring(0, a_time.indexOf(":"))
                    l_date = l_date.substring(0, l_date.lastIndexOf(" "))
                    var l_time = a_time.substring(l_date.length)
                    l_time = ZOHOCreatorFormUtil.getFormattedTime(l_time, format)!!
                    a_time = l_date + " " + l_time
                }
            } else {
                a_time = ZOHOCreatorFormUtil.getFormattedTime(a_time, format)
            }
        }

        return a_time
    }


    @JvmStatic
    public fun getFormattedTime(sourceString: String?, format: String): String? {
        var destinationString = sourceString
        val timeFormat = SimpleDateFormat(format, Locale.US)
        if (sourceString == null || sourceString.isEmpty()) return sourceString
        try {
            var formatString = "HH"
            var ampmFormatString = ""
            if (sourceString.contains("AM") || sourceString.contains("am") || sourceString.contains("PM") || sourceString.contains("pm")) {
                formatString = "hh"
                ampmFormatString = "a"
                if (sourceString.contains(" ")) {
                    ampmFormatString = " a"
                }
            }
            val timeArray = sourceString.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            var sdf = ""
            if (timeArray.size == 3) {
                sdf = "$formatString:mm:ss$ampmFormatString"
            } else if (timeArray.size == 2) {
                sdf = "$formatString:mm$ampmFormatString"
            } else if (timeArray.size == 1) {
                sdf = "$formatString$ampmFormatString"
            }
            val dateObj = SimpleDateFormat(sdf, Locale.US).parse(sourceString)
            destinationString = timeFormat.format(dateObj)
        } catch (npe: ParseException) {
        } catch (npe: IllegalArgumentException) {
        }
        return destinationString
    }

    @JvmStatic
    @Throws(ZCException::class)
    public fun getOfflineSubmitResponse(appOwner: String, appLinkName: String, xmlString: String, action: String, formAccessType: Int, viewLinkName: String?, list: List<BasicNameValuePair>?): Document {
        val docURLOBJ = ZCURL.xmlWriteURL(appOwner, appLinkName, xmlString, false)
        val nvPairs = ArrayList<BasicNameValuePair>()
        val pairs = docURLOBJ.nvPair
        if (pairs != null) {
            nvPairs.addAll(pairs)
        }
        if (action.equals("add", true) || action.equals("update", true)) {
            nvPairs.add(BasicNameValuePair("zcRefValue", "true"))
            nvPairs.add(BasicNameValuePair("formAccessType", formAccessType.toString() + ""))
            nvPairs.add(BasicNameValuePair("errorLog", "true"))
            nvPairs.add(BasicNameValuePair("isMobileApi", "true"))
            if (viewLinkName != null && viewLinkName.isNotEmpty()) {
                nvPairs.add(BasicNameValuePair("viewLinkName", viewLinkName))
            }
            if (list != null) {
                nvPairs.addAll(list)
            }
        }
        return NetworkUtil.postURLXML(docURLOBJ.url, nvPairs)!!
    }


    @JvmStatic
    @Throws(ZCException::class)
    public fun getOfflineSubmitResponseV2(appOwner: String, appLinkName: String, fieldValueString: String, action: String, formAccessType: Int, viewLinkName: String?, list: List<BasicNameValuePair>?, zcForm: ZCForm): ZCActionResult {
        val nvPairs = ArrayList<BasicNameValuePair>()
        nvPairs.add(BasicNameValuePair("formAccessType", formAccessType.toString() + ""))
        return postJsonString(appOwner, appLinkName, fieldValueString, action, nvPairs, zcForm, -1, "")!!
    }

    /**
     * Returns the annotation JSON URL as a string.
     */
    internal fun getAnnotateUrl(formId: Long, recordId: Long, appOwner: String, appLinkName: String, viewLinkName: String, fieldLinkName: String, subFormFieldLinkName: String?): String {
        val annotateURL = ZCURL.getURLString(ZCURL.getAnnotateJson(formId, recordId, appOwner, appLinkName, viewLinkName, fieldLinkName, subFormFieldLinkName))
        return annotateURL
    }

    @JvmStatic
    public fun getFileDownloadURLForNonAnnotatedOrigImage(formId: Long, filepath: String, appOwner: String, appLinkName: String, viewLinkName: String, subFormFieldLinkName: String, fieldLinkName: String): String {
        val fileUploadURLOBJ = ZCURL.getFileUploadURLForNonAnnotatedOrigImage(formId, filepath, appOwner, appLinkName, viewLinkName, subFormFieldLinkName, fieldLinkName)
        return ZCURL.getURLString(fileUploadURLOBJ)
    }

    @JvmStatic
    public fun getPresetImageDownloadUrl(appOwner: String, appLinkName: String, formName: String, fieldLinkName: String): String {
        val fileUploadURLOBJ = ZCURL.getPresetImageDownloadUrl(appOwner, appLinkName, formName, fieldLinkName)
        return ZCURL.getURLString(fileUploadURLOBJ)
    }

    /**
     * @param formAccessType =  ZC_ACTION_ENUMS.ADDED_RECORDS = 3, ZC_ACTION_ENUMS.EDITED_RECORDS = 2, ZC_ACTION_ENUMS.ALL_RECORDS = 0;
     *
     */
    @JvmStatic
    public fun getBulkSubmitEntryCount(zcForm: ZCForm, formAccessType: Int): Int {
        // Code 0 adds the counts for "2" and "3". Any other code, or a missing DB helper, gives 0.
        val recordDBHelper = ZOHOCreator.recordDBHelper
        var count = 0

        if (recordDBHelper != null) {
            when (formAccessType) {
                3 -> {
                    count = recordDBHelper.getBulkSubmitEntriesCount(zcForm, "3")
                }
                2 -> {
                    count = recordDBHelper.getBulkSubmitEntriesCount(zcForm, "2")
                }
                0 -> {
                    val addcount = recordDBHelper.getBulkSubmitEntriesCount(zcForm, "2")
                    val editcount = recordDBHelper.getBulkSubmitEntriesCount(zcForm, "3")
                    count = addcount + editcount
                }
            }
        }

        return count
    }

    @JvmStatic
    public fun getCoordinates(address: String): String {
        val mobileInterface = ZOHOCreator.mobileInterface
        if (mobileInterface != null) {
            val coord = mobileInterface.getCoordinates(address)
            if (coord != null) {
                return coord
            }
        }
        return ""
    }

    @JvmStatic
    public fun storeOfflineLookupAccessDetails(appLinkName: String, compLinkName: String, accessType: Int) {
        val mobileInterface = ZOHOCreator.mobileInterface
        if (mobileInterface != null) {
            mobileInterface.storeOfflineLookupAccessDetails(appLinkName, compLinkName, accessType)
        }
    }

    @JvmStatic
    public fun downloadAnnotatedJsonForImage(checkAnnotate: Boolean, currentRecordId: Long, currentReport: ZCReport?, zcField: ZCField) {
        val displayValue = zcField.recordValue!!.displayValue
        if (zcField.type != ZCFieldType.IMAGE || displayValue == null || displayValue.isEmpty() || !zcField.isAnnotate || !checkAnnotate || currentReport == null) {
            return
        }
        var urlConnection: HttpURLConnection? = null
        try {
            // Sub form field name, when the image field belongs to a sub form
            var name: String? = null
            // For a subform image, the subform field's name is passed as well.
            if (zcField.baseForm!!.baseSubFormField != null) {
                name = zcField.baseForm!!.baseSubFormField!!.fieldName
            }
            val annotateURL = getAnnotateUrl(currentRecordId, zcField.recordValue!!.timeStamp, currentReport.appOwner, currentReport.appLinkName, currentReport.componentLinkName, zcField.fieldName, name)
            val annotateJsonURLOBJ = URL(annotateURL)
            urlConnection = annotateJsonURLOBJ.openConnection() as HttpURLConnection
            // Adds an OAuth bearer header when OAuth is enabled. Otherwise, inside a portal with a
            // signed-in user, the user's auth token is sent. With neither, no auth header is sent.
            if (ZOHOCreator.oAuthImplementationEnabled) {
                urlConnection.setRequestProperty("Authorization", "Zoho-oauthtoken " + ZOHOCreator.getZCOAuthHelper()!!.getAccessToken())
            } else if (ZOHOCreator.portalID != 0L && ZOHOCreator.getZohoUser(true) != null) {
                urlConnection.setRequestProperty("Authorization", ZOHOCreator.getZohoUser(true)!!.authToken)
            }
            val testURLInputStream = BufferedInputStream(urlConnection.inputStream)
            val isr = InputStreamReader(testURLInputStream)
            val rd = BufferedReader(isr)
            val response = StringBuilder()
            try {
                var line: String?
                line = rd.readLine()
                while (line != null) {
                    response.append(line)
                    line = rd.readLine()
                }
            } finally {
                rd.close()
            }
            var retVal = response.toString()
            // An empty JSON object counts as no annotation and is stored as "".
            if (retVal == "{}") {
                retVal = ""
            }
            zcField.recordValue!!.setAnnotateJson(retVal, retVal)

        } catch (e: MalformedURLException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            urlConnection?.disconnect()
        }
    }

    @JvmStatic
    public fun checkFileUploadComplete(form: ZCForm) {
        lockForFileUploadThread.withLock {
            if (form.fileUploaderThreadPool.size == 0 && isSubmitWaiting) {
                fileuploadCondition.signal()
                isSubmitWaiting = false
            }
        }
    }

    @JvmStatic
    @Throws(ZCException::class)
    public fun getPaymentCallbackResponse(appOwnerName: String, appLinkName: String, hostedPageId: String, sessionId: String): ZCActionResult {
        val docURLOBJ = ZCURL.getPaymentCallbackURL(appOwnerName, appLinkName, hostedPageId, sessionId)
        val serverStringResponse = NetworkUtil.postURLUsingGETMethod(docURLOBJ, "Payment Callback URL")
        if (serverStringResponse != null && !serverStringResponse.isEmpty()) {
            val zcActionResult = JSONParserKt.parsePaymentCallbackResponse(serverStringResponse)
            if (zcActionResult != null) {
                return zcActionResult
            } else {
                val exceptionObject = ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 2, "Payment Callback ZCActionResult object is null")
                exceptionObject.setApiDetails("C5 Payments", docURLOBJ.zcApi)
                throw exceptionObject
            }
        } else {
            val exceptionObject = ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 2, "Payment Callback response is empty")
            exceptionObject.setApiDetails("C5 Payments", docURLOBJ.zcApi)
            throw exceptionObject
        }
    }
}
