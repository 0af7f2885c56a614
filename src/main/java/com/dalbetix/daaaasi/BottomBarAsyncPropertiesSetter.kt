/*
 * Fills an AsyncProperties with the progress bar and network error layout ids, enables crouton and
 * error alert dialogs, and sets loaderType 999.
 */
package com.dalbetix.daaaasi

import com.zoho.creator.uibase.AsyncProperties

internal val BottomBarAsyncPropertiesSetter = { asyncProperties: AsyncProperties ->
    asyncProperties.progressbarId = R.id.relativelayout_progressbar
    asyncProperties.networkErrorId = R.id.networkerrorlayout
    asyncProperties.showCrouton = true
    asyncProperties.showAlertDialogForErrorOccurredCase = true
    asyncProperties.loaderType = 999
}
