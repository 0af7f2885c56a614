/*
 * Handles sign-in for a client portal through the IAM client SDK, exposed as a single shared
 * CreatorOAuthProvider instance. init configures the SDK from the current portal, and the later
 * calls reach the same SDK through IAMClientSDK.getInstance. presentAccountChooser relays login
 * callbacks onto the main thread. getToken blocks the calling thread until the SDK's callback
 * supplies an access token. getCreatorErrorCodeMapping translates SDK error codes into
 * OAuthErrorCode values, and several interface methods here do nothing or return fixed values.
 */
package com.dalbetix.daaaasi;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zoho.accounts.clientframework.IAMClientSDK;
import com.zoho.accounts.clientframework.IAMErrorCodes;
import com.zoho.accounts.clientframework.IAMToken;
import com.zoho.accounts.clientframework.IAMTokenCallback;
import com.zoho.accounts.clientframework.prefutil.NewSharedPref;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCPortal;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.ArrayList;
import java.util.List;

public class ClientPortalOAuthImpl implements CreatorOAuthProvider {
    private static final CreatorOAuthProvider INSTANCE = new ClientPortalOAuthImpl();
    private ClientPortalOAuthImpl() {}

    public static CreatorOAuthProvider getInstance() {
        return INSTANCE;
    }

    @Override
    public void initWithBaseURL(Context context, CreatorOAuthInfo creatorOAuthInfo) {
    }

    @Override
    public void init(Context context) {
        ZCPortal zcPortal = ZOHOCreator.INSTANCE.getZCPortal();
        // Without a current portal the SDK is not initialised here.
        if (zcPortal != null) {
            String accountUrl = context.getResources().getString(R.string.iam_portal_url);
            // When the default accounts domain contains a fixed local domain, a fixed portal
            // accounts URL replaces the one from resources.
            if (ZOHOCreator.INSTANCE.getDefaultAccountsDomain().contains("accounts.localzoho.com")) {
                accountUrl = "https://accounts.localzohoportal.com";
            }
            String redirectUrl = context.getString(R.string.redir_url);
            String clientId;
            String clientSecret;
            // Code-signed apps take the client credentials from app resources; otherwise the
            // portal's own client ID and secret are used.
            if (ZCreatorApplication.isCodeSignedApp) {
                clientId = context.getResources().getString(R.string.client_id_for_individual_app);
                clientSecret = context.getResources().getString(R.string.client_secret_for_individual_app);
            } else {
                clientId = zcPortal.getClientID();
                clientSecret = zcPortal.getClientSecret();
            }
            String portalId = String.valueOf(zcPortal.getPortalID());
            IAMClientSDK iamClientSDK = IAMClientSDK.getInstance(context);
            iamClientSDK.init(accountUrl, redirectUrl, clientId, clientSecret, portalId, ZCreatorApplication.delegate.oAuthScopes);
        }
    }

    @Override
    public boolean isUserSignedIn(Context context) {
        IAMClientSDK iamClientSDK = IAMClientSDK.getInstance(context);
        return iamClientSDK.isUserSignedIn();
    }

