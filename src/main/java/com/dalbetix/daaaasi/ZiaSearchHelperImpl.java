/*
 * Decides whether on-device search is offered and hands a text query to a separate installed
 * search app. A lazily created singleton computes the enabled flag once, at construction, and it
 * never changes afterwards. doZiaSearch builds a search URI with the URL-encoded query, the user's
 * numeric ID and this app's display name, and launches the app only if its signature matches.
 * assertZiaSearchAppInstallation and doZiaSearch both fall back to the store listing when the
 * package is absent: the first asks the user in a dialog, the second opens the listing directly.
 */
package com.dalbetix.daaaasi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.interfaces.ZiaSearchHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class ZiaSearchHelperImpl implements ZiaSearchHelper {

    /**
     * Shared instance that getInstance creates on its first call; later calls return it without
     * re-reading the portal or individual-app checks.
     */
    private static ZiaSearchHelperImpl ziaSearchHelper;
    private boolean isZiaSearchEnabeld = false;

    public static ZiaSearchHelper getInstance() {
        if (ziaSearchHelper == null) {
            ziaSearchHelper = new ZiaSearchHelperImpl();
        }
        return ziaSearchHelper;
    }

    private ZiaSearchHelperImpl() {
        Context activity = ZCBaseUtil.getApplicationContext();
        boolean isCustomerPortal = ZCBaseUtil.isCustomerPortalApp(activity);
        boolean isInviduallApp = ZCBaseUtil.isIndividualMobileCreatorApp(activity);
        // Search is enabled only when the app is neither a customer-portal build nor an individual
        // app.
        isZiaSearchEnabeld = (!isCustomerPortal && !isInviduallApp);
    }

    public boolean isZiaSearchAppInstalled() {
        PackageInfo packageInfo = null;

        boolean isInstalled = false;
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed; the
            // catch below turns that into false. Flag 0 asks for no extra package details.
            packageInfo = ZCBaseUtil.getApplicationContext().getPackageManager().getPackageInfo("com.zoho.ask.zia.search", 0);
            if (packageInfo != null) {
                isInstalled = true;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return isInstalled;
    }

    @Override
    public boolean assertZiaSearchAppInstallation() {
        // Returns at once whatever the user picks later, so a false result means "not installed
        // now, dialog shown", not the user's answer.
        if (isZiaSearchAppInstalled()) {
            return true;
        } else {
            final AppCompatActivity activity = ZCBaseUtil.getActivity();
            String zoho_ask_zia_search_installmsg = activity.getResources().getString(R.string.ziasearch_installapp_suggestionmsg);
            String gotoplayStoreToInstallZiaSearch = activity.getResources().getString(R.string.common_gotoplaystore_label);
            String cancelDialog = activity.getResources().getString(R.string.ui_label_cancel);

            final AlertDialog alertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(activity, "", zoho_ask_zia_search_installmsg, gotoplayStoreToInstallZiaSearch, cancelDialog);

            // Replacing the button's listener bypasses the dialog's own auto-dismiss, which is why
            // onClick calls dismiss itself.
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openStoreToDownloadZiaSearchApp();
                    alertDialog.dismiss();
                }
            });
            return false;
        }
    }

    @Override
    public boolean isZiaSearchEnabled() {
        return isZiaSearchEnabeld;
    }

    @Override
    public void doZiaSearch(String query) {
        // A disabled helper ignores the query silently, without offering the store.
        if (!isZiaSearchEnabled()) {
            return;
        }
        if (isZiaSearchAppInstalled()) {
            Context context = ZCBaseUtil.getApplicationContext();
            PackageManager packageManager = context.getPackageManager();
            Intent intent = null;
            try {
                // Example: query "a b" is encoded as "a+b"; when no user ID can be read, zuid is
                // sent as 0.
                String queryUrl = "ziasearch://search?query=" + URLEncoder.encode(query, "UTF-8") + "&zuid=" + getUserZUID() + "&serviceName=" + context.getResources().getString(R.string.ui_label_appname);
                intent = new Intent(Intent.ACTION_SEARCH, Uri.parse(queryUrl));
                // Needed because the activity is started from the application context, not from an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Limits resolution to the search app's package, so no other app can receive the
                // query.
                intent.setPackage("com.zoho.ask.zia.search");
                List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo info : activities) {
                    if (activities.size() > 0) {
                        //only launch a target signed with the same key as this app
                        if (packageManager.checkSignatures(context.getPackageName(),
                                info.activityInfo.applicationInfo.packageName) == PackageManager.SIGNATURE_MATCH) {
                            ComponentName componentName = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
                            intent.setComponent(componentName);
                            context.startActivity(intent);
                            // Stops after the first matching, same-signed activity; if none match,
                            // nothing is launched and no message is shown.
                            break;
                        }

                    }
                }
            } catch (UnsupportedEncodingException e) {
                String errorMsg = context.getResources().getString(R.string.commonerror_erroroccured);
                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
            }
        } else {
            openStoreToDownloadZiaSearchApp();
        }
    }

    /**
     * Any failure while reading or parsing the user's ID, such as a non-numeric string or a
     * missing user, yields 0 instead of an exception.
     */
    private long getUserZUID() {
        try {
            return Long.parseLong(ZOHOUser.getUserObject(true).getZuId());
        } catch (Exception e) {
            return 0;
        }
    }

    private void openStoreToDownloadZiaSearchApp() {
        Context context = ZCBaseUtil.getApplicationContext();
        PackageManager packageMgr = context.getPackageManager();
        Intent appLuncher = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.zoho.ask.zia.search"));
        appLuncher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // When no installed app handles the market: URI, the call does nothing and tells the user
        // nothing.
        if (appLuncher.resolveActivity(packageMgr) != null) {
            context.startActivity(appLuncher);
        }
    }

}
