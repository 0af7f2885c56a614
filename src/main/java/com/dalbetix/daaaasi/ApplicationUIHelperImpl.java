/*
 * Implements the UI helper interface through which the base UI layer reaches this app's own
 * activities. Most methods map a context, an activity or a component type to a concrete activity
 * class, or toggle the dashboard's buttons when its layout type is 4. handleSameWindowOpenURL has
 * the most logic. It decides whether an open-URL request is shown inside the current dashboard, in
 * a new dashboard for another application, or by starting the given intent. Along the way it reads
 * and updates the framework singleton's current application, component and section list.
 */
package com.dalbetix.daaaasi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.interfaces.ApplicationUIHelper;

import java.util.List;

public class ApplicationUIHelperImpl implements ApplicationUIHelper {

    @Override
    public Intent getIntent(AppCompatActivity appCompatActivity, ZCApplication zcApplication) {
        return new Intent(appCompatActivity, ApplicationDashBoardActivity.class);
    }

    @Override
    public boolean handleSameWindowOpenURL(AppCompatActivity appCompatActivity, Intent openUrlIntent, List<ZCSection> sectionList, String windowType) {
        // Any other activity returns false and nothing is done here. Every dashboard path acts and
        // then returns true.
        if (appCompatActivity instanceof ApplicationDashBoardActivity) {
            ApplicationDashBoardActivity activity = (ApplicationDashBoardActivity) appCompatActivity;
            int dashboardLayoutType = activity.getLayoutType();
            // Both the same-application check and the component to open come from the current
            // component. Its next URL is taken from the zc_NextUrl extra before any branch runs.
            boolean isSameApplicationComponent = activity.isSameApplicationComponent(ZOHOCreator.INSTANCE.getCurrentComponent());

            ZCComponent openUrlcomponent = ZOHOCreator.INSTANCE.getCurrentComponent();
            openUrlcomponent.setFormZCNextUrl(openUrlIntent.getStringExtra("zc_NextUrl"));
            // Only with layout types 100, 5 or 3 is a component of this application loaded in
            // place. The dashboard stores it as the open-URL component and sets up its fragment,
            // without starting a new activity.
            if (isSameApplicationComponent && (dashboardLayoutType == 100 || dashboardLayoutType == 5 || dashboardLayoutType == 3)) {
                activity.setOpenUrlZCComponent(openUrlcomponent);
                activity.setUpFragmentForComponent(openUrlcomponent, true);
            } else if (!isSameApplicationComponent && sectionList != null && sectionList.size() > 0 && (ZCTheme.INSTANCE.getSectionListingType() == 100 || ZCTheme.INSTANCE.getSectionListingType() == 5 || ZCTheme.INSTANCE.getSectionListingType() == 3)) {
                ZOHOCreator.setCurrentApplication(openUrlcomponent.getAppOwner(), openUrlcomponent.getAppDisplayName(), openUrlcomponent.getAppLinkName());
                ZOHOCreator.INSTANCE.setCurrentComponent(openUrlcomponent);
                ZOHOCreator.INSTANCE.setCurrentSectionList(sectionList);
                Intent newIntent = new Intent(appCompatActivity, ApplicationDashBoardActivity.class);
                Bundle bundle = new Bundle();
                newIntent.putExtra("ISCACHED", appCompatActivity.getIntent().getBooleanExtra("ISCACHED", false));
                newIntent.putExtra("ISFROMDASHBOARD", appCompatActivity.getIntent().getBooleanExtra("ISFROMDASHBOARD", false));
                // Read after setCurrentApplication, so ZCAPPLICATION carries the other application
                // rather than the one being left.
                newIntent.putExtra("ZCAPPLICATION", ZOHOCreator.INSTANCE.getCurrentApplication());
                newIntent.putExtra("IS_SECTION_LIST_LOADED_IN_OFFLINE_MODE", false);
                newIntent.putExtra("OTHERAPPLICATION_OPENURL", true);
                newIntent.putExtra("isComponentOpenedFromOpenUrl", openUrlIntent.getBooleanExtra("isComponentOpenedFromOpenUrl", false));
                newIntent.putExtra("OpenUrl window type", openUrlIntent.getStringExtra("OpenUrl window type"));
                newIntent.putExtra("Was opened as new window", openUrlIntent.getBooleanExtra("Was opened as new window", false));
                newIntent.putExtras(bundle);
                appCompatActivity.startActivity(newIntent);
                appCompatActivity.finish();
            } else {
                // Every remaining case sets the popup or same-window result for windowType, then
                // starts the given intent and finishes this activity.
                ZCBaseUtil.setResultForOpenUrlInPopupSameWindow(windowType, appCompatActivity);

                appCompatActivity.startActivity(openUrlIntent);
                appCompatActivity.finish();
            }
            return true;
        }
        return false;
    }

