/*
 * Holds a URL to open with its window type; the secondary constructor also sets the window name,
 * which otherwise stays empty.
 */
package com.zoho.creator.framework.model.components

class ZCOpenUrl(var openUrlValue: String, val openUrlWindowType: String) {
    var openUrlWindowName = ""
        private set

    constructor(openUrlValue: String, openUrlWindowType: String, openUrlWindowName: String) : this(
        openUrlValue,
        openUrlWindowType
    ) {
        this.openUrlWindowName = openUrlWindowName
    }

    companion object
}
