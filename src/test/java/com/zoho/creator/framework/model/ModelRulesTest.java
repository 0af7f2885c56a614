/*
 * Checks model classes of the forms and reports layer without a server, under Robolectric so
 * Android's Parcel can be used. Each test builds fields, forms, rules or reports by hand, drives
 * one behaviour and asserts the result. The behaviours are field type lookups, display values of
 * record values, rules that hide a field, operator precedence in criteria, parcel round trips,
 * subform submit XML and report action menus. Tests share no state; the form helper is their only
 * common setup.
 */
package com.zoho.creator.framework.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zoho.creator.framework.model.components.form.TaskCriteria;
import com.zoho.creator.framework.model.components.form.ZCChoice;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.form.ZCForm;
import com.zoho.creator.framework.model.components.form.ZCRule;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.page.ZCHtmlTag;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCPivotReport;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordAction;
import com.zoho.creator.framework.model.components.report.ZCRecordActionType;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {

    /**
     * Builds a form around the given fields with fixed owner, app and name values and the
     * dd-MMM-yyyy date format that the criteria tests also pass. Some tests discard the result and
     * call it only so the fields are added to a form before their rules run.
     */
    private static ZCForm form(ZCField... fields) {
        ZCForm form = new ZCForm("owner", "app", "Form", "Form", 1, false, false, "", "dd-MMM-yyyy", false, "", "", false, "", false);
        form.addFields(Arrays.asList(fields));
        return form;
    }

    @Test
    public void fieldTypesMapFromTheirNumbersAndShowWithSpaces() {
        // Round trip: each constant's integer constant must map back to that same constant, so two
        // constants sharing one number would fail here.
        for (ZCFieldType type : ZCFieldType.values()) {
            assertEquals(type, ZCFieldType.getFieldType(type.getFieldTypeIntegerConstant()));
        }
        // A number with no matching constant falls back to UNKNOWN rather than null or an
        // exception.
        assertEquals(ZCFieldType.UNKNOWN, ZCFieldType.getFieldType(999));
        // toString shows the constant name with its underscore turned into a space.
        assertEquals("AUTO NUMBER", ZCFieldType.AUTO_NUMBER.toString());
        assertEquals(ZCFieldType.USERS_MULTISELECT, ZCFieldType.getFieldTypeForUsersField(4));
        assertTrue(ZCFieldType.isMultiChoiceField(ZCFieldType.CHECKBOXES));
        assertFalse(ZCFieldType.isChoiceField(ZCFieldType.NAME));
    }

    @Test
    public void recordValuesShowChoicesPartsAndTheOtherChoice() {
        ZCField name = new ZCField("Name", ZCFieldType.NAME, "Name");
        // The name parts are joined by single spaces; the empty fourth part adds nothing, not even
        // a trailing space.
        assertEquals("Mr Ann Lee", new ZCRecordValue(name, "Mr", "Ann", "Lee", "").getDisplayValue());

        ZCField colors = new ZCField("Colors", ZCFieldType.CHECKBOXES, "Colors");
        ZCRecordValue picked = new ZCRecordValue(colors, Arrays.asList(new ZCChoice("1", "Red"), new ZCChoice("2", "Blue")));
        // Several chosen options show as their labels, not their keys, joined by a comma and a
        // space in list order.
        assertEquals("Red, Blue", picked.getDisplayValue());
        assertTrue(picked.isNotEmpty());

        ZCField size = new ZCField("Size", ZCFieldType.DROPDOWN, "Size");
        // A choice keyed by allowOtherChoiceKey stands for the free-text option, so the display
        // value is the text given to setOtherChoiceValue, not the label Other.
        ZCRecordValue other = new ZCRecordValue(size, new ZCChoice(ZCRecordValue.allowOtherChoiceKey, "Other"));
        other.setOtherChoiceValue("Huge");
        assertEquals("Huge", other.getDisplayValue());
    }

    @Test
    public void aRuleHidesItsTaskFieldWhileTheConditionHolds() {
        ZCField anonymous = new ZCField("Send_Anonymous", ZCFieldType.DECISION_CHECK_BOX, "Anonymous");
        anonymous.setRecordValue(new ZCRecordValue(anonymous, "false"));
        ZCField email = new ZCField("Email", ZCFieldType.EMAIL, "Email");
        email.setRecordValue(new ZCRecordValue(email, ""));
        form(anonymous, email);

        TaskCriteria criteria = new TaskCriteria("Send_Anonymous == true", Collections.singletonList("Send_Anonymous"), 3);
        // Rules are wired both ways: Email holds the hide task with its criteria, and the
        // condition field holds a rule listing Email as a task field, so running actions on the
        // checkbox reaches Email.
        ZCRule emailRule = new ZCRule();
        emailRule.addTask(ZCRule.TASK_HIDE, criteria);
        email.setFieldRule(emailRule);
        ZCRule conditionRule = new ZCRule();
        conditionRule.addToTaskFields(Collections.singletonList(email));
        anonymous.setFieldRule(conditionRule);

        // With the checkbox at false the condition fails and Email stays visible; after the value
        // becomes true and actions run again, Email is hidden and marked as needing a rebuild.
        anonymous.executeFieldActions();
        assertFalse(email.isHidden());
        anonymous.getRecordValue().setValue("true");
        anonymous.executeFieldActions();
        assertTrue(email.isHidden());
        assertTrue(email.getRebuildRequired());
    }

    @Test
    public void anIsNullRuleOnADateFollowsWhetherTheDateIsFilled() {
        ZCField due = new ZCField("Due", ZCFieldType.DATE, "Due");
        due.setRecordValue(new ZCRecordValue(due, ""));
        ZCField reason = new ZCField("Reason", ZCFieldType.SINGLE_LINE, "Reason");
        reason.setRecordValue(new ZCRecordValue(reason, ""));
        form(due, reason);

        // An empty date counts as null, so Reason starts hidden; once the date holds a value in
        // the dd-MMM-yyyy format, the condition fails and Reason shows again.
        TaskCriteria criteria = new TaskCriteria("Due is null", Collections.singletonList("Due"), 3);
        ZCRule reasonRule = new ZCRule();
        reasonRule.addTask(ZCRule.TASK_HIDE, criteria);
        reason.setFieldRule(reasonRule);
        ZCRule conditionRule = new ZCRule();
        conditionRule.addToTaskFields(Collections.singletonList(reason));
        due.setFieldRule(conditionRule);

        due.executeFieldActions();
        assertTrue(reason.isHidden());
        due.getRecordValue().setValue("12-Jan-2026");
        due.executeFieldActions();
        assertFalse(reason.isHidden());
    }

    @Test
    public void andBindsTighterThanOrInARule() {
        ZCField status = new ZCField("Status", ZCFieldType.SINGLE_LINE, "Status");
        status.setRecordValue(new ZCRecordValue(status, "Open"));
        ZCField city = new ZCField("City", ZCFieldType.SINGLE_LINE, "City");
        city.setRecordValue(new ZCRecordValue(city, "Leeds"));
        form(status, city);
        HashMap<String, ZCRecordValue> values = new HashMap<>();
        values.put("Status", status.getRecordValue());
        values.put("City", city.getRecordValue());

        // With && binding tighter this reads Open || (York && Hull), which is true because Status
        // is Open; if || bound tighter it would be (Open || York) && Hull, which is false for a
        // city of Leeds.
        TaskCriteria criteria = new TaskCriteria("Status == \"Open\" || City == \"York\" && City == \"Hull\"",
                Arrays.asList("Status", "City", "City"));
        assertTrue(criteria.executeRule(values, "dd-MMM-yyyy"));

        // Reads (York && Leeds) || Open, which is false || true, so true; with || binding tighter
        // it would be York && (Leeds || Open), which is false.
        TaskCriteria fedByField = new TaskCriteria("City == \"York\" && City == \"Leeds\" || Status == \"Open\"",
                Arrays.asList("City", "City", "Status"), 3);
        // This criteria is fed one field value per call; the result of the City call is discarded,
        // and the call with the Status value must give the overall answer.
        fedByField.executeRule(city.getRecordValue(), "dd-MMM-yyyy");
        assertTrue(fedByField.executeRule(status.getRecordValue(), "dd-MMM-yyyy"));
    }

    @Test
    public void reportsReadBackFromAParcelLeaveWhatFollowsInPlace() {
        ZCPivotReport pivot = new ZCPivotReport("owner", "app", ZCComponentType.PIVOT_TABLE, "Sales", "Sales", 0);
        pivot.setUrlString("/owner/app/pivot/Sales");
        Parcel parcel = Parcel.obtain();
        // Two parcelables and a string are written back to back and the position rewound, so each
        // read must consume exactly its own bytes; reading too much or too little would misalign
        // the next read and the final string.
        parcel.writeParcelable(pivot, 0);
        parcel.writeParcelable(new ZCReport("owner", "app", ZCComponentType.REPORT, "All", "All"), 0);
        parcel.writeString("after");
        parcel.setDataPosition(0);

        // The class loader of the expected type is passed so the parcel can load the concrete
        // class it wrote.
        ZCPivotReport readPivot = parcel.readParcelable(ZCPivotReport.class.getClassLoader());
        assertEquals("/owner/app/pivot/Sales", readPivot.getUrlString());
        assertEquals("All", ((ZCComponent) parcel.readParcelable(ZCReport.class.getClassLoader())).getComponentLinkName());
        assertEquals("after", parcel.readString());
        // Returns the parcel to the platform pool; it must not be used after this.
        parcel.recycle();
    }

    @Test
    public void subformRowsAreSubmittedAsAddedUpdatedAndDeleted() {
        ZCField item = new ZCField("Item", ZCFieldType.SINGLE_LINE, "Item");
        item.setRecordValue(new ZCRecordValue(item, ""));
        ZCForm rows = form(item);
        ZCField lines = new ZCField("Lines", ZCFieldType.SUB_FORM, "Lines");
        lines.setRecordValue(new ZCRecordValue(lines, ""));
        // The subform field points to its own form holding the Item field, and its rows are
        // records of that form.
        lines.setSubForm(rows);
        ZCForm order = form(lines);

        List<ZCRecordValue> saved = new ArrayList<>(Collections.singletonList(new ZCRecordValue(item, "Pen")));
        List<ZCRecordValue> removed = new ArrayList<>(Collections.singletonList(new ZCRecordValue(item, "Ink")));
        // Two stored rows with record IDs 11 and 12; removing index 1 drops the row with ID 12,
        // and addRowToSubform then appends a fresh row with no ID.
        lines.addSubFormEntry(new ZCRecord(11L, saved));
        lines.addSubFormEntry(new ZCRecord(12L, removed));
        lines.removeSubFormEntry(1);
        lines.addRowToSubform();

        // A row resolves to the subform form it was built from.
        assertEquals(rows, lines.getSubFormNewFlow(lines.getSubFormEntry(0)));
        // One added row, the fresh one, and one updated row, ID 11; the removed row is counted in
        // neither list.
        assertEquals(1, lines.getAddedSubFormEntries().size());
        assertEquals(1, lines.getUpdatedSubFormEntries().size());
        String xml = order.getXMLStringForSubmit(false);
        // The kept row is written as an update tagged with its ID and each field value in CDATA,
        // followed by an add for the fresh row; passing the xml as the message shows the whole
        // string on failure.
        assertTrue(xml, xml.contains("<form name='Form'><add><field name='Lines'><update ID='11'><field name='Item'><value><![CDATA[Pen]]></value></field></update><add>"));
        // The removed row is still sent, as an empty delete element carrying its ID.
        assertTrue(xml, xml.contains("<delete ID='12'/>"));
    }

    @Test
    public void reportMenusFollowTheEmbedSettingsAndSwapOfflineActions() {
        ZCHtmlTag tag = new ZCHtmlTag();
        tag.setDeleteRecordAllowed(false);
        // With the embed setting denying record deletion, DELETE is refused while EDIT passes;
        // with no tag at all, DELETE is allowed.
        assertFalse(ZCReport.canAddZCAction(tag, ZCActionType.DELETE));
        assertTrue(ZCReport.canAddZCAction(tag, ZCActionType.EDIT));
        assertTrue(ZCReport.canAddZCAction(null, ZCActionType.DELETE));

        ZCReport report = new ZCReport("owner", "app", ZCComponentType.REPORT, "All", "All");
        ZCRecordAction menu = new ZCRecordAction(ZCRecordActionType.DO_NOTHING);
        // With both flags true, the offline save action becomes the first entry of the menu.
        ZCReport.addMobileSpecificActions(report, menu, true, true);
        report.setNavigationMenuAction(menu);
        ZCAction save = menu.getActions().get(0);
        assertEquals(ZCActionType.SAVE_OFFLINE, save.getType());
        // Swapping keeps the action's slot and ID but turns SAVE_OFFLINE into REMOVE_OFFLINE.
        report.changeAppSpecificZCAction(save);
        assertEquals(ZCActionType.REMOVE_OFFLINE, menu.getActions().get(0).getType());
        assertEquals(save.getId(), menu.getActions().get(0).getId());

        // The record IDs are joined into one criteria, 1 and 2 becoming (ID == 1 || ID == 2),
        // inside a delete element named after the view's link name.
        assertTrue(report.getRecordIDXMLString(Arrays.asList(1L, 2L), "delete")
                .contains("<view name='All'><delete><criteria><![CDATA[(ID == 1 || ID == 2)]]></criteria></delete>"));
    }
}
