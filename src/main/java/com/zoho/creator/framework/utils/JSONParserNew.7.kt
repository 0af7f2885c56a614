package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.form.ZCButton
import com.zoho.creator.framework.model.components.form.ZCButtonType
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import java.util.concurrent.locks.ReentrantLock
import org.json.JSONException
import org.json.JSONObject

/**
 * Stateless holder for the V2 response parsers; every entry point lives in the companion object so
 * Java callers can reach them statically.
 */
class JSONParserNew {

    companion object {
        @JvmStatic
        @Throws(ZCException::class)
        fun parseForZCActionResultV2(response: String?): ZCActionResult? {
            val actionResult = ZCActionResult()
            if(response != null && response.isNotEmpty()) {
                lateinit var responseObj: JSONObject
                // Starts at 0, so a response with "combinedlookupvalue" but no "ID" produces a
                // lookup choice with id "0".
                var successID: Long? = 0L
                var message = ""
                try {
                    responseObj = JSONObject(response)
                    val messageFromServer = responseObj.optString("message")
                    actionResult.setActionsSuccessMessage(messageFromServer)
                    val code = if (responseObj.has("code")) {
                        responseObj.get("code")
                    } else {
                        null
                    }
                    // Only an integer "code" is honoured. A code sent as text, such as "3001",
                    // becomes 0, and no error detail is collected for it.
                    val errorCode = if (code is Int) {
                        code
                    } else {
                        0
                    }
                    if (responseObj.has("error")) {
                        actionResult.setError(true)
                        // Code 3001 carries "error" as an array of strings. Each entry is appended
                        // with a ", " prefix, so ["a","b"] gives ", a, b".
                        if (errorCode == 3001) {
                            try {
                                val failureJSONArray = responseObj.getJSONArray("error")
                                for (i in 0 until failureJSONArray.length()) {
                                    try {
                                        message = "$message, ${failureJSONArray.getString(i)}"
                                    } catch (e: JSONException) {
                                        // A failing element stops collection, but the entries
                                        // gathered before it are kept.
                                        break
                                    }
                                }
                            } catch (e: JSONException) {
                            }
                        } else if (errorCode == 3002) {
                            // Code 3002 carries "error" as an object. Each entry is appended as
                            // "key*value", so {"Name":"required"} gives ", Name*required".
                            try {
                                val failureJSONObject = responseObj.getJSONObject("error")
                                val errorKeys = failureJSONObject.keys()
                                while (errorKeys.hasNext()) {
                                    try {
                                        val key = errorKeys.next() as String
                                        message = "$message, $key*${failureJSONObject.getString(key)}"
                                    } catch (e: JSONException) {
                                        break
                                    }
                                }

                            } catch (e: JSONException) {
                            }
                        }
                    }
                    if (responseObj.has("data")) {
                        val dataJSONObj = responseObj.getJSONObject("data")
                        if (dataJSONObj.has("ID")) {
                            successID = if (dataJSONObj.getString("ID") != null) {
                                // toLong throws NumberFormatException on non-numeric text, and the
                                // JSONException handler below does not catch it.
                                dataJSONObj.getString("ID").toLong()
                            } else {
                                dataJSONObj.getLong("ID")
                            }
                            actionResult.setSuccessRecordID(successID)
                        }
                        if (dataJSONObj.has("combinedlookupvalue")) {
                            val successLookUpValue =
                                dataJSONObj.getString("combinedlookupvalue")
                            // The choice id reuses the record ID parsed above, so "ID" must come
                            // before this block.
                            val lookUpChoiceID = successID.toString()
                            actionResult.setSuccessLookUpChoiceValue(
                                ZCChoice(
                                    lookUpChoiceID,
                                    successLookUpValue
                                )
                            )
                        }
                    }
                    var tasksObject = responseObj.optJSONObject("tasks")
                    if (tasksObject != null) {
                        val openUrlObject = tasksObject.optJSONObject("openurl")
                        if (openUrlObject != null) {
                            actionResult.setOpenUrlValue(openUrlObject.optString("url"))
                            actionResult.setOpenUrlWindowType(openUrlObject.optString("type"))
                        }
                    }
                } catch (e: JSONException) {
                    // Any JSON structure error in the block above is reported as the same generic
                    // error. No partial result escapes.
                    throw ZCException(
                        ZOHOCreator.getResourceString()
                            .getString("an_error_has_occured"), 5, ""
                    )
                }
                if (actionResult.isError()) {
                    // The collected detail already starts with ", ". A 3001 error with ["a","b"]
                    // therefore yields "Failure, a, b", and any other error code yields just
                    // "Failure".
                    actionResult.setStatus("Failure$message")
                } else {
                    actionResult.setStatus("Success")
                }
                return actionResult

            }
            return null
        }

        @Throws(ZCException::class)
        fun  parseAndSetFileUploadResponseV2(responseString: String, zcRecordValue: ZCRecordValue) {
            try{
                val responseObject = JSONObject(responseString)
                val code = responseObject.optInt("code", -1)
                if(code != 3000){
                    //FAILURE
                    throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 5, "Error in fileupload")
                }
                if(responseObject.has("data")){
                    val responseDataObject = responseObject.getJSONObject("data")
                    responseDataObject.optString("filename", "")
                    responseDataObject.optString("field", "")
                    val filePath = responseDataObject.optString("filepath", "")
                    responseDataObject.optLong("filesize", 0)
                    zcRecordValue.setFileValueId(filePath)
                }

            }catch (e: JSONException){

            }

        }

