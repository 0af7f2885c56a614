/*
 * Shows the records of one calendar group for a single date in a swipe-menu list, and runs the
 * report's background work for that screen. onCreate reads the current component and report from
 * the ZOHOCreator singleton, and the selected date and group position from the intent, then starts
 * a ZCAsyncTask that calls back into doInBackground and onPostExecute. The shared `state` field
 * chooses what each run does: 4003 loads the sections for an open-URL target, and any other state
 * is passed to ZCCalendarUtil along with the report. buildAdapterForList fills the list from the
 * report's chosen group, and tapping a row opens DetailViewListActivity for a result. Record
 * actions read recordPosition, customActionId and customActionLinkName, so these must be set
 * through runAsyncTaskInState before the task runs.
 */
package com.zoho.creator.report.calendarreport;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.format.DateFormat;
import android.text.method.ScrollingMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCOpenUrl;
import com.zoho.creator.framework.model.components.form.ZCActionResult;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.report.base.DetailViewListActivity;
import com.zoho.creator.report.base.MCRecordListAdapter;
import com.zoho.creator.report.base.RecordItemLayoutBuilder;
import com.zoho.creator.report.base.ZCViewUtil;
import com.zoho.creator.uibase.OpenUrlValueHolder;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCAsyncTask;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCBaseUtilKt;
import com.zoho.creator.uibase.ZCTaskInvoker;
import com.zoho.creator.uibase.interfaces.report.ZCViewInterface;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

