package com.dalbetix.daaaasi;




import android.app.Activity;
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
import android.annotation.SuppressLint;
import android.content.Context;
import android.database.SQLException;
import android.graphics.Color;
import android.os.Handler;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.uibase.CustomLinearLayout;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.ViewOutlineProvider;
import android.widget.AdapterView;
import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.widget.Button;
import com.zoho.creator.form.FormFragment;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.uibase.ZCAsyncTaskHelper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.KeyEvent;
import androidx.core.view.GravityCompat;
import com.zoho.creator.report.base.DetailViewListFragment;
import com.zoho.creator.report.listreport.ListReportFragment;
import com.zoho.creator.uibase.ZCFragment;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;
import com.zoho.creator.form.FormActivity;
import com.zoho.creator.framework.model.ZCTranslation;
import com.zoho.creator.page.HTMLPageFragment;
import com.zoho.creator.page.ZMLPageFragment;
import com.zoho.creator.report.base.ReportFragment;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.ListView;
import com.zoho.creator.uibase.CustomRelativeLayout;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.EditorInfo;
import androidx.core.view.ViewCompat;
import com.zoho.creator.uibase.TypefaceManager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.ContextThemeWrapper;
import android.widget.HorizontalScrollView;
import com.zoho.creator.framework.utils.ZCOfflineUtil;
import java.util.Locale;
/**
 * Implements ZCTaskInvokerExtended so that each ZCAsyncTask built here with this activity calls
 * back doInBackground, onPostExecute and onAsyncTaskFinished. The values of state and the loading
 * flags at the moment execute() is called therefore decide what those callbacks do, so set them
 * before starting a task.
 */
public class ApplicationDashBoardActivity extends ZCBaseActivity implements ZCTaskInvokerExtended {

    /**
     * Final and true, so buildBottomBarWithScroll creates one tab per component in zcComponents,
     * and tab indexes line up with that list's indexes.
     */
    private final Boolean loadOnlyComponentsInBottomBar = true;
    /**
     * NFC foreground-dispatch parts built in onCreate. onResume and a gained window focus enable
     * dispatch with them; onPause and a lost focus disable it. The calls sit in try blocks, so a
     * device without an adapter, where getDefaultAdapter gives null, simply gets no dispatch.
     */
    NfcAdapter mNfcAdapter;
    FrameLayout searchLayoutInToolbar;
    SwipeRefreshLayout swiperefreshlayout;
    PendingIntent pendingIntent;
    IntentFilter[] intentFiltersArray;
    String[][] techListsArray;
    /**
     * Offline or failed entries banner of whichever layout was built last; the one-column list,
     * the scrolling bottom bar and the drawer each bind their own. setOfflineEntriesLayout does
     * nothing while this or its count view is still null.
     */
    RelativeLayout offlineEntriesLayout;
    ProximaNovaTextView offlineEntriesCountTextView;
    int statusBarHeight;
    /**
     * Set by doInBackground when applying the application's translation changes the layout
     * direction. onPostExecute then removes the settings fragment and recreates the activity, and
     * onSaveInstanceState hands the flag to the new instance as IS_RESOURCE_RECREATE_FLOW.
     */
    private boolean recreateActivityForResourceUpdate = false;
    /**
     * While true, onActivityResult and executeTranslationChanges skip handleLayoutDirectionChange,
     * and a direction change is handled by the recreate path driven by
     * recreateActivityForResourceUpdate.
     */
    private boolean isActivityRecreateFlowEnabledForRTL = true;
    /**
     * Sections in display order. doInBackground replaces the list, possibly with an approval
     * section and an appended Others section, removeEmptySection drops hidden ones, and
     * onSaveInstanceState stores it.
     */
    private List<ZCSection> zcSections = new ArrayList<>();
    /**
     * Visible components of zcSections flattened in section order. doInBackground clears it and
     * onPostExecute refills it; bottom-bar tab indexes and the auto-launch rules read it by
     * position.
     */
    private List<ZCComponent> zcComponents = new ArrayList<>();
    private ZCApplication zcApplication = ZOHOCreator.INSTANCE.getCurrentApplication();
    private ZOHOUser zohoUser;
    private String searchString;
    private boolean isCached;
    private boolean isIllegalStateExceptionOccured;
    private DrawerLayout mSlideHolder;
    /**
     * True only while onConfigurationChanged rebuilds a bar. Builders then keep the current
     * component, restore highlights by identity and skip loading a fragment, so the screen being
     * shown stays in place.
     */
    private boolean isConfigurationChangeFlow;
    private Snackbar snackbar;
    /**
     * System font scale at the last check. onConfigurationChanged compares a new reading with it
     * to resize an open form's views, then stores the new value.
     */
    private float activityFontScale;
    /**
     * Display density. dp sizes are multiplied by it, for example a 15 dp elevation at density 3
     * becomes 45 px.
     */
    private float scale;
    private AlertDialog dialog;
    /**
     * 1 asks the task callbacks for a full load and layout build; 15 asks for a pull-to-refresh
     * that only refreshes the list. Pull-to-refresh and onResume set 15; network toggles,
     * translation changes and the state-15 path for non-list layouts set it back to 1.
     */
    private int state = 1;
    private Toolbar mToolbar;
    private int progressBarId;
    private int reloadPageId;
    /**
     * Forces doInBackground to fetch sections rather than reuse zcSections. Intent extras,
     * notifications, open-url launches and activity results set it; an online load clears it.
     */
    private boolean isSectionListFetchNeeded;
    /**
     * From the intent or a network toggle. It makes doInBackground skip reusing zcSections and,
     * for a state-1 load without a forced fetch, load with false as the second argument. That
     * branch resets it.
     */
    private boolean isLoadSectionsFromCache;
    /**
     * Whether the last section load ran without network. toggleOfflineAndOnlineSectionList reloads
     * when the current network state no longer matches it.
     */
    private boolean isSectionListLoadedInOfflineMode;
    private boolean isFromNotificationBack;
    /**
     * Ensures the component named by a notification back-press is opened only once, even when
     * onPostExecute runs again for a later load.
     */
    private boolean isNotificationBackHandled;
    private String intentNotificationCompLinkName;

    /**
     * Set by every startComponentIntent call. The delayed auto-launch in onPostExecute checks it
     * both before scheduling and when running, so a component is not started twice.
     */
    private boolean isStartComponentCalledAtLoad;
    /**
     * The search menu item shows only when both this and isShowSearchMenuAfterActivityStart are
     * true. This one drops while the toolbar search is open; the other rises once the first load
     * finishes or the auto-launched component returns.
     */
    private boolean showSearchMenu = true;
    private boolean isShowSearchMenuAfterActivityStart;
    /**
     * Set for the drawer layout when the network state flips. doInBackground then reloads
     * sections, and onPostExecute only rebuilds the drawer adapter before clearing it.
     */
    private boolean isOfflineToOnlineSwitching;
    private boolean isOpenDashboardOnBackPress;
    private String componentToLoadFromDeeplinking;
    private String queryStringFromDeepLinking;
    /**
     * Set from outside through setSectionsLayoutUpdateCancelled. It makes onPostExecute skip a
     * state-15 refresh, which onResume then replays.
     */
    private boolean isSectionsLayoutUpdateCancelled;
    /**
     * Layout direction of the app context when this activity was first created. onPause puts it
     * back when the activity finishes, because the direction lives in the shared application
     * context.
     */
    private boolean isRTLEnabledForPreviousActivity;
    private boolean isRTLEnabledOnCreate;
    /**
     * True for the instance created by recreate() after a translation. It keeps onCreate from
     * forcing a fetch and keeps doInBackground from appending the Others and approval sections
     * again.
     */
    private boolean isRecreatedActivityForResourceUpdate;
    private ZCAsyncTask asyncTask;
    /**
     * Index of the highlighted tab among its container's children. The bottom bars and
     * setSelectedSectionInBottomBarWithPopup use it to find the tab to un-highlight.
     */
    private int tabBarSelectionPosition = 0;
    private boolean isMoreOptions;
    private Menu optionsMenu;
    private LinearLayout transparentView;
    /**
     * At most one popup of component choices exists for the popup bottom bar. Each tab click
     * dismisses and replaces it, and onBackPressed dismisses it before anything else.
     */
    private PopupWindow popupWindowInBottomBarWithPopup = null;
    /**
     * Child index of the tab whose popup was opened last. A second click on that tab toggles the
     * popup, and a configuration change uses it to reopen the popup on the rebuilt tab.
     */
    private int tabBarPopupPositionInBottomBarPopup = 0;
    private LinearLayout navigationLayout;
    /**
     * Notification reference id. From the notification list it is joined with the app owner as
     * "id,owner". doInBackground resolves it only when the activity was launched with the
     * notification extra.
     */
    private String rfidWithAppOwner;
    private ProximaNovaTextView navigationIcon;
    /**
     * Copied from ZCTheme's section listing type at the start of each onPostExecute build. Until
     * then it holds 1, so the first doInBackground run treats the layout as 1.
     */
    private int layoutType = 1;
    /**
     * Components from the More tab's index onward in the fixed bottom bar, filled when that tab is
     * clicked.
     */
    private List<ZCComponent> listCompmoreThanThree = new ArrayList<>();
    private RelativeLayout relativeLayout;
    private ZCNotification zcNotification;
    /**
     * Component opened for a notification back-press or deep link. onActivityResult rebuilds the
     * view with it when request code 1000 returns.
     */
    private ZCComponent notificationComponent;
    /**
     * Drawer list adapter. When the drawer is rebuilt, its selected link name carries over to the
     * new adapter.
     */
    private HamburgerListAdapter adapComponents;
    private boolean isFromNotification;
    private ZCException bookingsException;
    /**
     * Component that was current when the activity was opened with OTHERAPPLICATION_OPENURL. The
     * bars select it instead of the first component until a tab, popup or drawer click clears it
     * through setOpenUrlZCComponent(null).
     */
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

        // The saved app-level layout direction goes back into the application context before
        // super.onCreate, so the restored instance starts with the direction that
        // onSaveInstanceState recorded.
        if (savedInstanceState != null) {
            boolean isRTL = savedInstanceState.getBoolean("IS_RTL_ENABLED_FOR_APP");
            ZCBaseUtil.setLayoutDirectionInContext(getApplicationContext(), isRTL);
        }
        super.onCreate(savedInstanceState);
        isRTLEnabledOnCreate = ZCBaseUtil.isRTL(this);
        // On a fresh start, the direction in effect now is remembered for onPause. On a restore,
        // the value saved earlier is kept, together with the flag telling whether this recreate
        // came from a translation change.
        if (savedInstanceState == null) {
            isRTLEnabledForPreviousActivity = isRTLEnabledOnCreate;
        } else {
            isRTLEnabledForPreviousActivity = savedInstanceState.getBoolean("IS_RTL_ENABLED_PREVIOUSLY", false);
            isRecreatedActivityForResourceUpdate = savedInstanceState.getBoolean("IS_RESOURCE_RECREATE_FLOW", false);
        }
        setIsFixedFontScale(true);
        // Baseline font scale; onConfigurationChanged compares later readings with it. The system
        // default of 1.0 is used when the setting is absent.
        activityFontScale = Settings.System.getFloat(getContentResolver(), Settings.System.FONT_SCALE, 1.0f);
        ZCBaseUtil.changeDisplayMetricsForConfiguration(this, getResources().getConfiguration());
        // A launch from a notification keeps app memory marked as kept and forces layout type 1 in
        // the theme when a dashboard theme or another layout type is set.
        if (getIntent().getBooleanExtra("notification", false)) {
            isFromNotification = true;
            ZOHOCreator.INSTANCE.setIsAppMemoryNotCleared(true);
            if (ZCTheme.INSTANCE.isDashBoardTheme() || ZCTheme.INSTANCE.getLayoutType() != 1) {
                ZCTheme.INSTANCE.setLayoutType(1);
            }
        }
        try {
            // The PendingIntent reopens this same activity with FLAG_ACTIVITY_SINGLE_TOP, so a
            // discovered tag arrives through onNewIntent rather than a new instance. On Android 12
            // and later it is mutable because the system fills the tag extras into it. The filters
            // accept NDEF data of any MIME type and the NfcF technology.
            pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
            IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
            ndef.addDataType("*/*");
            intentFiltersArray = new IntentFilter[]{ndef,};
            techListsArray = new String[][]{new String[]{NfcF.class.getName()}};
            mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        } catch (Exception e) {
        }

        // When the app process had been killed, the helper restarts from the splash screen and
        // onCreate stops here, before any content view exists.
        if (ZCBaseUtil.startAppFromSplashIfAppKilled(this)) {
            return;
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // Stores the app's files directory path when the property is missing or empty, leaving an
        // existing value untouched.
        if (ZOHOCreator.getProperty("FILES_DIR_PATH") == null || (ZOHOCreator.getProperty("FILES_DIR_PATH") != null && ZOHOCreator.getProperty("FILES_DIR_PATH").length() == 0)) {
            ZOHOCreator.setProperty("FILES_DIR_PATH", getFilesDir().getPath().toString());
        }
        isOpenDashboardOnBackPress = getIntent().getBooleanExtra("IS_OPEN_DASHBOARD_ON_BACK_PRESS", false);
        componentToLoadFromDeeplinking = getIntent().getStringExtra("DEEPLINKING_COMPONENT_LINK_NAME");
        queryStringFromDeepLinking = getIntent().getStringExtra("DEEPLINKING_QUERY_STRING");
        isLoadSectionsFromCache = getIntent().getBooleanExtra("LOAD_SECTIONLIST_FROM_CACHE", false);

        // A restored instance takes the application, user and sections from the bundle and
        // publishes them on ZOHOCreator, so shared code sees the same objects as this activity.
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
            ZOHOCreator.INSTANCE.setCurrentApplication(zcApplication);
            ZOHOCreator.INSTANCE.setCurrentSectionList(zcSections);
        }

        // Get the ZCException (for bookings) passed in the intent.
        String bookingsExceptionKey = getIntent().getStringExtra("BookingsExceptionKey");
        // The exception arrives by key through the user-object store rather than as an extra. The
        // key is removed once read, so a later lookup with it finds nothing.
        if (bookingsExceptionKey != null) {
            Object exceptionObj = ZCBaseUtil.getUserObject(bookingsExceptionKey);
            if (exceptionObj instanceof ZCException) {
                bookingsException = (ZCException) exceptionObj;
                ZCBaseUtil.removeUserObject(bookingsExceptionKey);
            }
        }

