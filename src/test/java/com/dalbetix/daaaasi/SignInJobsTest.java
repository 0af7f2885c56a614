/*
 * Robolectric tests that drive the app's sign-in screens (the generic and on-premise splash,
 * portal sign-up, the PIN lock, per-app language, bulk edit and shake feedback) by clicking their
 * views and then checking the next activity, shared preferences and the SDK's static state. Each
 * test builds its activity through controller or open, which route any intent to the wanted class
 * and run it up to a visible, resumed state. Tests that sign in call accountsAtTestServer or
 * TestServer first, so the screens' network calls reach the local test server. freshInstall resets
 * the SDK's shared static settings after every test, because they survive from one test's
 * application to the next.
 */
package com.dalbetix.daaaasi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.zoho.accounts.clientframework.IAMClientSDK;
import com.zoho.creator.form.FormActivity;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZCFileUtil;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil;
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil;
import com.zoho.creator.uibase.ProximaNovaEditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import testsupport.Screens;
import testsupport.TestServer;

/** The sign-in side of the app: the other splash screens, portal sign-up, PIN lock, per-app language, bulk edit, feedback. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {

    /** The SDK's settings outlive each test's application: the next one starts as a fresh install of this build (OAuth off, the app's default language). */
    @After
    public void freshInstall() {
        ZOHOCreator.INSTANCE.setOAuthImplementationEnabled(false);
        // Clears the stored user, so a test that does not log in starts signed out even when an
        // earlier test signed in.
        ZOHOUser.setUserCredentialNull();
        ZOHOCreator.setSelectedLanguageForApplication("field_service", "acme", "en");
    }

    /**
     * setClass retargets whatever intent the test supplies, including one captured from
     * getNextStartedActivity, to the given activity in this application. setup() runs create,
     * start, resume and visible, so the views can be found and clicked as soon as this returns.
     */
    private static <T extends Activity> ActivityController<T> controller(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup();
    }

    /**
     * Keeps only the activity and drops its controller, so it suits tests that never pause, stop
     * or restart the screen.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return controller(type, intent).get();
    }

    /** The accounts service's address is a setting (R.string.iam_portal_url): point it at this run's server, whatever its port. */
    private static void accountsAtTestServer() throws Exception {
        // The server must be running before baseUrl is read, since the address depends on the port
        // it bound.
        TestServer.start();
        Context app = RuntimeEnvironment.getApplication();
        // The redirect URL, client id and secret still come from the app's resources, and the
        // portal id from the SDK's current portal. Only the accounts address changes, and this
        // must happen before a splash opens so its sign-in reaches the test server.
        IAMClientSDK.getInstance(app).init(TestServer.baseUrl(), app.getString(R.string.redir_url), app.getString(R.string.client_id_for_individual_app),
                app.getString(R.string.client_secret_for_individual_app), String.valueOf(ZOHOCreator.INSTANCE.getZCPortal().getPortalID()), null);
    }

    /**
     * Types into whichever EditText Screens.find returns and presses whichever Button it returns,
     * so the PIN screen's entry field and its confirm button must be the ones found for those
     * types.
     */
    private static void enterPin(Activity lock, String pin) {
        Screens.find(lock.getWindow().getDecorView(), EditText.class).setText(pin);
        Screens.find(lock.getWindow().getDecorView(), Button.class).performClick();
    }

    /**
     * Sixty seconds bounds the whole flow, including the 30000 ms wait for the dashboard below.
     */
    @Test(timeout = 60000)
    public void theGenericSplashSignsInThroughTheAccountsServiceAndOpensTheHome() throws Exception {
        accountsAtTestServer();
        SplashScreen splash = open(SplashScreen.class, new Intent(Intent.ACTION_MAIN));
        // the person taps once the splash has checked for a stored sign-in (300 ms after it opens), not while it checks
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        splash.findViewById(R.id.signin_zoho_btn).performClick();
        // the host counts as rooted: the person reads the warning and goes on
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // Waits up to 30000 ms for the activity the splash starts after sign-in.
        Activity next = Screens.next(splash, 30000);
        assertEquals(ZohoCreatorDashBoardActivity.class, next.getClass());
        // The signed-in user's first address must be the test account's, which shows the profile
        // came from the server and not from an earlier sign-in.
        assertEquals(Screens.EMAIL, ZOHOCreator.getZohoUser(false).getEmailAddresses().get(0));
    }

    @Test(timeout = 60000)
    public void theOnPremiseSplashFetchesTheServersClientDetailsAndSignsIn() throws Exception {
        accountsAtTestServer();
        // Opened without accountsAtTestServer's effect mattering to the screen itself: the
        // on-premise splash asks the typed server for its client details.
        SplashScreenForOnPremise splash = open(SplashScreenForOnPremise.class, new Intent(Intent.ACTION_MAIN));
        ((EditText) splash.findViewById(R.id.splash_onPremise_Input_EditText)).setText(TestServer.host());
        // Only a bare host is typed, yet both URLs stored below equal the full baseUrl, so the
        // screen itself completes the address.
        splash.findViewById(R.id.splash_onPremise_Proceed_Btn).performClick();

        Activity next = Screens.next(splash, 30000);
        assertEquals(ZohoCreatorDashBoardActivity.class, next.getClass());
        // The dashboard shows the rooted-device warning first; confirming it with its positive
        // label lets the app list load.
        Screens.confirm(next.getString(R.string.common_rooteddevice_dialog_positivebtn_label));
        GridView grid = next.findViewById(R.id.gridView1);
        // The grid fills from a background fetch, so the test idles until the adapter has at least
        // one app, up to 30000 ms.
        Screens.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0, 30000);
        assertEquals("Field Service", ((ZCApplication) grid.getAdapter().getItem(0)).getAppName());
        // The Creator address and the accounts address are both stored under CreatorOnPremise, and
        // both point at the same test server.
        assertEquals(TestServer.baseUrl(), splash.getSharedPreferences("CreatorOnPremise", 0).getString("Creator_URL", null));
        assertEquals(TestServer.baseUrl(), splash.getSharedPreferences("CreatorOnPremise", 0).getString("Accounts_URL", null));
    }

    @Test(timeout = 60000)
    public void theOnPremiseSplashRefusesAnEmptyOrUnknownServer() throws Exception {
        TestServer.start();
        SplashScreenForOnPremise splash = open(SplashScreenForOnPremise.class, new Intent(Intent.ACTION_MAIN));
        EditText url = splash.findViewById(R.id.splash_onPremise_Input_EditText);
        View proceed = splash.findViewById(R.id.splash_onPremise_Proceed_Btn);
        url.setText("");
        // With no text the proceed button is disabled, so an empty server is refused before any
        // lookup starts.
        assertFalse(proceed.isEnabled());

        // Port 1 on loopback is not the test server's port, so the lookup must fail.
        url.setText("127.0.0.1:1");
        proceed.performClick();
        TextInputLayout layout = splash.findViewById(R.id.splash_onPremise_Input_EditText_Layout);
        // The error is set after the failed lookup returns, hence the wait instead of a direct
        // check.
        Screens.idleUntil(() -> layout.getError() != null && layout.getError().length() > 0, 30000);
        assertEquals(splash.getString(R.string.splash_onpremise_error_message_invalid_domain), layout.getError().toString());
        // No activity may start on failure; getNextStartedActivity returns null when nothing was
        // launched.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test(timeout = 60000)
    public void aVisitorSignsUpFromThePortalSplash() throws Exception {
        // Screens.launch gives the portal splash, which carries the sign-up link.
        Activity splash = Screens.launch();
        splash.findViewById(R.id.portal_sign_up).performClick();
        Activity signUp = Screens.next(splash, 10000);
        ((EditText) signUp.findViewById(R.id.signUpUserName)).setText("Kim Park");
        ((EditText) signUp.findViewById(R.id.signUpUserEmailAddress)).setText("kim@example.com");
        signUp.findViewById(R.id.buttonSignUp).performClick();

        // The success layout appears only after the server accepts the sign-up, so the test waits
        // up to 30000 ms for it.
        Screens.idleUntil(() -> signUp.findViewById(R.id.signupsuccesslayout).getVisibility() == View.VISIBLE, 30000);
        // The confirmation text is the password-reset message formatted with the address just
        // entered.
        assertEquals(signUp.getString(R.string.customerportal_signup_passwordresetmsg, "kim@example.com"),
                ((TextView) signUp.findViewById(R.id.successtext2)).getText().toString());
        signUp.findViewById(R.id.signup_success_open_mail_app_btn).performClick();
        // The open-mail button starts a chooser rather than a fixed mail app.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(signUp).getNextStartedActivity().getAction());
    }

    @Test(timeout = 60000)
    public void signUpRefusesAnEmptyOrKnownEmail() throws Exception {
        TestServer.start();
        CustomerPortalSignUpActivity signUp = open(CustomerPortalSignUpActivity.class, new Intent());
        TextView error = signUp.findViewById(R.id.errorinemail);
        ((EditText) signUp.findViewById(R.id.signUpUserName)).setText("Jane");
        // Only a name is filled in, so the click fails the email check.
        signUp.findViewById(R.id.buttonSignUp).performClick();
        // The empty-email error is shown right away, with no idling, so this check runs before any
        // network call.
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(signUp.getString(R.string.customerportal_login_emptyemail_error), error.getText().toString());

        ((EditText) signUp.findViewById(R.id.signUpUserEmailAddress)).setText(Screens.EMAIL);
        signUp.findViewById(R.id.buttonSignUp).performClick();
        String known = signUp.getString(R.string.customerportal_signup_message_alreadysignuped);
        Screens.idleUntil(() -> known.equals(error.getText().toString()), 30000);
        // After that refusal the success layout stays GONE.
        assertEquals(View.GONE, signUp.findViewById(R.id.signupsuccesslayout).getVisibility());
    }

    /**
     * A plain static check: it needs neither a server nor a timeout.
     */
    @Test
    public void signUpTakesAnAddressWithALongTopLevelDomain() {
        // A six-letter top-level domain is accepted, while an address with no dot after the @ is
        // refused.
        assertTrue(CustomerPortalSignUpActivity.isEmailValid("kim@example.travel"));
        assertFalse(CustomerPortalSignUpActivity.isEmailValid("kim@example"));
    }

    @Test(timeout = 60000)
    public void aPinSetInSettingsLocksTheAppUntilItIsEntered() throws Exception {
        // The LOAD_SCREEN extra opens the settings directly on the passcode page.
        ActivityController<SettingsActivity> settings = controller(SettingsActivity.class, new Intent().putExtra("LOAD_SCREEN", "settings_passcode"));
        settings.get().findViewById(R.id.enable_pin_layout).performClick();
        // peek leaves the started intent queued; it is kept to match the result, and the next line
        // takes the same intent off the queue to build the PIN screen.
        Intent setPin = shadowOf(settings.get()).peekNextStartedActivityForResult().intent;
        ActivityController<CustomPinActivity> pin = controller(CustomPinActivity.class, shadowOf(settings.get()).getNextStartedActivity());
        // The PIN is entered twice, once to set it and once to confirm it, after which the PIN
        // screen finishes.
        enterPin(pin.get(), "2468");
        enterPin(pin.get(), "2468");
        assertTrue(pin.get().isFinishing());
        // Hands RESULT_OK back to settings, as the system would when the PIN screen ends, so the
        // toggle can turn on.
        shadowOf(settings.get()).receiveResult(setPin, Activity.RESULT_OK, null);
        // The finished PIN screen is taken through its remaining lifecycle so it does not stay
        // around during the restart below.
        pin.pause().stop().destroy();
        assertTrue(((Switch) settings.get().findViewById(R.id.enable_applock_toggle_button)).isChecked());

        // the app goes to the background and comes back: the PIN screen asks first
        settings.pause().stop();
        settings.start();
        // The restart launches the PIN screen on its own, within 10000 ms.
        Activity lock = Screens.next(settings.get(), 10000);
        assertTrue(lock instanceof CustomPinActivity);
        enterPin(lock, "2468");
        assertTrue(lock.isFinishing());
        // The correct PIN ends the lock screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
    }

    @Test(timeout = 60000)
    public void aWrongPinLeavesTheAppLocked() throws Exception {
        ActivityController<SettingsActivity> settings = controller(SettingsActivity.class, new Intent().putExtra("LOAD_SCREEN", "settings_passcode"));
        settings.get().findViewById(R.id.enable_pin_layout).performClick();
        // This time no result goes back to settings, yet the lock below accepts 1357, so the PIN
        // is kept once it is set and confirmed.
        CustomPinActivity setPin = open(CustomPinActivity.class, shadowOf(settings.get()).getNextStartedActivity());
        enterPin(setPin, "1357");
        enterPin(setPin, "1357");

        // A bare intent opens the PIN screen to check a PIN rather than set one.
        CustomPinActivity lock = open(CustomPinActivity.class, new Intent());
        enterPin(lock, "0000");
        // A wrong PIN keeps the screen open, and the correct one right after it still unlocks.
        assertFalse(lock.isFinishing());
        enterPin(lock, "1357");
        assertTrue(lock.isFinishing());
    }

    @Test(timeout = 60000)
    public void theLanguageChosenInTheAppsSettingsIsKeptForTheApp() throws Exception {
        // The returned user is passed to the settings screen as the ZOHOUSER extra.
        ZOHOUser user = TestServer.login();
        // The app's owner and link name match the pair freshInstall resets to English.
        ZCApplication application = new ZCApplication("acme", "Field Service", "field_service", false, null);
        // Sections are fetched so that the application is loaded before it becomes the current
        // one.
        ZOHOCreator.getSectionList(application, true);
        ZOHOCreator.INSTANCE.setCurrentApplication(application);
        ApplicationSettingsActivity settings = open(ApplicationSettingsActivity.class, new Intent().putExtra("ZOHOUSER", user));
        ListView list = settings.findViewById(R.id.app_settings_list_view);
        // The first row of the settings list is the language choice.
        assertEquals(settings.getString(R.string.sectionsettings_label_selectlanguage), list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // The third language in the list is the one saved as "fr" below.
        choice.getListView().performItemClick(null, 2, 2);
        choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the positive button posts, so the choice is saved before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // The language is kept in two places, the app's shared preferences and the SDK's per-app
        // setting, and both must read "fr".
        assertEquals("fr", MobileUtil.getUserSelectedLanguageFromSharedPreferences(settings, application));
        assertEquals("fr", ZOHOCreator.getSelectedLanguageForApplication("field_service", "acme"));
        // The result intent carries IS_TRANSLATION_CHANGED true for the screen that opened the
        // settings.
        assertTrue(shadowOf(settings).getResultIntent().getBooleanExtra("IS_TRANSLATION_CHANGED", false));
    }

    @Test(timeout = 60000)
    public void bulkEditHandsTheChosenFieldsToTheForm() throws Exception {
        TestServer.login();
        ZCApplication application = new ZCApplication("acme", "Field Service", "field_service", false, null);
        List<ZCSection> sections = ZOHOCreator.getSectionList(application, true);
        ZOHOCreator.INSTANCE.setCurrentApplication(application);
        ZCReport report = ZOHOCreatorReportUtil.INSTANCE.getReport(true, Screens.component(sections, "All_Jobs"), -1);
        ZOHOCreator.INSTANCE.setCurrentView(report);
        // A bulk-edit form is prepared from the report's first record alone, so the report needs
        // at least one record.
        ZOHOCreatorFormUtil.getFormForBulkEditRecords(report.getRecords().subList(0, 1));
        BulkEditActivity screen = open(BulkEditActivity.class, new Intent());
        View next = screen.findViewById(R.id.doneActionLayout);
        // The done action stays disabled until at least one field is chosen.
        assertFalse(next.isEnabled());

        ListView list = screen.findViewById(R.id.bulk_edit_list_view);
        // Every row is scanned and only the Description field is clicked, so exactly one field
        // gets chosen.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("Description".equals(((ZCField) list.getAdapter().getItem(i)).getFieldName())) {
                list.performItemClick(null, i, i);
            }
        }
        assertTrue(next.isEnabled());
        next.performClick();

        // Done starts the form screen, and the form the SDK holds as current carries the chosen
        // fields.
        Intent form = shadowOf(screen).getNextStartedActivity();
        assertEquals(FormActivity.class.getName(), form.getComponent().getClassName());
        assertEquals(4, form.getIntExtra("FORM_ENTRY_TYPE", 0));
        // Only the one clicked field is handed on.
        assertEquals(1, ZOHOCreator.INSTANCE.getCurrentForm().getBulkEditFields().size());
        assertEquals("Description", ZOHOCreator.INSTANCE.getCurrentForm().getBulkEditFields().get(0).getFieldName());
    }

    @Test(timeout = 60000)
    public void feedbackAfterAShakeIsMailedToTheServer() throws Exception {
        TestServer.login();
        // The about page is opened with a signed-in user, so feedback can be sent.
        SettingsActivity screen = open(SettingsActivity.class, new Intent().putExtra("LOAD_SCREEN", "settings_about"));
        // Simulates a shake; the dialog it shows must be confirmed to reach the feedback screen.
        MobileUtil.doShakeAction(screen, false);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Activity feedback = Screens.next(screen, 10000);
        // The Title and Message fields are built after the screen loads, so the test waits for the
        // Message tag before typing.
        Screens.idleUntil(() -> feedback.getWindow().getDecorView().findViewWithTag("Message") != null, 30000);
        ((EditText) feedback.getWindow().getDecorView().findViewWithTag("Title").findViewById(R.id.fieldValueEditText)).setText("Slow start");
        ((EditText) feedback.getWindow().getDecorView().findViewWithTag("Message").findViewById(R.id.fieldValueEditText)).setText("The dashboard takes long");
        View submit = feedback.findViewById(R.id.buttonSubmit);
        // A raw press at (1,1), down then up, is sent instead of performClick, so the button sees
        // a real touch sequence.
        submit.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        submit.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));

        // The screen finishes once the server has accepted the feedback, with RESULT_OK.
        Screens.idleUntil(feedback::isFinishing, 30000);
        assertEquals(Activity.RESULT_OK, shadowOf(feedback).getResultCode());
    }

    @Test(timeout = 60000)
    public void anEmptyPortalUrlStartsNoLookup() throws Exception {
        Activity splash = Screens.launch();
        WebView login = splash.findViewById(R.id.splash_login_view);
        // Waits until the login WebView has loaded some page, so the splash has finished setting
        // up before the portal field is used.
        Screens.idleUntil(() -> shadowOf(login).getLastLoadedUrl() != null && !shadowOf(login).getLastLoadedUrl().isEmpty(), 30000);
        ProximaNovaEditText portal = splash.findViewById(R.id.appidedittext);
        // A scheme with no host gives an empty portal address.
        portal.setText("https://");
        // Pressing done on the keyboard is what would start the portal lookup.
        portal.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // A real one-second pause followed by idling the main looper leaves time for any
        // background lookup to post its result.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();

        // The stored portal app id stays empty, the portal web view stays hidden and no activity
        // is started.
        assertEquals("", splash.getSharedPreferences("CUSTOMERPORTAL", 0).getString("MOBILEAPPID", null));
        assertEquals(View.GONE, splash.findViewById(R.id.splash_webview).getVisibility());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
