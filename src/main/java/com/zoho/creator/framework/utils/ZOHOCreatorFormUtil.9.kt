package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.report.ZCReport
import com.zoho.creator.framework.network.NetworkUtil

import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

import org.w3c.dom.Document

/**
 * Form utility object: helpers that build and run form submit, annotation,
 * file URL and payment callback requests, plus small time, coordinate and
 * bulk submit count conveniences.
 */
object ZOHOCreatorFormUtil {
    /**
     * This state is shared by every form, since it lives in a singleton object.
     */
    private var isSubmitWaiting = false
    private var lockForFileUploadThread = ReentrantLock()
    private var fileuploadCondition: Condition = lockForFileUploadThread.newCondition()

    @JvmStatic
    public fun getFormattedTime(sourceString: String?, format: String): String? {
        var destinationString = sourceString
        val timeFormat = SimpleDateFormat(format, Locale.US)
        // Null or empty input is returned as is, without parsing.
        if (sourceString == null || sourceString.isEmpty()) return sourceString
        try {
            var formatString = "HH"
            var ampmFormatString = ""
            // Any of AM, am, PM or pm switches parsing to the 12-hour "hh" pattern with an "a"
            // marker. A space anywhere in the source puts a space before the marker, so "2:30 PM"
            // is parsed with "hh:mm a".
            if (sourceString.contains("AM") || sourceString.contains("am") || sourceString.contains("PM") || sourceString.contains("pm")) {
                formatString = "hh"
                ampmFormatString = "a"
                if (sourceString.contains(" ")) {
                    ampmFormatString = " a"
                }
            }
            // Trailing empty pieces are dropped, and the piece count picks the pattern. For
            // example, "14:05:09" gives 3 pieces and "HH:mm:ss", "14:05" gives "HH:mm", and "14"
            // gives "HH".
            val timeArray = sourceString.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            var sdf = ""
            if (timeArray.size == 3) {
                sdf = "$formatString:mm:ss$ampmFormatString"
            } else if (timeArray.size == 2) {
                sdf = "$formatString:mm$ampmFormatString"
            } else if (timeArray.size == 1) {
                sdf = "$formatString$ampmFormatString"
            }
            val dateObj = SimpleDateFormat(sdf, Locale.US).parse(sourceString)
            destinationString = timeFormat.format(dateObj)
        } catch (npe: ParseException) {
        } catch (npe: IllegalArgumentException) {
        }
        // If parsing fails with ParseException or IllegalArgumentException, the source string is
        // returned unchanged.
        return destinationString
    }

    @JvmStatic
    @Throws(ZCException::class)
    public fun getOfflineSubmitResponse(appOwner: String, appLinkName: String, xmlString: String, action: String, formAccessType: Int, viewLinkName: String?, list: List<BasicNameValuePair>?): Document {
        val docURLOBJ = ZCURL.xmlWriteURL(appOwner, appLinkName, xmlString, false)
        val nvPairs = ArrayList<BasicNameValuePair>()
        val pairs = docURLOBJ.nvPair
        if (pairs != null) {
            nvPairs.addAll(pairs)
        }
        // Only add and update send the extra flags and the caller's pairs. Other actions post just
        // the pairs built into the write URL.
        if (action.equals("add", true) || action.equals("update", true)) {
            nvPairs.add(BasicNameValuePair("zcRefValue", "true"))
            nvPairs.add(BasicNameValuePair("formAccessType", formAccessType.toString() + ""))
            nvPairs.add(BasicNameValuePair("errorLog", "true"))
            nvPairs.add(BasicNameValuePair("isMobileApi", "true"))
            // viewLinkName is sent only when it is non-empty.
            if (viewLinkName != null && viewLinkName.isNotEmpty()) {
                nvPairs.add(BasicNameValuePair("viewLinkName", viewLinkName))
            }
            if (list != null) {
                nvPairs.addAll(list)
            }
        }
        return NetworkUtil.postURLXML(docURLOBJ.url, nvPairs)
    }


