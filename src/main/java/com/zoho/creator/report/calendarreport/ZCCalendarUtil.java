/*
 * Shared static helpers for calendar reports shown as month, week or day fragments, as a bookings
 * fragment, or as a month-list activity. Work for a request runs by integer action code in two
 * halves: doInBackgroundOfReports loads or reloads records, then onPostExecuteOfReports updates
 * whichever host is active for the same code. runSelectedStateInFragmentOrActivity starts that
 * cycle, and refresh redraws a fragment afterwards. Navigation buttons and the date-time picker
 * first move the report's calendar instance and then start a state, so the load reads the moved
 * date. The rest builds header day labels, the footer action bar, the toolbar menu and popups, and
 * groups a day's records into WeekViewEvent blocks.
 */
package com.zoho.creator.report.calendarreport;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.NetworkOnMainThreadException;
import android.text.Html;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alamkanak.weekview.WeekViewEvent;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.kunzisoft.switchdatetime.SwitchDateTimeDialogFragment;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.form.ZCActionResult;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordAction;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZCFileUtil;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil;
import com.zoho.creator.report.base.InlineViewFragment;
import com.zoho.creator.report.base.ZCViewUtil;
import com.zoho.creator.report.calendarreport.bookings.BookingsCalendarFragment;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCFragment;
import com.zoho.creator.uibase.interfaces.report.ZCViewInterface;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Holds no state of its own. Shared state lives in the ZOHOCreator singleton (current application,
 * component and view) and in the ZCReport passed in. Most dispatching is done with instanceof
 * checks on the concrete calendar fragment and activity classes, so a new host type must be added
 * to each such chain to take part.
 */
public class ZCCalendarUtil {

	/**
	 * Starts the async task for a state code on the active calendar host. In fragment mode a
	 * CalendarInitialFragment is first swapped for the child it hosts, and the bookings fragment
	 * gets the one-argument overload. In activity mode only a CalendarGroupMonthListActivity with
	 * no fragment reacts. Any other combination, including a null fragment in fragment mode, does
	 * nothing and reports no error.
	 */
	public static void runSelectedStateInFragmentOrActivity(ZCBaseActivity activity, Fragment fragment, boolean isInFragment, int state) {
		if(isInFragment) {
			if(fragment instanceof CalendarInitialFragment) {
				// The wrapper holds the real month, week or day view in fragment_child_place. The
				// result may be null when no child is attached, and then none of the branches
				// below match.
				fragment = ((CalendarInitialFragment) fragment).getChildFragmentManager().findFragmentById(R.id.fragment_child_place);
			}
			if(fragment instanceof CalendarGroupMonthViewFragment) {
				CalendarGroupMonthViewFragment calendarGroupMonthViewFragment = (CalendarGroupMonthViewFragment ) fragment;
				calendarGroupMonthViewFragment.runAsyncTaskInState(state, null);
			}
			else if(fragment instanceof CalendarGroupWeekViewFragment) {
				CalendarGroupWeekViewFragment weekViewFragment = (CalendarGroupWeekViewFragment) fragment;
				weekViewFragment.runAsyncTaskInState(state,null);
			}
			else if(fragment instanceof CalendarGroupDayViewFragment) {
				CalendarGroupDayViewFragment dayViewFragment = (CalendarGroupDayViewFragment) fragment;
				dayViewFragment.runAsyncTaskInState(state, null);
			} else if (fragment instanceof  BookingsCalendarFragment) {
				BookingsCalendarFragment viewFragment = (BookingsCalendarFragment) fragment;
				viewFragment.runAsyncTaskInState(state);
			}
		} else {
			// The activity path acts only when no fragment was given, so a caller that passes a
			// stale fragment together with the list activity starts nothing.
			if(fragment == null && activity instanceof CalendarGroupMonthListActivity) {
				CalendarGroupMonthListActivity mActivity = (CalendarGroupMonthListActivity) activity;
				mActivity.runAsyncTaskInState(state,null);
			}
		}
	}

	/**
	 * Redraws a calendar fragment from data already held in memory and does no loading. The parent
	 * CalendarInitialFragment's footer is shown first, whatever the child type. An unknown
	 * fragment type gets only that footer step.
	 */
	static void refresh(Fragment calendarRelatedFragment) {
		Fragment parentFragment = calendarRelatedFragment.getParentFragment();
		if(parentFragment instanceof CalendarInitialFragment) {
			((CalendarInitialFragment) parentFragment).showOrHideFooterLayout(true);
		}
		if(calendarRelatedFragment instanceof CalendarGroupMonthViewFragment) {
			CalendarGroupMonthViewFragment monthViewFragment = (CalendarGroupMonthViewFragment) calendarRelatedFragment;
			monthViewFragment.buildMonthScrollView();
			monthViewFragment.setTitleAndUpdateFooter();
		} else if(calendarRelatedFragment instanceof CalendarGroupWeekViewFragment) {
			CalendarGroupWeekViewFragment weekViewFragment = (CalendarGroupWeekViewFragment) calendarRelatedFragment;
			// The current week is computed before the scroll view is built, because the build lays
			// out that week. Swapping the two calls would draw the week that was current before.
			weekViewFragment.setCurrentWeek();
			weekViewFragment.buildScrollView();
			weekViewFragment.setTitleAndUpdateFooter();
		} else if(calendarRelatedFragment instanceof CalendarGroupDayViewFragment) {
			CalendarGroupDayViewFragment dayViewFragment = (CalendarGroupDayViewFragment) calendarRelatedFragment;
			// The selected date's events are collected before the scroll view is built from them,
			// and the title and footer come last so they reflect the new content.
			dayViewFragment.setEventsForSelectedDate();
			dayViewFragment.buildScrollView();
			dayViewFragment.setTitleAndUpdateFooter();
		} else if(calendarRelatedFragment instanceof  BookingsCalendarFragment) {
			BookingsCalendarFragment bookingsCalendarFragment = (BookingsCalendarFragment) calendarRelatedFragment;
			// Passing false asks the bookings fragment to rebuild from its current records rather
			// than take another path. The meaning of the flag lives in that fragment.
			bookingsCalendarFragment.buildOrRefreshRecodsInUI(false);
		}
	}

	/**
	 * Routes an activity result back to the calendar screen. The popup checks run first and may
	 * finish or return at once. After them the request-code blocks are separate ifs, so more than
	 * one may act on a single result: code 21 acts whatever the result code, while the others need
	 * RESULT_OK.
	 */
	public static void onActivityResultOfReports(int requestCode, int resultCode, Intent data, ZCBaseActivity activity, Fragment fragment, ZCFragment zcFragment, boolean isInFragment) {
			// A popup that opened a URL in the same window ends this activity, and nothing below
			// runs.
			if(ZCBaseUtil.isOpenUrlInPopupSameWindowHandled(activity, resultCode, data)) {
				activity.finish();
				return;
			}
			// A script refresh inside a popup is handled entirely by ZCBaseUtil, so the calendar
			// is not refreshed a second time here.
			if(ZCBaseUtil.isScriptRefreshActionInPopupWindow(activity, zcFragment,data, resultCode, requestCode)) {
				return;
			}
			// When this screen was opened from an HTML view, a non-empty script_openurl result is
			// passed up to the caller as RESULT_OK and the activity finishes. The method does not
			// return here, so the request-code checks below still run on the finishing activity.
			if(data != null && activity.getIntent().getBooleanExtra("ISFROMHTMLVIEW",false) && data.hasExtra("script_openurl") && !data.getStringExtra("script_openurl").isEmpty())
			{
			    Intent intent = new Intent();
			    intent.putExtra("script_openurl", data.getStringExtra("script_openurl"));
			    activity.setResult(Activity.RESULT_OK,intent);
			    activity.finish();
			}
			// Request 10 with RESULT_OK either hands the returned intent on (when the
			// OPENURL_AND_FINISH_THIS flag is set) or redraws. The redraw goes to the fragment
			// when zcFragment is given, otherwise to the list activity.
			if(resultCode == Activity.RESULT_OK && requestCode == 10) {
				if(data!=null && data.getBooleanExtra("OPENURL_AND_FINISH_THIS",false)){
					// The result is set before startActivity and finish, so the caller also sees
					// RESULT_OK while the returned intent is launched in place of this screen.
					activity.setResult(Activity.RESULT_OK);
					activity.startActivity(data);
					activity.finish();
				} else {
					if(zcFragment != null) {
						// An inline view embedded in a page also refreshes the related elements on
						// that page before the calendar itself is redrawn.
						if(fragment instanceof  InlineViewFragment){
							InlineViewFragment inlineFragment = (InlineViewFragment) fragment;
							inlineFragment.refreshRelatedElementsIfAvailableInPage();
						}
						refresh(zcFragment);
					} else {
						if(activity instanceof CalendarGroupMonthListActivity) {
							CalendarGroupMonthListActivity calendarGroupMonthListActivity = (CalendarGroupMonthListActivity) activity;
							// The flag is set before buildAdapterForList so that the rebuilt
							// adapter reloads the per-day events rather than reusing the cached
							// groups. RESULT_OK then tells whatever opened this activity that data
							// changed.
							calendarGroupMonthListActivity.setRefreshGroupDayEventsRequired(true);
							calendarGroupMonthListActivity.buildAdapterForList();
							activity.setResult(Activity.RESULT_OK);
						}
					}
				}
			}
			else if(resultCode == Activity.RESULT_OK && requestCode == 15) {
				// Request 15 refreshes related inline elements and then runs state 1001, which
				// reloads the records with loadCalendarRecords in the background.
				if(fragment instanceof  InlineViewFragment){
					InlineViewFragment inlineFragment = (InlineViewFragment) fragment;
					inlineFragment.refreshRelatedElementsIfAvailableInPage();
				}
				runSelectedStateInFragmentOrActivity(activity, zcFragment, isInFragment,1001);
			}
			else if(resultCode == Activity.RESULT_OK && (requestCode == 13 || requestCode == 11)) {
				// Requests 13 and 11 both run state 9, which always reloads the record list for
				// the calendar's month and year.
				runSelectedStateInFragmentOrActivity(activity, zcFragment,isInFragment,9);
			}
			// This block is separate from the chain above, so request 23 with RESULT_OK only
			// redraws a fragment from memory. With no fragment it does nothing.
			if(resultCode == Activity.RESULT_OK && requestCode == 23) {
				if(zcFragment != null) {
					refresh(zcFragment);
				}
			}
			// For request 21 a cancelled open-URL result restores the ZC objects saved on the
			// month or bookings fragment instead of reloading. The week and day fragments have no
			// restore branch here.
			if(zcFragment != null && requestCode == 21 && data != null && data.getBooleanExtra("isCancelledOpenUrl",false)) {
				if(zcFragment instanceof  CalendarGroupMonthViewFragment){
					CalendarGroupMonthViewFragment monthViewFragment = (CalendarGroupMonthViewFragment) zcFragment;
					monthViewFragment.restoreCurrentZCObjects();
				} else if(zcFragment instanceof  BookingsCalendarFragment) {
					BookingsCalendarFragment bookingsCalendarFragment = (BookingsCalendarFragment) zcFragment;
					bookingsCalendarFragment.restoreCurrentZCObjects();
				}
			} else if(requestCode == 21) {
				runSelectedStateInFragmentOrActivity(activity, zcFragment,isInFragment,1001);
			}

	}

