/*
 * Loads report definitions and their records, from the server or from offline storage, and shapes
 * the reports for display. Every report fetch passes through the private getReport, which builds
 * the request pairs, gets JSON from getViewJSONString and parses it with JSONParserKt. getRecords,
 * the kanban loaders and the count and aggregate calls build their filter, sort, group and search
 * pairs with addCriteriaParamsForRecordsFetch or addSearchAndFilterCriteriaParams. Other methods
 * edit a parsed ZCReport in place (actions, tabs, list layout) or wrap ZCURL and NetworkUtil calls
 * for records, comments, custom actions and exports.
 */
package com.zoho.creator.framework.utils

import android.os.Build
import android.util.Log

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.page.ZCHtmlTag
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCActionType
import com.zoho.creator.framework.model.components.report.ZCBaseReport
import com.zoho.creator.framework.model.components.report.ZCCell
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCColumnAggregateData
import com.zoho.creator.framework.model.components.report.ZCCondition
import com.zoho.creator.framework.model.components.report.ZCDatablock
import com.zoho.creator.framework.model.components.report.ZCKanbanColumn
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordAction
import com.zoho.creator.framework.model.components.report.ZCRecordActionType
import com.zoho.creator.framework.model.components.report.ZCReport
import com.zoho.creator.framework.model.components.report.ZCTab
import com.zoho.creator.framework.model.conversation.ZCComment
import com.zoho.creator.framework.model.conversation.ZCCommentContent
import com.zoho.creator.framework.model.conversation.ZCConversation
import com.zoho.creator.framework.model.conversation.ZCUser
import com.zoho.creator.framework.network.NetworkUtil

import java.io.File
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Calendar
import java.util.Collections

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Declares no fields. Methods keep state only in the reports, components and lists passed to them
 * and in ZOHOCreator globals such as currentView and recordDBHelper.
 */
object ZOHOCreatorReportUtil {
    @JvmOverloads
    @Throws(ZCException::class, CloneNotSupportedException::class)
    fun getReport(isNeedToBypassCache: Boolean, zcComponent: ZCComponent, toIndex: Int = -1): ZCReport {
        val reportNew = getReportNew(isNeedToBypassCache, zcComponent, toIndex)
        return reportNew as ZCReport
    }

    /**
     * The criteria pairs are appended after the component's query-string pairs. Because the list
     * is not null, setCriteria=true is also sent, as the private getReport shows.
     */
    @Throws(ZCException::class, CloneNotSupportedException::class)
    fun getReport(
        isNeedToBypassCache: Boolean,
        zcComponent: ZCComponent,
        criteriaParams: ArrayList<BasicNameValuePair>?
    ): ZCReport {
        val reportNew = getReportNew(isNeedToBypassCache, zcComponent, -1, criteriaParams)
        return reportNew as ZCReport
    }

    /**
     * Wraps the private getReport and adds offline handling. On success, a non-list report whose
     * component has an offline form link name gets that link name, the same base form link name
     * and the extra offline record actions. Every report result that is a ZCReport becomes
     * ZOHOCreator.currentView.
     */
    fun getReportNew(
        isNeedToBypassCache: Boolean,
        zcComponent: ZCComponent,
        toIndex: Int = -1,
        criteriaParams: ArrayList<BasicNameValuePair>? = null
    ): ZCBaseReport? {
        val report: ZCBaseReport?
        try {
            report = getReport(zcComponent, isNeedToBypassCache, null, false, toIndex, criteriaParams)
            // List report components are left out here, so their offline record actions are added
            // later by getRecords, whenever the cache is not bypassed.
            if (zcComponent.offlineFormLinkName != null && !zcComponent.isListReportComponent && report is ZCReport) {
                report.offlineFormLinkName = zcComponent.offlineFormLinkName
                val offlineFormLinkName = zcComponent.offlineFormLinkName
                report.setBaseFormLinkName(offlineFormLinkName ?: "")
                report.addExtraRecordActionsForOffline()
            }
        } catch (zcException: ZCException) {
            // For exception type 1, and only when an offline form is linked, a bare ZCReport with
            // offline actions is built from the component and stored as currentView. The exception
            // is still rethrown, so callers must catch it even though currentView has changed.
            if (zcComponent.offlineFormLinkName != null && zcException.type == 1) {
                val offlineReport = ZCReport(
                    zcComponent.appOwner,
                    zcComponent.appLinkName,
                    zcComponent.type!!,
                    zcComponent.componentName,
                    zcComponent.componentLinkName
                )
                ZOHOCreator.currentView = offlineReport
                offlineReport.offlineFormLinkName = zcComponent.offlineFormLinkName
                val offlineFormLinkName = zcComponent.offlineFormLinkName
                offlineReport.setBaseFormLinkName(offlineFormLinkName ?: "")
                offlineReport.addExtraRecordActionsForOffline()
            }
            throw zcException
        }
        // A ZCBaseReport that is not a ZCReport is returned but does not replace
        // ZOHOCreator.currentView.
        if (report is ZCReport) {
            ZOHOCreator.currentView = report
        }
        return report
    }

    /**
     * Walks a lookup field and the base views above it to describe a nested child view, outermost
     * level last. Example with field A (name fa, view ca, app aa, lookup id ra) whose base view's
     * lookup field is B (fb, cb, ab, rb). It sends zc_childviewcount=2 and
     * zc_linkedrecid_2=linkedRecordId. Then fa, ca, aa and ra go to baseformfieldlabelname_1,
     * childviewname_2, childapplinkname_2 and linkedrecid_1. Finally fb, cb and ab go to
     * baseformfieldlabelname_0, childviewname_1 and childapplinkname_1. rb is never sent.
     */
    private fun getAdditionalParamsForView(
        baseField: ZCField?,
        linkedRecordId: Long,
        isSubViewCompId: Boolean,
        subViewCompId: Long
    ): List<BasicNameValuePair> {
        val params = ArrayList<BasicNameValuePair>()
        val fieldList = ArrayList<ArrayList<String?>>()
        var tempField = baseField
        // The loop follows baseView.baseLookupField up the chain and ends at the first field whose
        // base view is null. A field without a ref form component fails at the !! below.
        while (tempField != null) {
            val fieldDetails = ArrayList<String?>()
            val tempComponent = tempField.getRefFormComponent()
            val baseView = tempField.getBaseView()
            val baseLookupRecId = tempField.getBaseLookupRecID()
            fieldDetails.add(tempField.getFieldName())
            // Cleared before the rest of the step, so the loop moves on only when a base view
            // supplies the next lookup field.
            tempField = null
            fieldDetails.add(tempComponent!!.componentLinkName)
            fieldDetails.add(tempComponent.appLinkName)
            fieldDetails.add("" + baseLookupRecId)
            fieldList.add(fieldDetails)
            if (baseView != null) {
                tempField = baseView.baseLookupField
            }
        }
        // A null baseField gives an empty list, and then no child-view pairs are added.
        if (fieldList.size > 0) {
            params.add(BasicNameValuePair("zc_childviewcount", "" + fieldList.size))
            val size = fieldList.size
            params.add(
                BasicNameValuePair(
                    "zc_linkedrecid_$size",
                    "" + linkedRecordId
                )
            )
            // The sub-view component id is sent only at the top level number, the same size-based
            // number as the first zc_linkedrecid.
            if (isSubViewCompId) {
                params.add(
                    BasicNameValuePair(
                        "zc_subviewcompid_$size",
                        "" + subViewCompId
                    )
                )
            }
            // Level numbers count down from size to 1 as i rises. The first field collected gets
            // the highest level, and its label name goes to level minus one.
            for (i in 0 until size) {
                val items = fieldList[i]
                val level = size - i
                params.add(
                    BasicNameValuePair(
                        "zc_baseformfieldlabelname_" + (level - 1),
                        "" + items[0]
                    )
                )
                params.add(
                    BasicNameValuePair(
                        "zc_childviewname_$level",
                        "" + items[1]
                    )
                )
                params.add(
                    BasicNameValuePair(
                        "zc_childapplinkname_$level",
                        "" + items[2]
                    )
                )
                // The linked record id of each field except the last is sent one level lower. The
                // deepest field's lookup id is left out, because its level is already covered by
                // the linkedRecordId sent above.
                if (i < size - 1) {
                    params.add(
                        BasicNameValuePair(
                            "zc_linkedrecid_" + (level - 1),
                            "" + items[3]
                        )
                    )
                }
            }
        }
        return params
    }

    /**
     * With the V2 API switch on, the call goes to ZOHOCreatorNew. Otherwise a "duplicate" XML
     * request listing the record ids is posted.
     */
    fun duplicateRecords(
        zcReport: ZCReport,
        recordIDs: List<Long>
    ): ZCActionResult? {
        if (ZOHOCreator.isV2API) {
            return ZOHOCreatorNew.performDuplicateRecords(zcReport, recordIDs.toMutableList())
        }
        return ZOHOCreatorFormUtil.postXMLString(
            zcReport.appOwner,
            zcReport.appLinkName,
            zcReport.getRecordIDXMLString(recordIDs, "duplicate"),
            "duplicate",
            null,
            null
        )
    }

    /**
     * A print template is used only when the caller asks for one and the report reports having
     * one. Both false values lead to a plain print view. The HTML text from the POST is returned
     * as is.
     */
    fun getCustomRecordSummaryContent(
        zcReport: ZCReport,
        recordIDs: List<Long>,
        usePrintTemplate: Boolean
    ): String {
        var isPrintTemplate = usePrintTemplate
        if (isPrintTemplate) {
            isPrintTemplate = zcReport.isPrintTemplate()
        }
        val printViewURL = ZCURL.printViewURL(
            zcReport.appLinkName,
            zcReport.componentLinkName,
            zcReport.appOwner,
            recordIDs,
            isPrintTemplate,
            false
        )
        return NetworkUtil.postURL(
            printViewURL.getUrl(),
            printViewURL.getNvPair()
        )
    }

    /**
     * Paths are checked in a fixed order: the bookings service API, then the V2 API, then a server
     * post when deleteOnServer is set, then a server post when no local table exists. Only a
     * report stored in a local table is marked deleted locally without a request, and that path
     * returns an empty ZCActionResult.
     */
    fun deleteRecords(
        zcReport: ZCReport,
        recordIDs: List<Long>,
        deleteOnServer: Boolean
    ): ZCActionResult? {
        if (ZOHOCreator.isBookingsServiceApi) {
            return bookingsDeleteRecords(zcReport, recordIDs)
        }
        if (ZOHOCreator.isV2API) {
            return ZOHOCreatorNew.performDeleteRecords(zcReport, recordIDs)
        }
        val recordDBHelper = ZOHOCreator.recordDBHelper
        if (deleteOnServer) {
            return ZOHOCreatorFormUtil.postXMLString(
                zcReport.appOwner,
                zcReport.appLinkName,
                zcReport.getRecordIDXMLString(recordIDs, "delete"),
                "delete",
                null,
                null
            )
        }
        // The local table name is built as "zc_" plus app link name, app owner and component link
        // name, joined by underscores. A null recordDBHelper also takes the server path.
        if (recordDBHelper == null || !recordDBHelper
                .isTableAvailable("zc_" + zcReport.appLinkName + "_" + zcReport.appOwner + "_" + zcReport.componentLinkName)
        ) {
            return ZOHOCreatorFormUtil.postXMLString(
                zcReport.appOwner,
                zcReport.appLinkName,
                zcReport.getRecordIDXMLString(recordIDs, "delete"),
                "delete",
                null,
                null
            )
        }
        // Records of offline stored reports are marked for deletion locally
        for (i in recordIDs.indices) {
            // Each id gets its own DELETE row in the report table and a queued offline entry.
            // Every queued entry carries the XML for the whole id list, not just that id.
            recordDBHelper.insertValuesIntoTable(
                "zc_" + zcReport.appLinkName + "_" + zcReport.appOwner + "_" + zcReport.componentLinkName,
                null,
                recordIDs[i],
                "DELETE"
            )
            recordDBHelper.insertValueIntoOfflineTable(
                zcReport.componentLinkName,
                recordIDs[i],
                "DELETE",
                zcReport.getRecordIDXMLString(recordIDs, "delete"),
                zcReport.componentName,
                0,
                zcReport.componentLinkName,
                zcReport.appOwner,
                zcReport.appLinkName,
                "" + zcReport.componentID,
                zcReport.appDisplayName!!,
                "0"
            )
        }
        return ZCActionResult()
    }

    /**
     * Sends one V2 DELETE request built from recordIDs[0], so the list must not be empty. When the
     * network is unavailable, the error is swallowed and an empty ZCActionResult comes back. Any
     * other ZCException is rethrown.
     */
    fun bookingsDeleteRecords(
        zcReport: ZCReport,
        recordIDs: List<Long>
    ): ZCActionResult {
        var actionResult: ZCActionResult? = ZCActionResult()
        try {
            val deleteURL = ZCURL.deleteRecordsV2URL(
                zcReport.appOwner,
                zcReport.appLinkName,
                zcReport.componentLinkName,
                recordIDs[0]
            )
            actionResult = JSONParserKt.parseForZCActionResult(
                NetworkUtil.postURLUsingDeleteMethod(deleteURL, "DeleteRecords")
            )
        } catch (zcException: ZCException) {
            if (!zcException.isNetworkUnAvailableException) {
                throw zcException
            }
        }
        return actionResult ?: ZCActionResult()
    }

    /**
     * Loads the first page, then asks for the remainder in chunks of at most 200, and never less
     * than 50. Example: with 530 total and 50 loaded, 480 remain. The calls pass 200 (280 left),
     * then 200 (80 left), then 80. With 30 remaining, 50 is passed and the loop stops.
     */
    fun getReportWithAllRecords(zcComponent: ZCComponent, isNeedToBypassCache: Boolean): ZCReport {
        val report = getReport(zcComponent, isNeedToBypassCache, null, false)
        var remainingRecords = report.getTotalNoOfRecords() - report.getRecords().size
        while (remainingRecords > 0) {
            var recordsToFetch = remainingRecords
            if (recordsToFetch > 200) {
                remainingRecords = recordsToFetch - 200
                recordsToFetch = 200
            } else {
                if (recordsToFetch < 50) {
                    recordsToFetch = 50
                }
                remainingRecords = 0
            }
            val records = getRecords(report, isNeedToBypassCache, zcComponent, recordsToFetch)
            // Records returned for report type 2 are not appended here, and null results are
            // skipped. The loop still runs the planned number of requests.
            if (records != null && report.getReportType() != 2) {
                report.addRecords(records)
            }
        }
        return report
    }

