/*
 * Robolectric tests of ZMLPageBuilder, in which ZML markup is parsed into a ZMLPage, turned into a
 * view tree, laid out at a fixed 1000 by 4000 pixels and then inspected. The shared ZML string has
 * two rows. The first holds two 50% columns: one with a panel containing a text and a link button,
 * the other with a pie chart and a gauge. The second row holds a search box, and a relationships
 * block ties text t1 to a form. setUp gives each test a fresh activity and a builder with a
 * RecordingHelper, so every page action the views fire lands in executedActions in firing order.
 */
package com.zoho.creator.zml.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Looper;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.squareup.picasso.Picasso;
import com.zoho.creator.zml.android.interfaces.ZMLHelper;
import com.zoho.creator.zml.android.model.PageAction;
import com.zoho.creator.zml.android.model.PageEmbed;
import com.zoho.creator.zml.android.model.PageSnippet;
import com.zoho.creator.zml.android.model.RelatedElement;
import com.zoho.creator.zml.android.model.ZMLPage;
import com.zoho.creator.zml.android.ui.PagePrintAdapter;
import com.zoho.creator.zml.android.ui.SearchElementLayout;
import com.zoho.creator.zml.android.ui.ZMLElementLayout;
import com.zoho.creator.zml.android.ui.gauge.AbstractGaugeView;
import com.zoho.creator.zml.android.ui.gauge.CircleGaugeView;
import com.zoho.creator.zml.android.util.CustomButton;
import com.zoho.creator.zml.android.util.CustomWebChromeClient;
import com.zoho.creator.zml.android.util.CustomWebView;
import com.zoho.creator.zml.android.util.Tooltip;
import com.zoho.creator.zml.android.util.ZMLException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import testsupport.Screens;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZMLPageBuilderTest {

    /**
     * The relationships CDATA lists t1 under the Orders form of app, which the refresh test looks
     * up. The prefix element makes the text show as "# Open jobs".
     */
    private static final String ZML = "<zml bgColor='#ffffff'>"
            + "<relationships><![CDATA[{\"formRelatedElements\":[{\"appLinkName\":\"app\",\"formLinkName\":\"Orders\","
            + "\"elemIds\":[{\"id\":\"t1\",\"type\":\"text\"}]}]}]]></relationships>"
            + "<layout deviceConfig='actual' displayType='plain'>"
            + "<row>"
            + "<column width='50%'><panel id='p1'><pr><pc width='100%'>"
            + "<text id='t1' value='Open jobs'><prefix value='#'/></text>"
            + "<button id='b1' text='Visit' action='Link' url='https://example.com/x' target='new-window'/>"
            + "</pc></pr></panel></column>"
            + "<column width='50%'>"
            + "<chart id='c1' type='Pie' title='Sales'><![CDATA[{\"seriesName\":[\"Sales\"],\"plotdata\":[[\"Jan\",\"3\"],[\"Feb\",\"5\"]]}]]></chart>"
            + "<gauge id='g1'><![CDATA[{\"gaugeType\":1,\"value\":\"40\",\"maxVal\":\"100\"}]]></gauge>"
            + "</column>"
            + "</row>"
            + "<row><column><search id='s1' linkName='All_Orders' placeholder='Find'/></column></row>"
            + "</layout></zml>";

    private Activity activity;
    private ZMLPageBuilder builder;
    /**
     * Filled by RecordingHelper.executePageAction. JUnit creates a new test instance for each
     * test, so every test starts with an empty list.
     */
    private final List<PageAction> executedActions = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        builder = new ZMLPageBuilder(activity);
        builder.setZMLHelper(new RecordingHelper());
    }

    /**
     * Sets the page as the activity's content and measures it with exact specs, so view positions
     * are fixed and can be compared. With a width of 1000 px, x = 500 is the boundary between the
     * two 50% columns.
     */
    private View buildAndLayout(ZMLPage page) {
        View pageView = builder.getPageView(page);
        activity.setContentView(pageView);
        pageView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        pageView.layout(0, 0, 1000, 4000);
        return pageView;
    }

    @Test
    public void buildsRowsColumnsAndElementsSideBySide() throws ZMLException {
        View pageView = buildAndLayout(builder.getZMLPage(ZML));

        TextView text = findText(pageView, "# Open jobs");
        assertNotNull(text);
        // Screens.find returns the first view of the class in a depth-first walk, or null.
        View chart = Screens.find(pageView, PieChart.class);
        assertNotNull(chart);
        assertNotNull(Screens.find(pageView, CircleGaugeView.class));
        assertNotNull(Screens.find(pageView, SearchElementLayout.class));
        CustomButton button = Screens.find(pageView, CustomButton.class);
        assertEquals("Visit", button.getText().toString());
        // The two 50% columns share the row: the text is in the left half, the chart in the right.
        assertTrue(leftOnScreen(text) < 500);
        assertTrue(leftOnScreen(chart) >= 500);
        // The button follows the text in the same panel cell, so its top lies at or below the
        // text's bottom.
        assertTrue(button.getTop() >= text.getBottom());
    }

    @Test
    public void buttonAndSearchRunTheirActionsThroughTheHelper() throws ZMLException {
        View pageView = buildAndLayout(builder.getZMLPage(ZML));

        // The button is tapped first and the search second, so their actions sit at index 0 and
        // index 1. The action type numbers are checked exactly as the builder sets them.
        Screens.find(pageView, CustomButton.class).performClick();
        assertEquals(204, executedActions.get(0).getActionType());
        assertEquals("https://example.com/x", executedActions.get(0).getParamsMap().get("url"));

        SearchElementLayout search = Screens.find(pageView, SearchElementLayout.class);
        // The query is typed into the edit text of the search layout. It is expected back under
        // ZCPageSearchText, together with the element's linkName.
        EditText query = search.findViewById(R.id.searchEditText);
        query.setText("late");
        search.findViewById(R.id.search_button).performClick();
        PageAction searchAction = executedActions.get(1);
        assertEquals(207, searchAction.getActionType());
        assertEquals("late", searchAction.getParamsMap().get("ZCPageSearchText"));
        assertEquals("All_Orders", searchAction.getParamsMap().get("linkName"));
    }

    @Test
    public void relatedElementRefreshReplacesTheElementView() throws ZMLException {
        ZMLPage page = builder.getZMLPage(ZML);
        View pageView = buildAndLayout(page);
        // Only t1 is declared under app/Orders in the relationships block, so exactly one related
        // element is expected.
        List<RelatedElement> related = page.getRelatedElements("owner", "app", "Orders");
        assertEquals(1, related.size());

        // Both steps run before the check: the new fragment for t1 is parsed into the page, then
        // the post-refresh step updates pageView. The new fragment has no prefix, so its text is
        // "Closed jobs" alone.
        builder.parseUpdatedZMLForElements(page, "{\"t1\":\"<text id='t1' value='Closed jobs'/>\"}", related);
        builder.doPostActionsForRelatedElementRefresh(page, pageView, new ArrayList<>(related), false);

        assertNull(findText(pageView, "# Open jobs"));
        assertNotNull(findText(pageView, "Closed jobs"));
    }

    @Test
    public void externalDataFillsDecodedTextValues() throws ZMLException {
        // isExternalData puts t1 on the page's list of external data element ids, which is checked
        // first.
        ZMLPage page = builder.getZMLPage("<zml><layout deviceConfig='actual'><row><column><panel><pr><pc>"
                + "<text id='t1' isExternalData='true' value='...'/>"
                + "</pc></pr></panel></column></row></layout></zml>");

        assertEquals("t1", page.getExternalDataElementIds().get(0));
        // The external value arrives URL-encoded, and the test expects "12%20open" to be shown as
        // "12 open" once the page is built.
        builder.parseAndSetExternalData(page.getExternalDataElements(), "{\"t1\":\"12%20open\"}");

        assertNotNull(findText(buildAndLayout(page), "12 open"));
    }

    @Test
    public void printLayoutSplitsATallPageIntoA4Sheets() throws ZMLException {
        // Scaled to the sheet's width, five of the 250px charts fill an A4 sheet and the rest go on a second one.
        assertEquals(2, a4PageCount("<zml><layout displayType='plain'>" + chartRows(8, "") + "</layout></zml>"));
    }

    @Test
    public void printLayoutCountsTheRowsMarginsSoTheLastRowGetsASheet() throws ZMLException {
        // Five charts alone fit one sheet; with their margins, which the write loop prints, they need two.
        assertEquals(2, a4PageCount("<zml><layout deviceConfig='actual' displayType='plain'>" + chartRows(5, " margin='40'") + "</layout></zml>"));
    }

    /**
     * Builds count rows, each with one column holding a one-slice pie chart with ids c0, c1 and so
     * on. rowAttributes is placed inside each row's start tag, for example " margin='40'".
     */
    private static String chartRows(int count, String rowAttributes) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < count; i++) {
            rows.append("<row").append(rowAttributes).append("><column><chart id='c").append(i)
                    .append("' type='Pie'><![CDATA[{\"plotdata\":[[\"a\",\"1\"]]}]]></chart></column></row>");
        }
        return rows.toString();
    }

    /**
     * Lays the page out at 1000 px wide, then asks a PagePrintAdapter over the page root view for
     * an A4 layout at 300 dpi with no margins. The count is read straight after onLayout, so the
     * callback must have run by then; otherwise 0 is returned.
     */
    private int a4PageCount(String zml) throws ZMLException {
        View pageView = buildAndLayout(builder.getZMLPage(zml));
        PagePrintAdapter adapter = new PagePrintAdapter(activity, (ZMLElementLayout) pageView.findViewById(R.id.pageRootView), false);
        PrintAttributes a4 = new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("r", "r", 300, 300)).setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
        // A one-element array lets the anonymous callback write the result.
        final int[] pageCount = {0};
        adapter.onLayout(a4, a4, new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                pageCount[0] = info.getPageCount();
            }
        }, new Bundle());
        return pageCount[0];
    }

    @Test
    public void aTapOnTheRingOfARangedGaugeWithoutRangesIsHandled() throws Exception {
        View pageView = buildAndLayout(builder.getZMLPage("<zml><layout deviceConfig='actual'><row><column>"
                + "<gauge id='g3'><![CDATA[{\"gaugeType\":3,\"value\":\"40\",\"maxVal\":\"100\"}]]></gauge>"
                + "</column></row></layout></zml>"));
        CircleGaugeView gauge = Screens.find(pageView, CircleGaugeView.class);
        // contentRect is private in AbstractGaugeView, so reflection is used to read the ring
        // bounds the gauge holds.
        java.lang.reflect.Field contentRect = AbstractGaugeView.class.getDeclaredField("contentRect");
        contentRect.setAccessible(true);
        RectF ring = (RectF) contentRect.get(gauge);

        // Just inside the top of the ring, in the outer band where type 3 looks up the tapped range.
        gauge.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, ring.centerX(), ring.top + 2, 0));
        // The down event comes first so that the up event completes a tap. The test passes when
        // dispatching the up event returns true instead of throwing.
        assertTrue(gauge.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, ring.centerX(), ring.top + 2, 0)));
    }

    @Test
    public void richTextThatNeedsAWebViewIsLoadedWhenNoHelperIsSet() throws ZMLException {
        // As the reports' record layouts are built: without a helper.
        builder = new ZMLPageBuilder(activity);
        // The parser unescapes the XML-escaped table markup, so the data loaded into the web view
        // holds "<td>Open</td>".
        View pageView = buildAndLayout(builder.getZMLPage("<zml><layout deviceConfig='actual'><row><column><panel><pr><pc>"
                + "<text id='t1' renderAsHtml='true' value='&lt;table&gt;&lt;tr&gt;&lt;td&gt;Open&lt;/td&gt;&lt;/tr&gt;&lt;/table&gt;'/>"
                + "</pc></pr></panel></column></row></layout></zml>"));

        CustomWebView webView = Screens.find(pageView, CustomWebView.class);
        assertTrue(Shadows.shadowOf(webView).getLastLoadData().data.contains("<td>Open</td>"));
    }

    @Test
    public void tooltipShownAgainOnAnotherAnchorIsPlacedAtThatAnchor() {
        LinearLayout anchors = new LinearLayout(activity);
        anchors.setOrientation(LinearLayout.VERTICAL);
        View first = new View(activity);
        View second = new View(activity);
        anchors.addView(first, new LinearLayout.LayoutParams(400, 100));
        anchors.addView(second, new LinearLayout.LayoutParams(400, 100));
        activity.setContentView(anchors);
        // Idling lets layout run, so both anchors have their 100 px heights and positions before
        // the tooltip is shown.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Tooltip tooltip = Tooltip.Companion.create(activity).withMessage("Hint");

        tooltip.show(first);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The anchors are stacked vertically, so the second sits 100 px below the first. After
        // dismiss and a second show, the window y must move by exactly that amount.
        int firstY = ((WindowManager.LayoutParams) tooltip.getLayoutParams()).y;
        tooltip.dismiss();
        tooltip.show(second);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(firstY + 100, ((WindowManager.LayoutParams) tooltip.getLayoutParams()).y);
    }

    @Test
    public void widgetTooltipIsLaidOutWithItsBubble() {
        Tooltip tooltip = Tooltip.Companion.create(activity).withMessage("Hint");
        // Type 11 is set and layout is called directly, without attaching to a window. The test
        // then expects a background drawable to be present.
        tooltip.setTooltipType(11);

        tooltip.layout(0, 0, 300, 120);
        assertNotNull(tooltip.getBackground());
    }

    @Test
    public void malformedZmlIsRejected() {
        try {
            // The row is never closed, so parsing must fail with a ZMLException whose state is
            // 501. Reaching fail() means the markup was accepted.
            builder.getZMLPage("<zml><layout><row></layout>");
            fail();
        } catch (ZMLException e) {
            assertEquals(501, e.getState());
        }
    }

    /**
     * X offset of the view within its window, used to tell which column the view lies in.
     */
    private static int leftOnScreen(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return location[0];
    }

    /**
     * Depth-first search for a TextView whose text equals the given string exactly. It returns
     * null when none matches, which the refresh test uses to prove the old text is gone.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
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

    /**
     * Only executePageAction does anything, by recording the action. Every other member returns
     * null or false, or does nothing.
     */
    private class RecordingHelper implements ZMLHelper {
        @Override public Picasso getPicassoInstance() { return null; }
        @Override public CustomWebChromeClient.WebChromeClientHelper getChromeClientHelper() { return null; }
        @Override public void executePageAction(PageAction pageAction) { executedActions.add(pageAction); }
        @Override public String getGalleryImageDownloadURL(String imageId) { return null; }
        @Override public String transformImageUrl(String urlFromZML) { return null; }
        @Override public View getHTMLSnippetView(PageSnippet pageSnippet, int wrappingWidth) { return null; }
        @Override public View getEmbedView(PageEmbed pageEmbed) { return null; }
        @Override public View getEmbedView(String urlString, int offSet, int height) { return null; }
        @Override public void refreshEmbedView(String tag) { }
        @Override public boolean handleWidgetJSRequest(CustomWebView webView, String jsonStr) { return false; }
        @Override public boolean doChangesAndLoadRichTextData(CustomWebView webView, String content) { return false; }
    }
}
