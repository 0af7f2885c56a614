/*
 * Holds process-wide framework state in one Kotlin object: configuration flags, server domains,
 * user agent, device details, the current application and component selection, and shared helpers.
 * Most fetch methods build a URL pair with ZCURL or ZCURLNew, send it through NetworkUtil and
 * parse the reply with a JSON or XML parser. Section, application and notification lists can also
 * fall back to, or refresh, a cache file from ZCFileUtil. filesDir, userAgentString, zcDeviceInfo
 * and deviceType keep their defaults until initialize(Context) fills them from the package and
 * device. The current* properties cascade: setting the application clears the component, which
 * clears the form, report and HTML view. The rest are helpers for XML and file conversion, URL
 * splitting, domain checks and currency format conversion.
 */
package com.zoho.creator.framework.utils

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Point
import android.os.Build
import android.util.Base64
import android.view.WindowManager

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.interfaces.BuildConfiguration
import com.zoho.creator.framework.interfaces.MobileInterface
import com.zoho.creator.framework.interfaces.ZCOauthHelper
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper
import com.zoho.creator.framework.interfaces.impl.SDKBuildConfigurationImpl
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCPortal
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.ZCTheme
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.ZCNotification
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.page.ZCHtmlView
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCCondition
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordApprovalElement
import com.zoho.creator.framework.model.components.report.ZCReport
import com.zoho.creator.framework.network.CustomSocketFactory
import com.zoho.creator.framework.network.NetworkUtil
import com.zoho.creator.framework.user.ZOHOUser

import java.io.BufferedReader
import java.io.File
import java.io.FileNotFoundException
import java.io.FileReader
import java.io.IOException
import java.io.PrintWriter
import java.io.StringReader
import java.io.StringWriter
import java.io.UnsupportedEncodingException
import java.math.BigDecimal
import java.net.URL
import java.net.URLDecoder
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Locale
import java.util.Properties
import java.util.ResourceBundle

import javax.net.ssl.HttpsURLConnection
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException
import javax.xml.transform.TransformerException
import javax.xml.transform.TransformerFactory
import javax.xml.transform.dom.DOMSource
import javax.xml.transform.stream.StreamResult
import javax.xml.xpath.XPathConstants
import javax.xml.xpath.XPathFactory

import org.json.JSONException
import org.json.JSONObject
import org.w3c.dom.Document
import org.w3c.dom.NodeList
import org.xml.sax.InputSource
import org.xml.sax.SAXException

object ZOHOCreator {

    /**
     * The service-name fields are the labels used to build server hosts. Of these, only
     * creatorServiceNameInUrl is reassigned here, by setDefaultCreatorDomain; the others keep
     * their defaults.
     */
    internal var creatorServiceNameInUrl: String = "creator"
        private set
    internal var crmServiceNameInUrl: String = "crm"
        private set
    internal var accountsServiceNameInUrl: String = "accounts"
        private set
    internal var contactsServiceNameInUrl: String = "contacts"
        private set
    internal var creatorExportServiceNameInUrl: String = "creatorexport"
        private set
    internal var mapsAPIServiceNameInUrl: String = "mapsapi"
        private set

    var oAuthImplementationEnabled: Boolean = false

    /**
     * isBookingsService makes getUserDetailsDocument return null without a request.
     * isBookingsServiceApi routes getSectionList to getSectionListBookings and getFileDownloadURL
     * to the V2 download URL.
     */
    var isBookingsService: Boolean = false
    var isBookingsServiceApi: Boolean = false

    var isCreatorPlatform: Boolean = false
    var accessedComponents: Boolean? = false
    var isAppMemoryNotCleared: Boolean = false
        private set
    @JvmStatic
    var portalAppDisplayName: String? = ""
    @JvmStatic
    var portalAppLinkName: String? = ""
    /**
     * A non-zero portalID switches the object into portal mode: isPortalDown, isCreatorLiveUrl and
     * both isCreatorExportUrl overloads test it before anything else. It can only be changed
     * through setPortalId.
     */
    @JvmStatic
    var portalID: Long = 0L
        private set
    /**
     * Kept as text and converted to a Long in setCurrentApplication, where a non-numeric value
     * yields -1.
     */
    @JvmStatic
    var portalApplicationId: String = ""
    /**
     * Holds "true" or "false" once initialize has run, and null before that, so isCodeSignedApp()
     * reports false until then. The same text is embedded in zcDeviceInfo.
     */
    internal var isCodeSignedApp: String? = null
        private set
    @JvmStatic
    var portalUrl: String? = ""
    @JvmStatic
    var portalSharedBy: String? = ""
    @JvmStatic
    var appOwner: String? = null
    @JvmStatic
    var appLinkName: String? = null
    @JvmStatic
    var appDisplayName: String? = null
    var portalDomain: String = "creator.zoho.com"
    @JvmStatic
    var portalSubDomian: String = ""
    @JvmStatic
    var portalselfSignUp: Boolean = false
    /**
     * Defaults to a single space. isPortalDown compares it with messageString, so the portal
     * counts as down only when messageString equals this text exactly and portalID is non-zero.
     */
    var portalDownMsg: String = " "
        private set

    var appThemeColor: Int = 1
    @JvmStatic
    var prefix: String = "https"

    /**
     * These defaults can be replaced by initialize from the app info resource, by the two domain
     * setters, or by toggleCreatorDomainForCNServer.
     */
    private var defaultCreatorDomain: String = "creator.zoho.com"

    private var defaultAccountsDomain: String = "accounts.zoho.com"

    val isV2API: Boolean
        get() = buildConfiguration.isV2API

    var serviceName: String = "ZohoCreator"
    var scope: String = "creatorapi"

    val portalLoginURL: String
        get() = ZCURL.getURLString(ZCURL.portalLoginUrl)

    /**
     * Supplies isV2API and the user agent prefix, suffix and code-signed flag read in initialize.
     * Replacing it after initialize doesn't rebuild userAgentString or zcDeviceInfo.
     */
    var buildConfiguration: BuildConfiguration = SDKBuildConfigurationImpl()

    var currentSectionList: List<ZCSection>? = null
    var currentHtmlView: ZCHtmlView? = null

    /**
     * Assigning any report, including null, also clears the bulk-edit records held by
     * ZOHOCreatorReportUtil, so a selection never carries over to a different report.
     */
    var currentView: ZCReport? = null
        set(view) {
            field = view
            ZOHOCreatorReportUtil.setCurrentBulkEditRecords(null)
        }
    var currentForm: ZCForm? = null

    /**
     * Setting a component clears the form, report and HTML view. The report setter then clears the
     * bulk-edit records as well, so the whole chain resets.
     */
    var currentComponent: ZCComponent? = null
        set(component) {
            field = component
            currentForm = null
            currentView = null
            currentHtmlView = null
        }
    /**
     * Setting an application clears currentComponent, which runs the component setter's resets.
     * currentSectionList is not touched by this chain; getSelectedApplicationDetails replaces it
     * separately.
     */
    var currentApplication: ZCApplication? = null
        set(application) {
            field = application
            currentComponent = null
        }

    /**
     * deviceType becomes 3 only when initialize finds a tablet-sized screen through isTablet. It
     * stays 2 otherwise, including before initialize runs.
     */
    val isTabletUser: Boolean
        get() = deviceType == 3
    var mobileInterface: MobileInterface? = null
    internal var applicationPackageName: String? = null
        private set
    /**
     * These hosts are computed once, when the object is created, from the service-name defaults.
     * Later, only contactsURL (in setDefaultAccountsDomain) and crmURL (in
     * setDefaultCreatorDomain) are reassigned.
     */
    internal var crmURL: String = crmServiceNameInUrl + ".zoho.com"
        private set
    internal var contactsURL: String = contactsServiceNameInUrl + ".zoho.com"
        private set

    internal var creatorExportURL: String = creatorExportServiceNameInUrl + ".zoho.com"
        private set

    internal var mapsAPIURL: String = mapsAPIServiceNameInUrl + ".zoho.com"
        private set

    /**
     * Holds only the default prefix until initialize builds the full agent string.
     */
    var userAgentString: String = "ZohoCreator/"
        private set

    var zcDeviceInfo: String = ""
        private set

    var deviceType: Int = 2
        private set
    /**
     * Read from the in-memory props that initialize fills; before that it falls back to "/".
     */
    val filesDir: String
        get() = getProperty("FILES_DIR_PATH")
            ?: "/"

    @JvmStatic
    var deviceLocale: Locale = Locale("en")
    /**
     * Loaded for the default locale when the object is first used. Call setResourceStringBundle
     * after the default locale changes to reload it. The error paths below read their generic
     * message from this bundle.
     */
    @JvmStatic
    var resourceString: ResourceBundle = ResourceBundle.getBundle("ResourceString", Locale.getDefault())
        private set

    /**
     * Compared with portalDownMsg in isPortalDown.
     */
    var messageString: String = ""

    /**
     * Keys are appLinkName and appOwner joined with an underscore, as built by the
     * selected-language getter and setter. Entries live only in memory.
     */
    internal val userSelectedLanguageForApplicationHashMap = HashMap<String, String>()
    /**
     * Process-local Properties. Nothing here writes it to disk, so values set through setProperty
     * last only as long as the process.
     */
    private val props: Properties = Properties()
    var recordDBHelper: ZCRecordsDBHelper? = null
        private set
    var lastAccessedZCAPI = ZCAPI(null, null, null, null, null, null)
        internal set
    private var zcoAuthHelper: ZCOauthHelper? = null
    private var zcPortal: ZCPortal? = null

    fun getZCOAuthHelper(): ZCOauthHelper? {
        return zcoAuthHelper
    }

    fun setOAuthHelper(zcoAuthHelper: ZCOauthHelper?) {
        this.zcoAuthHelper = zcoAuthHelper
    }

    /**
     * getFormOfflinedRecords and loadRecordsFromOfflineSubmissions assert this helper is non-null,
     * so it has to be set before either is called.
     */
    fun setRecordsDBHelper(recordDBHelper: ZCRecordsDBHelper?) {
        this.recordDBHelper = recordDBHelper
    }

    fun setIsAppMemoryNotCleared(isAppMemoryNotCleared: Boolean) {
        this.isAppMemoryNotCleared = isAppMemoryNotCleared
    }

    @JvmStatic
    fun setPortalId(portalID: Long) {
        this.portalID = portalID
    }

    fun getZCPortal(): ZCPortal? {
        return zcPortal
    }

    fun setZCPortal(zcPortal: ZCPortal?) {
        this.zcPortal = zcPortal
    }

    @JvmStatic
    internal fun isPortalDown(): Boolean {
        return if (portalID != 0L) messageString == portalDownMsg else false
    }

    fun isApplicationListFileExists(): Boolean {
        return ZCFileUtil.applicationListFile.exists()
    }

    @JvmStatic
    fun getCreatorServerDomain(): String {
        return ZCURL.getCreatorServerURLWithoutPrefix()
    }

    @JvmStatic
    fun getCreatorExportServerDomain(): String {
        return ZCURL.getCreatorExportServerURLWithoutPrefix()
    }

    @JvmStatic
    fun getAccountsServerDomain(): String {
        return ZCURL.getAccountsServerURLWithoutPrefix()
    }

