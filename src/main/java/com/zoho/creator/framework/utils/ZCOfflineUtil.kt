/*
 * Keeps Creator forms and reports usable offline through ZOHOCreator.recordDBHelper, plus meta
 * files under ZOHOCreator.filesDir and the user private directory. For a form,
 * updateComponentStoredInformationForOffline first runs checkAndSetOfflineCapabilityForForm to set
 * the component's shouldStoredInOffline flag. storeFormMetaForOffline then fetches or parses the
 * form meta and either passes it to storeFormMetaToDB, which registers the component in
 * table_names, creates the submissions table and refills lookup choices, or tears storage down
 * through deleteTable. For reports, storeRecordsOffline downloads a page of records, while
 * readAndSetRecordsFormDB and getAllOfflinedRecords turn stored column strings back into ZCRecord
 * objects, grouped when the report has group-by columns. State is shared through the sync status
 * pair set by setDBSyncStatus and through ZOHOCreator globals such as currentForm,
 * currentComponent and currentApplication.
 */
package com.zoho.creator.framework.utils

import android.text.Html
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.report.ZCGroup
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.model.components.report.ZCReport
import com.zoho.creator.framework.network.NetworkUtil
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.LinkedHashMap

object ZCOfflineUtil {

    /**
     * Sync status code for normal offline submissions, passed to
     * deleteValueFromOfflineSubmissionsTable in deleteTable. It is object-wide, so it holds
     * whatever the last setDBSyncStatus call chose, for every caller.
     */
    private var dbSyncStatus: String = "0"
    /**
     * Companion status for failed syncs; it always moves together with dbSyncStatus and is one
     * higher ("1" after "0", "3" after "2").
     */
    private var failedDBSyncStatus: String = "1"

    /**
     * Returns the value chosen by the latest setDBSyncStatus call, or "0" if that method has not
     * run yet.
     */
    fun getDBSyncStatus(): String {
        return dbSyncStatus
    }

    /**
     * Pairs with getDBSyncStatus; both come from the same setDBSyncStatus call.
     */
    fun getFailedDBSyncStatus(): String {
        return failedDBSyncStatus
    }

    /**
     * Must run for a form before its status codes are read or used by deleteTable. Because the
     * fields are global, switching to another form changes the codes for all later work.
     */
    fun setDBSyncStatus(zcForm: ZCForm) {
        // Bulk-submit forms use the pair "2"/"3"; every other form uses "0"/"1".
        if (zcForm.isAllowBulkSubmit) {
            dbSyncStatus = "2"
            failedDBSyncStatus = "3"
        } else {
            dbSyncStatus = "0"
            failedDBSyncStatus = "1"
        }
    }

    /**
     * Reports a change whenever the stored time differs from the component's. With no DB helper,
     * the safe call yields null, which never equals a Long, so the result is true. Example:
     * checkAndSetOfflineCapabilityForForm stores -1 and sets the component time to 0, so this
     * returns true and forces the meta to be stored again.
     */
    private fun isComponentLastMetaModifiedTimeChanged(appLinkName: String, appOwner: String, compLinkName : String, compId: Long, componentLastMetaModifiedTime: Long): Boolean {
        val dbHelper = ZOHOCreator.recordDBHelper
        return dbHelper?.getComponentLastMetaModifiedTime(appLinkName, appOwner, compLinkName, compId.toString()) !=  componentLastMetaModifiedTime
    }

    /**
     * Refreshes offline information for every component of every given section. No form object or
     * meta string is passed, and useSharedMeta is -1.
     */
    @Throws(ZCException::class)
    fun getAllOfflinedComponentsMeta(zcApplication: ZCApplication, zcSections: List<ZCSection>, forceToLoad: Boolean) {
        // Because currentForm is null here, checkAndSetOfflineCapabilityForForm leaves each
        // component's flag as it was. A component that already has an offline table but is not
        // flagged therefore goes down the drop-table path in the callee.
        zcSections.forEach{section ->
            section.components.forEach{component ->
                updateComponentStoredInformationForOffline(zcApplication, component, forceToLoad, null, null, -1, true, null)
            }
        }
    }

    /**
     * Decides, per component, whether its form meta is stored, refreshed, cleaned up or left
     * alone, based on its shouldStoredInOffline flag, its row in table_names and the form's
     * bulk-submit setting.
     */
    @Throws(ZCException::class)
    fun updateComponentStoredInformationForOffline(zcApp: ZCApplication?, zcComp: ZCComponent, forceToLoad: Boolean, formMetaString: String?, currentForm: ZCForm?, useSharedMeta: Long, forceToUpdateLastMetaDataLoadedTime: Boolean, componentDisplayName: String?) {
        // With no application there is nothing to key the tables on, so the call does nothing.
        if (zcApp == null) {
            return
        }
        val dbHelper = ZOHOCreator.recordDBHelper
        if (dbHelper != null) {
            // Must run before the checks below: it may set shouldStoredInOffline and reset
            // componentLastModifiedTime, and both are read right after.
            checkAndSetOfflineCapabilityForForm(zcApp, zcComp, currentForm, useSharedMeta)
            // The registry key joins the app link name, owner and component link name with
            // "_split_". Any positive return counts as an existing table.
            val tableExistForComponent = dbHelper.isRowAvailableCheckForSyncing("table_names", "${zcComp.appLinkName}_split_${zcComp.appOwner}_split_${zcComp.componentLinkName}", true)
            val isTableExistForComponent = tableExistForComponent > 0
            // A return of exactly 2 makes the stored component ID be rewritten with the current
            // one; other positive values leave it as it is.
            if (tableExistForComponent == 2){
                dbHelper.updateComponentIDInTable("table_names", zcComp.appLinkName, zcComp.appOwner, zcComp.componentLinkName, zcComp.componentID)
            }
            // For an offline-capable component, meta is re-stored when its modified time changed
            // or its table is missing. Otherwise only lookup choices are reloaded, and only when
            // forceToLoad is set and a form object is present.
            if (zcComp.shouldStoredInOffline){
                if (isComponentLastMetaModifiedTimeChanged(zcComp.appLinkName, zcComp.appOwner, zcComp.componentLinkName, zcComp.componentID, zcComp.componentLastModifiedTime) || !isTableExistForComponent) {
                    val metaUpdated = storeFormMetaForOffline(zcApp.appName, zcComp, forceToLoad, formMetaString, currentForm, useSharedMeta, false, forceToUpdateLastMetaDataLoadedTime, componentDisplayName)
                    // The stored modified time advances only when storeFormMetaForOffline actually
                    // wrote the meta to the DB. If the write was skipped, the next call sees a
                    // change again and retries.
                    if (metaUpdated){
                        dbHelper.updateComponentLastMetaModifiedTime(zcComp.appLinkName, zcComp.appOwner, zcComp.componentLinkName, zcComp.componentID.toString(), zcComp.componentLastModifiedTime)
                    }
                }else if (currentForm != null){
                    if (forceToLoad) {
                        fetchAllLookUpFieldData(zcComp, currentForm, useSharedMeta, forceToLoad, forceToUpdateLastMetaDataLoadedTime)
                    }
                }
            }else if (isTableExistForComponent && (currentForm == null || !currentForm.isAllowBulkSubmit)){
                storeFormMetaForOffline(zcApp.appName, zcComp, forceToLoad, formMetaString, currentForm, useSharedMeta, true, forceToUpdateLastMetaDataLoadedTime, componentDisplayName)
            }else if (currentForm != null && currentForm.isAllowBulkSubmit && currentForm.formType != 2) {
                storeFormMetaForOffline(zcApp.appName, zcComp, forceToLoad, formMetaString, currentForm, useSharedMeta,  false, false, componentDisplayName)
            }
        }
    }

