/*
 * Status callbacks that the resource observer calls with each resource's AsyncProperties after it
 * has updated its own views.
 */
package com.zoho.creator.uibase

import com.zoho.creator.framework.exception.ZCException

interface ZCCommonCoroutineCallbackHandling {
    fun onError(asyncProperties: AsyncProperties, zcException: ZCException?)
    fun onLoading(asyncProperties: AsyncProperties)
    fun onSuccess(asyncProperties: AsyncProperties)
}
