/*
 * Mutable action model whose type is fixed at construction (default 200), with parameters,
 * content, arguments and element ID.
 */
package com.zoho.creator.zml.android.model

import java.util.HashMap

class PageAction(val actionType: Int = 200) {

    companion object

    var paramsMap: HashMap<String, String> = HashMap()
    var contentString : String? = null
    var functionArgs : String? = null
    var elementID : String = ""
}
