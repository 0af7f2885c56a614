/*
 * Builds endpoint URLs and query parameter lists for the server's v2 API and returns each as a
 * URLPair of URL string, parameter list and an optional ZCAPI descriptor. Nearly every URL starts
 * from getCreatorServerURL: the configured scheme, then a host chosen by getServerURLwithDomain
 * from the user's prefix and base-domain settings, then rewritten by the OAuth helper when OAuth
 * is on and a user is signed in. Most builders start from ZCURL.defaultParams and append their own
 * pairs. The field, subform and button builders call getAuthtokenAsParam, so the token is a
 * parameter only when OAuth is off. No builder sends a request; callers pass the URLPair on.
 */
package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.user.ZOHOUser

/**
 * The class holds only companion functions and no instance state, so callers use them as
 * ZCURLNew.functionName without creating an object.
 */
class ZCURLNew {

    companion object {

        /**
         * Builds the server base as scheme plus "://" plus the host for service index 1, the only
         * index this class passes to getServerURLwithDomain.
         */
        internal fun getCreatorServerURL(): String {
            var serverurl:String = ZOHOCreator.prefix+"://" +getServerURLwithDomain(1)
            // The explicit comparison means only a true value turns on the rewrite; any other
            // value leaves the plain scheme and host URL.
            if (ZOHOCreator.oAuthImplementationEnabled == true)
            {
                if(ZOHOCreator.getZCOAuthHelper()!!.isUserSignedIn()) {
                    // The helper may replace the host part. The result is force-unwrapped, so a
                    // null from getTransformedUrl throws NullPointerException instead of falling
                    // back to the plain URL.
                    serverurl = ZOHOCreator.getZCOAuthHelper()!!.getTransformedUrl(serverurl)!!
                }
            }
            return serverurl
        }

        // serviceIndex: 1 creator, 2 creator export, 3 crm, 4 contacts, 5 accounts, 6 maps API
        private fun getServerURLwithDomain(serviceIndex:Int): String {
            // The prefix flag is compared with the text "true" below, so it is a string setting
            // rather than a Boolean.
            val pfx = ZOHOUser.isPfx()
            val dclPfx = ZOHOUser.getDclPfx()

            val dclBd = ZOHOUser.getDclBd()

            // These defaults match the index 1 branch, so an index outside 1 to 6 resolves like
            // the creator service.
            var serviceURLinSplitup = ZOHOCreator.creatorServiceNameInUrl
            var domainName:String = ZOHOCreator.getDefaultCreatorDomain()

            if (serviceIndex == 1) {
                serviceURLinSplitup = ZOHOCreator.creatorServiceNameInUrl
                domainName = ZOHOCreator.getDefaultCreatorDomain()
            } else if (serviceIndex == 2) {
                serviceURLinSplitup = ZOHOCreator.creatorExportServiceNameInUrl
                domainName = ZOHOCreator.creatorExportURL
            } else if (serviceIndex == 3) {
                serviceURLinSplitup = ZOHOCreator.crmServiceNameInUrl
                domainName = ZOHOCreator.crmURL
            } else if (serviceIndex == 4) {
                serviceURLinSplitup = ZOHOCreator.contactsServiceNameInUrl
                domainName = ZOHOCreator.contactsURL
            } else if (serviceIndex == 5) {
                serviceURLinSplitup = ZOHOCreator.accountsServiceNameInUrl
                domainName = ZOHOCreator.getDefaultAccountsDomain()
            } else if (serviceIndex == 6) {
                serviceURLinSplitup = ZOHOCreator.mapsAPIServiceNameInUrl
                domainName = ZOHOCreator.mapsAPIURL
            }

            // Worked example: pfx "true", dclPfx "ab", service name "svc" and an empty dclBd give
            // "ab-svc.zoho.com"; with dclBd "example.net" the same inputs give
            // "ab-svc.example.net". The default domain picked above is then discarded.
            if (pfx == "true" && !dclPfx.isNullOrEmpty()) {
                val tempCountryDomain = "$dclPfx-$serviceURLinSplitup"
                if (!dclBd.isNullOrEmpty()) {
                    domainName = "$tempCountryDomain.$dclBd"
                } else {
                    domainName = "$tempCountryDomain.zoho.com"
                }
            } else if (!dclBd.isNullOrEmpty()) {
                // Without an active prefix but with a base domain, the service name is joined to
                // it, e.g. "svc" and "example.net" give "svc.example.net"; with neither set, the
                // default domain for the index is returned unchanged.
                domainName = serviceURLinSplitup + "." + dclBd
            }
            return domainName
        }
        /**
         * Adds to the caller's list and returns that same list, so callers may ignore the return
         * value, as every caller here does.
         */
        private fun getAuthtokenAsParam(params: MutableList<BasicNameValuePair>): MutableList<BasicNameValuePair> {
            // the auth token is sent as a param only when OAuth is disabled

            if (ZOHOCreator.oAuthImplementationEnabled == false) {
                // getZohoUser(true) is force-unwrapped, so a null user throws
                // NullPointerException, which this catch does not handle. A ZCException is caught
                // and the list comes back without a token.
                try {
                    val authToken = ZOHOCreator.getZohoUser(true)!!.authToken
                    params.add(BasicNameValuePair("authtoken", authToken))

                } catch (e: ZCException) {
                }

            }
            return params
        }

        /**
         * For a nonzero portalID the app link name and owner of the current application are added;
         * currentApplication is force-unwrapped, so it must be set before calling in portal mode.
         */
        fun getUserDetailsURLV2():URLPair {
            val queryParamsList = ZCURL.defaultParams
            if(ZOHOCreator.portalID != 0L){
                queryParamsList.add(BasicNameValuePair("applinkname", ZOHOCreator.currentApplication!!.appLinkName))
                queryParamsList.add(BasicNameValuePair("sharedBy", ZOHOCreator.currentApplication!!.appOwner))
            }
            val urlString = ZCURL.getCreatorServerURL()+"/api/v2/user"
            return URLPair(urlString,queryParamsList,null)
        }
        /**
         * JvmOverloads gives Java callers a no-argument overload. A null owner selects the generic
         * applications path, and an owner name selects that owner's applications.
         */
        @JvmOverloads
        fun getApplicationListURLV2(appOwnerName: String? = null):URLPair{
            val queryParamsList = ZCURL.defaultParams
            queryParamsList.add(BasicNameValuePair("complete", "true"))
            queryParamsList.add(BasicNameValuePair("id_required", "true"))
            val urlString = if(appOwnerName != null){
                ZCURL.getCreatorServerURL()+"/api/v2/$appOwnerName/applications"
            }else{
                ZCURL.getCreatorServerURL()+"/api/v2/applications"
            }
            return URLPair(urlString,queryParamsList,null)
        }

        fun getSectionListURLV2(appOwnerName:String, appLinkName:String):URLPair{
            val queryParamsList = ZCURL.defaultParams
            queryParamsList.add(BasicNameValuePair("complete", "true"))
            queryParamsList.add(BasicNameValuePair("id_required", "true"))
            val urlString = ZCURL.getCreatorServerURL()+"/api/v2/$appOwnerName/$appLinkName/sections"
            return URLPair(urlString,queryParamsList,null)
        }

        /**
         * Shared by the delete builder: a non-null recordID targets one record under the report,
         * and null targets the report as a whole.
         */
        private fun getRecordActionURLV2(appOwnerName:String, applinkName:String, viewLinkName:String,recordID:String?): URLPair {
            val queryParamsList = ZCURL.defaultParams

            val urlString = if(recordID !=null){
                ZCURL.getCreatorServerURL()+"/api/v2/$appOwnerName/$applinkName/report/$viewLinkName/$recordID"
            }else{
                ZCURL.getCreatorServerURL()+"/api/v2/$appOwnerName/$applinkName/report/$viewLinkName"
            }
            return URLPair(urlString,queryParamsList,null)
        }
        /**
         * Only delegates, so delete and any other report-record action build the same URL for the
         * same arguments.
         */
        fun getDeleteRecordURLV2(appOwnerName:String, appLinkName:String, viewLinkName:String,recordID:String?):URLPair{
            return getRecordActionURLV2(appOwnerName, appLinkName, viewLinkName, recordID)
        }


        /**
         * The path ends in record/duplicate under the report; the records to copy are not in the
         * URL and must travel in the request itself.
         */
        fun getDuplicateRecordURLV2(appOwnerName:String, appLinkName:String, viewLinkName:String):URLPair{
            val queryParamsList = ZCURL.defaultParams

            val urlString =  ZCURL.getCreatorServerURL()+"/api/v2/$appOwnerName/$appLinkName/report/$viewLinkName/record/duplicate"
            return URLPair(urlString,queryParamsList,null)
        }
        fun getCustomActionExecuteURLV2(appOwnerName:String, appLinkName:String, viewLinkName:String, workflowLinkName:String):URLPair{
            val queryParamsList = ZCURL.defaultParams
            val urlString = ZCURL.getCreatorServerURL()+"/api/v2/$appOwnerName/$appLinkName/report/$viewLinkName/action/$workflowLinkName/execute"
            return URLPair(urlString,queryParamsList,null)
        }
        /**
         * Parameter order is defaults, formAccessType, id_required, then additionalParams in their
         * given order; a duplicate key in additionalParams is appended, not replaced.
         */
        fun formMetaURL(appLinkName: String, compLinkName: String, appOwner: String,formAccessType:Int, additionalParams: List<BasicNameValuePair>): URLPair {
            val params = ArrayList<BasicNameValuePair>()
            val queryParamsList = ZCURL.defaultParams
            queryParamsList.add(BasicNameValuePair("formAccessType", formAccessType.toString()))
            queryParamsList.add(BasicNameValuePair("id_required", "true"))
            queryParamsList.addAll(additionalParams)
            val urlString = ZCURL.getCreatorServerURL()+"/api/v2/"+ appOwner +"/"+appLinkName + "/form/" + compLinkName + "/meta"
            return URLPair(urlString,queryParamsList,null)
        }

        /**
         * Uses a fixed formAccessType of "3" and adds viewLinkName and the record ID as
         * parameters, so the form meta is fetched in the context of one record of one report.
         */
        fun editFormMetaURL(appOwner: String, appLinkName: String, viewLinkName:String,formLinkName:String, recordId:Long,additionalParams:List<BasicNameValuePair>) : URLPair{

            val params = ArrayList<BasicNameValuePair>()
            val queryParamsList = ZCURL.defaultParams
            queryParamsList.add(BasicNameValuePair("formAccessType", "3"))
            queryParamsList.add(BasicNameValuePair("id_required", "true"))
            queryParamsList.addAll(additionalParams)
            queryParamsList.add(BasicNameValuePair("viewLinkName", viewLinkName))
            queryParamsList.add(BasicNameValuePair("ID", recordId.toString()))
            val urlString =  ZCURL.getCreatorServerURL()+"/api/v2/"+ appOwner +"/"+appLinkName + "/form/" + formLinkName + "/meta"
            return URLPair(urlString,queryParamsList,null)

        }
        /**
         * A null additionalParams list is skipped and only the default parameters are sent; the
         * URL targets the form itself.
         */
        fun submitRecordURL(appOwner: String, appLinkName: String, compLinkName: String, isOffLine: Boolean, additionalParams: List<BasicNameValuePair>?): URLPair {
            val params = ArrayList<BasicNameValuePair>()
            val queryParamsList = ZCURL.defaultParams
            if(additionalParams != null){
                queryParamsList.addAll(additionalParams)
            }
            val urlString = ZCURL.getCreatorServerURL() + "/api/v2/" + appOwner + "/" + appLinkName + "/form/" + compLinkName
            return URLPair(urlString,queryParamsList,null)
        }
        /**
         * The record is addressed in the path as report/viewLinkName/recordID, the same shape
         * getRecordActionURLV2 builds for a non-null ID.
         */
        fun editRecordURL(appOwner: String, appLinkName: String, viewLinkName: String?, recordID: Long?,
                                          additionalParams: List<BasicNameValuePair>?): URLPair {
            val params = ArrayList<BasicNameValuePair>()
            val queryParamsList = ZCURL.defaultParams
            if(additionalParams != null){
                queryParamsList.addAll(additionalParams)
            }
            val urlString = ZCURL.getCreatorServerURL()+"/api/v2/" + appOwner + "/" + appLinkName + "/report/" + viewLinkName + "/" + recordID
            return URLPair(urlString,queryParamsList,null)
        }
        /**
         * No record ID is in the path, so the URL targets the report as a whole, and any record
         * selection must come through additionalParams or the request body.
         */
        fun bulkEditRecordURL(appOwner: String, appLinkName: String, viewLinkName:String?,
                                              additionalParams: List<BasicNameValuePair>?): URLPair {
            val params = ArrayList<BasicNameValuePair>()
            val queryParamsList = ZCURL.defaultParams
            if(additionalParams != null){
                queryParamsList.addAll(additionalParams)
            }
            val urlString = ZCURL.getCreatorServerURL()+"/api/v2/" + appOwner + "/" + appLinkName + "/report/" + viewLinkName
            return URLPair(urlString,queryParamsList,null)
        }
        /**
         * The parameters sent are the caller's own list, not the default parameters, and a ZCAPI
         * tagged "File Upload" for the form goes with the URL.
         */
        fun fileUploadURL(sharedBy: String, appLinkName: String, formLinkName: String, fieldLinkname: String,formAccessType: Int,
                          params:MutableList<BasicNameValuePair>): URLPair {

            val zcAPI = ZCAPI("File Upload", appLinkName, sharedBy, ZCComponentType.FORM, formLinkName, null)

            ZCURL.defaultParams
            var urlString = ZCURL.getCreatorServerURL()+"/api/v2/" + sharedBy + "/" + appLinkName + "/form/" + formLinkName + "/" + fieldLinkname + "/uploadfile"
            // Only for this exact owner, app and form combination is the auth token removed from
            // the caller's list and the fixed host used instead of getCreatorServerURL, which also
            // skips the OAuth rewrite.
            if(sharedBy == "zoho1" && appLinkName == "support" && formLinkName == "Feedback"){
                ZCURL.removeAuthToken(params)
                urlString = "https://creator.zoho.com"+"/api/v2/" + sharedBy + "/" + appLinkName + "/form/" + formLinkName + "/" + fieldLinkname + "/uploadfile"
            }

            return URLPair(urlString,params,zcAPI)
        }
        /**
         * Uses a fixed formAccessType of "4" plus the report's link name. The ZCAPI is typed
         * REPORT and keyed by the view even though the path addresses the form's meta.
         */
        fun bulkEditFormMetaURL(appLinkName: String, appOwner: String,viewLinkName:String, formLinkName:String) : URLPair {

            val zcAPI = ZCAPI("Bulk Edit Form", appLinkName, appOwner, ZCComponentType.REPORT, viewLinkName, null)

            val params = ArrayList<BasicNameValuePair>()
            val queryParamsList = ZCURL.defaultParams
            queryParamsList.add(BasicNameValuePair("formAccessType", 4.toString()))
            queryParamsList.add(BasicNameValuePair("viewLinkName", viewLinkName))
            val urlString = ZCURL.getCreatorServerURL()+"/api/v2/"+ appOwner +"/"+appLinkName + "/form/" + formLinkName + "/meta"


            return URLPair(urlString,queryParamsList,zcAPI)

        }
        /**
         * Page size is fixed at 50 and from is passed through as given, so the caller manages the
         * offset. The searchkey pair is omitted when the key is null or empty, and a null
         * additionalParams list is skipped.
         */
        fun lookupChoices(appLinkName:String,formLinkName:String, appOwner:String,lookupFieldName:String,from:Int,
                                          searchKey:String?,formAccessType:Int,additionalParams: List<BasicNameValuePair>?): URLPair {

            val queryParamsList = ZCURL.defaultParams
            queryParamsList.add(BasicNameValuePair("formAccessType", formAccessType.toString()))
            queryParamsList.add(BasicNameValuePair("from", from.toString()))
            queryParamsList.add(BasicNameValuePair("limit", "50"))
            if (!searchKey.isNullOrEmpty()) {
                queryParamsList.add(BasicNameValuePair("searchkey", searchKey))
            }
            if(additionalParams != null){
                queryParamsList.addAll(additionalParams)
            }
            val urlString =ZCURL.getCreatorServerURL()+"/api/v2/"+ appOwner +"/" +appLinkName + "/form/" + formLinkName + "/field/" + lookupFieldName + "/options"
            return URLPair(urlString,queryParamsList,null)
        }

        /**
         * Starts from a new list rather than the default parameters and adds no auth token:
         * formAccessType first, then the caller's pairs copied in, so the caller's list itself is
         * not modified.
         */
        internal fun formOnload(appLinkName: String, formLinkName: String, appOwner: String, additionalParams: ArrayList<BasicNameValuePair>, formAccessType: Int): URLPair {
            val zcAPI = ZCAPI("Deluge", appLinkName, appOwner, ZCComponentType.FORM, formLinkName, "Action: Form On Load")
            val queryParamsList = ArrayList<BasicNameValuePair>()
            queryParamsList.add(BasicNameValuePair("formAccessType", formAccessType.toString()))
            queryParamsList.addAll(additionalParams)
            val urlString = ZCURL.getCreatorServerURL()+"/api/v2/" + appOwner + "/" + appLinkName + "/form/" + formLinkName + "/onload"
            return URLPair(urlString,queryParamsList,zcAPI)
        }

        /**
         * Modifies the caller's list by adding the token when OAuth is off, then formAccessType.
         * Reusing one list across calls therefore piles up repeated pairs. calculateFormula picks
         * the calculateformula endpoint, and false picks onuserinput.
         */
        internal fun fieldOnUserInput(appLinkName: String, formLinkName: String, fieldLinkName: String, appOwner: String, addtionalParams: ArrayList<BasicNameValuePair>, calculateFormula: Boolean, formAccessType: Int): URLPair {
            val zcAPI = ZCAPI("Deluge", appLinkName, appOwner, ZCComponentType.FORM, formLinkName, "Action: Field On User Input")
            getAuthtokenAsParam(addtionalParams)
            addtionalParams.add(BasicNameValuePair("formAccessType", formAccessType.toString()))
            var urlString = ""
            if (calculateFormula) {
                urlString = getCreatorServerURL()+"/api/v2/"+ appOwner +"/" +appLinkName + "/form/" + formLinkName + "/field/" + fieldLinkName + "/calculateformula"
            } else {
                urlString = getCreatorServerURL()+"/api/v2/" + appOwner + "/" + appLinkName + "/form/" + formLinkName + "/field/" + fieldLinkName + "/onuserinput"
            }
            return URLPair(urlString,addtionalParams,zcAPI)
        }

        /**
         * The field segment is fieldLinkName, a dot, then subFormFieldLinkName; e.g. "Items" and
         * "Qty" give ".../field/Items.Qty/onuserinput", or ".../field/Items.Qty/calculateformula"
         * when calculateFormula is true.
         */
        internal fun subFormOnUser(appLinkName: String, formLinkName: String, subFormFieldLinkName: String, fieldLinkName: String, appOwner: String, addtionalParams: MutableList<BasicNameValuePair>, calculateFormula: Boolean, rowNumber: Int, recordID: Long, formAccessType: Int): URLPair {
            val zcAPI = ZCAPI("Deluge", appLinkName, appOwner, ZCComponentType.FORM, formLinkName, "Action: Subform Field On User Input")
            getAuthtokenAsParam(addtionalParams)

            // rowNumber is sent as a parameter, not in the path, so the server learns the row from
            // the query.
            addtionalParams.add(BasicNameValuePair("formAccessType", formAccessType.toString()))
            addtionalParams.add(BasicNameValuePair("rowNumber", rowNumber.toString()))

            var urlString = ""
            if (calculateFormula) {
                urlString = getCreatorServerURL()+"/api/v2/"+ appOwner +"/" +appLinkName + "/form/" + formLinkName + "/field/" + fieldLinkName + "." + subFormFieldLinkName + "/calculateformula"
            } else {
                urlString = getCreatorServerURL()+"/api/v2/"+ appOwner +"/" +appLinkName + "/form/" + formLinkName + "/field/" + fieldLinkName + "." + subFormFieldLinkName + "/onuserinput"
            }
            return URLPair(urlString,addtionalParams,zcAPI)
        }

        /**
         * Same pattern as the other subform calls: the caller's list gets the token when OAuth is
         * off, then formAccessType and rowNumber, and the subform field is addressed with the
         * deleterow action.
         */
        internal fun subFormDeleteRow(appLinkName: String, formLinkName: String, fieldLinkName: String, appOwner: String, addtionalParams: MutableList<BasicNameValuePair>, recordId: Long, rowNumber: Int, formAccessType: Int): URLPair {
            val zcAPI = ZCAPI("Deluge", appLinkName, appOwner, ZCComponentType.FORM, formLinkName, "Action: Subform On Delete Row")
            getAuthtokenAsParam(addtionalParams)
            addtionalParams.add(BasicNameValuePair("formAccessType", formAccessType.toString()))
            addtionalParams.add(BasicNameValuePair("rowNumber", rowNumber.toString()))
            val urlString =getCreatorServerURL()+"/api/v2/" + appOwner + "/" + appLinkName + "/form/" + formLinkName + "/field/" + fieldLinkName + "/deleterow"
            return URLPair(urlString,addtionalParams,zcAPI)
        }
        /**
         * Mirrors the delete-row builder but targets addrow, with its own ZCAPI action label for
         * adding a subform row.
         */
        internal fun subFormAddRow(appLinkName: String, formLinkName: String, fieldLinkName: String, appOwner: String, addtionalParams: MutableList<BasicNameValuePair>, rowNumber: Int, formAccessType: Int): URLPair {
            val zcAPI = ZCAPI("Deluge", appLinkName, appOwner, ZCComponentType.FORM, formLinkName, "Action: SubForm On Add Row")
            getAuthtokenAsParam(addtionalParams)
            addtionalParams.add(BasicNameValuePair("formAccessType", formAccessType.toString()))
            addtionalParams.add(BasicNameValuePair("rowNumber", rowNumber.toString()))
            val urlString =getCreatorServerURL()+"/api/v2/" + appOwner + "/" + appLinkName + "/form/" + formLinkName + "/field/" + fieldLinkName + "/addrow"
            return URLPair(urlString,addtionalParams,zcAPI)

        }

        /**
         * The base is the caller's serverURL, not getCreatorServerURL, so neither the host
         * selection nor the OAuth rewrite applies here.
         */
        fun getOnPremiseClientDetailsURL(serverURL: String): URLPair {
            val zcURL =ZCURL
            val queryParamsList:MutableList<BasicNameValuePair> = zcURL.defaultParams
            return URLPair(serverURL+"/api/v2/onPremiseClientDetails",queryParamsList,null)
        }

        /**
         * Builds its own list, so nothing of the caller's is changed; accessType is sent under
         * both formAccessType and recType, and no ZCAPI goes with the URL.
         */
        internal fun buttonOnClickURL(appLinkName: String, formLinkName: String, buttonName: String, appOwner: String, accessType: Int): URLPair {
            val addtionalParams = ArrayList<BasicNameValuePair>()
            getAuthtokenAsParam(addtionalParams)
            addtionalParams.add(BasicNameValuePair("formAccessType", "" + accessType.toString()))
            addtionalParams.add(BasicNameValuePair("recType", "" + accessType.toString()))
            val urlString:String = getCreatorServerURL()+"/api/v2/"+ appOwner +"/" +appLinkName + "/form/" + formLinkName + "/button/" + buttonName + "/execute"
            return URLPair(urlString,addtionalParams,null)
        }

        /**
         * Link names are joined with commas, e.g. ["Orders", "Customers"] gives
         * "Orders,Customers"; an empty list sends an empty components value.
         */
        fun getComponentDetailFetchUrl(workspaceName: String, appLinkName: String, compLinkNameList: List<String>): URLPair {
            val params = ZCURL.defaultParams
            params.add(BasicNameValuePair("id_required", "true"))
            params.add(BasicNameValuePair("complete", "true"))
            val componentLinkStr = compLinkNameList.joinToString(",")
            params.add(BasicNameValuePair("components", componentLinkStr))
            return URLPair(getCreatorServerURL()+"/api/v2/" + workspaceName + "/" + appLinkName + "/components", params, null)
        }
    }
}
