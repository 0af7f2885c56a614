package com.zoho.creator.framework.model.components

import android.os.Parcel
import android.os.Parcelable
import android.text.Html
import com.zoho.creator.framework.model.components.page.ZCHtmlTag
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import org.json.JSONException
import org.json.JSONObject

open class ZCComponent : Parcelable {
    private var sequenceNumber = -1
    var componentLastModifiedTime: Long = -1
    var shouldStoredInOffline: Boolean = false
    var offlineEntriesCount: Int = 0
        private set
    var calendarType: Int = 2
        private set
    var isCustomLocation: Boolean = false
    // Hyphens in the icon class name are stored as underscores
    var iconClassName: String? = null
        set(value) { field = value?.replace("-", "_") }
    var iconType = 1
        private set
    open var mapRadius: String = "100"
    var distanceUnit = 1
    open var latitude: Double = 0.toDouble()
    open var longitude: Double = 0.toDouble()

    var isComponentHidden: Boolean = false
    var zcHtmlTag: ZCHtmlTag? = null
    var isInlineComponent: Boolean = false
    var isZMLInlineComponent: Boolean = false
    var isNeedToIncludeQueryAlways: Boolean = false
    private var serviceType = -1
    private var formZCNextUrl: String = ""
    var openUrlList: MutableList<ZCOpenUrl> = ArrayList()
        private set
    var offlineFormLinkName: String? = null
    var isInternalComponent: Boolean = false
        private set
    var isViewAvailableInCache: Boolean = false
        private set
    var unicodeValueForIcon: String? = null
        private set
    /**
     * To know whether the data of particular component of this zcComponent is stored in offline or not
     * @return boolean whether this zcComponent data is available in offline or not
     */
    var isStoredInOffline: Boolean = false

    /**
     * To get Application Owner
     * @return String Application Owner Name
     */
    lateinit var appOwner: String
        private set

    /**
     * To get Application Link Name
     * @return String Application Link Name
     */
    lateinit var appLinkName: String
        private set

    /**
     * To get Application Display Name
     * @return String Application Display Name
     */
    open var appDisplayName: String? = null

    /**
     * To get Component type
     * @return ZCComponentType - ZCComponentType
     */
    var type: ZCComponentType? = null

    /**
     * To get Component name
     * @return String Component name
     */
    lateinit var componentName: String
    /**
     * To get The Component Link name
     * @return String Component link name
     */
    lateinit var componentLinkName: String
        private set

    /**
     * To know whether this zcComponent notification is enabled or not
     * @return boolean whether this zcComponent notification is enabled or not
     */
    open var isNotificationEnabled: Boolean = false

    /**
     * To get Component query string
     * @return String Component query string , if not then null
     */
    var queryString: String? = null
    /**
     * To get Component ID
     * @return LONG Component ID
     */
    var componentID: Long = 0
    /**
     * The Offline Stored Table Name, used to store the data of this particular zcComponent
     */
    var offlineStoredTableName: String = ""
    /**
     * To get the date of this ZCComponent
     * @return Date - date
     */
    var defaultDate: Date? = null
    private var defaultDateAsString: String? = null

    /**
     * To get Component specific properties in a JSON String format.
     */
    val componentSpecificPropertiesJSON: String?
        get() {
            // Keys written here are the ones setComponentSpecificPropertiesFromJSON reads back, so
            // both must change together. The result is null when the type is not calendar,
            // timeline or map and there is no icon class name.
            var jsonObject: JSONObject? = null
            var resultantString: String? = null
            try {
                if (type == ZCComponentType.CALENDAR || type == ZCComponentType.TIMELINE) {
                    jsonObject = JSONObject()
                    // A null defaultDateAsString removes the key in org.json, so no DefaultDate is
                    // written.
                    jsonObject.put("DefaultDate", defaultDateAsString)
                } else if (type == ZCComponentType.MAP) {
                    jsonObject = JSONObject()
                    jsonObject.put("isCustLoc", isCustomLocation)
                    // Written as "lat,long", for example 12.5 and 77.25 give "12.5,77.25". The
                    // reader needs exactly two comma-separated parts.
                    jsonObject.put("LatLong", latitude.toString() + "," + longitude.toString())
                    jsonObject.put("Radius", mapRadius)
                    jsonObject.put("Unit", distanceUnit)
                }
                if (iconClassName != null && iconClassName!!.isNotEmpty()) {
                    if (jsonObject == null) {
                        jsonObject = JSONObject()
                    }
                    jsonObject.put("IconClassName", iconClassName)
                }
                if (jsonObject != null) {
                    resultantString = jsonObject.toString()
                }
            } catch (ex: JSONException) {
                // Do Nothing
            }
            return resultantString
        }

