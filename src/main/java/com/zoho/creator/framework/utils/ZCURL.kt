/*
 * Assembles request descriptors: each public function joins a server base with a path, gathers
 * query parameters through defaultParams and the withDefaults helpers, and wraps the result in a
 * URLPair, often with a ZCAPI built from the app, owner and component it concerns. The base is
 * ZCURLNew's server URL, except for login, which uses the accounts domain. Many functions hand off
 * to ZCURLNew or to a sibling here, so one URL can come back under several names. Nothing is
 * cached; every value is read from ZOHOCreator at call time, so portal and login settings must be
 * in place before a URL is built.
 */
package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.page.ZCJSWidgetRequest
import org.json.JSONArray

/**
 * Builds the V1 API URLs as URLPair(url, params, optional ZCAPI). Where a V2 twin exists in
 * ZCURLNew the same path is used, so one server route serves both.
 */
object ZCURL {

    /**
     * Mobile endpoints put this segment right after the server URL, both through mobilePath and
     * where it is inlined below.
     */
    private const val MOBILE_API = "/mobileapi/v2"

    /**
     * A fresh list on every read: the auth token when OAuth is off and a user is known.
     */
    val defaultParams: MutableList<BasicNameValuePair>
        get() {
            // Built anew on each access, so withDefaults can add to the list and xmlWriteURL can
            // strip from it without touching another request's parameters.
            val params = ArrayList<BasicNameValuePair>()
            // With OAuth on, nothing is added and the list starts empty.
            if (!ZOHOCreator.oAuthImplementationEnabled) {
                try {
                    // A ZCException while fetching the user is caught below and leaves the list
                    // without a token, as does a null user or a null token.
                    val authToken = ZOHOCreator.getZohoUser(true)?.authToken
                    if (authToken != null) {
                        params.add(BasicNameValuePair("authtoken", authToken))
                    }
                } catch (e: ZCException) {
                }
            }
            return params
        }

    fun getCreatorServerURL(): String = ZCURLNew.getCreatorServerURL()

    fun getCreatorServerURLWithoutPrefix(): String = getCreatorServerURL().substringAfter("://")

    fun getCreatorExportServerURLWithoutPrefix(): String = ZOHOCreator.creatorExportURL

    fun getAccountsServerURLWithoutPrefix(): String = ZOHOCreator.getDefaultAccountsDomain()

    /**
     * Joins ZOHOCreator.prefix and the default accounts domain with "://", unlike the Creator
     * base, which comes whole from ZCURLNew.
     */
    private fun getAccountsServerURL(): String = ZOHOCreator.prefix + "://" + getAccountsServerURLWithoutPrefix()

    fun removeAuthToken(params: MutableList<BasicNameValuePair>) {
        // Compares names without regard to case and removes every match, so "AuthToken" pairs go
        // too; the other pairs keep their order.
        params.removeAll { it.name.equals("authtoken", ignoreCase = true) }
    }

    /**
     * Rendering the address together with its parameters is left to ZOHOCreator.getURLString.
     */
    fun getURLString(urlPair: URLPair): String = ZOHOCreator.getURLString(urlPair.url, urlPair.nvPair)

    /**
     * Hides the value of every authtoken parameter, e.g. "a?authtoken=x&b=1" gives "a?authtoken=***&b=1".
     */
    fun maskURL(url: String?): String? = url?.replace(Regex("(?i)(authtoken=)[^&]*"), "$1***")

    /**
     * Base for an application's /api/v2 routes, e.g. owner "o" and app "a" give the server URL
     * followed by "/api/v2/o/a".
     */
    private fun appPath(appOwner: String?, appLinkName: String?) = "${getCreatorServerURL()}/api/v2/$appOwner/$appLinkName"

    /**
     * Same shape as appPath, but under the mobile API segment instead of /api/v2.
     */
    private fun mobilePath(appOwner: String?, appLinkName: String?) = "${getCreatorServerURL()}$MOBILE_API/$appOwner/$appLinkName"

    /**
     * Defaults come first, then each pair in argument order; a pair whose value is null is
     * skipped, so optional values can be passed straight through. Example: ("a" to "1", "b" to
     * null) with OAuth on gives just [a=1].
     */
    private fun withDefaults(vararg pairs: Pair<String, String?>): MutableList<BasicNameValuePair> {
        val params = defaultParams
        for ((name, value) in pairs) {
            if (value != null) params.add(BasicNameValuePair(name, value))
        }
        return params
    }

    /**
     * Caller pairs go after the named ones and are not checked against them, so a name given in
     * both places is sent twice.
     */
    private fun withDefaults(additionalParams: List<BasicNameValuePair>?, vararg pairs: Pair<String, String?>): MutableList<BasicNameValuePair> {
        val params = withDefaults(*pairs)
        if (additionalParams != null) params.addAll(additionalParams)
        return params
    }

    // ---------------- user, applications, sections, portal ----------------

    fun userPersonalInfoURL(): URLPair {
        // Only a non-zero ZOHOCreator.portalID adds the portal's app link name and sharer; they
        // are added directly rather than through withDefaults, so no null check applies to them.
        val params = defaultParams
        if (ZOHOCreator.portalID != 0L) {
            params.add(BasicNameValuePair("applinkname", ZOHOCreator.portalAppLinkName))
            params.add(BasicNameValuePair("sharedBy", ZOHOCreator.portalSharedBy))
        }
        return URLPair(getCreatorServerURL() + "/api/xml/user/", params, ZCAPI("User Details", null, null, null, null, null))
    }

    fun appListURL(): URLPair {
        // Both flags are sent as the fixed text "true".
        return URLPair(getCreatorServerURL() + "/api/v2/applications", withDefaults("complete" to "true", "id_required" to "true"), ZCAPI("Application List", null, null, null, null, null))
    }

