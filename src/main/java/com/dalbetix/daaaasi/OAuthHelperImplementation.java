/*
 * Adapts the OAuth provider from CreatorOAuthUtil to the framework's ZCOauthHelper interface,
 * passing the application context on every call. URL transformation, logout checks and sign-in
 * checks go straight through to the provider. The access token is fetched once and cached in
 * memory until clearCache resets it.
 */
package com.dalbetix.daaaasi;

import android.content.Context;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.interfaces.ZCOauthHelper;
import com.zoho.creator.uibase.ZCBaseUtil;

public class OAuthHelperImplementation implements ZCOauthHelper {

    /**
     * A null value means the next getAccessToken asks the provider again.
     */
    private String accessToken;

    private Context getContext() {
        return ZCBaseUtil.getApplicationContext();
    }

    @Override
    public String getTransformedUrl(String transformUrl) {
        return CreatorOAuthUtil.getOAuthProvider().transformURL(getContext(), transformUrl);
    }

    @Override
    public String getAccessToken() throws ZCException {
        if (accessToken == null) {
            Object token = CreatorOAuthUtil.getOAuthProvider().getToken(getContext());
            // A null provider token fails with a ZCException carrying code 10 and the generic
            // error message. The cache stays empty, so a later call retries.
            if (token == null) {
                throw new ZCException(getContext().getResources().getString(R.string.commonerror_erroroccured), 10, "Access token not available");
            }
            accessToken = token.toString();
        }
        return accessToken;
    }

    @Override
    public boolean checkAndLogout() {
        return CreatorOAuthUtil.getOAuthProvider().checkAndLogout(getContext());
    }

    @Override
    public boolean isUserSignedIn() {
        return CreatorOAuthUtil.getOAuthProvider().isUserSignedIn(getContext());
    }

    public void clearCache() {
        accessToken = null;
    }
}
