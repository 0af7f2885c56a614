/*
 * Turns an incoming link URI into an in-app destination. parseURL reads the scheme, host, path
 * segments and fragment into a DeepLinkingURLInfo holding the target application, component link
 * name, query string and report load mode, or returns null, in which case loadURL opens the link
 * in a web view. doDefaultHandling then routes by login state: logged-out users go to a login or
 * portal screen with the parsed target packed into a Bundle, while logged-in users see a mismatch
 * dialog, land on the dashboard, or start a background task. That task,
 * DeepLinkingDefaultHandlingClass driven by ZCAsyncTask, loads the application's section list and
 * hands it to doDefaultHandlingAfterNetworkCall, which finds the component and starts the matching
 * activity. The subclass supplies the screen-specific hooks, and one outer instance owns the user,
 * the host activity and the single running task.
 */
package com.dalbetix.daaaasi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.NetworkOnMainThreadException;
import android.text.Html;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZCFileUtil;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.report.base.DetailViewListActivity;
import com.zoho.creator.report.base.ViewActionsHelper;
import com.zoho.creator.uibase.LoadWebViewActivity;
import com.zoho.creator.uibase.ZCAsyncTask;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCTaskInvoker;
import com.zoho.creator.zml.android.util.PrintCallback;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Abstract coordinator for one screen. The screen creates it with its activity, optionally sets
 * the two error flags, and then calls loadURL. The abstract methods let the screen choose how to
 * redirect to login, how to rebuild its own UI from a section list, how to treat unsupported
 * links, and which view ids show progress and reload.
 */
public abstract class DeepLinkingUtil {

    /**
     * Read once in the constructor from private preferences. It switches parseURL to the portal
     * host rules and makes navigation use SplashScreen instead of the login and dashboard
     * activities.
     */
    private boolean isCustomerPortal = false;
    /**
     * Stays null if the lookup in the constructor throws. The background task retries the lookup,
     * and each post-network handler sends the user to login while it is still null.
     */
    private ZOHOUser zohoUser;
    private Activity activity;
    /**
     * Holds at most one deep-link task; startAsyncTask cancels an unfinished one before it stores
     * the next.
     */
    private ZCAsyncTask asyncTask = null;
    /**
     * Copied onto each ZCAsyncTask when startAsyncTask creates it, so a value must be set before
     * loadURL to affect that task.
     */
    private boolean isShowAlertDialogForErrorOccurredCase;
    private boolean isFinishActivityWhileCancelingErrorRepoting;
    /**
     * When true, results are shown in place through buildUI, or components are started on top of
     * this screen, instead of replacing it with ApplicationDashBoardActivity.
     */
    private boolean isSectionListingScreen = false;

    /**
     * Receives the Bundle that holds the pending deep-link target. Returning false makes
     * doHandlingIfZohoUserIsNull start the default login or portal splash activity itself.
     */
    public abstract boolean handleReDirectionToLoginScreen(Bundle bundle);
    public abstract void buildUI( ZCApplication zcApplication, List<ZCSection> zcSectionList);
    /**
     * A value above zero makes the section-listing path start a component with
     * startActivityForResult and this code; otherwise startActivity is used.
     */
    public abstract int getRequestCodeToLoadSection();
    public abstract int getProgressBarId();
    public abstract int getReloadPageId();
    public abstract boolean  isShowCrouton();
    /**
     * Returning false makes the unsupported-link path open the dashboard as a fresh task.
     */
    public abstract boolean handleReDirectionForUnsupportedLink();

    /**
     * Loads the portal flag from private preferences and asks ZOHOCreator for the user, passing
     * false. A ZCException or a main-thread network error is only logged, which leaves zohoUser
     * null for the background task to fill in later.
     */
    public DeepLinkingUtil(Activity activity) {
        this.activity = activity;
        SharedPreferences sharedPreferences = activity.getSharedPreferences("CUSTOMERPORTAL", Context.MODE_PRIVATE);
        this.isCustomerPortal = sharedPreferences.getBoolean("ISCUSTOMERPORTAL", false);
        SharedPreferences sharedPreferences1 = activity.getSharedPreferences("BAIHUI", Context.MODE_PRIVATE);
        boolean isBaihuiMode = sharedPreferences1.getBoolean("ISBAIHUI", false);
        try {
            zohoUser = ZOHOCreator.getZohoUser(false);
        }catch (ZCException e1){
            e1.printStackTrace();
        }catch(NetworkOnMainThreadException e){
            e.printStackTrace();
        }
    }

    /**
     * Both flags are copied into each new ZCAsyncTask, so a change only affects tasks started
     * after it.
     */
    public void setShowAlertDialogForErrorOccurredCase(boolean showAlertDialogForErrorOccurredCase) {
        isShowAlertDialogForErrorOccurredCase = showAlertDialogForErrorOccurredCase;
    }

    public void setFinishActivityWhileCancelingErrorRepoting(boolean finishActivityWhileCancelingErrorRepoting) {
        isFinishActivityWhileCancelingErrorRepoting = finishActivityWhileCancelingErrorRepoting;
    }

    /**
     * A null from parseURL means the link is not handled in the app. Any non-null result goes
     * through doDefaultHandling, even one with no application. The activity passed here is used
     * for navigation before the background task; the task's context and its post-network
     * navigation use the activity given to the constructor instead.
     */
    public void loadURL(AppCompatActivity activity, Uri uri, Intent intent) {
        DeepLinkingURLInfo deepLinkingURLInfo = DeepLinkingURLInfo.parseURL(uri, isCustomerPortal, intent);
        if (deepLinkingURLInfo == null) {
            // Links that cannot be handled in the app are opened in a web view
            ZCBaseUtil.callWebViewActivity(activity, uri.toString(), -1, null, "Same window");
        } else {
            deepLinkingURLInfo.doDefaultHandling(activity, this);
        }
    }

    /**
     * Adapter that ZCAsyncTask drives. doInBackground loads the application and its sections into
     * the shared DeepLinkingURLInfo, and onPostExecute then continues navigation from that object.
     * The crouton flag and the progress and reload view ids are forwarded from the outer
     * DeepLinkingUtil.
     */
    private static class DeepLinkingDefaultHandlingClass implements ZCTaskInvoker {

