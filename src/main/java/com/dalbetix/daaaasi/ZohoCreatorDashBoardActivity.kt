/*
 * Runs the dashboard screen: a toolbar, a content container (main_Content_Layout) and a bottom bar
 * with five tappable options, each of which leads to a fragment shown in the container. onCreate
 * styles the bar, wires its click listeners and either puts CreatorDashboardFragment in the
 * container on a fresh start or restores the selected option code from saved state. A tap goes
 * through setSelectedItemInBottomBarLayout, which recolours the old and new options using the code
 * kept in bottomBarLayout's tag and then calls selectOptionInDashboardOption to run the fragment
 * transaction. Messages carried by a notification intent are held in two fields and shown as
 * dialogs by showAlertDialogForMessageFromNotification, while an activity-scoped view model holds
 * the actions-disabled flag and the notification-accessed flag.
 */
package com.dalbetix.daaaasi

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.dalbetix.daaaasi.viewmodel.DashboardViewModel
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.report.base.SaveOfflineFileDownloadNotification
import com.zoho.creator.uibase.ProximaNovaTextView
import com.zoho.creator.uibase.SoftKeyboardHandledLinearLayout
import com.zoho.creator.uibase.ZCBaseActivity
import com.zoho.creator.uibase.ZCBaseUtil
import com.zoho.creator.uibase.ZCFragment

