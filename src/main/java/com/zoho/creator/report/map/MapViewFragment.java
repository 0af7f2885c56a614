/*
 * Abstract map report screen: it loads a report's records around a location and shows them two
 * ways, as markers on a map that a subclass supplies and as a list in a sliding-up panel. Record
 * actions, filters and address searches all run against that same report. All loading goes through
 * one ZCAsyncTask, and the integer state picks what doInBackground fetches or changes and how
 * onPostExecute redraws the markers, list, summary pane, count text and menu. Before each reload,
 * the camera's centre and radius are copied into the report, while a marker tap pins the report to
 * one spot and narrows the list. The search bar, the recent-searches file, the current-location
 * button and the "search this area" button all feed into these same reload paths, and subclasses
 * call back through the protected camera, marker and map-click handlers.
 */
package com.zoho.creator.report.map;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.collection.LruCache;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCOpenUrl;
import com.zoho.creator.framework.model.components.form.ZCActionResult;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCFilter;
import com.zoho.creator.framework.model.components.report.ZCFilterValue;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordAction;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZCFileUtil;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil;
import com.zoho.creator.report.base.DetailViewFragment;
import com.zoho.creator.report.base.InlineViewFragment;
import com.zoho.creator.report.base.MCRecordListAdapter;
import com.zoho.creator.report.base.RecordItemLayoutBuilder;
import com.zoho.creator.report.base.ZCViewUtil;
import com.zoho.creator.uibase.AddressAutoCompleteAdapter;
import com.zoho.creator.uibase.AppPermissionsUtil;
import com.zoho.creator.uibase.MCLocation;
import com.zoho.creator.uibase.OpenUrlValueHolder;
import com.zoho.creator.uibase.ProximaNovaEditText;
import com.zoho.creator.uibase.ProximaNovaTextStyle;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.SearchedAddress;
import com.zoho.creator.uibase.ZCAsyncTask;
import com.zoho.creator.uibase.ZCAsyncTaskHelper;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseDelegate;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCBaseUtilKt;
import com.zoho.creator.uibase.ZCTaskInvokerExtended;
import com.zoho.creator.uibase.ZCToast;
import com.zoho.creator.uibase.interfaces.ApplicationUIHelper;
import com.zoho.creator.uibase.interfaces.report.ZCViewInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Base map report fragment that owns the panel, search bar, menu and async task flow, while the
 * abstract methods below leave map creation, camera moves and marker drawing to the subclass; it
 * acts as the ZCAsyncTask invoker, the list's scroll listener and the custom filter helper.
 */