    @JvmStatic
    @Throws(ZCException::class)
    public fun getOfflineSubmitResponseV2(appOwner: String, appLinkName: String, fieldValueString: String, action: String, formAccessType: Int, viewLinkName: String?, list: List<BasicNameValuePair>?, zcForm: ZCForm): ZCActionResult {
        val nvPairs = ArrayList<BasicNameValuePair>()
        // The only extra pair sent here is formAccessType.
        nvPairs.add(BasicNameValuePair("formAccessType", formAccessType.toString() + ""))
        return postJsonString(appOwner, appLinkName, fieldValueString, action, nvPairs, zcForm, -1, "")
    }

    internal fun getAnnotateUrl(formId: Long, recordId: Long, appOwner: String, appLinkName: String, viewLinkName: String, fieldLinkName: String, subFormFieldLinkName: String?): String {
        val annotateURL = ZCURL.getURLString(ZCURL.getAnnotateJson(formId, recordId, appOwner, appLinkName, viewLinkName, fieldLinkName, subFormFieldLinkName))
        return annotateURL
    }

    @JvmStatic
    public fun getFileDownloadURLForNonAnnotatedOrigImage(formId: Long, filepath: String, appOwner: String, appLinkName: String, viewLinkName: String, subFormFieldLinkName: String, fieldLinkName: String): String {
        val fileUploadURLOBJ = ZCURL.getFileUploadURLForNonAnnotatedOrigImage(formId, filepath, appOwner, appLinkName, viewLinkName, subFormFieldLinkName, fieldLinkName)
        return ZCURL.getURLString(fileUploadURLOBJ)
    }

    @JvmStatic
    public fun getPresetImageDownloadUrl(appOwner: String, appLinkName: String, formName: String, fieldLinkName: String): String {
        val fileUploadURLOBJ = ZCURL.getPresetImageDownloadUrl(appOwner, appLinkName, formName, fieldLinkName)
        return ZCURL.getURLString(fileUploadURLOBJ)
    }

    /**
     * @param formAccessType =  ZC_ACTION_ENUMS.ADDED_RECORDS = 3, ZC_ACTION_ENUMS.EDITED_RECORDS = 2, ZC_ACTION_ENUMS.ALL_RECORDS = 0;
     *
     */
    @JvmStatic
    public fun getBulkSubmitEntryCount(zcForm: ZCForm, formAccessType: Int): Int {
        val recordDBHelper = ZOHOCreator.getRecordDBHelper()
        var count = 0

        if (recordDBHelper != null) {
            // Code 3 and code 2 each count their own entries, and 0 sums both. Any other code, or
            // a missing record helper, yields 0.
            when (formAccessType) {
                3 -> {
                    count = recordDBHelper.getBulkSubmitEntriesCount(zcForm, "3")
                }
                2 -> {
                    count = recordDBHelper.getBulkSubmitEntriesCount(zcForm, "2")
                }
                0 -> {
                    val addcount = recordDBHelper.getBulkSubmitEntriesCount(zcForm, "2")
                    val editcount = recordDBHelper.getBulkSubmitEntriesCount(zcForm, "3")
                    count = addcount + editcount
                }
            }
        }

        return count
    }

    @JvmStatic
    public fun getCoordinates(address: String): String {
        // Returns an empty string, never null, when there is no mobile interface or it yields no
        // coordinates.
        val mobileInterface = ZOHOCreator.getMobileInterface()
        if (mobileInterface != null) {
            val coord = mobileInterface.getCoordinates(address)
            if (coord != null) {
                return coord
            }
        }
        return ""
    }

    @JvmStatic
    public fun storeOfflineLookupAccessDetails(appLinkName: String, compLinkName: String, accessType: Int) {
        val mobileInterface = ZOHOCreator.getMobileInterface()
        // This does nothing when no mobile interface is registered.
        if (mobileInterface != null) {
            mobileInterface.storeOfflineLookupAccessDetails(appLinkName, compLinkName, accessType)
        }
    }

