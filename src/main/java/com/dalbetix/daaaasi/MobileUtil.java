/*
 * Static helpers for the app shell on top of the ZOHOCreator framework: saving endpoint settings
 * to a ten-line file that setInitialTask restores on the next launch, post-login work, recently
 * visited components in SQLite, and replay of offline form submissions to the server. Most methods
 * act through shared singletons rather than arguments: ZOHOCreator.INSTANCE, ZCBaseUtil.activity,
 * ZCreatorApplication.delegate and the "Login" preferences file, which holds timestamps and
 * counters shared by several methods. Static fields keep process-wide state such as the cached
 * PackageInfo and the language being picked in the dialog. The rest builds sign-out, OAuth-error,
 * rooted-device and feedback dialogs, switches locale and schedules jobs.
 */
package com.dalbetix.daaaasi;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.fragment.app.Fragment;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.zoho.creator.form.FormActivity;
import com.zoho.creator.form.PaymentHandling;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.ZCTranslation;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.form.ZCActionResult;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.form.ZCForm;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.BasicNameValuePair;
import com.zoho.creator.framework.utils.JSONParserKt;
import com.zoho.creator.framework.utils.JSONParserNew;
import com.zoho.creator.framework.utils.ZCAPI;
import com.zoho.creator.framework.utils.ZCOfflineUtil;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil;
import com.zoho.creator.report.base.FileDownloadService;
import com.zoho.creator.report.base.StoreRecordsInDBService;
import com.zoho.creator.report.base.ZCViewUtil;
import com.zoho.creator.report.calendarreport.CalendarInitialFragment;
import com.zoho.creator.uibase.LoadWebViewActivity;
import com.zoho.creator.uibase.ProximaNovaButton;
import com.zoho.creator.uibase.ProximaNovaEditText;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.StorageUtil;
import com.zoho.creator.uibase.TypefaceManager;
import com.zoho.creator.uibase.ZCBaseDelegate;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCTaskInvoker;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.json.JSONObject;
import org.w3c.dom.Document;

/**
 * Every member is static and the class keeps no instance state, so all callers share the static
 * fields below for the life of the process; changes made by one screen, such as info or
 * selectedLanguage, are seen by every other caller.
 */
@SuppressWarnings("ALL")
public class MobileUtil {

    /**
     * Captured once at class load from the framework's OAuth flag. The static block sets that flag
     * to false immediately before reading it, so this constant holds false for the whole process
     * even if the framework flag is changed later.
     */
    public static final boolean IS_COMPLETE_OAUTH_FLOW;

    /**
     * Working value for showLanguageDialog: it is loaded from the current application's stored
     * language when the dialog opens, overwritten by each radio selection, and saved only when
     * Done is pressed. Cancel leaves the last selection here in memory.
     */
    private static String selectedLanguage;

    public static OfflineService offlineService;
    /**
     * When true, every signOut overload skips its normal flow and hands over to
     * signOutStageEnvironment without the network check.
     */
    public static boolean isStageEnvironment;
    /**
     * getPrivacyPolicyURL returns this unless the framework's mobile interface reports
     * isBaihuiLogin, in which case privacyUrlForChina is returned instead.
     */
    private static String privacyUrl = "https://www.zoho.com/privacy.html";
    private static String privacyUrlForChina = "https://www.zoho.com.cn/privacy.html";

    static {
        // Order matters here: the OAuth flag must be written before IS_COMPLETE_OAUTH_FLOW reads
        // it. The two bookings flags are also set false here, so isBookingsService starts out
        // false and the push registration methods run their normal path.
        ZOHOCreator.INSTANCE.setOAuthImplementationEnabled(false);
        IS_COMPLETE_OAUTH_FLOW = ZOHOCreator.INSTANCE.getOAuthImplementationEnabled();

        ZOHOCreator.INSTANCE.setBookingsService(false);
        ZOHOCreator.INSTANCE.setBookingsServiceApi(false);
    }
    /**
     * Cached PackageInfo of this app. It is not filled here but as a side effect of
     * getAppDeviceDetails and getAppDeviceDetailsForCodesignedApp, each of which overwrites it on
     * every call.
     */
    private static PackageInfo info = null;
    /**
     * Plain process-wide flags set through the setters below and read back by the matching
     * getters; this class itself never changes them otherwise.
     */
    private static boolean isFromSplash = false;
    private static boolean isFromLogin = false;



    public static float fontScale;

    public static boolean isFromSplash() {
        return isFromSplash;
    }

    public static boolean isFromLogin() {
        return isFromLogin;
    }

    public static void setIsFromSplash(boolean isFromSplash) {
        MobileUtil.isFromSplash = isFromSplash;
    }

    public static void setIsFromLogin(boolean isFromLogin) {
        MobileUtil.isFromLogin = isFromLogin;
    }

    /**
     * Fills the cache lazily by calling getAppDeviceDetails and discarding the text it builds. If
     * the package lookup inside that call throws, the exception is swallowed there, info stays
     * null and null is returned here.
     */
    static PackageInfo getPackageInfo(Activity activity) {
        if (info == null)
            getAppDeviceDetails(activity);
        return info;
    }