    fun deleteAuthToken(authToken: String): URLPair {
        // Carries only the token passed in, not defaultParams, so the token sent is that one
        // whatever the current user or OAuth setting.
        return URLPair(getCreatorServerURL() + "$MOBILE_API/deleteauthtoken", arrayListOf(BasicNameValuePair("authtoken", authToken)), null)
    }

    fun sectionMetaURL(appLinkName: String, appOwner: String): URLPair {
        val zcAPI = ZCAPI("Section List", appLinkName, appOwner, null, null, null)
        // Uses the /api/xml route, with owner before app link name in the path.
        return URLPair("${getCreatorServerURL()}/api/xml/$appOwner/$appLinkName/sections", defaultParams, zcAPI)
    }

    /**
     * Hands off to ZCURLNew with the argument order swapped, owner first.
     */
    fun sectionMetaBookingsURL(appLinkName: String, appOwner: String): URLPair = ZCURLNew.getSectionListURLV2(appOwner, appLinkName)

    fun editAccessURL(appOwner: String, appLinkName: String): URLPair {
        return URLPair("${getCreatorServerURL()}/api/xml/$appOwner/$appLinkName/editaccess", defaultParams, null)
    }

    fun getUserInfoForAppServiceUrl(isCompleteDetails: Boolean): URLPair {
        // The flag is sent as the text "true" or "false".
        return URLPair(getCreatorServerURL() + "$MOBILE_API/appservice/userinfo", withDefaults("complete" to isCompleteDetails.toString()), ZCAPI("App Service User Info", null, null, null, null, null))
    }

    fun getNewPortalDetailsUrl(portalDomain: String, portalName: String?): URLPair {
        // Starts from an empty list rather than defaultParams, so no auth token is sent;
        // portalName is added only when non-null.
        val params = arrayListOf(BasicNameValuePair("portalDomain", portalDomain))
        if (portalName != null) params.add(BasicNameValuePair("portalName", portalName))
        return URLPair(getCreatorServerURL() + "$MOBILE_API/portal/details", params, ZCAPI("Portal Details", null, null, null, null, null))
    }

    fun getSignUpPortalUrl(name: String, email: String): URLPair {
        // portalId is always sent, as "0" when no portal is set, while a null app link name or
        // sharer is dropped by withDefaults.
        val params = withDefaults("name" to name, "emailId" to email, "portalId" to ZOHOCreator.portalID.toString(),
                "appLinkName" to ZOHOCreator.portalAppLinkName, "sharedBy" to ZOHOCreator.portalSharedBy)
        return URLPair(getCreatorServerURL() + "$MOBILE_API/portal/signup", params, ZCAPI("Portal Sign Up", null, null, null, null, null))
    }

    fun getPortalForgotPasswordURL(): URLPair {
        // No defaultParams here: the request carries only the portal ID.
        return URLPair("${getCreatorServerURL()}/portal/forgotpassword", arrayListOf(BasicNameValuePair("portalId", ZOHOCreator.portalID.toString())), null)
    }

    /**
     * A property getter, so each read builds a new URLPair from the current portal ID and portal
     * URL.
     */
    val portalLoginUrl: URLPair
        get() = URLPair("${getCreatorServerURL()}/portal/login", arrayListOf(BasicNameValuePair("portalId", ZOHOCreator.portalID.toString()),
                BasicNameValuePair("serviceurl", ZOHOCreator.portalUrl)), null)

    fun getLoginUrl(isFromSSO: Boolean): URLPair {
        // Built on the accounts server, not the Creator server, and without defaultParams; the SSO
        // flag goes as "true" or "false".
        return URLPair(getAccountsServerURL() + "/login", arrayListOf(BasicNameValuePair("servicename", ZOHOCreator.serviceName),
                BasicNameValuePair("scopes", ZOHOCreator.scope), BasicNameValuePair("sso", isFromSSO.toString())), null)
    }

    fun getCreatorUpgradeUrl(): URLPair = URLPair(getCreatorServerURL() + "/upgrade", defaultParams, null)

    fun getURLForPersonalPhoto(): URLPair = URLPair(getCreatorServerURL() + "$MOBILE_API/user/photo", defaultParams, null)

    /**
     * The user ID is placed in the path as given.
     */
    fun getURLForProfileImage(userID: String): URLPair = URLPair(getCreatorServerURL() + "$MOBILE_API/user/$userID/photo", defaultParams, null)

    fun getAutomationAuthtokenUrl(urlBase: String, userName: String, relatedRecordsList: List<BasicNameValuePair>?): URLPair {
        // urlBase is used unchanged as the whole address; the related-records pairs follow
        // userName in the sent list.
        return URLPair(urlBase, withDefaults(relatedRecordsList, "userName" to userName), null)
    }

    fun getSendFeedbackMailURL(subject: String, message: String): URLPair {
        return URLPair(getCreatorServerURL() + "$MOBILE_API/feedback", withDefaults("subject" to subject, "message" to message), null)
    }

    // ---------------- gallery, notifications, push ----------------

    fun getGalleryAppInstallURL(loginUserName: String, installAppLinkName: String): URLPair {
        // Login user name and app link name both become path segments.
        return URLPair(getCreatorServerURL() + "$MOBILE_API/platform/$loginUserName/$installAppLinkName/install", defaultParams, null)
    }

    fun getGalleryAppInstallationCheckURL(loginUserName: String, taskID: String): URLPair {
        // The task ID takes the place that the app link name holds in getGalleryAppInstallURL's
        // path.
        return URLPair(getCreatorServerURL() + "$MOBILE_API/platform/$loginUserName/$taskID/isinstalled", defaultParams, null)
    }

