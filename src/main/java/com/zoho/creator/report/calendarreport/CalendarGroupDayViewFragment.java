/*
 * Shows one day of a calendar report. It copies the report's calendar instance, picks each group's
 * records for that day, and draws one card per group with a row per event giving its start time,
 * end time and title. Loads and record actions run as ZCAsyncTask jobs, and both their work and
 * their result handling are delegated to ZCCalendarUtil with the current state value. While a job
 * runs, the header arrows, the date title and the menu are disabled, and onPostExecute turns them
 * back on. Tapping a row writes the group position and date back into the report before it runs
 * the record's on-tap action.
 */
package com.zoho.creator.report.calendarreport;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.form.ZCActionResult;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCGroup;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordActionType;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.report.base.ZCViewUtil;
import com.zoho.creator.uibase.OpenUrlValueHolder;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCAsyncTask;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCFragment;
import com.zoho.creator.uibase.ZCTaskInvoker;
import com.zoho.creator.uibase.interfaces.report.ZCViewInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

/**
 * Day view of a calendar report: the events of the selected day, one row each with its time,
 * under the title of each group. The header moves a day back or forward and opens the date
 * picker; loads and record actions run through ZCCalendarUtil like the month and week views.
 */
public class CalendarGroupDayViewFragment extends CalendarChildFragment implements ZCTaskInvoker {

