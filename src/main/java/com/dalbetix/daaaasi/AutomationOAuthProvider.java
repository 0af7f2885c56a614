/*
 * Supplies access tokens for an automation user whose token URL and user name are read from the
 * "Login" preferences, through one shared CreatorOAuthProvider instance. init loads the URL and
 * user name and marks the user signed in when both are non-empty. getToken then restores the
 * cached token and its timestamps from the same preferences when none is held in memory. Once the
 * stored expiry, shifted by the measured client-server clock gap, has passed, it fetches a new
 * token through getNewAutomationToken. The new token and its timestamps are kept in fields and
 * written back to preferences, and logOutFromApp clears both.
 */
package com.dalbetix.daaaasi;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AutomationOAuthProvider implements CreatorOAuthProvider {
    /**
     * Sole instance; the private constructor stops others from being made, so the token fields
     * below are shared by every caller of getInstance.
     */
    private static final CreatorOAuthProvider INSTANCE = new AutomationOAuthProvider();

    private boolean isUserSignedIn = false;

    private String automationTokenUrl = null;
    private String automationUserName = null;
    private String automationAuthtoken = null;
    private long tokenGeneratedTimestamp = 0;
    /**
     * Server-clock expiry in epoch milliseconds; with a zero gap, 0 makes getToken treat the token
     * as expired and fetch a new one.
     */
    private long tokenExpiryTimestamp = 0;
    /**
     * Client time minus server time when the token was fetched, in milliseconds. Example: device
     * at 10:00:05 while the server reports 10:00:00 gives 5000.
     */
    private long clientServerTimeGap = 0;

    private AutomationOAuthProvider() {
    }

    public static CreatorOAuthProvider getInstance() {
        return INSTANCE;
    }

    @Override
    public void init(Context context) {
        SharedPreferences loginPref = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
        // Captured before overwriting so a change of user can be detected; it is null after
        // construction or logout, and then nothing is removed.
        String previousUserName = automationUserName;
        automationTokenUrl = loginPref.getString("Automation_URL", "");
        automationUserName = loginPref.getString("Automation_UserName", "");
        // A token stored for another automation user is not reloaded for this one.
        if (previousUserName != null && !previousUserName.equals(automationUserName)) {
            removeStoredToken(context);
        }
        // Dropping the in-memory token makes the next getToken reload from preferences or fetch
        // anew.
        automationAuthtoken = null;

        isUserSignedIn = false;
        // The empty-string defaults mean a missing key leaves the user signed out.
        if (!(automationTokenUrl.isEmpty()) && !(automationUserName == null || automationUserName.isEmpty())) {
            isUserSignedIn = true;
        }
    }

    @Override
    public boolean isUserSignedIn(Context appContext) {
        return isUserSignedIn;
    }

    @Override
    public Object getToken(final Context context) throws ZCException {
        // Preferences are read only when no token is held in memory, as after init or logout;
        // missing keys yield a null token and zero times, which forces a fetch below.
        if (automationAuthtoken == null || automationAuthtoken.isEmpty()) {
            SharedPreferences loginPref = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
            automationAuthtoken = loginPref.getString("automationAuthtoken", null);
            tokenGeneratedTimestamp = loginPref.getLong("automationTokenGeneratedTime", 0);
            tokenExpiryTimestamp = loginPref.getLong("automationTokenExpiryTime", 0);
            clientServerTimeGap = loginPref.getLong("automationClientServerTimeGap", 0);
        }

        // The server expiry is moved onto the device clock by adding the gap: expiry 12:00:00
        // server time with a gap of +5 s expires at 12:00:05 device time. The generated timestamp
        // plays no part in this check.
        if (System.currentTimeMillis() > tokenExpiryTimestamp + clientServerTimeGap) {
            return getNewAutomationToken(context);
        } else {
            return automationAuthtoken;
        }
    }

    @Override
    public void handleRedirection(Activity activity) {

    }

    @Override
    public void changeToCNSetup(Context applicationContext, boolean onOff) {

    }

    @Override
    public void logOutFromApp(Context appContext, final OAuthLogoutListener oAuthLogoutListener) {
        // Clears the in-memory state and the token entries in preferences.
        clearAutomationAccessToken();
        removeStoredToken(appContext);
        // Success is reported unconditionally; nothing in this method reports a failure.
        oAuthLogoutListener.onLogoutSuccess();
    }

    /**
     * Only the four token entries are deleted; the URL and user name keys stay, so a later init
     * can still sign the user in.
     */
    private void removeStoredToken(Context context) {
        context.getSharedPreferences("Login", Context.MODE_PRIVATE).edit()
                .remove("automationAuthtoken")
                .remove("automationTokenGeneratedTime")
                .remove("automationTokenExpiryTime")
                .remove("automationClientServerTimeGap")
                .apply();
    }

    @Override
    public void presentAccountChooser(Activity activity, OAuthTokenCallback oAuthTokenCallback, String domain) {

    }

    @Override
    public String handleUnConfirmedUser(Context appContext) throws ZCException {
        return null;
    }

    @Override
    public void setZohoUserFromUserData(Context context) {
        try {
            // Installs a user built from empty strings and an empty list; a ZCException here is
            // only logged.
            ZOHOUser.setZOHOUser(new ZOHOUser("", "",new ArrayList<>(1), "", ""));
        } catch (ZCException e) {
            Log.e("Automation AuthProvider", e.getMessage());
        }
    }

    @Override
    public void initWithBaseURL(Context appContext, CreatorOAuthInfo oAuthInfo) {

    }

    @Override
    public void enhanceToken(Context context, OAuthTokenCallback oAuthTokenCallback) {

    }

    @Override
    public String transformURL(Context context, String originalUrl) {
        return originalUrl;
    }

    @Override
    public boolean checkAndLogout(Context context) {
        return false;
    }

    private String getNewAutomationToken(final Context context) throws ZCException {
        String oAuthTokenValue = null;

        try {
            // The response arrives synchronously as JSON text; each key read below must be
            // present, or getString throws JSONException.
            String jsonString = ZOHOCreator.INSTANCE.getAuthtokenForAutomation(automationTokenUrl, automationUserName, null);
            JSONObject json = new JSONObject(jsonString);

            // The token value follows a 16 character prefix
            String oauthtokenValueWithKey = json.getString("oauthtoken");
            int startingIndexOfOAuthTokenValue = 16;
            // A value shorter than 16 characters makes substring throw
            // StringIndexOutOfBoundsException, which these catch blocks do not handle.
            oAuthTokenValue = oauthtokenValueWithKey.substring(startingIndexOfOAuthTokenValue);

            // All three timestamps use this pattern and the device's default time zone; because
            // expiry and server time are parsed the same way, a steady zone offset cancels out
            // through the gap.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            long timeNow = System.currentTimeMillis();

            String expiryTimeStampValue = json.getString("tokenExpiryTimeStamp");
            Date expiryTimeStamp = sdf.parse(expiryTimeStampValue);

            String generatedTimeStampValue = json.getString("tokenGeneratedTimeStamp");
            Date generatedTimeStamp = sdf.parse(generatedTimeStampValue);

            String currentSystemTimeValue = json.getString("currentSystemTime");
            Date systemTime = sdf.parse(currentSystemTimeValue);
            long serverTime = systemTime.getTime();
            long clientTime = timeNow;

            // Fields change only after every value parsed, so a parse failure leaves the previous
            // token state untouched.
            this.automationAuthtoken = oAuthTokenValue;
            this.tokenGeneratedTimestamp = generatedTimeStamp.getTime();
            this.tokenExpiryTimestamp = expiryTimeStamp.getTime();
            this.clientServerTimeGap = clientTime - serverTime;

            SharedPreferences loginPref = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
            loginPref.edit().putString("automationAuthtoken", automationAuthtoken)
                    .putLong("automationTokenGeneratedTime", tokenGeneratedTimestamp)
                    .putLong("automationTokenExpiryTime", tokenExpiryTimestamp)
                    .putLong("automationClientServerTimeGap", clientServerTimeGap)
                    .apply();

        } catch (JSONException e) {
            Log.e("JSON Exception", e.getMessage());
            // Both parse failures become ZCException with code 2 and a generic localized message;
            // only the detail text tells them apart.
            throw new ZCException(context.getResources().getString(R.string.commonerror_erroroccured), 2, "JSON Parsing exception");
        } catch (ParseException e) {
            Log.e("Parse Exception", e.getMessage());
            throw new ZCException(context.getResources().getString(R.string.commonerror_erroroccured), 2, "Response value Parsing exception");
        }

        return oAuthTokenValue;
    }

    /**
     * Also clears the URL and user name, so isUserSignedIn reports false until init runs again.
     */
    private void clearAutomationAccessToken() {
        automationAuthtoken = null;
        tokenGeneratedTimestamp = 0;
        tokenExpiryTimestamp = 0;
        clientServerTimeGap = 0;
        automationUserName = null;
        automationTokenUrl = null;
        isUserSignedIn = false;
    }
}