    fun getNotificationsListURLPair(loginUserId: String): URLPair {
        return URLPair(getCreatorServerURL() + "$MOBILE_API/notifications", withDefaults("loginUserId" to loginUserId), ZCAPI("Notification List", null, null, null, null, null))
    }

    fun getRecordInfoFromRefIdURLPair(refId: String): URLPair {
        return URLPair(getCreatorServerURL() + "$MOBILE_API/notifications/record", withDefaults("refId" to refId), null)
    }

    fun getenablePushNotificationForCompURLPair(zcComponents: List<ZCComponent>, appLinkName: String, appOwner: String, action: String): URLPair {
        // Component link names are gathered in list order into a JSON array whose text becomes the
        // components parameter, e.g. components a and b give ["a","b"]; an empty list sends "[]".
        val links = JSONArray()
        for (component in zcComponents) links.put(component.componentLinkName)
        return URLPair(mobilePath(appOwner, appLinkName) + "/pushnotification", withDefaults("action" to action, "components" to links.toString()), null)
    }

    fun getInsIdURL(zcAction: String): URLPair {
        // zcaction is written into the address itself rather than added as a parameter, and is not
        // encoded here; the defaults follow as parameters.
        return URLPair(getCreatorServerURL() + "/pushnotification.do?zcaction=$zcAction", defaultParams, null)
    }

    fun getregisterNotificationURL(insId: String, nfId: String, action: String, appId: String, appOs: String, sinfo: String,
                                   nfChannel: String, dInfo: String, isFromSSO: Boolean): URLPair {
        // All nine values are non-null types, so every pair is sent after the defaults; the device
        // info goes under the lowercase name "dinfo".
        val params = withDefaults("insId" to insId, "nfId" to nfId, "action" to action, "appId" to appId, "appOs" to appOs,
                "sinfo" to sinfo, "nfChannel" to nfChannel, "dinfo" to dInfo, "sso" to isFromSSO.toString())
        return URLPair(getCreatorServerURL() + "/pushnotification.do?zcaction=register", params, null)
    }

    // ---------------- approvals ----------------

    fun getApprovalTasksListURL(appLinkName: String, appOwner: String, status: String, viewLinkName: String?, numberOfTasks: Int, startIndex: Int): URLPair {
        // viewLinkName is left out when null; numberOfTasks and startIndex become limit and from,
        // e.g. 20 and 40 give limit=20 and from=40.
        val params = withDefaults("status" to status, "viewLinkName" to viewLinkName, "limit" to numberOfTasks.toString(), "from" to startIndex.toString())
        return URLPair(appPath(appOwner, appLinkName) + "/approvals", params, ZCAPI("Approval Tasks", appLinkName, appOwner, null, null, null))
    }

    fun getApprovalDetailsUrl(appOwner: String, appLinkName: String, formLinkName: String, recordId: Long, approvalId: String): URLPair {
        // Form link name, record ID and approval ID all go in the path; only the defaults go as
        // parameters.
        return URLPair(appPath(appOwner, appLinkName) + "/form/$formLinkName/record/$recordId/approval/$approvalId", defaultParams,
                ZCAPI("Approval Details", appLinkName, appOwner, ZCComponentType.FORM, formLinkName, null))
    }

    fun getApprovalActionUrl(appOwner: String, appLinkName: String, formLinkName: String, recordId: Long, action: String, comment: String): URLPair {
        // action and comment go as parameters on the record's approval/action path.
        return URLPair(appPath(appOwner, appLinkName) + "/form/$formLinkName/record/$recordId/approval/action",
                withDefaults("action" to action, "comment" to comment), ZCAPI("Approval Action", appLinkName, appOwner, ZCComponentType.FORM, formLinkName, null))
    }

    // ---------------- forms ----------------

    fun formMetaURL(appLinkName: String, formLinkName: String, appOwner: String, formAccessType: Int, additionalParams: List<BasicNameValuePair>?): URLPair {
        val zcAPI = ZCAPI("Form Meta", appLinkName, appOwner, ZCComponentType.FORM, formLinkName, null)
        // Sent order is defaults, formAccessType, id_required, then additionalParams; e.g. access
        // type 1 with [x=y] gives [..., formAccessType=1, id_required=true, x=y].
        val params = withDefaults(additionalParams, "formAccessType" to formAccessType.toString(), "id_required" to "true")
        return URLPair(appPath(appOwner, appLinkName) + "/form/$formLinkName/meta", params, zcAPI)
    }

    fun formMetaV2URL(appLinkName: String, formLinkName: String, appOwner: String, formAccessType: Int, additionalParams: List<BasicNameValuePair>?): URLPair {
        // A null list is replaced by an empty one because ZCURLNew.formMetaURL is given a non-null
        // list here.
        return ZCURLNew.formMetaURL(appLinkName, formLinkName, appOwner, formAccessType, additionalParams ?: ArrayList())
    }

    fun editFormMetaURL(appLinkName: String, appOwner: String, viewLinkName: String, recordId: Long, additionalParams: List<BasicNameValuePair>?): URLPair {
        val zcAPI = ZCAPI("Edit Form Meta", appLinkName, appOwner, ZCComponentType.REPORT, viewLinkName, null)
        // Edit meta is reached through the report: access type is fixed at "3" and the record ID
        // goes both in the path and as the ID parameter.
        val params = withDefaults(additionalParams, "formAccessType" to "3", "id_required" to "true", "viewLinkName" to viewLinkName, "ID" to recordId.toString())
        return URLPair(appPath(appOwner, appLinkName) + "/report/$viewLinkName/$recordId/meta", params, zcAPI)
    }

