/*
 * Holds the settings of a form input: the manual-entry, barcode and QR flags are fixed by the
 * constructor, and every other option is a mutable property that starts as false or zero until
 * set.
 */
package com.zoho.creator.framework.model.components.form

class ZCUserInput(val isManualEntryDisabled: Boolean, val isBarCode: Boolean, val isQRCode: Boolean) {

    var isShowOnLoad: Boolean = false
    var preViewDuration: Int = 0
    var isCameraSwitchAllowed: Boolean = false
    var defaultCamera: Int = 0
    var isImageFromGalleryAllowed: Boolean = false
    var isTimerEnabled: Boolean = false
    var isPreViewEnabled: Boolean = false
    var isPreViewTimerEnabled: Boolean = false
    var isSubmitAfterScan: Boolean = false
    var isNfcEnabled:Boolean = false

    companion object
}
