package com.zoho.creator.framework.utils

import java.io.OutputStream

/**
 * Told by NetworkUtil.downloadFile once every byte has been written; flushes the buffer the
 * widget response is read from.
 */
class JSWidgetDownloadHandler(private val outputStream: OutputStream) {
    fun onDownloadComplete() {
        outputStream.flush()
    }
}
