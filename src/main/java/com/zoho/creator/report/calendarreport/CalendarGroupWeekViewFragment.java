/*
 * Shows a calendar report as a group week view: one card per report group, each listing the seven
 * days of the current week, with event titles laid out as coloured chips in at most two rows per
 * day and a "+N more" chip when they do not fit. Loading runs through a ZCAsyncTask whose
 * background and post-execute steps go to ZCCalendarUtil with the current state;
 * runAsyncTaskInState sets that state and the action parameters, then launches a fresh task.
 * setCurrentWeek moves the cloned calendar `cal` to the week start and fills weekDatesList, which
 * buildScrollView, setTitleAndUpdateFooter and getTotalRecordsCountOfCurrentWeek read, so it must
 * run before them. Tapping a chip decodes its string tag, moves the report's calendar and group
 * position to that day, then opens the day list activity or runs the record's on-tap action.
 */
package com.zoho.creator.report.calendarreport;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.form.ZCActionResult;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCGroup;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordActionType;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.report.base.ZCViewUtil;
import com.zoho.creator.uibase.OpenUrlValueHolder;
import com.zoho.creator.uibase.ProximaNovaTextStyle;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCAsyncTask;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseUtil;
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
@SuppressWarnings("rawtypes")
public class CalendarGroupWeekViewFragment extends CalendarChildFragment implements ZCTaskInvoker {
	/**
	 * Replaced on each load, since runAsyncTaskInState builds a new task rather than re-executing
	 * this one.
	 */
	private ZCAsyncTask calTask;
	private ZCActionResult response;
	private GregorianCalendar cal;
	private int themeColor;
	private float activityFontScale = 0;
	private AlertDialog dialog;
	private boolean isFromCached;
	private boolean isShowCrouton;
	private ZOHOUser zohoUser = null;
	private ZCComponent zcComponent = null;
	private boolean isAccessedComponent = false;
	private boolean isZCComponentObtained;
	private Activity activity;
	private ZCReport zcReport;
	/**
	 * Operation code passed to ZCCalendarUtil's background and post-execute steps;
	 * getZCResponseForActionInDoInBackground maps 13, 3 and 4 to custom action, delete and
	 * duplicate.
	 */
	private int state = 1;
	private int progressBarId,reloadPageId;
	private View calView;
	private RelativeLayout nextWeek, titleRelativeLayout, previousWeek;
	private ProximaNovaTextView titleTxtView,textView;
	private float scale;
	private LinearLayout headerLayout;
	private PopupWindow popup;
	private Menu menu;
	private long customActionId;
	/**
	 * Record index shared by the delete, duplicate and custom-action setters and read when
	 * building the record id list for the action.
	 */
	private int recordPosition;
	private LinearLayout footerActionAndTotalLayout;
	/**
	 * True while the current horizontal row holds chips not yet added to verticalLayout;
	 * buildScrollView uses it to decide whether a pending row must still be attached.
	 */
	private boolean isNewViewToAdd;
	private LinearLayout verticalLayout;
	private LinearLayout listItemHorizonatal;
	private List<Date>weekDatesList = new ArrayList<Date>();
	private int padding;
	/**
	 * Pixel width available to chips in a day row: screen width minus the 83dp date column.
	 */
	private int listViewItemWidth;
	private int totalWidth = 0;
	private Display display;
	private String customActionLinkName = "";
	/**
	 * Loop index for events in buildScrollView, kept as a field because the layout steps step it
	 * back by one to retry an event on a new row.
	 */
	private int tempInt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	/**
	 * Moves `cal` back to the first day of its week and collects seven consecutive dates. The
	 * week-start value plus one is compared with DAY_OF_WEEK (Sunday = 1). For example, start
	 * value 1 and a Wednesday (4) give 2 - 4 = -2, so two days back to Monday; a Sunday (1) gives
	 * 2 - 1 = 1, which is positive and becomes -6, reaching the previous Monday. `cal` is left on
	 * the last day of the week, and each date keeps the time of day that `cal` already had.
	 */
	public void setCurrentWeek(){
		weekDatesList = new ArrayList<Date>();
		int firstDayOfCurrentWeek = zcReport.getWeekStartsOnValue();
		int today = cal.get(Calendar.DAY_OF_WEEK);
		int difference = (firstDayOfCurrentWeek + 1) - today;
		if (difference > 0) {
			difference -= 7;
		}
		cal.set(Calendar.DATE,cal.get(Calendar.DATE)+difference);
		weekDatesList.add(cal.getTime());
		for (int i= 2 ; i <= 7 ; i++) {
			cal.set(Calendar.DATE,cal.get(Calendar.DATE)+1);
			weekDatesList.add(cal.getTime());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = getActivity();
		activityFontScale = Settings.System.getFloat( activity.getContentResolver(), Settings.System.FONT_SCALE, (float) 1);
		isAccessedComponent = activity.getIntent().getBooleanExtra("isAccessedComponent",false);
		zohoUser = activity.getIntent().getParcelableExtra("ZOHOUSER");
		calView = inflater.inflate(R.layout.calendar_fragment_group_week_layout, container,false);
		// Inline views take the component from the parent view interface; otherwise the global
		// current component is used, and a null component ends the activity before any view setup.
		zcComponent = isInlineView ? parentZCViewInterface.getZCComponent() : ZOHOCreator.INSTANCE.getCurrentComponent();
		if(zcComponent == null) {
			activity.finish();
			return calView;
		}
		setProgressBarId(R.id.relativelayout_progressbar);
		setReloadPageId(R.id.networkerrorlayout);
		if(!isInlineView){
			textView=(ProximaNovaTextView)activity.findViewById(R.id.actionBarTitle);
			textView.setText(zcComponent.getComponentName());
			textView.setSelected(true);
			zcReport = ZOHOCreator.INSTANCE.getCurrentView();
		} else {
			zcReport=parentZCViewInterface.getZCView();
		}
		scale = activity.getResources().getDisplayMetrics().density;
		if (zcReport != null) {
			// The report's calendar is cloned so that moving through weeks here does not shift the
			// report's own instance.
			cal = (GregorianCalendar) zcReport.getCalendarInstance().clone();
		}
		calTask = new ZCAsyncTask(this);
		setShowCrouton(false);
		// The footer lives in the parent CalendarInitialFragment's view, so this fragment must be
		// hosted inside that fragment.
		footerActionAndTotalLayout = (LinearLayout)((CalendarInitialFragment)getParentFragment()).getFragmentView().findViewById(R.id.footer_with_actions_and_total);
		NestedScrollView scrollView = (NestedScrollView) calView.findViewById(R.id.scroll_view);
		headerLayout = (LinearLayout)calView.findViewById(R.id.headerMenuLayout_groupWeek);
		previousWeek = (RelativeLayout)headerLayout.findViewById(R.id.previousMnth);
		nextWeek = (RelativeLayout)headerLayout.findViewById(R.id.nextMnth);
		titleTxtView = (ProximaNovaTextView)headerLayout.findViewById(R.id.titleCal);
		titleTxtView.setIsFixedFontSize(true);
		titleRelativeLayout=(RelativeLayout)headerLayout.findViewById(R.id.titleCalDisp);
		themeColor=ZCBaseUtil.getThemeColor(activity);
		if(!isInlineView){
			headerLayout.setBackgroundColor(themeColor);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				headerLayout.setElevation(4 * scale);
			}
		} else {
			changeInlineCalendarHeaderLayout(headerLayout);
		}
		scale = activity.getResources().getDisplayMetrics().density;
		padding = ZCBaseUtil.dp2px(10,activity);
		display = activity.getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int imageWidth = ZCBaseUtil.dpToPx(83,activity);
		// For example, a 1080px screen at density 3 reserves 83dp = 249px, leaving 831px for
		// chips.
		listViewItemWidth = width - imageWidth;
		titleRelativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ZCCalendarUtil.createSwitchDateTimePickerDialog(activity,CalendarGroupWeekViewFragment.this,zcReport);
			}
		});
		ZCBaseUtil.setLoaderType(999);
		ZCBaseUtil.setShowLoading(true);
		// Actions stay disabled while the load runs; onPostExecute enables them again.
		calTask.execute(AsyncTask.THREAD_POOL_EXECUTOR);
		ZCCalendarUtil.enableDisableActions(menu,nextWeek,titleRelativeLayout,previousWeek,false);
		return calView;
	}


	@Override
	public void onPostExecute() {
		// If the fragment has lost its activity, the activity captured in onCreateView is finished
		// instead of updating views.
		if(getActivity()==null) {
			activity.finish();
			return;
		}
		if(!isAdded()){
			return;
		}
		// Post-load handling, including any rebuilding of the week, is left to ZCCalendarUtil with
		// the state that started the task.
		ZCCalendarUtil.onPostExecuteOfReports(activity,getParentFragment(), this , state,
				zcReport,cal, previousWeek, nextWeek,zcComponent);
		ZCCalendarUtil.enableDisableActions(menu,nextWeek,titleRelativeLayout,previousWeek,true);
	}

	/**
	 * Rebuilds the whole content from scratch: one inflated card per group, each holding seven day
	 * rows separated by 1px dividers. Each day packs its events into a first row up to
	 * listViewItemWidth and a second row that leaves room for a "+N more" chip.
	 */
	public void buildScrollView(){
		LinearLayout parentLinearLayout = (LinearLayout)calView.findViewById(R.id.overall_parent_linear_layout);
		parentLinearLayout.removeAllViews();
		List <ZCGroup> groupRecords=zcReport.getGroups();
		for(int k=0;k<groupRecords.size();k++){
			ZCGroup zcGroups=groupRecords.get(k);
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.calendar_item_single_week_view, null);
			LinearLayout titleLayout=(LinearLayout)linearLayout.findViewById(R.id.titleLayout);
			TextView txtView =(ProximaNovaTextView)linearLayout.findViewById(R.id.item_title);
			// When the report's grouping is empty, the single card shows no group title.
			if (zcReport.isEmptyGrouped()) {
				titleLayout.setVisibility(View.GONE);				
			}else{
				titleLayout.setVisibility(View.VISIBLE);
				if (txtView != null) {
					txtView.setText(Html.fromHtml(ZCViewUtil.getTitle(zcGroups.getGroupHeaderValues())));
				}
			}
			LinearLayout listLinearLayout = (LinearLayout)linearLayout.findViewById(R.id.parent_linear_layout);
			listLinearLayout.removeAllViews();
			for (int l = 0;l<weekDatesList.size();l++) {
				Date date = weekDatesList.get(l);
				HashMap<Date,List<ZCRecord>> eventsmap = zcGroups.getEventRecordsMap();
				List<ZCRecord> eventList = new ArrayList<ZCRecord>();
				// Keys are matched first by their toString text, so a key with the same printed
				// date and time matches even if its milliseconds differ; an exact key match below
				// then takes precedence.
				for(Date key : eventsmap.keySet()){
					if(key.toString().equals(date.toString())) {
						eventList = eventsmap.get(key);
						break;
					}
				}
				if(eventsmap.containsKey(date)){
					eventList = eventsmap.get(date);
				}
				View container =  inflater.inflate(R.layout.list_item_single_week_view_elemet,null);
				TextView dateTextView = (ProximaNovaTextView)container.findViewById(R.id.date_textview);
				TextView dayTextView = (ProximaNovaTextView)container.findViewById(R.id.day_textview);
				// Today's row is highlighted only when the date equals getToday's time exactly.
				if (date.equals(ZCCalendarUtil.getToday().getTime())) {
					dateTextView.setTextColor(ZCBaseUtil.getThemeColor(activity));
					dayTextView.setTextColor(ZCBaseUtil.getThemeColor(activity));
				}
				dateTextView.setText(date.getDate()+"");
				String dateString = (String) DateFormat.format("EEE", date);
				dayTextView.setText(dateString);
				verticalLayout = (LinearLayout)container.findViewById(R.id.list_item_vertical);
				verticalLayout.removeAllViews();
				totalWidth = 0;
				// A fresh row for this day; it is only attached to verticalLayout when closed, or
				// after the loop if still pending.
				listItemHorizonatal = getNewHorizontalLayout(listLinearLayout);
				if(eventList.size()!=0){
					tempInt=0;
					for(tempInt=0;tempInt<eventList.size();tempInt++) {
						boolean isMoreText = false;
						// Chips created once two rows exist get the theme colour instead of the
						// record's. Neither branch below matches a third row, so the remaining
						// events add nothing.
						if(verticalLayout.getChildCount()>=2){
							isMoreText = true;
						}
						textView = createTextView(eventList.get(tempInt),isMoreText);
						int iWidth=0;
						Rect bounds = new Rect();
						Paint textPaint = textView.getPaint();
						// Measures the "+N more" label, where N is the count of events from this
						// one on. The character count is N's digits plus the label length plus 2
						// for "+" and the space; with 12 remaining and a four-letter label that is
						// 2 + 4 + 2 = 8. 20dp of slack is then added.
						textPaint.getTextBounds("+"+(eventList.size() - tempInt)+" "+activity.getString(R.string.ui_label_more),0,(int) Math.log10(eventList.size() - tempInt)+1+activity.getString(R.string.ui_label_more).length()+2,bounds);
						int moreTextWidth =  bounds.width()+ZCBaseUtil.dp2px(20,activity);
						ZCRecord eventRecord = eventList.get(tempInt);
						// Tag layout "Recid_<recordId>_<groupIndex>_<yyyy-MM-dd>"; the click
						// listener reads indices 1, 2 and 3, so the parts must stay in this order.
						textView.setTag("Recid_"+eventRecord.getRecordId()+"_"+k+"_"+(String) DateFormat.format("yyyy-MM-dd",date));
						textPaint.getTextBounds(eventRecord.getEventTitle(),0, eventRecord.getEventTitle().length(),bounds);
						// Chip width estimate: title text width plus 10dp for padding and margin.
						iWidth = bounds.width()+ZCBaseUtil.dp2px(10,activity);
						textView.setText(ZCViewUtil.stringFromHtml(eventRecord.getEventTitle()));
						if(eventRecord.getEventTitleTextColor() != null){
							textView.setTextColor(ZCViewUtil.getColorCodeForString(eventRecord.getEventTitleTextColor(),Color.WHITE));
						}
						// First row: chips are added while the running width fits.
						if (verticalLayout.getChildCount() == 0) {
							if(totalWidth + iWidth <= listViewItemWidth){
								totalWidth = totalWidth + iWidth;
								listItemHorizonatal.addView(textView);
								isNewViewToAdd = true;
							} else {
								// A single event too wide for one line gets two ellipsized lines
								// at full width, in a fixed-height centred row; the loop ends and
								// the pending row is attached after it.
								if(listItemHorizonatal.getChildCount() ==0 && eventList.size() == 1) {
									textView.setMaxLines(2);
									textView.setEllipsize(TextUtils.TruncateAt.END);
									textView.setWidth(listViewItemWidth);
									verticalLayout.setPadding(0,0,0,0);
									listItemHorizonatal = getNewHorizontalLayout(listLinearLayout);
									listItemHorizonatal.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,(int)(activity.getResources().getDimension(R.dimen.cal_group_weekview_single_day_height))));
									listItemHorizonatal.setGravity(Gravity.CENTER);
									listItemHorizonatal.addView(textView);
									isNewViewToAdd = true;
									break;
								} else if(listItemHorizonatal.getChildCount() == 0){
									totalWidth =0;
									isNewViewToAdd = false;
									textView.setEllipsize(TextUtils.TruncateAt.END);
									listItemHorizonatal.addView(textView);
									verticalLayout.addView(listItemHorizonatal);
									listItemHorizonatal = getNewHorizontalLayout(verticalLayout);
								} else if(isNewViewToAdd){
									verticalLayout.addView(listItemHorizonatal);
									listItemHorizonatal = getNewHorizontalLayout(verticalLayout);
									tempInt--;
									isNewViewToAdd = false;
									totalWidth = 0;
								}
							}
						} else if(verticalLayout.getChildCount() == 1 ) {
							// Second row: chips must leave space for the "+N more" chip.
							if(totalWidth + iWidth <= listViewItemWidth - moreTextWidth){
								totalWidth = totalWidth + iWidth;
								listItemHorizonatal.addView(textView);
								isNewViewToAdd = true;
							} else {
								// Only when more events follow is a "+N more" chip needed.
								if(tempInt != eventList.size() -1) {
									if(listItemHorizonatal.getChildCount()==0){
										// totalWidth was reset when the first row closed, so this
										// is listViewItemWidth minus moreTextWidth.
										int remainingWidth =  listViewItemWidth - totalWidth - moreTextWidth;
										textView.setWidth(remainingWidth);
										totalWidth = 0;
										isNewViewToAdd = false;
										textView.setEllipsize(TextUtils.TruncateAt.END);
										listItemHorizonatal.addView(textView);
										final TextView moreTextView = createTextView(eventList.get(tempInt), true);
										moreTextView.setTag("List_"+k+"_"+(String) DateFormat.format("yyyy-MM-dd",date)+"_"+tempInt);
										// Counts the events after this one; with 5 events and
										// tempInt 2 this shows "+2 more".
										moreTextView.setText("+"+ (eventList.size() -1- tempInt) +" "+ getString(R.string.ui_label_more));
										listItemHorizonatal.addView(moreTextView);
										verticalLayout.addView(listItemHorizonatal);
										listItemHorizonatal = getNewHorizontalLayout(verticalLayout);
										break;
									}else{
										// The row already has chips, so the current event is not
										// shown. Stepping back makes the count include it: with 5
										// events and event 3 not fitting, tempInt becomes 2 and
										// the chip shows "+2 more" for events 3 and 4.
										tempInt--;	
										totalWidth = 0;
										isNewViewToAdd = false;
										final TextView moreTextView = createTextView(eventList.get(tempInt), true);
										// Tag layout "List_<groupIndex>_<yyyy-MM-dd>_<tempInt>";
										// the "List" prefix sends taps to the day list activity.
										moreTextView.setTag("List_"+k+"_"+(String) DateFormat.format("yyyy-MM-dd",date)+"_"+tempInt);
										moreTextView.setText("+"+ (eventList.size() - 1 - tempInt) +" "+ getString(R.string.ui_label_more));
										listItemHorizonatal.addView(moreTextView);
										verticalLayout.addView(listItemHorizonatal);
										listItemHorizonatal = getNewHorizontalLayout(verticalLayout);
										break;
									}
								} else {
									totalWidth = 0;
									isNewViewToAdd = false;
									textView.setEllipsize(TextUtils.TruncateAt.END);
									listItemHorizonatal.addView(textView);
									verticalLayout.addView(listItemHorizonatal);
									listItemHorizonatal = getNewHorizontalLayout(verticalLayout);
								}
							}
						}
					}
					// Attaches a row still holding chips; when it becomes the second row it gets
					// the single-day top padding.
					if(isNewViewToAdd) {
						if(verticalLayout.getChildCount() == 1){
							listItemHorizonatal.setPadding(0,(int)(activity.getResources().getDimension(R.dimen.cal_group_weekview_single_day_padding)),0,0);
						}
						verticalLayout.addView(listItemHorizonatal);
						listItemHorizonatal = getNewHorizontalLayout(verticalLayout);
					}
				} else {
					// A day without events still gets an empty row, so every day has the same
					// layout.
					isNewViewToAdd = true;
					verticalLayout.addView(listItemHorizonatal);
					listItemHorizonatal = getNewHorizontalLayout(verticalLayout);
				}
				listLinearLayout.addView(container);
				if(l!=weekDatesList.size()-1){
					View view=new View(activity);
					LinearLayout.LayoutParams lParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1);
					view.setLayoutParams(lParams);
					view.setBackgroundColor(Color.parseColor("#1F000000"));
					listLinearLayout.addView(view);
				}
			}
			LinearLayout eventsLayout =(LinearLayout)linearLayout.findViewById(R.id.parent_single_week_layout);
			if(eventsLayout!=null){
				// The group card's parameters are replaced, so margins set by the inflated layout
				// do not apply.
				LinearLayout.LayoutParams linearLayoutParams =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
				if(k==0){ // only the first group gets a top margin
					linearLayoutParams.setMargins(padding,padding,padding,padding);
				}
				else {
					linearLayoutParams.setMargins(padding,0,padding,padding);
				}
				eventsLayout.setLayoutParams(linearLayoutParams);
			}
			parentLinearLayout.addView(linearLayout);
		}
	}

	private ProximaNovaTextView createTextView(final ZCRecord eventRecord,boolean isMoreText) {
		ProximaNovaTextView textView=new ProximaNovaTextView(activity,null);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0,0,(int)(1*scale),0);
		textView.setLayoutParams(layoutParams);
		textView.setGravity( Gravity.LEFT | Gravity.CENTER_VERTICAL);
		textView.setTextStyle(ProximaNovaTextStyle.NORMAL);
		textView.setTextColor(Color.parseColor("#ffffff"));
		textView.setMaxLines(1);
		textView.setPadding((int) (2 * scale), (int) (2 * scale), (int) (2 * scale), (int) (2 * scale));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
		ZCBaseUtil.setBackgroundDrawable(textView,activity.getResources().getDrawable(R.drawable.bg_for_group_week_textview));
		LayerDrawable shape = (LayerDrawable) textView.getBackground();
		GradientDrawable event_title = (GradientDrawable) shape.findDrawableByLayerId(R.id.event_title_text_bg);
		event_title.setColor(ZCBaseUtil.getThemeColor(activity));
		if(!isMoreText && eventRecord.getEventTitleBgColor() != null ) {
			event_title.setColor(ZCViewUtil.getColorCodeForString(eventRecord.getEventTitleBgColor(), ZCBaseUtil.getThemeColor(activity)));
		}
		textView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				if(v.getTag()!=null){
					Intent intent;
					// "+N more" chip: the group index and date from the tag move the report's
					// calendar and group position, and the day list activity is started with
					// request code 23. The last tag part is passed as a string under
					// DISPLAY_RECORDS_COUNT.
					if(((String)v.getTag()).contains("List")) {
						String[] params = ((String)v.getTag()).split("_");
						int position = Integer.parseInt(params[1]);
						SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
						Date date = null;
						try {
							date = df.parse(params[2]);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(date);
						zcReport.setCalendarReportGroupPosition(position);
						zcReport.setCalendarInstance(calendar);
						intent = new Intent(activity, CalendarGroupMonthListActivity.class);
						ZCViewUtil.copyOpenUrlStatesToNewIntent(activity,intent);
						intent.putExtra("openAsPopup",activity.getIntent().getBooleanExtra("openAsPopup",false));
						intent.putExtra("Group_Position",position);
						intent.putExtra("Selected_Date",params[2]);
						intent.putExtra("DISPLAY_RECORDS_COUNT",params[3]);
						Bundle bundle = new Bundle();
						bundle.putParcelable("ZOHOUSER",zohoUser);
						intent.putExtras(bundle);
						parentZCViewInterface.onPreExecuteReportActions();
						startActivityForResult(intent,23);
					} else {
						// Record chip: the tag gives record id, group index and date, which
						// reposition the report before any action runs.
						String[] params = ((String)v.getTag()).split("_");
						int position =  Integer.parseInt(params[2]);
						String date = params[3];
						SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
						Date dates = null;
						try {
							dates = df.parse(date);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(dates);
						zcReport.setCalendarReportGroupPosition(position);
						zcReport.setCalendarInstance(calendar);

						// An on-tap action runs only if one exists, is not DO_NOTHING and lists at
						// least one action.
						if(eventRecord.getOnTapRecordAction() !=null && eventRecord.getOnTapRecordAction().getRecordActionType()!= ZCRecordActionType.DO_NOTHING && eventRecord.getOnTapRecordAction().getActions().size()>0) {
							int recordPositionFromRecordId = ZCViewUtil.getRecordPositionFromRecordId(Long.parseLong(params[1]), zcReport);
							// SHOW_HEADER_OR_PERFORM_ACTION, or a lone custom action, runs the
							// first action directly; custom actions pass an extra true flag.
							// Anything else shows the more-actions dialog.
							if(eventRecord.getOnTapRecordAction().getRecordActionType() == ZCRecordActionType.SHOW_HEADER_OR_PERFORM_ACTION ||
									(eventRecord.getOnTapRecordAction().getActions().size() == 1 && eventRecord.getOnTapRecordAction().getActions().get(0).getType() == ZCActionType.CUSTOM_ACTION)) {
								if(eventRecord.getOnTapRecordAction().getActions().get(0).getType() == ZCActionType.CUSTOM_ACTION ) {
									ZCViewUtil.executeAction(activity,(ZCFragment) parentZCViewInterface,eventRecord.getOnTapRecordAction().getActions().get(0) ,recordPositionFromRecordId,-1, -1, null, zcReport , false,getParentZCViewInterface(),true);
								} else {
									ZCViewUtil.executeAction(activity,(ZCFragment) parentZCViewInterface,eventRecord.getOnTapRecordAction().getActions().get(0) ,recordPositionFromRecordId,-1, -1, null, zcReport , false,getParentZCViewInterface());
								}
							} else {
								ZCViewUtil.setMoreActionsDialog(activity,(ZCFragment) parentZCViewInterface, eventRecord.getOnTapRecordAction(), 0,recordPositionFromRecordId, -1, -1, null, zcReport, false,getParentZCViewInterface());
							}
						}
					}
				}
			}
		});
		return textView;
	}

	/**
	 * Returns a new horizontal row, 24dp high and as wide as its chips, centred, with 2dp left and
	 * 1dp right padding.
	 */
	private LinearLayout getNewHorizontalLayout(LinearLayout listLinearLayout) {
		LinearLayout horizontalLayout = new LinearLayout(activity);
		horizontalLayout.removeAllViews();
		horizontalLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,(int)(24*scale)));
		horizontalLayout.setPadding((int) (2 * scale), 0, (int) (1 * scale), 0);
		horizontalLayout.setGravity(Gravity.CENTER);
		horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
		return horizontalLayout;
	}

	/**
	 * Stores the record position and dialog for a delete or duplicate run, read back through
	 * getZCResponseForActionInDoInBackground and getDialog.
	 */
	public void setDeleteDuplicateParams(int recordPosition, AlertDialog dialog) {
		this.recordPosition = recordPosition;
		this.dialog = dialog;
	}

	/**
	 * Stores what a custom action run (state 13) needs; the action id and link name go to
	 * ZCReport.customAction.
	 */
	public void setCustomActionParams(long customActionId, int recordPosition, String customActionLinkName){
		this.customActionId = customActionId;
		this.recordPosition = recordPosition;
		this.customActionLinkName = customActionLinkName;
	}

	@Override
	public void doInBackground() throws ZCException, CloneNotSupportedException {
		ZCCalendarUtil.doInBackgroundOfReports(activity, this,state,isAccessedComponent,zcReport,
				isFromCached,cal,zcComponent);
	}

	/**
	 * Runs the record action selected by state on the ids derived from recordPosition: 13 custom
	 * action, 3 delete (passing current network availability), 4 duplicate. Any other state leaves
	 * the response null. The result is also kept for getZCResponse.
	 */
	public ZCActionResult getZCResponseForActionInDoInBackground(int state) throws ZCException, CloneNotSupportedException {
		response = null;
		List<Long> recordIdList = ZCViewUtil.getRecordIdsForAction(zcReport, recordPosition);
		if(state == 13) {
			response = zcReport.customAction(customActionId, recordIdList, customActionLinkName);
		} else if (state == 3) {
			response = zcReport.deleteRecords(recordIdList, ZCBaseUtil.isNetworkAvailable(activity));
		} else if (state == 4) {
			response = zcReport.duplicateRecords(recordIdList);
		}
		return response;
	}

	@Override
	public int getProgressBarId() {
		return progressBarId;
	}

	@Override
	public int getReloadPageId() {
		return reloadPageId;
	}

	public void setRecordPosition(int recordPosition) {
	}

	public void setProgressBarId(int id) {
		progressBarId = id;
	}

	public void setReloadPageId(int id) {
		reloadPageId = id;
	}

	@Override
	public void setShowCrouton(boolean showCrouton) {
	}

	@Override
	public boolean getShowCrouton() {
		return isShowCrouton;
	}

	public ZCAsyncTask getCurrentTask() {
		return calTask;
	}

	public View getFragmentView(){
		return calView;
	}

	/**
	 * Inline views delegate to the parent's navigation menu and keep no menu reference. Otherwise
	 * the menu is stored so actions can be enabled and disabled, and the submenu of item 1
	 * receives the report options.
	 */
	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		if(isInlineView){
			setInlineViewNavigationMenu(activity);
			return;
		}
		this.menu = menu;
		inflater.inflate(R.menu.navigation_menu, menu);
		popup = new PopupWindow(getActivity());
		ZCCalendarUtil.addMenuOptions(menu,activity,(ZCFragment) getParentFragment(),parentZCViewInterface,-1,null, menu.getItem(1).getSubMenu(),popup,null,true);
	}

	/**
	 * State -1 keeps the previous state. `cal` is re-cloned from the report so the load starts
	 * from the report's current calendar, which chip taps and the date picker update. With a
	 * param, the record position is stored and the dialog cleared; the custom-action fields are
	 * set only in state 13.
	 */
	public void runAsyncTaskInState(int state,ZCViewInterface.ViewInterfaceMethodParam param) {
		if(state!=-1)
			this.state = state;

		if (zcReport != null)
			cal=(GregorianCalendar) zcReport.getCalendarInstance().clone();

		if (param != null) {
			setDeleteDuplicateParams(param.recordPosition, null);
			if(this.state == 13) {
				setCustomActionParams(param.customActionId, param.recordPosition, param.customActionLinkName);
			}
		}
		calTask=new ZCAsyncTask(this);
		ZCBaseUtil.setLoaderType(999);
		ZCCalendarUtil.enableDisableActions(menu,nextWeek,titleRelativeLayout,previousWeek,false);
		calTask.execute(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	View getViewToBeFrontForPrint() {
		return null;
	}

	/**
	 * Sets a "dd MMM - dd MMM" title from the first and last week dates, so weekDatesList must
	 * already be filled, then rebuilds the footer at the current display width.
	 */
	public void setTitleAndUpdateFooter() {
		String firstDate = (String) DateFormat.format("dd MMM", weekDatesList.get(0));
		String lastDate = (String) DateFormat.format("dd MMM", weekDatesList.get(weekDatesList.size() -1));
		String titleDate = firstDate +" - "+ lastDate;
		titleTxtView.setText(titleDate);
		if(footerActionAndTotalLayout != null){
			Display display = activity.getWindowManager().getDefaultDisplay();
			ZCCalendarUtil.updateFooterMenuLayoutOfReport(footerActionAndTotalLayout, (ZCBaseActivity) activity, (ZCFragment) getParentFragment(), zcReport, display.getWidth(), zcReport.getHeaderMenuAction(), this, parentZCViewInterface);
		}
	}

	@Override
	void setValuesForOpenUrl(OpenUrlValueHolder urlValueHolder, boolean fromOnPostExecute) {
	}

	public void setZCComponentObtained(boolean isZCComponentObtained) {
		this.isZCComponentObtained = isZCComponentObtained;
	}

	public boolean isZCComponentObtained() {
		return isZCComponentObtained;
	}

	/**
	 * Reapplies the system configuration if the app's differs, recolours the header for network
	 * state, and points the global current component and view back at this report after another
	 * screen may have changed them.
	 */
	@Override
	public void onResume() {
		if(getActivity()==null) {
			activity.finish();
			return;
		}
		super.onResume();
		activity = (ZCBaseActivity) getActivity();
		if(ZCBaseUtil.isAppConfigurationDifferentFromSystem(activity)) {
			onConfigurationChanged(Resources.getSystem().getConfiguration());
		}
		boolean isNetworkAvailable = ZCBaseUtil.isNetworkAvailable(activity);
		onToggleOfflineAndOnlineMode(isNetworkAvailable);
		if(zcComponent!=null){
			ZOHOCreator.INSTANCE.setCurrentComponent(zcComponent);
		}
		if(zcReport!=null){
			ZOHOCreator.INSTANCE.setCurrentView(zcReport);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if(getActivity()==null) {
			activity.finish();
			return;
		}
		super.onConfigurationChanged(newConfig);
		// Uses the display captured in onCreateView to recompute chip width before rebuilding all
		// rows.
		int width = display.getWidth();
		int imageWidth = ZCBaseUtil.dpToPx(83,activity);
		listViewItemWidth = width - imageWidth;
		ZCBaseUtil.changeDisplayMetricsForConfiguration(activity, newConfig);
		if(popup != null && popup.isShowing()){
			popup.dismiss();
		}
		// The font scale is recorded only; buildScrollView below rebuilds regardless.
		float currentFontsize = Settings.System.getFloat(activity.getContentResolver(), Settings.System.FONT_SCALE, (float) 1);
		if(currentFontsize != activityFontScale) {
			activityFontScale = currentFontsize;
		}
		buildScrollView();
	}

	/**
	 * Inline views keep their own header styling; otherwise a black header signals offline mode
	 * and the theme colour signals online.
	 */
	private void onToggleOfflineAndOnlineMode(boolean isNetworkAvailable) {
		if(isInlineView)
			return;
		if(!isNetworkAvailable){
			headerLayout.setBackgroundColor(Color.BLACK);
		}else{
			headerLayout.setBackgroundColor(themeColor);
		}
	}

	public AlertDialog getDialog() {
		return dialog;
	}

	public ZCActionResult getZCResponse() {
		return response;
	}

	public ZOHOUser getZohoUser() {
		return zohoUser;
	}

	/**
	 * Counts records from the first week date, at the time of day carried from `cal`, up to
	 * 23:59:59.999 on the last week date, so events on the final day are included.
	 */
	public int getTotalRecordsCountOfCurrentWeek(){
		Date fromDate = weekDatesList.get(0);
		Calendar toDate = GregorianCalendar.getInstance();
		toDate.setTime(weekDatesList.get(weekDatesList.size()-1));
		toDate.set(Calendar.HOUR_OF_DAY,23);
		toDate.set(Calendar.MINUTE,59);
		toDate.set(Calendar.SECOND,59);
		toDate.set(Calendar.MILLISECOND,999);
		int totalRecordsCountOfCurrentWeek = ZCViewUtil.getTotalRecordsCount(fromDate,toDate.getTime(),zcReport);
		return totalRecordsCountOfCurrentWeek;
	}
}
