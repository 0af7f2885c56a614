/*
 * Holds the data for one record's approval step: button labels, form display name, recall and
 * approve flags, history entries, and lists of values and fields. The id, approvalRequestedBy and
 * formLinkName parameters are accepted but not stored.
 */
package com.zoho.creator.framework.model.components.report

import com.zoho.creator.framework.model.components.form.ZCField

class ZCRecordApprovalElement(
        id: Long,
        val approveButtonDisplayName: String,
        val rejectButtonDisplayName: String,
        approvalRequestedBy: String,
        val formDisplayName: String,
        formLinkName: String,
        val isRecallEnabled: Boolean,
        val isApprovalFinished: Boolean,
        val isApproveAllowed: Boolean,
        val recordApprovalHistoryList: List<ZCRecordApprovalHistory>,
        val values:List<String>,
        val fields: List<ZCField>
)
