package com.zoho.creator.framework.utils

import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import java.text.Normalizer
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class JSONParserNew {

    companion object {
        @JvmStatic
        fun parseAndSetFieldValuesV2(
            dataObject: JSONObject,
            zcFields: List<ZCField>,
            isReportCall: Boolean
        ): ZCRecord? {
            // Stays 0 when "ID" is absent or held as a type other than String or Long.
            var recordID = 0.toLong()
            if (dataObject.has("ID")) {
                val recordIDObject = dataObject.get("ID")
                if (recordIDObject is String) {
                    // A non-numeric ID string throws NumberFormatException out of this method.
                    recordID = recordIDObject.toLong()
                } else if (recordIDObject is Long) {
                    recordID = recordIDObject
                }
            }
            val recValues = ArrayList<ZCRecordValue>()
            for (aZCField in zcFields) {
                if (dataObject.has(aZCField.fieldName)) {
                    if (isReportCall) {
                        // Report calls parse into the value from newRecordValue and collect it, so
                        // the field's own recordValue is not written. Form calls write straight
                        // into recordValue.
                        val otherFieldRecordValue = aZCField.recordValue!!.newRecordValue
                        parseRecordValueV2(aZCField, otherFieldRecordValue, dataObject)
                        recValues.add(otherFieldRecordValue)
                    } else {
                        parseRecordValueV2(aZCField, aZCField.recordValue!!, dataObject)
                    }
                } else {
                    // A field absent from the JSON still gets a value, so a report record holds
                    // one value per field.
                    if (isReportCall) {
                        recValues.add(aZCField.recordValue!!.newRecordValue)
                    }
                }
            }
            var newZCRecord: ZCRecord? = null
            // Only report calls build a record. Form calls return null and leave their results in
            // each field's recordValue.
            if (isReportCall) {
                val correctOrderValues = ArrayList<ZCRecordValue>()
                // Orders values by zcFields, matching on fieldName. The first match wins, and a
                // field with no value is skipped.
                for (j in zcFields.indices) {
                    for (k in recValues.indices) {
                        if (recValues[k].field.fieldName == zcFields[j].fieldName) {
                            correctOrderValues.add(recValues[k])
                            break
                        }
                    }
                }
                newZCRecord = ZCRecord(recordID, correctOrderValues)
            }
            return newZCRecord
        }

        @JvmStatic
        fun parseRecordValueV2(zcField: ZCField, recordValue: ZCRecordValue, dataObject: JSONObject) {
            val fieldName = zcField.fieldName
            if (zcField.type == ZCFieldType.NAME) {
                val nameObject = dataObject.optJSONObject(fieldName)
                if (nameObject != null) {
                    // optString gives "" for a missing part. A missing or non-object name leaves
                    // every part unchanged.
                    recordValue.prefixValue = nameObject.optString(zcField.prefixLabelName)
                    recordValue.firstNameValue = nameObject.optString(zcField.firstNameLabelName)
                    recordValue.lastNameValue = nameObject.optString(zcField.lastNameLabelName)
                    recordValue.suffixValue = nameObject.optString(zcField.suffixLabelName)
                }
            } else if (zcField.type == ZCFieldType.ADDRESS) {
                val addressObject = dataObject.optJSONObject(fieldName)
                if (addressObject != null) {
                    recordValue.addressLine1Value = addressObject.optString(zcField.addressLine1LabelName)
                    recordValue.addressLine2Value = addressObject.optString(zcField.addressLine2LabelName)
                    recordValue.districtCityValue = addressObject.optString(zcField.districtCityLabelName)
                    recordValue.stateProvinceValue = addressObject.optString(zcField.stateProvinceLabelName)
                    recordValue.postalCodeValue = addressObject.optString(zcField.postalCodeLabelName)
                    recordValue.countryValue = addressObject.optString(zcField.countryLabelName)
                    recordValue.setLatitude(addressObject.optString(zcField.latitudeLabelName))
                    recordValue.setLongitude(addressObject.optString(zcField.longitudeLabelName))
                }
            } else if (zcField.type == ZCFieldType.PHONE_NUMBER) {
                val phoneNumberObject = dataObject.optJSONObject(fieldName)
                if (phoneNumberObject != null) {
                    recordValue.setDialCode(phoneNumberObject.optString("dial_code"))
                    recordValue.setValue(phoneNumberObject.optString("value"))
                }
            } else if (ZCFieldType.isMultiChoiceField(zcField.type)) {
                val choiceValues = ArrayList<ZCChoice>()
                val choices = recordValue.choices
                val optChoiceArray = dataObject.optJSONArray(fieldName)
                if (optChoiceArray != null) {
                    for (i in 0 until optChoiceArray.length()) {
                        val choiceObj = optChoiceArray.optJSONObject(i)
                        if (choiceObj != null) {
                            val choiceKey = choiceObj.optString("key")
                            val choiceValue = choiceObj.optString("value")
                            choiceValues.add(ZCChoice(choiceKey, choiceValue))
                        }
                    }
                }
                // Selected choices missing from the field's choice list are added to it
                if ((choiceValues.size > 0) && !zcField.isLookup && (zcField.type != ZCFieldType.USERS_MULTISELECT)) {
                    // Choices are matched by key only. Lookup and USERS_MULTISELECT fields never
                    // extend the choice list.
                    for (j in choiceValues.indices) {
                        val tempChoice = choiceValues[j]
                        var choiceExists = false
                        for (k in choices.indices) {
                            if (choices[k].key == tempChoice.key) {
                                choiceExists = true
                                break
                            }
                        }
                        if (!choiceExists) {
                            choices.add(tempChoice)
                        }
                    }
                    recordValue.addChoices(choices)
                }
                // Set even when the list was not extended. It is empty when the JSON holds no
                // array.
                recordValue.setChoiceValues(choiceValues)
            } else if (ZCFieldType.isSingleChoiceField(zcField.type)) {
                val choices = recordValue.choices
                var choice: ZCChoice? = null
                try {
                    if (dataObject.get(fieldName) is JSONObject) {
                        val choiceObj = dataObject.getJSONObject(fieldName)
                        var choiceKey = ""
                        if (choiceObj.has("key")) {
                            choiceKey = choiceObj.getString("key")
                        }
                        var choiceValue = ""
                        var parsedChoice: ZCChoice? = null
                        if (choiceObj.has("value")) {
                            choiceValue = choiceObj.getString("value")
                            // A key without "value" yields no parsed choice.
                            parsedChoice = ZCChoice(choiceKey, choiceValue)
                        }

                        if (parsedChoice != null && !zcField.isLookup && (zcField.type != ZCFieldType.EXTERNAL_FIELD) && (zcField.type != ZCFieldType.INTEGRATION)) {
                            // An empty key never matches an existing choice, so it falls through
                            // to the unknown-value handling.
                            if (choiceKey.length > 0) {
                                for (choice_NEW in choices) {
                                    if (choice_NEW.key == choiceKey) {
                                        choice = choice_NEW
                                        break
                                    }
                                }
                            }
                            if (choice == null) {
                                // An unknown value on an allow-other field is kept as
                                // otherChoiceValue. The selected choice is the placeholder key
                                // with the localized label.
                                if (recordValue.isAllowotherchoice) {
                                    recordValue.otherChoiceValue = choiceValue
                                    choice = ZCChoice(ZCRecordValue.allowOtherChoiceKey, ZOHOCreator.getResourceString().getString("other_choice"))
                                } else if (zcField.type != ZCFieldType.USERS) {
                                    // Otherwise the value becomes both key and value and is
                                    // appended to the choices. USERS fields get no choice.
                                    choice = ZCChoice(choiceValue, choiceValue)
                                    choices.add(ZCChoice(choiceValue, choiceValue))
                                    recordValue.addChoices(choices)
                                }
                            }
                        } else if (!zcField.isLookup) {
                            // Reached for lookup, EXTERNAL_FIELD and INTEGRATION fields, or when
                            // "value" was missing.
                            choice = parsedChoice
                        } else if (choiceKey.length >= 10) {
                            // A lookup choice is kept only when its key is a numeric ID of at least 10 characters
                            try {
                                // Non-numeric keys, or keys beyond the Long range, throw here and
                                // leave choice null.
                                java.lang.Long.parseLong(choiceKey)
                                choice = parsedChoice
                            } catch (e: Exception) {
                            }
                        }
                    }
                } catch (je: JSONException) {
                }
                recordValue.choiceValue = choice
            } else if (zcField.type == ZCFieldType.IMAGE) {
                val imageObject = dataObject.optJSONObject(fieldName)
                if (imageObject != null) {
                    recordValue.value = imageObject.optString("src_text")
                }
            } else if (zcField.type == ZCFieldType.URL) {
                val urlObject = dataObject.optJSONObject(fieldName)
                if (urlObject != null) {
                    recordValue.urlValue = urlObject.optString("url")
                    recordValue.urlLinkNameValue = urlObject.optString("link_name")
                    recordValue.urlTitleValue = urlObject.optString("title")
                }
            } else if (zcField.type == ZCFieldType.SUB_FORM) {
                val subFormRecords = ArrayList<ZCRecord>()
                val subFormArray = dataObject.optJSONArray(fieldName)
                if (subFormArray != null) {
                    for (i in 0 until subFormArray.length()) {
                        val subFormObject = subFormArray.optJSONObject(i)
                        if (subFormObject != null) {
                            // Rows are parsed as report calls so each one returns a record.
                            // Non-object rows are skipped.
                            val newZCRecord = parseAndSetFieldValuesV2(subFormObject, zcField.subForm!!.fields, true)
                            if (newZCRecord != null) {
                                subFormRecords.add(newZCRecord)
                            }
                        }
                    }
                }
                // Rows go to the field through addSubFormEntry, not to recordValue.
                for (i in subFormRecords.indices) {
                    zcField.addSubFormEntry(subFormRecords[i])
                }
            } else {
                try {
                    // When this throws, recordValue.value keeps its previous content.
                    val stringValue = dataObject.getString(fieldName)
                    if (zcField.type == ZCFieldType.AUDIO || zcField.type == ZCFieldType.VIDEO) {
                        // Media fields also get a display value derived from the same string.
                        recordValue.setDisplayValueForMediaFields(stringValue)
                    }
                    recordValue.value = stringValue
                } catch (je: JSONException) {
                }

            }
        }

        /**
         * Uses "key"/"value" when present, otherwise "id"/"text". Neither pair adds nothing.
         */
        private fun parseChoicesV2(lookupObject: JSONObject, finalChoices: ArrayList<ZCChoice>) {
            if (lookupObject.has("key")) {
                val displayValue = lookupObject.getString("key")
                val storeValue = lookupObject.optString("value")
                finalChoices.add(ZCChoice(displayValue, storeValue))
            } else if (lookupObject.has("id")) {
                val displayValue = lookupObject.getString("id")
                val storeValue = lookupObject.optString("text")
                finalChoices.add(ZCChoice(displayValue, storeValue))
            }
        }

        @JvmStatic
        private fun parseLookUpChoicesV2(choiceArray: JSONArray, field: ZCField?): ArrayList<ZCChoice> {
            val calledLangChoices = ArrayList<ZCChoice>()
            try {
                var isAccentChar = false
                for (index in 0 until choiceArray.length()) {
                    // A non-object entry throws. The catch ends the loop and keeps the choices
                    // parsed so far.
                    val currentChoiceObject = choiceArray.getJSONObject(index)
                    var storeValue: String? = null
                    if (currentChoiceObject.has("value")) {
                        storeValue = currentChoiceObject.getString("value")
                        // Once any value is not in NFD form, the flag stays true. For example,
                        // precomposed "é" (U+00E9) is not NFD, because it decomposes to "e" plus
                        // U+0301.
                        if (!isAccentChar && !Normalizer.isNormalized(storeValue, Normalizer.Form.NFD)) {
                            isAccentChar = true
                        }
                    }
                    var displayValue: String? = null
                    if (currentChoiceObject.has("key")) {
                        displayValue = currentChoiceObject.getString("key")
                    }
                    if (field != null) {
                        // Rewritten on every entry, so it ends as the result over all parsed
                        // entries. An empty array leaves the field's flag untouched.
                        field.choiceListContainsAccentChar = isAccentChar
                    }
                    // A missing key or value becomes "".
                    val choice_NEW = ZCChoice(displayValue ?: "", storeValue ?: "")
                    calledLangChoices.add(choice_NEW)
                }
            } catch (je: JSONException) {
            }

            return calledLangChoices
        }
    }
}
