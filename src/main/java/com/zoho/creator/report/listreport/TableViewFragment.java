/*
 * Shows a report's records as a two-way scrolling table, with a header row of column names and
 * action buttons, and adds a record summary sheet docked at the bottom in portrait and at the end
 * edge in landscape. Every fetch or action runs through setStateAndStartAsyncTask, which stores an
 * integer state, disables the actions and starts a ZCAsyncTask. doInBackground then does the data
 * work for that state, and onPostExecute updates the screen for the same state before it
 * re-enables the actions. The state field links the two halves, so starting a new task cancels the
 * running one and replaces its state. buildRecordList rebuilds the header widths and feeds them to
 * MCTableViewAdapter. When a fetched report is not a grid view, the fragment replaces itself with
 * ListReportFragment.
 */
package com.zoho.creator.report.listreport;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.collection.LruCache;
import androidx.core.view.MenuItemCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.zoho.creator.a.interfaces.AppPermissionRequestCallback;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.ZCOpenUrl;
import com.zoho.creator.framework.model.components.form.ZCActionResult;
import com.zoho.creator.framework.model.components.form.ZCForm;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCCustomFilter;
import com.zoho.creator.framework.model.components.report.ZCDatablock;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordAction;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.BasicNameValuePair;
import com.zoho.creator.framework.utils.ZCFileUtil;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil;
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil;
import com.zoho.creator.report.base.CustomDrawerLayout;
import com.zoho.creator.report.base.CustomHorizontalScrollView;
import com.zoho.creator.report.base.CustomRecyclerView;
import com.zoho.creator.report.base.CustomTypefaceSpan;
import com.zoho.creator.report.base.DetailViewFragment;
import com.zoho.creator.report.base.InlineViewFragment;
import com.zoho.creator.report.base.MCSpriteImageDownloader;
import com.zoho.creator.report.base.PinnedHeaderRecyclerView;
import com.zoho.creator.report.base.TabletReportActionsDialogFragment;
import com.zoho.creator.report.base.ZCViewUtil;
import com.zoho.creator.uibase.AppPermissionsUtil;
import com.zoho.creator.uibase.FontIconDrawable;
import com.zoho.creator.uibase.OpenUrlValueHolder;
import com.zoho.creator.uibase.ProximaNovaTextStyle;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCAsyncTask;
import com.zoho.creator.uibase.ZCAsyncTaskHelper;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseDelegate;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCBaseUtilKt;
import com.zoho.creator.uibase.ZCTaskInvokerExtended;
import com.zoho.creator.uibase.ZCToast;
import com.zoho.creator.uibase.interfaces.FormModuleUIHelper;
import com.zoho.creator.uibase.interfaces.UIProjectHelper;
import com.zoho.creator.uibase.interfaces.report.ZCViewInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives the async task callbacks through ZCTaskInvokerExtended, load-more requests from the
 * record list, and drag callbacks from the summary sheet. Report actions reach it through
 * ZCViewInterface. Inline use (isInlineView) skips the toolbar, pull-to-refresh, summary sheet and
 * scroll-triggered load-more, and relies on its own footer clicks instead.
 */
