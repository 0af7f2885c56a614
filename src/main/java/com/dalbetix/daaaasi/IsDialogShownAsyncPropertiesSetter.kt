/*
 * Sets only the progress bar and network error layout ids on an AsyncProperties and leaves its
 * other fields unchanged.
 */
package com.dalbetix.daaaasi

import com.zoho.creator.uibase.AsyncProperties

internal val IsDialogShownAsyncPropertiesSetter = { asyncProperties: AsyncProperties ->
    asyncProperties.progressbarId = R.id.relativelayout_progressbar
    asyncProperties.networkErrorId = R.id.networkerrorlayout
}
