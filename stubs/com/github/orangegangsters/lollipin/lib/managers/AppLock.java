// Stand-in for lollipin: the app's PIN, kept under "PASSCODE" in the default shared preferences,
// with the logo shown on the PIN screen and the fingerprint setting.
package com.github.orangegangsters.lollipin.lib.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppLock {
    static final String PASSCODE = "PASSCODE";
    private static final String FINGERPRINT = "FINGERPRINT_AUTH_ENABLED";
    private final SharedPreferences prefs;
    private int logoId;

    AppLock(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public int getLogoId() {
        return logoId;
    }

    public void setLogoId(int logoId) {
        this.logoId = logoId;
    }

    public void setPasscode(String passcode) {
        if (passcode == null) {
            prefs.edit().remove(PASSCODE).commit();
        } else {
            // Stores the PIN string itself, while lollipin stores a salted hash and also turns the
            // lock on or off.
            prefs.edit().putString(PASSCODE, passcode).commit();
        }
    }

    public boolean isPasscodeSet() {
        return prefs.contains(PASSCODE);
    }

    public boolean checkPasscode(String passcode) {
        return passcode.equals(prefs.getString(PASSCODE, null));
    }

    public boolean isFingerprintAuthEnabled() {
        return prefs.getBoolean(FINGERPRINT, false);
    }

    public void setFingerprintAuthEnabled(boolean enabled) {
        prefs.edit().putBoolean(FINGERPRINT, enabled).commit();
    }
}
