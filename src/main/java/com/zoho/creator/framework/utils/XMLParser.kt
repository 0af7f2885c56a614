/*
 * Turns XML responses from the server into the framework's model objects, and also sets user,
 * section, report and action state. User details and the section list are read by walking a DOM
 * tree and matching nodes by name. Values go into ZOHOUser, ZCSection and ZCComponent objects, and
 * app-wide settings are written into ZCTheme, ZCTranslation and ZOHOCreator properties. Report
 * layouts arrive as an XML string that parseAndSetLayoutsInView parses and hands, per quickview or
 * detailview node, to the private layout reader. That reader builds datablocks and record actions
 * through getMenuActions, setButtonActions and the permission and inline filters.
 * parseOfflineRecords instead restores filters, grouping and records for a report from the local
 * record database, and every parser relies on the get*Value helpers, which read a node's first
 * child and fall back to the caller's default.
 */
package com.zoho.creator.framework.utils

import android.util.Log

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.ZCTheme
import com.zoho.creator.framework.model.ZCTranslation
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCActionType
import com.zoho.creator.framework.model.components.report.ZCCell
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCDatablock
import com.zoho.creator.framework.model.components.report.ZCFilter
import com.zoho.creator.framework.model.components.report.ZCRecordAction
import com.zoho.creator.framework.model.components.report.ZCRecordActionType
import com.zoho.creator.framework.model.components.report.ZCReport
import com.zoho.creator.framework.model.components.report.ZCTab
import com.zoho.creator.framework.user.ZOHOUser

import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.StringReader
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap

import javax.xml.parsers.DocumentBuilder
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException

import kotlin.text.Charsets

import org.w3c.dom.Document
import org.w3c.dom.Node
import org.xml.sax.InputSource
import org.xml.sax.SAXException

/**
 * Holds no fields of its own; everything it changes lives in the objects passed in or in global
 * holders such as ZOHOCreator, ZCTheme and ZOHOUser.userStorage, so a call can change app-wide
 * state beyond its return value.
 */
object XMLParserKt {
    /**
     * Fills zohoUser with the account details of the current user or another user. With the V2 API
     * flag set, it copies a whole user object fetched from ZOHOCreatorNew. Otherwise it walks
     * response > result in the legacy details document and maps each known child tag to a field,
     * ignoring unknown tags and GENDER. When skipExisting is true, addresses the user already
     * holds are not added again, so the method can be run on a user that was filled before.
     */
    @Throws(ZCException::class)
    fun setZohoUserDetails(
        zohoUser: ZOHOUser,
        isCurrentUser: Boolean,
        skipExisting: Boolean
    ) {
        if (ZOHOCreator.isV2API) {
            try {
                // Only a ZCException raised by the fetch is caught here; it is logged and zohoUser
                // keeps whatever values it already had.
                zohoUser.copyValues(ZOHOCreatorNew.getZOHOUserObject(isCurrentUser)!!)
            } catch (zce: ZCException) {
                Log.e("ZOHO User", zce.message)
            }
        } else {
            // A null document leaves the user untouched and also skips the gallery permission
            // check below.
            var doc = ZOHOCreator.getUserDetailsDocument(isCurrentUser)
            if (doc != null) {
                var rcList = doc.childNodes
                // Nodes are matched only by name, so whitespace text nodes between tags fall
                // through every branch without effect.
                for (i in 0 until rcList.length) {
                    var rootNode = rcList.item(i)
                    if(rootNode.nodeName == "response"){
                        var rNodeList = rootNode.childNodes
                        for (j in 0 until rNodeList.length) {
                            var currentNode = rNodeList.item(j)
                             if(currentNode.nodeName == "result"){
                                 var childNodes = currentNode.childNodes
                                 for (k in 0 until childNodes.length) {
                                     var childNode = childNodes.item(k)
                                     when (childNode.nodeName) {
                                         "EMAIL_ID" -> {
                                             var value =
                                                 getStringValue(
                                                     childNode,
                                                     ""
                                                 )!!
                                             // The list is comma separated and trailing empty
                                             // pieces are dropped, so 'a,b,' gives two addresses.
                                             // With skipExisting, the contains check runs before
                                             // each add, so 'a,b,a' adds a and b once each.
                                             // Without it, all three entries are appended even if
                                             // they are already present.
                                             var emails = value.split(",".toRegex())
                                                 .dropLastWhile { it.isEmpty() }
                                                 .toTypedArray()
                                             for (index in emails.indices) {
                                                 if (!skipExisting || !zohoUser.emailAddresses.contains(
                                                         emails[index]
                                                     )
                                                 ) {
                                                     zohoUser.emailAddresses.add(
                                                         emails[index]
                                                     )
                                                 }
                                             }
                                         }
                                         "GENDER" -> {
                                         }
                                         "FULL_NAME" -> {
                                             zohoUser.fullName = getStringValue(
                                                     childNode,
                                                     ""
                                                 )!!
                                         }
                                         "DISPLAY_NAME" -> {
                                             zohoUser.displayName = getStringValue(childNode, "")!!
                                         }
                                         "ZUID" -> {
                                             // The empty default means a ZUID tag with no text
                                             // sets zuId to an empty string, which the storage
                                             // check below then refuses to persist.
                                             var zuid = getStringValue(childNode, "")!!
                                             zohoUser.zuId = (zuid)
                                             // The ZUID is persisted only once: storage must
                                             // exist, hold no ZUID yet, and the parsed value must
                                             // be non-empty. A later user with a different ZUID
                                             // never overwrites the stored one.
                                             if (ZOHOUser.userStorage != null) {
                                                 if (ZOHOUser.userStorage!!.getZUID() == null && zohoUser.zuId != null && zohoUser.zuId!!.length > 0) {
                                                     ZOHOUser.userStorage!!
                                                         .storeZUID(zohoUser.zuId!!)
                                                 }
                                             }
                                         }
                                         "LOCALE_INFO" -> {
                                             var value =
                                                 getStringValue(
                                                     childNode,
                                                     ""
                                                 )!!
                                             // Format is country|language|timezone
                                             var splitValues =
                                                 value.split("\\|".toRegex())
                                                     .dropLastWhile { it.isEmpty() }
                                                     .toTypedArray()
                                             // dropLastWhile removes trailing empty pieces, so
                                             // 'US|en|' yields two parts and timeZone falls back
                                             // to an empty string through getOrElse, while
                                             // 'US|en|UTC' sets all three fields.
                                             zohoUser.language = splitValues[1]
                                             zohoUser.country = splitValues[0]
                                             zohoUser.timeZone = splitValues.getOrElse(2) { "" }
                                         }
                                         "LOGIN_USERNAME" -> {
                                             zohoUser.loginName = getStringValue(childNode, "")!!
                                         }
                                         "INSTALL_APP" -> {
                                             // Any exception while reading INSTALL_APP is reported
                                             // to analytics as non-fatal; the permission keeps its
                                             // earlier value and the remaining result tags are
                                             // still read.
                                             try {
                                                 zohoUser.isUserHaveInstallGalleryAppPermission =
                                                     getBooleanValue(childNode, false)
                                             } catch (e: Exception) {
                                                 e.printStackTrace()
                                                 val mobileInterface = ZOHOCreator.mobileInterface
                                                 mobileInterface?.addJAnalyticsNonFatelException("", e)
                                             }
                                         }
                                     }
                                 }
                             }
                        }
                    }
                }

                // Runs only after the whole result is read, so it sees the final loginName
                // whatever the order of tags in the response.
                if (zohoUser.isUserHaveInstallGalleryAppPermission) {
                    // A missing login name or one that is an email address is not valid for gallery installs
                    if (zohoUser.loginName == null || zohoUser.loginName!!.isEmpty() || zohoUser.loginName!!.contains(
                            "@"
                        )
                    ) {
                        // The analytics event is sent only while parsing the signed-in user's own
                        // details; for other users the flag is simply cleared. For example, a
                        // loginName of 'name@host' clears the permission for either kind of user.
                        var mobileInterface = ZOHOCreator.mobileInterface
                        if (isCurrentUser && mobileInterface != null) {
                            mobileInterface.addJAnalyticsNonFatelException(
                                "Invalid LoginName: " + zohoUser.loginName + ", ZUID:" + zohoUser.zuId,
                                null
                            )
                        }
                        zohoUser.isUserHaveInstallGalleryAppPermission = false
                    }
                }
            }
        }

    }


