package com.zoho.creator.framework.utils

import android.graphics.Bitmap
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.network.NetworkUtil
import java.io.IOException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.NoSuchPaddingException
import org.json.JSONException
import org.json.JSONObject

object ZOHOCreatorFormUtil {
    
    /**
     * Started formula threads, keyed by their threadName (field name plus thread name).
     */
    private val calculateFormulaThreadPoolMap = HashMap<String, CalculateFormulaForInitialValuesThread>()

    /**
     * Writes one offline row for the form into tableName, keyed by recordId, which must be
     * non-null or the call throws. Field values are read from each field's recordValue. Sub-form
     * rows go to their own tables along the way, but the returned list holds only recordId.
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
            val valuesToInster = getValuesToInsertIntoOfflineTable(field, field.recordValue,zcForm,recordId)
            for ((fieldName, fieldVal) in valuesToInster) {
                // Column keys are the field name in square brackets, e.g. "[Email]". Every name
                // and value returned for a field must be non-null, or the cast throws.
                values["[${fieldName as String}]"] = fieldVal as String
            }
            if (field.isHidden) {
                if (field.type === ZCFieldType.SECTION) {
                    // A hidden section is listed only when isSectionHiddenCheckForOffline agrees.
                    // Other hidden fields are always listed.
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
        // The location is stored only when the form enables it and a location is present, as
        // "lat,long" with no space.
        if (zcForm.isGeoLocationEnabled && deviceGeoLocation != null) {
            values["ZC_GEO_LOCATION"] = "${deviceGeoLocation.latitude},${deviceGeoLocation.longitude}"
        }
        ZOHOCreator.getRecordDBHelper()!!
                .insertValueIntoTableForOfflineSubmissions(tableName, values, "$recordId")
        return recordIds
    }

    
    /**
     * The timestamp is the suffix for the saved image file name. For sub-form rows it is that
     * row's REC_ID, so each row gets its own file. A field with a null value yields an empty map
     * and no column.
     */
    private fun getValuesToInsertIntoOfflineTable(field: ZCField, fieldValue: ZCRecordValue?, zcForm: ZCForm, timestamp: Long?): HashMap<String?, String?> {
        val newValues = HashMap<String?, String?>()
        if (fieldValue != null) {
            if (ZCFieldType.isMultiChoiceField(field.type)) {
                val choices = fieldValue.choiceValues
                newValues[field.fieldName] = ""
                if (choices.size != 0) {
                    val choiceValue = StringBuffer()
                    for (i in choices.indices) {
                        choiceValue.append(choices[i].key)
                        if (i != choices.size - 1) {
                            // Choice keys are joined with this separator and not with commas, e.g.
                            // keys A and B give "A#@zc_comma@#B". No choices gives "".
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
                        // For the allow-other choice, the typed text is appended directly to the
                        // key.
                        if (choice.key == ZCRecordValue.allowOtherChoiceKey) {
                            newValues[field.fieldName] =
                                    choice.key!! + fieldValue.otherChoiceValue
                        } else {
                            newValues[field.fieldName] = choice.key
                        }
                    } else {
                        // External fields keep both key and display value, as "key#split#value".
                        newValues[field.fieldName] = choice.key + "#split#" + choice.value
                    }
                }
            } else if (ZCFieldType.isPhotoField(field.type) || ZCFieldType.SIGNATURE === field.type) {
                var image_value = fieldValue.filePath
                var fileValue: Bitmap? = null
                if (!image_value.isEmpty()) {
                    try {
                        // Any failure here is only logged, and the bitmap held in memory is used
                        // instead.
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
                // With imageType 1, or a non-empty value that is not a path under "/data/", the
                // value is stored as is and nothing is written to disk.
                if (imageType == 1 || fieldValue.value.isNotEmpty() && !fieldValue.value.contains("/data/")) {
                    newValues[field.fieldName] = fieldValue.value
                } else {
                    // The bitmap is saved to filesDir/<component>_<field>_<timestamp>. Signatures
                    // pass true to saveImage, photos pass false.
                    if (fieldValue.isFileSelected && imageType != 1 && fileValue != null) {
                        if (ZCFieldType.SIGNATURE === field.type) {
                            ZOHOCreator.getRecordDBHelper()!!
                                    .saveImage(fileValue, ZOHOCreator.filesDir + "/" + zcForm.componentLinkName + "_" + field.fieldName + "_" + timestamp, true)
                        } else {
                            ZOHOCreator.getRecordDBHelper()!!
                                    .saveImage(fileValue, ZOHOCreator.filesDir + "/" + zcForm.componentLinkName + "_" + field.fieldName + "_" + timestamp, false)
                        }

                        var file_name = fieldValue.fileName
                        if (file_name == null || file_name == "")

                            file_name = "image" + System.currentTimeMillis() + ".jpg"

                        if (field.isAnnotate && fieldValue.annotateJson != null && fieldValue.annotateJson!!.isNotEmpty()) {
                            // The stored format is imageType@zcfp@savedPath@zcfp@fileName, plus
                            // @zcfp@annotateJson when annotations exist. Returning early is safe
                            // because the map holds only this field.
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
                    val subFormRecValues = HashMap<String?, String?>()
                    val subForm_fields =
                            subFormValue.values
                    // Each row's REC_ID comes from the clock. It becomes the key of the row's own
                    // table and is also collected for the parent's field value.
                    val subFormTimeStamp = System.currentTimeMillis()
                    subFormRecIds.add(subFormTimeStamp)
                    subFormRecValues["REC_ID"] = subFormTimeStamp.toString() + ""
                    var sub_hiddenfieldIds: String? = ""
                    var sub_disabledfieldIds: String? = ""
                    var subFieldIndx = 0
                    val subFieldCount = subForm_fields.size
                    while (subFieldIndx < subFieldCount) {
                        val subField = subForm_fields[subFieldIndx]
                        // Nested fields reuse the parent zcForm, so their image paths use the
                        // parent's componentLinkName and the row timestamp.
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
                    val recordDBHelper = ZOHOCreator.getRecordDBHelper()!!
                    // The sub-form table name is
                    // "zc_<appLinkName>_<appOwner>_<formLinkName>_<subFormLinkName>".
                    val offlineTableName = ("zc_" + zcForm.appLinkName + "_"
                            + zcForm.appOwner + "_" + zcForm.componentLinkName + "_"
                            + subForm!!.componentLinkName)

                    recordDBHelper
                            .insertValueIntoTableForOfflineSubmissions(offlineTableName, subFormRecValues,
                                    subFormTimeStamp.toString() + "")
                    subFormIndx++
                }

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
                // The parent column holds the row ids joined by commas, e.g. "101,102", or "" when
                // no rows were added.
                newValues[field.fieldName] = subFormRecIdString.toString()
            } else if (field.type === ZCFieldType.URL) {
                newValues[field.fieldName] = fieldValue.urlValueForSubmit
            } else if (ZCFieldType.AUDIO === field.type) {
                if (!fieldValue.filePath.isEmpty()) {

                    // A path without a selected file writes no entry. A selected file is stored as
                    // path@zcfp@fileName.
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
                if (!fieldValue.filePath.isEmpty()) {

                    if (fieldValue.isFileSelected) {
                        var file_name = fieldValue.fileName
                        if (file_name == null || file_name == "")

                            file_name = "## video" + System.currentTimeMillis() + ".mp3"

                        val image_value =
                                fieldValue.filePath + "@zcfp@" + file_name
                        newValues[field.fieldName] = image_value
                    }

                } else {
                    newValues[field.fieldName] = ""
                }
            } else if (field.type === ZCFieldType.NAME) {
                // Stored as a JSON object. With org.json, putting a null value removes that key,
                // so empty parts may be absent.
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
                    if (fieldValue.latitude.isNotEmpty() || fieldValue.longitude.isNotEmpty()) {
                        // LatLong is written as "lat, long", with a space, when either coordinate
                        // is present.
                        jsonObject.put("LatLong", fieldValue.latitude + ", " + fieldValue.longitude)
                    }
                } catch (e: JSONException) {

                }
                newValues[field.fieldName] = jsonObject.toString()
            } else if (field.type === ZCFieldType.FORMULA || field.type === ZCFieldType.NOTES || field.type === ZCFieldType.SECTION) {
                newValues[field.fieldName] = fieldValue.value
            } else {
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
        // Thread objects are prepared before any formula thread below is started.
        JSONParserKt.initializeThreadObjects()
        val fieldsWithInitialValue = zcForm.fieldsWithInitialValue

        var isFirst = false // only the first top-level field with an on-user-input formula starts a thread
        for (field in fieldsWithInitialValue) {
            // Within each sub-form, only the first field with an on-user-input formula starts a
            // thread, because of the break. Each sub-form is checked, regardless of isFirst.
            if (field.type === ZCFieldType.SUB_FORM) {
                val subForm = field.subForm!!
                val subFormField = subForm.fieldsWithInitialValue
                for (subField in subFormField) {
                    if (subField.isHasOnUserInputForFormula) {
                        val thread =
                                CalculateFormulaForInitialValuesThread(subField, zcForm)
                        // The field name is combined with the thread's own name, so the map key is
                        // unique per thread, even for the same field.
                        val threadName = subField.fieldName!! + thread.name
                        thread.threadName = threadName
                        calculateFormulaThreadPoolMap[threadName] = thread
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
                    calculateFormulaThreadPoolMap[threadName] = thread
                    thread.start()
                }
            }
        }

    }

    @Throws(ZCException::class)
    private fun callFormOnAddOnLoad(zcForm: ZCForm, version: Int) {
        // On the V2 API the whole on-load call is delegated, and the lookup params below are not
        // added here.
        if(ZOHOCreator.isV2API){
            ZOHOCreatorNew.callFormOnAddOnLoadV2(zcForm,version)
        } else {

            val nvPairList = zcForm.fieldParamValues
            if (ZOHOCreator.isBookingsServiceApi) {
                // Bookings forms use their own related params, URL and POST helper. The response
                // is parsed with one less flag than in the regular form path.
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
}
