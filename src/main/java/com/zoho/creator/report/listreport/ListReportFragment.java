/*
 * Shows a report's records in a swipe-menu list, either full screen or embedded inline in a page,
 * and routes every load and record action through the integer field state. A caller sets state,
 * creates a new ZCAsyncTask bound to this fragment and executes it. doInBackground then fetches or
 * changes data for that state, and onPostExecute updates adapters, footers, menus and dialogs in
 * the branch for the same state. The two steps share results through fields such as zcReport,
 * zcRecords, zcGroups, resultRecords and response. Scrolling to the end starts page loads, and
 * disableActions and enableActions lock and release the menus around each run.
 */
package com.zoho.creator.report.listreport;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.Menu;
import android.view.SubMenu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.collection.LruCache;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.android.material.snackbar.Snackbar;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.form.ZCActionResult;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCGroup;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.report.base.CustomDrawerLayout;
import com.zoho.creator.report.base.InlineViewFragment;
import com.zoho.creator.report.base.MCSpriteImageDownloader;
import com.zoho.creator.report.base.RecordItemLayoutBuilder;
import com.zoho.creator.report.base.TabletReportActionsDialogFragment;
import com.zoho.creator.report.base.ZCViewUtil;
import com.zoho.creator.uibase.OpenUrlValueHolder;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCAsyncTask;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseDelegate;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCTaskInvokerExtended;
import com.zoho.creator.uibase.interfaces.ApplicationUIHelper;
import com.zoho.creator.uibase.interfaces.report.ZCViewInterface;
import java.util.ArrayList;
import java.util.List;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.FontIconDrawable;
import com.zoho.creator.uibase.interfaces.PageModuleUIHelper;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.ListView;
import androidx.core.view.MenuItemCompat;
import com.zoho.creator.a.interfaces.AppPermissionRequestCallback;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCRecordAction;
import com.zoho.creator.uibase.AppPermissionsUtil;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;
import android.widget.HeaderViewListAdapter;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import com.zoho.creator.framework.model.components.form.ZCForm;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.report.base.MCDownloadFilesTemplateForSharing;
import com.zoho.creator.report.base.MCFilesDownloadTask;
import com.zoho.creator.report.base.MCGroupByArrayAdapter;
import com.zoho.creator.report.base.MCRecordListAdapter;
import com.zoho.creator.report.base.ShareActionAppListAdapter;
import com.zoho.creator.report.base.SwipeMenuGroupAdapter;
import com.zoho.creator.uibase.ZCToast;
import com.zoho.creator.uibase.interfaces.FormModuleUIHelper;
import com.zoho.creator.uibase.interfaces.UIProjectHelper;
import java.io.File;
import java.util.HashMap;
import android.widget.Button;
import androidx.appcompat.app.AppCompatDialog;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.uibase.ZCAsyncTaskHelper;
import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;
import com.zoho.creator.framework.utils.BasicNameValuePair;
import com.zoho.creator.framework.utils.ZCFileUtil;
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil;
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil;
import com.zoho.creator.uibase.ZCBaseUtilKt;
import android.app.Activity;
import android.os.Handler;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.annotation.TargetApi;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import androidx.appcompat.widget.PopupMenu;
import com.zoho.creator.framework.model.components.report.ZCCustomFilter;
import com.zoho.creator.report.base.CustomTypefaceSpan;
import com.zoho.creator.uibase.ProximaNovaTextStyle;
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.components.ZCOpenUrl;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Iterator;
import android.app.Service;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import com.zoho.creator.framework.utils.ZCOfflineUtil;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.report.base.StoreRecordsInDBService;
import com.zoho.creator.uibase.StorageUtil;


