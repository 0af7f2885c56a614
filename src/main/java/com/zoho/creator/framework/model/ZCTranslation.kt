/*
 * Models translation settings, deriving the language-code list and per-language RTL permission
 * from the configured languages.
 */
package com.zoho.creator.framework.model

class ZCTranslation(
    val translationType: String,
    val languages: List<LanguageConfiguration>,
    val defaultLanguage: String
) {
    class LanguageConfiguration(
        val languageCode: String,
        val isRTLAllowed: Boolean
    )

    val languagesList by lazy {
        val list = mutableListOf<String>()
        this.languages.forEach {
            list.add(it.languageCode)
        }
        list
    }

    fun isRTLAllowedForLanguage(languageCode: String): Boolean {
        // A non-numeric translationType throws NumberFormatException; type 1 permits RTL for every
        // code, otherwise the first matching language decides and unknown codes get false.
        if (Integer.parseInt(translationType) == 1) {
            return true
        }
        this.languages.forEach {
            if (languageCode == it.languageCode) {
                return it.isRTLAllowed
            }
        }
        return false
    }

    companion object
}
