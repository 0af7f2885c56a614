/*
 * Drives calendar, timeline, kanban, map and pivot reports of a signed-in test application under
 * Robolectric, opening each in ReportActivity through the shared open helper and polling the UI
 * with waitForText and Screens.idleUntil until data from the test server shows. Small recursive
 * helpers walk the decor view tree to collect shown month grids and the days whose cells carry the
 * event indicator, read record titles from list adapters, and find fragments nested in child
 * fragment managers. Tests that add, move or delete records on the server restore them in a
 * finally block, so the next test starts from the same records. The map tests set location
 * permissions, device features and simulated fixes through shadows before or while the map report
 * loads.
 */
package com.zoho.creator.report;

import static com.zoho.creator.report.ReportJobsTest.findText;
import static com.zoho.creator.report.ReportJobsTest.open;
import static com.zoho.creator.report.ReportJobsTest.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.examples.android.calendar.CalendarAdapter;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCOpenUrl;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.form.ZCButton;
import com.zoho.creator.framework.model.components.form.ZCButtonType;
import com.zoho.creator.framework.model.components.form.ZCForm;
import com.zoho.creator.framework.model.components.report.ZCKanbanColumn;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.JSONParserKt;
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil;
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil;
import com.zoho.creator.report.base.R;
import com.zoho.creator.report.base.ReportActivity;
import com.zoho.creator.report.base.ZCViewUtil;
import com.zoho.creator.report.calendarreport.CalendarGroupDayViewFragment;
import com.zoho.creator.report.calendarreport.CalendarGroupMonthListActivity;
import com.zoho.creator.report.calendarreport.CalendarGroupWeekViewFragment;
import com.zoho.creator.report.kanban.KanbanViewFragment;
import com.zoho.creator.report.map.ShowLocationInMapActivity;
import com.zoho.creator.uibase.interfaces.report.ZCViewInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import testsupport.Screens;
import testsupport.SignedInTest;
import testsupport.TestServer;

