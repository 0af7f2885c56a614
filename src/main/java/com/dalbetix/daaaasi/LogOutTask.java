/*
 * Signs the user out on a background thread, then restarts the app on a login or splash screen.
 * onPreExecute shows a blocking progress dialog, or reuses one the caller passed in.
 * doInBackground clears local data, preferences, the passcode and the session. An invalid-ticket
 * logout outside the customer portal keeps the stored files and records the current user's first
 * email address instead. onPostExecute waits for the OAuth provider's logout callback before
 * starting the next screen when OAuth is enabled and a user is still signed in; otherwise it
 * starts the next screen at once and dismisses the dialog field set in onPreExecute.
 */
package com.dalbetix.daaaasi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.github.orangegangsters.lollipin.lib.managers.LockManager;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.network.CustomSocketFactory;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZCAPI;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.ZCBaseUtil;

import java.io.File;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

class LogOutTask extends AsyncTask<Object, Object, Object> {

    /**
     * Set in onPreExecute to either a newly shown dialog or loaderDialog, and dismissed in
     * onPostExecute or in the OAuth logout callback.
     */
    AlertDialog dialog = null;
    /**
     * Cast to Activity in every phase, so callers must pass an Activity.
     */
    final Context context;
    final AlertDialog loaderDialog;
    /**
     * When true, the next screen receives the IS_INVALID_TICKET_LOGOUT extra, and outside the
     * portal the user's files are kept.
     */
    final boolean isInvalidTicketLogout;
    final boolean isCustomerPortal;

    LogOutTask(Context context, AlertDialog loaderDialog, boolean isInvalidTicketLogout, boolean isCustomerPortal, CreatorOAuthProvider.OAuthLogoutListener logoutListener) {
        this.context = context;
        this.loaderDialog = loaderDialog;
        this.isInvalidTicketLogout = isInvalidTicketLogout;
        this.isCustomerPortal = isCustomerPortal;
    }

