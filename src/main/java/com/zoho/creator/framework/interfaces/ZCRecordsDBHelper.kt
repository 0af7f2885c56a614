/*
 * Declares the local SQLite storage contract the framework works through. It covers creating and
 * dropping per-report and per-form tables, reading and writing rows, and tracking downloaded
 * views, lookup choices, offline submissions, favorites, shortcuts, notifications and sync times.
 * The interface holds no state of its own. Many methods name tables, apps and owners as plain
 * strings, so callers and the implementation must agree on those names. Times appear both as Long
 * and as String, so callers must not assume one representation.
 */
package com.zoho.creator.framework.interfaces

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.util.SparseArray
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCReport
import java.util.ArrayList
import java.util.HashMap

/**
 * With this annotation, Java implementers see generic parameters such as List<ZCColumn> and
 * List<ZCChoice> without the ? extends wildcards Kotlin would otherwise emit, so their overrides
 * must use the plain types.
 */
@JvmSuppressWildcards
interface ZCRecordsDBHelper {
    /**
     * columnsToRender may be null, while the report is always passed.
     */
    fun createTable(
        tableName: String,
        reportToRender: ZCReport,
        columnsToRender: List<ZCColumn>?
    )

    fun deleteTablesFromDB(): Boolean
    /**
     * Answers with a Boolean, whereas isRowAvailableCheckForSyncing answers with an Int and takes
     * an extra syncing flag.
     */
    fun isRowAvailable(tableName: String, recId: String): Boolean
    /**
     * Accepts a null tableName, unlike every other method here that takes a table name.
     */
    fun isTableAvailable(tableName: String?): Boolean
    fun getRowsCount(tableName: String): Int
    /**
     * Hands out the raw SQLiteDatabase, so callers can run statements outside this interface's
     * methods.
     */
    fun getWritableDatabase(): SQLiteDatabase
    fun getTableEntriesCountForForm(form: ZCForm?): Int
    /**
     * The hidden-field and disabled-field lookups share one parameter list. In both, parentForm
     * may be null and the result is a nullable String.
     */
    fun getFormHiddenFieldsInRecord(
        formToRender: ZCForm,
        isFormAccessedInExpressView: Boolean,
        parentForm: ZCForm?,
        recordId: String
    ): String?

    fun getFormDisabledFieldsInRecord(
        formToRender: ZCForm,
        isFormAccessedInExpressView: Boolean,
        parentForm: ZCForm?,
        recordId: String
    ): String?

    fun deleteRow(tableName: String, _id: String): Int
    /**
     * Takes only a table and a record id, while deleteValueFromOfflineSubmissionsTable also needs
     * a url.
     */
    fun deleteValueFromOfflineSubmissionsTableWithoutCheckingStatus(
        tableName: String,
        recId: String
    )

    /**
     * obj is typed Any, so nothing checks its type at compile time, and the implementation decides
     * what it accepts.
     */
    fun saveImage(obj: Any, filePath: String, replaceImage: Boolean)
    /**
     * Takes the same parameters as getSavedViewTableNameForCache, and both may return null.
     */
    fun getSavedViewTableName(
        appLinkName: String,
        accountOwnerName: String,
        viewLinkName: String
    ): String?

    fun setOneDownloadRequestTime(viewLinkName: String, downloadRequestTime: Long)

    /**
     * Returns a nullable map from string keys to string-to-string maps.
     */
    fun getDownloadedViewDetails(userPreferredView: String): HashMap<String, HashMap<String, String>>?

    fun getValueOfColumnFromViewDetails(viewLinkName: String, columnName: String): String?

    fun setIsUserViewingOfflineView(viewLinkName: String, isUserViewingOfflineView: Boolean)

    fun isDownloadCompletedForView(viewLinkName: String): Boolean

    fun setIsDownloadCompletionViewedByUserInViewTable(
        viewLinkName: String,
        isUserViewedDownloadCompletion: Boolean
    )

