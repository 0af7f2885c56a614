package com.zoho.creator.report.listreport;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.collection.LruCache;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.report.base.CustomDrawerLayout;
import com.zoho.creator.report.base.InlineViewFragment;
import com.zoho.creator.report.base.TabletReportActionsDialogFragment;
import com.zoho.creator.report.base.ZCViewUtil;
import com.zoho.creator.uibase.FontIconDrawable;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCAsyncTask;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseDelegate;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCTaskInvokerExtended;
import com.zoho.creator.uibase.interfaces.ApplicationUIHelper;
import com.zoho.creator.uibase.interfaces.PageModuleUIHelper;
import com.zoho.creator.uibase.interfaces.report.ZCViewInterface;
import java.util.ArrayList;
import java.util.List;

public class ListReportFragment extends InlineViewFragment
		implements ZCTaskInvokerExtended,TabletReportActionsDialogFragment.TabletReportActionsHelper, AbsListView.OnScrollListener, ZCViewInterface {

	/**
	 * Static, so all instances share it, and every fresh onCreateView replaces it with a new,
	 * empty cache.
	 */
	private static LruCache<String, Bitmap> mMemoryCache;
	private ZCComponent zcComponent = null;
	private SwipeMenuListView lstView = null;	
	private ZCReport zcReport = null;
	private List<ZCRecord> zcRecords = null;
	private LinearLayout layoutButton = null;
	private LinearLayout footerMenuLayout;
	private ProximaNovaTextView bulkSelectionRecordsCountView;
	private View shadowView;
	private RelativeLayout footer = null;
	private RelativeLayout footerErrMes  = null;
	private ProgressBar footerProgressBar = null;	
	private Menu menu_2 = null;
	private SubMenu subMenu = null;
	private boolean isOpenedAsPopup = false;
	private boolean isFromMap = false;
	private ZCAsyncTask viewTask =null;		
	public ZOHOUser zohoUser	 = null;
	private ApplicationUIHelper appUIHelper;
	private CustomDrawerLayout mDrawerlayout;
	private ProximaNovaTextView noRecordstextView = null;	
	private View fragmentView = null;
	private List<ZCRecord> resultRecords  = new ArrayList<ZCRecord>();
	private String titleString = "";
	private boolean isOfflineEntries = false;
	private boolean isStoredView = false;	
	private SwipeRefreshLayout swiperefreshview = null;
	private FrameLayout backToTopLayout = null;
	private ProximaNovaTextView backToTopLayoutImgView = null;
	private ProximaNovaTextView downIndicatorForRecords;
	/**
	 * The task runs in this state unless creation switches it to 1007 or 18. Load more switches it
	 * to 6 or 19.
	 */
	private int state = 1;	
	private TextView ziaSearchButton;
	AbsListView.LayoutParams lastFooterparams;
	View dummyHeaderView = null;
	private String offlineSavedViewTableName;
	private boolean isViewAlreadyFetched;
	private boolean isGlobalSearchResult;

	//For individual flow
		private boolean isindividualFlowLoadMoreNeedApiFetch = false;
		private int individualFlowRecordsCount;
		private int individualFlowRecordsDefaultDisplayCount;
		float scale = 0; 
		private Toolbar mToolbar;
		private ZCBaseActivity mactivity;
		AbsListView.LayoutParams  loadMoreFooterparams;
		private View noRecordsMsgContainer;
		private LinearLayout footerLoadMoreLayout;
		private Display display;
		private boolean isSmoothScrollToTop = false;
		private View ziaSearchFooterView;

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		mactivity = (ZCBaseActivity)getActivity();
		Settings.System.getFloat(mactivity.getContentResolver(),
				Settings.System.FONT_SCALE ,
				1.0F);
		fragmentView = inflater.inflate(R.layout.activity_viewfragment, container, false);
		float currentDensity = getContext().getResources().getDisplayMetrics().density;

		scale =currentDensity;

		ZCViewUtil.isBulkActionToRecordListing = false;
		// Returns before any view is wired or the task runs, so lstView and the other fields stay
		// null on this path. The static bulk action flag has already been reset above.
		if(ZCBaseUtil.startAppFromSplashIfAppKilled(mactivity))
		{
			return fragmentView;

		}
		// On recreation from saved state, the layout is returned without listeners, and no load
		// task is started.
		if(savedInstanceState==null)
		{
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
			// Inflated without a parent so it can be added to the list as a footer later.
			footer = (RelativeLayout) inflate.inflate(R.layout.footer, null);	
			footerProgressBar = (ProgressBar)footer.findViewById(R.id.marker_progress);
			footerLoadMoreLayout = (LinearLayout) footer.findViewById(R.id.loadmore_layout);

			footerErrMes  = (RelativeLayout) inflate.inflate(R.layout.networkerror_retry_layout, null);
			// A fully transparent background, so the retry layout blends into the list when shown
			// as a footer.
			footerErrMes.findViewById(R.id.retryLayout).setBackgroundColor(Color.parseColor("#00000000"));
			// Load more step. The window starts at 10 records and grows by 10 on each tap.
			individualFlowRecordsDefaultDisplayCount = 10;
			individualFlowRecordsCount = individualFlowRecordsDefaultDisplayCount;
			if(isInlineView)
			{
				zcReport = dummyZCReport;
				footerLoadMoreLayout.setOnClickListener(new View.OnClickListener() {
					

					@Override
					public void onClick(View v) {
													
						// Each tap widens the visible window by the default step. If fewer records
						// are loaded than the new count, the task must fetch more from the API.
						// Otherwise the next page comes from records already held, and
						// resultRecords is cleared first.
						individualFlowRecordsCount = individualFlowRecordsCount + individualFlowRecordsDefaultDisplayCount;
						
						footerLoadMoreLayout.setVisibility(View.GONE);
						
						// For example, with 15 records loaded and a count of 10, the tap raises
						// the count to 20. Since 15 < 20, an API fetch is flagged and the progress
						// bar is shown.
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
						// Global search results load more through state 19 and keep actions
						// enabled. Every other inline report uses state 6 with actions disabled
						// while it runs.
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
			mDrawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			// 0x4C alpha is 76 of 255, so the drawer scrim is black at about 30% opacity.
			mDrawerlayout.setScrimColor(0x4C000000);


			 // 44 dp converted to pixels. At density 2.0, this gives 88 px.
			 lastFooterparams = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,44f, getActivity().getResources().getDisplayMetrics()));
		 // 60 dp converted to pixels. At density 2.0, this gives 120 px.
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
			if(ZOHOCreator.INSTANCE.getCurrentApplication() != null)
			{	
				int themeColorId = ZCBaseUtil.getThemeColorId(ZOHOCreator.INSTANCE.getCurrentApplication().getThemeColor());
				ZOHOCreator.INSTANCE.getCurrentApplication().getThemeColor();
				// -1 means no matching color resource, so the refresh spinner keeps its default
				// colors.
				if (themeColorId != -1) {
					swiperefreshview.setColorSchemeResources(themeColorId);
				}
			}

			SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {

									
				@Override
				public void onRefresh() {
					// Refresh does nothing until a report exists, and while the bulk action screen
					// is showing.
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
			// When far down, first jump straight to item 15, so the smooth scroll to the top
			// covers at most 15 items.
			if(lstView.getFirstVisiblePosition() > numOfItemsFickScroll)
			lstView.setSelection(numOfItemsFickScroll);
			isSmoothScrollToTop = true;
			lstView.smoothScrollToPosition(0);
			}
		});

		noRecordsMsgContainer = fragmentView.findViewById(R.id.no_records_msg_container);
		ziaSearchButton = fragmentView.findViewById(R.id.zia_search_button);
		ziaSearchButton.setVisibility(View.GONE);
			noRecordstextView = (ProximaNovaTextView)fragmentView.findViewById(R.id.textview_to_display_no_records_available);
			noRecordstextView.setIsFixedFontSize(false);
			// The footer and button are set up only when Zia search is enabled. The button stays
			// hidden here either way.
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
			if(mactivity.getIntent().hasExtra("FROM")) {
				String fromStr = mactivity.getIntent().getStringExtra("FROM");
				// Only the exact value "MAP" marks the report as opened from a map.
				if(fromStr.equals("MAP")) {
					isFromMap = true;
				}
			}

			boolean isFromFilesDownloading = false;
			if(mactivity.getIntent().hasExtra("IS_FROM_FILES_DOWNLOADING_NOTIFICATION")) {
				isFromFilesDownloading = mactivity.getIntent().getBooleanExtra("IS_FROM_FILES_DOWNLOADING_NOTIFICATION", false);
			}

			boolean openOfflineDataAsDefault;

			// Any one of the cached, save offline or files download flags requests offline data.
			// The IS_OFFLINE_VIEW_CAN_LOAD argument below can also turn it on, but never off.
			openOfflineDataAsDefault = mactivity.getIntent().getBooleanExtra("ISCACHED", false) || mactivity.getIntent().getBooleanExtra("FROM_SAVE_OFFLINE", false)|| isFromFilesDownloading;

			Bundle arguments = getArguments();

			if(arguments != null && arguments.getBoolean("IS_OFFLINE_VIEW_CAN_LOAD",false)) {
				openOfflineDataAsDefault = true;
			} 
			mactivity.getIntent().getBooleanExtra("FROM_SAVE_OFFLINE", false);

			this.zcComponent = ZOHOCreator.INSTANCE.getCurrentComponent();
			
			// An inline view replaces the current component with the dummy one. It also turns off
			// pull to refresh and hides the scroll indicators.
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
			if(ZOHOCreator.INSTANCE.getRecordDBHelper()!= null) {
				String tableName		= null;

				if(zcComponent != null){
					tableName   = ZOHOCreator.INSTANCE.getRecordDBHelper().getSavedViewTableName(zcComponent.getAppLinkName(), zcComponent.getAppOwner(), zcComponent.getComponentLinkName());    					
				}

				// Offline data is used only when a saved table exists, its download has completed,
				// and offline opening was requested. Full offline mode needs the user to be
				// viewing the offline view, or a launch from the files download notification.
				// Otherwise the saved data is used only while the network is down.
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
						// An incomplete download clears the component's offline flags, so the
						// online path is taken.
						zcComponent.setShouldStoredInOffline(false);
						zcComponent.setOfflineStoredTableName(null);
					}
				}
			}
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

			mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {

				@SuppressLint ("NewApi")
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					// The cache size will be measured in kilobytes rather than number of items.
					return bitmap.getByteCount()/1024;
				}
			};

			viewTask = new ZCAsyncTask<>(this);
			appUIHelper.disableUIComponents(mactivity);
			// Inline views never start in state 1007. A stored view, or offline data opened in
			// offline mode, does.
			if(!isInlineView && (isStoredView || (isOfflineDataAvailable && isOfflineModeForOfflineData)))
			{
				state = 1007;
			}
				
			// Checked after the stored or offline test, so state 18 wins over 1007 for a global
			// search result. Pull to refresh is turned off on both the layout and the list.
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

			// Loader type and visibility must be set before execute(), so the first load shows the
			// inline loader.
			ZCBaseUtil.setLoaderType(998);
			ZCBaseUtil.setShowLoading(true);
			showInlineLoading(fragmentView);
			viewTask.execute();
		}
		return fragmentView;
	}

	@SuppressLint("NewApi")
	private void setTitleView (int titleViewType) {
		
		
		final ProximaNovaTextView actionBarTitleView = (ProximaNovaTextView)mactivity.findViewById(R.id.actionBarTitle);
		final ProximaNovaTextView actionBarSecondaryTitleView = (ProximaNovaTextView)mactivity.findViewById(R.id.actionBarSecondaryTitleView);
		ZCBaseUtil.setTitleTextViewPropertiesFromTheme(actionBarTitleView,true,null,false,!ZCBaseUtil.isNetworkAvailable(mactivity));
		// Type 99 shows a plain title and hides the dropdown arrow. Type 100 adds a dropdown icon
		// to the right of the title.
		if(titleViewType == 99 ) {
			if(zcComponent != null && zcComponent.getComponentName() != null && mactivity.getClass() !=  ZCBaseDelegate.getHelper(PageModuleUIHelper.class).getIntentClass(ZCComponentType.ZML_PAGE)) {

				// A non-empty titleString takes priority over the component name.
				if(!titleString.equals("")) {
					actionBarTitleView.setText(titleString);
				}
				else {
					actionBarTitleView.setText(zcComponent.getComponentName());
				}
			
			}else if(isOfflineEntries) {
				// The title is the fourth field of TOCONSTRUCTCOMP split on "_split_". Fewer than
				// four fields throws ArrayIndexOutOfBoundsException.
				actionBarTitleView.setText(mactivity.getIntent().getStringExtra("TOCONSTRUCTCOMP").split("_split_")[3]);
			}
			actionBarTitleView.setVisibility(View.VISIBLE);
			actionBarTitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			ProximaNovaTextView dropDownArrow = (ProximaNovaTextView)mactivity.findViewById(R.id.dropdown);
			if(dropDownArrow != null) {
				dropDownArrow.setVisibility(View.GONE);
			}

		}else if (titleViewType == 100) {
			// Type 100 reads zcComponent and the dropdown view without null checks, so both must
			// exist before it is requested.
			if(zcComponent.getComponentName() != null) {

				if(!titleString.equals("")) {
					actionBarTitleView.setText(titleString);
				}
				else {
					actionBarTitleView.setText(zcComponent.getComponentName());
				}

			}
			actionBarTitleView.setHorizontallyScrolling(true);
			actionBarTitleView.setScrollX(0);
			ProximaNovaTextView dropDownArrow = (ProximaNovaTextView)mactivity.findViewById(R.id.dropdown);
			dropDownArrow.setVisibility(View.GONE);
			actionBarTitleView.setPadding(0, 0, ZCBaseUtil.dp2px(12, mactivity), 0);
			FontIconDrawable iconDrawableToBeSet = new FontIconDrawable(mactivity, getString(R.string.icon_dropdown),6,Color.WHITE);
			// Top padding is 5 dp in pixels. At density 3.0, it is 15 px.
			iconDrawableToBeSet.setPadding(0, (int)(5*scale), 0, 0);
			// Following the Drawable convention, mutate() comes before setColorFilter, so the
			// white filter does not reach drawables that share the same constant state.
			iconDrawableToBeSet.mutate();

			iconDrawableToBeSet.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

			actionBarTitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, iconDrawableToBeSet, null);
			actionBarTitleView.setCompoundDrawablePadding(ZCBaseUtil.dp2px(5,mactivity));
			actionBarTitleView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.navigation_menu, menu);
		this.menu_2 = menu;
		// Relies on navigation_menu having a second item that carries a submenu.
		subMenu = menu.getItem(1).getSubMenu();
		// Report specific options are added only once the report has loaded. Until then, the menu
		// holds just the inflated items.
		if(zcReport!=null) {
			addMenuOptions();
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

}
