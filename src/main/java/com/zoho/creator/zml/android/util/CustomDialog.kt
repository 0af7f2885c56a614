/*
 * A Dialog that calls an optional listener each time onStart runs, after the platform's own start
 * work, passing itself. A null listener is skipped.
 */
package com.zoho.creator.zml.android.util

import android.app.Dialog
import android.content.Context

class CustomDialog(context: Context) : Dialog(context) {

    private var onDialogStartListener: OnDialogStartListener? = null

    fun setOnDialogStartListener(listener: OnDialogStartListener?) {
        onDialogStartListener = listener
    }

    override fun onStart() {
        super.onStart()
        onDialogStartListener?.onDialogStart(this)
    }

    interface OnDialogStartListener {
        fun onDialogStart(startedDialog: Dialog)
    }
}
