/*
 * Read-only wrapper that pairs a load status with optional data, an exception and the
 * AsyncProperties that drive the UI. Because the constructor is private, instances come only from
 * the three factories: success carries data, failure a non-null exception, and loading neither.
 */
package com.zoho.creator.uibase.common

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.uibase.AsyncProperties

class Resource<out T> private constructor(
    val status: ResourceStatus,
    private val data: T?,
    val zcException: ZCException?,
    val asyncProperties: AsyncProperties
) {
    fun getData(): T? = data

    companion object {
        fun <T> success(data: T?, asyncProperties: AsyncProperties): Resource<T> =
            Resource(ResourceStatus.SUCCESS, data, null, asyncProperties)

        fun <T> failure(zcException: ZCException, asyncProperties: AsyncProperties): Resource<T> =
            Resource(ResourceStatus.ERROR, null, zcException, asyncProperties)

        fun <T> loading(asyncProperties: AsyncProperties): Resource<T> =
            Resource(ResourceStatus.LOADING, null, null, asyncProperties)
    }
}
