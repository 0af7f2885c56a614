package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.form.ZCActionResult
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Parsers that turn server JSON strings into framework objects; a "code" of 3000 is the only value
 * treated as success throughout.
 */
class JSONParserNew {

    companion object {

        @Throws(ZCException::class)
        fun parseOnPremiseClientDetails(response: String): HashMap<String, String> {
            val zcClientDetails = HashMap<String, String>()
            try {
                val jsonObject = JSONObject(response)
                // A response without "code" is accepted here; only a present code other than 3000
                // is rejected.
                if (jsonObject.has("code")) {
                    val responseCode = jsonObject.getInt("code")
                    if (responseCode != 3000) {
                        // Thrown inside the try but not a JSONException, so it passes straight to
                        // the caller.
                        throw ZCException(
                            ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                            5,
                            "Error code: $responseCode"
                        )
                    }
                }
                val clientDetailsObject = jsonObject.optJSONObject("client_details")
                val accountsURL = clientDetailsObject.optString("AccountsURL", null)
                val clientID = clientDetailsObject.optString("ClientID")
                val clientSecret = clientDetailsObject.optString("ClientSecret")
                // Both the ID and the secret must be non-empty, otherwise the returned map stays
                // empty.
                if (clientID.isNotEmpty() && clientSecret.isNotEmpty()) {
                    // The accounts URL is optional and is stored only when non-empty.
                    if (accountsURL != null && accountsURL.isNotEmpty()) {
                        zcClientDetails["Accounts_URL"] = accountsURL
                    }
                    zcClientDetails["Client_ID"] = clientID
                    zcClientDetails["Client_Secret"] = clientSecret
                }
            } catch (ex: JSONException) {
                ex.printStackTrace()
                throw ZCException(
                    ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                    2,
                    "Client Details response parser error: ${ex.message}"
                )
            }
            return zcClientDetails
        }

        /**
         * Only code 3000 returns a result; every other code, including 3001 after its errors are
         * collected, throws, as does a missing code.
         */
        @Throws(ZCException::class, JSONException::class)
        private fun parseDeleteRecordsResponse(jsonObject: JSONObject): ZCActionResult {
            val zcActionResult = ZCActionResult()
            if (jsonObject.has("code")) {
                val responseCode = jsonObject.getInt("code")
                if (responseCode == 3001) {
                    val errorMessageArray = jsonObject.optJSONArray("error")
                    zcActionResult.isError = true
                    if (errorMessageArray != null) {
                        val errorMessageArrayCount = errorMessageArray.length()
                        var errorMessage = ""
                        // Joins the error strings with ", ", e.g. ["a", "b"] gives "a, b".
                        for (j in 0 until errorMessageArrayCount) {
                            if (j != 0) {
                                errorMessage += ", "
                            }
                            errorMessage += errorMessageArray.getString(j)
                        }
                        zcActionResult.setMainErrorMessage(errorMessage)
                    }
                }
                if (responseCode == 3000) {
                    return zcActionResult
                } else {
                    throw ZCException(
                        ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                        5,
                        "Response code: $responseCode"
                    )
                }
            } else {
                throw ZCException(
                    ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                    5,
                    "Response code not found"
                )
            }
        }

        @Throws(ZCException::class)
        fun parseDeleteRecordsResponseForSingleRecord(response: String): ZCActionResult {
            val zcActionResult = ZCActionResult()
            try {
                val jsonObject = JSONObject(response)
                return this.parseDeleteRecordsResponse(jsonObject)
            } catch (ex: JSONException) {
                ex.printStackTrace()
                throw ZCException(
                    ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                    5,
                    ex.message
                )
            }
        }

        @Throws(ZCException::class)
        fun parseDeleteRecordsResponseForMultipleRecords(response: String): List<ZCActionResult> {
            val actionResultArray = ArrayList<ZCActionResult>()
            try {
                val jsonArray = JSONArray(response)
                val resultArrayCount = jsonArray.length()
                // One result is added per array element, so results stay index-aligned with the
                // input.
                for (i in 0 until resultArrayCount) {
                    try {
                        val jsonObject = jsonArray.get(i) as JSONObject
                        actionResultArray.add(this.parseDeleteRecordsResponse(jsonObject))
                    } catch (ex: ZCException) {
                        actionResultArray.add(ZCActionResult())
                    }
                }
            } catch (ex: JSONException) {
                ex.printStackTrace()
                throw ZCException(
                    ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                    5,
                    ex.message
                )
            }
            return actionResultArray
        }

        @Throws(ZCException::class)
        fun parseDuplicateRecordsResponse(response: String): ZCActionResult {
            try {
                val overallResult = ZCActionResult()
                val jsonObject = JSONObject(response)
                val responseCode = jsonObject.optInt("code", -1)
                // 3001 is not returned early: it falls through to the "message" check below.
                if (responseCode == 3001) {
                    val errorMessageArray = jsonObject.optJSONArray("error")
                    overallResult.isError = true
                    if (errorMessageArray != null) {
                        val errorMessageArrayCount = errorMessageArray.length()
                        var errorMessage = ""
                        for (j in 0 until errorMessageArrayCount) {
                            if (j != 0) {
                                errorMessage += ", "
                            }
                            errorMessage += errorMessageArray.getString(j)
                        }
                        overallResult.setMainErrorMessage(errorMessage)
                    }
                } else {
                    // Any code other than 3000 or 3001, or no code at all, ends with a generic
                    // error.
                    if (responseCode != 3000 || !jsonObject.has("code")) {
                        overallResult.isError = true
                        overallResult.setMainErrorMessage(
                            ZOHOCreator.getResourceString().getString("an_error_has_occured")
                        )
                        return overallResult
                    }
                }
                // A missing message defaults to "", so anything but exactly "success" marks an
                // error and replaces the message set above.
                val message = jsonObject.optString("message", "")
                if (message != "success") {
                    overallResult.isError = true
                    overallResult.setMainErrorMessage(message)
                }
                return overallResult
            } catch (e: JSONException) {
                throw ZCException(
                    ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                    5,
                    e.message
                )
            }
        }

        @Throws(ZCException::class)
        fun parseCustomActionResponse(response: String): ZCActionResult {
            val zcActionResult = ZCActionResult()
            try {
                val jsonObject = JSONObject(response)
                val responseCode = jsonObject.optInt("code", -1)
                // Any code other than 3000 stops here with a generic error, and no tasks are read.
                if (!jsonObject.has("code") || responseCode != 3000) {
                    zcActionResult.isError = true
                    zcActionResult.setMainErrorMessage(
                        ZOHOCreator.getResourceString().getString("an_error_has_occured")
                    )
                    return zcActionResult
                }
                val openUrlList = ArrayList<ZCOpenUrl>()
                val taskArray = jsonObject.optJSONArray("tasks")
                // Pull an href URL out of values like:
                // href= "https://example.com" target  (returned as-is when no match)
                val hrefUrlPattern = Regex("href= \"(.*)\" target")
                if (taskArray != null) {
                    val taskArrayCount = taskArray.length()
                    for (j in 0 until taskArrayCount) {
                        val taskObject = taskArray.getJSONObject(j)
                        // Unknown task names are ignored.
                        when (taskObject.optString("task")) {
                            "open_url" -> {
                                var urlString = taskObject.optString("url")
                                val windowType = taskObject.optString("window_type")
                                val iframeName = taskObject.optString("parameters", "")
                                // The iframe name is kept only when the window type is "iframe",
                                // compared ignoring case.
                                if (iframeName.isNotEmpty() && "iframe".equals(windowType, true)) {
                                    zcActionResult.setOpenUrlIframeName(iframeName)
                                }
                                if (urlString.isNotEmpty()) {
                                    urlString = hrefUrlPattern.find(urlString)
                                        ?.groups?.get(1)?.value
                                        ?: urlString
                                    // Every open_url task goes into the list, but the single-value
                                    // setters keep only the last one.
                                    openUrlList.add(ZCOpenUrl(urlString, windowType))
                                    zcActionResult.setOpenUrlValueForCustomAction(urlString)
                                    zcActionResult.setOpenUrlWindowType(windowType)
                                }
                            }
                            "info" -> {
                                val infoValuesArray = taskObject.optJSONArray("info_values")
                                val infoValuesCount = infoValuesArray.length()
                                for (infoValuesIndex in 0 until infoValuesCount) {
                                    zcActionResult.addInfoValue(
                                        infoValuesArray.getString(infoValuesIndex)
                                    )
                                }
                            }
                            "success_message" ->
                                zcActionResult.setSuccessMessage(taskObject.optString("message"))
                        }
                    }
                }
                // Called even when there are no tasks, so the result always receives a list,
                // possibly empty.
                zcActionResult.addOpenUrlList(openUrlList)
                return zcActionResult
            } catch (e: JSONException) {
                throw ZCException(
                    ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                    5,
                    e.message
                )
            }
        }

        @Throws(ZCException::class)
        internal fun parseComponentsDetailsResponse(
            workSpaceName: String,
            appLinkName: String,
            componentLinkNameList: List<String>,
            response: String
        ): List<ZCComponent> {
            val componentsList = ArrayList<ZCComponent>()
            try {
                val jsonObject = JSONObject(response)
                val code = jsonObject.optInt("code", -1)
                // Any code other than 3000 throws; a missing code reads as -1.
                if (code == 3000) {
                    val componentsObject = jsonObject.optJSONObject("components")
                    // Output follows the order of componentLinkNameList, not the order in the
                    // response.
                    for (linkName in componentLinkNameList) {
                        // getJSONObject throws on a missing link name, so one absent entry fails
                        // the whole list.
                        val componentObject = componentsObject.getJSONObject(linkName)
                        if (componentObject != null) {
                            val displayName = componentObject.optString("display_name", linkName)
                            val viewType = componentObject.optInt("view_type", -1)
                            val type = componentObject.optInt("type", -1)
                            val componentType = ZCComponentType.getComponentType(type, viewType)
                            val zcComponent = ZCComponent(
                                workSpaceName,
                                appLinkName,
                                componentType,
                                displayName,
                                linkName,
                                -1,
                                null
                            )
                            // -1 stands in when the response has no component_id.
                            zcComponent.setComponentID(componentObject.optLong("component_id", -1L))
                            // Every component built here is marked hidden.
                            zcComponent.setComponentHidden(true)
                            componentsList.add(zcComponent)
                        }
                    }
                } else {
                    throw ZCException(
                        ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                        5,
                        "Response code: $code"
                    )
                }
            } catch (e: JSONException) {
                throw ZCException(
                    ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                    5,
                    e.message
                )
            }
            return componentsList
        }

    }
}
