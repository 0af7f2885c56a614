// Stand-in for the accounts sign-in SDK's preference store: one private SharedPreferences file.
package com.zoho.accounts.clientframework.prefutil;

import android.content.Context;
import android.content.SharedPreferences;

public class NewSharedPref {
    private final SharedPreferences preferences;

    public NewSharedPref(Context context) {
        preferences = context.getSharedPreferences("iam_client_sdk", Context.MODE_PRIVATE);
    }

    public void setIntoStoredPref(String key, String value) {
        if (value == null) {
            preferences.edit().remove(key).commit();
        } else {
            preferences.edit().putString(key, value).commit();
        }
    }

    public String getFromStoredPref(String key) {
        return preferences.getString(key, null);
    }
}
