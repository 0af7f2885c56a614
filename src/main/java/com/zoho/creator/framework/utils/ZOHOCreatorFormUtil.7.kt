package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.form.CombinedFieldForIntegration
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.network.NetworkUtil
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object ZOHOCreatorFormUtil {

    @Throws(ZCException::class)
    internal fun getMoreChoices(component: ZCComponent?, zcForm: ZCForm, zcRecordValue: ZCRecordValue, isOfflineEnabled: Boolean, forceUpdate: Boolean): List<ZCChoice> {
        val zcBaseField = zcRecordValue.field!!
        val baseForm = zcBaseField.baseForm
        val subformBaseField = baseForm!!.baseSubFormField
        var form = zcBaseField.baseForm
        var fieldLinkName = zcBaseField.fieldName
        // The count of choices already held is sent in the search-term slot, the same slot the
        // paging loop below fills with its running count, so a request continues after the choices
        // already loaded.
        val searchTerm = zcBaseField.recordValue!!.choices.size
        var searchString = zcBaseField.recordValue!!.searchString

        var combinedIntegrationSearchValueStr : String? =null

        if(zcBaseField.type == ZCFieldType.INTEGRATION) {
            combinedIntegrationSearchValueStr = getSearchValueForIntegrationField(zcBaseField.combinedFieldsForIntegration)
            // Integration fields search by the combined-field JSON, so the plain search string is
            // dropped.
            searchString=null
        }

        var subformFieldLinkName : String? = null
        if(form != null) {
            if(subformBaseField != null) {
                form = subformBaseField.baseForm
                subformFieldLinkName = zcBaseField.fieldName
                // V2 addresses a subform field as "subform.field", e.g. "Items" and "Product" give
                // "Items.Product". Otherwise only the subform name is sent, with the inner field
                // in subformFieldLinkName.
                fieldLinkName = if (ZOHOCreator.isV2API()) {
                    "${subformBaseField.fieldName}.$fieldLinkName"
                } else {
                    subformBaseField.fieldName
                }
            }
        }

        // External fields return here and skip formType, the offline cache and the sync-time
        // handling.
        if(zcBaseField.type == ZCFieldType.EXTERNAL_FIELD)
        {
            val moduleType = zcBaseField.moduleType
            if(ZOHOCreator.getOAuthImplementationEnabled())
            {
                val  urlNvPair = ZCURL.crmLookChoicesURLForCreatorNewAPI(moduleType,form!!.appOwner,form.appLinkName,form.componentLinkName,zcBaseField.formComponentId,null,searchTerm,searchString)
                val str = NetworkUtil.postURL(urlNvPair.url, urlNvPair.nvPair)
                return JSONParserKt.parseCRMLookupChoicesForNewAPI(str,zcBaseField.recordValue!!,true)
            }
            else
            {
                val  urlNvPair = ZCURL.crmLookupChoices(searchTerm, moduleType,searchString)
                val str = NetworkUtil.postURL(urlNvPair.url, urlNvPair.nvPair)
                return JSONParserKt.parseCrmLookupChoices(str,zcBaseField.recordValue!!)
            }
        }

        // The checks are ordered: a base form of type 5 wins, then an add view, then edit, then
        // bulk edit; 1 is used when none apply.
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

        // Choices are cached and read under the lookup field that opened this form when there is
        // one, not under the field itself.
        var searchField = zcBaseField
       if(form!=null) {
           if(form.baseLookupField!=null) {
               searchField = form.baseLookupField!!
           }
       }
        var isSearching = false
        if(isOfflineEnabled) {
           // searchString must be non-null when offline is enabled; an empty string means the user
           // is not searching.
           isSearching = zcRecordValue.searchString!!.isNotEmpty()
           val lastDataSyncedTimeStr = ZCOfflineUtil.getLookUpLastDataSyncedTimeWithAppFormat(searchField.baseForm, searchField, form!!.dateFormat, form.timeZone)
           val sectionComponent = form.isAllowBulkSubmit
           var lookChoices : List<ZCChoice> ?
           var responseStr  : String ?
           var deletedLookupChoiceIds : List<String> ?
           val fetchEndTime : Long
           // Without forceUpdate, one page is fetched and returned as parsed, not re-read from the
           // database. Results of a search are not cached.
           if(!forceUpdate){
               if (ZOHOCreator.isV2API()) {
                   val params = ArrayList<BasicNameValuePair>()
                   params.addAll(ZOHOCreatorNew.getRelatedParamsForFormV2(form, searchField))
                   params.addAll(ZOHOCreatorNew.getDependentFieldsOfLookupField(form, searchField))
                   val urlNvPair = ZCURL.lookupChoices(form.appLinkName, form.componentLinkName, form.appOwner, fieldLinkName, searchTerm, searchString, subformFieldLinkName, formType, params, false, lastDataSyncedTimeStr, forceUpdate, combinedIntegrationSearchValueStr)
                   responseStr = NetworkUtil.postURLUsingGETMethod(urlNvPair, "LookupChoiceFetch")
               } else if (ZOHOCreator.isBookingsServiceApi()) {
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
           // A stored sync time means a delta fetch. Deleted ids are applied and the sync time
           // moves to the end of this fetch.
           if (lastDataSyncedTimeStr != null) {
               if (ZOHOCreator.isBookingsServiceApi()) {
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
                   // The offset is the number of choices searchField's record value already holds.
                   fetchedChoiceSize = searchField.recordValue!!.choices.size
                   if (ZOHOCreator.isV2API()) {
                       val urlNvPair = ZCURL.lookupChoices(form.appLinkName, form.componentLinkName, form.appOwner, fieldLinkName, fetchedChoiceSize, searchString, subformFieldLinkName, formType, ZOHOCreatorNew.getRelatedParamsForFormV2(form,searchField), false, lastDataSyncedTimeStr, forceUpdate,combinedIntegrationSearchValueStr)
                       responseStr = NetworkUtil.postURLUsingGETMethod(urlNvPair, "LookupChoiceFetch")
                   } else if (ZOHOCreator.isBookingsServiceApi()) {
                       val urlNvPair = ZCURL.lookupChoicesBookings(form.appLinkName, form.componentLinkName, form.appOwner, fieldLinkName, fetchedChoiceSize, searchString, subformFieldLinkName, formType, getRelatedParamsForForm(form,searchField), false, lastDataSyncedTimeStr, forceUpdate)
                       responseStr = NetworkUtil.postURLUsingGETMethod(urlNvPair, "LookupChoiceFetch")
                   } else {
                       val urlNvPair = ZCURL.lookupChoices(form.appLinkName, form.componentLinkName, form.appOwner, fieldLinkName, fetchedChoiceSize, searchString, subformFieldLinkName, formType, getRelatedParamsForForm(form,searchField), false, lastDataSyncedTimeStr, forceUpdate,combinedIntegrationSearchValueStr)
                       responseStr = NetworkUtil.postURL(urlNvPair.url, urlNvPair.nvPair)
                   }
                   val tempLookChoices = JSONParserKt.parseLookUpChoicesFromResponse(responseStr, searchField)
                   totalChoicesCount += tempLookChoices.size
                   lookChoices.addAll(tempLookChoices)
                   // A page with fewer than 200 choices ends the loop, including an empty page.
                   if (tempLookChoices.size < 200) {
                       zcRecordValue.isLastReachedForChoices = true
                   }

                   // totalChoicesCount is never reset, so once 3000 choices have been fetched,
                   // every later page is appended and written on its own.
                   if (totalChoicesCount>=3000 || zcRecordValue.isLastReachedForChoices) {
                       zcRecordValue.appendChoices(lookChoices)

                       if (ZOHOCreator.recordDBHelper != null && ZOHOCreator.recordDBHelper!!.isTableAvailable(ZOHOCreator.recordDBHelper!!.getTableNameForLookUpField(searchField.baseForm, searchField))) {
                           // Batches pass -1 and updateLastSynctime = false; the sync time is set
                           // once, after the last page.
                           ZOHOCreator.recordDBHelper!!.insertLookUpChoice(searchField.baseForm, searchField, lookChoices, null, -1, zcRecordValue.isLastReachedForChoices, updateLastSynctime = false)
                       }
                       // Clearing keeps each batch to new choices only; the full list is read back
                       // from the database afterwards.
                       lookChoices.clear()
                   }
               }
               // The sync time is taken before paging started, so the next delta fetch also covers
               // changes made while the pages were being downloaded.
               ZCOfflineUtil.setLookUpLastDataSyncedTime(searchField.baseForm, searchField, fetchStartTime)
           }
           return ZCOfflineUtil.readAndSetLookUpChoicesFromDB(searchField.baseForm, searchField)
       }
       // With offline disabled, no request is made here; the result is whatever the database holds
       // for searchField.
       return ZCOfflineUtil.readAndSetLookUpChoicesFromDB(searchField.baseForm, searchField)
   }

    /**
     * Builds a JSON array of {"labelName", "value"} for each combined field with a non-empty
     * search value, e.g. [{"labelName":"City","value":"Pune"}]. Returns null when the list is null
     * or no field has a value. A field that fails to serialise is skipped.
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
        // Any action other than "add" or "update" leaves this empty and it is parsed as it is.
        var str = ""
        val isFeedbackForm = if (form != null) form.isFeedbackForm else false
        if(action == "add") {
            // A form is required for "add".
            val urlNvPair = ZCURL.submitRecordV2URL(appOwner,appLinkName,form!!.componentLinkName,isFeedbackForm,params)
            str = NetworkUtil.postURLUsingPostMethod(urlNvPair, "Submit record", jsonString, isFeedbackForm)
        }
        else if(action == "update") {
            // recordLinkName is required for "update".
            val urlNvPair = ZCURL.editRecordV2URL(appOwner,appLinkName,recordLinkName!!,recordId,params)
            str = NetworkUtil.postURLUsingPatchMethod(urlNvPair, "Edit record", jsonString)
        }
        val actionResult = JSONParserKt.parseForZCActionResult(str)
        return actionResult
    }

    @JvmStatic
    @Throws(ZCException::class)
    fun postXMLString(appOwner: String, appLinkName: String, xmlString: String, action: String, params: MutableList<BasicNameValuePair>?, form: ZCForm?): ZCActionResult? {
        var isFeedbackForm = false
        val urlNvPair: URLPair
        if (form != null) {
            isFeedbackForm = form.isFeedbackForm
            // Feedback forms get a different write URL and are posted with the feedback flag.
            urlNvPair = ZCURL.xmlWriteURL(appOwner, appLinkName, xmlString, form.isFeedbackForm)
        } else {
            urlNvPair = ZCURL.xmlWriteURL(appOwner, appLinkName, xmlString, false)
        }
        // When params is given, the URL's own pairs are appended to the caller's list, which
        // changes it.
        val nameValuePairs = params ?: ArrayList()
        val urlParams = urlNvPair.nvPair
        if (urlParams != null) {
            nameValuePairs.addAll(urlParams)
        }
        return getZCResponseFromDocument(NetworkUtil.postURLXML(urlNvPair.url, nameValuePairs, isFeedbackForm), action, form)
    }
}
