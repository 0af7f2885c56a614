/*
 * Runs the launch screen: it sets the theme and language from the device locale, prepares the
 * records database, and then either resumes a signed-in session or shows the sign-in buttons.
 * SplashViewModel does the work. The activity observes three of its streams: the screen status (to
 * show or hide the loader), OAuth error codes, and a user event, which leads to the next screen. A
 * URI in the launch intent skips this path and goes to the deep-link loader. Both sign-in buttons
 * configure the chosen server and then open the account chooser. Debuggable builds also get a
 * hidden dialog for changing server domains.
 */
package com.dalbetix.daaaasi

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.dalbetix.daaaasi.viewmodel.SplashViewModel
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.uibase.CustomProgressBar
import com.zoho.creator.uibase.ProximaNovaTextView
import com.zoho.creator.uibase.ZCBaseActivity
import com.zoho.creator.uibase.ZCBaseUtil
import com.zoho.creator.uibase.ZCBaseUtilKt
import com.zoho.creator.uibase.ZCCommonCoroutineCallbackHandling
import com.zoho.creator.uibase.asyncProperties
import com.zoho.creator.uibase.common.ResourceStatus
import com.zoho.creator.uibase.common.observerEvent
import com.zoho.creator.uibase.viewmodel.BaseViewModel

import java.util.Locale

/**
 * The activity sets two lateinit views, signIncontainer and progressbarLayout, in onCreate, before
 * it registers any listener or observer that reads them.
 */
