/*
 * Checks the Android runtime permissions behind a feature code and, when some are missing,
 * requests them, explains them in a dialog first, or sends the user to the app's system settings
 * page. Each denied permission is tracked as a manifest name for the request and as an upper-case
 * label used for dialog text and as a key in the "APP_PERMISSION" preferences; those keys let
 * checkWhetherAppCanRequestPermissionRuntime tell never-asked permissions from ones the system
 * will no longer prompt for. A ZCBaseActivity host is handed the caller's callback and filter on
 * each request path. The draw-over-other-apps permission is handled separately through the overlay
 * settings screen.
 */
package com.zoho.creator.uibase;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;

import com.zoho.creator.a.interfaces.AppPermissionRequestCallback;
import com.zoho.creator.uibase.interfaces.FormModuleUIHelper;

import java.util.ArrayList;
import java.util.List;

public class AppPermissionsUtil {

    public AppPermissionsUtil() {
    }

    /**
     * Passes shouldAsk false and no message or callback, so a missing permission leads to the
     * explanation dialog rather than a direct system request when shouldRequestIfNotGranted is
     * true.
     */
    @Deprecated
    public static boolean checkAppPermission(Activity appActivity, Fragment fragment, int permissionFilter, int requestCode, boolean shouldRequestIfNotGranted) {
        return checkAppPermission(appActivity, fragment, permissionFilter, requestCode, shouldRequestIfNotGranted, false, null);
    }

    public static boolean checkAppPermission(Activity appActivity, Fragment fragment, int permissionFilter, int requestCode, boolean shouldRequestIfNotGranted, boolean shouldAsk, String message) {
        return checkAppPermission(appActivity, fragment, permissionFilter, requestCode, shouldRequestIfNotGranted, shouldAsk, message, null);
    }