    /**
     * Java-facing single-record or first-page fetch: passes toIndex -1, which becomes the default
     * toIDX. The cast to ZCReport fails with an exception for other report kinds.
     */
    fun getReport(
        zcComponent: ZCComponent,
        isNeedToBypassCache: Boolean,
        recordId: String?,
        fetchSingleRecord: Boolean
    ): ZCReport {
        val report = getReport(zcComponent, isNeedToBypassCache, recordId, fetchSingleRecord, -1)
        return report as ZCReport
    }

    /**
     * Builds the request for the component type, fetches the view JSON with meta, and parses it
     * into a report. A missing result is turned into a typed ZCException: 12 when the portal is
     * down, 7 when the response names a missing view, and 2 otherwise. The method either returns a
     * non-null report or throws.
     */
    private fun getReport(
        zcComponent: ZCComponent,
        isNeedToBypassCache: Boolean,
        recordId: String?,
        fetchSingleRecord: Boolean,
        toIndex: Int,
        criteriaParams: ArrayList<BasicNameValuePair>? = null
    ): ZCBaseReport? {
        // Fails fast with exception type 2 for non-report components, before any request or cache
        // read.
        if (!zcComponent.isReportComponent) {
            throw ZCException(
                ZOHOCreator.resourceString.getString("an_error_has_occured"),
                2,
                ZOHOCreator.resourceString
                    .getString("trying_to_fetch_view_details_but_not_a_view") + zcComponent
            )
        }
        val params = ArrayList<BasicNameValuePair>()
        val instance = Calendar.getInstance()
        // MONTH is zero-based; list and map reports keep the current month and year, calendar and
        // timeline reports overwrite them below.
        var month = instance[Calendar.MONTH]
        var year = instance[Calendar.YEAR]
        var baseReport: ZCBaseReport? = null
        // List-type and map components are paged from index 1. A single record is fetched only
        // when fetchSingleRecord is set and recordId is non-null. Otherwise a page is requested.
        if (zcComponent.isListReportComponent || zcComponent.type == ZCComponentType.MAP) {
            params.add(BasicNameValuePair("fromIDX", "1"))
            if (!fetchSingleRecord || recordId == null) {
                params.add(
                    BasicNameValuePair(
                        "toIDX",
                        "" + (if (toIndex > 0) toIndex else 50)
                    )
                )
                // isoffline=true is added for inline components and for any component with a
                // non-empty query string.
                if (zcComponent.isInlineComponent || (zcComponent.queryString != null && zcComponent.queryString!!
                        .length != 0)
                ) {
                    params.add(BasicNameValuePair("isoffline", "true"))
                }
                if (zcComponent.type == ZCComponentType.MAP) {
                    // Custom-location maps send only distance and units. Other maps also send the
                    // component's latitude and longitude.
                    if (!zcComponent.isCustomLocation) {
                        params.add(
                            BasicNameValuePair(
                                "zc-latitude",
                                "" + zcComponent.latitude
                            )
                        )
                        params.add(
                            BasicNameValuePair(
                                "zc-longitude",
                                "" + zcComponent.longitude
                            )
                        )
                    }
                    params.add(
                        BasicNameValuePair(
                            "zc-distance",
                            zcComponent.mapRadius
                        )
                    )
                    params.add(
                        BasicNameValuePair(
                            "zc-units",
                            "" + zcComponent.distanceUnit
                        )
                    )
                }
            } else {
                // Fetches exactly one record by id, from index 1 to index 1.
                params.add(BasicNameValuePair("toIDX", "1"))
                params.add(BasicNameValuePair("recordId", recordId))
                params.add(BasicNameValuePair("isoffline", "true"))
            }
        } else if (zcComponent.type == ZCComponentType.CALENDAR || zcComponent.type == ZCComponentType.TIMELINE) {
            val startCalendar = Calendar.getInstance()
            // With no default date, the current date is used. Either way, only the month and year
            // of startCalendar reach the request and the parser.
            if (zcComponent.defaultDate != null) {
                startCalendar.setTime(zcComponent.defaultDate)
            }
            // The start of the default date's month, or the current month; only month and year are
            // sent.
            startCalendar[Calendar.DAY_OF_MONTH] = startCalendar.getActualMinimum(Calendar.DAY_OF_MONTH)
            startCalendar[Calendar.HOUR_OF_DAY] = 0
            startCalendar[Calendar.MINUTE] = 0
            startCalendar[Calendar.SECOND] = 0
            startCalendar[Calendar.MILLISECOND] = 0
            SimpleDateFormat("yyyy")
            month = startCalendar[Calendar.MONTH]
            year = startCalendar[Calendar.YEAR]
            params.add(BasicNameValuePair("month", "" + month))
            params.add(BasicNameValuePair("year", "" + year))
        }
        // The component's query-string pairs are added for every component type, before any caller
        // criteria.
        params.addAll(
            ZOHOCreator.getQueryStringParams(
                zcComponent.queryString,
                !zcComponent.isZMLInlineComponent
            )
        )
        if (criteriaParams != null) {
            params.addAll(criteriaParams)
            params.add(BasicNameValuePair("setCriteria", "true"))
        }
        // viewmeta=true asks for the report definition along with the data, which parseForView
        // needs to build the report.
        params.add(BasicNameValuePair("viewmeta", "true"))
        val viewJSONString = getViewJSONString(zcComponent, params, isNeedToBypassCache)
        if (viewJSONString != null) {
            // The month and year passed here are the current ones for list and map reports, or
            // those of the calendar start for calendar and timeline reports.
            baseReport = JSONParserKt.parseForView(
                viewJSONString,
                zcComponent.appLinkName,
                zcComponent.appOwner,
                zcComponent.type!!,
                month,
                year,
                isNeedToBypassCache,
                zcComponent.zcHtmlTag,
                false,
                zcComponent
            )
            // A report stored offline and read from its saved meta takes its records from the database.
            if (baseReport is ZCReport && zcComponent.isStoredInOffline && !JSONObject(viewJSONString).has("data")) {
                XMLParserKt.parseOfflineRecords(baseReport)
            }
        }
        if (!(viewJSONString == null || baseReport == null)) {
            zcComponent.isViewAvailableInCache
        }
        // baseReport is null either when no JSON was obtained or when parseForView returned null
        // for the JSON text.
        if (baseReport == null) {
            val viewURL = ZCURL.viewURL(
                zcComponent.appLinkName,
                zcComponent.componentLinkName,
                zcComponent.appOwner
            )
            if (ZOHOCreator.isPortalDown()) {
                throw ZCException(ZOHOCreator.messageString, 12)
            } else if (viewJSONString == null || !viewJSONString.contains("here is no such view")) {
                val zcException = ZCException(
                    ZOHOCreator.resourceString.getString("an_error_has_occured"),
                    2,
                    ZOHOCreator.resourceString
                        .getString("unable_to_get") + ZOHOCreator.getURLStringForException(
                        viewURL.getUrl(),
                        params
                    )
                )
                zcException.setApiDetails("Fetch report", viewURL.getZcApi())
                throw zcException
            } else {
                val noSuchViewException = ZCException(
                    ZOHOCreator.resourceString.getString("an_error_has_occured"),
                    7,
                    ZOHOCreator.resourceString
                        .getString("unable_to_get") + ZOHOCreator.getURLStringForException(
                        viewURL.getUrl(),
                        params
                    )
                )
                noSuchViewException.setApiDetails("Fetch report", viewURL.getZcApi())
                throw noSuchViewException
            }
        } else {
            // Query-string conditions are written into the report's columns so its search state
            // matches the URL. The offline-storage flag is copied from the component.
            if (baseReport is ZCReport) {
                setQueryParamsToZCConditionIfAvailable(zcComponent, baseReport)
                baseReport.shouldStoredInOffline = zcComponent.shouldStoredInOffline
            }
            return baseReport
        }
    }

