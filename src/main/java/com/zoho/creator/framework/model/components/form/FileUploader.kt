/*
 * Uploads a single file field value to the server as a multipart POST and stores the server's
 * reply back on the record value. A FileUploader thread, or a direct call through doFileUpload,
 * first picks the view link name from the form. The companion's postFile then turns the value into
 * an input stream: database bytes, a re-encoded bitmap or the raw stream. It sends that stream
 * through the bookings, V2 or legacy URL builder, and postFileHttpUrlConnection does the network
 * work. Threads share the form's thread pool and failed-upload list, and checkFileUploadComplete
 * is told each time a thread ends.
 */
package com.zoho.creator.framework.model.components.form

import android.graphics.Bitmap

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.network.CustomSocketFactory
import com.zoho.creator.framework.utils.BasicNameValuePair
import com.zoho.creator.framework.utils.JSONParserNew
import com.zoho.creator.framework.utils.ZCAPI
import com.zoho.creator.framework.utils.ZCURL
import com.zoho.creator.framework.utils.ZCURLNew
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil
import com.zoho.creator.framework.utils.ZOHOCreatorNew
import com.zoho.creator.framework.utils.parseAndSetFileUploadResponse

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.UnsupportedEncodingException
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.net.UnknownHostException
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection

import org.apache.commons.imaging.Imaging
import org.apache.commons.imaging.formats.jpeg.JpegImageMetadata
import org.apache.commons.imaging.formats.jpeg.exif.ExifRewriter
import org.apache.commons.imaging.formats.tiff.constants.TiffTagConstants

/**
 * Binds one field and its record value to the form it belongs to, so the upload can run either on
 * its own thread through run or inline through upload.
 */
