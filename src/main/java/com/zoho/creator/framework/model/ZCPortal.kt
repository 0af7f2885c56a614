/*
 * Holds the connection and display details of one portal. Identity fields are set once through the
 * constructor and have private setters, while the header, icon and background options stay
 * publicly mutable with defaults.
 */
package com.zoho.creator.framework.model

class ZCPortal {
    var portalURL: String? = null
        private set
    var portalID: Long = 0
        private set
    var portalDomainWithoutPrefix: String? = null
        private set
    var sharedBy: String = ""
        private set
    var appLinkName: String = ""
        private set
    var subDomain: String? = null
        private set
    var applicationID: String? = null
        private set
    var isSelfSignUp = false
        private set
    var appDisplayName: String? = null
        private set
    var clientID: String? = null
        private set
    var clientSecret: String? = null
        private set
    var isAppIconBgColorSameAsPortalBgColor = false
    /**
     * Colour as a hex string, defaulting to white.
     */
    var screenBgColor = "#FFFFFF"
    var isAppDisplayNameHaveToShowBelowIcon = false
    var headerTextSize = 18
    var textToShownInHeader: String? = null

    /**
     * applicationID arrives as a String here, while ZCApplication stores its applicationID as a
     * Long.
     */
    constructor(
        portalURL: String?,
        portalID: Long,
        portalDomainWithOutPrefix: String?,
        portalSharedBy: String,
        portalAppLinkName: String,
        subDomain: String?,
        applicationID: String?,
        isSelfSignup: Boolean,
        appDisplayName: String?
    ) {
        this.portalURL = portalURL
        this.portalID = portalID
        portalDomainWithoutPrefix = portalDomainWithOutPrefix
        sharedBy = portalSharedBy
        appLinkName = portalAppLinkName
        this.subDomain = subDomain
        this.applicationID = applicationID
        isSelfSignUp = isSelfSignup
        this.appDisplayName = appDisplayName
    }

    /**
     * The only way to assign the client credentials; both are replaced together, so passing null
     * for one clears it.
     */
    fun setClientIDAndClientSecret(client_id: String?, client_secret: String?) {
        clientID = client_id
        clientSecret = client_secret
    }

    fun setCreatorServerDomain(creatorServerDomain: String?) {}
    fun setCNDomain(isCNDomain: Boolean) {}
    fun setEUDomain(isEUDomain: Boolean) {}
}
