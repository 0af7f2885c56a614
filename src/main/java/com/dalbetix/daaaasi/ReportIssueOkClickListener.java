/*
 * Handles the OK button of the report result dialog by posting a ReportIssueDismissRunnable 155 ms
 * later on the current thread's Handler, instead of closing the dialog directly.
 */
package com.dalbetix.daaaasi;

import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

class ReportIssueOkClickListener implements View.OnClickListener {

    final ReportIssueTask task;
    final AlertDialog dialog;

    ReportIssueOkClickListener(ReportIssueTask task, AlertDialog dialog) {
        this.task = task;
        this.dialog = dialog;
    }


    public void onClick(final View view) {
        final Handler handler = new Handler();
        Runnable runnable = new ReportIssueDismissRunnable(this);
        handler.postDelayed(runnable, 155);
    }
}