        private DeepLinkingUtil deeplinkingUtil = null;
        private DeepLinkingURLInfo deepLinkingURLInfo = null;
        /**
         * Both steps do work only in state 1. startAsyncTask sets the state from its short
         * argument, and doDefaultHandling passes 1.
         */
        private int asyncTaskState = 1;
        public DeepLinkingDefaultHandlingClass(DeepLinkingUtil deeplinkingUtil,DeepLinkingURLInfo deepLinkingURLInfo){
            super();
            this.deeplinkingUtil = deeplinkingUtil;
            this.deepLinkingURLInfo = deepLinkingURLInfo;
        }

        @Override
        public Context getContext() {
            return deeplinkingUtil.activity;
        }

        @Override
        public boolean getShowCrouton() {
            return deeplinkingUtil.isShowCrouton();
        }
        @Override
        public void setShowCrouton(boolean showCrouton) {

        }
        @Override
        public void doInBackground() throws ZCException, CloneNotSupportedException {
            // Retries the user lookup that the constructor may have failed, this time passing
            // whether the network is available.
            if(deeplinkingUtil.zohoUser == null) {
                deeplinkingUtil.zohoUser = ZOHOCreator.getZohoUser(ZCBaseUtil.isNetworkAvailable(deeplinkingUtil.activity));
            }
            if (asyncTaskState == 1) {
                ZCApplication current_zcApplication = deepLinkingURLInfo.zcApplication;
                // Loading is skipped when the owner or the app link name is null or empty.
                // zcSectionList then stays null, and onPostExecute ends in buildUI or
                // openSectionListActivity with that null list.
                if (current_zcApplication.getAppOwner() != null && current_zcApplication.getAppLinkName() != null && current_zcApplication.getAppOwner() != null && current_zcApplication.getAppOwner().length() > 0 && current_zcApplication.getAppLinkName().length() > 0) {
                    // For links to the debug hosts, the stored section-list metadata file for this
                    // owner and app is deleted before the fetch.
                    if (deepLinkingURLInfo.isDebuggingMode) {
                        File sectionListMetaFile = ZCFileUtil.INSTANCE.getSectionListMetaFile(current_zcApplication.getAppOwner(), current_zcApplication.getAppLinkName());
                        if (sectionListMetaFile.exists()) {
                            sectionListMetaFile.delete();
                        }
                    }
                    // The ZCApplication built by parseURL has only owner and link names, so its
                    // other properties are filled from the locally stored app table.
                    ZOHOCreator.INSTANCE.getRecordDBHelper().setApplicationSpecificPropertiesFromZCAppTable(current_zcApplication);
                    // getSelectedApplicationDetails can change the global current section list and
                    // theme. The current list and theme colour are therefore saved first and
                    // restored afterwards. A colour of -1 means there was no current application,
                    // so no theme is restored.
                    List<ZCSection> currentSectionLocalList = ZOHOCreator.INSTANCE.getCurrentSectionList();
                    int current_AppThemeColor = -1;
                    if (ZOHOCreator.INSTANCE.getCurrentApplication() != null) {
                        current_AppThemeColor = ZOHOCreator.INSTANCE.getCurrentApplication().getThemeColor();
                    }
                    List<ZCSection> zcSectionList = ZOHOCreator.getSelectedApplicationDetails(current_zcApplication, ZCBaseUtil.isNetworkAvailable(deeplinkingUtil.activity));
                    if (current_AppThemeColor != -1) {
                        ZCTheme.INSTANCE.setAppTheme(current_AppThemeColor);
                    }
                    ZOHOCreator.INSTANCE.setCurrentSectionList(currentSectionLocalList);

                    // The processed list is stored on the shared info object so that onPostExecute
                    // can pass it on.
                    deepLinkingURLInfo.zcSectionList = MobileUtil.doWorkOnComponentsForOfflineAndReturnSectionList(ZCBaseUtil.isNetworkAvailable(deeplinkingUtil.activity), current_zcApplication, zcSectionList);
                }
            }

        }

        @Override
        public void onPostExecute() {
            // Runs only in state 1, the same state in which doInBackground loaded the sections.
            // Navigation uses the activity given to the constructor.
            if (asyncTaskState == 1) {
                deepLinkingURLInfo.doDefaultHandlingAfterNetworkCall(deeplinkingUtil.activity, deeplinkingUtil, deepLinkingURLInfo.zcSectionList);
            }
        }
        @Override
        public int getProgressBarId() {
            return deeplinkingUtil.getProgressBarId();
        }
        @Override
        public int getReloadPageId() {
            return deeplinkingUtil.getReloadPageId();
        }
        public void setAsyncTaskState(int taskState) {
            this.asyncTaskState = taskState;
        }
    }

