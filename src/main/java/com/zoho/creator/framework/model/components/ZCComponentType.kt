/*
 * Maps component type strings and numeric type/subtype pairs to enum constants, falling back to
 * UNKNOWN when nothing matches. The companion fills a lookup table from every constant's
 * typeConstant once, when it initialises, and the string lookup reads only that table.
 */
package com.zoho.creator.framework.model.components

enum class ZCComponentType(val typeConstant: String) {
    FORM("form"),
    REPORT("view"),
    PAGE("html"),
    ZML_PAGE("page"),
    CALENDAR("calendar"),
    SUMMARY("summary"),
    GRID("grid"),
    SPREADSHEET("spreadsheet"),
    RECORD_SUMMARY("record"),
    PIVOT_CHART("pivotchart"),
    PIVOT_TABLE("pivottable"),
    MAP("map"),
    KANBAN("kanban"),
    TIMELINE("timeline"),
    APPROVALS_PENDING("zc_pending"),
    APPROVALS_COMPLETED("zc_completed"),
    SETTINGS("zc_settings"),
    SYNC("zc_mbl_sync"),
    CUSTOM_ACTIVITY("custom_activity"),
    GLOBAL_SEARCH("zc_globalsearch"),
    LOGOUT("zc_mbl_logout"),
    UNKNOWN("");

    companion object {
        private val COMPONENT_TYPES = hashMapOf<String, ZCComponentType>()

        init {
            ZCComponentType.values().forEach {
                COMPONENT_TYPES[it.typeConstant] = it
            }
        }

        /**
         * Exact, case-sensitive match on typeConstant, e.g. "view" gives REPORT but "View" gives
         * UNKNOWN.
         */
        fun getComponentType(typeString: String): ZCComponentType {
            val componentType = COMPONENT_TYPES.get(typeString)
            if (componentType != null) {
                return componentType
            }
            return UNKNOWN
        }

        /**
         * Type 1 is FORM and 3 is ZML_PAGE whatever the subType; type 2 picks the report kind by
         * subType, e.g. (2, 4) gives KANBAN, while subtypes such as 0 or 9 fall through to
         * UNKNOWN.
         */
        fun getComponentType(type: Int, subType: Int): ZCComponentType {
            when (type) {
                1 -> return FORM
                2 -> {
                    when (subType) {
                        -1 -> return REPORT
                        1 -> return REPORT
                        2 -> return CALENDAR
                        3 -> return SUMMARY
                        4 -> return KANBAN
                        5 -> return MAP
                        6 -> return SPREADSHEET
                        7 -> return PIVOT_TABLE
                        8 -> return PIVOT_CHART
                        10 -> return TIMELINE
                    }
                }
                3 -> return ZML_PAGE
            }

            return UNKNOWN
        }
    }
}
