package com.zoho.creator.framework.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import java.io.ByteArrayOutputStream
import java.io.FileInputStream
import java.io.IOException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.SecretKeySpec
import javax.xml.xpath.XPathConstants
import javax.xml.xpath.XPathExpressionException
import javax.xml.xpath.XPathFactory
import org.w3c.dom.Document
import org.w3c.dom.Node

object ZOHOCreatorFormUtil {

    @JvmStatic
    @Throws(ZCException::class)
    fun getZCResponseFromDocument(document: Document?, action: String, a_form: ZCForm?): ZCActionResult =
            try {
                val xPathFactory = XPathFactory.newInstance()
                val xPath = xPathFactory.newXPath()
                val l_response = ZCActionResult()

                val l_actionStatus = xPath.compile("/response/result/form/" + action + "/status")
                        .evaluate(document)

                val l_openUrlList = ArrayList<ZCOpenUrl>()

                var l_actionOpenUrl = xPath.compile("/response/result/form/" + action + "/openScreen/url")
                        .evaluate(document)
                var l_windowType = xPath.compile("/response/result/form/" + action + "/openScreen/type")
                        .evaluate(document)
                var l_iFramename = xPath.compile("/response/result/form/" + action + "/openScreen/iFrameName")
                        .evaluate(document)
                if (l_actionOpenUrl == "") {
                    l_actionOpenUrl = xPath.compile("/response/result/form/" + action + "/openurl/url")
                            .evaluate(document)
                    l_windowType = xPath.compile("/response/result/form/" + action + "/openurl/type")
                            .evaluate(document)
                    l_iFramename = xPath.compile("/response/result/form/" + action + "/openurl/iFrameName")
                            .evaluate(document)
                }
                if (l_actionOpenUrl != "") {
                    l_openUrlList.add(ZCOpenUrl(l_actionOpenUrl, l_windowType))
                    l_response.addOpenUrlList(l_openUrlList)
                }

                val l_successMessage = xPath.compile("/response/result/form/" + action + "/SuccessMessage")
                        .evaluate(document)

                if (l_successMessage != null && l_successMessage.length != 0) {

                    val l_successMsg_node = xPath.compile("/response/result/form/" + action + "/SuccessMessage")
                            .evaluate(document, XPathConstants.NODE) as Node

                    if (l_successMsg_node.attributes.getNamedItem("duration") != null) {
                        val l_duration = l_successMsg_node.attributes.getNamedItem("duration").nodeValue
                        if (l_duration != null && l_duration.isNotEmpty()) {
                            l_response.actionsSuccessMessageDuration = Integer.valueOf(l_duration)
                        }
                    }
                }

                l_response.status = l_actionStatus
                l_response.openUrlValue = l_actionOpenUrl
                l_response.openUrlWindowType = l_windowType
                l_response.openUrlIframeName = l_iFramename
                l_response.actionsSuccessMessage = l_successMessage

                if (l_actionStatus.startsWith("Failure")) {
                    l_response.error = true
                } else if (l_actionStatus.startsWith("Success")) {
                    val l_xpath = XPathFactory.newInstance().newXPath()
                    var l_criID = l_xpath.compile("/response/result/form/add/values/field[@name=\"ID\"]").evaluate(document)
                    if (l_criID!!.isEmpty()) {
                        // no added record ID, so take it out of the update criteria
                        l_criID = l_xpath.compile("/response/result/form/update/criteria").evaluate(document)
                        if (l_criID!!.length > 10) {
                            l_criID = l_criID.substring(8, l_criID.length - 2)
                        }
                    }

                    val l_paymentNode = l_xpath.compile("/response/result/form/add/Payment").evaluate(document, XPathConstants.NODE) as Node?
                    if (l_paymentNode != null && a_form != null) {
                        val l_childNodeOfPayment = l_paymentNode.childNodes
                        for (i in 0 until l_childNodeOfPayment.length) {
                            val l_node = l_childNodeOfPayment.item(i)
                            if (l_node.nodeName.contains("url")) {
                                a_form.paymentURL = XMLParserKt.getStringValue(l_node, null)
                            } else if (l_node.nodeName.contains("error")) {
                                a_form.paymentErrorMessage = XMLParserKt.getStringValue(l_node, null)
                            }
                        }
                    }

                    if (l_criID != null && l_criID != "null" && l_criID.isNotEmpty() && l_criID.contains("ID") == false) {
                        try {
                            l_response.successRecordID = java.lang.Long.parseLong(l_criID)
                            val l_combinedLookUpValue = l_xpath.compile("/response/result/form/" + action + "/combinedlookupvalue").evaluate(document)
                            l_response.successLookUpChoiceValue = ZCChoice(l_criID, l_combinedLookUpValue)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 2, ZCException.getTrace(e))
                        }

                    }

                    if (a_form != null) {
                        for (a_field in a_form.fields) {
                            if (a_field.type === ZCFieldType.SUB_FORM) {
                                for (a_subForm_field in a_field.subForm!!.fields) {
                                    if (ZCFieldType.isPhotoField(a_subForm_field.type) || ZCFieldType.SIGNATURE == a_subForm_field.type || ZCFieldType.VIDEO == a_subForm_field.type || ZCFieldType.AUDIO == a_subForm_field.type) {
                                        val l_fields = document!!.getElementsByTagName("field")
                                        for (i in 0 until l_fields.length) {
                                            val l_subFormNode = l_fields.item(i)
                                            if (l_subFormNode.attributes.getNamedItem("name").nodeValue == a_field.fieldName) {

                                                val l_subFormChildren = l_subFormNode.childNodes
                                                val l_recordIds = ArrayList<Long>()
                                                for (j in 0 until l_subFormChildren.length) {
                                                    val l_subFormRec = l_subFormChildren.item(j)
                                                    if (l_subFormRec.nodeName == "update") {
                                                        val l_subFormRowAttributes = l_subFormRec.attributes
                                                        for (k in 0 until l_subFormRowAttributes.length) {
                                                            val l_subFormRowAttribute = l_subFormRowAttributes.item(k)
                                                            if (l_subFormRowAttribute.nodeName == "ID") {
                                                                l_recordIds.add(java.lang.Long.parseLong(l_subFormRowAttribute.nodeValue))
                                                            }

                                                        }
                                                    } else if (l_subFormRec.nodeName == "add") {
                                                        val l_subFormRowAttributes = l_subFormRec.attributes
                                                        for (k in 0 until l_subFormRowAttributes.length) {
                                                            val l_subFormRowAttribute = l_subFormRowAttributes.item(k)
                                                            if (l_subFormRowAttribute.nodeName == "ID") {
                                                                l_recordIds.add(java.lang.Long.parseLong(l_subFormRowAttribute.nodeValue))
                                                            }
                                                        }
                                                    }
                                                }
                                                a_field.subFormRecordIds = l_recordIds
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                } else {
                    val l_error = xPath.compile("/response/errorlist/error/message")
                            .evaluate(document)
                    if (l_error != null && l_error != "") {
                        l_response.error = true
                        l_response.mainErrorMessage = l_error
                    }
                }
                l_response
            } catch (xpe: XPathExpressionException) {
                throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 2, ZCException.getTrace(xpe))
            }

    @JvmStatic
    fun getFinalImageFromPath(path: String): Bitmap? {
        var l_image: Bitmap? = null
        try {
            val l_bytes = ZOHOCreatorFormUtil.decrypt(path)

            l_image = ZOHOCreatorFormUtil.StringToBitMap(l_bytes)
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        } catch (e: NoSuchPaddingException) {
            e.printStackTrace()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: InvalidKeyException) {
            e.printStackTrace()
        }

        return l_image
    }

    // Reads an AES-encrypted file and returns its decrypted bytes
    @Throws(NoSuchAlgorithmException::class, NoSuchPaddingException::class, InvalidKeyException::class, IOException::class)
    internal fun decrypt(inputFile: String): ByteArray {
        var cipherInputStream: CipherInputStream? = null
        val writer = ByteArrayOutputStream()
        try {
            val fis = FileInputStream(inputFile)
            val key = SecretKeySpec("PLACEHOLDER_KEY!".toByteArray(), "AES")
            val cipher = Cipher.getInstance("AES")
            cipher.init(Cipher.DECRYPT_MODE, key)
            cipherInputStream = CipherInputStream(fis, cipher)
            var b: Int
            val d = ByteArray(1024)
            b = cipherInputStream!!.read(d)
            while (b != -1) {
                writer.write(d, 0, b)
                b = cipherInputStream!!.read(d)
            }
            writer.flush()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (cipherInputStream != null) {
                try {
                    cipherInputStream!!.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
        }
        return writer.toByteArray()
    }

    internal fun StringToBitMap(encodedString: ByteArray?): Bitmap? {
        try {
            if (encodedString != null) {
                return BitmapFactory.decodeByteArray(encodedString,
                        0, encodedString.size)
            } else {
                throw NullPointerException()
            }
        } catch (e: Exception) {
            e.message
            return null
        }

    }

    fun checkAndExecuteRules(loadedForm: ZCForm) {
        val l_rules = loadedForm.rules
        val l_allFields = loadedForm.fields
        val l_buttons = loadedForm.buttons
        if (l_rules != null) {
            for (l_field in l_allFields) {
                val l_fieldRule = l_field.fieldRule
                if (l_fieldRule != null && l_fieldRule.taskFields.size > 0 || l_fieldRule != null && loadedForm.isStateLess && l_fieldRule.taskButtons.size > 0) {
                    //                        if field or button rules are available with the field, run the rules
                    loadedForm.rulesRunning = true
                    l_field.executeFieldActions()

                }
            }

            //                is it stateLess form, if so get the form buttons and run the button rules
            if (loadedForm.isStateLess) {
                for (l_field in l_buttons) {
                    val l_buttonRule = l_field.buttonRule
                    if (l_buttonRule != null && l_buttonRule.taskButtons.size > 0) {
                        loadedForm.rulesRunning = true
                        l_buttonRule.executeRulesForStatelessFormButton(loadedForm)
                    }
                }
            }
        }
    }

    @JvmStatic
    fun getFormattedTime(a_time: String?, format: String, a_timeView: Boolean): String? {

        var a_time = a_time
        if (a_time != null && a_time.isNotEmpty()) {
            if (a_timeView) {
                if (a_time.contains(":")) {
                    var l_date = a_time.substring(0, a_time.indexOf(":"))
                    l_date = l_date.substring(0, l_date.lastIndexOf(" "))
                    var l_time = a_time.substring(l_date.length)
                    l_time = ZOHOCreatorFormUtil.getFormattedTime(l_time, format)
                    a_time = l_date + " " + l_time
                }
            } else {
                a_time = ZOHOCreatorFormUtil.getFormattedTime(a_time, format)
            }
        }

        return a_time
    }

}