public abstract class MapViewFragment extends InlineViewFragment
    implements ZCTaskInvokerExtended, AbsListView.OnScrollListener, ZCViewUtil.ZCViewCustomFilterHelper {
    /**
     * Stored by setValuesForOpenUrl, then read by the background and post-execute steps of state
     * 4003.
     */
    private OpenUrlValueHolder openUrlValueHolder;
    /**
     * Replaced by a new task object for every run, so the status checks across the class always
     * look at the task started most recently.
     */
    protected ZCAsyncTask viewTask;
    /**
     * Error layout id set in onCreateView and returned through getReloadPageId.
     */
    private int reloadPageId;
    private int progressBarId;
    protected ZCBaseActivity mActivity;
    private ZCApplication zcApplication;
    /**
     * Result of the last record action. It is written on the background thread and then read by
     * onPostExecute, the action dialogs and the custom-action follow-ups.
     */
    private ZCActionResult response = null;
    /**
     * Marker bitmaps built by initializeMarkers, which runs only when useMarkerOptions is true.
     */
    private Bitmap recordMarker, multiRecordMarker, selectedRecordMarker;
    /**
     * Custom action id and link name captured by setStateAndStartAsyncTask for state 13; the id is
     * -1 until an action is chosen.
     */
    private long customActionId = -1;
    /**
     * Options menu kept from onCreateOptionsMenu; addMenuOptions treats item 0 as the filter entry
     * and item 1 as the add entry.
     */
    private Menu menu_2 = null;
    private SubMenu subMenu = null;
    private String customActionLinkName = "";
    private boolean useMarkerOptions = false;
    private ZOHOUser zohoUser = null;
    /**
     * Section list fetched in the background for state 4003 and handed to ZCBaseUtil after the
     * task returns.
     */
    private List<ZCSection> zcSections = null;
    // task state code selecting the work done in doInBackground and onPostExecute
    private int state = 1;
    /**
     * Set by handleScriptRefresh; the next state 1000 or 1001 result opens the component's
     * open-URL list once and then clears this flag.
     */
    private boolean openScriptUrlsAfterRefresh = false;
    protected HashMap<String, List<ZCRecord>> recordsHaspMap = new HashMap<>();
    private AlertDialog dialog = null;
    protected View fragmentView = null;
    protected ZCReport zcReport = null;
    /**
     * Position of the record a list action targets; ZCViewUtil.getRecordIdsForAction turns it into
     * record ids for delete, duplicate and custom actions.
     */
    private int recordPosition = 0;
    protected List<ZCRecord> zcRecords = null;
    /**
     * Non-null while a marker is selected. setRecordsFoundText switches to the "in this location"
     * wording, and revertSelectedMarker acts only while this is set.
     */
    protected String selectedMarkerLoc = null;
    private RecordItemLayoutBuilder layoutBuilder = null;
    private RelativeLayout headerLayout = null;
    private RelativeLayout locationSearchLayout = null;
    protected ProximaNovaEditText location_text = null;
    private LinearLayout currentLocationLay = null;
    protected LinearLayout mapViewContainer = null;
    protected ZCComponent comp = null;
    protected LinearLayout autoCompleteListLay = null;
    private LinearLayout history_and_search_layout = null;
    private LinearLayout searchIconLay = null;
    private ProximaNovaTextView recordsFoundTextView = null;
    private LinearLayout recordsFoundLay = null;
    private LinearLayout recordsListLayout = null;
    protected SlidingUpPanelLayout sliding_layout = null;
    private DetailViewFragment summaryFragment;
    /**
     * Display density captured in onCreateView.
     */
    float scale;
    /**
     * One-shot flag set just before a camera move that the code starts itself, so the next
     * camera-idle callback does not show "search this area"; cameraIdleListenerAction clears it.
     */
    boolean doNotConsiderMapMovement = false;
    /**
     * Set in the background step when the report fetch throws a ZCException of type 3300;
     * onPostExecute consumes it and asks for location again instead of drawing.
     */
    private boolean isCurrentLocationResponseError = false;
    /**
     * Blocks the current-location button during the one-second wait in goToCurrentLocation, so a
     * second tap cannot start another reload.
     */
    boolean disableCurrentLoc = false;
    /**
     * Set when the search icon is tapped while the panel is showing; the HIDDEN panel callback
     * then opens the search bar once the panel has gone.
     */
    private boolean callAfterHidden = false;
    /**
     * False only between a "search this area" tap and that reload's onPostExecute, which fades the
     * button out instead of stopping the search-bar spinner and then sets this back to true.
     */
    private boolean showLoaderOnSearchBar = true;
    protected boolean markerClicked = false;
    /**
     * Set when the records-found bar is tapped while the panel is collapsed, so the anchored-state
     * callback skips a second showAllMarkersInScreen call; that callback clears it.
     */
    private boolean dragViewclicked = false;
    private AdapterForMapViewRecentSearches adapterForRecentSearches = null;
    /**
     * Screen width in pixels; showRecordsAfterFetch subtracts it from the map height to cap how
     * high the panel anchors.
     */
    int screenWidth;
    /**
     * Full width of the header, used as the target when the search bar expands; it stays 0 until a
     * layout pass has measured the header.
     */
    int locationSearchLayoutWidth;
    /**
     * Height of the records-found bar, cached on the first slide animation and used as the limit
     * when that bar is translated up.
     */
    int recordsCountLayoutheight = 0;

    /**
     * Kept together with locationPermissionRequestMode, so a retry after the settings result or a
     * permission grant passes the same flag to MCLocation.
     */
    private boolean isActivityOnLoadBooleanValueForMCLocation = true;
    /**
     * Location helper obtained from the activity when updates start; the listener callbacks
     * unregister themselves from it.
     */
    MCLocation mLocation = null;
    /**
     * Anchor height in pixels worked out by showRecordsAfterFetch.
     */
    int maxht = 0;
    private ProximaNovaTextView searchThisAreaTextView = null;
    protected LinearLayout searchThisArea = null;
    private SwipeMenuListView swipeMenuListView = null;
    MCRecordListAdapter swipeMenuViewAdap = null;
    /**
     * Starts false and is switched on only by enableActions; onPrepareOptionsMenu applies it to
     * every menu item and its action view.
     */
    private boolean menuEnableState = false;
    /**
     * Slide offset from the previous onPanelSlide call, used to turn each slide step into a delta
     * for the records-found bar.
     */
    private float previousSlideOffset = 0;
    /**
     * True when the caller already fetched the report; the first full load then reuses the current
     * view instead of calling the server.
     */
    private boolean isViewAlreadyFetched = false;
    /**
     * Lets a finished file download open the file only when all of these hold: the fragment is
     * foreground and visible, the panel is expanded with exactly one record, that record's id
     * equals the download's row id, and the tap action is a record summary. A row id of -1 is
     * always refused.
     */
    private ZCViewUtil.OnPostSummaryFileDownloadActionsHelper onPostSummaryFileDownloadActionsHelper = new ZCViewUtil.OnPostSummaryFileDownloadActionsHelper() {
        @Override
        public boolean canExecuteOpenActionForMediaFileOnDownloadCompletion(long fileFieldRowId) {
            boolean executeOpenActionForFile = false;
            if (fileFieldRowId != -1 && MapViewFragment.this.isFragmentInForeground() && MapViewFragment.this.isVisible()) {
                if ((summaryFragment != null) && (sliding_layout != null) && (zcRecords != null)) {
                    if ((sliding_layout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) &&
                            (zcRecords.size() == 1)) {
                        ZCRecord zcRecord = zcRecords.get(0);
                        if ((zcRecord != null) &&
                                (zcRecord.getRecordId() == fileFieldRowId) && isTapActionIsViewRecord()) {
                            executeOpenActionForFile = true;
                        }
                    }
                }
            }
            return executeOpenActionForFile;
        }
    };
    protected LinearLayout slideupLayout = null;
    /**
     * Visibility of "search this area", saved when the search bar expands and restored when it
     * collapses; showSelectedLocation sets it to GONE so the button stays hidden after an address
     * search.
     */
    protected int searchThisAreaVisibility = View.GONE;
    private LinearLayout summary_fragment_layout = null;
    protected ProximaNovaTextView searchCancelTxtView;

    /**
     * Single listener shared by both location request modes; it reads
     * locationPermissionRequestMode when a fix arrives.
     */
    MCLocation.MCLocationListener locationListenerInterface;

    /**
     * JSON file of recent address searches in the user's private directory, read when the view is
     * created and again on each search icon tap.
     */
    File recentSearchFile;
    private ProximaNovaTextView recent_searches;
    private ListView lstview_recent_searches;
    private ListView lstview_location;
    private List<SearchedAddress> searchedAddressList;
    AddressAutoCompleteAdapter addressAutoCompleteAdapter;
    protected LinearLayout searchCancelLay;
    private ProximaNovaTextView searchIconImg;
    protected ProgressBar search_progress;
    Display display;
    /**
     * True while the search bar is expanded; only then does the text watcher toggle the clear
     * button.
     */
    boolean islocationTextvisible=false;
    private LinearLayout slidingAnimLayout;
    /**
     * True once the records-found bar has been slid up out of view; the slide, expand, collapse
     * and hidden handlers use it to put slidingAnimLayout back.
     */
    boolean isRecordsFoundLayoutHided=false;

    /**
     * Reads whether the caller already fetched the report, so the first full load can reuse
     * ZOHOCreator's current view. A map report configured for current location always fetches
     * again.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu and onPrepareOptionsMenu are called for this
        // fragment.
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            isViewAlreadyFetched = getArguments().getBoolean("IS_VIEW_ALREADY_FETCHED", false);
            if (getArguments().getBoolean("IS_CURRENT_LOCATION_CONFIGURED_FOR_MAP_REPORT", false)) {
                isViewAlreadyFetched = false;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Builds the whole screen in one pass. It first checks permissions and Play services, then
        // inflates the map, sets up the location listener, binds every view and listener, and
        // schedules the first location request.
        mActivity = (ZCBaseActivity) getActivity();
        // Without the map permissions the screen cannot run, so it shows a message and returns
        // fragmentView before anything is inflated here.
        if (!ZCBaseUtil.isRequiredPermissionsForMapAvailable(mActivity)) {
            String gpsAvailibilityMsg = mActivity.getResources().getString(R.string.mapview_message_gpserror);
            final AlertDialog alertDialog = ZCBaseUtil.showAlertDialog(mActivity, gpsAvailibilityMsg, "");
            Button negativeBtn = ZCBaseUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_NEUTRAL);
            negativeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ApplicationUIHelper applicationUIHelper = ZCBaseDelegate
                            .getHelper(ApplicationUIHelper.class);
                    // Closing the message finishes the hosting activity unless that activity is
                    // the app dashboard, and then dismisses the dialog.
                    if (applicationUIHelper.getAppDashboardClass() != mActivity
                            .getClass()) {
                        mActivity.finish();
                    }
                    alertDialog.dismiss();
                }
            });

            return fragmentView;
        } else if (!ZCBaseUtil.isGooglePlayServicesAvailable(mActivity, mActivity.getResources().getString(R.string.mapview_message_unabletoload))) {
            return fragmentView;
        }

        fragmentView = inflater.inflate(R.layout.activity_mapviewfragment, container, false);
        scale=mActivity.getResources().getDisplayMetrics().density;
        mapViewContainer = fragmentView.findViewById(R.id.mapViewContainer);
        // The subclass supplies the map widget, which goes inside mapViewContainer before
        // initializeMap runs, so the map exists when it is set up.
        View mapView = getMapView(inflater, container, savedInstanceState);
        mapViewContainer.addView(mapView);
        initializeMap();

        Toolbar toolbar = mActivity.findViewById(R.id.toolBarStartScreen);
        setReloadPageId(R.id.networkerrorlayout);

        // Screen width comes from the default display size in pixels; showRecordsAfterFetch uses
        // it later.
        display=mActivity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth=  size.x;

        zohoUser = mActivity.getIntent().getParcelableExtra("ZOHOUSER");



        LocationManager manager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
        // Cache size is a quarter of the heap limit in KB; for example, a 262144 KB (256 MB) limit
        // gives a 65536 KB cache.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 4;
        // The cache field is static, so all instances share it, and every onCreateView replaces it
        // with a new, empty cache.
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Entries are weighed in KB so that they match the unit of cacheSize.
                return bitmap.getByteCount() / 1024;
            }
        };


        // One listener serves both request modes. Each location callback first unregisters it, so
        // one start of updates gives at most one fix.
        locationListenerInterface = new MCLocation.MCLocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (mLocation != null) {
                    mLocation.removeLocationListener(this);

                    // Mode 209 copies the fix into the component and calls loadMap, which plots it
                    // and starts the full load. Mode 210 only moves to the fix and reloads through
                    // goToCurrentLocation.
                    if (locationPermissionRequestMode == 209) {
                        // If the fix is null, loadMap still runs with the coordinates the
                        // component already holds.
                        if (location != null) {
                            comp.setLatitude(location.getLatitude());
                            comp.setLongitude(location.getLongitude());
                        }
                        loadMap();
                    } else if (locationPermissionRequestMode == 210) {
                        goToCurrentLocation(location);
                    }
                }
            }

            @Override
            public void onGPSEnableRequestCanceled() {
                // If the user declines enabling GPS in mode 209, only the map listeners are set,
                // and no load starts here.
                mLocation.removeLocationListener(this);
                if (locationPermissionRequestMode == 209) {
                    setMapListeners();
                }
            }

            @Override
            public void onStopLocationUpdates() {
                removeListener();
                mActivity.destroyMCLocation(false);
            }

            @Override
            public void onConnectionFailed() {
                removeListener();
                mActivity.destroyMCLocation(false);
            }

            @Override
            public void onMockLocationEnabled() {
                removeListener();
                MCLocation.showAlertDialogForDisablingMockLocation(mActivity, -1);
            }

            @Override
            public void onLocationRequestStart() {

            }

            @Override
            public void onLocationUnAvailable() {
                // When no location can be obtained, a dialog offers to try again with the same
                // listener, while the negative button just unregisters it.
                final AlertDialog dialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(
                        mActivity,
                        "",
                        mActivity.getString(R.string.mapview_message_retrylocationupdates),
                        mActivity.getString(R.string.ui_label_tryagain));
                final MCLocation.MCLocationListener locationListener = this;
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry restarts updates with false for the activity-on-load flag,
                        // whatever the first request used.
                        mLocation.startLocationUpdates(locationListener, false);
                        dialog.dismiss();
                    }
                });


                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeListener();
                        dialog.dismiss();
                    }

                });
            }

            private void removeListener() {
                if (mLocation != null) {
                    mLocation.removeLocationListener(this);
                }
            }
        };

        if (useMarkerOptions) {
            initializeMarkers();
        }

        // Application used for the theme colours in addMenuOptions.
        zcApplication = ZOHOCreator.INSTANCE.getCurrentApplication();

        // An inline view uses the dummy component and report set on the superclass; a full-screen
        // view takes the current component and view from ZOHOCreator and puts the component name
        // in the action bar title.
        if (isInlineView) {
            comp = dummyZCComponent;
            zcReport = dummyZCReport;
            ZCBaseUtil.setShowLoading(true);
            fragmentView.setLayoutParams(getLayoutParamsForFragment(fragmentView));
            setInlineViewTitle(fragmentView, comp);
        } else {
            comp = ZOHOCreator.INSTANCE.getCurrentComponent();
            zcReport = ZOHOCreator.INSTANCE.getCurrentView();
            TextView actionBarTitle = ((ProximaNovaTextView) mActivity.findViewById(R.id.actionBarTitle));
            if (comp != null){
                String title = comp.getComponentName();
                if (title != null && actionBarTitle != null) {
                    actionBarTitle.setText(title);
                }
            }
        }
        // Drops any MCLocation left from before, so showPermissionDialogIfGeolocationEnabled
        // builds a new one for this screen.
        mActivity.destroyMCLocation(false);


        sliding_layout = (SlidingUpPanelLayout) fragmentView.findViewById(R.id.sliding_layout);
        headerLayout = fragmentView.findViewById(R.id.headerLayout);
        locationSearchLayout = fragmentView.findViewById(R.id.locationSearchLayout);
        location_text = fragmentView.findViewById(R.id.location_text);
        currentLocation = fragmentView.findViewById(R.id.currentLocation);
        currentLocationLay = fragmentView.findViewById(R.id.linlayout2);
        autoCompleteListLay = fragmentView.findViewById(R.id.autoCompleteListLay);
        history_and_search_layout = fragmentView.findViewById(R.id.history_and_search_layout);
        lstview_location = fragmentView.findViewById(R.id.lstview_location);
        lstview_recent_searches = fragmentView.findViewById(R.id.lstview_recent_searches);
        recent_searches = fragmentView.findViewById(R.id.recent_searches);
        searchIconLay = fragmentView.findViewById(R.id.searchIconLay);
        searchCancelLay = fragmentView.findViewById(R.id.searchCancelLay);
        searchIconImg = fragmentView.findViewById(R.id.searchIconImg);
        recordsFoundTextView = (ProximaNovaTextView) fragmentView.findViewById(R.id.recordsFoundTextView);
        search_progress = fragmentView.findViewById(R.id.search_progress);
        recordsFoundLay= fragmentView.findViewById(R.id.recordsFoundLay);
        recordsListLayout=fragmentView.findViewById(R.id.recordsListLayout);
        slidingAnimLayout = fragmentView.findViewById(R.id.slidingAnimLayout);
        searchCancelTxtView = fragmentView.findViewById(R.id.searchCancelTxtView);
        searchThisAreaTextView= fragmentView.findViewById(R.id.searchThisAreaTextView);
        searchThisArea= fragmentView.findViewById(R.id.searchThisArea);
        slideupLayout = (LinearLayout) fragmentView.findViewById(R.id.slideupLayout);
        swipeMenuListView = fragmentView.findViewById(R.id.listview_slideupLayout);
        mapHeaderLayout = fragmentView.findViewById(R.id.mapHeaderLayout);
        summary_fragment_layout =  fragmentView.findViewById(R.id.summary_fragment_layout);
        // Read before any layout pass, so this is usually 0; animateLocationSearchBar reads it
        // again whenever it is still 0.
        locationSearchLayoutWidth= mapHeaderLayout.getWidth();
        Point mainContainerMapPoints = new Point(0, mapViewContainer.getTop());
        // The list reports its touches to the sliding panel, and the panel knows the list, so that
        // drags are shared between swiping list rows and moving the panel.
        swipeMenuListView.setZCViewInterface(this);
        swipeMenuListView.setTouchEventIntercepter(sliding_layout);
        sliding_layout.setSwipeMenuListView(swipeMenuListView);
        searchIconImg.setTextColor(ZCBaseUtil.getThemeColor(mActivity));
        currentLocation.setTextColor(ZCBaseUtil.getThemeColor(mActivity));

        // Keeps the search header above the map container in the drawing order.
        headerLayout.bringToFront();
        sliding_layout.setTouchEnabled(true);

        // Tapping the records-found bar while the panel is collapsed flags the tap and fits all
        // markers on screen before the panel's own drag handling runs.
        recordsFoundLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sliding_layout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED){
                    dragViewclicked = true;
                    showAllMarkersInScreen();
                }
                sliding_layout.dragViewListener();
            }
        });

        sliding_layout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                // Above the anchor point, a single row with a record-summary tap action is
                // replaced by the summary fragment, which becomes the panel's scrollable view.
                // Otherwise the list stays visible and scrollable.
                if (slideOffset > sliding_layout.getAnchorPoint()) {
                    if (swipeMenuListView.getChildCount() == 1 && isTapActionIsViewRecord()) {
                        swipeMenuListView.setVisibility(View.GONE);
                        summary_fragment_layout.setVisibility(View.VISIBLE);
                        sliding_layout.setScrollableView(summary_fragment_layout);
                    } else {
                        swipeMenuListView.setVisibility(View.VISIBLE);
                        summary_fragment_layout.setVisibility(View.GONE);
                        sliding_layout.setScrollableView(swipeMenuListView);
                    }
                } else {
                    swipeMenuListView.setVisibility(View.VISIBLE);
                    summary_fragment_layout.setVisibility(View.GONE);
                    sliding_layout.setScrollableView(swipeMenuListView);
                }

                // Between fully down and the anchor, each slide step moves a hidden records-found
                // bar by the change in offset, so the bar slides back into view as the panel goes
                // down.
                if (slideOffset < sliding_layout.getAnchorPoint()) {
                    if(slideOffset > 0) {
                        if(isRecordsFoundLayoutHided)
                            changeTranslationYofSlidingLayout(previousSlideOffset-slideOffset);
                    }
                }
                previousSlideOffset=slideOffset;
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                // Touch is re-enabled on every state change; setSlidingLayoutTouch below turns it
                // off again for an empty collapsed panel.
                sliding_layout.setTouchEnabled(true);
                // The header is hidden while the panel is anchored or below anchor. Entering that
                // state by a plain drag, and not from EXPANDED, refits all markers, while a tap on
                // the records-found bar only clears its flag.
                if (newState == SlidingUpPanelLayout.PanelState.ANCHORED || newState == SlidingUpPanelLayout.PanelState.BELOW_ANCHORED) {
                    mapHeaderLayout.setVisibility(View.GONE);
                    if (!dragViewclicked && !markerClicked &&
                            (sliding_layout.getPreviousSlideState() != SlidingUpPanelLayout.PanelState.EXPANDED)) {
                        if (!markerClicked) {
                            showAllMarkersInScreen();
                        } else {
                            markerClicked = false;
                        }
                    }
                    if (dragViewclicked) {
                        dragViewclicked = false;
                    }
                } else {
                    mapHeaderLayout.setVisibility(View.VISIBLE);
                }
                // Collapsing drops any marker selection, so the list and count go back to all
                // records.
                if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    revertSelectedMarker();
                    isRecordsFoundLayoutHided=false;
                }
                setSlidingLayoutTouch();

                // Once hidden, the records-found bar is restored, and a search icon tap that was
                // waiting for the panel to hide now opens the search bar.
                if(newState == SlidingUpPanelLayout.PanelState.HIDDEN) {
                    if (isRecordsFoundLayoutHided) {
                        recordsFoundLay.setVisibility(View.VISIBLE);
                        slidingAnimLayout.setTranslationY(0);
                    }
                    if (callAfterHidden) {
                        expandLocSearchBar();
                    }
                }
                // DRAGGING is never stored as the previous state, so getPreviousSlideState gives
                // the last settled state.
                if (previousState != SlidingUpPanelLayout.PanelState.DRAGGING) {
                    sliding_layout.setPreviousSlideState(previousState);
                }
                // When fully expanded, the records-found bar is removed outright instead of
                // translated, and the translation is reset to 0.
                if(newState == SlidingUpPanelLayout.PanelState.EXPANDED){
                    if(isRecordsFoundLayoutHided) {
                        recordsFoundLay.setVisibility(View.GONE);
                        slidingAnimLayout.setTranslationY(0);
                    }
                }
            }
        });
        // The panel starts hidden; the first result of a state 1 or 1000 load collapses it into
        // view.
        sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        searchThisAreaTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while a load runs. Otherwise it unpins the report from any marker,
                // clears the selection and writes the current camera centre and radius. It then
                // starts the "Searching..." text animation and reloads without the search-bar
                // spinner.
                if (viewTask.getStatus() != AsyncTask.Status.RUNNING) {
                    if (zcReport != null) {
                        zcReport.setRecInSpecificLocOFMap(false);
                    }
                    setSelectedMarkerAsNull();
                    setMapValues();
                    searchingTextAnim();
                    showLoaderOnSearchBar = false;
                    showPointersClickedAction();
                }
            }
        });

        currentLocationLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Current-location taps work only while the map is showing and no task is running,
                // and not during goToCurrentLocation's one-second wait; they request location in
                // mode 210.
                if(mapViewContainer.getVisibility() == View.VISIBLE) {
                    if (viewTask.getStatus() != AsyncTask.Status.RUNNING) {
                        if(!disableCurrentLoc) {
                            showPermissionDialogIfGeolocationEnabled(210, false);
                        }
                    }
                }
            }
        });
        // The field starts non-focusable, so the first tap goes to the click listener. With
        // network access, that listener makes the field focusable and gives it focus, which in
        // turn opens the suggestion list.
        location_text.setEnabled(true);
        location_text.setFocusable(false);
        location_text.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        location_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ZCBaseUtil.isNetworkAvailable(mActivity)){
                    location_text.setFocusableInTouchMode(true);
                    location_text.requestFocus();
                    location_text.setClickable(false);
                }else {
                    ZCToast.makeText(mActivity,mActivity.getResources().getString(R.string.mapview_message_networkunavailable),Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Autocomplete suggestions are bound to location_text and shown in lstview_location.
        addressAutoCompleteAdapter = new AddressAutoCompleteAdapter(getContext(), 10,
            false, location_text);
        lstview_location.setAdapter(addressAutoCompleteAdapter);

        recentSearchFile = new File(ZCFileUtil.INSTANCE.getUserPrivateDirectory(),"RecentSearchesFile.json");
        String response = null;
        // When the file does not exist, null is passed to the parser to build the initial
        // recent-search list.
        if(recentSearchFile.exists())
            response=ZOHOCreator.INSTANCE.readResponseFromFile(recentSearchFile);
        searchedAddressList = ZCBaseUtil.parseForSearchedAddress(response);
        adapterForRecentSearches = new AdapterForMapViewRecentSearches(getContext(), searchedAddressList, true);
        lstview_recent_searches.setAdapter(adapterForRecentSearches);

        location_text.setOnFocusChangeListener(new View.OnFocusChangeListener(){
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // While the field has focus, the suggestion panel covers the map (made INVISIBLE,
                // not GONE) and the soft keyboard is requested.
                if(hasFocus){
                    autoCompleteListLay.setVisibility(View.VISIBLE);
                    mapViewContainer.setVisibility(View.INVISIBLE);
                    InputMethodManager imm = (InputMethodManager)mActivity.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(location_text,InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });

        location_text.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // The clear button follows blank or non-blank text only while the bar is expanded;
                // for example, "  " counts as blank after trim.
                if(islocationTextvisible) {
                    if ((s.toString().trim()).length()>0) {
                        searchCancelLay.setVisibility(View.VISIBLE);
                    } else {
                        searchCancelLay.setVisibility(View.GONE);
                    }
                }

                // With focus, non-blank text shows live suggestions and hides the recents, while
                // blank text shows the recents or the "no recent search" message. Each change then
                // re-filters the adapter with the raw text.
                if(location_text.hasFocus()){
                    if(autoCompleteListLay.getVisibility() == View.GONE){
                        autoCompleteListLay.setVisibility(View.VISIBLE);
                        mapViewContainer.setVisibility(View.INVISIBLE);
                    }
                    if((s.toString().trim()).length()>0) {
                        lstview_location.setVisibility(View.VISIBLE);
                        history_and_search_layout.setVisibility(View.VISIBLE);
                        lstview_recent_searches.setVisibility(View.GONE);
                        recent_searches.setVisibility(View.GONE);
                    }else{
                        lstview_location.setVisibility(View.GONE);
                        recent_searches.setVisibility(View.VISIBLE);
                        if (searchedAddressList.size() == 0) {
                            lstview_recent_searches.setVisibility(View.GONE);
                            recent_searches.setText(R.string.mapview_message_norecentsearch);
                            history_and_search_layout.setVisibility(View.GONE);
                        } else {
                            history_and_search_layout.setVisibility(View.VISIBLE);
                            recent_searches.setText(R.string.mapview_message_recentsearch);
                            lstview_recent_searches.setVisibility(View.VISIBLE);
                        }
                    }
                    addressAutoCompleteAdapter.getFilter().filter(s.toString());
                    lstview_location.setAdapter(addressAutoCompleteAdapter);
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }
        });

        // Clearing the text runs the watcher above, which switches back to the recents view.
        searchCancelLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                location_text.setText("");
            }
        });

        // Suggestions and recent searches share this handler, so picking either moves the map and
        // reloads in the same way.
        AdapterView.OnItemClickListener listViewListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SearchedAddress searchedAddress = (SearchedAddress)parent.getItemAtPosition(position);
                showSelectedLocation(searchedAddress);
            }
        };
        lstview_location.setOnItemClickListener(listViewListener);
        lstview_recent_searches.setOnItemClickListener(listViewListener);

        // Tapping the panel background outside the lists only hides the keyboard.
        autoCompleteListLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });

        searchIconLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recent_searches.setVisibility(View.VISIBLE);
                lstview_location.setVisibility(View.GONE);
                // Re-reads the recents file on each tap, so searches saved by showSelectedLocation
                // since the view was created are listed.
                if(recentSearchFile != null && recentSearchFile.exists()) {
                    String response=ZOHOCreator.INSTANCE.readResponseFromFile(recentSearchFile);
                    searchedAddressList = ZCBaseUtil.parseForSearchedAddress(response);
                    adapterForRecentSearches.updateSearchedAddressList(searchedAddressList);
                }
                if(searchedAddressList.size()==0){
                    lstview_recent_searches.setVisibility(View.GONE);
                    recent_searches.setText(R.string.mapview_message_norecentsearch);
                    history_and_search_layout.setVisibility(View.GONE);
                }else{
                    history_and_search_layout.setVisibility(View.VISIBLE);
                    recent_searches.setText(R.string.mapview_message_recentsearch);
                    lstview_recent_searches.setVisibility(View.VISIBLE);
                }
                // The search bar opens only once the panel is hidden; if it is showing, the panel
                // is hidden first and the HIDDEN callback opens the bar through callAfterHidden.
                if(sliding_layout.getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN) {
                    expandLocSearchBar();
                }else{
                    callAfterHidden=true;
                    sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
                }
            }
        });

        // A task that is never executed; its status stays PENDING until executeAsyncTask or
        // setStateAndStartAsyncTask replaces it, and the click handlers read it in the meantime.
        viewTask = new ZCAsyncTask<>(this);

        // Full-screen reports not set to a custom location ask for location in mode 209 after one
        // second; the resulting fix drives loadMap and the first full load.
        if (!isInlineView && comp != null && !comp.isCustomLocation()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showPermissionDialogIfGeolocationEnabled(209, true);
                }
            }, 1000);
        }
        return fragmentView;
    }

    /**
     * Opens the search bar. For inline views it first calls onExecuteReportAction; it clears the
     * pending flag and widens the bar, then focuses the field after 100 ms so the suggestion panel
     * covers the map.
     */
    private void expandLocSearchBar() {
        if(isInlineView){
            onExecuteReportAction();
        }
        callAfterHidden=false;
        animateLocationSearchBar(false);
        if(!location_text.hasFocus()){
            location_text.setFocusableInTouchMode(true);
            location_text.postDelayed(new Runnable() {
                @Override
                public void run() {
                    location_text.requestFocus();
                    location_text.setClickable(false);
                    autoCompleteListLay.setVisibility(View.VISIBLE);
                    mapViewContainer.setVisibility(View.INVISIBLE);
                }
            },100);
        }
    }


    /**
     * Hook used by the "search this area" and current-location paths; it writes the camera values
     * and reloads.
     */
    protected void showPointersClickedAction() {
        setMapValuesAndReloadRecords();
    }

    /**
     * Copies the camera centre and radius into the report unless a marker has pinned it to one
     * location. The radius is stored as text with distance unit 2, the same form the other writers
     * use.
     */
    private void setMapValues() {
        double radius = getRadius();
        if (zcReport != null) {
            if (!zcReport.isGetRecInSpecificLocOFMap()) {
                zcReport.setDistanceUnit(2);
                zcReport.setMapRadius("" + radius);
                zcReport.setLatitude(getMapLatitude());
                zcReport.setLongitude(getMapLongitude());
            }
        }
    }

    /**
     * Always writes the camera values. With a report it reloads the records (state 1001); before
     * any report exists, it writes them into the component and runs a full fetch (state 1000).
     */
    private void setMapValuesAndReloadRecords() {
        double radius = getRadius();
        if (zcReport != null) {
            zcReport.setDistanceUnit(2);
            zcReport.setMapRadius("" + radius);
            zcReport.setLatitude(getMapLatitude());
            zcReport.setLongitude(getMapLongitude());
            reloadRecords();
        } else if (comp != null) {
            comp.setDistanceUnit(2);
            comp.setMapRadius("" + radius);
            comp.setLatitude(getMapLatitude());
            comp.setLongitude(getMapLongitude());
            setState(1000);
            executeAsyncTask();
        }
    }

    /**
     * Hides the panel for the load. The search-bar spinner is shown unless a "search this area"
     * tap is showing its own "Searching..." text instead.
     */
    private void showLoader() {
        sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        if(showLoaderOnSearchBar) {
            searchCancelLay.setVisibility(View.VISIBLE);
            search_progress.setVisibility(View.VISIBLE);
            searchCancelTxtView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the background thread for the record actions. It maps the state to a report call on
     * the ids from recordPosition and leaves response null for any other state.
     */
    public ZCActionResult getZCResponseForActionInDoInBackground(int state) throws ZCException, CloneNotSupportedException {
        response = null;
        List<Long> recordids = ZCViewUtil.getRecordIdsForAction(zcReport, recordPosition);
        // 13 runs the chosen custom action, 3 deletes (passing whether the network is up) and 4
        // duplicates.
        if (state == 13) {
            response = zcReport.customAction(customActionId, recordids, customActionLinkName);
        } else if (state == 3) {
            response = zcReport.deleteRecords(recordids, ZCBaseUtil.isNetworkAvailable(mActivity));
        } else if (state == 4) {
            response = zcReport.duplicateRecords(recordids);
        }
        return response;
    }

    public void setOpenUrlListInComp(List<ZCOpenUrl> openUrlList) {
        if (comp != null) {
            comp.addOpenUrlList(openUrlList);
        }
    }

    @Override
    public void doInBackground(int loadingStatus, ZCAsyncTaskHelper zcAsyncTask) throws ZCException, CloneNotSupportedException {
        doInBackground();
    }

    /**
     * The state picks the work. 1 and 1000 get the report and build its row layout model; 13, 3
     * and 4 run an action and reload when it succeeds; 1001 and 10 only reload records; 4003 loads
     * another app's sections.
     */
    @Override
    public void doInBackground() throws ZCException, CloneNotSupportedException {
        if (state == 1 || state == 1000) {
            // A pre-fetched report is used once, and the flag is cleared, so later full loads go
            // to the server. An inline view keeps the report it already has.
            if(isViewAlreadyFetched) {
                isViewAlreadyFetched = false;
                if (!isInlineView) {
                    zcReport = ZOHOCreator.INSTANCE.getCurrentView();
                }
            } else {
                try {
                    zcReport = ZOHOCreatorReportUtil.INSTANCE.getReport(ZCBaseUtil.isNetworkAvailable(mActivity), comp);
                } catch (ZCException e) {
                    Log.e("Map Report",e.getMessage());
                    // Type 3300 is not rethrown; the flag makes onPostExecute ask for location
                    // again instead of drawing. Any other ZCException is rethrown to the task.
                    if (e.getType() == 3300) {
                        isCurrentLocationResponseError = true;
                        return;
                    } else {
                        throw e;
                    }
                }
            }
            // The row layout model is rebuilt for every full load so MCRecordListAdapter lays out
            // rows for the new report.
            layoutBuilder = new RecordItemLayoutBuilder(mActivity, zcReport, 1);
            layoutBuilder.buildLayoutModel();
        } else if (state == 13 || state == 3 || state == 4) {
            ZCActionResult actionResult = this.getZCResponseForActionInDoInBackground(state);
            // Records are reloaded only when the action returned a result without an error; the
            // result itself stays in response for onPostExecute.
            if ((actionResult != null) && (!actionResult.isError())) {
                zcReport.reloadRecords(ZCBaseUtil.isNetworkAvailable(mActivity), false, comp);
            }
        } else if (state == 1001) {
            zcReport.reloadRecords(ZCBaseUtil.isNetworkAvailable(mActivity), false, comp);
        } else if (state == 10) {
            zcReport.reloadRecords(ZCBaseUtil.isNetworkAvailable(mActivity), false, comp);
        } else if (state == 4003) {
            if (openUrlValueHolder != null) {
                // Sections are fetched only when both the owner name and the app link name are
                // non-empty.
                if (openUrlValueHolder.getAppLinkName() != null &&
                        openUrlValueHolder.getAppOwnerName() != null && openUrlValueHolder.getAppLinkName().length() > 0 && openUrlValueHolder.getAppOwnerName().length() > 0) {
                    zcSections = ZOHOCreator.getSectionList(new ZCApplication(openUrlValueHolder.getAppOwnerName(), openUrlValueHolder.getAppLinkName(), openUrlValueHolder.getAppLinkName(), true, null), ZCBaseUtil.isNetworkAvailable(mActivity));
                    ZCBaseUtilKt.INSTANCE.checkAndAddComponentsIfRequired(openUrlValueHolder.getAppOwnerName(),openUrlValueHolder.getAppLinkName(),zcSections,openUrlValueHolder.getCompLinkName());
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onPostExecute(int loadingStatus) {
        onPostExecute();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onPostExecute() {
        // After a type 3300 failure on a full-screen view, the loader is cleared and the "search
        // this area" button faded. Location is then requested again in mode 209, and nothing else
        // from this result is drawn.
        if ((!isInlineView) && isCurrentLocationResponseError){
            isCurrentLocationResponseError = false;
            sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
            searchCancelLay.setVisibility(View.GONE);
            search_progress.setVisibility(View.GONE);
            searchCancelTxtView.setVisibility(View.VISIBLE);
            searchingFadeOutAnim();
            showLoaderOnSearchBar=true;

            showPermissionDialogIfGeolocationEnabled(209, true);
            return;
        }
        // States 1 and 1000 both do a full redraw with a new list adapter. Only 1000 also clears
        // the map-movement flag and re-registers map listeners. 1 opens pending open-URL entries on
        // every load (1000 and 1001 only after a script refresh, below), and only 1 sets up the
        // custom filter view.
        if (state == 1) {
            // Full redraw: the panel collapses and the spinner stops. Markers are rebuilt from the
            // report's records, a new list adapter is made with the fresh layout builder, and then
            // the summary, count and stored camera values are updated.
            sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            searchCancelLay.setVisibility(View.GONE);
            search_progress.setVisibility(View.GONE);
            searchCancelTxtView.setVisibility(View.VISIBLE);

            if(zcReport != null)
                zcRecords = zcReport.getRecords();
            removeMarkers();
            addMarkers();
            swipeMenuViewAdap = new MCRecordListAdapter(mActivity, zcRecords, zcReport, this, layoutBuilder);
            swipeMenuListView.setAdapter(swipeMenuViewAdap);
            // Padded reports on a full-screen view get the theme's record listing background
            // behind the list.
            if ((zcReport != null) && zcReport.isPadding() && (recordsListLayout != null) && !isInlineView) {
                recordsListLayout.setBackgroundColor(Color.parseColor(ZCTheme.INSTANCE.getRecordListingBackgroundColor()));
            }
            loadSummary();
            setFetchedRecordsCount();
            setMapValues();
            if(comp != null) {
                if (comp.getOpenUrlList().size() > 0) {
                    ZCBaseUtil.openUrl("", mActivity, this, zohoUser, "", "", 25, comp.getOpenUrlList());
                }
            }
            ZCViewUtil.setCustomFilterView(this,zcReport,mActivity,isInlineView, fragmentView, zcHtmlTag);
        } else if (state == 1001) {
            sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            if(showLoaderOnSearchBar) {
                searchCancelLay.setVisibility(View.GONE);
                search_progress.setVisibility(View.GONE);
                searchCancelTxtView.setVisibility(View.VISIBLE);
            }else{
                searchingFadeOutAnim();
                showLoaderOnSearchBar=true;
            }
            removeMarkers();
            zcRecords = ZCViewUtil.getRecords(zcReport);
            addMarkers();
            updateAdapter(zcRecords);
            setFetchedRecordsCount();
        } else if(state == 1000) {
            sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            if(showLoaderOnSearchBar) {
                searchCancelLay.setVisibility(View.GONE);
                search_progress.setVisibility(View.GONE);
                searchCancelTxtView.setVisibility(View.VISIBLE);
            }else{
                searchingFadeOutAnim();
                showLoaderOnSearchBar=true;
            }
            removeMarkers();
            zcRecords = zcReport.getRecords();
            addMarkers();
            doNotConsiderMapMovement =false;
            swipeMenuViewAdap = new MCRecordListAdapter(mActivity, zcRecords, zcReport, this, layoutBuilder);
            swipeMenuListView.setAdapter(swipeMenuViewAdap);
            if ((zcReport != null) && zcReport.isPadding()  && (recordsListLayout != null)  && !isInlineView) {
                recordsListLayout.setBackgroundColor(Color.parseColor(ZCTheme.INSTANCE.getRecordListingBackgroundColor()));
            }
            loadSummary();
            setFetchedRecordsCount();
            setMapValues();
            // A failure while setting map listeners is printed and does not undo the redraw above.
            try{
                setMapListeners();
            }catch (Exception e){
                e.printStackTrace();
            }
        } else if (state == 4) {
            displayAlertDialogForAction(ZCViewUtil.getMessage(mActivity, zcReport, R.string.recordsummary_duplicate_successmessage));
            dismissActionProgressBar();
        } else if (state == 3) {
            // Delete uses the server's success message when it is non-empty, and the default
            // delete message when it is empty.
            if (response.getActionsSuccessMessage().equals("")) {
                displayAlertDialogForAction(ZCViewUtil.getMessage(mActivity, zcReport, R.string.recordsummary_delete_successmessage));
            } else {
                displayAlertDialogForAction(response.getActionsSuccessMessage());
            }
            dismissActionProgressBar();
        } else if (state == 4003) {
            ZCBaseUtil.setCurrentComponentForOpenUrlOtherApps(zcSections, mActivity, openUrlValueHolder);
        } else if (state == 13) {
            if (swipeMenuListView != null) {
                swipeMenuListView.vanishMenu(recordPosition);
            }
            if (response != null) {
                String strCustom = response.getSuccessMessage();
                // Each info value gets its own handler, and each one runs the follow-up actions
                // when its button is tapped.
                if (ZCBaseUtil.isInfoValuesArePresent(response)) {
                    for (int i = 0; i < response.getInfoValues().size(); i++) {
                        ZCBaseUtil.handleInfoValues(mActivity, response.getInfoValues().get(i), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ZCViewUtil.performActionsAfterCustomAction(response, zohoUser, mActivity, MapViewFragment.this);
                            }
                        });
                    }
                } else if ((strCustom != null) && (strCustom.equals(""))) {
                    ZCViewUtil.performActionsAfterCustomAction(response, zohoUser, mActivity, this);
                } else {
                    final AlertDialog alertDialog = ZCBaseUtil.showAlertDialog(mActivity, strCustom, "");
                    alertDialog.setCancelable(false);
                    Button button = ZCBaseUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_NEUTRAL);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ZCViewUtil.performActionsAfterCustomAction(response, zohoUser, mActivity, MapViewFragment.this);
                            alertDialog.dismiss();
                        }
                    });
                }

                zcRecords = ZCViewUtil.getRecords(zcReport);
                updateAdapter(zcRecords);
                enableActions();
                removeMarkers();
                addMarkers();
                setRecordsFoundText();
            }
        }else if (state == 10) {
            sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            if(showLoaderOnSearchBar) {
                 searchCancelLay.setVisibility(View.GONE);
                 search_progress.setVisibility(View.GONE);
                 searchCancelTxtView.setVisibility(View.VISIBLE);
            }else{
                searchingFadeOutAnim();
                showLoaderOnSearchBar=true;
            }
            removeMarkers();
            zcRecords = ZCViewUtil.getRecords(zcReport);
            addMarkers();
            updateAdapter(zcRecords);
            setFetchedRecordsCount();
        }
        if (openScriptUrlsAfterRefresh && (state == 1000 || state == 1001)) {
            openScriptUrlsAfterRefresh = false;
            if (comp != null && comp.getOpenUrlList().size() > 0) {
                ZCBaseUtil.openUrl("", mActivity, this, zohoUser, "", "", 25, comp.getOpenUrlList());
            }
        }
        // The menu is rebuilt after every result, so the filter badge count and add button follow
        // the report just loaded.
        addMenuOptions();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The inflated menu must have at least two items, because items 0 and 1 are read here and
        // in addMenuOptions.
        inflater.inflate(R.menu.navigation_menu, menu);
        menu_2 = menu;
        subMenu = menu.getItem(1).getSubMenu();
        // Before the report exists, the items are left as inflated, and the first onPostExecute
        // fills them in.
        if (zcReport != null)
            addMenuOptions();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu items are handled only once the latest task has FINISHED; home then goes through
        // the same back handling as the back key.
        if (viewTask.getStatus() == AsyncTask.Status.FINISHED) {
            switch (item.getItemId()) {
                case android.R.id.home:
                    interceptBackPressed();
                default:
                    break;
            }
        }
        // Returns true for every item, so no other handler gets a menu click.
        return true;
    }

    private void addMenuOptions() {
        // Inline views draw their own navigation menu; a full-screen view clears the submenu and
        // hides items 0 and 1, which show again only for matching report actions below.
        if (isInlineView){
            setInlineViewNavigationMenu(fragmentView);
        }else {
            if (subMenu != null) {
                subMenu.clear();
            }

            if (menu_2 != null) {
                menu_2.getItem(0).setVisible(false);
                menu_2.getItem(1).setVisible(false);
            }

            // The colours start as white icon on black badge. An app theme colour replaces both,
            // and the global theme's icon or badge colour wins only when it begins with "#".
            int defaultColor = Color.WHITE;
            int buttonBackgroundColor = Color.BLACK;
            if (zcApplication != null) {
                defaultColor = ZCBaseUtil.getThemeColor(zcApplication.getThemeColor(), mActivity);
                buttonBackgroundColor = defaultColor;
            }
            if (ZCTheme.INSTANCE.getMenuIconColor().startsWith("#")) {
                defaultColor = Color.parseColor(ZCTheme.INSTANCE.getMenuIconColor());
            }
            if (ZCTheme.INSTANCE.getRecordListingHeaderNotificationTextBackgroundColor().startsWith("#")) {
                buttonBackgroundColor = Color.parseColor(ZCTheme.INSTANCE.getRecordListingHeaderNotificationTextBackgroundColor());
            }

            if ((zcReport != null) && (menu_2 != null)) {
                ZCRecordAction action = zcReport.getNavigationMenuAction();
                MenuItem item = menu_2.getItem(1);
                // Each ADD action in the navigation menu sets up item 1. With several ADD actions,
                // the last one sets the title and the click target.
                for (int actionIndex = 0; actionIndex < action.getActions().size(); actionIndex++) {
                    final ZCAction zcAction = action.getActions().get(actionIndex);
                    if (zcAction.getType() == ZCActionType.ADD) {
                        ZCActionType actionType = zcAction.getType();
                        MenuItemCompat.setActionView(item, R.layout.layout_for_menu_icon);
                        RelativeLayout rl = (RelativeLayout) MenuItemCompat.getActionView(item);
                        ProximaNovaTextView notification_text = (ProximaNovaTextView) rl
                                .findViewById(R.id.actionbar_notifcation_textview);
                        notification_text.setIsFixedFontSize(true);
                        TextView textView = (ProximaNovaTextView) rl.findViewById(R.id.actionbar_menu_image);
                        item.setTitle(zcAction.getActionDisplayName());
                        textView.setText(ZCViewUtil.getStringForActionType(actionType, mActivity));
                        textView.setTextColor(defaultColor);
                        notification_text.setTextColor(Color.parseColor(ZCTheme.INSTANCE.getRecordListingHeaderNotificationTextColor()));
                        GradientDrawable shape = (GradientDrawable) notification_text.getBackground();
                        shape.setColor(buttonBackgroundColor);
                        rl.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Taps are ignored while ZCBaseUtil's loader type is 1000.
                                if (ZCBaseUtil.getLoaderType() != 1000) {
                                    ZCViewUtil.executeAction(mActivity, MapViewFragment.this,
                                            zcAction, -1, -1, -1, null, zcReport, false, MapViewFragment.this);
                                }
                            }
                        });
                        item.setVisible(true);
                    }
                }

                // A filter item shows only when the report has filters and its header menu
                // contains a FILTER action; otherwise the method returns and item 0 stays hidden.
                if ((zcReport.getFilters() != null) && (!zcReport.getFilters().isEmpty())) {
                    MenuItem filterMenuItem = menu_2.getItem(0);
                    ZCActionType actionType = ZCActionType.FILTER;
                    ZCAction zcfilter = null;
                    ZCRecordAction totalAction = zcReport.getHeaderMenuAction();
                    List<ZCAction> zcActions = new ArrayList<>();
                    if (totalAction != null) {
                        zcActions = totalAction.getActions();
                    }
                    int count = -1;
                    // The count comes from ZCViewUtil.getFilteredCount and stays -1 when no FILTER
                    // action is found.
                    for (ZCAction action1 : zcActions) {
                        if (action1.getType() == ZCActionType.FILTER) {
                            count = ZCViewUtil.getFilteredCount(zcReport);
                            zcfilter = action1;
                        }
                    }

                    if (zcfilter == null) {
                        return;
                    }
                    MenuItemCompat.setActionView(filterMenuItem, R.layout.layout_for_menu_icon);
                    RelativeLayout rl = (RelativeLayout) MenuItemCompat.getActionView(filterMenuItem);
                    TextView textView = (ProximaNovaTextView) rl.findViewById(R.id.actionbar_menu_image);
                    filterMenuItem.setTitle(zcfilter.getActionDisplayName());
                    textView.setText(ZCViewUtil.getStringForActionType(actionType, mActivity));
                    textView.setTextColor(defaultColor);

                    ProximaNovaTextView notification_text = (ProximaNovaTextView) rl
                            .findViewById(R.id.actionbar_notifcation_textview);
                    notification_text.setIsFixedFontSize(true);
                    notification_text.setTextColor(ZCBaseUtil.getThemeColor(zcApplication.getThemeColor(), mActivity));
                    notification_text.setTextStyle(ProximaNovaTextStyle.BOLD);
                    // The badge shows the count only when it is above 0; for example, 0 or -1
                    // hides it.
                    notification_text.setText(Integer.toString(count));
                    if (count > 0) {
                        notification_text.setVisibility(View.VISIBLE);
                    } else {
                        notification_text.setVisibility(View.GONE);
                    }
                    if (notification_text.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) notification_text.getLayoutParams();
                        float density = mActivity.getResources().getDisplayMetrics().density;
                        // Margins are 7 dp top and 9 dp right, turned into pixels; at density 3
                        // that gives 21 px and 27 px.
                        p.setMargins(0, (int) (density * 7), (int) (density * 9), 0);
                    }
                    GradientDrawable shape = (GradientDrawable) notification_text.getBackground();
                    shape.setColor(Color.WHITE);

                    final ZCAction finalZcfilter = zcfilter;
                    rl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ZCBaseUtil.getLoaderType() != 1000) {
                                ZCViewUtil.executeAction(mActivity, MapViewFragment.this, finalZcfilter, -1, -1,
                                        -1, null, zcReport, false, MapViewFragment.this);
                            }
                        }
                    });
                    filterMenuItem.setVisible(true);
                }
            }
        }
    }

    /**
     * Each marker icon is drawn at the top of a transparent ARGB_8888 bitmap twice its height, and
     * that taller bitmap replaces the decoded one.
     */
    private void initializeMarkers() {
        recordMarker = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.ic_record_marker );
        Bitmap tempBitmap = Bitmap.createBitmap(recordMarker.getWidth(), recordMarker
                .getHeight() * 2, Bitmap.Config.ARGB_8888);
        Canvas canvasTemp = new Canvas(tempBitmap);
        canvasTemp.drawBitmap(recordMarker.copy(Bitmap.Config.ARGB_8888, false), 0, 0,
                null);
        recordMarker = tempBitmap;

        multiRecordMarker = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.ic_multi_record_marker );
        Bitmap tempBitmap2 = Bitmap.createBitmap(multiRecordMarker.getWidth(),
                multiRecordMarker.getHeight() * 2, Bitmap.Config.ARGB_8888);
        Canvas canvasTemp2 = new Canvas(tempBitmap2);
        canvasTemp2.drawBitmap(multiRecordMarker.copy(Bitmap.Config.ARGB_8888, false),
                0, 0, null);
        multiRecordMarker = tempBitmap2;

        selectedRecordMarker = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.ic_selected_marker );
        Bitmap tempBitmap3 = Bitmap.createBitmap(selectedRecordMarker.getWidth(),
                selectedRecordMarker.getHeight() * 2, Bitmap.Config.ARGB_8888);
        Canvas canvasTemp3 = new Canvas(tempBitmap3);
        canvasTemp3.drawBitmap(selectedRecordMarker.copy(Bitmap.Config.ARGB_8888, false),
                0, 0, null);
        selectedRecordMarker = tempBitmap3;
    }

    @Override
    public void loadMap() {
        // Zoom is derived from the component's radius: distance unit 1 is read as miles and any
        // other unit as kilometres. For example, "5" km gives 5000 m and zoom 13.
        float zoom = comp.getDistanceUnit() == 1 ?
                getZoomLevel(convertMilesToMeters(comp.getMapRadius())) :
                getZoomLevel(convertKmsToMeters(comp.getMapRadius()));

        // For components not set to a custom location, the coordinates are plotted as the current
        // location before the camera moves there over 1500 ms.
        if (!comp.isCustomLocation()) {
            plotLocationOnMap(comp.getLatitude(), comp.getLongitude(), true);
        }

        animateCameraToPosition(comp.getLatitude(), comp.getLongitude(), zoom, 1500);
        setMapListeners();

        // The full load (state 1) starts 1500 ms later, once the camera animation has had time to
        // end, so the report gets the settled position.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setState(1);
                executeAsyncTask();
            }
        }, 1500);
    }

    /**
     * Handles a picked address. It saves the address to recent searches, collapses the bar and
     * shows the map, then moves the report to the address and reloads.
     */
    private void showSelectedLocation(SearchedAddress searchedAddress){
        ZCBaseUtil.updateRecentSearchedAddressesInMapView(searchedAddress.getJSONValueOfAddress(),
                10);
        searchThisAreaVisibility=View.GONE;
        animateLocationSearchBar(true);
        hideKeyboard();
        autoCompleteListLay.setVisibility(View.GONE);
        mapViewContainer.setVisibility(View.VISIBLE);
        location_text.setFocusable(false);
        location_text.setClickable(true);
        location_text.clearFocus();
        // Marks the coming camera move as the code's own, so it does not bring up "search this
        // area".
        doNotConsiderMapMovement=true;

        if(zcReport != null) {
            zcReport.setLatitude(searchedAddress.getLat());
            zcReport.setLongitude(searchedAddress.getLon());
            // The radius is read from the camera before the animation below, so it reflects the
            // view as it was when the address was picked.
            double radius = getRadius();
            zcReport.setDistanceUnit(2);
            zcReport.setMapRadius("" + radius);

            // A zoom of -1 is passed to the subclass for this move.
            animateCameraToPosition(searchedAddress.getLat(),searchedAddress.getLon(), -1, 1500);
            reloadRecords();
        }
        location_text.setText(searchedAddress.getDisplayAddress());
    }

    @Override
    public View getFragmentView() {
        return fragmentView;
    }

    /**
     * Slides slidingAnimLayout by the records-found bar's height over 300 ms: down from -height to
     * 0 to show the bar, or up from 0 to -height to hide it. Each direction runs only from the
     * opposite state.
     */
    private void objectAnimateRecordsFoundLayout(boolean animShowLayout){
        // The height is measured on first use, when the bar has been laid out, and reused
        // afterwards.
        if(recordsCountLayoutheight==0){
            recordsCountLayoutheight= recordsFoundLay.getHeight();
        }
        if(animShowLayout){//movedown
            if(isRecordsFoundLayoutHided) {
                ObjectAnimator translateAnimY = ObjectAnimator.ofFloat(slidingAnimLayout,
                    "translationY", -recordsCountLayoutheight, 0);
                ObjectAnimator[] values = {translateAnimY};
                AnimatorSet finalPartAnim = new AnimatorSet();
                finalPartAnim.play(values[0]);
                finalPartAnim.setDuration(300);
                finalPartAnim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        recordsFoundLay.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        isRecordsFoundLayoutHided = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                translateAnimY.start();
                finalPartAnim.start();
            }
        }else{
            if(!isRecordsFoundLayoutHided) {
                ObjectAnimator translateAnimY = ObjectAnimator.ofFloat(slidingAnimLayout,
                    "translationY", 0, -recordsCountLayoutheight);
                ObjectAnimator[] values = {translateAnimY};
                AnimatorSet finalPartAnim = new AnimatorSet();
                finalPartAnim.play(values[0]);
                finalPartAnim.setDuration(300);
                finalPartAnim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        isRecordsFoundLayoutHided = true;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                translateAnimY.start();
                finalPartAnim.start();
            }
        }
    }

    /**
     * Public entry for showing (true) or hiding (false) the records-found bar.
     */
    public void changeRecordsFoundLayoutVisibility(boolean shouldShowLayout) {
        objectAnimateRecordsFoundLayout(shouldShowLayout);
    }

    /**
     * Reloads records with the report's current settings through state 1001.
     */
    protected void reloadRecords() {
        setState(1001);
        executeAsyncTask();
    }

    /**
     * Runs the current state only while the fragment is attached. The loader shows for the load
     * states 1, 1000 and 1001, and the task runs on the thread pool.
     */
    protected void executeAsyncTask() {
        if (isAdded()) {
            if ((state == 1)
                || (state == 1001)
                || (state == 1000)) {
                showLoader();
            }
            // A new task is made each time because one AsyncTask instance can run only once.
            viewTask = new ZCAsyncTask<>(this);
            viewTask.execute(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Moves the records-found bar by a slide delta, clamped between fully hidden (-height) and in
     * place (0).
     */
    private void changeTranslationYofSlidingLayout(float slideOffset){
        recordsFoundLay.setVisibility(View.VISIBLE);
        // The delta offset is scaled by the map container's bottom. For example, with a bottom of
        // 1800, an offset going from 0.20 to 0.21 gives -18, moving the bar from 0 to -18.
        float trnslateY=slidingAnimLayout.getTranslationY()+getHeightFromOffset(slideOffset);
        if(trnslateY>0){
            trnslateY=0;
        }
        if(trnslateY < -recordsCountLayoutheight){
            trnslateY=-recordsCountLayoutheight;
        }
        if(trnslateY<= 0){
            slidingAnimLayout.setTranslationY(trnslateY);
        }
    }

    private float getHeightFromOffset(float slideOffset){
        return mapViewContainer.getBottom()*(slideOffset);
    }

    /**
     * Returns the hosting activity as the context for all the adapters and dialogs here.
     */
    @Override
    public Context getContext() {
        return mActivity;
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
     * Current location request mode: 209 leads to a full map load and 210 to a move to the current
     * location.
     */
    int locationPermissionRequestMode = 209;

    /**
     * Saves the mode and flag for retries. When the permission check passes, it gets an MCLocation
     * from the activity and starts updates with the shared listener.
     */
    private void showPermissionDialogIfGeolocationEnabled(int requestMode, boolean isActivityOnLoadBooleanValueForMCLocation) {
        locationPermissionRequestMode = requestMode;
        this.isActivityOnLoadBooleanValueForMCLocation = isActivityOnLoadBooleanValueForMCLocation;
        // The request mode is passed along with the permission request; onRequestPermissionsResult
        // has cases for 209 and 210 only.
        if (AppPermissionsUtil.checkAppPermission(mActivity, this, 102, requestMode, true)) {
           if(mActivity instanceof ZCBaseActivity) {
                mLocation = mActivity.initializeMCLocation();
                if (mLocation != null) {
                    mLocation.startLocationUpdates(locationListenerInterface, isActivityOnLoadBooleanValueForMCLocation);
                }
            }
        }
    }

    /**
     * Called once by onCreateView right after the map view is added to its container.
     */
    public abstract void initializeMap();

    /**
     * Returns the map widget that onCreateView places in mapViewContainer.
     */
    public abstract View getMapView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * Camera centre latitude, copied into the report or component before reloads.
     */
    public abstract double getMapLatitude();

    /**
     * Camera centre longitude, copied with the latitude.
     */
    public abstract double getMapLongitude();

    /**
     * Radius of the visible area; it is stored as text alongside distance unit 2.
     */
    public abstract double getRadius();

    /**
     * Zoom used when a marker tap centres the camera on a record.
     */
    public abstract float getZoomForSelectedMarker();

    /**
     * Moves the camera over the given milliseconds; callers pass 13 for current location, -1 for a
     * searched address and the radius-based zoom in loadMap.
     */
    public abstract void animateCameraToPosition(double latitude, double longitude, double zoom, int duration);

    /**
     * Fits every marker on screen; it is called from the records-found bar tap and when the panel
     * is dragged to anchor.
     */
    public abstract void showAllMarkersInScreen();

    /**
     * Number of distinct markers; setRecordsFoundText compares it with the record count to pick
     * its wording.
     */
    public abstract int getMarkersSize();

    /**
     * Restores the selected marker's normal icon when the selection is dropped.
     */
    public abstract void revertMarkerIcon();

    /**
     * Clears the subclass's marker selection.
     */
    public abstract void setSelectedMarkerAsNull();

    /**
     * Always followed by addMarkers in this class, so markers are rebuilt as a whole from
     * zcRecords.
     */
    public abstract void removeMarkers();

    public abstract void addMarkers();

    /**
     * Plots a location; both callers here pass true for showing the current-location image.
     */
    public abstract void plotLocationOnMap(double latitude, double longtitude, boolean showCurrentLocationImage);

    /**
     * Halves the zoom for each doubling of the distance from 500 m, truncates toward zero and then
     * adds 1. For example, 5000 m gives 16 - log2(10) = 12.68, which truncates to 12, plus 1 is
     * 13.
     */
    public float getZoomLevel(Double meters) {
        float zoom = (int) (16 - Math.log(meters / 500) / Math.log(2));
        return zoom + 1;
    }

    /**
     * Parses the radius text; text that is not a number throws NumberFormatException.
     */
    public Double convertKmsToMeters(String kms) {
        return Double.parseDouble(kms) * 1000;
    }

    /**
     * One mile is 1609.344 m; for example, "1" gives zoom (int)(16 - 1.69) + 1 = 15.
     */
    public Double convertMilesToMeters(String miles) {
        return Double.parseDouble(miles) * 1609.344;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Script open-URL and popup refresh results are handled by ZCBaseUtil, which ends the
        // method here.
        if(ZCBaseUtil.isScriptOpenUrlExecutedInPage(isInlineViewFlow(), getParentPageFragment(), data)) {
            return;
        }
        if (ZCBaseUtil.isScriptRefreshActionInPopupWindow(mActivity, this, data, resultCode, requestCode)) {
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
        // Request 9339: OK retries the saved location request. Cancel in mode 209 shows "search
        // this area" instead of loading at the current location.
        if (requestCode == 9339) {
            if(resultCode == Activity.RESULT_OK){
                showPermissionDialogIfGeolocationEnabled(locationPermissionRequestMode, isActivityOnLoadBooleanValueForMCLocation);
            }else if(resultCode == Activity.RESULT_CANCELED){
                if (locationPermissionRequestMode == 209) {
                    searchThisArea.setVisibility(View.VISIBLE);
                }
            }
        } else if (requestCode == 10) {
            // A result asking to open a URL and finish starts that intent and closes this screen.
            if ((data != null) && (data.getBooleanExtra("OPENURL_AND_FINISH_THIS", false))) {
                mActivity.startActivity(data);
                mActivity.finish();
            } else {
                // On OK, the list and markers are rebuilt from the report already in memory, with
                // no new fetch.
                if (resultCode == Activity.RESULT_OK) {
                    refreshRelatedElementsIfAvailableInPage();
                    removeMarkers();
                    zcRecords = ZCViewUtil.getRecords(zcReport);
                    addMarkers();
                    updateAdapter(zcRecords);
                    setRecordsFoundText();
                }
            }
        } else if (((requestCode == 15)
            || (requestCode == 54)
            || (requestCode == 55))) {
            // These results reload records at the current camera centre and radius after
            // refreshing related page elements.
            if (resultCode == Activity.RESULT_OK) {
                refreshRelatedElementsIfAvailableInPage();
                setMapValuesAndReloadRecords();
            }
        } else if (requestCode == 21) {
            // The global current component and view are set back to this screen's before
            // reloading, whatever the result code.
            if (comp != null) {
                ZOHOCreator.INSTANCE.setCurrentComponent(comp);
                ZOHOCreator.INSTANCE.setCurrentView(zcReport);
            }
            setMapValuesAndReloadRecords();
        } else if (requestCode == 13) {
            // OK here only reloads with the report's current settings.
            if (resultCode == Activity.RESULT_OK) {
                reloadRecords();
            }
        }
    }

    /**
     * Back steps down one level at a time: an open panel collapses first. Then the search
     * suggestions close, and only after that does the task get cancelled and the activity finish.
     * It always consumes the event.
     */
    @Override
    public boolean interceptBackPressed() {
        if ((sliding_layout.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED)
            && (sliding_layout.getPanelState() != SlidingUpPanelLayout.PanelState.HIDDEN)) {
            sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            // A hidden panel is brought back to collapsed, and the search field loses focus,
            // before deciding whether to leave the screen.
            if (sliding_layout.getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN) {
                sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
            hideKeyboard();
            location_text.setFocusable(false);
            location_text.setClickable(true);
            location_text.clearFocus();
            if(autoCompleteListLay.getVisibility() == View.VISIBLE){
                autoCompleteListLay.setVisibility(View.GONE);
                mapViewContainer.setVisibility(View.VISIBLE);
                animateLocationSearchBar(true);
            }else{
                if (viewTask != null) {
                    viewTask.cancel(true);
                }
                mActivity.finish();
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // All permissions count as granted only when the result array is non-empty and every entry
        // is PERMISSION_GRANTED; an empty result counts as denied.
        boolean isallpermissionGranted = grantResults.length > 0;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                isallpermissionGranted = false;
                break;
            }
        }
        switch (requestCode) {
            case 209: {
                if (isallpermissionGranted) {
                    showPermissionDialogIfGeolocationEnabled(209, isActivityOnLoadBooleanValueForMCLocation);
                } else {
                    // If mode 209 is denied, only the map listeners are set, so the user can still
                    // move the map and search manually.
                    setMapListeners();
                }
                break;
            }
            case 210: {
                if (isallpermissionGranted) {
                    showPermissionDialogIfGeolocationEnabled(210, isActivityOnLoadBooleanValueForMCLocation);
                }
                break;
            }
        }
    }

    /**
     * Only hides the keyboard when some view in the activity has focus, since the window token
     * comes from that view.
     */
    protected void hideKeyboard(){
        if(mActivity.getCurrentFocus()!= null) {
            InputMethodManager imm = (InputMethodManager) mActivity
                    .getApplication().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mActivity.getCurrentFocus()
                    .getWindowToken(), 0);
        }
    }

    /**
     * A null fix is ignored. Otherwise the map moves to the fix at zoom 13 over 1000 ms, and when
     * no task is running, the search-bar spinner shows and the records reload one second later at
     * the new camera position.
     */
    public void goToCurrentLocation(Location location) {
        if(location!= null) {
            searchThisArea.setVisibility(View.GONE);
            // Marks the move as the code's own so camera idle does not bring back "search this
            // area".
            doNotConsiderMapMovement = true;
            plotLocationOnMap(location.getLatitude(), location.getLongitude(), true);
            animateCameraToPosition(location.getLatitude(), location.getLongitude(), 13,1000);
            if (viewTask.getStatus() != AsyncTask.Status.RUNNING) {
                disableCurrentLoc = true;
                searchCancelLay.setVisibility(View.VISIBLE);
                search_progress.setVisibility(View.VISIBLE);
                searchCancelTxtView.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showPointersClickedAction();
                        disableCurrentLoc=false;
                    }
                },1000);
            }
        }
    }

    /**
     * Haversine great-circle distance in kilometres on a sphere of radius 6371 km. For example,
     * (0,0) to (0,1) gives about 111.19 km.
     */
    public double CalculationByDistance(double latFrom, double lonFrom, double latTo, double lonTo) {
        int Radius = 6371;// radius of earth in Km
        double lat1 = latFrom;
        double lat2 = latTo;
        double lon1 = lonFrom;
        double lon2 = lonTo;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        double c = 2 * Math.asin(Math.sqrt(a));
        return Radius * c;
    }

    /**
     * Picks the count text from the record count, the marker count and whether a marker is
     * selected. For example, 5 records on 5 markers is a plain result count; 5 records on 1 marker
     * uses the one-location text; 5 on 3 uses the several-locations text.
     */
    protected void setRecordsFoundText() {
        int markersSize = 0;
        if(zcRecords != null) {
            markersSize = getMarkersSize();
            int size = zcRecords.size();

            // Zero records always gives the no-results text; with a marker selected, the text says
            // the records are in this location.
            if (size == 0) {
                recordsFoundTextView.setText(mActivity.getResources().getString(R.string.mapview_message_noresults));
            } else if (selectedMarkerLoc == null) {
                if (size == 1) {
                    recordsFoundTextView.setText(mActivity.getResources().getString(R.string.mapview_message_resultfound, "" + size));
                } else if (markersSize == size) {
                    recordsFoundTextView.setText(mActivity.getResources().getString(R.string.mapview_message_results, "" + size));
                } else if (markersSize == 1) {
                    recordsFoundTextView.setText(mActivity.getResources().getString(R.string.mapview_message_resultsfoundinlocation, "" + size, "" + markersSize));
                } else {
                    recordsFoundTextView.setText(mActivity.getResources().getString(R.string.mapview_message_resultsfoundinlocations, "" + size, "" + markersSize));
                }

            } else {
                if (size == 1) {
                    recordsFoundTextView.setText(mActivity.getResources().getString(R.string.mapview_message_resultfoundinthislocation, "" + size));
                } else {
                    recordsFoundTextView.setText(mActivity.getResources().getString(R.string.mapview_message_resultsfoundinthislocation, "" + size));
                }
            }
        }
    }

    /**
     * After each load, the count text is set first, then the panel height, then whether the panel
     * takes touches.
     */
    private void setFetchedRecordsCount() {
        setRecordsFoundText();
        showRecordsAfterFetch();
        setSlidingLayoutTouch();
    }

    private RelativeLayout mapHeaderLayout;
    private TextView currentLocation;

    /**
     * Sizes the panel from the first list row: up to 2.5 rows for three or more records, 2 rows
     * for two records and 1 row for one record. A full-screen view caps that height at the space
     * the map leaves.
     */
    private void showRecordsAfterFetch(){
        if(zcRecords != null && zcRecords.size() != 0) {
            // The first row is built from the adapter and measured unconstrained to get its
            // natural height.
            View item = swipeMenuViewAdap.getView(0, null, swipeMenuListView);
            item.measure(0, 0);
            int measuredHeight = item.getMeasuredHeight();
            // The int height is multiplied by 2.5 and truncated; for example, 101 px becomes 252.
            if (zcRecords.size() > 2) {
                measuredHeight *= 2.5;
            } else if (zcRecords.size() == 2) {
                measuredHeight *= 2;
            }
            // Inline views use one row plus the panel's header height, and this is also the anchor
            // height.
            if (isInlineView) {
                measuredHeight = item.getMeasuredHeight() + sliding_layout.getPanelHeight();
                maxht  = measuredHeight;
            } else {
                // The cap is the map bottom minus the screen width minus the panel height; for
                // example, 1800 - 1080 - 120 = 600 px.
                maxht = (mapViewContainer.getBottom() - screenWidth - sliding_layout.getPanelHeight());
                if (measuredHeight > maxht)
                    measuredHeight = maxht;
            }

            sliding_layout.setParallaxOffset((mapViewContainer.getBottom() / 2) + (sliding_layout.getPanelHeight() * 2));
            sliding_layout.moveSlideUpLayout(mapViewContainer.getBottom(), measuredHeight);
            // The anchor is a fraction of the travel above the panel header; for example, 600 /
            // (1800 - 120) is about 0.357.
            sliding_layout.setAnchorPoint((float) maxht / (mapViewContainer.getBottom() - sliding_layout.getPanelHeight()));
        }
    }

    /**
     * Turns panel touch off only when the panel is collapsed with an empty record list, so an
     * empty panel cannot be dragged open.
     */
    private void setSlidingLayoutTouch() {
        sliding_layout.setTouchEnabled(true);
        if(sliding_layout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
            if ((zcRecords != null) && (zcRecords.size() == 0)) {
                sliding_layout.setTouchEnabled(false);
            }
        }
    }

    /**
     * Fades the "search this area" text out over 100 ms, then swaps in "Searching..." and fades it
     * in over 200 ms.
     */
    private void searchingTextAnim(){
        Animation textSpurt = new AlphaAnimation(1.0f, 0.0f);
        textSpurt.setDuration(100);

        final Animation fadeintext = new AlphaAnimation(0.0f, 1.0f);
        fadeintext.setDuration(200);


        textSpurt.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                searchThisAreaTextView.setText(mActivity.getResources().getString(R.string.mapview_message_searching)+"...");
                searchThisAreaTextView.startAnimation(fadeintext);
            }
        });
        searchThisAreaTextView.startAnimation(textSpurt);
    }

    /**
     * Runs only when the button is visible; it fades it out over 300 ms, then sets it GONE and
     * restores its "search this area" text.
     */
    private void searchingFadeOutAnim(){
        if(searchThisArea.getVisibility() == View.VISIBLE) {
            AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
            fadeOut.setInterpolator(new AccelerateInterpolator());
            fadeOut.setDuration(300);

            fadeOut.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                    searchThisArea.setVisibility(View.GONE);
                    searchThisAreaTextView.setText(R.string.mapview_message_searchthisarea);
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                }
            });
            searchThisArea.startAnimation(fadeOut);
        }
    }

    /**
     * Resizes the search bar over 300 ms. With true it shrinks to the search icon's width and
     * shows the current-location button; with false it grows to the full header width and hides
     * that button.
     */
    protected void animateLocationSearchBar(boolean showCurrentLoc){
        // Measured here again because the width read in onCreateView came before layout.
        if(locationSearchLayoutWidth==0){
            locationSearchLayoutWidth= mapHeaderLayout.getWidth();
        }
        if(showCurrentLoc){
            // The width check stops a second call from animating a bar that is already collapsed
            // or expanded.
            if(searchIconLay.getWidth() != locationSearchLayout.getWidth()) {
                islocationTextvisible = false;
                if(searchCancelLay.getVisibility() == View.VISIBLE) {
                    searchCancelLay.setVisibility(View.GONE);
                }
                currentLocationLay.setVisibility(View.VISIBLE);
                searchIconImg.setTextColor(ZCBaseUtil.getThemeColor(mActivity));
                ResizeWidthAnimation anim = new ResizeWidthAnimation(locationSearchLayout,searchIconLay.getWidth());
                anim.setDuration(300);
                locationSearchLayout.startAnimation(anim);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // When collapsing, "search this area" gets back the visibility saved when
                        // the bar expanded.
                        searchThisArea.setVisibility(searchThisAreaVisibility);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The field is cleared when the collapse ends.
                        location_text.setText("");
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        }else{
            if(locationSearchLayoutWidth!=locationSearchLayout.getWidth()) {
                islocationTextvisible = true;
                currentLocationLay.setVisibility(View.GONE);
                if(searchCancelLay.getVisibility() == View.GONE) {
                    // On expand, the clear button appears only if text is already present.
                    if(location_text.getText().length() > 0) {
                        searchCancelLay.setVisibility(View.VISIBLE);
                    }
                }
                searchIconImg.setTextColor(Color.parseColor("#B2B2B2"));
                ResizeWidthAnimation anim = new ResizeWidthAnimation(locationSearchLayout,locationSearchLayoutWidth);
                anim.setDuration(300);
                locationSearchLayout.startAnimation(anim);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // Saves the button's visibility and hides it (INVISIBLE) while the bar
                        // covers the header.
                        searchThisAreaVisibility= searchThisArea.getVisibility();
                        searchThisArea.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        }
    }

    /**
     * Sets the state that the next executeAsyncTask run uses in both doInBackground and
     * onPostExecute.
     */
    public void setState(int state) {
        this.state = state;
    }

    @Override
    public void setRecordPosition(int recordPosition) {
        this.recordPosition = recordPosition;
    }


    /**
     * Every item and its action view take the shared enabled state, so the menu is disabled until
     * enableActions has run.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
    	if (menu != null) {
    		for (int index = 0; index < menu.size(); index++) {
    			MenuItem item = menu.getItem(index);
                item.setEnabled(menuEnableState);
                if ((item.getActionView() != null)) {
                    item.getActionView().setEnabled(menuEnableState);
                }
            }
        }
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Turns the menu on and asks the activity to rebuild it, which runs onPrepareOptionsMenu
     * again.
     */
    private void enableActions() {
        menuEnableState = true;
        mActivity.invalidateOptionsMenu();
    }

    /**
     * Dismisses the action dialog only when one exists and is showing.
     */
    public void dismissActionProgressBar() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Shows the outcome of a delete or duplicate, reading response. An error shows the status text
     * and enables the menu; success shows the message in a dialog that cannot be cancelled and
     * that ZCViewUtil dismisses after the response's duration.
     */
    private void displayAlertDialogForAction(String message) {
        if (response.isError()) {
            String englishErrorMessage = "";
            String errorMessage = response.getStatus();
            String strErrorCode = response.getStatus();
            // If the status has a comma, the text after the first comma is shown. For example,
            // "E1,Record locked" shows "Record locked", while a status without a comma is shown
            // whole.
            String[] urlValues = response.getStatus().split(",");
            englishErrorMessage = response.getMainErrorMessage();
            int start = 0;
            if ((urlValues != null) && (urlValues.length > 1) && (errorMessage != null) && (errorMessage.length() > (urlValues[0].length() + 1))) {
                start = urlValues[0].length() + 1;
                strErrorCode = errorMessage.substring(start);
            }
            AppCompatDialog alertDialog = ZCBaseUtil.showAlertDialog(mActivity, strErrorCode, "");
            // The custom dialog layout gets its message centred; the native dialog is left as it
            // is.
            if (!ZCViewUtil.isNativeAlertDialog){
                TextView mainMessageTextView = (TextView) alertDialog.findViewById(R.id.textViewDialogMessageOneBtn);
                mainMessageTextView.setGravity(Gravity.CENTER);
            }
            enableActions();
        } else {
            final AlertDialog alertDialog = ZCBaseUtil.showAlertDialog(mActivity, message, "");
            if (!ZCViewUtil.isNativeAlertDialog){
                TextView mainMessageTextView = (TextView) alertDialog.findViewById(R.id.textViewDialogMessageOneBtn);
                mainMessageTextView.setGravity(Gravity.CENTER);
            }
            alertDialog.setCancelable(false);
            Button button = ZCBaseUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_NEUTRAL);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing the success dialog rebuilds the list, markers and count from the
                    // report in memory and enables the menu.
                    refreshRelatedElementsIfAvailableInPage();
                    zcRecords = ZCViewUtil.getRecords(zcReport);
                    updateAdapter(zcRecords);
                    enableActions();
                    removeMarkers();
                    addMarkers();
                    setRecordsFoundText();
                    alertDialog.dismiss();
                }
            });
            ZCViewUtil.dismissAlertDialogForSuccessMsg(alertDialog, response.getActionsSuccessMessageDuration(), mActivity);
        }
    }

    /**
     * Does nothing before a state 1 or 1000 load has made the adapter. An empty or null list
     * collapses the panel, and the summary pane is rebuilt 400 ms later.
     */
    protected void updateAdapter(List<ZCRecord> zcRecords) {
    	if (swipeMenuViewAdap != null) {
            swipeMenuViewAdap.setRecords(zcRecords);
            swipeMenuViewAdap.notifyDataSetChanged();

    		if(zcRecords == null || zcRecords.size() <= 0){
    			sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadSummary();
                }
            }, 400);
    	}
    }

    /**
     * With exactly one record and a record-summary tap action, the summary container is replaced
     * with a new detail fragment for that record. In any other case, the task of any existing
     * summary is cancelled.
     */
    private void loadSummary() {
    if(zcRecords != null && zcRecords.size()==1 && isTapActionIsViewRecord()){
        ZCRecord record = zcRecords.get(0);
        summaryFragment = new DetailViewFragment(record, 1,zcReport.getZcTabs(),zcReport,true,onPostSummaryFileDownloadActionsHelper, this);
        FragmentManager manager = mActivity.getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.summary_fragment_layout, summaryFragment);
        // Committed even if the activity's state is already saved, since this can run from a
        // delayed handler.
        ft.commitAllowingStateLoss();

    }else if(summaryFragment!=null){
            // The fragment stays attached; only its loading task is cancelled.
            summaryFragment.cancelTask();
        }
    }

    /**
     * True only when the report's first quick-view tap action is RECORD_SUMMARY.
     */
    private boolean isTapActionIsViewRecord(){
        if(zcReport!= null){
            ZCRecordAction workFlowAction = zcReport.getQuickViewOnTapRecordAction();

            if (null != workFlowAction && workFlowAction.getActions().size() > 0 && workFlowAction.getActions().get(0).getType() == ZCActionType.RECORD_SUMMARY)
                return true;
        }
        return false;
    }

    /**
     * Stores the open-URL values and runs state 4003, which fetches the target app's sections and
     * then sets the current component from them.
     */
    @Override
    public void setValuesForOpenUrl(OpenUrlValueHolder openUrlValueHolder, boolean showCrouton) {
        this.openUrlValueHolder = openUrlValueHolder;
        state = 4003;
        // Sets the shared loader type to 999 before the task runs.
        ZCBaseUtil.setLoaderType(999);
        setShowCrouton(showCrouton);
        executeAsyncTask();
    }
