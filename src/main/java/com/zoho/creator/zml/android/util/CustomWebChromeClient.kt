/*
 * Lets a WebView's file input open the system content picker and hands the picked file back to the
 * page. onShowFileChooser stores the WebView's callback, picks a MIME filter and starts a chooser
 * through the helper's fragment or, failing that, its activity. The host must then pass its
 * activity results to onActivityResult, which matches the request code, sends the chosen URI or
 * null to the stored callback and clears it. Only one pending callback of each kind is held at a
 * time.
 */
package com.zoho.creator.zml.android.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.fragment.app.Fragment

class CustomWebChromeClient : WebChromeClient {

    companion object {
        private const val FILE_CHOOSER_REQUEST_CODE_LOLLIPOP = 15000
        private const val FILE_CHOOSER_REQUEST_CODE = 15001
    }
    
    private val chromeClientHelper: WebChromeClientHelper?
    private var filePathCallback: ValueCallback<Uri?>? = null
    private var filePathCallbackLollipop: ValueCallback<Array<Uri>?>? = null

    interface WebChromeClientHelper {
        fun onFileChooserIntentStart(client: WebChromeClient?)
        fun getFragmentInstance(): Fragment?
        fun getActivity(): Activity?
    }

    constructor(helper: WebChromeClientHelper?) {
        chromeClientHelper = helper
    }

    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>?>,
        fileChooserParams: FileChooserParams
    ): Boolean {
        // A callback still pending from an earlier request is answered with null first, so that
        // request finishes before it is replaced.
        if (filePathCallbackLollipop != null) {
            filePathCallbackLollipop?.onReceiveValue(null)
        }
        filePathCallbackLollipop = filePathCallback
        
        val acceptTypes: Array<String>? = fileChooserParams.getAcceptTypes()
        var filterType = "*/*"
        if (null != acceptTypes && acceptTypes.isNotEmpty() && !acceptTypes[0].isNullOrEmpty()) {
            filterType = acceptTypes[0]
        }
        openFileChooserIntent(filterType, FILE_CHOOSER_REQUEST_CODE_LOLLIPOP)
        // Returning true tells WebView that the chooser is handled here and the stored callback
        // will be invoked later.
        return true
    }

    private fun openFileChooserIntent(mimeType: String?, requestCode: Int) {
        val chooserIntent = Intent(Intent.ACTION_GET_CONTENT)
        if (TextUtils.isEmpty(mimeType)) {
            chooserIntent.setType("*/*")
        } else {
            chooserIntent.setType(mimeType)
        }
        val finalIntent = Intent.createChooser(chooserIntent, "")
        if (null != chromeClientHelper) {
            // The helper is told before launch. Starting from the fragment when there is one
            // routes the result to that fragment's onActivityResult. With no helper, nothing is
            // started and the stored callback stays pending.
            chromeClientHelper.onFileChooserIntentStart(this)
            val fragmentRef: Fragment? = chromeClientHelper.getFragmentInstance()
            if (null != fragmentRef) {
                fragmentRef.startActivityForResult(
                    finalIntent,
                    requestCode
                )
            } else {
                val activityRef: Activity? = chromeClientHelper.getActivity()
                activityRef?.startActivityForResult(
                    finalIntent,
                    requestCode
                )
            }
        }
    }

    /**
     * Returns false for request codes this client doesn't own, so the host can route them
     * elsewhere; otherwise returns whether a URI was picked.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?): Boolean {
        if (FILE_CHOOSER_REQUEST_CODE != requestCode && FILE_CHOOSER_REQUEST_CODE_LOLLIPOP != requestCode) {
            return false
        }
        var result: Uri? = null
        if (resultCode == Activity.RESULT_OK && intent != null) {
            result = intent.getData()
        }
        if (requestCode == FILE_CHOOSER_REQUEST_CODE_LOLLIPOP) {
            if (null != filePathCallbackLollipop) {
                // A cancelled pick or a result without data reaches the page as null, not as an
                // empty array.
                if (null == result) {
                    filePathCallbackLollipop?.onReceiveValue(null)
                } else {
                    filePathCallbackLollipop?.onReceiveValue(arrayOf(result))
                }
                filePathCallbackLollipop = null
            }
        } else if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
            if (null != filePathCallback) {
                filePathCallback?.onReceiveValue(result)
            }
            filePathCallback = null
        }
        return null != result
    }
}
