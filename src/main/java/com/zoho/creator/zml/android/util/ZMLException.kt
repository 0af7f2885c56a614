/*
 * An exception that carries an integer state and an optional message.
 */
package com.zoho.creator.zml.android.util

class ZMLException(val state: Int, exceptionMessage: String?) : Exception() {
    val exceptionMessage: String? = exceptionMessage
}
