/*
 * Builds AsyncProperties through small builder functions and runs a suspend block on the IO
 * dispatcher while showing its progress in the UI. executeAsync picks a target view from the task
 * invoker. With a view, it toggles a progress bar and error layouts by id. Without one, it
 * publishes loading, success and failure resources to the view model's screenResource. Only
 * ZCException is caught, and a caught failure makes the call return null.
 */
package com.zoho.creator.uibase

import android.content.Context
import android.util.Log
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.uibase.common.Resource
import com.zoho.creator.uibase.interfaces.UIProjectHelper
import com.zoho.creator.uibase.viewmodel.BaseViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs block on a new instance before returning it, so the caller's settings replace the class
 * defaults.
 */
public fun asyncProperties(taskInvoker : CoroutineTaskInvoker, retryFun: (() -> Unit), block : (AsyncProperties.() -> Unit)) : AsyncProperties{
    var asyncProperties = AsyncProperties(taskInvoker = taskInvoker, retryFun = retryFun)
    block.invoke(asyncProperties)
    return asyncProperties
}

/**
 * The separate JVM name stops this extension from clashing with the top-level builder, whose JVM
 * signature is the same.
 */
@JvmName("asyncPropertiesOfInvoker")
fun CoroutineTaskInvoker.asyncProperties(function: () -> Unit, block: (AsyncProperties.() -> Unit)): AsyncProperties {
    return asyncProperties(this, function, block)
}

public fun <T : BaseViewModel> asyncProperties(viewModel: T, block: (AsyncProperties.() -> Unit)): AsyncProperties {
    val asyncProperties = AsyncProperties(viewModel)
    block.invoke(asyncProperties)
    return asyncProperties
}

/**
 * Renamed on the JVM for the same reason, since it would otherwise share its signature with the
 * Context extension below.
 */
@JvmName("executeAsyncInContext")
suspend fun <T> executeAsync(context: Context, asyncProperties: AsyncProperties, function: suspend () -> T): T? {
    return context.executeAsync(asyncProperties, function)
}

suspend fun <T> Context.executeAsync(asyncProperties: AsyncProperties, function: suspend () -> T): T? {

    // A fragment gives its fragmentView and an activity gives its decor view. Any other invoker,
    // including the null one from the view-model constructor, leaves view null and sends state
    // through uiController.
    val view = when (asyncProperties.taskInvoker) {
        is ZCFragment -> (asyncProperties.taskInvoker as ZCFragment).fragmentView
        is AppCompatActivity -> (asyncProperties.taskInvoker as AppCompatActivity).window.decorView
        else -> null
    }

    // Loader text and type are written to shared ZCBaseUtil state before anything is shown; an
    // empty loaderText falls back to the localized loading label.
    ZCBaseUtil.loaderText = if (asyncProperties.loaderText.isEmpty()) this.getString(R.string.ui_label_loading) else asyncProperties.loaderText
    ZCBaseUtil.setLoaderType(asyncProperties.loaderType)

    // Without a view, loading state is reported through the view model instead
    if (view == null) {
        asyncProperties.uiController?.screenResource?.value = Resource.loading(asyncProperties)
    } else if (asyncProperties.showLoading && asyncProperties.progressbarId > 0) {
        val progressBarView: RelativeLayout? = view.findViewById(asyncProperties.progressbarId)
        ZCBaseUtil.showProgressBar(this, progressBarView)
    }

    try {
        // Only the block runs on the IO dispatcher, and the caller resumes on its own context, so
        // the UI updates below stay on the caller's dispatcher.
        var result: T? = withContext(Dispatchers.IO) {
            return@withContext function()
        }

        if (view == null) {
            asyncProperties.uiController?.screenResource?.value =
                Resource.success(data = "", asyncProperties)
        }
        return result
    } catch (exception: ZCException) {
        Log.e("Async", exception.message!!)
        if (view == null) {
            asyncProperties.uiController?.screenResource?.value =
                Resource.failure(exception, asyncProperties)
        } else {
            // Type 10 signs the user out, and type 5 shows the reload page in the fixed message
            // layout. Other types use networkErrorId only when it is above zero; otherwise nothing
            // is shown.
            if(exception.type == 10) {
                val uiProjectHelper = ZCBaseDelegate.getHelper(UIProjectHelper::class.java)
                uiProjectHelper.signOut(this, true)
            } else if (exception.type == 5){
                ZCBaseUtil.showReloadPageForKotlinCoroutine(
                    this,
                    view.findViewById<RelativeLayout>(R.id.relativelayoutformessagedisplay),
                    exception,
                    asyncProperties
                )
            } else if (asyncProperties.networkErrorId > 0) {
                ZCBaseUtil.showReloadPageForKotlinCoroutine(
                    this,
                    view.findViewById<RelativeLayout>(asyncProperties.networkErrorId),
                    exception,
                    asyncProperties
                )
            }
        }
    } finally {
        // Runs after success, after a caught ZCException, or when any other exception propagates;
        // nothing is dismissed when view is null.
        if (asyncProperties.showLoading && asyncProperties.dismissLoading && asyncProperties.progressbarId > 0) {
            view?.let { ZCBaseUtil.dismissProgressBar(it.findViewById<RelativeLayout>(asyncProperties.progressbarId)) }
        }

    }
    // Reached only after a caught ZCException.
    return null
}
