package com.zoho.creator.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZCFileUtil;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.report.base.ReportActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import testsupport.TestServer;

/**
 * Reports opened in ReportActivity against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {

    private ZOHOUser user;
    private ZCApplication application;

    @Before
    public void signIn() throws Exception {
        TestServer.start();
        ZCFileUtil.INSTANCE.setUserPrivateDirectory(RuntimeEnvironment.getApplication().getFilesDir());
        ZOHOCreator.INSTANCE.setOAuthImplementationEnabled(false);
        user = ZOHOCreator.INSTANCE.login(TestServer.signIn("jane@example.com", "jane-pass"), false, null, null, null);
        application = new ZCApplication("acme", "Field Service", "field_service", false, null);
    }

    private ReportActivity open(String linkName) throws Exception {
        for (ZCSection section : ZOHOCreator.getSectionList(application, true)) {
            for (ZCComponent component : section.getComponents()) {
                if (linkName.equals(component.getComponentLinkName())) {
                    ZOHOCreator.INSTANCE.setCurrentApplication(application);
                    ZOHOCreator.INSTANCE.setCurrentComponent(component);
                }
            }
        }
        ZOHOCreator.INSTANCE.setIsAppMemoryNotCleared(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class).putExtra("ZOHOUSER", user);
        return Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
    }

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

        View root = activity.getWindow().getDecorView();
        assertNotNull(waitForText(root, "Replace breaker panel"));
    }

    @Test
    public void kanbanReportShowsAColumnTabPerStatus() throws Exception {
        ReportActivity activity = open("Jobs_Board");

        View root = activity.getWindow().getDecorView();
        assertNotNull(waitForText(root, "In Progress"));
    }
}
