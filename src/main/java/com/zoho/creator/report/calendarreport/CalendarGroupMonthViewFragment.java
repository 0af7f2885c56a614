/*
 * Shows a calendar report as one month grid per record group, loads its data off the main thread,
 * and runs record actions for it. onCreateView resolves the component and report, clones the
 * report's calendar into cal and starts a ZCAsyncTask whose doInBackground and onPostExecute hand
 * off to ZCCalendarUtil with the current state code. buildMonthScrollView then builds one grid per
 * group. When the report is empty-grouped, a single grid becomes the header of a swipe list, and
 * tapping a day reloads the list below it through buildAdapterForList. Otherwise a tap on a day
 * that has events opens CalendarGroupMonthListActivity. Navigation controls are disabled before
 * each task run and re-enabled in onPostExecute.
 */
package com.zoho.creator.report.calendarreport;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.format.DateFormat;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.examples.android.calendar.CalendarAdapter;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.form.ZCActionResult;
import com.zoho.creator.framework.model.components.report.ZCGroup;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.report.base.MCRecordListAdapter;
import com.zoho.creator.report.base.RecordItemLayoutBuilder;
import com.zoho.creator.report.base.ZCViewUtil;
import com.zoho.creator.uibase.OpenUrlValueHolder;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCAsyncTask;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCBaseUtilKt;
import com.zoho.creator.uibase.ZCFragment;
import com.zoho.creator.uibase.ZCTaskInvoker;
import com.zoho.creator.uibase.interfaces.report.ZCViewInterface;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

@SuppressLint("NewApi")
public class CalendarGroupMonthViewFragment extends CalendarChildFragment implements ZCTaskInvoker {

    private RelativeLayout previousMnth = null;
	 private RelativeLayout nextMnth = null;
	 private ZOHOUser zohoUser = null;
	 private ProximaNovaTextView textView;
	 private ProximaNovaTextView titleTxtView;
	 private RelativeLayout titleRelativeLayout; 
	 
	
     private ZCAsyncTask calendarOrListTask;
     
     /**
      * state selects the background work: 3, 4 and 13 choose delete, duplicate and custom action
      * in getZCResponseForActionInDoInBackground, 4003 loads sections for an open-url request, and
      * any other value only goes to ZCCalendarUtil. It starts at 1 and is overwritten by
      * runAsyncTaskInState and setValuesForOpenUrl.
      */
     private int reloadPageId, progressBarId, state=1, padding, themeColor;
	 private float scale;
	 private float activityFontScale = 1f;
	 /**
	  * Holds either an MCRecordListAdapter with the selected day's records or a
	  * NoRecordsAvailableAdapter. buildAdapterForList reuses it only while it is an
	  * MCRecordListAdapter, and buildMonthScrollView sets it to null to force a fresh one.
	  */
	 private BaseAdapter viewAdapter = null;/*for list view*/
	 
	 private PopupWindow popup;
	 
	 
	 private ZCActionResult response;
	 private long customActionId;
	 private int recordPosition = 0;
	 private AlertDialog dialog = null;
	 private String customActionLinkName = "";
	 private boolean isShowCrouton;
	
	 
	 private ZCReport zcReport;
	 
	 private boolean isZCComponentObtained = false;
	 private Date dateRecDisp;
	 
	 /**
	  * Private copy of the report's calendar instance, cloned so that month changes here do not
	  * move the report's calendar until the code writes it back with setCalendarInstance.
	  */
	 private GregorianCalendar cal;
	 
	 private LinearLayout headerLayout;
	 private LinearLayout footerActionAndTotalLayout;
	 
	 private boolean isFromCached;
	 
	 private List<ZCSection> zcSections;
	 private OpenUrlValueHolder openUrlValueHolder;
	 
