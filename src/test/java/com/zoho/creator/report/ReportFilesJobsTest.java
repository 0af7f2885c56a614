/*
 * Robolectric tests that open reports for the signed-in user and drive the actions that deal with
 * files: record summaries with related jobs and rich text, photo loading through the report's
 * bitmap cache, tapping a downloaded file, the aggregate summary, export in three formats,
 * printing to PDF and saving a report offline. Each test builds a ReportActivity with
 * ReportJobsTest.open. It then either runs an action through ZCViewUtil.executeAction via the act
 * helper or clicks views directly. Between steps it idles the main looper and polls until the
 * expected text, dialog, file or service state appears. The After method undoes the shared state
 * that the offline save leaves behind.
 */
package com.zoho.creator.report;

import static com.zoho.creator.report.ReportJobsTest.open;
import static com.zoho.creator.report.ReportJobsTest.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.utils.ZCOfflineUtil;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.report.base.DetailViewFragment;
import com.zoho.creator.report.base.FileDownloadService;
import com.zoho.creator.report.base.MCImageDownloaderTask;
import com.zoho.creator.report.base.R;
import com.zoho.creator.report.base.ReportActivity;
import com.zoho.creator.report.base.ReportAggregateSummaryActivity;
import com.zoho.creator.report.base.StoreRecordsInDBService;
import com.zoho.creator.report.base.ZCViewUtil;
import com.zoho.creator.report.listreport.ListReportFragment;
import com.zoho.creator.uibase.ZCBaseUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import testsupport.Screens;
import testsupport.SignedInTest;

