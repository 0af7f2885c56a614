/*
 * Runs the start screen for a self-hosted server: the user enters a server address, the app
 * fetches OAuth client details from it, signs the user in and then opens the dashboard or a
 * deep-linked component. The activity drives two background jobs through OnPremiseAsyncTask, which
 * reports back through MyAsyncTaskCallback on the main thread. The client-details job leads to the
 * account chooser, whose success starts the initial-tasks job, whose success launches the next
 * activity. The "CreatorOnPremise" preferences carry the server URL and OAuth client data between
 * runs, and deepLinkingBundle carries a pending deep link from the redirect handler to the final
 * navigation step; a debuggable build also exposes a hidden dialog that stores automation settings
 * before fetching.
 */
package com.dalbetix.daaaasi

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.ZCTheme
import com.zoho.creator.framework.network.CustomSocketFactory
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.report.base.DetailViewListActivity
import com.zoho.creator.uibase.CustomProgressBar
import com.zoho.creator.uibase.FontIconDrawable
import com.zoho.creator.uibase.ZCBaseActivity
import com.zoho.creator.uibase.ZCBaseUtil

import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException

import javax.net.ssl.HttpsURLConnection

import androidx.appcompat.app.AlertDialog
import android.view.LayoutInflater
import android.widget.CheckBox

/**
 * Switches between two layouts: an input screen with the URL field and proceed button, and a
 * loader screen where only the centred logo and progress show.
 */
class SplashScreenForOnPremise : ZCBaseActivity() {

    private lateinit var editText: EditText
    private lateinit var logoImageView: ImageView
    private lateinit var inputContainerLayout: LinearLayout
    private lateinit var btnProgressBar: CustomProgressBar
    private lateinit var proceedBtn: MaterialButton
    private lateinit var screenProgressBar: RelativeLayout
    private lateinit var editTextLayout: TextInputLayout

    /**
     * Most recently started background job; each fetchClientDetails or doInitialTasks call
     * replaces it, and onBackPressed and onDestroy cancel whatever is held here.
     */
    private var asyncTask: AsyncTask<Any, Any, Any?>? = null
    /**
     * Pixels per dp, read in onCreate; used to turn dp sizes into pixels for the height check and
     * the logo's minimum height.
     */
    private var deviceDensity: Float = 1f
    /**
     * Translucent white applied to the proceed button text while the field is empty and the button
     * is disabled.
     */
    private val proceedBtnDisableColor = Color.parseColor("#99FFFFFF")
    /**
     * Logo background on the input screen; the same value as the status bar colour set in
     * onCreate, so both are restored together in changeViewBackToInputScreen.
     */
    private val onPremiseIconInitialColor = Color.parseColor("#F7F9FA")

