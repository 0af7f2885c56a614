/*
 * Runs the splash screen's startup work and reports results through LiveData. doInitialProcess
 * either asks the OAuth provider to enhance the token first or goes straight to one of two
 * initial-work flows, picked by whether this is an individual mobile app; the token callbacks
 * re-enter the same flows on success. Each flow runs on a main-thread coroutine scope, does the
 * user fetch and post-login work inside executeAsync, turns chosen ZCException types into state
 * fields, and then posts the user. A failed token migration logs out on an AsyncTask and stores
 * markers that checkAndCleanInvalidTicketReLogin reads at the next login.
 */
package com.dalbetix.daaaasi.viewmodel

import android.app.Application
import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.github.orangegangsters.lollipin.lib.managers.LockManager
import com.dalbetix.daaaasi.AutomationOAuthProvider
import com.dalbetix.daaaasi.CreatorJAnalyticsUtil
import com.dalbetix.daaaasi.CreatorOAuthProvider.OAuthErrorCode
import com.dalbetix.daaaasi.CreatorOAuthProvider.OAuthLogoutListener
import com.dalbetix.daaaasi.CreatorOAuthProvider.OAuthTokenCallback
import com.dalbetix.daaaasi.CreatorOAuthUtil
import com.dalbetix.daaaasi.MobileUtil
import com.dalbetix.daaaasi.MobileUtilNew
import com.dalbetix.daaaasi.ZCreatorApplication
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.ZCAPI
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.uibase.AsyncProperties
import com.zoho.creator.uibase.ViewModelEvent
import com.zoho.creator.uibase.ZCBaseUtil
import com.zoho.creator.uibase.common.Resource
import com.zoho.creator.uibase.common.ResourceStatus
import com.zoho.creator.uibase.executeAsync
import com.zoho.creator.uibase.viewmodel.BaseViewModel