    /**
     * To Get either this component is Page or Not
     * @return boolean whether it is PAGE or/ ZML_PAGE
     */
    val isPageComponent: Boolean
        get() = type != null && (type == ZCComponentType.PAGE || type == ZCComponentType.ZML_PAGE)

    /**
     * To create ZCComponent with app owner, app link name, type, component name, component link name and sequence number
     * @param appOwner Application Owner
     * @param appLinkName Application Link name
     * @param type ZCComponentType
     * @param componentName Component name
     * @param componentLinkName Component Link name
     * @param sequenceNumber Component Sequence Number
     */
    constructor(appOwner: String, appLinkName: String, type: ZCComponentType?, componentName: String, componentLinkName: String, sequenceNumber: Int) : super() {
        this.appOwner = appOwner
        this.appLinkName = appLinkName
        this.type = type
        this.componentName = componentName
        this.componentLinkName = componentLinkName
        this.sequenceNumber = sequenceNumber
        // Only this constructor sets serviceType to 0. The query-string constructor leaves it at
        // -1.
        serviceType = 0
    }

    /**
     * To create ZCComponent with app owner, app link name, type, component name, component link name,
     * sequence number and Query string.
     * @param appOwner Application Owner
     * @param appLinkName Application Link name
     * @param type ZCComponentType
     * @param componentName Component name
     * @param componentLinkName Component Link name
     * @param sequenceNumber Component Sequence Number
     * @param queryString Component Query string
     */
    constructor(appOwner: String, appLinkName: String, type: ZCComponentType, componentName: String, componentLinkName: String, sequenceNumber: Int, queryString: String?) : super() {
        this.appOwner = appOwner
        this.appLinkName = appLinkName
        this.type = type
        this.componentName = componentName
        this.componentLinkName = componentLinkName
        this.sequenceNumber = sequenceNumber
        this.queryString = queryString
    }

    /**
     * To restore the value in Parcel
     * @param in Parcel
     */
    constructor(`in`: Parcel) {
        sequenceNumber = -1
        serviceType = -1
        appOwner = `in`.readString()!!
        appLinkName = `in`.readString()!!
        val c_type = `in`.readString()
        // The type is read as its typeConstant string. A null string throws here, so the writer
        // must always send a type.
        type = ZCComponentType.getComponentType(c_type!!)
        componentName = `in`.readString()!!
        componentLinkName = `in`.readString()!!
        sequenceNumber = `in`.readInt()
        serviceType = `in`.readInt()
        isNotificationEnabled = `in`.readByte().toInt() != 0
        componentID = `in`.readLong()
        // Two notification bytes are written, so both must be read to keep componentID and the
        // later fields aligned.
        isNotificationEnabled = `in`.readByte().toInt() != 0
        componentLastModifiedTime = `in`.readLong()
        shouldStoredInOffline = `in`.readByte().toInt() != 0
        this.offlineFormLinkName = `in`.readString()
    }

    /**
     * To set the default date from a string in yyyy-MM-dd format
     * @param dateAsString date string
     */
    fun setDefaultDate(dateAsString: String?) {
        // The raw string is kept even when parsing fails, so componentSpecificPropertiesJSON
        // echoes it back. On null or a parse failure, defaultDate keeps its previous value.
        this.defaultDateAsString = dateAsString
        // Parsed with the default locale and time zone, giving midnight local time of that day.
        val format = SimpleDateFormat("yyyy-MM-dd")

        try {
            if (dateAsString != null) {
                this.defaultDate = format.parse(dateAsString)
            }
        } catch (ex: ParseException) {
            ex.printStackTrace()
        }
    }

    fun setFormZCNextUrl(nextUrl: String?) {
        // Null is normalised to "", so getFormZCNextUrl never returns null.
        if (nextUrl == null) {
            this.formZCNextUrl = ""
        } else {
            this.formZCNextUrl = nextUrl
        }
    }

    fun getFormZCNextUrl(): String {
        return formZCNextUrl
    }


    /**
     * To set Open URL List for this Component<br></br>
     * <u><i>Note:</i></u> -  It will be used on only in ZML Inline supported case
     * @param openUrls Open URLs List
     */
    fun addOpenUrlList(openUrls: List<ZCOpenUrl>?) {
        // The list is replaced, not extended, and null leaves it empty. Each entry goes through
        // addOpenUrl, so the group rule also applies within the given list.
        openUrlList = ArrayList()
        if (openUrls != null) {
            for (i in openUrls.indices) {
                addOpenUrl(openUrls[i])
            }
        }
    }