public class TableViewFragment extends InlineViewFragment
        implements ZCTaskInvokerExtended, TabletReportActionsDialogFragment.TabletReportActionsHelper,
        CustomRecyclerView.OnLoadMoreListener, ZCViewInterface, BottomSheetLayout.BottomSheetInterface {

    /**
     * Holds the indefinite "no network" snackbar from pullToRefreshAction; dismissSnackBar,
     * onDestroy and a successful refresh dismiss it.
     */
    private Snackbar snackbar;
    private AlertDialog dialog;

    /**
     * Both views live inside the footer ViewSwitcher; inline mode shows the text until it is
     * tapped and the progress bar while a state 6 fetch runs.
     */
    private TextView loadMoreTextView;
    private View progressBar;
    private ZCBaseActivity mActivity;
    /**
     * The overflow popup currently shown, either from the toolbar or from the summary sheet;
     * onConfigurationChanged dismisses it so it does not stay anchored to a stale position.
     */
    private PopupWindow popup;

    private View fragmentView;
    private ZCReport zcReport;
    private ZCAction action;
    private ZCAsyncTask viewTask;
    private SwipeRefreshLayout swipeToRefreshView;
    /**
     * Divider decoration for the table; its last-item divider is switched off while the search
     * footer is attached below the last row.
     */
    private PinnedHeaderRecyclerView.PinnedHeaderRecyclerViewItemDividerDecoration tableRecyclerViewItemDecoration;
    private PinnedHeaderRecyclerView tableRecyclerView;
    private MCTableViewAdapter tableViewAdapter;
    private CustomHorizontalScrollView horizontalScrollView;
    private ViewGroup horizontalScrollContainer;
    private LinearLayout fieldNameHeaderContainer;
    /**
     * Replaced on every buildRecordList by ZCViewUtil.getRecords, so recordPosition and
     * openedRecordPosition index into whatever list was built last.
     */
    private List<ZCRecord> zcRecords = new ArrayList<>();
    /**
     * One entry per header cell (columns and buttons interleaved), filled by
     * buildHeaderForTableReport and handed to the adapter together with totalWidth so row cells
     * line up with the header.
     */
    private List<Integer> widthList = new ArrayList<>();
    private List<ZCSection> zcSections;
    /**
     * Result of a delete, duplicate or custom action, written in doInBackground and read by
     * onPostExecute and the dialogs it opens.
     */
    private ZCActionResult response;
    /**
     * Visible columns of the report after buildHeaderForTableReport removes hidden columns and
     * group-by columns.
     */
    private List<ZCColumn> fieldsList;

    /**
     * Loaded only on the first state 1 fetch that finds it null, then passed to
     * checkAndPromptUserActionsForDownloadedViews after each grid fetch.
     */
    private List<String> oldTableNamesList;
    /**
     * -1 in recordPosition, sectionIndex and itemIndexInSection means no record is targeted.
     * openUrlOtherAppRequestCode keeps -1 in this class, and the -1 check in onActivityResult
     * stops it matching a real request code.
     */
    private int recordPosition = -1, tableHeaderHeight = 0, totalWidth, sectionIndex = -1, itemIndexInSection = -1, openUrlOtherAppRequestCode = -1;
    private Toolbar mToolbar;

    /**
     * offlineSavedViewTableName must be set before a state 1007 fetch, because that branch copies
     * it onto the component and the report. fieldLinkName picks the form field added for a SWITCH
     * bulk edit in state 1003.
     */
    private String offlineSavedViewTableName, fieldLinkName;
    /**
     * Static, yet onCreateView builds a new cache each time, so the latest created fragment's
     * cache replaces any earlier one for all instances.
     */
    private static LruCache<String, Bitmap> mMemoryCache;

    /**
     * Pixel width of the selection checkbox column. The horizontal scroll rests at this offset to
     * keep the column out of view until bulk selection scrolls back to 0.
     */
    private int checkboxWidth = 0;
    /**
     * Child 0 shows the load-more text or progress, child 1 the retry layout shown after a
     * load-more without network.
     */
    private ViewSwitcher footer;
    private LinearLayout footerMenuLayout;

    /**
     * Last state passed to setStateAndStartAsyncTask. onPostExecute rewrites 24 and 1007 to 1, so
     * it handles those fetches as 1.
     */
    private int state = 1;
    /**
     * Font scale at creation; onConfigurationChanged compares it with the current system value to
     * decide whether text sizes need refreshing.
     */
    private float activityFontScale = 0;

    private Display display;
    private float scale;
    /**
     * Custom action id for states 13 and 1002; set by setBulkActionMode or by the
     * ViewInterfaceMethodParam of a state 13 call.
     */
    private long customActionId = -1;

    /**
     * isViewAlreadyFetched comes from the arguments and is consumed by the next doInBackground.
     * isZCComponentObtained carries the state 8 search result from doInBackground to
     * onPostExecute.
     */
    private boolean isZCComponentObtained = false, menuVisibility = false, isOfflineEntries = false, isStoredView = false, isViewAlreadyFetched = false, isFromSaveOffline = false, isOpenedAsPopup = false;
    private boolean isEditedOnShowBottomSheet = false;

    /**
     * An empty titleString makes setTitleView show the component name. Choosing a custom filter
     * stores that filter's title here.
     */
    private String titleString = "", customSummaryPrintContent = null, customActionLinkName = "";
    private Menu optionsMenu = null;
    private SubMenu subMenu = null;

    /**
     * Count shown in the bulk selection bar; reset to 0 on each mode change and moved by one per
     * selection callback.
     */
    private int selectedRecordsCount = 0;
    private View bottomSheetFragment;
    // Bottom sheet state: 0 when closed, 1 when open
    private BottomSheetLayout bottomSheet;
    private ProximaNovaTextView summaryBottomSheetCloseIcon, summaryBottomSheetNavigationMenuIcon, summaryNavigationFirstActionIcon, bulkSelectionRecordsCountView;
    private View ziaSearchFooterView;
    private TextView ziaSearchButton;
    /**
     * True while the summary sheet animates; handleDisplayRecordSummary and closeBottomSheet
     * ignore requests until the end action clears it.
     */
    private boolean isSummaryAnimationInProgress = false;
    /**
     * Read by onPrepareOptionsMenu to enable or disable every toolbar item and its action view.
     */
    private boolean menuEnableState = false;
    private DetailViewFragment summaryFragment;
    private ZOHOUser zohoUser;
    private MCSpriteImageDownloader mcSpriteImageDownloader = null;
    private View noRecordstextView, noRecordsMsgContainer;
    /**
     * Record shown in the summary sheet; its opened-in-summary flag is set while shown and cleared
     * when another record replaces it or the sheet closes.
     */
    private ZCRecord openedZCRecord;
    private OpenUrlValueHolder openUrlValueHolder;
    /**
     * Index of the record in the open sheet, or -1 when closed; tapping the same index again
     * closes the sheet.
     */
    private int openedRecordPosition = -1;
    /**
     * While true the horizontal scroll threshold is 0, so the scroll animation leaving bulk mode
     * is not limited by the checkbox offset.
     */
    private boolean isBulkSelectionAnimationRunning = false;
    private View shadowViewForFooter;
    private CustomDrawerLayout mDrawerlayout = null;
    private View inlineViewTitleLayout;
    private boolean isFirstTimeLoaded;

    private ZCApplication zcApplication;
    private ZCComponent zcComponent;
    /**
     * Records targeted by states 3, 4, 1002 and 1003; filled by actionMenuClickOperations from
     * checked rows or by setSelectedRecordForRecordAction with one row.
     */
    private List<ZCRecord> selectedRecords;

    /**
     * Lets a finished media download open only when it belongs to the record on screen. Example:
     * summary open on row 3 whose record id is 42, download id 42 → true; same download with the
     * sheet closed, the fragment hidden or id -1 → false.
     */
    private ZCViewUtil.OnPostSummaryFileDownloadActionsHelper onPostSummaryFileDownloadActionsHelper = new ZCViewUtil.OnPostSummaryFileDownloadActionsHelper() {
        @Override
        public boolean canExecuteOpenActionForMediaFileOnDownloadCompletion(long mediaFileRowId) {

            boolean canOpenAfterDownload = false;
            if (mediaFileRowId != -1 &&
                    isFragmentInForeground() &&
                    isVisible()) {

                if(bottomSheet != null && bottomSheet.getBottomSheetState() == 1) {

                    if (zcRecords != null && openedRecordPosition >= 0 && openedRecordPosition < zcRecords.size()) {
                        ZCRecord zcRecord = zcRecords.get(openedRecordPosition);
                        canOpenAfterDownload = (zcRecord != null && zcRecord.getRecordId() == mediaFileRowId);
                    }
                }
            }

            return canOpenAfterDownload;
        }
    };

    /**
     * The drawer layout is assigned later in onCreateView; until then code that checks it treats
     * it as absent.
     */
    public TableViewFragment() {
        mDrawerlayout = null;
    }

    /**
     * Read once in onCreateView; decides whether the search button and search footer are set up at
     * all.
     */
    private boolean isZiaSearchEnabled = false;

    /**
     * Enables the options menu only when the app is not being restarted through the splash screen.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ZCBaseUtil.startAppFromSplashIfAppKilled(getActivity())) {
            return;
        }
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // System font scale with default 1, kept so a later configuration change can detect a font
        // size change.
        activityFontScale = Settings.System.getFloat(getActivity().getContentResolver(), Settings.System.FONT_SCALE, 1);
        mActivity = (ZCBaseActivity) getActivity();
        zcApplication = ZOHOCreator.INSTANCE.getCurrentApplication();
        // Inline views use the dummy component and report held by the base class instead of the
        // global current component and view.
        zcComponent = isInlineView ? dummyZCComponent : ZOHOCreator.INSTANCE.getCurrentComponent();
        zcReport = isInlineView ? dummyZCReport : ZOHOCreator.INSTANCE.getCurrentView();

        isZiaSearchEnabled = ZCBaseUtil.isZiaSearchEnabled();

        // Builds the screen only when the app was not restarted and a component exists; otherwise
        // the else branch finishes the activity.
        if (!ZCBaseUtil.startAppFromSplashIfAppKilled(mActivity) && this.zcComponent != null) {

            display = mActivity.getWindowManager().getDefaultDisplay();

            scale = mActivity.getResources().getDisplayMetrics().density;
            if (!isInlineView) {
                // Full-screen mode stops the window from resizing for the keyboard; inline views
                // leave the host's setting alone.
                mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            }

            fragmentView = inflater.inflate(R.layout.activity_tableview, container, false);
            fragmentView.setTag("TABLE_VIEW_FRAGMENT");

            // The progress bar and reload page ids are read back through getProgressBarId and
            // getReloadPageId.
            setProgressBarId(R.id.relativelayout_progressbar);

            setReloadPageId(R.id.networkerrorlayout);

            swipeToRefreshView = (SwipeRefreshLayout) fragmentView.findViewById(R.id.tablet_view_swiperefresh_layout);
            checkboxWidth = (int) mActivity.getResources().getDimension(R.dimen.tableview_checkbox_width);

            horizontalScrollView = (CustomHorizontalScrollView) fragmentView.findViewById(R.id.table_horizontal_scrollview);
            tableRecyclerView = (PinnedHeaderRecyclerView) fragmentView.findViewById(R.id.table_recycler_view);
            // The recycler and the horizontal scroll view reference each other so vertical and
            // horizontal scrolling can be coordinated between them.
            tableRecyclerView.setTwoWayScrollingParent(horizontalScrollView);
            tableRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
            // Inline views get no swipe-refresh link, matching the swipe layout being disabled for
            // them below.
            tableRecyclerView.setSwipeRefreshView(isInlineView ? null : swipeToRefreshView);
            tableRecyclerView.setLoadMoreListener(this);
            tableRecyclerView.setNestedScrollingEnabled(true);

            // The decoration asks for grouping each time it draws, so it follows the report even
            // after zcReport is replaced by a fetch.
            tableRecyclerViewItemDecoration = new PinnedHeaderRecyclerView.PinnedHeaderRecyclerViewItemDividerDecoration(mActivity, new PinnedHeaderRecyclerView.PinnedHeaderRecyclerViewItemDividerDecoration.GroupByListener() {
                @Override
                public boolean isGrouped() {
                    return zcReport != null && zcReport.isGrouped();
                }
            });
            tableRecyclerView.addItemDecoration(tableRecyclerViewItemDecoration);

            tableRecyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Returning true consumes the touch, so the table ignores touches while its
                    // layout is frozen or a refresh is in progress.
                    return tableRecyclerView.isLayoutFrozen() || (swipeToRefreshView != null && swipeToRefreshView.isRefreshing());
                }
            });

            horizontalScrollView.setTwoWayChildScrollController(tableRecyclerView);
            horizontalScrollView.setHorizontalScrollController(new CustomHorizontalScrollView.OnHorizontalScrollController() {
                @Override
                public int getHorizontalScrollThresholdValue() {

                    // Returns 0 during the bulk selection animation, on the bulk action screen,
                    // when quick view record menu actions exist, or before a report is loaded;
                    // otherwise it returns the checkbox column width.
                    if (isBulkSelectionAnimationRunning || zcReport == null || zcReport.isBulkActionScreen() || zcReport.isRecordMenuActionsForQuickViewAvailable()) {
                        return 0;
                    }

                    return checkboxWidth;
                }
            });

            horizontalScrollView.setOnScrollListener(new CustomHorizontalScrollView.onScrollListener() {
                @Override
                public void onScrollChange(int x, int y, int oldX, int oldY) {

                    // The load-more footer, the search footer and the recycler's pinned content
                    // are shifted by the same x as the horizontal scroll, so they stay over the
                    // visible part of the table.
                    footer.setTranslationX(x);

                    if (isZiaSearchEnabled) {

                        getZiaSearchFooterView().setTranslationX(x);
                    }

                    tableRecyclerView.setTranslateXValue(x);
                }

                @Override
                public void onScrollStateChanged(int newState) {
                }
            });

            // The refresh spinner takes the application's theme color only when a matching color
            // resource id is found (-1 means none).
            if (zcApplication != null) {
                int colorId = ZCBaseUtil.getThemeColorId(zcApplication.getThemeColor());
                if (colorId != -1) {
                    swipeToRefreshView.setColorSchemeResources(colorId);
                }
            }

            SwipeRefreshLayout.OnRefreshListener swipeRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Refresh is refused inline, before a report exists, on the bulk action screen
                    // and without network; each refusal stops the spinner at once.
                    if (isInlineViewFlow() || zcReport == null) {
                        swipeToRefreshView.setRefreshing(false);
                        return;
                    }
                    if (!zcReport.isBulkActionScreen() && isNetworkAvailable()) {
                        pullToRefreshAction();
                    } else {
                        swipeToRefreshView.setRefreshing(false);
                    }
                }
            };
            swipeToRefreshView.setOnRefreshListener(swipeRefreshListener);

            horizontalScrollContainer = (ViewGroup) fragmentView.findViewById(R.id.scroll_view_container);
            fieldNameHeaderContainer = (LinearLayout) fragmentView.findViewById(R.id.table_header_scrollview);

            bulkSelectionRecordsCountView = (ProximaNovaTextView) fragmentView.findViewById(R.id.bulk_selection_count_view);

            // The footer is inflated against the recycler without being attached; the adapter adds
            // or removes it as a footer view in buildRecordList.
            footer = (ViewSwitcher) inflater.inflate(R.layout.footer_loadmore_viewswitcher, tableRecyclerView, false);
            loadMoreTextView = (TextView) footer.findViewById(R.id.loadmore_text_view);
            loadMoreTextView.setTextColor(ZCBaseUtil.getThemeColor(mActivity));
            progressBar = footer.findViewById(R.id.footer_progress);
            footer.findViewById(R.id.retryLayout).setBackgroundColor(Color.parseColor("#00000000"));
            footer.findViewById(R.id.retryLayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Retry restarts the state 6 load-more: inline views start it directly without
                    // the loader, others go through onLoadMore. The switcher then returns to child
                    // 0. Without network only a toast is shown.
                    if (isNetworkAvailable()) {
                        if (isInlineView) {
                            ZCBaseUtil.setShowLoading(false);
                            setStateAndStartAsyncTask(6, null);
                        } else {
                            onLoadMore(tableRecyclerView);
                        }
                        footer.setDisplayedChild(0);
                    } else {
                        ZCToast.makeText(mActivity, mActivity.getResources().getString(R.string.commonerror_nonetwork), Toast.LENGTH_SHORT).show(true);
                    }
                }
            });

            footerMenuLayout = (LinearLayout) fragmentView.findViewById(R.id.footer_menu_layout);
            shadowViewForFooter = fragmentView.findViewById(R.id.footer_menu_shadow_view);

            noRecordstextView = (ProximaNovaTextView) fragmentView.findViewById(R.id.textview_to_display_no_records_available);
            noRecordsMsgContainer = fragmentView.findViewById(R.id.no_records_msg_container);

            ziaSearchButton = fragmentView.findViewById(R.id.zia_search_button);
            ziaSearchButton.setVisibility(View.GONE);
            if (isZiaSearchEnabled) {
                ziaSearchButton.setTextColor(ZCBaseUtil.getThemeColor(mActivity));
                ziaSearchButton.setText(mActivity.getResources().getString(R.string.ziasearch_searchacrossapps));
                ziaSearchButton.setBackground(ZCViewUtil.getZiaSearchButtonRipple(mActivity, ziaSearchButton));
                ziaSearchButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ZCViewUtil.doZiaSearch(zcReport);
                    }
                });
            }

            // Launch flags read from the activity's intent, so every fragment of the same activity
            // sees the same values.
            isOfflineEntries = mActivity.getIntent().getBooleanExtra("OFFLINE_ENTRIES", false);
            isStoredView = mActivity.getIntent().getBooleanExtra("STORED_VIEW", false);
            zohoUser = mActivity.getIntent().getParcelableExtra("ZOHOUSER");
            isFromSaveOffline = mActivity.getIntent().getBooleanExtra("FROM_SAVE_OFFLINE", false);
            isOpenedAsPopup = mActivity.getIntent().getBooleanExtra("openAsPopup", false);

            boolean isFromFilesNotification = mActivity.getIntent().getBooleanExtra("IS_FROM_FILES_DOWNLOADING_NOTIFICATION", false);
            // Cache size in kilobytes: a quarter of the maximum heap. Example: 256 MB max heap →
            // 262144 KB → 65536 KB cache. sizeOf also returns kilobytes, so both sides use the
            // same unit.
            final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
            final int cacheSize = maxMemory / 4;
            mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
                @SuppressLint("NewApi")
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return bitmap.getByteCount() / 1024;
                }
            };

            // The offline table is only considered when the intent marks the view as cached, comes
            // from save-offline, or comes from the files download notification.
            boolean isCachedToOffline = (mActivity.getIntent().getBooleanExtra("ISCACHED", false)) || (isFromSaveOffline) || isFromFilesNotification;

            boolean showOfflineView = false;
            boolean isStoredComponent = false;

            // Uses the saved offline table only when it exists and its download is complete. If
            // the user was viewing offline, or came from the notification, the stored component is
            // loaded with a state 1007 fetch. Without network the offline view is shown through a
            // state 1 fetch. An incomplete download clears the offline flags.
            if ((zcComponent != null && ZOHOCreator.INSTANCE.getRecordDBHelper() != null) && !isInlineView) {

                String tableName = ZOHOCreator.INSTANCE.getRecordDBHelper().getSavedViewTableName(zcComponent.getAppLinkName(), zcComponent.getAppOwner(), zcComponent.getComponentLinkName());
                if ((zcComponent != null) && (tableName != null) && isCachedToOffline) {

                    boolean isViewDownloadCompleted = ZOHOCreator.INSTANCE.getRecordDBHelper().isDownloadCompletedForView(tableName);
                    if (isViewDownloadCompleted) {

                        boolean isViewingOffline = ZOHOCreator.INSTANCE.getRecordDBHelper().getIsUserViewingOfflineView(tableName);

                        if (isViewingOffline || isFromFilesNotification) {

                            isStoredComponent = true;
                            offlineSavedViewTableName = tableName;
                            zcComponent.setStoredInOffline(true);
                            zcComponent.setOfflineStoredTableName(offlineSavedViewTableName);
                            showOfflineView = true;
                        } else if (!ZCBaseUtil.isNetworkAvailable(getContext())) {
                            offlineSavedViewTableName = tableName;
                            zcComponent.setStoredInOffline(true);
                            zcComponent.setOfflineStoredTableName(offlineSavedViewTableName);
                            showOfflineView = true;
                        }
                    } else {
                        zcComponent.setShouldStoredInOffline(false);
                        zcComponent.setOfflineStoredTableName("");
                    }
                }
            }

            // IS_VIEW_ALREADY_FETCHED is set by replaceFragmentForRecordListing so the replacement
            // fragment reuses the report instead of fetching it again.
            if (getArguments() != null) {
                isViewAlreadyFetched = getArguments().getBoolean("IS_VIEW_ALREADY_FETCHED", false);
            }

            // Full-screen mode sets up the toolbar title, the offline badge and the full-screen
            // loader. Inline mode disables pull-to-refresh and loads more only when the footer is
            // tapped.
            if (!isInlineView) {
                mToolbar = (Toolbar) getActivity().findViewById(R.id.toolBarStartScreen);
                ZCBaseUtil.changeToolbarDrawable(getActivity(), mToolbar, true, true);
                ProximaNovaTextView titleTextView = ((ProximaNovaTextView) getActivity().findViewById(R.id.actionBarTitle));
                if (zcComponent != null) {
                    String compName = zcComponent.getComponentName();
                    if (compName != null && titleTextView != null) {
                        titleTextView.setText(compName);
                    }
                }

                mActivity.toggleOfflineAndOnlineMode(showOfflineView, ZCBaseUtil.isNetworkAvailable(mActivity));
                setTitleView(99);
                ZCBaseUtil.setLoaderType(998);
                ZCBaseUtil.setShowLoading(true);
            } else {
                swipeToRefreshView.setEnabled(false);
                loadMoreTextView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);

                footer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Ignores taps while the progress bar is showing, so one tap starts only
                        // one state 6 fetch.
                        if (loadMoreTextView.getVisibility() != View.VISIBLE) {
                            return;
                        }
                        loadMoreTextView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        ZCBaseUtil.setShowLoading(false);
                        setStateAndStartAsyncTask(6, null);
                    }
                });
            }

            // A stored view, or a completed offline copy chosen above, is read from the offline
            // table (1007); everything else is fetched normally (1).
            if (!isInlineView && (isStoredView || (showOfflineView && isStoredComponent))) {
                setStateAndStartAsyncTask(1007, null);
            } else {
                setStateAndStartAsyncTask(1, null);
            }

            mDrawerlayout = (CustomDrawerLayout) fragmentView.findViewById(R.id.parent_drawer_layout);
            // Locked closed
            mDrawerlayout.setDrawerLockMode(1);
            mDrawerlayout.setScrimColor(0x4c000000);

            // Shows the inline loader and then inflates the sheet and title stubs; each of those
            // two methods returns at once in the mode it does not serve.
            showInlineLoading(fragmentView);
            inflateBottomSheetLayout();
            inflateTitleBarLayout();

            return fragmentView;
        } else {
            // Returns an empty placeholder view because onCreateView must still return a view
            // while the activity finishes.
            mActivity.finish();
            return new View(mActivity);
        }
    }

    /**
     * Inflates the inline title bar from its stub; only inline views have one, so
     * inlineViewTitleLayout stays null otherwise.
     */
    private void inflateTitleBarLayout() {

        if (!isInlineView) {
            return;
        }

        ViewStub viewStub = (ViewStub) fragmentView.findViewById(R.id.inlineview_title_layout_viewstub);
        inlineViewTitleLayout = viewStub.inflate();
        inlineViewTitleLayout.setBackgroundColor(Color.parseColor("#f6f6f6"));
    }

    /**
     * Inflates the summary sheet from its stub. Inline views return early, which leaves
     * bottomSheet null; the code that later uses it checks for null or runs only when not inline.
     */
    private void inflateBottomSheetLayout() {

        if (isInlineView) {
            return;
        }

        ViewStub viewStub = (ViewStub) fragmentView.findViewById(R.id.bottom_summary_viewstub);
        bottomSheet = (BottomSheetLayout) viewStub.inflate();
        // RTL placement is read only on API 17 and later; older versions always lay the sheet out
        // left to right.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            bottomSheet.setRTLMode(ZCBaseUtil.isRTL(mActivity));
        } else {
            bottomSheet.setRTLMode(false);
        }

        bottomSheet.setBottomSheetListener(this);
        summaryBottomSheetCloseIcon = (ProximaNovaTextView) bottomSheet.findViewById(R.id.close_summary_bottom_sheet);
        summaryBottomSheetCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeBottomSheet(true);
            }
        });

        summaryBottomSheetNavigationMenuIcon = (ProximaNovaTextView) bottomSheet.findViewById(R.id.overflow_summary_bottom_sheet);
        summaryNavigationFirstActionIcon = (ProximaNovaTextView) bottomSheet.findViewById(R.id.summary_first_reveal_action_icon);

        ((ProximaNovaTextView) bottomSheet.findViewById(R.id.dragicon_summary_bottom_sheet_right)).setTextColor(Color.parseColor(ZCTheme.INSTANCE.getRecordSummaryTableViewTitleIconsColor()));

        ZCViewUtil.setElevation(4, bottomSheet, mActivity);
        // Must run after the three icon views are looked up above, because
        // setBottomSheetOrientation sets their colors.
        setBottomSheetOrientation(mActivity.getResources().getConfiguration());
        // Inflated without a parent and only returned by getBottomSheetFragment.
        bottomSheetFragment = LayoutInflater.from(mActivity).inflate(R.layout.myfragmentsummary_layout, null);
    }

    /**
     * Re-fetches with the current criteria as state 24. When the user is viewing a shown offline
     * copy it reloads from the offline table as state 1007 instead.
     */
    private void pullToRefreshAction() {

        if (isInlineView) {
            swipeToRefreshView.setRefreshing(false);
            return;
        }
        int state = 24;
        boolean showOfflineView = zcReport.isShowingOfflineView();
        boolean isOffline = zcReport.isUserViewingOfflineView();

        if (showOfflineView && isOffline) {
            state = 1007;
        }
        // Without network and without an offline copy a snackbar with Retry is shown; with network
        // the table is frozen and an older snackbar is dismissed. Both paths then start the fetch
        // below.
        if (!ZCBaseUtil.isNetworkAvailable(mActivity) && !zcReport.isShowingOfflineView()) {

            snackbar = Snackbar.make(fragmentView, mActivity.getResources().getString(R.string.commonerror_nonetwork), Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(mActivity.getResources().getString(R.string.Retry), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pullToRefreshAction();
                }
            });
            snackbar.show();
        } else {
            tableRecyclerView.setLayoutFrozen(true);
            if (snackbar != null && snackbar.isShown()) {
                snackbar.dismiss();
            }
        }

        swipeToRefreshView.setRefreshing(true);
        // Loader type 1000 makes setStateAndStartAsyncTask close the summary sheet instead of
        // choosing a loader, and makes the toolbar icons ignore taps until the task ends.
        ZCBaseUtil.setLoaderType(1000);
        setStateAndStartAsyncTask(state, null);
    }

    /**
     * Called from onAsyncTaskFinished so the spinner stops and the table unfreezes even when a
     * task ends through an exception.
     */
    public void resetPullToRefreshAction() {

        if (isInlineView) {
            return;
        }

        if (swipeToRefreshView != null) {
            swipeToRefreshView.setRefreshing(false);
        }

        if (tableRecyclerView != null) {
            tableRecyclerView.setLayoutFrozen(false);
        }

        enableActions();
    }

    /**
     * 99 shows the plain title with no dropdown; 100 adds the dropdown icon used by the custom
     * filter menu. Other values only reapply the theme styling.
     */
    @SuppressLint("NewApi")
    private void setTitleView(int fromScreen) {

        if (isInlineView) {
            return;
        }

        ProximaNovaTextView title_textview = (ProximaNovaTextView) mActivity.findViewById(R.id.actionBarTitle);
        ZCBaseUtil.setTitleTextViewPropertiesFromTheme(title_textview, true, null, false, !ZCBaseUtil.isNetworkAvailable(getActivity()));

        switch (fromScreen) {

            case 99:

                if (zcComponent != null && zcComponent.getComponentName() != null) {

                    if (!titleString.equals("")) {
                        title_textview.setText(titleString);
                    } else {
                        title_textview.setText(zcComponent.getComponentName());
                    }

                } else if (isOfflineEntries) {

                    // Offline entries have no component, so the title is taken from the
                    // TOCONSTRUCTCOMP extra, which needs at least four "_split_" parts because
                    // index 3 is read.
                    String toconstruct = mActivity.getIntent().getStringExtra("TOCONSTRUCTCOMP");
                    String[] value = toconstruct.split("_split_");
                    title_textview.setText(value[3]);
                }

                title_textview.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                TextView dropdownView = (ProximaNovaTextView) mActivity.findViewById(R.id.dropdown);
                if (dropdownView != null) {
                    dropdownView.setVisibility(View.GONE);
                }
                title_textview.setVisibility(View.VISIBLE);
                break;

            case 100:
                // Case 100 reads zcComponent without a null check; setCustomFilterView reaches it
                // only after a report has loaded.
                if (zcComponent.getComponentName() != null) {
                    if (!titleString.equals("")) {
                        title_textview.setText(titleString);
                    } else {
                        title_textview.setText(zcComponent.getComponentName());
                    }
                }
                title_textview.setHorizontallyScrolling(true);
                title_textview.setScrollX(0);
                mActivity.findViewById(R.id.dropdown).setVisibility(View.GONE);
                title_textview.setPadding(0, 0, ZCBaseUtil.dp2px(12, mActivity), 0);
                FontIconDrawable drawable = new FontIconDrawable(mActivity, getString(R.string.icon_dropdown), 6, Color.WHITE);
                drawable.setPadding(0, (int) (scale * 5), 0, 0);
                drawable.mutate();
                drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                title_textview.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                title_textview.setCompoundDrawablePadding(ZCBaseUtil.dp2px(5, mActivity));
                title_textview.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Inline views draw their own menu inside the fragment. Otherwise navigation_menu is inflated:
     * item 0 holds the revealed action icon and item 1 the overflow, whose submenu is kept.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {

        if(isInlineView) {
            setInlineViewNavigationMenu(fragmentView);
            return;
        }

        menuInflater.inflate(R.menu.navigation_menu, menu);
        optionsMenu = menu;

        subMenu = menu.getItem(1).getSubMenu();
        if (zcReport != null) {
            addMenuOptions();
        }
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public View getFragmentView() {
        return fragmentView;
    }

    /**
     * Rebuilds the two toolbar items for the current report. Both start hidden; item 0 shows one
     * revealed action or the pending bulk action, and item 1 shows an overflow popup when there is
     * more than one action.
     */
    private void addMenuOptions() {

        menuVisibility = false;

        if (subMenu != null) {
            subMenu.clear();
        }

        if (optionsMenu != null) {
            optionsMenu.getItem(0).setVisible(false);
            optionsMenu.getItem(1).setVisible(false);
        }
        if (zcReport != null && optionsMenu != null) {
            // Icon color and badge background start as white and black, take the application's
            // theme color when an application exists, and are then overridden by theme values that
            // start with "#".
            int colorCode = Color.WHITE;
            int bgColorCode = Color.BLACK;
            if (zcApplication != null) {
                colorCode = ZCBaseUtil.getThemeColor(zcApplication.getThemeColor(), mActivity);
                bgColorCode = colorCode;
            }

            if (ZCTheme.INSTANCE.getMenuIconColor().startsWith("#")){
                colorCode = Color.parseColor(ZCTheme.INSTANCE.getMenuIconColor());
            }

            if (ZCTheme.INSTANCE.getRecordListingHeaderNotificationTextBackgroundColor().startsWith("#")){
                bgColorCode = Color.parseColor(ZCTheme.INSTANCE.getRecordListingHeaderNotificationTextBackgroundColor());
            }

            ZCRecordAction action = ZCViewUtil.getNavigationMenuAction(zcReport, zcHtmlTag, isInlineView, mActivity);
            final ZCRecordAction navigationMenuAction = action;

            // Offline-related first actions (save, remove, go offline, go online) are never
            // revealed as an icon and stay in the overflow.
            boolean actionIsSaveOffline = false;
            if (action != null) {
                if (action.getActions().size() > 0) {
                    ZCActionType firstActionType = action.getActions().get(0).getType();
                    actionIsSaveOffline = (firstActionType.equals(ZCActionType.SAVE_OFFLINE) || (firstActionType.equals(ZCActionType.REMOVE_OFFLINE)) || firstActionType.equals(ZCActionType.GO_OFFLINE) || firstActionType.equals(ZCActionType.GO_ONLINE));
                }
            }

            boolean isFirstActionShownAsIcon = !actionIsSaveOffline;

            // The first action becomes an icon when it is not offline-related, the screen is not
            // in bulk mode, and either it is an ADD marked reveal-first or it is the only action.
            // Example: [ADD, EXPORT] with reveal → ADD icon plus overflow; [SORT] alone → icon and
            // no overflow.
            if (isFirstActionShownAsIcon && !zcReport.isBulkActionScreen() && action != null && ((action.getActions().size()>0 && action.isRevealFirstAction() && action.getActions().get(0).getType() == ZCActionType.ADD) || action.getActions().size() == 1)) {
                final MenuItem item1 = optionsMenu.getItem(0);
                final ZCAction zcAction = action.getActions().get(0);
                final ZCActionType type = zcAction.getType();
                MenuItemCompat.setActionView(item1, R.layout.layout_for_menu_icon);
                RelativeLayout relat2 = (RelativeLayout) MenuItemCompat.getActionView(item1);
                ProximaNovaTextView notifText = (ProximaNovaTextView) relat2.findViewById(R.id.actionbar_notifcation_textview);
                notifText.setIsFixedFontSize(true);
                TextView icon = (ProximaNovaTextView) relat2.findViewById(R.id.actionbar_menu_image);
                item1.setTitle(zcAction.getActionDisplayName());
                icon.setText(ZCViewUtil.getStringForActionType(type, mActivity));
                icon.setTextColor(colorCode);

                notifText.setTextColor(Color.parseColor(ZCTheme.INSTANCE.getRecordListingHeaderNotificationTextColor()));
                GradientDrawable shape = (GradientDrawable) notifText.getBackground();
                shape.setColor(bgColorCode);
                // This second setTitle replaces the display name set above with the name from
                // getActionNameForViewActions.
                item1.setTitle(ZCViewUtil.getActionNameForViewActions(zcReport, type, mActivity));

                relat2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps are ignored while loader type 1000 is active. Otherwise the right
                        // drawer closes first, then the action runs with the current record and
                        // section position.
                        if (ZCBaseUtil.getLoaderType() != 1000) {

                            if (mDrawerlayout != null && mDrawerlayout.isDrawerOpen(Gravity.END)) {
                                mDrawerlayout.closeDrawer(Gravity.END);
                            }
                            dismissSnackBar();
                            ZCViewUtil.executeAction(mActivity, TableViewFragment.this, zcAction, recordPosition, sectionIndex, -1, null, zcReport, true, TableViewFragment.this);
                        }
                    }
                });
                item1.setVisible(true);
            } else if (zcReport.isBulkActionScreen() && this.action != null) {

                final MenuItem item2 = optionsMenu.getItem(0);
                final ZCActionType actionType = this.action.getType();
                MenuItemCompat.setActionView(item2, R.layout.layout_for_menu_icon);
                RelativeLayout relat2 = (RelativeLayout) MenuItemCompat.getActionView(item2);
                ProximaNovaTextView notifText = (ProximaNovaTextView) relat2.findViewById(R.id.actionbar_notifcation_textview);
                notifText.setIsFixedFontSize(true);
                TextView icon = (ProximaNovaTextView) relat2.findViewById(R.id.actionbar_menu_image);
                item2.setTitle(this.action.getActionDisplayName());
                icon.setText(ZCViewUtil.getStringForActionType(actionType, mActivity));
                icon.setTextColor(colorCode);

                notifText.setTextColor(Color.parseColor(ZCTheme.INSTANCE.getRecordListingHeaderNotificationTextColor()));
                GradientDrawable shape = (GradientDrawable) notifText.getBackground();
                shape.setColor(bgColorCode);
                relat2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ZCBaseUtil.getLoaderType() != 1000) {
                            dismissSnackBar();
                            actionMenuClickOperations(TableViewFragment.this.action);
                        }
                    }
                });
                item2.setVisible(true);

            }

            // The overflow appears only outside bulk mode and when there is more than one action.
            if ((!zcReport.isBulkActionScreen()) && action != null && action.getActions().size() > 1) {
                menuVisibility = true;

                final MenuItem item = optionsMenu.getItem(1);
                MenuItemCompat.setActionView(item, R.layout.layout_for_menu_icon);
                RelativeLayout relat = (RelativeLayout) MenuItemCompat.getActionView(item);
                relat.getLayoutParams().width = (int) (40 * scale);
                relat.setGravity(Gravity.START);
                ProximaNovaTextView notifText = (ProximaNovaTextView) relat.findViewById(R.id.actionbar_notifcation_textview);
                notifText.setIsFixedFontSize(true);
                notifText.setVisibility(View.GONE);
                TextView icon = (ProximaNovaTextView) relat.findViewById(R.id.actionbar_menu_image);
                icon.setGravity(Gravity.CENTER);
                icon.setWidth(ZCBaseUtil.dp2px(35, mActivity));
                icon.setText(mActivity.getResources().getString(R.string.icon_more));
                icon.setTextColor(colorCode);
                notifText.setTextColor(Color.parseColor(ZCTheme.INSTANCE.getRecordListingHeaderNotificationTextColor()));
                GradientDrawable shape = (GradientDrawable) notifText.getBackground();
                shape.setColor(bgColorCode);
                relat.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("ResourceAsColor")
                    @Override
                    public void onClick(View v) {

                        if (mDrawerlayout != null && mDrawerlayout.isDrawerOpen(Gravity.END)) {
                            mDrawerlayout.closeDrawer(Gravity.END);
                        }
                        if (ZCBaseUtil.getLoaderType() != 1000) {
                            dismissSnackBar();
                            int firstItemIndex;
                            // Skips index 0 only when that action is already shown as the ADD
                            // icon. Example: [ADD, EXPORT, PRINT] revealed → popup lists EXPORT,
                            // PRINT; [EXPORT, PRINT] → both are listed.
                            if (!isFirstActionShownAsIcon || !(navigationMenuAction.isRevealFirstAction() && navigationMenuAction.getActions().get(0).getType() == ZCActionType.ADD)){
                                firstItemIndex = 0;
                            } else {
                                firstItemIndex = 1;
                            }
                            popup = new PopupWindow(mActivity);
                            final View popupLayout = mActivity.getLayoutInflater().inflate(R.layout.action_more_popup, null);
                            ListView listView = (ListView) popupLayout.findViewById(R.id.action_more_popup_window);
                            ProximaNovaTextView titleView = (ProximaNovaTextView) popupLayout.findViewById(R.id.action_more_titleView);
                            titleView.setIsFixedFontSize(true);
                            titleView.setVisibility(View.GONE);
                            List<String> items = new ArrayList<>();
                            List<ZCAction> action = new ArrayList<>();

                            for (int i = firstItemIndex; i < navigationMenuAction.getActions().size(); i++) {
                                items.add(navigationMenuAction.getActions().get(i).getActionDisplayName());
                                action.add(navigationMenuAction.getActions().get(i));
                            }
                            ZCViewUtil.ActionsListViewAdapter adapter = new ZCViewUtil.ActionsListViewAdapter(mActivity, items, true, zcReport, action);

                            listView.setDivider(null);
                            listView.setAdapter(adapter);

                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, final View view, final int itemPosition, long id) {

                                    // Export first needs a permission. When checkAppPermission
                                    // reports it is already granted, the export popup opens at
                                    // once; otherwise the callback opens it after the user grants
                                    // it.
                                    if (navigationMenuAction.getActions().get(firstItemIndex + itemPosition).getType() == ZCActionType.EXPORT) {

                                        AppPermissionRequestCallback appPermissionRequestCallback = new AppPermissionRequestCallback() {
                                            @Override
                                            public void onPermissionGranted() {
                                                ZCViewUtil.constructPopupForExportOptions(v, mActivity, TableViewFragment.this, zcReport, true, TableViewFragment.this);
                                            }

                                            @Override
                                            public void onPermissionRequestDenied() {
                                            }
                                        };

                                        if (AppPermissionsUtil.checkAppPermission(mActivity, null, 103, 211, true, false, null, appPermissionRequestCallback)) {
                                            appPermissionRequestCallback.onPermissionGranted();
                                        }
                                    } else {
                                        // Popup rows map back through firstItemIndex; report-level
                                        // actions run with record, section and item position -1.
                                        ZCViewUtil.executeAction(mActivity, TableViewFragment.this, navigationMenuAction.getActions().get(itemPosition + firstItemIndex), -1, -1, -1, null, zcReport, true, TableViewFragment.this);
                                    }

                                    popup.dismiss();
                                }
                            });

                            // The popup is 40% of the display height in landscape and of the width
                            // in portrait. Example: portrait width 1080 px → 432 px wide.
                            if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                popup.setWidth((int) (display.getHeight() * 0.4f));
                            } else {
                                popup.setWidth((int) (display.getWidth() * 0.4f));
                            }
                            popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                            popup.setOutsideTouchable(true);
                            popup.setFocusable(true);
                            popup.setContentView(popupLayout);
                            popup.setAnimationStyle(R.style.popup_overflow_animation);

                            if (Build.VERSION.SDK_INT >= 21) {
                                popup.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.bg_single_line_edittext_round_corner));
                                popup.setElevation(ZCBaseUtil.dp2px(7, getContext()));
                            } else {
                                popup.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.profile_view_bg));
                            }

                            int[] location = new int[2];
                            v.getLocationOnScreen(location);

                            int Yoffset = (int) (4 * scale);
                            // Aligns the popup's right edge with the anchor's right edge, moved in
                            // and down by 4 dp. Example: anchor at x 980, width 100, popup 432,
                            // offset 8 px → x 640, y anchor top + 8.
                            popup.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - popup.getWidth() + v.getMeasuredWidth() - Yoffset, location[1] + Yoffset);
                        }
                    }
                });
            }
            // Overflow visibility follows menuVisibility, which only the more-than-one-action
            // branch above sets to true.
            optionsMenu.getItem(1).setVisible(menuVisibility);
        }
    }

    @Override
    public void onPostExecute(int dummyLoaderState) {
        onPostExecute();
    }

    /**
     * Foreground half of the task, chosen by the state stored when the task started. Apart from
     * the early returns, every path ends by stopping the refresh spinner, unfreezing the table and
     * re-enabling actions.
     */
    @SuppressLint("NewApi")
    @Override
    public void onPostExecute() {

        if (state == 24 || state == 1007) {
            state = 1;
        }

        // If the fragment is detached, the stored activity is finished rather than updating views
        // that are no longer shown.
        if (getActivity() == null) {
            mActivity.finish();
            return;
        }

        if (zcReport == null) {
            return;
        }

        if (isInlineView) {

            if (state == 1) {
                finishInlineLoading(fragmentView);
                loadMoreTextView.setText(ZCViewUtil.getMessage(mActivity, zcReport, R.string.recordlisting_htmlinline_footer_label_loadmorerecords));
                ZCViewUtil.setTitleForInlineView((RelativeLayout) inlineViewTitleLayout, zcHtmlTag, zcReport);
            }
        } else {

            // Any finished task other than load more (6), custom summary print (4002), 21 or 22
            // closes the summary sheet without animation, since the row it showed may have moved.
            if (state != 6 && state != 21 && state != 4002 && state != 22) {
                closeBottomSheet(false);
            }
        }

        // State 8 searched the refreshed section list for a report with the same name. When one
        // was found the view is fetched again; otherwise a link-name error dialog finishes the
        // activity when tapped.
        if (state == 8) {

            if (isZCComponentObtained) {
                isZCComponentObtained = false;
                setStateAndStartAsyncTask(1, null);
            } else {

                final AlertDialog dialog = ZCBaseUtil.showAlertDialog(getActivity(), mActivity.getResources().getString(R.string.generalinfo_errormessage_linkname) + " " + zcComponent.getComponentName(), "");
                View parent = dialog.findViewById(R.id.containerOnebtnDialogMessage);
                parent.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        ZCBaseUtil.setUserObject("ISLINKNAMEERROR", true);
                        dialog.dismiss();
                        getActivity().finish();
                    }
                });

            }
        } else if (state == 1) {

            // State 1: the table is built. Its pinned content is aligned with the current
            // horizontal scroll and the footer is sized to the fragment's width before rows are
            // bound.
            tableRecyclerView.setTranslateXValue(horizontalScrollView.getScrollX());
            ProximaNovaTextView tx = ((ProximaNovaTextView) noRecordstextView);
            tx.setText(ZCViewUtil.getMessage(mActivity, zcReport, R.string.commonerror_norecords));
            ViewGroup.LayoutParams params = footer.getLayoutParams();
            params.width = fragmentView.getWidth();
            footer.setLayoutParams(params);

            // A report that is not a grid view goes to ListReportFragment. This returns before the
            // spinner reset and enableActions at the end, because this fragment is replaced.
            if (!zcReport.isGridView()) {
                replaceFragmentForRecordListing();
                return;
            }

            if (zcReport != null) {
                ZCViewUtil.checkAndPromptUserActionsForDownloadedViews(oldTableNamesList, mActivity, this);
            }

            mActivity.toggleOfflineAndOnlineMode(zcReport.isShowingOfflineView(), ZCBaseUtil.isNetworkAvailable(mActivity));
            ProximaNovaTextView actionTitle = ((ProximaNovaTextView) mActivity.findViewById(R.id.actionBarSecondaryTitleView));
            actionTitle.setIsFixedFontSize(true);
            if (zcReport.isShowingOfflineView()) {
                actionTitle.setVisibility(View.VISIBLE);
            } else {
                actionTitle.setVisibility(View.GONE);
            }
            buildRecordList();
            // The custom filter dropdown is added only when the report has filters and is not a
            // stored offline view.
            if (zcReport.getCustomFilters().size() > 0 && !isStoredView) {
                setCustomFilterView(zcReport);
            }

            if ((zcComponent != null) && (zcComponent.getOpenUrlList().size() > 0)) {
                ZCBaseUtil.openUrl("", mActivity, this, zohoUser, "", "", 25, zcComponent.getOpenUrlList());
            }

            // In RTL the table starts scrolled to its far end; the 10 ms delay gives the container
            // time to have a width.
            if (ZCBaseUtil.isRTL(mActivity)) {
                horizontalScrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        horizontalScrollView.setScrollX(horizontalScrollContainer.getWidth());
                    }
                }, 10);
            }
        } else if (state == 4001 ||
                state == 7 ||
                state == 5 ||
                state == 9 ||
                state == 10) {

            // State 4001 also leaves bulk mode, since the reload follows an edit or action on the
            // selected rows.
            if (state == 4001) {
                if (zcReport.isBulkActionScreen()) {
                    zcReport.setBulkActionScreen(false, null);
                    onBulkActionModeChange(false, true);
                }
            }

            refreshRecordList();

            if ((zcComponent != null) && (zcComponent.getOpenUrlList().size() > 0)) {
                ZCBaseUtil.openUrl("", mActivity, this, zohoUser, "", "", 25, zcComponent.getOpenUrlList());
            }
        } else if (state == 6) {

            // Load more without network and without an offline copy shows the retry child.
            // Otherwise the load-more flag is cleared so scrolling can trigger it again, new rows
            // are bound without moving the scroll, and the open summary's page number is updated.
            if (!isNetworkAvailable() && !zcReport.isStoredInOffline()) {
                footer.setDisplayedChild(1);
            } else {
                tableRecyclerView.setLoadMoreHandled(false);
                refreshRecordListWithSameScrollState();
                if (bottomSheet != null && bottomSheet.getBottomSheetState() == 1) {
                    updateRecordSummaryFragment();
                }
                if (isInlineView) {
                    loadMoreTextView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            }
        } else if (state == 4) {
            displayAlertDialogForAction(ZCViewUtil.getMessage(mActivity, zcReport, R.string.recordsummary_duplicate_successmessage));
            dismissActionProgressBar();
        } else if (state == 3) {
            // Delete uses the server's success message when one exists and the default text
            // otherwise.
            if (response.getActionsSuccessMessage().equals("")) {
                displayAlertDialogForAction(ZCViewUtil.getMessage(mActivity, zcReport, R.string.recordsummary_delete_successmessage));
            } else {
                displayAlertDialogForAction(response.getActionsSuccessMessage());
            }
            dismissActionProgressBar();
        } else if (state == 13) {
            performActionsAfterNetworkCall(ZCActionType.CUSTOM_ACTION, response);
        } else if (state == 4003) {
            // The section list fetched in the background selects the component the pending
            // open-URL points to; the holder is then cleared.
            ZCBaseUtil.setCurrentComponentForOpenUrlOtherApps(zcSections, mActivity, openUrlValueHolder);
            openUrlValueHolder = null;
        } else if (state == 11) {
            setStateAndStartAsyncTask(9, null);
        } else if (state == 12) {

            String message = "";

            // doInBackground has already flipped the notification flag, so the message describes
            // the new setting.
            if (zcReport.isNotificationEnabled()) {
                message = mActivity.getResources().getString(R.string.recordlisting_pushnotification_message_enabled);
            } else {
                message = mActivity.getResources().getString(R.string.recordlisting_pushnotification_message_disabled);
            }

            final AlertDialog alertDialog = ZCBaseUtil.showAlertDialog(getActivity(), message, "");
            alertDialog.setCancelable(false);
            final TextView btnOk = ZCBaseUtil.getAlertDialogButton(alertDialog, Dialog.BUTTON_NEUTRAL);
            btnOk.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
        } else if (state == 1003) {

            // Bulk records are already prepared. SWITCH opens the form in entry type 4 with the
            // field matching fieldLinkName added for bulk edit; EDIT opens the bulk edit screen;
            // BULK_EDIT opens the tablet dialog. Request code 7 reloads the table on return.
            ZCActionType actionType = action.getType();
            if (actionType != null) {
                if (actionType == ZCActionType.SWITCH) {
                    Intent i = new Intent(getActivity(), ZCBaseDelegate.getHelper(FormModuleUIHelper.class).getIntentClass(ZCComponentType.FORM));
                    ZCForm form = ZOHOCreator.INSTANCE.getCurrentForm();
                    for (int i1 = 0; i1 < form.getFields().size(); i1++) {
                        if (fieldLinkName.equals(form.getFields().get(i1).getFieldName())) {
                            form.addBulkEditField(form.getFields().get(i1));
                            break;
                        }
                    }
                    i.putExtra("FORM_ENTRY_TYPE", 4);
                    startActivityForResult(i, 7);
                } else if (actionType == ZCActionType.EDIT) {
                    Intent i = new Intent(getActivity(), ZCBaseDelegate.getHelper(UIProjectHelper.class).getBulkEditActivityClass());
                    startActivityForResult(i, 7);
                } else if (actionType == ZCActionType.BULK_EDIT) {
                    TabletReportActionsDialogFragment.showReportActionsDialogFragmentForTablet(mActivity, TableViewFragment.this, action, ZCBaseUtil.getThemeColor(mActivity));
                }
            }
        } else if (state == 1002) {
            // Selected-record export needs no network result; the other bulk actions report their
            // response through performActionsAfterNetworkCall.
            ZCActionType actionType = action.getType();
            if (actionType == ZCActionType.EXPORT_SELECTED_RECORD) {
                ZCViewUtil.ExportRecords(getSelectedRecordsId(), mActivity, this);
            } else {
                performActionsAfterNetworkCall(actionType, response);
            }
        } else if (state == 22 || state == 21 || state == 17) {
            ZCViewUtil.onPostExecuteActionsInReport(mActivity, state, zcReport, this);
        } else if (state == 4002) {
            // Print custom summary
            ZCViewUtil.prepareToPrintCustomSummary(customSummaryPrintContent, mActivity, summaryFragment != null ? summaryFragment.getFragmentView() : null);
        }

        // Inline views keep pull-to-refresh disabled after each task.
        swipeToRefreshView.setRefreshing(false);
        if (isInlineView) {
            swipeToRefreshView.setEnabled(false);
        }

        tableRecyclerView.setLayoutFrozen(false);
        enableActions();
    }

    /**
     * Swaps in ListReportFragment at the same container. Inline views use the parent fragment's
     * child manager and pass on their inline settings. The argument makes the new fragment reuse
     * the fetched report, and the synchronous commit finishes the swap before this method returns.
     */
    private void replaceFragmentForRecordListing() {

        FragmentManager fragmentManager = null;
        ListReportFragment newFrag = new ListReportFragment();

        if (!isInlineView) {
            fragmentManager = mActivity.getSupportFragmentManager();
            newFrag = new ListReportFragment();
        } else {
            fragmentManager = getParentFragment().getChildFragmentManager();
            newFrag = new ListReportFragment();
            newFrag.setInlineViewProperties(zcHtmlTag, zcComponent, fragmentHeightTofill, isFromZML, showLoader, inlineReportHelper);
        }

        Bundle args = new Bundle();
        args.putBoolean("IS_VIEW_ALREADY_FETCHED", true);
        newFrag.setArguments(args);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.fragment_place, newFrag);
        ft.commitNowAllowingStateLoss();
    }

    /**
     * Copy, made by clone(), of the button-column action (key 7) of the first quick-view
     * datablock. Its button positions are shifted as columns are removed so buttons keep their
     * slots.
     */
    private ZCRecordAction buttonAction = null;

    /**
     * Builds the header row and records each cell's measured width, the total width and the header
     * height. The adapter and the summary sheet layout use these values.
     */
    private LinearLayout buildHeaderForTableReport() {

        fieldsList = zcReport.getRecordListingColumns();

        List<ZCDatablock> quickViewDatablockList = zcReport.getQuickViewDatablocksList();
        // Reads index 0 unchecked, so the report needs at least one quick-view datablock.
        ZCDatablock zcDatablock = quickViewDatablockList.get(0);
        if (zcDatablock != null) {
            ZCRecordAction viewRecordAction = zcDatablock.getDatablockActionsMap().get(7);
            if (viewRecordAction != null) {
                try {
                    buttonAction = (ZCRecordAction) viewRecordAction.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
        }

        // Removing a hidden column moves later buttons back one slot. k starts at the removed
        // index and rises by one per button, since each earlier button takes a slot. Example:
        // hidden index 2, buttons at 3 and 5 → 3>2 gives 2, then 5>3 gives 4.
        for (int i = 0; i < fieldsList.size(); i++) {
            if (fieldsList.get(i).isHidden()) {
                fieldsList.remove(i);
                if (buttonAction != null) {
                    int k = i;
                    for (ZCAction action : buttonAction.getActions()) {
                        if (action.getButtonPosition() > k) {
                            action.setButtonPosition(action.getButtonPosition() - 1);
                        }
                        k++;
                    }
                }
                // Steps back so the column that moved into index i is checked too.
                i--;
            }
        }

        // Grouped reports drop each group-by column from the table, since the grouping already
        // shows it; only the first match per group-by column is removed.
        if (zcReport.isGrouped() && zcReport.getGroupByColumns() != null){
            List<ZCColumn> groupByColumns = zcReport.getGroupByColumns();
            for (int j = 0; j < groupByColumns.size(); j++) {
                for (int i = 0; i < fieldsList.size() ; i++) {
                    if(groupByColumns.get(j).equals(fieldsList.get(i))){
                        fieldsList.remove(i);
                        if (buttonAction != null) {
                            int k = i;
                            for (ZCAction action : buttonAction.getActions()) {
                                if (action.getButtonPosition() > k) {
                                    action.setButtonPosition(action.getButtonPosition() - 1);
                                }
                                k++;
                            }
                        }
                        break;
                    }
                }
            }
        }

        fieldNameHeaderContainer.removeAllViews();
        totalWidth = 0;
        widthList.clear();
        if (isInlineView) {
            fieldNameHeaderContainer.setBackgroundColor(Color.parseColor("#f4f4f4"));
        } else {
            fieldNameHeaderContainer.setBackgroundColor(ZCBaseUtil.getThemeColor(mActivity));
        }
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // One header cell per visible column plus one per button action.
        int totalSize = fieldsList.size();
        if (buttonAction != null) {
            totalSize += buttonAction.getActions().size();
        }

        ZCAction action = null;
        if (buttonAction != null && buttonAction.getActions().size() > 0) {
            action = buttonAction.getActions().get(0);
        }

        // i walks the header slots and j counts buttons placed. A slot equal to the next button's
        // position gets that button; any other slot gets column i - j. Buttons must be in
        // ascending position. Example: columns A, B, C and a button at 1 → A, button, B, C.
        for (int i = 0, j = 0; i < totalSize; i++) {
            ProximaNovaTextView view = (ProximaNovaTextView) inflater.inflate(R.layout.layout_for_table_report_header, fieldNameHeaderContainer, false);
            if (!isInlineView && ZCTheme.INSTANCE.getTitleTextColor().startsWith("#")){
                view.setTextColor(Color.parseColor(ZCTheme.INSTANCE.getTitleTextColor()));
            } else {
                view.setTextColor(Color.BLACK);
            }

            if (action != null && action.getButtonPosition() == i) {
                view.setText(action.getActionName());
                j++;
                if (buttonAction.getActions().size() > j) {
                    action = buttonAction.getActions().get(j);
                } else {
                    action = null;
                }
            } else {
                view.setText(fieldsList.get(i - j).getDisplayName());
            }

            // Measuring with unspecified specs gives each label its natural width, which becomes
            // its column width.
            view.measure(0, 0);
            int width = view.getMeasuredWidth();
            widthList.add(width);
            view.setMinimumWidth(width);
            totalWidth += width;
            if (isInlineView) {
                view.setBackgroundColor(Color.parseColor("#f4f4f4"));
            } else {
                view.setBackgroundColor(ZCBaseUtil.getThemeColor(mActivity));
            }
            fieldNameHeaderContainer.addView(view);

        }

        fieldNameHeaderContainer.measure(0, 0);
        tableHeaderHeight = fieldNameHeaderContainer.getMeasuredHeight();

        // The header is kept at least the fragment width plus the checkbox width, so the checkbox
        // column can scroll out and the visible part is still filled.
        if (totalWidth < (fragmentView.getWidth() + checkboxWidth)) {
            fieldNameHeaderContainer.setMinimumWidth(fragmentView.getWidth() + checkboxWidth);
        }

        // A header narrower than the fragment is spread evenly. Example: fragment 1000 px, 4 cells
        // → each 250 px, and widthList is updated so the rows use the same widths.
        if (totalWidth < fragmentView.getWidth() && fieldNameHeaderContainer.getChildCount() > 0) {
            int itemWidth = fragmentView.getWidth() / fieldNameHeaderContainer.getChildCount();
            for (int i = 0; i < fieldNameHeaderContainer.getChildCount(); i++) {
                fieldNameHeaderContainer.getChildAt(i).setMinimumWidth(itemWidth);
                widthList.set(i, itemWidth);
            }
        }

        return fieldNameHeaderContainer;
    }

    /**
     * Shows the outcome of a delete (3) or duplicate (4). Errors show the status text and keep the
     * current mode; success leaves bulk mode and shows a dialog that refreshes the table when
     * closed.
     */
    private void displayAlertDialogForAction(String message) {

        if (response.isError()) {

            String resStatus = response.getStatus();
            String backErrorMssg[] = response.getStatus().split(",");
            response.getMainErrorMessage();

            // Drops the first comma-separated part of the status. Example: "3001,Record locked" →
            // "Record locked"; a status without a comma is shown whole.
            if (backErrorMssg != null && backErrorMssg.length > 1 && resStatus != null && resStatus.length() > backErrorMssg[0].length() + 1) {
                resStatus = resStatus.substring(backErrorMssg[0].length() + 1);
            }

            AppCompatDialog errorDialog = ZCBaseUtil.showAlertDialog(getActivity(), resStatus, "");

            if (!ZCViewUtil.isNativeAlertDialog) {
                TextView textView = (TextView) errorDialog.findViewById(R.id.textViewDialogMessageOneBtn);
                textView.setGravity(Gravity.CENTER);
            }
            enableActions();

        } else {
            if (zcReport != null) {
                zcReport.setBulkActionScreen(false, null);
                onBulkActionModeChange(false, false);
            }
            final AlertDialog dialog = ZCBaseUtil.showAlertDialog(getActivity(), message, "");

            if (!ZCViewUtil.isNativeAlertDialog) {
                TextView textView = (TextView) dialog.findViewById(R.id.textViewDialogMessageOneBtn);
                textView.setGravity(Gravity.CENTER);
            }
            dialog.setCancelable(false);
            final TextView btnOk = ZCBaseUtil.getAlertDialogButton(dialog, Dialog.BUTTON_NEUTRAL);
            btnOk.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // Refreshes related elements, shows the page progress bar around the rebuild,
                    // and for delete and duplicate also closes the summary sheet, whose row may be
                    // gone.
                    refreshRelatedElementsIfAvailableInPage();
                    dialog.dismiss();

                    ZCBaseUtil.setShowLoading(true);
                    ZCBaseUtil.showProgressBar(getContext(), (RelativeLayout) fragmentView.findViewById(R.id.relativelayout_progressbar));

                    refreshRecordList();
                    if ((state == 3) || (state == 4)) {
                        closeBottomSheet(false);
                    }

                    ZCBaseUtil.dismissProgressBar((RelativeLayout) fragmentView.findViewById(R.id.relativelayout_progressbar));
                }
            });
            // The dialog also closes by itself after the response's success-message duration.
            ZCViewUtil.dismissAlertDialogForSuccessMsg(dialog, response.getActionsSuccessMessageDuration(), getActivity());
        }
    }

    public void dismissActionProgressBar() {
        if ((dialog != null) && (dialog.isShowing())) {
            dialog.dismiss();
        }
    }

    /**
     * Returns the activity, so getContext is null while the fragment is detached.
     */
    @Override
    public Context getContext() {
        return getActivity();
    }

    /**
     * Expects recordPosition to index zcRecords; used by the single-record custom action (state
     * 13).
     */
    private List<Long> getRecordIdsForAction() {
        List<Long> selectedRecordSummaryID = new ArrayList<>();
        ZCRecord zcRecord = zcRecords.get(recordPosition);
        selectedRecordSummaryID.add(zcRecord.getRecordId());
        return selectedRecordSummaryID;
    }

    /**
     * Expects selectedRecords to be filled beforehand by actionMenuClickOperations or
     * setSelectedRecordForRecordAction.
     */
    private List<Long> getSelectedRecordsId() {

        List<Long> selectedRecordSummaryID = new ArrayList<>();
        for (int i = 0; i < selectedRecords.size(); i++) {
            ZCRecord zcRecord = selectedRecords.get(i);
            selectedRecordSummaryID.add(zcRecord.getRecordId());
        }

        return selectedRecordSummaryID;
    }

    /**
     * Empty when no record is open in the summary sheet, so custom print is skipped.
     */
    private List<Long> getSelectedRecordsIDForCustomSummaryPrint() {

        List<Long> selectedRecordSummaryID = new ArrayList<>();
        if (openedZCRecord != null) {
            selectedRecordSummaryID.add(openedZCRecord.getRecordId());
        }

        return selectedRecordSummaryID;
    }

    /**
     * Replaces any selection with the single record at position, for actions started from one row.
     */
    public void setSelectedRecordForRecordAction(int position) {

        if(selectedRecords == null) {
            selectedRecords = new ArrayList<>();
        }

        selectedRecords.clear();
        selectedRecords.add(zcRecords.get(position));
    }

    @Override
    public void doInBackground(int state, ZCAsyncTaskHelper currentTask) throws ZCException, CloneNotSupportedException {
        doInBackground();
    }

    /**
     * Background half of the task. Each state does its fetch or server action here and leaves
     * results in fields for onPostExecute.
     */
    @Override
    public void doInBackground() throws ZCException, CloneNotSupportedException {

        if (zcReport == null) {
            return;
        }

        // Works on a local copy, so turning 24 or 1007 into 1 here leaves the field alone;
        // onPostExecute does its own rewrite.
        int state = this.state;
        // The already-fetched flag is consumed once, so later state 1 runs fetch from the server
        // again.
        boolean viewAlreadyInitialized = isViewAlreadyFetched;
        isViewAlreadyFetched = false;

        ArrayList<BasicNameValuePair> criteriaParams = null;

        // State 24 is a state 1 fetch that also sends the report's current criteria.
        if (state == 24) {

            state = 1;
            if (zcReport != null) {
                criteriaParams = new ArrayList<BasicNameValuePair>();
                ZOHOCreatorReportUtil.INSTANCE.addCriteriaParamsForRecordsFetch(zcReport, true, criteriaParams);
            }
        }

        if (state == 1) {

            if (!viewAlreadyInitialized) {
                zcReport = ZOHOCreatorReportUtil.INSTANCE.getReport(ZCBaseUtil.isNetworkAvailable(mActivity), zcComponent, criteriaParams);
            }

            // With a known offline table: with network the report is shown online, without network
            // it is marked as showing the offline copy.
            if (offlineSavedViewTableName != null && offlineSavedViewTableName.length() != 0 && zcReport != null) {

                zcReport.setOfflineStoredTableName(offlineSavedViewTableName);
                if (ZCBaseUtil.isNetworkAvailable(mActivity)) {
                    zcReport.setUserViewingOfflineView(false);
                    zcReport.setShowingOfflineView(false);
                } else {
                    zcReport.setShowingOfflineView(true);
                }
            }
            if (oldTableNamesList == null && zcReport != null) {
                if (ZOHOCreator.INSTANCE.getRecordDBHelper() != null) {
                    oldTableNamesList = ZOHOCreator.INSTANCE.getRecordDBHelper().getListOfAllTableNamesForDownloadedView(zcReport.getAppLinkName(), zcReport.getAppOwner(), zcReport.getComponentLinkName());
                }
            }

        } else if (state == 6) {

            // Load more reads the next page from the offline table when the report is stored
            // offline, and from the server when online. Otherwise nothing is added.
            if (zcReport.isStoredInOffline()) {

                List<ZCRecord> records = zcReport.loadMore(false, false, zcComponent);
                zcReport.addRecords(records);
            } else if (isNetworkAvailable() && !zcReport.isStoredInOffline()) {

                List<ZCRecord> records = zcReport.loadMore(ZCBaseUtil.isNetworkAvailable(mActivity), false, zcComponent);
                zcReport.addRecords(records);
            } else {
                return;
            }
        } else if (state == 3) {
            // Deletes the selected records and reloads only when the server reports no error, so a
            // failed delete keeps the current rows.
            List<Long> selectedRecordsID = getSelectedRecordsId();
            response = zcReport.deleteRecords(selectedRecordsID, ZCBaseUtil.isNetworkAvailable(getContext()));
            if (!response.isError()) {
                zcReport.reloadRecords(ZCBaseUtil.isNetworkAvailable(getContext()), false, zcComponent);
            }
        } else if (state == 1007) {

            // State 1007 reads the report from the offline table without network access (or reuses
            // the current view when already fetched) and marks it as stored, viewed and shown
            // offline.
            zcComponent.setStoredInOffline(true);
            zcComponent.setOfflineStoredTableName(offlineSavedViewTableName);

            if (!viewAlreadyInitialized) {
                zcReport = ZOHOCreatorReportUtil.INSTANCE.getReport(false, zcComponent);
            } else {
                zcReport = ZOHOCreator.INSTANCE.getCurrentView();
            }
            // Without network, the offline form link replaces the base form and extra offline
            // record actions are added.
            if (zcComponent.getOfflineFormLinkName() != null) {
                if (!ZCBaseUtil.isNetworkAvailable(mActivity)) {
                    zcReport.setOfflineFormLinkName(zcComponent.getOfflineFormLinkName());
                    zcReport.setBaseFormLinkName(zcComponent.getOfflineFormLinkName());
                    zcReport.addExtraRecordActionsForOffline();
                }
            }

            zcReport.setStoredInOffline(true);
            zcReport.setOfflineStoredTableName(offlineSavedViewTableName);
            zcReport.setUserViewingOfflineView(true);
            zcReport.setShowingOfflineView(true);
            state = 1;
        } else if (state == 13) {
            List<Long> selectedRecordsID = getRecordIdsForAction();
            response = zcReport.customAction(customActionId, selectedRecordsID, customActionLinkName);
        } else if (state == 4) {
            List<Long> selectedRecordsID = getSelectedRecordsId();
            response = zcReport.duplicateRecords(selectedRecordsID);
            if (!response.isError()) {
                zcReport.reloadRecords(ZCBaseUtil.isNetworkAvailable(getContext()), false, zcComponent);
            }
        } else if ((state == 5) || (state == 4001) || (state == 9) || (state == 7) || (state == 10)) {
            // Reload states re-read the records. Stored views stay on the offline table; others
            // use the network when available.
            if (isStoredView) {
                zcReport.setStoredInOffline(true);
                zcReport.reloadRecords(false, false, zcComponent);
            } else {
                zcReport.reloadRecords(ZCBaseUtil.isNetworkAvailable(mActivity), false, zcComponent);
            }
        } else if (state == 12) {
            // Toggles push notifications for this report on the server, then stores the new value
            // locally.
            List<ZCComponent> componentList = new ArrayList<>();
            componentList.add(zcComponent);
            if (!zcReport.isNotificationEnabled()) {
                ZOHOCreator.enablePushNotificationForReport(componentList, zcReport.getAppLinkName(), zcReport.getAppOwner(), "enable");
                zcReport.setNotificationEnabled(true);
            } else {
                ZOHOCreator.enablePushNotificationForReport(componentList, zcReport.getAppLinkName(), zcReport.getAppOwner(), "disable");
                zcReport.setNotificationEnabled(false);
            }
        } else if (state == 8) {
            // Deletes the cached section list so the application details are fetched fresh, then
            // takes the first REPORT component with the same name as the new current component.
            File metaFile = ZCFileUtil.INSTANCE.getSectionListMetaFile(zcApplication.getAppOwner(), zcApplication.getAppLinkName());
            if (metaFile.exists()) {
                metaFile.delete();
            }
            List<ZCSection> sectionList = ZOHOCreator.getSelectedApplicationDetails(zcApplication, false);
            for (int i = 0; i < sectionList.size(); i++) {
                ZCSection zcSection = sectionList.get(i);
                List<ZCComponent> componentList = zcSection.getComponents();
                String componentName = zcComponent.getComponentName();
                for (int j = 0; j < componentList.size(); j++) {
                    ZCComponent component = componentList.get(j);
                    if (component.getType().equals(ZCComponentType.REPORT) && (component.getComponentName().equals(componentName))) {
                        ZOHOCreator.INSTANCE.setCurrentComponent(component);
                        isZCComponentObtained = true;
                        return;
                    }
                }
            }
        } else if (state == 4003) {
            // Open-URL targets need non-empty app owner and link names; otherwise no sections are
            // fetched.
            if ((openUrlValueHolder != null) && (openUrlValueHolder.getAppLinkName() != null)) {
                if ((openUrlValueHolder.getAppOwnerName() != null) && (openUrlValueHolder.getAppLinkName().length() > 0) && (openUrlValueHolder.getAppOwnerName().length() > 0)) {
                    ZCApplication openUrlApplication = new ZCApplication(openUrlValueHolder.getAppOwnerName(), openUrlValueHolder.getAppLinkName(), openUrlValueHolder.getAppLinkName(), true, null);

                    zcSections = ZOHOCreator.getSectionList(openUrlApplication, ZCBaseUtil.isNetworkAvailable(mActivity));

                    ZCBaseUtilKt.INSTANCE.checkAndAddComponentsIfRequired(openUrlValueHolder.getAppOwnerName(), openUrlValueHolder.getAppLinkName(), zcSections, openUrlValueHolder.getCompLinkName());
                }
            }
        } else if (state == 1003) {
            ZOHOCreatorReportUtil.INSTANCE.setCurrentBulkEditRecords(selectedRecords);
            ZOHOCreatorFormUtil.getFormForBulkEditRecords(selectedRecords);
        } else if (state == 1002) {

            // Clears any old response. A type without a matching branch (such as selected-record
            // export) leaves it null, and onPostExecute handles that type itself.
            response = null;
            List<Long> selectedRecordsId = new ArrayList<>();
            for (int i1 = 0; i1 < selectedRecords.size(); i1++) {
                selectedRecordsId.add(selectedRecords.get(i1).getRecordId());
            }
            if (action != null && action.getType() == ZCActionType.DELETE) {
                response = zcReport.deleteRecords(selectedRecordsId, ZCBaseUtil.isNetworkAvailable(getContext()));
            } else if (action != null && action.getType() == ZCActionType.DUPLICATE) {
                response = zcReport.duplicateRecords(selectedRecordsId);
            } else if (action != null && action.getType() == ZCActionType.CUSTOM_ACTION) {
                response = zcReport.customAction(customActionId, selectedRecordsId, customActionLinkName);
            }
        } else if (state == 22 || state == 21 || state == 17) {
            ZCViewUtil.doBackgroundActionsInReport(state, zcComponent, zcReport, mActivity);
        } else if (state == 4002) {
            customSummaryPrintContent = ZCViewUtil.getCustomSummaryPrintContent(getSelectedRecordsIDForCustomSummaryPrint(), zcReport, true);
        }
    }

    /**
     * Checks run in order: popup and script refresh results first, then results passed up to a
     * caller, then the print URL. Request codes 21 and 4003 reload whatever the result code; all
     * other codes need RESULT_OK.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        // If the fragment is detached, or an open-URL popup handled the result, the activity
        // finishes.
        if (getActivity() == null || ZCBaseUtil.isOpenUrlInPopupSameWindowHandled(mActivity, resultCode, data)) {
            mActivity.finish();
            return;
        }
        boolean isRefreshed = ZCBaseUtil.isScriptRefreshActionInPopupWindow(mActivity, this, data, resultCode, requestCode);
        if(isRefreshed) {
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);

        // When this screen is itself a popup, a script refresh is passed up to the caller, which
        // then refreshes.
        if ((resultCode == Activity.RESULT_OK) && (isOpenedAsPopup) && (data != null) && data.getBooleanExtra("IS_SCRIPT_REFRESH", false)) {
            Intent intent = new Intent();
            intent.putExtra("IS_SCRIPT_REFRESH", true);
            mActivity.setResult(Activity.RESULT_OK, intent);
            mActivity.finish();
        } else if ((data != null) && mActivity.getIntent().getBooleanExtra("ISFROMHTMLVIEW", false) && data.hasExtra("script_openurl") && !data.getStringExtra("script_openurl").isEmpty()) {
            Intent intent = new Intent();
            intent.putExtra("script_openurl", data.getStringExtra("script_openurl"));
            mActivity.setResult(Activity.RESULT_OK, intent);
            mActivity.finish();
        } else if ((data != null) && data.hasExtra("PRINT_OPEN_URL")) {
            String url = data.getStringExtra("PRINT_OPEN_URL");
            ZOHOCreator.INSTANCE.setCurrentComponent(zcComponent);
            ZOHOCreator.INSTANCE.setCurrentView(zcReport);
            ZCBaseUtil.openUrl(url, mActivity, zohoUser, "New window", "", 21, false, null, false, this, null, false);
            return;
        }

        // Returns from an open-URL or another app restore the global component and view, then
        // reload with state 4001.
        if ((requestCode == 21) || (requestCode == 4003) || (requestCode == openUrlOtherAppRequestCode && openUrlOtherAppRequestCode != -1)) {
            ZOHOCreator.INSTANCE.setCurrentComponent(zcComponent);
            ZOHOCreator.INSTANCE.setCurrentView(zcReport);
            setStateAndStartAsyncTask(4001, null);
            return;
        }

        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // These codes refresh from the report already in memory, keeping the scroll; code 10 also
        // refreshes related elements on the page.
        if (requestCode == 10 || requestCode == 18) {

            if (requestCode == 10) {
                refreshRelatedElementsIfAvailableInPage();
            }
            refreshRecordListWithSameScrollState();
        } else if (requestCode == 14) {
            setStateAndStartAsyncTask(7, null);
        } else if (requestCode == 17) {
            if (ZCViewUtil.getRecordSummaryTableLayoutList() != null) {
                ZCViewUtil.printImage(ZCViewUtil.getRecordSummaryTableLayoutList(), mActivity);
            }
        } else if (requestCode == 7 || requestCode == 15 || requestCode == 54 || requestCode == 55) {
            refreshRelatedElementsIfAvailableInPage();
            setStateAndStartAsyncTask(4001, null);
        } else if (ZCViewUtil.isOpenURLCustomAction()) {
            ZCViewUtil.setOpenURLValueCustomAction(false);
            setStateAndStartAsyncTask(4001, null);
        }

    }

    /**
     * Invalidating the menu re-runs onPrepareOptionsMenu, which applies menuEnableState to every
     * item.
     */
    public void disableActions() {
        menuEnableState = false;
        mActivity.supportInvalidateOptionsMenu();
        ZCViewUtil.setEnabledPropertyForView(footerMenuLayout, false);

    }

    private void enableActions() {
        menuEnableState = true;
        mActivity.supportInvalidateOptionsMenu();
        ZCViewUtil.setEnabledPropertyForView(footerMenuLayout, true);
    }

    /**
     * Action views get the same enabled state as their items, since their own click listeners
     * would otherwise still fire.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (menu != null) {
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                item.setEnabled(menuEnableState);
                if (item.getActionView() != null) {
                    item.getActionView().setEnabled(menuEnableState);
                }
            }
        }
        super.onPrepareOptionsMenu(menu);
    }

    private int progressBarId;

    public void setProgressBarId(int progressBarId) {
        this.progressBarId = progressBarId;
    }

    @Override
    public int getProgressBarId() {
        return progressBarId;
    }

    private int reloadPageId;

    public void setReloadPageId(int reloadPageId) {
        this.reloadPageId = reloadPageId;
    }

    @Override
    public int getReloadPageId() {
        return reloadPageId;
    }

    public boolean isNetworkAvailable() {
        return ZCBaseUtil.isNetworkAvailable(mActivity);
    }

    /**
     * Builds the dropdown that switches custom filters. Menu order 0 is the unfiltered report and
     * order i + 1 is filter i. Example: filters [Open, Closed]; tapping Closed (order 2) selects
     * filter index 1 and reloads with state 10.
     */
    private void setCustomFilterView(final ZCReport zcReport) {

        ProximaNovaTextView textView;
        View anchorView;
        List<String> list = new ArrayList<>();

        list.add(zcReport.getComponentName());

        final List<ZCCustomFilter> zcCustomFilters = zcReport.getCustomFilters();
        for (int i = 0; i < zcCustomFilters.size(); i++) {

            list.add(zcCustomFilters.get(i).getName());
        }

        if (isInlineView) {
            textView = (ProximaNovaTextView) fragmentView.findViewById(R.id.individual_view_title_textview);
            anchorView = textView;
            ZCViewUtil.setDropDownIconToCustomFilter(textView, mActivity, isInlineView, zcHtmlTag);
        } else {
            textView = (ProximaNovaTextView) mActivity.findViewById(R.id.actionBarTitle);
            setTitleView(100);
            anchorView = mActivity.findViewById(R.id.dummyview_for_popup_location);
            mActivity.findViewById(R.id.dummyview_for_popup_location).setVisibility(View.VISIBLE);
        }


        // Every menu entry is set in the app's normal typeface with this span, applied to the
        // whole title.
        final CustomTypefaceSpan customTypefaceSpan = new CustomTypefaceSpan(ProximaNovaTextStyle.NORMAL.getName(), ZCViewUtil.getTypefaceManager().getTypeface(getContext(), ProximaNovaTextStyle.NORMAL));

        final PopupMenu popupMenu = new PopupMenu(getContext(), anchorView, Gravity.CENTER);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(zcReport.getComponentName());
        spannableStringBuilder.setSpan(customTypefaceSpan, 0, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        popupMenu.getMenu().add(0, 0, 0, spannableStringBuilder);

        for (int i = 0; i < zcCustomFilters.size(); i++) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(zcCustomFilters.get(i).getName());
            ssb.setSpan(customTypefaceSpan, 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            popupMenu.getMenu().add(0, 0, i + 1, ssb);
        }

        final ProximaNovaTextView textView1 = textView;
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                titleString = menuItem.getTitle().toString();
                textView1.setText(menuItem.getTitle().toString());

                if (menuItem.getOrder() == 0) {
                    zcReport.setSelectedCustomFilter(null);
                } else {
                    ZCCustomFilter selectedCustomFilter = zcCustomFilters.get(menuItem.getOrder() - 1);
                    zcReport.setSelectedCustomFilter(selectedCustomFilter);
                }
                setStateAndStartAsyncTask(10, null);
                return false;
            }
        });

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps are ignored while a task runs, so the filter cannot change during a fetch.
                if ((viewTask != null) && (viewTask.getStatus() == AsyncTask.Status.RUNNING)) {
                    return;
                }
                popupMenu.show();
            }
        };
        textView.setOnClickListener(clickListener);
        // When the toolbar layout exists, tapping anywhere on it opens the same menu; both
        // branches attach an equivalent listener.
        if (!isInlineView) {
            if (mActivity.findViewById(R.id.tool_bar_custom_layout) != null)
                mActivity.findViewById(R.id.tool_bar_custom_layout).setOnClickListener(clickListener);
        }
        if (isInlineView) {
            if (mActivity.findViewById(R.id.tool_bar_custom_layout) != null)
                mActivity.findViewById(R.id.tool_bar_custom_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if ((viewTask != null) && (viewTask.getStatus() == AsyncTask.Status.RUNNING)) {
                            return;
                        }
                        popupMenu.show();
                    }
                });
        }


    }

    /**
     * Stores a bitmap only when both key and bitmap are non-null and the key is not already
     * cached.
     */
    @Override
    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        if (getBitmapFromMemCache(key) == null) {
            if (key != null && bitmap != null) {
                mMemoryCache.put(key, bitmap);
            }
        }
    }

    @Override
    public Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }

    /**
     * Stops the spinner, the running task, the snackbar and sprite downloads so none of them call
     * back into a destroyed view.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (swipeToRefreshView != null) {
            swipeToRefreshView.setRefreshing(false);
        }

        if (viewTask != null) {
            viewTask.cancel(true);
        }
        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
        }

        if (mcSpriteImageDownloader != null) {
            mcSpriteImageDownloader.cancelAllTasks();
        }
    }

    /**
     * When the fragment is detached the activity finishes; otherwise the print layout is hidden
     * and this report becomes the global current view again.
     */
    @Override
    public void onResume() {

        if (getActivity() == null) {
            mActivity.finish();
            return;

        }
        super.onResume();
        if (fragmentView == null) {
            return;
        }

        LinearLayout printLayout = (LinearLayout) fragmentView.findViewById(R.id.printLinearLayout);
        printLayout.setVisibility(View.GONE);

        // Reset the current view while getting back to this page
        if (zcReport != null) {

            ZOHOCreator.INSTANCE.setCurrentView(zcReport);
        }

        // A configuration that differs from the system one is applied as if a configuration change
        // had arrived.
        if (ZCBaseUtil.isAppConfigurationDifferentFromSystem(getActivity())) {
            onConfigurationChanged(Resources.getSystem().getConfiguration());
        }
        // Reload the records once if a refresh was requested after printing
        if (getRefreshAfterPrint()) {
            setRefreshAfterPrint(false);
            reload();
        }
    }

    @Override
    public void setRecordPosition(int position) {
        recordPosition = position;
    }

    /**
     * Handles back in order: leave bulk mode, close the summary sheet, close the drawer, cancel a
     * running task, or finish. It returns true in every case.
     */
    @Override
    public boolean interceptBackPressed() {

        if (zcReport != null && zcReport.isBulkActionScreen()) {

            tableViewAdapter.resetRecordSelectedState();

            ObjectAnimator animator;

            if (ZCBaseUtil.isRTL(mActivity)) {
                // The scroll target after bulk mode hides the checkbox column: RTL goes to the
                // container width (less the checkbox when no record menu actions exist), LTR to
                // the checkbox width or 0.
                int totalWidth = zcReport.isRecordMenuActionsForQuickViewAvailable() ? horizontalScrollContainer.getWidth() : horizontalScrollContainer.getWidth() - checkboxWidth;
                animator = ObjectAnimator.ofInt(horizontalScrollView, "scrollX", totalWidth).setDuration(250);
            } else {
                animator = ObjectAnimator.ofInt(horizontalScrollView, "scrollX", zcReport.isRecordMenuActionsForQuickViewAvailable() ? 0 : checkboxWidth).setDuration(250);
            }

            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    // The mode flag, the bar and the rows change when the animation starts, so the
                    // checkboxes disappear while the table scrolls.
                    isBulkSelectionAnimationRunning = true;
                    onBulkActionModeChange(false, true);
                    zcReport.setBulkActionScreen(false, null);
                    tableViewAdapter.notifyDataSetChanged();
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    isBulkSelectionAnimationRunning = false;
                    mActivity.invalidateOptionsMenu();
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });

            animator.start();

            swipeToRefreshView.setEnabled(!isInlineView);
        } else if (bottomSheet != null && bottomSheet.getBottomSheetState() == 1) {
            closeBottomSheet(true);
        } else if (mDrawerlayout.isDrawerOpen(Gravity.END)) {
            mDrawerlayout.closeDrawer(Gravity.END);
        } else if (viewTask != null) {
            viewTask.cancel(true);
            mActivity.setResult(Activity.RESULT_CANCELED);
            mActivity.finish();
        } else {
            mActivity.finish();
        }
        return true;
    }

    @Override
    public void dismissSnackBar() {
        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
        }
    }

    /**
     * Updates text sizes after a font scale change, resizes the table around an open summary
     * sheet, and after the next layout that changes the width resizes the footers and rebuilds the
     * table.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        if (getActivity() == null) {
            mActivity.finish();
            return;
        }

        int oldWidth;
        super.onConfigurationChanged(newConfig);
        ZCBaseUtil.changeDisplayMetricsForConfiguration(getActivity(), newConfig);
        float currentFontScale = Settings.System.getFloat(getActivity().getContentResolver(), Settings.System.FONT_SCALE, 1);
        if (currentFontScale != activityFontScale) {
            activityFontScale = currentFontScale;
            ZCViewUtil.updateReloadPageFontSize((RelativeLayout) getFragmentView().findViewById(getReloadPageId()), getActivity());
            if (fragmentView != null) {
                TextView tx = (TextView) fragmentView.findViewById(R.id.textview_to_display_no_records_available);
                tx.setTextSize(TypedValue.COMPLEX_UNIT_PX, mActivity.getResources().getDimension(R.dimen.empty_text_display_text));
            }
            getActivity().invalidateOptionsMenu();
        }

        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }

        if ((bottomSheet != null) && (fragmentView != null)) {

            if (!isInlineView) {
                setBottomSheetOrientation(newConfig);
                if (bottomSheet.getBottomSheetState() == 1) {
                    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        // With the sheet open the table gets the space left: in landscape the
                        // display width minus the sheet width; in portrait the display height
                        // minus toolbar, status bar and sheet height.
                        adjustScrollviewContaierHeight(display.getWidth() - bottomSheet.getBottomSheetWidth(), true);
                    } else {
                        adjustScrollviewContaierHeight((int) (display.getHeight() - mActivity.getResources().getDimension(R.dimen.toolbar_height) - ZCBaseUtil.getStatusBarHeight(getContext()) - bottomSheet.getBottomSheetHeight()), false);
                    }
                }
            }
            // Width before the change; the layout listener below fires repeatedly and acts only
            // once the width differs from it.
            oldWidth = fragmentView.getWidth();

            fragmentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (fragmentView.getWidth() != oldWidth) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            fragmentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            fragmentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }

                        ViewGroup.LayoutParams params = footer.getLayoutParams();
                        params.width = fragmentView.getWidth();
                        footer.setLayoutParams(params);
                        if (ziaSearchFooterView != null) {
                            params = ziaSearchFooterView.getLayoutParams();
                            params.width = fragmentView.getWidth();
                            ziaSearchFooterView.setLayoutParams(params);
                        }
                        updateTabletView(newConfig);
                    }
                }
            });
        }
    }

    /**
     * Rebuilds rows for the new width while keeping the scroll. Example: first visible row 12
     * whose top is 30 px above the padding → scrollToPositionWithOffset(12, -30).
     */
    public void updateTabletView(Configuration newConfig) {
        if (zcReport != null) {
            fieldNameHeaderContainer.setMinimumWidth(display.getWidth() + checkboxWidth);
            fieldNameHeaderContainer.requestLayout();

            int first = ((LinearLayoutManager) tableRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            int scrollY = 0;
            View view = tableRecyclerView.getChildAt(0);
            if (view != null) {
                scrollY = view.getTop() - tableRecyclerView.getPaddingTop();
            }
            refreshRecordList();
            ((LinearLayoutManager) tableRecyclerView.getLayoutManager()).scrollToPositionWithOffset(first, scrollY);
        }
    }

    /**
     * Starts the section fetch for an open-URL directly, without cancelling a running task or
     * disabling actions as setStateAndStartAsyncTask does.
     */
    @Override
    public void setValuesForOpenUrl(OpenUrlValueHolder openUrlValueHolder, boolean isReportAction) {

        this.openUrlValueHolder = openUrlValueHolder;
        state = 4003;
        ZCBaseUtil.setLoaderType(999);
        setShowCrouton(isReportAction);
        viewTask = new ZCAsyncTask<>(this);
        viewTask.execute();
    }

    @Override
    public void handleScriptRefresh(List<ZCOpenUrl> openUrlList) {
        setOpenURlList(openUrlList);
        reload();
    }

    /**
     * Stores the pending bulk action and its custom action details, switches the report into or
     * out of bulk mode, and disables pull-to-refresh while it is active.
     */
    @Override
    public void setBulkActionMode(boolean active, ZCAction action, Long customActionId, String fieldLinkName, String customActionLinkName) {

        this.action = action;
        this.customActionId = customActionId;
        this.customActionLinkName = customActionLinkName;
        this.fieldLinkName = fieldLinkName;
        zcReport.setBulkActionScreen(active, action);
        onBulkActionModeChange(active, true);
        swipeToRefreshView.setEnabled(!isInlineView && !active);

        if(active) {
            mActivity.supportInvalidateOptionsMenu();
            // Entering bulk mode scrolls to 0 (or to the end in RTL), which brings the checkbox
            // column into view.
            if (ZCBaseUtil.isRTL(mActivity)) {
                ObjectAnimator.ofInt(horizontalScrollView, "scrollX", horizontalScrollContainer.getWidth()).setDuration(250).start();
            } else {
                ObjectAnimator.ofInt(horizontalScrollView, "scrollX", 0).setDuration(250).start();
            }
        }
    }

    /**
     * Runs a bulk action on the checked rows. It returns false when none are checked; delete,
     * duplicate and custom actions with a confirm message wait for the user before their task
     * starts.
     */
    private boolean actionMenuClickOperations(final ZCAction action) {

        final ZCActionType actionType = action.getType();

        selectedRecords = getCheckedItems();
        if (selectedRecords.size() < 1){
            return false;
        }
        if (actionType == ZCActionType.BULK_EDIT) {
            setStateAndStartAsyncTask(1003, null);
        } else if (actionType != null && (actionType == ZCActionType.DELETE || actionType == ZCActionType.DUPLICATE)) {

            // Chooses singular or plural confirmation text from the number of selected records.
            int msg_id = R.string.recordlisting_message_confirmation_deleteselectedonerecord;
            if (selectedRecords.size() == 1) {
                if (actionType == ZCActionType.DELETE) {
                    msg_id = R.string.recordlisting_message_confirmation_deleteselectedonerecord;
                } else if (actionType == ZCActionType.DUPLICATE) {
                    msg_id = R.string.recordlisting_message_confirmation_duplicateselectedonerecord;
                }
            } else {
                if (actionType == ZCActionType.DELETE) {
                    msg_id = R.string.recordlisting_message_confirmation_deleteselectedrecords;
                } else if (actionType == ZCActionType.DUPLICATE) {
                    msg_id = R.string.recordlisting_message_confirmation_duplicateselectedrecords;
                }
            }

            final AlertDialog alertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(getActivity(), "", ZCViewUtil.getMessage(mActivity, zcReport, msg_id, selectedRecords.size()), ZCViewUtil.getPositiveButtonTextForAction(mActivity, actionType));
            final TextView btnOk = ZCBaseUtil.getAlertDialogButton(alertDialog, Dialog.BUTTON_POSITIVE);

            btnOk.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (actionType == ZCActionType.DELETE) {
                        //Delete happens only when the user confirms
                        ZCBaseUtil.setLoaderText(ZCViewUtil.getMessage(mActivity, zcReport, R.string.recordsummary_label_deleting));
                        setStateAndStartAsyncTask(3, null);
                    } else if (actionType == ZCActionType.DUPLICATE) {
                        //Duplicate happens only when the user confirms
                        ZCBaseUtil.setLoaderText(ZCViewUtil.getMessage(mActivity, zcReport, R.string.recordsummary_label_duplicating));
                        setStateAndStartAsyncTask(4, null);
                    }

                    alertDialog.dismiss();
                }
            });
        } else if (actionType != null && actionType == ZCActionType.PRINT) {
            if (selectedRecords.size() > 0) {
                ZCViewUtil.showPrintSettingsDialog(mActivity, zcReport, selectedRecords, false, null, null);
            }
        } else if (actionType != null && actionType == ZCActionType.EXPORT_SELECTED_RECORD) {
            ZCViewUtil.ExportRecords(getSelectedRecordsId(), mActivity, this);
        } else if (actionType != null && actionType == ZCActionType.CUSTOM_ACTION) {
            // Finds the custom action matching customActionId. Without a confirm message it runs
            // at once; otherwise ${zc-recordcount} becomes the count (e.g. "3" for three rows) and
            // the dialog's positive button starts the action.
            for (ZCAction myaction : zcReport.getCustomActions()) {
                if (customActionId == myaction.getCustomActionId()) {
                    String message = myaction.getBulkRecordConfirmMessage();
                    if ((message == null) || message.isEmpty()) {
                        setStateAndStartAsyncTask(1002, null);
                        return true;
                    }

                    if(message.contains("${zc-recordcount}")) {
                        message = message.replace("${zc-recordcount}", "" + selectedRecords.size());
                    }

                    final AlertDialog dialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(mActivity, "", message, myaction.getBulkRecordPositiveButtonLabel(), myaction.getBulkRecordNegativeButtonLabel());
                    final TextView btnOk = ZCBaseUtil.getAlertDialogButton(dialog, Dialog.BUTTON_POSITIVE);

                    btnOk.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            setStateAndStartAsyncTask(1002, null);
                            dialog.dismiss();
                        }
                    });
                    break;
                }
            }
        } else {
            // Any other action type runs through state 1002 without confirmation.
            setStateAndStartAsyncTask(1002, null);
        }
        return true;
    }

    /**
     * Collects selected records across all groups for grouped reports, or from the flat record
     * list otherwise.
     */
    private List<ZCRecord> getCheckedItems() {
        List<ZCRecord> Selectedrecords = new ArrayList<>();
        if (zcReport.isGrouped()) {
            for (int i = 0; i < zcReport.getGroups().size(); i++) {
                List<ZCRecord> groups = zcReport.getGroups().get(i).getGroupRecords();
                for (int j = 0; j < groups.size(); j++) {
                    if(groups.get(j).isSelected()){
                        Selectedrecords.add(groups.get(j));
                    }
                }
            }
        } else {
            List<ZCRecord> records = ZCViewUtil.getRecords(zcReport);
            for (int i = 0; i < records.size(); i++) {
                if (records.get(i).isSelected()) {
                    Selectedrecords.add(records.get(i));
                }

            }
        }
        return Selectedrecords;
    }

    /**
     * Opens the summary sheet for a row, or closes it when the same row is tapped again. It
     * returns false only for inline views; true otherwise, even when the animation is running or
     * the row is out of range.
     */
    @Override
    public boolean handleDisplayRecordSummary(int recordPosition, int sectionIndex, int itemIndexInSection) {

        if (isInlineView) {
            return false;
        }

        if (isSummaryAnimationInProgress) {
            return true;
        }

        // If user try to open summary for the same record close the summary
        if (recordPosition == openedRecordPosition && !isEditedOnShowBottomSheet) {
            closeBottomSheet(true);
            return true;
        }

        ZCRecord zcRecord = getSelectedRecord(recordPosition);
        if (zcRecord != null) {

            boolean isPortrait = (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
            setBottomSheetHeightAndWidth(isPortrait);
            FragmentTransaction transaction = null;
            // The row must fall inside zcRecords; otherwise no fragment transaction is prepared,
            // and the sheet may open empty.
            if ((zcRecords.size() > 0) && (zcRecords.size() > recordPosition)) {

                setTitleBarIconsForSummarySheet(zcRecord, recordPosition, sectionIndex, itemIndexInSection);
                if (openedZCRecord != null) {
                    openedZCRecord.setOpenedInRecordSummary(false);
                    openedZCRecord = null;
                    tableViewAdapter.updateViewPositionToNotitySelection(false, this.recordPosition, this.sectionIndex, this.itemIndexInSection);
                }

                openedZCRecord = zcRecord;
                openedZCRecord.setOpenedInRecordSummary(true);

                // The old summary fragment is removed synchronously before the new one is added,
                // so the two never share the container.
                if (summaryFragment != null) {
                    transaction = mActivity.getSupportFragmentManager().beginTransaction();
                    transaction.remove(summaryFragment);
                    transaction.commitNowAllowingStateLoss();
                }

                this.recordPosition = recordPosition;
                this.sectionIndex = sectionIndex;
                this.itemIndexInSection = itemIndexInSection;

                tableViewAdapter.updateViewPositionToNotitySelection(true, recordPosition, sectionIndex, itemIndexInSection);
                // The summary receives a 1-based page number (recordPosition + 1).
                summaryFragment = new DetailViewFragment(zcRecord, this.recordPosition + 1, zcReport.getZcTabs(), true, onPostSummaryFileDownloadActionsHelper, this);

                // Kept globally so updateRecordSummaryFragment can find the same record after load
                // more rebuilds the list.
                ZCBaseUtil.setUserObject("GRIDVIEW_OPENED_ZCRECORD", zcRecord);
                transaction = mActivity.getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.summary_fragment_container, summaryFragment);
                openedRecordPosition = recordPosition;
            } else {
                transaction = null;
            }

            // A closed sheet opens with its animation, and the fragment is added when that ends;
            // an open sheet commits the new fragment at once.
            if (bottomSheet.getBottomSheetState() == 0) {
                bottomSheet.setBottomSheetState(1);
                if (isPortrait) {
                    animateViews(0, bottomSheet.getBottomSheetHeight(), getAnimationTime(false), false, transaction);
                } else {
                    animateViews(0, bottomSheet.getBottomSheetWidth(), getAnimationTime(true), true, transaction);
                }
            } else {
                if(transaction != null) {
                    transaction.commitNowAllowingStateLoss();
                }
            }
        }
        return true;
    }

    /**
     * Portrait passes 40% of the fragment height and half the display height; landscape passes 40%
     * and half of the fragment width. Example: fragment height 1600 px → 640 px.
     */
    private void setBottomSheetHeightAndWidth(boolean isPortrait) {
        if (isPortrait) {
            bottomSheet.setBottomSheetConfigs((int) (fragmentView.getMeasuredHeight() * 0.4), display.getHeight() / 2);
        } else {
            bottomSheet.setBottomSheetConfigs((int) (fragmentView.getMeasuredWidth() * 0.4), fragmentView.getMeasuredWidth() / 2);
        }
    }

    /**
     * After load more, finds the open record by id and updates its 1-based page. Example: now at
     * index 7 → page 8. If the record is gone the sheet closes.
     */
    private void updateRecordSummaryFragment() {
        ZCRecord zcRecord = (ZCRecord) ZCBaseUtil.getUserObject("GRIDVIEW_OPENED_ZCRECORD");
        List<ZCRecord> zcRecordList = ZCViewUtil.getRecords(zcReport);
        boolean isRecordExist = false;
        for (int i = 0; i < zcRecordList.size(); i++) {
            if (zcRecordList.get(i).getRecordId() == zcRecord.getRecordId()) {
                summaryFragment.setPageNo(zcReport, i + 1);
                isRecordExist = true;
                break;
            }
        }
        if (!isRecordExist) {
            closeBottomSheet(true);
        }
    }

    @SuppressLint("NewApi")
    private void setTitleBarIconsForSummarySheet(ZCRecord zcRecord, final int recordPosition, final int sectionPosition, final int itemPositionInSection) {
        ZCRecordAction navigationMenuAction = zcRecord.getNavigationMenuActionInSummary();
        int reveal = 0;

        // The first summary action is revealed as an icon unless it is a custom action; reveal
        // then becomes 1 so the overflow skips it.
        boolean isRevealEnabled = (navigationMenuAction != null) &&(navigationMenuAction.getActions().size() > 0) && (navigationMenuAction.getActions().get(0).getType() != ZCActionType.CUSTOM_ACTION);
        if (isRevealEnabled) {

            reveal = 1;
            final ZCAction action = navigationMenuAction.getActions().get(0);
            final ZCActionType type = action.getType();

            summaryNavigationFirstActionIcon.setText(ZCViewUtil.getStringForActionType(type, mActivity));
            summaryNavigationFirstActionIcon.setVisibility(View.VISIBLE);

            // The flat-theme divider shows only when ZCTheme's layout type is 3 and the record has
            // header menu actions in the summary.
            if(ZCTheme.INSTANCE.getLayoutType() == 3 && (zcRecord.getHeaderMenuActionInSummary() != null && zcRecord.getHeaderMenuActionInSummary().getActions().size() > 0)) {
                fragmentView.findViewById(R.id.flat_theme_divider).setVisibility(View.VISIBLE);
            } else {
                fragmentView.findViewById(R.id.flat_theme_divider).setVisibility(View.GONE);
            }

            summaryNavigationFirstActionIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Summary actions receive recordPosition + sectionPosition + 1 as their
                    // position. Example: record 4 in section 1 → 6.
                    ZCViewUtil.executeAction(getActivity(), TableViewFragment.this, action, recordPosition + sectionPosition + 1, sectionPosition, itemPositionInSection, null, zcReport, false, TableViewFragment.this);
                }
            });
        } else {
            summaryNavigationFirstActionIcon.setVisibility(View.GONE);
        }

        final int finalReveal = reveal;
        // The overflow icon shows when actions remain after the revealed one.
        if (navigationMenuAction != null && navigationMenuAction.getActions().size() > reveal) {

            summaryBottomSheetNavigationMenuIcon.setVisibility(View.VISIBLE);
            summaryBottomSheetNavigationMenuIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {

                    dismissSnackBar();

                    int revealedIndexItem = finalReveal;
                    popup = new PopupWindow(getActivity());
                    final View popupLayout = getActivity().getLayoutInflater().inflate(R.layout.action_more_popup, null);
                    ListView listView = (ListView) popupLayout.findViewById(R.id.action_more_popup_window);
                    ProximaNovaTextView titleView = (ProximaNovaTextView) popupLayout.findViewById(R.id.action_more_titleView);
                    titleView.setVisibility(View.GONE);
                    List<String> items = new ArrayList<>();
                    List<ZCAction> action = new ArrayList<>();

                    for (int i = revealedIndexItem; i < navigationMenuAction.getActions().size(); i++) {
                        items.add(navigationMenuAction.getActions().get(i).getActionDisplayName());
                        action.add(navigationMenuAction.getActions().get(i));
                    }
                    ZCViewUtil.ActionsListViewAdapter adapter = new ZCViewUtil.ActionsListViewAdapter(getActivity(), items, true, zcReport, action);

                    listView.setDivider(null);
                    listView.setAdapter(adapter);

                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, final View view, final int itemPosition, long id) {

                            // Printing with a custom summary fetches a PDF for the open record and
                            // shows a loader dialog during the fetch; every other action runs
                            // through executeAction.
                            if (navigationMenuAction.getActions().get(revealedIndexItem + itemPosition).getType() == ZCActionType.PRINT && ZCViewUtil.isCustomSummaryPrintAction(zcReport)) {
                                List<Long> selectedRecordId = getSelectedRecordsIDForCustomSummaryPrint();
                                if (selectedRecordId.size() > 0) {
                                    ZCViewUtil.fetchPdfFileAndShowPrintScreen(mActivity, zcReport, selectedRecordId.get(0), new ZCViewUtil.PrintNetworkCallback() {
                                        AlertDialog loaderDialog = null;

                                        @Override
                                        public void showOrHideLoader(boolean show) {
                                            if (show) {
                                                String genericLoadingMessage = getResources().getString(R.string.downloadsoffline_label_preparing) + "...";
                                                loaderDialog = ZCViewUtil.showActionProgressBar(genericLoadingMessage, mActivity);
                                            } else {
                                                if (loaderDialog != null) {
                                                    loaderDialog.dismiss();
                                                }
                                            }
                                        }
                                    }, null);
                                }
                            } else {
                                ZCViewUtil.executeAction(getActivity(), TableViewFragment.this, navigationMenuAction.getActions().get(itemPosition + revealedIndexItem), recordPosition + sectionPosition + 1, sectionPosition, itemPositionInSection, null, zcReport, false, TableViewFragment.this);

                            }
                            popup.dismiss();
                        }
                    });

                    if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        popup.setWidth((int) (getActivity().getWindowManager().getDefaultDisplay().getHeight() * 0.4f));
                    } else {
                        popup.setWidth((int) (getActivity().getWindowManager().getDefaultDisplay().getWidth() * 0.4f));
                    }
                    popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    popup.setOutsideTouchable(true);
                    popup.setFocusable(true);
                    popup.setContentView(popupLayout);
                    popup.setAnimationStyle(R.style.popup_overflow_animation);

                    popup.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.profile_view_bg));

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        popup.setElevation(30);
                    }

                    int[] location = new int[2];
                    view.getLocationOnScreen(location);

                    // The popup's x is the full display width and its y is 3 dp below the anchor's
                    // top.
                    popup.showAtLocation(view, Gravity.NO_GRAVITY, display.getWidth(), location[1] + ZCBaseUtil.dp2px(3, getContext()));
                }
            });
        } else {
            summaryBottomSheetNavigationMenuIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Opening (to > from) grows the sheet's height or width from 0 to the target. Closing slides
     * it away by fromDistance. Callers set the sheet's state before calling, and startAction and
     * endAction read that state to tell opening from closing.
     */
    private void animateViews(final int fromDistance, final int toDistance, long duration, final boolean isLandscapeMode, final FragmentTransaction fragmentTransaction) {

        final Runnable startAction = new Runnable() {
            @Override
            public void run() {
                // On close the table container returns to full size first, so rows are visible as
                // the sheet leaves; on open the sheet is made visible.
                isSummaryAnimationInProgress = true;
                if (bottomSheet.getBottomSheetState() == 0) {
                    if(!isLandscapeMode) {
                        getScrollviewContainer().getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                    } else {
                        getScrollviewContainer().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    }
                    getScrollviewContainer().requestLayout();
                } else {
                    bottomSheet.setVisibility(View.VISIBLE);
                }
            }
        };

        final Runnable endAction = new Runnable() {
            @Override
            public void run() {
                isFirstTimeLoaded = false;
                isSummaryAnimationInProgress = false;

                // The summary fragment is committed only after the opening animation ends.
                if(fragmentTransaction != null) {
                    fragmentTransaction.commitNowAllowingStateLoss();
                }

                // Once open, the table is resized to end at the sheet's top (portrait) or its left
                // edge (landscape, or display width minus the sheet in RTL). posting waits until
                // the sheet is laid out. On close, the sheet is hidden, its translation reset and
                // the row unmarked.
                if (bottomSheet.getBottomSheetState() == 1) {
                    bottomSheet.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!isLandscapeMode) {
                                adjustScrollviewContaierHeight(bottomSheet.getTop(), false);
                            } else {
                                if (ZCBaseUtil.isRTL(mActivity)) {
                                    adjustScrollviewContaierHeight(display.getWidth() - bottomSheet.getBottomSheetWidth(), true);
                                } else {
                                    adjustScrollviewContaierHeight(bottomSheet.getLeft(), true);
                                }
                            }
                        }
                    });
                } else {
                    bottomSheet.setVisibility(View.GONE);
                    bottomSheet.setTranslationX(0);
                    bottomSheet.setTranslationY(0);
                    if (openedZCRecord != null) {
                        openedZCRecord.setOpenedInRecordSummary(false);
                        openedZCRecord = null;
                        tableViewAdapter.updateViewPositionToNotitySelection(false, TableViewFragment.this.recordPosition, TableViewFragment.this.sectionIndex, TableViewFragment.this.itemIndexInSection);
                    }
                }
            }
        };

        if (toDistance > fromDistance) {
            ValueAnimator animator = ValueAnimator.ofInt(fromDistance, toDistance);
            animator.setDuration(duration);
            animator.setInterpolator(new DecelerateInterpolator(1.5f));
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int value = (Integer) valueAnimator.getAnimatedValue();
                    if (isLandscapeMode) {
                        bottomSheet.getLayoutParams().width = value;
                    } else {
                        bottomSheet.getLayoutParams().height = value;
                    }
                    bottomSheet.requestLayout();
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    startAction.run();
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    endAction.run();
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            animator.start();
        } else {

            if(isLandscapeMode) {
                ViewPropertyAnimatorCompat viewPropertyAnimatorCompat = ViewCompat.animate(bottomSheet);
                // In RTL the sheet sits at the left, so it slides out with a negative translation.
                int distance = bottomSheet.isRTLMode() ? -fromDistance : fromDistance;
                viewPropertyAnimatorCompat.translationX(distance);
                viewPropertyAnimatorCompat.withStartAction(startAction);
                viewPropertyAnimatorCompat.withEndAction(endAction);
                viewPropertyAnimatorCompat.setDuration(duration);
                viewPropertyAnimatorCompat.start();
            } else {
                ViewPropertyAnimatorCompat viewPropertyAnimatorCompat = ViewCompat.animate(bottomSheet);
                viewPropertyAnimatorCompat.translationY(fromDistance);
                viewPropertyAnimatorCompat.withStartAction(startAction);
                viewPropertyAnimatorCompat.withEndAction(endAction);
                viewPropertyAnimatorCompat.setDuration(duration);
                viewPropertyAnimatorCompat.start();
            }
        }
    }

    public int getRecordPosition() {
        return recordPosition;
    }

    /**
     * Returns null for -1 or any position beyond the current list.
     */
    public ZCRecord getSelectedRecord(int position) {

        if ((position > -1) && zcRecords.size() > position) {
            return zcRecords.get(position);
        } else {
            return null;
        }
    }

    public View getBottomSheetFragment() {
        return bottomSheetFragment;
    }

    /**
     * Does nothing inline or during an animation. Otherwise it clears the opened position and the
     * record flag and sets state 0, then animates; animate false uses duration 0.
     */
    private void closeBottomSheet(boolean animate) {

        if (!isInlineView && !isSummaryAnimationInProgress) {
            boolean isPortrait = (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);

            if (bottomSheet.getBottomSheetState() == 1) {

                openedRecordPosition = -1;
                if (openedZCRecord != null) {
                    openedZCRecord.setOpenedInRecordSummary(false);
                }

                bottomSheet.setBottomSheetState(0);
                if (animate) {
                    if (isPortrait) {
                        animateViews(bottomSheet.getBottomSheetHeight(), 0, getAnimationTime(false), false, null);
                    } else {
                        animateViews(bottomSheet.getBottomSheetWidth(), 0, getAnimationTime(true), true, null);
                    }
                } else {
                    animateViews(bottomSheet.getBottomSheetHeight(), 0, 0, mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE, null);
                }
            }
        }
    }

    /**
     * The swipe-refresh layout is the container that shrinks and grows around the sheet.
     */
    public View getScrollviewContainer() {
        return swipeToRefreshView;
    }

    /**
     * Portrait sets the height, never below the header height; landscape sets the width. Example:
     * header 120 px, sheet top 900 → height 900; sheet top 80 → 120.
     */
    public void adjustScrollviewContaierHeight(int containerHeight, boolean isLandscapeMode) {

        ViewGroup.LayoutParams scrollViewParams = getScrollviewContainer().getLayoutParams();

        if (!isLandscapeMode) {
            if (containerHeight > getHeadersHeight()) {
                scrollViewParams.height = containerHeight;
            } else {
                scrollViewParams.height = getHeadersHeight();
            }
            scrollViewParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            scrollViewParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            scrollViewParams.width = containerHeight;
        }

        getScrollviewContainer().setLayoutParams(scrollViewParams);
    }

    public int getHeadersHeight() {
        return tableHeaderHeight;
    }

    /**
     * Portrait docks the sheet at the bottom with full width and the top drag icon; landscape
     * docks it at the end with a fixed width, full height and the side drag icon. Icon colors come
     * from the theme.
     */
    private void setBottomSheetOrientation(Configuration configurationChanged) {

        if (bottomSheet != null) {

            int themeIconColor = Color.parseColor(ZCTheme.INSTANCE.getRecordSummaryTableViewTitleIconsColor());

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bottomSheet.getLayoutParams();
            LinearLayout rightDragIconLayout = (LinearLayout) bottomSheet.findViewById(R.id.bottom_sheet_right_drag_icon_layout);
            TextView dragiconView = (ProximaNovaTextView) bottomSheet.findViewById(R.id.dragicon_summary_bottom_sheet);
            ((RelativeLayout) fragmentView.findViewById(R.id.summary_bottom_sheet_titltbar_icons)).setBackgroundColor(Color.parseColor("#f4f4f4"));

            if (configurationChanged.orientation == Configuration.ORIENTATION_PORTRAIT) {
                bottomSheet.setIsLandscapeMode(false);
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = bottomSheet.getBottomSheetHeight();
                layoutParams.gravity = Gravity.BOTTOM;
                rightDragIconLayout.setVisibility(View.GONE);
                dragiconView.setVisibility(View.VISIBLE);
            } else {
                bottomSheet.setIsLandscapeMode(true);
                layoutParams.width = bottomSheet.getBottomSheetWidth();
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.gravity = Gravity.END;
                rightDragIconLayout.setVisibility(View.VISIBLE);
                dragiconView.setVisibility(View.GONE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    bottomSheet.setRTLMode(ZCBaseUtil.isRTL(mActivity));
                } else {
                    bottomSheet.setRTLMode(false);
                }
            }

            summaryBottomSheetNavigationMenuIcon.setTextColor(themeIconColor);
            summaryBottomSheetCloseIcon.setTextColor(themeIconColor);
            summaryNavigationFirstActionIcon.setTextColor(themeIconColor);

            rightDragIconLayout.setBackgroundColor(Color.parseColor(ZCTheme.INSTANCE.getGridViewTableHeaderBgColor()));
            dragiconView.setTextColor(themeIconColor);

            if (bottomSheet.getVisibility() == View.VISIBLE) {
                bottomSheet.requestLayout();
            }
        }
    }

    /**
     * Example: sheet height 800 px at scale 2 → 400 dp × 0.6 = 240 ms; 1000 px → 300, cut to 250
     * ms.
     */
    private long getAnimationTime(boolean isLandscapeMode) {
        //Duration grows with the bottom sheet width or height in dp and is capped at 250ms
        long constantFillTime = (long) ((isLandscapeMode ? bottomSheet.getBottomSheetWidth() / scale : bottomSheet.getBottomSheetHeight() / scale) * 0.6);
        long animationTime = constantFillTime > 250 ? 250 : constantFillTime;
        return animationTime;
    }

    /**
     * The sheet width minus 45 dp, or 0 when there is no sheet (inline).
     */
    public int getHeaderLayoutWidthForBottomSheet() {
        if (bottomSheet != null) {
            return bottomSheet.getBottomSheetWidth() - ZCBaseUtil.dp2px(45, mActivity);
        }
        return 0;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Hides the footer menu when the report has no records even without criteria. The table then
     * gets a bottom margin of the footer height only while the menu is visible.
     */
    private void updateFooterMenuLayout() {

        // The footer menu is left unchanged while more records are being loaded
        if (zcReport != null && state != 6) {
            if (ZCViewUtil.isNoRecordsAvailableWithoutCriteria(zcReport)) {
                footerMenuLayout.setVisibility(View.GONE);
                shadowViewForFooter.setVisibility(View.GONE);
            } else {
                ZCViewUtil.updateFooterMenuLayout(shadowViewForFooter, footerMenuLayout, mActivity, zcReport, zcComponent, zcReport.getHeaderMenuAction(), this, null, this, isInlineView, this, zcHtmlTag);
            }
        }

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) swipeToRefreshView.getLayoutParams();
        if (footerMenuLayout.getVisibility() == View.GONE) {
            layoutParams.setMargins(0, 0, 0, 0);
        } else {
            layoutParams.setMargins(0, 0, 0, (int) mActivity.getResources().getDimension(R.dimen.footer_height));
        }
    }

    /**
     * Search, group-by, sort, column and filter changes reload with state 9; bulk edit also
     * refreshes related elements and reloads with 4001.
     */
    @Override
    public void onReportActionSuccess(ZCActionType actionType) {

        switch (actionType) {

            case SEARCH://Will ReLoad For Search Bar Search
            case GROUP_BY://Will ReLoad For GroupBy Success
            case SORT://Will ReLoad For Sorting Success
            case SHOW_HIDE_COLUMN://Will ReLoad For HideColumn Success
            case FILTER://Will ReLoad For Filter Success
                setStateAndStartAsyncTask(9, null);
                break;
            case BULK_EDIT://Will ReLoad For Bulk Edit Success
                refreshRelatedElementsIfAvailableInPage();
                setStateAndStartAsyncTask(4001, null);
                break;
            default:
                break;
        }

    }

    @Override
    public ZCComponent getZCComponent() {
        return zcComponent;
    }

    @Override
    public ZCReport getZCView() {
        return zcReport;
    }

    /**
     * Cancels any running task, stores the new state, disables actions and starts a task. Loader
     * 998 is chosen for the first fetch or an inline 4001 reload and 999 otherwise; while type
     * 1000 is set it stays, and the sheet is closed instead.
     */
    @Override
    public void setStateAndStartAsyncTask(int state, ZCViewInterface.ViewInterfaceMethodParam viewInterfaceMethodParam) {

        if (viewTask != null) {
            viewTask.cancelAsyncTask();
        }
        this.state = state;

        if (ZCBaseUtil.getLoaderType() != 1000) {
            if (((zcReport == null) && (state == 1)) || (isInlineView && state == 4001)) {
                ZCBaseUtil.setLoaderType(998);
            } else {
                ZCBaseUtil.setLoaderType(999);
            }
        } else {
            closeBottomSheet(true);
        }
        if (isInlineView && state == 1) {
            ZCBaseUtil.setShowLoading(false);
        }
        // A param targets one row: it sets recordPosition and selection, and for state 13 the
        // custom action id and link name.
        if (viewInterfaceMethodParam != null) {
            setRecordPosition(viewInterfaceMethodParam.recordPosition);
            setSelectedRecordForRecordAction(recordPosition);
            if (state == 13) {
                this.customActionId = viewInterfaceMethodParam.customActionId;
                this.customActionLinkName = viewInterfaceMethodParam.customActionLinkName;

            }
        }
        disableActions();
        viewTask = new ZCAsyncTask<>(this);
        viewTask.execute();
    }

    @Override
    public void changeZCViewDownloadDetails() {
        ZCViewUtil.changeZCViewDownloadDetails(zcReport, mActivity);
    }

    @Override
    public View getViewToBeFrontForPrint() {
        return tableRecyclerView;
    }

    @Override
    public boolean isTableViewFragment() {
        return true;
    }

    @Override
    public Fragment getFragment() {
        return TableViewFragment.this;
    }

    @Override
    public boolean getShowCrouton() {
        return false;
    }

    @Override
    public void setShowCrouton(boolean showCrouton) {

    }

    @Override
    protected boolean getMenuEnableState() {
        return menuEnableState;
    }

    @Override
    protected void handleMenuSelection(ZCAction action) {
        ZCViewUtil.executeAction(mActivity, TableViewFragment.this, action, recordPosition, sectionIndex, -1, null, zcReport, true, TableViewFragment.this);
    }

    @Override
    protected void executeBulkAction(ZCAction action) {
        actionMenuClickOperations(action);
    }

    @Override
    public void setActionsDialogShown(boolean isActionsDialogShown) {

    }

    @Override
    public boolean isFooterLayoutExists() {
        return true;
    }

    @Override
    public boolean isInlineViewFlow() {
        return isInlineView;
    }

    @Override
    public void changeBulkActionScreenToNormalScreen() {

    }

    /**
     * Only inline views use this: the title bar, footers and table are enabled together, and the
     * table's layout is frozen while disabled.
     */
    @Override
    public void setEnableStateForReportActions(boolean isMenuEnabled) {

        if (isInlineView) {
            inlineFlowMenuEnableState = isMenuEnabled;
            ZCViewUtil.setEnabledPropertyForView(inlineViewTitleLayout, isMenuEnabled);
            ZCViewUtil.setEnabledPropertyForView(footerMenuLayout, isMenuEnabled);
            ZCViewUtil.setEnabledPropertyForView(footer, isMenuEnabled);
            tableRecyclerView.setEnabled(isMenuEnabled);
            tableRecyclerView.setLayoutFrozen(!isMenuEnabled);
        }

    }

    /**
     * Each change closes the summary sheet, redraws rows to show or hide checkboxes, enables the
     * custom filter only outside bulk mode, and notifies the inline host.
     */
    public void onBulkActionModeChange(boolean isBulkAction, boolean animate) {

        // Selection count restarts whenever the bulk action mode changes
        selectedRecordsCount = 0;

        closeBottomSheet(true);
        tableViewAdapter.notifyDataSetChanged();

        ZCViewUtil.setCustomFilterEnableState(isInlineView, mActivity, zcReport, zcHtmlTag, fragmentView, !isBulkAction, true);
        displayBulkSelectionCountView(isBulkAction, animate);

        if(inlineReportHelper != null) {
            inlineReportHelper.onBulkActionModeChange(isBulkAction, this);
        }
    }

    /**
     * When the report has no header actions and the tag hides the record count, the bar slides in
     * over the footer position and hides the footer afterward. Otherwise it fades in from 0.4
     * alpha. Leaving reverses this, with or without animation.
     */
    private void displayBulkSelectionCountView(boolean isBulkSelectionMode, boolean animate) {

        if(isBulkSelectionMode) {

            if(bulkSelectionRecordsCountView.getVisibility() == View.GONE) {
                ZCViewUtil.setBulkSelectionRecordsCountInTextview(mActivity, zcReport, bulkSelectionRecordsCountView, selectedRecordsCount);

                bulkSelectionRecordsCountView.setVisibility(View.VISIBLE);
                bulkSelectionRecordsCountView.bringToFront();

                if (zcReport.getHeaderMenuAction().getActions() != null && zcReport.getHeaderMenuAction().getActions().size() == 0 && zcHtmlTag != null && !zcHtmlTag.isShowRecordsCount()) {
                    bulkSelectionRecordsCountView.setTranslationY(mActivity.getResources().getDimension(R.dimen.footer_height));
                    ViewPropertyAnimatorCompat viewPropertyAnimatorCompat = ViewCompat.animate(bulkSelectionRecordsCountView);
                    viewPropertyAnimatorCompat.withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            footerMenuLayout.setVisibility(View.INVISIBLE);
                            bulkSelectionRecordsCountView.bringToFront();
                        }
                    });
                    viewPropertyAnimatorCompat.translationY(0);
                    viewPropertyAnimatorCompat.setDuration(225);
                    viewPropertyAnimatorCompat.start();
                } else {
                    bulkSelectionRecordsCountView.setAlpha(0.4f);
                    bulkSelectionRecordsCountView.animate().alphaBy(1).setDuration(225).start();
                }
            }
        } else {
            if(bulkSelectionRecordsCountView.getVisibility() == View.VISIBLE) {
                if(animate) {
                    if (zcReport.getHeaderMenuAction().getActions() != null && zcReport.getHeaderMenuAction().getActions().size() == 0 && zcHtmlTag != null && !zcHtmlTag.isShowRecordsCount()) {
                        footerMenuLayout.setVisibility(View.GONE);
                        ViewPropertyAnimatorCompat viewPropertyAnimatorCompat = ViewCompat.animate(bulkSelectionRecordsCountView);
                        viewPropertyAnimatorCompat.withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                bulkSelectionRecordsCountView.setVisibility(View.GONE);
                            }
                        });
                        viewPropertyAnimatorCompat.translationY(bulkSelectionRecordsCountView.getMeasuredHeight());
                        viewPropertyAnimatorCompat.setDuration(225);
                        viewPropertyAnimatorCompat.start();
                    } else {
                        ViewPropertyAnimatorCompat viewPropertyAnimatorCompat = ViewCompat.animate(bulkSelectionRecordsCountView);
                        viewPropertyAnimatorCompat.alpha(0);
                        viewPropertyAnimatorCompat.withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                bulkSelectionRecordsCountView.setVisibility(View.GONE);
                            }
                        });
                        viewPropertyAnimatorCompat.setDuration(225);
                        viewPropertyAnimatorCompat.start();
                    }
                } else {
                    if (zcReport.getHeaderMenuAction().getActions() != null && zcReport.getHeaderMenuAction().getActions().size() == 0 && zcHtmlTag != null && !zcHtmlTag.isShowRecordsCount()) {
                        footerMenuLayout.setVisibility(View.GONE);
                    }
                    bulkSelectionRecordsCountView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Each selection callback moves the count by one (up on select, down on deselect) and
     * refreshes the bar text.
     */
    @Override
    public void updateRecordCountForBulkAction(boolean isBulkAction) {
        //If the record selected then count will incremented else decremented
        selectedRecordsCount = isBulkAction ? ++selectedRecordsCount: --selectedRecordsCount;
        ZCViewUtil.setBulkSelectionRecordsCountInTextview(mActivity, zcReport, bulkSelectionRecordsCountView, selectedRecordsCount);
    }

    /**
     * During a drag the table is restored to full size so rows stay behind the moving sheet;
     * onDragEnd shrinks it to the sheet's edge again.
     */
    @Override
    public void onDragStart() {
        boolean isPortrait = (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
        if(isPortrait) {
            getScrollviewContainer().getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            getScrollviewContainer().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        getScrollviewContainer().requestLayout();
    }

    @Override
    public void onDragEnd() {
        boolean isPortrait = (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
        if (isPortrait) {
            adjustScrollviewContaierHeight(bottomSheet.getTop(), false);
        } else {
            if (ZCBaseUtil.isRTL(mActivity)) {
                adjustScrollviewContaierHeight(display.getWidth() - bottomSheet.getBottomSheetWidth(), true);
            } else {
                adjustScrollviewContaierHeight(bottomSheet.getLeft(), true);
            }
        }
    }

    @Override
    public void onDrag() {
        // Lets the summary relayout to the sheet's changing size while it is dragged.
        if (summaryFragment != null) {
            summaryFragment.updateSummaryLayoutSize();
        }
    }

    @Override
    public boolean isOpenedAsPopup() {
        return isOpenedAsPopup;
    }

    @Override
    public String getTypeConstantForIntent() {
        return "VIEW";
    }

    /**
     * Picks the message after a bulk or custom action. Errors show the status after the first
     * comma (e.g. "500,Failed" → "Failed"), or the main error when that part is empty. Success
     * uses the server's text or a default. Info values take priority and each gets its own prompt.
     */
    private void performActionsAfterNetworkCall(ZCActionType actionType, ZCActionResult response) {

        boolean containsInfoValues = ZCBaseUtil.isInfoValuesArePresent(response);
        String mssg = null;

        if (response != null && !containsInfoValues) {
            //If there is error then ignore actionSuccessMessage
            if (response.isError()) {

                mssg = response.getStatus().substring(response.getStatus().indexOf(",") + 1);
                if (mssg != null && mssg.isEmpty()) {
                    mssg = response.getMainErrorMessage();
                }
            } else if (response.getActionsSuccessMessage().equals("")) {
                if (actionType != null) {
                    if (actionType == ZCActionType.DELETE) {
                        mssg = ZCViewUtil.getMessage(mActivity, zcReport, R.string.recordlisting_bulkdelete_successmessage);
                    } else if (actionType == ZCActionType.DUPLICATE) {
                        mssg = ZCViewUtil.getMessage(mActivity, zcReport, R.string.recordlisting_bulkduplicate_successmessage);
                    } else if (actionType == ZCActionType.CUSTOM_ACTION) {
                        mssg = response.getSuccessMessage();
                    }
                }
            } else {
                mssg = response.getActionsSuccessMessage();
            }

            // A success with no message either runs the custom action's open-URL or reloads with
            // state 4001 straight away.
            if (!response.isError() && (mssg == null || mssg.isEmpty())) {
                if (response.getOpenURLValueForCustomAction() != null && !response.getOpenURLValueForCustomAction().isEmpty()) {
                    ZCViewUtil.performActionsAfterCustomAction(response, zohoUser, mActivity, this);
                } else {
                    setStateAndStartAsyncTask(4001, null);
                }
            }
        }

        if (containsInfoValues) {

            for (int infoValuePosition = 0; infoValuePosition < response.getInfoValues().size(); infoValuePosition++) {

                String message = response.getInfoValues().get(infoValuePosition);

                ZCBaseUtil.handleInfoValues(mActivity, message, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ZCViewUtil.performActionsAfterCustomAction(response, zohoUser, mActivity, TableViewFragment.this)) {
                            setStateAndStartAsyncTask(4001, null);
                        }
                    }
                });
            }

        } else if ((mssg != null) && !mssg.isEmpty()) {
            final AlertDialog alert = ZCBaseUtil.showAlertDialog(mActivity, mssg, "");
            alert.setCancelable(false);
            final TextView okButton = ZCBaseUtil.getAlertDialogButton(alert, Dialog.BUTTON_NEUTRAL);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // After the user dismisses the message, a success refreshes related elements
                    // and then runs the open-URL or reloads.
                    if ((response != null) && !response.isError()) {

                        refreshRelatedElementsIfAvailableInPage();
                        if (response.getOpenURLValueForCustomAction() != null && !response.getOpenURLValueForCustomAction().isEmpty()) {
                            ZCViewUtil.performActionsAfterCustomAction(response, zohoUser, mActivity, TableViewFragment.this);
                            enableActions();
                        } else {
                            setStateAndStartAsyncTask(4001, null);
                        }
                    }
                    alert.dismiss();
                }
            });
        }
    }

    @Override
    public void reloadComponent() {
        ZOHOCreator.INSTANCE.setCurrentComponent(zcComponent);
        ZOHOCreator.INSTANCE.setCurrentView(zcReport);
        reload();
    }

    /**
     * Runs when the task finishes, even when an exception was raised, so the spinner, frozen
     * layout and progress dialog are always reset.
     */
    @Override
    public void onAsyncTaskFinished(int state, ZCException e) {
        resetPullToRefreshAction();
        dismissActionProgressBar();
    }

    private void updateNoRecordsMsgVisibility(int visibility) {
        noRecordsMsgContainer.setVisibility(visibility);

        // The search button is updated only when the message is shown; hiding the message leaves
        // the button's visibility as it was.
        if (visibility == View.VISIBLE) {
            if (ZCViewUtil.canShowZiaSearchInReport(zcReport)) {
                ziaSearchButton.setVisibility(View.VISIBLE);
            } else {
                ziaSearchButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Created on first use and reused, so adding or removing it as a footer always refers to the
     * same view.
     */
    private View getZiaSearchFooterView() {

        if (ziaSearchFooterView == null) {

            ziaSearchFooterView = ZCViewUtil.getZiaSearchFooterView(mActivity, TableViewFragment.this);
            //Width matches the fragment and height wraps the content
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            layoutParams.width = fragmentView.getWidth();
            ziaSearchFooterView.setLayoutParams(layoutParams);

            int verticalPadding = ZCBaseUtil.dp2px(12, mActivity);
            ziaSearchFooterView.setPadding(0, verticalPadding, 0, verticalPadding);
        }

        return ziaSearchFooterView;
    }

    /**
     * Rebuilds rows and header. The first build creates or re-feeds the adapter with the report; a
     * refresh reuses it and re-attaches it (scroll resets); a refresh with
     * preserveScrollPositionAndAddress keeps the attachment, so scroll stays.
     */
    private void buildRecordList(boolean isForRefresh, boolean preserveScrollPositionAndAddress) {

        zcRecords = ZCViewUtil.getRecords(zcReport);

        // Update the footer layout first based on records size or states
        updateFooterMenuLayout();

        // With no records the empty message replaces the table and the toolbar gets its shadow;
        // otherwise the table and the footer menu show, with the footer shadow only outside inline
        // mode.
        if (zcRecords == null || zcRecords.size() < 1) {
            updateNoRecordsMsgVisibility(View.VISIBLE);
            horizontalScrollView.setVisibility(View.GONE);
            if (!isInlineView) {
                ZCViewUtil.setElevation(4, mToolbar, mActivity);
            }
            if (ZCViewUtil.isNoRecordsAvailableWithoutCriteria(zcReport)) {
                footerMenuLayout.setVisibility(View.GONE);
                shadowViewForFooter.setVisibility(View.GONE);
            }

        } else {
            if (!isInlineView) {
                ZCViewUtil.setElevation(0, mToolbar, mActivity);
            }
            updateNoRecordsMsgVisibility(View.GONE);
            horizontalScrollView.setVisibility(View.VISIBLE);

            footerMenuLayout.setVisibility(View.VISIBLE);

            if (isInlineView) {
                shadowViewForFooter.setVisibility(View.GONE);
            } else {
                shadowViewForFooter.setVisibility(View.VISIBLE);
            }
        }

        buildHeaderForTableReport();
        if (!isForRefresh) {
            if (tableViewAdapter == null) {
                tableViewAdapter = new MCTableViewAdapter(mActivity, this, zcReport, tableRecyclerView, totalWidth, widthList, fieldsList, this, buttonAction);
                tableRecyclerView.setAdapter(tableViewAdapter);
            } else {
                tableViewAdapter.setData(zcReport, totalWidth, widthList, fieldsList, buttonAction);
                tableViewAdapter.notifyDataChanges();
                tableRecyclerView.setAdapter(tableViewAdapter);
            }
        } else {
            if (tableViewAdapter != null) {
                if (preserveScrollPositionAndAddress) {
                    tableViewAdapter.setData(totalWidth, widthList, fieldsList, buttonAction);
                    tableViewAdapter.notifyDataChanges();
                } else {
                    tableViewAdapter.setData(totalWidth, widthList, fieldsList, buttonAction);
                    tableViewAdapter.notifyDataChanges();
                    tableRecyclerView.setAdapter(tableViewAdapter);
                }
            }
        }

        if (tableViewAdapter != null) {
            // The load-more footer stays attached only while the report has more pages.
            if (zcReport != null && !zcReport.isLastReached()) {
                tableViewAdapter.addFooterView(footer, tableRecyclerView);
            } else {
                tableViewAdapter.removeFooterView(footer, tableRecyclerView);
            }
        }

        addZiaSearchButtonFooterButtonIfNeeded();
    }

    private void addZiaSearchButtonFooterButtonIfNeeded() {

        if (zcReport != null && tableViewAdapter != null && isZiaSearchEnabled) {

            View ziaSearchFooterView = getZiaSearchFooterView();

            // The search footer is added once the last page is reached and search applies to this
            // report, with the last-row divider switched off; otherwise it is removed and the
            // divider returns.
            if (zcReport.isLastReached() && ZCViewUtil.canShowZiaSearchInReport(zcReport)) {
                // Add the footer view only if not contained
                if (!tableViewAdapter.isFooterAdded(ziaSearchFooterView)) {
                    tableRecyclerViewItemDecoration.setLastItemDividerEnabled(false);
                    tableViewAdapter.addFooterView(ziaSearchFooterView, tableRecyclerView);
                }
            } else {
                // Remove the footer view
                tableRecyclerViewItemDecoration.setLastItemDividerEnabled(true);
                tableViewAdapter.removeFooterView(ziaSearchFooterView, tableRecyclerView);
            }
        }
    }

    private void buildRecordList() {
        buildRecordList(false, false);
    }

    public void refreshRecordList() {
        buildRecordList(true, false);
    }

    private void refreshRecordListWithSameScrollState() {
        buildRecordList(true, true);
    }

    /**
     * Scroll-triggered load more runs outside inline mode, only when rows exist, more remain, and
     * no task is running. The handled flag blocks repeat triggers until state 6 clears it.
     */
    @Override
    public void onLoadMore(CustomRecyclerView customRecyclerView) {

        if (isInlineView) {
            return;
        }

        if ((zcReport != null && zcReport.getRecords().size() > 0) && !zcReport.isLastReached()) {

            if (viewTask == null || viewTask.getStatus() != AsyncTask.Status.RUNNING) {
                tableRecyclerView.setLoadMoreHandled(true);
                ZCBaseUtil.setShowLoading(false);
                setShowCrouton(true);
                setStateAndStartAsyncTask(6, null);
            }
        }
    }

    /**
     * A full reload of the records with state 4001, which also leaves bulk mode when it finishes.
     */
    public void reload() {
        setStateAndStartAsyncTask(4001, null);
    }

    /**
     * GO_OFFLINE needs a saved offline table; without one an alert says the report is not saved,
     * with one the table is read through state 1007. Any other action clears the offline flags and
     * fetches online with state 1.
     */
    @Override
    public void toggleShowingOfflineAndOnlineView(ZCReport zcReport, ZCAction action) {

        if (zcReport != null && action.getType() == ZCActionType.GO_OFFLINE) {
            // Go offline
            String tableName = ZOHOCreator.INSTANCE.getRecordDBHelper().getSavedViewTableName(zcReport.getAppLinkName(), zcReport.getAppOwner(), zcReport.getComponentLinkName());
            if (tableName == null) {
                ZCBaseUtil.showAlertDialog(getContext(), getString(R.string.offline_report_message_reportnotsaved), "");
            } else {
                offlineSavedViewTableName = tableName;
                setStateAndStartAsyncTask(1007, null);
            }

        } else {
            // Go online: clear the offline flag
            if (zcComponent != null) {
                zcComponent.setStoredInOffline(false);
            }
            zcReport.setStoredInOffline(false);
            setStateAndStartAsyncTask(1, null);

        }
    }

    /**
     * Toggles the report using the navigation menu action whose id is "0987654321".
     */
    @Override
    public void showOfflineView() {
        // Does nothing when there is no report or no navigation action has that id.
        ZCReport zcReport = this.zcReport;

        if (zcReport != null) {

            ZCAction offlineAction = null;
            List<ZCAction> actionsList = zcReport.getNavigationMenuAction().getActions();
            for (int i = 0; i < actionsList.size(); i++) {
                if (actionsList.get(i).getId().equals("0987654321")) {
                    offlineAction = actionsList.get(i);
                    break;
                }
            }

            if (offlineAction != null) {
                toggleShowingOfflineAndOnlineView(zcReport, offlineAction);
            }
        }
    }

    public void setOpenURlList(List<ZCOpenUrl> openURlList) {

    }
}
