/*
 * Lock screen activity built on the lollipin AppLockActivity that replaces the forgot-passcode
 * flow with a confirmation dialog. Confirming clears the stored passcode when no user is signed in
 * and signs the user out otherwise. If looking up the user fails, it clears the passcode and
 * closes the screen. The PIN success and failure hooks take no action.
 */
package com.dalbetix.daaaasi

import android.content.DialogInterface
import android.view.View
import com.github.orangegangsters.lollipin.lib.managers.AppLockActivity
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.uibase.ZCBaseUtil

class CustomPinActivity : AppLockActivity() {

    override fun showForgotDialog() {
        val resources = resources
        val alertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(this@CustomPinActivity, resources.getString(R.string.passcodescreen_dialog_title),
            resources.getString(R.string.passcodescreen_dialog_content), resources.getString(R.string.ui_label_ok))
        ZCBaseUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_POSITIVE)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                try {
                    // getZohoUser may throw ZCException; the catch below then closes the whole
                    // lock screen instead of only the dialog.
                    if (ZOHOCreator.getZohoUser(false) == null) {
                        mLockManager.appLock.setPasscode(null)
                        alertDialog.dismiss()
                    } else {
                        MobileUtil.signOut(this@CustomPinActivity, false, true)
                        alertDialog.dismiss()

                    }
                } catch (exp: ZCException) {
                    mLockManager.appLock.setPasscode(null)
                    finish()
                    exp.printStackTrace()
                }

            }
        })
    }

    override fun onPinFailure(attempts: Int) {

    }

    override fun onPinSuccess(attempts: Int) {

    }
}