@SuppressLint("NewApi")
public class CalendarGroupMonthListActivity extends ZCBaseActivity implements ZCTaskInvoker,
		ZCViewInterface {

	private ZCComponent zcComponent = null;
	private ZCReport zcReport;

	private ZCActionResult response;
	private long customActionId;

	private SwipeMenuListView listCalRec;
	private ProximaNovaTextView noRecordsAvailableTextView;

	private RecordItemLayoutBuilder layoutBuilder;
	private Calendar calendar;

	/**
	 * Chooses the work done by the next task run; 1 is the initial load, 13 a custom action and
	 * 4003 open-URL section loading, and other values come from runAsyncTaskInState callers.
	 */
	private int state = 1;
	private boolean isZCComponentObtained = false;
	private boolean isAccessedComponent = false;
	/**
	 * Row used for record actions and swipe-menu closing; onResume skips closing the menu when
	 * this is -1.
	 */
	private int recordPosition = 0;
	/**
	 * Group of the report whose records are listed; it is -1 when the intent has no Group_Position
	 * extra.
	 */
	private int groupPosition = 0;
	private List<ZCRecord> resultRecords = new ArrayList<ZCRecord>();

	private BaseAdapter viewAdapter;

	private ZCAsyncTask calTask;
	private boolean isFromCached;
	private PopupWindow popup = null;
	private ZCBaseActivity mActivity;
	private ZOHOUser zohoUser;
	private List<ZCSection> zcSections;
	private float activityFontScale = 0;
	private AlertDialog dialog;
	/**
	 * Empty header added to the list, so list positions run one ahead of adapter positions.
	 */
	private View dummyHeaderView = null;
	private int progressBarId;
	private int reloadPageId;
	private OpenUrlValueHolder openUrlValueHolder;
	private String customActionLinkName = "";
	private boolean isShowCrouton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the app must restart from the splash screen, this returns before any field is set.
		if(ZCBaseUtil.startAppFromSplashIfAppKilled(this)){
			return;
		}
		mActivity = this;
		
		// The system font scale, defaulting to 1, is kept so onConfigurationChanged can compare
		// against it.
		activityFontScale = Settings.System.getFloat(getContentResolver(), Settings.System.FONT_SCALE, 1);
		isAccessedComponent = getIntent().getBooleanExtra("isAccessedComponent", false);
		popup = new PopupWindow(mActivity);
		zcComponent = ZOHOCreator.INSTANCE.getCurrentComponent();
		zcReport = ZOHOCreator.INSTANCE.getCurrentView();
		groupPosition = getIntent().getIntExtra("Group_Position", -1);
		dummyHeaderView = new View(getContext());
		zohoUser = getIntent().getParcelableExtra("ZOHOUSER");
		ZCApplication zcApplication = ZOHOCreator.INSTANCE.getCurrentApplication();
		if(zcApplication != null) {
			ZCBaseUtil.setTheme(zcApplication.getThemeColor(), mActivity);
		}

		// Both the component and the report must already be published as current, or the screen
		// closes at once.
		if (zcComponent != null && zcReport != null) {
			setContentView(R.layout.calendar_fragmetn_group_month_list_layout);
			setProgressBarId(R.id.relativelayout_progressbar);
			setReloadPageId(R.id.networkerrorlayout);

			Toolbar toolbar = (Toolbar) findViewById(R.id.toolBarStartScreen);
			toolbar.setTitle("");
			setSupportActionBar(toolbar);
			ZCBaseUtil.setTitleBarFromTheme(this, toolbar, 1, "");
			setListenerForToolbarButtons(toolbar);

			// Selected_Date is parsed as yyyy-MM-dd, then shown as the day without a leading zero,
			// the full month name and a four-digit year.
			String dateStr = getIntent().getStringExtra("Selected_Date");
			calendar = getCalendarFromDate(dateStr);
			TextView actionBarTitle = (TextView) findViewById(R.id.actionBarTitle);
			actionBarTitle.setOnClickListener(null);
			String monthYear = (String) DateFormat.format("d MMMM yyyy", calendar);

			actionBarTitle.setText(monthYear);
            actionBarTitle.setSelected(true);
			if(!ZCBaseUtil.isRTL(mActivity)){
				actionBarTitle.setMovementMethod(ScrollingMovementMethod.getInstance());
			}
			getIntent().getExtras().getBoolean("ISFROMSECTION",
					false);
			if (zcReport != null) {
				layoutBuilder = new RecordItemLayoutBuilder(mActivity,
						zcReport, 1);
				layoutBuilder.buildLayoutModel();
			}

			// The task calls back into this activity; it runs with state 1 when executed below.
			calTask = new ZCAsyncTask(this);
			// The caller gets this unless onActivityResult later forwards
			// a child screen's result code.
			setResult(RESULT_CANCELED);
			setShowCrouton(false);
			listCalRec = (SwipeMenuListView) findViewById(R.id.listRecCal);
			noRecordsAvailableTextView = (ProximaNovaTextView) findViewById(R.id.textview_to_display_no_records_available);
			calTask.execute();

		} else {
			finish();
		}

	}

	/**
	 * Parses a yyyy-MM-dd string with the US locale, so digits and month handling do not depend on
	 * the device locale. The result is stored in the calendar field as well as being returned. A
	 * parse failure is only printed.
	 */
	private Calendar getCalendarFromDate(String dateAsString) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		Date date = null;
		try {
			date = format.parse(dateAsString);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar;
	}

	@Override
	public void onPostExecute() {

		// Padded reports get a light grey background behind the list.
		if (zcReport != null && zcReport.isPadding()) {
			RelativeLayout fragmentLayout = (RelativeLayout) mActivity
					.findViewById(R.id.fragment_container_callistRec);
			if (fragmentLayout != null) {
				fragmentLayout.setBackgroundColor(Color.parseColor("#EAEAEA"));
			}
		}
		// After the initial load, the empty-state text comes from the report's own no-records
		// message.
		if (state == 1) {
			if (noRecordsAvailableTextView != null) {
				noRecordsAvailableTextView.setText(ZCViewUtil.getMessage(mActivity,zcReport,R.string.commonerror_norecords));
			}
		}
		// After a custom action, the swipe menu of the acted-on row is closed. After an open-URL
		// load, the fetched sections choose the component to open, and the holder is then cleared.
		if (listCalRec != null && state == 13) {
			listCalRec.vanishMenu(recordPosition);
		} else if (state == 4003) {
			ZCBaseUtil.setCurrentComponentForOpenUrlOtherApps(zcSections, mActivity, openUrlValueHolder);
			openUrlValueHolder = null;
		}
		// Every state ends here, so ZCCalendarUtil handles the result using the report's calendar
		// instance cast to GregorianCalendar.
		ZCCalendarUtil.onPostExecuteOfReports(mActivity, null, null, state,
				zcReport , (GregorianCalendar) zcReport.getCalendarInstance(),null,null,zcComponent);
	}

	@Override
	public void setValuesForOpenUrl(OpenUrlValueHolder openUrlValueHolder,boolean isShowCrouton){
		this.openUrlValueHolder = openUrlValueHolder;
		state = 4003;
		ZCBaseUtil.setLoaderType(999);
		setShowCrouton(isShowCrouton);
		calTask = new ZCAsyncTask(this);
		calTask.execute();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home goes through onBackPressed so that a running task is cancelled. Every item is
		// reported as handled.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return true;
	}

	@Override
	public Context getContext() {
		return mActivity;
	}

	@Override
	public void doInBackground() throws ZCException, CloneNotSupportedException {
		// Sections are fetched only when the holder has a non-empty owner name and a non-empty app
		// link name. The link name serves as both name and link name of the temporary
		// ZCApplication.
		if (this.state == 4003) {
			if (openUrlValueHolder != null && openUrlValueHolder.getAppLinkName() != null && openUrlValueHolder.getAppOwnerName() != null && openUrlValueHolder.getAppLinkName().length() > 0 && openUrlValueHolder.getAppOwnerName().length() > 0){
				ZCApplication zcApplication = new ZCApplication(openUrlValueHolder.getAppOwnerName(), openUrlValueHolder.getAppLinkName(), openUrlValueHolder.getAppLinkName(), true, null);
				zcSections = ZOHOCreator.getSectionList(zcApplication, ZCBaseUtil.isNetworkAvailable(mActivity));
				ZCBaseUtilKt.INSTANCE.checkAndAddComponentsIfRequired(openUrlValueHolder.getAppOwnerName(), openUrlValueHolder.getAppLinkName(), zcSections, 
						openUrlValueHolder.getCompLinkName());
			}
		}else{
			// All other states are handled by ZCCalendarUtil, using the current state, the cache
			// flag and the report's calendar.
			ZCCalendarUtil.doInBackgroundOfReports(mActivity, null,
					state, isAccessedComponent,
					zcReport, isFromCached, zcReport.getCalendarInstance(),zcComponent);	
		}
		
	}

	/**
	 * Rebuilds the title and list for groupPosition. It is also called after configuration changes
	 * and neutral dialog actions, so it must be safe to run repeatedly.
	 */
	public void buildAdapterForList() {
		ProximaNovaTextView titleTextView = (ProximaNovaTextView) findViewById(R.id.title_list);
		titleTextView.setTextColor(ZCBaseUtil.getThemeColor(this));
		// The title joins the group's header values with " - ", rendered as HTML.
		if (zcReport.getGroups().size() > groupPosition) {
			titleTextView.setText(Html.fromHtml(getHeaderTitle(zcReport
					.getGroups().get(groupPosition).getGroupHeaderValues())));
		}
		// The group position is set on the report before its records are read through ZCViewUtil,
		// and the result is copied into a new list.
		zcReport.setCalendarReportGroupPosition(groupPosition);
		resultRecords = new ArrayList<ZCRecord>(
				ZCViewUtil.getRecords(zcReport));

		// With no records, the list is hidden and loses its click listener, so stale rows cannot
		// be tapped.
		if (resultRecords.isEmpty()) {
			listCalRec.setVisibility(View.GONE);
			noRecordsAvailableTextView.setVisibility(View.VISIBLE);
			listCalRec.setOnItemClickListener(null);
		} else {
			listCalRec.setVisibility(View.VISIBLE);
			// The header is removed before being added again, so repeated rebuilds keep a single
			// dummy header.
			if (listCalRec.getHeaderViewsCount() > 0) {
				listCalRec.removeHeaderView(dummyHeaderView);
			}
			listCalRec.addHeaderView(dummyHeaderView);
			viewAdapter = new MCRecordListAdapter(mActivity, resultRecords,
					zcReport, null, layoutBuilder);
			((MCRecordListAdapter) viewAdapter).setListDrawableForC4(false);
			listCalRec.setAdapter(viewAdapter);
			noRecordsAvailableTextView.setVisibility(View.GONE);
			listCalRec.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
										long id) {
					// Header rows count in the list position. With one header, tapping the first
					// record gives 1 - 1 = 0, and tapping the header gives -1, which is ignored.
					position -= listCalRec.getHeaderViewsCount();
					if (position >= 0) {
						Intent i = new Intent(mActivity,
								DetailViewListActivity.class);
						// POSITION is the record's index in the whole report, looked up by record
						// id, not the row index in this group.
						int recordPosition = ZCViewUtil.getRecordPositionFromRecordId(
								((ZCRecord) viewAdapter.getItem(position))
										.getRecordId(),zcReport);
						i.putExtra("POSITION", recordPosition);
						i.putExtra("RECID", ((ZCRecord) viewAdapter
								.getItem(position)).getRecordId());
						i.putExtra("FROM", "CAL");
						i.putExtra("openAsPopup",getIntent().getBooleanExtra(
								"openAsPopup", false));
						i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						// Request code 10 comes back through onActivityResult, which forwards the
						// child's result code to this screen's caller.
						startActivityForResult(i, 10);
					}

				}
			});

		}
	}

	/**
	 * @return the progressBarId
	 */
	@Override
	public int getProgressBarId() {
		return progressBarId;
	}

	/**
	 * @param progressBarId
	 *            the progressBarId to set
	 */
	public void setProgressBarId(int progressBarId) {
		this.progressBarId = progressBarId;
	}

	/**
	 * @return the reloadPageId
	 */
	@Override
	public int getReloadPageId() {
		return reloadPageId;
	}

	/**
	 * @param reloadPageId
	 *            the reloadPageId to set
	 */
	public void setReloadPageId(int reloadPageId) {
		this.reloadPageId = reloadPageId;
	}

	@Override
	public void setShowCrouton(boolean isShowCrouton){
		this.isShowCrouton = isShowCrouton;
	}
	
	@Override
	public boolean getShowCrouton(){
		return isShowCrouton;
	}
	
	@Override
	public void onBackPressed() {
		// Back only finishes the screen when a task exists, cancelling it first. With no task, for
		// example when onCreate closed early, back does nothing.
		if (calTask != null) {
			calTask.cancel(true);
		} else {
			return;
		}
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		mActivity = this;
		// When the app configuration differs from the system's, the system configuration is
		// applied again through onConfigurationChanged.
		if (ZCBaseUtil.isAppConfigurationDifferentFromSystem(this)) {
			onConfigurationChanged(Resources.getSystem().getConfiguration());
		}
		LinearLayout printLayout = (LinearLayout) findViewById(R.id.printLinearLayout);
		if (printLayout != null && printLayout.getVisibility() == View.VISIBLE) {
			printLayout.setVisibility(View.GONE);
		}
		// The shared flag is cleared after use, so the menu is closed only once per request.
		if (ZCViewUtil.doCloseMenu) {
			if (listCalRec != null && recordPosition != -1) {
				listCalRec.smoothCloseMenu(recordPosition);
			}
			ZCViewUtil.doCloseMenu = false;
		}
		// This screen's component and report are published as current again, and a missing report
		// closes the screen.
		if (zcComponent != null) {
			ZOHOCreator.INSTANCE.setCurrentComponent(zcComponent);
		}
		if (zcReport != null) {
			ZOHOCreator.INSTANCE.setCurrentView(zcReport);
		} else {
			finish();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Display metrics are updated before the list is rebuilt, so rows are laid out for the new
		// configuration.
		ZCBaseUtil.changeDisplayMetricsForConfiguration(mActivity,
				newConfig);
		if (zcReport != null) {
			buildAdapterForList();
		}
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
		float currentActivityFontScale = Settings.System.getFloat(getContentResolver(), Settings.System.FONT_SCALE, 1);
		if(currentActivityFontScale != activityFontScale){
			activityFontScale = currentActivityFontScale;
		}
		// Setting the same adapter again makes the list recreate its row views.
		if (listCalRec != null && viewAdapter != null) {
			listCalRec.setAdapter(viewAdapter);
		}
	}

	public void setListenerForToolbarButtons(Toolbar toolbar) {
		if (toolbar != null) {
			RelativeLayout backOrCancelLayout = (RelativeLayout) toolbar
					.findViewById(R.id.backCancelActionLayout);

			backOrCancelLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		}
	}

	/**
	 * Joins header values with " - ", showing empty values and the "$$zc$$empty$$" marker as
	 * blank. For example, ["A", "$$zc$$empty$$", "C"] becomes "A - " and then "A -  - C". An empty
	 * list gives "".
	 */
	private String getHeaderTitle(List<String> groupHeaderValues) {
		String headerTitle = "";
		if (groupHeaderValues.size() > 0) {
			headerTitle = groupHeaderValues.get(0);
			if (headerTitle.isEmpty()
					|| headerTitle.contentEquals("$$zc$$empty$$")) {
				headerTitle = "";
			}
			for (int i = 1; i < groupHeaderValues.size(); i++) {
				headerTitle = headerTitle + " - ";
				String sectionName = groupHeaderValues.get(i);
				if (sectionName.isEmpty()
						|| sectionName.contentEquals("$$zc$$empty$$")) {
					sectionName = "";
				}
				headerTitle = headerTitle + sectionName;
				if (i == (groupHeaderValues.size() - 1))
					break;
			}
		}
		return headerTitle;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When an open URL was handled in the same window, this screen closes without setting a
		// result.
		if(ZCBaseUtil.isOpenUrlInPopupSameWindowHandled(mActivity, resultCode, data)){
			mActivity.finish();
			return;
		}
		// The child's result code becomes this screen's result, replacing the RESULT_CANCELED set
		// in onCreate.
		setResult(resultCode);
		// A cancelled open URL from request 21 only restores this screen's component and report.
		// Every other result goes to ZCCalendarUtil.
		if (requestCode == 21 && data != null && data.getBooleanExtra("isCancelledOpenUrl", false)){
			ZOHOCreator.INSTANCE.setCurrentComponent(zcComponent);
			ZOHOCreator.INSTANCE.setCurrentView(zcReport);
		}else{
			ZCCalendarUtil.onActivityResultOfReports(requestCode, resultCode, data, mActivity
					, null, null, false);	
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
	
	public AlertDialog getDialog() {
		return dialog;
	}

	public void setZCComponentObtained(boolean isObtained) {
		isZCComponentObtained = isObtained;
	}

	public boolean isZCComponentObtained() {
		return isZCComponentObtained;
	}

	public ZOHOUser getZohoUser() {
		return zohoUser;
	}

	@Override
	public void setStateAndStartAsyncTask(int state,
										  ViewInterfaceMethodParam methodParam) {
		runAsyncTaskInState(state, methodParam);
	}

	/**
	 * A state of -1 keeps the current state, so a caller can rerun the last operation.
	 */
	public void runAsyncTaskInState(int state,
									ViewInterfaceMethodParam methodParam) {
		if (state != -1) {
			this.state = state;
		}
		// When methodParam is present, its record position is taken and the dialog is cleared. For
		// custom actions, its action id and link name are taken too.
		if (methodParam != null) {
			setDeleteDuplicateParams(methodParam.recordPosition, null);
			if (this.state == 13) {
				setCustomActionParams(methodParam.customActionId, methodParam.recordPosition,
						methodParam.customActionLinkName);
			}
		}
		// Each run uses a new task, shows the loader and crouton, and passes the thread-pool
		// executor to execute, unlike the initial load in onCreate.
		calTask = new ZCAsyncTask(this);
		ZCBaseUtil.setLoaderType(999);
		setShowCrouton(true);
		calTask.execute(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public void setCustomActionParams(long zcActionId, int RecordPosition,
									  String customActionLinkName) {
		customActionId = zcActionId;
		recordPosition = RecordPosition;
		this.customActionLinkName = customActionLinkName;
	}

	/**
	 * Clears the previous response, then acts on the record ids that ZCViewUtil gives for
	 * recordPosition. Code 13 runs the stored custom action, 3 deletes (passing network
	 * availability), 4 duplicates, and any other code returns null. The result stays available
	 * through getZCResponse.
	 */
	public ZCActionResult getZCResponseForActionInDoInBackground(
			int actionEventCode) throws ZCException,
			CloneNotSupportedException {
		response = null;
		List<Long> recIdsForAction = ZCViewUtil
				.getRecordIdsForAction(zcReport, recordPosition);
		if (actionEventCode == 13) {
			response = zcReport.customAction(customActionId,
					recIdsForAction, customActionLinkName);
		} else if (actionEventCode == 3) {
			response = zcReport.deleteRecords(recIdsForAction,
					ZCBaseUtil.isNetworkAvailable(mActivity));
		} else if (actionEventCode == 4) {
			response = zcReport.duplicateRecords(
					recIdsForAction);
		}
		return response;
	}

	public ZCActionResult getZCResponse() {
		return response;
	}

	@Override
	public boolean handleDisplayRecordSummary(int responseCode, int state, int noOfRecs) {
		return false;
	}


	/**
	 * Stores the row to act on together with the dialog that asked for it; a null dialog clears
	 * the stored one.
	 */
	public void setDeleteDuplicateParams(int recordPosition,
										 AlertDialog dialogBox) {
		this.recordPosition = recordPosition;
		dialog = dialogBox;
	}

	/**
	 * The current adapter is refreshed first, then the list is rebuilt with a new adapter from the
	 * report's current records.
	 */
	public void startOnclickOfNeutralWork() {
		if(viewAdapter!=null){
			viewAdapter.notifyDataSetChanged();
		}
		buildAdapterForList();
	}

	/**
	 * This screen is a plain activity list, so these view-interface checks all answer false.
	 */
	@Override
	public boolean isFooterLayoutExists() {
		return false;
	}

	@Override
	public boolean isListReportFragment() {
		return false;
	}

	@Override
	public boolean isTableViewFragment() {
		return false;
	}

	/**
	 * Printing brings the record list to the front.
	 */
	@Override
	public View getViewToBeFrontForPrint() {
		return listCalRec;
	}

	@Override
	public boolean isInlineViewFlow() {
		return false;
	}

	@Override
	public boolean isOpenedAsPopup() {
		return false;
	}

	/**
	 * Images are not cached here: adding does nothing and every lookup returns null.
	 */
	@Override
	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		
	}

	@Override
	public void setMapListeners() {
		
	}

	@Override
	public void loadMap() {
		
	}

	@Override
	public Bitmap getBitmapFromMemCache(String key) {
		return null;
	}

	/**
	 * Asks ZCCalendarUtil to run state 1001 for this activity, with no fragment.
	 */
	public void reloadComponent(){
		ZCCalendarUtil.runSelectedStateInFragmentOrActivity(mActivity, null, false,
				1001);
	}

	/**
	 * No fragment exists because the list lives in the activity.
	 */
	@Override
	public Fragment getFragment() {
		return null;
	}
	@Override
	public void setRecordPosition(int position) {
		// Nothing to implement in this case


	}


	@Override
	public void toggleShowingOfflineAndOnlineView(ZCReport componentToSetForOfflineAndOnline, ZCAction action) {

	}

	/**
	 * Matches the FROM extra sent to DetailViewListActivity.
	 */
	@Override
	public String getTypeConstantForIntent() {
		return "CAL";
	}

	@Override
	protected void onToggleOfflineAndOnlineMode(boolean isOfflineModeLoaded, boolean isOnlineModeLoaded) {

	}

	public void setRefreshGroupDayEventsRequired(boolean isRefreshGroupDayEventsRequired) {

		// We dont need to refresh Group Day Events
	}

	/**
	 * Bulk actions, offline switching, record-count updates and script refreshes have no effect on
	 * this screen.
	 */
	@Override
	public void changeBulkActionScreenToNormalScreen() {
		
	}

	@Override
	public void setEnableStateForReportActions(boolean isEnable) {
		
	}

	@Override
	public void onPreExecuteReportActions() {
		
	}

	@Override
	public void onExecuteReportAction() {
	}
	@Override
	public void handleScriptRefresh(List<ZCOpenUrl> refreshList) {

	}

	@Override
	public void dismissSnackBar() {
		// not required for listview
	}

	@Override
	public void setBulkActionMode(boolean isBulkAction, ZCAction zcActionItem, Long recordId, String recordLinkName, String message) {

	}

	@Override
	public void updateRecordCountForBulkAction(boolean isSelected) {

	}

	@Override
	public void changeZCViewDownloadDetails() {

	}

	@Override
	public void showOfflineView() {

	}

}
