/*
 * Contract for a sign-in provider. It covers initialization, sign-in state, token retrieval and
 * enhancement, account choosing, redirection handling, logout, URL transformation and cloud setup
 * switching. Results of asynchronous steps arrive through the nested token callback and logout
 * listener. Failures are described by OAuthErrorCode, which can also carry an error code string
 * and a throwable.
 */
package com.dalbetix.daaaasi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.zoho.creator.framework.exception.ZCException;

public interface CreatorOAuthProvider {

    void init(Context context);

    void initWithBaseURL(Context context, CreatorOAuthInfo oAuthInfo);

    boolean isUserSignedIn(Context context);

    /**
     * Declared as Object, so callers must know the concrete token type returned by the provider in
     * use.
     */
    Object getToken(Context context) throws ZCException;

    void handleRedirection(Activity activity);

    void changeToCNSetup(Context context, boolean isCNCloud);

    void logOutFromApp(Context context, OAuthLogoutListener oAuthLogoutListener);

    void presentAccountChooser(Activity activity, OAuthTokenCallback oAuthTokenCallback, String signinHint);

    String handleUnConfirmedUser(Context context) throws ZCException;

    void setZohoUserFromUserData(Context context);

    void enhanceToken(Context context, OAuthTokenCallback oAuthTokenCallback);

    String transformURL(Context context, String url);

    boolean checkAndLogout(Context context);

    /**
     * The code and trace are mutable fields on enum constants. Each constant is a single shared
     * instance, so a value set on it is seen by every holder of that constant, and the last value
     * set wins.
     */
    enum OAuthErrorCode {
        USER_CANCELLED, INVALID_TOKEN, REFRESH_TOKEN_LIMIT_REACHED, NETWORK_ERROR, NOT_HANDLED, AUTHTOKEN_INVALIDATED, ONE_AUTH_TOKEN_FETCH_FAILURE;

        private String iamErrorCode;
        private Throwable iamErrorTrace;

        public String getIAMErrorCode() {
            return iamErrorCode;
        }

        public void setIAMErrorCode(String iamErrorCode) {
            this.iamErrorCode = iamErrorCode;
        }

        public Throwable getIAMErrorTrace() {
            return iamErrorTrace;
        }

        public void setIAMErrorTrace(Throwable iamErrorTrace) {
            this.iamErrorTrace = iamErrorTrace;
        }
    }

    /**
     * Success delivers a Bundle; failure delivers one of the OAuthErrorCode constants.
     */
    interface OAuthTokenCallback {
        void onTokenFetchInitiated();

        void onTokenFetchComplete(Bundle bundle);

        void onTokenFetchFailed(OAuthErrorCode errorCode);
    }

    interface OAuthLogoutListener {
        void onLogoutSuccess();

        void onLogoutFailed();
    }
}
