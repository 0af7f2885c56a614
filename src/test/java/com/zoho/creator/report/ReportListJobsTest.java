/*
 * Drives the list report screens end to end on Robolectric as a signed-in user. Each test opens a
 * report through ReportJobsTest.open, finds its list, and acts on it through rows, footer menu
 * entries, toolbar overflow actions or swipe menus. It then checks what the list, the next screen
 * or the server shows. Criteria screens are started by footerMenu and handed back by apply, which
 * waits for the report fragment's background task before rows are checked. Records are added,
 * deleted and read on the server directly through submit, deleteOnServer and partsOnServer,
 * bypassing the screens under test.
 */
package com.zoho.creator.report;

import static com.zoho.creator.report.ReportJobsTest.findText;
import static com.zoho.creator.report.ReportJobsTest.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.dalbetix.daaaasi.RecordsDBHelper;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.form.ZCButton;
import com.zoho.creator.framework.model.components.form.ZCButtonType;
import com.zoho.creator.framework.model.components.form.ZCForm;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil;
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil;
import com.zoho.creator.report.base.R;
import com.zoho.creator.report.base.ReportActivity;
import com.zoho.creator.report.listreport.ListReportFragment;
import com.zoho.creator.report.listreport.TableViewFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import testsupport.Screens;
import testsupport.SignedInTest;

