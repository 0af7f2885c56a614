/*
 * Supplies this app's behaviour through the UIProjectHelper interface. Most methods forward to
 * MobileUtil, ZCBaseUtil or ZCreatorApplication. The dashboard methods cast the given Activity to
 * ApplicationDashBoardActivity and drive its toolbar, bottom bar, layouts and fragments, so those
 * casts need that activity type. Error hooks branch on the invoker's type and on the exception's
 * type code. The two image-storage methods share one key in the private "Login" SharedPreferences
 * file. The class keeps no state of its own.
 */
package com.dalbetix.daaaasi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.report.calendarreport.CalendarGroupDayViewFragment;
import com.zoho.creator.report.calendarreport.CalendarGroupMonthViewFragment;
import com.zoho.creator.report.calendarreport.CalendarGroupWeekViewFragment;
import com.zoho.creator.uibase.ReportActionsFragmentHelper;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCTaskInvoker;
import com.zoho.creator.uibase.interfaces.UIProjectHelper;
import com.zoho.creator.uibase.interfaces.ZiaSearchHelper;

public class UIProjectHelperImpl implements UIProjectHelper {
    @Override
    public void onErrorOccurred(ZCTaskInvoker zcTaskInvoker, ZCException ex) {
        // The dashboard takes the error itself; otherwise only calendar month, week or day
        // fragments go to the report error handler. The type-6 check below runs independently of
        // both branches.
        if (zcTaskInvoker.getContext() instanceof ApplicationDashBoardActivity) {
            ((ApplicationDashBoardActivity) zcTaskInvoker.getContext()).handleErrorOccuredInTask();
        } else if (zcTaskInvoker instanceof CalendarGroupMonthViewFragment || zcTaskInvoker instanceof CalendarGroupWeekViewFragment || zcTaskInvoker instanceof CalendarGroupDayViewFragment) {
            MobileUtil.handleErrorOccuredInReport(zcTaskInvoker);
        }
        if (ex.getType() == 6 && zcTaskInvoker.getContext() != null) {
            // The context is cast to AppCompatActivity here without a type check, unlike the
            // coroutine variant.
            MobileUtil.deleteAccessedComponents(ZOHOCreator.INSTANCE.getCurrentComponent(), (AppCompatActivity) zcTaskInvoker.getContext());
        }
    }

    @Override
    public void onErrorOccurredForKotlinCoroutine(Context context, ZCException ex) {
        // The context must be an AppCompatActivity, so other contexts skip the cleanup.
        if (ex.getType() == 6 && context instanceof AppCompatActivity) {
            MobileUtil.deleteAccessedComponents(ZOHOCreator.INSTANCE.getCurrentComponent(), (AppCompatActivity) context);
        }
    }

    @Override
    public void reportErrorForKotlinCoroutine(Context context, ZCException ex) {
        MobileUtil.reportError(context, ex, null);
    }

    @Override
    public void reportError(ZCTaskInvoker zcTaskInvoker, ZCException ex) {
        MobileUtil.reportError(zcTaskInvoker, ex);
    }

    @Override
    public void setUserObject(String linkName, Object value) {
        ZCBaseUtil.setUserObject(linkName, value);
    }

    @Override
    public void signOut(Context context, boolean resetPersistence) {
        // The resetPersistence argument is not forwarded; MobileUtil.signOut always receives true.
        MobileUtil.signOut(context, true);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        MobileUtil.checkAndStoreMultiWindowModeAccessInPref(isInMultiWindowMode);
    }

    @Override
    public boolean isShakeFeedbackEnabled() {
        // Shake feedback counts as enabled exactly when the application delegate reports an
        // accelerometer.
        return ZCreatorApplication.delegate.isAccerlerometerAvailable();
    }

    @Override
    public void onShakeAction(AppCompatActivity activity, boolean isShakeFeedbackEnabled) {
        MobileUtil.doShakeAction(activity, isShakeFeedbackEnabled);
    }

    @Override
    public boolean isStoreImageInDeviceStorageEnabled(Context context) {
        SharedPreferences mPrefs = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
        // When the key has never been written, storing images on the device counts as on.
        return mPrefs.getBoolean("IS_STORE_IMAGE_LOCALLY_PREF_ENABLED", true);
    }

    @Override
    public void setIsStoreImageInDeviceStorageOptionEnabed(Context context, Boolean option) {
        // commit writes synchronously and its boolean result is ignored; the key matches the one
        // read above.
        context.getSharedPreferences("Login", Context.MODE_PRIVATE).edit().putBoolean("IS_STORE_IMAGE_LOCALLY_PREF_ENABLED", option).commit();
    }

    @Override
    public int getLeftMarginForToolbarTitle(AppCompatActivity activity) {
        // A margin is supplied only on the dashboard of an individual mobile Creator app or a
        // customer portal app.
        if (activity instanceof ApplicationDashBoardActivity && (ZCBaseUtil.isIndividualMobileCreatorApp(activity) || ZCBaseUtil.isCustomerPortalApp(activity))) {
            // Converts 8 dp to pixels, e.g. density 2.0 gives 16 px; every other case returns -1.
            return (int) (8f * activity.getResources().getDisplayMetrics().density);
        }
        return -1;
    }