    /**
     * form may be null, but field may not.
     */
    fun getTableNameForLookUpField(form: ZCForm?, field: ZCField): String?

    fun getTableColumns(tableName: String): List<String>

    /**
     * The result is a non-null List, so an empty result must be an empty list rather than null.
     */
    fun getRecIds(
        tableName: String,
        columnName: String,
        value: String,
        recIdColumnName: String
    ): List<String>

    fun getFileDownloadPausedViewTableNamesInfo(): List<HashMap<String, String>>?

    fun isAllTablesDeleted(): Boolean

    /**
     * Takes the whole report and application objects and may return null.
     */
    fun insertViewDetails(viewLinkName: String, report: ZCReport, application: ZCApplication): String?

    fun getIsUserViewingOfflineView(viewLinkName: String): Boolean
    fun createTableForLookUpFieldChoices(
        tableName: String,
        lookUpFieldColumnName: String,
        formToRender: ZCForm,
        field: ZCField
    )

    /**
     * Pairs with updateLookUpDataSyncedTime. Both identify the entry by form and field, and form
     * may be null in both.
     */
    fun getLookUpDataSyncedTime(form: ZCForm?, field: ZCField): Long
    fun getGivenTableEntriesCount(
        tableName: String,
        columnName: String,
        value: String,
        tableNameToExclude: String
    ): Int

    fun getListOfAllTableNamesForDownloadedView(
        appLinkName: String,
        appOwnerName: String,
        userPreferredView: String
    ): List<String>

    fun deleteEntriesFromTableWithCondition(tableName: String, columnName: String, value: String)
    fun getSavedViewTableNameForCache(
        appLinkName: String,
        accountOwnerName: String,
        viewLinkName: String
    ): String?

    fun readValueFromTableBasedOnColumnValue(
        tableName: String,
        columnNameToReadFrom: String,
        value: String,
        rowIdColumnname: String
    ): String?

    fun dropTable(tableName: String)
    /**
     * The result is a non-null Int-keyed map. fieldSyncStatus is passed as a Long alongside the
     * form and field.
     */
    fun readValueFromLookUpTable(
        formToRender: ZCForm?,
        field: ZCField,
        fieldSyncStatus: Long
    ): HashMap<Int, HashMap<String, String>>

    fun updateLookUpDataSyncedTime(
        formToRender: ZCForm?,
        field: ZCField,
        timeInMilliseconds: Long
    )

    /**
     * Both the choice list and the row id list may be null, so implementations need a path for
     * each being absent.
     */
    fun insertLookUpChoice(
        formToRender: ZCForm?,
        field: ZCField,
        choicesToSetForDropDown: List<ZCChoice>?,
        rowIds: List<String>?,
        lookUpFieldSyncLastTime: Long,
        isNewDataFetching: Boolean,
        updateLastSynctime: Boolean
    )

    fun deleteAllLookUpFieldChoices(formToRender: ZCForm, field: ZCField)
    /**
     * Favorites are read as a nullable ArrayList<ZCComponent> and changed one component at a time
     * through setComponentAsFavorite and removeComponentFromFavorites.
     */
    fun getFavoriteComponentsList(): ArrayList<ZCComponent>?
    fun removePendingGalleryAppsInstallationInfo(appLinkNamesToDelete: List<String>?)
    /**
     * Stores six values per pending app. getPendingGalleryAppsInstallationInfo reads pending apps
     * back as a nullable List<ZCApplication>, and removal takes a nullable list of link names.
     */
    fun insertPendingGalleryAppInstallationInfo(
        appLinkName: String,
        accOwnerName: String,
        appName: String,
        appId: String,
        appVersion: Int,
        appThumbnailUrl: String
    )

    fun getPendingGalleryAppsInstallationInfo(): List<ZCApplication>?
    fun insertAppShortcutId(
        appLinkName: String,
        accountOwnerName: String,
        appId: String,
        appName: String,
        appThumbnailUrl: String
    )