    @Override
    public Class getIntentClass(ZCComponentType component) {
        // Only the completed and pending approval types map to ApprovalTasksActivity. Every other
        // type returns null.
        if (component.equals(ZCComponentType.APPROVALS_COMPLETED) || component.equals(ZCComponentType.APPROVALS_PENDING)) {
            return ApprovalTasksActivity.class;
        }
        return null;
    }

    @Override
    public Class getAppDashboardClass() {
        return ApplicationDashBoardActivity.class;
    }

    @Override
    public Fragment getFragmentLayoutInDashboard(Context context) {
        Fragment mFragmentInLayout = null;
        if (context instanceof ApplicationDashBoardActivity) {
            // Null unless the context is the dashboard activity. Even then, the result is whatever
            // currently sits in fragment_place, which can itself be null.
            mFragmentInLayout = ((ApplicationDashBoardActivity) context).getSupportFragmentManager().findFragmentById(R.id.fragment_place);
        }
        return mFragmentInLayout;
    }

    @Override
    public Class getCreatorDashboardClass() {
        return ZohoCreatorDashBoardActivity.class;
    }

    @Override
    public void disableUIComponents(Activity activity) {
        // The exact class match skips subclasses of the dashboard, and only layout type 4 is
        // affected. Every child of layoutForDispOfCompBtn becomes non-clickable.
        if (activity.getClass() == ApplicationDashBoardActivity.class && ((ApplicationDashBoardActivity) activity).getLayoutType() == 4) {
            LinearLayout linearLayout = (LinearLayout) activity.findViewById(R.id.layoutForDispOfCompBtn);
            for (int linearLayoutIndex = 0; linearLayoutIndex < linearLayout.getChildCount(); linearLayoutIndex++)
                linearLayout.getChildAt(linearLayoutIndex).setClickable(false);
        }
    }

    @Override
    public void enableUIComponents(Activity activity) {
        // Mirrors disableUIComponents under the same class and layout conditions, making each
        // button clickable again.
        if (activity.getClass() == ApplicationDashBoardActivity.class && ((ApplicationDashBoardActivity) activity).getLayoutType() == 4) {
            LinearLayout linearLayout = (LinearLayout) activity.findViewById(R.id.layoutForDispOfCompBtn);
            for (int linearLayoutIndex = 0; linearLayoutIndex < linearLayout.getChildCount(); linearLayoutIndex++)
                linearLayout.getChildAt(linearLayoutIndex).setClickable(true);
        }
    }

    @Override
    public boolean isDefaultColorForProgressbar(Context context) {
        // True only for apps that are not code-signed, and only on the four listed screens.
        // instanceof also matches subclasses of those screens.
        if (!ZCreatorApplication.isCodeSignedApp && (context instanceof SplashScreen || context instanceof ZohoCreatorDashBoardActivity || context instanceof DashboardOptionsActivity || context instanceof SplashScreenForOnPremise)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean shouldIgnoreFontScaleForAppConfigDifferentFromSystemConfig(Context context) {
        // Unlike the instanceof test above, this compares classes exactly, so subclasses of these
        // three screens return false.
        if (context.getClass() == SplashScreen.class || context.getClass() == ZohoCreatorDashBoardActivity.class || context.getClass() == ZohoCreatorLogin.class) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isOfflineFormActivity(Activity activity) {
        return (activity instanceof OfflineFormActivity);
    }

    @Override
    public void deleteRecordEntryOnSwipeForOffline(Activity activity, int position) {
        // The unchecked cast throws ClassCastException for any other activity, so
        // isOfflineFormActivity has to hold first.
        OfflineFormActivity offlineFormActivity = (OfflineFormActivity) activity;
        offlineFormActivity.deleteRecordEntryOnSwipe(position);
    }

    @Override
    public boolean isSetCurrentApplicationFromNotification(Activity activity) {
        // True unless the app is either an individual mobile creator app or a customer portal app.
        return !ZCBaseUtil.isIndividualMobileCreatorApp(activity) && !ZCBaseUtil.isCustomerPortalApp(activity);
    }

    @Override
    public void startNextActivityForBackKeyPressed(Context context, ZOHOUser zohoUser) {
        // Individual mobile creator apps start nothing here. Otherwise, ISCUSTOMERPORTAL in the
        // CUSTOMERPORTAL preferences picks the splash screen when true and the creator dashboard
        // when false or absent. The user is passed on as the ZOHOUSER extra.
        if (!ZCBaseUtil.isIndividualMobileCreatorApp(context)) {
            Intent loginIntent;
            SharedPreferences customerPortalPrefs = context.getSharedPreferences("CUSTOMERPORTAL", Context.MODE_PRIVATE);
            if (customerPortalPrefs.getBoolean("ISCUSTOMERPORTAL",false))
                loginIntent = new Intent(context, SplashScreen.class);
            else
                loginIntent = new Intent(context, ZohoCreatorDashBoardActivity.class);
            loginIntent.putExtra("ZOHOUSER", zohoUser);
            context.startActivity(loginIntent);
        }
    }

}
