/*
 * Enumerates report and page actions, each tagged with a unique integer code and a page action
 * string. The companion indexes every constant by both keys on first use and maps codes back to
 * constants. Its helpers group actions into sets that decide whether an action works offline,
 * needs a permission, may appear in a view or belongs in a calendar footer.
 */
package com.zoho.creator.framework.model.components.report

import android.os.Build

/**
 * The actionType codes are unique (0 to 58, plus -1), so each code looks up exactly one constant,
 * while pageActionString is empty for most constants.
 */
enum class ZCActionType(private val actionType: Int, private val pageActionString: String) {
    CUSTOM_ACTION(0, ""),
    ADD(1, ""),
    EDIT(2, ""),
    DELETE(3, ""),
    DUPLICATE(4, ""),
    SEARCH(5, ""),
    FILTER(6, ""),
    GROUP_BY(7, ""),
    DOWNLOAD(8, ""),
    EXPORT(9, ""),
    PRINT(10, "Print"),
    COPY(11, "Copy"),
    RECORD_SUMMARY(12, ""),
    BULK_EDIT(13, ""),
    IMPORT(14, ""),
    DOWNLOAD_RECORD_AS_PDF(15, ""),
    PHOTO_FIELD(16, ""),
    SWITCH(17, ""),
    SEND_MESSAGE_TO(18, "SendMessageTo"),
    SEND_MAIL_TO(19, "SendMailTo"),
    MAKE_A_PHONE_CALL(20, "MakePhoneCall"),
    LOCATED_ON_A_MAP(21, "LocateOnMap"),
    ADD_TO_CONTACT(22, "SaveAsContact"),
    CREATE_EVENT(23, "SaveAsEvent"),
    LOOK_UP_FIELD1(24, ""),
    LOOK_UP_FIELD2(25, ""),
    SUBFORM_REPORT(26, ""),
    REPORT(27, ""),
    SHOW_NATIVE_SHARE_WIDGET(28, "Share"),
    SEND_AS_MAIL(29, "Email"),
    SEND_AS_MESSAGE(30, "Message"),
    SHARE_ON_WHATSAPP(31, "Whatsapp"),
    OPEN_URL_IN_BROWSER(32, "OpenURL"),
    NOTIFY(33, ""),
    SIGNATURE(34, ""),
    SORT(35, ""),
    OPEN_RECORD(36, "OpenRecord"),
    CUSTOM_FUNCTION(37, ""),
    SAVE_OFFLINE(38, ""),
    REMOVE_OFFLINE(39, ""),
    GO_OFFLINE(40, ""),
    GO_ONLINE(41, ""),
    ENABLE_PUSH_NOTIFICATION(42, ""),
    DISABLE_PUSH_NOTIFICATION(43, ""),
    EXPORT_WHOLE_REPORT(44, ""),
    EXPORT_SELECTED_RECORD(45, ""),
    NAVIGATE_TO(46, "OpenScreen"),
    SEND_AS_LINK(47, "SendAsLink"),
    CUSTOM_FILTER(48, "Custom filter"),
    APPROVE(49, "Approve"),
    REJECT(50, "Reject"),
    SHOW_HIDE_COLUMN(51, ""),
    DOWNLOADSAVEOFFABLE(52, ""),
    DOWNLOADREMOVEOFFABLE(53, ""),
    DOWNLOADGOONLINE(54, ""),
    DOWNLOADGOOFFLINE(55, ""),
    EDIT_AP_RECORD(56, ""),
    GROUP(57, ""),
    SHARE_RECORD(58, ""),
    UNKNOWN(-1, "");