    @JvmStatic
    fun getCreatorUpgradeURL(): String {
        return ZCURL.getURLString(ZCURL.getCreatorUpgradeUrl())
    }

    /**
     * Upper-cases only the first character and leaves the rest as given: "samsung galaxy" becomes
     * "Samsung galaxy", and null or empty gives "".
     */
    private fun capitalize(input: String?): String {
        if (input.isNullOrEmpty()) {
            return ""
        }
        val c = input[0]
        return if (Character.isUpperCase(c)) {
            input
        } else Character.toUpperCase(c).toString() + input.substring(1)
    }

    /**
     * Fills device, user-agent, file-path and app/portal configuration from the Android context.
     * Only PackageManager.NameNotFoundException is caught for the whole body. If getPackageInfo
     * throws it, userAgentString, zcDeviceInfo and deviceType keep their previous values, while
     * applicationPackageName and FILES_DIR_PATH are already set.
     */
    @JvmStatic
    fun initialize(mContext: Context) {
        try {
            applicationPackageName = mContext.packageName
            val fileDirePath = mContext.filesDir
            // FILES_DIR_PATH is stored before anything that can fail, so filesDir still works if
            // later steps throw.
            ZOHOCreator.setProperty("FILES_DIR_PATH", fileDirePath.path)
            val pManager = mContext.packageManager
            val mPackageName = mContext.packageName
            val pInfo = pManager.getPackageInfo(mPackageName, 0)
            val manufacturer = Build.MANUFACTURER
            val model = Build.MODEL
            // When the model already starts with the manufacturer name, the model is used alone so
            // the name isn't repeated. Otherwise the two are joined: manufacturer "m" and model
            // "X1" give "M X1".
            val completeDeviceName: String = if (model.startsWith(manufacturer)) {
                capitalize(model)
            } else {
                capitalize(manufacturer) + " " + model
            }
            ZOHOCreator.deviceType = if (isTablet(mContext)) 3 else 2
            val deviceName = if (isTablet(mContext)) "$completeDeviceName Tablet" else completeDeviceName
            // The result has the shape prefix/versionName(Android release;device name). "/suffix"
            // is appended only when the configured suffix isn't empty.
            var userAgentString = "${buildConfiguration.userAgentPrefix}/${pInfo.versionName}(Android ${Build.VERSION.RELEASE};$deviceName)"
            if (buildConfiguration.userAgentSuffix.isNotEmpty()) {
                userAgentString += "/${buildConfiguration.userAgentSuffix}"
            }
            isCodeSignedApp = if (buildConfiguration.isCodeSignedApp) "true" else "false"
            ZOHOCreator.userAgentString = userAgentString

            // The app info is looked up as a raw resource under the first name and, when that is
            // missing (identifier 0), under the second. With neither present the block is skipped
            // and the defaults stay.
            var appInfoXML = mContext.resources.getIdentifier("zcapp_info", "raw", mContext.packageName)
            if (appInfoXML == 0) {
                appInfoXML = mContext.resources.getIdentifier("creator_app_info", "raw", mContext.packageName)
            }

            if (appInfoXML != 0) {
                val fileStream = mContext.resources.openRawResource(appInfoXML)
                val appInfoObj = Properties()
                try {
                    // use closes the stream even when load throws. A read failure leaves
                    // appInfoObj empty, so every getProperty below yields null.
                    fileStream.use { appInfoObj.load(it) }
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                val appOwnerName = appInfoObj.getProperty("AppOwnerName", null)
                val appLinkName = appInfoObj.getProperty("AppLinkName", null)
                val accountDomian = appInfoObj.getProperty("AccountsDomain", null)
                val creatorDomain = appInfoObj.getProperty("CreatorDomain", null)
                val portalURL = appInfoObj.getProperty("PortalURL", null)

                // Both domains must be present to replace the defaults, so a file with only one of
                // them changes neither. These assignments bypass setDefaultCreatorDomain, so
                // creatorServiceNameInUrl, crmURL and contactsURL are not recalculated here.
                if (!accountDomian.isNullOrEmpty() && !creatorDomain.isNullOrEmpty()) {
                    ZOHOCreator.defaultAccountsDomain = accountDomian
                    ZOHOCreator.defaultCreatorDomain = creatorDomain
                }
                if (!appOwnerName.isNullOrEmpty() && !appLinkName.isNullOrEmpty()) {
                    ZCApplication(appOwnerName, appLinkName, appLinkName, false, null)
                }
                // The portal is configured only when a c_portal string resource exists. Its text
                // must parse as a Long, and the owner and link names are asserted non-null. A
                // failure in either is printed, and the builder is then not built.
                val appInfoID = mContext.resources.getIdentifier("c_portal", "string", mContext.packageName)
                if (appInfoID != 0) {
                    try {
                        val portalID = mContext.resources.getString(appInfoID).toLong()
                        val builder = ZCConfigBuilder.getZCConfigBuilder()
                        builder.setPortalDetails(portalID, portalURL, appOwnerName!!, appLinkName!!)
                        builder.build()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            // A colon-separated list of key=value entries built from the values computed above,
            // including the tablet-dependent deviceType and the code-signed text.
            zcDeviceInfo = "os=${Build.VERSION_CODES.BASE + 1}:osversion=${Build.VERSION.RELEASE}" +
                ":devicename=$completeDeviceName:devicetype=${ZOHOCreator.deviceType}:appversion=${pInfo.versionName}:codesignedapp=$isCodeSignedApp"
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun getSelectedLanguageForApplication(appLinkName: String, appOwner: String): String? {
        return userSelectedLanguageForApplicationHashMap[appLinkName + "_" + appOwner]
    }

    @JvmStatic
    fun setSelectedLanguageForApplication(appLinkName: String, appOwner: String, language: String) {
        userSelectedLanguageForApplicationHashMap[appLinkName + "_" + appOwner] = language
    }

    fun getLoginURL(isFromSSO: Boolean): String {
        return ZCURL.getURLString(ZCURL.getLoginUrl(isFromSSO))
    }

    @JvmStatic
    fun setResourceStringBundle() {
        ZOHOCreator.resourceString = ResourceBundle.getBundle("ResourceString", Locale.getDefault())
    }

    @JvmStatic
    fun getUserProfileImageURL(): String {
        return ZCURL.getURLString(ZCURL.getURLForPersonalPhoto())
    }

    @JvmStatic fun getUserProfileImageURL(userID: Long): String {
        return ZCURL.getURLString(ZCURL.getURLForProfileImage(userID.toString()))
    }

    /**
     * isBookingsServiceApi selects the V2 URL builder; every argument is passed through unchanged
     * to whichever builder is used.
     */
    @JvmStatic
    fun getFileDownloadURL(filepath: String, appOwner: String, appLinkName: String, viewLinkName: String, isImage: Boolean, fieldName: String?, criteria: String?, subFormLinkName: String?): String {
        if (ZOHOCreator.isBookingsServiceApi) {
            return ZCURL.getURLString(ZCURL.getFileDownloadV2URL(filepath, appOwner, appLinkName, viewLinkName, isImage, fieldName, criteria, subFormLinkName))
        } else {
            return ZCURL.getURLString(ZCURL.getFileDownloadURL(filepath, appOwner, appLinkName, viewLinkName, isImage, fieldName, criteria, subFormLinkName))
        }
    }

    @JvmStatic
    fun getProperty(key: String): String? {
        return props.getProperty(key)
    }

    @JvmStatic
    fun setProperty(key: String, value: String?) {
        props.setProperty(key, value)
    }

    fun getDefaultAccountsDomain(): String {
        return defaultAccountsDomain
    }

    /**
     * Besides storing the domain, derives contactsURL by replacing the first match of
     * accountsServiceNameInUrl, used as a regex, with the contacts label. A domain whose first
     * label is accounts gets contacts in its place, with the rest unchanged. If the label doesn't
     * occur, contactsURL becomes the domain itself.
     */
    fun setDefaultAccountsDomain(defaultAccountsDomain: String) {
        ZOHOCreator.defaultAccountsDomain = defaultAccountsDomain
        val zohoDomain: String = accountsServiceNameInUrl.toRegex().replaceFirst(defaultAccountsDomain, contactsServiceNameInUrl)
        contactsURL = zohoDomain
    }

    internal fun getDefaultCreatorDomain(): String {
        return defaultCreatorDomain
    }

    /**
     * Chooses creatorServiceNameInUrl by prefix. Order matters where prefixes overlap: bookingslab
     * is tested before bookings, because a bookingslab domain also starts with bookings. A domain
     * matching none of the prefixes leaves the previous service name in place rather than
     * restoring the default.
     */
    fun setDefaultCreatorDomain(defaultCreatorDomain: String) {
        ZOHOCreator.defaultCreatorDomain = defaultCreatorDomain
        if (defaultCreatorDomain.startsWith("precreator")) {
            creatorServiceNameInUrl = "precreator"
        } else if (defaultCreatorDomain.startsWith("creatorlab")) {
            creatorServiceNameInUrl = "creatorlab"
        } else if (defaultCreatorDomain.startsWith("icreator")) {
            creatorServiceNameInUrl = "icreator"
        } else if (defaultCreatorDomain.startsWith("creatorinteg")) {
            creatorServiceNameInUrl = "creatorinteg"
        } else if (defaultCreatorDomain.startsWith("creatorqa")) {
            creatorServiceNameInUrl = "creatorqa"
        } else if (defaultCreatorDomain.startsWith("creatorperformance")) {
            creatorServiceNameInUrl = "creatorperformance"
        } else if (defaultCreatorDomain.startsWith("creatordebug")) {
            creatorServiceNameInUrl = "creatordebug"
        } else if (defaultCreatorDomain.startsWith("migcreator")) {
            creatorServiceNameInUrl = "migcreator"
        } else if (defaultCreatorDomain.startsWith("bookingslab")) {
            creatorServiceNameInUrl = "bookingslab"
        } else if (defaultCreatorDomain.startsWith("bookings")) {
            creatorServiceNameInUrl = "bookings"
        }

        // Independent of the prefix match, a domain containing the local-domain marker switches
        // crmURL to the local host. Nothing here switches it back.
        if (defaultCreatorDomain.contains(".localzoho.com")) {
            crmURL = "crm.localzoho.com"
        }
    }

    @JvmStatic
    fun setCurrentApplication(appOwner: String, appName: String?, appLinkName: String) {
        currentApplication = ZCApplication(appOwner, appName, appLinkName, false, null)
        // The stored portal application ID is attached only when this application is the portal's
        // own app, that is, the owner equals portalSharedBy and the link name equals
        // portalAppLinkName.
        if (appOwner == portalSharedBy && appLinkName == portalAppLinkName) currentApplication!!.applicationID = portalApplicationId.toLongOrNull() ?: -1L
    }

    /**
     * Fetches or loads the section list and records it as currentSectionList. It then copies the
     * theme and section-list layout from ZCTheme back onto the application and, when a records DB
     * helper is set, stores the app and possibly its components. ZCTheme.appTheme is seeded from
     * the app first, so parsing starts from the app's own theme.
     */
    @JvmStatic
    @Throws(ZCException::class)
    fun getSelectedApplicationDetails(zcApp: ZCApplication, mergeServerResponse: Boolean): List<ZCSection> {
        val sectionListFile = ZCFileUtil.getSectionListMetaFile(zcApp.appOwner!!, zcApp.appLinkName!!)
        // -1 marks a file that didn't exist before the fetch, so the check below treats any file
        // now present as freshly written.
        val lastModified = if (sectionListFile.exists()) sectionListFile.lastModified() else -1L

        ZCTheme.appTheme = zcApp.themeColor
        val sectionList = getSectionList(zcApp, mergeServerResponse)
        currentSectionList = sectionList
        zcApp.themeColor = ZCTheme.appTheme
        zcApp.actualThemeColor = ZCTheme.appTheme
        zcApp.sectionListLayoutType = ZCTheme.sectionListingType

        if (recordDBHelper != null) {
            recordDBHelper!!.insertIntoZCAppTable(zcApp)
            val updatedSectionListFile = ZCFileUtil.getSectionListMetaFile(zcApp.appOwner!!, zcApp.appLinkName!!)
            // Store the components only when the section list file has been rewritten
            if (updatedSectionListFile.exists() && (updatedSectionListFile.lastModified() > lastModified || lastModified == -1L)) {
                recordDBHelper!!.storeComponentsInfoInTable(zcApp, sectionList)
            }
        }
        return sectionList
    }

    /**
     * Splits on '&' and splits each pair at its first '=': with decoding on, "a=1&b&c=x%20y" gives
     * (a,1), (b,"") and (c,"x y"). Empty pairs at the end are dropped, so a trailing '&' adds
     * nothing. An empty pair in the middle becomes an entry with an empty name and value. A null
     * query gives an empty list, and names are never decoded.
     */
    fun getQueryStringParams(query: String?, decodeUTF8: Boolean): MutableList<BasicNameValuePair> {

        val params = ArrayList<BasicNameValuePair>()
        if (query != null) {
            val paramsString = query.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            for (i in paramsString.indices) {
                val p = paramsString[i].indexOf("=")
                var name = ""
                var value: String
                if (p >= 0) {
                    name = paramsString[i].substring(0, p)
                    // A value that itself contains '=' keeps it, since only the first '=' splits:
                    // "k=a=b" gives the value "a=b".
                    value = paramsString[i].substring(p + 1)
                } else {
                    value = ""
                    name = paramsString[i]
                }
                if (decodeUTF8) {
                    value = decodeValue(value)
                }
                val nvPair = BasicNameValuePair(name, value)
                params.add(nvPair)
            }
        }
        return params

    }

    /**
     * URL-decodes as UTF-8, so '+' becomes a space. A malformed escape such as a lone '%' makes
     * URLDecoder throw IllegalArgumentException, and the raw value is returned unchanged. Null
     * becomes "".
     */
    internal fun decodeValue(value: String?): String {
        var decoded: String = ""
        if (value != null) {
            decoded = value

            try {
                decoded = URLDecoder.decode(value, "UTF-8")

            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }

        }
        return decoded

    }

    /**
     * Builds a temporary report, named after the form with an _Offline suffix, from records stored
     * offline. It makes that report currentView, which also clears bulk-edit records, and returns
     * the records. Offline entries are looked up under appLinkName, appOwner and componentLinkName
     * joined by underscores.
     */
    fun getFormOfflinedRecords(zcForm: ZCForm, migFromOldVersion: Boolean): List<ZCRecord> {

        val formComponentLinkName = zcForm.appLinkName + "_" + zcForm.appOwner + "_" + zcForm.componentLinkName
        val offlineEntryIdList = ZOHOCreator.recordDBHelper!!.getOfflineEntriesRecIdList(formComponentLinkName, migFromOldVersion)
        val formFields = zcForm.getFields()
        val reportColums: MutableList<ZCColumn> = mutableListOf()

        for (formField in formFields) {
            val newField = ZCColumn(formField.fieldName, formField.type, formField.displayName!!)
            // Subform columns share the form's subform, and the subform is told its base field.
            // Auto-number fields are hidden on both the column and the form's own field, so this
            // call changes the form passed in. Section fields are hidden only in the report.
            if (formField.type == ZCFieldType.SUB_FORM) {
                newField.setSubForm(formField.subForm)
                formField.subForm!!.setBaseSubFormField(formField)
            } else if (formField.type == ZCFieldType.AUTO_NUMBER) {
                newField.isHidden = true
                formField.isHidden = true
            } else if (formField.type == ZCFieldType.SECTION) {
                newField.isHidden = true
            }
            reportColums.add(newField)
        }
        val report = ZCReport(zcForm.appOwner, zcForm.appLinkName, ZCComponentType.REPORT, zcForm.componentName + "_Offline", zcForm.componentLinkName + "_Offline")
        report.addColumns(reportColums)

        val offlineRecords = ZCOfflineUtil.getAllOfflinedRecords(offlineEntryIdList, formComponentLinkName, formFields, zcForm)

        for (record in offlineRecords) {
            record.filterZCRecordValuesForOfflineSummary()
        }

        report.addRecords(offlineRecords)
        // The total is set to the number of records loaded, and the report is marked as having
        // reached its last record, since every record is local.
        report.totalNoOfRecords = offlineRecords.size
        ZOHOCreatorReportUtil.setRecordActionAndTabsInView(report, false, true)

        try {
            // A cloning failure while applying display criteria is printed and ignored; the
            // records are still returned.
            JSONParserKt.setActionDisplayCriteriaToRecords(report, report.getRecords())
        } catch (e: CloneNotSupportedException) {
            e.printStackTrace()
        }

        report.setLastReached(true)
        ZOHOCreator.currentView = report
        return offlineRecords
    }

    @Throws(ZCException::class)
    fun login(authToken: String, isFromSSO: Boolean, riddleToken: String?, ownerName: String?, appLinkName: String?): ZOHOUser? {
        return ZOHOUser.getUserObject(authToken, isFromSSO, riddleToken, ownerName, appLinkName)
    }

    fun getCurrentUser(): ZOHOUser? {
        return ZOHOUser.currentUser
    }

    @JvmStatic
    @Throws(ZCException::class)
    fun getZohoUser(loadFromFile: Boolean): ZOHOUser? {
        return ZOHOUser.getUserObject(loadFromFile)
    }

    /**
     * appLogout is passed as getZohoUser's loadFromFile flag, and nothing happens if no user is
     * obtained. Otherwise it posts a request to delete the user's auth token, ignores a failure of
     * that request, and still runs the local user.logout().
     */
    fun logout(appLogout: Boolean) {
        var user: ZOHOUser? = null
        try {
            user = getZohoUser(appLogout)
        } catch (e: ZCException) {
            e.printStackTrace()
        }
        if (user != null) {
            val pair = ZCURL.deleteAuthToken(user.authToken!!)
            try {
                NetworkUtil.postURL(pair.url, pair.nvPair)
            } catch (e: ZCException) {
                e.printStackTrace()
            }
            user.logout()
        }
    }

    /**
     * Dispatches to getSectionListBookings or getSectionListV2 first; the rest handles the XML
     * API. With mergeServerResponse false and an existing cache file, no request is made. A
     * network-unavailable error with a cache file present falls back to the file; any other error,
     * or a missing file, is rethrown.
     */
    @JvmStatic
    @Throws(ZCException::class)
    fun getSectionList(application: ZCApplication, mergeServerResponse: Boolean): List<ZCSection> {

        if (ZOHOCreator.isBookingsServiceApi) {
            return getSectionListBookings(application, mergeServerResponse)
        } else if (isV2API) {
            return getSectionListV2(application, mergeServerResponse)
        }

        var fromCache: Boolean = false
        val appLinkName = application.appLinkName
        val owner = application.appOwner
        val file = ZCFileUtil.getSectionListMetaFile(owner!!, appLinkName!!)

        var document: Document? = null

        val pair = ZCURL.sectionMetaURL(appLinkName, owner)

        if (mergeServerResponse || !file.exists()) {
            try {
                document = NetworkUtil.postURLXML(pair.url, pair.nvPair)
                if (document == null) {
                    // A null document is turned into an error inside the try, so it passes through
                    // the same catch. There it is rethrown unless it counts as network-unavailable
                    // while a cache file exists.
                    val exception = ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 2, "")
                    exception.setApiDetails("Fetch section list", pair.zcApi)
                    throw exception
                }
            } catch (e: ZCException) {
                if (!e.isNetworkUnAvailableException || !file.exists()) {
                    throw e
                }
            }
        }
        // Reached with no document either because the cache was chosen up front or because the
        // network failed and the file exists. A file that doesn't parse as XML leaves document
        // null and ends at the error below.
        if (document == null) {
            document = convertXMLStringToDocument(readResponseFromFile(file))
            fromCache = true
        }
        if (document != null) {
            val sectionList = XMLParserKt.parseForSectionList(document, application)
            // Only server responses are written back. The old file is deleted first and the parsed
            // document is re-serialised, so the cache is replaced by the newly fetched copy.
            if (!fromCache) { // Check if its read from file or from server
                if (file.exists()) file.delete()
                writeResponseToFile(convertDocumentToString(document), file)
            }
            return sectionList
        }
        val exception = ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 2, "")
        exception.setApiDetails("Fetch section list", pair.zcApi)
        throw exception
    }

    /**
     * Uses the same cache rules as the XML path, with two differences: a null or empty server
     * response also falls back to the file, and the response text is cached as received rather
     * than re-serialised. If the file is missing too, readResponseFromFile returns null and the
     * error at the end is thrown.
     */
    @Throws(ZCException::class)
    private fun getSectionListV2(application: ZCApplication, mergeServerResponse: Boolean): List<ZCSection> {
        val appLinkName = application.appLinkName!!
        val owner = application.appOwner!!
        var response: String? = null
        var fromCache = false
        val file = ZCFileUtil.getSectionListMetaFile(owner, appLinkName)
        val pair = ZCURLNew.getSectionListURLV2(owner, appLinkName)

        if (mergeServerResponse || !file.exists()) {
            try {
                response = NetworkUtil.postURLUsingGETMethod(pair, "Section List API")
            } catch (e: ZCException) {
                if (e.isNetworkUnAvailableException && file.exists()) {
                    fromCache = true
                } else {
                    throw e
                }
            }
        }

        if (response.isNullOrEmpty()) {
            fromCache = true
            response = readResponseFromFile(file)
        }

        return if (!response.isNullOrEmpty()) {
            val sectionList = JSONParserNew.parseForSectionListV2(response, application)
            if (!fromCache) {
                if (file.exists()) file.delete()
                writeResponseToFile(response, file)
            }
            sectionList
        } else {
            val exception = ZCException(resourceString.getString("an_error_has_occured"), 2, "")
            exception.setApiDetails("Fetch section list", pair.zcApi)
            throw exception
        }
    }

    /**
     * Always requests the network and keeps no file cache. A null response becomes an error
     * carrying the API details.
     */
    @Throws(ZCException::class)
    fun getSectionListBookings(application: ZCApplication, mergeServerResponse: Boolean): List<ZCSection> {
        val appLinkName = application.appLinkName
        val appOwner = application.appOwner
        val zcurl = ZCURL.sectionMetaBookingsURL(appLinkName!!, appOwner!!)
        val responseString = NetworkUtil.postURLUsingGETMethod(zcurl, "SectionsMetaApi")
        if (responseString != null) {
            return JSONParserKt.parseForSections(responseString, application)
        } else {
            val exception = ZCException(resourceString.getString("an_error_has_occured"), 2, "")
            exception.setApiDetails("Fetch section list", zcurl.zcApi)
            throw exception
        }
    }

    @Throws(ZCException::class)
    fun enableEditAccessToTheApplication(appOwner: String, appLinkName: String) {
        val pair = ZCURL.editAccessURL(appOwner, appLinkName)

        NetworkUtil.postURLXML(pair.url, pair.nvPair)
    }


    /**
     * Decodes every element in place with decodeValue and returns the same list, so callers
     * holding the list see the decoded values.
     */
    internal fun decodeValueList(list: MutableList<String>): MutableList<String> {
        var i: Int = 0
        val size = list.size
        while (i < size) {
            val decodedValue = decodeValue(list.get(i))
            if (decodedValue != null) {
                list.set(i, decodedValue)
            }
            i++
        }
        return list
    }


    /**
     * Returns null at once when isBookingsService is set. When loadFromFile is false and the cache
     * exists, the cached XML is returned if it parses; otherwise the server is asked. A server
     * document is cached only when it has a top-level response node.
     */
    @Throws(ZCException::class)
    fun getUserDetailsDocument(loadFromFile: Boolean): Document? {

        if (ZOHOCreator.isBookingsService) {
            return null
        }
        var userDetailsDocument: Document?
        val file = ZCFileUtil.userInfoFile
        val zcurl: URLPair

        if (!loadFromFile && file.exists()) {
            val response = readResponseFromFile(file)

            userDetailsDocument = convertXMLStringToDocument(response)
            if (userDetailsDocument != null) {
                return userDetailsDocument
            }

        }
        userDetailsDocument = null
        zcurl = ZCURL.userPersonalInfoURL()
        try {
            // A null document makes the !! throw inside the try. Like any other failure it reaches
            // the catch, which reloads the cache only when loadFromFile is true and otherwise
            // returns whatever was fetched, possibly null.
            userDetailsDocument = NetworkUtil.postURLXML(zcurl.url, zcurl.nvPair)
            val documentChilds = userDetailsDocument!!.childNodes
            val childCount = documentChilds.length
            for (i in 0 until childCount) {
                val documentNode = documentChilds.item(i)
                if (documentNode.nodeName == "response") {
                    val userDetailsDocumentString = ZOHOCreator.convertDocumentToString(userDetailsDocument)
                    ZOHOCreator.writeResponseToFile(userDetailsDocumentString, file)
                    break
                }
            }
        } catch (e: Exception) {
            if (loadFromFile) {
                val response = readResponseFromFile(file)

                userDetailsDocument = convertXMLStringToDocument(response)
            }
            e.printStackTrace()
        }
        return userDetailsDocument
    }

    /**
     * Same as getURLString, but drops any parameter named authtoken in any letter case, so the URL
     * can go into an error message without the token.
     */
    fun getURLStringForException(baseURL: String, params: List<BasicNameValuePair>?): String {

        val parameters = ArrayList<BasicNameValuePair>()
        if (params != null) {
            for (param in params) {
                if (!param.name.equals("authtoken", ignoreCase = true)) {
                    parameters.add(param)
                }
            }
        }
        return getURLString(baseURL, parameters)

    }

    /**
     * Joins name=value pairs with '&' after a '?', without encoding either part: "base/x" with
     * (a,1) and (b,2) gives "base/x?a=1&b=2". A base ending in '/' gets no '?', so the pairs
     * follow the slash directly. A base without a trailing '/' gets a '?' even when there are no
     * parameters.
     */
    fun getURLString(baseURL: String, params: List<BasicNameValuePair>?): String {

        val urlString = StringBuffer(baseURL)
        if (!baseURL.endsWith("/")) {
            urlString.append("?")
        }
        if (params != null)
            for (i in params.indices) {
                val param = params[i]
                urlString.append(param.name)
                urlString.append("=")
                urlString.append(param.value)
                if (i != params.size - 1) {
                    urlString.append("&")
                }
            }
        return urlString.toString()

    }

    /**
     * Serialises the document with a default identity Transformer. A TransformerException is
     * printed and null is returned, which writeResponseToFile then treats as nothing to write.
     */
    @JvmStatic
    fun convertDocumentToString(doc: org.w3c.dom.Document?): String? {
        try {
            val domSource = DOMSource(doc)
            val writer = StringWriter()
            val result = StreamResult(writer)
            val tf = TransformerFactory.newInstance()
            val transformer = tf.newTransformer()
            transformer.transform(domSource, result)
            return writer.toString()
        } catch (ex: TransformerException) {
            ex.printStackTrace()
        }

        return null
    }

    /**
     * Parses the whole string with a default document builder from the factory. Null input or any
     * parse error gives null rather than an exception.
     */
    @JvmStatic
    fun convertXMLStringToDocument(response: String?): Document? {
        var document: Document? = null
        if (response != null) {
            val factory = DocumentBuilderFactory.newInstance()
            // Keep external entities from being resolved while parsing
            try {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false)
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
            } catch (e: ParserConfigurationException) {
                e.printStackTrace()
            }
            try {
                val documentBuilder = factory.newDocumentBuilder()
                val source = InputSource(StringReader(response))
                document = documentBuilder.parse(source)
            } catch (e: ParserConfigurationException) {
                e.printStackTrace()
            } catch (e: SAXException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        return document
    }

    /**
     * Reads line by line and appends '\n' after each line, so a file without a final newline still
     * comes back with one and CRLF line ends become '\n'. A missing file or read error gives null.
     * The reader is also closed in finally, and closing an already-closed BufferedReader does
     * nothing.
     */
    fun readResponseFromFile(file: File): String? {
        var br: BufferedReader? = null
        try {
            val sb = StringBuilder()
            br = BufferedReader(FileReader(file))
            var line: String? = br.readLine()
            while (line != null) {
                sb.append(line)
                sb.append('\n')
                line = br.readLine()
            }
            val response = sb.toString()
            try {
                br.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return response
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            if (br != null) {
                try {
                    br.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }

        }
        return null
    }

    /**
     * The file is created even when there is nothing to write. A null or empty response therefore
     * leaves a new empty file, or the old contents if the file already existed. Otherwise
     * PrintWriter truncates the file and writes UTF-8 text followed by a line separator.
     */
    internal fun writeResponseToFile(response: String?, file: File) {
        try {
            if (!file.exists()) {
                file.createNewFile()
            }

            if (response == null || response.isEmpty()) {
                return
            }

            val fw = PrintWriter(file, "UTF-8")
            fw.println(response)
            fw.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }


    /**
     * Posts the registration and returns the status field of the JSON reply. It returns "" when
     * the reply lacks that field or isn't valid JSON; errors from postURL propagate.
     */
    @JvmStatic
    @Throws(ZCException::class)
    fun registerPushNotification(
            insId: String, nfId: String, action: String,
            appOs: String, appId: String, sinfo: String, nfChannel: String,
            dInfo: String, isFromSSO: Boolean
    ): String {

        val pair = ZCURL.getregisterNotificationURL(insId, nfId, action, appId, appOs, sinfo, nfChannel, dInfo, isFromSSO)

        val response = NetworkUtil.postURL(pair.url, pair.nvPair)
        var status = ""
        try {
            val jsonObj = JSONObject(response)
            if (jsonObj.has("status")) {
                status = jsonObj.getString("status")
            }

        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return status

    }

    @JvmStatic
    @Throws(ZCException::class)
    fun enablePushNotificationForReport(zcComponents: List<ZCComponent>, appLinkName: String, appOwner: String, action: String): HashMap<String, Boolean> {

        val pair = ZCURL.getenablePushNotificationForCompURLPair(zcComponents, appLinkName, appOwner, action)

        val response = NetworkUtil.postURL(pair.url, pair.nvPair)

        return JSONParserKt.parseForPushNotificationForComp(response, zcComponents, action)
    }

    /**
     * The network is skipped only when loadFromFile is true and the cache file exists. A
     * network-unavailable error with a cache present falls back to the file. A null parse result
     * raises an error and leaves the cache untouched.
     */
    @JvmStatic
    @Throws(ZCException::class)
    fun getNotificationList(
           loginUserId: String, loadFromFile: Boolean): List<ZCNotification> {

        val file = ZCFileUtil.notificationListFile

        val pair = ZCURL.getNotificationsListURLPair(loginUserId)

        var response: String? = null
        var fromCache = false

        if (!loadFromFile || !file.exists()) {
            try {
                response = NetworkUtil.postURL(pair.url, pair.nvPair)
            } catch (e: ZCException) {
                if (!e.isNetworkUnAvailableException || !file.exists()) {
                    throw e
                }
            }

        }

        if (response == null) {
            response = readResponseFromFile(file)
            fromCache = true
        }

        val notificationsList = JSONParserKt.parseForNotificationsList(response!!)

        if (notificationsList != null) {
            if (!fromCache) {
                if (file.exists())
                    file.delete()
                writeResponseToFile(response, file)
            }
        } else {
            val exception = ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 2, "")
            exception.setApiDetails("Get Notification list", pair.zcApi)
            throw exception
        }

        return notificationsList

    }

    /**
     * Only the first comma-separated id is given to the parser: for "12,34" the whole string goes
     * into the request, but the reply is parsed for "12".
     */
    @JvmStatic
    @Throws(ZCException::class)
    fun getRecordInfoFromRefId(refId: String): ZCNotification? {

        val pair = ZCURL.getRecordInfoFromRefIdURLPair(refId)

        val response = NetworkUtil.postURL(pair.url, pair.nvPair)

        val refIdArray = refId.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        return JSONParserKt.parseForNotification(refIdArray[0], response)
    }

    /**
     * Returns the installId field of the JSON reply, or "" when that field is missing or the reply
     * can't be parsed.
     */
    @JvmStatic
    @Throws(ZCException::class)
    fun getPushNotificationInstallIdForRegistration(): String {

        var installedId = ""

        val pair = ZCURL.getInsIdURL("install")

        val response = NetworkUtil.postURL(pair.url, pair.nvPair)

        try {

            val jsonObj = JSONObject(response)
            if (jsonObj.has("installId")) {

                installedId = jsonObj.getString("installId")
            }

        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return installedId

    }

    /**
     * Counts the device as a tablet when the shorter screen side is at least 590
     * density-independent pixels; on API 17 and later, getRealSize measures the full display
     * including system bars. For example, 1200 by 1920 pixels at density 2.0 gives 600, a tablet,
     * while 1080 by 1920 at 3.0 gives 360, not a tablet.
     */
    fun isTablet(context: Context): Boolean {
        val point = Point()
        val display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        if (Build.VERSION.SDK_INT >= 17) {
            display.getRealSize(point)
        } else {
            display.getSize(point)
        }

        val screenWidth = Math.min(point.x, point.y).toFloat()

        val density = context.resources.displayMetrics.density
        return screenWidth / density >= 590

    }

    @Throws(ZCException::class)
    fun signUpOnPortal(name: String, email: String): HashMap<String, String> {
        val zcURLPair = ZCURL.getSignUpPortalUrl(name, email)
        val responseString =
                NetworkUtil.postURL(zcURLPair.url, zcURLPair.nvPair)
        return JSONParserKt.parsePortalSignUp(responseString)
    }

    /**
     * Follows the same cache rules as getNotificationList. The request goes through
     * postURLUsingGETMethod when isV2API is set and through postURL otherwise; parsing is the same
     * in both cases.
     */
    @JvmStatic
    @Throws(ZCException::class)
    fun getApplicationList(loadFromFile: Boolean): List<ZCApplication> {

        val file = ZCFileUtil.applicationListFile
        val pair = ZCURL.appListURL()
        var response: String? = null
        var fromCache = false

        if (!loadFromFile || !file.exists()) {
            try {
                if (ZOHOCreator.isV2API) {
                    response = NetworkUtil.postURLUsingGETMethod(pair, "App List API")
                } else {
                    response = NetworkUtil.postURL(pair.url, pair.nvPair)
                }
            } catch (e: ZCException) {
                if (!e.isNetworkUnAvailableException || !file.exists()) {
                    throw e
                }
            }

        }

        if (response == null) {
            response = readResponseFromFile(file)
            fromCache = true
        }

        val applicationsList = JSONParserKt.parseAllApplicationList(response!!)

        if (applicationsList != null) {
            if (!fromCache) {
                if (file.exists())
                    file.delete()
                writeResponseToFile(response, file)
            }
        } else {
            val exception = ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 2, "")
            exception.setApiDetails("Fetch application list", pair.zcApi)
            throw exception
        }

        return applicationsList
    }

    @Throws(ZCException::class)
    private fun getPortalDetailsResponse(portalDomainNameOrPortalUrl: String): String? {
        var subDomainOrPortalUrl: String = portalDomainNameOrPortalUrl
        var portalName: String? = null


        if (subDomainOrPortalUrl.startsWith("https://") || subDomainOrPortalUrl.startsWith("http://")) {

            if (subDomainOrPortalUrl.startsWith("https://") && subDomainOrPortalUrl.length > "https://".length) {
                subDomainOrPortalUrl = subDomainOrPortalUrl.substring("https://".length)
            } else if (subDomainOrPortalUrl.startsWith("http://") && subDomainOrPortalUrl.length > "http://".length) {
                subDomainOrPortalUrl = subDomainOrPortalUrl.substring("http://".length)
            } else {
                return null
            }
        }

        //test url portal name
        if (subDomainOrPortalUrl.contains("/portal/")) {
            val indexOfPortalToken = subDomainOrPortalUrl.indexOf("/portal/")

            // When "/portal/" ends the string, the portal name is "" rather than null.
            if (indexOfPortalToken != -1 && indexOfPortalToken + "/portal/".length < subDomainOrPortalUrl.length) {
                portalName = subDomainOrPortalUrl.substring(indexOfPortalToken + "/portal/".length)
            } else {
                portalName = ""
            }

            if (portalName.contains("/")) {

                portalName = portalName.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
            }

            //separate domain
            subDomainOrPortalUrl = subDomainOrPortalUrl.substring(0, indexOfPortalToken)
        } else if (subDomainOrPortalUrl != "/") {
            subDomainOrPortalUrl = subDomainOrPortalUrl.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]

        }

        val zcURLPair = ZCURL.getNewPortalDetailsUrl(subDomainOrPortalUrl, portalName)
        return NetworkUtil.postURL(zcURLPair.url, zcURLPair.nvPair, true)
    }

    @JvmStatic
    @Throws(ZCException::class)
    fun getPortalDetails(portalAppIdOrPortalDomainName: String): HashMap<String, String> {
        val customerPortalGetDetailsResp = getPortalDetailsResponse(portalAppIdOrPortalDomainName)
        return JSONParserKt.parseCustomerPortalDetailsParsing(customerPortalGetDetailsResp!!)
    }

    fun setCustomerPortalDownMsg(portalDownMsg: String) {
        ZOHOCreator.portalDownMsg = portalDownMsg
    }

    /**
     * For each component named in the map, rewrites the notification flag in the cached XML
     * section list, then writes the file back. On success it mirrors the flag onto the given
     * ZCSection objects. It returns false for a null owner, app or map. When any step throws, the
     * error is printed and the result reached so far is returned.
     */
    fun rewriteSectionListFileAfterNotification(appOwner: String?, appLinkName: String?,
                                                notificationEnabledCompLinkNameBooleanHashMap: Map<String, Boolean>?,
                                                sectionList: List<ZCSection>?, isEnabled: Boolean): Boolean {

        var isRewritingSuccessful = false

        if (appOwner == null || appLinkName == null || notificationEnabledCompLinkNameBooleanHashMap == null) {
            return isRewritingSuccessful
        }

        try {
            val sectionListFile = ZCFileUtil.getSectionListMetaFile(appOwner, appLinkName)
            val sectionListDoc = ZOHOCreator.convertXMLStringToDocument(ZOHOCreator.readResponseFromFile(sectionListFile))

            val xPathFactory = XPathFactory.newInstance()
            val xPath = xPathFactory.newXPath()

            val componentLinkNameList = notificationEnabledCompLinkNameBooleanHashMap.keys

            //Modifying the response in document object
            var tempString = ""
            for (componentLinkName in componentLinkNameList) {

                // Components are selected by XPath on their Link_Name child. The notification text
                // is set to isEnabled only for map entries whose value is true, and only if the
                // node has a text child; entries mapped to false leave the XML as it is.
                tempString = "/Response/Sections/Section/Components/Component[Link_Name='" + componentLinkName + "']"
                val expr = xPath.compile(tempString)
                val result = expr.evaluate(sectionListDoc, XPathConstants.NODESET)

                val componentNodeList = result as NodeList
                val compCount = componentNodeList.length
                for (i in 0 until compCount) {
                    val tempComp = componentNodeList.item(i)
                    val compChildNodeList = tempComp.childNodes
                    val compChildCount = compChildNodeList.length
                    for (j in 0 until compChildCount) {
                        val childNode = compChildNodeList.item(j)!!
                        if (childNode.nodeName == "notification") {
                            val notificationEnabledPut = notificationEnabledCompLinkNameBooleanHashMap[componentLinkName]!!
                            if (notificationEnabledPut && childNode.firstChild != null) {
                                val nodeValueNode = childNode.firstChild
                                nodeValueNode.nodeValue = isEnabled.toString()
                            }
                        }
                    }
                }
            }

            //Writing to section meta file again
            sectionListFile.delete()
            // The old file is deleted before the rewrite, and success is judged only by the
            // rewritten file being non-empty.
            val sectionMetaFile = ZCFileUtil.getSectionListMetaFile(appOwner, appLinkName)
            val sectionListDocString = ZOHOCreator.convertDocumentToString(sectionListDoc)
            ZOHOCreator.writeResponseToFile(sectionListDocString, sectionMetaFile)

            isRewritingSuccessful = sectionMetaFile.length() > 0

            //Modifying the response in ZCSection object
            if (isRewritingSuccessful && sectionList != null) {
                // For each link name, the first matching component wins. A section's visible
                // components are searched before its hidden ones, and the search stops at the
                // first section that has a match.
                for (componentLinkName in componentLinkNameList) {
                    var componentFound = false
                    for (tempSection in sectionList) {
                        val sectionCompList = tempSection.components
                        for (tempComp in sectionCompList) {
                            if (tempComp.componentLinkName == componentLinkName) {
                                tempComp.isNotificationEnabled = isEnabled
                                componentFound = true
                                break
                            }
                        }
                        if (componentFound) {
                            break
                        }
                        val hiddenCompList = tempSection.hiddenComponents
                        for (hiddenComp in hiddenCompList) {
                            if (hiddenComp.componentLinkName == componentLinkName) {
                                hiddenComp.isNotificationEnabled = isEnabled
                                componentFound = true
                                break
                            }
                        }
                        if (componentFound) {
                            break
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return isRewritingSuccessful
    }

    /**
     * Each analytics hook forwards to mobileInterface and does nothing when it isn't set.
     */
    fun addJAnalyticsNonFatelException(customMsgToAppend: String, exception: Throwable) {
        mobileInterface?.addJAnalyticsNonFatelException(customMsgToAppend, exception)
    }

    fun addJAnalyticsEvent(eventId: Int) {
        mobileInterface?.addJAnalyticsEvent(eventId)
    }

    @Suppress("UNCHECKED_CAST")
    fun addJAnalyticsEvent(eventId: Int, params: Map<*, *>) {
        // The map is copied into a new HashMap and cast unchecked, which converts nothing: keys
        // and values reach the interface exactly as they were passed.
        mobileInterface?.addJAnalyticsEvent(eventId, HashMap(params) as HashMap<String?, String?>)
    }

    fun addJAnalyticsNonFatalException(customMsgToAppend: String, throwable: Throwable, customProperty: JSONObject) {
        mobileInterface?.addJAnalyticsNonFatalException(customMsgToAppend, throwable, customProperty)
    }


    /**
     * A null or empty login name is rejected with error code 5 before any request is made. A null
     * or empty parse result becomes an error that carries the login name and app link name.
     */
    @Throws(ZCException::class)
    fun installGalleryApp(loginUserName: String?, installAppLinkName: String): HashMap<String, String>? {

        if (loginUserName == null || loginUserName.isEmpty()) {
            throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 5, "Invalid Login UserName")
        }

        val pair = ZCURL.getGalleryAppInstallURL(loginUserName, installAppLinkName)

        val response = NetworkUtil.postURL(pair.url, pair.nvPair)

        val result = JSONParserKt.parseForGalleryAppInstallation(response)
        if (result == null || result.size == 0) {
            val exceptionMessage = "LoginUserName:" + loginUserName + ", InstallationApp:" + installAppLinkName
            val exception = ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 2, exceptionMessage)
            exception.setApiDetails("Install Gallery app", pair.zcApi)
            throw exception
        }
        return result

    }

    /**
     * A non-empty ERROR entry in the check result is thrown as an error. Otherwise the app counts
     * as installed whenever an APP_LINK_NAME entry exists, even an empty one.
     */
    @Throws(ZCException::class)
    fun isGalleryAppInstalled(loginUserName: String, taskID: String): Boolean {

        val hashMap = getGalleryAppInstalledAppLinkName(loginUserName, taskID)
        return if (hashMap["ERROR"] != null && !hashMap["ERROR"]!!.isEmpty()) {
            throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 2, hashMap["ERROR"])
        } else hashMap["APP_LINK_NAME"] != null
    }

    @Throws(ZCException::class)
    fun getGalleryAppInstalledAppLinkName(loginUserName: String?, taskID: String): HashMap<String, String> {

        if (loginUserName == null || loginUserName.isEmpty()) {
            throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 5, "Invalid Login UserName")
        }

        val pair = ZCURL.getGalleryAppInstallationCheckURL(loginUserName, taskID)

        val response = NetworkUtil.postURL(pair.url, pair.nvPair)

        return JSONParserKt.parseForCheckGalleryAppInstallation(response)

    }

    /**
     * Makes sure the page-cache directory exists under the user's private directory before
     * returning the per-page meta file from ZCFileUtil. mkdir creates only that one level, and its
     * result is not checked.
     */
    internal fun getFileToCachePage(pageComponent: ZCComponent): File {

        val f = File(ZCFileUtil.userPrivateDirectory, "page-cache")
        if (!f.exists()) {
            f.mkdir()
        }
        val pageMetaCache = ZCFileUtil.getPageCacheMetaFile(pageComponent.appOwner, pageComponent.appLinkName, pageComponent.componentLinkName)
        return pageMetaCache

    }

    /**
     * Builds a full URL from the pair with getURLString, so the parameters are not encoded.
     */
    @JvmStatic
    fun getPortalForgotPasswordPageURL(): String {
        val pair = ZCURL.getPortalForgotPasswordURL()

        return getURLString(pair.url, pair.nvPair)
    }

    @JvmStatic
    @Throws(ZCException::class, JSONException::class)
    fun getApprovalTaskList(appLinkName: String, appOwnerName: String, status: String, viewLinkName: String?, numberOfTasks: Int, startIndex: Int): HashMap<String, Any> {

        val pair = ZCURL.getApprovalTasksListURL(appLinkName, appOwnerName, status, viewLinkName, numberOfTasks, startIndex)

        val response = NetworkUtil.postURLUsingGETMethod(pair, "approvalAPI")

        return JSONParserKt.parseApprovalListJSON(response, appLinkName, appOwnerName)
    }

    /**
     * Accepts an operator code only when it belongs to the fixed set for the field's family.
     * Families are told apart by isNumberField, by the field type's text for auto number, decision
     * check box, date and date time, and by isMediaField. Date operators are delegated to
     * ZCCondition.isDateOperator, and any code outside a family's set gives false.
     */
    fun isValidOperator(fieldType: ZCFieldType, selectOperator: Int): Boolean {
        var isValidOperator = false
        val isNumber = ZCFieldType.isNumberField(fieldType)

        if (isNumber || fieldType.toString() == "AUTO NUMBER") {

            if (selectOperator == 18 || selectOperator == 19 || selectOperator == 29 || selectOperator == 30 || selectOperator == 20 || selectOperator == 21 || selectOperator == 22 || selectOperator == 23 || selectOperator == 58) {
                isValidOperator = true
            }

        } else if (fieldType.toString() == "DECISION CHECK BOX") {

            if (selectOperator == 49 || selectOperator == 50) {
                isValidOperator = true
            }
        } else if (fieldType.toString() == "DATE" || fieldType.toString() == "DATE TIME") {

            isValidOperator = ZCCondition.isDateOperator(selectOperator)
        } else {

            // Media fields accept only two codes; every remaining type falls to the general set in
            // the next branch.
            if (ZCFieldType.isMediaField(fieldType)) {

                if (selectOperator == 29 || selectOperator == 30) {
                    isValidOperator = true
                }

            } else if (selectOperator == 18 || selectOperator == 19 || selectOperator == 29 || selectOperator == 30 || selectOperator == 24 || selectOperator == 25 || selectOperator == 28 || selectOperator == 26 || selectOperator == 27) {
                isValidOperator = true
            }

        }
        return isValidOperator
    }

    /**
     * Check if the given url is hosted in creator server.
     * @param urlString url to check
     */
    @JvmStatic
    fun isCreatorLiveUrl(urlString: String): Boolean {

        // In portal mode, a plain substring test against the current server host is enough.
        // Otherwise the host is extracted from the URL. It is accepted when it equals the current
        // server host, is one of that host's derived live domains, or passes the structural check
        // in isCreatorServerDomain.
        return if (portalID != 0L) {
            urlString.contains(ZCURL.getCreatorServerURLWithoutPrefix())
        } else {
            val urlDomain = getDomainFromUrl(urlString)

            if (urlDomain.isBlank()) {
                return false
            }

            val currentCreatorDomain = ZCURL.getCreatorServerURLWithoutPrefix()

            currentCreatorDomain == urlDomain ||
                    getLiveServerDomains(currentCreatorDomain).contains(urlDomain) ||
                    isCreatorServerDomain(urlDomain)
        }
    }

    private fun getDomainFromUrl(urlString: String): String {
        // The domain starts right after "://", or at the beginning when there is no scheme
        val startIdx = urlString.indexOf("://").takeIf { it != -1 }?.plus(3) ?: 0
        // The domain ends at the first '/', '#' or '?' after it
        val endIdx = listOf("/", "#", "?").map { urlString.indexOf(it, startIdx) }.filter { it != -1 }.minOrNull()
            ?: urlString.length

        // Extract the substring between startIdx and endIdx
        return urlString.substring(startIdx, endIdx)
    }



    /**
     * Return actual domain name if the given url is hosted in creator server.
     * @param urlString url to check
     */
    fun getDomainNameIfUrlIsCreatorUrl(urlString: String): String? {
        // Returns the same host that isCreatorLiveUrl extracted, or null when the URL isn't
        // accepted.
        return if (isCreatorLiveUrl(urlString)) {
           getDomainFromUrl(urlString)
        } else {
            null
        }
    }
    /**
     * Do String processing to find whether the given dc is creator supported
     * dc for creator.
     *
     * @param dc to check handle for creator support
     */
    private fun isCreatorSupportedZohoDC(dc: String): Boolean {

        // Callers pass the data-centre part with a leading dot. It must equal one of the listed
        // suffixes exactly, so a part with extra labels after the suffix is rejected.
        return when (dc) {
            ".eu",
            ".in",
            ".com",
            ".com.au",
            ".com.cn"
                -> true
            else -> false
        }
    }

    /**
     * Check if the given zoho service is creator supported
     * @param serviceName zoho service name to check
     * @param isWorkDrive isWorkDrive
     */
    private fun isSupportedCreatorServers(serviceName: String, isWorkDrive: Boolean): Boolean {

        // isWorkDrive picks which list applies. Names are compared exactly, so a difference in
        // letter case fails.
        return if (isWorkDrive) {
            when (serviceName) {
                "app",
                "iapp",
                "preapp",
                "debugapp",
                "performanceapp",
                "integapp",
                "qaapp",
                "labapp"
                    -> true

                else -> false
            }
        } else {
            when (serviceName) {
                "creator",
                "precreator",
                "icreator",
                "creatordebug",
                "creatorperformance",
                "creatorinteg",
                "creatorqa",
                "creatorlab"
                    -> true
                else -> false
            }
        }
    }



    /**
     * Get the live server domains for the given domain.
     * @param domain domain
     */
    private fun getLiveServerDomains(domain: String): List<String> {
        // Derives two sibling hosts for a host that passes isCreatorServerDomain and whose first
        // label doesn't end in app. With S standing for the server label, "creator.S.com" yields
        // "creatorapp.S.com" and "app.Screator.com". replace changes every occurrence of the text,
        // not only the first.
        if (!isCreatorServerDomain(domain)) {
            return listOf()
        }

        val splits = domain.split(".", limit = 3)
        if (splits.size < 2) {
            return listOf()
        }
        return when (splits[1]) {
            "localzoho",
            "zoho" -> {
                if (splits[0].endsWith("app")) {
                    listOf()
                } else {
                    val liveDomains = mutableListOf<String>()
                    liveDomains.add(domain.replace("creator", "creatorapp"))
                    liveDomains.add(domain.replace("creator", "app").replace("zoho", "zohocreator"))
                    liveDomains
                }
            }
            else -> listOf()
        }
    }

    /**
     * Traced example: "creatorapp.S.com" splits into creatorapp, S and com; the limit of 3 keeps a
     * dotted data centre such as com.au together in the third part. For a plain server label the
     * trailing app is stripped, leaving creator, which is on the non-drive list. For a server
     * label ending in creator, the first label is looked up unchanged on the drive list. Any other
     * server label ends the check with false.
     */
    private fun isCreatorServerDomain(domain: String): Boolean {
        val domainSplits = domain.split(".", limit = 3)
        if (domainSplits.size < 3) {
            return false
        }
        val zohoDC = domainSplits[2]
        if (isCreatorSupportedZohoDC(".$zohoDC").not()) {
            return false
        }

        val receivedDomainName = domainSplits[0]
        val receivedServerName = domainSplits[1]
        val isWorkDrive = when (receivedServerName) {
            "zoho",
            "localzoho" -> false
            "zohocreator",
            "localzohocreator" -> true
            else -> return false
        }
        var domainNameWONonFix = receivedDomainName
        if (!isWorkDrive) {
            if (receivedDomainName.endsWith("app")) {
                domainNameWONonFix = receivedDomainName.substring(0, receivedDomainName.length - 3)
            }
        }
        return isSupportedCreatorServers(domainNameWONonFix, isWorkDrive)
    }

    /**
     * Outside portal mode this is a substring test on the whole string, so the marker matches
     * anywhere in the URL, even in a query. The URL overload below tests only the host.
     */
    @JvmStatic
    fun isCreatorExportUrl(urlString: String): Boolean {
        return if (portalID != 0L) {
            urlString.contains(ZCURL.getCreatorServerURLWithoutPrefix())
        } else {
            urlString.contains("creatorexport.zoho.com")
        }
    }


    @JvmStatic
    fun isCreatorExportUrl(url: URL): Boolean {
        return if (portalID != 0L) {
            url.host.contains(ZCURL.getCreatorServerURLWithoutPrefix())
        } else {
            url.host.contains("creatorexport.zoho.com")
        }
    }


    @JvmStatic
    @Throws(ZCException::class)
    fun getApprovalDetails(appOwner: String, appLinkName: String, formLinkName: String,
                           recordId: Long, approvalId: String): ZCRecordApprovalElement {

        val pair = ZCURL.getApprovalDetailsUrl(appOwner, appLinkName, formLinkName, recordId, approvalId)

        val response = NetworkUtil.postURLUsingGETMethod(pair, "approvalDetailsAPI")

        val recordApprovalElement = JSONParserKt.parseForRecordApprovalElement(response)

        if (recordApprovalElement != null) {
            return recordApprovalElement
        } else {
            // The error detail includes the request URL with the authtoken parameter removed.
            val unableToGet = ZOHOCreator.resourceString.getString("unable_to_get") + getURLStringForException(pair.url, pair.nvPair)
            val exception = ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 2, unableToGet)
            exception.setApiDetails("Get approval details", pair.zcApi)
            throw exception
        }
    }

    @JvmStatic
    @Throws(ZCException::class)
    fun approvalActionOnRecord(appOwnerName: String, appLinkName: String, formLinkName: String,
                               recordId: Long, action: String, comment: String): ZCActionResult? {


        val pair = ZCURL.getApprovalActionUrl(appOwnerName, appLinkName, formLinkName, recordId, action, comment)

        val response = NetworkUtil.postURLUsingGETMethod(pair, "approvalActionAPI")

        return JSONParserKt.parseForApprovalFunctionReturnValues(response)

    }

    /**
     * Sends a GET through postUrlHttpMethod and returns the raw response text as the token. An
     * empty body is an error.
     */
    @Throws(ZCException::class)
    fun getAuthtokenForAutomation(urlBase: String, userName: String, relatedRecordsList: List<BasicNameValuePair>?): String {

        //Code to get Automation Authtoken for a specific Automation plugin
        val zcurlPair = ZCURL.getAutomationAuthtokenUrl(urlBase, userName, relatedRecordsList)

        val automationAuthtokenResponse = NetworkUtil.postUrlHttpMethod(zcurlPair, "automationAuthtokenAPI", "GET", null, true).response

        if (automationAuthtokenResponse.isEmpty()) {
            throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 2, "Automation token is empty")
        }
        return automationAuthtokenResponse
    }

    /**
     * Splits a URL into path segments while keeping the query attached to the last segment. The
     * split point is the first '?', or the first '=' when there is no '?': "a/b?x=1/y" gives ["a",
     * "b?x=1/y"] and "a/b=c/d" gives ["a", "b=c/d"]. With neither character, "a/b/c" gives ["a",
     * "b", "c"]. A leading '/' yields a leading empty segment, and null or empty input gives [""].
     */
    fun splitUrl(url: String?): Array<String> {
        if (url.isNullOrEmpty()) {
            return arrayOf("")
        }
        var firstSplit = url.indexOf("?")
        val firstSplitLength = 1


        if (firstSplit == -1 && url.indexOf("=") == -1) {
            return url.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        }

        if (firstSplit == -1) {
            firstSplit = url.indexOf("=")
        }

        val secondSplit = firstSplit + firstSplitLength
        val path = url.substring(0, secondSplit)
        val key = url.substring(secondSplit)
        val pathSplits = path.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        if (pathSplits.isNotEmpty()) {
            pathSplits[pathSplits.size - 1] = pathSplits[pathSplits.size - 1] + key
        }
        return pathSplits
    }

    /**
     * Calls a fixed button action on the portal app's invite form with the referral code, so
     * portalAppLinkName and portalSharedBy must already be set.
     */
    @Throws(ZCException::class)
    fun getZCResponseForAppInvite(zcForm: ZCForm, referralCode: String): ZCActionResult? {

        val queryParams = ArrayList<BasicNameValuePair>()
        queryParams.add(BasicNameValuePair("Referral_Code", referralCode))

        val response = ZCURL.buttonOnClick(portalAppLinkName!!, "zc_app_invite_form", "apply_referral_code", portalSharedBy!!, queryParams)

        val actionResult = ZOHOCreatorFormUtil.parseResponseDocumentForJSONString(response, zcForm)
        return actionResult
    }

    /**
     * Installs CustomSocketFactory as the process-wide default for HttpsURLConnection only if the
     * current default isn't already one, so repeated calls don't stack instances. A failure while
     * creating it is printed, and the old default stays.
     */
    fun setCustomSocketFactoryIfRequired() {
        try {
            val defaultSSLSF = HttpsURLConnection.getDefaultSSLSocketFactory()
            if (defaultSSLSF !is CustomSocketFactory) {
                HttpsURLConnection.setDefaultSSLSocketFactory(CustomSocketFactory())
            }
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: KeyManagementException) {
            e.printStackTrace()
        }
    }

    /**
     * Used to toggle the creator domain name for CN server.
     */
    @JvmStatic
    fun toggleCreatorDomainForCNServer(toBeEnabled: Boolean) {
        // Adds or strips ".cn" on both domains together, through the setters, so the service name
        // and derived hosts are updated as well. Only the creator domain is checked, so enabling
        // twice, or disabling when the suffix is absent, changes nothing.
        if (toBeEnabled) {
            if (!defaultCreatorDomain.contains(".cn")) {
                setDefaultCreatorDomain(defaultCreatorDomain + ".cn")
                setDefaultAccountsDomain(defaultAccountsDomain + ".cn")
            }
        } else {
            if (defaultCreatorDomain.contains(".cn")) {
                setDefaultCreatorDomain(defaultCreatorDomain.substring(0, defaultCreatorDomain.length - 3))
                setDefaultAccountsDomain(defaultAccountsDomain.substring(0, defaultAccountsDomain.length - 3))
            }
        }
    }

    /**
     * A parsed application is returned with themeColor fixed to 10. Without one, a response
     * mentioning early access, matched case-insensitively, raises error code 11; anything else
     * raises the generic error.
     */
    @Throws(ZCException::class)
    fun getAppDetailsForBookingsService(): ZCApplication {

        val pair = ZCURL.getUserInfoForAppServiceUrl(true)

        val response = NetworkUtil.postURLUsingGETMethod(pair, "Bookings appdetails api")

        val application = JSONParserKt.parseAppDetailsForAppService(response)

        if (application != null) {
            application.themeColor = 10
            return application
        }
        if (application == null && response != null && response.lowercase().contains("request for early access")) {
            throw ZCException("Account not registered in zoho bookings", 11)
        }
        val exception = ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 2, "Error occured while fetching app details for bookings service.")
        exception.setApiDetails("Fetch app details", pair.zcApi)
        throw exception
    }

    internal fun getPortalDomainFromPortalURL(creatorPortalUrl: String): String {

        var subDomainOrPortalUrl = creatorPortalUrl

        if (subDomainOrPortalUrl.startsWith("https://") || subDomainOrPortalUrl.startsWith("http://")) {

            if (subDomainOrPortalUrl.startsWith("https://") && creatorPortalUrl.length > "https://".length) {
                subDomainOrPortalUrl = creatorPortalUrl.substring("https://".length)
            } else if (subDomainOrPortalUrl.startsWith("http://") && creatorPortalUrl.length > "http://".length) {
                subDomainOrPortalUrl = creatorPortalUrl.substring("http://".length)
            } else {
                return ""
            }
        }


        if (subDomainOrPortalUrl.contains("/portal/")) {
            val indexOfPortalToken = subDomainOrPortalUrl.indexOf("/portal/")
            return subDomainOrPortalUrl.substring(0, indexOfPortalToken)
        } else if (subDomainOrPortalUrl != "/") {
            return subDomainOrPortalUrl.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]

        }

        return subDomainOrPortalUrl
    }

    /**
     * Converts text in any recognised format to raw digits with '.' as the decimal point. The raw
     * pattern is tried first, and a match is returned unchanged. Next comes the given format, then
     * formats 1, 3, 5 and 4 in that order, skipping the given one. The first match has its
     * format's thousand separator removed and its decimal separator turned into '.'; if nothing
     * matches, the result is "". Because the raw pattern comes first, "1.234" is read as a decimal
     * value.
     */
    fun anyFormatToRawData(currencyValue: String?, enableSeparator: Int): String? {
        if (currencyValue.isNullOrEmpty()) {
            return ""
        }
        val defaultPattern = getRegexForCurrencyFormat(0)
        if (currencyValue.matches(defaultPattern.toRegex())) {
            return currencyValue
        }
        if (enableSeparator != 0) {
            val otherPattern = getRegexForCurrencyFormat(enableSeparator)
            if (currencyValue.matches(otherPattern.toRegex())) {

                return currencyValue.replace(ZCField.getThousandSeparatorForFormat(enableSeparator), "")
                    .replace(ZCField.getDecimalSeparatorForFormat(enableSeparator), ".")
            }
        }

        if (enableSeparator != 1) {
            val otherPattern = getRegexForCurrencyFormat(1)
            if (currencyValue.matches(otherPattern.toRegex())) {

                return currencyValue.replace(ZCField.getThousandSeparatorForFormat(1), "")
                    .replace(ZCField.getDecimalSeparatorForFormat(1), ".")
            }
        }
        if (enableSeparator != 3) {
            val otherPattern = getRegexForCurrencyFormat(3)
            if (currencyValue.matches(otherPattern.toRegex())) {

                return currencyValue.replace(ZCField.getThousandSeparatorForFormat(3), "")
                    .replace(ZCField.getDecimalSeparatorForFormat(3), ".")
            }
        }
        if (enableSeparator != 5) {
            val otherPattern = getRegexForCurrencyFormat(5)
            if (currencyValue.matches(otherPattern.toRegex())) {

                return currencyValue.replace(ZCField.getThousandSeparatorForFormat(5), "")
                    .replace(ZCField.getDecimalSeparatorForFormat(5), ".")
            }
        }

        if (enableSeparator != 4) {
            val otherPattern = getRegexForCurrencyFormat(4)
            if (currencyValue.matches(otherPattern.toRegex())) {

                return currencyValue.replace(ZCField.getThousandSeparatorForFormat(4), "")
                    .replace(ZCField.getDecimalSeparatorForFormat(4), ".")
            }
        }

        return ""
    }

    /**
     * Uses the same search order as anyFormatToRawData, then formats the raw value into the target
     * format with rawDataToGivenFormat. Input matching no pattern gives "".
     */
    fun anyFormatToGivenFormat(value: String?, format: Int): String? {
        if (value.isNullOrEmpty()) {
            return ""
        }
        val defaultPattern = getRegexForCurrencyFormat(0)
        if (value.matches(defaultPattern.toRegex())) {
            return rawDataToGivenFormat(value, format)
        }
        if (format != 0) {
            val otherPattern = getRegexForCurrencyFormat(format)
            if (value.matches(otherPattern.toRegex())) {
                val currencyValue = value.replace(ZCField.getThousandSeparatorForFormat(format), "")
                        .replace(ZCField.getDecimalSeparatorForFormat(format), ".")
                return rawDataToGivenFormat(currencyValue, format)

            }
        }
        if (format != 1) {
            val otherPattern = getRegexForCurrencyFormat(1)
            if (value.matches(otherPattern.toRegex())) {

                val currencyValue = value.replace(ZCField.getThousandSeparatorForFormat(1), "")
                    .replace(ZCField.getDecimalSeparatorForFormat(1), ".")
                return rawDataToGivenFormat(currencyValue, format)
            }
        }
        if (format != 3) {
            val otherPattern = getRegexForCurrencyFormat(3)
            if (value.matches(otherPattern.toRegex())) {

                val currencyValue = value.replace(ZCField.getThousandSeparatorForFormat(3), "")
                    .replace(ZCField.getDecimalSeparatorForFormat(3), ".")
                return rawDataToGivenFormat(currencyValue, format)
            }
        }
        if (format != 5) {
            val otherPattern = getRegexForCurrencyFormat(5)
            if (value.matches(otherPattern.toRegex())) {

                val currencyValue = value.replace(ZCField.getThousandSeparatorForFormat(5), "")
                    .replace(ZCField.getDecimalSeparatorForFormat(5), ".")
                return rawDataToGivenFormat(currencyValue, format)
            }
        }

        if (format != 4) {
            val otherPattern = getRegexForCurrencyFormat(4)
            if (value.matches(otherPattern.toRegex())) {

                val currencyValue = value.replace(ZCField.getThousandSeparatorForFormat(4), "")
                    .replace(ZCField.getDecimalSeparatorForFormat(4), ".")
                return rawDataToGivenFormat(currencyValue, format)
            }
        }
        return ""
    }

    /**
     * Converts only when the value matches the given format's pattern and that format isn't 0.
     * Otherwise the input is returned unchanged, including null, empty and non-matching text.
     */
    fun givenFormatToRawData(currencyValue: String?, enableSeparator: Int): String? {
        if (currencyValue.isNullOrEmpty()) {
            return currencyValue
        }
        val otherPattern = getRegexForCurrencyFormat(enableSeparator)
        if (currencyValue.matches(otherPattern.toRegex()) && enableSeparator != 0) {

            return currencyValue.replace(ZCField.getThousandSeparatorForFormat(enableSeparator), "")
                .replace(ZCField.getDecimalSeparatorForFormat(enableSeparator), ".")
        }
        return currencyValue
    }

    /**
     * Returns null when the value doesn't match the format's pattern. A match is turned into raw
     * form and formatted again, so a valid value comes back with the format's own grouping. An
     * unknown format's empty pattern matches no non-empty value.
     */
    fun validateCurrencyValue(currencyValue: String?, format: Int): String? {
        if (currencyValue.isNullOrEmpty()) {
            return currencyValue
        }
        val otherPattern = getRegexForCurrencyFormat(format)
        if (currencyValue.matches(otherPattern.toRegex())) {
            val cValue: String = if (format != 0) {
                currencyValue.replace(ZCField.getThousandSeparatorForFormat(format), "")
                    .replace(ZCField.getDecimalSeparatorForFormat(format), ".")
            } else {
                currencyValue
            }
            return rawDataToGivenFormat(cValue, format)
        }
        return null
    }


    /**
     * Splits at the first '.', groups only the integer part, then appends the format's decimal
     * separator and the original decimal digits. For ".5", the empty integer part fails to parse
     * in formatIntegerValue and comes back empty, so the result is the separator followed by 5.
     * Format 0 returns the input unchanged.
     */
    fun rawDataToGivenFormat(currencyValue: String?, format: Int): String? {
        if (currencyValue.isNullOrEmpty()) {
            return ""
        } else if (format == 0) {
            return currencyValue
        } else {
            var intString = currencyValue
            var decString = ""
            val decimalPointIndex = currencyValue.indexOf('.')
            if (decimalPointIndex != -1) {
                intString = currencyValue.substring(0, decimalPointIndex)
                decString = currencyValue.substring(decimalPointIndex + 1)
            }
            // Format the integer part with thousand separators
            var formattedStr = formatIntegerValue(intString, format)

            if (decString.isNotEmpty()) {
                formattedStr += ZCField.getDecimalSeparatorForFormat(format) + decString
            }
            return formattedStr
        }
    }

    /**
     * Formats with DecimalFormat, using the grouping pattern for the format and the first
     * character of each of its separators. Any failure, such as non-numeric text or an empty
     * separator string, returns the input unchanged. A leading minus is kept, since BigDecimal
     * parses it.
     */
    fun formatIntegerValue(value: String, format: Int): String {
        return try {

            val bigValue = BigDecimal(value)
            val decimalFormatSymbols = DecimalFormatSymbols(Locale.US)
            decimalFormatSymbols.groupingSeparator = ZCField.getThousandSeparatorForFormat(format).toCharArray().get(0)
            decimalFormatSymbols.decimalSeparator = ZCField.getDecimalSeparatorForFormat(format).toCharArray().get(0)
            val decimalFormat = DecimalFormat(getCurrencyGroupingFormat(format), decimalFormatSymbols)
            val result = decimalFormat.format(bigValue)
            result
        } catch (ex: Exception) {
            value
        }
    }

    /**
     * Returns non-numeric text unchanged and sends formats other than 0 through
     * rawDataToGivenFormat. Format 0 uses the device locale's currency format with the symbol
     * blanked, showing as many fraction digits as follow '.' in the input. For a US-style locale,
     * "1234.50" becomes "1,234.50" and "1234" becomes "1,234".
     */
    fun getFormattedCurrencyValue(currencyValue: String, formatId: Int): String? {

        var currencyValue = currencyValue

        if (currencyValue.isNotEmpty()) {

            try {
                currencyValue.toDouble()
            } catch (exception: Exception) {
                return currencyValue
            }

            if (formatId == 0) {
                val nf = NumberFormat.getCurrencyInstance(deviceLocale)

                // Setting the minimum afterwards raises the maximum along with it, so the input's
                // fraction length is kept exactly; with no '.', no fraction digits are shown.
                nf.maximumFractionDigits = 0

                val decimalPointPosition = currencyValue.indexOf('.')

                if (decimalPointPosition > -1) {

                    val decimalPlaces = currencyValue.substring(currencyValue.indexOf('.') + 1).length
                    nf.minimumFractionDigits = decimalPlaces
                }

                val dcf = nf as DecimalFormat

                val decimalFormatSymbols = dcf.decimalFormatSymbols

                decimalFormatSymbols.currencySymbol = ""

                dcf.decimalFormatSymbols = decimalFormatSymbols

                val newCurrencyValue = nf.format(currencyValue.toDouble())
                val beforeTrimmingLength = newCurrencyValue.length
                val compressedCurrencyValue: String
                var left = 0
                var right = beforeTrimmingLength - 1
                var check = 0
                // Trims both ends. left moves past characters at or below the space character,
                // then the scan switches to the right end and stops at the first visible character
                // from the back. No-break spaces are above that range, so the replace afterwards
                // removes them wherever they occur.
                loop@
                while (left <= right) {
                    val leastWeight = if (check == 0) left else right
                    if (newCurrencyValue[leastWeight] <= ' ') {
                        if (check == 0)
                            left++
                        else
                            right--
                    } else {
                        if (check == 0)
                            check = 1
                        else
                            break@loop
                    }
                }
                compressedCurrencyValue = newCurrencyValue.substring(left, right + 1)

                return compressedCurrencyValue.replace("\u00A0".toRegex(), "")
            } else {

                return rawDataToGivenFormat(currencyValue, formatId)
            }
        } else {
            return currencyValue
        }
    }



    fun isCodeSignedApp(): Boolean {
        return "true" == isCodeSignedApp
    }

    fun getContactsDomain(): String {
        return contactsURL
    }

    /**
     * Builds a reduced offline report for the form and sets it as currentView, without returning
     * the records. Offline rows are chosen from the offline table by matching COMP_LINK_NAME to
     * the form's component link name. They are then loaded under the underscore-joined app, owner
     * and component key. Unlike getFormOfflinedRecords, no columns are hidden and no totals or
     * last-record state are set.
     */
    fun loadRecordsFromOfflineSubmissions(zcForm: ZCForm, migFromOldVersion: Boolean) {
        val componentLinkName = zcForm.appLinkName + "_" + zcForm.appOwner + "_" + zcForm.componentLinkName

        val offlineEntryList = ZOHOCreator.recordDBHelper!!.getActionCompLinkNameFromOfflineTable(migFromOldVersion)

        val recIdList: MutableList<String> = ArrayList()

        val listCount = offlineEntryList.size

        if (listCount > 0) {
            var i = 0
            while (i < listCount) {
                val tempHash = offlineEntryList[i]!!
                val recId = tempHash["REC_ID"]
                val linkName = tempHash["COMP_LINK_NAME"]
                val offCompId = tempHash["COMP_ID"]
                // Entries that belong to other forms are skipped; a matching entry must carry a
                // REC_ID.
                if (linkName == zcForm.componentLinkName) {
                    recIdList.add(recId!!)
                }
                i++
            }
        }

        val formFields: List<ZCField> = zcForm.getFields()

        val reportColums: MutableList<ZCColumn> = ArrayList()

        for (formField in formFields) {
            val newField = ZCColumn(formField.fieldName, formField.type, formField.displayName!!)

            if (formField.type == ZCFieldType.SUB_FORM) {
                newField.setSubForm(formField.subForm)
            }
            reportColums.add(newField)
        }

        val formRecords = ZCOfflineUtil.getAllOfflinedRecords(recIdList, componentLinkName, formFields, zcForm)

        val report = ZCReport(zcForm.appOwner, zcForm.appLinkName, ZCComponentType.REPORT, zcForm.componentName + "_Offline", zcForm.componentLinkName + "_Offline")
        report.addColumns(reportColums)
        report.addRecords(formRecords)
        ZOHOCreator.currentView = report

    }

    @JvmStatic
    @Throws(ZCException::class)
    fun getOnPremiseClientDetails(
        serverURL: String
    ): HashMap<String, String> {
        val domainUrl: String

        // Ensure the URL has a valid protocol and remove trailing slash
        val cleanedUrl = serverURL.takeIf {
            it.startsWith("https://") || it.startsWith("http://")
        } ?: "https://$serverURL"

        domainUrl = cleanedUrl.takeIf { !it.endsWith("/") }
            ?: cleanedUrl.substring(0, cleanedUrl.length - 1)

        val urlPair = ZCURLNew.getOnPremiseClientDetailsURL(
            domainUrl
        )

        val result = NetworkUtil.postUrlHttpMethod(
            urlPair, "On Premise Client Details API", "GET", null, true
        ).response

        val clientDetails = JSONParserNew.parseOnPremiseClientDetails(result)
        if (clientDetails.isEmpty()) {
            throw ZCException(
                ZOHOCreator.resourceString.getString("an_error_has_occured"),
                2,
                "Client Details is empty"
            )
        }
        if (!clientDetails.containsKey("Accounts_URL")) {
            clientDetails["Accounts_URL"] = "$domainUrl/iam"
        }

        return clientDetails
    }

    /**
     * Encodes the UTF-8 bytes of the text with Android's Base64, using the given flags. Null input
     * gives "".
     */
    fun getBase64EncodedString(
        input: String?, flag: Int
    ): String {
        val encodedData = input?.toByteArray(Charsets.UTF_8) ?: return ""
        return Base64.encodeToString(encodedData, flag)
    }

    /**
     * An empty response body is an error. Otherwise the parser receives the same workspace, app
     * and component names that were used for the request.
     */
    @Throws(ZCException::class)
    fun getComponentDetails(
        workspaceName: String, appLinkName: String, componentLinkNameList: List<String>,
    ): List<ZCComponent> {

        val urlPair = ZCURLNew.getComponentDetailFetchUrl(workspaceName, appLinkName, componentLinkNameList)
        val response = NetworkUtil.postURLUsingGETMethod(urlPair, "")
        if (response.isEmpty()) {
            throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 2, "Response is empty")
        }
        return JSONParserNew.parseComponentsDetailsResponse(workspaceName, appLinkName, componentLinkNameList, response)
    }

    @JvmStatic
    fun setPortalStatus(status: String) {
    }

    // Grouping pattern for the currency format
    fun getCurrencyGroupingFormat(format: Int): String {
        // Format 2 gets a pattern with two-digit inner groups; every other value, known or not,
        // gets the three-digit pattern.
        return if (format == 2) {
            "##,##,###"
        } else {
            "#,###,###"
        }
    }

    // Regex for currency format
    fun getRegexForCurrencyFormat(format: Int): String {
        // The patterns differ only in their group and decimal characters. Formats 1 and 2 allow
        // commas between digits with a '.' decimal; 3 allows whitespace with a ',' decimal; 4
        // allows '.' groups with a ',' decimal; 5 allows apostrophes with a '.' decimal. Format 0
        // allows at most one '.'. Every pattern accepts a leading + or -, and an unknown format
        // gives "", which as a regex matches only the empty string.
        return when (format) {
            0 -> "^(\\+|-)?[0-9]*(\\.?[0-9]*)?$"
            1, 2 -> "^(\\+|-)?[0-9]*(,?[0-9]*)*(\\.?[0-9]*)?$"
            3 -> "^(\\+|-)?[0-9]*(\\s?[0-9]*)*(,?[0-9]*)?$"
            4 -> "^(\\+|-)?[0-9]*(\\.?[0-9]*)*(,?[0-9]*)?$"
            5 -> "^(\\+|-)?[0-9]*('?[0-9]*)*(\\.?[0-9]*)?$"
            else -> ""
        }
    }

    fun setUISDK(enable: Boolean) {
    }

}