    /**
     * Parsed form of one link, created only through parseURL. It carries the target app, component
     * and query string through the login redirect or the background fetch to the final navigation.
     * The task writes zcSectionList into it, and doDefaultHandlingAfterNetworkCall updates
     * doesSectionExistsCompNotObtained.
     */
    public static class DeepLinkingURLInfo{
        private Uri uri;
        private String urlString;
        /**
         * Set when the host contains one of the debug host names. It also makes the task delete
         * the saved section metadata before fetching.
         */
        private boolean isDebuggingMode = false;
        /**
         * Set only when a logged-in portal user opens a link for a different portal app. parseURL
         * then returns early, before any application is built.
         */
        private boolean isDifferentPortalApplication;
        private boolean isDifferentOnPremiseServer;
        /**
         * Set for confirmuser.do links without a usable redirectUrl and for other unrecognised
         * paths. Those links carry no application.
         */
        private boolean unsupportedURLHandling;
        /**
         * Starts at 1. On the section-listing screen, 1 finishes that screen after starting the
         * component; any other value keeps it underneath, and 2 also rebuilds its UI first.
         */
        private int urlSchema = 1;
        /**
         * Comes from the fragment after its type prefix is removed. Null or empty means the whole
         * application is opened rather than a single component.
         */
        private String componentLinkName;
        /**
         * Text after ? in the fragment, or the record part of a record link, HTML-decoded in
         * parseURL.
         */
        private String queryString;
        private ZCApplication zcApplication;
        /**
         * Set when sections were loaded but no component matched the link name. A later pass on
         * the section-listing screen then rebuilds that screen instead of navigating.
         */
        private boolean doesSectionExistsCompNotObtained;
        private List<ZCSection> zcSectionList;
        /**
         * The portal host. For hosted portal hosts it is extended with /portal/ and the second
         * path segment. It is also passed to the login or web view as the portal id.
         */
        private String customerPortalMobileAppId;
        private boolean isPortalConfirmPasswordOrResetPasswordURL;
        /**
         * Forces the component to open in its own activity instead of through
         * ApplicationDashBoardActivity.
         */
        private boolean isLoadInSeperateScreenIntentionally = false;
        /**
         * 1 is the normal load. The named constants 2, 3 and 4 select the detailed record view,
         * print and PDF.
         */
        private short loadingTypeForReport = 1;
        private static final short REPORT_LOAD_TYPE_PRINT = 3;
        private static final short REPORT_LOAD_TYPE_DETAILED = 2;
        private static final short REPORT_LOAD_TYPE_PDF = 4;
        /**
         * Optional fourth part of record-pdf and record-print fragments, passed to the print or
         * PDF action.
         */
        private String fileName = null;
        private DeepLinkingURLInfo(){
        }
        /**
         * Returns null when the link should open in a web view: a known non-app site page, an
         * empty path outside a portal, a showapp.jsp link without a usable appurl, or one of the
         * bare landing URLs. Otherwise it returns an info object, which may have no application. A
         * null uri gives an empty info object.
         */
        public static DeepLinkingURLInfo parseURL(Uri uri,boolean isCustomerPortal,Intent launchedViaLauncher){
            DeepLinkingURLInfo deepLinkingURLInfo = new DeepLinkingURLInfo();
            if(uri != null) {
                deepLinkingURLInfo.uri = uri;
                deepLinkingURLInfo.urlString = uri.toString();
                String scheme = uri.getScheme();
                String hostName = uri.getHost();
                String path = uri.getPath();
                String fragment = uri.getFragment();
                List<String> uriSegments = uri.getPathSegments();
                boolean isAppShortcutIntent = false;
                boolean isPinnedShortcutIntent = false;

                if (launchedViaLauncher != null) {
                    isAppShortcutIntent = launchedViaLauncher.getBooleanExtra("Is_App_Shortcut_Intent", false);
                }

                if (launchedViaLauncher != null) {
                    isPinnedShortcutIntent = launchedViaLauncher.getBooleanExtra("Is_Pinned_Shortcut_Intent", false);
                }


                // A shortcut launch, recognised by the scheme or by either intent extra, only logs
                // an analytics event here. The event type comes from the fragment prefix, and the
                // link is then parsed like any other.
                if ((scheme != null && scheme.equals("zohocreatorappshortcuts")) || isAppShortcutIntent || isPinnedShortcutIntent) {
                    if (fragment != null) {
                        HashMap< String, String> paramMapforAppShortcutsEvent = new HashMap( 1);
                        if (fragment.startsWith("Form:")) {
                            paramMapforAppShortcutsEvent.put("Type", "Form");
                        } else if (fragment.startsWith("Report:")) {
                            paramMapforAppShortcutsEvent.put("Type", "Report");
                        } else if (fragment.startsWith("Page:")) {
                            paramMapforAppShortcutsEvent.put("Type", "Page");
                        }
                        ZOHOCreator.INSTANCE.addJAnalyticsEvent(6000, paramMapforAppShortcutsEvent);
                    } else if (isPinnedShortcutIntent) {
                        ZOHOCreator.INSTANCE.addJAnalyticsEvent(6001);
                    } else {
                        ZOHOCreator.INSTANCE.addJAnalyticsEvent(6000);
                    }

                }


                if (hostName != null) {
                    boolean isPortalAppChanged = false;
                    boolean isPortalUrl = false;
                    // A host containing any of these names switches the app configuration to
                    // debugging before parsing continues.
                    if (hostName.contains("preapp.zohocreator.com") ||
                            hostName.contains("precreator.zoho.com") ||
                            hostName.contains("precreatorapp.zoho.com")) {

                        deepLinkingURLInfo.isDebuggingMode = true;
                        ZCAppConfiguration.setAppConfigurationForDebugging();
                    }

                    // For portal builds, the host decides whether the link belongs to the portal
                    // app already set up. Hosted hosts are compared with the stored portal URL,
                    // and with the app link name taken from the second segment. For example, a
                    // stored app "crm" and a link path /x/sales mark the app as changed, and the
                    // id becomes host/portal/sales. Any other host is a custom portal domain: it
                    // counts as a portal URL, and as changed only if it differs from the stored
                    // portal URL.
                    if (isCustomerPortal) {
                        if (hostName.contains(".zohocreator.")) {
                            String newHostName = hostName;
                        if (uriSegments.size() > 1) {
                            newHostName = hostName + "/portal/" + uriSegments.get(1);
                            }
                        if (ZOHOCreator.getPortalAppLinkName() == null || ZOHOCreator.getPortalAppLinkName().length() <= 0 || (hostName.equals(ZOHOCreator.getPortalUrl()) && (uriSegments.size() < 2 || ZOHOCreator.getPortalAppLinkName().equals(uriSegments.get(1))))) {
                            } else {
                            isPortalAppChanged = true;
                            }
                        hostName = newHostName;
                        } else if (!hostName.equals(ZOHOCreator.getPortalUrl())) {
                        isPortalAppChanged = true;
                            isPortalUrl = true;
                        } else {
                        isPortalUrl = true;
                        }
                    deepLinkingURLInfo.customerPortalMobileAppId = hostName;
                        // Only a logged-in user is stopped here. A logged-out user goes on, so the
                        // link target is handed to the login flow.
                        if (ZOHOUser.isUserLoggedIn() && isPortalAppChanged) {
                            deepLinkingURLInfo.isDifferentPortalApplication = true;
                            return deepLinkingURLInfo;
                        }
                    }

                    if (!ZOHOUser.isUserLoggedIn()) {
                        // A logged-out portal user opening a confirm-password link that has
                        // emailid=, or a password-reset link, gets a result holding only the URL.
                        // doDefaultHandling opens that URL in LoadWebViewActivity.
                        if (isCustomerPortal && ((path.endsWith("/confirmPassword") && deepLinkingURLInfo.urlString.contains("emailid=")) || path.endsWith("accounts/password/reset"))) {
                            // Handling Customer Portal confirm password case
                            deepLinkingURLInfo.isPortalConfirmPasswordOrResetPasswordURL = true;
                            return deepLinkingURLInfo;
                        }
                    }

                    // A link with no path segments is kept only for a custom portal host, which
                    // maps to the stored portal app.
                    if (uriSegments.size() <= 0 && !isPortalUrl) {
                        return null;
                    }
                    int segmentsSize = uriSegments.size();

                    // Because && binds tighter than ||, this branch runs for any portal URL, even
                    // one with fewer than two segments. It also runs for links whose first two
                    // segments are both non-empty.
                    if (segmentsSize >= 2 && uriSegments.get(0) != null && uriSegments.get(1) != null && uriSegments.get(1).length() > 0 && uriSegments.get(0).length() > 0 || isPortalUrl) {
                        String sharedBy = null;
                        String appLinkName = null;

                        // Portal links take the owner from the stored portal settings; other links
                        // use the first path segment. Custom portal URLs also take the app link
                        // name from settings, so their path need not contain it.
                        if (isCustomerPortal) {
                            sharedBy = ZOHOCreator.getPortalSharedBy();
                        } else {
                            sharedBy = uriSegments.get(0);
                        }

                        if (isPortalUrl) {
                            appLinkName = ZOHOCreator.getPortalAppLinkName();
                        } else {
                            appLinkName = uriSegments.get(1);
                        }

                        // Known site pages that are not applications return null so the link opens
                        // in the web view. These are the signup thank-you pages for the two listed
                        // plans, userhome, the post-signup JSP, and, further down, appbuilder and
                        // downloadiosfiles.
                        if (sharedBy.equals("signup-thankyou")) {
                            if (appLinkName.equals("plan=27") || appLinkName.equals("plan=0"))
                                return null;
                        }
                        if (sharedBy.equals("userhome") || (sharedBy.equals("jsp") && appLinkName.equals("showappaftersignup.jsp"))) {
                            return null;
                        }
                        // The real target is read from an appurl query parameter. For example,
                        // appurl=/owner1/app1 splits into "", owner1 and app1, giving owner owner1
                        // and app app1. owner1/app1 without the leading slash splits into two
                        // parts and gives the same result. Without a usable appurl the names stay
                        // jsp and showapp.jsp, and null is returned.
                        if (sharedBy.equals("jsp") && appLinkName.equals("showapp.jsp")) {
                            String queryStr = uri.getQuery();
                            if (queryStr != null) {
                                String[] queryParams = queryStr.split("&");
                                for (int s = 0; s < queryParams.length; s++) {
                                    String[] queryParamList = queryParams[s].split("=");
                                    if (queryParamList.length != 0) {
                                        if (queryParamList[0].equals("appurl")) {
                                            if (queryParamList.length > 1) {
                                                String[] actualAppPropArr = queryParamList[1].split("/");
                                                if (queryParamList[1].startsWith("/") && actualAppPropArr.length >= 3) {
                                                    sharedBy = actualAppPropArr[1];
                                                    appLinkName = actualAppPropArr[2];
                                                } else if (!queryParamList[1].startsWith("/") && actualAppPropArr.length >= 2) {
                                                    sharedBy = actualAppPropArr[0];
                                                    appLinkName = actualAppPropArr[1];
                                                }
                                                // Stops at the first appurl that has a value, even
                                                // when its part count matched neither form.
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            if ((sharedBy.equals("jsp") && appLinkName.equals("showapp.jsp"))) {
                                return null;
                            } else {
                                deepLinkingURLInfo.zcApplication = new ZCApplication(sharedBy, appLinkName, appLinkName, false, null);
                            }
                        } else {
                            if (sharedBy.equals("appbuilder") || sharedBy.equals("downloadiosfiles")) {
                                return null;
                            }

                            // Permalink paths of the form /owner/app/kind/name/... are rewritten
                            // into the fragment format that is split further down.
                            if (uriSegments.size() >= 4) {
                                // For the form, report, view and page kinds listed here, the
                                // fourth segment is the component. A URI query, or else a fifth
                                // segment containing =, is appended after ?. For example,
                                // /o/a/report-perma/Orders/status=open gives the fragment
                                // Orders?status=open.
                                if (uriSegments.get(2).equalsIgnoreCase("form-perma") || uriSegments.get(2).equalsIgnoreCase("view-perma") || uriSegments.get(2).equalsIgnoreCase("report-perma") ||
                                        uriSegments.get(2).equalsIgnoreCase("form-embed") || uriSegments.get(2).equalsIgnoreCase("view-embed") || uriSegments.get(2).equalsIgnoreCase("report-embed") ||
                                        uriSegments.get(2).equalsIgnoreCase("form-mobile") || uriSegments.get(2).equalsIgnoreCase("page-perma")) {
                                    if (uri.getQuery() != null)
                                        fragment = uriSegments.get(3) + "?" + uri.getQuery();
                                    else if (uriSegments.size() >= 5 && uriSegments.get(4) != null && uriSegments.get(4).contains("=")) {
                                        fragment = uriSegments.get(3) + "?" + uriSegments.get(4);
                                    } else {
                                        fragment = uriSegments.get(3);
                                    }
                                } else if (uriSegments.size() >= 5 && uriSegments.get(2).equalsIgnoreCase("record-summary")) {
                                    //Launching Deatiled View from Permalink
                                    fragment = uriSegments.get(2) + "/" + uriSegments.get(3) + "/" + uriSegments.get(4);
                                } else if (uriSegments.size() >= 6 && uriSegments.get(3).equalsIgnoreCase("record-edit")) {
                                    //Launching Record Edit from Permalink
                                    fragment = uriSegments.get(3) + "/" + uriSegments.get(2) + "/viewLinkName=" + uriSegments.get(4) + "&recLinkID=" + uriSegments.get(5);
                                } else if ((uriSegments.size() >= 5) && (uriSegments.get(2).contains("record-pdf") || uriSegments.get(2).contains("record-print"))) {
                                    // record-pdf and record-print paths become kind/report/record,
                                    // plus /fileName when a sixth segment exists. For example,
                                    // /o/a/record-pdf/Orders/123/inv gives
                                    // record-pdf/Orders/123/inv.
                                    fragment = uriSegments.get(2) + "/" + uriSegments.get(3) + "/" + uriSegments.get(4);

                                    if (uriSegments.size() >= 6) {
                                        fragment = fragment + "/" + uriSegments.get(5);
                                    }
                                }

                            }

                            // The app is built from the first two segments whichever permalink
                            // form matched. Paths that are short or unmatched keep the URI's own
                            // fragment.
                            deepLinkingURLInfo.zcApplication = new ZCApplication(sharedBy, appLinkName, appLinkName, false, null);
                        }
                    } else if (segmentsSize == 1 && uriSegments.get(0).equalsIgnoreCase("confirmuser.do")) {
                        String redirectUri = uri.getQueryParameter("redirectUrl");
                        if (redirectUri != null) {
                            String domain = ZOHOCreator.INSTANCE.getDomainNameIfUrlIsCreatorUrl(redirectUri);
                            String remUrl = null;
                            if (domain != null) {
                                int idx = redirectUri.indexOf(domain);
                                idx = idx + domain.length();
                                if (redirectUri.length() > idx) {
                                    remUrl = redirectUri.substring(idx + 1);
                                }
                            }
                            if (remUrl != null && remUrl.length() > 0 && remUrl.contains("/") && remUrl.split("/").length > 1) {
                                String[] urlParts = remUrl.split("/");
                                deepLinkingURLInfo.zcApplication = new ZCApplication(urlParts[0], urlParts[1], urlParts[1], false, null);
                            } else {
                                deepLinkingURLInfo.unsupportedURLHandling = true;
                            }

                        } else {
                            deepLinkingURLInfo.unsupportedURLHandling = true;
                        }
                    } else {
                        // Single-segment and other unrecognised paths are unsupported. The
                        // exception is the three bare landing URLs under the creator server
                        // domain, which return null.
                        if (segmentsSize > 0 && !deepLinkingURLInfo.urlString.equals("zohocreator://" + ZOHOCreator.getCreatorServerDomain() + "/m") && !deepLinkingURLInfo.urlString.equals("zohocreator://" + ZOHOCreator.getCreatorServerDomain() + "/mobile") && !deepLinkingURLInfo.urlString.equals("zohocreator://" + ZOHOCreator.getCreatorServerDomain() + "/shared") ) {
                            deepLinkingURLInfo.unsupportedURLHandling = true;
                        } else {
                            return null;
                        }
                    }
                }
                // Runs whether or not the URI had a host, so shortcut URIs with a fragment still
                // get a component. A ? splits the fragment directly into component and query
                // string. The record-summary, record-edit and record-pdf or record-print fragments
                // built above are split on / into kind, component and record part.
                if (fragment != null) {
                    if (fragment.contains("?")) {
                        String[] componentLinkName_QS = fragment.split("\\?");
                        fragment = componentLinkName_QS[0];
                        if (componentLinkName_QS.length > 1) {
                            deepLinkingURLInfo.queryString = componentLinkName_QS[1];
                        }
                    } else if (fragment.startsWith("record-summary")) {
                        // For example, record-summary/Orders/123 selects the detailed view of
                        // Orders, with 123 as the query string, in a separate screen.
                        String[] recordSummaryComponents = fragment.split(Pattern.quote("/"));
                        if (recordSummaryComponents.length >= 3) {
                            deepLinkingURLInfo.loadingTypeForReport = REPORT_LOAD_TYPE_DETAILED;
                            deepLinkingURLInfo.isLoadInSeperateScreenIntentionally = true;
                            fragment = recordSummaryComponents[1];
                            deepLinkingURLInfo.queryString = recordSummaryComponents[2];
                        }
                    } else if (fragment.startsWith("record-edit")) {
                        //Here record-edit will also be received as FormLinkName/viewLinkName/recLinkID
                        String[] recordSummaryComponents = fragment.split(Pattern.quote("/"));
                        // Here the component is the form, and the query string is the viewLinkName
                        // and recLinkID pair built above.
                        if (recordSummaryComponents.length >= 3) {
                            deepLinkingURLInfo.isLoadInSeperateScreenIntentionally = true;
                            fragment = recordSummaryComponents[1];
                            deepLinkingURLInfo.queryString = recordSummaryComponents[2];
                        }
                    } else if (fragment.startsWith("record-pdf") || fragment.contains("record-print")) {
                        // The load type is print unless the fragment starts with record-pdf. A
                        // fourth part becomes the file name.
                        String[] recordSummaryComponents = fragment.split(Pattern.quote("/"));
                        if (recordSummaryComponents.length >= 3) {
                            deepLinkingURLInfo.isLoadInSeperateScreenIntentionally = true;
                            deepLinkingURLInfo.loadingTypeForReport = REPORT_LOAD_TYPE_PRINT;
                            if (fragment.startsWith("record-pdf")) {
                                deepLinkingURLInfo.loadingTypeForReport = REPORT_LOAD_TYPE_PDF;
                            }
                            fragment = recordSummaryComponents[1];
                            deepLinkingURLInfo.queryString = recordSummaryComponents[2];
                            if (recordSummaryComponents.length >= 4) {
                                deepLinkingURLInfo.fileName = recordSummaryComponents[3];
                            }
                        }
                    }


                    // Literal < and > are swapped for placeholder text before fromHtml, so they
                    // are kept in the string instead of being parsed as markup. fromHtml still
                    // decodes entities such as &amp;.
                    if (deepLinkingURLInfo.queryString != null && (deepLinkingURLInfo.queryString.contains("<") || deepLinkingURLInfo.queryString.contains(">"))) {
                        deepLinkingURLInfo.queryString = deepLinkingURLInfo.queryString.replace("<", ":zoho-ampersand:lt;");
                        deepLinkingURLInfo.queryString = deepLinkingURLInfo.queryString.replace(">", ":zoho-ampersand:gt;");
                    }
                    if (deepLinkingURLInfo.queryString != null && !deepLinkingURLInfo.queryString.isEmpty()) {
                        deepLinkingURLInfo.queryString = Html.fromHtml(deepLinkingURLInfo.queryString).toString();

                        // A query that names both a report and a record id opens that record in
                        // its own screen.
                        if (deepLinkingURLInfo.queryString.contains("recLinkID=") && deepLinkingURLInfo.queryString.contains("viewLinkName=")) {
                            deepLinkingURLInfo.isLoadInSeperateScreenIntentionally = true;
                        }
                    }
                    // Strips the five-letter Form:, View: or Page: prefix, or the seven-letter
                    // Report: prefix, with the first letter in either case. For example,
                    // Report:Orders gives Orders. An Approvals: fragment maps to the built-in
                    // zc_pending or zc_completed name by its ending, and any other ending leaves
                    // the name null. Any other fragment is used as the link name itself.
                    if (fragment.startsWith("Form:") || fragment.startsWith("View:") || fragment.startsWith("Page:") || fragment.startsWith("form:") || fragment.startsWith("view:") || fragment.startsWith("page:")) {
                        fragment = fragment.substring(5, fragment.length());
                        deepLinkingURLInfo.componentLinkName = fragment;
                    } else if (fragment.startsWith("Report:") || fragment.startsWith("report:")) {
                        fragment = fragment.substring(7, fragment.length());
                        deepLinkingURLInfo.componentLinkName = fragment;
                    } else if (fragment.startsWith("Approvals:") || fragment.startsWith("approvals:")) {
                        if (fragment.endsWith("Pending") || fragment.endsWith("pending")) {
                            deepLinkingURLInfo.componentLinkName = "zc_pending";
                        } else if (fragment.endsWith("Completed") || fragment.endsWith("completed")) {
                            deepLinkingURLInfo.componentLinkName = "zc_completed";
                        }
                    } else {
                        deepLinkingURLInfo.componentLinkName = fragment;
                    }
                }

            }
            return deepLinkingURLInfo;
        }
        /**
         * Picks the next screen from login state and the parse flags. Only a logged-in user whose
         * link has a complete, supported application reaches the background fetch.
         */
        public void doDefaultHandling(Activity activity, DeepLinkingUtil deeplinkingUtil){
            if (!ZOHOUser.isUserLoggedIn()) {
                if(isPortalConfirmPasswordOrResetPasswordURL) {
                    Intent intent = new Intent(activity, LoadWebViewActivity.class);
                    intent.putExtra("URL_STRING", urlString);
                    intent.putExtra("IS_FROM_PORTAL_CONFIRM_PASSWORD", true);
                    intent.putExtra("CUSTOMERPORTALMOBILEAPPID", customerPortalMobileAppId);
                    activity.startActivity(intent);
                    activity.finish();
                } else {
                    doHandlingIfZohoUserIsNull(activity, deeplinkingUtil);
                }
            } else {
                // Portal builds use SplashScreen in place of the dashboard. The same choice is
                // repeated in the post-network handlers.
                Class dashBoardActivity = ZohoCreatorDashBoardActivity.class;

                if (deeplinkingUtil.isCustomerPortal) {
                    dashBoardActivity = SplashScreen.class;
                }

                // A different-portal link shows a dialog naming the current portal and the linked
                // one. Its neutral button only dismisses the dialog and finishes the activity, so
                // the link is dropped.
                if (isDifferentPortalApplication) {
                    String portalUrl = ZOHOCreator.getPortalUrl();
                    if (portalUrl.contains(".zohocreator.")) {
                        portalUrl = portalUrl + "/portal/" + ZOHOCreator.getPortalAppLinkName();
                    }
                    final AlertDialog alertDialog = ZCBaseUtil.showAlertDialog(activity, activity.getResources().getString(R.string.sectionlist_errormessage_differentportalindeeplinking, portalUrl, customerPortalMobileAppId), "");
                    Button neutralBtn = ZCBaseUtil.getAlertDialogButton(alertDialog, AlertDialog.BUTTON_NEUTRAL);

                    neutralBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                            activity.finish();
                        }
                    });
                } else if (isDifferentOnPremiseServer) {
                    // Reuses the same dialog text, comparing the configured server host with the
                    // link's host.
                    Uri appUri = Uri.parse(ZCBaseUtil.getCreatorServerDomainWithPrefix());
                    final AlertDialog alertDialog = ZCBaseUtil.showAlertDialog(activity, activity.getResources().getString(R.string.sectionlist_errormessage_differentportalindeeplinking, appUri.getHost(), uri.getHost()), "");
                    Button neutralBtn = ZCBaseUtil.getAlertDialogButton(alertDialog, AlertDialog.BUTTON_NEUTRAL);

                    neutralBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                            activity.finish();
                        }
                    });
                } else if (zcApplication == null || zcApplication.getAppOwner() == null || zcApplication.getAppOwner().isEmpty() || zcApplication.getAppLinkName() == null || zcApplication.getAppLinkName().isEmpty()) {
                    // Without an owner and an app link name there is nothing to fetch. The
                    // dashboard opens as a fresh task with the user in its extras, and the old
                    // back stack is cleared.
                    Intent intent = new Intent(activity, dashBoardActivity);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("ZOHOUSER", deeplinkingUtil.zohoUser);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                    activity.finish();
                } else if (unsupportedURLHandling) {
                    doHandlingAfterUnSupportedLinkSubmit(activity,deeplinkingUtil);
                } else {
                    // The value 1 selects the state in which the task loads sections and then
                    // navigates.
                    startAsyncTask(deeplinkingUtil,(short)1);
                }
            }
        }

