/*
 * Sends every network request through one path: a verb-specific entry point builds the URL and
 * body, execute or request writes the body, and openConnection sets the method, timeouts, user
 * agent and Authorization header. The pairs become a form body for postURL and a query string for
 * the other verbs. Responses come back as text in PostURLResponse. An IOException becomes a
 * ZCException of type 1. execute also turns statuses of 400 and above into a type 2 ZCException
 * unless the caller asks for the raw status. Each response read by request is logged through ZCAPI
 * before it is returned.
 */
package com.zoho.creator.framework.network

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.utils.BasicNameValuePair
import com.zoho.creator.framework.utils.JSWidgetDownloadHandler
import com.zoho.creator.framework.utils.URLPair
import com.zoho.creator.framework.utils.ZCAPI
import com.zoho.creator.framework.utils.ZOHOCreator
import org.w3c.dom.Document
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URI
import java.net.URL
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Every request of the SDK: form-encoded POSTs, GET / POST / PATCH / DELETE with the pairs in the
 * query, multipart uploads and downloads, over HttpURLConnection.
 */
object NetworkUtil {

    /**
     * The same fixed string opens the single file part and closes the multipart body, so the
     * Content-Type header and the body must both use it.
     */
    private const val BOUNDARY = "*****"

    @JvmStatic
    @JvmOverloads
    @Throws(ZCException::class)
    fun postURL(url: String, nvPair: List<BasicNameValuePair>?, withoutAuthorization: Boolean = false): String {
        // The pairs become the form-encoded body. A null list still sends an empty body, since
        // encodeParams returns "" and not null.
        return execute(url, "POST", encodeParams(nvPair), "application/x-www-form-urlencoded", withoutAuthorization, true).response
    }

    @JvmStatic
    @JvmOverloads
    @Throws(ZCException::class)
    fun postURLXML(url: String, nvPair: List<BasicNameValuePair>?, isFeedbackForm: Boolean = false): Document? {
        // The isFeedbackForm flag is passed on as withoutAuthorization, so a feedback form request
        // carries no Authorization header.
        return ZOHOCreator.convertXMLStringToDocument(postURL(url, nvPair, isFeedbackForm))
    }

    @JvmStatic
    @Throws(ZCException::class)
    fun postURLUsingGETMethod(urlPair: URLPair, apiName: String): String {
        // No body and no Content-Type are sent; the pairs travel only in the query string.
        return execute(getURLWithQuery(urlPair), "GET", null, null, false, true).response
    }

    @JvmStatic
    @JvmOverloads
    @Throws(ZCException::class)
    fun postURLUsingPostMethod(urlPair: URLPair, apiName: String, body: String? = null, isFeedbackForm: Boolean = false): String {
        // Without a JSON body, this falls back to a plain form POST with the pairs in the body
        // instead of the query.
        if (body == null) {
            return postURL(urlPair.url, urlPair.nvPair, isFeedbackForm)
        }
        // With a body, the pairs go into the query and the body is sent as JSON.
        return execute(getURLWithQuery(urlPair), "POST", body, "application/json", isFeedbackForm, true).response
    }

    @JvmStatic
    @Throws(ZCException::class)
    fun postURLUsingPatchMethod(urlPair: URLPair, apiName: String, body: String?): String {
        // openConnection sends this as a POST with the X-HTTP-Method-Override header, because
        // HttpURLConnection's requestMethod does not accept PATCH.
        return execute(getURLWithQuery(urlPair), "PATCH", body, "application/json", false, true).response
    }

    @JvmStatic
    @JvmOverloads
    @Throws(ZCException::class)
    fun postURLUsingDeleteMethod(urlPair: URLPair, apiName: String, body: String? = null): String {
        return execute(getURLWithQuery(urlPair), "DELETE", body, "application/json", false, true).response
    }

    /**
     * Any method; the status code is handed back instead of being turned into an exception.
     */
    @JvmStatic
    @Throws(ZCException::class)
    fun postUrlHttpMethod(urlPair: URLPair, apiName: String, method: String?, body: String?, withoutAuthorization: Boolean): PostURLResponse {
        // A null method means GET. Locale.US keeps the upper-casing of, say, "patch" from
        // depending on the device locale.
        val requestMethod = method?.uppercase(Locale.US) ?: "GET"
        // failOnErrorStatus is false, so a 404 comes back as a response with status 404. joinLines
        // is true, so the body's lines are concatenated without line breaks.
        return execute(getURLWithQuery(urlPair), requestMethod, body, "application/json", withoutAuthorization, false, true)
    }

