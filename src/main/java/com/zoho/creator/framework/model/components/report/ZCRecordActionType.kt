/*
 * Lists the kinds of action a record gesture can trigger, each tagged with an integer code, and
 * builds a lookup table from code to constant.
 */
package com.zoho.creator.framework.model.components.report

enum class ZCRecordActionType constructor(private val recordActionType: Int) {
    DO_NOTHING(1),
    SHOW_HEADER_OR_PERFORM_ACTION(2),
    SHOW_LIST_OF_ACTIONS_IN_POPUP(3),
    UNKNOWN(-1);

    /**
     * Labels come from the integer code, not the constant name, so SHOW_HEADER_OR_PERFORM_ACTION
     * prints "PERFORM ACTION".
     */
    override fun toString(): String {
        return when (this.recordActionType) {
            -1 -> "UNKNOWN"
            1 -> "DO NOTHING"
            2 -> "PERFORM ACTION"
            3 -> "SHOW LIST OF ACTIONS IN POPUP"
            else -> ""
        }
    }

    companion object {
        private val recordActionTypeMap = HashMap<Int, ZCRecordActionType>()

        /**
         * Fills the code-to-constant table once, when the companion initialises.
         */
        init {
            for (recordActionType in values()) {
                recordActionTypeMap[recordActionType.recordActionType] = recordActionType
            }
        }
    }
}
