/*
 * Click handler that closes the alert dialog it was built with whenever its view is clicked.
 */
package com.dalbetix.daaaasi

import android.view.View
import androidx.appcompat.app.AlertDialog

internal class DismissDialogClickListener(private val alertDialog: AlertDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        alertDialog.dismiss()
    }
}
