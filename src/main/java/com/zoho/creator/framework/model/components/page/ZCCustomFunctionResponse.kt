package com.zoho.creator.framework.model.components.page

class ZCCustomFunctionResponse {
    var successMessage: String = ""
    var openUrlWindowType: String = ""
    var openUrlValue: String = ""
    /**
     * Declared val, so this always stays the empty string.
     */
    val openUrlIframeName: String = ""
    var infoMsg: String = ""

    // The return value is accepted but not kept
    fun setFuntionReturnValue(value:String){
    }
}
