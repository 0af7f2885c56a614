/*
 * Robolectric tests of the dashboard's side screens and background jobs: recents, offline entries
 * and their sync, favourites, the application gallery, the all-apps filter and search, offline
 * file downloads, notifications, push messages, scheduled update jobs, shortcuts and portal links.
 * Most tests call signIn, which installs a records database helper and makes an application and
 * its sections current on the framework singleton. The @After hook turns the network back on and
 * drops that helper. Robolectric only records started activities and services, so the tests build
 * the next activity or service themselves from the recorded intent.
 */
package com.dalbetix.daaaasi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;

import com.baoyz.swipemenulistview.SwipeMenuLayout;
import com.google.firebase.messaging.RemoteMessage;
import com.zoho.creator.form.FormActivity;
import com.zoho.creator.form.FormFragment;
import com.zoho.creator.form.ZCFormUtil;
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil;
import com.zoho.creator.page.PageActivity;
import com.zoho.creator.report.base.DetailViewListActivity;
import com.zoho.creator.report.base.FileDownloadService;
import com.zoho.creator.report.base.ReportActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import testsupport.Screens;
import testsupport.TestServer;

@RunWith(RobolectricTestRunner.class)
public class DashboardJobsTest {

    /**
     * Set by signIn; the recents test sets sections itself, from the dashboard it reaches.
     */
    private ZCApplication application;
    private ZOHOUser user;
    private List<ZCSection> sections;

    private void signIn() throws Exception {
        // The helper is installed before login, so the records, offline entries and favourites
        // this test makes go to a helper on this test's own data directory.
        ZOHOCreator.INSTANCE.setRecordsDBHelper(new RecordsDBHelper(RuntimeEnvironment.getApplication()));
        user = TestServer.login();
        // Uses the first application the refreshed list returns; its section list is fetched as
        // well, and both are made current.
        application = ZOHOCreator.getApplicationList(true).get(0);
        sections = ZOHOCreator.getSelectedApplicationDetails(application, true);
        ZOHOCreator.INSTANCE.setCurrentApplication(application);
        ZOHOCreator.INSTANCE.setCurrentSectionList(sections);
    }

    @After
    public void networkBackAndNextTestGetsItsOwnDatabase() {
        // Tests turn the network off to force offline saves, so it is restored here; dropping the
        // helper makes the next signIn create a new one.
        setNetwork(true);
        ZOHOCreator.INSTANCE.setRecordsDBHelper(null);
    }

    private static void setNetwork(boolean connected) {
        // A connected Wi-Fi NetworkInfo means the device is online; a null active network means it
        // is offline.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    private DashboardOptionsActivity options(int screen) {
        // The LOAD_SCREEN code chooses which options screen opens, and the user goes along as an
        // extra.
        return open(DashboardOptionsActivity.class, new Intent().putExtra("LOAD_SCREEN", screen).putExtra("ZOHOUSER", user));
    }

    private static void waitForText(Activity activity, String text) {
        try {
            // On a timeout, the error carries the screen's whole text.
            Screens.idleUntil(() -> Screens.text(activity).contains(text), 30000);
        } catch (AssertionError e) {
            throw new AssertionError(text + " not shown:\n" + Screens.text(activity));
        }
    }

    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static String customerName(ZCRecord record) {
        // Returns the first Customer_Name value, or null if the record has no such field.
        for (ZCRecordValue value : record.getValues()) {
            if ("Customer_Name".equals(value.getField().getFieldName())) {
                return value.getValue();
            }
        }
        return null;
    }

    private boolean serverHasCustomer(String name) throws Exception {
        // Fetches the All_Customers report afresh and scans every record, so it sees what the
        // server holds now rather than what a screen showed.
        for (ZCRecord record : ZOHOCreatorReportUtil.INSTANCE.getReport(true, Screens.component(sections, "All_Customers"), -1).getRecords()) {
            if (name.equals(customerName(record))) {
                return true;
            }
        }
        return false;
    }

