package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.network.NetworkUtil

// This file shows part of the ZOHOCreatorFormUtil object: the form, field and subform
// actions that build a request, send it and hand the response to the form event parsers.
// Members used here but declared in other parts of the object:
//   fun getRelatedParamsForForm(form: ZCForm, field: ZCField?): List<BasicNameValuePair>
//   fun getRelatedParamsForBookingsForm(form: ZCForm, field: ZCField?, <Boolean with a default>): List<BasicNameValuePair>
//   internal fun getMoreChoices(component: ZCComponent?, zcForm: ZCForm, zcRecordValue: ZCRecordValue, Boolean, Boolean): List<ZCChoice>
object ZOHOCreatorFormUtil {

    @Throws(ZCException::class)
    internal fun callFormEditOnAddOnLoad(zcForm: ZCForm, recordId: Long?, formType: Int) {
        // V2 servers get their own on-load call and nothing below runs for them, so recordId is
        // never sent on that path.
        if (ZOHOCreator.isV2API()) {
            ZOHOCreatorNew.callFormOnAddOnLoadV2(zcForm, formType)
            return
        }
        // Field values go first and related params are appended after them. The same order is used
        // in every V1 action here.
        val params = zcForm.getFieldParamValues()
        if (ZOHOCreator.isBookingsServiceApi) {
            params.addAll(getRelatedParamsForBookingsForm(zcForm, null))
            val urlPair = ZCURL.formEditOnLoadBookings(zcForm.getAppLinkName(), zcForm.getComponentLinkName(), zcForm.getAppOwner(), params, recordId, formType)
            // Bookings requests go through the labelled POST helper. The other path posts the URL
            // and its name/value pairs directly and passes an extra true flag to the parser.
            JSONParserKt.parseAndCallFormEvents(NetworkUtil.postURLUsingPostMethod(urlPair, "FormEditOnloadBookings"), zcForm, false, false, false)
        } else {
            params.addAll(getRelatedParamsForForm(zcForm, null))
            val urlPair = ZCURL.formEditOnLoad(zcForm.getAppLinkName(), zcForm.getComponentLinkName(), zcForm.getAppOwner(), params, recordId, formType)
            JSONParserKt.parseAndCallFormEvents(NetworkUtil.postURL(urlPair.url, urlPair.nvPair), zcForm, false, false, false, true)
        }
    }

    /**
     * V1 dispatch: the response's events are run against form, which may be null. The three flags
     * are passed through unchanged.
     */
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

    /**
     * V2 sends the form state as a JSON body rather than as name/value params, and the parser
     * takes no progress or background flags.
     */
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

    /**
     * Bookings event calls never ask the parser to show progress.
     */
    @Throws(ZCException::class)
    private fun callDelugeEventsBookings(
        form: ZCForm,
        urlPair: URLPair,
        showMessage: Boolean,
        runInBackground: Boolean
    ) {
        JSONParserKt.parseAndCallFormEvents(NetworkUtil.postURLUsingPostMethod(urlPair, "BookingsDelugeApi"), form, showMessage, false, runInBackground)
    }

    /**
     * The parser's result is returned to the caller, with no message, progress or background work.
     */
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
            // fieldLinkName is nullable in the signature but must be non-null here, or this throws
            // before any request is made.
            val urlPair = ZCURL.fieldOnUserBookings(zcForm.getAppLinkName(), zcForm.getComponentLinkName(), fieldLinkName!!, zcForm.getAppOwner(), params, forceRefresh, zcForm.getFormType())
            // Events go to forForm when it is given, otherwise to the form whose values were sent.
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
        // Only related params go into the URL. Field values travel in jsonData.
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
            // Fields with no dependant value params are skipped without a request.
            val ziaDependantFieldValueParams = field.getZiaDependantFieldValueParams() ?: continue
            if (field.isSubformField()) {
                val onForm = field.getBaseForm()
                // When a subform field has no base form, it is skipped silently. A top-level field
                // with no base form throws at the !! below instead.
                if (onForm != null) {
                    // A subform field's form must sit under a subform field. The request is made
                    // against the form holding that subform, while events are applied to the
                    // subform's own form.
                    val baseSubformField = onForm.baseSubFormField!!
                    val compForm = baseSubformField.getBaseForm()
                    // The server addresses subform fields by a dotted name, e.g. subform "Items"
                    // and field "Price" give "Items.Price".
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
        // currentShownForm is the subform's form and must have a base subform field. The request
        // is built from the parent form, but its events update the shown subform.
        val baseSubformField = currentShownForm.baseSubFormField!!
        val currentForm = baseSubformField.getBaseForm()!!
        // shouldShowProgress is passed both to the value collection and to the event parser.
        val params = currentForm.getFieldParamValues(shouldShowProgress)
        params.addAll(getRelatedParamsForForm(currentForm, currentForm.getBaseLookupField()))
        // V1 subform calls carry the form type as a param. The V2 builders take it as a URL
        // argument instead.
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
        // Both the row index and the row id are sent, so the server gets the position and the
        // identity of the row.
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
        // onForm may be null. It is handed to the parser as is, and this call never shows a
        // message or progress.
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
    fun getCRMRecordByID(field: ZCField, recordId: String): List<ZCChoice>? {
        val moduleType = field.moduleType
        // There are three routes: with OAuth and a known form component, through the Creator form;
        // with OAuth but no component, a direct GET lookup by record id; without OAuth, the older
        // lookup.
        if (ZOHOCreator.oAuthImplementationEnabled) {
            var currentForm = field.baseForm
            val formComponentId = field.formComponentId
            // -1 marks a field with no form component id, which sends the lookup down the direct
            // route.
            if (currentForm != null && formComponentId != -1L) {
                val baseSubformField = currentForm.baseSubFormField
                if (baseSubformField != null) currentForm = baseSubformField.getBaseForm() // For a subform, use the form that holds the subform field
                // The -1 and null arguments are passed as fixed values on this route.
                val urlPair = ZCURL.crmLookChoicesURLForCreatorNewAPI(moduleType, currentForm!!.appOwner, currentForm.appLinkName, currentForm.componentLinkName, formComponentId, recordId, -1, null)
                val response = NetworkUtil.postURL(urlPair.url, urlPair.nvPair)
                // The field must have a record value, or this throws after the request has already
                // been sent.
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
        // Uses whichever component and form are current, and throws if there is no current form.
        // The last flag is always false from this entry point.
        return getMoreChoices(ZOHOCreator.getCurrentComponent(), ZOHOCreator.getCurrentForm()!!, zcRecordValue, isSearch, false)
    }

}
