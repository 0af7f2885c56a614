/*
 * Sign-in screen. Its button turns on OAuth mode in the framework and opens the OAuth provider's
 * account chooser. On a fetched token it sets up the user from the provider's data and restarts
 * the app at SplashScreen in a fresh task, carrying over any extras this activity was launched
 * with. The static helper shows the analytics consent dialog, and only after it is dismissed
 * starts the given intent and finishes the calling activity.
 */
package com.dalbetix.daaaasi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.CommonInterfaceForJAnalyticsUtil;
import com.zoho.creator.uibase.ZCBaseActivity;

public class ZohoCreatorLogin extends ZCBaseActivity {

    public static void showAnalyticsConsentScreenAndStartNextActivity(final Activity activity, final Intent intent, ZOHOUser zohoUser) {
        CreatorJAnalyticsUtil.Companion.setUserInstanceAndShowConsentDialog(activity, zohoUser, new CommonInterfaceForJAnalyticsUtil.AnalyticsUserConsentDialog() {
            @Override
            public void OnDismiss() {
                // Starting and finishing happen only on dismiss, so the next screen waits until
                // the consent dialog closes.
                activity.startActivity(intent);
                activity.finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoho_creator_login);
        findViewById(R.id.signin_zoho_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OAuth mode is switched on before the chooser opens, and stays on even if sign-in
                // is cancelled.
                ZOHOCreator.INSTANCE.setOAuthImplementationEnabled(true);
                CreatorOAuthUtil.getOAuthProvider().presentAccountChooser(ZohoCreatorLogin.this, new CreatorOAuthProvider.OAuthTokenCallback() {
                    @Override
                    public void onTokenFetchInitiated() {
                    }

                    @Override
                    public void onTokenFetchComplete(Bundle bundle) {
                        CreatorOAuthUtil.getOAuthProvider().setZohoUserFromUserData(getApplicationContext());
                        Intent intent = new Intent(ZohoCreatorLogin.this, SplashScreen.class);
                        // Extras are copied only when present, so SplashScreen receives whatever
                        // this login was started with.
                        if (getIntent().getExtras() != null) {
                            intent.putExtras(getIntent().getExtras());
                        }
                        // Clearing the task removes this login screen and everything beneath it
                        // from the back stack.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onTokenFetchFailed(CreatorOAuthProvider.OAuthErrorCode errorCode) {
                        // A user cancel is ignored and leaves the login screen open. Every other
                        // error code goes to MobileUtil.handleOAuthError.
                        if (!CreatorOAuthProvider.OAuthErrorCode.USER_CANCELLED.equals(errorCode)) {
                            MobileUtil.handleOAuthError(ZohoCreatorLogin.this, errorCode);
                        }
                    }
                }, ZOHOUser.getAuthTokenForOAuth());
            }
        });
    }

    @Override
    public void onToggleOfflineAndOnlineMode(boolean isOfflineEnabled, boolean isPublicPortalMode) {
    }
}