    /** Opens the Customers form online (which stores it for offline use), goes offline and submits a customer. */
    private void submitCustomerOffline(String name) throws Exception {
        ZOHOCreator.INSTANCE.setCurrentComponent(Screens.component(sections, "Customers"));
        FormActivity form = open(FormActivity.class, new Intent().putExtra("ZOHOUSER", user));
        FormFragment fragment = (FormFragment) form.getSupportFragmentManager().findFragmentById(com.zoho.creator.form.R.id.fragment_place);
        View decor = form.getWindow().getDecorView();
        // Waits for the name field to be built while still online, then cuts the network so that
        // the submit below is saved offline.
        Screens.idleUntil(() -> decor.findViewWithTag("Customer_Name") != null, 30000);
        setNetwork(false);
        ((EditText) decor.findViewWithTag("Customer_Name").findViewById(com.zoho.creator.form.R.id.fieldValueEditText)).setText(name);
        // Submits through the fragment's own button handler rather than by tapping a view.
        fragment.doButtonClick(ZCFormUtil.getBulkSubmitEntryEditSubmitBtn(), false);
        // The save is done once the offline entry count is above zero, which means the entry was
        // stored locally.
        Screens.idleUntil(() -> ZOHOCreator.INSTANCE.getRecordDBHelper().getAllEntriesMadeOfflineCount() > 0, 30000);
    }