    /**
     * Returns true only when the meta reached storeFormMetaToDB. Every cleanup path and every call
     * without forceToLoad or without a DB helper returns false.
     */
    @Throws(ZCException::class)
    private fun storeFormMetaForOffline(appDisplayName: String?, component: ZCComponent, forceToLoad: Boolean, formMetaString: String?, currentForm: ZCForm?, useSharedMeta: Long, shouldDropTable: Boolean, forceToUpdateLastMetaDataLoadedTime: Boolean, componentDisplayName: String?): Boolean {
        // Shadowed so that it can be replaced by the fetch time when the meta comes from the
        // network. That new value is then passed to the lookup choice storage.
        var useSharedMeta = useSharedMeta
        val dbHelper = ZOHOCreator.recordDBHelper
        // Nothing is fetched, parsed or deleted unless forceToLoad is set.
        if (dbHelper != null && forceToLoad) {
            val formMetaUrl = ZCURL.formMetaURL(component.appLinkName, component.componentLinkName, component.appOwner, 1, null)
            val tempCurrentForm: ZCForm?
            val reponseJSON: String?
            if (formMetaString == null && currentForm == null){
                val metaData: String
                // The cached meta file is read only when dropping, since that path only needs the
                // form structure to clean up.
                if (shouldDropTable) {
                    // Same path that storeFormMetaToDB writes and deleteTable removes: filesDir
                    // plus app link name, owner and component link name joined by "_", ending in
                    // "_meta.json".
                    val filePath = "${ZOHOCreator.filesDir}/${component.appLinkName}_${component.appOwner}_${component.componentLinkName}_meta.json"
                    val metaFile = File(filePath)
                    metaData = if (metaFile.exists()) {
                        ZOHOCreator.readResponseFromFile(metaFile) ?: ""
                    }else{
                        ""
                    }
                }else{
                    metaData = ""
                }
                // A missing or unreadable file leaves metaData empty, which falls through to the
                // network request.
                reponseJSON = if (metaData == ""){
                    useSharedMeta = System.currentTimeMillis()
                    NetworkUtil.postURL(formMetaUrl.url, formMetaUrl.nvPair)
                }else{
                    metaData
                }
                tempCurrentForm = JSONParserKt.parseForForm(reponseJSON, component.appLinkName, component.appOwner, component.queryString, false, forceToLoad)
                // A response that cannot be parsed into a form becomes a ZCException carrying the
                // URL and the "Fetch form - Offline" API details, so the caller sees no partial
                // storage.
                if (tempCurrentForm == null) {
                    val exception = ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 2, ZOHOCreator.resourceString.getString("unable_to_get") + ZOHOCreator.getURLStringForException(formMetaUrl.url, formMetaUrl.nvPair!!))
                    exception.setApiDetails("Fetch form - Offline", formMetaUrl.zcApi!!)
                    throw exception
                }
            }else if (formMetaString != null && currentForm == null){
                tempCurrentForm = JSONParserKt.parseForForm(formMetaString, component.appLinkName, component.appOwner, component.queryString, false, forceToLoad)
                if (tempCurrentForm == null){
                    val exception = ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 2,  ZOHOCreator.resourceString.getString("unable_to_get") + ZOHOCreator.getURLStringForException(formMetaUrl.url, formMetaUrl.nvPair!!))
                    exception.setApiDetails("Fetch form - Offline", formMetaUrl.zcApi!!)
                    throw exception
                }
                reponseJSON = formMetaString
            }else{
                reponseJSON = formMetaString
                tempCurrentForm = currentForm
            }
            // Off the drop path, an offline-capable or bulk-submit form is stored. Any other form
            // has its storage cleaned up according to how many local entries its table holds.
            if (!shouldDropTable) {
                if (tempCurrentForm != null) {
                    // Bulk-submit forms are stored even when shouldStoredInOffline is false.
                    if (component.shouldStoredInOffline || tempCurrentForm.isAllowBulkSubmit) {
                        storeFormMetaToDB(reponseJSON, tempCurrentForm, component, useSharedMeta, forceToUpdateLastMetaDataLoadedTime, appDisplayName, componentDisplayName)
                        return true
                    }
                    // A table with no entries is deleted outright. A table that still holds
                    // entries is kept, but it is marked as not stored and its stored time is set
                    // to -1, so the next refresh sees a change.
                    val recCount = dbHelper.getTableEntriesCountForForm(tempCurrentForm)
                    if (recCount < 1) {
                        deleteTable(tempCurrentForm)
                    }else {
                        dbHelper.updateComponentOfflineStoringInfo(component.appLinkName, component.appOwner, component.componentLinkName, component.componentID, component.shouldStoredInOffline)
                        dbHelper.updateComponentLastMetaModifiedTime(component.appLinkName, component.appOwner, component.componentLinkName, component.componentID.toString(), -1)
                    }
                }
            }else if (tempCurrentForm != null && !tempCurrentForm.isAllowBulkSubmit && dbHelper.getTableEntriesCountForForm(tempCurrentForm) < 1) {
                deleteTable(tempCurrentForm)
            }else {
                dbHelper.updateComponentOfflineStoringInfo(component.appLinkName, component.appOwner, component.componentLinkName, component.componentID, component.shouldStoredInOffline)
                dbHelper.updateComponentLastMetaModifiedTime(component.appLinkName, component.appOwner, component.componentLinkName, component.componentID.toString(), -1)
            }
        }
        return false
    }

    /**
     * Sets zcComp.shouldStoredInOffline from the app and form properties. It does nothing when the
     * DB helper, component or form is missing, which leaves the flag unchanged.
     */
    private fun checkAndSetOfflineCapabilityForForm(zcApp: ZCApplication, zcComp: ZCComponent?, zcForm: ZCForm?, useSharedMeta: Long){
        val dbHelper = ZOHOCreator.recordDBHelper
        if (dbHelper != null && zcComp != null && zcForm != null) {
            // An app without offline support, or a stateless form, is never stored, whatever the
            // form contains.
            if (!zcApp.isOfflineSupported || zcForm.isStateLess) {
                zcComp.shouldStoredInOffline = false
                return
            }
            // Forms with an on-load action stay offline only while the table of
            // ZOHOCreator.currentForm still holds entries. The count is taken on that form,
            // not on zcForm.
            if (zcForm.hasOnLoad()) {
                if (dbHelper.getTableEntriesCountForForm(ZOHOCreator.currentForm) >= 1) {
                    zcComp.shouldStoredInOffline = true
                    // Setting the in-memory time to 0 while the DB holds -1 makes the two differ,
                    // so the caller re-stores the meta on this pass.
                    zcComp.componentLastModifiedTime = 0
                    dbHelper.updateComponentOfflineStoringInfo(zcComp.appLinkName, zcComp.appOwner, zcComp.componentLinkName, zcComp.componentID, zcComp.shouldStoredInOffline)
                    dbHelper.updateComponentLastMetaModifiedTime(zcComp.appLinkName, zcComp.appOwner, zcComp.componentLinkName, zcComp.componentID.toString(), -1)
                }else {
                    zcComp.shouldStoredInOffline = false
                }
                return
            }
            // Forms without deluge can be stored for offline use
            if (!checkFormHasDeluge(zcForm)){
                // Same marking as the on-load branch: flagged offline, time 0 in memory and -1 in
                // the DB, which forces a meta refresh.
                zcComp.shouldStoredInOffline = true
                zcComp.componentLastModifiedTime = 0
                dbHelper.updateComponentOfflineStoringInfo(zcComp.appLinkName, zcComp.appOwner, zcComp.componentLinkName, zcComp.componentID, zcComp.shouldStoredInOffline)
                dbHelper.updateComponentLastMetaModifiedTime(zcComp.appLinkName, zcComp.appOwner, zcComp.componentLinkName, zcComp.componentID.toString(), -1)
            }else {
                zcComp.shouldStoredInOffline = false
            }
        }
    }

    /**
     * Returns true when any field, including fields inside subforms, carries scripted behaviour or
     * makes the field set ambiguous. Such forms are kept out of offline storage by
     * checkAndSetOfflineCapabilityForForm.
     */
    fun checkFormHasDeluge(zcForm: ZCForm): Boolean {
        val fields = zcForm.fields
        var index = 0
        val fieldsSize = fields.size
        while (index < fieldsSize) {
            // External fields, formula fields and fields with on-user-input actions (for the value
            // or for a formula) end the scan with true at the first match.
            if (fields[index].type == ZCFieldType.EXTERNAL_FIELD || fields[index].isHasOnUserInput() || fields[index].isHasOnUserInputForFormula() || fields[index].type == ZCFieldType.FORMULA){
                return true
            }else{
                // A field name that appears again later in the list, compared case-insensitively,
                // also yields true. Example: fields "Qty" and "qty" return true while checking
                // index 0. The scan is quadratic in the field count.
                var exists = false
                var dupFieldIndex = index + 1
                val fieldsSizeSub = fields.size
                while (dupFieldIndex < fieldsSizeSub) {
                    if (fields[index].fieldName.equals(fields[dupFieldIndex].fieldName, true)){
                        exists = true
                        break
                    }
                    dupFieldIndex++
                }
                // Only a field whose name is unique goes on to the subform check and lets the
                // outer index advance.
                if (!exists){
                    if (fields[index].type == ZCFieldType.SUB_FORM) {
                        val zcField = fields[index]
                        // A subform counts when it has add-row or delete-row actions, or when its
                        // own fields pass this same check recursively. The subForm of a SUB_FORM
                        // field must be non-null.
                        if (zcField.isOnAddRowExists || zcField.isOnDeleteRowExists || checkFormHasDeluge(zcField.subForm!!)){
                            return true
                        }
                    }
                    index++
                }else{
                    return true
                }
            }
        }
        return false
    }

    /**
     * Returns the lookup's last sync time in the app's format and time zone, or null when there is
     * no DB helper or nothing has been recorded.
     */
    fun getLookUpLastDataSyncedTimeWithAppFormat(currentForm: ZCForm?, zcField: ZCField, appDateFormat: String, appTimeZone: String): String?{
        var lookUpDataSyncedTime: String? = null
        val dbHelper = ZOHOCreator.recordDBHelper
        if (dbHelper != null) {
            val unixTime = dbHelper.getLookUpDataSyncedTime(currentForm, zcField)
            // -1 is the value the helper returns when no sync time is stored for this form and
            // field.
            if (unixTime != -1L) {
                // The pattern uses kk, which runs from 1 to 24, unlike the HH used by the other
                // formatters in this object. Example: "dd-MM-yyyy" becomes "dd-MM-yyyy kk:mm:ss",
                // and midnight prints as 24:00:00.
                val srcDateFormat = "$appDateFormat kk:mm:ss"
                val srcTimeZone = java.util.TimeZone.getTimeZone(appTimeZone)
                val sdf = SimpleDateFormat(srcDateFormat)
                sdf.timeZone = srcTimeZone
                val cal = Calendar.getInstance(srcTimeZone)
                cal.timeInMillis = unixTime
                lookUpDataSyncedTime = sdf.format(cal.time)
            }
        }
        return lookUpDataSyncedTime
    }

    /**
     * Stores the time as given, in UTC epoch milliseconds. Without a DB helper the call has no
     * effect.
     */
    fun setLookUpLastDataSyncedTime(currentForm: ZCForm?, zcField: ZCField, utcUnixTime: Long){
        val dbHelper = ZOHOCreator.recordDBHelper
        if (dbHelper != null) {
            dbHelper.updateLookUpDataSyncedTime(currentForm, zcField, utcUnixTime)
        }
    }

    /**
     * Rebuilds the stored lookup choices for every lookup field of the form and of its subforms,
     * one level deep. It returns at once for components that are not forms, or when the form is
     * null.
     */
    @Throws(ZCException::class)
    private fun fetchAllLookUpFieldData(component: ZCComponent?, currentForm: ZCForm?, useSharedMeta: Long, forceToLoad: Boolean, forceToUpdateLastMetaDataLoadedTime: Boolean){
        if (component == null || component.type != ZCComponentType.FORM || currentForm == null) {
            return
        }
        val dbHelper = ZOHOCreator.recordDBHelper
        if (dbHelper != null) {
            val topLocalFields = currentForm.fields
            for (field in topLocalFields) {
                if (field.isLookup()) {
                    // Existing choices are deleted before anything is inserted, so stale entries
                    // never mix with new ones. A component that is not offline-capable ends up
                    // with no stored choices at all.
                    dbHelper.deleteAllLookUpFieldChoices(currentForm, field)
                    if (component.shouldStoredInOffline) {
                        dbHelper.createTableForLookUpFieldChoices(component.appLinkName, component.appOwner, currentForm, field)
                        storeLookUpChoicesForOffline(currentForm, field, useSharedMeta)
                    }
                }
                // Only direct subform fields are visited, and their subForm must be non-null.
                if (field.type == ZCFieldType.SUB_FORM) {
                    val subLocalFields = field.subForm!!.fields
                    for (localField in subLocalFields) {
                        if (localField.isLookup()) {
                            dbHelper.deleteAllLookUpFieldChoices(field.subForm, localField)
                            if (component.shouldStoredInOffline) {
                                dbHelper.createTableForLookUpFieldChoices(component.appLinkName, component.appOwner, field.subForm, localField)
                                storeLookUpChoicesForOffline(field.subForm!!, localField, useSharedMeta)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Never returns null: a missing DB helper or a null result from the helper both give an empty
     * list.
     */
    fun getOfflinedAppSectionLinkNames(appLinkName: String, appOwner: String, isRestoredApp: Boolean): List<String> {
        val offlinedAppSectionLinkNames: List<String>?
        val dbHelper = ZOHOCreator.recordDBHelper
        if (dbHelper != null) {
            offlinedAppSectionLinkNames = dbHelper.getOfflinedApplicationSectionLinkNames(appLinkName, appOwner, isRestoredApp)
            if (offlinedAppSectionLinkNames != null) {
                return offlinedAppSectionLinkNames
            }
        }
        return ArrayList()
    }

    /**
     * Removes all offline storage for the form. If its table_names row existed, pending offline
     * actions, the main table and the subform tables go too. Lookup choices are cleared and the
     * meta file is deleted in every case.
     */
    fun deleteTable(currentForm: ZCForm) {
        val dbHelper = ZOHOCreator.recordDBHelper
        if (dbHelper != null) {
            // The returned count says whether a registry row existed. Only then are the data
            // tables assumed present and dropped.
            val currDisplayNameExistCount = dbHelper.deleteRow("table_names", currentForm.appLinkName + "_split_" + currentForm.appOwner + "_split_" + currentForm.componentLinkName)
            if (currDisplayNameExistCount > 0) {
                // Each pending offline action id is removed from the form's "zc_" table and from
                // offline_action without looking at its sync status.
                val recIds = dbHelper.getRecIds("offline_action", currentForm.appLinkName, currentForm.appOwner, currentForm.componentLinkName)
                for (recId in recIds) {
                    dbHelper.deleteValueFromOfflineSubmissionsTableWithoutCheckingStatus("zc_" + currentForm.appLinkName + "_" + currentForm.appOwner + "_" + currentForm.componentLinkName, recId)
                    dbHelper.deleteValueFromOfflineSubmissionsTableWithoutCheckingStatus("offline_action", recId)
                    val localFields = currentForm.fields
                    for (field in localFields) {
                        if (field.type == ZCFieldType.SUB_FORM) {
                            // Subform row ids come from the subform field's current in-memory
                            // value as a comma-separated list. Example: "101,102," gives 101 and
                            // 102, because trailing empty parts are dropped.
                            val fieldValue = field.recordValue!!.value
                            if (!fieldValue.isNullOrEmpty()) {
                                val splits = fieldValue.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                if (splits.isNotEmpty()) {
                                    for (split in splits) {
                                        // Unlike the main-table deletes, subform rows are removed
                                        // through the status-checking call with the current
                                        // dbSyncStatus, so setDBSyncStatus must have been called
                                        // for this form beforehand.
                                        dbHelper.deleteValueFromOfflineSubmissionsTable("zc_"+currentForm.appLinkName + "_" + currentForm.appOwner + "_" + currentForm.componentLinkName + "_" + field.subForm!!.componentLinkName , split, dbSyncStatus)
                                    }
                                }
                            }
                        }
                    }
                }
                // Subform tables are named "zc_" plus app link name, owner, form link name and
                // subform link name, joined by "_". They are dropped before the main table.
                for (field in currentForm.fields) {
                    if (field.type == ZCFieldType.SUB_FORM) {
                        dbHelper.dropTable("zc_"+currentForm.appLinkName + "_" + currentForm.appOwner + "_" + currentForm.componentLinkName + "_" + field.subForm!!.componentLinkName)
                    }
                }
                dbHelper.dropTable("zc_" + currentForm.appLinkName + "_" + currentForm.appOwner + "_" + currentForm.componentLinkName)
            }
            // Runs even when no registry row was found, so stored lookup choices never outlive a
            // deleted form.
            val localFields = currentForm.fields
            for (field in localFields) {
                if (field.isLookup()) {
                    dbHelper.deleteAllLookUpFieldChoices(currentForm, field)
                }
                if (field.type == ZCFieldType.SUB_FORM) {
                    val subLocalFields = field.subForm!!.fields
                    for (localField in subLocalFields) {
                        if (localField.isLookup()) {
                            dbHelper.deleteAllLookUpFieldChoices(field.subForm, localField)
                        }
                    }
                }
            }
        }

        // The meta file is removed even when no DB helper is available.
        val metaFile = File("${ZOHOCreator.filesDir}/" + currentForm.appLinkName + "_" + currentForm.appOwner + "_" + currentForm.componentLinkName + "_meta.json")
        if (metaFile.exists()) {
            metaFile.delete()
        }
    }

    /**
     * Removes a component's offline data using only its names. Subform tables, lookup choices and
     * the meta file are not touched here.
     */
    fun deleteComponentAndEntries(appLinkName: String, appOwnerName: String, compLinkName: String) {
        val dbHelper = ZOHOCreator.recordDBHelper
        if (dbHelper != null) {
            // When the registry row existed, pending actions are purged and the "zc_" table is
            // dropped without checking that it exists.
            val currDisplayNameExistCount = dbHelper.deleteRow("table_names", appLinkName + "_split_" + appOwnerName + "_split_" + compLinkName)
            if (currDisplayNameExistCount > 0) {
                val recIds = dbHelper.getRecIds("offline_action", appLinkName, appOwnerName, compLinkName)
                for (recId in recIds) {
                    dbHelper.deleteValueFromOfflineSubmissionsTableWithoutCheckingStatus("zc_" + appLinkName + "_" + appOwnerName + "_" + compLinkName, recId)
                    dbHelper.deleteValueFromOfflineSubmissionsTableWithoutCheckingStatus("offline_action", recId)
                }
                dbHelper.dropTable("zc_" + appLinkName + "_" + appOwnerName + "_" + compLinkName)
            }else {
                val offCount = dbHelper.getGivenTableEntriesCount("offline_action", appLinkName, appOwnerName, compLinkName)
                if (offCount > 0){
                    val recIds = dbHelper.getRecIds("offline_action", appLinkName, appOwnerName, compLinkName)
                    for (recId in recIds) {
                        dbHelper.deleteValueFromOfflineSubmissionsTableWithoutCheckingStatus("zc_" + appLinkName + "_" + appOwnerName + "_" + compLinkName, recId)
                        dbHelper.deleteValueFromOfflineSubmissionsTableWithoutCheckingStatus("offline_action", recId)
                    }
                    dbHelper.dropTable("zc_" + appLinkName + "_" + appOwnerName + "_" + compLinkName)
                }else {
                    if (dbHelper.isTableAvailable("zc_" + appLinkName + "_" + appOwnerName + "_" + compLinkName)){
                        dbHelper.dropTable("zc_" + appLinkName + "_" + appOwnerName + "_" + compLinkName)
                    }
                }
            }
        }
    }

    /**
     * Writes the field's tempChoices into the lookup table of the form that owns the lookup.
     */
    @Throws(ZCException::class)
    internal fun storeLookUpChoicesForOffline(zcForm: ZCForm, zcField: ZCField, useSharedMeta: Long){
        var refLookupField: ZCField = zcField
        var baseForm = refLookupField.baseForm
        val mTotalCount = refLookupField.recordValue!!.choices.size
        val mSearch = refLookupField.recordValue!!.searchString
        val baseFormType = zcForm.formType
        // When the field's base form belongs to a subform field, the form that owns that subform
        // field is used instead.
        if (baseForm != null) {
            val baseSubFormField = baseForm.baseSubFormField
            if (baseSubFormField != null) {
                baseForm = baseSubFormField.baseForm
            }
        }
        // If that form came from another lookup field, the choices are stored under that lookup
        // field rather than the one passed in.
        if (baseForm?.baseLookupField != null){
            refLookupField = baseForm.baseLookupField!!
        }
        // Choices come from tempChoices on the resolved field, so they must be loaded there before
        // this call.
        val recordDetailViewUrlList = refLookupField.tempChoices
        val dbHelper = ZOHOCreator.recordDBHelper
        if (dbHelper != null) {
            // baseForm must be non-null by this point, or the non-null assertion throws.
            dbHelper.insertLookUpChoice(baseForm!!, refLookupField, recordDetailViewUrlList, null, useSharedMeta, true, false)
        }
    }

    /**
     * True only when the helper resolves a lookup table name for the form and field and that table
     * exists.
     */
    fun isLookupTableAvailable(zcForm: ZCForm, zcField: ZCField): Boolean{
        val dbHelper = ZOHOCreator.recordDBHelper
        if (dbHelper != null) {
            val tableName = dbHelper.getTableNameForLookUpField(zcForm, zcField)
            if (tableName != null &&  dbHelper.isTableAvailable(tableName)){
                return true
            }
        }
        return false
    }

    /**
     * Downloads the records in the range mStart to mEnd for offline use, inserts them into
     * tableName and returns the report. When view meta is requested, the returned report is the
     * one parsed from the response.
     */
    @Throws(ZCException::class, CloneNotSupportedException::class)
    fun storeRecordsOffline(zcReport: ZCReport, mStart: Int, mEnd: Int, criteriaType: Int, tableName: String, isViewMetaNeed: Boolean, viewPropertyParams: List<BasicNameValuePair>): ZCReport {
        var viewMetaString = ""
        var orgReportValue = zcReport
        val appLinkName = orgReportValue.appLinkName
        val appOwner = orgReportValue.appOwner
        val componentLinkName =  orgReportValue.componentLinkName
        val nvPairs = ArrayList<BasicNameValuePair>()
        // Request parameters are added in this order: index range, offline flag, viewmeta flag,
        // the caller's view property parameters, then the view URL's own parameters.
        nvPairs.add(BasicNameValuePair("fromIDX", "" + mStart))
        nvPairs.add(BasicNameValuePair("toIDX", "" + mEnd))
        nvPairs.add(BasicNameValuePair("isoffline", "true"))
        if (isViewMetaNeed) {
            nvPairs.add(BasicNameValuePair("viewmeta", "true"))
        }else {
            nvPairs.add(BasicNameValuePair("viewmeta", "false"))
        }
        // Caller parameters go in before the URL's parameters, so the request carries both even
        // where names repeat.
        nvPairs.addAll(viewPropertyParams)
        val viewUrl = ZCURL.viewURL(appLinkName, componentLinkName, appOwner)
        val urlNvPairs = viewUrl.nvPair!!
        nvPairs.addAll(urlNvPairs)

        val viewString = NetworkUtil.postURL(viewUrl.url, nvPairs)
        // Only when meta is requested is the response split into a cached meta file and a freshly
        // parsed report.
        if (isViewMetaNeed) {
            val mCal = Calendar.getInstance()
            try {
                val viewJSON = JSONObject(viewString)
                // The record data is dropped from the copy kept as meta. Search criteria, applied
                // filter, grouping and sorting are also removed from the meta object, so the
                // cached meta does not carry them.
                viewJSON.remove("data")
                if (viewJSON.has("meta")){
                    val viewMetaJson = viewJSON.getJSONObject("meta")
                    // These removals happen only when a "meta" object is present; the rest of the
                    // JSON is kept as it is.
                    viewMetaJson.remove("searchcrit")
                    viewMetaJson.remove("appliedfilter")
                    viewMetaJson.remove("groupby")
                    viewMetaJson.remove("sorting")
                }
                viewMetaString = viewJSON.toString()
            } catch (e: JSONException) {
                e.printStackTrace()
                throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 2, ZOHOCreator.resourceString.getString("unable_to_get") + ZOHOCreator.getURLStringForException(viewUrl.url, nvPairs))
            }
            // The meta file is "<tableName>.json" in the user private directory. It is written
            // only if it does not exist yet, so later pages never overwrite it.
            // removeDownloadedZCView deletes it.
            val metaFile = File(ZCFileUtil.userPrivateDirectory, "$tableName.json")
            if (!metaFile.exists()) {
                ZOHOCreator.writeResponseToFile(viewMetaString, metaFile)
            }
            // The current month and year are passed to the parser. If parsing gives null, the
            // report passed in is used.
            orgReportValue = JSONParserKt.parseForView(viewMetaString, appLinkName, appOwner, orgReportValue.type ?: ZCComponentType.REPORT, mCal.get(Calendar.MONTH), mCal.get(Calendar.YEAR), true, null, true, orgReportValue) as ZCReport? ?: zcReport
        }

        // Records are inserted from the response with its "meta" object removed, using the
        // possibly re-parsed report to map columns.
        JSONParserKt.parseAndInsertRecordForOffline(ZOHOCreatorReportUtil.removeObjectFromViewJSONString(viewString, "meta"), orgReportValue, tableName, mStart, mEnd, criteriaType, false)
        return orgReportValue
    }

    /**
     * Turns the stored lookup rows into choices in the order the helper returns them, using
     * LOOKUP_KEY as key and LOOKUP_VALUE as display value.
     */
    internal fun readAndSetLookUpChoicesFromDB(currentForm: ZCForm?, zcField: ZCField): List<ZCChoice> {
        val choiceList = ArrayList<ZCChoice>()
        val dbHelper = ZOHOCreator.recordDBHelper
        // Requires a DB helper. The third argument is 0 here, whereas getChoiceForKey passes a
        // record key in that position.
        val choicesHashMap = dbHelper!!.readValueFromLookUpTable(currentForm, zcField, 0)
        for (index in 0 until choicesHashMap.size) {
            val hashMap = choicesHashMap[index]
            val linkId = hashMap!!["LOOKUP_KEY"]
            val displayValue = hashMap["LOOKUP_VALUE"]
            choiceList.add(ZCChoice(linkId!!, displayValue!!))
        }
        return choiceList
     }

    /**
     * Rebuilds full records for the given ids from the form's "zc_" table, with one value per
     * entry of zcFields, in that order. Returns an empty list when there is no DB helper or no
     * ids.
     */
    fun getAllOfflinedRecords(recordIds: List<String>, tableName: String, zcFields: List<ZCField>, zcForm: ZCForm): List<ZCRecord> {
        val allRecordList = ArrayList<ZCRecord>()
        val dbHelper = ZOHOCreator.recordDBHelper
        if (dbHelper != null) {
            if (recordIds.isNotEmpty()){
                for (recId in recordIds) {
                    // tableName is given without the "zc_" prefix, and the prefix is added here
                    // for the data read.
                    val fieldValues =  dbHelper.readValueFromTableWithRecId("zc_$tableName", recId)
                    val recordList = ArrayList<ZCRecordValue>()
                    for (zcField in zcFields) {
                        // A column missing from the row is treated as an empty string, so every
                        // field still gets a record value.
                        var refFormValue = fieldValues.get(zcField.fieldName)
                        if (refFormValue == null) {
                            refFormValue = ""
                        }
                        val recordValue = getRecordValueForOfflineValue(refFormValue, zcForm, zcField)
                        recordList.add(recordValue)
                    }
                    val record = ZCRecord(recId.toLong(), recordList)
                    // The sync status is looked up with the unprefixed table name. Each recId must
                    // parse as a Long for the ZCRecord above.
                    record.syncStatus = dbHelper.getStatusOfRecord(tableName, recId)
                    allRecordList.add(record)
                }
            }
        }
        return allRecordList
    }

    // Matches choice keys at the start of an old comma separated value; after each match the scan restarts from the first choice for the remaining text
    private fun doChoicesReworkForOldValues(choiceReworkGlobalIndex: Int, zcField: ZCField, allChoices: MutableList<ZCChoice>, choiceValue: String){
        // Both parameters are re-declared as vars because the loop trims the text and moves the
        // start index.
        var choiceValue = choiceValue
        var choiceReworkGlobalIndex = choiceReworkGlobalIndex
        // Only choices already loaded into the field's record value can match.
        val choices = zcField.recordValue!!.choices
        var noMatchFound = true
        var index = choiceReworkGlobalIndex
        while (index < choices.size) {
            val choice = choices[index]
            val key = choice.key!!
            // The first key, in list order from index, that prefixes the remaining text wins.
            // Example: keys ["Red", "Blue"] and value "Red, Blue" add Red, cut the text to "Blue",
            // restart at index 0, then add Blue.
            if (choiceValue.startsWith(key)){
                choiceReworkGlobalIndex = index + 1
                allChoices.add(choice)
                noMatchFound = false
                // Because the text starts with key, nextIndex is 0 here. The +2 skips the ", "
                // that follows a token.
                val nextIndex = choiceValue.indexOf(key, 0)
                // When no text would remain after the token and its separator, the scan stops.
                // Example: for "Blue" with key "Blue", 4+0+2 is not less than 4, so the scan ends.
                if (nextIndex != -1 && key.length + nextIndex + 2 < choiceValue.length){
                    choiceValue = choiceValue.substring(nextIndex + key.length + 2)
                    index = 0
                    continue
                }
                break
            }
            noMatchFound = true
            index++
        }
        // A token that matches no key is skipped up to the next ", ". The recursion resumes from
        // the index after the last match rather than from 0.
        if (noMatchFound){
            val nextTokenIndex = choiceValue.indexOf(", ", 0)
            // Recursion happens only when text follows the separator, so an unmatched last token
            // simply ends the scan.
            if (nextTokenIndex != -1 && nextTokenIndex + 2 < choiceValue.length){
                val nextChoiceToken = choiceValue.substring(nextTokenIndex + 2)
                doChoicesReworkForOldValues(choiceReworkGlobalIndex, zcField, allChoices, nextChoiceToken)
            }
       }
    }

    /**
     * Converts one stored column string into a ZCRecordValue for the field's type. It reads
     * subform rows from the DB and resolves choice keys against zcForm. The empty string and null
     * mostly yield empty or null-valued record values.
     */
    fun getRecordValueForOfflineValue(refFormValue: String?, zcForm: ZCForm, field: ZCField): ZCRecordValue {
        var recordValue: ZCRecordValue
        // Multi-choice values are stored as keys joined by the "#@zc_comma@#" separator. Example:
        // "k1#@zc_comma@#k2" resolves keys k1 and k2 through getChoiceForKey.
        if (ZCFieldType.isMultiChoiceField(field.type)) {
            val choiceList = ArrayList<ZCChoice>()
            if (refFormValue != null && refFormValue.isNotEmpty()) {
                // Trailing empty parts are dropped, so a value ending in the separator adds no
                // blank key.
                val valuesList = refFormValue.split("#@zc_comma@#".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (valuesList.isNotEmpty()) {
                    for (choiceValue in valuesList) {
                        val choice = getChoiceForKey(zcForm, choiceValue, field)
                        if (choice == null) {
                            // An unresolved value that did not split and contains ", " is read as
                            // a plain comma-separated list of keys and matched by prefix.
                            if (valuesList.size == 1 && refFormValue.contains(", ")) {
                                doChoicesReworkForOldValues(0, field, choiceList, refFormValue)
                            }
                        }else {
                            choiceList.add(choice)
                        }
                    }
                }
            }
            recordValue = ZCRecordValue(field, choiceList)
            recordValue.setLastReachedForChoices(field.recordValue!!.isLastReachedForChoices)
        }else if (ZCFieldType.isSingleChoiceField(field.type)) {
            var choice: ZCChoice? = null
            if (refFormValue != null && refFormValue.isNotEmpty()) {
                choice = getChoiceForKey(zcForm, refFormValue, field)
                // An external field with no matching choice holds key and display joined by
                // "#split#". Example: "12#split#Acme" becomes key "12" with display "Acme". Both
                // parts must be present.
                if (choice == null && field.type == ZCFieldType.EXTERNAL_FIELD) {
                    val valueSplits = refFormValue.split("#split#".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    choice = ZCChoice(valueSplits[0], valueSplits[1])
                }
            }
            recordValue = ZCRecordValue(field, choice)
            recordValue.setLastReachedForChoices(field.recordValue!!.isLastReachedForChoices)
            recordValue.isAllowotherchoice = field.recordValue!!.isAllowotherchoice
            // For allow-other fields, the stored value minus the allow-other marker becomes the
            // other-choice text.
            if (refFormValue != null && refFormValue.isNotEmpty() && recordValue.isAllowotherchoice) {
                recordValue.otherChoiceValue = refFormValue.replace(ZCRecordValue.getAllowOtherChoiceKey(), "")
            }
        }else if (field.type == ZCFieldType.URL) {
            if (refFormValue == null) {
                recordValue = ZCRecordValue(field, "", "", "")
            }else {
                recordValue = ZCRecordValue(field, refFormValue, refFormValue, refFormValue)
            }
        }else if (field.type == ZCFieldType.SUB_FORM) {
            val subFormEntriesKeyValueList = LinkedHashMap<Long, String>()
            var subformDisplayValue = ""
            if (refFormValue != null && refFormValue.isNotEmpty()) {
                // Each row id is read with readValueFromTableWithRecId; the DB helper must be
                // available here.
                val subformValues = refFormValue.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (subformValues.isNotEmpty()){
                    val subFormData = field.subForm
                    val dbHelper = ZOHOCreator.recordDBHelper!!
                    for (subFormValueIndex in subformValues.indices){
                        val subFormRecId = subformValues[subFormValueIndex]
                        // Rows are keyed in subformEntriesKeyValueList by their position in the
                        // list (0, 1, ...), not by the stored row id.
                        val subFormColValues =  dbHelper.readValueFromTableWithRecId("zc_${zcForm.appLinkName}_${zcForm.appOwner}_${zcForm.componentLinkName}_${subFormData!!.componentLinkName}", subFormRecId)
                        val recordList = ArrayList<ZCRecordValue>()
                        var keysCount = 0
                        var sumOfSubFormValues: String? = ""
                        for (zcField in subFormData.fields) {
                            var subFormValue = subFormColValues[zcField.fieldName]
                            if (subFormValue == null) {
                                subFormValue = ""
                            }
                            // Non-empty values of one row are joined with ", ", and rows are
                            // separated by a newline and a space. Example: rows (A, 2) and (B, 3)
                            // give "A, 2\n B, 3".
                            if (subFormValue.isNotEmpty()) {
                                if (keysCount > 0){
                                    subformDisplayValue += ", $subFormValue"
                                } else if (subFormValueIndex > 0) {
                                    subformDisplayValue += "\n $subFormValue"
                                }else {
                                    subformDisplayValue = subFormValue
                                }
                                keysCount ++
                            }
                            val sfRecValue = getRecordValueForOfflineValue(subFormValue, subFormData, zcField)
                            // The per-row filter string joins each field's display value with
                            // commas, using the file name instead for media fields that have one.
                            // Example: row (A, 2) gives "A,2".
                            var sfValueToFilter = sfRecValue.displayValue
                            if (ZCFieldType.isMediaField(zcField.type) && sfRecValue.fileName != null && sfRecValue.fileName!!.isNotEmpty()){
                                sfValueToFilter = sfRecValue.fileName
                            }
                            sumOfSubFormValues = if (sumOfSubFormValues != null && sumOfSubFormValues.isNotEmpty()){
                                "$sumOfSubFormValues,$sfValueToFilter"
                            }else {
                                sfValueToFilter
                            }
                            recordList.add(sfRecValue)
                        }
                        // A null filter string is stored as an empty string.
                        subFormEntriesKeyValueList[subFormValueIndex.toLong()] = sumOfSubFormValues ?: ""
                    }
                }
            }
            recordValue = ZCRecordValue(field, refFormValue ?: "")
            recordValue.subformEntriesKeyValueList = subFormEntriesKeyValueList
            recordValue.setSubFormDisplayValue(subformDisplayValue)
        }else if (ZCFieldType.isPhotoField(field.type) || ZCFieldType.SIGNATURE == field.type) {
            // When the value has to be parsed, it is read as parts joined by "@zcfp@". Three parts
            // give path [1] and file name [2], and four parts on an annotate field add the
            // annotation JSON [3]. An empty path yields a null value.
            if ((field.imageType != 1) && (refFormValue == null || refFormValue.isEmpty() || refFormValue.contains("/data/"))) {
                if (refFormValue != null && refFormValue.contains("@zcfp@")) {
                    val fileDetails = refFormValue.split("@zcfp@".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    // The split parts are checked by count; a value whose count fits neither case
                    // below is stored as a null value.
                    if (fileDetails.size == 3) {
                        recordValue = ZCRecordValue(field, fileDetails[1])
                        if (!fileDetails[1].isEmpty()) {
                            recordValue.fileName = fileDetails[2]
                            recordValue.setFileSelected(true)
                        }else {
                            recordValue = ZCRecordValue(field, null as Any?)
                        }
                    }else if (fileDetails.size == 4 && field.isAnnotate) {
                        recordValue = ZCRecordValue(field, fileDetails[1])
                        if (!fileDetails[1].isEmpty()) {
                            recordValue.fileName = fileDetails[2]
                            recordValue.setAnnotateJson(fileDetails[3], fileDetails[3])
                            recordValue.setFileSelected(true)
                        }else {
                            recordValue = ZCRecordValue(field, null as Any?)
                        }
                    }else {
                        recordValue = ZCRecordValue(field, null as Any?)
                    }
                }else {
                    recordValue = ZCRecordValue(field, null as Any?)
                }
            }else {
                // An imageType of 1, or a non-empty value without "/data/", is kept as the raw
                // string.
                recordValue = ZCRecordValue(field, refFormValue ?: "")
            }
        }else if (field.type == ZCFieldType.AUDIO || field.type == ZCFieldType.VIDEO) {
            if (refFormValue != null && refFormValue.contains("@zcfp@")) {
                val fileDetails = refFormValue.split("@zcfp@".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                // The two parts are read as path and file name; other part counts yield a null
                // value.
                if (fileDetails.size == 2) {
                    recordValue = ZCRecordValue(field, fileDetails[0])
                    if (!fileDetails[0].isEmpty()) {
                        recordValue.filePath = fileDetails[0]
                        recordValue.fileName = fileDetails[1]
                        recordValue.setFileSelected(true)
                    }else {
                        recordValue = ZCRecordValue(field, null as Any?)
                    }
                }else {
                    recordValue = ZCRecordValue(field, null as Any?)
                }
            }else {
                recordValue = ZCRecordValue(field, null as Any?)
            }
        }else if (field.type == ZCFieldType.NAME) {
                var prefix = ""
                var firstName = ""
                var lastName = ""
                var suffix = ""
                if (refFormValue != null && refFormValue.isNotEmpty()) {
                    try {
                        val jsonString = refFormValue
                        // Invalid JSON is logged and swallowed, so the record still gets a name
                        // value, with whichever parts were read before the failure.
                        val singleFieldObj = JSONObject(jsonString)
                        prefix = if (singleFieldObj.has("Prefix")) singleFieldObj.getString("Prefix") else ""
                        firstName = if (singleFieldObj.has("First_Name")) singleFieldObj.getString("First_Name") else ""
                        lastName = if (singleFieldObj.has("Last_Name")) singleFieldObj.getString("Last_Name") else ""
                        suffix = if (singleFieldObj.has("Suffix")) singleFieldObj.getString("Suffix") else ""
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
                recordValue = ZCRecordValue(field, prefix, firstName, lastName, suffix)
            } else if (field.type == ZCFieldType.ADDRESS) {
                var addressLine1 = ""
                var addressLine2 = ""
                var cityValue = ""
                var state = ""
                var postalCode = ""
                var country = ""
                var latLong: String? = null
                if (refFormValue != null && refFormValue.isNotEmpty()) {
                    try {
                        val jsonString = refFormValue
                        val singleFieldObj = JSONObject(jsonString)
                        addressLine1 = if (singleFieldObj.has("Address_Line_1")) singleFieldObj.getString("Address_Line_1") else ""
                        addressLine2 = if (singleFieldObj.has("Address_Line_2")) singleFieldObj.getString("Address_Line_2") else ""
                        cityValue = if (singleFieldObj.has("City")) singleFieldObj.getString("City") else ""
                        state = if (singleFieldObj.has("State")) singleFieldObj.getString("State") else ""
                        postalCode = if (singleFieldObj.has("PostalCode")) singleFieldObj.getString("PostalCode") else ""
                        country = if (singleFieldObj.has("Country")) singleFieldObj.getString("Country") else ""
                        latLong = if (singleFieldObj.has("LatLong")) singleFieldObj.getString("LatLong") else null
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
                // LatLong is split on commas. Example: "12.9,77.6" gives latitude "12.9" and
                // longitude "77.6", while a single part leaves the longitude empty. Without
                // LatLong, the value is built with no coordinates.
                if (latLong != null) {
                    val latLongValues = latLong.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    val latitude: String
                    val longitude: String
                    if (latLongValues.size >= 2) {
                        latitude = latLongValues[0]
                        longitude = latLongValues[1]
                    }else {
                        latitude = latLongValues[0]
                        longitude = ""
                    }
                    recordValue = ZCRecordValue(field, addressLine1, addressLine2, cityValue, state, postalCode, country, latitude, longitude)
                }else {
                    recordValue = ZCRecordValue(field, addressLine1, addressLine2, cityValue, state, postalCode, country)
                }
            }else {
                recordValue = ZCRecordValue(field, refFormValue ?: "")
            }

        return recordValue
    }

    /**
     * Finds the choice for a stored key on the choice field of zcForm that has the same field name
     * as refField. Returns null when no such field or no matching key exists.
     */
    private fun getChoiceForKey(zcForm: ZCForm, key: String, refField: ZCField): ZCChoice? {
        val localFields = zcForm.fields
        var field: ZCField
        var choice: ZCChoice? = null
        for (index in localFields.indices) {
            field = localFields[index]
            // Field names are compared exactly here, unlike the case-insensitive comparison in
            // checkFormHasDeluge.
            if (ZCFieldType.isChoiceField(field.type) && field.fieldName == refField.fieldName) {
                if (!field.isLookup) {
                    val choiceList = field.recordValue!!.choices
                    for (i in choiceList.indices) {
                        val zcChoice = choiceList[i]
                        // A choice matches on its exact key, or, for allow-other values, when the
                        // stored text contains both the key and the allow-other marker.
                        if (zcChoice.key == key || (key.contains(zcChoice.key!!) && key.contains(ZCRecordValue.getAllowOtherChoiceKey()))) {
                            choice = zcChoice
                            break
                        }
                    }
                } else {
                    // For lookups, any choices already in memory are cleared and the loading flags
                    // reset, so the field reloads its choices later. This changes the shared field
                    // object.
                    if (field.recordValue!!.choices.size > 0) {
                        field.recordValue!!.addChoices(ArrayList())
                        field.recordValue!!.setLookupLoadingStarted(false)
                        field.recordValue!!.setLastReachedForChoices(false)
                    }
                    val dbHelper = ZOHOCreator.recordDBHelper
                    // The key is parsed as a Long to fetch one lookup row, so lookup keys must be
                    // numeric or a NumberFormatException is thrown.
                    val choiceValues = dbHelper!!.readValueFromLookUpTable(zcForm, field, key.toLong())[0]
                    if (choiceValues != null) {
                        val keyValue = choiceValues["LOOKUP_KEY"]
                        val displayvalue = choiceValues["LOOKUP_VALUE"]
                        choice = ZCChoice(keyValue!!, displayvalue!!)
                    } else {
                        // With no stored row, the key doubles as the display value.
                        choice = ZCChoice(key, key)
                    }
                }
                if (choice != null) {
                    break
                }
            }
        }
        return choice
    }

    /**
     * Rebuilds a report's records from its saved view table. It converts each column by type,
     * collects conditional-formatting ids per record, and groups the records into report.groups
     * when group-by columns exist.
     */
    internal fun readAndSetRecordsFormDB(report: ZCReport?): List<ZCRecord> {

        val allRecordList = ArrayList<ZCRecord>()
        val dbHelper = ZOHOCreator.recordDBHelper
        val tableName: String
        // The table comes from ZOHOCreator.currentComponent's offlineStoredTableName when that is
        // set. Otherwise the cached saved view name is used, and failing that the empty name,
        // which is then looked up in view_details.
        if (ZOHOCreator.currentComponent!!.offlineStoredTableName != null && ZOHOCreator.currentComponent!!.offlineStoredTableName!!.isNotEmpty()) {
            tableName = ZOHOCreator.currentComponent!!.offlineStoredTableName!!
        } else if (getSavedViewTableNameForCache(report!!) != null && getSavedViewTableNameForCache(report)!!.isNotEmpty()) {
            tableName = getSavedViewTableNameForCache(report)!!
        } else {
            tableName = ""
        }
        // The view_details row for the table supplies DATE_FORMAT and TIME_ZONE. It must exist, or
        // the non-null assertion throws.
        val viewSpecificColumns = dbHelper!!.getDownloadedViewDetails("view_details") as java.util.HashMap<String, java.util.HashMap<String, String>>
        val viewSpecificValues = viewSpecificColumns[tableName]!!
        val dateFormat = viewSpecificValues["DATE_FORMAT"]
        val timeZone = viewSpecificValues["TIME_ZONE"]
        if (dbHelper.isTableAvailable(tableName)) {
            val columns = report!!.columns
            val newColumnList = ArrayList<String>()
            newColumnList.add("REC_ID")
            newColumnList.add("FORMAT_OPTIONS_RECORD")
            for (column in columns) {
                newColumnList.add(column.fieldName)
            }

            // Reads REC_ID, FORMAT_OPTIONS_RECORD and every report column. Each column name maps
            // to values indexed by row position.
            val fieldValues = dbHelper.readValueFromTable(report, newColumnList, "view_details") as java.util.HashMap<String, java.util.HashMap<Int, String>>
            var index = 0
            // The row count is the number of REC_ID values.
            val recIdSize: Int = fieldValues["REC_ID"]!!.size
            while (index < recIdSize) {
                val recordList = ArrayList<ZCRecordValue>()
                val recordIdsList = ArrayList<Long>()
                val recIdValues = fieldValues["REC_ID"]
                val idFormatOptionRecord = fieldValues["FORMAT_OPTIONS_RECORD"]
                var recId: Long = 0
                val idVal = recIdValues!![index]
                if (idVal!!.isNotEmpty()) {
                    recId = java.lang.Long.parseLong(idVal)
                }

                var internalIndex = 0
                while (internalIndex < columns.size) {
                    val choicesList = ArrayList<ZCChoice>()
                    val dispal_linkname = columns[internalIndex].fieldName
                    val columnRefField = report.getColumn(dispal_linkname)
                    var allFieldValues = fieldValues[dispal_linkname]
                    // The ID column is served from REC_ID rather than from a column of its own.
                    if (dispal_linkname == "ID") {
                        allFieldValues = fieldValues["REC_ID"]
                    }
                    var refFormValue: String = allFieldValues!![index] ?: ""
                    columnRefField!!
                    // Multi-choice values that are not lookups are stored as comma-separated JSON
                    // strings and are parsed as an array after adding brackets. Example:
                    // "\"A\",\"B\"" gives choices with keys "0" and "1" and values A and B.
                    if (ZCFieldType.isMultiChoiceField(columnRefField.type) && !columnRefField.isLookup) {
                        refFormValue = "[$refFormValue]"
                        try {
                            val array = JSONArray(refFormValue)
                            for (i in 0 until array.length()) {
                                val choiceString = array.getString(i)
                                val choiceKey: String = i.toString() + ""
                                val choice = ZCChoice(choiceKey, choiceString)
                                choicesList.add(choice)
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }else {
                        // Other fields are split on ", " into choices whose key equals their
                        // value. Only the multi-choice record value below reads this list.
                        val choicesKeyValueList = refFormValue.split((", ").toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        for (choiceValue in choicesKeyValueList) {
                            if (choiceValue != "") {
                                val zcChoice = ZCChoice(choiceValue, choiceValue)
                                choicesList.add(zcChoice)
                            }
                        }
                    }
                    // Single-choice columns use the whole stored string as both the key and the
                    // display value.
                    val choice = ZCChoice(refFormValue, refFormValue)
                    var subFormEntries: LinkedHashMap<Long, String>? = null
                    // DATE columns show only the date part. DATE_TIME, Modified_Time and
                    // Added_Time show the full "format HH:mm:ss" text. All of them use the view's
                    // time zone.
                    if (columnRefField.type == ZCFieldType.DATE) {
                        refFormValue = convertLongtoDateString(refFormValue, dateFormat!!, timeZone!!)
                    }else if (columnRefField.type == ZCFieldType.DATE_TIME) {
                        refFormValue = convertLongTimetoDateString(refFormValue, dateFormat!!, timeZone!!)
                    }else if (dispal_linkname == "Modified_Time" || dispal_linkname == "Added_Time") {
                        refFormValue = convertLongTimetoDateString(refFormValue, dateFormat!!, timeZone!!)
                    }else if (columnRefField.type == ZCFieldType.SUB_FORM || columnRefField.isLookup) {
                        refFormValue = "[$refFormValue]"
                        try {
                            subFormEntries = LinkedHashMap()
                            val choicesArray = JSONArray(refFormValue)
                            val choicesSize = choicesArray.length()
                            for (i in 0 until choicesSize) {
                                val tempChoice = choicesArray.getJSONObject(i)
                                var tempChoiceValue = ""
                                if (tempChoice.has("value")) {
                                    tempChoiceValue = Html.fromHtml(tempChoice.getString("value")).toString()
                                }
                                val choiceLinkId: Long
                                // The linkrecid must be numeric, or toLong throws.
                                if (tempChoice.has("linkrecid")) {
                                    choiceLinkId = tempChoice.getString("linkrecid").toLong()
                                }else {
                                    choiceLinkId = index.toLong()
                                }
                                subFormEntries[choiceLinkId] = tempChoiceValue
                            }
                        }catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                    var value: ZCRecordValue?
                    if (ZCFieldType.isMultiChoiceField(columnRefField.type) && !columnRefField.isLookup) {
                        value = ZCRecordValue(columnRefField, choicesList)
                        value.addChoices(ArrayList())
                    } else if (ZCFieldType.isSingleChoiceField(columnRefField.type)) {
                        value = ZCRecordValue(columnRefField, choice)
                        value.addChoices(ArrayList())
                    } else if (columnRefField.type == ZCFieldType.URL) {
                        var urlValue = ""
                        var urlLink = ""
                        if (refFormValue.isNotEmpty()) {
                            try {
                                val urlObj = JSONObject(refFormValue)
                                urlValue = if (urlObj.has("urlvalue")) urlObj.getString("urlvalue") else ""
                                urlLink = if (urlObj.has("urllink")) urlObj.getString("urllink") else ""
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                        // URL values become an anchor built from urllink and urlvalue. Both parts
                        // are also kept separately as the value and the link.
                        val urlHtml = "<a href=\"$urlLink\"target = \"_blank\">$urlValue</a>"
                        value = ZCRecordValue(columnRefField, urlHtml, urlValue, urlLink)
                    } else if (columnRefField.type == ZCFieldType.ADDRESS) {
                        value = try {
                            val array = JSONArray("[$refFormValue]")
                            JSONParserKt.parseAndGetAddressFieldValue(columnRefField, array)
                        } catch (e: JSONException) {
                            ZCRecordValue(columnRefField, "")
                        }
                    } else if (columnRefField.type == ZCFieldType.PHONE_NUMBER) {
                        value = null
                        try {
                            val countryFlag: String
                            if (refFormValue.isNotEmpty()) {
                                val phoneNumberJsonObj = JSONObject(refFormValue)
                                countryFlag = if (phoneNumberJsonObj.has("flag")) phoneNumberJsonObj.getString("flag") else ""
                                if (phoneNumberJsonObj.has("value")) {
                                    refFormValue = phoneNumberJsonObj.getString("value")
                                }
                                if (phoneNumberJsonObj.has("to-tel")) {
                                    val telLink = phoneNumberJsonObj.getString("to-tel")
                                    if (telLink != null && telLink.isNotEmpty()) {
                                        refFormValue = "<a href=$telLink>$refFormValue</a>"
                                    }
                                }
                            } else {
                                countryFlag = ""
                            }
                            value = ZCRecordValue(columnRefField, refFormValue)
                            value.setCountryFlag(countryFlag)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                            value = ZCRecordValue(columnRefField, refFormValue)
                        }
                    } else if (columnRefField.type != ZCFieldType.AUDIO && columnRefField.type != ZCFieldType.VIDEO) {
                        if (columnRefField.type != ZCFieldType.SUB_FORM && !columnRefField.isLookup) {
                            if (ZCFieldType.CURRENCY == columnRefField.type) {
                                val formattedCurrencyValue = ZOHOCreator.getFormattedCurrencyValue(refFormValue, columnRefField.numberFormat)
                                value = ZCRecordValue(columnRefField, formattedCurrencyValue)
                            } else {
                                value = ZCRecordValue(columnRefField, refFormValue)
                            }
                        } else {
                            value = ZCRecordValue(columnRefField, subFormEntries!!)
                        }
                    } else {
                        // Audio and video values hold the file under "value" and a size under
                        // "size". The size is rounded and divided by 1024, so "2048" becomes 2.0.
                        // A bad size is reported as a non-fatal analytics exception.
                        var fileSize = 0.0f
                        if (refFormValue.isNotEmpty()) {
                            try {
                                val mediaObj = JSONObject(refFormValue)
                                if (mediaObj.has("value")) {
                                    refFormValue = mediaObj.getString("value")
                                }
                                if (mediaObj.has("size")) {
                                    val sizeString = mediaObj.getString("size")
                                    if (sizeString != null && sizeString.isNotEmpty()) {
                                        try {
                                            // The rounding happens before the division, so "2100"
                                            // gives 2100/1024, about 2.05.
                                            fileSize = Math.round(sizeString.toFloat()).toFloat() / 1024
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                            ZOHOCreator.addJAnalyticsNonFatelException("Invalid File Size in Record", e)
                                        }
                                    }
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                        value = ZCRecordValue(columnRefField, refFormValue)
                        value.setSize(fileSize)
                    }
                    // The value is also stored on the report's column field, so after the loop
                    // each column holds the last row's value.
                    columnRefField.recordValue = value
                    // FORMAT_OPTIONS_RECORD holds JSON whose "conditionalFormatings" entry is a
                    // string containing an array. Each element yields a long id for
                    // restrictedConditionalFormattingsIDWithCriteria.
                    val formatOptions = idFormatOptionRecord!![index]
                    if (formatOptions != null && formatOptions.isNotEmpty()) {
                        try {
                            val conditionalFormattings = JSONObject(formatOptions).getString("conditionalFormatings")
                            val array = JSONArray(conditionalFormattings)
                            for (i in 0 until array.length()) {
                                val conditionalFormattingObject = array.get(i)
                                recordIdsList.add(JSONParserKt.getLongFromJsonObject(conditionalFormattingObject))
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                    recordList.add(value!!)
                    internalIndex++
                }
                val record = ZCRecord(recId, recordList)
                record.restrictedConditionalFormattingsIDWithCriteria = recordIdsList
                allRecordList.add(record)
                index++
            }
        }
        // The report's own group-by columns take priority. The offline group-by columns are used
        // only when the report has none, and both lists must be non-null.
        var groupByColumns = report!!.groupByColumns!!
        if (groupByColumns.isEmpty() && report.offlineGroupByColumns!!.isNotEmpty()) {
            groupByColumns = report.offlineGroupByColumns!!
        }
        // Grouping flags are reset first, so a report without group-by columns comes back
        // ungrouped.
        report.isGrouped = false
        report.groupedListLinkNames = null
        if (groupByColumns.isNotEmpty()) {
            val groupedRecords = LinkedHashMap<String, MutableList<ZCRecord>>()
            val groups = report.groups
            var groupedListLinkNames = report.groupedListLinkNames
            for (record in allRecordList) {
                // The group header joins each group-by display value with the "-amma-" separator.
                // Example: values A and B give "A-amma-B".
                val grpHeaderBuff = StringBuffer()
                for (groupIndex in groupByColumns.indices) {
                    val groupByColumn = groupByColumns[groupIndex]
                    val recordValue = record.getRecordValueWithField(groupByColumn)!!
                    var displayValue = recordValue.displayValue
                    // A lookup's display value is its entries joined with " - ", in stored order.
                    if (recordValue.field.isLookup) {
                        var entryIndex = 0
                        for ((_, entryValue) in recordValue.subformEntriesKeyValueList) {
                            displayValue = if (entryIndex == 0) {
                                entryValue
                            } else {
                                "$displayValue - $entryValue"
                            }
                            entryIndex++
                        }
                    }
                    if (displayValue!!.isEmpty()) {
                        displayValue = ""
                    }
                    // Date and date-time group values are formatted from epoch milliseconds, and
                    // external-field values are stripped of HTML, before they become part of the
                    // header.
                    if (groupByColumns[groupIndex].type == ZCFieldType.DATE) {
                        displayValue = convertLongtoDateString(displayValue, viewSpecificValues["DATE_FORMAT"]!!, viewSpecificValues["TIME_ZONE"]!!)
                    } else if (groupByColumns[groupIndex].type == ZCFieldType.DATE_TIME) {
                        displayValue = convertLongTimetoDateTimeString(displayValue, viewSpecificValues["DATE_FORMAT"]!!, viewSpecificValues["TIME_ZONE"]!!)
                    } else if (groupByColumns[groupIndex].type == ZCFieldType.EXTERNAL_FIELD) {
                        displayValue = Html.fromHtml(displayValue).toString()
                    }
                    grpHeaderBuff.append(displayValue)
                    if (groupIndex != groupByColumns.size - 1) {
                        grpHeaderBuff.append("-amma-")
                    }
                }
                // A LinkedHashMap keeps groups in the order their first record appeared.
                var recordsInGroup: MutableList<ZCRecord>? = ArrayList()
                if (groupedRecords.containsKey(grpHeaderBuff.toString())) {
                    recordsInGroup = groupedRecords[grpHeaderBuff.toString()]
                }
                recordsInGroup!!.add(record)
                groupedRecords[grpHeaderBuff.toString()] = recordsInGroup
            }
            if (groupedListLinkNames == null) {
                groupedListLinkNames = ArrayList()
            }
            // groupedListLinkNames was set to null above, so a new list is built holding the
            // group-by field names in order.
            for (groupByColumn in groupByColumns) {
                groupedListLinkNames.add(groupByColumn.fieldName)
            }
            // Each header is turned back into its list of values, so that ZCGroup holds one value
            // per group-by column.
            for ((groupHeader, recordsInGroup) in groupedRecords) {
                val groupHeaderValues = ArrayList<String>()
                if (groupHeader.contains("-amma-")) {
                    val headerSplits = groupHeader.split("-amma-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    for (headerValue in headerSplits) {
                        groupHeaderValues.add(headerValue)
                    }
                    // A header ending with the separator lost its trailing empty values in the split
                    val lastSeparatorIndex = groupHeader.lastIndexOf("-amma-")
                    if (lastSeparatorIndex == -1 || lastSeparatorIndex + 6 >= groupHeader.length) {
                        // Counts separators to restore values the split dropped. Example:
                        // "A-amma-" splits to ["A"], but one separator is counted, so one "" is
                        // appended, giving ["A", ""].
                        var searchIndex = 0
                        var separatorCount = 0
                        while (searchIndex >= 0 && searchIndex < groupHeader.length) {
                            searchIndex = groupHeader.indexOf("-amma-", searchIndex)
                            if (searchIndex != -1) {
                                separatorCount++
                                searchIndex += 6
                            }
                        }
                        // The padding runs only when the split lost parts, adding the difference
                        // between the separator count plus one and the number of split parts.
                        if (separatorCount != headerSplits.size - 1) {
                            for (i in 0 until separatorCount + 1 - headerSplits.size) {
                                groupHeaderValues.add("")
                            }
                        }
                    }
                } else {
                    groupHeaderValues.add(groupHeader)
                }
                // New groups are appended to report.groups as it stands. Records whose header
                // equals that of the last existing group join it instead of opening a duplicate.
                val lastGroup: ZCGroup? = if (groups.size > 0) groups[groups.size - 1] else null
                val lastGroupHeader = StringBuffer()
                if (lastGroup != null) {
                    val lastHeaderValues = lastGroup.groupHeaderValues
                    for (i in lastHeaderValues.indices) {
                        lastGroupHeader.append(lastHeaderValues[i])
                        if (i != groupByColumns.size - 1) {
                            lastGroupHeader.append("-amma-")
                        }
                    }
                }
                val group: ZCGroup
                // The last group's header is rebuilt with the same separator rule, so the two
                // strings compare equal when their values match.
                if (lastGroup == null || lastGroupHeader.toString() != groupHeader) {
                    group = ZCGroup(groupHeaderValues)
                    groups.add(group)
                } else {
                    group = lastGroup
                }
                for (groupRecord in recordsInGroup) {
                    group.addRecord(groupRecord)
                }
                report.isGrouped = true
            }
            report.groupedListLinkNames = groupedListLinkNames
        }
        // Conditional formatting and action display criteria are applied to the flat list, after
        // grouping. Records in the groups are the same objects, so they see these settings too.
        JSONParserKt.setConditionalFormattingForRecords(allRecordList, report.conditionalFormattings)
        JSONParserKt.setActionDisplayCriteriaToRecords(report, allRecordList)
        return allRecordList
    }

    /**
     * Parses "date HH:mm:ss" text in the given time zone into epoch milliseconds. Returns 0 for
     * null, blank or space-free input and for text that does not parse.
     */
    fun convertDateTimeStringToLong(dateTime: String?, dateFormat: String, timeZone: String): Long {
        if (dateTime == null || dateTime.trim().isEmpty() || !dateTime.contains(" ")) {
            return 0
        }
        // The input must match the app date format followed by a space and a 24-hour time. An
        // unknown time zone ID falls back to GMT, as TimeZone.getTimeZone does.
        val appDateFormat = "$dateFormat HH:mm:ss"
        val srcTimeZone = java.util.TimeZone.getTimeZone(timeZone)
        val sdf: DateFormat
        sdf = SimpleDateFormat(appDateFormat)
        sdf.timeZone = srcTimeZone
        var longTime: Long = 0
        try {
            longTime = sdf.parse(dateTime).time
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return longTime
    }

     /**
      * Formats epoch milliseconds as date only. Null, an empty string, 0 and non-numeric input all
      * give "".
      */
     fun convertLongtoDateString(longTime: Any?, dateFormat: String, timeZone: String): String {
        var dateTime = ""
        try {
            if (longTime != null && longTime != "" && java.lang.Long.parseLong(longTime.toString()) != 0L) {
                dateTime = convertLongTimetoDateString(longTime, dateFormat, timeZone)
                // The date part is the text before the first space of the full "format HH:mm:ss"
                // output.
                val splitTime = dateTime.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                dateTime = splitTime[0]
            }
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
        return dateTime
    }

    /**
     * Formats epoch milliseconds as "format HH:mm:ss" in the given time zone. Null, 0 and
     * non-numeric input, including "", give "".
     */
    fun convertLongTimetoDateString(longTime: Any?, dateFormat: String, timeZone: String): String {
        var dateTime = ""
        try {
            if (longTime != null) {
                val time = java.lang.Long.parseLong(longTime.toString())
                if (time != 0L) {
                    val date = Date(time)
                    val appDateFormat = "$dateFormat HH:mm:ss"
                    // An unknown time zone ID falls back to GMT.
                    val srcTimeZone = java.util.TimeZone.getTimeZone(timeZone)
                    val sdf: DateFormat
                    sdf = SimpleDateFormat(appDateFormat)
                    sdf.timeZone = srcTimeZone
                    dateTime = sdf.format(date)
                }
            }
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
        return dateTime
    }

    /**
     * Gives the same output as convertLongTimetoDateString, but rejects "" before parsing instead
     * of relying on the caught NumberFormatException.
     */
    fun convertLongTimetoDateTimeString(longTime: Any?, dateFormat: String, timeZone: String): String {
        var dateTime = ""
        try {
            if (longTime != null && longTime != "" && java.lang.Long.parseLong(longTime.toString()) != 0L) {
                val time = java.lang.Long.parseLong(longTime.toString())
                val date = Date(time)
                val appDateFormat = "$dateFormat HH:mm:ss"
                val srcTimeZone = java.util.TimeZone.getTimeZone(timeZone)
                val sdf: DateFormat
                sdf = SimpleDateFormat(appDateFormat)
                sdf.timeZone = srcTimeZone
                dateTime = sdf.format(date)
            }
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
        return dateTime
    }

    /**
     * Removes the saved view table of the report, if it has one.
     */
    fun removeSavedZCView(zcReport: ZCReport) {
        removeDownloadedZCView(getSavedViewTableName(zcReport))
    }

    /**
     * Drops the view table, any per-column side tables named "<view>_<column>", the view's
     * view_details row, and its .xml and .json files. Any exception is logged and swallowed.
     */
    fun removeDownloadedZCView(viewLinkName: String?) {
        try {
            if (viewLinkName == null || viewLinkName.isEmpty()) {
                return
            }
            val dbHelper = ZOHOCreator.recordDBHelper
            if (dbHelper != null) {
                // Side tables are dropped only when they exist; the main view table is dropped
                // without that check.
                val tableColumns = dbHelper.getTableColumns(viewLinkName)
                for (columnLinkName in tableColumns) {
                    if (dbHelper.isTableAvailable(viewLinkName + "_" + columnLinkName)) {
                        dbHelper.dropTable(viewLinkName + "_" + columnLinkName)
                    }
                }
                dbHelper.dropTable(viewLinkName)
                // The row is matched on TABLE_NAME, so later lookups of this view in view_details
                // find nothing.
                dbHelper.deleteEntriesFromTableWithCondition("TABLE_NAME", viewLinkName, "view_details")
                val viewxmlfile = File(ZCFileUtil.userPrivateDirectory, "$viewLinkName.xml")
                if (viewxmlfile.exists()) {
                    viewxmlfile.delete()
                }
                val viewjsonfile = File(ZCFileUtil.userPrivateDirectory, "$viewLinkName.json")
                if (viewjsonfile.exists()) {
                    viewjsonfile.delete()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * True only when the report has a saved view table and its STATUS in view_details parses to 1.
     * A missing or non-numeric status gives false.
     */
    fun isZCViewSavedOffline(zcReport: ZCReport): Boolean {
        val dbHelper = ZOHOCreator.recordDBHelper
        if (dbHelper != null) {
            val savedTableName = dbHelper.getSavedViewTableName(zcReport.appLinkName, zcReport.appOwner, zcReport.componentLinkName)
            if (savedTableName != null) {
                val status = dbHelper.getValueOfColumnFromViewDetails("STATUS", savedTableName)
                try {
                    // Any parse failure is logged and treated as not saved.
                    if (Integer.parseInt(status) == 1) {
                        return true
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        return false
    }

    fun getSavedViewTableName(zcReport: ZCReport): String? {
        val dbHelper = ZOHOCreator.recordDBHelper
        return dbHelper?.getSavedViewTableName(zcReport.appLinkName, zcReport.appOwner, zcReport.componentLinkName)
    }

    /**
     * Returns the STATUS stored in view_details for the table. A missing helper, a null id or a
     * non-numeric status give -1.
     */
    fun getZCreatorViewOfflineStatus(tableNameId: String?): Int {
        var status = -1
        val dbHelper = ZOHOCreator.recordDBHelper
        if (dbHelper != null) {
            if (tableNameId != null) {
                val statusString = dbHelper.getValueOfColumnFromViewDetails("STATUS", tableNameId)
                try {
                    status = Integer.parseInt(statusString)
                } catch (e: Exception) {
                    e.printStackTrace()
                    status = -1
                }

            }
        }
        return status
    }

    /**
     * Returns null when there is no DB helper; otherwise whatever cached view table name the
     * helper holds for the report.
     */
    fun getSavedViewTableNameForCache(zcReport: ZCReport): String? {
        val dbHelper = ZOHOCreator.recordDBHelper
        return dbHelper?.getSavedViewTableNameForCache(zcReport.appLinkName, zcReport.appOwner, zcReport.componentLinkName)
    }

    /**
     * Persists a form component for offline use: meta file, table_names registry row, offline
     * flag, display names, last fetched time, submissions table and lookup choices.
     */
    @Throws(ZCException::class)
    private fun storeFormMetaToDB(formMetaString: String?, tempCurrForm: ZCForm?, component: ZCComponent, useSharedMeta: Long, forceToUpdateLastMetaDataLoadedTime: Boolean, appDisplayName: String?, componentDisplayName: String?) {
        val dbHelper = ZOHOCreator.recordDBHelper
        // Only FORM components are stored; other component types are left untouched.
        if (dbHelper != null && component.type == ZCComponentType.FORM) {
            val metaFile = File("${ZOHOCreator.filesDir}/${component.appLinkName}_${component.appOwner}_${component.componentLinkName}_meta.json")
            if (formMetaString != null && formMetaString.isNotEmpty()){
                ZOHOCreator.writeResponseToFile(formMetaString, metaFile)
            }
            val currentApp = ZOHOCreator.currentApplication
            // The app name recorded is the current app's name when the component belongs to it.
            // Otherwise it is the given display name, and, when that is empty, the app link name.
            val appNameToUpdate = if (currentApp != null && currentApp.appLinkName == component.appLinkName && currentApp.appOwner == component.appOwner) {
                currentApp.appName
            } else if (appDisplayName == null || appDisplayName.isEmpty()) {
                component.appLinkName
            } else {
                appDisplayName
            }
            val tableName = "${component.appLinkName}_split_${component.appOwner}_split_${component.componentLinkName}"
            // The registry row is inserted only once. Later calls update just the offline flag and
            // the display-name list below.
            if (!dbHelper.isRowAvailable("table_names", tableName)) {
                dbHelper.insertTableNames(component.appLinkName, component.appOwner, component.componentLinkName, tableName, appNameToUpdate, component.componentName, component.componentID, component.componentLastModifiedTime, component.shouldStoredInOffline)
            }
            dbHelper.updateComponentOfflineStoringInfo(component.appLinkName, component.appOwner, component.componentLinkName, component.componentID, component.shouldStoredInOffline)
            if (componentDisplayName != null && componentDisplayName.isNotEmpty()){
                var updatedViewsName = componentDisplayName
                // VIEW_LINK_NAME holds display names joined by "##@zc_sep@##". A new name is
                // appended only if it is absent: "ViewA" plus "ViewB" becomes
                // "ViewA##@zc_sep@##ViewB", and adding "ViewA" again leaves it unchanged.
                val actionViewsList = dbHelper.readValueFromTableBasedOnColumnValue("table_names", "TABLE_NAME", tableName, "VIEW_LINK_NAME")
                if (actionViewsList != null && actionViewsList.isNotEmpty()){
                    val actionViews = actionViewsList.split("##@zc_sep@##".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    var existsView = false
                    for (viewValue in actionViews){
                        if (viewValue == componentDisplayName){
                            existsView = true
                            break
                        }
                    }
                    // An empty or missing list is replaced by the new name alone.
                    updatedViewsName = if (existsView) {
                        actionViewsList
                    } else {
                        "$actionViewsList##@zc_sep@##$componentDisplayName"
                    }
                }
                dbHelper.updateValuesInOfflineViewsDetailTable("table_names", updatedViewsName, "VIEW_LINK_NAME", tableName)
            }
            // Records the fetch time for the component with an empty value and the "ADD" mode.
            dbHelper.insertLastFetchedTime(component, "", "ADD")
            dbHelper.createTableForOfflineSubmissions(tempCurrForm!!, false, null)
            // Lookup choices are always refreshed here with forceToLoad set, so a newly stored
            // form gets its choice tables filled. tempCurrForm must be non-null, as asserted in
            // the line above.
            fetchAllLookUpFieldData(component, tempCurrForm, useSharedMeta, true, forceToUpdateLastMetaDataLoadedTime)
        }
    }

}
