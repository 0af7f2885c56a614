/*
 * A constant configuration. Every boolean switch is false and the user-agent suffix is empty,
 * while the prefix, agent type and auth description carry fixed names. The values are set when the
 * instance is created and never change.
 */
package com.zoho.creator.framework.interfaces.impl

import com.zoho.creator.framework.interfaces.BuildConfiguration

class SDKBuildConfigurationImpl : BuildConfiguration {
    override val userAgentPrefix: String = "ZohoCreator"
    override val userAgentSuffix: String = ""
    override val agentType: String = "ZohoCreator - Android"
    override val authDescription: String = "ZohoCreator Android"
    override val isCodeSignedApp: Boolean = false
    override val isV2API: Boolean = false
    override val disableWritingLogs: Boolean = false
    override val restrictOffline: Boolean = false
    override val removePushNotificationOptionInReport: Boolean = false
}
