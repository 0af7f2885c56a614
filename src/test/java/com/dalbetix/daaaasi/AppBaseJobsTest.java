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
        CreatorOAuthUtil.setDefaultOAuthProvider(1);
    }

    @Test
    public void theChosenProviderSignsTheAppIn() {
        assertTrue(CreatorOAuthUtil.getOAuthProvider() instanceof ClientPortalOAuthImpl);
        CreatorOAuthUtil.setDefaultOAuthProvider(3);
        assertTrue(CreatorOAuthUtil.getOAuthProvider() instanceof AutomationOAuthProvider);
        CreatorOAuthUtil.setDefaultOAuthProvider(2);
        assertNull(CreatorOAuthUtil.getOAuthProvider());
    }

    @Test
    public void aStoredTokenKeepsTheUserSignedInUntilLogout() {
        MobileUserStorage storage = new MobileUserStorage(RuntimeEnvironment.getApplication());
        ZOHOUser.setUserStorage(storage);
        assertFalse(ZOHOUser.isUserLoggedIn());
        // where the splash screens' setup dialog keeps a typed token
        RuntimeEnvironment.getApplication().getSharedPreferences("Login", 0).edit().putString("zohoAuthToken", "token-1").commit();
        storage.saveDataCenter("eu", "zoho.eu", "true");
        assertTrue(ZOHOUser.isUserLoggedIn());
        assertEquals("eu", ZOHOUser.Companion.getDclPfx());

        storage.removeAuthToken();
        assertFalse(ZOHOUser.isUserLoggedIn());
        assertNull(ZOHOUser.Companion.getDclPfx());
    }

    @Test
    public void theNetworkReturningStartsTheOfflineSyncOnlyForASignedInUser() {
        ZCreatorApplication application = (ZCreatorApplication) RuntimeEnvironment.getApplication();
        MobileUserStorage storage = new MobileUserStorage(application);
        ZOHOUser.setUserStorage(storage);
        Intent connectivityChange = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);

        new NetworkChangeReceiver().onReceive(application, connectivityChange);
        assertNull(shadowOf(application).getNextStartedService());

        storage.saveAuthToken("token-1");
        new NetworkChangeReceiver().onReceive(application, connectivityChange);
        assertEquals(OfflineService.class.getName(), shadowOf(application).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void theLauncherOpensOnTheBundledPortal() {
        SplashScreenForCustomerPortal splash = Robolectric.buildActivity(SplashScreenForCustomerPortal.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        ProximaNovaEditText portalField = splash.findViewById(R.id.appidedittext);
        assertEquals("Field Service", portalField.getText().toString());
        assertFalse(portalField.isFocusable());
    }

    private static void waitForText(Activity activity, String text) {
        try {
            Screens.idleUntil(() -> Screens.text(activity).contains(text), 30000);
        } catch (AssertionError e) {
            throw new AssertionError(text + " not shown:\n" + Screens.text(activity));
        }
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    @Test(timeout = 60000)
    public void theAllAppsHomeListsTheApplications() throws Exception {
        TestServer.login();
        TouchyGridView grid = Screens.allAppsHome().findViewById(R.id.gridView1);
        assertEquals("Field Service", ((ZCApplication) grid.getAdapter().getItem(0)).getAppName());
    }

    @Test(timeout = 60000)
    public void aPendingApprovalIsListedAndApprovedWithAComment() throws Exception {
        ZOHOUser user = TestServer.login();
        ZCApplication application = new ZCApplication("acme", "Field Service", "field_service", false, null);
        List<ZCSection> sections = ZOHOCreator.getSectionList(application, true);
        ZOHOCreator.INSTANCE.setCurrentApplication(application);
        ZOHOCreator.INSTANCE.setCurrentComponent(Screens.component(sections, "zc_pending"));
        ApprovalTasksActivity tasks = open(ApprovalTasksActivity.class, new Intent().putExtra("ZOHOUSER", user).putExtra("ZCCOMPONENT", Screens.component(sections, "zc_pending")));
        waitForText(tasks, "Replace breaker panel");
        ListView list = tasks.findViewById(R.id.listview);
        list.performItemClick(null, 1, 1);
        Activity summary = Screens.next(tasks, 10000);
        waitForText(summary, "Replace breaker panel");
        summary.findViewById(R.id.action_review).performClick();
        Screens.idleUntil(() -> summary.findViewById(R.id.comment_edit_text) != null, 10000);
        ((EditText) summary.findViewById(R.id.comment_edit_text)).setText("Parts ordered");
        summary.findViewById(R.id.action_approve_recall).performClick();
        // the person waits for the app's own word that the task is approved
        String approved = summary.getString(R.string.approval_message_taskapproved);
        Screens.idleUntil(() -> ShadowDialog.getLatestDialog() != null && Screens.tree(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(approved), 30000);

        assertEquals("Parts ordered", ZOHOCreator.getApprovalDetails("acme", "field_service", "Jobs", 3000000000011L, "6000000000001")
                .getRecordApprovalHistoryList().get(1).getComments());
    }

    @Test(timeout = 60000)
    public void theNotificationsScreenListsTheServersNotifications() throws Exception {
        ZOHOUser user = TestServer.login();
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
        ZCBaseUtil.setUserObject("COMPONENTSELECTFORPUSHNOTIFICATION_ZCSECTIONS", sections);
        ComponentSelectForPushNotification screen = open(ComponentSelectForPushNotification.class, new Intent());
        ListView list = screen.findViewById(R.id.list_view_component_select_push_notification);
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            if ("All_Customers".equals(((ZCComponent) list.getAdapter().getItem(i)).getComponentLinkName())) {
                list.performItemClick(null, i, i);
            }
        }
        screen.findViewById(R.id.doneActionLayout).performClick();
        Screens.idleUntil(screen::isFinishing, 30000);

        assertTrue(Screens.component(ZOHOCreator.getSectionList(application, true), "All_Customers").isNotificationEnabled());
    }

    @Test(timeout = 60000)
    public void signingOutClearsTheUserAndReturnsToThePortalSplash() throws Exception {
        TestServer.login();
        ZohoCreatorDashBoardActivity home = open(ZohoCreatorDashBoardActivity.class, new Intent());
        MobileUtil.signOut(home, false);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        ZCBaseUtil.getAlertDialogButton(confirm, AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null, 30000);

        assertEquals(SplashScreenForCustomerPortal.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertNull(ZOHOCreator.INSTANCE.getCurrentUser());
        assertFalse(ZOHOUser.isUserLoggedIn());
    }
}