    /**
     * Turns the component's query string into ZCCondition objects on matching report columns.
     * Example "Age_op=18&Age=20": the _op pair gives operator 18 (replaced by the default if
     * invalid for the column) with value "20". The later "Age=20" pair is then skipped because the
     * column already has a condition. Any exception stops the loop silently, so columns already
     * set keep their conditions.
     */
    private fun setQueryParamsToZCConditionIfAvailable(zcComponent: ZCComponent?, zcReport: ZCReport?) {
        if (zcComponent?.queryString != null && zcComponent.queryString!!.length != 0 && zcReport != null) {
            try {
                // Pairs are split on "&", and only the first "=" separates name from value, so
                // values may contain "=". Pairs without "=" are ignored.
                val queryParams = zcComponent.queryString!!.split("&".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
                for (queryParam in queryParams) {
                    val separatorIndex = queryParam.indexOf("=")
                    if (separatorIndex == -1) {
                        continue
                    }
                    var paramName = queryParam.substring(0, separatorIndex)
                    var paramValue = queryParam.substring(separatorIndex + 1)
                    var isOperatorParam = false
                    // A name ending in "_op" carries an operator. The suffix is cut at its first
                    // occurrence, so "Age_op" refers to column "Age".
                    if (paramName.endsWith("_op")) {
                        paramName = paramName.substring(0, paramName.indexOf("_op"))
                        isOperatorParam = true
                    }
                    var column = zcReport.getColumn(paramName)
                    // An unknown dotted name such as "Address.City" resolves to the sub-column
                    // "City" of column "Address", but only when that column allows subfield
                    // search. Parts after the second are ignored.
                    if (column == null && paramName.contains(".")) {
                        val split =
                            paramName.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }
                                .toTypedArray()
                        if (split.size >= 2) {
                            val parentColumn = zcReport.getColumn(split[0])
                            if (parentColumn != null && parentColumn.isSubfieldSearchEnabled()) {
                                column = parentColumn.getSubColumn(split[1])
                            }
                        }
                    }
                    // Unknown columns are skipped, and so are columns that already hold a
                    // condition. The first pair for a column decides its condition.
                    if (column == null || column.getCondition() != null) {
                        continue
                    }
                    var operator: Int
                    // A non-numeric operator value skips the pair. Otherwise the value is taken
                    // from the last pair whose text contains the column name. That can be the _op
                    // pair itself when no other pair matches.
                    if (isOperatorParam) {
                        operator = try {
                            paramValue.toInt()
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                            continue
                        }
                        paramValue = ""
                        for (otherParam in queryParams) {
                            if (otherParam.contains(paramName)) {
                                paramValue = otherParam.substring(otherParam.indexOf("=") + 1)
                            }
                        }
                    } else {
                        // For a plain pair, the operator comes from the last pair containing name
                        // plus "_op". A non-numeric operator leaves -1, which is replaced by the
                        // default below.
                        operator = -1
                        for (otherParam in queryParams) {
                            if (otherParam.contains(paramName + "_op")) {
                                val operatorValue = otherParam.substring(otherParam.indexOf("=") + 1)
                                try {
                                    operator = operatorValue.toInt()
                                } catch (e: NumberFormatException) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    }
                    // An operator of -1, or one that ZOHOCreator.isValidOperator rejects for the
                    // column's search type, is replaced with ZCCondition's default operator for
                    // query strings.
                    if (operator == -1 || !ZOHOCreator.isValidOperator(column.getSearchFieldType()!!, operator)) {
                        operator = ZCCondition.getDefaultSearchOperatorForQueryString(
                            column.getSearchFieldType()!!
                        )
                    }
                    // For multi-value operators, a value in square brackets is split on commas.
                    // Example: "[a,b]" gives values a and b. Without brackets, the whole value is
                    // the only item. The values are passed to ZOHOCreator.decodeValueList before
                    // the condition is built.
                    val condition: ZCCondition? = if (ZCCondition.isMultipleValueSupportedOperator(operator)) {
                        if (paramValue.startsWith("[") && paramValue.endsWith("]")) {
                            val values = Arrays.asList(
                                *paramValue.substring(1, paramValue.length - 1)
                                    .split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            )
                            ZOHOCreator.decodeValueList(values)
                            ZCCondition(values, operator)
                        } else {
                            val values = ArrayList<String>()
                            values.add(paramValue)
                            ZOHOCreator.decodeValueList(values)
                            ZCCondition(values, operator)
                        }
                    } else if (58 == operator) {
                        if (paramValue.contains(";")) {
                            val valueSeparatorIndex = paramValue.indexOf(";")
                            val firstValue = ZOHOCreator.decodeValue(
                                paramValue.substring(0, valueSeparatorIndex)
                            )
                            val secondValue = ZOHOCreator.decodeValue(
                                paramValue.substring(valueSeparatorIndex + 1, paramValue.length)
                            )
                            ZCCondition(firstValue, secondValue, operator)
                        } else {
                            null
                        }
                    } else {
                        // Any other operator keeps no value at all: the pair's text is not used.
                        ZCCondition("", operator)
                    }
                    column.condition = condition
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Fetches the next page of records for an existing report and appends them through
     * parseAndAddRecords. Request pairs depend on type: a month for calendar and timeline, a
     * location for map, an index range for list reports, and a single id for notification views.
     * The result is null when no JSON could be obtained.
     */
    fun getRecords(
        zcReport: ZCReport,
        isNeedToBypassCache: Boolean,
        zcComponent: ZCComponent,
        toIndex: Int
    ): List<ZCRecord>? {
        val params = ArrayList<BasicNameValuePair>()
        val shouldClearCriteria: Boolean
        if (zcReport.type == ZCComponentType.CALENDAR || zcReport.type == ZCComponentType.TIMELINE) {
            val startCalendar = Calendar.getInstance()
            // getRecordsMonthYear holds the month in getOne and the year in getTwo, both as
            // strings. A missing pair or a non-numeric value throws here.
            startCalendar[Calendar.YEAR] = zcReport.getRecordsMonthYear()!!.getTwo()!!.toInt()
            startCalendar[Calendar.MONTH] = zcReport.getRecordsMonthYear()!!.getOne()!!.toInt()
            startCalendar[Calendar.DAY_OF_MONTH] = startCalendar.getActualMinimum(Calendar.DAY_OF_MONTH)
            startCalendar[Calendar.HOUR_OF_DAY] = 0
            startCalendar[Calendar.MINUTE] = 0
            startCalendar[Calendar.SECOND] = 0
            startCalendar[Calendar.MILLISECOND] = 0
            val yearFormat = SimpleDateFormat("yyyy")
            val endCalendar = Calendar.getInstance()
            endCalendar[Calendar.YEAR] = zcReport.getRecordsMonthYear()!!.getTwo()!!.toInt()
            endCalendar[Calendar.MONTH] = zcReport.getRecordsMonthYear()!!.getOne()!!.toInt()
            endCalendar[Calendar.DAY_OF_MONTH] = endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)
            endCalendar[Calendar.HOUR_OF_DAY] = 23
            endCalendar[Calendar.MINUTE] = 59
            endCalendar[Calendar.SECOND] = 59
            endCalendar[Calendar.MILLISECOND] = 999
            // Date.month is zero-based, matching Calendar.MONTH, and the year is formatted as four
            // digits. endCalendar is built but does not reach the request.
            params.add(BasicNameValuePair("month", "" + startCalendar.time.month))
            params.add(BasicNameValuePair("year", yearFormat.format(startCalendar.time)))
            params.add(BasicNameValuePair("setCriteria", "true"))
            shouldClearCriteria = false
        } else if (zcReport.type == ZCComponentType.MAP) {
            params.add(BasicNameValuePair("zc-latitude", "" + zcReport.latitude))
            params.add(BasicNameValuePair("zc-longitude", "" + zcReport.longitude))
            params.add(
                BasicNameValuePair(
                    "zc-distance",
                    zcReport.mapRadius
                )
            )
            params.add(
                BasicNameValuePair(
                    "zc-units",
                    "" + zcReport.distanceUnit
                )
            )
            shouldClearCriteria = false
        } else if (!zcReport.isNotificationView()) {
            // A refresh restarts from index 1. Otherwise paging continues after the records
            // already held. Example: 50 loaded gives fromIDX 51.
            if (zcReport.isRefreshing()) {
                params.add(BasicNameValuePair("fromIDX", "1"))
            } else {
                params.add(BasicNameValuePair("fromIDX", "" + (zcReport.getRecords().size + 1)))
            }
            // Only a first load or refresh of a non-inline component without a query string resets
            // the criteria. In that case addCriteriaParamsForRecordsFetch may also add clear=true.
            // Every other case sends isoffline=true.
            if ((zcReport.getRecords().size == 0 || zcReport.isRefreshing()) && !zcComponent.isInlineComponent
                && (zcComponent.queryString == null || zcComponent.queryString!!.length == 0)
            ) {
                params.add(BasicNameValuePair("setCriteria", "true"))
                shouldClearCriteria = true
            } else {
                params.add(BasicNameValuePair("isoffline", "true"))
                shouldClearCriteria = false
            }
            // toIndex is sent as the end index exactly as given. This method does not apply the 50
            // default.
            params.add(BasicNameValuePair("toIDX", "" + toIndex))
        } else {
            params.add(BasicNameValuePair("fromIDX", "1"))
            params.add(BasicNameValuePair("toIDX", "1"))
            params.add(
                BasicNameValuePair(
                    "recordId",
                    zcReport.getSelectedNotificationRecId()
                )
            )
            params.add(BasicNameValuePair("isoffline", "true"))
            shouldClearCriteria = false
        }
        // Query-string pairs are repeated on record fetches only for internal, ZML inline or
        // always-include components. Other components rely on criteria already set on the server
        // side.
        if (zcComponent.isInternalComponent || zcComponent.isZMLInlineComponent || zcComponent.isNeedToIncludeQueryAlways) {
            params.addAll(
                ZOHOCreator.getQueryStringParams(
                    zcComponent.queryString,
                    !zcComponent.isZMLInlineComponent
                )
            )
        }
        params.add(BasicNameValuePair("viewmeta", "false"))
        // Filters, group-by, sort-by, search conditions and hidden columns are all sent on every
        // page. Any of them cancels the clear flag.
        addCriteriaParamsForRecordsFetch(zcReport, shouldClearCriteria, params)
        val viewJSONString = getViewJSONString(zcComponent, params, isNeedToBypassCache)
        // The report's object cache is cleared only after getViewJSONString returns. A refresh
        // that fails with an exception therefore keeps the cached objects.
        if (zcReport.isRefreshing()) {
            zcReport.internalObjectCacheClear()
        }
        val records: List<ZCRecord>? =
            if (viewJSONString != null) {
                JSONParserKt.parseAndAddRecords(
                    viewJSONString,
                    zcReport,
                    isNeedToBypassCache
                )
            } else {
                null
            }
        // Offline record actions are added again only when the report is linked to an offline form
        // and the cache was not bypassed.
        if (!(zcReport.offlineFormLinkName == null || isNeedToBypassCache)) {
            zcReport.addExtraRecordActionsForOffline()
        }
        // The list layout is rebuilt after every fetch, using global-search layout rules when the
        // report is a global search result view.
        setLinkNameInRecordListingXML(zcReport, zcReport.isGlobalSearchResultView())
        if (ZCOfflineUtil.getSavedViewTableNameForCache(zcReport) != null) {
            ZCOfflineUtil.getSavedViewTableNameForCache(zcReport)!!.length
        }
        return records
    }

    /**
     * Decides between network and offline file. The network is used when the caller bypasses the
     * cache or the component has no offline table with a JSON file. With an offline table present,
     * network-unavailable errors are swallowed. When nothing came from the network, the stored
     * JSON is read with its "data" object removed. The result may be null when neither source
     * gives anything.
     */
    private fun getViewJSONString(
        zcComponent: ZCComponent?,
        params: MutableList<BasicNameValuePair>,
        isNeedToBypassCache: Boolean
    ): String? {
        // A null component returns an empty string, not null. The callers in this object always
        // pass a non-null component.
        if (zcComponent == null) {
            return ""
        }
        val offlineStoredTableName = zcComponent.offlineStoredTableName
        var viewJSONString: String? = null
        // recordDBHelper must be set before any view fetch. A null helper throws here, even when
        // only the network would be used.
        val recordDBHelper = ZOHOCreator.recordDBHelper!!
        val savedViewTableNameForCache = recordDBHelper.getSavedViewTableNameForCache(
            zcComponent.appLinkName,
            zcComponent.appOwner,
            zcComponent.componentLinkName
        )
        val file =
            File(ZCFileUtil.userPrivateDirectory, "$offlineStoredTableName.json")
        File(
            ZCFileUtil.userPrivateDirectory,
            "$savedViewTableNameForCache.json"
        )
        var isTableAvailable = false
        // isTableAvailable is true only when all three hold: the component is marked stored
        // offline, its table's JSON file exists, and the database has that table.
        if (zcComponent.isStoredInOffline && file.exists() && ZOHOCreator.recordDBHelper != null) {
            isTableAvailable = ZOHOCreator.recordDBHelper!!.isTableAvailable(
                offlineStoredTableName
            )
        }
        if (isNeedToBypassCache || !isTableAvailable) {
            try {
                val viewURL = ZCURL.viewURL(
                    zcComponent.appLinkName,
                    zcComponent.componentLinkName,
                    zcComponent.appOwner
                )
                val nvPair = viewURL.getNvPair()
                // The URL's own pairs are appended to the caller's list, so the list passed in is
                // changed by this call.
                if (nvPair != null) {
                    params.addAll(nvPair)
                }
                if (zcComponent.isInternalComponent) {
                    // Internal components are fetched from the Creator server without the auth token
                    val url = viewURL.getUrl()
                    val creatorServerURL = ZCURL.getCreatorServerURL()
                    // The configured server URL is used as a regular expression, and its first
                    // match in the view URL is replaced by a fixed host. The auth token pair is
                    // then removed from params before the POST.
                    val internalURL = Regex(creatorServerURL).replaceFirst(url, "https://creator.zoho.com")
                    ZCURL.removeAuthToken(params)
                    viewJSONString = NetworkUtil.postURL(internalURL, params, true)
                } else {
                    viewJSONString =
                        NetworkUtil.postURL(viewURL.getUrl(), params)
                }
            } catch (zcException: ZCException) {
                // Rethrown unless the network is unavailable and an offline table exists. In that
                // case the method goes on to the file read below.
                if (!(zcException.isNetworkUnAvailableException && isTableAvailable)) {
                    throw zcException
                }
            }
        }
        // A successful network response is never replaced by the file. The file is read only when
        // the request was skipped or failed silently.
        if (viewJSONString == null) {
            zcComponent.isViewAvailableInCache
            if (file.exists()) {
                viewJSONString = removeObjectFromViewJSONString(
                    ZOHOCreator.readResponseFromFile(file),
                    "data"
                )
            }
        }
        return viewJSONString
    }

    /**
     * Parses the text as a JSON object, drops the named key and reserializes it. Text that is not
     * a JSON object returns an empty string instead of throwing.
     */
    internal fun removeObjectFromViewJSONString(
        responseString: String?,
        objectToBeRemoved: String
    ): String {
        return try {
            val responseJsonObject = JSONObject(responseString)
            responseJsonObject.remove(objectToBeRemoved)
            responseJsonObject.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Builds the filter, search and column-visibility pairs used by getRecordsCountForReport.
     * Unlike addCriteriaParamsForRecordsFetch, it sends no group-by, sort-by or clear pairs, skips
     * sub-column conditions, and formats search values as quoted text in brackets. The list must
     * be non-null whenever any pair is added.
     */
    private fun addSearchAndFilterCriteriaParams(
        list: MutableList<BasicNameValuePair>?,
        zcReport: ZCReport
    ) {
        val columns = zcReport.getColumns()
        val filterBuffer = StringBuffer()
        val customFilter = zcReport.getSelectedCustomFilter()
        // Example: custom filter id 5 plus filter Status with Open and Closed selected gives
        // "CustomFilter:5;Status:Open<sep>Closed;". Here <sep> is the separator token used by this
        // method.
        if (customFilter != null) {
            filterBuffer.append("CustomFilter:").append(customFilter.getId()).append(";")
        }
        val filters = zcReport.getFilters()
        if (!filters.isEmpty()) {
            val selectedValuesMap = HashMap<String, ArrayList<String>>()
            val size = filters.size
            for (i in 0 until size) {
                val filter = filters[i]
                val values = filter.getValues()
                val valuesSize = values.size
                for (j in 0 until valuesSize) {
                    val filterValue = values[j]
                    if (filterValue.isSelected()) {
                        val filterLinkName = filter.getFilterLinkName() ?: ""
                        var selectedValues = selectedValuesMap[filterLinkName]
                        if (selectedValues == null) {
                            selectedValues = ArrayList()
                            selectedValuesMap[filterLinkName] = selectedValues
                        }
                        selectedValues.add(filterValue.getValue() ?: "")
                    }
                }
            }
            // Filter groups come from a HashMap, so their order in filterVal is not fixed. The
            // values inside one group keep their selection order.
            for ((key, selectedValues) in selectedValuesMap) {
                filterBuffer.append(key).append(":")
                for (i in 0 until selectedValues.size) {
                    filterBuffer.append(selectedValues[i])
                    if (i != selectedValues.size - 1) {
                        filterBuffer.append("@zohocomma@")
                    }
                }
                filterBuffer.append(";")
            }
        }
        if (filterBuffer.length > 0) {
            list!!.add(BasicNameValuePair("filterVal", filterBuffer.toString()))
        }
        val hiddenFields = StringBuffer()
        val visibleFields = StringBuffer()
        var isSearchCritAdded = false
        var hasHiddenColumns = false
        val columnsSize = columns.size
        for (i in 0 until columnsSize) {
            val column = columns[i]
            val fieldName = column.getFieldName()
            val condition = column.getCondition()
            // searchCrit=true is sent once, before the first condition's pairs, however many
            // columns have conditions.
            if (condition != null) {
                if (!isSearchCritAdded) {
                    list!!.add(
                        BasicNameValuePair(
                            "searchCrit",
                            "true"
                        )
                    )
                    isSearchCritAdded = true
                }
                // Date operators without values send only the _op pair. All other operators also
                // send the field's value list.
                if (!ZCCondition.isDateFieldWithoutValues(condition.getOperator())) {
                    var searchValue = ""
                    // Values are wrapped in double quotes and joined by the separator token, then
                    // enclosed in brackets. Example: values a and b give ["a"<sep>"b"], and a
                    // single value v gives ["v"].
                    if (ZCCondition.isMultipleValueSupportedOperator(condition.getOperator())) {
                        val valueList: List<String> = condition.getValues()
                        val valuesSize = valueList.size
                        for (j in 0 until valuesSize) {
                            searchValue = if (j != valueList.size - 1) {
                                searchValue + "\"" + valueList[j] + "\"@zohocomma@"
                            } else {
                                searchValue + "\"" + valueList[j] + "\""
                            }
                        }
                    } else {
                        searchValue = "\"" + condition.getValue() + "\""
                    }
                    list!!.add(
                        BasicNameValuePair(
                            fieldName,
                            "[$searchValue]"
                        )
                    )
                    list.add(
                        BasicNameValuePair(
                            "websearchcriteria",
                            "true"
                        )
                    )
                }
                list!!.add(
                    BasicNameValuePair(
                        fieldName + "_op",
                        "" + condition.getOperator()
                    )
                )
            }
            // Every column lands in either the hidden or the shown list as "name;". Both lists are
            // sent only when at least one column is hidden.
            if (column.isHidden()) {
                hiddenFields.append(fieldName).append(";")
                hasHiddenColumns = true
            } else {
                visibleFields.append(fieldName).append(";")
            }
        }
        if (hasHiddenColumns) {
            list!!.add(
                BasicNameValuePair(
                    "hideColumns",
                    hiddenFields.toString()
                )
            )
            list.add(
                BasicNameValuePair(
                    "showColumns",
                    visibleFields.toString()
                )
            )
        }
    }

    /**
     * Loads records for the given kanban columns in one request and hands them to
     * parseAndAddKanbanColumnRecords. It runs only when the cache is bypassed and the column list
     * is non-null, and does nothing otherwise. The three flags come from the public wrappers below
     * and pick how the parser merges records.
     */
    internal fun loadMoreKanbanInfo(
        zcComponent: ZCComponent,
        zcReport: ZCReport,
        neededColumnsToLoad: List<ZCKanbanColumn>?,
        isNeedToBypassCache: Boolean,
        shouldAddRecInfo: Boolean,
        isRefreshReport: Boolean,
        loadMoreRecords: Boolean
    ) {
        if (isNeedToBypassCache && neededColumnsToLoad != null) {
            val params = ArrayList<BasicNameValuePair>()
            // Continuation paging uses the record count of the first listed column. Example: 20
            // loaded gives fromIDX 21. It applies only when shouldAddRecInfo is set and the list
            // is not empty.
            if (!shouldAddRecInfo || neededColumnsToLoad.isEmpty()) {
                params.add(BasicNameValuePair("fromIDX", "1"))
            } else {
                params.add(BasicNameValuePair("fromIDX", "" + (neededColumnsToLoad[0].records.size + 1)))
            }
            // The end index is fixed at 20 for every kanban request.
            params.add(BasicNameValuePair("toIDX", "20"))
            // As in getRecords, only a report with no records yet asks the server to set and
            // possibly clear criteria.
            val shouldClearCriteria = if (zcReport.getRecords().size == 0) {
                params.add(BasicNameValuePair("setCriteria", "true"))
                true
            } else {
                false
            }
            params.add(BasicNameValuePair("viewmeta", "false"))
            addCriteriaParamsForRecordsFetch(zcReport, shouldClearCriteria, params)
            if (zcComponent.isInternalComponent || zcComponent.isZMLInlineComponent || zcComponent.isNeedToIncludeQueryAlways) {
                params.addAll(
                    ZOHOCreator.getQueryStringParams(
                        zcComponent.queryString,
                        !zcComponent.isZMLInlineComponent
                    )
                )
            }
            // Each column is sent as an object with title, key and valType. Example:
            // [{"title":"Open","key":"open","valType":1}].
            val categoriesArray = JSONArray()
            val size = neededColumnsToLoad.size
            for (i in 0 until size) {
                val kanbanColumn = neededColumnsToLoad[i]
                val categoryObject = JSONObject()
                categoryObject.put("title", kanbanColumn.kanbanColumntitle)
                categoryObject.put("key", kanbanColumn.kanbanColumnKey)
                categoryObject.put("valType", kanbanColumn.valueType)
                categoriesArray.put(categoryObject)
            }
            params.add(BasicNameValuePair("categoriesArray", categoriesArray.toString()))
            val viewJSONString = getViewJSONString(zcComponent, params, isNeedToBypassCache)
            if (viewJSONString != null) {
                JSONParserKt.parseAndAddKanbanColumnRecords(
                    viewJSONString,
                    zcReport,
                    neededColumnsToLoad,
                    isRefreshReport,
                    loadMoreRecords
                )
            }
            setLinkNameInRecordListingXML(zcReport, zcReport.isGlobalSearchResultView())
        }
    }

    /**
     * Appends the current criteria of the report to params: custom filter, selected filter values,
     * group-by, sort-by, search conditions on columns and sub-columns, and hidden columns.
     * clear=true is sent only when the caller asked for it and none of these is present.
     */
    fun addCriteriaParamsForRecordsFetch(
        zcReport: ZCReport,
        shouldClearCriteria: Boolean,
        params: MutableList<BasicNameValuePair>
    ) {
        var shouldClear = shouldClearCriteria
        val columns = zcReport.getColumns()
        val filterBuffer = StringBuffer()
        val customFilter = zcReport.getSelectedCustomFilter()
        // A selected custom filter counts as criteria, so it always cancels the clear flag.
        if (customFilter != null) {
            filterBuffer.append("CustomFilter:").append(customFilter.getId()).append(";")
            shouldClear = false
        }
        val filters = zcReport.getFilters()
        if (!filters.isEmpty()) {
            val selectedValuesMap = HashMap<String, ArrayList<String>>()
            val size = filters.size
            for (i in 0 until size) {
                val filter = filters[i]
                val values = filter.getValues()
                val valuesSize = values.size
                for (j in 0 until valuesSize) {
                    val filterValue = values[j]
                    if (filterValue.isSelected()) {
                        val filterLinkName = filter.getFilterLinkName() ?: ""
                        var selectedValues = selectedValuesMap[filterLinkName]
                        if (selectedValues == null) {
                            selectedValues = ArrayList()
                            selectedValuesMap[filterLinkName] = selectedValues
                        }
                        selectedValues.add(filterValue.getValue() ?: "")
                    }
                }
            }
            // Values within a group are joined with a different separator token from the one in
            // addSearchAndFilterCriteriaParams. Groups come from a HashMap, so their order is not
            // fixed.
            for ((key, selectedValues) in selectedValuesMap) {
                filterBuffer.append(key).append(":")
                for (i in 0 until selectedValues.size) {
                    filterBuffer.append(selectedValues[i])
                    if (i != selectedValues.size - 1) {
                        filterBuffer.append("@#zoho-comma#@")
                    }
                }
                filterBuffer.append(";")
            }
        }
        if (filterBuffer.length > 0) {
            params.add(BasicNameValuePair("filterVal", filterBuffer.toString()))
            shouldClear = false
        }
        // Each group-by column adds "field:ascending;". Example: Status ascending then Owner
        // descending gives "Status:true;Owner:false;".
        val groupByColumns = zcReport.getGroupByColumns()
        if (groupByColumns != null && !groupByColumns.isEmpty()) {
            val groupByBuffer = StringBuffer()
            val size = groupByColumns.size
            for (i in 0 until size) {
                val column = groupByColumns[i]
                groupByBuffer.append(column.getFieldName()).append(":")
                    .append(column.isSortOrderForGroupByAscending()).append(";")
            }
            params.add(BasicNameValuePair("groupBy", groupByBuffer.toString()))
            shouldClear = false
        }
        // Sort columns use the same "field:ascending;" format, read from the sort-by flag of each
        // column.
        val sortByColumns = zcReport.getSortByColumns()
        if (sortByColumns != null && !sortByColumns.isEmpty()) {
            val sortByBuffer = StringBuffer()
            val size = sortByColumns.size
            for (i in 0 until size) {
                val column = sortByColumns[i]
                sortByBuffer.append(column.getFieldName()).append(":")
                    .append(column.isSortOrderForSortByAscending()).append(";")
            }
            params.add(BasicNameValuePair("sortBy", sortByBuffer.toString()))
            shouldClear = false
        }
        val hiddenFields = StringBuffer()
        val visibleFields = StringBuffer()
        var hasHiddenColumns = false
        var isSearchCritAdded = false
        val columnsSize = columns.size
        for (i in 0 until columnsSize) {
            val column = columns[i]
            val fieldName = column.getFieldName()
            var hasSearchCondition = false
            // A column and each of its sub-columns add their own condition pairs. searchCrit is
            // then sent once, at the first column that has any condition.
            if (column.getCondition() != null) {
                addSearchConditionParams(column, params)
                hasSearchCondition = true
            }
            if (column.getSubColumns() != null) {
                for (subColumn in column.getSubColumns()!!) {
                    if (subColumn.getCondition() != null) {
                        addSearchConditionParams(subColumn, params)
                        hasSearchCondition = true
                    }
                }
            }
            if (hasSearchCondition && !isSearchCritAdded) {
                params.add(BasicNameValuePair("searchCrit", "true"))
                shouldClear = false
                isSearchCritAdded = true
            }
            if (column.isHidden()) {
                hiddenFields.append(fieldName).append(";")
                hasHiddenColumns = true
            } else {
                visibleFields.append(fieldName).append(";")
            }
        }
        if (hasHiddenColumns) {
            params.add(BasicNameValuePair("hideColumns", hiddenFields.toString()))
            params.add(BasicNameValuePair("showColumns", visibleFields.toString()))
        }
        // Sent last, so it appears only after all criteria checks have left shouldClear true.
        if (shouldClear) {
            params.add(BasicNameValuePair("clear", "true"))
        }
    }

    /**
     * Adds one search condition as JSON pairs. A sub-field column is named "parent.child".
     * Example: sub-column City of Address with values a and b gives Address.City=["a","b"] and
     * Address.City_op=<operator>. A null column or condition adds nothing.
     */
    private fun addSearchConditionParams(
        column: ZCColumn?,
        list: MutableList<BasicNameValuePair>
    ) {
        if (column?.getCondition() == null) {
            return
        }
        val condition: ZCCondition = column.getCondition()!!
        var fieldName = column.getFieldName()
        if (column.getType() == ZCFieldType.SUB_FIELD && column.getParentZCColumn() != null) {
            val parentColumn = column.getParentZCColumn()!!
            fieldName = StringBuilder().append(parentColumn.getFieldName()).append(".").append(fieldName)
                .toString()
        }
        // Date operators without values skip the value pair, but the _op pair below is always
        // sent.
        if (!ZCCondition.isDateFieldWithoutValues(condition.getOperator())) {
            val valuesArray = JSONArray()
            if (ZCCondition.isMultipleValueSupportedOperator(condition.getOperator())) {
                val valueList: List<String> = condition.getValues()
                val size = valueList.size
                for (i in 0 until size) {
                    valuesArray.put(valueList[i])
                }
            } else {
                valuesArray.put(condition.getValue())
            }
            list.add(BasicNameValuePair(fieldName, valuesArray.toString()))
        }
        list.add(BasicNameValuePair(fieldName + "_op", "" + condition.getOperator()))
    }

    /**
     * Loads further kanban columns (loadMoreRecords true) starting from index 1.
     */
    fun loadMoreKanbanColumns(
        zcComponent: ZCComponent,
        zcReport: ZCReport,
        neededColumnsToLoad: List<ZCKanbanColumn>,
        isNeedToBypassCache: Boolean
    ) {
        loadMoreKanbanInfo(
            zcComponent,
            zcReport,
            neededColumnsToLoad,
            isNeedToBypassCache,
            false,
            false,
            true
        )
    }

    /**
     * Loads the next records of one column, paging after that column's current record count. A
     * null column does nothing.
     */
    fun loadMoreKanbanColumnRecords(
        zcComponent: ZCComponent,
        zcReport: ZCReport,
        column: ZCKanbanColumn?,
        isNeedToBypassCache: Boolean
    ) {
        if (column != null) {
            val columns = ArrayList<ZCKanbanColumn>()
            columns.add(column)
            loadMoreKanbanInfo(zcComponent, zcReport, columns, isNeedToBypassCache, true, false, false)
        }
    }

    /**
     * Reloads the given columns from index 1 with isRefreshReport set, so the parser treats the
     * records as a refresh.
     */
    fun reloadKanbanColumns(
        zcComponent: ZCComponent,
        zcReport: ZCReport,
        neededColumnsToLoad: List<ZCKanbanColumn>?,
        isNeedToBypassCache: Boolean
    ) {
        loadMoreKanbanInfo(
            zcComponent,
            zcReport,
            neededColumnsToLoad,
            isNeedToBypassCache,
            false,
            true,
            false
        )
    }

    /**
     * Moves a kanban record to another column by posting an XML update. The update sets the
     * report's group field to the target column key for the record selected in the source column.
     * Null is returned without a request when the report, either column is missing, or
     * performUpdate is false.
     */
    fun updateRecordInKanbanReport(performUpdate: Boolean, zcReport: ZCReport?): ZCActionResult? {
        if (zcReport == null || zcReport.getFromKanbanColumnForUpdate() == null || zcReport.getToKanbanColumnForUpdate() == null) {
            return null
        }
        if (!performUpdate) {
            return null
        }
        val params = ArrayList<BasicNameValuePair>()
        params.add(BasicNameValuePair("zcRefValue", "true"))
        params.add(BasicNameValuePair("formAccessType", "3"))
        params.add(BasicNameValuePair("errorLog", "true"))
        params.add(BasicNameValuePair("isMobileApi", "true"))
        params.add(BasicNameValuePair("childFormAccessType", "3"))
        val componentLinkName = zcReport.componentLinkName
        params.add(BasicNameValuePair("viewLinkName", componentLinkName))
        params.add(BasicNameValuePair("recType", "3"))
        // The selected record of the source column must be set. A null record throws at this !!.
        params.add(
            BasicNameValuePair(
                "recordLinkID",
                "" + zcReport.getFromKanbanColumnForUpdate()!!.selectedRecordForUpdate!!.recordId + ""
            )
        )
        // The criteria matches the record by ID, and the only new value is the target column key
        // under the kanban group field name.
        var buff = "<ZohoCreator>" + "<applicationlist>" + "<application name='" + zcReport.appLinkName + "'>" + "<viewlist>" + "<view name='" + zcReport.componentLinkName + "'>" + "<update>" + "<criteria><![CDATA[(ID == \"" + zcReport.getFromKanbanColumnForUpdate()!!.selectedRecordForUpdate!!.recordId + "\")]]></criteria>" + "<newvalues>" + ("<field name='" + zcReport.getKanbanGroupFieldLinkName() + "'><value><![CDATA[" + zcReport.getToKanbanColumnForUpdate()!!.kanbanColumnKey + "]]></value></field>")
        buff += "</newvalues>" + "</update>" + "</view>" + "</viewlist>" + "</application>" + "</applicationlist>" + "</ZohoCreator>"
        return ZOHOCreatorFormUtil.postXMLString(
            zcReport.appOwner,
            zcReport.appLinkName,
            buff,
            "update",
            params,
            null
        )
    }

    /**
     * Fills a parsed report with its menus, record actions, quick view and detail view datablocks,
     * a single tab of column cells, and the list layout. The report's type picks the menus.
     * List-type reports that are not search results get full navigation and header menus. Kanban
     * gets add, search, filter and sort. Calendar and timeline get add, search and filter.
     * Non-kanban search results keep empty placeholder menus.
     */
    fun setRecordActionAndTabsInView(zcReport: ZCReport, isSearchResultView: Boolean, isRestrictedView: Boolean) {
        val headerActions = ArrayList<ZCAction>()
        val recordActions = ArrayList<ZCAction>()
        HashMap<Int, ZCRecordAction>()
        HashMap<Int, ZCRecordAction>()
        val headerCustomActions = zcReport.getHeaderCustomActions()
        val recordCustomActions = zcReport.getRecordCustomActions()
        // Header custom actions are dropped for calendar and timeline reports, and when the HTML
        // tag does not allow custom actions.
        if (zcReport.type != ZCComponentType.CALENDAR && zcReport.type != ZCComponentType.TIMELINE
            && ZCReport.canAddZCAction(zcReport.zcHtmlTag, ZCActionType.CUSTOM_ACTION)
        ) {
            for (index in headerCustomActions.indices) {
                val customAction = headerCustomActions[index]
                // Ids are a fixed prefix joined with the 1-based index as text. Example: the first
                // header action gets "78920000000001", and the second "78920000000002".
                val action = ZCAction(
                    ZCActionType.CUSTOM_ACTION,
                    customAction.getActionDisplayName(),
                    "7892000000000" + (index + 1)
                )
                action.setCustomActionId(customAction.getCustomActionId())
                headerActions.add(action)
            }
        }
        for (index in recordCustomActions.indices) {
            val customAction = recordCustomActions[index]
            val action = ZCAction(
                ZCActionType.CUSTOM_ACTION,
                customAction.getActionDisplayName(),
                "7893000000000" + (index + 1)
            )
            action.setCustomActionId(customAction.getCustomActionId())
            recordActions.add(action)
        }
        val recordActionsMap = HashMap<Int, ZCRecordAction>()
        // Each slot starts as DO_NOTHING. Only the tap action and slots 3 and 4 of restricted
        // views are replaced later, so slots 2, 6 and the unrestricted 3 and 4 stay inert.
        var recordTapAction = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
        val fourthRecordAction = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
        val thirdRecordAction = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
        val secondRecordAction = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
        ZCRecordAction(ZCRecordActionType.DO_NOTHING)
        var navigationMenuAction = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
        var headerMenuAction = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
        val sixthRecordAction = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
        val detailViewActionsMap = HashMap<Int, ZCRecordAction>()
        zcReport.setisPadding(false)
        // Report type 2 is kept. Every other type is reset to 1.
        if (zcReport.getReportType() != 2) {
            zcReport.setReportType(1)
        }
        // Bulk permissions are copied from the single-record allow flags read before the
        // single-record flags are set again further down.
        zcReport.setAllowToAdd(zcReport.isAddAllowed())
        zcReport.setAllowToBulkEdit(zcReport.isAllowToEdit())
        zcReport.setAllowToBulkDelete(zcReport.isAllowToDelete())
        zcReport.setAllowToBulkDuplicate(zcReport.isAllowToDuplicate())
        // Tapping a record opens its summary only when the HTML tag allows the record summary
        // action.
        if (ZCReport.canAddZCAction(zcReport.zcHtmlTag, ZCActionType.RECORD_SUMMARY)) {
            val summaryActions = ArrayList<ZCAction>()
            summaryActions.add(ZCAction(ZCActionType.RECORD_SUMMARY, "Go to Record Summary", "78900000000001"))
            recordTapAction = ZCRecordAction(summaryActions)
            recordTapAction.setRecordActionType(ZCRecordActionType.SHOW_HEADER_OR_PERFORM_ACTION)
        }
        if (!isSearchResultView && (zcReport.type != ZCComponentType.CALENDAR && zcReport.type != ZCComponentType.KANBAN
                    && zcReport.type != ZCComponentType.TIMELINE)
        ) {
            val navigationActions = ArrayList<ZCAction>()
            if (zcReport.isAddAllowed() && ZCReport.canAddZCAction(zcReport.zcHtmlTag, ZCActionType.ADD)) {
                navigationActions.add(ZCAction(ZCActionType.ADD, "Add", "78900000000101"))
            }
            if (zcReport.isBulkEditAllowed() && ZCReport.canAddZCAction(zcReport.zcHtmlTag, ZCActionType.BULK_EDIT)) {
                navigationActions.add(ZCAction(ZCActionType.BULK_EDIT, "Edit", "78900000000102"))
            }
            if (zcReport.isDeleteAllowed() && ZCReport.canAddZCAction(zcReport.zcHtmlTag, ZCActionType.DELETE)) {
                navigationActions.add(ZCAction(ZCActionType.DELETE, "Delete", "78900000000103"))
            }
            if (zcReport.isDuplicateAllowed() && ZCReport.canAddZCAction(zcReport.zcHtmlTag, ZCActionType.DUPLICATE)) {
                navigationActions.add(ZCAction(ZCActionType.DUPLICATE, "Duplicate", "78900000000104"))
            }
            // Print is offered only on API level 19 and above, outside restricted views, and when
            // the tag check with its extra true flag passes.
            if (Build.VERSION.SDK_INT >= 19 && !isRestrictedView && ZCReport.canAddZCAction(
                    zcReport.zcHtmlTag,
                    ZCActionType.PRINT,
                    true
                )
            ) {
                navigationActions.add(ZCAction(ZCActionType.PRINT, "Print", "78900000000108"))
            }
            // Header custom actions sit after print and before export in the navigation popup.
            navigationActions.addAll(headerActions)
            // Export is also limited to a portal id of 0.
            if (zcReport.isExportAllowed() && ZOHOCreator.portalID == 0L && ZCReport.canAddZCAction(
                    zcReport.zcHtmlTag,
                    ZCActionType.EXPORT
                )
            ) {
                navigationActions.add(ZCAction(ZCActionType.EXPORT, "Export", "78900000000106"))
            }
            navigationMenuAction = ZCRecordAction(navigationActions)
            navigationMenuAction.setRecordActionType(ZCRecordActionType.SHOW_LIST_OF_ACTIONS_IN_POPUP)
            navigationMenuAction.setRevealFirstAction(true)
            val headerMenuActions = ArrayList<ZCAction>()
            if (ZCReport.canAddZCAction(zcReport.zcHtmlTag, ZCActionType.SEARCH) && !isRestrictedView
                && zcReport.getColumns() != null && zcReport.getColumns().size > 0
            ) {
                headerMenuActions.add(ZCAction(ZCActionType.SEARCH, "Search", "78900000000201"))
            }
            if (zcReport.getFilters().size > 0 && ZCReport.canAddZCAction(
                    zcReport.zcHtmlTag,
                    ZCActionType.FILTER
                ) && !isRestrictedView
            ) {
                headerMenuActions.add(ZCAction(ZCActionType.FILTER, "Filter", "78900000000202"))
            }
            if (ZCReport.canAddZCAction(zcReport.zcHtmlTag, ZCActionType.GROUP_BY) && !isRestrictedView
                && isViewHasGroupSupportedFields(zcReport)
            ) {
                headerMenuActions.add(ZCAction(ZCActionType.GROUP_BY, "Group by", "78900000000203"))
            }
            if (ZCReport.canAddZCAction(zcReport.zcHtmlTag, ZCActionType.SORT) && !isRestrictedView
                && isViewHasSortSupportedFields(zcReport)
            ) {
                headerMenuActions.add(ZCAction(ZCActionType.SORT, "Sort", "78900000000204"))
            }
            // Only tablet users get the show or hide column action.
            if (ZOHOCreator.isTabletUser) {
                headerMenuActions.add(ZCAction(ZCActionType.SHOW_HIDE_COLUMN, "Show or hide column", "78900000000205"))
            }
            headerMenuAction = ZCRecordAction(headerMenuActions)
        } else if (zcReport.type != ZCComponentType.CALENDAR && zcReport.type != ZCComponentType.TIMELINE) {
            if (zcReport.type == ZCComponentType.KANBAN) {
                val navigationActions = ArrayList<ZCAction>()
                if (zcReport.isAddAllowed() && ZCReport.canAddZCAction(zcReport.zcHtmlTag, ZCActionType.ADD)) {
                    navigationActions.add(ZCAction(ZCActionType.ADD, "Add", "78900000000101"))
                }
                navigationMenuAction = ZCRecordAction(navigationActions)
                navigationMenuAction.setRecordActionType(ZCRecordActionType.SHOW_LIST_OF_ACTIONS_IN_POPUP)
                navigationMenuAction.setRevealFirstAction(true)
                val headerMenuActions = ArrayList<ZCAction>()
                HashMap<Int, ZCRecordAction>()
                headerMenuActions.add(ZCAction(ZCActionType.SEARCH, "Search", "78900000000201"))
                if (zcReport.getFilters().size > 0) {
                    headerMenuActions.add(ZCAction(ZCActionType.FILTER, "Filter", "78900000000202"))
                }
                if (isViewHasSortSupportedFields(zcReport)) {
                    headerMenuActions.add(ZCAction(ZCActionType.SORT, "Sort", "78900000000204"))
                }
                headerMenuAction = ZCRecordAction(headerMenuActions)
                // The SHOW_LIST_OF_ACTIONS_IN_POPUP type set above is overwritten, so the kanban
                // navigation menu ends as SHOW_HEADER_OR_PERFORM_ACTION.
                navigationMenuAction.setRecordActionType(ZCRecordActionType.SHOW_HEADER_OR_PERFORM_ACTION)
                zcReport.setHeaderMenuAction(headerMenuAction)
            }
        } else {
            // The calendar helpers add to the DO_NOTHING objects created above, changing those
            // objects in place.
            addCalendarNavigationActions(zcReport, navigationMenuAction)
            addCalendarHeaderActions(zcReport, headerMenuAction)
        }
        zcReport.setCustomLayout(true)
        setLinkNameInRecordListingXML(zcReport, isSearchResultView)
        // Record action slots are keyed 1, 2, 3, 4 and 6. No entry is made for key 5.
        recordActionsMap.put(1, recordTapAction)
        recordActionsMap.put(2, secondRecordAction)
        // Restricted views put a delete action in slots 3 and 4. Both slot actions share the same
        // action list.
        if (!isRestrictedView) {
            recordActionsMap.put(3, thirdRecordAction)
            recordActionsMap.put(4, fourthRecordAction)
        } else {
            val deleteActions = ArrayList<ZCAction>()
            deleteActions.add(ZCAction(ZCActionType.DELETE, "Delete", "78900000000302"))
            val thirdDeleteAction = ZCRecordAction(deleteActions)
            val fourthDeleteAction = ZCRecordAction(deleteActions)
            thirdDeleteAction.setRecordActionType(ZCRecordActionType.SHOW_HEADER_OR_PERFORM_ACTION)
            fourthDeleteAction.setRecordActionType(ZCRecordActionType.SHOW_HEADER_OR_PERFORM_ACTION)
            recordActionsMap.put(3, thirdDeleteAction)
            recordActionsMap.put(4, fourthDeleteAction)
        }
        recordActionsMap.put(6, sixthRecordAction)
        zcReport.setNavigationMenuAction(navigationMenuAction)
        zcReport.setHeaderMenuAction(headerMenuAction)
        val quickViewDatablocks = ArrayList<ZCDatablock>()
        quickViewDatablocks.add(
            ZCDatablock(
                "sample_quickview_c4",
                zcReport.appLinkName,
                zcReport.componentLinkName,
                zcReport.componentID,
                -2,
                1,
                recordActionsMap
            )
        )
        zcReport.setQuickViewDatablocksList(quickViewDatablocks)
        val tabs = ArrayList<ZCTab>()
        val cells = ArrayList<ZCCell>()
        val fieldNames = ArrayList<String>()
        // The first column becomes the primary link name. A report with no columns gets an empty
        // string.
        val fieldName = if (!zcReport.getColumns().isEmpty()) zcReport.getColumns()[0].getFieldName() else ""
        for (field in zcReport.getColumns()) {
            // A column with a null display name throws here. A column without a type gets cell
            // type -1.
            val cell = if (field.getType() != null) {
                ZCCell(field.getType()!!.getFieldTypeIntegerConstant(), field.getDisplayName()!!, field.getFieldName())
            } else {
                ZCCell(-1, field.getDisplayName()!!, field.getFieldName())
            }
            fieldNames.add(field.getFieldName())
            cells.add(cell)
        }
        // All columns go into one tab with id -1 and a fixed title.
        val tab = ZCTab(-1L, "Tab+1", 1, true)
        tab.components = cells
        tabs.add(tab)
        zcReport.setZcTabs(tabs)
        // Single-record edit, delete and duplicate flags are set from the report's allowed checks.
        // The summary actions are reset to DO_NOTHING before the non-search case below rebuilds
        // the navigation menu.
        zcReport.setAllowToEdit(zcReport.isEditAllowed())
        zcReport.setAllowToDelete(zcReport.isDeleteAllowed())
        zcReport.setAllowToDuplicate(zcReport.isDuplicateAllowed())
        zcReport.setOnTapRecordActionInSummary(ZCRecordAction(ZCRecordActionType.DO_NOTHING))
        zcReport.setOnLongPressRecordActionInSummary(ZCRecordAction(ZCRecordActionType.DO_NOTHING))
        zcReport.setNavigationTitleActionInSummary(ZCRecordAction(ZCRecordActionType.DO_NOTHING))
        zcReport.setNavigationMenuActionInSummary(ZCRecordAction(ZCRecordActionType.DO_NOTHING))
        zcReport.setHeaderMenuActionInSummary(ZCRecordAction(ZCRecordActionType.DO_NOTHING))
        zcReport.setFooterMenuActionInSummary(ZCRecordAction(ZCRecordActionType.DO_NOTHING))
        zcReport.setPrimaryLinkName(fieldName)
        zcReport.setPageNumberEnabled(true)
        // Search result views keep the DO_NOTHING summary menu and get no detail view datablocks.
        if (!isSearchResultView) {
            val summaryActions = ArrayList<ZCAction>()
            if (zcReport.isEditAllowed()) {
                summaryActions.add(ZCAction(ZCActionType.EDIT, "Edit", "78910000000101"))
            }
            if (zcReport.isDeleteAllowed()) {
                summaryActions.add(ZCAction(ZCActionType.DELETE, "Delete", "78910000000102"))
            }
            if (zcReport.isDuplicateAllowed()) {
                summaryActions.add(ZCAction(ZCActionType.DUPLICATE, "Duplicate", "78910000000103"))
            }
            summaryActions.addAll(recordActions)
            // Summary print uses the same API level and restriction checks as the list menu, but
            // no HTML tag check.
            if (Build.VERSION.SDK_INT >= 19 && !isRestrictedView) {
                summaryActions.add(ZCAction(ZCActionType.PRINT, "Print", "78910000000104"))
            }
            val summaryNavigationMenuAction = ZCRecordAction(summaryActions)
            summaryNavigationMenuAction.setRecordActionType(ZCRecordActionType.SHOW_LIST_OF_ACTIONS_IN_POPUP)
            zcReport.setNavigationMenuActionInSummary(summaryNavigationMenuAction)
            // The detail datablock lists every column by field name and carries an empty action
            // map.
            val detailViewDatablock = ZCDatablock(
                "sample_quickview_c4",
                zcReport.appLinkName,
                zcReport.componentLinkName,
                zcReport.componentID,
                -2,
                1,
                detailViewActionsMap
            )
            detailViewDatablock.datablockFieldsStringList = fieldNames
            val detailViewDatablocks = ArrayList<ZCDatablock>()
            detailViewDatablocks.add(detailViewDatablock)
            zcReport.setDetailViewDatablocksList(detailViewDatablocks)
        }
    }

    /**
     * Hides criteria-bound custom actions from records that fail their criteria. For each such
     * custom action and failing record, the record's summary navigation action is cloned, the
     * matching action is removed, and the clone is assigned back. Null arguments do nothing.
     */
    fun setRecordSpecificCustomActionsInRecordActions(zcReport: ZCReport?, list: List<ZCRecord>?) {
        if (zcReport != null && list != null) {
            val customActions = zcReport.getCustomActions()
            val size = customActions.size
            for (i in 0 until size) {
                val customAction = customActions[i]
                if (customAction.isCriteriaSet()) {
                    val recordsSize = list.size
                    for (j in 0 until recordsSize) {
                        val record = list[j]
                        // A failing record must already have a summary navigation action. A null
                        // one throws at the !!, and the clone may raise
                        // CloneNotSupportedException.
                        if (!record.isRecordSatisfyCriteriaForCustomActionsWithCriteria(customAction)) {
                            val recordAction =
                                record.navigationMenuActionInSummary!!.clone() as ZCRecordAction
                            val actions = recordAction.getActions()
                            var actionToRemove: ZCAction? = null
                            // When several actions share the custom action id, only the last match
                            // is removed.
                            for (k in 0 until actions.size) {
                                val action = actions[k]
                                if (action.getCustomActionId() == customAction.getCustomActionId()) {
                                    actionToRemove = action
                                }
                            }
                            if (actionToRemove != null) {
                                recordAction.removeAction(actionToRemove.getId())
                            }
                            record.navigationMenuActionInSummary = recordAction
                        }
                    }
                }
            }
        }
    }

    /**
     * A column counts as grouped when any group-by column has the same field name. With no
     * group-by columns, every column is ungrouped.
     */
    private fun isColumnNotGrouped(column: ZCColumn, zcReport: ZCReport): Boolean {
        val groupByColumns = zcReport.getGroupByColumns()
        if (groupByColumns != null && !groupByColumns.isEmpty()) {
            val size = groupByColumns.size
            for (i in 0 until size) {
                if (column.getFieldName() == groupByColumns[i].getFieldName()) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Chooses which columns fill the two text placeholders of the list row template, then stores
     * the resulting layout XML on the report. Outside global search, the title is the first
     * eligible primary-type column (or the event title for report type 2), followed by up to three
     * secondary-type columns. When that leaves no title, fallbacks try exceptional-type columns
     * and then an image-only layout.
     */
    private fun setLinkNameInRecordListingXML(zcReport: ZCReport, isGlobalSearch: Boolean) {
        var xml: String
        val defaultLayoutXML = "<zml><panel><pr id=\"pr1\" width=\"fill\"><pc paddingLeft=\"15px\" paddingRight=\"15px\" width=\"100%\"><pr height=\"auto\" id=\"pr3\" width=\"fill\"><pc hAlign=\"left\" paddingRight=\"50px\"><text color=\"#000000\" id=\"txt10\" marginTop=\"12px\" numOfLines=\"1\" size=\"3\" textAlign=\"left\" type=\"field\" value=\"##DisplayTextFieldLinkName1##\"/></pc></pr><pr height=\"auto\" id=\"pr4\" width=\"fill\"><pc hAlign=\"left\"><text color=\"#505050\" id=\"txt11\" marginBottom=\"13px\" marginTop=\"6px\" numOfLines=\"1\" size=\"1\" textAlign=\"left\" type=\"field\" value=\"##DisplayTextFieldLinkName2##\"/></pc></pr></pc></pr></panel></zml>"
        if (!zcReport.getColumns().isEmpty()) {
            val secondaryLinkNames = ArrayList<String>()
            var titleLinkName: String? = null
            val columns = zcReport.getColumns()
            if (!isGlobalSearch) {
                val groupedListLinkNames = zcReport.getGroupedListLinkNames()
                // For report type 2 the title is taken from the event title link name, even when
                // that is null.
                if (zcReport.getReportType() == 2) {
                    titleLinkName = zcReport.getEventTitleLinkName()
                } else {
                    for (column in columns) {
                        if (groupedListLinkNames != null && groupedListLinkNames.contains(column.getFieldName())) {
                            continue
                        }
                        if (isColumnNotGrouped(column, zcReport) && ZCFieldType.isPrimaryFieldType(column.getType())
                            && !column.isHiddenFromRecordListing()
                        ) {
                            titleLinkName = column.getFieldName()
                            break
                        }
                    }
                }
                // Secondary columns skip the title, grouped-list and grouped columns, and hidden
                // ones. Counting stops at three.
                for (column in columns) {
                    if (groupedListLinkNames != null && groupedListLinkNames.contains(column.getFieldName())) {
                        continue
                    }
                    if (titleLinkName == null || column.getFieldName() != titleLinkName) {
                        if (isColumnNotGrouped(column, zcReport) && ZCFieldType.isSecondaryFieldType(column.getType())
                            && !column.isHiddenFromRecordListing()
                        ) {
                            secondaryLinkNames.add(column.getFieldName())
                        }
                        if (secondaryLinkNames.size == 3) {
                            break
                        }
                    }
                }
                // This fallback runs only when no title was found and the report has no grouped
                // list link names.
                if (titleLinkName == null && (groupedListLinkNames == null || groupedListLinkNames.size == 0)) {
                    for (column in columns) {
                        if (groupedListLinkNames != null && groupedListLinkNames.contains(column.getFieldName())) {
                            continue
                        }
                        if (isColumnNotGrouped(column, zcReport) && ZCFieldType.isExceptionalFieldType(column.getType())
                            && !column.isHiddenFromRecordListing()
                        ) {
                            titleLinkName = column.getFieldName()
                            break
                        }
                    }
                    // Exceptional-type secondaries are picked only when the primary pass found
                    // none, and at most two of them.
                    if (titleLinkName != null && secondaryLinkNames.size == 0) {
                        for (column in columns) {
                            if (groupedListLinkNames != null && groupedListLinkNames.contains(column.getFieldName())) {
                                continue
                            }
                            if (titleLinkName == null || column.getFieldName() != titleLinkName) {
                                if (isColumnNotGrouped(column, zcReport) && ZCFieldType.isExceptionalFieldType(column.getType())
                                    && !column.isHiddenFromRecordListing()
                                ) {
                                    secondaryLinkNames.add(column.getFieldName())
                                }
                                if (secondaryLinkNames.size == 2) {
                                    break
                                }
                            }
                        }
                    }
                }
            } else {
                // Global search results show the first non-ID column as title and the next three below it
                var isTitleSet = false
                for (column in columns) {
                    if (column.getFieldName() != "ID") {
                        if (!isTitleSet) {
                            titleLinkName = column.getFieldName()
                            isTitleSet = true
                        } else {
                            secondaryLinkNames.add(column.getFieldName())
                        }
                        if (isTitleSet && secondaryLinkNames.size == 3) {
                            break
                        }
                    }
                }
            }
            // Each name becomes a ${name} reference. Example: title Name and secondaries Email and
            // Phone give "${Name}" and "${Email}, ${Phone}".
            val titleValue = if (titleLinkName != null) "\${$titleLinkName}" else ""
            var secondaryValue = ""
            for (i in secondaryLinkNames.indices) {
                secondaryValue += "\${" + secondaryLinkNames[i] + "}"
                if (i != secondaryLinkNames.size - 1) {
                    secondaryValue += ", "
                }
            }
            xml = defaultLayoutXML.replace("##DisplayTextFieldLinkName1##", titleValue, false)
                .replace("##DisplayTextFieldLinkName2##", secondaryValue, false)
            // With still no title and no grouped list names, the first eligible image column
            // replaces the whole layout with a 64px image row. Any secondary text is dropped.
            if (titleLinkName == null && !isGlobalSearch) {
                val groupedListLinkNames = zcReport.getGroupedListLinkNames()
                if (groupedListLinkNames == null || groupedListLinkNames.size == 0) {
                    for (column in columns) {
                        if (groupedListLinkNames != null && groupedListLinkNames.contains(column.getFieldName())) {
                            continue
                        }
                        if (isColumnNotGrouped(column, zcReport) && ZCFieldType.isImageField(column.getType())
                            && !column.isHiddenFromRecordListing()
                        ) {
                            titleLinkName = column.getFieldName()
                            break
                        }
                    }
                    if (titleLinkName != null) {
                        xml = "<zml><panel><pr id=\"pr1\" width=\"fill\"><pc hAlign=\"left\" vAlign=\"middle\" paddingLeft=\"15px\" paddingRight=\"15px\" width=\"100%\">\t<image height=\"64px\" id=\"image\" marginBottom=\"13px\" marginTop=\"12px\" type=\"field\" value=\"##DisplayImageFieldLinkName1##\" width=\"64px\"/></pc></pr></panel></zml>".replace(
                            "##DisplayImageFieldLinkName1##", "\${$titleLinkName}", false
                        )
                    }
                }
            }
        } else {
            // A report with no columns keeps the text template with both placeholders blank.
            xml = defaultLayoutXML.replace(
                "##DisplayTextFieldLinkName1##",
                "",
                false
            ).replace("##DisplayTextFieldLinkName2##", "", false)
        }
        zcReport.setCustomLayoutXML(xml)
        // Kanban reports always get padding, after setRecordActionAndTabsInView has turned it off.
        if (ZCComponentType.KANBAN == zcReport.type) {
            zcReport.setisPadding(true)
        }
    }

    /**
     * Removes in place the actions the HTML tag does not allow, and for map reports every action
     * other than ADD. Example: [ADD, DELETE, EXPORT] on a map becomes [ADD]. A null tag or null
     * action list changes nothing.
     */
    fun updateNavigationMenuActionsWithParams(
        tag: ZCHtmlTag?,
        action: ZCRecordAction?,
        compType: ZCComponentType
    ) {
        if (action?.getActions() != null && tag != null) {
            val actions: MutableList<ZCAction> = action.getActions()
            var i = 0
            while (i < actions.size) {
                // The index is stepped back after each removal so the element that shifts into
                // slot i is checked too.
                if ((!ZCReport.canAddZCAction(tag, actions[i].getType())) || (compType == ZCComponentType.MAP && actions[i].getType() != ZCActionType.ADD)) {
                    actions.removeAt(i)
                    i--
                }
                i++
            }
        }
    }

    /**
     * Turns on reveal-first on the given menu and adds ADD only when both the tag and the report
     * allow it. The menu is changed in place.
     */
    fun addCalendarNavigationActions(
        toReturn: ZCReport,
        navigationMenuAction: ZCRecordAction
    ) {
        navigationMenuAction.setRevealFirstAction(true)
        if (ZCReport.canAddZCAction(toReturn.zcHtmlTag, ZCActionType.ADD) && toReturn.isAddAllowed()) {
            val addAction = ZCAction(ZCActionType.ADD, "Add", "78900000000101")
            navigationMenuAction.addAction(addAction)
        }
    }

    /**
     * Search is added whenever the tag allows it. Filter also needs at least one filter on the
     * report. Both use the action type's text as label.
     */
    private fun addCalendarHeaderActions(
        zcReport: ZCReport,
        headerMenuAction: ZCRecordAction
    ) {
        headerMenuAction.setRevealFirstAction(true)
        if (ZCReport.canAddZCAction(zcReport.zcHtmlTag, ZCActionType.SEARCH)) {
            val type = ZCActionType.SEARCH
            val searchAction = ZCAction(
                type,
                type.toString(),
                "78900000000201"
            )
            headerMenuAction.addAction(searchAction)
        }
        if (ZCReport.canAddZCAction(zcReport.zcHtmlTag, ZCActionType.FILTER) && !zcReport.getFilters().isEmpty()) {
            val type = ZCActionType.FILTER
            val filterAction = ZCAction(
                type,
                type.toString(),
                "78900000000202"
            )
            headerMenuAction.addAction(filterAction)
        }
    }

    /**
     * Loads the given columns from index 1 with all three flags off, as neither a refresh nor a
     * load-more.
     */
    fun refreshKanbanColumns(
        zcComponent: ZCComponent,
        zcReport: ZCReport,
        neededColumnsToLoad: List<ZCKanbanColumn>,
        isNeedToBypassCache: Boolean
    ) {
        loadMoreKanbanInfo(zcComponent, zcReport, neededColumnsToLoad,
            isNeedToBypassCache, false, false, false)
    }

    /**
     * A null report returns an empty string without a request. Otherwise the field value of one
     * record is fetched with GET and parsed.
     */
    fun getDecryptedFieldValue(
        zcReport: ZCReport?,
        recordId: Long,
        fieldLinkName: String
    ): String {
        if (zcReport == null) {
            return ""
        }
        val encryptedFieldValueURL = ZCURL.decryptedFieldValueURL(
            zcReport.appOwner,
            zcReport.appLinkName,
            zcReport.componentLinkName,
            recordId,
            fieldLinkName
        )
        return JSONParserKt.parseDecryptedFieldValue(
            NetworkUtil.postURLUsingGETMethod(
                encryptedFieldValueURL,
                "EncryptedFieldAPI"
            )
        )
    }

    /**
     * Sends the same criteria as a record fetch, with clear forced off, so the totals cover the
     * filtered and searched records. A JSON parse failure becomes exception type 2 with the API
     * details. Network errors pass through unchanged.
     */
    fun getAggregateSummaryForReport(
        zcReport: ZCReport,
        zcComponent: ZCComponent?
    ): List<ZCColumnAggregateData> {
        val params = ArrayList<BasicNameValuePair>()
        if (zcComponent != null && (zcComponent.isInternalComponent || zcComponent.isZMLInlineComponent || zcComponent.isNeedToIncludeQueryAlways)) {
            params.addAll(
                ZOHOCreator.getQueryStringParams(
                    zcComponent.queryString,
                    !zcComponent.isZMLInlineComponent
                )
            )
        }
        addCriteriaParamsForRecordsFetch(zcReport, false, params)
        val reportAggregateSummaryUrl = ZCURL.getReportAggregateSummaryUrl(
            zcReport.appOwner,
            zcReport.appLinkName,
            zcReport.componentLinkName
        )
        val nvPair = reportAggregateSummaryUrl.getNvPair()
        if (nvPair != null) {
            params.addAll(nvPair)
        }
        val response = NetworkUtil.postURL(
            reportAggregateSummaryUrl.getUrl(),
            params
        )
        return try {
            JSONParserKt.parseReportAggregateSummary(response)
        } catch (e: JSONException) {
            val zcException = ZCException(
                ZOHOCreator.resourceString.getString("an_error_has_occured"),
                2,
                "Error occured while fetching aggregate data summary for report."
            )
            zcException.setApiDetails(
                "Fetch aggregate summary",
                reportAggregateSummaryUrl.getZcApi()
            )
            throw zcException
        }
    }

    /**
     * Pages through a record's comments, or through a comment's replies when a comment is given,
     * 50 at a time. Example: 50 comments already fetched gives fromIndex 51. A reply fetch uses
     * the comment's own reply count and id. A record without a conversation returns null.
     */
    fun getCommentsForRecord(
        zcReport: ZCReport,
        zcRecord: ZCRecord,
        comment: ZCComment?
    ): List<ZCComment>? {
        if (zcRecord.conversation == null) {
            return null
        }
        val conversation = zcRecord.conversation!!
        var fromIndex = conversation.fetchedCommentsCount + 1
        var commentIdToFetchReply: Long = -1
        if (comment != null) {
            commentIdToFetchReply = comment.commentId
            fromIndex = comment.fetchedRepliesCount + 1
        }
        val commentsFetchURLForRecord = ZCURL.getCommentsFetchURLForRecord(
            zcReport.appOwner,
            zcReport.appLinkName,
            zcReport.componentLinkName,
            zcRecord.recordId,
            commentIdToFetchReply,
            fromIndex,
            50
        )
        val response = NetworkUtil.postURLUsingGETMethod(
            commentsFetchURLForRecord,
            "Record comments fetch api"
        )
        return JSONParserKt.parseAndGetComments(
            zcRecord.conversation!!,
            comment,
            response
        )
    }

    /**
     * Chooses the reply URL when ZCConversation.isReplyComment accepts the id, and the top-level
     * comment URL otherwise. If the request body cannot be built, the null from
     * getRequestStringForComment throws at the !!.
     */
    fun addCommentToRecord(
        zcReport: ZCReport,
        zcRecord: ZCRecord,
        content: ZCCommentContent,
        commentIdToAddReply: Long
    ): ZCComment {
        val url = if (ZCConversation.isReplyComment(commentIdToAddReply)) ZCURL.getAddReplyCommentURLForRecord(
            zcReport.appOwner,
            zcReport.appLinkName,
            zcReport.componentLinkName, zcRecord.recordId, commentIdToAddReply
        ) else ZCURL.getAddCommentURLForRecord(
            zcReport.appOwner,
            zcReport.appLinkName,
            zcReport.componentLinkName, zcRecord.recordId
        )
        return JSONParserKt.parseAndGetCommentToAdd(
            NetworkUtil.postURLUsingPostMethod(
                url,
                "Record - add comment api",
                getRequestStringForComment(content)!!,
                false
            )
        )
    }

    /**
     * Sends a DELETE for one comment and returns the parser's success flag.
     */
    fun deleteCommentFromRecord(
        zcReport: ZCReport,
        zcRecord: ZCRecord,
        comment: ZCComment
    ): Boolean {
        val deleteCommentURLForRecord = ZCURL.getDeleteCommentURLForRecord(
            zcReport.appOwner,
            zcReport.appLinkName,
            zcReport.componentLinkName, zcRecord.recordId, comment.commentId
        )
        return JSONParserKt.parseAndGetCommentActionResult(
            NetworkUtil.postURLUsingDeleteMethod(
                deleteCommentURLForRecord,
                "Record - delete comment api"
            )
        )
    }

    /**
     * Looks up users matching the query text for @-mentions with a GET request.
     */
    fun getUsersForCommentMention(
        zcReport: ZCReport,
        query: String
    ): List<ZCUser>? {
        val usersListURLForCommentMention = ZCURL.getUsersListURLForCommentMention(
            zcReport.appOwner,
            zcReport.appLinkName,
            zcReport.componentLinkName, query
        )
        return JSONParserKt.parseAndGetUsersForMentions(
            NetworkUtil.postURLUsingGETMethod(
                usersListURLForCommentMention,
                "Record - comment userlist api"
            )
        )
    }

    /**
     * Builds {"data":{"comment":text}} with each mention replaced by "@{userId}". Example: "Hi
     * Ann!" with a mention at offset 3, length 3, for user 42 becomes "Hi @{42}!". The shift of +2
     * is then added to the later offsets. Mentions must be in ascending offset order for the
     * shifts to line up. A JSON error logs and returns null, and a null content returns null.
     */
    private fun getRequestStringForComment(
        content: ZCCommentContent?
    ): String? {
        return content?.let {
            try {
                var mentionOffsetIncrement = 0
                var value = content.getValue()
                val mentions = content.getMentions()
                if (!(mentions == null || mentions.isEmpty())) {
                    val stringBuilder = StringBuilder(value)
                    // Each mention is replaced by its user id placeholder, shifting the later offsets
                    for (mention in content.getMentions()!!) {
                        val mentionString = "@{" + mention.getUser().getUserId() + "}"
                        stringBuilder.replace(
                            mention.getOffset() + mentionOffsetIncrement,
                            mention.getOffset() + mentionOffsetIncrement + mention.getLength(),
                            mentionString
                        )
                        // Running shift: each replacement changes the text length by the
                        // placeholder length minus the mention length.
                        mentionOffsetIncrement += mentionString.length - mention.getLength()
                    }
                    value = stringBuilder.toString()
                }
                val commentObject = JSONObject()
                commentObject.put("comment", value)
                val requestObject = JSONObject()
                requestObject.put("data", commentObject)
                requestObject.toString()
            } catch (e: JSONException) {
                Log.e("AddCommentJsonGeneration", e.message)
                null
            }
        }
    }

    /**
     * Starts from a copy of the URL's pairs. Filter and search criteria are added only when
     * withFilter is set. The parsed count is also stored on the report as the total to download.
     */
    fun getRecordsCountForReport(
        zcReport: ZCReport,
        withFilter: Boolean
    ): Int {
        val recordCount = ZCURL.recordCount(
            zcReport.appOwner,
            zcReport.appLinkName,
            zcReport.componentLinkName
        )
        val params: MutableList<BasicNameValuePair> =
            recordCount.getNvPair()?.toMutableList() ?: ArrayList()
        if (withFilter) {
            addSearchAndFilterCriteriaParams(params, zcReport)
        }
        val recordsCount = JSONParserKt.parseRecordCount(
            NetworkUtil.postURL(
                recordCount.getUrl(),
                params
            )
        )
        zcReport.setTotalRecordToDownload(recordsCount)
        return recordsCount
    }

    /**
     * Fetches one record of a sub-view through the parent report's view URL with the lookup-chain
     * pairs from getAdditionalParamsForView. The result is parsed under the subform app link name
     * with the current month and year. A null report returns null without a request.
     */
    fun getReportForSubformRecord(
        subformAppLinkName: String,
        subformViewLinkName: String,
        subViewCompId: Long,
        linkedRecordId: Long,
        flag: Boolean,
        isNeedToBypassCache: Boolean,
        subformBaseViewLinkName: String,
        report: ZCReport?,
        isSubView: Boolean,
        recordId: Long,
        subformBaseAppLinkName: String,
        baseLookupField: ZCField
    ): ZCReport? {
        val params = ArrayList<BasicNameValuePair>()
        if (report != null) {
            val viewURL = ZCURL.viewURL(
                report.appLinkName,
                report.componentLinkName,
                report.appOwner
            )
            val nvPair = viewURL.getNvPair()
            if (nvPair != null) {
                params.addAll(nvPair)
            }
            params.add(BasicNameValuePair("recordId", "" + recordId))
            params.add(BasicNameValuePair("isoffline", "true"))
            params.addAll(getAdditionalParamsForView(baseLookupField, linkedRecordId, isSubView, subViewCompId))
            // Report meta is requested only for sub-views, so the parser receives definitions only
            // in that case.
            if (isSubView) {
                params.add(BasicNameValuePair("viewmeta", "true"))
            }
            val response = NetworkUtil.postURL(viewURL.getUrl(), params)
            val instance = Calendar.getInstance()
            return JSONParserKt.parseForView(
                response,
                subformAppLinkName,
                report.appOwner,
                ZCComponentType.REPORT,
                instance[Calendar.MONTH],
                instance[Calendar.YEAR],
                isNeedToBypassCache,
                report
            ) as ZCReport?
        }
        return null
    }

    fun setCurrentBulkEditRecords(list: List<ZCRecord>?) {}

    /**
     * Fetches a related datablock's report together with its meta for one linked record. The
     * response is parsed with the current month and year, and the first page's size decides
     * whether more records may follow. A null report returns null.
     */
    @Throws(ZCException::class)
    fun getReportForRelatedDatablock(
        report: ZCReport?,
        relatedViewId: Long,
        recordLinkId: Long,
        blockIdentifier: String,
        isNeedToBypassCache: Boolean
    ): ZCReport? {
        val params = ArrayList<BasicNameValuePair>()
        if (report == null) {
            return null
        }
        val relatedViewUrl = ZCURL.relatedViewUrl(
            report.appLinkName,
            report.componentLinkName,
            report.appOwner
        )
        val nvPair = relatedViewUrl.getNvPair()
        if (nvPair != null) {
            params.addAll(nvPair)
        }
        params.add(BasicNameValuePair("viewmeta", "true"))
        params.add(BasicNameValuePair("relatedViewId", "" + relatedViewId))
        params.add(BasicNameValuePair("blockIdentifier", blockIdentifier))
        params.add(BasicNameValuePair("recLinkID", "" + recordLinkId))
        val response = NetworkUtil.postURL(
            relatedViewUrl.getUrl(),
            params
        )
        val instance = Calendar.getInstance()
        val relatedReport = JSONParserKt.parseForView(
            response,
            report.appLinkName,
            report.appOwner,
            ZCComponentType.REPORT,
            instance[Calendar.MONTH],
            instance[Calendar.YEAR],
            isNeedToBypassCache,
            report
        ) as ZCReport?
        if (relatedReport != null) {
            // A page is treated as possibly incomplete only when its size is a non-zero multiple
            // of 50. Example: 50 or 100 records set lastReached false, while 37 or 0 set it true.
            relatedReport.setLastReached(
                !(relatedReport.getRecords().size != 0 && relatedReport.getRecords().size % 50 == 0)
            )
        }
        return relatedReport
    }

    /**
     * Fetches more records of a related datablock without meta and appends them to relatedReport.
     * Paging starts after the records it already holds, and toIDX is fixed at 50. A null parent
     * report returns null.
     */
    fun getReleatedViewRecords(
        relatedReport: ZCReport,
        report: ZCReport?,
        relatedViewId: Long,
        recordLinkId: Long,
        datablockIdentifier: String,
        isNeedToBypassCache: Boolean
    ): List<ZCRecord>? {
        if (report == null) {
            return null
        }
        val params = ArrayList<BasicNameValuePair>()
        val relatedViewUrl = ZCURL.relatedViewUrl(
            report.appLinkName,
            report.componentLinkName,
            report.appOwner
        )
        val nvPair = relatedViewUrl.getNvPair()
        if (nvPair != null) {
            params.addAll(nvPair)
        }
        params.add(BasicNameValuePair("viewmeta", "false"))
        params.add(BasicNameValuePair("relatedViewId", "" + relatedViewId))
        params.add(BasicNameValuePair("blockIdentifier", datablockIdentifier))
        params.add(BasicNameValuePair("recLinkID", "" + recordLinkId))
        params.add(
            BasicNameValuePair(
                "fromIDX",
                "" + (relatedReport.getRecords().size + 1)
            )
        )
        params.add(BasicNameValuePair("toIDX", "50"))
        return JSONParserKt.parseAndAddRecords(
            NetworkUtil.postURL(
                relatedViewUrl.getUrl(),
                params
            ), relatedReport, isNeedToBypassCache
        )
    }

    /**
     * True as soon as any column has a sort-capable type and is not encrypted. A report with no
     * columns gives false.
     */
    fun isViewHasSortSupportedFields(zcReport: ZCReport): Boolean {
        for (column in zcReport.getColumns()) {
            if (ZCFieldType.isSortBySupportedField(column.getType()) && !column.isEncryptedField()) {
                return true
            }
        }
        return false
    }

    /**
     * Same check as the sort version, using the group-by-capable field types.
     */
    fun isViewHasGroupSupportedFields(zcReport: ZCReport): Boolean {
        for (column in zcReport.getColumns()) {
            if (ZCFieldType.isGroupBySupportedField(column.getType()) && !column.isEncryptedField()) {
                return true
            }
        }
        return false
    }

    fun getTemplateFileDownloadURL(filepath: String): String? {
        val templateFileUploadURL = ZCURL.getTemplateFileUploadURL(filepath)
        return ZCURL.getURLString(templateFileUploadURL)
    }

    /**
     * Posts for the pivot view XML and returns the URL parsed from it. A response containing the
     * phrase "here is no such view" throws type 7 with the view URL in the message. A null
     * document throws at the string conversion.
     */
    @Throws(ZCException::class)
    fun getPivotReportURL(zcComponent: ZCComponent): String? {
        val pivotViewURL = ZCURL.pivotViewURL(
            zcComponent.appLinkName,
            zcComponent.componentLinkName,
            zcComponent.appOwner
        )

        val document = NetworkUtil.postURLXML(pivotViewURL.getUrl(), pivotViewURL.getNvPair())
        val documentString = ZOHOCreator.convertDocumentToString(document)!!
        if (!documentString.contains("here is no such view")) {
            return XMLParserKt.parsePivotViewURL(document!!)
        }
        val zcException = ZCException(
            ZOHOCreator.resourceString.getString("an_error_has_occured"),
            7,
            ZOHOCreator.resourceString
                .getString("unable_to_get") + ZOHOCreator.getURLStringForException(
                ZCURL.viewURL(
                    zcComponent.appLinkName,
                    zcComponent.componentLinkName,
                    zcComponent.appOwner
                ).getUrl(),
                ArrayList()
            )
        )
        zcException.setApiDetails("Fetch pivot report", pivotViewURL.getZcApi())
        throw zcException
    }

    /**
     * Runs a workflow on the given records through the V2 custom action URL with a GET request.
     */
    fun executeCustomActionForBookings(
        zcReport: ZCReport,
        workflowLinkName: String,
        recordIDs: List<Long>
    ): ZCActionResult? {
        val customActionV2URL = ZCURL.customActionV2URL(
            zcReport.appOwner,
            zcReport.appLinkName, zcReport.componentLinkName, workflowLinkName, recordIDs
        )
        return JSONParserKt.parseCustomActionResponse(
            NetworkUtil.postURLUsingGETMethod(
                customActionV2URL,
                "Custom Action Api"
            )
        )
    }

    /**
     * Uses ZOHOCreatorNew under the V2 API. Otherwise it posts to the custom action URL and reads
     * the XML reply into a ZCActionResult. A reply that cannot be turned into a document gives
     * null.
     */
    fun executeCustomAction(
        zcReport: ZCReport,
        formComponentID: Long,
        workflowLinkName: String,
        recordIDs: List<Long>
    ): ZCActionResult? {
        if (ZOHOCreator.isV2API) {
            return ZOHOCreatorNew.executeCustomAction(zcReport, workflowLinkName, recordIDs)
        }
        val customActionURL = ZCURL.customActionURL(
            zcReport.appLinkName, zcReport.componentLinkName,
            formComponentID, zcReport.appOwner, recordIDs
        )
        val document = ZOHOCreator.convertXMLStringToDocument(
            NetworkUtil.postURL(customActionURL.getUrl(), customActionURL.getNvPair())
        )
        if (document != null) {
            val nl = document.childNodes
            val actionResult = ZCActionResult()
            for (i in 0 until nl.length) {
                val resultNode = nl.item(i)
                // Only Response elements are read. Within each one, SuccessMessage, GenerateJS and
                // SuccessRecords children are handled and all other children are ignored.
                if (resultNode.nodeName == "Response") {
                    val customActionNodes = resultNode.childNodes
                    for (j in 0 until customActionNodes.length) {
                        val customActionNode = customActionNodes.item(j)!!
                        if (customActionNode.nodeName == "SuccessMessage") {
                            val successMessage: String = customActionNode.firstChild.nodeValue
                            actionResult.successMessage = successMessage
                        }
                        // Each task in GenerateJS > tasks > task may hold url, windowtype and
                        // parameters. The single open-URL value and window type on the result are
                        // overwritten by each task, so the last task wins. The open URL list keeps
                        // every task that has a non-empty URL.
                        if (customActionNode.nodeName == "GenerateJS") {
                            val openUrls = ArrayList<ZCOpenUrl>()
                            val generateJSNodeList = customActionNode.childNodes
                            for (k in 0 until generateJSNodeList.length) {
                                val tasksNode = generateJSNodeList.item(k)
                                if (tasksNode.nodeName == "tasks") {
                                    val tasksNodeList = tasksNode.childNodes
                                    for (m in 0 until tasksNodeList.length) {
                                        val taskNode = tasksNodeList.item(m)
                                        if (taskNode.nodeName == "task") {
                                            val taskNodeList = taskNode.childNodes
                                            var windowType = ""
                                            var url = ""
                                            var parameters: String? = null
                                            for (n in 0 until taskNodeList.length) {
                                                val urlNode = taskNodeList.item(n)
                                                // Child elements without their own children are
                                                // skipped, so an empty url or windowtype leaves the
                                                // default empty string.
                                                if (urlNode.hasChildNodes()) {
                                                    if (urlNode.nodeName == "url") {
                                                        url = urlNode.firstChild.nodeValue
                                                        val urlValue: String = urlNode.firstChild.nodeValue
                                                        actionResult.setOpenUrlValueForCustomAction(urlValue)
                                                    }
                                                    if (urlNode.nodeName == "windowtype") {
                                                        windowType = urlNode.firstChild.nodeValue
                                                        val windowTypeValue: String = urlNode.firstChild.nodeValue
                                                        actionResult.openUrlWindowType = windowTypeValue
                                                    }
                                                    if (urlNode.nodeName == "parameters") {
                                                        parameters = urlNode.firstChild.nodeValue
                                                    }
                                                }
                                            }
                                            // Parameters are used as the iframe name only when the
                                            // window type is "iframe", compared ignoring case.
                                            if (parameters != null && parameters.length != 0 && "iframe".equals(
                                                    windowType,
                                                    true
                                                )
                                            ) {
                                                actionResult.openUrlIframeName = parameters
                                            }
                                            if (url.isNotEmpty()) {
                                                openUrls.add(ZCOpenUrl(url, windowType))
                                            }
                                        }
                                    }
                                }
                            }
                            actionResult.addOpenUrlList(openUrls)
                        }
                        // Each Info text under SuccessRecords > Success is added to the result in
                        // document order.
                        if (customActionNode.nodeName == "SuccessRecords") {
                            val successRecordsNodeList = customActionNode.childNodes
                            for (k in 0 until successRecordsNodeList.length) {
                                val successRecordsNode = successRecordsNodeList.item(k)
                                if (successRecordsNode.nodeName == "Success") {
                                    val successNodeList = successRecordsNode.childNodes
                                    for (m in 0 until successNodeList.length) {
                                        val childNode = successNodeList.item(m)
                                        if (childNode.nodeName == "Info") {
                                            actionResult.addInfoValue(childNode.firstChild.nodeValue)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return actionResult
        }
        return null
    }

    /**
     * Returns the export API URL with its pairs serialized into one string, for the given file
     * type, index range and optional record ids.
     */
    fun getReportExportURL(
        appOwner: String,
        fileType: String,
        viewLinkName: String,
        fromIndex: Int,
        toIndex: Int,
        appLinkName: String,
        list: List<Long>?
    ): String? {
        val exportAsFileApi = ZCURL.getExportAsFileApi(
            appOwner,
            fileType,
            viewLinkName,
            fromIndex,
            toIndex,
            appLinkName, list
        )
        return ZOHOCreator.getURLString(exportAsFileApi.getUrl(), exportAsFileApi.getNvPair())
    }

    /**
     * Logs an analytics event picked by flag and report type. Each flag from 18000 to 18005 has
     * its own code per type group. Map reports log only for 18001, 18002 and 18003. Other flags,
     * other types and a null type log nothing.
     */
    fun addReportJAnalyticsEvent(zcReport: ZCReport, flag: Int) {
        when (flag) {
            18000 -> {
                val type = zcReport.type
                if (type != null) {
                    when (type) {
                        ZCComponentType.REPORT, ZCComponentType.GRID, ZCComponentType.SPREADSHEET, ZCComponentType.SUMMARY, ZCComponentType.RECORD_SUMMARY -> ZOHOCreator.addJAnalyticsEvent(
                            15036
                        )
                        ZCComponentType.CALENDAR, ZCComponentType.TIMELINE -> ZOHOCreator.addJAnalyticsEvent(
                            3028
                        )
                        ZCComponentType.KANBAN -> ZOHOCreator.addJAnalyticsEvent(13025)
                        else -> {}
                    }
                }
            }
            18001 -> {
                val type = zcReport.type
                if (type != null) {
                    when (type) {
                        ZCComponentType.REPORT, ZCComponentType.GRID, ZCComponentType.SPREADSHEET, ZCComponentType.SUMMARY, ZCComponentType.RECORD_SUMMARY -> ZOHOCreator.addJAnalyticsEvent(
                            15031
                        )
                        ZCComponentType.CALENDAR, ZCComponentType.TIMELINE -> ZOHOCreator.addJAnalyticsEvent(
                            3023
                        )
                        ZCComponentType.KANBAN -> ZOHOCreator.addJAnalyticsEvent(13020)
                        ZCComponentType.MAP -> ZOHOCreator.addJAnalyticsEvent(1013)
                        else -> {}
                    }
                }
            }
            18002 -> {
                val type = zcReport.type
                if (type != null) {
                    when (type) {
                        ZCComponentType.REPORT, ZCComponentType.GRID, ZCComponentType.SPREADSHEET, ZCComponentType.SUMMARY, ZCComponentType.RECORD_SUMMARY -> ZOHOCreator.addJAnalyticsEvent(
                            15032
                        )
                        ZCComponentType.CALENDAR, ZCComponentType.TIMELINE -> ZOHOCreator.addJAnalyticsEvent(
                            3024
                        )
                        ZCComponentType.KANBAN -> ZOHOCreator.addJAnalyticsEvent(13021)
                        ZCComponentType.MAP -> ZOHOCreator.addJAnalyticsEvent(1014)
                        else -> {}
                    }
                }
            }
            18003 -> {
                val type = zcReport.type
                if (type != null) {
                    when (type) {
                        ZCComponentType.REPORT, ZCComponentType.GRID, ZCComponentType.SPREADSHEET, ZCComponentType.SUMMARY, ZCComponentType.RECORD_SUMMARY -> ZOHOCreator.addJAnalyticsEvent(
                            15033
                        )
                        ZCComponentType.CALENDAR, ZCComponentType.TIMELINE -> ZOHOCreator.addJAnalyticsEvent(
                            3025
                        )
                        ZCComponentType.KANBAN -> ZOHOCreator.addJAnalyticsEvent(13022)
                        ZCComponentType.MAP -> ZOHOCreator.addJAnalyticsEvent(1015)
                        else -> {}
                    }
                }
            }
            18004 -> {
                val type = zcReport.type
                if (type != null) {
                    when (type) {
                        ZCComponentType.REPORT, ZCComponentType.GRID, ZCComponentType.SPREADSHEET, ZCComponentType.SUMMARY, ZCComponentType.RECORD_SUMMARY -> ZOHOCreator.addJAnalyticsEvent(
                            15047
                        )
                        ZCComponentType.CALENDAR, ZCComponentType.TIMELINE -> ZOHOCreator.addJAnalyticsEvent(
                            3026
                        )
                        ZCComponentType.KANBAN -> ZOHOCreator.addJAnalyticsEvent(13023)
                        else -> {}
                    }
                }
            }
            18005 -> {
                val type = zcReport.type
                if (type != null) {
                    when (type) {
                        ZCComponentType.REPORT, ZCComponentType.GRID, ZCComponentType.SPREADSHEET, ZCComponentType.SUMMARY, ZCComponentType.RECORD_SUMMARY -> ZOHOCreator.addJAnalyticsEvent(
                            15046
                        )
                        ZCComponentType.CALENDAR, ZCComponentType.TIMELINE -> ZOHOCreator.addJAnalyticsEvent(
                            3027
                        )
                        ZCComponentType.KANBAN -> ZOHOCreator.addJAnalyticsEvent(13024)
                        else -> {}
                    }
                }
            }
        }
    }

    /**
     * Builds a print view URL for a single record with the last printViewURL flag set to true, and
     * returns it as text without calling the network.
     */
    fun getRecordPDFDownloadURL(
        appOwnerName: String,
        appLinkName: String,
        viewLinkName: String,
        usePrintTemplate: Boolean,
        recordId: Long
    ): String? {
        val printViewURL = ZCURL.printViewURL(
            appLinkName,
            viewLinkName,
            appOwnerName,
            Collections.singletonList(recordId),
            usePrintTemplate, true
        )
        return ZCURL.getURLString(printViewURL)
    }
}