    /**
     * Below API 23 permissions are granted at install time, so this returns true at once; from API
     * 23 it returns true only when every permission for the filter is already granted, otherwise
     * false after starting whatever request or dialog applies, so callers must wait for the result
     * callback before acting.
     */
    public static boolean checkAppPermission(Activity appActivity, Fragment fragment, int permissionFilter,
                                             int requestCode, boolean shouldRequestIfNotGranted,
                                             boolean shouldAsk, String message, AppPermissionRequestCallback appPermissionRequestCallback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean isGranted = requestAppPermissionIfRequired(appActivity, fragment, permissionFilter,
                    requestCode, shouldRequestIfNotGranted, shouldAsk, message, appPermissionRequestCallback);
            if (isGranted) {
                return true;
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * The result is synchronous only in the all-granted case; starting a request, showing the
     * dialog, or doing nothing because shouldRequest is false all return false.
     */
    @TargetApi(23)
    public static boolean requestAppPermissionIfRequired(final Activity activity,
                                                         final Fragment fragment,
                                                         final int permissionFilter,
                                                         final int requestCode,
                                                         final boolean shouldRequest,
                                                         final boolean shouldAsk,
                                                         String message,
                                                         final AppPermissionRequestCallback callback) {
        // The two lists are filled in pairs: index i holds a manifest name here and its label in
        // permissionListInSettings, e.g. filter 100 with both denied gives CAMERA/"CAMERA" at 0
        // and WRITE_EXTERNAL_STORAGE/"STORAGE" at 1. checkWhetherAppCanRequestPermissionRuntime
        // relies on this pairing.
        final List<String> permissionRequestedList = new ArrayList<>();
        final List<String> permissionListInSettings = new ArrayList<>();
        StringBuilder permissionsLeftBuilder = new StringBuilder();

        // permissionText starts as the feature sentence chosen in the switch; the dialog path
        // appends per-permission phrases to it, and goToSettingsMessage is filled only on that
        // path.
        String permissionText = "";
        String goToSettingsMessage = "";
        String appName = activity.getResources().getString(R.string.ui_label_appname);
        // Set by filters 100, 101 and 103 so the storage check after the switch adds
        // WRITE_EXTERNAL_STORAGE to their lists.
        boolean shouldCheckStorage = false;

        // Only filters 100, 101, 102, 103 and 105 add anything; any other value leaves both lists
        // empty, so the method returns true without checking a permission.
        switch (permissionFilter) {
            case 100:
                shouldCheckStorage = true;
                permissionText = activity.getResources().getString(R.string.permissions_message_allowcamera, appName);
                // The caller's message replaces the default text only for filter 100; the other
                // filters ignore it.
                if(message != null) {
                    permissionText = message;
                }
                if (PermissionChecker.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
                    permissionListInSettings.add("CAMERA");
                    permissionRequestedList.add(Manifest.permission.CAMERA);
                }
                break;
            case 101:
                shouldCheckStorage = true;
                permissionText = activity.getResources().getString(R.string.permissions_message_allowaudio, appName);
                if (PermissionChecker.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_DENIED) {
                    permissionListInSettings.add("MICROPHONE");
                    permissionRequestedList.add(Manifest.permission.RECORD_AUDIO);
                }
                if (PermissionChecker.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
                    permissionListInSettings.add("TELEPHONE");
                    permissionRequestedList.add(Manifest.permission.READ_PHONE_STATE);
                }
                break;
            case 102:
                permissionText = activity.getResources().getString(R.string.permissions_message_allowlocation, appName);
                if (PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
                    permissionListInSettings.add("LOCATION");
                    permissionRequestedList.add(Manifest.permission.ACCESS_FINE_LOCATION);
                }
                break;
            // Filter 103 checks nothing here; its only permission comes from the storage check
            // below the switch.
            case 103:
                shouldCheckStorage = true;
                permissionText = activity.getResources().getString(R.string.permissions_message_allowstorage, appName);
                break;
            case 105:
                permissionText = activity.getResources().getString(R.string.permissions_message_allowcontacts, appName);
                if (PermissionChecker.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_DENIED) {
                    permissionListInSettings.add("CONTACTS");
                    permissionRequestedList.add(Manifest.permission.READ_CONTACTS);
                }
                break;
        }

        if (shouldCheckStorage && PermissionChecker.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                permissionListInSettings.add("STORAGE");
                permissionRequestedList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // Nothing is denied, so there is nothing to ask for and no dialog is built.
        if (permissionRequestedList.size() == 0) {
            return true;
        }

        // With shouldRequest false the caller only learns that something is missing; no dialog or
        // request is started.
        if (shouldRequest) {
            // False only when some permission was asked before and
            // shouldShowRequestPermissionRationale is now false for it, meaning an in-app request
            // would not prompt the user; the dialog then points to settings instead.
            final boolean canRequestPermissions = AppPermissionsUtil.checkWhetherAppCanRequestPermissionRuntime(activity, permissionRequestedList, permissionListInSettings);

            // Labels are recorded as asked before the system prompt so a later call can detect a
            // permanent denial; results arrive through onRequestPermissionsResult under
            // requestCode.
            if (shouldAsk && canRequestPermissions) {
                String[] permissionsArray = permissionListInSettings.toArray(new String[permissionListInSettings.size()]);
                AppPermissionsUtil.storePermissionAskedCheckInSharedPreferences(activity, permissionsArray);
                // Only a ZCBaseActivity host is given the callback and filter; other activities
                // get the request without them.
                if(activity instanceof ZCBaseActivity){
                    ((ZCBaseActivity) activity).setAppPermissionRequestCallback(callback,permissionFilter);
                }
                // An attached fragment receives the permission result itself; otherwise the
                // activity does.
                if(fragment != null && fragment.isAdded()) {
                    fragment.requestPermissions(permissionRequestedList.toArray(new String[permissionRequestedList.size()]), requestCode);
                }else {
                    ActivityCompat.requestPermissions(activity, permissionRequestedList.toArray(new String[permissionRequestedList.size()]), requestCode);
                }
            } else {
                // Builds the settings hint from display names. One label fills
                // permissions_gotosettings_single; with several, the first name goes in separately
                // and the rest are joined by ", ", e.g. CAMERA, MICROPHONE, STORAGE passes the
                // microphone and storage names as the first argument and the camera name as the
                // second.
                int settingsSize = permissionListInSettings.size();
                if (settingsSize == 1) {
                    String permissionName = AppPermissionsUtil.getPermissionStringForPermission(activity, permissionListInSettings.get(0));
                    goToSettingsMessage = activity.getResources().getString(R.string.permissions_gotosettings_single, permissionName);
                } else if (settingsSize > 1) {
                    String permissionName = AppPermissionsUtil.getPermissionStringForPermission(activity, permissionListInSettings.get(0));
                    for (int settingsCount = 1; settingsCount < settingsSize; settingsCount++) {
                        permissionsLeftBuilder.append(AppPermissionsUtil.getPermissionStringForPermission(activity, permissionListInSettings.get(settingsCount)));
                        if (settingsCount != (settingsSize - 1)) {
                            permissionsLeftBuilder.append(", ");
                        }
                    }
                    goToSettingsMessage = activity.getResources().getString(R.string.permissions_gotosettings_multiple, permissionsLeftBuilder.toString(), permissionName);
                }

                // Appends one phrase per label like a spoken list: the first gets a space, the
                // last " and " from permissions_message_and, the rest " , ". Three labels give
                // text + " " + p1 + " , " + p2 + " and " + p3; a single label only gets the
                // leading space.
                for (int i = 0; i < settingsSize; i++) {
                    String permissionName = permissionListInSettings.get(i);
                    String separator = " ";
                    if(i == 0){
                        separator = " ";
                    } else if(i == (settingsSize-1)){
                        separator = " " + activity.getResources().getString(R.string.permissions_message_and) + " ";
                    } else {
                        separator = " , ";
                    }
                    
                    if (permissionName.equalsIgnoreCase("Camera")) {
                        permissionText += separator + activity.getResources().getString(R.string.permissions_message_yourcamera);
                    } else if (permissionName.equalsIgnoreCase("Microphone")) {
                        permissionText += separator + activity.getResources().getString(R.string.permissions_message_yourmicrophone);
                    } else if (permissionName.equalsIgnoreCase("Location")) {
                        permissionText += separator + activity.getResources().getString(R.string.permissions_message_yourlocation);
                    } else if(permissionName.equalsIgnoreCase("Storage")){
                        permissionText += separator + activity.getResources().getString(R.string.permissions_message_storageaccess);
                    } else if(permissionName.equalsIgnoreCase("Telephone")){
                        permissionText += separator + activity.getResources().getString(R.string.permissions_message_yourtelephone);
                    } else if(permissionName.equalsIgnoreCase("Contacts")){
                        permissionText += separator + activity.getResources().getString(R.string.permissions_message_yourcontacts);
                    }
                }

                // The period closes the sentence before the optional settings hint is added.
                permissionText = permissionText +".";

                String buttonText = activity.getResources().getString(R.string.permissions_message_continue);
                // When requests can no longer prompt, the button opens settings and the hint
                // naming the permissions follows the sentence.
                if(!canRequestPermissions) {
                    buttonText = activity.getResources().getString(R.string.permissions_message_gotosettings);
                    permissionText = permissionText + " " + goToSettingsMessage;
                }
                // Reached when shouldAsk is false, or when the permissions cannot be requested
                // in-app.
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
                alertBuilder.setMessage(permissionText);
                alertBuilder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On the dialog path the callback is set only once the user answers, here
                        // and in the other two handlers.
                        if(activity instanceof ZCBaseActivity){
                            ((ZCBaseActivity) activity).setAppPermissionRequestCallback(callback, permissionFilter);
                        }
                        // The size test always holds on this path, since an empty list returned
                        // earlier; the branch turns on canRequestPermissions.
                        if (canRequestPermissions && permissionRequestedList.size() > 0) {
                            String[] permissionsArray = permissionListInSettings.toArray(new String[permissionListInSettings.size()]);
                            AppPermissionsUtil.storePermissionAskedCheckInSharedPreferences(activity, permissionsArray);
                            if(fragment != null && fragment.isAdded()) {
                                fragment.requestPermissions(permissionRequestedList.toArray(new String[permissionRequestedList.size()]), requestCode);
                            }else {
                                ActivityCompat.requestPermissions(activity, permissionRequestedList.toArray(new String[permissionRequestedList.size()]), requestCode);
                            }
                        } else {
                            // Opens this app's details page in settings. Outside form screens a
                            // callback means the result is awaited under 9341, while no callback
                            // means startActivity with no result expected.
                            if(fragment != null && fragment.isAdded()) {
                                Intent intent = new Intent(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.parse("package:" + activity.getPackageName()));
                                FormModuleUIHelper formModuleUIHelper = ZCBaseDelegate.getHelper(FormModuleUIHelper.class);
                                // On a form screen 211 comes back as 9341 for the callback. Other
                                // codes come back under requestCode with the callback cleared
                                // first, so only requestCode-based handling sees them.
                                if(formModuleUIHelper.isFormScreen((AppCompatActivity)activity,fragment)){
                                    if(requestCode == 211){
                                        fragment.startActivityForResult(intent, 9341);
                                    }else {
                                        if(activity instanceof ZCBaseActivity) {
                                            ((ZCBaseActivity) activity).setAppPermissionRequestCallback(null, -1);
                                        }
                                        fragment.startActivityForResult(intent, requestCode);
                                    }
                                }else{
                                    if (callback != null) {
                                        fragment.startActivityForResult(intent, 9341);
                                    } else {
                                        fragment.startActivity(intent);
                                    }
                                }
                            } else {
                                // Without an attached fragment the activity starts the settings
                                // page, awaiting a 9341 result only when a callback was given.
                                if(callback != null) {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                            Uri.parse("package:" + activity.getPackageName()));
                                    activity.startActivityForResult(intent, 9341);
                                } else {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                            Uri.parse("package:" + activity.getPackageName()));
                                    activity.startActivity(intent);
                                }
                            }
                        }
                    }
                });
                // "Not now" reports every requested permission as PERMISSION_DENIED through the
                // same onRequestPermissionsResult path and requestCode a real prompt would use, so
                // callers handle both alike.
                alertBuilder.setNegativeButton(R.string.permissions_message_notnow, new DialogInterface.OnClickListener() {
                    @TargetApi(23)
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(activity instanceof ZCBaseActivity){
                            ((ZCBaseActivity) activity).setAppPermissionRequestCallback(callback, permissionFilter);
                        }
                        // One entry per requested permission, matching the array passed alongside,
                        // e.g. two PERMISSION_DENIED entries for camera plus storage.
                        int[] result = new int[permissionRequestedList.size()];
                        for (int resultInt = 0; resultInt < permissionRequestedList.size(); resultInt++) {
                            result[resultInt] = PackageManager.PERMISSION_DENIED;
                        }
                        if(fragment != null && fragment.isAdded()) {
                            fragment.onRequestPermissionsResult(requestCode,
                                    permissionRequestedList.toArray(new String[permissionRequestedList.size()]), result);
                        }else {
                            activity.onRequestPermissionsResult(requestCode,
                                    permissionRequestedList.toArray(new String[permissionRequestedList.size()]), result);
                        }
                        dialog.dismiss();
                    }
                });
                // Touching outside cannot dismiss the dialog; the key listener below turns Back
                // into the same denial as "Not now".
                alertBuilder.setCancelable(false);
                alertBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            if(activity instanceof ZCBaseActivity){
                                ((ZCBaseActivity) activity).setAppPermissionRequestCallback(callback, permissionFilter);
                            }
                            int[] result = new int[permissionRequestedList.size()];
                            for (int resultInt = 0; resultInt < permissionRequestedList.size(); resultInt++) {
                                result[resultInt] = PackageManager.PERMISSION_DENIED;
                            }
                            if(fragment != null && fragment.isAdded()) {
                                fragment.onRequestPermissionsResult(requestCode,
                                        permissionRequestedList.toArray(new String[permissionRequestedList.size()]), result);
                            }else {
                                activity.onRequestPermissionsResult(requestCode,
                                        permissionRequestedList.toArray(new String[permissionRequestedList.size()]), result);
                            }
                            dialog.dismiss();
                        }
                        // Returns true for every key, so the dialog consumes all key events, not
                        // only Back.
                        return true;
                    }
                });
                // Skipped for a finishing activity; the method still returns false and this path
                // then produces no result callback.
                if (activity != null && !activity.isFinishing()) {
                    AlertDialog customizedDialog = alertBuilder.show();
                    ZCBaseUtil.customizeTextInAlertDialog(customizedDialog, activity);
                }
            }
            // False on both the request and dialog paths; the outcome arrives later through the
            // host callbacks.
            return false;
        } else {
            return false;
        }
    }

    /**
     * Maps a label to its settings-hint display name; a label with no case here falls back to its
     * lower-case form.
     */
    private static String getPermissionStringForPermission(Context context, String permission) {
        switch (permission) {
            case "CAMERA":
                return context.getResources().getString(R.string.permissions_gotosettings_camera);
            case "MICROPHONE":
                return context.getResources().getString(R.string.permissions_gotosettings_microphone);
            case "TELEPHONE":
                return context.getResources().getString(R.string.permissions_gotosettings_telephone);
            case "LOCATION":
                return context.getResources().getString(R.string.permissions_gotosettings_location);
            case "CONTACTS":
                return context.getResources().getString(R.string.permissions_gotosettings_contacts);
            case "STORAGE":
                return context.getResources().getString(R.string.permissions_gotosettings_storage);
        }
        return permission.toLowerCase();
    }

    /**
     * Marks each label as asked by storing true under it; only the key's presence is read back
     * later. commit writes synchronously, so the flag is saved before the system prompt is
     * requested.
     */
    public static void storePermissionAskedCheckInSharedPreferences(Activity activity, String[] permissions) {
        SharedPreferences permissionAppreferences = activity.getSharedPreferences("APP_PERMISSION", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = permissionAppreferences.edit();
        for (int i = 0; i < permissions.length; i++) {
            editor.putBoolean(permissions[i], true);
        }
        editor.commit();
    }

    /**
     * True once the label has ever been stored, whatever its stored value.
     */
    public static boolean getPermissionAskedCheckFromSharedPreferences(Activity activity, String permission) {
        boolean exists = false;
        SharedPreferences permissionAppreferences = activity.getSharedPreferences("APP_PERMISSION", Context.MODE_PRIVATE);
        if (permissionAppreferences.contains(permission)) {
            exists = true;
        }
        return exists;
    }

    /**
     * Stays true until some pair was asked before and shouldShowRequestPermissionRationale is
     * false for it; once false, later pairs are skipped. Example: CAMERA never stored gives true,
     * then STORAGE stored with rationale false gives false. Lists of different lengths skip the
     * loop and return true.
     */
    public static boolean checkWhetherAppCanRequestPermissionRuntime(Activity appActivity, List<String> permissionList, List<String> permissionListInSettings) {
        boolean result = true;
        if (permissionList.size() == permissionListInSettings.size()) {
            result = true;
            int permissionListSize = permissionList.size();
            for (int i = 0; i < permissionListSize; i++) {
                String permission = permissionList.get(i);
                String permissionSetting = permissionListInSettings.get(i);
                if (result) {
                    result = ActivityCompat.shouldShowRequestPermissionRationale(appActivity, permission);
                    if (!AppPermissionsUtil.getPermissionAskedCheckFromSharedPreferences(appActivity, permissionSetting)) {
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns true below API 23 or when overlays are already allowed; otherwise false, showing a
     * settings prompt only when shouldRequest is set and requestFrom is 1 to 4, with 1 using the
     * generic message.
     */
    public static boolean checkDrawOverOtherAppsPermission(final Activity appActivity, final Fragment fragment, final int requestFrom, final int requestCode, boolean shouldRequest) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(appActivity)) {
                if (shouldRequest) {
                    // 2: search history, 3: filter history, 4: kanban view
                    if (requestFrom == 1 || requestFrom == 2 || requestFrom == 3 || requestFrom == 4) {

                        String message = appActivity.getResources().getString(R.string.permissions_message_appneedsdrawoverpermission);
                        if (requestFrom == 2) {
                            message = appActivity.getResources().getString(R.string.permissions_message_drawoverpermissionsearchhistory);
                        } else if (requestFrom == 3) {
                            message = appActivity.getResources().getString(R.string.permissions_message_drawoverpermissionfilterhistory);
                        } else if (requestFrom == 4) {
                            message = appActivity.getResources().getString(R.string.permissions_message_drawoverpermissionkanbanview);
                        }
                        // Go to settings opens the overlay page for this package with its result
                        // under requestCode, delivered to an attached fragment or else the
                        // activity.
                        final AlertDialog alertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(appActivity, "", message, appActivity.getResources().getString(R.string.permissions_message_gotosettings));
                        ZCBaseUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                        Uri.parse("package:" + appActivity.getPackageName()));
                                if (fragment != null && fragment.isAdded()) {
                                    fragment.startActivityForResult(intent, requestCode);
                                } else {
                                    appActivity.startActivityForResult(intent, requestCode);
                                }
                                alertDialog.dismiss();
                            }
                        });
                        // Cancel reports RESULT_CANCELED with null data under requestCode, so one
                        // onActivityResult handler covers both buttons; an activity that is not a
                        // ZCBaseActivity, without an attached fragment, receives nothing.
                        ZCBaseUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (fragment != null && fragment.isAdded()) {
                                    fragment.onActivityResult(requestCode, Activity.RESULT_CANCELED, null);
                                } else {
                                    if (appActivity instanceof ZCBaseActivity) {
                                        ((ZCBaseActivity) appActivity).callOnActivityResult(requestCode, Activity.RESULT_CANCELED, null);
                                    }
                                }
                                alertDialog.dismiss();
                            }
                        });
                    }
                }
                return false;
            }
        }
        return true;
    }
}