	 private ZCComponent zcComponent = null;
	 
	 
	 private boolean isAccessedComponent=false;
	 private RecordItemLayoutBuilder layoutBuilder;
	 private int groupPosition = 0;
	 private View calView;
	 private List<ZCRecord> resultRecords = new ArrayList<ZCRecord>();
	 /**
	  * Month layout currently installed as the list header in empty-grouped mode, kept so the next
	  * rebuild can remove it instead of stacking another header.
	  */
	 private View currentHeaderView = null;
	 private Menu menu;
	 public CalendarGroupMonthViewFragment() {
	}

	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
         this.setHasOptionsMenu(true);
	        
	    }
	 
	 private ZCBaseActivity activity;
	 
	 @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
         // Cached so that onPostExecute, onResume and onConfigurationChanged can still call
         // finish() after getActivity() has started returning null.
         activity = (ZCBaseActivity) getActivity();
         activityFontScale = Settings.System.getFloat(activity.getContentResolver(),
             Settings.System.FONT_SCALE, 1f);
         isAccessedComponent = activity.getIntent().getBooleanExtra("isAccessedComponent", false);
         zohoUser = (ZOHOUser) activity.getIntent().getParcelableExtra("ZOHOUSER");
	    	calView = inflater.inflate(R.layout.calendar_fragment_group_month_layout, container, false);
	  
                // An inline view takes its component and report from the parent view interface; a
                // full-screen view takes them from the ZOHOCreator singletons.
                ZCComponent component = null;
                if(isInlineView){
                    component = parentZCViewInterface.getZCComponent();
                }
                else {
                    component  = ZOHOCreator.INSTANCE.getCurrentComponent();
                }
                this.zcComponent = component;
                
                // Without a component the activity is closed, but the list view below is still
                // looked up and the layout is still returned.
                if(this.zcComponent == null){
                	activity.finish();
                }
                else {
                	
					setProgressBarId(R.id.relativelayout_progressbar);
					setReloadPageId(R.id.networkerrorlayout);
					if (!isInlineView) {
						textView = (ProximaNovaTextView) activity.findViewById(R.id.actionBarTitle);
						textView.setText(this.zcComponent.getComponentName());
						textView.setSelected(true);
						textView.setMovementMethod(ScrollingMovementMethod
								.getInstance());
	        			this.zcReport = ZOHOCreator.INSTANCE.getCurrentView();
					} else {
	        			this.zcReport = parentZCViewInterface.getZCView();
					}
					this.scale = activity.getResources().getDisplayMetrics().density;
					if(this.zcReport!=null){
						// Cloned, not shared, so that navigation and day taps change only this
						// fragment's copy until it is explicitly written back to the report.
						this.cal =(GregorianCalendar) zcReport.getCalendarInstance().clone();
					}
	    calendarOrListTask= new ZCAsyncTask(this);
	    setShowCrouton(false);
	    footerActionAndTotalLayout = (LinearLayout)((CalendarInitialFragment)getParentFragment()).getFragmentView().findViewById(R.id.footer_with_actions_and_total);
	    headerLayout = (LinearLayout) calView.findViewById(R.id.headerMenuLayout_groupMonth);
	    previousMnth = ((RelativeLayout) headerLayout.findViewById(R.id.previousMnth));
	    nextMnth = ((RelativeLayout) headerLayout.findViewById(R.id.nextMnth));
	    titleTxtView = (ProximaNovaTextView) headerLayout.findViewById(R.id.titleCal);
	    titleRelativeLayout = (RelativeLayout) headerLayout.findViewById(R.id.titleCalDisp); 
	    NestedScrollView scrollView = ((NestedScrollView) calView.findViewById(R.id.scroll_view));
	    themeColor = ZCBaseUtil.getThemeColor(activity);
	    if(!isInlineView){
	    	headerLayout.setBackgroundColor(themeColor);
	    	 if(Build.VERSION.SDK_INT >= 21){
		    	    headerLayout.setElevation(scale * 4);  
		    	}
	    }
	    else {
	    	changeInlineCalendarHeaderLayout(headerLayout);
	    }
	    
	    titleRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				ZCCalendarUtil.createSwitchDateTimePickerDialog(activity,
						CalendarGroupMonthViewFragment.this, zcReport);
            }
        });
	    scale = activity.getResources().getDisplayMetrics().density;
	    padding = ZCBaseUtil.dp2px(10, activity);
	    ZCBaseUtil.setLoaderType(999);
	    ZCBaseUtil.setShowLoading(true);
	    // Navigation and menu actions stay disabled while the task runs; onPostExecute enables
	    // them again, so each execute must be followed by that callback.
	    ZCCalendarUtil.enableDisableActions(menu, nextMnth, titleRelativeLayout, previousMnth, false);
	    calendarOrListTask.execute(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
					
					monthListView = (SwipeMenuListView) calView.findViewById(R.id.listview_layout_for_ungrouped_calendar);
                monthListView.setIsCalendarView(true);
                monthListView.setZCViewInterface(parentZCViewInterface);
	    return calView;
	       }

	 @Override
		public void onPostExecute() {
		    // If the fragment has lost its activity, the cached activity is finished instead of
		    // updating views that are no longer attached.
		    if(getActivity() == null) {
                activity.finish();
                return;
            }
            if (!isAdded()) return;
			// After a custom action, vanishMenu is called on the list with the position of the
			// record the action was run on.
			if (state == 13 && this.monthListView != null) {
				this.monthListView.vanishMenu(this.recordPosition);
			} else if (state == 4003) {
				// The sections loaded in doInBackground for the open-url request are passed on,
				// and the holder is cleared so a later run does not reuse it.
				ZCBaseUtil.setCurrentComponentForOpenUrlOtherApps(zcSections,
						activity, openUrlValueHolder);
				openUrlValueHolder = null;
			}
			ZCCalendarUtil.onPostExecuteOfReports(activity,
					getParentFragment(), this, state, zcReport, cal,
					previousMnth, nextMnth, zcComponent);
			ZCCalendarUtil.enableDisableActions(menu, nextMnth,
					titleRelativeLayout, previousMnth, true);
	    }
	 
	 /**
	  * Week-row count of the last grid built. buildAdapterForList also uses it to size the
	  * no-records area, so it must be set by buildMonthScrollView first.
	  */
	 int rowCount = 0;
	 private Calendar calendar;
	 SwipeMenuListView monthListView;
	 
	 /**
	  * Rebuilds every month grid from zcReport's groups. An empty-grouped report shows its grid as
	  * a header of monthListView, with the day's records listed below. Otherwise each group's grid
	  * is added to a vertical layout inside the scroll view and the list is hidden. Each grid's
	  * tag is its group index, which the click handlers read back.
	  */
	 public void buildMonthScrollView() {
		final LinearLayout linearLayoutParent = (LinearLayout) calView.findViewById(R.id.overall_parent_linear_layout);
		final NestedScrollView scrollView = ((NestedScrollView) calView.findViewById(R.id.scroll_view));
		
		linearLayoutParent.removeAllViews();
		// Without this removal, each rebuild after a month change or a font-scale change would add
		// another header above the list.
		if(currentHeaderView != null){
			this.monthListView.removeHeaderView(currentHeaderView);
			currentHeaderView = null;
		}
		
		List<ZCGroup> groups = this.zcReport.getGroups();
		if(this.zcReport.isEmptyGrouped()){
			scrollView.setVisibility(View.GONE);
			this.monthListView.setVisibility(View.VISIBLE);
			// Only the empty-grouped list needs the record row layout model; the grouped grids
			// open a separate activity instead.
			this.layoutBuilder = new RecordItemLayoutBuilder(activity, zcReport, 1);
			this.layoutBuilder.buildLayoutModel();
		}
		else{
			scrollView.setVisibility(View.VISIBLE);
			this.monthListView.setVisibility(View.GONE);
		}
		for (int i = 0; i < groups.size(); i++) {
			ZCGroup zcGroup = groups.get(i);
			
			HashMap<Date, List<ZCRecord>> dateArrayListHashMap = zcGroup.getEventRecordsMap();
			
			LinearLayout linearLayoutChild = (LinearLayout) ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.calendar_item_single_month_view, null);
			ZCCalendarUtil.changeTitleDayColor(linearLayoutChild,activity,zcReport,cal);
			final CustomGridView gridview = (CustomGridView) linearLayoutChild.findViewById(R.id.gridview);
			
			if(Build.VERSION.SDK_INT > 21){
				gridview.setNestedScrollingEnabled(true);
			}
            LinearLayout parentSingleMonthLayout = (LinearLayout) linearLayoutChild.findViewById(R.id.parent_single_month_layout);
            LinearLayout titleLayout = (LinearLayout) linearLayoutChild.findViewById(R.id.titleLayout);
            
            TextView titleView = ((ProximaNovaTextView) linearLayoutChild.findViewById(R.id.item_title));
            if(this.zcReport.isEmptyGrouped()){
                titleLayout.setVisibility(View.GONE);
            }
			else{
			    titleLayout.setVisibility(View.VISIBLE);
                if(titleView!=null){
                    titleView.setText(Html.fromHtml(ZCViewUtil.getTitle(zcGroup.getGroupHeaderValues())));
                }
            }
            // dateRecDisp comes from the report's calendar, not the local cal, so the highlighted
            // current date follows the report's instance.
            dateRecDisp = zcReport.getCalendarInstance().getTime();
            final CalendarAdapter adapCal = new CalendarAdapter(this.getContext(), cal, 
					dateArrayListHashMap,this.zcReport.getWeekStartsOnValue(),true);
            if(this.zcReport.isEmptyGrouped()){
                adapCal.setSelectionBgNeeded(true);
            }
            else{
                adapCal.setSelectionBgNeeded(false);
            }
			adapCal.setPreviousNextMonthDaysVisible(false);
			adapCal.setCurrentDate(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(dateRecDisp));
			gridview.setAdapter(adapCal);
			rowCount = adapCal.getMaxWeekNumber();
			// A maximum week number of 0 falls back to cells divided by 7, so 42 cells give 6
			// rows.
			rowCount = (rowCount != 0) ? rowCount : gridview.getCount() / 7;
			// Height is (rows + 1) × 50 dp plus 46 dp. With 5 rows at density 2 this is 6 × 50 × 2
			// + 0.5 = 600 px before the 46 dp is added.
			LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					(int) ((rowCount+1) * 50 * this.scale + 0.5f+ZCBaseUtil.dp2px(46, getContext())));
			
            if(this.zcReport.isEmptyGrouped()){
                // In empty-grouped mode the title layout is hidden and the extra 46 dp is left
                // out, so the same 5 rows at density 2 give 600 px.
                linearLayoutParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, (int) ((rowCount+1) * 50 * this.scale + 0.5f));
            }

			LinearLayout linearLayoutGrid = ((LinearLayout) linearLayoutChild.findViewById(R.id.gridview_month));
            linearLayoutGrid.setLayoutParams(linearLayoutParams);
			
			if(parentSingleMonthLayout != null){
			    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
                // Only the first group gets a top margin, so stacked month cards are separated by
                // one bottom margin each and not two.
                if(i == 0){
                    params.setMargins(padding, padding, padding, padding);
                }
                else{
                    params.setMargins(padding, 0, padding, padding);
                }
                parentSingleMonthLayout.setLayoutParams(params);
			}
            if(this.zcReport.isEmptyGrouped()){
                gridview.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Every touch asks the grid to lay out its children again. The listener
                        // returns false, so the grid still handles the touch and its item clicks
                        // fire.
                        gridview.reLayoutChildren();
                        return false;
                    }
                });
                gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (parent instanceof GridView) {
                             int dayOfMonth = adapCal.getDayOfMonth(position);
                             // Added to make sure dates in months before and after are not selected
                             if ((dayOfMonth == -1) || (position < 6 && dayOfMonth >= 23)
                                     || (position > 28 && dayOfMonth <= 6)) {
                                 return;
                             }
                           String selectedGridDate = adapCal.getDayString().get(position);

                           SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                           Date selectedDate = null;
                           try {
                             selectedDate = sdf.parse(selectedGridDate);
                           } catch (ParseException e) {
                             e.printStackTrace();
                           }
                           // Clearing the current date moves the highlight from today's marker to
                           // the tapped cell on the next redraw.
                           adapCal.setCurrentDate(null);     
                           adapCal.setSelectedPosition(position);
                           adapCal.notifyDataSetChanged();
                           // A parse failure leaves selectedDate null, so the cell strings must be
                           // in the adapter's yyyy-MM-dd form.
                           CalendarGroupMonthViewFragment.this.cal.setTime(selectedDate);
                           
                           if(zcReport!=null){
                        	   zcReport.setCalendarInstance(cal);	   
                           }
                           // The grid's tag was set to its group index further down; it is read
                           // back as a string and parsed to choose which group's records
                           // buildAdapterForList lists.
                           groupPosition = Integer.parseInt(parent.getTag()+"");
                           reloadMonthList(selectedGridDate);
                        }
                    }
                });
            }
            else{
                // In grouped mode a tap only updates the report's calendar and opens the day's
                // records in another activity, and only when that cell shows an event indicator.
                gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (parent instanceof GridView) {
                            String selectedGridDate = adapCal.getDayString().get(position);
                            adapCal.setCurrentDate(null);     
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                            Date selectedDate = null;
                            try {
                                selectedDate = sdf.parse(selectedGridDate);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            
                            // A fresh Calendar is used here, so the report's instance moves to the
                            // tapped day while the fragment's cal stays on the displayed month.
                            Calendar calCell = Calendar.getInstance();
                    		calCell.setTime(selectedDate);
                    		if(zcReport!=null){
                    			zcReport.setCalendarInstance(calCell);	   
                            }
                            View eventIndicatorView = view.findViewById(R.id.eventIndicat);
                            if(eventIndicatorView!=null){
                                if(eventIndicatorView.getVisibility() == View.VISIBLE){
                                    Intent nextScr = new Intent(activity, CalendarGroupMonthListActivity.class);
                                    nextScr.putExtra("Group_Position", Integer.parseInt(parent.getTag()+""));
                                    nextScr.putExtra("Selected_Date", selectedGridDate);
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelable("ZOHOUSER", zohoUser);
                                    nextScr.putExtras(bundle);
                                    
                                    nextScr.putExtra("ISFROMHTMLVIEW",activity.getIntent().getBooleanExtra("ISFROMHTMLVIEW", false));
                                    nextScr.putExtra("openAsPopup",activity.getIntent().getBooleanExtra("openAsPopup", false));
                                    // The parent interface is told before the list activity
                                    // starts, and the result comes back under request code 23.
                                    CalendarGroupMonthViewFragment.this.parentZCViewInterface
                                    .onPreExecuteReportActions();
                                    startActivityForResult(nextScr, 23);
                                }
                            }
                        }
                    }
                });
            }
			// Must be set before the simulated click below, because the click handler parses this
			// tag into groupPosition.
			gridview.setTag(i);
			if(this.zcReport.isEmptyGrouped()){
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
				linearLayoutChild.setLayoutParams(params);
				linearLayoutChild.setPadding(0, 7, 0, 0);
                // The header is not selectable and has no data object. Clearing viewAdapter and
                // the list adapter makes buildAdapterForList take its create-new branch.
                this.monthListView.addHeaderView(linearLayoutChild, null, false);
				currentHeaderView  = linearLayoutChild;
				this.viewAdapter = null;
            	this.monthListView.setAdapter(null);
				int todayPosition = adapCal.getTodayPosition();
				View view = adapCal.getView(todayPosition, null, null);
				// Simulates a tap on today's cell, which runs the empty-grouped click handler and
				// fills the list with today's records for this group.
				gridview.performItemClick(view, todayPosition, gridview.getItemIdAtPosition(todayPosition));
				
				
			}
			else
			    linearLayoutParent.addView(linearLayoutChild);
		}
	}
	 /**
	  * Converts the tapped day string to a Calendar, then rebuilds the record list; the calendar
	  * argument is not read by buildAdapterForList.
	  */
	 private void reloadMonthList(String date){
		 	this.calendar = getCalendarFromDate(date);
		 	buildAdapterForList(calendar);
	 }
	 
	 /**
	  * Sets the report's group position so ZCViewUtil.getRecords returns that group's records,
	  * copies them into a new list, and then reuses, replaces or creates the list adapter. With
	  * records, a new MCRecordListAdapter is made when there is none or the last one was the
	  * no-records adapter; otherwise the existing one gets the new records. Lists without a
	  * layouts tag get no divider.
	  */
	 public void buildAdapterForList(Calendar calendar)
		{	
			this.zcReport.setCalendarReportGroupPosition(this.groupPosition);
			this.resultRecords = new ArrayList<ZCRecord>(ZCViewUtil.getRecords(this.zcReport));
			if(!this.resultRecords.isEmpty())
			{
			     // Any adapter that is null or a NoRecordsAvailableAdapter is replaced, so going
			     // from an empty day to a day with records builds a real record adapter.
			     if(viewAdapter == null || viewAdapter instanceof NoRecordsAvailableAdapter ){
			    	 if(this.zcReport.isLayoutsTagFound()){
		            	 this.viewAdapter = new MCRecordListAdapter(activity, this.resultRecords, this.zcReport, (ZCFragment) getParentZCViewInterface(),this.layoutBuilder);
		            	 ((MCRecordListAdapter)viewAdapter).setCalendarView(true);
		            	 this.monthListView.setAdapter(this.viewAdapter);
		            	 ((MCRecordListAdapter)viewAdapter).setListDrawableForC4(false);
			        }
			        else{
			        	 this.viewAdapter = new MCRecordListAdapter(activity, this.resultRecords, this.zcReport, (ZCFragment) getParentZCViewInterface(),this.layoutBuilder);
		            	 ((MCRecordListAdapter)viewAdapter).setCalendarView(true);
		                 ((MCRecordListAdapter) this.viewAdapter).setListDrawableForC4(true);
		                 this.monthListView.setAdapter(this.viewAdapter);
		                 this.monthListView.setDivider(null);
			        }
		         }
		        else if(viewAdapter instanceof MCRecordListAdapter)
		        {
		        	if(this.zcReport.isLayoutsTagFound()){
		        		((MCRecordListAdapter)viewAdapter).setRecords(this.resultRecords);
			            
			        	 this.monthListView.setAdapter(this.viewAdapter);
			       }
			         else{
			        	 ((MCRecordListAdapter)viewAdapter).setRecords(this.resultRecords); 
			        	 this.monthListView.setAdapter(this.viewAdapter);
			        	 if(!this.zcReport.isLayoutsTagFound()){
			        		 this.monthListView.setDivider(null);
			        	 }
			         }
		        }
			}
			else
			{
				// The no-records adapter is given one empty item so the list shows a single
				// message row.
				List<String> tempNoRec = new ArrayList<String>();
			    tempNoRec.add("");
			    Display display = getActivity().getWindowManager().getDefaultDisplay();
			    Rect rectangle = new Rect();
		        Window window = getActivity().getWindow();
		        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
		        int statusBarHeight = rectangle.top;
	    		// The message row fills the space left under the grid: screen height minus (rows ×
	    		// 50 + 222) dp minus the status bar. At density 3 with 5 rows on a 1920 px screen
	    		// and a 72 px status bar this is 1920 − 1416.5 − 72 = 431.5, and it never goes
	    		// below 100.
	    		float availableHeight = display.getHeight()- (((rowCount*50)+222)*this.scale + 0.5f) - statusBarHeight;
	    		if(availableHeight < 100)
	    			availableHeight = 100;
				this.viewAdapter = new NoRecordsAvailableAdapter(activity, tempNoRec, availableHeight);
				((NoRecordsAvailableAdapter)this.viewAdapter).setNoRecordsText(ZCViewUtil.getMessage(activity, zcReport, R.string.commonerror_norecords));
				this.monthListView.setAdapter(this.viewAdapter);
			}
		}
	 
	 /**
	  * Parses a yyyy-MM-dd string in the device's default time zone and also stores the result in
	  * the calendar field.
	  */
	 private Calendar getCalendarFromDate(String date){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			Date selectedDate = null;
            try {
                selectedDate = sdf.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
			
			this.calendar = Calendar.getInstance();
	    	this.calendar.setTime(selectedDate);
	    	return this.calendar;
		}

		@Override
		public Context getContext() {
			return activity;
		}

		/**
		 * Runs on the task's worker thread. For an open-url request with non-empty app owner and
		 * link names, it loads the app's section list and adds the requested components if needed.
		 * Every state then goes on to ZCCalendarUtil with the local cal.
		 */
		@Override
		public void doInBackground() throws ZCException,
				CloneNotSupportedException {
		    
		    if(state == 4003)
            {
                if(openUrlValueHolder != null && openUrlValueHolder.getAppLinkName() != null && openUrlValueHolder.getAppOwnerName() != null && 
                        openUrlValueHolder.getAppLinkName().length() > 0 && openUrlValueHolder.getAppOwnerName().length() > 0)
                {
                    zcSections = ZOHOCreator.getSectionList(
                            new ZCApplication(
                                    openUrlValueHolder.getAppOwnerName(),
                                    openUrlValueHolder.getAppLinkName(),
                                    openUrlValueHolder.getAppLinkName(), true,
                                    null), ZCBaseUtil
                                    .isNetworkAvailable(activity));

                   ZCBaseUtilKt.INSTANCE.checkAndAddComponentsIfRequired(openUrlValueHolder.getAppOwnerName(),
                           openUrlValueHolder.getAppLinkName(), zcSections, openUrlValueHolder.getCompLinkName());
                }
            }
			
			ZCCalendarUtil.doInBackgroundOfReports(activity,this,
					this.state, isAccessedComponent, zcReport, isFromCached, cal, zcComponent);
		}
		
		/**
		 * Called from the background run for record actions. Record ids come from recordPosition,
		 * so setDeleteDuplicateParams or setCustomActionParams must have set it first. States
		 * other than 3, 4 and 13 leave response null. The result is kept for getZCResponse.
		 */
		public ZCActionResult getZCResponseForActionInDoInBackground(int state)
				throws ZCException, CloneNotSupportedException {
			response = null;
			List<Long> recIds = ZCViewUtil.getRecordIdsForAction(zcReport, recordPosition);
			if(state == 13){
	            response = zcReport.customAction(customActionId,recIds,customActionLinkName);
	        }
	        else if(state == 3){
	        	response = zcReport.deleteRecords(recIds,
	             ZCBaseUtil.isNetworkAvailable(activity));
	        }
	        else if(state == 4){
	            response = zcReport.duplicateRecords(recIds);
	        }
	        return response;

	       }
		@Override
		public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater)
		{
		    super.onCreateOptionsMenu(menu, menuInflater);
	        // In inline mode the method returns before storing the menu, so the menu field stays
	        // null and popup is never created.
	        if (isInlineView) {
	            this.setInlineViewNavigationMenu(activity);
	            return;
	        }
			this.menu = menu;
			menuInflater.inflate(R.menu.navigation_menu, menu);
			popup = new PopupWindow(this.getActivity());
			// The navigation menu's second item must have a submenu, which receives the report's
			// menu options.
			ZCCalendarUtil.addMenuOptions(menu, activity, (ZCFragment)getParentFragment(), parentZCViewInterface,-1, null, menu.getItem(1).getSubMenu(), popup, null,true);
		}
		
		
		public void setProgressBarId(int progressBarId) {
			this.progressBarId = progressBarId;
		}

		@Override
		public int getProgressBarId() {
			return this.progressBarId;
		}

		public void setReloadPageId(int reloadPageId) {
			this.reloadPageId = reloadPageId;
		}

		@Override
		public int getReloadPageId() {
			return this.reloadPageId;
		}

		/**
		 * Receives the crouton flag, but the body is empty, so getShowCrouton keeps returning the
		 * field's default.
		 */
		@Override
		public void setShowCrouton(boolean isShowCrouton) {
		}

		@Override
		public boolean getShowCrouton() {
			return this.isShowCrouton;
		}

		public ZCAsyncTask getCurrentTask() {
			return this.calendarOrListTask;
		}
		
		 /**
		  * The task is cancelled and the activity result set to cancelled only if a task was ever
		  * created.
		  */
		 @Override
		    public void onDestroy(){
			 if(this.calendarOrListTask != null){
				 this.calendarOrListTask.cancel(true);
				activity.setResult(Activity.RESULT_CANCELED);
			 }
			 super.onDestroy();
		    }
		 
		/**
		 * Returns true for every item without any action of its own, so each selection reported
		 * here counts as handled.
		 */
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			return true;
		}


		/**
		 * Stores the request, switches to the open-url state and starts a new task; doInBackground
		 * then loads the target app's sections.
		 */
		@Override
		public void setValuesForOpenUrl(OpenUrlValueHolder openUrlValueHolder,boolean isShowCrouton) {
			this.openUrlValueHolder = openUrlValueHolder;
			state =  4003;
			ZCBaseUtil.setLoaderType(999);
			setShowCrouton(isShowCrouton);
			// A new task is created for each run because an AsyncTask can be executed only once.
			calendarOrListTask=new ZCAsyncTask(this);
			calendarOrListTask.execute();
		}
		 @Override
		    public View getFragmentView() {
		        return calView;
		    }

		public void setZCComponentObtained(boolean isZCComponentObtained) {
			this.isZCComponentObtained = isZCComponentObtained;
		}

		public boolean isZCComponentObtained() {
			return isZCComponentObtained;
		}
		
		/**
		 * A state of -1 keeps the current state. Params set the record position and clear the
		 * stored dialog, and they also set the custom action details when the state is 13. The
		 * calendar is cloned again from the report so the run sees any day picked since the last
		 * load.
		 */
		public void runAsyncTaskInState(int state, ZCViewInterface.ViewInterfaceMethodParam params) {
			if(state != -1){
	            this.state = state;
	        }
	        if(params != null){
	             this.setDeleteDuplicateParams(params.recordPosition,null);
	             if(this.state == 13)
	                 this.setCustomActionParams(params.customActionId, params.recordPosition, params.customActionLinkName);
	        }
			if(this.zcReport!=null){
				this.cal =(GregorianCalendar) zcReport.getCalendarInstance().clone();
			}
			calendarOrListTask=new ZCAsyncTask(this);
	        ZCBaseUtil.setLoaderType(999);
	        ZCCalendarUtil.enableDisableActions(menu, nextMnth, titleRelativeLayout, previousMnth, false);
			calendarOrListTask.execute(AsyncTask.THREAD_POOL_EXECUTOR);
			
		}

		public void setTitleAndUpdateFooter() {
		    // The title shows the local cal's month and year, and the footer is rebuilt for the
		    // current screen width.
		    String disp = (String) DateFormat.format("MMMM yyyy", this.cal);
	        titleTxtView.setText(disp);	
	        if(footerActionAndTotalLayout != null){
	            Display display = activity.getWindowManager().getDefaultDisplay();
	            ZCCalendarUtil.updateFooterMenuLayoutOfReport(footerActionAndTotalLayout, activity, (ZCFragment)getParentFragment(), zcReport, display.getWidth(),zcReport.getHeaderMenuAction(),this,parentZCViewInterface);
	        }
		}
		@Override
		public void onResume() {
		    if(getActivity() == null) {
                activity.finish();
                return;
            }
		    super.onResume();
            this.activity = (ZCBaseActivity) getActivity();
            // When the app configuration differs from the system one, the system configuration is
            // applied through the same path used for real changes.
            if (ZCBaseUtil.isAppConfigurationDifferentFromSystem(this.activity)) {
                onConfigurationChanged(Resources.getSystem().getConfiguration());
            }
            onToggleOfflineAndOnlineMode(ZCBaseUtil.isNetworkAvailable(activity));
           LinearLayout printLayout = (LinearLayout) calView.findViewById(R.id.printLinearLayout);
            if(printLayout != null && printLayout.getVisibility() == View.VISIBLE){
                printLayout.setVisibility(View.GONE);
            }
            // Restores the singletons' current component and view, which another screen such as
            // the day-list activity may have replaced while this one was paused.
            if (this.zcComponent != null) {
                ZOHOCreator.INSTANCE.setCurrentComponent(this.zcComponent);
            }
            if (this.zcReport != null) {
                ZOHOCreator.INSTANCE.setCurrentView(this.zcReport);
            }
		}

		public void restoreCurrentZCObjects(){
			ZOHOCreator.INSTANCE.setCurrentComponent(this.zcComponent);
			ZOHOCreator.INSTANCE.setCurrentView(this.zcReport);
		}

		/**
		 * A full-screen view's header turns black while offline and returns to the theme color
		 * online; inline views keep their own header styling.
		 */
		private void onToggleOfflineAndOnlineMode(boolean isOnline) {
			if(isInlineView){
				return;
			}
			if (!isOnline) {
				headerLayout.setBackgroundColor(Color.BLACK);
			} else {
			    headerLayout.setBackgroundColor(themeColor);
			}

		}	
		

		@SuppressWarnings("deprecation")
		@Override
		public void onConfigurationChanged(Configuration newConfig) {
		    if(getActivity() == null) {
                activity.finish();
                return;
            }
			super.onConfigurationChanged(newConfig);
			ZCBaseUtil.changeDisplayMetricsForConfiguration(activity, newConfig);
            if(this.popup != null && this.popup.isShowing()){
                this.popup.dismiss();
            }
			// The grids are rebuilt only when the system font scale differs from the cached value.
			// The cache is updated afterwards so the next change is detected.
			float localActivityFontScale = Settings.System.getFloat(activity.getContentResolver(),
	            Settings.System.FONT_SCALE, 1f);
	        if (localActivityFontScale != activityFontScale) {
                buildMonthScrollView();
                activityFontScale = localActivityFontScale;
            }
		}
		
		/**
		 * Counts records in the whole month of the report's calendar, from day 1 at 00:00:00.000
		 * to the last day at 23:59:59.999. For a 30-day month the end is day 30, and
		 * getActualMaximum handles shorter months.
		 */
		public int getTotalRecordsCountOfCurrentMonth() {
			
		        Calendar c = GregorianCalendar.getInstance();
		        c.setTime(zcReport.getCalendarInstance().getTime());
		        c.set(Calendar.DAY_OF_MONTH, c.getActualMinimum(Calendar.DAY_OF_MONTH));
		        c.set(Calendar.HOUR_OF_DAY, 0);
		        c.set(Calendar.MINUTE, 0);
		        c.set(Calendar.SECOND, 0);
		        c.set(Calendar.MILLISECOND, 0);
		        Date startDate= c.getTime();

		        c =  GregorianCalendar.getInstance();
		        c.setTime(zcReport.getCalendarInstance().getTime());
		        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		        c.set(Calendar.HOUR_OF_DAY, 23);
		        c.set(Calendar.MINUTE, 59);
		        c.set(Calendar.SECOND, 59);
		        c.set(Calendar.MILLISECOND, 999);

		        int noOfRecords = ZCViewUtil.getTotalRecordsCount(startDate, c.getTime(), zcReport);
		        return noOfRecords;
		}

		
		/**
		 * Also replaces the stored dialog, so passing null clears any dialog saved by an earlier
		 * call.
		 */
		public void setDeleteDuplicateParams(int _recordPosition,AlertDialog _dialog){
	        recordPosition = _recordPosition;
	        dialog = _dialog;
	    }
		
		public void setCustomActionParams(long _customActionId, int _recordPosition, String _customActionLinkName){
	        customActionId = _customActionId;
	        recordPosition = _recordPosition;
	        customActionLinkName = _customActionLinkName;
	    }
		
		public void setRecordPosition(int _recordPosition){
	        recordPosition = _recordPosition;
	    }
	    
	    public ZCActionResult getZCResponse(){
	        return response;
	    }
	    
	    public AlertDialog getDialog(){
	    	return dialog;
	    }
	    
	    public ZOHOUser getZohoUser(){
	        return zohoUser;
	    }

		/**
		 * The record list is the view brought to the front for printing; onResume hides the print
		 * layout again afterwards.
		 */
		@Override
		public View getViewToBeFrontForPrint() {
			return monthListView;
		}

		

}