        /**
         * Packs every parsed field into a Bundle for the login flow. The subclass may take the
         * Bundle; if it does not, the default login or portal splash activity starts as a fresh
         * task and this activity finishes.
         */
        private void doHandlingIfZohoUserIsNull(Activity activity,DeepLinkingUtil deeplinkingUtil) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("DEEPLINKING_ZC_APPLICATION", zcApplication);
            bundle.putString("DEEPLINKING_COMPONENT_LINK_NAME", componentLinkName);
            bundle.putString("DEEPLINKING_QUERY_STRING", queryString);
            bundle.putBoolean("DEEPLINKING_LOAD_SCREEN_SEPERATELY", isLoadInSeperateScreenIntentionally);
            bundle.putShort("DEEPLINKING_REPORT_LOAD_TYPE", loadingTypeForReport);
            bundle.putBoolean("IS_OPEN_DASHBOARD_ON_BACK_PRESS", true);
            bundle.putBoolean("FROM_LINK_URL", true);
            if (customerPortalMobileAppId != null) {
                bundle.putString("CUSTOMERPORTALMOBILEAPPID", customerPortalMobileAppId);
            }
            bundle.putBoolean("GETAUTHTOKENFROMSECTIONLIST", true);
            // The link's authority is passed on as the server the login should use.
            bundle.putString("DEEPLINKING_SERVER_URL",uri.getAuthority());
            if(!deeplinkingUtil.handleReDirectionToLoginScreen(bundle)){
                Intent intent = null;
                if (deeplinkingUtil.isCustomerPortal) {
                    intent = new Intent(activity, SplashScreen.class);
                } else {
                    intent = new Intent(activity, ZohoCreatorLogin.class);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                activity.finish();
            }
        }

