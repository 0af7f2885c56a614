/*
 * Holds one conditional-formatting rule for a report: the text styling flags, text and background
 * colours, and the link names the rule is tied to. The constructor arguments are copied in the
 * init block into properties with private setters, so after construction only formatType,
 * isEventTitle and the map icon fields can be changed from outside. formatType decides whether the
 * rule is record-specific.
 */
package com.zoho.creator.framework.model.components.report

class ZCConditionalFormatting(ruleId: Long, linkNameList: MutableList<String>, ruleName: String, isBold: Boolean, isItalic: Boolean, isUnderlined: Boolean, isLineThrough: Boolean, textColor: String, bgColor: String, isCriteria: Boolean, isTextColorApplied: Boolean) {

    var isEventTitle: Boolean = false
    var textColor: String = "#000000"
        private set

    /**
     * Hex colour string used when nothing else is given. The init block always replaces it with
     * the constructor's bgColor.
     */
    var bgColor: String = "#00000000"
        private set

    /**
     * Keeps the caller's list itself, not a copy, so changes the caller makes later show up here.
     */
    var linkNameList: MutableList<String> = mutableListOf()
        private set

    var ruleId: Long = -1
        private set
    /**
     * Starts as CONDITIONAL_FORMATTING (1). The constants are private, so outside code can only
     * assign raw Int values here.
     */
    var formatType = ZCConditionalFormattingStyle.CONDITIONAL_FORMATTING

    var isBold: Boolean = false
        private set

    var isItalic: Boolean = false
        private set

    var isUnderlined: Boolean = false
        private set

    var isLineThrough: Boolean = false
        private set

    var isCriteria: Boolean = false
        private set

    var isTextColorApplied: Boolean = false
        private set

    /**
     * True only when formatType equals RECORD_STYLE (3). With the default value 1 it is false.
     */
    val isRecordSpecificConditionalFormatting: Boolean
        get() {
            if (formatType == ZCConditionalFormattingStyle.RECORD_STYLE) {
                return true
            }
            return false
        }

    /**
     * Map specific properties
     */
    var mapIconColor: String? = null
    var mapIconName: String? = null

    companion object {
        private object ZCConditionalFormattingStyle {
            const val CONDITIONAL_FORMATTING = 1
            const val RECORD_STYLE = 3
        }
    }

    /**
     * Runs after the property initializers, so these assignments override the defaults declared
     * above.
     */
    init {
        this.ruleId = ruleId
        this.linkNameList = linkNameList
        this.isBold = isBold
        this.isItalic = isItalic
        this.isUnderlined = isUnderlined
        this.isLineThrough = isLineThrough
        this.textColor = textColor
        this.bgColor = bgColor
        this.isCriteria = isCriteria
        this.isTextColorApplied = isTextColorApplied
    }
}
