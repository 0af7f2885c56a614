/*
 * Holds one report record: its id, its field values, the action set for each gesture, and calendar
 * and map details, and turns the values into display text. Constructors that take a value list
 * copy each value into recordValueMap, keyed by field name. filterZCRecordValuesForOfflineSummary
 * later replaces valueList without rebuilding that map. Display text flows from getPrimaryDisplay
 * or getSecondaryDisplay through ZCFieldType.getDisplayValues into getDisplay, which reformats
 * dates when the current component is stored offline. Records sort by start time, then by event
 * title.
 */
package com.zoho.creator.framework.model.components.report

import android.graphics.Color
import android.util.Log
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.conversation.ZCConversation
import com.zoho.creator.framework.utils.ZCOfflineUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import java.util.Date

open class ZCRecord : Comparable<ZCRecord> {
    /**
     * Stays at -1 unless a Long constructor sets it; the list-only and String constructors leave
     * it at -1.
     */
    var recordId: Long = -1
        private set

    var recordMenuAction:ZCRecordAction? = null
    var onTapRecordAction: ZCRecordAction? = null
    var onLeftSwipeRecordAction: ZCRecordAction? = null
    var onRightSwipeRecordAction: ZCRecordAction? = null
    var onLongPressRecordAction: ZCRecordAction? = null

    var onTapRecordActionInSummary: ZCRecordAction? = null
    var onLongPressRecordActionInSummary: ZCRecordAction? = null
    var navigationMenuActionInSummary : ZCRecordAction? = null
    var headerMenuActionInSummary : ZCRecordAction? = null
    var footerMenuActionInSummary : ZCRecordAction? = null

    /**
     * IDs of criteria-bound custom actions this record satisfies, checked by
     * isRecordSatisfyCriteriaForCustomActionsWithCriteria.
     */
    private var restrictedCustomActionsIDForCustomActionsWithCriteria:MutableList<Long>? = null
    var restrictedConditionalFormattingsIDWithCriteria:MutableList<Long>? = null
    var isRecordError: Boolean = false

    var recordValueMap: HashMap<String, ZCRecordValue>? = null
        private set

    private var valueList: MutableList<ZCRecordValue>? = null
    var startTime: Date? = null
    var endTime: Date? = null
    var eventTitle:String? = null
    var latitude: Double = 0.toDouble()
    private var longitude: Double = 0.toDouble()
    var isSelected: Boolean = false
    var isOpenedInRecordSummary = false

    var commentsCount: Int = 0

    /**
     * Packed ARGB ints that change only through the String setters below, which keep the old value
     * when parsing fails.
     */
    var mapMarkerColor = Color.BLACK
        private set
    var mapIconColor = Color.WHITE
        private set
    var mapIconName: String? = null
    var syncStatus = false
    var eventTitleBgColor: String? = null
    var eventTitleTextColor: String? = null
    var eventTitleLinkName: String? = null
    var conversation: ZCConversation? = null

    /**
     * Other Long constructors delegate here, so initVariables runs first: every action defaults to
     * DO_NOTHING and recordValueMap exists before buildRecordValueMap fills it.
     */
    constructor(recordId: Long) {
        initVariables()
        this.recordId = recordId
        valueList = ArrayList()
    }

    private fun initVariables() {
        onTapRecordAction = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
        onLeftSwipeRecordAction = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
        onRightSwipeRecordAction = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
        onLongPressRecordAction = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
        recordMenuAction = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
        onTapRecordActionInSummary = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
        onLongPressRecordActionInSummary = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
        var onSwipeRecordActionInSummary = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
        navigationMenuActionInSummary = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
        headerMenuActionInSummary = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
        footerMenuActionInSummary = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
        restrictedCustomActionsIDForCustomActionsWithCriteria = ArrayList()
        restrictedConditionalFormattingsIDWithCriteria = ArrayList()
        recordValueMap = HashMap()
    }

    /**
     * Replaces the empty list from the delegated constructor with the given one, then indexes it
     * by field name.
     */
    constructor(recordId: Long,values:MutableList<ZCRecordValue>): this(recordId) {
        this.valueList = values
        buildRecordValueMap()
    }
    constructor(recordId: Long, values:MutableList<ZCRecordValue>, crmDisplayName: String): this(recordId){
        this.valueList = values
        buildRecordValueMap()
    }
    constructor(key: String) {
    }

    /**
     * Initialises like the Long constructors but leaves recordId at -1.
     */
    constructor(values: MutableList<ZCRecordValue>) {
        initVariables()
        this.valueList = values
        buildRecordValueMap()
    }


    override fun toString(): String {
        return "recordID: $recordId"
    }

    val values: MutableList<ZCRecordValue>
        get() {
            if (valueList == null) {
                valueList = ArrayList()
            }
            return valueList!!.toMutableList().toMutableList()//Cloning Array object
        }

    /**
     * Joins values with ", " in list order, for example "A" and "B" give "A, B". When the current
     * component is stored offline and a DB helper exists, DATE and DATE_TIME values are
     * reformatted using DATE_FORMAT and TIME_ZONE from that table's downloaded view details. All
     * other values are appended as their display value.
     */
    private fun getDisplay(fields: List<ZCRecordValue>): String {
        val display = StringBuffer()
        val count = fields.size
        for (i in 0 until count) {
            if ((i != 0)) {
                display.append(", ")
            }
            val field = fields[i]
            val recordValueAsDisplay = field.getDisplayValue()
            val db = ZOHOCreator.recordDBHelper
            val compFormReport = ZOHOCreator.currentComponent
            if (compFormReport != null && compFormReport.isStoredInOffline && db != null) {
                val viewDetails = db.getDownloadedViewDetails("view_details")
                val view_details = viewDetails!![compFormReport.offlineStoredTableName]!!
                val dateformat = view_details["DATE_FORMAT"]
                val timeformat = view_details["TIME_ZONE"]
                if (field.field.type == ZCFieldType.DATE) {
                    display.append(ZCOfflineUtil.convertLongtoDateString(recordValueAsDisplay, dateformat!!, timeformat!!))
                } else if (field.field.type == ZCFieldType.DATE_TIME) {
                    display.append(ZCOfflineUtil.convertLongTimetoDateTimeString(recordValueAsDisplay, dateformat!!, timeformat!!))
                } else {
                    display.append(recordValueAsDisplay)
                }
            } else {
                display.append(recordValueAsDisplay)
            }
        }
        return display.toString()
    }