        /**
         * Keeps one task per DeepLinkingUtil. An unfinished earlier task is cancelled, with
         * interruption allowed, before the new one replaces it. The error-dialog settings are
         * copied in before execute.
         */
        private void startAsyncTask(DeepLinkingUtil deeplinkingUtil,short taskState) {

            if (deeplinkingUtil.asyncTask != null && deeplinkingUtil.asyncTask.getStatus() != AsyncTask.Status.FINISHED) {
                deeplinkingUtil.asyncTask.cancel(true);
            }

            DeepLinkingDefaultHandlingClass dldhc = new DeepLinkingDefaultHandlingClass(deeplinkingUtil, this);
            dldhc.setAsyncTaskState(taskState);
            deeplinkingUtil.asyncTask = new ZCAsyncTask(dldhc);
            deeplinkingUtil.asyncTask.setShowAlertDialogForErrorOccurredCase(deeplinkingUtil.isShowAlertDialogForErrorOccurredCase);
            deeplinkingUtil.asyncTask.setFinishActivityWhileCancelingErrorRepoting(deeplinkingUtil.isFinishActivityWhileCancelingErrorRepoting);
            deeplinkingUtil.asyncTask.execute();

        }
        /**
         * With no user, falls back to the login flow. Otherwise, if sections were loaded but the
         * component was missing on the section-listing screen, that screen is rebuilt. Failing
         * that, the subclass may redirect, and if it declines the dashboard opens as a fresh task.
         */
        private void doHandlingAfterUnSupportedLinkSubmit(Activity activity,DeepLinkingUtil deeplinkingUtil) {
            if (deeplinkingUtil.zohoUser == null) {
                doHandlingIfZohoUserIsNull(activity,deeplinkingUtil);
            } else {
                Class dashBoardActivity = ZohoCreatorDashBoardActivity.class;
                if (deeplinkingUtil.isCustomerPortal) {
                    dashBoardActivity = SplashScreen.class;
                }

                if (doesSectionExistsCompNotObtained && deeplinkingUtil.isSectionListingScreen) {
                    deeplinkingUtil.buildUI(zcApplication, zcSectionList);
                } else if(!deeplinkingUtil.handleReDirectionForUnsupportedLink()){
                    Intent intent = new Intent(activity, dashBoardActivity);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("ZOHOUSER", deeplinkingUtil.zohoUser);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                    activity.finish();
                }
            }
        }