    /**
     * To add OpenUrl to the Open url List
     * and In ZML Inline, Normal page with inline currently not supported Open Url with Same window and Parent window
     * So the following Logic will remove one url from the url list and return new url list
     * @param newUrl New Open url
     */
    fun addOpenUrl(newUrl: ZCOpenUrl) {
        // At most one entry is kept from the "Same window"/"Parent window" group and one from the
        // "New window"/"Popup window" group, case-insensitively. For example, adding "Popup
        // window" to [Same window, New window] gives [Same window, Popup window]. Other window
        // types are simply appended.
        if (newUrl.openUrlWindowType.equals("Same window", ignoreCase = true)
                || newUrl.openUrlWindowType.equals("Parent window", ignoreCase = true)) {
            val listSize = openUrlList.size
            for (l in 0 until listSize) {
                val openUrl = openUrlList[l]
                if (openUrl.openUrlWindowType.equals("Same window", ignoreCase = true)
                        || openUrl.openUrlWindowType.equals("Parent window", ignoreCase = true)) {
                    // Breaking right after removeAt keeps the loop off the shifted, shorter list,
                    // and at most one old entry is dropped.
                    openUrlList.removeAt(l)
                    break
                }
            }
        } else if (newUrl.openUrlWindowType.equals("New window", ignoreCase = true)
                || newUrl.openUrlWindowType.equals("Popup window", ignoreCase = true)) {
            val listSize = openUrlList.size
            for (l in 0 until listSize) {
                val openUrl = openUrlList[l]
                if (openUrl.openUrlWindowType.equals("New window", ignoreCase = true)
                        || openUrl.openUrlWindowType.equals("Popup window", ignoreCase = true)) {
                    openUrlList.removeAt(l)
                    break
                }
            }
        }
        openUrlList.add(newUrl)
    }

    /**
     * Currently has no effect.
     */
    fun setStateLessForm(isStatelessForm: Boolean) {
    }

    val isReportComponent: Boolean
        get() = when (type) {
            ZCComponentType.REPORT, ZCComponentType.CALENDAR, ZCComponentType.SUMMARY, ZCComponentType.GRID, ZCComponentType.SPREADSHEET, ZCComponentType.RECORD_SUMMARY, ZCComponentType.PIVOT_CHART, ZCComponentType.PIVOT_TABLE, ZCComponentType.MAP, ZCComponentType.KANBAN, ZCComponentType.TIMELINE -> true
            else -> false
        }

    val isListReportComponent: Boolean
        get() = type != null && (type == ZCComponentType.REPORT || type == ZCComponentType.SPREADSHEET || type == ZCComponentType.GRID || type == ZCComponentType.SUMMARY || type == ZCComponentType.RECORD_SUMMARY)

    /**
     * To increase the offline entires count by one
     */
    fun increaseOfflineEntriesCount() {
        // Only ever counts upward; nothing shown here resets it.
        offlineEntriesCount++
    }

    /**
     * To set the icon from its hexadecimal unicode value and the icon type
     */
    fun setIconUnicodeValue(unicodeValue: String?, iconType: Int) {
        // A value longer than one character is treated as a hex code point and turned into the
        // character it names, for example "e900" becomes "&#xe900". A single character is taken as
        // already being the icon, and null or empty is stored as is.
        if (unicodeValue != null && unicodeValue.isNotEmpty() && unicodeValue.length != 1) {
            this.unicodeValueForIcon = Html.fromHtml("&#x$unicodeValue").toString()
        } else {
            this.unicodeValueForIcon = unicodeValue
        }
        this.iconType = iconType
    }

    /**
     * To write value to parcel for further use
     * @param dest Parcel
     * @param flag flag
     */
    override fun writeToParcel(dest: Parcel, flag: Int) {
        dest.writeString(appOwner)
        dest.writeString(appLinkName)
        // Throws if type is null, so only components with a type can be parcelled.
        dest.writeString(type!!.typeConstant)
        dest.writeString(componentName)
        dest.writeString(componentLinkName)
        dest.writeInt(sequenceNumber)
        dest.writeInt(serviceType)
        dest.writeByte((if (isNotificationEnabled) 1 else 0).toByte())
        dest.writeLong(componentID)
        dest.writeByte((if (isNotificationEnabled) 1 else 0).toByte())
        dest.writeLong(componentLastModifiedTime)
        dest.writeByte((if (shouldStoredInOffline) 1 else 0).toByte())
        dest.writeString(offlineFormLinkName)
    }

