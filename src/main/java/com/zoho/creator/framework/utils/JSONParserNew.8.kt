package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.utils.JSONParserKt.crmLinkList
import com.zoho.creator.framework.utils.JSONParserKt.getAvailableChoices
import com.zoho.creator.framework.utils.JSONParserKt.onUserInputThreadPoolMap
import com.zoho.creator.framework.utils.JSONParserKt.setValueInRecordValues
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class JSONParserNew {

    companion object {

        /**
         * Applies one on-user-input action from [jsonObj] to the fields of [currentShownForm].
         * Returns true when the form has to be reloaded.
         */
        @Throws(JSONException::class, ZCException::class)
        internal fun parseJsonObjectV2(jsonObj: JSONObject, currentShownForm: ZCForm, alertMessages: ArrayList<String>,
                                       infoValues: ArrayList<String>): Boolean {

            // When the shown form sits inside a sub-form, field lookup goes to that sub-form
            // field's base form. The !! throws NullPointerException if it has none, and the
            // JSONException handler does not catch that.
            var baseForm: ZCForm = currentShownForm
            //baseForm : Actual form / Forms within base sub-form required when we have on user input logic inside sub_form
            if(currentShownForm.baseSubFormField != null) {
                baseForm = currentShownForm.baseSubFormField!!.baseForm!!
            }
            val fieldValueChoiceKeys = ArrayList<String>()
            var choices : MutableList<ZCChoice> = ArrayList()
            var choice: ZCChoice? = null
            var recordValues: MutableList<ZCRecordValue>? = null
            // This starts empty and is filled only when field_value is an object for a SUB_FORM
            // field. Insertrow and set_variable on a sub-form add whatever it holds, so without
            // such a value they add no rows.
            var subFormsValuesToInsert: MutableList<ZCRecord>? = ArrayList<ZCRecord>()
            var rebuildRequired = false

            try {
                // getString throws JSONException when "task" is missing. That is caught at the
                // end, and false is returned with nothing changed.
                val task = jsonObj.getString("task")
                // optString returns "" for an absent key, so fieldName is never null here, and an
                // empty name leaves field null.
                var fieldName = jsonObj.optString("field_name")
                var subFieldName: String? = null
                // Only the first two dot-separated parts are used: "Orders.Qty" gives fieldName
                // "Orders" and subFieldName "Qty", and "a.b.c" gives subFieldName "b".
                if (fieldName.contains(".")) {
                    val fieldSplit = fieldName.split(".")
                    fieldName = fieldSplit[0]
                    subFieldName = fieldSplit[1]
                }
                var field: ZCField? = null
                var subFormField: ZCField? = null

                if (fieldName != null && fieldName.isNotEmpty()) {
                    field = baseForm.getZCFieldByLinkName(fieldName)
                }

                // Only a SUB_FORM field with a non-empty part after the dot switches lookup into
                // the sub-form. The sub-form field itself is kept in subFormField, and that
                // non-null value marks every later branch as acting inside a sub-form row.
                if (field != null && field.type == ZCFieldType.SUB_FORM && subFieldName != null && !subFieldName.isEmpty()) {
                    subFormField = field
                    field = subFormField.subForm!!.getZCFieldByLinkName(fieldName)
                }

                jsonObj.optInt("type")
                // Null means the part was absent from field_value, and only non-null parts are
                // written later. These are shared by the top-level field and every sub-form row in
                // one call.
                var prefixVal: String? = null
                var firstVal: String? = null
                var lastVal: String? = null
                var suffixVal: String? = null
                var address1Val: String? = null
                var address2Val: String? = null
                var districtCityVal: String? = null
                var stateProvinceVal: String? = null
                var postalCodeVal: String? = null
                var countryVal: String? = null
                var latitudeVal: String? = null
                var longitudeVal: String? = null
                // This stays "" unless field_value is a plain string. It is the key of a single
                // text choice and the value set_variable writes.
                var fieldValue = ""

                if (jsonObj.has("field_value")) {
                    val `object` = jsonObj.get("field_value")
                    if (`object` is JSONArray) {
                        val array = `object`
                        val size = array.length()
                        for (i in 0 until size) {
                            val strValue = array.getString(i)
                            // Html.fromHtml decodes entities such as &amp; but collapses runs of
                            // whitespace the way HTML does. Spaces are swapped for a marker before
                            // decoding and restored after it, so "a  b" keeps both spaces.
                            val fieldValKey = android.text.Html.fromHtml(strValue.replace(" ", "--zcspace--")).toString().replace("--zcspace--"," ")
                            fieldValueChoiceKeys.add(fieldValKey)
                            // Each value starts as its own label. A "text" array of matching
                            // length later replaces these with key/label pairs.
                            choices.add(ZCChoice(fieldValKey, fieldValKey))
                        }
                    } else if (`object` is String) {
                        fieldValue = `object`
                        fieldValueChoiceKeys.add(fieldValue)
                        choices.add(ZCChoice(fieldValue, fieldValue))
                    } else if (`object` is JSONObject && field != null) {
                        val objFV = `object`
                        if (field.type == ZCFieldType.NAME) {
                            // optString with a null fallback returns null for a missing label, so
                            // that part is skipped rather than written as "".
                            prefixVal = objFV.optString(field.prefixLabelName, null)
                            firstVal = objFV.optString(field.firstNameLabelName, null)
                            lastVal = objFV.optString(field.lastNameLabelName, null)
                            suffixVal = objFV.optString(field.suffixLabelName, null)
                        } else if (field.type == ZCFieldType.ADDRESS) {

                            address1Val = objFV.optString(field.addressLine1LabelName, null)
                            address2Val = objFV.optString(field.addressLine2LabelName, null)
                            districtCityVal = objFV.optString(field.districtCityLabelName, null)
                            stateProvinceVal = objFV.optString(field.stateProvinceLabelName, null)
                            postalCodeVal = objFV.optString(field.postalCodeLabelName, null)
                            countryVal = objFV.optString(field.countryLabelName, null)
                            latitudeVal = objFV.optString(field.latitudeLabelName, null)
                            longitudeVal = objFV.optString(field.longitudeLabelName, null)

                        } else if (field.type == ZCFieldType.SUB_FORM) {
                            //No need to check for SUB_FORM Actions inside Sub_Form
                            val keys = objFV.keys()
                            // Each key of the object becomes one new sub-form row, and its array
                            // holds that row's field values.
                            while (keys.hasNext()) {
                                val recordNumber = keys.next() as String
                                val subArray = objFV.getJSONArray(recordNumber)

                                // The new entry is queued for insertion before its values are set.
                                val newSubFormEntry = field.getNewSubFormEntry(true)
                                val subFormFieldValues = newSubFormEntry.values
                                subFormsValuesToInsert!!.add(newSubFormEntry)
                                val subFormEntrySize = subArray.length()
                                for (j in 0 until subFormEntrySize) {
                                    val subJSONObject = subArray.getJSONObject(j)
                                    var subChoices: MutableList<ZCChoice> = ArrayList()
                                    val subFormFieldValueChoicesKey = ArrayList<String>()
                                    var subChoice: ZCChoice? = null
                                    var linkName = ""
                                    if (subJSONObject.has("field_name")) {
                                        linkName = subJSONObject.getString("field_name")
                                    }
                                    var newSubFormFieldValue: ZCRecordValue? = null
                                    // The first record value whose field name equals the item's
                                    // field_name is used. With no match, the item is read but
                                    // nothing is written for it.
                                    for (subFormFieldValue in subFormFieldValues) {
                                        if (subFormFieldValue.field.fieldName == linkName) {
                                            newSubFormFieldValue = subFormFieldValue
                                            break
                                        }
                                    }
                                    var subFormFieldValue = ""

                                    if (subJSONObject.has("field_value")) {
                                        val fVal = subJSONObject.get("field_value")
                                        if (fVal is String) {
                                            subFormFieldValue = fVal
                                        } else if (fVal is JSONArray) {
                                            val array = fVal

                                            val subArrayLen = array.length()
                                            for (k in 0 until subArrayLen) {
                                                val strValue = array.getString(k)
                                                // Same entity decoding and space preservation as for
                                                // top-level values.
                                                val fieldValKey = android.text.Html.fromHtml(strValue.replace(" ", "--zcspace--")).toString().replace("--zcspace--"," ")
                                                subFormFieldValueChoicesKey.add(fieldValKey)
                                                subChoices.add(ZCChoice(fieldValKey, fieldValKey))
                                            }

                                        } else if (fVal is JSONObject && newSubFormFieldValue != null) {
                                            val objFV = fVal

                                            if (newSubFormFieldValue.field.type == ZCFieldType.NAME) {
                                                prefixVal = objFV.optString(newSubFormFieldValue.field.prefixLabelName, null)
                                                firstVal = objFV.optString(newSubFormFieldValue.field.firstNameLabelName, null)
                                                lastVal = objFV.optString(newSubFormFieldValue.field.lastNameLabelName,null)
                                                suffixVal = objFV.optString(newSubFormFieldValue.field.suffixLabelName, null)
                                            } else if (newSubFormFieldValue.field.type == ZCFieldType.ADDRESS) {
                                                address1Val = objFV.optString(newSubFormFieldValue.field.addressLine1LabelName, null)
                                                address2Val = objFV.optString(newSubFormFieldValue.field.addressLine2LabelName, null)
                                                districtCityVal = objFV.optString(newSubFormFieldValue.field.districtCityLabelName, null)
                                                stateProvinceVal = objFV.optString(newSubFormFieldValue.field.stateProvinceLabelName, null)
                                                postalCodeVal = objFV.optString(newSubFormFieldValue.field.postalCodeLabelName, null)
                                                countryVal = objFV.optString(newSubFormFieldValue.field.countryLabelName, null)
                                                latitudeVal = objFV.optString(newSubFormFieldValue.field.latitudeLabelName, null)
                                                longitudeVal = objFV.optString(newSubFormFieldValue.field.longitudeLabelName, null)
                                            }
                                        }
                                    }
                                    if (subJSONObject.has("text")) {
                                        val texts = subJSONObject.get("text")
                                        if (texts is String) {
                                            // For an array or object field_value,
                                            // subFormFieldValue is still "", so the choice key is
                                            // "".
                                            subChoice = ZCChoice(subFormFieldValue, texts)
                                        } else if (texts is JSONArray) {
                                            subChoices = ArrayList()
                                            val array = texts

                                            // Labels are paired with values by position only when
                                            // both arrays have the same length. Otherwise
                                            // subChoices stays empty, because it was just reset:
                                            // values ["a","b"] with text ["A"] yield no choices at
                                            // all.
                                            if (subFormFieldValueChoicesKey.size == array.length()) {
                                                val choiceValueLen = array.length()
                                                for (k in 0 until choiceValueLen) {

                                                    val key = subFormFieldValueChoicesKey[k]
                                                    val value = array.getString(k)
                                                    subChoices.add(ZCChoice(key, value))
                                                }
                                            }
                                        }
                                    }

                                    // For NAME and ADDRESS fields, only parts that are non-null
                                    // are written, each under its own label name.
                                    if (newSubFormFieldValue != null) {
                                        if (newSubFormFieldValue.field.type == ZCFieldType.NAME) {
                                            if (prefixVal != null) {
                                                setValueInRecordValues(
                                                        subFormFieldValues,
                                                        newSubFormFieldValue.field,
                                                        subChoices,
                                                        subChoice,
                                                        prefixVal,
                                                        newSubFormFieldValue.field.prefixLabelName
                                                )
                                            }
                                            if (firstVal != null) {
                                                setValueInRecordValues(
                                                        subFormFieldValues,
                                                        newSubFormFieldValue.field,
                                                        subChoices,
                                                        subChoice,
                                                        firstVal,
                                                        newSubFormFieldValue.field.firstNameLabelName
                                                )
                                            }
                                            if (lastVal != null) {
                                                setValueInRecordValues(
                                                        subFormFieldValues,
                                                        newSubFormFieldValue.field,
                                                        subChoices,
                                                        subChoice,
                                                        lastVal,
                                                        newSubFormFieldValue.field.lastNameLabelName
                                                )
                                            }
                                            if (suffixVal != null) {
                                                setValueInRecordValues(
                                                        subFormFieldValues,
                                                        newSubFormFieldValue.field,
                                                        subChoices,
                                                        subChoice,
                                                        suffixVal,
                                                        newSubFormFieldValue.field.suffixLabelName
                                                )
                                            }
                                        } else if (newSubFormFieldValue.field.type == ZCFieldType.ADDRESS) {
                                            if (address1Val != null) {
                                                setValueInRecordValues(
                                                        subFormFieldValues,
                                                        newSubFormFieldValue.field,
                                                        subChoices,
                                                        subChoice,
                                                        address1Val,
                                                        newSubFormFieldValue.field.addressLine1LabelName
                                                )
                                            }
                                            if (address2Val != null) {
                                                setValueInRecordValues(
                                                        subFormFieldValues,
                                                        newSubFormFieldValue.field,
                                                        subChoices,
                                                        subChoice,
                                                        address2Val,
                                                        newSubFormFieldValue.field.addressLine2LabelName
                                                )
                                            }
                                            if (districtCityVal != null) {
                                                setValueInRecordValues(
                                                        subFormFieldValues,
                                                        newSubFormFieldValue.field,
                                                        subChoices,
                                                        subChoice,
                                                        districtCityVal,
                                                        newSubFormFieldValue.field.districtCityLabelName
                                                )
                                            }
                                            if (stateProvinceVal != null) {
                                                setValueInRecordValues(
                                                        subFormFieldValues,
                                                        newSubFormFieldValue.field,
                                                        subChoices,
                                                        subChoice,
                                                        stateProvinceVal,
                                                        newSubFormFieldValue.field.stateProvinceLabelName
                                                )
                                            }
                                            if (postalCodeVal != null) {
                                                setValueInRecordValues(
                                                        subFormFieldValues,
                                                        newSubFormFieldValue.field,
                                                        subChoices,
                                                        subChoice,
                                                        postalCodeVal,
                                                        newSubFormFieldValue.field.postalCodeLabelName
                                                )
                                            }
                                            if (countryVal != null) {
                                                setValueInRecordValues(
                                                        subFormFieldValues,
                                                        newSubFormFieldValue.field,
                                                        subChoices,
                                                        subChoice,
                                                        countryVal,
                                                        newSubFormFieldValue.field.countryLabelName
                                                )
                                            }
                                            if (latitudeVal != null) {
                                                setValueInRecordValues(
                                                        subFormFieldValues,
                                                        newSubFormFieldValue.field,
                                                        subChoices,
                                                        subChoice,
                                                        latitudeVal,
                                                        newSubFormFieldValue.field.latitudeLabelName
                                                )
                                            }
                                            if (longitudeVal != null) {
                                                setValueInRecordValues(
                                                        subFormFieldValues,
                                                        newSubFormFieldValue.field,
                                                        subChoices,
                                                        subChoice,
                                                        longitudeVal,
                                                        newSubFormFieldValue.field.longitudeLabelName
                                                )
                                            }
                                        } else {
                                            // All other types get the plain string value with an
                                            // empty sub-field name.
                                            setValueInRecordValues(
                                                    subFormFieldValues,
                                                    newSubFormFieldValue.field,
                                                    subChoices,
                                                    subChoice,
                                                    subFormFieldValue,
                                                    ""
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                if (jsonObj.has("text")) {
                    val `object` = jsonObj.get("text")
                    if (`object` is String) {
                        // For an array or object field_value, fieldValue is "", so this choice has
                        // key "".
                        choice = ZCChoice(fieldValue, `object`)
                    } else if (`object` is JSONArray) {
                        choices = ArrayList()
                        val array = `object`
                        // Same positional pairing as for sub-form rows. On a length mismatch,
                        // choices ends up empty, because it was replaced by a new list above.
                        if (fieldValueChoiceKeys.size == array.length()) {
                            val valueLen = array.length()
                            for (i in 0 until valueLen) {
                                val key = fieldValueChoiceKeys[i]
                                val value = array.getString(i)
                                choices.add(ZCChoice(key, value))
                            }
                        }
                    }
                }

                // i is stepped back after removeAt so that the element shifted into slot i is
                // checked too. For [("",""), ("",""), ("a","A")] both blanks go and ("a","A")
                // stays. A choice is dropped only when key and value are both empty or both null,
                // so ("", "A") stays.
                var i = 0
                while (i < choices.size) {
                    //Removed empty and null values from choices.
                    if (choices[i] != null && ((choices[i].key == null && choices[i].value == null) || (choices[i].key?.isEmpty() == true && choices[i].value?.isEmpty() == true))) {
                        choices.removeAt(i)
                        --i
                    }
                    ++i
                }
                // A single choice follows the same rule and is dropped only when key and value are
                // both empty or both null.
                if(choice != null) {
                    //Removed empty and null values from choices.
                    if ((choice.key == null && choice.value == null) || (choice.key?.isEmpty() == true && choice.value?.isEmpty() == true)) {
                        choice = null
                    }
                }

                // Messages are appended to the caller's list, which is never cleared here, so
                // several actions add up in one list.
                if (jsonObj.has("alert_message")) {
                    val `object` = jsonObj.get("alert_message")
                    if (`object` is JSONArray) {
                        val messages = `object`
                        val len = messages.length()
                        for (i in 0 until len) {
                            val message = messages.getString(i)
                            alertMessages.add(message)
                        }
                    } else if (`object` is String) {
                        alertMessages.add(`object`)
                    }
                }
                // rowNo stays -1 when row_no is absent or is neither a string nor an Int. A JSON
                // number that decodes as Long or Double also leaves it at -1, and -1 then means
                // the default sub-form entry is used.
                var rowNo = -1
                if (jsonObj.has("row_no")) {
                    val `object` = jsonObj.get("row_no")
                    if (`object` is String) {
                        val object1 = `object`
                        // Only the digits after the first underscore are parsed, so "row_3" gives
                        // 3. With no underscore, indexOf gives -1, so parsing starts at index 0
                        // and "3" also gives 3. Non-numeric text throws NumberFormatException,
                        // which the JSONException handler below does not catch.
                        rowNo = Integer.parseInt(object1.substring(object1.indexOf("_") + 1))
                    } else if (`object` is Int) {
                        rowNo = `object`
                    }
                }
                // Only an array is read here; a single string under info_values is ignored.
                if (jsonObj.has("info_values")) {
                    val `object` = jsonObj.get("info_values")
                    if (`object` is JSONArray) {
                        val messages = `object`
                        val len = messages.length()
                        for (i in 0 until len) {
                            val message = messages.getString(i)
                            infoValues.add(message)
                        }
                    }
                }

                var url: String? = null
                var openUrlWindowType = ""
                var openUrlIframeName: String? = null
                if (jsonObj.has("url")) {
                    url = jsonObj.getString("url")
                }

                if (url != null) {
                    currentShownForm.openUrl = url
                }

                // The window type is stored on the form even without a url. The queued ZCOpenUrl
                // gets "" when it is absent.
                if (jsonObj.has("window_type")) {
                    openUrlWindowType = jsonObj.getString("window_type")
                    currentShownForm.openUrlWindowType = openUrlWindowType
                }


                if (jsonObj.has("window_specific_argument")) {
                    openUrlIframeName = jsonObj.getString("window_specific_argument")
                }

                if (openUrlIframeName != null) {
                    currentShownForm.openUrlIframeName = openUrlIframeName
                }

                if(url != null) {
                    // One ZCOpenUrl is queued per action that carries a url, with "" as the iframe
                    // name when none is given.
                    val openUrlObj = ZCOpenUrl(url, openUrlWindowType, openUrlIframeName ?: "")
                    currentShownForm.addOpenUrl(openUrlObj)
                }

                var recordVal: ZCRecordValue? = null
                if (field != null) {
                    // Both rebuild flags are set for every task, including unknown ones, before
                    // the task is checked.
                    field.rebuildRequired = true
                    if (subFormField == null) {
                        recordVal = field.recordValue
                    } else {
                        subFormField.rebuildRequired = true
                        // Field is given as SUBFORM.FIELD; take its value from the row given by row_no, or from the default entry
                        if (rowNo > 0 && rowNo <= subFormField.subFormEntriesSize) {
                            val subFormEntry = subFormField.getSubFormEntry(rowNo - 1)
                            if (subFormEntry != null) {
                                val recordValues1 = subFormEntry.values
                                for (value in recordValues1) {
                                    // There is no break, so if several values share the field
                                    // name, the last one wins.
                                    if (value.field.fieldName == field.fieldName) {
                                        recordVal = value
                                    }
                                }
                            }
                        } else {
                            val newSubFormEntry = subFormField.defaultSubFormEntry
                            if (newSubFormEntry != null) {
                                val recordValues1 = newSubFormEntry.values
                                for (value in recordValues1) {
                                    if (value.field.fieldName == field.fieldName) {
                                        recordVal = value
                                    }
                                }
                            }
                        }
                    }
                }

                // Tasks apply only when the named field was found in the base form.
                if (field != null) {
                    when (task) {
                        "clear" -> {
                            if (recordVal != null) {
                                if (ZCFieldType.isMultiChoiceField(field!!.type)) {
                                    recordVal.clearChoices()
                                    recordVal.lastReachedForChoices = true
                                    // The result is true only when clearChoices left no selected
                                    // values. It is computed before choiceValues is replaced.
                                    rebuildRequired = if (recordVal.choiceValues.size == 0) true else false
                                    if (field.isLookup) {
                                        recordVal.choiceObtainedInMeta = ArrayList()
                                    }
                                    recordVal.choiceValues = ArrayList()
                                } else if (ZCFieldType.isSingleChoiceField(field.type)) {
                                    recordVal.clearChoiceExceptOtherChoice()
                                    recordVal.lastReachedForChoices = true
                                    rebuildRequired = if (recordVal.choiceValue == null) true else false
                                    if (field.isLookup) {
                                        recordVal.choiceObtainedInMeta = ArrayList()
                                    }
                                    recordVal.choiceValue = null
                                } else if (field.type == ZCFieldType.SUB_FORM) {
                                    field.removeAllSubFormEntries()
                                    rebuildRequired = false
                                }else{
                                    rebuildRequired = false
                                }
                                // Other-choice text is cleared for every field type, not only
                                // choice fields.
                                if(recordVal.isAllowotherchoice){
                                    recordVal.isAllowotherchoice = false
                                    recordVal.otherChoiceValue = null
                                }
                            }
                        }
                        // for showing a field on user input.
                        "show" -> {
                            rebuildRequired = false
                            // For ADDRESS or NAME, a dotted name like "Address.Line1" toggles only
                            // the matching sub-field and returns at once. The reload check and the
                            // on-user-input trigger below are then skipped. For other types with a
                            // dot, the whole field is toggled instead.
                            if(subFieldName != null) {
                                if( field!!.type == ZCFieldType.ADDRESS || field.type == ZCFieldType.NAME) {
                                    // Get the ZCSubField List of a Address or Name Field.
                                    // Set the Subfield Hidden to False.
                                    for (i in 0 until field.zcSubFieldsList.size) {
                                        if (field.zcSubFieldsList.get(i) != null && subFieldName == field.zcSubFieldsList.get(i)?.subFieldLinkName) {
                                            field.zcSubFieldsList.get(i)?.subFieldHidden = false
                                            break
                                        }
                                    }
                                    // An early return with false skips everything after the task
                                    // switch.
                                    return false
                                }
                            }
                            field!!.hidden = false
                        }
                        // for hiding a field on user input.
                        "hide" -> {
                            rebuildRequired = false
                            if(subFieldName != null) {
                                if( field!!.type == ZCFieldType.ADDRESS || field.type == ZCFieldType.NAME) {
                                    // Get the ZCSubField List of a Address or Name Field.
                                    // Set the Subfield Hidden to True.
                                    for (i in 0 until field.zcSubFieldsList.size) {
                                        if (field.zcSubFieldsList.get(i) != null && subFieldName == field.zcSubFieldsList.get(i)?.subFieldLinkName) {
                                            field.zcSubFieldsList.get(i)?.subFieldHidden = true
                                            break
                                        }
                                    }
                                    return false
                                }
                            }
                            field!!.hidden = true
                        }
                        // for enabling a field on user input.
                        "enable" -> {
                            rebuildRequired = false
                            if(subFieldName != null) {
                                if( field!!.type == ZCFieldType.ADDRESS || field.type == ZCFieldType.NAME) {
                                    // Get the ZCSubField List of a Address or Name Field.
                                    // Set the Subfield Disabled to False.
                                    for (i in 0 until field.zcSubFieldsList.size) {
                                        if (field.zcSubFieldsList.get(i) != null && subFieldName == field.zcSubFieldsList.get(i)?.subFieldLinkName) {
                                            field.zcSubFieldsList.get(i)?.subFieldDisabled = false
                                            break
                                        }
                                    }
                                    return false
                                }
                            }
                            field!!.disabled = false


                        }
                        // for disabling a field on user input.
                        "disable" -> {
                            rebuildRequired = false
                            if(subFieldName != null) {
                                if( field!!.type == ZCFieldType.ADDRESS || field.type == ZCFieldType.NAME) {
                                    // Get the ZCSubField List of a Address or Name Field.
                                    // Set the Subfield Disabled to True.
                                    for (i in 0 until field.zcSubFieldsList.size) {
                                        if (field.zcSubFieldsList.get(i) != null && subFieldName == field.zcSubFieldsList.get(i)?.subFieldLinkName) {
                                            field.zcSubFieldsList.get(i)?.subFieldDisabled = true
                                            break
                                        }
                                    }
                                    return false
                                }
                            }
                            field!!.disabled = true


                        }
                        // for adding a row in sub_form on user input.
                        "insertrow" -> {
                            // Rows come only from an object field_value; with none queued, nothing
                            // is added.
                            rebuildRequired = false
                            var i = 0
                            val subFormsValuesToInsertSize = subFormsValuesToInsert!!.size
                            while (i < subFormsValuesToInsertSize) {
                                field!!.addSubFormEntry(subFormsValuesToInsert.get(i))
                                i++
                            }
                        }
                        "select" -> {
                            rebuildRequired = false
                            if (recordVal != null) {

                                if (ZCFieldType.isMultiChoiceField(field!!.type)) {

                                    // Multi-choice select does nothing for a field inside a
                                    // sub-form row.
                                    if (subFormField == null) {
                                        if(recordVal.field.isLookup){
                                            recordVal.addToValues(choices)
                                        }else{
                                            // Lookup fields take the sent choices as they are;
                                            // others are passed through getAvailableChoices first.
                                            recordVal.addToValues(getAvailableChoices(choices, recordVal))
                                        }
                                    }

                                } else if (ZCFieldType.isSingleChoiceField(field.type)) {
                                    // Only the first sent choice is used for a single-choice
                                    // field.
                                    if (choices.size > 0) {
                                        val actionChoice = choices.get(0)
                                        val recordValueChoices = recordVal.choices
                                        if(recordVal.field.isLookup){
                                            recordVal.choiceValue = actionChoice
                                        }else if (recordValueChoices != null && recordValueChoices.size > 0) {
                                            // If the key is not among the field's choices and
                                            // other-choice is allowed, the sent label becomes the
                                            // other-choice text under the fixed other key. If
                                            // other-choice is not allowed, or the field has no
                                            // choices, choiceValue is left as it was.
                                            var otherChoice = true
                                            for (choiceObj in recordValueChoices) {
                                                if (actionChoice.key == choiceObj.key) {
                                                    otherChoice = false
                                                    recordVal.choiceValue = actionChoice
                                                    break
                                                }
                                            }
                                            if (otherChoice && recordVal.isAllowotherchoice) {
                                                recordVal.choiceValue = ZCChoice(ZCRecordValue.allowOtherChoiceKey, ZOHOCreator.resourceString.getString("other_choice"))
                                                recordVal.otherChoiceValue = actionChoice.value
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        "deselect" -> {
                            rebuildRequired = false
                            if (recordVal != null) {
                                if (ZCFieldType.isMultiChoiceField(field!!.type)) {
                                    // A single-choice field is cleared whatever choice was sent.
                                    recordVal.removeFromValues(choices)
                                } else {
                                    recordVal.choiceValue = null
                                }
                            }
                        }
                        "selectall" -> {
                            rebuildRequired = false
                            if (recordVal != null) {
                                if (ZCFieldType.isMultiChoiceField(field!!.type)) {
                                    val recordValChoices =
                                        recordVal.choices
                                    val values: MutableList<ZCChoice> =
                                        ArrayList()
                                    // choiceValues gets a new list holding every choice of the
                                    // field, not the choices list itself.
                                    for (choiceObj in recordValChoices) {
                                        values.add(choiceObj)
                                    }
                                    recordVal.choiceValues = values
                                }
                            }
                        }
                        "deselectall" -> {
                            rebuildRequired = false
                            if (recordVal != null) {
                                if (ZCFieldType.isMultiChoiceField(field!!.type)) {
                                    recordVal.choiceValues = ArrayList()
                                }
                            }
                        }
                        "set_variable" -> {
                            rebuildRequired = false
                            // This fresh list collects the record values that
                            // setValueInRecordValues writes into for this action.
                            recordValues = ArrayList();
                            if (field!!.type == ZCFieldType.EXTERNAL_LINK) {
                                // EXTERNAL_LINK field names are recorded in crmLinkList on every
                                // set_variable.
                                crmLinkList.add(field.fieldName)
                            }
                            if (field.type == ZCFieldType.NAME) {

                                if(recordVal != null) {
                                    recordValues.add(recordVal)
                                }

                                if (prefixVal != null) {
                                    setValueInRecordValues(
                                        recordValues,
                                        field,
                                        choices,
                                        choice,
                                        prefixVal,
                                        field.prefixLabelName
                                    )
                                }
                                if (firstVal != null) {
                                    setValueInRecordValues(
                                        recordValues,
                                        field,
                                        choices,
                                        choice,
                                        firstVal,
                                        field.firstNameLabelName
                                    )
                                }
                                if (lastVal != null) {
                                    setValueInRecordValues(
                                        recordValues,
                                        field,
                                        choices,
                                        choice,
                                        lastVal,
                                        field.lastNameLabelName
                                    )
                                }
                                if (suffixVal != null) {
                                    setValueInRecordValues(
                                        recordValues,
                                        field,
                                        choices,
                                        choice,
                                        suffixVal,
                                        field.suffixLabelName
                                    )
                                }

                            } else if (field.type == ZCFieldType.ADDRESS) {

                                if(recordVal != null) {
                                    recordValues.add(recordVal)
                                }

                                if (address1Val != null) {
                                    setValueInRecordValues(
                                        recordValues,
                                        field,
                                        choices,
                                        choice,
                                        address1Val,
                                        field.addressLine1LabelName
                                    )
                                }
                                if (address2Val != null) {
                                    setValueInRecordValues(
                                        recordValues,
                                        field,
                                        choices,
                                        choice,
                                        address2Val,
                                        field.addressLine2LabelName
                                    )
                                }
                                if (districtCityVal != null) {
                                    setValueInRecordValues(
                                        recordValues,
                                        field,
                                        choices,
                                        choice,
                                        districtCityVal,
                                        field.districtCityLabelName
                                    )
                                }
                                if (stateProvinceVal != null) {
                                    setValueInRecordValues(
                                        recordValues,
                                        field,
                                        choices,
                                        choice,
                                        stateProvinceVal,
                                        field.stateProvinceLabelName
                                    )
                                }
                                if (postalCodeVal != null) {
                                    setValueInRecordValues(
                                        recordValues,
                                        field,
                                        choices,
                                        choice,
                                        postalCodeVal,
                                        field.postalCodeLabelName
                                    )
                                }
                                if (countryVal != null) {
                                    setValueInRecordValues(
                                        recordValues,
                                        field,
                                        choices,
                                        choice,
                                        countryVal,
                                        field.countryLabelName
                                    )
                                }
                                if (latitudeVal != null) {
                                    setValueInRecordValues(
                                        recordValues,
                                        field,
                                        choices,
                                        choice,
                                        latitudeVal,
                                        field.latitudeLabelName
                                    )
                                }
                                if (longitudeVal != null) {
                                    setValueInRecordValues(
                                        recordValues,
                                        field,
                                        choices,
                                        choice,
                                        longitudeVal,
                                        field.longitudeLabelName
                                    )
                                }
                            } else if (field.type == ZCFieldType.SUB_FORM) {
                                // A set_variable on a SUB_FORM field adds rows exactly as
                                // insertrow does.
                                val subFormsValuesToInsertSize = subFormsValuesToInsert!!.size
                                var i = 0
                                while (i < subFormsValuesToInsertSize) {
                                    field.addSubFormEntry(subFormsValuesToInsert.get(i))
                                    i++
                                }
                            } else if (rowNo > 0 && subFormField != null) {
                                val updatedRecordArray: MutableList<ZCRecord> =
                                    subFormField.updatedSubFormEntries
                                updatedRecordArray.addAll(subFormField.addedSubFormEntries)
                                val rowRecordValues = updatedRecordArray[rowNo - 1].values

                                val baseSubFormField = currentShownForm.baseSubFormField
                                // subFormEntryPosition is compared as a 1-based row number, and 1
                                // is subtracted to get the entry index.
                                if (baseSubFormField != null && rowNo == baseSubFormField.subFormEntryPosition) {
                                    // The row being edited is the one shown in the base sub-form field, so set the value in its entry
                                    val subFormEntry = baseSubFormField.getSubFormEntry(baseSubFormField.subFormEntryPosition - 1)
                                    if (subFormEntry != null) {
                                        setValueInRecordValues(
                                            subFormEntry.values,
                                            field,
                                            choices,
                                            choice,
                                            fieldValue,
                                            subFieldName
                                        )
                                    }
                                } else {
                                    setValueInRecordValues(
                                        rowRecordValues,
                                        field,
                                        choices,
                                        choice,
                                        fieldValue,
                                        subFieldName
                                    )
                                }
                            } else if(recordVal != null) {
                                recordValues.add(recordVal)
                                setValueInRecordValues(
                                    recordValues,
                                    field,
                                    choices,
                                    choice,
                                    fieldValue,
                                    subFieldName
                                )
                            }else{
                                setValueInRecordValues(
                                    recordValues,
                                    field,
                                    choices,
                                    choice,
                                    fieldValue,
                                    subFieldName
                                )
                            }
                        }
                        "append" -> {
                            rebuildRequired = false
                            if (recordVal != null) {
                                var i = 0
                                while (i < choices.size) {
                                    if (choices[i].key == null && choices[i].value == null || choices[i].key?.isEmpty() == true && choices[i].value?.isEmpty() == true) {
                                        choices.removeAt(i)
                                        --i
                                    }
                                    ++i
                                }
                                // Lookup fields also append to the choices obtained in meta. After
                                // an append, the field is marked as having all its choices, so
                                // filtered choices are not fetched.
                                if(field!!.isLookup){
                                    recordVal.appendChoicesObtainedInMeta(choices)
                                }
                                recordVal.appendChoices(choices)
                                recordVal.lastReachedForChoices = true
                                recordVal.needToFetchFilteredChoices = false
                            }
                        }
                        else -> rebuildRequired = false
                    }
                }

                // Reload is checked after the task switch. For a found field, the switch has
                // already hit the else branch, so only rebuildRequired was reset. Reload does not
                // need a field at all.
                if (task == "reload") {
                    currentShownForm.reLoadForm = true
                    return true
                }

                //Flag is mentioned as false, if record of targetField in action is different from targetField of currentBaseForm...
                //...targetField of action is not part of record_value of currentRecord
                if(((subFormField == null && field != null) || (subFormField != null && field != null && field.isHasOnUserInputForFormula)) && !rebuildRequired) {
                    // Only tasks that change a value can start on-user-input. Show, hide, enable,
                    // disable, insertrow and append never do.
                    if(task == "set_variable" || task == "deselectall" || task == "deselect" || task == "selectall" || task == "select" || task == "clear") {
                        var onUserInputNeeded = true

                        if(field != null) {
                            if (ZCFieldType.isSingleChoiceField(field.type) || ZCFieldType.isMultiChoiceField(field.type)) {
                                //Exception case : For single and multi choice field, onUserInput will not be triggered, if clear action is called on its choices(clearning choices is same as selecting no choice)
                                if (task == "clear") {
                                    onUserInputNeeded = false
                                }
                            }
                            if (field.type == ZCFieldType.ADDRESS && field.isCaptureGeoCoordinates) {
                                //Exception case : For Address field capturing geo coordinates, onUserInput will not be triggered.
                                onUserInputNeeded = false
                            }
                            // When recordVal is null, both values are null and compare equal, so a
                            // FORMULA field without a record value never starts on-user-input.
                            val previousValue = recordVal?.previousValue
                            val currentValue = recordVal?.value
                            if (field.type == ZCFieldType.FORMULA && previousValue == currentValue) {
                                //Formula field whose value is unchanged does not trigger onUserInput.
                                onUserInputNeeded = false
                            }
                        }
                        if(onUserInputNeeded) {
                            if (subFormField == null && (field!!.isHasOnUserInputForFormula || field!!.isHasOnUserInput)) {
                                val newThread = OnUserInputThread(field, currentShownForm)
                                // The thread is registered in onUserInputThreadPoolMap under field
                                // name plus thread name before it is started.
                                val threadID = field!!.fieldName + newThread.name
                                newThread.setThreName(threadID)
                                onUserInputThreadPoolMap.put(threadID, newThread)
                                newThread.start()
                            }
                            else if (subFormField != null && field.isHasOnUserInputForFormula) {
                                // This shadows the outer recordVal with the field's own record
                                // value. The !! calls throw NullPointerException when the field
                                // has no base form or that form has no base sub-form field.
                                val recordVal = field.recordValue
                                val baseForm = field.baseForm
                                val baseSubFormField = baseForm!!.baseSubFormField!!
                                // The base sub-form field's entry position is set to this row's
                                // position before the thread starts.
                                baseSubFormField.subFormEntryPosition = recordVal!!.subFormRecordEntryPosition
                                val newThread = OnUserInputThread(field, currentShownForm)
                                val threadID = field.fieldName + newThread.name
                                newThread.setThreName(threadID)
                                onUserInputThreadPoolMap.put(threadID, newThread)
                                newThread.start()
                            }
                        }
                    }
                }

            }catch ( exception: JSONException) {
            }
            // rebuildRequired only decides whether on-user-input is started. The result is false
            // on every path except reload.
            return false
        }
    }

}
