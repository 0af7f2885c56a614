/*
 * Application-level UI hooks that extend the empty ModuleHelper marker. Implementations map
 * component types and dashboards to raw Class objects, answer yes/no questions about a given
 * Activity or Context, and enable or disable UI components of an Activity. None of the methods has
 * a default body, so an implementer must provide every one.
 */
package com.zoho.creator.uibase.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.user.ZOHOUser;

import java.util.List;

public interface ApplicationUIHelper extends ModuleHelper{
    Class getIntentClass(ZCComponentType componentType);
    Class getAppDashboardClass();
    Class getCreatorDashboardClass();
    boolean isDefaultColorForProgressbar(Context context);
    boolean isSetCurrentApplicationFromNotification(Activity activity);
    boolean isOfflineFormActivity(Activity activity);
    void disableUIComponents(Activity activity);
    void enableUIComponents(Activity activity);
    void deleteRecordEntryOnSwipeForOffline(Activity activity, int position);

    void startNextActivityForBackKeyPressed(Context context, ZOHOUser currentUser);

    Intent getIntent(AppCompatActivity zcAppDashboard, ZCApplication zcApplication);
    Fragment getFragmentLayoutInDashboard(Context context);
    /**
     * Receives the sections configured to open URLs in the same window together with the content
     * URL. The name ends in "URL", so it is a separate method from the handleSameWindowOpenUrl
     * methods of the module helpers.
     */
    boolean handleSameWindowOpenURL(AppCompatActivity appCompatActivity, Intent intent, List<ZCSection> openURLInSameWindowSections, String contentUrl);

    boolean shouldIgnoreFontScaleForAppConfigDifferentFromSystemConfig(Context context);

}