/**
 * The list report's own screens and actions, reached through the list's rows and footer menu.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportListJobsTest extends SignedInTest {

    /**
     * Runs before every test, so each one starts with the records helper installed and every
     * requested permission granted.
     */
    @Before
    public void openTheRecordsDatabase() throws Exception {
        // the app's start (splash) picks this layout and opens the records database
        ZCTheme.INSTANCE.setLayoutType(1);
        ZOHOCreator.INSTANCE.setRecordsDBHelper(new RecordsDBHelper(RuntimeEnvironment.getApplication()));
        // the person grants what the app asks for
        Context context = RuntimeEnvironment.getApplication();
        // requestedPermissions holds the manifest's requested permissions only when
        // GET_PERMISSIONS is passed; the whole array is granted at once.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    /**
     * Waits until the title is drawn anywhere in the window, failing with "<title> not listed"
     * otherwise. It then returns the grouped list if that one is on screen, else the plain list.
     */
    private static ListView listView(Activity activity, String title) throws InterruptedException {
        assertNotNull(title + " not listed", waitForText(activity.getWindow().getDecorView(), title));
        ListView listView = activity.findViewById(R.id.groupbylistviewviewfragment);
        // isShown is false when the view or any ancestor is not visible, so the grouped list is
        // picked only in grouped layouts.
        return listView.isShown() ? listView : activity.findViewById(R.id.listview);
    }

    /**
     * Clicks a row through performItemClick so the list's item click listener runs with the row's
     * adapter position and id, as with a real tap.
     */
    private static void tap(ListView listView, String title) throws InterruptedException {
        View row = waitForText(listView, title);
        int position = listView.getPositionForView(row);
        // getChildAt takes an index among the drawn children, so the first visible position is
        // subtracted: adapter position 12 with first visible 10 is child 2.
        listView.performItemClick(listView.getChildAt(position - listView.getFirstVisiblePosition()), position, listView.getItemIdAtPosition(position));
    }

    /** Taps a footer menu entry of the report (search, filter, group by, sort) and starts the screen it opens. */
    private static Activity footerMenu(ReportActivity report, ZCActionType type) throws Exception {
        // The action's index in the header menu is used as the child index in the footer layout,
        // so the lookup relies on the footer holding one child per action in that order.
        ZCReport zcReport = ((ListReportFragment) report.getSupportFragmentManager().findFragmentById(R.id.fragment_place)).getZCView();
        List<ZCAction> actions = zcReport.getHeaderMenuAction().getActions();
        for (int i = 0; i < actions.size(); i++) {
            if (actions.get(i).getType() == type) {
                ((ViewGroup) report.findViewById(R.id.footer_menu_layout)).getChildAt(i).performClick();
            }
        }
        // Waits up to 10000 ms for the screen the click started.
        return Screens.next(report, 10000);
    }

    /** Presses the criteria screen's apply button and hands its result back to the report. */
    private static void apply(Activity report, Activity criteria) throws Exception {
        // The apply button must finish the criteria screen with a result, which the assert checks.
        criteria.findViewById(R.id.tablet_actions_positive_btn).performClick();
        assertTrue(criteria.isFinishing());
        // receiveResult finds the report's request for this intent and calls its onActivityResult
        // with the criteria screen's result code and no data.
        Shadows.shadowOf(report).receiveResult(criteria.getIntent(), Shadows.shadowOf(criteria).getResultCode(), null);
        // Rows must not be checked before the refetch the result triggers has finished.
        awaitReportTask(report);
    }

    /**
     * Lets the report's task finish its background fetch before the list is drawn again: the fetch refills the
     * record list the adapter shows.
     */
    private static void awaitReportTask(Activity report) throws Exception {
        // The task is read from the fragment's private viewTask field. get blocks for at most 10
        // seconds, and a TimeoutException propagates and fails the test.
        Object fragment = ((ReportActivity) report).getSupportFragmentManager().findFragmentById(R.id.fragment_place);
        try {
            ((android.os.AsyncTask<?, ?, ?>) ReflectionHelpers.getField(fragment, "viewTask")).get(10, java.util.concurrent.TimeUnit.SECONDS);
        } catch (java.util.concurrent.ExecutionException e) {
            // the task reports its own errors
        }
    }

    @Test
    public void tappedRowOpensTheRecordSummary() throws Exception {
        // The report is opened by its link name for the signed-in user of the base class.
        ReportActivity activity = ReportJobsTest.open(user, application, "All_Jobs");

        tap(listView(activity, "Fix garden tap"), "Fix garden tap");

        // Tapping a row starts the summary screen; its class and a value of the tapped record are
        // checked.
        Activity summary = Screens.next(activity, 10000);
        assertEquals("DetailViewListActivity", summary.getClass().getSimpleName());
        assertNotNull(waitForText(summary.getWindow().getDecorView(), "Contoso Ltd"));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        ReportActivity activity = ReportJobsTest.open(user, application, "All_Parts");
        ListView listView = listView(activity, "Part 0");
        // Part 51 is past the first page, so it must not be drawn before scrolling.
        assertNull(findText(listView, "Part 51"));

        // Selecting the last row brings the list's end on screen, which asks for the next page.
        listView.setSelection(listView.getCount() - 1);

        Screens.idleUntil(() -> {
            // Each poll selects the current last row again, because the count grows once a page is
            // appended.
            listView.setSelection(listView.getCount() - 1);
            return findText(listView, "Part 51") != null;
        }, 10000);
    }

    @Test
    public void pullToRefreshShowsARecordAddedMeanwhile() throws Exception {
        ReportActivity activity = ReportJobsTest.open(user, application, "All_Parts");
        ListView listView = listView(activity, "Part 0");
        // The record is added on the server after the list has loaded, so the list cannot show it
        // until it is fetched again.
        submitPart("Part 00");
        assertNull(findText(listView, "Part 00"));

        SwipeRefreshLayout refreshLayout = activity.findViewById(R.id.swiperefreshview);
        // setRefreshing only shows the spinner and does not call the listener, so the private
        // mListener is invoked by hand, as a pull gesture would do.
        refreshLayout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refreshLayout, "mListener")).onRefresh();
        awaitReportTask(activity);

        assertNotNull(waitForText(listView, "Part 00"));
    }

    /**
     * Fails with a dump of the window's view tree as the message when the text is not found, to
     * show what was drawn instead.
     */
    private static View criteriaView(Activity criteria, String text) throws InterruptedException {
        View found = waitForText(criteria.getWindow().getDecorView(), text);
        assertNotNull(Screens.tree(criteria.getWindow().getDecorView()), found);
        return found;
    }

    /**
     * Polls up to 10000 ms until the shown title is drawn and the hidden one is not.
     */
    private static void waitForRows(ListView listView, String shown, String hidden) {
        Screens.idleUntil(() -> findText(listView, shown) != null && findText(listView, hidden) == null, 10000);
    }

    /**
     * Opens the search screen and taps the Title row (the label's parent), then types the value
     * into the condition dialog's text field. It confirms the dialog and applies the search to the
     * report.
     */
    private static void searchTitle(ReportActivity activity, String value) throws Exception {
        Activity criteria = footerMenu(activity, ZCActionType.SEARCH);
        ((View) criteriaView(criteria, "Title").getParent()).performClick();
        AlertDialog condition = (AlertDialog) ShadowDialog.getLatestDialog();
        Screens.find(condition.getWindow().getDecorView(), EditText.class).setText(value);
        condition.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main looper so the dialog's button handling has stored the condition before
        // apply presses the screen's button.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        apply(activity, criteria);
    }

    @Test
    public void searchOnAColumnShowsOnlyTheMatchingRecords() throws Exception {
        ReportActivity activity = ReportJobsTest.open(user, application, "All_Jobs");
        ListView listView = listView(activity, "Fix garden tap");

        searchTitle(activity, "Fix garden tap");

        waitForRows(listView, "Fix garden tap", "Replace breaker panel");
    }

    @Test
    public void searchTodayOnADateColumnListsOnlyTheRecordsDueToday() throws Exception {
        // The pattern is the same as the Due_Date display value the predicate below compares with.
        String today = new java.text.SimpleDateFormat("dd-MMM-yyyy", java.util.Locale.ENGLISH).format(new java.util.Date());
        // Submitted before the report is opened, so the first fetch already holds a record due
        // today.
        submit("Jobs", "Title", "Inspect boiler", "Due_Date", today);
        ReportActivity activity = ReportJobsTest.open(user, application, "All_Jobs");
        ListView listView = listView(activity, "Inspect boiler");
        Activity criteria = footerMenu(activity, ZCActionType.SEARCH);

        ((View) criteriaView(criteria, "Due Date").getParent()).performClick();
        AlertDialog condition = (AlertDialog) ShadowDialog.getLatestDialog();
        Spinner operator = Screens.find(condition.getWindow().getDecorView(), Spinner.class);
        // Selects the operator entry whose text equals the app's localized "today" label.
        // Comparing against the resource string keeps the test independent of the entry's
        // position.
        for (int i = 0; i < operator.getCount(); i++) {
            if (activity.getString(R.string.recordlisting_customsearch_label_today).equals(operator.getItemAtPosition(i))) {
                operator.setSelection(i);
            }
        }
        condition.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        apply(activity, criteria);

        try {
            // data.json's Jobs are due on fixed days, one of which may be today
            Screens.idleUntil(() -> {
                // Only adapter items that are ZCRecord are read; any other item in the adapter is
                // skipped.
                List<String> dueDates = new ArrayList<>();
                for (int i = 0; i < listView.getAdapter().getCount(); i++) {
                    if (listView.getAdapter().getItem(i) instanceof ZCRecord) {
                        dueDates.add(((ZCRecord) listView.getAdapter().getItem(i)).getRecordValueMap().get("Due_Date").getDisplayValue());
                    }
                }
                // Passes when the new record is drawn and every record's due date is today;
                // frequency equal to size means no other date is left.
                return findText(listView, "Inspect boiler") != null && Collections.frequency(dueDates, today) == dueDates.size();
            }, 10000);
        } finally {
            // the other reports' tests read the Jobs as data.json has them
            deleteOnServer("All_Jobs", "Title", "Inspect boiler");
        }
    }

    /** Deletes on the server, as another user would, the records of the report whose field shows the value. */
    private static void deleteOnServer(String reportLinkName, String field, String value) throws Exception {
        // Fetches the report straight from the server and deletes, one request per record, every
        // record whose field shows the value, so duplicates are all removed.
        ZCReport report = ZOHOCreatorReportUtil.INSTANCE.getReport(true, new ZCComponent("acme", "field_service", ZCComponentType.REPORT, reportLinkName, reportLinkName, 1), -1);
        for (ZCRecord record : report.getRecords()) {
            if (value.equals(record.getRecordValueMap().get(field).getDisplayValue())) {
                report.deleteRecords(Collections.singletonList(record.getRecordId()), true);
            }
        }
    }

    @Test
    public void searchPickedFromTheHistoryIsAppliedAgain() throws Exception {
        ReportActivity searched = ReportJobsTest.open(user, application, "All_Jobs");
        listView(searched, "Fix garden tap");
        // The first search is stored in the search history that the second report opening reads.
        searchTitle(searched, "Replace breaker panel");
        ReportActivity activity = ReportJobsTest.open(user, application, "All_Jobs");
        ListView listView = listView(activity, "Fix garden tap");
        Activity criteria = footerMenu(activity, ZCActionType.SEARCH);

        // The history entry sits on the search screen and starts the list of stored searches.
        criteriaView(criteria, criteria.getString(R.string.ui_label_history)).performClick();
        Activity history = Screens.next(criteria, 10000);
        tap((ListView) history.findViewById(R.id.list_view_downloadsCriteria), "Replace breaker panel");
        Activity detail = Screens.next(history, 10000);
        assertNotNull(waitForText(detail.getWindow().getDecorView(), "Replace breaker panel"));
        // The detail screen's menu option applies the stored search; the screen must finish with a
        // result.
        Shadows.shadowOf(detail).clickMenuItem(R.id.menu_option);
        assertTrue(detail.isFinishing());
        // Each result is handed back by hand, innermost screen first: detail to history, history
        // to criteria, criteria to report.
        Shadows.shadowOf(history).receiveResult(detail.getIntent(), Shadows.shadowOf(detail).getResultCode(), null);
        // the history screen was started for request 0 (both history screens' intents are alike, so it is handed back by its code)
        Shadows.shadowOf(criteria).callOnActivityResult(0, Shadows.shadowOf(history).getResultCode(), null);
        // As in apply, the report only refetches once the criteria screen's result reaches it.
        Shadows.shadowOf(activity).receiveResult(criteria.getIntent(), Shadows.shadowOf(criteria).getResultCode(), null);
        awaitReportTask(activity);

        waitForRows(listView, "Replace breaker panel", "Fix garden tap");
    }

    @Test
    public void filterValueShowsOnlyTheRecordsHavingIt() throws Exception {
        ReportActivity activity = ReportJobsTest.open(user, application, "All_Jobs");
        ListView listView = listView(activity, "Fix garden tap");
        Activity criteria = footerMenu(activity, ZCActionType.FILTER);

        ListView filters = criteria.findViewById(R.id.filterlistview);
        // Tapping a filter value selects it; only records with status In Progress are expected
        // after applying.
        tap(filters, "In Progress");
        apply(activity, criteria);

        waitForRows(listView, "Replace breaker panel", "Fix garden tap");
    }

    @Test
    public void sortDescendingReversesTheRecords() throws Exception {
        ReportActivity activity = ReportJobsTest.open(user, application, "All_Parts");
        ListView listView = listView(activity, "Part 0");
        Activity criteria = footerMenu(activity, ZCActionType.SORT);

        // The Part label's parent is the list of sortable columns.
        ListView columns = (ListView) criteriaView(criteria, "Part").getParent();
        tap(columns, "Part");
        // The column is tapped twice before applying; the test then expects Part 51 drawn and Part
        // 01 gone.
        tap(columns, "Part");
        apply(activity, criteria);

        waitForRows(listView, "Part 51", "Part 01");
    }

    @Test
    public void groupByAColumnShowsAGroupedListWhoseRowsOpenTheirOwnSummary() throws Exception {
        ReportActivity activity = ReportJobsTest.open(user, application, "All_Jobs");
        listView(activity, "Fix garden tap");
        Activity criteria = footerMenu(activity, ZCActionType.GROUP_BY);

        // Status is picked as the grouping column; its label's parent is the column list.
        tap((ListView) criteriaView(criteria, "Status").getParent(), "Status");
        apply(activity, criteria);

        // After grouping, rows live in the grouped list; the status value must appear there as a
        // group.
        ListView grouped = activity.findViewById(R.id.groupbylistviewviewfragment);
        assertNotNull(waitForText(grouped, "In Progress"));
        // A record row inside a group must open the same summary screen a plain row opens.
        tap(grouped, "Fix garden tap");
        Activity summary = Screens.next(activity, 10000);
        assertNotNull(waitForText(summary.getWindow().getDecorView(), "Contoso Ltd"));
    }

    /** Drags the row sideways on the list, as a finger does, and lets its menu settle. */
    private static void swipe(ListView listView, String title, float dx) {
        // As in tap, the adapter position is turned into an index among the drawn children.
        View row = listView.getChildAt(listView.getPositionForView(findText(listView, title)) - listView.getFirstVisiblePosition());
        float x = listView.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        listView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 5; step++) {
            listView.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 10, MotionEvent.ACTION_MOVE, x + dx * step / 5, y, 0));
        }
        listView.dispatchTouchEvent(MotionEvent.obtain(time, time + 60, MotionEvent.ACTION_UP, x + dx, y, 0));
        // Idling lets the menu's open animation finish before its items are clicked.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void swipeActionEditOpensTheFormWithTheRecordsValues() throws Exception {
        ReportActivity activity = ReportJobsTest.open(user, application, "All_Customers");
        ListView listView = listView(activity, "Contoso Ltd");

        // Dragging half the list's width to the left opens the row's swipe menu; the Edit label's
        // parent is the clickable menu item.
        swipe(listView, "Contoso Ltd", -listView.getWidth() / 2f);
        ((View) findText(listView, "Edit").getParent()).performClick();

        Activity form = Screens.next(activity, 10000);
        // The form opened for editing must be filled with the record's stored email value.
        assertNotNull(waitForText(form.getWindow().getDecorView(), "help@contoso.example"));
    }

    private static void submitPart(String part) throws Exception {
        submit("Parts", "Part", part);
    }

    /** Submits the form with the field values given as link name, value, ... */
    private static void submit(String formLinkName, String... fieldValues) throws Exception {
        // Field values come as link name and value pairs, so an odd count throws
        // ArrayIndexOutOfBoundsException at fieldValues[i + 1]. Every field is set before
        // submitting.
        ZCForm form = ZOHOCreatorFormUtil.getSelectedForm(new ZCComponent("acme", "field_service", ZCComponentType.FORM, formLinkName, formLinkName, 1), true);
        for (int i = 0; i < fieldValues.length; i += 2) {
            form.getZCFieldByLinkName(fieldValues[i]).getRecordValue().setValue(fieldValues[i + 1]);
        }
        // Submits once through each button of type SUBMIT the form holds.
        for (ZCButton button : form.getButtons()) {
            if (button.getButtonType() == ZCButtonType.SUBMIT) {
                ZOHOCreatorFormUtil.submitForm(button, true);
            }
        }
    }

    /**
     * Reads the Part values of every record on the server with a fresh fetch. Any failure is
     * rethrown as AssertionError, which is unchecked, so callers need no throws clause and a
     * failed fetch fails the test.
     */
    private static List<String> partsOnServer() {
        List<String> parts = new ArrayList<>();
        try {
            ZCComponent component = new ZCComponent("acme", "field_service", ZCComponentType.REPORT, "All Parts", "All_Parts", 1);
            for (ZCRecord record : ZOHOCreatorReportUtil.INSTANCE.getReport(true, component, -1).getRecords()) {
                parts.add(record.getRecordValueMap().get("Part").getDisplayValue());
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return parts;
    }

    /** Picks an action of the toolbar's overflow popup, which puts the list on its bulk action screen. */
    private static void overflowAction(ReportActivity activity, String name) throws InterruptedException {
        // The looper is run first so the options menu has been built before item 1's action view
        // is clicked to open the popup.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Shadows.shadowOf(activity).getOptionsMenu().getItem(1).getActionView().performClick();
        ListView actions = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.action_more_popup_window);
        for (int i = 0; i < actions.getAdapter().getCount(); i++) {
            // Clicks the popup entry whose adapter item equals the name, passing its position as
            // both position and id.
            if (name.equals(actions.getAdapter().getItem(i))) {
                actions.performItemClick(null, i, i);
            }
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Chooses the bulk action in the menu, selects the record's row and runs the action on it. */
    private static void runBulkAction(ReportActivity activity, ListView listView, String action, String title) throws InterruptedException {
        // Choosing the action first puts the list in selection mode, so the following tap selects
        // the row instead of opening its summary.
        overflowAction(activity, action);
        tap(listView, title);
        runBulkAction(activity);
    }

    /** The toolbar's bulk action, run on the rows selected. */
    private static void runBulkAction(ReportActivity activity) {
        // Rebuilding the options menu makes item 0 the toolbar's run button for the current
        // selection.
        activity.invalidateOptionsMenu();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Shadows.shadowOf(activity).getOptionsMenu().getItem(0).getActionView().performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bulkDeleteRemovesTheSelectedRecords() throws Exception {
        submitPart("Part 0 spare");
        ReportActivity activity = ReportJobsTest.open(user, application, "All_Parts");
        ListView listView = listView(activity, "Part 0 spare");

        runBulkAction(activity, listView, "Delete", "Part 0 spare");
        // The run button raises a confirmation dialog, which is kept so acknowledge can wait for
        // the dialog after it.
        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        ((AlertDialog) confirm).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The server must lose the record before the app's message dialog is closed and the list
        // reloads.
        Screens.idleUntil(() -> !partsOnServer().contains("Part 0 spare"), 10000);
        // Closes the app's message dialog, which must be a different dialog from the confirmation.
        acknowledge(confirm);
        // Waits for the report model to drop the record before the drawn rows are checked.
        awaitReload(listView, parts -> !parts.contains("Part 0 spare"));
        waitForRows(listView, "Part 0", "Part 0 spare");
    }

    /** Waits for the app's message dialog that follows the one given and closes it with its button, as the person does. */
    private static void acknowledge(android.app.Dialog previous) {
        // Waits up to 10000 ms for a showing dialog other than previous with its positive button
        // visible. With null, any such dialog counts.
        Screens.idleUntil(() -> ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().isShowing()
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).isShown(), 10000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Waits, without drawing the list, until the report's reload in the background has the records the test expects. */
    private static void awaitReload(ListView listView, java.util.function.Predicate<List<String>> reloaded) throws InterruptedException {
        // Reads the report model held by the swipe menu list rather than the adapter, so rows need
        // not be drawn. It polls up to 200 times, 50 ms apart (about 10 seconds).
        ZCReport report = ((com.baoyz.swipemenulistview.SwipeMenuListView) listView).getZCView();
        for (int i = 0; i < 200; i++) {
            List<String> parts = new ArrayList<>();
            try {
                for (ZCRecord record : report.getRecords()) {
                    parts.add(record.getRecordValueMap().get("Part").getDisplayValue());
                }
                // An empty list is treated as a reload still running. The loop returns without
                // failing when time runs out, leaving the decision to the caller's assertions.
                if (!parts.isEmpty() && reloaded.test(parts)) {
                    break;
                }
            } catch (RuntimeException e) {
                // the list is being refilled
            }
            Thread.sleep(50);
        }
        // Gives the list time to draw the reloaded records before the caller checks rows.
        Thread.sleep(200);
    }

    /**
     * Counts adapter items that are records whose Part value equals the title; the duplicate test
     * expects 2.
     */
    private static int rows(ListView listView, String title) {
        int count = 0;
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            Object item = listView.getAdapter().getItem(i);
            if (item instanceof ZCRecord && title.equals(((ZCRecord) item).getRecordValueMap().get("Part").getDisplayValue())) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void bulkDuplicateAddsACopyOfTheSelectedRecord() throws Exception {
        submitPart("Part 0 twin");
        ReportActivity activity = ReportJobsTest.open(user, application, "All_Parts");
        ListView listView = listView(activity, "Part 0 twin");

        runBulkAction(activity, listView, "Duplicate", "Part 0 twin");
        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        ((AlertDialog) confirm).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The original and its copy make two records with the same Part on the server.
        Screens.idleUntil(() -> Collections.frequency(partsOnServer(), "Part 0 twin") == 2, 10000);
        acknowledge(confirm);
        awaitReload(listView, parts -> Collections.frequency(parts, "Part 0 twin") == 2);
        Screens.idleUntil(() -> rows(listView, "Part 0 twin") == 2, 10000);
    }

    @Test
    public void customActionChangesTheSelectedRecordOnTheServer() throws Exception {
        submitPart("Part 0 check");
        ReportActivity activity = ReportJobsTest.open(user, application, "All_Parts");
        ListView listView = listView(activity, "Part 0 check");

        runBulkAction(activity, listView, "Mark checked", "Part 0 check");

        // The action renames the part, so the server must hold Checked part and no longer the old
        // name.
        Screens.idleUntil(() -> partsOnServer().contains("Checked part") && !partsOnServer().contains("Part 0 check"), 10000);
        // No confirmation dialog came first, so any showing message dialog is acknowledged.
        acknowledge(null);
        awaitReload(listView, parts -> parts.contains("Checked part"));
        waitForRows(listView, "Checked part", "Part 0 check");
    }

    @Test
    public void customActionOnARecordDeletedMeanwhileShowsTheErrorInsteadOfTheSuccess() throws Exception {
        submitPart("Part 0 gone");
        ReportActivity activity = ReportJobsTest.open(user, application, "All_Parts");
        ListView listView = listView(activity, "Part 0 gone");
        // The record is removed on the server after the list was drawn, so the action runs on a
        // record that no longer exists.
        deleteOnServer("All_Parts", "Part", "Part 0 gone");

        runBulkAction(activity, listView, "Mark checked", "Part 0 gone");

        View errorPage = activity.findViewById(R.id.networkerrorlayout);
        Screens.idleUntil(errorPage::isShown, 10000);
        // The error page must carry a non-empty message and show its report issue button.
        assertTrue(((TextView) errorPage.findViewById(R.id.networkerrormessage)).getText().length() > 0);
        assertTrue(errorPage.findViewById(R.id.btnReportThisIssue).isShown());
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog may or may not be showing, but it must not hold the success text.
        assertTrue(dialog == null || !Screens.tree(dialog.getWindow().getDecorView()).contains("Part checked"));
    }

    @Test
    public void bulkEditOfTheSelectedRecordsOpensTheBulkEditForm() throws Exception {
        ReportActivity activity = ReportJobsTest.open(user, application, "All_Parts");
        ListView listView = listView(activity, "Part 0");

        runBulkAction(activity, listView, "Edit", "Part 0");

        // Bulk edit starts another screen showing the Part field.
        Activity bulkEdit = Screens.next(activity, 10000);
        assertNotNull(waitForText(bulkEdit.getWindow().getDecorView(), "Part"));
    }

    @Test
    public void bulkActionWithNoRecordSelectedDoesNothing() throws Exception {
        ReportActivity activity = ReportJobsTest.open(user, application, "All_Parts");
        ListView listView = listView(activity, "Part 0");

        // The action is chosen but no row is tapped before running it.
        overflowAction(activity, "Delete");
        runBulkAction(activity);

        // Nothing may follow: no dialog, no started screen, and the list still drawn.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(Shadows.shadowOf(activity).peekNextStartedActivity());
        assertNotNull(findText(listView, "Part 0"));
    }

    @Test
    public void pushNotificationChoiceFromTheMenuReachesTheServer() throws Exception {
        ReportActivity activity = ReportJobsTest.open(user, application, "All_Customers");
        listView(activity, "Contoso Ltd");
        // The current notification flag decides which menu entry is offered and which message is
        // expected.
        boolean enabled = ((ListReportFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_place)).getZCView().isNotificationEnabled();

        overflowAction(activity, enabled ? "Disable Push Notification" : "Enable Push Notification");
        String message = activity.getString(enabled ? R.string.recordlisting_pushnotification_message_disabled : R.string.recordlisting_pushnotification_message_enabled);
        Screens.idleUntil(() -> ShadowDialog.getLatestDialog() != null && Screens.tree(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(message), 10000);
        // The section list is fetched again, and the report's flag there must be the opposite of
        // before.
        assertEquals(!enabled, Screens.component(ZOHOCreator.getSectionList(application, true), "All_Customers").isNotificationEnabled());
    }

    @Test
    @Config(qualifiers = "w1024dp-h768dp")
    public void tabletTableListsTheRecordsAndOpensATappedRowsSummaryBeside() throws Exception {
        ReportActivity activity = ReportJobsTest.open(user, application, "Parts_Table");
        // The 1024 dp wide configuration gives the tablet layout, where the report is drawn as a
        // table.
        View cell = waitForText(activity.findViewById(R.id.fragment_place), "Part 02");
        assertNotNull(Screens.tree(activity.getWindow().getDecorView()), cell);

        ((View) cell.getParent()).performClick();

        // Advances the main looper's clock by 100 ms per round, up to 100 rounds, until the
        // summary container shows the part.
        for (int i = 0; i < 100 && findText(activity.findViewById(R.id.summary_fragment_container), "Part 02") == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertNotNull(Screens.tree(activity.getWindow().getDecorView()), findText(activity.findViewById(R.id.summary_fragment_container), "Part 02"));
    }

    @Test
    @Config(qualifiers = "w1024dp-h768dp")
    public void tabletColumnsDialogOpenWhileTheDeviceTurnsDoesNotStopTheApp() throws Exception {
        ReportActivity activity = ReportJobsTest.open(user, application, "Parts_Table");
        assertNotNull(waitForText(activity.findViewById(R.id.fragment_place), "Part 02"));
        ViewGroup footer = activity.findViewById(R.id.footer_menu_layout);
        View showHide = null;
        // The last footer child that holds an icon view is taken as the column dialog button.
        for (int i = 0; i < footer.getChildCount(); i++) {
            if (footer.getChildAt(i).findViewById(R.id.actionbar_menu_image) != null) {
                showHide = footer.getChildAt(i);
            }
        }
        showHide.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // Switching to portrait and recreating the activity turns the device while the dialog is
        // open.
        RuntimeEnvironment.setQualifiers("+port");
        activity.recreate();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // recreate builds a new activity instance, taken from those in the resumed stage.
        ReportActivity turned = (ReportActivity) ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).iterator().next();
        ((DialogFragment) turned.getSupportFragmentManager().findFragmentByTag("TabletActions")).getDialog().onBackPressed();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertNull(turned.getSupportFragmentManager().findFragmentByTag("TabletActions"));
        // After closing, the table must still show its rows.
        assertNotNull(waitForText(turned.findViewById(R.id.fragment_place), "Part 02"));
    }

    @Test
    @Config(qualifiers = "w1024dp-h768dp")
    public void columnHiddenOnTheTableStaysHiddenWhileTheTableReloads() throws Exception {
        ReportActivity activity = ReportJobsTest.open(user, application, "Parts_Table");
        assertNotNull(waitForText(activity.findViewById(R.id.fragment_place), "Part 02"));
        TableViewFragment table = (TableViewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_place);

        ViewGroup footer = activity.findViewById(R.id.footer_menu_layout);
        List<View> icons = new ArrayList<>();
        for (int i = 0; i < footer.getChildCount(); i++) {
            if (footer.getChildAt(i).findViewById(R.id.actionbar_menu_image) != null) {
                icons.add(footer.getChildAt(i));
            }
        }
        // The last two icon entries are sort and show/hide columns, checked by their icon text.
        View showHide = icons.get(icons.size() - 1);
        assertEquals(activity.getString(R.string.icon_sort), ((TextView) icons.get(icons.size() - 2).findViewById(R.id.actionbar_menu_image)).getText().toString());
        assertEquals(activity.getString(R.string.icon_show_hide_column), ((TextView) showHide.findViewById(R.id.actionbar_menu_image)).getText().toString());
        showHide.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("TabletActions")).getView();
        assertNotNull(findText(dialog, "Show or hide columns"));
        // Clicking the first entry of the dialog's column list toggles the first column.
        Screens.find(dialog, ListView.class).performItemClick(null, 0, 0);
        dialog.findViewById(R.id.tablet_actions_positive_btn).performClick();
        // Applying reloads the table; the column must stay hidden in the report model afterwards.
        awaitReportTask(activity);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertTrue(table.getZCView().getColumns().get(0).isHidden());
    }
}
