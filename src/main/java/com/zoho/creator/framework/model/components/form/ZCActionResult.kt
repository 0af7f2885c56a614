/*
 * Holds the outcome of a form action: an error flag, messages, open-URL details, info strings and
 * stateless-form error entries. The info and open-URL lists are private and change through the add
 * methods. Both list-level add methods first replace the current list with an empty one, then feed
 * each item through the single-item add. addOpenUrl therefore keeps one entry per window group,
 * same/parent or new/popup, with a later URL displacing an earlier one of its group. The getters
 * hand back the held lists themselves rather than copies.
 */
package com.zoho.creator.framework.model.components.form

import com.zoho.creator.framework.model.components.ZCOpenUrl

class ZCActionResult {
    var isError: Boolean = false
    var successLookUpChoiceValue: ZCChoice? = null
    var mainErrorMessage: String = ""
    var successMessage: String = ""
    var openUrlWindowType: String = ""
    var openUrlIframeName: String = ""
    var openUrlValue: String = ""
    var status: String = ""
    var statelessFormErrorResponseHashMap: HashMap<String, String> = HashMap()
    var actionsSuccessMessage: String = ""
    var actionsSuccessMessageDuration: Int = -1
    /**
     * This property reads openUrlValue, and setOpenUrlValueForCustomAction writes it, so both
     * names share one value.
     */
    val openURLValueForCustomAction: String
        get() = openUrlValue
    private var infoValues: MutableList<String> = ArrayList()
    private var openUrlList: MutableList<ZCOpenUrl> = ArrayList()

    fun setOpenUrlValueForCustomAction(openURLValue: String) {
        this.openUrlValue = openURLValue
    }

    fun setSuccessRecordID(successRecordID: Long) {}

    /**
     * A null argument is stored as an empty string, so the list never holds nulls.
     */
    fun addInfoValue(addableInfoValue: String?) {
        var value = addableInfoValue
        if (value == null) {
            value = ""
        }
        infoValues.add(value)
    }

    fun getOpenUrlList(): List<ZCOpenUrl> {
        return openUrlList
    }

    /**
     * This replaces rather than appends. A null argument leaves an empty list, and each item
     * passes through addOpenUrl, so for input of two "New window" URLs only the second stays.
     */
    fun addOpenUrlList(addableOpenUrlList: List<ZCOpenUrl>?) {
        openUrlList = ArrayList()
        if (addableOpenUrlList != null) {
            var size: Int = addableOpenUrlList.size
            for (i in 0 until size) {
                addOpenUrl(addableOpenUrlList[i])
            }
        }
    }

    fun getInfoValues(): List<String> {
        return infoValues
    }

    fun addInfoValueList(infoValueList: List<String>?) {
        infoValues = ArrayList()
        if (infoValueList != null) {
            for (infoValue in infoValueList) {
                addInfoValue(infoValue)
            }
        }
    }

    /**
     * Window types are compared ignoring case, and "Same window" and "Parent window" count as one
     * group. Any other type is appended without removing anything.
     */
    fun addOpenUrl(openUrl: ZCOpenUrl) {
        var i: Int
        if (openUrl.openUrlWindowType.equals("Same window", true) || openUrl.openUrlWindowType.equals("Parent window", true)) {
            i = 0
            var openUrlListLength: Int = openUrlList.size
            while (i < openUrlListLength) {
                if (openUrlList.get(i).openUrlWindowType.equals("Same window", true) || openUrlList.get(i).openUrlWindowType.equals("Parent window", true)) {
                    openUrlList.removeAt(i)
                    // Stopping after one removal is enough, because entries only arrive through
                    // this method and each group already holds at most one.
                    break
                }
                i++
            }
        } else if (openUrl.openUrlWindowType.equals("New window", true) || openUrl.openUrlWindowType.equals("Popup window", true)) {
            i = 0
            var openUrlListLength: Int = openUrlList.size
            while (i < openUrlListLength) {
                if (openUrlList.get(i).openUrlWindowType.equals("New window", true) || openUrlList.get(i).openUrlWindowType.equals("Popup window", true)) {
                    openUrlList.removeAt(i)
                    break
                }
                i++
            }
        }
        openUrlList.add(openUrl)
    }
}