    @Override
    public void presentAccountChooser(final Activity activity, final OAuthTokenCallback callback,
                                      String signinHint) {
        final IAMClientSDK iamClientSDK = IAMClientSDK.getInstance(activity.getApplicationContext());
        iamClientSDK.presentLoginScreen(activity, new IAMTokenCallback() {
            @Override
            public void onTokenFetchInitiated() {
                // Each callback is posted to the main looper, so the caller's listener runs on the
                // UI thread whatever thread the SDK calls back on.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onTokenFetchInitiated();
                    }
                });
            }
            @Override
            public void onTokenFetchComplete(IAMToken iamToken) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onTokenFetchComplete(null);
                    }
                });

            }
            @Override
            public void onTokenFetchFailed(final IAMErrorCodes iamErrorCodes) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The SDK's failure reason is translated before it is delivered.
                        callback.onTokenFetchFailed(getCreatorErrorCodeMapping(iamErrorCodes));
                    }
                });

            }
        }, null);
    }

    @Override
    public void enhanceToken(Context context, OAuthTokenCallback oAuthTokenCallback) {
    }

    @Override
    public Object getToken(Context context) {
        // The calling thread object serves as the lock. The callback sets the flag and notifies
        // while holding it, and the caller waits only if the flag is still false, so a callback
        // that fires before the wait is not missed.
        final Thread currentThread = Thread.currentThread();
        // One-element arrays let the anonymous callback write results back into this method's
        // locals.
        final String access_token[] = new String[1];
        final Boolean[] isThreadShouldNotLock = {false};
        IAMTokenCallback iamTokenCallback = new IAMTokenCallback() {
            @Override
            public void onTokenFetchInitiated() {

            }

            @Override
            public void onTokenFetchComplete(IAMToken iamToken) {
                synchronized (currentThread) {
                    isThreadShouldNotLock[0] = true;
                    if (iamToken != null) {
                        // A null token leaves the result null.
                        access_token[0] = iamToken.getToken();
                    }
                    currentThread.notify();
                }
            }

            @Override
            public void onTokenFetchFailed(IAMErrorCodes iamErrorCodes) {
                // Release the waiting caller; no token is returned
                synchronized (currentThread) {
                    isThreadShouldNotLock[0] = true;
                    currentThread.notify();
                }
            }
        };
        IAMClientSDK iamClientSDK = IAMClientSDK.getInstance(context);
        iamClientSDK.getToken(iamTokenCallback);
        synchronized (currentThread) {
            if (!isThreadShouldNotLock[0]) {
                try {
                    currentThread.wait();
                } catch (InterruptedException e) {
                    // On interrupt the wait ends early and whatever token is already set, possibly
                    // null, is returned.
                    Log.e("CP OAuth Provider",e.getMessage());
                }
            }
        }
        // Null when the fetch failed, the token was null, or the wait was interrupted.
        return access_token[0];
    }

    @Override
    public void changeToCNSetup(Context context, boolean isCNCloud) {
    }

    @Override
    public void handleRedirection(Activity activity) {
        IAMClientSDK.getInstance(activity.getApplicationContext()).handleRedirection(activity);
    }

    @Override
    public String transformURL(Context context, String url) {
        return url;
    }

    @Override
    public boolean checkAndLogout(Context context) {
        return true;
    }

    @Override
    public void logOutFromApp(final Context context, final OAuthLogoutListener creatorOnLogoutListener) {
        IAMClientSDK.getInstance(context).revoke(new IAMClientSDK.OnLogoutListener() {
            @Override
            public void onLogoutSuccess() {
                creatorOnLogoutListener.onLogoutSuccess();
            }

            @Override
            public void onLogoutFailed() {
                // On a failed revoke, the stored preference under the accounts data key is set to
                // null before the listener is told.
                new NewSharedPref(context).setIntoStoredPref("com.zoho.accounts.data", null);
                creatorOnLogoutListener.onLogoutFailed();
            }
        });
    }

    @Override
    public void setZohoUserFromUserData(Context context) {
        try {
            String emailID = "";
            String displayName = "";
            List<String> roles = new ArrayList<>(1);
            String loginID = "";
            String timeZone = "";
            // Sets the current user from empty strings and an empty role list; a ZCException
            // thrown here is swallowed.
            ZOHOUser.setZOHOUser(new ZOHOUser(emailID, displayName, roles, loginID, timeZone));
        } catch (ZCException e) {
        }
    }

    /**
     * The argument must be an IAMErrorCodes, or the cast throws. For example, no_user maps to
     * INVALID_TOKEN and any code not listed maps to NOT_HANDLED. The SDK code's name is then
     * attached through setIAMErrorCode.
     */
    public OAuthErrorCode getCreatorErrorCodeMapping(Object iamErrorCodes) {
        OAuthErrorCode creatorErrorCodeString;
        IAMErrorCodes iamErrorCode = (IAMErrorCodes) iamErrorCodes;
        switch (iamErrorCode) {
            case user_cancelled:
                creatorErrorCodeString = OAuthErrorCode.USER_CANCELLED;
                break;
            case INVALID_OAUTHTOKEN:
            case invalid_mobile_code:
            case no_user:
                creatorErrorCodeString = OAuthErrorCode.INVALID_TOKEN;
                break;
            case refresh_token_limit_reached:
                creatorErrorCodeString = OAuthErrorCode.REFRESH_TOKEN_LIMIT_REACHED;
                break;
            case NETWORK_ERROR:
                creatorErrorCodeString = OAuthErrorCode.NETWORK_ERROR;
                break;
            default:
                creatorErrorCodeString = OAuthErrorCode.NOT_HANDLED;
                break;
        }
        creatorErrorCodeString.setIAMErrorCode(iamErrorCode.name());
        return creatorErrorCodeString;

    }

    @Override
    public String handleUnConfirmedUser(Context context) throws ZCException {
        return null;
    }
}
