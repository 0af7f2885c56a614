/*
 * Shows a calendar report by loading the report and then placing a month, week, day or bookings
 * child fragment in the fragment_child_place container. onCreateView either runs a ZCAsyncTask
 * whose doInBackground fetches the report, or reuses a report that is already current and calls
 * onPostExecute directly. onPostExecute picks the starting calendar type from the report's default
 * view type, sets up custom filters and one of two footers, and calls setupFragmentToBeLoaded. The
 * calendar report type stored on zcReport is the state shared by the footer buttons and
 * setupFragmentToBeLoaded. Most interface callbacks, such as record position, async states,
 * open-url values and print views, are passed on to whichever child is in the container.
 */
package com.zoho.creator.report.calendarreport;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.collection.LruCache;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.ZCOpenUrl;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil;
import com.zoho.creator.report.base.InlineViewFragment;
import com.zoho.creator.report.base.ZCViewUtil;
import com.zoho.creator.report.calendarreport.bookings.BookingsCalendarFragment;
import com.zoho.creator.uibase.OpenUrlValueHolder;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCAsyncTask;
import com.zoho.creator.uibase.ZCAsyncTaskHelper;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCFragment;
import com.zoho.creator.uibase.ZCTaskInvokerExtended;
import com.zoho.creator.uibase.interfaces.report.ZCViewInterface;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

/**
 * Its task-invoker methods (doInBackground, onPostExecute, onAsyncTaskFinished) are the callbacks
 * for calTask, which is built with this fragment as its invoker.
 */
public class CalendarInitialFragment extends InlineViewFragment implements ZCTaskInvokerExtended, ZCViewUtil.ZCViewCustomFilterHelper{
	private View fragmentView;
	
	/**
	 * Created in onCreateView and attached to the report at fetch time; onPostExecute may give the
	 * report a different Calendar built from the component's default date.
	 */
	private GregorianCalendar cal;
	private LinearLayout monthDayLayout;
	/**The footer layout.**/
	private LinearLayout footerLayout;
	private LinearLayout footerActionAndTotalLayout;
	/**The state.**/
	private int state;
	/**The zc component.**/
	private ZCComponent zcComponent;
	/**The zc report.**/
	private ZCReport zcReport;
	private Toolbar mToolbar;
	private int themeColor;
	private ZCBaseActivity mactivity;
	/**
	 * Read once when the instance is built; when true, onPostExecute skips footer and filter setup
	 * and setupFragmentToBeLoaded always creates a BookingsCalendarFragment.
	 */
	private final boolean isBookingsService = ZOHOCreator.INSTANCE.isBookingsService();
	/**
	 * Comes from the IS_VIEW_ALREADY_FETCHED argument; onCreateView clears it after one reuse, so
	 * a later onCreateView on the same instance fetches again.
	 */
	private boolean isViewAlreadyFetched = false;
	/**
	 * Set in onCreateView and exposed through getProgressBarId and getReloadPageId.
	 */
	private int progressBarId;
	private int reloadPageId;
	
	/**
	 * After the splash restart check returns true, this method stops, so no options menu is
	 * requested and the arguments are not read.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(ZCBaseUtil.startAppFromSplashIfAppKilled(getActivity())){
			return;
		}
		setHasOptionsMenu(true);
		if (getArguments() != null) {
			isViewAlreadyFetched = getArguments().getBoolean("IS_VIEW_ALREADY_FETCHED",false);
		}
	}
	

	public CalendarInitialFragment() {
		// Empty constructor required for fragment subclasses
		
	}

	/**
	 * Maximum heap the VM may use, in kilobytes.
	 */
	static int maxMemory = (int) (Runtime.getRuntime().maxMemory()/1024);
	/**
	 * One eighth of that heap in kilobytes, e.g. a 262144 KB heap gives a 32768 KB cache.
	 */
	static int cacheSize = maxMemory/8;
	