        /**
         * Continues after the background fetch with the processed section list, which is null if
         * nothing was loaded. It re-checks the user because the lookup can still have failed.
         */
        private void doDefaultHandlingAfterNetworkCall(Activity activity,DeepLinkingUtil deeplinkingUtil, List<ZCSection> list) {
            if (deeplinkingUtil.zohoUser == null) {
                doHandlingIfZohoUserIsNull(activity,deeplinkingUtil);
            } else {
                Class dashBoardActivity = ZohoCreatorDashBoardActivity.class;

                if (deeplinkingUtil.isCustomerPortal) {
                    dashBoardActivity = SplashScreen.class;
                }
                // The flag is cleared before buildUI, so a later pass does not rebuild the screen
                // again for the same link.
                if (unsupportedURLHandling) {/* Unsupported url Handling*/
                    if (doesSectionExistsCompNotObtained && deeplinkingUtil.isSectionListingScreen) {
                        doesSectionExistsCompNotObtained = false;
                        deeplinkingUtil.buildUI(zcApplication, list);
                    } else {
                        Intent intent = new Intent(activity, dashBoardActivity);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("ZOHOUSER", deeplinkingUtil.zohoUser);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                } else if (componentLinkName == null || componentLinkName.isEmpty()) {/* ApplicationLink handling*/
                    if (deeplinkingUtil.isSectionListingScreen) {
                        deeplinkingUtil.buildUI(zcApplication, list);
                    } else {
                        openSectionListActivity(activity, zcApplication, list);
                    }
                } else if (list != null && list.size() > 0) {
                    // The lookup also receives the query string. A miss sets
                    // doesSectionExistsCompNotObtained and opens the app instead.
                    ZCComponent zcComponent = ApplicationDashBoardActivity.getComponentFromLinkName(list, componentLinkName, queryString);
                    if (zcComponent != null) {
                        // The global current application and section list are set before any
                        // component screen starts, so that screen finds them.
                        ZCTheme.INSTANCE.setLayoutType(1);
                        ZOHOCreator.INSTANCE.setCurrentApplication(zcApplication);
                        ZOHOCreator.INSTANCE.setCurrentSectionList(list);

                        Class component_Activity = null;
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("ZOHOUSER", deeplinkingUtil.zohoUser);
                        bundle.putParcelable("ZCAPPLICATION", zcApplication);
                        Bundle deepLinkingBundle = new Bundle();
                        deepLinkingBundle.putBoolean("IS_RECORD_PDF_OR_PRINT", loadingTypeForReport == REPORT_LOAD_TYPE_PRINT || loadingTypeForReport == REPORT_LOAD_TYPE_PDF);
                        deepLinkingBundle.putBoolean("FROM_LINK_URL", true);
                        int sectionListLayoutType = zcApplication.getSectionListLayoutType();
                        // Opens through ApplicationDashBoardActivity, which receives the component
                        // name, unless a separate screen was requested. This happens when this
                        // activity is the task root or the app uses one of the listed section-list
                        // layout types. IS_OPEN_DASHBOARD_ON_BACK_PRESS mirrors isTaskRoot.
                        if ( !isLoadInSeperateScreenIntentionally && ( activity.isTaskRoot() || sectionListLayoutType == 5 || sectionListLayoutType == 3 || sectionListLayoutType == 100 || sectionListLayoutType == 4) )
                        {

                            Intent intent = new Intent(activity, ApplicationDashBoardActivity.class);
                            bundle.putString("DEEPLINKING_COMPONENT_LINK_NAME", zcComponent.getComponentLinkName());
                            bundle.putString("DEEPLINKING_QUERY_STRING", queryString);
                            bundle.putBoolean("IS_OPEN_DASHBOARD_ON_BACK_PRESS", activity.isTaskRoot());
                            intent.putExtra("com.dalbetix.daaaasi.DEEPLINKING_BUNDLE", deepLinkingBundle);
                            intent.putExtras(bundle);
                            activity.startActivity(intent);
                            activity.finish();

                        }else if (loadingTypeForReport == REPORT_LOAD_TYPE_PRINT || loadingTypeForReport == REPORT_LOAD_TYPE_PDF) {
                            // Print and PDF need an AppCompatActivity for ViewActionsHelper; for
                            // any other activity nothing starts.
                            if (activity instanceof AppCompatActivity) {
                                ViewActionsHelper viewActionsHelper = new  ViewActionsHelper((AppCompatActivity) activity, null) {
                                    @Override
                                    public int getLoaderTypeForPrint() {
                                        return 998;
                                    }
                                };
                                viewActionsHelper.setProgressBarId(deeplinkingUtil.getProgressBarId());
                                viewActionsHelper.setReloadPageId(deeplinkingUtil.getReloadPageId());
                                // The helper prints the record or saves it as PDF, using fileName
                                // when the link had one. This activity finishes only when printing
                                // ends.
                                viewActionsHelper.doPrintorPdfActionForRecord(zcComponent, fileName, loadingTypeForReport == REPORT_LOAD_TYPE_PDF, new PrintCallback() {
                                    @Override
                                    public void onPrintStart() {

                                    }

                                    @Override
                                    public void onPrintFinish() {
                                        if (activity != null) {
                                            activity.finish();
                                        }
                                    }
                                });
                            }
                        } else {
                            // Other links start the activity chosen from the component type. A
                            // detailed load switches to DetailViewListActivity and also passes the
                            // component as ZCComponentForRecordSummary.
                            component_Activity = ZCBaseUtil.chooseActivity(zcComponent.getType());
                            if (urlSchema == 2 && deeplinkingUtil.isSectionListingScreen) {
                                deeplinkingUtil.buildUI(zcApplication, list);
                            }
                            if(loadingTypeForReport == REPORT_LOAD_TYPE_DETAILED) {
                                component_Activity = DetailViewListActivity.class;
                                ZOHOCreator.INSTANCE.setCurrentComponent(zcComponent);
                            } else {
                                    ZOHOCreator.INSTANCE.setCurrentComponent(zcComponent);
                            }
                            Intent intent = new Intent(activity, component_Activity);
                            if(loadingTypeForReport == REPORT_LOAD_TYPE_DETAILED) {
                                intent.putExtra("ZCComponentForRecordSummary", zcComponent);
                            }
                            intent.putExtras(deepLinkingBundle);
                            intent.putExtras(bundle);
                            // On the section-listing screen with urlSchema 1, this activity is
                            // replaced. Otherwise it stays below the component, which is started
                            // for a result when the subclass gives a positive request code. From
                            // any other screen this activity finishes.
                            if (deeplinkingUtil.isSectionListingScreen) {
                                if (urlSchema == 1) {
                                    activity.startActivity(intent);
                                    activity.finish();
                                } else {
                                    if (deeplinkingUtil.getRequestCodeToLoadSection() > 0) {
                                        activity.startActivityForResult(intent, deeplinkingUtil.getRequestCodeToLoadSection());
                                    } else {
                                        activity.startActivity(intent);
                                    }
                                }
                            } else {
                                activity.startActivity(intent);
                                activity.finish();
                            }
                        }
                    } else {
                        doesSectionExistsCompNotObtained = true;
                        openSectionListActivity(activity, zcApplication, list);
                    }

                } else {
                    openSectionListActivity(activity, zcApplication, list);
                }
            }
        }

        /**
         * Sets the global current application and section list, then replaces this activity with
         * ApplicationDashBoardActivity for the app, with no component target.
         */
        private static void openSectionListActivity(Activity activity, ZCApplication zcApplication, List<ZCSection> zcSectionList) {
            ZCTheme.INSTANCE.setLayoutType(1);
            ZOHOCreator.INSTANCE.setCurrentApplication(zcApplication);
            ZOHOCreator.INSTANCE.setCurrentSectionList(zcSectionList);
            Intent intent = new Intent(activity, ApplicationDashBoardActivity.class);
            intent.putExtra("ZCAPPLICATION", zcApplication);
            intent.putExtra("FROM_LINK_URL", true);
            activity.startActivity(intent);
            activity.finish();
        }
    }

}
