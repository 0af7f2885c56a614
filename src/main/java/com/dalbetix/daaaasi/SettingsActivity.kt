/*
 * Hosts the settings screens: reads the screen name, the dashboard-theme flag and an optional
 * shortcut action key from the launching intent. It then picks a theme before inflating the layout
 * and puts either ShortcutSettingsFragment or SettingsFragment into the fragment slot. The screen
 * name is passed on to the fragment in its arguments.
 */
package com.dalbetix.daaaasi

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.zoho.creator.framework.model.ZCTheme
import com.zoho.creator.uibase.ZCBaseActivity
import com.zoho.creator.uibase.ZCBaseUtil

class SettingsActivity : ZCBaseActivity() {
	private lateinit var screenType : String
	private var isDashBoardTheme = false

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// With no extras or no entry, the privacy screen is loaded.
		screenType = intent?.extras?.getString("LOAD_SCREEN", "settings_privacy") ?: "settings_privacy"
		isDashBoardTheme = intent?.extras?.getBoolean("IS_DASHBOARD_THEME") ?: false
		val shortcutActionKey = intent?.extras?.getString("SHORTCUT_ACTION_KEY")
		// Every screen except privacy turns off the switch to offline mode, whether or not the
		// dashboard theme is used.
		if (screenType != "settings_privacy") {
			super.setIsActivityCanChangeToOfflineMode(false)
			if (isDashBoardTheme) {
				setTheme(R.style.ZohoCreatorDashboardActivityTheme)
				MobileUtil.setZCThemeForDashboardTheme()
			}
		} else {
			if (isDashBoardTheme) {
				setTheme(R.style.ZohoCreatorDashboardActivityTheme)
				super.setIsActivityCanChangeToOfflineMode(false)
				if (!ZCTheme.isDashBoardTheme) {
					MobileUtil.setZCThemeForDashboardTheme()
				}
			} else {
				// With the dashboard theme active globally but not requested here, the layout type
				// is set to 1 before the ordinary theme is applied.
				if (ZCTheme.isDashBoardTheme) {
					ZCTheme.layoutType = 1
				}
				ZCBaseUtil.setTheme(MobileUtil.getThemeColorType(), this)
			}
		}
		// setTheme calls above must come before this so the layout is inflated with the chosen
		// theme.
		setContentView(R.layout.activity_settings)
		val fragment: Fragment
		val bundle = Bundle()
		bundle.putString("LOAD_SCREEN", screenType)
        when (screenType){
            "settings_shortcuts_default", "settings_shortcuts_actionmapping" -> {
                // Only the two shortcut screens get the action key, which may be null when the
                // intent did not carry one.
                bundle.putString("SHORTCUT_ACTION_KEY", shortcutActionKey)
                fragment = ShortcutSettingsFragment()
            }
            else -> {
                fragment = SettingsFragment()
            }
        }
        fragment.arguments = bundle
		val ft = supportFragmentManager.beginTransaction()
		ft.replace(R.id.fragment_place, fragment)
		ft.commit()
	}

    override fun onToggleOfflineAndOnlineMode(isOnlineToOffline: Boolean, isUpDownSyncFailedInOnlineToOffline: Boolean) {
    }

    companion object
}