class SplashScreen : ZCBaseActivity() {
    private lateinit var viewModel : SplashViewModel
    /**
     * Set once in onCreate when the device locale string starts with "zh". Later it chooses the
     * language form, shows the second sign-in button, and picks the portrait bottom margin.
     */
    private var isFromChineseUser: Boolean = false
    private lateinit var signIncontainer: LinearLayout
    private lateinit var progressbarLayout: RelativeLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate, because a theme must be in place before the
        // base activity builds its window and views.
        isFixedFontScale = true
        if (MobileUtil.isBookingsService())
            ZCBaseUtil.setTheme(10, this)
        super.onCreate(savedInstanceState)
        ZOHOCreator.setIsAppMemoryNotCleared(true)
        ZCBaseUtil.setAppStarted(true)
        viewModel = ViewModelProviders.of(this).get(SplashViewModel::class.java)
        // The night-access count runs in two cases: when the action is ACTION_MAIN, or when the
        // action is something else but the categories include CATEGORY_LAUNCHER. Any other intent
        // skips it.
        if (intent != null) {
            if (Intent.ACTION_MAIN != intent.action) {
                if (intent.categories != null && intent.categories.contains(Intent.CATEGORY_LAUNCHER)) {
                    MobileUtil.checkAndIncrementCountForAccessingAppInNight(this, false)
                }
            } else {
                MobileUtil.checkAndIncrementCountForAccessingAppInNight(this, false)
            }
        }
        val locale: Locale
        // On API 24 and higher the system configuration holds a list of locales, and the first
        // entry is used. Older levels expose a single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = Resources.getSystem().configuration.locales[0]
        } else {
            locale = Resources.getSystem().configuration.locale
        }

        ZOHOCreator.deviceLocale = locale
        val localeString: String = ZOHOCreator.deviceLocale.toString()
        if (localeString.startsWith("zh")) {  // Chinese locales are applied with language and country
            isFromChineseUser = true
        }
        // Zh locales pass language plus country, so zh_CN gives "zh_CN". Every other locale passes
        // only the language, so en_US gives "en". This runs before setContentView, so it takes
        // effect before the layout is inflated.
        if (isFromChineseUser) {
            MobileUtil.changeLang(ZOHOCreator.deviceLocale.language + "_" + ZOHOCreator.deviceLocale.country, this)
        } else {
            MobileUtil.changeLang(ZOHOCreator.deviceLocale.language, this)
        }

        setContentView(R.layout.zoho_box_start_screen)

        initViewModel(viewModel, window.decorView)
        // A new RecordsDBHelper is installed when none is registered or when the existing one
        // reports that all its tables were deleted. Otherwise the shared helper is kept.
        val dbHelper = ZOHOCreator.recordDBHelper
        if (dbHelper == null || dbHelper.isAllTablesDeleted()) {
            ZOHOCreator.setRecordsDBHelper(RecordsDBHelper(this))
        }

        // The referral check runs on each launch until the
        // "IS_APP_INVITATION_CHECKED_FROM_PLAYSTORE" flag in CreatorAppPref becomes true. A
        // missing flag counts as false.
        if (!getSharedPreferences("CreatorAppPref", Context.MODE_PRIVATE).getBoolean("IS_APP_INVITATION_CHECKED_FROM_PLAYSTORE", false)) {
            AppInviteUtil.checkReferralCodeFromPlaystore(this)
        }
        // The stub is inflated before the testing-view setup and the view lookups that follow.
        findViewById<ViewStub>(R.id.zoho_box_start_screen_creator_view_stub).inflate()
        setClickListenerForExtraViewInCreator()

        signIncontainer = findViewById<View>(R.id.signin_container) as LinearLayout
        progressbarLayout = findViewById<View>(R.id.relativelayout_splashprogress) as RelativeLayout
        (progressbarLayout.findViewById<View>(R.id.progressBarSplash) as CustomProgressBar).apply {
            // For the bookings service, the loader is tinted with theme colour 10, the same index
            // passed to setTheme above.
            if (MobileUtil.isBookingsService()){
                setCustomColor(true)
                setProgressColor(ZCBaseUtil.getThemeColor(10, this@SplashScreen))
            }
        }


        val signInCreatorBtn = findViewById<View>(R.id.signin_zoho_btn) as ProximaNovaTextView
        val signInCNBtn = findViewById<View>(R.id.signin_baihu_btn) as ProximaNovaTextView

        // Individual apps show an icon instead of the splash text. The icon sits between 70dp and
        // 120dp, scaled by density; at density 3.0 that is 210 to 360 pixels.
        if (ZCBaseUtil.isIndividualMobileCreatorApp(this)) {
            val density = resources.displayMetrics.density
            val splashTextView = findViewById<View>(R.id.splashtextview) as ProximaNovaTextView
            splashTextView.visibility = View.GONE
            val splashIconImageViewParent = findViewById<View>(R.id.splashIconImageViewParent) as LinearLayout
            splashIconImageViewParent.visibility = View.VISIBLE
            val splashImageView = findViewById<ImageView>(R.id.splashIconImageView)
            if (!MobileUtil.isBookingsService()) {
                splashImageView.visibility = View.VISIBLE
                splashImageView.setImageDrawable(resources.getDrawable(R.mipmap.ic_launcher))
                splashImageView.adjustViewBounds = true
                splashImageView.minimumHeight = (70 * density).toInt()
                splashImageView.minimumWidth = (70 * density).toInt()
                splashImageView.maxHeight = (120 * density).toInt()
                splashImageView.maxWidth = (120 * density).toInt()
            } else {
                splashImageView.visibility = View.GONE
            }

            splashTextView.text = ZOHOCreator.appDisplayName
        }

        // In the complete OAuth flow the loader starts hidden, and the buttons' backgrounds are
        // wrapped in ripple drawables on API 21 and higher.
        if (MobileUtil.IS_COMPLETE_OAUTH_FLOW) {
            progressbarLayout.visibility = View.GONE
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                signInCreatorBtn.background = ZCBaseUtil.getRippleDrawable(
                        signInCreatorBtn.background)
                signInCNBtn.background = ZCBaseUtil.getRippleDrawable(
                        signInCNBtn.background)
            }

            // For zh users the second button becomes visible and the first is relabelled. The
            // first button's background, including the ripple set just above, is removed, and its
            // elevation is set to zero, so it renders as plain text.
            if (isFromChineseUser) {
                (findViewById<View>(R.id.signin_using_textview) as ProximaNovaTextView).visibility = View.VISIBLE
                signInCNBtn.visibility = View.VISIBLE
                signInCreatorBtn.text = resources.getString(R.string.loginscreen_label_globalserver)
                signInCreatorBtn.background = null
                signInCreatorBtn.setTextColor(ContextCompat.getColor(this, R.color.splash_sign_in_btn_bg_color))
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    signInCreatorBtn.elevation = 0f
                }
            }

            // This uses the system configuration, not the activity's, so the first layout follows
            // the device's actual orientation.
            handleSignInLayoutOrientation(Resources.getSystem().configuration)
        }

        // Any non-LOADING status, success or error, lets showOrHideLoader decide whether the
        // sign-in container is visible.
        viewModel.screenResource.observe(this, Observer {
            showOrHideLoader(it.status == ResourceStatus.LOADING)
        })

        viewModel.oAuthErrorCode.observe(this, Observer {
            handleOAuthError(it)
        })

        // The user event arrives when the view model has produced a signed-in user. It leads to
        // loadNextScreen through onLoginSuccess.
        viewModel.zohoUser.observerEvent(this) {
            onLoginSuccess()
        }

        // The observers are registered above this return, so they also serve the deep-link path.
        // That path skips the button listeners, the loading check and the delayed start below.
        if (intent.data != null) {
            initializeDeepLinkingUtil(intent.data, intent)
            return
        }

        signInCreatorBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(arg0: View?) {
                // The rooted-device check runs only for a real click. When the device must be
                // checked and the alert is shown, the click stops there and no server setup
                // happens.
                if (arg0!= null && MobileUtil.checkDeviceRootedIfRequired(this@SplashScreen)
                        && MobileUtil.showAlertDialogForRootedDevice(this@SplashScreen, this)) {
                    return
                }

                // This is the global-server button. Both buttons run the same four steps with
                // false here and true in the other listener, so the OAuth provider, the stored
                // preference and the domain stay in agreement.
                ZOHOCreator.oAuthImplementationEnabled = true
                CreatorOAuthUtil.getOAuthProvider().changeToCNSetup(application, false)
                MobileUtil.toggleAppBaihuiPreference(application, false)
                ZOHOCreator.toggleCreatorDomainForCNServer(false)
                showAccountChooser()
            }
        })

        signInCNBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(arg0: View?) {
                if (arg0!= null && MobileUtil.checkDeviceRootedIfRequired(this@SplashScreen)
                        && MobileUtil.showAlertDialogForRootedDevice(this@SplashScreen, this)) {
                    return
                }

                // Same steps as the global button, with true, which switches the provider, the
                // preference and the domain to the CN server.
                ZOHOCreator.oAuthImplementationEnabled = true
                CreatorOAuthUtil.getOAuthProvider().changeToCNSetup(application, true)
                MobileUtil.toggleAppBaihuiPreference(application, true)
                ZOHOCreator.toggleCreatorDomainForCNServer(true)
                showAccountChooser()
            }
        })
        MobileUtil.checkAndNotifyMultiWindowModePref(this, false)
        // The view model survives activity recreation. If a load is already running, the loader is
        // shown again and the delayed start is skipped, so the initial process is not started a
        // second time.
        if (viewModel.screenResource.value?.status == ResourceStatus.LOADING) {
            showOrHideLoader(true)
            return
        }

        // After 300 ms on the main thread, a signed-in user goes straight into the initial process
        // with the sign-in container hidden. Otherwise the sign-in buttons appear.
        Handler().postDelayed({
            if (ZOHOUser.isUserLoggedIn) {
                // The properties name the progress and network-error views that the view model
                // toggles. Retry runs doInitialProcess again, and cancelling the error report
                // finishes this activity.
                val properties = asyncProperties(viewModel) {
                    progressbarId = R.id.relativelayout_splashprogress
                    networkErrorId = R.id.relativeLayoutneterrorsplash
                    finishActivityWhileCancelingErrorReporting = true
                    retryFun = { viewModel.doInitialProcess(this) }
                }
                signIncontainer.visibility = View.GONE
                viewModel.doInitialProcess(properties)
            } else {
                signIncontainer.visibility = View.VISIBLE
            }
        }, 300)
    }

    /**
     * Opens openScreen as the root of a new task, carrying the signed-in user, and then finishes
     * this activity. Two early checks can stop it first.
     */
    private fun loadNextScreen(openScreen: Class<out Any>) {
        MobileUtil.setIsFromSplash(true)
        // With the automation provider and no user event yet, automation is abandoned. The stored
        // automation settings are cleared and the sign-in buttons are shown again.
        if (viewModel.zohoUser.value == null
                && CreatorOAuthUtil.getOAuthProvider() is AutomationOAuthProvider) {
            Toast.makeText(this, resources.getString(R.string.commonerror_erroroccured), Toast.LENGTH_SHORT).show()
            MobileUtilNew.clearAutomationPreference(this)
            signIncontainer.visibility = View.VISIBLE
            return
        }
        // If OAuth is on but no user is logged in, the activity just finishes without opening any
        // screen.
        if (ZOHOCreator.oAuthImplementationEnabled && !ZOHOUser.isUserLoggedIn) {
            finish()
            return
        }
        CreatorJAnalyticsUtil.setUserInstanceOnlyIfAlreadySet(this, viewModel.zohoUser.value?.peekContent())
        val intent = Intent(this, openScreen)
        // CLEAR_TASK together with NEW_TASK empties the current task, so the next screen becomes
        // its root and Back does not return to the splash screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val bundle = Bundle()
        bundle.putParcelable("ZOHOUSER", viewModel.zohoUser.value?.peekContent())
        intent.putExtras(bundle)
        if (MobileUtil.isBookingsService() || ZCBaseUtil.isIndividualMobileCreatorApp(this)){
            intent.putExtra("ERROR_MESSAGE_INDIVIDUAL_APP", viewModel.errorMessageForIndividualApp)
            intent.putExtra("ISCACHED", true)
        }
        if (MobileUtil.isBookingsService()){
            intent.putExtra("isBookingsAccountErrorOccurred" ,viewModel.isBookingsAccountErrorOccurred)
            // The exception object is stored through ZCBaseUtil.setUserObject, not in the intent.
            // The intent carries only its key, the current time in milliseconds as a string, for
            // example "1700000000000".
            viewModel.bookingsException?.let { bookingsException ->
                val exceptionKEy = System.currentTimeMillis().toString()
                ZCBaseUtil.setUserObject(exceptionKEy, bookingsException)
                intent.putExtra("BookingsExceptionKey", exceptionKEy)
            }
        }
        startActivity(intent)
        // The download service is restarted for every destination except the login screen.
        if (openScreen != ZohoCreatorLogin::class.java) {
            MobileUtil.restartServiceFroDownload(false, false)
        }
        finish()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        ZCBaseUtil.changeDisplayMetricsForConfiguration(this, newConfig)
        handleSignInLayoutOrientation(newConfig)
    }

    override fun onToggleOfflineAndOnlineMode(isOfflineEnabled: Boolean, isPublicPortalMode: Boolean) {}

    /**
     * Makes two passes. The first sets bottom margins from the configuration's orientation. The
     * second reads the current display size, picks button margins, and sets the container
     * direction. Orientations other than landscape or portrait leave the bottom margins as they
     * were.
     */
    private fun handleSignInLayoutOrientation(config: Configuration) {
        if (MobileUtil.IS_COMPLETE_OAUTH_FLOW) {
            val splashIconImageviewContainer = findViewById<View>(R.id.splashIconImageviewContainer) as RelativeLayout
            val splashIconImageviewContainerParams = splashIconImageviewContainer.layoutParams as RelativeLayout.LayoutParams
            val signInBtnContainer = findViewById<View>(R.id.signin_btn_container) as LinearLayout
            // These LayoutParams objects are edited in place, so the new margins take effect on
            // the views' next layout pass.
            val signInBtnContainerParams = signInBtnContainer.layoutParams as LinearLayout.LayoutParams
            val signInCreatorBtn = findViewById<View>(R.id.signin_zoho_btn) as ProximaNovaTextView
            val signInCreatorBtnParams = signInCreatorBtn.layoutParams as ViewGroup.MarginLayoutParams

            when (config.orientation) {
                Configuration.ORIENTATION_LANDSCAPE -> {
                    splashIconImageviewContainerParams.bottomMargin = ZCBaseUtil.dp2px(90, this)
                    signInBtnContainerParams.bottomMargin = ZCBaseUtil.dp2px(30, this)
                }
                Configuration.ORIENTATION_PORTRAIT -> {
                    splashIconImageviewContainerParams.bottomMargin = 0
                    // The enclosing check already requires the complete OAuth flow, so the result
                    // depends only on isFromChineseUser. Others get 50dp and zh users get 35dp,
                    // the smaller margin for the taller two-button layout.
                    if (MobileUtil.IS_COMPLETE_OAUTH_FLOW && !isFromChineseUser) {
                        signInBtnContainerParams.bottomMargin = ZCBaseUtil.dp2px(50, this)
                    } else {
                        signInBtnContainerParams.bottomMargin = ZCBaseUtil.dp2px(35, this)
                    }
                }
            }

            val density = resources.displayMetrics.density
            val width = resources.displayMetrics.widthPixels.toFloat()
            val height = resources.displayMetrics.heightPixels.toFloat()
            val signInLayout = findViewById<View>(R.id.sign_in_zoho_baihui_container) as LinearLayout
            // Width and height come from the current display metrics. On a 1920x1080 landscape
            // screen at density 2.0, the button gets a 30px start margin and no top margin, and
            // the two buttons sit side by side.
            if (width > height) { //landscape mode
                signInCreatorBtnParams.topMargin = 0
                signInCreatorBtnParams.leftMargin = (15 * density).toInt()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    signInCreatorBtnParams.marginStart = (15 * density).toInt()
                }
                signInLayout.orientation = LinearLayout.HORIZONTAL

            } else { //portrait mode
                // In portrait at density 2.0 the button gets a 20px top margin and a 6px start
                // margin, and the buttons stack vertically.
                signInCreatorBtnParams.topMargin = (10 * density).toInt()
                signInCreatorBtnParams.leftMargin = (3 * density).toInt()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    signInCreatorBtnParams.marginStart = (3 * density).toInt()
                }
                signInLayout.orientation = LinearLayout.VERTICAL

            }
        }
    }

    override fun onResume() {
        // The extra is put on the intent before super.onResume, so it is already there while the
        // base class resumes.
        intent.putExtra("IS_SHAKE_FEEDBACK_DISABLED", true)
        super.onResume()
        // When the app's configuration no longer matches the system's, the same handler used for
        // real configuration changes runs again with the system values, which updates display
        // metrics and the sign-in layout.
        if (ZCBaseUtil.isAppConfigurationDifferentFromSystem(this)) {
            val systemConfig = Resources.getSystem().configuration
            onConfigurationChanged(systemConfig)
        }
    }

    /**
     * Hands the launch URI to DeepLinkingUtil, which loads the target. Its overrides choose the
     * views and redirects it uses.
     */
    private fun initializeDeepLinkingUtil(reportUri: Uri?, dataIntent: Intent?) {
        // When this activity sits above others in its task and a user is signed in, the splash
        // layout is hidden, and getProgressBarId returns the deep-link progress layout instead.
        if (!isTaskRoot && ZOHOUser.isUserLoggedIn){
            val splashScreenLayout = findViewById<View>(R.id.splashscreen) as RelativeLayout
            splashScreenLayout.visibility = View.GONE
        }
        val deepLinkingUtil = object : DeepLinkingUtil(this) {
            override fun buildUI(response: ZCApplication, pages: List<ZCSection>) {}

            // Opens the login screen as the new root of the task with the given bundle and no
            // animation. overridePendingTransition(0, 0) after finish also suppresses the closing
            // transition.
            override fun handleReDirectionToLoginScreen(bundle: Bundle): Boolean {
                val intent = Intent(this@SplashScreen, ZohoCreatorLogin::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                intent.putExtras(bundle)
                startActivity(intent)
                finish()
                overridePendingTransition(0, 0)
                return true
            }

            override fun handleReDirectionForUnsupportedLink(): Boolean {
                return false
            }

            override fun getRequestCodeToLoadSection(): Int {
                return -1
            }

            override fun getReloadPageId(): Int {
                return R.id.deeplinking_networkerror_layout
            }

            override fun getProgressBarId(): Int {
                return if (!isTaskRoot && ZOHOUser.isUserLoggedIn)
                    R.id.deeplinking_progressbar_layout
                else
                    progressbarLayout.id
            }

            override fun isShowCrouton(): Boolean {
                return true
            }
        }
        deepLinkingUtil.setShowAlertDialogForErrorOccurredCase(true)
        deepLinkingUtil.setFinishActivityWhileCancelingErrorRepoting(true)
        deepLinkingUtil.loadURL(this, reportUri, dataIntent)
    }

    /**
     * In debuggable builds, makes the hidden testing view visible. Ten taps on it open a dialog
     * for choosing the server domains, the prefix, a token or automation settings.
     */
    private fun setClickListenerForExtraViewInCreator() {
        if ((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
            return
        }
        val extraViewFortesting: View = findViewById(R.id.bottomExtraViewForTesting)
        extraViewFortesting.visibility = View.VISIBLE
        // Ten taps open the server settings dialog
        extraViewFortesting.setOnClickListener(object : View.OnClickListener {
            // The tap count lives in the listener object, so it resets only when the dialog opens
            // or the activity is recreated.
            private var count = 0
            override fun onClick(v: View) {
                // On the tenth tap the count goes back to zero, so the next dialog needs another
                // ten taps.
                count++
                if (count == 10) {
                    count = 0
                    val builder = AlertDialog.Builder(this@SplashScreen)
                    val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                    val view = inflater.inflate(R.layout.layout_alert_startup, null)
                    builder.setView(view)
                    val spinnerStartUp = view.findViewById<View>(R.id.spinnerStartUp) as Spinner
                    val itemList: MutableList<String?> = ArrayList()
                    if (MobileUtil.isBookingsService()){
                        itemList.add("bookings.zoho.com")
                        itemList.add("bookings.devstage.example")
                        itemList.add("bookings.labnet.example")
                    } else {
                        itemList.add("creator.zoho.com")
                        itemList.add("creator.devstage.example")
                        itemList.add("creator.labnet.example")
                    }
                    val editTextCreatorURL = view.findViewById<View>(R.id.editTextCreatorURL) as EditText
                    val editTextAccountsURL = view.findViewById<View>(R.id.editTextAccountsURL) as EditText
                    val editTextPrefix = view.findViewById<View>(R.id.editTextPrefix) as EditText
                    val checkBoxToken = view.findViewById<View>(R.id.checkBoxToken) as CheckBox
                    val tokenLayout = view.findViewById<View>(R.id.tokenLayout) as LinearLayout
                    // The token fields are shown only while the token box is checked. The complete
                    // OAuth flow hides both the box and its fields further down.
                    checkBoxToken.setOnCheckedChangeListener { compoundButton, b ->
                        if (b) {
                            tokenLayout.visibility = View.VISIBLE
                        } else {
                            tokenLayout.visibility = View.GONE
                        }
                    }
                    val checkBoxAutomation = view.findViewById<View>(R.id.checkBoxAutomation) as CheckBox
                    val creatorAutomationLayout = view.findViewById<View>(R.id.creatorAutomationLayout) as LinearLayout
                    val editTextAutomationUrl = creatorAutomationLayout.findViewById<View>(R.id.editTextAutomationUrl) as EditText
                    val editTextAutomationParam = creatorAutomationLayout.findViewById<View>(R.id.editTextAutomationParam) as EditText
                    // Checking automation fills both domain fields with the devstage values and
                    // locks the accounts field and the spinner. Unchecking unlocks them and hides
                    // the automation fields.
                    checkBoxAutomation.setOnCheckedChangeListener { compoundButton, b ->
                        if (b) {
                            creatorAutomationLayout.visibility = View.VISIBLE
                            editTextAccountsURL.setText("accounts.devstage.example")
                            editTextCreatorURL.setText("creator.devstage.example")
                            editTextAccountsURL.isEnabled = false
                            spinnerStartUp.isEnabled = false
                        } else {
                            creatorAutomationLayout.visibility = View.GONE
                            editTextAccountsURL.isEnabled = true
                            editTextCreatorURL.isEnabled = true
                            spinnerStartUp.isEnabled = true
                        }
                    }
                    val adapter = ArrayAdapter(this@SplashScreen,
                            android.R.layout.simple_spinner_item, itemList)
                    adapter.setDropDownViewResource(
                            android.R.layout.simple_spinner_dropdown_item)
                    spinnerStartUp.adapter = adapter
                    spinnerStartUp.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                        // Each of the three spinner positions copies its own entry into the
                        // creator field and sets the matching accounts domain. No other positions
                        // exist.
                        override fun onItemSelected(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
                            when (position) {
                                0 -> {
                                    editTextCreatorURL.setText(adapter.getItem(position))
                                    editTextAccountsURL.setText("accounts.zoho.com")
                                }
                                1 -> {
                                    editTextCreatorURL.setText(adapter.getItem(position))
                                    editTextAccountsURL.setText("accounts.devstage.example")
                                }
                                2 -> {
                                    editTextCreatorURL.setText(adapter.getItem(position))
                                    editTextAccountsURL.setText("accounts.labnet.example")
                                }
                            }
                        }

                        override fun onNothingSelected(parent: AdapterView<*>?) {
                        }
                    }

                    editTextCreatorURL.addTextChangedListener(object : TextWatcher {
                        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                        // Whenever the creator field changes, by typing or by the spinner, the
                        // accounts field follows its suffix. It is set only when the value
                        // differs, which avoids rewriting an unchanged field. Text with none of
                        // the three suffixes leaves the accounts field alone.
                        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                            if (s.toString().endsWith(".zoho.com")) {
                                val accountsUrl = "accounts.zoho.com"
                                if (editTextAccountsURL.text.toString() != accountsUrl) editTextAccountsURL.setText(accountsUrl)
                            } else if (s.toString().endsWith(".devstage.example")) {
                                val accountsUrl = "accounts.devstage.example"
                                if (editTextAccountsURL.text.toString() != accountsUrl) editTextAccountsURL.setText(accountsUrl)
                            } else if (s.toString().endsWith("labnet.example")) {
                                val accountsUrl = "accounts.labnet.example"
                                if (editTextAccountsURL.text.toString() != accountsUrl) editTextAccountsURL.setText(accountsUrl)
                            }
                        }

                        override fun afterTextChanged(s: Editable) {
                        }
                    })
                    val dialogBtnListener: DialogInterface.OnClickListener
                    // Two submit behaviours exist. The complete OAuth flow hides the service name,
                    // scope and token fields and saves domains for OAuth, while the other flow
                    // also takes a service name, a scope and an optional token.
                    if (MobileUtil.IS_COMPLETE_OAUTH_FLOW) {
                        val serviceNameLayout = view.findViewById<View>(R.id.serviceNameLayout)
                        serviceNameLayout.visibility = View.GONE
                        val creatorScopeLayout = view.findViewById<View>(R.id.creatorScopeLayout)
                        creatorScopeLayout.visibility = View.GONE
                        tokenLayout.visibility = View.GONE
                        checkBoxToken.visibility = View.GONE
                        dialogBtnListener = object : DialogInterface.OnClickListener {
                            override fun onClick(di: DialogInterface, i: Int) {
                                // The keyboard is closed before the dialog goes away, using the
                                // root view's window token, which is valid while the dialog is
                                // shown.
                                val inputManager = application.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                                inputManager.hideSoftInputFromWindow(editTextPrefix.rootView.windowToken, 0)
                                val prefix = editTextPrefix.text.toString()
                                val url = editTextCreatorURL.text.toString()
                                val accountsUrl = editTextAccountsURL.text.toString()
                                ZOHOCreator.prefix = prefix
                                ZOHOCreator.setDefaultCreatorDomain(url)
                                ZOHOCreator.setDefaultAccountsDomain(accountsUrl)
                                // The service name and scope saved here are the values already
                                // held by ZOHOCreator, because this form hides those fields.
                                MobileUtil.saveURLRequirements(this@SplashScreen, prefix, url, accountsUrl, ZOHOCreator.serviceName, ZOHOCreator.scope, null, null, null, null)
                                CreatorOAuthUtil.getOAuthProvider().initWithBaseURL(this@SplashScreen, null)
                                // With automation checked, the URL and parameter go into the Login
                                // preferences. The provider is switched to number 3 and
                                // initialised, and the initial process starts right away with the
                                // sign-in buttons hidden. Without it, stored automation settings
                                // are cleared.
                                if (checkBoxAutomation.isChecked) {
                                    val automationURL = editTextAutomationUrl.text.toString()
                                    val automationParam = editTextAutomationParam.text.toString()
                                    getSharedPreferences("Login", Context.MODE_PRIVATE)
                                            .edit()
                                            .putBoolean("Is_Automation", true)
                                            .putString("Automation_URL", automationURL)
                                            .putString("Automation_UserName", automationParam)
                                            .apply()
                                    CreatorOAuthUtil.setDefaultOAuthProvider(3)
                                    CreatorOAuthUtil.getOAuthProvider().init(this@SplashScreen)
                                    signIncontainer.visibility = View.GONE
                                    val properties = asyncProperties(viewModel) {
                                        progressbarId = R.id.relativelayout_splashprogress
                                        networkErrorId = R.id.relativeLayoutneterrorsplash
                                        finishActivityWhileCancelingErrorReporting = true
                                        retryFun = { viewModel.doInitialProcess(this) }
                                    }
                                    viewModel.doInitialProcess(properties)
                                } else {
                                    MobileUtilNew.clearAutomationPreference(this@SplashScreen)
                                }
                                di.dismiss()
                            }
                        }
                    } else {
                        val editTextServiceName = view.findViewById<View>(R.id.editTextServiceName) as EditText
                        val editTextToken = view.findViewById<View>(R.id.editTextToken) as EditText
                        val editTextScope = view.findViewById<View>(R.id.editTextScope) as EditText

                        dialogBtnListener = object : DialogInterface.OnClickListener {
                            override fun onClick(di: DialogInterface, i: Int) {
                                val prefix = editTextPrefix.text.toString()
                                val creatorUrl = editTextCreatorURL.text.toString()
                                val accountsUrl = editTextAccountsURL.text.toString()
                                val serviceName = editTextServiceName.text.toString()
                                val scope = editTextScope.text.toString()
                                ZOHOCreator.setDefaultCreatorDomain(creatorUrl)
                                ZOHOCreator.setDefaultAccountsDomain(accountsUrl)
                                ZOHOCreator.serviceName = serviceName
                                ZOHOCreator.prefix = prefix
                                ZOHOCreator.scope = scope
                                var token: String? = null
                                if (checkBoxToken.isChecked) {
                                    // The token is trimmed of leading and trailing characters at
                                    // or below a space. An empty result stores nothing, and the
                                    // dialog then only closes.
                                    token = editTextToken.text.toString().trim { it <= ' ' }
                                    if (token.isNotEmpty()) {
                                        getSharedPreferences("Login", Context.MODE_PRIVATE)
                                                .edit()
                                                .putString("zohoAuthToken", token)
                                                .putBoolean("IS_USER_LOGGED_IN_AFTER_THE_5_4_4_UPDATE", true)
                                                .putBoolean("IS_USER_LOGGED_IN_AFTER_THE_5_5_0_UPDATE", true)
                                                .putBoolean("isAuthTokenEnteredManually", true)
                                                .apply()
                                    }
                                }
                                MobileUtil.saveURLRequirements(this@SplashScreen, prefix, creatorUrl, accountsUrl, serviceName, scope, null, null, null, null)
                                // A non-empty token restarts SplashScreen as the root of a new
                                // task, so the next launch starts from the newly saved token and
                                // domains.
                                if (checkBoxToken.isChecked && token != null && token.isNotEmpty()) {
                                    val intent = Intent(this@SplashScreen, SplashScreen::class.java)
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    startActivity(intent)
                                    di.dismiss()
                                    finish()
                                } else {
                                    di.dismiss()
                                }
                            }
                        }
                    }
                    builder.setPositiveButton(this@SplashScreen.resources.getString(R.string.ui_label_submit), dialogBtnListener)
                    builder.setNegativeButton(this@SplashScreen.resources.getString(R.string.ui_label_cancel)) { dialog, _ ->
                        val inputManager = application.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        inputManager.hideSoftInputFromWindow(editTextPrefix.rootView.windowToken, 0)
                        dialog.dismiss()
                    }
                    // A tap outside the dialog does not close it; only the two buttons do.
                    builder.show().setCanceledOnTouchOutside(false)
                }
            }
        })
    }

    /**
     * While loading, the sign-in container is always hidden. Once loading stops, it reappears only
     * when no user is logged in, so a signed-in session never shows the buttons.
     */
    private fun showOrHideLoader(showLoader:Boolean){
        if (showLoader){
            signIncontainer.visibility = View.GONE
        } else {
            signIncontainer.visibility = if(ZOHOUser.isUserLoggedIn) View.GONE else View.VISIBLE
        }

    }
    /**
     * A cancel closes individual apps but leaves the sign-in buttons in the regular app. An
     * invalidated token reopens the account chooser unless the activity is finishing. Every other
     * code goes to MobileUtil.handleOAuthError.
     */
    private fun handleOAuthError(errorCode: CreatorOAuthProvider.OAuthErrorCode){
        if (CreatorOAuthProvider.OAuthErrorCode.USER_CANCELLED == errorCode) {
            if (ZCBaseUtil.isIndividualMobileCreatorApp(this)) {
                finish()
            }
        } else if (CreatorOAuthProvider.OAuthErrorCode.AUTHTOKEN_INVALIDATED == errorCode) {
            if (isFinishing) {
                return
            }
            showAccountChooser()
        } else {
            MobileUtil.handleOAuthError(this, errorCode)
        }
    }
    /**
     * Public so that code outside these listeners can reopen sign-in. It returns without doing
     * anything once the activity is finishing, which prevents UI work on a closing activity.
     */
    fun showAccountChooser() {
        if (isFinishing) {
            return
        }
        signIncontainer.visibility = View.VISIBLE
        progressbarLayout.visibility = View.GONE
        // Unlike the startup properties, these also turn on the crouton message. The OAuth
        // callback built from them sends the token result back into the view model.
        val properties = asyncProperties(viewModel) {
            showCrouton = true
            progressbarId = R.id.relativelayout_splashprogress
            networkErrorId = R.id.relativeLayoutneterrorsplash
            finishActivityWhileCancelingErrorReporting = true
            retryFun = { viewModel.doInitialProcess(this) }
        }

        val  loginIdHint = ZOHOUser.authTokenForOAuth
        CreatorOAuthUtil.getOAuthProvider()
                .presentAccountChooser(this,
                        viewModel.getOAuthTokenCallback(properties), loginIdHint)
    }
    /**
     * Individual apps open the login screen when the view model holds a bookings exception, and
     * the application dashboard otherwise. The regular app always opens its creator dashboard.
     */
    private fun onLoginSuccess() {
        if (ZCBaseUtil.isIndividualMobileCreatorApp(this)) {
            if (viewModel.bookingsException != null) {
                loadNextScreen(ZohoCreatorLogin::class.java)
            }else{
                loadNextScreen(ApplicationDashBoardActivity::class.java)
            }
        } else {
            loadNextScreen(ZohoCreatorDashBoardActivity::class.java)
        }
    }

    companion object{
        /**
         * An extension on AppCompatActivity, declared in the companion so onCreate can call it as
         * a member. It only forwards its arguments to ZCBaseUtilKt.initViewModel, and
         * coroutineCallbackHandling defaults to null.
         */
        fun AppCompatActivity.initViewModel(
            viewModel: BaseViewModel,
            rootView: View,
            coroutineCallbackHandling: ZCCommonCoroutineCallbackHandling? = null
        ){
            ZCBaseUtilKt.initViewModel(this, viewModel, rootView, coroutineCallbackHandling)
        }
    }
}
