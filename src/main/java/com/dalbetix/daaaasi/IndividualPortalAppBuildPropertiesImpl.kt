/*
 * Supplies fixed build settings to the framework's BuildConfiguration: user-agent parts, agent and
 * auth labels, and flags. Log writing is disabled, the app is marked code-signed, and V2 API,
 * offline restriction and the report push option are all off.
 */
package com.dalbetix.daaaasi

import android.content.Context
import com.zoho.creator.framework.interfaces.BuildConfiguration

internal class IndividualPortalAppBuildPropertiesImpl(private val context: Context) : BuildConfiguration {

    override val userAgentPrefix: String
        get() = "ZohoCreator"

    override val userAgentSuffix: String
        get() = "PortalStandaloneApp/" + context.packageName

    override val agentType: String
        get() = "CreatorRebrandedApp - Android"

    override val authDescription: String
        get() = "ZohoCreator Android"

    override val isCodeSignedApp: Boolean
        get() = true

    override val isV2API: Boolean = false

    override val disableWritingLogs: Boolean
        get() = true

    override val restrictOffline: Boolean = false

    override val removePushNotificationOptionInReport: Boolean = false

}
