package com.dalbetix.daaaasi;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.tech.NfcF;
import android.os.Build;
import android.os.Bundle;
import android.os.NetworkOnMainThreadException;
import android.os.StrictMode;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCNotification;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCAsyncTask;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCTaskInvokerExtended;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Dashboard screen for the current application. It is its own ZCTaskInvokerExtended, so the
 * section list is loaded by the ZCAsyncTask started at the end of onCreate, except on the bookings
 * error path.
 */
public class ApplicationDashBoardActivity extends ZCBaseActivity implements ZCTaskInvokerExtended {

    private final Boolean loadOnlyComponentsInBottomBar = true;
    NfcAdapter mNfcAdapter;
    FrameLayout searchLayoutInToolbar;
    SwipeRefreshLayout swiperefreshlayout;
    PendingIntent pendingIntent;
    IntentFilter[] intentFiltersArray;
    String[][] techListsArray;
    RelativeLayout offlineEntriesLayout;
    ProximaNovaTextView offlineEntriesCountTextView;
    int statusBarHeight;
    private boolean recreateActivityForResourceUpdate = false;
    private boolean isActivityRecreateFlowEnabledForRTL = true;
    private List<ZCSection> zcSections = new ArrayList<>();
    private List<ZCComponent> zcComponents = new ArrayList<>();
    private ZCApplication zcApplication = ZOHOCreator.INSTANCE.getCurrentApplication();
    private ZOHOUser zohoUser;
    private String searchString;
    private boolean isCached;
    private boolean isIllegalStateExceptionOccured;
    private DrawerLayout mSlideHolder;
    private boolean isConfigurationChangeFlow;
    private Snackbar snackbar;
    private float activityFontScale;
    private float scale;
    private AlertDialog dialog;
    private int state = 1;
    private Toolbar mToolbar;
    private int progressBarId;
    private int reloadPageId;
    private boolean isSectionListFetchNeeded;
    private boolean isLoadSectionsFromCache;
    private boolean isSectionListLoadedInOfflineMode;
    private boolean isFromNotificationBack;
    private boolean isNotificationBackHandled;
    private String intentNotificationCompLinkName;

    private boolean isStartComponentCalledAtLoad;
    private boolean showSearchMenu = true;
    private boolean isShowSearchMenuAfterActivityStart;
    private boolean isOfflineToOnlineSwitching;
    private boolean isOpenDashboardOnBackPress;
    private String componentToLoadFromDeeplinking;
    private String queryStringFromDeepLinking;
    private boolean isSectionsLayoutUpdateCancelled;
    private boolean isRTLEnabledForPreviousActivity;
    private boolean isRTLEnabledOnCreate;
    private boolean isRecreatedActivityForResourceUpdate;
    private ZCAsyncTask asyncTask;
    private int tabBarSelectionPosition = 0;
    private boolean isMoreOptions;
    private Menu optionsMenu;
    private LinearLayout transparentView;
    private PopupWindow popupWindowInBottomBarWithPopup = null;
    private int tabBarPopupPositionInBottomBarPopup = 0;
    private LinearLayout navigationLayout;
    private String rfidWithAppOwner;
    private ProximaNovaTextView navigationIcon;
    private int layoutType = 1;
    private List<ZCComponent> listCompmoreThanThree = new ArrayList<>();
    private RelativeLayout relativeLayout;
    private ZCNotification zcNotification;
    private ZCComponent notificationComponent;
    private HamburgerListAdapter adapComponents;
    private boolean isFromNotification;
    private ZCException bookingsException;
    private ZCComponent openUrlZCComponent;
    private boolean isFromSectionOpenUrl;