    fun editFormMetaV2URL(appLinkName: String, appOwner: String, formLinkName: String, viewLinkName: String, recordId: Long, additionalParams: List<BasicNameValuePair>): URLPair {
        // ZCURLNew takes owner and app first and the view before the form, unlike this function's
        // own order.
        return ZCURLNew.editFormMetaURL(appOwner, appLinkName, viewLinkName, formLinkName, recordId, additionalParams)
    }

    fun bulkEditFormMetaURL(appLinkName: String, appOwner: String, viewLinkName: String): URLPair {
        val zcAPI = ZCAPI("Bulk Edit Form", appLinkName, appOwner, ZCComponentType.REPORT, viewLinkName, null)
        // Bulk edit uses the fixed access type "4" and no record ID, so the path ends at the
        // report's meta.
        return URLPair(appPath(appOwner, appLinkName) + "/report/$viewLinkName/meta", withDefaults("formAccessType" to "4", "viewLinkName" to viewLinkName), zcAPI)
    }

    private fun formEventURL(apiAction: String, appLinkName: String, formLinkName: String, appOwner: String, path: String,
                             params: List<BasicNameValuePair>, vararg extra: Pair<String, String?>): URLPair {
        // Every form event carries the label "Deluge" with the action name as the last ZCAPI
        // argument, e.g. "Action: Form On Load".
        val zcAPI = ZCAPI("Deluge", appLinkName, appOwner, ZCComponentType.FORM, formLinkName, "Action: $apiAction")
        // path is appended right after the form link name, so it must begin with "/"; the extras
        // come before the caller's params in the sent list.
        return URLPair(appPath(appOwner, appLinkName) + "/form/$formLinkName$path", withDefaults(params, *extra), zcAPI)
    }

    fun formOnLoad(appLinkName: String, formLinkName: String, appOwner: String, params: List<BasicNameValuePair>, formAccessType: Int): URLPair {
        return formEventURL("Form On Load", appLinkName, formLinkName, appOwner, "/onload", params, "formAccessType" to formAccessType.toString())
    }

    fun formOnloadBookings(appLinkName: String, formLinkName: String, appOwner: String, params: List<BasicNameValuePair>, formAccessType: Int): URLPair {
        // Delegates unchanged, so both names give the same URL.
        return formOnLoad(appLinkName, formLinkName, appOwner, params, formAccessType)
    }

    fun formEditOnLoad(appLinkName: String, formLinkName: String, appOwner: String, params: List<BasicNameValuePair>, recordId: Long?, formAccessType: Int): URLPair {
        // Shares the /onload path with formOnLoad; only the action label and the added ID
        // parameter differ.
        return formEventURL("Form Edit On Load", appLinkName, formLinkName, appOwner, "/onload", params,
                "formAccessType" to formAccessType.toString(), "ID" to recordId.toString())
    }

    fun formEditOnLoadBookings(appLinkName: String, formLinkName: String, appOwner: String, params: List<BasicNameValuePair>, recordId: Long?, formAccessType: Int): URLPair {
        return formEditOnLoad(appLinkName, formLinkName, appOwner, params, recordId, formAccessType)
    }

    fun fieldOnUser(appLinkName: String, formLinkName: String, fieldLinkName: String, appOwner: String, params: List<BasicNameValuePair>,
                    calculateFormula: Boolean, formAccessType: Int): URLPair {
        // E.g. field "price" gives "/field/price/calculateformula" when calculateFormula is true,
        // else "/field/price/onuserinput".
        val path = "/field/$fieldLinkName/" + if (calculateFormula) "calculateformula" else "onuserinput"
        return formEventURL("Field On User Input", appLinkName, formLinkName, appOwner, path, params, "formAccessType" to formAccessType.toString())
    }

    fun fieldOnUserBookings(appLinkName: String, formLinkName: String, fieldLinkName: String, appOwner: String, params: List<BasicNameValuePair>,
                            calculateFormula: Boolean, formAccessType: Int): URLPair {
        return fieldOnUser(appLinkName, formLinkName, fieldLinkName, appOwner, params, calculateFormula, formAccessType)
    }

    fun subFormOnUser(appLinkName: String, formLinkName: String, fieldLinkName: String, subFormFieldLinkName: String, appOwner: String,
                      params: List<BasicNameValuePair>, calculateFormula: Boolean, rowNumber: Int, recordId: Long): URLPair {
        // A subform field is addressed as subform.field, e.g. "items.qty"; unlike fieldOnUser no
        // formAccessType is sent, but the row number and record ID are.
        val path = "/field/$subFormFieldLinkName.$fieldLinkName/" + if (calculateFormula) "calculateformula" else "onuserinput"
        return formEventURL("Subform Field On User Input", appLinkName, formLinkName, appOwner, path, params,
                "rowNumber" to rowNumber.toString(), "ID" to recordId.toString())
    }

    fun subFormAddRow(appLinkName: String, formLinkName: String, subFormFieldLinkName: String, appOwner: String, params: List<BasicNameValuePair>, rowNumber: Int): URLPair {
        // Sends the row number only; the delete-row call below also sends the record ID.
        return formEventURL("SubForm On Add Row", appLinkName, formLinkName, appOwner, "/field/$subFormFieldLinkName/addrow", params, "rowNumber" to rowNumber.toString())
    }

    fun subFormDeleteRow(appLinkName: String, formLinkName: String, subFormFieldLinkName: String, appOwner: String, params: List<BasicNameValuePair>, recordId: Long, rowNumber: Int): URLPair {
        return formEventURL("Subform On Delete Row", appLinkName, formLinkName, appOwner, "/field/$subFormFieldLinkName/deleterow", params,
                "rowNumber" to rowNumber.toString(), "ID" to recordId.toString())
    }

