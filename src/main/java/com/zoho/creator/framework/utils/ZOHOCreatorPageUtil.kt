/*
 * Fetches page content for a component over the network. The fetch methods build request
 * parameters from the component's query string and add a device-info parameter for one specific
 * app owner when it is absent. They then get a URLPair from ZCURL and post it with
 * NetworkUtil.postURL, and an empty or not-found response becomes a ZCException with API details
 * attached. getZMLStringForPage can also write its result to a cache file.
 * getResponseForJSWidgetRequest differs: it reports failures through a status code and
 * Base64-encodes successful bodies instead of throwing.
 */
package com.zoho.creator.framework.utils

import android.util.Base64
import android.util.Base64OutputStream

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.page.ZCCustomFunctionResponse
import com.zoho.creator.framework.model.components.page.ZCHtmlView
import com.zoho.creator.framework.model.components.page.ZCJSWidgetRequest
import com.zoho.creator.framework.model.components.page.ZCJSWidgetResponse
import com.zoho.creator.framework.network.NetworkUtil
import com.zoho.creator.framework.network.PostURLResponse

import java.io.ByteArrayOutputStream
import java.util.Arrays

import org.json.JSONArray

object ZOHOCreatorPageUtil {
    /**
     * Any component whose type is not PAGE is rejected with error code 2 before a network call is
     * made; the identity check works because enum constants are single instances.
     */
    @Throws(ZCException::class)
    fun getHtmlView(comp: ZCComponent): ZCHtmlView
    {
        if (comp.type !== ZCComponentType.PAGE) {
            throw ZCException(
                ZOHOCreator.resourceString.getString("an_error_has_occured"),
                2,
                ZOHOCreator.resourceString.getString("trying_to_fetch_view_details_but_not_a_view")
            )

        } else {
            // The second argument is true only for components that are not ZML-inline.
            val nvPairs =
                ZOHOCreator.getQueryStringParams(comp.queryString, !comp.isZMLInlineComponent)

            // The device-info parameter is added only for this one owner, and the check keeps it
            // from appearing twice when the query string already carries it.
            if (comp.appOwner == "medilog" && !isDeviceInfoAddedToPageUrl(nvPairs))
                nvPairs.add(BasicNameValuePair("zc_deviceinfo", "Android"))

            val htmlFetchURL =
                ZCURL.htmlViewURL(comp.appLinkName, comp.componentLinkName, comp.appOwner, nvPairs)

            val viewString = NetworkUtil.postURL(htmlFetchURL.url, htmlFetchURL.nvPair)

            // Not-found is detected only by this substring, so any other body, including an empty
            // one, is wrapped as a view.
            if (!viewString.contains("There is no such view in")) {
                val htmlView = ZCHtmlView(
                    comp.appOwner,
                    comp.appLinkName,
                    comp.type!!,
                    comp.componentName,
                    comp.componentLinkName,
                    viewString
                )
                return htmlView
            } else {
                // Code 7 marks the missing-view case, apart from the code 2 used for a wrong
                // component type.
                val zcException = ZCException(
                    ZOHOCreator.resourceString.getString("an_error_has_occured"),
                    7,
                    ZOHOCreator.resourceString.getString("unable_to_get") + ZOHOCreator.getURLStringForException(ZCURL.viewURL(comp.appLinkName, comp.componentLinkName,
                        comp.appOwner).url, nvPairs)
                )
                zcException.setApiDetails("Fetch html page", htmlFetchURL.zcApi)
                throw zcException
            }
        }
    }