    /**
     * Labels come from the numeric code, not the constant name, so renumbering a constant changes
     * its label. Codes 30, 48 and 52 to 58 yield an empty string, and 28 and 31 both read Share.
     */
    override fun toString(): String {
        return when (actionType) {
            0 -> "Custom action"
            1 -> "Add"
            2 -> "Edit"
            3 -> "Delete"
            4 -> "Duplicate"
            5 -> "Search"
            6 -> "Filter"
            7 -> "Group by"
            8 -> "Downloads"
            9 -> "Export"
            10 -> "Print"
            11 -> "Copy"
            12 -> "Record summary"
            13 -> "Bulk edit"
            14 -> "Import"
            15 -> "PDF"
            16 -> "Photo field"
            17 -> "Switch"
            18 -> "Send message to"
            19 -> "Send mail to"
            20 -> "Make a phone call"
            21 -> "Locate on a map"
            22 -> "Add to contact"
            23 -> "Create event"
            24 -> "Look up field 1"
            25 -> "Look up field 2"
            26 -> "Subform report"
            27 -> "Report"
            28 -> "Share"
            29 -> "Send as mail"
            30 -> ""
            31 -> "Share"
            32 -> "Open url in browser "
            33 -> "Notify"
            34 -> "Signature"
            35 -> "Sort"
            36 -> "Open record"
            37 -> "Custom function"
            38 -> "Save offline"
            39 -> "Remove offline"
            40 -> "Go offline"
            41 -> "Go online"
            42 -> "Enable push notification"
            43 -> "Disable push notification"
            44 -> "Export all records"
            45 -> "Export selected records"
            46 -> "Navigate to"
            47 -> "Copy link"
            49 -> "Approve"
            50 -> "Reject"
            51 -> "Show or hide column"
            -1 -> "UNKNOWN"
            else -> {
                ""
            }
        }
    }
    companion object{
        private val actionTypeMap: MutableMap<Int, ZCActionType> = HashMap()
        /**
         * Many constants share the empty page string, so that key ends up holding UNKNOWN, the
         * last constant declared with it.
         */
        private val pageActionTypeMap: MutableMap<String, ZCActionType> = HashMap()

        init {
            // All enum entries exist before the companion initializes, so values() returns the
            // full list in declaration order, and a later entry overwrites an earlier one on a
            // shared key.
            for (eachEnum in values()) {
                actionTypeMap[eachEnum.actionType] = eachEnum
                pageActionTypeMap[eachEnum.pageActionString] = eachEnum
            }
        }

        /**
         * Unmapped codes fall back to UNKNOWN. For example, 10 gives PRINT and 99 gives UNKNOWN,
         * while -1 also gives UNKNOWN, through the map.
         */
        fun getActionType(actionTypeVal: Int): ZCActionType {
            return actionTypeMap[actionTypeVal] ?: UNKNOWN
        }

        /**
         * Twenty-one types count as offline actions. REMOVE_OFFLINE and GO_ONLINE are in the set
         * while SAVE_OFFLINE and GO_OFFLINE are not, and a newly added constant returns false
         * until it is listed here.
         */
        fun isOfflineAction(type: ZCActionType): Boolean {
            return (type == SEND_MESSAGE_TO
                    || type == SEND_MAIL_TO
                    || type == MAKE_A_PHONE_CALL
                    || type == LOCATED_ON_A_MAP
                    || type == ADD_TO_CONTACT
                    || type == CREATE_EVENT
                    || type == COPY
                    || type == PRINT
                    || type == SHOW_NATIVE_SHARE_WIDGET
                    || type == SEARCH
                    || type == GROUP_BY
                    || type == FILTER
                    || type == SORT
                    || type == RECORD_SUMMARY
                    || type == SEND_AS_MAIL
                    || type == SEND_AS_MESSAGE
                    || type == SHARE_ON_WHATSAPP
                    || type == OPEN_URL_IN_BROWSER
                    || type == REMOVE_OFFLINE
                    || type == GO_ONLINE
                    || type == SEND_AS_LINK)
        }


        /**
         * Returns true for exactly six types: ADD, EDIT, BULK_EDIT, DELETE, DUPLICATE and EXPORT.
         */
        fun isPermissionRequiredField(actionType: ZCActionType): Boolean {
            return actionType == EDIT || actionType == BULK_EDIT || actionType == DELETE || actionType == DUPLICATE || actionType == ADD || actionType == EXPORT
        }
        /**
         * IMPORT is refused everywhere, and PRINT is refused only in a report view below API level
         * 19. For example, PRINT with isReportView true gives false on API 18 and true on API 21,
         * and a view that is not a report allows it on every level.
         */
        fun isAllowedActionInView(actionType: ZCActionType, isReportView: Boolean): Boolean {
            return actionType != IMPORT && !(isReportView && Build.VERSION.SDK_INT < 19 && actionType == PRINT)
        }

        /**
         * Only SEARCH and FILTER pass, and every other type, UNKNOWN included, returns false.
         */
        fun isAllowedCalendarFooterAction(type: ZCActionType): Boolean {
            return type == SEARCH || type == FILTER
        }
    }
}
