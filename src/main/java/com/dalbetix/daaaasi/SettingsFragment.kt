/*
 * Shows one of three settings screens (about, privacy or passcode), chosen once in onCreate from
 * the "LOAD_SCREEN" argument and built by the matching loader in onCreateView. The passcode screen
 * launches CustomPinActivity for a result with request codes 11 to 14. onActivityResult then turns
 * each result into switch states and LockManager's fingerprint flag. The privacy screen flips
 * analytics options through CreatorJAnalyticsUtil and prefills them from the signed-in user's
 * first email address. onAttach must run before any screen is built, since every loader and
 * listener reaches the host through the activity field.
 */
package com.dalbetix.daaaasi

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.os.NetworkOnMainThreadException
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar

import com.github.orangegangsters.lollipin.lib.managers.LockManager
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.uibase.ProximaNovaTextView
import com.zoho.creator.uibase.ZCBaseActivity
import com.zoho.creator.uibase.ZCBaseUtil
import com.zoho.creator.uibase.ZCFragment

import java.util.Locale

class SettingsFragment : ZCFragment() {
    /**
     * Set by loadPasscodeScreen. When true, a successful PIN enable in onActivityResult also
     * reveals and wires the fingerprint row. It stays false below API 23, where the feature is
     * never queried.
     */
    private var deviceSupportsFingerprintRecognition: Boolean = false
    /**
     * Read again in onActivityResult, which acts only when this is "settings_passcode".
     */
    private lateinit var screenType: String
    /**
     * Assigned only when the attaching context is a ZCBaseActivity.
     */
    private lateinit var activity: ZCBaseActivity
    private lateinit var contentView: View
    /**
     * These four views are bound only in loadPasscodeScreen, and onActivityResult writes to them,
     * so results are handled only after that screen was built.
     */
    private lateinit var enablePinlock: Switch
    private lateinit var enableFingerprint: Switch
    private lateinit var enablePinButtonView: RelativeLayout
    private lateinit var enableFingerprintButtonView: RelativeLayout

