/*
 * Turns a stored response body and status code into strings, and treats any status other than
 * exactly 200 as an error, including the default 0.
 */
package com.zoho.creator.framework.model.components.page

import android.util.Base64
import com.zoho.creator.framework.utils.ZOHOCreator
import org.json.JSONObject

class ZCJSWidgetResponse(private val responseBody :String? = "", private val statusCode : Int = 0){

    fun getErrorDescription(shouldEncode : Boolean) : String {
        // For example, 404 with body Not Found gives {"status":404,"statusText":"Not Found"}, a
        // null body gives an empty statusText, and status 200 gives an empty string.
        val errorDescription : String = if(statusCode != 200){
            val resposeJson = JSONObject()
            resposeJson.put("status", statusCode)
            resposeJson.put("statusText", responseBody ?: "")
            resposeJson.toString()
        } else{
           ""
        }

        return if(shouldEncode){
            ZOHOCreator.getBase64EncodedString(errorDescription,Base64.NO_WRAP)
        } else{
            errorDescription
        }
    }

    fun getWidgetResponse(): String? {
        // A null or blank body with status 200 also takes the else branch, which returns Base64
        // text of {}, while a usable body is returned unencoded.
        return if(statusCode == 200 && !responseBody.isNullOrBlank()){
            responseBody
        } else{
            val responseJsonString = "{}"
            String(Base64.encode(responseJsonString.toByteArray(), Base64.NO_WRAP))
        }
    }

    companion object
}
