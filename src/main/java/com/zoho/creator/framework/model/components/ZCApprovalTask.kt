/*
 * Immutable holder for one approval task: the record, its submitter, form and app link names,
 * displayed field values and status.
 */
package com.zoho.creator.framework.model.components

import java.util.Date

class ZCApprovalTask(
    val recordId: Long,
    val submitter: String,
    val hours: String,
    val displayName: String,
    val formLinkName: String,
    val fieldValues: ArrayList<String>,
    timeStampDate: Date,
    val appLinkName: String,
    val appOwnerName: String,
    val status: Int,
    val approvalId: String
) {

    companion object
}
