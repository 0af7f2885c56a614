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

public class ListReportFragment extends InlineViewFragment implements ZCTaskInvokerExtended,TabletReportActionsDialogFragment.TabletReportActionsHelper,AbsListView.OnScrollListener,
		ZCViewInterface {
	private ZCComponent zcComponent = null;
	private SwipeMenuListView lstView = null;
	/**
	 * Static, so one cache is shared by every instance of this fragment and outlives any single
	 * instance.
	 */
	private static LruCache<String, Bitmap> mMemoryCache;
	private ZCReport zcReport = null;
	private List<ZCRecord> zcRecords = null;
	private List<ZCGroup> zcGroups = null;
	private ZCActionResult response = null;
	private ZCAction action;
	/**
	 * -1 is never a valid list index, so it means no record position is set yet.
	 */
	private int recordPosition = -1;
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
	/**
	 * -1 is never a valid list index, so it means no group position is set yet.
	 */
	private int grpPosition = -1;
	/**
	 * Starts as an empty list rather than null, unlike the other record lists, so it can be read
	 * before anything fills it.
	 */
	private List<ZCRecord> resultRecords = new ArrayList<>();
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
	private int state = 1;
	private PopupWindow popup = null;
	private Snackbar snackbar;
	private int openUrlOtherAppRequestCode = -1;
	private List<ZCSection> zcSections = null;
	private List<ZCRecord> selectedRecords = null;
	private List<Long> selectedRecordsID = null;
	private LinearLayout footerMenuLayout;
	private TextView ziaSearchButton;
	private View ziaSearchFooterView;
	View dummyHeaderView = null;
	View overFlowView;
	float scale;
	private String offlineSavedViewTableName, fieldLinkName;
	private int totalRecordsCountForDownload = 0;
	private boolean isViewAlreadyFetched = false;
	private boolean isGlobalSearchResult = false;
	private boolean isBlinkShouldShownForMenuItem;
	private OpenUrlValueHolder openUrlValueHolder;
	private List<String> oldTableNamesList = null;
	private View noRecordsMsgContainer;
	private boolean menuEnableState = false;
	private Display display;
	private ProximaNovaTextView bulkSelectionRecordsCountView;
	private int individualFlowRecordsCount;
	private boolean isindividualFlowLoadMoreNeedApiFetch;
	AbsListView.LayoutParams lastFooterparams = null;
	AbsListView.LayoutParams loadMoreFooterparams = null;
	private RecordItemLayoutBuilder recordItemLayoutBuilder = null;
	private int individualFlowRecordsDefaultDisplayCount = 10;
	private boolean isSmoothScrollToTop = false;
	private int previousFirstVisibleItem = 0;
	private long previousEventTime = 0;
	private double speed = 0;
	private double absSpeed = 0;
	private ProximaNovaTextView downIndicatorForRecords = null;
	private RelativeLayout inlineViewHeaderLayout = null;
	private int selectedRecordsCount = 0;
	private CustomDrawerLayout mDrawerlayout = null;
	/**
	 * Android recreates fragments through a public no-argument constructor, so this one must stay
	 * public and take no arguments.
	 */
	public ListReportFragment() {
		super();
	}

	/**
	 * Field initializers run after the superclass constructor, so this helper is still null while
	 * the InlineViewFragment constructor runs.
	 */
	private ApplicationUIHelper appUIHelper = ZCBaseDelegate.getHelper(ApplicationUIHelper.class);

	private MCSpriteImageDownloader mcSpriteImageDownloader = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must run before anything else here; a Fragment subclass that skips super.onCreate makes
		// the framework throw.
		super.onCreate(savedInstanceState);
		// When this returns true the rest of the setup is skipped, so the options menu is not
		// enabled and the floating button is not shown by this call.
		if (ZCBaseUtil.startAppFromSplashIfAppKilled(getActivity())) {
			return;
		}
		// Without this the framework does not call this fragment's options menu callbacks.
		setHasOptionsMenu(true);
		ZCViewUtil.showHideFloatingButton(true);
	}
}
