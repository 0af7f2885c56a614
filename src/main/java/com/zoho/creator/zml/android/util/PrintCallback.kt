/*
 * Callback pair marking the start and finish of printing.
 */
package com.zoho.creator.zml.android.util

interface PrintCallback {
    fun onPrintStart()
    fun onPrintFinish()
}