    /**
     * Returns the special contents flags of this Parcelable
     * @return integer
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        // Gives output such as "orders --- sales_app --- true".
        return componentLinkName + " --- " + appLinkName + " --- " + isNotificationEnabled
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ZCComponent> = object : Parcelable.Creator<ZCComponent> {
            override fun createFromParcel(`in`: Parcel): ZCComponent {
                return ZCComponent(`in`)
            }

            override fun newArray(size: Int): Array<ZCComponent?> {
                return arrayOfNulls(size)
            }

        }

        /**
         * Returns whether the given component type is supported
         * @param type ZCComponentType
         * @return boolean
         */
        fun isCompTypeSupported(type: ZCComponentType): Boolean {
            when (type) {
                // This is every report type from isReportComponent plus FORM, PAGE, ZML_PAGE and
                // the two approvals types.
                ZCComponentType.FORM, ZCComponentType.REPORT, ZCComponentType.CALENDAR, ZCComponentType.PAGE, ZCComponentType.SUMMARY, ZCComponentType.GRID, ZCComponentType.SPREADSHEET, ZCComponentType.PIVOT_TABLE, ZCComponentType.PIVOT_CHART, ZCComponentType.RECORD_SUMMARY, ZCComponentType.MAP, ZCComponentType.KANBAN, ZCComponentType.TIMELINE, ZCComponentType.ZML_PAGE, ZCComponentType.APPROVALS_COMPLETED, ZCComponentType.APPROVALS_PENDING -> return true
                else -> return false
            }
        }

        /**
         * To set Component Specific Properties from the cached JSON String<br></br>
         * @param zcComponent ZCComponent Instance
         * @param cacheJson Component specific properties as a JSON String
         */
        fun setComponentSpecificPropertiesFromJSON(zcComponent: ZCComponent, cacheJson: String) {
            // Keys other than IconClassName are read only for the matching type, so
            // zcComponent.type must be set before this call.
            try {
                val jsonObject = JSONObject(cacheJson)
                if (jsonObject.has("IconClassName")) {
                    zcComponent.iconClassName = jsonObject.getString("IconClassName")
                }
                if (zcComponent.type == ZCComponentType.MAP) {
                    if (jsonObject.has("isCustLoc")) {
                        zcComponent.isCustomLocation = jsonObject.getBoolean("isCustLoc")
                    }

                    if (jsonObject.has("Radius")) {
                        zcComponent.mapRadius = jsonObject.getString("Radius")
                    }

                    if (jsonObject.has("Unit")) {
                        zcComponent.distanceUnit = jsonObject.getInt("Unit")
                    }

                    if (jsonObject.has("LatLong")) {
                        val latLongString = jsonObject.getString("LatLong")
                        val latLongArray = latLongString.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        // A value such as "12.5," splits to one part after trailing empties are
                        // dropped, so latitude and longitude keep their previous values.
                        if (latLongArray.size == 2) {
                            val lat = java.lang.Double.parseDouble(latLongArray[0])
                            val longValue = java.lang.Double.parseDouble(latLongArray[1])
                            zcComponent.latitude = lat
                            zcComponent.longitude = longValue
                        }
                    }
                } else if (zcComponent.type == ZCComponentType.CALENDAR || zcComponent.type == ZCComponentType.TIMELINE) {
                    if (jsonObject.has("DefaultDate")) {
                        val date = jsonObject.getString("DefaultDate")
                        zcComponent.setDefaultDate(date)
                    }
                }
            } catch (exObj: JSONException) {
                exObj.printStackTrace()
            }

        }

        /**
         * To know either this non list based component or not
         * @param component ZCComponent - Here Component Type is important
         * @return boolean true if this is type of CALENDAR/TIMELINE/MAP/PIVOT/KANBAN component else False
         */
        fun isNonListReportComponent(component: ZCComponent?): Boolean {
            // Together with isListReportComponent, this covers exactly the types isReportComponent
            // accepts: six non-list types and five list types.
            if (component != null) {
                val type = component.type
                return type != null && (type == ZCComponentType.PIVOT_CHART || type == ZCComponentType.PIVOT_TABLE || type == ZCComponentType.CALENDAR || type == ZCComponentType.TIMELINE || type == ZCComponentType.MAP || type == ZCComponentType.KANBAN)
            }
            return false
        }

        /**
         * To know either this is a List Based Report Component or not
         * @param component ZCComponent, Here Component Type is important
         * @return boolean true if this is type of REPORT/GRID/SUMMARY/RECORD_SUMMARY/SPREADSHEET else False
         */
        fun isListReportComponent(component: ZCComponent?): Boolean {
            if (component != null) {
                val type = component.type
                return type != null && (type == ZCComponentType.REPORT || type == ZCComponentType.SPREADSHEET || type == ZCComponentType.GRID || type == ZCComponentType.SUMMARY || type == ZCComponentType.RECORD_SUMMARY)
            }
            return false
        }

        /**
         * To know either this is a page component or not
         * @param component ZCComponent - Here Component Type is important
         * @return boolean true if this is type of PAGE/ZML_PAGE else False
         */
        fun isPageComponent(component: ZCComponent?): Boolean {
            return component?.isPageComponent ?: false
        }

    }
}