    fun setNavigationTitleActionInSummary(action: ZCRecordAction?) {
    }
    /**
     * Same joining as getSecondaryDisplay, but over the values ZCFieldType marks as primary.
     */
    fun getPrimaryDisplay(crmDisplayNames: List<String>?): String {
        val primaryDisplayValues = getPrimaryValues(crmDisplayNames)
        return getDisplay(primaryDisplayValues)
    }

    fun getSecondaryDisplay(crmDisplayNames: List<String>?): String {
        val secondaryDisplayValues = getSecondaryValues(crmDisplayNames)
        return getDisplay(secondaryDisplayValues)
    }

    /**
     * Requires valueList to be non-null; the boolean passed to ZCFieldType.getDisplayValues is
     * true here and false in getSecondaryValues.
     */
    fun getPrimaryValues(crmDisplayNames: List<String>?): List<ZCRecordValue> {
        return ZCFieldType.getDisplayValues(true, valueList!!, crmDisplayNames)
    }

    fun getSecondaryValues(crmDisplayNames: List<String>?): List<ZCRecordValue> {
        return ZCFieldType.getDisplayValues(false, valueList!!, crmDisplayNames)
    }

    /**
     * Orders by startTime ascending, so a start of 1000 ms before one of 2000 ms gives -1. Equal
     * times fall back to the natural String order of eventTitle. If either start time is missing,
     * or the times tie and either title is missing, the records compare equal (0).
     */
    override fun compareTo(other: ZCRecord): Int {
        return if (startTime != null && other.startTime != null) {
            if (startTime!!.time > other.startTime!!.time) {
                1
            } else if (other.startTime!!.time > startTime!!.time) {
                -1
            } else {
                if (eventTitle != null && other.eventTitle != null) {
                    return eventTitle!!.compareTo(other.eventTitle!!)
                } else {
                    0
                }
            }
        } else {
            0
        }
    }

    fun getLongitude(): Double? {
        return longitude
    }

    /**
     * Requires a non-null argument, since !! throws NullPointerException on null.
     */
    fun setLongitude(longitude: Double?) {
        this.longitude = longitude!!
    }

    /**
     * Scans in list order and matches on field name rather than field identity; returns the first
     * match, or null when none matches.
     */
    fun getRecordValueWithField(zcField: ZCField): ZCRecordValue? {
        for(index in 0 until valueList!!.size){
            if(valueList!![index].field.fieldName == zcField.fieldName){
                return valueList!![index]
            }
        }
        return null
    }

    fun setRestrictedCustomActionsIDForCustomActionsWithCriteria( restrictedCustomActionsIDForCustomActionsWithCriteria:MutableList<Long>){
        this.restrictedCustomActionsIDForCustomActionsWithCriteria = restrictedCustomActionsIDForCustomActionsWithCriteria
    }

    /**
     * An action without criteria always qualifies. One with criteria qualifies only if its
     * customActionId appears in the restricted list, which must be non-null.
     */
    fun isRecordSatisfyCriteriaForCustomActionsWithCriteria(zcCustomAction:ZCAction): Boolean {
        if (zcCustomAction.isCriteriaSet) {
            for (index in 0 until restrictedCustomActionsIDForCustomActionsWithCriteria!!.size) {
                if(zcCustomAction.customActionId == restrictedCustomActionsIDForCustomActionsWithCriteria!![index]){
                    return true
                }
            }
            return false
        }
        else{
            return true
        }
    }

    /**
     * Removes NOTES values from a copy of valueList and installs the copy. index-- after each
     * removal keeps the loop on the element that shifted into the freed slot. recordValueMap still
     * holds the removed values.
     */
    fun filterZCRecordValuesForOfflineSummary(){
        if(valueList != null) {
            val localValues = ArrayList(valueList!!)
            var index = 0
            while (index < localValues.size) {
                val field = localValues[index]
                if (field.field.type == ZCFieldType.NOTES) {
                    localValues.remove(field)
                    index--
                }
                index++
            }
            valueList = localValues
        }
    }
    /**
     * A later value with the same field name replaces an earlier one in the map.
     */
    private fun buildRecordValueMap() {
        valueList!!.let {
            it.forEach {
                recordValueMap!![it.field.fieldName] = it
            }
        }
    }

    /**
     * A null or empty string leaves the color unchanged. An unparseable one is logged and also
     * leaves it unchanged; "#FF0000" becomes opaque red.
     */
    fun setMapIconColor(color: String?) {
        if (color != null && color.isNotEmpty()) {
            try {
                mapIconColor = Color.parseColor(color)
            } catch (e: IllegalArgumentException) {
                Log.e("ZC Record", e.message)
            }

        }
    }

    /**
     * Same parsing and fallback as setMapIconColor, applied to the marker color.
     */
    fun setMapMarkerColor(color: String?) {
        if (color != null && color.isNotEmpty()) {
            try {
                mapMarkerColor = Color.parseColor(color)
            } catch (e: IllegalArgumentException) {
                Log.e("ZC Record", e.message)
            }

        }
    }

    companion object
}