    /**
     * Pending deep-link extras, set only by handleReDirectionToLoginScreen and read after the
     * initial tasks succeed to pick the activity to open; null means the dashboard is opened.
     */
    private var deepLinkingBundle: Bundle? = null

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_splash_screen_for_on_premise)

        ZOHOCreator.setIsAppMemoryNotCleared(true)
        ZCBaseUtil.setAppStarted(true)

        // The light status bar flag and the status bar colour setter exist only from API 23; older
        // devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window.statusBarColor = Color.parseColor("#F7F9FA")
        }

        deviceDensity = resources.displayMetrics.density
        editText = findViewById(R.id.splash_onPremise_Input_EditText) as EditText
        logoImageView = findViewById(R.id.splash_OnPremise_Launcher_Icon) as ImageView
        inputContainerLayout = findViewById(R.id.splash_onPremise_Input_Container_Layout) as LinearLayout
        screenProgressBar = findViewById(R.id.splash_onPremise_Screen_ProgressBar) as RelativeLayout
        editTextLayout = findViewById(R.id.splash_onPremise_Input_EditText_Layout) as TextInputLayout
        proceedBtn = findViewById(R.id.splash_onPremise_Proceed_Btn) as MaterialButton
        btnProgressBar = findViewById(R.id.splash_onPremise_Btn_ProgressBar) as CustomProgressBar
        // The spinner inside the proceed button is not app-themed and is tinted white so it shows
        // against the button background.
        btnProgressBar.setZCAppSpecificProgressBar(false)
        btnProgressBar.indeterminateDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)


        // A single empty state set matches every state, so the button gets this one tint whether
        // enabled, pressed or disabled.
        val list = ColorStateList(arrayOf(intArrayOf()), intArrayOf(Color.parseColor("#0879b8")))

        proceedBtn.backgroundTintList = list

        // Clear icon shown at the right end of the field only while it holds text; the text
        // watcher adds and removes it and the touch listener reacts to taps on it.
        val editTextClearIconDrawable = FontIconDrawable(
            this,
            getString(R.string.icon_close),
            14,
            Color.BLACK
        )

        // Treats a finger lift over the right-hand drawable as a tap on the clear icon.
        editText.setOnTouchListener(object : View.OnTouchListener {
            // Index into compoundDrawables, which is ordered left, top, right, bottom.
            private val DRAWABLE_RIGHT = 2

            override fun onTouch(v: View, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_UP) {
                    if (editText.compoundDrawables[DRAWABLE_RIGHT] != null) {
                        // The touch counts when its x position is no further left than the field's
                        // right edge minus the icon width; e.g. with right at 1000 and a 42 px
                        // icon, an x of 958 or more clears the field.
                        if (event.rawX >= (editText.right - (editText.compoundDrawables[DRAWABLE_RIGHT] as Drawable).bounds.width())) {
                            editText.setText("")
                            // Clearing the field before sign-in also wipes every saved server and
                            // client setting, so a later launch without a signed-in user prefills
                            // the default URL again.
                            if (!ZOHOUser.isUserLoggedIn) {
                                getSharedPreferences(
                                    "CreatorOnPremise",
                                    Context.MODE_PRIVATE
                                ).edit().clear().apply()
                            }
                            // Consuming the event stops the field from also moving the cursor or
                            // opening the keyboard for this tap.
                            return true
                        }
                    }
                }
                return false
            }

        })

        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Keeps the clear icon and the proceed button in step with the text: empty text
            // removes the icon and disables the button, any text shows the icon and enables it.
            // This also runs for the setText calls in onCreate and the deep-link handler.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s == null || s.isEmpty()) {
                    editText.setCompoundDrawables(null, null, null, null)
                    proceedBtn.isEnabled = false
                    proceedBtn.setTextColor(proceedBtnDisableColor)
                } else {
                    editText.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        editTextClearIconDrawable,
                        null
                    )
                    proceedBtn.isEnabled = true
                    proceedBtn.setTextColor(Color.WHITE)
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        findViewById<Button>(R.id.splash_onPremise_Proceed_Btn).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Clears the error from the previous attempt before validating again.
                editTextLayout.error = ""
                var url = editText.text.trim().toString()
                // Writes the trimmed text back so the field shows exactly what is sent.
                editText.setText(url)
                // With no network, the error is shown under the field and no request is made.
                if (!ZCBaseUtil.isNetworkAvailable(this@SplashScreenForOnPremise)) {
                    editTextLayout.error = getString(R.string.commonerror_nonetwork)
                    return
                }
                // A missing scheme gets ZOHOCreator.prefix prepended, and then one trailing slash
                // is removed; e.g. "host/path/" becomes prefix + "://host/path".
                if (url.startsWith("http://") || url.startsWith("https://")) {

                } else {
                    url = ZOHOCreator.prefix + "://" + url
                }

                if (url.endsWith("/")) {
                    url = url.substring(0, url.length - 1)
                }
                ZOHOCreator.oAuthImplementationEnabled = true
                fetchClientDetails(url)
            }
        })

        //In case user clicks outside editText,still hide the keyboard and deFocus the editText
        findViewById<RelativeLayout>(R.id.splash_onPremise_ScrollView_ChildLayout)
            .setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // Only acts when some view has focus; hides the keyboard using that view's
                    // window token, then drops the focus.
                    if(currentFocus != null) {
                        val inputManager: InputMethodManager = application.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                        inputManager.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
                        currentFocus?.clearFocus()
                    }
                }
            })


        // Applied once here and again from onConfigurationChanged.
        doLayoutModificationBasedOnDeviceHeight()


        // Start-up takes one of three paths: a launch with a data URI goes to the deep-link
        // handler and returns early, skipping the debug hook below; a signed-in user goes straight
        // to the loader screen and initial tasks; otherwise the field is prefilled with the last
        // saved server URL or a built-in default.
        val extras = intent
        val intentData = extras?.data
        if(intentData != null) {
            initializeDeeplinkingUtil(intentData, extras)
            return
        } else if (CreatorOAuthUtil.getOAuthProvider().isUserSignedIn(this)) {
            changeViewToLoaderScreenAndDoNormalTask()
        } else {
            val preferences = getSharedPreferences("CreatorOnPremise", Context.MODE_PRIVATE)
            editText.setText(
                preferences.getString(
                    "Creator_URL",
                    "https://demo.manageenginecreator.com"
                )
            )
        }


        // In debuggable builds, tapping this view ten times opens the automation settings dialog
        if ((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
            // Non-debuggable builds stop here, so the testing view stays hidden and gets no
            // listener.
            return
        }
        // Tap counter captured by the listener below; it resets to zero when the dialog opens, so
        // each further ten taps open it again.
        var index = 0
        val bottomExtraView = findViewById<View>(R.id.bottomExtraViewForTesting)
        bottomExtraView.visibility = View.VISIBLE

        bottomExtraView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                index++
                if (index == 10) {
                    index = 0
                    val builder = AlertDialog.Builder(this@SplashScreenForOnPremise)
                    val inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
                    val dialogView =
                        inflater.inflate(R.layout.layout_alert_startup_onpremise, null)
                    builder.setView(dialogView)
                    builder.setCancelable(false)

                    val isAutomationCheckBox = dialogView
                        .findViewById(R.id.checkBoxAutomation) as CheckBox
                    val creatorAutomation =
                        dialogView.findViewById(R.id.creatorAutomationLayout) as LinearLayout
                    val creatorDomainUrl = creatorAutomation
                        .findViewById(R.id.editTextDomainUrl) as EditText
                    val tokenUrl =
                        creatorAutomation.findViewById(R.id.editTextAutomationUrl) as EditText
                    val tokenUserName =
                        creatorAutomation.findViewById(R.id.editTextAutomationParam) as EditText
                    // The automation fields are visible only while the box is checked.
                    isAutomationCheckBox.setOnCheckedChangeListener(object :
                        CompoundButton.OnCheckedChangeListener {
                        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                            if (isChecked) {
                                creatorAutomation.visibility = View.VISIBLE
                            } else {
                                creatorAutomation.visibility = View.GONE
                            }
                        }

                    })
                    builder.setPositiveButton(
                        bottomExtraView.resources.getString(R.string.ui_label_submit),
                        object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface, which: Int) {
                                // Checked: the domain URL is normalised the same way as on the
                                // proceed button, the automation flag, token URL and user name go
                                // to the "Login" preferences, the domain goes to
                                // "CreatorOnPremise", and client details are fetched for it.
                                // Unchecked: the saved automation settings are cleared instead.
                                if (isAutomationCheckBox.isChecked) {
                                    val fetchTokenURL = tokenUrl.text.toString()
                                    val userName = tokenUserName.text.toString()
                                    var domainUrl = creatorDomainUrl.text.trim().toString()

                                    if (domainUrl.startsWith("http://") || domainUrl.startsWith(
                                            "https://"
                                        )
                                    ) {

                                    } else {
                                        domainUrl =
                                            ZOHOCreator.prefix + "://" + domainUrl
                                    }

                                    if (domainUrl.endsWith("/")) {
                                        domainUrl =
                                            domainUrl.substring(0, domainUrl.length - 1)
                                    }

                                    val preferences =
                                        getSharedPreferences("Login", Context.MODE_PRIVATE)
                                    val preferenceEditor = preferences.edit()
                                    preferenceEditor.putBoolean("Is_Automation", true)
                                    preferenceEditor.putString("Automation_URL", fetchTokenURL)
                                    preferenceEditor.putString("Automation_UserName", userName)
                                    preferenceEditor.apply()
                                    val preferences1 = getSharedPreferences("CreatorOnPremise", Context.MODE_PRIVATE)
                                    val editor1 = preferences1.edit()
                                    editor1.putString("Creator_URL", domainUrl)
                                    editor1.apply()
                                    // The Is_Automation flag saved above is read in the fetch
                                    // result handler, which then switches to the automation
                                    // provider and skips the account chooser.
                                    fetchClientDetails(domainUrl)
                                } else {
                                    val context: Context = v.context
                                    MobileUtilNew.clearAutomationPreference(context)
                                }
                                dialog.dismiss()
                            }

                        })
                    // Cancel only closes the dialog and changes no saved setting.
                    builder.setNegativeButton(
                        bottomExtraView.resources.getString(R.string.ui_label_cancel),
                        DialogDismissClickListener
                    )
                    builder.show()
                }
            }

        })
    }

    /**
     * Used when a user is already signed in at start-up.
     */
    private fun changeViewToLoaderScreenAndDoNormalTask() {
        changeViewToLoaderScreen()
        doInitialTasks()
    }

    /**
     * Hides the input and lets the logo shrink to its content and centre vertically, with a white
     * status bar.
     */
    private fun changeViewToLoaderScreen() {
        inputContainerLayout.visibility = View.GONE
        findViewById<ImageView>(R.id.splash_OnPremise_Launcher_Icon).apply {
            minimumHeight = 0
            background = null
            val params = layoutParams as (RelativeLayout.LayoutParams)
            params.height = RelativeLayout.LayoutParams.WRAP_CONTENT
            params.addRule(RelativeLayout.CENTER_VERTICAL)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.statusBarColor = Color.WHITE
        }
    }

    /**
     * Reverses changeViewToLoaderScreen: shows the input again, restores the logo's 160 dp minimum
     * height (320 px at density 2), background and full height, drops the centring rule and resets
     * the proceed button.
     */
    private fun changeViewBackToInputScreen() {
        inputContainerLayout.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.splash_OnPremise_Launcher_Icon).apply {
            minimumHeight = (160 * deviceDensity).toInt()
            background = ColorDrawable(onPremiseIconInitialColor)
            val params = layoutParams as (RelativeLayout.LayoutParams)
            params.height = RelativeLayout.LayoutParams.MATCH_PARENT
            // removeRule exists only from API 17; on older versions adding the rule with 0 clears
            // it instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                params.removeRule(RelativeLayout.CENTER_VERTICAL)
            } else {
                params.addRule(RelativeLayout.CENTER_VERTICAL, 0)
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.statusBarColor = onPremiseIconInitialColor

        }
        hideProceedBtnProgressBar()

    }


    /**
     * Chooses between two arrangements by screen height: when a quarter of the height is under 150
     * dp, the input sits below the logo and the logo wraps its content; otherwise the input is
     * centred and the logo fills the space above it. E.g. at density 2, a 1080 px height gives 270
     * < 300 and takes the first branch, while 1920 px gives 480 and takes the second.
     */
    private fun doLayoutModificationBasedOnDeviceHeight() {
        //Layout is adjusted based on the height of the device only
        val displayMetrics = resources.displayMetrics
        val heightPixels = displayMetrics.heightPixels

        val inputContainerLayoutparams =
            inputContainerLayout.layoutParams as (RelativeLayout.LayoutParams)
        val imageViewParam = logoImageView.layoutParams as (RelativeLayout.LayoutParams)


        // Each branch removes the rules of the other arrangement, since the params keep rules set
        // by earlier calls and this method runs again on each configuration change.
        if ((heightPixels / 4) < (150 * deviceDensity)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                inputContainerLayoutparams.removeRule(RelativeLayout.CENTER_VERTICAL)
                imageViewParam.removeRule(RelativeLayout.ABOVE)
            } else {
                inputContainerLayoutparams.addRule(RelativeLayout.CENTER_VERTICAL, 0)
                imageViewParam.addRule(RelativeLayout.ABOVE, 0)
            }
            inputContainerLayoutparams.addRule(
                RelativeLayout.BELOW,
                R.id.splash_OnPremise_Launcher_Icon
            )

            imageViewParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT
        } else {
            inputContainerLayoutparams.addRule(RelativeLayout.CENTER_VERTICAL)
            imageViewParam.addRule(RelativeLayout.ABOVE, R.id.splash_onPremise_Input_Container_Layout)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                inputContainerLayoutparams.removeRule(RelativeLayout.BELOW)
            } else {
                inputContainerLayoutparams.addRule(RelativeLayout.BELOW, 0)
            }

            imageViewParam.height = RelativeLayout.LayoutParams.MATCH_PARENT
        }
        // Reassigning the params makes the views lay out again with the changed rules.
        logoImageView.layoutParams = imageViewParam
        inputContainerLayout.layoutParams = inputContainerLayoutparams
    }


    /**
     * Starts the background request for the server's OAuth client details; a returned map reaches
     * onTaskCompleted and a returned ZCException reaches onTaskFailed. serverURL is expected with
     * a scheme and without a trailing slash, as the proceed button and debug dialog produce it.
     */
    fun fetchClientDetails(serverURL: String) {
        asyncTask = OnPremiseAsyncTask(
            application,
            MY_ASYNC_TASK_FETCH_CLIENT_DETAILS,
            object : MyAsyncTaskCallback {
                // Only the start signal is handled here; the result handlers reset the button
                // where they need to.
                override fun showLoader(yesNo: Boolean) {
                    if (yesNo) {
                        btnProgressBar.visibility = View.VISIBLE
                        proceedBtn.isEnabled = false
                        proceedBtn.text = ""
                    }
                }

                override fun onTaskCompleted(vararg param: Any?) {
                    // Any result that is not a map, such as null, only restores the button.
                    if (param[0] is HashMap<*, *>) {
                        val clientDetails = param[0] as HashMap<String,String>
                        val accountsURL = clientDetails.get("Accounts_URL") ?: ""
                        val clientID = clientDetails.get("Client_ID") ?: ""
                        val clientSecret = clientDetails.get("Client_Secret") ?: ""

                        // Both the client ID and secret are required; if either is empty a generic
                        // error is shown and nothing is saved.
                        if(clientID.isEmpty() || clientSecret.isEmpty()) {
                            editTextLayout.error = resources.getString(R.string.commonerror_erroroccured)
                            return
                        }
                        val creatorUri =  Uri.parse(serverURL)
                        val suffixIndex = accountsURL.indexOf("://") + 3

                        val prefix = accountsURL.substring(0, suffixIndex)
                        // The creator domain comes from the authority of the entered server URL,
                        // the accounts domain from the fetched client details.
                        val authority = creatorUri.authority
                        ZOHOCreator.setDefaultCreatorDomain(authority!!)

                        val suffix = accountsURL.substring(prefix.length)
                        ZOHOCreator.setDefaultAccountsDomain(suffix)

                        val preferences = getSharedPreferences("CreatorOnPremise", Context.MODE_PRIVATE)
                        val preferencesEditor = preferences.edit()

                        if(prefix != "https://") {
                            preferencesEditor.putString("Prefix", prefix)
                        }

                        preferencesEditor.putString("Accounts_URL", accountsURL)
                        preferencesEditor.putString("Client_ID", clientID)
                        preferencesEditor.putString("Client_Secret", clientSecret)
                        // Creator_URL saved here is what onCreate prefills on a later launch and
                        // what the initial-tasks failure handler restores into an empty field.
                        preferencesEditor.putString("Creator_URL", serverURL)
                        preferencesEditor.apply()

                        val oAuthInfo = CreatorOAuthInfo(accountsURL, clientID, clientSecret)
                        // The current provider is initialised with the fetched accounts URL and
                        // client credentials before any login starts.
                        CreatorOAuthUtil.getOAuthProvider().initWithBaseURL(this@SplashScreenForOnPremise, oAuthInfo)

                        val loginPreferences = getSharedPreferences("Login", MODE_PRIVATE)
                        // When the debug dialog enabled automation, provider 3 is selected and
                        // initialised; the check below then sends that provider straight to the
                        // initial tasks without showing the account chooser.
                        if(loginPreferences.getBoolean("Is_Automation", false)) {
                            CreatorOAuthUtil.setDefaultOAuthProvider(3)
                            CreatorOAuthUtil.getOAuthProvider().init(this@SplashScreenForOnPremise)
                        }


                        if (CreatorOAuthUtil.getOAuthProvider() !is AutomationOAuthProvider) {
                            showLoginScreen()
                        } else {
                            changeViewToLoaderScreen()
                            CreatorOAuthUtil.getOAuthProvider().setZohoUserFromUserData(applicationContext)
                            doInitialTasks()
                        }
                    } else {
                        hideProceedBtnProgressBar()
                    }
                }

                override fun onTaskFailed(exception: Exception) {
                    // Type 15 starts the certificate consent flow, which may retry the fetch;
                    // exceptions that are not ZCException show no message. Every failure ends by
                    // restoring the button.
                    if (exception is ZCException) {
                        when (exception.type) {
                            5 -> editTextLayout.error =
                                exception.message
                            15 -> showConsentAndRetry(serverURL)
                            502 -> editTextLayout.error = exception.message
                            else -> editTextLayout.error = resources.getString(R.string.splash_onpremise_error_message_invalid_domain)
                        }
                    }
                    hideProceedBtnProgressBar()
                }
            })
        (asyncTask as AsyncTask<Any, Any, Any?>).execute(serverURL)
    }

    /**
     * Installs CustomSocketFactory as the default HTTPS socket factory unless it already is, then
     * lets it ask the user to accept the server's certificate; only a positive answer retries
     * fetchClientDetails with the same URL. Key or algorithm errors are only printed, leaving the
     * input screen as it is.
     */
    private fun showConsentAndRetry(serverURL: String) {
        try {
            val creatorUri =  Uri.parse(serverURL)
            if(HttpsURLConnection.getDefaultSSLSocketFactory() !is CustomSocketFactory) {
                HttpsURLConnection.setDefaultSSLSocketFactory(CustomSocketFactory())
            }
            (HttpsURLConnection.getDefaultSSLSocketFactory() as CustomSocketFactory)
                .showConsentForInvalidSSLCertificateIfRequired(this, creatorUri.authority ?: "", object: DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        if(which == DialogInterface.BUTTON_POSITIVE) {
                            fetchClientDetails(serverURL)
                        }
                    }
                })
        } catch (e : NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e : KeyManagementException) {
            e.printStackTrace()
        }
    }

    /**
     * Runs the post-login work in the background behind the full-screen progress view; success
     * opens the next activity and finishes this one, failure returns to the input screen with the
     * error.
     */
    private fun doInitialTasks() {
        asyncTask = OnPremiseAsyncTask(
            application,
            MY_ASYNC_TASK_DO_INITIAL_TASKS,
            object : MyAsyncTaskCallback {
                // Unlike the fetch callback, this one also handles false, which onPostExecute
                // sends after either result, so the full-screen progress is hidden once the job
                // ends.
                override fun showLoader(yesNo: Boolean) {
                    if (yesNo) {
                        screenProgressBar.visibility = View.VISIBLE
                    } else {
                        screenProgressBar.visibility = View.GONE
                    }
                }

                override fun onTaskCompleted(vararg param: Any?) {
                    var intent = Intent(
                        this@SplashScreenForOnPremise,
                        ZohoCreatorDashBoardActivity::class.java
                    )
                    // Without a pending deep link, or when its "load separately" flag is false,
                    // the dashboard is opened.
                    deepLinkingBundle?.let { bundle ->
                        if (bundle.getBoolean(
                                "DEEPLINKING_LOAD_SCREEN_SEPERATELY",
                                false
                            )
                        ) {
                            val compId = bundle.getString(
                                "DEEPLINKING_COMPONENT_LINK_NAME"
                            )
                            // The component is looked up by link name and query string among
                            // ZOHOCreator.currentSectionList.
                            val tempComp = ApplicationDashBoardActivity.getComponentFromLinkName(
                                ZOHOCreator.currentSectionList, compId, bundle.getString(
                                    "DEEPLINKING_QUERY_STRING"
                                )

                            )
                            // If no component matches, the intent stays on the dashboard but still
                            // gets the deep-link extras and layoutType 1.
                            tempComp?.let {

                                intent = Intent(
                                    this@SplashScreenForOnPremise,
                                    ZCBaseUtil.chooseActivity(tempComp.type)
                                )
                                ZOHOCreator.currentComponent = it
                                val compTye =
                                    bundle.getShort("DEEPLINKING_REPORT_LOAD_TYPE", 1)

                                // Report load types 2 and 3 open DetailViewListActivity instead of
                                // the activity chosen for the component type; a missing value
                                // defaults to 1 and keeps that choice.
                                if (compTye.toInt() == 2 || compTye.toInt() == 3) {
                                    intent = Intent(
                                        this@SplashScreenForOnPremise,
                                        DetailViewListActivity::class.java
                                    )
                                }
                            }
                            ZCTheme.layoutType = 1
                            intent.putExtras(bundle)
                        }
                    }

                    // These flags clear the existing task so nothing is left behind the opened
                    // activity, and finish closes this screen as well.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                    finish()
                }

                override fun onTaskFailed(exception: Exception) {
                    changeViewBackToInputScreen()
                    // An empty field is refilled with the last saved server URL, or stays empty
                    // when none was saved.
                    if (editText.text.isEmpty()) {
                        editText.setText(getSharedPreferences("CreatorOnPremise", Context.MODE_PRIVATE).getString("Creator_URL", ""))
                    }
                    // The exception's own message is preferred, with a generic error text when it
                    // has none.
                    editTextLayout.error = exception.message ?: resources.getString(R.string.commonerror_erroroccured)
                }
            })
        (asyncTask as AsyncTask<Any, Any, Any?>).execute()
    }

    /**
     * Returns the proceed button to its idle state: spinner hidden, button enabled, label
     * restored.
     */
    private fun hideProceedBtnProgressBar() {
        btnProgressBar.visibility = View.GONE
        proceedBtn.isEnabled = true
        proceedBtn.text = resources.getString(R.string.loginscreen_label_proceed)
    }


    /**
     * Opens the provider's account chooser; starting the token fetch switches to the loader
     * screen, success stores the user and runs the initial tasks, failure returns to the input
     * screen.
     */
    private fun showLoginScreen() {
        CreatorOAuthUtil.getOAuthProvider().presentAccountChooser(this,
            object : CreatorOAuthProvider.OAuthTokenCallback {
                override fun onTokenFetchInitiated() {
                    changeViewToLoaderScreen()
                }

                override fun onTokenFetchComplete(extras: Bundle?) {
                    CreatorOAuthUtil.getOAuthProvider().setZohoUserFromUserData(applicationContext)
                    doInitialTasks()
                }

                override fun onTokenFetchFailed(errorCode: CreatorOAuthProvider.OAuthErrorCode) {
                    // If the loader screen is showing, the whole input screen is restored, which
                    // also resets the button; otherwise only the button is reset.
                    if (inputContainerLayout.visibility != View.VISIBLE) {
                        changeViewBackToInputScreen()
                    } else {
                        hideProceedBtnProgressBar()
                    }

                    // A user cancellation closes quietly; every other error code is shown as a
                    // long toast.
                    if (CreatorOAuthProvider.OAuthErrorCode.USER_CANCELLED != errorCode) {
                        Toast.makeText(
                            this@SplashScreenForOnPremise,
                            errorCode.iamErrorCode,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }

            }, null
        )
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Any running background job is cancelled when the user leaves with back.
        asyncTask?.cancel(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The held job is cancelled so it does not call back into a destroyed activity.
        asyncTask?.cancel(true)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The screen height changes on rotation, so the height-based arrangement is recomputed.
        doLayoutModificationBasedOnDeviceHeight()
    }

    /**
     * Hands the launch URI and intent to DeepLinkingUtil; a user already logged in sees the loader
     * screen while the link loads.
     */
    private fun initializeDeeplinkingUtil(intentData: Uri, extras: Intent) {
        if (ZOHOUser.isUserLoggedIn) {
            changeViewToLoaderScreen()
        }

        val deepLinkingUtil = object : DeepLinkingUtil(this@SplashScreenForOnPremise) {
            override fun buildUI(
                zcApplication: ZCApplication,
                zcSections: List<ZCSection>
            ) {
            }

            override fun getProgressBarId(): Int {
                return screenProgressBar.id
            }

            override fun getReloadPageId(): Int {
                return 0
            }

            override fun handleReDirectionForUnsupportedLink(): Boolean {
                return false
            }

            // When the link needs a login, its extras are kept for doInitialTasks, its server URL
            // is put in the field and the proceed button is clicked in code, so the same
            // normalisation and client-details fetch run as for a typed entry.
            override fun handleReDirectionToLoginScreen(bundle: Bundle): Boolean {
                deepLinkingBundle = bundle
                editText.setText(
                    bundle.getString(
                        "DEEPLINKING_SERVER_URL",
                        null
                    )
                )
                proceedBtn.callOnClick()
                return true
            }

            override fun isShowCrouton(): Boolean {
                return true
            }

            override fun getRequestCodeToLoadSection(): Int {
                return -1
            }
        }

        //errors are reported through an alert dialog on this screen
        deepLinkingUtil.setShowAlertDialogForErrorOccurredCase(true)

        //cancelling that error dialog finishes this activity
        deepLinkingUtil.setFinishActivityWhileCancelingErrorRepoting(true)
        deepLinkingUtil.loadURL(this@SplashScreenForOnPremise, intentData, extras)
    }

    /**
     * Main-thread callbacks through which OnPremiseAsyncTask reports to the activity; each job
     * supplies its own implementation.
     */
    private interface MyAsyncTaskCallback {

        /**
         * Set whether to show the progress bar or not
         *
         * @param yesNo boolean value on whether to show progress bar or not
         */
        fun showLoader(yesNo: Boolean)

        /**
         * Callback method for the AsyncTask
         *
         * @param param Object of data to carry arguments
         */
        fun onTaskCompleted(vararg param: Any?)

        /**
         * Callback method for the failure of AsyncTask
         *
         * @param exception Exception raised in AsyncTask
         */
        fun onTaskFailed(exception: Exception)
    }


    /**
     * Runs one of two jobs chosen by asyncTaskState: fetching client details for the URL passed to
     * execute, or the initial tasks after login. The ZCException failures it catches are returned
     * as values rather than thrown, and onPostExecute turns them into onTaskFailed calls.
     */
    private class OnPremiseAsyncTask(
        private val context: Application,
        private val asyncTaskState: Int,
        private val callback: MyAsyncTaskCallback
    ) : AsyncTask<Any, Any, Any?>() {

        override fun onPreExecute() {
            super.onPreExecute()
            callback.showLoader(true)
        }

        override fun doInBackground(vararg params: Any?): Any? {
            if (asyncTaskState == MY_ASYNC_TASK_FETCH_CLIENT_DETAILS) {
                return try {
                    ZOHOCreator.getOnPremiseClientDetails(
                        params[0] as String
                    )
                } catch (zohoCreatorException: ZCException) {
                    // Returned as the result so onPostExecute routes it to onTaskFailed.
                    zohoCreatorException

                }
            } else if (asyncTaskState == MY_ASYNC_TASK_DO_INITIAL_TASKS) {
                MobileUtil.setIsFromSplash(true)
                if (CreatorOAuthUtil.getOAuthProvider().isUserSignedIn(context)) {
                    var zohoUser: ZOHOUser? = null
                    try {
                        zohoUser = MobileUtil.getZohoUserObjectFromNetworkIfRequired(context, true)
                    } catch (zohoCreatorException: ZCException) {
                        // Types 2 and 10 leave the user object null and the work carries on; any
                        // other type ends the job with that exception.
                        when (zohoCreatorException.type) {
                            2 ->
                                zohoUser = null
                            10 -> {
                                zohoUser = null
                            }
                            else -> return zohoCreatorException

                        }
                    }

                    val loginPreferences =
                        context.getSharedPreferences(
                            "LoginPreferences",
                            Context.MODE_PRIVATE
                        )
                    if (zohoUser != null && loginPreferences.getBoolean(
                            "IS_INVALID_TICKET_LOGOUT",
                            false
                        )
                    ) {
                        // The first email address, or null when the list is null or empty, is
                        // taken as the new user name; e.g. a previous name "a" and a new name "b"
                        // differ, so the old data is removed.
                        val notificationUserName =
                            if (zohoUser.emailAddresses != null && zohoUser.emailAddresses.size > 0) zohoUser.emailAddresses[0] as String? else null

                        val previousUserName = loginPreferences.getString(
                            "PREVIOUS_LOGIN_USER_NAME",
                            null
                        )
                        // Drop the old user's data when a different user signs in after an invalid-ticket logout
                        if (previousUserName == null || previousUserName.isEmpty() || previousUserName != notificationUserName) {
                            MobileUtilNew.removeOldUserData(context)
                        }
                        // Both markers are removed whichever way the comparison went, so the check
                        // runs again only after another invalid-ticket logout.
                        val loginEditor = loginPreferences.edit()
                        loginEditor.remove("IS_INVALID_TICKET_LOGOUT")
                        loginEditor.remove("PREVIOUS_LOGIN_USER_NAME")
                        loginEditor.apply()
                    }
                }
                // Runs whether or not a user is signed in; the job then returns null, which
                // onPostExecute passes to onTaskCompleted.
                MobileUtil.doInitialWorkAfterLogin(context)
            }
            return null
        }

        override fun onPostExecute(result: Any?) {
            super.onPostExecute(result)
            // showLoader(false) follows the result callback, so a handler that switches screens
            // runs while its loader is still shown.
            if (result is ZCException) {
                callback.onTaskFailed(result)
            } else {
                callback.onTaskCompleted(result)
            }
            callback.showLoader(false)
        }

    }

    companion object {

        /**
         * Job selectors passed to OnPremiseAsyncTask as asyncTaskState.
         */
        private const val MY_ASYNC_TASK_FETCH_CLIENT_DETAILS = 1
        private const val MY_ASYNC_TASK_DO_INITIAL_TASKS = 2
    }


    /**
     * Switching between offline and online mode needs no handling on this screen.
     */
    override fun onToggleOfflineAndOnlineMode(
        isOffline: Boolean,
        isModeChangedFromOnlineToOffline: Boolean
    ) {

    }

}
