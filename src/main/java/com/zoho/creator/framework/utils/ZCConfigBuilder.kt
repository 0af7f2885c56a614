package com.zoho.creator.framework.utils

/**
 * Collects the portal settings of a portal build (raw zcapp_info / c_portal) and applies them to
 * ZOHOCreator on build().
 */
class ZCConfigBuilder private constructor() {
    private var portalID: Long = 0L
    private var portalURL: String? = null
    private var appOwner: String? = null
    private var appLinkName: String? = null

    fun setPortalDetails(portalID: Long, portalURL: String?, appOwner: String, appLinkName: String): ZCConfigBuilder {
        this.portalID = portalID
        this.portalURL = portalURL
        this.appOwner = appOwner
        this.appLinkName = appLinkName
        return this
    }

    fun build() {
        ZOHOCreator.setPortalId(portalID)
        ZOHOCreator.portalUrl = portalURL
        ZOHOCreator.portalSharedBy = appOwner
        ZOHOCreator.portalAppLinkName = appLinkName
    }

    companion object {
        @JvmStatic
        fun getZCConfigBuilder(): ZCConfigBuilder = ZCConfigBuilder()
    }
}
