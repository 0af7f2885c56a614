/*
 * Robolectric tests of the app's start-up and sign-in plumbing, and of its approval, notification,
 * push-choice and sign-out screens, most of them signed in through TestServer.login. The tests
 * read and change process-wide state: the OAuth provider setting, the user's storage, and the
 * framework singleton's current application and component. For that reason, resetProvider puts the
 * provider back after each test. Screen flows open activities with open, tap views, and then poll
 * with Screens.idleUntil or waitForText until the expected text or dialog shows. Several tests
 * finish by reading the result back through the framework rather than the UI.
 */
package com.dalbetix.daaaasi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.robolectric.RuntimeEnvironment;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZCFileUtil;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.ProximaNovaEditText;
import com.zoho.creator.uibase.ZCBaseUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import testsupport.Screens;
import testsupport.TestServer;

@RunWith(RobolectricTestRunner.class)
public class AppBaseJobsTest {

    @After
    public void resetProvider() {
        // Puts provider 1 back after every test, because theChosenProviderSignsTheAppIn leaves
        // provider 2, which yields no provider at all, for whatever test runs next.
        CreatorOAuthUtil.setDefaultOAuthProvider(1);
    }

    @Test
    public void theChosenProviderSignsTheAppIn() {
        // This first check of the starting provider relies on the @After reset having run after
        // any earlier test.
        assertTrue(CreatorOAuthUtil.getOAuthProvider() instanceof ClientPortalOAuthImpl);
        CreatorOAuthUtil.setDefaultOAuthProvider(3);
        assertTrue(CreatorOAuthUtil.getOAuthProvider() instanceof AutomationOAuthProvider);
        CreatorOAuthUtil.setDefaultOAuthProvider(2);
        assertNull(CreatorOAuthUtil.getOAuthProvider());
    }

    @Test
    public void aStoredTokenKeepsTheUserSignedInUntilLogout() {
        // The storage is built on the application context and installed on the user class, so the
        // login checks below read from it.
        MobileUserStorage storage = new MobileUserStorage(RuntimeEnvironment.getApplication());
        ZOHOUser.setUserStorage(storage);
        assertFalse(ZOHOUser.isUserLoggedIn());
        // where the splash screens' setup dialog keeps a typed token
        RuntimeEnvironment.getApplication().getSharedPreferences("Login", 0).edit().putString("zohoAuthToken", "token-1").commit();
        // The data centre saved here supplies the prefix that is read back below.
        storage.saveDataCenter("eu", "zoho.eu", "true");
        assertTrue(ZOHOUser.isUserLoggedIn());
        assertEquals("eu", ZOHOUser.Companion.getDclPfx());

        // Removing the token signs the user out and also clears the data-centre prefix.
        storage.removeAuthToken();
        assertFalse(ZOHOUser.isUserLoggedIn());
        assertNull(ZOHOUser.Companion.getDclPfx());
    }

    @Test
    public void theNetworkReturningStartsTheOfflineSyncOnlyForASignedInUser() {
        ZCreatorApplication application = (ZCreatorApplication) RuntimeEnvironment.getApplication();
        MobileUserStorage storage = new MobileUserStorage(application);
        ZOHOUser.setUserStorage(storage);
        // The receiver is called directly with a connectivity intent. Robolectric records started
        // services instead of running them, so the checks below read that record.
        Intent connectivityChange = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);

        new NetworkChangeReceiver().onReceive(application, connectivityChange);
        // Without a stored token, the receiver starts nothing.
        assertNull(shadowOf(application).getNextStartedService());

