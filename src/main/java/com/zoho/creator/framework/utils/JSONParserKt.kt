/*
 * Parses the V1 server answers for applications, portal settings, forms and rules, lookup choices,
 * reports and records, offline rows, comments, approvals, notifications and page tasks. Parsers
 * that return a model call successObject, which throws on any code but 3000. Parsers that return
 * maps or results put the error text into their result instead. parseForView stores each report's
 * V2 fields and location field in weak maps, and parseAndAddRecords, the kanban parser and the
 * offline parser read those maps to build records for later pages, so a report must pass through
 * parseForView first. The thread pool members share one name-to-thread map under one lock object,
 * which is also the monitor that notifyAll is called on.
 */
package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCGalleryApplication
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.components.ZCApprovalTask
import com.zoho.creator.framework.model.components.ZCApprovalTaskList
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.ZCNotification
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.form.TaskCriteria
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.form.ZCButton
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.form.ZCRule
import com.zoho.creator.framework.model.components.page.ZCClientTask
import com.zoho.creator.framework.model.components.page.ZCCustomFunctionResponse
import com.zoho.creator.framework.model.components.page.ZCHtmlTag
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCActionType
import com.zoho.creator.framework.model.components.report.ZCBaseReport
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCColumnAggregateData
import com.zoho.creator.framework.model.components.report.ZCConditionalFormatting
import com.zoho.creator.framework.model.components.report.ZCFilter
import com.zoho.creator.framework.model.components.report.ZCFilterValue
import com.zoho.creator.framework.model.components.report.ZCGroup
import com.zoho.creator.framework.model.components.report.ZCKanbanColumn
import com.zoho.creator.framework.model.components.report.ZCPivotReport
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordApprovalElement
import com.zoho.creator.framework.model.components.report.ZCRecordAction
import com.zoho.creator.framework.model.components.report.ZCRecordApprovalHistory
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.model.components.report.ZCReport
import com.zoho.creator.framework.model.conversation.ZCComment
import com.zoho.creator.framework.model.conversation.ZCCommentContent
import com.zoho.creator.framework.model.conversation.ZCCommentMention
import com.zoho.creator.framework.model.conversation.ZCConversation
import com.zoho.creator.framework.model.conversation.ZCUser
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.WeakHashMap
import android.content.ContentValues
import android.graphics.Color
import java.util.concurrent.locks.ReentrantLock

/**
 * The V1 response parsers. Where JSONParserNew has a twin the same JSON shape is read through it,
 * so one server answer serves both paths; it also holds the on-user-input thread pool state the
 * form event parsers share.
 */
object JSONParserKt {

    /**
     * Running threads keyed by name. Every change made here happens inside synchronized(lock), and
     * the map counts as complete once it is empty.
     */
    @JvmField
    var onUserInputThreadPoolMap: HashMap<String, Thread> = HashMap()
    /**
     * Both the mutual-exclusion lock and the wait/notify monitor; notifyAll is called on it only
     * while its monitor is held. Each pool method dereferences it with !!, so it must not be set
     * to null.
     */
    @JvmField
    var lock: ReentrantLock? = ReentrantLock()
    /**
     * Volatile so a write on one thread is seen by others without the lock.
     * initializeThreadObjects resets it to false.
     */
    @JvmField
    @Volatile
    var isExceptionOccurredMultiThreading = false
    /**
     * Written inside the lock just before notifyAll, so a thread woken from the lock's monitor
     * sees it.
     */
    @JvmField
    var exceptionFromThread: ZCException? = null
    @JvmField
    var addressFieldsList: ArrayList<ZCField> = ArrayList()
    @JvmField
    var crmLinkList: ArrayList<String?> = ArrayList()

    /**
     * The V2 fields of each parsed report, from which its records are read on every later page.
     */
    private val reportFields = WeakHashMap<ZCReport, List<ZCField>>()
    /**
     * The link name of a map report's location field. parseRecords reads it to give each record a
     * latitude and longitude.
     */
    private val reportLocationFields = WeakHashMap<ZCReport, String>()

    // ---------------- on-user-input thread pool ----------------

    @JvmStatic
    fun initializeThreadObjects() {
        // Replaces the lock object itself. It must therefore run before the threads of a new batch
        // start; a thread still holding or waiting on the old lock would not see notifications on
        // the new one.
        onUserInputThreadPoolMap = HashMap()
        lock = ReentrantLock()
        isExceptionOccurredMultiThreading = false
        exceptionFromThread = null
    }

    @JvmStatic
    fun removeFromThreadPool(threadName: String) {
        // Removing a name that is not in the pool does nothing.
        synchronized(lock!!) {
            onUserInputThreadPoolMap.remove(threadName)
        }
    }

    /**
     * Wakes the form event parser waiting on lock once the last thread has left the pool.
     */
    @JvmStatic
    fun checkComplete() {
        // The empty check and the notification happen under the same lock, so a thread leaving the
        // pool cannot slip between them.
        synchronized(lock!!) {
            if (onUserInputThreadPoolMap.isEmpty()) {
                (lock as java.lang.Object).notifyAll()
            }
        }
    }

    @JvmStatic
    fun clearThreadPoolAndthrowException(exception: ZCException) {
        // It throws nothing itself. The exception is only stored, and the map is emptied so the
        // completion condition holds for whatever is woken.
        synchronized(lock!!) {
            exceptionFromThread = exception
            onUserInputThreadPoolMap.clear()
            (lock as java.lang.Object).notifyAll()
        }
    }

    // ---------------- helpers ----------------

    private fun errorMessage(jsonObject: JSONObject): String {
        // An "error" array or object is joined one entry per line; otherwise "message" is used,
        // then "description", then "". For example, {"error":["A","B"]} gives "A\nB".
        val error = jsonObject.opt("error")
        return when (error) {
            is JSONArray -> (0 until error.length()).joinToString("\n") { error.optString(it) }
            is JSONObject -> error.keys().asSequence().joinToString("\n") { error.optString(it) }
            else -> jsonObject.optString("message", jsonObject.optString("description", ""))
        }
    }