    @JvmStatic
    public fun downloadAnnotatedJsonForImage(checkAnnotate: Boolean, currentRecordId: Long, currentReport: ZCReport?, zcField: ZCField) {
        val displayValue = zcField.recordValue!!.displayValue
        // recordValue must be non-null, because it is dereferenced before this guard runs. Only
        // annotatable image fields with a value, a report and checkAnnotate set go on to fetch.
        if (zcField.type != ZCFieldType.IMAGE || displayValue == null || displayValue.isEmpty() || !zcField.isAnnotate || !checkAnnotate || currentReport == null) {
            return
        }
        try {
            // Sub form field name, when the image field belongs to a sub form
            var name: String? = null
            if (zcField.baseForm!!.baseSubFormField != null) {
                name = zcField.baseForm!!.baseSubFormField!!.fieldName
            }
            val annotateURL = getAnnotateUrl(currentRecordId, zcField.recordValue!!.timeStamp, currentReport.appOwner, currentReport.appLinkName, currentReport.componentLinkName, zcField.fieldName, name)
            val annotateJsonURLOBJ = URL(annotateURL)
            val urlConnection = annotateJsonURLOBJ.openConnection() as HttpURLConnection
            // OAuth takes precedence. The user's auth token is sent only when a portal ID is set
            // and a user exists; otherwise the request carries no Authorization header.
            if (ZOHOCreator.oAuthImplementationEnabled) {
                urlConnection.setRequestProperty("Authorization", "Zoho-oauthtoken " + ZOHOCreator.getZCOAuthHelper()!!.getAccessToken())
            } else if (ZOHOCreator.getPortalID() != 0L && ZOHOCreator.getZohoUser(true) != null) {
                urlConnection.setRequestProperty("Authorization", ZOHOCreator.getZohoUser(true)!!.getAuthToken())
            }
            val testURLInputStream = BufferedInputStream(urlConnection.inputStream)
            val isr = InputStreamReader(testURLInputStream)
            val rd = BufferedReader(isr)
            val response = StringBuilder()
            var line: String?
            line = rd.readLine()
            while (line != null) {
                response.append(line)
                line = rd.readLine()
            }
            var retVal = response.toString()
            // An empty JSON object is stored as an empty string, so "no annotation" has a single
            // representation.
            if (retVal == "{}") {
                retVal = ""
            }
            zcField.recordValue!!.setAnnotateJson(retVal, retVal)

        } catch (e: MalformedURLException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    public fun checkFileUploadComplete(form: ZCForm) {
        // A signal is sent only once no upload threads remain and a submitter is marked as
        // waiting. The flag is cleared under the lock, so each wait is signalled once.
        if (form.fileUploaderThreadPool.size == 0 && isSubmitWaiting) {
            lockForFileUploadThread.withLock {
                fileuploadCondition.signal()
                isSubmitWaiting = false
            }
        }
    }

    @JvmStatic
    @Throws(ZCException::class)
    public fun getPaymentCallbackResponse(appOwnerName: String, appLinkName: String, hostedPageId: String, sessionId: String): ZCActionResult {
        val docURLOBJ = ZCURL.getPaymentCallbackURL(appOwnerName, appLinkName, hostedPageId, sessionId)
        val serverStringResponse = NetworkUtil.postURLUsingGETMethod(docURLOBJ, "Payment Callback URL")
        // A null or empty response, or a response that parses to null, raises ZCException with
        // code 2 and the API details attached.
        if (serverStringResponse != null && !serverStringResponse.isEmpty()) {
            val zcActionResult = JSONParserKt.parsePaymentCallbackResponse(serverStringResponse)
            if (zcActionResult != null) {
                return zcActionResult
            } else {
                val exceptionObject = ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 2, "Payment Callback ZCActionResult object is null")
                exceptionObject.setApiDetails("C5 Payments", docURLOBJ.zcApi)
                throw exceptionObject
            }
        } else {
            val exceptionObject = ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 2, "Payment Callback response is empty")
            exceptionObject.setApiDetails("C5 Payments", docURLOBJ.zcApi)
            throw exceptionObject
        }
    }

}
