/*
 * Base activity that keeps app-wide UI state in step with whichever screen is in front. On resume
 * it registers itself with ZCBaseUtil, marks the app visible in ZCBaseDelegate and starts the
 * shake sensor; on pause it reverses these steps. Offline mode is the forced flag OR'd with
 * "network unavailable", and changes to it are pushed to the toolbar, the subclass and each
 * attached ZCFragment. Snapshots of the ZOHOCreator current objects are saved and restored around
 * other screens. Activity and permission results are routed by request code to the location helper
 * or to a single stored permission callback.
 */
package com.zoho.creator.uibase;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zoho.creator.a.interfaces.AppPermissionRequestCallback;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.form.ZCForm;
import com.zoho.creator.framework.model.components.page.ZCHtmlView;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.interfaces.ReportModuleUIHelper;
import com.zoho.creator.uibase.interfaces.UIProjectHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class ZCBaseActivity extends AppCompatActivity {

    /**
     * Snapshot of the ZOHOCreator current objects, filled by setActivityZCObjects and pushed back
     * by setCurrentZCObjects or by a result with request code 333.
     */
    private ZCApplication zcApp = null;
    private ZCComponent zcComp = null;
    private ZCForm zcForm = null;
    private ZCReport zcReport = null;
    private ZCHtmlView zcHtmlView = null ;
    private Toolbar activityToolbar = null ;

    /**
     * Offline mode is never stored directly; it is derived from these two flags, so
     * toggleOfflineAndOnlineMode can detect a change in either one.
     */
    private boolean isForceOfflineMode = false ;
    private boolean isNetworkAvailableWhenSwitchingBtwOfflineAndOnlineMode = true ;
    private boolean isActivityCanChangeToOfflineMode = true;
    /**
     * Static, so it is shared by every instance; onResume replays it, which lets an activity
     * coming back from the background catch up with a network change that another activity
     * recorded.
     */
    private static boolean isNetworkAvailableInLoadedActivityOnCreate = true ;

    /**
     * When true, onResume reapplies the display metrics whenever the system font scale is not 1.0.
     */
    public boolean isFixedFontScale = false;

    private MCLocation mcLocation = null ;
    /**
     * Chooses how location results are handled: true calls LoadWebViewActivity.callback or drops
     * the helper, false shows a GPS alert.
     */
    private boolean isForWebview = true ;

    private boolean isFeedbackForm = false ;
    private boolean isNotificationFlow = false ;

    /**
     * Font scale seen at onCreate or at the last configuration change; onConfigurationChanged
     * compares against it to detect a change.
     */
    private float activityFontscale = 1.0f;

    /**
     * Guards resetOldZCObjects so it restores only after storeOldZCObjects has run.
     */
    private boolean isOldZCObjectsSet = false;
    private ZCApplication oldzcApp = null;
    private ZCComponent oldzcComp = null;
    private ZCForm oldzcForm = null;
    private ZCReport oldzcReport = null;
    private ZCHtmlView oldzcHtmlView = null;
    private List<ZCSection> oldSectionList = null;

    private ZCComponent openUrlZCComponent = null;

    private boolean isGPSEnableDialogShownToUser = false;

    /**
     * Captured once in onCreate and reused on every configuration change to force the same layout
     * direction.
     */
    private boolean isRTLEnabled = false;

    /**
     * Only one permission request can be pending; its code is used to re-check the permission for
     * request code 9341.
     */
    private int appPermissionCode;
    private AppPermissionRequestCallback appPermissionRequestCallback;

    /**
     * These stay null unless shake feedback was enabled at onCreate, so register and unregister do
     * nothing otherwise.
     */
    private SensorManager mSensorManager;
    private Sensor mAccelerometer;
    private ShakeDetector mShakeDetector ;

    /**
     * Created lazily by the first add; each listener is called and the list cleared in onDestroy.
     */
    public List<ActivityLifecycleListener> mActivityLifecycleListeners ;

    /**
     * Context as passed in, before any language wrapping in attachBaseContext.
     */
    private Context primaryBaseContext ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZCBaseUtil.setLayoutDirectionInContext(this);
        isRTLEnabled = ZCBaseUtil.isRTL(this);
        // isInMultiWindowMode needs API 24, so older devices never notify the helper here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ZCBaseDelegate.getHelper(UIProjectHelper.class).onMultiWindowModeChanged(isInMultiWindowMode());
        }
        Configuration configuration = getResources().getConfiguration();
        ZCBaseUtil.changeDisplayMetricsForConfiguration(this, configuration);
        // Overwrites the shared static value, so later resumes of other activities replay this
        // reading.
        isNetworkAvailableInLoadedActivityOnCreate = ZCBaseUtil.isNetworkAvailable(this);

        isFeedbackForm = getIntent().getBooleanExtra("IS_FEEDBACK_FORM", false);

        // The component is taken from the global current component, not from the intent.
        if (getIntent().getBooleanExtra("isComponentOpenedFromOpenUrl", false)) {
            openUrlZCComponent = ZOHOCreator.INSTANCE.getCurrentComponent();
        }

        // Checked only at creation; if the helper reports it disabled here, the sensor objects
        // stay null for this activity's whole life.
        if (ZCBaseDelegate.getHelper(UIProjectHelper.class).isShakeFeedbackEnabled()) {
            // ShakeDetector initialization
            mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            mShakeDetector = new ShakeDetector();

            mShakeDetector.setOnShakeListener(new ShakeDetector.OnShakeListener() {

                @Override
                public void onShake(int count) {
                    ZCBaseDelegate.getHelper(UIProjectHelper.class).onShakeAction(ZCBaseActivity.this,isFeedbackForm);
                }
            });
        }

        // Baseline for the font-scale comparison in onConfigurationChanged.
        activityFontscale = Settings.System.getFloat(getContentResolver(), Settings.System.FONT_SCALE, 1.0f);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ZCBaseDelegate.getHelper(ReportModuleUIHelper.class).showHideFloatingButton(false);
        ZCBaseUtil.setActivity(this);
        // Marks the app not visible; the next activity's onResume runs after this pause and sets
        // the flag back to true.
        ZCBaseDelegate.activityPaused();

        if(mcLocation != null) {
            mcLocation.onActivityPause() ;
        }

        // Stops accelerometer callbacks while the activity is not in front.
        unRegisterShakeFeedbackListener();
    }

    public void unRegisterShakeFeedbackListener() {
        if (mSensorManager != null) {
            // ShakeDetector unregister
            mSensorManager.unregisterListener(mShakeDetector);
        }
    }

    public void registerShakeFeedbackListener() {
        if (mSensorManager != null) {
            // ShakeDetector register
            mSensorManager.registerListener(mShakeDetector, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        ZCBaseDelegate.getHelper(UIProjectHelper.class).onMultiWindowModeChanged(isInMultiWindowMode);
    }

    @Override
    protected void onResume() {

        super.onResume();

        ZCBaseUtil.setActivity(this);
        ZCBaseDelegate.getHelper(ReportModuleUIHelper.class).showHideFloatingButton(true);

        ZCBaseDelegate.activityResumed();

        // Replays the last shared network state; the toggle itself does nothing unless that state
        // differs from this activity's stored flags.
        if (activityToolbar != null && activityToolbar instanceof CustomSupportToolbar && isActivityCanChangeToOfflineMode) {
            toggleOfflineAndOnlineModeOnNetworkChange(isNetworkAvailableInLoadedActivityOnCreate);
        }

        float currentScale = Settings.System.getFloat(getContentResolver(), Settings.System.FONT_SCALE, 1.0f);
        // Example: fixed scale on and system scale 1.3 leads to the display metrics being
        // reapplied.
        if (isFixedFontScale && currentScale != 1.0f) {
            Configuration configuration = getResources().getConfiguration();
            ZCBaseUtil.changeDisplayMetricsForConfiguration(this, configuration);
        }

        if (mcLocation != null) {
            mcLocation.onActivityResume();
        }

        // An intent extra can opt a single activity out even when the helper enables shake
        // feedback.
        boolean isShakeFeedbackDisabled = getIntent().getBooleanExtra("IS_SHAKE_FEEDBACK_DISABLED", false);
        boolean isShakeFeedbackEnabled = ZCBaseDelegate.getHelper(UIProjectHelper.class).isShakeFeedbackEnabled();
        if (!isShakeFeedbackDisabled && isShakeFeedbackEnabled) {
            registerShakeFeedbackListener();
        }

        // The flag is cleared right after, so the snapshot is pushed on the first resume only.
        if (isNotificationFlow) {
            setCurrentZCObjects();
            isNotificationFlow = false;
        }
    }

    /**
     * After pushing, the application, component, form and report fields are nulled; zcHtmlView
     * keeps its value.
     */
    public void setCurrentZCObjects() {
        ZOHOCreator.INSTANCE.setCurrentApplication(zcApp);
        ZOHOCreator.INSTANCE.setCurrentComponent(zcComp);
        ZOHOCreator.INSTANCE.setCurrentForm(zcForm);
        ZOHOCreator.INSTANCE.setCurrentView(zcReport);
        ZOHOCreator.INSTANCE.setCurrentHtmlView(zcHtmlView);

        zcApp = null ;
        zcComp = null ;
        zcForm = null ;
        zcReport = null ;
    }

    /**
     * Call before leaving this screen so that a later setCurrentZCObjects or a 333 result can
     * restore these objects.
     */
    public void setActivityZCObjects() {
        zcApp = ZOHOCreator.INSTANCE.getCurrentApplication();
        zcComp = ZOHOCreator.INSTANCE.getCurrentComponent();
        zcForm = ZOHOCreator.INSTANCE.getCurrentForm();
        zcReport = ZOHOCreator.INSTANCE.getCurrentView();
        zcHtmlView = ZOHOCreator.INSTANCE.getCurrentHtmlView();
    }

    /**
     * Public entry point so other classes can feed a result into this activity's protected
     * handler.
     */
    public void callOnActivityResult(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The snapshot is restored only if one was taken (zcApp non-null), then cleared.
        if (requestCode == 333) {
            if(zcApp != null) {
                ZOHOCreator.INSTANCE.setCurrentApplication(zcApp);
                ZOHOCreator.INSTANCE.setCurrentComponent(zcComp);
                ZOHOCreator.INSTANCE.setCurrentForm(zcForm);
                ZOHOCreator.INSTANCE.setCurrentView(zcReport);
                ZOHOCreator.INSTANCE.setCurrentHtmlView(zcHtmlView);

                zcApp = null ;
                zcComp = null ;
                zcForm = null ;
                zcReport = null ;
            }
        } else if (requestCode == 9339) {

            // The location helper always sees the result first. A cancelled request alerts in form
            // mode; in webview mode it drops the helper unless listeners are still registered.
            if (mcLocation != null) {
                mcLocation.onActivityResult(requestCode, resultCode);

                if (resultCode == RESULT_OK) {
                    if (isForWebview) {
                        LoadWebViewActivity.callback();
                    }
                } else {
                    if (!isForWebview) {
                        ZCBaseUtil.showAlertDialog(ZCBaseActivity.this,getResources().getString(R.string.form_submit_message_enableGPStosubmittheform),"");
                    }
                    else {
                        destroyMCLocation(false);
                    }
                }
            }
        } else if (requestCode == 9340) {
            // In webview mode the GPS provider state is read directly instead of trusting
            // resultCode.
            if (mcLocation != null) {
                mcLocation.onActivityResult(requestCode, resultCode);

                if (isForWebview) {
                    LocationManager manager = ((LocationManager) getSystemService(Context.LOCATION_SERVICE));
                    boolean isGPSEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    if (isGPSEnabled) {
                        LoadWebViewActivity.callback();
                    } else {
                        destroyMCLocation(false);
                    }
                }
            }
        } else if (requestCode == 9341) {
            // The permission is re-checked rather than read from resultCode, and the callback is
            // cleared with code -1 so it fires only once.
            if (appPermissionRequestCallback != null) {
                if (AppPermissionsUtil.checkAppPermission(this, null, appPermissionCode, -1, false)) {
                    appPermissionRequestCallback.onPermissionGranted();
                } else {
                    appPermissionRequestCallback.onPermissionRequestDenied();
                }
                setAppPermissionRequestCallback(null, -1);
            }
        } else if (requestCode == 22) {
            finish();
        }
    }

    public void toggleOfflineAndOnlineModeOnNetworkChange(boolean isNetworkAvailableWhenSwitchingBtwOfflineAndOnlineMode) {
        // Written before the toolbar check so that other activities replay the new state even if
        // this one cannot switch.
        ZCBaseActivity.isNetworkAvailableInLoadedActivityOnCreate = isNetworkAvailableWhenSwitchingBtwOfflineAndOnlineMode;
        if (activityToolbar instanceof CustomSupportToolbar && isActivityCanChangeToOfflineMode) {
            CustomSupportToolbar supportToolbar = (CustomSupportToolbar) activityToolbar;
            toggleOfflineAndOnlineMode(isForceOfflineMode, isNetworkAvailableWhenSwitchingBtwOfflineAndOnlineMode);
        }
    }

    @Override
    public void setSupportActionBar(@Nullable Toolbar toolbar) {
        // Kept so that offline toggling can restyle the toolbar and onResume can tell whether it
        // is a CustomSupportToolbar.
        activityToolbar = toolbar ;
        super.setSupportActionBar(toolbar);
    }

    public void toggleOfflineAndOnlineMode(boolean isForceOfflineMode, boolean isNetworkAvailableWhenSwitchingBtwOfflineAndOnlineMode) {
        // Read before the fields are overwritten below, so it reflects the old mode.
        boolean isActivityOfflineMode = isOfflineMode();
        boolean isOfflineMode = isForceOfflineMode || !isNetworkAvailableWhenSwitchingBtwOfflineAndOnlineMode;
        // Example: stored (force=false, network=true) and a call with (false,false) updates the
        // fields, flips online to offline, redraws the toolbar and notifies everyone. Repeating
        // that same call then does nothing.
        if (isNetworkAvailableWhenSwitchingBtwOfflineAndOnlineMode != this.isNetworkAvailableWhenSwitchingBtwOfflineAndOnlineMode || isForceOfflineMode != this.isForceOfflineMode) {
            this.isForceOfflineMode = isForceOfflineMode;
            this.isNetworkAvailableWhenSwitchingBtwOfflineAndOnlineMode = isNetworkAvailableWhenSwitchingBtwOfflineAndOnlineMode;
            // The redraw happens only when the effective mode flips; losing the network while
            // already forced offline changes the flags but not the toolbar, though callbacks still
            // fire.
            if (isActivityOfflineMode != isOfflineMode) {
                if (activityToolbar != null && activityToolbar instanceof CustomSupportToolbar) {
                    CustomSupportToolbar supportToolbar = (CustomSupportToolbar) activityToolbar;
                    boolean isLineDrawnAtBottom = supportToolbar.getIsLineDrawnAtBottom();
                    boolean isHideShadowIfAvailable = supportToolbar.getIsHideShadowIfAvailable();
                    ZCBaseUtil.changeToolbarDrawable(this, activityToolbar, isLineDrawnAtBottom, isHideShadowIfAvailable);
                }
            }
            onToggleOfflineAndOnlineMode(isOfflineMode, isNetworkAvailableWhenSwitchingBtwOfflineAndOnlineMode);

            // Only fragments held by this activity's support manager are notified; child fragments
            // nested inside them are not iterated.
            FragmentManager fragmentManager = getSupportFragmentManager();
            List<Fragment> fragmentList = fragmentManager.getFragments();
            for (int i = 0; i < fragmentList.size(); i++) {
                Fragment fragment = fragmentList.get(i);
                if (fragment instanceof ZCFragment) {
                    ((ZCFragment) fragment).onToggleOfflineAndOnlineMode(isOfflineMode, isNetworkAvailableWhenSwitchingBtwOfflineAndOnlineMode);
                }
            }
        }
    }

    /**
     * Subclasses react to mode changes here; it is called before the fragments are notified.
     */
    protected abstract void onToggleOfflineAndOnlineMode(boolean isOfflineMode, boolean isNetworkAvailableWhenSwitchingBtwOfflineAndOnlineMode);

    public boolean isOfflineMode() {
        return isForceOfflineMode || !isNetworkAvailableWhenSwitchingBtwOfflineAndOnlineMode ;
    }

    /**
     * Sets the flags silently, with no redraw or callbacks; later toggles compare against these
     * values.
     */
    public void setIsOfflineMode(boolean isForceOfflineMode, boolean isNetworkAvailableWhenSwitchingBtwOfflineAndOnlineMode) {
        this.isForceOfflineMode = isForceOfflineMode ;
        this.isNetworkAvailableWhenSwitchingBtwOfflineAndOnlineMode = isNetworkAvailableWhenSwitchingBtwOfflineAndOnlineMode ;
    }

    public void setIsActivityCanChangeToOfflineMode(boolean isActivityCanChangeToOfflineMode) {
        this.isActivityCanChangeToOfflineMode = isActivityCanChangeToOfflineMode;
    }

    public boolean isActivityCanChangeToOfflineMode() {
        return isActivityCanChangeToOfflineMode;
    }

    protected boolean getIsFixedFontScale() {
        return isFixedFontScale;
    }

    /**
     * Reapplies the display metrics at once instead of waiting for the next resume.
     */
    protected void setIsFixedFontScale(boolean isFixedFontScale) {
        this.isFixedFontScale = isFixedFontScale;
        Configuration configuration = getResources().getConfiguration();
        ZCBaseUtil.changeDisplayMetricsForConfiguration(this, configuration);
    }

    /**
     * Lazily creates one helper and returns the same instance on repeat calls.
     */
    public MCLocation initializeMCLocation() {
        if(mcLocation == null) {
            mcLocation = MCLocation.initializeMCLocation(this) ;
        }
        return mcLocation ;
    }

    protected MCLocation getMCLocation() {
        return mcLocation ;
    }

    public void destroyMCLocation(boolean isForced) {
        // A non-forced call keeps the helper while any listener is registered; onDestroy forces
        // it.
        if(mcLocation != null && (isForced || !mcLocation.isAnyLocationListenerRegistered())) {
            mcLocation.disconnectLocationUpdates() ;
            mcLocation = null ;
        }
    }

    protected void setForWebview(boolean isForWebview) {
        this.isForWebview = isForWebview;
    }

    @Override
    protected void onDestroy() {
        // Listeners run before super.onDestroy and the list is cleared so they are not called
        // again.
        if (mActivityLifecycleListeners != null) {
            for (ActivityLifecycleListener listener : mActivityLifecycleListeners) {
                listener.onDestroy();
            }
            mActivityLifecycleListeners.clear();
        }
        super.onDestroy();
        destroyMCLocation(true);
        // Clears the global activity only if it still points here, so a newer activity that is
        // already registered is left in place.
        if (ZCBaseUtil.getActivity() == this) {
            ZCBaseUtil.setActivity(null);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        primaryBaseContext = base;
        // The language wrapping applies only above API 25 and when a non-empty language is set;
        // otherwise the context is used unchanged.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1 && ZCBaseDelegate.getCurrentLanguage() != null && !ZCBaseDelegate.getCurrentLanguage().isEmpty()) {
            super.attachBaseContext(ZCContextWrapper.wrap(base, ZCBaseDelegate.getCurrentLanguage()));
        } else {
            super.attachBaseContext(base);
        }

    }

    public Context getPrimaryBaseContext() {
        return primaryBaseContext;
    }

    public void setNotificationFlow(boolean isNotificationFlow) {
        this.isNotificationFlow = isNotificationFlow ;
    }

    public boolean isNotificationFlow() {
        return isNotificationFlow ;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Old directories are deleted whenever storage permission was part of the request, whether
        // or not it was granted.
        for(String permission: permissions) {
            if (permission.equals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                StorageUtil.deleteOldFileDirectories(this);
                break;
            }
        }

        // An empty result array counts as denied; {GRANTED, DENIED} also gives false.
        boolean isAllGranted = grantResults.length > 0;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                isAllGranted = false;
                break;
            }
        }

        // Callback for request code 211 is one-shot: it is cleared after being called.
        if (requestCode == 211) {
            if (appPermissionRequestCallback != null) {
                if (isAllGranted) {
                    appPermissionRequestCallback.onPermissionGranted();
                }
                else {
                    appPermissionRequestCallback.onPermissionRequestDenied();
                }
                appPermissionRequestCallback = null;
            }
        }
    }

    /**
     * Includes the section list; resetOldZCObjects pushes all six values back.
     */
    public void storeOldZCObjects(){
        isOldZCObjectsSet = true;
        oldzcApp = ZOHOCreator.INSTANCE.getCurrentApplication();
        oldzcComp = ZOHOCreator.INSTANCE.getCurrentComponent();
        oldzcForm = ZOHOCreator.INSTANCE.getCurrentForm();
        oldzcReport = ZOHOCreator.INSTANCE.getCurrentView();
        oldzcHtmlView = ZOHOCreator.INSTANCE.getCurrentHtmlView();
        oldSectionList = ZOHOCreator.INSTANCE.getCurrentSectionList();
    }

    public void resetOldZCObjects() {
        // Restores only if storeOldZCObjects ran since the last restore. The section list is restored too.
        if(isOldZCObjectsSet) {
            isOldZCObjectsSet = false;
            ZOHOCreator.INSTANCE.setCurrentApplication(oldzcApp);
            ZOHOCreator.INSTANCE.setCurrentComponent(oldzcComp);
            ZOHOCreator.INSTANCE.setCurrentForm(oldzcForm);
            ZOHOCreator.INSTANCE.setCurrentView(oldzcReport);
            ZOHOCreator.INSTANCE.setCurrentHtmlView(oldzcHtmlView);
            ZOHOCreator.INSTANCE.setCurrentSectionList(oldSectionList);
            oldzcApp = null;
            oldzcComp = null;
            oldzcForm = null;
            oldzcReport = null;
            oldzcHtmlView = null;
            oldSectionList = null;
        }
    }

    public void setOpenUrlZCComponent(ZCComponent openUrlZCComponent) {
        this.openUrlZCComponent = openUrlZCComponent;
        // Keeps the intent extra in step with the field, since onCreate reads that extra.
        getIntent().putExtra("isComponentOpenedFromOpenUrl", this.openUrlZCComponent != null);
    }

    public boolean isSameComponentOpenedFromOpenUrl(ZCComponent zcComponent) {
        // Owner, app link name and component link name must all be non-null on the stored
        // component and equal to the given ones, then the parameters are compared.
        return openUrlZCComponent != null && zcComponent != null && openUrlZCComponent.getAppOwner() != null && openUrlZCComponent.getAppOwner().equals(zcComponent.getAppOwner()) && openUrlZCComponent.getAppLinkName() != null && openUrlZCComponent.getAppLinkName().equals(zcComponent.getAppLinkName()) && openUrlZCComponent.getComponentLinkName() != null && openUrlZCComponent.getComponentLinkName().equals(zcComponent.getComponentLinkName()) && isParamsAreEquals(zcComponent);
    }

    private boolean isParamsAreEquals(ZCComponent zcComponent) {
        // Query strings match when both are empty or null, or when they are equal; for FORM
        // components the next URL must also be equal.
        return openUrlZCComponent != null && ((TextUtils.isEmpty(openUrlZCComponent.getQueryString()) && TextUtils.isEmpty(zcComponent.getQueryString())) || (openUrlZCComponent.getQueryString() != null && openUrlZCComponent.getQueryString().equals(zcComponent.getQueryString()))) && (!ZCComponentType.FORM.equals(openUrlZCComponent.getType()) || openUrlZCComponent.getFormZCNextUrl().equals(zcComponent.getFormZCNextUrl()));
    }

    public void setGPSEnableDialogShownToUser(boolean isGPSEnableDialogShownToUser) {
        this.isGPSEnableDialogShownToUser = isGPSEnableDialogShownToUser;
    }

    public boolean isGPSEnableDialogShownToUser() {
        return isGPSEnableDialogShownToUser;
    }

    public void addActivityLifecycleListener(ActivityLifecycleListener listener) {
        // Null is ignored; the same listener can be added more than once and is then called once
        // per addition.
        if (listener != null) {
            if (mActivityLifecycleListeners == null) {
                mActivityLifecycleListeners = new ArrayList<>();
            }
            mActivityLifecycleListeners.add(listener);
        }
    }

    public void removeActivityLifecycleListener(ActivityLifecycleListener listener) {
        if (mActivityLifecycleListeners != null) {
            mActivityLifecycleListeners.remove(listener);
        }
    }

    /**
     * Empty hook for subclasses.
     */
    public void cancelCurrentTask() {
    }

    public void setAppPermissionRequestCallback(AppPermissionRequestCallback requestCallback, int code) {
        appPermissionRequestCallback = requestCallback;
        appPermissionCode = code;
    }

    public AppPermissionRequestCallback getAppPermissionRequestCallback() {
        return appPermissionRequestCallback;
    }

    public int getAppPermissionCode() {
        return appPermissionCode;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The stored RTL flag overrides the layout direction from the new configuration; the
        // application context gets the same direction.
        if(isRTLEnabled) {
            newConfig.setLayoutDirection(new Locale("ar"));
        }
        else {
            newConfig.setLayoutDirection(null);
        }
        ZCBaseUtil.setLayoutDirectionInContext(getApplicationContext(),isRTLEnabled);

        super.onConfigurationChanged(newConfig);
        ZCBaseUtil.changeDisplayMetricsForConfiguration(this, newConfig);
        float currentScale = Settings.System.getFloat(getContentResolver(), Settings.System.FONT_SCALE, 1.0f);
        // Example: 1.0 changing to 1.15 calls onActivityFontScaleChange(1.15, 1.0) and stores
        // 1.15.
        if(currentScale != activityFontscale) {
            onActivityFontScaleChange(currentScale, this.activityFontscale);
            activityFontscale = currentScale;
        }
    }

    /**
     * Empty hook; subclasses override it to react to font-scale changes.
     */
    public void onActivityFontScaleChange(float currentScale, float previousScale) {
    }

    /**
     * Implemented by objects that must release resources when the hosting activity is destroyed.
     */
    public interface ActivityLifecycleListener {

        void onDestroy();
    }
}
