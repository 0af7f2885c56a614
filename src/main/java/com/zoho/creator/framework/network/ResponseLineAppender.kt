/*
 * Collects streamed response lines into a shared StringBuilder for NetworkUtil.request; each line
 * is appended with no separator, so "a\nb" becomes "ab".
 */
package com.zoho.creator.framework.network

import kotlin.jvm.functions.Function1

internal class ResponseLineAppender(private val responseBuffer: StringBuilder) : Function1<String, Unit>{
    override fun invoke(line: String) {
        responseBuffer.append(line)
    }
}
