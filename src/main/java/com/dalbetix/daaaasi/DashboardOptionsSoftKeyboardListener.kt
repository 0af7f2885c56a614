/*
 * Listener for keyboard show and hide events from the custom linear layout; both callbacks are
 * empty, so a keyboard change triggers no action here.
 */
package com.dalbetix.daaaasi

import com.zoho.creator.uibase.SoftKeyboardHandledLinearLayout

internal class DashboardOptionsSoftKeyboardListener :
        SoftKeyboardHandledLinearLayout.SoftKeyboardVisibilityChangeListener {
    override fun onSoftKeyboardShow() {
    }

    override fun onSoftKeyboardHide() {
    }
}