class ZohoCreatorDashBoardActivity : ZCBaseActivity() {
    /**
     * Filled from the Rate_us_message extra of a notification intent; when non-empty it is shown
     * with a rate button, and it goes back to null only when that button is handled.
     */
    private var rateUsMessage: String? = null
    /**
     * Holds the option layouts; its tag carries the Int code of the option currently drawn as
     * selected, which setSelectedItemInBottomBarLayout reads to undo the old highlight.
     */
    private var bottomBarLayout: LinearLayout? = null
    /**
     * Each option layout must hold an icon ProximaNovaTextView at child 0 and a title
     * ProximaNovaTextView at child 1, because the recolouring code casts those children directly.
     */
    private var applicationsLayoutInBottomBar: LinearLayout? = null
    private var favoritesLayoutInBottomBar: LinearLayout? = null
    private var settingsLayoutInBottomBar: LinearLayout? = null
    private var recentlyVisitedLayoutInBottomBar: LinearLayout? = null
    private var notificationLayoutInBottomBar: LinearLayout? = null
    private var softKeyboardHandledLinearLayout: SoftKeyboardHandledLinearLayout? = null
    private lateinit var viewModel: DashboardViewModel
    /**
     * Filled from the Description extra of a notification intent; cleared only when its dialog's
     * button is tapped.
     */
    private var customMessageToShownToUserFromNotification: String? = null
    /**
     * Plain copy of the tag code, kept so onSaveInstanceState can write it; starts at the
     * applications option.
     */
    private var bottomBarSelectedOption = BOTTOM_BAR_APPLICATIONS_OPTION
    private var customToolbar: Toolbar? = null
    @JvmField
    var isFileDownloadDialogShown = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so it already holds while the base class's onCreate runs.
        isFixedFontScale = true
        super.onCreate(savedInstanceState)
        super.setIsActivityCanChangeToOfflineMode(false)
        // The same extra is checked again further down; this first check runs before the view
        // model and views exist.
        if (intent.getBooleanExtra("EXTERNAL_NOTIFICATION", false)) {
            ZOHOCreator.setIsAppMemoryNotCleared(true)
        }
        // Scoped to this activity, so the view model survives configuration changes, and the
        // actions-disabled flag read at the end of onCreate can already be true after recreation.
        viewModel = ViewModelProviders.of(this).get(DashboardViewModel::class.java)
        setContentView(R.layout.activity_zoho_creator_dashboard)
        val recordsDBHelper = ZOHOCreator.recordDBHelper
        // Replaces the shared records helper when none is set or when the current one reports all
        // its tables deleted.
        if (recordsDBHelper == null || recordsDBHelper.isAllTablesDeleted()) {
            ZOHOCreator.setRecordsDBHelper(RecordsDBHelper(this))
        }
        customToolbar = findViewById<View>(R.id.activityToolBar) as Toolbar
        setSupportActionBar(customToolbar)
        MobileUtil.setZCThemeForDashboardTheme()
        ZCBaseUtil.setTitleBarFromTheme(this, customToolbar as Toolbar, 0, "")
        if (intent.getBooleanExtra("EXTERNAL_NOTIFICATION", false)) {
            // Either extra may be missing, leaving the field null;
            // showAlertDialogForMessageFromNotification treats null and empty text the same way.
            customMessageToShownToUserFromNotification = intent.getStringExtra("Description")
            rateUsMessage = intent.getStringExtra("Rate_us_message")
        }
        AppShortcutsUtil.initializeAppShortcuts(this)
        bottomBarLayout = findViewById<View>(R.id.activity_Dashboard_Bottom_Bar_Layout) as LinearLayout
        applicationsLayoutInBottomBar = findViewById<View>(R.id.activity_Dashboard_Bottom_Bar_Applications_Layout) as LinearLayout
        favoritesLayoutInBottomBar = findViewById<View>(R.id.activity_Dashboard_Bottom_Bar_Favorites_Layout) as LinearLayout
        settingsLayoutInBottomBar = findViewById<View>(R.id.activity_Dashboard_Bottom_Bar_Settings_Layout) as LinearLayout
        recentlyVisitedLayoutInBottomBar = findViewById<View>(R.id.activity_Dashboard_Bottom_Bar_Recently_Visited_Layout) as LinearLayout
        notificationLayoutInBottomBar = findViewById<View>(R.id.activity_Dashboard_Bottom_Bar_Notification_Layout) as LinearLayout
        softKeyboardHandledLinearLayout = findViewById<View>(R.id.activity_Dashboard_SoftKeyboardHandledLinearLayout) as SoftKeyboardHandledLinearLayout
        // Hides the bottom bar while the keyboard is up for an EditText and shows it again when
        // the keyboard goes away; around the same events the app-refresh loader of
        // CreatorDashboardFragment is hidden and re-checked while a background refresh runs.
        softKeyboardHandledLinearLayout!!
                .setOnSoftKeyboardVisibilityChangeListener(object : SoftKeyboardHandledLinearLayout.SoftKeyboardVisibilityChangeListener {
                    override fun onSoftKeyboardShow() {
                        // A keyboard shown without a focused EditText leaves both the bar and the
                        // loader untouched.
                        if (currentFocus != null) {
                            if (currentFocus is EditText) {
                                val fragment = supportFragmentManager.findFragmentById(R.id.main_Content_Layout)
                                if (fragment is CreatorDashboardFragment) {
                                    if (CreatorDashboardFragment.isBackgroundAppRefreshRunning) {
                                        fragment.hideAppRefreshLoader()
                                    }
                                }
                                toggleBottomBarVisibility(false)
                            }
                        }
                    }

                    override fun onSoftKeyboardHide() {
                        // The loader check runs before the focus test, so it happens even when no
                        // EditText holds focus.
                        val fragment = supportFragmentManager.findFragmentById(R.id.main_Content_Layout)
                        if (fragment is CreatorDashboardFragment) {
                            if (CreatorDashboardFragment.isBackgroundAppRefreshRunning) {
                                fragment.checkAndShowAppRefreshLoader()
                            }
                        }
                        if (currentFocus != null) {
                            if (currentFocus is EditText) {
                                // Besides showing the bar, this resets the layout's keyboard-shown
                                // flag through toggleBottomBarVisibility.
                                toggleBottomBarVisibility(true)
                            }
                        }
                    }
                })
        // Must run after the option layouts are looked up, since it styles their children; the
        // gray it sets is the unselected look that the selected option overrides further down.
        changeUIToOldUI()
        // Ripple backgrounds are set only on API 21 and higher; older devices keep the layout's
        // own backgrounds.
        if (Build.VERSION.SDK_INT >= 21) {
            applicationsLayoutInBottomBar!!.background = ZCBaseUtil.getRippleDrawable(null)
            recentlyVisitedLayoutInBottomBar!!.background = ZCBaseUtil.getRippleDrawable(null)
            favoritesLayoutInBottomBar!!.background = ZCBaseUtil.getRippleDrawable(null)
            notificationLayoutInBottomBar!!.background = ZCBaseUtil.getRippleDrawable(null)
            settingsLayoutInBottomBar!!.background = ZCBaseUtil.getRippleDrawable(null)
        }
        // The bar background is two layers: a stroke-coloured layer at the bottom and a fill layer
        // on top whose tint is drawn with SRC_OVER, so a translucent tint colour blends over the
        // base fill colour.
        val bottromBarBgDrawableNotWrapped = ShapeDrawable()
        bottromBarBgDrawableNotWrapped.paint.color = ContextCompat.getColor(this, R.color.ios_layout_background_color)