    /**
     * Looks up by appId alone, although insertAppShortcutId also stores link and owner names.
     */
    fun getAppShortcutInfo(appId: String): HashMap<String, String>?

    fun removeAppShorcutId(shortcutLinkNameToDelete: String)
    fun removeAppShorcutIds()
    /**
     * Takes nine values per call, and componentTypeId is the only nullable one.
     */
    fun insertTableNames(
        appLinkName: String,
        accountOwnerName: String,
        recordId: String,
        componentLinkName: String,
        componentTypeId: String?,
        tableName: String,
        reportModifiedTime: Long,
        timeInMilliseconds: Long,
        retrieveTableNameForChecking: Boolean
    )

    /**
     * Identifies the component by link name, app and owner, and takes the row id as a Long.
     */
    fun updateComponentIDInTable(
        componentLinkName: String,
        componentTypeId: String,
        appLinkName: String,
        accountOwnerName: String,
        rowIdOfComponent: Long
    )

    /**
     * Returns an Int rather than the Boolean of isRowAvailable.
     */
    fun isRowAvailableCheckForSyncing(
        tableName: String,
        rowIdValue: String,
        isForSyncing: Boolean
    ): Int

    fun getStatusOfRecord(tableName: String, recId: String): Boolean
    fun updateValuesInOfflineViewsDetailTable(
        colToUpdate: String,
        valueToUpdate: String,
        colToCheck: String,
        valueToCheck: String
    )

    fun clearUnreadNotificationList()
    fun getAllUnreadNotificationList(): List<String>?
    fun removeComponentFromFavorites(componentToRemoveFromFavorite: ZCComponent)
    fun setComponentAsFavorite(componentToSetAsFavorite: ZCComponent)
    /**
     * Times go in as Strings here, but getComponentLastMetaModifiedTime returns a Long.
     */
    fun insertLastFetchedTime(
        componentToInsertLastFetchedTime: ZCComponent,
        lastFetchedTime: String,
        meteModifiedTime: String
    ): String?

    fun getComponentLastMetaModifiedTime(
        appLinkName: String,
        appOwnerName: String,
        componentType: String,
        componentLinkName: String
    ): Long

    /**
     * Takes modifiedTime as a String and lastSyncedTime as a Long in the same call.
     */
    fun updateComponentLastMetaModifiedTime(
        componentLinkName: String,
        modifiedTime: String,
        appLinkName: String,
        appOwnerName: String,
        lastSyncedTime: Long
    )

    fun updateComponentOfflineStoringInfo(
        componentLinkName: String,
        appLinkName: String,
        appOwnerName: String,
        offlineStoredTime: Long,
        isAvailableOffline: Boolean
    )

    fun getAllFailedEntriesCount(): Int
    fun getAllEntriesMadeOfflineCount(): Int
    /**
     * Returns a nullable Int-keyed map of string maps. insertSearchFilterHistoryInTable writes one
     * filter type, field and operator per call for the same app, owner and component.
     */
    fun getSearchFilterHistoryInTable(
        appLinkName: String,
        appOwnerName: String,
        componentLinkName: String
    ): HashMap<Int, HashMap<String, String>>?

    fun insertSearchFilterHistoryInTable(
        appLinkName: String,
        appOwnerName: String,
        componentLinkName: String,
        filterType: String,
        field: String,
        operator: String
    )

    /**
     * Elements are typed Any?, so callers must cast each one and handle nulls.
     */
    fun getComponentsInfoListFromComponetsTable(): MutableList<Any?>
    fun getOfflineUnsyncedEntriesCount(): Int
    fun deleteNotificationFromTable(notificationId: String)
    /**
     * The row is described by a string-to-string map rather than by a table name and id.
     */
    fun deleteOldEntry(column: HashMap<String, String>)

