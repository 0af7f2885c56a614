/*
 * Declares callbacks the framework calls into the hosting app: address-to-coordinates lookup,
 * offline lookup access recording, SSL protocol preference handling, a login check, and analytics
 * events and non-fatal exception reports.
 */
package com.zoho.creator.framework.interfaces

import java.util.HashMap
import org.json.JSONObject

interface MobileInterface {

    fun getCoordinates(addressString: String): String

    fun storeOfflineLookupAccessDetails(appLinkName: String, formLinkName: String, entriesCount: Int)
    fun changePreferenceIfSSLVersionUpgraded(zohoAttendanceModificationSSLVersion: Boolean)
    fun addNonFatelExceptionOnlyOnceForSSLVersion(protocols: Array<String>)
    fun isBaihuiLogin(): Boolean
    /**
     * Overloaded with and without a category attribute map.
     */
    fun addJAnalyticsEvent(eventId: Int, categoryAttributes: HashMap<String?, String?>)
    fun addJAnalyticsEvent(eventId: Int)
    fun addJAnalyticsNonFatelException(message: String, ex: Throwable?)
    fun addJAnalyticsNonFatalException(message: String, ex: Throwable, errorDetails: JSONObject)
}