    @JvmStatic
    @Throws(ZCException::class)
    fun uploadFile(urlPair: URLPair, inputStream: InputStream, fileName: String?, withoutAuthorization: Boolean): PostURLResponse {
        // The status is never turned into an exception here; callers read statusCode from the
        // result. The response text is read as is.
        return request(getURLWithQuery(urlPair), "POST", "multipart/form-data; boundary=$BOUNDARY", withoutAuthorization, true, false) { out ->
            out.write(("--$BOUNDARY\r\nContent-Disposition: form-data; name=\"file\";filename=\"${fileName ?: "file"}\"\r\n\r\n").toByteArray())
            // copyTo does not close inputStream, so the caller still owns it. The connection's
            // output stream is closed by use in request.
            inputStream.copyTo(out)
            out.write("\r\n--$BOUNDARY--\r\n".toByteArray())
        }
    }

    @JvmStatic
    @Throws(ZCException::class)
    fun downloadFile(urlPair: URLPair, outputStream: OutputStream, downloadHandler: JSWidgetDownloadHandler, withoutAuthorization: Boolean): PostURLResponse {
        // Only 200 counts as success. Any other status, including other 2xx codes, returns the
        // error stream's text and writes nothing to outputStream.
        val connection = openConnection(getURLWithQuery(urlPair), "GET", null, withoutAuthorization)
        try {
            val statusCode = connection.responseCode
            if (statusCode != HttpURLConnection.HTTP_OK) {
                return PostURLResponse(readStream(connection.errorStream), statusCode, connection.headerFields)
            }
            // The caller's outputStream is closed here after a full copy, before the handler is
            // told. On a non-200 answer it is left open.
            connection.inputStream.use { it.copyTo(outputStream) }
            outputStream.close()
            downloadHandler.onDownloadComplete()
            return PostURLResponse("", statusCode, connection.headerFields)
        } catch (e: IOException) {
            throw networkUnavailable(e)
        } finally {
            connection.disconnect()
        }
    }

    /**
     * Re-encodes the query of a full URL, so spaces and other characters a URL cannot hold are
     * escaped. Example: "http://h/p?a=b c" gives "http://h/p?a=b%20c".
     */
    @JvmStatic
    fun getURLWithEncodedQuery(url: String): String {
        return try {
            val parsed = URL(url)
            // The multi-argument URI constructor quotes characters that are illegal in each part,
            // and toASCIIString also escapes non-ASCII characters.
            URI(parsed.protocol, parsed.userInfo, parsed.host, parsed.port, parsed.path, parsed.query, parsed.ref).toASCIIString()
        } catch (e: Exception) {
            // A string that URL or URI rejects is returned unchanged rather than failing the
            // request.
            url
        }
    }

    private fun getURLWithQuery(urlPair: URLPair): String {
        val query = encodeParams(urlPair.nvPair)
        // With no pairs the URL is used exactly as given, so no stray "?" is added.
        if (query.isEmpty()) return urlPair.url
        return urlPair.url + (if (urlPair.url.contains("?")) "&" else "?") + query
    }

    private fun encodeParams(nvPair: List<BasicNameValuePair>?): String {
        // Names and values are UTF-8 form-encoded, and a null value becomes empty. For example,
        // [(a,1),(b,null)] gives "a=1&b=".
        return nvPair?.joinToString("&") { URLEncoder.encode(it.name, "UTF-8") + "=" + URLEncoder.encode(it.value ?: "", "UTF-8") } ?: ""
    }

