package com.zoho.creator.framework.network

import kotlin.jvm.functions.Function1

internal class NetworkUtilPostUrlHttpMethod2(private val responseBuffer: StringBuilder) : Function1<String, Unit>{
    override fun invoke(it: String) {
        responseBuffer.append(it)
    }
}