import java.io.File
import java.util.ArrayList

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class SplashViewModel(private val applicationInstance: Application) : BaseViewModel(applicationInstance) {
    /**
     * Receives the fetched user wrapped in a ViewModelEvent; the individual-app flow posts even a
     * null user, while the other flow posts only a non-null one.
     */
    val zohoUser = MutableLiveData<ViewModelEvent<ZOHOUser?>>()
    /**
     * Receives token failures from every callback here; after a failed migration it receives
     * AUTHTOKEN_INVALIDATED whatever the original code was.
     */
    val oAuthErrorCode = MutableLiveData<OAuthErrorCode>()
    /**
     * Holds the exception message when the individual-app flow meets a ZCException of type 5.
     */
    var errorMessageForIndividualApp: String? = null
        private set
    /**
     * Set to true only by the individual-app flow, for a ZCException of type 11.
     */
    var isBookingsAccountErrorOccurred: Boolean = false
        private set
    /**
     * Keeps the caught exception for types 2 and 11; the individual-app flow resets it to null
     * before each run, but the other flow does not.
     */
    var bookingsException: ZCException? = null
        private set
    /**
     * Scope for both initial-work flows; onCleared cancels it, which stops any flow still running.
     */
    private val mainThreadCoroutineScope = CoroutineScope(Dispatchers.Main)
    /**
     * Written by getZohoUserIfRequired and read by checkAndCleanInvalidTicketReLogin, so the fetch
     * has to run before doInitialWorkAfterLogin in the same pass.
     */
    private var fetchedZohoUser: ZOHOUser? = null

    fun doInitialProcess(asyncProperties: AsyncProperties) {
        val loginSharedPrefereces = applicationInstance.getSharedPreferences("Login", Context.MODE_PRIVATE)
        // Token enhancement comes first only when all three hold: the service check passes, the
        // "Login" preferences lack the scope flag, and the provider reports a signed-in user. If,
        // say, the flag is already true, the code skips straight to the normal flows.
        if (MobileUtil.isBookingsService() &&
                !loginSharedPrefereces.getBoolean("IS_USER_LOGGED_IN_BOOKINGS_SCOPE", false) && CreatorOAuthUtil.getOAuthProvider().isUserSignedIn(applicationInstance)) {
            // Set before enhanceToken so the screen can show an alert if that step fails.
            asyncProperties.showAlertDialogForErrorOccurredCase = true
            enhanceToken(asyncProperties)
        } else {
            if (ZCBaseUtil.isIndividualMobileCreatorApp(applicationInstance)) {
                doInitialWorkAndLoadNextScreenForIndividualCreatorApp(asyncProperties)
            } else {
                doInitialWorkAndLoadNextScreenForCreatorApp(asyncProperties)
            }
        }
    }

    /**
     * Gives the caller a callback matched to the app type; both variants continue into
     * executeDoInBackCodeAndLaunchNextScreen once a token arrives.
     */
    fun getOAuthTokenCallback(asyncProperties: AsyncProperties): OAuthTokenCallback {
        return if (ZCBaseUtil.isIndividualMobileCreatorApp(applicationInstance)) {
            getOAuthTokenCallbackForIndividualCreatorApp(asyncProperties)
        } else {
            getOAuthTokenCallbackForCreatorApp(asyncProperties)
        }
    }

    private fun getOAuthTokenCallbackForIndividualCreatorApp(properties: AsyncProperties): OAuthTokenCallback {
        return object : OAuthTokenCallback {
            /**
             * Posts no loading state, unlike the other variant.
             */
            override fun onTokenFetchInitiated() {}
            override fun onTokenFetchComplete(authToken: Bundle?) {
                // The user is rebuilt from the provider's stored data before the initial work
                // reads it.
                CreatorOAuthUtil.getOAuthProvider().setZohoUserFromUserData(applicationInstance)
                executeDoInBackCodeAndLaunchNextScreen(properties)
            }

            override fun onTokenFetchFailed(errorCode: OAuthErrorCode) {
                oAuthErrorCode.postValue(errorCode)
            }
        }
    }

    private fun getOAuthTokenCallbackForCreatorApp(properties: AsyncProperties): OAuthTokenCallback {
        return object : OAuthTokenCallback {
            override fun onTokenFetchInitiated() {
                screenResource.postValue(Resource.loading(properties))
            }

            override fun onTokenFetchComplete(authToken: Bundle?) {
                // A leftover non-OAuth token means this login is a migration, so the old
                // credentials are cleared before the user is rebuilt from OAuth data.
                if (ZOHOUser.authTokenForOAuth != null) {
                    removeAuthTokenDuringMigration()
                }
                CreatorOAuthUtil.getOAuthProvider().setZohoUserFromUserData(applicationInstance)
                executeDoInBackCodeAndLaunchNextScreen(properties)
            }

            override fun onTokenFetchFailed(errorCode: OAuthErrorCode) {
                // A user cancellation posts nothing, so the screen stays as it is.
                if (OAuthErrorCode.USER_CANCELLED != errorCode) {
                    // Only a migration that failed for a reason other than the network forces a
                    // logout; network errors and non-migration failures take the else branch.
                    if (ZOHOUser.authTokenForOAuth != null && OAuthErrorCode.NETWORK_ERROR != errorCode) {
                        var emailId: String? = null

                        // The first email address, if there is one, is added to the logged message
                        // and kept by logoutAndRetainUser for the re-login check.
                        val zohoUser = ZOHOUser.getZohoUserObjectForMigration()
                        if (zohoUser != null && zohoUser.emailAddresses.size > 0) {
                            emailId = zohoUser.emailAddresses.get(0) as String
                        }
                        // For example, with no email address the message ends at the accounts
                        // domain and has no ", Email id:" suffix.
                        val oAuthErrorMessage = ("Auth to OAuth Migration Failed: "
                                + errorCode.getIAMErrorCode() + ", Accounts URL: "
                                + ZOHOCreator.getAccountsServerDomain()
                                + (if (emailId != null) ", Email id: $emailId" else ""))

                        CreatorJAnalyticsUtil.removeUserInstanceFromAnalytics(zohoUser)
                        if (CreatorJAnalyticsUtil.isJAnalyticsExists()) {
                            CreatorJAnalyticsUtil.sendUsageStats(applicationInstance, true)
                        }
                        if (OAuthErrorCode.AUTHTOKEN_INVALIDATED == errorCode) {
                            CreatorJAnalyticsUtil.setNonFatalException(Exception(oAuthErrorMessage))
                        }
                        // Both listener outcomes run the same handler, which writes the migration
                        // log and posts AUTHTOKEN_INVALIDATED.
                        logoutAndRetainUser(applicationInstance, zohoUser, object: OAuthLogoutListener{
                            override fun onLogoutSuccess() {
                               handleLogoutSuccess()
                            }

                            override fun onLogoutFailed() {
                                handleLogoutSuccess()
                            }

                            private fun handleLogoutSuccess() {
                                ZCAPI.writeOAuthLogMessage("Migration", oAuthErrorMessage)
                                oAuthErrorCode.postValue(OAuthErrorCode.AUTHTOKEN_INVALIDATED)
                            }
                        })
                    } else {
                        oAuthErrorCode.postValue(errorCode)
                        // A success resource ends the loading state that onTokenFetchInitiated
                        // posted.
                        screenResource.postValue(Resource.success("", properties))
                    }
                }
            }

            /**
             * Removes the legacy token and registration keys from the "Login" preferences, then
             * clears the install id, the FCM flag and the static credentials.
             */
            private fun removeAuthTokenDuringMigration() {
                val loginPreferences = applicationInstance.getSharedPreferences("Login", Context.MODE_PRIVATE)
                val editor = loginPreferences.edit()
                editor.remove("zohoAuthToken")
                editor.remove("dclpfx")
                editor.remove("dclbd")
                editor.remove("ispfx")
                editor.remove("fcmRegistered")
                editor.remove("notificationReg")
                editor.apply()

                ZCreatorApplication.delegate.setInsId(null)
                ZCreatorApplication.delegate.setFCMRegistered(false)
                ZOHOUser.setUserCredentialNull()
            }
        }
    }

    private fun executeDoInBackCodeAndLaunchNextScreen(properties: AsyncProperties) {
        if (ZCBaseUtil.isIndividualMobileCreatorApp(applicationInstance)) {
            doInitialWorkAndLoadNextScreenForIndividualCreatorApp(properties)
        } else {
            doInitialWorkAndLoadNextScreenForCreatorApp(properties)
        }
    }

    /**
     * Runs the user fetch and post-login work, and posts the user only when the screen resource
     * isn't in the error state afterwards.
     */
    private fun doInitialWorkAndLoadNextScreenForCreatorApp(properties: AsyncProperties) {
        mainThreadCoroutineScope.launch {
            var tempZOHOUser: ZOHOUser? = null
            applicationInstance.executeAsync(properties) {
                try {
                    tempZOHOUser = getZohoUserIfRequired()
                    doInitialWorkAfterLogin()
                } catch (e: ZCException) {
                    when (e.type) {
                        2 -> {
                            bookingsException = e
                        }

                        // this error type is ignored here
                        10 -> {
                        }

                        else -> {
                            // Any other type is rethrown out of the block and left for
                            // executeAsync to handle.
                            throw e
                        }
                    }
                }
            }

            // Runs after executeAsync returns; its status reflects how the block ended.
            val resource = screenResource.value
            if (resource != null && resource.status != ResourceStatus.ERROR) {
                MobileUtilNew.notifyChineseUserLoginInCreator(applicationInstance, tempZOHOUser)
                val user = tempZOHOUser
                if (user != null) {
                    zohoUser.postValue(ViewModelEvent(user))
                }
            }
        }
    }

    /**
     * Resolves the current application, loads its sections and does the post-login work, mapping
     * chosen ZCException types to state fields instead of failing.
     */
    private fun doInitialWorkAndLoadNextScreenForIndividualCreatorApp(properties: AsyncProperties) {
        mainThreadCoroutineScope.launch {
            bookingsException = null

            var tempZOHOUser: ZOHOUser? = null
            applicationInstance.executeAsync(properties) {
                try {
                    tempZOHOUser = getZohoUserIfRequired()
                    if (MobileUtil.isBookingsService()) {
                        // For the service case the current application is fetched first; otherwise
                        // whatever application is already set is used.
                        ZOHOCreator.currentApplication = ZOHOCreator.getAppDetailsForBookingsService()
                    }
                    // A null current application raises NullPointerException, which the catch
                    // below does not handle because it catches only ZCException.
                    getSectionList(ZOHOCreator.currentApplication ?: throw NullPointerException())

                    doInitialWorkAfterLogin()
                } catch (e: ZCException) {
                    if (MobileUtil.isBookingsService()) {
                        // empty placeholder application so that a current application is always set
                        val dummyApp = ZCApplication("", "", "", true, null)
                        dummyApp.themeColor = 10
                        dummyApp.actualThemeColor = dummyApp.themeColor
                        ZOHOCreator.currentApplication = dummyApp
                    }

                    when (e.type) {
                        2 -> {
                            bookingsException = e
                        }

                        11 -> {
                            isBookingsAccountErrorOccurred = true
                            bookingsException = e
                        }

                        5 -> {
                            errorMessageForIndividualApp = e.message
                            // An empty section list stands in for the sections that failed to
                            // load, alongside the stored message.
                            ZOHOCreator.currentSectionList = ArrayList<ZCSection>()
                        }

                        else -> {
                            throw e
                        }
                    }
                }
            }

            // Posted whenever the block returns normally, even with a null user.
            zohoUser.postValue(ViewModelEvent(tempZOHOUser))
        }
    }

    private fun doInitialWorkAfterLogin() {
        MobileUtil.doInitialWorkAfterLogin(applicationInstance)
        // Must run after getZohoUserIfRequired, because it reads the user that call stored.
        checkAndCleanInvalidTicketReLogin()
    }

    /**
     * Uses the markers written by logoutAndRetainUser: after an invalid-ticket logout it compares
     * the stored email with the current user's first email and wipes the old user's data if they
     * differ.
     */
    private fun checkAndCleanInvalidTicketReLogin() {
        if (MobileUtil.IS_COMPLETE_OAUTH_FLOW) {
            val loginPreferences = applicationInstance.getSharedPreferences("LoginPreferences", Context.MODE_PRIVATE)
            // Reads the user fetched in this run. Without one, the cleanup is skipped.
            val currentUser = fetchedZohoUser
            if (currentUser != null) {
                if (loginPreferences.getBoolean("IS_INVALID_TICKET_LOGOUT", false)) {
                    var previouslyLoggedInUserName: String? = null
                    if (currentUser.emailAddresses.size > 0) {
                        previouslyLoggedInUserName = currentUser.emailAddresses.get(0) as String
                    }

                    val relogedInUserName = loginPreferences.getString("PREVIOUS_LOGIN_USER_NAME", null)
                    // For example, stored "a@x" with current user "b@x" removes old data, and so
                    // does a missing or empty stored name; a match keeps the data.
                    if (relogedInUserName == null || relogedInUserName.length == 0 || relogedInUserName != previouslyLoggedInUserName) {
                        MobileUtilNew.removeOldUserData(applicationInstance)
                    }
                    // The markers are removed in every case, so the check runs only once per
                    // forced logout.
                    val loginPreferenceEditor = loginPreferences.edit()
                    loginPreferenceEditor.remove("IS_INVALID_TICKET_LOGOUT")
                    loginPreferenceEditor.remove("PREVIOUS_LOGIN_USER_NAME")
                    loginPreferenceEditor.apply()
                }
            }
        }
    }

    @Throws(ZCException::class)
    private fun getZohoUserIfRequired(): ZOHOUser? {
        if (!ZOHOCreator.oAuthImplementationEnabled) {
            ZOHOUser.setUserCredentialNull()
        }
        if (CreatorOAuthUtil.getOAuthProvider() is AutomationOAuthProvider) {
            CreatorOAuthUtil.getOAuthProvider().setZohoUserFromUserData(applicationInstance)
        }
        fetchedZohoUser = MobileUtil.getZohoUserObjectFromNetworkIfRequired(applicationInstance, ZOHOCreator.oAuthImplementationEnabled)
        return fetchedZohoUser
    }

    @Throws(ZCException::class)
    private fun getSectionList(application: ZCApplication): List<ZCSection?>? {
        val selectedLanguage = MobileUtil.getUserSelectedLanguageFromSharedPreferences(applicationInstance, application)
        if (selectedLanguage != null) {
            ZOHOCreator.setSelectedLanguageForApplication(application.appLinkName!!, application.appOwner!!, selectedLanguage)
        }
        return ZOHOCreator.getSelectedApplicationDetails(application, ZCBaseUtil.isNetworkAvailable(applicationInstance))
    }

    /**
     * Both outcomes post a success resource to end the loading state; success then runs the
     * initial-work flow, and failure posts the error code.
     */
    private fun enhanceToken(properties: AsyncProperties) {
        val enhanceTokenCallback: OAuthTokenCallback = object : OAuthTokenCallback {
            override fun onTokenFetchInitiated() {
                screenResource.postValue(Resource.loading(properties))
            }

            override fun onTokenFetchComplete(bundle: Bundle) {
                screenResource.postValue(Resource.success("", properties))
                executeDoInBackCodeAndLaunchNextScreen(properties)
            }

            override fun onTokenFetchFailed(errorCode: OAuthErrorCode) {
                screenResource.postValue(Resource.success("", properties))
                oAuthErrorCode.postValue(errorCode)
            }
        }

        CreatorOAuthUtil.getOAuthProvider().enhanceToken(applicationInstance, enhanceTokenCallback)
    }


    /**
     * On a background thread, records that this logout came from an invalid ticket plus the user's
     * first email, clears the passcode, logs out, clears the "Login" preferences and analytics
     * instance, and deletes the files in the profile-picture directory.
     */
    private fun logoutAndRetainUser(context: Context, zohoUser: ZOHOUser?, logoutListener: OAuthLogoutListener) {
        object : AsyncTask<Any?, Any?, Void?>() {
                override fun doInBackground(vararg params: Any?): Void? {
                    val loginPreferenceEditor = context.getSharedPreferences("LoginPreferences", Context.MODE_PRIVATE).edit()
                    loginPreferenceEditor.putBoolean("IS_INVALID_TICKET_LOGOUT", true)
                    if (zohoUser != null && zohoUser.emailAddresses.size != 0) {
                        loginPreferenceEditor.putString("PREVIOUS_LOGIN_USER_NAME", zohoUser.emailAddresses.get(0) as String)
                    }
                    loginPreferenceEditor.apply()
                    LockManager.getInstance().getAppLock().setPasscode(null)

                    MobileUtil.logOut()

                    val loginPreferences = context.getSharedPreferences("Login", Context.MODE_PRIVATE)
                    ZCreatorApplication.delegate.setInsId(null)

                    // A manually entered token is cleared locally together with the user's own
                    // logout; otherwise the framework logout is called with true.
                    if (loginPreferences.getBoolean("isAuthTokenEnteredManually", false)) {
                        ZOHOUser.setUserCredentialNull()
                        if (zohoUser != null) {
                            zohoUser.logout()
                        }
                    } else {
                        ZOHOCreator.logout(true)
                    }
                    // Cleared after reading isAuthTokenEnteredManually, since clearing first would
                    // make that check always false.
                    loginPreferences.edit().clear().apply()

                    CreatorJAnalyticsUtil.removeUserInstanceFromAnalytics(zohoUser)

                    try {
                        val directory = File(Environment.getExternalStorageDirectory(), ZCBaseUtil.getUserProfilePicFileLocation(context))
                        if (directory.isDirectory() && directory.listFiles() != null) {
                            val children = directory.listFiles()
                            for (child in children!!) {
                                child.delete()
                            }
                        }
                    } catch (e: java.lang.Exception) {
                        // Any failure while deleting files is only logged, so logout still
                        // completes.
                        Log.e("Splash Model", e.message)
                    }
                    return null
                }

                override fun onPostExecute(o: Void?) {
                    super.onPostExecute(o)
                    // Runs on the main thread after the background work and always reports success
                    // through onLogoutSuccess.
                    logoutListener.onLogoutSuccess()
                }
            }.execute()
    }

    override fun onCleared() {
        super.onCleared()
        mainThreadCoroutineScope.cancel()
    }
}
