/*
 * Signs out of a stage environment. onPreExecute shows a blocking signing-out dialog,
 * doInBackground does no work, and onPostExecute resets the language, clears the OAuth helper
 * cache and asks the OAuth provider to log out. Both outcomes of that logout run the same local
 * cleanup on the main thread. Afterwards the dialog goes to the caller's callback or, when there
 * is no callback, the activity is finished.
 */
package com.dalbetix.daaaasi;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.zoho.creator.framework.network.CustomSocketFactory;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;

class StageEnvLogOutTask extends AsyncTask<Object, Object, Object> {

    AlertDialog dialog = null;
    final MobileUtil.StageEnvSignoutCallback logoutListener;
    final Context context;
    /**
     * When true, the dialog stays open and is handed to the callback, which then decides when to
     * close it.
     */
    final boolean retainProgressBar;

    StageEnvLogOutTask(Context context, MobileUtil.StageEnvSignoutCallback logoutListener, boolean retainProgressBar) {
        this.context = context;
        this.logoutListener = logoutListener;
        this.retainProgressBar = retainProgressBar;
    }

    protected void onPreExecute() {
        super.onPreExecute();
        if (((Activity) context).isFinishing()) {
            return;
        }
        AlertDialog.Builder b = new AlertDialog.Builder(context);
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View progressBarLayout = inflate.inflate(R.layout.signing_out_progress_dialog_layout, null);
        b.setView(progressBarLayout);
        dialog = b.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        if (((Activity) context).isFinishing()) {
        }
        return null;
    }

    protected void onPostExecute(final Object result) {
        super.onPostExecute(result);
        if (((Activity) context).isFinishing()) {
            return;
        }
        MobileUtil.changeLang(ZOHOCreator.getDeviceLocale().getLanguage(), (Activity) context);
        // The cache is cleared only when the helper is the app's own implementation class.
        if (ZOHOCreator.INSTANCE.getZCOAuthHelper() instanceof OAuthHelperImplementation) {
            ((OAuthHelperImplementation) ZOHOCreator.INSTANCE.getZCOAuthHelper()).clearCache();
        }
        CreatorOAuthUtil.getOAuthProvider().logOutFromApp(context, new CreatorOAuthProvider.OAuthLogoutListener() {
            public void onLogoutSuccess() {
                // Posting to the main looper lets the callback touch the dialog and the activity
                // whatever thread the provider calls it on.
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    public void run() {
                        doLogoutSuccess();
                        if (logoutListener != null) {
                            logoutListener.onLogoutSuccess(dialog);
                        } else {
                            ((Activity) context).finish();
                        }
                    }
                });
            }

            public void onLogoutFailed() {
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    public void run() {
                        doLogoutSuccess();
                        if (logoutListener != null) {
                            // A failure is reported separately to the callback, but local state
                            // has already been cleared exactly as on success.
                            logoutListener.onLogoutFailed(dialog);
                        } else {
                            ((Activity) context).finish();
                        }
                    }
                });
            }

            // Shared by both outcomes: drops credentials, clears the stage-environment details and
            // resets the stage configuration.
            private void doLogoutSuccess() {
                if (!retainProgressBar) {
                    dialog.dismiss();
                }
                ZOHOUser.setUserCredentialNull();
                SharedPreferences sharedPreferences = SharedPreferencesUtil.INSTANCE.getSharedPreferencesObj("PlatformApp_StageEnvDetails");
                sharedPreferences.edit().clear().apply();
                try {
                    // Restores the framework socket factory as the HTTPS default; errors are only
                    // logged, so the configuration reset below still runs.
                    HttpsURLConnection.setDefaultSSLSocketFactory(new CustomSocketFactory());
                } catch (NoSuchAlgorithmException e) {
                    Log.e("Mobile Util", e.getMessage());
                } catch (KeyManagementException e2) {
                    Log.e("Mobile Util", e2.getMessage());
                }
                ZCAppConfiguration.resetStageEnvironmentConfiguration(context);
            }
        });
    }
}
