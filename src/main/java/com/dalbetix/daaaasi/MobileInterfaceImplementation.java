/*
 * Implements the framework's MobileInterface callbacks by forwarding them. Geocoding goes to
 * ZCBaseUtil, offline lookup tracking and non-fatal error reports go to MobileUtil, and analytics
 * events go to CreatorJAnalyticsUtil. Its only own state is one flag in the Login preferences,
 * which limits the lower-SSL-version report to once until an upgrade clears it.
 */
package com.dalbetix.daaaasi;

import android.content.Context;
import android.content.SharedPreferences;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.interfaces.MobileInterface;
import com.zoho.creator.uibase.ZCBaseUtil;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;

public class MobileInterfaceImplementation implements MobileInterface {

    @Override
    public String getCoordinates(String addressString) {
        return ZCBaseUtil.getLatLongFromGeocoder(addressString);
    }

    @Override
    public void storeOfflineLookupAccessDetails(String appLinkName, String formLinkName, int entriesCount) {
        MobileUtil.storeOfflineLookupAccessDetails(appLinkName, formLinkName, entriesCount);
    }

    @Override
    public void changePreferenceIfSSLVersionUpgraded(boolean isSSLVersionUpgraded) {
        // Only an upgrade resets the flag, so a later lower-version detection is reported again;
        // false leaves the flag as it is.
        if (isSSLVersionUpgraded) {
            getLoginPreferences().edit().putBoolean("IS_LOWER_SSL_VERSION_REPORTED", false).apply();
        }
    }

    @Override
    public void addNonFatelExceptionOnlyOnceForSSLVersion(String[] protocols) {
        SharedPreferences preferences = getLoginPreferences();
        // The flag is written before the report is sent. The protocol array becomes the exception
        // message through Arrays.toString; for example, two protocols a and b give "[a, b]".
        if (!preferences.getBoolean("IS_LOWER_SSL_VERSION_REPORTED", false)) {
            preferences.edit().putBoolean("IS_LOWER_SSL_VERSION_REPORTED", true).apply();
            MobileUtil.addJAnalyticsNonFatalException("Lower SSL version", new ZCException(Arrays.toString(protocols), 2, ""));
        }
    }

    @Override
    public boolean isBaihuiLogin() {
        return MobileUtil.isBaihui(ZCBaseUtil.getApplicationContext());
    }

    @Override
    public void addJAnalyticsEvent(int eventId, HashMap<String, String> categoryAttributes) {
        CreatorJAnalyticsUtil.addEvent(eventId, categoryAttributes);
    }

    @Override
    public void addJAnalyticsEvent(int eventId) {
        CreatorJAnalyticsUtil.addEvent(eventId);
    }

    @Override
    public void addJAnalyticsNonFatelException(String message, Throwable ex) {
        MobileUtil.addJAnalyticsNonFatalException(message, ex);
    }

    @Override
    public void addJAnalyticsNonFatalException(String message, Throwable ex, JSONObject errorDetails) {
        MobileUtil.addJAnalyticsNonFatalException(message, ex, errorDetails);
    }

    /**
     * The same Login preferences file that MobileUserStorage uses for the token and data center
     * values.
     */
    private SharedPreferences getLoginPreferences() {
        return ZCBaseUtil.getApplicationContext().getSharedPreferences("Login", Context.MODE_PRIVATE);
    }
}
