/*
 * Click listener that only dismisses the alert dialog it was created with.
 */
package com.dalbetix.daaaasi

import android.view.View
import androidx.appcompat.app.AlertDialog

internal class TlsAlertDismissClickListener(private val alertDialog: AlertDialog) : View.OnClickListener {

    override fun onClick(v: View) {
        alertDialog.dismiss()
    }
}