    public static void saveURLRequirements(Context context, String creatorEndPoint, String creatorEndPointPortal,
                                           String accountsURL, String serviceName, String scopeValue,
                                           String isCodeSignedApp, String appLinkName, String applicationOwner,
                                           String appName) {
        File file = context.getFilesDir();
        File filee = new File(file, "urlRequirements.txt");

        // Removes any file left from an earlier save before the writer recreates it; the writer
        // below builds the same path from getFilesDir() plus the separator and file name.
        filee.delete();

        try (BufferedWriter fos = new BufferedWriter(new FileWriter(new File(context.getFilesDir() + File.separator + "urlRequirements.txt")))) { // Catch errors in I/O if necessary
            //write creator endpoint, services endpoint, scope
            fos.write(creatorEndPoint);
            fos.newLine();
            fos.write(creatorEndPointPortal);
            fos.newLine();
            fos.write(accountsURL);
            fos.newLine();
            fos.write(serviceName);
            fos.newLine();
            fos.write(scopeValue);
            fos.newLine();
            fos.write("false");
            fos.newLine();
            if (isCodeSignedApp == null) {
                fos.write("");
                fos.newLine();
                fos.write("");
                fos.newLine();
                fos.write("");
                fos.newLine();
                fos.write("");
                fos.newLine();
            } else {

                // When a code-signed marker is given, the three identity values that follow must
                // be non-null too, for the same Writer.write reason noted on the method.
                fos.write(isCodeSignedApp);
                fos.newLine();
                fos.write(appLinkName);
                fos.newLine();
                fos.write(applicationOwner);
                fos.newLine();
                fos.write(appName);
                fos.newLine();

            }

            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns every line of the saved file in order, including empty ones, so a file from
     * saveURLRequirements yields a list of ten. Returns null when the file does not exist or
     * reading fails; setInitialTask uses that null to mean first launch and falls back to the
     * bundled properties.
     */
    public static List<String> loadURLRequirements(Context mContext) {
        try { // Catch errors in I/O if necessary.
            BufferedReader fos = new BufferedReader(new FileReader(new File(mContext.getFilesDir() + File.separator + "urlRequirements.txt")));

            List<String> urlRequirements = new ArrayList<String>();
            String readString;
            while ((readString = fos.readLine()) != null) {
                urlRequirements.add(readString);
            }
            fos.close();
            return urlRequirements;
        } catch (FileNotFoundException e) {
            Log.e("MobileUtil", "Load Url Requirement Failed: " + e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Does nothing unless a user object can be obtained and the app is not stand-alone. First it
     * sets the user's profile picture, taken from a JPEG cached on external storage or downloaded
     * and cached when missing, then it asks the application delegate to register for notifications
     * if the stored flags show no completed registration. A ZCException from fetching the user
     * propagates to the caller; download failures do not.
     */
    @SuppressWarnings("deprecation")
    public static void doInitialWorkAfterLogin(Context mContext) throws ZCException {

        // The argument tells the framework whether it may go to the network for the user, so the
        // same call works offline from cached data.
        ZOHOUser zohoUser = ZOHOCreator.getZohoUser(ZCBaseUtil.isNetworkAvailable(mContext));
        // Check whether a profilePic is to be retrieved from server or not(Look for image file in external storage)

        if (zohoUser != null && !ZCBaseUtil.isStandAloneApp) {

            File file = new File(Environment.getExternalStorageDirectory(), ZCBaseUtil.getUserProfilePicFileLocation(mContext) + zohoUser.getZuId() + "userPic.jpg");
            boolean isFileExists = file.exists();
            Bitmap userImage = null;

            if (isFileExists) {
                // Get profilePic image
                BitmapFactory.Options bfo = new BitmapFactory.Options();
                // ARGB_8888 decodes the cached file at full colour depth with alpha, matching the
                // format roundCornerImage produces.
                bfo.inPreferredConfig = Bitmap.Config.ARGB_8888;
                userImage = BitmapFactory.decodeFile(file.getPath(), bfo);
            }
            // userImage is null here either because no cached file exists or because the file
            // could not be decoded, and both cases lead to a fresh download.
            if (userImage == null) {   // Download profile pic from server if not exists
                try {
                    URL urlForProfilePic = new URL(ZOHOCreator.getUserProfileImageURL());

                    HttpURLConnection c = null;
                    InputStream is = null;

                    try {
                        c = (HttpURLConnection) urlForProfilePic.openConnection();
                        // The access token header is added only when the framework's OAuth mode is
                        // on; otherwise the request is sent without an Authorization header.
                        if (ZOHOCreator.INSTANCE.getOAuthImplementationEnabled()) {
                            c.setRequestProperty("Authorization", "Zoho-oauthtoken " + ZOHOCreator.INSTANCE.getZCOAuthHelper().getAccessToken());
                        }
                        is = c.getInputStream();
                        // decodeStream returns null for a body that is not an image, in which case
                        // nothing is written to disk and the profile picture below is set to null.
                        userImage = BitmapFactory.decodeStream(is);  // decodes given stream to bitmap
                        if (userImage != null) {
                            // Create folder in external sdcard for creator
                            File dirToSaveUserProfilePic = new File(Environment.getExternalStorageDirectory().toString() + ZCBaseUtil.getUserProfilePicFileLocation(mContext));
                            try {
                                // mkdirs reports failure by returning false rather than throwing,
                                // so this catch only covers exceptions such as a
                                // SecurityException; a failed mkdirs shows up as an exception when
                                // the file stream is opened below.
                                dirToSaveUserProfilePic.mkdirs();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Create image file in external storage
                            file = new File(dirToSaveUserProfilePic, zohoUser.getZuId() + "userPic.jpg");
                            FileOutputStream outputStream = null;
                            try {
                                // Write the image to a file
                                outputStream = new FileOutputStream(file);
                                // The downloaded bitmap is re-encoded as JPEG at quality 90, so
                                // the cached file is a fresh encoding of the decoded pixels, not
                                // the bytes the server sent.
                                userImage.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (outputStream != null) {
                                    try {
                                        outputStream.flush();
                                        outputStream.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    } finally {
                        // Runs whether or not decoding or saving succeeded, so the input stream is
                        // closed and the HTTP connection released on every path.
                        try {
                            if (is != null) {
                                is.close();
                            }
                            if (c != null) {
                                c.disconnect();
                            }
                        } catch (Exception ee) {
                            Log.e("MobileUtil", ee.getMessage());
                        }
                    }
                } catch (Exception e) {
                    // Any failure, including a malformed URL or an I/O error, is only logged with
                    // the exception class; userImage stays null and the method carries on to the
                    // notification check.
                    Log.e(mContext.getPackageName(), "Exception thrown in getting user profile picture - " + e.getClass());
                }
            }
            // Called even when userImage is null, which clears any picture previously held for the
            // user.
            ZOHOUser.setProfilePicImage(userImage);

            SharedPreferences loginSP = mContext.getSharedPreferences("Login", Context.MODE_PRIVATE);
            String notificationReg = loginSP.getString("notificationReg", null);
            boolean fcmRegistered = loginSP.getBoolean("fcmRegistered", false);
            // A stored registration counts only when the FCM-registered flag is also true. For
            // example notificationReg "true" with fcmRegistered false is reset to null here, so
            // registerNotification runs again below.
            if (notificationReg == null || fcmRegistered == false) {
                notificationReg = null;
            }

            // The static delegate must already be set by the application; a null delegate would
            // fail with a NullPointerException when registration is needed.
            ZCreatorApplication delegate = ZCreatorApplication.delegate;
            //register notification if not already registered
            if (notificationReg == null) {
                delegate.registerNotification();
            }
        }
    }

    /**
     * Gets the app and device details to be sent along with the feedback form.
     *
     * @return string of device details.
     */
    public static String getAppDetailsForFeedbackForm(Activity activity, boolean isFormForCodeSignedApp,
                                                      boolean shouldAddDeviceDetails, String errorMessage) {


        // Returns an empty string for a code-signed app when isFormForCodeSignedApp is false. For
        // a code-signed form it is four newlines, the optional FEEDBACK_FORM_MESSAGE_TO_APPEND
        // intent extra plus a newline, then the code-signed details block. For other apps
        // shouldAddDeviceDetails only decides whether errorMessage is inserted; device details are
        // always appended, so with false the result is "\n\n" followed by getAppDeviceDetails.
        String msgToSend = "";
        if (ZCreatorApplication.isCodeSignedApp) {

            if (isFormForCodeSignedApp) {

                msgToSend = "";
                msgToSend = msgToSend + "\n\n\n\n";

                // reportError puts the API details of the failure into this extra when it opens
                // the feedback form, which is how they reach the message text here.
                String extraMessage = activity.getIntent().getStringExtra("FEEDBACK_FORM_MESSAGE_TO_APPEND");
                if (extraMessage != null) {

                    msgToSend = msgToSend + extraMessage;
                    msgToSend = msgToSend + "\n";
                }
                msgToSend = msgToSend + getAppDeviceDetailsForCodesignedApp(activity);

            }
        } else {
            if (shouldAddDeviceDetails) {
                msgToSend = msgToSend + "\n\n";
                msgToSend = msgToSend + errorMessage;
            }

            msgToSend = msgToSend + "\n\n" + getAppDeviceDetails(activity);
        }
        return msgToSend;
    }

    public static String getAppDeviceDetails(Activity activity) {

        // Builds "BRAND MODEL", the OS release, and "App Version:" on separate lines, then an
        // optional package name line and either a portal block or a domain suffix line. As a side
        // effect it refreshes the cached info field. If anything throws, the exception is printed
        // and the text built so far is returned, which is empty when the package lookup itself
        // fails.
        String msgToSend = "";

        String portalUrl = "";

        PackageManager packageManager = activity.getPackageManager();
        try {
            info = packageManager.getPackageInfo(activity.getPackageName(), 0);

            boolean isCustomerPortal = ZCBaseUtil.isCustomerPortalApp(activity);
            if (isCustomerPortal) {
                portalUrl = ZOHOCreator.getPortalUrl();
            }
            msgToSend = msgToSend + android.os.Build.BRAND + " " + android.os.Build.MODEL;
            msgToSend = msgToSend + "\n" + android.os.Build.VERSION.RELEASE;

            msgToSend = msgToSend + "\n" + "App Version" + ":" + info.versionName;


            // The package name line is added for an individual app outside bookings mode, or
            // whenever portal details were loaded from file regardless of bookings mode.
            if ((!isBookingsService() && ZCBaseUtil.isIndividualMobileCreatorApp(activity)) || ZCreatorApplication.isPortalDetailsFromFile) {
                msgToSend = msgToSend + "\n Package name: " + activity.getPackageName();
            }

            if (isCustomerPortal) {
                msgToSend = msgToSend + "\n\n-----PORTAL INFORMATION-----" + "\nPORTAL_URL:" + portalUrl + "\nPORTAL_APP_LINK_NAME:" + ZOHOCreator.getPortalAppLinkName() + "\n";
            } else if (isOtherCreatorDomains(ZCBaseUtil.getCreatorServerDomainWithPrefix())) {
                // Keeps only the text after the last dot of the prefixed domain; for a domain
                // ending in ".com.au" the line reads " Domain :au", and a domain with no dot is
                // kept whole.
                String domainUrl = ZCBaseUtil.getCreatorServerDomainWithPrefix();
                int index = domainUrl.lastIndexOf(".");
                if (index != -1) { // if "." is not found , it will be -1
                    if ((index+1) < domainUrl.length()) { // to avoid an out of range index if the domain ends with a dot.
                        domainUrl = domainUrl.substring(index + 1); // start after the dot
                    }
                }
                msgToSend = msgToSend + "\n Domain :" + domainUrl;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgToSend;
    }

    /**
     * Sets the shared stand-alone flag that doInitialWorkAfterLogin checks and that setInitialTask
     * turns on when the saved file marks the app as stand-alone.
     */
    public static void setIsStandAloneApp(boolean isStandAloneAppp) {
        ZCBaseUtil.isStandAloneApp = isStandAloneAppp;
    }

    /**
     * Deletes all the files in the app's internal storage
     */
    public static void deleteStoredFiles(Context mContext) {
        // Clears internal storage, the offline records database, the download-service preferences
        // and the cache directory, keeping only the two URL requirement files so the saved
        // endpoints survive for the next launch. listFiles returns null when the files directory
        // cannot be read, which would fail at list.length, and the framework must already hold a
        // records DB helper.
        File file = mContext.getFilesDir();
        File[] list = file.listFiles();
        for (int i = 0; i < list.length; i++) {
            if (!list[i].getName().equals("urlRequirements.txt") &&
                    !list[i].getName().equals("urlRequirementsForPortal.txt")) {
                // This folder goes through StorageUtil because File.delete cannot remove a
                // non-empty directory; other non-empty directories at this level are left in place
                // when delete returns false.
                if (list[i].getName().equals("zc_media_files_cache")) {
                    //storage contains media files lied in the form widget
                    StorageUtil.deleteMediaCacheFilesFromInternalStorage(list[i]);
                } else {
                    list[i].delete();
                }
            }
        }

        //clear the offline records tables.
        ZCRecordsDBHelper recordsDBHelper = ZOHOCreator.INSTANCE.getRecordDBHelper();
        recordsDBHelper.deleteTablesFromDB();

        //clear the Creator download services shared preferences
        SharedPreferences mShrdPref = SharedPreferencesUtil.INSTANCE.getSharedPreferencesObj("FileDownloadService");
        SharedPreferences.Editor shrdPrefEditor = mShrdPref.edit();
        // clear() followed by apply() wipes every key of the FileDownloadService preferences,
        // including the per-table error flags that restartServiceFroDownload reads.
        shrdPrefEditor.clear().apply();

        StorageUtil.clearCacheDirectory(mContext);
    }

    public static String getCurentDate() {
        // Uses the device's default locale, so in some locales the digits are not ASCII.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String currentDateandTime = sdf.format(new Date());
        return currentDateandTime;
    }

    /**
     * Calendar.add rolls over month and year, so on the first of March this returns the last day
     * of February. The formatter is built without an explicit locale and therefore uses the
     * default one.
     */
    public static String getYesterdayDate() {
        final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        final Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -1);

        return formatter.format(calendar.getTime());
    }

    public static List<AccessedComponents> getRecentlyVisited(AppCompatActivity activity) {
        // Reads the recently visited list straight from ZCAccessedComponentsDb; this class adds
        // nothing to the query.
        return ZCAccessedComponentsDb.getAccessedComponentList(activity);
    }


    /**
     * Upserts one row keyed by app link name, component link name and app owner. An existing row
     * gets its access count raised by one, its time set to now and its type refreshed, while its
     * stored name stays as first written. A new row starts with count 0, so the second visit
     * stores 1 and the third 2. The shortcut list is rebuilt after every write. Any exception is
     * printed and the visit is simply not recorded.
     */
    public static void insertAccessedComponents(AppCompatActivity activity, String appName, ZCComponent component) {
        try {
            String appOwner = component.getAppOwner();
            String appLinkName = component.getAppLinkName();
            String componentLinkName = component.getComponentLinkName();
            ZCComponentType type = component.getType();
            String componentName = component.getComponentName();
            ZCAccessedComponentsDb accessedComponentsDb = ZCAccessedComponentsDb.getInstance(activity);
            SQLiteDatabase sqlDb = accessedComponentsDb.getWritableDatabase();
            String query = "select * from " + ZCAccessedComponentsDb.getTableAccessedComponents() + " where " +
                    ZCAccessedComponentsDb.getColumnAppLinkName() + " = ?" + " and " +
                    ZCAccessedComponentsDb.getColumnComponentLinkName() + " = ?" + " and " +
                    ZCAccessedComponentsDb.getColumnAppOwner() + " = ?;";
            // String.valueOf turns a null value into the text "null", so a component with no owner
            // is matched against the literal string rather than SQL NULL.
            Cursor cursor = sqlDb.rawQuery(query, new String[]{String.valueOf(appLinkName),
                    String.valueOf(componentLinkName), String.valueOf(appOwner)});
            int accessedCount = -1;

            if (cursor.moveToFirst()) {
                // Reads the count by position 6 of "select *", so this depends on the table's
                // column order; changing the schema requires updating this index.
                accessedCount = cursor.getInt(6) + 1;
                ContentValues values = new ContentValues();
                values.put(ZCAccessedComponentsDb.getColumnLastAccessedTime(), getDateTime());
                values.put(ZCAccessedComponentsDb.getColumnAccessedCount(), accessedCount);
                values.put(ZCAccessedComponentsDb.getColumnComponentType(), type.getTypeConstant());

                String whereClause = ZCAccessedComponentsDb.getColumnAppLinkName() + " = ?"
                        + " and " + ZCAccessedComponentsDb.getColumnComponentLinkName() + "= ?"
                        + " and " + ZCAccessedComponentsDb.getColumnAppOwner() + " = ?";

                sqlDb.update(ZCAccessedComponentsDb.getTableAccessedComponents(), values, whereClause,
                        new String[]{String.valueOf(appLinkName),
                                String.valueOf(componentLinkName), String.valueOf(appOwner)});
            } else {
                ContentValues values = new ContentValues();
                values.put(ZCAccessedComponentsDb.getColumnAppName(), appName);
                values.put(ZCAccessedComponentsDb.getColumnAppLinkName(), appLinkName);
                // Quotes are doubled before storing, for example "it's" becomes "it''s";
                // removeEscapeCharacter reverses this when the name is read back.
                values.put(ZCAccessedComponentsDb.getColumnComponentName(), appendEscapeCharacter(componentName));
                values.put(ZCAccessedComponentsDb.getColumnComponentLinkName(), componentLinkName);
                values.put(ZCAccessedComponentsDb.getColumnAppOwner(), appOwner);
                values.put(ZCAccessedComponentsDb.getColumnAccessedCount(), 0);
                values.put(ZCAccessedComponentsDb.getColumnLastAccessedTime(), getDateTime());
                values.put(ZCAccessedComponentsDb.getColumnComponentType(), type.getTypeConstant());

                sqlDb.insert(ZCAccessedComponentsDb.getTableAccessedComponents(), null, values);
            }

            //refresh the recently visited app shortcuts
            AppShortcutsUtil.reInitializeRecentlyVisitedAppShortcuts(activity);

            accessedComponentsDb.closeCursor(cursor);
            sqlDb.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null where clause makes SQLiteDatabase.delete remove every row of the table, so this
     * empties the whole recently visited list.
     */
    public static void deleteAccessedComponents(Context context) {
        try {
            ZCAccessedComponentsDb accessedComponentsDb = ZCAccessedComponentsDb.getInstance(context);
            SQLiteDatabase sqlDb = accessedComponentsDb.getWritableDatabase();
            sqlDb.delete(ZCAccessedComponentsDb.getTableAccessedComponents(), null, null);
            sqlDb.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void deleteAccessedComponents(ZCComponent component, AppCompatActivity activity) {
        try {
            // The database instance is obtained through ZCBaseUtil.activity, so that shared field
            // must be set when this runs; the row removed is the one matching the component's app
            // link name, component link name and owner.
            ZCAccessedComponentsDb accessedComponentsDb = ZCAccessedComponentsDb.getInstance(ZCBaseUtil.activity);
            SQLiteDatabase sqlDb = accessedComponentsDb.getWritableDatabase();
            String whereClause = ZCAccessedComponentsDb.getColumnAppLinkName() + " = ?" +
                    " and " + ZCAccessedComponentsDb.getColumnComponentLinkName() + " = ?" +
                    " and " + ZCAccessedComponentsDb.getColumnAppOwner() + " = ?";

            sqlDb.delete(ZCAccessedComponentsDb.getTableAccessedComponents(), whereClause,
                    new String[]{String.valueOf(component.getAppLinkName()),
                            String.valueOf(component.getComponentLinkName()), String.valueOf(component.getAppOwner())});
            sqlDb.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String getDateTime() {
        // Locale.US keeps the digits ASCII whatever the device language, and the year-first layout
        // makes stored times sort correctly as plain text.
        SimpleDateFormat dataFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.US);
        Date date = new Date();
        return dataFormat.format(date);
    }

    private static String appendEscapeCharacter(String componentName) {
        // In the replacement string a backslash makes the following quote literal, so each single
        // quote becomes two quotes.
        return componentName.replaceAll("'", "\\''");
    }

    static String removeEscapeCharacter(String componentName) {
        // The regex matches two consecutive quotes and replaces them with one, undoing
        // appendEscapeCharacter; for example "it''s" becomes "it's".
        return componentName.replaceAll("\\''", "\'");
    }


    /**
     * Static function that will return the class which needs to start initially.
     *
     * @param activity AppCompatActivity instance.
     * @return class which needs to be launched
     */
    public static Class setInitialTask(AppCompatActivity activity, Class launchClass) {

        Context context = activity.getApplicationContext();

        //Returns the url Requirements saved from previous load
        List<String> urlRequirements = loadURLRequirements(context);

        //if urlRequirements is null then it is the first time load and
        //load url requirements from properties file(zc.properties)
        if (urlRequirements == null) {
            InputStream propertyFile = activity.getResources().openRawResource(R.raw.zc);
            //load the properties from the file
            Properties properties = new Properties();
            try {
                properties.load(propertyFile);
                Set<Object> keys = properties.keySet();
                Iterator<Object> iterator = keys.iterator();
                // Keys are visited in the Properties table's own order; each recognised key goes
                // to its own setter, so the order does not affect the outcome, and unknown keys
                // are ignored.
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    String value = properties.getProperty(key);

                    if (key.equals("AccountsURL")) {
                        //accounts server url
                        ZOHOCreator.INSTANCE.setDefaultAccountsDomain(value);
                    } else if (key.equals("CreatorURL")) {
                        //set creator url
                        ZOHOCreator.INSTANCE.setDefaultCreatorDomain(value);
                    } else if (key.equals("ServiceName")) {
                        //service name
                        ZOHOCreator.INSTANCE.setServiceName(value);
                    } else if (key.equals("prefix")) {
                        //The prefix to be used(http/https)
                        ZOHOCreator.setPrefix(value);
                    } else if (key.equals("production")) {
                        ZOHOCreator.setProperty("production", value);
                    } else if (key.equals("scope")) {
                        //scope values
                        ZOHOCreator.setProperty("scope", value);
                    } else if (key.equals("customerportal")) {
                        //value is string true or false whether it is customer portal or not
                        ZOHOCreator.setProperty("customerportal", value);
                        // commit writes synchronously, so the portal flag is on disk before
                        // startup continues. The check is case-sensitive: "true" stores true,
                        // while "TRUE" or a missing value stores false.
                        SharedPreferences.Editor editor = activity.getSharedPreferences("CUSTOMERPORTAL", Context.MODE_PRIVATE).edit();
                        editor.putBoolean("ISCUSTOMERPORTAL", (value != null && value.equals("true")));
                        editor.commit();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    // Closed in finally so the raw resource stream is released even when load
                    // throws.
                    propertyFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if (urlRequirements.size() >= 7) { // load the saved urlRequirements to static fields and launch the app directly
            ZOHOCreator.setPrefix(urlRequirements.get(0));
            ZOHOCreator.INSTANCE.setDefaultCreatorDomain(urlRequirements.get(1));
            ZOHOCreator.INSTANCE.setDefaultAccountsDomain(urlRequirements.get(2));
            ZOHOCreator.INSTANCE.setServiceName(urlRequirements.get(3));
            ZOHOCreator.setProperty("scope", urlRequirements.get(4));
            ZOHOCreator.setProperty("production", urlRequirements.get(5));
            if (!urlRequirements.get(6).isEmpty()) {
                setIsStandAloneApp(true);
                if (launchClass != null) {
                    launchClass = ApplicationDashBoardActivity.class;
                    ZOHOCreator.setAppLinkName(urlRequirements.get(7).trim());
                    ZOHOCreator.setAppOwner(urlRequirements.get(8).trim());
                    ZOHOCreator.setAppDisplayName(urlRequirements.get(9).trim());
                  // setCurrentApplication takes owner, display name and link name in that order,
                  // which is why the indexes are 8, 9 and 7.
                  ZOHOCreator.setCurrentApplication(urlRequirements.get(8).trim(), urlRequirements.get(9).trim(), urlRequirements.get(7).trim());
                }

            }
        }
        return launchClass;
    }

    public static void logOut() {
        // Order matters: unRegisterWithAppServer returns early unless the delegate still reports
        // FCM as registered, so the flag is cleared only after the unregister call has gone out.
        ZCreatorApplication delegate = ZCreatorApplication.delegate;
        delegate.cancelAllNotificaiton();
        unRegisterWithAppServer();
        delegate.setFCMRegistered(false);
        ZCViewUtil.detachFloatingButtonForDownload(false);
    }

    public static String getUserSelectedLanguageFromSharedPreferences(Context activity, ZCApplication application) {
        // Looks the language up under "selectedLanguage_<appLinkName>_<appOwner>" in the
        // TranslationPrefs file. Only when nothing is found there and the Login flag for users who
        // signed in after the update is not set does it check the older per-application preference
        // file, copy any value across and remove the old key. Returns null when neither place
        // holds a language.
        SharedPreferences trnsPref = activity.getSharedPreferences("TranslationPrefs", Context.MODE_PRIVATE);
        String selectedLanguage = trnsPref.getString("selectedLanguage" + "_" + application.getAppLinkName() + "_" + application.getAppOwner(), null);
        SharedPreferences loginPref = activity.getSharedPreferences("Login", Context.MODE_PRIVATE);
        boolean isUserLoggedInAfterUpdatingTo5_5_0 = loginPref.getBoolean("IS_USER_LOGGED_IN_AFTER_THE_5_5_0_UPDATE", false);

        if (selectedLanguage == null && !isUserLoggedInAfterUpdatingTo5_5_0) {

            //Move the language stored in the older per-application preference file into the common translation preference file.
            SharedPreferences sharedPreferences = activity.getSharedPreferences(application.getAppLinkName() + "_" + application.getAppOwner(), Context.MODE_PRIVATE);
            selectedLanguage = sharedPreferences.getString("selectedLanguage", null);
            if (selectedLanguage != null) {
                SharedPreferences.Editor editor = trnsPref.edit();
                editor.putString("selectedLanguage" + "_" + application.getAppLinkName() + "_" + application.getAppOwner(), selectedLanguage);
                editor.commit();
                SharedPreferences.Editor editorOldPref = sharedPreferences.edit();
                editorOldPref.remove("selectedLanguage");
                editorOldPref.commit();
            }
        }
        return selectedLanguage;
    }

    public static void setUserSelectedLanguageSharedPreferenceValue(Context activity, ZCApplication application, String languageCode) {
        SharedPreferences trnsPref = activity.getSharedPreferences("TranslationPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = trnsPref.edit();
        // Uses the same key format as the getter. Passing null for languageCode removes the entry,
        // as SharedPreferences treats putString with null like remove.
        editor.putString("selectedLanguage" + "_" + application.getAppLinkName() + "_" + application.getAppOwner(), languageCode);
        editor.commit();
    }

  /**
   * Restarts offline download work for every view recorded in view_details, and does nothing
   * unless ZCBaseUtil.activity and the records DB helper are both present. Views with status "0"
   * or "2" restart StoreRecordsInDBService; status "2" is first reset to "0". A view with status
   * "1" and unfinished files restarts FileDownloadService only when online and either this is an
   * intent-service restart or an error flag is stored for its table. STATUS and
   * FILES_DOWNLOAD_STATUS must be present in each entry, since equals is called on them.
   */
  public static void restartServiceFroDownload(boolean deviceConnectedToInternet, boolean isIntentServiceRestart) {
    if(ZCBaseUtil.activity != null) {
      ZCRecordsDBHelper recordsDBHelper = ZOHOCreator.INSTANCE.getRecordDBHelper();
      if (recordsDBHelper != null) {

        HashMap<String, HashMap<String, String>> tableNamesViewLinkName = recordsDBHelper.getDownloadedViewDetails("view_details");
        if (tableNamesViewLinkName.size() > 0) {
          // Numbers the restarted views so each gets its own user-object key: three restarts use
          // "ZCVIEW", "ZCVIEW_1" and "ZCVIEW_2", and pass 0, 1 and 2 as the ZCVIEW_COUNT extra so
          // the service can find its report.
          int ZCVIEW_COUNT = 0;
          for (Map.Entry<String, HashMap<String, String>> componentsDetailDataTableName : tableNamesViewLinkName.entrySet()) {
            String tableName = componentsDetailDataTableName.getKey();
            HashMap<String, String> componentsDetail = tableNamesViewLinkName.get(tableName);

            String appLinkName = componentsDetail.get("APP_LINK_NAME");
            String appOwner = componentsDetail.get("APP_OWNER");
            String componentLinkName = componentsDetail.get("COMP_LINK_NAME");
            String totalRecordsCount = recordsDBHelper.getValueOfColumnFromViewDetails("TOTAL_RECORDS_COUNT", tableName);

            String viewDownloadStatus = componentsDetail.get("STATUS");
            String filesDownloadStatus = componentsDetail.get("FILES_DOWNLOAD_STATUS");

            //whenever viewDownloadStatus is 2 it means the data download has been terminated by api while storing in db it will be marked as terminated.
            //viewDownloadStatus is 0 mean it has been successfully downloaded.
            // FILE_DOWNLOAD_STATUS is 1 it means completely downloaded if it is 0 means it has nto completely downlaoed.
            // This check is to start the service immediately when the needed files to download
            // and files needed to download is not downloaded so that it will start immediately
            if (viewDownloadStatus.equals("0") || viewDownloadStatus.equals("2")) {
              ZCReport zcReport = new ZCReport(appOwner, appLinkName, ZCComponentType.REPORT, componentLinkName, componentLinkName);
              if (ZCVIEW_COUNT > 0) {
                ZCBaseUtil.setUserObject("ZCVIEW_" + ZCVIEW_COUNT, zcReport);
              } else {
                ZCBaseUtil.setUserObject("ZCVIEW", zcReport);
              }
              if(viewDownloadStatus.equals("2")){
                recordsDBHelper.updateValuesInOfflineViewsDetailTable("view_details","0","STATUS",tableName);
              }
              Intent iService = new Intent(ZCBaseUtil.activity, StoreRecordsInDBService.class);
              //adding the new extra as its going as restart.
              iService.putExtra("RESTART", true);
              iService.putExtra("TABLE_NAME", tableName);
              iService.putExtra("COMP_LINK_NAME", componentLinkName);
              iService.putExtra("APP_LINK_NAME", appLinkName);
              iService.putExtra("APP_OWNER", appOwner);
              iService.putExtra("ZCVIEW_COUNT", ZCVIEW_COUNT);
              ZCVIEW_COUNT++;
              ZCBaseUtil.activity.startService(iService);
            } else if (deviceConnectedToInternet && viewDownloadStatus.equals("1") && filesDownloadStatus.equals("0")) {
              SharedPreferences sharedPreferences = SharedPreferencesUtil.INSTANCE.getSharedPreferencesObj("FileDownloadService");
              String value = "ERROR_OCCURRED_" + tableName;
              // The key is "ERROR_OCCURRED_" plus the table name in the FileDownloadService
              // preferences; deleteStoredFiles clears these flags.
              boolean isErrorOccurred = sharedPreferences.getBoolean(value, false);
              if (isIntentServiceRestart || isErrorOccurred) {

                Intent iService = new Intent(ZCBaseUtil.activity, FileDownloadService.class);
                iService.putExtra("TABLE_NAME", tableName);
                iService.putExtra("APP_LINK_NAME", appLinkName);
                iService.putExtra("APP_OWNER", appOwner);
                // Only Reports are stored in offline
                iService.putExtra("COMPONENT_TYPE", ZCComponentType.REPORT.getTypeConstant());
                iService.putExtra("VIEW_LINK_NAME", componentLinkName);
                // TOTAL_RECORDS_COUNT must hold digits; a null or non-numeric value makes parseInt
                // throw NumberFormatException and stops the remaining restarts.
                iService.putExtra("TOTAL_RECORDS_COUNT", Integer.parseInt(totalRecordsCount));

                ZCBaseUtil.activity.startService(iService);
              }
            }
          }
        }
      }
    }
  }

  public static boolean isMyServiceRunning(Class<?> serviceClass,Context context) {
    // Matches by fully qualified class name against every running service the platform reports.
    // Since Android O getRunningServices returns only the caller's own services, which still
    // covers this app's own service classes.
    ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
      if (serviceClass.getName().equals(service.service.getClassName())) {
        return true;
      }
    }
    return false;
  }

    /**
     * Reset to 0 at the start of each updateOfflinePerformedActions run and raised once per
     * submission the server rejects, so after a run it holds that run's failures only.
     */
    public static  int failedBulkEntriesCount  = 0;
    /**
     * Replays queued offline actions to the server. Keys of offlineActionsMap are read as 0 to
     * size minus 1, so they must be contiguous from 0. For each action the stored row is loaded,
     * the form is rebuilt from its saved meta.json, every field value is restored, media files are
     * uploaded, and the record is submitted. On success the temp files and local rows are deleted;
     * on failure the rows are marked failed with the error text. status picks the status codes:
     * true uses "0" for synced and "1" for failed, false uses "2" and "3". An analytics summary is
     * sent at the end.
     */
    public static void updateOfflinePerformedActions(boolean status, boolean isOfflineActionTableAvailable,
                                                     HashMap<Integer, HashMap<String, String>> offlineActionsMap,
                                                     Context context) {

        // Recreates the helper if it is missing or its tables were deleted, so the sync can run
        // after a sign-out has cleared the database.
        ZCRecordsDBHelper recordsDBHelper = MobileUtil.initializeAndGetZCRecordsDBHelper(context);
        failedBulkEntriesCount = 0;
        String SYNCED_STATUS;
        String FAILED_STATUS;

        if (!status) {
            SYNCED_STATUS = "2";
            FAILED_STATUS = "3";
        } else {
            SYNCED_STATUS = "0";
            FAILED_STATUS = "1";
        }

        // Stays -1 when no map is passed, which is reported as Total -1 in the summary. Actions
        // whose stored row is missing are counted in Total but in none of the other three, so the
        // parts can add up to less.
        int totalCount = -1;
        int successCount = 0;
        int failCount = 0;
        int exceptionCount = 0;  //occurence of exception when parsing confirmation

        if (offlineActionsMap != null)
            totalCount = offlineActionsMap.size();

        // Both conditions are needed: the caller's flag and the actual presence of the
        // offline_action table in the database.
        if (isOfflineActionTableAvailable && recordsDBHelper.isTableAvailable("offline_action")) {

            if (offlineActionsMap != null && offlineActionsMap.size() > 0) {

                for (int i = 0; i < offlineActionsMap.size(); i++) {
                    HashMap<String, String> offlineActionData = offlineActionsMap.get(i);
                    String zcRecID = offlineActionData.get("REC_ID");
                    String componentLinkName = offlineActionData.get("COMP_LINK_NAME");
                    String formID = offlineActionData.get("COMP_ID");

                    // Per-form data lives in a table named
                    // "zc_<appLinkName>_<appOwner>_<componentLinkName>", and the row is looked up
                    // by the action's REC_ID; an empty map means the row is gone and the action is
                    // skipped.
                    HashMap<String, String> formDetailsForTableName = recordsDBHelper.readValueFromTableWithRecId("zc_"
                            + offlineActionData.get("APP_LINK_NAME") + "_" + offlineActionData.get("APP_OWNER") + "_" + offlineActionData.get("COMP_LINK_NAME"), zcRecID);


                    if (formDetailsForTableName.size() > 0) {
                        HashMap<String, String> offlineDataInSingleField = formDetailsForTableName;

                        String APP_LINK_NAME = offlineDataInSingleField.get("APP_LINK_NAME");
                        // FORM_TYPE must be numeric; a missing or non-numeric value throws
                        // NumberFormatException, which the ZCException catch below does not
                        // handle.
                        int formType = Integer.parseInt(offlineDataInSingleField.get("FORM_TYPE"));
                        String ACTION = offlineActionData.get("ACTION");
                        String APP_OWNER = offlineActionData.get("APP_OWNER");
                        String submitParam = offlineActionData.get("SUBMIT_PARAM");
                        String REL_VIEW_LINK_NAME = offlineActionData.get("RELATED_VIEW_LINK_NAME");
                        ZCForm form = null;

                        // The saved form definition sits at
                        // "<filesDir>/<app>_<owner>_<component>_meta.json". The app link name
                        // comes from the stored record row while the owner comes from the action
                        // row.
                        File metaFile = new File(ZOHOCreator.INSTANCE.getFilesDir() + "/" + APP_LINK_NAME + "_" + APP_OWNER + "_" + componentLinkName + "_" + "meta.json");
                        String metaResponse = ZOHOCreator.INSTANCE.readResponseFromFile(metaFile);
                        try {
                            // The framework's V2 flag picks the parser, and the same flag later
                            // picks the submit format and endpoint, so the form is parsed and sent
                            // with one API version.
                            if (!(ZOHOCreator.INSTANCE.isV2API()))
                                form = JSONParserKt.parseForForm(metaResponse, APP_LINK_NAME, APP_OWNER, "", false, true);
                            else
                                form = JSONParserNew.Companion.parseForFormV2(metaResponse, APP_LINK_NAME, APP_OWNER, "", false, true);

                            // The form type stored with the offline entry overrides whatever the
                            // parsed definition carries.
                            form.setFormType(formType);
                            if (REL_VIEW_LINK_NAME != null && !REL_VIEW_LINK_NAME.isEmpty()) {
                                //initialize & set the view for the form, using form view link name
                                ZCReport view2 = new ZCReport(form.getAppOwner(), form.getAppLinkName(), ZCComponentType.REPORT, REL_VIEW_LINK_NAME, REL_VIEW_LINK_NAME);

                                //set the view for add/edit records
                                if (ACTION.equalsIgnoreCase("add"))
                                    form.setViewForAdd(view2);
                                else if (ACTION.equalsIgnoreCase("update"))
                                    form.setViewForEdit(view2);
                            }

                            String geoLocationInString = offlineDataInSingleField.get("ZC_GEO_LOCATION");
                            List<ZCField> fieldList = form.getFields();

                            List<ZCRecordValue> recordValueList = new ArrayList<ZCRecordValue>();

                            ZCRecordValue recordValue = null;
                            ZCField field = null;
                            for (int j = 0; j < fieldList.size(); j++) {
                                //set the offline string values to the form and field object
                                //set the image type
                                field = fieldList.get(j);
                                String valueString = offlineDataInSingleField.get(field.getFieldName());
                                // A stored photo value such as "2@zcfp@<path>" carries its image
                                // type before the marker, so this sets the field's image type to
                                // 2. Fields already at image type 1 keep it, and values without
                                // the marker are left alone.
                                if (ZCFieldType.isPhotoField(field.getType())) {
                                    //set the image type stored along with the offline value
                                    if (field.getImageType() != 1) {
                                        if (valueString != null && !valueString.isEmpty() && valueString.contains("@zcfp@")) {
                                            String[] imageDetails = valueString.split("@zcfp@");
                                            field.setImageType(Integer.parseInt(imageDetails[0]));
                                        }
                                    }
                                } else if (ZCFieldType.SUB_FORM.equals(field.getType())) {

                                    //set records of sub form under this new sub form field in the form.
                                    field.setSubFormEntriesZeroForOfflineEdit(); // otherwise copy of the form object under this field will contain entries (duplicated) by update record
                                    // The value lists the child record ids, comma separated;
                                    // "11,12" loads two rows from the sub-form table
                                    // "zc_<app>_<owner>_<form>_<subform>" and adds each as a
                                    // sub-form entry.
                                    if (valueString != null && !valueString.isEmpty()) {// sub-form id exists
                                        String recordIdOfEntryToEdit[] = valueString.split(",");
                                        if (recordIdOfEntryToEdit.length > 0) {
                                            ZCForm subForm = field.getSubForm();
                                            for (int k = 0; k < recordIdOfEntryToEdit.length; k++) {
                                                HashMap<String, String> subFormDetails = recordsDBHelper.readValueFromTableWithRecId("zc_" + form.getAppLinkName() + "_" + form.getAppOwner() + "_" + form.getComponentLinkName() + "_" + subForm.getComponentLinkName(), recordIdOfEntryToEdit[k]);
                                                List<ZCRecordValue> recordValues = new ArrayList<ZCRecordValue>();
                                                List<ZCField> fieldListOfSubForm = subForm.getFields();
                                                for (int subFormFieldsLoop = 0; subFormFieldsLoop < fieldListOfSubForm.size(); subFormFieldsLoop++) {
                                                    ZCField subFormfieldObject = fieldListOfSubForm.get(subFormFieldsLoop);
                                                    String subFieldStringValue = subFormDetails.get(subFormfieldObject.getFieldName());
                                                    // Missing sub-form values become empty strings so
                                                    // the conversion always receives text.
                                                    subFieldStringValue = subFieldStringValue == null ? "" : subFieldStringValue;
                                                    ZCRecordValue recValuesOfSubForm =  ZCOfflineUtil.INSTANCE.getRecordValueForOfflineValue(subFieldStringValue, subForm, subFormfieldObject);
                                                    recordValues.add(recValuesOfSubForm);
                                                }

                                                // Sub-form rows rebuilt from offline data carry -1
                                                // as their record id.
                                                ZCRecord subfromRecord = new ZCRecord(-1L, recordValues);
                                                field.addSubFormEntry(subfromRecord);
                                            }
                                        }
                                    }
                                }
                                //get the ZCRecordValue by calling this
                                recordValue = ZCOfflineUtil.INSTANCE.getRecordValueForOfflineValue(valueString, form, field);
                                recordValueList.add(recordValue);
                                field.setRecordValue(recordValue);
                            }


                            // An update needs the edited record attached to the form, built from
                            // zcRecID parsed as a long, so REC_ID must be numeric for update
                            // actions.
                            if (ACTION.equalsIgnoreCase("update")) {
                                String rec_id = offlineDataInSingleField.get("REC_ID");
                                ZCRecord record = new ZCRecord(Long.parseLong(zcRecID), recordValueList);
                                form.addEditRecord(record);
                            }

                            //post the files of the record
                            if (isOfflineActionTableAvailable) {//offline_action is available
                                for (int j = 0; j < fieldList.size(); j++) {
                                    field = fieldList.get(j);
                                    if (ZCFieldType.isPhotoField(field.getType()) || ZCFieldType.SIGNATURE.equals(field.getType()) || ZCFieldType.AUDIO.equals(field.getType()) || ZCFieldType.VIDEO == field.getType()) {
                                        ZCRecordValue recValue = field.getRecordValue();
                                        recValue.getFileValue();
                                        int imageType = field.getImageType();

                                        // Audio and video values keep a local path; the file
                                        // object is rebuilt from it when non-empty so the upload
                                        // below has content.
                                        if (ZCFieldType.AUDIO.equals(field.getType()) || ZCFieldType.VIDEO.equals(field.getType())){
                                            if(!recValue.getFilePath().isEmpty())
                                                recValue.setFileValue(ZCForm.getFile(recValue.getFilePath()));
                                        }
                                        // Files are sent only when one is selected and the field's
                                        // image type is not 1.
                                        if (recValue.isFileSelected() && imageType != 1) {
                                            //post the image to the server.
                                            ZCForm.postFile(form, field, recValue, REL_VIEW_LINK_NAME);
                                        }
                                    }
                                    //Posts the media files of the sub form records to the server.
                                    if (ZCFieldType.SUB_FORM == field.getType()) {
                                        ZCForm subForm = field.getSubForm();//get the sub form

                                        //for first occurred media field in the subform,post files of all the records present in the field
                                        List<ZCRecord> subFormRecords = field.getUpdatedSubFormEntries();
                                        subFormRecords.addAll(field.getAddedSubFormEntries());

                                        List<ZCField> subFormFields = subForm.getFields();//get the fields of the subform
                                        // At the first media field found in the sub-form
                                        // definition, the media values of every merged record are
                                        // uploaded and the scan stops, since that pass covers all
                                        // media columns. Each non-media field met before that
                                        // point resets the field's sub-form record ids to an empty
                                        // list.
                                        subFormLoop:
                                        for (int k = 0; k < subFormFields.size(); k++) {
                                            ZCField subFormField = subFormFields.get(k);
                                            if (ZCFieldType.isPhotoField(subFormField.getType()) || ZCFieldType.SIGNATURE.equals(subFormField.getType()) || ZCFieldType.AUDIO.equals(subFormField.getType()) || ZCFieldType.VIDEO == subFormField.getType()) {

                                                for (int l = 0; l < subFormRecords.size(); l++) {
                                                    List<ZCRecordValue> subFormFieldOfaRecord = subFormRecords.get(l).getValues();
                                                    for (int m = 0; m < subFormFieldOfaRecord.size(); m++) {
                                                        ZCRecordValue value = subFormFieldOfaRecord.get(m);
                                                        ZCField fieldTemp = value.getField();
                                                        String nameOfPhotoField = fieldTemp.getFieldName();
                                                        value.getFileValue();

                                                        if (ZCFieldType.isPhotoField(fieldTemp.getType()) || ZCFieldType.SIGNATURE.equals(fieldTemp.getType()) || ZCFieldType.AUDIO.equals(fieldTemp.getType()) || ZCFieldType.VIDEO == fieldTemp.getType()) {

                                                            if (ZCFieldType.AUDIO.equals(fieldTemp.getType()) || ZCFieldType.VIDEO.equals(fieldTemp.getType())){
                                                                if(!value.getFilePath().isEmpty())
                                                                    value.setFileValue(ZCForm.getFile(value.getFilePath()));
                                                            }

                                                            if (value.isFileSelected() && (nameOfPhotoField.equals(value.getField().getFieldName())) && ((fieldTemp.getImageType() != 1))) {
                                                                //post the image to the server.
                                                                ZCForm.postFile(form, fieldTemp, value, REL_VIEW_LINK_NAME);
                                                            }
                                                        }
                                                    }
                                                }
                                                break subFormLoop;//the files of all the records are already posted.
                                            } else {
                                                field.setSubFormRecordIds(new ArrayList<>());
                                            }
                                        }
                                    }
                                }
                            }

                            // For the older API the XML built from the restored form replaces the
                            // SUBMIT_PARAM read from the action row.
                            if (!ZOHOCreator.INSTANCE.isV2API())
                                submitParam = form.getXMLStringForSubmit(true);
                            else
                                form.getJsonStringForSubmit(true);

                            //Check whether the geoLocation string we obtained from recordsDB is exists or not.
                            List<BasicNameValuePair> parameters = null;
                            // The geolocation parameter is sent only when one was stored with the
                            // entry; otherwise parameters stays null.
                            if (geoLocationInString != null && !geoLocationInString.isEmpty()) {
                                parameters = new ArrayList<BasicNameValuePair>();
                                parameters.add(new BasicNameValuePair("geolocation", geoLocationInString));
                            }

                            //check for form v2 api integration
                            ZCActionResult response = null;
                            Document responseDoc = null;

                            // The older API returns an XML document, kept so its full text can be
                            // stored as the error message if the submission fails; the V2 path
                            // yields only a ZCActionResult and responseDoc stays null.
                            if (!ZOHOCreator.INSTANCE.isV2API()) {
                                responseDoc = ZOHOCreatorFormUtil.getOfflineSubmitResponse(APP_OWNER, APP_LINK_NAME, submitParam, ACTION, formType, REL_VIEW_LINK_NAME, parameters);
                                response = ZOHOCreatorFormUtil.getZCResponseFromDocument(responseDoc, "add", form);
                            } else
                                response = ZOHOCreatorFormUtil.getOfflineSubmitResponseV2(APP_OWNER, APP_LINK_NAME, submitParam, ACTION, formType, REL_VIEW_LINK_NAME, parameters, form);

                            if (!response.isError()) {
                                successCount++;
                                for (int j = 0; j < fieldList.size(); j++) {

                                    field = fieldList.get(j);
                                    if (ZCFieldType.isPhotoField(field.getType()) || ZCFieldType.SIGNATURE.equals(field.getType()) || ZCFieldType.AUDIO.equals(field.getType()) || ZCFieldType.VIDEO == field.getType()) {

                                        //if a temp image file is existing in sdcard, location path will be stored in db. we need to fetch that.
                                        ZCRecordValue recValue = field.getRecordValue();

                                        String tempImg = null;
                                        if (ZCFieldType.isPhotoField(field.getType()) || ZCFieldType.SIGNATURE.equals(field.getType())) {

                                            // Photo and signature values beginning with "/data/"
                                            // are local temp files created while the entry was
                                            // offline, so they are deleted once the server has the
                                            // record; other values are left untouched.
                                            if (recValue.getValue().length() > 0 && recValue.getValue().startsWith("/data/"))//while uploading image
                                                tempImg = recValue.getValue();
                                        } else if (ZCFieldType.AUDIO.equals(field.getType()) || ZCFieldType.VIDEO == field.getType()) {
                                            if (recValue.getFilePath().length() > 0)//while uploading image
                                                tempImg = recValue.getFilePath();
                                        }

                                        if (tempImg != null && tempImg.length() > 0) {
                                            //delete the temp file
                                            File file = new File(tempImg);
                                            if (file.exists())
                                                file.delete();
                                        }
                                    }

                                    //delete the temp media files of the sub form records
                                    if (field.getType().equals(ZCFieldType.SUB_FORM)) {
                                        // The same merge of updated and added entries as in the
                                        // upload pass, so every temp file that was uploaded is
                                        // also deleted.
                                        List<ZCRecord> subFormRecordss = field.getUpdatedSubFormEntries();
                                        subFormRecordss.addAll(field.getAddedSubFormEntries());
                                        List<ZCField> subFormFieldsMeta = field.getSubForm().getFields();
                                        subFormLoop:
                                        for (int k = 0; k < subFormFieldsMeta.size(); k++) {
                                            ZCField subFormField = subFormFieldsMeta.get(k);
                                            if (ZCFieldType.isPhotoField(subFormField.getType()) || ZCFieldType.SIGNATURE.equals(subFormField.getType()) || ZCFieldType.AUDIO.equals(subFormField.getType()) || ZCFieldType.VIDEO == subFormField.getType()) {

                                                for (int l = 0; l < subFormRecordss.size(); l++) {
                                                    List<ZCRecordValue> subFormFieldOfaRecord = subFormRecordss.get(l).getValues();
                                                    for (int m = 0; m < subFormFieldOfaRecord.size(); m++) {
                                                        ZCRecordValue value = subFormFieldOfaRecord.get(m);
                                                        ZCField fieldTemp = value.getField();
                                                        if (ZCFieldType.isPhotoField(fieldTemp.getType()) || ZCFieldType.SIGNATURE.equals(fieldTemp.getType()) || ZCFieldType.AUDIO.equals(fieldTemp.getType()) || ZCFieldType.VIDEO == fieldTemp.getType()) {

                                                            String recordsFilePath = null;
                                                            if (ZCFieldType.isPhotoField(fieldTemp.getType()) || ZCFieldType.SIGNATURE.equals(fieldTemp.getType())) {
                                                                if (value.getValue().length() > 0 && value.getValue().startsWith("/data/"))//while uploading image
                                                                    recordsFilePath = value.getValue();
                                                            } else if (ZCFieldType.AUDIO.equals(fieldTemp.getType()) || ZCFieldType.VIDEO == fieldTemp.getType())
                                                                if (value.getFilePath().length() > 0)//while uploading image
                                                                    recordsFilePath = value.getFilePath();


                                                            if (recordsFilePath != null && recordsFilePath.length() > 0) {
                                                                //delete the temp file
                                                                File file = new File(recordsFilePath);
                                                                if (file.exists())
                                                                    file.delete();
                                                            }
                                                        }
                                                    }
                                                }
                                                // Stops after the first media field, matching the
                                                // upload loop, because that single pass has already
                                                // visited every value of every merged record.
                                                break subFormLoop;
                                            }
                                        }
                                    }

                                    //delete record values from db
                                    if (field.getType().equals(ZCFieldType.SUB_FORM)) {
                                        ZCRecordValue recordValueOfChosenRecords = field.getRecordValue();
                                        String listOfChosenRecordInSubForm = recordValueOfChosenRecords.getValue();

                                        if (listOfChosenRecordInSubForm != null && !listOfChosenRecordInSubForm.isEmpty()) {

                                            String recIds[] = listOfChosenRecordInSubForm.split(",");
                                            if (recIds.length > 0) {
                                                for (int ki = 0; ki < recIds.length; ki++) {
                                                    // Each child row is deleted with the framework's
                                                    // current DB sync status, not with SYNCED_STATUS.
                                                    recordsDBHelper.deleteValueFromOfflineSubmissionsTable("zc_" + APP_LINK_NAME + "_" + APP_OWNER + "_" + componentLinkName + "_" + field.getSubForm().getComponentLinkName(), recIds[ki], ZCOfflineUtil.INSTANCE.getDBSyncStatus());
                                                }
                                            }

                                        }

                                    }
                                }
                                //Deleting completed entry from offline_action table and corresponding Entry in Specific Data Table
                                recordsDBHelper.deleteValueFromOfflineSubmissionsTable("zc_" + APP_LINK_NAME + "_" + APP_OWNER + "_" + componentLinkName, zcRecID, SYNCED_STATUS);
                                recordsDBHelper.deleteValueFromOfflineSubmissionsTable("offline_action", zcRecID, SYNCED_STATUS);

                            } else { // Update Status of failed Entry
                                // On rejection the row and its queue entry are both marked with
                                // FAILED_STATUS and the error text is stored, so the failed entry
                                // can be shown to the user; the full XML document is stored when
                                // one exists, otherwise the main error message.
                                recordsDBHelper.updateValuesInOfflineTable("zc_" + APP_LINK_NAME + "_" + APP_OWNER + "_" + componentLinkName, FAILED_STATUS, "SYNC_STATUS", zcRecID);
                                if (responseDoc != null) {
                                    String responseString =ZOHOCreator.convertDocumentToString(responseDoc);
                                    recordsDBHelper.updateValuesInOfflineTable("zc_" + APP_LINK_NAME + "_" + APP_OWNER + "_" + componentLinkName, responseString, "ERROR_MES", zcRecID);
                                } else {
                                    recordsDBHelper.updateValuesInOfflineTable("zc_" + APP_LINK_NAME + "_" + APP_OWNER + "_" + componentLinkName, response.getMainErrorMessage(), "ERROR_MES", zcRecID);
                                }
                                HashMap<String, String> map = recordsDBHelper.readValueFromTableWithRecId("zc_" + APP_LINK_NAME + "_" + APP_OWNER + "_" + componentLinkName, zcRecID);
                                for (Map.Entry<String, String> data : map.entrySet()) {
                                    String key = data.getKey();
                                }

                                recordsDBHelper.updateValuesInOfflineTable("offline_action", FAILED_STATUS, "SYNC_STATUS", zcRecID);
                                failedBulkEntriesCount++;
                                failCount++;
                            }

                        }catch (ZCException e) {
                            // Ticket Invalid or Ticket Expired Error
                            if (e.getType() == 10) {
                                e.printStackTrace();
                                HashMap<String, String> map = new HashMap<>(2);
                                map.put("Action Name", "Syncing");
                                map.put("Error Reporting", "Invalid Ticket");
                                ZOHOCreator.INSTANCE.addJAnalyticsEvent(9002, map);

                                if (ZCBaseUtil.activity instanceof ZohoCreatorDashBoardActivity) {
                                    ZCBaseUtil.activity.runOnUiThread(new Runnable() {
                                        public void run() {
                                            if (ZCBaseUtil.activity instanceof ZohoCreatorDashBoardActivity) {
                                                ((ZohoCreatorDashBoardActivity) ZCBaseUtil.activity).showLayoutForOfflineOrFailedEntriesIfEntryExists();
                                            }
                                        }
                                    });
                                }
                                return;
                            }
                            else if (e.getType() != 1) {
                                addJAnalyticsNonFatalException(e.getLogMessage(), e);
                            }

                            exceptionCount++;
                            e.printStackTrace();
                            continue;
                        }
                    }
                }
            }

            // View updates are posted through runOnUiThread, and the activity type is checked
            // again inside the runnable because ZCBaseUtil.activity may have changed by the time
            // it runs.
            if (ZCBaseUtil.activity instanceof ZohoCreatorDashBoardActivity || ZCBaseUtil.activity instanceof ApplicationDashBoardActivity) {
                ZCBaseUtil.activity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (ZCBaseUtil.activity instanceof ZohoCreatorDashBoardActivity) {
                            ((ZohoCreatorDashBoardActivity) ZCBaseUtil.activity).showLayoutForOfflineOrFailedEntriesIfEntryExists();
                        } else if (ZCBaseUtil.activity instanceof ApplicationDashBoardActivity) {
                            ((ApplicationDashBoardActivity) ZCBaseUtil.activity).setOfflineEntriesLayout();
                            ((ApplicationDashBoardActivity) ZCBaseUtil.activity).toggleOfflineAndOnlineSectionList(ZCBaseUtil.isNetworkAvailable(ZCBaseUtil.activity));
                        }
                    }
                });
            }
        }

        //send the status to analytics when the bulk send is completed
        HashMap<String, String> eventActMap = new HashMap<>(3);
        // Example: five queued actions with three accepted, one rejected and one exception send
        // Total 5, Success 3, Failure 1 and Error 1.
        eventActMap.put("Total", totalCount + "");
        eventActMap.put("Success", successCount + "");
        eventActMap.put("Failure", failCount + "");
        eventActMap.put("Error", exceptionCount + "");
        ZOHOCreator.INSTANCE.addJAnalyticsEvent(9001, eventActMap);
    }

    //Registers the device for push notifications with the app server.
    public static boolean registerWithAppServer(Context mcontext, String registrationId, String insId) {
        // Returns true only after the server answers "Success", compared ignoring case, and then
        // stores notificationReg "true" in Login preferences, which doInitialWorkAfterLogin reads.
        // Returns false in bookings mode, without a user object, on any other reply, or when the
        // package lookup or call fails. A missing install id is fetched from the framework and
        // saved on the delegate before registering.
        if (isBookingsService())
            return false;

        try {
            SharedPreferences loginSP;
            ZCreatorApplication delegate = ZCreatorApplication.delegate;

            if (isZohoUserObjectNull(mcontext))
                return false;

            if (insId == null || insId.isEmpty()) {
                insId = ZOHOCreator.getPushNotificationInstallIdForRegistration();
                delegate.setInsId(insId);
            }

            final String finalInsId = insId;
            // The user check is repeated after the install id lookup, which can reach the
            // framework, so registration still stops if the user object is no longer available.
            if (isZohoUserObjectNull(mcontext))
                return false;

            PackageInfo pi = mcontext.getPackageManager().getPackageInfo(mcontext.getPackageName(), 0);

            String successString = ZOHOCreator.registerPushNotification(
                    finalInsId,
                    registrationId,
                    "register",
                    "AND",
                    "com.dalbetix.daaaasi",
                    pi.versionName,
                    "CNS",
                    android.os.Build.BRAND + " " + android.os.Build.MODEL,
                    (ZCBaseUtil.isIndividualMobileCreatorApp(mcontext) || ZCreatorApplication.isPortalDetailsFromFile));

            if (successString != null && successString.equalsIgnoreCase("Success")) {
                //set flag in shared preferences
                loginSP = mcontext.getSharedPreferences("Login", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = loginSP.edit();
                editor.putString("notificationReg", "true");
                editor.commit();
                return true;
            }
        } catch (ZCException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Checks whether the ZOHOUser object could be obtained.
     *
     * @param context
     * @return true if the user object is null or could not be fetched
     */
    public static boolean isZohoUserObjectNull(Context context) {
        // A ZCException while fetching is swallowed and reported as true, the same as a null user,
        // so callers treat both as no signed-in user.
        ZOHOUser zohoUser = null;
        try {
            zohoUser = ZOHOCreator.getZohoUser(ZCBaseUtil.isNetworkAvailable(context));
        } catch (ZCException e) {
        }
        return zohoUser == null ? true : false;
    }

    public static void unRegisterWithAppServer() {

        // Returns quietly in bookings mode, when FCM was never registered, when no FirebaseApp has
        // been initialised, or when no FCM token is available. Otherwise it sends "unregister"
        // with the same install id used for registration, creating one if the delegate has none,
        // and ignores the server's reply.
        if (isBookingsService())
            return;

        try {
            ZCreatorApplication delegate = ZCreatorApplication.delegate;

            boolean isFail = false;
            if (delegate.isFCMRegistered()) {
                if (FirebaseApp.getApps(delegate).isEmpty()) {
                    isFail = true;
                }
            } else {
                isFail = true;
            }

            if (isFail) {
                return;
            }

            final Context context = delegate.getApplicationContext();
            String registrationId = FirebaseInstanceId.getInstance().getToken();

            if (registrationId == null)
                return;

            String insId = delegate.getInsId();
            if (insId == null) {
                insId = ZOHOCreator.getPushNotificationInstallIdForRegistration();
                delegate.setInsId(insId);
            }

            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

            ZOHOCreator.registerPushNotification(
                    insId,
                    registrationId,
                    "unregister",
                    "AND",
                    "com.dalbetix.daaaasi",
                    pi.versionName,
                    "CNS",
                    android.os.Build.BRAND + " " + android.os.Build.MODEL,
                    (ZCBaseUtil.isIndividualMobileCreatorApp(context) || ZCreatorApplication.isPortalDetailsFromFile));
        } catch (ZCException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Draws an opaque rounded rectangle as a mask, then draws the source with SRC_IN so only
     * pixels inside the mask survive and the corners stay transparent. round is the corner radius
     * in pixels on both axes, so a 100 by 100 image with round 50 becomes a circle. Returns a new
     * bitmap of the same size, or null for a null source.
     */
    public static Bitmap roundCornerImage(Bitmap src, float round) {
        if (src != null) {
            // Source image size
            int width = src.getWidth();
            int height = src.getHeight();
            // create result bitmap output
            Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // set canvas for painting
            Canvas canvas = new Canvas(result);
            canvas.drawARGB(0, 0, 0, 0);

            // configure paint
            final Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.BLACK);

            // configure rectangle for embedding
            final Rect rect = new Rect(0, 0, width, height);
            final RectF rectF = new RectF(rect);

            // draw Round rectangle to canvas
            canvas.drawRoundRect(rectF, round, round, paint);

            // create Xfer mode
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            // draw source image to canvas
            canvas.drawBitmap(src, rect, rect, paint);

            // return final image
            return result;
        }
        return null;
    }

    public static void reportError(final ZCTaskInvoker zcTaskInvoker, ZCException zcException) {
        // The OK action steps back out of the screen only when the invoker is a PaymentHandling
        // screen; for other invokers it does nothing.
        DialogInterface.OnClickListener onOkListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (zcTaskInvoker instanceof PaymentHandling) {
                    ((PaymentHandling) zcTaskInvoker).onBackPressed();
                }

            }
        };

        reportError(zcTaskInvoker.getContext(), zcException, onOkListener);
    }

    /**
     * A code-signed app opens the feedback form with the error's API details, dismisses the shared
     * dialog and calls onOkListener at once with a null dialog, so listeners must not rely on that
     * argument. Other apps collect API details from the exception, or else from the last API call
     * the framework made, set the shared loader and start ReportIssueTask with the exception's log
     * message.
     */
    public static void reportError(final Context context, ZCException zcException, final DialogInterface.OnClickListener onOkListener) {
        if (ZCreatorApplication.isCodeSignedApp) {
            Intent intentToFeedBack = new Intent(ZCBaseUtil.activity, FormActivity.class);
            intentToFeedBack.putExtra("IS_FEEDBACK_FORM", true);
            intentToFeedBack.putExtra("TITLE", context.getResources().getString(R.string.ui_label_error));
            intentToFeedBack.putExtra("FEEDBACK_FORM_HIDE_TITLE", true);
            intentToFeedBack.putExtra("FEEDBACK_FORM_ERROR_OCCURRED", true);
            intentToFeedBack.putExtra("FEEDBACK_FORM_MESSAGE_TO_APPEND", zcException.getApiDetailsForCodesignedApp());
            context.startActivity(intentToFeedBack);

            if (ZCBaseUtil.dialog != null) {
                ZCBaseUtil.dialog.dismiss();
            }
            if (onOkListener != null) { // to finish() the Activity, if OK setOnClickListener
                onOkListener.onClick(null, Dialog.BUTTON_POSITIVE);
            }
            return;
        }
        String zcApiDetails = "";
        if(zcException.getZcApi()!=null){
            ZCAPI zcapi = zcException.getZcApi();
            zcApiDetails = zcapi.getZCAPIDetails(false);
        }
        else if(ZOHOCreator.INSTANCE.getLastAccessedZCAPI() != null) {
            ZCAPI zcapi = ZOHOCreator.INSTANCE.getLastAccessedZCAPI();
            zcApiDetails = zcapi.getZCAPIDetails(false);
        }
        //To get the log message which is displayed in the console
        String logMessage = zcException.getLogMessage();

        ZCBaseUtil.setLoaderType(999);
        // Both the loader text and the code-signed intent above use ZCBaseUtil.activity, so that
        // field must be set when an error is reported.
        ZCBaseUtil.setLoaderText(ZCBaseUtil.activity.getString(R.string.Reporting));
        new ReportIssueTask(logMessage, zcApiDetails, context, onOkListener).execute();
    }

    /**
     * The public overloads fill the missing arguments: no network check, no OAuth logout listener
     * and no dialog, then end in the private version below.
     */
    public static void signOut(Context context, boolean isFromExpireSession)
    {
        signOut(context, isFromExpireSession, false);
    }
     @SuppressWarnings("WeakerAccess")
     public static void signOut(Context context, boolean isFromExpireSession, boolean shouldCheckNetworkAvailability)
    {
        signOut(context, isFromExpireSession, shouldCheckNetworkAvailability, null);
    }

    public static void signOut(Context context, boolean isFromExpireSession, boolean shouldCheckNetworkAvailability, CreatorOAuthProvider.OAuthLogoutListener oauthLogotListener)
    {
        signOut(context, isFromExpireSession, shouldCheckNetworkAvailability, null, oauthLogotListener);
    }

    /**
     * Stage builds go straight to signOutStageEnvironment. An expired session shows a one-button
     * alert whose button logs out; with shouldCheckNetworkAvailability the logout starts at once
     * if online; otherwise a confirmation dialog asks first and then checks the network.
     * checkAndCallStageEnvSignOutIfRequired returns false, so each path that gets this far starts
     * LogOutTask. The alertDialog argument from the public overloads is always null.
     */
    private static void signOut(Context context, boolean isFromExpireSession, boolean shouldCheckNetworkAvailability, final AlertDialog alertDialog, final CreatorOAuthProvider.OAuthLogoutListener oauthLogotListener)
    {
        if(isStageEnvironment)
        {
            signOutStageEnvironment(context, false, false, null);
            return;
        }

        String signOutMessage = context.getString(R.string.appsettings_logout_conformation);

        // The framework must hold a records DB helper here. When offline entries are still
        // waiting, the confirmation text switches to the warning that signing out affects them;
        // only the confirmation dialog uses this message.
        if (ZOHOCreator.INSTANCE.getRecordDBHelper().getAllEntriesMadeOfflineCount() > 0) {
            signOutMessage = context.getString(R.string.offline_bulksubmit_signout_alert);
        }

        final boolean isCustomerPortal = ZCBaseUtil.isCustomerPortalApp(context);

        //Go with normal sign out flow(by clearing the cookies) for private portal sign out
        // even if oauth user signs in.
        final boolean shouldClearCookiesOnSignOut = isFromExpireSession && (!ZOHOCreator.INSTANCE.getOAuthImplementationEnabled());

        if (isFromExpireSession)
        {
            // This alert is built on ZCBaseUtil.activity rather than the context argument, so the
            // shared activity must be alive when a session expires.
            final AlertDialog dialog = ZCBaseUtil.showAlertDialog(ZCBaseUtil.activity, ZCBaseUtil.activity.getResources().getString(R.string.loginscreen_error_pleaselogoutandlogin), "");
            ZCBaseUtil.getAlertDialogButton(dialog, Dialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isStageEnvSignOutCalled = checkAndCallStageEnvSignOutIfRequired(context);
                    if(!isStageEnvSignOutCalled)
                        new LogOutTask(context, alertDialog, shouldClearCookiesOnSignOut, isCustomerPortal, oauthLogotListener).execute();
                    dialog.dismiss();

                }
            });
        }
        else
        {
            if(shouldCheckNetworkAvailability)
            {
                if(ZCBaseUtil.isNetworkAvailable(context))
                {
                    boolean isStageEnvSignOutCalled = checkAndCallStageEnvSignOutIfRequired(context);
                    if(!isStageEnvSignOutCalled)
                        new LogOutTask(context, alertDialog, shouldClearCookiesOnSignOut, isCustomerPortal, oauthLogotListener).execute();
                }
                else
                    ZCBaseUtil.showAlertDialog(context, context.getResources().getString(R.string.mapview_message_networkunavailable), "");
            }
            else
            {
                final AlertDialog dialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(context, "", signOutMessage, context.getResources().getString(R.string.appsettings_label_signout));
                ZCBaseUtil.getAlertDialogButton(dialog, Dialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(ZCBaseUtil.isNetworkAvailable(context)) {
                            boolean isStageEnvSignOutCalled = checkAndCallStageEnvSignOutIfRequired(context);
                            if(!isStageEnvSignOutCalled)
                                new LogOutTask(context, alertDialog, shouldClearCookiesOnSignOut, isCustomerPortal, oauthLogotListener).execute();
                            // The dialog closes only when the network is available; offline, a
                            // second alert is shown and the confirmation stays open for a retry.
                            dialog.dismiss();
                        }
                        else
                            ZCBaseUtil.showAlertDialog(context, context.getResources().getString(R.string.mapview_message_networkunavailable), "");
                    }
                });
            }
        }
    }


    /**
     * Handed to StageEnvLogOutTask; both callbacks receive the dialog so the caller can close it
     * whether logout succeeded or failed.
     */
    interface StageEnvSignoutCallback {
        void onLogoutSuccess(AlertDialog alertDialog);
        void onLogoutFailed(AlertDialog alertDialog);
    }

    public static void setOfflineService(OfflineService offlineService){
        MobileUtil.offlineService = offlineService;
    }

    public static OfflineService getOfflineService(){
        return offlineService;
    }

    /**
     * Returns {@link ZOHOUser} object from network if required else from cache.
     * Network retrieval of {@link ZOHOUser} object will be done once per day
     * @param context
     * @return ZOHOUser object
     */
    public static ZOHOUser getZohoUserObjectFromNetworkIfRequired(Context context, boolean setOAuthDetails)
            throws ZCException {
        // Fetches the user from the network at most once per calendar day and otherwise uses the
        // cached object. Both today and the stored fetch time are truncated to midnight, so a
        // fetch on one day stores that day's midnight; later calls the same day see a difference
        // of 0 and use the cache, and the next day sees 86,400,000 ms, which is not below the
        // limit, so it fetches again. The negative bound also keeps the cache when the clock moves
        // back by less than a day.
        Calendar calendar = Calendar.getInstance();
        boolean shouldGetUserDetailsFromNetwork = true;
        SharedPreferences loginSP = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if(loginSP.getLong("USER_DETAILS_FETCHED_TIME", -1L) != -1)
        {
            Calendar usrDetailsFetchedTimeCal = Calendar.getInstance();
            long usrDetailsFetchedTimeInMillis = loginSP.getLong("USER_DETAILS_FETCHED_TIME", -1);
            usrDetailsFetchedTimeCal.setTimeInMillis(usrDetailsFetchedTimeInMillis);
            long oneDayInMillis = 86400000L;
            long msDiff = calendar.getTimeInMillis() - usrDetailsFetchedTimeCal.getTimeInMillis();
            if(msDiff < oneDayInMillis && msDiff > -(oneDayInMillis))
            {
                shouldGetUserDetailsFromNetwork =  false;
            }
        }

        ZOHOUser zohoUser = ZOHOCreator
                .getZohoUser(ZCBaseUtil.isNetworkAvailable(context) && shouldGetUserDetailsFromNetwork);
        if(setOAuthDetails && zohoUser != null)
        {
            // OAuth user details are loaded with the same network-or-cache decision as the user
            // object.
            zohoUser.setZohoUserDetailsForOAuth(ZCBaseUtil.isNetworkAvailable(context) && shouldGetUserDetailsFromNetwork);
        }
        if(!shouldGetUserDetailsFromNetwork)
        {
            // The cached path blocks the calling thread for 500 ms, so this method should not be
            // called on the UI thread.
            try {Thread.sleep(500);} catch (InterruptedException e) {Log.e("MobileUtil", e.getMessage());}
        }

        // The stored time moves only after a network fetch; an offline call leaves the old value,
        // so the next call with a connection fetches again.
        if(ZCBaseUtil.isNetworkAvailable(context) && shouldGetUserDetailsFromNetwork) {
            //set last fetched time for user
            loginSP.edit().putLong("USER_DETAILS_FETCHED_TIME", calendar.getTimeInMillis()).apply();
        }
        return zohoUser;
    }

    /**
     * Handles the OAuthErrorCode enums.
     *
     * @param activity
     * @param oAuthErrorCode
     */
    public static void handleOAuthError(final AppCompatActivity activity, CreatorOAuthProvider.OAuthErrorCode oAuthErrorCode)
    {
        // Network errors and token-fetch failures show a single-button alert that closes the
        // activity. Any other code is logged as analytics event 11003, written to the OAuth and
        // login traces, and sent as a non-fatal exception before a two-button dialog offers the
        // feedback form or simply closes the activity. Each branch skips its dialog when the
        // activity is already finishing, but the general branch still records its logs first.
        // oAuthErrorCode must be non-null, as the general branch calls its methods.
        if(CreatorOAuthProvider.OAuthErrorCode.NETWORK_ERROR.equals(oAuthErrorCode))
        {
            if(activity.isFinishing())
                return;
            final AlertDialog dialog = ZCBaseUtil.showAlertDialog(activity, activity.getResources().getString(R.string.loginscreen_oauth_error_networkerror), "");
            ZCBaseUtil.getAlertDialogButton(dialog, Dialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                    activity.finish();
                }
            });
        }
        else if(CreatorOAuthProvider.OAuthErrorCode.ONE_AUTH_TOKEN_FETCH_FAILURE.equals(oAuthErrorCode))
        {
            if(activity.isFinishing())
                return;
            final AlertDialog dialog = ZCBaseUtil.showAlertDialog(activity, activity.getResources().getString(R.string.loginscreen_oauth_error_disablebattersaverforoneauthapp), "");
            ZCBaseUtil.getAlertDialogButton(dialog, Dialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                    activity.finish();
                }
            });
        }
        else
        {
            String sessionFailedErrorDescription = oAuthErrorCode.getIAMErrorCode();
            HashMap<String, String> eventActMap = new HashMap<>(1);
            eventActMap.put("Description", sessionFailedErrorDescription);
            ZOHOCreator.INSTANCE.addJAnalyticsEvent(11003, eventActMap);
            ZCAPI.writeOAuthLogMessage(activity.getLocalClassName(), sessionFailedErrorDescription);
            ZCAPI.writeLoginErrorTrace("Error: " + sessionFailedErrorDescription, oAuthErrorCode.getIAMErrorTrace());

            Exception nonFatalException;
            // The IAM error trace, when present, is kept as the cause of a ZCException so it
            // reaches the non-fatal report; otherwise a plain Exception with only the description
            // is used.
            if(oAuthErrorCode.getIAMErrorTrace() != null)
            {
                nonFatalException = new ZCException("OAuth Sign in Error: " + sessionFailedErrorDescription, oAuthErrorCode.getIAMErrorTrace());
            }
            else
            {
                nonFatalException = new Exception("OAuth Sign in Error: " + sessionFailedErrorDescription);
            }
            CreatorJAnalyticsUtil.Companion.setNonFatalException(nonFatalException);
            if(activity.isFinishing())
                return;

            final AlertDialog dialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(activity, activity.getResources().getString(R.string.loginscreen_oauth_error_generalerror_title), activity.getResources().getString(R.string.loginscreen_oauth_error_generalerror_message) + "\n" + activity.getResources().getString(R.string.generalinfo_errormessage_reportissue), activity.getResources().getString(R.string.ui_label_ok));
            ZCBaseUtil.getAlertDialogButton(dialog, DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openFeedBackFormForSignInError(activity, "Error Description: " + sessionFailedErrorDescription);
                    dialog.dismiss();
                }
            });
            ZCBaseUtil.getAlertDialogButton(dialog, DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    activity.finish();
                }
            });
        }
    }

    private static void openFeedBackFormForSignInError(AppCompatActivity activity, String logs)
    {
        // Layout type 1 is set before FormActivity starts, the same as the other feedback entry
        // points in this class; the calling activity is finished once the form is launched.
        ZCTheme.INSTANCE.setLayoutType(1);
        Intent intentToFeedBack = new Intent(activity, FormActivity.class);
        intentToFeedBack.putExtra("IS_FEEDBACK_FORM", true);
        intentToFeedBack.putExtra("IS_ERROR_OCCURRED_DURING_LOGIN", true);

        intentToFeedBack.putExtra("TITLE", "Sign in Error");

        intentToFeedBack.putExtra("LOGS_TO_APPEND_DURING_SUBMIT", logs);
        activity.startActivity(intentToFeedBack);
        activity.finish();

    }

    /**
     * Shows an alert dialog saying that the app is running on a rooted device.
     * Should only be called if app is running in rooted device.
     * @param activity
     */
    static boolean showAlertDialogForRootedDevice(final Activity activity, final View.OnClickListener onClickListener)
    {
        // Builds a dialog that cannot be dismissed by back or outside touch. Signed-in users see
        // the sign-out option, others see cancel. The positive button runs onClickListener with a
        // null view and records in Login preferences that the warning was shown, which stops
        // checkDeviceRootedIfRequired from reporting again. The negative button signs out with a
        // network check if still signed in. The return value is always true.
        boolean isDialogShown = false;
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setCancelable(false);
        String message;
        String negativeButtonText;
        if(ZOHOUser.isUserLoggedIn() || CreatorOAuthUtil.getOAuthProvider().isUserSignedIn(activity.getApplicationContext()))
        {
            message = activity.getResources().getString(R.string.common_rooteddevice_dialog_message, activity.getResources().getString(R.string.ui_label_appname));
            negativeButtonText = activity.getResources().getString(R.string.appsettings_label_signout);
        }
        else
        {
            message = activity.getResources().getString(R.string.common_rooteddevice_beforesignin_dialog_message, activity.getResources().getString(R.string.ui_label_appname));
            negativeButtonText = activity.getResources().getString(R.string.ui_label_cancel);
        }
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton(activity.getResources().getString(R.string.common_rooteddevice_dialog_positivebtn_label), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if(onClickListener != null)
                {
                    onClickListener.onClick(null);
                }
                SharedPreferences loginSP = activity.getSharedPreferences("Login", Context.MODE_PRIVATE);
                loginSP.edit().putBoolean("IS_DIALOG_SHOWN_TO_USER_IN_ROOTED_DEVICE", true).apply();
                dialog.dismiss();
            }
        });
        alertDialog.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                if(ZOHOUser.isUserLoggedIn() || CreatorOAuthUtil.getOAuthProvider().isUserSignedIn(activity.getApplicationContext()))
                {
                    MobileUtil.signOut(activity, false, true);
                }
            }
        });
        AlertDialog dialog = alertDialog.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        isDialogShown = true;
        return isDialogShown;
    }

    /**
     * Method to check whether device is rooted or not. For a signed in user, the check is skipped once the alert has been shown
     * and repeated only once a week unless the device was found rooted earlier.
     * @param context
     * @return true if rooted else false
     */
    static boolean checkDeviceRootedIfRequired(Context context)
    {
        // Signed-in users are checked at most once a week and never again once the warning has
        // been accepted. If the last result was not rooted and the stored check time, truncated to
        // midnight, lies within seven days, false is returned without checking: stored Monday and
        // checked Thursday gives 3 days and is skipped, while the next Monday gives exactly
        // 604,800,000 ms and checks again. A device last found rooted is checked on every call.
        // Users who are not signed in are checked every time and nothing is stored.
        SharedPreferences loginSP = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
        boolean isUserLoggedIn = ZOHOUser.isUserLoggedIn() || CreatorOAuthUtil.getOAuthProvider().isUserSignedIn(context.getApplicationContext());

        if(isUserLoggedIn)
        {
            boolean isAlertAlreadyShownToUser = loginSP.getBoolean("IS_DIALOG_SHOWN_TO_USER_IN_ROOTED_DEVICE", false);
            if(isAlertAlreadyShownToUser)
                return false;
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            if (!loginSP.getBoolean("IS_DEVICE_ROOTED", false) && loginSP.getLong("DEVICE_ROOTED_CHECK_TIME", -1L) != -1) {
                Calendar deviceCheckCalendar = Calendar.getInstance();
                long deviceCheckTimeInMillis = loginSP.getLong("DEVICE_ROOTED_CHECK_TIME", -1);
                deviceCheckCalendar.setTimeInMillis(deviceCheckTimeInMillis);
                long sevenDaysInMillis = 604800000L;
                long msDiff = calendar.getTimeInMillis() - deviceCheckCalendar.getTimeInMillis();
                if (msDiff < sevenDaysInMillis && msDiff > -(sevenDaysInMillis)) {
                    return false;
                }
            }
            boolean deviceRooted = ZCreatorApplication.isDeviceRooted();
            SharedPreferences.Editor editor = loginSP.edit();
            editor.putLong("DEVICE_ROOTED_CHECK_TIME", calendar.getTimeInMillis());
            editor.putBoolean("IS_DEVICE_ROOTED", deviceRooted);
            editor.commit();
            return deviceRooted;
        }
        return ZCreatorApplication.isDeviceRooted();
    }

    static void checkAndNotifyMultiWindowModePref(Context context,boolean isForceNotify)
    {
        SharedPreferences loginSP = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
        long currentTimeInMillis = System.currentTimeMillis();
        long lastAccessTimeStampInMillis = loginSP.getLong("Multi_Window_Mode_Last_Notified_Time", -1);
        long multiWindowModeAccessCount = loginSP.getInt("Multi_Window_Mode_Access_Count", 0);
        if(lastAccessTimeStampInMillis == -1)
        {
            loginSP.edit().putLong("Multi_Window_Mode_Last_Notified_Time", currentTimeInMillis).apply();
            return;
        }

        // 21 days is 1,814,400,000 ms, which still fits in an int, so the product does not
        // overflow before being widened to long.
        long oneFiveDayInMillis = 1000 * 60 * 60 * 24 * 21; // 21 day before
        if(isForceNotify || ((currentTimeInMillis - lastAccessTimeStampInMillis) >= oneFiveDayInMillis))
        {
            SharedPreferences.Editor editor = loginSP.edit();
            editor.putLong("Multi_Window_Mode_Last_Notified_Time", currentTimeInMillis);
            editor.remove("Multi_Window_Mode_Access_Count");
            if(multiWindowModeAccessCount > 0)
            {
                HashMap<String, String> eventActMap = new HashMap<>();
                eventActMap.put("Count", multiWindowModeAccessCount + "");
                ZOHOCreator.INSTANCE.addJAnalyticsEvent(12001, eventActMap);
            }
            editor.apply();
        }
    }

    /**
     * This method is used to check whether given url belongs to one of the other Creator server domains.
     * @return URL is one of the other Creator server domains or not.
     */
    public static boolean isOtherCreatorDomains(String creatorUrl) {
        return creatorUrl.contains("creator.zoho.eu") || creatorUrl.contains("eu-creator.zoho.eu")
                    || creatorUrl.contains("eu-creator.zoho.com") || creatorUrl.contains("creator.zoho.com.cn")
                    || creatorUrl.contains("creator.zoho.in") || creatorUrl.contains("creator.zoho.com.au");
    }

    public static void setZCThemeForDashboardTheme() {
        // Layout type 1 is set first, then the dashboard theme changes are applied on top of it.
        ZCTheme.INSTANCE.setLayoutType(1);
        ZCTheme.INSTANCE.setDashboardThemeRelatedChanges();
    }

    /**
     * Passing no application means RTL layout is always allowed for the new locale.
     */
    @SuppressWarnings("deprecation")
    public static void changeLang(String lang, Activity activity) {
        changeLang(lang, activity, null);
    }

    /**
     * Empty text or "null", compared ignoring case, leaves the locale as it is. Any code
     * containing "def" becomes the US language "en". A code with an underscore is split into
     * language and country, so "pt_BR" gives the locale pt-BR, and the language part "pt" is used
     * for the RTL lookup. The adjusted code is saved to CommonPrefs and the framework's current
     * language, made the JVM default, applied to the base context's resources, and the framework's
     * string bundle is then reloaded so it picks up the new resources.
     */
    public static void changeLang(String lang, Activity activity, ZCApplication application) {
        if (lang.equalsIgnoreCase("")||lang.equalsIgnoreCase("null"))
            return;
        Locale myLocale;
        if(lang.contains("def"))
            lang = Locale.US.getLanguage();
        String languageForCountry = lang;
        if(languageForCountry.contains("_"))
        {
            String[] langcountry = languageForCountry.split("_");
            languageForCountry = langcountry[0];
            if(langcountry.length > 1)
                myLocale = new Locale(langcountry[0], langcountry[1]);
            else
                myLocale = new Locale(langcountry[0]);
        }
        else
            myLocale = new Locale(languageForCountry);
        saveLocale(lang, activity);
        ZCBaseDelegate.currentLanguage = lang;
        Locale.setDefault(myLocale);
        android.content.res.Configuration config = new android.content.res.Configuration();
        config.locale = myLocale;

        final int APIVersion =  Build.VERSION.SDK_INT;
        // When the application's translation disallows RTL for this language and the locale would
        // lay out right to left, a null layout direction is set, which the platform treats as left
        // to right. The application context's own configuration object is changed in place as well
        // as the new one.
        if (APIVersion >=   Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            boolean isRtl = true;
            if(application != null && application.getTranslation() != null) {
                isRtl = application.getTranslation().isRTLAllowedForLanguage(languageForCountry);
            }
            Configuration configuration = activity.getApplicationContext().getResources().getConfiguration();
            if (!isRtl && TextUtils.getLayoutDirectionFromLocale(myLocale) == View.LAYOUT_DIRECTION_RTL)
            {
                config.setLayoutDirection(null);
                configuration.setLayoutDirection(null);
            } else  {
                config.setLayoutDirection(myLocale);
                configuration.setLayoutDirection(myLocale);
            }
        }
        activity.getBaseContext().getResources().updateConfiguration(config,
                activity.getBaseContext().getResources().getDisplayMetrics());
        ZOHOCreator.setResourceStringBundle();
    }

    public static void saveLocale(String language, Activity activity) {
        // commit writes synchronously, so the chosen language is on disk before the caller
        // restarts screens.
        SharedPreferences.Editor editor = activity.getSharedPreferences(
                "CommonPrefs", Context.MODE_PRIVATE).edit();
        editor.putString("Language", language);
        editor.commit();
    }


    /**
     * Lists the given codes by their own display names, so "fr" shows as "français", and "def"
     * shows the default-language label. The current application's stored language is preselected,
     * or nothing when it is not in the list. Done saves the choice to the framework and the
     * translation preferences, deletes the cached sections file so sections load again in the new
     * language, and tells either settings or dashboard screen to apply it. The current application
     * must be set when the dialog opens. A code with an underscore needs a country part, since
     * index 1 of the split is read.
     */
    public static void showLanguageDialog(final Activity activity, final List<String> userChoiceLanguagesList) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.sectionsettings_label_choosealanguage);