    @Throws(ZCException::class)
    private fun execute(url: String, method: String, body: String?, contentType: String?, withoutAuthorization: Boolean,
                        failOnErrorStatus: Boolean, joinLines: Boolean = false): PostURLResponse {
        // The body lambda runs only when hasBody is true, which here means body is not null, so
        // the !! cannot be reached with null.
        val response = request(url, method, contentType, withoutAuthorization, body != null, joinLines) { out ->
            out.write(body!!.toByteArray(Charsets.UTF_8))
        }
        // Raw-status callers pass false and get 4xx and 5xx answers back as data.
        if (failOnErrorStatus && response.statusCode >= 400) {
            // The query is cut from the URL before it goes into the message, so parameter values
            // stay out of the exception text; the response body is kept as detail.
            val exception = ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 2,
                    "Status ${response.statusCode} for ${ZOHOCreator.getURLStringForException(url.substringBefore('?'), null)}\n${response.response}")
            exception.setApiDetails("Network request", ZOHOCreator.lastAccessedZCAPI)
            throw exception
        }
        return response
    }

    @Throws(ZCException::class)
    private fun request(url: String, method: String, contentType: String?, withoutAuthorization: Boolean, hasBody: Boolean,
                        joinLines: Boolean, writeBody: (OutputStream) -> Unit): PostURLResponse {
        // Every request opens a new connection and disconnects it in finally, whether the call
        // succeeds or throws.
        val connection = openConnection(url, method, contentType, withoutAuthorization)
        try {
            // doOutput must be set before outputStream is asked for. For a GET this also keeps the
            // method from being changed by writing a body.
            if (hasBody) {
                connection.doOutput = true
                connection.outputStream.use(writeBody)
            }
            val statusCode = connection.responseCode
            // Below 400 the body is read from inputStream; from 400 upwards only errorStream has
            // it, and errorStream can be null.
            val stream = if (statusCode < 400) connection.inputStream else connection.errorStream
            // Joined lines lose their line breaks, because ResponseLineAppender appends each line
            // without a separator. A null error stream falls through to readStream, which gives
            // "".
            val response = if (joinLines && stream != null) {
                val responseBuffer = StringBuilder()
                val appendLine = ResponseLineAppender(responseBuffer)
                stream.bufferedReader(Charsets.UTF_8).use { reader -> reader.forEachLine { appendLine.invoke(it) } }
                responseBuffer.toString()
            } else readStream(stream)
            // Logging happens before the status check in execute, so failed answers are logged
            // too.
            logResponse(url, response, statusCode)
            return PostURLResponse(response, statusCode, connection.headerFields)
        } catch (e: IOException) {
            throw networkUnavailable(e)
        } finally {
            connection.disconnect()
        }
    }

    @Throws(ZCException::class)
    private fun openConnection(url: String, method: String, contentType: String?, withoutAuthorization: Boolean): HttpURLConnection {
        try {
            // Runs before every connection is opened, so a socket factory set in ZOHOCreator
            // applies to each request.
            ZOHOCreator.setCustomSocketFactoryIfRequired()
            val connection = URL(url).openConnection() as HttpURLConnection
            if (method == "PATCH") {
                connection.requestMethod = "POST"
                connection.setRequestProperty("X-HTTP-Method-Override", "PATCH")
            } else {
                connection.requestMethod = method
            }
            connection.useCaches = false
            // Connecting may take up to 30 seconds, and each read may wait up to 60 seconds,
            // before an IOException ends the request as a network error.
            connection.connectTimeout = 30000
            connection.readTimeout = 60000
            connection.setRequestProperty("User-Agent", ZOHOCreator.userAgentString)
            if (contentType != null) connection.setRequestProperty("Content-Type", contentType)
            if (!withoutAuthorization) {
                // With OAuth on, the helper's current access token is sent on every request that
                // needs authorization.
                if (ZOHOCreator.oAuthImplementationEnabled) {
                    connection.setRequestProperty("Authorization", "Zoho-oauthtoken " + ZOHOCreator.getZCOAuthHelper()!!.getAccessToken())
                } else if (ZOHOCreator.portalID != 0L) {
                    val authToken = ZOHOCreator.getZohoUser(true)?.authToken
                    if (authToken != null) connection.setRequestProperty("Authorization", authToken)
                }
            }
            return connection
        } catch (e: IOException) {
            throw networkUnavailable(e)
        }
    }

    private fun readStream(stream: InputStream?): String {
        // An absent stream, such as an error answer with no body, reads as "".
        if (stream == null) return ""
        return stream.bufferedReader(Charsets.UTF_8).use { it.readText() }
    }

    private fun logResponse(url: String, response: String, statusCode: Int) {
        try {
            // The timestamp uses Locale.US, so its digits and format do not follow the device
            // locale.
            val time = SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US).format(Date())
            val messageToWrite = ZCAPI.getUserAccessedInfoStringToWrite(url, StringBuilder(response), time, statusCode)
            // ZCAPI decides what is worth logging; an empty message writes nothing.
            if (messageToWrite.isNotEmpty()) {
                ZCAPI.writeUserAccessedInfoInFile(messageToWrite)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun networkUnavailable(e: IOException): ZCException {
        e.printStackTrace()
        // Type 1 marks a connection failure, as opposed to the type 2 that execute uses for error
        // statuses and parsers use for bad answers.
        return ZCException(ZOHOCreator.resourceString.getString("no_network_connection"), 1, ZCException.getTrace(e))
    }
}
