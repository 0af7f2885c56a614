/*
 * Prints or exports a report with all its records in two steps. loadComponentForPrintPDFAction
 * fetches the report into a field, and doPrintPDFAction reads that field, so the load must run
 * first or the action does nothing. A "print" action opens the print settings dialog. Any other
 * action string is used as the export format in both the export URL and the file extension, and
 * the file is downloaded once the permission check passes. The export branch then reloads the
 * hosting fragment's data.
 */
package com.zoho.creator.report.base;

import android.app.ProgressDialog;

import androidx.fragment.app.Fragment;

import com.zoho.creator.a.interfaces.AppPermissionRequestCallback;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil;
import com.zoho.creator.uibase.AppPermissionsUtil;
import com.zoho.creator.uibase.ComponentPrintHelper;
import com.zoho.creator.uibase.PrintPDFActionParams;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCFragment;
import com.zoho.creator.uibase.interfaces.report.ZCViewInterface;

import java.util.ArrayList;

public class ReportPrintHelper extends ComponentPrintHelper {

    /**
     * Stays null until loadComponentForPrintPDFAction succeeds with a non-null component.
     */
    private ZCReport zcReport;

    public ReportPrintHelper(ZCBaseActivity activity, Fragment fragment) {
        super(activity, fragment);
    }

    @Override
    public void loadComponentForPrintPDFAction(ZCComponent zcComponent) throws ZCException, CloneNotSupportedException {
        if (zcComponent == null) {
            return;
        }
        ZOHOCreatorReportUtil zohoCreatorReportUtil = ZOHOCreatorReportUtil.INSTANCE;
        // The current network availability is passed through to getReportWithAllRecords.
        boolean isNetworkAvailable = ZCBaseUtil.isNetworkAvailable(activity);
        zcReport = zohoCreatorReportUtil.getReportWithAllRecords(zcComponent, isNetworkAvailable);
    }

    @Override
    public void doPrintPDFAction(ZCComponent zcComponent, PrintPDFActionParams printPDFActionParams, ProgressDialog mProgressDialog) {

        if (zcReport == null) {
            return;
        }
        String filename = printPDFActionParams.getFilename();
        String action = printPDFActionParams.getAction();
        // The action is matched case-insensitively, so "PRINT" also opens the print dialog.
        if ("print".equalsIgnoreCase(action)) {
            if (fragment instanceof DetailViewListFragment) {
                ((DetailViewListFragment) fragment).setRefreshAfterPrint(true);
            }

            ZCViewUtil.showPrintSettingsDialog(activity, zcReport, new ArrayList<>(), true, getMediaSize(printPDFActionParams.getPdfSize(), printPDFActionParams.getOrientation()), filename);

        } else {
            String reportExportURL = ZOHOCreatorReportUtil.INSTANCE.getReportExportURL(zcComponent.getAppOwner(), action, zcComponent.getComponentLinkName(), 0, 1, zcComponent.getAppLinkName(), null);
            // For example, filename "orders" with action "pdf" gives "orders.pdf"; a null or empty
            // filename falls back to the component link name plus "." plus the action.
            String fileName = filename + "." + action;

            String finalDownloadfilename = (filename == null || filename.isEmpty()) ? zcComponent.getComponentLinkName() + "." + action : fileName;

            AppPermissionRequestCallback appPermissionRequestCallback = new AppPermissionRequestCallback() {
                @Override
                public void onPermissionGranted() {
                    ZCViewUtil.downloadRecords(fragment, reportExportURL, finalDownloadfilename, null);
                }

                @Override
                public void onPermissionRequestDenied() {
                }
            };
            // If permission is already held, the download starts at once; otherwise the callback's
            // onPermissionGranted runs later, and a denial does nothing.
            boolean isPermitted = AppPermissionsUtil.checkAppPermission(activity, null, 103, 211, true, false, null, appPermissionRequestCallback);
            if (isPermitted) {
                appPermissionRequestCallback.onPermissionGranted();
            }
            // The reload runs right after the permission check, whether or not the download has
            // started. A detail fragment reloads its records. Any other ZCFragment implementing
            // ZCViewInterface reloads only if it is a table or list report, and a list report sets
            // its loader type first.
            if (fragment instanceof DetailViewListFragment) {
                DetailViewListFragment detailViewListFragment = (DetailViewListFragment) fragment;
                detailViewListFragment.reloadRecordsAfterPrint();
            } else if (fragment instanceof ZCViewInterface) {
                ZCViewInterface zcViewInterface = (ZCViewInterface) fragment;
                if (fragment instanceof ZCFragment && (zcViewInterface.isTableViewFragment() || zcViewInterface.isListReportFragment())) {
                    if (zcViewInterface.isListReportFragment()) {
                        ZCBaseUtil.setLoaderType(998);
                    }
                    ZCFragment zcFragment = (ZCFragment) fragment;
                    zcFragment.reloadComponent();
                }
            }
        }
    }
}