    @Override
    public void startLoginScreenForPortalAndFinishActivity(AppCompatActivity activity, String portalAppId) {
        // The portal app id rides along as an extra for the splash screen.
        Intent intent = new Intent(activity, SplashScreen.class);
        intent.putExtra("CUSTOMERPORTALMOBILEAPPID", portalAppId);
        // The three flags start the splash screen as the root of a fresh task with the previous
        // activities cleared, so Back cannot return to them; the caller is then finished.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public String getAppDetailsForFeedbackForm(Activity activity, boolean preMessage, boolean isAboutCreatorPage, String linkName) {
        return MobileUtil.getAppDetailsForFeedbackForm(activity, preMessage, isAboutCreatorPage, linkName);
    }

    @Override
    public boolean setAndExecuteLinkNameError(ZCTaskInvoker zcTaskInvoker, String linkName) {
        // Returns true only when an offline form took the link name, so the caller knows whether
        // it was handled.
        if (zcTaskInvoker instanceof OfflineFormActivity) {
            ((OfflineFormActivity) zcTaskInvoker).setStateByString(linkName);
            return true;
        }
        return false;
    }

    @Override
    public Fragment getBulkEditFragment(ReportActionsFragmentHelper reportActionsFragmentHelper) {
        // The helper is attached right after construction, before the caller shows the fragment.
        BulkEditFragment fragment = new BulkEditFragment();
        fragment.setReportActionsFragmentHelper(reportActionsFragmentHelper);
        return fragment;
    }

    @Override
    public Class getBulkEditActivityClass() {
        return BulkEditActivity.class;
    }

    @Override
    public boolean isApplicationDashBoardActivity(Activity context) {
        return context instanceof ApplicationDashBoardActivity;
    }

    @Override
    public void makeBottomBarVisibileForApplicationDashBoard(Activity context) {
        ((ApplicationDashBoardActivity) context).makeBottomBarVisibile();
    }

    @Override
    public void setClickableForCompBtnLayout(final Activity activity) {
        if (isApplicationDashBoardActivity(activity)) {
            ApplicationDashBoardActivity dashboardActivity = (ApplicationDashBoardActivity) activity;
            // Only for dashboard layout type 4 are the component button children made
            // non-clickable; other layouts and activities are left untouched.
            if (dashboardActivity.getLayoutType() == 4) {
                LinearLayout mCompButtonsLayout = activity.findViewById(R.id.layoutForDispOfCompBtn);
                for (int i = 0; i < mCompButtonsLayout.getChildCount(); i++) {
                    mCompButtonsLayout.getChildAt(i).setClickable(false);
                }
            }
        }
    }

    @Override
    public Toolbar getApplicationDashBoardToolBar(Activity context) {
        return context.findViewById(R.id.toolBarStartScreen);
    }

    @Override
    public void setOfflineEntriesLayoutOfApplicationDashBoardActivity(Activity context) {
        ((ApplicationDashBoardActivity) context).setOfflineEntriesLayout();
    }

    @Override
    public void setUpFragmentForComponentForApplicationDashBoard(final Activity activity, ZCComponent component, boolean hasLayoutConfigs) {
        ((ApplicationDashBoardActivity) activity).setUpFragmentForComponent(component, true);
    }

    @Override
    public void showOrHideBottomBarForApplicationDashBoard(final Activity activity, int mCase) {
        // Case 1 shows the bar after 300 ms for layout type 100 only, posted on the parent layout
        // view. Case 2 shows it after 300 ms for layout types 4, 3 and 100, via a Handler bound to
        // the calling thread's Looper. Case 3 hides it at once for those same types; any other
        // value does nothing.
        if (mCase == 1) {
            ApplicationDashBoardActivity mContext = (ApplicationDashBoardActivity) activity;
            if (mContext.getLayoutType() == 100) {
                View parentLayout = activity.findViewById(R.id.parentRelativeLayout);
                parentLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((ApplicationDashBoardActivity) activity).showOrHideBottomBar(true);
                    }
                }, 300);
            }
        } else if (mCase == 2) {
            ApplicationDashBoardActivity mContext = (ApplicationDashBoardActivity) activity;
            if (mContext.getLayoutType() == 4 || mContext.getLayoutType() == 3 || mContext.getLayoutType() == 100) {
                // Handler() uses the current thread's Looper, so this must be called on a thread
                // that has one, such as the main thread.
                Handler myHandler = new Handler();
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((ApplicationDashBoardActivity) activity).showOrHideBottomBar(true);
                    }
                }, 300);
            }
        } else if (mCase == 3) {
            ApplicationDashBoardActivity mContext = (ApplicationDashBoardActivity) activity;
            if (mContext.getLayoutType() == 4 || mContext.getLayoutType() == 3 || mContext.getLayoutType() == 100) {
                mContext.showOrHideBottomBar(false);
            }
        }
    }

    @Override
    public int getLayoutTypeFromApplicationdashBoard(Activity activity) {
        return ((ApplicationDashBoardActivity) activity).getLayoutType();
    }

    @Override
    public CoordinatorLayout getsnackbarlocationFromApplicationDashBoard(Activity activity) {
        return activity.findViewById(R.id.snackbarlocation);
    }

    @Override
    public boolean isCodeSignedApp() {
        // Read from a static field on the application class, so every caller sees the same value.
        return ZCreatorApplication.isCodeSignedApp;
    }

    @Override
    public ZiaSearchHelper getZiaSearchHelper() {
        // Returns the shared ZiaSearchHelperImpl instance rather than a new object.
        return ZiaSearchHelperImpl.getInstance();
    }

    @Override
    public int getIconResourceForFileDownloadNotification() {
        return R.drawable.ic_creator_notification;
    }

    @Override
    public boolean isSkipErrorReporting() {
        // Always false, so error reporting is never skipped through this hook.
        return false;
    }
}
