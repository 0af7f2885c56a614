/*
 * Prints or downloads as PDF a single record of a report, taking the record id from the
 * component's query string. The public doPrintorPdfActionForRecord stores its inputs in fields; if
 * the component matches the currently shown view, it uses that loaded report directly, otherwise
 * it starts a ZCAsyncTask whose doInBackground loads the report and whose onPostExecute passes it
 * to the private overload. The private overload either builds a PDF download URL behind a
 * permission check, fetches a PDF and opens the print screen, or finds the matching record among
 * the loaded records and sends it to the print document adapter. The state field selects which
 * work the async callbacks do, so it must be set before each task starts.
 */
package com.zoho.creator.report.base;

import android.content.Context;
import android.print.PrintAttributes;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.zoho.creator.a.interfaces.AppPermissionRequestCallback;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.report.ZCKanbanColumn;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil;
import com.zoho.creator.uibase.AppPermissionsUtil;
import com.zoho.creator.uibase.ZCAsyncTask;
import com.zoho.creator.uibase.ZCAsyncTaskInterface;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCFragment;
import com.zoho.creator.uibase.ZCTaskInvoker;
import com.zoho.creator.zml.android.util.PrintCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to perform PDF and Print actions.
 */
public class ViewActionsHelper implements ZCTaskInvoker, ZCAsyncTaskInterface {

    /**
     * These values select the branch taken in doInBackground and onPostExecute; the default -1
     * matches neither, so a task run in that state does no work.
     */
    private static final int VIEW_FETCH_IN_BACKGROUND_STATE = -1;
    private static final int RECORD_FETCH_IN_BACKGROUND_STATE = 1001;
    private static final int CUSTOM_SUMMARY_CONTENT_FETCH_STATE = 1000;

    private ZCAsyncTask zcAsyncTask;
    private int state = VIEW_FETCH_IN_BACKGROUND_STATE;
    private ZCBaseActivity activity;
    private ZCFragment zcFragment;
    private ZCComponent zcComponent;
    private ZCReport zcReport;
    private ZCRecord selectedRecordToPrint;
    private PrintCallback printCallback;
    private String pdfFileName;
    private String printContent;
    private int progressBarId;
    private int reloadViewId;
    private View contentView;
    private String recLinkID;
    private boolean isPDFUrl = false;
    private View printViewLayout;

    /**
     * Equality needs type, owner, app link name and component link name to be non-null on the
     * left-hand side and equal on both sides; a null component on either side gives false.
     */
    public static boolean isComponentsEqual(ZCComponent lhsComponent, ZCComponent rhsComponent) {
        return lhsComponent != null
                && rhsComponent != null
                && lhsComponent.getType() != null
                && lhsComponent.getType().equals(rhsComponent.getType())
                && lhsComponent.getAppOwner() != null
                && lhsComponent.getAppOwner().equals(rhsComponent.getAppOwner())
                && lhsComponent.getAppLinkName() != null
                && lhsComponent.getAppLinkName().equals(rhsComponent.getAppLinkName())
                && lhsComponent.getComponentLinkName() != null
                && lhsComponent.getComponentLinkName().equals(rhsComponent.getComponentLinkName());
    }

