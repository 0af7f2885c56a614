package com.zoho.creator.framework.utils

import android.location.Location
import android.util.Log
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.ZCTheme
import com.zoho.creator.framework.model.ZCTranslation
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.form.CombinedFieldForIntegration
import com.zoho.creator.framework.model.components.form.TaskCriteria
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.form.ZCButton
import com.zoho.creator.framework.model.components.form.ZCButtonType
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.form.ZCGeoFence
import com.zoho.creator.framework.model.components.form.ZCRule
import com.zoho.creator.framework.model.components.form.ZCUserInput
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.JSONParserKt.crmLinkList
import com.zoho.creator.framework.utils.JSONParserKt.getAvailableChoices
import com.zoho.creator.framework.utils.JSONParserKt.onUserInputThreadPoolMap
import com.zoho.creator.framework.utils.JSONParserKt.setValueInRecordValues
import java.text.Normalizer
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.locks.ReentrantLock
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.jsoup.nodes.Element

/**
 * Holds no instance state; all parsers sit in the companion object, so callers use them without
 * creating an instance, and those marked JvmStatic are also real static methods for Java callers.
 */
class JSONParserNew {
    companion object {
        /**
         * Returns null when the response has no "code" or is not valid JSON, since the
         * JSONException is printed and swallowed. Code 3000 always yields a user, even when
         * "details" is absent, in which case the user keeps its default values. Any other code
         * throws ZCException of kind 5.
         */
        @Throws(ZCException::class)
        fun parseForUserDetailsV2(response: String?): ZOHOUser? {
            var zohoUser: ZOHOUser? = null
            try {
                val jsonObject = JSONObject(response)
                // Without a "code" key nothing is read at all and the method returns null, unlike
                // the application list parser, which throws in that case.
                if (jsonObject.has("code")) {
                    val errorCode = jsonObject.getInt("code")
                    if (errorCode == 3000) {
                        zohoUser = ZOHOUser()
                        // "details" is optional; when it is absent, the user built above is
                        // returned with only its default values.
                        val jsonObjectDetails: JSONObject? = jsonObject.optJSONObject("details")
                        if (jsonObjectDetails != null) {
                            zohoUser.displayName = jsonObjectDetails.optString("display_name", "")
                            zohoUser.fullName = jsonObjectDetails.optString("full_name", "")
                            // When "gender" is absent the user gets ZOHOUser.GENDER_UNASSIGNED
                            // instead of a number from the response.
                            zohoUser.gender = jsonObjectDetails.optInt("gender", ZOHOUser.GENDER_UNASSIGNED)
                            zohoUser.zuId = jsonObjectDetails.optString("zuid", "")
                            zohoUser.isUserHaveInstallGalleryAppPermission = jsonObjectDetails.optBoolean("install_app", false)
                            // "email_id" may come either as a single string or as an array of
                            // strings; both shapes end up in emailAddresses, and array items keep
                            // their order. Any other JSON type leaves the list unchanged.
                            val email: Any? = jsonObjectDetails.opt("email_id")
                            if (email is JSONArray) {
                                val emailArray = email
                                val itemCount = emailArray.length()
                                for (itemIndex in 0 until itemCount) {
                                    // Each array element is cast to String, so the array is
                                    // expected to hold only strings.
                                    zohoUser.emailAddresses.add(emailArray.get(itemIndex) as String)
                                }
                            } else if (email is String) {
                                zohoUser.emailAddresses.add(email)
                            }
                            // The value is split on the bar character. For example "A|b|c" sets
                            // country "A", language "b" and time zone "c"; getOrNull leaves the
                            // missing parts null, so "A" alone sets only the country. Kotlin's
                            // split takes the bar literally here, not as a regular expression.
                            val localeInfo = jsonObjectDetails.optString("locale_info", "")
                            if (localeInfo.length > 0) {
                                val localeInfoArray = localeInfo.split("|")
                                zohoUser.country = localeInfoArray.getOrNull(0)
                                zohoUser.language = localeInfoArray.getOrNull(1)
                                zohoUser.timeZone = localeInfoArray.getOrNull(2)
                            }
                        }
                    } else {
                        // The user-facing text is the generic resource string; the numeric code
                        // goes only into the third argument, for diagnostics.
                        throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 5, "Error code: " + errorCode)
                    }
                }
            } catch (e: JSONException) {
                // A malformed response is not reported to the caller: the stack trace is printed
                // and zohoUser, which is still null unless the failure came late in the details,
                // is returned.
                e.printStackTrace()
            }
            return zohoUser
        }

        /**
         * Passes a null workspace name, so the workspace info from the response is filed under the
         * response's own default_workspace, if it has one.
         */
        @Throws(ZCException::class)
        internal fun parseForApplicationListV2(respose: String): List<ZCApplication>? {
            return parseForApplicationListV2(null, respose)
        }