    fun ziaFieldCalculate(appLinkName: String, appOwner: String, formLinkName: String, fieldLinkName: String, params: List<BasicNameValuePair>?): URLPair {
        // A null params list is treated as empty, so only the defaults go.
        return formEventURL("Zia Field Calculate", appLinkName, formLinkName, appOwner, "/field/$fieldLinkName/ziacalculate", params ?: ArrayList())
    }

    fun buttonOnClick(appLinkName: String, formLinkName: String, buttonLinkName: String, appOwner: String, params: List<BasicNameValuePair>): URLPair {
        return formEventURL("Button On Click", appLinkName, formLinkName, appOwner, "/button/$buttonLinkName/execute", params)
    }

    fun buttonOnClickV2Url(appLinkName: String, formLinkName: String, buttonLinkName: String, appOwner: String, formAccessType: Int, params: List<BasicNameValuePair>): URLPair {
        // The same access-type number is sent under two names, formAccessType and recType.
        return formEventURL("Button On Click", appLinkName, formLinkName, appOwner, "/button/$buttonLinkName/execute", params,
                "formAccessType" to formAccessType.toString(), "recType" to formAccessType.toString())
    }

    /**
     * The record XML goes as the XMLString parameter; feedback forms are written to the support
     * application without the user's token.
     */
    fun xmlWriteURL(appOwner: String, appLinkName: String, xmlString: String, isFeedbackForm: Boolean): URLPair {
        val zcAPI = ZCAPI("Write Records", appLinkName, appOwner, null, null, null)
        // The whole XML travels as one parameter named XMLString.
        val params = withDefaults("XMLString" to xmlString)
        if (isFeedbackForm) {
            // Stripping after the list is built removes whatever token defaultParams added.
            removeAuthToken(params)
        }
        return URLPair(getCreatorServerURL() + "/api/xml/write", params, zcAPI)
    }

    fun submitRecordV2URL(appOwner: String, appLinkName: String, formLinkName: String, isOffLine: Boolean, params: List<BasicNameValuePair>?): URLPair {
        return ZCURLNew.submitRecordURL(appOwner, appLinkName, formLinkName, isOffLine, params)
    }

    fun editRecordV2URL(appOwner: String, appLinkName: String, viewLinkName: String, recordId: Long?, params: List<BasicNameValuePair>?): URLPair {
        return ZCURLNew.editRecordURL(appOwner, appLinkName, viewLinkName, recordId, params)
    }

    fun deleteRecordsV2URL(appOwner: String, appLinkName: String, viewLinkName: String, recordId: Long): URLPair {
        // The record ID is handed to ZCURLNew as text.
        return ZCURLNew.getDeleteRecordURLV2(appOwner, appLinkName, viewLinkName, recordId.toString())
    }

    fun lookupChoices(appLinkName: String, formLinkName: String, appOwner: String, lookupFieldName: String, from: Int, searchKey: String?,
                      subFormFieldLinkName: String?, formAccessType: Int, additionalParams: List<BasicNameValuePair>?, isCRMField: Boolean,
                      lastSyncedTime: String?, forceUpdate: Boolean, integrationSearchJson: String? = null): URLPair {
        // A null or empty subform name addresses the field alone; otherwise the path uses
        // subform.field.
        val fieldPath = if (subFormFieldLinkName.isNullOrEmpty()) lookupFieldName else "$subFormFieldLinkName.$lookupFieldName"
        // The page size is fixed at 200 with from as the start offset; an empty search key is
        // turned to null and dropped like the other null values, so searchKey "" sends no
        // searchkey at all, and the default null integrationSearchJson sends nothing either.
        val params = withDefaults(additionalParams, "formAccessType" to formAccessType.toString(), "from" to from.toString(), "limit" to "200",
                "searchkey" to searchKey?.ifEmpty { null }, "lastSyncedTime" to lastSyncedTime, "forceUpdate" to forceUpdate.toString(),
                "integrationSearch" to integrationSearchJson, "isCRMField" to isCRMField.toString())
        // The field path, dotted or not, goes into the ZCAPI as "Field: ...".
        val zcAPI = ZCAPI("Lookup Choices", appLinkName, appOwner, ZCComponentType.FORM, formLinkName, "Field: $fieldPath")
        return URLPair(appPath(appOwner, appLinkName) + "/form/$formLinkName/field/$fieldPath/options", params, zcAPI)
    }

    fun lookupChoicesBookings(appLinkName: String, formLinkName: String, appOwner: String, lookupFieldName: String, from: Int, searchKey: String?,
                              subFormFieldLinkName: String?, formAccessType: Int, additionalParams: List<BasicNameValuePair>?, isCRMField: Boolean,
                              lastSyncedTime: String?, forceUpdate: Boolean, integrationSearchJson: String? = null): URLPair {
        // Delegates unchanged with every argument in the same order.
        return lookupChoices(appLinkName, formLinkName, appOwner, lookupFieldName, from, searchKey, subFormFieldLinkName, formAccessType,
                additionalParams, isCRMField, lastSyncedTime, forceUpdate, integrationSearchJson)
    }

    private fun crmURL(path: String, vararg pairs: Pair<String, String?>): URLPair {
        // The CRM path is both appended to the mobile CRM base and passed as the last ZCAPI
        // argument.
        return URLPair(getCreatorServerURL() + "$MOBILE_API/crm/$path", withDefaults(*pairs), ZCAPI("CRM Lookup", null, null, null, null, path))
    }