	/**
	 * The UI half of the action-code cycle, run with the same code as doInBackgroundOfReports.
	 * Code 8 either restarts loading with state 1 or shows a link-name error. The other codes
	 * redraw the host and show any result dialogs. For every code except 8, click listeners are
	 * then attached again to the previous and next layouts, and they capture the report and
	 * calendarInstance given here.
	 */
	public static void onPostExecuteOfReports(Activity activity, Fragment fragment, Fragment calendarRelatedFragment,
											  int actionCode, final ZCReport zcReport, final GregorianCalendar calendarInstance,
											  RelativeLayout previousMonthLayout, RelativeLayout nextMonthLayout, ZCComponent zcComponent) {
		// Code 8 follows the background search for the current component. That search sets the
		// obtained flag only on month and bookings fragments, so a week or day fragment answers
		// with whatever its own flag holds.
		if(actionCode == 8){
			boolean isZCComponentObtained = false;
			// The activity is asked first. A matching fragment below overwrites the answer, so the
			// fragment wins when both match.
			if(calendarRelatedFragment == null && activity instanceof CalendarGroupMonthListActivity) {
				CalendarGroupMonthListActivity mActivity = (CalendarGroupMonthListActivity) activity;
				isZCComponentObtained = mActivity.isZCComponentObtained();
			}
			if(calendarRelatedFragment instanceof CalendarGroupMonthViewFragment) {
				CalendarGroupMonthViewFragment monthViewFragment = (CalendarGroupMonthViewFragment) calendarRelatedFragment;
				isZCComponentObtained = monthViewFragment.isZCComponentObtained();
			}
			else if(calendarRelatedFragment instanceof CalendarGroupWeekViewFragment) {
				CalendarGroupWeekViewFragment weekViewFragment = (CalendarGroupWeekViewFragment) calendarRelatedFragment;
				isZCComponentObtained = weekViewFragment.isZCComponentObtained();
			}
			else if(calendarRelatedFragment instanceof CalendarGroupDayViewFragment) {
				CalendarGroupDayViewFragment dayViewFragment = (CalendarGroupDayViewFragment) calendarRelatedFragment;
				isZCComponentObtained = dayViewFragment.isZCComponentObtained();
			} else if(calendarRelatedFragment instanceof  BookingsCalendarFragment) {
				BookingsCalendarFragment bookingsCalendarFragment = (BookingsCalendarFragment) calendarRelatedFragment;
				isZCComponentObtained = bookingsCalendarFragment.isZCComponentObtained();
			}
			// When the component was found, state 1 is started and the flag is cleared right away.
			// A later code-8 result therefore starts from false unless the background search sets
			// it again.
			if(isZCComponentObtained) {
				if(calendarRelatedFragment == null && activity instanceof CalendarGroupMonthListActivity) {
					CalendarGroupMonthListActivity mActivity = (CalendarGroupMonthListActivity) activity;
					mActivity.runAsyncTaskInState(1,null);
					mActivity.setZCComponentObtained(false);

				}
				if(calendarRelatedFragment instanceof CalendarGroupMonthViewFragment) {
					CalendarGroupMonthViewFragment monthViewFragment = (CalendarGroupMonthViewFragment) calendarRelatedFragment;
					monthViewFragment.runAsyncTaskInState(1,null);
					monthViewFragment.setZCComponentObtained(false);

				}
				else if(calendarRelatedFragment instanceof CalendarGroupWeekViewFragment) {
					CalendarGroupWeekViewFragment weekViewFragment = (CalendarGroupWeekViewFragment) calendarRelatedFragment;
					weekViewFragment.runAsyncTaskInState(1,null);
					weekViewFragment.setZCComponentObtained(false);
				}
				else if(calendarRelatedFragment instanceof CalendarGroupDayViewFragment) {
					CalendarGroupDayViewFragment dayViewFragment = (CalendarGroupDayViewFragment) calendarRelatedFragment;
					dayViewFragment.runAsyncTaskInState(1,null);
					dayViewFragment.setZCComponentObtained(false);
				} else if(calendarRelatedFragment instanceof BookingsCalendarFragment) {
					BookingsCalendarFragment calendarFragment = (BookingsCalendarFragment) calendarRelatedFragment;
					calendarFragment.runAsyncTaskInState(1);
					calendarFragment.setZCComponentObtained(false);
				}

			}
			else {
				// The message joins the localized link-name error text with the name of
				// ZOHOCreator's current component. The dialog is shown on ZCBaseUtil's current
				// activity, not on the activity parameter.
				final AlertDialog alert = ZCBaseUtil.showAlertDialog(ZCBaseUtil.getActivity(), activity.getResources().getString(R.string.generalinfo_errormessage_linkname)+ZOHOCreator.INSTANCE.getCurrentComponent().getComponentName(),"");
				ZCBaseUtil.getAlertDialogButton(alert, AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The ISLINKNAMEERROR user object is set before the dialog is dismissed
						// and the activity finishes, so whoever reads it after finish sees true.
						ZCBaseUtil.setUserObject("ISLINKNAMEERROR", true);
						alert.dismiss();
						activity.finish();
					}
				});
			}
		}
		else {
			// Codes 1 and 1001 redraw after a load. Without a fragment, the list activity is
			// rebuilt only when the report has at least one group, and the calendar instance is
			// stored on the report first so the adapter builds around that date.
			if(actionCode == 1 || actionCode == 1001) {
				if(calendarRelatedFragment == null ) {
					if(activity instanceof CalendarGroupMonthListActivity && zcReport != null && zcReport.getGroups() != null &&  zcReport.getGroups().size() > 0) {
						zcReport.setCalendarInstance(calendarInstance);
						CalendarGroupMonthListActivity mActivity = (CalendarGroupMonthListActivity) activity;
						mActivity.buildAdapterForList();
					}
				} else {
					refresh(calendarRelatedFragment);
				}
				// Open-url actions on the component run after the first load and after a reload
				// (1001, as a script refresh runs) with request code 25. Errors are only logged.
				if(zcComponent != null && zcComponent.getOpenUrlList().size() > 0) {
					try {
						// The open-URL helper takes an AppCompatActivity, so the activity passed
						// in must be one whenever the component carries open-URL entries.
						// Otherwise the cast throws ClassCastException, which neither catch below
						// handles.
						ZCBaseUtil.openUrl("", (AppCompatActivity) activity,calendarRelatedFragment, ZOHOCreator.getZohoUser(false), "", "", 25, zcComponent.getOpenUrlList());
					} catch (ZCException e) {
						Log.e("ZC Calendar Util", String.valueOf(e.getMessage()));
					} catch (NetworkOnMainThreadException e) {
						Log.e("ZC Calendar Util", String.valueOf(e.getMessage()));
					}
				}
			}
			// 52: previous month/week/day
			else if(actionCode == 52) {
				// The date was already moved by the click listener, and any needed load ran in the
				// background, so only a redraw is left.
				refresh(calendarRelatedFragment);
			}
			// 51: next month/week/day
			else if(actionCode == 51) {
				refresh(calendarRelatedFragment);
			}
			else if(actionCode == 53) {
				// Code 53 comes from the date-time picker. The report's calendar was set before
				// the background step, so this redraw shows the chosen date.
				refresh(calendarRelatedFragment);
			}
			else if(actionCode == 9) {
				refresh(calendarRelatedFragment);
			}
			else if(actionCode == 13) {
				// Code 13 reads the action result (and user, where the host has one) from the host
				// that started it. The activity is checked first and a fragment overrides it. A
				// bookings fragment supplies no user, so zohoUser stays whatever the activity
				// gave, or null.
				ZCActionResult responseForAction = null;
				ZOHOUser zohoUser = null;
				if(activity instanceof CalendarGroupMonthListActivity) {
					CalendarGroupMonthListActivity calendarGroupMonthListActivity = (CalendarGroupMonthListActivity) activity;
					zohoUser = calendarGroupMonthListActivity.getZohoUser();
					responseForAction = calendarGroupMonthListActivity.getZCResponse();
				}
				if(calendarRelatedFragment != null && calendarRelatedFragment instanceof CalendarGroupMonthViewFragment) {
					CalendarGroupMonthViewFragment monthViewFragment = (CalendarGroupMonthViewFragment) calendarRelatedFragment;
					zohoUser = monthViewFragment.getZohoUser();
					responseForAction = monthViewFragment.getZCResponse();
				} else if(calendarRelatedFragment instanceof CalendarGroupWeekViewFragment) {
					CalendarGroupWeekViewFragment weekViewFragment = (CalendarGroupWeekViewFragment)calendarRelatedFragment;
					zohoUser = weekViewFragment.getZohoUser();
					responseForAction = weekViewFragment.getZCResponse();
				} else if(calendarRelatedFragment instanceof CalendarGroupDayViewFragment) {
					CalendarGroupDayViewFragment dayViewFragment = (CalendarGroupDayViewFragment) calendarRelatedFragment;
					zohoUser = dayViewFragment.getZohoUser();
					responseForAction = dayViewFragment.getZCResponse();
				} else if(calendarRelatedFragment instanceof BookingsCalendarFragment) {
					BookingsCalendarFragment bookingsCalendarFragment = (BookingsCalendarFragment) calendarRelatedFragment;
					responseForAction = bookingsCalendarFragment.getZCResponse();
				}
				if(responseForAction != null) {
					String successMessage = responseForAction.getSuccessMessage();
					// An empty success message runs the follow-up actions at once. Otherwise a
					// non-cancelable dialog is shown and the same actions run only when its
					// neutral button is pressed, using the final copies captured below.
					if(successMessage.equals("")) {
						ZCViewUtil.performActionsAfterCustomAction(responseForAction, zohoUser, (AppCompatActivity) activity, calendarRelatedFragment);
					} else {
						final AlertDialog alertDialog = ZCBaseUtil.showAlertDialog(activity, successMessage, "");
						alertDialog.setCancelable(false);
						final ZCActionResult finalResponseForAction = responseForAction;
						final ZOHOUser finalZohoUser = zohoUser;
						ZCBaseUtil.getAlertDialogButton(alertDialog, AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								ZCViewUtil.performActionsAfterCustomAction(finalResponseForAction, finalZohoUser, (AppCompatActivity) activity, calendarRelatedFragment);
								alertDialog.dismiss();
							}
						});
					}
					// The redraw happens right after the dialog is shown and does not wait for the
					// user to press a button.
					if(calendarRelatedFragment != null) {
						refresh(calendarRelatedFragment);
					}
				}
			}
			// 3: delete, 4: duplicate
			else if(actionCode == 3 || actionCode == 4) {
				// For delete and duplicate, the result is taken from the list activity when that
				// is the host, otherwise from the matching fragment. It must be non-null, because
				// getActionsSuccessMessage is called on it without a check.
				ZCActionResult responseForAction = null;
				String successMessage = "";
				if(activity instanceof CalendarGroupMonthListActivity) {
					CalendarGroupMonthListActivity calendarGroupMonthListActivity = (CalendarGroupMonthListActivity) activity;
					responseForAction = calendarGroupMonthListActivity.getZCResponse();
				} else if(calendarRelatedFragment instanceof CalendarGroupMonthViewFragment) {
					CalendarGroupMonthViewFragment monthViewFragment = (CalendarGroupMonthViewFragment) calendarRelatedFragment;
					responseForAction = monthViewFragment.getZCResponse();
				} else if(calendarRelatedFragment instanceof CalendarGroupWeekViewFragment) {
					CalendarGroupWeekViewFragment weekViewFragment = (CalendarGroupWeekViewFragment)calendarRelatedFragment;
					responseForAction = weekViewFragment.getZCResponse();
				} else if(calendarRelatedFragment instanceof CalendarGroupDayViewFragment) {
					CalendarGroupDayViewFragment dayViewFragment = (CalendarGroupDayViewFragment) calendarRelatedFragment;
					responseForAction = dayViewFragment.getZCResponse();
				} else if(calendarRelatedFragment instanceof BookingsCalendarFragment) {
					BookingsCalendarFragment bookingsCalendarFragment = (BookingsCalendarFragment) calendarRelatedFragment;
					responseForAction = bookingsCalendarFragment.getZCResponse();
				}

				// A server-supplied success text wins. Without one, the localized default message
				// for delete (3) or duplicate (4) is used, picked through ZCViewUtil.getMessage
				// for this report.
				if(!responseForAction.getActionsSuccessMessage().equals("")) {
					successMessage = responseForAction.getActionsSuccessMessage();
				} else if(actionCode == 3) {
					successMessage = ZCViewUtil.getMessage(activity,zcReport,R.string.recordsummary_delete_successmessage);
				} else if(actionCode == 4) {
					successMessage = ZCViewUtil.getMessage(activity,zcReport,R.string.recordsummary_duplicate_successmessage);
				}
				// The result dialog is shown before the host's progress dialog is dismissed. For
				// the list activity, RESULT_OK is also set so the caller can reload after this
				// screen closes.
				displayAlertDialogForAction(successMessage, responseForAction, activity);
				AlertDialog dialog = null;
				 if(activity instanceof  CalendarGroupMonthListActivity) {
					 CalendarGroupMonthListActivity calendarGroupMonthListActivity = (CalendarGroupMonthListActivity) activity;
					 dialog = calendarGroupMonthListActivity.getDialog();
					 activity.setResult(Activity.RESULT_OK);
				 } else if(calendarRelatedFragment instanceof CalendarGroupMonthViewFragment) {
					 CalendarGroupMonthViewFragment calendarGroupMonthViewFragment = (CalendarGroupMonthViewFragment) calendarRelatedFragment;
					 dialog = calendarGroupMonthViewFragment.getDialog();
				 } else if(calendarRelatedFragment instanceof CalendarGroupWeekViewFragment) {
					 CalendarGroupWeekViewFragment weekViewFragment = (CalendarGroupWeekViewFragment) calendarRelatedFragment;
					 dialog = weekViewFragment.getDialog();
				 } else if(calendarRelatedFragment instanceof CalendarGroupDayViewFragment) {
					 CalendarGroupDayViewFragment dayViewFragment = (CalendarGroupDayViewFragment) calendarRelatedFragment;
					 dialog = dayViewFragment.getDialog();
				 } else if(calendarRelatedFragment instanceof BookingsCalendarFragment) {
					 BookingsCalendarFragment bookingsCalendarFragment = (BookingsCalendarFragment) calendarRelatedFragment;
					 dialog = bookingsCalendarFragment.getDialog();
				 }

				// The progress dialog is taken from the same host that ran the action, and may be
				// null when no host matched.
				ZCViewUtil.dismissActionProgressBar(dialog);
				// Only fragment hosts are redrawn here. The list activity's own neutral-button
				// handling covers it, through startOnclickOfNeutralWork in
				// displayAlertDialogForAction.
				if(calendarRelatedFragment != null) {
					if(fragment instanceof InlineViewFragment) {
						((InlineViewFragment) fragment).refreshRelatedElementsIfAvailableInPage();
					}
					refresh(calendarRelatedFragment);
				}
			}
			else if(actionCode == 10) {
				// Code 10 redraws exactly like codes 1 and 1001 but never runs the component's
				// open-URL actions.
				if(calendarRelatedFragment == null ) {
					if(activity instanceof CalendarGroupMonthListActivity && zcReport != null && zcReport.getGroups() != null &&  zcReport.getGroups().size() > 0) {
						zcReport.setCalendarInstance(calendarInstance);
						CalendarGroupMonthListActivity mActivity = (CalendarGroupMonthListActivity) activity;
						mActivity.buildAdapterForList();
					}
				} else {
					refresh(calendarRelatedFragment);
				}
			}
			// The previous button always loads from the server for the month view after moving
			// back a month. Week and day views first move the shared calendar and load only when
			// it falls before the loaded month or year. Example: records loaded for month index 5
			// and the move lands in month index 4 of the same year, so 4 < 5 and state 52 runs.
			// Staying in month 5 only redraws. The bookings fragment is not handled by these
			// listeners.
			if(previousMonthLayout != null) {
				previousMonthLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(calendarRelatedFragment instanceof CalendarGroupMonthViewFragment) {
							setPreviousOrNextMonth(zcReport, calendarInstance, true);
							CalendarGroupMonthViewFragment calendarGroupMonthViewFragment = (CalendarGroupMonthViewFragment) calendarRelatedFragment;
							calendarGroupMonthViewFragment.runAsyncTaskInState(52,null);
						}
						else if(calendarRelatedFragment instanceof CalendarGroupWeekViewFragment) {
							setPreviousOrNextWeek(calendarInstance,true,zcReport);
							if(zcReport.getRecordsMonthYear() != null && (calendarInstance.get(Calendar.MONTH) < zcReport.getRecordsMonthYear().getOne() || calendarInstance.get(Calendar.YEAR) < zcReport.getRecordsMonthYear().getTwo())){
								CalendarGroupWeekViewFragment weekViewFragment = (CalendarGroupWeekViewFragment) calendarRelatedFragment;
								weekViewFragment.runAsyncTaskInState(52,null);
							} else {
								refresh(calendarRelatedFragment);
							}
						}
						else if(calendarRelatedFragment instanceof CalendarGroupDayViewFragment) {
							// The day view cancels its running task before starting a new load or
							// redrawing, so a slower earlier load cannot land on top of the new
							// day.
							setPreviousOrNextDay(zcReport, calendarInstance, true);
							CalendarGroupDayViewFragment calendarGroupDayViewFragment = (CalendarGroupDayViewFragment) calendarRelatedFragment;
							(calendarGroupDayViewFragment).cancelCurrentTask();
							if(zcReport.getRecordsMonthYear() != null && (calendarInstance.get(Calendar.MONTH) < zcReport.getRecordsMonthYear().getOne() || calendarInstance.get(Calendar.YEAR) < zcReport.getRecordsMonthYear().getTwo())){
								calendarGroupDayViewFragment.runAsyncTaskInState(52,null);
							} else {
								refresh(calendarRelatedFragment);
							}
						}
					}
				});
			}
			// Mirror of the previous button: month view always loads with state 51, and week and
			// day views load only when the moved calendar's month or year is greater than the
			// loaded one. Example: loaded month index 5, moving into index 6 of the same year
			// loads, while staying within 5 only redraws.
			if(nextMonthLayout != null) {
				nextMonthLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(calendarRelatedFragment instanceof CalendarGroupMonthViewFragment) {
							setPreviousOrNextMonth(zcReport,calendarInstance,false);
							CalendarGroupMonthViewFragment calendarGroupMonthViewFragment = (CalendarGroupMonthViewFragment) calendarRelatedFragment;
							calendarGroupMonthViewFragment.runAsyncTaskInState(51,null);
						}
						else if(calendarRelatedFragment instanceof CalendarGroupWeekViewFragment) {
							setPreviousOrNextWeek(calendarInstance,false,zcReport);
							if(zcReport.getRecordsMonthYear() != null && (calendarInstance.get(Calendar.MONTH) > zcReport.getRecordsMonthYear().getOne() || calendarInstance.get(Calendar.YEAR) > zcReport.getRecordsMonthYear().getTwo())){
								CalendarGroupWeekViewFragment weekViewFragment = (CalendarGroupWeekViewFragment) calendarRelatedFragment;
								weekViewFragment.runAsyncTaskInState(51,null);
							} else {
								refresh(calendarRelatedFragment);
							}
						}
						else if(calendarRelatedFragment instanceof CalendarGroupDayViewFragment) {
							setPreviousOrNextDay(zcReport, calendarInstance, false);
							CalendarGroupDayViewFragment calendarGroupDayViewFragment = (CalendarGroupDayViewFragment) calendarRelatedFragment;
							calendarGroupDayViewFragment.cancelCurrentTask();
							if(zcReport.getRecordsMonthYear() != null && (calendarInstance.get(Calendar.MONTH) > zcReport.getRecordsMonthYear().getOne() || calendarInstance.get(Calendar.YEAR) > zcReport.getRecordsMonthYear().getTwo())){
								calendarGroupDayViewFragment.runAsyncTaskInState(51,null);
							} else {
								refresh(calendarRelatedFragment);
							}
						}
					}
				});
			}
		}
	}
	/**
	 * Moves the calendar one month back or forward with Calendar.add, which clamps the day into
	 * the target month. When the result is the current month and year, the report gets a fresh
	 * Calendar.getInstance() holding the current day and time. The caller's calendarInstance keeps
	 * the clamped day and is not given to the report in that case. For any other month, day 1 is
	 * set and that same object is stored on the report.
	 */
	private static void setPreviousOrNextMonth(ZCReport zcReport,GregorianCalendar calendarInstance,boolean isPreviousMonthAction) {
		calendarInstance.add(Calendar.MONTH,isPreviousMonthAction ? -1 : 1);
		if(calendarInstance.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR) && calendarInstance.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH)){
			zcReport.setCalendarInstance(Calendar.getInstance());
		} else {
			calendarInstance.set(Calendar.DAY_OF_MONTH,1);
			zcReport.setCalendarInstance(calendarInstance);
		}
	}

	/**
	 * Shifts the calendar by a day offset through DAY_OF_MONTH. Out-of-range days roll into the
	 * neighbouring month because GregorianCalendar is lenient by default. Going back uses -7 minus
	 * the week-start value, so zcReport must be non-null then. Example: week start 2 on day 5
	 * gives 5 - 9 = -4, which normalizes to a date in the previous month. Going forward adds 1.
	 */
	private static void setPreviousOrNextWeek(GregorianCalendar calendarInstance,boolean isPreviousWeekAction,ZCReport zcReport) {
			int firstDayOfWeek;
			if(isPreviousWeekAction){
				firstDayOfWeek = -7 - zcReport.getWeekStartsOnValue();
			} else {
				firstDayOfWeek = 1;
			}
			calendarInstance.set(Calendar.DAY_OF_MONTH , calendarInstance.get(Calendar.DAY_OF_MONTH) + firstDayOfWeek );
		if (zcReport != null ) {
			zcReport.setCalendarInstance(calendarInstance);
		}
	}

	/**
	 * Moves one day through a lenient DAY_OF_MONTH set. Example: day 1 minus 1 gives 0, which
	 * normalizes to the last day of the previous month, and day 31 plus 1 rolls to the 1st of the
	 * next month.
	 */
	private static void setPreviousOrNextDay(ZCReport zcReport, GregorianCalendar calendarInstance,boolean isPreviousDay) {
		if (isPreviousDay){
			calendarInstance.set(Calendar.DAY_OF_MONTH, calendarInstance.get(Calendar.DAY_OF_MONTH) - 1);
		} else {
			calendarInstance.set(Calendar.DAY_OF_MONTH, calendarInstance.get(Calendar.DAY_OF_MONTH) + 1);
		}
		if(zcReport != null) {
			zcReport.setCalendarInstance(calendarInstance);
		}
	}

	/**
	 * The loading half of the cycle. Calls like getReport, loadCalendarRecordsList and
	 * reloadRecords fetch from the server or cache, and onPostExecuteOfReports then redraws with
	 * the same action code. Codes 51, 52, 9, 53 and 1001 need a non-null zcReport and
	 * calendarInstance. Every code, including unknown ones, ends by storing the ZC objects for the
	 * notification flow.
	 */
	public static void doInBackgroundOfReports(Activity activity, Fragment fragment, int actionCode, boolean isCreatorActivity, ZCReport zcReport, boolean needCallBackHandlerAfterLazyLoad, Calendar calendarInstance, ZCComponent zcComponent) throws ZCException, CloneNotSupportedException {
		if(isCreatorActivity) {
			ZCApplication selectedApplicationDetails = ZOHOCreator.INSTANCE.getCurrentApplication();
			// The section list is refreshed only when the current application has a non-empty link
			// name and owner, and this runs before any action-code branch.
			if (selectedApplicationDetails != null)
				if (selectedApplicationDetails.getAppLinkName() != null && selectedApplicationDetails.getAppOwner() != null && selectedApplicationDetails.getAppLinkName().length() > 0 && selectedApplicationDetails.getAppOwner().length() > 0) {
					ZOHOCreator.INSTANCE.setCurrentSectionList(ZOHOCreator.getSectionList(selectedApplicationDetails, false));
				}
		}
		// Code 8 looks up the current component again. It deletes the cached section-list file so
		// the sections are fetched afresh, then walks every section's components.
		if(actionCode == 8) {
			File fSectionList = ZCFileUtil.INSTANCE.getSectionListMetaFile(ZOHOCreator.INSTANCE.getCurrentApplication().getAppOwner(), ZOHOCreator.INSTANCE.getCurrentApplication().getAppLinkName());
			if(fSectionList.exists()) {
				fSectionList.delete();
			}
			List<ZCSection> sectionList = ZOHOCreator.getSelectedApplicationDetails(ZOHOCreator.INSTANCE.getCurrentApplication(), false);

			// The label lets the first match leave both loops at once, so only the first component
			// in section order whose name contains the link name becomes current.
			sectionLoop:
			for (int i = 0; i < sectionList.size(); i++) {
				List<ZCComponent> zcComponentList = sectionList.get(i).getComponents();
				String linkname = ZOHOCreator.INSTANCE.getCurrentComponent().getComponentName();
				for (int j = 0; j < zcComponentList.size(); j++) {
					ZCComponent zcComponent2 = zcComponentList.get(j);
					// Any component type is accepted when the report type is 2. Otherwise only
					// CALENDAR components are considered. The test is a substring match, so a link
					// name that is part of a longer name also matches.
					if ((zcReport != null && zcReport.getReportType() == 2) || zcComponent2.getType().equals(ZCComponentType.CALENDAR)) {
						if (zcComponent2.getComponentName().contains(linkname)) {
							ZOHOCreator.INSTANCE.setCurrentComponent(zcComponent2);
							// Only the month and bookings fragments are flagged as having obtained
							// the component. That flag is what onPostExecuteOfReports checks for
							// code 8.
							if(fragment instanceof CalendarGroupMonthViewFragment){
								CalendarGroupMonthViewFragment calendarGroupMonthViewFragment = (CalendarGroupMonthViewFragment) fragment;
								calendarGroupMonthViewFragment.setZCComponentObtained(true);
							} else if(fragment instanceof BookingsCalendarFragment) {
								BookingsCalendarFragment calendarFragment = (BookingsCalendarFragment) fragment;
								calendarFragment.setZCComponentObtained(true);
							}
							break sectionLoop;
						}
					}
				}
			}
		} else if(actionCode == 1 && zcReport == null) {
			// With no report loaded yet, code 1 fetches it and leaves it in the framework's state
			// rather than returning it. Code 1 with a report already loaded does nothing here.
			ZOHOCreatorReportUtil.INSTANCE.getReport(ZCBaseUtil.isNetworkAvailable(activity),zcComponent);
			if(fragment != null && (fragment instanceof CalendarGroupDayViewFragment)) {
				CalendarGroupDayViewFragment zcReportViewFragment = (CalendarGroupDayViewFragment) fragment;
				// Tells the day view to update its day chooser on its next redraw. The same flag
				// follows every load below.
				zcReportViewFragment.setCallChangeButtonDayChooser(true);
			}
		} else if(actionCode == 52) {
			// Loads records only when the moved calendar lies before the loaded month or year, the
			// same test the previous-button listener used. Otherwise the records already in memory
			// are reused.
			if(zcReport.getRecordsMonthYear() != null && (calendarInstance.get(Calendar.MONTH) < zcReport.getRecordsMonthYear().getOne() || calendarInstance.get(Calendar.YEAR) < zcReport.getRecordsMonthYear().getTwo())) {
				zcReport.loadCalendarRecordsList(calendarInstance.get(Calendar.MONTH), calendarInstance.get(Calendar.YEAR),false,zcComponent,ZCBaseUtil.isNetworkAvailable(activity));
				if(fragment != null && fragment instanceof CalendarGroupDayViewFragment) {
					CalendarGroupDayViewFragment zcReportViewFragment = (CalendarGroupDayViewFragment) fragment;
					zcReportViewFragment.setCallChangeButtonDayChooser(true);
				}
			}

		} else if(actionCode == 51) {
			if(zcReport.getRecordsMonthYear() != null && (calendarInstance.get(Calendar.MONTH) > zcReport.getRecordsMonthYear().getOne() || calendarInstance.get(Calendar.YEAR) > zcReport.getRecordsMonthYear().getTwo())) {
				zcReport.loadCalendarRecordsList(calendarInstance.get(Calendar.MONTH), calendarInstance.get(Calendar.YEAR),false,zcComponent,ZCBaseUtil.isNetworkAvailable(activity));
				if(fragment != null && fragment instanceof CalendarGroupDayViewFragment) {
					CalendarGroupDayViewFragment zcReportViewFragment = (CalendarGroupDayViewFragment) fragment;
					zcReportViewFragment.setCallChangeButtonDayChooser(true);
				}
			}

		}else if(actionCode == 9) {
			// Code 9 always reloads the list for the calendar's month and year, with no check
			// against the loaded month.
			zcReport.loadCalendarRecordsList(calendarInstance.get(Calendar.MONTH), calendarInstance.get(Calendar.YEAR),false,zcComponent,ZCBaseUtil.isNetworkAvailable(activity));
			if(fragment != null && fragment instanceof CalendarGroupDayViewFragment) {
				CalendarGroupDayViewFragment zcReportViewFragment = (CalendarGroupDayViewFragment) fragment;
				zcReportViewFragment.setCallChangeButtonDayChooser(true);
			}
		}else if(actionCode == 53) {
			// The four clauses together load whenever the chosen month or year differs from the
			// loaded one. A date picked inside the loaded month reuses the records in memory.
			if(zcReport.getRecordsMonthYear() != null && (calendarInstance.get(Calendar.MONTH) != zcReport.getRecordsMonthYear().getOne() || calendarInstance.get(Calendar.MONTH) > zcReport.getRecordsMonthYear().getOne() || calendarInstance.get(Calendar.YEAR) < zcReport.getRecordsMonthYear().getTwo() || calendarInstance.get(Calendar.YEAR) > zcReport.getRecordsMonthYear().getTwo())) {
				zcReport.loadCalendarRecords(calendarInstance.get(Calendar.MONTH), calendarInstance.get(Calendar.YEAR),false,zcComponent);
				if(fragment != null && fragment instanceof CalendarGroupDayViewFragment) {
					CalendarGroupDayViewFragment zcReportViewFragment = (CalendarGroupDayViewFragment) fragment;
					zcReportViewFragment.setCallChangeButtonDayChooser(true);
				}
			}
		}
		else if(actionCode == 1001) {
			// Code 1001 always reloads with loadCalendarRecords, which is the list-free variant
			// used by code 53 as well.
			zcReport.loadCalendarRecords(calendarInstance.get(Calendar.MONTH), calendarInstance.get(Calendar.YEAR),false,zcComponent);
			if(fragment != null && fragment instanceof CalendarGroupDayViewFragment) {
				CalendarGroupDayViewFragment zcReportViewFragment = (CalendarGroupDayViewFragment) fragment;
				zcReportViewFragment.setCallChangeButtonDayChooser(true);
			}
		}
		else if(actionCode == 13) {
			// Code 13 first runs the action through the host, then reloads the report only on a
			// non-null, non-error result.
			ZCActionResult zcResponseForCarousalItemClickActionSuccess = getZCResponseForAction((ZCBaseActivity)activity, fragment,actionCode);
			if(zcResponseForCarousalItemClickActionSuccess != null && !zcResponseForCarousalItemClickActionSuccess.isError()) {
				zcReport.reloadRecords(ZCBaseUtil.isNetworkAvailable(activity),false,zcComponent);
			}
		} else if(actionCode == 3) {
			// For delete and duplicate, getZCResponseForAction must find a host, since its result
			// is read without a null check. Records reload only when the action did not fail.
			ZCActionResult zcResponseForCarousalItemDeleteActionSuccess = getZCResponseForAction((ZCBaseActivity)activity, fragment,actionCode);
			if (!zcResponseForCarousalItemDeleteActionSuccess.isError()) {
				zcReport.reloadRecords(ZCBaseUtil.isNetworkAvailable(activity),false,zcComponent);
			}
		} else if(actionCode == 4) {
			ZCActionResult zcResponseForCarousalItemDuplicateActionSuccess = getZCResponseForAction((ZCBaseActivity)activity, fragment,actionCode);
			if (!zcResponseForCarousalItemDuplicateActionSuccess.isError()) {
				zcReport.reloadRecords(ZCBaseUtil.isNetworkAvailable(activity),false,zcComponent);
			}
		} else if(actionCode == 10) {
			// Code 10 reloads the report's records and skips quietly when no report is set.
			if(zcReport != null) {
				zcReport.reloadRecords(ZCBaseUtil.isNetworkAvailable(activity),false,zcComponent);
			}
		}

		// Runs for every code after its work is done, so that the notification flow has the
		// current ZC objects.
		ZCBaseUtil.storeZCObjectsForNotificationFlow(activity);

	}

	/**
	 * Runs the action on whichever host can perform it and returns that host's result. Order
	 * matters: a list activity wins over any fragment, then the fragment's concrete type is tried.
	 * Otherwise the activity's fragment_place is checked for a CalendarInitialFragment whose child
	 * is a month, week or day view. The parameter type makes the last test true for any non-null
	 * activity. A bookings child is not found through that fallback, and the result is null when
	 * nothing matches.
	 */
	private static ZCActionResult getZCResponseForAction(ZCBaseActivity activity,Fragment fragment,int actionCode) throws ZCException, CloneNotSupportedException {
		ZCActionResult zcActionResult = null;
		if(activity instanceof CalendarGroupMonthListActivity) {
			CalendarGroupMonthListActivity calendarGroupMonthListActivity = (CalendarGroupMonthListActivity) activity;
			zcActionResult = calendarGroupMonthListActivity.getZCResponseForActionInDoInBackground(actionCode);
		} else if(fragment instanceof CalendarGroupMonthViewFragment) {
			CalendarGroupMonthViewFragment monthViewFragment = (CalendarGroupMonthViewFragment) fragment;
			zcActionResult = monthViewFragment.getZCResponseForActionInDoInBackground(actionCode);
		} else if(fragment instanceof CalendarGroupWeekViewFragment) {
			CalendarGroupWeekViewFragment weekViewFragment = (CalendarGroupWeekViewFragment) fragment;
			zcActionResult = weekViewFragment.getZCResponseForActionInDoInBackground(actionCode);
		} else if(fragment instanceof CalendarGroupDayViewFragment) {
			CalendarGroupDayViewFragment dayViewFragment = (CalendarGroupDayViewFragment) fragment;
			zcActionResult = dayViewFragment.getZCResponseForActionInDoInBackground(actionCode);
		} else if(fragment instanceof  BookingsCalendarFragment) {
			BookingsCalendarFragment bookingsCalendarFragment = (BookingsCalendarFragment) fragment;
			zcActionResult = bookingsCalendarFragment.getZCResponseForActionInDoInBackground(actionCode);
		} else if(activity instanceof ZCBaseActivity) {
			Fragment rootFragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_place);
			if(rootFragment != null && rootFragment instanceof  CalendarInitialFragment) {
				Fragment childFragment = rootFragment.getChildFragmentManager().findFragmentById(R.id.fragment_child_place);
				if(childFragment != null && childFragment instanceof CalendarGroupMonthViewFragment) {
					CalendarGroupMonthViewFragment monthViewFragment = (CalendarGroupMonthViewFragment) childFragment;
					zcActionResult = monthViewFragment.getZCResponseForActionInDoInBackground(actionCode);
				}
				else if(childFragment instanceof CalendarGroupWeekViewFragment) {
					CalendarGroupWeekViewFragment weekViewFragment = (CalendarGroupWeekViewFragment) childFragment;
					zcActionResult = weekViewFragment.getZCResponseForActionInDoInBackground(actionCode);
				}
				else if(childFragment instanceof CalendarGroupDayViewFragment) {
					CalendarGroupDayViewFragment dayViewFragment = (CalendarGroupDayViewFragment) childFragment;
					zcActionResult = dayViewFragment.getZCResponseForActionInDoInBackground(actionCode);
				}
			}
		}

		return zcActionResult;
	}


	/**
	 * Fills the seven header labels with day names in the report's week order, then marks today's
	 * column in the theme colour. Names come from seven consecutive days starting on a Sunday, so
	 * daysName[0] is Sunday. The highlight compares only the month with the current month, not the
	 * year.
	 */
	public static void changeTitleDayColor(LinearLayout dayHeaderLayout, Activity activity, ZCReport
			zcReport, GregorianCalendar calendar) {
		int themeColor = ZCBaseUtil.getThemeColor(activity);
		// The labels d0 to d6 map, in that order, to the seven columns of the header. Each must be
		// a ProximaNovaTextView for the casts to hold.
		TextView[] textViews = {(ProximaNovaTextView) dayHeaderLayout.findViewById(R.id.d0_label),
				(ProximaNovaTextView) dayHeaderLayout.findViewById(R.id.d1_label), (ProximaNovaTextView)
				dayHeaderLayout.findViewById(R.id.d2_label), (ProximaNovaTextView) dayHeaderLayout.findViewById
				(R.id.d3_label), (ProximaNovaTextView) dayHeaderLayout.findViewById(R.id.d4_label),
				(ProximaNovaTextView) dayHeaderLayout.findViewById(R.id.d5_label), (ProximaNovaTextView)
				dayHeaderLayout.findViewById(R.id.d6_label)};
		String[] daysName = new String[7];
		// "EEEEE" gives the narrow form of the day name (often one letter) on phones, and tablets
		// switch to the three-letter "EEE". Both use the device locale.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEEE", Locale.getDefault());
		if(ZOHOCreator.INSTANCE.isTablet(activity)){
			simpleDateFormat = new SimpleDateFormat("EEE",Locale.getDefault());
		}
		Calendar fakeCalendar = Calendar.getInstance();
		fakeCalendar.set(2019,11,1); // 1 Dec 2019 is a Sunday, so the names start from Sunday.
		for(int i=0;i<7;i++) {
			daysName[i] = simpleDateFormat.format(fakeCalendar.getTime());
			fakeCalendar.add(Calendar.DATE,1);
		}
		// Every label is reset to the base colour first, so a column highlighted earlier loses its
		// highlight when today moves to another column.
		int darkGrayDayTextColor = Color.parseColor("#000000");
		textViews[0].setTextColor(darkGrayDayTextColor);
		textViews[1].setTextColor(darkGrayDayTextColor);
		textViews[2].setTextColor(darkGrayDayTextColor);
		textViews[3].setTextColor(darkGrayDayTextColor);
		textViews[4].setTextColor(darkGrayDayTextColor);
		textViews[5].setTextColor(darkGrayDayTextColor);
		textViews[6].setTextColor(darkGrayDayTextColor);
			setDatesToTextView(textViews, daysName, zcReport);
		int currentMonth = Calendar.getInstance().get(Calendar.MONTH);
		if (calendar.get(Calendar.MONTH) == currentMonth) {
					// Turns today's DAY_OF_WEEK (1 for Sunday to 7 for Saturday) into a 1-based
					// column, with +7 added when the result is zero or negative. The switch uses
					// the Calendar constants as the numbers 1 to 7, so position p highlights label
					// p-1. Example: week start 1 and today Monday (2) gives position 1, which
					// colours textViews[0], the column that setDatesToTextView labelled Monday.
					int position = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - zcReport.getWeekStartsOnValue();
					if(position <= 0){
						position = position + 7;
					}
					switch (position){
						case Calendar.SUNDAY:
								textViews[0].setTextColor(themeColor);
								break;
						case Calendar.MONDAY:
								textViews[1].setTextColor(themeColor);
								break;
						case Calendar.TUESDAY:
								textViews[2].setTextColor(themeColor);
								break;
						case Calendar.WEDNESDAY:
								textViews[3].setTextColor(themeColor);
								break;
						case Calendar.THURSDAY:
								textViews[4].setTextColor(themeColor);
								break;
						case Calendar.FRIDAY:
								textViews[5].setTextColor(themeColor);
								break;
						case Calendar.SATURDAY:
								textViews[6].setTextColor(themeColor);
								break;
					}
		}
	}
	/**
	 * Rotates the Sunday-first names so column 0 shows the week-start day. The value must lie
	 * between 0 and 6, because the index wraps only once. Example: week start 3 gives indices 3,
	 * 4, 5, 6, 0, 1, 2, that is Wednesday through Tuesday.
	 */
	private static void setDatesToTextView(TextView[] dateTextView, String[] daysName, ZCReport zcReport) {
		int firstDay = zcReport.getWeekStartsOnValue();
		for(int i=0;i<7;i++){
			int day =  firstDay + i;
			if (day >= 7)
				day = day - 7;
			dateTextView[i].setText(daysName[day]);
		}
	}

	/**
	 * Turns all menu items and the previous, next and today layouts on or off together. The menu
	 * may be null, but the three layouts must not be.
	 */
	public static void enableDisableActions(Menu menu,RelativeLayout previousLayout,RelativeLayout nextLayout,RelativeLayout todayLayout,boolean isEnableActions) {
		if(menu != null) {
			for(int i=0; i<menu.size();i++) {
				menu.getItem(i).setEnabled(isEnableActions);
			}
		}
		previousLayout.setEnabled(isEnableActions);
		nextLayout.setEnabled(isEnableActions);
		todayLayout.setEnabled(isEnableActions);
	}

	/**
	 * Current date at local midnight, with the time fields zeroed so it can be compared with other
	 * day-start values.
	 */
	public static Calendar getToday() {
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);

		return today;
	}

	/**
	 * Shows the date-time picker seeded with the report's current date, and on confirm moves the
	 * report there and starts state 53. An existing picker under the same tag is reused instead of
	 * adding a second one. The cancel label is passed in the slot used for the positive button and
	 * the set label in the neutral slot, and the click handler checks for that text.
	 */
	public static void createSwitchDateTimePickerDialog(final Activity activity, final Fragment currentFragment, final ZCReport zcReport) {

		String switchDateTimePositiveBtn = activity.getString(R.string.ui_label_cancel).toUpperCase();
		String switchDateTimeNeutralBtn = activity.getString(R.string.ui_label_set).toUpperCase();

		ZCBaseActivity mActivity = (ZCBaseActivity) activity;
		SwitchDateTimeDialogFragment dateTimeFragment = (SwitchDateTimeDialogFragment) mActivity.getSupportFragmentManager().findFragmentByTag("TAG_DATETIME_FRAGMENT");
		if (dateTimeFragment == null) {
			// Init DateTimePicker Dialog
			dateTimeFragment = SwitchDateTimeDialogFragment.newInstance("", switchDateTimeNeutralBtn, switchDateTimePositiveBtn , ZCBaseUtil.getThemeColor(activity));
		}
		dateTimeFragment.setAlertStyle(R.style.DialogThemeForDateTimePicker);
		// Init format
		SimpleDateFormat myDateFormat = new SimpleDateFormat("dd-MMM-yyyy",Locale.US);

		dateTimeFragment.startAtCalendarView();
		dateTimeFragment.set24HoursMode(true);
		dateTimeFragment.setDateField(true);

		Calendar endDate = Calendar.getInstance();
		// Formatting to dd-MMM-yyyy and parsing back drops the time, so the default becomes
		// 00:00:00 of the report's day. Example: a report calendar at 14:35 seeds the picker at
		// midnight of that date. Locale.US on both sides lets the month abbreviation round-trip on
		// any device locale. With no report, or when parsing fails, the current date and time are
		// used.
		String endDateStr = myDateFormat.format(zcReport != null ? zcReport.getCalendarInstance().getTime() : endDate.getTime());
		if(endDateStr != null && !endDateStr.isEmpty()) {
			try {
				Date endDateDateObj = myDateFormat.parse(endDateStr);
				endDate.setTime(endDateDateObj);
			} catch (ParseException e) {
				Log.e("ZC Calendar Util", e.getMessage());
			}
		}

		int endDateYear = endDate.get(Calendar.YEAR);
		int endDateMonth = endDate.get(Calendar.MONTH);
		int endDateDay = endDate.get(Calendar.DAY_OF_MONTH);
		int endTimeHour = endDate.get(Calendar.HOUR_OF_DAY);
		int endTimeMiniute = endDate.get(Calendar.MINUTE);
		int endTimeSecond = endDate.get(Calendar.SECOND);

		Calendar defaultDate = new GregorianCalendar(endDateYear,endDateMonth, endDateDay, endTimeHour, endTimeMiniute,endTimeSecond);
		dateTimeFragment.setDefaultDateTime(defaultDate.getTime());

		// The dialog is shown only once (when it has none yet) and never on a finishing activity,
		// where showing a fragment could throw.
		if(dateTimeFragment.getDialog() == null){
			// Show only while the activity is not finishing
			if(!activity.isFinishing()){
				dateTimeFragment.show(mActivity.getSupportFragmentManager(), "TAG_DATETIME_FRAGMENT");
			}
		}
		dateTimeFragment.setShowError(true);
		final SwitchDateTimeDialogFragment finalDateTimeFragment = dateTimeFragment;
		dateTimeFragment.setOnButtonClickListener(new SwitchDateTimeDialogFragment.OnButtonClickListener() {
			@Override
			public void onPositiveButtonClick(Date date) {
				// Only a press whose button text matches the localized set label applies the date,
				// compared as a translated string. The report gets the picked date and time, then
				// state 53 runs either on the given fragment or on the activity's fragment_place
				// fragment. Fragment mode is used in both cases so a CalendarInitialFragment is
				// unwrapped.
				if (ZCBaseUtil.isTranslatedStringEquals(finalDateTimeFragment.getPositiveButtonText(), activity.getString(R.string.ui_label_set), true)) {
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(date);
					if(zcReport != null) {
						zcReport.setCalendarInstance(calendar);
					}
					if(currentFragment != null) {
						runSelectedStateInFragmentOrActivity((ZCBaseActivity)activity,currentFragment,true,53);
					} else if(activity instanceof ZCBaseActivity){
						Fragment placeFragment = ((ZCBaseActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragment_place);
						runSelectedStateInFragmentOrActivity((ZCBaseActivity)activity,placeFragment,true,53);
					}
					finalDateTimeFragment.dismiss();
				}
			}

			@Override
			public void onNegativeButtonClick(Date date) {
				finalDateTimeFragment.dismiss();
			}
		});
	}

	/**
	 * Rebuilds the footer bar from scratch on every call. It first adds an optional record-count
	 * label, then one icon per action allowed in the calendar footer. The bar is hidden when there
	 * is no record action, or when there are no actions and the HTML tag turns the count off. Each
	 * child is rotated 180 degrees, as are the icon views.
	 */
	public static void updateFooterMenuLayoutOfReport(LinearLayout footerMenuIconLayout, ZCBaseActivity mActivity, ZCFragment zcFragment, ZCReport zcReport, int currentFlipPosition, ZCRecordAction zcRecordAction, Fragment fragment, ZCViewInterface zcViewInterface) {
		if(footerMenuIconLayout == null || zcReport == null || fragment == null) return;
		if(zcRecordAction == null) {
			footerMenuIconLayout.setVisibility(View.GONE);
			return;
		}
		final List<ZCAction> menuActions = zcRecordAction.getActions();
		if(menuActions.size() <= 0 && zcReport.getZcHtmlTag() != null && !zcReport.getZcHtmlTag().isShowRecordsCount()) {
			footerMenuIconLayout.setVisibility(View.GONE);
			return;
		}
		footerMenuIconLayout.setVisibility(View.VISIBLE);

		footerMenuIconLayout.removeAllViews();
		// The count label appears when there is no HTML tag or when the tag allows counts. Its
		// number comes from the current month, week or day fragment, and stays 0 for any other
		// fragment type, such as bookings.
		if(zcReport.getZcHtmlTag() == null || zcReport.getZcHtmlTag().isShowRecordsCount()) {
			ProximaNovaTextView proximaNovaTextView = new ProximaNovaTextView(mActivity, null);
			LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			proximaNovaTextView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
			proximaNovaTextView.setLayoutParams(lparams);
			int darkGrey = Color.parseColor("#4F4F4F");
			proximaNovaTextView.setTextColor(darkGrey);
			proximaNovaTextView.setIsFixedFontSize(true);
			proximaNovaTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			proximaNovaTextView.setPaddingRelative(0, 0, ZCBaseUtil.dp2px(15, mActivity), 0);
			proximaNovaTextView.setTag("records_count_textview");
			proximaNovaTextView.setRotation(180);
			int recordCount = 0;
			if(fragment != null && fragment instanceof CalendarGroupMonthViewFragment){
				recordCount = ((CalendarGroupMonthViewFragment)fragment).getTotalRecordsCountOfCurrentMonth();
			} else if(fragment !=null && fragment instanceof  CalendarGroupWeekViewFragment) {
				recordCount = ((CalendarGroupWeekViewFragment)fragment).getTotalRecordsCountOfCurrentWeek();
			} else if(fragment !=null && fragment instanceof  CalendarGroupDayViewFragment) {
				recordCount  = ((CalendarGroupDayViewFragment)fragment).getTotalRecordsCountOfCurrentDay();
			}
			// The aggregate-summary flag is passed through, so ZCViewUtil can word the count to
			// match the report.
			proximaNovaTextView.setText(ZCViewUtil.getRecordsCountString(mActivity, recordCount,zcReport.isAggregateSummaryEnabled()));
			footerMenuIconLayout.addView(proximaNovaTextView);
		}
		LinearLayout menuActionsLayout = new LinearLayout(mActivity);
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		menuActionsLayout.setLayoutParams(ll);
		menuActionsLayout.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
		footerMenuIconLayout.addView(menuActionsLayout);
		// Actions are added from last to first into the end-aligned container. Example: actions A,
		// B, C are added as C, B, A. Types not allowed in the calendar footer are skipped.
		for (int i = menuActions.size() - 1; i >= 0; i--) {
			final ZCAction action = menuActions.get(i);
			if (!ZCActionType.Companion.isAllowedCalendarFooterAction(action.getType())) continue;
			int count = 0;
			String actionIcon = "";
			// Only search and filter get an icon and a badge count. Any other allowed type gets an
			// empty icon text and a count of 0, which hides its badge.
			if(action.getType() == ZCActionType.SEARCH) {
				count = ZCViewUtil.getSearchCount(zcReport);
				actionIcon = mActivity.getResources().getString(R.string.icon_report_searchby);
			}
			else if(action.getType() == ZCActionType.FILTER) {
				count = ZCViewUtil.getFilteredCount(zcReport);
				actionIcon = mActivity.getResources().getString(R.string.icon_filter);
			}
			View countLayout = getMenuIconView(footerMenuIconLayout, actionIcon, count, mActivity);
			countLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// A tap runs the action with -1 for the record, row and column positions and
					// no list view, and passes true together with the view interface.
					ZCViewUtil.executeAction(mActivity, zcFragment, action, -1, -1, -1, null, zcReport,true,zcViewInterface);

				}
			});
			menuActionsLayout.addView(countLayout);
		}
	}

	/**
	 * Inflates one footer icon cell. Passing the parent without attaching lets the inflated root
	 * keep its layout params while the caller adds the cell itself. The badge is hidden for a
	 * count of zero or less. A positive count tints the badge background in the theme colour,
	 * which needs that background to be a GradientDrawable.
	 */
	private static View getMenuIconView(ViewGroup parent, String menuLabel, int count, ZCBaseActivity mActivity) {
		View menuItemView = LayoutInflater.from(mActivity).inflate(R.layout.layout_for_menu_icon, parent, false);
		menuItemView.setRotation(180);
		// setBackground exists from JELLY_BEAN on, and older versions fall back to the deprecated
		// setBackgroundDrawable with the same selector.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			menuItemView.setBackground(mActivity.getResources().getDrawable(R.drawable.listview_selector));
		} else {
			menuItemView.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.listview_selector));
		}
		ProximaNovaTextView textView = (ProximaNovaTextView) menuItemView.findViewById(R.id.actionbar_menu_image);
		ProximaNovaTextView notificationTextView = (ProximaNovaTextView) menuItemView.findViewById(R.id.actionbar_notifcation_textview);
		notificationTextView.setIsFixedFontSize(true);
		int color = Color.parseColor("#DE000000");
		textView.setText(menuLabel);
		textView.setTextColor(color);
		if (count <= 0) {
			notificationTextView.setVisibility(View.GONE);
		} else {
			notificationTextView.setVisibility(View.VISIBLE);
			GradientDrawable shape = (GradientDrawable) notificationTextView.getBackground();
			shape.setColor(ZCBaseUtil.getThemeColor(mActivity));
			notificationTextView.setText("" + count);
		}
		return menuItemView;
	}

	/**
	 * Shows the result of a record action. An error shows the status with its leading
	 * comma-separated prefix removed. Example: status "E1,Record locked" gives a prefix length of
	 * 2 and shows substring(3), "Record locked". The prefix is stripped only when the status has a
	 * comma and more text follows it. A success shows the given message in a non-cancelable dialog
	 * that closes itself after the result's configured duration.
	 */
	public static void displayAlertDialogForAction(final String successMessage,final ZCActionResult zcActionResult,Activity activity) {
		final AlertDialog alert;
		if (zcActionResult.isError()) {
			String exceptionMessage = zcActionResult.getStatus();
			String[] messageArray = zcActionResult.getStatus().split(",");
			zcActionResult.getMainErrorMessage();
			int lengthOfPrefixString = messageArray != null && messageArray.length > 1 ? messageArray[0].length() : 0;
			if(messageArray != null && messageArray.length > 1 &&  exceptionMessage != null && exceptionMessage.length() > (lengthOfPrefixString+1)) {
				exceptionMessage = exceptionMessage.substring(lengthOfPrefixString+1);
			}
			alert = ZCBaseUtil.showAlertDialog(activity, exceptionMessage, "");
			// With the app's custom dialog layout the message view is centred. The native
			// AlertDialog keeps its own layout, so the lookup is skipped there.
			if(!ZCViewUtil.isNativeAlertDialog){
				TextView messageTextView = (TextView) alert.findViewById(R.id.textViewDialogMessageOneBtn);
				messageTextView.setGravity(Gravity.CENTER);
			}
		} else {
			alert = ZCBaseUtil.showAlertDialog(activity, successMessage, "");
			if(!ZCViewUtil.isNativeAlertDialog){
				TextView messageTextView = (TextView) alert.findViewById(R.id.textViewDialogMessageOneBtn);
				messageTextView.setGravity(Gravity.CENTER);
			}
			alert.setCancelable(false);
			ZCBaseUtil.getAlertDialogButton(alert, AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The neutral button checks ZCBaseUtil's current activity, not the activity
					// passed in. When that is the month-list activity it runs that activity's
					// neutral-button work before the dialog closes.
					if (ZCBaseUtil.getActivity() instanceof CalendarGroupMonthListActivity) {
						CalendarGroupMonthListActivity monthListActivity = (CalendarGroupMonthListActivity) ZCBaseUtil.getActivity();
						monthListActivity.startOnclickOfNeutralWork();
					}
				 	alert.dismiss();
				}
			});

			ZCViewUtil.dismissAlertDialogForSuccessMsg(alert, zcActionResult.getActionsSuccessMessageDuration(),activity);
		}
	}

	/**
	 * Fills the toolbar menu for the current view from ZOHOCreator. When the view is hidden the
	 * menu is cleared instead. Item 0 shows the first navigation action, or the carousel action on
	 * the bulk-action screen. Item 1 is either the calendar month, week and day switcher or a More
	 * overflow for other report types. Whenever zcReport is non-null and the view is visible, the
	 * menu must hold at least two items, because item 1's visibility is always set at the end.
	 */
	@SuppressLint("NewApi")
	public static void addMenuOptions(final Menu menu, final Activity activity, final ZCFragment fragment, ZCViewInterface zcViewInterface, final int recordPosition,
									  SwipeMenuListView detailListView, SubMenu moreSubMenu,
									  final PopupWindow actionsPopUpWindow,
									  final ZCAction carousalAction,
									  boolean isReportViewVisible) {

		ZCReport zcReport = ZOHOCreator.INSTANCE.getCurrentView();

		int popupWidth;
		// Popups are half as wide as the detail list. When the list is missing or not yet measured
		// (width 0), half the display width is used instead.
		if (detailListView == null || detailListView.getWidth() == 0)
			popupWidth = (ZCBaseUtil.getActivity().getWindowManager().getDefaultDisplay().getWidth()) / 2;
		else
			popupWidth = detailListView.getWidth() / 2;


		if (!isReportViewVisible) {
			if (menu != null) {
				menu.clear();
			}
			// When the view is hidden, the menu is cleared and the long-click handlers of its item
			// views are removed.
			removeToastForMenu(menu, ZCBaseUtil.getActivity());
		} else {
			if (moreSubMenu != null)
				moreSubMenu.clear();

			int defaultMenuIconColor = -1;
			int defaultNotificationBgColor = -16777216;
			int actionBarNotificationBgColor ;
			int actionBarMenuIconColor ;

			ZCApplication selectedApplicationDetails = ZOHOCreator.INSTANCE.getCurrentApplication();
			if (selectedApplicationDetails != null) {
				defaultMenuIconColor = ZCBaseUtil.getThemeColor(selectedApplicationDetails.getThemeColor(),ZCBaseUtil.getActivity());
				defaultNotificationBgColor = defaultMenuIconColor;
			}
			// Theme colours are used only when their strings start with '#'. Otherwise both the
			// icon and badge colours fall back to the application's theme colour, or to the fixed
			// defaults when no application is current.
			if (ZCTheme.INSTANCE.getMenuIconColor().startsWith("#")) {
				actionBarMenuIconColor = Color.parseColor(ZCTheme.INSTANCE.getMenuIconColor());
			}else {
				actionBarMenuIconColor = defaultMenuIconColor;
			}
			if (ZCTheme.INSTANCE.getRecordListingHeaderNotificationTextBackgroundColor().startsWith("#")) {
				actionBarNotificationBgColor = Color.parseColor(ZCTheme.INSTANCE.getRecordListingHeaderNotificationTextBackgroundColor());
			}else {
				actionBarNotificationBgColor = defaultNotificationBgColor;
			}

		if(zcReport != null)  {
			ZCRecordAction navigationMenuAction = zcReport.getNavigationMenuAction();
			int moreIconIndex = 0;
			ProximaNovaTextView textView1 = null;
			MenuItem menuItem1 = null;
			ProximaNovaTextView textView2 = null;
			RelativeLayout actionLayout1 = null;

			// Item 0 shows the first navigation action outside the bulk screen, when the first
			// action is marked to be revealed or is the only one. moreIconIndex becomes 1 so later
			// code skips that action.
			if (!zcReport.isBulkActionScreen() && navigationMenuAction != null && navigationMenuAction.getActions().size() > 0 && ( navigationMenuAction.isRevealFirstAction() || navigationMenuAction.getActions().size() == 1)) {
				moreIconIndex =1;
				menuItem1 = menu.getItem(0);
				final ZCAction action = navigationMenuAction.getActions().get(0);
				final ZCActionType type = action.getType();
				MenuItemCompat.setActionView(menuItem1, R.layout.layout_for_menu_icon);
				actionLayout1 = (RelativeLayout) MenuItemCompat.getActionView(menuItem1);
				ProximaNovaTextView notificationTextView1 = (ProximaNovaTextView) actionLayout1.findViewById(R.id.actionbar_notifcation_textview);
				notificationTextView1.setIsFixedFontSize(true);
				textView1 = (ProximaNovaTextView) actionLayout1.findViewById(R.id.actionbar_menu_image);
				menuItem1.setTitle(action.getActionDisplayName());
				textView1.setText(ZCViewUtil.getStringForActionType(type,activity));
				textView1.setTextColor(actionBarMenuIconColor);
				notificationTextView1.setTextColor(Color.parseColor(ZCTheme.INSTANCE.getRecordListingHeaderNotificationTextColor()));
				GradientDrawable shape = (GradientDrawable) notificationTextView1.getBackground();
				shape.setColor(actionBarNotificationBgColor);
				// Search, filter and group-by get fixed localized titles and a badge. The badge is
				// tagged with the action type so that ZCViewUtil.updateNotification can show the
				// matching count.
				if(type == ZCActionType.SEARCH || type == ZCActionType.FILTER || type == ZCActionType.GROUP_BY) {
					if (action.getType() == ZCActionType.SEARCH) {
						menuItem1.setTitle(activity.getResources().getString(R.string.ui_label_search));
					} else if (action.getType() == ZCActionType.GROUP_BY) {
						menuItem1.setTitle(activity.getResources().getString(R.string.recordlisting_label_group));
					} else if (action.getType() == ZCActionType.FILTER) {
						menuItem1.setTitle(activity.getResources().getString(R.string.recordlisting_label_filter));
					}
					notificationTextView1.setTag(type);
					ZCViewUtil.updateNotification(notificationTextView1,zcReport);
				}
				else if(type == ZCActionType.NOTIFY) {
					// The notify title offers the opposite of the current state: disable when
					// notifications are enabled, enable when they are not.
					if (zcReport.isNotificationEnabled())
						menuItem1.setTitle(activity.getResources().getString(R.string.recordlisting_pushnotification_label_disablepushnotification));
					else
						menuItem1.setTitle(activity.getResources().getString(R.string.recordlisting_pushnotification_label_enablepushnotification));
				}else if (type == ZCActionType.ADD) {
					menuItem1.setTitle(activity.getResources().getString(R.string.ui_label_addrecord));
				}else if (type == ZCActionType.BULK_EDIT || type == ZCActionType.EDIT) {
					menuItem1.setTitle(activity.getResources().getString(R.string.ui_label_edit));
				} else if (type == ZCActionType.DELETE) {
					menuItem1.setTitle(activity.getResources().getString(R.string.ui_label_delete));
				} else if (type == ZCActionType.DUPLICATE) {
					menuItem1.setTitle(activity.getResources().getString(R.string.ui_label_duplicate));
				} else if (type == ZCActionType.SAVE_OFFLINE) {
					menuItem1.setTitle(activity.getResources().getString(R.string.downloadsoffline_label_saveoffline));
				}
				else  if (type == ZCActionType.GO_OFFLINE) {
					menuItem1.setTitle(activity.getResources().getString(R.string.downloadsoffline_label_gooffline));
				} else if (type == ZCActionType.REMOVE_OFFLINE) {
					menuItem1.setTitle(activity.getResources().getString(R.string.downloadsoffline_label_removeoffline));
				} else if (type == ZCActionType.GO_ONLINE) {
					menuItem1.setTitle(activity.getResources().getString(R.string.downloadsoffline_label_goonline));
				} else if(type == ZCActionType.PRINT) {
					menuItem1.setTitle(activity.getResources().getString(R.string.ui_label_print));
				} else if (type == ZCActionType.ENABLE_PUSH_NOTIFICATION ) {
					menuItem1.setTitle(activity.getResources().getString(R.string.recordlisting_pushnotification_label_enablepushnotification));
				} else if (type == ZCActionType.DISABLE_PUSH_NOTIFICATION) {
					menuItem1.setTitle(activity.getResources().getString(R.string.recordlisting_pushnotification_label_disablepushnotification));
				} else if(type == ZCActionType.EXPORT) {
					menuItem1.setTitle(ZCViewUtil.getMessage(activity,zcReport,R.string.ui_label_export));
				} else if(type == ZCActionType.SEND_AS_LINK) {
					menuItem1.setTitle(activity.getResources().getString(R.string.ui_label_copylink));
				}
				// A tap runs the revealed action against the given fragment, record position and
				// list view.
				actionLayout1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ZCViewUtil.executeAction(activity, fragment, action, recordPosition, -1, -1, detailListView, zcReport,true);
					}
				});
				menuItem1.setVisible(true);
			}
			else if (zcReport.isBulkActionScreen()) {
				// On the bulk-action screen item 0 shows the carousel action passed in.
				// navigationMenuAction must be non-null and hold at least one action, since its
				// first entry is read before the carousel action is checked.
				if(navigationMenuAction.getActions().get(0) != null && carousalAction != null) {
					moreIconIndex =1;
					menuItem1 = menu.getItem(0);
					final  ZCActionType zcActionType = carousalAction.getType();
					MenuItemCompat.setActionView(menuItem1, R.layout.layout_for_menu_icon);
					actionLayout1 = (RelativeLayout) MenuItemCompat.getActionView(menuItem1);
					ProximaNovaTextView notificationTextView1 = (ProximaNovaTextView) actionLayout1.findViewById(R.id.actionbar_notifcation_textview);
					notificationTextView1.setIsFixedFontSize(true);
					textView1 = (ProximaNovaTextView) actionLayout1.findViewById(R.id.actionbar_menu_image);
					menuItem1.setTitle(carousalAction.getActionDisplayName());
					textView1.setText(ZCViewUtil.getStringForActionType(zcActionType,activity));
					textView1.setTextColor(actionBarMenuIconColor);
					notificationTextView1.setTextColor(Color.parseColor(ZCTheme.INSTANCE.getRecordListingHeaderNotificationTextColor()));
					GradientDrawable shape = (GradientDrawable) notificationTextView1.getBackground();
					shape.setColor(actionBarNotificationBgColor);
					actionLayout1.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if(ZCBaseUtil.getLoaderType() != 1000) {
								if(activity instanceof ZCBaseActivity) {
									((ZCBaseActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragment_place);
								}
							}
						}
					});
					menuItem1.setVisible(true);
				}
			}
			MenuItem menuItem2 = null;
			// The calendar switcher appears only for report type 2 of CALENDAR type while the
			// footer view icons are not visible. The icon and title follow the current calendar
			// type.
			if(zcReport.getReportType() == 2 && !ZCViewUtil.calendarFooterViewIconsVisible && zcReport.getType().equals(ZCComponentType.CALENDAR))  {
				menuItem2 = menu.getItem(1);
				MenuItemCompat.setActionView(menuItem2, R.layout.layout_for_menu_icon);
				RelativeLayout actionLayout2 = (RelativeLayout) MenuItemCompat.getActionView(menuItem2);
				 ProximaNovaTextView textView2Notification = (ProximaNovaTextView) actionLayout2.findViewById(R.id.actionbar_notifcation_textview);
				textView2Notification.setIsFixedFontSize(true);
				textView2 = (ProximaNovaTextView) actionLayout2.findViewById(R.id.actionbar_menu_image);
				// 5: month view, 6: week view, 7: day view
				if(zcReport.getCalendarReportType() == 5) {
					menuItem2.setTitle(activity.getResources().getString(R.string.calendar_label_month));
					textView2.setText(activity.getResources().getString(R.string.icon_month));
				} else if(zcReport.getCalendarReportType() == 6) {
					menuItem2.setTitle(activity.getResources().getString(R.string.calendar_label_week));
					textView2.setText(activity.getResources().getString(R.string.icon_week));
				} else if(zcReport.getCalendarReportType() == 7 && zcReport.isCalenderDayView()) {
					menuItem2.setTitle(activity.getResources().getString(R.string.calendar_label_day));
					textView2.setText(activity.getResources().getString(R.string.icon_day));
				}
				// A tap opens the shared popup listing Month and Week, plus Day when the day view
				// is enabled or the report is a TIMELINE. Row positions 0, 1 and 2 map to calendar
				// types 5, 6 and 7.
				actionLayout2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						View layout = ZCBaseUtil.getActivity().getLayoutInflater().inflate(R.layout.action_more_popup, null);
						ListView actionMorePopupView = (ListView) layout.findViewById(R.id.action_more_popup_window);
						ProximaNovaTextView titleView = (ProximaNovaTextView) layout.findViewById(R.id.action_more_titleView);
						titleView.setIsFixedFontSize(true);
						titleView.setVisibility(View.GONE);
						List<String> ui_actions = new ArrayList<>();
						ui_actions.add(activity.getResources().getString(R.string.calendar_label_month));
						ui_actions.add(activity.getResources().getString(R.string.calendar_label_week));
						if(zcReport.isCalenderDayView() || zcReport.getType().equals(ZCComponentType.TIMELINE)) {
							ui_actions.add(activity.getResources().getString(R.string.calendar_label_day));
						}
						ZCViewUtil.ActionsListViewAdapter adapter = new ZCViewUtil.ActionsListViewAdapter(activity, ui_actions,true, zcReport,null);
						actionMorePopupView.setDivider(null);
						actionMorePopupView.setAdapter(adapter);
							actionMorePopupView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									boolean isDuplicate = false;
									// Choosing the type already shown counts as a duplicate and
									// only closes the popup. A new type is stored on the report,
									// and a CalendarInitialFragment host then loads the matching
									// child fragment.
									if(position == 0 && zcReport.getCalendarReportType() != 5) {
										zcReport.setCalendarReportType(5);
									} else if(position == 1 && zcReport.getCalendarReportType() != 6) {
										zcReport.setCalendarReportType(6);
									} else if(position == 2  && zcReport.getCalendarReportType() != 7) {
										zcReport.setCalendarReportType(7);
									} else {
										isDuplicate = true;
									}
									if(!isDuplicate) {
										if(fragment instanceof CalendarInitialFragment) {
											((CalendarInitialFragment)fragment).setupFragmentToBeLoaded(zcReport.getCalendarReportType());
										}
									}

									actionsPopUpWindow.dismiss();
								}
							});

						// In landscape the popup is half the display's height wide, otherwise the
						// precomputed popupWidth.
						if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
							actionsPopUpWindow.setWidth(ZCBaseUtil.getActivity().getWindowManager().getDefaultDisplay().getHeight() / 2);
						} else {
							actionsPopUpWindow.setWidth(popupWidth);
						}
						actionsPopUpWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
						actionsPopUpWindow.setOutsideTouchable(true);
						actionsPopUpWindow.setFocusable(true);
						actionsPopUpWindow.setContentView(layout);
						boolean isRTL = ZCBaseUtil.isRTL(activity);
						if(isRTL) {
							actionsPopUpWindow.setAnimationStyle(com.zoho.creator.report.base.R.style.popup_overflow_animation_rtl);
						}  else {
							actionsPopUpWindow.setAnimationStyle(com.zoho.creator.report.base.R.style.popup_overflow_animation);
						}
						actionsPopUpWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.profile_view_bg));
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
							actionsPopUpWindow.setElevation(30.0f);
						// The popup is placed a 4 dp gap below the anchor's top. In RTL it sits at
						// the left edge; otherwise its right edge lines up with the anchor's right
						// edge, less the gap. Example: anchor x 900 px, anchor width 120 px, popup
						// 540 px and a gap of 8 px give 900 - 540 + 120 - 8 = 472.
						final int GAP = ZCBaseUtil.dp2px(4, activity);
						final View parent = view;
						int[] location = new int[2];
						parent.getLocationOnScreen(location);
						if(isRTL){
							actionsPopUpWindow.getContentView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
						}
						int pointX;
						if(isRTL) {
							pointX = GAP;
						} else{
							pointX = location[0] - actionsPopUpWindow.getWidth() + parent.getMeasuredWidth() - GAP;
						}
						int pointY = location[1] + GAP;
						actionsPopUpWindow.showAtLocation(parent, Gravity.NO_GRAVITY,  pointX,  pointY);

					}
				});
			}
			// For report types other than CALENDAR and TIMELINE with more than one navigation
			// action, item 1 becomes either a second direct action or a More overflow. The two
			// item-1 branches need opposite type tests, so at most one of them runs.
			if (!zcReport.isBulkActionScreen() && navigationMenuAction != null && navigationMenuAction.getActions().size() > 1 && (!(zcReport.getType().equals(ZCComponentType.CALENDAR)) && !(zcReport.getType().equals(ZCComponentType.TIMELINE)))) {
				menuItem2 = menu.getItem(1);
				MenuItemCompat.setActionView(menuItem2, R.layout.layout_for_menu_icon);
				actionLayout1 = (RelativeLayout) MenuItemCompat.getActionView(menuItem2);
				ProximaNovaTextView notificationTextView1 = (ProximaNovaTextView) actionLayout1.findViewById(R.id.actionbar_notifcation_textview);
				notificationTextView1.setIsFixedFontSize(true);
				textView1 = (ProximaNovaTextView) actionLayout1.findViewById(R.id.actionbar_menu_image);

				// With exactly two actions and the first revealed, item 0 already runs under the
				// same conditions and moreIconIndex is 1, so item 1 shows the second action
				// directly. Any other count shows the More icon.
				if(navigationMenuAction.getActions().size() == 2 && navigationMenuAction.isRevealFirstAction()){
					final ZCAction action = navigationMenuAction.getActions().get(moreIconIndex);
					final ZCActionType type = action.getType();
					menuItem2.setTitle(action.getActionDisplayName());
					textView1.setText(ZCViewUtil.getStringForActionType(type,activity));
					if(type == ZCActionType.SEARCH || type == ZCActionType.FILTER || type == ZCActionType.GROUP_BY) {
						notificationTextView1.setTag(type);
						ZCViewUtil.updateNotification(notificationTextView1,zcReport);
						// A visible badge gets 10 dp of left padding in the icon cell, so the icon
						// and badge do not overlap.
						if(notificationTextView1.getVisibility() == View.VISIBLE) {
							actionLayout1.setPadding(ZCBaseUtil.dp2px(10,activity),0,0,0);
						} else {
							actionLayout1.setPadding(0,0,0,0);
						}
					}
					if(navigationMenuAction.getActions().size() == 2) {
						actionLayout1.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								ZCViewUtil.executeAction(activity, fragment, action, recordPosition, -1, -1, detailListView, zcReport,true);
							}
						});
					}
				} else {
					menuItem2.setTitle(activity.getString(R.string.ui_label_more));
					textView1.setText(activity.getString(R.string.icon_more));
				}
				textView1.setTextColor(actionBarMenuIconColor);
				notificationTextView1.setTextColor(Color.parseColor(ZCTheme.INSTANCE.getRecordListingHeaderNotificationTextColor()));
				GradientDrawable shape = (GradientDrawable) notificationTextView1.getBackground();
				shape.setColor(actionBarNotificationBgColor);
				// The overflow popup is attached only when item 1 is not a direct action. It is
				// built fresh on each tap.
				if(!(navigationMenuAction.getActions().size() == 2 && navigationMenuAction.isRevealFirstAction())) {
					actionLayout1.setOnClickListener(new View.OnClickListener() {
						@Override
						@SuppressLint("ResourceAsColor")
						public void onClick(View view) {
							// The overflow skips the revealed first action. Example: four actions
							// with the first revealed list actions 1 to 3, and tapping row 0 runs
							// action 1 because the offset is added back.
							int moreactionposition = navigationMenuAction.isRevealFirstAction() ? 1 :0;
							final PopupWindow popUpWindow = new PopupWindow(ZCBaseUtil.getActivity());
							View layout = ZCBaseUtil.getActivity().getLayoutInflater().inflate(R.layout.action_more_popup, null);
							ListView actionMorePopupView = (ListView) layout.findViewById(R.id.action_more_popup_window);
							ProximaNovaTextView titleView = (ProximaNovaTextView) layout.findViewById(R.id.action_more_titleView);
							titleView.setIsFixedFontSize(true);
							titleView.setVisibility(View.GONE);

							List<String> ui_actions = new ArrayList<>();
							List<ZCAction> actionList = new ArrayList<>();
							for (int i = moreactionposition; i < navigationMenuAction.getActions().size(); i++) {
								final ZCAction action = navigationMenuAction.getActions().get(i);
								String actionDisplayName = action.getActionDisplayName();
								ui_actions.add(actionDisplayName);
								actionList.add(navigationMenuAction.getActions().get(i));
							}

							ZCViewUtil.ActionsListViewAdapter adapter = new ZCViewUtil.ActionsListViewAdapter(ZCBaseUtil.getActivity(), ui_actions, true, zcReport,actionList);
							actionMorePopupView.setDivider(null);
							actionMorePopupView.setAdapter(adapter);
							actionMorePopupView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									final ZCAction action = navigationMenuAction.getActions().get(position + moreactionposition);
									ZCViewUtil.executeAction(activity,fragment,action,-1,-1,-1, detailListView,zcReport,true);

									popUpWindow.dismiss();
								}
							});

							if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
								popUpWindow.setWidth(ZCBaseUtil.getActivity().getWindowManager().getDefaultDisplay().getHeight() / 2);
							} else {
								popUpWindow.setWidth(popupWidth);
							}

							popUpWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
							popUpWindow.setOutsideTouchable(true);
							popUpWindow.setFocusable(true);
							popUpWindow.setContentView(layout);
							popUpWindow.setAnimationStyle(R.style.popup_overflow_animation);
							popUpWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.profile_view_bg));
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
								popUpWindow.setElevation(30.0f);
							// The overflow opens at x equal to popupWidth and y equal to 30 dp,
							// converted with the display density, in screen coordinates rather
							// than relative to the anchor.
							popUpWindow.showAtLocation(view, Gravity.NO_GRAVITY, popupWidth, (int) (30 * activity.getResources().getDisplayMetrics().density));
						}
					});
				}
			}
			// Item 1's visibility repeats the two conditions above, so it stays hidden whenever
			// neither the switcher nor the second-action or More branch configured it.
			menu.getItem(1).setVisible((zcReport.getReportType() == 2 && !ZCViewUtil.calendarFooterViewIconsVisible && zcReport.getType().equals(ZCComponentType.CALENDAR)) || (!zcReport.isBulkActionScreen() && navigationMenuAction != null && navigationMenuAction.getActions().size() > 1 &&(!(zcReport.getType().equals(ZCComponentType.CALENDAR)) && !(zcReport.getType().equals(ZCComponentType.TIMELINE)))));
		}
		}
	}

	/**
	 * Clears the long-click listener on each menu item's view. The work is posted to a Handler on
	 * the calling thread's looper, so it runs after the current pass, once the menu views can be
	 * found by item id. Items whose view is not found are skipped.
	 */
	public static void removeToastForMenu(final Menu menu, final FragmentActivity fragmentActivity) {
		if (menu == null || fragmentActivity == null) return;
		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < menu.size(); i++) {
					View v = fragmentActivity.findViewById(menu.getItem(i).getItemId());
					if (v != null) {
						v.setOnLongClickListener(null);
					}
				}
			}
		});

	}



	/**
	 * Turns one day's records into WeekViewEvent blocks. Records are copied and sorted by start
	 * (clipped to the day) with the longer one first on ties, then grouped greedily. Each block
	 * takes the first remaining record plus any later ones that start at most 30 minutes after it
	 * and end up to 30 minutes before its end. Times are minutes from midnight, clipped to 0 and
	 * 23:59. An empty or null record list gives an empty result.
	 */
	public static List<WeekViewEvent> setEventsForSelectedDate(Date selectedDate,List<ZCRecord> eventRecords, Activity activity, ZCReport report) {
		List<WeekViewEvent> eventList = new ArrayList<>();
		if (eventRecords == null || eventRecords.size() <= 0) {
			return eventList;
		}

		// The day bounds are clones of the selected date, so the Date setters leave the caller's
		// date unchanged. dayEnd at 23:59:59 gives 1439 minutes wherever it is used.
		Date dayStart = (Date) selectedDate.clone();
		dayStart.setHours(0);
		dayStart.setMinutes(0);
		dayStart.setSeconds(0);

		Date dayEnd = (Date) selectedDate.clone();
		dayEnd.setHours(23);
		dayEnd.setMinutes(59);
		dayEnd.setSeconds(59);
		List<ZCRecord> arrayList = new ArrayList<>();
		if (!eventRecords.isEmpty()) {
			for (int i = 0; i < eventRecords.size(); i++) {
				arrayList.add(eventRecords.get(i));
			}
		}
		List<ZCRecord> sortedRecords =  sortNotFullDayRecords(arrayList,dayStart,dayEnd);



		List<List<ZCRecord>> recordsList = new ArrayList<>();
		while (sortedRecords.size() > 0) {
			List<ZCRecord> reLst = new ArrayList<>();

			ZCRecord record = sortedRecords.get(0);
			int sTime = record.getStartTime().getHours() * 60 + record.getStartTime().getMinutes();
			int eTime = record.getEndTime().getHours() * 60 + record.getEndTime().getMinutes();

			if(record.getStartTime().before(dayStart)) {
				sTime = 0;
			}

			if(record.getEndTime().after(dayEnd)) {
				eTime = dayEnd.getHours() * 60 + dayEnd.getMinutes();
			}

			reLst.add(record);
			sortedRecords.remove(record);

			// Group records that start within 30 minutes after and end within 30 minutes before this one
			for (int j = 0; j < sortedRecords.size(); j++) {
				ZCRecord r = sortedRecords.get(j);
				int sTime2 = r.getStartTime().getHours() * 60 + r.getStartTime().getMinutes();
				int eTime2 = r.getEndTime().getHours() * 60 + r.getEndTime().getMinutes();

				if(r.getStartTime().before(dayStart)) {
					sTime2 = 0;
				}

				if(r.getEndTime().after(dayEnd)) {
					eTime2 = dayEnd.getHours() * 60 + dayEnd.getMinutes();
				}
				// Example: a first record from 9:00 to 10:00 (540 to 600) takes one from 9:15 to
				// 9:45, because 15 ≤ 30 and 600 - 585 = 15 lies within 0 to 30. A record from 9:15
				// to 10:15 ends after the first, since the difference is -15, so it starts its own
				// block.
				if (sTime2 - sTime <= 30 && eTime - eTime2 >= 0 && eTime - eTime2 <= 30) {
					reLst.add(r);
					sortedRecords.remove(r);
					// After removing an entry, j steps back so the entry that moved into that slot
					// is not skipped.
					j--;
				}
			}


			for (int k = 0; k < reLst.size(); k++) {

				ZCRecord r = reLst.get(k);
				r.getStartTime().getHours();
				r.getStartTime().getMinutes();
				r.getEndTime().getHours();
				r.getEndTime().getMinutes();
			}

			Calendar sTime1 = Calendar.getInstance();
			sTime1.setTime(selectedDate);

			Calendar eTime1 = Calendar.getInstance();
			eTime1.setTime(selectedDate);

			String eventTitle = "";
			// A grouped block is titled with its count and the localized events label. A single
			// record uses its event title with HTML markup turned into plain text.
			if (reLst.size() > 1) {
				eventTitle = reLst.size() + " " + activity.getResources().getString(R.string.ui_label_events);
			} else if (reLst.size() == 1) {
				Spanned spanned = Html.fromHtml(reLst.get(0).getEventTitle());
				eventTitle = spanned.toString();
			}

			// Short events are drawn at least 40 minutes tall
			if (report.getStartDateField().getType() == ZCFieldType.DATE) {
				sTime1.set(Calendar.HOUR_OF_DAY, 0);
				sTime1.set(Calendar.MINUTE, 0);
			} else {
				int end = dayEnd.getHours() * 60 + dayEnd.getMinutes();
				if(eTime - sTime < 40 &&  end - eTime < 40) {
					int shiftedStart = sTime - 40;
					sTime1.set(Calendar.HOUR_OF_DAY, shiftedStart / 60);
					sTime1.set(Calendar.MINUTE, shiftedStart % 60);
				} else {
					sTime1.set(Calendar.HOUR_OF_DAY, (sTime) / 60);
					sTime1.set(Calendar.MINUTE, (sTime) % 60);
				}
			}
			// A DATE end field pins the end to 23:59. Otherwise a block shorter than 40 minutes
			// that ends more than 40 minutes before day end is stretched to start + 40. Example:
			// 10:00 to 10:15 (600 to 615) ends at 640, that is 10:40.
			if (report.getEndDateField().getType() == ZCFieldType.DATE) {
				eTime1.set(Calendar.HOUR_OF_DAY, 23);
				eTime1.set(Calendar.MINUTE, 59);
			} else {
				int end = dayEnd.getHours() * 60 + dayEnd.getMinutes();
				if (eTime - sTime < 40 && end - eTime > 40) {
					int extendedEnd = sTime + 40;
					eTime1.set(Calendar.HOUR_OF_DAY, extendedEnd / 60);
					eTime1.set(Calendar.MINUTE, extendedEnd % 60);
				} else {
					eTime1.set(Calendar.HOUR_OF_DAY, (eTime) / 60);
					eTime1.set(Calendar.MINUTE, (eTime) % 60);
				}
			}

			// Ids are the block's index in the result, starting at 0. The minute fields keep the
			// real clipped times, not the padded ones, and the grouped records go along with the
			// event.
			WeekViewEvent weekViewEvent = new WeekViewEvent(eventList.size(), eventTitle, sTime1, eTime1);
			weekViewEvent.setEndTimeInMinutes(eTime);
			weekViewEvent.setStartTimeInMinutes(sTime);
			weekViewEvent.setTitleColor(ZCBaseUtil.getActivity().getResources().getColor(R.color.calendar_day_event_title_color));
			weekViewEvent.setGroupRecords(reLst);
			eventList.add(weekViewEvent);
		}

		return  eventList;
	}


	/**
	 * A selection-style sort. For each i the record carried so far is compared with every later
	 * one, and when a later one comes first the two trade places: the carried record is written at
	 * j and the later one is carried on. The winner is appended to the result, so entries of the
	 * input list after i are reordered as well. Starts are clipped to dayStart and ends to dayEnd.
	 * Equal starts put the later end first. Example: 9:00 to 10:00, 9:00 to 11:00 and 8:00 sort as
	 * 8:00, 9:00 to 11:00, 9:00 to 10:00.
	 */
	private static List<ZCRecord> sortNotFullDayRecords(List<ZCRecord> sortedRecords,Date dayStart,Date dayEnd) {
		List<ZCRecord> sortedList = new ArrayList<>();
		for (int i = 0; i < sortedRecords.size(); i++) {
			ZCRecord zcRecord = sortedRecords.get(i);
			for (int j = i + 1; j < sortedRecords.size(); j++) {

				Date e1 = zcRecord.getStartTime();
				Date s2 = zcRecord.getEndTime();
				if(e1.before(dayStart)) {
					e1 = dayStart;
				}

				if(s2.after(dayEnd)) {
					s2 = dayEnd;
				}

				ZCRecord zcRecord2 = sortedRecords.get(j);

				Date e2 = zcRecord2.getStartTime();
				Date s1 = zcRecord2.getEndTime();
				if(e2.before(dayStart)) {
					e2 = dayStart;
				}

				if(s1.after(dayEnd)) {
					s1 = dayEnd;
				}

				// Here e1 and e2 are the clipped start times and s2 and s1 the clipped end times
				// of the carried and the later record.
				if (e1.compareTo(e2) < 0) {
					continue;
				} else if (e1.compareTo(e2) > 0) {
					sortedRecords.remove(j);
					sortedRecords.add(j, zcRecord);
					zcRecord = zcRecord2;
				} else {
					// Same start: the record ending later comes first
					if (s2.compareTo(s1) >= 0) {
						continue;
					}
					sortedRecords.remove(j);
					sortedRecords.add(j, zcRecord);
					zcRecord = zcRecord2;
				}
			}
			sortedList.add(zcRecord);
		}
		for (int i = 0; i < sortedList.size(); i++) {

			ZCRecord r = sortedList.get(i);
			r.getStartTime().getHours();
			r.getStartTime().getMinutes();
			r.getEndTime().getHours();
			r.getEndTime().getMinutes();
		}

		return sortedList;
	}


	/**
	 * Finds the report date's records in a map keyed by Date. It first matches on Date.toString,
	 * which ignores milliseconds, then falls back to an exact containsKey with the report's time.
	 * No match leaves an empty new list. The first toString match ends the loop.
	 */
	public static List<ZCRecord> getRecordListFromMonthEvents(ZCReport zcReport, HashMap<Date, List<ZCRecord>> monthEvents) {
		List<ZCRecord> eventRecord = new ArrayList<>();
		Calendar calendarInstance = zcReport.getCalendarInstance();
		for (Date date : monthEvents.keySet()) {
			if (date.toString().equals(calendarInstance.getTime().toString())) {
				eventRecord = monthEvents.get(date);
				break;
			} else {
					if(monthEvents.containsKey(calendarInstance.getTime())) {
						eventRecord = monthEvents.get(calendarInstance.getTime());
					}
			}
		}
		return eventRecord;
	}


	/**
	 * Counts records from 00:00:00.000 on the first day of the report's month to 23:59:59.999 on
	 * its last day, as reported by getActualMaximum. Example: a leap-year February ends on day 29.
	 * The count itself comes from ZCViewUtil.getTotalRecordsCount for that range.
	 */
	public static int getTotalRecordsCountOfCurrentMonth(ZCReport zcReport) {
		Calendar firstDateOfMonth = GregorianCalendar.getInstance();
		firstDateOfMonth.setTime(zcReport.getCalendarInstance().getTime());
		firstDateOfMonth.set(Calendar.DAY_OF_MONTH, firstDateOfMonth.getActualMinimum(Calendar.DAY_OF_MONTH));
		firstDateOfMonth.set(Calendar.HOUR_OF_DAY, 0);
		firstDateOfMonth.set(Calendar.MINUTE, 0);
		firstDateOfMonth.set(Calendar.SECOND, 0);
		firstDateOfMonth.set(Calendar.MILLISECOND, 0);
		Date fromDateOfMonth = firstDateOfMonth.getTime();

		Calendar lastDateOfMonth = GregorianCalendar.getInstance();
		lastDateOfMonth.setTime(zcReport.getCalendarInstance().getTime());
		lastDateOfMonth.set(Calendar.DAY_OF_MONTH, lastDateOfMonth.getActualMaximum(Calendar.DAY_OF_MONTH));
		lastDateOfMonth.set(Calendar.HOUR_OF_DAY, 23);
		lastDateOfMonth.set(Calendar.MINUTE, 59);
		lastDateOfMonth.set(Calendar.SECOND, 59);
		lastDateOfMonth.set(Calendar.MILLISECOND, 999);
		Date untilDateOfMonth = lastDateOfMonth.getTime();

		return  ZCViewUtil.getTotalRecordsCount(fromDateOfMonth,untilDateOfMonth,zcReport);

	}
}