    /**
     * Returns a nullable map from string keys to component lists.
     */
    fun getOfflinedComponentList(allowOffline: Boolean): HashMap<String, List<ZCComponent>>?
    fun getOfflinedFormsList(): List<String>
    /**
     * Each ContentValues in the list holds one row's column values for tableName.
     */
    fun insertBulkValuesIntoTable(tableName: String, bulkValuesToInsertList: List<ContentValues>)
    fun storeComponentsInfoInTable(updatedAppDetails: ZCApplication, sections: List<ZCSection>)
    fun getOfflineEntriesRecIdList(
        formLinkName: String,
        getSplFldCopies: Boolean
    ): List<String>

    /**
     * Returns raw bytes as a non-null ByteArray, not an Android Bitmap.
     */
    fun getImageBitmap(fileFullPath: String): ByteArray
    fun insertNewNotificationInTable(notificationId: String)
    /**
     * The result is a non-null map, so a missing record cannot be signalled by null.
     */
    fun readValueFromTableWithRecId(tableName: String, recId: String): HashMap<String, String>
    /**
     * The result is a nullable list of section link names.
     */
    fun getOfflinedApplicationSectionLinkNames(
        applicationLinkName: String,
        ownerName: String,
        allowOffline: Boolean
    ): List<String>?

    fun getOfflinedApplicationList(): SparseArray<String>?
    fun updateValuesInOfflineTable(
        tableName: String,
        columnToUpdateFrom: String,
        valueFromWhichToUpdate: String,
        rowIdColName: String
    )

    fun getActionCompLinkNameFromOfflineTable(
        getOfflineViewDetails: Boolean
    ): HashMap<Int, HashMap<String, String>>

    /**
     * columnValues, recId and ofNameColumnName may all be null.
     */
    fun insertValuesIntoTable(
        tableName: String,
        columnValues: HashMap<String, String>?,
        recId: Long?,
        ofNameColumnName: String?
    )

    /**
     * Overloaded. This form takes a non-null report, columns and ofName. The next form adds
     * sortIn, startIndex and limit, and accepts nulls for report, columns, ofName and sortIn.
     */
    fun readValueFromTable(
        report: ZCReport,
        columns: List<String>,
        ofName: String
    ): HashMap<String, HashMap<Int, String>>?

    fun readValueFromTable(
        report: ZCReport?,
        columns: List<String?>?,
        ofName: String?,
        sortIn: String?,
        startIndex: Int,
        limit: Int
    ): HashMap<String, HashMap<Int, String>>?

    fun insertValueIntoTableForOfflineSubmissions(
        tableName: String,
        columnValues: HashMap<String, String?>,
        appLinkName: String
    )

    /**
     * parentForm is nullable and is passed alongside the isSubformEntry flag.
     */
    fun createTableForOfflineSubmissions(
        form: ZCForm,
        isSubformEntry: Boolean,
        parentForm: ZCForm?
    )

    /**
     * Takes twelve parameters. rowId is the only nullable one, and state is the only Int.
     */
    fun insertValueIntoOfflineTable(
        tableName: String,
        rowId: Long?,
        accountOwnerName: String,
        appLinkName: String,
        formLinkName: String,
        state: Int,
        formUrl: String,
        entriesData: String,
        entryURL: String,
        createdDate: String,
        submittedTime: String,
        errorMessage: String
    )

    fun insertAppThemeSettingsDetails(
        applicationLnkName: String,
        ownerName: String,
        settingsLinkName: String,
        settingsValue: String
    )

    fun deleteValueFromOfflineSubmissionsTable(
        tableName: String,
        recId: String,
        url: String
    )

    /**
     * The entry status is passed as a String.
     */
    fun getBulkSubmitEntriesCount(curForm: ZCForm, fileUpadationEntryStatus: String): Int
    fun setApplicationSpecificPropertiesFromZCAppTable(
        allowedApplicationsToSubmit: List<@JvmWildcard ZCApplication>
    )

    fun insertIntoZCAppTable(appDetailToInsertInTable: ZCApplication)
    fun setApplicationSpecificPropertiesFromZCAppTable(appDetailToInsert: ZCApplication)
}
