// Stand-in for the accounts sign-in SDK's error codes (the ones the app maps).
package com.zoho.accounts.clientframework;

public enum IAMErrorCodes {
    user_cancelled,
    INVALID_OAUTHTOKEN,
    invalid_mobile_code,
    no_user,
    refresh_token_limit_reached,
    NETWORK_ERROR
}
