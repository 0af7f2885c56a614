/*
 * Holds per-call settings for executeAsync. It is built either with a task invoker and a retry
 * callback, or with a view model that receives loading, success and failure states. Callers adjust
 * the mutable flags and layout ids inside an asyncProperties builder block.
 */
package com.zoho.creator.uibase

import com.zoho.creator.uibase.viewmodel.BaseViewModel

class AsyncProperties(val taskInvoker: CoroutineTaskInvoker?) {

    internal var uiController : BaseViewModel? = null
        private set
    var showCrouton: Boolean = false
    val isReloadPageIsAlreadyShowing:Boolean = false
    var finishActivityWhileCancelingErrorReporting : Boolean = false
    var showAlertDialogForErrorOccurredCase : Boolean = false

    var retryFun: (() -> Unit)? = null

    /**
     * An id of zero turns off the matching layout lookup, because executeAsync acts on an id only
     * when it is above zero.
     */
    var networkErrorId = 0
    var progressbarId = 0
    var actionID = -1
    var loaderText = ""
    var loaderType = 998
    var showLoading = true
    val dismissLoading = true
    val networkErrorType = 700

    constructor(viewModel: BaseViewModel) : this(null) {
        uiController = viewModel
    }

    constructor(taskInvoker: CoroutineTaskInvoker, retryFun: (() -> Unit)) : this(taskInvoker) {
        this.retryFun = retryFun
    }

}
