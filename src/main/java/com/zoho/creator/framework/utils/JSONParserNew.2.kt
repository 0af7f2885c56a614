package com.zoho.creator.framework.utils

import android.util.Log
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.ZCTheme
import com.zoho.creator.framework.model.ZCTranslation
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import org.json.JSONException
import org.json.JSONObject
import java.util.Date

class JSONParserNew {

	companion object {

		// Parses the section list of an application along with its layout, theme, translation and feature settings.
		@Throws(ZCException::class)
		fun parseForSectionListV2(jsonResponse: String?, zcApp: ZCApplication): List<ZCSection> {
			val sectionList = ArrayList<ZCSection>()
			try {
				var resObj: JSONObject? = null
				resObj = JSONObject(jsonResponse)
				// The code is checked only when present; a response without it is parsed as a
				// success.
				if (resObj.has("code")) {
					val code = resObj.getInt("code")
					if (3000 != code) {
						val errorMsg = ZOHOCreator.resourceString.getString("an_error_has_occured")
						throw ZCException(errorMsg, 5, "Error code: $code")
					}
				}
				if (resObj.has("layout_type")) {
					val layoutType = resObj.getInt("layout_type")
					// Any other layout value falls back to 1, but the layout is still marked as
					// available.
					if (layoutType == 1 || layoutType == 6 || layoutType == 5 || layoutType == 3 || layoutType == 100) {
						ZCTheme.setSectionListingType(layoutType)
					} else {
						ZCTheme.setSectionListingType(1)
					}
					ZCTheme.setSectionsLayoutAvailable(true)
				}
				val themeJSONObj = resObj.optJSONObject("theme")
				if (themeJSONObj != null) {
					var colorId = themeJSONObj.optInt("color", 1)
					// Colors outside 1..9 fall back to 1.
					if (colorId < 1 || colorId > 9) {
						colorId = 1
					}
					ZCTheme.setAppTheme(colorId)
				}
				val secArray = resObj.optJSONArray("sections")
				if (secArray != null) {
					for (k in 0 until secArray.length()) {
						val secObj = secArray.getJSONObject(k)
						val sDispName = secObj.optString("display_name", "")
						val sLinkName = secObj.optString("link_name", "")
						val isSecHidden = secObj.optBoolean("is_hidden", false)
						val sectionID = secObj.optLong("section_id", -1L)
						val isApproval = secObj.optBoolean("is_approval", false)
						val tmod_time = secObj.optString("modified_time", null)
						var modifiedTime: Date? = null
						if (tmod_time != null) {
							modifiedTime = Date(tmod_time.toLong())
						}
						val zcSec = ZCSection(zcApp.getAppOwner(), zcApp.getAppLinkName(), sDispName, sLinkName, isSecHidden, sectionID, modifiedTime, isApproval)
						val icon_object = secObj.optJSONObject("icon_details")
						if (icon_object != null) {
							zcSec.setIconUnicodeValue(icon_object.optString("icon", ""), icon_object.optInt("icon_type", 1))
							zcSec.setIconClassName(icon_object.optString("icon_class", null))
						}
						val compArray = secObj.optJSONArray("components")
						if (compArray != null) {
							// Stays true when the array is empty or every component is hidden or
							// skipped, so such a section counts as hidden for offline storage.
							var isAllComponentsHidden = true
							val componentsInSectionList = ArrayList<ZCComponent>()
							val hiddenComponents = ArrayList<ZCComponent>()
							for (i in 0 until compArray.length()) {
								val compObj = compArray.getJSONObject(i)
								val dispName = compObj.optString("display_name", null)
								val linkName = compObj.optString("link_name", null)
								val type = compObj.optInt("type", -1)
								val reportType = compObj.optInt("report_type", -1)
								var compType: ZCComponentType
								// Without a type, only approval sections can infer it from the
								// link name; anywhere else the whole parse fails.
								if (compObj.has("type")) {
									compType = ZCComponentType.getComponentType(type, reportType)
								} else if (isApproval) {
									compType = ZCComponentType.getComponentType(linkName)
								} else {
									val errorMsg = ZOHOCreator.resourceString.getString("an_error_has_occured")
									throw ZCException(errorMsg, 5, "Section - Component Type is null")
								}
								var appOwner = zcApp.getAppOwner()
								if (appOwner == null) {
									appOwner = ""
								}
								var appLinkName = zcApp.getAppLinkName()
								if (appLinkName == null) {
									appLinkName = ""
								}
								val zcComp = ZCComponent(appOwner, appLinkName, compType, dispName, linkName, -1)
								// Components of unknown type are left out of the section
								if (compType == ZCComponentType.UNKNOWN) {
									continue
								}
								val formDateValue = compObj.optString("default_date", null)
								zcComp.setDefaultDate(formDateValue)
								zcComp.setNotificationEnabled(compObj.optBoolean("is_notification_enabled", false))
								// A missing or invalid component_id is reported but does not drop
								// the component.
								try {
									zcComp.setComponentID(compObj.getLong("component_id"))
								} catch (ex: Exception) {
									ex.printStackTrace()
									ZOHOCreator.addJAnalyticsNonFatelException("Invalid Component ID in SectionList" + compObj.optString("component_id", ""), ex)
								}
								zcComp.setStateLessForm(compObj.optBoolean("is_stateless", false))
								zcComp.setComponentHidden(compObj.optBoolean("is_hidden", false))
								val compIconObject = compObj.optJSONObject("icon_details")
								if (compIconObject != null) {
									zcComp.setIconUnicodeValue(compIconObject.optString("icon", ""), compIconObject.optInt("icon_type", 1))
									zcComp.setIconClassName(compIconObject.optString("icon_class", null))
								}
								zcComp.setCustomLocation(compObj.optBoolean("is_custom_location", false))
								zcComp.setMapRadius(compObj.optString("radius", "100"))
								zcComp.setLongitude(compObj.optDouble("longitude", 0.0))
								zcComp.setLatitude(compObj.optDouble("latitude", 0.0))
								zcComp.setDistanceUnit(compObj.optInt("units", 1))
								if (zcComp.isComponentHidden()) {
									hiddenComponents.add(zcComp)
								} else {
									componentsInSectionList.add(zcComp)
									isAllComponentsHidden = false
								}
							}
							zcSec.addComponents(componentsInSectionList)
							zcSec.setHiddenComponents(hiddenComponents)
							zcSec.setAllComponentsHidden(isAllComponentsHidden)
						}
						sectionList.add(zcSec)
					}
				}
				val translationObject = resObj.optJSONObject("language")
				if (translationObject != null) {
					val type = translationObject.optInt("type", 2)
					val languageChoice = type.toString()
					val array = translationObject.optJSONArray("value")
					val languageConfiguration = ArrayList<ZCTranslation.LanguageConfiguration>()
					if (array != null) {
						var i = 0
						val n = array.length()
						while (i < n) {
							val obj = array.optJSONObject(i)
							if (obj != null) {
								val name = obj.optString("name")
								val isRtl = obj.optBoolean("isRTL", false)
								if (!name.isNullOrBlank()) {
									val languageConfig = ZCTranslation.LanguageConfiguration(name, isRtl)
									languageConfiguration.add(languageConfig)
								}
							}
							i++
						}
					}
					val defaultLanguage = translationObject.optString("default_choice", "")
					// Type 1 means no translation, so an empty language list is allowed only then;
					// otherwise no translation is set on the app.
					val isTranslated = translationObject.optInt("type", 2) != 1
					if (isTranslated && languageConfiguration.isEmpty()) {
						Log.e("TRANSLATION", "language list empty for $languageChoice")
					} else {
						val zcTranslation = ZCTranslation(languageChoice, languageConfiguration, defaultLanguage)
						zcApp.setTranslation(zcTranslation)
					}
				}
				val features = resObj.optJSONObject("features")
				if (features != null) {
					zcApp.setOfflineSupported(features.optBoolean("offline", false))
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
			if (ZOHOCreator.getPortalID() != 0L && "exampleowner" == ZOHOCreator.getPortalSharedBy() && "example-app" == ZOHOCreator.getPortalAppLinkName()) {
				ZCTheme.setAppTheme(1000)
			}
			// Runs after parsing so the build restriction overrides the "offline" feature flag.
			if (ZOHOCreator.getBuildConfiguration().restrictOffline) {
				zcApp.setOfflineSupported(false)
			}
			// Only visible components of visible sections are stored offline, and forms are never
			// stored.
			if (zcApp.isOfflineSupported()) {
				for (currentSection in sectionList) {
					val isHidden = currentSection.isHidden() || currentSection.isAllComponentsHidden()
					if (!isHidden) {
						for (currentComp in currentSection.getComponentsWithSameInstance()) {
							if (!currentComp.isComponentHidden() && currentComp.getType() != ZCComponentType.FORM) {
								currentComp.setShouldStoredInOffline(true)
							}
						}
					}
				}
			}
			return sectionList
		}
	}
}
