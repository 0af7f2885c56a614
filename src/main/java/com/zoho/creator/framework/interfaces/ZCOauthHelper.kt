/*
 * Declares URL transformation, access-token retrieval that may throw ZCException, and sign-in and
 * logout checks.
 */
package com.zoho.creator.framework.interfaces

import com.zoho.creator.framework.exception.ZCException

interface ZCOauthHelper {
    fun getTransformedUrl(transformUrl: String): String

    @Throws(ZCException::class)
    fun getAccessToken(): String

    fun checkAndLogout(): Boolean

    fun isUserSignedIn(): Boolean
}
