/*
 * Robolectric tests of the error page that a failed background task leaves behind, plus one
 * toolbar drawable-state check and one storage-permission check on a form screen. The shared
 * helper runFailingTask builds a login activity and inflates the dashboard-options layout as its
 * content. It then runs a ZCAsyncTask whose background step throws the given exception, and polls
 * the main looper until the network-error layout turns visible. Each error-page test reads the
 * views of that layout from the returned root. The permission test sets the current application
 * and component on the ZOHOCreator singleton before the form activity is set up.
 */
package com.zoho.creator.uibase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;


import com.zoho.creator.a.interfaces.AppPermissionRequestCallback;
import com.zoho.creator.form.FormActivity;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.utils.ZOHOCreator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import testsupport.Screens;
import testsupport.TestServer;

@RunWith(RobolectricTestRunner.class)
public class AsyncTaskErrorPageTest {

    /**
     * Wraps the error type in a ZCException with a fixed message, so tests can compare the shown
     * text with "Server said no".
     */
    private View runFailingTask(final int errorType) throws InterruptedException {
        return runFailingTask(new ZCException("Server said no", errorType));
    }

    private View runFailingTask(final Exception failure) throws InterruptedException {
        AppCompatActivity activity = Robolectric.buildActivity(com.dalbetix.daaaasi.ZohoCreatorLogin.class).setup().get();
        final View root = activity.getLayoutInflater().inflate(com.dalbetix.daaaasi.R.layout.fragment_dashboard_options, null);
        activity.setContentView(root);
        // The invoker is tied to both the activity and root, and root is where the error page is
        // looked up afterwards.
        new ZCAsyncTask<Object>(new DefaultTaskInvokerImpl(activity, root) {
            @Override
            public void doInBackground() throws ZCException, CloneNotSupportedException {
                // doInBackground may throw only ZCException or CloneNotSupportedException, so the
                // failure is cast to one of them before it is rethrown.
                if (failure instanceof ZCException) {
                    throw (ZCException) failure;
                }
                throw (CloneNotSupportedException) failure;
            }
        }).execute();
        View reloadPage = root.findViewById(R.id.networkerrorlayout);
        // Polls at most 50 times, 50 ms apart (about 2.5 seconds), and runs the queued main-looper
        // work each time so the task's result reaches the UI. The loop stops early once the layout
        // is visible; if it never shows, root is still returned and the caller's assertions fail.
        for (int i = 0; i < 50 && reloadPage.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return root;
    }

    @Test
    public void aFailedTaskShowsTheReloadPageWithTheServerMessage() throws InterruptedException {
        // With error type 1 the test expects three things to be shown: the reload layout, the
        // exception's message and the reload image.
        View root = runFailingTask(1);
        assertEquals(View.VISIBLE, root.findViewById(R.id.networkerrorlayout).getVisibility());
        assertEquals("Server said no", ((TextView) root.findViewById(R.id.networkerrormessage)).getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.imageViewReloadForNetwork).getVisibility());
    }

    @Test
    public void aCopyFailureInTheBackgroundShowsTheReloadPageInsteadOfCrashing() throws InterruptedException {
        // This exception carries no message, so the page is expected to fall back to the text "An
        // error has occurred".
        View root = runFailingTask(new CloneNotSupportedException());
        assertEquals(View.VISIBLE, root.findViewById(R.id.networkerrorlayout).getVisibility());
        assertEquals("An error has occurred", ((TextView) root.findViewById(R.id.networkerrormessage)).getText().toString());
    }

    @Test
    public void aShownToolbarRedrawsWithTheBottomLineStateItIsSwitchedTo() {
        AppCompatActivity activity = Robolectric.buildActivity(com.dalbetix.daaaasi.ZohoCreatorLogin.class).setup().get();
        CustomSupportToolbar toolbar = new CustomSupportToolbar(activity);
        activity.setContentView(toolbar);
        // getDrawableState is read right after each setState call with no layout or idle in
        // between. So setState(2) must drop bottom_line from the state at once, and setState(1)
        // must add it at once.
        toolbar.setState(2);
        assertFalse(Arrays.stream(toolbar.getDrawableState()).anyMatch(state -> state == R.attr.bottom_line));
        toolbar.setState(1);
        assertTrue(Arrays.stream(toolbar.getDrawableState()).anyMatch(state -> state == R.attr.bottom_line));
    }

    @Test(timeout = 90000)
    public void aPermanentlyDeniedStoragePermissionOnAFormOpensTheSettingsOnce() throws Exception {
        // The form activity takes the signed-in user from TestServer.login() as its ZOHOUSER
        // extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FormActivity.class).putExtra("ZOHOUSER", TestServer.login());
        ZOHOCreator.INSTANCE.setCurrentApplication(new ZCApplication("acme", "Field Service", "field_service", false, null));
        ZOHOCreator.INSTANCE.setCurrentComponent(Screens.component(ZOHOCreator.getSectionList(ZOHOCreator.INSTANCE.getCurrentApplication(), true), "Jobs"));
        FormActivity form = Robolectric.buildActivity(FormActivity.class, intent).setup().get();
        Fragment fragment = form.getSupportFragmentManager().findFragmentById(com.zoho.creator.form.R.id.fragment_place);
        // Recording STORAGE as already asked before the check is what this test relies on for the
        // permanently-denied path, where the check is expected to return false and show a dialog.
        AppPermissionsUtil.storePermissionAskedCheckInSharedPreferences(form, new String[] {"STORAGE"});

        assertFalse(AppPermissionsUtil.checkAppPermission(form, fragment, 103, 211, true, false, null, new AppPermissionRequestCallback() {
            @Override
            public void onPermissionGranted() {
            }

            @Override
            public void onPermissionRequestDenied() {
            }
        }));
        // Taps the positive button of the latest dialog, then idles the looper so the work of the
        // click runs.
        ZCBaseUtil.getAlertDialogButton((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first intent started for result must carry the app-details settings action, and a
        // second poll must find nothing, which shows settings were opened once.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(form).getNextStartedActivityForResult().intent.getAction());
        assertNull(shadowOf(form).getNextStartedActivityForResult());
    }

    @Test
    public void aLicenceErrorOffersTheUpgradeInsteadOfAReport() throws InterruptedException {
        // For error type 3 the test expects the subscribe button in place of the report button,
        // the message in the licence-error text view, and the trial-over view shown with its
        // ancestors visible.
        View root = runFailingTask(3);
        assertEquals(View.VISIBLE, root.findViewById(R.id.btnSubscribeProfessional).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.btnReportThisIssue).getVisibility());
        assertEquals("Server said no", ((TextView) root.findViewById(R.id.networkerrormessageLicenseError)).getText().toString());
        assertTrue(root.findViewById(R.id.trialMesOver).isShown());
    }
}
