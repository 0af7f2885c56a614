/*
 * Runs after the report result dialog's OK delay: it closes that dialog and, only when the report
 * succeeded, tells the caller's listener as a positive click.
 */
package com.dalbetix.daaaasi;

import android.content.DialogInterface;

class ReportIssueDismissRunnable implements Runnable {

    final ReportIssueOkClickListener clickListener;

    ReportIssueDismissRunnable(ReportIssueOkClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void run() {
        clickListener.dialog.dismiss();
        // The dialog argument is passed as null.
        if (!clickListener.task.errorOccurred && clickListener.task.callbackListener != null) {
            clickListener.task.callbackListener.onClick(null, DialogInterface.BUTTON_POSITIVE);
        }
    }
}
