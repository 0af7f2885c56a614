/*
 * Adds ZCreatorApplication extension functions that provide the OAuth provider, the build
 * configuration and comma-separated OAuth scope strings. JvmName makes Java callers see them as
 * static methods of ZCreatorApplicationExtension, taking the application as the first argument.
 */
@file:JvmName("ZCreatorApplicationExtension")

package com.dalbetix.daaaasi

import com.zoho.creator.framework.interfaces.BuildConfiguration

internal fun ZCreatorApplication.provideOAuthProvider() : CreatorOAuthProvider {
    return ClientPortalOAuthImpl.getInstance()
}

internal fun ZCreatorApplication.provideBuildConfigurationInstance() : BuildConfiguration {
    // A new instance is built on each call, bound to this application.
    return IndividualPortalAppBuildPropertiesImpl(this)
}

internal fun ZCreatorApplication.getOAuthScopes(): String? {
    return "ZohoCreator.meta.READ,ZohoCreator.data.READ,ZohoCreator.meta.CREATE,ZohoCreator.data.CREATE,ZohoCRM.modules.READ,ZohoCRM.users.READ,zohocontacts.userphoto.READ,ZohoContacts.contactapi.READ,sheetapp.ConvertAPI.READ,aaaserver.profile.READ"
}

internal fun ZCreatorApplication.getOAuthScopes(scopeType: Int): String {
    // Only scopeType 2 gets the shorter list; any other value returns the same string as the
    // no-argument overload.
    return if (scopeType == 2) {
        "ZohoCreator.meta.READ,ZohoCreator.data.READ,ZohoCreator.meta.CREATE,ZohoCreator.data.CREATE,aaaserver.profile.READ"
    } else {
        "ZohoCreator.meta.READ,ZohoCreator.data.READ,ZohoCreator.meta.CREATE,ZohoCreator.data.CREATE,ZohoCRM.modules.READ,ZohoCRM.users.READ,zohocontacts.userphoto.READ,ZohoContacts.contactapi.READ,sheetapp.ConvertAPI.READ,aaaserver.profile.READ"
    }
}

internal fun ZCreatorApplication.provideClientPortalOAuthProvider() : CreatorOAuthProvider? {
    // Always returns null, so callers must handle a missing client portal provider.
    return null
}