    @Test(timeout = 90000)
    public void aRecentlyVisitedComponentIsListedAndItsOpenMenuOpensItsApplication() throws Exception {
        // the recents database helper is a process-wide singleton, and each test has a fresh data directory
        ReflectionHelpers.setStaticField(ZCAccessedComponentsDb.class, "zcAccessedComponentsDbInstance", null);
        TestServer.start();
        ZOHOCreator.INSTANCE.logout(false); // an earlier test's user
        // Goes through the launcher and the sign-in, following each started screen to the
        // dashboard, instead of using signIn.
        Activity screen = Screens.signIn(Screens.launch());
        while (!(screen instanceof ApplicationDashBoardActivity)) {
            screen = Screens.next(screen, 30000);
        }
        ApplicationDashBoardActivity dashboard = (ApplicationDashBoardActivity) screen;
        waitForText(dashboard, "All Jobs");
        sections = ZOHOCreator.INSTANCE.getCurrentSectionList();
        // Opens two components from the dashboard; the recents screen must then list both of them.
        dashboard.startComponentIntent(Screens.component(sections, "Jobs"), false, false);
        dashboard.startComponentIntent(Screens.component(sections, "All_Jobs"), false, false);

        // Built through a controller that is kept until the end, so the screen can be paused,
        // stopped and destroyed once it has been checked.
        org.robolectric.android.controller.ActivityController<DashboardOptionsActivity> controller = Robolectric.buildActivity(DashboardOptionsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DashboardOptionsActivity.class).putExtra("LOAD_SCREEN", 100)
                        .putExtra("ZOHOUSER", ZOHOCreator.INSTANCE.getCurrentUser())).setup();
        DashboardOptionsActivity recents = controller.get();
        waitForText(recents, "All Jobs");
        waitForText(recents, "New Job");
        ListView list = recents.findViewById(R.id.recently_visited);
        // Taps the first button of the swipe menu on the All Jobs row; only rows that are
        // SwipeMenuLayouts are checked.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof SwipeMenuLayout && Screens.tree(list.getChildAt(i)).contains("All Jobs")) {
                ((ViewGroup) list.getChildAt(i).findViewById(3)).getChildAt(0).performClick();
            }
        }

        Intent opened = shadowOf(recents).getNextStartedActivity();
        // The open action restarts the dashboard with the component's link name as a deep-link
        // extra. Building that dashboard must lead on to a screen that shows a job record.
        assertEquals(ApplicationDashBoardActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("All_Jobs", opened.getStringExtra("DEEPLINKING_COMPONENT_LINK_NAME"));
        waitForText(Screens.next(Robolectric.buildActivity(ApplicationDashBoardActivity.class, opened).setup().get(), 30000), "Replace breaker panel");
        controller.pause().stop().destroy(); // leaving the screen ends its recents error mode
    }

    @Test(timeout = 90000)
    public void anEntryMadeOfflineIsListedAmongTheOfflineEntries() throws Exception {
        signIn();
        submitCustomerOffline("Offline Olga");
        DashboardOptionsActivity offline = options(101);
        waitForText(offline, "New Customer");
        ListView list = offline.findViewById(R.id.notifications_listview);
        // Item 0 is the application's name as a plain string.
        assertEquals("Field Service", list.getAdapter().getItem(0));
        list.performItemClick(null, 1, 1); // the app's header row, then its component
        Intent opened = shadowOf(offline).getNextStartedActivity();
        // Tapping the component opens the offline form, which must show the stored value.
        assertEquals(OfflineFormActivity.class.getName(), opened.getComponent().getClassName());
        waitForText(Robolectric.buildActivity(OfflineFormActivity.class, opened).setup().get(), "Offline Olga");
    }

    @Test(timeout = 90000)
    public void anOfflineEntryReachesTheServerWhenTheNetworkReturns() throws Exception {
        signIn();
        submitCustomerOffline("Offline Otto");
        // While the device is offline, the entry exists only locally.
        assertFalse(serverHasCustomer("Offline Otto"));

        setNetwork(true);
        ZCreatorApplication app = (ZCreatorApplication) RuntimeEnvironment.getApplication();
        // The receiver is called by hand, and the OfflineService start it records is then run with
        // create and startCommand, because Robolectric does not run started services.
        new NetworkChangeReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Intent sync = shadowOf(app).getNextStartedService();
        Robolectric.buildService(OfflineService.class, sync).create().startCommand(0, 1);
        // The sync is finished when no offline entries remain, and the server is then queried
        // again.
        Screens.idleUntil(() -> ZOHOCreator.INSTANCE.getRecordDBHelper().getAllEntriesMadeOfflineCount() == 0, 30000);

        assertTrue(serverHasCustomer("Offline Otto"));
    }

    @Test(timeout = 90000)
    public void aComponentMarkedFavouriteIsListedAndItsSwipeMenuRemovesIt() throws Exception {
        signIn();
        DashboardOptionsActivity favourites = options(104);
        // The screen starts with no favourites, as its empty-state label shows.
        waitForText(favourites, getString(R.string.favouritescreen_label_nofavorites));
        shadowOf(favourites).clickMenuItem(R.id.action_add);
        // The add action starts MarkFavoritesActivity for a result; its intent is peeked and used
        // to build that screen.
        Intent markIntent = shadowOf(favourites).peekNextStartedActivityForResult().intent;
        MarkFavoritesActivity mark = Robolectric.buildActivity(MarkFavoritesActivity.class, markIntent).setup().get();
        ListView list = Screens.find(mark.getWindow().getDecorView(), ListView.class);
        // Taps the first item, then waits for the list to grow past one item before looking for
        // All Jobs among the new rows.
        list.performItemClick(null, 0, 0);
        Screens.idleUntil(() -> list.getAdapter().getCount() > 1, 30000);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("All Jobs".equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
            }
        }
        // The result is handed back by hand, because Robolectric does not finish one activity into
        // another.
        shadowOf(favourites).receiveResult(markIntent, Activity.RESULT_OK, null);
        waitForText(favourites, "All Jobs");

        // The first button of this row's swipe menu removes the favourite; both the screen and the
        // records database must then be empty.
        SwipeMenuLayout row = Screens.find(favourites.findViewById(R.id.notifications_listview), SwipeMenuLayout.class);
        ((ViewGroup) row.findViewById(3)).getChildAt(0).performClick();
        waitForText(favourites, getString(R.string.favouritescreen_label_nofavorites));
        assertTrue(ZOHOCreator.INSTANCE.getRecordDBHelper().getFavoriteComponentsList().isEmpty());
    }

    @Test(timeout = 90000)
    public void aGalleryApplicationPickedIsInstalledAndListedOnTheHome() throws Exception {
        signIn();
        ZohoCreatorDashBoardActivity home = Screens.allAppsHome();
        android.view.MenuItem add = Screens.find(home.getWindow().getDecorView(), androidx.appcompat.widget.Toolbar.class)
                .getMenu().findItem(R.id.action_create_app_menu_item);
        // The create-app menu item must be shown, and its action view is what gets tapped.
        assertTrue(add.isVisible());
        add.getActionView().performClick();
        // The gallery is started for a result and is built here from the peeked intent.
        Intent galleryIntent = shadowOf(home).peekNextStartedActivityForResult().intent;
        DashboardOptionsActivity gallery = Robolectric.buildActivity(DashboardOptionsActivity.class, galleryIntent).setup().get();
        ListView list = Screens.find(gallery.findViewById(R.id.gallery_app_category_viewpager), ListView.class);
        waitForText(gallery, "Event Management");
        // Tapping the second row must finish the gallery with a result.
        list.getChildAt(1).performClick();
        assertTrue(gallery.isFinishing());

        // the home gets the pick back; once the server has set the application up, the home lists it
        shadowOf(home).receiveResult(galleryIntent, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
        TouchyGridView grid = home.findViewById(R.id.gridView1);
        // Done when an event_management application is listed with no installation task id.
        Screens.idleUntil(() -> {
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                ZCApplication listed = (ZCApplication) grid.getAdapter().getItem(i);
                if ("event_management".equals(listed.getAppLinkName()) && listed.getInstallationTaskId() == null) {
                    return true;
                }
            }
            return false;
        }, 30000);
    }

    @Test(timeout = 90000)
    public void theAllAppsHomeFilterPopupListsItsFiltersWithTheCurrentOneTicked() throws Exception {
        signIn();
        ZohoCreatorDashBoardActivity home = Screens.allAppsHome();
        home.findViewById(R.id.customToolbarTitleLayout).performClick();
        // The filter list is a PopupWindow, read from the latest one Robolectric recorded.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView filters = popup.getContentView().findViewById(R.id.spinnerlistView);
        // Rows are laid out asynchronously, so the test waits for them before reading row 0.
        Screens.idleUntil(() -> filters.getChildCount() > 0, 10000);
        View row = filters.getChildAt(0);
        // the server's applications are all the user's own
        assertEquals(getString(R.string.creatordashboard_label_ownedbyme),
                ((android.widget.TextView) row.findViewById(R.id.dashboard_App_Filter_Popup_FilterName_TextView)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.dashboard_App_Filter_Popup_Selection_ImageView).getVisibility());
        // an open popup would be laid out while the next test's application is still being made
        popup.dismiss();
    }

    @Test(timeout = 90000)
    public void theAllAppsHomeSearchKeepsOnlyTheMatchingApplications() throws Exception {
        signIn();
        ZohoCreatorDashBoardActivity home = Screens.allAppsHome();
        TouchyGridView grid = home.findViewById(R.id.gridView1);
        EditText search = home.findViewById(R.id.custom_Search_Layout_Search_EditText);
        // A search with no match shows the no-apps message; a later matching search must bring the
        // grid back with that application first.
        search.setText("inventory");
        waitForText(home, getString(R.string.creatordashboard_message_noappsfound));
        search.setText("service");
        Screens.idleUntil(() -> grid.getVisibility() == View.VISIBLE, 10000);
        assertEquals("Field Service", ((ZCApplication) grid.getAdapter().getItem(0)).getAppName());
    }

    @Test(timeout = 90000)
    public void anApplicationWithAnImageIconButNoLogoShowsTheDefaultImageOnItsTile() throws Exception {
        signIn();
        TouchyGridView grid = Screens.allAppsHome().findViewById(R.id.gridView1);
        ((ZCApplication) grid.getAdapter().getItem(0)).setAppIconType(2);
        // The icon type was changed on the listed application in place, and the tile is built
        // again with getView, so no reload is needed.
        ImageView image = grid.getAdapter().getView(0, null, grid).findViewById(R.id.grid_item_image);
        // The cast fails the test if the tile's drawable is not a bitmap.
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
    }

    @Test(timeout = 90000)
    public void theHomeResumesAPausedDownloadOfAnOfflineReportsFiles() throws Exception {
        signIn();
        // All Jobs is stored for offline use with its files' download paused
        ZCRecordsDBHelper db = ZOHOCreator.INSTANCE.getRecordDBHelper();
        // The view is stored under the table name zc_all_jobs, and that is the name the download
        // service must receive.
        db.insertViewDetails("zc_all_jobs", new ZCReport("acme", "field_service", ZCComponentType.REPORT, "All Jobs", "All_Jobs"), application);
        db.updateValuesInOfflineViewsDetailTable("view_details", "1", "STATUS", "zc_all_jobs");
        db.updateValuesInOfflineViewsDetailTable("view_details", "0", "FILES_DOWNLOAD_STATUS", "zc_all_jobs");
        Screens.allAppsHome();
        // Opening the home asks whether to resume the download; Screens.confirm is given the
        // resume button's label.
        Screens.confirm(getString(R.string.offline_report_files_download_resume_dialog_postivebtn_label));

        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The resume must start FileDownloadService for that table.
        assertEquals(FileDownloadService.class.getName(), download.getComponent().getClassName());
        assertEquals("zc_all_jobs", download.getStringExtra("TABLE_NAME"));
    }

    @Test(timeout = 90000)
    public void aListedNotificationTappedOpensItsRecord() throws Exception {
        signIn();
        DashboardOptionsActivity notifications = options(102);
        waitForText(notifications, "Fix garden tap");
        ListView list = notifications.findViewById(R.id.notifications_listview);
        // The tap passes the row view itself, and the next screen must show the same record title.
        list.performItemClick(list.getChildAt(0), 0, 0);

        waitForText(Screens.next(notifications, 10000), "Fix garden tap");
    }

    @Test(timeout = 90000)
    public void aPushMessagePostsANotificationThatOpensTheRecord() throws Exception {
        signIn();
        ZCreatorFirebaseMessagingService service = Robolectric.setupService(ZCreatorFirebaseMessagingService.class);
        // The push data is built from an rfid pair, a message containing HTML and a JSON addInfo.
        service.onMessageReceived(new RemoteMessage.Builder("creator@fcm").addData("rfid", "9000000000001,acme")
                .addData("msg", "New job added: <b>Fix garden tap</b>").addData("addInfo", "{\"title\":\"Field Service\"}").build());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Screens.idleUntil(() -> !shadowOf(manager).getAllNotifications().isEmpty(), 30000);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The posted text has its <b> tags removed.
        assertEquals("New job added: Fix garden tap", shadowOf(notification).getContentText().toString());

        // Sending the content intent records an activity start, and that activity is built to
        // check that the record opens.
        notification.contentIntent.send();
        Intent tapped = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        DetailViewListActivity record = Robolectric.buildActivity(DetailViewListActivity.class, tapped).setup().get();
        waitForText(record, "Fix garden tap");
    }

    @Test(timeout = 90000)
    public void aNewPushTokenIsRegisteredWithTheServer() throws Exception {
        signIn();
        // The flag is cleared first, so it can only be true afterwards if onNewToken registered
        // the token.
        ZCreatorApplication.delegate.setFCMRegistered(false);
        Robolectric.setupService(ZCreatorFirebaseMessagingService.class).onNewToken("fcm-token-1");

        assertTrue(ZCreatorApplication.delegate.isFCMRegistered());
    }

    @Test(timeout = 90000)
    public void theOfflineFormAccessJobRunsForASignedInUserAndMarksItsScheduleFinished() throws Exception {
        signIn();
        ZCreatorApplication app = (ZCreatorApplication) RuntimeEnvironment.getApplication();
        // Schedules the job. The main looper is then advanced by 14 days (1 209 600 seconds) so
        // that the schedule comes due, and the service start it records is run by hand.
        MobileUtil.createOfflineFormAccessSchedule(app, true, 1209600, "OFFLINE_FORM_ACCESS_SCHEDULE");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofDays(14));
        Robolectric.buildService(AppUpdateService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

        // The job marks its schedule finished in this preferences file.
        assertTrue(SharedPreferencesUtil.INSTANCE.getSharedPreferencesObj("OFFLINE_FORM_ACCESS_SCHEDULE")
                .getBoolean("IS_OFFLINE_FORM_ACCESS_SCHEDULE_FINISHED", false));
    }

    @Test(timeout = 90000)
    public void withNoUserTheForceUpdateJobAsksForAVersionFetchAndSchedulesItsNextRun() throws Exception {
        TestServer.start();
        ZOHOCreator.INSTANCE.logout(false); // an earlier test's user
        ZCreatorApplication app = (ZCreatorApplication) RuntimeEnvironment.getApplication();
        // idle runs the posted work so that the job's service start is recorded, and that start is
        // then run by hand.
        MobileUtil.createAppUpdateSchedule(app, true, 0, "FORCE_UPDATE_JOB");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Robolectric.buildService(AppUpdateService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

        // Without a user, the job must set RETRY_VERSION_FETCH_TASK.
        assertTrue(SharedPreferencesUtil.INSTANCE.getSharedPreferencesObj("APP_UPDATE_RECOMMENTATION").getBoolean("RETRY_VERSION_FETCH_TASK", false));
        // Advancing by the check interval must start AppUpdateService again, which shows that the
        // job schedules its next run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(AppUpdateService.FORCE_UPDATE_CHECK_INTERVAL));
        assertEquals(AppUpdateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test(timeout = 90000)
    public void forASignedInUserTheForceUpdateJobStillSchedulesItsNextRun() throws Exception {
        signIn();
        ZCreatorApplication app = (ZCreatorApplication) RuntimeEnvironment.getApplication();
        MobileUtil.createAppUpdateSchedule(app, true, 0, "FORCE_UPDATE_JOB");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Robolectric.buildService(AppUpdateService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(AppUpdateService.FORCE_UPDATE_CHECK_INTERVAL));
        // When a user is signed in, the next run must be scheduled in the same way.
        Intent next = shadowOf(app).getNextStartedService();
        assertNotNull(next);
        assertEquals(AppUpdateService.class.getName(), next.getComponent().getClassName());
    }

    /** Resolves the link through the manifest to the portal splash and follows the screens it starts to the component's. */
    private static <T extends Activity> T openLink(Intent link, Class<T> screen) throws Exception {
        // First checks that the manifest resolves the link to the portal splash. It then opens
        // that splash with the link and follows each started screen until one of the wanted type
        // appears.
        assertEquals(SplashScreenForCustomerPortal.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Activity next = Screens.next(open(SplashScreenForCustomerPortal.class, link), 30000);
        while (!screen.isInstance(next)) {
            next = Screens.next(next, 30000);
        }
        return screen.cast(next);
    }

    private Intent shortcut(String linkName) {
        Context context = RuntimeEnvironment.getApplication();
        AppShortcutsUtil.addAppShortcutsToAppLauncher(context, "SHORTCUT_FIRST_ACTION", linkName, Screens.component(sections, linkName));
        // Reads back the intent of the first dynamic shortcut that the ShortcutManager holds.
        return context.getSystemService(android.content.pm.ShortcutManager.class).getDynamicShortcuts().get(0).getIntent();
    }

    @Test(timeout = 90000)
    public void theAppsShortcutsAndAPortalLinkOpenTheirComponentsWithTheShippedSettings() throws Exception {
        signIn();
        // A form, a report and a page are each opened through a shortcut; the page's WebView
        // content is checked through its last loadDataWithBaseURL call.
        waitForText(openLink(shortcut("Customers"), FormActivity.class), "Customer Name");
        waitForText(openLink(shortcut("All_Customers"), ReportActivity.class), "Northwind Traders");
        WebView html = openLink(shortcut("About"), PageActivity.class).findViewById(com.zoho.creator.page.R.id.htmlView);
        Screens.idleUntil(() -> shadowOf(html).getLastLoadDataWithBaseURL() != null, 30000);
        assertTrue(shadowOf(html).getLastLoadDataWithBaseURL().data.contains("<h1>Field Service</h1>"));

        // A browsable https link to the portal, with the report in its fragment, must reach the
        // same report screen.
        Intent portalLink = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://" + ZOHOCreator.getPortalUrl() + "/#Report:All_Jobs")).addCategory(Intent.CATEGORY_BROWSABLE);
        waitForText(openLink(portalLink, ReportActivity.class), "Fix garden tap");
    }

    @Test(timeout = 90000)
    public void signingOutLeavesTheShortcutMapReadyForTheNextUser() throws Exception {
        signIn();
        ZohoCreatorDashBoardActivity home = open(ZohoCreatorDashBoardActivity.class, new Intent());
        MobileUtil.signOut(home, false);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        com.zoho.creator.uibase.ZCBaseUtil.getAlertDialogButton(confirm, AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null, 30000);

        // After sign-out, the records database helper must still accept a shortcut id and return
        // it.
        ZOHOCreator.INSTANCE.getRecordDBHelper().insertAppShortcutId("1", "acme", "field_service", "Customers", "New Customer");
        assertNotNull(ZOHOCreator.INSTANCE.getRecordDBHelper().getAppShortcutInfo("1"));
    }
}
