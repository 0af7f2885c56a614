package com.zoho.creator.uibase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.form.ZCButton;
import com.zoho.creator.framework.model.components.form.ZCButtonType;
import com.zoho.creator.framework.model.components.form.ZCChoice;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.form.ZCForm;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.JSONParserKt;
import com.zoho.creator.framework.utils.ZCFileUtil;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.interfaces.PageModuleUIHelper;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class ZCBaseUtil {
    /**
     * These statics are shared by the whole process, so every caller sees the same activity,
     * dialog and user objects.
     */
    private static boolean isAppStarted;
    public static AppCompatActivity activity;
    public static AlertDialog dialog;
    static HashMap<String, Object> userObjects;

    static Geocoder geocoder;

    /**
     * If no PageModuleUIHelper is registered, this reports false.
     */
    public static boolean isScriptOpenUrlExecutedInPage(boolean isNotificationFlow, Fragment pageFragment, Intent intent) {
        PageModuleUIHelper pageModuleUIHelper = ZCBaseDelegate.getHelper(PageModuleUIHelper.class);
        if (pageModuleUIHelper != null) {
            return pageModuleUIHelper.isScriptOpenUrlExecutedInPage(isNotificationFlow, pageFragment, intent);
        }
        return false;
    }

    public static Object getUserObject(String key) {
        return userObjects.get(key);
    }

    public static void removeUserObject(String key) {
        userObjects.remove(key);
    }

    public static void setUserObject(String key, Object obj) {
        userObjects.put(key, obj);
    }

    /**
     * The mask limits where the ripple is drawn. The ripple itself uses the same grey.
     */
    public static Drawable getRippleDrawable(Drawable normalStateDrawable) {
        ShapeDrawable mask = new ShapeDrawable();
        mask.getPaint().setColor(Color.parseColor("#d6d6d6"));

        ColorStateList colorStateList = ColorStateList.valueOf(Color.parseColor("#d6d6d6"));
        return new RippleDrawable(colorStateList, normalStateDrawable, mask);
    }

    public static boolean isAppStarted() {
        return isAppStarted;
    }

    public static void setAppStarted(boolean isAppStarted) {
        ZCBaseUtil.isAppStarted = isAppStarted;
    }


    public static boolean isRequiredPermissionsForMapAvailable(AppCompatActivity activity) {
        boolean isMapPermissionsAvailable = true;
        if (activity != null) {
            PackageManager pm = activity.getPackageManager();
            // Both GPS and general location features must be present. A null activity skips the
            // check and reports true.
            if (!pm.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS) || !pm.hasSystemFeature(PackageManager.FEATURE_LOCATION)) {
                isMapPermissionsAvailable = false;
            }
        }
        return isMapPermissionsAvailable;
    }

    public static ZCForm getFeedBackForm(String errorMessage, boolean isExceptionInitiated, boolean isBusinessAppAvailable) {
        ZOHOUser zohoUser = null;
        try {
            zohoUser = ZOHOCreator.getZohoUser(false);
        } catch (ZCException e) {
            e.printStackTrace();
        }
        // All the labels come from the static activity, so it must be set before this is called.
        // Otherwise a NullPointerException is thrown.
        ZCForm form = new ZCForm("zoho1", "support",
                "Feedback",
                "Feedback", 1, false, false,
                activity.getResources().getString(R.string.form_feedback_thanksmessage),
                "dd-MMM-yyyy",
                false, "", "",
                false, "",
                false);
        form.setFeedbackForm(true);
        List<ZCApplication> applicationList = new ArrayList<ZCApplication>();
        if (isBusinessAppAvailable) {
            String applicationJsonObj = ZOHOCreator.INSTANCE.readResponseFromFile(ZCFileUtil.INSTANCE.getApplicationListFile());
            // The application list is fetched only if a non-empty cached list file exists. Only
            // apps with category 1 are kept. A ZCException leaves the list empty.
            if (applicationJsonObj != null && !applicationJsonObj.equals("")) {
                try {
                    List<ZCApplication> applications = ZOHOCreator.getApplicationList(true);
                    for (ZCApplication application : applications) {
                        if (application.getAppCategory() == 1) {
                            applicationList.add(application);
                        }
                    }
                } catch (ZCException ee) {
                    ee.printStackTrace();
                }
            }
        }
        ZCField titleFld = new ZCField("Title", ZCFieldType.SINGLE_LINE, activity.getResources().getString(R.string.ui_label_title));
        ZCField messageFld = new ZCField("Message", ZCFieldType.MULTI_LINE, activity.getResources().getString(R.string.ui_label_message));
        ZCField accessTypeFld = new ZCField("edit_access_field", ZCFieldType.DROPDOWN, activity.getResources().getString(R.string.form_feedback_alloweditaccess));
        ZCField ErrorLogFld = new ZCField("Include_Error_Log", ZCFieldType.DECISION_CHECK_BOX, activity.getResources().getString(R.string.form_feedback_includelogs));
        ZCField emailFld;
        if (isBusinessAppAvailable) {
            emailFld = new ZCField("Email", ZCFieldType.DROPDOWN, activity.getResources().getString(R.string.form_feedback_sendfeedbackfrom));
        } else {
            emailFld = new ZCField("Email", ZCFieldType.EMAIL, activity.getResources().getString(R.string.form_feedback_emailaddress));
        }
        ZCField sendAnonymousFld = new ZCField("Send_Anonymous",
                ZCFieldType.DECISION_CHECK_BOX, activity.getResources().getString(R.string.form_feedback_sendanonymously));
        ZCField serviceFld = new ZCField("Service", ZCFieldType.SINGLE_LINE, activity.getResources().getString(R.string.ui_label_service));
        ZCField platFormFld = new ZCField("Platform", ZCFieldType.DROPDOWN, "Platform");
        ZCField isErrorFld = new ZCField("Is_Error", ZCFieldType.SINGLE_LINE, "Is_Error");
        ZCField errorLogFld = new ZCField("Error_Logs", ZCFieldType.FILE_UPLOAD,
                activity.getResources().getString(R.string.form_feedback_errorlogs));

        String serviceName = ZOHOCreator.INSTANCE.getServiceName();

        ZCRecordValue recValue;
        if (isBusinessAppAvailable) {
            List<ZCChoice> choicesList = new ArrayList<ZCChoice>();
            if (zohoUser != null) {
                List<String> emailList = zohoUser.getEmailAddresses();
                for (String email : emailList) {
                    choicesList.add(new ZCChoice(email, email));
                }
            }
            ZCChoice defaultChoice = null;
            // The first address becomes the default. If the user has only one address there is
            // nothing to choose, so the dropdown and its section are hidden. With no user, or no
            // addresses, there are no choices and the default is null.
            if (choicesList.size() > 0) {
                String defaultEmail = choicesList.get(0).getKey();
                defaultChoice = new ZCChoice(defaultEmail, defaultEmail);
                if (choicesList.size() == 1) {
                    emailFld.setHidden(true);
                    emailFld.setFieldSectionHidden(true);
                }
            }
            recValue = new ZCRecordValue(emailFld, defaultChoice);
            recValue.addChoices(choicesList);
            emailFld.setRecordValue(recValue);
            emailFld.setDescriptiontype(2);
            emailFld.setDescriptionMessage(activity.getResources().getString(R.string.form_feedback_emailhelptext));
        } else {
            emailFld.setRecordValue(new ZCRecordValue(emailFld, ""));
        }

        ZCRecordValue recordValue;

        List<ZCChoice> choiceList = new ArrayList<>();
        ZCChoice choice = new ZCChoice("Android", "Android");
        choiceList.add(choice);
        recordValue = new ZCRecordValue(platFormFld, choice);
        recordValue.addChoices(choiceList);
        platFormFld.setRecordValue(recordValue);
        // Platform is a hidden dropdown with "Android" as its only choice, which is also selected.
        platFormFld.setHidden(true);
        platFormFld.setRebuildRequired(true);

        String message = "";
        ZCChoice defaultValue = null;

        if (isExceptionInitiated) {
            message += activity.getResources().getString(R.string.form_feedback_erroroccurred);
            ZCComponent currentComp = ZOHOCreator.INSTANCE.getCurrentComponent();
            ZCApplication currentApp = ZOHOCreator.INSTANCE.getCurrentApplication();
            if (currentComp != null) {
                message += " - " + currentComp.getComponentName();
            }
            if (currentApp != null) {
                message += " - " + currentApp.getAppName();
            }

            // The first business app's owner is compared with the current app's owner. On a match,
            // the access dropdown defaults to the current app and the title gets an "[owner] "
            // prefix, for example "[owner] <error text> - <component> - <app>".
            if (applicationList.size() > 0) {
                String appLinkName = applicationList.get(0).getAppOwner();
                if (ZOHOCreator.INSTANCE.getCurrentApplication() != null && ZOHOCreator.INSTANCE.getCurrentApplication().getAppOwner().equals(appLinkName)) {
                    defaultValue = new ZCChoice(ZOHOCreator.INSTANCE.getCurrentApplication().getAppLinkName(), ZOHOCreator.INSTANCE.getCurrentApplication().getAppName());
                    message = "[owner] " + message;
                }
            }
        }

        List<ZCChoice> allChoicesList = new ArrayList<ZCChoice>();
        ZCApplication application;
        for (int i = 0; i < applicationList.size(); i++) {
            application = applicationList.get(i);
            allChoicesList.add(new ZCChoice(application.getAppLinkName(), application.getAppName()));
        }

        accessTypeFld.setRecordValue(new ZCRecordValue(accessTypeFld, defaultValue));
        List<ZCChoice> choices = allChoicesList;
        accessTypeFld.getRecordValue().addChoices(choices);
        accessTypeFld.getRecordValue().setLastReachedForChoices(true);
        // The access field is added only if at least one business app became a choice. With an
        // empty or missing cached list, or when the fetch fails, it is left out.
        boolean isAccessFldAdded = choices.size() > 0;
        accessTypeFld.setLookup(true);

        titleFld.setRecordValue(new ZCRecordValue(titleFld, message));

        isErrorFld.setHidden(true);
        errorLogFld.setHidden(true);

        // Is_Error mirrors isExceptionInitiated. Include_Error_Log starts as the opposite: "false"
        // in the exception flow and "true" otherwise.
        if (isExceptionInitiated) {
            recValue = new ZCRecordValue(isErrorFld, "true");
            isErrorFld.setRecordValue(recValue);
            recValue = new ZCRecordValue(isErrorFld, "false");
            ErrorLogFld.setRecordValue(recValue);
        } else {
            recValue = new ZCRecordValue(isErrorFld, "false");
            isErrorFld.setRecordValue(recValue);
            recValue = new ZCRecordValue(isErrorFld, "true");
            ErrorLogFld.setRecordValue(recValue);
        }

        ErrorLogFld.setDescriptiontype(2);
        ErrorLogFld.setDescriptionMessage(activity.getResources().getString(R.string.form_feedback_errorloghelptext));

        // The service field is filled and hidden only for the two recognised services. The same
        // condition below decides whether it is added to the form at all, so keep both checks in
        // step.
        if ((serviceName != null && serviceName.equals("ZohoMCreator")
                || (ZOHOCreator.INSTANCE.isBookingsService()))) {
            serviceFld.setRecordValue(new ZCRecordValue(serviceFld, ((serviceName != null && serviceName.equals("ZohoMCreator")) ? "AppCreator" : (ZOHOCreator.INSTANCE.isBookingsService()) ? "Bookings" : "")));
            serviceFld.setHidden(true);
        }
        messageFld.setRecordValue(new ZCRecordValue(messageFld, errorMessage));
        errorLogFld.setRecordValue(new ZCRecordValue(errorLogFld, ""));
        sendAnonymousFld.setRecordValue(new ZCRecordValue(sendAnonymousFld, "false"));

        List<ZCField> fields = new ArrayList<ZCField>();
        fields.add(platFormFld);
        fields.add(titleFld);
        fields.add(messageFld);
        fields.add(sendAnonymousFld);
        if ((serviceName != null && serviceName.equals("ZohoMCreator")) || (ZOHOCreator.INSTANCE.isBookingsService())) {
            fields.add(serviceFld);
        }
        fields.add(isErrorFld);
        fields.add(errorLogFld);
        fields.add(ErrorLogFld);

        if (isAccessFldAdded) {
            fields.add(accessTypeFld);
        }

        if (isBusinessAppAvailable) {
            fields.add(emailFld);
        } else {
            // In the non-business case the email field goes in at index 2. That puts it after
            // Platform (0) and Title (1) and before Message. In the business case it is appended
            // last.
            fields.add(2, emailFld);
        }

        List<ZCButton> buttons = new ArrayList<ZCButton>();
        ZCButton submitButton = new ZCButton(activity.getResources().getString(R.string.ui_label_submit), "submit", ZCButtonType.SUBMIT);
        buttons.add(submitButton);

        // This rule ties Include_Error_Log, edit_access_field and Email to the condition
        // "Send_Anonymous == true", and it is checked whenever Send_Anonymous changes. The names
        // in the JSON must match the link names of the fields built above. The rules are parsed
        // against the same fields list that is added to the form after this, so the list must be
        // complete by now. If parsing fails, the form is still returned, just without rules.
        String docJson = "[{\"TASKS\":[{\"TASK_CONFIG\":{\"FIELDS\":[\"Include_Error_Log\",\"edit_access_field\",\"Email\"]},\"TASK_TYPE\":1}],\"EXECUTEON\":3,\"CONDITION_FIELDS\":[\"Send_Anonymous\"],\"CONDITION\":\"Send_Anonymous == true\"}]";
        try {
            JSONArray docJsonArr = new JSONArray(docJson);
            form.setRules(JSONParserKt.parseForRules(docJsonArr, fields, false, buttons));
        } catch (ZCException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        form.addFields(fields);
        form.addButtons(buttons);
        return form;
    }

    public static String getDisplayNameFromLinkName(String linkName) {
        String displayName = "";
        if (linkName != null && !linkName.isEmpty()) {
            // Underscores become spaces, so "Order_Date" gives "Order Date". Null or empty input
            // gives "".
            displayName = linkName.replaceAll("_", " ");
        }
        return displayName;
    }

    public static void storeZCObjectsForNotificationFlow(Activity activity) {
        if (activity != null && activity instanceof ZCBaseActivity) {
            ZCBaseActivity zcBaseActivity = (ZCBaseActivity) activity;
            if (zcBaseActivity.isNotificationFlow()) {
                zcBaseActivity.setActivityZCObjects();
            }
        }
    }

    public static AlertDialog getAsyncTaskProgressBar() {
        return dialog;
    }

    /**
     * This returns null when the geocoder throws an IOException, but an empty or filled list
     * otherwise. It also replaces the shared static geocoder.
     */
    public static List<SearchedAddress> getSearchedAddressFromGeocoder(Context context, String searchKey,
                                                                       int maxAddresses) {
        geocoder = new Geocoder(context, Locale.getDefault());
        List<SearchedAddress> searchedAddress = null;
        try {
            List<Address> fromLocationName = geocoder.getFromLocationName(searchKey, maxAddresses);
            searchedAddress = parseForGeocoderSearchedAddress(fromLocationName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return searchedAddress;
    }

    public static boolean isCustomerPortalApp(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("CUSTOMERPORTAL",
                Context.MODE_PRIVATE);
        // An app counts as a portal app if the stored flag is set or the portal ID is non-zero.
        boolean customerPortalApp = sharedPreferences.getBoolean("ISCUSTOMERPORTAL", false) || ZOHOCreator.getPortalID() != 0;
        return customerPortalApp;
    }


    /**
     * Only the direct children of each folder are deleted, and the folders themselves remain. The
     * image and audio paths are appended to the files dir, while the video path is used as
     * returned. Edit-form media is cleared last.
     */
    public static void deleteFormMediaInternalCache(Context context) {
        File imageFldr = new File(context.getFilesDir() + getInternalStorageImagePathForForm(context));
        if (imageFldr.isDirectory()) {
            String[] children = imageFldr.list();
            for (int i = 0; i < children.length; i++) {
                new File(imageFldr, children[i]).delete();
            }
        }

        File videoFldr = new File(getInternalStorageVideoPathForForm(context));
        if (videoFldr.isDirectory()) {
            String[] children = videoFldr.list();
            for (int i = 0; i < children.length; i++) {
                new File(videoFldr, children[i]).delete();
            }
        }

        File audioFldr = new File(getActivity().getFilesDir() + getInternalStorageAudioPathForForm(context));
        if (audioFldr.isDirectory()) {
            String[] children = audioFldr.list();
            for (int i = 0; i < children.length; i++) {
                new File(audioFldr, children[i]).delete();
            }
        }

        deleteMediaInternalCacheForFormEdit(context);
    }

    public static void deleteMediaInternalCacheForFormEdit(Context context) {
        File videoFldr = new File(getInternalStorageVideoPathForEditForm(context));
        if (videoFldr.isDirectory()) {
            String[] children = videoFldr.list();
            for (int i = 0; i < children.length; i++) {
                new File(videoFldr, children[i]).delete();
            }
        }

        File audioFldr = new File(getActivity().getFilesDir() + getInternalStorageAudioPathForEditForm(context));
        if (audioFldr.isDirectory()) {
            String[] children = audioFldr.list();
            for (int i = 0; i < children.length; i++) {
                new File(audioFldr, children[i]).delete();
            }
        }
    }

    public static boolean isIndividualMobileCreatorApp(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("APP_PREFERENCE", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("IS_INDIVIDUAL_APP_CREATOR_APP", false);
    }

    public static void executeTask(ZCAsyncTask asyncTask) {
        // From API 11 on, tasks run on the shared thread pool and so can run in parallel. Older
        // versions use plain execute().
        if (Build.VERSION.SDK_INT >= 11) {
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            asyncTask.execute();
        }
    }

    public static List<SearchedAddress> parseForGeocoderSearchedAddress(List<Address> fromLocationName) {
        List<SearchedAddress> searchedAddresses = new ArrayList<SearchedAddress>();
        if (fromLocationName != null) {
            try {
                for (int i = 0; i < fromLocationName.size(); i++) {
                    Address address = fromLocationName.get(i);
                    StringBuilder sb = new StringBuilder("");
                    for (int j = 0; j <= address.getMaxAddressLineIndex(); j++) {
                        if (j == address.getMaxAddressLineIndex()) {
                            sb.append(address.getAddressLine(j));
                        } else {
                            sb.append(address.getAddressLine(j));
                            sb.append(", ");
                        }
                    }
                    // A missing coordinate becomes 0.0, so callers can't tell it apart from a real
                    // 0.0.
                    double latitude = address.hasLatitude() ? address.getLatitude() : 0.0;
                    double longitude = address.hasLongitude() ? address.getLongitude() : 0.0;
                    String addressline1 = sb.toString();
                    SearchedAddress searchedAddress = new SearchedAddress(latitude, longitude, addressline1, null);
                    if (address.getPostalCode() != null) {
                        searchedAddress.setPostalcode(address.getPostalCode());
                    }
                    searchedAddresses.add(searchedAddress);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        return searchedAddresses;
    }

    /**
     * Only the first match is used. This returns "" for a null address, no match, a match without
     * both coordinates, or any exception. Otherwise it gives "lat, long" with each value passed
     * through roundOffValue.
     */
    public static String getLatLongFromGeocoder(String address) {
        String latLong = "";
        Address mAddress;
        if (address != null) {
            geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
            List<Address> fromLocationName;
            try {
                fromLocationName = geocoder.getFromLocationName(address, 1);
                if (fromLocationName != null && fromLocationName.size() > 0) {
                    mAddress = fromLocationName.get(0);
                    if (mAddress.hasLatitude() && mAddress.hasLongitude()) {
                        double latitude = mAddress.getLatitude();
                        double longitude = mAddress.getLongitude();
                        latLong = roundOffValue(latitude) + ", " + roundOffValue(longitude);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return latLong;
    }

    /**
     * This returns true if any space-separated token of address occurs anywhere in displayAddress,
     * matching substrings. For example, "Main Road" against "12 Main St" is true. Two spaces in a
     * row give an empty token, which every string contains, so the result is then true.
     */
    static boolean isAvailableInDisplayAddress(String displayAddress, String address) {
        String[] splitAddress = address.split(" ");
        for (int i = 0; i < splitAddress.length; i++) {
            if (displayAddress.contains(splitAddress[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * This returns the position in city of the first token of address that city contains, or -1 if
     * none does. For example, "Spring" in "Springfield" gives 0.
     */
    static int getIndexOfAddressLine2(String city, String address) {
        String[] splitAddress = address.split(" ");
        for (int i = 0; i < splitAddress.length; i++) {
            if (city.contains(splitAddress[i])) {
                return city.indexOf(splitAddress[i]);
            }
        }
        return -1;
    }

    /**
     * The parts are checked in this order and the first match wins. The final return is reached
     * only when every check failed, so it is always false.
     */
    static boolean isAvailableInAddress(SearchedAddress mAddress, String address) {
        boolean status = false;
        status = isAvailableInDisplayAddress(mAddress.getAddressLine1(), address);
        if (status) return true;
        status = isAvailableInDisplayAddress(mAddress.getAddressLine2(), address);
        if (status) return true;
        status = isAvailableInDisplayAddress(mAddress.getCity(), address);
        if (status) return true;
        status = isAvailableInDisplayAddress(mAddress.getState(), address);
        if (status) return true;
        status = isAvailableInDisplayAddress(mAddress.getPostalcode(), address);
        if (status) return true;
        status = isAvailableInDisplayAddress(mAddress.getCountry(), address);
        if (status) return true;
        return status;
    }
}