/**
 * Record summary blocks, aggregate summary, export, print as PDF and save offline of reports opened
 * against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportFilesJobsTest extends SignedInTest {

    /**
     * Name of the records table that the offline save fills; the offline test counts its rows and
     * the After method removes it by this name.
     */
    private static final String TABLE = "zcViewOffline_acme_field_service_All_Jobs";

    /** The download button and the records database outlive a test: its saved report and button go with it. */
    @After
    public void removeTheSavedReport() {
        ZCViewUtil.detachFloatingButtonForDownload(false);
        // Runs after every test, including those that never saved offline, so the removal is also
        // called for a table that was never written.
        ZCOfflineUtil.INSTANCE.removeDownloadedZCView(TABLE);
    }

    /** Runs the action on the listed record whose field holds the value, or on the report with no value. */
    private static void act(ReportActivity activity, ZCActionType type, String field, String value) throws Exception {
        // Polls up to 200 rounds of a looper idle plus a 50 ms sleep, about 10 s in all, until the
        // list view exists and its adapter holds at least one item.
        ListView listView = null;
        for (int i = 0; i < 200 && (listView == null || listView.getAdapter() == null || listView.getAdapter().getCount() == 0); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            listView = activity.findViewById(R.id.listview);
            Thread.sleep(50);
        }
        // position stays -1 when value is null, which is how the report-wide actions such as
        // export and save offline are run; the loop does not break, so with several matching rows
        // the last one wins.
        int position = -1;
        for (int i = 0; value != null && i < listView.getAdapter().getCount(); i++) {
            Object item = listView.getAdapter().getItem(i);
            if (item instanceof ZCRecord && value.equals(((ZCRecord) item).getRecordValueMap().get(field).getDisplayValue())) {
                // Adapter positions include header rows, so the header count is subtracted: with
                // one header, adapter item 3 becomes record position 2.
                position = i - listView.getHeaderViewsCount();
            }
        }
        ListReportFragment fragment = (ListReportFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_place);
        // The action's name is the type's own name, and the same fragment fills both fragment
        // arguments; the cast means act only works on reports whose list is a SwipeMenuListView.
        ZCViewUtil.executeAction(activity, fragment, new ZCAction(type, type.name(), "78900000000001"),
                position, -1, -1, (SwipeMenuListView) listView, fragment.getZCView(), false, fragment, false);
        // One more idle lets work the action posted, such as showing a dialog or starting an
        // activity, run before the caller inspects it.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void recordSummaryShowsItsBlockAndTheRelatedJobsWithTheirSubformItems() throws Exception {
        ReportActivity activity = open(user, application, "Customer_Cards");
        // The summary is run on the customer's row, so the next screen must show the customer's
        // city and the related job with its subform item text.
        act(activity, ZCActionType.RECORD_SUMMARY, "Customer_Name", "Northwind Traders");

        Activity summary = Screens.next(activity, 10000);
        View root = summary.getWindow().getDecorView();
        // waitForText gives up after about 10 s, so null here means the text never appeared in a
        // shown TextView.
        assertNotNull(waitForText(root, "Boston"));
        assertNotNull(waitForText(root, "Replace breaker panel"));
        assertNotNull(waitForText(root, "Breaker 20A, 4"));
    }

    @Test
    public void richTextOfARelatedJobShowsItsTableWithScriptsOff() throws Exception {
        ReportActivity activity = open(user, application, "Customer_Cards");
        act(activity, ZCActionType.RECORD_SUMMARY, "Customer_Name", "Northwind Traders");

        View root = Screens.next(activity, 10000).getWindow().getDecorView();
        // Waiting for the job title first ensures the related job, and with it the WebView, is
        // rendered before the WebView is looked up.
        assertNotNull(waitForText(root, "Replace breaker panel"));
        WebView details = Screens.find(root, WebView.class);
        // The shadow keeps the last data passed to the WebView, which must contain the rich text's
        // table markup unchanged.
        assertTrue(Shadows.shadowOf(details).getLastLoadData().data.contains("<table><tr><td>Main panel</td><td>200 A</td></tr></table>"));
        assertFalse(details.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void photoIsShownFromTheReportsCacheOrElseDownloadedOnceWhileRequestedAgain() throws Exception {
        ReportActivity activity = open(user, application, "All_Jobs");
        assertNotNull(waitForText(activity.getWindow().getDecorView(), "Fix garden tap"));
        ListReportFragment fragment = (ListReportFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_place);
        ZCRecordValue photo = null;
        for (ZCRecord record : fragment.getZCView().getRecords()) {
            if ("Fix garden tap".equals(record.getRecordValueMap().get("Title").getDisplayValue())) {
                photo = record.getRecordValueMap().get("Photo");
            }
        }

        // Building the media field view for a photo that is not in the cache attaches an image
        // download task to its ImageView.
        ImageView loading = Screens.find(ZCViewUtil.getViewForMediaField(activity, fragment, null, photo, null, 3000000000012L), ImageView.class);
        MCImageDownloaderTask download = ZCViewUtil.getBitmapWorkerTask(loading);
        // Waits up to about 2 s (200 rounds of 10 ms) for the task's background work to begin, so
        // the second request below meets a running download.
        for (int i = 0; i < 200 && !download.isDoInBackStarted(); i++) {
            Thread.sleep(10);
        }
        // Asking again for the same value on the same view must reuse the running task: it stays
        // the attached task and is not cancelled.
        ZCViewUtil.loadBitmapDoNotCall(photo.getDisplayValue(), loading, photo, activity, fragment, null, null, 3000000000012L, null, null, 0);
        assertSame(download, ZCViewUtil.getBitmapWorkerTask(loading));
        assertFalse(download.isCancelled());

        // A 4×4 bitmap is put into the fragment's memory cache under the photo's display value; a
        // freshly built field view must then show that very bitmap object.
        Bitmap cached = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        fragment.addBitmapToMemoryCache(photo.getDisplayValue(), cached);
        ImageView shown = Screens.find(ZCViewUtil.getViewForMediaField(activity, fragment, null, photo, null, 3000000000012L), ImageView.class);
        assertSame(cached, ((BitmapDrawable) shown.getDrawable()).getBitmap());
    }

    @Test
    public void photoValueGivenAsAFullCreatorUrlWithoutItsFieldGetsItsDownloadUrl() {
        // The expected URL comes from getFileDownloadURL given only the file name, and both full
        // URLs below must map back to it when no field is passed: one on the export domain, one on
        // the prefixed server domain.
        String download = ZOHOCreator.getFileDownloadURL("3000000000901_photo.jpg", "acme", "field_service", "All_Jobs", true, null, null, null);
        String path = "/acme/field_service/All_Jobs/3000000000901_photo.jpg";
        assertEquals(download, ZCViewUtil.getPhotoAndSignatureFieldURL("https://" + ZOHOCreator.getCreatorExportServerDomain() + path, null, "acme", "field_service", "All_Jobs"));
        assertEquals(download, ZCViewUtil.getPhotoAndSignatureFieldURL(ZCBaseUtil.getCreatorServerDomainWithPrefix() + path, null, "acme", "field_service", "All_Jobs"));
    }

    @Test
    public void downloadedFileTappedInAFieldViewBuiltWithoutAHelperOpensIt() throws Exception {
        ReportActivity activity = open(user, application, "All_Jobs");
        assertNotNull(waitForText(activity.getWindow().getDecorView(), "Fix garden tap"));
        ListReportFragment fragment = (ListReportFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_place);
        ZCRecordValue attachment = new ZCRecordValue(fragment.getZCView().getColumn("Attachment"), "3000000000902_notes.txt");
        // The file is created where downloads are looked up, under external storage plus
        // getFileDownloadLocation, so the tap finds it already downloaded.
        File downloaded = new File(Environment.getExternalStorageDirectory(), ZCBaseUtil.getFileDownloadLocation(activity) + "3000000000902_notes.txt");
        downloaded.getParentFile().mkdirs();
        // createNewFile returns false if the file is already there, so the test also fails when an
        // earlier run left the file behind.
        assertTrue(downloaded.createNewFile());

        View field = ZCViewUtil.getViewForMediaField(activity, fragment, new DetailViewFragment(), attachment, null, 3000000000012L);
        field.findViewById(R.id.mainLayout1).performClick();
        // Opening the downloaded file goes through a chooser, so the next started activity's
        // action is ACTION_CHOOSER.
        assertEquals(Intent.ACTION_CHOOSER, Shadows.shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void tappedRecordCountOpensTheAggregateSummaryOfTheNumberColumns() throws Exception {
        ReportActivity activity = open(user, application, "All_Jobs");
        View count = null;
        // Polls the same way as act, here for the view tagged records_count_textview.
        for (int i = 0; i < 200 && count == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            count = activity.getWindow().getDecorView().findViewWithTag("records_count_textview");
            Thread.sleep(50);
        }
        count.performClick();

        Activity summary = Screens.next(activity, 10000);
        assertTrue(summary instanceof ReportAggregateSummaryActivity);
        assertNotNull(waitForText(summary.findViewById(R.id.aggrSummaryContainer), "Cost"));
        // The summary must list the Cost column and keep its no-data view gone.
        assertEquals(View.GONE, summary.findViewById(R.id.no_data_available_view).getVisibility());
    }

    @Test
    public void exportDownloadsTheReportsRecordsInTheChosenFormat() throws Exception {
        ReportActivity activity = open(user, application, "All_Jobs");
        // The shadow records each download request instead of running it, so the test fetches the
        // files itself below.
        ShadowDownloadManager downloads = Shadows.shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        // the dialog's formats in its order, and how a file of each kind begins
        String[][] kinds = {{"pdf", "%PDF"}, {"xls", "<?xml version=\"1.0\"?>\n<?mso-application progid=\"Excel.Sheet\"?>"}, {"csv", "ID,Title,"}};
        // Each round reopens the export dialog and picks item i, so kinds must follow the dialog's
        // list order and request i is the i-th download.
        for (int i = 0; i < kinds.length; i++) {
            act(activity, ZCActionType.EXPORT_WHOLE_REPORT, null, null);
            androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
            ListView formats = dialog.findViewById(R.id.alertDialogListview);
            formats.performItemClick(null, i, i);
            dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();

            // A copy of i + 1 is taken because the lambda may only capture effectively final
            // locals.
            int requests = i + 1;
            Screens.idleUntil(() -> downloads.getRequestCount() == requests, 10000);
            ShadowDownloadManager.ShadowRequest request = Shadows.shadowOf(downloads.getRequest(i));
            assertEquals("All Jobs." + kinds[i][0], request.getTitle().toString());
            // The file is fetched by hand with the request's own headers, so both the URL the app
            // built and the headers it set are exercised.
            HttpURLConnection connection = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
            for (Pair<String, String> header : request.getRequestHeaders()) {
                connection.setRequestProperty(header.first, header.second);
            }
            try (InputStream in = connection.getInputStream()) {
                // ISO-8859-1 maps each byte to one char, so binary PDF content survives and
                // startsWith compares the raw leading bytes.
                String file = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
                // The file text is the failure message, so a mismatch shows what the server sent.
                assertTrue(file, file.startsWith(kinds[i][1]) && file.contains("Replace breaker panel"));
            }
        }
    }

    @Test
    public void printOfARecordDownloadsItsPdfFromTheServerIntoTheCache() throws Exception {
        ReportActivity activity = open(user, application, "All_Jobs");
        act(activity, ZCActionType.PRINT, "Title", "Replace breaker panel");

        // The cached PDF is named from the owner, application and report link names and a number,
        // joined by double underscores.
        File pdf = new File(new File(activity.getCacheDir(), "report_pdf_cache"), "acme__field_service__All_Jobs__3000000000011.pdf");
        // Waits until the file ends with the PDF end marker, so it is checked only once fully
        // written; read returns an empty string while the file is absent.
        Screens.idleUntil(() -> read(pdf).endsWith("%%EOF\n"), 10000);
        assertTrue(read(pdf).startsWith("%PDF") && read(pdf).contains("(Title: Replace breaker panel)"));
    }

    /**
     * Reads the whole file as ISO-8859-1 text; any IOException, including a missing file, yields
     * an empty string so a polling caller simply tries again.
     */
    private static String read(File file) {
        try {
            return new String(java.nio.file.Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        } catch (java.io.IOException e) {
            return "";
        }
    }

    @Test
    public void exportWithNoFormatChosenKeepsTheDialogAndDownloadsNothing() throws Exception {
        ReportActivity activity = open(user, application, "All_Jobs");
        act(activity, ZCActionType.EXPORT_WHOLE_REPORT, null, null);
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button is pressed without any format having been clicked.
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // The dialog must stay open, and the download shadow must hold no request.
        assertTrue(dialog.isShowing());
        assertEquals(0, Shadows.shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }

    @Test
    public void reportSavedOfflineWithItsFilesIsTakenAsSavedAndShowsTheStoredRecordsWithTheNetworkOff() throws Exception {
        // Overlay drawing, mounted external storage and the storage write permission are all
        // granted before the report opens; these are the conditions the offline save runs under in
        // this test.
        ShadowSettings.setCanDrawOverlays(true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ReportActivity activity = open(user, application, "All_Jobs");
        act(activity, ZCActionType.SAVE_OFFLINE, null, null);
        String saveOffline = activity.getString(R.string.downloadsoffline_label_saveoffline);
        // Passes only once the latest dialog's positive button reads the save-offline label, so an
        // earlier dialog is not mistaken for it.
        Screens.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog && ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(android.app.AlertDialog.BUTTON_POSITIVE).getText().toString().equals(saveOffline), 10000);
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The first CompoundButton found anywhere in the dialog is checked before saving.
        findCheckBox(dialog.getWindow().getDecorView()).setChecked(true);
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // Robolectric does not run started services, so each one is taken from the application's
        // started-service queue, in the order started, and built by hand.
        Intent save = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(StoreRecordsInDBService.class.getName(), save.getComponent().getClassName());
        StoreRecordsInDBService records = Robolectric.buildService(StoreRecordsInDBService.class, save).create().startCommand(0, 1).get();
        // The rows are counted only after the records service has stopped itself, up to 20 s
        // later.
        Screens.idleUntil(() -> Shadows.shadowOf(records).isStoppedBySelf(), 20000);
        // Two rows are expected: the two jobs the All_Jobs report lists.
        assertEquals(2, ZOHOCreator.INSTANCE.getRecordDBHelper().getRowsCount(TABLE));

        Intent download = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FileDownloadService.class.getName(), download.getComponent().getClassName());
        // The file service runs with start ID 2, after the records service, mirroring the order in
        // which the two were started.
        FileDownloadService files = Robolectric.buildService(FileDownloadService.class, download).create().startCommand(0, 2).get();
        Screens.idleUntil(() -> Shadows.shadowOf(files).isStoppedBySelf(), 20000);
        // Looks for a file named exactly this, first under external storage.
        File stored = find(Environment.getExternalStorageDirectory(), "3000000000901");
        // Falls back to the app's files directory when external storage holds no such file.
        assertNotNull(stored == null ? find(activity.getFilesDir(), "3000000000901") : stored);
        act(activity, ZCActionType.SAVE_OFFLINE, null, null);
        // A second save on the same report must now answer with the already-saved message.
        assertNotNull(waitForText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.downloadsoffline_message_reportsavedalready)));

        // With no active network the device is offline; the new activity reuses the first intent
        // with ISCACHED set to true.
        Shadows.shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ReportActivity offline = Robolectric.buildActivity(ReportActivity.class, new Intent(activity.getIntent()).putExtra("ISCACHED", true)).setup().get();
        assertNotNull(waitForText(offline.getWindow().getDecorView(), "Replace breaker panel"));
        // Both the job title and the contact name must show from the stored records alone.
        assertNotNull(waitForText(offline.getWindow().getDecorView(), "Ms. Ana Ruiz"));
    }

    /**
     * Depth-first search that returns the first CompoundButton in child order, or null; a view
     * that is neither a CompoundButton nor a ViewGroup ends the loop at once.
     */
    private static CompoundButton findCheckBox(View view) {
        if (view instanceof CompoundButton) {
            return (CompoundButton) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            CompoundButton found = findCheckBox(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Depth-first search for a file with exactly this name; directories are searched but never
     * matched.
     */
    private static File find(File directory, String name) {
        // listFiles returns null for a path that is not a readable directory, which the loop
        // treats as empty.
        File[] children = directory.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            File found = children[i].isDirectory() ? find(children[i], name) : children[i].getName().equals(name) ? children[i] : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
