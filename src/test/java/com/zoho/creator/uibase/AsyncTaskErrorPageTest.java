package com.zoho.creator.uibase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;


import com.zoho.creator.framework.exception.ZCException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AsyncTaskErrorPageTest {

    private View runFailingTask(final int errorType) throws InterruptedException {
        return runFailingTask(new ZCException("Server said no", errorType));
    }

    private View runFailingTask(final Exception failure) throws InterruptedException {
        AppCompatActivity activity = Robolectric.buildActivity(com.dalbetix.daaaasi.ZohoCreatorLogin.class).setup().get();
        final View root = activity.getLayoutInflater().inflate(com.dalbetix.daaaasi.R.layout.fragment_dashboard_options, null);
        activity.setContentView(root);
        new ZCAsyncTask<Object>(new DefaultTaskInvokerImpl(activity, root) {
            @Override
            public void doInBackground() throws ZCException, CloneNotSupportedException {
                if (failure instanceof ZCException) {
                    throw (ZCException) failure;
                }
                throw (CloneNotSupportedException) failure;
            }
        }).execute();
        View reloadPage = root.findViewById(R.id.networkerrorlayout);
        for (int i = 0; i < 50 && reloadPage.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return root;
    }

    @Test
    public void aFailedTaskShowsTheReloadPageWithTheServerMessage() throws InterruptedException {
        View root = runFailingTask(1);
        assertEquals(View.VISIBLE, root.findViewById(R.id.networkerrorlayout).getVisibility());
        assertEquals("Server said no", ((TextView) root.findViewById(R.id.networkerrormessage)).getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.imageViewReloadForNetwork).getVisibility());
    }

    @Test
    public void aCopyFailureInTheBackgroundShowsTheReloadPageInsteadOfCrashing() throws InterruptedException {
        View root = runFailingTask(new CloneNotSupportedException());
        assertEquals(View.VISIBLE, root.findViewById(R.id.networkerrorlayout).getVisibility());
        assertEquals("An error has occurred", ((TextView) root.findViewById(R.id.networkerrormessage)).getText().toString());
    }

    @Test
    public void aShownToolbarRedrawsWithTheBottomLineStateItIsSwitchedTo() {
        AppCompatActivity activity = Robolectric.buildActivity(com.dalbetix.daaaasi.ZohoCreatorLogin.class).setup().get();
        CustomSupportToolbar toolbar = new CustomSupportToolbar(activity);
        activity.setContentView(toolbar);
        toolbar.setState(2);
        assertFalse(Arrays.stream(toolbar.getDrawableState()).anyMatch(state -> state == R.attr.bottom_line));
        toolbar.setState(1);
        assertTrue(Arrays.stream(toolbar.getDrawableState()).anyMatch(state -> state == R.attr.bottom_line));
    }

    @Test
    public void aLicenceErrorOffersTheUpgradeInsteadOfAReport() throws InterruptedException {
        View root = runFailingTask(3);
        assertEquals(View.VISIBLE, root.findViewById(R.id.btnSubscribeProfessional).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.btnReportThisIssue).getVisibility());
        assertEquals("Server said no", ((TextView) root.findViewById(R.id.networkerrormessageLicenseError)).getText().toString());
        assertTrue(root.findViewById(R.id.trialMesOver).isShown());
    }
}
