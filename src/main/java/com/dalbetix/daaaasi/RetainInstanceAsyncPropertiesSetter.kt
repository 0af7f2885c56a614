/*
 * Sets the progress bar and network error layout ids on an AsyncProperties and touches no other
 * field.
 */
package com.dalbetix.daaaasi

import com.zoho.creator.uibase.AsyncProperties

internal val RetainInstanceAsyncPropertiesSetter = { asyncProperties: AsyncProperties ->
    asyncProperties.progressbarId = R.id.relativelayout_progressbar
    asyncProperties.networkErrorId = R.id.networkerrorlayout
}
