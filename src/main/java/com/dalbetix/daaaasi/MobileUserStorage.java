/*
 * Keeps sign-in data for the framework in the private Login preferences file: the auth token, the
 * user id and three data center values, each under its own key. Every write uses commit, which
 * writes synchronously before returning. A load of a key that was never stored returns null.
 */
package com.dalbetix.daaaasi;

import android.content.Context;
import android.content.SharedPreferences;

import com.zoho.creator.framework.interfaces.UserStorage;

public class MobileUserStorage implements UserStorage {

    private final SharedPreferences preferences;

    public MobileUserStorage(Context context) {
        preferences = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
    }

    @Override
    public String loadAuthToken() {
        return preferences.getString("zohoAuthToken", null);
    }

    @Override
    public void saveAuthToken(String authToken) {
        preferences.edit().putString("zohoAuthToken", authToken).commit();
    }

    @Override
    public void removeAuthToken() {
        // Removing the token also removes the user id and all three data center values, so each of
        // their loads returns null afterwards.
        preferences.edit().remove("zohoAuthToken").remove("ZUID").remove("dclpfx").remove("dclbd").remove("ispfx").commit();
    }

    @Override
    public void saveDataCenter(String dataCenter, String dclBd, String isPfx) {
        // All three values go into one edit and one commit, so they are written together.
        preferences.edit().putString("dclpfx", dataCenter).putString("dclbd", dclBd).putString("ispfx", isPfx).commit();
    }

    @Override
    public String loadDclPfx() {
        return preferences.getString("dclpfx", null);
    }

    @Override
    public String loadDclBd() {
        return preferences.getString("dclbd", null);
    }

    @Override
    public String isPfx() {
        // Returns the string saved as the third saveDataCenter argument, or null.
        return preferences.getString("ispfx", null);
    }

    @Override
    public String getZUID() {
        return preferences.getString("ZUID", null);
    }

    @Override
    public void storeZUID(String zuid) {
        preferences.edit().putString("ZUID", zuid).commit();
    }
}