        /**
         * Builds a form shell from the given names, with null names replaced by "", then fills it
         * from meta.field_layout.
         */
        fun parseBulkEditFieldsV2(
            response: String?,
            appLinkName: String,
            appOwner: String,
            formName: String?,
            formDisplayName: String?,
            formDescription: String?,
            formSuccessMessage: String?,
            isFieldEditable: Boolean,
            is24HourFormat: Boolean
        ): ZCForm {
            val form = ZCForm(
                appOwner,
                appLinkName,
                formDisplayName ?: "",
                formName ?: "",
                -1,
                false,
                false,
                "",
                formDescription ?: "",
                false,
                "",
                "",
                false,
                formSuccessMessage ?: "",
                false
            )
            // Set before any field is parsed, so the form carries the time format even if parsing
            // fails part way.
            form.set24HourFormat(is24HourFormat)
            val fields: ArrayList<ZCField> =
                ArrayList()
            val actionButtons: ArrayList<ZCButton> =
                ArrayList()
            try {
                val data = JSONObject(response)
                if (data.has("meta")) {
                    val metaObject = data.getJSONObject("meta")
                    if (metaObject.has("field_layout")) {
                        val allContainerFields: ArrayList<ZCField> =
                            ArrayList()
                        val allFields: HashMap<String, ZCField> =
                            HashMap()
                        val fieldArray = metaObject.getJSONArray("field_layout")
                        val fieldObjectCount = fieldArray.length()
                        for (index in 0 until fieldObjectCount) {
                            val fieldObject = fieldArray.getJSONObject(index)
                            // Results that come back null are skipped without affecting the other
                            // entries.
                            val parsedField = parseFieldV2(
                                fieldObject,
                                appLinkName,
                                formName,
                                appOwner,
                                false,
                                null,
                                isFieldEditable,
                                is24HourFormat
                            )
                            if (parsedField != null) {
                                // Container fields hold only top-level entries. "fields" is the
                                // flattened list, with each section followed by its children.
                                allContainerFields.add(parsedField)
                                fields.add(parsedField)
                                // Keyed by field name, so a later field with the same name
                                // replaces the earlier one in the map.
                                allFields[parsedField.getFieldName()] = parsedField
                                if (parsedField.getType() === ZCFieldType.SECTION) {
                                    for (sectionField in parsedField.getSectionFieldsObject()) {
                                        fields.add(sectionField)
                                        allFields[sectionField.getFieldName()] = sectionField
                                    }
                                }
                            }
                        }
                        form.addFields(fields)
                        form.setContainerFields(allContainerFields)
                        form.setFieldHashMap(allFields)
                    }
                }

                // Added a button by default
                actionButtons.add(
                    ZCButton(
                        "Submit",
                        "submit",
                        ZCButtonType.SUBMIT
                    )
                )
                form.addButtons(actionButtons)
            } catch (e: JSONException) {
            }
            return form
        }