    /**
     * Parameters are built the same way as in getHtmlView, but here an empty body is the failure
     * case; nothing is cached when the body is empty or shouldCachePage is false.
     */
    @Throws(ZCException::class)
    fun getZMLStringForPage(pageComponent: ZCComponent, shouldCachePage: Boolean): String {
        val nvPairs = ZOHOCreator.getQueryStringParams(
            pageComponent.queryString,
            !pageComponent.isZMLInlineComponent
        )

        if (pageComponent.appOwner == "medilog" && !isDeviceInfoAddedToPageUrl(nvPairs))
            nvPairs.add(BasicNameValuePair("zc_deviceinfo", "Android"))

        val zmlPageFetchURL = ZCURL.getZMLPageFetchURL(
            pageComponent.appOwner,
            pageComponent.appLinkName,
            pageComponent.componentLinkName,
            nvPairs
        )
        val zmlString = NetworkUtil.postURL(zmlPageFetchURL.url, zmlPageFetchURL.nvPair)

        if (zmlString.isNotEmpty()) {
            if (shouldCachePage){
                //Cache the content only if shouldCachePage flag is true.
                val pageCacheFile =
                    ZOHOCreator.getFileToCachePage(pageComponent)
                ZOHOCreator.writeResponseToFile(zmlString, pageCacheFile)
            }
            return zmlString
        } else {
            val zcException = ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"),
                2,"\nEmpty ZML response \n" + ZOHOCreator.getURLStringForException(zmlPageFetchURL.url, zmlPageFetchURL.nvPair))
            zcException.setApiDetails("Fetch ZML page", zmlPageFetchURL.zcApi)
            throw zcException
        }
    }

    /**
     * A null component or a null id array returns an empty string, not null, and sends no request;
     * an empty array still sends a request.
     */
    @Throws(ZCException::class)
    fun getUpdatedZMLForElements(component: ZCComponent?, elementIdsToBeUpdated: Array<String>?): String? {
        if (component == null || elementIdsToBeUpdated == null) {
            return ""
        }

        val nameValuePairs = ZOHOCreator.getQueryStringParams(
            component.queryString,
            !component.isZMLInlineComponent
        )

        if (component.appOwner == "medilog" && !isDeviceInfoAddedToPageUrl(nameValuePairs))
            nameValuePairs.add(BasicNameValuePair("zc_deviceinfo", "Android"))

        // The ids are sent as one bracketed text value, e.g. arrayOf("e1", "e2") becomes [e1, e2].
        val elementIds = Arrays.toString(elementIdsToBeUpdated)
        nameValuePairs.add(BasicNameValuePair("elementIds", elementIds))

        val updatedZMLFetchURL = ZCURL.getUpdatedZMLFetchURL(
            component.appOwner,
            component.appLinkName,
            component.componentLinkName,
            nameValuePairs
        )

        val updatedZMLString =
            NetworkUtil.postURL(updatedZMLFetchURL.url, updatedZMLFetchURL.nvPair)

        if (updatedZMLString.isNotEmpty()) {
            return updatedZMLString
        } else {
            val zcException = ZCException(
                ZOHOCreator.resourceString.getString("an_error_has_occured"),
                2,
                "\nError occurred while fetching updated ZML response for related elements\n" + ZOHOCreator.getURLStringForException(updatedZMLFetchURL.url, updatedZMLFetchURL.nvPair)
            )

            zcException.setApiDetails("Fetch updated ZML page", updatedZMLFetchURL.zcApi)

            throw zcException
        }
    }

    /**
     * A null component returns null with no request. Unlike the fetch methods, this sends no
     * query-string parameters and does not check for an empty body before parsing.
     */
    @Throws(ZCException::class)
    fun executePageFunction(component: ZCComponent?, elementIdOfCalledElement: String, functionName: String?, arguments: String?): ZCCustomFunctionResponse? {

        if (component == null) {
            return null
        }

        val executeFunctionURLForZMLPage = ZCURL.getExecuteFunctionURLForZMLPage(
            component.appOwner,
            component.appLinkName,
            component.componentLinkName,
            elementIdOfCalledElement,
            functionName,
            arguments
        )
        val postURLResponse = NetworkUtil.postURL(
            executeFunctionURLForZMLPage.url,
            executeFunctionURLForZMLPage.nvPair
        )
        return JSONParserKt.parseForZMLFunctionReturnValues(postURLResponse)
    }

    /**
     * Only builds the download URL string; no request is made.
     */
    fun getMyLibraryImageSourceDownloadUrlForPage(zcComponent: ZCComponent, fileName: String): String {
            return ZCURL.getURLString(ZCURL.getMyLibraryImageSourceDownloadUrlForPage(zcComponent.appOwner,zcComponent.appLinkName, zcComponent.componentLinkName, fileName))
    }

    /* Checks whether zc_deviceinfo is already present among the query parameters of the page URL. */
    private fun isDeviceInfoAddedToPageUrl(nvPairs: List<BasicNameValuePair>?): Boolean {

        // A null list counts as absent. Matching is by name only; the value is ignored.
        if (nvPairs == null)
            return false

        val size = nvPairs.size

        for(i in 0 until  size) {
            val basicNameValuePair = nvPairs[i]
            if (basicNameValuePair.name == "zc_deviceinfo"){
                return true
            }
        }
        return false
    }

    /**
     * Failures are turned into the returned status instead of being thrown. A ZCException of type
     * 1 gives status -1 with an empty body. Any other ZCException, or an upload without a stream,
     * leaves no response and returns an empty body with status 0. Exceptions other than
     * ZCException are not caught.
     */
    fun getResponseForJSWidgetRequest(jsWidgetRequestObject: ZCJSWidgetRequest): ZCJSWidgetResponse {
        var jsWidgetRequestResponse = ""
        var statusCode = 0
        var postURLResponseObject: PostURLResponse? = null
        try {

            var url = ZCURL.getURLForJSWidgetRequest(jsWidgetRequestObject)
            // Whether the call is sent without authorization depends on the request URL; a null
            // URL is checked as an empty string.
            val withoutAuthorization = ZCURL.isForeignJSWidgetURL(jsWidgetRequestObject.url ?: "")
            when(jsWidgetRequestObject.operationType) {
                "upload" -> {
                    val fileInputStream = jsWidgetRequestObject.fileInputStream
                    val fileNameForUpload = jsWidgetRequestObject.fileName
                    if (fileInputStream != null) {
                        postURLResponseObject = NetworkUtil.uploadFile(url, fileInputStream, fileNameForUpload, withoutAuthorization)
                    }
                }
                "download" -> {
                    val outputFileStream = ByteArrayOutputStream()
                    // The downloaded bytes are Base64-encoded with NO_WRAP as they stream into
                    // outputFileStream, and that text replaces the response body only on status
                    // 200.
                    val base64OutputStream = Base64OutputStream(outputFileStream, Base64.NO_WRAP)
                    postURLResponseObject = NetworkUtil.downloadFile(url, base64OutputStream, JSWidgetDownloadHandler(outputFileStream), withoutAuthorization)
                    if(postURLResponseObject.statusCode == 200) {
                        postURLResponseObject.response = outputFileStream.toString()
                    }
                }
                else -> {
                    // Every other operation type, null included, goes out as a generic HTTP call
                    // using the request's own method and body.
                    postURLResponseObject = NetworkUtil.postUrlHttpMethod(url,
                                                "Js widget request api",
                                                jsWidgetRequestObject.method,
                                                jsWidgetRequestObject.requestBody,
                                                withoutAuthorization)
                }
            }
        }catch (zcException: ZCException) {
            if (zcException.type == 1) {
                postURLResponseObject = PostURLResponse("", -1, null)
            }
        }
        if(postURLResponseObject != null) {
            statusCode = postURLResponseObject.statusCode
            jsWidgetRequestResponse = postURLResponseObject.response
            // Download bodies are already Base64 from the stream, so only other successful bodies
            // are encoded here; non-200 bodies are returned as received.
            if(statusCode == 200 && jsWidgetRequestObject.operationType != "download") {
                jsWidgetRequestResponse = ZOHOCreator.getBase64EncodedString(postURLResponseObject.response, Base64.NO_WRAP)
            }
        }
        return ZCJSWidgetResponse(jsWidgetRequestResponse, statusCode)
    }

    @Throws(ZCException::class)
    fun getDisplayDataForPage(component : ZCComponent?, ids : List<String>?) : String?{
        // A null component, or a null or empty id list, returns null with no request.
        if(component == null || ids.isNullOrEmpty()) {
            return null
        }
        var nameValuePairs = ArrayList<BasicNameValuePair>()
        val jsonArray = JSONArray()
        // The ids are sent as JSON array text, e.g. ["a","b"], and neither the component's query
        // string nor the device-info parameter is added.
        ids.forEach{
            jsonArray.put(it)
        }
        nameValuePairs.add(BasicNameValuePair("listOfIds", jsonArray.toString()))
        var externalDataZCURL : URLPair = ZCURL.getExternalDataURLForZMLPage(component.appOwner, component.appLinkName, component.componentLinkName, nameValuePairs)
        var externalData = NetworkUtil.postURL(externalDataZCURL.url, externalDataZCURL.nvPair)
        // The body is returned unchecked, so an empty response comes back as an empty string.
        return externalData
    }
}