public class ListReportFragment extends InlineViewFragment implements ZCTaskInvokerExtended,TabletReportActionsDialogFragment.TabletReportActionsHelper,AbsListView.OnScrollListener,
		ZCViewInterface {
	/**
	 * Component being shown. It is taken from the framework's current component when the view is
	 * created, and inline mode replaces it with dummyZCComponent. Fetches, offline table lookups,
	 * the title and the open-url restore all read it.
	 */
	private ZCComponent zcComponent = null;
	private SwipeMenuListView lstView = null;
	/**
	 * Static, so all instances share one bitmap cache. onCreateView assigns a new LruCache each
	 * time, which drops the bitmaps any earlier instance had cached.
	 */
	private static LruCache<String, Bitmap> mMemoryCache;
	/**
	 * Report whose records are listed. It is null until the first load completes, unless inline
	 * mode supplies dummyZCReport, and most later steps read and change it directly rather than
	 * through a copy.
	 */
	private ZCReport zcReport = null;
	/**
	 * Flat record list, read again from the report with ZCViewUtil.getRecords after loads. The
	 * flat adapter is built on it, and getRecordIdsForAction indexes into it with recordPosition,
	 * so the two must describe the same list.
	 */
	private List<ZCRecord> zcRecords = null;
	/**
	 * Groups of a grouped report, read from zcReport.getGroups() before the grouped adapter is
	 * built. Whether it is empty decides between the flat and grouped adapters in several places.
	 */
	private List<ZCGroup> zcGroups = null;
	/**
	 * Result of the last delete, duplicate or custom action run in doInBackground. onPostExecute
	 * and the dialog click handlers read it afterwards, so it has to stay in place after the task
	 * ends.
	 */
	private ZCActionResult response = null;
	/**
	 * Bulk action picked through setBulkActionMode. The bulk header icon,
	 * actionMenuClickOperations and the 1002 and 1003 branches all act on it.
	 */
	private ZCAction action;
	/**
	 * Index into zcRecords of the record a single-record action targets; -1 means none. The
	 * delete, duplicate and custom-action background steps need a valid index before they run.
	 */
	private int recordPosition = -1;
	/**
	 * Custom action id and link name sent with customAction requests. They are set through
	 * setBulkActionMode, or through setStateAndStartAsyncTask for state 13.
	 */
	private long customActionId = -1;
	private String customActionLinkName = "";
	private LinearLayout layoutButton = null;
	private RelativeLayout footer = null;
	private RelativeLayout footerErrMes = null;
	private ProgressBar footerProgressBar = null;
	private Toolbar mToolbar;
	private ZCBaseActivity mactivity;
	private Menu menu_2 = null;
	private SubMenu subMenu = null;
	private boolean menuVisibility = false;
	/**
	 * Set to 1 when a custom filter is picked. The reload result branch compares it with -1 before
	 * choosing the empty-list path.
	 */
	private int actionsFlag = 0;
	private boolean isOpenedAsPopup = false;
	private boolean isFromMap = false;
	private BaseAdapter viewAdap = null;
	private ZCAsyncTask viewTask = null;
	public ZOHOUser zohoUser = null;
	private ProximaNovaTextView noRecordstextView = null;
	private AlertDialog dialog = null;
	private View fragmentView = null;
	private boolean isZCComponentObtained = false;
	private int grpPosition = -1;
	/**
	 * Records returned by the latest page or reload fetch. The matching onPostExecute branch
	 * appends them to zcReport, so each fetch assigns or clears this list before filling it.
	 */
	private List<ZCRecord> resultRecords = new ArrayList<>();
	/**
	 * Text shown in place of the component name when it is not empty. It is set to the picked
	 * custom filter's name and reset to the component name by pull-to-refresh and by
	 * removeCustomFilterView.
	 */
	private String titleString = "";
	private boolean isOfflineEntries = false;
	private boolean isScrolling = false;
	private boolean isStoredView = false;
	private boolean isOnBackPressed = false;
	private SwipeRefreshLayout swiperefreshview = null;
	private View shadowView = null;
	private FrameLayout backToTopLayout = null;
	private ProximaNovaTextView backToTopLayoutImgView = null;
	private LinearLayout footerLoadMoreLayout;
	private int progressBarId;
	private int reloadPageId;
	/**
	 * Current step of the load and action cycle, starting at 1 for the initial report load. Every
	 * caller sets it before executing viewTask, because doInBackground and onPostExecute both
	 * branch on the same value.
	 */
	private int state = 1;
	private PopupWindow popup = null;
	private Snackbar snackbar;
	/**
	 * Request code of an open-url launched in another app. onActivityResult only matches it when
	 * it is not -1.
	 */
	private int openUrlOtherAppRequestCode = -1;
	private List<ZCSection> zcSections = null;
	private List<ZCRecord> selectedRecords = null;
	private List<Long> selectedRecordsID = null;
	private LinearLayout footerMenuLayout;
	private TextView ziaSearchButton;
	private View ziaSearchFooterView;
	View dummyHeaderView = null;
	View overFlowView;
	/**
	 * Display density, used to turn dp sizes into pixels. For example 40 * scale is 80 px at
	 * density 2.
	 */
	float scale;
	private String offlineSavedViewTableName, fieldLinkName;
	/**
	 * Record count fetched in state 17 and shown in the save-offline dialog.
	 */
	private int totalRecordsCountForDownload = 0;
	/**
	 * Argument flag saying the report is already in the framework, so the first background load
	 * skips the network fetch. doInBackground reads it and clears it on its first run, so later
	 * loads fetch normally.
	 */
	private boolean isViewAlreadyFetched = false;
	private boolean isGlobalSearchResult = false;
	private boolean isBlinkShouldShownForMenuItem;
	private OpenUrlValueHolder openUrlValueHolder;
	/**
	 * Table names of earlier offline downloads of this report. It is filled once during the first
	 * state 1 load and offered for removal by checkAndPromptUserActionsForDownloadedViews.
	 */
	private List<String> oldTableNamesList = null;
	private View noRecordsMsgContainer;
	/**
	 * Enabled state that onPrepareOptionsMenu applies to each menu item. disableActions and
	 * enableActions set it and then invalidate the menu.
	 */
	private boolean menuEnableState = false;
	private Display display;
	private ProximaNovaTextView bulkSelectionRecordsCountView;
	/**
	 * Number of records the inline list shows. Each load-more tap adds
	 * individualFlowRecordsDefaultDisplayCount, so with the default of 10 the list grows 10, 20,
	 * 30.
	 */
	private int individualFlowRecordsCount;
	/**
	 * Set when a load-more tap asks for more records than are loaded. The state 6 background step
	 * must then call the server instead of only widening the displayed slice.
	 */
	private boolean isindividualFlowLoadMoreNeedApiFetch;
	/**
	 * Footer layout sizes: lastFooterparams is the short end-of-list spacer and
	 * loadMoreFooterparams the taller progress footer. The same footer view switches between them.
	 */
	AbsListView.LayoutParams lastFooterparams = null;
	AbsListView.LayoutParams loadMoreFooterparams = null;
	private RecordItemLayoutBuilder recordItemLayoutBuilder = null;
	/**
	 * Page step for inline paging. resetIndividualFlowRecordsCount changes it to 10 or 50 after
	 * each reload.
	 */
	private int individualFlowRecordsDefaultDisplayCount = 10;
	/**
	 * True while the back-to-top smooth scroll runs. onScroll skips its speed tracking then, and
	 * onScrollStateChanged clears the flag when scrolling goes idle.
	 */
	private boolean isSmoothScrollToTop = false;
	/**
	 * Previous onScroll sample, used to work out scroll speed in rows per second.
	 */
	private int previousFirstVisibleItem = 0;
	private long previousEventTime = 0;
	private double speed = 0;
	private double absSpeed = 0;
	private ProximaNovaTextView downIndicatorForRecords = null;
	private RelativeLayout inlineViewHeaderLayout = null;
	/**
	 * Number of records checked in bulk mode. onBulkActionModeChange resets it to zero, and
	 * updateRecordCountForBulkAction changes it by one per call.
	 */
	private int selectedRecordsCount = 0;
	private CustomDrawerLayout mDrawerlayout = null;
	public ListReportFragment() {
		super();
	}

	/**
	 * Resolved once per instance. It disables UI components before the first load, and
	 * onPostExecute enables them again.
	 */
	private ApplicationUIHelper appUIHelper = ZCBaseDelegate.getHelper(ApplicationUIHelper.class);

	private MCSpriteImageDownloader mcSpriteImageDownloader = null;

	/**
	 * When ZCBaseUtil restarts the app from the splash screen this returns before
	 * setHasOptionsMenu, so no options menu is requested for this instance.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (ZCBaseUtil.startAppFromSplashIfAppKilled(getActivity())) {
			return;
		}
		setHasOptionsMenu(true);
		ZCViewUtil.showHideFloatingButton(true);
	}


	/**
	 * Inflates the layout and wires both list views, the footers, pull-to-refresh and the intent
	 * flags. It then picks the starting state (1 for a normal load, 1007 for the stored offline
	 * table, 18 for a global search result) and starts the first background task. When a saved
	 * state is present, or the app is being restarted from splash, the bare inflated view is
	 * returned with nothing wired.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		mactivity = (ZCBaseActivity)getActivity();
		Settings.System.getFloat(mactivity.getContentResolver(),
				Settings.System.FONT_SCALE ,
				1.0F);
		fragmentView = inflater.inflate(R.layout.activity_viewfragment, container, false);
		float currentDensity = getContext().getResources().getDisplayMetrics().density;

		scale =currentDensity;

		// Resets the shared static flag, which interceptBackPressed and
		// changeBulkActionScreenToNormalScreen set to true when they leave bulk mode.
		ZCViewUtil.isBulkActionToRecordListing = false;
		if(ZCBaseUtil.startAppFromSplashIfAppKilled(mactivity))
		{
			return fragmentView;

		}
		if(savedInstanceState==null)
		{
			// The layout holds two lists, a flat one and a group-by one. lstView is switched
			// between them later, depending on whether the report is grouped.
			lstView     = (SwipeMenuListView)fragmentView.findViewById(R.id.listview);			
			lstView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
			lstView.setZCViewInterface(this);
			lstView.setDividerEnabled(false);
			lstView.setShowDividersAsView(true);
			SwipeMenuListView groupByListView=(SwipeMenuListView)fragmentView.findViewById(R.id.groupbylistviewviewfragment);
			groupByListView.setZCViewInterface(this);
			groupByListView.setDividerEnabled(false);
			groupByListView.setShowDividersAsView(true);
			HorizontalScrollView scrollView = (HorizontalScrollView)fragmentView.findViewById(R.id.scrollViewRecordListing);

			dummyHeaderView = new View(getContext());

			display = mactivity.getWindowManager().getDefaultDisplay();

			LayoutInflater inflate = (LayoutInflater) mactivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A single footer view serves as load-more progress, inline load-more button and end
			// spacer. Code removes it and adds it again with different layout params instead of
			// creating new footers.
			footer = (RelativeLayout) inflate.inflate(R.layout.footer, null);	
			footerProgressBar = (ProgressBar)footer.findViewById(R.id.marker_progress);
			footerLoadMoreLayout = (LinearLayout) footer.findViewById(R.id.loadmore_layout);

			// Footer shown in place of the progress footer when a page load finds no network. Its
			// retry row restarts the load.
			footerErrMes  = (RelativeLayout) inflate.inflate(R.layout.networkerror_retry_layout, null);
			footerErrMes.findViewById(R.id.retryLayout).setBackgroundColor(Color.parseColor("#00000000"));
			individualFlowRecordsDefaultDisplayCount = 10;
			individualFlowRecordsCount = individualFlowRecordsDefaultDisplayCount;
			if(isInlineView)
			{
				zcReport = dummyZCReport;
				footerLoadMoreLayout.setOnClickListener(new View.OnClickListener() {
					

					@Override
					public void onClick(View v) {
													
						// Widens the displayed slice by one page. For example, with 10 shown and
						// 15 loaded the count becomes 20, and 15 < 20 forces a server fetch. With
						// 25 loaded the slice just grows, and resultRecords is cleared so the
						// result step appends nothing.
						individualFlowRecordsCount = individualFlowRecordsCount + individualFlowRecordsDefaultDisplayCount;
						
						footerLoadMoreLayout.setVisibility(View.GONE);
						
						if(zcRecords.size() < individualFlowRecordsCount)
						{
							
							isindividualFlowLoadMoreNeedApiFetch =true;
							footerProgressBar.setVisibility(View.VISIBLE);
						}
						else
						{
							
							isindividualFlowLoadMoreNeedApiFetch =false;
							if(resultRecords != null) {
								resultRecords.clear();
							}
						}
						// Global search results page through state 19. Other lists use state 6 and
						// lock the actions first.
						if(zcReport!=null&&zcReport.isGlobalSearchResultView())
						{
							state=19;
						}
						else
						{
							state = 6;
							disableActions();
						}
						runAsyncTaskInState(state);	
					}
				});
				((SwipeMenuListView)fragmentView.findViewById(R.id.listview)).setNestedScrollingEnabled(true);
				((SwipeMenuListView)fragmentView.findViewById(R.id.groupbylistviewviewfragment)).setNestedScrollingEnabled(true);
			}
			mDrawerlayout = (CustomDrawerLayout) fragmentView.findViewById(R.id.parent_drawer_layout);
			FrameLayout aggregateFrameLayout = (FrameLayout) mDrawerlayout.findViewById(R.id.aggregate_frameLayout_for_fragment);
			// The drawer cannot be opened by swiping; code paths only close it.
			mDrawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			mDrawerlayout.setScrimColor(0x4C000000);


			 // At density 2 the end spacer is 88 px tall and the load-more footer 120 px.
			 lastFooterparams = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,44f, getActivity().getResources().getDisplayMetrics()));
		 loadMoreFooterparams = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,60f, getActivity().getResources().getDisplayMetrics()));
			final View.OnClickListener clickListener = null;

			footer.setOnClickListener(clickListener);	

			footerMenuLayout = (LinearLayout) fragmentView.findViewById(R.id.footer_menu_layout);
			bulkSelectionRecordsCountView = (ProximaNovaTextView) fragmentView.findViewById(R.id.bulk_selection_count_view);
			if(ZCTheme.INSTANCE.getSectionListingType()==100)
			{
				footerMenuLayout.setBackgroundColor(Color.WHITE);
			}


			shadowView = fragmentView.findViewById(R.id.footer_menu_shadow_view);

			swiperefreshview = (SwipeRefreshLayout)fragmentView.findViewById(R.id.swiperefreshview);
			// Pull-to-refresh colours follow the app theme when ZCBaseUtil maps it to a colour
			// resource. -1 means there is no mapping, and the default colours stay.
			if(ZOHOCreator.INSTANCE.getCurrentApplication() != null)
			{	
				int themeColorId = ZCBaseUtil.getThemeColorId(ZOHOCreator.INSTANCE.getCurrentApplication().getThemeColor());
				ZOHOCreator.INSTANCE.getCurrentApplication().getThemeColor();
				if (themeColorId != -1) {
					swiperefreshview.setColorSchemeResources(themeColorId);
				}
			}

			SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {

									
				@Override
				public void onRefresh() {
					// Ignored before the first load and while records are being selected in bulk
					// mode, where a refetch would discard the selection.
					if (zcReport == null || zcReport.isBulkActionScreen()) {
						return;
					}
					pullToRefreshAction(zcReport,fragmentView,getContext(),lstView,swiperefreshview);


				}
			};
		swiperefreshview.setOnRefreshListener(refreshListener);

			backToTopLayout = fragmentView.findViewById(R.id.back_to_top_layout);
		backToTopLayout.bringToFront();
		backToTopLayoutImgView = fragmentView.findViewById(R.id.back_to_top_layout_img);
		downIndicatorForRecords=fragmentView.findViewById(R.id.downIndicatorForRecords);
		backToTopLayoutImgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

			//Desirable behaviour is that to come back to top of the list it should first scroll up the items an quickly as possible
			int numOfItemsFickScroll = 15;
			// Example: from row 200 the list first jumps to row 15 and then smooth-scrolls up 15
			// rows, instead of animating through 200.
			if(lstView.getFirstVisiblePosition() > numOfItemsFickScroll)
			lstView.setSelection(numOfItemsFickScroll);
			// Set before scrolling, so onScroll leaves the adapters' update flags alone until the
			// scroll goes idle.
			isSmoothScrollToTop = true;
			lstView.smoothScrollToPosition(0);
			}
		});

		noRecordsMsgContainer = fragmentView.findViewById(R.id.no_records_msg_container);
		ziaSearchButton = fragmentView.findViewById(R.id.zia_search_button);
		ziaSearchButton.setVisibility(View.GONE);
			noRecordstextView = (ProximaNovaTextView)fragmentView.findViewById(R.id.textview_to_display_no_records_available);
			noRecordstextView.setIsFixedFontSize(false);
			// The search-across-apps button and footer are built only when ZCBaseUtil reports the
			// feature as enabled. updateNoRecordsMsgVisibility and
			// addZiaSearchButtonFooterButtonIfNeeded decide later when they show.
			if(ZCBaseUtil.isZiaSearchEnabled()){
				ziaSearchFooterView=getZiaSearchFooterView();
				ziaSearchButton.setTextColor(ZCBaseUtil.getThemeColor(mactivity));
				ziaSearchButton.setText(mactivity.getResources().getString(R.string.ziasearch_searchacrossapps));
				ziaSearchButton.setBackground(ZCViewUtil.getZiaSearchButtonRipple(mactivity,ziaSearchButton));
				ziaSearchButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ZCViewUtil.doZiaSearch(zcReport);
					}
				});
			}

			// Flags from the launching intent. OFFLINE_ENTRIES changes how setTitleView reads the
			// title, and STORED_VIEW forces offline reads in later reloads.
			isOfflineEntries         		= mactivity.getIntent().getBooleanExtra("OFFLINE_ENTRIES",false);
			mactivity.getIntent().getBooleanExtra("UNSYNCED_ENTRIES",false);
			isStoredView                    = mactivity.getIntent().getBooleanExtra("STORED_VIEW",false);
			


			setProgressBarId(R.id.relativelayout_progressbar);
			setReloadPageId(R.id.networkerrorlayout);

			zohoUser                = mactivity.getIntent().getParcelableExtra("ZOHOUSER");

			mToolbar = (Toolbar)mactivity.findViewById(R.id.toolBarStartScreen);						
					
			if(mactivity.getIntent().hasExtra("TABLE_NAME")) {
				offlineSavedViewTableName = mactivity.getIntent().getStringExtra("TABLE_NAME");
			}

			if(mactivity.getIntent().hasExtra("openAsPopup")) {
				isOpenedAsPopup = mactivity.getIntent().getBooleanExtra("openAsPopup",false);
			}
			// When opened from a map, isFromMap makes addMenuOptions and
			// changeHeaderMenuVisibility skip the toolbar and footer action menus.
			if(mactivity.getIntent().hasExtra("FROM")) {
				String fromStr = mactivity.getIntent().getStringExtra("FROM");
				if(fromStr.equals("MAP")) {
					isFromMap = true;
				}
			}

			boolean isFromFilesDownloading = false;
			if(mactivity.getIntent().hasExtra("IS_FROM_FILES_DOWNLOADING_NOTIFICATION")) {
				isFromFilesDownloading = mactivity.getIntent().getBooleanExtra("IS_FROM_FILES_DOWNLOADING_NOTIFICATION", false);
			}

			boolean openOfflineDataAsDefault;

			// Any of the cached, saved-offline or download-notification extras, or the
			// IS_OFFLINE_VIEW_CAN_LOAD argument, makes the fragment look at its stored offline
			// table first.
			openOfflineDataAsDefault = mactivity.getIntent().getBooleanExtra("ISCACHED", false) || mactivity.getIntent().getBooleanExtra("FROM_SAVE_OFFLINE", false)|| isFromFilesDownloading;

			Bundle arguments = getArguments();

			if(arguments != null && arguments.getBoolean("IS_OFFLINE_VIEW_CAN_LOAD",false)) {
				openOfflineDataAsDefault = true;
			} 
			mactivity.getIntent().getBooleanExtra("FROM_SAVE_OFFLINE", false);

			this.zcComponent = ZOHOCreator.INSTANCE.getCurrentComponent();
			
			// Inline mode turns off pull-to-refresh, the footer spinner and the floating
			// back-to-top and down indicators. Paging then runs through the inline load-more
			// footer.
			if(isInlineView)
				{
					zcComponent = dummyZCComponent;
					lstView.setIndividualViewFlow(isInlineView);
					swiperefreshview.setEnabled(false);
					footerProgressBar.setVisibility(View.GONE);
					backToTopLayoutImgView.setVisibility(View.GONE);
					downIndicatorForRecords.setVisibility(View.GONE);
				}

			boolean isOfflineDataAvailable = false;
			boolean isOfflineModeForOfflineData = false;
			if(zcComponent!= null) {
				zcComponent.setInlineComponent(isInlineView);
				this.setZcHtmlTag(zcComponent.getZcHtmlTag());
			}
			// Chooses between online and stored data when a stored table exists and offline data
			// is wanted. A completed download opens in offline mode if the user was last viewing
			// it offline or came from the download notification. Without network it opens as
			// available offline data instead. An unfinished download clears the component's
			// offline flags.
			if(ZOHOCreator.INSTANCE.getRecordDBHelper()!= null) {
				String tableName		= null;

				if(zcComponent != null){
					tableName   = ZOHOCreator.INSTANCE.getRecordDBHelper().getSavedViewTableName(zcComponent.getAppLinkName(), zcComponent.getAppOwner(), zcComponent.getComponentLinkName());    					
				}

				if (zcComponent != null && tableName != null && openOfflineDataAsDefault) {
					if (ZOHOCreator.INSTANCE.getRecordDBHelper().isDownloadCompletedForView(tableName)) {
						if (ZOHOCreator.INSTANCE.getRecordDBHelper().getIsUserViewingOfflineView(tableName) || isFromFilesDownloading) {
							ZOHOCreator.INSTANCE.addJAnalyticsEvent(15043);
							isOfflineDataAvailable = true;
							offlineSavedViewTableName = tableName;
							zcComponent.setStoredInOffline(true);
							zcComponent.setOfflineStoredTableName(offlineSavedViewTableName);
							isOfflineModeForOfflineData = true;
						} else {
							if (!ZCBaseUtil.isNetworkAvailable(getContext())) {
								ZOHOCreator.INSTANCE.addJAnalyticsEvent(15043);
								isOfflineDataAvailable = true;
								offlineSavedViewTableName = tableName;
								zcComponent.setStoredInOffline(true);
								zcComponent.setOfflineStoredTableName(offlineSavedViewTableName);
							}
						}
					} else {
						zcComponent.setShouldStoredInOffline(false);
						zcComponent.setOfflineStoredTableName("");
					}
				}
			}
			// Passed by a caller that has already fetched the report. doInBackground then skips
			// the first network fetch.
			if(getArguments() != null) {
				isViewAlreadyFetched = getArguments().getBoolean("IS_VIEW_ALREADY_FETCHED", false);
			}
			if(isViewAlreadyFetched) {
				if(zcReport != null) {
					zcReport.getLatitude();
					zcReport.getLongitude();
				}			
			}
			if(!isInlineView)
			{

			ZCBaseUtil.changeToolbarDrawable(mactivity, mToolbar, true, true);
			final ProximaNovaTextView actionBarTitleView = (ProximaNovaTextView)mactivity.findViewById(R.id.actionBarTitle);	
			if(zcComponent!=null) {	
				String componentName = zcComponent.getComponentName();
				if(componentName!=null&&actionBarTitleView!=null) {
					actionBarTitleView.setText(componentName);
				}			
			}
			// Title type 99 is the plain title without the custom filter drop-down.
			setTitleView(99);
			}
			if(!isInlineView)
			{
				mactivity.toggleOfflineAndOnlineMode(isOfflineDataAvailable, ZCBaseUtil.isNetworkAvailable(mactivity));
			}

			if(ZCTheme.INSTANCE.getLayoutType()==1) {
				//Call this method only at compact layout mode
				ZCViewUtil.setShadowForHeaderMenu(mactivity, layoutButton, true, isOfflineDataAvailable || !ZCBaseUtil.isNetworkAvailable(mactivity));
			}

			// use 1/4 th of the available memory for this memory cache
			final int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024) / 4;

			// Example: with a 256 MB heap, maxMemory / 1024 is 262144 KB, and a quarter of it
			// gives a budget of 65536 KB, against which sizeOf measures each bitmap.
			mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {

				@SuppressLint ("NewApi")
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					// The cache size will be measured in kilobytes rather than number of items.
					return bitmap.getByteCount()/1024;
				}
			};

			viewTask = new ZCAsyncTask<>(this);
			// UI components stay disabled until onPostExecute calls enableUIComponents.
			appUIHelper.disableUIComponents(mactivity);
			// Stored views and offline mode start in state 1007. That state reads the stored table
			// in the background and then hands over to the state 1 result branch.
			if(!isInlineView && (isStoredView || (isOfflineDataAvailable && isOfflineModeForOfflineData)))
			{
				state = 1007;
			}
				
			// Global search results start in state 18, keep a dummy header on the list and keep
			// pull-to-refresh off.
			if(mactivity.getIntent().getBooleanExtra("isGlobalSearchResult", false))
			{

				ZCBaseUtil.changeToolbarDrawable(mactivity, mToolbar, false, false);

				mactivity.toggleOfflineAndOnlineMode(isOfflineDataAvailable, ZCBaseUtil.isNetworkAvailable(mactivity));

				isGlobalSearchResult =true;

				lstView.addHeaderView(dummyHeaderView);

				state = 18;

				swiperefreshview.setEnabled(false);
				lstView.setCanSwipeRefreshLayoutEnable(false);
			}

			ZCBaseUtil.setLoaderType(998);
			ZCBaseUtil.setShowLoading(true);
			// For inline views the loader is finished in the state 1 result branch.
			showInlineLoading(fragmentView);
			viewTask.execute();
		}
		return fragmentView;
	}

	/**
	 * Writes the toolbar title. Type 99 shows plain text: titleString if set, otherwise the
	 * component name, or for offline entries the fourth _split_ segment of the TOCONSTRUCTCOMP
	 * extra. Type 100 shows the same text with a drop-down arrow, which setCustomFilterView uses
	 * for its filter menu. Any other value only applies the theme text properties.
	 */
	@SuppressLint("NewApi")
	private void setTitleView (int titleViewType) {
		
		
		final ProximaNovaTextView actionBarTitleView = (ProximaNovaTextView)mactivity.findViewById(R.id.actionBarTitle);
		final ProximaNovaTextView actionBarSecondaryTitleView = (ProximaNovaTextView)mactivity.findViewById(R.id.actionBarSecondaryTitleView);
		ZCBaseUtil.setTitleTextViewPropertiesFromTheme(actionBarTitleView,true,null,false,!ZCBaseUtil.isNetworkAvailable(mactivity));
		if(titleViewType == 99 ) {
			// When the host activity is the page module's activity class, the title text is left
			// unchanged.
			if(zcComponent != null && zcComponent.getComponentName() != null && mactivity.getClass() !=  ZCBaseDelegate.getHelper(PageModuleUIHelper.class).getIntentClass(ZCComponentType.ZML_PAGE)) {

				if(!titleString.equals("")) {
					actionBarTitleView.setText(titleString);
				}
				else {
					actionBarTitleView.setText(zcComponent.getComponentName());
				}
			
			}else if(isOfflineEntries) {
				actionBarTitleView.setText(mactivity.getIntent().getStringExtra("TOCONSTRUCTCOMP").split("_split_")[3]);
			}
			actionBarTitleView.setVisibility(View.VISIBLE);
			actionBarTitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			ProximaNovaTextView dropDownArrow = (ProximaNovaTextView)mactivity.findViewById(R.id.dropdown);
			if(dropDownArrow != null) {
				dropDownArrow.setVisibility(View.GONE);
			}

		}else if (titleViewType == 100) {
			if(zcComponent.getComponentName() != null) {

				if(!titleString.equals("")) {
					actionBarTitleView.setText(titleString);
				}
				else {
					actionBarTitleView.setText(zcComponent.getComponentName());
				}

			}
			// Horizontal scrolling with the scroll reset to 0 keeps a long filter name on one
			// line, starting from its first character.
			actionBarTitleView.setHorizontallyScrolling(true);
			actionBarTitleView.setScrollX(0);
			ProximaNovaTextView dropDownArrow = (ProximaNovaTextView)mactivity.findViewById(R.id.dropdown);
			dropDownArrow.setVisibility(View.GONE);
			actionBarTitleView.setPadding(0, 0, ZCBaseUtil.dp2px(12, mactivity), 0);
			// Font icon tinted white to match the title text; its padding moves it down by 5 dp.
			FontIconDrawable iconDrawableToBeSet = new FontIconDrawable(mactivity, getString(R.string.icon_dropdown),6,Color.WHITE);
			iconDrawableToBeSet.setPadding(0, (int)(5*scale), 0, 0);
			iconDrawableToBeSet.mutate();

			iconDrawableToBeSet.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

			actionBarTitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, iconDrawableToBeSet, null);
			actionBarTitleView.setCompoundDrawablePadding(ZCBaseUtil.dp2px(5,mactivity));
			actionBarTitleView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Keeps the inflated menu and its second item's submenu. addMenuOptions relies on the menu
	 * having at least two items: index 0 for the direct action icon and index 1 for the overflow.
	 * Options are only added once a report is loaded; otherwise onPostExecute calls addMenuOptions
	 * after the first load.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.navigation_menu, menu);
		this.menu_2 = menu;
		subMenu = menu.getItem(1).getSubMenu();
		if(zcReport!=null) {
			addMenuOptions();
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	
	@Override
	public View getFragmentView() {
		return this.fragmentView;
	}
	
	/**
	 * Rebuilds the toolbar actions for a full-screen list not opened from a map. Both items are
	 * hidden and the submenu cleared first. Then item 0 shows the first navigation action, or the
	 * picked bulk action, as an icon, and item 1 opens a popup of the remaining actions. Inline
	 * views build their own header menu instead.
	 */
	@SuppressLint("NewApi")
	private void addMenuOptions(){
	
		if(isInlineView == false && isFromMap == false){
			this.menuVisibility = false;
			if(subMenu!=null){
				subMenu.clear();
			}
			if(menu_2!=null){
				
				menu_2.getItem(0).setVisible(false);
				menu_2.getItem(1).setVisible(false);
			}
			
			if(zcReport!=null && menu_2!=null){
				// The icon colour comes from the app theme, and a #-prefixed theme menu colour
				// overrides it. The badge circle colour follows the same pattern.
				int textColor = Color.WHITE;
				int circleColor = Color.BLACK;
				ZCApplication zcApplication = ZOHOCreator.INSTANCE.getCurrentApplication();
				if(zcApplication!=null)
				{
				  textColor = ZCBaseUtil.getThemeColor(zcApplication.getThemeColor(),mactivity); 
				  circleColor = textColor;
				}
				
				if(ZCTheme.INSTANCE.getMenuIconColor().startsWith("#")){
					textColor = Color.parseColor(ZCTheme.INSTANCE.getMenuIconColor());
				}
		
				if(ZCTheme.INSTANCE.getRecordListingHeaderNotificationTextBackgroundColor().startsWith("#")){
					circleColor = Color.parseColor(ZCTheme.INSTANCE.getRecordListingHeaderNotificationTextBackgroundColor());
				}
		         
		         ZCRecordAction limitedRecordAction=ZCViewUtil.getNavigationMenuAction(zcReport, zcHtmlTag, isInlineView, mactivity);

				boolean revealFormAction=false;
				
				if(limitedRecordAction!=null && limitedRecordAction.getActions().size()>0){
				  ZCActionType saveType=limitedRecordAction.getActions().get(0).getType();
				   if(saveType.equals(ZCActionType.SAVE_OFFLINE) || saveType.equals(ZCActionType.REMOVE_OFFLINE)|| saveType.equals(ZCActionType.GO_OFFLINE)|| saveType.equals(ZCActionType.GO_ONLINE)){
					  revealFormAction=true;
				  }
				}
				
				// an offline/online action in first place is not shown as an icon
				boolean directAddAction = !revealFormAction;
				
				// Example: actions [ADD, EXPORT] with isRevealFirstAction give an ADD icon and an
				// overflow holding EXPORT. A single action [PRINT] becomes the icon with no
				// overflow. [EXPORT, PRINT] without reveal gives no icon, and both stay in the
				// overflow.
				if(directAddAction && (!zcReport.isBulkActionScreen()) && (limitedRecordAction!=null)&&(((limitedRecordAction.getActions().size()>0&&limitedRecordAction.isRevealFirstAction() && limitedRecordAction.getActions().get(0).getType()==ZCActionType.ADD)|| limitedRecordAction.getActions().size()==1))){
					MenuItem directAddMenuItem=menu_2.getItem(0);
					ZCAction zcDirectAddAction=limitedRecordAction.getActions().get(0);
					ZCActionType type = zcDirectAddAction.getType();
					MenuItemCompat.setActionView(directAddMenuItem, R.layout.layout_for_menu_icon);
					RelativeLayout leadAddRelativeLayout = (RelativeLayout) MenuItemCompat.getActionView(directAddMenuItem);
					ProximaNovaTextView plusCountTextView = (ProximaNovaTextView) leadAddRelativeLayout.findViewById(R.id.actionbar_notifcation_textview);
					plusCountTextView.setIsFixedFontSize(true);
					TextView addImage = (ProximaNovaTextView) leadAddRelativeLayout.findViewById(R.id.actionbar_menu_image);
					
					directAddMenuItem.setTitle(zcDirectAddAction.getActionDisplayName());
					
					addImage.setText(ZCViewUtil.getStringForActionType(type,mactivity));
					addImage.setTextColor(textColor);
					plusCountTextView.setTextColor(Color.parseColor(ZCTheme.INSTANCE.getRecordListingHeaderNotificationTextColor()));
					GradientDrawable ss=(GradientDrawable) plusCountTextView.getBackground();
					ss.setColor(circleColor);
					// Menu titles use a localised label for each action type; types not listed
					// keep the display name set above. NOTIFY shows the opposite of the report's
					// current notification setting.
					if(type==ZCActionType.NOTIFY){
						if(zcReport.isNotificationEnabled()){							
							directAddMenuItem.setTitle(getResources().getString(R.string.recordlisting_pushnotification_label_disablepushnotification));
						}
						else{
							
							directAddMenuItem.setTitle(getResources().getString(R.string.recordlisting_pushnotification_label_enablepushnotification));
						}
					}
					else if(type==ZCActionType.ADD){
						directAddMenuItem.setTitle(mactivity.getResources().getString(R.string.ui_label_addrecord));
					}else if(type==ZCActionType.BULK_EDIT || type==ZCActionType.EDIT){
						directAddMenuItem.setTitle(mactivity.getResources().getString(R.string.ui_label_edit));
					}else if(type==ZCActionType.DELETE){
						directAddMenuItem.setTitle(mactivity.getResources().getString(R.string.ui_label_delete));
					}else if(type==ZCActionType.DUPLICATE){
						directAddMenuItem.setTitle(mactivity.getResources().getString(R.string.ui_label_duplicate));
					}
					else if(type==ZCActionType.SAVE_OFFLINE){
						directAddMenuItem.setTitle(mactivity.getResources().getString(R.string.downloadsoffline_label_saveoffline));
					}
					else if(type==ZCActionType.GO_OFFLINE){
						directAddMenuItem.setTitle(mactivity.getResources().getString(R.string.downloadsoffline_label_gooffline));
					}
					else if(type==ZCActionType.REMOVE_OFFLINE){
						directAddMenuItem.setTitle(mactivity.getResources().getString(R.string.downloadsoffline_label_removeoffline));
					}
					else if(type==ZCActionType.GO_ONLINE){
						directAddMenuItem.setTitle(mactivity.getResources().getString(R.string.downloadsoffline_label_goonline));
					}
					else if(type==ZCActionType.PRINT){
						directAddMenuItem.setTitle(mactivity.getResources().getString(R.string.ui_label_print));
					}
					else if(type==ZCActionType.ENABLE_PUSH_NOTIFICATION){
						directAddMenuItem.setTitle(mactivity.getResources().getString(R.string.recordlisting_pushnotification_label_enablepushnotification));
					}
					else if(type==ZCActionType.DISABLE_PUSH_NOTIFICATION){
						directAddMenuItem.setTitle(mactivity.getResources().getString(R.string.recordlisting_pushnotification_label_disablepushnotification));
					}
					else if(type==ZCActionType.EXPORT){
						directAddMenuItem.setTitle(ZCViewUtil.getMessage(mactivity,zcReport,R.string.ui_label_export));
					}
					else if(type==ZCActionType.SEND_AS_LINK){
						directAddMenuItem.setTitle(mactivity.getResources().getString(R.string.ui_label_copylink));
					}
					final ZCAction action=zcDirectAddAction;
					leadAddRelativeLayout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
					    	// Loader type 1000 is the value pullToRefreshAction sets, so taps are
					    	// ignored while it is active. Otherwise the right drawer and the
					    	// snackbar are closed before the action runs.
					    	if(ZCBaseUtil.getLoaderType()!=1000){
							
								if(mDrawerlayout!=null){
									if(mDrawerlayout.isDrawerOpen(Gravity.RIGHT)){
										mDrawerlayout.closeDrawer(Gravity.RIGHT);
									}
								}
								dismissSnackBar();
								ZCViewUtil.executeAction(mactivity, ListReportFragment.this, action, recordPosition, grpPosition, -1, lstView, zcReport, true, ListReportFragment.this);
					    	}
						}
					});

					directAddMenuItem.setVisible(true);
				}else if(zcReport.isBulkActionScreen()){
					final ZCAction action=this.action;
					if(action != null){
						String titleText="";
						MenuItem directAddMenuItem=menu_2.getItem(0);
						ZCActionType type = action.getType();
						MenuItemCompat.setActionView(directAddMenuItem, R.layout.layout_for_menu_icon);
						RelativeLayout leadAddRelativeLayout = (RelativeLayout) MenuItemCompat.getActionView(directAddMenuItem);
						ProximaNovaTextView plusCountTextView = (ProximaNovaTextView) leadAddRelativeLayout.findViewById(R.id.actionbar_notifcation_textview);
						plusCountTextView.setIsFixedFontSize(true);
						TextView addImage = (ProximaNovaTextView) leadAddRelativeLayout.findViewById(R.id.actionbar_menu_image);
						// The title comes from the action only when the report has navigation
						// actions; otherwise the item keeps its current title.
						if(limitedRecordAction!=null){
							titleText=action.getActionDisplayName();
							directAddMenuItem.setTitle(titleText);
						}
						addImage.setText(ZCViewUtil.getStringForActionType(type,mactivity));
						addImage.setTextColor(textColor);
						plusCountTextView.setTextColor(Color.parseColor(ZCTheme.INSTANCE.getRecordListingHeaderNotificationTextColor()));
						GradientDrawable ss=(GradientDrawable) plusCountTextView.getBackground();
						ss.setColor(circleColor);
						leadAddRelativeLayout.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if(ZCBaseUtil.getLoaderType()!=1000){
									dismissSnackBar();
									actionMenuClickOperations(ListReportFragment.this.action);
								}
							}
						});
						directAddMenuItem.setVisible(true);
					}
				}
				
				// The overflow appears only outside bulk mode and when more than one navigation
				// action exists. menuVisibility then sets item 1's visibility at the end.
				if(zcReport.isBulkActionScreen()==false){
					if((limitedRecordAction!=null)&&(limitedRecordAction.getActions().size())>1){
						RelativeLayout overflowText;
					      
				        menuVisibility=true;
						MenuItem overflowMenuItem = menu_2.getItem(1);
						MenuItemCompat.setActionView(overflowMenuItem, R.layout.layout_for_menu_icon);
						overflowText = (RelativeLayout) MenuItemCompat.getActionView(overflowMenuItem);
						//adding new overflow arrow
						overflowText.getLayoutParams().width=(int) (40*scale);
						overflowText.setGravity(Gravity.LEFT);
						
						ProximaNovaTextView plusCountTextView = (ProximaNovaTextView) overflowText.findViewById(R.id.actionbar_notifcation_textview);
						plusCountTextView.setIsFixedFontSize(true);
						plusCountTextView.setVisibility(View.GONE);
						TextView actionOverflow=(ProximaNovaTextView)overflowText.findViewById(R.id.actionbar_menu_image);
						actionOverflow.setGravity(Gravity.CENTER);
						actionOverflow.setWidth(ZCBaseUtil.dp2px(35,mactivity));
						actionOverflow.setText(mactivity.getResources().getString(R.string.icon_more));
						actionOverflow.setTextColor(textColor);
						plusCountTextView.setTextColor(Color.parseColor(ZCTheme.INSTANCE.getRecordListingHeaderNotificationTextColor()));
						GradientDrawable ss=(GradientDrawable) plusCountTextView.getBackground();
						ss.setColor(circleColor);
						final boolean directAddFirstForm=directAddAction;
						final ZCRecordAction limitedRecordActionCopy=limitedRecordAction;
						
						overflowText.setOnClickListener(new View.OnClickListener() {
			                
			                @SuppressLint("ResourceAsColor")
			                @Override
			                public void onClick(View overflowview) {
			                	if(mDrawerlayout!=null){
									if(mDrawerlayout.isDrawerOpen(Gravity.END)){
										mDrawerlayout.closeDrawer(Gravity.END);
									}
								}
			                	
			                	overFlowView=overflowview;
			                	
		                    	if(ZCBaseUtil.getLoaderType()!=1000){
		                    		
		                    		dismissSnackBar();
		                    	// skip the first action when it is already shown as the add icon
		                    	int k=0;
		                    	if(directAddFirstForm&&limitedRecordActionCopy.isRevealFirstAction()&&limitedRecordActionCopy.getActions().get(0).getType()==ZCActionType.ADD){
		                    		k=1;
		                    	}
		                    	
		                    	// Built again on every tap, so each opening lists the current
		                    	// actions starting at index k.
		                    	popup 								= new PopupWindow(mactivity);
			                    
		                        LayoutInflater layoutInflater   		= mactivity.getLayoutInflater();
			                    View popupView 							= layoutInflater.inflate(R.layout.action_more_popup, null); 
			                    ListView listView = (ListView) popupView.findViewById(R.id.action_more_popup_window);
								ProximaNovaTextView tx = (ProximaNovaTextView)popupView.findViewById(R.id.action_more_titleView);
								tx.setIsFixedFontSize(true);
								tx.setVisibility(View.GONE);
								List<String> actionName=new ArrayList<String>();
								List<ZCAction> actionDetail=new ArrayList<ZCAction>();
								// Example: with k = 1 and actions [ADD, EXPORT, PRINT], the popup
								// lists EXPORT and PRINT.
								for(int i=k;i<limitedRecordActionCopy.getActions().size();i++){
									actionName.add(limitedRecordActionCopy.getActions().get(i).getActionDisplayName());
									actionDetail.add(limitedRecordActionCopy.getActions().get(i));
								}
								ZCViewUtil.ActionsListViewAdapter adapter = new ZCViewUtil.ActionsListViewAdapter(
										mactivity,actionName,true,zcReport,actionDetail);
								listView.setDivider(null);
								listView.setAdapter(adapter);
								final ZCRecordAction limitedRecordActionForLisetener = limitedRecordActionCopy;
								final int tempPosition=k;
								listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
										// position + tempPosition maps a popup row back to the
										// action list, so row 0 with k = 1 is action 1. Export
										// opens a second popup once AppPermissionsUtil grants the
										// permission; when it must first be requested, the
										// callback opens the popup later.
										if(limitedRecordActionForLisetener.getActions().get(tempPosition+position).getType() == ZCActionType.EXPORT){
											AppPermissionRequestCallback requestCallback = new AppPermissionRequestCallback() {
		    									
		    									@Override
		    									public void onPermissionGranted() {
		    										constructLayoutForMenuScrollViewItem(overflowview);
		    										
		    									}
		    									
		    									@Override
		    									public void onPermissionRequestDenied() {
		    									}
		    								};
		    								
		    								boolean canProceed = AppPermissionsUtil.checkAppPermission(mactivity, ListReportFragment.this, 103, 211, true, false, null, requestCallback);
		    								if(canProceed){
		    									requestCallback.onPermissionGranted();
		    								}
										}
										else{
											ZCViewUtil.executeAction(mactivity, ListReportFragment.this, limitedRecordActionForLisetener.getActions().get(position+tempPosition), -1, -1, -1, lstView, zcReport, true, ListReportFragment.this);
										}
										// The popup closes right after dispatch, even when the
										// export permission is still pending.
										popup.dismiss();

									}
								});
								
								// Width is half the shorter screen side: the display height in
								// landscape, the width otherwise, for example 540 px on a 1080 x
								// 1920 screen.
								if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
								{
									popup.setWidth(mactivity.getWindowManager().getDefaultDisplay().getHeight()/2);
								}
								else
								{
									popup.setWidth(mactivity.getWindowManager().getDefaultDisplay().getWidth()/2);
								}
								
								popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
								popup.setOutsideTouchable(true);
								popup.setFocusable(true);
								popup.setContentView(popupView);
								boolean isRTL=ZCBaseUtil.isRTL(mactivity);
								if(isRTL){
									popup.setAnimationStyle(R.style.popup_overflow_animation_rtl);
								}else{
									popup.setAnimationStyle(R.style.popup_overflow_animation);
								}
								if(android.os.Build.VERSION.SDK_INT>=21)
								{
									popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_single_line_edittext_round_corner));
									popup.setElevation(ZCBaseUtil.dp2px(7,getContext()));
								}
								else
								{
									popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.profile_view_bg));
									
								}
								// Example in left-to-right layout at density 2: a 1080 px screen,
								// a 540 px popup and an 8 px margin give x = 532, so the popup
								// sits against the right edge less the margin. y sits 8 px below
								// the status bar.
								int marginPixels=(int) (4 * scale);
								int x=0;
								if(isRTL){
									x=marginPixels;
								}else{
									x=mactivity.getWindowManager().getDefaultDisplay().getWidth()-popup.getWidth()-marginPixels;
								}
                                int y=marginPixels+ZCBaseUtil.getStatusBarHeight(mactivity);
		                        popup.showAtLocation(overflowview, Gravity.NO_GRAVITY, x, y);
		                    	
		                    	}			                	 
		                	}
			            });
						
					}
				}
				this.menu_2.getItem(1).setVisible(menuVisibility);
			}
		}else{
			if(isInlineView){
				setInlineViewNavigationMenu(fragmentView);
			}
		}
	
	}
	
	/**
	 * Shows a second popup with two export choices, the whole report or the selected records, each
	 * run through ZCViewUtil.executeAction like any other action. Nothing happens while the
	 * pull-to-refresh loader type 1000 is set.
	 */
	private void constructLayoutForMenuScrollViewItem(View view){
		
        if(ZCBaseUtil.getLoaderType()!=1000){
        	final PopupWindow popup 			= new PopupWindow(mactivity);
            
            LayoutInflater layoutInflater   = mactivity.getLayoutInflater();
            View popupView 					= layoutInflater.inflate(R.layout.action_more_popup, null); 
            ListView listView = (ListView) popupView.findViewById(R.id.action_more_popup_window);
            ProximaNovaTextView tx = (ProximaNovaTextView)popupView.findViewById(R.id.action_more_titleView);
            tx.setIsFixedFontSize(true);
            tx.setVisibility(View.GONE);
            
            List<String> actionName=new ArrayList<String>();
            final List<ZCAction> actionDetail=new ArrayList<ZCAction>();
            List<ZCAction> zcActionList = new ArrayList<ZCAction>();
            
            // The two actions are built here with fixed ids instead of being taken from the
            // report's action list.
            zcActionList.add(new ZCAction(ZCActionType.EXPORT_WHOLE_REPORT, ZCViewUtil.getMessage(mactivity,zcReport,R.string.recordlisting_action_export_label_exportallrecords), "78900000000107"));
            zcActionList.add(new ZCAction(ZCActionType.EXPORT_SELECTED_RECORD, ZCViewUtil.getMessage(mactivity,zcReport,R.string.recordlisting_action_export_label_exportselectedrecords), "78900000000108"));
            
            final ZCRecordAction exportNavigationMenuAction = new ZCRecordAction(zcActionList);
            
            
            for(int i= 0;i< exportNavigationMenuAction.getActions().size();i++){
				actionName.add(exportNavigationMenuAction.getActions().get(i).getActionDisplayName());
				actionDetail.add(exportNavigationMenuAction.getActions().get(i));
			}
            
            ZCViewUtil.ActionsListViewAdapter adapter = new ZCViewUtil.ActionsListViewAdapter(mactivity,actionName,true,zcReport,actionDetail);
			listView.setDivider(null);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					ZCViewUtil.executeAction(mactivity, ListReportFragment.this, exportNavigationMenuAction.getActions().get(position), -1, -1, -1, lstView, zcReport, true, ListReportFragment.this);
					
					popup.dismiss();	
				}
			});
			
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				popup.setWidth(mactivity.getWindowManager().getDefaultDisplay().getHeight()/2);
			}
			else
			{
				popup.setWidth(mactivity.getWindowManager().getDefaultDisplay().getWidth()/2);
			}
			popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			popup.setOutsideTouchable(true);
			popup.setFocusable(true);
			popup.setContentView(popupView);
			popup.setAnimationStyle(R.style.popup_overflow_animation);
			if(android.os.Build.VERSION.SDK_INT>=21)
			{
				popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_single_line_edittext_round_corner));
				popup.setElevation(ZCBaseUtil.dp2px(7,getContext()));
			}
			else
			{
				popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.profile_view_bg));
				
			}
			int marginPixels=(int) (4 * scale);
			
			
			int[] locations=new int[2];
			view.getLocationInWindow(locations);
			
			int x=0;
			// Placed from the middle of the screen: x is half the display width minus the margin,
			// and y is the anchor's window y plus the margin, so the popup opens level with the
			// tapped view.
			x=mactivity.getWindowManager().getDefaultDisplay().getWidth()/2-marginPixels;
			
			int y=locations[1]+marginPixels;
			

            popup.showAtLocation(view, Gravity.NO_GRAVITY, x, y);
        }
		
		
		
	}
	
	

	/**
	 * Menu clicks are ignored until the current background task has finished. Home goes back. Any
	 * item other than the overflow maps to a navigation action by its order: used as is when the
	 * first action is revealed, minus one otherwise, so order 2 maps to index 2 or 1.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		
		if((viewTask.getStatus() == AsyncTask.Status.FINISHED)){
			
			if(menuItem.getItemId()==android.R.id.home){
		    	mactivity.onBackPressed();
		    	
		    }
		    else if(menuItem.getItemId()!=R.id.action_overflow_formlisting){
		    	ZCRecordAction recordAction= null;  
		    	if(zcReport.getNavigationMenuAction()!=null){
		    		recordAction= zcReport.getNavigationMenuAction();
		    	}
		    	
		    	ZCAction zcaction;
		    	if(recordAction.isRevealFirstAction()){
		    		zcaction= recordAction.getActions().get(menuItem.getOrder());
		    	}else{
		    		zcaction= recordAction.getActions().get(menuItem.getOrder()-1);
		    	}
		    	
		    	ZCViewUtil.executeAction(mactivity, this, zcaction, recordPosition, grpPosition, -1, lstView, zcReport, true, this);
		    }
		}
		return true;
	}
	


	/**
	 * The task status is not used; both callbacks share one result handler.
	 */
	@Override
	public void onPostExecute(int taskStatus) {
		onPostExecute();
	}


    /**
     * Applies the result of the background step on the main thread, choosing a branch by state.
     * Shared work first sets list mode, selector and container background, and enables UI
     * components again. The tail adds the search footer, stops the refresh indicator and enables
     * the list again. None of this runs when the fragment is not added or no report is known.
     */
    @Override
    @SuppressLint("NewApi")
    public void onPostExecute() {

        // The fragment is detached, so the activity still held in mactivity is finished.
        if (getActivity() == null) {
            mactivity.finish();
            return;
        }
        if(zcReport == null) {
            // Falls back to the framework's current view when the background step did not assign
            // zcReport.
            zcReport = ZOHOCreator.INSTANCE.getCurrentView();
        }
        if(isAdded() && zcReport != null) {


            // First inline load: hide the loader, label the load-more footer in the theme colour
            // and set the embedded title.
            if (state == 1 && zcReport != null && isInlineView) {
                finishInlineLoading(fragmentView);
                TextView loadMoreText = (ProximaNovaTextView) footer.findViewById(R.id.loadmore_text_view);
                loadMoreText.setText(ZCViewUtil.getMessage(mactivity, zcReport, R.string.recordlisting_htmlinline_footer_label_loadmorerecords));
                loadMoreText.setTextColor(ZCBaseUtil.getThemeColor(mactivity));
                LinearLayout mainContainer = (LinearLayout) fragmentView.findViewById(R.id.fragment_container_view);
                if( mainContainer != null && zcReport.isPadding()) {
                    mainContainer.setBackgroundColor(ContextCompat.getColor(mactivity, R.color.common_lghtgrey_bg));
                }
                setInlineViewTitle(fragmentView, zcReport);
            }

            lstView.setIndividualViewFlow(isInlineView);

            lstView.setZCView(zcReport);

            // When the quick-view tap and long-press actions are both empty, the list selector
            // becomes transparent, so taps show no highlight.
            if (zcReport != null && zcReport.getQuickViewOnTapRecordAction() != null && zcReport.getQuickViewOnLongPressRecordAction() != null &&
                    zcReport.getQuickViewOnTapRecordAction().getActions() != null && zcReport.getQuickViewOnTapRecordAction().getActions().size() == 0
                    && zcReport.getQuickViewOnLongPressRecordAction() != null && zcReport.getQuickViewOnLongPressRecordAction().getActions().size() == 0) {

                if (lstView != null) {
                    lstView.setDrawSelectorOnTop(false);
                    lstView.setSelector(android.R.color.transparent);
                }
            }


            LinearLayout mainFrameLayout = (LinearLayout) mactivity.findViewById(R.id.fragment_container_view);

            if (zcReport != null && zcReport.isPadding()) {
                if (mainFrameLayout != null && !isInlineView) {
                    mainFrameLayout.setBackgroundColor(ContextCompat.getColor(mactivity, R.color.common_lghtgrey_bg));
                }
            } else {
                if (mainFrameLayout != null && !isInlineView) {
                    mainFrameLayout.setBackgroundColor(Color.WHITE);
                }

            }

            // Pairs with the disableUIComponents call made before the first load in onCreateView.
            appUIHelper.enableUIComponents(mactivity);

            // link name error
            if (state == 8) {

                // State 8 retries once. If the background step found a report component with the
                // same name, that component is now current and a fresh state 1 load starts.
                // Otherwise a link-name error alert records ISLINKNAMEERROR and finishes the
                // activity.
                if (isZCComponentObtained) {

                    viewTask = new ZCAsyncTask<>(this);
                    isZCComponentObtained = false;
                    state = 1;
                    viewTask.execute();
                } else {
                    final AlertDialog dialog = ZCBaseUtil.showAlertDialog(mactivity, mactivity.getResources().getString(R.string.generalinfo_errormessage_linkname) + zcComponent.getComponentName(), "");
                    ZCBaseUtil.getAlertDialogButton(dialog, DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ZCBaseUtil.setUserObject("ISLINKNAMEERROR", true);
                            dialog.dismiss();
                            mactivity.finish();
                        }
                    });
                }
            } else if (state == 1) {


                // State 1 result: the report is loaded. Grid reports are handed to a table
                // fragment. Other reports get header menus, the flat or grouped list, the filter
                // title and the footer.
                noRecordstextView.setText(ZCViewUtil.getMessage(mactivity, zcReport, R.string.commonerror_norecords));

                if (zcReport.isGridView()) {

                    // Returns before any list building. The new fragment receives
                    // IS_VIEW_ALREADY_FETCHED, so it does not fetch the report again.
                    replaceFragmentForTableView();
                    return;

                }
                if (zcReport != null) {
                    checkAndPromptUserActionsForDownloadedViews(zcReport);
                }
                if (!isInlineView && zcReport != null) {
                    // Toolbar mode and the secondary title follow whether the report ended up
                    // showing stored offline data.
                    mactivity.toggleOfflineAndOnlineMode(zcReport.isShowingOfflineView(), ZCBaseUtil.isNetworkAvailable(mactivity));
                    ProximaNovaTextView offlineIndic = (ProximaNovaTextView) mactivity.findViewById(R.id.actionBarSecondaryTitleView);
                    offlineIndic.setIsFixedFontSize(true);
                    if (zcReport.isShowingOfflineView()) {
                        offlineIndic.setVisibility(View.VISIBLE);
                    } else {
                        offlineIndic.setVisibility(View.GONE);
                    }
                }

                zcRecords = ZCViewUtil.getRecords(zcReport);
                addMenuOptions();
                changeHeaderMenuVisibility(zcReport, display.getWidth());

                // Grouped reports use the group list view, so the flat list is hidden and lstView
                // points to the other view. buildListView attaches the adapter afterwards.
                if (zcComponent.isListReportComponent() && zcReport.isGrouped()) {
                    fragmentView.findViewById(R.id.listview).setVisibility(View.GONE);
                    lstView = (SwipeMenuListView) fragmentView.findViewById(R.id.groupbylistviewviewfragment);
                    lstView.setAdapter(null);
                    lstView.setVisibility(View.VISIBLE);

                    zcGroups = zcReport.getGroups();
                    viewAdap = getViewAdapter(true);
                    if (zcRecords != null && zcRecords.size() == 0) {
                        updateNoRecordsMsgVisibility(View.VISIBLE);
                    } else {
                        updateNoRecordsMsgVisibility(View.GONE);

                    }
                    ZCBaseUtil.dismissProgressBar((RelativeLayout) fragmentView.findViewById(R.id.relativelayout_progressbar));
                    enableActions();

                } else {
                    fragmentView.findViewById(R.id.groupbylistviewviewfragment).setVisibility(View.GONE);
                    lstView = (SwipeMenuListView) fragmentView.findViewById(R.id.listview);
                    lstView.setAdapter(null);
                    lstView.setVisibility(View.VISIBLE);

                    zcRecords = ZCViewUtil.getRecords(zcReport);
                    viewAdap = getViewAdapter(false);
                    if (zcRecords != null && zcRecords.size() == 0) {
                        updateNoRecordsMsgVisibility(View.VISIBLE);
                    } else {
                        updateNoRecordsMsgVisibility(View.GONE);

                    }

                }

                // Custom filters are offered only for live data; stored views and offline views
                // fall back to a plain title.
                if (zcReport != null && zcReport.getCustomFilters().size() > 0 && !isStoredView && !zcReport.isShowingOfflineView()) {
                    setCustomFilterView(zcReport);
                } else {
                    if(!isInlineView) {
                        removeCustomFilterView(zcReport);
                    } else {
                        ProximaNovaTextView mainTitle = (ProximaNovaTextView) fragmentView.findViewById(R.id.individual_view_title_textview);
                        mainTitle.setCompoundDrawables(null, null, null, null);
                    }
                }

                if(ziaSearchFooterView != null){

                    // Padded reports keep the search footer flush at the top, unpadded ones add 8
                    // dp above it, and inline views also add 8 dp below.
                    if(zcReport.isPadding()){
                        if(isInlineView){
                            ziaSearchFooterView.setPadding(0,0,0,ZCBaseUtil.dp2px(8, mactivity));
                        } else {
                            ziaSearchFooterView.setPadding(0,0,0,0);
                        }
                    } else {
                        if(isInlineView){
                            int padding = ZCBaseUtil.dp2px(8, mactivity);
                            ziaSearchFooterView.setPadding(0,padding,0,padding);
                        } else {
                            ziaSearchFooterView.setPadding(0,ZCBaseUtil.dp2px(8, mactivity),0,0);
                        }
                    }
                }

                if(zcReport.isPadding()){
                    noRecordsMsgContainer.setBackgroundColor(ContextCompat.getColor(mactivity, R.color.common_lghtgrey_bg));
                } else {
                    noRecordsMsgContainer.setBackgroundColor(Color.WHITE);

                }

                enableActions();
                buildListView();
                // Open-url entries pending on the component run after the list is built.
                if (zcComponent != null && zcComponent.getOpenUrlList().size() > 0) {
                    ZCBaseUtil.openUrl("", mactivity, this, zohoUser, "", "", 25, zcComponent.getOpenUrlList());
                }
            } else if (state == 9 || state == 10) {
                // States 9 and 10 result: a full reload after reload(), a filter pick or a
                // returned form. The cleared report receives the fetched records, the footer goes
                // back to progress mode, and the adapter is rebuilt to match what came back.
                if (layoutButton != null) {
                    layoutButton.setVisibility(View.VISIBLE);
                }
                zcReport.addRecords(resultRecords);
                zcGroups = zcReport.getGroups();
                zcRecords = ZCViewUtil.getRecords(zcReport);
                // Removing and adding the footer again resets it from any end-spacer form to the
                // load-more size.
                if(lstView.getFooterViewsCount() > 0) {
                    lstView.removeFooterView(footer);
                }
                if(lstView.getFooterViewsCount() == 0) {

                    footer.setLayoutParams(loadMoreFooterparams);
                    footerProgressBar.setVisibility(View.VISIBLE);
                    lstView.addFooterView(footer);
                }


                lstView.setOnScrollListener(this);

                // At the last page no more loads are needed, so the scroll listener and footer are
                // removed. The listener is set again below, after the adapter is rebuilt.
                if (isLastReached()) {

                    lstView.setOnScrollListener(null);

                    if(lstView.getFooterViewsCount() > 0) {
                        lstView.removeFooterView(footer);
                    }

                }

                // Empty result with no groups: show the no-records message, detach the adapter and
                // hide the menu items by invalidating the menu with menuVisibility false.
                if(actionsFlag == -1  && (zcRecords == null || zcRecords.isEmpty()) && (zcGroups == null || zcGroups.isEmpty())) {
                    updateNoRecordsMsgVisibility(View.VISIBLE);
                    lstView.setAdapter(null);
                    if (layoutButton != null) {
                        layoutButton.setVisibility(View.VISIBLE);
                    }
                    menuVisibility = false;
                    mactivity.supportInvalidateOptionsMenu();
                } else {
                    if (zcRecords == null || zcRecords.isEmpty()) {
                        if (zcGroups == null || zcGroups.isEmpty()) {
                            menuVisibility = false;
                            mactivity.supportInvalidateOptionsMenu();
                            if (layoutButton != null) {
                                layoutButton.setVisibility(View.VISIBLE);
                            }
                            lstView.setAdapter(null);
                            updateNoRecordsMsgVisibility(View.VISIBLE);
                            menuVisibility = false;
                            mactivity.supportInvalidateOptionsMenu();

                        } else {
                            updateNoRecordsMsgVisibility(View.GONE);
                            lstView.setAdapter(null);
                            if (layoutButton != null) {
                                layoutButton.setVisibility(View.VISIBLE);
                            }
                            // Adapter choice: records with an empty group list get the flat
                            // adapter, and records with groups get the grouped one. Any other
                            // combination keeps the previous viewAdap.
                            if (zcRecords != null && !zcRecords.isEmpty() && (zcGroups != null && zcGroups.isEmpty())) {
                                viewAdap = getViewAdapter(false);
                            } else if (zcRecords != null && !zcRecords.isEmpty() && (zcGroups != null && !zcGroups.isEmpty())) {
                                viewAdap = getViewAdapter(true);
                            }

                            lstView.setAdapter(viewAdap);
                        }
                    } else {
                        updateNoRecordsMsgVisibility(View.GONE);

                        lstView.setAdapter(null);
                        if (layoutButton != null) {
                            layoutButton.setVisibility(View.VISIBLE);
                        }
                        if (zcRecords != null && !zcRecords.isEmpty() && (zcGroups != null && zcGroups.isEmpty())) {
                            viewAdap = getViewAdapter(false);
                        } else if (zcRecords != null && !zcRecords.isEmpty() && (zcGroups != null && !zcGroups.isEmpty())) {
                            viewAdap = getViewAdapter(true);
                        }

                        lstView.setAdapter(viewAdap);


                    }
                }
                changeHeaderMenuVisibility(zcReport, display.getWidth());
                enableActions();
                addMenuOptions();

                lstView.setOnScrollListener(this);

                if (zcComponent != null && zcComponent.getOpenUrlList().size() > 0) {
                    ZCBaseUtil.openUrl("", mactivity, this, zohoUser, "", "", 25, zcComponent.getOpenUrlList());
                }
            } else if (state == 6 && !isInlineView) {
                // State 6 result outside inline mode: one more page. The old size is read before
                // appending, so the sprite downloader starts at the first new record, for example
                // index 50 after 50 were shown.
                int recordSize = zcReport.getRecords().size();
                zcReport.addRecords(resultRecords);
                if(mcSpriteImageDownloader != null) {
                    mcSpriteImageDownloader.downloadImagesIfRequired(recordSize);
                }

                // Without network and without a stored table, the progress footer gives way to the
                // error footer, whose retry restarts state 6 once the network is back.
                if(isNetworkAvailable() || zcReport.isStoredInOffline()) {
                    if(viewAdap instanceof MCGroupByArrayAdapter) {
                        //because lstview.getAdapter() got WrappedAdapter and WrappedAdapter got wrappedAdapter
                        if(lstView.getAdapter() instanceof HeaderViewListAdapter) {

                            if(((HeaderViewListAdapter)lstView.getAdapter()).getWrappedAdapter() instanceof SwipeMenuGroupAdapter) {
                                ((SwipeMenuGroupAdapter)((HeaderViewListAdapter)lstView.getAdapter()).getWrappedAdapter()).setGroupMapAndRefreshList(zcReport.getGroups());
                                ((MCGroupByArrayAdapter)viewAdap).setZCGroups(zcReport.getGroups());
                            }
                        }
                    } else {
                        viewAdap.notifyDataSetChanged();
                    }
                    // zcRecords is read again after the adapter refresh, so later isLastReached
                    // and action code see the appended page.
                    zcRecords = ZCViewUtil.getRecords(zcReport);
                    if (isLastReached()) {
                        lstView.removeFooterView(footer);
                    }
                    enableActions();
                } else {
                    lstView.removeFooterView(footer);
                    LayoutInflater inflater = (LayoutInflater) mactivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    if(lstView.getFooterViewsCount() == 0) {
                        lstView.removeFooterView(footerErrMes);
                        lstView.addFooterView(footerErrMes, null, false);
                        lstView.setOnScrollListener(null);
                        footerErrMes.findViewById(R.id.retryLayout).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (isNetworkAvailable()) {
                                    lstView.removeFooterView(footerErrMes);
                                    footer.setLayoutParams(loadMoreFooterparams);
                                    footerProgressBar.setVisibility(View.VISIBLE);
                                    lstView.addFooterView(footer);
                                    state = 6;
                                    viewTask = new ZCAsyncTask<>(ListReportFragment.this);
                                    disableActions();
                                    lstView.setOnScrollListener(ListReportFragment.this);
                                    ZCBaseUtil.setShowLoading(false);
                                    viewTask.execute();
                                } else {
                                    ZCToast.makeText(mactivity, mactivity.getResources().getString(R.string.commonerror_nonetwork), Toast.LENGTH_SHORT).show(true);
                                }
                            }
                        });
                    }
                }
                // Turns loading display back on for later tasks, since page loads run with it off.
                ZCBaseUtil.setShowLoading(true);

            } else if (state == 6 && isInlineView) {

                // State 6 result in inline mode. Appended records are cleared from resultRecords
                // once added, so a later paging step that skips the fetch does not add them twice.
                if(resultRecords != null && resultRecords.size() > 0) {
                    zcReport.addRecords(resultRecords);
                    resultRecords.clear();
                }

                if(!isNetworkAvailable()) {
                    addNetworkErrorFooter();
                } else {

                    if(viewAdap instanceof MCGroupByArrayAdapter) {
                        //because lstview.getAdapter() got WrappedAdapter and WrappedAdapter got wrappedAdapter
                        if(lstView.getAdapter() instanceof HeaderViewListAdapter) {

                            if (((HeaderViewListAdapter) lstView.getAdapter()).getWrappedAdapter() instanceof SwipeMenuGroupAdapter) {
                                ((SwipeMenuGroupAdapter) ((HeaderViewListAdapter) lstView.getAdapter())
                                        .getWrappedAdapter()).setGroupMapAndRefreshList(zcReport.getGroups());
                                ((MCGroupByArrayAdapter) viewAdap).setZCGroups(zcReport.getGroups());
                            }
                        }
                    } else if (viewAdap instanceof MCRecordListAdapter) {

                        // Paging shows only the first individualFlowRecordsCount records, for
                        // example 20 of 35 loaded. A copy is sliced so that the adapter's list
                        // stays separate from zcRecords.
                        if (isPagingScrollEnabled) {
                            List<ZCRecord> temp = new ArrayList<>(zcRecords);
                            if (individualFlowRecordsCount < zcRecords.size()) {
                                temp = temp.subList(0, individualFlowRecordsCount);
                            }

                            ((MCRecordListAdapter) viewAdap).setRecords(temp);
                        }
                        viewAdap.notifyDataSetChanged();

                    }

                    zcRecords = ZCViewUtil.getRecords(zcReport);

                    // Not at the end yet, so the spinner gives way to the tap-to-load-more row.
                    if (isLastReached()) {
                        lstView.removeFooterView(footer);
                    } else {
                        footerProgressBar.setVisibility(View.GONE);
                        footerLoadMoreLayout.setVisibility(View.VISIBLE);
                    }

                    enableActions();

                }
            } else if (state == 7) {

                // State 7 result: reload after returning from a form. Grouping is detected from
                // isGrouped or from any group-by column, and the matching list and adapter are
                // rebuilt.
                zcReport.addRecords(resultRecords);

                changeHeaderMenuVisibility(zcReport,display.getWidth());
                if(zcReport.isGrouped() || zcReport.getGroupByColumns().size() > 0) {
                    fragmentView.findViewById(R.id.listview).setVisibility(View.GONE);
                    lstView = (SwipeMenuListView)fragmentView.findViewById(R.id.groupbylistviewviewfragment);
                    lstView.setAdapter(null);
                    lstView.setVisibility(View.VISIBLE);

                    zcGroups = zcReport.getGroups();
                    viewAdap = getViewAdapter(true);
                    ZCBaseUtil.dismissProgressBar((RelativeLayout) fragmentView.findViewById(R.id.relativelayout_progressbar));
                } else {
                    fragmentView.findViewById(R.id.groupbylistviewviewfragment).setVisibility(View.GONE);
                    lstView = (SwipeMenuListView)fragmentView.findViewById(R.id.listview);
                    lstView.setAdapter(null);
                    lstView.setVisibility(View.VISIBLE);

                    zcRecords = ZCViewUtil.getRecords(zcReport);
                    viewAdap = getViewAdapter(false);
                    ZCBaseUtil.dismissProgressBar((RelativeLayout) mactivity.findViewById(R.id.relativelayout_progressbar));
                }
                buildListView();
                enableActions();

            } else if (state == 4) {

                // State 4 result: the duplicate finished. The dialog shows the error text or the
                // success message and refreshes the list on OK.
                displayAlertDialogForAction(ZCViewUtil.getMessage(mactivity, zcReport, R.string.recordsummary_duplicate_successmessage));
                dismissActionProgressBar();

            } else if (state == 3) {

                // State 3 result: a success message from the server wins over the default delete
                // message.
                if (response.getActionsSuccessMessage().equals("")) {
                    displayAlertDialogForAction(ZCViewUtil.getMessage(mactivity, zcReport, R.string.recordsummary_delete_successmessage));
                } else {
                    displayAlertDialogForAction(response.getActionsSuccessMessage());
                }
                dismissActionProgressBar();
            } else if (state == 5) {
                // States 5 and 23 result: adapters are rebuilt for the reloaded records; state 23
                // first appends the fetched records to the report.
                if (zcReport.isGrouped()) {
                    setProgressBarId(R.id.relativelayout_progressbar);
                    lstView = (SwipeMenuListView) fragmentView.findViewById(R.id.groupbylistviewviewfragment);
                    zcGroups = zcReport.getGroups();
                    viewAdap = getViewAdapter(true);
                    ZCBaseUtil.dismissProgressBar((RelativeLayout) fragmentView.findViewById(R.id.relativelayout_progressbar));
                    enableActions();
                } else {
                    zcRecords = ZCViewUtil.getRecords(zcReport);
                    viewAdap = getViewAdapter(false);
                }
            } else if (state == 23) {
                zcReport.addRecords(resultRecords);
                if (zcReport.isGrouped()) {
                    setProgressBarId(R.id.relativelayout_progressbar);
                    lstView = (SwipeMenuListView) fragmentView.findViewById(R.id.groupbylistviewviewfragment);
                    zcGroups = zcReport.getGroups();
                    viewAdap = getViewAdapter(true);
                    ZCBaseUtil.dismissProgressBar((RelativeLayout) fragmentView.findViewById(R.id.relativelayout_progressbar));
                    enableActions();
                } else {
                    zcRecords = ZCViewUtil.getRecords(zcReport);
                    viewAdap = getViewAdapter(false);
                }
            } else if (state == 13) {

                // State 13 result: a custom action on one record. The record's swipe menu is
                // closed and the response handled. Inline paging then refreshes through
                // refreshListForInlineView so the displayed slice is recalculated; other cases
                // refresh the adapter.
                if(lstView != null) {
                    lstView.vanishMenu(recordPosition);
                }
                if (response != null) {
                    handleCustomActionResponse(response);
                    if (zcReport.isGrouped()) {
                        setProgressBarId(R.id.relativelayout_progressbar);
                        lstView = (SwipeMenuListView) fragmentView.findViewById(R.id.groupbylistviewviewfragment);
                        zcGroups = zcReport.getGroups();
                        viewAdap = getViewAdapter(true);
                        lstView.setAdapter(viewAdap);
                        viewAdap.notifyDataSetChanged();
                        ZCBaseUtil.dismissProgressBar((RelativeLayout) fragmentView.findViewById(R.id.relativelayout_progressbar));
                        enableActions();
                    } else {
                        if(isInlineView && isPagingScrollEnabled) {
                            if(viewAdap instanceof MCRecordListAdapter) {
                                List<ZCRecord> temp = ((MCRecordListAdapter) viewAdap).getRecords();
                                refreshListForInlineView(temp);
                            }
                        } else {

                            if (zcRecords.size() > 0) {
                                viewAdap.notifyDataSetChanged();

                                enableActions();
                            } else {

                                viewAdap.notifyDataSetChanged();
                            }
                        }
                    }
                    buildListView();
                }
            } else if (state == 4003) {
                // State 4003 result: the sections loaded for the open-url target are used to set
                // the current component.
                ZCBaseUtil.setCurrentComponentForOpenUrlOtherApps(zcSections, mactivity, openUrlValueHolder);
            } else if (state == 11) {
                // reload the list from scratch
                state = 9;
                // State 11 does no background work of its own: it hides the list and starts a
                // state 9 reload.
                lstView.setVisibility(View.GONE);
                zcReport.clearRecords();
                viewAdap.notifyDataSetChanged();
                viewTask = new ZCAsyncTask<>(this);
                disableActions();
                viewTask.execute();
            } else if (state == 12) {
                // State 12 result: the background step has already flipped the flag, so the
                // message reflects the new notification setting.
                String message = null;
                if (zcReport.isNotificationEnabled()) {
                    message = getResources().getString(R.string.recordlisting_pushnotification_message_enabled);
                } else {
                    message = getResources().getString(R.string.recordlisting_pushnotification_message_disabled);
                }
                final AlertDialog alertDialog = ZCBaseUtil.showAlertDialog(mactivity, message, "");
                alertDialog.setCancelable(false);
                ZCBaseUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });
            } else if (state == 22) {
                // State 22 result: if the report is now enabled, the enabled message is shown and
                // OK swaps the menu action through changeZCViewActions; otherwise the
                // cannot-enable alert is shown.
                String message = null;
                message = getResources().getString(R.string.recordlisting_pushnotification_alert_cannotbeenabled);
                if (zcReport.isNotificationEnabled()) {
                    String messageAlreadyEnabled = getResources().getString(R.string.recordlisting_pushnotification_message_enabled);
                    final AlertDialog alertDialog = ZCBaseUtil.showAlertDialog(mactivity, messageAlreadyEnabled, "");
                    alertDialog.setCancelable(false);
                    ZCBaseUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            changeZCViewActions();
                            alertDialog.dismiss();
                        }
                    });

                } else {
                    final AlertDialog alertDialog = ZCBaseUtil.showAlertDialog(mactivity, message, "");
                    alertDialog.setCancelable(false);
                    ZCBaseUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                        }
                    });
                }
            } else if (state == 21) {
                // State 21 result mirrors state 22 for disabling.
                String message = null;
                message = getResources().getString(R.string.recordlisting_pushnotification_alert_cannotbedisabled);
                if (!zcReport.isNotificationEnabled()) {
                    String messageAlreadyDisabled = getResources().getString(R.string.recordlisting_pushnotification_message_disabled);
                    final AlertDialog alertDialog = ZCBaseUtil.showAlertDialog(mactivity, messageAlreadyDisabled, "");
                    alertDialog.setCancelable(false);
                    ZCBaseUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            changeZCViewActions();
                            alertDialog.dismiss();
                        }
                    });

                } else {
                    final AlertDialog alertDialog = ZCBaseUtil.showAlertDialog(mactivity, message, "");
                    alertDialog.setCancelable(false);
                    ZCBaseUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                        }
                    });
                }
            } else if (state == 1003) {
                // State 1003 result: bulk edit data is ready. SWITCH adds the one form field named
                // by fieldLinkName to the bulk edit form and opens the form with entry type 4.
                // BULK_EDIT on tablets uses a dialog; otherwise it, like EDIT, opens the bulk edit
                // activity. Request code 7 leads back to a reload in onActivityResult.
                ZCActionType actionType = action.getType();
                if (actionType != null && actionType == ZCActionType.SWITCH) {
                    Intent intent = new Intent(mactivity, ZCBaseDelegate.getHelper(FormModuleUIHelper.class).getIntentClass(ZCComponentType.FORM));
                    ZCForm zcForm = ZOHOCreator.INSTANCE.getCurrentForm();
                    for (int i = 0; i < zcForm.getFields().size(); i++) {
                        if (fieldLinkName.equals(zcForm.getFields().get(i).getFieldName())) {
                            zcForm.addBulkEditField(zcForm.getFields().get(i));
                            break;
                        }
                    }
                    intent.putExtra("FORM_ENTRY_TYPE", 4);
                    startActivityForResult(intent, 7);

                } else if (actionType != null && (actionType == ZCActionType.BULK_EDIT || actionType == ZCActionType.EDIT)) {

                    if(actionType == ZCActionType.BULK_EDIT && ZOHOCreator.INSTANCE.isTablet(mactivity)) {
                        TabletReportActionsDialogFragment.showReportActionsDialogFragmentForTablet(mactivity, this, action, ZCBaseUtil.getThemeColor(mactivity));
                    } else {
                        startActivityForResult(new Intent(mactivity, ZCBaseDelegate.getHelper(UIProjectHelper.class).getBulkEditActivityClass()), 7);
                    }
                }
            } else if (state == 1002) {
                // State 1002 result: bulk actions on selectedRecords. Mail, message, share and
                // copy actions build their text here, and export starts. For delete, duplicate and
                // custom actions, the response from the background step decides the message.
                ZCActionType actionType = action.getType();
                if (actionType != null && (actionType == ZCActionType.SEND_MAIL_TO || actionType == ZCActionType.SEND_MESSAGE_TO)) {

                    zcReport.getActionsList();
                    ZCAction action = this.action;
                    StringBuilder sendMailAndMessageString = new StringBuilder();
                    // Collects the display values of the action's target fields across all
                    // selected records, in selection order. Each non-empty value is followed by a
                    // comma and a space.
                    for (int number = 0; number < selectedRecords.size(); number++) {

                        List<ZCRecordValue> zcRecordValues = selectedRecords.get(number).getValues();
                        for (int j = 0; j < zcRecordValues.size(); j++) {
                            if (!zcRecordValues.get(j).getDisplayValue().isEmpty()) {
                                if (action.getActionFieldLinkNames().contains(zcRecordValues.get(j).getField().getFieldName())) {
                                    sendMailAndMessageString.append(zcRecordValues.get(j).getDisplayValue() + ", ");
                                }
                            }
                        }
                    }
                    if (actionType == ZCActionType.SEND_MAIL_TO) {
                        Intent emailIntent = new Intent(Intent.ACTION_VIEW);
                        emailIntent.setData(Uri.parse("mailto:" + "?subject=" + "no Subject" + "&body=" + "" + "&to=" + sendMailAndMessageString.toString()));
                        startActivity(Intent.createChooser(emailIntent, mactivity.getResources().getString(R.string.recordlisting_action_chooserdialog_label_sendmail)));
                        reload();

                    }
                    if (actionType == ZCActionType.SEND_MESSAGE_TO) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + sendMailAndMessageString)));
                        reload();

                    }
                } else if (actionType != null && (actionType == ZCActionType.SEND_AS_MAIL || actionType == ZCActionType.SEND_AS_MESSAGE || actionType == ZCActionType.SHARE_ON_WHATSAPP || actionType == ZCActionType.SHOW_NATIVE_SHARE_WIDGET || actionType == ZCActionType.COPY)) {
                    zcReport.getActionsList();
                    ZCAction action = this.action;
                    // Each selected record is rendered through the action's content template, with
                    // a blank line between records, so three records give three blocks.
                    StringBuilder sb = new StringBuilder();
                    for (int j = 0; j < selectedRecords.size(); j++) {
                        sb.append(ZCViewUtil.changeContentString(zcReport, selectedRecords.get(j), action.getContentString(), this) + "\n\n");
                    }
                    final StringBuilder sbb = sb;
                    if (actionType == ZCActionType.SEND_AS_MAIL) {
                        Intent emailIntent = new Intent(Intent.ACTION_VIEW);
                        // The text is turned from HTML into plain text, then URI-encoded into the
                        // mailto body.
                        emailIntent.setData(Uri.parse("mailto:" + "?subject=" + "no Subject" + "&body=" + Uri.encode(Html.fromHtml(sb.toString()).toString()) + "&to="));
                        try {
                            startActivity(Intent.createChooser(emailIntent, mactivity.getResources().getString(R.string.recordlisting_action_chooserdialog_label_sendmail) + "..."));

                        }catch (ActivityNotFoundException ex){
                            ZCToast.makeText(getActivity(), mactivity.getResources().getString(R.string.recordlisting_action_chooserdialog_failuremessage_nomailclient), Toast.LENGTH_SHORT).show();
                        }
                        reload();
                    } else if (actionType == ZCActionType.SEND_AS_MESSAGE) {
                        Intent emailIntent = new Intent(Intent.ACTION_VIEW);
                        emailIntent.setData(Uri.parse("sms:" + ""));
                        emailIntent.setType("vnd.android-dir/mms-sms");
                        emailIntent.putExtra("sms_body", sb.toString());
                        try {
                            startActivity(Intent.createChooser(emailIntent, mactivity.getResources().getString(R.string.recordlisting_action_chooserdialog_label_sms) + ".."));

                        }catch (ActivityNotFoundException ex){
                            ZCToast.makeText(getActivity(), mactivity.getResources().getString(R.string.recordlisting_action_chooserdialog_failuremessage_nosmsclient), Toast.LENGTH_SHORT).show();
                        }
                        reload();
                    } else if (actionType == ZCActionType.SHARE_ON_WHATSAPP) {
                        // Limited to one target package; when no activity handles it, a toast is
                        // shown instead of an error.
                        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                        emailIntent.setType("text/plain");
                        emailIntent.setPackage("com.whatsapp");
                        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, sb.toString());
                        try {
                            startActivity(Intent.createChooser(emailIntent, mactivity.getResources().getString(R.string.recordlisting_action_chooserdialog_label_shareusing)));

                        }catch (ActivityNotFoundException ex){
                            ZCToast.makeText(getActivity(), mactivity.getResources().getString(R.string.recordlisting_action_chooserdialog_failuremessage_nowhatsapp), Toast.LENGTH_SHORT).show();
                        }
                        reload();
                    } else if (actionType == ZCActionType.SHOW_NATIVE_SHARE_WIDGET) {
                        final Intent share = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
                        share.setType("multipart/mixed");
                        share.putExtra(android.content.Intent.EXTRA_TEXT, sbb.toString());

                        //This is to add share content as file
                        String fileShareContentLocalPath = ZCBaseUtil.getPhotoFileDownloadLocation(getContext().getApplicationContext()) + System.currentTimeMillis() + ".txt";
                        // The share content is also written as a text file named after the current
                        // time in milliseconds. It is queued on the static ZCViewUtil list
                        // together with any files the action collected.
                        MCDownloadFilesTemplateForSharing fileShareTemplate = new MCDownloadFilesTemplateForSharing(null, fileShareContentLocalPath, sbb.toString(), null);
                        ZCViewUtil.urlAndLocalPathToStoreIt.add(fileShareTemplate);


                        // Each queued entry becomes a file URI under the external storage
                        // directory.
                        ArrayList<Uri> filesToSend = new ArrayList<>();
                        for (int i = 0; i < ZCViewUtil.urlAndLocalPathToStoreIt.size(); i++) {
                            String localPath = ZCViewUtil.urlAndLocalPathToStoreIt.get(i).getLocalPathToStore();
                            String externalStorage = Environment.getExternalStorageDirectory().toString();
                            filesToSend.add(Uri.fromFile(new File(externalStorage, localPath)));
                        }
                        share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, filesToSend);
                        try {
                            PackageManager packageManager = getContext().getPackageManager();
                            // A custom chooser lists the apps that accept the multi-send intent.
                            // The tapped row index maps to the same ResolveInfo, whose package is
                            // pinned on the intent before MCFilesDownloadTask fetches the files
                            // and shares them.
                            final List listOfApps = packageManager.queryIntentActivities(share, PackageManager.GET_META_DATA);
                            List< HashMap<String, Drawable>> appInfo = new ArrayList<>();
                            for (ResolveInfo info : (List<ResolveInfo>) listOfApps) {
                                ActivityInfo activity = info.activityInfo;

                                String appName = info.loadLabel(packageManager).toString();
                                Drawable appImage = info.loadIcon(packageManager);
                                HashMap<String, Drawable> map1 = new HashMap<String, Drawable>();
                                map1.put(appName, appImage);
                                appInfo.add(map1);

                            }

                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                                    .setTitle(mactivity.getResources().getString(R.string.recordlisting_action_chooserdialog_label_shareusing));
                            ShareActionAppListAdapter fileAdapter = new ShareActionAppListAdapter(getActivity(), appInfo);

                            builder.setAdapter(fileAdapter, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    //  This is the name of the package with which we set.
                                    ResolveInfo info = (ResolveInfo) listOfApps.get(which);
                                    share.setPackage(info.activityInfo.packageName);
                                    MCFilesDownloadTask mcFilesDownloadTask = new MCFilesDownloadTask(getActivity(), ZCViewUtil.urlAndLocalPathToStoreIt);
                                    mcFilesDownloadTask.setIntentForSharingAction(share, -1, ZCViewUtil.checkWhetherSelectedAppShouldAddShareContentAsFile(getActivity(), info.activityInfo.packageName));

                                    mcFilesDownloadTask.execute();
                                }
                            });
                            AlertDialog alertFile = builder.create();
                            alertFile.show();
                        }catch (ActivityNotFoundException ex){
                            ZCToast.makeText(getActivity(), mactivity.getResources().getString(R.string.recordlisting_action_chooserdialog_failuremessage_noshareclient), Toast.LENGTH_SHORT).show();
                        }

                    }else if(actionType == ZCActionType.COPY){
                        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("label", sb.toString());
                        clipboard.setPrimaryClip(clip);
                        ZCToast.makeText(getActivity(), mactivity.getResources().getString(R.string.recordlisting_action_toast_message_contentcopied), Toast.LENGTH_LONG).show();
                        reload();
                    }
                } else if(actionType != null && actionType == ZCActionType.EXPORT_SELECTED_RECORD && selectedRecords != null) {
                    // Export collects the record ids and hands them to ZCViewUtil.ExportRecords.
                    selectedRecordsID = new ArrayList<>();
                    for (int i = 0; i < selectedRecords.size(); i++) {
                        selectedRecordsID.add(selectedRecords.get(i).getRecordId());
                    }

                    ZCViewUtil.ExportRecords(selectedRecordsID, getContext(), this);
                }
                // Message choice: an error shows the status text after its first comma, falling
                // back to the main error message when that is empty, so status 3,Failed shows
                // Failed. Success uses the server message or a default for the action type. With
                // no message, the action continues with an open-url or a reload.
                boolean infoAv = ZCBaseUtil.isInfoValuesArePresent(response);
                String message = null;

                if (response != null && !infoAv) {
                    if (response.isError()) {
                        message = response.getStatus().substring(response.getStatus().indexOf(",") + 1);
                        if (message != null && message.isEmpty()) {
                            message = response.getMainErrorMessage();
                        }

                    } else {
                        if (response.getActionsSuccessMessage().equals("")) {
                            if (actionType != null) {
                                if (actionType == ZCActionType.DELETE) {
                                    message = ZCViewUtil.getMessage(mactivity, zcReport, R.string.recordlisting_bulkdelete_successmessage);
                                } else if (actionType == ZCActionType.DUPLICATE) {
                                    message = ZCViewUtil.getMessage(mactivity, zcReport, R.string.recordlisting_bulkduplicate_successmessage);
                                } else if(actionType == ZCActionType.CUSTOM_ACTION) {
                                    message = (response.getSuccessMessage());
                                }
                            }
                        } else {
                            message = response.getActionsSuccessMessage();
                        }
                        if(!response.isError() && (message == null || message.isEmpty())) {
                            ZCViewUtil.setOpenURLValueCustomAction(false);
                            if (response.getOpenURLValueForCustomAction() != null && !response.getOpenURLValueForCustomAction().isEmpty()) {
                                String urlValueForCustomAction = response.getOpenURLValueForCustomAction();
                                ZCViewUtil.setOpenURLValueCustomAction(true);
                                openUrl(urlValueForCustomAction, response);
                            } else {
                                reload();
                            }
                        }
                    }

                }

                // Info values take precedence over the alert. Each one goes through
                // handleInfoValues, and its click refreshes page elements and continues as
                // performActionAfterCustomAction does.
                if (infoAv) {
                    for (int j = 0; j < response.getInfoValues().size(); j++) {
                        ZCBaseUtil.handleInfoValues(mactivity, response.getInfoValues().get(j), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                refreshRelatedElementsIfAvailableInPage();
                                performActionAfterCustomAction(response, zohoUser);
                            }
                        });
                    }
                } else if (message != null && !message.isEmpty()) {
                    final AlertDialog alertDialog = ZCBaseUtil.showAlertDialog(mactivity, message, "");
                    alertDialog.setCancelable(false);
                    ZCBaseUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if(response != null && !(response.isError())) {//This is to prevent open url was showing when error occurs in custom action
                                refreshRelatedElementsIfAvailableInPage();
                                ZCViewUtil.setOpenURLValueCustomAction(false);
                                if (response.getOpenURLValueForCustomAction() != null && !response.getOpenURLValueForCustomAction().isEmpty()) {
                                    String urlValueForCustomAction = response.getOpenURLValueForCustomAction();
                                    ZCViewUtil.setOpenURLValueCustomAction(true);
                                    enableActions();
                                    openUrl(urlValueForCustomAction, response);
                                } else {
                                    reload();
                                }
                            }
                            alertDialog.dismiss();
                        }
                    });
                }
            } else if(state == 17) {
                // State 17 result: offer to save the report offline, using the record count just
                // fetched.
                getAlertDialogForSaveOffline(mactivity, this, zcReport, totalRecordsCountForDownload);
            } else if(state == 18) {
                // State 18 result: first page of a global search, always in the flat list. The
                // progress footer is added when more results exist.
                zcRecords = zcReport.getRecords();
                lstView = (SwipeMenuListView)fragmentView.findViewById(R.id.listview);
                lstView.setVisibility(View.VISIBLE);
                zcRecords = ZCViewUtil.getRecords(zcReport);

                viewAdap = getViewAdapter(false);
                lstView.setAdapter(viewAdap);
                if(zcReport.isHasMoreElements()) {

                    footer.setLayoutParams(loadMoreFooterparams);
                    footerProgressBar.setVisibility(View.VISIBLE);
                    lstView.addFooterView(footer);
                }
                if (viewAdap.getCount() > 0) {
                    lstView.setOnScrollListener(this);
                }
            } else if(state == 19) {
                // State 19 result: next global search page, with the same error-footer and retry
                // pattern as state 6.
                zcReport.addRecords(resultRecords);

                if(isNetworkAvailable()) {
                    viewAdap.notifyDataSetChanged();

                    if (zcReport != null && !zcReport.isHasMoreElements()) {
                        lstView.setOnScrollListener(null);
                        lstView.removeFooterView(footer);

                    }
                } else {
                    lstView.removeFooterView(footer);
                    if(lstView.getFooterViewsCount() == 0) {
                        lstView.addFooterView(footerErrMes, null, false);
                        lstView.setOnScrollListener(null);
                        footerErrMes.findViewById(R.id.retryLayout).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (isNetworkAvailable()) {
                                    lstView.removeFooterView(footerErrMes);
                                    footer.setLayoutParams(loadMoreFooterparams);
                                    footerProgressBar.setVisibility(View.VISIBLE);
                                    lstView.addFooterView(footer);
                                    viewTask = new ZCAsyncTask<>(ListReportFragment.this);
                                    state = 19;
                                    lstView.setOnScrollListener(ListReportFragment.this);
                                    ZCBaseUtil.setShowLoading(false);
                                    viewTask.execute();
                                } else {
                                    ZCToast.makeText(mactivity, mactivity.getResources().getString(R.string.commonerror_nonetwork), Toast.LENGTH_SHORT).show(true);
                                }
                            }
                        });
                    }
                }
                ZCBaseUtil.setShowLoading(true);

            }
            // Shared tail for all states that reach this point.
            addZiaSearchButtonFooterButtonIfNeeded();

            // Also ends a pull-to-refresh started by pullToRefreshAction, which disabled the list.
            swiperefreshview.setRefreshing(false);
            lstView.setEnabled(true);
        }
    }


    /**
     * Does not look at the exception. resetPullToRefreshAction stops the refresh indicator,
     * enables the list and actions again, and any action progress dialog is dismissed.
     */
    @Override
    public void onAsyncTaskFinished(int taskId, ZCException zcException) {
        resetPullToRefreshAction();
        dismissActionProgressBar();
    }

    /**
     * Continues after a successful custom action: an open-url in the response is opened, otherwise
     * the list reloads. Errors and null responses stop here.
     */
    private void performActionAfterCustomAction(ZCActionResult response,ZOHOUser user) {

        if (response == null || response.isError()) {
            return;
        }
        ZCViewUtil.setOpenURLValueCustomAction(false);
        if (response.getOpenURLValueForCustomAction() != null && !response.getOpenURLValueForCustomAction().isEmpty()) {
            String withvalue = response.getOpenURLValueForCustomAction();
            ZCViewUtil.setOpenURLValueCustomAction(true);
            enableActions();
            openUrl(withvalue, response);
        } else {
            reload();
        }
    }

    /**
     * Builds the adapter for the current data without attaching it. Grouped mode also builds the
     * report's group position map. Flat inline paging passes a copy limited to
     * individualFlowRecordsCount, for example 10 of 42 records; other flat cases pass zcRecords
     * itself. A flat adapter built while lstView is a PinnedHeaderListView switches lstView to the
     * flat list.
     */
    private BaseAdapter getViewAdapter(boolean isGroupby) {

        BaseAdapter adapter;

        if (isGroupby) {
            adapter = new MCGroupByArrayAdapter(mactivity, this, zcGroups,zcReport, recordItemLayoutBuilder);
            zcReport.constructGroupPositionHashMap(zcReport, adapter);
            ((MCGroupByArrayAdapter)adapter).setHtmlTag(zcHtmlTag);
        } else{
            if(isInlineView && isPagingScrollEnabled){
                List<ZCRecord> displayRecordsList = new ArrayList<>(zcRecords);
                if (individualFlowRecordsCount < zcRecords.size()) {
                    displayRecordsList = displayRecordsList.subList(0, individualFlowRecordsCount);
                }
                adapter = new MCRecordListAdapter(mactivity,displayRecordsList, zcReport, this, recordItemLayoutBuilder);
            }else {
                adapter = new MCRecordListAdapter(mactivity, zcRecords, zcReport, this, recordItemLayoutBuilder);
            }
        }
        if(adapter instanceof MCRecordListAdapter && lstView instanceof PinnedHeaderListView){
            fragmentView.findViewById(R.id.groupbylistviewviewfragment).setVisibility(View.GONE);
            lstView = (SwipeMenuListView) fragmentView.findViewById(R.id.listview);
            lstView.setAdapter(null);
            lstView.setVisibility(View.VISIBLE);
        }
        return adapter;
    }

    /**
     * Makes this fragment's component and view current again before reloading, for callers that
     * may have changed them.
     */
    @Override
    public void reloadComponent(){
        restoreCurrentComponentForOpenUrl();
        reload();
    }

    /**
     * Full reload in state 9. It leaves bulk mode, empties the report and notifies the adapter so
     * the list clears before the fetch, drops the footer and starts a new task. lstView and
     * viewAdap must already exist from an earlier load.
     */
    public void reload() {
        if (zcReport != null) {
            zcReport.setBulkActionScreen(false,null);
            onBulkActionModeChange(false,false);
        }
        state = 9;
        this.zcReport.clearRecords();
        viewAdap.notifyDataSetChanged();
        lstView.removeFooterView(footer);
        viewTask = new ZCAsyncTask(this);
        disableActions();
        viewTask.execute();
    }

    /**
     * Opens the response's url with request code 1008; onActivityResult answers that code by
     * restoring this component and reloading unless the url was cancelled.
     */
    private String openUrl(String url, ZCActionResult response) {
        storeCurrentComponentForOpenUrl();
        ZCBaseUtil.openUrl(url, mactivity, zohoUser, response.getOpenUrlWindowType(), response.getOpenUrlIframeName(), 1008, false, null, false, this, response.getOpenUrlList(),false);
        return url;
    }

    public void storeCurrentComponentForOpenUrl() {
        ZOHOCreator.INSTANCE.getCurrentView();
    }

    /**
     * Makes this fragment's component and report current again in the framework singleton, since
     * other screens may have changed them.
     */
    public void restoreCurrentComponentForOpenUrl() {
        if (zcComponent != null) {
            ZOHOCreator.INSTANCE.setCurrentComponent(zcComponent);
        }

        if (zcReport != null) {
            ZOHOCreator.INSTANCE.setCurrentView(zcReport);
        }
    }

    /**
     * Shows the outcome of a single-record delete or duplicate held in response. The success
     * dialog cannot be cancelled. Its OK rebuilds the grouped adapter or refreshes the flat list,
     * rebuilds the footers and closes, and ZCViewUtil may dismiss it after the response's
     * duration.
     */
    private void displayAlertDialogForAction(String successMessage) {
        if (response.isError()) {
            String errorStatus = response.getStatus();
            String errorCodeText = errorStatus;
            String split[] = response.getStatus().split(",");
            response.getMainErrorMessage();

            // The status may carry a code before the first comma; show only the text after it
            int startIndex = split != null && split.length > 1 ? split[0].length() + 1 : 0;

            // Example: status 2900,Record locked splits at the first comma, so startIndex is 5 and
            // the dialog shows Record locked. A status without a comma is shown whole.
            if (errorStatus != null && errorStatus.length() > startIndex) {
                errorCodeText = errorStatus.substring(startIndex);
            }
            AppCompatDialog alertDialog = ZCBaseUtil.showAlertDialog(mactivity, errorCodeText, "");
            if (!ZCViewUtil.isNativeAlertDialog) {
                TextView textView = (TextView) alertDialog.findViewById(R.id.textViewDialogMessageOneBtn);
                textView.setGravity(Gravity.CENTER);
            }
            enableActions();
        } else {
            AlertDialog alertDialog = ZCBaseUtil.showAlertDialog(mactivity, successMessage, "");
            if (!ZCViewUtil.isNativeAlertDialog) {
                TextView textView = (TextView) alertDialog.findViewById(R.id.textViewDialogMessageOneBtn);
                textView.setGravity(Gravity.CENTER);
            }
            alertDialog.setCancelable(false);

            Button btn = ZCBaseUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_NEUTRAL);
            final AlertDialog finalAlertDialog = alertDialog;
            btn.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View view) {
                                           refreshRelatedElementsIfAvailableInPage();
                                           if (zcReport.isGrouped()) {
                                               setProgressBarId(R.id.relativelayout_progressbar);
                                               lstView = (SwipeMenuListView) fragmentView.findViewById(R.id.groupbylistviewviewfragment);
                                               zcGroups = zcReport.getGroups();
                                               viewAdap = getViewAdapter(true);
                                               lstView.setAdapter(viewAdap);
                                               viewAdap.notifyDataSetChanged();
                                               ZCBaseUtil.dismissProgressBar((RelativeLayout) fragmentView.findViewById(R.id.relativelayout_progressbar));
                                               enableActions();
                                           } else {
                                               if(isInlineView && isPagingScrollEnabled){
                                                   if(viewAdap instanceof MCRecordListAdapter){
                                                       refreshListForInlineView(((MCRecordListAdapter) viewAdap).getRecords());
                                                   }
                                               }else{
                                                   if (zcRecords.size() > 0) {
                                                       viewAdap.notifyDataSetChanged();
                                                       enableActions();
                                                   } else {
                                                       viewAdap.notifyDataSetChanged();
                                                   }
                                               }
                                           }
                                           buildListView();
                                           finalAlertDialog.dismiss();
                                       }
                                   }
            );
            ZCViewUtil.dismissAlertDialogForSuccessMsg(alertDialog, response.getActionsSuccessMessageDuration(), mactivity);
        }
    }

    public void dismissActionProgressBar() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Returns the held activity instead of the host's context, so callers still get a context
     * after detachment as long as mactivity was set.
     */
    @Override
    public Context getContext() {
        return mactivity;
    }

    /**
     * Builds a one-element id list. recordPosition must be a valid index into zcRecords, as set
     * through setRecordPosition or setStateAndStartAsyncTask.
     */
    private List<Long> getRecordIdsForAction() {
        int pos = recordPosition;
        ZCRecord zcRecord = zcRecords.get(pos);
        List<Long> ids = new ArrayList<Long>();
        ids.add(zcRecord.getRecordId());
        return ids;
    }

    @Override
    public void doInBackground(int taskId, ZCAsyncTaskHelper ahelp) throws ZCException, CloneNotSupportedException {
        doInBackground();
    }


	/**
	 * Background step for the current state. Results go into shared fields or into the framework
	 * singleton, since the method returns nothing. Most paths end by saving framework objects for
	 * the notification flow; some state 6 and state 19 paths return before that.
	 */
	@Override
	public void doInBackground() throws ZCException, CloneNotSupportedException {
		// criteria params for the records fetch.
		ArrayList<BasicNameValuePair> filterParams = null;
		// To check whether view is fetched already or not.
		boolean viewAlreadyFetched = isViewAlreadyFetched;
		// reset the viewAlreadyFetched flag to false.
		isViewAlreadyFetched = false;
		// State 24 comes from pull-to-refresh. It becomes a normal state 1 load, but first gathers
		// the report's criteria parameters so that the refetch passes them.
		if (state == 24) {
			// continue as a normal report load with the current criteria.
			state = 1;
			// if zcreport is not null.
			if (zcReport != null) {
				// create new array list for storing filter params.
				filterParams = new ArrayList<BasicNameValuePair>();
				// add the params to the array list.
				ZOHOCreatorReportUtil util = ZOHOCreatorReportUtil.INSTANCE;
				util.addCriteriaParamsForRecordsFetch(zcReport, true, filterParams);
			}
		}
		if (state == 1) {
			System.currentTimeMillis();

			// Reports backed by an offline form start from the framework's current view.
			if(zcComponent.getOfflineFormLinkName()!=null){
				zcReport = ZOHOCreator.INSTANCE.getCurrentView();
			}

			// The fetched report ends up as the framework's current view, which the lines below
			// copy into zcReport outside inline mode.
			if (!viewAlreadyFetched) {
				ZOHOCreatorReportUtil.INSTANCE.getReport(ZCBaseUtil.isNetworkAvailable(mactivity), zcComponent, filterParams);
			}
			if(!isInlineView){
				if (ZOHOCreator.INSTANCE.getCurrentView() != null) {
					zcReport = ZOHOCreator.INSTANCE.getCurrentView();
				}
			}

			// Offline, with an offline form: attach the form link names and add the offline record
			// actions.
			if(zcComponent.getOfflineFormLinkName()!=null&&!ZCBaseUtil.isNetworkAvailable(mactivity)&&zcReport!=null){
				zcReport.setOfflineFormLinkName(zcComponent.getOfflineFormLinkName());
				zcReport.setBaseFormLinkName(zcComponent.getOfflineFormLinkName());
				zcReport.addExtraRecordActionsForOffline();
			}

			// When a stored table exists, being online marks the report as not showing offline
			// data, and being offline marks it as showing it. Inline views leave these flags
			// alone.
			if (offlineSavedViewTableName != null && offlineSavedViewTableName.length() != 0){
				if (zcReport != null){
				zcReport.setOfflineStoredTableName(offlineSavedViewTableName);

				if (!isInlineView) {
					if (ZCBaseUtil.isNetworkAvailable(mactivity)) {
						zcReport.setUserViewingOfflineView(false);
						zcReport.setShowingOfflineView(false);
					} else {
						zcReport.setShowingOfflineView(true);
					}

				}
				}
			}

			// The item layout model is rebuilt from the loaded report on every state 1 and 1007
			// load.
			recordItemLayoutBuilder = new RecordItemLayoutBuilder(mactivity,zcReport, 1);
			recordItemLayoutBuilder.buildLayoutModel();

			// Queried once per fragment, because the list stays non-null afterwards even when
			// empty.
			if (oldTableNamesList ==null&&zcReport!=null&&ZOHOCreator.INSTANCE.getRecordDBHelper()!=null){
				oldTableNamesList = ZOHOCreator.INSTANCE.getRecordDBHelper()
		                .getListOfAllTableNamesForDownloadedView(zcReport.getAppLinkName(), zcReport.getAppOwner(), zcReport.getComponentLinkName());

			}
			resetIndividualFlowRecordsCount();
		} else if (state == 6) {
			// Fetches a page, except for inline paging that can widen its slice from records
			// already loaded. Stored reports read the offline store, online ones call the server,
			// and without network resultRecords stays empty. Each return here comes before the
			// shared tail.
			if((!isInlineView)||(isInlineView && (!isPagingScrollEnabled ||isindividualFlowLoadMoreNeedApiFetch))){
				resultRecords.clear();
				if(zcReport!=null && zcReport.isStoredInOffline()){
					resultRecords = zcReport.loadMore(false,false, zcComponent);
					ZCBaseUtil.storeZCObjectsForNotificationFlow(mactivity);
					return;
				}

				if(zcReport!=null && isNetworkAvailable() && !zcReport.isStoredInOffline()){
					resultRecords = zcReport.loadMore(ZCBaseUtil.isNetworkAvailable(mactivity),false, zcComponent);
					ZCBaseUtil.storeZCObjectsForNotificationFlow(mactivity);
					return;
				}
				return;
			}

		} else if (state == 3) {
			// State 3: delete the single record. On success the report reloads in place and the
			// inline page count resets.
			List<Long> recordIds = getRecordIdsForAction();
			response = zcReport.deleteRecords(recordIds, ZCBaseUtil.isNetworkAvailable(mactivity));

			if (!response.isError()) {
				zcReport.reloadRecords(ZCBaseUtil.isNetworkAvailable(mactivity),false, zcComponent);
				resetIndividualFlowRecordsCount();
			}
		} else if (state == 1007) {
			// switch to the offline stored view
			zcComponent.setStoredInOffline(true);
			// State 1007: load from the stored offline table and mark the report as viewed
			// offline. Then switch to state 1, so onPostExecute runs the normal load branch. The
			// 500 ms pause delays the result.
			zcComponent.setOfflineStoredTableName(offlineSavedViewTableName);
			if (!viewAlreadyFetched) {
				ZOHOCreatorReportUtil.INSTANCE.getReport(false, zcComponent);
			}

			if(ZOHOCreator.INSTANCE.getCurrentView()!=null){
				zcReport = ZOHOCreator.INSTANCE.getCurrentView();
			}

			if(zcComponent.getOfflineFormLinkName()!=null&&!ZCBaseUtil.isNetworkAvailable(mactivity)){
				zcReport.setOfflineFormLinkName(zcComponent.getOfflineFormLinkName());
				zcReport.setBaseFormLinkName(zcComponent.getOfflineFormLinkName());
				zcReport.addExtraRecordActionsForOffline();
			}

			recordItemLayoutBuilder = new RecordItemLayoutBuilder(mactivity,zcReport, 1);
			recordItemLayoutBuilder.buildLayoutModel();

			zcReport.setStoredInOffline(true);
			zcReport.setOfflineStoredTableName(offlineSavedViewTableName);

			zcReport.setUserViewingOfflineView(true);
			zcReport.setShowingOfflineView(true);
			state = 1;
			try {
				Thread.sleep(500L);
			} catch (InterruptedException ie) {
			}
		} else if (state == 13) {
			// State 13: run the custom action on one record and reload on success.
			List<Long> recordIds = getRecordIdsForAction();
			response = zcReport.customAction(customActionId, recordIds, customActionLinkName);
			if (response != null && !response.isError()) {
				zcReport.reloadRecords(ZCBaseUtil.isNetworkAvailable(mactivity),false, zcComponent);
				resetIndividualFlowRecordsCount();
			}
		} else if (state == 4) {
			// State 4: duplicate one record and reload on success.
			List<Long> recordIds = getRecordIdsForAction();
			response = zcReport.duplicateRecords(recordIds);
			if (!response.isError()) {
				zcReport.reloadRecords(ZCBaseUtil.isNetworkAvailable(mactivity),false, zcComponent);
				resetIndividualFlowRecordsCount();
			}
		} else if (state == 5) {
			// State 5: plain reload of the report's records.
			if(zcReport!=null){
				zcReport.reloadRecords(ZCBaseUtil.isNetworkAvailable(mactivity),false, zcComponent);
				resetIndividualFlowRecordsCount();

			}
		} else if (state == 9 || state == 7 || state == 10 || state == 23){
			// reload the records, from the offline store when the view is stored or shown offline
			if (!isStoredView) {
				// States 7, 9, 10 and 23: fetch the records again. Stored views and reports
				// showing offline data force offline reads with the stored flag set. A null result
				// becomes a ZCException carrying the generic error message.
				if (zcReport == null || !zcReport.isShowingOfflineView()) {
					if (zcReport != null) {
						resultRecords = zcReport.getReloadRecords(ZCBaseUtil.isNetworkAvailable(mactivity), false, zcComponent);
					}
				} else {
					zcReport.setStoredInOffline(true);
					resultRecords = zcReport.getReloadRecords(false, false, zcComponent);
				}
			} else {
				zcReport.setStoredInOffline(true);
				resultRecords = zcReport.getReloadRecords(false, false, zcComponent);
			}
			resetIndividualFlowRecordsCount();
			if (resultRecords == null) {
				throw new ZCException(getResources().getString(R.string.commonerror_erroroccured), 2, "");
			}
        } else if (state == 12) {
            // toggle the push notification of the report
            List<ZCComponent> reportList = new ArrayList<ZCComponent>();
            // State 12 toggles push notifications based on the report's current flag and stores
            // the new value; onPostExecute reports it.
            reportList.add(zcComponent);
            String isValueChangeOf = "enable";
            if (!zcReport.isNotificationEnabled()) {
                ZOHOCreator.enablePushNotificationForReport(reportList, zcReport.getAppLinkName(), zcReport.getAppOwner(), isValueChangeOf);
                zcReport.setNotificationEnabled(true);
            } else {
                isValueChangeOf = "disable";
                ZOHOCreator.enablePushNotificationForReport(reportList, zcReport.getAppLinkName(), zcReport.getAppOwner(), isValueChangeOf);
                zcReport.setNotificationEnabled(false);
            }
        } else if (state == 22) {
            // State 22: enable notifications, then delete the cached section list meta file so the
            // section list is fetched again. A copy without hidden or empty sections is stored
            // under the COMPONENTSELECTFORPUSHNOTIFICATION_ZCSECTIONS user object.
            List<ZCComponent> componentList = new ArrayList<ZCComponent>();
            componentList.add(zcComponent);
            ZOHOCreator.enablePushNotificationForReport(componentList, zcReport.getAppLinkName(), zcReport.getAppOwner(), "enable");
            zcReport.setNotificationEnabled(true);
            if (ZOHOCreator.INSTANCE.getCurrentApplication() != null) {
                String appOwner = ZOHOCreator.INSTANCE.getCurrentApplication().getAppOwner();
                String appLinkName = ZOHOCreator.INSTANCE.getCurrentApplication().getAppLinkName();
                File sectionListMetaFile = ZCFileUtil.INSTANCE.getSectionListMetaFile(appOwner, appLinkName);
                if (sectionListMetaFile.exists()) {
                    sectionListMetaFile.delete();
                }
                ZOHOCreator.INSTANCE.setCurrentSectionList(ZOHOCreator.getSelectedApplicationDetails(ZOHOCreator.INSTANCE.getCurrentApplication(), false));
                ZCBaseUtil.setUserObject("COMPONENTSELECTFORPUSHNOTIFICATION_ZCSECTIONS", removehiddenSections(ZOHOCreator.INSTANCE.getCurrentSectionList()));
            }
            ZOHOCreator.INSTANCE.addJAnalyticsEvent(15044);
        } else if (state == 21) {
            // State 21 is the disabling counterpart of state 22.
            List<ZCComponent> componentList = new ArrayList<ZCComponent>();
            componentList.add(zcComponent);
            ZOHOCreator.enablePushNotificationForReport(componentList, zcReport.getAppLinkName(), zcReport.getAppOwner(), "disable");
            zcReport.setNotificationEnabled(false);
            ZOHOCreator.INSTANCE.addJAnalyticsEvent(15045);
            if (ZOHOCreator.INSTANCE.getCurrentApplication() != null) {
                String appOwner = ZOHOCreator.INSTANCE.getCurrentApplication().getAppOwner();
                String appLinkName = ZOHOCreator.INSTANCE.getCurrentApplication().getAppLinkName();
                File sectionListMetaFile = ZCFileUtil.INSTANCE.getSectionListMetaFile(appOwner, appLinkName);
                if (sectionListMetaFile.exists()) {
                    sectionListMetaFile.delete();
                }
                ZOHOCreator.INSTANCE.setCurrentSectionList(ZOHOCreator.getSelectedApplicationDetails(ZOHOCreator.INSTANCE.getCurrentApplication(), false));
                ZCBaseUtil.setUserObject("COMPONENTSELECTFORPUSHNOTIFICATION_ZCSECTIONS", removehiddenSections(ZOHOCreator.INSTANCE.getCurrentSectionList()));
            }
        } else if (state == 8) {
            // refresh the section list and find the report component with the same name
            File sectionListMetaFile = ZCFileUtil.INSTANCE.getSectionListMetaFile(ZOHOCreator.INSTANCE.getCurrentApplication().getAppOwner(),
                    ZOHOCreator.INSTANCE.getCurrentApplication().getAppLinkName());
            // State 8: refresh the section list and make the first report component with the same
            // display name current. The labelled break leaves both loops at the first match, and
            // isZCComponentObtained tells onPostExecute to retry.
            if (sectionListMetaFile.exists()) {
                sectionListMetaFile.delete();
            }
            List<ZCSection> sections = ZOHOCreator.getSelectedApplicationDetails(ZOHOCreator.INSTANCE.getCurrentApplication(), false);
            sectionLoop:
            for (int i = 0; i < sections.size(); i++) {
                List<ZCComponent> components = sections.get(i).getComponents();
                String componentName = zcComponent.getComponentName();
                for (int j = 0; j < components.size(); j++) {
                    ZCComponent component = components.get(j);
                    if (component.getType().equals(ZCComponentType.REPORT) && component.getComponentName().equals(componentName)) {
                        ZOHOCreator.INSTANCE.setCurrentComponent(component);
                        isZCComponentObtained = true;
                        break sectionLoop;
                    }
                }
            }
        } else if (state == 17) {
			// State 17: count the records for the save-offline dialog.
			if(zcReport!=null){
				totalRecordsCountForDownload=ZOHOCreatorReportUtil.INSTANCE.getRecordsCountForReport(zcReport, false);
			}
        } else if (state == 4003) {
        	// State 4003: load the sections of the open-url target app when its owner and link
        	// names are non-empty, then let ZCBaseUtilKt add the target component when required.
        	if (openUrlValueHolder != null && openUrlValueHolder.getAppLinkName() != null && openUrlValueHolder.getAppOwnerName() != null
        			&& openUrlValueHolder.getAppLinkName().length() > 0 && openUrlValueHolder.getAppOwnerName().length() > 0) {
        		zcSections = ZOHOCreator.getSectionList(new ZCApplication(openUrlValueHolder.getAppOwnerName(), openUrlValueHolder.getAppLinkName(),
        				openUrlValueHolder.getAppLinkName(), true, null), ZCBaseUtil.isNetworkAvailable(mactivity));
        		ZCBaseUtilKt.INSTANCE.checkAndAddComponentsIfRequired(openUrlValueHolder.getAppOwnerName(), openUrlValueHolder.getAppLinkName(),
        				zcSections, openUrlValueHolder.getCompLinkName());
        	}
        } else if (state == 1002) {
			// State 1002: send the selected record ids for a bulk delete, duplicate or custom
			// action. Other types leave response null. After a custom action, the section list is
			// loaded when none is set.
			response = null;
			List<Long> recordsToBeDeleted = new ArrayList<>();
			for (int i = 0; i < selectedRecords.size(); i++) {
				recordsToBeDeleted.add(selectedRecords.get(i).getRecordId());
			}
			if (action != null && action.getType() == ZCActionType.DELETE && zcReport != null) {
				response = zcReport.deleteRecords(recordsToBeDeleted, ZCBaseUtil.isNetworkAvailable(getContext()));
			} else if (action != null && action.getType() == ZCActionType.DUPLICATE && zcReport != null) {
				response = zcReport.duplicateRecords(recordsToBeDeleted);
			} else if (action != null && action.getType() == ZCActionType.CUSTOM_ACTION & zcReport != null) {
				response = zcReport.customAction(customActionId, recordsToBeDeleted, customActionLinkName);
				if (ZOHOCreator.INSTANCE.getCurrentSectionList() == null) {
					ZOHOCreator.INSTANCE.setCurrentSectionList(ZOHOCreator.getSelectedApplicationDetails(ZOHOCreator.INSTANCE.getCurrentApplication(), false));
				}
			}
		} else if (state == 1003) {
			// State 1003: register the selected records for bulk edit and prepare the form.
			ZOHOCreatorReportUtil.INSTANCE.setCurrentBulkEditRecords(selectedRecords);
			ZOHOCreatorFormUtil.getFormForBulkEditRecords(selectedRecords);
		} else if (state == 19) {
			// Cleared first, so without network the result is an empty list and this returns
			// before the common tail.
			resultRecords.clear();
			if (!isNetworkAvailable()) {
				return;
			}

			resultRecords = zcReport.loadMoreGlobalSearchResult();
		}
		ZCBaseUtil.storeZCObjectsForNotificationFlow(mactivity);
	}

	/**
	 * Attaches viewAdap to lstView and sets the footers: a progress footer while more pages exist,
	 * the no-records message when empty. The dummy header is removed and added again before
	 * setAdapter, so repeated calls do not stack headers; older ListView versions also require
	 * headers before an adapter.
	 */
	@SuppressLint("NewApi")
	private void buildListView() {
		if (isInlineView) {
			lstView.setFocusable(false);
		}
		lstView.setSwipeRefreshLayout(swiperefreshview);
		if (zcReport != null && zcReport.isGrouped()) {
			if (zcGroups !=null && !zcGroups.isEmpty()) {
				updateNoRecordsMsgVisibility(View.GONE);
				if (lstView.getFooterViewsCount() > 0) {
					lstView.removeFooterView(footer);
				}
				if (!isLastReached()) {
					footer.setLayoutParams(loadMoreFooterparams);
					footerProgressBar.setVisibility(View.VISIBLE);
					lstView.addFooterView(footer);
				}
			} else {
				menuVisibility = false;
				changeHeaderMenuVisibility(zcReport, display.getWidth());
				lstView.setAdapter(null);
				updateNoRecordsMsgVisibility(View.VISIBLE);
				if (isInlineView && lstView.getFooterViewsCount() > 0) {
					lstView.removeFooterView(footer);
				}
			}
		} else if (zcRecords != null && !zcRecords.isEmpty()) {
			updateNoRecordsMsgVisibility(View.GONE);
			if (lstView.getFooterViewsCount() > 0) {
				lstView.removeFooterView(footer);
			}
			if (!isLastReached()) {
				footer.setLayoutParams(loadMoreFooterparams);
				footerProgressBar.setVisibility(View.VISIBLE);
				lstView.addFooterView(footer);
			}
		} else {
			menuVisibility = false;
			changeHeaderMenuVisibility(zcReport, display.getWidth());
			// During reloads in states 9 and 7 the adapter stays attached and only the text view
			// is shown.
			if (state != 9 && state != 7) {
				lstView.setAdapter(null);
				updateNoRecordsMsgVisibility(View.VISIBLE);
				LinearLayout layoutButton =this.layoutButton;
				if (layoutButton != null) {
					layoutButton.setVisibility(View.VISIBLE);
				}
			} else {
				fragmentView.findViewById(R.id.textview_to_display_no_records_available).setVisibility(View.VISIBLE);
			}
			if (isInlineView && lstView.getFooterViewsCount() > 0) {
				lstView.removeFooterView(footer);
			}
		}
		if (lstView.getHeaderViewsCount() > 0) {
			lstView.removeHeaderView(dummyHeaderView);
		}
		lstView.addHeaderView(dummyHeaderView);
		lstView.setZCView(zcReport);
		lstView.setAdapter(viewAdap);
		// The footer menu's record count is updated on every rebuild.
		ZCViewUtil.updateRecordsCountInView(footerMenuLayout, mactivity, zcReport);
		// Scroll paging is switched on only when the adapter has rows.
		if (viewAdap != null && viewAdap.getCount() > 0) {
			lstView.setOnScrollListener(this);
		}
	}

  
  /**
   * Routes results from screens opened by this list. Open-url, script refresh and offline-form
   * cases are handled first. Request codes then choose between an in-place refresh, a full reload
   * in state 7 or 9, leaving bulk mode, or passing script results to the caller. A result that
   * arrives after detachment finishes the activity.
   */
  @Override
  public void onActivityResult(final int requestCode, int resultCode, Intent data) {
    if(getActivity() != null && !ZCBaseUtil.isOpenUrlInPopupSameWindowHandled(mactivity, resultCode, data)) {
      if(ZCBaseUtil.isScriptOpenUrlExecutedInPage(isInlineViewFlow(), getParentPageFragment(), data)) {
        return;
      }
      if (ZCBaseUtil.isScriptRefreshActionInPopupWindow(mactivity, this, data, resultCode, requestCode)) {
        return;
      }
      // Reports with an offline form make this component current again, and stop here unless an
      // offline view with an adapter is showing.
      if (zcReport != null && zcReport.getOfflineFormLinkName() != null) {
        if (!zcComponent.equals(ZOHOCreator.INSTANCE.getCurrentComponent())) {
          ZOHOCreator.INSTANCE.setCurrentComponent(zcComponent);
          ZOHOCreator.INSTANCE.setCurrentView(zcReport);
        }
        if (viewAdap == null || !zcReport.isShowingOfflineView()) {
          return;
        }
      }
      if (requestCode == 9341) {
        super.onActivityResult(requestCode, resultCode, data);
      } else if (zcReport != null && requestCode == 7 && resultCode == Activity.RESULT_CANCELED) {
        super.onActivityResult(requestCode, resultCode, data);
      } else if (data != null && data.hasExtra("PRINT_OPEN_URL")) {
        final String script_openurl = data.getStringExtra("PRINT_OPEN_URL");
        storeCurrentComponentForOpenUrl();
        // Print results may carry an open-url, which is shown in a new window.
        ZCBaseUtil.openUrl(script_openurl, mactivity, zohoUser, "New window", "", 1008, false, null, false, this, null, false);
      } else if(resultCode==Activity.RESULT_OK && requestCode == 10 && data != null && data.getBooleanExtra("OPENURL_AND_FINISH_THIS", false)) {
        mactivity.startActivity(data);
        mactivity.finish();
      } else {
        restoreCurrentComponentForOpenUrl();
        if (requestCode == 104) {
          // Request 104 comes back from the permission screen that
          // checkAndPromptUserActionsForDownloadedViews asked for. With the permission granted,
          // the save-offline count runs in state 17.
          if(AppPermissionsUtil.checkDrawOverOtherAppsPermission(mactivity, this, 1, 104, false)){
            AsyncTask<Object, Object, Object> downloadTask = new ZCAsyncTask<>(this);
            ZCBaseUtil.setLoaderType(999);
            ZCBaseUtil.setLoaderText(mactivity.getResources().getString(R.string.downloadsoffline_label_preparing));
            state = 17;
            downloadTask.execute();
          }
        }
        else if(resultCode == Activity.RESULT_OK && isOpenedAsPopup && data != null && data.getBooleanExtra("IS_SCRIPT_REFRESH", false)) {
          // A list opened as a popup passes a script refresh back to its caller and closes.
          Intent returnIntent = new Intent();
          returnIntent.putExtra("IS_SCRIPT_REFRESH", true);
          mactivity.setResult(Activity.RESULT_OK, returnIntent);
          mactivity.finish();
        }else if(data != null && mactivity.getIntent().getBooleanExtra("ISFROMHTMLVIEW", false) && data.hasExtra("script_openurl") && !data.getStringExtra("script_openurl").isEmpty()) {
          // A list opened from an HTML view forwards the script open-url to its caller.
          Intent returnIntent = new Intent();
          returnIntent.putExtra("script_openurl", data.getStringExtra("script_openurl"));
          mactivity.setResult(Activity.RESULT_OK, returnIntent);
          mactivity.finish();
        }else if (zcReport != null) {
          // Restore the current component when returning from these screens
          if ((requestCode == 21 || requestCode == 4003 || (requestCode == openUrlOtherAppRequestCode && openUrlOtherAppRequestCode != -1)) && !(zcComponent == null)) {
            // Returning from these screens may have left another component current.
            ZOHOCreator.INSTANCE.setCurrentComponent(zcComponent);
          }
          ZOHOCreator.INSTANCE.setCurrentView(zcReport);
          if (requestCode == 18) {
            if (resultCode == Activity.RESULT_OK) {
              // Request 18: refresh the rows and close the open swipe menu after 200 ms.
              viewAdap.notifyDataSetChanged();
              if (ZCViewUtil.doCloseMenu) {
                new Handler().postDelayed(new Runnable() {
                  @Override
                  public void run() {
                    lstView.smoothCloseMenu(recordPosition+1);
                    ZCViewUtil.doCloseMenu = false;
                  }
                }, 200);
              }
            }
          }else if(resultCode==Activity.RESULT_OK && requestCode == 14){
            // Request 14 succeeded: reload in state 7, which rebuilds the list for the report's
            // grouping.
            state = 7;
            zcReport.clearRecords();
            viewTask = new ZCAsyncTask<>(this);
            disableActions();
            viewTask.execute();
            
          } else if (resultCode == Activity.RESULT_OK && requestCode == 22) {
            state = 9;
            zcReport.clearRecords();
            viewAdap.notifyDataSetChanged();
            viewTask = new ZCAsyncTask<>(this);
            disableActions();
            viewTask.execute();
          } else if (resultCode == Activity.RESULT_OK && requestCode == 10) {
            // Request 10 succeeded: the report's records were already changed, so the list
            // refreshes without a fetch.
            refreshRelatedElementsIfAvailableInPage();
            zcRecords = ZCViewUtil.getRecords(zcReport);
            ZCViewUtil.updateRecordsCountInView(footerMenuLayout, mactivity, zcReport);
            if(zcRecords.isEmpty()) {
              buildListView();
              enableActions();
            } else {
              if (viewAdap instanceof MCGroupByArrayAdapter) {
                viewAdap = getViewAdapter(true);
                lstView.setAdapter(viewAdap);
              } else {
                viewAdap.notifyDataSetChanged();
                if ((isInlineView && isPagingScrollEnabled) || !(lstView.getFooterViewsCount()>0)) {
                  if(isInlineView) {
                    // Clamps the display count to what is loaded. For example, a count of 20 with
                    // 12 records becomes 12, so subList(0, 12) stays in range.
                    if (individualFlowRecordsCount > zcRecords.size()) {
                      individualFlowRecordsCount = zcRecords.size();
                    }
                    List<ZCRecord> viewRecords = new ArrayList<ZCRecord>(zcRecords).subList(0, individualFlowRecordsCount);
                    ((MCRecordListAdapter)viewAdap).setRecords(viewRecords);
                    viewAdap.notifyDataSetChanged();
                    if(isLastReached()) {
                      lstView.removeFooterView(footer);
                    }else if (lstView.getFooterViewsCount() == 0) { // Add footer
                      lstView.addFooterView(footer);
                    }
                  }
                }else {
                  lstView.removeFooterView(footer);
                  // At the end of a scrolled list the footer comes back as a short spacer.
                  if(!lstView.isFooterAdded(footer) && isLastReached() && lstView.getFirstVisiblePosition() > 0) {
                    footer.setLayoutParams(lastFooterparams);
                    footerProgressBar.setVisibility(View.GONE);
                    footerLoadMoreLayout.setVisibility(View.GONE);
                    lstView.addFooterView(footer);
                  }
                }
              }
            }
          } else if (!isInlineView && resultCode==Activity.RESULT_CANCELED  && (requestCode == 14 || requestCode == 13 || requestCode == 11 || requestCode == 12 || requestCode == 15 || requestCode == 16 || requestCode == 10)) {
            // Cancelled edit or action screens: after an error on an empty list the report reloads
            // in state 7; otherwise the list is refreshed and scroll paging switched on again.
            zcRecords = ZCViewUtil.getRecords(zcReport);
            if(data != null && data.getBooleanExtra("IS_ERROR_OCCURED", false)) {
              if(zcRecords.isEmpty()) {
                state = 7;
                viewAdap.notifyDataSetChanged();
                viewTask = new ZCAsyncTask<>(this);
                disableActions();
                viewTask.execute();
                return;
              }
            }
            if(zcRecords.isEmpty()) {
              buildListView();
            }
            viewAdap.notifyDataSetChanged();
            lstView.setOnScrollListener(this);
          } else if (requestCode == 17) {
            // Request 17 comes back from a bulk screen, so the list leaves bulk mode.
            changeBulkActionScreenToNormalScreen();          
          }else if(requestCode == 1008 || requestCode == 21) {
            // Open-url and request 21 results make the component current and reload, unless the
            // result marks the url as cancelled; no data counts as not cancelled.
            if(!(zcComponent == null)) {
              ZOHOCreator.INSTANCE.setCurrentComponent(zcComponent);
              ZOHOCreator.INSTANCE.setCurrentView(zcReport);
            }          
            if(data != null ? !data.getBooleanExtra("isCancelledOpenUrl", false) : true) {
              reload();
            }
          } else if ((resultCode == Activity.RESULT_OK && requestCode != 333)) {
            // Any other success except 333 reloads in state 9; requests 7 and 15 also refresh page
            // elements, and 7 ends bulk mode.
            if (requestCode == 7 || requestCode == 15) {
              refreshRelatedElementsIfAvailableInPage();
            }
            if (zcReport != null && requestCode == 7 && resultCode == Activity.RESULT_OK) {
              zcReport.setBulkActionScreen(false, null);
              onBulkActionModeChange(false, false);
            }
            if (layoutButton != null) {
              layoutButton.setVisibility(View.GONE);
            }

            state = 9;
            zcReport.clearRecords();
            viewAdap.notifyDataSetChanged();
            viewTask = new ZCAsyncTask<>(this);
            disableActions();
            viewTask.execute();
          }
        }
      }
    }
    else {
      mactivity.finish();
    } 
  } 
  /**
   * Locks actions while a task runs. Menu items are disabled through menuEnableState and
   * invalidation. For the pull-to-refresh loader or a page load, the footer menu stays visible but
   * disabled. State 19 and loader 999 leave it as it is, and any other case hides the footer and
   * its shadow.
   */
  public void disableActions() {
    menuEnableState = false;
    mactivity.invalidateOptionsMenu(); 
    if (ZCBaseUtil.getLoaderType() == 1000 || state == 6) {
      if (footerMenuLayout != null) {
        setEnabledPropertyForView(footerMenuLayout, false);
      }
      return;
    }
    if (state == 19 || ZCBaseUtil.getLoaderType() == 999) {
      return;
    }
    footerMenuLayout.setVisibility(View.GONE);
    shadowView.setVisibility(View.GONE);
  }
  
  /**
   * Applies the flag to the view and, recursively, to every child of a ViewGroup.
   */
  private void setEnabledPropertyForView(View view, boolean isEnabled) {
    if (view != null) {
      if (view instanceof ViewGroup) {
        view.setEnabled(isEnabled);
        ViewGroup group = (ViewGroup)view;
        int childCount = group.getChildCount();
        for (int viewIndex = 0; viewIndex < childCount; viewIndex++) {
          setEnabledPropertyForView(group.getChildAt(viewIndex), isEnabled);
        }
      }
      else {      
        view.setEnabled(isEnabled);        
      }
    }
  }
  
  /**
   * Releases what disableActions locked. The footer menu is enabled again, then hidden when the
   * report has no records and nothing applied, or shown for full-screen lists that are not from a
   * map or an integration form.
   */
  private void enableActions() {
    menuEnableState = true;
    mactivity.invalidateOptionsMenu(); 
    if (ZCBaseUtil.getLoaderType() == 1000 || state == 6) {
      if (footerMenuLayout != null) {
        setEnabledPropertyForView(footerMenuLayout, true);
      }
      return;
    }
    if (state == 19) {
      return;
    } else if (footerMenuLayout != null && !footerMenuLayout.isEnabled()){
      setEnabledPropertyForView(footerMenuLayout, true);
    }
    if(isNoRecordsAvailable()) {
      footerMenuLayout.setVisibility(View.GONE);
      shadowView.setVisibility(View.GONE);
      return;
    }
    if (!isInlineView && !isFromMap && !zcReport.isIntegrationForm()) {
      footerMenuLayout.setVisibility(View.VISIBLE);
      shadowView.setVisibility(View.VISIBLE);
    }
  }
  public void setProgressBarId(int id) {
    progressBarId = id;
  }
  @Override
  public int getProgressBarId() {
    return progressBarId;
  }
  
  public void setReloadPageId(int id) {
    reloadPageId = id;
  }
  @Override
  public int getReloadPageId() {
    return reloadPageId;
  }
  /**
   * Fades the view out over 500 ms. At the end it is hidden if the list reports scrollY 0, or left
   * visible when the last page is reached.
   */
  private void fadeOutAndHideImage(final FrameLayout img)
  {
      if(img.getVisibility() == View.VISIBLE) {                         
          Animation fadeOut = new AlphaAnimation(1, 0);
          fadeOut.setInterpolator(new AccelerateInterpolator());
          fadeOut.setDuration(500);
          fadeOut.setAnimationListener(new Animation.AnimationListener()
          {
              public void onAnimationEnd(Animation animation)
              {
                if(lstView.getScrollY() == 0) {
                  img.setVisibility(View.GONE);
                }else if(isLastReached()) {
                  img.setVisibility(View.VISIBLE);
                }
              }
              public void onAnimationRepeat(Animation animation) {}
              public void onAnimationStart(Animation animation) {}
          });
          img.startAnimation(fadeOut);
      }
  }
  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    // Idle ends the back-to-top smooth scroll.
    if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
      isSmoothScrollToTop = false; 
    }

    if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
      // Marks on the list that scrolling has started.
      lstView.setScrollDetected(true);
    }
    if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
      // isScrolling is true only during a fling; interceptBackPressed then stops the fling before
      // closing the drawer.
      isScrolling = true;
    }else {
      isScrolling = false;
    }
  }


    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Inline paging counts only displayed rows: the total is individualFlowRecordsCount plus
        // one for each header and footer, for example 10 + 1 + 1 = 12.
        if (isInlineView && isPagingScrollEnabled) {
            totalItemCount = individualFlowRecordsCount;
            if (lstView.getHeaderViewsCount() > 0) {
                totalItemCount++;
            }

            if (lstView.getFooterViewsCount() > 0) {
                totalItemCount++;
            }
        }

        // Skip updating list items while scrolling fast through the middle of the list
        if (!isSmoothScrollToTop && previousFirstVisibleItem != firstVisibleItem) {
            long currTime = System.currentTimeMillis();
            long timeToScrollOneElement = currTime - previousEventTime;
            // Speed in rows per second: moving 6 rows in 200 ms gives 30, and dividing by 10
            // visible rows gives absSpeed 3. Above 5, and away from both ends, the adapters stop
            // updating items. That middle window runs from 5 + visible up to total - (2 * visible
            // + 5), for example 15 to 174 with 10 visible rows out of 200.
            speed = (double) Math.abs(previousFirstVisibleItem - firstVisibleItem) / (double) timeToScrollOneElement * 1000.0;
            absSpeed = speed / visibleItemCount;

            if (viewAdap != null) {
                if (viewAdap instanceof MCRecordListAdapter) {
                    if (firstVisibleItem >= 5 + visibleItemCount && firstVisibleItem < totalItemCount - (visibleItemCount * 2 + 5)) {
                        if (absSpeed > 5) {
                            ((MCRecordListAdapter) viewAdap).setUpdateListItems(false);
                        } else {
                            ((MCRecordListAdapter) viewAdap).setUpdateListItems(true);
                        }
                    } else {
                        ((MCRecordListAdapter) viewAdap).setUpdateListItems(true);
                    }
                } else if (viewAdap instanceof MCGroupByArrayAdapter) {
                    if (firstVisibleItem >= 5 + visibleItemCount && firstVisibleItem < totalItemCount - (visibleItemCount * 2 + 5)) {
                        if (absSpeed > 5) {
                            ((MCGroupByArrayAdapter) viewAdap).setUpdateListItems(false);
                        } else {
                            ((MCGroupByArrayAdapter) viewAdap).setUpdateListItems(true);
                        }
                    } else {
                        ((MCGroupByArrayAdapter) viewAdap).setUpdateListItems(true);
                    }
                }
            }

            previousFirstVisibleItem = firstVisibleItem;
            previousEventTime = currTime;
        }


        // lastInScreen equals totalItemCount when the last row, footer included, is on screen.
        int lastInScreen = firstVisibleItem + visibleItemCount;
        if (!isInlineView) {
            // Back-to-top shows once the list has scrolled past the first row, except while a
            // progress or error footer is the last visible child before the true end. At the top
            // it fades out.
            if (firstVisibleItem > 0 && lstView.getChildCount() > 1
                    && !(lstView.getFooterViewsCount() != 0
                        && (view.getChildAt(visibleItemCount - 1) == footer || view.getChildAt(visibleItemCount - 1) == footerErrMes)
                        && !(lastInScreen == totalItemCount && totalItemCount > 0 && isLastReached()))) {
                if (backToTopLayout.getVisibility() == View.GONE && isInlineView != true) {
                    backToTopLayout.setVisibility(View.VISIBLE);
                }
            } else if (firstVisibleItem == 0 && totalItemCount > 1 && lstView.getVisibility() == View.VISIBLE) {
                fadeOutAndHideImage(backToTopLayout);
            } else backToTopLayout.setVisibility(View.GONE);
        }

        // Paging trigger: the last row is visible, no refresh is running, the last task has
        // finished and no back press is pending.
        if (swiperefreshview != null && swiperefreshview.isRefreshing() == false) {
            if (lastInScreen == totalItemCount) {
                if (!isOnBackPressed && viewTask.getStatus() == AsyncTask.Status.FINISHED) {
                    if (isLastReached() || isInlineView) {
                        // Inline lists show the load-more row when paging and load automatically
                        // otherwise, keeping one footer attached.
                        if (isInlineView) {
                            if (!isLastReached()) {
                                backToTopLayout.setVisibility(View.GONE);
                                if (isPagingScrollEnabled) {
                                    footerLoadMoreLayout.setVisibility(View.VISIBLE);
                                    footerProgressBar.setVisibility(View.GONE);
                                } else {
                                    footerLoadMoreLayout.setVisibility(View.GONE);
                                    footerProgressBar.setVisibility(View.VISIBLE);
                                    runAsyncTaskInState(6);
                                    disableActions();
                                }


                                if (lstView.getFooterViewsCount() == 0) {
                                    lstView.addFooterView(footer);
                                }
                            } else {
                                if (lstView.getFooterViewsCount() > 0) {
                                    lstView.removeFooterView(footer);
                                }
                            }
                        } else {
                            // At the end, full-screen lists that have been scrolled swap the
                            // progress footer for the short spacer.
                            if (firstVisibleItem != 0) {
                                if (footerProgressBar.getVisibility() == View.VISIBLE || footerLoadMoreLayout.getVisibility() == View.VISIBLE) {
                                    if (lstView.getFooterViewsCount() > 0) {
                                        lstView.removeFooterView(footer);
                                    }
                                    footer.setLayoutParams(lastFooterparams);
                                    footerProgressBar.setVisibility(View.GONE);
                                    footerLoadMoreLayout.setVisibility(View.GONE);
                                    lstView.addFooterView(footer);
                                } else if (!lstView.isFooterAdded(footer)) {
                                    footer.setLayoutParams(lastFooterparams);
                                    footerProgressBar.setVisibility(View.GONE);
                                    footerLoadMoreLayout.setVisibility(View.GONE);
                                    lstView.addFooterView(footer);
                                }
                            }
                        }
                    }

                    // More pages remain: add the progress footer and load the next page without
                    // the full-screen loader, in state 19 for global search and state 6 otherwise.
                    if (!isLastReached()) {
                        if (!isInlineView) {
                            backToTopLayout.setVisibility(View.GONE);
                            if (lstView.getFooterViewsCount() == 0) {
                                footer.setLayoutParams(loadMoreFooterparams);
                                footerProgressBar.setVisibility(View.VISIBLE);
                                lstView.addFooterView(footer);
                            }

                            if (zcReport != null && zcReport.isGlobalSearchResultView()) {
                                state = 19;
                            } else {
                                state = 6;
                                disableActions();
                            }
                            viewTask = new ZCAsyncTask(this);
                            ZCBaseUtil.setShowLoading(false);
                            setShowCrouton(true);
                            viewTask.execute();
                        }
                    }

                }
            }
        } else {
            // During a pull-to-refresh, an inline footer shows a spinner while a page load runs
            // and the load-more row otherwise.
            if (!isLastReached()) {
            	if(isInlineView) {
                    backToTopLayout.setVisibility(View.GONE);
                    if(!isPagingScrollEnabled) {
                        if (!(state == 6 && viewTask != null && viewTask.getStatus() == AsyncTask.Status.RUNNING)) {
                            footerLoadMoreLayout.setVisibility(View.VISIBLE);
                            footerProgressBar.setVisibility(View.GONE);
                        } else {
                            footerLoadMoreLayout.setVisibility(View.GONE);
                            footerProgressBar.setVisibility(View.VISIBLE);
                        }
                    }
                    else{
                        footerLoadMoreLayout.setVisibility(View.GONE);
                        footerProgressBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        // Pull-to-refresh is allowed only at the very top, when the first child's top is not above
        // the list edge, and never in bulk mode or in inline, map or search views.
        if (view.getFirstVisiblePosition() == 0) {
            if (zcReport != null && !zcReport.isGlobalSearchResultView()) {
                int top = 0;
                if (view != null && view.getChildCount() != 0) {
                    top = view.getChildAt(0).getTop();
                }
                if(lstView.isAllowPullToRefresh() && !zcReport.isBulkActionScreen() && !isInlineView && !isFromMap) {
                    swiperefreshview.setEnabled(top >= 0);
                    lstView.setCanSwipeRefreshLayoutEnable(top < 0 ? false : true);
                }
                else{
                    swiperefreshview.setEnabled(false);
                    lstView.setCanSwipeRefreshLayoutEnable(false);
                }
            } else {
                swiperefreshview.setEnabled(false);
                lstView.setCanSwipeRefreshLayoutEnable(false);
            }
        } else {
            swiperefreshview.setEnabled(false);
            lstView.setCanSwipeRefreshLayoutEnable(false);
        }

        // Consumes the back-press flag set by interceptBackPressed, so only one scroll event skips
        // the paging check.
        if (this.isOnBackPressed == true) {
            this.isOnBackPressed = false;
        }
    }



    /**
     * Uses the active network's connected state; having no active network counts as offline.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mactivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Turns the title into a drop-down of the report name plus its custom filters. Order 0 clears
     * the filter, and order n selects filter n - 1, so order 2 picks the second filter. Any pick
     * sets the title and reloads in state 10. The menu does not open while a task runs.
     */
    private void setCustomFilterView(final ZCReport zcReport) {
        float density = getContext().getResources().getDisplayMetrics().density;
        Display display = mactivity.getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        List<String> customFilterNames = new ArrayList<String>();
        customFilterNames.add(zcReport.getComponentName());
        final List<ZCCustomFilter> zcCustomFilters = zcReport.getCustomFilters();
        for (int cfIndex = 0; cfIndex < zcCustomFilters.size(); cfIndex++) {
            customFilterNames.add(zcCustomFilters.get(cfIndex).getName());
        }
        final View anchorView;
        final ProximaNovaTextView textView;
        // Inline views anchor the menu to their own title; full-screen views anchor it to a dummy
        // toolbar view made visible here.
        if (isInlineView) {
            textView = (ProximaNovaTextView) fragmentView.findViewById(R.id.individual_view_title_textview);
            anchorView = textView;
            setDropDownIconToCustomFilter(textView);
        } else {
            textView = (ProximaNovaTextView) mactivity.findViewById(R.id.actionBarTitle);
            setTitleView(100);
            anchorView = mactivity.findViewById(R.id.dummyview_for_popup_location);
            mactivity.findViewById(R.id.dummyview_for_popup_location).setVisibility(View.VISIBLE);
        }
        CustomTypefaceSpan customTypefaceSpan = new CustomTypefaceSpan(ProximaNovaTextStyle.NORMAL.getName(),ZCViewUtil.getTypefaceManager().getTypeface(getContext(),ProximaNovaTextStyle.NORMAL));

        final PopupMenu popupMenu = new PopupMenu(getContext(), anchorView, Gravity.CENTER);
        SpannableStringBuilder reportName = new SpannableStringBuilder(zcReport.getComponentName());
        reportName.setSpan(customTypefaceSpan, 0, reportName.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        popupMenu.getMenu().add(0, 0, 0, reportName);
        for (int cfIndex = 0; cfIndex < zcCustomFilters.size(); cfIndex++) {
            SpannableStringBuilder reportName1 = new SpannableStringBuilder(zcCustomFilters.get(cfIndex).getName());
            reportName1.setSpan(customTypefaceSpan, 0, reportName1.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            popupMenu.getMenu().add(0, 0, cfIndex + 1, reportName1);
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                ZOHOCreator.INSTANCE.setCurrentView(zcReport);
                titleString = menuItem.getTitle().toString();
                textView.setText(menuItem.getTitle().toString());
                if (menuItem.getOrder() == 0) {
                    zcReport.setSelectedCustomFilter(null);
                } else {
                    ZCCustomFilter zcCustomFilter = zcCustomFilters.get(menuItem.getOrder() - 1);
                    zcReport.setSelectedCustomFilter(zcCustomFilter);
                }
                // actionsFlag is set to 1 just before the check, so the reload runs on every pick.
                actionsFlag = 1;
                if (actionsFlag != 0) {
                    state = 10;
                    zcReport.clearRecords();
                    viewAdap.notifyDataSetChanged();
                    disableActions();
                    viewTask = new ZCAsyncTask(ListReportFragment.this);
                    viewTask.execute();
                }
                return false;
            }
        });
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (viewTask == null || viewTask.getStatus() != AsyncTask.Status.RUNNING) {
                    popupMenu.show();
                }
            }

        });
        if(!isInlineView) {
            if( mactivity.findViewById(R.id.tool_bar_custom_layout) != null) {
                mactivity.findViewById(R.id.tool_bar_custom_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (viewTask == null || viewTask.getStatus() != AsyncTask.Status.RUNNING) {
                            popupMenu.show();
                        }
                    }
                });
            }
        }
    }

    /**
     * Keeps the first bitmap stored for a key; a null key or bitmap is not stored.
     */
    @Override
    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        if (getBitmapFromMemCache(key) == null) {
            if(key != null && bitmap != null) {
                mMemoryCache.put(key, bitmap);
            }
        }
    }

    @Override
    public Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }

    /**
     * Maps three text names to state values; any other text leaves state unchanged.
     */
    public void setState(String s){
        if(s.equals("LINK_NAME_ERROR")){
            this.state = 8;
        }
        if(s.equals("OPENURL")){
            this.state = 4003;
        }
        if(s.equals("LOAD")){
            this.state = 1;
        }
    }

    public void setState(int i){
        this.state = i;
    }
    /**
     * Cancels the running task with interruption and dismisses a visible snackbar.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(viewTask!=null){
            viewTask.cancel(true);
        }
        if(snackbar!=null && snackbar.isShown()) {
            snackbar.dismiss();
        }
    }
    /**
     * Reads the activity again and reapplies the system configuration if the app's differs. It
     * also leaves bulk mode after printing, closes a swipe menu, makes the report current and
     * reloads if a print asked for it.
     */
    @Override
    public void onResume() {
        if(getActivity()==null){
            mactivity.finish();
            return;
        }
        super.onResume();
        mactivity = (ZCBaseActivity) getActivity();
        if (ZCBaseUtil.isAppConfigurationDifferentFromSystem(mactivity)) {
            onConfigurationChanged(Resources.getSystem().getConfiguration());
        }
        if(ZCViewUtil.isPrintFromViewFragment){
            changeBulkActionScreenToNormalScreen();
            ZCViewUtil.isPrintFromViewFragment = false;
        }
        if(ZCViewUtil.doCloseMenu) {
            if(lstView != null && recordPosition!=-1){
                lstView.smoothCloseMenu(recordPosition);
            }
            ZCViewUtil.doCloseMenu = false;
        }
        if(zcReport != null) {
            ZOHOCreator.INSTANCE.setCurrentView(zcReport);
        }
        if(getRefreshAfterPrint()) {
            setRefreshAfterPrint(false);
            reload();
        }
    }

    @Override
    public void setRecordPosition(int recordPosition) {
        this.recordPosition = recordPosition;
    }

    /**
     * Leaves bulk mode after an action: restores the footer and menus and attaches the matching
     * adapter again, with the multi-select animation on for one layout pass.
     */
    @Override
    public void changeBulkActionScreenToNormalScreen() {
        if (zcReport != null && zcReport.isBulkActionScreen()) {
            ZCViewUtil.isBulkActionToRecordListing = true;
            if (zcReport != null) {
                zcReport.setBulkActionScreen(false, null);
                onBulkActionModeChange(false, true);
            }
            if (footerMenuLayout != null) {
                setEnabledPropertyForView(footerMenuLayout, true);
            }
            mactivity.invalidateOptionsMenu();
            zcRecords = ZCViewUtil.getRecords(zcReport);
            if (zcRecords != null && !zcRecords.isEmpty() && zcGroups != null && zcGroups.isEmpty()) {
                viewAdap = getViewAdapter(false);
            } else if (zcRecords != null && !zcRecords.isEmpty() && zcGroups != null && !zcGroups.isEmpty()) {
                viewAdap = getViewAdapter(true);
            }
            lstView.setRunAnimationForMultiselect(true);
            lstView.setAdapter(viewAdap);
            lstView.post(new Runnable() {
                @Override
                public void run() {
                    // Posted so that the animation flag drops after the new adapter has been laid
                    // out.
                    lstView.setRunAnimationForMultiselect(false);
                }
            });
        }
    }

    @Override
    public boolean interceptBackPressed() {
        return interceptBackPressed(null);
    }

	
	/**
	 * Back handling. In bulk mode it only leaves bulk mode. Otherwise it closes a drawer holder
	 * after a delay, closes the right drawer, or cancels the task, and in all these non-bulk cases
	 * the activity finishes. It returns true either way.
	 */
	public boolean interceptBackPressed(final DrawerLayout mSlideHolder) {
		if(zcReport != null && zcReport.isBulkActionScreen()){		
			ZCViewUtil.isBulkActionToRecordListing=true;
			if (zcReport != null) {
				zcReport.setBulkActionScreen(false, null);
				onBulkActionModeChange(false, true);
			}
			if(footerMenuLayout != null){
				changeHeaderMenuVisibility(zcReport,display.getWidth());
				setEnabledPropertyForView(footerMenuLayout,true);
			}
			mactivity.invalidateOptionsMenu();
			zcRecords = ZCViewUtil.getRecords(zcReport);
			// Adapter rule: records with an empty group list get the flat adapter, records with
			// groups the grouped one, and any other case keeps viewAdap.
			if ((zcRecords == null || zcRecords.isEmpty())
					|| (zcGroups == null || !zcGroups.isEmpty())) {
				if ((zcRecords != null && !zcRecords.isEmpty())
						&& (zcGroups != null && !zcGroups.isEmpty()))
					viewAdap = getViewAdapter(true);
			} else
				viewAdap = getViewAdapter(false);

			lstView.setRunAnimationForMultiselect(true);
			lstView.setAdapter(viewAdap);
			lstView.post(new Runnable() {

				@Override
				public void run() {
					lstView.setRunAnimationForMultiselect(false);

				}
			});

		} else {
			ZCViewUtil.isBulkActionToRecordListing=false;
			if (mSlideHolder != null) {
				if (isScrolling) {
					// Stop the running fling of the list before closing the drawer
					try {
						// Ends a running fling through AbsListView's private fling runnable by
						// reflection; any failure is ignored.
						Field fmFlinger = AbsListView.class
								.getDeclaredField("mFlingRunnable");
						fmFlinger.setAccessible(true);
						Object flingRunnable = fmFlinger.get(lstView);

						if (flingRunnable != null) {
							Method endFling = Class.forName("android.widget.AbsListView$FlingRunnable")
									.getDeclaredMethod("endFling");
							endFling.setAccessible(true);
							endFling.invoke(flingRunnable);
						}
					} catch (Exception e) {
						// Ignored; the drawer is closed below anyway
					}

					// During a fling the drawer closes after 500 ms. A still list waits 150 ms and
					// sets isOnBackPressed, so onScroll skips one paging check.
					new Handler().postDelayed(
							        new Runnable() { 
							        public void run() { 
							        mSlideHolder.closeDrawer(Gravity.START); 
							        } 
							        }, 
							500);
				} else {
					new Handler().postDelayed(
							        new Runnable() { 
							        public void run() { 
							        isOnBackPressed = true;
							        mSlideHolder.closeDrawer(Gravity.START); 
							        } 
							        }, 
							150);
				}
			} else {
				if (mDrawerlayout.isDrawerOpen(Gravity.RIGHT)) {
					mDrawerlayout.closeDrawer(Gravity.RIGHT);
				} else {
					if (viewTask != null) {
						viewTask.cancel(true);
						mactivity.setResult(mactivity.RESULT_CANCELED);
						mactivity.finish();
					}
				}
			}
			if(mcSpriteImageDownloader != null){
				mcSpriteImageDownloader.cancelAllTasks();
			}
			mactivity.finish();
		}
		return true;
	}
	
	public void dismissSnackBar(){
		if (snackbar != null) {
			if (snackbar.isShown()) {
				snackbar.dismiss();
			}
		}
	}
	/**
	 * Recomputes display metrics, closes the overflow popup sized for the old screen, and rebuilds
	 * the header menu and the list.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if(getActivity() == null){
			mactivity.finish();
			return;
		}
		super.onConfigurationChanged(newConfig);
		ZCBaseUtil.changeDisplayMetricsForConfiguration(mactivity, newConfig);
		if(popup!=null && popup.isShowing()){
			popup.dismiss();
		}
		recreateHeaderMenu();
	}
	
	public void recreateHeaderMenu(){
		if(zcReport!=null){
			if(layoutButton != null && lstView!=null){
				changeHeaderMenuVisibility(zcReport,mactivity.getWindowManager().getDefaultDisplay().getWidth());
			}	
			buildListView();
		}
	}
	
	/**
	 * Runs state 4003 in the background to load the open-url target's sections.
	 */
	@Override
	public void setValuesForOpenUrl(OpenUrlValueHolder openUrlValueHolder,boolean showCrouton) {
		this.openUrlValueHolder = openUrlValueHolder;	
		state = 4003;
		ZCBaseUtil.setLoaderType(999);
		setShowCrouton(showCrouton);
		viewTask = new ZCAsyncTask(this);
		viewTask.execute();
	}
	@Override
	public void handleScriptRefresh(List<ZCOpenUrl> openUrlList) {
		setOpenURlList(openUrlList);
		reload();
	}
	
	public void setSnackbar(Snackbar snackbar){
		this.snackbar = snackbar;
	}

	/**
	 * Stops the refresh indicator and enables the list and actions again. Offline-form reports
	 * without network take the framework's current view.
	 */
	public void resetPullToRefreshAction() {
		if (swiperefreshview != null) {
			swiperefreshview.setRefreshing(false);
		}
		if (lstView != null) {
			lstView.setEnabled(true);
		}
		if (!ZCBaseUtil.isNetworkAvailable(mactivity)) {
			if (zcComponent != null && zcComponent.getOfflineFormLinkName() != null) {
				zcReport = ZOHOCreator.INSTANCE.getCurrentView();
			}
		}
		if (mactivity != null) {
			enableActions();
		}
	}

	/*
	 * Returns a copy of the sections without the hidden and empty ones
	 */
	private List<ZCSection> removehiddenSections(List<ZCSection> sectionList) {
		// Removing an item shifts later items down, so i is stepped back to check the item that
		// moved into i; for example, [hidden, hidden, visible] drops both hidden entries. Working
		// on a copy leaves the caller's list unchanged.
		List<ZCSection> sections = new ArrayList<ZCSection>(sectionList);
		for (int i = 0; i < sections.size(); i++) {
			if (sections.get(i).isHidden() || sections.get(i).getComponents().size() == 0) {
				sections.remove(i);
				i--;
			}
		}
		return sections;
	}

	/**
	 * Pull-to-refresh runs state 1007 when the user is viewing stored offline data, and state 24
	 * otherwise. Without network and no offline view, a retry snackbar appears but the task still
	 * starts. Loader type 1000 marks the refresh, so menu taps are ignored during it. Grouped
	 * reports clear their records first.
	 */
	public void pullToRefreshAction(ZCReport zcReport,View summaryView,Context context,SwipeMenuListView lstView,SwipeRefreshLayout swipeRefreshLayout) {
		if (!isInlineView
				&& zcReport.isShowingOfflineView()
				&& zcReport.isUserViewingOfflineView()) {
			state = 1007;
		} else {
			state = 24;
		}
		if (null != zcComponent) {
			titleString = zcComponent.getComponentName();
		}
		if (!ZCBaseUtil.isNetworkAvailable(context) && !zcReport.isShowingOfflineView()) {
			snackbar = Snackbar.make(summaryView, mactivity.getResources()
					.getString(R.string.commonerror_nonetwork),
					Snackbar.LENGTH_INDEFINITE);
			snackbar.setAction(mactivity.getResources().getString(
					R.string.Retry), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pullToRefreshAction(zcReport,summaryView, context, lstView,swipeRefreshLayout);
				}
			});
			setSnackbar(snackbar);
			lstView.setSnackBar(snackbar);
			snackbar.show();
		} else {
			lstView.setEnabled(false);
		}
		swipeRefreshLayout.setRefreshing(true);
		if(zcReport.isGrouped()){
			this.zcReport.clearRecords();
		}
		ZCBaseUtil.setLoaderType(1000);
		setState(state);
		viewTask = new ZCAsyncTask(this);
		if (viewTask != null) {
			disableActions();
			viewTask.execute();
		}
	}
	
	/**
	 * Enters or leaves bulk selection. It stores the action with its custom id, link name and
	 * field, toggles the report's bulk flag, disables the footer menu, and attaches the adapter
	 * again with the selection animation.
	 */
	@Override
	public void setBulkActionMode(boolean bulkActionMode, ZCAction action,Long customActionID,String fieldLinkName,String customActionLinkName) {
		if (bulkActionMode) {
			swiperefreshview.setEnabled(false);
		}
		
		this.action = action;
		this.customActionId = customActionID;
		this.customActionLinkName = customActionLinkName;
		this.fieldLinkName = fieldLinkName;
		if (zcReport != null) {
			zcReport.setBulkActionScreen(bulkActionMode, action);
			onBulkActionModeChange(bulkActionMode, true);
		}
		if(footerMenuLayout != null){
			setEnabledPropertyForView(footerMenuLayout,false);
		}

		mactivity.invalidateOptionsMenu();
		zcRecords = ZCViewUtil.getRecords(zcReport);
		if ((zcRecords == null || zcRecords.isEmpty())
				|| (zcGroups == null || !zcGroups.isEmpty())) {
			if ((zcRecords != null && !zcRecords.isEmpty())
					&& (zcGroups != null && !zcGroups.isEmpty()))
				viewAdap = getViewAdapter(true);
		} else
			viewAdap = getViewAdapter(false);

		lstView.setRunAnimationForMultiselect(true);
		lstView.setAdapter(viewAdap);
		lstView.post(new Runnable() {

			@Override
			public void run() {
				lstView.setRunAnimationForMultiselect(false);

			}
		});

	}

	@SuppressWarnings("deprecation")
	private boolean actionMenuClickOperations(final ZCAction action) {
		final ZCActionType actionType = action.getType();
		List<ZCAction> actionList = new ArrayList<ZCAction>();

		selectedRecords = getCheckedItems();
		if (selectedRecords == null || !(selectedRecords.size() > 0)) {
			return false;
		}

		if (isInlineView) {
			if (!(actionType == ZCActionType.PRINT || actionType == ZCActionType.EXPORT_SELECTED_RECORD)) {
				// Hide Back To Top except for Print and Export selected
				// records
				backToTopLayout.setVisibility(View.GONE);
			}
		}

		if (actionType == ZCActionType.BULK_EDIT) {
			viewTask = new ZCAsyncTask(this);
			ZCBaseUtil.setLoaderType(999);
			state = 1003;
			enableListAndMenuTouch(false);
			viewTask.execute();
		} else if (actionType == null
				|| !(actionType == ZCActionType.DELETE || actionType == ZCActionType.DUPLICATE)) {

			if (actionType != null && actionType == ZCActionType.PRINT) {
				ZOHOCreator.INSTANCE.addJAnalyticsEvent(15030);
				if (selectedRecords.size() > 0) {
					ZCViewUtil.showPrintSettingsDialog(mactivity,
							zcReport, selectedRecords,
							false, null,null);
				}

			} else if (actionType != null
					&& actionType == ZCActionType.EXPORT_SELECTED_RECORD) {
				if (selectedRecords != null) {
					selectedRecordsID = new ArrayList<Long>();
					for (int i = 0; i < selectedRecords.size(); i++) {
						selectedRecordsID.add(selectedRecords.get(i)
								.getRecordId());
					}

					ZCViewUtil.ExportRecords(selectedRecordsID, getContext(),
							this);
				}
			} else if (actionType != null
					&& actionType == ZCActionType.CUSTOM_ACTION) {
				List<ZCAction> bulkCustomActions = zcReport.getCustomActions();
				ZCAction i;
				for (Iterator<ZCAction> itr = bulkCustomActions.iterator(); itr
						.hasNext();) {
					i = itr.next();
					if (customActionId == i.getCustomActionId()) {
						String bulkRecordConfirmMessage = i.getBulkRecordConfirmMessage();
						if(bulkRecordConfirmMessage == null || bulkRecordConfirmMessage.isEmpty()){
							ZCBaseUtil.setLoaderType(999);
							state = 1002;
							disableActions();
							viewTask = new ZCAsyncTask(this);
							enableListAndMenuTouch(false);
							viewTask.execute();
							break;
						}
						// The ${zc-recordcount} placeholder becomes the number of checked records,
						// for example 3.
						if(bulkRecordConfirmMessage.contains("${zc-recordcount}")){
							bulkRecordConfirmMessage = bulkRecordConfirmMessage.replace(
									"${zc-recordcount}", ""+selectedRecords.size());
						}
						// A confirmed custom action runs state 1002 only from the positive button.
						final AlertDialog dialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(mactivity, "", bulkRecordConfirmMessage, i.getBulkRecordPositiveButtonLabel(),i.getBulkRecordNegativeButtonLabel());
						ZCBaseUtil.getAlertDialogButton(dialog,
								AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										state = 1002;
										ZCBaseUtil.setLoaderType(999);
										disableActions();
										viewTask = new ZCAsyncTask(ListReportFragment.this);
										enableListAndMenuTouch(false);
										viewTask.execute();
										dialog.dismiss();
									}
								});
						break;
					}

				}
			} else {
				ZCBaseUtil.setLoaderType(999);
				state = 1002;
				disableActions();
				viewTask = new ZCAsyncTask(this);
				enableListAndMenuTouch(false);
				viewTask.execute();
			}
		} else {
			int messageID = R.string.recordlisting_message_confirmation_deleteselectedonerecord;
			// The message id defaults to the single-record delete text and is replaced according
			// to type and count.
			if (selectedRecords.size() == 1) {
				if(actionType == ZCActionType.DELETE){
					messageID = R.string.recordlisting_message_confirmation_deleteselectedonerecord;
				}else if(actionType == ZCActionType.DUPLICATE){
					messageID = R.string.recordlisting_message_confirmation_duplicateselectedonerecord;
				}

			} else {
				if(actionType == ZCActionType.DELETE){
					messageID = R.string.recordlisting_message_confirmation_deleteselectedrecords;
				}else if(actionType == ZCActionType.DUPLICATE){
					messageID = R.string.recordlisting_message_confirmation_duplicateselectedrecords;
				}
				
			}
			
			final AlertDialog dialog = 
					ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(mactivity,
					"",
					ZCViewUtil.getMessage(mactivity,zcReport,
							messageID,
							selectedRecords.size()),
							ZCViewUtil.getPositiveButtonTextForAction(getContext(),actionType));
			ZCBaseUtil.getAlertDialogButton(dialog,
					AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							state = 1002;
									
							viewTask = new ZCAsyncTask(
									ListReportFragment.this);
							ZCBaseUtil.setLoaderType(999);		
							if(actionType == ZCActionType.DELETE){
								ZCBaseUtil.setLoaderText(ZCViewUtil.getMessage(mactivity, zcReport, R.string.recordsummary_label_deleting));
							}else if(actionType == ZCActionType.DUPLICATE){
								ZCBaseUtil.setLoaderText(ZCViewUtil.getMessage(mactivity, zcReport, R.string.recordsummary_label_duplicating));
							}
							viewTask.execute();
							dialog.dismiss();
						}
					});
		}
		return true;
	}

	/*
	 * Gets the checked records for performing operations
	 */
	private List<ZCRecord> getCheckedItems() {
		// Collects selected records in group order for grouped reports, and in list order
		// otherwise.
		List<ZCRecord> checkedItems = new ArrayList<ZCRecord>();
		if (zcReport.isGrouped()) {
			ZCGroup group;
			List<ZCRecord> records;
			for (int i = 0; i < zcReport.getGroups().size(); i++) {
				group = zcReport.getGroups().get(i);
				records = group.getGroupRecords();
				for (int j = 0; j < records.size(); j++) {
					if (records.get(j).isSelected()) {
						checkedItems.add(records.get(j));
					}
				}
			}
		} else {
			for (int i = 0; i < ZCViewUtil.getRecords(zcReport).size(); i++) {
				if (ZCViewUtil.getRecords(zcReport).get(i).isSelected()) {
					checkedItems.add(ZCViewUtil.getRecords(zcReport).get(i));
				}
			}
		}
		return checkedItems;
	}
	
	/**
	 * Also invalidates the menu, so onPrepareOptionsMenu applies the enabled state again.
	 */
	public void enableListAndMenuTouch(boolean touchStatus){
		lstView.setEnabled(touchStatus);	
		mactivity.supportInvalidateOptionsMenu();
	}

	/**
	 * Finds the navigation action with the fixed id and toggles offline viewing with it.
	 */
	public void showOfflineView() {
		if(zcReport!=null){		
			List<ZCAction> actionList = zcReport.getNavigationMenuAction().getActions();
			ZCAction actionId =null;
			for (int i = 0; i < actionList.size(); i++) {
				ZCAction action = actionList.get(i);
				if (action.getId().equals("0987654321")) {
					actionId = action;
					break;
					
				}
				
			}
			if(actionId!=null){
				toggleShowingOfflineAndOnlineView(zcReport, actionId);
			}
		}
		
	}
	
	@Override
	public void toggleShowingOfflineAndOnlineView(ZCReport zcReport,ZCAction action) {
		// GO_OFFLINE switches to the stored table in state 1007 if the report was saved, and shows
		// an alert otherwise. Any other action goes back online with a state 1 load.
		if (zcReport!= null && action.getType() == ZCActionType.GO_OFFLINE) {
			ZCRecordsDBHelper dbHelper = ZOHOCreator.INSTANCE.getRecordDBHelper();
			String tableName = dbHelper
					.getSavedViewTableName(zcReport.getAppLinkName(),zcReport.getAppOwner(), zcReport
									.getComponentLinkName());
			if (tableName == null) {
				ZCBaseUtil.showAlertDialog(getContext(),
						getString(R.string.offline_report_message_reportnotsaved),"");				
			} else {
				dbHelper.setIsDownloadCompletionViewedByUserInViewTable(tableName, true);
				ZCViewUtil.initializeSaveOfflineHashMap(null);
				ZCViewUtil.showHideFloatingButton(true);
				ZOHOCreator.INSTANCE.addJAnalyticsEvent(15040);					
				viewTask = new ZCAsyncTask(this);
				offlineSavedViewTableName = tableName;
				state = 1007;
				ZCBaseUtil.setLoaderType(999);
				viewTask.execute();
			}
		}else{
			ZOHOCreator.INSTANCE.addJAnalyticsEvent(15041);
			viewTask = new ZCAsyncTask(this);
			state = 1;
			if(zcComponent !=null){
				zcComponent.setStoredInOffline(false);
			}
			zcReport.setStoredInOffline(false);
			ZCBaseUtil.setLoaderType(999);
			viewTask.execute();
		}
		
	}


	@Override
	public void changeZCViewDownloadDetails(){
		// Keeps the save or remove offline menu entry in step with whether the report is saved
		// offline, swapping the action and rebuilding the menu when they differ.
		if(zcReport!=null){
			boolean isZCViewSavedOffline	=	ZCOfflineUtil.INSTANCE.isZCViewSavedOffline(zcReport);
			List<ZCAction> menuActionList = zcReport.getNavigationMenuAction().getActions();
			ZCAction saveAction	=	null;
			for(int i=0;i<menuActionList.size();i++){
				ZCAction tempAction = menuActionList.get(i);
				if(tempAction.getId().equals("1234567890")){
					saveAction	=	tempAction;
					break;
				}
			}
			if(saveAction!=null){
				if(isZCViewSavedOffline && saveAction.getType() == ZCActionType.SAVE_OFFLINE){
					zcReport.changeAppSpecificZCAction(saveAction);
					addMenuOptions();
				}
				else if(!isZCViewSavedOffline && saveAction.getType() == ZCActionType.REMOVE_OFFLINE){
					zcReport.changeAppSpecificZCAction(saveAction);
					addMenuOptions();
				}
			}
		}
	}

	public void changeZCViewActions(){

		// Swaps the push-notification menu action between enable and disable and rebuilds the
		// menu.
		if(zcReport!=null){
			List<ZCAction> menuActionList = zcReport.getNavigationMenuAction().getActions();
			ZCAction pushAction	=	null;
			for(int i=0;i<menuActionList.size();i++){
				ZCAction tempAction = menuActionList.get(i);
				if(tempAction.getId().equals("78900000000105")){
					pushAction	=	tempAction;
					break;
				}
			}
			if(pushAction!=null){
				if(pushAction.getType() == ZCActionType.ENABLE_PUSH_NOTIFICATION){
					zcReport.changeAppSpecificZCAction(pushAction);
					addMenuOptions();
				}
				else if(pushAction.getType() == ZCActionType.DISABLE_PUSH_NOTIFICATION){
					zcReport.changeAppSpecificZCAction(pushAction);
					addMenuOptions();
				}
			}
		}
	}

	private void checkAndPromptUserActionsForDownloadedViews(final ZCReport zcReport) {
		// Offers to replace earlier downloads of this report. Negative deletes them. Positive
		// deletes them and starts a new download count in state 17 when the draw-over-apps
		// permission is already granted; otherwise request 104 returns from the permission screen
		// and starts state 17 there.
		if(oldTableNamesList!=null && oldTableNamesList.size()>0){
			String message	=	getResources().getString(R.string.downloadsoffline_message_oldviewdownloadsaction);
			final AlertDialog alertDialog	=	ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(mactivity,"",message,getResources().getString(R.string.downloadsoffline_label_oldviewdownloadsactionpositivebutton));
			alertDialog.setCancelable(false);
			alertDialog.setCanceledOnTouchOutside(false);
			if(!ZCViewUtil.isNativeAlertDialog){
				TextView negativeTextView	=	alertDialog.findViewById(R.id.dialogMessageNegativeBtnTxt);
				negativeTextView.setText(R.string.downloadsoffline_label_oldviewdownloadsactionnegativebutton);
				negativeTextView.setTextSize(16);
				TextView dialogMessagePositivetextview	=	alertDialog.findViewById(R.id.dialogMessagePostiveBtnTxt);
				dialogMessagePositivetextview.setTextSize(16);
			}
			else{
				View negativeButton = ZCBaseUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_NEGATIVE);
				if(negativeButton instanceof Button){
					((Button)negativeButton).setText(R.string.downloadsoffline_label_oldviewdownloadsactionnegativebutton);
				}
				else if(negativeButton instanceof ViewGroup){
					ViewGroup negativeButtonLayout	=	(ViewGroup)negativeButton;
					TextView negativeTextView			=	negativeButtonLayout.findViewById(R.id.dialogMessageNegativeBtnTxt);
					negativeTextView.setText(getResources().getString(R.string.ui_label_close));
				}
			}
			View negativeButton	=	ZCBaseUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_NEGATIVE);
			negativeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					int oldViewsToBeRemoved	=	oldTableNamesList.size();
					for(int i=0;i<oldViewsToBeRemoved;i++){
						String oldTableName	=	oldTableNamesList.get(i);
						ZCOfflineUtil.INSTANCE.removeDownloadedZCView(oldTableName);
					}
					oldTableNamesList.clear();
					alertDialog.dismiss();
				}
			});
			final View postiveButton	=	ZCBaseUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_POSITIVE);
			postiveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(AppPermissionsUtil.checkDrawOverOtherAppsPermission(mactivity, ListReportFragment.this, 1, 104,true)){
						int oldViewsToBeRemoved	=	oldTableNamesList.size();
						for(int i=0;i<oldViewsToBeRemoved;i++){
							String oldTableName	=	oldTableNamesList.get(i);
							ZCOfflineUtil.INSTANCE.removeDownloadedZCView(oldTableName);
						}
						oldTableNamesList.clear();
						viewTask =new ZCAsyncTask<>(ListReportFragment.this);
						ZCBaseUtil.setLoaderType(999);
						ZCBaseUtil.setLoaderText(getResources().getString(R.string.downloadsoffline_label_preparing)+"...");
						state	=	17;
						isBlinkShouldShownForMenuItem	=	false;
						viewTask.execute();
						alertDialog.dismiss();
					}
				}
			});
		}
	}

	@Override
	public void onToggleOfflineAndOnlineMode(boolean fromOfflineMode, boolean toOfflineMode) {
		// After the mode switch, the header menu is rebuilt and the retry text takes the theme
		// colour.
		super.onToggleOfflineAndOnlineMode(fromOfflineMode,toOfflineMode);
		if(layoutButton!=null && zcReport!=null && lstView!=null){
			changeHeaderMenuVisibility(zcReport,display.getWidth());
		}
		((ProximaNovaTextView)footerErrMes.findViewById(R.id.retryTextView)).setTextColor(ZCBaseUtil.getThemeColor(mactivity));
	}

	private void changeHeaderMenuVisibility(ZCReport zcReport,int listFullWidth){

		// Hides the footer menu and its shadow when there is nothing to act on or a global search
		// is shown. Otherwise ZCViewUtil builds the footer menu, with an extra argument on
		// tablets, while map and integration-form lists keep it hidden.
		if(zcReport!=null){
			if(isNoRecordsAvailable() || isGlobalSearchResult){
				if(layoutButton!=null){
					layoutButton.findViewById(R.id.threebuttonparentlin).setVisibility(View.GONE);
				}
				if(footerMenuLayout!=null){
					footerMenuLayout.setVisibility(View.GONE);
				}
				shadowView.setVisibility(View.GONE);
				if(isInlineView){
					if(footerMenuLayout!=null){
						footerMenuLayout.setVisibility(View.GONE);
					}
				}
				else{
					ZCBaseUtil.changeToolbarDrawable(mactivity,mToolbar,false,false);
				}
			}
			else{
				if(!isFromMap && !zcReport.isIntegrationForm()){
					if(ZOHOCreator.INSTANCE.isTablet(mactivity)){
						ZCViewUtil.updateFooterMenuLayout(shadowView,footerMenuLayout,mactivity,zcReport,zcComponent,zcReport.getHeaderMenuAction(),this,null, this,isInlineView, this,zcHtmlTag);
					}
					else{
						ZCViewUtil.updateFooterMenuLayout(shadowView,footerMenuLayout,mactivity,zcReport,zcComponent,zcReport.getHeaderMenuAction(),this,null, isInlineView, this,zcHtmlTag);
					}
				}
				else{
					shadowView.setVisibility(View.GONE);
					footerMenuLayout.setVisibility(View.GONE);
				}
				if(isInlineView){
					shadowView.setVisibility(View.GONE);
				}
				else{
					ZCBaseUtil.changeToolbarDrawable(mactivity,mToolbar,false,false);
				}
			}
		}
	}

	private boolean isNoRecordsAvailable() {
		// True only when there are no records and no search, filter, grouping or sort is applied,
		// so a filter that matches nothing still leaves the footer menu to change it.
		if(ZCViewUtil.getRecords(zcReport).size()<=0 && ZCViewUtil.getSearchCount(zcReport)==0 && ZCViewUtil.getFilteredCount(zcReport)==0 && ZCViewUtil.getGroupedColumnsCount(zcReport)==0 && ZCViewUtil.getSortedColumnsCount(zcReport)==0){
			return true;
		}
		return false;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Applies menuEnableState to each item and to its action view, since custom action views
		// take clicks on their own.
		if(menu!=null){
			int menuSize = menu.size();
			for(int i=0;i<menuSize;i++){
				MenuItem menuItem = menu.getItem(i);
				menuItem.setEnabled(menuEnableState);
				if(menuItem.getActionView()!=null){
					menuItem.getActionView().setEnabled(menuEnableState);
				}
			}
		}
		super.onPrepareOptionsMenu(menu);
	}

	public void removeCustomFilterView(ZCReport zcReport) {
		// Restores the plain title and removes the drop-down click handlers.
		titleString	=	zcReport.getComponentName();
		View dummyView = mactivity.findViewById(R.id.dummyview_for_popup_location);
		if (dummyView != null) {
			dummyView.setVisibility(View.GONE);
		}
		setTitleView(99);
		ProximaNovaTextView toolbarTextView	=	(ProximaNovaTextView)mactivity.findViewById(R.id.actionBarTitle);
		if(toolbarTextView!=null){
			toolbarTextView.setOnClickListener(null);
		}
		View toolbar	=	mactivity.findViewById(R.id.tool_bar_custom_layout);
		if(toolbar!=null){
			toolbar.setOnClickListener(null);
		}
	}

	@Override
	public boolean isOpenedAsPopup() {
		return isOpenedAsPopup;
	}

	public void runAsyncTaskInState(int state) {
		// -1 keeps the current state; page loads in states 6 and 19 run without the loading
		// screen.
		if(state != -1) {
			this.state = state;
		}
		viewTask = new ZCAsyncTask<>(this);
		ZCBaseUtil.setShowLoading(true);
		if(state == 6 || state == 19){
			ZCBaseUtil.setShowLoading(false);
		}
		setShowCrouton(true);
		viewTask.execute();
	}

	private boolean isLastReached(){
		// Inline paging reaches the end only when every loaded record is shown and the report has
		// no more pages. For example, 10 shown with 8 loaded on the last page is true, and 10
		// shown of 20 is false.
		if(isInlineView && isPagingScrollEnabled && zcReport!=null){
			if(individualFlowRecordsCount<ZCViewUtil.getRecords(zcReport).size() || !zcReport.isLastReached()){
				return false;
			}
			return true;
		}
		else if (zcReport != null && zcReport.isLastReached()) {
			return true;
		}
		return false;
	}

	@Override
	public void onReportActionSuccess(ZCActionType type) {
		// Search, group, sort, column and filter changes reload; bulk edit also refreshes page
		// elements. Other types are ignored.
		switch(type) {
			case SEARCH:
			case GROUP_BY:
			case SORT:
			case SHOW_HIDE_COLUMN:
			case FILTER: {
				reload();
				break;
			}
			case BULK_EDIT:{
				refreshRelatedElementsIfAvailableInPage();
				reload();
				break;
			}
		}
	}

	@Override
	public ZCReport getZCView() {
		return zcReport;
	}

	private void setDropDownIconToCustomFilter(ProximaNovaTextView titleTextView) {
		// Inline titles use the HTML tag's header colour, or black; toolbar titles use white.
		FontIconDrawable downArrowDrawable = new FontIconDrawable(mactivity,getString(R.string.icon_dropdown), 6, Color.WHITE);
		downArrowDrawable.setPadding(0, isInlineView? (int) (8 * scale):(int) (5 * scale), 0, isInlineView ? (int) (5 * scale):0);
		downArrowDrawable.mutate();
		if(isInlineView){
			if(zcHtmlTag!=null && zcHtmlTag.getHeaderTextColor()!=-1){
				downArrowDrawable.setColorFilter(zcHtmlTag.getHeaderTextColor(), PorterDuff.Mode.SRC_ATOP);
			}
			else{
				downArrowDrawable.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
			}
		}
		else{
			downArrowDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
		}
		titleTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,downArrowDrawable, null);
		titleTextView.setCompoundDrawablePadding(ZCBaseUtil.dp2px(5, mactivity));
	}

	private void resetIndividualFlowRecordsCount(){
		// Inline page size after a reload: 50 for grouped reports, 10 with paging and 50 without.
		// Chained assignment sets both fields.
		if(isInlineView && zcReport!=null){
			if(zcReport.isGrouped()){
				individualFlowRecordsCount	=	individualFlowRecordsDefaultDisplayCount	=	50;
			}
			else{
				individualFlowRecordsCount	=	individualFlowRecordsDefaultDisplayCount	 =	isPagingScrollEnabled ? 10 : 50;
			}
		}
	}

	private void addNetworkErrorFooter() {
		// Inline counterpart of the state 6 error footer: replaces the progress footer with the
		// error footer once, and its retry restarts state 6.
		lstView.removeFooterView(footer);
		LayoutInflater inflater = (LayoutInflater) mactivity.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		if (lstView.getFooterViewsCount() == 0) {
			lstView.addFooterView(footerErrMes, null, false);
			lstView.setOnScrollListener(null);
			footerErrMes.findViewById(R.id.retryLayout).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (isNetworkAvailable()) {
						lstView.removeFooterView(footerErrMes);
						footer.setLayoutParams(loadMoreFooterparams);
						footerProgressBar.setVisibility(RelativeLayout.VISIBLE);
						lstView.addFooterView(footer);
						state = 6;
						viewTask = new ZCAsyncTask<>(ListReportFragment.this);
						disableActions();
						lstView.setOnScrollListener(ListReportFragment.this);
						ZCBaseUtil.setShowLoading(false);
						viewTask.execute();
					} else {
						ZCToast.makeText(mactivity, mactivity.getResources().getString(R.string.commonerror_nonetwork), Toast.LENGTH_SHORT).show(true);
					}
				}
			});
		}
	}

	@Override
	public void setStateAndStartAsyncTask(int state, ZCViewInterface.ViewInterfaceMethodParam viewInterfaceMethodParam) {
		// Every state takes the record position, and state 13 also takes the custom action id and
		// link name from the parameters.
		this.state = state;
		if (viewInterfaceMethodParam != null) {
			recordPosition = viewInterfaceMethodParam.recordPosition;
			if (state == 13) {
				customActionId = viewInterfaceMethodParam.customActionId;
				customActionLinkName = viewInterfaceMethodParam.customActionLinkName;
			}
		}
		viewTask = new ZCAsyncTask<>(this);
		ZCBaseUtil.setLoaderType(999);
		viewTask.execute();
	}

	@Override
	public ZCComponent getZCComponent() {
		return zcComponent;
	}



	@Override
	public boolean isInlineViewFlow(){
		return isInlineView;
	}

	@Override
	public void setEnableStateForReportActions(boolean enableState) {
		// Inline only: toggles the header, footer menu, footer and list.
		if(isInlineView){
			inlineFlowMenuEnableState	=	enableState;
			setEnabledPropertyForView(inlineViewHeaderLayout,enableState);
			setEnabledPropertyForView(footerMenuLayout,enableState);
			setEnabledPropertyForView(footer,enableState);
			lstView.setEnabled(enableState);
		}
	}

	private void onBulkActionModeChange(boolean bulkActionModeEnabled,boolean shouldAnimate) {
		// Resets the selection count and updates the filter title, the count view and the inline
		// helper.
		selectedRecordsCount	=	0;
		setCustomFilterEnableState(zcReport,fragmentView,!bulkActionModeEnabled,true);
		displayBulkSelectionCountView(bulkActionModeEnabled,shouldAnimate);
		if(inlineReportHelper!=null){
			inlineReportHelper.onBulkActionModeChange(bulkActionModeEnabled,this);
		}
	}

	private void displayBulkSelectionCountView(boolean displayView,boolean shouldAnimate) {
		// With no header actions and counts hidden, the count view slides up by the footer height
		// and hides the footer when done; otherwise it fades in from 0.4 alpha. Hiding mirrors
		// this with a slide down or fade out, or happens at once without animation.
		if(displayView){
			if(bulkSelectionRecordsCountView.getVisibility()==View.GONE){
				ZCViewUtil.setBulkSelectionRecordsCountInTextview(mactivity,zcReport,bulkSelectionRecordsCountView,selectedRecordsCount);
				bulkSelectionRecordsCountView.setVisibility(View.VISIBLE);
				bulkSelectionRecordsCountView.bringToFront();

				if(zcReport.getHeaderMenuAction().getActions()!=null && zcReport.getHeaderMenuAction().getActions().size()==0 && zcHtmlTag!=null && !zcHtmlTag.isShowRecordsCount()){

					bulkSelectionRecordsCountView.setTranslationY(mactivity.getResources().getDimension(R.dimen.footer_height));
					ViewPropertyAnimatorCompat viewPropertyAnimatorCompat	=	ViewCompat.animate(bulkSelectionRecordsCountView);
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
				}
				else{
					bulkSelectionRecordsCountView.setAlpha(0.4f);
					bulkSelectionRecordsCountView.animate().alphaBy(1).setDuration(225).start();
				}
			}
		}
		else{
			if(bulkSelectionRecordsCountView.getVisibility()==View.VISIBLE){
				if(!shouldAnimate){
					if(zcReport.getHeaderMenuAction().getActions()!=null && zcReport.getHeaderMenuAction().getActions().size()==0 && zcHtmlTag!=null && !zcHtmlTag.isShowRecordsCount()){
						footerMenuLayout.setVisibility(View.GONE);
					}
					bulkSelectionRecordsCountView.setVisibility(View.GONE);
				}
				else{
					if(zcReport.getHeaderMenuAction().getActions()!=null && zcReport.getHeaderMenuAction().getActions().size()==0 && zcHtmlTag!=null && !zcHtmlTag.isShowRecordsCount()){
						footerMenuLayout.setVisibility(View.GONE);

						ViewPropertyAnimatorCompat viewPropertyAnimatorCompat	=	ViewCompat.animate(bulkSelectionRecordsCountView);

						viewPropertyAnimatorCompat.withEndAction(new Runnable() {
							@Override
							public void run() {
								bulkSelectionRecordsCountView.setVisibility(View.GONE);
							}
						});
						viewPropertyAnimatorCompat.translationY(bulkSelectionRecordsCountView.getMeasuredHeight());
						viewPropertyAnimatorCompat.setDuration(225);
						viewPropertyAnimatorCompat.start();
					}
					else {

						ViewPropertyAnimatorCompat viewPropertyAnimatorCompat = ViewCompat.animate(bulkSelectionRecordsCountView);
						viewPropertyAnimatorCompat.alpha(0f);

						viewPropertyAnimatorCompat.withEndAction(new Runnable() {
							@Override
							public void run() {
								bulkSelectionRecordsCountView.setVisibility(View.GONE);
							}
						});
						viewPropertyAnimatorCompat.setDuration(225);
						viewPropertyAnimatorCompat.start();
					}
				}
			}
		}
	}

	@Override
	public void updateRecordCountForBulkAction(boolean addingToCount) {
		// Adds or subtracts one for each selection change and refreshes the count text.
		if(addingToCount){
			selectedRecordsCount++;
		}
		else{
			selectedRecordsCount--;
		}
		ZCViewUtil.setBulkSelectionRecordsCountInTextview(mactivity,zcReport,bulkSelectionRecordsCountView,selectedRecordsCount);
	}


    @Override
	protected boolean getMenuEnableState() {
		return menuEnableState;
	}

	@Override
	protected void handleMenuSelection(ZCAction selectedAction) {
		ZCViewUtil.executeAction(mactivity, this, selectedAction,
                recordPosition, grpPosition, -1, lstView, zcReport, true, this);
	}

	@Override
	protected void executeBulkAction(ZCAction action) {
		actionMenuClickOperations(action);
	}

	@Override
	public View getViewToBeFrontForPrint() {
		return lstView;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions,
				grantResults);

		// Walks the grant results while they are granted; the outcome is not used.
		for (int index = 0; index < grantResults.length && grantResults[index] == 0; index++) {}
	}
	
	/**
	 * Builds the save-offline dialog. Image, signature and file-upload columns add a checkbox to
	 * include files when device storage is allowed. The positive button starts
	 * StoreRecordsInDBService with the report and the count, asking for permission first when
	 * files are included.
	 */
	private static AlertDialog getAlertDialogForSaveOffline(final AppCompatActivity mactivity,  final ListReportFragment viewFragment, final ZCReport zcReport, final int totalRecordsCountForDownload){
		AlertDialog.Builder dialog = new AlertDialog.Builder(mactivity);
		String OkLabel = mactivity.getResources().getString(R.string.downloadsoffline_label_saveoffline);

		String alertMessage;
		if(totalRecordsCountForDownload == 1) {

			// Exactly one record uses the singular text; any other count uses the plural text with
			// the number.
			alertMessage = ZCViewUtil.getMessage(mactivity,
					zcReport, R.string.downloadsoffline_message_saveofflineactiondialog);
		} else {
			alertMessage = ZCViewUtil.getMessage(mactivity,
					zcReport,
					R.string.downloadsoffline_message_saveofflineactionmorethanonerecorddialog,
					totalRecordsCountForDownload);
		}

		final CharSequence[] items = new CharSequence[1];
		final boolean[] checkedItemsList = {false};
		boolean isMediaFilesFound = false, isImagesFound = false;

		// The scan stops as soon as both kinds have been found.
		for (ZCColumn col : zcReport.getColumns()) {
			if (col.getType().equals(ZCFieldType.IMAGE) || col.getType().equals(ZCFieldType.SIGNATURE)) {
				isImagesFound = true;
				if (isMediaFilesFound) {
					break;
				}
			} else if (col.getType().equals(ZCFieldType.FILE_UPLOAD)) {
				isMediaFilesFound = true;
				if (isImagesFound) {
					break;
				}
			}
		}

		if (!StorageUtil.isStoreImageInDeviceStorageOptionEnabed(mactivity)) {
			isMediaFilesFound = false;
			isImagesFound = false;
		}

		if (isMediaFilesFound && isImagesFound) {
			items[0] = mactivity.getResources().getString(R.string.offline_report_files_download_include_images_files);
		} else if (isMediaFilesFound) {
			items[0] = mactivity.getResources().getString(R.string.offline_report_files_download_include_files);
		} else if (isImagesFound) {
			items[0] = mactivity.getResources().getString(R.string.offline_report_files_download_include_images);
		}

		final float scale = mactivity.getResources()
				.getDisplayMetrics().density;
		LinearLayout layout = new LinearLayout(
				mactivity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(
				(int) (20 * scale), (int) (10 * scale), (int) (20 * scale),
				(int) (10 * scale));

		final TextView msg_label = new TextView(mactivity, null);
		msg_label.setTextSize(16f);
		msg_label.setTextColor(mactivity.getResources()
				.getColor(R.color.eightyseven_percent_black));
		msg_label.setText(alertMessage);
		layout.addView(msg_label);

		if (isMediaFilesFound || isImagesFound) {
			CheckBox downloadOption;

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				downloadOption = new CheckBox(
						new ContextThemeWrapper(mactivity
								, R.style.ChoiceButtonStyle));
			} else {
				downloadOption = new CheckBox(mactivity);
			}

			downloadOption.setOnCheckedChangeListener(new CompoundButton
					.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					checkedItemsList[0] = isChecked;
				}
			});

			downloadOption.setText(items[0]);
			layout.addView(downloadOption);
		}

		dialog.setView(layout);

		dialog.setPositiveButton(OkLabel, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {
				// checkedItemsList is a one-element array so that the anonymous listener can write
				// to it.
				boolean isDownloadMediaFiles = checkedItemsList[0];

				Intent serviceIntent = new Intent(mactivity,
						StoreRecordsInDBService.class);

				serviceIntent.putExtra("COMP_LINK_NAME", zcReport.getComponentLinkName());
				serviceIntent.putExtra("APP_LINK_NAME", zcReport.getAppLinkName());
				serviceIntent.putExtra("APP_OWNER", zcReport.getAppOwner());
				// The count is sent as text.
				serviceIntent.putExtra("TOTAL_RECORDS_COUNT", totalRecordsCountForDownload+"");
				serviceIntent.putExtra("IS_DOWNLOAD_MEDIA_FILES", isDownloadMediaFiles);

				AppPermissionRequestCallback appPermissionRequestCallback =
						new AppPermissionRequestCallback() {
					@Override
					public void onPermissionGranted() {
						ZOHOCreator.INSTANCE.addJAnalyticsEvent(15049);
						ZCBaseUtil.setUserObject("ZCVIEW", zcReport);
						mactivity.startService(serviceIntent);
					}

					@Override
					public void onPermissionRequestDenied() {

					}
				};
				if (isDownloadMediaFiles) {
					// When the permission must be requested, the dialog closes here, and the
					// callback starts the service later if it is granted.
					if (!AppPermissionsUtil.checkAppPermission(mactivity, viewFragment,
							103,
							211,
							true,
							false,
							null,
							appPermissionRequestCallback)) {
						dialog.dismiss();
						return;
					}
				}

				appPermissionRequestCallback.onPermissionGranted();
				dialog.dismiss();
			}
		});

		dialog.setNegativeButton(mactivity.getString(R.string.ui_label_cancel),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});

		AlertDialog alert_dialog = dialog.show();

		if(ZOHOCreator.INSTANCE.getCurrentApplication() != null){
			alert_dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ZCBaseUtil.getThemeColor(mactivity));
			alert_dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ZCBaseUtil.getThemeColor(mactivity));
		}

		ZCBaseUtil.customizeTextInAlertDialog(alert_dialog,mactivity);

		alert_dialog.setCanceledOnTouchOutside(false);

		return alert_dialog;
	}

	private void replaceFragmentForTableView() {
		// Grid reports swap in TableViewFragment at once, even after state has been saved, telling
		// it the report is already fetched.
		FragmentManager fm = mactivity.getSupportFragmentManager();
		Fragment viewFragment = new TableViewFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("IS_VIEW_ALREADY_FETCHED", true);
		viewFragment.setArguments(bundle);
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		fragmentTransaction.replace(R.id.fragment_place, viewFragment);
		fragmentTransaction.commitNowAllowingStateLoss();
	}
	
	/**
	 * Recalculates the inline paged slice. It refills the given list from zcRecords, or copies
	 * zcRecords when none is given, then trims it to individualFlowRecordsCount.
	 */
	private void refreshListForInlineView(List<ZCRecord> newRecords){
		if(isInlineView && !zcReport.isGrouped()){
			List<ZCRecord> records = null;
			if(newRecords == null){
				records = new ArrayList<ZCRecord>(zcRecords);
			} else{
				records = newRecords;
				records.clear();
				records.addAll(zcRecords);
			}
			if(individualFlowRecordsCount < zcRecords.size()){
				records = records.subList(0, individualFlowRecordsCount);
			}
			if(viewAdap != null && viewAdap instanceof MCRecordListAdapter){
				((MCRecordListAdapter)viewAdap).setRecords(records);
			}
			MCRecordListAdapter adapter = (MCRecordListAdapter)viewAdap;
			adapter.setRecords(records);
			viewAdap.notifyDataSetChanged();
		}
	}

	/**
	 * Shows a custom action's success message first, if any, then its info values or ZCViewUtil's
	 * follow-up actions.
	 */
	private void handleCustomActionResponse(ZCActionResult zcResponse) {
		if (zcResponse == null) return;

		String successMessage = zcResponse.getSuccessMessage();
		boolean isInfoValuesPresent = ZCBaseUtil.isInfoValuesArePresent(zcResponse);

		if (TextUtils.isEmpty(successMessage)) {
			if (isInfoValuesPresent) {
				showInfoValues(zcResponse);
			} else {
				ZCViewUtil.performActionsAfterCustomAction(zcResponse, zohoUser, mactivity, this);
			}
		} else {
			AlertDialog alertDialog = ZCBaseUtil.showAlertDialog(mactivity, successMessage, "");

			alertDialog.setCancelable(false);
			ZCBaseUtil.getAlertDialogButton(alertDialog, AlertDialog.BUTTON_NEUTRAL)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							alertDialog.dismiss();
							if (isInfoValuesPresent) {
								showInfoValues(zcResponse);
							} else {
								ZCViewUtil.performActionsAfterCustomAction(zcResponse, zohoUser, mactivity, ListReportFragment.this);
							}
						}
					});
		}
	}

	private void showInfoValues(final ZCActionResult zcResponse) {
		// Each info value gets its own handler, which runs the follow-up actions.
		if (zcResponse == null) return;

		for (int i = 0; i < zcResponse.getInfoValues().size(); i++) {
			String message = zcResponse.getInfoValues().get(i);
			ZCBaseUtil.handleInfoValues(mactivity, message, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ZCViewUtil.performActionsAfterCustomAction(zcResponse, zohoUser, mactivity, ListReportFragment.this);
				}
			});
		}
	}

	@Override
	public boolean handleDisplayRecordSummary(int currentIndex, int selectedPos, int itemsPerPage) {
		return false;
	}

	@Override
	public boolean isListReportFragment() {
		return true;
	}

	private void updateNoRecordsMsgVisibility(int visibilty) {
		// The search-across-apps button appears with the no-records message only when the report
		// allows it; hiding the message leaves the button as it is.
		noRecordsMsgContainer.setVisibility(visibilty);
		if (visibilty == View.VISIBLE) {
			if(ZCViewUtil.canShowZiaSearchInReport(zcReport)) {
				ziaSearchButton.setVisibility(View.VISIBLE);
			} else {
				ziaSearchButton.setVisibility(View.GONE);
			}
		}
	}

	private void addZiaSearchButtonFooterButtonIfNeeded() {
		// The search footer appears only at the end of the list and when the report allows it.
		if(lstView != null && ZCBaseUtil.isZiaSearchEnabled()) {
			View ziaSearchFooterView = getZiaSearchFooterView();

			if(isLastReached() && ZCViewUtil.canShowZiaSearchInReport(zcReport)) {
				if(!lstView.isFooterAdded(ziaSearchFooterView)) {
					lstView.addFooterView(ziaSearchFooterView);
				}
			} else {
				lstView.removeFooterView(ziaSearchFooterView);
			}
		}
	}

	private View getZiaSearchFooterView() {
		// Created once and reused, so adding and removing it always refer to the same view.
		if (ziaSearchFooterView == null) {
			ziaSearchFooterView = ZCViewUtil.getZiaSearchFooterView(mactivity, this);
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			ziaSearchFooterView.setLayoutParams(layoutParams);
		}
		return ziaSearchFooterView;
	}

	@Override
	public boolean getShowCrouton() {
		return false;
	}

	@Override
	public void setShowCrouton(boolean showCrouton) {

	}

	@Override
	public String getTypeConstantForIntent() {
		return "VIEW";
	}

	@Override
	public void setActionsDialogShown(boolean isActionsDialogShown) {
	}

	@Override
	public Fragment getFragment() {
		return this;
	}

	@Override
	public boolean isFooterLayoutExists() {
		return true;
	}

	public void setOpenURlList(List<ZCOpenUrl> urlList) {

	}
}
