// Stand-in for the accounts sign-in SDK's token: the access token string it hands to the app.
package com.zoho.accounts.clientframework;

public class IAMToken {
    private final String token;

    public IAMToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