    fun crmLookupChoices(from: Int, moduleType: String?, searchString: String?): URLPair {
        // Page size is fixed at 50 here, against 200 for form lookups; a null search string is
        // dropped.
        return crmURL("$moduleType/records", "from" to from.toString(), "limit" to "50", "searchkey" to searchString)
    }

    fun crmLookupChoiceByID(moduleType: String?, recordId: String?): URLPair = crmURL("$moduleType/records/$recordId")

    /**
     * Builds exactly the same URL as crmLookupChoiceByID, with no parameters beyond the defaults.
     */
    fun crmLookupChoicesByRecordIdURLForNewAPI(moduleType: String?, recordId: String?): URLPair = crmURL("$moduleType/records/$recordId")

    fun crmLookChoicesURLForCreatorNewAPI(moduleType: String?, appOwner: String, appLinkName: String, formLinkName: String, formComponentId: Long,
                                          recordId: String?, from: Int, searchString: String?): URLPair {
        // Only recordId and searchString can be dropped as null; every other pair is always sent.
        return crmURL("$moduleType/records", "appOwner" to appOwner, "appLinkName" to appLinkName, "formLinkName" to formLinkName,
                "formComponentId" to formComponentId.toString(), "recordId" to recordId, "from" to from.toString(), "searchkey" to searchString)
    }

    /**
     * Multipart upload; the field comes from the caller's "fieldname" parameter, the other
     * parameters go in the query.
     */
    fun newFileUploadURL(appOwner: String, appLinkName: String, formLinkName: String?, formAccessType: Int, params: MutableList<BasicNameValuePair>): URLPair {
        val zcAPI = ZCAPI("File Upload", appLinkName, appOwner, ZCComponentType.FORM, formLinkName, null)
        // Takes the first pair named exactly "fieldname", case-sensitive; it is not removed, so it
        // is also sent in the query along with the rest of params.
        val fieldName = params.firstOrNull { it.name == "fieldname" }?.value
        val nvPairs = withDefaults(params, "formAccessType" to formAccessType.toString())
        // The found name becomes a path segment, e.g. fieldname=photo gives
        // ".../form/F/photo/uploadfile".
        return URLPair(appPath(appOwner, appLinkName) + "/form/$formLinkName/$fieldName/uploadfile", nvPairs, zcAPI)
    }

    fun newFileUploadURLBookings(appOwner: String, appLinkName: String, formLinkName: String?, fieldLinkName: String, formAccessType: Int,
                                 params: MutableList<BasicNameValuePair>): URLPair {
        // formLinkName is asserted non-null, so a null throws NullPointerException before any URL
        // is built.
        return ZCURLNew.fileUploadURL(appOwner, appLinkName, formLinkName!!, fieldLinkName, formAccessType, params)
    }

    fun getTemplateFileUploadURL(filepath: String): URLPair {
        return URLPair(getCreatorServerURL() + "$MOBILE_API/templatefile", withDefaults("filepath" to filepath), null)
    }

    fun getFileDownloadURL(filepath: String, appOwner: String, appLinkName: String, viewLinkName: String, isImage: Boolean,
                           fieldName: String?, criteria: String?, subFormLinkName: String?): URLPair {
        // The optional field name, criteria and subform name are left out when null.
        val params = withDefaults("filepath" to filepath, "isImage" to isImage.toString(), "fieldName" to fieldName,
                "criteria" to criteria, "subFormLinkName" to subFormLinkName)
        return URLPair(appPath(appOwner, appLinkName) + "/report/$viewLinkName/download", params, null)
    }

    fun getFileDownloadV2URL(filepath: String, appOwner: String, appLinkName: String, viewLinkName: String, isImage: Boolean,
                             fieldName: String?, criteria: String?, subFormLinkName: String?): URLPair {
        // Returns the same URL as getFileDownloadURL; no separate route is used.
        return getFileDownloadURL(filepath, appOwner, appLinkName, viewLinkName, isImage, fieldName, criteria, subFormLinkName)
    }

    fun getAnnotateJson(formId: Long, recordId: Long, appOwner: String, appLinkName: String, viewLinkName: String, fieldLinkName: String,
                        subFormFieldLinkName: String?): URLPair {
        // Record ID and field link name go in the path; the form ID and an optional subform name
        // go as parameters.
        val params = withDefaults("formId" to formId.toString(), "subFormFieldLinkName" to subFormFieldLinkName)
        return URLPair(appPath(appOwner, appLinkName) + "/report/$viewLinkName/$recordId/$fieldLinkName/annotatejson", params, null)
    }

    fun getFileUploadURLForNonAnnotatedOrigImage(formId: Long, filepath: String, appOwner: String, appLinkName: String, viewLinkName: String,
                                                 subFormFieldLinkName: String, fieldLinkName: String): URLPair {
        // Uses the same download path as getFileDownloadURL, set apart by original=true; an empty
        // subform name is turned to null so it is not sent.
        val params = withDefaults("filepath" to filepath, "formId" to formId.toString(), "fieldName" to fieldLinkName,
                "subFormLinkName" to subFormFieldLinkName.ifEmpty { null }, "original" to "true")
        return URLPair(appPath(appOwner, appLinkName) + "/report/$viewLinkName/download", params, null)
    }

    fun getPresetImageDownloadUrl(appOwner: String, appLinkName: String, formLinkName: String, fieldLinkName: String): URLPair {
        return URLPair(appPath(appOwner, appLinkName) + "/form/$formLinkName/field/$fieldLinkName/presetimage", defaultParams, null)
    }

    fun getPaymentCallbackURL(appOwner: String, appLinkName: String, hostedPageId: String, sessionId: String): URLPair {
        // The page and session IDs go under the lowercase names hostedpageid and sessionid.
        return URLPair(mobilePath(appOwner, appLinkName) + "/payment/callback", withDefaults("hostedpageid" to hostedPageId, "sessionid" to sessionId),
                ZCAPI("Payment Callback", appLinkName, appOwner, null, null, null))
    }