//custom caching
    private static LruCache<String, Bitmap> mMemoryCache;

    /**
     * Adds a bitmap only when key and bitmap are non-null and the key is not cached yet, so an
     * existing entry is never replaced.
     */
    @Override
    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        if (getBitmapFromMemCache(key) == null && key != null && bitmap != null) {
            mMemoryCache.put(key, bitmap);
        }
    }

    /**
     * Reads from the shared static cache built in onCreateView.
     */
    @Override
    public Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }

    /**
     * This map screen has no bulk action or crouton handling: these interface methods do nothing
     * or return false.
     */
    @Override
	public void changeBulkActionScreenToNormalScreen() {

	}

	@Override
	public boolean isOpenedAsPopup() {
		return false;
	}
	
	@Override
	public void setShowCrouton(boolean val) {
		
	}
	
	@Override
	public boolean getShowCrouton() {		
		return false;
	}
	
	@Override
	public void setBulkActionMode(boolean val,ZCAction action,Long formId,String buildSpecId,String alias) {		
		
	}
	
	/**
	 * Type constant this screen reports for intents.
	 */
	@Override
	public String getTypeConstantForIntent() {		
		return "MAP";
	}

    /**
     * If the fragment is no longer attached, the activity kept in mActivity is finished instead of
     * applying the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if(getActivity() == null) {
            mActivity.finish();
            return;
        }
        super.onConfigurationChanged(newConfig);
        ZCBaseUtil.changeDisplayMetricsForConfiguration(mActivity, newConfig);
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState){
    	super.onSaveInstanceState(outState);
    }

    /**
     * Hides the print layout if it is still visible when the screen resumes.
     */
    @Override
    public void onResume() {
        if (fragmentView != null) {
            LinearLayout printLinearLayout = (LinearLayout) fragmentView.findViewById(R.id.printLinearLayout);
            if (printLinearLayout != null) {
                if (printLinearLayout.getVisibility() == View.VISIBLE)
                    printLinearLayout.setVisibility(View.GONE);
            }
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Cancels the latest task so its result is not delivered to a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (viewTask != null) {
            viewTask.cancel(true);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * The record list is the view brought to the front for printing.
     */
    @Override
    public View getViewToBeFrontForPrint() {
        return swipeMenuListView;
    }

    @Override
    public ZCComponent getZCComponent() {
        return comp;
    }

    @Override
    public ZCReport getZCView() {
        return zcReport;
    }

    /**
     * Called by the subclass when the camera stops moving. A move the code started itself just
     * consumes the flag; a user move shows "search this area" unless a task is running.
     */
    protected void cameraIdleListenerAction() {
        if(doNotConsiderMapMovement) {
            doNotConsiderMapMovement=false;
        }else {
            if ((viewTask != null) && (viewTask.getStatus() != AsyncTask.Status.RUNNING)) {
                searchThisArea.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A tap on the map drops the marker selection and collapses an anchored or below-anchored
     * panel.
     */
    protected void mapClickAction(){
        revertSelectedMarker();
        if (sliding_layout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED || sliding_layout.getPanelState() == SlidingUpPanelLayout.PanelState.BELOW_ANCHORED) {
            sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }

    /**
     * Only while a marker is selected: it restores the icon and unpins the report, then rebuilds
     * the list and count from all records in memory.
     */
    protected void revertSelectedMarker() {
        if (selectedMarkerLoc != null) {
            revertMarkerIcon();
            zcReport.setRecInSpecificLocOFMap(false);
            setSelectedMarkerAsNull();
            zcRecords = ZCViewUtil.getRecords(zcReport);
            updateAdapter(zcRecords);
            setRecordsFoundText();
        }
    }

    /**
     * Handles a tap on a marker holding the given records. It works only when a report exists and
     * the latest task has FINISHED.
     */
    protected void markerClickAction(List<ZCRecord> records){
        if (zcReport != null && viewTask.getStatus() == AsyncTask.Status.FINISHED){
            if (records != null && records.size() > 0){
                // The first record's coordinates centre the camera and pin the report, so
                // ZCViewUtil.getRecords returns that location's records for the list and count.
                ZCRecord zcRecord = records.get(0);
                doNotConsiderMapMovement = true;
                animateCameraToPosition(zcRecord.getLatitude(), zcRecord.getLongitude(), getZoomForSelectedMarker(), 500);

                zcReport.setLatitude(zcRecord.getLatitude());
                zcReport.setLongitude(zcRecord.getLongitude());
                zcReport.setRecInSpecificLocOFMap(true);
                zcRecords = ZCViewUtil.getRecords(zcReport);
                updateAdapter(zcRecords);
                setRecordsFoundText();
                // Anchors the panel to show the narrowed list and slides the records-found bar out
                // of view.
                if(sliding_layout.getPanelState() != SlidingUpPanelLayout.PanelState.ANCHORED){
                    sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
                }
                changeRecordsFoundLayoutVisibility(false);
            }
        }
    }

    /**
     * Any state other than idle marks that the list was scrolled, for the swipe menu list's own
     * touch handling.
     */
    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        if (i != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            swipeMenuListView.setScrollDetected(true);
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

    }

    /**
     * Reloads with the current camera centre and radius, or runs a full fetch if no report exists
     * yet.
     */
    @Override
    public void reloadComponent() {
        setMapValuesAndReloadRecords();
    }

    /**
     * Stores the state and starts a task for actions that come from list rows, menus and filters.
     */
    @Override
    public void setStateAndStartAsyncTask(int state,ZCViewInterface.ViewInterfaceMethodParam param){
        this.state = state;

        // State 10 clears every filter value and the temporary filters, then reloads through
        // executeAsyncTask, which shows no loader for this state.
        if (state == 10) {
            for (ZCFilter zcFilter : zcReport.getFilters()) {
                for (ZCFilterValue filterValue : zcFilter.getValues()) {
                    filterValue.setSelected(false);
                }
            }
            zcReport.getZcFiltersTemp().clear();
            executeAsyncTask();
            return;
        }
        // Other states take the target record position from param. State 13 also takes the custom
        // action's id and link name for the background step.
        if (param != null) {
            this.recordPosition = param.recordPosition;
            if (state == 13) {
                customActionId = param.customActionId;
                customActionLinkName = param.customActionLinkName;
            }
        }
        // Unlike executeAsyncTask, this runs on AsyncTask's default executor and does not check
        // that the fragment is attached.
        viewTask = new ZCAsyncTask<>(this);
        viewTask.execute();
    }

    /**
     * The custom filter list may open only when no task exists or the latest one is not running.
     */
    @Override
    public boolean canShowCustomFilterList() {
        return (viewTask == null) || (viewTask.getStatus() != AsyncTask.Status.RUNNING);
    }

    /**
     * Every task end dismisses the action dialog, whether or not an exception occurred.
     */
    @Override
    public void onAsyncTaskFinished(int loadingStatus, ZCException exception) {
        dismissActionProgressBar();
    }

    @Override
    public void handleScriptRefresh(List<ZCOpenUrl> list) {
        // Script open-URL entries are added to the component before the refetch, and are opened
        // once the refetch completes.
        setOpenUrlListInComp(list);
        openScriptUrlsAfterRefresh = true;
        // With a report this reloads in state 1001, otherwise in state 1000; both are states that
        // open the queued URLs afterwards.
        reloadComponent();
    }
}
