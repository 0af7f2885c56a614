/*
 * One entry in a record's approval history: the action taken, who took it, their comments, and
 * when it happened as display texts. Every field is fixed at construction.
 */
package com.zoho.creator.framework.model.components.report;

public class ZCRecordApprovalHistory {

    private final String action;
    private final String approvedBy;
    private final String comments;
    private final String displayPeriod;
    private final String displayTime;

    public ZCRecordApprovalHistory(String action, String approvedBy, String comments, String displayPeriod, String displayTime) {
        this.action = action;
        this.approvedBy = approvedBy;
        this.comments = comments;
        this.displayPeriod = displayPeriod;
        this.displayTime = displayTime;
    }

    public String getAction() {
        return action;
    }

    public String getApprovedBy() {
        return approvedBy;
    }

    public String getComments() {
        return comments;
    }

    public String getDisplayPeriod() {
        return displayPeriod;
    }

    public String getDisplayTime() {
        return displayTime;
    }
}
