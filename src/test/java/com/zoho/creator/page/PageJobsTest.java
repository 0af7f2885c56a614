package com.zoho.creator.page;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZCFileUtil;
import com.zoho.creator.framework.utils.ZOHOCreator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import testsupport.TestServer;

/**
 * Pages opened in PageActivity against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class PageJobsTest {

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

    private PageActivity open(String linkName) throws Exception {
        for (ZCSection section : ZOHOCreator.getSectionList(application, true)) {
            for (ZCComponent component : section.getComponents()) {
                if (linkName.equals(component.getComponentLinkName())) {
                    ZOHOCreator.INSTANCE.setCurrentApplication(application);
                    ZOHOCreator.INSTANCE.setCurrentComponent(component);
                }
            }
        }
        ZOHOCreator.INSTANCE.setIsAppMemoryNotCleared(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PageActivity.class).putExtra("ZOHOUSER", user);
        return Robolectric.buildActivity(PageActivity.class, intent).setup().get();
    }

    private static TextView waitForText(View root, String prefix) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            TextView found = findText(root, prefix);
            if (found != null) {
                return found;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static TextView findText(View view, String prefix) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(prefix)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), prefix);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void zmlPageShowsTheElementsOfTheServersZml() throws Exception {
        PageActivity activity = open("Dashboard");

        View root = activity.getWindow().getDecorView();
        assertNotNull(waitForText(root, "Open jobs: "));
        assertNotNull(findText(root, "All customers: "));
    }

    @Test
    public void htmlPageLoadsTheServersHtml() throws Exception {
        PageActivity activity = open("About");

        WebView htmlView = activity.findViewById(R.id.htmlView);
        for (int i = 0; i < 200 && Shadows.shadowOf(htmlView).getLastLoadDataWithBaseURL() == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(Shadows.shadowOf(htmlView).getLastLoadDataWithBaseURL().data.contains("<h1>Field Service</h1>"));
    }
}