    // ---------------- reports ----------------

    fun viewURL(appLinkName: String, viewLinkName: String, appOwner: String): URLPair {
        // Whole-report calls here use mobilePath, while the record-level report routes below use
        // appPath.
        return URLPair(mobilePath(appOwner, appLinkName) + "/view/$viewLinkName", defaultParams,
                ZCAPI("Report", appLinkName, appOwner, ZCComponentType.REPORT, viewLinkName, null))
    }

    fun relatedViewUrl(appLinkName: String, viewLinkName: String, appOwner: String): URLPair {
        return URLPair(mobilePath(appOwner, appLinkName) + "/view/$viewLinkName/related", defaultParams,
                ZCAPI("Related Report", appLinkName, appOwner, ZCComponentType.REPORT, viewLinkName, null))
    }

    fun recordCount(appOwner: String, appLinkName: String, viewLinkName: String): URLPair {
        return URLPair(mobilePath(appOwner, appLinkName) + "/view/$viewLinkName/count", defaultParams,
                ZCAPI("Record Count", appLinkName, appOwner, ZCComponentType.REPORT, viewLinkName, null))
    }

    fun getReportAggregateSummaryUrl(appOwner: String, appLinkName: String, viewLinkName: String): URLPair {
        return URLPair(mobilePath(appOwner, appLinkName) + "/view/$viewLinkName/aggregate", defaultParams,
                ZCAPI("Aggregate Summary", appLinkName, appOwner, ZCComponentType.REPORT, viewLinkName, null))
    }

    fun decryptedFieldValueURL(appOwner: String, appLinkName: String, viewLinkName: String, recordId: Long, fieldLinkName: String): URLPair {
        // Addresses one field of one record through report, record ID and field in the path.
        return URLPair(appPath(appOwner, appLinkName) + "/report/$viewLinkName/$recordId/$fieldLinkName/decrypt", defaultParams,
                ZCAPI("Decrypt Field", appLinkName, appOwner, ZCComponentType.REPORT, viewLinkName, null))
    }

    fun printViewURL(appLinkName: String, viewLinkName: String, appOwner: String, recordIDs: List<*>, isPrintTemplate: Boolean, isPDF: Boolean): URLPair {
        // IDs are joined with commas, e.g. [1, 2, 3] gives "1,2,3"; an empty list gives "", which
        // is non-null and so still sent.
        val params = withDefaults("recordIDs" to recordIDs.joinToString(","), "printTemplate" to isPrintTemplate.toString(), "pdf" to isPDF.toString())
        return URLPair(mobilePath(appOwner, appLinkName) + "/view/$viewLinkName/print", params,
                ZCAPI("Print", appLinkName, appOwner, ZCComponentType.REPORT, viewLinkName, null))
    }

    fun getExportAsFileApi(appOwner: String, fileType: String, viewLinkName: String, fromIndex: Int, toIndex: Int, appLinkName: String, recordIDs: List<Long>?): URLPair {
        // A null recordIDs leaves the parameter out, while an empty list sends it empty; the range
        // goes as fromIDX and toIDX.
        val params = withDefaults("fileType" to fileType, "fromIDX" to fromIndex.toString(), "toIDX" to toIndex.toString(), "recordIDs" to recordIDs?.joinToString(","))
        return URLPair(mobilePath(appOwner, appLinkName) + "/view/$viewLinkName/export", params, null)
    }

    fun customActionURL(appLinkName: String, viewLinkName: String, formComponentID: Long, appOwner: String, recordIDs: List<*>): URLPair {
        val params = withDefaults("formCompId" to formComponentID.toString(), "recordIDs" to recordIDs.joinToString(","))
        // Uses the /api/xml route and names the action by form component ID, unlike
        // customActionV2URL, which names it by workflow link name.
        return URLPair("${getCreatorServerURL()}/api/xml/$appOwner/$appLinkName/view/$viewLinkName/customaction", params,
                ZCAPI("Custom Action", appLinkName, appOwner, ZCComponentType.REPORT, viewLinkName, null))
    }

    fun customActionV2URL(appOwner: String, appLinkName: String, viewLinkName: String, workflowLinkName: String, recordIDs: List<*>): URLPair {
        // The list inside the returned pair is added to in place, so the ID parameter lands after
        // whatever ZCURLNew put there.
        val pair = ZCURLNew.getCustomActionExecuteURLV2(appOwner, appLinkName, viewLinkName, workflowLinkName)
        // All record IDs go in one comma-joined ID value.
        pair.nvPair.add(BasicNameValuePair("ID", recordIDs.joinToString(",")))
        return pair
    }

    fun pivotViewURL(appLinkName: String, viewLinkName: String, appOwner: String): URLPair {
        return URLPair("${getCreatorServerURL()}/api/xml/$appOwner/$appLinkName/pivot/$viewLinkName", defaultParams,
                ZCAPI("Pivot Report", appLinkName, appOwner, ZCComponentType.REPORT, viewLinkName, null))
    }

    // ---------------- comments ----------------

    private fun commentsPath(appOwner: String, appLinkName: String, viewLinkName: String, recordId: Long) =
            appPath(appOwner, appLinkName) + "/report/$viewLinkName/$recordId/comments"

