/*
 * Tracks the records loaded into one kanban column, page by page, along with the column's fetch
 * state and the record chosen for update. addRecords appends each batch and marks the column
 * finished when a batch is short. resetObjects clears the loaded data before the column is fetched
 * again.
 */
package com.zoho.creator.framework.model.components.report

class ZCKanbanColumn(kanbanColumntitle : String, kanbanColumnKey: String, valueType: Int) {
    val kanbanColumntitle : String
    val kanbanColumnKey: String
    /*
    * This property is introduced, so that it can easily find if this column currently fetching records or not
    * */
    var columnFetchState: Int = ZCKanbanColumnFetchState.NOT_FETCHING
    var selectedRecordForUpdate: ZCRecord ? = null

    val records: ArrayList<ZCRecord> = ArrayList()
    var kanbanColumnTotalRecordsCount: Int = -1
    val valueType: Int
    /**
     * Derived from valueType; for example, -1 gives false and 0 gives true.
     */
    val isDropAllowed: Boolean
        get() {
            return valueType >= 0
        }

    var isLastReached: Boolean = false

    /**
     * A null batch is ignored and leaves isLastReached unchanged. A batch of 20 keeps
     * isLastReached false, while a batch of 12 sets it true.
     */
    fun addRecords(records: List<ZCRecord>?) {
        if(records != null) {
            this.records.addAll(records)
            isLastReached = records.size < 20
        }
    }

    /**
     * An out-of-range position, such as a negative one or one equal to records.size, is ignored
     * and keeps the earlier selection.
     */
    fun setSelectedRecordForUpdate(position: Int) {
        if(position >= 0 && position < records.size) {
            this.selectedRecordForUpdate = records[position]
        }
    }

    /**
     * Does not touch selectedRecordForUpdate or columnFetchState, so a selection can still point
     * to a record that has been cleared.
     */
    internal fun resetObjects() {
        kanbanColumnTotalRecordsCount = -1
        this.records.clear()
        isLastReached = false
    }

    companion object {
        object ZCKanbanColumnFetchState  {
            const val NOT_FETCHING = 7010
        }
    }

    init {
        this.kanbanColumntitle = kanbanColumntitle
        this.kanbanColumnKey = kanbanColumnKey
        this.valueType = valueType
    }

    /**
     * Counts what has been loaded so far, unlike kanbanColumnTotalRecordsCount, which resetObjects
     * puts back to -1.
     */
    val fetchedColumnRecordsCount: Int
        get() = records.size
}
