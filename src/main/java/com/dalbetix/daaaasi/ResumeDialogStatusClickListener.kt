/*
 * On click, writes "1" to FILES_DOWNLOAD_STATUS in view_details for each listed table, then
 * dismisses the resume dialog.
 */
package com.dalbetix.daaaasi

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper

internal class ResumeDialogStatusClickListener(private val viewTableNamesMap: List<HashMap<String, String>>, private val recordsDBHelper: ZCRecordsDBHelper, private val fileDownloadResumeDialog: AlertDialog) : View.OnClickListener {

    override fun onClick(view: View) {
        for (viewMap in viewTableNamesMap) {
            // Each map must hold a TABLE_NAME entry or this throws; an empty list goes straight to
            // dismissing the dialog.
            recordsDBHelper.updateValuesInOfflineViewsDetailTable("view_details", "1", "FILES_DOWNLOAD_STATUS", viewMap["TABLE_NAME"]!!)
        }
        fileDownloadResumeDialog.dismiss()
    }
}
