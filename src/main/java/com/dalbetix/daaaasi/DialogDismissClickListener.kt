/*
 * Shared click listener that dismisses the dialog it is attached to, if any.
 */
package com.dalbetix.daaaasi

import android.content.DialogInterface

object DialogDismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
