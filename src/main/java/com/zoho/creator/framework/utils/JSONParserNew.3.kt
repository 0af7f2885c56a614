package com.zoho.creator.framework.utils

import android.location.Location

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.form.ZCButton
import com.zoho.creator.framework.model.components.form.ZCButtonType
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.form.ZCGeoFence
import com.zoho.creator.framework.model.components.form.ZCRule

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class JSONParserNew {

    companion object {

        @Throws(ZCException::class)
        fun parseForFormV2(formJson: String?, appLinkName: String, appOwner: String, extra: String?, skipDefaultRows: Boolean, includeHidden: Boolean): ZCForm? {
            val zcForm: ZCForm
            val containerFieldList = ArrayList<ZCField>()
            val allFieldsList = ArrayList<ZCField>()
            val buttonsList = ArrayList<ZCButton>()
            val fieldMapV2 = HashMap<String, ZCField>()
            var list: List<ZCRule> = ArrayList()
            val sFields = ArrayList<ZCField>()
            val formObject = try {
                JSONObject(formJson)
            } catch (unused: JSONException) {
                return null
            }

            try {
                if (!formObject.has("meta")) {
                    var i = 0
                    // Error codes 2892 and 2893 map to their own exception types, everything else to 5
                    if (formObject.has("description")) {
                        if (formObject.has("code")) {
                            i = formObject.getInt("code")
                        }
                        val str = formObject.getString("description")
                        throw ZCException(str, if (i != 2892) (if (i != 2893) 5 else 7) else 8, "")
                    }
                    // Only reached when there is no description, so description wins when both are
                    // present.
                    if (formObject.has("message")) {
                        if (formObject.has("code")) {
                            i = formObject.getInt("code")
                        }
                        throw ZCException(formObject.getString("message"), if (i != 2892) (if (i != 2893) 5 else 7) else 8, "")
                    }
                    return null
                }
                val metaObject = formObject.getJSONObject("meta")
                if (metaObject.has("captcha")) {
                    val string = ZOHOCreator.getResourceString().getString("captcha_enabled_forms_are_currently_not_supported")
                    throw ZCException(string, 5, "")
                }

                val locationInfo = metaObject.optBoolean("location_info")
                val geoLocation = metaObject.optBoolean("geo_location")
                val cardScanner = metaObject.optBoolean("card_scanner")
                val hasOnLoad = metaObject.optBoolean("has_on_load")
                val hasOnLoadCopy = metaObject.optBoolean("has_on_load")
                val allowBulkSubmit = metaObject.optBoolean("allow_bulk_submit")
                val componentName = metaObject.optString("display_name")
                val componentLinkName = metaObject.optString("link_name", null)
                val timeZone = metaObject.optString("time_zone")
                val dateFormat = metaObject.optString("date_format")
                val successMessage = metaObject.optString("success_message")
                val is24HourFormat = metaObject.optBoolean("is_24_hour_format")
                // form_type may arrive either as a string or as a number
                val bIsSpecialFormType = if (metaObject.has("form_type")) {
                    val formType = metaObject.get("form_type")
                    // A non-numeric string throws NumberFormatException, which the JSONException
                    // handler below does not catch. Non-Int numbers count as not special.
                    if (formType is String) formType.toInt() == 2 else formType is Int && formType == 2
                } else {
                    false
                }

                var iFormLayout = metaObject.optInt("form_layout", 1)
                // Layout defaults to 1, and layout 5 is treated as 1.
                if (iFormLayout == 5) {
                    iFormLayout = 1
                }
                var zcGeoFence: ZCGeoFence? = null
                val geoFenceObject = metaObject.optJSONObject("geo_fence")
                if (geoFenceObject != null) {
                    val location = Location("")
                    val unit = geoFenceObject.optString("unit", "M")
                    val radius = geoFenceObject.optDouble("radius", 0.0)
                    val message = geoFenceObject.optString("message")
                    // optDouble yields NaN for a missing latitude or longitude. Radius defaults to
                    // 0.0 and unit to "M".
                    location.latitude = geoFenceObject.optDouble("latitude")
                    location.longitude = geoFenceObject.optDouble("longitude")
                    zcGeoFence = ZCGeoFence(location, radius, unit, message)
                }

                if (metaObject.has("buttons")) {
                    val buttonsArray = metaObject.getJSONArray("buttons")
                    val count = buttonsArray.length()
                    for (i in 0 until count) {
                        val buttonObject = buttonsArray.getJSONObject(i)
                        val buttonDisplayName = buttonObject.optString("display_name")
                        val buttonLinkName = buttonObject.optString("link_name")
                        // A missing type reads as -1. An unrecognised type aborts the whole parse,
                        // because the NullPointerException escapes the JSONException handler.
                        val buttonType = ZCButtonType.getButtonType(buttonObject.optInt("type", -1))
                        if (buttonType != null) {
                            val zcButton = ZCButton(buttonDisplayName, buttonLinkName, buttonType)
                            // has_on_click is read only for the special form type and is ignored
                            // otherwise.
                            if (bIsSpecialFormType) {
                                zcButton.setOnClickExists(buttonObject.optBoolean("has_on_click"))
                            }
                            buttonsList.add(zcButton)
                        } else {
                            throw NullPointerException()
                        }
                    }
                }

                val nextUrlObject = metaObject.optJSONObject("next_url")
                var nextUrlType = ""
                var nextUrlValue = ""
                var nextUrlOpenIn = ""
                if (nextUrlObject != null) {
                    nextUrlType = nextUrlObject.optString("type")
                    nextUrlValue = nextUrlObject.optString("value")
                    nextUrlOpenIn = nextUrlObject.optString("open_in")
                }
                var jsonArray: JSONArray?
                if (metaObject.has("field_layout")) {
                    jsonArray = metaObject.getJSONArray("field_layout")
                    val fieldCount = jsonArray.length()
                    for (i in 0 until fieldCount) {
                        val zcField = parseFieldV2(jsonArray.getJSONObject(i), appLinkName, componentLinkName, appOwner, false, null, includeHidden, is24HourFormat)
                        if (zcField != null) {
                            containerFieldList.add(zcField)
                            allFieldsList.add(zcField)
                            // The map is keyed by field name, so a later field with a duplicate
                            // name replaces the earlier entry.
                            fieldMapV2.put(zcField.getFieldName(), zcField)
                            if (zcField.getType() == ZCFieldType.SECTION) {
                                val sectionFields = zcField.getSectionFieldsObject()
                                val sectionFieldCount = sectionFields.size
                                for (j in 0 until sectionFieldCount) {
                                    val sectionField = sectionFields[j]
                                    // allFieldsList holds each section followed by its children,
                                    // while containerFieldList keeps top-level fields only.
                                    allFieldsList.add(sectionField)
                                    fieldMapV2.put(sectionField.getFieldName(), sectionField)

                                    // Only section children are collected for Zia mapping.
                                    // Top-level Zia fields are not added here.
                                    if (ZCFieldType.isZiaField(sectionField.getType())) {
                                        sFields.add(sectionField)
                                    }
                                }
                            }
                            // Subforms get defaultRows empty rows unless the caller asked to skip
                            // them.
                            if (zcField.getType() == ZCFieldType.SUB_FORM && !skipDefaultRows) {
                                val defaultRows = zcField.defaultRows
                                for (j in 0 until defaultRows) {
                                    zcField.addRowToSubform()
                                }
                            }
                        }
                    }
                    // Register each lookup field with the fields its filter depends on
                    for (lookupField in allFieldsList) {
                        if (lookupField.isLookup() && lookupField.getLookupFilterFields().size > 0) {
                            val filterCount = lookupField.getLookupFilterFields().size
                            for (j in 0 until filterCount) {
                                // This runs only after every field is mapped, so a filter can name
                                // a field that appears later. Names not in the map are ignored.
                                val filterField = fieldMapV2.get(lookupField.getLookupFilterFields().get(j))
                                if (filterField != null) {
                                    val fields = filterField.getDynamicLookupFields()
                                    if (fields != null) {
                                        fields.add(lookupField)
                                    }
                                }
                            }
                        }
                    }
                    if (sFields.size > 0) {
                        // Runs after all fields are collected, since the mapping needs the
                        // complete allFieldsList.
                        JSONParserKt.ziaFieldMapping(sFields, allFieldsList)
                    }
                }
                if (metaObject.has("rules")) {
                    jsonArray = metaObject.optJSONArray("rules")
                    if (jsonArray != null) {
                        // Needs the finished field and button lists. A missing or non-array rules
                        // value leaves the rule list empty.
                        list = parseForRulesV2(jsonArray, allFieldsList, bIsSpecialFormType, buttonsList)
                    }
                }

                zcForm = ZCForm(appOwner, appLinkName, componentName, componentLinkName, -1, hasOnLoad, hasOnLoadCopy, successMessage, dateFormat, bIsSpecialFormType, nextUrlType, nextUrlValue, geoLocation, timeZone, locationInfo)
                zcForm.addFields(allFieldsList)
                zcForm.setContainerFields(containerFieldList)
                zcForm.setFieldHashMap(fieldMapV2)
                zcForm.setRules(list)
                zcForm.setFormLayoutType(iFormLayout)
                zcForm.setGeoFence(zcGeoFence)
                zcForm.setCardScannerEnabled(cardScanner)
                zcForm.setNextUrlWindowType(nextUrlOpenIn)
                zcForm.set24HourFormat(is24HourFormat)
                if (bIsSpecialFormType) {
                    // Bulk submit is always off for the special form type, whatever meta says.
                    zcForm.setAllowBulkSubmit(false)
                } else {
                    zcForm.setAllowBulkSubmit(allowBulkSubmit)
                }
                if (buttonsList.size > 0) {
                    zcForm.addButtons(buttonsList)
                }
            } catch (unused: JSONException) {
                return null
            }

            try {
                // Values are parsed in a separate try, so malformed data still returns the form
                // with whatever values were set before the failure.
                if (formObject.has("data")) {
                    val dataObject = formObject.getJSONObject("data")
                    parseAndSetFieldValuesV2(dataObject, zcForm.getFields(), false)
                }
            } catch (unused: JSONException) {
            }
            return zcForm
        }
    }
}