        /**
         * Outcomes depend on "code": 3520 returns an empty list, 3000 parses the applications, and
         * any other code or a response with no code throws ZCException of kind 5. Malformed JSON
         * is logged and rethrown as kind 2. A 3000 response with no "applications" array returns
         * null, not an empty list.
         */
        @Throws(ZCException::class)
        fun parseForApplicationListV2(workspaceName: String?, response: String?): List<ZCApplication>? {
            // Locale.US keeps the month abbreviation in "dd-MMM-yyyy HH:mm:ss" parseable whatever
            // the device language is; one formatter is reused for every application in this call.
            val locale: Locale = Locale.US
            val dateFormatter = SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", locale)
            // Stays null unless the "applications" array exists, which is why the return type is
            // nullable.
            var applicationsArray: ArrayList<ZCApplication>? = null
            try {
                val jsonObject = JSONObject(response)
                if (jsonObject.has("code")) {
                    val errorCode = jsonObject.getInt("code")
                    // This code is treated as "no applications": an empty list is returned at
                    // once, and neither workspace info nor any other part of the body is read.
                    if (errorCode == 3520) {
                        return ArrayList()
                    } else if (errorCode == 3000) {
                        // Passing null as the fallback makes an absent key come back as null
                        // rather than an empty string, which the emptiness checks below rely on.
                        val defaultWorkSpace = jsonObject.optString("default_workspace", null)
                        val installAppPerm = jsonObject.optBoolean("install_app", false)
                        val isSuperAdmin = jsonObject.optBoolean("is_super_admin", false)
                        // The same WorkspaceInfo holds the response-wide flags (super admin and
                        // install permission) and is filed under one workspace name for the
                        // current user.
                        val workspaceInfo = ZOHOUser.WorkspaceInfo()
                        workspaceInfo.isSuperAdmin = isSuperAdmin
                        workspaceInfo.isHaveInstallAppPermission = installAppPerm
                        var currentUser = ZOHOUser.currentUser
                        // With no current user the workspace flags are parsed but not stored
                        // anywhere.
                        if (currentUser != null) {
                            // An explicit workspace name from the caller wins over the response's
                            // default_workspace. Only the default workspace path also marks that
                            // workspace as the user's default, and when neither name is usable
                            // nothing is recorded.
                            if (workspaceName != null && !workspaceName.isEmpty()) {
                                currentUser.addWorkspaceInfo(workspaceName, workspaceInfo)
                            } else if (defaultWorkSpace != null && !defaultWorkSpace.isEmpty()) {
                                currentUser.addWorkspaceInfo(defaultWorkSpace, workspaceInfo)
                                currentUser.setDefaultWorkSpace(defaultWorkSpace)
                            }
                        }
                        // Parsing an application uses only its own object; the response-level
                        // values above affect the current user, not the ZCApplication objects.
                        val jsonApplicationArray = jsonObject.optJSONArray("applications")
                        if (jsonApplicationArray != null) {
                            applicationsArray = ArrayList<ZCApplication>()
                            val length = jsonApplicationArray.length()
                            for (itemIndex in 0 until length) {
                                val applicationObject = jsonApplicationArray.getJSONObject(itemIndex)
                                // This local shadows the workspaceName parameter: each application
                                // takes its own "workspace_name" from its item, which may be null,
                                // and the caller's workspace is not applied to it.
                                var workspaceName = applicationObject.optString("workspace_name", null)
                                val linkName = applicationObject.optString("link_name", null)
                                var completeLinkName: String? = null
                                // completeLinkName stays null when the item has no link_name, and
                                // the application is still built with that null.
                                if (linkName != null) {
                                    completeLinkName = linkName
                                    // On the creator platform the link name gets a "-ide" suffix,
                                    // so "sales" becomes "sales-ide"; elsewhere it is used
                                    // unchanged.
                                    if (ZOHOCreator.isCreatorPlatform) {
                                        completeLinkName = completeLinkName + "-ide"
                                    }
                                }
                                val applicationName = applicationObject.optString("application_name", "")
                                val createdBy = applicationObject.optString("created_by", null)
                                // "is_editable" is read into isSharedApp and "is_owner" into
                                // isWSAdmin; both only affect the category and createdBy rules
                                // below.
                                val isSharedApp = applicationObject.optBoolean("is_editable", false)
                                val isWSAdmin = applicationObject.optBoolean("is_owner", false)
                                val creationDateStr = applicationObject.optString("creation_date", null)
                                var creationDate: Date? = null
                                // A date that does not match the pattern is printed and skipped,
                                // leaving creationDate null; it does not fail the list.
                                if (creationDateStr != null) {
                                    try {
                                        creationDate = dateFormatter.parse(creationDateStr)
                                    } catch (e: ParseException) {
                                        e.printStackTrace()
                                    }
                                }
                                // The fourth constructor argument is always false here for every
                                // parsed application.
                                val application = ZCApplication(workspaceName, applicationName, completeLinkName, false, creationDate)
                                application.appSharedGroupName = applicationObject.optString("group_name", null)
                                // Defaults when keys are absent: application_id -1, category 1,
                                // app_icon_theme 1, and empty strings for date_format and
                                // time_zone.
                                application.applicationID = applicationObject.optLong("application_id", -1)
                                application.appCategory = applicationObject.optInt("category", 1)
                                application.appIconText = applicationObject.optString("app_icon_name")
                                application.themeColor = applicationObject.optInt("app_icon_theme", 1)
                                application.dateFormat = applicationObject.optString("date_format", "")
                                application.timeZone = applicationObject.optString("time_zone", "")
                                // Category rewrite: category 2 owned by the user keeps its value
                                // and records creator and workspace; category 2 not owned but
                                // editable becomes 3; category 2 that is neither stays 2 with no
                                // creator recorded.
                                if (application.appCategory == 2) {
                                    if (isWSAdmin) {
                                        application.createdBy = createdBy
                                        application.setCreatedWorkspaceName(workspaceName)
                                    } else if (isSharedApp) {
                                        application.appCategory = 3
                                    }
                                }
                                // For category 1 the creator is recorded only when the user is not
                                // the owner; this check runs after the rewrite, so an application
                                // turned into 3 above never reaches it.
                                if (application.appCategory == 1 && !isWSAdmin) {
                                    application.createdBy = createdBy
                                }
                                // "app_icon_type" must be an integer string when present; a value
                                // such as "abc" throws ZCException of kind 2, which ends the whole
                                // list, not just this application.
                                val appIconType: String? = applicationObject.optString("app_icon_type", null)
                                if (appIconType != null) {
                                    try {
                                        application.appIconType = Integer.parseInt(appIconType)
                                    } catch (nfExe: NumberFormatException) {
                                        throw ZCException("Invalid app icon type", 2)
                                    }
                                }
                                val appIconText = application.appIconText
                                // Without icon text, build a letter icon from the application name's initials
                                if (appIconText != null && appIconText.trim().isEmpty() && applicationName.isNotEmpty()) {
                                    application.appIconType = 3
                                    // The trimmed name is split on single spaces. "Sales Tracker"
                                    // gives ["Sales", "Tracker"], and "Inventory" gives one piece,
                                    // whose first two letters "In" are uppercased below to "IN".
                                    val pieces = applicationName.trim().split(" ")
                                    if (pieces.size == 1) {
                                        application.appIconText = pieces[0].take(2)
                                    } else if (pieces.size > 1) {
                                        val firstPart = pieces[0]
                                        // Empty pieces come from repeated spaces: "Sales  Tracker"
                                        // splits into ["Sales", "", "Tracker"], and firstOrNull
                                        // still picks "Tracker", so the result is "ST".
                                        val lastPart = pieces.drop(1).firstOrNull { it.isNotEmpty() } ?: pieces[1]
                                        application.appIconText = when {
                                            // With both parts non-empty the icon text is the first
                                            // letter of each, so "order list" gives "ol", which
                                            // becomes "OL" after the uppercase step.
                                            firstPart.isNotEmpty() && lastPart.isNotEmpty() -> "${firstPart.substring(0, 1)}${lastPart.substring(0, 1)}"
                                            firstPart.length > 1 -> firstPart.take(2)
                                            lastPart.length > 1 -> lastPart.take(2)
                                            else -> application.appIconText
                                        }
                                    }
                                    // Runs after either branch, using the device's default locale;
                                    // by this point appIconText holds the initials set above.
                                    application.appIconText = application.appIconText!!.uppercase(Locale.getDefault())
                                }
                                // Theme colours outside 1..9 fall back to 1, so 0 or 12 both
                                // become 1; the value stored below is the one after this clamp.
                                if (1 > application.themeColor || 9 < application.themeColor) {
                                    application.themeColor = 1
                                }
                                // Keeps a copy of the clamped colour next to themeColor, so a
                                // later change to themeColor still leaves the response's value
                                // available.
                                application.themeColorFromResponse = application.themeColor
                                applicationsArray.add(application)
                            }
                        }
                    } else {
                        // Any code other than 3000 and 3520 ends up here, with the code kept in
                        // the detail text.
                        throw ZCException(
                            ZOHOCreator.resourceString.getString("an_error_has_occured"),
                            5,
                            "Error code: " + errorCode
                        )
                    }
                } else {
                    // Unlike the user details parser, a response without "code" is treated as an
                    // error here.
                    throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 5, "Error code not found")
                }
            } catch (exe: JSONException) {
                // JSON errors are both printed and logged, then turned into kind 2, so callers see
                // a ZCException rather than a JSONException.
                exe.printStackTrace()
                Log.e("JSON Parser", exe.message)
                throw ZCException("Error in application list parsing : " + exe.message, 2)
            }
            return applicationsArray
        }


		// Parses the section list of an application along with its layout, theme, translation and feature settings.
		@Throws(ZCException::class)
		fun parseForSectionListV2(jsonResponse: String?, zcApp: ZCApplication): List<ZCSection> {
			// Collects sections in response order; the list is returned even when parsing stops
			// early, holding whatever was read until then.
			val sectionList = ArrayList<ZCSection>()
			try {
				var resObj: JSONObject? = null
				resObj = JSONObject(jsonResponse)
				// The code is checked only when present; a response without "code" is parsed as if
				// it had succeeded.
				if (resObj.has("code")) {
					val code = resObj.getInt("code")
					if (3000 != code) {
						val errorMsg = ZOHOCreator.resourceString.getString("an_error_has_occured")
						throw ZCException(errorMsg, 5, "Error code: $code")
					}
				}
				// The layout type and the flag set below are written to ZCTheme's shared state, so
				// each call overwrites what the previous application set.
				if (resObj.has("layout_type")) {
					val layoutType = resObj.getInt("layout_type")
					// Only 1, 3, 5, 6 and 100 are kept; any other value, for example 4, is stored
					// as 1. The "layout available" flag is set whenever the key exists, whatever
					// its value.
					if (layoutType == 1 || layoutType == 6 || layoutType == 5 || layoutType == 3 || layoutType == 100) {
						ZCTheme.sectionListingType = layoutType
					} else {
						ZCTheme.sectionListingType = 1
					}
					ZCTheme.setSectionsLayoutAvailable(true)
				}
				val themeJSONObj = resObj.optJSONObject("theme")
				if (themeJSONObj != null) {
					// The same 1..9 clamp as for application icon colours: 0 or 15 becomes 1.
					// Without a "theme" object the shared app theme keeps its previous value.
					var colorId = themeJSONObj.optInt("color", 1)
					if (colorId < 1 || colorId > 9) {
						colorId = 1
					}
					ZCTheme.appTheme = colorId
				}
				val secArray = resObj.optJSONArray("sections")
				if (secArray != null) {
					for (k in 0 until secArray.length()) {
						val secObj = secArray.getJSONObject(k)
						val sDispName = secObj.optString("display_name", "")
						val sLinkName = secObj.optString("link_name", "")
						val isSecHidden = secObj.optBoolean("is_hidden", false)
						// Sections without an ID get -1; display and link names default to empty
						// strings.
						val sectionID = secObj.optLong("section_id", -1L)
						val isApproval = secObj.optBoolean("is_approval", false)
						// A null fallback makes an absent modified_time leave modifiedTime null
						// instead of parsing an empty string.
						val tmod_time = secObj.optString("modified_time", null)
						var modifiedTime: Date? = null
						if (tmod_time != null) {
							// The string is read as milliseconds since the epoch. A non-numeric
							// value throws NumberFormatException, which the general Exception
							// handler at the end reports; sections read before that point are
							// still returned.
							modifiedTime = Date(tmod_time.toLong())
						}
						// The section carries the application's owner and link name as they stand,
						// including nulls; components below get empty strings in their place.
						val zcSec = ZCSection(zcApp.appOwner, zcApp.appLinkName, sDispName, sLinkName, isSecHidden, sectionID, modifiedTime, isApproval)
						val icon_object = secObj.optJSONObject("icon_details")
						if (icon_object != null) {
							// Icon type defaults to 1 and the icon value to an empty string when
							// the icon object omits them.
							zcSec.setIconUnicodeValue(icon_object.optString("icon", ""), icon_object.optInt("icon_type", 1))
							zcSec.setIconClassName(icon_object.optString("icon_class", null))
						}
						val compArray = secObj.optJSONArray("components")
						if (compArray != null) {
							// Starts true so that a section whose components array is empty, or
							// holds only hidden or unknown components, counts as fully hidden. A
							// section with no "components" key never has the flag set.
							var isAllComponentsHidden = true
							// Visible and hidden components go into separate lists, so hidden ones
							// are kept reachable through setHiddenComponents instead of being
							// dropped.
							val componentsInSectionList = ArrayList<ZCComponent>()
							val hiddenComponents = ArrayList<ZCComponent>()
							for (i in 0 until compArray.length()) {
								val compObj = compArray.getJSONObject(i)
								val dispName = compObj.optString("display_name", null)
								val linkName = compObj.optString("link_name", null)
								val type = compObj.optInt("type", -1)
								val reportType = compObj.optInt("report_type", -1)
								var compType: ZCComponentType
								// With "type" present, the type and report_type numbers pick the
								// component type. Approval sections may omit it and are resolved
								// by link name instead.
								if (compObj.has("type")) {
									compType = ZCComponentType.getComponentType(type, reportType)
								} else if (isApproval) {
									compType = ZCComponentType.getComponentType(linkName)
								} else {
									// A component without a type outside an approval section
									// aborts the whole call: the ZCException handler below
									// rethrows it, so no partial list is returned.
									val errorMsg = ZOHOCreator.resourceString.getString("an_error_has_occured")
									throw ZCException(errorMsg, 5, "Section - Component Type is null")
								}
								// A null owner or link name is replaced by an empty string before
								// building the component, so ZCComponent always gets non-null
								// strings here.
								var appOwner = zcApp.appOwner
								if (appOwner == null) {
									appOwner = ""
								}
								var appLinkName = zcApp.appLinkName
								if (appLinkName == null) {
									appLinkName = ""
								}
								// The component is built before the unknown-type check, but an
								// unknown one is never stored anywhere.
								val zcComp = ZCComponent(appOwner, appLinkName, compType, dispName, linkName, -1)
								// Components of unknown type are left out of the section
								if (compType == ZCComponentType.UNKNOWN) {
									continue
								}
								// A null fallback passes null, not an empty string, to
								// setDefaultDate when the key is absent.
								val formDateValue = compObj.optString("default_date", null)
								zcComp.setDefaultDate(formDateValue)
								zcComp.isNotificationEnabled = compObj.optBoolean("is_notification_enabled", false)
								// A missing or non-numeric component_id is reported as a non-fatal
								// analytics event, and the component is still added with whatever
								// ID it already had.
								try {
									zcComp.componentID = compObj.getLong("component_id")
								} catch (ex: Exception) {
									ex.printStackTrace()
									ZOHOCreator.addJAnalyticsNonFatelException("Invalid Component ID in SectionList" + compObj.optString("component_id", ""), ex)
								}
								// Defaults when keys are absent: not stateless and not hidden, the
								// same defaults as for the section flags above.
								zcComp.setStateLessForm(compObj.optBoolean("is_stateless", false))
								zcComp.isComponentHidden = compObj.optBoolean("is_hidden", false)
								val compIconObject = compObj.optJSONObject("icon_details")
								if (compIconObject != null) {
									zcComp.setIconUnicodeValue(compIconObject.optString("icon", ""), compIconObject.optInt("icon_type", 1))
									zcComp.iconClassName = compIconObject.optString("icon_class", null)
								}
								zcComp.isCustomLocation = compObj.optBoolean("is_custom_location", false)
								// Location defaults: radius as the string "100", latitude and
								// longitude 0.0, and units 1.
								zcComp.mapRadius = compObj.optString("radius", "100")
								zcComp.longitude = compObj.optDouble("longitude", 0.0)
								zcComp.latitude = compObj.optDouble("latitude", 0.0)
								zcComp.distanceUnit = compObj.optInt("units", 1)
								// The hidden flag decides which list the component joins; only a
								// visible component clears isAllComponentsHidden.
								if (zcComp.isComponentHidden) {
									hiddenComponents.add(zcComp)
								} else {
									componentsInSectionList.add(zcComp)
									isAllComponentsHidden = false
								}
							}
							// All three setters run only when the section has a "components"
							// array, so sections without one keep the ZCSection defaults.
							zcSec.addComponents(componentsInSectionList)
							zcSec.setHiddenComponents(hiddenComponents)
							zcSec.setAllComponentsHidden(isAllComponentsHidden)
						}
						sectionList.add(zcSec)
					}
				}
				// Translation data is applied to the application only in the cases described
				// below; without a "language" object, zcApp.translation keeps its earlier value.
				val translationObject = resObj.optJSONObject("language")
				if (translationObject != null) {
					// The numeric type, 2 when absent, is stored as its string form, so type 1
					// becomes "1".
					val type = translationObject.optInt("type", 2)
					val languageChoice = type.toString()
					val array = translationObject.optJSONArray("value")
					val languageConfiguration = ArrayList<ZCTranslation.LanguageConfiguration>()
					if (array != null) {
						var i = 0
						val n = array.length()
						while (i < n) {
							val languageObject = array.optJSONObject(i)
							if (languageObject != null) {
								val name = languageObject.optString("name")
								val isRtl = languageObject.optBoolean("isRTL", false)
								// Entries without a usable name are skipped. optString returns an
								// empty string for an absent name, which isNullOrBlank also
								// rejects.
								if (!name.isNullOrBlank()) {
									val languageConfig = ZCTranslation.LanguageConfiguration(name, isRtl)
									languageConfiguration.add(languageConfig)
								}
							}
							i++
						}
					}
					val defaultLanguage = translationObject.optString("default_choice", "")
					// Every type except 1 counts as translated; the key is read again here with
					// the same default of 2.
					val isTranslated = translationObject.optInt("type", 2) != 1
					// A translated application with no named languages only logs an error and
					// leaves any earlier translation in place; type 1 builds a translation even
					// when its language list is empty.
					if (isTranslated && languageConfiguration.isEmpty()) {
						Log.e("TRANSLATION", "language list empty for $languageChoice")
					} else {
						val zcTranslation = ZCTranslation(languageChoice, languageConfiguration, defaultLanguage)
						zcApp.translation = zcTranslation
					}
				}
				// The offline flag is taken from "features" when that object exists; the build
				// restriction checked after the try block can still turn it off.
				val features = resObj.optJSONObject("features")
				if (features != null) {
					zcApp.isOfflineSupported = features.optBoolean("offline", false)
				}
			} catch (e: JSONException) {
				e.printStackTrace()
				Log.e("JSON Parser", "Section list parser error: " + e.message)
			} catch (e: ZCException) {
				throw e
			} catch (ex: Exception) {
				ZOHOCreator.addJAnalyticsNonFatelException("Sections Parsing Exception", ex)
			}
			// A dedicated theme for one specific portal application
			if (ZOHOCreator.portalID != 0L && "exampleowner" == ZOHOCreator.portalSharedBy && "example-app" == ZOHOCreator.portalAppLinkName) {
				ZCTheme.appTheme = 1000
			}
			// The build configuration overrides the server: with restrictOffline set, offline
			// support is always off, whatever the "features" object said.
			if (ZOHOCreator.buildConfiguration.restrictOffline) {
				zcApp.isOfflineSupported = false
			}
			// When offline is supported, every visible non-form component in a visible section is
			// marked to be stored offline. For example a section with a visible report and a
			// visible form marks only the report.
			if (zcApp.isOfflineSupported) {
				for (currentSection in sectionList) {
					// A section counts as hidden either by its own flag or because all of its
					// components were hidden; both skip the whole section.
					val isHidden = currentSection.isHidden() || currentSection.isAllComponentsHidden()
					if (!isHidden) {
						for (currentComp in currentSection.getComponentsWithSameInstance()) {
							// Hidden components and forms are never marked, even inside a visible
							// section.
							if (!currentComp.isComponentHidden && currentComp.type != ZCComponentType.FORM) {
								currentComp.shouldStoredInOffline = true
							}
						}
					}
				}
			}
			// Always returns a list, never null; it is empty when the response had no sections or
			// failed before the first one.
			return sectionList
		}


        /**
         * Returns null when the text is not JSON, when "meta" is absent and there is no
         * description or message, or when a JSONException occurs while reading meta. Server errors
         * and captcha forms throw ZCException. Buttons are read before fields, and fields before
         * rules, because rules look up both by name; record "data" is applied last, onto the
         * fields' own record values.
         */
        @Throws(ZCException::class)
        fun parseForFormV2(formJson: String?, appLinkName: String, appOwner: String, extra: String?, skipDefaultRows: Boolean, includeHidden: Boolean): ZCForm? {
            val zcForm: ZCForm
            // Holds only top-level entries from field_layout, while allFieldsList also holds each
            // section's child fields right after their section.
            val containerFieldList = ArrayList<ZCField>()
            val allFieldsList = ArrayList<ZCField>()
            val buttonsList = ArrayList<ZCButton>()
            // Keyed by field link name; a later field with the same name replaces an earlier one,
            // and lookup filters are resolved through this map.
            val fieldMapV2 = HashMap<String, ZCField>()
            var list: List<ZCRule> = ArrayList()
            // Collects Zia-type fields found among section children, which are then mapped against
            // all fields.
            val sFields = ArrayList<ZCField>()
            // A text that is not valid JSON returns null instead of throwing.
            val formObject = try {
                JSONObject(formJson)
            } catch (unused: JSONException) {
                return null
            }

            try {
                // A body without "meta" is an error reply or an empty one; it never produces a
                // form.
                if (!formObject.has("meta")) {
                    var errorCode = 0
                    // Error codes 2892 and 2893 map to their own exception types, everything else to 5
                    if (formObject.has("description")) {
                        if (formObject.has("code")) {
                            errorCode = formObject.getInt("code")
                        }
                        val description = formObject.getString("description")
                        // Code 2892 maps to kind 8 and 2893 to kind 7; any other code, or none,
                        // gives 5. The description text is shown as the message.
                        throw ZCException(description, if (errorCode != 2892) (if (errorCode != 2893) 5 else 7) else 8, "")
                    }
                    if (formObject.has("message")) {
                        if (formObject.has("code")) {
                            errorCode = formObject.getInt("code")
                        }
                        // The same code mapping as above, used when the error text comes under
                        // "message" instead of "description".
                        throw ZCException(formObject.getString("message"), if (errorCode != 2892) (if (errorCode != 2893) 5 else 7) else 8, "")
                    }
                    return null
                }
                val metaObject = formObject.getJSONObject("meta")
                // The mere presence of "captcha" rejects the form, whatever its value.
                if (metaObject.has("captcha")) {
                    throw ZCException(ZOHOCreator.resourceString.getString("captcha_enabled_forms_are_currently_not_supported"), 5, "")
                }

                val locationInfo = metaObject.optBoolean("location_info")
                val geoLocation = metaObject.optBoolean("geo_location")
                val cardScanner = metaObject.optBoolean("card_scanner")
                val hasOnLoad = metaObject.optBoolean("has_on_load")
                // has_on_load is read twice; both constructor arguments of ZCForm receive the same
                // value.
                val hasOnLoadCopy = metaObject.optBoolean("has_on_load")
                val allowBulkSubmit = metaObject.optBoolean("allow_bulk_submit")
                val componentName = metaObject.optString("display_name")
                val componentLinkName = metaObject.optString("link_name", null)
                val timeZone = metaObject.optString("time_zone")
                val dateFormat = metaObject.optString("date_format")
                val successMessage = metaObject.optString("success_message")
                val is24HourFormat = metaObject.optBoolean("is_24_hour_format")
                // form_type may arrive either as a string or as a number
                val bIsSpecialFormType = if (metaObject.has("form_type")) {
                    val formType = metaObject.get("form_type")
                    // "2" and 2 both give true, while "3" and 3 give false. A non-numeric string
                    // throws NumberFormatException, which the JSONException handler does not
                    // catch, so it leaves the method.
                    if (formType is String) formType.toInt() == 2 else formType is Int && formType == 2
                } else {
                    false
                }

                // Layout 5 is turned into 1, and an absent layout is also 1; all other values pass
                // through.
                var iFormLayout = metaObject.optInt("form_layout", 1)
                if (iFormLayout == 5) {
                    iFormLayout = 1
                }
                // Stays null when the form has no "geo_fence" object, so setGeoFence receives
                // null.
                var zcGeoFence: ZCGeoFence? = null
                val geoFenceObject = metaObject.optJSONObject("geo_fence")
                if (geoFenceObject != null) {
                    // The Location gets an empty provider name. latitude and longitude use
                    // optDouble with no fallback, which gives NaN when either key is absent.
                    val location = Location("")
                    val unit = geoFenceObject.optString("unit", "M")
                    // Unit defaults to "M" and radius to 0.0.
                    val radius = geoFenceObject.optDouble("radius", 0.0)
                    val message = geoFenceObject.optString("message")
                    location.latitude = geoFenceObject.optDouble("latitude")
                    location.longitude = geoFenceObject.optDouble("longitude")
                    zcGeoFence = ZCGeoFence(location, radius, unit, message)
                }

                // Buttons keep response order. They are parsed before fields so that rules parsed
                // later can attach tasks to them by link name.
                if (metaObject.has("buttons")) {
                    val buttonsArray = metaObject.getJSONArray("buttons")
                    val count = buttonsArray.length()
                    for (i in 0 until count) {
                        val buttonObject = buttonsArray.getJSONObject(i)
                        val buttonDisplayName = buttonObject.optString("display_name")
                        val buttonLinkName = buttonObject.optString("link_name")
                        // A type that getButtonType does not map gives null, and the explicit
                        // NullPointerException then leaves the method, since only JSONException is
                        // caught below.
                        val buttonType = ZCButtonType.getButtonType(buttonObject.optInt("type", -1))
                        if (buttonType != null) {
                            val zcButton = ZCButton(buttonDisplayName, buttonLinkName, buttonType)
                            // The on-click flag is read only for the special form type; other
                            // forms leave the ZCButton default.
                            if (bIsSpecialFormType) {
                                zcButton.setOnClickExists(buttonObject.optBoolean("has_on_click"))
                            }
                            buttonsList.add(zcButton)
                        } else {
                            throw NullPointerException()
                        }
                    }
                }

                val nextUrlObject = metaObject.optJSONObject("next_url")
                // Each next_url part stays an empty string when "next_url" is absent.
                var nextUrlType = ""
                var nextUrlValue = ""
                var nextUrlOpenIn = ""
                if (nextUrlObject != null) {
                    nextUrlType = nextUrlObject.optString("type")
                    nextUrlValue = nextUrlObject.optString("value")
                    nextUrlOpenIn = nextUrlObject.optString("open_in")
                }
                var jsonArray: JSONArray?
                if (metaObject.has("field_layout")) {
                    jsonArray = metaObject.getJSONArray("field_layout")
                    val fieldCount = jsonArray.length()
                    for (i in 0 until fieldCount) {
                        // Top-level fields are parsed as non-subform fields with no form name; the
                        // hidden-field flag and the 24-hour setting from meta are passed down
                        // unchanged.
                        val zcField = parseFieldV2(jsonArray.getJSONObject(i), appLinkName, componentLinkName, appOwner, false, null, includeHidden, is24HourFormat)
                        if (zcField != null) {
                            // A field whose basic details could not be read comes back null and is
                            // skipped entirely.
                            containerFieldList.add(zcField)
                            allFieldsList.add(zcField)
                            fieldMapV2.put(zcField.getFieldName(), zcField)
                            // Section children are flattened right after their section, so
                            // allFieldsList runs section, its children, then the next top-level
                            // field; they also go into the name map.
                            if (zcField.getType() == ZCFieldType.SECTION) {
                                val sectionFields = zcField.getSectionFieldsObject()
                                val sectionFieldCount = sectionFields.size
                                for (j in 0 until sectionFieldCount) {
                                    val sectionField = sectionFields[j]
                                    allFieldsList.add(sectionField)
                                    fieldMapV2.put(sectionField.getFieldName(), sectionField)

                                    if (ZCFieldType.isZiaField(sectionField.getType())) {
                                        sFields.add(sectionField)
                                    }
                                }
                            }
                            // Subforms get defaultRows empty rows unless the caller asked to skip
                            // them; default_rows 2 gives two addRowToSubform calls.
                            if (zcField.getType() == ZCFieldType.SUB_FORM && !skipDefaultRows) {
                                val defaultRows = zcField.defaultRows
                                for (j in 0 until defaultRows) {
                                    zcField.addRowToSubform()
                                }
                            }
                        }
                    }
                    // Register each lookup field with the fields its filter depends on
                    for (lookupField in allFieldsList) {
                        if (lookupField.isLookup() && lookupField.getLookupFilterFields().size > 0) {
                            val filterCount = lookupField.getLookupFilterFields().size
                            for (j in 0 until filterCount) {
                                // Filter names that match no field in the map are skipped; a
                                // filter field whose dynamic lookup list is null is also skipped.
                                val filterField = fieldMapV2.get(lookupField.getLookupFilterFields().get(j))
                                if (filterField != null) {
                                    val fields = filterField.getDynamicLookupFields()
                                    if (fields != null) {
                                        fields.add(lookupField)
                                    }
                                }
                            }
                        }
                    }
                    // Zia mapping runs only when a section held a Zia field, and it maps them
                    // against the full flattened field list.
                    if (sFields.size > 0) {
                        JSONParserKt.ziaFieldMapping(sFields, allFieldsList)
                    }
                }
                // Rules are parsed after every field and button exists, so each name in a rule can
                // be resolved to its object.
                if (metaObject.has("rules")) {
                    jsonArray = metaObject.optJSONArray("rules")
                    if (jsonArray != null) {
                        list = parseForRulesV2(jsonArray, allFieldsList, bIsSpecialFormType, buttonsList)
                    }
                }

                // The component ID is always -1 here, and the has_on_load value fills both of its
                // constructor slots.
                zcForm = ZCForm(appOwner, appLinkName, componentName, componentLinkName, -1, hasOnLoad, hasOnLoadCopy, successMessage, dateFormat, bIsSpecialFormType, nextUrlType, nextUrlValue, geoLocation, timeZone, locationInfo)
                zcForm.addFields(allFieldsList)
                zcForm.setContainerFields(containerFieldList)
                zcForm.setFieldHashMap(fieldMapV2)
                zcForm.setRules(list)
                zcForm.setFormLayoutType(iFormLayout)
                zcForm.setGeoFence(zcGeoFence)
                zcForm.setCardScannerEnabled(cardScanner)
                zcForm.setNextUrlWindowType(nextUrlOpenIn)
                zcForm.set24HourFormat(is24HourFormat)
                // Bulk submit is always off for the special form type, whatever allow_bulk_submit
                // says.
                if (bIsSpecialFormType) {
                    zcForm.setAllowBulkSubmit(false)
                } else {
                    zcForm.setAllowBulkSubmit(allowBulkSubmit)
                }
                // Buttons are added only when the form has some; otherwise ZCForm keeps its own
                // default buttons, if any.
                if (buttonsList.size > 0) {
                    zcForm.addButtons(buttonsList)
                }
            } catch (unused: JSONException) {
                return null
            }

            // Record data is written into each field's own recordValue (report mode false), so the
            // fields start from the record's values, and the return value of that call is not
            // needed.
            try {
                if (formObject.has("data")) {
                    val dataObject = formObject.getJSONObject("data")
                    // getFields includes section children, since the form was given the flattened
                    // list, so values for fields inside sections are applied too.
                    parseAndSetFieldValuesV2(dataObject, zcForm.getFields(), false)
                }
            } catch (unused: JSONException) {
            }
            // A JSONException while reading "data" is ignored; the form is still returned, keeping
            // the defaults set during field parsing.
            return zcForm
        }


        /**
         * Builds a ZCField from its JSON description, along with its default record value,
         * choices and subform or section fields. Returns null when the basic field details
         * can't be read, or for subform and unknown fields inside a subform.
         */
        internal fun parseFieldV2(fieldObject: JSONObject, applinkName: String, reportAccessName: String?, appOwner: String, isSubFormField: Boolean, formName: String?, flag: Boolean, is24HrFormat: Boolean): ZCField? {
            // Stays SINGLE_LINE when "type" is absent.
            var fieldType = ZCFieldType.SINGLE_LINE
            var tempFormItems = ArrayList<ZCField>()
            var lookUpChoices: ArrayList<ZCChoice> = ArrayList<ZCChoice>()
            val choices = ArrayList<ZCChoice>()
            val sectionMapping = ArrayList<String>()
            val sectionfieldsobj = ArrayList<ZCField>()
            val fieldName: String
            val externalFieldType: String
            val displayName: String
            try {
                fieldName = fieldObject.optString("link_name")
                externalFieldType = fieldObject.optString("service_type", "")
                displayName = fieldObject.optString("display_name")
                if (fieldObject.has("type")) {
                    val ztype = fieldObject.getInt("type")
                    fieldType = ZCFieldType.getFieldType(ztype)
                }
                // The select type only matters for USERS fields, whose type is swapped for the
                // single or multi user variant.
                if (fieldObject.has("field_select_type")) {
                    val selectType = fieldObject.getInt("field_select_type")
                    if (fieldType == ZCFieldType.USERS) {
                        fieldType = ZCFieldType.getFieldTypeForUsersField(selectType)
                    }
                }
                // This service type overrides any type read above and turns the field into
                // EXTERNAL_FIELD.
                if (externalFieldType == "ZOHOCRM") {
                    fieldType = ZCFieldType.EXTERNAL_FIELD
                }
            } catch (e: JSONException) {
                // getInt throws when "type" or "field_select_type" is not numeric, which is the
                // only way this block returns null.
                return null
            }

            val field = ZCField(fieldName, fieldType, displayName)
            // Starts empty and is replaced only by a string "initial"; the subform checkbox
            // default below also checks it.
            var fieldValue: String? = ""
            try {
                field.isReadOnlyField = fieldObject.optBoolean("read_only")
                // A read-only field is also disabled, so read-only always implies disabled after
                // parsing.
                if (field.isReadOnlyField) {
                    field.setDisabled(true);
                }
                // The 255 default here is overwritten further down for every type except single
                // line, email and number fields.
                field.maxChar = fieldObject.optInt("max_char", 255)
                field.maxDecimalCharLength = fieldObject.optInt("decimal_length")
                field.dimension = fieldObject.optInt("image_dimension", 1)
                field.moduleType = fieldObject.optString("module_type")
                // Defaults when keys are absent: component ID 1, image dimension 1, currency
                // "USD", number format 0.
                field.formComponentId = fieldObject.optLong("form_component_id", 1L)
                field.isRequired = fieldObject.optBoolean("mandatory")
                field.isAnnotate = fieldObject.optBoolean("annotate")
                field.isUnique  = fieldObject.optBoolean("unique")
                field.setUrlTitleReq(fieldObject.optBoolean("title_required"))
                field.currencyType = fieldObject.optString("currency_display", "USD")
                field.numberFormat = fieldObject.optInt("number_format", 0)
                field.isHasZiaField = fieldObject.optBoolean("has_zia_field")
                val adminOnly = fieldObject.optBoolean("is_admin_only")
                // A var because NOTES fields inside a subform and EXTERNAL_LINK fields are forced
                // hidden further down.
                var hidden = fieldObject.optBoolean("is_hidden")
                val allowNewEntries = fieldObject.optBoolean("allow_new_entries")
                val allowNewEntriesText = fieldObject.optString("allow_new_entries_text")
                var islookup = fieldObject.optBoolean("is_lookup_field")


                //For zia field. we need base field type and dependent fields if field any dependent fields.
                if (ZCFieldType.isZiaField(field.type)) {
                    if (fieldObject.has("zia_base_field_type")) {
                        val ziaBaseFieldType = fieldObject.getInt("zia_base_field_type")
                        field.ziaBaseFieldType = ZCFieldType.getFieldType(ziaBaseFieldType)
                    }
                    if (fieldObject.has("zia_dependent_fields")) {
                        val ziaDependentFields = ArrayList<String>()
                        val jsonArray = fieldObject.optJSONArray("zia_dependent_fields")
                        if(jsonArray!=null)
                        {
                            var i = 0
                            val len = jsonArray.length()
                            while (i < len) {
                                ziaDependentFields.add(jsonArray.getString(i))
                                i++
                            }
                        }
                        field.ziaDependantFieldsName = ziaDependentFields
                    }
                }

                val fieldtext = fieldObject.optString("text")
                val refFormName = fieldObject.optString("ref_form", null)
                val refAppName = fieldObject.optString("ref_application", null)
                var allowotherchoice = fieldObject.optBoolean("allow_other_choice")
                var allowCrop = 3
                if (fieldObject.has("image_input_type")) {
                        val type = fieldObject.getInt("image_input_type")
                        // Input types 1, 2 and 3 are kept; 4 and 6 become 2; any other value, such
                        // as 5, becomes 3, as does an absent key. The result ends up in imageType.
                        allowCrop = if (type == 1 || type == 2 || type == 3) {
                            type
                        } else if (type == 4 || type == 6) {
                            2
                        } else {
                            3
                        }
                }
                field.isUrlLinkNameReq = fieldObject.optBoolean("link_name_required")
                field.setHasOnUserInput(fieldObject.optBoolean("has_on_user_input"))
                field.duration = fieldObject.optInt("duration")
                field.isHasOnUserInputForFormula = fieldObject.optBoolean("has_formula")
                val hasDynamicPicklist = fieldObject.optBoolean("has_dynamic_picklist")
                // A dynamic picklist also sets the formula flag, which in turn feeds the subform
                // auto-save check and the on-user-input trigger conditions.
                if (hasDynamicPicklist) {
                    field.isHasOnUserInputForFormula = true
                }
                val description = fieldObject.optJSONObject("description")
                if (description != null) {
                    field.descriptiontype = description.optInt("type")
                    val descrVal = description.optString("value")
                    field.descriptionMessage = descrVal
                }

                field.isOnAddRowExists = fieldObject.optBoolean("has_on_add_row")
                field.isOnDeleteRowExists = fieldObject.optBoolean("has_on_delete_row")
                field.defaultRows = fieldObject.optInt("default_rows")
                // A negative maximum becomes 1000; an absent key gives 0, which is kept as is.
                var maximumRows = fieldObject.optInt("maximum_rows")
                if (maximumRows < 0) {
                    maximumRows = 1000
                }
                // "initial" may be an array of choice objects, one choice object, or a plain
                // string. Choices go to the choices list and a string becomes fieldValue; other
                // JSON types, such as numbers, are ignored.
                if (fieldObject.has("initial")) {
                    val initialValue = fieldObject.get("initial")
                    if (initialValue is JSONArray) {
                        var m = 0
                        val l = initialValue.length()
                        while (m < l) {
                            val choiceVal = initialValue.get(m)
                            // Every array element is cast to JSONObject, so the array is expected
                            // to hold only choice objects.
                            parseChoicesV2(choiceVal as JSONObject, choices)
                            m++
                        }
                    } else if (initialValue is JSONObject) {
                        parseChoicesV2(initialValue, choices)
                    } else if (initialValue is String) {
                        fieldValue = initialValue
                    }
                }
                // Key presence is recorded apart from its value, so "false" can be told apart from
                // an absent key; the form event parser uses both flags.
                if (fieldObject.has("capture_geo_coordinates")) {
                    field.isCaptureGeoCoordinatesKeyAvailable = true
                }
                field.isCaptureGeoCoordinates = fieldObject.optBoolean("capture_geo_coordinates")
                field.isAdjustLocation = fieldObject.optBoolean("adjust_location")
                val defaultCountry = fieldObject.optString("default_country")
                field.defaultCountry = defaultCountry

                // The list is split on commas and trailing empty entries are dropped, so "A,B,"
                // gives [A, B]. An empty string leaves allowedCountries untouched.
                if (fieldObject.has("allowed_countries")) {
                    val allowedCountries = fieldObject.getString("allowed_countries")
                    if (allowedCountries != null && allowedCountries.length > 0) {
                        val countries = ArrayList<String>()
                        val temp = allowedCountries.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
                        for (value in temp) {
                            countries.add(value)
                        }
                        field.allowedCountries = countries

                    }
                }
                // Each listed number switches on that slot of a seven-slot array: "1,3" sets slots
                // 1 and 3 to 1 and leaves the rest 0. Numbers must be between 0 and 6, and a
                // non-numeric entry throws NumberFormatException, which is not caught here.
                val allowedDayString = fieldObject.optString("allowed_days")
                if (allowedDayString.length > 0) {
                    val allowedDaysArray = IntArray(7)
                    val allowedDaysStringArray = allowedDayString.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()

                    for (i in allowedDaysStringArray.indices) {
                        val index = java.lang.Integer.parseInt(allowedDaysStringArray[i])
                        allowedDaysArray[index] = 1
                    }
                    field.allowedDays = allowedDaysArray
                }
                // Builds a map from start time to end time. A second range with the same start
                // replaces the first, and entries that are not objects use 00:00 to 23:00.
                val allowedHoursArray = fieldObject.optJSONArray("allowed_hours")
                if (allowedHoursArray != null) {
                    val allowedHoursMap = HashMap<String, String>()
                    var i = 0
                    val len = allowedHoursArray.length()
                    while (i < len) {
                        val allowedHoursObject = allowedHoursArray.optJSONObject(i)
                        var fromHours = "00:00"
                        var toHours = "23:00"
                        if (allowedHoursObject != null) {
                            fromHours = allowedHoursObject.optString("from", "00:00")
                            toHours = allowedHoursObject.optString("to", "23:00")
                        }
                        // In 12-hour forms the times arrive as "hh:mm a" and are stored in 24-hour
                        // form, so "02:30 PM" becomes "14:30". A value that fails to parse is kept
                        // as it came; if the start fails, the end is not converted either.
                        if (!is24HrFormat) {
                            val ampmformater = SimpleDateFormat("hh:mm a", Locale.US)
                            val twentyfourhrformater = SimpleDateFormat("HH:mm", Locale.US)
                            try {
                                fromHours = twentyfourhrformater.format(ampmformater.parse(fromHours))
                                try {
                                    toHours = twentyfourhrformater.format(ampmformater.parse(toHours))
                                } catch (e: ParseException) {
                                }

                            } catch (e: ParseException) {
                            }

                        }
                        allowedHoursMap.put(fromHours, toHours)
                        i++
                    }
                    field.allowedHours = allowedHoursMap
                }
                // The default pattern "HH:mm:ss" is used when no display option is given;
                // showSeconds is set only when the option exists.
                var timeFormat = "HH:mm:ss"
                if (fieldObject.has("time_display_options")) {
                    timeFormat = fieldObject.getString("time_display_options")
                    val ft = timeFormat.lowercase()
                    field.showSeconds = ft.contains("ss")
                }
                // 24-hour forms turn "hh" into "HH", so "hh:mm" becomes "HH:mm"; 12-hour forms do
                // the reverse and add the AM/PM marker, so "HH:mm:ss" becomes "hh:mm:ss a".
                timeFormat = if (is24HrFormat) timeFormat.replace("hh", "HH") else timeFormat.replace("HH", "hh") + " a"
                field.timeFormat = timeFormat
                // The minute interval defaults to 1.
                field.timeInterval = fieldObject.optInt("mins_display_interval", 1)

                // Only used for section fields, where it becomes sectionEnabled below.
                val enabled = fieldObject.optBoolean("is_enabled")
                val sectionfields = fieldObject.optJSONArray("section_fields")
                // Names from "section_fields" come first; names of children parsed from "fields"
                // further down are appended after them in the same list.
                if (sectionfields != null) {
                    var j = 0
                    val size = sectionfields.length()
                    while (j < size) {
                        val sectionFieldName = sectionfields.getString(j)
                        sectionMapping.add(sectionFieldName)
                        j += 1
                    }
                }

                // Each display field keeps its label, display name and criteria operator; absent
                // keys pass null because of the null fallbacks.
                val comb_fields = fieldObject.optJSONArray("display_fields")
                if(comb_fields !=null){
                    val combinedfields = ArrayList<CombinedFieldForIntegration>()
                    var i = 0
                    val len = comb_fields.length()
                    while (i<len){
                        val combined = comb_fields.getJSONObject(i)
                        val label_name = combined.optString("label_name", null)
                        val disploy_name = combined.optString("display_name", null)
                        val criteriaOperator = combined.optString("criteria_operator", null)

                        combinedfields.add(CombinedFieldForIntegration(label_name,disploy_name,criteriaOperator))

                        i++
                    }
                    field.setCombinedFieldsForIntegration(combinedfields)
                }

                // These names are resolved to fields later, by parseForFormV2 for top-level fields
                // and by the subform block below for subform children.
                val dynamicPicklistFilters = fieldObject.optJSONArray("dynamic_lookup_filter_fields")
                if (dynamicPicklistFilters != null) {
                    val array: ArrayList<String> = ArrayList<String>()
                    for (j in 0 until dynamicPicklistFilters.length()) {
                        array.add(dynamicPicklistFilters.getString(j))
                    }
                    field.lookupFilterFields = array
                }

                // Each subfield entry configures one part of a name or address field by its
                // column_name; unknown column names are ignored.
                val subFields = fieldObject.optJSONArray("subfields")
                var nameFieldObject: JSONObject
                var columnName: String
                if (subFields != null) {
                    var j = 0
                    val size = subFields.length()
                    while (j < size) {
                        nameFieldObject = subFields.getJSONObject(j)
                        columnName = nameFieldObject.optString("column_name")
                        if (columnName == "prefix") {
                            // A part is shown when its is_hidden is false, so an absent is_hidden
                            // also shows the part.
                            field.setPrefix(!nameFieldObject.optBoolean("is_hidden"))
                            field.prefixDisplayName = nameFieldObject.optString("display_name")
                            field.prefixLabelName = nameFieldObject.optString("label_name")
                            // Only the prefix part carries a choice list; each choice uses the
                            // null fallbacks, so absent keys or values are passed as null.
                            val prefixValues = nameFieldObject.optJSONArray("choices")
                            if (prefixValues != null) {
                                val pValues = ArrayList<ZCChoice>()
                                var k = 0
                                val limit = prefixValues.length()
                                while (k < limit) {
                                    val prefixValue = prefixValues.getJSONObject(k)
                                    val value = prefixValue.optString("value", null)
                                    val key = prefixValue.optString("key", null)
                                    val zcChoice = ZCChoice(key, value)
                                    pValues.add(zcChoice)
                                    k += 1
                                }
                                field.prefixValues = pValues
                            }
                        } else if (columnName == "suffix") {
                            field.setSuffix(!nameFieldObject.optBoolean("is_hidden"))
                            field.suffixDisplayName = nameFieldObject.optString("display_name")
                            field.suffixLabelName = nameFieldObject.optString("label_name")
                        } else if (columnName == "first_name") {
                            field.setFirstName(!nameFieldObject.optBoolean("is_hidden"))
                            field.firstNameDisplayName = nameFieldObject.optString("display_name")
                            field.firstNameLabelName = nameFieldObject.optString("label_name")
                        } else if (columnName == "last_name") {
                            field.setLastName(!nameFieldObject.optBoolean("is_hidden"))
                            field.lastNameDisplayName = nameFieldObject.optString("display_name")
                            field.lastNameLabelName = nameFieldObject.optString("label_name")
                        } else if (columnName == "address_line_1") {
                            field.setAddressLine1(!nameFieldObject.optBoolean("is_hidden"))
                            field.addressLine1DisplayName = nameFieldObject.optString("display_name")
                            field.addressLine1LabelName = nameFieldObject.optString("label_name")
                        } else if (columnName == "address_line_2") {
                            field.setAddressLine2(!nameFieldObject.optBoolean("is_hidden"))
                            field.addressLine2DisplayName = nameFieldObject.optString("display_name")
                            field.addressLine2LabelName = nameFieldObject.optString("label_name")
                        } else if (columnName == "district_city") {
                            field.setDistrictCity(!nameFieldObject.optBoolean("is_hidden"))
                            field.districtCityDisplayName = nameFieldObject.optString("display_name")
                            field.districtCityLabelName = nameFieldObject.optString("label_name")
                        } else if (columnName == "state_province") {
                            field.setStateProvince(!nameFieldObject.optBoolean("is_hidden"))
                            field.stateProvinceDisplayName = nameFieldObject.optString("display_name")
                            field.stateProvinceLabelName = nameFieldObject.optString("label_name")
                        } else if (columnName == "postal_code") {
                            field.setPostalCode(!nameFieldObject.optBoolean("is_hidden"))
                            field.postalCodeDisplayName = nameFieldObject.optString("display_name")
                            field.postalCodeLabelName = nameFieldObject.optString("label_name")
                        } else if (columnName == "country") {
                            field.setCountry(!nameFieldObject.optBoolean("is_hidden"))
                            field.countryDisplayName = nameFieldObject.optString("display_name")
                            field.countryLabelName = nameFieldObject.optString("label_name")
                        } else if (columnName == "latitude") {
                            // Latitude and longitude parts only carry names and labels; they have
                            // no visibility flag.
                            field.latitudeDisplayName = nameFieldObject.optString("display_name")
                            field.latitudeLabelName = nameFieldObject.optString("label_name")
                        } else if (columnName == "longitude") {
                            field.longitudeDisplayName = nameFieldObject.optString("display_name")
                            field.longitudeLabelName = nameFieldObject.optString("label_name")
                        }
                        j += 1
                    }
                }
                var onAddRowScriptAvailable = false
                var ziaAvalable = false
                var hasDefaultSubFormValues = false
                var defaultSubFormRec: ZCRecord? = null
                // Subform children are parsed recursively as subform fields with ref_form as the
                // form name. Each child adds a new default record value to the default row, marks
                // the subform when it has on-user-input or formula logic or a Zia field, and is
                // indexed by name for lookup linking.
                if (fieldObject.has("fields") && fieldType == ZCFieldType.SUB_FORM) {
                    val subfields = fieldObject.getJSONArray("fields")
                    val defaultSubFormRecVals = ArrayList<ZCRecordValue>()
                    defaultSubFormRec = ZCRecord(defaultSubFormRecVals)
                    val subFormZiaDependantField = ArrayList<ZCField>()
                    val subformFieldNames = HashMap<String, ZCField>()
                    var j = 0
                    val size = subfields.length()
                    while (j < size) {
                        val field_sub = subfields.getJSONObject(j)
                        // Nested subforms and unknown types return null inside a subform and are
                        // skipped here.
                        val zcfield = parseFieldV2(field_sub, applinkName, reportAccessName, appOwner, true, refFormName, flag, is24HrFormat)
                        if (zcfield != null) {
                            zcfield.isSubformField = true
                            if (zcfield.isHasOnUserInput || zcfield.isHasOnUserInputForFormula) {
                                onAddRowScriptAvailable = true
                            }
                            if (zcfield.isHasZiaField) {
                                ziaAvalable = true
                            }
                            tempFormItems.add(zcfield)
                            // Each default row value comes from the child's own default
                            // recordValue through getNewRecordValue.
                            defaultSubFormRecVals.add(zcfield.recordValue!!.getNewRecordValue())
                            if (ZCFieldType.isZiaField(zcfield.type)) {
                                subFormZiaDependantField.add(zcfield)
                            }
                            subformFieldNames.put(zcfield.fieldName, zcfield)
                        }
                        j += 1
                    }
                    // Set even when the "fields" array is empty, so every subform built from
                    // "fields" gets a default entry and a subForm object.
                    hasDefaultSubFormValues = true
                    if (subFormZiaDependantField.size > 0) {
                        JSONParserKt.ziaFieldMapping(subFormZiaDependantField, tempFormItems)
                    }
                    // Link each subform lookup to the subform fields its filter depends on
                    for (subFrmFld in tempFormItems) {
                        // Unlike the form-level linking, only names among this subform's own
                        // children are resolved; filters naming fields outside the subform are
                        // skipped.
                        if (subFrmFld.isLookup) {
                            if (subFrmFld.lookupFilterFields.size > 0) {
                                var mm = 0
                                val size1 = subFrmFld.lookupFilterFields.size
                                while (mm < size1) {
                                    val fieldName = subFrmFld.lookupFilterFields.get(mm)
                                    val refrerncedField = subformFieldNames.get(fieldName)
                                    if (refrerncedField != null) refrerncedField.dynamicLookupFields?.add(subFrmFld)
                                    mm++
                                }
                            }
                        }
                    }
                } else if (fieldObject.has("fields") && fieldType == ZCFieldType.SECTION) {
                    val subfields = fieldObject.getJSONArray("fields")
                    var j = 0
                    val size = subfields.length()
                    while (j < size) {
                        val field_sub = subfields.getJSONObject(j)
                        val zcfield = parseFieldV2(field_sub, applinkName, reportAccessName, appOwner, false, refFormName, flag, is24HrFormat)
                        if (zcfield != null) {
                            sectionMapping.add(zcfield.fieldName)
                            sectionfieldsobj.add(zcfield)
                        }
                        j += 1
                    }
                }
                // Rules for fields inside a subform: NOTES fields are hidden, nested subforms and
                // unknown types are dropped with null, and a decision checkbox with no initial
                // value starts as "false".
                if (isSubFormField) {
                    if (fieldType == ZCFieldType.NOTES) {
                        hidden = true
                    }
                    if (fieldType == ZCFieldType.SUB_FORM) {
                        return null
                    }
                    if (fieldType == ZCFieldType.UNKNOWN) {
                        return null
                    }
                    if (fieldType == ZCFieldType.DECISION_CHECK_BOX && ( fieldValue ==null || fieldValue.length==0)) {
                        fieldValue = "false"
                    }
                }
                // Passing the field lets the choice parser set the accent flag on it.
                val choiceVal = fieldObject.optJSONArray("choices")
                if (choiceVal != null) {
                    lookUpChoices = parseLookUpChoicesV2(choiceVal, field)
                }
                val userInputObj = fieldObject.optJSONObject("user_input")
                if (userInputObj != null) {
                    // The user input object is created with the disable-manual, bar code and QR
                    // code flags in that order.
                    val uIDisableManual = userInputObj.optBoolean("disable_manual")
                    val uIIsQRcode = userInputObj.optBoolean("is_qr_code")
                    val uiUIIsBarCode = userInputObj.optBoolean("is_bar_code")
                    val uIUserInput = ZCUserInput(uIDisableManual, uiUIIsBarCode, uIIsQRcode)
                    val cameraProperties = userInputObj.optJSONObject("camera_properties")
                    if (cameraProperties != null) {
                        val showCameraOnLoad = cameraProperties.optBoolean("show_on_load")
                        var previewDuration = cameraProperties.optInt("preview_duration")
                        val camSwitchAllowed = cameraProperties.optBoolean("switch_camera")
                        val submitAfterScan = cameraProperties.optBoolean("submit_after_scan")
                        val imagesFromGalleryAllowed = cameraProperties.optBoolean("show_gallery")
                        val timerVal = cameraProperties.optBoolean("timer")
                        val previewEnabled = cameraProperties.optBoolean("is_preview")
                        val previewTimerEnabled = cameraProperties.optBoolean("preview_timer")
                        if (previewTimerEnabled) {
                            previewDuration = cameraProperties.optInt("preview_duration")
                        }
                        var defaultCamera = cameraProperties.optInt("default_camera")
                        // The server's 1 becomes 0 and 2 becomes 1; any other value, including an
                        // absent key, becomes 0.
                        defaultCamera = if (defaultCamera == 1) 0 else if (defaultCamera == 2) 1 else 0
                        uIUserInput.preViewDuration = previewDuration
                        uIUserInput.isShowOnLoad = showCameraOnLoad
                        uIUserInput.isCameraSwitchAllowed = camSwitchAllowed
                        uIUserInput.defaultCamera = defaultCamera
                        uIUserInput.isImageFromGalleryAllowed = imagesFromGalleryAllowed
                        uIUserInput.isTimerEnabled = timerVal
                        uIUserInput.isPreViewEnabled = previewEnabled
                        uIUserInput.isPreViewTimerEnabled = previewTimerEnabled
                        uIUserInput.isSubmitAfterScan = submitAfterScan
                    } else {
                        uIUserInput.isShowOnLoad = false
                        uIUserInput.preViewDuration = 0
                        uIUserInput.isCameraSwitchAllowed = false
                        uIUserInput.defaultCamera = 0
                        uIUserInput.isImageFromGalleryAllowed = false
                        uIUserInput.isTimerEnabled = false
                        uIUserInput.isPreViewEnabled = false
                        uIUserInput.isPreViewTimerEnabled = false
                        uIUserInput.isSubmitAfterScan = false
                    }
                    field.zcUserInput = uIUserInput
                }


                when {
                    // For a normal multi-choice field, initial choices are matched by key against
                    // the choice list. A match selects the list's own object; an unmatched one is
                    // both selected and appended. List [a, b] with initial [b, c] selects b and c
                    // and grows the list to [a, b, c].
                    ZCFieldType.isMultiChoiceField(fieldType) -> {
                        val selectedChoices = ArrayList<ZCChoice>()
                        if (!islookup && fieldType != ZCFieldType.USERS_MULTISELECT) {
                            // Prefer the matching choice object from the choice list; unknown initial choices are added to it
                            for (initialChoice in choices) {
                                val choiceObject = lookUpChoices.firstOrNull { it.key == initialChoice.key }
                                if (choiceObject != null) {
                                    selectedChoices.add(choiceObject)
                                } else if (initialChoice != null) {
                                    selectedChoices.add(initialChoice)
                                    lookUpChoices.add(initialChoice)
                                }
                            }
                        } else {
                            // Lookup and multi-user fields take the initial choices as they came,
                            // without checking them against the list.
                            for (initialChoice in choices) {
                                selectedChoices.add(initialChoice)
                            }
                        }
                        field.recordValue = ZCRecordValue(field, selectedChoices)
                        // Multi-choice fields never keep the "other" option, so no other-choice
                        // entry is appended for them further down.
                        allowotherchoice = false
                    }
                    ZCFieldType.isSingleChoiceField(fieldType) -> {
                        var choiceObject: ZCChoice? = null
                        // For a normal single-choice field only the first initial choice counts,
                        // matched by key against the list.
                        if (!islookup && fieldType != ZCFieldType.EXTERNAL_FIELD && fieldType != ZCFieldType.INTEGRATION) {
                            var tempChoice: ZCChoice? = null
                            if (choices.size > 0) {
                                tempChoice = choices[0]
                                choiceObject = lookUpChoices.firstOrNull { it.key == choices[0].key }
                            }
                            field.recordValue = ZCRecordValue(field, choiceObject)
                            // An unmatched initial choice either becomes the "other" text with the
                            // special other-choice key selected, when other choices are allowed,
                            // or is selected and appended to the list.
                            if (choiceObject == null && tempChoice != null) {
                                if (allowotherchoice) {
                                    field.recordValue!!.setOtherChoiceValue(tempChoice.value)
                                    field.recordValue!!.setChoiceValue(ZCChoice(ZCRecordValue.allowOtherChoiceKey, ZOHOCreator.resourceString.getString("other_choice")))
                                } else {
                                    field.recordValue!!.setChoiceValue(tempChoice)
                                    lookUpChoices.add(tempChoice)
                                }
                            }
                        } else {
                            // Lookup, external and integration fields use the first initial choice
                            // when there is one; otherwise they fall back to the initial string.
                            if (choices.size > 0) {
                                choiceObject = choices[0]
                            } else {
                                if (fieldValue != null && fieldValue.length > 0) {
                                    // A non-lookup field turns the string into a choice with the
                                    // same key and value.
                                    if (!islookup) choiceObject = ZCChoice(fieldValue, fieldValue)
                                    else {
                                        // A lookup keeps the string only when it is at least 10
                                        // characters and parses as a Long. "1234567890123" selects
                                        // the matching list choice or a new choice with that key
                                        // and value, while "42" leaves the choice null.
                                        if (fieldValue.length >= 10) {
                                            try {
                                                fieldValue.toLong()
                                                choiceObject = lookUpChoices.firstOrNull { it.key == fieldValue }

                                                if (choiceObject == null) choiceObject = ZCChoice(fieldValue, fieldValue)
                                            } catch (nfe: Exception) {
                                            }
                                        }
                                    }
                                }
                            }
                            field.recordValue = ZCRecordValue(field, choiceObject)
                        }
                    }else ->{
                        // An image field without a user_input object gets defaults that allow
                        // switching cameras and picking from the gallery, with everything else
                        // off.
                        if ((fieldType == ZCFieldType.IMAGE) && (field.zcUserInput == null)) {
                            val userInput = ZCUserInput(false, false, false)
                            userInput.isShowOnLoad = false
                            userInput.preViewDuration = 0
                            userInput.isCameraSwitchAllowed = true
                            userInput.defaultCamera = 0
                            userInput.isImageFromGalleryAllowed = true
                            userInput.isTimerEnabled = false
                            userInput.isPreViewEnabled = false
                            userInput.isPreViewTimerEnabled = false
                            userInput.isSubmitAfterScan = false
                            field.zcUserInput = userInput
                        }
                        var value: ZCRecordValue? = null
                        // The initial value of a URL field is HTML; the first anchor gives the
                        // link, title and text, so <a href="u" title="t">x</a> gives "u", "t" and
                        // "x". Without an anchor all three are empty.
                        if (field.type == ZCFieldType.URL) {
                            var aTag: Element? = null
                            if (fieldValue != null && fieldValue.length > 0) {
                                val jsoupDocument = JSONParserKt.parseAndGetJsoupDoc(fieldValue)!!
                                val atags = jsoupDocument.getElementsByTag("a")
                                if (atags != null && atags.size > 0) {
                                    aTag = atags[0]
                                }
                            }
                            if (aTag != null) {
                                value = ZCRecordValue(field, aTag.attr("href"),aTag.attr("title"),aTag.ownText())
                            } else {
                                value = ZCRecordValue(field, "","","")
                            }
                        } else if (field.type == ZCFieldType.NOTES) {
                            // Notes use the initial value when present and the "text" attribute
                            // otherwise; both pass through replaceURLForCreatorImage.
                            if (fieldValue != null && fieldValue.length > 0) value = ZCRecordValue(field, JSONParserKt.replaceURLForCreatorImage(fieldValue)) else value = ZCRecordValue(field, JSONParserKt.replaceURLForCreatorImage(fieldtext))
                        } else if ( ZCFieldType.isPhotoField(field.type)|| field.type == ZCFieldType.SIGNATURE) {
                            value = ZCRecordValue(field, fieldValue)
                            // A value that does not start with "http" is also stored as a file
                            // value ID, so "abc.png" is, while a full web link is not.
                            if (fieldValue != null && !fieldValue.startsWith("http")) {
                                value.setFileValueId(fieldValue)
                            }
                        } else if (field.type == ZCFieldType.NAME) {
                            // Name and address fields start with four and eight empty parts; their
                            // values are filled later by parseRecordValueV2 or by form events.
                            value = ZCRecordValue(field, "", "", "", "")
                        } else if (field.type == ZCFieldType.ADDRESS) {
                            value = ZCRecordValue(field, "", "", "", "", "", "", "", "")
                        } else if (field.type == ZCFieldType.PHONE_NUMBER) {
                            value = ZCRecordValue(field, fieldValue ?: "", "")
                        } else if (field.type == ZCFieldType.AUDIO || field.type == ZCFieldType.VIDEO) {
                            value = ZCRecordValue(field, fieldValue)
                            value.setDisplayValueForMediaFields(fieldValue ?: "")
                        } else if(field.type == ZCFieldType.CURRENCY) {
                            // An escaped apostrophe sequence is replaced with a plain apostrophe,
                            // then the value is normalised to raw form using the field's number
                            // format.
                            if(fieldValue!=null && fieldValue.length > 0){

                                var valWithoutAp = fieldValue
                                if (valWithoutAp.contains("\\&#39;")) {
                                    valWithoutAp = valWithoutAp.replace("\\&#39;", "'")
                                }
                                fieldValue = ZOHOCreator.anyFormatToRawData(valWithoutAp,field.numberFormat)
                            }
                            value = ZCRecordValue(field, fieldValue)
                        }
                        else {
                            value = ZCRecordValue(field, fieldValue)
                        }
                        field.recordValue = value
                    }
                }
                // Every type except single line, email and number fields gets a fixed 255 limit
                // here, so max_char only takes effect for those three.
                if (fieldType != ZCFieldType.SINGLE_LINE && fieldType != ZCFieldType.EMAIL && !ZCFieldType.isNumberField(fieldType)) {
                    field.maxChar = 255
                }
                // The other-choice entry goes at the end of the choice list, after all real
                // choices.
                if(allowotherchoice)
                  lookUpChoices.add(ZCChoice(ZCRecordValue.allowOtherChoiceKey, ZOHOCreator.resourceString.getString("other_choice")))

                if (ZCFieldType.isMediaField(fieldType)) field.recordValue!!.size = 0f
                if (fieldType == ZCFieldType.EXTERNAL_LINK) hidden = true
                // Subforms auto-save when they have add-row or delete-row logic, or when a child
                // has on-user-input, formula or Zia logic.
                if (field.type == ZCFieldType.SUB_FORM
                        && (field.isOnAddRowExists
                                || field.isOnDeleteRowExists
                                || onAddRowScriptAvailable
                                || ziaAvalable)
                ) field.isAutoSaveEnabled = true
                // A field counts as a shared-user field only when it is both admin-only and
                // hidden.
                val sharedUser = adminOnly && hidden

                // Non-lookup fields without a service type get the full choice list on their
                // record value, marked as the last page of choices.
                if (!islookup && externalFieldType == "") {
                    field.recordValue!!.addChoices(lookUpChoices)
                    field.recordValue!!.setLastReachedForChoices(true)
                }

                field.isadminonly = adminOnly
                field.sharedUser = sharedUser
                field.isFilterApplied = false
                field.isHidden = hidden
                field.maximumRows = maximumRows
                field.tempChoices = lookUpChoices
                field.externalFieldType = externalFieldType
                field.imageType = allowCrop

                if (field.recordValue != null) {
                    field.recordValue!!.allowotherchoice = allowotherchoice
                    field.isShowInSeparateScreen = false
                    field.setLastMetaModifiedTime(-1L)
                    field.selectchoices = 1
                    field.annotationType = 3
                    // Integration fields are always treated as lookups, and their choices are
                    // marked as not fully loaded, which overrides the flag set above.
                    if (field.type == ZCFieldType.INTEGRATION) {
                        field.isLookup = true
                        field.recordValue!!.setLastReachedForChoices(false)
                    } else {
                        field.isLookup = islookup
                    }
                    // Only sections get the enabled flag, the names and the child objects.
                    if (field.type == ZCFieldType.SECTION) {
                        field.sectionEnabled = enabled
                        field.sectionFields = sectionMapping
                        field.sectionFieldsObject = sectionfieldsobj
                    }

                    // A number field whose initial value is longer than 10 characters gets a limit
                    // equal to its length, so a 12-digit default gets maxChar 12 instead of 255.
                    if (field.type == ZCFieldType.NUMBER && fieldValue != null && fieldValue.length > 10) {
                        field.maxChar = fieldValue.length
                    }

                    // A field with both a ref form and a ref application gets a form component for
                    // that referenced form; new entries are allowed only for non-subform fields.
                    if (refFormName != null && refAppName != null) {
                        val refcomp = ZCComponent(appOwner, refAppName, ZCComponentType.FORM, "", refFormName, -1)
                        field.refFormComponent = refcomp
                        if (fieldType != ZCFieldType.SUB_FORM && allowNewEntries) field.newEntriesAllowed = allowNewEntries
                    }

                    //Setting DefaultSubForm and SubForms to Fields
                    if (hasDefaultSubFormValues) {
                        // The default row from the children becomes the subform's default entry,
                        // and a ZCForm built from the ref application and form names holds the
                        // children.
                        field.defaultSubFormEntry = defaultSubFormRec!!
                        val subForm = ZCForm(appOwner, refAppName, displayName, refFormName, -1, false,
                                false, "", "", false, "", "",
                                false, "", false
                        )
                        subForm.addFields(tempFormItems)
                        field.subForm = subForm
                    }
                    return field
                } else
                    throw NullPointerException()

            } catch (e: JSONException) {
            }
            // A JSONException after the field was created returns the partly filled field, whose
            // recordValue may still be null.
            return field

        }


        // Reads a JSON array of rules, links their conditions and tasks to form
        // fields and buttons, and returns the resulting rules.
        @Throws(ZCException::class)
        fun parseForRulesV2(
            rulesArray: JSONArray,
            zcFields: List<ZCField>,
            isButtonAPIVersion: Boolean,
            buttonsList: List<ZCButton>
        ): List<ZCRule> {
            // Collects every rule created for any field or button. A field's existing fieldRule is
            // reused, so a field named by several rule entries ends up with one shared ZCRule in
            // this list.
            val rulesList = ArrayList<ZCRule>()
            try {
                for (rule in 0 until rulesArray.length()) {
                    val ruleObject = rulesArray.getJSONObject(rule)
                    val conditionFieldsList = ArrayList<String>()
                    val conditionFields = ArrayList<ZCField>()
                    val allRecordTaskRules = ArrayList<ZCRule>()
                    val taskFieldObjects = ArrayList<ZCField>()
                    val taskButtonObjects = ArrayList<ZCButton>()
                    // execute_on defaults to 0 when absent.
                    val executeOn = if(ruleObject.has("execute_on")) {
                        ruleObject.getInt("execute_on")
                    } else {
                        0
                    }
                    var isAllRecordTask = false
                    var condition = ""
                    // Only an empty condition string marks an all-record task; a rule with no
                    // "condition" key keeps the condition empty but is not an all-record task.
                    if (ruleObject.has("condition")) {
                        condition = ruleObject.getString("condition")
                        isAllRecordTask = condition == ""
                    }

                    if (ruleObject.has("condition_fields")) {
                        val conditionFieldsArray = ruleObject.get("condition_fields") as JSONArray

                        // Each condition name is compared with every field, and every field that
                        // matches is marked as a condition field and added once.
                        for (conditionField in 0 until conditionFieldsArray.length()) {
                            for (i in 0 until zcFields.size) {
                                val field = zcFields[i]
                                if(!(field.fieldName == conditionFieldsArray.get(conditionField) as String)) {
                                    // Name and address fields may be referenced through one of their sub parts
                                    var isNamePart = false
                                    if (field.type == ZCFieldType.NAME) {
                                        // Name parts are matched as field name, a dot and the
                                        // part's label, for the prefix, first, last and suffix
                                        // labels.
                                        isNamePart = field.fieldName + "." + field.prefixLabelName == conditionFieldsArray.get(
                                                conditionField
                                            ) as String
                                                || field.fieldName + "." + field.firstNameLabelName == conditionFieldsArray.get(
                                                conditionField
                                            ) as String
                                                || field.fieldName + "." + field.lastNameLabelName == conditionFieldsArray.get(
                                                conditionField
                                            ) as String
                                                || field.fieldName + "." + field.suffixLabelName == conditionFieldsArray.get(
                                                conditionField
                                            ) as String
                                    }
                                    if (!isNamePart) {
                                        if (field.type != ZCFieldType.ADDRESS) {
                                            continue
                                        }
                                        // Address parts use the same field-dot-label form for the
                                        // two address lines, district, state, postal code and
                                        // country.
                                        if (!(field.fieldName + "." + field.addressLine1LabelName == conditionFieldsArray.get(
                                                conditionField
                                            ) as String
                                                    || field.fieldName + "." + field.addressLine2LabelName == conditionFieldsArray.get(
                                                conditionField
                                            ) as String
                                                    || field.fieldName + "." + field.districtCityLabelName == conditionFieldsArray.get(
                                                conditionField
                                            ) as String
                                                    || field.fieldName + "." + field.stateProvinceLabelName == conditionFieldsArray.get(
                                                conditionField
                                            ) as String
                                                    || field.fieldName + "." + field.postalCodeLabelName == conditionFieldsArray.get(
                                                conditionField
                                            ) as String
                                                    || field.fieldName + "." + field.countryLabelName == conditionFieldsArray.get(
                                                conditionField
                                            ) as String)
                                        ) {
                                            continue
                                        }
                                    }
                                }
                                if(!conditionFields.contains(field)) {
                                    field.setConditionField(true)
                                    conditionFields.add(field)
                                }
                            }

                            // The raw name is kept for the criteria even when no field matched it.
                            conditionFieldsList.add(conditionFieldsArray.get(conditionField) as String)
                        }
                    }
                    // One TaskCriteria is shared by every task of this rule entry, so url, message
                    // and values set by different tasks all end up on the same object.
                    val taskCriteria = TaskCriteria(condition, conditionFieldsList,executeOn)
                    taskCriteria.isAllRecordTask = isAllRecordTask

                    if (ruleObject.has("tasks")) {
                        val tasksArray = ruleObject.get("tasks") as JSONArray
                        // The map is shared by all tasks of this rule entry, so each task's values
                        // are added to what earlier tasks stored.
                        val setValuesHashMap = HashMap<String, String>()
                        for (task in 0 until tasksArray.length()) {
                            val taskFields = ArrayList<String>()
                            val taskObject = tasksArray.get(task) as JSONObject

                            val task_type = if (taskObject.has("task_type")) {
                                taskObject.getInt("task_type")
                            } else {
                                0
                            }
                            if (taskObject.has("task_config")) {
                                val taskConfig = taskObject.getJSONObject("task_config")
                                // Each name in FIELDS first looks for fields with exactly that
                                // link name. Each match reuses the field's rule or creates one,
                                // adds this task type with the shared criteria, and tracks new
                                // rules of all-record tasks.
                                if (taskConfig.has("FIELDS")) {
                                    val taskFieldsArray = taskConfig.getJSONArray("FIELDS")
                                    for (value in 0 until taskFieldsArray.length()) {
                                        taskFields.add(taskFieldsArray.getString(value))
                                        var added:Boolean
                                        var taskRule: ZCRule?

                                        added = false
                                        for (i in 0 until zcFields.size) {
                                            val field = zcFields.get(i)
                                            if (field.fieldName == taskFieldsArray.getString(value)) {
                                                if (!taskFieldObjects.contains(field)) {
                                                    taskFieldObjects.add(field)
                                                }
                                                taskRule = field.fieldRule
                                                if (taskRule == null) {
                                                    taskRule = ZCRule()
                                                    rulesList.add(taskRule)
                                                    if (isAllRecordTask) {
                                                        allRecordTaskRules.add(taskRule)
                                                    }
                                                }
                                                JSONParserKt.addTaskTypeToRule(task_type,taskRule,taskCriteria)
                                                field.fieldRule = taskRule
                                                added = true
                                            }
                                        }
                                        // Without an exact match, the name is compared with the
                                        // bare part labels of address and name fields, not the
                                        // field-dot-label form used for conditions, and with the
                                        // field's own name for those types.
                                        if (!added) {
                                            val fieldName = taskFieldsArray.getString(value)
                                            for (i in 0 until zcFields.size) {
                                                val field = zcFields.get(i)
                                                // Address and name fields may be referenced through one of their sub parts
                                                var isAddressPart = false
                                                if (field.type == ZCFieldType.ADDRESS) {
                                                    isAddressPart = field.addressLine1LabelName == fieldName
                                                            || field.addressLine2LabelName == fieldName
                                                            || field.districtCityLabelName == fieldName
                                                            || field.stateProvinceLabelName == fieldName
                                                            || field.postalCodeLabelName == fieldName
                                                            || field.countryLabelName == fieldName
                                                            || field.fieldName == fieldName
                                                }
                                                if (!isAddressPart) {
                                                    if (field.type != ZCFieldType.NAME) {
                                                        continue
                                                    }
                                                    if(!(field.prefixLabelName == fieldName
                                                        || field.firstNameLabelName == fieldName || field.lastNameLabelName == fieldName
                                                        || field.suffixLabelName == fieldName || field.fieldName == fieldName)) {
                                                        continue
                                                    }
                                                }
                                                if (!taskFieldObjects.contains(field)) {
                                                    taskFieldObjects.add(field)
                                                }
                                                taskRule = field.fieldRule
                                                if (taskRule == null) {
                                                    taskRule = ZCRule()
                                                    rulesList.add(taskRule)
                                                    if (isAllRecordTask) {
                                                        allRecordTaskRules.add(taskRule)
                                                    }
                                                }
                                                JSONParserKt.addTaskTypeToRule(task_type,taskRule,taskCriteria)
                                                field.fieldRule = taskRule
                                                added = true
                                            }
                                        }
                                        // Buttons are only searched in the button API version, and
                                        // only after no field matched. A button is handled once
                                        // per rule entry, even if several tasks name it.
                                        if (!added && isButtonAPIVersion) {
                                            for (i in 0 until buttonsList.size) {
                                                val button = buttonsList.get(i)
                                                if (button.linkName == taskFieldsArray.getString(value)) {
                                                    if (!taskButtonObjects.contains(button)) {
                                                        taskButtonObjects.add(button)
                                                        taskRule = button.buttonRule
                                                        if (taskRule == null) {
                                                            taskRule = ZCRule()
                                                            rulesList.add(taskRule)
                                                            if (isAllRecordTask) {
                                                                allRecordTaskRules.add(taskRule)
                                                            }
                                                        }
                                                        JSONParserKt.addTaskTypeToRule(task_type, taskRule, taskCriteria)
                                                        button.buttonRule = taskRule
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                // Only keys that this task lists in FIELDS are copied: FIELDS
                                // ["a"] with VALUES {"a": "1", "b": "2"} stores only a.
                                if (taskConfig.has("VALUES")) {
                                    val values = taskConfig.getJSONObject("VALUES")
                                    for (key: String in taskFields) {
                                        if (values.has(key)) {
                                            val value: String = values.getString(key)
                                            setValuesHashMap[key] = value
                                        }
                                    }
                                }

                                if(taskConfig.has("url")) {
                                    val openUrlValue = taskConfig.getString("url")

                                    // With task type 6 the url goes on the criteria. An all-record
                                    // task gets a separate open-url rule; otherwise every matched
                                    // condition field's rule is flagged, and with a condition but
                                    // no matched fields nothing is added.
                                    if (task_type == 6) {
                                        taskCriteria.setOpenUrlValue(openUrlValue)
                                        if(isAllRecordTask) {
                                            val openUrlRule = ZCRule()
                                            openUrlRule.setOpenUrlTask(true)
                                            openUrlRule.addOpenUrlTaskList(taskCriteria)
                                            rulesList.add(openUrlRule)
                                        } else if(conditionFields.size > 0) {
                                            for(i in 0 until conditionFields.size) {
                                                val field = conditionFields.get(i)
                                                var openUrlRule = field.getFieldRule()
                                                if(openUrlRule == null) {
                                                    openUrlRule = ZCRule()
                                                    rulesList.add(openUrlRule)
                                                }
                                                openUrlRule.setOpenUrlTask(true)
                                                openUrlRule.addOpenUrlTaskList(taskCriteria)
                                                field.setFieldRule(openUrlRule)
                                            }
                                        }
                                    }
                                }

                                if(taskConfig.has("success_message")) {
                                    val successMessageValue = taskConfig.getString("success_message")

                                    // Task type 5 handles success messages the same way as
                                    // open-url tasks of type 6 above.
                                    if (task_type == 5) {
                                        taskCriteria.setSuccessMessageValue(successMessageValue)
                                        if(isAllRecordTask) {
                                            val successMessageRule = ZCRule()
                                            successMessageRule.setSuccessMessageTask(true)
                                            successMessageRule.addSuccessMessageTaskList(taskCriteria)
                                            rulesList.add(successMessageRule)
                                        }
                                        else if(conditionFields.size > 0) {
                                            for(i in 0 until conditionFields.size) {
                                                val field = conditionFields.get(i)
                                                var successMessageRule = field.getFieldRule()
                                                if(successMessageRule == null) {
                                                    successMessageRule = ZCRule()
                                                    rulesList.add(successMessageRule)
                                                }
                                                successMessageRule.setSuccessMessageTask(true)
                                                successMessageRule.addSuccessMessageTaskList(taskCriteria)
                                                field.setFieldRule(successMessageRule)
                                            }
                                        }
                                    }
                                }

                            }
                            // Type 14 attaches the shared values map, which holds the VALUES of
                            // this task and of every earlier task in the same rule entry.
                            if (task_type == 14) {
                                taskCriteria.setValuesHashMap = setValuesHashMap
                            }
                        }
                    }

                    // Each condition field's rule gets the whole list of condition fields, this
                    // entry's task fields and, in the button version, its task buttons. Without
                    // condition fields, the task fields go to the rules created for all-record
                    // tasks.
                    if(conditionFields.size > 0) {
                        for(i in 0 until conditionFields.size) {
                            val field = conditionFields.get(i)
                            var conditionRule = field.getFieldRule()
                            if (conditionRule == null) {
                                conditionRule = ZCRule()
                                rulesList.add(conditionRule)
                            }

                            conditionRule.setConditionFieldObjects(conditionFields)
                            conditionRule.addToTaskFields(taskFieldObjects)
                            if (isButtonAPIVersion) {
                                conditionRule.addToTaskButtons(taskButtonObjects)
                            }

                            field.setFieldRule(conditionRule)
                        }
                    }
                    else {
                        for (i in 0 until allRecordTaskRules.size) {
                            val rule = allRecordTaskRules.get(i)
                            rule.addToTaskFields(taskFieldObjects)
                           if(isButtonAPIVersion) {
                               rule.addToTaskButtons(taskButtonObjects)
                           }
                        }
                    }



                }

                // Second pass over all rules: each task field's own rule records this rule's
                // condition fields as parents, and that rule's task fields are pulled up into this
                // rule. If rule R has task B and B's rule has task C, R gains C.
                for (i in 0 until rulesList.size) {
                    val rule = rulesList.get(i)
                    val taskFields = rule.getTaskFields()
                    val conditionFields = rule.getConditionFieldsObjects()


                    // The range is fixed when the loop starts, so fields appended during this pass
                    // are not visited again; each pass pulls tasks up by one level.
                    for (taskField in 0 until taskFields.size) {
                        val  field = taskFields.get(taskField)
                        // Every task field reached this way was given a fieldRule in the first
                        // pass, so the !! assumes none was cleared in between.
                        val taskRule = field.getFieldRule()!!
                        taskRule.addParentFieldsList(conditionFields)
                        val subTaskFields = taskRule.getTaskFields()
                        val parentFields = taskRule.getParentFieldsList()

                        if
                           (subTaskFields.size > 0) {
                            for (i in 0 until subTaskFields.size) {
                                val field = subTaskFields.get(i)
                                if (!taskFields.contains(field) && !parentFields.contains(field)) {
                                    taskFields.add(field)
                                }
                            }
                        }
                    }
                    rule.addToTaskFields(taskFields)
                }
            } catch (e: JSONException) {
                // Malformed JSON ends parsing; the rules read so far are returned
            }
            // Returns the rules created so far, including when a JSONException stopped parsing
            // early.
            return rulesList
        }

        /**
         * Has two modes. In form mode the record's values are written into each field's own
         * recordValue and null is returned. In report mode each field gets a new record value, and
         * a ZCRecord built from them is returned with the record ID.
         */
        @JvmStatic
        fun parseAndSetFieldValuesV2(
            dataObject: JSONObject,
            zcFields: List<ZCField>,
            isReportCall: Boolean
        ): ZCRecord? {
            var recordID = 0.toLong()
            if (dataObject.has("ID")) {
                val recordIDObject = dataObject.get("ID")
                // An ID may come as a numeric string or as a Long. A non-numeric string throws
                // NumberFormatException, and a number that org.json reads as an Integer matches
                // neither branch and leaves the ID 0.
                if (recordIDObject is String) {
                    recordID = recordIDObject.toLong()
                } else if (recordIDObject is Long) {
                    recordID = recordIDObject
                }
            }
            val recValues = ArrayList<ZCRecordValue>()
            for (aZCField in zcFields) {
                if (dataObject.has(aZCField.fieldName)) {
                    // Report mode parses into a new value so that the field's own default value
                    // stays untouched across rows.
                    if (isReportCall) {
                        val otherFieldRecordValue = aZCField.recordValue!!.newRecordValue
                        parseRecordValueV2(aZCField, otherFieldRecordValue, dataObject)
                        recValues.add(otherFieldRecordValue)
                    } else {
                        parseRecordValueV2(aZCField, aZCField.recordValue!!, dataObject)
                    }
                } else {
                    // In report mode a field absent from the data still gets a new default value,
                    // so every field has an entry in the record.
                    if (isReportCall) {
                        recValues.add(aZCField.recordValue!!.newRecordValue)
                    }
                }
            }
            var newZCRecord: ZCRecord? = null
            if (isReportCall) {
                // Values are ordered to follow zcFields, taking the first value whose field name
                // matches each field; duplicate field names all map to that first value.
                val correctOrderValues = ArrayList<ZCRecordValue>()
                for (j in zcFields.indices) {
                    for (k in recValues.indices) {
                        if (recValues[k].field.fieldName == zcFields[j].fieldName) {
                            correctOrderValues.add(recValues[k])
                            break
                        }
                    }
                }
                newZCRecord = ZCRecord(recordID, correctOrderValues)
            }
            return newZCRecord
        }

        @JvmStatic
        fun parseRecordValueV2(zcField: ZCField, recordValue: ZCRecordValue, dataObject: JSONObject) {
            val fieldName = zcField.fieldName
            if (zcField.type == ZCFieldType.NAME) {
                // Each part is read with optString under the part's label; an absent part becomes
                // an empty string, and a non-object value leaves the parts unchanged.
                val nameObject = dataObject.optJSONObject(fieldName)
                if (nameObject != null) {
                    recordValue.prefixValue = nameObject.optString(zcField.prefixLabelName)
                    recordValue.firstNameValue = nameObject.optString(zcField.firstNameLabelName)
                    recordValue.lastNameValue = nameObject.optString(zcField.lastNameLabelName)
                    recordValue.suffixValue = nameObject.optString(zcField.suffixLabelName)
                }
            } else if (zcField.type == ZCFieldType.ADDRESS) {
                val addressObject = dataObject.optJSONObject(fieldName)
                if (addressObject != null) {
                    recordValue.addressLine1Value = addressObject.optString(zcField.addressLine1LabelName)
                    recordValue.addressLine2Value = addressObject.optString(zcField.addressLine2LabelName)
                    recordValue.districtCityValue = addressObject.optString(zcField.districtCityLabelName)
                    recordValue.stateProvinceValue = addressObject.optString(zcField.stateProvinceLabelName)
                    recordValue.postalCodeValue = addressObject.optString(zcField.postalCodeLabelName)
                    recordValue.countryValue = addressObject.optString(zcField.countryLabelName)
                    recordValue.setLatitude(addressObject.optString(zcField.latitudeLabelName))
                    recordValue.setLongitude(addressObject.optString(zcField.longitudeLabelName))
                }
            } else if (zcField.type == ZCFieldType.PHONE_NUMBER) {
                // Phone numbers come as an object with "dial_code" and "value"; anything else
                // leaves the value unchanged.
                val phoneNumberObject = dataObject.optJSONObject(fieldName)
                if (phoneNumberObject != null) {
                    recordValue.setDialCode(phoneNumberObject.optString("dial_code"))
                    recordValue.setValue(phoneNumberObject.optString("value"))
                }
            } else if (ZCFieldType.isMultiChoiceField(zcField.type)) {
                val choiceValues = ArrayList<ZCChoice>()
                val choices = recordValue.choices
                // Entries that are not objects are skipped. When the array is absent, the
                // selection set below ends up empty.
                val optChoiceArray = dataObject.optJSONArray(fieldName)
                if (optChoiceArray != null) {
                    for (i in 0 until optChoiceArray.length()) {
                        val choiceObj = optChoiceArray.optJSONObject(i)
                        if (choiceObj != null) {
                            val choiceKey = choiceObj.optString("key")
                            val choiceValue = choiceObj.optString("value")
                            choiceValues.add(ZCChoice(choiceKey, choiceValue))
                        }
                    }
                }
                // Selected choices missing from the field's choice list are added to it
                if ((choiceValues.size > 0) && !zcField.isLookup && (zcField.type != ZCFieldType.USERS_MULTISELECT)) {
                    for (j in choiceValues.indices) {
                        val tempChoice = choiceValues[j]
                        var choiceExists = false
                        for (k in choices.indices) {
                            if (choices[k].key == tempChoice.key) {
                                choiceExists = true
                                break
                            }
                        }
                        if (!choiceExists) {
                            choices.add(tempChoice)
                        }
                    }
                    recordValue.addChoices(choices)
                }
                // The selection is replaced whether or not any choices were read, so an empty or
                // absent array clears it.
                recordValue.setChoiceValues(choiceValues)
            } else if (ZCFieldType.isSingleChoiceField(zcField.type)) {
                val choices = recordValue.choices
                var choice: ZCChoice? = null
                try {
                    // Only an object value is read. A string, null or absent key leaves the choice
                    // null, and that clears the selection below.
                    if (dataObject.get(fieldName) is JSONObject) {
                        val choiceObj = dataObject.getJSONObject(fieldName)
                        var choiceKey = ""
                        if (choiceObj.has("key")) {
                            choiceKey = choiceObj.getString("key")
                        }
                        var choiceValue = ""
                        var parsedChoice: ZCChoice? = null
                        // Without "value" no choice is parsed, even if "key" exists.
                        if (choiceObj.has("value")) {
                            choiceValue = choiceObj.getString("value")
                            parsedChoice = ZCChoice(choiceKey, choiceValue)
                        }

                        // For normal single-choice fields the key is looked up in the record's
                        // choice list. An unmatched value becomes the other-choice text when
                        // allowed; otherwise a new choice with the value as both key and text is
                        // selected and appended, except for user fields, which stay unselected.
                        if (parsedChoice != null && !zcField.isLookup && (zcField.type != ZCFieldType.EXTERNAL_FIELD) && (zcField.type != ZCFieldType.INTEGRATION)) {
                            if (choiceKey.length > 0) {
                                for (choice_NEW in choices) {
                                    if (choice_NEW.key == choiceKey) {
                                        choice = choice_NEW
                                        break
                                    }
                                }
                            }
                            if (choice == null) {
                                if (recordValue.isAllowotherchoice) {
                                    recordValue.otherChoiceValue = choiceValue
                                    choice = ZCChoice(ZCRecordValue.allowOtherChoiceKey, ZOHOCreator.resourceString.getString("other_choice"))
                                } else if (zcField.type != ZCFieldType.USERS) {
                                    choice = ZCChoice(choiceValue, choiceValue)
                                    choices.add(ZCChoice(choiceValue, choiceValue))
                                    recordValue.addChoices(choices)
                                }
                            }
                        } else if (!zcField.isLookup) {
                            // Non-lookup external and integration fields take the parsed choice as
                            // it came.
                            choice = parsedChoice
                        } else if (choiceKey.length >= 10) {
                            // A lookup choice is kept only when its key is a numeric ID of at least 10 characters
                            try {
                                java.lang.Long.parseLong(choiceKey)
                                choice = parsedChoice
                            } catch (e: Exception) {
                            }
                        }
                    }
                } catch (je: JSONException) {
                }
                recordValue.choiceValue = choice
            } else if (zcField.type == ZCFieldType.IMAGE) {
                val imageObject = dataObject.optJSONObject(fieldName)
                if (imageObject != null) {
                    recordValue.value = imageObject.optString("src_text")
                }
            } else if (zcField.type == ZCFieldType.URL) {
                val urlObject = dataObject.optJSONObject(fieldName)
                if (urlObject != null) {
                    recordValue.urlValue = urlObject.optString("url")
                    recordValue.urlLinkNameValue = urlObject.optString("link_name")
                    recordValue.urlTitleValue = urlObject.optString("title")
                }
            } else if (zcField.type == ZCFieldType.SUB_FORM) {
                val subFormRecords = ArrayList<ZCRecord>()
                val subFormArray = dataObject.optJSONArray(fieldName)
                if (subFormArray != null) {
                    for (i in 0 until subFormArray.length()) {
                        val subFormObject = subFormArray.optJSONObject(i)
                        if (subFormObject != null) {
                            val newZCRecord = parseAndSetFieldValuesV2(subFormObject, zcField.subForm!!.fields, true)
                            if (newZCRecord != null) {
                                subFormRecords.add(newZCRecord)
                            }
                        }
                    }
                }
                // Rows go to the field through addSubFormEntry; a report's record summary reads
                // each row's values from recordValue.
                for (i in subFormRecords.indices) {
                    zcField.addSubFormEntry(subFormRecords[i])
                    // The summary joins the non-empty display values of the row with ", ", so
                    // display values "A", "" and "B" give "A, B", stored under the row's record
                    // ID.
                    recordValue.subformEntriesKeyValueList[subFormRecords[i].recordId] = subFormRecords[i].values.map { it.displayValue }.filter { it.isNotEmpty() }.joinToString(", ")
                }
            } else {
                try {
                    // getString converts numbers and booleans to strings. A missing key throws
                    // JSONException, which is ignored, so the earlier value stays.
                    val stringValue = dataObject.getString(fieldName)
                    if (zcField.type == ZCFieldType.AUDIO || zcField.type == ZCFieldType.VIDEO) {
                        recordValue.setDisplayValueForMediaFields(stringValue)
                    }
                    recordValue.value = stringValue
                } catch (je: JSONException) {
                }

            }
        }

        /**
         * Accepts either a key/value pair or an id/text pair; the key or ID becomes the choice
         * key. An object with neither is skipped.
         */
        private fun parseChoicesV2(lookupObject: JSONObject, finalChoices: ArrayList<ZCChoice>) {
            if (lookupObject.has("key")) {
                val displayValue = lookupObject.getString("key")
                val storeValue = lookupObject.optString("value")
                finalChoices.add(ZCChoice(displayValue, storeValue))
            } else if (lookupObject.has("id")) {
                val displayValue = lookupObject.getString("id")
                val storeValue = lookupObject.optString("text")
                finalChoices.add(ZCChoice(displayValue, storeValue))
            }
        }

        @JvmStatic
        private fun parseLookUpChoicesV2(choiceArray: JSONArray, field: ZCField?): ArrayList<ZCChoice> {
            val calledLangChoices = ArrayList<ZCChoice>()
            try {
                var isAccentChar = false
                for (index in 0 until choiceArray.length()) {
                    val currentChoiceObject = choiceArray.getJSONObject(index)
                    var storeValue: String? = null
                    if (currentChoiceObject.has("value")) {
                        storeValue = currentChoiceObject.getString("value")
                        // Marks the list once any value is not in NFD form, for example one
                        // holding a precomposed accented letter; the flag then stays true for the
                        // rest of the list.
                        if (!isAccentChar && !Normalizer.isNormalized(storeValue, Normalizer.Form.NFD)) {
                            isAccentChar = true
                        }
                    }
                    var displayValue: String? = null
                    if (currentChoiceObject.has("key")) {
                        displayValue = currentChoiceObject.getString("key")
                    }
                    // The flag is written on every entry, so after the loop the field holds the
                    // result for the whole list. An empty array leaves the field's flag untouched.
                    if (field != null) {
                        field.choiceListContainsAccentChar = isAccentChar
                    }
                    val choice_NEW = ZCChoice(displayValue ?: "", storeValue ?: "")
                    calledLangChoices.add(choice_NEW)
                }
            } catch (je: JSONException) {
            }

            return calledLangChoices
        }

        @JvmStatic
        @Throws(ZCException::class)
        fun parseForZCActionResultV2(response: String?): ZCActionResult? {
            val actionResult = ZCActionResult()
            if(response != null && response.isNotEmpty()) {
                lateinit var responseObj: JSONObject
                var successID: Long? = 0L
                var message = ""
                try {
                    responseObj = JSONObject(response)
                    val messageFromServer = responseObj.optString("message")
                    actionResult.actionsSuccessMessage = messageFromServer
                    val code = if (responseObj.has("code")) {
                        responseObj.get("code")
                    } else {
                        null
                    }
                    // A code that is not an Int, or is absent, is treated as 0, so no detailed
                    // error text is collected.
                    val errorCode = if (code is Int) {
                        code
                    } else {
                        0
                    }
                    if (responseObj.has("error")) {
                        actionResult.isError = true
                        // An array of errors is joined with a leading ", ": ["x", "y"] gives ", x,
                        // y", and the status becomes "Failure, x, y".
                        if (errorCode == 3001) {
                            try {
                                val failureJSONArray = responseObj.getJSONArray("error")
                                for (i in 0 until failureJSONArray.length()) {
                                    try {
                                        message = "$message, ${failureJSONArray.getString(i)}"
                                    } catch (e: JSONException) {
                                        break
                                    }
                                }
                            } catch (e: JSONException) {
                            }
                        } else if (errorCode == 3002) {
                            try {
                                val failureJSONObject = responseObj.getJSONObject("error")
                                val errorKeys = failureJSONObject.keys()
                                while (errorKeys.hasNext()) {
                                    try {
                                        val key = errorKeys.next() as String
                                        message = "$message, $key*${failureJSONObject.getString(key)}"
                                    } catch (e: JSONException) {
                                        break
                                    }
                                }

                            } catch (e: JSONException) {
                            }
                        }
                    }
                    if (responseObj.has("data")) {
                        val dataJSONObj = responseObj.getJSONObject("data")
                        // The ID is read as a string and turned into a Long; getString also
                        // returns the text form of a numeric ID.
                        if (dataJSONObj.has("ID")) {
                            successID = if (dataJSONObj.getString("ID") != null) {
                                dataJSONObj.getString("ID").toLong()
                            } else {
                                dataJSONObj.getLong("ID")
                            }
                            actionResult.setSuccessRecordID(successID)
                        }
                        if (dataJSONObj.has("combinedlookupvalue")) {
                            val successLookUpValue =
                                dataJSONObj.getString("combinedlookupvalue")
                            // Without an ID the choice key is the text form of the initial 0, that
                            // is "0".
                            val lookUpChoiceID = successID.toString()
                            actionResult.successLookUpChoiceValue = ZCChoice(
                                    lookUpChoiceID,
                                    successLookUpValue
                                )
                        }
                    }
                    // Only the "openurl" task is read here, with its url and type.
                    var tasksObject = responseObj.optJSONObject("tasks")
                    if (tasksObject != null) {
                        val openUrlObject = tasksObject.optJSONObject("openurl")
                        if (openUrlObject != null) {
                            actionResult.openUrlValue = openUrlObject.optString("url")
                            actionResult.openUrlWindowType = openUrlObject.optString("type")
                        }
                    }
                } catch (e: JSONException) {
                    throw ZCException(
                        ZOHOCreator.resourceString
                            .getString("an_error_has_occured"), 5, ""
                    )
                }
                // Any response with an "error" key is a failure, even when its code gave no
                // detail, in which case the status is just "Failure".
                if (actionResult.isError) {
                    actionResult.status = "Failure$message"
                } else {
                    actionResult.status = "Success"
                }
                return actionResult

            }
            return null
        }

        @Throws(ZCException::class)
        fun  parseAndSetFileUploadResponseV2(responseString: String, zcRecordValue: ZCRecordValue) {
            try{
                val responseObject = JSONObject(responseString)
                val code = responseObject.optInt("code", -1)
                if(code != 3000){
                    //FAILURE
                    throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 5, "Error in fileupload")
                }
                if(responseObject.has("data")){
                    val responseDataObject = responseObject.getJSONObject("data")
                    // Filename, field and size are read but not used; only the file path is
                    // stored.
                    responseDataObject.optString("filename", "")
                    responseDataObject.optString("field", "")
                    val filePath = responseDataObject.optString("filepath", "")
                    responseDataObject.optLong("filesize", 0)
                    // An absent "filepath" stores an empty string as the file ID.
                    zcRecordValue.setFileValueId(filePath)
                }

            }catch (e: JSONException){
                // Malformed JSON gives the same exception as a failure code.
                throw ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 5, "Error in fileupload")

            }

        }

        /**
         * Builds a form from the caller's form details and the fields in meta.field_layout,
         * flattened the same way as in parseForFormV2. It has no rules, no default subform rows
         * and no record data. A malformed response returns the form without fields and without the
         * submit button.
         */
        fun parseBulkEditFieldsV2(
            response: String?,
            appLinkName: String,
            appOwner: String,
            formName: String?,
            formDisplayName: String?,
            formDescription: String?,
            formSuccessMessage: String?,
            isFieldEditable: Boolean,
            is24HourFormat: Boolean
        ): ZCForm {
            // The component ID is -1 and the special form type is false; the caller's texts fill
            // the listed constructor slots, with empty strings for nulls.
            val form = ZCForm(
                appOwner,
                appLinkName,
                formDisplayName ?: "",
                formName ?: "",
                -1,
                false,
                false,
                "",
                formDescription ?: "",
                false,
                "",
                "",
                false,
                formSuccessMessage ?: "",
                false
            )
            form.set24HourFormat(is24HourFormat)
            val fields: ArrayList<ZCField> =
                ArrayList()
            val actionButtons: ArrayList<ZCButton> =
                ArrayList()
            try {
                val data = JSONObject(response)
                if (data.has("meta")) {
                    val metaObject = data.getJSONObject("meta")
                    if (metaObject.has("field_layout")) {
                        val allContainerFields: ArrayList<ZCField> =
                            ArrayList()
                        val allFields: HashMap<String, ZCField> =
                            HashMap()
                        val fieldArray = metaObject.getJSONArray("field_layout")
                        val fieldObjectCount = fieldArray.length()
                        for (index in 0 until fieldObjectCount) {
                            val fieldObject = fieldArray.getJSONObject(index)
                            // isFieldEditable goes into the flag argument that parseFieldV2 passes
                            // to any nested fields.
                            val parsedField = parseFieldV2(
                                fieldObject,
                                appLinkName,
                                formName,
                                appOwner,
                                false,
                                null,
                                isFieldEditable,
                                is24HourFormat
                            )
                            if (parsedField != null) {
                                allContainerFields.add(parsedField)
                                fields.add(parsedField)
                                allFields[parsedField.getFieldName()] = parsedField
                                // Section children are added after their section to the flat list
                                // and the name map, but not to the container list.
                                if (parsedField.getType() === ZCFieldType.SECTION) {
                                    for (sectionField in parsedField.getSectionFieldsObject()) {
                                        fields.add(sectionField)
                                        allFields[sectionField.getFieldName()] = sectionField
                                    }
                                }
                            }
                        }
                        form.addFields(fields)
                        form.setContainerFields(allContainerFields)
                        form.setFieldHashMap(allFields)
                    }
                }

                // Added a button by default
                actionButtons.add(
                    ZCButton(
                        "Submit",
                        "submit",
                        ZCButtonType.SUBMIT
                    )
                )
                // The submit button is added inside the try block, so a malformed response leaves
                // the form with no buttons.
                form.addButtons(actionButtons)
            } catch (e: JSONException) {
            }
            return form
        }

        @JvmStatic
        fun parseLookUpChoicesFromResponseV2(response: String): List<ZCChoice> {
            val choices = ArrayList<ZCChoice>()
            try {
                val choicesObj = JSONObject(response)
                val optionsArray = choicesObj.optJSONArray("options")
                if (optionsArray != null) {
                    val count = optionsArray.length()
                    for (i in 0 until count) {
                        val optionObj = optionsArray.getJSONObject(i)
                        val value = optionObj.optString("text", null)
                        val id = optionObj.optString("id", null)
                        val zcChoice = ZCChoice(id, value)
                        choices.add(zcChoice)
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return choices
        }


        @JvmStatic
        @Throws(ZCException::class)
        fun parseAndCallFormEventsV2(response: String, currentShownForm: ZCForm, isNested: Boolean): ZCActionResult {
            val alertMessagesList: ArrayList<String> = ArrayList()
            val infosList: ArrayList<String> =
                ArrayList()
            // Only a top-level call starts a new thread map and lock and clears the failure flag;
            // a nested call keeps adding to the outer call's map.
            if (!isNested) {
                val onUserInputFieldsList = ArrayList<ZCField>()
                JSONParserKt.onUserInputThreadPoolMap = HashMap()
                JSONParserKt.onUserInputThreadPoolMap.clear()
                JSONParserKt.lock = ReentrantLock()
                JSONParserKt.isExceptionOccurredMultiThreading = false
            }
            val rpcActionResult = ZCActionResult()
            try {
                val zocJSONObj = JSONObject(response)
                if (zocJSONObj.has("description")) {
                    // The description is shown as the form's error message, while the tasks are
                    // still applied.
                    currentShownForm.setErrorMessage(zocJSONObj.getString("description"))
                }
                val jsonArray = zocJSONObj.optJSONArray("tasks")
                if (jsonArray != null) {
                    val jsonArraysize = jsonArray.length()
                    for (i in 0 until jsonArraysize) {
                        val eventObj = jsonArray.getJSONObject(i)
                        // The reload result is not used here; a reload task marks the form through
                        // reLoadForm instead.
                        parseJsonObjectV2(
                            eventObj,
                            currentShownForm,
                            alertMessagesList,
                            infosList
                        )
                    }
                }
                // Address fields are collected into the shared list elsewhere; after the tasks
                // they are processed once and the list is then replaced.
                if (JSONParserKt.addressFieldsList.size > 0) {
                    val addressFieldsListsize =
                        JSONParserKt.addressFieldsList.size
                    var i = 0
                    while (i < addressFieldsListsize) {
                        var zcField =
                            JSONParserKt.addressFieldsList[i]
                        var zcFieldValue = zcField.getRecordValue()
                        // For fields that capture coordinates and have none yet, the display value
                        // is geocoded: a result "12.9, 77.6" is split on ", " into latitude "12.9"
                        // and longitude "77.6", and an empty result clears both. When coordinates
                        // were already there, the flag is cleared instead.
                        if (zcField.isCaptureGeoCoordinates()) {
                            if (zcFieldValue == null) throw NullPointerException()
                            if (!zcFieldValue.isCoordinatesAvailable()) {
                                val displayValue = zcFieldValue.getDisplayValue()
                                if (displayValue == null) throw NullPointerException()
                                val geocord =
                                    ZOHOCreatorFormUtil.getCoordinates(displayValue)
                                if (geocord.isNotEmpty()) {
                                    val latlng = geocord.split(", ")
                                    zcFieldValue.setLatitude(latlng[0])
                                    zcFieldValue.setLongitude(latlng[1])
                                } else {
                                    zcFieldValue.setLatitude("")
                                    zcFieldValue.setLongitude("")
                                }
                            } else {
                                zcFieldValue.isCoordinatesAvailable = false
                            }
                            // The address field's on-user-input logic is then started on its own
                            // thread and registered in the shared map, so the wait below covers
                            // it.
                            if (!zcField.isSubformField() && (zcField.isHasOnUserInputForFormula || zcField.isHasOnUserInput())) {
                                val onUserInputThread =
                                    OnUserInputThread(zcField, currentShownForm)
                                val threName: String =
                                    zcField.getFieldName() + onUserInputThread.getName()
                                onUserInputThread.setThreName(threName)
                                JSONParserKt.onUserInputThreadPoolMap[threName] = onUserInputThread
                                onUserInputThread.start()
                            } else if (zcField.isSubformField() && zcField.isHasOnUserInputForFormula()) {
                                zcFieldValue = zcField.getRecordValue()
                                val subForm =
                                    zcField.getBaseForm()
                                if (subForm == null) throw NullPointerException()
                                val zcSubformField = subForm.getBaseSubFormField()
                                if (zcSubformField == null) throw NullPointerException()
                                if (zcFieldValue == null) throw NullPointerException()
                                zcSubformField.setSubFormEntryPosition(zcFieldValue.getSubFormRecordEntryPosition())
                                val onUserInputThread =
                                    OnUserInputThread(zcField, currentShownForm)
                                val threName: String =
                                    zcField.getFieldName() + onUserInputThread.getName()
                                onUserInputThread.setThreName(threName)
                                JSONParserKt.onUserInputThreadPoolMap[threName] = onUserInputThread
                                onUserInputThread.start()
                            }
                        } else if (zcField.isCaptureGeoCoordinatesKeyAvailable()) {
                            if (zcFieldValue == null) throw NullPointerException()
                            if (!zcFieldValue.isCoordinatesAvailable()) {
                                zcFieldValue.setLatitude("")
                                zcFieldValue.setLongitude("")
                            } else {
                                zcFieldValue.isCoordinatesAvailable = false
                            }
                        } else {
                            if (zcFieldValue == null) throw NullPointerException()
                            zcFieldValue.isCoordinatesAvailable = false
                        }
                        i++
                    }
                    // Replaced only when the list had entries, so the next call starts with an
                    // empty list.
                    JSONParserKt.addressFieldsList = ArrayList()
                }
                if (!isNested) {
                    // Without registered threads there is nothing to wait for and the method
                    // carries on at once.
                    if (JSONParserKt.onUserInputThreadPoolMap.size > 0) {
                        // Wait until the on-user-input threads have finished
                        synchronized(JSONParserKt.lock!!) {
                            try {
                                (JSONParserKt.lock as java.lang.Object).wait()
                            } catch (e: InterruptedException) {
                                e.printStackTrace()
                            }
                        }
                    }
                    // A failure recorded by one of the threads is rethrown to this caller after
                    // the wait.
                    if (JSONParserKt.isExceptionOccurredMultiThreading && JSONParserKt.exceptionFromThread != null) {
                        throw JSONParserKt.exceptionFromThread!!
                    }
                    // Link names ending in "_ID" have a companion lookup field named without the
                    // suffix, so "Account_ID" leads to "Account". When the ID is non-empty and the
                    // lookup has a selection, its value is replaced by the first CRM record found
                    // for that ID, or else by a choice keyed by the ID with the current text.
                    if (JSONParserKt.crmLinkList.size > 0) {
                        val crmLinkListsize =
                            JSONParserKt.crmLinkList.size
                        val multiSelectLookupChoice = "_ID"
                        val multiSelectLookupChoicelength =
                            multiSelectLookupChoice.length
                        for (i in 0 until crmLinkListsize) {
                            var ID: String?
                            val linkName: String? = JSONParserKt.crmLinkList[i]
                            val zcField =
                                currentShownForm.getZCFieldByLinkName(linkName)
                            val zcFieldValue = zcField.getRecordValue()
                            if (zcFieldValue == null) throw NullPointerException()
                            ID = zcFieldValue.getValue()
                            if (linkName != null && linkName.endsWith(multiSelectLookupChoice)) {
                                val modifiedLinkName =
                                    linkName.substring(0, linkName.length - multiSelectLookupChoicelength)
                                val multiSelectLookupZCField =
                                    currentShownForm.getZCFieldByLinkName(modifiedLinkName)
                                if (multiSelectLookupZCField != null && ID != null && ID.isNotEmpty()) {
                                    val displayValue =
                                        multiSelectLookupZCField.getRecordValue()
                                    if (displayValue == null) throw NullPointerException()
                                    val value = displayValue.getChoiceValue()
                                    if (value != null) {
                                        val crmRecord =
                                            ZOHOCreatorFormUtil.getCRMRecordByID(multiSelectLookupZCField, ID)
                                        if (crmRecord.size > 0) multiSelectLookupZCField.setRecordValue(
                                            ZCRecordValue(
                                                multiSelectLookupZCField,
                                                crmRecord[0]
                                            )
                                        ) else multiSelectLookupZCField.setRecordValue(
                                            ZCRecordValue(
                                                multiSelectLookupZCField,
                                                ZCChoice(ID, value.value)
                                            )
                                        )
                                    }
                                }
                            }
                        }
                        // Cleared after resolving so the next top-level call starts with no
                        // pending links.
                        JSONParserKt.crmLinkList = ArrayList()
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // Alerts and info values are set on the form only when present, including after a JSON
            // error stopped the tasks early.
            if (alertMessagesList.size > 0) {
                currentShownForm.setAlertMessages(alertMessagesList)
            }
            if (infosList.size > 0) {
                currentShownForm.setInfos(infosList)
            }
            // The result is always an empty ZCActionResult; the task effects are on the form and
            // its fields.
            return rpcActionResult
        }


        /**
         * Applies one on-user-input action from [jsonObj] to the fields of [currentShownForm].
         * Returns true when the form has to be reloaded.
         */
        @Throws(JSONException::class, ZCException::class)
        internal fun parseJsonObjectV2(jsonObj: JSONObject, currentShownForm: ZCForm, alertMessages: ArrayList<String>,
                                       infoValues: ArrayList<String>): Boolean {

            var baseForm: ZCForm = currentShownForm
            //baseForm : Actual form / Forms within base sub-form required when we have on user input logic inside sub_form
            if(currentShownForm.baseSubFormField != null) {
                baseForm = currentShownForm.baseSubFormField!!.baseForm!!
            }
            // Keys of the values sent in field_value; an array "text" is paired with them by
            // index.
            val fieldValueChoiceKeys = ArrayList<String>()
            var choices : MutableList<ZCChoice> = ArrayList()
            var choice: ZCChoice? = null
            var recordValues: MutableList<ZCRecordValue>? = null
            // Rows built from a subform field_value object are queued here for the insertrow or
            // set_variable tasks.
            var subFormsValuesToInsert: MutableList<ZCRecord>? = ArrayList<ZCRecord>()
            var rebuildRequired = false

            try {
                // A missing "task" throws JSONException, which the handler at the end turns into a
                // false return with nothing applied.
                val task = jsonObj.getString("task")
                var fieldName = jsonObj.optString("field_name")
                var subFieldName: String? = null
                // "Items.Qty" splits into field "Items" and part "Qty"; only the first two pieces
                // are used. For name and address fields the part is the label used by the show,
                // hide, enable and disable tasks.
                if (fieldName.contains(".")) {
                    val fieldSplit = fieldName.split(".")
                    fieldName = fieldSplit[0]
                    subFieldName = fieldSplit[1]
                }
                var field: ZCField? = null
                var subFormField: ZCField? = null

                if (fieldName != null && fieldName.isNotEmpty()) {
                    field = baseForm.getZCFieldByLinkName(fieldName)
                }

                // For a subform the part names a child field, which becomes the target, while the
                // subform itself is kept in subFormField.
                if (field != null && field.type == ZCFieldType.SUB_FORM && subFieldName != null && !subFieldName.isEmpty()) {
                    subFormField = field
                    field = subFormField.subForm!!.getZCFieldByLinkName(subFieldName)
                }

                jsonObj.optInt("type")
                var prefixVal: String? = null
                var firstVal: String? = null
                var lastVal: String? = null
                var suffixVal: String? = null
                var address1Val: String? = null
                var address2Val: String? = null
                var districtCityVal: String? = null
                var stateProvinceVal: String? = null
                var postalCodeVal: String? = null
                var countryVal: String? = null
                var latitudeVal: String? = null
                var longitudeVal: String? = null
                var fieldValue = ""

                // field_value may be an array, whose entries each become a choice with the same
                // key and text; a string, which becomes fieldValue and one such choice; or an
                // object for composite fields.
                if (jsonObj.has("field_value")) {
                    val `object` = jsonObj.get("field_value")
                    if (`object` is JSONArray) {
                        val array = `object`
                        val size = array.length()
                        for (i in 0 until size) {
                            val strValue = array.getString(i)
                            // Html.fromHtml decodes entities such as &amp; but collapses runs of
                            // whitespace the way HTML does. Spaces are swapped for a marker before
                            // decoding and restored after it, so "a  b" keeps both spaces.
                            val fieldValKey = android.text.Html.fromHtml(strValue.replace(" ", "--zcspace--")).toString().replace("--zcspace--"," ")
                            fieldValueChoiceKeys.add(fieldValKey)
                            choices.add(ZCChoice(fieldValKey, fieldValKey))
                        }
                    } else if (`object` is String) {
                        fieldValue = `object`
                        fieldValueChoiceKeys.add(fieldValue)
                        choices.add(ZCChoice(fieldValue, fieldValue))
                    } else if (`object` is JSONObject && field != null) {
                        val objFV = `object`
                        // For name and address fields the parts are read by their labels; absent
                        // parts stay null and are left unchanged later.
                        if (field.type == ZCFieldType.NAME) {
                            prefixVal = objFV.optString(field.prefixLabelName, null)
                            firstVal = objFV.optString(field.firstNameLabelName, null)
                            lastVal = objFV.optString(field.lastNameLabelName, null)
                            suffixVal = objFV.optString(field.suffixLabelName, null)
                        } else if (field.type == ZCFieldType.ADDRESS) {

                            address1Val = objFV.optString(field.addressLine1LabelName, null)
                            address2Val = objFV.optString(field.addressLine2LabelName, null)
                            districtCityVal = objFV.optString(field.districtCityLabelName, null)
                            stateProvinceVal = objFV.optString(field.stateProvinceLabelName, null)
                            postalCodeVal = objFV.optString(field.postalCodeLabelName, null)
                            countryVal = objFV.optString(field.countryLabelName, null)
                            latitudeVal = objFV.optString(field.latitudeLabelName, null)
                            longitudeVal = objFV.optString(field.longitudeLabelName, null)

                        } else if (field.type == ZCFieldType.SUB_FORM) {
                            //No need to check for SUB_FORM Actions inside Sub_Form
                            val keys = objFV.keys()
                            // Each key of the subform object is a row; its array lists field_name
                            // and field_value entries. Each row gets a new entry from
                            // getNewSubFormEntry, queued for insertion.
                            while (keys.hasNext()) {
                                val recordNumber = keys.next() as String
                                val subArray = objFV.getJSONArray(recordNumber)

                                val newSubFormEntry = field.getNewSubFormEntry(true)
                                val subFormFieldValues = newSubFormEntry.values
                                subFormsValuesToInsert!!.add(newSubFormEntry)
                                val subFormEntrySize = subArray.length()
                                for (j in 0 until subFormEntrySize) {
                                    val subJSONObject = subArray.getJSONObject(j)
                                    var subChoices: MutableList<ZCChoice> = ArrayList()
                                    val subFormFieldValueChoicesKey = ArrayList<String>()
                                    var subChoice: ZCChoice? = null
                                    var linkName = ""
                                    if (subJSONObject.has("field_name")) {
                                        linkName = subJSONObject.getString("field_name")
                                    }
                                    var newSubFormFieldValue: ZCRecordValue? = null
                                    // The row's value for the named field is found by link name;
                                    // an unknown name leaves it null and the entry is skipped.
                                    for (subFormFieldValue in subFormFieldValues) {
                                        if (subFormFieldValue.field.fieldName == linkName) {
                                            newSubFormFieldValue = subFormFieldValue
                                            break
                                        }
                                    }
                                    var subFormFieldValue = ""

                                    if (subJSONObject.has("field_value")) {
                                        val fVal = subJSONObject.get("field_value")
                                        // A string fills the plain value, an array builds choices,
                                        // and an object fills the name or address parts of that
                                        // field.
                                        if (fVal is String) {
                                            subFormFieldValue = fVal
                                        } else if (fVal is JSONArray) {
                                            val array = fVal

                                            val subArrayLen = array.length()
                                            for (k in 0 until subArrayLen) {
                                                val strValue = array.getString(k)
                                                val fieldValKey = android.text.Html.fromHtml(strValue.replace(" ", "--zcspace--")).toString().replace("--zcspace--"," ")
                                                subFormFieldValueChoicesKey.add(fieldValKey)
                                                subChoices.add(ZCChoice(fieldValKey, fieldValKey))
                                            }

                                        } else if (fVal is JSONObject && newSubFormFieldValue != null) {
                                            val objFV = fVal

                                            if (newSubFormFieldValue.field.type == ZCFieldType.NAME) {
                                                prefixVal = objFV.optString(newSubFormFieldValue.field.prefixLabelName, null)
                                                firstVal = objFV.optString(newSubFormFieldValue.field.firstNameLabelName, null)
                                                lastVal = objFV.optString(newSubFormFieldValue.field.lastNameLabelName,null)
                                                suffixVal = objFV.optString(newSubFormFieldValue.field.suffixLabelName, null)
                                            } else if (newSubFormFieldValue.field.type == ZCFieldType.ADDRESS) {
                                                address1Val = objFV.optString(newSubFormFieldValue.field.addressLine1LabelName, null)
                                                address2Val = objFV.optString(newSubFormFieldValue.field.addressLine2LabelName, null)
                                                districtCityVal = objFV.optString(newSubFormFieldValue.field.districtCityLabelName, null)
                                                stateProvinceVal = objFV.optString(newSubFormFieldValue.field.stateProvinceLabelName, null)
                                                postalCodeVal = objFV.optString(newSubFormFieldValue.field.postalCodeLabelName, null)
                                                countryVal = objFV.optString(newSubFormFieldValue.field.countryLabelName, null)
                                                latitudeVal = objFV.optString(newSubFormFieldValue.field.latitudeLabelName, null)
                                                longitudeVal = objFV.optString(newSubFormFieldValue.field.longitudeLabelName, null)
                                            }
                                        }
                                    }
                                    if (subJSONObject.has("text")) {
                                        val texts = subJSONObject.get("text")
                                        // A string text becomes one choice keyed by the entry's
                                        // value. An array text is paired with the value keys only
                                        // when both lengths match; otherwise the row's choices end
                                        // up empty.
                                        if (texts is String) {
                                            subChoice = ZCChoice(subFormFieldValue, texts)
                                        } else if (texts is JSONArray) {
                                            subChoices = ArrayList()
                                            val array = texts

                                            if (subFormFieldValueChoicesKey.size == array.length()) {
                                                val choiceValueLen = array.length()
                                                for (k in 0 until choiceValueLen) {

                                                    val key = subFormFieldValueChoicesKey[k]
                                                    val value = array.getString(k)
                                                    subChoices.add(ZCChoice(key, value))
                                                }
                                            }
                                        }
                                    }

                                    // Name and address parts are written one label at a time
                                    // through setValueInRecordValues; other types write the whole
                                    // value with an empty part name.
                                    if (newSubFormFieldValue != null) {
                                        if (newSubFormFieldValue.field.type == ZCFieldType.NAME) {
                                            if (prefixVal != null) {
                                                setValueInRecordValues(
                                                        subFormFieldValues,
                                                        newSubFormFieldValue.field,
                                                        subChoices,
                                                        subChoice,
                                                        prefixVal,
                                                        newSubFormFieldValue.field.prefixLabelName
                                                )
                                            }
                                            if (firstVal != null) {
                                                setValueInRecordValues(
                                                        subFormFieldValues,
                                                        newSubFormFieldValue.field,
                                                        subChoices,
                                                        subChoice,
                                                        firstVal,
                                                        newSubFormFieldValue.field.firstNameLabelName
                                                )
                                            }
                                            if (lastVal != null) {
                                                setValueInRecordValues(
                                                        subFormFieldValues,
                                                        newSubFormFieldValue.field,
                                                        subChoices,
                                                        subChoice,
                                                        lastVal,
                                                        newSubFormFieldValue.field.lastNameLabelName
                                                )
                                            }
                                            if (suffixVal != null) {
                                                setValueInRecordValues(
                                                        subFormFieldValues,
                                                        newSubFormFieldValue.field,
                                                        subChoices,
                                                        subChoice,
                                                        suffixVal,
                                                        newSubFormFieldValue.field.suffixLabelName
                                                )
                                            }
                                        } else if (newSubFormFieldValue.field.type == ZCFieldType.ADDRESS) {
                                            if (address1Val != null) {
                                                setValueInRecordValues(
                                                        subFormFieldValues,
                                                        newSubFormFieldValue.field,
                                                        subChoices,
                                                        subChoice,
                                                        address1Val,
                                                        newSubFormFieldValue.field.addressLine1LabelName
                                                )
                                            }
                                            if (address2Val != null) {
                                                setValueInRecordValues(
                                                        subFormFieldValues,
                                                        newSubFormFieldValue.field,
                                                        subChoices,
                                                        subChoice,
                                                        address2Val,
                                                        newSubFormFieldValue.field.addressLine2LabelName
                                                )
                                            }
                                            if (districtCityVal != null) {
                                                setValueInRecordValues(
                                                        subFormFieldValues,
                                                        newSubFormFieldValue.field,
                                                        subChoices,
                                                        subChoice,
                                                        districtCityVal,
                                                        newSubFormFieldValue.field.districtCityLabelName
                                                )
                                            }
                                            if (stateProvinceVal != null) {
                                                setValueInRecordValues(
                                                        subFormFieldValues,
                                                        newSubFormFieldValue.field,
                                                        subChoices,
                                                        subChoice,
                                                        stateProvinceVal,
                                                        newSubFormFieldValue.field.stateProvinceLabelName
                                                )
                                            }
                                            if (postalCodeVal != null) {
                                                setValueInRecordValues(
                                                        subFormFieldValues,
                                                        newSubFormFieldValue.field,
                                                        subChoices,
                                                        subChoice,
                                                        postalCodeVal,
                                                        newSubFormFieldValue.field.postalCodeLabelName
                                                )
                                            }
                                            if (countryVal != null) {
                                                setValueInRecordValues(
                                                        subFormFieldValues,
                                                        newSubFormFieldValue.field,
                                                        subChoices,
                                                        subChoice,
                                                        countryVal,
                                                        newSubFormFieldValue.field.countryLabelName
                                                )
                                            }
                                            if (latitudeVal != null) {
                                                setValueInRecordValues(
                                                        subFormFieldValues,
                                                        newSubFormFieldValue.field,
                                                        subChoices,
                                                        subChoice,
                                                        latitudeVal,
                                                        newSubFormFieldValue.field.latitudeLabelName
                                                )
                                            }
                                            if (longitudeVal != null) {
                                                setValueInRecordValues(
                                                        subFormFieldValues,
                                                        newSubFormFieldValue.field,
                                                        subChoices,
                                                        subChoice,
                                                        longitudeVal,
                                                        newSubFormFieldValue.field.longitudeLabelName
                                                )
                                            }
                                        } else {
                                            setValueInRecordValues(
                                                    subFormFieldValues,
                                                    newSubFormFieldValue.field,
                                                    subChoices,
                                                    subChoice,
                                                    subFormFieldValue,
                                                    ""
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // A string text pairs with the string field_value, so field_value "k" with text
                // "Kay" gives choice ("k", "Kay").
                if (jsonObj.has("text")) {
                    val `object` = jsonObj.get("text")
                    if (`object` is String) {
                        choice = ZCChoice(fieldValue, `object`)
                    } else if (`object` is JSONArray) {
                        choices = ArrayList()
                        val array = `object`
                        // Keys and texts are paired by index: keys [k1, k2] with texts [A, B] give
                        // (k1, A) and (k2, B). When the lengths differ the list stays empty,
                        // dropping the choices built from field_value.
                        if (fieldValueChoiceKeys.size == array.length()) {
                            val valueLen = array.length()
                            for (i in 0 until valueLen) {
                                val key = fieldValueChoiceKeys[i]
                                val value = array.getString(i)
                                choices.add(ZCChoice(key, value))
                            }
                        }
                    }
                }

                var i = 0
                while (i < choices.size) {
                    //Removed empty and null values from choices.
                    if (choices[i] != null && ((choices[i].key == null && choices[i].value == null) || (choices[i].key?.isEmpty() == true && choices[i].value?.isEmpty() == true))) {
                        choices.removeAt(i)
                        // Stepping back after removeAt makes the next pass check the item that
                        // moved into the freed slot, so adjacent empty choices are all removed.
                        --i
                    }
                    ++i
                }
                if(choice != null) {
                    //Removed empty and null values from choices.
                    if ((choice.key == null && choice.value == null) || (choice.key?.isEmpty() == true && choice.value?.isEmpty() == true)) {
                        choice = null
                    }
                }

                // Alerts may be a single string or an array; they are collected for the caller,
                // which sets them on the form.
                if (jsonObj.has("alert_message")) {
                    val `object` = jsonObj.get("alert_message")
                    if (`object` is JSONArray) {
                        val messages = `object`
                        val len = messages.length()
                        for (i in 0 until len) {
                            val message = messages.getString(i)
                            alertMessages.add(message)
                        }
                    } else if (`object` is String) {
                        alertMessages.add(`object`)
                    }
                }
                var rowNo = -1
                if (jsonObj.has("row_no")) {
                    val `object` = jsonObj.get("row_no")
                    if (`object` is String) {
                        val object1 = `object`
                        // Takes the text after the first underscore, so "row_3" gives 3. A string
                        // with no underscore, such as "5", is parsed whole, since indexOf returns
                        // -1.
                        rowNo = Integer.parseInt(object1.substring(object1.indexOf("_") + 1))
                    } else if (`object` is Int) {
                        rowNo = `object`
                    }
                }
                // Only an array of info values is collected; a single string is ignored.
                if (jsonObj.has("info_values")) {
                    val `object` = jsonObj.get("info_values")
                    if (`object` is JSONArray) {
                        val messages = `object`
                        val len = messages.length()
                        for (i in 0 until len) {
                            val message = messages.getString(i)
                            infoValues.add(message)
                        }
                    }
                }

                var url: String? = null
                var openUrlWindowType = ""
                var openUrlIframeName: String? = null
                if (jsonObj.has("url")) {
                    url = jsonObj.getString("url")
                }

                // The form keeps only the last url and window type as single values, while every
                // url is also appended to the open-url list with its window type and iframe name.
                if (url != null) {
                    currentShownForm.openUrl = url
                }

                if (jsonObj.has("window_type")) {
                    openUrlWindowType = jsonObj.getString("window_type")
                    currentShownForm.openUrlWindowType = openUrlWindowType
                }


                if (jsonObj.has("window_specific_argument")) {
                    openUrlIframeName = jsonObj.getString("window_specific_argument")
                }

                if (openUrlIframeName != null) {
                    currentShownForm.openUrlIframeName = openUrlIframeName
                }

                if(url != null) {
                    val openUrlObj = ZCOpenUrl(url, openUrlWindowType, openUrlIframeName ?: "")
                    currentShownForm.addOpenUrl(openUrlObj)
                }

                var recordVal: ZCRecordValue? = null
                if (field != null) {
                    // The field is marked for rebuild for every task, including show and hide.
                    field.rebuildRequired = true
                    if (subFormField == null) {
                        recordVal = field.recordValue
                    } else {
                        subFormField.rebuildRequired = true
                        // Field is given as SUBFORM.FIELD; take its value from the row given by row_no, or from the default entry
                        if (rowNo > 0 && rowNo <= subFormField.subFormEntriesSize) {
                            val subFormEntry = subFormField.getSubFormEntry(rowNo - 1)
                            if (subFormEntry != null) {
                                val recordValues1 = subFormEntry.values
                                for (value in recordValues1) {
                                    if (value.field.fieldName == field.fieldName) {
                                        recordVal = value
                                    }
                                }
                            }
                        } else {
                            val newSubFormEntry = subFormField.defaultSubFormEntry
                            if (newSubFormEntry != null) {
                                val recordValues1 = newSubFormEntry.values
                                for (value in recordValues1) {
                                    if (value.field.fieldName == field.fieldName) {
                                        recordVal = value
                                    }
                                }
                            }
                        }
                    }
                }

                if (field != null) {
                    // The local rebuildRequired is separate from the field flag set above. It
                    // starts false, and only "clear" can set it true, which then suppresses the
                    // on-user-input trigger at the end.
                    when (task) {
                        "clear" -> {
                            if (recordVal != null) {
                                if (ZCFieldType.isMultiChoiceField(field!!.type)) {
                                    recordVal.clearChoices()
                                    recordVal.lastReachedForChoices = true
                                    // Set true only when no choices are selected after
                                    // clearChoices; the selection is then emptied in any case.
                                    rebuildRequired = if (recordVal.choiceValues.size == 0) true else false
                                    if (field.isLookup) {
                                        recordVal.choiceObtainedInMeta = ArrayList()
                                    }
                                    recordVal.choiceValues = ArrayList()
                                } else if (ZCFieldType.isSingleChoiceField(field.type)) {
                                    recordVal.clearChoiceExceptOtherChoice()
                                    recordVal.lastReachedForChoices = true
                                    rebuildRequired = if (recordVal.choiceValue == null) true else false
                                    if (field.isLookup) {
                                        recordVal.choiceObtainedInMeta = ArrayList()
                                    }
                                    recordVal.choiceValue = null
                                } else if (field.type == ZCFieldType.SUB_FORM) {
                                    // Clearing a subform removes every row, and the remaining
                                    // clear steps for choice fields are skipped.
                                    field.removeAllSubFormEntries()
                                    rebuildRequired = false
                                }else{
                                    rebuildRequired = false
                                }
                                // Any clear also drops the other-choice option and its text.
                                if(recordVal.isAllowotherchoice){
                                    recordVal.isAllowotherchoice = false
                                    recordVal.otherChoiceValue = null
                                }
                            }
                        }
                        // for showing a field on user input.
                        "show" -> {
                            rebuildRequired = false
                            // For a name or address part only that part is shown and the method
                            // returns false, skipping the on-user-input check. With "Sub.field"
                            // the child field as a whole is shown.
                            if(subFieldName != null) {
                                if( field!!.type == ZCFieldType.ADDRESS || field.type == ZCFieldType.NAME) {
                                    // Get the ZCSubField List of a Address or Name Field.
                                    // Set the Subfield Hidden to False.
                                    for (i in 0 until field.zcSubFieldsList.size) {
                                        if (field.zcSubFieldsList.get(i) != null && subFieldName == field.zcSubFieldsList.get(i)?.subFieldLinkName) {
                                            field.zcSubFieldsList.get(i)?.subFieldHidden = false
                                            break
                                        }
                                    }
                                    return false
                                }
                            }
                            field!!.hidden = false
                        }
                        // for hiding a field on user input.
                        "hide" -> {
                            rebuildRequired = false
                            if(subFieldName != null) {
                                if( field!!.type == ZCFieldType.ADDRESS || field.type == ZCFieldType.NAME) {
                                    // Get the ZCSubField List of a Address or Name Field.
                                    // Set the Subfield Hidden to True.
                                    for (i in 0 until field.zcSubFieldsList.size) {
                                        if (field.zcSubFieldsList.get(i) != null && subFieldName == field.zcSubFieldsList.get(i)?.subFieldLinkName) {
                                            field.zcSubFieldsList.get(i)?.subFieldHidden = true
                                            break
                                        }
                                    }
                                    return false
                                }
                            }
                            field!!.hidden = true
                        }
                        // for enabling a field on user input.
                        "enable" -> {
                            rebuildRequired = false
                            if(subFieldName != null) {
                                if( field!!.type == ZCFieldType.ADDRESS || field.type == ZCFieldType.NAME) {
                                    // Get the ZCSubField List of a Address or Name Field.
                                    // Set the Subfield Disabled to False.
                                    for (i in 0 until field.zcSubFieldsList.size) {
                                        if (field.zcSubFieldsList.get(i) != null && subFieldName == field.zcSubFieldsList.get(i)?.subFieldLinkName) {
                                            field.zcSubFieldsList.get(i)?.subFieldDisabled = false
                                            break
                                        }
                                    }
                                    return false
                                }
                            }
                            field!!.disabled = false


                        }
                        // for disabling a field on user input.
                        "disable" -> {
                            rebuildRequired = false
                            if(subFieldName != null) {
                                if( field!!.type == ZCFieldType.ADDRESS || field.type == ZCFieldType.NAME) {
                                    // Get the ZCSubField List of a Address or Name Field.
                                    // Set the Subfield Disabled to True.
                                    for (i in 0 until field.zcSubFieldsList.size) {
                                        if (field.zcSubFieldsList.get(i) != null && subFieldName == field.zcSubFieldsList.get(i)?.subFieldLinkName) {
                                            field.zcSubFieldsList.get(i)?.subFieldDisabled = true
                                            break
                                        }
                                    }
                                    return false
                                }
                            }
                            field!!.disabled = true


                        }
                        // for adding a row in sub_form on user input.
                        "insertrow" -> {
                            // Adds only rows queued from a subform field_value object; without one
                            // the queue is empty and nothing changes.
                            rebuildRequired = false
                            var i = 0
                            val subFormsValuesToInsertSize = subFormsValuesToInsert!!.size
                            while (i < subFormsValuesToInsertSize) {
                                field!!.addSubFormEntry(subFormsValuesToInsert.get(i))
                                i++
                            }
                        }
                        "select" -> {
                            rebuildRequired = false
                            if (recordVal != null) {

                                // Multi-choice values change only outside a subform. Lookups add
                                // every given choice, while other fields add only those that
                                // getAvailableChoices keeps.
                                if (ZCFieldType.isMultiChoiceField(field!!.type)) {

                                    if (subFormField == null) {
                                        if(recordVal.field.isLookup){
                                            recordVal.addToValues(choices)
                                        }else{
                                            recordVal.addToValues(getAvailableChoices(choices, recordVal))
                                        }
                                    }

                                } else if (ZCFieldType.isSingleChoiceField(field.type)) {
                                    // Single choice uses the first given choice. A lookup takes it
                                    // as is; another field selects it only when its key is in the
                                    // record's list, falls back to "other" when allowed, and
                                    // otherwise keeps its selection. With no choices nothing
                                    // changes.
                                    if (choices.size > 0) {
                                        val actionChoice = choices.get(0)
                                        val recordValueChoices = recordVal.choices
                                        if(recordVal.field.isLookup){
                                            recordVal.choiceValue = actionChoice
                                        }else if (recordValueChoices != null && recordValueChoices.size > 0) {
                                            var otherChoice = true
                                            for (choiceObj in recordValueChoices) {
                                                if (actionChoice.key == choiceObj.key) {
                                                    otherChoice = false
                                                    recordVal.choiceValue = actionChoice
                                                    break
                                                }
                                            }
                                            if (otherChoice && recordVal.isAllowotherchoice) {
                                                recordVal.choiceValue = ZCChoice(ZCRecordValue.allowOtherChoiceKey, ZOHOCreator.resourceString.getString("other_choice"))
                                                recordVal.otherChoiceValue = actionChoice.value
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        "deselect" -> {
                            rebuildRequired = false
                            if (recordVal != null) {
                                // Multi-choice removes the given choices; any other type clears
                                // its single selection, whatever was sent.
                                if (ZCFieldType.isMultiChoiceField(field!!.type)) {
                                    recordVal.removeFromValues(choices)
                                } else {
                                    recordVal.choiceValue = null
                                }
                            }
                        }
                        "selectall" -> {
                            rebuildRequired = false
                            if (recordVal != null) {
                                if (ZCFieldType.isMultiChoiceField(field!!.type)) {
                                    val recordValChoices =
                                        recordVal.choices
                                    val values: MutableList<ZCChoice> =
                                        ArrayList()
                                    // Copies the whole choice list into a new selection list.
                                    for (choiceObj in recordValChoices) {
                                        values.add(choiceObj)
                                    }
                                    recordVal.choiceValues = values
                                }
                            }
                        }
                        "deselectall" -> {
                            rebuildRequired = false
                            if (recordVal != null) {
                                if (ZCFieldType.isMultiChoiceField(field!!.type)) {
                                    recordVal.choiceValues = ArrayList()
                                }
                            }
                        }
                        "set_variable" -> {
                            // recordValues starts empty for each set_variable and collects the
                            // values that setValueInRecordValues updates.
                            rebuildRequired = false
                            recordValues = ArrayList();
                            // External link fields are remembered so that the outermost
                            // parseAndCallFormEventsV2 can resolve them after all tasks.
                            if (field!!.type == ZCFieldType.EXTERNAL_LINK) {
                                crmLinkList.add(field.fieldName)
                            }
                            if (field.type == ZCFieldType.NAME) {

                                // Name and address fields update the field's own value one part at
                                // a time; parts that were not sent stay as they were.
                                if(recordVal != null) {
                                    recordValues.add(recordVal)
                                }

                                if (prefixVal != null) {
                                    setValueInRecordValues(
                                        recordValues,
                                        field,
                                        choices,
                                        choice,
                                        prefixVal,
                                        field.prefixLabelName
                                    )
                                }
                                if (firstVal != null) {
                                    setValueInRecordValues(
                                        recordValues,
                                        field,
                                        choices,
                                        choice,
                                        firstVal,
                                        field.firstNameLabelName
                                    )
                                }
                                if (lastVal != null) {
                                    setValueInRecordValues(
                                        recordValues,
                                        field,
                                        choices,
                                        choice,
                                        lastVal,
                                        field.lastNameLabelName
                                    )
                                }
                                if (suffixVal != null) {
                                    setValueInRecordValues(
                                        recordValues,
                                        field,
                                        choices,
                                        choice,
                                        suffixVal,
                                        field.suffixLabelName
                                    )
                                }

                            } else if (field.type == ZCFieldType.ADDRESS) {

                                if(recordVal != null) {
                                    recordValues.add(recordVal)
                                }

                                if (address1Val != null) {
                                    setValueInRecordValues(
                                        recordValues,
                                        field,
                                        choices,
                                        choice,
                                        address1Val,
                                        field.addressLine1LabelName
                                    )
                                }
                                if (address2Val != null) {
                                    setValueInRecordValues(
                                        recordValues,
                                        field,
                                        choices,
                                        choice,
                                        address2Val,
                                        field.addressLine2LabelName
                                    )
                                }
                                if (districtCityVal != null) {
                                    setValueInRecordValues(
                                        recordValues,
                                        field,
                                        choices,
                                        choice,
                                        districtCityVal,
                                        field.districtCityLabelName
                                    )
                                }
                                if (stateProvinceVal != null) {
                                    setValueInRecordValues(
                                        recordValues,
                                        field,
                                        choices,
                                        choice,
                                        stateProvinceVal,
                                        field.stateProvinceLabelName
                                    )
                                }
                                if (postalCodeVal != null) {
                                    setValueInRecordValues(
                                        recordValues,
                                        field,
                                        choices,
                                        choice,
                                        postalCodeVal,
                                        field.postalCodeLabelName
                                    )
                                }
                                if (countryVal != null) {
                                    setValueInRecordValues(
                                        recordValues,
                                        field,
                                        choices,
                                        choice,
                                        countryVal,
                                        field.countryLabelName
                                    )
                                }
                                if (latitudeVal != null) {
                                    setValueInRecordValues(
                                        recordValues,
                                        field,
                                        choices,
                                        choice,
                                        latitudeVal,
                                        field.latitudeLabelName
                                    )
                                }
                                if (longitudeVal != null) {
                                    setValueInRecordValues(
                                        recordValues,
                                        field,
                                        choices,
                                        choice,
                                        longitudeVal,
                                        field.longitudeLabelName
                                    )
                                }
                            } else if (field.type == ZCFieldType.SUB_FORM) {
                                // Setting a whole subform appends the queued rows to the existing
                                // ones rather than replacing them.
                                val subFormsValuesToInsertSize = subFormsValuesToInsert!!.size
                                var i = 0
                                while (i < subFormsValuesToInsertSize) {
                                    field.addSubFormEntry(subFormsValuesToInsert.get(i))
                                    i++
                                }
                            } else if (rowNo > 0 && subFormField != null) {
                                // For "Sub.field" with a row number, the row is found in updated
                                // entries followed by added ones, 1-based: with two updated and
                                // one added, row_no 3 is the added entry.
                                val updatedRecordArray: MutableList<ZCRecord> =
                                    subFormField.updatedSubFormEntries
                                updatedRecordArray.addAll(subFormField.addedSubFormEntries)
                                val rowRecordValues = updatedRecordArray[rowNo - 1].values

                                val baseSubFormField = currentShownForm.baseSubFormField
                                // When that row is the one open in the base subform field, its
                                // entry is updated instead of the list row.
                                if (baseSubFormField != null && rowNo == baseSubFormField.subFormEntryPosition) {
                                    // The row being edited is the one shown in the base sub-form field, so set the value in its entry
                                    val subFormEntry = baseSubFormField.getSubFormEntry(baseSubFormField.subFormEntryPosition - 1)
                                    if (subFormEntry != null) {
                                        setValueInRecordValues(
                                            subFormEntry.values,
                                            field,
                                            choices,
                                            choice,
                                            fieldValue,
                                            subFieldName
                                        )
                                    }
                                } else {
                                    setValueInRecordValues(
                                        rowRecordValues,
                                        field,
                                        choices,
                                        choice,
                                        fieldValue,
                                        subFieldName
                                    )
                                }
                            } else if(recordVal != null) {
                                // A plain field updates its own record value; without one the
                                // empty list is passed, and the field still gets the choices and
                                // value.
                                recordValues.add(recordVal)
                                setValueInRecordValues(
                                    recordValues,
                                    field,
                                    choices,
                                    choice,
                                    fieldValue,
                                    subFieldName
                                )
                            }else{
                                setValueInRecordValues(
                                    recordValues,
                                    field,
                                    choices,
                                    choice,
                                    fieldValue,
                                    subFieldName
                                )
                            }
                        }
                        "append" -> {
                            rebuildRequired = false
                            if (recordVal != null) {
                                var i = 0
                                while (i < choices.size) {
                                    // Drops choices whose key and value are both null or both
                                    // empty, with the same step-back as above.
                                    if (choices[i].key == null && choices[i].value == null || choices[i].key?.isEmpty() == true && choices[i].value?.isEmpty() == true) {
                                        choices.removeAt(i)
                                        --i
                                    }
                                    ++i
                                }
                                // Lookups also keep appended choices as meta choices. The list is
                                // marked complete, and no filtered fetch is needed afterwards.
                                if(field!!.isLookup){
                                    recordVal.appendChoicesObtainedInMeta(choices)
                                }
                                recordVal.appendChoices(choices)
                                recordVal.lastReachedForChoices = true
                                recordVal.needToFetchFilteredChoices = false
                            }
                        }
                        else -> rebuildRequired = false
                    }
                }

                // Reload is handled whatever the field: it marks the form and returns true at
                // once, skipping the on-user-input check.
                if (task == "reload") {
                    currentShownForm.reLoadForm = true
                    return true
                }

                //Flag is mentioned as false, if record of targetField in action is different from targetField of currentBaseForm...
                //...targetField of action is not part of record_value of currentRecord
                if(((subFormField == null && field != null) || (subFormField != null && field != null && field.isHasOnUserInputForFormula)) && !rebuildRequired) {
                    // Only value-changing tasks can start on-user-input logic; show, hide, enable,
                    // disable, insertrow and append never do.
                    if(task == "set_variable" || task == "deselectall" || task == "deselect" || task == "selectall" || task == "select" || task == "clear") {
                        var onUserInputNeeded = true

                        if(field != null) {
                            if (ZCFieldType.isSingleChoiceField(field.type) || ZCFieldType.isMultiChoiceField(field.type)) {
                                //Exception case : For single and multi choice field, onUserInput will not be triggered, if clear action is called on its choices(clearning choices is same as selecting no choice)
                                if (task == "clear") {
                                    onUserInputNeeded = false
                                }
                            }
                            if (field.type == ZCFieldType.ADDRESS && field.isCaptureGeoCoordinates) {
                                //Exception case : For Address field capturing geo coordinates, onUserInput will not be triggered.
                                onUserInputNeeded = false
                            }
                            val previousValue = recordVal?.previousValue
                            val currentValue = recordVal?.value
                            if (field.type == ZCFieldType.FORMULA && previousValue == currentValue) {
                                //Formula field whose value is unchanged does not trigger onUserInput.
                                onUserInputNeeded = false
                            }
                        }
                        if(onUserInputNeeded) {
                            // A top-level field with on-user-input or formula logic gets its own
                            // thread, registered in the shared map so that the outer call waits
                            // for it.
                            if (subFormField == null && (field!!.isHasOnUserInputForFormula || field!!.isHasOnUserInput)) {
                                val newThread = OnUserInputThread(field, currentShownForm)
                                val threadID = field!!.fieldName + newThread.name
                                newThread.setThreName(threadID)
                                onUserInputThreadPoolMap.put(threadID, newThread)
                                newThread.start()
                            }
                            else if (subFormField != null && field.isHasOnUserInputForFormula) {
                                // This reads the child field's own record value, not the row value
                                // found earlier, to point the base subform field at its row before
                                // starting the thread.
                                val recordVal = field.recordValue
                                val baseForm = field.baseForm
                                val baseSubFormField = baseForm!!.baseSubFormField!!
                                baseSubFormField.subFormEntryPosition = recordVal!!.subFormRecordEntryPosition
                                val newThread = OnUserInputThread(field, currentShownForm)
                                val threadID = field.fieldName + newThread.name
                                newThread.setThreName(threadID)
                                onUserInputThreadPoolMap.put(threadID, newThread)
                                newThread.start()
                            }
                        }
                    }
                }

            }catch ( exception: JSONException) {
            }
            // Every path except reload returns false, including after a JSON error, which leaves
            // any effects applied so far in place.
            return false
        }


        @Throws(ZCException::class)
        fun parseOnPremiseClientDetails(response: String): HashMap<String, String> {
            val zcClientDetails = HashMap<String, String>()
            try {
                val jsonObject = JSONObject(response)
                if (jsonObject.has("code")) {
                    val responseCode = jsonObject.getInt("code")
                    if (responseCode != 3000) {
                        throw ZCException(
                            ZOHOCreator.resourceString.getString("an_error_has_occured"),
                            5,
                            "Error code: $responseCode"
                        )
                    }
                }
                val clientDetailsObject = jsonObject.optJSONObject("client_details")
                val accountsURL = clientDetailsObject.optString("AccountsURL", null)
                val clientID = clientDetailsObject.optString("ClientID")
                val clientSecret = clientDetailsObject.optString("ClientSecret")
                if (clientID.isNotEmpty() && clientSecret.isNotEmpty()) {
                    if (accountsURL != null && accountsURL.isNotEmpty()) {
                        zcClientDetails["Accounts_URL"] = accountsURL
                    }
                    zcClientDetails["Client_ID"] = clientID
                    zcClientDetails["Client_Secret"] = clientSecret
                }
            } catch (ex: JSONException) {
                // Malformed JSON is printed and rethrown as kind 2 with the parser message.
                ex.printStackTrace()
                throw ZCException(
                    ZOHOCreator.resourceString.getString("an_error_has_occured"),
                    2,
                    "Client Details response parser error: ${ex.message}"
                )
            }
            return zcClientDetails
        }

        @Throws(ZCException::class, JSONException::class)
        private fun parseDeleteRecordsResponse(jsonObject: JSONObject): ZCActionResult {
            // Only code 3000 returns a result; every other code, 3001 included, throws kind 5 with
            // the code, and a response with no code throws as well.
            val zcActionResult = ZCActionResult()
            if (jsonObject.has("code")) {
                val responseCode = jsonObject.getInt("code")
                if (responseCode == 3001) {
                    val errorMessageArray = jsonObject.optJSONArray("error")
                    zcActionResult.isError = true
                    if (errorMessageArray != null) {
                        val errorMessageArrayCount = errorMessageArray.length()
                        var errorMessage = ""
                        for (j in 0 until errorMessageArrayCount) {
                            // Errors are joined with ", ", so ["x", "y"] gives "x, y".
                            if (j != 0) {
                                errorMessage += ", "
                            }
                            errorMessage += errorMessageArray.getString(j)
                        }
                        zcActionResult.mainErrorMessage = errorMessage
                    }
                }
                if (responseCode == 3000) {
                    return zcActionResult
                } else {
                    throw ZCException(
                        ZOHOCreator.resourceString.getString("an_error_has_occured"),
                        5,
                        "Response code: $responseCode"
                    )
                }
            } else {
                throw ZCException(
                    ZOHOCreator.resourceString.getString("an_error_has_occured"),
                    5,
                    "Response code not found"
                )
            }
        }

        @Throws(ZCException::class)
        fun parseDeleteRecordsResponseForSingleRecord(response: String): ZCActionResult {
            val zcActionResult = ZCActionResult()
            try {
                val jsonObject = JSONObject(response)
                return this.parseDeleteRecordsResponse(jsonObject)
            } catch (ex: JSONException) {
                ex.printStackTrace()
                throw ZCException(
                    ZOHOCreator.resourceString.getString("an_error_has_occured"),
                    5,
                    ex.message
                )
            }
        }

        @Throws(ZCException::class)
        fun parseDeleteRecordsResponseForMultipleRecords(response: String): List<ZCActionResult> {
            val actionResultArray = ArrayList<ZCActionResult>()
            try {
                val jsonArray = JSONArray(response)
                val resultArrayCount = jsonArray.length()
                for (i in 0 until resultArrayCount) {
                    try {
                        val jsonObject = jsonArray.get(i) as JSONObject
                        actionResultArray.add(this.parseDeleteRecordsResponse(jsonObject))
                    } catch (ex: ZCException) {
                        val failedResult = ZCActionResult()
                        failedResult.isError = true
                        actionResultArray.add(failedResult)
                    }
                }
            } catch (ex: JSONException) {
                ex.printStackTrace()
                throw ZCException(
                    ZOHOCreator.resourceString.getString("an_error_has_occured"),
                    5,
                    ex.message
                )
            }
            return actionResultArray
        }

        @Throws(ZCException::class)
        fun parseDuplicateRecordsResponse(response: String): ZCActionResult {
            try {
                val overallResult = ZCActionResult()
                val jsonObject = JSONObject(response)
                val responseCode = jsonObject.optInt("code", -1)
                if (responseCode == 3001) {
                    val errorMessageArray = jsonObject.optJSONArray("error")
                    overallResult.isError = true
                    if (errorMessageArray != null) {
                        val errorMessageArrayCount = errorMessageArray.length()
                        var errorMessage = ""
                        for (j in 0 until errorMessageArrayCount) {
                            if (j != 0) {
                                errorMessage += ", "
                            }
                            errorMessage += errorMessageArray.getString(j)
                        }
                        overallResult.mainErrorMessage = errorMessage
                    }
                } else {
                    if (responseCode != 3000 || !jsonObject.has("code")) {
                        overallResult.isError = true
                        overallResult.mainErrorMessage = ZOHOCreator.resourceString.getString("an_error_has_occured")
                        return overallResult
                    }
                }
                val message = jsonObject.optString("message", "")
                if (message != "success") {
                    overallResult.isError = true
                    overallResult.mainErrorMessage = message
                }
                return overallResult
            } catch (e: JSONException) {
                throw ZCException(
                    ZOHOCreator.resourceString.getString("an_error_has_occured"),
                    5,
                    e.message
                )
            }
        }

        @Throws(ZCException::class)
        fun parseCustomActionResponse(response: String): ZCActionResult {
            val zcActionResult = ZCActionResult()
            try {
                val jsonObject = JSONObject(response)
                val responseCode = jsonObject.optInt("code", -1)
                if (!jsonObject.has("code") || responseCode != 3000) {
                    zcActionResult.isError = true
                    zcActionResult.mainErrorMessage = ZOHOCreator.resourceString.getString("an_error_has_occured")
                    return zcActionResult
                }
                val openUrlList = ArrayList<ZCOpenUrl>()
                val taskArray = jsonObject.optJSONArray("tasks")
                // Pull an href URL out of values like:
                // href= "https://example.com" target  (returned as-is when no match)
                val hrefUrlPattern = Regex("href= \"(.*)\" target")
                if (taskArray != null) {
                    val taskArrayCount = taskArray.length()
                    for (j in 0 until taskArrayCount) {
                        val taskObject = taskArray.getJSONObject(j)
                        // Tasks are handled by name; unknown names are ignored.
                        when (taskObject.optString("task")) {
                            "open_url" -> {
                                var urlString = taskObject.optString("url")
                                val windowType = taskObject.optString("window_type")
                                val iframeName = taskObject.optString("parameters", "")
                                // The iframe name is kept only for the iframe window type,
                                // compared ignoring case.
                                if (iframeName.isNotEmpty() && "iframe".equals(windowType, true)) {
                                    zcActionResult.openUrlIframeName = iframeName
                                }
                                if (urlString.isNotEmpty()) {
                                    // When the pattern matches, only the quoted part is kept;
                                    // otherwise the url is used as it came.
                                    urlString = hrefUrlPattern.find(urlString)
                                        ?.groups?.get(1)?.value
                                        ?: urlString
                                    openUrlList.add(ZCOpenUrl(urlString, windowType))
                                    // Every url goes into the list, while the single url and
                                    // window type keep the last one.
                                    zcActionResult.setOpenUrlValueForCustomAction(urlString)
                                    zcActionResult.openUrlWindowType = windowType
                                }
                            }
                            "info" -> {
                                val infoValuesArray = taskObject.optJSONArray("info_values")
                                val infoValuesCount = infoValuesArray.length()
                                for (infoValuesIndex in 0 until infoValuesCount) {
                                    zcActionResult.addInfoValue(
                                        infoValuesArray.getString(infoValuesIndex)
                                    )
                                }
                            }
                            "success_message" ->
                                zcActionResult.successMessage = taskObject.optString("message")
                        }
                    }
                }
                // Added even when empty, after all tasks are read.
                zcActionResult.addOpenUrlList(openUrlList)
                return zcActionResult
            } catch (e: JSONException) {
                throw ZCException(
                    ZOHOCreator.resourceString.getString("an_error_has_occured"),
                    5,
                    e.message
                )
            }
        }

        @Throws(ZCException::class)
        internal fun parseComponentsDetailsResponse(
            workSpaceName: String,
            appLinkName: String,
            componentLinkNameList: List<String>,
            response: String
        ): List<ZCComponent> {
            val componentsList = ArrayList<ZCComponent>()
            try {
                val jsonObject = JSONObject(response)
                val code = jsonObject.optInt("code", -1)
                if (code == 3000) {
                    val componentsObject = jsonObject.optJSONObject("components")
                    for (linkName in componentLinkNameList) {
                        val componentObject = componentsObject.getJSONObject(linkName)
                        if (componentObject != null) {
                            val displayName = componentObject.optString("display_name", linkName)
                            val viewType = componentObject.optInt("view_type", -1)
                            val type = componentObject.optInt("type", -1)
                            // The type is resolved from "type" and "view_type", both -1 when
                            // absent.
                            val componentType = ZCComponentType.getComponentType(type, viewType)
                            val zcComponent = ZCComponent(
                                workSpaceName,
                                appLinkName,
                                componentType,
                                displayName,
                                linkName,
                                -1,
                                null
                            )
                            // The ID defaults to -1, and every component built here is marked
                            // hidden.
                            zcComponent.componentID = componentObject.optLong("component_id", -1L)
                            zcComponent.isComponentHidden = true
                            componentsList.add(zcComponent)
                        }
                    }
                } else {
                    throw ZCException(
                        ZOHOCreator.resourceString.getString("an_error_has_occured"),
                        5,
                        "Response code: $code"
                    )
                }
            } catch (e: JSONException) {
                throw ZCException(
                    ZOHOCreator.resourceString.getString("an_error_has_occured"),
                    5,
                    e.message
                )
            }
            return componentsList
        }
    }
}