        val bottomBarBgColorTintDrawable = DrawableCompat.wrap(bottromBarBgDrawableNotWrapped)
        DrawableCompat.setTint(bottomBarBgColorTintDrawable, ContextCompat.getColor(this, R.color.dashboard_bottom_bar_bg_tint_color))
        DrawableCompat.setTintMode(bottomBarBgColorTintDrawable, PorterDuff.Mode.SRC_OVER)
        val bottomBarTopStrokeDrawable = GradientDrawable()
        bottomBarTopStrokeDrawable.setColor(ContextCompat.getColor(this, R.color.ios_layout_toolbar_bottom_stroke_color))
        // Layer 0 is the stroke and layer 1 the fill, and index 1 is the layer the inset below
        // targets.
        val bottomBarTopStrokeAndBgShapeDrawable = LayerDrawable(arrayOf(bottomBarTopStrokeDrawable, bottomBarBgColorTintDrawable))
        // Inset the background layer by one pixel at the top so the stroke layer shows as a top border
        bottomBarTopStrokeAndBgShapeDrawable.setLayerInset(1, 0, 1, 0, 0)
        bottomBarLayout!!.background = bottomBarTopStrokeAndBgShapeDrawable
        // Every option tap goes through setSelectedItemInBottomBarLayout; recently visited and
        // notifications log an analytics event first.
        applicationsLayoutInBottomBar!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                setSelectedItemInBottomBarLayout(BOTTOM_BAR_APPLICATIONS_OPTION)
            }
        })
        favoritesLayoutInBottomBar!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                setSelectedItemInBottomBarLayout(BOTTOM_BAR_FAVORTIES_OPTION)
            }
        })
        settingsLayoutInBottomBar!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                setSelectedItemInBottomBarLayout(BOTTOM_BAR_SETTINGS_OPTION)
            }
        })
        recentlyVisitedLayoutInBottomBar!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                ZOHOCreator.addJAnalyticsEvent(6009)
                setSelectedItemInBottomBarLayout(BOTTOM_BAR_RECENTLY_VISITED_OPTION)
            }
        })
        notificationLayoutInBottomBar!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                ZOHOCreator.addJAnalyticsEvent(6011)
                setSelectedItemInBottomBarLayout(BOTTOM_BAR_NOTIFICATIONS_OPTION)
            }
        })
        // On a fresh start the applications fragment goes into the container; after recreation the
        // fragment manager restores the fragments itself, so only the option code is read back,
        // defaulting to applications.
        if (savedInstanceState == null) {
            var creatorDashboardFragment = CreatorDashboardFragment()
            var bundle = Bundle()
            bundle.putBoolean("LOAD_APPS_FROM_CACHE", true)
            creatorDashboardFragment.arguments = bundle
            var fragmentManager = supportFragmentManager
            var fragmentTransaction = fragmentManager.beginTransaction()
            fragmentTransaction.replace(R.id.main_Content_Layout, creatorDashboardFragment)
            fragmentTransaction.commit()
        } else {
            bottomBarSelectedOption = savedInstanceState.getInt(BOTTOM_BAR_SELECTED_OPTION, BOTTOM_BAR_APPLICATIONS_OPTION)
        }
        // Seeds the tag directly instead of calling setSelectedItemInBottomBarLayout, which would
        // also start a fragment transaction; here only the highlight is drawn.
        bottomBarLayout!!.tag = bottomBarSelectedOption
        var selViewGroup = getViewGroupForBottomBarLayout(bottomBarSelectedOption)
        // The !! needs bottomBarSelectedOption to be one of the five codes mapped by
        // getViewGroupForBottomBarLayout; the logout code or any other value would make it throw.
        var selIconTextView = selViewGroup!!.getChildAt(0) as ProximaNovaTextView
        var selTitleTextView = selViewGroup.getChildAt(1) as ProximaNovaTextView
        selIconTextView.setTextColor(Color.BLACK)
        selTitleTextView.setTextColor(Color.BLACK)
        // Disables actions at once when the saved value is already true.
        val isActionsDisabled = viewModel.isActionsAreDisabled
        if (isActionsDisabled.value == true) {
            disableActions()
        }
    }

    /**
     * Does nothing when applications is already selected, because of the early return in
     * setSelectedItemInBottomBarLayout.
     */
    fun openApplicationsList() {
        setSelectedItemInBottomBarLayout(BOTTOM_BAR_APPLICATIONS_OPTION)
    }

    override fun onToggleOfflineAndOnlineMode(newIsOffline: Boolean, isToggledFromOnlineSatte: Boolean) {}
    /**
     * Maps an option code to a fragment and its arguments, then swaps it into main_Content_Layout.
     * Every option except applications uses DashboardOptionsFragment with its own LOAD_SCREEN
     * code; the logout code builds no fragment and only posts a sign-out, and an unknown code
     * leaves the fragment null so nothing happens.
     */
    private fun selectOptionInDashboardOption(optionSelected: Int) {
        var dashboardOptionFragment: Fragment? = null
        var bundle: Bundle? = null
        when (optionSelected) {
            BOTTOM_BAR_APPLICATIONS_OPTION -> {
                dashboardOptionFragment = CreatorDashboardFragment()
                bundle = Bundle()
                bundle.putBoolean("LOAD_APPS_FROM_CACHE", true)
            }
            BOTTOM_BAR_FAVORTIES_OPTION -> {
                dashboardOptionFragment = DashboardOptionsFragment()
                bundle = Bundle()
                bundle.putInt("LOAD_SCREEN", 104)
            }
            BOTTOM_BAR_NOTIFICATIONS_OPTION -> {
                dashboardOptionFragment = DashboardOptionsFragment()
                bundle = Bundle()
                bundle.putInt("LOAD_SCREEN", 102)
                // LOAD_APPS_FROM_CACHE comes from the view model here, so whatever
                // setNotificationAccessed stored last decides it.
                bundle.putBoolean("LOAD_APPS_FROM_CACHE", viewModel.isNotificationAccessed)
            }
            BOTTOM_BAR_SETTINGS_OPTION -> {
                dashboardOptionFragment = DashboardOptionsFragment()
                bundle = Bundle()
                bundle.putInt("LOAD_SCREEN", 105)
            }
            // Sign-out runs only when the flag is exactly false, so a flag never posted (null)
            // also skips it; the call is posted to run after the current message instead of
            // inline.
            BOTTOM_BAR_LOGOUT_OPTION -> if (viewModel.isActionsAreDisabled.value == false) {
                Handler().post(object : Runnable {
                    override fun run() {
                        MobileUtil.signOut(this@ZohoCreatorDashBoardActivity, false)
                    }
                })
            }
            BOTTOM_BAR_RECENTLY_VISITED_OPTION -> {
                dashboardOptionFragment = DashboardOptionsFragment()
                bundle = Bundle()
                bundle.putInt("LOAD_SCREEN", 100)
            }
        }
        // Three paths: leaving the applications fragment hides it and records a back stack entry;
        // returning to applications pops that entry when one exists; moving between two option
        // fragments removes one and adds the other without touching the back stack.
        if (dashboardOptionFragment != null) {
            dashboardOptionFragment.arguments = bundle
            var oldFragment = supportFragmentManager.findFragmentById(R.id.main_Content_Layout)
            var fragmentManager = supportFragmentManager
            var fragmentTransaction = fragmentManager.beginTransaction()
            // The applications fragment stays added but hidden after clearAllViews, and later
            // option-to-option switches add no further entries, so the back stack keeps one entry
            // for it.
            if (oldFragment is CreatorDashboardFragment) {
                oldFragment.clearAllViews()
                fragmentTransaction.add(R.id.main_Content_Layout, dashboardOptionFragment)
                fragmentTransaction.hide(oldFragment)
                fragmentTransaction.addToBackStack("creatorDashboardFragment")
                fragmentTransaction.commit()
            } else {
                if (dashboardOptionFragment is CreatorDashboardFragment) {
                    if (supportFragmentManager.backStackEntryCount > 0) {
                        // Needs a fragment in the container; the !! throws if it is empty.
                        fragmentTransaction.remove(oldFragment!!)
                        // The synchronous commit removes the current option fragment before the
                        // pop, so popBackStackImmediate finds the hidden applications fragment to
                        // bring back; any state loss after state saving is accepted.
                        fragmentTransaction.commitNowAllowingStateLoss()
                        try {
                            supportFragmentManager.popBackStackImmediate()
                        } catch (exception: IllegalStateException) {
                            exception.printStackTrace()
                            MobileUtil.addJAnalyticsNonFatalException("selectOptionInDashboardOption Old Fragment which is to be replaced$oldFragment", exception)
                        }
                        val customToolbar = findViewById<View>(R.id.activityToolBar) as Toolbar
                        // If the pop restored an added CreatorDashboardFragment, it rebuilds its
                        // toolbar content and the menu is refreshed, and the newly built fragment
                        // goes unused; otherwise that new fragment is put in with a replace.
                        oldFragment = supportFragmentManager.findFragmentById(R.id.main_Content_Layout)
                        if (oldFragment != null && oldFragment is CreatorDashboardFragment && oldFragment.isAdded()) {
                            oldFragment.constructLayoutForToolbar(customToolbar)
                            invalidateOptionsMenu()
                        } else {
                            // The first transaction was already committed and cannot be reused, so
                            // a new one is begun.
                            fragmentTransaction = fragmentManager.beginTransaction()
                            fragmentTransaction.replace(R.id.main_Content_Layout, dashboardOptionFragment)
                            fragmentTransaction.commitNowAllowingStateLoss()
                        }
                    } else {
                        // With an empty back stack there is no hidden applications fragment to
                        // restore, so a plain replace is enough.
                        fragmentTransaction.replace(R.id.main_Content_Layout, dashboardOptionFragment)
                        fragmentTransaction.commitNowAllowingStateLoss()
                    }
                } else {
                    // Option-to-option switch: remove and add run in one synchronous commit,
                    // leaving the back stack as it was.
                    fragmentTransaction.remove(oldFragment!!)
                    fragmentTransaction.add(R.id.main_Content_Layout, dashboardOptionFragment)
                    fragmentTransaction.commitNowAllowingStateLoss()
                }
            }
        }
    }

    /**
     * Tapping the option already selected returns before any transaction, so its fragment is not
     * rebuilt. Example: applications (1) selected, settings (4) tapped: 1 differs from 4,
     * applications turns gray, the tag and field become 4, DashboardOptionsFragment opens with
     * LOAD_SCREEN 105, and settings turns black.
     */
    private fun setSelectedItemInBottomBarLayout(selectedOption: Int) {
        val oldSelectedOption = bottomBarLayout!!.tag
        if (oldSelectedOption != null) {
            // The cast holds because only Int option codes are ever stored in the tag.
            val oldSelectedOptionCode = oldSelectedOption as Int
            if (oldSelectedOptionCode == selectedOption) {
                return
            } else {
                val oldViewGroup = getViewGroupForBottomBarLayout(oldSelectedOptionCode)
                if (oldViewGroup != null) {
                    val oldIconTextView = oldViewGroup.getChildAt(0) as ProximaNovaTextView
                    val oldTitleTextView = oldViewGroup.getChildAt(1) as ProximaNovaTextView
                    oldIconTextView.setTextColor(ContextCompat.getColor(this, R.color.fiftyfour_percent_black))
                    oldTitleTextView.setTextColor(ContextCompat.getColor(this, R.color.fiftyfour_percent_black))
                }
            }
        }
        bottomBarLayout!!.tag = selectedOption
        bottomBarSelectedOption = selectedOption
        // Runs after the tag is updated and before the new highlight is drawn.
        selectOptionInDashboardOption(selectedOption)
        val selViewGroup = getViewGroupForBottomBarLayout(selectedOption)
        if (selViewGroup != null) {
            val selIconTextView = selViewGroup.getChildAt(0) as ProximaNovaTextView
            val selTitleTextView = selViewGroup.getChildAt(1) as ProximaNovaTextView
            selIconTextView.setTextColor(Color.BLACK)
            selTitleTextView.setTextColor(Color.BLACK)
        }
    }

    /**
     * Returns null for the logout code and any unknown code; callers that check for null then skip
     * the recolouring.
     */
    private fun getViewGroupForBottomBarLayout(bottombarOptionCode: Int): ViewGroup? {
        return when (bottombarOptionCode) {
            BOTTOM_BAR_APPLICATIONS_OPTION -> applicationsLayoutInBottomBar
            BOTTOM_BAR_FAVORTIES_OPTION -> favoritesLayoutInBottomBar
            BOTTOM_BAR_NOTIFICATIONS_OPTION -> notificationLayoutInBottomBar
            BOTTOM_BAR_SETTINGS_OPTION -> settingsLayoutInBottomBar
            BOTTOM_BAR_RECENTLY_VISITED_OPTION -> recentlyVisitedLayoutInBottomBar
            else -> null
        }
    }

    /**
     * A ZCFragment in the container gets the first chance to consume back; when it returns false,
     * default handling pops the back stack if it has entries, bringing back the hidden
     * applications fragment, or else finishes the activity.
     */
    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.main_Content_Layout)
        if (fragment is ZCFragment) {
            if (fragment.interceptBackPressed()) {
                return
            }
        }
        super.onBackPressed()
    }

    /**
     * The current application is cleared and the dashboard theme reapplied before super.onResume
     * runs.
     */
    override fun onResume() {
        ZOHOCreator.currentApplication = null
        MobileUtil.setZCThemeForDashboardTheme()
        super.onResume()
        // Shows the bar again on return, since it may have been hidden while a keyboard was up.
        toggleBottomBarVisibility(true)
        SaveOfflineFileDownloadNotification.cancelSaveOfflineFileDownloadNotificationIfCompleted(this)
        if (MobileUtil.isBaihui(this)) {
            // The isBaihui path passes language and country joined by an underscore, so a zh
            // locale in CN gives "zh_CN"; the other path passes only the language of deviceLocale.
            MobileUtil.changeLang(Resources.getSystem().configuration.locale.language + "_" + Resources.getSystem().configuration.locale.country, this)
        } else {
            MobileUtil.changeLang(ZOHOCreator.deviceLocale.language, this)
        }
        // When the app configuration still differs from the system one after the language change,
        // onConfigurationChanged is called by hand so display metrics are updated.
        if (ZCBaseUtil.isAppConfigurationDifferentFromSystem(this)) {
            onConfigurationChanged(Resources.getSystem().configuration)
        }
        invalidateOptionsMenu()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        ZCBaseUtil.changeDisplayMetricsForConfiguration(this, newConfig)
    }

    fun touchEventEmptyOnSpaceGridView() {}
    /**
     * Forwards only when the container holds a CreatorDashboardFragment; with any other fragment
     * it does nothing.
     */
    fun showLayoutForOfflineOrFailedEntriesIfEntryExists() {
        val creatorDashboardFragment = supportFragmentManager.findFragmentById(R.id.main_Content_Layout)
        if (creatorDashboardFragment != null && creatorDashboardFragment is CreatorDashboardFragment) {
            creatorDashboardFragment.showLayoutForOfflineOrFailedEntriesIfEntryExists()
        }
    }

    /**
     * postValue hands the value to the main thread later, so these two can be called from any
     * thread, but reading .value straight after may still give the old value.
     */
    fun enableActions() {
        viewModel.isActionsAreDisabled.postValue(false)
    }

    fun disableActions() {
        viewModel.isActionsAreDisabled.postValue(true)
    }

    /**
     * Showing is delayed by 300 ms while hiding happens at once, and the layout's keyboard-shown
     * flag is reset right away; a hide that comes within those 300 ms is undone when the delayed
     * show runs.
     */
    fun toggleBottomBarVisibility(visible: Boolean) {
        if (visible) {
            val handler = Handler()
            handler.postDelayed(object : Runnable {
                override fun run() {
                    if (bottomBarLayout != null) {
                        bottomBarLayout!!.visibility = View.VISIBLE
                    }
                }
            }, 300)
            if (softKeyboardHandledLinearLayout != null) {
                softKeyboardHandledLinearLayout!!.setKeyboardShown(false)
            }
        } else {
            if (bottomBarLayout != null) {
                bottomBarLayout!!.visibility = View.GONE
            }
        }
    }

    /**
     * Shows at most one dialog per call, the rate-us message first, and returns true when one was
     * shown. The fields are cleared only in the button handlers, so a dialog closed another way
     * leaves its message to be shown again on a later call.
     */
    fun showAlertDialogForMessageFromNotification(): Boolean {
        if (rateUsMessage != null) {
            if (rateUsMessage!!.isNotEmpty()) {
                var alertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(this, "", rateUsMessage, resources.getString(R.string.creatordashboard_settings_label_rateus))
                // Setting a listener on the button view replaces the dialog's own click handling,
                // so the dialog must be dismissed by hand at the end of the handler.
                ZCBaseUtil.getAlertDialogButton(alertDialog, AlertDialog.BUTTON_NEUTRAL).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        val intent = Intent(Intent.ACTION_VIEW)
                        // Tries the store app first; when no activity handles that URI, it falls
                        // back to the web store page through a chooser.
                        intent.data = Uri.parse("market://details?id=com.dalbetix.daaaasi")
                        try {
                            this@ZohoCreatorDashBoardActivity.startActivity(intent)
                        } catch (exception: ActivityNotFoundException) {
                            exception.printStackTrace()
                            intent.data = Uri.parse("https://play.google.com/store/apps/details?id=com.dalbetix.daaaasi")
                            this@ZohoCreatorDashBoardActivity.startActivity(Intent.createChooser(intent, getString(R.string.generalinfo_choosermessage_choosetocompleteaction)))
                        }
                        rateUsMessage = null
                        alertDialog.dismiss()
                    }
                })
                return true
            }
        }
        if (customMessageToShownToUserFromNotification != null) {
            if (customMessageToShownToUserFromNotification!!.isNotEmpty()) {
                val alertDialog = ZCBaseUtil.showAlertDialog(this, customMessageToShownToUserFromNotification, "")
                // Same pattern for the plain message: the neutral button clears the field and
                // dismisses by hand.
                ZCBaseUtil.getAlertDialogButton(alertDialog, AlertDialog.BUTTON_NEUTRAL).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        customMessageToShownToUserFromNotification = null
                        alertDialog.dismiss()
                    }
                })
                return true
            }
        }
        return false
    }

    /**
     * When the activity is already running, a new notification intent overwrites both messages,
     * with null for any missing extra, and shows the dialog at once, while onCreate only stores
     * them.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (intent.getBooleanExtra("EXTERNAL_NOTIFICATION", false)) {
            customMessageToShownToUserFromNotification = intent.getStringExtra("Description")
            rateUsMessage = intent.getStringExtra("Rate_us_message")
            showAlertDialogForMessageFromNotification()
        }
    }

    fun setCustomMessageToShownToUserFromNotification(customMessageToShownToUserFromNotification: String?) {
        this.customMessageToShownToUserFromNotification = customMessageToShownToUserFromNotification
    }

    fun setRateUsMessage(rateUsMessage: String?) {
        this.rateUsMessage = rateUsMessage
    }

    /**
     * The flag lives in the companion object, so it outlives this instance and is set back to
     * false here.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (isCustomMessageShownToUser) {
            isCustomMessageShownToUser = false
        }
    }

    fun setNotificationAccessed(notificationAccessed: Boolean) {
        viewModel.isNotificationAccessed = notificationAccessed
    }

    /**
     * Saves only the option code; onCreate reads it back under the same key.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(BOTTOM_BAR_SELECTED_OPTION, bottomBarSelectedOption)
    }

    /**
     * Option codes stored in the bar's tag and in saved state; the logout code has no layout in
     * the bar and is handled only by selectOptionInDashboardOption.
     */
    companion object {
        private const val BOTTOM_BAR_APPLICATIONS_OPTION = 1
        private const val BOTTOM_BAR_FAVORTIES_OPTION = 2
        private const val BOTTOM_BAR_NOTIFICATIONS_OPTION = 3
        private const val BOTTOM_BAR_SETTINGS_OPTION = 4
        private const val BOTTOM_BAR_LOGOUT_OPTION = 5
        private const val BOTTOM_BAR_RECENTLY_VISITED_OPTION = 6
        private const val BOTTOM_BAR_SELECTED_OPTION = "BOTTOM_BAR_SELECTED_OPTION"
        /**
         * Shared by all instances because it lives in the companion object; reset in onDestroy.
         */
        @JvmField
        var isCustomMessageShownToUser = false
    }

    /**
     * Sets the bar height to 45 dp in pixels and a background colour on the keyboard layout's top
     * child, then gives each option a 21 sp gray icon and a gray, visible title. Only applications
     * and recently visited get new icon text; the other three keep the text from the layout.
     */
    private fun changeUIToOldUI() {

        val scale: Float = resources.displayMetrics.density

        val grayColor: Int = resources.getColor(R.color.fiftyfour_percent_black)
        val lp: ViewGroup.LayoutParams? = bottomBarLayout?.layoutParams
        if (lp != null) {
            // Example: at density 2.0 the height becomes 90 px. The params object is changed in
            // place and takes effect at the next layout pass.
            lp.height = (45 * scale).toInt()
        }

        val softKeyboardLayout = findViewById<RelativeLayout>(R.id.activity_Dashboard_SoftKeyboardLayout_Top_Child_Layout)
        if (softKeyboardLayout != null) softKeyboardLayout.setBackgroundColor(resources.getColor(R.color.ios_layout_background_color))


        if (applicationsLayoutInBottomBar != null) {
            val iconTextView: ProximaNovaTextView = applicationsLayoutInBottomBar!!.getChildAt(0) as ProximaNovaTextView
            val titleTextView: ProximaNovaTextView = applicationsLayoutInBottomBar!!.getChildAt(1) as ProximaNovaTextView
            iconTextView.text = resources.getString(R.string.icon_applications_old_icon)
            // The textSize property setter takes scaled pixels, so 21f is 21 sp.
            iconTextView.textSize = 21f
            iconTextView.setTextColor(grayColor)

            titleTextView.setTextColor(grayColor)
            titleTextView.visibility = View.VISIBLE
        }

        if (recentlyVisitedLayoutInBottomBar != null) {

            var iconTextView: ProximaNovaTextView = recentlyVisitedLayoutInBottomBar!!.getChildAt(0) as ProximaNovaTextView
            val titleTextView: ProximaNovaTextView = recentlyVisitedLayoutInBottomBar!!.getChildAt(1) as ProximaNovaTextView
            iconTextView.text = resources.getString(R.string.icon_recently_visited)
            iconTextView.textSize = 21f
            iconTextView.setTextColor(grayColor)

            titleTextView.setTextColor(grayColor)
            titleTextView.visibility = View.VISIBLE
        }

        if (favoritesLayoutInBottomBar != null) {
            val iconTextView: ProximaNovaTextView = favoritesLayoutInBottomBar!!.getChildAt(0) as ProximaNovaTextView
            val titleTextView: ProximaNovaTextView = favoritesLayoutInBottomBar!!.getChildAt(1) as ProximaNovaTextView
            iconTextView.textSize = 21f
            iconTextView.setTextColor(grayColor)

            titleTextView.setTextColor(grayColor)
            titleTextView.visibility = View.VISIBLE
        }

        if (notificationLayoutInBottomBar != null) {
            val iconTextView: ProximaNovaTextView = notificationLayoutInBottomBar!!.getChildAt(0) as ProximaNovaTextView
            val titleTextView: ProximaNovaTextView = notificationLayoutInBottomBar!!.getChildAt(1) as ProximaNovaTextView
            iconTextView.textSize = 21f
            iconTextView.setTextColor(grayColor)

            titleTextView.setTextColor(grayColor)
            titleTextView.visibility = View.VISIBLE
        }

        if (settingsLayoutInBottomBar != null) {
            val iconTextView: ProximaNovaTextView = settingsLayoutInBottomBar!!.getChildAt(0) as ProximaNovaTextView
            val titleTextView: ProximaNovaTextView = settingsLayoutInBottomBar!!.getChildAt(1) as ProximaNovaTextView
            iconTextView.textSize = 21f
            iconTextView.setTextColor(grayColor)
            titleTextView.setTextColor(grayColor)
            titleTextView.visibility = View.VISIBLE
        }
    }


}
