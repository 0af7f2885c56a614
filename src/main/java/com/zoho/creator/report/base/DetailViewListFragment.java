/*
 * Shows a swipeable pager of record detail pages for a report, a subform record, a choice list, a
 * notification or a link, and runs record actions such as edit, delete, duplicate, print and
 * custom actions from the toolbar. onCreateView reads the launching intent, picks a numeric state,
 * and then either builds the pager at once or starts a ZCAsyncTask. The task calls doInBackground
 * and then onPostExecute, and both branch on the same state field, so state must be set before
 * each execute. Records, the current report and the current component are shared with the
 * ZOHOCreator singleton, and they are saved and restored around open-URL round trips. Forms and
 * URLs started from here come back through onActivityResult, which reloads data by setting a state
 * and starting a new task.
 */
package com.zoho.creator.report.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.collection.LruCache;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import com.zoho.creator.customviews.custompager.CustomViewPager;

import com.zoho.creator.a.interfaces.AppPermissionRequestCallback;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.ZCNotification;
import com.zoho.creator.framework.model.components.ZCOpenUrl;
import com.zoho.creator.framework.model.components.form.ZCActionResult;
import com.zoho.creator.framework.model.components.form.ZCChoice;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCKanbanColumn;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordAction;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.model.components.report.ZCTab;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZCOfflineUtil;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil;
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
import com.zoho.creator.uibase.interfaces.ApplicationUIHelper;
import com.zoho.creator.uibase.interfaces.FormModuleUIHelper;
import com.zoho.creator.uibase.interfaces.report.ZCViewInterface;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class DetailViewListFragment extends InlineViewFragment implements ZCTaskInvokerExtended, ViewPager.OnPageChangeListener {

    /**
     * Set when a PDF or print of the record is started automatically from the intent. onResume
     * then clears it and finishes the screen, so coming back from the print screen closes this
     * screen instead of leaving the summary open.
     */
    private boolean recordPdfOrPrintFinishOnBackPressed;
    private ZCComponent zcComponent = null;
    private ZCNotification zcNotification = null;
	/**
	 * The task for the latest action. Each action replaces it with a new ZCAsyncTask. finish,
	 * interceptBackPressed and onDestroy cancel it when its status is not FINISHED, and the
	 * load-more code checks its RUNNING status so it does not start a second load.
	 */
	private ZCAsyncTask recordsTask;
	private String customActionLinkName;
	/**
	 * Records behind the pager pages, rebuilt from the current report by getRecords in most
	 * states. Index i maps to page i, except when intent_openSummaryDirectly limits the pager to
	 * the single record at intent_recordPosition.
	 */
	private List<ZCRecord> records = new ArrayList<ZCRecord>();
	/**
	 * Holds the page returned by loadMore in state 1004 until onPostExecute appends it to zcReport
	 * and rebuilds the adapter.
	 */
	private List<ZCRecord> resultRecords = new ArrayList<ZCRecord>();
	/**
	 * Fragments last handed to the page adapter. Back handling and onDestroy read the entry at the
	 * current pager index to cancel that page's task.
	 */
	private List<Fragment> fragmentsforPager;
	private CustomViewPager pager;
	private ZCActionResult response;
	private ProximaNovaTextView noRecordsTextView;
	private AlertDialog dialog;
	private View summaryFragmentView;
	private long customActionID;
	/**
	 * Index into records of the record an action targets. It is taken from the pager, or from
	 * intent_recordPosition when only one record is shown. It is also used to put the pager back
	 * on the edited record after a reload.
	 */
	private int currentEditRecordPosition;
	/**
	 * Selects what doInBackground loads and how onPostExecute updates the screen. onCreateView
	 * picks the first value, and each action sets its own value before starting recordsTask.
	 * doInBackground may change it, for example from 1007 or 1011 to 1, or from 1011 to 1018.
	 */
	private int state = 1;
	/**
	 * Becomes 1 once an action or edit may have changed data. finish turns that into RESULT_OK for
	 * the caller. Otherwise the caller gets RESULT_CANCELED, or no explicit result when FROM is
	 * CAL or absent.
	 */
	private int flagAction = 0;
	private HashMap<String,Bitmap> imagesLoaded = new HashMap<String,Bitmap>();
	private ZOHOUser zohoUser;
	private List<ZCSection> zcSections = null;
	private List<ZCTab> zcTabs = new ArrayList<>();
	private boolean isGlobalSearchResult = false;
	private RecordsPageAdapter pageAdapter;
	private String custom_print_content;
	private boolean isfromOfflineEdit;
	/**
	 * Pager position of the shown record, or -1 when no record is shown. onPageScrolled keeps it
	 * current, addMenuOptions reads that record's navigation actions, and onPostExecute moves the
	 * pager to it after the first load.
	 */
	private int recordPosition = -1;

	private boolean intent_notification;
	private boolean intent_openrecord ; 
	private boolean intent_notificationlist;
	private boolean intent_external_notification ;
	private String intent_viewLinkName ;
	private String intent_appLinkName ;
	private String intent_appOwner ;
	private String intent_recordId ;
	private String intent_appId ;
	private String intent_appDispName;
	private String intent_rfid ;
	private boolean intent_storedView;
	private long intent_subFormRecordId;
	private String intent_subformAppLinkName;
	private String intent_subformViewLinkName;
	private long intent_subformViewComponentId;
	private boolean intent_isLinkedSubform;
	private boolean intent_isInlineSubform;
	private String intent_subformBaseViewLinkName;
	private String intent_BaseViewAppLinkName;
	private long intent_BaseFormRecId;
	private boolean intent_isFormLinkURL;
	private boolean intent_isRecordPdfOrPrint;
	private boolean intent_openSummaryDirectly;
	private ZCReport zcReport = null;
	/**
	 * Report loaded for a subform record in state 1009. When intent_subformSummary is set, it
	 * stands in for zcReport in menus and actions.
	 */
	private ZCReport subformView;
	private boolean menuVisibility = false;
	private boolean intent_subformSummary = false;
	private Menu menu;
	private SubMenu subMenu;
	private String notificationAppOwner = null;
	private String notificationAppLinkName = null;	
	private String notificationCompLinkName = null;
	private ProximaNovaTextView primaryTitileTextView = null, secondaryTitleTextView1 = null, secondaryTitleTextView2 = null,
										secondaryTitleTextView3 = null, secondaryTitleTextViewComma1 = null,secondaryTitleTextViewComma2 = null;
	/**
	 * Position passed in the intent, kept apart from recordPosition. When
	 * intent_openSummaryDirectly is set, the pager holds one page at index 0 while the record sits
	 * at this index in records, so actions must use this value and not the pager index.
	 */
	private int intent_recordPosition = -1;
	private ZCField subFormField = null;
	private boolean isRTLMode = false;
	private Toolbar mToolbar;
    
    private boolean isOffline = false;
    boolean isAppStarted;
	
    private ZCBaseActivity mActivity;
	DisplayMetrics metrics = new DisplayMetrics();
	private int progressBarId;
	private int reloadPageId;
	private boolean isShowCrouton;

	private OpenUrlValueHolder openUrlValueHolder;
	float scale = 0;
    /**
     * Bitmap cache shared by all instances because it is static. onCreateView replaces it each
     * time a view is created, so cached images do not outlive the newest screen's view.
     */
    private static LruCache<String, Bitmap> mMemoryCache;
    /**
     * Component, view and theme color saved by storeCurrentComponentDetailsForOpenUrl before an
     * open URL can change the global current ones. restoreCurrentComponentAfterOpenUrl writes back
     * whichever of them is non-null.
     */
    private ZCComponent currentComponentBeforeOpenUrl;
    private ZCReport currentViewBeforeOpenUrl;
    private int themeColorBeforeOpenUrl = 1;
    
    private PopupWindow popup = null;
    /**
     * onPrepareOptionsMenu applies this value to every menu item and its action view.
     * enableActions and disableActions set it and invalidate the menu, so toolbar taps are blocked
     * while a task runs.
     */
    private boolean menuEnableState = false;
    private MCSpriteImageDownloader mcSpriteImageDownloader = null;
	ApplicationUIHelper applicationUIHelper = ZCBaseDelegate.getHelper(ApplicationUIHelper.class);
	private ZCPrintDocumentAdapter zcPrintDocumentAdapter;

	/**
	 * Gives the intent-derived fields empty-string, false or -1 defaults. onCreateView overwrites
	 * them from the launching intent before any of them is used.
	 */
	public DetailViewListFragment() {
		customActionLinkName = "";
		intent_notification = false;
		intent_openrecord = false;
		intent_notificationlist = false;
		intent_external_notification  = false;
		intent_viewLinkName  = "";
		intent_appLinkName = "";
		intent_appOwner = "";
		intent_recordId = "";
		intent_appId = "";
		intent_appDispName = "";
		intent_rfid = "";
		intent_storedView = false;
		intent_subFormRecordId = -1;
		intent_subformAppLinkName = "";
		intent_subformViewLinkName = "";
		intent_subformViewComponentId = -1;
		intent_isLinkedSubform = false;
		intent_subformBaseViewLinkName = "";
		intent_BaseViewAppLinkName = "";
		intent_BaseFormRecId = -1;
		intent_isFormLinkURL = false;
		intent_isRecordPdfOrPrint = false;
		isOpenedAsPopup = false;
		custom_print_content = "";
		isFromMapView = false;
		isFromHtmlView = false;
		isAppStarted = false;
		recordPdfOrPrintFinishOnBackPressed = false;
		isfromOfflineEdit = false;
		intent_subformSummary = false;
		notificationAppOwner = null;
		notificationAppLinkName = null;	
		notificationCompLinkName = null;
		intent_recordPosition = -1;
		subFormField = null;
		isRTLMode = false;
	}

	/**
	 * When the helper reports that it restarted the app from the splash screen, this fragment
	 * returns without enabling its options menu.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean handled = ZCBaseUtil.startAppFromSplashIfAppKilled(getActivity()); 
        if(handled) {
            return;
        }
        setHasOptionsMenu(true);
	}

    /**
     * Reads the intent, sets the theme, toolbar and titles, picks the starting state, and then
     * either fills the pager from in-memory data or starts recordsTask. The view is returned
     * before any background load finishes, so onPostExecute must not assume the layout is already
     * drawn.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// isAppStarted keeps the value from before this screen marks the app as started. onKeyDown
    	// and startNotificationBackIntentIfNeeded use it to tell a cold start from a notification
    	// apart from a running app.
    	isAppStarted = ZCBaseUtil.isAppStarted();
    	ZCBaseUtil.setAppStarted(true);
        mActivity = (ZCBaseActivity) getActivity();
        zohoUser = mActivity.getIntent().getParcelableExtra("ZOHOUSER");
        ZCApplication currentApplication = ZOHOCreator.INSTANCE.getCurrentApplication();

        // Set App's theme color.
    	if (mActivity.getIntent().hasExtra("EXTERNAL_NOTIFICATION") && mActivity.getIntent().getBooleanExtra("EXTERNAL_NOTIFICATION", false)) {
    		// An external notification skips the splash check and marks the in-memory app state as
    		// kept.
    		ZOHOCreator.INSTANCE.setIsAppMemoryNotCleared(true);
    	} else {
            // For other launches, a restarted app goes through splash and this screen finishes.
            // The theme comes from the current application when there is one; otherwise 1 is
            // passed to the theme lookup.
            boolean handled = ZCBaseUtil.startAppFromSplashIfAppKilled(mActivity); 
            if(handled) {
            	finish();
            }
            if(currentApplication != null)	{
            	ZCBaseUtil.getThemeColorId(ZOHOCreator.INSTANCE.getCurrentApplication().getThemeColor());
            	ZCBaseUtil.setTheme(currentApplication.getThemeColor(), mActivity);
            } else {
            	ZCBaseUtil.getThemeColorId(1);
            }
    	}
        
        // Fetch all intent extras.
        Intent intent = mActivity.getIntent();
        Bundle extras = intent.getExtras();
        intent_notification = mActivity.getIntent().getBooleanExtra("notification", false);
        intent_openrecord = mActivity.getIntent().getBooleanExtra("open_record", false);
        intent_notificationlist = mActivity.getIntent().getBooleanExtra("notificationList", false);
        intent_external_notification  = mActivity.getIntent().getBooleanExtra("EXTERNAL_NOTIFICATION", false);
        intent_storedView = mActivity.getIntent().getBooleanExtra("STORED_VIEW", false);
        intent_isFormLinkURL = mActivity.getIntent().getBooleanExtra("FROM_LINK_URL", false);
        intent_isRecordPdfOrPrint = mActivity.getIntent().getBooleanExtra("IS_RECORD_PDF_OR_PRINT", false);
        // Missing string extras become empty strings and missing ids become -1. Later code tests
        // for these defaults, for example the empty owner and link names in the notification
        // lookup.
        intent_viewLinkName = extras.getString("VIEW_LINK_NAME", "");
        intent_appLinkName = extras.getString("APP_LINK_NAME","");
        intent_appOwner = extras.getString("APP_OWNER","");
        intent_recordId = extras.getString("RECORD_ID","");
        intent_appId = extras.getString("APP_ID","");
        intent_appDispName = extras.getString("APP_DISP_NAME","");
        intent_rfid = extras.getString("RFIDCONTENT","");
        zcNotification = intent.getParcelableExtra("ZC_NOTIFICATION");
        intent_subFormRecordId = intent.getLongExtra("SUBFORM_REC_ID",-1);
    	intent_subformAppLinkName = extras.getString("LINKED_VIEW_APP_LINKNAME","");
    	intent_subformViewLinkName = extras.getString("LINKED_VIEW_LINK_NAME","");
    	intent_subformViewComponentId = intent.getLongExtra("LINK_SUB_VIEW_COMPONENT_ID",-1);
    	intent_isLinkedSubform = intent.getBooleanExtra("IS_LINKED_SUBFORM",false);
    	intent_isInlineSubform = intent.getBooleanExtra("IS_INLINE_SUBFORM",false);
    	intent_subformBaseViewLinkName = extras.getString("LINKED_BASE_VIEW_LINK_NAME","");
    	extras.getString("BASE_VIEW_LINK_NAME","");
    	intent_BaseViewAppLinkName = extras.getString("BASE_VIEW_APP_LINK_NAME","");
    	intent_BaseFormRecId = intent.getLongExtra("BASEFORM_REC_ID",-1);
    	intent_subformSummary = intent.getBooleanExtra("IS_SUBFORM_RECORD_SUMMAR", false);
    	intent_openSummaryDirectly = mActivity.getIntent().getBooleanExtra("IS_OPEN_SUMMARY_DIRECTLY", false);

    	// The subform field comes from the shared user-object store under SUB_FIELD. It is read
    	// only for subform summaries, and state 1009 passes it to the report loader and sets its
    	// lookup view.
    	if (intent_subformSummary) {
    		subFormField = (ZCField) ZCBaseUtil.getUserObject("SUB_FIELD");
    	}

        AppCompatActivity activity = ZCBaseUtil.getActivity();
		// When a notification opens an app that is already running, the foreground activity is
		// switched into the notification flow and its ZC objects are set.
		if( isAppStarted && intent_external_notification && activity != null && activity instanceof ZCBaseActivity) {
			ZCBaseActivity zcActivity = (ZCBaseActivity)activity;
			zcActivity.setNotificationFlow(true);
			zcActivity.setActivityZCObjects();
		}
    	ArrayList<Long> selectedIDs = (ArrayList<Long>)mActivity.getIntent().getSerializableExtra("REC_IDS");
		applicationUIHelper.disableUIComponents(mActivity);

		// An inline view uses the dummy component supplied by the hosting page. Otherwise the
		// global current component is used, swapped for the current view when the summary came
		// from an inline report whose component link name differs.
		if (isInlineView) {
			setIsDefaultHeight(true);
			zcComponent =  dummyZCComponent;
		} else {
			if (ZOHOCreator.INSTANCE.getCurrentComponent() != null) {
				zcComponent = ZOHOCreator.INSTANCE.getCurrentComponent();
				if(mActivity.getIntent().getBooleanExtra("IS_SUMMARY_LOADED_FROM_INLINE_REPORT", false)){
					if(ZOHOCreator.INSTANCE.getCurrentView() != null && !zcComponent.getComponentLinkName().equals(ZOHOCreator.INSTANCE.getCurrentView().getComponentLinkName())) {
						zcComponent = ZOHOCreator.INSTANCE.getCurrentView();	
					}
				}
				// The component is saved now so an open URL run later can restore it.
				storeCurrentComponentDetailsForOpenUrl();
			}
		}
		
        // The download manager is fetched here but not used further in this method.
        DownloadManager dm = (DownloadManager)mActivity.getSystemService(Context.DOWNLOAD_SERVICE);
        summaryFragmentView = inflater.inflate(R.layout.activity_records_detail, container, false);
        setProgressBarId(R.id.relativelayout_progressbar);
        setReloadPageId(R.id.networkerrorlayout);
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		noRecordsTextView = (ProximaNovaTextView) summaryFragmentView.findViewById(R.id.textview_to_display_no_components_available);
		noRecordsTextView.setIsFixedFontSize(false);

		isOffline = mActivity.getIntent().getBooleanExtra("OFFLINE_ENTRIES", false);

		mToolbar = (Toolbar) summaryFragmentView.findViewById(R.id.toolBar);
		mToolbar.setTitle("");
		mToolbar.setVisibility(View.GONE);

		// zcReport stays null for notifications and inline views. Those flows fetch their report
		// in doInBackground in states 1007 and 1011.
		zcReport = (intent_notification || isInlineView) ? null : ZOHOCreator.INSTANCE.getCurrentView();
		Toolbar toolbar = isInlineView? null :(Toolbar) mActivity.findViewById(R.id.toolbar);
    	// Detail activities and the app dashboard show the start-screen toolbar, so that toolbar
    	// gets the offline/online indicator instead of the default one.
    	if (mActivity instanceof DetailViewListActivity || ZCBaseDelegate.getHelper(ApplicationUIHelper.class).getAppDashboardClass() == mActivity.getClass()) {
    		toolbar = (Toolbar) mActivity.findViewById(R.id.toolBarStartScreen);
    	}
    	if (zcReport != null && toolbar != null){
			ZCBaseUtil.changeToolbarDrawable(mActivity, toolbar, false, false);
			mActivity.toggleOfflineAndOnlineMode(zcReport.isShowingOfflineView(), ZCBaseUtil.isNetworkAvailable(mActivity));
    	}

		scale = getContext().getResources().getDisplayMetrics().density;

		if(mActivity.getIntent().hasExtra("isGlobalSearchResult")) {
		    isGlobalSearchResult = mActivity.getIntent().getBooleanExtra("isGlobalSearchResult", false);
        }

        mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        mActivity.getSupportActionBar().setDisplayShowHomeEnabled(false);
		mActivity.getSupportActionBar().setDisplayShowCustomEnabled(true);
		mActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
	    mActivity.getSupportActionBar().setDisplayUseLogoEnabled(false);
	    mActivity.getSupportActionBar().setDisplayShowHomeEnabled(false);
        
        pager = (CustomViewPager) summaryFragmentView.findViewById(R.id.viewpager);
        // In RTL the whole pager is mirrored by rotating it 180 degrees on the Y axis. isRTLMode
        // is then passed to every DetailViewFragment that getFragments creates.
        if(ZCBaseUtil.isRTL(mActivity)) {
   			pager.setRotationY(180);
   			isRTLMode = true ;
   		}
        
		// A record summary component always opens at its first record. Other launches use the
		// intent POSITION, which is also kept in intent_recordPosition for the single-record case.
		if((ZOHOCreator.INSTANCE.getCurrentComponent() != null) && ZOHOCreator.INSTANCE.getCurrentComponent().getType().equals(ZCComponentType.RECORD_SUMMARY)) {
			recordPosition = 0;
		} else {
			recordPosition = mActivity.getIntent().getIntExtra("POSITION", -1);
			intent_recordPosition = recordPosition;
		}

		View actionBarView = mActivity.getLayoutInflater().inflate(R.layout.actionbar_layout_recordsummary, null);
		
		primaryTitileTextView = (ProximaNovaTextView) actionBarView.findViewById(R.id.actionBarTitle);
		primaryTitileTextView.setIsFixedFontSize(true);
		primaryTitileTextView.setEllipsize(TextUtils.TruncateAt.END);
		primaryTitileTextView.setTextStyle(ProximaNovaTextStyle.SEMI_BOLD);
		secondaryTitleTextView1 = (ProximaNovaTextView) actionBarView.findViewById(R.id.secondaryTitle1);
		secondaryTitleTextView1.setIsFixedFontSize(true);
		secondaryTitleTextView2 = (ProximaNovaTextView) actionBarView.findViewById(R.id.secondaryTitle2);
		secondaryTitleTextView2.setIsFixedFontSize(true);
		secondaryTitleTextView3 = (ProximaNovaTextView) actionBarView.findViewById(R.id.secondaryTitle3);
		secondaryTitleTextView3.setIsFixedFontSize(true);
		secondaryTitleTextViewComma1 = (ProximaNovaTextView) actionBarView.findViewById(R.id.secondaryTitleComma1);
		secondaryTitleTextViewComma1.setIsFixedFontSize(true);
		secondaryTitleTextViewComma2 = (ProximaNovaTextView) actionBarView.findViewById(R.id.secondaryTitleComma2);
		secondaryTitleTextViewComma2.setIsFixedFontSize(true);

		// When the starting record has header actions, the start-screen toolbar is redrawn with
		// both flags true and the offline/online indicator is refreshed. This happens only when
		// the position is inside the report's records.
		if(zcReport != null && recordPosition >= 0 && recordPosition < ZCViewUtil.getRecords(zcReport).size()) {
			if((ZCViewUtil.getRecords(zcReport).get(recordPosition).getHeaderMenuActionInSummary() != null) && (ZCViewUtil.getRecords(zcReport).get(recordPosition).getHeaderMenuActionInSummary().getActions().size() > 0)){
				Toolbar toolbarForStartScreen = (mActivity instanceof DetailViewListActivity) ? (Toolbar) mActivity.findViewById(R.id.toolBarStartScreen) : null ;
				if (toolbarForStartScreen != null){
					ZCBaseUtil.changeToolbarDrawable(mActivity, toolbarForStartScreen, true, true);
					mActivity.toggleOfflineAndOnlineMode(zcReport.isShowingOfflineView(), ZCBaseUtil.isNetworkAvailable(mActivity));
				}
			}
		}
		boolean isNetworkUnavailable = !ZCBaseUtil.isNetworkAvailable(mActivity);

		// Title views get the theme text settings, and the summary title bar replaces whatever the
		// activity's custom title area showed. Inline views skip this because their host shows the
		// title.
		if (!isInlineView) {
			RelativeLayout actionBarTitleRecordSummaryPrimaryParentRelativeLayout = (RelativeLayout) actionBarView.findViewById(R.id.actionBarTitleRecordSummaryPrimaryParentRelativeLayout);
			RelativeLayout actionBarTitleRecordSummarySecondaryParentRelativeLayout = (RelativeLayout) actionBarView.findViewById(R.id.actionBarTitleRecordSummarySecondaryParentRelativeLayout);
			ZCBaseUtil.setTitleTextViewPropertiesFromTheme(null, false,actionBarTitleRecordSummaryPrimaryParentRelativeLayout, true, isNetworkUnavailable);
			ZCBaseUtil.setTitleTextViewPropertiesFromTheme(null, false,actionBarTitleRecordSummarySecondaryParentRelativeLayout, true, isNetworkUnavailable);
			ZCBaseUtil.setTitleTextViewPropertiesFromTheme(primaryTitileTextView, false,null, false, isNetworkUnavailable);
			ZCBaseUtil.setTitleTextViewPropertiesFromTheme(secondaryTitleTextView1, false,null, false, isNetworkUnavailable);
			ZCBaseUtil.setTitleTextViewPropertiesFromTheme(secondaryTitleTextView2, false,null, false, isNetworkUnavailable);
			ZCBaseUtil.setTitleTextViewPropertiesFromTheme(secondaryTitleTextView3, false,null, false, isNetworkUnavailable);
			ZCBaseUtil.setTitleTextViewPropertiesFromTheme(secondaryTitleTextViewComma1, false,null, false, isNetworkUnavailable);
			ZCBaseUtil.setTitleTextViewPropertiesFromTheme(secondaryTitleTextViewComma2, false,null, false, isNetworkUnavailable);

			RelativeLayout customToolbarTitleLayout = (RelativeLayout) mActivity.findViewById(R.id.customToolbarTitleLayout);
			customToolbarTitleLayout.removeAllViews();
			customToolbarTitleLayout.addView(actionBarView);
		}

		// The cache budget is a quarter of the heap limit, in kilobytes. For example, a 256 MB
		// heap gives maxMemory 262144 and cacheSize 65536, and sizeOf counts each bitmap in
		// kilobytes against that budget.
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 4;

        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {

            @Override
            @SuppressLint("NewApi")
			protected int sizeOf(String key, Bitmap bitmap) {
                // The cache size will be measured in kilobytes rather than
                // number of items.
                return bitmap.getByteCount() / 1024;
            }
        };
        isFromHtmlView = mActivity.getIntent().getBooleanExtra("ISFROMHTMLVIEW", false);
        if(mActivity.getIntent().getStringExtra("FROM") != null && mActivity.getIntent().getStringExtra("FROM").equals("MAP"))  {
             isFromMapView = true;
         }
        
        // Starting state: 2001 for a global search result, 1014 from a map, and 1 otherwise. A
        // notification or open_record launch then overrides it with 1007, and an inline view or
        // link URL overrides everything with 1011 because that check comes last. For example, an
        // intent with both notification and FROM_LINK_URL ends in state 1011.
        if(isGlobalSearchResult) {
			state = 2001;
		} else if(isFromMapView) {
			state = 1014;
		} else {
			state = 1;
		}

        if(mActivity.getIntent().getBooleanExtra("notification", false) || mActivity.getIntent().getBooleanExtra("open_record", false)) {
        	state = 1007;
        } 
		
		if(isInlineView || (mActivity.getIntent().hasExtra("FROM_LINK_URL") && mActivity.getIntent().getBooleanExtra("FROM_LINK_URL", false))) {
			state = 1011;
		}
		
		if(mActivity.getIntent().hasExtra("openAsPopup")){
			isOpenedAsPopup = mActivity.getIntent().getBooleanExtra("openAsPopup",false);
		}
		
        // Subform editing builds records from the shared subform field and shows them at once. CRM
        // choices show the chosen choice in state 1006. A subform record summary loads in state
        // 1009. A report, inline view, notification or link loads in the background, and anything
        // else finishes the screen.
        if (mActivity.getIntent().getBooleanExtra("SubFormedit", false)) {
        	
			int position = mActivity.getIntent().getIntExtra("POSITION", 0);
			ZCField lookUpField = (ZCField) ZCBaseUtil.getUserObject("BASESUBFORMFIELD");
			// Without the shared subform field there is nothing to page through, so the screen
			// finishes.
			if(lookUpField == null) {
				finish();
			} else {
				records= new ArrayList<ZCRecord>();
    			for(int j=0;j < lookUpField.getSubFormEntriesSize();j++) {
    				records.add(lookUpField.getSubFormEntry(j));	
    			}
				setAdapterForPager();
				dismissProgressBar();
		        pager.setCurrentItem(position);
		        pager.setOnPageChangeListener(this);
		        
			}
		
        } else if (mActivity.getIntent().getBooleanExtra("ISCRMCHOICES", false)) {

			state = 1006;
			int position = mActivity.getIntent().getIntExtra("POSITION", 0);
			ZCRecordValue lookUpField = (ZCRecordValue) ZCBaseUtil.getUserObject("ZCRECORDVALUE");
			if(lookUpField == null) {
				finish();
			} else {
				List choices = lookUpField.getChoices();
				records= new ArrayList<ZCRecord>();
				((List) records).add(choices.get(position));
				setAdapterForPager();
				dismissProgressBar();
				pager.setCurrentItem(position);
				pager.setOnPageChangeListener(this);
				primaryTitileTextView.setText("");
			}

		} else if (mActivity.getIntent().getBooleanExtra("IS_SUBFORM_RECORD_SUMMAR", false)) {
			primaryTitileTextView.setText("");
			state = 1009;
			// The subform record summary has no report yet. doInBackground fetches subformView in
			// state 1009 and onPostExecute then builds the pager.
			recordsTask = new ZCAsyncTask(this);
			recordsTask.execute();
		} else if (zcReport != null || isInlineView || mActivity.getIntent().getBooleanExtra("notification", false) || mActivity.getIntent().getBooleanExtra("open_record", false) || mActivity.getIntent().getBooleanExtra("IS_SUBFORM_RECORD_SUMMAR", false) || mActivity.getIntent().getBooleanExtra("FROM_LINK_URL", false)) {
			// The inline loading UI stays up until onPostExecute calls finishInlineLoading.
			showInlineLoading(summaryFragmentView);
            isOffline = mActivity.getIntent().getBooleanExtra("OFFLINE_ENTRIES", false);
			recordsTask = new ZCAsyncTask(this);
			recordsTask.execute(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
       		finish();
		}
		
        final ViewPager pagerView = pager;
		// The listener removes itself on its first layout pass, so its body runs only once.
		pagerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				@SuppressWarnings("deprecation")
				ViewTreeObserver.OnGlobalLayoutListener listener = this;
                pagerView.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
            }
        });
		
        return summaryFragmentView;
    }

    /**
     * Chooses the menu by flow. Offline entries get tinted delete and edit icons, and CRM choices
     * get select and cancel. Subform editing gets delete and edit, with delete hidden on request;
     * notification and open_record launches get no menu. Every other flow gets the summary
     * navigation menu, whose first three items addMenuOptions fills. Inline views add no menu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu,
                                    MenuInflater inflater) {
    	ZCReport zcReport = intent_subformSummary ? subformView : this.zcReport;
    	if(isInlineView){
    		return;
    	}

        if (isOffline) {
            inflater.inflate(R.menu.delete_and_edit_menu, menu);
            MenuItem deleteItem = menu.findItem(R.id.action_delete);
            MenuItem editItem = menu.findItem(R.id.action_edit);
            int colorResId = Color.WHITE;
            ZCApplication currentApplication = ZOHOCreator.INSTANCE.getCurrentApplication();
            if(currentApplication != null)	{
            	colorResId = ZCBaseUtil.getThemeColor(currentApplication.getThemeColor(), mActivity);
            }

			// A theme menu color that starts with '#' overrides the application theme color for
			// the icons.
			if(ZCTheme.INSTANCE.getMenuIconColor().startsWith("#")) {
				colorResId = Color.parseColor(ZCTheme.INSTANCE.getMenuIconColor());
			}

            deleteItem.setIcon(new FontIconDrawable(mActivity, getString(R.string.icon_delete), 17, colorResId));
            editItem.setIcon(new FontIconDrawable(mActivity, getString(R.string.icon_edit), 17, colorResId));
			this.menu = menu;
        } else if (mActivity.getIntent().getBooleanExtra("ISCRMCHOICES", false)) {
            inflater.inflate(R.menu.select_and_cancel_menu, menu);
			this.menu = menu;
        } else if (mActivity.getIntent().getBooleanExtra("SubFormedit", false) || mActivity.getIntent().getBooleanExtra("open_record", false)) {
			if (mActivity.getIntent().getBooleanExtra("notification", false) || mActivity.getIntent().getBooleanExtra("open_record", false)) {
				return;
			}
			mActivity.getMenuInflater().inflate(R.menu.delete_and_edit_menu, menu);
			this.menu = menu;
	        MenuItem deleteAction = menu.findItem(R.id.action_delete);
	        MenuItem editAction = menu.findItem(R.id.action_edit);
	        deleteAction.setIcon(new FontIconDrawable(mActivity, getString(R.string.icon_delete), 18, Color.WHITE));
			editAction.setIcon(new FontIconDrawable(mActivity, getString(R.string.icon_edit), 18, Color.WHITE));
			if(mActivity.getIntent().hasExtra("isSubformDeleteEntryHidden")){
				menu.findItem(R.id.action_delete).setVisible(!mActivity.getIntent().getBooleanExtra("isSubformDeleteEntryHidden", false));
			}
		} else {
        	inflater.inflate(R.menu.navigation_menu_summary, menu);
        	this.menu =menu;
			// The third item holds the overflow submenu. addMenuOptions clears that submenu and
			// uses items 0 and 1 as the edit and delete slots.
			subMenu = menu.getItem(2).getSubMenu();
			if(zcReport != null) {
				addMenuOptions();
			}

			if (mActivity.getIntent().getBooleanExtra("STORED_VIEW", false)) {
				menu.findItem(R.id.action_overflow_formlisting).setVisible(false);
			}
		}
    }

	/**
	 * Fills the three toolbar slots from the current record's navigation actions. Slot 0 holds
	 * edit or the single non-custom action, slot 1 holds delete, and slot 2 holds an overflow
	 * popup listing the rest. Each slot uses a custom action view whose click calls executeAction,
	 * and all three slots start hidden.
	 */
	@SuppressLint("NewApi")
	private void addMenuOptions(){
		menuVisibility = false;

		if(subMenu != null) {
			subMenu.clear();
		}

		if (menu != null) {
			menu.getItem(0).setVisible(false);
			menu.getItem(1).setVisible(false);
			menu.getItem(2).setVisible(false);
		}

    	// subformView stands in for zcReport in subform summaries. records is re-read here so that
    	// recordPosition indexes the current data.
    	ZCReport zcReport = intent_subformSummary ? subformView : this.zcReport;
		records = getRecords(zcReport);
		int colorResId = Color.WHITE;
		ZCApplication currentApplication = ZOHOCreator.INSTANCE.getCurrentApplication();
		if(currentApplication != null)	{
			colorResId = ZCBaseUtil.getThemeColor(currentApplication.getThemeColor(), mActivity);
		}

		if(ZCTheme.INSTANCE.getMenuIconColor().startsWith("#")) {
			colorResId = Color.parseColor(ZCTheme.INSTANCE.getMenuIconColor());
		}

		// Needs a report and a recordPosition inside records. Otherwise only the overflow slot is
		// hidden, and slots 0 and 1 stay hidden from the reset above.
		if(zcReport!= null && recordPosition >= 0  && records != null && records.size() > recordPosition) {
			ZCRecordAction actions = records.get(recordPosition).getNavigationMenuActionInSummary();

			// For subform summaries, every action other than a custom action is removed from the
			// record's own action list before any slot is filled.
			if(intent_subformSummary) {
				removeSubformSummaryUnsupportedActionsInHeader(actions);
			}

			// editOrDeleteCount counts the actions placed in slots 0 and 1, so the overflow
			// appears only when more actions remain. For example, edit, delete and one custom
			// action give a count of 2 against a size of 3, so the overflow is shown.
			int editOrDeleteCount = 0;
			// A single action that is not a custom action goes straight to slot 0 whatever its
			// type. A lone print or duplicate action therefore also shows as an icon instead of in
			// the overflow.
			if ((actions != null) && (actions.getActions().size() == 1) && (actions.getActions().get(0).getType() != ZCActionType.CUSTOM_ACTION)){
				MenuItem item = menu.getItem(0);
				final ZCAction action = actions.getActions().get(0);
				ZCActionType actionType = action.getType();
				MenuItemCompat.setActionView(item, R.layout.layout_for_menu_icon);
				RelativeLayout relativeLayoutForActionBarMenu = (RelativeLayout)  MenuItemCompat.getActionView(item);
                ProximaNovaTextView actionBarMenuImage = (ProximaNovaTextView) relativeLayoutForActionBarMenu.findViewById(R.id.actionbar_menu_image);
                item.setTitle(action.getActionDisplayName());
                actionBarMenuImage.setText(ZCViewUtil.getStringForActionType(actionType, mActivity));
    			item.setVisible(true);
				editOrDeleteCount++;
				relativeLayoutForActionBarMenu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        executeAction(action);
                    }
                });

            	actionBarMenuImage.setTextColor(colorResId);
			} else if (actions != null) {
				for (int i = 0; i < actions.getActions().size(); i++) {
					final ZCAction action = actions.getActions().get(i);
					final ZCActionType actionType = action.getType();
					if (actionType == ZCActionType.EDIT) {
						MenuItem item = menu.getItem(0);
						MenuItemCompat.setActionView(item, R.layout.layout_for_menu_icon);
						RelativeLayout relativeLayoutForActionBarMenu = (RelativeLayout) MenuItemCompat.getActionView(item);
						ProximaNovaTextView actionBarMenuImage = (ProximaNovaTextView) relativeLayoutForActionBarMenu.findViewById(R.id.actionbar_menu_image);
						item.setTitle(action.getActionDisplayName());
						actionBarMenuImage.setText(ZCViewUtil.getStringForActionType(actionType, mActivity));
						actionBarMenuImage.setTextColor(colorResId);
						item.setVisible(true);
						editOrDeleteCount++;
						relativeLayoutForActionBarMenu.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								executeAction(action);
							}
						});
					} else if (actionType == ZCActionType.DELETE) {
						MenuItem item = menu.getItem(1);
						MenuItemCompat.setActionView(item, R.layout.layout_for_menu_icon);
						RelativeLayout relativeLayoutForActionBarMenu = (RelativeLayout) MenuItemCompat.getActionView(item);
						ProximaNovaTextView actionBarMenuImage = (ProximaNovaTextView) relativeLayoutForActionBarMenu.findViewById(R.id.actionbar_menu_image);
						item.setTitle(action.getActionDisplayName());
						actionBarMenuImage.setText(ZCViewUtil.getStringForActionType(actionType, mActivity));
						actionBarMenuImage.setTextColor(colorResId);
						item.setVisible(true);
						editOrDeleteCount++;
						relativeLayoutForActionBarMenu.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								executeAction(action);
							}
						});
					}
				}
			}

			// The overflow slot gets a 40 dp wide action view with the "more" icon and no count
			// badge. For example, at density 3 the width is 120 px.
			if ((actions != null) && (actions.getActions().size() > editOrDeleteCount)) {
				menuVisibility = true;
				MenuItem item = menu.getItem(2);
				MenuItemCompat.setActionView(item, R.layout.layout_for_menu_icon);
				final RelativeLayout relativeLayoutForActionBarMenu = (RelativeLayout) MenuItemCompat.getActionView(item);

                relativeLayoutForActionBarMenu.getLayoutParams().width = (int)(40*scale);
                relativeLayoutForActionBarMenu.setGravity(Gravity.CENTER);

				// FontIcons
				ProximaNovaTextView notificationCount = (ProximaNovaTextView) relativeLayoutForActionBarMenu.findViewById(R.id.actionbar_notifcation_textview);
				notificationCount.setVisibility(View.GONE);
				ProximaNovaTextView actionBarMenuImage = (ProximaNovaTextView) relativeLayoutForActionBarMenu.findViewById(R.id.actionbar_menu_image);
				actionBarMenuImage.setPadding(0, 0, ZCBaseUtil.dp2px(8, mActivity), 0);
				actionBarMenuImage.setText(getString(R.string.icon_more));
				actionBarMenuImage.setTextColor(colorResId);
				relativeLayoutForActionBarMenu.setOnClickListener(new View.OnClickListener() {
					@SuppressLint("ResourceAsColor")
					@Override
					public void onClick(View v) {
						// The popup is built on each tap and lists only the actions that are
						// neither edit nor delete. Each row's position maps straight into
						// overflowActions, and the popup closes after the tapped action runs.
						final boolean isRevealFirstAction = zcReport.getNavigationMenuActionInSummary().isRevealFirstAction();
						popup = new PopupWindow(mActivity);
						LayoutInflater mInflater = mActivity.getLayoutInflater();
						View customView = mInflater.inflate(R.layout.action_more_popup, null);
						ListView overFlowList = (ListView) customView.findViewById(R.id.action_more_popup_window);
						ProximaNovaTextView actionMoreTitle = (ProximaNovaTextView) customView.findViewById(R.id.action_more_titleView);
						actionMoreTitle.setVisibility(View.GONE);
						List<String> menuOptions = new ArrayList<String>();
						final List<ZCAction> overflowActions = new ArrayList<ZCAction>();
						for (int i = 0; i < actions.getActions().size(); i++) {
                            if (actions.getActions().get(i).getType() != ZCActionType.EDIT && actions.getActions().get(i).getType() != ZCActionType.DELETE) {
                                menuOptions.add(actions.getActions().get(i).getActionDisplayName());
                                overflowActions.add(actions.getActions().get(i));
                            }
                        }

						ZCViewUtil.ActionsListViewAdapter actionsArrayAdapter = new ZCViewUtil.ActionsListViewAdapter(mActivity, menuOptions, true, zcReport, overflowActions);
						overFlowList.setDivider(null);
						overFlowList.setAdapter(actionsArrayAdapter);
						overFlowList
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> arg0,
															View arg1, int pos, long id) {
										executeAction(overflowActions.get(pos));
										popup.dismiss();
									}

								});
						// The width is half of the display height in landscape and half of the
						// width in portrait. In both cases that is half the shorter side; for
						// example, a 1080x1920 screen gives 540 px either way.
						if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
							popup.setWidth(mActivity.getWindowManager()
									.getDefaultDisplay().getHeight() / 2);
						} else {
							popup.setWidth(mActivity.getWindowManager()
									.getDefaultDisplay().getWidth() / 2);
						}
						popup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
						popup.setOutsideTouchable(true);
						popup.setFocusable(true);
						popup.setContentView(customView);
						final boolean isRtl = ZCBaseUtil.isRTL(mActivity);
						if (isRtl) {
							popup.setAnimationStyle(R.style.popup_overflow_animation_rtl);
						} else {
							popup.setAnimationStyle(R.style.popup_overflow_animation);
						}
						// Elevation and the rounded background need API 21. Older devices get a
						// plain background drawable instead.
						if (Build.VERSION.SDK_INT >= 21) {
							popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_single_line_edittext_round_corner));
							popup.setElevation(ZCBaseUtil.dp2px(7, getContext()));
						} else {
							popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.profile_view_bg));
						}
						int marginAllSides = (int) (4 * scale);
						if (isRtl) popup.getContentView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
						// The popup is placed 4 dp from the right edge, or from the left edge in
						// RTL, and 4 dp below the status bar. For example, a 1080 px screen at
						// density 3 with a 540 px popup gives x = 1080 - 540 - 12 = 528.
						int x = isRtl ? marginAllSides : mActivity.getWindowManager().getDefaultDisplay().getWidth() - popup.getWidth() - marginAllSides;
						int y = ZCBaseUtil.getStatusBarHeight(mActivity) + marginAllSides;
						popup.showAtLocation(v, Gravity.NO_GRAVITY, x, y);
					}
				});
			}

			// The overflow item stays visible only when the branch above found actions left over,
			// and its own icon, if any, is tinted to the menu color.
			MenuItem overflowItem = menu.getItem(2);
			overflowItem.setVisible(menuVisibility);
			if(overflowItem.getIcon() != null) {
				overflowItem.getIcon().setColorFilter(colorResId, PorterDuff.Mode.SRC_ATOP);
			}
		} else {
			menu.getItem(2).setVisible(false);
		}
	}

	/**
	 * Removes entries in place and steps i back after each removal, so the element that shifts
	 * into slot i is also checked. The record's own action list is changed, not a copy.
	 */
	private void removeSubformSummaryUnsupportedActionsInHeader(ZCRecordAction actions) {
		if(actions!= null && actions.getActions() != null) {
			List<ZCAction> list = actions.getActions();
			for(int i = 0; i < list.size(); i++) {
				ZCAction action = list.get(i);
				if(!isSupportedActionForSubformSummary(action)){
					list.remove(i);
					i--;
				}
			}
		}
	}

	/**
	 * Only custom actions are kept for subform summaries. A null action or a null type counts as
	 * unsupported.
	 */
	private boolean isSupportedActionForSubformSummary(ZCAction action) {
		if(action != null && action.getType() != null) {
			switch (action.getType()) {
				case CUSTOM_ACTION:
					return true;
				default:
					return false;
			}
		}

		return false;
	}

	/**
	 * Builds one DetailViewFragment per record, numbered from 1, or only the record at
	 * intent_recordPosition when the summary opens directly. A trailing EmptyFragment is added
	 * when more records can be loaded; it is the load-more page that onPageScrolled watches for.
	 */
	@SuppressLint("NewApi")
	private List<Fragment> getFragments() {
		List<Fragment> fragList = new ArrayList<Fragment>();
		for (int i = 0; i < records.size(); i++) {
			if(intent_openSummaryDirectly && (intent_recordPosition != i)){
				continue;
			}

                    fragList.add(new DetailViewFragment(records.get(i), (i + 1),
                            zcTabs, subformView, onPostSummaryFileDownloadActionsHelper, this, isRTLMode));

		}
		// The trailing page is added only for FROM values VIEW or empty, or for a record-summary
		// component. It also needs the report to be unfinished, or to be a global search view with
		// more elements.
		if (((mActivity != null && mActivity.getIntent().hasExtra("FROM")) || ((ZOHOCreator.INSTANCE.getCurrentComponent() != null) && ZOHOCreator.INSTANCE.getCurrentComponent().getType().equals(ZCComponentType.RECORD_SUMMARY)))
				&& (((mActivity.getIntent().getStringExtra("FROM") != null) && (mActivity.getIntent().getStringExtra("FROM").equals("VIEW") || mActivity.getIntent().getStringExtra("FROM").equals(""))) || ZOHOCreator.INSTANCE.getCurrentComponent().getType().equals(ZCComponentType.RECORD_SUMMARY))) {
			if (!isLastReached(zcReport) || (zcReport != null && zcReport.isGlobalSearchResultView() && zcReport.isHasMoreElements())) {
				EmptyFragment ef = new EmptyFragment(isNetworkAvailable());
				fragList.add(ef);
			}
		}
		return fragList;
	}

	/**
	 * Task-invoker overload; it ignores the invoke count and helper and runs the state-driven
	 * work.
	 */
	@Override
	public void doInBackground(int taskInvokeCount, ZCAsyncTaskHelper asyncTaskHelper) throws ZCException, CloneNotSupportedException {
		doInBackground();
	}

	// The work done here depends on the current task state.
	@Override
	public void doInBackground() throws ZCException, CloneNotSupportedException{

        // Each run starts from the global current view, so any state that does not reassign
        // zcReport acts on whatever view is current now. The component is saved before and after
        // the work.
        long transactionStartTime = System.currentTimeMillis();
        zcReport = ZOHOCreator.INSTANCE.getCurrentView();
		storeCurrentComponentDetailsForOpenUrl();
		if (state == 1) {
			// After an offline edit, the form's offline records are reloaded into the current view
			// before the records list is rebuilt from it.
			if (isfromOfflineEdit) {
				ZOHOCreator.INSTANCE.getFormOfflinedRecords(ZOHOCreator.INSTANCE.getCurrentForm(), ZCBaseUtil.isNetworkAvailable(mActivity));
				zcReport = ZOHOCreator.INSTANCE.getCurrentView();
			}
			records = getRecords(zcReport);

		} else if(state == 1007) {
        	// Notification and open_record launches resolve the owner, app, view and record id,
        	// fetch the report for that one record, and store it as the global component and view.
        	// state drops to 1 so that onPostExecute builds the pager.
        	if(intent_notification || intent_openrecord) {
				state = 1;
				// As the task root, and when not opened from the notification list, the user is
				// fetched again.
				if(mActivity.isTaskRoot() && !intent_notificationlist){
        			zohoUser = ZOHOCreator.getZohoUser(true);
        		}
					
				String viewLinkName = intent_viewLinkName;
				String appLinkName = intent_appLinkName;
				String appOwner = intent_appOwner;
				String recordId = intent_recordId;
				String appId = intent_appId;
				String dispName = intent_appDispName;
				String rfidContent = intent_rfid;
				String formLinkName = null;

				// A parcelled notification overrides the intent strings. An open_record launch
				// then takes the owner and app link name from the current application.
				if(zcNotification != null){
					appLinkName = zcNotification.getAppLinkName();
					appOwner = zcNotification.getAppOwnerName();
					viewLinkName = zcNotification.getViewLinkName();
					recordId = zcNotification.getRecordId();
					appId = zcNotification.getAppId();
					dispName = zcNotification.getAppDisplayName();
					formLinkName = zcNotification.getFormLinkName();
				}
				if(intent_openrecord) {
					appLinkName = ZOHOCreator.INSTANCE.getCurrentApplication().getAppLinkName();
					appOwner = ZOHOCreator.INSTANCE.getCurrentApplication().getAppOwner();
				}else if (intent_notification) {

					// The lookup key is the RFID content. For non-external notifications a comma
					// and the owner are appended; for example, content "abc" and owner "u1" give
					// "abc,u1".
					String refId = rfidContent;
					if (!intent_external_notification) {
						refId = refId + "," + appOwner;
					}
					// External notifications look the record up only when the owner, app or view
					// name is missing; in-app ones look it up only when opened from the
					// notification list. A null lookup result throws a ZCException. An empty owner
					// ends the run, and onPostExecute then shows the no-records text.
					if (intent_external_notification ? (appOwner == null || appOwner.isEmpty() || appLinkName == null || appLinkName.isEmpty() || viewLinkName == null || viewLinkName.isEmpty()) : intent_notificationlist) {
						zcNotification = ZOHOCreator.getRecordInfoFromRefId(refId);
						if (zcNotification == null) {
							throw new ZCException(mActivity.getString(R.string.commonerror_erroroccured), 2, "Notification Object is null");
						}

						appLinkName = zcNotification.getAppLinkName();
						appOwner = zcNotification.getAppOwnerName();
						viewLinkName = zcNotification.getViewLinkName();
						recordId = zcNotification.getRecordId();
						appId = zcNotification.getAppId();
						dispName = zcNotification.getAppDisplayName();
						formLinkName = zcNotification.getFormLinkName();
						if (zcNotification.getAppOwnerName() == null || zcNotification.getAppOwnerName().isEmpty()) {
							return;
						}
					}
					notificationAppLinkName = appLinkName;
					notificationAppOwner = appOwner;
					notificationCompLinkName = viewLinkName;
					// The names found are kept for the back-press dashboard intent, and the
					// current application is switched only when the helper asks for it.
					if(applicationUIHelper.isSetCurrentApplicationFromNotification(mActivity)) {
						ZOHOCreator.setCurrentApplication(notificationAppOwner, notificationAppLinkName,notificationAppLinkName);
					}
				}

				zcComponent = new ZCComponent(appOwner,appLinkName, ZCComponentType.REPORT, viewLinkName, viewLinkName,0);
				zcReport = ZOHOCreatorReportUtil.INSTANCE.getReport(zcComponent, true,recordId,true);
				ZOHOCreator.INSTANCE.setCurrentComponent(zcComponent);
				ZOHOCreator.INSTANCE.setCurrentView(zcReport);
				recordPosition = 0;
				// An opened record shows no summary menu actions; a placeholder record is added when none came back.
				if(zcReport != null && !intent_notification) {
					if(zcReport.getRecords() != null && zcReport.getRecords().size() >= 1) {
						for(ZCRecord record : zcReport.getRecords()) {
							record.setNavigationMenuActionInSummary(null);
							record.setHeaderMenuActionInSummary(null);
							record.setFooterMenuActionInSummary(null);
							record.setOnTapRecordActionInSummary(null);
							record.setOnLongPressRecordActionInSummary(null);
						}
					} else {
						ArrayList<ZCRecordValue> recordValues = new ArrayList<ZCRecordValue>();
						List<ZCRecord> recordsToAdd = new ArrayList<ZCRecord>();
						// The placeholder uses the record id from the intent, so Long.parseLong
						// throws if that id is empty or not numeric.
						recordsToAdd.add(new ZCRecord(Long.parseLong(recordId), recordValues));
						zcReport.addRecords(recordsToAdd);
					}
				}
				records = getRecords(zcReport);
				if(zcReport != null) {
					// The report is marked as a notification view with the selected record id, for
					// both notification and open_record launches.
					zcReport.setNotificationView(true);
					zcReport.setSelectedNotificationRecId(recordId);
				}
			}
        	
	 		// The profile picture is downloaded only when both a user and a report exist. A
	 		// malformed profile URL is printed and leaves url null, which is still passed to the
	 		// download helper.
	 		if(zohoUser != null && zcReport != null) {
				URL url = null;
				try {
					url = new URL(ZOHOCreator.getUserProfileImageURL());
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				Bitmap profileImage = ZCBaseUtil.downloadBitmapFromUrl(url, true, true, zcReport.getComponentName(),true, true);
				ZOHOUser.setProfilePicImage(profileImage);
			}

		}
        else if(state == 1014) {
            records = getRecords(zcReport);
        }  else if (state == 1004) {
			if(zcReport != null) {
				if(intent_storedView) {
					resultRecords = zcReport.loadMore(false, false, zcComponent);
				} else {
					resultRecords = zcReport.loadMore(ZCBaseUtil.isNetworkAvailable(mActivity), false, zcComponent);
				}
			}
        } else if (state == 8001) {
        	if (zcReport != null) {
				if(intent_storedView) {
					zcReport.loadMoreKanbanColumnRecords(zcComponent, zcReport.getCurrentKanbanColumn(), false, false);
				} else {
					zcReport.loadMoreKanbanColumnRecords(zcComponent, zcReport.getCurrentKanbanColumn(), ZCBaseUtil.isNetworkAvailable(mActivity), false);
				}
			}
		} else if (state == 2002) {
        	if(zcReport != null) {
				records = zcReport.loadMoreGlobalSearchResult();
			}
        } else if(state == 1001) {
        	// An offline delete removes the entry by record id from the form's offline table and
        	// from offline_action, then clears the view's records and reloads them from offline
        	// storage. For example, app "a", owner "o" and form "f" give the table "zc_a_o_f".
        	if(isOffline) {
        		ZCRecordsDBHelper rdb = ZOHOCreator.INSTANCE.getRecordDBHelper();
				final int position = pager.getCurrentItem();
				ZCRecord recordToDelete = records.get(position);
				if (ZOHOCreator.INSTANCE.getCurrentForm() != null) {
					rdb.deleteValueFromOfflineSubmissionsTable("zc_" + ZOHOCreator.INSTANCE.getCurrentForm().getAppLinkName() + "_"
							+ ZOHOCreator.INSTANCE.getCurrentForm().getAppOwner() + "_"
							+ ZOHOCreator.INSTANCE.getCurrentForm().getComponentLinkName(), ""+recordToDelete.getRecordId(), ZCOfflineUtil.INSTANCE.getDBSyncStatus());
					rdb.deleteValueFromOfflineSubmissionsTable("offline_action", ""+recordToDelete.getRecordId(), ZCOfflineUtil.INSTANCE.getDBSyncStatus());
					ZCViewUtil.getRecords(zcReport).clear();
					ZOHOCreator.INSTANCE.getFormOfflinedRecords(ZOHOCreator.INSTANCE.getCurrentForm(), false);
				}
				zcReport = ZOHOCreator.INSTANCE.getCurrentView();
				records = getRecords(zcReport);
				
        	} else {
        		// An online delete sends the current record id and reloads the report only when
        		// the response has no error. onPostExecute reads response to show the outcome.
        		if (zcReport != null) {
					List<Long> recordIds = getRecordIdsForAction();
					response = zcReport.deleteRecords(recordIds, ZCBaseUtil.isNetworkAvailable(mActivity));
					if (!response.isError()) {
						zcReport.reloadRecords(ZCBaseUtil.isNetworkAvailable(mActivity), false, zcComponent);
					}
				}
				
        	}
        } else if (state == 1002) {
    		// Duplicates the current record, clears the loaded image map, and reloads only when
    		// the response has no error.
    		if (zcReport != null) {
    			List<Long> recordIds = getRecordIdsForAction();
    			response = zcReport.duplicateRecords(recordIds);
    			imagesLoaded.clear();
				if (!response.isError()) {
					zcReport.reloadRecords(ZCBaseUtil.isNetworkAvailable(mActivity), false, zcComponent);
				}
			}
    	} else if(state == 13) {
			// Custom actions run against subformView in subform summaries. flagAction marks the
			// data as changed for the caller.
			ZCReport zcReport = intent_subformSummary ? subformView : this.zcReport;
			if (zcReport != null) {
				List<Long> recordIds = getRecordIdsForAction();
				response = zcReport.customAction(customActionID, recordIds, customActionLinkName);
				flagAction = 1;

			}
		} else if(state == 1013) {
			// Fetches the custom print HTML for the current record. An empty result makes
			// onPostExecute print the standard summary instead.
			custom_print_content = ZCViewUtil.getCustomSummaryPrintContent(getRecordIdsForAction(), zcReport, true);
    	} else if (state == 1003) {
    		if (zcReport != null) {
    			// Reloads the report while keeping the edited record's position, and clears the
    			// loaded image map so pages fetch fresh images.
    			zcReport.reloadRecords(ZCBaseUtil.isNetworkAvailable(mActivity), false, zcComponent, currentEditRecordPosition);
    			imagesLoaded.clear();
			}
    	} else if (state == 18) {
			ZCField lookUpField = (ZCField) ZCBaseUtil.getUserObject("BASESUBFORMFIELD");
	    } else if (state == 4003) {
            // Opening a URL to another app fetches that app's section list and makes sure the
            // target component is in it. This happens only when both the app link name and the
            // owner are non-empty; onPostExecute then sets the component current.
            if(openUrlValueHolder != null) {
                if((openUrlValueHolder.getAppLinkName() != null) && (openUrlValueHolder.getAppOwnerName() != null) && (openUrlValueHolder.getAppLinkName().length() > 0) && (openUrlValueHolder.getAppOwnerName().length() > 0)){
                    ZCApplication app = new ZCApplication(openUrlValueHolder.getAppOwnerName(), openUrlValueHolder.getAppLinkName(), openUrlValueHolder.getAppLinkName(), true, null);
                    zcSections = ZOHOCreator.getSectionList(app, ZCBaseUtil.isNetworkAvailable(mActivity));
                    ZCBaseUtilKt.INSTANCE.checkAndAddComponentsIfRequired(openUrlValueHolder.getAppOwnerName(),openUrlValueHolder.getAppLinkName(),zcSections, openUrlValueHolder.getCompLinkName());
                }
            }
		} else if (state == 2001) {
            records =  getRecords(zcReport);
        }
		else if (state == 1009) {
			// Fetches the report holding the subform record, links it to the subform field, and
			// stores it as SUBFORM_VIEW. records and tabs are filled only when a report came back.
			subformView = ZOHOCreatorReportUtil.INSTANCE.getReportForSubformRecord(intent_subformAppLinkName, intent_subformViewLinkName, intent_subformViewComponentId, intent_subFormRecordId,
                    intent_isLinkedSubform, ZCBaseUtil.isNetworkAvailable(getContext()), intent_subformBaseViewLinkName, zcReport, intent_isInlineSubform, intent_BaseFormRecId, intent_BaseViewAppLinkName, subFormField);
			if(subformView != null && subFormField != null) {
				subFormField.setLookupView(subformView);
			}
			if(subformView != null) {
				records = getRecords(subformView);
				zcTabs = subformView.getZcTabs();
			}
			ZCBaseUtil.setUserObject("SUBFORM_VIEW", subformView);
        } else if (state == 1011) {
	        	if(isInlineView || intent_isFormLinkURL) {
					// The component's query string holds the record link id. It is read and then
					// cleared before the report for that record is fetched and made the current
					// view.
					ZCComponent component = isInlineView ? zcComponent : ZOHOCreator.INSTANCE.getCurrentComponent();
					if(component != null) {
		        		String recordLinkId = component.getQueryString();
		        		component.setQueryString(null);
						zcReport = ZOHOCreatorReportUtil.INSTANCE.getReport(component, true,recordLinkId,true);
						ZOHOCreator.INSTANCE.setCurrentView(zcReport);
						state = 1;
						if (zcReport != null) {
							records = getRecords(zcReport);
							zcReport.setNotificationView(true);
							zcReport.setSelectedNotificationRecId(recordLinkId);
							// A custom record summary fetches its HTML and switches to state 1018,
							// so onPostExecute shows a web view instead of the pager.
							if(!records.isEmpty() && zcReport.isCustomRecordSummary()){
								List<Long> toAddRecord = new ArrayList<Long>();
								toAddRecord.add(Long.parseLong(recordLinkId));
								custom_print_content = ZCViewUtil.getCustomSummaryPrintContent(toAddRecord, zcReport, false);
								state = 1018;
							}
						}
					}
				}
        } else if (state == 1012) {
        	// Plain reload of the whole report, used after open URLs, print round trips and script
        	// refreshes.
        	if (zcReport != null) {
				zcReport.reloadRecords(ZCBaseUtil.isNetworkAvailable(mActivity), false, zcComponent);
			}
        }
        
        storeCurrentComponentDetailsForOpenUrl();
		// The ZC objects are stored so a notification flow can restore them if the process is
		// recreated.
		ZCBaseUtil.storeZCObjectsForNotificationFlow(mActivity);
	}
	
	@Override
	public void onPostExecute(int taskInvokeCount) {
		onPostExecute();
	}
	
	/**
	 * Runs after each task. It returns early when the fragment is detached, shows the no-records
	 * text when the notification has no owner or a record-summary report is empty, and otherwise
	 * updates the pager for the current state. Paths that reach the end dismiss the action loader
	 * and re-enable the menu.
	 */
	@Override
	@SuppressLint("NewApi")
	public void onPostExecute() {
       // mActivity was kept from onCreateView, so it can still be finished when getActivity
       // already returns null.
       if(getActivity() == null)	{
    	   mActivity.finish();
    	   return;
       }
       if(!isAdded()) {
    	   return;
       }
       ZCReport zcReport = this.zcReport;
       if (zcNotification != null && (zcNotification.getAppOwnerName() == null || zcNotification.getAppOwnerName().isEmpty())) {
       		noRecordsTextView.setVisibility(View.VISIBLE);
       		pager.setVisibility(View.GONE);
       		noRecordsTextView.bringToFront();
       } else {
			if(ZOHOCreator.INSTANCE.getCurrentComponent() != null && ZOHOCreator.INSTANCE.getCurrentComponent().getType().equals(ZCComponentType.RECORD_SUMMARY) && zcReport != null && ZCViewUtil.getRecords(zcReport).size() == 0) {
				   noRecordsTextView.setVisibility(View.VISIBLE);
				   pager.setVisibility(View.GONE);
					 noRecordsTextView.bringToFront();
				   recordPosition = -1;
					if(ZOHOCreator.INSTANCE.getCurrentComponent() != null) {
						// An empty record summary swaps the title bar for the plain component
						// title and hides the secondary titles.
						View actionBarView = mActivity.getLayoutInflater().inflate(R.layout.actionbar_layout_components_in_bottom_bar, null);
						RelativeLayout customToolbarTitleLayout = (RelativeLayout) mActivity.findViewById(R.id.customToolbarTitleLayout);
						customToolbarTitleLayout.removeAllViews();
						customToolbarTitleLayout.addView(actionBarView);
						
						TextView title = (TextView) mActivity.findViewById(R.id.actionBarTitle);
						if(mActivity.findViewById(R.id.actionBarTitleRecordSummarySecondaryParentRelativeLayout) != null)
							mActivity.findViewById(R.id.actionBarTitleRecordSummarySecondaryParentRelativeLayout).setVisibility(View.GONE);
					
						final String titleText = ZOHOCreator.INSTANCE.getCurrentComponent().getComponentName();
						title.setText(titleText);
						
					}
			   } else {
				   pager.setVisibility(View.VISIBLE);
				   noRecordsTextView.setVisibility(View.GONE);
					// For the first load, the title, tabs and pager are set at recordPosition;
					// after an offline edit the pager moves to the edited position instead. Open
					// URLs queued on the component then run with request code 25.
					if(state == 1 || state == 1006 || state == 1014) {
						setInlineViewTitleForRecSummary(summaryFragmentView, zcComponent);
						finishInlineLoading(summaryFragmentView);

						ZCReport recordPagerReport = isInlineView? this.zcReport:ZOHOCreator.INSTANCE.getCurrentView();
						if(recordPagerReport != null) {
							zcTabs = recordPagerReport.getZcTabs();
						}
						if((recordPagerReport != null) && this.records.size() == 0){
							pager.setVisibility(View.GONE);
							noRecordsTextView.setVisibility(View.VISIBLE);
							noRecordsTextView.bringToFront();
							recordPosition = -1;
						} else {
							setAdapterForPager();
                            pager.setCurrentItem(recordPosition);
                            if (isfromOfflineEdit){
                                pager.setCurrentItem(currentEditRecordPosition);
                                isfromOfflineEdit = false;
                            }
							pager.setOnPageChangeListener(this);
						}
						if((zcComponent != null) && (zcComponent.getOpenUrlList().size() > 0)) {
                            ZCBaseUtil.openUrl("", mActivity, this, zohoUser, "", "", 25, zcComponent.getOpenUrlList());
                        }

					} else if(state == 1004 || state == 2002 || state == 8001) {
						flagAction = 1;
						if(state == 2002) {
							this.zcReport = ZOHOCreator.INSTANCE.getCurrentView();
							if(this.zcReport != null) {
								this.zcReport.addRecords(this.records);
							}
						} else if(state == 1004) {
							this.zcReport.addRecords(resultRecords);
						}
                        int currentItem = pager.getCurrentItem();
                        pageAdapter.clearFragments();
                        setAdapterForPager();
                        pager.setCurrentItem(currentItem);
                        enableActions();
                        ZCBaseUtil.setShowLoading(true);
                    } else if(state == 1001) {
                        // Offline delete rebuilds the pager from the reloaded records and closes
                        // the screen when none remain.
                        if (isOffline) {
                            pageAdapter.clearFragments();
                            setAdapterForPager();
                            enableActions();
                            if((records != null) && (records.size() == 0)) {
                                finish();
                            }
                        } else {
                            // An empty server success message falls back to the local delete
                            // message. displayAlertDialogForAction shows the error text instead
                            // when response is an error.
                            if(response.getActionsSuccessMessage().equals("")) {
                                String message = ZCViewUtil.getMessage(mActivity, this.zcReport,R.string.recordsummary_delete_successmessage);
                                displayAlertDialogForAction(message);
                            } else {
                                displayAlertDialogForAction(response.getActionsSuccessMessage());
                            }
                        }
                    } else if (state == 1002) {
                        String message = ZCViewUtil.getMessage(mActivity, this.zcReport,R.string.recordsummary_duplicate_successmessage);
                        displayAlertDialogForAction(message);
                    } else if (state == 1013) {
                        // Empty custom content means a standard summary. The frame layout is
                        // brought to the front and the current record, or the direct-open record,
                        // is printed through the print adapter. Otherwise the custom HTML is
                        // printed.
                        if (TextUtils.isEmpty(custom_print_content)) {
                            View frameLayout = summaryFragmentView.findViewById(R.id.framelayout);
                            frameLayout.bringToFront();
                            List<ZCRecord> recordToAdd = new ArrayList<ZCRecord>();
                            currentEditRecordPosition = pager.getCurrentItem();
                            if (intent_openSummaryDirectly) {
                                currentEditRecordPosition = intent_recordPosition;
                            }
                            recordToAdd.add(records.get(currentEditRecordPosition));
                            ZCViewUtil.setSettingsToZCPrintDocumentAdapter(mActivity, false, null, "", recordToAdd, this.zcReport, summaryFragmentView.findViewById(R.id.framelayout));
                        } else {
                            ZCViewUtil.printCustomSummary(custom_print_content, mActivity);
                        }
                    } else if (state == 1003) {
                        // After an edit, the kanban column is checked, the records are re-read,
                        // and the pager returns to the edited record. With no records left the
                        // screen finishes.
                        checkForKanbanViewRecordChanges();
                        records = getRecords(this.zcReport);
                        if (records.size() > 0) {
                            pageAdapter.clearFragments();
                            setAdapterForPager();
                            enableActions();
                            pager.setCurrentItem(currentEditRecordPosition);
                        } else {
                            finish();
                        }
                    } else if (state == 13){
                        // Info values are shown first, and the follow-up actions run when one is
                        // clicked. An empty message runs them at once; any other message shows a
                        // non-cancelable alert whose button runs them.
                        if(response != null) {
                            String displayMsg = response.getSuccessMessage();
                            if (ZCBaseUtil.isInfoValuesArePresent(response)) {
                                for (int i = 0; i < response.getInfoValues().size(); i++) {
                                    ZCBaseUtil.handleInfoValues(mActivity, response.getInfoValues().get(i), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            performActionsAfterCustomAction(response, zohoUser);
                                        }
                                    });
                                }
                            } else {
                                if (displayMsg != null && displayMsg.equals(""))
                                    performActionsAfterCustomAction(response, zohoUser);
                                else {
                                    final AlertDialog alertDialog = ZCBaseUtil.showAlertDialog(mActivity, displayMsg, "");
                                    alertDialog.setCancelable(false);
                                    ZCBaseUtil.getAlertDialogButton(alertDialog, alertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            performActionsAfterCustomAction(response, zohoUser);
                                            alertDialog.dismiss();
                                            if (!ZCViewUtil.isNativeAlertDialog) {
                                                TextView message = (TextView) alertDialog.findViewById(R.id.textViewDialogMessageOneBtn);
                                                message.setGravity(Gravity.CENTER);
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    } else if (state == 18) {
                        ((ZCField) ZCBaseUtil.getUserObject("BASESUBFORMFIELD")).removeSubFormEntry(pager.getCurrentItem());
                        // The subform entry and the matching record are removed at the pager
                        // position, and an empty list closes the screen.
                        records.remove(pager.getCurrentItem());
                        pageAdapter.clearFragments();
                        setAdapterForPager();
                        if(records.size() == 0){
                            finish();
                        }
                    } else if (state == 4003) {
                        // The holder is cleared after use, and when no component could be set for
                        // the other app the screen finishes.
                        boolean isComponentSet = ZCBaseUtil.setCurrentComponentForOpenUrlOtherApps(zcSections, mActivity, openUrlValueHolder);
                        openUrlValueHolder = null;
                        if (!isComponentSet) {
                            finish();
                        }
                    } else if (state == 2001) {
                        // Global search results are shown at the intent POSITION, and zcReport is
                        // switched to the current view for later actions.
                        if(zcReport != null) {
                            zcTabs = zcReport.getZcTabs();
                        }
                        setAdapterForPager();
                        int position = mActivity.getIntent().getIntExtra("POSITION", 0);
                        this.zcReport = ZOHOCreator.INSTANCE.getCurrentView();
                        pager.setCurrentItem(position);
                        pager.setOnPageChangeListener(this);
                    } else if (state == 10003) {
                        pageAdapter.clearFragments();
                        setAdapterForPager();
                        enableActions();
                        pager.setCurrentItem(currentEditRecordPosition);
                    } else if (state == 1009) {
                        // A subform summary with records opens at page 0. With no records, the
                        // no-records text is shown only when zcReport is set.
                        if (this.records != null && this.records.size() > 0) {
                            setAdapterForPager();
                            primaryTitileTextView.setText("");
                            pager.setCurrentItem(0);
                            pager.setOnPageChangeListener(this);
                        } else {
                            if (this.zcReport != null && this.records.size() == 0) {
                                pager.setVisibility(View.GONE);
                                noRecordsTextView.setVisibility(View.VISIBLE);
                                noRecordsTextView.bringToFront();
                                recordPosition = -1;
                            }
                        }
                        if (zcComponent != null && zcComponent.getOpenUrlList().size() > 0) {
                            ZCBaseUtil.openUrl("", mActivity, this, zohoUser, "", "", 25, zcComponent.getOpenUrlList());
                        }
                    } else if (state == 1012) {
                        // Same as the 1003 refresh, and queued open URLs run again after the pager
                        // is rebuilt.
                        checkForKanbanViewRecordChanges();
                        records = getRecords(this.zcReport);
                        if (records.size() > 0) {
                            pageAdapter.clearFragments();
                            setAdapterForPager();
                            pager.setCurrentItem(currentEditRecordPosition);
                            enableActions();
                            if ((zcComponent != null) && (zcComponent.getOpenUrlList().size() > 0)) {
                                ZCBaseUtil.openUrl("", mActivity, this, zohoUser, "", "", 25, zcComponent.getOpenUrlList());
                            }
                        } else {
                            finish();
                        }
                    } else if (state == 1018) {
                        // A custom record summary hides the pager frame and shows the HTML in the
                        // web view. An intent asking for PDF or print triggers printing once and
                        // marks the screen to close when it resumes.
                        if (!isInlineView) {
                            ((TextView) mActivity.findViewById(R.id.actionBarTitle)).setText(this.zcReport.getComponentName());
                        } else {
                            setInlineViewTitleForRecSummary(summaryFragmentView, zcComponent);
                            finishInlineLoading(summaryFragmentView);
                        }
                        summaryFragmentView.findViewById(R.id.framelayout).setVisibility(View.GONE);

                        WebView customSummaryWebView = (WebView) summaryFragmentView.findViewById(R.id.custom_summary_webview);
                        customSummaryWebView.setVisibility(View.VISIBLE);
                        getWebviewForCustomSummary(custom_print_content, false, customSummaryWebView);
                        if (intent_isRecordPdfOrPrint) {
                            intent_isRecordPdfOrPrint = false;
                            recordPdfOrPrintFinishOnBackPressed = true;
                            executePrintAction();
                        }
                    }
			   }
		}
		dismissActionProgressBar();
       	enableActions();
	}

	   /**
	    * Returns the cached activity rather than the current host, so code that runs after
	    * detachment still gets a Context.
	    */
	   @Override
		public Context getContext() {
			return mActivity;
		}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		boolean allPermissionsAccepted = true;
		for (int res : grantResults) {
			if (res != PackageManager.PERMISSION_GRANTED) {
				allPermissionsAccepted = false;
				break;
			}
		}
	}

    /**
     * Handles results from forms and open URLs started here. Helper checks run first and may
     * finish the screen or consume the result, and an HTML-view launch passes a script open URL
     * back to its caller and closes. After that, the request code decides whether records reload
     * through a new task, an image is printed, or the saved component is restored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(getActivity() == null) {
            mActivity.finish();
            return;
        }
        if(ZCBaseUtil.isOpenUrlInPopupSameWindowHandled(mActivity,resultCode,data)) {
        	mActivity.finish();
        	return;
        }
		if(ZCBaseUtil.isScriptOpenUrlExecutedInPage(isInlineViewFlow(), getParentPageFragment(), data)) {
			return;
		}
        if(ZCBaseUtil.isScriptRefreshActionInPopupWindow(mActivity, this, data,resultCode,requestCode)) {
        	return;
        }
        if (data != null && mActivity.getIntent().getBooleanExtra("ISFROMHTMLVIEW", false)) {
            if(data.hasExtra("script_openurl") && !data.getStringExtra("script_openurl").isEmpty()){
                Intent intent = new Intent();
                intent.putExtra("script_openurl", data.getStringExtra("script_openurl"));
                mActivity.setResult(Activity.RESULT_OK, intent);
                mActivity.finish();
                return;
            }

        }

        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 16:
            case 54:
            case 55:
        		// OK with data: an offline edit or record status reloads the records in state 1,
        		// and a PRINT_OPEN_URL result opens that URL. OK without data restores the
        		// component and reloads in state 1003, so the pager returns to the edited record.
        		if(resultCode == Activity.RESULT_OK) {
        			mActivity.setResult(Activity.RESULT_OK);
        			if (data != null) {
	        			if(data.getBooleanExtra("OFFLINE_EDIT", false) || data.getBooleanExtra("RECORDSTATUS", false)) {
	        				if (ZOHOCreator.INSTANCE.getCurrentForm() != null && data.getBooleanExtra("RECORDSTATUS", false)) {
	        					ZOHOCreator.INSTANCE.loadRecordsFromOfflineSubmissions(ZOHOCreator.INSTANCE.getCurrentForm(), true);
	        				}
	        				ZCAsyncTask task = new ZCAsyncTask(this);
	    					flagAction = 1;
	    					state = 1;
	    					task.execute(AsyncTask.THREAD_POOL_EXECUTOR);
	        			}else if(data.hasExtra("PRINT_OPEN_URL")) {	
							state = 1003;
							String url = data.getStringExtra("PRINT_OPEN_URL");
							storeCurrentComponentDetailsForOpenUrl();
							ZCBaseUtil.openUrl(url, mActivity, zohoUser,"New window","", 21,false,null,false, this, null, false);
						}
        			} else {
	        			restoreCurrentComponentAfterOpenUrl();
	        			recordsTask = new ZCAsyncTask(this);
						flagAction = 1;
						state = 1003;
						ZCBaseUtil.setLoaderText(getResources().getString(R.string.ui_label_loading)+"...");
	                    ZCBaseUtil.setLoaderType(999);
						disableActions();
						recordsTask.execute(AsyncTask.THREAD_POOL_EXECUTOR);
	        		}
        		}
			break;
			
			case 17:
                ZCViewUtil.printImage(ZCViewUtil.getRecordSummaryTableLayoutList(), mActivity);
                break;

            case 19:
            	// Request code 19 comes from offline entry edits. isfromOfflineEdit makes the
            	// state-1 reload refresh the offline records and return the pager to the edited
            	// position.
            	if (resultCode == Activity.RESULT_OK) {
					mActivity.setResult(Activity.RESULT_OK);
					if(data != null ){
						isfromOfflineEdit = true;
						if(data.getBooleanExtra("OFFLINE_EDIT", false) || data.getBooleanExtra("RECORDSTATUS", false)) {
							if(ZOHOCreator.INSTANCE.getCurrentForm() != null && data.getBooleanExtra("RECORDSTATUS", false))
								ZOHOCreator.INSTANCE.loadRecordsFromOfflineSubmissions(ZOHOCreator.INSTANCE.getCurrentForm(), true);
							ZCAsyncTask task = new ZCAsyncTask(this);
							flagAction = 1;
							state = 1;
							task.execute();
						}
					} else {
						ZCAsyncTask task = new ZCAsyncTask(this);
						flagAction = 1;
						state = 1003;
						showProgressBar();
						disableActions();
						task.execute();
					}
				}
                break;

            case 20:
            	// Request code 20 comes from subform entry edits. The entries are copied again
            	// from the shared field, so the edited values show at the edited position.
            	if (resultCode == Activity.RESULT_OK) {
					mActivity.setResult(Activity.RESULT_OK);
					pageAdapter.clearFragments();
					ZCField lookUpField = (ZCField) ZCBaseUtil.getUserObject("BASESUBFORMFIELD");
					records= new ArrayList<ZCRecord>();
	    			for(int j=0;j < lookUpField.getSubFormEntriesSize();j++) {
	    				records.add(lookUpField.getSubFormEntry(j));	
	    			}
					setAdapterForPager();
			        pager.setCurrentItem(currentEditRecordPosition);
			        pager.setOnPageChangeListener(this);
				}
                break;

			case 21:
			case 1016:
				 // Request codes 21 and 1016 come from open URLs; the component is restored first.
				 // A popup passes a script refresh up and closes. A PRINT_OPEN_URL result opens
				 // that URL and sets the reload state for when it returns. Otherwise records
				 // reload whatever the result code.
				 restoreCurrentComponentAfterOpenUrl();
				 ZCViewUtil.setOpenURLValueCustomAction(false);
				if (resultCode == Activity.RESULT_OK) {
					if(isOpenedAsPopup && data != null && data.getBooleanExtra("IS_SCRIPT_REFRESH", false)){
						Intent intent = new Intent();
						intent.putExtra("IS_SCRIPT_REFRESH", true);
						mActivity.setResult(Activity.RESULT_OK, intent);
						mActivity.finish();
						return;
					}
					if(data != null && data.hasExtra("PRINT_OPEN_URL")) {
						if(intent_subformSummary) {
							state = 1009;
						} else {
							state = 1012;
						}
						String url = data.getStringExtra("PRINT_OPEN_URL");
						storeCurrentComponentDetailsForOpenUrl();
						ZCBaseUtil.openUrl(url, mActivity, zohoUser,"New window","", 21,false,null,false, this, null, false);
						return;
					}
					reloadRecords();
				} else {
					reloadRecords();
				}
				break;

            case 4003:
            	restoreCurrentComponentAfterOpenUrl();
            	break;
		}
	}

            /**
             * Closes the host activity after setting its result. Offline flows return OK with an
             * OFFLINE flag. Other flows return OK when flagAction is 1, and CANCELED when FROM is
             * set and is not CAL. Running tasks and image downloads are cancelled, and a task
             * error replaces the result with CANCELED plus IS_ERROR_OCCURED.
             */
            public void finish() {
            	// For a cold-start notification the dashboard is started before this activity
            	// finishes.
            	startNotificationBackIntentIfNeeded();
            	if (isOffline) {
            		Intent intent = new Intent();
                	intent.putExtra("OFFLINE", true);
                	mActivity.setResult(Activity.RESULT_OK, intent);
            	} else {
					if (mActivity.getIntent().getCharSequenceExtra("FROM") != null) {
						if (!mActivity.getIntent().getCharSequenceExtra("FROM")
								.equals("CAL")) {
							if (flagAction == 1) {
								mActivity.setResult(Activity.RESULT_OK);
							} else {
								mActivity.setResult(Activity.RESULT_CANCELED);
							}
						} else if (flagAction == 1) {
							mActivity.setResult(Activity.RESULT_OK);
						}
					} else {
						if (flagAction == 1) {
							mActivity.setResult(Activity.RESULT_OK);
						}
					}
            	}
            	
            	if(recordsTask != null && recordsTask.getStatus() != AsyncTask.Status.FINISHED) {
        			recordsTask.cancel(true);
        		}
				if(mcSpriteImageDownloader != null) {
                    mcSpriteImageDownloader.cancelAllTasks();
                }
				
 		        if (recordsTask != null && recordsTask.isErrorOccured() && mActivity != null) {
			        	Intent intent = new Intent();
						intent.putExtra("IS_ERROR_OCCURED", recordsTask.isErrorOccured());
						mActivity.setResult(Activity.RESULT_CANCELED, intent);
		        }
 		              	
            	mActivity.finish();
            }

    /**
     * Does all page work in place of onPageSelected. It tracks the position, re-reads records,
     * sets the group title, starts a load-more task when the trailing page is reached, and
     * rebuilds the adapter when the empty page shows after a finished task.
     */
    @Override
    @SuppressLint("NewApi")
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    	recordPosition = position;
    	enableActions();
    	if(ZOHOCreator.INSTANCE.getCurrentView() != null) {
    		if(!mActivity.getIntent().getBooleanExtra("IS_SUBFORM_RECORD_SUMMAR", false)) {
                records = getRecords(zcReport);
            }

    		// An empty report means every record is gone, so the screen finishes.
    		if (records.size() == 0) {
			    finish();
			    return;
			}

    		if(position < records.size()) {
    			if (!mActivity.getIntent().getBooleanExtra("IS_SUBFORM_RECORD_SUMMAR", false)) {

                    // For a grouped report, the code walks the cumulative group sizes to find the
                    // group holding position. For example, sizes 3 and 4 with position 5 give c =
                    // 3 and then 7, so groupIndex is 1.
                    if (zcReport != null && zcReport.isGrouped()) {
                        int groupIndex = 0;
                        int c = 0;
                        for (; groupIndex < zcReport.getGroups().size(); groupIndex++) {
                            c = c + zcReport.getGroups().get(groupIndex).getGroupRecords().size();
                            if (position < c) {
                                break;
                            }
                        }
                        primaryTitileTextView.setText(ZCViewUtil.getTitle(zcReport, zcReport.getGroups(), groupIndex, mActivity, false));
                    } else {
						primaryTitileTextView.setText("");
					}
				} else {
					primaryTitileTextView.setText("");
				}
			} else {
				primaryTitileTextView.setText("");
			}
    	}

    	if(mActivity.getIntent().getBooleanExtra("ISCRMCHOICES", false)) {
			primaryTitileTextView.setText("");
		} else if(((mActivity.getIntent().hasExtra("FROM") && !mActivity.getIntent().getStringExtra("FROM").equals("CAL") && !mActivity.getIntent().getStringExtra("FROM").equals("Form")) || ((ZOHOCreator.INSTANCE.getCurrentComponent() != null) && ZOHOCreator.INSTANCE.getCurrentComponent().getType().equals(ZCComponentType.RECORD_SUMMARY))) && ((mActivity.getIntent().getStringExtra("FROM") != null && mActivity.getIntent().getStringExtra("FROM").equals("VIEW")) || (((ZOHOCreator.INSTANCE.getCurrentComponent() != null) && ZOHOCreator.INSTANCE.getCurrentComponent().getType().equals(ZCComponentType.RECORD_SUMMARY))))){
			ZCReport view = ZOHOCreator.INSTANCE.getCurrentView();
			if(view != null && view.isGlobalSearchResultView() && view.isHasMoreElements()) {
                   if(position == ZCViewUtil.getRecords(ZOHOCreator.INSTANCE.getCurrentView()).size()) {
                       if(isNetworkAvailable()) {
                            // A new global-search load starts only when none is already running.
                            // When offline, the trailing page switches from its spinner to the
                            // network error text and reload icon.
                            if(state != 2002 || recordsTask == null || recordsTask.getStatus() != AsyncTask.Status.RUNNING) {
                                state = 2002;
                                recordsTask = new ZCAsyncTask(this);
                                ZCBaseUtil.setShowLoading(false);
                                disableActions();
                                recordsTask.execute();
                            }
                        } else {
                           if(state != 2002 || recordsTask == null || recordsTask.getStatus() != AsyncTask.Status.RUNNING) {
                                View frameLayout = pager.findViewWithTag("emptyview");
                                frameLayout.findViewById(R.id.progressBarLBE).setVisibility(View.GONE);
                                frameLayout.findViewById(R.id.networkerrormessage).setVisibility(View.VISIBLE);
                                frameLayout.findViewById(R.id.imageViewReloadForNetwork).setVisibility(View.VISIBLE);
                           }
                    }
                }
			} else {
			    if(!isLastReached(view)) {
                    if(position == ZCViewUtil.getRecords(ZOHOCreator.INSTANCE.getCurrentView()).size()) {
                        if(isNetworkAvailable()) {
                            if((state != 1004 && state != 8001) || recordsTask == null || recordsTask.getStatus() != AsyncTask.Status.RUNNING) {
                                // Kanban reports load the current column's next page in state
                                // 8001; other reports load in 1004.
                                if (view.getType() != null && view.getType().equals(ZCComponentType.KANBAN)) {
                                    state = 8001;
                                } else
                                    state = 1004;
                                recordsTask = new ZCAsyncTask(this);
                                ZCBaseUtil.setShowLoading(false);
                                disableActions();
                                recordsTask.execute(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        } else {
                            if((state != 1004 && state != 8001) || recordsTask == null || recordsTask.getStatus() != AsyncTask.Status.RUNNING) {
                                View frameLayout = pager.findViewWithTag("emptyview");
                                frameLayout.findViewById(R.id.progressBarLBE).setVisibility(View.GONE);
                                frameLayout.findViewById(R.id.networkerrormessage).setVisibility(View.VISIBLE);
                                frameLayout.findViewById(R.id.imageViewReloadForNetwork).setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
			}

			// When no task is running and the empty page is current with a network connection, the
			// adapter is rebuilt at the same index.
			if((recordsTask == null || recordsTask.getStatus() != AsyncTask.Status.RUNNING) && pageAdapter.getCount() > 0 && (pageAdapter.getItem(pager.getCurrentItem()) instanceof  EmptyFragment)) {
				if(isNetworkAvailable()) {
					int currentItem = pager.getCurrentItem();
					pageAdapter.clearFragments();
					setAdapterForPager();
					pager.setCurrentItem(currentItem);
					enableActions();
					ZCBaseUtil.setShowLoading(true);
				}
			}
		}

		// A PDF or print request from the intent fires on the first scroll callback and is
		// cleared, so it runs once.
		if(intent_isRecordPdfOrPrint) {
			intent_isRecordPdfOrPrint = false;
			recordPdfOrPrintFinishOnBackPressed = true;
			executePrintAction();
		}

	}

    /**
     * For kanban reports the current column decides. Global search views always count as not
     * finished here; their callers use isHasMoreElements instead.
     */
    private boolean isLastReached(ZCReport view) {
	    if(view != null && !view.isGlobalSearchResultView()) {
	        if(view.getType() != null && view.getType().equals(ZCComponentType.KANBAN)) {
                if(view.getCurrentKanbanColumn() != null && view.getCurrentKanbanColumn().isLastReached()) {
                    return true;
                }
            } else if(view.isLastReached()) {
	            return true;
            }
        }
	    return false;
    }

	/**
	 * Uses the active network's connected state. No active network counts as offline.
	 */
	public boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
	
	/**
	 * Rebuilds the fragments from records and sets a fresh adapter on the pager. The old adapter's
	 * fragments are cleared first in the load-more, offline and subform states. The adapter step
	 * is skipped while detached, because getChildFragmentManager needs an attached fragment.
	 */
	private void setAdapterForPager() {
		fragmentsforPager = new ArrayList<Fragment>();
        fragmentsforPager = getFragments();
		if(state == 1004 || state == 2002 || state == 8001 ||isOffline || state == 1009) {
			if(pageAdapter != null) {	
				pageAdapter.clearFragments();
			}
		}

		if(isAdded()) {
			pageAdapter = new RecordsPageAdapter(getChildFragmentManager(), fragmentsforPager);
			pager.setAdapter(pageAdapter);
			if(mcSpriteImageDownloader != null) {
                mcSpriteImageDownloader.clearCacheMemory();
            }
			pager.setOnPageChangeListener(this);
		}

		if(mActivity.getIntent() != null && mActivity.getIntent().getBooleanExtra("notification", false)){
			if(primaryTitileTextView != null && records.size() > 0){
				primaryTitileTextView.setText("");
			}
		}

	}
	
	/**
	 * Ignored while a 1004 load is running; otherwise it starts one with the loading indicator off
	 * and the menu disabled.
	 */
	public void loadMoreTaskRestart() {
		if (state == 1004 && recordsTask != null && recordsTask.getStatus() == AsyncTask.Status.RUNNING) {
			return;
		}
		recordsTask = new ZCAsyncTask(this);
		ZCBaseUtil.setShowLoading(false);
		disableActions();
		state = 1004;
		recordsTask.execute();
	}
	
	/**
	 * The record page's view is found by a tag equal to the record object. When no view matches,
	 * nothing is shown.
	 */
	private void showProgressBar() {
		View progressBar = pager.findViewWithTag(records.get(pager
				.getCurrentItem()));
		if (progressBar != null) {
			progressBar.findViewById(R.id.relativelayout_recsummaryprogress).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Only the custom action state hides the record page's progress overlay.
	 */
	private void dismissProgressBar() {
		if (state == 13) {
			pager.findViewWithTag(records.get(pager.getCurrentItem()))
					.findViewById(R.id.relativelayout_recsummaryprogress).setVisibility(View.GONE);
		}
	}

	/**
	 * Back key handling. Offline with no records finishes with OK. A cold start hands over to the
	 * helper's next activity. Otherwise the current page's task and image downloads are cancelled
	 * and the screen finishes with CANCELED.
	 */
	public void onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {	
			if(isOffline) {
				if((records != null) && records.size() == 0) {
					Intent intent = new Intent();
					intent.putExtra("RECORDSSIZEZERO", true);
					mActivity.setResult(Activity.RESULT_OK);
					finish();
					return;
				}
			}
			if (recordsTask != null) {
				recordsTask.cancel(true);
			}
			
			if(!isAppStarted) {
        		ZCBaseDelegate.getHelper(ApplicationUIHelper.class).startNextActivityForBackKeyPressed(getContext(),zohoUser);
            	finish();
            	return;
        	}
			
			if (fragmentsforPager != null && pager != null) {
				if (mActivity.getIntent().getBooleanExtra("OFFLINE_ENTRIES",false) && (records != null)&& (records.size() == 0)) {
					Intent intent = new Intent();
					intent.putExtra("RECORDSSIZEZERO", true);
					mActivity.setResult(Activity.RESULT_OK);
					finish();
				} else {
					if (fragmentsforPager != null && pager != null) {
						DetailViewFragment detailViewFragment = (DetailViewFragment) fragmentsforPager
								.get(pager.getCurrentItem());
						detailViewFragment.cancelTask();
						if (mcSpriteImageDownloader != null) {
							mcSpriteImageDownloader
									.cancelDestroyedObjTask(detailViewFragment);
						}
					}
					mActivity.setResult(Activity.RESULT_CANCELED);
					finish();
				}
				DetailViewFragment detailViewFragment = (DetailViewFragment) fragmentsforPager
						.get(pager.getCurrentItem());			
				if (mcSpriteImageDownloader != null) {
					mcSpriteImageDownloader
							.cancelDestroyedObjTask(detailViewFragment);
				}
				detailViewFragment.cancelTask();
				return;
			}
			
			mActivity.setResult(Activity.RESULT_CANCELED);
			finish();

		}
	}
	
	/**
	 * Set in onCreateView to the layout's progress bar and network error views, and returned
	 * through the task-invoker interface.
	 */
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
	
	@Override
	public void setShowCrouton(boolean isShowCrouton) {
		this.isShowCrouton = isShowCrouton;
	}

	@Override
	public boolean getShowCrouton() {
		return isShowCrouton;
	}
	
	/**
	 * The flag is applied in onPrepareOptionsMenu, which runs after the invalidate.
	 */
	public void disableActions() {
		menuEnableState = false;
		mActivity.supportInvalidateOptionsMenu();
	}

	public void enableActions() {
		menuEnableState = true;
		mActivity.supportInvalidateOptionsMenu();
	}
	
	/**
	 * Shows the delete or duplicate outcome. On error it shows the status text after its first
	 * comma; for example "1,Not allowed" shows "Not allowed", and a status without a comma is
	 * shown whole because indexOf returns -1. On success the button refreshes the pager, or goes
	 * back for a direct-open record, and closes the screen when no records remain.
	 */
	private void displayAlertDialogForAction(String successMessage) {
		if(response.isError()) {
			final AppCompatDialog dialog = ZCBaseUtil.showAlertDialog(
					mActivity,
					response.getStatus().substring(
							response.getStatus().indexOf(",") + 1),"");
			if (!ZCViewUtil.isNativeAlertDialog) {
				TextView message = (TextView) dialog
						.findViewById(R.id.textViewDialogMessageOneBtn);
				message.setGravity(Gravity.CENTER);
			}
			enableActions();
		} else {
			final AlertDialog alertDialog = ZCBaseUtil.showAlertDialog(mActivity, successMessage, "");
			if (!ZCViewUtil.isNativeAlertDialog) {
				TextView message = (TextView) alertDialog.findViewById(R.id.textViewDialogMessageOneBtn);
				message.setGravity(Gravity.CENTER);
			}
			alertDialog.setCancelable(false);
			ZCBaseUtil.getAlertDialogButton(alertDialog, alertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(intent_openSummaryDirectly){
						interceptBackPressed();
					}else{
					checkForKanbanViewRecordChanges();
					records = getRecords(zcReport);
					if (records.size() > 0) {
						pageAdapter.clearFragments();
						setAdapterForPager();
						enableActions();
						alertDialog.dismiss();
					} else {
						finish();
						alertDialog.dismiss();
					}
				  }
				}
			});
			// The success dialog may also close itself after the response's message duration.
			ZCViewUtil.dismissAlertDialogForSuccessMsg(alertDialog, response.getActionsSuccessMessageDuration(),mActivity);
		}
	}
	
	/**
	 * Entry point for other classes to run a state. For state 13 it also copies the custom action
	 * id and link name from the parameters, because doInBackground reads them.
	 */
	@Override
	public void setStateAndStartAsyncTask (int state, ZCViewInterface.ViewInterfaceMethodParam param) {
		this.state = state;
		if (param != null) {
			setRecordPosition(param.recordPosition);
			if (state == 13) {
				this.customActionID = param.customActionId;
				this.customActionLinkName = param.customActionLinkName;
			}
		}
		this.recordsTask = new ZCAsyncTask(this);
		recordsTask.execute();
	}
	
	/**
	 * Sets the open-URL state 4003 and starts the task that fetches the target app's sections.
	 */
	@Override
	public void setValuesForOpenUrl (OpenUrlValueHolder openUrlValueHolder, boolean showCrouton) {
		this.openUrlValueHolder = openUrlValueHolder;
		state = 4003;
		ZCBaseUtil.setLoaderType(999);
		setShowCrouton(showCrouton);
		recordsTask = new ZCAsyncTask(this,state);
		recordsTask.execute();
	}

    /**
     * Adds the script's URLs to the component and reloads, so onPostExecute opens them after the
     * records refresh.
     */
    @Override
    public void handleScriptRefresh(List<ZCOpenUrl> openUrlList) {
        setOpenUrlListInComp(openUrlList);
        reloadComponent();
    }

	/**
	 * Modal loader sized to the loader layout's own width and height. Back cancels it, but taps
	 * outside do not.
	 */
	private void showActionProgressBar(String message) {
        Context context = new ContextThemeWrapper(getContext(), R.style.ZohoCreatorTheme);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        builder.setView(inflater.inflate(R.layout.layout_action_loader_old, null));
        dialog = builder.create();
        dialog.show();
        TextView text = (TextView) dialog.findViewById(R.id.textViewLoadingProgressBar);
        text.setText(message);

        RelativeLayout loader = (RelativeLayout)dialog.findViewById(R.id.relLayoutActionLoader);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = loader.getLayoutParams().width;
        lp.height = loader.getLayoutParams().height;
        dialog.getWindow().setAttributes(lp);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
	}
	
	public void dismissActionProgressBar() {
		if(dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

    /**
     * The menu key triggers the overflow summary item.
     */
    public void onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
        	menu.performIdentifierAction(R.id.action_overflow_view_summary, 0);
        }
    }

    /**
     * Home runs the back flow first and then falls through. Offline flows map item ids below 1000
     * to the report's custom actions by index, and also handle edit, delete, duplicate (1002),
     * select, cancel and print (1008). Online flows handle select and cancel and map any other
     * item to the record's navigation action by menu order.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == android.R.id.home) {
			interceptBackPressed();
		}

		if (isOffline) {
			// The item id is used as an index into getRecordCustomActions; for example, id 2 runs
			// the third custom action.
			if (item.getItemId() < 1000) {
				currentEditRecordPosition = pager.getCurrentItem();
				state = 13;
				zcReport = ZOHOCreator.INSTANCE.getCurrentView();
				if (zcReport != null) {
					List<ZCAction> customActions = zcReport.getRecordCustomActions();
					customActionID = Long.parseLong(customActions.get(item.getItemId()).getId());
					customActionLinkName = customActions.get(item.getItemId()).getWorkflowLinkName();
				}
				ZCAsyncTask task = new ZCAsyncTask(this);
				disableActions();
				showProgressBar();
				task.execute();
				return super.onOptionsItemSelected(item);
			} else if (item.getItemId() == R.id.action_edit) {
				Intent formNameIntent = ZCBaseDelegate.getHelper(FormModuleUIHelper.class).getIntent(mActivity, null, null);
				currentEditRecordPosition = pager.getCurrentItem();
				ZCRecord record = records.get(currentEditRecordPosition);
				if (mActivity.getIntent().getBooleanExtra("OFFLINE_ENTRIES", false)) {
					formNameIntent.putExtra("TOCONSTRUCTCOMP", mActivity.getIntent().getStringExtra("TOCONSTRUCTCOMP"));
					formNameIntent.putExtra("recordposition", currentEditRecordPosition);
					formNameIntent.putExtra("RECORDLINKID", getRecordIdsForAction().get(0).longValue());
					formNameIntent.putExtra("OFFLINE_ENTRY_EDIT", true);
					formNameIntent.putExtra("IS_OFFLINE_ENTRIES_UNSYNCED", mActivity.getIntent().getExtras().getBoolean("IS_OFFLINE_ENTRIES_UNSYNCED", false));
					formNameIntent.putExtra("COMPCOMPLETELINK", mActivity.getIntent().getExtras().getString("COMPCOMPLETELINK", ""));
					formNameIntent.putExtra("RECORDSTATUS", record.getSyncStatus());
					startActivityForResult(formNameIntent, 19);
				} else {
					formNameIntent.putExtra("recordposition", currentEditRecordPosition);
					formNameIntent.putExtra("RECORDLINKID", getRecordIdsForAction().get(0).longValue());
					formNameIntent.putExtra("FORM_ENTRY_TYPE", 3);
					if (mActivity.getIntent().getBooleanExtra("SubFormedit", false)) {
						ZCBaseDelegate.getHelper(FormModuleUIHelper.class).setSubformRecordListingStateModified(true);
						ZCField lookUpField = (ZCField) ZCBaseUtil.getUserObject("BASESUBFORMFIELD");
						for (int i = 0; i < lookUpField.getSubForm().getFields().size(); i++) {
						}
						lookUpField.setSubFormEntryPosition(currentEditRecordPosition);
						ZCBaseUtil.setUserObject("TEMPSUBFORMFIELD", lookUpField);
						startActivityForResult(formNameIntent, 20);
					} else {
						formNameIntent.putExtra("ISFORMSUBFORM", false);
						DetailViewFragment.cancelAllImageFillingTask();
						startActivityForResult(formNameIntent, 16);
					}
				}
				return true;
			} else if (item.getItemId() == R.id.action_delete) {
				flagAction = 1;
				if (mActivity.getIntent().getBooleanExtra("SubFormedit", false)) {
					ZCBaseDelegate.getHelper(FormModuleUIHelper.class).setSubformRecordListingStateModified(true);
					final ZCField lookUpField = (ZCField) ZCBaseUtil.getUserObject("BASESUBFORMFIELD");
					// With an on-delete-row script the removal runs through state 18; otherwise
					// the entry is removed here at once.
					if (lookUpField.isOnDeleteRowExists()) {
						ZCAsyncTask task = new ZCAsyncTask(this);
						state = 18;
						showProgressBar();
						task.execute();
					} else {
						lookUpField.removeSubFormEntry(pager.getCurrentItem());
						records.remove(pager.getCurrentItem());
						pageAdapter.clearFragments();
						setAdapterForPager();
						if (records.size() == 0) {
							finish();
						}
					}
				} else {
					final AlertDialog alertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(mActivity, "", ZCViewUtil.getMessage(mActivity, zcReport, R.string.recordsummary_deleteconfirmation), getContext().getString(R.string.ui_label_delete));
					ZCBaseUtil.getAlertDialogButton(alertDialog, alertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							recordsTask = new ZCAsyncTask(DetailViewListFragment.this);
							setShowCrouton(true);
							state = 1001;
							if (isNetworkAvailable()) {
								showActionProgressBar(ZCViewUtil.getMessage(mActivity, zcReport, R.string.recordsummary_label_deleting));
								disableActions();
							}
							recordsTask.execute(AsyncTask.THREAD_POOL_EXECUTOR);
							alertDialog.dismiss();
						}
					});
				}
				return true;
			} else if (item.getItemId() == 1002) {
				flagAction = 1;
				final AlertDialog alertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(mActivity, "", ZCViewUtil.getMessage(mActivity, zcReport, R.string.recordsummary_duplicate_confirmation), getResources().getString(R.string.ui_label_duplicate));
				ZCBaseUtil.getAlertDialogButton(alertDialog, alertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						recordsTask = new ZCAsyncTask(DetailViewListFragment.this);
						setShowCrouton(true);
						state = 1002;
						if (isNetworkAvailable()) {
							showActionProgressBar(ZCViewUtil.getMessage(mActivity, zcReport, R.string.recordsummary_label_duplicating));
							disableActions();
						}
						recordsTask.execute(AsyncTask.THREAD_POOL_EXECUTOR);
						alertDialog.dismiss();
					}
				});
				return true;
			} else if (item.getItemId() == R.id.action_select) {
				ZCRecordValue recordValue = (ZCRecordValue) ZCBaseUtil.getUserObject("ZCRECORDVALUE");
				recordValue.setChoiceValue(recordValue.getChoices().get(pager.getCurrentItem()));
				mActivity.setResult(Activity.RESULT_OK);
				finish();
				return true;
			} else if (item.getItemId() == R.id.action_cancel) {
				mActivity.setResult(Activity.RESULT_CANCELED);
				finish();
				return true;
			} else if (item.getItemId() == 1008) {
				ZOHOCreatorReportUtil.INSTANCE.addReportJAnalyticsEvent(zcReport, 18001);
				List<ZCRecord> entryToAdd = new ArrayList<ZCRecord>();
				currentEditRecordPosition = pager.getCurrentItem();
				if (intent_openSummaryDirectly) {
					currentEditRecordPosition = intent_recordPosition;
				}
				entryToAdd.add(records.get(currentEditRecordPosition));
				zcPrintDocumentAdapter = ZCViewUtil.setSettingsToZCPrintDocumentAdapter(mActivity, false, null, "", entryToAdd, zcReport, summaryFragmentView.findViewById(R.id.framelayout));
				return true;
			}
			return super.onOptionsItemSelected(item);
		} else {
			if (item.getItemId() == R.id.action_overflow_formlisting) {
				return true;

			} else if(item.getItemId() == R.id.action_select){
				if (mActivity.getIntent().getBooleanExtra("ISCRMCHOICES", false)) {
					ZCRecordValue recordValue = (ZCRecordValue) ZCBaseUtil.getUserObject("ZCRECORDVALUE");
					if(recordValue != null)	{
						int position = mActivity.getIntent().getIntExtra("POSITION", 0);
						recordValue.setChoiceValue(recordValue.getChoices().get(position));
						mActivity.setResult(Activity.RESULT_OK);
						finish();
					} else {
						mActivity.setResult(Activity.RESULT_CANCELED);
						finish();
					}
				}
			} else if(item.getItemId() == R.id.action_cancel){
				mActivity.setResult(Activity.RESULT_CANCELED);
				finish();
			} else {
				records = getRecords(zcReport);
				ZCRecordAction actions = null;
				if((records.size() > 0) && (records.size() > recordPosition)){
					if(records.get(recordPosition).getNavigationMenuActionInSummary() != null){
						actions = records.get(recordPosition)
								.getNavigationMenuActionInSummary();
					}
				}
				if(actions == null) {
					return true;
				}
				ZCAction action = null;
				// With reveal-first, the item order is the action index. Otherwise the order
				// starts at 1, so order 3 picks index 2.
				if(actions != null && actions.isRevealFirstAction()) {
					action = actions.getActions().get(item.getOrder());
				} else {
					action = actions.getActions().get(item.getOrder()-1);
				}
				return executeAction(action);
			}
		}
		return true;
	}
    
    /**
     * Returns only the current record's id, or an empty list when the position is out of range.
     * Callers that read get(0) therefore need at least one record.
     */
    private List<Long> getRecordIdsForAction() {
		List<Long> recordIds = new ArrayList<Long>();
		currentEditRecordPosition = pager.getCurrentItem();
		if (intent_openSummaryDirectly) {
			currentEditRecordPosition = intent_recordPosition;
		}
		if (records.size() > 0 && records.size() > currentEditRecordPosition) {
			recordIds.add(records.get(currentEditRecordPosition).getRecordId());
		}

		return recordIds;
	}

    private boolean isOpenedAsPopup = false;
    private boolean isFromMapView;
	private boolean isFromHtmlView;

	/**
	 * Never returns null; a null report gives an empty list.
	 */
	public List<ZCRecord> getRecords(ZCReport zcReport) {
		List<ZCRecord> records = new ArrayList<ZCRecord>();
		if(zcReport != null) {
		    records = ZCViewUtil.getRecords(zcReport);
        }
		return records;
	}

	public void setCurrentEditRecordPosition(){
        currentEditRecordPosition = pager.getCurrentItem();
        if (intent_openSummaryDirectly) {
            currentEditRecordPosition = intent_recordPosition;
        }
    }

    /**
     * Opens the form for the current record in edit mode. Offline entries use request code 19.
     * Subform entries use 20, after the field is stored with the edit position. Others use 16.
     * onActivityResult reloads after each of them.
     */
    public void editRecordAction() {
        final Intent formNameIntent = ZCBaseDelegate.getHelper(FormModuleUIHelper.class).getIntent(mActivity,null, null);
        currentEditRecordPosition = pager.getCurrentItem();
        if(intent_openSummaryDirectly) {
            currentEditRecordPosition = intent_recordPosition;
        }
        ZCRecord record = records.get(currentEditRecordPosition);
        if (mActivity.getIntent().getBooleanExtra("OFFLINE_ENTRIES", false)) {
            formNameIntent.putExtra("TOCONSTRUCTCOMP", mActivity.getIntent().getStringExtra("TOCONSTRUCTCOMP"));
            formNameIntent.putExtra("recordposition", currentEditRecordPosition);
            formNameIntent.putExtra("RECORDLINKID",getRecordIdsForAction().get(0).longValue());
            formNameIntent.putExtra("OFFLINE_ENTRY_EDIT",true);
            formNameIntent.putExtra("IS_OFFLINE_ENTRIES_UNSYNCED", mActivity.getIntent().getExtras().getBoolean("IS_OFFLINE_ENTRIES_UNSYNCED",false));
            formNameIntent.putExtra("COMPCOMPLETELINK",mActivity.getIntent().getExtras().getString("COMPCOMPLETELINK",""));
            formNameIntent.putExtra("RECORDSTATUS",record.getSyncStatus());
            startActivityForResult(formNameIntent,19);
        } else {
            formNameIntent.putExtra("recordposition",currentEditRecordPosition);
            formNameIntent.putExtra("RECORDLINKID",getRecordIdsForAction().get(0).longValue());
            formNameIntent.putExtra("FORM_ENTRY_TYPE", 3);
            if(mActivity.getIntent().getBooleanExtra("SubFormedit", false)) {
                ZCBaseDelegate.getHelper(FormModuleUIHelper.class).setSubformRecordListingStateModified(true);
                ZCField lookUpField= (ZCField)ZCBaseUtil.getUserObject("BASESUBFORMFIELD");
                for(int i=0;i<lookUpField.getSubForm().getFields().size();i++) {
                }
                lookUpField.setSubFormEntryPosition(currentEditRecordPosition);
                ZCBaseUtil.setUserObject("TEMPSUBFORMFIELD", lookUpField);
                startActivityForResult(formNameIntent,20);
            } else {
                formNameIntent.putExtra("ISFORMSUBFORM",false);
                startActivityForResult(formNameIntent,16);
            }
        }
    }

	/**
	 * Runs an action for the current record. Edit waits for the permission check. Delete and
	 * duplicate confirm and then run states 1001 and 1002. Print uses the print adapter or a
	 * fetched PDF. Any other type goes to ZCViewUtil.executeAction. Returns true for edit, delete
	 * and duplicate, and false otherwise.
	 */
	public boolean executeAction(ZCAction action) {
		final ZCReport zcReport = intent_subformSummary ? subformView : this.zcReport;
		if (action.getType() == ZCActionType.EDIT) {

				AppPermissionRequestCallback appPermissionRequestCallback = new AppPermissionRequestCallback() {

					@Override
					public void onPermissionRequestDenied() {

					}

					@Override
					public void onPermissionGranted() {
						editRecordAction();
					}

				};
			// When checkAppPermission returns true the edit starts at once; otherwise
			// editRecordAction runs only through the callback.
			boolean isPermissionNeed = AppPermissionsUtil.checkAppPermission(mActivity,this,103,211,true,false,null,appPermissionRequestCallback);
			if (isPermissionNeed) {
				appPermissionRequestCallback.onPermissionGranted();
			}

			return true;
		} else if (action.getType() == ZCActionType.DELETE) {
			flagAction = 1;
			// Subform editing removes the entry locally, or through state 18 when an on-delete-row
			// script exists. Other flows confirm first and then delete in state 1001.
			if (mActivity.getIntent().getBooleanExtra("SubFormedit", false)) {
				ZCBaseDelegate.getHelper(FormModuleUIHelper.class).setSubformRecordListingStateModified(true);
				ZCField lookUpField = (ZCField) ZCBaseUtil.getUserObject("BASESUBFORMFIELD");
				if (lookUpField.isOnDeleteRowExists()) {
					ZCAsyncTask task = new ZCAsyncTask(this);
					state = 18;
					showProgressBar();
					task.execute();
				} else {
					currentEditRecordPosition = pager.getCurrentItem();
					if (intent_openSummaryDirectly) {
						currentEditRecordPosition = intent_recordPosition;
					}
					lookUpField.removeSubFormEntry(currentEditRecordPosition);
					records.remove(currentEditRecordPosition);
					pageAdapter.clearFragments();
					setAdapterForPager();
					if (records.size() == 0) {
						finish();
					}
				}
			} else {
				final AlertDialog alertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(mActivity, "", ZCViewUtil.getMessage(mActivity, zcReport, R.string.recordsummary_deleteconfirmation), getResources().getString(R.string.ui_label_delete));
				ZCBaseUtil.getAlertDialogButton(alertDialog, alertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						mActivity.setResult(Activity.RESULT_OK);
						recordsTask = new ZCAsyncTask(DetailViewListFragment.this);
						setShowCrouton(true);
						state = 1001;
						if (isNetworkAvailable()) {
							showActionProgressBar(ZCViewUtil.getMessage(mActivity, zcReport, R.string.recordsummary_label_deleting));
							ZCBaseUtil.setLoaderType(999);
							ZCBaseUtil.setLoaderText(ZCViewUtil.getMessage(mActivity, zcReport, R.string.recordsummary_label_deleting));
							disableActions();
						}
						recordsTask.execute();
						alertDialog.dismiss();
					}
				});
			}
			return true;
		} else if (action.getType() == ZCActionType.DUPLICATE) {
			flagAction = 1;
			final AlertDialog alertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(mActivity, "", ZCViewUtil.getMessage(mActivity, zcReport, R.string.recordsummary_duplicate_confirmation), getResources().getString(R.string.ui_label_duplicate));
			ZCBaseUtil.getAlertDialogButton(alertDialog, alertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mActivity.setResult(Activity.RESULT_OK);
					recordsTask = new ZCAsyncTask(DetailViewListFragment.this);
					setShowCrouton(true);
					state = 1002;
					if(isNetworkAvailable()) {
						showActionProgressBar(ZCViewUtil.getMessage(mActivity, zcReport, R.string.recordsummary_label_duplicating));
						ZCBaseUtil.setLoaderType(999);
						ZCBaseUtil.setLoaderText(ZCViewUtil.getMessage(mActivity, zcReport, R.string.recordsummary_label_duplicating));
						disableActions();
					}
					recordsTask.execute();
					alertDialog.dismiss();
				}
			});
			return true;
		}
		else if(action.getType() == ZCActionType.PRINT) {

			ZOHOCreatorReportUtil.INSTANCE.addReportJAnalyticsEvent(zcReport, 18001);
			// Reports that are neither a custom summary nor a print template print the current
			// record through the print adapter. The others fetch a PDF for the current record id
			// and show the print screen, with a loader shown while it is fetched.
			if (!zcReport.isCustomRecordSummary() && !zcReport.isPrintTemplate()) {
				if (zcReport != null && (zcReport.isCustomRecordSummary() || zcReport.isPrintTemplate()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					recordsTask = new ZCAsyncTask(this);
					setShowCrouton(true);
					state = 1013;
					if (isNetworkAvailable()) {
						showActionProgressBar(getResources().getString(R.string.downloadsoffline_label_preparing) + "...");
						ZCBaseUtil.setLoaderType(999);
						ZCBaseUtil.setLoaderText(mActivity.getResources().getString(R.string.downloadsoffline_label_preparing) + "...");
						disableActions();
					}
					recordsTask.execute();
				} else {
					List<ZCRecord> entryToAdd = new ArrayList<ZCRecord>();
					currentEditRecordPosition = pager.getCurrentItem();
					if (intent_openSummaryDirectly) {
						currentEditRecordPosition = intent_recordPosition;
					}
					entryToAdd.add(records.get(currentEditRecordPosition));
					ZCViewUtil.setSettingsToZCPrintDocumentAdapter(mActivity, false, null, "", entryToAdd, zcReport,
							summaryFragmentView.findViewById(R.id.framelayout));
				}
			} else {

				ZCViewUtil.fetchPdfFileAndShowPrintScreen(mActivity, zcReport, getRecordIdsForAction().get(0), new ZCViewUtil.PrintNetworkCallback() {

					AlertDialog dialog = null;
					@Override
					public void showOrHideLoader(boolean isShow) {

						if(isShow) {
							this.dialog = ZCViewUtil.showActionProgressBar(getResources().getString(R.string.downloadsoffline_label_preparing) + "...",mActivity);
						} else {
							if(this.dialog != null) {
								this.dialog.dismiss();
							}
						}
					}
				},null);
			}
			return false;
		}else {
			currentEditRecordPosition = pager.getCurrentItem();
			if (intent_openSummaryDirectly) {
				currentEditRecordPosition = intent_recordPosition;
			}
			// Custom actions log an analytics event with a separate code for subform summaries
			// before delegating.
			if(action != null && action.getType() != null && action.getType().equals(ZCActionType.CUSTOM_ACTION)){
				if (intent_subformSummary) {
					ZOHOCreatorReportUtil.INSTANCE.addReportJAnalyticsEvent(zcReport, 18003);
				} else {
					ZOHOCreatorReportUtil.INSTANCE.addReportJAnalyticsEvent(zcReport, 18002);
				}
			}
			ZCViewUtil.executeAction(mActivity, this, action, currentEditRecordPosition, -1, -1, null, zcReport, false, this);
		}
		return false;
	}

	/**
	 * On KitKat and later, template and custom summary reports print a fetched PDF. Other reports
	 * reuse onPostExecute's state 1013 path, which prints the standard summary.
	 */
	public void executePrintAction() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if (zcReport.isPrintTemplate() || zcReport.isCustomRecordSummary()) {

				ZCViewUtil.fetchPdfFileAndShowPrintScreen(mActivity, zcReport, getRecordIdsForAction().get(0), new ZCViewUtil.PrintNetworkCallback() {

					AlertDialog dialog = null;
					@Override
					public void showOrHideLoader(boolean isShow) {

						if(isShow) {
							this.dialog = ZCViewUtil.showActionProgressBar(getResources().getString(R.string.downloadsoffline_label_preparing) + "...",mActivity);
						} else {
							if(this.dialog != null) {
								this.dialog.dismiss();
							}
						}
					}
				},null);
			} else {
				state = 1013;
				onPostExecute();
			}
		}
	}

    /**
     * Cancels the current page's task, the running task and image downloads, clears the current
     * application for notification-list launches when the helper asks, closes the print adapter,
     * and finishes.
     */
    @Override
    public boolean interceptBackPressed() {
		if (fragmentsforPager != null && pager != null) {
			if(pager.getCurrentItem() < fragmentsforPager.size()) {
				if(fragmentsforPager.get(pager.getCurrentItem()) instanceof DetailViewFragment) {
					DetailViewFragment detailViewFragment = (DetailViewFragment) fragmentsforPager.get(pager.getCurrentItem());
					if (detailViewFragment != null) {
						detailViewFragment.cancelTask();
					}
				}
			}
		}
        if(recordsTask != null && recordsTask.getStatus() != AsyncTask.Status.FINISHED) {
			recordsTask.cancel(true);
		}
        if(mcSpriteImageDownloader != null) {
            mcSpriteImageDownloader.cancelAllTasks();
        }

		if(intent_notificationlist && applicationUIHelper.isSetCurrentApplicationFromNotification(mActivity)) {
			ZOHOCreator.INSTANCE.setCurrentApplication(null);
		}

		if(zcPrintDocumentAdapter != null) {
			zcPrintDocumentAdapter.onFinish();
		}

        finish();
        return true;
    }

	private boolean isNotificationFromAppNotStartedState() {
		return (intent_notification && intent_external_notification && !isAppStarted);
	}

	/**
	 * For a notification opened while the app was not started, launches a dashboard without
	 * animation so the user lands there after this screen closes. That is the app dashboard with
	 * the component link name when one was resolved, otherwise the creator dashboard.
	 */
	private boolean startNotificationBackIntentIfNeeded() {
		if(isNotificationFromAppNotStartedState()) {
			Intent intent;
			if(notificationCompLinkName != null && !notificationCompLinkName.isEmpty()) {
				if(applicationUIHelper.isSetCurrentApplicationFromNotification(mActivity)) {
					ZOHOCreator.setCurrentApplication(notificationAppOwner, notificationAppLinkName, notificationAppLinkName);
				}
				intent = new Intent(mActivity, applicationUIHelper.getAppDashboardClass());
				intent.putExtra("NOTIFICATION_COMP_LINKNAME", notificationCompLinkName);
			} else {
				intent = new Intent(mActivity, applicationUIHelper.getCreatorDashboardClass());
			}
			intent.putExtra("IS_FROM_NOTIFICATION_BACKPRESS", true);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			Bundle b = new Bundle();
			b.putParcelable("ZOHOUSER", zohoUser);
			intent.putExtras(b);
			mActivity.startActivity(intent);
			return true;
		}
		return false;
	}

	@Override
	public void setRecordPosition(int recordPosition) {
		this.recordPosition = recordPosition;
	}

    /**
     * Hides the print layout, closes the screen after an automatic print, reapplies the system
     * configuration, and makes this screen's component and view current again, because other
     * screens may have changed the globals. A pending print refresh reloads the records.
     */
    @Override
    public void onResume() {
        if(getActivity() == null) {
            mActivity.finish();
            return;
        }
        super.onResume();

		((LinearLayout) summaryFragmentView.findViewById(R.id.printLinearLayout)).setVisibility(View.GONE);

		if(recordPdfOrPrintFinishOnBackPressed) {
			recordPdfOrPrintFinishOnBackPressed = false;
			finish();
		}

        if(ZCBaseUtil.isAppConfigurationDifferentFromSystem(mActivity)) {
            Resources systemResources = Resources.getSystem();
            Configuration configuration = systemResources.getConfiguration();
            onConfigurationChanged(configuration);
        }

		if (zcComponent != null && !isOffline && !mActivity.getIntent().getBooleanExtra("ISCRMCHOICES", false)) {
			ZOHOCreator.INSTANCE.setCurrentComponent(zcComponent);
		}

		if(zcReport != null) {
            ZOHOCreator.INSTANCE.setCurrentView(zcReport);
		}

        if (getRefreshAfterPrint())
        {
            setRefreshAfterPrint(false);
            reloadRecordsAfterPrint();
        }
	}
	
	/**
	 * Adds only non-null pairs whose key is not cached yet, so the first bitmap stored for a key
	 * is kept.
	 */
	@Override
	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        if (getBitmapFromMemCache(key) == null && key != null && bitmap != null) {
        	mMemoryCache.put(key, bitmap);
        }
    }

    @Override
    public Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }

	@Override
	public ZCReport getZCView() {
		return zcReport;
	}

	/**
	 * Adjusts display metrics for the new configuration and closes the overflow popup, since its
	 * size and position came from the old screen size.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
    	if(getActivity() == null)	{
     	   mActivity.finish();
     	   return;
        }
		super.onConfigurationChanged(newConfig);
		ZCBaseUtil.changeDisplayMetricsForConfiguration(mActivity, newConfig);
		if(popup != null && popup.isShowing()) {
			popup.dismiss();
		}
	}

	/**
	 * Must be called before anything that may change the global current component or view.
	 * restoreCurrentComponentAfterOpenUrl depends on this snapshot.
	 */
	public void storeCurrentComponentDetailsForOpenUrl() {
		currentComponentBeforeOpenUrl = zcComponent;
		currentViewBeforeOpenUrl = ZOHOCreator.INSTANCE.getCurrentView();
		if (ZOHOCreator.INSTANCE.getCurrentApplication() != null) {
			themeColorBeforeOpenUrl = ZOHOCreator.INSTANCE.getCurrentApplication().getThemeColor();
		}
	}

	/**
	 * zcReport also follows the restored view, so later actions act on it.
	 */
	public void restoreCurrentComponentAfterOpenUrl() {
		if ((currentComponentBeforeOpenUrl != null)) {
			ZOHOCreator.INSTANCE.setCurrentComponent(currentComponentBeforeOpenUrl);
		}
		if(currentViewBeforeOpenUrl != null) {
			ZOHOCreator.INSTANCE.setCurrentView(currentViewBeforeOpenUrl);
			zcReport = currentViewBeforeOpenUrl;
		}
		if (ZOHOCreator.INSTANCE.getCurrentApplication() != null) {
			ZOHOCreator.INSTANCE.getCurrentApplication().setThemeColor(themeColorBeforeOpenUrl);
		}
	}

	@Override
	public View getFragmentView() {
		return summaryFragmentView;
	}
	 
	 /**
	  * Enables or disables every item and its action view together; custom action views take
	  * clicks on their own.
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

	/**
	 * A successful custom action opens its returned URL after saving the component, or reloads the
	 * records when there is no URL. Error responses do nothing here.
	 */
	private void performActionsAfterCustomAction(ZCActionResult response, ZOHOUser zohoUser) {
		if(!response.isError()) {
			ZCViewUtil.setOpenURLValueCustomAction(false);
			if((response.getOpenURLValueForCustomAction() != null) && (!response.getOpenURLValueForCustomAction().isEmpty())) {
				String openUrl = response.getOpenURLValueForCustomAction();
				ZCViewUtil.setOpenURLValueCustomAction(true);
				storeCurrentComponentDetailsForOpenUrl();
				ZCBaseUtil.openUrl(openUrl, mActivity, zohoUser,response.getOpenUrlWindowType(),response.getOpenUrlIframeName(), 21,false,null,isFromHtmlView, this, response.getOpenUrlList(), false);

			} else {
				reloadRecords();
			}
		}
	}

	public void setOpenUrlListInComp(List<ZCOpenUrl> openUrlList) {
		if(zcComponent != null) {
			zcComponent.addOpenUrlList(openUrlList);
		}
	}

	/**
	 * Uses state 1012 and marks data as changed, so the caller refreshes when this screen closes.
	 */
	public void reloadRecordsAfterPrint() {
    	restoreCurrentComponentAfterOpenUrl();
		state = 1012;
		recordsTask = new ZCAsyncTask(this);
		flagAction = 1;
		ZCBaseUtil.setLoaderText(getResources().getString(R.string.ui_label_loading)+"...");
		ZCBaseUtil.setLoaderType(999);
		disableActions();
		recordsTask.execute(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Subform summaries reload their subform report in state 1009; everything else reloads in
	 * 1012.
	 */
	public void reloadRecords() {
		if (intent_subformSummary) {
			state = 1009;
		} else {
			state = 1012;
		}
		recordsTask = new ZCAsyncTask(this);
		ZCBaseUtil.setLoaderType(999);
		ZCBaseUtil.setLoaderText(mActivity.getResources().getString(R.string.ui_label_loading)+"...");
		recordsTask.execute();

	}
	
	@Override
	public void onDestroyView() {
		if(mcSpriteImageDownloader != null) {
            mcSpriteImageDownloader.cancelAllTasks();
        }
		super.onDestroyView();
	}

	public MCSpriteImageDownloader getMCSpriteImageDownloader() {
		return mcSpriteImageDownloader;
	}

	/**
	 * Prints the web view as an A4 job named after the app. Before Lollipop the adapter is made
	 * without a document name, and nothing is printed once the activity is finishing.
	 */
	private void createWebPrintJob(WebView webView) {
		PrintManager  printManager = (PrintManager) mActivity.getPrimaryBaseContext().getSystemService(Context.PRINT_SERVICE);

		PrintDocumentAdapter printDocumentAdapter = null;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			printDocumentAdapter = webView.createPrintDocumentAdapter(mActivity.getResources().getString(R.string.ui_label_appname));
		} else {
			printDocumentAdapter = webView.createPrintDocumentAdapter();
		}

		PrintAttributes.Builder builder = new PrintAttributes.Builder();
		builder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);
		String jobName = mActivity.getResources().getString(R.string.ui_label_appname)+"\n";
		if (!mActivity.isFinishing()) {
			printManager.print(jobName, printDocumentAdapter,
					builder.build());
		}
	}

	/**
	 * After a reload, the current kanban column is looked up again by its key. If it has gone, the
	 * screen returns OK and finishes; the column is replaced with the lookup result even when that
	 * result is null.
	 */
	private void checkForKanbanViewRecordChanges() {
		if(zcReport != null) {
			if (zcReport.getCurrentKanbanColumn() != null && ZCComponentType.KANBAN.equals(zcReport.getType())) {
				ZCKanbanColumn screenKeyValueColumn = zcReport.getKanbanColumnWithKey(zcReport.getCurrentKanbanColumn().getKanbanColumnKey());
				if(screenKeyValueColumn == null) {
					mActivity.setResult(Activity.RESULT_OK);
					finish();
				}

				zcReport.setCurrentKanbanColumn(screenKeyValueColumn);
			}
		}
	}

	public boolean isOfflineFlow(){
		return isOffline;
	}

	@Override
	public void onDestroy() {
		// Cancels the current page's task, the running task and image downloads before the
		// fragment is destroyed.
		if (fragmentsforPager != null && pager != null) {
			if(pager.getCurrentItem() < fragmentsforPager.size()) {
				if(fragmentsforPager.get(pager.getCurrentItem()) instanceof DetailViewFragment) {
					DetailViewFragment detailViewFragment = (DetailViewFragment) fragmentsforPager.get(pager.getCurrentItem());
					if (detailViewFragment != null) {
						detailViewFragment.cancelTask();
					}
				}
			}
		}
        if(recordsTask != null && recordsTask.getStatus() != AsyncTask.Status.FINISHED) {
			recordsTask.cancel(true);
		}
        if(mcSpriteImageDownloader != null) {
            mcSpriteImageDownloader.cancelAllTasks();
        }
		super.onDestroy();
	}

	/**
	 * Loads the HTML into the given web view, or into a new one when none is passed. JavaScript,
	 * DOM storage and pinch zoom are on, without zoom buttons. When printImmediately is set, a
	 * print job starts when the page finishes loading.
	 */
	private WebView getWebviewForCustomSummary(String content, final boolean printImmediately, WebView myWebView) {

		if(myWebView == null) {
			myWebView = new WebView(mActivity);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			myWebView.setLayoutParams(params);
		}
		WebSettings webSettings = myWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDisplayZoomControls(false);
		myWebView.setWebChromeClient(new WebChromeClient());
		myWebView.loadDataWithBaseURL(null, content, "text/HTML", "UTF-8", null);
		final WebView finalWebView = myWebView;
		myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view,request);
            }

			@Override
			@SuppressWarnings("deprecation")
            public WebResourceResponse shouldInterceptRequest(final WebView view, final String url) {
					try {
						// Requests go through the base helper only when OAuth is enabled, or in a
						// portal with a user. A ZCException there falls back to the default
						// handling.
						if (ZOHOCreator.INSTANCE.getOAuthImplementationEnabled() || (ZOHOCreator.getPortalID() != 0 && ZOHOCreator.getZohoUser(true) != null)) {
							return ZCBaseUtil.shouldInterceptRequestMethod(view, url);
						}
					} catch (ZCException e) {
						e.printStackTrace();
					}
                return super.shouldInterceptRequest(view, url);

            }
            @Override
			public void onPageFinished(WebView view, String url) {
				if (printImmediately) {
					createWebPrintJob(finalWebView);
				} else {
					super.onPageFinished(view, url);
				}


			}
		});
		return myWebView;
	}

	/**
	 * Restores the saved component before reloading, so the reload fetches this screen's report.
	 */
	@Override
	public void reloadComponent() {
	    restoreCurrentComponentAfterOpenUrl();
        reloadRecords();
	}

	@Override
    protected void handleMenuSelection(ZCAction action) {
        executeAction(action);
    }

	/**
	 * Returns -1 before the pager exists.
	 */
	public int getCurrentItem() {
		if (pager != null) {
			return pager.getCurrentItem();
		}
		return -1;
	}
	
	/**
	 * Runs once the task finishes and always dismisses the action loader.
	 */
	@Override
	public void onAsyncTaskFinished(int taskInvokeCount, ZCException exception) {
		dismissActionProgressBar();
	}

	@Override
	public void setBulkActionMode(boolean bulkActionMode,ZCAction actionButton, Long currentActionId, String currentActionName, String actionLocationName) {}
	
	@Override
	public void changeBulkActionScreenToNormalScreen() {}

	@Override
	public boolean isOpenedAsPopup() {
		return false;
	}

	@Override
	public boolean handleDisplayRecordSummary(int pos, int i, int j) {
		return false;
	}

	@Override
	public Fragment getFragment() {
		return this;
	}

	@Override
	public ZCComponent getZCComponent(){
		return null;
	}

	@Override
	public String getTypeConstantForIntent() {
		return null;
	}

	@Override
	public View getViewToBeFrontForPrint() {
		return null;
	}

	/**
	 * Allows the open action for a downloaded media file only when this fragment is visible and in
	 * the foreground and the current page shows the record with that id. A record id of -1 never
	 * matches.
	 */
	private ZCViewUtil.OnPostSummaryFileDownloadActionsHelper onPostSummaryFileDownloadActionsHelper= new ZCViewUtil.OnPostSummaryFileDownloadActionsHelper() {
		@Override
		public boolean canExecuteOpenActionForMediaFileOnDownloadCompletion(long recordId) {
			if( recordId != -1 && isVisible() && isFragmentInForeground()) {
				if(pager != null) {
					if(records != null) {
						int currentItem = pager.getCurrentItem();
						if(currentItem < records.size()) {
							ZCRecord zcRecord = records.get(currentItem);
							if(zcRecord != null && zcRecord.getRecordId() == recordId) {
								return true;
							}
						}
					}
				}
			}
			return false;
		}
	};
}
