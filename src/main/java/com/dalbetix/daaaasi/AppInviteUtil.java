/*
 * Saves a referral code taken from the launching intent in the CreatorAppPref preferences, and
 * later submits it to the invite form of the portal application. checkReferralCodeFromPlaystore
 * must run first for any code to be stored. applyReferralCodeIfExists does nothing until a code is
 * stored and a portal app link name is set. On a successful submit it records the success message
 * in the Login preferences.
 */
package com.dalbetix.daaaasi;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.form.ZCActionResult;
import com.zoho.creator.framework.model.components.form.ZCForm;
import com.zoho.creator.framework.utils.ZOHOCreator;

/**
 * Stand-in for the Play install referrer lookup: no store is reachable here, so the check only
 * takes a referral code that the launch intent carries ("referrer" extra) and marks the check done.
 */
public class AppInviteUtil {

    public static void checkReferralCodeFromPlaystore(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences("CreatorAppPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // A missing intent or a missing extra leaves any previously saved code in place; only a
        // non-empty code overwrites it.
        String referralCode = activity.getIntent() == null ? null : activity.getIntent().getStringExtra("referrer");
        if (referralCode != null && !referralCode.isEmpty()) {
            editor.putString("REFERRAL_CODE", referralCode);
        }
        // The checked flag is set even when no code was found, and a single apply writes it
        // together with any code.
        editor.putBoolean("IS_APP_INVITATION_CHECKED_FROM_PLAYSTORE", true).apply();
    }

    public static void applyReferralCodeIfExists(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("CreatorAppPref", Context.MODE_PRIVATE);
        String referralCode = preferences.getString("REFERRAL_CODE", null);
        // Without a stored code or a portal app link name nothing is sent, and the code stays
        // stored for a later call.
        if (referralCode == null || ZOHOCreator.INSTANCE.getPortalAppLinkName() == null) {
            return;
        }
        try {
            // Describes the invite form inside the portal application; the remaining constructor
            // arguments are fixed values.
            ZCForm form = new ZCForm(ZOHOCreator.INSTANCE.getPortalSharedBy(), ZOHOCreator.INSTANCE.getPortalAppLinkName(),
                    "zc_app_invite_form", "zc_app_invite_form", 1, false, false, "", "dd-MMM-yyyy",
                    false, "", "", false, "", false);
            ZCActionResult actionResult = ZOHOCreator.INSTANCE.getZCResponseForAppInvite(form, referralCode);
            // The code is removed as soon as the call returns, whether the result is an error or
            // not, so it is sent once. If the call throws, this line is skipped and the code stays
            // for the next attempt.
            preferences.edit().remove("REFERRAL_CODE").apply();
            if (actionResult != null && !actionResult.isError()) {
                context.getSharedPreferences("Login", Context.MODE_PRIVATE).edit()
                        .putString("APP_INVITATION_SUCCESS_MSG", actionResult.getSuccessMessage()).apply();
            }
        } catch (ZCException e) {
            // A failure is only printed; the caller gets no signal of it.
            e.printStackTrace();
        }
    }
}