    fun getCommentsFetchURLForRecord(appOwner: String, appLinkName: String, viewLinkName: String, recordId: Long, replyOfCommentId: Long,
                                     fromIndex: Int, limit: Int): URLPair {
        // A positive replyOfCommentId switches to that comment's replies, e.g. 7 gives
        // ".../comments/7/replies"; 0 or less reads the record's top-level comments.
        val path = commentsPath(appOwner, appLinkName, viewLinkName, recordId) + if (replyOfCommentId > 0) "/$replyOfCommentId/replies" else ""
        return URLPair(path, withDefaults("from" to fromIndex.toString(), "limit" to limit.toString()), null)
    }

    fun getAddCommentURLForRecord(appOwner: String, appLinkName: String, viewLinkName: String, recordId: Long): URLPair {
        // Shares its path with top-level fetching but sends no paging parameters.
        return URLPair(commentsPath(appOwner, appLinkName, viewLinkName, recordId), defaultParams, null)
    }

    fun getAddReplyCommentURLForRecord(appOwner: String, appLinkName: String, viewLinkName: String, recordId: Long, commentId: Long): URLPair {
        return URLPair(commentsPath(appOwner, appLinkName, viewLinkName, recordId) + "/$commentId/replies", defaultParams, null)
    }

    fun getDeleteCommentURLForRecord(appOwner: String, appLinkName: String, viewLinkName: String, recordId: Long, commentId: Long): URLPair {
        // The comment is addressed by its ID directly under the record's comments path.
        return URLPair(commentsPath(appOwner, appLinkName, viewLinkName, recordId) + "/$commentId", defaultParams, null)
    }

    fun getUsersListURLForCommentMention(appOwner: String, appLinkName: String, viewLinkName: String, query: String?): URLPair {
        // A null query sends no searchkey, leaving only the defaults.
        return URLPair(appPath(appOwner, appLinkName) + "/report/$viewLinkName/mentionusers", withDefaults("searchkey" to query), null)
    }

    // ---------------- pages ----------------

    fun htmlViewURL(appLinkName: String, pageLinkName: String, appOwner: String, params: List<BasicNameValuePair>): URLPair {
        // Called with a list alone, withDefaults resolves to the overload that appends the
        // caller's pairs after the defaults.
        return URLPair(mobilePath(appOwner, appLinkName) + "/page/$pageLinkName/html", withDefaults(params),
                ZCAPI("HTML Page", appLinkName, appOwner, ZCComponentType.PAGE, pageLinkName, null))
    }

    fun getZMLPageFetchURL(appOwner: String, appLinkName: String, pageLinkName: String, params: List<BasicNameValuePair>): URLPair {
        return URLPair(mobilePath(appOwner, appLinkName) + "/page/$pageLinkName/zml", withDefaults(params),
                ZCAPI("ZML Page", appLinkName, appOwner, ZCComponentType.PAGE, pageLinkName, null))
    }

    fun getUpdatedZMLFetchURL(appOwner: String, appLinkName: String, pageLinkName: String, params: List<BasicNameValuePair>): URLPair {
        // Same page route as getZMLPageFetchURL, with "/elements" added after "zml".
        return URLPair(mobilePath(appOwner, appLinkName) + "/page/$pageLinkName/zml/elements", withDefaults(params),
                ZCAPI("ZML Page Elements", appLinkName, appOwner, ZCComponentType.PAGE, pageLinkName, null))
    }

    fun getExecuteFunctionURLForZMLPage(appOwner: String, appLinkName: String, pageLinkName: String, elementId: String, functionName: String?,
                                        arguments: String?): URLPair {
        // A null function name or null arguments is not sent; the function name is also the last
        // ZCAPI argument.
        val params = withDefaults("elementId" to elementId, "functionName" to functionName, "arguments" to arguments)
        return URLPair(mobilePath(appOwner, appLinkName) + "/page/$pageLinkName/function", params,
                ZCAPI("ZML Page Function", appLinkName, appOwner, ZCComponentType.PAGE, pageLinkName, functionName))
    }

    fun getExternalDataURLForZMLPage(appOwner: String, appLinkName: String, pageLinkName: String, params: List<BasicNameValuePair>): URLPair {
        return URLPair(mobilePath(appOwner, appLinkName) + "/page/$pageLinkName/displaydata", withDefaults(params), null)
    }

    fun getMyLibraryImageSourceDownloadUrlForPage(appOwner: String, appLinkName: String, pageLinkName: String, fileName: String): URLPair {
        return URLPair(mobilePath(appOwner, appLinkName) + "/page/$pageLinkName/mylibrary", withDefaults("fileName" to fileName), null)
    }

    /**
     * The widget names a Creator API path (for example "/api/v2/owner/app/report/R"); its params
     * are sent with the defaults.
     */
    fun getURLForJSWidgetRequest(jsWidgetRequest: ZCJSWidgetRequest): URLPair {
        // A missing widget URL becomes empty, so the request goes to the server URL itself.
        val path = jsWidgetRequest.url ?: ""
        // Any path starting with "http", "https" included, is taken as absolute; anything else is
        // appended directly, so it needs its leading "/".
        val url = if (path.startsWith("http")) path else getCreatorServerURL() + path
        // Widget params follow the defaults in the sent list.
        val params = withDefaults(jsWidgetRequest.params)
        // The check runs on the raw path, so a relative path never counts as foreign and keeps its
        // token.
        if (isForeignJSWidgetURL(path)) {
            removeAuthToken(params)
        }
        // The raw path, not the full URL, is the last ZCAPI argument.
        return URLPair(url, params, ZCAPI("JS Widget", null, null, ZCComponentType.PAGE, null, path))
    }

    /**
     * An absolute address off the Creator server; such a request carries no auth token, neither
     * as a param nor in the Authorization header.
     */
    fun isForeignJSWidgetURL(path: String): Boolean = path.startsWith("http") && !path.startsWith(getCreatorServerURL() + "/")
}