        int posnIt = -1;

        String languages[] = new String[userChoiceLanguagesList.size()];
        selectedLanguage = ZOHOCreator.getSelectedLanguageForApplication(ZOHOCreator.INSTANCE.getCurrentApplication().getAppLinkName(), ZOHOCreator.INSTANCE.getCurrentApplication().getAppOwner());
        for (int i = 0; i < userChoiceLanguagesList.size(); i++) {

            String languageFromList = userChoiceLanguagesList.get(i);
            if (selectedLanguage != null && selectedLanguage.equals(languageFromList)) {
                posnIt = i;
            }

            Locale loc;
            if (languageFromList.equals("def")) {
                languages[i] = activity.getResources().getString(R.string.sectionsettings_label_defaultlanguage);
            } else {
                if(languageFromList.contains("_"))
                {
                    String[] langcountry = languageFromList.split("_");
                    loc = new Locale(langcountry[0], langcountry[1]);
                }
                else
                loc = new Locale(languageFromList);
                languages[i] = loc.getDisplayName(loc);
            }


        }
        builder.setSingleChoiceItems(languages, posnIt, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the in-memory choice changes here; nothing is stored until Done is pressed.
                selectedLanguage = userChoiceLanguagesList.get(which);
            }
        });

        builder.setPositiveButton(activity.getResources().getString(R.string.ui_label_done), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (ZOHOCreator.INSTANCE.getCurrentApplication() != null) {
                    String appownerName = ZOHOCreator.INSTANCE.getCurrentApplication().getAppOwner();
                    String applinkName = ZOHOCreator.INSTANCE.getCurrentApplication().getAppLinkName();
                    ZOHOCreator.setSelectedLanguageForApplication(ZOHOCreator.INSTANCE.getCurrentApplication().getAppLinkName(), ZOHOCreator.INSTANCE.getCurrentApplication().getAppOwner(), selectedLanguage);
                    // The cached sections file is named "sections_<owner>_<linkName>List.xml" in
                    // internal storage.
                    File file = new File(activity.getFilesDir() + "/sections_" + appownerName + "_" + applinkName + "List.xml");
                    if (file.exists())
                        file.delete();
                    setUserSelectedLanguageSharedPreferenceValue(activity, ZOHOCreator.INSTANCE.getCurrentApplication(), selectedLanguage);
                }

                if (activity instanceof ApplicationSettingsActivity) {
                    ((ApplicationSettingsActivity) activity).executeTranslationChanges();
                } else if (activity instanceof ApplicationDashBoardActivity) {
                    ((ApplicationDashBoardActivity) activity).executeTranslationChanges();
                }

            }
        });


        // The cancel label comes from ZCBaseUtil.getActivity(), so that activity must be available
        // when the dialog is built; the button only closes the dialog.
        builder.setNegativeButton(ZCBaseUtil.getActivity().getResources().getString(R.string.ui_label_cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alert = builder.create();
        alert.show();
        ZCBaseUtil.customizeTextInAlertDialog(alert, activity);
    }

    /**
     * Walks the view tree depth first and sets the family on every custom text view, edit text and
     * button found. A root that is not a ViewGroup is ignored, and a ListView, whether root or
     * nested, is refreshed with its scroll position kept instead of being walked, since its rows
     * are recreated by its adapter.
     */
    public static void updateFontFamily(View mainView, String fontfamily) {
        if (mainView == null || !(mainView instanceof ViewGroup))
            return;
        if (mainView instanceof ListView) {
            ZCBaseUtil.updateListviewWithSameScrollState((ListView) mainView);
            return;
        }
        try {
            ViewGroup viewgroup = (ViewGroup) mainView;

            for (int i = 0; i < viewgroup.getChildCount(); i++) {
                View child = viewgroup.getChildAt(i);
                if (child instanceof ProximaNovaTextView)
                    ((ProximaNovaTextView) child).setFontFamily(fontfamily);
                else if (child instanceof ProximaNovaEditText)
                    ((ProximaNovaEditText) child).setFontFamily(fontfamily);
                else if (child instanceof ProximaNovaButton)
                    ((ProximaNovaButton) child).setFontFamily(fontfamily);
                if (child instanceof ViewGroup)
                    updateFontFamily(child, fontfamily);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method is used to handle the non fatal exceptions
     *
     * @param logMessage Message to be logged in console/ API log
     * @param e          Exception to track in JAnalytics
     */

    public static void addJAnalyticsNonFatalException(String logMessage, Throwable e) {
        // Sends the non-fatal report without extra JSON data.
        addJAnalyticsNonFatalException(logMessage, e, null);
    }

    /**
     * This method is used to handle the non fatal exceptions
     *
     * @param logMessage Message to be logged in console/ API log
     * @param e          Exception to track in JAnalytics
     */

    public static void addJAnalyticsNonFatalException(String logMessage, Throwable e, JSONObject extraDataInJson) {

        // A given throwable becomes the cause of a ZCException carrying logMessage; without one, a
        // ZCException is created from the message with type 2. If reporting itself throws, the
        // failure and the original message are sent as event 12006 instead, so the error is not
        // lost.
        try {
            ZCException zcException;
            if (e != null) {
                zcException = new ZCException(logMessage, e);
                if (extraDataInJson == null) {
                    CreatorJAnalyticsUtil.Companion.setNonFatalException(zcException);
                } else {
                    CreatorJAnalyticsUtil.Companion.setNonFatalException(zcException, extraDataInJson);
                }
            } else {
                zcException = new ZCException(logMessage, 2);
                CreatorJAnalyticsUtil.Companion.setNonFatalException(zcException);
            }
        } catch (Exception ee) {
            ee.printStackTrace();
            HashMap<String, String> eventActMap = new HashMap<>(2);
            eventActMap.put("Error Occurred Place", "Sending Non-Fatal Exception");
            eventActMap.put("Error Message", ee.getMessage());
            eventActMap.put("Custom Message", logMessage);
            ZOHOCreator.INSTANCE.addJAnalyticsEvent(12006, eventActMap);
        }
    }

    /**
     * This method is used to set icon and font for given component
     * @param activity
     * @param component
     * @param protextTextViewIcon
     */
    public static void setIconForComponent(ZCComponent component, Context activity, ProximaNovaTextView protextTextViewIcon) {

        // Sets one icon glyph by type and takes the first branch that matches. A calendar of type
        // 2 gets the date icon; a calendar of any other type, and any type not listed, leaves the
        // text view unchanged. Summary and record summary share the report icon.
        ZCComponentType componentType = component.getType();

        if (componentType.equals(ZCComponentType.FORM)) {
            protextTextViewIcon.setText(activity.getResources().getString(R.string.icon_form));
        } else if (componentType.equals(ZCComponentType.CALENDAR) && component.getCalendarType() == 2) {
            protextTextViewIcon.setText(activity.getResources().getString(R.string.icon_date));
        } else if (componentType.equals(ZCComponentType.PAGE) || componentType.equals(ZCComponentType.ZML_PAGE)) {
            protextTextViewIcon.setText(activity.getResources().getString(R.string.icon_page));
        } else if (componentType.equals(ZCComponentType.REPORT) || (componentType.equals(ZCComponentType.CALENDAR) && component.getCalendarType() == 2)) {
            protextTextViewIcon.setText(activity.getResources().getString(R.string.icon_report));
        } else if (componentType.equals(ZCComponentType.GRID)) {
            protextTextViewIcon.setText(activity.getResources().getString(R.string.icon_grid));
        } else if (componentType.equals(ZCComponentType.PIVOT_CHART)) {
            protextTextViewIcon.setText(activity.getResources().getString(R.string.icon_pivotchart));
        } else if (componentType.equals(ZCComponentType.PIVOT_TABLE)) {
            protextTextViewIcon.setText(activity.getResources().getString(R.string.icon_pivottable));
        } else if (componentType.equals(ZCComponentType.SPREADSHEET)) {
            protextTextViewIcon.setText(activity.getResources().getString(R.string.icon_spreadsheet));
        } else if (componentType.equals(ZCComponentType.SUMMARY)) {
            protextTextViewIcon.setText(activity.getResources().getString(R.string.icon_report));
        } else if (componentType.equals(ZCComponentType.RECORD_SUMMARY)) {
            protextTextViewIcon.setText(activity.getResources().getString(R.string.icon_report));
        } else if (componentType.equals(ZCComponentType.SETTINGS)) {
            protextTextViewIcon.setText(activity.getResources().getString(R.string.icon_settings));
        } else if (componentType.equals(ZCComponentType.GLOBAL_SEARCH)) {
            protextTextViewIcon.setText(activity.getResources().getString(R.string.icon_search));
        }else if (componentType.equals(ZCComponentType.MAP)) {
            protextTextViewIcon.setText(activity.getResources().getString(R.string.icon_map));
        }else if (componentType.equals(ZCComponentType.KANBAN)) {
            protextTextViewIcon.setText(activity.getResources().getString(R.string.icon_kanban));
        } else if (componentType.equals(ZCComponentType.TIMELINE)) {
            protextTextViewIcon.setText(activity.getResources().getString(R.string.icon_timline));
        }


    }

    /**
     * Guards against stacking dialogs on repeated shakes; set when a dialog opens and cleared only
     * by that dialog's dismiss listener.
     */
    private static boolean isFeedBackAlertDialogShowing = false;

    /**
     * Method to handle the launch of feedback dialog/feedback form when user shakes the mobile.
     * @param mActivity
     * @param isAlreadyOnFeedback whether he is already in the feedback section or not.
     */
    public static void doShakeAction(final Activity mActivity, boolean isAlreadyOnFeedback)
    {
        // While a dialog is up, further shakes do nothing. Already on feedback, an information
        // alert is shown; otherwise a confirmation dialog opens the feedback form on the positive
        // button. Each button sends its own analytics event, and every way of dismissing clears
        // the guard.
        if(!isFeedBackAlertDialogShowing)
        {
            isFeedBackAlertDialogShowing = true;
            if(isAlreadyOnFeedback)
            {
                ZCBaseUtil.showAlertDialog(mActivity, mActivity.getResources().getString(R.string.feedback_message_alreadyonfeedbackalert), "").setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface dialog)
                    {
                        isFeedBackAlertDialogShowing = false;
                    }
                });
            }
            else
            {
                final AlertDialog feedBackAlertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(mActivity, mActivity.getResources().getString(R.string.generalinfo_choosermessage_shakesendfeedback), mActivity.getResources().getString(R.string.generalinfo_message_feedbackconformation, mActivity.getResources().getString(R.string.ui_label_appname)), mActivity.getResources().getString(R.string.generalinfo_label_sendfeedback));
                feedBackAlertDialog.setCanceledOnTouchOutside(false);
                ZCBaseUtil.getAlertDialogButton(feedBackAlertDialog, Dialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        ZOHOCreator.INSTANCE.addJAnalyticsEvent(12002);
                        ZCTheme.INSTANCE.setLayoutType(1);
                        Intent intent = new Intent(mActivity, FormActivity.class);
                        intent.putExtra("IS_FEEDBACK_FORM", true);
                        mActivity.startActivity(intent);
                        feedBackAlertDialog.dismiss();
                    }
                });
                ZCBaseUtil.getAlertDialogButton(feedBackAlertDialog, Dialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        ZOHOCreator.INSTANCE.addJAnalyticsEvent(12003);
                        feedBackAlertDialog.dismiss();
                    }
                });
                feedBackAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface dialog)
                    {
                        isFeedBackAlertDialogShowing = false;
                    }
                });
            }
        }
    }

    /**
     * Method to create the job dispatcher for app update when network is available.
     * @param context
     * @param replaceCurrent whether to replace an existing job with the same tag.
     * @param delay delay for the schedule in seconds
     * @param tag the tag attached with the schedule, by this we can identify every schedule.
     */
    public static void createAppUpdateSchedule(Context context, boolean replaceCurrent, int delay, String tag)
    {
        // Schedules AppUpdateService under the given tag to run between delay and delay plus 60
        // seconds, so a delay of 300 runs between 300 and 360 seconds. replaceCurrent decides
        // whether a job already holding the tag is replaced. mustSchedule throws
        // ScheduleFailedException on failure, and this method lets it reach the caller.
        Map<String, Object> logData = new HashMap<>(2);
        logData.put("Delay", Integer.toString(delay));
        logData.put("Tag", tag);
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
        Job.Builder jobBuilder = dispatcher.newJobBuilder();
        jobBuilder.setLifetime(2);
        jobBuilder.setService(AppUpdateService.class);
        jobBuilder.setTag(tag);
        jobBuilder.setTrigger(Trigger.executionWindow(delay, delay + 60));
        jobBuilder.setReplaceCurrent(replaceCurrent);
        jobBuilder.setConstraints(2);
        jobBuilder.setRetryStrategy(RetryStrategy.DEFAULT_LINEAR);
        Job job = jobBuilder.build();
        dispatcher.mustSchedule(job);
    }

    /**
     * Section and component follow the same rules: approval sections, and pending or completed
     * approval components, use the framework's font-icon typeface; icon types 1, 3 and 2 load
     * their own bundled TTF files; everything else, including objects of any other class, keeps
     * Typeface.DEFAULT.
     */
    public static Typeface getTypeFaceForSectionOrComponentIcon(Context context, Object obj)
    {
        Typeface typeface = Typeface.DEFAULT;

        if(obj instanceof ZCSection)
        {
            ZCSection zcSection = (ZCSection) obj;
            if((zcSection).isApprovalTasksSection())
            {
                TypefaceManager typefaceManager = TypefaceManager.getInstance();
                typeface = typefaceManager.getFontIconTypeface(context);
            }
            else if(zcSection.getIconType() == 1)
                typeface = TypefaceManager.getFontIconTypeFaceForTTFFile(context, "fontawesome-webfont.ttf");
            else if(zcSection.getIconType() == 3)
                typeface = TypefaceManager.getFontIconTypeFaceForTTFFile(context, "zclive-outline.ttf");
            else if(zcSection.getIconType() == 2)
                typeface = TypefaceManager.getFontIconTypeFaceForTTFFile(context, "zclive-solid.ttf");
        }
        else if(obj instanceof ZCComponent)
        {
            ZCComponent component = (ZCComponent) obj;
            if((component.getType().equals(ZCComponentType.APPROVALS_PENDING) || component.getType().equals(ZCComponentType.APPROVALS_COMPLETED)))
            {
                TypefaceManager typefaceManager = TypefaceManager.getInstance();
                typeface = typefaceManager.getFontIconTypeface(context);
            }
            else if(component.getIconType() == 1)
                typeface = TypefaceManager.getFontIconTypeFaceForTTFFile(context, "fontawesome-webfont.ttf");
            else if(component.getIconType() == 3)
                typeface = TypefaceManager.getFontIconTypeFaceForTTFFile(context, "zclive-outline.ttf");
            else if(component.getIconType() == 2)
                typeface = TypefaceManager.getFontIconTypeFaceForTTFFile(context, "zclive-solid.ttf");
        }

        return typeface;
    }

    /**
     * method to get the theme type of current application
     * @return themeColor
     */
    public static int getThemeColorType() {
        // Falls back to theme type 1 when no application is current.
        int themeColorType = 1;
        if(ZOHOCreator.INSTANCE.getCurrentApplication() != null) {
            themeColorType = ZOHOCreator.INSTANCE.getCurrentApplication().getThemeColor();
        }
        return themeColorType;
    }

    /**
     * Returns the translation type and the language code of the application joined by an underscore.
     */
    public static String getLanguageCode(ZCApplication app, String creatorLanguageCode, Activity mActivity) {
        ZCTranslation translation = app.getTranslation();
        int translationType = -1;
        if (translation != null) {
            // The translation type arrives as text and must parse as an int, or
            // NumberFormatException is thrown.
            translationType = Integer.parseInt(translation.getTranslationType());
            if (translationType == 1) {
                creatorLanguageCode = ZOHOCreator.getDeviceLocale().getLanguage();
            } else if (translationType == 2) {
                if (!translation.getLanguagesList().isEmpty())
                    creatorLanguageCode = translation.getLanguagesList().get(0);
            } else if (translationType == 4) {
                if (!translation.getLanguagesList().isEmpty())
                    creatorLanguageCode = translation.getLanguagesList().get(0);
            } else if (translationType == 3) {
                // A value found in preferences is also pushed into the framework's per-application
                // store, so both places agree afterwards.
                creatorLanguageCode = getUserSelectedLanguageFromSharedPreferences(mActivity, app);
                if (creatorLanguageCode == null) {
                    creatorLanguageCode = ZOHOCreator.getSelectedLanguageForApplication(app.getAppLinkName(), app.getAppOwner());
                } else {
                    ZOHOCreator.setSelectedLanguageForApplication(app.getAppLinkName(), app.getAppOwner(), creatorLanguageCode);
                }
                if (creatorLanguageCode == null) {
                    creatorLanguageCode = translation.getDefaultLanguage();
                }
            }
        }else {
            //fallback when the application has no translation details
            creatorLanguageCode = getUserSelectedLanguageFromSharedPreferences(mActivity, app);
            if (creatorLanguageCode == null) {
                creatorLanguageCode = ZOHOCreator.getSelectedLanguageForApplication(app.getAppLinkName(), app.getAppOwner());
            } else {
                ZOHOCreator.setSelectedLanguageForApplication(app.getAppLinkName(), app.getAppOwner(), creatorLanguageCode);
            }
            if (creatorLanguageCode == null) {
                String deviceLang = Locale.getDefault().getLanguage();
                if (!(deviceLang == null || deviceLang.isEmpty()))
                    creatorLanguageCode = deviceLang;
            }
        }
        creatorLanguageCode = translationType + "_" + creatorLanguageCode;
        return creatorLanguageCode;
    }

    /**
     * Opens the given URL in a Chrome custom tab, falling back to the privacy policy page in a WebView.
     * @param activity Activity instance to show custom tab
     * @param url
     */
    public static void openChromeTab(Context activity, String url) {
        // Only an AppCompatActivity opens anything; any other context is ignored. The custom tab
        // is tied to the browser package set on its intent, and when that package is not installed
        // the fallback WebView shows the privacy policy page, not the url argument.
        if(activity instanceof AppCompatActivity) {

            AppCompatActivity appCompatActivity = (AppCompatActivity) activity;
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            builder.setCloseButtonIcon(BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_arrow_back_black_24dp));
            builder.setToolbarColor(Color.parseColor("#FAFAFA"));
            builder.setShowTitle(true);
            CustomTabsIntent customTabsIntent = builder.build();
            customTabsIntent.intent.setPackage("com.android.chrome");
            try{
                customTabsIntent.launchUrl(appCompatActivity, Uri.parse(url));
            }catch (ActivityNotFoundException e) {
                e.printStackTrace();
                Intent intentForActivity = new Intent(appCompatActivity, LoadWebViewActivity.class);
                intentForActivity.putExtra("URL_STRING", MobileUtil.getPrivacyPolicyURL());
                intentForActivity.putExtra("INTENT_SHOW_PROGRESS_BAR", true);
                intentForActivity.putExtra("INTENT_CUSTOM_TITLE", appCompatActivity.getResources().getString(R.string.creatordashboard_settings_label_privacypolicy));
                intentForActivity.putExtra("INTENT_SHOW_OPEN_IN_MENU", false);
                appCompatActivity.startActivity(intentForActivity);
            }
        }
    }

    /**
     * Hides the footer layout of the parent calendar fragment when an error occurs in a report.
     * @param taskInvoker
     */
    static void handleErrorOccuredInReport(ZCTaskInvoker taskInvoker) {
        // taskInvoker must be a Fragment or the cast throws ClassCastException; the footer is
        // hidden only when its parent fragment is a CalendarInitialFragment.
        Fragment fragment = (Fragment)taskInvoker;
        Fragment parentFragment = fragment.getParentFragment();
        if(parentFragment instanceof CalendarInitialFragment){
            ((CalendarInitialFragment)parentFragment).showOrHideFooterLayout(false);
        }
    }

    /**
     * Stores the selected language of the application and sends an analytics event when it changes.
     */
    public static void addTranslationEvent(Activity mActivity, String selectedLanguageCode, String translationType, String appLinkName, String appOwner) {
        // English, compared ignoring case, is never recorded. The value is stored as
        // "<type>@zcSep@<code>" under "<appLinkName>@zcSep@<appOwner>" in the Translation
        // preferences, and event 8009 is sent only when that stored text changes: choosing "fr"
        // with type 3 stores "3@zcSep@fr" and reports it, choosing it again sends nothing, and
        // switching to "de" reports again.
        if (selectedLanguageCode.equalsIgnoreCase("en"))
            return;
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences("Translation", Context.MODE_PRIVATE);
        String selectedLanguageValues = sharedPreferences.getString(appLinkName + "@zcSep@" + appOwner, null);
        if (selectedLanguageValues == null || !selectedLanguageValues.equalsIgnoreCase(translationType + "@zcSep@" + selectedLanguageCode)) {
            SharedPreferences.Editor sp = sharedPreferences.edit();
            sp.putString(appLinkName + "@zcSep@" + appOwner, translationType + "@zcSep@" + selectedLanguageCode);
            sp.commit();

            HashMap<String, String> eventActionValues = new HashMap<>(4);
            eventActionValues.put("App Link name", appLinkName);
            eventActionValues.put("App Ownername", appOwner);
            eventActionValues.put("Type", translationType);
            eventActionValues.put("Code", selectedLanguageCode);
            ZOHOCreator.INSTANCE.addJAnalyticsEvent(8009, eventActionValues);
        }
    }

    /**
     * Searches visible sections in order and decides on the first component whose link name
     * matches: true if that component is not hidden. A name found only in hidden sections, or not
     * at all, gives false.
     */
    private static boolean isComponentExistsForOffline(List<ZCSection> allSections, String componentLinkName) {
        for (int i = 0; i < allSections.size(); i++) {
            ZCSection zcSection = allSections.get(i);
            if (!zcSection.isHidden()) {
                List<ZCComponent> components = zcSection.getComponentsWithSameInstance();
                for (int j = 0; j < components.size(); j++) {
                    ZCComponent comp = components.get(j);
                    if (comp.getComponentLinkName().equals(componentLinkName)) {
                        return !comp.isComponentHidden();
                    }
                }
            }
        }
        return false;
    }

    /**
     * Matches each offline link name against the sections' components and stops at the first
     * match. If the application supports offline, the component is marked for storing and, in
     * display mode, copied into a new section named like its original, keeping first-seen section
     * order. Otherwise its offline data is dropped: forms lose their storing info and meta time,
     * reports lose their downloaded view. Offline mode returns allSections after marking; display
     * mode returns only the grouped copies. Without a DB helper offline mode gets allSections
     * unchanged and display mode an empty list.
     */
    public static List<ZCSection> doWorkOnComponentsForOfflineAndReturnSectionList(boolean isForOffline, ZCApplication app, List<ZCSection> allSections) {
        ZCRecordsDBHelper recordsDBHelper = ZOHOCreator.INSTANCE.getRecordDBHelper();
        if (recordsDBHelper == null) {
            if (isForOffline) {
                return allSections;
            }
            return new ArrayList<>();
        }
        List<String> offlineComponentsLink = ZCOfflineUtil.INSTANCE.getOfflinedAppSectionLinkNames(app.getAppLinkName(), app.getAppOwner(), true);
        List<ZCSection> sectionsToDisplay = null;
        if (!isForOffline)
            sectionsToDisplay = new ArrayList<>();

        for (int i = 0; i < offlineComponentsLink.size(); i++) {
            String completeddata = offlineComponentsLink.get(i);
            String offlineCompFormLinkName = null;
            // Entries shaped "<component>##@zc_sep@##<form>##@zc_sep@##<flag>" must then have all
            // three parts. When the linked form is visible, flag "false" drops the whole entry and
            // any other flag keeps the entry but clears the form name.
            if (completeddata.contains("##@zc_sep@##")) {
                String data[] = completeddata.split("##@zc_sep@##");
                completeddata = data[0];
                offlineCompFormLinkName = data[1]; //Present only for reports
                //this If means if the form name is offline and it exist in section we are skipping it.
                if (isComponentExistsForOffline(allSections, offlineCompFormLinkName)) {
                    if (data[2].equalsIgnoreCase("false")) {
                        continue;
                    } else {
                        offlineCompFormLinkName = null;
                    }
                }
            }

            designDashboardComponentLoop:
            for (int j = 0; j < allSections.size(); j++) {
                ZCSection zcSection = allSections.get(j);
                List<ZCComponent> components = zcSection.getComponentsWithSameInstance();
                for (int k = 0; k < components.size(); k++) {
                    ZCComponent component = components.get(k);
                    if (completeddata.equals(component.getComponentLinkName())) {
                        if (app.isOfflineSupported() == true) {

                            component.setShouldStoredInOffline(true);

                            if (!isForOffline) {
                                component.setOfflineFormLinkName(offlineCompFormLinkName);
                                // Groups by section link name: with copies for A already present,
                                // a component from section B compares against A at ki 0, finds no
                                // match, reaches the last index and adds a new section B; a later
                                // component from A is added to the existing copy.
                                if (sectionsToDisplay.size() > 0) {
                                    for (int ki = 0; ki < sectionsToDisplay.size(); ki++) {
                                        ZCSection section1 = sectionsToDisplay.get(ki);
                                        if (section1.getSectionLinkName() != null && section1.getSectionLinkName().equals(zcSection.getSectionLinkName())) {
                                            section1.addofflinedComponents(component);
                                            break;
                                        } else if (sectionsToDisplay.size() - 1 == ki) {
                                            ZCSection newSection = new ZCSection(zcSection.getAppOwner(), zcSection.getAppLinkName(), zcSection.getSectionName(), zcSection.getSectionLinkName(), zcSection.isHidden(), zcSection.getSectionID(), zcSection.getModifiedTime());
                                            newSection.addofflinedComponents(component);
                                            sectionsToDisplay.add(newSection);
                                            break;
                                        }
                                    }
                                } else {

                                    ZCSection newSection = new ZCSection(zcSection.getAppOwner(), zcSection.getAppLinkName(), zcSection.getSectionName(), zcSection.getSectionLinkName(), zcSection.isHidden(), zcSection.getSectionID(), zcSection.getModifiedTime());
                                    newSection.addofflinedComponents(component);
                                    sectionsToDisplay.add(newSection);
                                }


                            }

                        } else {
                            if (component.getType().equals(ZCComponentType.FORM)) {
                                recordsDBHelper.updateComponentOfflineStoringInfo(component.getAppLinkName(), component.getAppOwner(), component.getComponentLinkName(), component.getComponentID(), false);
                                recordsDBHelper.updateComponentLastMetaModifiedTime(component.getAppLinkName(), component.getAppOwner(), component.getComponentLinkName(), Long.toString(component.getComponentID()), -1L);
                            } else if (component.getType().equals(ZCComponentType.REPORT)) {
                                ZCOfflineUtil.INSTANCE.removeDownloadedZCView(recordsDBHelper.getSavedViewTableName(component.getAppLinkName(), component.getAppOwner(), component.getComponentLinkName()));
                            }
                        }
                        break designDashboardComponentLoop;
                    }
                }
            }
        }
        if (!isForOffline) {
            return sectionsToDisplay;
        } else {
            return allSections;
        }
    }

    public static boolean isBookingsService() {
        // Reads the framework's flag, which the static block of this class sets to false.
        return ZOHOCreator.INSTANCE.isBookingsService();
    }

    public static String getPrivacyPolicyURL () {
        if(ZOHOCreator.INSTANCE.getMobileInterface() != null && ZOHOCreator.INSTANCE.getMobileInterface().isBaihuiLogin()) {
            return privacyUrlForChina;
        }
        return privacyUrl;
    }

    /**
     * Does nothing for a null view. Makes the support mail address inside the localized message
     * clickable, opening the mail chooser addressed to it; if a translation does not contain the
     * address, the text is shown without a link. The sign-out button signs out with a network
     * check and must exist in the layout, or findViewById returns null and setting the listener
     * fails.
     */
    public static void updateErrorPageUIForBookings(View errorPageView, final Activity activity) {
        if (errorPageView == null)
            return;

        TextView sendMailTv = (ProximaNovaTextView) errorPageView.findViewById(R.id.bookings_sendmail_tv);
        if (sendMailTv != null) {
            sendMailTv.setMovementMethod(LinkMovementMethod.getInstance());
            String title = activity.getResources().getString(R.string.bookings_account_sendmailmsg);

            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                            "mailto", "support@zohobookings.com", null));
                    activity.startActivity(Intent.createChooser(emailIntent, ""));
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Gives the link its own colour and removes the underline the default
                    // ClickableSpan would draw.
                    ds.setColor(Color.parseColor("#4B85B8"));
                    ds.setUnderlineText(false);
                }
            };

            SpannableStringBuilder ssBuilder = new SpannableStringBuilder(title);
            String mailString = "support@zohobookings.com";
            int startIndex = title.indexOf(mailString);
            if (startIndex >= 0)
                ssBuilder.setSpan(clickableSpan, startIndex, (startIndex + mailString.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            sendMailTv.setText(ssBuilder); // add the span-styled string to the view
        }
        errorPageView.findViewById(R.id.bookings_signout_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signOut(activity, false, true);
            }
        });
    }

    public static void checkAndIncrementCountForAccessingAppInNight(Context context, boolean isForceSend)
    {
        // Counts app use between 22:00 and 04:59 and reports it at most every 30 days. Users who
        // are not signed in, have no email address, or whose first address matches the domain
        // checks below are skipped, and any error while reading the user ends the call.
        if(!ZOHOUser.isUserLoggedIn())
            return;
        try {
            ZOHOUser zohoUser = ZOHOCreator.getZohoUser(false);
            if(zohoUser != null && zohoUser.getEmailAddresses() != null && zohoUser.getEmailAddresses().size() > 0)
            {
                String emailId = zohoUser.getEmailAddresses().get(0);
                if(emailId.endsWith("@zohocorp.com") || emailId.contains("@zohotest."))
                    return;
                else if(emailId.contains("@zodoor."))
                    return;
            }
            else
                return;
        }catch (Exception e)
        {Log.e("Mobile Util", e.getMessage()); return;}
        SharedPreferences loginSP = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
        Calendar calendar = Calendar.getInstance();
        long currentTimeInMillis = System.currentTimeMillis();
        long lastAccessTimeStampInMillis = loginSP.getLong("Night_Time_Usage_Last_Notified_Time", -1);

        // The first call stores the current time, or returns when forced. On that first call the
        // local value stays -1, so a daytime call also falls through to the reset branch, which
        // rewrites the same time and sends nothing while the count is 0.
        if(lastAccessTimeStampInMillis == -1)
        {
            if(isForceSend)
                return;
            loginSP.edit().putLong("Night_Time_Usage_Last_Notified_Time", currentTimeInMillis).apply();
        }
        int nightTimeAppUsageCount = loginSP.getInt("App_Access_Count_During_Night", 0);
        // Hours 22 and 23 and hours 0 to 4 count as night, so a call at 23:30 raises the counter
        // by one and sends nothing.
        if(!isForceSend && (calendar.get(Calendar.HOUR_OF_DAY) >= 22 || calendar.get(Calendar.HOUR_OF_DAY) <= 4))
        {
            loginSP.edit().putInt("App_Access_Count_During_Night", ++nightTimeAppUsageCount).apply();
        }
        else if(isForceSend || ((currentTimeInMillis - lastAccessTimeStampInMillis) >= (1000 * 60 * 60 * 24 * 30L))) // 30 day before
        {
            SharedPreferences.Editor editor = loginSP.edit();
            editor.putLong("Night_Time_Usage_Last_Notified_Time", currentTimeInMillis);
            editor.remove("App_Access_Count_During_Night");
            if(nightTimeAppUsageCount > 0)
            {
                HashMap<String, String> eventActMap = new HashMap<>();
                eventActMap.put("Count", nightTimeAppUsageCount + "");
                eventActMap.put("TimeZone", calendar.getTimeZone().getID());
                ZOHOCreator.INSTANCE.addJAnalyticsEvent(12000, eventActMap);
            }
            editor.apply();
        }
    }

    /**
     * store Offline lookUp access details for the particular APP
     * @param appLinkName
     * @param appOwnerName
     */
    public static void storeOfflineLookupAccessDetails(String appLinkName, String appOwnerName, int formType) {
        // Does nothing without a shared activity, or when the schedule's finished flag is set.
        // Otherwise raises a counter keyed "<appLinkName>/<appOwner>/<formType>" in
        // OFFLINE_FORM_ACCESS, so the first access of "app/owner/1" stores 1 and the next 2;
        // commit writes it at once.
        if(ZCBaseUtil.activity != null){
            SharedPreferences preferences = ZCBaseUtil.activity.getSharedPreferences("OFFLINE_FORM_ACCESS_SCHEDULE", Context.MODE_PRIVATE);
            boolean isAccessScheduleFinishedForTheDay = preferences.getBoolean("IS_OFFLINE_FORM_ACCESS_SCHEDULE_FINISHED", false);
            if(!isAccessScheduleFinishedForTheDay) {
                preferences = ZCBaseUtil.activity.getSharedPreferences("OFFLINE_FORM_ACCESS", Context.MODE_PRIVATE);
                String preferenceValue = appLinkName + "/" + appOwnerName + "/" + formType;
                int count = preferences.getInt(preferenceValue, 0);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt(preferenceValue, ++count);
                editor.commit();
            }
        }
    }

    /**
     * This method is used to create Schedule for offline form access times
     *
     * @param context Activity context of the current activity
     * @param shouldRunOnNetworkIsStableOnly whether to replace an existing job with the same tag
     * @param offlineFormAccessScheduleDelay delay for the schedule in seconds
     * @param tag the tag attached with the schedule, by this we can identify every schedule.
     */
    public static void createOfflineFormAccessSchedule(Context context, boolean shouldRunOnNetworkIsStableOnly, int offlineFormAccessScheduleDelay, String tag) {
        // Builds the same job as createAppUpdateSchedule, also for AppUpdateService, with a
        // 60-second window after the delay; shouldRunOnNetworkIsStableOnly is passed as the
        // replace-current flag. A ScheduleFailedException is caught and ignored, so the caller
        // gets no sign that scheduling failed.
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
        Job.Builder jobBuilder = dispatcher.newJobBuilder();
        jobBuilder.setLifetime(2);
        jobBuilder.setService(AppUpdateService.class);
        jobBuilder.setTag(tag);
        //creating the execution window for one minute
        jobBuilder.setTrigger(Trigger.executionWindow(offlineFormAccessScheduleDelay, offlineFormAccessScheduleDelay + 60));
        jobBuilder.setReplaceCurrent(shouldRunOnNetworkIsStableOnly);
        jobBuilder.setConstraints(2);
        jobBuilder.setRetryStrategy(RetryStrategy.DEFAULT_LINEAR);

        Job job = jobBuilder.build();
        try {
            dispatcher.mustSchedule(job);

        } catch (FirebaseJobDispatcher.ScheduleFailedException e) {

        }
    }

    /**
     * Will return the details about the device and the details about the app to be shown in the feedback form for codesigned app.
     * @param activity activity instance
     * @return message to be send in feedback.
     */
    public static String getAppDeviceDetailsForCodesignedApp(Activity activity) {

        // Builds an "App Details" block with either the portal URL or the application URL as
        // "<prefix>://<domain>/<owner>/<linkName>", then package name and version, then a "Device
        // details" block with the capitalised brand, model and OS release. Refreshes the shared
        // info field as a side effect. If anything throws, only the header line is returned.
        String msgToSend = "--------------- App Details ---------------";

        PackageManager packageManager = activity.getPackageManager();
        try {
                info = packageManager.getPackageInfo(activity.getPackageName(), 0);
                boolean isCustomerPortal = ZCBaseUtil.isCustomerPortalApp(activity);

                if(isCustomerPortal)
                    msgToSend =  "--------------- App Details ---------------" + "\nPortal URL: " + ZOHOCreator.getPrefix() + "://" + ZOHOCreator.getPortalUrl();
                else
                    msgToSend =  "--------------- App Details ---------------" + "\nApplication URL: " + ZOHOCreator.getPrefix() + "://" + ZOHOCreator.getCreatorServerDomain()+ "/"
                        + ZOHOCreator.getAppOwner() + "/" + ZOHOCreator.getAppLinkName();

                msgToSend =msgToSend+ "\nPackage name: " + activity.getPackageName();
                msgToSend = msgToSend +  "\nApp Version: " + info.versionName + "\n";

                msgToSend = msgToSend +  "\n--------------- Device details ---------------";
                msgToSend = msgToSend +  "\nDevice: " + ZCAppConfiguration.capitalize(Build.BRAND) +" " + android.os.Build.MODEL;
                msgToSend = msgToSend +  "\nOS version: " + android.os.Build.VERSION.RELEASE + "\n";

        } catch (Exception e) {
            Log.e("Mobile Util", e.getMessage());
        }
        return msgToSend;
    }

    /**
     * This method is used to check and increase the multi window mode count if it is last accessed in multi window mode.
     * @param isInMultiWindowMode whether the current activity is in multi window mode.
     */
    static void checkAndStoreMultiWindowModeAccessInPref(boolean isInMultiWindowMode) {
        // Counts entries into multi-window mode rather than every call: the counter rises only
        // when the stored state flips from false to true. The sequence false, true, true, false,
        // true adds 2. checkAndNotifyMultiWindowModePref reports and clears this counter.
        SharedPreferences loginSP = ZCBaseUtil.getApplicationContext().getSharedPreferences("Login", Context.MODE_PRIVATE);
        boolean isLastAccessesInMultiWindowMode = loginSP.getBoolean("Is_App_Last_Accessed_In_Multi_Window_Mode", false);
        if(isLastAccessesInMultiWindowMode != isInMultiWindowMode)
        {
            SharedPreferences.Editor editor = loginSP.edit();
            editor.putBoolean("Is_App_Last_Accessed_In_Multi_Window_Mode", isInMultiWindowMode);
            if(isInMultiWindowMode)
                editor.putInt("Multi_Window_Mode_Access_Count", loginSP.getInt("Multi_Window_Mode_Access_Count", 0) + 1).apply();
            editor.apply();
        }
    }

    /**
     * A new helper is built on the application context when none exists or all tables were
     * deleted, and installed in the framework so later getRecordDBHelper calls return it.
     */
    public static ZCRecordsDBHelper initializeAndGetZCRecordsDBHelper(Context context) {
        ZCRecordsDBHelper recordsDBHelper = ZOHOCreator.INSTANCE.getRecordDBHelper();
        if(recordsDBHelper == null || recordsDBHelper.isAllTablesDeleted())
        {
            recordsDBHelper = new RecordsDBHelper(context.getApplicationContext());
            ZOHOCreator.INSTANCE.setRecordsDBHelper(recordsDBHelper);
        }
        return recordsDBHelper;
    }

    /**
     * Mirrors the normal sign-out without the expired-session branch. With
     * shouldCheckNetworkAvailability, StageEnvLogOutTask starts at once when online; otherwise a
     * confirmation dialog asks first and, when online, closes itself before starting the task.
     * retainProgressBar and the callback are passed through to the task unchanged.
     */
    public static void signOutStageEnvironment(Context context, boolean shouldCheckNetworkAvailability, boolean retainProgressBar, final StageEnvSignoutCallback logoutListener) {
        String signOutMessage = context.getString(R.string.appsettings_logout_conformation);
        if(shouldCheckNetworkAvailability)
        {
            if(ZCBaseUtil.isNetworkAvailable(context))
            {
                new StageEnvLogOutTask(context, logoutListener, retainProgressBar).execute();
            }
            else
                ZCBaseUtil.showAlertDialog(context, context.getResources().getString(R.string.mapview_message_networkunavailable), "");
        }
        else
        {
            final AlertDialog dialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(context, "", signOutMessage, context.getResources().getString(R.string.appsettings_label_signout));
            ZCBaseUtil.getAlertDialogButton(dialog, Dialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(ZCBaseUtil.isNetworkAvailable(context)) {
                        dialog.dismiss();
                        new StageEnvLogOutTask(context, logoutListener, retainProgressBar).execute();
                    }
                    else
                        ZCBaseUtil.showAlertDialog(context, context.getResources().getString(R.string.mapview_message_networkunavailable), "");
                }
            });
        }
    }

    /**
     * Stored with commit so the flag is on disk immediately; isBaihui reads the same key from the
     * same file.
     */
    public static void toggleAppBaihuiPreference (Context context, boolean isLoginThroughBaihui){
        SharedPreferences.Editor editor = context.getSharedPreferences("BAIHUI", Context.MODE_PRIVATE).edit();
        editor.putBoolean("ISBAIHUI", isLoginThroughBaihui);
        editor.commit();
    }

    public static boolean isBaihui (Context context){
        // Defaults to false when the flag has never been written.
        return context.getSharedPreferences("BAIHUI", Context.MODE_PRIVATE).getBoolean("ISBAIHUI", false);
    }

    /**
     * Always returns false, so each sign-out path that calls it goes on to start LogOutTask.
     */
    private static boolean checkAndCallStageEnvSignOutIfRequired(Context context)
    {
        return false;
    }
}