class FileUploader constructor(private val field: ZCField,
                                private val zcForm: ZCForm,
                                private val recordValue: ZCRecordValue) : Thread() {

    /**
     * A background upload: a failure is kept for the submit to retry, and the submit waiting for
     * the uploads is woken when the last one ends.
     */
    override fun run() {
        try {
            upload()
        } catch (exception: ZCException) {
            // Only a ZCException marks the value as failed; any other throwable skips this list
            // but still passes through the finally block below.
            zcForm.failedFileuploadList.add(recordValue)
        } finally {
            // This thread must leave the pool before the completion check runs, so the check can
            // see that no uploads are left.
            zcForm.fileUploaderThreadPool.remove(this)
            ZOHOCreatorFormUtil.checkFileUploadComplete(zcForm)
        }
    }

    @Throws(ZCException::class)
    private fun upload(){
        // The view link name is chosen in a fixed order: add view first, then bulk edit view, then
        // edit view. It stays null when the form has none of them, and postFile then leaves
        // viewLinkName out of the request.
        var componentLinknameToSubmit: String? = null
        val viewForAdd = zcForm.viewForAdd
        if(viewForAdd != null){
            componentLinknameToSubmit = viewForAdd.componentLinkName
        } else if(zcForm.viewForBulkEdit != null || zcForm.viewForEdit != null){
            val viewForBulkEdit = zcForm.viewForBulkEdit
            val viewForEdit = zcForm.viewForEdit
            if(viewForBulkEdit != null){
                componentLinknameToSubmit =  viewForBulkEdit.componentLinkName
            } else if(viewForEdit != null){
                componentLinknameToSubmit = viewForEdit.componentLinkName
            }
        }
        postFile(zcForm, field, recordValue, componentLinknameToSubmit)
        // doFileUpload loads audio and video contents from filePath into fileValue. Clearing
        // fileValue after the post drops that loaded copy once the path has been used.
        if(field.type == ZCFieldType.AUDIO || field.type == ZCFieldType.VIDEO) {
            val filePath = recordValue.filePath
            if (filePath.isNotEmpty()) {
                recordValue.fileValue = null
            }
        }
    }

    /**
     * Stateless entry points plus one flag shared by every upload; all members can be called from
     * any uploader thread.
     */
    companion object {
        private val defaultHostnameVerifier: HostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier()

        /**
         * Runs the upload on the caller's thread, because upload is called directly rather than
         * through start. It needs a non-null form whenever a file is selected and the field's
         * imageType is not 1; otherwise the form!! dereference throws.
         */
        @Throws(ZCException::class)
        fun doFileUpload(recValue: ZCRecordValue, form: ZCForm?) {
            val field = recValue.field
            if (recValue.isFileSelected) {
                val imageType = field.imageType
                // For audio and video, the file at filePath is read into fileValue just before
                // posting, so the stream-building code below finds content in fileValue.
                if ((field.type == ZCFieldType.AUDIO || field.type == ZCFieldType.VIDEO)) {
                    val filePath = recValue.filePath
                    if (filePath.isNotEmpty()) {
                        recValue.fileValue
                        recValue.fileValue = ZCForm.getFile(
                            filePath
                        )
                    }
                }
                // Image fields with imageType 1 are skipped here, and the same value is excluded
                // from bitmap handling in the four-argument postFile.
                if (recValue.isFileSelected && imageType != 1) {
                    FileUploader(field, form!!, recValue).upload()
                }
            }
        }

        /**
         * Routes an already-built stream to one of three request builders. The bookings API wins
         * unless the form is a feedback form, the V2 API comes next, and otherwise the legacy path
         * below runs. Every route requires a non-null value.
         */
        @Throws(ZCException::class)
        fun postFile(
            form: ZCForm,
            field: ZCField,
            stream: InputStream?,
            value: ZCRecordValue?,
            viewLinkName: String?
        ) {
            val feedbackForm = form.isFeedbackForm
            if (ZOHOCreator.isBookingsServiceApi && !feedbackForm) {
                postFileBookings(form, field, stream, value!!, viewLinkName)
            } else if (ZOHOCreator.isV2API) {
                // The V2 builder takes a non-null view link name, so a null one is passed as an
                // empty string.
                postFileV2(form, field, stream, value!!, viewLinkName ?: "")
            } else {
                // The legacy path builds its own query parameters, including view, subform, record
                // ID and timestamp. The V2 and bookings builders do not add those.
                var fileName = value!!.fileName

                val isSubformField = field.isSubformField

                var formLinkName: String? = form.componentLinkName

                val fieldLinkName = field.fieldName

                // English locale keeps month abbreviations stable whatever the device language is,
                // so a generated name looks like the field name, a space, a dd-MMM-yyyy HH:mm:ss
                // time and an extension.
                val currentTime = SimpleDateFormat(
                    "dd-MMM-yyyy HH:mm:ss",
                    Locale.ENGLISH
                ).format(Date())
                // Name rules in order: an unnamed audio file gets .mp3; a signature is always
                // renamed to fieldName.png, even when it has a name; any other unnamed file gets
                // .jpg. A named audio or image keeps its own name.
                if (field.type == ZCFieldType.AUDIO && (fileName == null || fileName == "")) {
                    fileName = field.fieldName + " " + currentTime + ".mp3"
                } else if (field.type == ZCFieldType.SIGNATURE) {
                    fileName = field.fieldName + ".png"
                } else if (fileName == null || fileName == "") {
                    fileName = field.fieldName + " " + currentTime + ".jpg"
                }

                var parentFormLinkname: String? = null
                var subformFieldLinkName: String? = null
                // For a subform field the URL targets the subform's own form, and the subform
                // field's name is sent as a parameter. For a main-form field both come from the
                // form itself.
                if (isSubformField) {
                    parentFormLinkname = field.baseForm!!.componentLinkName
                    subformFieldLinkName = field.baseForm!!.baseSubFormField!!.fieldName
                } else {
                    parentFormLinkname = form.componentLinkName
                }
                val nvPairList =
                    ArrayList<BasicNameValuePair>()
                // Lookup-related parameters come first when the form was opened from a lookup
                // field, ahead of the fixed parameters added below.
                if (form.baseLookupField != null) {
                    nvPairList.addAll(
                        ZOHOCreatorFormUtil.getRelatedParamsForForm(
                            form,
                            form.baseLookupField
                        )
                    )
                }
                nvPairList.add(
                    BasicNameValuePair(
                        "formLinkName",
                        formLinkName
                    )
                )
                // The view parameter is sent only for a non-empty view link name, so both null and
                // an empty string leave it out.
                if (viewLinkName != null && viewLinkName.length > 0) {
                    nvPairList.add(
                        BasicNameValuePair(
                            "viewLinkName",
                            viewLinkName
                        )
                    )
                }
                if (isSubformField) {
                    nvPairList.add(
                        BasicNameValuePair(
                            "subformFieldName",
                            subformFieldLinkName
                        )
                    )
                }
                nvPairList.add(BasicNameValuePair("fieldname", fieldLinkName))
                nvPairList.add(BasicNameValuePair("operation", "add"))
                // The annotation JSON defaults to an empty object, "{}", when it is missing. It is
                // URL-encoded here because the pair values are later appended to the URL without
                // further encoding. If UTF-8 is somehow unsupported, the parameter is simply left
                // out.
                if (field.type == ZCFieldType.IMAGE && field.isAnnotate) {
                    // Sets the shared diagnostics flag that postFileHttpUrlConnection reports when
                    // a post fails.
                    isImageAnnotation = true
                    val annotateJson = value.annotateJson
                    val annotateJsonValue =
                        if (annotateJson == null || annotateJson.length == 0) "{}" else annotateJson
                    try {
                        val urlEncodeValue = URLEncoder.encode(annotateJsonValue, "UTF-8")
                        nvPairList.add(
                            BasicNameValuePair(
                                "annotatejson",
                                urlEncodeValue
                            )
                        )
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                    }
                }
                // The record ID is sent only while editing, that is when it is set and not -1, and
                // in that case the upload is tied to the existing record.
                if (form.viewForEditRecordID != null && form.viewForEditRecordID != -1L) {
                    nvPairList.add(
                        BasicNameValuePair(
                            "recordId",
                            form.viewForEditRecordID!!.toString() + ""
                        )
                    )

                    // The image timestamp goes out only together with a record ID, and only when
                    // it is not -1.
                    if (field.type == ZCFieldType.IMAGE) {
                        val timeStamp = value.timeStamp
                        if (timeStamp != -1L) {
                            val timestampValue = timeStamp.toString() + ""
                            nvPairList.add(
                                BasicNameValuePair(
                                    "timestamp",
                                    timestampValue
                                )
                            )
                        }
                    }
                }
                // The builder returns a base URL and a list of pairs. Only the returned pairs are
                // appended below, so nvPairList reaches the request only through whatever the
                // builder puts into them.
                val urlPair = ZCURL.newFileUploadURL(
                    form.appOwner, form.appLinkName, parentFormLinkname,
                    form.formType, nvPairList
                )
                val url = urlPair.url
                val nvPair = urlPair.nvPair
                // Query assembly: a base URL of …/upload with pairs a=1 and b=2 becomes
                // …/upload?a=1&b=2. A URL that already ends with ? gets no second one, and with no
                // pairs the result ends with a bare ?.
                val urlBuffer = StringBuffer(url)
                if (!url.endsWith("?")) {
                    urlBuffer.append("?")
                }
                if (nvPair != null) {
                    for (index in nvPair.indices) {
                        val pair = nvPair[index]
                        urlBuffer.append(pair.name)
                        urlBuffer.append("=")
                        urlBuffer.append(pair.value)

                        // to perform or to avoid appending & after the last NameValuePair.
                        if (index != nvPair.size - 1) {
                            urlBuffer.append("&")
                        }
                    }
                }
                // The fifth argument is used only in the diagnostics logged when the post fails
                // with an IOException.
                val response = postFileHttpUrlConnection(
                    fileName,
                    urlBuffer.toString(),
                    stream,
                    feedbackForm,
                    form.getFileUploaderThreadPoolSize()
                )
                // The response body is parsed into the record value even when the HTTP status was
                // not 200. postFileHttpUrlConnection returns the error body in that case.
                if (response != null) {
                    parseAndSetFileUploadResponse(response, value)
                }
            }
        }

        /**
         * V2 variant. The field link name goes to the URL builder instead of a fieldname
         * parameter. Only lookup and annotation parameters are added, with no view, subform,
         * record ID or timestamp, and the reply is parsed by the V2 response parser.
         */
        @Throws(ZCException::class)
        fun postFileV2(
            baseForm: ZCForm,
            zcFieldToSubmit: ZCField,
            stream: InputStream?,
            zcRecordValue: ZCRecordValue,
            viewLinkName: String
        ) {
            var fileName = zcRecordValue.fileName

            val isSubformField = zcFieldToSubmit.isSubformField

            val formLinkName = baseForm.componentLinkName

            val fieldLinkName = zcFieldToSubmit.fieldName

            val isFeedbackForm = baseForm.isFeedbackForm
            val currentTime = SimpleDateFormat(
                "dd-MMM-yyyy HH:mm:ss",
                Locale.ENGLISH
            ).format(Date())
            // Same naming rules as the legacy path: unnamed audio gets .mp3, a signature always
            // becomes fieldName.png, and other unnamed files get .jpg.
            if (zcFieldToSubmit.type == ZCFieldType.AUDIO && (fileName == null || fileName == "")) {
                fileName = zcFieldToSubmit.fieldName + " " + currentTime + ".mp3"
            } else if (zcFieldToSubmit.type == ZCFieldType.SIGNATURE) {
                fileName = zcFieldToSubmit.fieldName + ".png"
            } else if (fileName == null || fileName == "") {
                fileName = zcFieldToSubmit.fieldName + " " + currentTime + ".jpg"
            }
            var parentFormLinkname: String? = null
            var subformFieldLinkName: String? = null
            if (isSubformField) {
                parentFormLinkname = zcFieldToSubmit.baseForm!!.componentLinkName
                subformFieldLinkName = zcFieldToSubmit.baseForm!!.baseSubFormField!!.fieldName
            } else {
                parentFormLinkname = baseForm.componentLinkName
            }
            val nvPairList =
                ArrayList<BasicNameValuePair>()
            // Lookup parameters come from the V2 helper, not from the one the legacy path uses.
            if (baseForm.baseLookupField != null) {
                nvPairList.addAll(
                    ZOHOCreatorNew.getRelatedParamsForFormV2(
                        baseForm,
                        baseForm.baseLookupField
                    )
                )
            }
            if (zcFieldToSubmit.type == ZCFieldType.IMAGE && zcFieldToSubmit.isAnnotate) {
                isImageAnnotation = true
                val annotateJson = zcRecordValue.annotateJson
                val annotateJsonValue =
                    if (annotateJson == null || annotateJson.length == 0) "{}" else annotateJson
                try {
                    val urlEncodeValue = URLEncoder.encode(annotateJsonValue, "UTF-8")
                    nvPairList.add(
                        BasicNameValuePair(
                            "annotatejson",
                            urlEncodeValue
                        )
                    )
                } catch (e: UnsupportedEncodingException) {
                }
            }

            // Unlike the legacy builder, this one also receives the field link name.
            val urlPair = ZCURLNew.fileUploadURL(
                baseForm.appOwner, baseForm.appLinkName, parentFormLinkname,
                fieldLinkName, baseForm.formType, nvPairList
            )
            val url = urlPair.url
            val urlBuffer = StringBuffer(url)
            val nvPair = urlPair.nvPair
            if (!url.endsWith("?")) {
                urlBuffer.append("?")
            }
            if (nvPair != null) {
                for (index in nvPair.indices) {
                    val pair = nvPair[index]
                    urlBuffer.append(pair.name)
                    urlBuffer.append("=")
                    urlBuffer.append(pair.value)

                    // to perform or to avoid appending & after the last NameValuePair.
                    if (index != nvPair.size - 1) {
                        urlBuffer.append("&")
                    }
                }
            }
            // Multipart posting, header handling and error mapping are shared with the other two
            // paths.
            val response = postFileHttpUrlConnection(
                fileName,
                urlBuffer.toString(),
                stream,
                isFeedbackForm,
                baseForm.getFileUploaderThreadPoolSize()
            )
            if (response != null) {
                // The V2 reply has its own parser, which updates zcRecordValue.
                JSONParserNew.parseAndSetFileUploadResponseV2(response, zcRecordValue)
            }
        }

        /**
         * Bookings variant. It mirrors postFileV2 in its parameters and naming, but it uses the
         * bookings lookup helper, the bookings URL builder and the legacy response parser.
         */
        @Throws(ZCException::class)
        fun postFileBookings(
            baseForm: ZCForm,
            zcFieldToSubmit: ZCField,
            stream: InputStream?,
            zcRecordValue: ZCRecordValue,
            viewLinkName: String?
        ) {
            var fileName = zcRecordValue.fileName

            val isSubformField = zcFieldToSubmit.isSubformField

            val formLinkName = baseForm.componentLinkName

            val fieldLinkName = zcFieldToSubmit.fieldName

            val isFeedbackForm = baseForm.isFeedbackForm
            val currentTime = SimpleDateFormat(
                "dd-MMM-yyyy HH:mm:ss",
                Locale.ENGLISH
            ).format(Date())
            // Same naming rules as the other two builders.
            if (zcFieldToSubmit.type == ZCFieldType.AUDIO && (fileName == null || fileName == "")) {
                fileName = zcFieldToSubmit.fieldName + " " + currentTime + ".mp3"
            } else if (zcFieldToSubmit.type == ZCFieldType.SIGNATURE) {
                fileName = zcFieldToSubmit.fieldName + ".png"
            } else if (fileName == null || fileName == "") {
                fileName = zcFieldToSubmit.fieldName + " " + currentTime + ".jpg"
            }
            var parentFormLinkname: String? = null
            var subformFieldLinkName: String? = null
            if (isSubformField) {
                parentFormLinkname = zcFieldToSubmit.baseForm!!.componentLinkName
                subformFieldLinkName = zcFieldToSubmit.baseForm!!.baseSubFormField!!.fieldName
            } else {
                parentFormLinkname = baseForm.componentLinkName
            }
            val nvPairList =
                ArrayList<BasicNameValuePair>()
            if (baseForm.baseLookupField != null) {
                nvPairList.addAll(
                    ZOHOCreatorFormUtil.getRelatedParamsForBookingsForm(
                        baseForm,
                        baseForm.baseLookupField
                    )
                )
            }
            if (zcFieldToSubmit.type == ZCFieldType.IMAGE && zcFieldToSubmit.isAnnotate) {
                isImageAnnotation = true
                val annotateJson = zcRecordValue.annotateJson
                val annotateJsonValue =
                    if (annotateJson == null || annotateJson.length == 0) "{}" else annotateJson
                try {
                    val urlEncodeValue = URLEncoder.encode(annotateJsonValue, "UTF-8")
                    nvPairList.add(
                        BasicNameValuePair(
                            "annotatejson",
                            urlEncodeValue
                        )
                    )
                } catch (e: UnsupportedEncodingException) {
                }
            }

            // The bookings builder receives the field link name and the form type together with
            // the collected pairs.
            val urlPair = ZCURL.newFileUploadURLBookings(
                baseForm.appOwner, baseForm.appLinkName, parentFormLinkname,
                fieldLinkName, baseForm.formType, nvPairList
            )
            val url = urlPair.url
            val urlBuffer = StringBuffer(url)
            val nvPair = urlPair.nvPair
            if (!url.endsWith("?")) {
                urlBuffer.append("?")
            }
            if (nvPair != null) {
                for (index in nvPair.indices) {
                    val pair = nvPair[index]
                    urlBuffer.append(pair.name)
                    urlBuffer.append("=")
                    urlBuffer.append(pair.value)

                    // to perform or to avoid appending & after the last NameValuePair.
                    if (index != nvPair.size - 1) {
                        urlBuffer.append("&")
                    }
                }
            }
            val response = postFileHttpUrlConnection(
                fileName,
                urlBuffer.toString(),
                stream,
                isFeedbackForm,
                baseForm.getFileUploaderThreadPoolSize()
            )
            // A null response cannot come back from postFileHttpUrlConnection, which returns a
            // string or throws. The guard only protects the parser from a null body.
            if (response != null) {
                parseAndSetFileUploadResponse(response, zcRecordValue)
            }
        }

        /**
         * Turns the record value into the upload stream and then calls the stream-taking postFile.
         * Sources are tried in this order: offline database bytes, an image re-read from filePath,
         * a re-encoded bitmap, and finally fileValue used as a raw stream.
         */
        @Throws(ZCException::class)
        fun postFile(
            baseForm: ZCForm,
            zcFieldToSubmit: ZCField,
            zcRecordValue: ZCRecordValue,
            viewLinkName: String?
        ) {
            var stream: InputStream? = null
            var orgInputValue = zcRecordValue.fileValue
            val filePath = zcRecordValue.filePath
            val recValueStr = zcRecordValue.value
            // This branch applies only when the value itself is a /data/ path and no filePath is
            // set. If the database has no bytes for that key, the method falls through to the
            // normal handling below.
            if (recValueStr.length > 0 && recValueStr.startsWith("/data/") && filePath.length == 0) {
                // Offline records keep their image bytes in the local database
                val db = ZOHOCreator.recordDBHelper
                val tempData = db?.getImageBitmap(recValueStr)
                if (tempData != null) {
                    val inputStream = ByteArrayInputStream(tempData)
                    postFile(baseForm, zcFieldToSubmit, inputStream, zcRecordValue, viewLinkName)
                    return
                }
            }
            // For images other than imageType 1, a bitmap loaded from filePath replaces fileValue.
            // If loading returns null, the existing fileValue is kept.
            if (zcFieldToSubmit.type == ZCFieldType.IMAGE && zcFieldToSubmit.imageType != 1) {
                if (filePath.length > 0) {
                    val bpm = ZOHOCreatorFormUtil.getFinalImageFromPath(filePath)
                    if (bpm != null) {
                        orgInputValue = bpm
                    }
                }
            }
            if (orgInputValue != null) {
                // && binds tighter than ||, so image and signature fields always take the bitmap
                // branch, while file-upload fields take it only when isFileUploadImageType is
                // true.
                if (zcFieldToSubmit.type == ZCFieldType.IMAGE || zcFieldToSubmit.type == ZCFieldType.SIGNATURE || zcFieldToSubmit.type == ZCFieldType.FILE_UPLOAD && zcRecordValue.isFileUploadImageType) {
                    try {
                        var bos = ByteArrayOutputStream()
                        // Signatures are sent as lossless PNG at quality 100, which the format
                        // ignores. Other bitmaps are sent as JPEG at quality 80.
                        if (zcFieldToSubmit.type == ZCFieldType.SIGNATURE) {
                            (orgInputValue as Bitmap).compress(
                                Bitmap.CompressFormat.PNG,
                                100,
                                bos
                            )
                            val bm = bos.toByteArray()
                            stream = ByteArrayInputStream(bm)
                        } else {
                            (orgInputValue as Bitmap).compress(
                                Bitmap.CompressFormat.JPEG,
                                80,
                                bos
                            )
                            var bs = bos.toByteArray()
                            // EXIF copying needs the path of the original file. Without one, the
                            // plain JPEG bytes from compress are sent.
                            val orgFilePath = zcRecordValue.orgFilePath
                            if (orgFilePath != null && orgFilePath.length > 0) {
                                // Copy the original EXIF data without the orientation tag
                                try {
                                    // A non-JPEG original makes the cast to JpegImageMetadata
                                    // throw. That exception, like any other here, is caught below
                                    // and the un-annotated JPEG bytes are sent.
                                    val metadata = Imaging.getMetadata(File(orgFilePath))
                                    if (null != metadata) {
                                        val jpegMetadata = metadata as JpegImageMetadata
                                        val exif = jpegMetadata.exif
                                        val outputSet = exif?.getOutputSet()
                                        if (null != outputSet) {
                                            outputSet.removeField(TiffTagConstants.TIFF_TAG_ORIENTATION)
                                            bos.flush()
                                            bos.close()
                                            // The rewriter needs a fresh output buffer because bs
                                            // still holds the compressed JPEG it reads from. Its
                                            // result then replaces bs.
                                            bos = ByteArrayOutputStream()
                                            // The rewrite is lossless, so the JPEG pixel data from
                                            // compress stays as it is and only the metadata
                                            // segment is replaced.
                                            ExifRewriter().updateExifMetadataLossless(
                                                bs,
                                                bos,
                                                outputSet
                                            )
                                            bs = bos.toByteArray()
                                        }
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                            // The stream is built from bs after the optional EXIF rewrite, so it
                            // carries the rewritten bytes when the rewrite succeeded.
                            stream = ByteArrayInputStream(bs)
                        }
                        bos.flush()
                        bos.close()
                    } catch (e: IOException) {
                        // If compression or stream handling throws an IOException, stream may
                        // still be null when postFile is called below.
                        e.printStackTrace()
                    }
                } else {
                    // Any other field type, and file uploads that are not images, must already
                    // hold an InputStream in fileValue; any other type makes this cast throw.
                    stream = orgInputValue as InputStream
                    postFile(baseForm, zcFieldToSubmit, stream, zcRecordValue, viewLinkName)
                    return
                }
            }
            postFile(baseForm, zcFieldToSubmit, stream, zcRecordValue, viewLinkName)
        }

        /**
         * Sends one multipart/form-data POST carrying the stream as a part named file, and returns
         * the response body decoded as UTF-8 for every status. Network failures become ZCException
         * with code 1. The stream is always closed here, so callers must not reuse it.
         */
        @Throws(ZCException::class)
        private fun postFileHttpUrlConnection(
            fileName: String?,
            url: String?,
            stream: InputStream?,
            isFeedbackForm: Boolean,
            fileUploaderThreadPoolSize: Int
        ): String? {
                // The start time is kept only to report how long a failed post took.
                val preConnTime = System.currentTimeMillis()
                var conn: HttpURLConnection? = null
                var dos: DataOutputStream? = null
                try {
                    val portalId = ZOHOCreator.portalID
                    if (portalId != 0L || url!!.contains(".zoho.eu")) {
                        // Delegates hostname checks to the platform's default verifier
                        HttpsURLConnection.setDefaultHostnameVerifier(HostnameVerifier { hostname, session ->
                            defaultHostnameVerifier.verify(hostname, session)
                        })
                    }
                    try {
                        // The instanceof check installs CustomSocketFactory process-wide only
                        // once. If its construction throws a NoSuchAlgorithmException or
                        // KeyManagementException, the current default factory stays in place.
                        if (HttpsURLConnection.getDefaultSSLSocketFactory() !is CustomSocketFactory) {
                            HttpsURLConnection.setDefaultSSLSocketFactory(CustomSocketFactory())
                        }
                    } catch (e: NoSuchAlgorithmException) {
                        e.printStackTrace()
                    } catch (e: KeyManagementException) {
                        e.printStackTrace()
                    }

                    conn = URL(url!!).openConnection() as HttpURLConnection
                    conn!!.doInput = true
                    conn!!.doOutput = true
                    conn!!.useCaches = false
                    conn!!.requestMethod = "POST"
                    conn!!.setRequestProperty("User-Agent", ZOHOCreator.userAgentString)
                    conn!!.setRequestProperty("Connection", "Keep-Alive")
                    // The boundary ***** set in Content-Type must match the delimiter lines
                    // written to the body below, or the server cannot split the parts.
                    conn!!.setRequestProperty("ENCTYPE", "multipart/form-data")
                    conn!!.setRequestProperty("Content-Type", "multipart/form-data; boundary=*****")
                    // Without OAuth, the auth token header is sent only for customer portal users,
                    // and not for feedback forms. With OAuth, the access token is sent unless the
                    // form is a feedback form, and a null token makes the !! throw.
                    if (!ZOHOCreator.oAuthImplementationEnabled) {
                        if (ZOHOCreator.portalID != 0L) {
                            if (ZOHOCreator.getZohoUser(true) != null && !isFeedbackForm) {
                                val authKey = ZOHOCreator.getZohoUser(true)?.authToken
                                conn!!.setRequestProperty("Authorization", authKey)
                            }
                        }
                    } else {
                        if (!isFeedbackForm) {
                            val accessToken = ZOHOCreator.getZCOAuthHelper()
                                ?.getAccessToken()
                            conn!!.setRequestProperty("Authorization", "Zoho-oauthtoken " + accessToken!!)
                        }
                    }
                    // Getting the output stream opens the connection, so all request headers must
                    // be set before this point.
                    dos = DataOutputStream(conn!!.getOutputStream())
                    dos.writeBytes("--" + "*****" + "\r\n")
                    // The file name is cut to at most 154 characters, keeping its extension
                    val separatorPos =
                        fileName!!.lastIndexOf(".")
                    val extension = if (separatorPos >= 0) fileName.substring(separatorPos) else ""
                    // Truncation example: a 200-character name ending in .jpg gives min(196, 150)
                    // = 150 base characters plus .jpg = 154. photo.jpeg stays unchanged because
                    // min(5, 149) = 5. A name with no dot keeps at most 154 characters.
                    val length =
                        Math.min(fileName.length - extension.length, 154 - extension.length)
                    val temp = fileName.substring(0, length)
                    val fileTempName = temp + extension
                    dos.writeBytes(
                        "Content-Disposition: form-data; name=\"" + "file" + "\";filename=\"" + fileTempName + "\"" + "\r\n"
                    )
                    dos.writeBytes("\r\n")

                    // Setting maximum buffer_size available using available() method
                    var bufferSize = Math.min(stream!!.available(), 3072)
                    var bytesRead: Int
                    // The buffer is sized once from the first available() result, capped at 3072
                    // bytes. When available() reports 0, the first read asks for zero bytes,
                    // returns 0, and no file bytes are written.
                    val buffer = ByteArray(bufferSize)
                    bytesRead = stream.read(buffer, 0, bufferSize)
                    // The copy goes on while read returns a positive count; a -1 at end of stream
                    // or a 0 ends it. Each later read is again capped by the current available()
                    // value and by 3072.
                    while (bytesRead > 0) {
                        try {
                            try {
                                // An OutOfMemoryError while writing a chunk is caught and the loop
                                // moves on to the next read, so that chunk is missing from the
                                // body.
                                dos.write(buffer, 0, bytesRead)
                            } catch (e: OutOfMemoryError) {
                                e.printStackTrace()
                            }
                            bufferSize = Math.min(stream.available(), 3072)
                            bytesRead = stream.read(buffer, 0, bufferSize)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            throw e
                        }
                    }
                    dos.writeBytes("\r\n")
                    dos.writeBytes("--" + "*****" + "--" + "\r\n")
                    val errorStream: InputStream?
                    if (conn!!.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        errorStream = conn!!.getErrorStream()
                    } else {
                        errorStream = conn!!.getInputStream()
                    }
                    dos.flush()
                    // A missing error stream on a failed status becomes an IOException, which the
                    // catch below turns into a network_error ZCException.
                    if (errorStream == null) {
                        throw IOException("No response body, status " + conn!!.getResponseCode())
                    }
                    val contentBuf = ByteArrayOutputStream()
                    var v: Int
                    // The body is read one byte at a time and decoded only at the end, so
                    // multi-byte UTF-8 characters are not split across reads.
                    while (errorStream.read().also { v = it } != -1) {
                        contentBuf.write(v)
                    }
                    val content = contentBuf.toString("UTF-8")
                    dos.close()
                    errorStream.close()
                    return content
                } catch (e: UnknownHostException) {
                    // UnknownHostException and ConnectException are IOException subclasses, so
                    // they have to be caught first to map them to no_network_connection instead of
                    // network_error.
                    e.printStackTrace()
                    throw ZCException(
                        ZOHOCreator.resourceString.getString("no_network_connection"),
                        1
                    )
                } catch (e: ConnectException) {
                    e.printStackTrace()
                    throw ZCException(
                        ZOHOCreator.resourceString.getString("no_network_connection"),
                        1
                    )
                } catch (e: IOException) {
                    e.printStackTrace()
                    // Only here, on generic I/O failure, are the duration, EU-domain, portal,
                    // annotation, thread-count and pool-size values gathered and sent as a
                    // non-fatal analytics event before rethrowing.
                    val duration = System.currentTimeMillis() - preConnTime
                    val isEUDomain = url != null && url.contains(".zoho.eu/")
                    val isCustomerPortal = ZOHOCreator.portalID != 0L
                    val activeThreadCount = Thread.activeCount()
                    val props = "Duration :" + duration +
                            "\nisEUDomain :" + isEUDomain +
                            " \nisCustomerPortal :" + isCustomerPortal +
                            "\nisImageAnnotation :" + isImageAnnotation +
                            "\nactiveThreadCount :" + activeThreadCount +
                            "\nfileUploaderThreadPoolCount" + fileUploaderThreadPoolSize
                    val javaExcepMsg = e.message
                    if (javaExcepMsg != null) {
                        ZCAPI.writeLogMessage("Post file", javaExcepMsg)
                    }
                    ZOHOCreator.mobileInterface
                        ?.addJAnalyticsNonFatelException("Post file exception$props", e)
                    val msg = ZOHOCreator.resourceString.getString("network_error")
                    throw ZCException(msg, 1)
                } catch (e: ZCException) {
                    e.printStackTrace()
                    throw e
                } finally {
                    // Closing in finally applies on both success and failure. A close that fails
                    // is only printed, so it never hides the original exception.
                    try {
                        if (stream != null) stream.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    try {
                        if (dos != null) dos.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    if (conn != null) conn.disconnect()
                }
        }

        /**
         * Uploads the value of one field, either inside the current subform entry or in a main
         * form. Only values that have both a loaded fileValue and a non-empty filePath are sent.
         */
        @Throws(ZCException::class)
        fun uploadFileForZiaField(field: ZCField) {
            val subForm = field.baseForm!!
            val baseSubFormField = subForm.baseSubFormField
            if (baseSubFormField != null) {
                // subFormEntryPosition is reduced by one to form the index of the current entry,
                // so position 1 reads the first entry.
                val recordValues = subForm.baseSubFormField!!.getSubFormEntry(subForm.baseSubFormField!!.subFormEntryPosition - 1)
                for (value in recordValues.values) {
                    if (value.field.fieldName == field.fieldName) {
                        // Only newly selected files carry both a file value and a file path
                        if (value.fileValue != null && value.filePath.isNotEmpty()) {
                            FileUploader.doFileUpload(value, field.baseForm)
                        }
                        // The search stops at the first value whose field name matches, whether it
                        // was uploaded or not.
                        return
                    }
                }
            } else {
                // Main-form fields must carry their record value, or the !! throws.
                val value = field.recordValue!!
                if (value.fileValue != null && value.filePath.isNotEmpty()) {
                    FileUploader.doFileUpload(value, subForm)
                }
            }
        }

        /**
         * Shared by every upload and every thread. It is set when an annotated image is posted and
         * read only in the failure diagnostics above.
         */
        private var isImageAnnotation = false
    }
}