        // External notification: a parcelled notification names the application and the component
        // to open, and becomes the current application. Without it, the RFIDCONTENT reference id
        // is required, and the activity finishes when that is null or empty. Either way the
        // sections must be fetched fresh.
        if (getIntent().getBooleanExtra("EXTERNAL_NOTIFICATION", false)) {
            zcNotification = getIntent().getParcelableExtra("ZC_NOTIFICATION");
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
                componentToLoadFromDeeplinking = zcNotification.getCompLinkName();
            }
            isSectionListFetchNeeded = true;
        } else if (getIntent().getBooleanExtra("notificationList", false)) {
            rfidWithAppOwner = getIntent().getStringExtra("RFIDCONTENT") + "," + getIntent().getStringExtra("APP_OWNER");
        }

        isFromNotificationBack = getIntent().getBooleanExtra("IS_FROM_NOTIFICATION_BACKPRESS", false);
        intentNotificationCompLinkName = getIntent().getStringExtra("NOTIFICATION_COMP_LINKNAME");

        // When no saved state, notification or earlier screen set a current application, the
        // intent's ZCAPPLICATION is used and published.
        zcApplication = ZOHOCreator.INSTANCE.getCurrentApplication();
        if (zcApplication == null) {
            zcApplication = getIntent().getParcelableExtra("ZCAPPLICATION");
            ZOHOCreator.INSTANCE.setCurrentApplication(zcApplication);
        }

        // An application passed for an open-url action replaces the current one and needs its sections fetched.
        if (getIntent().hasExtra("OPENURL_ZCAPPLICATION")) {
            isFromSectionOpenUrl = true;
            // storeOldZCObjects keeps the current global objects so that onDestroy can put them
            // back through resetOldZCObjects. That happens only for activities opened with
            // OPENURL_ZCAPPLICATION.
            storeOldZCObjects();
            zcApplication = getIntent().getParcelableExtra("OPENURL_ZCAPPLICATION");
            ZOHOCreator.INSTANCE.setCurrentApplication(zcApplication);
            ZOHOCreator.INSTANCE.setCurrentSectionList(null);
            isSectionListFetchNeeded = true;
        }
        // If the dashboard component is opened from openUrl.
        if (getIntent().getBooleanExtra("OTHERAPPLICATION_OPENURL", false)) {
            // The component current at launch becomes openUrlZCComponent, so the bars preselect it
            // instead of the first component.
            openUrlZCComponent = ZOHOCreator.INSTANCE.getCurrentComponent();
        }
        if (getIntent().hasExtra("FROM_OPENURL")
                && getIntent().getBooleanExtra("FROM_OPENURL", false)) {
            ZCTheme.INSTANCE.setSectionListingType(1);
        }

        ZCTheme.INSTANCE.setLayoutType(1);

        if (zcApplication != null) {
            ZCBaseUtil.setTheme(zcApplication.getThemeColor(), this);
        }

        // The user comes from the intent, else from ZOHOCreator.getZohoUser(false). A ZCException
        // or a main-thread network error leaves zohoUser null, and the profile popup then shows
        // the placeholder picture.
        zohoUser = getIntent().getParcelableExtra("ZOHOUSER");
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
        // Inflating the layout may leave this context in a different direction from the one
        // captured after super.onCreate, so that direction is applied again.
        if (ZCBaseUtil.isRTL(this) != isRTLEnabledOnCreate) {
            ZCBaseUtil.setLayoutDirectionInContext(this, isRTLEnabledOnCreate);
        }

        setReloadPageId(R.id.networkerrorlayout);

        setProgressBarId(R.id.relativelayout_progressbar);
        mSlideHolder = (DrawerLayout) findViewById(R.id.startup_drawer_layout);
        mSlideHolder.setBackgroundColor(getResources().getColor(R.color.bg));
        // The drawer is locked closed so swipes do not open it. Only the drawer layout opens it
        // from code, through its navigation button.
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

        // Works on a copy of the global section list, so removing hidden sections here leaves the
        // shared list unchanged.
        if (ZOHOCreator.INSTANCE.getCurrentSectionList() != null) {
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
        // A return from a notification back-press, or a portal launch that asks for it, forces a
        // fresh section fetch.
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
                bookingsException = new ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 2, "ZCApplication not found.");
            }
            ZCBaseUtil.showReloadPage((RelativeLayout) findViewById(getReloadPageId()), bookingsException, null, this);
            showDialogForZAnalytics();
        } else {
            // A recreate after a translation shows the themed title bar with an empty title. A
            // forced fetch shows the application name while the sections load.
            if (isRecreatedActivityForResourceUpdate) {
                ZCBaseUtil.setTitleBarFromTheme(this, mToolbar, 0, "");
            } else if (isSectionListFetchNeeded) {
                String title = "";
                if (zcApplication != null) {
                    title = zcApplication.getAppName();
                }
                ZCBaseUtil.setTitleBarFromTheme(this, mToolbar, 1, title);
            }

            // The recreated instance reuses its restored sections instead of fetching them again.
            if (isRecreatedActivityForResourceUpdate) {
                isSectionListFetchNeeded = false;
            }
            // Starts the first load with state 1. doInBackground and then onPostExecute build the
            // chosen layout.
            asyncTask = new ZCAsyncTask(this);
            asyncTask.execute();
        }
    }

    /**
     * Builds a new map that keeps, for each key, only the components having at least one offline
     * entry, and leaves out keys that end up empty. For example {A:[c1 with 0, c2 with 3], B:[c3
     * with 0]} gives {A:[c2]}. The input map is not modified.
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

    /**
     * Shows or hides the current layout's banner with the number of entries waiting: failed
     * entries while the network is available, unsynced offline entries while it is not. It returns
     * without touching any view when the banner is unbound, the record DB helper is missing, the
     * offline_action table doesn't exist, or the count query throws.
     */
    void setOfflineEntriesLayout() {
        ZCRecordsDBHelper zcRecordsDBHelper = ZOHOCreator.INSTANCE.getRecordDBHelper();
        if(offlineEntriesLayout == null || offlineEntriesCountTextView == null || zcRecordsDBHelper == null || !zcRecordsDBHelper.isTableAvailable("offline_action")) {
            return;
        }
        offlineEntriesLayout.bringToFront();
        offlineEntriesLayout.requestFocus();
        final boolean isNetAvailable = ZCBaseUtil.isNetworkAvailable(this);
        int offlineEntries = 0;
        try {
            if (isNetAvailable) {
                offlineEntries = zcRecordsDBHelper.getAllFailedEntriesCount();
            } else {
                offlineEntries = zcRecordsDBHelper.getOfflineUnsyncedEntriesCount();
            }
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
            return;
        }
        // The toolbar badge exists in every layout, but only the drawer layout (5) shows or hides
        // it here; its colour and text are set whenever the count is positive.
        TextView circleTextview = (ProximaNovaTextView) mToolbar.findViewById(R.id.actionbar_notifcation_textview);
        if (offlineEntries > 0) {
            // Only the scrolling bottom bar (3) lifts the banner, by 3 dp, for example 9 px at
            // density 3.
            if (layoutType == 3 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                offlineEntriesLayout.setElevation(scale * 3);
            }
            offlineEntriesLayout.setVisibility(View.VISIBLE);
            if (layoutType == 5) {
                circleTextview.setVisibility(View.VISIBLE);
            }
            // Offline and failed states get different banner colours and badge backgrounds, so a
            // user can tell unsent entries from rejected ones.
            if (!isNetAvailable) {
                offlineEntriesLayout.setBackgroundColor(Color.parseColor("#0076FF"));
                circleTextview.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_offline_batch_icon));
            } else {
                offlineEntriesLayout.setBackgroundColor(Color.parseColor("#F0492D"));
                circleTextview.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_falied_entries_batch_icon));
            }

            if (!isNetAvailable) {
                // Exactly one entry uses a singular message; otherwise the count is prefixed to
                // the plural label, for example "4 " followed by the offline entries label.
                if (offlineEntries == 1) {
                    offlineEntriesCountTextView.setText(getString(R.string.one_offline_entry));
                } else {
                    offlineEntriesCountTextView.setText(offlineEntries + " " + getString(R.string.applicationlist_label_offlineentries));
                }
                circleTextview.setText(String.valueOf(offlineEntries));
            } else {
                if (offlineEntries == 1) {
                    offlineEntriesCountTextView.setText(getString(R.string.one_failed_entry));
                } else {
                    offlineEntriesCountTextView.setText(offlineEntries + " " + getString(R.string.ui_label_failedentries));
                }
                circleTextview.setText(String.valueOf(offlineEntries));
            }

        } else {
            offlineEntriesLayout.setVisibility(View.GONE);
            if(layoutType == 5)
                circleTextview.setVisibility(View.GONE);

        }
        // The count is captured when the listener is attached. Each call replaces the listener, so
        // the click follows the number shown in the banner.
        int finalOfflineEntries = offlineEntries;
        offlineEntriesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With exactly one entry the form opens directly. The map of components with
                // entries is filtered and the list of the last key iterated is taken; with one
                // entry overall only one key survives the filter. ZCCOMPONENT is left out when no
                // list was found.
                if (finalOfflineEntries == 1) {
                    ZCRecordsDBHelper zcRecordsDBHelper = ZOHOCreator.INSTANCE.getRecordDBHelper();
                    HashMap<String, List<ZCComponent>> offlineComponents = zcRecordsDBHelper.getOfflinedComponentList(ZCBaseUtil.isNetworkAvailable(ApplicationDashBoardActivity.this));
                    HashMap<String, List<ZCComponent>> filteredComponents = filterComponentsHashMap(offlineComponents, ZCBaseUtil.isNetworkAvailable(ApplicationDashBoardActivity.this));
                    List<ZCComponent> components = null;
                    for (String string : filteredComponents.keySet()) {
                        components = filteredComponents.get(string);
                    }
                    Intent intent = new Intent(ApplicationDashBoardActivity.this, OfflineFormActivity.class);
                    if (components != null) {
                        intent.putExtra("ZCCOMPONENT", (Parcelable) components.get(0));
                    }
                    // ISFAILEDENTRIES follows the network state at click time, which matches the
                    // kind of count shown unless the network changed in between.
                    intent.putExtra("ISFAILEDENTRIES", ZCBaseUtil.isNetworkAvailable(ApplicationDashBoardActivity.this));
                    intent.putExtra("FROM_COMPONENT_ACTIVITY", true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);

                } else {
                    // Several entries open the dashboard options screen with LOAD_SCREEN 101 and
                    // the current user, listing all of them.
                    Intent intent = new Intent(ApplicationDashBoardActivity.this, DashboardOptionsActivity.class);
                    intent.putExtra("POSITION", 2);
                    intent.putExtra("FROM_OFFLINE", false);
                    intent.putExtra("OFFLINE_ENTRY_EDIT", false);
                    intent.putExtra("FROM_COMPONENTS", true);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("ZOHOUSER",zohoUser);
                    intent.putExtras(bundle);
                    intent.putExtra("LOAD_SCREEN", 101);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Every task id is handled by the same build, so a caller cannot distinguish tasks here.
     */
    @Override
    public void onPostExecute(int taskID) {
        onPostExecute();
    }

    @SuppressLint("NewApi")
    @Override
    public void onPostExecute() {

        // The settings fragment is removed with commitNowAllowingStateLoss before recreate(), so
        // the new instance does not restore it. The instance then learns through
        // IS_RESOURCE_RECREATE_FLOW that it came from this path.
        if (recreateActivityForResourceUpdate) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment fragment = fragmentManager.findFragmentByTag("SETTINGS_FRAGMENT");
            if(fragment != null) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.remove(fragment);
                fragmentTransaction.commitNowAllowingStateLoss();
            }

            recreate();
            return;
        }

        // After a network flip in the drawer layout, only the drawer adapter is rebuilt; the
        // selected component and its fragment stay.
        if(isOfflineToOnlineSwitching) {
            setHamburgerLayoutDuringOfflineToOnlineSwitching();
            isOfflineToOnlineSwitching = false;
            return;
        }

        // Set when a single component is launched directly at load
        boolean isComponentLaunched = false;

        // A local copy is read, because the state-15 path for non-list layouts sets the field to 1
        // and calls this method again, and that inner call must see state 1.
        int state = this.state;

        if (state == 1 || state == 15) {

            layoutType = ZCTheme.INSTANCE.getSectionListingType();

            // Flattens sections into zcComponents in order. For example [S1:{a,b}, S2:{c}] gives
            // [a,b,c], and bottom-bar tab i then maps to zcComponents.get(i).
            zcComponents.clear();
            if (zcSections.size() > 0) {
                for (int m = 0; m < zcSections.size(); m++) {
                    ZCSection section = zcSections.get(m);
                    List<ZCComponent> components = section.getComponents();
                    for (int k = 0; k < components.size(); k++) {
                        zcComponents.add(components.get(k));
                    }
                }
            }

            if (state == 1) {

                // For bar and drawer layouts (not 1 or 6) with data loaded, no network flip and no
                // pull-to-refresh running, a current component is chosen. A notification's
                // component link name wins over a deep-link name, and a name matching nothing
                // falls back to the first component. Without a name, the open-url component or the
                // first component is used. For example, deep link "orders" absent from the list
                // selects zcComponents.get(0).
                if (zcSections.size() > 0 && zcComponents.size() > 0 && !isOfflineToOnlineSwitching && !(layoutType == 1 || layoutType == 6) && ((swiperefreshlayout == null) || (swiperefreshlayout != null && !swiperefreshlayout.isRefreshing()))) {

                    String componentLinkName = null;
                    if(zcNotification != null && zcNotification.getCompLinkName() != null) {
                        componentLinkName = zcNotification.getCompLinkName();
                    } else {
                        componentLinkName = componentToLoadFromDeeplinking;
                    }

                    if (componentLinkName != null) {
                        boolean loadFirstComponent = true;
                        for (int k = 0; k < zcComponents.size(); k++) {
                            ZCComponent component = zcComponents.get(k);
                            if (component.getComponentLinkName().equals(componentLinkName)) {
                                loadFirstComponent = false;
                                ZOHOCreator.INSTANCE.setCurrentComponent(component);
                                if (queryStringFromDeepLinking != null) {
                                    component.setQueryString(queryStringFromDeepLinking);
                                }
                                break;
                            }
                        }
                        if (loadFirstComponent) {
                            ZOHOCreator.INSTANCE.setCurrentComponent(zcComponents.get(0));
                        }
                    } else if(openUrlZCComponent != null){
                        ZOHOCreator.INSTANCE.setCurrentComponent(openUrlZCComponent);
                    } else {
                        ZOHOCreator.INSTANCE.setCurrentComponent(zcComponents.get(0));
                    }
                }

                // Only layouts 1 and 6 get the toolbar search layout; for other types the call
                // does nothing.
                configureToolbar();

                // Inside the full app these layouts show a back/cancel action that runs
                // onBackPressed. Portal and individual app builds instead get the profile picture
                // button, which opens the profile popup.
                if (layoutType == 3 || layoutType == 4 || layoutType == 1 || layoutType == 6 || layoutType == 100 || layoutType == 101) {
                    if(!ZCBaseUtil.isIndividualMobileCreatorApp(this) && !ZCBaseUtil.isCustomerPortalApp(this)) {
                        ZCBaseUtil.setTitleBarFromTheme(this, mToolbar, 1, "");
                        RelativeLayout backCancelRelativeLayout = (RelativeLayout) mToolbar.findViewById(R.id.backCancelActionLayout);
                        backCancelRelativeLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                onBackPressed();
                            }
                        });
                    } else {
                        ZCBaseUtil.setTitleBarFromTheme(this, mToolbar, 0, "");
                        LinearLayout navigationLayoutForImage = (LinearLayout) mToolbar.findViewById(R.id.navigationLayout);
                        navigationLayoutForImage.setVisibility(View.VISIBLE);
                        setListenerForProfileViewLayout(navigationLayoutForImage, (RelativeLayout) findViewById(R.id.activityProfileViewLayout));
                    }


                } else if (layoutType == 5) {
                    // Drawer layout: the toolbar's navigation button and icon are stored for
                    // buildHamburgerNew, which requires them, and the back/cancel action is
                    // hidden.
                    ZCBaseUtil.setTitleBarFromTheme(this, mToolbar, 0, "");
                    navigationLayout = (LinearLayout) mToolbar.findViewById(R.id.navigationLayout);
                    navigationIcon = (ProximaNovaTextView) mToolbar.findViewById(R.id.navigationIcon);
                    RelativeLayout backCancelRelativeLayout= (RelativeLayout)mToolbar.findViewById(R.id.backCancelActionLayout);
                    backCancelRelativeLayout.setVisibility(View.GONE);

                }

                LinearLayout linearLayoutListTabs = null;
                CustomLinearLayout customLinearLayout = null;
                LinearLayout topBar=null;

                // Builds the bar for bar and drawer layouts. Layouts 1 and 6 get the list fragment
                // further down instead.
                if (layoutType == 3) {
                    linearLayoutListTabs = (LinearLayout) findViewById(R.id.layoutForDispOfCompBtn);
                    buildBottomBarWithScroll(zcSections, linearLayoutListTabs);
                } else if (layoutType == 5) {
                    buildHamburgerNew();
                } else if (layoutType == 4) {
                    buildBottomBarWithoutScroll();
                } else if (layoutType == 100) {
                    customLinearLayout = (CustomLinearLayout) findViewById(R.id.layoutForDispOfCompBtn);
                    buildBottomBarWithScrollAndComponentsInPopup(zcSections, customLinearLayout);
                } else if (layoutType == 101) {
                    topBar= (LinearLayout) findViewById(R.id.topBarlayout);
                    buildTopBarLayout(this.zcSections, topBar);
                }

                if (layoutType == 1 || layoutType == 6) {
                    // Back from a notification in layout 1, handled once: the component is looked
                    // up by link name across visible and hidden components and section link names.
                    // If found, it starts as an activity with request code 1000; otherwise the
                    // list is shown.
                    if (isFromNotificationBack && !isNotificationBackHandled && layoutType == 1) {
                        isNotificationBackHandled = true;
                        notificationComponent = getComponentFromLinkName(ZOHOCreator.INSTANCE.getCurrentSectionList(), intentNotificationCompLinkName, null);
                        if(notificationComponent != null) {
                            startComponentIntent(notificationComponent, false, true);
                        } else {
                            setUpFragmentForComponent(ZOHOCreator.INSTANCE.getCurrentComponent());
                        }
                    } else if(componentToLoadFromDeeplinking != null) {
                        // A deep-link target is looked up the same way and started with its query
                        // string. An unknown name shows the list instead.
                        notificationComponent = getComponentFromLinkName(ZOHOCreator.INSTANCE.getCurrentSectionList(), componentToLoadFromDeeplinking, queryStringFromDeepLinking);
                        if(notificationComponent != null) {
                            if(queryStringFromDeepLinking != null) {
                                notificationComponent.setQueryString(queryStringFromDeepLinking);
                            }
                            startComponentIntent(notificationComponent, false, true);
                        } else {
                            setUpFragmentForComponent(ZOHOCreator.INSTANCE.getCurrentComponent());
                        }
                    } else {
                        // Nothing is launched or replaced during a configuration rebuild, so the
                        // shown fragment stays.
                        if(!isConfigurationChangeFlow) {
                            // Auto-launch for tiny apps. One section with one component opens that
                            // component. Two sections with two components, one section being
                            // Others, open the first component of the other section; for example
                            // Sales{Order} plus Others{Settings} opens Order. Skipped for open-url
                            // launches and once any component was already started.
                            if (!isFromSectionOpenUrl && !isStartComponentCalledAtLoad && zcComponents.size() > 0 && zcComponents.size() <= 2) {
                                ZCComponent componentToLoad = null;
                                if (zcSections.size() == 1 && zcComponents.size() == 1) {
                                    componentToLoad = zcComponents.get(0);
                                } else if (zcSections.size() == 2 && zcComponents.size() == 2) {
                                    ZCSection sectionToLoad = null;
                                    boolean isOtherSectionAvailable = false;
                                    for (int k = 0; k < zcSections.size(); k++) {
                                        ZCSection currentSection = zcSections.get(k);
                                        if (currentSection != null && currentSection.getSectionName().equals(getString(R.string.sectionsettings_label_others))) {
                                            isOtherSectionAvailable = true;
                                        } else {
                                            sectionToLoad = currentSection;
                                        }
                                    }
                                    if (isOtherSectionAvailable && sectionToLoad != null) {
                                        List<ZCComponent> components = sectionToLoad.getComponents();
                                        if (components.size() > 0) {
                                            componentToLoad = components.get(0);
                                        }
                                    }
                                }
                                if (componentToLoad != null) {
                                    isComponentLaunched = true;
                                    ZCComponent finalZCComponentToLoad = componentToLoad;
                                    // The launch is posted 100 ms later and re-checks
                                    // isStartComponentCalledAtLoad, since another start may have
                                    // happened meanwhile. It returns with request code 1001. With
                                    // a single component, outside portal and individual builds,
                                    // the dashboard finishes right after, so back leaves the app
                                    // screen instead of showing a one-item list.
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!isStartComponentCalledAtLoad) {
                                                startComponentIntent(finalZCComponentToLoad, false, false, true);
                                            }
                                            if (zcComponents.size() == 1 && !ZCBaseUtil.isCustomerPortalApp(ApplicationDashBoardActivity.this) && !ZCBaseUtil.isIndividualMobileCreatorApp(ApplicationDashBoardActivity.this)) {
                                                ApplicationDashBoardActivity.this.finish();
                                            }
                                        }
                                    }, 100);
                                }
                            }
                            // Without an auto-launch, the list fragment is shown for the current
                            // component.
                            if (!isComponentLaunched) {
                                setUpFragmentForComponent(ZOHOCreator.INSTANCE.getCurrentComponent());
                            }
                        }

                    }
                }
                // Portal and individual builds refresh the offline banner and show the analytics
                // consent or crash dialog after a full build.
                if(ZCBaseUtil.isCustomerPortalApp(this) || ZCBaseUtil.isIndividualMobileCreatorApp(this)) {
                    setOfflineEntriesLayout();
                    showDialogForZAnalytics();
                }

            } else if (state == 15 && !isSectionsLayoutUpdateCancelled) {
                // Pull-to-refresh (state 15), unless the layout update was cancelled; onResume
                // replays cancelled ones. Portal and individual builds refresh the offline banner
                // first.
                if(ZCBaseUtil.isCustomerPortalApp(this) || ZCBaseUtil.isIndividualMobileCreatorApp(this)) {
                    setOfflineEntriesLayout();
                }
                // List layouts hand the new sections to the existing list fragment and reapply any
                // search text, so a filtered view survives the refresh. This assumes the list
                // fragment is the one in fragment_place.
                if (layoutType == 1 || layoutType == 6) {
                    final OneColumnComponentsListFragment _oneColumnFragment = (OneColumnComponentsListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_place);
                    _oneColumnFragment.setAdpterForListView(zcSections);
                    if (!(searchString == null || searchString.isEmpty())) {
                        _oneColumnFragment.performSearchAndSetAdapter(searchString);
                    }
                } else {
                    // Other layouts close the toolbar search and the keyboard, then redo the whole
                    // build by switching to state 1 and calling this method again.
                    if (searchLayoutInToolbar != null && searchLayoutInToolbar.getVisibility() == View.VISIBLE) {
                        searchLayoutInToolbar.setVisibility(View.GONE);

                        if (getCurrentFocus() != null) {
                            InputMethodManager inputMethodManager = (InputMethodManager) getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                            getCurrentFocus().clearFocus();
                        }
                    }

                    this.state = 1;
                    onPostExecute();

                }
            }
        }
        // The notification is consumed here, so a later build does not choose its component again.
        this.zcNotification = null;
        // The search item becomes available unless a component was auto-launched; in that case
        // onActivityResult for request code 1001 enables it when the user returns.
        if(!isComponentLaunched) {
            isShowSearchMenuAfterActivityStart = true;
        }
        invalidateOptionsMenu();

    }

    /**
     * Finds a component by link name. Each section is searched through its visible components,
     * then its hidden ones. If nothing matches, the name is tried as a section link name and that
     * section's first component is returned, or null if the section is empty. The match's query
     * string is overwritten with queryString, even when that is null. A null or empty name returns
     * null. For example, "sales" naming section Sales{Order, Invoice} returns Order.
     */
    public static ZCComponent getComponentFromLinkName(List<ZCSection> sections, String compLinkName, String queryString) {
        if (compLinkName != null && !compLinkName.isEmpty()) {
            for (int i = 0; i < sections.size(); i++) {
                ZCSection section = sections.get(i);
                List<ZCComponent> components = section.getComponents();
                for (int j = 0; j < components.size(); j++) {
                    ZCComponent component = components.get(j);
                    if (component.getComponentLinkName().equals(compLinkName)) {
                        component.setQueryString(queryString);
                        return component;
                    }
                }
                List<ZCComponent> hiddenComponents = section.getHiddenComponents();
                for (int j = 0; j < hiddenComponents.size(); j++) {
                    ZCComponent hiddenComponent = hiddenComponents.get(j);
                    if (hiddenComponent.getComponentLinkName().equals(compLinkName)) {
                        hiddenComponent.setQueryString(queryString);
                        return hiddenComponent;
                    }
                }
            }
            for (int i = 0; i < sections.size(); i++) {
                ZCSection section = sections.get(i);
                if (section.getSectionLinkName().equals(compLinkName)) {
                    List<ZCComponent> components = section.getComponents();
                    if(components.size() > 0) {
                        ZCComponent component = components.get(0);
                        component.setQueryString(queryString);
                        return component;
                    }
                    return null;
                }
            }
        }
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The search item's action view is replaced by a text view drawing the search font icon,
        // 38 dp wide, for example 114 px at density 3, in the theme's menu icon colour. Clicking
        // it needs searchLayoutInToolbar, which configureToolbar creates for layouts 1 and 6.
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.sectionlist_menu,menu);
        optionsMenu = menu;
        float scale = getResources().getDisplayMetrics().density;

        MenuItem actionMenuItem = optionsMenu.findItem(R.id.sectionlist_search);

        ProximaNovaTextView searchIconTextView = new ProximaNovaTextView(this, null);
        searchIconTextView.setFontIcon(true);
        searchIconTextView.setGravity(Gravity.CENTER);
        searchIconTextView.setText(getString(R.string.icon_search));
        searchIconTextView.setTextColor(Color.parseColor(ZCTheme.INSTANCE.getMenuIconColor()));
        searchIconTextView.setTextSize(16);
        searchIconTextView.setGravity(Gravity.CENTER);
        ActionBar.LayoutParams lay = new ActionBar.LayoutParams((int)(38 * scale), ViewGroup.LayoutParams.MATCH_PARENT);
        searchIconTextView.setLayoutParams(lay);
        actionMenuItem.setActionView(searchIconTextView);

        searchIconTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening search clears the text, focuses the field, shows the keyboard and hides
                // the menu item until the search back button sets showSearchMenu again.
                searchLayoutInToolbar.setVisibility(View.VISIBLE);
                EditText editText = (EditText) searchLayoutInToolbar.findViewById(R.id.custom_Search_Layout_Search_EditText);
                editText.setText("");
                editText.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) ApplicationDashBoardActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(editText,InputMethodManager.SHOW_IMPLICIT);
                showSearchMenu = false;
                invalidateOptionsMenu();
            }
        });
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Visibility is managed only for layouts 1 and 6. The item shows when search is closed and
        // the first load has finished, or an auto-launched component has returned. It reads the
        // stored optionsMenu, so onCreateOptionsMenu must have run first.
        if (menu != null) {
            if (layoutType == 1 || layoutType == 6) {
                optionsMenu.findItem(R.id.sectionlist_search).setVisible(showSearchMenu && isShowSearchMenuAfterActivityStart);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Showing needs at least one component; hiding works regardless.
     */
    void showOrHideBottomBar(boolean showBottomBar){
        LinearLayout bottomBarContainer;
        if(showBottomBar){
            if(zcComponents != null && zcComponents.size() > 0) {
                bottomBarContainer = (LinearLayout) findViewById(R.id.bottomBarContainer);
                bottomBarContainer.setVisibility(View.VISIBLE);
            }
        }else {
            LinearLayout linearlayoutForBottomBar = (LinearLayout) findViewById(R.id.bottomBarContainer);
            linearlayoutForBottomBar.setVisibility(View.GONE);
        }
    }
    /**
     * Layout 4: a fixed bottom bar with up to four equal tabs, one per section. With no components
     * it shows the empty message, with optional text from ERROR_MESSAGE_INDIVIDUAL_APP. With one
     * component it hides the bar and loads that component directly, except during a configuration
     * rebuild.
     */
    private void buildBottomBarWithoutScroll(){
        FrameLayout fragmentPlace = (FrameLayout) findViewById(R.id.fragment_place);
        LinearLayout bottomBarContainer = (LinearLayout) findViewById(R.id.bottomBarContainer);
        bottomBarContainer.setVisibility(View.VISIBLE);

        LinearLayout linearLayoutForTabMenu = (LinearLayout) findViewById(R.id.layoutForTabMenuStartScreen);
        linearLayoutForTabMenu.setVisibility(View.VISIBLE);

        if (zcComponents.size() <= 0) {
            linearLayoutForTabMenu.setVisibility(View.GONE);
            fragmentPlace.setVisibility(View.GONE);
            TextView actionBarTitle = (TextView) findViewById(R.id.actionBarTitle);
            actionBarTitle.setText(zcApplication.getAppName());
            ProximaNovaTextView txtViewToDisplayNoComponets = (ProximaNovaTextView) findViewById(R.id.textview_to_display_no_components_available);
            txtViewToDisplayNoComponets.setVisibility(View.VISIBLE);
            if(getIntent()!= null && getIntent().getStringExtra("ERROR_MESSAGE_INDIVIDUAL_APP")!=null && getIntent().getStringExtra("ERROR_MESSAGE_INDIVIDUAL_APP").length()>0){
                txtViewToDisplayNoComponets.setText(getIntent().getStringExtra("ERROR_MESSAGE_INDIVIDUAL_APP"));
            }
        } else if (zcComponents.size() == 1) {
            bottomBarContainer.setVisibility(View.GONE);
            linearLayoutForTabMenu.setVisibility(View.GONE);
            if(!isConfigurationChangeFlow){
                ZOHOCreator.INSTANCE.setCurrentComponent(zcComponents.get(0));
                loadComponentFragment(zcComponents.get(0));
            }
        } else {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                bottomBarContainer.setElevation(15 * scale);
                bottomBarContainer.setOutlineProvider(ViewOutlineProvider.BOUNDS);
            }
            // Tab width is the screen width divided by the tab count. For example, 1080 px with 6
            // sections gives 4 tabs of 270 px, the last becoming More because 6 > 4; 3 sections
            // give 3 tabs of 360 px.
            Display display = getWindowManager().getDefaultDisplay();
            int width = display.getWidth();
            int totalSections = 0;
            int[] sizeForTab = new int[zcSections.size()];
            totalSections = zcSections.size() < 4 ? zcSections.size() : 4;
            LayoutInflater linflate = getLayoutInflater();
            linearLayoutForTabMenu.removeAllViews();
            for (int i = 0; i < totalSections; i++) {
                sizeForTab[i] = display.getWidth() / totalSections;
            }
            final boolean moreThan4;
            if(zcSections.size() > totalSections) {
                moreThan4 = true;
            } else {
                moreThan4 = false;
            }

            final int position = totalSections;


            final int color = ZCBaseUtil.getThemeColor(zcApplication.getThemeColor(), this);
            for (int i = 0; i < totalSections; i++) {
                final LinearLayout linearLayout = (LinearLayout) linflate.inflate(R.layout.layout_for_single_tab_menu, null);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    linearLayout.setBackground(getResources().getDrawable(R.drawable.bottom_bar_ripple_background));
                } else {
                    linearLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bottom_bar_selector_background));
                }
                final TextView header = (TextView) linearLayout.findViewById(R.id.textViewSec1);
                final ProximaNovaTextView textViewSecIcon = (ProximaNovaTextView) linearLayout.findViewById(R.id.textViewSecIcon);
                final ProximaNovaTextView icon = (ProximaNovaTextView) linearLayout.findViewById(R.id.imgViewSec1);

                // On a normal build the first tab is highlighted. During a configuration rebuild,
                // the tab whose component at the same index is the current component, by identity,
                // is highlighted instead.
                if ((i == 0 && !isConfigurationChangeFlow) || (isConfigurationChangeFlow && ZOHOCreator.INSTANCE.getCurrentComponent() == zcComponents.get(i))) {
                    icon.setTextColor(color);
                    header.setTextColor(color);
                    textViewSecIcon.setTextColor(color);
                    header.setTextSize(TypedValue.COMPLEX_UNIT_PX ,getResources().getDimension(R.dimen.seleceted_bottom_bar_textsize));
                }
                // The last tab reads More with the more icon when sections exceed four; otherwise
                // it shows its own section like the other tabs.
                if (i == position - 1) {
                    /*Last tab: becomes the "More" tab when there are more sections than tabs*/
                    linearLayout.setLayoutParams(new LinearLayout.LayoutParams(sizeForTab[i], LinearLayout.LayoutParams.MATCH_PARENT));
                    if (moreThan4) {
                        header.setText(getResources().getString(R.string.ui_label_more) + " ");
                        textViewSecIcon.setVisibility(View.VISIBLE);
                        textViewSecIcon.setText(getResources().getString(R.string.icon_more_components));
                    } else {
                        setSectionOrComponentIconInTextView(this, zcSections.get(i), textViewSecIcon);
                        header.setText(zcSections.get(i).getSectionName());
                    }
                    header.setVisibility(View.VISIBLE);
                    linearLayout.setTag(zcComponents.get(i));
                    linearLayoutForTabMenu.addView(linearLayout);
                } else {
                    linearLayout.setLayoutParams(new LinearLayout.LayoutParams(sizeForTab[i] + 0, LinearLayout.LayoutParams.MATCH_PARENT));
                    header.setText(zcSections.get(i).getSectionName());
                    header.setVisibility(View.VISIBLE);
                    linearLayout.setTag(zcComponents.get(i));
                    setSectionOrComponentIconInTextView(this, zcSections.get(i), textViewSecIcon);
                    linearLayoutForTabMenu.addView(linearLayout);
                }
                final int icolor = color;
                final int ii = i;
                final int position1 = position;
                final boolean morethan41 = moreThan4;

                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // A click first resets every tab's icon and text colour and text size,
                        // then highlights the clicked tab in the theme colour.
                        int childCount = linearLayoutForTabMenu.getChildCount();
                        for (int i = 0; i < childCount; i++) {

                            if (((LinearLayout) linearLayoutForTabMenu.getChildAt(i)).getChildAt(0) != null) {
                                ((ProximaNovaTextView) linearLayoutForTabMenu.getChildAt(i).findViewById(R.id.imgViewSec1)).setTextColor(getResources().getColor(R.color.bottom_bar_text_icon_color_));
                                ((ProximaNovaTextView) linearLayoutForTabMenu.getChildAt(i).findViewById(R.id.textViewSec1)).setTextColor(getResources().getColor(R.color.bottom_bar_text_color));
                                ((ProximaNovaTextView) linearLayoutForTabMenu.getChildAt(i).findViewById(R.id.textViewSec1)).setTextSize(TypedValue.COMPLEX_UNIT_PX ,getResources().getDimension(R.dimen.bottom_bar_textsize));
                                ((ProximaNovaTextView) linearLayoutForTabMenu.getChildAt(i).findViewById(R.id.textViewSecIcon)).setTextColor(getResources().getColor(R.color.bottom_bar_text_icon_color_));
                            }
                        }
                        TextView tv = (ProximaNovaTextView) view.findViewById(R.id.imgViewSec1);
                        ProximaNovaTextView tv1 = (ProximaNovaTextView) view.findViewById(R.id.textViewSec1);
                        TextView tv2 = (ProximaNovaTextView) view.findViewById(R.id.textViewSecIcon);
                        tv.setTextColor(icolor);
                        tv1.setTextColor(icolor);
                        tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX ,getResources().getDimension(R.dimen.seleceted_bottom_bar_textsize));
                        tv2.setTextColor(icolor);
                        // The More tab collects the components from its own index to the end into
                        // listCompmoreThanThree. Any other tab cancels the running load and hides
                        // the progress bar.
                        if ((ii == position1 - 1) && morethan41) {
                            listCompmoreThanThree.clear();
                            for (int i = ii; i < zcComponents.size(); i++) {
                                listCompmoreThanThree.add(zcComponents.get(i));
                            }
                            isMoreOptions = true;
                        } else {
                            isMoreOptions = false;
                            if(asyncTask!=null){
                                asyncTask.cancelAsyncTask();
                            }
                            RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relativelayout_progressbar);
                            ZCBaseUtil.dismissProgressBar(relativeLayout);
                        }

                        // The clicked tab's child index doubles as the section index. A section
                        // with one component loads it straight away; otherwise the current
                        // component goes through setUpFragmentForComponent, which for layout 4
                        // selects it through loadComponentInBottomBar.
                        tabBarSelectionPosition = linearLayoutForTabMenu.indexOfChild(view);
                        if (zcSections.get(tabBarSelectionPosition).getComponents().size() == 1 && !isMoreOptions) {
                            ZOHOCreator.INSTANCE.setCurrentComponent(zcSections.get(tabBarSelectionPosition).getComponents().get(0));
                            loadComponentFragment(zcSections.get(tabBarSelectionPosition).getComponents().get(0));
                        } else {
                            setUpFragmentForComponent(ZOHOCreator.INSTANCE.getCurrentComponent());
                        }
                    }
                });
            }
            // The initial load follows the same rule for the first section, and is skipped during
            // a configuration rebuild.
            if (!isConfigurationChangeFlow) {
                if (zcSections.get(0).getComponents().size() == 1) {
                    ZOHOCreator.INSTANCE.setCurrentComponent(zcSections.get(0).getComponents().get(0));
                    loadComponentFragment(zcSections.get(0).getComponents().get(0));
                } else {
                    setUpFragmentForComponent(ZOHOCreator.INSTANCE.getCurrentComponent());
                }
            }
        }
    }

    /**
     * Layout 5: a navigation drawer listing sections and their components. It needs
     * navigationLayout and navigationIcon set by onPostExecute's layout 5 branch, and rebuilds the
     * adapter on every call.
     */
    private void buildHamburgerNew() {

        navigationLayout.setVisibility(View.VISIBLE);
        RelativeLayout drawerHeader = (RelativeLayout) findViewById(R.id.drawerHeaderLayout);
        int themeColor = -1;
        if (ZOHOCreator.INSTANCE.getCurrentApplication() != null)
            themeColor = ZCBaseUtil.getThemeColor(ZOHOCreator.INSTANCE.getCurrentApplication().getThemeColor(), this);
        // The menu icon uses the theme's menu icon colour when that is a "#" colour string;
        // otherwise the application theme colour, which stays -1 without a current application.
        navigationIcon.setTextColor(ZCTheme.INSTANCE.getMenuIconColor().startsWith("#") ? Color.parseColor(ZCTheme.INSTANCE.getMenuIconColor()) : themeColor);
        ProximaNovaTextView drawerTitleTextview = (ProximaNovaTextView) findViewById(R.id.drawerTitleTextview);
        drawerTitleTextview.setText(zcApplication.getAppName());
        mSlideHolder.setScrimColor(0x4c000000);
        // Portal and individual builds get a notification-list icon with an oval ripple on
        // Lollipop and later; it opens the options screen with LOAD_SCREEN 102.
        if (ZCBaseUtil.isCustomerPortalApp(this) || ZCBaseUtil.isIndividualMobileCreatorApp(this)) {
            ProximaNovaTextView drawerNotificationListIcon = (ProximaNovaTextView) findViewById(R.id.drawerNotificationListIcon);
            drawerNotificationListIcon.setVisibility(View.VISIBLE);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                ShapeDrawable mask = new ShapeDrawable(new OvalShape());
                mask.getPaint().setColor(Color.parseColor("#d6d6d6"));
                ColorStateList colorStateList = ColorStateList.valueOf(Color.parseColor("#d6d6d6"));
                Drawable selectablbeItemBackgroundDrawable = drawerNotificationListIcon.getBackground();
                drawerNotificationListIcon.setBackground(new RippleDrawable(colorStateList, selectablbeItemBackgroundDrawable, mask));
            }
            drawerNotificationListIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ApplicationDashBoardActivity.this, DashboardOptionsActivity.class);
                    intent.putExtra("LOAD_SCREEN", 102);
                    intent.putExtra("FROM_COMPONENTS", true);
                    startActivity(intent);
                }
            });
        }


        // The header is painted in the theme colour when online and black when offline;
        // toggleOfflineAndOnlineSectionList repaints it when the network flips.
        if(ZCBaseUtil.isNetworkAvailable(this))
            drawerHeader.setBackgroundColor(getResources().getColor(ZCBaseUtil.getThemeColorId(ZOHOCreator.INSTANCE.getCurrentApplication().getThemeColor())));
        else
            drawerHeader.setBackgroundColor(Color.BLACK);
        // Binds the drawer's own banner, so setOfflineEntriesLayout updates the banner inside the
        // drawer.
        offlineEntriesLayout = (RelativeLayout) findViewById(R.id.offline_entries_layout_hamburger);
        offlineEntriesLayout.bringToFront();
        offlineEntriesLayout.requestFocus();
        offlineEntriesCountTextView = (ProximaNovaTextView) offlineEntriesLayout.findViewById(R.id.OfflineEntriesCountLayout_TextView_ComponentsInBottomBar);


        // Portal and individual builds show a raised footer that opens the options screen with
        // LOAD_SCREEN 105.
        if (ZCBaseUtil.isIndividualMobileCreatorApp(this) || ZCBaseUtil.isCustomerPortalApp(this)) {
            RelativeLayout footerLayout = (RelativeLayout) findViewById(R.id.footerLayout);
            footerLayout.setVisibility(View.VISIBLE);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
                footerLayout.setElevation(ZCBaseUtil.dpToPx(60, this));
            footerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getContext();
                    Intent intent = new Intent(ApplicationDashBoardActivity.this, DashboardOptionsActivity.class);
                    intent.putExtra("FROM_COMPONENTS", true);
                    intent.putExtra("LOAD_SCREEN", 105);
                    startActivity(intent);
                }
            });

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                footerLayout.setBackground(ZCBaseUtil.getRippleDrawable(footerLayout.getBackground()));
            }
        }
        final PinnedHeaderListView expListViewComponentsHamburger = (PinnedHeaderListView) findViewById(R.id.lstViewStratScreenHamburger);
        final ProximaNovaTextView noComponentsAvailableTxtView = (ProximaNovaTextView) findViewById(R.id.textview_to_display_no_components_available);
        //Creating logic for hamburger list

        final RelativeLayout navigationDrawerLayout = (RelativeLayout) findViewById(R.id.navigationDrawerLayout);
        // Sliding the drawer refreshes the banner count in portal and individual builds. Opening
        // and closing also check whether the section list must be reloaded because the network
        // state changed since the last load.
        mSlideHolder.setDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerStateChanged(int newState) {
                //NOP
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                if (ZCBaseUtil.isCustomerPortalApp(ApplicationDashBoardActivity.this) || ZCBaseUtil.isIndividualMobileCreatorApp(ApplicationDashBoardActivity.this))
                    setOfflineEntriesLayout();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                navigationDrawerLayout.bringToFront();
                mSlideHolder.requestLayout();
                toggleOfflineAndOnlineSectionList(ZCBaseUtil.isNetworkAvailable(ApplicationDashBoardActivity.this));
                if (ZCBaseUtil.isCustomerPortalApp(ApplicationDashBoardActivity.this) || ZCBaseUtil.isIndividualMobileCreatorApp(ApplicationDashBoardActivity.this))
                    setOfflineEntriesLayout();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                toggleOfflineAndOnlineSectionList(ZCBaseUtil.isNetworkAvailable(ApplicationDashBoardActivity.this));
                if (ZCBaseUtil.isCustomerPortalApp(ApplicationDashBoardActivity.this) || ZCBaseUtil.isIndividualMobileCreatorApp(ApplicationDashBoardActivity.this))
                    setOfflineEntriesLayout();
            }
        });
        // The toolbar navigation button opens the drawer, dismisses any snackbars and hides the
        // keyboard.
        navigationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSlideHolder.openDrawer(Gravity.START);
                dismissSnackBar();
                if(getCurrentFocus()!=null) {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow((null == getCurrentFocus()) ? null : getCurrentFocus().getWindowToken(), 0);
                }
            }
        });

        /*When no component is selected, or the selected one belongs to another application, the first component of this application is selected.*/

        if (ZOHOCreator.INSTANCE.getCurrentComponent() == null || !ZOHOCreator.INSTANCE.getCurrentComponent().getAppLinkName().equals(zcApplication.getAppLinkName())) {
            if (zcComponents.size() > 0) {
                ZOHOCreator.INSTANCE.setCurrentComponent(zcComponents.get(0));
            }
        }

        /*The adapter's existing selection is kept if it has one; otherwise the current component is highlighted.*/
        String currentSelectionComponentLinkName = "";
        // A new adapter keeps the previous adapter's selection when it has one; on the first build
        // the current component is highlighted.
        if (adapComponents == null && ZOHOCreator.INSTANCE.getCurrentComponent() != null) {
            currentSelectionComponentLinkName = ZOHOCreator.INSTANCE.getCurrentComponent().getComponentLinkName();
        }
        if (adapComponents != null) {
            String selectedComponentLinkName = adapComponents.getSelectedComponentLinkName();
            if (selectedComponentLinkName != null && !selectedComponentLinkName.isEmpty()) {
                currentSelectionComponentLinkName = selectedComponentLinkName;
            }
        }
        adapComponents = new HamburgerListAdapter(this, zcSections, currentSelectionComponentLinkName);
        expListViewComponentsHamburger.setAdapter(adapComponents);

        if (zcComponents.size() > 0) {
            // The drawer close is posted so the click handling finishes first. A sync component
            // only raises its sync prompt and leaves the selection unchanged; other components
            // become current, replace the fragment and become the adapter's selection.
            expListViewComponentsHamburger.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            mSlideHolder.closeDrawer(Gravity.START);
                        }
                    });
                    ZCComponent zcComponent = adapComponents.getItem(section, position);
                    if(asyncTask!=null){
                        asyncTask.cancelAsyncTask();
                    }
                    boolean isSyncComponent = doApplicationSyncTaskIfComponentIsSyncComponent(zcComponent);
                    if(!isSyncComponent) {
                        ZOHOCreator.INSTANCE.setCurrentComponent(zcComponent);
                        // Clears the open-url component so later rebuilds do not reselect it.
                        setOpenUrlZCComponent(null);
                        setUpFragmentForComponent(ZOHOCreator.INSTANCE.getCurrentComponent());
                        noComponentsAvailableTxtView.setVisibility(View.GONE);
                        adapComponents.setCurrentSelection(zcComponent.getComponentLinkName());
                        adapComponents.notifyDataSetChanged();
                    }
                }

                @Override
                public void onSectionClick(AdapterView<?> adapterView, View view, int section, long id) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            mSlideHolder.closeDrawer(Gravity.START);
                        }
                    });
                }
            });

            setUpFragmentForComponent(ZOHOCreator.INSTANCE.getCurrentComponent());
            noComponentsAvailableTxtView.setVisibility(View.GONE);
        } else {
            // With no components, the shown fragment is removed and the no-screens message
            // appears; ERROR_MESSAGE_INDIVIDUAL_APP replaces that text when it is set. The current
            // component becomes null and nothing is selected.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_place);
            if (fragment != null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove(fragment);
                transaction.commit();
            }

            noComponentsAvailableTxtView.setText(R.string.sectionlist_message_noscreens);
            noComponentsAvailableTxtView.setVisibility(View.VISIBLE);
            if(getIntent()!= null && getIntent().getStringExtra("ERROR_MESSAGE_INDIVIDUAL_APP")!=null && getIntent().getStringExtra("ERROR_MESSAGE_INDIVIDUAL_APP").length()>0){
                noComponentsAvailableTxtView.setText(getIntent().getStringExtra("ERROR_MESSAGE_INDIVIDUAL_APP"));
            }
            ZOHOCreator.INSTANCE.setCurrentComponent(null);
            adapComponents.setCurrentSelection("");
            adapComponents.notifyDataSetChanged();
        }
    }

	/**
	 * Convenience form passing false as isSectionChanged.
	 */
	private void setUpFragmentForComponent(ZCComponent component) {
		setUpFragmentForComponent(component, false);
	}

	/*
	 * Shows the component or the components list as per the layout type
	 */
	@SuppressLint("NewApi")
	protected void setUpFragmentForComponent(final ZCComponent component,
			boolean isSectionChanged) {
		// Routes by layout type. Types 1 and 6 replace the fragment with the component list,
		// without using the component, and bind that list's banner. Types 3 and 4 select the
		// component's tab through loadComponentInBottomBar. Every other type (5, 100, 101 and
		// unknown) marks the drawer selection, when there is a drawer adapter, and replaces the
		// fragment through startComponentIntent as left navigation, so a non-null component is
		// needed there. An IllegalStateException from a fragment commit sets a flag that makes
		// onResume run the load again.
		TextView titleTextView = (TextView) findViewById(R.id.actionBarTitle);
		resetActionBarTitle();
		try {
			switch (layoutType) {
				case 1:
				case 6:
					titleTextView.setText(ZOHOCreator.INSTANCE.getCurrentApplication().getAppName());
					OneColumnComponentsListFragment oneColumnComponentsListfragment = new OneColumnComponentsListFragment();
					FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
					fragmentTransaction.replace(R.id.fragment_place, oneColumnComponentsListfragment);
					fragmentTransaction.commitAllowingStateLoss();
					offlineEntriesLayout = (RelativeLayout) findViewById(R.id.offline_entries_layout_for_one_col_layout);
					offlineEntriesLayout.bringToFront();
					offlineEntriesLayout.requestFocus();
					offlineEntriesCountTextView = (ProximaNovaTextView)offlineEntriesLayout.findViewById( R.id.OfflineEntriesCountLayout_TextView_ComponentsInBottomBar);
					break;
				case 3:
				case 4:
					titleTextView.setText(ZOHOCreator.INSTANCE.getCurrentApplication().getAppName());
					// isSectionChanged is passed on as isInitialLoad. When true the given
					// component is loaded; when false the component at the tab's index is loaded.
					loadComponentInBottomBar(component, isSectionChanged);
					break;
				default:
					if (adapComponents != null) {
						adapComponents.setCurrentSelection(ZOHOCreator.INSTANCE.getCurrentComponent()
								.getComponentLinkName());
						adapComponents.notifyDataSetChanged();
					}
					titleTextView.setText(component.getComponentName());
					startComponentIntent(component, true, false);
					break;
			}
		} catch (IllegalStateException illegalstateException) {
			isIllegalStateExceptionOccured = true;
			illegalstateException.printStackTrace();
		}
	}

	/**
	 * Once component is selected we will be calling this method.
	 */
	private void loadNextComponentInBottomBar(View selectedTabView, LinearLayout linearLayoutForTabInBottomBar, int integerSelectedComponentPosition, ZCComponent zcComponent) {
		// Stops any running load, hides the progress bar, records the tab position, resets every
		// tab, highlights the selected one, then makes the component current and loads its
		// fragment. A null zcComponent is taken from zcComponents at the given position, so tab
		// order must match that list.
		View view;
		if (asyncTask != null) {
			asyncTask.cancelAsyncTask();
		}
		ZCBaseUtil.dismissProgressBar((RelativeLayout) findViewById(R.id.relativelayout_progressbar));
		tabBarSelectionPosition = linearLayoutForTabInBottomBar.indexOfChild(selectedTabView);
		//forming the inactive state for the previously Selected sections as tab
		for (int i = 0; i < linearLayoutForTabInBottomBar.getChildCount(); i++) {
			// Only children containing container_bottom_tab_bar are reset; other children keep
			// their look.
			if (((LinearLayout) linearLayoutForTabInBottomBar.getChildAt(i)).findViewById(R.id.container_bottom_tab_bar) != null)
			{
				view = ((LinearLayout) linearLayoutForTabInBottomBar.getChildAt(i)).findViewById(R.id.container_bottom_tab_bar);
				ProximaNovaTextView t1 = (ProximaNovaTextView) view.findViewById(R.id.textViewSecAsTab);
				t1.setTextColor(getResources().getColor(R.color.bottom_bar_text_color));
				t1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.bottom_bar_textsize));
				ProximaNovaTextView textViewSecIcon = (ProximaNovaTextView) view.findViewById(R.id.textViewSecIcon);
				textViewSecIcon.setTextColor(getResources().getColor(R.color.bottom_bar_text_icon_color_));
			}
		}
		int resColorThemed = ZCBaseUtil.getThemeColor(zcApplication.getThemeColor(), ApplicationDashBoardActivity.this);
		// Forming active state for currently selected sections as tab
		view = selectedTabView;
		ProximaNovaTextView textViewSecAsTab = (ProximaNovaTextView) view.findViewById(R.id.textViewSecAsTab);
		textViewSecAsTab.setTextColor(resColorThemed);
		ProximaNovaTextView textViewSecIcon = (ProximaNovaTextView) view.findViewById(R.id.textViewSecIcon);
		textViewSecIcon.setTextColor(resColorThemed);
		if (zcComponent == null) {
			zcComponent = zcComponents.get(integerSelectedComponentPosition);
		}
		ZOHOCreator.INSTANCE.setCurrentComponent(zcComponent);
		loadComponentFragment(zcComponent);
	}

	/**
	 * Building bottom bar with scroll in it.
	 */
	private void buildBottomBarWithScroll(List<ZCSection> zcSections, LinearLayout linearLayoutForTabInBottomBar) {
		// Layout 3: a horizontally scrolling bottom bar with one tab per component, plus the bar's
		// offline banner.
		LinearLayout linearLayoutBottomBar = (LinearLayout) findViewById(R.id.containerscrollViewBottomBar);
		FrameLayout fragmentPlaceLayout = (FrameLayout) findViewById(R.id.fragment_place);
		final LinearLayout linearLayoutBottomBarContainer = (LinearLayout) findViewById(R.id.bottomBarContainer);
		linearLayoutBottomBarContainer.setVisibility(View.VISIBLE);
		LinearLayout linearLayoutScrollViewBottomBar = (LinearLayout) findViewById(R.id.containerscrollViewBottomBar);
		linearLayoutScrollViewBottomBar.setVisibility(View.VISIBLE);
		offlineEntriesLayout = (RelativeLayout) findViewById(R.id.offline_entries_layout_for_bottom_bar_layout);
		offlineEntriesLayout.bringToFront();
		offlineEntriesLayout.requestFocus();
		offlineEntriesCountTextView = (ProximaNovaTextView)offlineEntriesLayout.findViewById( R.id.OfflineEntriesCountLayout_TextView_ComponentsInBottomBar);
		// No components: the bar and fragment area are hidden and the empty message shows, with
		// optional text from ERROR_MESSAGE_INDIVIDUAL_APP.
		if (zcComponents.size() <= 0) {
			linearLayoutBottomBar.setVisibility(View.GONE);
			fragmentPlaceLayout.setVisibility(View.GONE);
			TextView titleTextView = (TextView) findViewById(R.id.actionBarTitle);
			titleTextView.setText(zcApplication.getAppName());
			TextView textViewToDisplayNoComponentsAvailable = (ProximaNovaTextView) findViewById(R.id.textview_to_display_no_components_available);
			textViewToDisplayNoComponentsAvailable.setVisibility(View.VISIBLE);
			if (getIntent() != null) {
				if (getIntent().getStringExtra("ERROR_MESSAGE_INDIVIDUAL_APP") != null && getIntent().getStringExtra("ERROR_MESSAGE_INDIVIDUAL_APP").length() > 0) {
					textViewToDisplayNoComponentsAvailable.setText(getIntent().getStringExtra("ERROR_MESSAGE_INDIVIDUAL_APP"));
				}
			}
		} else if (zcComponents.size() == 1) {
			// One component: the bar is hidden and the open-url component, or else the only
			// component, loads, except during a configuration rebuild. The banner is 40 dp tall,
			// for example (int)(40*3+0.5)=120 px at density 3.
			linearLayoutBottomBar.setVisibility(View.GONE);
			if (!isConfigurationChangeFlow) {
				ZCComponent comp = openUrlZCComponent == null ? zcComponents.get(0) : openUrlZCComponent;
				ZOHOCreator.INSTANCE.setCurrentComponent(comp);
				loadComponentFragment(comp);
			}
			ViewGroup.LayoutParams layoutParams = offlineEntriesLayout.getLayoutParams();
			layoutParams.height = (int) (40 * scale + 0.5);
		} else {

			// Several components: the banner is 30 dp tall, for example 90 px at density 3, and
			// the tab row is rebuilt from scratch.
			ViewGroup.LayoutParams layoutParams = offlineEntriesLayout.getLayoutParams();
			layoutParams.height = (int) (30 * scale + 0.5);

			linearLayoutForTabInBottomBar.removeAllViews();
			linearLayoutBottomBar.setVisibility(View.VISIBLE);
			linearLayoutBottomBarContainer.setVisibility(View.VISIBLE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				linearLayoutBottomBarContainer.setElevation(15 * scale);
				linearLayoutBottomBarContainer.setOutlineProvider(ViewOutlineProvider.BOUNDS);
			}
			int resColorThemed = ZCBaseUtil.getThemeColor(zcApplication.getThemeColor(), this);
			if (loadOnlyComponentsInBottomBar) {
				//adding components as tabs
				for (int i = 0; i < zcComponents.size(); i++) {
					final LinearLayout linearLayoutForTabs = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_for_tabs_in_sectionsastab, null);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						linearLayoutForTabs.setBackground(getResources().getDrawable(R.drawable.bottom_bar_ripple_background));
					} else {
						linearLayoutForTabs.setBackgroundDrawable(getResources().getDrawable(R.drawable.bottom_bar_selector_background));
					}
					//Getting the device width and adjusting as per the number of elements
					DisplayMetrics displaymetrics = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
					int width = displaymetrics.widthPixels;
					// More than four components give each tab at least 2/9 of the screen, so about
					// 4.5 tabs are visible and the bar scrolls; at 1080 px that is 240 px. Four or
					// fewer share the width, for example 3 tabs of 360 px.
					if(zcComponents.size() > 4) {
						linearLayoutForTabs.setMinimumWidth(width*2/9);
					}
					else {
						linearLayoutForTabs.setMinimumWidth(width/zcComponents.size());
					}

					linearLayoutForTabs.setGravity(Gravity.CENTER_HORIZONTAL);
					final TextView textViewSectionAsTabs = (TextView) linearLayoutForTabs.findViewById(R.id.textViewSecAsTab);
					textViewSectionAsTabs.setGravity(Gravity.CENTER_HORIZONTAL);
					TextView textViewSecIcon = (TextView) linearLayoutForTabs.findViewById(R.id.textViewSecIcon);
					textViewSecIcon.setGravity(Gravity.CENTER_HORIZONTAL);
					setSectionOrComponentIconInTextView(this, zcComponents.get(i), textViewSecIcon);
					final int component = i;
					textViewSectionAsTabs.setText(zcComponents.get(i).getComponentName());
					// Highlighted tab: the open-url component on a normal build, the first tab
					// when no component is current, or any tab whose owner, app and link name
					// equal the current component's.
					if ((!isConfigurationChangeFlow && openUrlZCComponent != null && openUrlZCComponent.getComponentLinkName().equals(zcComponents.get(i).getComponentLinkName())) || ((i == 0 && ZOHOCreator.INSTANCE.getCurrentComponent() == null) || (isComponentEquals(ZOHOCreator.INSTANCE.getCurrentComponent(), zcComponents.get(i))))) {
						textViewSecIcon.setTextColor(resColorThemed);
						textViewSectionAsTabs.setTextColor(resColorThemed);
					}
					linearLayoutForTabInBottomBar.addView(linearLayoutForTabs);
					linearLayoutForTabs.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Clicking the current component's tab does nothing. When the current
							// component is a form whose fragment asks for an exit alert, a
							// confirmation appears first: OK switches tabs and clears the alert
							// flag, cancel keeps the form. Otherwise the tab switches at once.
							Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_place);
							if (!ZOHOCreator.INSTANCE.getCurrentComponent().getComponentLinkName().equals(zcComponents.get(component).getComponentLinkName())) {
								if (ZOHOCreator.INSTANCE.getCurrentComponent().getType().equals(ZCComponentType.FORM) && fragment instanceof FormFragment && ((FormFragment) fragment).isExitFormWithAlert()) {
									String msg = getResources().getString(R.string.form_message_exitform_in_bottombar);
									final AlertDialog alertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(ApplicationDashBoardActivity.this, "", msg, getResources().getString(R.string.ui_label_ok));
									alertDialog.setCancelable(false);
									Button btn1 = ZCBaseUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON1);
									btn1.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View button) {
											setOpenUrlZCComponent(null);
											loadNextComponentInBottomBar(v, linearLayoutForTabInBottomBar, component, null);
											if(fragment instanceof FormFragment) {
												((FormFragment) fragment).setExitFormWithAlert(false);
											}
											alertDialog.dismiss();
										}
									});
									Button btn2 = ZCBaseUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON2);
									btn2.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View button) {
											alertDialog.dismiss();
										}
									});
								}
								else {
									setOpenUrlZCComponent(null);
									loadNextComponentInBottomBar(v, linearLayoutForTabInBottomBar, component, null);
								}
							}
						}
					});
				}
				// On a normal build, the current component, if any, is loaded without changing
				// which one is current; the highlight above picked the same one.
				if (!isConfigurationChangeFlow) {
					if (zcComponents.size() == 1) {
						ZOHOCreator.INSTANCE.setCurrentComponent(zcComponents.get(0));
						loadComponentFragment(zcComponents.get(0));
					} else if (ZOHOCreator.INSTANCE.getCurrentComponent() != null) {
						loadComponentFragment(ZOHOCreator.INSTANCE.getCurrentComponent());
					}
				}
				if (linearLayoutBottomBarContainer.getVisibility() == View.GONE) {
					linearLayoutBottomBarContainer.setVisibility(View.VISIBLE);
				}
			}
			//else condition (displaying sections as tabs)
			else {
				for (int i = 0; i < zcSections.size(); i++) {
					// Inflating and formating Section Layout
					final ZCSection section = zcSections.get(i);
					View v = getLayoutInflater().inflate(R.layout.layout_for_tabs_in_sectionsastab, null);
					LinearLayout ll = (LinearLayout) v;

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						ll.setBackground(getResources().getDrawable(R.drawable.bottom_bar_ripple_background));
					} else {
						ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.bottom_bar_selector_background));
					}
					final TextView textViewSectionAsTabs = (TextView) ll.findViewById(R.id.textViewSecAsTab);
					TextView textViewSecIcon = (TextView) ll.findViewById(R.id.textViewSecIcon);
					setSectionOrComponentIconInTextView(this, zcSections.get(i), textViewSecIcon);
					textViewSectionAsTabs.setText(section.getSectionName());
					if ((i == 0 && !isConfigurationChangeFlow) || (isConfigurationChangeFlow && ZOHOCreator.INSTANCE.getCurrentComponent() == zcComponents.get(i))) {
						textViewSecIcon.setTextColor(resColorThemed);
						textViewSectionAsTabs.setTextColor(resColorThemed);
						textViewSectionAsTabs.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.seleceted_bottom_bar_textsize));
					}

					linearLayoutForTabInBottomBar.addView(ll);
					ll.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (asyncTask != null) {
								asyncTask.cancelAsyncTask();
							}
							ZCBaseUtil.dismissProgressBar((RelativeLayout) findViewById(R.id.relativelayout_progressbar));
							View view;
							// Setting selection position
							tabBarSelectionPosition = linearLayoutForTabInBottomBar.indexOfChild(v);

							//forming the inactive state for the previously Selected sections as tab
							for(int i = 0; i < linearLayoutForTabInBottomBar.getChildCount(); i++)
							{
								if(((LinearLayout) linearLayoutForTabInBottomBar.getChildAt(i)).findViewById(R.id.container_bottom_tab_bar) != null)
								{
									view = ((LinearLayout) linearLayoutForTabInBottomBar.getChildAt(i)).findViewById(R.id.container_bottom_tab_bar);
									ProximaNovaTextView t1 = (ProximaNovaTextView)view.findViewById(R.id.textViewSecAsTab);
									t1.setTextColor(getResources().getColor(R.color.bottom_bar_text_color));
									t1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.bottom_bar_textsize));
									ProximaNovaTextView textViewSecIcon = (ProximaNovaTextView) view.findViewById(R.id.textViewSecIcon);
									textViewSecIcon.setTextColor(getResources().getColor(R.color.bottom_bar_text_icon_color_));
								}
							}

							// Forming active state for currently selected sections as tab
							view = v;
							ProximaNovaTextView textViewSecAsTab = (ProximaNovaTextView) view.findViewById(R.id.textViewSecAsTab);
							textViewSecAsTab.setTextColor(resColorThemed);
							ProximaNovaTextView textViewSecIcon = (ProximaNovaTextView) view.findViewById(R.id.textViewSecIcon);
							textViewSecIcon.setTextColor(resColorThemed);
							textViewSecAsTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.seleceted_bottom_bar_textsize));
							if (asyncTask != null) {
								asyncTask.cancelAsyncTask();
							}
							if (zcSections.get(tabBarSelectionPosition).getComponents().size() == 1) {
								ZOHOCreator.INSTANCE.setCurrentComponent(zcSections.get(tabBarSelectionPosition).getComponents().get(0));
								loadComponentFragment(zcSections.get(tabBarSelectionPosition).getComponents().get(0));
							} else {
								setUpFragmentForComponent(ZOHOCreator.INSTANCE.getCurrentComponent());
							}
						}
					});
				}
				if (!isConfigurationChangeFlow) {
					if (zcSections.get(0).getComponents().size() == 1) {
						ZOHOCreator.INSTANCE.setCurrentComponent(zcSections.get(0).getComponents().get(0));
						loadComponentFragment(zcSections.get(0).getComponents().get(0));
					} else {
						setUpFragmentForComponent(ZOHOCreator.INSTANCE.getCurrentComponent());
					}
				}
			}
		}
	}

	/**
	 * Every task tag runs the same load.
	 */
	@Override
	public void doInBackground(int tag, ZCAsyncTaskHelper asyncTaskHelper)
			throws ZCException, CloneNotSupportedException {
		doInBackground();
	}

	/**
	 * Loads sections for state 1 or 15 and leaves them in zcSections for onPostExecute. Reuse,
	 * cache and fresh loads are chosen from the flags. Offline work is applied to the list, and
	 * when online the translation, the extra sections and the flags are updated. It ends by
	 * removing hidden sections and clearing zcComponents.
	 */
	@Override
	public void doInBackground() throws ZCException {
		if (state == 1 || state == 15) {
			// Bookings service without an application has nothing to load.
			if(MobileUtil.isBookingsService() && zcApplication == null){
				return;
			}
			if (isFromNotification) {
				// A notification reference id is resolved to the notification record, which names
				// the application and the component to open. The application's stored properties
				// are loaded from the local table, the link name stands in for a missing app name,
				// and a fresh section fetch is forced.
				if (rfidWithAppOwner != null && !rfidWithAppOwner.isEmpty()) {
					zcNotification = ZOHOCreator.getRecordInfoFromRefId(rfidWithAppOwner);
					zcApplication = new ZCApplication(zcNotification.getAppOwnerName(),
							zcNotification.getAppDisplayName(), zcNotification.getAppLinkName(), false, null);
					componentToLoadFromDeeplinking = zcNotification.getCompLinkName();
					ZOHOCreator.INSTANCE.setCurrentApplication(zcApplication);
					ZOHOCreator.INSTANCE.getRecordDBHelper().setApplicationSpecificPropertiesFromZCAppTable(zcApplication);
					// checking if application name is present in database, if not setting App linkName as App name
					if (zcApplication.getAppName() == null || zcApplication.getAppName().isEmpty()) {
						zcApplication.setAppName(zcApplication.getAppLinkName());
					}
					isSectionListFetchNeeded = true;
				}
			}
			List<ZCSection> sectionList = new ArrayList<ZCSection>();
			// After a network flip in the drawer layout, zcSections is reloaded with false as the
			// second argument before the choice below.
			if (isOfflineToOnlineSwitching) {
				zcSections = ZOHOCreator.getSelectedApplicationDetails(ZOHOCreator.INSTANCE.getCurrentApplication(), false);

			}
			// The existing zcSections is reused only when no fetch or cache load is asked for, no
			// pull-to-refresh is running and this is not a state-15 refresh.
			if ((zcSections != null && !isSectionListFetchNeeded && !isLoadSectionsFromCache) && !(swiperefreshlayout != null && swiperefreshlayout.isRefreshing()) && state != 15) {
				sectionList = new ArrayList<ZCSection>(zcSections);
			} else {
				// A plain state-1 load for a list layout (or a cache request), outside
				// notification and open-url flows, loads with false as the second argument and
				// resets the cache flag. Every other case passes the current network availability
				// instead.
				if (state == 1 && (layoutType == 1 || layoutType == 6 || isLoadSectionsFromCache) && !isFromNotificationBack && !isFromNotification && !isFromSectionOpenUrl && !isSectionListFetchNeeded) {
					isLoadSectionsFromCache = false;
					sectionList = ZOHOCreator.getSelectedApplicationDetails(
							ZOHOCreator.INSTANCE.getCurrentApplication(), false);
				} else {
					sectionList = ZOHOCreator.getSelectedApplicationDetails(
							ZOHOCreator.INSTANCE.getCurrentApplication(),
							ZCBaseUtil.isNetworkAvailable(ApplicationDashBoardActivity.this));
				}
			}
			boolean isOnline = ZCBaseUtil.isNetworkAvailable(this);
			// The offline helper processes the loaded list. Its result is kept only while offline;
			// online, the next block replaces zcSections with a copy of the loaded list.
			List<ZCSection> offlineSectionList = MobileUtil.doWorkOnComponentsForOfflineAndReturnSectionList(isOnline, zcApplication, sectionList);
			// if device is offline, we should load from cache, so setting the variable to true
			if (!isOnline) {
				isSectionListLoadedInOfflineMode = true;
			} else { // if device is online, by default it will load from server, so already it was loaded from server, reset
				// flag to false
				isSectionListLoadedInOfflineMode = false;
			}
			zcSections = offlineSectionList;

			// Online: the translation is applied, and a layout-direction change sets the recreate
			// flag that onPostExecute acts on. Approval icons and the Others section are added
			// unless this instance is the recreate. The recreate and forced-fetch flags are then
			// cleared.
			if (isOnline) {
				isSectionListLoadedInOfflineMode = false;
				zcSections = new ArrayList<ZCSection>(sectionList);
				//setting resources based on preference
				if (zcApplication != null) {
					applyTranslation(zcApplication);
					if(ZCBaseUtil.isRTL(getApplicationContext()) != isRTLEnabledOnCreate) {
						recreateActivityForResourceUpdate = true;
					}
				}
				if (!isRecreatedActivityForResourceUpdate) {
					addOtherSectionsToZCSections(zcSections);
				}
				isRecreatedActivityForResourceUpdate = false;
				isSectionListFetchNeeded = false;
			}
			// Hidden sections go last, so added sections are filtered too. zcComponents is emptied
			// here because onPostExecute rebuilds it from zcSections.
			removeEmptySection();
			if (zcComponents != null) {
				zcComponents.clear();
			}
		}
	}

	/**
	 * Approval section icons are set first; the Others section is then appended at the end of the
	 * list.
	 */
	private void addOtherSectionsToZCSections(List<ZCSection> sectionList) {
		addApprovalTasksSectionToZCSections(sectionList);
		addSettingsSectionToZCSections(sectionList);
	}


	public void setProgressBarId(int progressBarId) {
		this.progressBarId = progressBarId;
	}

	@Override
	public int getProgressBarId() {
		return progressBarId;
	}

	public void setReloadPageId(int reloadPageId) {
		this.reloadPageId = reloadPageId;
	}

	@Override
	public int getReloadPageId() {
		return reloadPageId;
	}



	/**
	 * Results by request code. 1000 (component started for result) rebuilds the view for
	 * notificationComponent. 1001 (the auto-launched component) reveals the search item and shows
	 * the list. 0 with a single component finishes the dashboard; a form in portal or individual
	 * builds refreshes the banner instead. 998 with RESULT_OK (application settings) reloads the
	 * sections.
	 */
	@Override
	@SuppressWarnings("deprecation")
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_place);
		if (requestCode == 1000) {
			setUpFragmentForComponent(notificationComponent);
		} else if (requestCode == 1001) {
			isShowSearchMenuAfterActivityStart = true;
			invalidateOptionsMenu();
			setUpFragmentForComponent(null);
		}

		// Finish the activity when the component list contains only one component.
		if (requestCode == 0 && zcComponents.size() == 1) {
			finish();
		} else if ((fragment instanceof FormFragment && (ZCBaseUtil.isCustomerPortalApp(this) || ZCBaseUtil.isIndividualMobileCreatorApp(this)))) {
			setOfflineEntriesLayout();
		}
		// Reload the sections, unless a layout direction change was handled instead
		if (resultCode == RESULT_OK && requestCode == 998) {
			// When the recreate flow is off and the settings screen reports a translation change,
			// a layout-direction change restarts the activity instead of reloading here.
			if(!isActivityRecreateFlowEnabledForRTL && data != null) {
				if(data.getBooleanExtra("IS_TRANSLATION_CHANGED", false)) {
					if(handleLayoutDirectionChange()) {
						return;
					}
				}
			}
			// Reload after settings: a fresh task with a forced fetch and the loading indicator
			// shown. state keeps its current value.
			asyncTask = new ZCAsyncTask<>(this);
			ZCBaseUtil.setLoaderType(999);
			ZCBaseUtil.setShowLoading(true);
			isSectionListFetchNeeded = true;
			asyncTask.execute();
		}
	}

	/**
	 * Scenario: Whenever onBackpressed is called, it has to be called only if the searchview in THE tool bar is not visible.
	 * Implementation: If the search view is visible then we will dismiss it on the press of back button using a click event on the cancel icon which is visible in the
	 * search layout.
	 */
	@Override
	public void onBackPressed() {
		// Back is handled by the first of these that applies: the open toolbar search closes
		// through its back icon, the profile popup closes through its transparent overlay, the
		// component popup is dismissed. Otherwise the running load is cancelled and the drawer or
		// fragment handles back, and notification launches reopen the main dashboard.
		if (searchLayoutInToolbar != null && searchLayoutInToolbar.getVisibility() == View.VISIBLE) {
			ProximaNovaTextView cancelIcon = (ProximaNovaTextView) searchLayoutInToolbar.findViewById(R.id.custom_Search_Layout_Back_ImageView);
			if (Build.VERSION.SDK_INT >= 15) {
				cancelIcon.callOnClick();
			} else {
				cancelIcon.performClick();
			}
		} else {
			// The overlay's click listener plays the profile popup's closing animation.
			if (transparentView != null && transparentView.getVisibility() == View.VISIBLE) {
				transparentView.callOnClick();
			} else {
				if (popupWindowInBottomBarWithPopup != null && popupWindowInBottomBarWithPopup.isShowing()) {
					popupWindowInBottomBarWithPopup.dismiss();
				} else {
					if (asyncTask != null) {
						asyncTask.cancel(true);
					}
					Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_place);
					// In the drawer layout an open drawer closes instead of leaving. A list report
					// fragment gets the drawer to handle itself; otherwise the drawer closes after
					// 150 ms, once the keyboard is hidden.
					if (layoutType == 5) {
						if (mSlideHolder != null && mSlideHolder.isDrawerOpen(GravityCompat.START)) {
							if(getCurrentFocus() != null) {
								final InputMethodManager imm = (InputMethodManager) ApplicationDashBoardActivity.this
										.getSystemService(
												Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
							}

							if (fragment instanceof ListReportFragment) {
								((ListReportFragment) fragment).interceptBackPressed(mSlideHolder);
							} else {
								final Handler handleDrawer = new Handler();
								handleDrawer.postDelayed(new Runnable() {
									@Override
									public void run() {
										mSlideHolder.closeDrawer(GravityCompat.START);
									}
								}, 150);
							}

						} else {
							if (fragment instanceof ZCFragment) {
								if (!((ZCFragment) fragment).interceptBackPressed()) {
									super.onBackPressed();
								}
							} else {
								super.onBackPressed();
							}
						}
					} else {
						// A ZCFragment can consume back through interceptBackPressed; only when it
						// doesn't does the activity's default back run.
						if (fragment instanceof ZCFragment) {
							if (!((ZCFragment) fragment).interceptBackPressed()) {
								super.onBackPressed();
							}
						} else {
							super.onBackPressed();
						}
					}

					// Portal and individual builds clear both flags here, so back in those builds
					// does not reopen the main dashboard.
					if(ZCBaseUtil.isCustomerPortalApp(this) || ZCBaseUtil.isIndividualMobileCreatorApp(this)) {
						isFromNotificationBack = false;
						isOpenDashboardOnBackPress = false;
					}
					// case to check whether the application directly opened from notification
					if (isFromNotificationBack || isOpenDashboardOnBackPress) {
						// After a notification or an explicit request, back starts the main
						// dashboard in a cleared new task, passing the user and the back-press
						// flag, with a slide-out animation.
						Intent intent = new Intent(ApplicationDashBoardActivity.this, ZohoCreatorDashBoardActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("IS_FROM_NOTIFICATION_BACKPRESS", true);
						Bundle bundle = new Bundle();
						bundle.putParcelable("ZOHOUSER", zohoUser);
						intent.putExtras(bundle);
						startActivity(intent);
						overridePendingTransition(0, android.R.anim.slide_out_right);
					}
				}
			}
		}
	}

	/**
	 * Makes the bottom bar layout of the current layout type visible.
	 */
	public void makeBottomBarVisibile() {
		// Layouts 3 and 100 show the scrolling bar container, layout 4 the fixed tab row; other
		// types are left unchanged.
		if (layoutType == 3 || layoutType == 100) {
			findViewById(R.id.containerscrollViewBottomBar).setVisibility(View.VISIBLE);
		} else if (layoutType == 4) {
			findViewById(R.id.layoutForTabMenuStartScreen).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * @return the layoutType.
	 */
	public int getLayoutType() {
		return layoutType;
	}

	@Override
	public void onResume() {
		// Order matters. A differing system configuration is applied first, so bars are rebuilt
		// before a cancelled refresh is replayed as state 15. A load that failed with
		// IllegalStateException is retried. Then the banner and the network check run, and NFC
		// dispatch is enabled.
		super.onResume();
		// When the app's configuration no longer matches the system's, onConfigurationChanged
		// rebuilds the bars in configuration mode.
		if(ZCBaseUtil.isAppConfigurationDifferentFromSystem(ApplicationDashBoardActivity.this)) {
			Configuration configuration = Resources.getSystem().getConfiguration();
			onConfigurationChanged(configuration);
		}

		if(isSectionsLayoutUpdateCancelled) {
			this.isSectionsLayoutUpdateCancelled = false;
			state = 15;
			onPostExecute();
		}
		if (isIllegalStateExceptionOccured) {
			isIllegalStateExceptionOccured = false;
			asyncTask = new ZCAsyncTask<>(ApplicationDashBoardActivity.this);
			asyncTask.execute();
		}

		if(ZCBaseUtil.isCustomerPortalApp(this) || ZCBaseUtil.isIndividualMobileCreatorApp(this)) {
			setOfflineEntriesLayout();
		}

		// Using the isNetworkAvailable method, the app will goto offline mode if there is no network connection
		toggleOfflineAndOnlineSectionList(ZCBaseUtil.isNetworkAvailable(this));
		try {
			mNfcAdapter.enableForegroundDispatch(this, pendingIntent, intentFiltersArray, techListsArray);
		}catch(Exception e) {}
	}

	/**
	 * Dismisses the activity's snackbar and the list report fragment's snackbar, if either is
	 * showing.
	 */
	public void dismissSnackBar(){
		if(snackbar != null && snackbar.isShown()){
			snackbar.dismiss();
		}
		if(getSupportFragmentManager().findFragmentById(R.id.fragment_place) instanceof ListReportFragment) {
			((ListReportFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_place)).dismissSnackBar();
		}
	}

	public void dismissActionProgressBar(){
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Keys match what onCreate reads back. The application context's direction is saved so it can
	 * be reapplied before super.onCreate, and the recreate flag tells the next instance it came
	 * from a translation change.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putParcelable("ZCAPPLICATION", zcApplication);
		savedInstanceState.putParcelableArrayList("ZCSECTIONS", (ArrayList) zcSections);
		savedInstanceState.putParcelable("ZOHOUSER", zohoUser);
		savedInstanceState.putBoolean("IS_RESOURCE_RECREATE_FLOW", recreateActivityForResourceUpdate);
		savedInstanceState.putBoolean("IS_RTL_ENABLED_PREVIOUSLY", isRTLEnabledForPreviousActivity);
        savedInstanceState.putBoolean("IS_RTL_ENABLED_FOR_APP", ZCBaseUtil.isRTL(getApplicationContext()));
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Permission results are forwarded to a form fragment so it can continue the action that
		// asked for them.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (getSupportFragmentManager().findFragmentById(R.id.fragment_place) instanceof FormFragment) {
			((FormFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_place)).onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	public void resetPullToRefreshAction(){
		// Stops the pull-to-refresh spinner if the list layout created one.
		if (swiperefreshlayout != null) {
			swiperefreshlayout.setRefreshing(false);
		}
	}

	/**
	 * A font scale change resizes the open form's views from the old to the new scale and becomes
	 * the new baseline. The scrolling, fixed and popup bottom bars are then rebuilt with
	 * isConfigurationChangeFlow set, which keeps the current component and reopens a popup; the
	 * flag is cleared afterwards.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ZCBaseUtil.changeDisplayMetricsForConfiguration(this, newConfig);
		float fontScale = Settings.System.getFloat(this.getContentResolver(), Settings.System.FONT_SCALE, 1);
		if (fontScale != activityFontScale) {
			if ((getSupportFragmentManager().findFragmentById(R.id.fragment_place) instanceof FormFragment)) {
				ZCBaseUtil.updateFontSize(((FormFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_place)).getFragmentView(), fontScale, activityFontScale);
			}
			activityFontScale = fontScale;
		}
		isConfigurationChangeFlow = true;
		if (layoutType == 3) {
			LinearLayout linearLayoutForTabs = (LinearLayout) findViewById(R.id.layoutForDispOfCompBtn);
			linearLayoutForTabs.removeAllViews();
			buildBottomBarWithScroll(zcSections, linearLayoutForTabs);
		} else if (layoutType == 4) {
			buildBottomBarWithoutScroll();
		} else if (layoutType == 100) {
			LinearLayout linearLayoutForTabs = (LinearLayout) findViewById(R.id.layoutForDispOfCompBtn);
			linearLayoutForTabs.removeAllViews();
			buildBottomBarWithScrollAndComponentsInPopup(zcSections, linearLayoutForTabs);
		}
		isConfigurationChangeFlow = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key events are forwarded to a detail-view list fragment, and the default handling still
		// runs after it.
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_place);
		if(fragment instanceof DetailViewListFragment){
			((DetailViewListFragment) fragment).onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_place);
		if(fragment instanceof DetailViewListFragment){
			((DetailViewListFragment) fragment).onKeyUp(keyCode, event);
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Any finished task stops the pull-to-refresh spinner and closes the action progress dialog.
	 */
	@Override
	public void onAsyncTaskFinished(int taskCode, ZCException error) {
		resetPullToRefreshAction();
		dismissActionProgressBar();
	}

	/**
	 * Returns true for a sync component after showing a confirmation. OK starts UpdateTask when
	 * online or shows the no-network alert. The result does not depend on the user's choice, and
	 * callers leave the selection unchanged when it is true. Other components return false without
	 * any dialog.
	 */
	public boolean doApplicationSyncTaskIfComponentIsSyncComponent(final ZCComponent zcComponent) {
		if (zcComponent.getType().equals(ZCComponentType.SYNC)) {
			final AlertDialog dialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(this, "",
					getString(R.string.are_you_sure_want_to_sync_form_data_with_the_cloud_this_could_take_few_minutes_to_complete), getString(R.string.ui_label_ok));
			ZCBaseUtil.getAlertDialogButton(dialog, DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (ZCBaseUtil.isNetworkAvailable(ApplicationDashBoardActivity.this)) {
						new UpdateTask().execute();
						dialog.dismiss();
					} else {
						dialog.dismiss();
						ZCBaseUtil.showAlertDialog(ApplicationDashBoardActivity.this, getResources().getString(R.string.commonerror_nonetwork), "");
					}
				}
			});
			return true;
		}
		return false;
	}


    /**
     * Turns the toolbar's navigation area into a profile button and wires the profile popup inside
     * parentProfileLayout. The popup shows the user, then hides or shows menu entries for portal,
     * bookings and individual app builds. Clicks open and close it with scale animations.
     */
    public void setListenerForProfileViewLayout(LinearLayout linearLayout, final RelativeLayout parentProfileLayout) {
        final LinearLayout profileView = (LinearLayout) parentProfileLayout.findViewById(R.id.profileView);
        ProximaNovaTextView UserDisplayName = (ProximaNovaTextView) parentProfileLayout.findViewById(R.id.userDisplayName);
        ProximaNovaTextView UserEmailId = (ProximaNovaTextView) parentProfileLayout.findViewById(R.id.userEmailId);
        ProximaNovaTextView signOutView = (ProximaNovaTextView) parentProfileLayout.findViewById(R.id.signOutView);
        ProximaNovaTextView privacyView = (ProximaNovaTextView) parentProfileLayout.findViewById(R.id.privacySettingsView);
        ProximaNovaTextView feedbackView = (ProximaNovaTextView) parentProfileLayout.findViewById(R.id.feedbackView);
        ProximaNovaTextView settingsView = (ProximaNovaTextView) parentProfileLayout.findViewById(R.id.settingsView);
        final LinearLayout profileImageViewLayout = (LinearLayout) parentProfileLayout.findViewById(R.id.profileImageView);
        // The overlay is also stored in the field, so onBackPressed can close the popup by
        // clicking it.
        final LinearLayout transparentView = this.transparentView = (LinearLayout) parentProfileLayout.findViewById(R.id.transparentView);
        ImageView userProfilePicImageView = (ImageView)parentProfileLayout.findViewById(R.id.userProfilePicImageView);
        RelativeLayout profilePicLayoutInToolbar = (RelativeLayout) linearLayout.findViewById(R.id.profilePicLayoutInToolbar);
        ImageView userProfilePicThumbnailImagView = (ImageView) linearLayout.findViewById(R.id.toolbarProfilePicThumbnail);
        ProximaNovaTextView navigationIcon = (ProximaNovaTextView) linearLayout.findViewById(R.id.navigationIcon);
        // Padding of 15 dp at the start and 10 dp at the end, for example 45 and 30 px at density
        // 3; relative padding is used from API 17 so it follows the layout direction.
        float scale = getContext().getResources().getDisplayMetrics().density;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ) {
            linearLayout.setPaddingRelative((int)(15*scale), 0, (int)(10*scale), 0);
        }else{//setPaddingRelative needs API 17
            linearLayout.setPadding((int)(15*scale), 0, (int)(10*scale), 0);
        }

        if (navigationIcon != null) {
            navigationIcon.setVisibility(View.GONE);
        }
        if(profilePicLayoutInToolbar !=null){
            profilePicLayoutInToolbar.setVisibility(View.VISIBLE);
        }
        // Standard portal builds hide privacy and feedback. Bookings hides feedback and privacy.
        // Individual apps and customized portals hide settings and privacy.
        if(ZCBaseUtil.isCustomerPortalApp(this) && !ZCreatorApplication.isCustomizedPortalApp){
            privacyView.setVisibility(View.GONE);
            feedbackView.setVisibility(View.GONE);
            parentProfileLayout.findViewById(R.id.privacy_divider).setVisibility(View.GONE);
            parentProfileLayout.findViewById(R.id.feedback_divider).setVisibility(View.GONE);
        }
        if(MobileUtil.isBookingsService()){
            feedbackView.setVisibility(View.GONE);
            parentProfileLayout.findViewById(R.id.feedback_divider).setVisibility(View.GONE);
            privacyView.setVisibility(View.GONE);
            parentProfileLayout.findViewById(R.id.privacy_divider).setVisibility(View.GONE);
        }else if(ZCBaseUtil.isIndividualMobileCreatorApp(this) || ZCreatorApplication.isCustomizedPortalApp){
            settingsView.setVisibility(View.GONE);
            parentProfileLayout.findViewById(R.id.settings_divider).setVisibility(View.GONE);
            privacyView.setVisibility(View.GONE);
            parentProfileLayout.findViewById(R.id.privacy_divider).setVisibility(View.GONE);
        }
        // Portal builds, and individual apps outside bookings, get a notifications entry that logs
        // an analytics event and opens the options screen with LOAD_SCREEN 102.
        if(ZCBaseUtil.isCustomerPortalApp(this) ||
                (!MobileUtil.isBookingsService() && ZCBaseUtil.isIndividualMobileCreatorApp(this))){

            LinearLayout notifcationParentLayout = (LinearLayout)parentProfileLayout.findViewById(R.id.notificationParentLayout);
            parentProfileLayout.findViewById(R.id.notification_divider).setVisibility(View.VISIBLE);
            notifcationParentLayout.setVisibility(View.VISIBLE);
            notifcationParentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    profileView.setVisibility(View.GONE);
                    profileImageViewLayout.setVisibility(View.GONE);
                    ZOHOCreator.INSTANCE.addJAnalyticsEvent(6011);
                    Intent intent = new Intent(ApplicationDashBoardActivity.this,DashboardOptionsActivity.class);
                    intent.putExtra("LOAD_SCREEN",102);
                    intent.putExtra("FROM_COMPONENTS",true);
                    startActivity(intent);
                }
            });
        }

        // Shows the user's name, the first email address when there is one, and the stored profile
        // picture in both the popup and the toolbar thumbnail, or the placeholder picture.
        if (zohoUser!= null) {
            UserDisplayName.setText(zohoUser.getDisplayName());
            if(zohoUser.getEmailAddresses().size() > 0) {
                UserEmailId.setText((CharSequence) zohoUser.getEmailAddresses().get(0));
            }
            Bitmap profilePic = ZOHOUser.getProfilePicImage();
            if (profilePic != null) {
                userProfilePicImageView.setImageBitmap(profilePic);
                if(userProfilePicThumbnailImagView!=null) {
                    userProfilePicThumbnailImagView.setImageBitmap(profilePic);
                }
            } else {
                userProfilePicImageView.setImageResource(R.drawable.ic_dummy_profile);
                if(userProfilePicThumbnailImagView!=null) {
                    userProfilePicThumbnailImagView.setImageResource(R.drawable.ic_dummy_profile);
                }
            }

        } else{
            userProfilePicImageView.setImageResource(R.drawable.ic_dummy_profile);
            if(userProfilePicThumbnailImagView!=null) {
                userProfilePicThumbnailImagView.setImageResource(R.drawable.ic_dummy_profile);
            }
        }

        // The popup opens only while it is hidden; closing goes through the overlay.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View view) {
                if (profileView.getVisibility() == View.GONE) {
                    parentProfileLayout.setVisibility(View.VISIBLE);
                    profileView.setVisibility(View.VISIBLE);
                    profileImageViewLayout.setVisibility(View.GONE);
                    transparentView.setVisibility(View.VISIBLE);

                    // In right-to-left layouts the pivots must sit at the views' right edges,
                    // which needs measured widths, so the animation waits for the image layout's
                    // next layout pass and the listener removes itself. Left-to-right pivots at 0
                    // and starts at once.
                    if(ZCBaseUtil.isRTL(profileView)) {
                        profileImageViewLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                            @Override
                            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                                profileImageViewLayout.removeOnLayoutChangeListener(this);
                                startProfileLayoutAnimate(profileView, profileImageViewLayout, profileView.getWidth(), profileImageViewLayout.getWidth());
                            }
                        });
                        profileImageViewLayout.setVisibility(View.VISIBLE);

                    }else {
                        profileImageViewLayout.setVisibility(View.VISIBLE);
                        startProfileLayoutAnimate(profileView, profileImageViewLayout, 0, 0);
                    }
                }
            }
        });
        // Closing shrinks the popup and picture over 300 ms, then hides every part after the same
        // 300 ms delay, so the views disappear once the animation ends.
        transparentView.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View view) {
                ObjectAnimator appProfileAnimationX = ObjectAnimator.ofFloat(profileView, View.SCALE_X, 1f, .26f);
                ObjectAnimator appProfileAnimationY = ObjectAnimator.ofFloat(profileView, View.SCALE_Y, 1f, .26f);
                ObjectAnimator appProfileImageAnimationX = ObjectAnimator.ofFloat(profileImageViewLayout, View.SCALE_X, 1f, .3f);
                ObjectAnimator appProfileImageAnimationY = ObjectAnimator.ofFloat(profileImageViewLayout, View.SCALE_Y, 1f, .3f);

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(appProfileImageAnimationX, appProfileImageAnimationY, appProfileAnimationX, appProfileAnimationY);
                animatorSet.setDuration(300);
                animatorSet.start();
                transparentView.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        parentProfileLayout.setVisibility(View.GONE);
                        transparentView.setVisibility(View.GONE);
                        profileImageViewLayout.setVisibility(View.GONE);
                        profileView.setVisibility(View.GONE);
                    }
                }, 300);
            }
        });
        // Each entry hides the popup before acting: settings opens the options screen with
        // LOAD_SCREEN 105 from the profile popup.
        settingsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                profileView.setVisibility(View.GONE);
                profileImageViewLayout.setVisibility(View.GONE);
                Intent intent = new Intent(ApplicationDashBoardActivity.this,DashboardOptionsActivity.class);
                intent.putExtra("LOAD_SCREEN",105);
                intent.putExtra("FROM_COMPONENTS",true);
                intent.putExtra("FROM_PROFILE_POPUP",true);
                startActivity(intent);
            }
        });
        // Feedback opens the form activity in feedback mode.
        feedbackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                profileView.setVisibility(View.GONE);
                profileImageViewLayout.setVisibility(View.GONE);

                Intent intent = new Intent(ApplicationDashBoardActivity.this, FormActivity.class);
                intent.putExtra("IS_FEEDBACK_FORM", true);
                startActivity(intent);
            }
        });
        // Sign out is delegated to MobileUtil.signOut.
        signOutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                profileView.setVisibility(View.GONE);
                profileImageViewLayout.setVisibility(View.GONE);
                MobileUtil.signOut(ApplicationDashBoardActivity.this, false);
            }
        });
        // Privacy opens the settings activity on its privacy screen.
        privacyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                profileView.setVisibility(View.GONE);
                profileImageViewLayout.setVisibility(View.GONE);
                Intent intent = new Intent(ApplicationDashBoardActivity.this, SettingsActivity.class);
                intent.putExtra("LOAD_SCREEN", "settings_privacy");
                startActivity(intent);
            }
        });
    }

    /**
     * Grows the popup and picture together over 300 ms, from 26% and 35% scale to full size. The
     * popup grows from its top edge at the given x pivot; the picture's y pivot is 16 dp, for
     * example 48 px at density 3.
     */
    private void startProfileLayoutAnimate(View profileView, View profileImageViewLayout, float pivotX, float profileImageViewPivotX) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        profileView.setPivotX(pivotX);
        profileImageViewLayout.setPivotX(profileImageViewPivotX);
        profileImageViewLayout.setPivotY(16 * scale);
        profileView.setPivotY(0f);
        ObjectAnimator appProfileAnimationX = ObjectAnimator.ofFloat(profileView, View.SCALE_X, .26f, 1f);
        ObjectAnimator appProfileAnimationY = ObjectAnimator.ofFloat(profileView, View.SCALE_Y, .26f, 1f);
        ObjectAnimator appProfileImageAnimationX = ObjectAnimator.ofFloat(profileImageViewLayout, View.SCALE_X, .35f, 1f);
        ObjectAnimator appProfileImageAnimationY = ObjectAnimator.ofFloat(profileImageViewLayout, View.SCALE_Y, .35f, 1f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(appProfileImageAnimationX, appProfileImageAnimationY, appProfileAnimationX, appProfileAnimationY);
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    public void handleErrorOccuredInTask() {
        FragmentManager manager = getSupportFragmentManager();
        Fragment fragment = manager.findFragmentById(R.id.fragment_place);
    }


    /**
     * Reloads according to plain network availability; the isOnline argument is not consulted.
     */
    @Override
    protected void onToggleOfflineAndOnlineMode(boolean isOnline, boolean isNetworkAvailable) {
        boolean hasNetworkStatusChanged = isNetworkAvailable;
        toggleOfflineAndOnlineSectionList(hasNetworkStatusChanged);
    }

    /**
     * Reloads only when the network state disagrees with how the list was last loaded: online
     * after an offline load (true == true), or offline after an online load (false == false). Any
     * unfinished task is cancelled, a cache load with state 1 starts, and the drawer layout
     * repaints its header and takes the drawer-only rebuild path in onPostExecute.
     */
    public void toggleOfflineAndOnlineSectionList(boolean isOnline) {
        if(isOnline == isSectionListLoadedInOfflineMode){
            super.toggleOfflineAndOnlineModeOnNetworkChange(isOnline);
            if (this.asyncTask != null && this.asyncTask.getStatus() != AsyncTask.Status.FINISHED) {
                this.asyncTask.cancel(true);
            }
            this.asyncTask = new ZCAsyncTask(this);
            this.state = 1;
            if(this.layoutType == 5) {
                RelativeLayout drawerHeaderLayout = (RelativeLayout) findViewById(R.id.drawerHeaderLayout);
                if(isOnline) {
                    drawerHeaderLayout.setBackgroundColor(getResources().getColor(ZCBaseUtil.getThemeColorId(ZOHOCreator.INSTANCE.getCurrentApplication().getThemeColor())));
                }else{
                    drawerHeaderLayout.setBackgroundColor(Color.BLACK);
                }
                isOfflineToOnlineSwitching = true;
            }
            this.isLoadSectionsFromCache = true;
            ZCBaseUtil.setLoaderType(1000);
            this.asyncTask.execute();
        }
    }

    /**
     * Returns the activity held by ZCBaseUtil, not necessarily an instance of this class.
     */
    public static Activity getActivityInstance() {
        return ZCBaseUtil.activity;
    }

    /**
     * Returns the live list itself; changes made by callers are seen here.
     */
    protected List<ZCSection> getZcSections() {
        return zcSections;
    }

    /**
     * Pull-to-refresh entry: starts a state-15 load, which reloads sections and updates the list
     * without rebuilding the layout.
     */
    public void columnComponentsPullToReferesh() {
        this.state = 15;
        ZCBaseUtil.setLoaderType(1000);
        this.asyncTask = new ZCAsyncTask(this);
        this.asyncTask.execute();
    }



    /**
     * Appends an Others section with ID -1 holding one settings component. This happens only when
     * the list is non-empty, the network is available and the application's translation type is
     * "3"; otherwise the list is left as is.
     */
    private void addSettingsSectionToZCSections(List<ZCSection> dashboardSections) {
        if(dashboardSections != null && dashboardSections.size() > 0 && ZCBaseUtil.isNetworkAvailable(this)){
            ZCSection settingsSection = new ZCSection(getString(R.string.sectionsettings_label_others),"",null,null);
            settingsSection.setSectionID(-1);
            List<ZCComponent> settingsComponent = new ArrayList<ZCComponent>();
            ZCTranslation translation = zcApplication.getTranslation();
            if(translation != null && translation.getTranslationType().equals("3")) {
                settingsComponent.add(new ZCComponent(zcApplication.getAppOwner(), zcApplication.getAppLinkName(), ZCComponentType.SETTINGS, getString(R.string.ui_label_settings), getString(R.string.ui_label_settings), 1));
                settingsSection.addComponents(settingsComponent);
                dashboardSections.add(settingsSection);
            }
        }

    }

    /**
     * Marks the first approval-tasks section with ID -1 and gives its components font icons: the
     * pending icon for link name zc_pending and the completed icon for every other component.
     */
    private void addApprovalTasksSectionToZCSections(List<ZCSection> dashboardSections) {
        boolean isApprovalTaskSectionPresent = false;
        ZCSection approvalTasksSection = null;
        for(ZCSection section : dashboardSections) {
            if (section.isApprovalTasksSection()) {
                approvalTasksSection = section;
                isApprovalTaskSectionPresent = true;
                break;
            }
        }
        if (isApprovalTaskSectionPresent) {
            approvalTasksSection.setSectionID(-1);
            for(ZCComponent approvalTask : approvalTasksSection.getComponents()) {
                if (approvalTask.getComponentLinkName().equals("zc_pending")) {
                    approvalTask.setIconUnicodeValue(getString(R.string.icon_pending), 2);
                } else {
                    approvalTask.setIconUnicodeValue(getString(R.string.icon_completed), 2);
                }
            }
        }
    }


    /**
     * Iterates all sections and removes empty sections.
     * An Empty Sections can be one of the below
     * 1.Section with all components hidden
     * 2.section is hidden
     */

    private void removeEmptySection() {
        // Removes sections whose components are all hidden or which are hidden themselves. The
        // cursor steps back after each removal so the element shifted into that slot is checked;
        // for example, [A hidden, B hidden, C] checks B at index 0 after A is removed, leaving
        // [C].
        for(int cursor = 0; cursor < zcSections.size(); cursor++) {
            if (zcSections.get(cursor).isAllComponentsHidden() || zcSections.get(cursor).isHidden()) {
                zcSections.remove(cursor);
                cursor--;
            }
        }
    }

    /**
     * Convenience form that does not use request code 1001.
     */
    public void startComponentIntent(ZCComponent component, final boolean isFromLeftNavigation, boolean isForResult) {
        startComponentIntent(component,isFromLeftNavigation,isForResult,false);
    }
    /**
     * Opens a component. As left navigation it replaces the fragment in place by component type.
     * Otherwise it starts an activity: settings for result 998, others through the activity chosen
     * for their type, with request code 1001, 1000 or none. It marks isStartComponentCalledAtLoad
     * and records the access, except for settings and global search.
     */
    public void startComponentIntent(ZCComponent component, final boolean isFromLeftNavigation, boolean isForResult, boolean startActivityForResultWithFlag) {
        isStartComponentCalledAtLoad = true;
        if(!component.getType().equals(ZCComponentType.SETTINGS) && !component.getType().equals(ZCComponentType.GLOBAL_SEARCH)) {
            MobileUtil.insertAccessedComponents(this, zcApplication.getAppName(), component);
        }
        if(isFromLeftNavigation && mToolbar!=null) {
            ProximaNovaTextView actionBarSecondaryTitleView = (ProximaNovaTextView) mToolbar.findViewById(R.id.actionBarSecondaryTitleView);
            if (actionBarSecondaryTitleView != null) {
                actionBarSecondaryTitleView.setVisibility(View.GONE);
            }
        }
        if(isFromLeftNavigation){
            if(!component.isListReportComponent()){
                // Left navigation to anything but a list report first switches to online-mode
                // handling with the current network availability.
                toggleOfflineAndOnlineMode(false, ZCBaseUtil.isNetworkAvailable(this));
            }
            if(component.isReportComponent()) {

                    Bundle bundle = new Bundle();
                    bundle.putParcelable("ZCCOMPONENT", component);
                    bundle.putBoolean("IS_STORED_VIEW", false);
                    bundle.putBoolean("IS_CACHED", isCached);

                    Fragment reportsFragment = new ReportFragment();
                    reportsFragment.setArguments(bundle);
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_place, reportsFragment);
                    ft.commitAllowingStateLoss();

            }else if(component.getType().equals(ZCComponentType.FORM)){
                // Form and ZML page fragments are committed from a posted runnable, after the
                // current click or layout pass finishes.
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Fragment fragment = new FormFragment();
                        FragmentManager fm = getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        ft.replace(R.id.fragment_place, fragment);
                        ft.commitAllowingStateLoss();
                    }
                });
            }else if(component.getType().equals(ZCComponentType.ZML_PAGE)){
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Fragment fragment = new ZMLPageFragment();
                        FragmentManager fm = getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        ft.replace(R.id.fragment_place, fragment);
                        ft.commitAllowingStateLoss();
                    }
                });
            }else if(component.getType().equals(ZCComponentType.PAGE)){
                Fragment pageFragment = new HTMLPageFragment();
                FragmentManager pageFragmentManager = getSupportFragmentManager();
                FragmentTransaction pageFragmentTransaction = pageFragmentManager.beginTransaction();
                pageFragmentTransaction.replace(R.id.fragment_place, pageFragment);
                pageFragmentTransaction.commit();
            }else if(component.getType().equals(ZCComponentType.SETTINGS)){
                // The settings fragment gets the section lists through the user-object store and
                // the SETTINGS_FRAGMENT tag that onPostExecute looks for before recreating.
                ZCBaseUtil.setUserObject("COMPONENTSELECTFORPUSHNOTIFICATION_ZCSECTIONS",zcSections);
                ZCBaseUtil.setUserObject("ALLSECTIONS",ZOHOCreator.INSTANCE.getCurrentSectionList());
                Fragment settingsFragment = new AppSettingsFragment();
                FragmentManager settingsFragmentManager = getSupportFragmentManager();
                FragmentTransaction settingsFragmentTransaction = settingsFragmentManager.beginTransaction();
                settingsFragmentTransaction.replace(R.id.fragment_place,settingsFragment,"SETTINGS_FRAGMENT");
                settingsFragmentTransaction.commit();
            }else if(component.getType().equals(ZCComponentType.APPROVALS_COMPLETED) || component.getType().equals(ZCComponentType.APPROVALS_PENDING)){
                Bundle bundle = new Bundle();
                bundle.putParcelable("ZCCOMPONENT", component);
                bundle.putParcelable("ZOHOUSER", zohoUser);
                Fragment approvalsFragment = new ApprovalTasksListFragment();
                approvalsFragment.setArguments(bundle);
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.fragment_place, approvalsFragment);
                ft.commit();
            }

        }else{
            // Settings open their own activity for result 998; an OK result makes onActivityResult
            // reload the sections.
            if(component.getType().equals(ZCComponentType.SETTINGS)){
                Intent intent = new Intent(this,ApplicationSettingsActivity.class);
                ZCBaseUtil.setUserObject("COMPONENTSELECTFORPUSHNOTIFICATION_ZCSECTIONS",zcSections);
                ZCBaseUtil.setUserObject("ALLSECTIONS", ZOHOCreator.INSTANCE.getCurrentSectionList());

                Bundle bundle = new Bundle();
                bundle.putParcelable("ZOHOUSER", zohoUser);
                intent.putExtras(bundle);
                intent.putExtra("ISFROMDASHBOARD",getIntent().getBooleanExtra("ISFROMDASHBOARD",false));
                startActivityForResult(intent, 998);
            }else{

            Class cls = ZCBaseUtil.chooseActivity(component.getType());
                if (cls != null) {
                    Intent intent = new Intent(this, cls);
                    // An offline list report also receives the application and component identity
                    // as plain extras.
                    if (component.isListReportComponent() && !ZCBaseUtil.isNetworkAvailable(this)) {
                        intent.putExtra("APP_LINK_NAME", component.getAppLinkName());
                        intent.putExtra("APP_OWNER", component.getAppOwner());
                        intent.putExtra("COMP_LINK_NAME", component.getComponentLinkName());
                        intent.putExtra("COMP_DISP_NAME", component.getComponentName());
                    }

                    Bundle bundle = new Bundle();
                    bundle.putParcelable("ZCCOMPONENT", component);
                    bundle.putParcelable("ZOHOUSER", zohoUser);
                    intent.putExtras(bundle);
                    ZOHOCreator.INSTANCE.setCurrentComponent(component);
                    intent.putExtra("ISCACHED", true);
                    // A deep-linking bundle from the launch intent is forwarded to the component
                    // activity.
                    if (getIntent().hasExtra("com.dalbetix.daaaasi.DEEPLINKING_BUNDLE")) {
                        intent.putExtras(getIntent().getBundleExtra("com.dalbetix.daaaasi.DEEPLINKING_BUNDLE"));
                    }

                    // Request code 1001 with no animation is used by the auto-launch; 1000 with no
                    // animation by notification and deep-link opens; plain starts return no
                    // result.
                    if (startActivityForResultWithFlag) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivityForResult(intent, 1001);
                        overridePendingTransition(0, 0);

                    } else if (isForResult) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivityForResult(intent, 1000);
                    } else {
                        startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * Called after a translation change: reloads the sections with a forced fetch and state 1,
     * unless the layout-direction check restarted the activity.
     */
    public void executeTranslationChanges() {

        if (!isActivityRecreateFlowEnabledForRTL && handleLayoutDirectionChange()) {
            return;
        }

        asyncTask = new ZCAsyncTask(this);
        state = 1;
        ZCBaseUtil.setLoaderType(999);
        ZCBaseUtil.setShowLoading(true);
        this.isSectionListFetchNeeded = true;
        asyncTask.execute();
    }

    /**
     * Layout 100: a bottom bar of section tabs. Clicking a tab opens a popup listing that
     * section's components above it, or selects the component directly when the section has only
     * one. Touch interception on the root layout and recorded touch times make an outside tap
     * close the popup without reopening it, and a configuration change reopens the popup on the
     * rebuilt tab.
     */
    private void buildBottomBarWithScrollAndComponentsInPopup(List<ZCSection> sections, final LinearLayout linearLayoutForTabs) {

        final CustomRelativeLayout relLayout = (CustomRelativeLayout) findViewById(R.id.drawer_layout_startScren);
        relLayout.setBottomBarParentLayout(true);
        final LinearLayout bottomBarContainer = (LinearLayout) findViewById(R.id.bottomBarContainer);
        bottomBarContainer.setVisibility(View.VISIBLE);
        //container of the bottom bar that holds the clickable section tabs; a tab raises the popupWindow
        // listing all components under that Section
        final LinearLayout scrollViewBottomBar = (LinearLayout) findViewById(R.id.containerscrollViewBottomBar);
        scrollViewBottomBar.setVisibility(View.VISIBLE);
        FrameLayout fragmentPlace = (FrameLayout) findViewById(R.id.fragment_place);

        // A missing current component, or one from another application, is replaced by the first
        // component before building.
        if (ZOHOCreator.INSTANCE.getCurrentComponent() == null || !ZOHOCreator.INSTANCE.getCurrentComponent().getAppLinkName().equals(zcApplication.getAppLinkName())) {
            if (zcComponents.size() > 0) {
                ZOHOCreator.INSTANCE.setCurrentComponent(zcComponents.get(0));
            }
        }

        if (zcComponents.size() > 0) {
            // A single component hides the bar and loads that component, except during a
            // configuration rebuild.
            if (zcComponents.size() == 1) {

                bottomBarContainer.setVisibility(View.GONE);
                scrollViewBottomBar.setVisibility(View.GONE);
                if (!isConfigurationChangeFlow) {
                    ZOHOCreator.INSTANCE.setCurrentComponent(zcComponents.get(0));
                    setUpFragmentForComponent(ZOHOCreator.INSTANCE.getCurrentComponent());
                }
            } else {
                // Before Lollipop, elevation is imitated by a layer drawable: a grey layer with a
                // white layer inset 1 dp from the top, giving a thin top border.
                scrollViewBottomBar.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= 21) {
                    bottomBarContainer.setElevation(15f * scale);
                    bottomBarContainer.setOutlineProvider(ViewOutlineProvider.BOUNDS);
                } else {
                    ((ViewGroup.MarginLayoutParams) bottomBarContainer.getLayoutParams()).topMargin = 0;
                    GradientDrawable shape = new GradientDrawable();
                    shape.setColor(Color.parseColor("#e2e2e2"));
                    GradientDrawable whiteShape = new GradientDrawable();
                    whiteShape.setColor(Color.WHITE);
                    Drawable[] layers = new Drawable[]{shape, whiteShape};
                    LayerDrawable layerDrawable = new LayerDrawable(layers);
                    layerDrawable.setLayerInset(1, 0, (int) (1f * scale), 0, 0);
                    if (Build.VERSION.SDK_INT >= 16) {
                        bottomBarContainer.setBackground(layerDrawable);
                        bottomBarContainer.setPadding(0, ((int) (scale * 1f)), 0, 0);
                    } else {
                        bottomBarContainer.setBackgroundDrawable(layerDrawable);
                    }
                }

                // isTabSelected lets only the first matching section be highlighted;
                // isPopupForCurrentComponentRestored lets the popup be reopened only once per
                // rebuild.
                boolean isPopupForCurrentComponentRestored = false;
                boolean isTabSelected = false;
                final int themeColor = ZCBaseUtil.getThemeColor(zcApplication.getThemeColor(), ApplicationDashBoardActivity.this);

                for (int i = 0; i < sections.size(); i++) {
                    final ZCSection section = sections.get(i);
                    final CustomRelativeLayout relLayoutForBtn = (CustomRelativeLayout) getLayoutInflater().inflate(R.layout.layout_for_tabs_in_sectionsastab, null);

                    if (Build.VERSION.SDK_INT >= 21) {
                        relLayoutForBtn.setBackground(getResources().getDrawable(R.drawable.bottom_bar_ripple_background));
                    } else {
                        relLayoutForBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bottom_bar_selector_background));
                    }


                    final TextView sectionNameTextView = (TextView) relLayoutForBtn.findViewById(R.id.textViewSecAsTab);
                    final TextView sectionIconTextView = (TextView) relLayoutForBtn.findViewById(R.id.textViewSecIcon);
                    setSectionOrComponentIconInTextView(this, sections.get(i), sectionIconTextView);

                    sectionNameTextView.setText(section.getSectionName());
                    linearLayoutForTabs.addView(relLayoutForBtn);
                    final View.OnClickListener onClickListenerForTabs;
                    relLayoutForBtn.setOnClickListener(onClickListenerForTabs = new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // Clicking the tab that owns the popup while it shows just dismisses
                            // it. If the popup is hidden and the same touch (same down time in
                            // both layouts) already dismissed it from outside, both marks are
                            // reset and the click is ignored, so the tap closes the popup instead
                            // of reopening it.
                            if (tabBarPopupPositionInBottomBarPopup == linearLayoutForTabs.indexOfChild(v)) {
                                if (popupWindowInBottomBarWithPopup != null && popupWindowInBottomBarWithPopup.isShowing()) {
                                    popupWindowInBottomBarWithPopup.dismiss();
                                    return;
                                } else {
                                    //when the popup is tapped its being dismissed and also when the same the section tab is clicked the popup is being shown again.
                                    if (relLayout.getDownTimeOfMotionEventFromPopupWindow() != -1 && relLayoutForBtn.getDownTimeOfMotionEventFromPopupWindow() == relLayout.getDownTimeOfMotionEventFromPopupWindow()) {
                                        relLayoutForBtn.setDownTimeOfMotionEventFromPopupWindow(-1);
                                        relLayout.setDownTimeOfMotionEventFromPopupWindow(-1);
                                        return;
                                    }
                                }
                            }
                            // Records this tab as the popup owner and cancels any load still
                            // running.
                            tabBarPopupPositionInBottomBarPopup = linearLayoutForTabs.indexOfChild(v);

                            if (asyncTask != null) {
                                asyncTask.cancelAsyncTask();
                            }
                            /*if popupWindow is already shown for a section and section tab is clicked again, if the clicked tab is another section then this check passes*/
                            if (popupWindowInBottomBarWithPopup != null) {
                                // A popup still open for another tab is dismissed before a new one
                                // is built.
                                popupWindowInBottomBarWithPopup.dismiss();
                                popupWindowInBottomBarWithPopup = null;
                            }
                            final List<ZCComponent> componentList = section.getComponents();

                            // A one-component section has no popup; its component is selected
                            // directly.
                            if (componentList.size() == 1) {
                                //A section with a single component is selected directly without a popup.
                                setSelectedSectionInBottomBarWithPopup(linearLayoutForTabs, relLayoutForBtn, componentList.get(0), themeColor);
                                return;
                            }
                            View popupView = getLayoutInflater().inflate(R.layout.layout_for_bottom_bar_popup, null, false);

                            ListView bottombar_Popup_ComponentsListView = (ListView) popupView.findViewById(R.id.bottombar_Popup_ComponentsListView);
                            final View tooltipArrow = popupView.findViewById(R.id.bottombar_Popup_TooltipArrow);
                            getContext();
                            final ComponentsListAdapter adapter = new ComponentsListAdapter(ApplicationDashBoardActivity.this, componentList);
                            adapter.setBottomBarWithPopup(true);
                            bottombar_Popup_ComponentsListView.setAdapter(adapter);

                            bottombar_Popup_ComponentsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                    // The list is disabled on tap and re-enabled 300 ms later, so
                                    // a second tap on another item is ignored while the first one
                                    // loads.
                                    bottombar_Popup_ComponentsListView.setEnabled(false);

                                    final ZCComponent clickedComponent = componentList.get(position);

                                    setOpenUrlZCComponent(null);

                                    setSelectedSectionInBottomBarWithPopup(linearLayoutForTabs, relLayoutForBtn, clickedComponent, themeColor);

                                    //the list stays disabled for a short delay so that a second tap on another item is ignored.
                                    bottombar_Popup_ComponentsListView.getHandler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            bottombar_Popup_ComponentsListView.setEnabled(true);
                                        }
                                    }, 300);
                                    popupWindowInBottomBarWithPopup.dismiss();
                                }
                            });
                            int popupWidth = 0;
                            View dummyItem = null;
                            // The popup view is measured with at most the screen width and 70% of
                            // its height.
                            popupView.measure(View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec((int) (getResources().getDisplayMetrics().heightPixels * 0.7), View.MeasureSpec.AT_MOST));
                            int popupHeight = 0;

                            // Each row is measured through the adapter with a reused view; the
                            // widest row sets the width and the heights add up. For example, three
                            // rows 300 px wide and 150 px tall give 300 by 450.
                            for (int i = 0; i < adapter.getCount(); i++) {
                                dummyItem = adapter.getView(i, dummyItem, bottombar_Popup_ComponentsListView);
                                //measure the item and add to the total height.
                                dummyItem.measure(View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec((int) (getResources().getDisplayMetrics().heightPixels * 0.7), View.MeasureSpec.AT_MOST));

                                if (dummyItem.getMeasuredWidth() > popupWidth) {
                                    popupWidth = dummyItem.getMeasuredWidth();
                                }
                                popupHeight += dummyItem.getMeasuredHeight();
                            }

                            /*Popup width is ListViews width + 4 dp on both sides*/
                            popupWidth += ((int) (8 * getResources().getDisplayMetrics().density));
                            // With 8 dp added, a width reaching 90% of the screen is capped there
                            // and the rows are measured again at that width, since narrower rows
                            // can wrap and grow taller. At density 3, 300 px becomes 324 px, below
                            // 972 px on a 1080 px screen.
                            if (popupWidth >= getResources().getDisplayMetrics().widthPixels * 0.9) {
                                /*Here the width of popup is limited to 90% of screen's width so measuring the height again with fixed width*/
                                popupWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
                                popupHeight = 0;
                                for (int i = 0; i < adapter.getCount(); i++) {
                                    dummyItem = adapter.getView(i, dummyItem, bottombar_Popup_ComponentsListView);
                                    //measure the item and add to the total height.
                                    dummyItem.measure(View.MeasureSpec.makeMeasureSpec((popupWidth), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec((int) (getResources().getDisplayMetrics().heightPixels * 0.7), View.MeasureSpec.AT_MOST));
                                    popupHeight += dummyItem.getMeasuredHeight();
                                }
                            }
                            // 22 dp of padding and arrow are added to the height, and the result
                            // is capped at 75% of the screen. For example, 450 + 51 + 15 = 516 px
                            // at density 3, below the 1440 px cap on a 1920 px screen.
                            popupHeight += ((int) (17 * getResources().getDisplayMetrics().density));
                            popupHeight += ((int) (5 * getResources().getDisplayMetrics().density));
                            if (popupHeight >= (getResources().getDisplayMetrics().heightPixels * 0.75)) {
                                popupHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.75);
                            }

                            final int[] intArrayToStoreLocationXOfBottomBarLayout = new int[2];
                            final int[] intArrayToStoreLocationXOfCurrentSectionItem = new int[2];
                            popupWindowInBottomBarWithPopup = new PopupWindow(ApplicationDashBoardActivity.this);
                            popupWindowInBottomBarWithPopup.setContentView(popupView);
                            popupWindowInBottomBarWithPopup.setOutsideTouchable(true);
                            popupWindowInBottomBarWithPopup.setHeight(popupHeight);
                            popupWindowInBottomBarWithPopup.setWidth(popupWidth);
                            /*we need to store the downtime of the event so that we know if outsideTouchIntercept triggered or not*/
                            popupWindowInBottomBarWithPopup.setTouchInterceptor(new View.OnTouchListener() {
                                // Each touch on the popup stores its down time in both the root
                                // layout and this tab, so the tab's click can recognise a touch
                                // that has already been handled by the popup.
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {

                                    /*when the popup is tapped its being dismissed and also when the same the section tab is clicked the popup is being shown again.*/
                                    relLayout.setDownTimeOfMotionEventFromPopupWindow(event.getDownTime());
                                    relLayoutForBtn.setDownTimeOfMotionEventFromPopupWindow(event.getDownTime());

                                    return false;
                                }
                            });
                            /*with this we are handling the event for outside touch of popup.
                            * we need the X and Y coordinates of the bottomBar to know where the touch happened.
                            * If its happened in the bottom bar we neglect it, otherwise the touch is intercepted.
                            * */
                            relLayout.setCustomOnInterceptTouchListener(new View.OnTouchListener() {

                                // While the popup shows, touches inside the bottom bar's screen
                                // rectangle pass through, so another tab can be clicked; touches
                                // elsewhere are intercepted by the root layout.
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    linearLayoutForTabs.getLocationOnScreen(intArrayToStoreLocationXOfBottomBarLayout);
                                    if (event.getRawX() > intArrayToStoreLocationXOfBottomBarLayout[0] && event.getRawX() < intArrayToStoreLocationXOfBottomBarLayout[0] + linearLayoutForTabs.getWidth() && event.getRawY() > intArrayToStoreLocationXOfBottomBarLayout[1] && event.getRawY() < intArrayToStoreLocationXOfBottomBarLayout[1] + linearLayoutForTabs.getHeight()) {
                                        /*the touch is within bottomBar's area, So we neglect this touch event.*/
                                        relLayoutForBtn.getLocationOnScreen(intArrayToStoreLocationXOfCurrentSectionItem);
                                        return false;
                                    } else {
                                        return true;
                                    }
                                }
                            });
                            // After the popup is laid out, the arrow is moved under the tab's
                            // centre. Its margin is the tab centre relative to the popup minus
                            // half the arrow width. It is applied only when the arrow then fits
                            // with 3 dp to spare on the right and the margin exceeds 5 dp. When it
                            // wouldn't fit and the tab lies right of the popup, the arrow is
                            // pinned 6 dp from the popup's right edge. The listener removes itself
                            // after one pass.
                            popupWindowInBottomBarWithPopup.getContentView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    int[] intArrayToMeasureLocationOnScreen = new int[2];
                                    popupWindowInBottomBarWithPopup.getContentView().getLocationOnScreen(intArrayToMeasureLocationOnScreen);
                                    /*
                                    * In case of extremes we adjust the position of the tooltipArrow that signifies which section was clicked
                                    * */

                                    int[] intArrayToMeasureSectionTabLocationOnScreen = new int[2];
                                    sectionNameTextView.getLocationOnScreen(intArrayToMeasureSectionTabLocationOnScreen);
                                    /*
                                    * Check if the selected tab's x coordinate along with the margin causes the popUp to expand beyond the right side of the dashboard*/
                                    if ((((intArrayToMeasureSectionTabLocationOnScreen[0] - intArrayToMeasureLocationOnScreen[0]) + (sectionNameTextView.getWidth() / 2)) - (tooltipArrow.getWidth() / 2)) + tooltipArrow.getWidth() + (3 * getResources().getDisplayMetrics().density) <= popupWindowInBottomBarWithPopup.getContentView().getWidth()) {
                                        /*
                                        * The arrow is moved under the tab only when its left margin would exceed 5dp*/
                                        if ((((intArrayToMeasureSectionTabLocationOnScreen[0] - intArrayToMeasureLocationOnScreen[0]) + (sectionNameTextView.getWidth() / 2)) - (tooltipArrow.getWidth() / 2)) > (5 * getResources().getDisplayMetrics().density)) {
                                            ((ViewGroup.MarginLayoutParams) tooltipArrow.getLayoutParams()).leftMargin = ((intArrayToMeasureSectionTabLocationOnScreen[0] - intArrayToMeasureLocationOnScreen[0]) + (sectionNameTextView.getWidth() / 2) - (tooltipArrow.getWidth() / 2));
                                        }
                                    }
                                    /*
                                    * Otherwise the tooltipArrow is placed at the right edge of the popup.*/
                                    else if (intArrayToMeasureSectionTabLocationOnScreen[0] > intArrayToMeasureLocationOnScreen[0]) {
                                        ((ViewGroup.MarginLayoutParams) tooltipArrow.getLayoutParams()).leftMargin = (int) (popupWindowInBottomBarWithPopup.getContentView().getWidth() - tooltipArrow.getWidth() - (6 * getResources().getDisplayMetrics().density));
                                    }
                                    popupWindowInBottomBarWithPopup.getContentView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }
                            });
                            popupWindowInBottomBarWithPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            int[] intArrayToMeasureLocation = new int[2];

                            sectionNameTextView.getLocationOnScreen(intArrayToMeasureLocation);

                            // Horizontal placement centres the popup on the tab text. When the
                            // right edge plus 4 dp would pass the screen, the popup is
                            // right-aligned 3 dp from the edge; for example, centre 1000 with
                            // width 324 at density 3 gives 1000+162+12 ≥ 1080, so x = 1080−324−9 =
                            // 747. When the centred left edge would be under 3 dp, it starts at 3
                            // dp. Vertically it sits directly above the bar.
                            if (((intArrayToMeasureLocation[0] + (sectionNameTextView.getWidth() / 2)) + (popupWidth / 2)) + (4 * getResources().getDisplayMetrics().density) >= getResources().getDisplayMetrics().widthPixels) {
                                int bottom_space = linearLayoutForTabs.getHeight();
                                popupWindowInBottomBarWithPopup.showAtLocation(v, Gravity.NO_GRAVITY, (int) (getResources().getDisplayMetrics().widthPixels - popupWidth - 3 * getResources().getDisplayMetrics().density), getResources().getDisplayMetrics().heightPixels - bottom_space - popupHeight);
                            } else if (((intArrayToMeasureLocation[0] + (sectionNameTextView.getWidth() / 2)) - (popupWidth / 2)) > 3 * getResources().getDisplayMetrics().density) {
                                int bottom_space = linearLayoutForTabs.getHeight();
                                popupWindowInBottomBarWithPopup.showAtLocation(v, Gravity.NO_GRAVITY, (intArrayToMeasureLocation[0] + (sectionNameTextView.getWidth() / 2)) - (popupWidth / 2), getResources().getDisplayMetrics().heightPixels - bottom_space - popupHeight);
                            } else {
                                int bottom_space = linearLayoutForTabs.getHeight();
                                popupWindowInBottomBarWithPopup.showAtLocation(v, Gravity.NO_GRAVITY, (int) (3 * getResources().getDisplayMetrics().density), getResources().getDisplayMetrics().heightPixels - bottom_space - popupHeight);
                            }
                            // Any load started meanwhile is cancelled again after the popup is
                            // shown.
                            if (asyncTask != null) {
                                asyncTask.cancelAsyncTask();
                            }
                        }
                    });

                    // During a configuration rebuild, the tab just added, when it owned the open
                    // popup, closes that popup and clicks itself in a posted runnable, so the
                    // popup reopens anchored to the new tab view.
                    if (isConfigurationChangeFlow && !isPopupForCurrentComponentRestored) {
                        /*popup is restored after a configuration change*/
                        if (popupWindowInBottomBarWithPopup != null && popupWindowInBottomBarWithPopup.isShowing()) {
                            if ((linearLayoutForTabs.getChildCount() - 1) == tabBarPopupPositionInBottomBarPopup) {
                                /*After this dismiss the popup will be restored from OnClick */
                                popupWindowInBottomBarWithPopup.dismiss();
                                final CustomRelativeLayout finalRelLayoutForBtn = relLayoutForBtn;
                                finalRelLayoutForBtn.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        finalRelLayoutForBtn.callOnClick();
                                    }
                                });
                                /*if this happens once then no need to check the same popup again*/
                                isPopupForCurrentComponentRestored = true;
                            }
                        }
                    }

                    // Highlights the first section that contains the current component, by
                    // identity. With no current component, the first section is highlighted on a
                    // normal build.
                    if (!isTabSelected) {

                        ZCComponent currentComponent = ZOHOCreator.INSTANCE.getCurrentComponent();
                        boolean isCurrentComponentUnderThisSection = false;


                        if (currentComponent != null) {
                            List<ZCComponent> componentsOfSection = section.getComponents();
                            for (int j = 0; j < componentsOfSection.size(); j++) {
                                if (componentsOfSection.get(j) == currentComponent) {
                                    isCurrentComponentUnderThisSection = true;
                                    break;
                                }
                            }
                        } else if (i == 0 && !isConfigurationChangeFlow) {
                            isCurrentComponentUnderThisSection = true;
                        }

                        if (isCurrentComponentUnderThisSection) {

                            isTabSelected = true;

                            sectionIconTextView.setTextColor(themeColor);
                            sectionNameTextView.setTextColor(themeColor);
                            sectionNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.seleceted_bottom_bar_textsize));
                        }
                    }
                }
                // The current component's fragment loads on a normal build; a configuration
                // rebuild keeps the one already shown.
                if (!isConfigurationChangeFlow) {
                    setUpFragmentForComponent(ZOHOCreator.INSTANCE.getCurrentComponent());
                }
            }
        } else {
            // No components: the bar and fragment area are hidden, the title is the application
            // name, and the empty message shows with optional text from
            // ERROR_MESSAGE_INDIVIDUAL_APP.
            scrollViewBottomBar.setVisibility(View.GONE);
            fragmentPlace.setVisibility(View.GONE);
            ((TextView) findViewById(R.id.actionBarTitle)).setText(zcApplication.getAppName());
            TextView noComponentsAvailableTextView = (ProximaNovaTextView) findViewById(R.id.textview_to_display_no_components_available);
            noComponentsAvailableTextView.setVisibility(View.VISIBLE);

            if (getIntent() != null && getIntent().getStringExtra("ERROR_MESSAGE_INDIVIDUAL_APP") != null && getIntent().getStringExtra("ERROR_MESSAGE_INDIVIDUAL_APP").length() > 0) {
                noComponentsAvailableTextView.setText(getIntent().getStringExtra("ERROR_MESSAGE_INDIVIDUAL_APP"));
            }
        }
    }

    /**
     * Moves the highlight from the previously selected tab, when its index is still in range, to
     * the new tab. Then it makes the clicked component current and loads it through
     * setUpFragmentForComponent, which for this layout replaces the fragment through
     * startComponentIntent. Reselecting within the same tab only reloads.
     */
    private void setSelectedSectionInBottomBarWithPopup(LinearLayout linearLayout, View newView, ZCComponent clickedComponent, int themeColor) {
        int newSelPosition = linearLayout.indexOfChild(newView);
        if (tabBarSelectionPosition != newSelPosition) {

            if (tabBarSelectionPosition >= 0 && tabBarSelectionPosition < linearLayout.getChildCount()) {
                View oldSecView = linearLayout.getChildAt(tabBarSelectionPosition);
                TextView oldSectionNameTextView = (TextView)oldSecView.findViewById(R.id.textViewSecAsTab);
                TextView oldTextViewIconInBottomBar = (TextView) oldSecView.findViewById(R.id.textViewSecIcon);
                oldSectionNameTextView.setTextColor(getResources().getColor(R.color.bottom_bar_text_color));

                oldSectionNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.bottom_bar_textsize));
                oldTextViewIconInBottomBar.setTextColor(getResources().getColor(R.color.bottom_bar_text_color));
            }
            tabBarSelectionPosition = linearLayout.indexOfChild(newView);

            TextView newSectionNameTextView = (TextView)newView.findViewById(R.id.textViewSecAsTab);
            TextView newTextViewIconInBottomBar = (TextView) newView.findViewById(R.id.textViewSecIcon);
            newSectionNameTextView.setTextColor(themeColor);
            newSectionNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.seleceted_bottom_bar_textsize));
            newTextViewIconInBottomBar.setTextColor(themeColor);
        }

        ZOHOCreator.INSTANCE.setCurrentComponent(clickedComponent);
        setUpFragmentForComponent(clickedComponent);

    }

    /**
     * Replaces fragment_place with the fragment for the component's type: report, form, ZML page,
     * HTML page, settings or approvals. Types outside that list change nothing. The title becomes
     * the component name except in the top-bar layout (101), which keeps the application name. The
     * access is recorded except for settings and global search.
     */
    void loadComponentFragment(ZCComponent zcComponent) {
        if (layoutType != 101) {
            resetActionBarTitle();
            TextView actionBarTitle = findViewById(R.id.actionBarTitle);
            actionBarTitle.setText(zcComponent.getComponentName());
        }

        if (!zcComponent.getType().equals(ZCComponentType.SETTINGS)
                && !zcComponent.getType().equals(ZCComponentType.GLOBAL_SEARCH)) {
            MobileUtil.insertAccessedComponents(this, zcApplication.getAppName(), zcComponent);
        }

        Fragment fragment = null;
        FragmentTransaction fragmentTransaction;

        if (zcComponent.isReportComponent()) {
            Bundle reportArgs = new Bundle();
            reportArgs.putParcelable("ZCCOMPONENT", zcComponent);
            reportArgs.putBoolean("IS_STORED_VIEW", false);
            reportArgs.putBoolean("IS_CACHED", isCached);
            fragment = new ReportFragment();
            fragment.setArguments(reportArgs);
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragment_place, fragment);
            fragmentTransaction.commit();
        } else if (zcComponent.getType().equals(ZCComponentType.FORM)) {
            fragment = new FormFragment();
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragment_place, fragment);
            fragmentTransaction.commit();
        } else if (zcComponent.getType().equals(ZCComponentType.ZML_PAGE)) {
            // The ZML page fragment is committed from a posted runnable with state loss allowed,
            // unlike the other types, which commit immediately.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    Fragment fragment = new ZMLPageFragment();
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_place, fragment);
                    fragmentTransaction.commitAllowingStateLoss();
                }
            });
        } else if (zcComponent.getType().equals(ZCComponentType.PAGE)) {
            fragment = new HTMLPageFragment();
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragment_place, fragment);
            fragmentTransaction.commit();
        } else if (zcComponent.getType().equals(ZCComponentType.SETTINGS)) {
            ZCBaseUtil.setUserObject("COMPONENTSELECTFORPUSHNOTIFICATION_ZCSECTIONS", zcSections);
            ZCBaseUtil.setUserObject("ALLSECTIONS", ZOHOCreator.INSTANCE.getCurrentSectionList());
            fragment = new AppSettingsFragment();
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragment_place, fragment, "SETTINGS_FRAGMENT");
            fragmentTransaction.commit();
        } else if (zcComponent.getType().equals(ZCComponentType.APPROVALS_COMPLETED)
                || zcComponent.getType().equals(ZCComponentType.APPROVALS_PENDING)) {
            Bundle approvalsListFragmentArgs = new Bundle();
            approvalsListFragmentArgs.putParcelable("ZCCOMPONENT", zcComponent);
            approvalsListFragmentArgs.putParcelable("ZOHOUSER", zohoUser);
            fragment = new ApprovalTasksListFragment();
            fragment.setArguments(approvalsListFragmentArgs);
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragment_place, fragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    protected void onDestroy() {
        // An activity opened with OPENURL_ZCAPPLICATION gives back the global objects saved by
        // storeOldZCObjects in onCreate.
        super.onDestroy();
        if (getIntent().hasExtra("OPENURL_ZCAPPLICATION")) {
            resetOldZCObjects();
        }
    }

    /**
     * Sets an icon on a text view for a section or component. A named icon class is looked up as
     * the string resource "zc_li_solid_" plus the name and drawn with the solid icon font.
     * Otherwise a given unicode value is drawn with the item's own typeface. When neither yields
     * an icon, components fall back to an icon chosen by type; sections keep whatever the view
     * already had.
     */
    static void setSectionOrComponentIconInTextView(Context context, Object item, TextView textViewIcon) {

        String iconClassName = null;
        String unicodeValue = null;
        if (item instanceof ZCSection) {
            iconClassName = ((ZCSection) item).getIconClassName();
            unicodeValue = ((ZCSection) item).getUnicodeValueForIcon();
        } else if (item instanceof ZCComponent) {
            iconClassName = ((ZCComponent) item).getIconClassName();
            unicodeValue = ((ZCComponent) item).getUnicodeValueForIcon();
        }

        if (iconClassName != null && !iconClassName.isEmpty()) {
            textViewIcon.setTypeface(TypefaceManager.getFontIconTypeFaceForTTFFile(context, "zclive-solid.ttf"));
            iconClassName = "zc_li_solid_" + iconClassName; //will get from section or component
            // getIdentifier returns 0 when no such string exists, and then the type icon below is
            // used for a component.
            int id=context.getResources().getIdentifier(iconClassName, "string", context.getPackageName());
            if (id != 0) {
                try {
                    textViewIcon.setText(id);
                    textViewIcon.setVisibility(View.VISIBLE);
                    return;
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }else if(unicodeValue != null && !unicodeValue.isEmpty()){
            textViewIcon.setTypeface(MobileUtil.getTypeFaceForSectionOrComponentIcon(context, item));
            textViewIcon.setText(unicodeValue);
            textViewIcon.setVisibility(View.VISIBLE);
            return;
        }

        if (item instanceof ZCComponent) {
            textViewIcon.setVisibility(View.VISIBLE);
            ZCComponent component = ((ZCComponent) item);
            textViewIcon.setTypeface(TypefaceManager.getFontIconTypeFaceForTTFFile(context, "fonticon.ttf"));
            ZCComponentType componentType = component.getType();
            if (componentType.equals(ZCComponentType.FORM)) {
                textViewIcon.setText(context.getResources().getString(R.string.icon_form));
            } else if (componentType.equals(ZCComponentType.CALENDAR) && component.getCalendarType() == 2) {
                textViewIcon.setText(context.getResources().getString(R.string.icon_date));
            } else if (componentType.equals(ZCComponentType.PAGE) || componentType.equals(ZCComponentType.ZML_PAGE)) {
                textViewIcon.setText(context.getResources().getString(R.string.icon_page));
            } else if (componentType.equals(ZCComponentType.REPORT)
                    || (componentType.equals(ZCComponentType.CALENDAR) && component.getCalendarType() != 2)) {
                textViewIcon.setText(context.getResources().getString(R.string.icon_report));
            } else if (componentType.equals(ZCComponentType.GRID)) {
                textViewIcon.setText(context.getResources().getString(R.string.icon_grid));
            } else if (componentType.equals(ZCComponentType.PIVOT_CHART)) {
                textViewIcon.setText(context.getResources().getString(R.string.icon_pivotchart));
            } else if (componentType.equals(ZCComponentType.PIVOT_TABLE)) {
                textViewIcon.setText(context.getResources().getString(R.string.icon_pivottable));
            } else if (componentType.equals(ZCComponentType.SPREADSHEET)) {
                textViewIcon.setText(context.getResources().getString(R.string.icon_spreadsheet));
            } else if (componentType.equals(ZCComponentType.SUMMARY)) {
                textViewIcon.setText(context.getResources().getString(R.string.icon_report));
            }else if (componentType.equals(ZCComponentType.RECORD_SUMMARY)){
                textViewIcon.setText(context.getResources().getString(R.string.icon_report));

            } else if (componentType.equals(ZCComponentType.SETTINGS)) {
                textViewIcon.setText(context.getResources().getString(R.string.icon_settings));
            } else if (componentType.equals(ZCComponentType.GLOBAL_SEARCH)) {
                textViewIcon.setText(context.getResources().getString(R.string.icon_search));
            } else if (componentType.equals(ZCComponentType.MAP)) {
                textViewIcon.setText(context.getResources().getString(R.string.icon_map));
            } else if (componentType.equals(ZCComponentType.KANBAN)) {
                textViewIcon.setText(context.getResources().getString(R.string.icon_kanban));
            } else if (componentType.equals(ZCComponentType.TIMELINE)) {
                textViewIcon.setText(context.getResources().getString(R.string.icon_timline));
            } else if (componentType.equals(ZCComponentType.APPROVALS_PENDING)) {
                textViewIcon.setText(context.getResources().getString(R.string.icon_pending));
            } else if (componentType.equals(ZCComponentType.APPROVALS_COMPLETED)) {
                textViewIcon.setText(context.getResources().getString(R.string.icon_completed));
            }
        }
    }

    /**
     * Layouts 1 and 6 only: puts a fresh search layout into the toolbar, coloured from the theme,
     * and wires it to filter the list fragment. A layout tagged SECTION_SEARCH_LAYOUT from a
     * previous build is removed first, so rebuilds don't stack duplicates.
     */
    private void configureToolbar() {

        if(layoutType==6||layoutType==1) {
            Toolbar toolBarStartScreen = findViewById(R.id.toolBarStartScreen);

            searchLayoutInToolbar = (FrameLayout) toolBarStartScreen.findViewById(R.id.customToolbar_FrameLayout);
            View previousSearchView = searchLayoutInToolbar.findViewWithTag("SECTION_SEARCH_LAYOUT");
            if (previousSearchView != null) {
                searchLayoutInToolbar.removeView(previousSearchView);
            }

            LayoutInflater inflater = getLayoutInflater();
            View childView = inflater.inflate(R.layout.search_layout_sections, null, false);

            final RelativeLayout customSearchLayout = (RelativeLayout) childView.findViewById(R.id.custom_Search_Layout_Parent);

            int menuIconColor = Color.parseColor(ZCTheme.INSTANCE.getMenuIconColor());
            int toolbarColor;
            // The search background uses the theme's title bar colour when that is a "#" colour
            // string, else the application theme colour.
            if (ZCTheme.INSTANCE.getTitleBarColor().startsWith("#")) {
                toolbarColor = Color.parseColor(ZCTheme.INSTANCE.getTitleBarColor());
            } else {
                toolbarColor = ZCBaseUtil.getThemeColor(zcApplication.getThemeColor(), this);
            }
            int searchHintColor = ContextCompat.getColor(this, R.color.sectionlist_toolbar_search_hint_color);

            final EditText searchEditText = childView.findViewById(R.id.custom_Search_Layout_Search_EditText);
            ProximaNovaTextView backButton = childView.findViewById(R.id.custom_Search_Layout_Back_ImageView);
            final ProximaNovaTextView closeButton = childView.findViewById(R.id.custom_Search_Layout_Close_ImageView);
            backButton.setTextColor(menuIconColor);
            closeButton.setTextColor(menuIconColor);
            searchEditText.setTextColor(menuIconColor);
            searchEditText.setHintTextColor(searchHintColor);
            ViewCompat.setBackgroundTintMode(customSearchLayout, PorterDuff.Mode.SRC_OVER);
            ViewCompat.setBackgroundTintList(customSearchLayout, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.dashboard_search_bg_tint_color)));
            customSearchLayout.setBackgroundColor(toolbarColor);
            searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

            childView.setTag("SECTION_SEARCH_LAYOUT");
            searchLayoutInToolbar.addView(childView);

            // Back clears the text, hides the search bar and keyboard, and lets the search menu
            // item show again.
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchEditText.setText("");
                    searchLayoutInToolbar.setVisibility(View.GONE);
                    clearFocus();
                    showSearchMenu = true;
                    invalidateOptionsMenu();
                }
            });

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchEditText.setText("");
                }
            });

            // Every text change filters the list fragment and keeps the text in searchString,
            // which a pull-to-refresh reapplies. The clear button shows only while there is text.
            // The fragment in fragment_place is assumed to be the component list.
            searchEditText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    searchString = s.toString();
                    if (searchString.isEmpty()) {
                        closeButton.setVisibility(View.GONE);
                    } else {
                        closeButton.setVisibility(View.VISIBLE);
                    }
                    OneColumnComponentsListFragment oneColumnComponentsListFragment =(OneColumnComponentsListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_place);
                    oneColumnComponentsListFragment.performSearchAndSetAdapter(searchString);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // The keyboard's search action only hides the keyboard, after the event finishes;
            // filtering has already happened while typing.
            searchEditText.setOnEditorActionListener(new EditText.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (getCurrentFocus() != null) {
                                    InputMethodManager imm = (InputMethodManager) getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                                    getCurrentFocus().clearFocus();
                                }
                            }
                        });
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Layout 101: a row of section tabs under the toolbar, with a highlight bar and a row of
     * component tabs for the selected section. It expects at least one section, since the first
     * one is shown at the end.
     */
    private void buildTopBarLayout(final List<ZCSection> zcSections, LinearLayout topBarLinearLayout) {
        TextView actionBarTitle = findViewById(R.id.actionBarTitle);
        actionBarTitle.setText(zcApplication.getAppName());
        topBarLinearLayout.setVisibility(View.VISIBLE);
        final LinearLayout sectionsContainerTopBar = topBarLinearLayout.findViewById(R.id.sectionsContainerTopBar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Elevation of 6 dp rounded to the nearest pixel, for example 18 px at density 3.
            topBarLinearLayout.setElevation((int) ((6 * scale) + 0.5f));
        }
        topBarLinearLayout.findViewById(R.id.scrollViewTopBarSections).setBackgroundColor(ZCBaseUtil.getThemeColor(zcApplication.getThemeColor(), this));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final View hightLightView = findViewById(R.id.hightLightView);

        for (int i = 0; i < zcSections.size(); i++) {
            final ZCSection zcSection = zcSections.get(i);
            final LinearLayout sectionLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.section_layout_top_bar, null);
            final ProximaNovaTextView sectionNameTextView = sectionLayout.findViewById(R.id.sectitionNameTextView);
            sectionNameTextView.setText(zcSection.getSectionName());
            if (i == 0) {
                sectionNameTextView.setTextColor(getResources().getColor(R.color.white));
            }
            sectionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < sectionsContainerTopBar.getChildCount();  i++) {
                        LinearLayout linearLayout = (LinearLayout) sectionsContainerTopBar.getChildAt(i);
                        if(linearLayout!=null) {
                            ProximaNovaTextView sectionNameTextView = linearLayout.findViewById(R.id.sectitionNameTextView);
                            sectionNameTextView.setTextColor(getResources().getColor(R.color.sixty_percent_white));
                        }
                    }
                    // The highlight bar slides over 500 ms to the clicked tab's left edge,
                    // relative to its own position, and takes the tab's width at a height of 2 dp
                    // rounded, for example 6 px at density 3. The clicked name turns white, the
                    // others partly transparent.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(hightLightView, "translationX", v.getLeft() - hightLightView.getLeft());
                    animator.setDuration(500);
                    animator.start();
                    hightLightView.setLayoutParams(new LinearLayout.LayoutParams(v.getRight() - v.getLeft(), (int) ((2 * scale) + 0.5f)));
                    ProximaNovaTextView sectionNameTextview = v.findViewById(R.id.sectitionNameTextView);
                    sectionNameTextview.setTextColor(getResources().getColor(R.color.white));
                    buildComponentsInTopBar(zcSection);
                }
            });
            sectionsContainerTopBar.addView(sectionLayout, params);
        }
        sectionsContainerTopBar.getChildAt(0).getWidth();
        hightLightView.setLayoutParams(new LinearLayout.LayoutParams(340, (int) ((2 * scale) + 0.5f)));
        buildComponentsInTopBar(zcSections.get(0));
    }
    
    /**
     * Rebuilds the component tabs for one section and highlights either the first tab or, during a
     * configuration rebuild, the current component. A click changes the current component after
     * any form exit confirmation.
     */
    private void buildComponentsInTopBar(ZCSection zcSection) {
        List<ZCComponent> zcComponents = zcSection.getComponents();
        int themeColor = ZCBaseUtil.getThemeColor(zcApplication.getThemeColor(), this);
        final LinearLayout componentsContainerTopBar = findViewById(R.id.componentsContainerTopBar);
        componentsContainerTopBar.removeAllViews();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth =  displayMetrics.widthPixels;
        int tabWidth;
        // More than four components give each tab at least 2/9 of the screen width, for example
        // 240 px at 1080 px. Fewer share the width; Math.max keeps an empty section from dividing
        // by zero.
        if(zcComponents.size()>4){
            tabWidth = (screenWidth*2) / 9 ;
        } else {
            tabWidth = (screenWidth)/Math.max(zcComponents.size(), 1);
        }
        for (int count = 0; count < zcComponents.size(); count++) {
            final ZCComponent component = zcComponents.get(count);
            final LinearLayout componentLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.component_layout_top_bar, null);
            LinearLayout bottomBarLayout = componentLayout.findViewById(R.id.componentContainer);
            if(Build.VERSION.SDK_INT  >=Build.VERSION_CODES.LOLLIPOP){
                bottomBarLayout.setBackground(getResources().getDrawable(R.drawable.bottom_bar_ripple_background));
            } else {
                bottomBarLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bottom_bar_selector_background));
            }
            bottomBarLayout.setMinimumWidth(tabWidth);
            TextView componentAsTab = (TextView) componentLayout.findViewById(R.id.textViewSecAsTab);
            TextView secIcon = (TextView) componentLayout.findViewById(R.id.textViewSecIcon);
            setSectionOrComponentIconInTextView(this, component, secIcon);

            componentAsTab.setText(component.getComponentName());

            if ((count == 0 && !isConfigurationChangeFlow) || (isConfigurationChangeFlow && ZOHOCreator.INSTANCE.getCurrentComponent() == component)) {
                secIcon.setTextColor(themeColor);
                componentAsTab.setTextColor(themeColor);
            }

            componentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View btn) {
                    // Clicking the current component's tab does nothing. Otherwise the tab colours
                    // are reset and the clicked tab is highlighted. A form that asks for an exit
                    // alert must be confirmed first, and OK clears its alert flag.
                    final Fragment frag = getSupportFragmentManager().findFragmentById(R.id.fragment_place);
                    if(!ZOHOCreator.INSTANCE.getCurrentComponent().getComponentLinkName().equals(component.getComponentLinkName())) {
                        int childCount = componentsContainerTopBar.getChildCount();
                        for (int count = 0; count < childCount; count++) {
                            LinearLayout childAt = (LinearLayout) componentsContainerTopBar.getChildAt(count);
                            if(childAt!=null) {
                                ((ProximaNovaTextView) childAt.findViewById(R.id.textViewSecAsTab)).setTextColor(getResources().getColor(R.color.bottom_bar_text_icon_color_));
                                ((ProximaNovaTextView) childAt.findViewById(R.id.textViewSecIcon)).setTextColor(getResources().getColor(R.color.bottom_bar_text_icon_color_));
                            }
                        }
                        ((ProximaNovaTextView)btn.findViewById(R.id.textViewSecAsTab)).setTextColor(themeColor);
                        ((ProximaNovaTextView)btn.findViewById(R.id.textViewSecIcon)).setTextColor(themeColor);
                        if(ZOHOCreator.INSTANCE.getCurrentComponent().getType().equals(ZCComponentType.FORM)&&(frag instanceof FormFragment)){
                            FormFragment formFragment = (FormFragment) frag;
                            if(formFragment.isExitFormWithAlert()) {
                                String exitFormMessage = getResources().getString(R.string.form_message_exitform_in_bottombar);
                                final AlertDialog alertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(ApplicationDashBoardActivity.this,"", exitFormMessage, getResources().getString(R.string.ui_label_ok));
                                alertDialog.setCancelable(false);
                                ZCBaseUtil.getAlertDialogButton(alertDialog, AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        loadNextComponentForTopBar(component);
                                        if(frag instanceof FormFragment){
                                            ((FormFragment)frag).setExitFormWithAlert(false);
                                        }
                                        alertDialog.dismiss();
                                    }
                                });
                                ZCBaseUtil.getAlertDialogButton(alertDialog, AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        alertDialog.dismiss();
                                    }
                                });
                            }  else {
                                loadNextComponentForTopBar(component);
                            }
                        }
                        else {
                            loadNextComponentForTopBar(component);
                        }
                    }
                }
            });
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            componentsContainerTopBar.addView(componentLayout, layoutParams);
            if (!isConfigurationChangeFlow){
                if (zcComponents.size() > 0) {
                    ZCComponent currentComponent = zcComponents.get(0);
                    ZOHOCreator.INSTANCE.setCurrentComponent(currentComponent);
                    loadComponentFragment(currentComponent);
                }
            }
        }
    }

    /**
     * Cancels a running load and hides the progress bar before making the component current and
     * loading it, so a late result cannot replace the new fragment.
     */
    private void loadNextComponentForTopBar(ZCComponent component)
    {
        if(asyncTask != null){
            asyncTask.cancelAsyncTask();
        }
        ZCBaseUtil.dismissProgressBar((RelativeLayout) findViewById(R.id.relativelayout_progressbar));
        ZOHOCreator.INSTANCE.setCurrentComponent(component);
        loadComponentFragment(component);
    }

    /**
     * Rebuilds only the drawer adapter after a network flip, keeping the old selection. Its item
     * clicks mirror buildHamburgerNew's, except that the open-url component is not cleared.
     */
    private void setHamburgerLayoutDuringOfflineToOnlineSwitching()
    {
        final PinnedHeaderListView lstViewStratScreenHamburger = (PinnedHeaderListView) findViewById(R.id.lstViewStratScreenHamburger);
        final ProximaNovaTextView noComponentsAvailableTxtView = findViewById(R.id.textview_to_display_no_components_available);

        List<ZCSection> sections = zcSections;
        String selectedComponentLinKNme = "";
        if (adapComponents != null) {
            selectedComponentLinKNme = adapComponents.getSelectedComponentLinkName();
        }
        adapComponents =new HamburgerListAdapter(this,sections, selectedComponentLinKNme);

        lstViewStratScreenHamburger.setAdapter( adapComponents);
        lstViewStratScreenHamburger.setOnItemClickListener((AdapterView.OnItemClickListener) new PinnedHeaderListView.OnItemClickListener() {
            @Override
            public void onSectionClick(AdapterView<?> adapterView, View view, int i, long l) {}

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, int i2, long l) {
                Handler handler=new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ApplicationDashBoardActivity.this.mSlideHolder.closeDrawer(GravityCompat.START);
                    }
                });
                ZCComponent item = adapComponents.getItem(i, i2);
                if(asyncTask != null){
                    asyncTask.cancelAsyncTask();
                }
                if (!doApplicationSyncTaskIfComponentIsSyncComponent(item)) {
                    ZOHOCreator.INSTANCE.setCurrentComponent(item);
                    setUpFragmentForComponent(ZOHOCreator.INSTANCE.getCurrentComponent());
                    noComponentsAvailableTxtView.setVisibility(View.GONE);
                    adapComponents.setCurrentSelection(item.getComponentLinkName());
                    adapComponents.notifyDataSetChanged();
                }
            }
        });
        noComponentsAvailableTxtView.setVisibility(View.GONE);
    }

    /**
     * Clears what component screens may have added to the toolbar title, such as the secondary
     * title, dropdown, click action, drawables and scroll offset, before a new title is set. The
     * theme then restyles it, with its offline flag from the current network state.
     */
    private void resetActionBarTitle() {
        if(findViewById(R.id.actionBarTitleRecordSummarySecondaryParentRelativeLayout)!=null){
            findViewById(R.id.actionBarTitleRecordSummarySecondaryParentRelativeLayout).setVisibility(View.GONE);
        }
        TextView dropDown = (ProximaNovaTextView) findViewById(R.id.dropdown);
        if(dropDown!=null) {
            dropDown.setTextColor(Color.parseColor(ZCTheme.INSTANCE.getTitleTextColor()));
            dropDown.setVisibility(View.GONE);
        }
        TextView actionBarTitle = (TextView)  findViewById(R.id.actionBarTitle);
        actionBarTitle.setOnClickListener(null);
        actionBarTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        actionBarTitle.setHorizontallyScrolling(true);
        actionBarTitle.setScrollX(0);
        actionBarTitle.setMovementMethod(ScrollingMovementMethod.getInstance());
        ZCBaseUtil.setTitleTextViewPropertiesFromTheme((ProximaNovaTextView) actionBarTitle,true,null,false,!ZCBaseUtil.isNetworkAvailable(ApplicationDashBoardActivity.this));

    }

    /**
     * Shows the analytics consent dialog when one is due; only when it is not shown does the
     * last-session crash dialog get a chance.
     */
    private void showDialogForZAnalytics(){
        boolean doZohoOayUserConsent= CreatorJAnalyticsUtil.Companion.setUserInstanceAndShowConsentDialog(this,zohoUser,null);
        if(!doZohoOayUserConsent){
            CreatorJAnalyticsUtil.Companion.showLastSessionCrashedDialog(this);
        }
    }

    /**
     * With more than one component, finds the component's tab by link name, selects it and
     * smooth-scrolls the bar to it after layout. With isInitialLoad true the given component
     * object loads; otherwise the one at that index. A component absent from the bar clears every
     * highlight and still loads. With one component or none, it loads directly.
     */
    private void loadComponentInBottomBar(ZCComponent currentComponent,boolean isInitialLoad)
    {
        if (zcComponents != null && zcComponents.size() > 1) {
            LinearLayout btnLayoutForComps = (LinearLayout) findViewById(R.id.layoutForDispOfCompBtn);
            int i = 0;
            while(true) {
                if(i >=zcComponents.size()){
                    break;
                }
                ZCComponent zcComponent = zcComponents.get(i);
                if (zcComponent.getComponentLinkName().equals(currentComponent.getComponentLinkName())) {
                    final HorizontalScrollView scrollViewBottomBar = (HorizontalScrollView) findViewById(R.id.scrollViewBottomBar);
                    final View selectedChild = btnLayoutForComps.getChildAt(i);
                    loadNextComponentInBottomBar(selectedChild,btnLayoutForComps,i,isInitialLoad?currentComponent:null);
                    btnLayoutForComps.post(new Runnable() {
                        public void run()
                        {
                            scrollViewBottomBar.smoothScrollTo(selectedChild.getLeft() , 0);
                        }
                    });
                    return;
                }
                i++;
            }

            resetHightlightInBottomBar(btnLayoutForComps);
            loadComponentFragment(currentComponent);
            return;
        }

        loadComponentFragment(currentComponent);
    }

    /**
     * Resets every tab holding container_bottom_tab_bar to the unselected colour and size, leaving
     * no tab highlighted.
     */
    private void resetHightlightInBottomBar(LinearLayout btnLayoutForComps)
    {
        for(int i=0; i < btnLayoutForComps.getChildCount();i++){
            if (btnLayoutForComps.getChildAt(i).findViewById(R.id.container_bottom_tab_bar) != null) {
                ProximaNovaTextView componentName = (ProximaNovaTextView) btnLayoutForComps.getChildAt(i).findViewById(R.id.container_bottom_tab_bar).findViewById(R.id.textViewSecAsTab);
                componentName.setTextColor(getResources().getColor(R.color.bottom_bar_text_color));
                componentName.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.bottom_bar_textsize));
                ProximaNovaTextView componentIcon = (ProximaNovaTextView) btnLayoutForComps.getChildAt(i).findViewById(R.id.container_bottom_tab_bar).findViewById(R.id.textViewSecIcon);
                componentIcon.setTextColor(getResources().getColor(R.color.bottom_bar_text_icon_color_));
            }
        }
    }
    
    /**
     * True only when the application's link name and owner are both non-empty and equal the
     * component's. A null application or component gives false.
     */
    public boolean isSameApplicationComponent(ZCComponent component) {
        return zcApplication != null && component != null && !TextUtils.isEmpty(zcApplication.getAppLinkName()) && !TextUtils.isEmpty(zcApplication.getAppOwner()) && zcApplication.getAppLinkName().equals(component.getAppLinkName()) && zcApplication.getAppOwner().equals(component.getAppOwner());
    }

    /**
     * Matches on owner, application link name and component link name rather than object identity.
     * A null component or null field makes the NullPointerException path return false.
     */
    private boolean isComponentEquals(ZCComponent component1, ZCComponent component2) {
        try {
            return component1.getAppOwner().equals(component2.getAppOwner()) && component1.getAppLinkName().equals(component2.getAppLinkName()) && component1.getComponentLinkName().equals(component2.getComponentLinkName());
        } catch (NullPointerException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * When set, onPostExecute skips the state-15 refresh, and onResume replays it and clears the
     * flag.
     */
    void setSectionsLayoutUpdateCancelled(boolean sectionsLayoutUpdateCancelled) {
        isSectionsLayoutUpdateCancelled = sectionsLayoutUpdateCancelled;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    public void onPause() {
        // Disables NFC dispatch while paused. When finishing, puts back the app context's layout
        // direction that was in effect before this activity, since that direction is shared by
        // every screen.
        super.onPause();

        try {
            mNfcAdapter.disableForegroundDispatch(this);
        }catch (Exception e){

        }

        if(isFinishing() && ZCBaseUtil.isRTL(this.getApplicationContext()) != isRTLEnabledForPreviousActivity) {
            ZCBaseUtil.setLayoutDirectionInContext(this.getApplicationContext(), isRTLEnabledForPreviousActivity);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // NFC dispatch follows window focus, so a dialog or popup taking focus stops tag delivery
        // until focus returns.
        super.onWindowFocusChanged(hasFocus);

        try {
            if (hasFocus) {
                mNfcAdapter.enableForegroundDispatch(this, pendingIntent, intentFiltersArray, techListsArray);
            } else {
                mNfcAdapter.disableForegroundDispatch(this);
            }
        }catch (Exception e){

        }
    }

    /**
     * Hides the keyboard with the focused view's token and clears its focus; without a focused
     * view it uses the window's decor view token.
     */
    private void clearFocus() {
        View currentFocus;
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if ((currentFocus = getCurrentFocus()) != null) {
            inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            currentFocus.clearFocus();
        } else if (getWindow() != null && getWindow().getDecorView() != null){
            inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * Sync action started from a sync component. A non-cancellable loader dialog shows while the
     * section list and all offline component metadata are fetched, then a completion or error
     * alert appears.
     */
    class UpdateTask extends AsyncTask<Object,Object,Object>
    {
        AlertDialog dialog;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            // The dialog is themed with the app theme and sized to the loader layout's declared
            // width and height, and it cannot be dismissed by touch or back.
            Context contextThemeWrapper = new ContextThemeWrapper(ApplicationDashBoardActivity.this,R.style.ZohoCreatorTheme);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(contextThemeWrapper);
            dialogBuilder.setCancelable(false);
            Context context = getContext();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.layout_action_loader_old, null);
            dialogBuilder.setView(dialogView);
            dialog = dialogBuilder.create();
            dialog.show();
            ( (TextView) dialog.findViewById(R.id.textViewLoadingProgressBar)).setText(R.string.syncing);
            RelativeLayout relativeLayout = (RelativeLayout) dialog.findViewById(R.id.relLayoutActionLoader);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.width = relativeLayout.getLayoutParams().width;
            layoutParams.height = relativeLayout.getLayoutParams().height;
            dialog.getWindow().setAttributes(layoutParams);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }


        @Override
        protected Object doInBackground(Object... params)
        {
            // Any exception is returned rather than thrown, so onPostExecute can tell success
            // (null) from failure.
            try
            {
                List<ZCSection> zcSections = ZOHOCreator.getSectionList(ZOHOCreator.INSTANCE.getCurrentApplication(), ZCBaseUtil.isNetworkAvailable(ApplicationDashBoardActivity.this));
                ZCOfflineUtil.INSTANCE.getAllOfflinedComponentsMeta(ZOHOCreator.INSTANCE.getCurrentApplication(), zcSections, ZCBaseUtil.isNetworkAvailable(ApplicationDashBoardActivity.this));
                return null;
            }
            catch(Exception exception)
            {
                return exception;
            }
        }

        @Override
        protected void onPostExecute(Object result)
        {
            // The dialog is closed in both cases before the matching alert shows.
            super.onPostExecute(null);
            dialog.dismiss();
            if(result == null)
            {
                ZCBaseUtil.showAlertDialog(ApplicationDashBoardActivity.this,getResources().getString(R.string.sync_complete),"");
            }
            else
            {
                ZCBaseUtil.showAlertDialog(ApplicationDashBoardActivity.this,getResources().getString(R.string.error_occured_try_again_later),"");
            }

        }

    }

    
    /**
     * Asks MobileUtil for the application's language code and splits it on "_". The first part is
     * passed as lang, and the second part, if present, replaces the default language. For example
     * "pt_BR" gives lang "pt" and language "BR", while "fr" gives lang "fr" and keeps the
     * Locale.US language "en". Both are passed to addTranslationEvent and language to changeLang,
     * after which the search operators are rebuilt.
     */
    private void applyTranslation(ZCApplication applicationObj) {
        if (applicationObj == null) {
            return;
        }
        Locale locale = Locale.US;
        String language = locale.getLanguage();
        String langCode = MobileUtil.getLanguageCode(applicationObj, language, this);
        String[] split = langCode.split("_");
        String lang = split[0];
        language = split.length >= 2 ? split[1] : language;
        MobileUtil.addTranslationEvent(this, language, lang, applicationObj.getAppLinkName(), applicationObj.getAppOwner());
        MobileUtil.changeLang(language, this, applicationObj);
        ZCBaseUtil.recreateSearchOperatorMap(this);
    }

    @Override
    public boolean getShowCrouton() {
        return false;
    }

    @Override
    public void setShowCrouton(boolean showCrouton) {
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return false;
    }

    /**
     * Applies the translation and compares the app context's direction before and after. If the
     * direction changed, it restarts this activity with IS_FOR_TRANSLATION_CHANGE, which makes
     * onCreate force a fetch, finishes this instance and returns true. Otherwise it returns false
     * and the caller reloads normally.
     */
    private boolean handleLayoutDirectionChange() {
        boolean rtlEnabledForPreviousInstance = ZCBaseUtil.isRTL(this.getApplicationContext());
        applyTranslation(zcApplication);
        if (rtlEnabledForPreviousInstance != ZCBaseUtil.isRTL(this.getApplicationContext())) {
            Intent intent = getIntent();
            intent.putExtra("IS_FOR_TRANSLATION_CHANGE", true);
            startActivity(intent);
            finish();
            return true;
        }
        return false;
    }
}