    protected void onPreExecute() {
        super.onPreExecute();
        // No dialog is shown for an activity that is already finishing.
        if (((Activity) context).isFinishing()) {
            return;
        }
        // A caller that already shows a loader passes it in, so no second dialog is stacked on top
        // of it.
        if (loaderDialog == null) {
            AlertDialog.Builder b = new AlertDialog.Builder(context);
            LayoutInflater inflate = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View progressBarLayout = inflate.inflate(R.layout.signing_out_progress_dialog_layout, null);
            b.setView(progressBarLayout);
            dialog = b.show();
            // Neither a touch outside nor the back key closes the dialog while the logout runs.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        } else {
            dialog = loaderDialog;
        }
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        if (((Activity) context).isFinishing()) {
            return null;
        }
        MobileUtil.checkAndIncrementCountForAccessingAppInNight(ZCBaseUtil.activity, true);
        MobileUtil.checkAndNotifyMultiWindowModePref(ZCBaseUtil.activity, true);
        // An invalid-ticket logout in the main app only flags the logout and stores the user's
        // first email as PREVIOUS_LOGIN_USER_NAME in LoginPreferences.
        if (isInvalidTicketLogout && !isCustomerPortal) {
            SharedPreferences.Editor editor = context.getSharedPreferences("LoginPreferences", Context.MODE_PRIVATE).edit();
            editor.putBoolean("IS_INVALID_TICKET_LOGOUT", true);
            try {
                // If the user lookup throws, the exception is printed and the flag is still
                // committed, just without the name.
                ZOHOUser loggedInUser = ZOHOCreator.getZohoUser(ZCBaseUtil.isNetworkAvailable(context));
                if (loggedInUser != null && loggedInUser.getEmailAddresses() != null && loggedInUser.getEmailAddresses().size() != 0) {
                    editor.putString("PREVIOUS_LOGIN_USER_NAME", loggedInUser.getEmailAddresses().get(0));
                }
            } catch (ZCException e) {
                e.printStackTrace();
            }
            // A synchronous commit is fine here because this code runs on the background thread.
            editor.commit();
        } else {
            // Every other logout wipes the data tied to the user: stored files, accessed-info
            // files, shortcuts, accessed components and cached form media.
            MobileUtil.deleteStoredFiles(context);
            ZCAPI.deleteAllUserAccessedInfoFiles();
            AppShortcutsUtil.removeAllShortcuts(context);
            MobileUtil.deleteAccessedComponents(context);
            ZCBaseUtil.deleteFormMediaInternalCache(context);
        }
        // Clearing the passcode removes the app lock's PIN for whoever signs in next.
        LockManager.getInstance().getAppLock().setPasscode(null);
        MobileUtil.logOut();
        if (isCustomerPortal) {
            ZOHOCreator.INSTANCE.setCurrentApplication(null);
        }
        // From here on, every kind of logout runs these steps.
        SharedPreferences loginSharedPreferences = ZCBaseUtil.activity.getSharedPreferences("Login", Context.MODE_PRIVATE);
        Editor editor = loginSharedPreferences.edit();
        editor.remove("notificationReg");
        editor.remove("IS_CHINEASE_SERVER_USER_NOTIFIED_TO_JANALYTICS");
        editor.commit();
        SharedPreferences translationSharedPreferences = ZCBaseUtil.activity.getSharedPreferences("Translation", Context.MODE_PRIVATE);
        Editor editorTranslation = translationSharedPreferences.edit();
        editorTranslation.clear();
        editorTranslation.commit();
        // The user is read again after MobileUtil.logOut, for the non-OAuth logout and the
        // analytics removal below; it stays null if the lookup throws.
        ZOHOUser loggedInUser = null;
        try {
            loggedInUser = ZOHOCreator.getZohoUser(true);
        } catch (ZCException e) {
            e.printStackTrace();
        }
        ZCreatorApplication.delegate.setInsId(null);
        // Without OAuth, a manually entered auth token is dropped locally and the user object logs
        // out; otherwise the framework logout is called. With OAuth, the logout happens in
        // onPostExecute.
        if (!ZOHOCreator.INSTANCE.getOAuthImplementationEnabled()) {
            if (loginSharedPreferences.getBoolean("isAuthTokenEnteredManually", false)) {
                ZOHOUser.setUserCredentialNull();
                if (loggedInUser != null) {
                    loggedInUser.logout();
                }
            } else {
                ZOHOCreator.INSTANCE.logout(true);
            }
        }
        // This clear must come after the isAuthTokenEnteredManually read above; if it came first,
        // that read would return the default false and always take the framework logout branch.
        loginSharedPreferences.edit().clear().apply();
        if (isCustomerPortal) {
            SharedPreferences sp = ZCBaseUtil.activity.getSharedPreferences("CUSTOMERPORTAL", Context.MODE_PRIVATE);
            // The portal's domain flags pick the default accounts domain before they are removed
            // below; if neither flag is set, the default domain is left unchanged.
            if (sp.getBoolean("ISEUDOMAIN", false)) {
                ZOHOCreator.INSTANCE.setDefaultAccountsDomain("accounts.zoho.eu");
            } else if (sp.getBoolean("ISCNDOMAIN", false)) {
                ZOHOCreator.INSTANCE.setDefaultAccountsDomain("accounts.zoho.com.cn");
            }
            Editor customerPortalEditor = sp.edit();
            // Only portal mode survives: the portal URL, ids, sharer and flags are reset to empty,
            // 0 or false.
            customerPortalEditor.putBoolean("ISCUSTOMERPORTAL", true);
            customerPortalEditor.putString("PORTALSHAREDBY", "");
            customerPortalEditor.putString("PORTALURL", "");
            customerPortalEditor.putString("PORTALAPPLINKNAME", "");
            customerPortalEditor.putLong("PORTALID", 0);
            customerPortalEditor.putBoolean("PORTALSELFSIGNUP", false);
            customerPortalEditor.putBoolean("AUTHGEN", false);
            customerPortalEditor.putBoolean("ISEUDOMAIN", false);
            customerPortalEditor.putString("PORTALAPPLICATIONID", "");
            customerPortalEditor.putString("PORTALSUBDOMAIN", "");
            customerPortalEditor.remove("IS_LOGIN_SUCCESS_IN_PORTAL");
            customerPortalEditor.remove("ISEUDOMAIN");
            customerPortalEditor.remove("ISCNDOMAIN");
            customerPortalEditor.remove("CREATOR_SERVER_DOMAIN");
            customerPortalEditor.commit();
        }
        // Resources.getSystem() gives the device locale, not the app's own language. With en_US
        // the ISBAIHUI flag is removed; with zh_CN it is kept.
        Locale current = Resources.getSystem().getConfiguration().locale;
        if (!current.toString().startsWith("zh")) {
            context.getSharedPreferences("BAIHUI", Context.MODE_PRIVATE).edit().remove("ISBAIHUI").apply();
        }
        // Receives the user read above, which may be null.
        CreatorJAnalyticsUtil.Companion.removeUserInstanceFromAnalytics(loggedInUser);
        if (CreatorJAnalyticsUtil.Companion.isJAnalyticsExists()) {
            CreatorJAnalyticsUtil.Companion.sendUsageStats(ZCreatorApplication.delegate, true);
        }
        try {
            // Only the files directly in the profile-picture folder are deleted; a non-empty
            // subdirectory stays, because File.delete fails on it. Any exception is caught so the
            // logout still completes.
            File baseDir = new File(Environment.getExternalStorageDirectory(), ZCBaseUtil.getUserProfilePicFileLocation(ZCBaseUtil.activity));
            if (baseDir.isDirectory()) {
                if (baseDir.listFiles() != null) {
                    File[] files = baseDir.listFiles();
                    for (File file : files) {
                        file.delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    protected void onPostExecute(final Object result) {
        Class targetClass;
        if (((Activity) context).isFinishing()) {
            return;
        }
        // The login screen is the default target; the portal splash takes precedence over the
        // complete-OAuth-flow splash when both apply.
        targetClass = ZohoCreatorLogin.class;
        // The language is reset to the device language before the next screen is created.
        MobileUtil.changeLang(ZOHOCreator.getDeviceLocale().getLanguage(), (Activity) context);
        OAuthHelperImplementation helper = null;
        if (ZOHOCreator.INSTANCE.getZCOAuthHelper() instanceof OAuthHelperImplementation) {
            helper = (OAuthHelperImplementation) ZOHOCreator.INSTANCE.getZCOAuthHelper();
        }
        if (isCustomerPortal) {
            targetClass = SplashScreenForCustomerPortal.class;
        } else if (MobileUtil.IS_COMPLETE_OAUTH_FLOW) {
            targetClass = SplashScreen.class;
        }
        final Intent intent = new Intent(context, targetClass);
        if (isInvalidTicketLogout) {
            intent.putExtra("IS_INVALID_TICKET_LOGOUT", isInvalidTicketLogout);
        }
        // CLEAR_TASK together with NEW_TASK starts the target as the root of a fresh task, so no
        // signed-in screen is left in the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The remote OAuth logout runs only when the provider still reports a signed-in user; the
        // next screen is then started from its callback.
        if (ZOHOCreator.INSTANCE.getOAuthImplementationEnabled() && CreatorOAuthUtil.getOAuthProvider().isUserSignedIn(context)) {
            if (helper != null) {
                helper.clearCache();
            }
            // The callbacks hop onto ZCBaseUtil.activity's UI thread before touching views; when
            // that activity is null, a callback does nothing.
            CreatorOAuthUtil.getOAuthProvider().logOutFromApp(ZCBaseUtil.activity, new CreatorOAuthProvider.OAuthLogoutListener() {
                public void onLogoutSuccess() {
                    if (ZCBaseUtil.activity != null) {
                        ZCBaseUtil.activity.runOnUiThread(new Runnable() {
                            public void run() {
                                Log.e("ProfileActivity", "logout succes");
                                doLogoutSuccess();
                                ZCBaseUtil.activity.startActivity(intent);
                                ((Activity) context).finish();
                            }
                        });
                    }
                }

                // Runs on both success and failure, so local state ends up the same whichever way
                // the remote logout goes.
                private void doLogoutSuccess() {
                    dialog.dismiss();
                    ZOHOUser.setUserCredentialNull();
                    SharedPreferences sharedPreferences = SharedPreferencesUtil.INSTANCE.getSharedPreferencesObj("PlatformApp_StageEnvDetails");
                    sharedPreferences.edit().clear().apply();
                    try {
                        // Restores the framework socket factory as the process-wide HTTPS default;
                        // creation errors are only logged, so the stage configuration reset still
                        // runs.
                        HttpsURLConnection.setDefaultSSLSocketFactory(new CustomSocketFactory());
                    } catch (NoSuchAlgorithmException e) {
                        Log.e("Mobile Util", e.getMessage());
                    } catch (KeyManagementException e2) {
                        Log.e("Mobile Util", e2.getMessage());
                    }
                    ZCAppConfiguration.resetStageEnvironmentConfiguration(context);
                }

                // A failed remote logout still clears local state and finishes the activity, but
                // starts no next screen.
                public void onLogoutFailed() {
                    if (ZCBaseUtil.activity != null) {
                        ZCBaseUtil.activity.runOnUiThread(new Runnable() {
                            public void run() {
                                Log.e("ProfileActivity", "logout Failed");
                                doLogoutSuccess();
                                ((Activity) context).finish();
                            }
                        });
                    }
                }
            });
        } else {
            // With no signed-in OAuth user, cleanup and navigation happen immediately on the UI
            // thread.
            if (helper != null) {
                helper.clearCache();
            }
            if (ZOHOCreator.INSTANCE.getOAuthImplementationEnabled()) {
                ZOHOUser.setUserCredentialNull();
            }
            dialog.dismiss();
            context.startActivity(intent);
            ((Activity) context).finish();
        }
        // Runs in both branches as soon as the logout has been started, without waiting for the
        // OAuth callback.
        if (CreatorOAuthUtil.getOAuthProvider() instanceof AutomationOAuthProvider) {
            CreatorOAuthUtil.setDefaultOAuthProvider(1);
        }
    }
}
