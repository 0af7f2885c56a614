/*
 * Robolectric tests that open reports of the signed-in user's application in ReportActivity and
 * check the list, record actions, the error page of a report gone from the server, and record
 * comments. open finds a component by link name in the application's sections, makes it current in
 * the framework's singleton and builds the activity; the other test class reuses it together with
 * waitForText. waitForText and findText poll the view tree for a shown TextView holding a text,
 * idling the main looper between tries. The comment tests first open the report so its records are
 * read, then pass the report and its first record to RecordCommentsActivity through ZCBaseUtil
 * user objects.
 */
package com.zoho.creator.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.components.form.ZCButton;
import com.zoho.creator.framework.model.components.form.ZCButtonType;
import com.zoho.creator.framework.model.components.form.ZCForm;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZCFileUtil;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil;
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil;
import com.zoho.creator.report.base.R;
import com.zoho.creator.report.base.RecordCommentsActivity;
import com.zoho.creator.report.base.ReportActivity;
import com.zoho.creator.report.base.ZCViewUtil;
import com.zoho.creator.report.listreport.ListReportFragment;
import com.zoho.creator.uibase.ZCBaseUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import testsupport.Screens;
import testsupport.SignedInTest;

/**
 * Reports opened in ReportActivity against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest extends SignedInTest {

    private ReportActivity open(String linkName) throws Exception {
        return open(user, application, linkName);
    }

    /**
     * If several components share the link name, the last one is made current; with no match the
     * current component is left as it was, so the activity opens whatever was set before.
     */
    static ReportActivity open(ZOHOUser user, ZCApplication application, String linkName) throws Exception {
        for (ZCSection section : ZOHOCreator.getSectionList(application, true)) {
            for (ZCComponent component : section.getComponents()) {
                if (linkName.equals(component.getComponentLinkName())) {
                    ZOHOCreator.INSTANCE.setCurrentApplication(application);
                    ZOHOCreator.INSTANCE.setCurrentComponent(component);
                }
            }
        }
        ZOHOCreator.INSTANCE.setIsAppMemoryNotCleared(true);
        // Only the user travels in the intent, as the ZOHOUSER extra; the component reaches the
        // activity through the singleton set above.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class).putExtra("ZOHOUSER", user);
        return Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
    }

    /**
     * Up to 200 tries with 50 ms sleeps, about 10 s; returns null on timeout, so callers assert
     * not-null.
     */
    static TextView waitForText(View root, String text) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            TextView found = findText(root, text);
            if (found != null) {
                return found;
            }
            Thread.sleep(50);
        }
        return null;
    }

    static TextView findText(View view, String text) {
        // Matches by contains, not equality, and only on shown views, so text in a view or
        // ancestor that is not visible is skipped; the first match in depth-first order wins.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void listReportShowsTheStoredRecords() throws Exception {
        ReportActivity activity = open("All_Jobs");

        List<String> titles = new ArrayList<>();
        // The titles are gathered again until a round finds at least one record; adapter items
        // that are not ZCRecord, such as headers, are skipped.
        for (int i = 0; i < 200 && titles.isEmpty(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            ListView listView = activity.findViewById(R.id.listview);
            for (int j = 0; listView != null && listView.getAdapter() != null && j < listView.getAdapter().getCount(); j++) {
                Object item = listView.getAdapter().getItem(j);
                if (item instanceof ZCRecord) {
                    titles.add(((ZCRecord) item).getRecordValueMap().get("Title").getDisplayValue());
                }
            }
            Thread.sleep(50);
        }
        // Exactly these two jobs, in this order.
        assertEquals(Arrays.asList("Replace breaker panel", "Fix garden tap"), titles);
        assertNotNull(waitForText(activity.findViewById(R.id.listview), "Northwind Traders"));
    }

    private static ListView rows(ReportActivity activity, String title) throws InterruptedException {
        // Waiting for the title to show means the list is filled before it is returned.
        assertNotNull(waitForText(activity.getWindow().getDecorView(), title));
        return activity.findViewById(R.id.listview);
    }

    /**
     * Unlike act in ReportFilesJobsTest, the first match is taken; the header count is subtracted
     * to give the record position executeAction expects, and an unlisted title fails the test.
     */
    private static int position(ListView listView, String title) {
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            Object item = listView.getAdapter().getItem(i);
            if (item instanceof ZCRecord && title.equals(((ZCRecord) item).getRecordValueMap().get("Title").getDisplayValue())) {
                return i - listView.getHeaderViewsCount();
            }
        }
        throw new AssertionError(title + " not listed");
    }

    @Test
    public void tappedRecordOpensItsSummaryWithTheRecordsFields() throws Exception {
        ReportActivity activity = open("All_Jobs");
        ListView listView = rows(activity, "Replace breaker panel");
        int position = position(listView, "Replace breaker panel");
        ListReportFragment fragment = (ListReportFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_place);
        ZCViewUtil.executeAction(activity, fragment, new ZCAction(ZCActionType.RECORD_SUMMARY, "Go to Record Summary", "78900000000001"),
                position, -1, -1, (com.baoyz.swipemenulistview.SwipeMenuListView) listView, fragment.getZCView(), false, fragment, false);

        android.app.Activity summary = Screens.next(activity, 10000);
        assertEquals("DetailViewListActivity", summary.getClass().getSimpleName());
        assertNotNull(waitForText(summary.getWindow().getDecorView(), "Northwind Traders"));
    }

    @Test
    public void callActionDialsTheRecordsNumberWithItsOwnCountryCode() throws Exception {
        ReportActivity activity = open("All_Jobs");
        ListView listView = rows(activity, "Replace breaker panel");
        ListReportFragment fragment = (ListReportFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_place);
        // The action's only field link name is Phone, so the call reads the record's Phone value.
        ZCAction call = new ZCAction(ZCActionType.MAKE_A_PHONE_CALL, "Call", "20");
        call.setActionFieldLinkNames(Arrays.asList("Phone"));

        ZCViewUtil.executeAction(activity, fragment, call, position(listView, "Replace breaker panel"), -1, -1, null, fragment.getZCView(), false, fragment, false);
        // The dial intent is read from the started activity's EXTRA_INTENT, not from the started
        // intent itself.
        Intent dial = Shadows.shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number carries the record's own country code, +1, followed by a space.
        assertEquals("tel:+1 6175550100", dial.getDataString());
    }

    @Test
    public void deleteActionRemovesTheRecordOnTheServer() throws Exception {
        // A new job is submitted first, so the delete removes it and not one of the two jobs the
        // other tests expect.
        ZCForm form = ZOHOCreatorFormUtil.getSelectedForm(component("Jobs"), true);
        form.getZCFieldByLinkName("Title").getRecordValue().setValue("Paint the fence");
        for (ZCButton button : form.getButtons()) {
            if (button.getButtonType() == ZCButtonType.SUBMIT) {
                ZOHOCreatorFormUtil.submitForm(button, true);
            }
        }
        ReportActivity activity = open("All_Jobs");
        ListView listView = rows(activity, "Paint the fence");
        ListReportFragment fragment = (ListReportFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_place);

        ZCViewUtil.executeAction(activity, fragment, new ZCAction(ZCActionType.DELETE, "Delete", "78900000000103"),
                position(listView, "Paint the fence"), -1, -1, null, fragment.getZCView(), false, fragment, false);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();

        // Starts with the title present so the loop runs; each round reads the report again, up to
        // 100 rounds of 50 ms, until the title is gone.
        List<String> titles = new ArrayList<>(Arrays.asList("Paint the fence"));
        for (int i = 0; i < 100 && titles.contains("Paint the fence"); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            titles.clear();
            for (ZCRecord record : ZOHOCreatorReportUtil.INSTANCE.getReport(true, component("All_Jobs"), -1).getRecords()) {
                titles.add(record.getRecordValueMap().get("Title").getDisplayValue());
            }
        }
        assertEquals(Arrays.asList("Replace breaker panel", "Fix garden tap"), titles);
    }

    @Test
    public void reportTheServerNoLongerHasShowsTheErrorPageWithReportThisIssue() throws Exception {
        // listed when the sections were read, removed on the server since
        ZOHOCreator.INSTANCE.setCurrentApplication(application);
        // Set directly rather than through open, which only picks components found in the
        // sections.
        ZOHOCreator.INSTANCE.setCurrentComponent(new ZCComponent("acme", "field_service", ZCComponentType.REPORT, "Old Jobs", "Old_Jobs", 1));
        ZOHOCreator.INSTANCE.setIsAppMemoryNotCleared(true);
        ReportActivity activity = Robolectric.buildActivity(ReportActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class).putExtra("ZOHOUSER", user)).setup().get();

        View errorPage = activity.findViewById(R.id.networkerrorlayout);
        // The error view is looked up once; only whether it is shown is polled.
        Screens.idleUntil(() -> errorPage != null && errorPage.isShown(), 10000);
        // the SDK raises its own message for the server's "no such view" answer
        assertEquals(ZOHOCreator.getResourceString().getString("an_error_has_occured"), ((TextView) errorPage.findViewById(R.id.networkerrormessage)).getText().toString());
        assertTrue(errorPage.findViewById(R.id.btnReportThisIssue).isShown());
    }

    /**
     * Same lookup as open, but returns the first match and changes no current state; an unknown
     * link name fails with that name as the message.
     */
    private ZCComponent component(String linkName) throws Exception {
        for (ZCSection section : ZOHOCreator.getSectionList(application, true)) {
            for (ZCComponent component : section.getComponents()) {
                if (linkName.equals(component.getComponentLinkName())) {
                    return component;
                }
            }
        }
        throw new AssertionError(linkName);
    }

    /** The first job of a report that has read its records, handed to the comments screen as the report hands it. */
    private ZCRecord recordToComment() throws Exception {
        // open makes All_Jobs the current component, which the next line reads.
        assertNotNull(waitForText(open("All_Jobs").findViewById(R.id.fragment_place), "Replace breaker panel"));
        ZCReport report = ZOHOCreatorReportUtil.INSTANCE.getReport(true, ZOHOCreator.INSTANCE.getCurrentComponent(), -1);
        // The comments activity is built without extras, so both objects must be set before it is
        // built.
        ZCBaseUtil.setUserObject("ZCReportKey", report);
        ZCBaseUtil.setUserObject("ZCRecordCommentsKey", report.getRecords().get(0));
        // The same record object that was handed over is returned, so its comment count shows
        // changes the screen makes to it.
        return report.getRecords().get(0);
    }

    private static void send(RecordCommentsActivity activity, String comment) {
        ((EditText) activity.findViewById(R.id.comment_edittext)).setText(comment);
        activity.findViewById(R.id.comment_send_btn).performClick();
    }

    @Test
    public void commentAddedToARecordIsShownAfterTheServerStoresIt() throws Exception {
        ZCRecord record = recordToComment();
        int comments = record.getCommentsCount();
        RecordCommentsActivity activity = Robolectric.buildActivity(RecordCommentsActivity.class).setup().get();
        // The idle lets the screen's initial work posted to the main looper run before a comment
        // is sent.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        send(activity, "Panel ordered");

        assertNotNull(waitForText(activity.findViewById(R.id.comments_recyclerview), "Panel ordered"));
        assertEquals(comments + 1, record.getCommentsCount());
    }

    @Test
    public void commentsScreenStaysOpenWhenTheDeviceTurns() throws Exception {
        recordToComment();
        // The controller is kept so that recreate can be called on it.
        ActivityController<RecordCommentsActivity> comments = Robolectric.buildActivity(RecordCommentsActivity.class).setup();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // a turn of the device re-creates the screen
        RecordCommentsActivity turned = comments.recreate().get();

        assertFalse(turned.isFinishing());
        send(turned, "Fuse replaced");
        assertNotNull(waitForText(turned.findViewById(R.id.comments_recyclerview), "Fuse replaced"));
    }

    @Test
    public void commentSentWhileTheCommentsStillLoadIsStoredAndCountedOnce() throws Exception {
        ZCRecord record = recordToComment();
        int comments = record.getCommentsCount();
        // a slow network: the comments' load waits in the background queue until the comment is sent
        CountDownLatch slowNetwork = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs one task at a time, so work the screen queues there waits behind
        // this blocked task.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                slowNetwork.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        RecordCommentsActivity activity = Robolectric.buildActivity(RecordCommentsActivity.class).setup().get();
        // The comment is sent before the latch is released, so the send overlaps a load that is
        // still queued.
        send(activity, "Meter read");
        slowNetwork.countDown();

        assertNotNull(waitForText(activity.findViewById(R.id.comments_recyclerview), "Meter read"));
        // Both the report read again and the held record must be exactly one comment higher, so
        // the comment is neither lost nor counted twice.
        ZCReport reread = ZOHOCreatorReportUtil.INSTANCE.getReport(true, ZOHOCreator.INSTANCE.getCurrentComponent(), -1);
        assertEquals(comments + 1, reread.getRecords().get(0).getCommentsCount());
        assertEquals(comments + 1, record.getCommentsCount());
    }
}
