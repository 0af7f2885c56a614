package com.zoho.creator.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.dalbetix.daaaasi.RecordsDBHelper;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZCFileUtil;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

import testsupport.TestServer;

/**
 * The Jobs form opened in FormActivity against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class FormJobsTest {

    private ZOHOUser user;
    private ZCApplication application;

    @Before
    public void signIn() throws Exception {
        ZOHOCreator.INSTANCE.initialize(RuntimeEnvironment.getApplication());
        TestServer.start();
        ZCFileUtil.INSTANCE.setUserPrivateDirectory(RuntimeEnvironment.getApplication().getFilesDir());
        ZOHOCreator.INSTANCE.setRecordsDBHelper(new RecordsDBHelper(RuntimeEnvironment.getApplication()));
        ZOHOCreator.INSTANCE.setOAuthImplementationEnabled(false);
        user = ZOHOCreator.INSTANCE.login(TestServer.signIn("jane@example.com", "jane-pass"), false, null, null, null);
        application = new ZCApplication("acme", "Field Service", "field_service", false, null);
        ZOHOCreator.INSTANCE.setCurrentApplication(application);
        ZOHOCreator.INSTANCE.setIsAppMemoryNotCleared(true);
    }

    private ZCComponent component(String linkName) throws Exception {
        for (ZCSection section : ZOHOCreator.getSectionList(application, true)) {
            for (ZCComponent component : section.getComponents()) {
                if (linkName.equals(component.getComponentLinkName())) {
                    return component;
                }
            }
        }
        throw new AssertionError(linkName + " not in the sections");
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.call());
    }

    private FormFragment open(Intent intent) throws Exception {
        ZOHOCreator.INSTANCE.setCurrentComponent(component("Jobs"));
        intent.setClass(RuntimeEnvironment.getApplication(), FormActivity.class).putExtra("ZOHOUSER", user);
        FormActivity activity = Robolectric.buildActivity(FormActivity.class, intent).setup().get();
        FormFragment fragment = (FormFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_place);
        waitFor(() -> fragment.fieldsLinearLayout != null && fragment.fieldsLinearLayout.getChildCount() > 0);
        return fragment;
    }

    private static EditText valueOf(FormFragment fragment, String fieldName) {
        return fragment.fieldsLinearLayout.findViewWithTag(fieldName).findViewById(R.id.fieldValueEditText);
    }

    private ZCRecord findJob(String title) throws Exception {
        ZCReport report = ZOHOCreatorReportUtil.INSTANCE.getReport(true, component("All_Jobs"), -1);
        for (ZCRecord record : report.getRecords()) {
            for (ZCRecordValue value : record.getValues()) {
                if (title.equals(value.getValue())) {
                    return record;
                }
            }
        }
        return null;
    }

    private static void submit(FormFragment fragment) {
        fragment.doButtonClick(ZCFormUtil.getBulkSubmitEntryEditSubmitBtn(), false);
    }

    @Test
    public void addedRecordIsStoredAndShowsInTheReport() throws Exception {
        FormFragment fragment = open(new Intent());
        valueOf(fragment, "Title").setText("Fix the gate");
        submit(fragment);

        waitFor(() -> fragment.requireActivity().isFinishing());
        assertNotNull(findJob("Fix the gate"));
    }

    @Test
    public void emptyMandatoryFieldShowsItsErrorAndNothingIsSent() throws Exception {
        FormFragment fragment = open(new Intent());
        submit(fragment);

        View titleAlert = fragment.fieldsLinearLayout.findViewWithTag("Title").findViewById(R.id.mandatoryAlertView);
        assertEquals(View.VISIBLE, titleAlert.getVisibility());
        assertFalse(fragment.isAsyncTaskRunning());
        assertFalse(fragment.requireActivity().isFinishing());
    }

    @Test
    public void onUserInputScriptSetsAnotherField() throws Exception {
        FormFragment fragment = open(new Intent());
        valueOf(fragment, "Title").setText("Roof");
        fragment.checkAndCallOnUserInput(fragment.getLoadedForm().getZCFieldByLinkName("Title"));

        waitFor(() -> "Job: Roof".equals(valueOf(fragment, "Description").getText().toString()));
    }

    @Test
    public void editedRecordIsUpdatedOnTheServer() throws Exception {
        FormFragment adding = open(new Intent());
        valueOf(adding, "Title").setText("Old title");
        submit(adding);
        waitFor(() -> adding.requireActivity().isFinishing());

        ZCReport report = ZOHOCreatorReportUtil.INSTANCE.getReport(true, component("All_Jobs"), -1);
        ZOHOCreator.INSTANCE.setCurrentView(report);
        FormFragment editing = open(new Intent().putExtra("FORM_ENTRY_TYPE", 3).putExtra("RECORDLINKID", findJob("Old title").getRecordId()));
        assertEquals("Old title", valueOf(editing, "Title").getText().toString());
        valueOf(editing, "Title").setText("New title");
        submit(editing);

        waitFor(() -> editing.requireActivity().isFinishing());
        assertNotNull(findJob("New title"));
        assertNull(findJob("Old title"));
    }
}
