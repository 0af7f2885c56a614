/*
 * Opens pages in PageActivity under Robolectric against the local test server and checks what they
 * show and do: ZML elements, page functions, embedded forms and reports, HTML pages with their
 * JavaScript bridge, and page actions. Each test picks a component by link name through open,
 * which sets the SDK's current application and component from the signed-in base class's
 * application before building the activity. Because page content arrives after asynchronous work,
 * the helpers poll: each round idles the main looper, searches the view tree and sleeps 50 ms, for
 * at most 200 rounds, about ten seconds. The view and fragment searches are depth-first and return
 * the first match.
 */
package com.zoho.creator.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zoho.creator.form.FormFragment;
import com.zoho.creator.form.ZCFormUtil;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.page.ZCCustomFunctionResponse;
import com.zoho.creator.framework.utils.JSONParserKt;
import com.zoho.creator.framework.utils.ZCFileUtil;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.report.base.DetailViewListFragment;
import com.zoho.creator.report.base.ReportActivity;
import com.zoho.creator.report.listreport.ListReportFragment;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.zml.android.model.PageAction;
import com.zoho.creator.zml.android.util.CustomWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import testsupport.SignedInTest;

/**
 * Pages opened in PageActivity against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class PageJobsTest extends SignedInTest {

    /**
     * Fetches the sections and makes them current, then sets the current application and component
     * to the one with this link name; with no match, the current component keeps its earlier
     * value.
     */
    private PageActivity open(String linkName) throws Exception {
        List<ZCSection> sections = ZOHOCreator.getSectionList(application, true);
        ZOHOCreator.INSTANCE.setCurrentSectionList(sections);
        for (ZCSection section : sections) {
            for (ZCComponent component : section.getComponents()) {
                if (linkName.equals(component.getComponentLinkName())) {
                    ZOHOCreator.INSTANCE.setCurrentApplication(application);
                    ZOHOCreator.INSTANCE.setCurrentComponent(component);
                }
            }
        }
        // The memory flag and the user extra are set before the activity is built; setup then
        // drives it through create, start and resume.
        ZOHOCreator.INSTANCE.setIsAppMemoryNotCleared(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PageActivity.class).putExtra("ZOHOUSER", user);
        return Robolectric.buildActivity(PageActivity.class, intent).setup().get();
    }

    /**
     * Returns null after 200 rounds without a match, so callers that use the result straight away
     * throw a NullPointerException instead of failing an assertion.
     */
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

    /**
     * Checks the view before its children, so an outer TextView wins over inner ones; only the
     * start of the text has to match.
     */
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

    private static int visitsShown(View root) throws InterruptedException {
        // 15 is the length of "Visits logged: ", so the rest is the number; "Visits logged: 7"
        // gives 7.
        return Integer.parseInt(waitForText(root, "Visits logged: ").getText().toString().substring(15));
    }

    /** Taps "Log visit" and returns the message of the dialog the page function's answer shows. */
    private static String logVisit(View root) throws InterruptedException {
        // The dialog shown before the tap is remembered so a dialog left from an earlier visit is
        // not taken as the answer; only a newer dialog is searched for text starting with "Visit
        // ".
        Dialog before = ShadowDialog.getLatestDialog();
        waitForText(root, "Log visit").performClick();
        for (int i = 0; i < 200; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView message = dialog == before ? null : findText(dialog.getWindow().getDecorView(), "Visit ");
            if (message != null) {
                return message.getText().toString();
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void functionButtonRunsThePageFunctionOnTheServersData() throws Exception {
        View root = open("Job_Desk").getWindow().getDecorView();
        int visits = visitsShown(root);

        // Each tap logs one visit on the server, so with 4 visits shown the dialogs read Visit 5
        // logged, then Visit 6 logged.
        assertEquals("Visit " + (visits + 1) + " logged", logVisit(root));
        assertEquals("Visit " + (visits + 2) + " logged", logVisit(root));
    }

    @Test
    public void externalDataElementShowsTheServersValueAndItsNewCountAfterARefresh() throws Exception {
        PageActivity activity = open("Job_Desk");
        View root = activity.getWindow().getDecorView();
        // 13 is the length of "Desk visits: ", leaving only the number.
        int deskVisits = Integer.parseInt(waitForText(root, "Desk visits: ").getText().toString().substring(13));
        logVisit(root);

        SwipeRefreshLayout refresh = activity.findViewById(R.id.swipeRefreshLayout);
        // setRefreshing only shows the indicator and does not call the listener, so the private
        // listener is read by reflection and called the way a pull to refresh would call it.
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();

        // After the refresh the element must show the server's new count, one more than before the
        // logged visit.
        assertNotNull(waitForText(root, "Desk visits: " + (deskVisits + 1)));
    }

    @Test
    public void pageFunctionAnswerOpensItsUrlInTheWindowItNames() throws Exception {
        // The function answer is parsed directly, without a page: an open_url task gives the URL
        // and the window type as sent.
        ZCCustomFunctionResponse response = JSONParserKt.INSTANCE.parseForZMLFunctionReturnValues("{\"code\":3000,\"tasks\":"
                + "[{\"task\":\"open_url\",\"url\":\"https://example.com/x\",\"window_type\":\"New window\"}]}");

        assertEquals("https://example.com/x", response.getOpenUrlValue());
        assertEquals("New window", response.getOpenUrlWindowType());
    }

    @Test
    public void formSubmittedInThePageRefreshesTheElementsRelatedToIt() throws Exception {
        PageActivity activity = open("Job_Desk");
        View root = activity.getWindow().getDecorView();
        int visits = visitsShown(root);
        // Waiting for the Note label makes sure the embedded form fragment exists before it is
        // looked up.
        waitForText(root, "Note");
        FormFragment form = fragmentIn(activity.getSupportFragmentManager(), FormFragment.class);
        ((EditText) root.findViewWithTag("Note").findViewById(R.id.fieldValueEditText)).setText("Meter checked");

        // Submitting through the bulk-submit button adds a visit on the server, and the page's
        // related elements must refresh to show the count one higher.
        form.doButtonClick(ZCFormUtil.getBulkSubmitEntryEditSubmitBtn(), false);
        assertNotNull(waitForText(root, "Visits logged: " + (visits + 1)));
    }

    /**
     * Searches the manager's fragments and, depth-first, each one's child manager; returns null
     * when none is of the type.
     */
    private static <T> T fragmentIn(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            T found = type.isInstance(fragment) ? type.cast(fragment) : fragmentIn(fragment.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Waits for the page to hold a fragment of that type whose view shows the text. */
    private static void waitForEmbedded(PageActivity activity, Class<? extends Fragment> type, String text) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Fragment embedded = fragmentIn(activity.getSupportFragmentManager(), type);
            TextView shown = embedded == null || embedded.getView() == null ? null : findText(embedded.getView(), text);
            // The text must be in the fragment's own view, shown and laid out with a height above
            // zero, so a fragment that is attached but not yet measured does not count.
            if (shown != null && shown.isShown() && shown.getHeight() > 0) {
                return;
            }
            Thread.sleep(50);
        }
        // Fails after 200 rounds, naming the fragment type and the text.
        throw new AssertionError(type.getSimpleName() + " does not show " + text);
    }

    @Test
    public void reportAndRecordSummaryEmbeddedInAZmlPageShowTheirRecords() throws Exception {
        PageActivity activity = open("Crew_Board");

        // The embedded report and the embedded record summary must each show a record from the
        // server's data.
        waitForEmbedded(activity, ListReportFragment.class, "Northwind Traders");
        waitForEmbedded(activity, DetailViewListFragment.class, "Contoso Ltd");
    }

    @Test
    public void reportEmbeddedInAnHtmlPageShowsItsRecords() throws Exception {
        waitForEmbedded(open("Customer_List"), ListReportFragment.class, "Northwind Traders");
    }

    @Test
    public void siteFramedInAnHtmlPageGetsNoJsBridgeWhileThePagesOwnPartKeepsIt() throws Exception {
        View root = open("Customer_List").getWindow().getDecorView();
        WebView framed = waitForWebView(root, "https://example.com/");
        // The WebView that loaded the framed site must carry no Component interface, while the
        // WebView holding the page's own markup keeps it.
        assertNull(Shadows.shadowOf(framed).getJavascriptInterface("Component"));
        assertNotNull(Shadows.shadowOf(findWebView(root, "<h1>Customers</h1>")).getJavascriptInterface("Component"));
    }

    @Test
    public void openComponentButtonOpensTheReport() throws Exception {
        PageActivity activity = open("Job_Desk");
        waitForText(activity.getWindow().getDecorView(), "Customers").performClick();

        Intent started = null;
        // Polls for the next started activity until the work behind the tap has run on the main
        // looper.
        for (int i = 0; i < 200 && started == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            started = Shadows.shadowOf(activity).getNextStartedActivity();
            Thread.sleep(50);
        }
        assertEquals(ReportActivity.class.getName(), started.getComponent().getClassName());
        // Opening the report also makes All_Customers the current component.
        assertEquals("All_Customers", ZOHOCreator.INSTANCE.getCurrentComponent().getComponentLinkName());
    }

    @Test
    public void embeddedFormShowsItsFieldsInsideThePage() throws Exception {
        View root = open("Job_Desk").getWindow().getDecorView();

        assertNotNull(waitForText(root, "Note"));
    }

    @Test
    public void malformedZmlPageShowsTheParseError() throws Exception {
        PageActivity activity = open("Broken_Page");

        TextView message = activity.findViewById(R.id.networkerrormessage);
        // Polls until the error view becomes visible or 200 rounds pass.
        for (int i = 0; i < 200 && !message.isShown(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("An error has occurred", message.getText().toString());
        assertTrue(message.isShown());
    }

    @Test
    public void zmlPageShowsTheElementsOfTheServersZml() throws Exception {
        PageActivity activity = open("Dashboard");

        View root = activity.getWindow().getDecorView();
        TextView openJobs = waitForText(root, "Open jobs: ");
        assertNotNull(openJobs);
        TextView customers = findText(root, "All customers: ");
        // Idles once more so both elements are laid out before their positions are compared.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The stacked layout puts each element on its own row, one under the other.
        assertTrue(openJobs.getWidth() > 0 && customers.getTop() > openJobs.getBottom());
    }

    @Test
    public void zmlSnippetShowsItsHtmlThroughAnInlineHtmlPage() throws Exception {
        View root = open("Dashboard").getWindow().getDecorView();

        assertNotNull(waitForWebView(root, "Crew notes"));
    }

    private static WebView waitForWebView(View root, String content) throws InterruptedException {
        WebView found = null;
        // Returns null on timeout; a WebView matches by the data of its last loadDataWithBaseURL
        // call.
        for (int i = 0; i < 200 && found == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            found = findWebView(root, content);
            Thread.sleep(50);
        }
        return found;
    }

    private static WebView findWebView(View view, String content) {
        // A WebView is judged by its loaded data and its children are not searched, even though it
        // is a ViewGroup.
        if (view instanceof WebView) {
            ShadowWebView.LoadDataWithBaseURL loaded = Shadows.shadowOf((WebView) view).getLastLoadDataWithBaseURL();
            return loaded != null && loaded.data.contains(content) ? (WebView) view : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i), content);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void jsWidgetRequestIsAnsweredThroughTheWidgetsCallback() throws Exception {
        PageActivity activity = open("Job_Desk");
        // The page fragment sits in fragment_place, and a new CustomWebView acts as the widget
        // whose request is handled.
        ZMLPageFragment page = (ZMLPageFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_place);
        CustomWebView widget = new CustomWebView(activity);
        ZMLHelperImpl helper = new ZMLHelperImpl(activity, ZOHOCreator.INSTANCE.getCurrentComponent(), page);

        // The request JSON carries the id r1 and an API path. True means the helper accepted it,
        // and the reply arrives later as a responseForRequest call evaluated in the widget, with
        // that id first.
        assertTrue(helper.handleWidgetJSRequest(widget, "{\"requestId\":\"r1\",\"url\":\"/mobileapi/v2/acme/field_service/view/All_Customers/count\"}"));
        for (int i = 0; i < 200 && Shadows.shadowOf(widget).getLastEvaluatedJavascript() == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(Shadows.shadowOf(widget).getLastEvaluatedJavascript().startsWith("javascript:responseForRequest(\"r1\","));
    }

    @Test
    public void htmlPageLoadsTheServersHtml() throws Exception {
        PageActivity activity = open("About");

        WebView htmlView = activity.findViewById(R.id.htmlView);
        // Polls until the page HTML has been loaded into the view.
        for (int i = 0; i < 200 && Shadows.shadowOf(htmlView).getLastLoadDataWithBaseURL() == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(Shadows.shadowOf(htmlView).getLastLoadDataWithBaseURL().data.contains("<h1>Field Service</h1>"));
    }

    @Test
    public void htmlPageComponentButtonOpensTheFormThroughTheJsBridge() throws Exception {
        PageActivity activity = open("About");
        WebView htmlView = activity.findViewById(R.id.htmlView);
        for (int i = 0; i < 200 && Shadows.shadowOf(htmlView).getLastLoadDataWithBaseURL() == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The page's zc-component div becomes a button whose onclick calls the "Component" bridge.
        assertTrue(Shadows.shadowOf(htmlView).getLastLoadDataWithBaseURL().data.contains("Component.loadComp(0)"));

        ((HTMLPageFragment.JavaScriptInterface) Shadows.shadowOf(htmlView).getJavascriptInterface("Component")).loadComp(0);
        // Read without polling, so calling the bridge with the argument the generated onclick
        // passes must start the activity before it returns.
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        // The activity chosen for a form type is expected, and Customers becomes the current
        // component.
        assertEquals(ZCBaseUtil.chooseActivity(ZCComponentType.FORM).getName(), started.getComponent().getClassName());
        assertEquals("Customers", ZOHOCreator.INSTANCE.getCurrentComponent().getComponentLinkName());
    }

    @Test
    public void pageSearchWithADollarSignOpensTheResultPage() throws Exception {
        PageActivity activity = open("Job_Desk");
        ZMLPageFragment page = (ZMLPageFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_place);
        // A page search action whose search text starts with a dollar sign, with About named as
        // the result page.
        PageAction search = new PageAction(207);
        search.getParamsMap().put("resultComponent", "page");
        search.getParamsMap().put("linkName", "About");
        search.getParamsMap().put("parameters", "q=input.search.value");
        search.getParamsMap().put("ZCPageSearchText", "$5");

        // The action runs through a new helper for the current page; the test checks that an
        // activity starts and that About becomes the current component.
        new ZMLHelperImpl(activity, ZOHOCreator.INSTANCE.getCurrentComponent(), page).executePageAction(search);
        Intent started = null;
        for (int i = 0; i < 200 && started == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            started = Shadows.shadowOf(activity).getNextStartedActivity();
            Thread.sleep(50);
        }
        assertNotNull(started);
        assertEquals("About", ZOHOCreator.INSTANCE.getCurrentComponent().getComponentLinkName());
    }
}