    public ApplicationDashBoardActivity() {
        // Listener that keeps the layout in the lower half of the screen once its animation ends.
        new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                relativeLayout.getLeft();
                relativeLayout.getTop();
                relativeLayout.getRight();
                relativeLayout.getBottom();
                int height = getWindowManager().getDefaultDisplay().getHeight();
                relativeLayout.clearAnimation();
                int halfHeight = height / 2;
                int layoutHeight = statusBarHeight + halfHeight;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, layoutHeight);
                params.setMargins(0, halfHeight, 0, 0);
                relativeLayout.setLayoutParams(params);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        };
        // Listener that lets the layout fill the screen once its animation ends.
        new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                relativeLayout.getLeft();
                relativeLayout.getTop();
                relativeLayout.getRight();
                relativeLayout.getBottom();
                getWindowManager().getDefaultDisplay().getHeight();
                relativeLayout.clearAnimation();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
                relativeLayout.setLayoutParams(params);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The saved direction is applied before super.onCreate so that anything super recreates
        // from the saved state is built with that direction.
        if (savedInstanceState != null) {
            boolean isRTL = savedInstanceState.getBoolean("IS_RTL_ENABLED_FOR_APP");
            ZCBaseUtil.setLayoutDirectionInContext(getApplicationContext(), isRTL);
        }
        super.onCreate(savedInstanceState);
        isRTLEnabledOnCreate = ZCBaseUtil.isRTL(this);
        // On a first launch the previous direction equals the current one. After recreation the
        // stored value is kept, so a direction change between the two can still be detected.
        if (savedInstanceState == null) {
            isRTLEnabledForPreviousActivity = isRTLEnabledOnCreate;
        } else {
            isRTLEnabledForPreviousActivity = savedInstanceState.getBoolean("IS_RTL_ENABLED_PREVIOUSLY", false);
            isRecreatedActivityForResourceUpdate = savedInstanceState.getBoolean("IS_RESOURCE_RECREATE_FLOW", false);
        }
        setIsFixedFontScale(true);
        activityFontScale = Settings.System.getFloat(getContentResolver(), Settings.System.FONT_SCALE, 1.0f);
        ZCBaseUtil.changeDisplayMetricsForConfiguration(this, getResources().getConfiguration());
        if (getIntent().getBooleanExtra("notification", false)) {
            isFromNotification = true;
            ZOHOCreator.INSTANCE.setIsAppMemoryNotCleared(true);
            if (ZCTheme.INSTANCE.isDashBoardTheme() || ZCTheme.INSTANCE.getLayoutType() != 1) {
                ZCTheme.INSTANCE.setLayoutType(1);
            }
        }
        try {
            // With FLAG_ACTIVITY_SINGLE_TOP, an intent sent through this PendingIntent goes to the
            // running instance when it is on top, instead of starting a new one. The filter
            // accepts NDEF of any MIME type, and the tech list is limited to NfcF. mNfcAdapter is
            // null on devices without NFC.
            pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
            IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
            ndef.addDataType("*/*");
            intentFiltersArray = new IntentFilter[]{ndef,};
            techListsArray = new String[][]{new String[]{NfcF.class.getName()}};
            mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        } catch (Exception e) {
        }

        // When the app is restarted from the splash screen, nothing below may run, because no
        // layout has been set yet.
        if (ZCBaseUtil.startAppFromSplashIfAppKilled(this)) {
            return;
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // The files directory is stored only when the property is missing or empty; an existing
        // value is kept.
        if (ZOHOCreator.getProperty("FILES_DIR_PATH") == null || (ZOHOCreator.getProperty("FILES_DIR_PATH") != null && ZOHOCreator.getProperty("FILES_DIR_PATH").length() == 0)) {
            ZOHOCreator.setProperty("FILES_DIR_PATH", getFilesDir().getPath().toString());
        }
        isOpenDashboardOnBackPress = getIntent().getBooleanExtra("IS_OPEN_DASHBOARD_ON_BACK_PRESS", false);
        componentToLoadFromDeeplinking = getIntent().getStringExtra("DEEPLINKING_COMPONENT_LINK_NAME");
        queryStringFromDeepLinking = getIntent().getStringExtra("DEEPLINKING_QUERY_STRING");
        isLoadSectionsFromCache = getIntent().getBooleanExtra("LOAD_SECTIONLIST_FROM_CACHE", false);

        if (savedInstanceState != null) {
            zcApplication = savedInstanceState.getParcelable("ZCAPPLICATION");
            zohoUser = savedInstanceState.getParcelable("ZOHOUSER");
            zcSections = savedInstanceState.getParcelableArrayList("ZCSECTIONS");
            if (zcSections != null) {
                // Drop the placeholder "Others" section restored from the saved state.
                for (int i = zcSections.size() - 1; i >= 0; i--) {
                    ZCSection section = zcSections.get(i);
                    if (section.getSectionID() == -1
                            && getString(R.string.sectionsettings_label_others).equals(section.getSectionName())) {
                        zcSections.remove(section);
                        break;
                    }
                }
            }
            // The restored objects are pushed back into the global state, so the lookup of the
            // current application further down returns the restored one.
            ZOHOCreator.INSTANCE.setCurrentApplication(zcApplication);
            ZOHOCreator.INSTANCE.setCurrentSectionList(zcSections);
        }

        // Get the ZCException (for bookings) passed in the intent.
        String bookingsExceptionKey = getIntent().getStringExtra("BookingsExceptionKey");
        if (bookingsExceptionKey != null) {
            // The exception is passed through a keyed object store. It is removed once it has been
            // read as a ZCException, so it is used only once; an object of any other type stays in
            // the store.
            Object exceptionObj = ZCBaseUtil.getUserObject(bookingsExceptionKey);
            if (exceptionObj instanceof ZCException) {
                bookingsException = (ZCException) exceptionObj;
                ZCBaseUtil.removeUserObject(bookingsExceptionKey);
            }
        }

        if (getIntent().getBooleanExtra("EXTERNAL_NOTIFICATION", false)) {
            zcNotification = getIntent().getParcelableExtra("ZC_NOTIFICATION");
            // An external notification needs either a notification object or RFID content; with
            // neither, the activity closes before any layout is set.
            if (zcNotification == null) {
                rfidWithAppOwner = getIntent().getStringExtra("RFIDCONTENT");
                if (rfidWithAppOwner == null || rfidWithAppOwner.isEmpty()) {
                    finish();
                    return;
                }
            } else {
                ZCApplication appFromNotification = new ZCApplication(zcNotification.getAppOwnerName(),
                        zcNotification.getAppDisplayName(),
                        zcNotification.getAppLinkName(),
                        false, null);
                ZOHOCreator.INSTANCE.setCurrentApplication(appFromNotification);
                // The notification's application becomes current and its component is opened the
                // same way as a deep-linked one.
                componentToLoadFromDeeplinking = zcNotification.getCompLinkName();
            }
            isSectionListFetchNeeded = true;
        } else if (getIntent().getBooleanExtra("notificationList", false)) {
            // Joins the two extras with a comma, e.g. "tag" and "owner" give "tag,owner". A
            // missing extra shows up as the text "null" in its place.
            rfidWithAppOwner = getIntent().getStringExtra("RFIDCONTENT") + "," + getIntent().getStringExtra("APP_OWNER");
        }

        isFromNotificationBack = getIntent().getBooleanExtra("IS_FROM_NOTIFICATION_BACKPRESS", false);
        intentNotificationCompLinkName = getIntent().getStringExtra("NOTIFICATION_COMP_LINKNAME");

        // The global current application takes precedence; the intent extra is used only when none
        // is set.
        zcApplication = ZOHOCreator.INSTANCE.getCurrentApplication();
        if (zcApplication == null) {
            zcApplication = getIntent().getParcelableExtra("ZCAPPLICATION");
            ZOHOCreator.INSTANCE.setCurrentApplication(zcApplication);
        }

        // An application passed for an open-url action replaces the current one and needs its sections fetched.
        if (getIntent().hasExtra("OPENURL_ZCAPPLICATION")) {
            isFromSectionOpenUrl = true;
            // Called before the current application is replaced. Setting the section list to null
            // keeps the later copy step from loading the previous application's sections.
            storeOldZCObjects();
            zcApplication = getIntent().getParcelableExtra("OPENURL_ZCAPPLICATION");
            ZOHOCreator.INSTANCE.setCurrentApplication(zcApplication);
            ZOHOCreator.INSTANCE.setCurrentSectionList(null);
            isSectionListFetchNeeded = true;
        }
        // If the dashboard component is opened from openUrl.
        if (getIntent().getBooleanExtra("OTHERAPPLICATION_OPENURL", false)) {
            openUrlZCComponent = ZOHOCreator.INSTANCE.getCurrentComponent();
        }
        if (getIntent().hasExtra("FROM_OPENURL")
                && getIntent().getBooleanExtra("FROM_OPENURL", false)) {
            ZCTheme.INSTANCE.setSectionListingType(1);
        }

        // The layout type is forced to 1 on every launch, not only for notifications.
        ZCTheme.INSTANCE.setLayoutType(1);

        if (zcApplication != null) {
            ZCBaseUtil.setTheme(zcApplication.getThemeColor(), this);
        }

        zohoUser = getIntent().getParcelableExtra("ZOHOUSER");
        // If no user comes with the intent, ZOHOCreator is asked for one. If that throws, zohoUser
        // stays null.
        if (zohoUser == null) {
            try {
                zohoUser = ZOHOCreator.getZohoUser(false);
            } catch (ZCException e) {
            } catch (NetworkOnMainThreadException networkOnMainThreadException) {
                networkOnMainThreadException.printStackTrace();
            }
        }

        if (getIntent().hasExtra("ISCACHED")) {
            isCached = getIntent().getBooleanExtra("ISCACHED", false);
        }
        setContentView(R.layout.sections_layout);
        // If the direction after inflating the layout differs from the one read at the start of
        // onCreate, the original direction is applied again.
        if (ZCBaseUtil.isRTL(this) != isRTLEnabledOnCreate) {
            ZCBaseUtil.setLayoutDirectionInContext(this, isRTLEnabledOnCreate);
        }

        setReloadPageId(R.id.networkerrorlayout);

        setProgressBarId(R.id.relativelayout_progressbar);
        mSlideHolder = (DrawerLayout) findViewById(R.id.startup_drawer_layout);
        mSlideHolder.setBackgroundColor(getResources().getColor(R.color.bg));
        mSlideHolder.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        scale = getResources().getDisplayMetrics().density;

        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        setReloadPageId(R.id.networkerrorlayout);
        setProgressBarId(R.id.relativelayout_progressbar);
        mToolbar = (Toolbar) findViewById(R.id.toolBarStartScreen);

        mToolbar.setTitle("");

        setSupportActionBar(mToolbar);

        if (ZOHOCreator.INSTANCE.getCurrentSectionList() != null) {
            // Works on a copy, so removeEmptySection does not change the global section list.
            zcSections = new ArrayList<>(ZOHOCreator.INSTANCE.getCurrentSectionList());
            removeEmptySection();
        }
        getContext();

        if (ZCBaseUtil.isCustomerPortalApp(this)) {
            TextView actionBarTitle = (TextView) mToolbar.findViewById(R.id.actionBarTitle);
            if (actionBarTitle != null && ZOHOCreator.getPortalAppDisplayName() != null) {
                actionBarTitle.setText(ZOHOCreator.getPortalAppDisplayName());
            }
        }
        // Each of these intent flags independently forces a fresh section list fetch.
        if (isFromNotificationBack || getIntent().getBooleanExtra("IS_PORTAL_SECTION_LIST_FETCH_NEEDED", false)) {
            isSectionListFetchNeeded = true;
        }

        if (getIntent().getBooleanExtra("IS_SECTION_LIST_FETCH_NEEDED", false)) {
            isSectionListFetchNeeded = true;
        } else if (getIntent().getBooleanExtra("IS_FOR_TRANSLATION_CHANGE", false)) {
            isSectionListFetchNeeded = true;
        }

        isSectionListLoadedInOfflineMode = getIntent().getBooleanExtra("IS_SECTION_LIST_LOADED_IN_OFFLINE_MODE", false);
        ZCBaseUtil.setLoaderType(998);
        // For bookings, show the reload page when the application is missing or an error was passed in.
        if (MobileUtil.isBookingsService() && (zcApplication == null || bookingsException != null)) {
            ZCBaseUtil.setTitleBarFromTheme(this, mToolbar, 0, "");
            LinearLayout navigationLayout = (LinearLayout) mToolbar.findViewById(R.id.navigationLayout);
            navigationLayout.setVisibility(View.VISIBLE);
            setListenerForProfileViewLayout(navigationLayout, (RelativeLayout) findViewById(R.id.activityProfileViewLayout));
            if (bookingsException == null) {
                // Used when the application is missing and no error was passed in.
                bookingsException = new ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 2, "ZCApplication not found.");
            }
            ZCBaseUtil.showReloadPage((RelativeLayout) findViewById(getReloadPageId()), bookingsException, null, this);
            showDialogForZAnalytics();
        } else {
            if (isRecreatedActivityForResourceUpdate) {
                ZCBaseUtil.setTitleBarFromTheme(this, mToolbar, 0, "");
            } else if (isSectionListFetchNeeded) {
                String title = "";
                if (zcApplication != null) {
                    title = zcApplication.getAppName();
                }
                ZCBaseUtil.setTitleBarFromTheme(this, mToolbar, 1, title);
            }

            // A recreation for a resource update never fetches the section list, whichever flags
            // requested it above.
            if (isRecreatedActivityForResourceUpdate) {
                isSectionListFetchNeeded = false;
            }
            asyncTask = new ZCAsyncTask(this);
            asyncTask.execute();
        }
    }

    /**
     * Builds a new map holding only components with at least one offline entry; the input map is
     * left unchanged. Keys whose filtered list would be empty are left out, e.g. {"A": [c1(2),
     * c2(0)], "B": [c3(0)]} gives {"A": [c1]}. A key that maps to a null list throws a
     * NullPointerException.
     */
    private static HashMap<String, List<ZCComponent>> filterComponentsHashMap(HashMap<String, List<ZCComponent>> mapOfComponents, boolean isNeedExactMatch) {
        HashMap<String, List<ZCComponent>> removedDataList = new HashMap<>();
        for (String key : mapOfComponents.keySet()) {
            List<ZCComponent> list = mapOfComponents.get(key);
            List<ZCComponent> tempZcComponents = new ArrayList<>();

            for (ZCComponent zcComponent : list) {
                if (zcComponent.getOfflineEntriesCount() > 0) {
                    tempZcComponents.add(zcComponent);
                }
            }

            if (tempZcComponents.size() > 0)
                removedDataList.put(key, tempZcComponents);
        }
        return removedDataList;
    }

}