	private ZCAsyncTask calTask;
	private ZCActionResult response;
	/**
	 * Working copy of the report's calendar instance. It is cloned again from the report at each
	 * run, so a date kept only here is lost unless it is written back, as onEventClick does.
	 */
	private GregorianCalendar cal;
	private AlertDialog dialog;
	private ZOHOUser zohoUser;
	private ZCComponent zcComponent;
	private boolean isAccessedComponent, isZCComponentObtained, callChangeButtonDayChooser;
	private Activity activity;
	private ZCReport zcReport;
	/**
	 * Job kind handed to ZCCalendarUtil. It starts at 1, and runAsyncTaskInState overwrites it
	 * unless it is given -1.
	 */
	private int state = 1;
	private View calView;
	private RelativeLayout previousDay, nextDay, titleRelativeLayout;
	private ProximaNovaTextView titleTxtView;
	private LinearLayout footerActionAndTotalLayout;
	private Menu menu;
	private long customActionId;
	private String customActionLinkName = "";
	private int recordPosition;
	/**
	 * One list per group, in the order of zcReport.getGroups(). setEventsForSelectedDate fills it
	 * and buildScrollView reads it.
	 */
	private final List<List<ZCRecord>> dayEventsOfGroups = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = getActivity();
		// Read from the launching intent and passed on to every background load.
		isAccessedComponent = activity.getIntent().getBooleanExtra("isAccessedComponent", false);
		zohoUser = activity.getIntent().getParcelableExtra("ZOHOUSER");
		calView = inflater.inflate(R.layout.calendar_fragment_group_week_layout, container, false);
		// Inline, the component comes from the hosting view; otherwise it is the process-wide
		// current component.
		zcComponent = isInlineView ? parentZCViewInterface.getZCComponent() : ZOHOCreator.INSTANCE.getCurrentComponent();
		// Without a component there is nothing to load, so the activity is closed and the bare
		// view is returned without wiring the header or starting a job.
		if (zcComponent == null) {
			activity.finish();
			return calView;
		}
		if (!isInlineView) {
			TextView textView = (ProximaNovaTextView) activity.findViewById(R.id.actionBarTitle);
			textView.setText(zcComponent.getComponentName());
			zcReport = ZOHOCreator.INSTANCE.getCurrentView();
		} else {
			zcReport = parentZCViewInterface.getZCView();
		}
		if (zcReport != null) {
			// Cloned, so moving through days here never changes the report's own instance until a
			// row tap writes it back.
			cal = (GregorianCalendar) zcReport.getCalendarInstance().clone();
		}
		// The footer lives in the parent CalendarInitialFragment's view, so this fragment must be
		// a child of one.
		footerActionAndTotalLayout = (LinearLayout) ((CalendarInitialFragment) getParentFragment()).getFragmentView().findViewById(R.id.footer_with_actions_and_total);
		LinearLayout headerLayout = (LinearLayout) calView.findViewById(R.id.headerMenuLayout_groupWeek);
		previousDay = (RelativeLayout) headerLayout.findViewById(R.id.previousMnth);
		nextDay = (RelativeLayout) headerLayout.findViewById(R.id.nextMnth);
		titleTxtView = (ProximaNovaTextView) headerLayout.findViewById(R.id.titleCal);
		titleRelativeLayout = (RelativeLayout) headerLayout.findViewById(R.id.titleCalDisp);
		if (!isInlineView) {
			headerLayout.setBackgroundColor(ZCBaseUtil.getThemeColor(activity));
		} else {
			changeInlineCalendarHeaderLayout(headerLayout);
		}
		titleRelativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ZCCalendarUtil.createSwitchDateTimePickerDialog(activity, CalendarGroupDayViewFragment.this, zcReport);
			}
		});
		// The first load uses the current state (1 on a new fragment) with no parameters.
		runAsyncTaskInState(state, null);
		return calView;
	}

	/**
	 * The events of each group on the selected day, matched as the week view matches a day.
	 */
	public void setEventsForSelectedDate() {
		dayEventsOfGroups.clear();
		// Midnight of the selected day is used to match the day keys of each group's event map;
		// for example, 14:30 on the 5th becomes 00:00:00.000 on the 5th.
		Calendar day = (Calendar) cal.clone();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		Date date = day.getTime();
		for (ZCGroup zcGroup : zcReport.getGroups()) {
			HashMap<Date, List<ZCRecord>> eventsMap = zcGroup.getEventRecordsMap();
			List<ZCRecord> events = new ArrayList<>();
			for (Date key : eventsMap.keySet()) {
				// Keys are compared by their text, which has second resolution and includes the
				// time zone, so a key equal to that midnight to the second matches.
				if (key.toString().equals(date.toString())) {
					// The group's own list from the map is used, not a copy. A group with no
					// matching key gets a fresh empty list, so every group still has a slot.
					events = eventsMap.get(key);
					break;
				}
			}
			dayEventsOfGroups.add(events);
		}
	}

	public void buildScrollView() {
		LinearLayout parentLinearLayout = (LinearLayout) calView.findViewById(R.id.overall_parent_linear_layout);
		parentLinearLayout.removeAllViews();
		List<ZCGroup> groups = zcReport.getGroups();
		LayoutInflater inflater = LayoutInflater.from(activity);
		int padding = ZCBaseUtil.dp2px(10, activity);
		// Bounded by both sizes, so a group count that changed since the last
		// setEventsForSelectedDate never indexes past the day lists.
		for (int k = 0; k < groups.size() && k < dayEventsOfGroups.size(); k++) {
			LinearLayout groupLayout = (LinearLayout) inflater.inflate(R.layout.calendar_item_single_week_view, null);
			View titleLayout = groupLayout.findViewById(R.id.titleLayout);
			// When the report is marked empty-grouped, the group title bar is hidden; otherwise it
			// shows the group header values rendered as HTML.
			if (zcReport.isEmptyGrouped()) {
				titleLayout.setVisibility(View.GONE);
			} else {
				((TextView) groupLayout.findViewById(R.id.item_title)).setText(Html.fromHtml(ZCViewUtil.getTitle(groups.get(k).getGroupHeaderValues())));
			}
			LinearLayout listLayout = (LinearLayout) groupLayout.findViewById(R.id.parent_linear_layout);
			listLayout.removeAllViews();
			List<ZCRecord> events = dayEventsOfGroups.get(k);
			// A group with no events that day still gets a card, with one grey no-records row.
			if (events.isEmpty()) {
				ProximaNovaTextView noEvents = createRow(getString(R.string.commonerror_norecords));
				noEvents.setTextColor(Color.GRAY);
				listLayout.addView(noEvents);
			}
			for (final ZCRecord event : events) {
				// Times use 24-hour HH:mm, for example "09:00 - 10:30", followed by three spaces
				// and the title stripped of HTML.
				String time = DateFormat.format("HH:mm", event.getStartTime()) + " - " + DateFormat.format("HH:mm", event.getEndTime());
				ProximaNovaTextView row = createRow(time + "   " + ZCViewUtil.stringFromHtml(event.getEventTitle()));
				if (event.getEventTitleTextColor() != null) {
					row.setTextColor(ZCViewUtil.getColorCodeForString(event.getEventTitleTextColor(), Color.BLACK));
				}
				// Copied to a final local so that each click listener keeps its own group's index.
				final int groupPosition = k;
				row.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onEventClick(event, groupPosition);
					}
				});
				listLayout.addView(row);
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Every card gets side and bottom margins of 10 dp. Only the first card also gets a
			// top margin, so the gaps between cards are not doubled.
			params.setMargins(padding, k == 0 ? padding : 0, padding, padding);
			groupLayout.findViewById(R.id.parent_single_week_layout).setLayoutParams(params);
			parentLinearLayout.addView(groupLayout);
		}
	}

	private ProximaNovaTextView createRow(CharSequence text) {
		ProximaNovaTextView row = new ProximaNovaTextView(activity, null);
		int padding = ZCBaseUtil.dp2px(12, activity);
		row.setPadding(padding, padding, padding, padding);
		row.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
		row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		row.setText(text);
		return row;
	}

	/**
	 * Runs the record's on-tap action, as the week view does for its event chips.
	 */
	private void onEventClick(ZCRecord event, int groupPosition) {
		// The group and date are written to the report before any check, so even a tap with no
		// action leaves them as the report's current position.
		zcReport.setCalendarReportGroupPosition(groupPosition);
		zcReport.setCalendarInstance(cal);
		// The tap does nothing further when there is no action object, the type is do-nothing, or
		// the action list is empty.
		if (event.getOnTapRecordAction() == null || event.getOnTapRecordAction().getRecordActionType() == ZCRecordActionType.DO_NOTHING || event.getOnTapRecordAction().getActions().isEmpty()) {
			return;
		}
		// Actions work on the record's position in the report, which is looked up from its id.
		int position = ZCViewUtil.getRecordPositionFromRecordId(event.getRecordId(), zcReport);
		ZCAction firstAction = event.getOnTapRecordAction().getActions().get(0);
		// The first action runs directly for the show-header-or-perform type, or when the only
		// action is a custom action. In every other case the actions are listed in a dialog.
		if (event.getOnTapRecordAction().getRecordActionType() == ZCRecordActionType.SHOW_HEADER_OR_PERFORM_ACTION
				|| (event.getOnTapRecordAction().getActions().size() == 1 && firstAction.getType() == ZCActionType.CUSTOM_ACTION)) {
			ZCViewUtil.executeAction(activity, (ZCFragment) parentZCViewInterface, firstAction, position, -1, -1, null, zcReport, false, parentZCViewInterface, firstAction.getType() == ZCActionType.CUSTOM_ACTION);
		} else {
			ZCViewUtil.setMoreActionsDialog(activity, (ZCFragment) parentZCViewInterface, event.getOnTapRecordAction(), 0, position, -1, -1, null, zcReport, false, parentZCViewInterface);
		}
	}

	public void setTitleAndUpdateFooter() {
		titleTxtView.setText(DateFormat.format("EEE, dd MMM yyyy", cal.getTime()));
		// The footer is only updated when the parent view has one, and it is given the display
		// width in pixels.
		if (footerActionAndTotalLayout != null) {
			Display display = activity.getWindowManager().getDefaultDisplay();
			ZCCalendarUtil.updateFooterMenuLayoutOfReport(footerActionAndTotalLayout, (ZCBaseActivity) activity, (ZCFragment) getParentFragment(), zcReport, display.getWidth(), zcReport.getHeaderMenuAction(), this, parentZCViewInterface);
		}
	}

	/**
	 * Set when a load brought the records of another month, so the day is read again.
	 */
	public void setCallChangeButtonDayChooser(boolean callChangeButtonDayChooser) {
		this.callChangeButtonDayChooser = callChangeButtonDayChooser;
	}

	public int getTotalRecordsCountOfCurrentDay() {
		// Counts the records from 00:00:00.000 to 23:59:59.999 of the selected day. Both ends are
		// built from clones, so cal itself is unchanged.
		Calendar from = (Calendar) cal.clone();
		from.set(Calendar.HOUR_OF_DAY, 0);
		from.set(Calendar.MINUTE, 0);
		from.set(Calendar.SECOND, 0);
		from.set(Calendar.MILLISECOND, 0);
		Calendar to = (Calendar) from.clone();
		to.set(Calendar.HOUR_OF_DAY, 23);
		to.set(Calendar.MINUTE, 59);
		to.set(Calendar.SECOND, 59);
		to.set(Calendar.MILLISECOND, 999);
		return ZCViewUtil.getTotalRecordsCount(from.getTime(), to.getTime(), zcReport);
	}

	public void setRecordPosition(int recordPosition) {
		this.recordPosition = recordPosition;
	}

	public void runAsyncTaskInState(int state, ZCViewInterface.ViewInterfaceMethodParam param) {
		// Passing -1 reruns the job with the previous state.
		if (state != -1) {
			this.state = state;
		}
		if (zcReport != null) {
			// Cloned again so that a date chosen elsewhere and stored in the report is picked up
			// before loading.
			cal = (GregorianCalendar) zcReport.getCalendarInstance().clone();
		}
		// An action request brings the record position, and the dialog reference is dropped. The
		// custom action id and link name are taken only when the state is 13.
		if (param != null) {
			recordPosition = param.recordPosition;
			dialog = null;
			if (this.state == 13) {
				customActionId = param.customActionId;
				customActionLinkName = param.customActionLinkName;
			}
		}
		calTask = new ZCAsyncTask(this);
		ZCBaseUtil.setLoaderType(999);
		ZCBaseUtil.setShowLoading(true);
		// Navigation stays disabled until onPostExecute re-enables it, so the header and menu
		// cannot start a second job while this one runs.
		ZCCalendarUtil.enableDisableActions(menu, nextDay, titleRelativeLayout, previousDay, false);
		calTask.execute(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public ZCAsyncTask getCurrentTask() {
		return calTask;
	}

	public void cancelCurrentTask() {
		if (calTask != null) {
			calTask.cancel(true);
		}
	}

	@Override
	public void doInBackground() throws ZCException, CloneNotSupportedException {
		// All loading work for the current state is delegated to ZCCalendarUtil, together with
		// this fragment's cal and component.
		ZCCalendarUtil.doInBackgroundOfReports(activity, this, state, isAccessedComponent, zcReport, false, cal, zcComponent);
	}

	@Override
	public void onPostExecute() {
		// A fragment that has lost its activity closes the activity it stored and stops.
		if (getActivity() == null) {
			activity.finish();
			return;
		}
		// A detached fragment returns here, before navigation is re-enabled.
		if (!isAdded()) {
			return;
		}
		// When the report was not set at creation, the loaded current view is taken now.
		if (zcReport == null) {
			zcReport = ZOHOCreator.INSTANCE.getCurrentView();
		}
		ZCCalendarUtil.onPostExecuteOfReports(activity, getParentFragment(), this, state, zcReport, cal, previousDay, nextDay, zcComponent);
		// The flag is cleared as it is read, so one load that set it is followed by one refresh.
		if (callChangeButtonDayChooser) {
			callChangeButtonDayChooser = false;
			ZCCalendarUtil.refresh(this);
		}
		ZCCalendarUtil.enableDisableActions(menu, nextDay, titleRelativeLayout, previousDay, true);
	}

	/**
	 * State 13 runs the custom action, 3 deletes and 4 duplicates the record at recordPosition.
	 */
	public ZCActionResult getZCResponseForActionInDoInBackground(int state) throws ZCException, CloneNotSupportedException {
		response = null;
		// Uses the ids of the record at recordPosition, which runAsyncTaskInState sets from the
		// action parameter. Any state other than 13, 3 or 4 returns null.
		List<Long> recordIdList = ZCViewUtil.getRecordIdsForAction(zcReport, recordPosition);
		if (state == 13) {
			response = zcReport.customAction(customActionId, recordIdList, customActionLinkName);
		} else if (state == 3) {
			response = zcReport.deleteRecords(recordIdList, ZCBaseUtil.isNetworkAvailable(activity));
		} else if (state == 4) {
			response = zcReport.duplicateRecords(recordIdList);
		}
		return response;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Inline, the host's navigation menu is used and this.menu stays unset.
		if (isInlineView) {
			setInlineViewNavigationMenu(activity);
			return;
		}
		this.menu = menu;
		inflater.inflate(R.menu.navigation_menu, menu);
		popup = new android.widget.PopupWindow(getActivity());
		// The second item of navigation_menu must carry a sub-menu, which receives the report's
		// options.
		ZCCalendarUtil.addMenuOptions(menu, activity, (ZCFragment) getParentFragment(), parentZCViewInterface, -1, null, menu.getItem(1).getSubMenu(), popup, null, true);
	}

	public void setZCComponentObtained(boolean isZCComponentObtained) {
		this.isZCComponentObtained = isZCComponentObtained;
	}

	public boolean isZCComponentObtained() {
		return isZCComponentObtained;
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

	@Override
	View getViewToBeFrontForPrint() {
		return null;
	}

	@Override
	void setValuesForOpenUrl(OpenUrlValueHolder urlValueHolder, boolean fromOnPostExecute) {
	}

	@Override
	public Context getContext() {
		return activity;
	}

	@Override
	public int getProgressBarId() {
		return R.id.relativelayout_progressbar;
	}

	@Override
	public int getReloadPageId() {
		return R.id.networkerrorlayout;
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
		// A reload restarts with state 1 and no parameters.
		runAsyncTaskInState(1, null);
	}

	@Override
	public View getFragmentView() {
		return calView;
	}
}
