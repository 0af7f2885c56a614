/*
 * Read-only build switches and user-agent strings that the framework reads;
 * SDKBuildConfigurationImpl supplies one fixed set.
 */
package com.zoho.creator.framework.interfaces

interface BuildConfiguration {
    val userAgentPrefix: String
    val userAgentSuffix: String
    val agentType: String
    val authDescription: String
    val isCodeSignedApp: Boolean
    val isV2API: Boolean
    val disableWritingLogs: Boolean
    val restrictOffline: Boolean
    val removePushNotificationOptionInReport: Boolean
}
