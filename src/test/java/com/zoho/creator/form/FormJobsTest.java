/*
 * Runs the form screen under Robolectric against a local test server: each test signs in, opens a
 * form, works its field views the way a person would, submits, and then reads the stored records
 * back through the report. Set-up and lookups share state held by the framework singleton
 * (signed-in user, current application, current component and view), so a test must set the
 * current component, and for edits or bulk edits the current view, before it calls open. Most
 * tests end by waiting for the activity to finish and then looking the record up by its title.
 * Asynchronous work is driven by idling the main looper inside the polling helper.
 */
package com.zoho.creator.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.dalbetix.daaaasi.RecordsDBHelper;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.form.ZCButton;
import com.zoho.creator.framework.model.components.form.ZCButtonType;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCForm;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZCFileUtil;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil;
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.concurrent.Callable;

import testsupport.Screens;
import testsupport.TestServer;

/**
 * The Jobs form opened in FormActivity against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class FormJobsTest {

    /**
     * Signed-in user; open puts it into every launched intent as the ZOHOUSER extra.
     */
    private ZOHOUser user;
    /**
     * Application whose section list component searches for link names.
     */
    private ZCApplication application;

    /**
     * Runs before every test, so each test starts with a freshly started test server and a new
     * sign-in.
     */
    @Before
    public void signIn() throws Exception {
        // The singleton is initialized first, because every later call here configures or uses it.
        ZOHOCreator.INSTANCE.initialize(RuntimeEnvironment.getApplication());
        // The server has to be up before the sign-in request below reaches it.
        TestServer.start();
        ZCFileUtil.INSTANCE.setUserPrivateDirectory(RuntimeEnvironment.getApplication().getFilesDir());
        ZOHOCreator.INSTANCE.setRecordsDBHelper(new RecordsDBHelper(RuntimeEnvironment.getApplication()));
        // With OAuth off, login takes the token that TestServer.signIn returns for the test
        // account.
        ZOHOCreator.INSTANCE.setOAuthImplementationEnabled(false);
        user = ZOHOCreator.INSTANCE.login(TestServer.signIn("jane@example.com", "jane-pass"), false, null, null, null);
        application = new ZCApplication("acme", "Field Service", "field_service", false, null);
        // Made current because the form and report calls read the application from the singleton.
        ZOHOCreator.INSTANCE.setCurrentApplication(application);
        ZOHOCreator.INSTANCE.setIsAppMemoryNotCleared(true);
    }

    /**
     * Searches every section's components in order and returns the first whose link name matches;
     * a missing name fails the test with an AssertionError naming the link.
     */
    private ZCComponent component(String linkName) throws Exception {
        // The true flag is passed on every lookup, so each call asks the framework for the section
        // list again.
        for (ZCSection section : ZOHOCreator.getSectionList(application, true)) {
            for (ZCComponent component : section.getComponents()) {
                if (linkName.equals(component.getComponentLinkName())) {
                    return component;
                }
            }
        }
        throw new AssertionError(linkName + " not in the sections");
    }

    /**
     * Polls up to 200 times, idling the main looper and then sleeping 50 ms between checks, so the
     * wait gives up after about ten seconds of sleeping. The condition is checked once more at the
     * end, and the assertion fails with "timed out" if it is still false.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked before each idle, so a condition that already holds returns at
        // once without touching the looper.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.call());
    }

    /**
     * Points the given intent at FormActivity in place; for the lookup test that means the
     * captured add-entry intent keeps its own extras.
     */
    private FormFragment open(Intent intent) throws Exception {
        intent.setClass(RuntimeEnvironment.getApplication(), FormActivity.class).putExtra("ZOHOUSER", user);
        // setup drives the activity through create, start and resume, so the fragment exists once
        // this returns.
        FormActivity activity = Robolectric.buildActivity(FormActivity.class, intent).setup().get();
        FormFragment fragment = (FormFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_place);
        // Fields are built asynchronously after the form loads, so the fragment is returned only
        // once at least one field row is present.
        waitFor(() -> fragment.fieldsLinearLayout != null && fragment.fieldsLinearLayout.getChildCount() > 0);
        return fragment;
    }

    /**
     * Sets the Jobs component as current before opening, because open itself never chooses a form.
     */
    private FormFragment openJobs() throws Exception {
        ZOHOCreator.INSTANCE.setCurrentComponent(component("Jobs"));
        return open(new Intent());
    }

    /**
     * Each field row is tagged with its field name; the value editor is looked up inside that row.
     * An unknown name gives a null row and fails on the lookup.
     */
    private static EditText valueOf(FormFragment fragment, String fieldName) {
        return fragment.fieldsLinearLayout.findViewWithTag(fieldName).findViewById(R.id.fieldValueEditText);
    }

    /**
     * Loads the All_Jobs report and returns the first record that has any value equal to the
     * title, whichever field holds it; null means no such record.
     */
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

    /**
     * Returns the value of the named field on the job with that title, or an empty string when the
     * record has no value for the field. The job must exist, because findJob's result is used
     * without a null check.
     */
    private String storedValue(String title, String fieldName) throws Exception {
        for (ZCRecordValue value : findJob(title).getValues()) {
            if (value.getField().getFieldName().equals(fieldName)) {
                return value.getValue();
            }
        }
        return "";
    }

    /**
     * Calls the fragment's button handler directly with the form's submit button, so no touch
     * handling on the button view is involved.
     */
    private static void submit(FormFragment fragment) {
        fragment.doButtonClick(ZCFormUtil.getBulkSubmitEntryEditSubmitBtn(), false);
    }

    /** The person taps Submit: touch down, then up (ZCButtonLayout acts on touch-up). */
    private static void tapSubmit(FormFragment fragment) {
        // Both events are aimed at (1, 1) inside the button with zero times and meta state, a
        // minimal down/up pair.
        View button = fragment.getView().findViewById(R.id.buttonSubmit);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /**
     * Writes the bytes into a file in the app cache directory, replacing any earlier file of that
     * name, and returns it for use as picked or recorded media.
     */
    private static File file(String name, byte[] content) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        return file;
    }

    @Test
    public void addedRecordIsStoredAndShowsInTheReport() throws Exception {
        FormFragment fragment = openJobs();
        valueOf(fragment, "Title").setText("Fix the gate");
        submit(fragment);

        // Success is seen as the activity finishing after the server accepts the record; the
        // report lookup then confirms the record was stored.
        waitFor(() -> fragment.requireActivity().isFinishing());
        assertNotNull(findJob("Fix the gate"));
    }

    @Test
    public void emptyMandatoryFieldShowsItsErrorAndNothingIsSent() throws Exception {
        FormFragment fragment = openJobs();
        // Title is left empty, so submission should stop at validation.
        submit(fragment);

        View titleAlert = fragment.fieldsLinearLayout.findViewWithTag("Title").findViewById(R.id.mandatoryAlertView);
        assertEquals(View.VISIBLE, titleAlert.getVisibility());
        // No background task means no request was started; the activity staying open confirms that
        // submission was refused.
        assertFalse(fragment.isAsyncTaskRunning());
        assertFalse(fragment.requireActivity().isFinishing());
    }

    @Test
    public void onUserInputScriptSetsAnotherField() throws Exception {
        FormFragment fragment = openJobs();
        valueOf(fragment, "Title").setText("Roof");
        // The test calls the on-user-input handling for Title itself after setting the text, then
        // waits for the server-side script result to fill Description.
        fragment.checkAndCallOnUserInput(fragment.getLoadedForm().getZCFieldByLinkName("Title"));

        waitFor(() -> "Job: Roof".equals(valueOf(fragment, "Description").getText().toString()));
    }

    @Test
    public void editedRecordIsUpdatedOnTheServer() throws Exception {
        FormFragment adding = openJobs();
        valueOf(adding, "Title").setText("Old title");
        submit(adding);
        waitFor(() -> adding.requireActivity().isFinishing());

        // Edit mode reads the record from the current view, so both the component and the report
        // must be set before opening.
        ZOHOCreator.INSTANCE.setCurrentComponent(component("All_Jobs"));
        ZOHOCreator.INSTANCE.setCurrentView(ZOHOCreatorReportUtil.INSTANCE.getReport(true, component("All_Jobs"), -1));
        // Opens the same form with entry type 3 and the id of the record just added; the first
        // assertion checks that the stored title was loaded into the field.
        FormFragment editing = open(new Intent().putExtra("FORM_ENTRY_TYPE", 3).putExtra("RECORDLINKID", findJob("Old title").getRecordId()));
        assertEquals("Old title", valueOf(editing, "Title").getText().toString());
        valueOf(editing, "Title").setText("New title");
        submit(editing);

        waitFor(() -> editing.requireActivity().isFinishing());
        assertNotNull(findJob("New title"));
        // The old title disappearing shows the record was updated in place rather than added as a
        // second record.
        assertNull(findJob("Old title"));
    }

    @Test
    public void inlineChoicesPickedAreStored() throws Exception {
        FormFragment fragment = openJobs();
        valueOf(fragment, "Title").setText("Trim the hedge");
        ListView priority = fragment.fieldsLinearLayout.findViewWithTag("Priority").findViewById(R.id.inlineChoiceListView);
        // Item positions follow the choice order defined by the server: position 0 of Priority
        // should be High, and position 2 of Checklist should be Permit.
        priority.performItemClick(null, 0, 0);
        ListView checklist = fragment.fieldsLinearLayout.findViewWithTag("Checklist").findViewById(R.id.inlineChoiceListView);
        checklist.performItemClick(null, 2, 0);
        submit(fragment);

        waitFor(() -> fragment.requireActivity().isFinishing());
        ZCRecord job = findJob("Trim the hedge");
        boolean priorityStored = false;
        boolean checklistStored = false;
        for (ZCRecordValue value : job.getValues()) {
            // The flags are ORed across all values, so each one ends up true if any value of the
            // record matches; Checklist must hold exactly one choice.
            priorityStored |= value.getField().getFieldName().equals("Priority") && value.getChoiceValue() != null && "High".equals(value.getChoiceValue().getKey());
            checklistStored |= value.getField().getFieldName().equals("Checklist") && value.getChoiceValues().size() == 1 && "Permit".equals(value.getChoiceValues().get(0).getKey());
        }
        assertTrue(priorityStored);
        assertTrue(checklistStored);
    }

    @Test
    public void backAsksBeforeLeavingAFormWithInput() throws Exception {
        FormFragment untouched = openJobs();
        // With no input the back press finishes the screen at once.
        untouched.interceptBackPressed();
        assertTrue(untouched.requireActivity().isFinishing());

        FormFragment edited = openJobs();
        valueOf(edited, "Title").setText("Half done");
        edited.interceptBackPressed();
        // Once a field has input, the back press keeps the screen open and shows a dialog instead.
        assertFalse(edited.requireActivity().isFinishing());
        assertNotNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void subformRowAddedInItsEntryScreenGoesWithTheRecord() throws Exception {
        FormFragment jobs = openJobs();
        valueOf(jobs, "Title").setText("Stock the van");
        // Tapping the subform field starts the row listing screen; the intent is captured here and
        // replayed after the row is added.
        valueOf(jobs, "Items").performClick();
        Intent listing = Shadows.shadowOf(jobs.requireActivity()).getNextStartedActivity();
        assertEquals(SUBFormRecordListingActivity.class.getName(), listing.getComponent().getClassName());

        // The count is read from the parent form's field object, which the subform entry screen
        // adds its row to.
        ZCField items = jobs.getLoadedForm().getZCFieldByLinkName("Items");
        int rowsBefore = items.getSubFormEntriesSize();
        // A new FormActivity started with isSubFormEntry true serves as the row entry screen for
        // the current subform.
        FormFragment row = open(new Intent().putExtra("isSubFormEntry", true));
        valueOf(row, "Item").setText("Fuse");
        // A SUBMIT-type button labelled Done finishes the row screen at once and adds the row to
        // the field rather than sending it to the server.
        row.doButtonClick(new ZCButton("Done", "Done", ZCButtonType.SUBMIT), false);
        assertTrue(row.requireActivity().isFinishing());
        assertEquals(rowsBefore + 1, items.getSubFormEntriesSize());
        // The listing is built from the intent captured earlier; its adapter should show the new
        // row too.
        SUBFormRecordListingActivity rows = Robolectric.buildActivity(SUBFormRecordListingActivity.class, listing).setup().get();
        assertEquals(rowsBefore + 1, ((ListView) rows.findViewById(R.id.list_view_subformrecordlist)).getAdapter().getCount());

        // The parent is submitted last, carrying the subform row along with its own values.
        submit(jobs);
        waitFor(() -> jobs.requireActivity().isFinishing());
        assertNotNull(findJob("Stock the van"));
    }

    @Test
    public void choicePickedInTheSheetIsShownInTheField() throws Exception {
        FormFragment fragment = openJobs();
        valueOf(fragment, "Status").performClick();
        // The sheet is shown through a fragment transaction, so the looper is idled before the
        // sheet is looked up by the field name it is tagged with.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        SingleSelectBottomSheetFragment sheet = (SingleSelectBottomSheetFragment) fragment.requireActivity().getSupportFragmentManager().findFragmentByTag("Status");
        ListView choices = sheet.getView().findViewById(R.id.bottom_sheet_list_view);
        // Position 2 in the Status choice list should show Done in the field.
        choices.performItemClick(null, 2, 0);

        waitFor(() -> "Done".equals(valueOf(fragment, "Status").getText().toString()));
    }

    @Test
    public void lookupEntryAddedFromTheFormIsPickedInTheLookup() throws Exception {
        FormFragment jobs = openJobs();
        jobs.fieldsLinearLayout.findViewWithTag("Customer").findViewById(R.id.lookUpAddNewEntryButton).performClick();
        // The add-new button on a lookup starts a form for result with entry type 5 in the intent.
        Intent addIntent = Shadows.shadowOf(jobs.requireActivity()).getNextStartedActivityForResult().intent;
        assertEquals(5, addIntent.getIntExtra("FORM_ENTRY_TYPE", 0));

        // The captured intent is opened as the entry screen for the lookup's form, with open
        // adding the class and the user.
        FormFragment customer = open(addIntent);
        valueOf(customer, "Customer_Name").setText("Globex");
        submit(customer);
        waitFor(() -> customer.requireActivity().isFinishing());
        // The result is handed back to the Jobs fragment by hand with request code 8 and no data,
        // and the lookup should then show the entry just added.
        jobs.onActivityResult(8, Activity.RESULT_OK, null);

        assertEquals("Globex", valueOf(jobs, "Customer").getText().toString());
    }

    @Test
    public void dialCodePickedInTheSheetIsShownInThePhoneField() throws Exception {
        FormFragment fragment = openJobs();
        EditText dialCode = fragment.fieldsLinearLayout.findViewWithTag("Phone").findViewById(R.id.fieldValueEditTextDialCode);
        // The Phone field starts with the +1 dial code.
        assertEquals("+1", dialCode.getText().toString());
        dialCode.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        BottomSheetListFragment sheet = (BottomSheetListFragment) fragment.requireActivity().getSupportFragmentManager().findFragmentByTag("Phone");
        ListView countries = sheet.getView().findViewById(R.id.bottom_sheet_list_view);
        // The list position is the index of the country for region IN in the shared country list,
        // so the test stays correct if the list order changes.
        int india = ZCCountries.COUNTRIES.indexOf(ZCFormUtil.getCountryFromRegionCode("IN"));
        countries.performItemClick(null, india, 0);

        // The view is looked up again on each poll rather than reusing the dialCode reference.
        waitFor(() -> "+91".equals(((EditText) fragment.fieldsLinearLayout.findViewWithTag("Phone").findViewById(R.id.fieldValueEditTextDialCode)).getText().toString()));
    }

    @Test
    public void dialCodeSheetRecreatedByTheSystemClosesInsteadOfCrashing() throws Exception {
        FormFragment fragment = openJobs();
        fragment.fieldsLinearLayout.findViewWithTag("Phone").findViewById(R.id.fieldValueEditTextDialCode).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The record value is taken from the sheet the form opened, so the sheet built below is
        // bound to a real Phone value.
        ZCRecordValue phone = ((BottomSheetListFragment) fragment.requireActivity().getSupportFragmentManager().findFragmentByTag("Phone")).recordValue;
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        // A second sheet is shown in a separate plain host activity, so the host can be recreated
        // without the form.
        new BottomSheetListFragment(fragment, phone).show(host.get().getSupportFragmentManager(), "Phone");
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // Recreation makes the fragment manager restore the sheet without the form fragment and
        // record value it was built with; the test expects no sheet tagged Phone afterwards.
        host.recreate();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNull(host.get().getSupportFragmentManager().findFragmentByTag("Phone"));
    }

    @Test
    public void bulkEditChangesTheChosenFieldOfTheRecords() throws Exception {
        FormFragment adding = openJobs();
        valueOf(adding, "Title").setText("Bulk one");
        submit(adding);
        waitFor(() -> adding.requireActivity().isFinishing());

        ZOHOCreator.INSTANCE.setCurrentComponent(component("All_Jobs"));
        ZOHOCreator.INSTANCE.setCurrentView(ZOHOCreatorReportUtil.INSTANCE.getReport(true, component("All_Jobs"), -1));
        // Builds the bulk-edit form for a single record and marks Description as the only field to
        // edit.
        ZCForm bulkForm = ZOHOCreatorFormUtil.getFormForBulkEditRecords(Collections.singletonList(findJob("Bulk one")));
        bulkForm.addBulkEditField(bulkForm.getZCFieldByLinkName("Description"));
        // Entry type 4 opens that bulk-edit form; exactly one field row is expected, the one
        // chosen above.
        FormFragment bulk = open(new Intent().putExtra("FORM_ENTRY_TYPE", 4));
        assertEquals(1, bulk.fieldsLinearLayout.getChildCount());
        valueOf(bulk, "Description").setText("Done in bulk");
        submit(bulk);

        waitFor(() -> bulk.requireActivity().isFinishing());
        boolean updated = false;
        // The updated flag is ORed over all values, so it is true if any Description value equals
        // the new text.
        for (ZCRecordValue value : findJob("Bulk one").getValues()) {
            updated |= value.getField().getFieldName().equals("Description") && "Done in bulk".equals(value.getValue());
        }
        assertTrue(updated);
    }

    @Test
    public void cameraPhotoIsShownUploadedAndSubmitted() throws Exception {
        FormFragment fragment = openJobs();
        valueOf(fragment, "Title").setText("Photo job");
        View photo = fragment.fieldsLinearLayout.findViewWithTag("Photo");
        photo.findViewById(R.id.mediaFieldValueEditText).performClick();
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.alertDialogListview);
        // Position 1 in the media options dialog should start the in-app camera screen for result.
        options.performItemClick(null, 1, 0);
        Intent camera = Shadows.shadowOf(fragment.requireActivity()).getNextStartedActivityForResult().intent;
        assertEquals(com.zoho.creator.form.camera.CameraActivity.class.getName(), camera.getComponent().getClassName());
        // the device has a back camera only, so the screen tells that there is no front one as it opens
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Camera info is registered before the camera screen is built, so it sees a single
        // back-facing camera with id 0.
        ShadowCamera.addCameraInfo(0, back);
        Activity cameraScreen = Robolectric.buildActivity(com.zoho.creator.form.camera.CameraActivity.class, camera).setup().get();
        assertFalse(cameraScreen.isFinishing());
        assertEquals(View.VISIBLE, cameraScreen.findViewById(R.id.cameraShutter).getVisibility());

        // Robolectric's preview has no surface to start on: the form gets the picture file the shutter would have taken
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 40 by 30 bitmap is saved as PNG to stand for the captured picture that the camera
            // screen returns by path.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The camera result is delivered by hand with the picture path under
        // CAPTURED_IMAGE_FILE_PATH; the preview then shows at once, before the upload.
        fragment.onActivityResult(FormFragment.REQUEST_CAMERA, Activity.RESULT_OK, new Intent().putExtra("CAPTURED_IMAGE_FILE_PATH", picture.getPath()));
        assertEquals(View.VISIBLE, photo.findViewById(R.id.previewLayoutAfterSelect).getVisibility());
        submit(fragment);

        waitFor(() -> fragment.requireActivity().isFinishing());
        // A non-empty stored value shows the picture was uploaded and linked to the record.
        assertFalse(storedValue("Photo job", "Photo").isEmpty());
    }

    @Test
    public void signatureDrawnOnThePadIsSubmitted() throws Exception {
        FormFragment fragment = openJobs();
        valueOf(fragment, "Title").setText("Signed job");
        View signature = fragment.fieldsLinearLayout.findViewWithTag("Signature");
        signature.findViewById(R.id.fieldValueEditText).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The pad's result is posted, so the looper is idled before the signature preview is
        // checked.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, signature.findViewById(R.id.signatureAfterSelectLayout).getVisibility());
        submit(fragment);

        waitFor(() -> fragment.requireActivity().isFinishing());
        assertFalse(storedValue("Signed job", "Signature").isEmpty());
    }

    @Test
    public void onLoadScriptFillsAFieldWhenTheFormOpens() throws Exception {
        // Progress shows 0 as soon as the form opens, which comes from the on-load script run
        // while loading.
        assertEquals("0", valueOf(openJobs(), "Progress").getText().toString());
    }

    @Test
    public void datePickedInThePickerIsSubmitted() throws Exception {
        FormFragment fragment = openJobs();
        valueOf(fragment, "Title").setText("Dated job");
        valueOf(fragment, "Due_Date").performClick();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month values passed to updateDate start at zero.
        picker.updateDate(2026, 2, 15);
        picker.getButton(android.app.DatePickerDialog.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        String shown = valueOf(fragment, "Due_Date").getText().toString();
        // Only the day and year digits are checked, so the check does not depend on the form's
        // date display format.
        assertTrue(shown, shown.contains("15") && shown.contains("2026"));
        submit(fragment);

        waitFor(() -> fragment.requireActivity().isFinishing());
        assertTrue(storedValue("Dated job", "Due_Date").contains("2026"));
    }

    @Test
    public void feedbackFormAfterAnErrorCarriesItsDetailsAndIsSent() throws Exception {
        // Opening as a feedback form after an error appends the given text to the Message field;
        // no component is set here, so the form used is whatever the framework opens for feedback.
        FormFragment fragment = open(new Intent().putExtra("IS_FEEDBACK_FORM", true).putExtra("FEEDBACK_FORM_ERROR_OCCURRED", true)
                .putExtra("FEEDBACK_FORM_MESSAGE_TO_APPEND", "API: form Jobs failed"));
        assertTrue(valueOf(fragment, "Message").getText().toString().contains("API: form Jobs failed"));
        valueOf(fragment, "Title").setText("Submit fails");
        submit(fragment);

        waitFor(() -> fragment.requireActivity().isFinishing());
    }

    @Test
    public void pickedFileIsUploadedAndSubmitted() throws Exception {
        FormFragment fragment = openJobs();
        valueOf(fragment, "Title").setText("File job");
        View attachment = fragment.fieldsLinearLayout.findViewWithTag("Attachment");
        attachment.findViewById(R.id.mediaFieldValueEditText).performClick();
        // A file field opens the system content picker rather than an in-app screen.
        assertEquals(Intent.ACTION_GET_CONTENT, Shadows.shadowOf(fragment.requireActivity()).getNextStartedActivityForResult().intent.getAction());
        File notes = new File(RuntimeEnvironment.getApplication().getCacheDir(), "site_notes.txt");
        try (FileOutputStream out = new FileOutputStream(notes)) {
            out.write("Gate code 1234".getBytes());
        }
        // The picked file is returned as a file URI in the result data, as a picker would return
        // it.
        fragment.onActivityResult(FormFragment.REQUEST_FILE, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(notes)));
        // The preview appears only after the file is read and uploaded in the background, so the
        // test waits for it.
        waitFor(() -> attachment.findViewById(R.id.previewLayoutAfterSelect).getVisibility() == View.VISIBLE);
        submit(fragment);

        waitFor(() -> fragment.requireActivity().isFinishing());
        assertFalse(storedValue("File job", "Attachment").isEmpty());
    }

    @Test
    public void locationSetOnTheAddressPinsMapIsStoredWithTheRecord() throws Exception {
        // Permissions and location features are granted before the form opens, because the pin on
        // the address field should be shown only when location is available, as the isShown check
        // confirms.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION, true);
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
        FormFragment fragment = openJobs();
        valueOf(fragment, "Title").setText("Survey the pier");
        View pin = fragment.fieldsLinearLayout.findViewWithTag("Site_Address").findViewById(R.id.location_icon_layout);
        assertTrue(pin.isShown());
        pin.performClick();
        Intent mapScreen = Shadows.shadowOf(fragment.requireActivity()).getNextStartedActivityForResult().intent;
        // The map screen is built from the intent the form started, so it receives the address
        // field's extras.
        Activity map = Robolectric.buildActivity(AdjustLocationForAddressActivity.class, mapScreen).setup().get();

        // the device is at the pier; the person moves the map there with the current location button and confirms
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(47.6062);
        here.setLongitude(-122.3421);
        map.findViewById(R.id.currentLocationLayout).performClick();
        // Each poll stamps the fix with the current time and feeds it again, until the map shows
        // the latitude or the idleUntil limit of 10000 is reached.
        Screens.idleUntil(() -> {
            here.setTime(System.currentTimeMillis());
            Shadows.shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
            return "47.6062".equals(((TextView) map.findViewById(R.id.latitudeTextView)).getText().toString());
        }, 10000);
        // Confirming sets the map screen's result; that result code and intent are then passed to
        // the form by hand.
        map.findViewById(R.id.updateLocationView).performClick();
        fragment.onActivityResult(FormFragment.REQUEST_LOCATION, Shadows.shadowOf(map).getResultCode(), Shadows.shadowOf(map).getResultIntent());
        submit(fragment);

        waitFor(() -> fragment.requireActivity().isFinishing());
        ZCRecordValue site = findJob("Survey the pier").getRecordValueMap().get("Site_Address");
        // Latitude and longitude are joined with a comma and space so both are checked in one
        // assertion against the values fed to the map.
        assertEquals("47.6062, -122.3421", site.getLatitude() + ", " + site.getLongitude());
    }

    @Test
    public void scannedBarcodeFillsTheField() throws Exception {
        FormFragment fragment = openJobs();
        fragment.fieldsLinearLayout.findViewWithTag("Serial").findViewById(R.id.scanInputButton).performClick();
        Intent scan = Shadows.shadowOf(fragment.requireActivity()).getNextStartedActivityForResult().intent;
        assertEquals(ZCScannerActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals("BAR_CODE_MODE", scan.getStringExtra("SCAN_MODE"));
        fragment.onActivityResult(FormFragment.REQUEST_SCAN, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "SN-0042").putExtra("FIELD_ID", "Serial"));

        assertEquals("SN-0042", valueOf(fragment, "Serial").getText().toString());
    }

    @Test
    public void recordedVoiceNoteIsUploadedAndSubmitted() throws Exception {
        FormFragment fragment = openJobs();
        valueOf(fragment, "Title").setText("Voice job");
        fragment.fieldsLinearLayout.findViewWithTag("Voice_Note").findViewById(R.id.mediaFieldValueEditText).performClick();
        Intent record = Shadows.shadowOf(fragment.requireActivity()).getNextStartedActivityForResult().intent;
        AudioRecordActivity recorder = Robolectric.buildActivity(AudioRecordActivity.class, record).setup().get();
        // the person allows what the app asks for: Android grants what the manifest declares
        android.content.Context app = RuntimeEnvironment.getApplication();
        // Grants every permission the app's manifest requests, so the recorder can start without a
        // permission prompt.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        recorder.findViewById(R.id.recordBtnLayout).performClick();
        // Two seconds of looper time are let pass while recording, and the recorder should still
        // be open.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertFalse(recorder.isFinishing());

        // the host has no microphone: the recorder's file gets the bytes it would have written
        file("tmprecord", "voice note".getBytes());
        recorder.findViewById(R.id.stopButtonLayout).performClick();
        // The recorder's target file comes from the AUDIO_TARGET_FILE extra of the intent the form
        // sent; once it has bytes, a further 200 ms idle lets the recorder set its result.
        waitFor(() -> new File(record.getStringExtra("AUDIO_TARGET_FILE")).length() > 0);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        fragment.onActivityResult(FormFragment.REQUEST_AUDIO, Shadows.shadowOf(recorder).getResultCode(), Shadows.shadowOf(recorder).getResultIntent());
        // Submit is tapped through touch events, so the button view's own handling is used.
        tapSubmit(fragment);

        waitFor(() -> fragment.requireActivity().isFinishing());
        assertFalse(storedValue("Voice job", "Voice_Note").isEmpty());
    }

    @Test
    public void decimalsSelectedAndTypedOverAreReplaced() throws Exception {
        EditText rate = valueOf(openJobs(), "Rate");
        rate.setText("12.34");
        // the person selects the two decimals and types 5 over them
        rate.getText().replace(3, 5, "5");

        assertEquals("12.5", rate.getText().toString());
    }

    @Test
    public void capturedVideoIsCompressedUploadedAndSubmitted() throws Exception {
        FormFragment fragment = openJobs();
        valueOf(fragment, "Title").setText("Video job");
        View video = fragment.fieldsLinearLayout.findViewWithTag("Site_Video");
        video.findViewById(R.id.mediaFieldValueEditText).performClick();
        // A video field starts the system capture intent; the clip is then returned by hand as a
        // file URI.
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, Shadows.shadowOf(fragment.requireActivity()).getNextStartedActivityForResult().intent.getAction());
        fragment.onActivityResult(FormFragment.REQUEST_VIDEO, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file("clip.mp4", "site video".getBytes()))));
        // The play icon appears only after compression and upload finish in the background.
        waitFor(() -> video.findViewById(R.id.playIconImageView).getVisibility() == View.VISIBLE);
        tapSubmit(fragment);

        waitFor(() -> fragment.requireActivity().isFinishing());
        assertFalse(storedValue("Video job", "Site_Video").isEmpty());
    }

    @Test
    public void aSecondVideoTakenWhileTheFirstIsCompressingIsCompressedOnce() throws Exception {
        FormFragment fragment = openJobs();
        View video = fragment.fieldsLinearLayout.findViewWithTag("Site_Video");
        video.findViewById(R.id.mediaFieldValueEditText).performClick();
        fragment.onActivityResult(FormFragment.REQUEST_VIDEO, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file("clip1.mp4", "first video".getBytes()))));
        // the first compression reports its start (posted before its end, so the end has not run yet)
        for (int i = 0; i < 100 && !fragment.isVideoCompressionRunning; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // the person takes a second video while the first is still compressing
        video.findViewById(R.id.mediaFieldValueEditText).performClick();
        fragment.onActivityResult(FormFragment.REQUEST_VIDEO, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file("clip2.mp4", "second video".getBytes()))));
        // The video queue is static, so it is shared by every fragment; both clips are expected in
        // it at this point.
        assertEquals(2, FormFragment.videoQueue.size());

        waitFor(() -> FormFragment.videoQueue.isEmpty() && !fragment.isVideoCompressionRunning);
        // a second run of the same video would report its end here
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(FormFragment.videoQueue.isEmpty());
        assertEquals(View.VISIBLE, video.findViewById(R.id.playIconImageView).getVisibility());
    }

    @Test
    public void paymentFormOpensTheServersPaymentPageAndShowsTheUnpaidAnswer() throws Exception {
        ZOHOCreator.INSTANCE.setCurrentComponent(component("Deposits"));
        FormFragment fragment = open(new Intent());
        valueOf(fragment, "Payer").setText("Jane");
        // Submitting this form should open the payment page in a web view in place of finishing
        // the activity.
        tapSubmit(fragment);
        WebView page = fragment.requireActivity().findViewById(R.id.payment_webview);
        waitFor(() -> Shadows.shadowOf(page).getLastLoadedUrl() != null);

        // the person taps Pay on the page the web view shows
        String html;
        // The page is fetched directly from the test server at the URL the web view loaded,
        // because the shadow web view does not render it.
        try (InputStream in = new URL(Shadows.shadowOf(page).getLastLoadedUrl()).openStream()) {
            html = new String(in.readAllBytes());
        }
        // The greedy leading match keeps the last href in the page, and &amp; is turned back into
        // & so the link's query is intact; a page with no href would leave the text unchanged.
        String pay = html.replaceAll("(?s).*href='([^']*)'.*", "$1").replace("&amp;", "&");
        // A hand-built request for that link is given to the web view's client, which should take
        // over the navigation and return true.
        assertTrue(Shadows.shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(pay); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        }));

        // The client's handling of the link should end in a dialog whose view text contains "was
        // not received".
        waitFor(() -> ShadowDialog.getLatestDialog() != null && Screens.tree(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("was not received"));
    }
}
