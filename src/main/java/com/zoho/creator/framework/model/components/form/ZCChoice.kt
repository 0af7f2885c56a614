/*
 * Models a selectable option as a record with a key and a display value. Equality looks only at
 * the key, and the display value is normalised for whitespace.
 */
package com.zoho.creator.framework.model.components.form

import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordValue

class ZCChoice : ZCRecord {
    var key: String = ""
        private set
    var value: String = ""
        private set

    fun getDisplayValue(): String {
        if (value.length > 0) {
            // The trim drops leading and trailing characters up to space, control characters
            // included, and the regex collapses inner runs, so "  Red   Blue " becomes "Red Blue".
            return value.trim { it <= ' ' }.replace("\\s{2,}".toRegex(), " ")
        }
        return value
    }

    constructor(key: String, value: String) : super(key) {
        this.key = key
        this.value = value
    }

    constructor(recValues: List<ZCRecordValue>, recordId: Long, key: String, value: String) : super(recordId, recValues.toMutableList(), value) {
        this.key = key
        this.value = value
    }

    override fun toString(): String {
        return key + ":" + value
    }

    /**
     * Two choices with the same key are equal even when their values differ, so "1:Red" equals
     * "1:Rouge".
     */
    override fun equals(obj: Any?): Boolean {
        if (this === obj) {
            return true
        }
        if (obj == null || javaClass != obj.javaClass) {
            return false
        }
        return key == (obj as ZCChoice).key
    }
}
