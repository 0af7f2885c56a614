/*
 * Configures the shared ZOHOCreator singleton and UI delegates when the app starts.
 * initializeAppConfigurationSettings sets the OAuth helper and two flags. With a non-null context
 * it then registers the UI module and report helpers, clears the app selection and calls
 * readAndSetValuesFromFile before ZOHOCreator.initialize, so the domains, prefix and portal read
 * from the bundled raw properties resource are already set. readAndSetPortalInfo merges those file
 * values with the CUSTOMERPORTAL shared preferences and an optional urlRequirementsForPortal.txt
 * file, applies region overrides and publishes a ZCPortal. saveURLRequirementsForPortal writes
 * that three-line file, and loadURLRequirementsForPortal reads it back.
 */
package com.dalbetix.daaaasi;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import com.zoho.creator.form.FormModuleUIHelperImpl;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCPortal;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZCFileUtil;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.page.PageModuleUIHelperImpl;
import com.zoho.creator.report.base.ReportModuleUIHelperImpl;
import com.zoho.creator.report.base.ZCReportUIDelegate;
import com.zoho.creator.report.base.interfaces.CalendarReportInterface;
import com.zoho.creator.report.base.interfaces.KanbanReportInterface;
import com.zoho.creator.report.base.interfaces.ListReportInterface;
import com.zoho.creator.report.base.interfaces.MapReportInterface;
import com.zoho.creator.report.base.interfaces.PivotReportInterface;
import com.zoho.creator.report.calendarreport.CalendarReportInterfaceImpl;
import com.zoho.creator.report.kanban.KanbanReportInterfaceImpl;
import com.zoho.creator.report.listreport.ListReportHelperImpl;
import com.zoho.creator.report.map.MapReportInterfaceImpl;
import com.zoho.creator.report.pivot.PivotReportInterfaceImpl;
import com.zoho.creator.uibase.ZCBaseDelegate;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.interfaces.ApplicationUIHelper;
import com.zoho.creator.uibase.interfaces.FormModuleUIHelper;
import com.zoho.creator.uibase.interfaces.PageModuleUIHelper;
import com.zoho.creator.uibase.interfaces.ReportModuleUIHelper;
import com.zoho.creator.uibase.interfaces.UIProjectHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class ZCAppConfiguration {
    /**
     * Holds the PortalDomain value from the properties resource when that value is non-empty, and
     * stays null otherwise; this class sets it but never clears it.
     */
    public static String initialPortalDomainURL;

    /**
     * Points the creator domain at a "precreator" host with the same suffix as the current
     * accounts domain: the local suffix when the accounts domain is exactly the local one, and the
     * standard suffix for any other value.
     */
    public static void setAppConfigurationForDebugging() {
        ZOHOCreator zohoCreator = ZOHOCreator.INSTANCE;
        String defaultAccountsDomain = zohoCreator.getDefaultAccountsDomain();

        String domainType = defaultAccountsDomain.equals("accounts.localzoho.com") ? ".localzoho.com" : ".zoho.com";
        String newDomain = "precreator" + domainType;
        zohoCreator = ZOHOCreator.INSTANCE;
        zohoCreator.setDefaultCreatorDomain(newDomain);
    }

    public static void resetStageEnvironmentConfiguration(Context context) {

    }
    /**
     * Uppercases only the first character. Null or empty input gives "", and a string that already
     * starts uppercase is returned as is. For example, "report" becomes "Report", while a leading
     * digit or symbol is left unchanged by toUpperCase.
     */
    public static String capitalize(String str) {
        if (str == null || str.length() == 0) {
            return "";
        }
        char firstChar = str.charAt(0);
        if (Character.isUpperCase(firstChar)) {
            return str;
        } else {
            return Character.toUpperCase(firstChar) + str.substring(1);
        }
    }
    /**
     * The OAuth helper and the two flags are set even when the context is null; every later step
     * needs the context and is skipped in that case.
     */
    public static void initializeAppConfigurationSettings(Context context) {
         ZOHOCreator.INSTANCE.setOAuthHelper(new OAuthHelperImplementation());
         ZOHOCreator.INSTANCE.setUISDK(false);
        ZOHOCreator.INSTANCE.setCreatorPlatform(false);
        if (context == null) {
            return ;
        }
        else {
            // Initializes the base delegate and then maps each UI module interface class to its
            // implementation, so later lookups by interface find these objects.
            ZCBaseDelegate.initialize(context);
            ZCBaseDelegate.setUIModuleHelper(UIProjectHelper.class, new UIProjectHelperImpl());
            ZCBaseDelegate.setUIModuleHelper(ApplicationUIHelper.class, new ApplicationUIHelperImpl());
            ZCBaseDelegate.setUIModuleHelper(FormModuleUIHelper.class, new FormModuleUIHelperImpl());
            ZCBaseDelegate.setUIModuleHelper(ReportModuleUIHelper.class, new ReportModuleUIHelperImpl());
            ZCBaseDelegate.setUIModuleHelper(PageModuleUIHelper.class, new PageModuleUIHelperImpl());
            // Binds each of the five report interfaces (list, calendar, kanban, map, pivot) to its
            // implementation in the report delegate.
            ZCReportUIDelegate.setReportHelper(
                    ListReportInterface.class,
                    new ListReportHelperImpl()
            );
            ZCReportUIDelegate.setReportHelper(
                    CalendarReportInterface.class,
                    new CalendarReportInterfaceImpl()
            );
            ZCReportUIDelegate.setReportHelper(
                    KanbanReportInterface.class,
                    new KanbanReportInterfaceImpl()
            );
            ZCReportUIDelegate.setReportHelper(
                    MapReportInterface.class,
                    new MapReportInterfaceImpl()
            );
            ZCReportUIDelegate.setReportHelper(
                    PivotReportInterface.class,
                    new PivotReportInterfaceImpl()
            );
            // The screen density and the system font_scale setting are cached in static fields;
            // font_scale falls back to 1 when the setting is absent.
            ZCBaseUtil.deviceScale = context.getResources().getDisplayMetrics().density;
            ZCFileUtil zcFileUtil = ZCFileUtil.INSTANCE;
            File filesDir = context.getFilesDir();
            zcFileUtil.setUserPrivateDirectory(filesDir);
            MobileUtil.fontScale = Settings.System.getFloat(context.getContentResolver(),"font_scale",1f);
            // Clears any previously chosen app and sets portal id 0, so the app and portal state
            // is rebuilt from the file and the preferences below.
            ZOHOCreator.setAppLinkName(null);
            ZOHOCreator.setAppOwner(null);
            ZOHOCreator.setAppDisplayName(null);
            ZOHOCreator.INSTANCE.setCurrentApplication(null);
            ZOHOCreator.setPortalId(0L);
            ZOHOCreator.INSTANCE.setCustomerPortalDownMsg(context.getResources().getString(R.string.customerportal_errormessage_portaldown));
            // Runs before setBuildConfiguration and ZOHOCreator.initialize, so the domains, prefix
            // and portal it sets are already in place when the SDK initializes.
            readAndSetValuesFromFile(context);
            ZCreatorApplication delegate = ZCreatorApplication.delegate;
            ZOHOCreator.INSTANCE.setBuildConfiguration(ZCreatorApplicationExtension.provideBuildConfigurationInstance(delegate));
            ZOHOCreator.initialize(context);
            MobileUtil.initializeAndGetZCRecordsDBHelper(context);
            ZOHOCreator.INSTANCE.setCustomSocketFactoryIfRequired();
        }
    }

    /**
     * Loads the zc raw resource as Java properties. A load failure is only printed, leaving an
     * empty Properties object, so every lookup below without a default returns null.
     */
    private static void readAndSetValuesFromFile(Context context) {
        String accountsURL;
        String creatorURL;
        String appNameinfile;
        String keyprefix;
        String sprodDef;
        String sappscope;
        String portalDomain;

        InputStream resourceStream = context.getResources().openRawResource(R.raw.zc);
        Properties properties = new Properties();
        try {
            properties.load(resourceStream);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                resourceStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        accountsURL = properties.getProperty("AccountsURL");
        creatorURL = properties.getProperty("CreatorURL");
        appNameinfile = properties.getProperty("ServiceName");
        keyprefix = properties.getProperty("prefix");
        // "production" defaults to "true" when the key is absent; every other key read here stays
        // null if it is missing.
        sprodDef = properties.getProperty("production", "true");
        sappscope = properties.getProperty("scope");
        portalDomain = properties.getProperty("PortalDomain");
        // This flag is set unconditionally, so the check below depends only on
        // isCustomizedAppFlowEnabledForIndividualPortal, which defaults to "true". The
        // customized-portal flag is only ever raised here, never cleared.
        ZCreatorApplication.isPortalDetailsFromFile = true;
        if (ZCreatorApplication.isPortalDetailsFromFile && "true".equals(properties.getProperty("isCustomizedAppFlowEnabledForIndividualPortal", "true"))) {
            ZCreatorApplication.isCustomizedPortalApp = true;
        }
        // A local IAM server switches both domains to the local setup
        int identifier = context.getResources().getIdentifier("iam_server_url", "string", context.getPackageName());
        if (identifier != 0 && context.getResources().getString(identifier).contains("accounts.localzoho.com")) {
            creatorURL = "creator.localzoho.com";
            accountsURL = "accounts.localzoho.com";
        }

        // A missing or empty PortalDomain leaves both the SDK portal domain and
        // initialPortalDomainURL unchanged.
        if (portalDomain != null && !portalDomain.isEmpty()) {
            ZOHOCreator.INSTANCE.setPortalDomain(portalDomain);
            initialPortalDomainURL = portalDomain;
        }
        ZOHOCreator.INSTANCE.setDefaultAccountsDomain(accountsURL);
        ZOHOCreator.INSTANCE.setDefaultCreatorDomain(creatorURL);
        ZOHOCreator.INSTANCE.setServiceName(appNameinfile);
        ZOHOCreator.setPrefix(keyprefix);
        ZOHOCreator.setProperty("production", sprodDef);
        ZOHOCreator.setProperty("scope", sappscope);
        // Records the customer portal flags in the CUSTOMERPORTAL preferences; commit writes them
        // synchronously.
        SharedPreferences.Editor editor = context.getSharedPreferences("CUSTOMERPORTAL", Context.MODE_PRIVATE).edit();
        editor.putBoolean("ISCUSTOMERPORTAL", true);
        editor.putBoolean("ISCUSTOMERPORTAL_FILE", true);
        editor.commit();
        // These preferences are read here but consulted only at the very end of the method.
        SharedPreferences sharedPreferences = context.getSharedPreferences("BAIHUI", Context.MODE_PRIVATE);
        // For a user who is not logged in, the OAuth provider's isUserSignedIn is called and its
        // result is discarded.
        if (!ZOHOUser.isUserLoggedIn()) {
            CreatorOAuthUtil.getOAuthProvider().isUserSignedIn(context);
        }
        // Called with isFromFile true, so the Portal* keys of the loaded properties serve as the
        // defaults for the stored values.
        readAndSetPortalInfo(context, properties, true);

        // A non-empty portal URL set by readAndSetPortalInfo replaces the creator domain that was
        // taken from CreatorURL above.
        if (ZOHOCreator.getPortalUrl().length() > 0) {
            ZOHOCreator.INSTANCE.setDefaultCreatorDomain(ZOHOCreator.getPortalUrl());
        }

        // Once a sharing owner is known, the current application is built from the portal names.
        // It receives the theme color that readAndSetPortalInfo already clamped to the range 1 to
        // 9, stored in all three theme fields.
        if (ZOHOCreator.getPortalSharedBy().length() > 0) {
            String portalSharedBy = ZOHOCreator.getPortalSharedBy();
            String portalAppDisplayName = ZOHOCreator.getPortalAppDisplayName();
            String portalAppLinkName = ZOHOCreator.getPortalAppLinkName();
            ZOHOCreator.setCurrentApplication(portalSharedBy, portalAppDisplayName, portalAppLinkName);
            ZCApplication currentApplication = ZOHOCreator.INSTANCE.getCurrentApplication();
            if (currentApplication != null) {
                int themeColor = ZOHOCreator.INSTANCE.getAppThemeColor();
                currentApplication.setThemeColor(themeColor);
                themeColor = ZOHOCreator.INSTANCE.getAppThemeColor();
                currentApplication.setActualThemeColor(themeColor);
                themeColor = ZOHOCreator.INSTANCE.getAppThemeColor();
                currentApplication.setThemeColorFromResponse(themeColor);
            }
        }
        // Bookings builds take their display name from the app name string and commit the
        // individual-app selection as true.
        if(MobileUtil.isBookingsService()){
            String appName = context.getResources().getString(R.string.ui_label_appname);
            ZOHOCreator.setAppDisplayName(appName);
            storeIndividualAppSelection(context,true);
        }
        // An app is treated as code-signed when it is not a Bookings build and it is either an
        // individual mobile app or a customized portal app. For example, when the customized-flow
        // key is absent it defaults to true, so any non-Bookings build is code-signed.
        boolean boolResult=!MobileUtil.isBookingsService() && (ZCBaseUtil.isIndividualMobileCreatorApp(context)||ZCreatorApplication.isCustomizedPortalApp) ? true : false;
        ZCreatorApplication.isCodeSignedApp=boolResult;
        if(boolResult){
            CreatorOAuthUtil.getOAuthProvider().init(context);
        }
        // Any accounts domain other than the standard one, including the local one chosen above,
        // makes the OAuth provider initialize with a null base URL.
        boolResult=!accountsURL.equals("accounts.zoho.com");
        if(boolResult){
            CreatorOAuthUtil.getOAuthProvider().initWithBaseURL(context, null);
        }
        // The ISBAIHUI flag defaults to false. When true, it toggles the creator domain and the
        // OAuth provider setup last, so it acts on whatever domains were chosen above.
        if(sharedPreferences.getBoolean("ISBAIHUI", false)) {
            ZOHOCreator.toggleCreatorDomainForCNServer(true);
            CreatorOAuthUtil.getOAuthProvider().changeToCNSetup(context, true);
        }
    }

    /**
     * Writes the individual-app flag to APP_PREFERENCE with a synchronous commit.
     */
    private static void storeIndividualAppSelection(Context context, boolean selectedIndividualApp) {

            SharedPreferences.Editor editor = context.getSharedPreferences("APP_PREFERENCE", Context.MODE_PRIVATE).edit();
            editor.putBoolean("IS_INDIVIDUAL_APP_CREATOR_APP", selectedIndividualApp);
        editor.commit();

    }
    /**
     * Starts from built-in defaults. Only when isFromFile is true and PortalURL is non-empty do
     * the Portal* file keys replace them. Stored preference values are then read, with these
     * values as their fallbacks.
     */
    private static void readAndSetPortalInfo(Context context, Properties properties, boolean isFromFile) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("CUSTOMERPORTAL", Context.MODE_PRIVATE);
        String orgURL = "";
        String differenciation_demoApp = "";
        String portalScreenBgColor = "#FFFFFF";
        String portalSharedBy = "";
        long portalID = 0;
        String mobileAppId = "";
        String portalAppLinkName = "";
        String portalAppDisplayName = "";
        boolean portalSelfSignUp = false;
        String portalSubDomain = "";
        String portalApplicationId = "";
        boolean isAppDisplayNameHaveToShowBelowIcon = true;
        boolean isAppIconBgColorSameAsPortalBgColor = false;
        String clientId = null;
        String clientSecret = null;
        boolean isCNServer = false;
        boolean isEUserver = false;
        int appThemeColor = 1;
        int headerTextSize = 18;
        if (isFromFile) {
            orgURL = properties.getProperty("PortalURL", "");
            if (orgURL.length() > 0) {
                portalSharedBy = properties.getProperty("PortalSharedBy", "");
                portalAppLinkName = properties.getProperty("PortalAppLinkName", "");
                portalAppDisplayName = properties.getProperty("PortalAppDisplayName", "");
                // A non-numeric PortalID or HeaderTextSize throws NumberFormatException out of
                // this method; only the theme color parse below catches its error.
                portalID = Long.parseLong(properties.getProperty("PortalID", "0"));
                portalSelfSignUp = Boolean.parseBoolean(properties.getProperty("PortalSelfSignUp", "false"));
                portalSubDomain = properties.getProperty("PortalSubDomain", "");
                portalApplicationId = properties.getProperty("PortalApplicationID", "");
                mobileAppId = properties.getProperty("PortalMobileAppID", "");
                try {
                    // An unparsable theme color is logged and leaves the default 1 in place.
                    appThemeColor = Integer.parseInt(properties.getProperty("PortalAppThemeColor", "1"));
                } catch (NumberFormatException ex) {
                    Log.e("ZCAppConfig", ex.getMessage());
                }
                portalScreenBgColor = properties.getProperty("PortalScreenBgColor", "#FFFFFF");
                differenciation_demoApp = properties.getProperty("TextToShownInHeader", "");
                isAppDisplayNameHaveToShowBelowIcon = Boolean.parseBoolean(properties.getProperty("isAppDisplayNameHaveToShowBelowIcon", "true"));
                isAppIconBgColorSameAsPortalBgColor = Boolean.parseBoolean(properties.getProperty("isAppIconBgColorSameAsPortalBgColor", "false"));
                headerTextSize = Integer.parseInt(properties.getProperty("HeaderTextSize", "18"));
            }
        }
        // Each stored key falls back to the file-derived value, so a key missing from storage
        // yields the file value.
        String portalSharedBy_ = sharedPreferences.getString("PORTALSHAREDBY", portalSharedBy);
        String portalAppLinkName_ = sharedPreferences.getString("PORTALAPPLINKNAME", portalAppLinkName);
        String portalAppDisplayName_ = sharedPreferences.getString("PORTALAPPDISPLAYNAME", portalAppDisplayName);
        long portalID_ = sharedPreferences.getLong("PORTALID", portalID);
        boolean portalSelfSignUp_ = sharedPreferences.getBoolean("PORTALSELFSIGNUP", portalSelfSignUp);
        String orgURL_ = sharedPreferences.getString("PORTALURL", orgURL);
        String mobileAppId_ = sharedPreferences.getString("MOBILEAPPID", mobileAppId);
        int appThemeColor_ = sharedPreferences.getInt("PORTAL_APP_THEME_COLOR", appThemeColor);
        String applicationId_ = sharedPreferences.getString("PORTALAPPLICATIONID", portalApplicationId);
        String portalSubDomain_ = sharedPreferences.getString("PORTALSUBDOMAIN", portalSubDomain);
        String orgID = null;
        // Stored values count only when owner, link name and mobile app id are all stored and
        // non-empty.
        if (!portalSharedBy_.isEmpty() && !portalAppLinkName_.isEmpty() && !mobileAppId_.isEmpty()) {
            // Stored values win once signed in or when the bundled file has no mobile app id
            if (ZOHOUser.isUserLoggedIn() || mobileAppId == null || mobileAppId.isEmpty()) {
                mobileAppId = mobileAppId_;
                portalSharedBy = portalSharedBy_;
                portalAppLinkName = portalAppLinkName_;
                portalAppDisplayName = portalAppDisplayName_;
                portalID = portalID_;
                orgURL = orgURL_;
                portalSelfSignUp = portalSelfSignUp_;
                portalSubDomain = portalSubDomain_;
                portalApplicationId = applicationId_;
            }
            // The server domain, region flags and client credentials come only from storage, and
            // only for a logged-in user; otherwise they stay null or false.
            if (ZOHOUser.isUserLoggedIn()) {
                orgID = sharedPreferences.getString("CREATOR_SERVER_DOMAIN", null);
                isEUserver = sharedPreferences.getBoolean("ISEUDOMAIN", false);
                isCNServer = sharedPreferences.getBoolean("ISCNDOMAIN", false);
                clientId = sharedPreferences.getString("Client_ID", null);
                clientSecret = sharedPreferences.getString("Client_Secret", null);
            }
        }
        // The URL requirements file is deleted when no mobile app id survives the merge. If it has
        // three or more lines, the first three set prefix, accounts domain and portal domain, in
        // the order saveURLRequirementsForPortal writes them. A file with fewer lines is ignored.
        List<String> URLRequirement = loadURLRequirementsForPortal(context);
        if (URLRequirement != null) {
            if (mobileAppId.isEmpty()) {
                new File(context.getFilesDir(), "urlRequirementsForPortal.txt").delete();
            } else {
                if (URLRequirement.size() >= 3) {
                    ZOHOCreator.setPrefix(URLRequirement.get(0));
                    ZOHOCreator.INSTANCE.setDefaultAccountsDomain(URLRequirement.get(1));
                    ZOHOCreator.INSTANCE.setPortalDomain(URLRequirement.get(2));
                }
            }
        }

        // The region flags override the domains chosen so far; when both flags are stored as true,
        // the EU branch wins.
        if (isEUserver) {
            ZOHOCreator.INSTANCE.setPortalDomain("creator.zoho.eu");
            ZOHOCreator.INSTANCE.setDefaultAccountsDomain("accounts.zoho.eu");
        } else if (isCNServer) {
            ZOHOCreator.INSTANCE.setPortalDomain("creator.zoho.com.cn");
            ZOHOCreator.INSTANCE.setDefaultAccountsDomain("accounts.zoho.com.cn");
        }

        // A stored server domain is applied after the region flags, so it takes precedence over
        // them. A value matching none of the four known domains changes nothing.
        if (orgID != null && !orgID.isEmpty()) {
            if (orgID.equals("creator.zoho.eu")) {
                ZOHOCreator.INSTANCE.setPortalDomain(orgID);
                ZOHOCreator.INSTANCE.setDefaultAccountsDomain("accounts.zoho.eu");
            } else if (orgID.equals("creator.zoho.in")) {
                ZOHOCreator.INSTANCE.setPortalDomain(orgID);
                ZOHOCreator.INSTANCE.setDefaultAccountsDomain("accounts.zoho.in");

            } else if (orgID.equals("creator.zoho.com.cn")) {
                ZOHOCreator.INSTANCE.setPortalDomain(orgID);
                ZOHOCreator.INSTANCE.setDefaultAccountsDomain("accounts.zoho.com.cn");
            } else if (orgID.equals("creator.zoho.com.au")) {
                ZOHOCreator.INSTANCE.setPortalDomain(orgID);
                ZOHOCreator.INSTANCE.setDefaultAccountsDomain("accounts.zoho.com.au");
            }
        }

        // Writes the merged mobile app id back, so the next start sees it as the stored value.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("MOBILEAPPID", mobileAppId);
        editor.commit();

        // A mobile app id with the zohocreator_local: prefix forces the local portal and accounts
        // domains, overriding every domain choice made above.
        if (mobileAppId != null && mobileAppId.startsWith("zohocreator_local:")) {
            ZOHOCreator.INSTANCE.setPortalDomain("creator.localzoho.com");
            ZOHOCreator.INSTANCE.setDefaultAccountsDomain("accounts.localzoho.com");
        }
        ZOHOCreator.setPortalSharedBy(portalSharedBy);
        ZOHOCreator.setPortalAppLinkName(portalAppLinkName);
        ZOHOCreator.setPortalAppDisplayName(portalAppDisplayName);
        ZOHOCreator.setPortalId(portalID);
        ZOHOCreator.setPortalUrl(orgURL);
        ZOHOCreator.setPortalselfSignUp(portalSelfSignUp);
        ZOHOCreator.setPortalSubDomian(portalSubDomain);
        ZOHOCreator.setPortalApplicationId(portalApplicationId);

        // Only the stored-or-file theme color is clamped: any value outside 1 to 9 becomes 1. For
        // example, 12 gives 1, 0 gives 1, and 5 stays 5.
        if (appThemeColor_ < 1 || appThemeColor_ > 9) {
            appThemeColor_ = 1;
        }
        // The portal object is built from the merged values, while the screen color, header text,
        // icon and header size settings come from the file defaults alone.
        ZCPortal zcPortal = new ZCPortal(mobileAppId, portalID, orgURL, portalSharedBy, portalAppLinkName, portalSubDomain, portalApplicationId, portalSelfSignUp, portalAppDisplayName);

        zcPortal.setScreenBgColor(portalScreenBgColor);
        zcPortal.setAppDisplayNameHaveToShowBelowIcon(isAppDisplayNameHaveToShowBelowIcon);
        zcPortal.setTextToShownInHeader(differenciation_demoApp);
        zcPortal.setAppIconBgColorSameAsPortalBgColor(isAppIconBgColorSameAsPortalBgColor);
        zcPortal.setHeaderTextSize(headerTextSize);
        zcPortal.setCNDomain(isCNServer);
        zcPortal.setEUDomain(isEUserver);
        zcPortal.setCreatorServerDomain(orgID);
        zcPortal.setClientIDAndClientSecret(clientId, clientSecret);
        ZOHOCreator.INSTANCE.setZCPortal(zcPortal);
        ZOHOCreator.INSTANCE.setAppThemeColor(appThemeColor_);

    }

    /**
     * Checks only that the file exists; its content is not examined.
     */
    public static boolean isPortalURLRequirementsFileExists(Context context) {
        File file = new File(context.getFilesDir(), "urlRequirementsForPortal.txt");
        return file.exists();
    }

    /**
     * Replaces the file with three lines (prefix, accounts URL, portal domain) and no trailing
     * line break; readAndSetPortalInfo relies on this order. Write failures are only printed.
     */
    public static void saveURLRequirementsForPortal(Context context, String prefix, String accountsURL, String portalDomain) {
        File fileDir = context.getFilesDir();
        File file = new File(fileDir, "urlRequirementsForPortal.txt");
        if (file.exists()) {
            file.delete();
            file = new File(fileDir, "urlRequirementsForPortal.txt");
        }

        try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {

                writer.write(prefix); // Write first line
                writer.newLine(); // Write new line for line break
                writer.write(accountsURL);      // Write second line
                writer.newLine();
                writer.write(portalDomain);     // Write third line

            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns null when the file is absent or reading it fails. Otherwise it returns every line in
     * file order, and an empty file gives an empty list.
     */
    public static List<String> loadURLRequirementsForPortal(Context context) {
        File file = new File(context.getFilesDir() + File.separator + "urlRequirementsForPortal.txt");
        List<String> lines = null;

        if (!file.exists()) {
            return null; // File does not exist, return null
        }

        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            lines = new ArrayList<>(); // To store lines from the file
            String line;

            while ((line = reader.readLine()) != null) {
                lines.add(line); // Add each line to the list
            }

            reader.close();
            return lines; // Return the list of lines
        } catch (FileNotFoundException e) {
            Log.e("ZC App Configuration", "Load Url Requirement Failed - Portal: " + e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }
}