    /**
     * Builds the app's section list from a section-list document. As side effects it sets the
     * global theme colour and section layout type, the app's translation settings and offline
     * flag, and the evaluationDays property. Top-level nodes are handled in document order: an
     * error element throws at once, and a license_enabled value of false throws after earlier
     * siblings have already been applied. Hidden components go to each section's hidden list and
     * unsupported component types are dropped. For offline apps, visible non-form components are
     * flagged for offline storage at the end.
     */
    @Throws(ZCException::class)
    fun parseForSectionList(
        rootDocument: Document,
        zcApp: ZCApplication
    ): List<ZCSection> {
        // Filled in the order Section nodes appear, and returned in that order.
        var sections = ArrayList<ZCSection>()
        var nodeList = rootDocument.childNodes
        // Becomes true only when a Layout node contains a Type child. It decides both the fallback
        // listing type and the sections-layout-available flag after the loop.
        var toSetLayoutType = false
        for (i in 0 until nodeList.length) {
            var rootNode = nodeList.item(i)
            if (rootNode.nodeName == "Response") {
                var rootElements = rootNode.childNodes
                for (j in 0 until rootElements.length) {
                    var rootChild = rootElements.item(j)
                    // The error element's text becomes the exception message, with code 5; an
                    // error element with no text gives the message 'error'.
                    if (rootChild.nodeName == "error") {
                        throw ZCException(
                            getStringValue(
                                rootChild,
                                "error"
                            )!!, 5, ""
                        )
                    } else if (rootChild.nodeName == "Theme") {
                        var themeElements = rootChild.childNodes
                        // themeType lives outside the loop and appTheme is rewritten after every
                        // child, so the final value is the clamped value of the last Color child,
                        // or -1 if there is none. For example, Color '12' lies outside 1..9 and
                        // becomes 1, while Color '4' stays 4.
                        var themeType = -1
                        for (k in 0 until themeElements.length) {
                            var themeElement = themeElements.item(k)
                            if (themeElement.nodeName == "Color") {
                                themeType = getIntValue(
                                    themeElement,
                                    -1
                                )
                                if (themeType < 1 || themeType > 9) {
                                    themeType = 1
                                }
                            }
                            ZCTheme.appTheme = themeType
                        }
                    } else if (rootChild.nodeName == "Layout") {
                        var layoutElements = rootChild.childNodes
                        var listType = 1
                        for (k in 0 until layoutElements.length) {
                            var layoutElement = layoutElements.item(k)
                            if (layoutElement.nodeName == "Type") {
                                listType = getIntValue(
                                    layoutElement,
                                    1
                                )
                                toSetLayoutType = true
                            }
                        }
                        // Only listing types 1, 3, 5, 6 and 100 are accepted. Anything else, for
                        // example 7, falls back to 1, and a Layout node without Type keeps 1 as
                        // well.
                        if (listType != 1
                            && listType != 6
                            && listType != 5
                            && listType != 3
                            && listType != 100
                        ) {
                            listType = 1
                        }
                        ZCTheme.sectionListingType = listType
                    } else if (rootChild.nodeName == "Sections") {
                        var sectionsElements = rootChild.childNodes
                        // Declared once for the whole Sections node rather than per section, and
                        // set as soon as an Is_Approval tag is read. The typeless-component check
                        // below uses it to know whether isApproval is already known.
                        var isApprovalParsed = false
                        for (k in 0 until sectionsElements.length) {
                            var sectionElement = sectionsElements.item(k)
                            if (sectionElement.nodeName == "Section") {
                                var sectionDetails =
                                    sectionElement.childNodes
                                var allRecords: MutableList<ZCComponent?> =
                                    ArrayList()
                                var hiddenRecords: MutableList<ZCComponent?> =
                                    ArrayList()
                                // Starts true and is cleared by the first visible supported
                                // component. A section with no components, or only hidden or
                                // unsupported ones, is therefore marked all-hidden.
                                var areAllComponentsHidden = true
                                var modifiedTime: Date? = null
                                var sectionID = -1L
                                var isApproval = false
                                var isSectionHidden = false
                                var iconType = 1
                                var icon: String? = ""
                                var iconClassName: String? = null
                                var sectionDisplayName: String? = null
                                var secLinkName: String? = null
                                for (l in 0 until sectionDetails.length) {
                                    var sectionItem =
                                        sectionDetails.item(l)
                                    when (sectionItem.nodeName) {
                                        "Section_ID" -> {
                                            // The current value is the default, so a Section_ID
                                            // tag with no text keeps -1, and non-numeric text
                                            // throws NumberFormatException out of the whole parse.
                                            sectionID = getLongValue(
                                                sectionItem,
                                                sectionID
                                            )
                                        }
                                        "Is_Approval" -> {
                                            // An Is_Approval tag with no text counts as false but
                                            // still marks approval as parsed for the component
                                            // check.
                                            isApproval = getBooleanValue(
                                                sectionItem,
                                                false
                                            )
                                            isApprovalParsed = true
                                        }
                                        "Modified_Time" -> {
                                            // Read with one fractional-second field in the
                                            // pattern. A value the pattern can't parse leaves
                                            // modifiedTime at its previous value, which is null
                                            // until a date is read.
                                            modifiedTime = getDateValue(
                                                sectionItem,
                                                modifiedTime,
                                                "yyyy-MM-dd HH:mm:ss.S"
                                            )
                                        }
                                        "Icontype" -> {
                                            iconType = getIntValue(
                                                sectionItem, 1
                                            )
                                        }
                                        "Icon" -> {
                                            icon = getStringValue(
                                                sectionItem,
                                                ""
                                            )
                                        }
                                        "Is_Hidden" -> {
                                            // An empty Is_Hidden tag keeps the current value, so a
                                            // repeated empty tag can't clear an earlier true.
                                            isSectionHidden =
                                                getBooleanValue(
                                                    sectionItem,
                                                    isSectionHidden
                                                )
                                        }
                                        "Iconclass" -> {
                                            iconClassName = getStringValue(
                                                sectionItem, null
                                            )
                                        }
                                        "Link_Name" -> {
                                            secLinkName = getStringValue(
                                                sectionItem, ""
                                            )
                                        }
                                        "Components" -> {
                                            var componentsElements =
                                                sectionItem.childNodes
                                            for (m in 0 until componentsElements.length) {
                                                var result: ZCComponent? =
                                                    null
                                                var compElement =
                                                    componentsElements.item(m)
                                                if (compElement.nodeName == "Component") {
                                                    var attrs =
                                                        compElement.attributes
                                                    // The defaultDate attribute is read into a variable
                                                    // called parentID; its only use is passing the date
                                                    // text on to setDefaultDate.
                                                    var type =
                                                        attrs.getNamedItem("type")
                                                    var parentID =
                                                        attrs.getNamedItem("defaultDate")
                                                    var compType =
                                                        ZCComponentType.FORM
                                                    if (type == null) {
                                                        // Components without a type are only valid in approval sections
                                                        if (!isApprovalParsed || isApproval.not()) {
                                                            // There are three cases. If Is_Approval was already
                                                            // read as false, this throws at once. If it was
                                                            // already read as true, the component becomes
                                                            // APPROVALS_PENDING. If it hasn't been read yet,
                                                            // because it may follow Components in the section,
                                                            // the remaining siblings are scanned, and the method
                                                            // throws unless it is found there and is true.
                                                            if (isApprovalParsed) {
                                                                throw ZCException(
                                                                    ZOHOCreator.resourceString
                                                                        .getString("an_error_has_occured"),
                                                                    5,
                                                                    "Section - Component Type is null"
                                                                )
                                                            }
                                                            // The scan starts at the node after the current
                                                            // Components node and stops at the first
                                                            // Is_Approval. Marking it as parsed lets later
                                                            // typeless components skip the scan.
                                                            for (objectIndex in l + 1 until sectionDetails.length) {
                                                                val queryRespObj =
                                                                    sectionDetails.item(objectIndex)
                                                                if (queryRespObj.nodeName == "Is_Approval") {
                                                                    isApproval = getBooleanValue(
                                                                        queryRespObj, false
                                                                    )
                                                                    isApprovalParsed = true
                                                                    break
                                                                }
                                                            }
                                                            if (isApproval.not()) {
                                                                throw ZCException(
                                                                    ZOHOCreator.resourceString
                                                                        .getString("an_error_has_occured"),
                                                                    5,
                                                                    "Section - Component Type is null"
                                                                )
                                                            } else {
                                                                compType =
                                                                    ZCComponentType.APPROVALS_PENDING
                                                            }
                                                        } else {
                                                            compType =
                                                                ZCComponentType.APPROVALS_PENDING
                                                        }
                                                    } else {
                                                        // Components that have a type attribute map through
                                                        // getComponentType; the approval placeholder type is
                                                        // used only for components without one.
                                                        compType =
                                                            ZCComponentType.getComponentType(
                                                                type.nodeValue
                                                            )
                                                    }
                                                    var defaultDate: String? =
                                                        null
                                                    if (parentID != null) {
                                                        defaultDate =
                                                            parentID.nodeValue
                                                    }
                                                    var componentChildNodes =
                                                        compElement.childNodes
                                                    var isHidden = false
                                                    var isStateLessForm = false
                                                    var secName: String? = null
                                                    var ComponentID = -1L
                                                    var sequence = -1
                                                    var notificationEnabled =
                                                        false
                                                    var customLocation =
                                                        false
                                                    var latitude = 0.0
                                                    var longitude = 0.0
                                                    // Defaults apply when a component omits the tag:
                                                    // radius is the text '100', distance unit is 1, and
                                                    // both coordinates are 0.0.
                                                    var radius = "100"
                                                    var distanceUnit = 1
                                                    var compDisplayname: String? =
                                                        null
                                                    var compIcon: String? = ""
                                                    var compIconType = 1
                                                    var compIconName: String? =
                                                        null
                                                    // Each child's text is read once with an empty
                                                    // default and then routed by tag name. The Boolean
                                                    // tags count as true only for the text 'true' in any
                                                    // case; any other text gives false.
                                                    for (n in 0 until componentChildNodes.length) {
                                                        var childNode =
                                                            componentChildNodes.item(
                                                                n
                                                            )
                                                        var nodeName =
                                                            childNode.nodeName
                                                        var value = getStringValue(
                                                            childNode, ""
                                                        )
                                                        when (nodeName) {
                                                            "Display_Name" -> {
                                                                compDisplayname =
                                                                    value
                                                            }
                                                            "Component_ID" -> {
                                                                // A non-numeric Component_ID is reported as a
                                                                // non-fatal analytics event and the component keeps
                                                                // ID -1, instead of the whole section list failing.
                                                                // Secquence below is handled the same way and also
                                                                // keeps -1.
                                                                try {
                                                                    ComponentID =
                                                                        value!!.toLong()
                                                                } catch (e: Exception) {
                                                                    e.printStackTrace()
                                                                    ZOHOCreator.addJAnalyticsNonFatelException(
                                                                        "Invalid Component ID in SectionList" + value!!,
                                                                        e
                                                                    )
                                                                }
                                                            }
                                                            "Link_Name" -> {
                                                                secName =
                                                                    value
                                                            }
                                                            "Is_Hidden" -> {
                                                                isHidden =
                                                                    value.toBoolean()
                                                            }
                                                            "Icon" -> {
                                                                compIcon =
                                                                    value
                                                            }
                                                            "Icontype" -> {
                                                                compIconType =
                                                                    value!!.toInt()
                                                            }
                                                            "Iconclass" -> {
                                                                // An empty class name is stored as null, so a null
                                                                // check alone shows that no class is set.
                                                                compIconName =
                                                                    if (value!!.isEmpty()) null else value
                                                            }
                                                            "Secquence" -> {
                                                                try {
                                                                    sequence =
                                                                        value!!.toInt()
                                                                } catch (e: Exception) {
                                                                    e.printStackTrace()
                                                                    ZOHOCreator.addJAnalyticsNonFatelException(
                                                                        "Invalid Sequence Number",
                                                                        e
                                                                    )
                                                                }
                                                            }
                                                            "notification" -> {
                                                                notificationEnabled =
                                                                    value.toBoolean()
                                                            }
                                                            "isCustomLocation" -> {
                                                                customLocation =
                                                                    value.toBoolean()
                                                            }
                                                            "latitude" -> {
                                                                latitude =
                                                                    value!!.toDouble()
                                                            }
                                                            "longitude" -> {
                                                                longitude =
                                                                    value!!.toDouble()
                                                            }
                                                            "radius" -> {
                                                                radius =
                                                                    value!!
                                                            }
                                                            "units" -> {
                                                                distanceUnit =
                                                                    value!!.toInt()
                                                            }
                                                            "statelessform" -> {
                                                                isStateLessForm =
                                                                    value.toBoolean()
                                                            }
                                                        }
                                                    }
                                                    // Components whose type isn't supported are skipped
                                                    // completely and count as neither visible nor
                                                    // hidden. A supported component needs both a
                                                    // Display_Name and a Link_Name tag, because both
                                                    // values are passed through !! to the constructor.
                                                    if (ZCComponent.isCompTypeSupported(
                                                            compType
                                                        )
                                                    ) {
                                                        result =
                                                            ZCComponent(
                                                                zcApp.appOwner!!,
                                                                zcApp.appLinkName!!,
                                                                compType,
                                                                compDisplayname!!,
                                                                secName!!,
                                                                sequence
                                                            )
                                                        result.isNotificationEnabled = notificationEnabled
                                                        result.setStateLessForm(
                                                            isStateLessForm
                                                        )
                                                        result.componentID = ComponentID
                                                        result.setIconUnicodeValue(
                                                            compIcon,
                                                            compIconType
                                                        )
                                                        result.iconClassName = compIconName
                                                        result.isComponentHidden = isHidden
                                                        result.isCustomLocation = customLocation
                                                        result.mapRadius = radius
                                                        result.distanceUnit = distanceUnit
                                                        result.latitude = latitude
                                                        result.longitude = longitude
                                                        result.setDefaultDate(
                                                            defaultDate
                                                        )
                                                        // Placeholder approval components take their real
                                                        // type from their link name. If the link name
                                                        // resolves to APPROVALS_PENDING the component gets
                                                        // ID -100, and if it resolves to APPROVALS_COMPLETED
                                                        // it gets -101. Any other resolved type keeps the
                                                        // parsed Component_ID.
                                                        if (result.type == ZCComponentType.APPROVALS_PENDING) {
                                                            result.type = ZCComponentType.getComponentType(
                                                                    secName!!
                                                                )
                                                            when (result.type) {
                                                                ZCComponentType.APPROVALS_PENDING -> {
                                                                    result.componentID = -100
                                                                }
                                                                ZCComponentType.APPROVALS_COMPLETED -> {
                                                                    result.componentID = -101
                                                                }
                                                                else -> {
                                                                    result.componentID = result.componentID
                                                                }
                                                            }
                                                        }
                                                        // Hidden components are kept in a separate list
                                                        // rather than discarded, and the section receives
                                                        // both lists below.
                                                        if (isHidden) {
                                                            hiddenRecords.add(
                                                                result
                                                            )
                                                        } else {
                                                            allRecords.add(
                                                                result
                                                            )
                                                            areAllComponentsHidden =
                                                                false
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        "Display_Name" -> {
                                            sectionDisplayName = getStringValue(
                                                sectionItem, ""
                                            )
                                        }
                                    }
                                }
                                // The section is built only after all of its child tags are read,
                                // so tag order inside a Section doesn't matter except for the
                                // Is_Approval look-ahead above.
                                var section =
                                    ZCSection(
                                        zcApp.appOwner,
                                        zcApp.appLinkName,
                                        sectionDisplayName,
                                        secLinkName,
                                        isSectionHidden,
                                        sectionID,
                                        modifiedTime,
                                        isApproval
                                    )
                                // The section icon uses the Icon and Icontype tags, defaulting to
                                // an empty icon of type 1 when they are absent.
                                section.setIconUnicodeValue(
                                    icon, iconType
                                )
                                section.setIconClassName(
                                    iconClassName
                                )
                                section.addComponents(
                                    allRecords
                                )
                                section.setHiddenComponents(
                                    hiddenRecords
                                )
                                section.setAllComponentsHidden(
                                    areAllComponentsHidden
                                )
                                sections.add(section)
                            }
                        }
                    } else if (rootChild.nodeName == "Languages") {
                        // The configuration type defaults to '2' when the Languages node has no
                        // Type attribute, and it is passed on to ZCTranslation as a string.
                        var languageConfType = "2"
                        var languageAttrs =
                            rootChild.attributes
                        var languageConfigType =
                            languageAttrs.getNamedItem("Type")
                        if (languageConfigType != null) {
                            languageConfType = languageConfigType.nodeValue
                        }
                        val languageElements = rootChild.childNodes
                        var languageConfigurations = ArrayList<ZCTranslation.LanguageConfiguration>()
                        var defaultLanguage = ""
                        for (k in 0 until languageElements.length) {
                            var langElement = languageElements.item(k)
                            if (langElement.nodeName == "Value") {
                                var valueElements =
                                    langElement.childNodes
                                var languageCode: String? = null
                                var isRTL = false
                                for (l in 0 until valueElements.length) {
                                    var childNode = valueElements.item(l)
                                    // 'zh-tw' in any case is rewritten to 'zh_TW'. The same
                                    // rewrite is applied to the Value-text fallback and to
                                    // Default_Choice, so all three sources produce the same code.
                                    if (childNode.nodeName == "Name"
                                    ) {
                                        languageCode =
                                            getStringValue(childNode, "")
                                        if (languageCode != null && languageCode!!.equals(
                                                "zh-tw",
                                                ignoreCase = true
                                            )
                                        ) {
                                            languageCode = "zh_TW"
                                        }
                                    }
                                    if (childNode.nodeName == "isRTL") {
                                        isRTL = getBooleanValue(
                                            childNode, isRTL
                                        )
                                    }
                                }
                                // Without a Name child the language is the text of the Value node itself
                                if (languageCode == null || languageCode.isBlank()) {
                                    languageCode = getStringValue(langElement, null)
                                    if (languageCode != null && languageCode?.equals("zh-tw", ignoreCase = true) == true) {
                                        languageCode = "zh_TW"
                                    }
                                }
                                // A code that ends up null or blank is dropped, so an empty Value
                                // element adds no language. isRTL defaults to false when the isRTL
                                // tag is missing.
                                if (languageCode != null && !languageCode.isBlank()) {
                                    languageConfigurations.add(ZCTranslation.LanguageConfiguration(languageCode, isRTL))
                                }
                            }
                            // The last Default_Choice read wins. An empty one gives an empty
                            // default language, because of the empty-string default.
                            if (langElement.nodeName == "Default_Choice") {
                                defaultLanguage = getStringValue(langElement, "")!!
                                if (defaultLanguage.equals("zh-tw", ignoreCase = true)) {
                                    defaultLanguage = "zh_TW"
                                }
                            }
                        }
                        // Each Languages node replaces the app's translation with a new object
                        // built from this node alone.
                        zcApp.translation = ZCTranslation(
                                    languageConfType,
                                languageConfigurations,
                                defaultLanguage
                            )
                    } else if (rootChild.nodeName == "Features") {
                        var featureElements =
                            rootChild.childNodes
                        for (k in 0 until featureElements.length) {
                            var featuresElement =
                                featureElements.item(k)
                            // Only the offline tag is read from Features. Its value decides
                            // whether the offline marking pass after the loop runs.
                            if (featuresElement.nodeName == "offline") {
                                zcApp.isOfflineSupported = getBooleanValue(
                                        featuresElement,
                                        false
                                    )
                            }
                        }
                    }
                }
            } else if (rootNode.nodeName == "license_enabled") {
                // Both an explicit false and an element with no text abort with code 3, since the
                // default is false. The section list built so far is not returned.
                if (!getBooleanValue(
                        rootNode,
                        false
                    )
                ) {
                    throw ZCException(
                        ZOHOCreator.resourceString
                            .getString("please_subscribe_to_professional_edition_and_get_access"),
                        3
                    )
                }
            } else if (rootNode.nodeName == "evaluationDays") {
                // Stored as text; an empty element stores an empty string.
                ZOHOCreator.setProperty(
                    "evaluationDays",
                    getStringValue(rootNode, "")
                )
            }
        }
        // With no Layout Type, the global listing type is set back to 1 even if an earlier call
        // had set another value.
        if (!toSetLayoutType) {
            ZCTheme.sectionListingType = 1
        }
        ZCTheme.setSectionsLayoutAvailable(toSetLayoutType)
        // For one fixed portal, identified by a non-zero portal ID together with a fixed sharer
        // and app link name, the theme is forced to 1000, overriding the Theme node.
        if (ZOHOCreator.portalID != 0L && "biapps" == ZOHOCreator.portalSharedBy && "hlag-sa" == ZOHOCreator.portalAppLinkName) {
            ZCTheme.appTheme = 1000
        }

        // Offline marking runs last, after every section exists. A component is flagged only if it
        // is visible, sits in a visible section that has at least one visible component, and is
        // not a form; forms are skipped through continue.
        if (zcApp.isOfflineSupported) {
            for (section in sections) {
                if (!section.isHidden && !section.isAllComponentsHidden) {
                    var comps: List<ZCComponent> = section.componentsWithSameInstance
                    for (comp in comps) {
                        if (!comp.isComponentHidden) {
                            when (comp.type) {
                                ZCComponentType.FORM -> continue
                                else -> {
                                    comp.shouldStoredInOffline = true
                                }
                            }
                        }
                    }
                }
            }
        }
        return sections
    }

    /**
     * Fills a report from the offline record database. Filters whose link name matches no column
     * are dropped first. Then the cached view table is located, its stored group-by definition is
     * applied if the report has none yet, and the records read through ZCOfflineUtil are added
     * last. ZOHOCreator.currentComponent must be set before calling, because it is dereferenced
     * with !!.
     */
    fun parseOfflineRecords(toReturn: ZCReport) {
        val currentFilters = toReturn.filters
        if (currentFilters.isNotEmpty()) {
            val currentColumns = toReturn.columns
            val newFilters = ArrayList<ZCFilter>()
            // For example, filters on Status and Owner with only a Status column leave just the
            // Status filter. The filters-added flag is reset before the pruned list is added.
            for (filter in currentFilters) {
                val filterLinkName = filter.filterLinkName
                val isPresent = currentColumns.any { it.fieldName == filterLinkName }
                if (isPresent) {
                    newFilters.add(filter)
                }
            }
            toReturn.setFiltersAddedBoolean(false)
            toReturn.addFilters(newFilters)
        }
        // The database and table name are checked only after the filters have been pruned; if
        // either is missing, the method throws a bare NullPointerException.
        val db = ZOHOCreator.recordDBHelper
        val currentViewTableName = ZOHOCreator.currentComponent!!.offlineStoredTableName
        // The current component's stored table name is used first. The saved-view cache is
        // consulted only when that name is null or empty, and an empty cache value also counts as
        // missing.
        val tableName = if (currentViewTableName != null && currentViewTableName.isNotEmpty()) {
            ZOHOCreator.currentComponent!!.offlineStoredTableName
        } else {
            if ((ZCOfflineUtil.getSavedViewTableNameForCache(toReturn) != null) && ZCOfflineUtil.getSavedViewTableNameForCache(
                    toReturn
                )!!.isNotEmpty()
            ) {
                ZCOfflineUtil.getSavedViewTableNameForCache(toReturn)
            } else {
                null
            }
        }
        if (db == null) {
            throw NullPointerException()
        } else if (tableName == null) {
            throw NullPointerException()
        } else {
            val groupColumnsString =
                db.getValueOfColumnFromViewDetails("GROUP_BY_COLUMNS", tableName)
            val columns = toReturn.columns
            // Grouping is restored only when the report's group-by list is non-null but empty and
            // the stored string is non-empty, so a grouping already set on the report is never
            // overwritten.
            if (groupColumnsString != null && toReturn.groupByColumns != null && toReturn.groupByColumns!!.isEmpty() && groupColumnsString.isNotEmpty()) {
                // The stored value has one entry per column, separated by '@@zcgrpSep@@'; each
                // entry is a field link name and an order joined by '@@zcGrpVal@@'. For example,
                // 'City@@zcGrpVal@@ASC@@zcgrpSep@@Age@@zcGrpVal@@DESC' groups by City, keeping its
                // current order flag, and then by Age with the ascending flag set false.
                val groupByColumnsAsString = groupColumnsString.split("@@zcgrpSep@@".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val groupByColumns = ArrayList<ZCColumn>()
                for (groupByColumnString in groupByColumnsAsString) {
                    val individualColumnDetails = groupByColumnString.split("@@zcGrpVal@@".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    val fieldLinkname = individualColumnDetails[0]
                    for (column in columns) {
                        if (column.fieldName == fieldLinkname) {
                            // Only DESC changes the column's order flag. Field names that match no
                            // column are skipped without an error.
                            if (individualColumnDetails[1] == "DESC") {
                                column.isSortOrderForGroupByAscending = false
                            }
                            groupByColumns.add(column)
                            break
                        }
                    }
                }
                toReturn.setOfflineGroupByColumns(groupByColumns)
            }

            // Records are read last, once filters and grouping are already on the report, and are
            // appended through addRecords.
            toReturn.addRecords(ZCOfflineUtil.readAndSetRecordsFormDB(toReturn))
        }
    }

    /**
     * Returns the report URL from a pivot-view response: the text of the last reportsUrl under
     * response > result, or an empty string if there is none. An errorlist node always ends in a
     * ZCException, with the message and code taken from the last code and message tags seen.
     */
    @Throws(ZCException::class)
    internal fun parsePivotViewURL(document: Document): String {
        var docNodes = document.childNodes
        var viewURL = ""
        for (i in 0 until docNodes.length) {
            var node = docNodes.item(i)
            if (node.nodeName == "response") {
                var rootNodes = node.childNodes
                for (j in 0 until rootNodes.length) {
                    var rootNode = rootNodes.item(j)
                    if (rootNode.nodeName == "result") {
                        var resultNodeList = rootNode.childNodes
                        for (k in 0 until resultNodeList.length) {
                            var resultItem = resultNodeList.item(k)
                            if (resultItem.nodeName == "reportsUrl") {
                                viewURL = getStringValue(resultItem, viewURL)!!
                            }
                        }
                    }
                }
            } else if (node.nodeName == "errorlist") {
                val rcList1 = node.childNodes
                var message = ""
                var code = -1
                for (j in 0 until rcList1.length) {
                    val errorItem = rcList1.item(j)
                    // Each child of errorlist is treated as one error item, and the code and
                    // message of later items overwrite earlier ones.
                    val cNodes = errorItem.childNodes
                    for (k in 0 until cNodes.length) {
                        val errorItemNode = cNodes.item(k)
                        if (errorItemNode.nodeName == "code") {
                            code = getIntValue(errorItemNode, -1)
                        } else if (errorItemNode.nodeName == "message") {
                            message = getStringValue(errorItemNode, "")!!
                        }
                    }
                }
                // Server code 2892 maps to exception code 8 and 2893 to 7. Every other value,
                // including a missing code (-1), maps to 5.
                when (code) {
                    2892 -> {
                        throw ZCException(
                            message, 8, ""
                        )
                    }
                    2893 -> {
                        throw ZCException(
                            message, 7, ""
                        )
                    }
                    else -> {
                        throw ZCException(
                            message,
                            5, ""
                        )
                    }
                }
            }
        }
        return viewURL
    }

    /**
     * Reads one quickview or detailview layout node into the report. The header menu becomes the
     * navigation menu in quick view or the summary navigation menu in detail view. Each datablock
     * child becomes a ZCDatablock with its attributes, zone actions, field list and layout node.
     * Quick view also collects tap, long-press, swipe and bottom-menu actions and may switch to a
     * tablet grid; detail view gets header actions and a single tab listing all columns.
     */
    @Throws(ZCException::class)
    private fun parseQuickOrDetailViewLayout(
        node: Node,
        report: ZCReport,
        isQuickView: Boolean
    ) {
        // Every action holder starts as a DO_NOTHING record, so a zone with no matching tag in the
        // layout still holds a non-null action.
        val summaryTabsList = ArrayList<ZCTab>()
        var tapActions = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
        var rightSwipeAction = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
        var leftSwipeAction = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
        var longPressActions = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
        var navigationMenuAction = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
        var moreActions = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
        var summaryNavigationMenuAction = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
        val quickViewDatablocksList = ArrayList<ZCDatablock>()
        var isRecordMenuActionsPresent = false
        var isPaddingRequired = false
        var title = ""
        var datablocksId = -1L
        // These defaults are what ZCDatablock receives when no layouttype or blocktype attribute
        // has been read yet.
        var layoutType = -2
        var datablocksLayoutType = -1
        var formLinkName = ""
        var appLinkName = ""
        var relatedField = ""
        var layoutNode: Node? = null
        var isGridView = false
        var isHeaderEnabled = true

        try {
            var children = node.childNodes
            for (index in 0 until children.length) {
                var childNode = children.item(index)
                if (childNode.nodeName == "menu") {
                    var attrs = childNode.attributes
                    // At this level, only a menu whose position attribute is 'header' is read;
                    // bottom menus are handled inside each datablock.
                    if (attrs.getNamedItem("position") != null) {
                        var position = attrs.getNamedItem("position")
                        if (position.nodeValue == "header") {
                            if (isQuickView) {
                                navigationMenuAction = parseAndSetActions(
                                    childNode,
                                    navigationMenuAction,
                                    true,
                                    report
                                )
                                ZOHOCreatorReportUtil.updateNavigationMenuActionsWithParams(
                                    report.zcHtmlTag,
                                    navigationMenuAction,
                                    report.type!!
                                )
                            } else {
                                // Detail view keeps its own summary header menu, separate from the
                                // quick view navigation menu, and ZOHOCreatorReportUtil is not
                                // applied to it.
                                summaryNavigationMenuAction = parseAndSetActions(
                                    childNode,
                                    summaryNavigationMenuAction,
                                    true,
                                    report
                                )
                                val zcHtmlTag = report.zcHtmlTag
                                // Print is dropped from the summary menu when the report doesn't allow it there
                                if (zcHtmlTag != null && !zcHtmlTag.isPrintAllowedInSummary && summaryNavigationMenuAction.getActions() != null) {
                                    val actionsList = summaryNavigationMenuAction.getActions()
                                    // Only the first PRINT action is removed, and the break ends
                                    // the loop right after removeAt changes the list.
                                    for (i in actionsList.indices) {
                                        if (ZCActionType.PRINT == actionsList[i].type) {
                                            actionsList.removeAt(i)
                                            break
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (childNode.nodeName == "datablocks") {
                    var datablockList = childNode.childNodes
                    for (j in 0 until datablockList.length) {
                        var datablocksNode = datablockList.item(j)
                        var datablocksAttrs = datablocksNode.attributes
                        // These values are cleared for every datablock, so a datablock that omits
                        // one of these attributes gets an empty value or no layout node.
                        title = ""
                        formLinkName = ""
                        appLinkName = ""
                        relatedField = ""
                        layoutNode = null
                        var fieldsList = arrayListOf<String>()
                        var buttonActions = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
                        var headerActions = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
                        var datablockIdentifier: String
                        var secondaryLinkName: String
                        // identifier, viewlinkname and viewid are required, and a missing one
                        // aborts the whole layout with a ZCException that the outer catch
                        // rethrows. The other attributes are optional.
                        if (datablocksAttrs
                                .getNamedItem("identifier") != null
                        ) {
                            datablockIdentifier = datablocksAttrs
                                .getNamedItem("identifier").nodeValue
                        } else {
                            throw ZCException(
                                ZOHOCreator.resourceString.getString("an_error_has_occured"),
                                5,
                                "In Quick view, datablock identifier is missing."
                            )
                        }
                        if (datablocksAttrs
                                .getNamedItem("viewlinkname") != null
                        ) {
                            secondaryLinkName = datablocksAttrs
                                .getNamedItem("viewlinkname").nodeValue
                        } else {
                            throw ZCException(
                                ZOHOCreator.resourceString.getString("an_error_has_occured"),
                                5,
                                "In Quick view, view link name is missing."
                            )
                        }
                        if (datablocksAttrs
                                .getNamedItem("viewid") != null
                        ) {
                            val viewId = datablocksAttrs
                                .getNamedItem("viewid").nodeValue
                            if (viewId != null) {
                                // viewid, layouttype, blocktype and displaytype are parsed as
                                // numbers. Non-numeric text throws NumberFormatException, which
                                // the generic catch at the end turns into an early stop of the
                                // walk.
                                datablocksId = viewId.toLong()
                            }
                        } else {
                            throw ZCException(
                                ZOHOCreator.resourceString.getString("an_error_has_occured"),
                                5,
                                "In Quick view, viewid is missing."
                            )
                        }
                        if (datablocksAttrs
                                .getNamedItem("formlinkname") != null
                        ) {
                            formLinkName = datablocksAttrs
                                .getNamedItem("formlinkname").nodeValue
                        }
                        if (datablocksAttrs
                                .getNamedItem("applinkname") != null
                        ) {
                            appLinkName = datablocksAttrs
                                .getNamedItem("applinkname").nodeValue
                        }
                        if (datablocksAttrs
                                .getNamedItem("fieldname") != null
                        ) {
                            relatedField = datablocksAttrs
                                .getNamedItem("fieldname").nodeValue
                        }
                        if (datablocksAttrs
                                .getNamedItem("title") != null
                        ) {
                            title = datablocksAttrs.getNamedItem("title").nodeValue
                        }
                        if (datablocksAttrs
                                .getNamedItem("layouttype") != null
                        ) {
                            val layoutTypeValue = datablocksAttrs
                                .getNamedItem("layouttype").nodeValue
                            if (layoutTypeValue != null) {
                                layoutType = layoutTypeValue.toInt()
                            }
                        }
                        if (datablocksAttrs
                                .getNamedItem("blocktype") != null
                        ) {
                            val blockTypeValue = datablocksAttrs
                                .getNamedItem("blocktype").nodeValue
                            if (blockTypeValue != null) {
                                datablocksLayoutType = blockTypeValue.toInt()
                            }
                        }
                        if (datablocksAttrs
                                .getNamedItem("displaytype") != null
                        ) {
                            val displayTypeValue = datablocksAttrs
                                .getNamedItem("displaytype").nodeValue
                            if (displayTypeValue != null) {
                                var displayType = displayTypeValue.toInt()
                                // displaytype 0 or 2 turns on padding for the report. Nothing sets
                                // it back to false, so any one such datablock is enough.
                                if (displayType == 2 || displayType == 0) {
                                    isPaddingRequired = true
                                }
                            }
                        }
                        if (datablocksAttrs
                                .getNamedItem("isheaderenabled") != null
                        ) {
                            val headerEnabledValue = datablocksAttrs
                                .getNamedItem("isheaderenabled").nodeValue
                            if (headerEnabledValue != null) {
                                // Only the text 'true', in any case, enables the header; any other
                                // text disables it.
                                isHeaderEnabled = headerEnabledValue.toBoolean()
                            }
                        }
                        var elementsList = datablocksNode.childNodes
                        for (k in 0 until elementsList.length) {
                            val itemNode = elementsList.item(k)
                            if (itemNode.nodeName == "menu") {
                                var menuAttrs = itemNode.attributes
                                if (menuAttrs.getNamedItem("position") != null) {
                                    var position = menuAttrs
                                        .getNamedItem("position")
                                    // Bottom menus feed the quick view's more-actions zone and
                                    // header menus feed the detail view's header zone; each is
                                    // ignored in the other mode.
                                    if (position.nodeValue == "bottom") {
                                        if (isQuickView) {
                                            moreActions = parseAndSetActions(
                                                itemNode, moreActions,
                                                true, report
                                            )
                                            // With canInlineEdit false, every action that
                                            // ZCReport.canAddZCAction rejects for the report's
                                            // html tag is removed from the list.
                                            checkAndUpdateRecordActionsIfInline(
                                                report, moreActions, false
                                            )
                                        }
                                    } else if (position.nodeValue == "header") {
                                        if (isQuickView.not()) {
                                            headerActions = parseAndSetActions(
                                                itemNode, moreActions,
                                                true, report
                                            )
                                        }
                                    }
                                }
                            } else if (itemNode.nodeName == "ontap" || itemNode.nodeName == "onclick") {
                                // ontap and onclick are treated alike and fill the same tap zone,
                                // so the last such tag read wins.
                                if (isQuickView) {
                                    tapActions = parseAndSetActions(
                                        itemNode, tapActions, true,
                                        report
                                    )
                                }
                            } else if (itemNode.nodeName == "onlongpress") {
                                if (isQuickView) {
                                    longPressActions =
                                        parseAndSetActions(
                                            itemNode,
                                            longPressActions,
                                            true,
                                            report
                                        )
                                    // parseAndSetActions gives a single action
                                    // SHOW_HEADER_OR_PERFORM_ACTION. Long press sets it back to
                                    // the popup-list type that getMenuActions uses, so even one
                                    // long-press action keeps that type.
                                    if (longPressActions.getActions().size == 1) {
                                        longPressActions.setRecordActionType(
                                            ZCRecordActionType.SHOW_LIST_OF_ACTIONS_IN_POPUP
                                        )
                                    }
                                    checkAndUpdateRecordActionsIfInline(
                                        report,
                                        longPressActions,
                                        false
                                    )
                                }
                            } else if (itemNode.nodeName == "onleftswipe") {
                                if (isQuickView) {
                                    leftSwipeAction = parseAndSetActions(
                                        itemNode, leftSwipeAction,
                                        true, report
                                    )
                                    checkAndUpdateRecordActionsIfInline(
                                        report,
                                        leftSwipeAction,
                                        false
                                    )
                                }
                            } else if (itemNode.nodeName == "onrightswipe") {
                                if (isQuickView) {
                                    rightSwipeAction = parseAndSetActions(
                                        itemNode, rightSwipeAction,
                                        true, report
                                    )
                                    checkAndUpdateRecordActionsIfInline(
                                        report,
                                        rightSwipeAction,
                                        false
                                    )
                                }
                            } else if (itemNode.nodeName == "zml") {
                                var zmlNodes = itemNode.childNodes
                                for (k1 in 0 until zmlNodes.length) {
                                    var currentNode = zmlNodes.item(k1)
                                    if (currentNode.nodeName == "layoutfields") {
                                        // Tablet users get a grid view in quick view whenever a
                                        // layoutfields node is present; detail view never turns
                                        // the grid on.
                                        if (isQuickView && ZOHOCreator.isTabletUser) {
                                            isGridView = true
                                        }
                                        var layoutFields = currentNode.childNodes
                                        // layoutIndex counts, in document order, the fields that
                                        // exist on the report and the buttons, and it is the
                                        // position handed to each button. For example, field A (a
                                        // column), field X (no column) and then button B gives B
                                        // position 1, because X neither enters the list nor
                                        // advances the index.
                                        var layoutIndex = 0
                                        for (layoutIdx in 0 until layoutFields.length) {
                                            val layoutItem = layoutFields.item(layoutIdx)
                                            var isAddedResultItem = false
                                            if (layoutItem.nodeName == "field") {
                                                val layoutResult = getStringValue(
                                                    layoutItem,
                                                    ""
                                                )!!
                                                val isFieldAvailable =
                                                    report.columns.any { it.fieldName == layoutResult }
                                                // A field is kept only if its name is non-empty and
                                                // matches a report column's field name, so the
                                                // datablock's field list names only columns the
                                                // report has.
                                                if (layoutResult
                                                        .isNotEmpty() && isFieldAvailable
                                                ) {
                                                    fieldsList.add(layoutResult)
                                                }
                                                isAddedResultItem = isFieldAvailable
                                            } else if (layoutItem.nodeName == "button") {
                                                // The button is added directly to this datablock's
                                                // buttonActions, which is placed in zone 7 below.
                                                setButtonActions(
                                                    layoutItem,
                                                    report,
                                                    buttonActions,
                                                    layoutIndex
                                                )
                                                isAddedResultItem = true
                                            }

                                            if (isAddedResultItem) {
                                                layoutIndex++
                                            }
                                        }
                                    } else {
                                        // Any other zml child makes the whole zml node the custom
                                        // layout, and its first child is checked for a panel
                                        // below.
                                        layoutNode = itemNode
                                    }
                                }
                            }
                        }
                        // Keys are the zone ids the datablock looks its actions up by
                        val zoneActionsMap = HashMap<Int, ZCRecordAction>()
                        // In quick view only, zones 1, 2, 3, 4 and 6 hold the tap, long-press,
                        // left-swipe, right-swipe and more actions. Zones 7 and 8, buttons and
                        // header, are set in both modes.
                        if (isQuickView) {
                            if (moreActions.getActions().size > 0) {
                                // A non-empty more-actions list marks the report as having record
                                // menu actions, and later datablocks never clear the flag.
                                isRecordMenuActionsPresent = true
                            }
                            zoneActionsMap[1] = tapActions
                            zoneActionsMap[2] = longPressActions
                            zoneActionsMap[3] = leftSwipeAction
                            zoneActionsMap[4] = rightSwipeAction
                            zoneActionsMap[6] = moreActions
                        }
                        zoneActionsMap[7] = buttonActions
                        zoneActionsMap[8] = headerActions
                        val datablockInfo = ZCDatablock(
                            title, datablockIdentifier, secondaryLinkName,
                            datablocksId, layoutType, datablocksLayoutType, zoneActionsMap
                        )
                        datablockInfo.isHeaderEnabled = isHeaderEnabled
                        datablockInfo.formLinkName = formLinkName
                        datablockInfo.appLinkName = appLinkName
                        datablockInfo.relatedFieldName = relatedField
                        // Without a custom panel layout, a single-line default layout is used
                        if (isGridView.not() && (layoutNode == null || layoutNode!!.firstChild == null || layoutNode!!.firstChild.nodeName != "panel")) {
                            // The fallback is parsed from a fixed zml string holding one 60px row
                            // with a single-line text, and its document element replaces
                            // layoutNode. Grid view skips this step and keeps whatever node was
                            // found, which may be null.
                            var docBuilderFactory =
                                DocumentBuilderFactory.newInstance()
                            var docBuilder =
                                docBuilderFactory.newDocumentBuilder()
                            var parseContent =
                                "<zml><panel><pr id=\"pr1\" height=\"60px\" width=\"fill\"><pc width=\"100%\"><text color=\"#000000\" id=\"txt10\" marginTop=\"12px\" numOfLines=\"1\" size=\"3\" textAlign=\"left\" value=\"\"/>\n</pc></pr></panel></zml>"
                            var layoutDocument =
                                docBuilder.parse(
                                    ByteArrayInputStream(
                                        parseContent.toByteArray(
                                            Charsets.UTF_8
                                        )
                                    )
                                )
                            layoutNode = layoutDocument.documentElement
                        }
                        // The datablock joins the report's list in the order the datablock nodes
                        // appear; its field list is attached to the same object right after.
                        datablockInfo.customLayoutXmlNode = layoutNode
                        quickViewDatablocksList.add(datablockInfo)
                        datablockInfo.datablockFieldsStringList = fieldsList
                    }
                }
                if (isQuickView) {
                    report.setQuickViewDatablocksList(quickViewDatablocksList)
                    report.setGridView(isGridView)
                    if (isGridView) {
                        val recordListingColumns = ArrayList<ZCColumn>()
                        // Grid columns are built only when there is exactly one datablock and it
                        // has fields, and they follow the layout's field order. In every other
                        // case an empty column list is set.
                        if (quickViewDatablocksList.size == 1 && quickViewDatablocksList[0].datablockFieldsStringList.isNotEmpty()) {
                            val datablockFieldsStringList =
                                report.getQuickViewDatablocksList()[0].datablockFieldsStringList
                            for (fieldName in datablockFieldsStringList) {
                                for (column in report.getColumns()) {
                                    if (column.fieldName == fieldName) {
                                        recordListingColumns.add(column)
                                        break
                                    }
                                }
                            }
                        }
                        report.setRecordListingColumns(recordListingColumns)
                    }
                } else {
                    report.setDetailViewDatablocksList(quickViewDatablocksList)
                }
            }
        } catch (exception: ZCException) {
            // A ZCException is passed on, so callers see errors such as a missing datablock
            // attribute. Any other exception is printed, and the method continues with whatever
            // values were collected before it.
            throw exception
        } catch (exception: Exception) {
            exception.printStackTrace()
        }

        if (isQuickView) {
            // The header menu is built from the report's own state through getHeaderMenuAction,
            // not from the layout XML.
            val tempNavActionForSummaryMode = getHeaderMenuAction(report)
            report.setNavigationMenuAction(navigationMenuAction)
            report.setHeaderMenuAction(tempNavActionForSummaryMode)
            // Padding, custom layout and the record-menu flag are applied even when the walk above
            // stopped early on a non-ZCException error.
            report.setisPadding(isPaddingRequired)
            report.setCustomLayout(true)
            report.setRecordMenuActionsForQuickViewPresent(
                isRecordMenuActionsPresent
            )
        } else {
            var fieldDisplayType = ArrayList<ZCCell>()
            var linkname = ""

            if (report.getColumns().isNotEmpty()) {
                // The first column's field name becomes the primary link name. With no columns it
                // stays empty and the tab has no cells, and each column needs a display name
                // because of the !!.
                linkname = report.getColumns()[0].fieldName
                for (field in report.getColumns()) {
                    val type = field.type.fieldTypeIntegerConstant
                    val name = field.displayName
                    fieldDisplayType.add(
                        ZCCell(type, name!!, field.fieldName)
                    )
                }
            }
            // Detail view always gets exactly one custom-layout tab, with ID -1, listing every
            // column as a cell in column order.
            var summaryTab: ZCTab = ZCTab(-1L, "Tab+1", 1, true)
            summaryTab.components = fieldDisplayType
            summaryTabsList.add(summaryTab)
            summaryTab.isCustomLayout = true

            report.setZcTabs(summaryTabsList)
            report.setPrimaryLinkName(linkname)
            report.setNavigationMenuActionInSummary(summaryNavigationMenuAction)
            report.setPageNumberEnabled(true)
        }
    }

    /**
     * Collects the item children of a menu node into a popup action list. An item must have a
     * known action type that is allowed in this kind of view and permitted on the report. An item
     * whose functionid is the literal 'null' is skipped. A numeric functionid makes a custom
     * action that copies its criteria flag from the report's matching custom action. ADD actions
     * go to the front, so items EDIT, ADD, DELETE give ADD, EDIT, DELETE, and with two ADDs the
     * later one ends up first.
     */
    private fun getMenuActions(node: Node, report: ZCReport): ZCRecordAction {
        var items = node.childNodes
        var actions = ArrayList<ZCAction>()
        for (index in 0 until items.length) {
            val itemObj = items.item(index)
            if (itemObj.nodeName == "item") {
                var actionType = -1
                var attrs = itemObj.attributes
                var action = ""
                var actionName: String
                var functionID = -1L
                var isActionIdPresent = false
                if (attrs.getNamedItem("name") != null) {
                    actionName = attrs.getNamedItem("name").nodeValue
                } else {
                    actionName = ""
                }
                if (attrs.getNamedItem("type") != null) {
                    action = attrs.getNamedItem("type").nodeValue
                    // The type attribute must be an integer, and other text throws
                    // NumberFormatException to the caller. Without the attribute the type stays
                    // -1.
                    actionType = action.toInt()
                }
                if (attrs.getNamedItem("functionid") != null) {
                    val tempFunctionID = attrs.getNamedItem("functionid").nodeValue
                    // The comparison is with the string 'null', not with a missing attribute. An
                    // item with no functionid attribute becomes a plain action keyed by its type
                    // string.
                    if (tempFunctionID == "null") {
                        continue
                    }
                    functionID = tempFunctionID.toLong()
                    isActionIdPresent = true
                }
                val zcActionsType = ZCActionType.getActionType(actionType)
                var customActions = report.customActions
                // An action is dropped without any error when its type is UNKNOWN, is not allowed
                // for this kind of view (list report or not), or is not permitted.
                if (zcActionsType != ZCActionType.UNKNOWN) {
                    if (ZCActionType.isAllowedActionInView(
                            zcActionsType,
                            report.isListReportComponent
                        )
                    ) {
                        var zcAction: ZCAction
                        if (isPermissionAllowed(zcActionsType, report)) {
                            if (isActionIdPresent) {
                                var isCriteriaSet = false
                                // If no custom action has this ID, isCriteriaSet stays false.
                                for (customAction in customActions) {
                                    if (customAction.customActionId == functionID) {
                                        isCriteriaSet = customAction.isCriteriaSet
                                        break
                                    }
                                }
                                zcAction = ZCAction(
                                    zcActionsType,
                                    actionName,
                                    functionID.toString(),
                                    functionID
                                )
                                zcAction.isCriteriaSet = isCriteriaSet
                            } else {
                                zcAction = ZCAction(
                                    zcActionsType, actionName, action
                                )
                            }
                            if (zcAction.getType() == ZCActionType.ADD) {
                                actions.add(0, zcAction)
                            } else {
                                actions.add(zcAction)
                            }
                        }
                    }
                }
            }
        }
        // The returned record always has the popup-list type, even for an empty list;
        // parseAndSetActions changes it when there is exactly one action.
        var actionsObj = ZCRecordAction(actions)
        actionsObj.setRecordActionType(ZCRecordActionType.SHOW_LIST_OF_ACTIONS_IN_POPUP)
        return actionsObj
    }

    /**
     * Types that need no permission are always allowed. A type that needs permission is allowed
     * only when it is ADD, EDIT, BULK_EDIT, DELETE, DUPLICATE or EXPORT and the report's matching
     * flag is true; any other permission-required type is refused.
     */
    private fun isPermissionAllowed(type: ZCActionType, report: ZCReport): Boolean {
        if (ZCActionType.isPermissionRequiredField(type)) {
            when {
                type == ZCActionType.ADD && report.isAddAllowed || type == ZCActionType.EDIT && report.isEditAllowed || type == ZCActionType.BULK_EDIT && report.isBulkEditAllowed || type == ZCActionType.DELETE && report.isDeleteAllowed || type == ZCActionType.DUPLICATE && report.isDuplicateAllowed || type == ZCActionType.EXPORT && report.isExportAllowed -> return true
                else -> return false
            }
        } else {
            return true
        }
    }

    /**
     * Builds the quick view header menu from the report's capabilities rather than from XML.
     * Search needs at least one column and filter needs at least one filter, and both also need
     * canAddZCAction to allow them. Group by and sort are added only when the report has fields
     * that support them. The fixed ID strings are passed to ZCAction as they are.
     */
    private fun getHeaderMenuAction(report: ZCReport): ZCRecordAction {
        var actions = ArrayList<ZCAction>()
        if (ZCReport.canAddZCAction(
                report.zcHtmlTag,
                ZCActionType.SEARCH
            ) && report.getColumns()
                .isNotEmpty()
        ) {
            actions.add(
                ZCAction(
                    ZCActionType.SEARCH,
                    "Search", "78900000000201"
                )
            )
        }

        if (report.getFilters().isNotEmpty() && ZCReport.canAddZCAction(
                report.zcHtmlTag,
                ZCActionType.FILTER
            )
        ) {
            actions.add(
                ZCAction(
                    ZCActionType.FILTER, "Filter",
                    "78900000000202"
                )
            )
        }

        // Map reports get only search and filter, and a null type is treated like a non-map
        // report. Kanban skips group by but can still get sort.
        if (report.type == null || !(report.type === ZCComponentType.MAP)) {
            if (!(report.type === ZCComponentType.KANBAN)) {
                if (ZCReport.canAddZCAction(
                        report.zcHtmlTag,
                        ZCActionType.GROUP_BY
                    )
                ) {
                    if (ZOHOCreatorReportUtil.isViewHasGroupSupportedFields(report)) {
                        actions.add(
                            ZCAction(
                                ZCActionType.GROUP_BY, "Group by",
                                "78900000000203"
                            )
                        )
                    }
                }
            }
            if (ZCReport.canAddZCAction(
                    report.zcHtmlTag,
                    ZCActionType.SORT
                )
            ) {
                if (ZOHOCreatorReportUtil.isViewHasSortSupportedFields(report)) {
                    actions.add(
                        ZCAction(
                            ZCActionType.SORT, "Sort",
                            "78900000000204"
                        )
                    )
                }
            }
            // Tablet users get show or hide column for any non-map report, with no canAddZCAction
            // check.
            if (ZOHOCreator.isTabletUser) {
                actions.add(
                    ZCAction(
                        ZCActionType.SHOW_HIDE_COLUMN, "Show or hide column",
                        "78900000000205"
                    )
                )
            }
        }
        return ZCRecordAction(actions)
    }

    /**
     * Parses a layout XML string and applies each quickview and detailview node under the root to
     * the report, in document order. Parser configuration errors and SAX errors become a
     * ZCException with code 2 that carries the parser message. An IOException is only printed, and
     * the report keeps whatever was applied before it.
     */
    @Throws(ZCException::class)
    fun parseAndSetLayoutsInView(
        layoutResponse: String,
        toReturn: ZCReport,
        isMobileView: Boolean
    ) {
        val factory =
            DocumentBuilderFactory.newInstance()
        val builder: DocumentBuilder
        try {
            builder = factory.newDocumentBuilder()
            val inStream = StringReader(layoutResponse)
            val input = InputSource(inStream)
            var doc = builder.parse(input)
            // The document's first child is treated as the layout root, so the quickview and
            // detailview nodes must be its direct children.
            var rootNode = doc.firstChild
            var nodeList = rootNode.childNodes
            for (i in 0 until nodeList.length) {
                var item = nodeList.item(i)
                if (item.nodeName == "quickview") {
                    parseQuickOrDetailViewLayout(item, toReturn, true)
                    val navigationMenuAction = toReturn.getNavigationMenuAction()
                    if (navigationMenuAction != null) {
                        // REPORT gets mobile-specific actions, while CALENDAR and TIMELINE get
                        // calendar navigation actions. Other types keep the parsed menu unchanged,
                        // and reveal-first is set for every type.
                        if (toReturn.type === ZCComponentType.REPORT) {
                            ZCReport.addMobileSpecificActions(
                                toReturn, navigationMenuAction, isMobileView, true
                            )
                        }
                        if (toReturn.type === ZCComponentType.CALENDAR || toReturn.type === ZCComponentType.TIMELINE) {
                            ZOHOCreatorReportUtil.addCalendarNavigationActions(
                                toReturn, navigationMenuAction
                            )
                        }
                        navigationMenuAction.setRevealFirstAction(true)
                    }
                } else if (item.nodeName == "detailview") {
                    parseQuickOrDetailViewLayout(item, toReturn, false)
                }
            }
        } catch (e: ParserConfigurationException) {
            e.printStackTrace()
            val errorMessage = ZOHOCreator.resourceString.getString("an_error_has_occured")
            throw ZCException(
                errorMessage, 2,
                "Unable to parse layout's xml string in report meta. \n" + e.message
            )
        } catch (e: SAXException) {
            e.printStackTrace()
            val errorMessage =
                ZOHOCreator.resourceString.getString("an_error_has_occured")
            throw ZCException(
                errorMessage, 2,
                "Unable to parse layout's xml string in report meta. \n" + e.message
            )
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Adds one layout button to the given record action at the given position. A button with an
     * actionid becomes a custom action with type 0, that ID, and the criteria flag of the report's
     * matching custom action. It goes through the same type, view and permission checks as menu
     * items.
     */
    private fun setButtonActions(node:Node, report:ZCReport , action:ZCRecordAction, position:Int){
        var attrs = node.attributes
        var actionName: String
        var actionType = -1
        var functionID = -1L
        if (attrs.getNamedItem("action_name") != null) {
            actionName = attrs.getNamedItem("action_name").nodeValue
        } else {
            actionName = ""
        }
        if (attrs.getNamedItem("actionid") != null) {
            val tempFunctionID = attrs.getNamedItem("actionid").nodeValue
            // A button whose actionid is the literal 'null' is not added and leaves the action
            // list as it was, although the caller still advances the layout index for it.
            if (tempFunctionID == "null") {
                return
            }
            functionID = tempFunctionID.toLong()
            actionType = 0
        }
        // The button label is the element's text. It overwrites actionName after the action is
        // built, so an empty button gets an empty label rather than its action_name attribute.
        var buttonName = getStringValue(node,"")!!
        val zcActionsType = ZCActionType.getActionType(actionType)
        var customActions = report.customActions
        if (zcActionsType != ZCActionType.UNKNOWN) {
            if (ZCActionType.isAllowedActionInView(
                    zcActionsType,
                    report.isListReportComponent
                )
            ) {
                if (isPermissionAllowed(zcActionsType, report)) {
                    var isCriteriaSet = false
                    for (cAction in customActions) {
                        if (cAction.customActionId == functionID) {
                            isCriteriaSet = cAction.isCriteriaSet
                            break
                        }
                    }
                    var zcAction = ZCAction(
                        zcActionsType,
                        actionName,
                        functionID.toString(),
                        functionID
                    )
                    zcAction.actionName = buttonName
                    zcAction.isCriteriaSet = isCriteriaSet
                    zcAction.setButtonPosition(position)
                    action.addAction(zcAction)
                }
            }
        }
    }

    /**
     * Removes, in place, every action that ZCReport.canAddZCAction rejects for the report's html
     * tag and the canInlineEdit flag. Nothing happens when the report, its html tag, the action
     * record or its list is null.
     */
    private fun checkAndUpdateRecordActionsIfInline(
        report: ZCReport?,
        actions: ZCRecordAction?,
        canInlineEdit: Boolean
    ) {
        if (report?.zcHtmlTag != null && actions != null && actions.getActions() != null) {
            val actionsList = actions.getActions()
            var i = 0
            while (i < actionsList.size) {
                if (actionsList[i] != null && ZCReport.canAddZCAction(
                        report.zcHtmlTag,
                        actionsList[i].type,
                        canInlineEdit
                    ).not()
                ) {
                    actionsList.removeAt(i)
                    // Stepping back after removeAt keeps the index on the element that slid into
                    // the freed slot. For [A, B, C] with A and B rejected, A is removed at 0 and i
                    // returns to 0, then B is removed, and C is checked at 0.
                    i--
                }
                i++
            }
        }
    }

    /**
     * Builds a new action list from the menu node through getMenuActions and returns it; callers
     * assign the result over their previous value. A list with exactly one action gets
     * SHOW_HEADER_OR_PERFORM_ACTION instead of the popup type, and the reveal-first flag is taken
     * from revealFirstAction.
     */
    private fun parseAndSetActions(
        node: Node,
        actions: ZCRecordAction, revealFirstAction: Boolean, report: ZCReport
    ): ZCRecordAction {
        val actionsList = getMenuActions(node, report)

        if (actionsList.actions.size == 1) {
            actionsList.setRecordActionType(
                ZCRecordActionType.SHOW_HEADER_OR_PERFORM_ACTION
            )
        }
        actionsList.setRevealFirstAction(revealFirstAction)

        return actionsList
    }

    /**
     * Returns the default when the node is null or has no children; otherwise it returns the first
     * child's text as an Int. Non-numeric text throws NumberFormatException instead of returning
     * the default. For example, <Color>4</Color> gives 4 and <Color/> gives the default.
     */
    fun getIntValue(node: Node?, value: Int): Int {
        var tempValue = value
        if (node != null && node.firstChild != null) {
            tempValue = node.firstChild.nodeValue.toInt()
        }
        return tempValue
    }

    /**
     * Works like getIntValue but returns a Long: the default for a null or childless node, and
     * NumberFormatException for non-numeric text.
     */
    fun getLongValue(node: Node?, value: Long): Long {
        var tempValue = value
        if (node != null && node.firstChild != null) {
            tempValue = node.firstChild.nodeValue.toLong()
        }
        return tempValue
    }

    /**
     * Returns the first child's node value, or the default when there is no child. If the first
     * child is an element rather than text, the DOM gives a null node value, so the result is null
     * even with a non-null default.
     */
    fun getStringValue(node: Node?, value: String?): String? {
        var tempValue = value
        if (node != null && node.firstChild != null) {
            tempValue = node.firstChild.nodeValue
        }
        return tempValue
    }

    /**
     * The first child's text counts as true only for 'true' in any case, and any other text gives
     * false rather than the default. The default is used only for a null or childless node.
     */
    fun getBooleanValue(node: Node?, value: Boolean): Boolean {
        var tempValue = value
        if (node != null && node.firstChild != null) {
            tempValue = node.firstChild.nodeValue.toBoolean()
        }
        return tempValue
    }

    /**
     * Parses with a new SimpleDateFormat in the default locale and time zone on each call, and
     * returns null for text that doesn't match the pattern. The formatter is lenient by default,
     * so out-of-range fields roll over instead of failing.
     */
    fun getDateValue(dateString: String, pattern: String): Date? {
        val dateFormat: DateFormat
        dateFormat = SimpleDateFormat(pattern)
        try {
            return dateFormat.parse(dateString)
        } catch (e: ParseException) {
            return null
        }
    }

    /**
     * Returns the parsed date of the first child's text. It keeps the given default when the node
     * is null or childless, or when the text doesn't match the pattern.
     */
    fun getDateValue(node: Node?, value: Date?, pattern: String): Date? {
        var tempValue = value
        if (node != null && node.firstChild != null) {
            val dateString = node.firstChild.nodeValue
            val date = getDateValue(dateString, pattern)
            if (date != null) {
                tempValue = date
            }
        }
        return tempValue
    }
}
