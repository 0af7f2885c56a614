/*
 * Tests of ZMLParser on small ZML strings. One test checks that a layout without a displayType is
 * reported as "stacked", with each column's element moved into a row of its own. The other checks
 * that a stacked-column chart's values are mapped to its series through compareData. onlyChild
 * asserts that a row has one column holding one element, and returns that element.
 */
package com.zoho.creator.zml.android.parser;

import static org.junit.Assert.assertEquals;

import com.zoho.creator.zml.android.model.PageChart;
import com.zoho.creator.zml.android.model.PageColumn;
import com.zoho.creator.zml.android.model.PageElement;
import com.zoho.creator.zml.android.model.PageRow;
import com.zoho.creator.zml.android.model.ZMLPage;
import com.zoho.creator.zml.android.util.ZMLException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZMLParserTest {

    /**
     * Fails the test unless the row has exactly one column holding exactly one element.
     */
    private static PageElement onlyChild(PageRow row) {
        assertEquals(1, row.getChildCount());
        PageColumn column = (PageColumn) row.getChildElement(0);
        assertEquals(1, column.getChildCount());
        return column.getChildElement(0);
    }

    @Test
    public void stackedLayoutGivesEveryElementItsOwnRow() throws ZMLException {
        ZMLPage page = ZMLParser.INSTANCE.getZMLPage("<zml><layout><row>"
                + "<column><chart id='c1' type='Column'><![CDATA[{\"plotdata\":[[\"a\",\"1\"]]}]]></chart></column>"
                + "<column><gauge id='g1'><![CDATA[{\"value\":\"5\"}]]></gauge></column>"
                + "</row></layout></zml>");

        // No displayType is given, so the page reports "stacked", and the two columns of the
        // single row become two rows in their original order.
        assertEquals("stacked", page.getLayoutType());
        assertEquals(2, page.getPageRows().size());
        assertEquals("c1", onlyChild(page.getPageRows().get(0)).getElementId());
        assertEquals("g1", onlyChild(page.getPageRows().get(1)).getElementId());
    }

    @Test
    public void stackedChartMatchesValuesToSeriesByCompareData() throws ZMLException {
        ZMLPage page = ZMLParser.INSTANCE.getZMLPage("<zml><layout><row><column>"
                + "<chart id='c1' type='Stacked Column'><![CDATA[{\"seriesName\":[\"Open\",\"Closed\"],"
                + "\"themeColors\":[\"#ff0000\",\"#00ff00\"],"
                + "\"plotdata\":[[\"Jan\",\"4\",\"6\"]],\"compareData\":[[\"Jan\",\"Closed\",\"Open\"]]}]]></chart>"
                + "</column></row></layout></zml>");

        PageChart chart = (PageChart) onlyChild(page.getPageRows().get(0));
        // Both series share one data set.
        assertEquals(1, chart.getDataSets().size());
        // Trace: the series are Open then Closed, plotdata gives 4 and 6 for Jan, and compareData
        // names Closed then Open for those slots. So Open takes 6 and Closed takes 4.
        float[] values = chart.getDataSets().get(0).getColumnData().get(0).getValues();
        // Series are taken in order and each finds its value through compareData.
        assertEquals(6f, values[0], 0f);
        assertEquals(4f, values[1], 0f);
        assertEquals("Open", chart.getDataSets().get(0).getColumnData().get(0).getSeriesNameForValue(0));
    }
}
