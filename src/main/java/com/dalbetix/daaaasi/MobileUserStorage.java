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
        return preferences.getString("AUTHTOKEN", null);
    }

    @Override
    public void saveAuthToken(String authToken) {
        preferences.edit().putString("AUTHTOKEN", authToken).commit();
    }

    @Override
    public void removeAuthToken() {
        preferences.edit().remove("AUTHTOKEN").remove("ZUID").remove("DCL_PFX").remove("DCL_BD").remove("IS_PFX").commit();
    }

    @Override
    public void saveDataCenter(String dataCenter, String dclBd, String isPfx) {
        preferences.edit().putString("DCL_PFX", dataCenter).putString("DCL_BD", dclBd).putString("IS_PFX", isPfx).commit();
    }

    @Override
    public String loadDclPfx() {
        return preferences.getString("DCL_PFX", null);
    }

    @Override
    public String loadDclBd() {
        return preferences.getString("DCL_BD", null);
    }

    @Override
    public String isPfx() {
        return preferences.getString("IS_PFX", null);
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