        storage.saveAuthToken("token-1");
        new NetworkChangeReceiver().onReceive(application, connectivityChange);
        // Once a token is saved, the same broadcast starts OfflineService.
        assertEquals(OfflineService.class.getName(), shadowOf(application).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void theLauncherOpensOnTheBundledPortal() {
        // Launched with a bare ACTION_MAIN intent, as the launcher sends it; setup runs the
        // activity through create, start and resume.
        SplashScreenForCustomerPortal splash = Robolectric.buildActivity(SplashScreenForCustomerPortal.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        ProximaNovaEditText portalField = splash.findViewById(R.id.appidedittext);
        assertEquals("Field Service", portalField.getText().toString());
        // The prefilled portal field cannot take focus, so it cannot be edited.
        assertFalse(portalField.isFocusable());
    }

    private static void waitForText(Activity activity, String text) {
        try {
            // Polls for up to 30 s. On a timeout, the error is rethrown with the whole screen
            // text, so the failure shows what was on screen instead.
            Screens.idleUntil(() -> Screens.text(activity).contains(text), 30000);
        } catch (AssertionError e) {
            throw new AssertionError(text + " not shown:\n" + Screens.text(activity));
        }
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setClass points the intent at the activity, so callers pass only the extras; setup takes
        // the activity to the resumed state before it is returned.
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    @Test(timeout = 60000)
    public void theAllAppsHomeListsTheApplications() throws Exception {
        // Signs in, opens the all-apps home and reads the application on its first tile.
        TestServer.login();
        TouchyGridView grid = Screens.allAppsHome().findViewById(R.id.gridView1);
        assertEquals("Field Service", ((ZCApplication) grid.getAdapter().getItem(0)).getAppName());
    }

    @Test(timeout = 60000)
    public void aPendingApprovalIsListedAndApprovedWithAComment() throws Exception {
        ZOHOUser user = TestServer.login();
        ZCApplication application = new ZCApplication("acme", "Field Service", "field_service", false, null);
        List<ZCSection> sections = ZOHOCreator.getSectionList(application, true);
        // Besides the extras passed to the activity, the current application and component are set
        // on the framework singleton, and that state persists past this test.
        ZOHOCreator.INSTANCE.setCurrentApplication(application);
        ZOHOCreator.INSTANCE.setCurrentComponent(Screens.component(sections, "zc_pending"));
        ApprovalTasksActivity tasks = open(ApprovalTasksActivity.class, new Intent().putExtra("ZOHOUSER", user).putExtra("ZCCOMPONENT", Screens.component(sections, "zc_pending")));
        waitForText(tasks, "Replace breaker panel");
        // requested at 10:15 (data.json), shown on the clock the list uses
        waitForText(tasks, "10:15 " + tasks.getString(R.string.calendar_label_am));
        ListView list = tasks.findViewById(R.id.listview);
        // Taps list position 1; the summary opened from it must show the same task title.
        list.performItemClick(null, 1, 1);
        Activity summary = Screens.next(tasks, 10000);
        waitForText(summary, "Replace breaker panel");
        summary.findViewById(R.id.action_review).performClick();
        // The comment field exists only after Review is tapped, so the test polls for it instead
        // of looking it up once.
        Screens.idleUntil(() -> summary.findViewById(R.id.comment_edit_text) != null, 10000);
        ((EditText) summary.findViewById(R.id.comment_edit_text)).setText("Parts ordered");
        summary.findViewById(R.id.action_approve_recall).performClick();
        // the person waits for the app's own word that the task is approved
        String approved = summary.getString(R.string.approval_message_taskapproved);
        // Completion is detected when the latest dialog's view tree contains the app's own
        // approved message, not after a fixed delay.
        Screens.idleUntil(() -> ShadowDialog.getLatestDialog() != null && Screens.tree(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(approved), 30000);

        // The typed comment is read back from approval details fetched through the framework, in
        // the second history entry.
        assertEquals("Parts ordered", ZOHOCreator.getApprovalDetails("acme", "field_service", "Jobs", 3000000000011L, "6000000000001")
                .getRecordApprovalHistoryList().get(1).getComments());
    }

    /** Scrolls to the listed task that reads the title, taps it, reviews it and taps the action; waits for the app's word. */
    private static void review(ApprovalTasksActivity tasks, String title, int action, int message) throws Exception {
        ListView list = tasks.findViewById(R.id.listview);
        // A one-element array lets the lambda set the index; when the wait returns true, it holds
        // the matching row.
        int[] row = {0};
        Screens.idleUntil(() -> {
            for (row[0] = 0; list.getAdapter() != null && row[0] < list.getAdapter().getCount(); row[0]++) {
                // getView builds a fresh row for each position, so rows scrolled out of view are
                // searched too. The loop restarts from 0 on every poll while the adapter is unset
                // or still filling.
                if (Screens.tree(list.getAdapter().getView(row[0], null, list)).contains(title)) {
                    return true;
                }
            }
            return false;
        }, 30000);
        list.performItemClick(null, row[0], row[0]);
        Activity summary = Screens.next(tasks, 10000);
        Screens.idleUntil(() -> summary.findViewById(R.id.action_review).isShown(), 10000); // the task has loaded
        summary.findViewById(R.id.action_review).performClick();
        // The reject or approve button appears only after Review is tapped, so the test waits for
        // it before clicking.
        Screens.idleUntil(() -> summary.findViewById(action) != null, 10000);
        summary.findViewById(action).performClick();
        String said = summary.getString(message);
        // Returns only once the latest dialog shows the app's message for that action.
        Screens.idleUntil(() -> ShadowDialog.getLatestDialog() != null && Screens.tree(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(said), 30000);
    }

    /** Picks the form in the approvals screen's form filter. */
    private static void filterBy(ApprovalTasksActivity tasks, String form) {
        tasks.findViewById(R.id.actionBarSecondaryTitleView).performClick();
        // The filter opens as a dialog whose RadioGroup holds the form names.
        android.widget.RadioGroup forms = Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.widget.RadioGroup.class);
        for (int i = 0; i < forms.getChildCount(); i++) {
            // Every radio button whose text equals the form exactly is clicked. No wait follows,
            // so callers wait for the text they expect.
            if (forms.getChildAt(i) instanceof android.widget.RadioButton && form.equals(((android.widget.RadioButton) forms.getChildAt(i)).getText().toString())) {
                forms.getChildAt(i).performClick();
            }
        }
    }

    @Test(timeout = 90000)
    public void anApprovedAndARejectedTaskAreListedUnderCompletedApprovalsEachUnderItsForm() throws Exception {
        ZOHOUser user = TestServer.login();
        List<ZCSection> sections = ZOHOCreator.getSectionList(new ZCApplication("acme", "Field Service", "field_service", false, null), true);
        ApprovalTasksActivity pending = open(ApprovalTasksActivity.class, new Intent().putExtra("ZOHOUSER", user).putExtra("ZCCOMPONENT", Screens.component(sections, "zc_pending")));
        // Both tasks are reviewed on the same pending screen; review finds each task by its title,
        // so their order in the list does not matter.
        review(pending, "Part 01", R.id.action_reject, R.string.approval_message_taskrejected); // a task of a one-field form
        review(pending, "Fix garden tap", R.id.action_approve_recall, R.string.approval_message_taskapproved);

        ApprovalTasksActivity completed = open(ApprovalTasksActivity.class, new Intent().putExtra("ZOHOUSER", user).putExtra("ZCCOMPONENT", Screens.component(sections, "zc_completed")));
        waitForText(completed, completed.getString(R.string.approval_message_noapprovaltask)); // the first form, Visit, has none
        // Each filter must show its own task and hide the other, so the approved task and the
        // rejected task are listed under separate forms.
        filterBy(completed, "Job");
        waitForText(completed, "Fix garden tap");
        assertFalse(Screens.text(completed).contains("Part 01"));
        filterBy(completed, "Part");
        waitForText(completed, "Part 01");
        assertFalse(Screens.text(completed).contains("Fix garden tap"));
    }

    @Test(timeout = 60000)
    public void theNotificationsScreenListsTheServersNotifications() throws Exception {
        ZOHOUser user = TestServer.login();
        // The screen chosen by LOAD_SCREEN 102 must list a notification with this title.
        DashboardOptionsActivity options = open(DashboardOptionsActivity.class, new Intent().putExtra("LOAD_SCREEN", 102).putExtra("ZOHOUSER", user));
        waitForText(options, "Fix garden tap");
    }

    @Test(timeout = 60000)
    public void aReportsPushChoiceReachesTheServer() throws Exception {
        TestServer.login();
        ZCApplication application = new ZCApplication("acme", "Field Service", "field_service", false, null);
        List<ZCSection> sections = ZOHOCreator.getSectionList(application, true);
        ZOHOCreator.INSTANCE.setCurrentApplication(application);
        ZOHOCreator.INSTANCE.setCurrentSectionList(sections);
        // Hands the section list to the screen through ZCBaseUtil, under this key, before the
        // screen opens.
        ZCBaseUtil.setUserObject("COMPONENTSELECTFORPUSHNOTIFICATION_ZCSECTIONS", sections);
        ComponentSelectForPushNotification screen = open(ComponentSelectForPushNotification.class, new Intent());
        ListView list = screen.findViewById(R.id.list_view_component_select_push_notification);
        // Starts at position 1 and taps every item whose component link name is All_Customers;
        // only items from position 1 on are cast to ZCComponent.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            if ("All_Customers".equals(((ZCComponent) list.getAdapter().getItem(i)).getComponentLinkName())) {
                list.performItemClick(null, i, i);
            }
        }
        screen.findViewById(R.id.doneActionLayout).performClick();
        // The done tap works asynchronously, so the test waits for the screen to finish before
        // checking.
        Screens.idleUntil(screen::isFinishing, 30000);

        // A section list fetched again must show notifications enabled for All_Customers.
        assertTrue(Screens.component(ZOHOCreator.getSectionList(application, true), "All_Customers").isNotificationEnabled());
    }

    @Test(timeout = 60000)
    public void signingOutClearsTheUserAndReturnsToThePortalSplash() throws Exception {
        TestServer.login();
        ZohoCreatorDashBoardActivity home = open(ZohoCreatorDashBoardActivity.class, new Intent());
        // signOut asks for confirmation first, and the dialog's positive button is pressed to go
        // through with it.
        MobileUtil.signOut(home, false);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        ZCBaseUtil.getAlertDialogButton(confirm, AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits until the sign-out starts another activity, which must be the portal splash.
        Screens.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null, 30000);

        assertEquals(SplashScreenForCustomerPortal.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Both the framework's current user and the user class's login state must be cleared.
        assertNull(ZOHOCreator.INSTANCE.getCurrentUser());
        assertFalse(ZOHOUser.isUserLoggedIn());
    }
}
