package com.zoho.creator.framework.utils

import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.form.CombinedFieldForIntegration
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.form.ZCUserInput
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.jsoup.nodes.Element

class JSONParserNew {
    companion object {

        /**
         * Builds a ZCField from its JSON description, along with its default record value,
         * choices and subform or section fields. Returns null when the basic field details
         * can't be read, or for subform and unknown fields inside a subform.
         */
        internal fun parseFieldV2(fieldObject: JSONObject, applinkName: String, reportAccessName: String?, appOwner: String, isSubFormField: Boolean, formName: String?, flag: Boolean, is24HrFormat: Boolean): ZCField? {
            // A field with no "type" is treated as single line.
            var fieldType = ZCFieldType.SINGLE_LINE
            var tempFormItems = ArrayList<ZCField>()
            var lookUpChoices: ArrayList<ZCChoice> = ArrayList<ZCChoice>()
            val choices = ArrayList<ZCChoice>()
            val sectionMapping = ArrayList<String>()
            val sectionfieldsobj = ArrayList<ZCField>()
            val fieldName: String
            val externalFieldType: String
            val displayName: String
            try {
                fieldName = fieldObject.optString("link_name")
                externalFieldType = fieldObject.optString("service_type", "")
                displayName = fieldObject.optString("display_name")
                // getInt throws when "type" is present but not numeric, and that throw makes the
                // whole field null.
                if (fieldObject.has("type")) {
                    val ztype = fieldObject.getInt("type")
                    fieldType = ZCFieldType.getFieldType(ztype)
                }
                if (fieldObject.has("field_select_type")) {
                    val selectType = fieldObject.getInt("field_select_type")
                    if (fieldType == ZCFieldType.USERS) {
                        // The select type refines only a users field. For any other type it is
                        // ignored.
                        fieldType = ZCFieldType.getFieldTypeForUsersField(selectType)
                    }
                }
                // A "ZOHOCRM" service type overrides whatever "type" said.
                if (externalFieldType == "ZOHOCRM") {
                    fieldType = ZCFieldType.EXTERNAL_FIELD
                }
            } catch (e: JSONException) {
                return null
            }

            val field = ZCField(fieldName, fieldType, displayName)
            // Stays "" unless "initial" is a plain string. Choice-style initial values go into
            // choices instead.
            var fieldValue: String? = ""
            try {
                field.isReadOnlyField = fieldObject.optBoolean("read_only")
                if (field.isReadOnlyField) {
                    field.setDisabled(true);
                }
                // Defaults to 255 when "max_char" is absent. The limit may be reset or widened
                // further down.
                field.maxChar = fieldObject.optInt("max_char", 255)
                field.maxDecimalCharLength = fieldObject.optInt("decimal_length")
                field.dimension = fieldObject.optInt("image_dimension", 1)
                field.moduleType = fieldObject.optString("module_type")
                field.formComponentId = fieldObject.optLong("form_component_id", 1L)
                field.isRequired = fieldObject.optBoolean("mandatory")
                field.isAnnotate = fieldObject.optBoolean("annotate")
                field.isUnique  = fieldObject.optBoolean("unique")
                field.setUrlTitleReq(fieldObject.optBoolean("title_required"))
                field.currencyType = fieldObject.optString("currency_display", "USD")
                field.numberFormat = fieldObject.optInt("number_format", 0)
                field.isHasZiaField = fieldObject.optBoolean("has_zia_field")
                val adminOnly = fieldObject.optBoolean("is_admin_only")
                var hidden = fieldObject.optBoolean("is_hidden")
                val allowNewEntries = fieldObject.optBoolean("allow_new_entries")
                val allowNewEntriesText = fieldObject.optString("allow_new_entries_text")
                var islookup = fieldObject.optBoolean("is_lookup_field")


                //For zia field. we need base field type and dependent fields if field any dependent fields.
                if (ZCFieldType.isZiaField(field.type)) {
                    if (fieldObject.has("zia_base_field_type")) {
                        val ziaBaseFieldType = fieldObject.getInt("zia_base_field_type")
                        field.ziaBaseFieldType = ZCFieldType.getFieldType(ziaBaseFieldType)
                    }
                    if (fieldObject.has("zia_dependent_fields")) {
                        val ziaDependentFields = ArrayList<String>()
                        val jsonArray = fieldObject.optJSONArray("zia_dependent_fields")
                        if(jsonArray!=null)
                        {
                            var i = 0
                            val len = jsonArray.length()
                            while (i < len) {
                                ziaDependentFields.add(jsonArray.getString(i))
                                i++
                            }
                        }
                        field.ziaDependantFieldsName = ziaDependentFields
                    }
                }

                val fieldtext = fieldObject.optString("text")
                // optString with a null fallback yields null when the key is missing, which the
                // reference check below relies on.
                val refFormName = fieldObject.optString("ref_form", null)
                val refAppName = fieldObject.optString("ref_application", null)
                var allowotherchoice = fieldObject.optBoolean("allow_other_choice")
                // With no "image_input_type" the value is 3. Types 1 to 3 pass through, 4 and 6
                // become 2, and anything else becomes 3.
                var allowCrop = 3
                if (fieldObject.has("image_input_type")) {
                        val type = fieldObject.getInt("image_input_type")
                        allowCrop = if (type == 1 || type == 2 || type == 3) {
                            type
                        } else if (type == 4 || type == 6) {
                            2
                        } else {
                            3
                        }
                }
                field.isUrlLinkNameReq = fieldObject.optBoolean("link_name_required")
                field.setHasOnUserInput(fieldObject.optBoolean("has_on_user_input"))
                field.duration = fieldObject.optInt("duration")
                field.isHasOnUserInputForFormula = fieldObject.optBoolean("has_formula")
                val hasDynamicPicklist = fieldObject.optBoolean("has_dynamic_picklist")
                // A dynamic picklist also sets the formula user-input flag, even when
                // "has_formula" is false.
                if (hasDynamicPicklist) {
                    field.isHasOnUserInputForFormula = true
                }
                val description = fieldObject.optJSONObject("description")
                if (description != null) {
                    field.descriptiontype = description.optInt("type")
                    val descrVal = description.optString("value")
                    field.descriptionMessage = descrVal
                }

                field.isOnAddRowExists = fieldObject.optBoolean("has_on_add_row")
                field.isOnDeleteRowExists = fieldObject.optBoolean("has_on_delete_row")
                field.defaultRows = fieldObject.optInt("default_rows")
                var maximumRows = fieldObject.optInt("maximum_rows")
                // A negative "maximum_rows" becomes 1000. A missing key leaves 0.
                if (maximumRows < 0) {
                    maximumRows = 1000
                }
                // "initial" can be an array of choice objects, a single choice object, or a
                // string. Every array element is cast to JSONObject.
                if (fieldObject.has("initial")) {
                    val obj = fieldObject.get("initial")
                    if (obj is JSONArray) {
                        var m = 0
                        val l = obj.length()
                        while (m < l) {
                            val choiceVal = obj.get(m)
                            parseChoicesV2(choiceVal as JSONObject, choices)
                            m++
                        }
                    } else if (obj is JSONObject) {
                        parseChoicesV2(obj, choices)
                    } else if (obj is String) {
                        fieldValue = obj
                    }
                }
                // Presence of the key is recorded separately, so an explicit false can be told
                // apart from a missing key.
                if (fieldObject.has("capture_geo_coordinates")) {
                    field.isCaptureGeoCoordinatesKeyAvailable = true
                }
                field.isCaptureGeoCoordinates = fieldObject.optBoolean("capture_geo_coordinates")
                field.isAdjustLocation = fieldObject.optBoolean("adjust_location")
                val defaultCountry = fieldObject.optString("default_country")
                field.defaultCountry = defaultCountry

                if (fieldObject.has("allowed_countries")) {
                    val allowedCountries = fieldObject.getString("allowed_countries")
                    if (allowedCountries != null && allowedCountries.length > 0) {
                        val countries = ArrayList<String>()
                        // Kotlin's split keeps trailing empty strings, so they are dropped here.
                        // For example, "IN,US," gives [IN, US], while an empty middle entry is
                        // kept.
                        val temp = allowedCountries.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
                        for (value in temp) {
                            countries.add(value)
                        }
                        field.allowedCountries = countries

                    }
                }
                // Each entry is a day index from 0 to 6 that marks one slot of a seven-slot array.
                // For example, "1,3,5" gives [0,1,0,1,0,1,0]. A non-numeric entry or an index
                // outside 0..6 throws an exception that is not a JSONException, so the catch below
                // does not stop it.
                val allowedDayString = fieldObject.optString("allowed_days")
                if (allowedDayString.length > 0) {
                    val allowedDaysArray = IntArray(7)
                    val allowedDaysStringArray = allowedDayString.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()

                    for (i in allowedDaysStringArray.indices) {
                        val index = java.lang.Integer.parseInt(allowedDaysStringArray[i])
                        allowedDaysArray[index] = 1
                    }
                    field.allowedDays = allowedDaysArray
                }
                val allowedHoursArray = fieldObject.optJSONArray("allowed_hours")
                if (allowedHoursArray != null) {
                    val allowedHoursMap = HashMap<String, String>()
                    var i = 0
                    val len = allowedHoursArray.length()
                    while (i < len) {
                        val allowedHoursObject = allowedHoursArray.optJSONObject(i)
                        var fromHours = "00:00"
                        var toHours = "23:00"
                        if (allowedHoursObject != null) {
                            fromHours = allowedHoursObject.optString("from", "00:00")
                            toHours = allowedHoursObject.optString("to", "23:00")
                        }
                        // In 12-hour mode each bound is read as "hh:mm a" and stored as "HH:mm".
                        // For example, "02:30 PM" becomes "14:30". The tries are nested, so if
                        // "from" fails to parse, "to" is left unconverted as well. Either bound
                        // that fails keeps its raw text.
                        if (!is24HrFormat) {
                            val ampmformater = SimpleDateFormat("hh:mm a", Locale.US)
                            val twentyfourhrformater = SimpleDateFormat("HH:mm", Locale.US)
                            try {
                                fromHours = twentyfourhrformater.format(ampmformater.parse(fromHours))
                                try {
                                    toHours = twentyfourhrformater.format(ampmformater.parse(toHours))
                                } catch (e: ParseException) {
                                }

                            } catch (e: ParseException) {
                            }

                        }
                        // The map is keyed by the start time, so two ranges with the same start
                        // keep only the last end time.
                        allowedHoursMap.put(fromHours, toHours)
                        i++
                    }
                    field.allowedHours = allowedHoursMap
                }
                var timeFormat = "HH:mm:ss"
                if (fieldObject.has("time_display_options")) {
                    timeFormat = fieldObject.getString("time_display_options")
                    val ft = timeFormat.toLowerCase()
                    field.showSeconds = ft.contains("ss")
                }
                // The format is adapted to the device clock. For example, the default "HH:mm:ss"
                // becomes "hh:mm:ss a" in 12-hour mode, and "hh:mm" becomes "HH:mm" in 24-hour
                // mode. showSeconds is set only when the key is present.
                timeFormat = if (is24HrFormat) timeFormat.replace("hh", "HH") else timeFormat.replace("HH", "hh") + " a"
                field.timeFormat = timeFormat
                field.timeInterval = fieldObject.optInt("mins_display_interval", 1)

                val enabled = fieldObject.optBoolean("is_enabled")
                // Names listed here are kept together with the names of parsed section children
                // added further down.
                val sectionfields = fieldObject.optJSONArray("section_fields")
                if (sectionfields != null) {
                    var j = 0
                    val size = sectionfields.length()
                    while (j < size) {
                        val sectionFieldName = sectionfields.getString(j)
                        sectionMapping.add(sectionFieldName)
                        j += 1
                    }
                }

                val comb_fields = fieldObject.optJSONArray("display_fields")
                if(comb_fields !=null){
                    val combinedfields = ArrayList<CombinedFieldForIntegration>()
                    var i = 0
                    val len = comb_fields.length()
                    while (i<len){
                        val combined = comb_fields.getJSONObject(i)
                        val label_name = combined.optString("label_name", null)
                        val disploy_name = combined.optString("display_name", null)
                        val criteriaOperator = combined.optString("criteria_operator", null)

                        combinedfields.add(CombinedFieldForIntegration(label_name,disploy_name,criteriaOperator))

                        i++
                    }
                    field.setCombinedFieldsForIntegration(combinedfields)
                }

                val dynamicPicklistFilters = fieldObject.optJSONArray("dynamic_lookup_filter_fields")
                if (dynamicPicklistFilters != null) {
                    val array: ArrayList<String> = ArrayList<String>()
                    for (j in 0 until dynamicPicklistFilters.length()) {
                        array.add(dynamicPicklistFilters.getString(j))
                    }
                    field.lookupFilterFields = array
                }

                // Each subfield is matched on its column name. Visibility is the inverse of
                // "is_hidden". Latitude and longitude carry only labels, and unknown column names
                // are skipped.
                val subFields = fieldObject.optJSONArray("subfields")
                var nameFieldObject: JSONObject
                var columnName: String
                if (subFields != null) {
                    var j = 0
                    val size = subFields.length()
                    while (j < size) {
                        nameFieldObject = subFields.getJSONObject(j)
                        columnName = nameFieldObject.optString("column_name")
                        if (columnName == "prefix") {
                            field.setPrefix(!nameFieldObject.optBoolean("is_hidden"))
                            field.prefixDisplayName = nameFieldObject.optString("display_name")
                            field.prefixLabelName = nameFieldObject.optString("label_name")
                            val prefixValues = nameFieldObject.optJSONArray("choices")
                            if (prefixValues != null) {
                                val pValues = ArrayList<ZCChoice>()
                                var k = 0
                                val limit = prefixValues.length()
                                while (k < limit) {
                                    val prefixValue = prefixValues.getJSONObject(k)
                                    val value = prefixValue.optString("value", null)
                                    val key = prefixValue.optString("key", null)
                                    val zcChoice = ZCChoice(key, value)
                                    pValues.add(zcChoice)
                                    k += 1
                                }
                                field.prefixValues = pValues
                            }
                        } else if (columnName == "suffix") {
                            field.setSuffix(!nameFieldObject.optBoolean("is_hidden"))
                            field.suffixDisplayName = nameFieldObject.optString("display_name")
                            field.suffixLabelName = nameFieldObject.optString("label_name")
                        } else if (columnName == "first_name") {
                            field.setFirstName(!nameFieldObject.optBoolean("is_hidden"))
                            field.firstNameDisplayName = nameFieldObject.optString("display_name")
                            field.firstNameLabelName = nameFieldObject.optString("label_name")
                        } else if (columnName == "last_name") {
                            field.setLastName(!nameFieldObject.optBoolean("is_hidden"))
                            field.lastNameDisplayName = nameFieldObject.optString("display_name")
                            field.lastNameLabelName = nameFieldObject.optString("label_name")
                        } else if (columnName == "address_line_1") {
                            field.setAddressLine1(!nameFieldObject.optBoolean("is_hidden"))
                            field.addressLine1DisplayName = nameFieldObject.optString("display_name")
                            field.addressLine1LabelName = nameFieldObject.optString("label_name")
                        } else if (columnName == "address_line_2") {
                            field.setAddressLine2(!nameFieldObject.optBoolean("is_hidden"))
                            field.addressLine2DisplayName = nameFieldObject.optString("display_name")
                            field.addressLine2LabelName = nameFieldObject.optString("label_name")
                        } else if (columnName == "district_city") {
                            field.setDistrictCity(!nameFieldObject.optBoolean("is_hidden"))
                            field.districtCityDisplayName = nameFieldObject.optString("display_name")
                            field.districtCityLabelName = nameFieldObject.optString("label_name")
                        } else if (columnName == "state_province") {
                            field.setStateProvince(!nameFieldObject.optBoolean("is_hidden"))
                            field.stateProvinceDisplayName = nameFieldObject.optString("display_name")
                            field.stateProvinceLabelName = nameFieldObject.optString("label_name")
                        } else if (columnName == "postal_code") {
                            field.setPostalCode(!nameFieldObject.optBoolean("is_hidden"))
                            field.postalCodeDisplayName = nameFieldObject.optString("display_name")
                            field.postalCodeLabelName = nameFieldObject.optString("label_name")
                        } else if (columnName == "country") {
                            field.setCountry(!nameFieldObject.optBoolean("is_hidden"))
                            field.countryDisplayName = nameFieldObject.optString("display_name")
                            field.countryLabelName = nameFieldObject.optString("label_name")
                        } else if (columnName == "latitude") {
                            field.latitudeDisplayName = nameFieldObject.optString("display_name")
                            field.latitudeLabelName = nameFieldObject.optString("label_name")
                        } else if (columnName == "longitude") {
                            field.longitudeDisplayName = nameFieldObject.optString("display_name")
                            field.longitudeLabelName = nameFieldObject.optString("label_name")
                        }
                        j += 1
                    }
                }
                var onAddRowScriptAvailable = false
                var ziaAvalable = false
                var hasDefaultSubFormValues = false
                var defaultSubFormRec: ZCRecord? = null
                if (fieldObject.has("fields") && fieldType == ZCFieldType.SUB_FORM) {
                    val subfields = fieldObject.getJSONArray("fields")
                    val defaultSubFormRecVals = ArrayList<ZCRecordValue>()
                    defaultSubFormRec = ZCRecord(defaultSubFormRecVals)
                    val subFormZiaDependantField = ArrayList<ZCField>()
                    val subformFieldNames = HashMap<String, ZCField>()
                    var j = 0
                    val size = subfields.length()
                    while (j < size) {
                        val field_sub = subfields.getJSONObject(j)
                        // Children are parsed as subform fields against the referenced form name,
                        // so nested subforms and unknown types come back null and are left out.
                        val zcfield = parseFieldV2(field_sub, applinkName, reportAccessName, appOwner, true, refFormName, flag, is24HrFormat)
                        if (zcfield != null) {
                            zcfield.isSubformField = true
                            if (zcfield.isHasOnUserInput || zcfield.isHasOnUserInputForFormula) {
                                onAddRowScriptAvailable = true
                            }
                            if (zcfield.isHasZiaField) {
                                ziaAvalable = true
                            }
                            tempFormItems.add(zcfield)
                            // The default subform row holds one fresh record value per accepted
                            // child, in the same order as tempFormItems.
                            defaultSubFormRecVals.add(zcfield.recordValue!!.getNewRecordValue())
                            if (ZCFieldType.isZiaField(zcfield.type)) {
                                subFormZiaDependantField.add(zcfield)
                            }
                            subformFieldNames.put(zcfield.fieldName, zcfield)
                        }
                        j += 1
                    }
                    // Set even when the "fields" array is empty, so a subform always gets a
                    // default entry and a subform object.
                    hasDefaultSubFormValues = true
                    if (subFormZiaDependantField.size > 0) {
                        // Zia mapping runs only after every child is parsed, so a dependent field
                        // that appears later in the array can still be resolved.
                        JSONParserKt.ziaFieldMapping(subFormZiaDependantField, tempFormItems)
                    }
                    // Link each subform lookup to the subform fields its filter depends on
                    for (subFrmFld in tempFormItems) {
                        if (subFrmFld.isLookup) {
                            if (subFrmFld.lookupFilterFields.size > 0) {
                                var mm = 0
                                val size1 = subFrmFld.lookupFilterFields.size
                                while (mm < size1) {
                                    val fieldName = subFrmFld.lookupFilterFields.get(mm)
                                    val refrerncedField = subformFieldNames.get(fieldName)
                                    if (refrerncedField != null) refrerncedField.dynamicLookupFields?.add(subFrmFld)
                                    mm++
                                }
                            }
                        }
                    }
                } else if (fieldObject.has("fields") && fieldType == ZCFieldType.SECTION) {
                    val subfields = fieldObject.getJSONArray("fields")
                    var j = 0
                    val size = subfields.length()
                    while (j < size) {
                        val field_sub = subfields.getJSONObject(j)
                        val zcfield = parseFieldV2(field_sub, applinkName, reportAccessName, appOwner, false, refFormName, flag, is24HrFormat)
                        if (zcfield != null) {
                            sectionMapping.add(zcfield.fieldName)
                            sectionfieldsobj.add(zcfield)
                        }
                        j += 1
                    }
                }
                // These rules apply to a field parsed as a subform child. A nested subform is
                // dropped only after its own children have been parsed. A checkbox with no initial
                // value defaults to "false".
                if (isSubFormField) {
                    if (fieldType == ZCFieldType.NOTES) {
                        hidden = true
                    }
                    if (fieldType == ZCFieldType.SUB_FORM) {
                        return null
                    }
                    if (fieldType == ZCFieldType.UNKNOWN) {
                        return null
                    }
                    if (fieldType == ZCFieldType.DECISION_CHECK_BOX && ( fieldValue ==null || fieldValue.length==0)) {
                        fieldValue = "false"
                    }
                }
                val choiceVal = fieldObject.optJSONArray("choices")
                if (choiceVal != null) {
                    lookUpChoices = parseLookUpChoicesV2(choiceVal, field)
                }
                val userInputObj = fieldObject.optJSONObject("user_input")
                if (userInputObj != null) {
                    val uIDisableManual = userInputObj.optBoolean("disable_manual")
                    val uIIsQRcode = userInputObj.optBoolean("is_qr_code")
                    val uiUIIsBarCode = userInputObj.optBoolean("is_bar_code")
                    val uIUserInput = ZCUserInput(uIDisableManual, uiUIIsBarCode, uIIsQRcode)
                    val cameraProperties = userInputObj.optJSONObject("camera_properties")
                    if (cameraProperties != null) {
                        val showCameraOnLoad = cameraProperties.optBoolean("show_on_load")
                        var previewDuration = cameraProperties.optInt("preview_duration")
                        val camSwitchAllowed = cameraProperties.optBoolean("switch_camera")
                        val submitAfterScan = cameraProperties.optBoolean("submit_after_scan")
                        val imagesFromGalleryAllowed = cameraProperties.optBoolean("show_gallery")
                        val timerVal = cameraProperties.optBoolean("timer")
                        val previewEnabled = cameraProperties.optBoolean("is_preview")
                        val previewTimerEnabled = cameraProperties.optBoolean("preview_timer")
                        if (previewTimerEnabled) {
                            previewDuration = cameraProperties.optInt("preview_duration")
                        }
                        var defaultCamera = cameraProperties.optInt("default_camera")
                        // A "default_camera" of 1 maps to 0 and 2 maps to 1. Every other value,
                        // including a missing one, maps to 0.
                        defaultCamera = if (defaultCamera == 1) 0 else if (defaultCamera == 2) 1 else 0
                        uIUserInput.preViewDuration = previewDuration
                        uIUserInput.setShowOnLoad(showCameraOnLoad)
                        uIUserInput.cameraSwitchAllowed = camSwitchAllowed
                        uIUserInput.setDefaultCamera(defaultCamera)
                        uIUserInput.imageFromGalleryAllowed = imagesFromGalleryAllowed
                        uIUserInput.isTimerEnabled = timerVal
                        uIUserInput.isPreViewEnabled = previewEnabled
                        uIUserInput.isPreViewTimerEnabled = previewTimerEnabled
                        uIUserInput.isSubmitAfterScan = submitAfterScan
                    } else {
                        uIUserInput.setShowOnLoad(false)
                        uIUserInput.preViewDuration = 0
                        uIUserInput.cameraSwitchAllowed = false
                        uIUserInput.setDefaultCamera(0)
                        uIUserInput.imageFromGalleryAllowed = false
                        uIUserInput.isTimerEnabled = false
                        uIUserInput.isPreViewEnabled = false
                        uIUserInput.isPreViewTimerEnabled = false
                        uIUserInput.isSubmitAfterScan = false
                    }
                    field.zcUserInput = uIUserInput
                }


                when {
                    ZCFieldType.isMultiChoiceField(fieldType) -> {
                        val selectedChoices = ArrayList<ZCChoice>()
                        // For plain multi-choice fields, each initial choice is swapped for the
                        // list entry with the same key, so the selection shares objects with the
                        // list. Keys the list lacks are selected and also appended to it.
                        if (!islookup && fieldType != ZCFieldType.USERS_MULTISELECT) {
                            // Prefer the matching choice object from the choice list; unknown initial choices are added to it
                            for (initialChoice in choices) {
                                val choiceObject = lookUpChoices.firstOrNull { it.key == initialChoice.key }
                                if (choiceObject != null) {
                                    selectedChoices.add(choiceObject)
                                } else if (initialChoice != null) {
                                    selectedChoices.add(initialChoice)
                                    lookUpChoices.add(initialChoice)
                                }
                            }
                        } else {
                            for (initialChoice in choices) {
                                selectedChoices.add(initialChoice)
                            }
                        }
                        field.recordValue = ZCRecordValue(field, selectedChoices)
                        // Multi-choice fields never offer the "other" choice, so the flag is
                        // cleared before it is applied at the end.
                        allowotherchoice = false
                    }
                    ZCFieldType.isSingleChoiceField(fieldType) -> {
                        var choiceObject: ZCChoice? = null
                        if (!islookup && fieldType != ZCFieldType.EXTERNAL_FIELD && fieldType != ZCFieldType.INTEGRATION) {
                            var tempChoice: ZCChoice? = null
                            if (choices.size > 0) {
                                tempChoice = choices[0]
                                choiceObject = lookUpChoices.firstOrNull { it.key == choices[0].key }
                            }
                            field.recordValue = ZCRecordValue(field, choiceObject)
                            // An initial choice that is missing from the choice list becomes the
                            // "other" text when other choices are allowed. In that case the
                            // selected choice is the placeholder "other" choice. Otherwise the
                            // initial choice is selected and appended to the list so it can be
                            // shown.
                            if (choiceObject == null && tempChoice != null) {
                                if (allowotherchoice) {
                                    field.recordValue!!.setOtherChoiceValue(tempChoice.value)
                                    field.recordValue!!.setChoiceValue(ZCChoice(ZCRecordValue.allowOtherChoiceKey, ZOHOCreator.resourceString.getString("other_choice")))
                                } else {
                                    field.recordValue!!.setChoiceValue(tempChoice)
                                    lookUpChoices.add(tempChoice)
                                }
                            }
                        } else {
                            if (choices.size > 0) {
                                choiceObject = choices[0]
                            } else {
                                if (fieldValue != null && fieldValue.length > 0) {
                                    if (!islookup) choiceObject = ZCChoice(fieldValue, fieldValue)
                                    else {
                                        // A lookup value given as plain text is accepted only when
                                        // it has at least 10 characters and parses as a Long, such
                                        // as "1234567890123". It is then matched by key against
                                        // the choice list or wrapped as a new choice. Shorter or
                                        // non-numeric text leaves the value without a choice.
                                        if (fieldValue.length >= 10) {
                                            try {
                                                fieldValue.toLong()
                                                choiceObject = lookUpChoices.firstOrNull { it.key == fieldValue }

                                                if (choiceObject == null) choiceObject = ZCChoice(fieldValue, fieldValue)
                                            } catch (nfe: Exception) {
                                            }
                                        }
                                    }
                                }
                            }
                            field.recordValue = ZCRecordValue(field, choiceObject)
                        }
                    }else ->{
                        // An image field with no "user_input" still gets input settings. Unlike
                        // the defaults above, camera switching and gallery picks are allowed here.
                        if ((fieldType == ZCFieldType.IMAGE) && (field.zcUserInput == null)) {
                            val userInput = ZCUserInput(false, false, false)
                            userInput.setShowOnLoad(false)
                            userInput.preViewDuration = 0
                            userInput.cameraSwitchAllowed = true
                            userInput.setDefaultCamera(0)
                            userInput.imageFromGalleryAllowed = true
                            userInput.isTimerEnabled = false
                            userInput.isPreViewEnabled = false
                            userInput.isPreViewTimerEnabled = false
                            userInput.isSubmitAfterScan = false
                            field.zcUserInput = userInput
                        }
                        var value: ZCRecordValue? = null
                        // For a URL field the initial value is HTML. The first anchor supplies the
                        // href, title and link text. With no anchor, all three are empty.
                        if (field.type == ZCFieldType.URL) {
                            var aTag: Element? = null
                            if (fieldValue != null && fieldValue.length > 0) {
                                val jsoupDocument = JSONParserKt.parseAndGetJsoupDoc(fieldValue)!!
                                val atags = jsoupDocument.getElementsByTag("a")
                                if (atags != null && atags.size > 0) {
                                    aTag = atags[0]
                                }
                            }
                            if (aTag != null) {
                                value = ZCRecordValue(field, aTag.attr("href"),aTag.attr("title"),aTag.ownText())
                            } else {
                                value = ZCRecordValue(field, "","","")
                            }
                        } else if (field.type == ZCFieldType.NOTES) {
                            // For a notes field a non-empty initial value wins over the "text"
                            // value.
                            if (fieldValue != null && fieldValue.length > 0) value = ZCRecordValue(field, JSONParserKt.replaceURLForCreatorImage(fieldValue)) else value = ZCRecordValue(field, JSONParserKt.replaceURLForCreatorImage(fieldtext))
                        } else if ( ZCFieldType.isPhotoField(field.type)|| field.type == ZCFieldType.SIGNATURE) {
                            value = ZCRecordValue(field, fieldValue)
                            // A photo or signature value that doesn't start with "http" is also
                            // kept as a file id.
                            if (fieldValue != null && !fieldValue.startsWith("http")) {
                                value.setFileValueId(fieldValue)
                            }
                        } else if (field.type == ZCFieldType.NAME) {
                            value = ZCRecordValue(field, "", "", "", "")
                        } else if (field.type == ZCFieldType.ADDRESS) {
                            value = ZCRecordValue(field, "", "", "", "", "", "", "", "")
                        } else if (field.type == ZCFieldType.PHONE_NUMBER) {
                            value = ZCRecordValue(field, fieldValue ?: "", "")
                        } else if (field.type == ZCFieldType.AUDIO || field.type == ZCFieldType.VIDEO) {
                            value = ZCRecordValue(field, fieldValue)
                            value.setDisplayValueForMediaFields(fieldValue ?: "")
                        } else if(field.type == ZCFieldType.CURRENCY) {
                            if(fieldValue!=null && fieldValue.length > 0){

                                var valWithoutAp = fieldValue
                                // The escaped apostrophe is restored before the amount is
                                // converted to raw data using the field's number format.
                                if (valWithoutAp.contains("\\&#39;")) {
                                    valWithoutAp = valWithoutAp.replace("\\&#39;", "'")
                                }
                                fieldValue = ZOHOCreator.anyFormatToRawData(valWithoutAp,field.numberFormat)
                            }
                            value = ZCRecordValue(field, fieldValue)
                        }
                        else {
                            value = ZCRecordValue(field, fieldValue)
                        }
                        field.recordValue = value
                    }
                }
                // Every type other than single line, email and number is capped at 255 characters,
                // whatever "max_char" said.
                if (fieldType != ZCFieldType.SINGLE_LINE && fieldType != ZCFieldType.EMAIL && !ZCFieldType.isNumberField(fieldType)) {
                    field.maxChar = 255
                }
                // The "other" choice is appended after any initial choices added above, so it
                // always comes last in the list.
                if(allowotherchoice)
                  lookUpChoices.add(ZCChoice(ZCRecordValue.allowOtherChoiceKey, ZOHOCreator.resourceString.getString("other_choice")))

                if (ZCFieldType.isMediaField(fieldType)) field.recordValue!!.size = 0f
                if (fieldType == ZCFieldType.EXTERNAL_LINK) hidden = true
                // A subform with row scripts, user-input scripts in its children, or Zia children
                // switches on auto-save.
                if (field.type == ZCFieldType.SUB_FORM
                        && (field.isOnAddRowExists
                                || field.isOnDeleteRowExists
                                || onAddRowScriptAvailable
                                || ziaAvalable)
                ) field.isAutoSaveEnabled = true
                // Computed after the forced hides above, so notes inside a subform and external
                // links count as hidden here.
                val sharedUser = adminOnly && hidden

                // Choices go into the record value only for non-lookup fields without a service
                // type, and they are then marked as fully loaded.
                if (!islookup && externalFieldType == "") {
                    field.recordValue!!.addChoices(lookUpChoices)
                    field.recordValue!!.setLastReachedForChoices(true)
                }

                field.isadminonly = adminOnly
                field.sharedUser = sharedUser
                field.isFilterApplied = false
                field.isHidden = hidden
                field.maximumRows = maximumRows
                field.tempChoices = lookUpChoices
                field.externalFieldType = externalFieldType
                field.imageType = allowCrop

                // Everything below needs a record value. Without one a NullPointerException is
                // thrown, and because the catch only handles JSONException, it reaches the caller.
                if (field.recordValue != null) {
                    field.recordValue!!.allowotherchoice = allowotherchoice
                    field.isShowInSeparateScreen = false
                    field.setLastMetaModifiedTime(-1L)
                    field.selectchoices = 1
                    field.annotationType = 3
                    // An integration field is always treated as a lookup. Its choices are left
                    // unmarked as fully loaded, which overrides the marking made above.
                    if (field.type == ZCFieldType.INTEGRATION) {
                        field.isLookup = true
                        field.recordValue!!.setLastReachedForChoices(false)
                    } else {
                        field.isLookup = islookup
                    }
                    if (field.type == ZCFieldType.SECTION) {
                        field.sectionEnabled = enabled
                        field.sectionFields = sectionMapping
                        field.sectionFieldsObject = sectionfieldsobj
                    }

                    // A number whose default is longer than 10 characters widens the limit to fit
                    // it. For example, a 12-digit default gives a maxChar of 12.
                    if (field.type == ZCFieldType.NUMBER && fieldValue != null && fieldValue.length > 10) {
                        field.maxChar = fieldValue.length
                    }

                    // A referenced form is set only when both names are present. Subforms never
                    // take "allow_new_entries".
                    if (refFormName != null && refAppName != null) {
                        val refcomp = ZCComponent(appOwner, refAppName, ZCComponentType.FORM, "", refFormName, -1)
                        field.refFormComponent = refcomp
                        if (fieldType != ZCFieldType.SUB_FORM && allowNewEntries) field.newEntriesAllowed = allowNewEntries
                    }

                    //Setting DefaultSubForm and SubForms to Fields
                    if (hasDefaultSubFormValues) {
                        // Never null here, because hasDefaultSubFormValues is set only in the
                        // branch that creates it.
                        field.defaultSubFormEntry = defaultSubFormRec!!
                        val subForm = ZCForm(appOwner, refAppName, displayName, refFormName, -1, false,
                                false, "", "", false, "", "",
                                false, "", false
                        )
                        subForm.addFields(tempFormItems)
                        field.subForm = subForm
                    }
                    return field
                } else
                    throw NullPointerException()

            } catch (e: JSONException) {
            }
            // On a JSONException after the field was created, the partly filled field is returned
            // as it stands.
            return field

        }
    }
}