        @JvmStatic
        fun parseLookUpChoicesFromResponseV2(response: String): List<ZCChoice> {
            val choices = ArrayList<ZCChoice>()
            try {
                val choicesObj = JSONObject(response)
                val optionsArray = choicesObj.optJSONArray("options")
                if (optionsArray != null) {
                    val count = optionsArray.length()
                    for (i in 0 until count) {
                        val optionObj = optionsArray.getJSONObject(i)
                        val value = optionObj.optString("text", null)
                        val id = optionObj.optString("id", null)
                        val zcChoice = ZCChoice(id, value)
                        choices.add(zcChoice)
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return choices
        }


        @JvmStatic
        @Throws(ZCException::class)
        fun parseAndCallFormEventsV2(response: String, currentShownForm: ZCForm, isNested: Boolean): ZCActionResult {
            val alertMessagesList: ArrayList<String> = ArrayList()
            val infosList: ArrayList<String> =
                ArrayList()
            if (!isNested) {
                val onUserInputFieldsList = ArrayList<ZCField>()
                JSONParserKt.onUserInputThreadPoolMap = HashMap()
                JSONParserKt.onUserInputThreadPoolMap.clear()
                JSONParserKt.lock = ReentrantLock()
                JSONParserKt.isExceptionOccurredMultiThreading = false
            }
            val rpcActionResult = ZCActionResult()
            try {
                val zocJSONObj = JSONObject(response)
                if (zocJSONObj.has("description")) {
                    currentShownForm.setErrorMessage(zocJSONObj.getString("description"))
                }
                val jsonArray = zocJSONObj.optJSONArray("tasks")
                if (jsonArray != null) {
                    val jsonArraysize = jsonArray.length()
                    for (i in 0 until jsonArraysize) {
                        val eventObj = jsonArray.getJSONObject(i)
                        // Each task may add to the alert and info lists passed in. These lists are
                        // applied to the form only after every task has run.
                        parseJsonObjectV2(
                            eventObj,
                            currentShownForm,
                            alertMessagesList,
                            infosList
                        )
                    }
                }
                // Address fields are handled only after all tasks, so every task's changes are in
                // place first.
                if (JSONParserKt.addressFieldsList.size > 0) {
                    val addressFieldsListsize =
                        JSONParserKt.addressFieldsList.size
                    var i = 0
                    while (i < addressFieldsListsize) {
                        var zcField =
                            JSONParserKt.addressFieldsList[i] as ZCField
                        var zcFieldValue = zcField.getRecordValue()
                        if (zcField.isCaptureGeoCoordinates()) {
                            // A missing record value throws NullPointerException, which is not a
                            // JSONException and propagates out of this method.
                            if (zcFieldValue == null) throw NullPointerException()
                            if (!zcFieldValue.isCoordinatesAvailable()) {
                                val displayValue = zcFieldValue.getDisplayValue()
                                if (displayValue == null) throw NullPointerException()
                                val geocord =
                                    ZOHOCreatorFormUtil.getCoordinates(displayValue)
                                if (geocord.isNotEmpty()) {
                                    // The geocoder result is split on ", ", so "12.9, 77.6" gives
                                    // latitude "12.9" and longitude "77.6". An empty result clears
                                    // both.
                                    val latlng = geocord.split(", ")
                                    zcFieldValue.setLatitude(latlng[0])
                                    zcFieldValue.setLongitude(latlng[1])
                                } else {
                                    zcFieldValue.setLatitude("")
                                    zcFieldValue.setLongitude("")
                                }
                            } else {
                                zcFieldValue.isCoordinatesAvailable = false
                            }
                            if (!zcField.isSubformField() && (zcField.isHasOnUserInputForFormula || zcField.isHasOnUserInput())) {
                                val onUserInputThread =
                                    OnUserInputThread(zcField, currentShownForm)
                                val threName: String =
                                    zcField.getFieldName() + onUserInputThread.getName()
                                onUserInputThread.setThreName(threName)
                                JSONParserKt.onUserInputThreadPoolMap[threName] = onUserInputThread
                                onUserInputThread.start()
                            } else if (zcField.isSubformField() && zcField.isHasOnUserInputForFormula()) {
                                zcFieldValue = zcField.getRecordValue()
                                val subForm =
                                    zcField.getBaseForm()
                                if (subForm == null) throw NullPointerException()
                                val zcSubformField = subForm.getBaseSubFormField()
                                if (zcSubformField == null) throw NullPointerException()
                                if (zcFieldValue == null) throw NullPointerException()
                                // The row position is copied onto the base subform field before
                                // the thread starts, so the thread sees the row that changed.
                                zcSubformField.setSubFormEntryPosition(zcFieldValue.getSubFormRecordEntryPosition())
                                val onUserInputThread =
                                    OnUserInputThread(zcField, currentShownForm)
                                val threName: String =
                                    zcField.getFieldName() + onUserInputThread.getName()
                                onUserInputThread.setThreName(threName)
                                JSONParserKt.onUserInputThreadPoolMap[threName] = onUserInputThread
                                onUserInputThread.start()
                            }
                        } else if (zcField.isCaptureGeoCoordinatesKeyAvailable()) {
                            if (zcFieldValue == null) throw NullPointerException()
                            if (!zcFieldValue.isCoordinatesAvailable()) {
                                zcFieldValue.setLatitude("")
                                zcFieldValue.setLongitude("")
                            } else {
                                zcFieldValue.isCoordinatesAvailable = false
                            }
                        } else {
                            if (zcFieldValue == null) throw NullPointerException()
                            zcFieldValue.isCoordinatesAvailable = false
                        }
                        i++
                    }
                    // Replaced after processing so the next call does not repeat these fields.
                    JSONParserKt.addressFieldsList = ArrayList()
                }
                // Waiting, rethrowing and CRM resolution happen only in the top-level call, so
                // they run once after all nested calls have finished.
                if (!isNested) {
                    if (JSONParserKt.onUserInputThreadPoolMap.size > 0) {
                        // Wait until the on-user-input threads have finished
                        synchronized(JSONParserKt.lock!!) {
                            try {
                                (JSONParserKt.lock as java.lang.Object).wait()
                            } catch (e: InterruptedException) {
                                e.printStackTrace()
                            }
                        }
                    }
                    if (JSONParserKt.isExceptionOccurredMultiThreading && JSONParserKt.exceptionFromThread != null) {
                        // An exception captured on a worker thread is rethrown here on the
                        // caller's thread.
                        throw JSONParserKt.exceptionFromThread!!
                    }
                    if (JSONParserKt.crmLinkList.size > 0) {
                        val crmLinkListsize =
                            JSONParserKt.crmLinkList.size
                        val multiSelectLookupChoice = "_ID"
                        val multiSelectLookupChoicelength =
                            multiSelectLookupChoice.length
                        for (i in 0 until crmLinkListsize) {
                            var ID: String?
                            val linkName: String? = JSONParserKt.crmLinkList[i] as String?
                            val zcField =
                                currentShownForm.getZCFieldByLinkName(linkName)
                            val zcFieldValue = zcField.getRecordValue()
                            if (zcFieldValue == null) throw NullPointerException()
                            ID = zcFieldValue.getValue()
                            // A link name ending in "_ID" points to a multi-select lookup field
                            // named without the suffix. For example, "Contact_ID" pairs with
                            // "Contact", and the ID field's value is the CRM record id.
                            if (linkName != null && linkName.endsWith(multiSelectLookupChoice)) {
                                val modifiedLinkName =
                                    linkName.substring(0, linkName.length - multiSelectLookupChoicelength)
                                val multiSelectLookupZCField =
                                    currentShownForm.getZCFieldByLinkName(modifiedLinkName)
                                if (multiSelectLookupZCField != null && ID != null && ID.isNotEmpty()) {
                                    val displayValue =
                                        multiSelectLookupZCField.getRecordValue()
                                    if (displayValue == null) throw NullPointerException()
                                    val value = displayValue.getChoiceValue()
                                    if (value != null) {
                                        val crmRecord =
                                            ZOHOCreatorFormUtil.getCRMRecordByID(multiSelectLookupZCField, ID)
                                        // The first CRM record found for the id wins. If none is
                                        // found, the choice keeps the id with the lookup's current
                                        // display value.
                                        if (crmRecord.size > 0) multiSelectLookupZCField.setRecordValue(
                                            ZCRecordValue(
                                                multiSelectLookupZCField,
                                                crmRecord[0]
                                            )
                                        ) else multiSelectLookupZCField.setRecordValue(
                                            ZCRecordValue(
                                                multiSelectLookupZCField,
                                                ZCChoice(ID, value.value)
                                            )
                                        )
                                    }
                                }
                            }
                        }
                        // Cleared only after the links have been resolved, so nested calls leave
                        // their entries for the outer call.
                        JSONParserKt.crmLinkList = ArrayList()
                    }
                }
            } catch (e: JSONException) {
                // A JSON error is only logged. Alerts and infos gathered before it are still
                // applied below.
                e.printStackTrace()
            }
            // Set only when non-empty, so the form's existing alerts and infos are never replaced
            // by an empty list.
            if (alertMessagesList.size > 0) {
                currentShownForm.setAlertMessages(alertMessagesList)
            }
            if (infosList.size > 0) {
                currentShownForm.setInfos(infosList)
            }
            return rpcActionResult
        }
    }
}
