// Stand-in for the accounts sign-in SDK (a sign-in service, not rebuilt): no login screen of its own.
// presentLoginScreen and getToken obtain an access token from the accounts URL given to init with
// the client id and secret (POST <accounts>/oauth/v2/token, grant_type=client_credentials), which is
// what the server replacement in stubs/server issues and accepts. The token is kept in NewSharedPref.
package com.zoho.accounts.clientframework;

import android.app.Activity;
import android.content.Context;

import com.zoho.accounts.clientframework.prefutil.NewSharedPref;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class IAMClientSDK {
    private static final String TOKEN_KEY = "com.zoho.accounts.data";
    private static IAMClientSDK instance;

    private final Context context;
    private final NewSharedPref pref;
    private String accountsUrl;
    private String clientId;
    private String clientSecret;
    private String portalId;
    private String scopes;

    public interface OnLogoutListener {
        void onLogoutSuccess();

        void onLogoutFailed();
    }

    private IAMClientSDK(Context context) {
        this.context = context;
        pref = new NewSharedPref(context);
    }

    public static synchronized IAMClientSDK getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new IAMClientSDK(context.getApplicationContext());
        }
        return instance;
    }

    public void init(String accountsUrl, String redirectUrl, String clientId, String clientSecret, String portalId, String scopes) {
        this.accountsUrl = accountsUrl;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.portalId = portalId;
        this.scopes = scopes;
    }

    public boolean isUserSignedIn() {
        return pref.getFromStoredPref(TOKEN_KEY) != null;
    }

    public void presentLoginScreen(Activity activity, final IAMTokenCallback callback, Map<String, String> params) {
        callback.onTokenFetchInitiated();
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetchToken(callback);
            }
        }).start();
    }

    public void getToken(IAMTokenCallback callback) {
        // Only the stored token is handed back and nothing is refreshed, whereas the SDK renews an
        // expired access token.
        String token = pref.getFromStoredPref(TOKEN_KEY);
        if (token == null) {
            callback.onTokenFetchFailed(IAMErrorCodes.no_user);
        } else {
            callback.onTokenFetchComplete(new IAMToken(token));
        }
    }

    public void handleRedirection(Activity activity) {
    }

    public void revoke(OnLogoutListener listener) {
        // Only the stored token is forgotten: the server is not asked to revoke it, as the SDK
        // does, and this always reports success.
        pref.setIntoStoredPref(TOKEN_KEY, null);
        listener.onLogoutSuccess();
    }

    private void fetchToken(IAMTokenCallback callback) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(accountsUrl + "/oauth/v2/token").openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            String body = "grant_type=client_credentials&client_id=" + URLEncoder.encode(String.valueOf(clientId), "UTF-8")
                    + "&client_secret=" + URLEncoder.encode(String.valueOf(clientSecret), "UTF-8")
                    + "&portal_id=" + URLEncoder.encode(String.valueOf(portalId), "UTF-8")
                    + "&scope=" + URLEncoder.encode(String.valueOf(scopes), "UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            if (connection.getResponseCode() != 200) {
                callback.onTokenFetchFailed(IAMErrorCodes.INVALID_OAUTHTOKEN);
                return;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            String token = new JSONObject(bytes.toString("UTF-8")).getString("access_token");
            pref.setIntoStoredPref(TOKEN_KEY, token);
            callback.onTokenFetchComplete(new IAMToken(token));
        } catch (Exception e) {
            callback.onTokenFetchFailed(IAMErrorCodes.NETWORK_ERROR);
        }
    }
}