    @Throws(ZCException::class)
    private fun parseObject(response: String?): JSONObject {
        try {
            // Text that is not a JSON object becomes a type 2 ZCException, with the raw answer as
            // its detail.
            return JSONObject(response)
        } catch (e: JSONException) {
            throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 2, "Unable to parse response: $response")
        }
    }

    /**
     * The object of a 3000 answer; any other code throws with the server's message.
     */
    @Throws(ZCException::class)
    private fun successObject(response: String?): JSONObject {
        val jsonObject = parseObject(response)
        // A missing code counts as success here. This differs from the map-returning parsers
        // below, where optInt gives 0 and so an error.
        val code = jsonObject.optInt("code", 3000)
        if (code != 3000) {
            // Only codes 2892 and 2893 get their own exception types, 8 and 7. Every other failing
            // code gives type 2.
            val type = when (code) {
                2892 -> 8
                2893 -> 7
                else -> 2
            }
            throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), type, errorMessage(jsonObject))
        }
        return jsonObject
    }

    @JvmStatic
    fun getLongFromJsonObject(jsonObject: Any?): Long {
        // Numbers are truncated and numeric strings are parsed; anything else gives -1. For
        // example, 3.9 gives 3, "12" gives 12 and "12a" gives -1.
        return when (jsonObject) {
            is Number -> jsonObject.toLong()
            is String -> jsonObject.toLongOrNull() ?: -1L
            else -> -1L
        }
    }

    @JvmStatic
    fun parseDoubleValue(value: String?, defaultValue: Double): Double {
        // A null or non-numeric text gives the default. For example, "12.5" gives 12.5 and ""
        // gives defaultValue.
        return value?.toDoubleOrNull() ?: defaultValue
    }

    // ---------------- applications, sections, portal ----------------

    @JvmStatic
    @Throws(ZCException::class)
    fun parseAllApplicationList(response: String): List<ZCApplication>? = JSONParserNew.parseForApplicationListV2(null, response)

    @JvmStatic
    @Throws(ZCException::class)
    fun parseForSections(response: String, application: ZCApplication): List<ZCSection> = JSONParserNew.parseForSectionListV2(response, application)

    @JvmStatic
    fun parseAppDetailsForAppService(response: String?): ZCApplication? {
        // Any failure yields null instead of an exception, and only the first application of the
        // list is returned.
        return try {
            JSONParserNew.parseForApplicationListV2(null, response)?.firstOrNull()
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Applies a valid portal to ZOHOCreator; the map holds "status" and, on error, "message".
     */
    @JvmStatic
    fun parseCustomerPortalDetailsParsing(response: String): HashMap<String, String> {
        // The map always holds "status", which defaults to "error" when the answer lacks it.
        // "message" is added only when the answer has one.
        val result = HashMap<String, String>()
        try {
            val jsonObject = JSONObject(response)
            val status = jsonObject.optString("status", "error")
            result["status"] = status
            if (jsonObject.has("message")) result["message"] = jsonObject.getString("message")
            val portal = jsonObject.optJSONObject("portal")
            // ZOHOCreator is updated only for a status other than "error" that also carries a
            // portal object. Setting a portal id other than 0 makes NetworkUtil send the user's
            // auth token.
            if (status != "error" && portal != null) {
                ZOHOCreator.setPortalId(portal.optLong("portalId"))
                ZOHOCreator.portalUrl = portal.optString("portalUrl")
                ZOHOCreator.portalSharedBy = portal.optString("sharedBy")
                ZOHOCreator.portalAppLinkName = portal.optString("appLinkName")
                ZOHOCreator.portalAppDisplayName = portal.optString("appDisplayName")
                ZOHOCreator.portalselfSignUp = portal.optBoolean("selfSignUp")
                ZOHOCreator.portalApplicationId = portal.optString("applicationId")
                ZOHOCreator.portalSubDomian = portal.optString("subDomain")
                // Domain and theme colour keep their current values when the portal omits them.
                // The other portal keys overwrite with "", 0 or false.
                ZOHOCreator.portalDomain = portal.optString("domain", ZOHOCreator.portalDomain)
                ZOHOCreator.appThemeColor = portal.optInt("themeColor", ZOHOCreator.appThemeColor)
                // The client id and secret are handed back in the map, not stored in ZOHOCreator,
                // and each is added only when present.
                for (key in arrayOf("clientId", "clientSecret")) {
                    if (portal.has(key)) result[key] = portal.getString(key)
                }
            }
        } catch (e: JSONException) {
            // Also reached when a key's value cannot be read as a string. The raw answer then
            // becomes the message.
            result["status"] = "error"
            result["message"] = response
        }
        return result
    }

    @JvmStatic
    fun parsePortalSignUp(response: String): HashMap<String, String> {
        val result = HashMap<String, String>()
        try {
            val jsonObject = JSONObject(response)
            // Every top-level key is copied. optString turns nested objects and arrays into their
            // JSON text.
            for (key in jsonObject.keys()) result[key] = jsonObject.optString(key)
        } catch (e: JSONException) {
            result["status"] = "error"
            result["message"] = response
        }
        return result
    }

    @JvmStatic
    fun parseForGalleryAppInstallation(response: String): HashMap<String, String> {
        val result = HashMap<String, String>()
        try {
            val jsonObject = JSONObject(response)
            // The code must be exactly 3000; a missing code reads as 0 and lands in the error
            // branch.
            if (jsonObject.optInt("code") == 3000) {
                result["TASK_ID"] = jsonObject.optString("task_id")
            } else {
                result["ERROR"] = errorMessage(jsonObject)
            }
        } catch (e: JSONException) {
            result["ERROR"] = response
        }
        return result
    }

    @JvmStatic
    fun parseForCheckGalleryAppInstallation(response: String): HashMap<String, String> {
        val result = HashMap<String, String>()
        try {
            val jsonObject = JSONObject(response)
            if (jsonObject.optInt("code") == 3000) {
                // Stored as "true" or "false" text, since the map holds only strings.
                result["INSTALLED"] = jsonObject.optBoolean("installed").toString()
                result["APP_LINK_NAME"] = jsonObject.optString("app_link_name")
            } else {
                result["ERROR"] = errorMessage(jsonObject)
            }
        } catch (e: JSONException) {
            result["ERROR"] = response
        }
        return result
    }

    @JvmStatic
    fun parseGalleryApplicationListNew(response: String?): ArrayList<ZCGalleryApplication> {
        val applications = ArrayList<ZCGalleryApplication>()
        try {
            // Parsing stops at the first malformed entry, because the catch is outside the loop.
            // The applications read before it are still returned.
            val array = JSONObject(response).optJSONArray("applications") ?: return applications
            for (i in 0 until array.length()) {
                val app = array.getJSONObject(i)
                val galleryApp = ZCGalleryApplication(app.optString("owner"), app.optString("display_name"), app.optString("link_name"))
                // A missing key gives null, not "", so callers can tell an absent description from
                // an empty one.
                galleryApp.shortDescription = app.optString("short_description", null)
                galleryApp.longDescription = app.optString("long_description", null)
                galleryApp.appTagLine = app.optString("tag_line", null)
                val categories = app.optJSONArray("categories")
                // Without "categories" the app's category list is left as the constructor set it.
                // A missing "info" gives an empty list instead.
                if (categories != null) galleryApp.galleryAppCategories = (0 until categories.length()).map { categories.optString(it, null) }
                val infoArray = app.optJSONArray("info") ?: JSONArray()
                galleryApp.infoList = (0 until infoArray.length()).map {
                    val info = infoArray.getJSONObject(it)
                    ZCGalleryApplication.AppInfo(info.optString("icon"), info.optString("title"), info.optString("description"))
                }
                applications.add(galleryApp)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return applications
    }

    @JvmStatic
    fun parseFeedbackMailAPIResponse(response: String?): Boolean {
        return try {
            // Only an explicit code of 3000 counts as sent. A missing code or malformed text gives
            // false.
            JSONObject(response).optInt("code") == 3000
        } catch (e: JSONException) {
            false
        }
    }

    // ---------------- forms ----------------

    /**
     * The V1 answer wraps the V2 form meta under "response" (an object or the same JSON as text).
     */
    @JvmStatic
    @Throws(ZCException::class)
    fun parseForForm(response: String?, appLinkName: String, appOwner: String, queryString: String?, skipDefaultRows: Boolean, includeHidden: Boolean): ZCForm? {
        val meta = try {
            val jsonObject = JSONObject(response)
            // Without a "response" key the whole answer is taken as the meta. Malformed text gives
            // null rather than an exception.
            if (jsonObject.has("response")) jsonObject.getString("response") else response
        } catch (e: JSONException) {
            return null
        }
        return JSONParserNew.parseForFormV2(meta, appLinkName, appOwner, queryString, skipDefaultRows, includeHidden)?.also { form ->
            val fieldLayout = JSONObject(meta).optJSONObject("meta")?.optJSONArray("field_layout") ?: JSONArray()
            // A layout entry whose link name matches no field passes null, and setMapFlags then
            // does nothing.
            for (i in 0 until fieldLayout.length()) setMapFlags(form.getZCFieldByLinkName(fieldLayout.getJSONObject(i).optString("link_name")), fieldLayout.getJSONObject(i))
        }
    }

    /** An address field's meta (PROTOCOL.md): "map_enabled" shows the form's map button, "link_to_map" makes a record's address open the map. */
    private fun setMapFlags(field: ZCField?, fieldObject: JSONObject) {
        // Missing keys read as false, so each call overwrites both flags rather than only setting
        // them.
        field?.isMapEnabled = fieldObject.optBoolean("map_enabled")
        field?.isLinkToMapEnabled = fieldObject.optBoolean("link_to_map")
    }

    /**
     * Keys absent from this map are copied unchanged.
     */
    private val v1RuleKeys = mapOf("TASKS" to "tasks", "TASK_CONFIG" to "task_config", "TASK_TYPE" to "task_type",
            "EXECUTEON" to "execute_on", "CONDITION_FIELDS" to "condition_fields", "CONDITION" to "condition")

    /**
     * V1 rules name their keys in capitals ("TASKS", "TASK_TYPE", "EXECUTEON", ...); they are
     * renamed to the V2 keys and read by the V2 rule parser.
     */
    @JvmStatic
    @Throws(ZCException::class)
    fun parseForRules(rulesArray: JSONArray, fields: List<ZCField>, isButtonAPIVersion: Boolean, buttons: List<ZCButton>): List<ZCRule> {
        // renameKeys builds new arrays and objects, so the caller's rulesArray is not modified.
        return JSONParserNew.parseForRulesV2(JSONArray(renameKeys(rulesArray).toString()), fields, isButtonAPIVersion, buttons)
    }

    private fun renameKeys(value: Any?): Any? {
        // The renaming reaches every depth. For example, {"TASKS":[{"TASK_TYPE":1}]} becomes
        // {"tasks":[{"task_type":1}]}.
        return when (value) {
            is JSONArray -> JSONArray().also { array -> for (i in 0 until value.length()) array.put(renameKeys(value.get(i))) }
            is JSONObject -> JSONObject().also { renamed -> for (key in value.keys()) renamed.put(v1RuleKeys[key] ?: key, renameKeys(value.get(key))) }
            else -> value
        }
    }

    @JvmStatic
    fun addTaskTypeToRule(taskType: Int, rule: ZCRule, taskCriteria: TaskCriteria) {
        rule.addTask(taskType, taskCriteria)
    }

    /**
     * Marks each field a Zia field depends on, so a change there asks for the Zia value again.
     */
    @JvmStatic
    fun ziaFieldMapping(ziaFields: List<ZCField>, allFields: List<ZCField>) {
        // Zia fields without a dependant list are skipped. The flag is only ever set to true here,
        // never cleared.
        for (ziaField in ziaFields) {
            val dependantNames = ziaField.ziaDependantFieldsName ?: continue
            for (field in allFields) {
                // Matching is by fieldName against the dependant names.
                if (dependantNames.contains(field.fieldName)) {
                    field.isHasZiaField = true
                }
            }
        }
    }

    @JvmStatic
    @JvmOverloads
    @Throws(ZCException::class)
    fun parseAndCallFormEvents(response: String, form: ZCForm?, showMessage: Boolean, showProgress: Boolean, runInBackground: Boolean,
                               isFormLoad: Boolean = false): ZCActionResult {
        // A null form gives an empty result without parsing. The other flags are not passed on,
        // and the V2 parser is always called with false.
        if (form == null) {
            return ZCActionResult()
        }
        return JSONParserNew.parseAndCallFormEventsV2(response, form, false)
    }

    @JvmStatic
    @Throws(ZCException::class)
    fun parseForZCActionResult(response: String?): ZCActionResult? = JSONParserNew.parseForZCActionResultV2(response)

    @JvmStatic
    @Throws(ZCException::class)
    fun parseCustomActionResponse(response: String): ZCActionResult = JSONParserNew.parseCustomActionResponse(response)

    @JvmStatic
    fun parsePaymentCallbackResponse(response: String?): ZCActionResult {
        val actionResult = ZCActionResult()
        try {
            val jsonObject = JSONObject(response)
            // The code must be exactly 3000. Each entry of "info" is then added as an info value,
            // and an absent array adds none.
            if (jsonObject.optInt("code") == 3000) {
                actionResult.successMessage = jsonObject.optString("message")
                val info = jsonObject.optJSONArray("info")
                for (i in 0 until (info?.length() ?: 0)) {
                    actionResult.addInfoValue(info!!.optString(i))
                }
            } else {
                actionResult.isError = true
                actionResult.mainErrorMessage = errorMessage(jsonObject)
            }
        } catch (e: JSONException) {
            // Malformed text becomes an error result carrying the raw answer, instead of an
            // exception.
            actionResult.isError = true
            actionResult.mainErrorMessage = response ?: ""
        }
        return actionResult
    }

    /**
     * Lookup options: {"choices":[{"key","value"}]}; the V2 {"options":[{"id","text"}]} is read too.
     */
    @JvmStatic
    fun parseLookUpChoicesFromResponse(response: String, field: ZCField?): List<ZCChoice> {
        val choices = ArrayList<ZCChoice>()
        try {
            val jsonObject = JSONObject(response)
            // Without "choices" the whole answer goes to the V2 parser, and has_more is not
            // applied to the field on that path.
            val array = jsonObject.optJSONArray("choices") ?: return JSONParserNew.parseLookUpChoicesFromResponseV2(response)
            for (i in 0 until array.length()) {
                val choice = array.getJSONObject(i)
                choices.add(ZCChoice(choice.optString("key"), choice.optString("value")))
            }
            // A missing has_more marks the choices as complete.
            field?.recordValue?.isLastReachedForChoices = !jsonObject.optBoolean("has_more", false)
        } catch (e: JSONException) {
            // On a malformed entry the choices read before it are returned.
            e.printStackTrace()
        }
        return choices
    }

    @JvmStatic
    fun parseDeletedLookUpChoicesID(response: String): List<String> {
        val ids = ArrayList<String>()
        try {
            // A missing "deleted_ids" array gives an empty list.
            val array = JSONObject(response).optJSONArray("deleted_ids") ?: return ids
            for (i in 0 until array.length()) ids.add(array.getString(i))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return ids
    }

    /**
     * CRM records as {"data":[{"id", "<display field>"...}]}; a choice per record keyed by id.
     */
    @JvmStatic
    fun parseCRMLookupChoicesForNewAPI(response: String?, recordValue: ZCRecordValue, isSearch: Boolean): List<ZCChoice> {
        val choices = ArrayList<ZCChoice>()
        try {
            val jsonObject = JSONObject(response)
            val array = jsonObject.optJSONArray("data") ?: return choices
            for (i in 0 until array.length()) {
                val record = array.getJSONObject(i)
                val id = record.optString("id")
                // The display text falls back from display_value to name to the id. For example,
                // {"id":"7","name":"North"} gives the choice key "7" with text "North".
                val display = record.optString("display_value", record.optString("name", id))
                choices.add(ZCChoice(id, display))
            }
            // A missing has_more marks the last page.
            recordValue.isLastReachedForChoices = !jsonObject.optBoolean("has_more", false)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return choices
    }

    /**
     * The search flag is always false here.
     */
    @JvmStatic
    fun parseCrmLookupChoices(response: String?, recordValue: ZCRecordValue): List<ZCChoice> = parseCRMLookupChoicesForNewAPI(response, recordValue, false)

    /**
     * The given choices that the record value offers (matched by key), in the given order.
     */
    @JvmStatic
    fun getAvailableChoices(choices: List<ZCChoice>, recordValue: ZCRecordValue): List<ZCChoice> {
        // Returns the record value's own choice objects, not the given ones, in the order of the
        // given list. Keys the record value lacks are dropped. For example, given keys [3,1,9]
        // against offered [1,3] gives the offered 3 then 1.
        val available = recordValue.choices
        val result = ArrayList<ZCChoice>()
        for (choice in choices) {
            val match = available.firstOrNull { it.key == choice.key }
            if (match != null) result.add(match)
        }
        return result
    }

    /**
     * Writes a script result into the record value of field within values (added when missing):
     * choices, a single choice, a name or address part (by its label name), or the plain value.
     */
    @JvmStatic
    fun setValueInRecordValues(values: MutableList<ZCRecordValue>, field: ZCField, choices: List<ZCChoice>?, choice: ZCChoice?, value: String?, subFieldName: String?) {
        // The record value is found by fieldName. A missing one is created with an empty value and
        // appended, so values changes size.
        var recordValue = values.firstOrNull { it.field.fieldName == field.fieldName }
        if (recordValue == null) {
            recordValue = ZCRecordValue(field, "")
            values.add(recordValue)
        }
        when {
            // Choice types are checked first, so a choice field ignores subFieldName and value. A
            // null choice list clears the selection.
            ZCFieldType.isMultiChoiceField(field.type) -> recordValue.setChoiceValues(choices ?: ArrayList())
            ZCFieldType.isSingleChoiceField(field.type) -> recordValue.choiceValue = choice
            // The sub-field branch is used only for name and address fields with a non-empty
            // subFieldName.
            !subFieldName.isNullOrEmpty() && (field.type == ZCFieldType.NAME || field.type == ZCFieldType.ADDRESS) -> {
                // A subFieldName that matches no label name writes nothing, not even the plain
                // value. If two labels are equal, the first branch wins.
                when (subFieldName) {
                    field.prefixLabelName -> recordValue.prefixValue = value
                    field.firstNameLabelName -> recordValue.firstNameValue = value
                    field.lastNameLabelName -> recordValue.lastNameValue = value
                    field.suffixLabelName -> recordValue.suffixValue = value
                    field.addressLine1LabelName -> recordValue.addressLine1Value = value
                    field.addressLine2LabelName -> recordValue.addressLine2Value = value
                    field.districtCityLabelName -> recordValue.districtCityValue = value
                    field.stateProvinceLabelName -> recordValue.stateProvinceValue = value
                    field.postalCodeLabelName -> recordValue.postalCodeValue = value
                    field.countryLabelName -> recordValue.countryValue = value
                    field.latitudeLabelName -> recordValue.setLatitude(value)
                    field.longitudeLabelName -> recordValue.setLongitude(value)
                }
            }
            else -> recordValue.value = value
        }
    }

    /**
     * An address value stored offline: [{"address_line_1", "address_line_2", "district_city",
     * "state_province", "postal_code", "country", "latitude", "longitude"}].
     */
    @JvmStatic
    fun parseAndGetAddressFieldValue(field: ZCField, array: JSONArray): ZCRecordValue {
        // Only the first element is read. An empty array gives a value whose parts are all "".
        val address = array.optJSONObject(0) ?: JSONObject()
        val recordValue = ZCRecordValue(field, address.optString("address_line_1"), address.optString("address_line_2"),
                address.optString("district_city"), address.optString("state_province"), address.optString("postal_code"),
                address.optString("country"), address.optString("latitude"), address.optString("longitude"))
        return recordValue
    }

    // ---------------- reports ----------------

    private fun componentType(reportType: String, type: ZCComponentType): ZCComponentType {
        // Report types not listed keep the type the caller passed. For example, "kanban" gives
        // KANBAN and "" keeps type.
        return when (reportType) {
            "calendar" -> ZCComponentType.CALENDAR
            "kanban" -> ZCComponentType.KANBAN
            "map" -> ZCComponentType.MAP
            "timeline" -> ZCComponentType.TIMELINE
            "grid" -> ZCComponentType.GRID
            "list" -> ZCComponentType.REPORT
            else -> type
        }
    }

    /**
     * A related or subform report: its own meta names it, the report it is opened from lends its
     * html tag.
     */
    @JvmStatic
    @Throws(ZCException::class, CloneNotSupportedException::class)
    fun parseForView(response: String?, appLinkName: String, appOwner: String, type: ZCComponentType, month: Int, year: Int,
                     isNeedToBypassCache: Boolean, parentReport: ZCReport?): ZCBaseReport? {
        // The parent report's html tag is used, with no component and no offline flag.
        return parseForView(response, appLinkName, appOwner, type, month, year, isNeedToBypassCache, parentReport?.zcHtmlTag, false, null)
    }

    /**
     * Builds the report from "meta" (its V2 field list gives the columns) and adds the records of
     * "data"; answers without meta or with an error code give null.
     */
    @JvmStatic
    @Throws(ZCException::class, CloneNotSupportedException::class)
    fun parseForView(response: String?, appLinkName: String, appOwner: String, type: ZCComponentType, month: Int, year: Int,
                     isNeedToBypassCache: Boolean, zcHtmlTag: ZCHtmlTag?, isFromOffline: Boolean, component: ZCComponent?): ZCBaseReport? {
        // A null answer, malformed text, a code other than 3000 or a missing meta all give null. A
        // missing code counts as success.
        if (response == null) return null
        val jsonObject = try {
            JSONObject(response)
        } catch (e: JSONException) {
            return null
        }
        if (jsonObject.optInt("code", 3000) != 3000) return null
        val meta = jsonObject.optJSONObject("meta") ?: return null
        // The meta's names win, and the component's names fill in when the meta omits them.
        val displayName = meta.optString("display_name", component?.componentName ?: "")
        val linkName = meta.optString("link_name", component?.componentLinkName ?: "")
        val reportType = componentType(meta.optString("report_type"), type)
        // Pivot reports return here with no fields, columns or records. The check uses the passed
        // type, not the meta's report_type.
        if (type == ZCComponentType.PIVOT_TABLE || type == ZCComponentType.PIVOT_CHART) {
            return ZCPivotReport(appOwner, appLinkName, type, displayName, linkName, 0)
        }
        val report = ZCReport(appOwner, appLinkName, reportType, displayName, linkName)
        if (component != null) {
            report.componentID = component.componentID
            report.queryString = component.queryString
        }
        // An explicit tag wins over the component's tag.
        report.zcHtmlTag = zcHtmlTag ?: component?.zcHtmlTag
        val baseForm = meta.optJSONObject("base_form")
        if (baseForm != null) {
            report.baseFormLinkName = baseForm.optString("link_name")
            report.baseFormDisplayName = baseForm.optString("display_name")
        }
        report.dateFormat = meta.optString("date_format", "dd-MMM-yyyy")
        report.timeZone = meta.optString("time_zone", null)
        report.set24HourFormat(meta.optBoolean("is_24_hour_format"))
        // A missing permissions object leaves every permission false.
        val permissions = meta.optJSONObject("permissions") ?: JSONObject()
        report.isAllowToAdd = permissions.optBoolean("add")
        report.isAllowToEdit = permissions.optBoolean("edit")
        report.isAllowToDelete = permissions.optBoolean("delete")
        report.isAllowToDuplicate = permissions.optBoolean("duplicate")
        report.isAllowToBulkEdit = permissions.optBoolean("bulk_edit")
        report.isAllowToBulkDelete = permissions.optBoolean("delete")
        report.isAllowToBulkDuplicate = permissions.optBoolean("duplicate")
        report.isAddAllowed = permissions.optBoolean("add")
        report.isEditAllowed = permissions.optBoolean("edit")
        report.isDeleteAllowed = permissions.optBoolean("delete")
        report.isDuplicateAllowed = permissions.optBoolean("duplicate")
        report.isBulkEditAllowed = permissions.optBoolean("bulk_edit")
        report.isExportAllowed = permissions.optBoolean("export")
        report.isAggregateSummaryEnabled = meta.optBoolean("aggregate_summary")
        report.isPrintTemplate = meta.optBoolean("print_template")

        val fields = ArrayList<ZCField>()
        val columns = ArrayList<ZCColumn>()
        val fieldsArray = meta.optJSONArray("fields") ?: JSONArray()
        for (i in 0 until fieldsArray.length()) {
            // Fields that the V2 parser rejects are skipped and get no column.
            val field = JSONParserNew.parseFieldV2(fieldsArray.getJSONObject(i), appLinkName, linkName, appOwner, false, report.baseFormLinkName,
                    true, report.is24HourFormat()) ?: continue
            setMapFlags(field, fieldsArray.getJSONObject(i))
            fields.add(field)
            // The column header falls back to the field's link name when it has no display name.
            val column = ZCColumn(field.fieldName, field.type, field.displayName ?: field.fieldName)
            column.setHiddenAtLoad(fieldsArray.getJSONObject(i).optBoolean("is_hidden"))
            columns.add(column)
        }
        report.addColumns(columns)
        // Registered before parseAndAddRecords runs at the end, because parseRecords reads the
        // fields from this map.
        reportFields[report] = fields
        val groupBy = meta.optJSONArray("groupby") ?: JSONArray()
        // Group-by entries naming an unknown column are dropped. Sort order defaults to ascending
        // and is set on the shared column object itself.
        report.groupByColumns = (0 until groupBy.length()).mapNotNull { i -> columns.firstOrNull { it.fieldName == groupBy.getJSONObject(i).optString("field") }
                ?.also { it.isSortOrderForGroupByAscending = groupBy.getJSONObject(i).optBoolean("ascending", true) } }
        val sorting = meta.optJSONArray("sorting") ?: JSONArray()
        report.sortByColumns = (0 until sorting.length()).mapNotNull { i -> columns.firstOrNull { it.fieldName == sorting.getJSONObject(i).optString("field") }
                ?.also { it.isSortOrderForSortByAscending = sorting.getJSONObject(i).optBoolean("ascending", true) } }

        val filtersArray = meta.optJSONArray("filters")
        // Without a "filters" array, addFilters is not called at all. A value's display text falls
        // back to its raw value.
        if (filtersArray != null) {
            val filters = ArrayList<ZCFilter>()
            for (i in 0 until filtersArray.length()) {
                val filterObject = filtersArray.getJSONObject(i)
                val filter = ZCFilter(filterObject.optString("link_name"), filterObject.optString("display_name"))
                val values = filterObject.optJSONArray("values") ?: JSONArray()
                val filterValues = ArrayList<ZCFilterValue>()
                for (j in 0 until values.length()) {
                    val value = values.getJSONObject(j)
                    filterValues.add(ZCFilterValue(value.optString("value"), value.optString("display_value", value.optString("value"))))
                }
                filter.addValues(filterValues)
                filters.add(filter)
            }
            report.addFilters(filters)
        }
        val calendar = meta.optJSONObject("calendar")
        if (calendar != null) {
            // Start and end fields must be among the parsed fields, otherwise they stay null.
            // parseRecords gives event times only when the start field is found.
            report.startDateField = fields.firstOrNull { it.fieldName == calendar.optString("start_date_field") }
            report.endDateField = fields.firstOrNull { it.fieldName == calendar.optString("end_date_field") }
            report.eventTitleLinkName = calendar.optString("title_field", null)
            report.defaultViewType = calendar.optString("default_view", report.defaultViewType)
            report.isCalenderDayView = calendar.optBoolean("day_view")
            // The month and year shown come from the caller, not from the answer.
            report.recordsMonthYear = ZCReport.MonthYear(month, year)
            report.setReportType(2)
        }
        // Records of a map report take their coordinates from this field in parseRecords.
        meta.optJSONObject("map")?.optString("location_field")?.let { reportLocationFields[report] = it }
        val kanban = meta.optJSONObject("kanban")
        if (kanban != null) {
            report.kanbanGroupFieldLinkName = kanban.optString("group_field")
            val columnsArray = kanban.optJSONArray("columns") ?: JSONArray()
            val kanbanColumns = ArrayList<ZCKanbanColumn>()
            for (i in 0 until columnsArray.length()) {
                val kanbanColumn = columnsArray.getJSONObject(i)
                // A column without value_type gets 1.
                kanbanColumns.add(ZCKanbanColumn(kanbanColumn.optString("title"), kanbanColumn.optString("key"), kanbanColumn.optInt("value_type", 1)))
            }
            report.kanbanColumns = kanbanColumns
        }
        // One list of custom actions serves the header menu, the record menus and the run by id.
        val customActions = ArrayList<ZCAction>()
        val actionsArray = meta.optJSONArray("custom_actions") ?: JSONArray()
        for (i in 0 until actionsArray.length()) {
            val item = actionsArray.getJSONObject(i)
            // The id is read both as text and as a number for the action.
            val action = ZCAction(ZCActionType.CUSTOM_ACTION, item.optString("display_name"), item.optString("id"), item.optLong("id"))
            action.workflowLinkName = item.optString("link_name")
            action.isCriteriaSet = item.optBoolean("criteria")
            customActions.add(action)
        }
        report.customActions = customActions
        report.headerCustomActions = customActions
        report.recordCustomActions = customActions
        report.isCommentsEnabled = meta.optBoolean("comments_enabled")
        val formatsArray = meta.optJSONArray("conditional_formattings") ?: JSONArray()
        // A missing text colour is stored as black, but it is applied only when text_color was
        // present (the last argument). The default background "#00000000" has alpha 0, so it is
        // transparent.
        report.conditionalFormattings = (0 until formatsArray.length()).map { i ->
            val item = formatsArray.getJSONObject(i)
            val linkNames = item.optJSONArray("fields") ?: JSONArray()
            ZCConditionalFormatting(item.optLong("id"), (0 until linkNames.length()).map { linkNames.getString(it) }.toMutableList(), item.optString("name"),
                    item.optBoolean("bold"), item.optBoolean("italic"), item.optBoolean("underline"), item.optBoolean("line_through"),
                    item.optString("text_color", "#000000"), item.optString("bg_color", "#00000000"), item.optBoolean("criteria"), item.has("text_color"))
        }
        // Quick/detail view layouts set the record actions and the record panel; without them the
        // default actions and the listing layout of the columns apply.
        val layouts = meta.optString("layouts", "")
        if (layouts.isNotEmpty()) {
            report.setLayoutsTagFound(true)
            XMLParserKt.parseAndSetLayoutsInView(layouts, report, true)
        } else {
            ZOHOCreatorReportUtil.setRecordActionAndTabsInView(report, report.isGlobalSearchResultView(), false)
        }
        // Read after the layouts are set, since the quick view datablocks come from them. Zone 1
        // is tap and zone 2 is long press.
        val zones = report.quickViewDatablocksList.firstOrNull()?.datablockActionsMap
        report.quickViewOnTapRecordAction = zones?.get(1)
        report.quickViewOnLongPressRecordAction = zones?.get(2)
        // The total defaults to 0 when the answer omits it.
        report.totalNoOfRecords = jsonObject.optInt("total_records", 0)
        // The same answer is parsed again for its records. Its code was already checked above, so
        // successObject passes it.
        parseAndAddRecords(response, report, isNeedToBypassCache)
        return report
    }

    @Throws(ZCException::class)
    private fun parseRecords(array: JSONArray, report: ZCReport): List<ZCRecord> {
        val records = ArrayList<ZCRecord>()
        // A report that parseForView never registered, or whose entry is gone, parses against no
        // fields.
        val fields = reportFields[report] ?: ArrayList()
        for (i in 0 until array.length()) {
            val record = JSONParserNew.parseAndSetFieldValuesV2(array.getJSONObject(i), fields, true) ?: continue
            // Non-numeric ids in these arrays become -1 through getLongFromJsonObject.
            record.setRestrictedCustomActionsIDForCustomActionsWithCriteria(longList(array.getJSONObject(i).optJSONArray("custom_action_ids")))
            record.restrictedConditionalFormattingsIDWithCriteria = longList(array.getJSONObject(i).optJSONArray("conditional_formatting_ids"))
            record.commentsCount = array.getJSONObject(i).optInt("comments_count")
            val startField = report.startDateField
            if (startField != null) {
                // The event time is parsed from the raw record JSON by the start field's link
                // name. A value that fits neither date pattern leaves it null.
                record.startTime = parseDate(array.getJSONObject(i).optString(startField.fieldName), report.dateFormat)
                val endField = report.endDateField
                // An event without an end field ends where it starts.
                record.endTime = if (endField != null) parseDate(array.getJSONObject(i).optString(endField.fieldName), report.dateFormat) else record.startTime
                val titleField = report.eventTitleLinkName
                if (titleField != null) record.eventTitle = array.getJSONObject(i).optString(titleField)
            }
            val location = reportLocationFields[report]?.let { record.recordValueMap?.get(it) }
            if (location != null) {
                // A value that is not a number gives 0.0 for that coordinate.
                record.latitude = parseDoubleValue(location.latitude, 0.0)
                record.setLongitude(parseDoubleValue(location.longitude, 0.0))
            }
            records.add(record)
        }
        return records
    }

    private fun longList(array: JSONArray?): MutableList<Long> {
        val list = ArrayList<Long>()
        // Entries that are neither numbers nor numeric strings become -1.
        if (array != null) for (i in 0 until array.length()) list.add(getLongFromJsonObject(array.get(i)))
        return list
    }

    private fun parseDate(value: String?, dateFormat: String?): Date? {
        // An empty or missing value gives null without trying any pattern.
        if (value.isNullOrEmpty()) return null
        // The pattern with a time is tried before the date alone. A value with a time part fits
        // the first, while a bare date fails the first and fits the second. Failures are
        // swallowed, and Locale.US fixes the month names to English.
        for (pattern in arrayOf("$dateFormat HH:mm:ss", dateFormat ?: "dd-MMM-yyyy")) {
            try {
                return SimpleDateFormat(pattern, Locale.US).parse(value)
            } catch (e: Exception) {
            }
        }
        return null
    }

    /**
     * Adds the records of "data" to the report and returns them; "has_more" false marks the last page.
     */
    @JvmStatic
    @Throws(ZCException::class, CloneNotSupportedException::class)
    fun parseAndAddRecords(response: String?, report: ZCReport, isNeedToBypassCache: Boolean): List<ZCRecord> {
        // A code other than 3000 throws before the report is touched.
        val jsonObject = successObject(response)
        val data = jsonObject.optJSONArray("data") ?: JSONArray()
        val records = parseRecords(data, report)
        report.addRecords(records)
        addToGroups(report, records)
        // A missing has_more marks this page as the last.
        val lastReached = !jsonObject.optBoolean("has_more", false)
        report.setLastReached(lastReached)
        // Actions are applied after grouping and need the report's quick view datablocks.
        // Formatting is applied last, using the restricted ids set in parseRecords.
        setActionDisplayCriteriaToRecords(report, records)
        setConditionalFormattingForRecords(records, report.conditionalFormattings)
        return records
    }

    /**
     * Files the records under the groups their group-by values give; a calendar without group-by
     * keeps them all in one headerless group (emptyGrouped).
     */
    private fun addToGroups(report: ZCReport, records: List<ZCRecord>) {
        val groupBy = report.groupByColumns
        report.isGrouped = groupBy.isNotEmpty()
        // Without group-by, only calendar and timeline reports are grouped.
        if (groupBy.isEmpty() && report.type != ZCComponentType.CALENDAR && report.type != ZCComponentType.TIMELINE) return
        report.isEmptyGrouped = groupBy.isEmpty()
        if (report.isEmptyGrouped && report.groups.isEmpty()) report.groups.add(ZCGroup(ArrayList()))
        for (record in records) {
            // The header is made of the display values of the group-by columns, with "" for a
            // missing value. For example, group-by values Open, Closed, Open give two groups, and
            // the first holds two records.
            val header = groupBy.map { record.getRecordValueWithField(it)?.displayValue ?: "" }
            // Groups are matched by their whole header list, so records from later pages join
            // groups made by earlier pages.
            val group = report.groups.firstOrNull { it.groupHeaderValues == header } ?: ZCGroup(header).also { report.groups.add(it) }
            group.addRecord(record)
        }
    }

    @JvmStatic
    @Throws(ZCException::class)
    fun parseAndAddKanbanColumnRecords(response: String?, report: ZCReport, columnsToLoad: List<ZCKanbanColumn>?, isRefresh: Boolean, loadMore: Boolean) {
        // A code other than 3000 throws. An answer without a "data" object changes nothing.
        val jsonObject = successObject(response)
        val data = jsonObject.optJSONObject("data") ?: return
        for (kanbanColumn in report.kanbanColumns) {
            // A null columnsToLoad loads every column. Columns missing from data are skipped and
            // keep their records.
            if (columnsToLoad != null && !columnsToLoad.contains(kanbanColumn)) continue
            val array = data.optJSONArray(kanbanColumn.kanbanColumnKey) ?: continue
            val records = parseRecords(array, report)
            // Only a refresh that is not a load-more clears the column first.
            if (isRefresh && !loadMore) kanbanColumn.records.clear()
            kanbanColumn.addRecords(records)
            // A page of fewer than 20 entries marks the column as complete. For example, 20
            // entries leave more to load and 7 do not. The count is of the raw array, before
            // rejected records are skipped.
            kanbanColumn.isLastReached = array.length() < 20
        }
    }

    /**
     * Gives each record the tap (zone 1), left swipe (3) and right swipe (4) actions of the first
     * quick view datablock, and keeps the record actions whose display criteria the record meets;
     * without criteria every action stays.
     */
    @JvmStatic
    @Throws(CloneNotSupportedException::class)
    fun setActionDisplayCriteriaToRecords(report: ZCReport, records: List<ZCRecord>) {
        val summaryMenu = report.navigationMenuActionInSummary
        val zones = report.quickViewDatablocksList.firstOrNull()?.datablockActionsMap ?: HashMap()
        for (record in records) {
            if (summaryMenu != null) {
                // Each record gets its own clone, so record-specific changes do not leak into the
                // report's shared actions.
                record.navigationMenuActionInSummary = summaryMenu.clone() as ZCRecordAction
            }
            zones[1]?.let { record.onTapRecordAction = it.clone() as ZCRecordAction }
            zones[3]?.let { record.onLeftSwipeRecordAction = it.clone() as ZCRecordAction }
            zones[4]?.let { record.onRightSwipeRecordAction = it.clone() as ZCRecordAction }
        }
        if (summaryMenu != null) {
            // Record-specific custom actions are applied only when the report has a summary menu.
            ZOHOCreatorReportUtil.setRecordSpecificCustomActionsInRecordActions(report, records)
        }
    }

    /**
     * Styles the values a formatting names: always for one without criteria, else only in the
     * records whose restricted ids hold its rule id.
     */
    @JvmStatic
    fun setConditionalFormattingForRecords(records: List<ZCRecord>, conditionalFormattings: List<ZCConditionalFormatting>?) {
        // A null or empty list leaves the records untouched.
        if (conditionalFormattings.isNullOrEmpty()) return
        for (record in records) {
            val ids = record.restrictedConditionalFormattingsIDWithCriteria ?: ArrayList()
            for (formatting in conditionalFormattings) {
                // Formattings with criteria apply only to records whose restricted ids hold their
                // rule id. When several apply, the later one in the list overwrites the style.
                if (formatting.isCriteria && !ids.contains(formatting.ruleId)) continue
                for (recordValue in record.values) {
                    if (!formatting.linkNameList.contains(recordValue.field.fieldName)) continue
                    recordValue.isBold = formatting.isBold
                    recordValue.isItalic = formatting.isItalic
                    recordValue.isUnderLine = formatting.isUnderlined
                    recordValue.isLineThrough = formatting.isLineThrough
                    // The background is always set, while the text colour is set only when the
                    // formatting carried one.
                    recordValue.bgColor = Color.parseColor(formatting.bgColor)
                    if (formatting.isTextColorApplied) {
                        recordValue.textColor = Color.parseColor(formatting.textColor)
                        recordValue.isTextColorApplied = true
                    }
                }
            }
        }
    }

    /**
     * Stores each record of the view answer in the offline table of the report.
     */
    @JvmStatic
    @Throws(ZCException::class)
    fun parseAndInsertRecordForOffline(response: String?, report: ZCReport, tableName: String, start: Int, end: Int, criteriaType: Int, isCache: Boolean) {
        // A code other than 3000 throws. With no data or no database helper, nothing is stored.
        val data = successObject(response).optJSONArray("data") ?: return
        val dbHelper = ZOHOCreator.recordDBHelper ?: return
        // Whether a multi-choice column has its search table, looked up once per column rather than once per record.
        val searchTables = HashMap<String, Boolean>()
        // Uses the fields parseForView registered for this report.
        for (record in parseRecords(data, report)) {
            val values = HashMap<String, String>()
            for (recordValue in record.values) {
                val field = recordValue.field
                // The shapes ZCOfflineUtil.readAndSetRecordsFormDB reads: a single choice as its text, static choices as
                // quoted texts, lookup and subform entries as {"linkrecid","value"}, a URL as {"urlvalue","urllink"}, a phone
                // number as {"value"}, a name as its text, an address by the keys of parseAndGetAddressFieldValue, dates as epoch milliseconds.
                values[field.fieldName] = when {
                    ZCFieldType.isSingleChoiceField(field.type) -> recordValue.choiceValue?.value ?: ""
                    // join(",") keeps JSON quoting. For example, chosen texts A and B are stored
                    // as "A","B" with the quotes.
                    ZCFieldType.isMultiChoiceField(field.type) && !field.isLookup -> JSONArray(recordValue.choiceValues.map { it.value }).join(",")
                    ZCFieldType.isMultiChoiceField(field.type) -> recordValue.choiceValues.joinToString(",") { offlineEntry(it.key, it.value) }
                    field.type == ZCFieldType.SUB_FORM -> recordValue.subformEntriesKeyValueList.entries.joinToString(",") { offlineEntry(it.key, it.value) }
                    // The shown text falls back to the URL itself when the link name is empty.
                    field.type == ZCFieldType.URL -> JSONObject().put("urlvalue", recordValue.urlLinkNameValue.ifEmpty { recordValue.urlValue }).put("urllink", recordValue.urlValue).toString()
                    field.type == ZCFieldType.ADDRESS -> JSONObject().put("address_line_1", recordValue.addressLine1Value).put("address_line_2", recordValue.addressLine2Value)
                            .put("district_city", recordValue.districtCityValue).put("state_province", recordValue.stateProvinceValue).put("postal_code", recordValue.postalCodeValue)
                            .put("country", recordValue.countryValue).put("latitude", recordValue.latitude).put("longitude", recordValue.longitude).toString()
                    field.type == ZCFieldType.PHONE_NUMBER -> JSONObject().put("value", recordValue.value).toString()
                    field.type == ZCFieldType.NAME -> recordValue.displayValue
                    // Modified_Time and Added_Time are converted by name, whatever their field
                    // type.
                    field.type == ZCFieldType.DATE || field.type == ZCFieldType.DATE_TIME || field.fieldName == "Modified_Time" || field.fieldName == "Added_Time" ->
                        offlineTime(recordValue.value ?: "", report)
                    else -> recordValue.value ?: ""
                }
                // The offline search of a multi-choice column matches the rows of its table_field table, one a value.
                if (ZCFieldType.isMultiChoiceField(field.type) && recordValue.choiceValues.isNotEmpty()
                        && searchTables.getOrPut(field.fieldName) { dbHelper.isTableAvailable("${tableName}_${field.fieldName}") }) {
                    // One row per chosen value, with the record id stored as text.
                    dbHelper.insertBulkValuesIntoTable("${tableName}_${field.fieldName}", recordValue.choiceValues.map {
                        ContentValues().apply { put("REC_ID", record.recordId.toString()); put("MULTI_SEL_VAL", it.value) } })
                }
            }
            // Each record becomes one row of the report's table, inserted as an add.
            dbHelper.insertValuesIntoTable(tableName, values, record.recordId, "add")
        }
    }

    /**
     * For example, offlineEntry(12, "X") gives {"linkrecid":"12","value":"X"}.
     */
    private fun offlineEntry(id: Any, text: String?): String = JSONObject().put("linkrecid", id.toString()).put("value", text).toString()

    private fun offlineTime(value: String, report: ZCReport): String {
        // Same pattern order as parseDate. The report's time zone is applied when set, otherwise
        // SimpleDateFormat's default zone is used.
        for (pattern in arrayOf("${report.dateFormat} HH:mm:ss", report.dateFormat ?: "dd-MMM-yyyy")) {
            try {
                val format = SimpleDateFormat(pattern, Locale.US)
                report.timeZone?.let { format.timeZone = java.util.TimeZone.getTimeZone(it) }
                return format.parse(value)!!.time.toString()
            } catch (e: Exception) {
            }
        }
        // A value that fits neither pattern is stored as "".
        return ""
    }

    @JvmStatic
    fun parseRecordCount(response: String?): Int {
        return try {
            // The code is not checked. A missing count or malformed text gives -1.
            JSONObject(response).optInt("count", -1)
        } catch (e: JSONException) {
            -1
        }
    }

    @JvmStatic
    @Throws(ZCException::class)
    fun parseReportAggregateSummary(response: String?): List<ZCColumnAggregateData> {
        val result = ArrayList<ZCColumnAggregateData>()
        val array = successObject(response).optJSONArray("aggregates") ?: return result
        for (i in 0 until array.length()) {
            val aggregate = array.getJSONObject(i)
            val data = ZCColumnAggregateData(aggregate.optString("display_name"))
            // Aggregates are kept as the server's text, and missing ones become "".
            data.sum = aggregate.optString("sum")
            data.average = aggregate.optString("average")
            data.minValue = aggregate.optString("min")
            data.maxValue = aggregate.optString("max")
            result.add(data)
        }
        return result
    }

    @JvmStatic
    @Throws(ZCException::class)
    fun parseDecryptedFieldValue(response: String?): String = successObject(response).optString("value")

    // ---------------- comments ----------------

    private fun parseUser(userObject: JSONObject): ZCUser {
        val zuid = userObject.optLong("zuid")
        // user_id falls back to zuid, and an object with neither gives 0 for both.
        return ZCUser(userObject.optLong("user_id", zuid), userObject.optString("display_name"), zuid)
    }

    /**
     * "@{userId}" in the text becomes "@Display Name" with a mention over it.
     */
    private fun parseComment(commentObject: JSONObject): ZCComment {
        // Mentioned users are keyed by their user id as text, which is the form the digits in
        // "@{...}" take.
        val users = HashMap<String, ZCUser>()
        val mentionsArray = commentObject.optJSONArray("mentions") ?: JSONArray()
        for (i in 0 until mentionsArray.length()) {
            val user = parseUser(mentionsArray.getJSONObject(i))
            users[user.userId.toString()] = user
        }
        val raw = commentObject.optString("content")
        val text = StringBuilder()
        val mentions = ArrayList<ZCCommentMention>()
        var index = 0
        val pattern = Regex("@\\{(\\d+)\\}")
        // Offsets count positions in the rewritten text, not in the raw content. For example, "Hi
        // @{42}!" with user 42 shown as "Ops" gives "Hi @Ops!" with a mention at offset 3 of
        // length 4.
        for (match in pattern.findAll(raw)) {
            text.append(raw, index, match.range.first)
            val user = users[match.groupValues[1]]
            val mentionText = "@" + (user?.displayName ?: match.groupValues[1])
            // An id with no matching user keeps "@42" in the text but gets no mention.
            if (user != null) mentions.add(ZCCommentMention(user, text.length, mentionText.length))
            text.append(mentionText)
            index = match.range.last + 1
        }
        text.append(raw.substring(index))
        // A missing author gives a user with zero ids and an empty name.
        val comment = ZCComment(commentObject.optLong("id"), commentObject.optLong("parent_id"),
                parseUser(commentObject.optJSONObject("author") ?: JSONObject()), ZCCommentContent(text.toString(), mentions),
                commentObject.optString("created_time"), commentObject.optInt("replies_count"))
        // Deleting is off unless the answer says can_delete.
        comment.isDelelteAllowed = commentObject.optBoolean("can_delete")
        return comment
    }

    @JvmStatic
    @Throws(ZCException::class)
    fun parseAndGetComments(conversation: ZCConversation, parentComment: ZCComment?, response: String?): List<ZCComment> {
        val jsonObject = successObject(response)
        val array = jsonObject.optJSONArray("comments") ?: JSONArray()
        val comments = (0 until array.length()).map { parseComment(array.getJSONObject(it)) }
        // Replies go to their parent comment and top-level comments go to the conversation.
        // Neither path changes the conversation's total count.
        if (parentComment != null) {
            parentComment.addReplyComments(comments)
            parentComment.setHasMoreReplies(parentComment.repliesCount < parentComment.totalRepliesCount)
        } else {
            conversation.addComments(comments)
        }
        return comments
    }

    @JvmStatic
    @Throws(ZCException::class)
    fun parseAndGetCommentToAdd(response: String?): ZCComment {
        // An otherwise successful answer without a "comment" object is still an error.
        val commentObject = successObject(response).optJSONObject("comment")
                ?: throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 2, "No comment in $response")
        return parseComment(commentObject)
    }

    @JvmStatic
    @Throws(ZCException::class)
    fun parseAndGetCommentActionResult(response: String?): Boolean {
        // The call only checks for code 3000; any other code throws, so true is the only value
        // returned.
        successObject(response)
        return true
    }

    @JvmStatic
    @Throws(ZCException::class)
    fun parseAndGetUsersForMentions(response: String?): List<ZCUser> {
        // A missing "users" array gives an empty list.
        val array = successObject(response).optJSONArray("users") ?: JSONArray()
        return (0 until array.length()).map { parseUser(array.getJSONObject(it)) }
    }

    // ---------------- approvals ----------------

    /**
     * Keys: "tasklists" (tasks grouped by day), "loadmore", "formdisplaynames", "formlinknames".
     */
    @JvmStatic
    @Throws(ZCException::class, JSONException::class)
    fun parseApprovalListJSON(response: String?, appLinkName: String, appOwner: String): HashMap<String, Any> {
        val jsonObject = successObject(response)
        val dayFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val taskLists = ArrayList<ZCApprovalTaskList>()
        val tasks = jsonObject.optJSONArray("tasks") ?: JSONArray()
        for (i in 0 until tasks.length()) {
            val taskObject = tasks.getJSONObject(i)
            // A date that cannot be parsed, or is missing, puts the task under the current day.
            val date = try {
                dayFormat.parse(taskObject.optString("date"))
            } catch (e: Exception) {
                Date()
            } ?: Date()
            val values = ArrayList<String>()
            val valuesArray = taskObject.optJSONArray("values") ?: JSONArray()
            for (j in 0 until valuesArray.length()) values.add(valuesArray.getString(j))
            val task = ZCApprovalTask(taskObject.optLong("record_id"), taskObject.optString("submitter"), taskObject.optString("time"),
                    taskObject.optString("form_display_name"), taskObject.optString("form_link_name"), values, date, appLinkName, appOwner,
                    taskObject.optInt("status"), taskObject.optString("approval_id"))
            var taskList = taskLists.lastOrNull()
            // Only the last list is compared, so tasks must arrive ordered by day. Days A, A, B, A
            // give three lists. Days are compared as yyyy-MM-dd text, so the time of day is
            // ignored.
            if (taskList == null || dayFormat.format(taskList.timeStamp) != dayFormat.format(date)) {
                taskList = ZCApprovalTaskList(date)
                taskLists.add(taskList)
            }
            taskList.addTask(task)
        }
        val result = HashMap<String, Any>()
        result["tasklists"] = taskLists
        // A missing has_more means no more pages.
        result["loadmore"] = jsonObject.optBoolean("has_more", false)
        val formDisplayNames = ArrayList<String>()
        val formLinkNames = ArrayList<String>()
        val forms = jsonObject.optJSONArray("forms") ?: JSONArray()
        for (i in 0 until forms.length()) {
            formDisplayNames.add(forms.getJSONObject(i).optString("display_name"))
            formLinkNames.add(forms.getJSONObject(i).optString("link_name"))
        }
        result["formdisplaynames"] = formDisplayNames
        result["formlinknames"] = formLinkNames
        return result
    }

    @JvmStatic
    @Throws(ZCException::class)
    fun parseForRecordApprovalElement(response: String?): ZCRecordApprovalElement? {
        // A code other than 3000 throws, while an answer with no "approval" object gives null.
        val approval = successObject(response).optJSONObject("approval") ?: return null
        val history = ArrayList<ZCRecordApprovalHistory>()
        val historyArray = approval.optJSONArray("history") ?: JSONArray()
        for (i in 0 until historyArray.length()) {
            val item = historyArray.getJSONObject(i)
            history.add(ZCRecordApprovalHistory(item.optString("action"), item.optString("by"), item.optString("comments"),
                    item.optString("period"), item.optString("time")))
        }
        val values = ArrayList<String>()
        val valuesArray = approval.optJSONArray("values") ?: JSONArray()
        for (i in 0 until valuesArray.length()) values.add(valuesArray.getString(i))
        val fields = ArrayList<ZCField>()
        val fieldsArray = approval.optJSONArray("fields") ?: JSONArray()
        for (i in 0 until fieldsArray.length()) {
            // Approval fields are parsed without app or form names.
            val field = JSONParserNew.parseFieldV2(fieldsArray.getJSONObject(i), "", null, "", false, null, true, false)
            if (field != null) fields.add(field)
        }
        return ZCRecordApprovalElement(approval.optLong("id"), approval.optString("approve_button", "Approve"), approval.optString("reject_button", "Reject"),
                approval.optString("requested_by"), approval.optString("form_display_name"), approval.optString("form_link_name"),
                approval.optBoolean("recall_enabled"), approval.optBoolean("finished"),
                approval.optBoolean("approve_allowed"), history, values, fields)
    }

    @JvmStatic
    fun parseForApprovalFunctionReturnValues(response: String?): ZCActionResult = parsePaymentCallbackResponse(response)

    // ---------------- notifications ----------------

    private fun parseNotification(item: JSONObject): ZCNotification {
        val notification = ZCNotification(item.optString("rfid"), item.optString("app_owner"), item.optString("message"), item.optString("title"),
                item.optString("time"), item.optInt("type", 1).toShort())
        // The optional attributes are null, not "", when absent.
        notification.appLinkName = item.optString("app_link_name", null)
        notification.appDisplayName = item.optString("app_display_name", null)
        notification.appId = item.optString("app_id", null)
        notification.compLinkName = item.optString("component_link_name", null)
        notification.viewLinkName = item.optString("view_link_name", null)
        notification.formLinkName = item.optString("form_link_name", null)
        notification.recordId = item.optString("record_id", null)
        notification.urlToLoad = item.optString("url", null)
        return notification
    }

    @JvmStatic
    fun parseForNotificationsList(response: String): List<ZCNotification>? {
        return try {
            // A missing array or malformed text gives null rather than an empty list.
            val array = JSONObject(response).optJSONArray("notifications") ?: return null
            (0 until array.length()).map { parseNotification(array.getJSONObject(it)) }
        } catch (e: JSONException) {
            null
        }
    }

    @JvmStatic
    fun parseForNotification(refId: String, response: String): ZCNotification? {
        // Parses the whole list on each call and returns the first entry whose id matches, or
        // null.
        return parseForNotificationsList(response)?.firstOrNull { it.rfID == refId }
    }

    @JvmStatic
    fun parseForPushNotificationForComp(response: String, components: List<ZCComponent>, action: String): HashMap<String, Boolean> {
        val result = HashMap<String, Boolean>()
        try {
            // Only components named in the "components" object get an entry and have their flag
            // changed.
            val states = JSONObject(response).optJSONObject("components") ?: return result
            for (component in components) {
                val linkName = component.componentLinkName
                if (states.has(linkName)) {
                    result[linkName] = states.getBoolean(linkName)
                    component.isNotificationEnabled = states.getBoolean(linkName)
                }
            }
        } catch (e: JSONException) {
            // A value that is not a boolean stops the loop. Flags already set stay set, and the
            // partial map is returned.
            e.printStackTrace()
        }
        return result
    }

    // ---------------- pages ----------------

    /**
     * {"code":3000,"value":..,"tasks":[{"task":"success_message","message"} | {"task":"info","info_values":[..]} |
     * {"task":"open_url","url","window_type"}]}; the tasks have the custom action shape.
     */
    @JvmStatic
    @Throws(ZCException::class)
    fun parseForZMLFunctionReturnValues(response: String?): ZCCustomFunctionResponse {
        // A code other than 3000 throws before the tasks are read.
        val jsonObject = successObject(response)
        val functionResponse = ZCCustomFunctionResponse()
        functionResponse.setFuntionReturnValue(jsonObject.optString("value"))
        // The same answer is read again as a custom action result, so its tasks fill the message,
        // the open-URL values and the info lines.
        val actionResult = JSONParserNew.parseCustomActionResponse(response!!)
        functionResponse.successMessage = actionResult.successMessage
        functionResponse.openUrlValue = actionResult.openURLValueForCustomAction
        functionResponse.openUrlWindowType = actionResult.openUrlWindowType
        // Info values are joined one per line.
        functionResponse.infoMsg = actionResult.getInfoValues().joinToString("\n")
        return functionResponse
    }

    /**
     * [{"url","window_type"}] or {"tasks":[..]} of open-url tasks run when the page loads.
     */
    @JvmStatic
    fun parseZMLPageClientTasks(clientTaskJson: String?): ZCClientTask? {
        // A null or empty text gives null.
        if (clientTaskJson.isNullOrEmpty()) return null
        return try {
            // Text starting with "[" is read as the task list itself; anything else is read as an
            // object holding "tasks".
            val array = if (clientTaskJson.trim().startsWith("[")) JSONArray(clientTaskJson) else JSONObject(clientTaskJson).optJSONArray("tasks") ?: JSONArray()
            val clientTask = ZCClientTask()
            for (i in 0 until array.length()) {
                val task = array.getJSONObject(i)
                // Tasks without a URL are skipped, so an empty or URL-less list gives an empty
                // task rather than null.
                if (task.has("url")) clientTask.addOpenUrl(ZCOpenUrl(task.getString("url"), task.optString("window_type")))
            }
            clientTask
        } catch (e: JSONException) {
            null
        }
    }

    @JvmStatic
    fun parseAndGetJsoupDoc(html: String?): Document? = if (html == null) null else Jsoup.parse(html)

    /**
     * A Creator-relative image or file path ("/api/..." or "/DownloadFile.do...") gets the server
     * address, so it loads from the Creator server the app talks to. A protocol-relative address
     * ("//host/...") gets the server's scheme only, as the HTML is shown without a base address.
     */
    @JvmStatic
    fun getUrlForCreatorImage(url: String?): String? {
        if (url == null || url.isEmpty()) return url
        return if (url.startsWith("//")) ZOHOCreator.prefix + ":" + url else if (url.startsWith("/")) ZCURL.getCreatorServerURL() + url else url
    }

    @JvmStatic
    fun findElementAndReplaceUrlForCreatorImage(element: Element) {
        for (image in element.select("img[src]")) {
            // A non-empty value never maps to null, so the "" fallback only keeps the attribute
            // from being given null.
            image.attr("src", getUrlForCreatorImage(image.attr("src")) ?: "")
        }
        for (link in element.select("a[href]")) {
            link.attr("href", getUrlForCreatorImage(link.attr("href")) ?: "")
        }
    }

    @JvmStatic
    fun replaceURLForCreatorImage(html: String?): String? {
        // Text without "/" can hold no relative path, so it is returned untouched without a parse.
        if (html == null || !html.contains("/")) return html
        val document = Jsoup.parseBodyFragment(html)
        findElementAndReplaceUrlForCreatorImage(document.body())
        // The result is Jsoup's serialised body, so the markup may come back normalised rather
        // than byte for byte as given.
        return document.body().html()
    }

    /**
     * url(...) in inline styles gets the server address too.
     */
    @JvmStatic
    fun replaceHtmlBgURLForCreatorImage(html: String?): String? {
        if (html == null) return null
        return Regex("url\\((['\"]?)(/[^)'\"]*)\\1\\)").replace(html) { "url(" + it.groupValues[1] + getUrlForCreatorImage(it.groupValues[2]) + it.groupValues[1] + ")" }
    }
}

/**
 * The upload answer of the V1 path has the V2 shape.
 */
@Throws(ZCException::class)
fun parseAndSetFileUploadResponse(response: String, recordValue: ZCRecordValue) {
    // Updates recordValue from the answer through the V2 reader, with no separate V1 parsing.
    JSONParserNew.parseAndSetFileUploadResponseV2(response, recordValue)
}
