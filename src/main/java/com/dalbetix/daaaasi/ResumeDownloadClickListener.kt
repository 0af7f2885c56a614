/*
 * On click, restarts the download service with both flags true, then dismisses the resume dialog.
 */
package com.dalbetix.daaaasi

import android.view.View
import androidx.appcompat.app.AlertDialog

internal class ResumeDownloadClickListener(private val fileDownloadResumeDialog: AlertDialog) : View.OnClickListener {

    override fun onClick(view: View) {
        MobileUtil.restartServiceFroDownload(true, true)
        fileDownloadResumeDialog.dismiss()
    }
}
