/*
 * Approval tasks collected under one timestamp. Tasks are appended in the order added, and
 * getTasks returns the live list, so a caller's changes show up here.
 */
package com.zoho.creator.framework.model.components;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ZCApprovalTaskList {

    private final Date timeStamp;
    private final List<ZCApprovalTask> tasks = new ArrayList<>();

    public ZCApprovalTaskList(Date timeStamp) {
        this.timeStamp = timeStamp;
    }

    public Date getTimeStamp() {
        return timeStamp;
    }

    public List<ZCApprovalTask> getTasks() {
        return tasks;
    }

    public void addTask(ZCApprovalTask task) {
        tasks.add(task);
    }
}