    override fun reloadComponent() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The elvis covers a null arguments bundle, while the getString default covers a bundle
        // without the key; both fall back to the about screen.
        screenType = arguments?.getString("LOAD_SCREEN", "settings_about") ?: "settings_about"
    }

    override fun onAttach(context: Context) {
        if (context is ZCBaseActivity) {
            activity = context
        }
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Each loader also assigns contentView itself, so getFragmentView returns the same view
        // that is returned here.
        when (screenType) {
            "settings_about" -> contentView = loadAboutScreen(inflater)
            "settings_privacy" -> contentView = loadPrivacyScreen(inflater)
            "settings_passcode" -> contentView = loadPasscodeScreen(inflater)
        }

        return contentView
    }

    private fun setListenerForToolbarButtons(toolBar: Toolbar) {
        // The back/cancel area of each screen's toolbar sends the user back through the host
        // activity, as the home menu item does.
        val backCancelButtonContainer = toolBar.findViewById<RelativeLayout>(R.id.backCancelActionLayout)
        backCancelButtonContainer.setOnClickListener {
            activity.onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (screenType.equals("settings_passcode")) {
            val sharedPref = PreferenceManager.getDefaultSharedPreferences(activity.baseContext)
            // An OK result sets the switches to match the request code that was sent. Any other
            // result resyncs both switches from stored state.
            if (resultCode == Activity.RESULT_OK) {
                // 11/12: PIN lock enabled/disabled, 13/14: fingerprint enabled/disabled
                when (requestCode) {
                    // PIN just enabled. On fingerprint-capable devices the fingerprint row is
                    // shown and wired here, because loadPasscodeScreen hid it and attached no
                    // listener while no PIN existed.
                    11 -> {
                        enablePinlock.isChecked = true
                        if (deviceSupportsFingerprintRecognition) {
                            enableFingerprintButtonView.visibility = View.VISIBLE
                            val lockManager = LockManager.getInstance()
                            val appLock = lockManager.getAppLock()
                            enableFingerprint.isChecked = appLock.isFingerprintAuthEnabled
                            // This is the same listener as in loadPasscodeScreen. It reads the
                            // flag at click time and starts CustomPinActivity with type 4, using
                            // request 13 when fingerprint is off and 14 when it is on.
                            enableFingerprintButtonView.setOnClickListener {
                                val lockMgr = LockManager.getInstance()
                                val appLk = lockMgr.getAppLock()
                                if (!appLk.isFingerprintAuthEnabled) {
                                    val intent = Intent(activity, CustomPinActivity::class.java)
                                    intent.putExtra(
                                        "type",
                                        4
                                    )
                                    intent.putExtra(
                                        "requestCode",
                                        13
                                    )
                                    startActivityForResult(intent, 13)
                                } else {
                                    val intent =
                                        Intent(activity, CustomPinActivity::class.java)
                                    intent.putExtra(
                                        "type",
                                        4
                                    )
                                    intent.putExtra(
                                        "requestCode",
                                        14
                                    )
                                    startActivityForResult(intent, 14)
                                }
                            }
                        }
                    }
                    // PIN removed. The fingerprint row is hidden, matching loadPasscodeScreen,
                    // which shows it only while a PIN exists. LockManager's fingerprint flag is
                    // not changed here.
                    12 -> {
                        enablePinlock.isChecked = false
                        enableFingerprintButtonView.visibility = View.GONE
                    }
                    13 -> {
                        val lockManager = LockManager.getInstance()
                        val appLock = lockManager.getAppLock()
                        // The flag is written only after CustomPinActivity returns OK, so a
                        // cancelled confirmation leaves it untouched.
                        appLock.isFingerprintAuthEnabled = true
                        enableFingerprint.isChecked = true
                    }
                    14 -> {
                        val lockManager = LockManager.getInstance()
                        val appLock = lockManager.getAppLock()
                        appLock.isFingerprintAuthEnabled = false
                        enableFingerprint.isChecked = false
                    }
                }
            } else {
                // On a non-OK result the PIN switch is on exactly when the "PASSCODE" key is
                // present in the default preferences, whatever the switch showed before. The
                // fingerprint switch is reread from LockManager.
                val isPinEnabled = sharedPref.contains("PASSCODE")
                val lockManager = LockManager.getInstance()
                val appLock = lockManager.getAppLock()
                val fingerPrintAuth = appLock.isFingerprintAuthEnabled
                enablePinlock.isChecked = isPinEnabled
                enableFingerprint.isChecked = fingerPrintAuth
            }
        }
    }

    private fun loadAboutScreen(inflater: LayoutInflater): View {
        // Inflated with no parent; the fragment attaches the returned view.
        contentView = inflater.inflate(R.layout.activity_app_about_screen_layout, null, false)
        val toolbarTitle = resources.getString(R.string.creatordashboard_settings_label_about)
        val toolbar = contentView.findViewById<Toolbar>(R.id.activityToolBar)
        ZCBaseUtil.setTitleBarFromTheme(activity, toolbar, 1, toolbarTitle)
        setListenerForToolbarButtons(toolbar)
        val appName = resources.getString(R.string.ui_label_appname)
        val appVersion = "1.0.2"
        val aboutScreenAppNameTextView: ProximaNovaTextView = contentView.findViewById(R.id.app_about_screen_app_name_TextView)
        val aboutScreenVersionNameTextView: ProximaNovaTextView = contentView.findViewById(R.id.app_about_screen_version_name_TextView)
        aboutScreenAppNameTextView.text = appName.uppercase(Locale.getDefault())
        aboutScreenVersionNameTextView.text = resources.getString(R.string.aboutscreen_message_version) + " " + appVersion
        val feature1BulletView = contentView.findViewById<View>(R.id.app_about_screen_feature_1_bullet)
        val feature2BulletView = contentView.findViewById<View>(R.id.app_about_screen_feature_2_bullet)
        val feature3BulletView = contentView.findViewById<View>(R.id.app_about_screen_feature_3_bullet)
        val feature4BulletView = contentView.findViewById<View>(R.id.app_about_screen_feature_4_bullet)
        val feature5BulletView = contentView.findViewById<View>(R.id.app_about_screen_feature_5_bullet)
        val feature6BulletView = contentView.findViewById<View>(R.id.app_about_screen_feature_6_bullet)
        val feature7BulletView = contentView.findViewById<View>(R.id.app_about_screen_feature_7_bullet)
        val feature8BulletView = contentView.findViewById<View>(R.id.app_about_screen_feature_8_bullet)
        // One GradientDrawable instance is the background of all eight bullet views, so changing
        // its colour or shape later changes every bullet at once.
        val bulletShape = GradientDrawable()
        bulletShape.setColor(Color.parseColor("#3C57AF"))
        bulletShape.shape = GradientDrawable.OVAL
        feature1BulletView.background = bulletShape
        feature2BulletView.background = bulletShape
        feature3BulletView.background = bulletShape
        feature4BulletView.background = bulletShape
        feature5BulletView.background = bulletShape
        feature6BulletView.background = bulletShape
        feature7BulletView.background = bulletShape
        feature8BulletView.background = bulletShape
        return contentView
    }

    private fun loadPrivacyScreen(inflater: LayoutInflater): View {
        val toolbarTitle = resources.getString(R.string.creatordashboard_settings_label_privacysettings)
        contentView = inflater.inflate(R.layout.layout_for_privacy_settings, null, false)
        val activityToolbar = contentView.findViewById<Toolbar>(R.id.activityToolbar)
        // Only this screen also makes its toolbar the support action bar. All three screens still
        // get the back/cancel listener.
        activity.setSupportActionBar(activityToolbar)
        ZCBaseUtil.setTitleBarFromTheme(activity, activityToolbar, 1, toolbarTitle)
        setListenerForToolbarButtons(activityToolbar)
        val usageStatsOptionLayout = contentView.findViewById<RelativeLayout>(R.id.analytics_Usage_Stats_OptionLayout)
        val crashReportsOptionLayout = contentView.findViewById<RelativeLayout>(R.id.analytics_Crash_Reports_OptionLayout)
        val sendAnonymouslyOptionLayout = contentView.findViewById<RelativeLayout>(R.id.analytics_Send_Anonymously_OptionLayout)
        val usageStatsViewStats = contentView.findViewById<SwitchCompat>(R.id.analytics_Usage_Stats_CheckBox)
        val crashReports = contentView.findViewById<SwitchCompat>(R.id.analytics_Crash_Reports_CheckBox)
        val sendAnonymouslyCheckbox = contentView.findViewById<CheckBox>(R.id.analytics_Send_Anonymously_CheckBox)
        val descriptionTextView = contentView.findViewById<TextView>(R.id.analytics_description_textview)

        // The app name fills the format argument of the description string.
        val analyticsDescription = resources.getString(R.string.privacysettings_analytics_analyticsdescription,resources.getString(R.string.ui_label_appname))
        descriptionTextView.text=analyticsDescription

        // A tap anywhere on the row flips the switch first, then reports the new value, so the
        // util receives the state now shown. The anonymous checkbox stays visible while at least
        // one option is on. For example, usage on and crash off leaves it visible, and turning
        // usage off too hides it.
        usageStatsOptionLayout.setOnClickListener {
            usageStatsViewStats.isChecked = !usageStatsViewStats.isChecked
            CreatorJAnalyticsUtil.sendUsageStats(activity.application, usageStatsViewStats.isChecked)
            sendAnonymouslyCheckbox.visibility = if (usageStatsViewStats.isChecked || crashReports.isChecked) View.VISIBLE else View.GONE
        }

        crashReportsOptionLayout.setOnClickListener {
            crashReports.isChecked = !crashReports.isChecked
            CreatorJAnalyticsUtil.enableCrashReporting(crashReports.isChecked)
            sendAnonymouslyCheckbox.visibility = if (usageStatsViewStats.isChecked || crashReports.isChecked) View.VISIBLE else View.GONE
        }
        // This also fires when the prefill below changes the checked state, which sends the stored
        // value back to trackAnonymously.
        sendAnonymouslyCheckbox.setOnCheckedChangeListener { buttonView, isChecked ->
            CreatorJAnalyticsUtil.trackAnonymously(isChecked)
        }

        val privacyPolicy = contentView.findViewById<LinearLayout>(R.id.privacy_setting_screen_privacy_policy_layout)
        privacyPolicy.setOnClickListener {
            MobileUtil.openChromeTab(activity, MobileUtil.getPrivacyPolicyURL())
        }


        // Ripple backgrounds are applied only on API 21 and up; older devices keep the layout's
        // backgrounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            usageStatsOptionLayout.background = ZCBaseUtil.getRippleDrawable(null)
            crashReportsOptionLayout.background = ZCBaseUtil.getRippleDrawable(null)
            privacyPolicy.background = ZCBaseUtil.getRippleDrawable(null)
        }

        // Both exceptions from the user lookup are only logged. zohoUser then stays null, which
        // skips the prefill below and leaves the switches at their layout defaults.
        var zohoUser: ZOHOUser? = null
        try {
            zohoUser = ZOHOCreator.getZohoUser(false)
        } catch(e: ZCException) {
            e.printStackTrace()
        } catch(e: NetworkOnMainThreadException) {
            e.printStackTrace()
        }

        // Without the analytics library, all three analytics rows and the bottom divider are
        // hidden and nothing is prefilled. Otherwise stored preferences are read for the first
        // email address, and only when that address is non-null and non-empty.
        if (!CreatorJAnalyticsUtil.isJAnalyticsExists()) {
            usageStatsOptionLayout.visibility = View.GONE
            crashReportsOptionLayout.visibility = View.GONE
            sendAnonymouslyOptionLayout.visibility = View.GONE
            val bottomDividerAnalytics = contentView.findViewById<View>(R.id.analytics_bottom_divider)
            bottomDividerAnalytics.visibility = View.GONE
        } else if (zohoUser != null && zohoUser.emailAddresses != null && zohoUser.emailAddresses.size > 0) {
            val emailAddress = zohoUser.emailAddresses[0]
            if (emailAddress != null && emailAddress.length > 0) {
                usageStatsViewStats.isChecked = CreatorJAnalyticsUtil.isUsageStatsEnabled(emailAddress)
                crashReports.isChecked = CreatorJAnalyticsUtil.isCrashReportingEnabled(emailAddress)
                sendAnonymouslyCheckbox.isChecked = CreatorJAnalyticsUtil.isTrackingAnonymously(emailAddress)

                // Hide the anonymous checkbox when both usage stats and crash reports are disabled

                    if (!usageStatsViewStats.isChecked && !crashReports.isChecked) {
                        sendAnonymouslyCheckbox.visibility = View.GONE
                    }

            }
        }
        return contentView
    }

    /**
     * Only this loader binds the lateinit passcode views and sets
     * deviceSupportsFingerprintRecognition, and onActivityResult depends on both.
     */
    private fun loadPasscodeScreen(inflater: LayoutInflater): View {
        contentView = inflater.inflate(R.layout.activity_pin_code_settings, null, false)
        val screenTitle = resources.getString(R.string.passcodescreen_title)
        val toolbar = contentView.findViewById<Toolbar>(R.id.activityToolBar)
        ZCBaseUtil.setTitleBarFromTheme(activity, toolbar, 1, screenTitle)
        setListenerForToolbarButtons(toolbar)
        enablePinlock = contentView.findViewById(R.id.enable_applock_toggle_button)
        enableFingerprint = contentView.findViewById(R.id.enable_fingerprint_toggle_button)
        enablePinButtonView = contentView.findViewById(R.id.enable_pin_layout)
        enableFingerprintButtonView = contentView.findViewById(R.id.enable_fingerprint_layout)
        // The click action follows stored state at click time, not the switch. With no "PASSCODE"
        // key it sends type 0 and request 11 to set a PIN; with the key present it sends type 1
        // and request 12 to remove it. The switch changes only when the result comes back in
        // onActivityResult.
        enablePinButtonView.setOnClickListener {
            val sharedPref = PreferenceManager.getDefaultSharedPreferences(activity)
            val isPinEnabled = sharedPref.contains("PASSCODE")
            if (!isPinEnabled) {
                val intent = Intent(activity, CustomPinActivity::class.java)
                intent.putExtra("type", 0)
                intent.putExtra("requestCode", 11)
                startActivityForResult(intent, 11)
            } else {
                val intent = Intent(activity, CustomPinActivity::class.java)
                intent.putExtra("type", 1)
                intent.putExtra("requestCode", 12)
                startActivityForResult(intent, 12)
            }
        }

        // The initial PIN switch state mirrors the same "PASSCODE" key check used by the click
        // handler and onActivityResult.
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(activity)
        val isPinEnabled = sharedPref.contains("PASSCODE")
        enablePinlock.isChecked = isPinEnabled
        var hasFingerPrintFeature = false
        // FEATURE_FINGERPRINT is queried only on API 23 and up. Older devices keep false, so the
        // fingerprint row stays hidden even after a PIN is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val packageManager = activity.packageManager
            hasFingerPrintFeature = packageManager.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)
        }
        deviceSupportsFingerprintRecognition = hasFingerPrintFeature
        // The row appears only when a PIN already exists and the hardware is present. Otherwise it
        // starts hidden, and onActivityResult shows it after a successful request 11.
        if (isPinEnabled && hasFingerPrintFeature) {
            enableFingerprintButtonView.visibility = View.VISIBLE
            val lockManager = LockManager.getInstance()
            val appLock = lockManager.getAppLock()
            enableFingerprint.isChecked = appLock.isFingerprintAuthEnabled
            enableFingerprintButtonView.setOnClickListener {
                val lockMgr = LockManager.getInstance()
                val appLk = lockMgr.getAppLock()
                if (!appLk.isFingerprintAuthEnabled) {
                    val intent = Intent(activity, CustomPinActivity::class.java)
                    intent.putExtra("type", 4)
                    intent.putExtra("requestCode", 13)
                    startActivityForResult(intent, 13)
                } else {
                    val intent = Intent(activity, CustomPinActivity::class.java)
                    intent.putExtra("type", 4)
                    intent.putExtra("requestCode", 14)
                    startActivityForResult(intent, 14)
                }
            }
        } else {
            enableFingerprintButtonView.visibility = View.GONE
        }

        return contentView
    }

    /**
     * Returns whichever screen onCreateView built, since every loader stores its view in
     * contentView.
     */
    override fun getFragmentView(): View {
        return contentView
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the home item is handled here, with the same back action as the toolbar's
        // back/cancel area; every other item goes to the superclass.
        if (item.itemId == android.R.id.home) {
            activity.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object
}
