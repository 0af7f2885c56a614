/*
 * Fetches an OAuth access token off the main thread and hands it to a callback. onTokenFetchStart
 * runs on the UI thread before the fetch, the token is read in the background, and
 * onTokenFetchCompleted gets the prefixed token, or null when the fetch throws a ZCException.
 */
package com.zoho.creator.uibase;

import android.os.AsyncTask;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.utils.ZOHOCreator;

public class AccessTokenFetchTask extends AsyncTask<Void, Void, String> {

    private final AccessTokenFetchCallback accessTokenFetchCallback;

    public interface AccessTokenFetchCallback {
        void onTokenFetchStart();

        void onTokenFetchCompleted(String accessToken);
    }

    /**
     * Private, so tasks are created and started only through getAccessToken, and each instance
     * runs once.
     */
    private AccessTokenFetchTask(AccessTokenFetchCallback accessTokenFetchCallback) {
        this.accessTokenFetchCallback = accessTokenFetchCallback;
    }

    public static void getAccessToken(AccessTokenFetchCallback accessTokenFetchCallback) {
        new AccessTokenFetchTask(accessTokenFetchCallback).execute();
    }

    @Override
    protected void onPreExecute() {
        accessTokenFetchCallback.onTokenFetchStart();
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            return "Zoho-oauthtoken " + ZOHOCreator.INSTANCE.getZCOAuthHelper().getAccessToken();
        } catch (ZCException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String accessToken) {
        accessTokenFetchCallback.onTokenFetchCompleted(accessToken);
    }
}
