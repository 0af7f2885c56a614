/*
 * Project-wide hooks that extend ModuleHelper. They cover feedback details, download notification
 * icons, bulk edit screens, pieces of the application dashboard such as the toolbar, bottom bar
 * and snackbar location, error reporting and handling, sign-out, the image-storage preference, and
 * access to a ZiaSearchHelper.
 */
package com.zoho.creator.uibase.interfaces;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.uibase.ReportActionsFragmentHelper;
import com.zoho.creator.uibase.ZCTaskInvoker;

public interface UIProjectHelper extends ModuleHelper{
    String getAppDetailsForFeedbackForm(Activity activity, boolean includeAppInfo, boolean skipPortalInfo, String zgid);
    int getIconResourceForFileDownloadNotification();
    Class getBulkEditActivityClass();
    Fragment getBulkEditFragment(ReportActionsFragmentHelper reportActionsFragmentHelper);

    void setUserObject(String key, Object objectUsed);
    int getLeftMarginForToolbarTitle(AppCompatActivity activity);
    Toolbar getApplicationDashBoardToolBar(Activity activity);
    int getLayoutTypeFromApplicationdashBoard(Activity activity);
    CoordinatorLayout getsnackbarlocationFromApplicationDashBoard(Activity activity);
    void setUpFragmentForComponentForApplicationDashBoard(Activity activity, ZCComponent zcApplicationComponentToBeDisplayed, boolean returnToApplicationDashBoard);
    void setClickableForCompBtnLayout(Activity activity);
    void showOrHideBottomBarForApplicationDashBoard(Activity activity, int visibilityytpe);
    void onMultiWindowModeChanged(boolean isInMultiMode);

    boolean isApplicationDashBoardActivity(Activity activity);

    void makeBottomBarVisibileForApplicationDashBoard(Activity activity);
    void setOfflineEntriesLayoutOfApplicationDashBoardActivity(Activity activity);

    boolean isCodeSignedApp();

    boolean isShakeFeedbackEnabled();

    void onShakeAction(AppCompatActivity activity, boolean isFromAppDashboard);

    /**
     * Two pairs follow. These Context-based versions serve Kotlin coroutines, and the
     * ZCTaskInvoker-based reportError and onErrorOccurred serve invoker tasks. Each pair has
     * separate report and handle methods for the same ZCException.
     */
    void reportErrorForKotlinCoroutine(Context context, ZCException zcException);
    void onErrorOccurredForKotlinCoroutine(Context context, ZCException zcException);
    void reportError(ZCTaskInvoker zcTaskInvoker, ZCException zcException);
    void onErrorOccurred(ZCTaskInvoker zcTaskInvoker, ZCException zcException);
    /**
     * Same signature as in ComponentUIHelper, so one implementation can serve both interfaces.
     */
    boolean setAndExecuteLinkNameError(ZCTaskInvoker zcTaskInvoker, String applicationLinkName);
    void signOut(Context context, boolean isclearAllData);
    boolean isSkipErrorReporting();
    /**
     * Takes a boxed Boolean that callers may pass as null, while
     * isStoreImageInDeviceStorageEnabled returns a primitive boolean.
     */
    void setIsStoreImageInDeviceStorageOptionEnabed(Context context, Boolean isCheckedAllowDownloadImages);
    boolean isStoreImageInDeviceStorageEnabled(Context context);
    void startLoginScreenForPortalAndFinishActivity(AppCompatActivity currentActivity, String portalName);

    /**
     * The only way shown to reach a ZiaSearchHelper.
     */
    ZiaSearchHelper getZiaSearchHelper();
}
