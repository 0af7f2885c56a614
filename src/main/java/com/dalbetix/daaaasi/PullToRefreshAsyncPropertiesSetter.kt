/*
 * Sets the progress bar and network error layout ids on an AsyncProperties, plus loaderType 1000
 * and actionID 1.
 */
package com.dalbetix.daaaasi

import com.zoho.creator.uibase.AsyncProperties

internal val PullToRefreshAsyncPropertiesSetter = { asyncProperties: AsyncProperties ->
    asyncProperties.progressbarId = R.id.relativelayout_progressbar
    asyncProperties.networkErrorId = R.id.networkerrorlayout
    asyncProperties.loaderType = 1000
    asyncProperties.actionID = 1
}