    /**
     * Constructor to initialize the class variables.
     *
     * @param baseFragmentActivity The base activity in which the view is present.
     * @param baseFragment         The fragment in which the view is present.
     */
    public ViewActionsHelper(AppCompatActivity baseFragmentActivity, Fragment baseFragment) {

        // The activity must be a ZCBaseActivity because it serves as the Context, the view lookup
        // root for the progress bar and the owner of permission requests.
        if (baseFragmentActivity instanceof ZCBaseActivity) {
            activity = (ZCBaseActivity) baseFragmentActivity;
        } else {
            throw new IllegalArgumentException("ZCBaseActivity needed for ViewActionsHelper.. ");
        }
        // The fragment is optional; without a ZCFragment, contentView and zcFragment stay null, so
        // the reload and finish-after-print steps are skipped.
        if (baseFragment != null && baseFragment instanceof ZCFragment) {
            ZCFragment zcFragment = (ZCFragment) baseFragment;
            contentView = zcFragment.getFragmentView();
            this.zcFragment = zcFragment;
        }
        // Defaults that a caller can replace through the setters before a task starts.
        setProgressBarId(R.id.relativelayout_progressbar);
        setReloadPageId(R.id.networkerrorlayout);
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public void doInBackground() throws ZCException, CloneNotSupportedException {
        // The report is fetched for the stored component and recLinkID; it replaces zcReport and
        // is read back in onPostExecute.
        if (state == RECORD_FETCH_IN_BACKGROUND_STATE) {
            zcReport = ZOHOCreatorReportUtil.INSTANCE.getReport(zcComponent, true,recLinkID, true);
        } else if (state == CUSTOM_SUMMARY_CONTENT_FETCH_STATE) {
            // recLinkID is parsed as one record id; a non-numeric id is only logged and
            // printContent keeps its earlier value.
            try {
                List<Long> recIds = new ArrayList<>();
                long recId = Long.parseLong(recLinkID);
                recIds.add(recId);
                printContent = ZCViewUtil.getCustomSummaryPrintContent(recIds, zcReport, true);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPostExecute() {
        if (state == RECORD_FETCH_IN_BACKGROUND_STATE) {
            // A failed load leaves nothing to print; otherwise the private overload runs with
            // false, so records are gathered through getAllRecords.
            if (zcReport != null) {
                doPrintorPdfActionForRecord(zcReport, zcComponent, pdfFileName, true);
            }
        } else if (state == CUSTOM_SUMMARY_CONTENT_FETCH_STATE) {
            // Empty or null content ends the action without printing.
            if(!TextUtils.isEmpty(printContent)) {
                ZCViewUtil.printCustomSummary(printContent, activity, pdfFileName, printCallback);
            }
        }
    }

    public void setProgressBarId(int progressbarId) {
        this.progressBarId = progressbarId;
    }

    @Override
    public int getProgressBarId() {
        return progressBarId;
    }

    public void setReloadPageId(int reloadViewId) {
        this.reloadViewId = reloadViewId;
    }

    @Override
    public int getReloadPageId() {
        return reloadViewId;
    }

    @Override
    public boolean getShowCrouton() {
        // No crouton is shown, and the setter below ignores its argument.
        return false;
    }

    @Override
    public void setShowCrouton(boolean showCrouton) {
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    /**
     * Load the record to be printed or get pdf version of that record and perform print or pdf action.
     * @param recordComponent The report component whose query string holds the id of the record.
     * @param pdfFileName     The name of the pdf file.
     * @param isUrl           True, to download the record as pdf instead of printing it.
     * @param printCallback   The callback to notify the print status.
     */
    public void doPrintorPdfActionForRecord(ZCComponent recordComponent, String pdfFileName, boolean isUrl, PrintCallback printCallback) {
        // Every input is stored in a field first, because the background path reads them later in
        // doInBackground and onPostExecute.
        this.printCallback = printCallback;
        zcComponent = recordComponent;
        // The record id moves from the query string into recLinkID, and the component's query
        // string is cleared; the id reaches getReport separately.
        recLinkID = recordComponent.getQueryString();
        recordComponent.setQueryString(null);
        this.pdfFileName = pdfFileName;
        this.isPDFUrl = isUrl;
        // A match with the current view reuses the already loaded report and starts no network
        // task.
        if (isComponentsEqual(recordComponent, ZOHOCreator.INSTANCE.getCurrentView())) {
            doPrintorPdfActionForRecord(ZOHOCreator.INSTANCE.getCurrentView(), recordComponent, pdfFileName, false);
        } else {
            // The loader type is set before the task starts so the task's loader uses the print
            // type.
            ZCBaseUtil.setLoaderType(getLoaderTypeForPrint());
            setStateAndStartTask(RECORD_FETCH_IN_BACKGROUND_STATE);
        }
    }

    private void doPrintorPdfActionForRecord(ZCReport loadedZCReport, ZCComponent componentToLoad, final String pdfFileName, boolean isComponentLoadedInForeGround) {
        this.zcReport = loadedZCReport;
        // Only a PDF request for a custom record summary or a print template takes the download
        // path; every other case goes to printing.
        if (isPDFUrl && (loadedZCReport.isCustomRecordSummary() || loadedZCReport.isPrintTemplate())) {
            final String downloadURL = ZOHOCreatorReportUtil.INSTANCE.getRecordPDFDownloadURL(loadedZCReport.getAppOwner(),
                    loadedZCReport.getAppLinkName(), loadedZCReport.getComponentLinkName(),
                    loadedZCReport.isPrintTemplate(), getRecIdFromString(recLinkID));
            // This default uses the field, not the parameter; for example a component named Orders
            // gives Orders.pdf.
            if (this.pdfFileName == null || this.pdfFileName.isEmpty()) {
                this.pdfFileName = loadedZCReport.getComponentName() + ".pdf";
            }
            // On grant, the fragment is reloaded, the callback is told printing finished and the
            // download begins; a denial does nothing.
            AppPermissionRequestCallback callback = new AppPermissionRequestCallback() {
                @Override
                public void onPermissionGranted() {
                    if (zcFragment != null) {
                        zcFragment.reloadComponent();
                    }
                    if(printCallback != null){
                        printCallback.onPrintFinish();
                    }
                    ZCViewUtil.downloadRecords(null, downloadURL, ViewActionsHelper.this.pdfFileName, null);
                }
                @Override
                public void onPermissionRequestDenied() {
                }
            };
            // A true result runs the grant callback at once here; otherwise the callback waits for
            // the permission request's outcome.
            if(AppPermissionsUtil.checkAppPermission(activity, zcFragment,
                    103, 211,
                    true, false, null, callback)) {
                callback.onPermissionGranted();
            }
        } else {

            if(zcFragment != null) {
                // The fragment is marked to finish once printing ends.
                zcFragment.setFinishAfterPrint(true);
            }
            // For these report types the PDF is fetched and printed by ZCViewUtil, with the loader
            // shown and hidden on the progress bar view; the early return skips record matching.
            if (loadedZCReport.isCustomRecordSummary() || loadedZCReport.isPrintTemplate()) {
                long recId = getRecIdFromString(recLinkID);
                ZCBaseUtil.setLoaderType(998);
                ZCViewUtil.fetchPdfFileAndShowPrintScreen(
                        activity,
                        loadedZCReport,
                        recId,
                        new ZCViewUtil.PrintNetworkCallback() {
                            @Override
                            public void showOrHideLoader(boolean showLoader) {
                                if (showLoader) {
                                    ZCBaseUtil.showProgressBar(activity,
                                            (RelativeLayout) activity.findViewById(getProgressBarId()));
                                } else {
                                    ZCBaseUtil.dismissProgressBar((RelativeLayout) activity.findViewById(getProgressBarId()));
                                }
                            }
                        },
                        printCallback);
                return;
            }

            // set settings to adapter
            List<ZCRecord> printRecords;
            // Foreground data uses the report's own list, while background data goes through
            // getAllRecords, which also flattens kanban columns.
            if (isComponentLoadedInForeGround) {
                printRecords = loadedZCReport.getRecords();
            } else {
                printRecords = getAllRecords(loadedZCReport);
            }

            // A recLinkID of -1 means the id was null or not a number, and nothing is printed.
            long selectedRecId = getRecIdFromString(recLinkID);
            if (selectedRecId != -1) {
                selectedRecordToPrint = null;

                // Linear search by record id where the first match wins; a null list is treated as
                // empty.
                for (ZCRecord printRecord : printRecords != null ? printRecords : new ArrayList<ZCRecord>()) {
                    if (printRecord.getRecordId() == selectedRecId) {
                        selectedRecordToPrint = printRecord;
                        break;
                    }
                }

                // The one matching record is printed alone on ISO A4 through the shared print
                // layout.
                if (selectedRecordToPrint != null) {
                    List<ZCRecord> recordsToPrint = new ArrayList<ZCRecord>();
                    recordsToPrint.add(selectedRecordToPrint);
                    ZCViewUtil.setSettingsToZCPrintDocumentAdapter(activity, false,
                            PrintAttributes.MediaSize.ISO_A4, pdfFileName, recordsToPrint, loadedZCReport,
                            getPrintViewLayout(), printCallback);
                } else if (!isComponentLoadedInForeGround) {
                    setStateAndStartTask(RECORD_FETCH_IN_BACKGROUND_STATE);
                }
            }
        }
    }

    //Creating once the layout used for printing and attaching it to the activity's content view
    private View getPrintViewLayout() {
        // The layout is built once per helper and reused for later prints.
        if(printViewLayout != null) {
            return printViewLayout;
        }
        LinearLayout printView = new LinearLayout(activity);
        ViewGroup.LayoutParams layoutParams =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        printView.setLayoutParams(layoutParams);
        printView.setTag(R.id.printLayoutForOpenUrl,"true");
        printViewLayout = printView;
        View contentView = activity.findViewById(android.R.id.content);
        // The layout is attached to the activity's content root only when that root is a
        // ViewGroup; otherwise it is returned unattached.
        if(contentView != null &&  contentView instanceof ViewGroup){
            ((ViewGroup) contentView).addView(printViewLayout);
        }
        return printViewLayout;
    }

    /**
     * Returns -1 when parsing fails, including null input; for example "42" gives 42 and "12a"
     * gives -1.
     */
    private long getRecIdFromString(String recId) {
        long recIdLong = -1;
        try {
            recIdLong = Long.parseLong(recId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return recIdLong;
    }

    private void setStateAndStartTask(int state) {
        // The state must be set before execute, because both task callbacks branch on it; each
        // call creates a new task with an error dialog enabled.
        this.state = state;
        zcAsyncTask = new ZCAsyncTask(this);
        zcAsyncTask.setShowAlertDialogForErrorOccurredCase(true);
        zcAsyncTask.execute();
    }

    private List<ZCRecord> getAllRecords(ZCReport zcReport) {
        List<ZCRecord> allRecords = null;

        // A null report, a null type or the UNKNOWN type returns null.
        if (zcReport != null && zcReport.getType() != null && !zcReport.getType().equals(ZCComponentType.UNKNOWN)) {
            if (zcReport.getType().equals(ZCComponentType.KANBAN)) {
                // Kanban records are concatenated column by column, skipping columns with null
                // lists; columns holding 2 and 3 records give 5, and null columns give a null
                // result.
                List<ZCKanbanColumn> kanbanColumns = zcReport.getKanbanColumns();
                if (kanbanColumns != null) {
                    allRecords = new ArrayList<>();
                    for (ZCKanbanColumn kColumn : kanbanColumns) {
                        List<ZCRecord> kanbanRecords = kColumn.getRecords();
                        if (kanbanRecords != null) {
                            allRecords.addAll(kanbanRecords);
                        }
                    }
                }
            } else {
                allRecords = ZCViewUtil.getRecords(zcReport);
            }
        }
        return allRecords;
    }

    /**
     * returns the loader type used for print.
     */
    public int getLoaderTypeForPrint() {
        return 999;
    }
}