/**
 * Calendar, timeline, kanban and map reports opened in ReportActivity against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportViewsJobsTest extends SignedInTest {

    /** The month grids' days (yyyy-MM-dd) whose cell shows the event indicator, grid after grid. */
    private static List<String> eventDays(View view) {
        // Recursion is depth-first, so days of several grids come out in layout order; a shown
        // grid with a CalendarAdapter is read and not descended into further.
        List<String> days = new ArrayList<>();
        // isShown is false when the grid or any ancestor is hidden, so only grids actually on
        // screen add days.
        if (view instanceof GridView && view.isShown() && ((GridView) view).getAdapter() instanceof CalendarAdapter) {
            CalendarAdapter adapter = (CalendarAdapter) ((GridView) view).getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                // Each cell is inflated fresh with a null convertView, so the indicator reflects
                // the adapter's data for that position and not a recycled child; the day string is
                // read at the same index, so both lists must line up.
                if (adapter.getView(i, null, (GridView) view).findViewById(R.id.eventIndicat).getVisibility() == View.VISIBLE) {
                    days.add(adapter.getDayString().get(i));
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                days.addAll(eventDays(((ViewGroup) view).getChildAt(i)));
            }
        }
        return days;
    }

    /**
     * Rows whose item is not a ZCRecord are skipped, and every record must hold a "Title" entry or
     * the lookup throws.
     */
    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        // The adapter null check sits in the loop condition, so a list with no adapter yet yields
        // an empty list and a polling caller keeps waiting instead of failing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof ZCRecord) {
                titles.add(((ZCRecord) list.getAdapter().getItem(i)).getRecordValueMap().get("Title").getDisplayValue());
            }
        }
        return titles;
    }

    /**
     * The day must appear in the adapter's yyyy-MM-dd day list; its index is passed as both the
     * click position and the item id.
     */
    private static void tapDay(GridView grid, String day) {
        CalendarAdapter adapter = (CalendarAdapter) grid.getAdapter();
        int position = adapter.getDayString().indexOf(day);
        grid.performItemClick(adapter.getView(position, null, grid), position, position);
    }

    /**
     * Unlike eventDays this collects every shown GridView whatever its adapter, appending to the
     * caller's list and returning it, so callers pass a fresh list each time.
     */
    private static List<GridView> grids(View view, List<GridView> found) {
        if (view instanceof GridView && view.isShown()) {
            found.add((GridView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                grids(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    @Test
    public void calendarMonthMarksTheServersEventDaysAndLoadsEachMonthItMovesTo() throws Exception {
        ReportActivity activity = open(user, application, "Jobs_Calendar");
        View root = activity.getWindow().getDecorView();
        // Waiting for the month heading ensures the grid has been laid out before the indicators
        // are read; the month shows exactly two marked days, in grid order.
        assertNotNull(waitForText(root, "December 2026"));
        assertEquals(Arrays.asList("2026-12-10", "2026-12-18"), eventDays(root));

        // Moving forward must fetch that month's events; the grid count check shows the empty
        // result comes from a real grid with no marked days, not from a missing grid.
        activity.findViewById(R.id.nextMnth).performClick();
        assertNotNull(waitForText(root, "January 2027"));
        assertEquals(1, grids(root, new ArrayList<>()).size());
        assertEquals(Collections.emptyList(), eventDays(root));

        // Going back must mark the same two days again, so the first month's events are loaded
        // again or kept rather than lost after the move.
        activity.findViewById(R.id.previousMnth).performClick();
        assertNotNull(waitForText(root, "December 2026"));
        assertEquals(Arrays.asList("2026-12-10", "2026-12-18"), eventDays(root));
    }

    @Test
    public void tappedDayListsItsEventsToOpenAndTheWeekViewChosenFromTheMenuShowsThem() throws Exception {
        ReportActivity activity = open(user, application, "Jobs_Calendar");
        View root = activity.getWindow().getDecorView();
        assertNotNull(waitForText(root, "December 2026"));
        // Index 0 is the first shown grid in layout order, the only month grid in this report.
        tapDay(grids(root, new ArrayList<>()).get(0), "2026-12-10");
        ListView dayList = activity.findViewById(R.id.listview_layout_for_ungrouped_calendar);
        // The day's list fills asynchronously after the tap, so the titles are polled for up to
        // 10000 ms rather than read once.
        Screens.idleUntil(() -> titles(dayList).equals(Arrays.asList("Replace breaker panel")), 10000);
        // The record screen opened from the row must show the record's related value, proving the
        // tap opened that record.
        assertNotNull(waitForText(tapRecord(activity, dayList, "Replace breaker panel").getWindow().getDecorView(), "Northwind Traders"));

        // Position 1 of the view list picks the week view, which must still show the tapped day's
        // event.
        CalendarGroupWeekViewFragment week = chooseView(activity, 1, CalendarGroupWeekViewFragment.class);
        assertNotNull(waitForText(week.getView(), "Replace breaker panel"));
    }

    /** Scrolls the list to the record's row, taps it with a touch down and up and starts the record screen that opens. */
    private static Activity tapRecord(Activity activity, ListView list, String title) throws Exception {
        // Searches adapter positions from 0, skipping non-record rows, until the title matches;
        // the title must be present.
        int position = 0;
        while (!(list.getItemAtPosition(position) instanceof ZCRecord
                && title.equals(((ZCRecord) list.getItemAtPosition(position)).getRecordValueMap().get("Title").getDisplayValue()))) {
            position++;
        }
        // Selecting the position and then draining the main looper lets the list lay out so the
        // row is attached; its child index is the position minus the first visible position.
        list.setSelection(position);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // The touch point is the row's centre in the list's own coordinates, since row left and
        // top are relative to the list.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        // Down at time 0 and up at 100 ms make a short press, so the list treats it as a tap and
        // not a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, x, y, 0));
        return Screens.next(activity, 10000);
    }

    /** Picks the view at the position of the toolbar's month/week/day list and waits for its fragment. */
    private static <T extends Fragment> T chooseView(ReportActivity activity, int position, Class<T> type) throws Exception {
        // Menu item 1 holds the view switcher; clicking its action view opens a popup whose list
        // is read from the latest popup window.
        Menu menu = Shadows.shadowOf(activity).getOptionsMenu();
        menu.getItem(1).getActionView().performClick();
        ListView views = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.action_more_popup_window);
        views.performItemClick(views.getAdapter().getView(position, null, views), position, position);
        List<T> found = new ArrayList<>();
        // A lambda cannot assign a local, so each poll puts its lookup at index 0; it stops once
        // the fragment exists and has a view, so callers can search that view at once.
        Screens.idleUntil(() -> { found.add(0, fragment(activity.getSupportFragmentManager().getFragments(), type)); return found.get(0) != null && found.get(0).getView() != null; }, 10000);
        return found.get(0);
    }

    @Test
    public void dayViewOfACalendarWithDayViewShowsTheTappedDaysEventsWithTheirTimes() throws Exception {
        ReportActivity activity = open(user, application, "Jobs_Calendar");
        View root = activity.getWindow().getDecorView();
        assertNotNull(waitForText(root, "December 2026"));
        tapDay(grids(root, new ArrayList<>()).get(0), "2026-12-10");

        // Position 2 is the day view; it must show the date tapped in the month grid and that
        // day's event.
        CalendarGroupDayViewFragment day = chooseView(activity, 2, CalendarGroupDayViewFragment.class);
        assertNotNull(waitForText(day.getView(), "Thu, 10 Dec 2026"));
        assertNotNull(waitForText(day.getView(), "Replace breaker panel"));
    }

    /** The first fragment of the given type among the activity's fragments and their children. */
    private static <T> T fragment(List<Fragment> fragments, Class<T> type) {
        // Depth-first: each fragment is checked before its children, and null comes back when none
        // matches, which chooseView's poll treats as not yet ready.
        for (Fragment fragment : fragments) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            T child = fragment(fragment.getChildFragmentManager().getFragments(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    @Test
    public void timelineShowsTheDaysEventsByGroupAndATappedMonthDayListsItsRecordsToOpen() throws Exception {
        ReportActivity activity = open(user, application, "Jobs_Timeline");
        View root = activity.getWindow().getDecorView();
        // The timeline row joins start and end time with the title; the group name must also show
        // for the record's group.
        assertNotNull(waitForText(root, "09:00 - 09:00   Replace breaker panel"));
        assertNotNull(waitForText(root, "In Progress"));

        // The month toggle must be visible before it is clicked, otherwise performClick would pass
        // on a hidden control.
        assertTrue(activity.findViewById(R.id.group_month_layout).isShown());
        activity.findViewById(R.id.group_month_layout).performClick();
        assertNotNull(waitForText(root, "December 2026"));
        List<GridView> grids = grids(root, new ArrayList<>());
        // Index 1 is the second shown grid in layout order, the one checked for this report's
        // marked day.
        assertEquals(Arrays.asList("2026-12-18"), eventDays(grids.get(1)));
        tapDay(grids.get(1), "2026-12-18");

        // Tapping a marked day starts a separate list activity for that day, checked by class
        // name.
        Activity list = Screens.next(activity, 10000);
        assertEquals("CalendarGroupMonthListActivity", list.getClass().getSimpleName());
        assertNotNull(waitForText(list.getWindow().getDecorView(), "18 December 2026"));
        assertNotNull(waitForText(list.getWindow().getDecorView(), "Fix garden tap"));

        ListView rows = list.findViewById(R.id.listRecCal);
        // The record is taken from adapter position 1 and checked by title first, so the click at
        // position 1 is tied to that record.
        ZCRecord garden = (ZCRecord) rows.getItemAtPosition(1);
        assertEquals("Fix garden tap", garden.getRecordValueMap().get("Title").getDisplayValue());
        // performItemClick with a null view still reaches the item click listener with position 1.
        rows.performItemClick(null, 1, 1);
        // The default of -1 makes a missing RECID extra fail the comparison instead of matching by
        // accident.
        assertEquals(garden.getRecordId(), Shadows.shadowOf(list).getNextStartedActivity().getLongExtra("RECID", -1));
    }

    /** Adds a job through the form with the given title and start. */
    private static void addJob(String title, String start) throws Exception {
        // Fetches the form by its component, sets Title and Start_Time on the field record values
        // and submits through the form's SUBMIT button; if the form had several such buttons, each
        // would submit once.
        ZCForm form = ZOHOCreatorFormUtil.getSelectedForm(new ZCComponent("acme", "field_service", ZCComponentType.FORM, "New Job", "Jobs", 5000001), true);
        form.getZCFieldByLinkName("Title").getRecordValue().setValue(title);
        form.getZCFieldByLinkName("Start_Time").getRecordValue().setValue(start);
        for (ZCButton button : form.getButtons()) {
            if (button.getButtonType() == ZCButtonType.SUBMIT) {
                ZOHOCreatorFormUtil.submitForm(button, true);
            }
        }
    }

    /** The titles of the jobs the server holds. */
    private static List<String> storedJobs() throws Exception {
        // getReport is called afresh on every call, so polling this method observes server
        // changes.
        List<String> titles = new ArrayList<>();
        for (ZCRecord record : ZOHOCreatorReportUtil.INSTANCE.getReport(true, new ZCComponent("acme", "field_service", ZCComponentType.REPORT, "All Jobs", "All_Jobs", 5000002), -1).getRecords()) {
            titles.add(record.getRecordValueMap().get("Title").getDisplayValue());
        }
        return titles;
    }

    @Test
    public void recordDeletedFromADaysListIsTheRowItWasChosenFor() throws Exception {
        // A second job on the same day makes the list hold two rows, so deleting the wrong row
        // would be detected; the finally block removes it whether the test passes or not.
        addJob("Check water heater", "18-Dec-2026 16:00:00");
        try {
            ReportActivity activity = open(user, application, "Jobs_Timeline");
            View root = activity.getWindow().getDecorView();
            assertNotNull(waitForText(root, "In Progress"));
            activity.findViewById(R.id.group_month_layout).performClick();
            assertNotNull(waitForText(root, "December 2026"));
            tapDay(grids(root, new ArrayList<>()).get(1), "2026-12-18");
            CalendarGroupMonthListActivity list = (CalendarGroupMonthListActivity) Screens.next(activity, 10000);
            ListView rows = list.findViewById(R.id.listRecCal);
            // Waits for both rows before reading their order, since the list fills asynchronously.
            Screens.idleUntil(() -> titles(rows).size() == 2, 10000);
            assertEquals(Arrays.asList("Fix garden tap", "Check water heater"), titles(rows));

            // The test treats state 3 with recordPosition 1 as the delete of the second row, then
            // checks that only that title leaves the server while the first stays.
            ZCViewInterface.ViewInterfaceMethodParam row = new ZCViewInterface.ViewInterfaceMethodParam();
            row.recordPosition = 1;
            list.setStateAndStartAsyncTask(3, row);
            // The checked exception from storedJobs is wrapped in AssertionError because the poll
            // lambda cannot throw it.
            Screens.idleUntil(() -> { try { return !storedJobs().contains("Check water heater"); } catch (Exception e) { throw new AssertionError(e); } }, 10000);
            assertTrue(storedJobs().contains("Fix garden tap"));
        } finally {
            // If the delete already happened no record matches and nothing is removed; otherwise
            // every leftover copy with that title is deleted.
            ZCReport jobs = ZOHOCreatorReportUtil.INSTANCE.getReport(true, new ZCComponent("acme", "field_service", ZCComponentType.REPORT, "All Jobs", "All_Jobs", 5000002), -1);
            for (ZCRecord record : jobs.getRecords()) {
                if (record.getRecordValueMap().get("Title").getDisplayValue().equals("Check water heater")) {
                    jobs.deleteRecords(Collections.singletonList(record.getRecordId()), true);
                }
            }
        }
    }

    /** Long-presses the card, holds it over the column's header tab until the board turns to that column, and lets go. */
    private static void drag(ReportActivity activity, String title, String column) throws Exception {
        // Walks up from the text view to the card row, the direct child of its column's ListView.
        View card = waitForText(activity.findViewById(R.id.kanban_viewpager), title);
        while (!(card.getParent() instanceof ListView)) {
            card = (View) card.getParent();
        }
        ListView list = (ListView) card.getParent();
        // Calling the long-click listener directly starts the drag without timing a real long
        // press.
        list.getOnItemLongClickListener().onItemLongClick(list, card, list.getPositionForView(card), 0);
        View tab = findText(activity.findViewById(R.id.kanban_column_header_container), column);
        View board = activity.findViewById(R.id.kanban_view);
        int[] boardAt = new int[2];
        int[] tabAt = new int[2];
        board.getLocationInWindow(boardAt);
        tab.getLocationInWindow(tabAt);
        // The tab's window position is made relative to the board because the board receives the
        // event; tab at (300,120), board at (0,100), tab 80×40 gives x = 300 − 0 + 40 = 340 and y
        // = 120 − 100 + 20 = 40.
        float x = tabAt[0] - boardAt[0] + tab.getWidth() / 2f;
        float y = tabAt[1] - boardAt[1] + tab.getHeight() / 2f;
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0));
        // The looper is advanced 1200 ms with the pointer held over the tab, long enough for the
        // board to turn to that column before the drop.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void kanbanCardDraggedToAnotherColumnMovesThereOnTheServer() throws Exception {
        ReportActivity activity = open(user, application, "Jobs_Board");
        View board = activity.findViewById(R.id.kanban_viewpager);
        assertNotNull(waitForText(board, "Fix garden tap"));

        drag(activity, "Fix garden tap", "Done");
        // The report object is taken after the drag so both the checks and the restore in finally
        // use its kanban columns.
        ZCReport report = ((KanbanViewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_place)).getZCView();
        try {
            // Waits for the moved card's text to show the Done status, which appears once the
            // server update is reflected.
            assertNotNull(waitForText(board, "Contoso Ltd ,  Done"));
            // each card once, the moved one in its new column
            assertEquals(1, Collections.frequency(titles(board.findViewWithTag(2).findViewById(R.id.kanban_listview)), "Fix garden tap"));
            List<Long> cards = new ArrayList<>();
            for (ZCKanbanColumn column : report.getKanbanColumns()) {
                for (ZCRecord card : column.getRecords()) {
                    cards.add(card.getRecordId());
                }
            }
            // A set smaller than the list would mean some record id sits in two columns at once.
            assertEquals(new HashSet<>(cards).size(), cards.size());
        } finally {
            // Restores the board by moving the first record of column 2 back to column 0, which
            // relies on the moved card being first in Done.
            ZCKanbanColumn done = report.getKanbanColumns().get(2);
            done.setSelectedRecordForUpdate(0);
            report.setFromKanbanColumnForUpdate(done);
            report.setToKanbanColumnForUpdate(report.getKanbanColumns().get(0));
            ZOHOCreatorReportUtil.INSTANCE.updateRecordInKanbanReport(true, report);
        }
    }

    /** Opens the map report on a device with GPS at the given place and waits for the records around it. */
    private ReportActivity openMapAt(double latitude, double longitude) throws Exception {
        // Permissions and location features are set before the report opens, so the report sees a
        // device able to give a GPS fix.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowPackageManager device = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        device.setSystemFeature(PackageManager.FEATURE_LOCATION, true);
        device.setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
        ReportActivity activity = open(user, application, "Job_Sites");
        ListView records = activity.findViewById(R.id.listview_slideupLayout);
        // moveDevice always returns true and runs first in the condition, so every poll re-sends
        // the fix until the list shows two records or 15000 ms pass.
        Screens.idleUntil(() -> moveDevice(activity, latitude, longitude) && titles(records).size() == 2, 15000);
        return activity;
    }

    private static boolean moveDevice(Activity activity, double latitude, double longitude) {
        // Builds a GPS fix stamped with the current time and hands it to the shadow location
        // manager, which delivers it to registered listeners.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        Shadows.shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        return true;
    }

    @Test
    public void tappedMarkerListsItsRecordWhoseAddressOpensTheAppsMap() throws Exception {
        ReportActivity activity = openMapAt(39.8, -98.5);
        ListView records = activity.findViewById(R.id.listview_slideupLayout);
        SupportMapFragment mapFragment = fragment(activity.getSupportFragmentManager().getFragments(), SupportMapFragment.class);
        GoogleMap[] map = new GoogleMap[1];
        // The map arrives through a callback, so a one-element array carries it out of the lambda.
        mapFragment.getMapAsync(googleMap -> map[0] = googleMap);
        Screens.idleUntil(() -> map[0] != null, 5000);
        // The record's coordinates are projected to screen pixels and a down and up there taps its
        // marker, narrowing the list to that one record.
        Point boston = map[0].getProjection().toScreenLocation(new LatLng(42.3588, -71.0578));
        mapFragment.getView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, boston.x, boston.y, 0));
        mapFragment.getView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, boston.x, boston.y, 0));
        Screens.idleUntil(() -> titles(records).equals(Arrays.asList("Replace breaker panel")), 5000);
        Activity summary = tapRecord(activity, records, "Replace breaker panel");

        // Tapping the address on the record screen must start an intent that resolves to an
        // activity alias targeting ShowLocationInMapActivity.
        waitForText(summary.getWindow().getDecorView(), "1 Main St, Boston").performClick();
        Intent mapScreen = Shadows.shadowOf(summary).getNextStartedActivity();
        assertEquals(ShowLocationInMapActivity.class.getName(), summary.getPackageManager().resolveActivity(mapScreen, 0).activityInfo.targetActivity);
    }

    @Test
    public void currentLocationButtonShowsTheRecordsAroundTheDevice() throws Exception {
        ReportActivity activity = openMapAt(39.8, -98.5);
        ListView records = activity.findViewById(R.id.listview_slideupLayout);
        // The click on this layout acts as the current-location button; the device is then moved
        // and re-sent each poll until only the nearby record is listed.
        activity.findViewById(R.id.linlayout2).performClick();
        Screens.idleUntil(() -> moveDevice(activity, 47.6101, -122.3344) && titles(records).equals(Arrays.asList("Fix garden tap")), 10000);
    }

    /** The device's geocoder, which Robolectric leaves without answers: it knows one street. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Replaces the listener form of Geocoder.getFromLocationName: one fixed address comes back
         * only when the query contains "Pine", otherwise an empty list; maxResults and the bounds
         * are ignored.
         */
        @Implementation
        protected void getFromLocationName(String name, int maxResults, double lowerLeftLatitude, double lowerLeftLongitude,
                                           double upperRightLatitude, double upperRightLongitude, Geocoder.GeocodeListener listener) {
            Address address = new Address(Locale.US);
            address.setAddressLine(0, "400 Pine St, Seattle, WA");
            address.setLatitude(47.6101);
            address.setLongitude(-122.3344);
            listener.onGeocode(name.contains("Pine") ? Collections.singletonList(address) : Collections.emptyList());
        }
    }

    @Test
    @Config(shadows = DeviceGeocoder.class)
    public void addressPickedFromTheSearchCentresTheMapOnIt() throws Exception {
        // The shadow applies only to this test through its Config annotation.
        ReportActivity activity = openMapAt(39.8, -98.5);
        EditText search = activity.findViewById(R.id.location_text);
        // Clicking and typing into the search field triggers the lookup; the result list is polled
        // until the single match appears.
        search.performClick();
        search.setText("400 Pine");
        ListView found = activity.findViewById(R.id.lstview_location);
        Screens.idleUntil(() -> found.getAdapter().getCount() == 1, 10000);
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);

        // Picking the match replaces the typed text with the full address line and moves the
        // camera to its latitude, compared within 0.001.
        assertEquals("400 Pine St, Seattle, WA", search.getText().toString());
        GoogleMap[] map = new GoogleMap[1];
        fragment(activity.getSupportFragmentManager().getFragments(), SupportMapFragment.class).getMapAsync(googleMap -> map[0] = googleMap);
        Screens.idleUntil(() -> map[0] != null, 5000);
        assertEquals(47.6101, map[0].getCameraPosition().target.latitude, 0.001);
    }

    @Test
    public void kanbanColumnLoadsMoreCardsWhenScrolledToItsEnd() throws Exception {
        ZCForm form = ZOHOCreatorFormUtil.getSelectedForm(new ZCComponent("acme", "field_service", ZCComponentType.FORM, "New Job", "Jobs", 5000001), true);
        // Submits 21 extra jobs, each with only Title set, reusing one form object whose Title
        // value is overwritten each round.
        for (int i = 1; i <= 21; i++) {
            form.getZCFieldByLinkName("Title").getRecordValue().setValue("Survey site " + i);
            for (ZCButton button : form.getButtons()) {
                if (button.getButtonType() == ZCButtonType.SUBMIT) {
                    ZOHOCreatorFormUtil.submitForm(button, true);
                }
            }
        }
        try {
            ReportActivity activity = open(user, application, "Jobs_Board");
            assertNotNull(waitForText(activity.findViewById(R.id.kanban_viewpager), "Fix garden tap"));
            ListView open = (ListView) activity.findViewById(R.id.kanban_viewpager).findViewWithTag(0).findViewById(R.id.kanban_listview);
            // The first column's first page holds 20 cards although more exist.
            assertEquals(20, titles(open).size());

            // Selecting the last row scrolls the column to its end, which must load the next page
            // until the column holds 22 cards.
            open.setSelection(open.getCount() - 1);
            Screens.idleUntil(() -> titles(open).size() == 22, 10000);
        } finally {
            // All jobs whose title starts with the added prefix are deleted in one call, even if
            // the test failed before loading.
            ZCReport jobs = ZOHOCreatorReportUtil.INSTANCE.getReport(true, new ZCComponent("acme", "field_service", ZCComponentType.REPORT, "All Jobs", "All_Jobs", 5000002), -1);
            List<Long> added = new ArrayList<>();
            for (ZCRecord record : jobs.getRecords()) {
                if (record.getRecordValueMap().get("Title").getDisplayValue().startsWith("Survey site ")) {
                    added.add(record.getRecordId());
                }
            }
            jobs.deleteRecords(added, true);
        }
    }

    @Test
    public void addressOpensTheAppsOwnMapThroughItsManifestAlias() throws Exception {
        // The pivot report is opened only to have a ReportActivity to start the address intent
        // from.
        ReportActivity activity = open(user, application, "Jobs_Pivot");
        ZCViewUtil.openAddressInGoogleMap(activity, "42.3588", "-71.0578", "1 Main St, Boston");

        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowLocationInMapActivity.class.getName(), activity.getPackageManager().resolveActivity(intent, 0).activityInfo.targetActivity);
        // The same intent is used to build the map activity, which must show the address text.
        Activity map = Robolectric.buildActivity(ShowLocationInMapActivity.class, intent).setup().get();
        assertNotNull(waitForText(map.findViewById(R.id.mapAddressText), "1 Main St, Boston"));
    }

    @Test
    public void pivotReportLoadsThePivotPageOfTheServer() throws Exception {
        ReportActivity activity = open(user, application, "Jobs_Pivot");
        WebView[] pivot = new WebView[1];
        // The view is looked up again on each poll because it may be added later; the loaded URL
        // must start with the test server's base URL.
        Screens.idleUntil(() -> (pivot[0] = activity.findViewById(R.id.pivot_view)) != null && Shadows.shadowOf(pivot[0]).getLastLoadedUrl() != null, 10000);
        assertTrue(Shadows.shadowOf(pivot[0]).getLastLoadedUrl().startsWith(TestServer.baseUrl()));
    }

    @Test
    public void recordsOfALaterPageJoinTheGroupOfTheirGroupByValue() throws Exception {
        // The first page holds records of two statuses grouped by Status, with has_more set, and
        // the second page adds one more Open record.
        String fields = "[{\"link_name\":\"Title\",\"display_name\":\"Title\",\"type\":1},{\"link_name\":\"Status\",\"display_name\":\"Status\",\"type\":1}]";
        ZCReport report = (ZCReport) JSONParserKt.parseForView("{\"code\":3000,\"has_more\":true,\"meta\":{\"link_name\":\"Jobs\",\"report_type\":\"list\",\"fields\":" + fields
                + ",\"groupby\":[{\"field\":\"Status\",\"ascending\":true}]},\"data\":[{\"ID\":\"1\",\"Title\":\"a\",\"Status\":\"Open\"},{\"ID\":\"2\",\"Title\":\"b\",\"Status\":\"Done\"}]}",
                "field_service", "acme", ZCComponentType.REPORT, 0, 0, true, null, false, null);
        JSONParserKt.parseAndAddRecords("{\"code\":3000,\"data\":[{\"ID\":\"3\",\"Title\":\"c\",\"Status\":\"Open\"}]}", report, true);

        // Still two groups afterwards, with the Open group at index 0 holding two records, so the
        // later record joined its existing group instead of forming a third.
        assertTrue(report.isGrouped());
        assertEquals(2, report.getGroups().size());
        assertEquals(Arrays.asList("Open"), report.getGroups().get(0).getGroupHeaderValues());
        assertEquals(2, report.getGroups().get(0).getGroupRecords().size());
    }

    @Test
    public void kanbanOpensTheScriptsUrlOnceItsScriptRefreshHasReloaded() throws Exception {
        ReportActivity activity = open(user, application, "Jobs_Board");
        assertNotNull(waitForText(activity.findViewById(R.id.kanban_viewpager), "Fix garden tap"));
        KanbanViewFragment fragment = (KanbanViewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_place);

        // A refresh carrying one open-url action must start an activity; the wait polls with peek
        // so the intent stays queued for the read below.
        fragment.handleScriptRefresh(new ArrayList<>(Arrays.asList(new ZCOpenUrl("https://example.com/after-refresh", "New window"))));
        Screens.idleUntil(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null, 10000);

        Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
        // The started intent may be a chooser wrapping the view intent, so it is unwrapped from
        // EXTRA_INTENT before its data is compared.
        Intent target = Intent.ACTION_CHOOSER.equals(opened.getAction()) ? (Intent) opened.getParcelableExtra(Intent.EXTRA_INTENT) : opened;
        assertEquals("https://example.com/after-refresh", target.getDataString());
    }
}