	/**
	 * Static, so every instance shares one cache. sizeOf counts kilobytes, the same unit as
	 * cacheSize, so the LRU evicts once the total bitmap size passes the limit. A 1000x1000
	 * ARGB_8888 bitmap (4,000,000 bytes) counts as 3906.
	 */
	private static LruCache<String, Bitmap> mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
		  @Override
		  protected int sizeOf(String key, Bitmap bitmap) {
		      // The cache size will be measured in kilobytes rather than
		      // number of items. You must return the number of KiloBytes
			  int bitmapByteCount = bitmap.getByteCount()/1024;
			  return bitmapByteCount;
		  }
		};
	
	/**
	 * The report-fetch task; cancelAllAsyncTask cancels it and canShowCustomFilterList reads its
	 * status.
	 */
	private ZCAsyncTask calTask;
	
	/**
	 * Always returns the inflated layout. The report is either fetched by calTask or reused, and
	 * the rest of the UI is built later in onPostExecute.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mactivity = (ZCBaseActivity) getActivity();
		float fontsize = Settings.System.getFloat(mactivity.getContentResolver(),Settings.System.FONT_SCALE ,(float) 1.0);
		fragmentView = inflater.inflate(R.layout.activity_calender, container, false);
		// An inline view uses the component supplied by InlineViewFragment and shows the inline
		// loader until onPostExecute calls finishInlineLoading.
		if(isInlineView){
			zcComponent = this.dummyZCComponent;
			showInlineLoading(fragmentView);
		}else{
			zcComponent = ZOHOCreator.INSTANCE.getCurrentComponent();
		}
		// Returns early with the bare layout, so the footer fields stay null and no fetch starts.
		if(ZCBaseUtil.startAppFromSplashIfAppKilled(mactivity) || zcComponent == null){
			return fragmentView;
		}
		setProgressBarId(R.id.relativelayout_progressbar);
		setReloadPageId(R.id.networkerrorlayout);
		TextView actionbarTitle;
		mToolbar = (Toolbar) mactivity.findViewById(R.id.toolBarStartScreen);
		mactivity.toggleOfflineAndOnlineModeOnNetworkChange(ZCBaseUtil.isNetworkAvailable(mactivity));
		// Falls back to theme index 1 when there is no current application.
		themeColor = ZCBaseUtil.getThemeColor(1, mactivity);
		ZCApplication comp = ZOHOCreator.INSTANCE.getCurrentApplication();
		if(comp != null){
			themeColor = ZCBaseUtil.getThemeColor(comp.getThemeColor(), mactivity);
		}
		// Only a full-screen view owns the activity toolbar, so inline views leave the title
		// alone.
		if(!isInlineView){
			actionbarTitle = (ProximaNovaTextView) mactivity.findViewById(R.id.actionBarTitle);
			actionbarTitle.setText(zcComponent.getComponentName());
			actionbarTitle.setSelected(true);
			ZCBaseUtil.changeToolbarDrawable(mactivity, mToolbar, false, true);
		}
		Intent intent = mactivity.getIntent();
		int groupPosition = intent.getIntExtra("GROUPPOSITION",0);
		monthDayLayout = (LinearLayout) fragmentView.findViewById(R.id.month_and_day_layout);
		footerLayout = (LinearLayout) fragmentView.findViewById(R.id.footer_for_group_elements);
		// Both footers and the month/day header stay hidden until onPostExecute decides which
		// footer applies.
		monthDayLayout.setVisibility(View.GONE);
		footerLayout.setVisibility(View.GONE);
		footerActionAndTotalLayout = (LinearLayout) fragmentView.findViewById(R.id.footer_with_actions_and_total);
		footerActionAndTotalLayout.setVisibility(View.GONE);
		RelativeLayout monthLayout = (RelativeLayout) fragmentView.findViewById(R.id.monthlayout);
		RelativeLayout dayLayout = (RelativeLayout) fragmentView.findViewById(R.id.daylayout);
		cal = (GregorianCalendar) GregorianCalendar.getInstance();
		HashMap<Integer, Boolean> dayLayoutStateCollection = new HashMap<Integer, Boolean>();
		dayLayoutStateCollection.put(0, true);
		dayLayoutStateCollection.put(1, false);
		HashMap<Integer, Boolean> weekLayoutStateCollection = new HashMap<Integer, Boolean>();
		weekLayoutStateCollection.put(0, false);
		weekLayoutStateCollection.put(1, false);
		
		// Every fetch sets state to 50 first, because doInBackground and onPostExecute act only in
		// that state.
		if(!isViewAlreadyFetched){
			calTask = new ZCAsyncTask(this);
			state = 50;
			ZCBaseUtil.setLoaderType(998);
			calTask.execute();
			
		}else{
			// Reuse path: onPostExecute runs right away on the UI thread and doInBackground is
			// skipped. storeZCObjectsForNotificationFlow is called here because doInBackground
			// would otherwise have called it.
			if(ZOHOCreator.INSTANCE.getCurrentView() != null){
				isViewAlreadyFetched = false;
				if(isInlineView){
					zcReport = dummyZCReport;
				}else{
					zcReport = ZOHOCreator.INSTANCE.getCurrentView();
				}
				state = 50;
				zcReport.setCalendarInstance(cal);
				ZCBaseUtil.storeZCObjectsForNotificationFlow(mactivity);
				onPostExecute();
			}else{
				calTask = new ZCAsyncTask(this);
				state = 50;
				ZCBaseUtil.setLoaderType(998);
				calTask.execute();
			}
		}
		return fragmentView;
	}
	
	/**
	 * Returns true so the back press counts as handled; the whole activity is closed instead of
	 * popping a back stack.
	 */
	@Override
	public boolean interceptBackPressed() {
		cancelAllAsyncTask();
		mactivity.finish();
		return true;
	}
	
	/**
	 * Searches the child fragment manager and returns the first visible fragment, or null.
	 */
	public Fragment getVisibleFragment(){
	    FragmentManager fragmentManager = getChildFragmentManager();
	    List<Fragment> fragments = fragmentManager.getFragments();
	    if(fragments != null){
	        for(Fragment fragment : fragments){
	            if(fragment != null && fragment.isVisible())
	                return fragment;
	        }
	    }
	    return null;
	}
	
	/**
	 * Sets the open url list in comp.
	 *
	 * @param openUrlList the new open url list in comp
	 */
	public void setOpenUrlListInComp(final List<ZCOpenUrl> openUrlList) {
		if(zcComponent != null){
			zcComponent.addOpenUrlList(openUrlList);
		}
	}
	
	/**
	 * taskId and taskHelper are ignored because this fragment runs only one kind of task.
	 */
	public void doInBackground(int taskId,ZCAsyncTaskHelper taskHelper) throws ZCException,CloneNotSupportedException {
		doInBackground();
	}
	
	/**
	 * The task's background step. If getReport throws CloneNotSupportedException, the exception is
	 * printed and swallowed and zcReport keeps its earlier value, so after a failed first fetch
	 * onPostExecute finds null and builds nothing. ZCException still propagates to the task.
	 */
	public void doInBackground() throws ZCException,CloneNotSupportedException {
		if (state == 50) {
			try {
				zcReport = ZOHOCreatorReportUtil.INSTANCE.getReport(ZCBaseUtil.isNetworkAvailable(mactivity), 
					zcComponent, -1);
				if(zcReport != null){
					zcReport.setCalendarInstance(cal);
				}
			} catch (CloneNotSupportedException e) {e.printStackTrace();}
		}
		// Runs even when state is not 50 or the fetch returned null.
		ZCBaseUtil.storeZCObjectsForNotificationFlow(mactivity);
	}
	
	public void onPostExecute(int taskId) {
		onPostExecute();
	}
	
	/**
	 * Stops when the fragment is no longer attached, which can happen when the task finishes after
	 * the user has left.
	 */
	public void onPostExecute() {
		if(!isAdded()){
			return;
		}
		if (state == 50 && zcReport != null) {
			if(isInlineView){
				finishInlineLoading(fragmentView);
				setInlineViewTitle(fragmentView, zcReport);
				View calendarViewContainer = fragmentView.findViewById(R.id.calendar_view_container);
				calendarViewContainer.setVisibility(View.VISIBLE);
			}
			// Calendar report types: 5 = month, 6 = week, 7 = day
			if(isBookingsService) {
				zcReport.setCalendarReportType(5);
				setupFragmentToBeLoaded(-1);
			}else {
				// hide month layout & day layout from action bar
				monthDayLayout.setVisibility(View.GONE);
				// The new Calendar replaces cal on the report, so the calendar opens on the
				// component's default date instead of today.
				if(zcComponent.getDefaultDate() != null){
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(zcComponent.getDefaultDate());
					zcReport.setCalendarInstance(calendar);
				}
				// Month is the baseline; only a default view type of "week" or "day" changes it,
				// e.g. "day" gives 7 and any other string stays 5.
				zcReport.setCalendarReportType(5);
				
				//Check if it is week view
				if (zcReport.getDefaultViewType().equals("week")) { 
					zcReport.setCalendarReportType(6);
				} else if (zcReport.getDefaultViewType().equals("day")) {
					zcReport.setCalendarReportType(7);
				}
				if(zcReport != null && zcReport.getCustomFilters().size() > 0) {
					ZCViewUtil.setCustomFilterView(CalendarInitialFragment.this, 
							zcReport, mactivity, isInlineView, fragmentView, zcHtmlTag);
				}
				// When calendarFooterViewIconsVisible is false and the component is not a
				// timeline, the action/total footer is shown and no month/week/day buttons are
				// wired. Otherwise the switch footer gets its buttons and click listeners.
				if(!ZCViewUtil.calendarFooterViewIconsVisible && zcComponent.getType() != ZCComponentType.TIMELINE) {
					footerLayout.setVisibility(View.GONE);
					footerActionAndTotalLayout.setVisibility(View.VISIBLE);
					footerActionAndTotalLayout.bringToFront();
					// Section listing type 100 gets a white footer background.
					if(ZCTheme.INSTANCE.getSectionListingType() == 100) {
						footerActionAndTotalLayout.setBackgroundColor(Color.WHITE);
					}
					setupFragmentToBeLoaded(zcReport.getCalendarReportType());
				}else {
					footerLayout.setVisibility(View.VISIBLE);
					footerLayout.bringToFront();
					LinearLayout monthLayout = (LinearLayout) fragmentView.findViewById(R.id.group_month_layout);
					LinearLayout weekLayout = (LinearLayout) fragmentView.findViewById(R.id.group_week_layout);
					LinearLayout dayLayout = (LinearLayout) fragmentView.findViewById(R.id.group_day_layout);
					// On Lollipop and later, the ripple drawable is loaded with the theme-aware
					// getDrawable overload; older versions use the selector drawable.
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
						ZCBaseUtil.setBackgroundDrawable(monthLayout, mactivity.getResources().getDrawable(R.drawable.footer_ripple_background, null));
						ZCBaseUtil.setBackgroundDrawable(weekLayout, mactivity.getResources().getDrawable(R.drawable.footer_ripple_background, null));
						ZCBaseUtil.setBackgroundDrawable(dayLayout, mactivity.getResources().getDrawable(R.drawable.footer_ripple_background, null));
					}else{
						ZCBaseUtil.setBackgroundDrawable(monthLayout, mactivity.getResources().getDrawable(R.drawable.footer_selector_background));
						ZCBaseUtil.setBackgroundDrawable(weekLayout, mactivity.getResources().getDrawable(R.drawable.footer_selector_background));
						ZCBaseUtil.setBackgroundDrawable(dayLayout, mactivity.getResources().getDrawable(R.drawable.footer_selector_background));
					}
					// The footer shadow becomes visible only when at least one view button is
					// turned on below.
					View view = fragmentView.findViewById(R.id.footer_menu_shadow_view);
					// A timeline always opens as day type (7), whatever the default view type, and
					// turns on none of the view buttons here.
					if(zcComponent != null && zcComponent.getType().equals(ZCComponentType.TIMELINE)) {
						footerLayout.setVisibility(View.VISIBLE);
						footerActionAndTotalLayout.setVisibility(View.GONE);
						zcReport.setCalendarReportType(7);
					}else {
						// Each view named in the allowed list turns on its button; a view not
						// listed keeps the visibility it has in the layout.
						if(zcReport.getAllowedCalendarViewsList().contains("month")) {
							monthLayout.setVisibility(View.VISIBLE);
							view.setVisibility(View.VISIBLE);
						}
						if(zcReport.getAllowedCalendarViewsList().contains("week")) {
							weekLayout.setVisibility(View.VISIBLE);
							view.setVisibility(View.VISIBLE);
						}
						if(zcReport.getAllowedCalendarViewsList().contains("day")) {
							dayLayout.setVisibility(View.VISIBLE);
							view.setVisibility(View.VISIBLE);
						}
					}
					// Loads the first child; the listeners below handle later switches.
					setupFragmentToBeLoaded(zcReport.getCalendarReportType());

					// Each listener replaces the child only when the type actually changes, so
					// tapping the current view does not reload it.
					monthLayout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if(zcReport.getCalendarReportType() != 5) {
								zcReport.setCalendarReportType(5);
								setupFragmentToBeLoaded(zcReport.getCalendarReportType());
							}
						}
					});

					weekLayout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if(zcReport.getCalendarReportType() != 6) {
								zcReport.setCalendarReportType(6);
								setupFragmentToBeLoaded(zcReport.getCalendarReportType());
							}
						}
					});

					dayLayout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if(zcReport.getCalendarReportType() != 7) {
								zcReport.setCalendarReportType(7);
								setupFragmentToBeLoaded(zcReport.getCalendarReportType());
							}
						}
					});
				}
			}
		}
	}

	public void setProgressBarId(int progressBarId){
		this.progressBarId = progressBarId;
	}

	public int getProgressBarId(){
		return progressBarId;
	}

	public void setReloadPageId(int reloadPageId){
		this.reloadPageId = reloadPageId;
	}

	public int getReloadPageId(){
		return reloadPageId;
	}
	
	/**
	 * Order matters. A popup open-url handled in the same window closes the activity. A script
	 * open-url already executed in the parent page stops here. Only otherwise does the current
	 * child in fragment_child_place get the result.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(ZCBaseUtil.isOpenUrlInPopupSameWindowHandled(mactivity, resultCode, data)){
			mactivity.finish();
			return;
		}
		if(ZCBaseUtil.isScriptOpenUrlExecutedInPage(isInlineViewFlow(),getParentPageFragment(),data)){
			return ;
		}
		
		Fragment fragment = getChildFragmentManager().findFragmentById(R.id.fragment_child_place);
		ZCCalendarUtil.onActivityResultOfReports(requestCode, resultCode, data, mactivity, fragment, (ZCFragment) fragment, true);
	}
	
	/**
	 * With footer icons visible, calendarType picks the child and restyles the buttons: the
	 * selected one gets themeColor at 18sp icon and 14dip label, the others the muted color at
	 * 16sp and 12dip. Without icons, the argument is ignored and the report's stored type decides,
	 * which is the value callers pass anyway.
	 */
	public void setupFragmentToBeLoaded(int calendarType){
		CalendarChildFragment childFragment = null;
		if(isBookingsService) {
			childFragment = new BookingsCalendarFragment();
		}else {
			if(ZCViewUtil.calendarFooterViewIconsVisible) {
				TextView monthTextImage = (ProximaNovaTextView) fragmentView.findViewById(R.id.group_month_image);
				ProximaNovaTextView monthTextLabel = (ProximaNovaTextView) fragmentView.findViewById(R.id.group_month_text);
				TextView weekTextImage = (ProximaNovaTextView) fragmentView.findViewById(R.id.group_week_image);
				ProximaNovaTextView weekTextLabel = (ProximaNovaTextView) fragmentView.findViewById(R.id.group_week_text);
				TextView dayTextImage = (ProximaNovaTextView) fragmentView.findViewById(R.id.group_day_image);
				ProximaNovaTextView dayTextLabel = (ProximaNovaTextView) fragmentView.findViewById(R.id.group_day_text);

				// The fixed muted color for the buttons that are not selected.
				int textColor = Color.parseColor("#8C000000");
				if(calendarType == 5) {
					childFragment = new CalendarGroupMonthViewFragment();
					monthTextImage.setTextSize(18);
					monthTextImage.setTextColor(this.themeColor);
					monthTextLabel.setTextColor(this.themeColor);
					monthTextLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
					weekTextImage.setTextSize(16);
					weekTextImage.setTextColor(textColor);
					weekTextLabel.setTextColor(textColor);
					weekTextLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
					dayTextImage.setTextSize(16);
					dayTextLabel.setTextColor(textColor);
					dayTextImage.setTextColor(textColor);
					dayTextLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
				}else if(calendarType == 6) {
					childFragment = new CalendarGroupWeekViewFragment();
					monthTextImage.setTextSize(16);
					monthTextImage.setTextColor(textColor);
					monthTextLabel.setTextColor(textColor);
					monthTextLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
					weekTextImage.setTextSize(18);
					weekTextImage.setTextColor(this.themeColor);
					weekTextLabel.setTextColor(this.themeColor);
					weekTextLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
					dayTextImage.setTextSize(16);
					dayTextImage.setTextColor(textColor);
					dayTextLabel.setTextColor(textColor);
					dayTextLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
				}else if(calendarType == 7) {
					childFragment = new CalendarGroupDayViewFragment();
					monthTextImage.setTextSize(16);
					monthTextImage.setTextColor(textColor);
					monthTextLabel.setTextColor(textColor);
					monthTextLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
					weekTextImage.setTextSize(16);
					weekTextImage.setTextColor(textColor);
					weekTextLabel.setTextColor(textColor);
					weekTextLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
					dayTextImage.setTextSize(18);
					dayTextImage.setTextColor(this.themeColor);
					dayTextLabel.setTextColor(this.themeColor);
					dayTextLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				}
			}else {
				int calType = zcReport.getCalendarReportType();
				if(calType == 5) {
					childFragment = new CalendarGroupMonthViewFragment();
				}else if(calType == 6) {
					childFragment = new CalendarGroupWeekViewFragment();
				}else if(calType == 7) {
					childFragment = new CalendarGroupDayViewFragment();
				}
			}
		}
		
		// Any other type falls back to month, e.g. a type of 4 loads
		// CalendarGroupMonthViewFragment.
		if(childFragment == null) {
			childFragment = new CalendarGroupMonthViewFragment();
		}
		// The child calls back into this fragment through its ZCViewInterface.
		childFragment.setParentZCViewInterface(this);
		// commitAllowingStateLoss lets a switch made after the state is saved go through without
		// throwing, though the change may not survive a state restore.
		if(isAdded()){
			FragmentManager childFragmentManager = getChildFragmentManager();
			FragmentTransaction transaction = childFragmentManager.beginTransaction();
			transaction.replace(R.id.fragment_child_place, childFragment);
			transaction.commitAllowingStateLoss();
		}
	}

	@Override
	public View getFragmentView() {
		return fragmentView;
	}
	
	/**
	 * Builds no menu for inline views or when there is no component or no offline form link name.
	 * Expects the inflated navigation_menu to have a second item with a submenu.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		if(zcComponent == null || zcComponent.getOfflineFormLinkName() == null || isInlineView){
			return ;
		}
		inflater.inflate(R.menu.navigation_menu, menu);
		PopupWindow bulkActionPopupWindow = new PopupWindow(this.getActivity());
		ZCCalendarUtil.addMenuOptions(menu,mactivity,this,this, -1, 
				null, menu.getItem(1).getSubMenu(), bulkActionPopupWindow, null, true);
	}
	
	/**
	 * Tasks are cancelled before super.onDestroy so they do not call back into a destroyed
	 * fragment.
	 */
	@Override
	public void onDestroy() {
		this.cancelAllAsyncTask();
		super.onDestroy();
	}
	
	/**
	 * Cancels calTask if it has not finished, then the current task of the visible child. Returns
	 * true only when a visible month, week or day child was matched by its exact class; cancelling
	 * calTask alone leaves the result false.
	 */
	private boolean cancelAllAsyncTask(){
		boolean isAnyTaskCancelled = false;
		if(calTask != null && calTask.getStatus() != AsyncTask.Status.FINISHED){
			calTask.cancel(true);
		}
		if(mactivity != null){
			Fragment visibleFragment = getVisibleFragment();
			if(visibleFragment != null){
				if(visibleFragment.getClass() == CalendarGroupMonthViewFragment.class){
					CalendarGroupMonthViewFragment monthFragment = (CalendarGroupMonthViewFragment) visibleFragment;
					monthFragment.getCurrentTask().cancel(true);
					isAnyTaskCancelled = true;
				}else if(visibleFragment.getClass() == CalendarGroupWeekViewFragment.class){
					CalendarGroupWeekViewFragment weekFragment = (CalendarGroupWeekViewFragment) visibleFragment;
					weekFragment.getCurrentTask().cancel(true);
					isAnyTaskCancelled = true;
				}else if(visibleFragment.getClass() == CalendarGroupDayViewFragment.class){
					CalendarGroupDayViewFragment dayFragment = (CalendarGroupDayViewFragment) visibleFragment;
					dayFragment.getCurrentTask().cancel(true);
					isAnyTaskCancelled = true;
				}
			}
		}
		return isAnyTaskCancelled;
	}
	
	/**
	 * Does nothing before onCreateView has found the footer; hiding always applies, while showing
	 * follows the rule below.
	 */
	public void showOrHideFooterLayout(boolean show){
		if(footerLayout != null){
			if(show){
				// Only where onPostExecute laid the month/week/day footer out; otherwise it stays gone.
				if(ZCViewUtil.calendarFooterViewIconsVisible || (zcComponent != null && zcComponent.getType() == ZCComponentType.TIMELINE)) {
					footerLayout.setVisibility(View.VISIBLE);
				}
			}else{
				footerLayout.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * The first bitmap stored under a key is kept; later puts for that key, and null keys or
	 * bitmaps, are ignored.
	 */
	@Override
	public void addBitmapToMemoryCache(String key, Bitmap bitmap){
		if (key != null && getBitmapFromMemCache(key) == null && bitmap!= null) {
			mMemoryCache.put(key, bitmap);
		}
	}
	@Override
	public Bitmap getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}
	@Override
	public void setValuesForOpenUrl(OpenUrlValueHolder openUrlValueHolder,boolean doRefresh) {
		Fragment fragment = getChildFragmentManager().findFragmentById(R.id.fragment_child_place);
		if(fragment instanceof CalendarChildFragment){
			((CalendarChildFragment)fragment).setValuesForOpenUrl(openUrlValueHolder,doRefresh);
		}
	}
	@Override
	public void handleScriptRefresh(List<ZCOpenUrl> openUrlList) {
		setOpenUrlListInComp(openUrlList);
		reloadComponent();
	}
	@Override
	public ZCComponent getZCComponent() {
		return zcComponent;
	}
	
	@Override
	public ZCReport getZCView() {
		return zcReport;
	}
	

	@Override
	public boolean isOpenedAsPopup() {
		return false;
	}

	/**
	 * Only rebuilds the menu while attached; onAsyncTaskFinished calls this after every task.
	 */
	public void invalidateOptionsMenu(){
		if(mactivity != null && isAdded()){
			mactivity.invalidateOptionsMenu();
		}
	}

	@Override
	public boolean getShowCrouton() {
		return false;
	}

	@Override
	public void setShowCrouton(boolean showCrouton) {
		
	}

	@Override
	public void reloadComponent() {
		Fragment fragment = getChildFragmentManager().findFragmentById(R.id.fragment_child_place);
		ZCCalendarUtil.runSelectedStateInFragmentOrActivity(mactivity, fragment, true, 
				1001);
	}

	@Override
	public boolean canShowCustomFilterList() {
		if(calTask == null || calTask.getStatus() != AsyncTask.Status.RUNNING){
			return true ;
		}else{
			return false;
		}
	}
	
	@Override
	public void setStateAndStartAsyncTask(int state, ZCViewInterface.ViewInterfaceMethodParam params) {
		Fragment fragment = getChildFragmentManager().findFragmentById(R.id.fragment_child_place);
		if(fragment instanceof CalendarGroupMonthViewFragment){
			CalendarGroupMonthViewFragment monthFragment = (CalendarGroupMonthViewFragment) fragment;
			monthFragment.runAsyncTaskInState(state, params);
		}else if(fragment instanceof CalendarGroupWeekViewFragment){
			CalendarGroupWeekViewFragment weekFragment = (CalendarGroupWeekViewFragment) fragment;
			weekFragment.runAsyncTaskInState(state, params);
		}else if(fragment instanceof CalendarGroupDayViewFragment){
			CalendarGroupDayViewFragment dayFragment = (CalendarGroupDayViewFragment) fragment;
			dayFragment.runAsyncTaskInState(state, params);
		}else if(fragment instanceof BookingsCalendarFragment){
			BookingsCalendarFragment bookingsFragment = (BookingsCalendarFragment) fragment;
			bookingsFragment.runAsyncTaskInState(state);
		}
	}
	
	@Override
	public void setRecordPosition(int newPosition) {
		Fragment fragment = getChildFragmentManager().findFragmentById(R.id.fragment_child_place);
		if(fragment instanceof CalendarGroupMonthViewFragment){
			((CalendarGroupMonthViewFragment)fragment).setRecordPosition(newPosition);
		}else if(fragment instanceof CalendarGroupWeekViewFragment){
			((CalendarGroupWeekViewFragment)fragment).setRecordPosition(newPosition);
		}else if(fragment instanceof CalendarGroupDayViewFragment){
			((CalendarGroupDayViewFragment)fragment).setRecordPosition(newPosition);
		}else if(fragment instanceof BookingsCalendarFragment){
			((BookingsCalendarFragment)fragment).setRecordPosition(newPosition);
		}
	}

	@Override
	public String getTypeConstantForIntent() {
		return "CAL";
	}

	@Override
	public View getViewToBeFrontForPrint() {
		Fragment fragment = getChildFragmentManager().findFragmentById(R.id.fragment_child_place);
		if(fragment instanceof CalendarGroupMonthViewFragment){
			return ((CalendarGroupMonthViewFragment)fragment).getViewToBeFrontForPrint();
		}else if(fragment instanceof CalendarGroupWeekViewFragment){
			return ((CalendarGroupWeekViewFragment)fragment).getViewToBeFrontForPrint();
		}else if(fragment instanceof CalendarGroupDayViewFragment){
			return ((CalendarGroupDayViewFragment)fragment).getViewToBeFrontForPrint();
		}else if(fragment instanceof BookingsCalendarFragment){
			return ((BookingsCalendarFragment)fragment).getViewToBeFrontForPrint();
		}else if(fragment instanceof CalendarChildFragment){
			return ((CalendarChildFragment)fragment).getViewToBeFrontForPrint();
		}
		return null;
	}

	@Override
	public boolean handleDisplayRecordSummary(int fixedPosition, int headerId, int footerId) {
		return false;
	}

	@Override
	public void setBulkActionMode(boolean setBulkAction, ZCAction zcAction,
			Long actionId, String entityId, String recordId) {
		
	}

	@Override
	public void onAsyncTaskFinished(int taskId, ZCException ze) {
		invalidateOptionsMenu();
	}

	@Override
	public void changeBulkActionScreenToNormalScreen() {}
}
