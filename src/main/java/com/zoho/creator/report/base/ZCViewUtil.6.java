package com.zoho.creator.report.base;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.BasicNameValuePair;
import com.zoho.creator.framework.utils.ZCOfflineUtil;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.DownloadingView;
import com.zoho.creator.uibase.ZCBaseDelegate;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.interfaces.ApplicationUIHelper;
import com.zoho.creator.uibase.interfaces.report.ZCViewInterface;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Utility APIs for views
 */
public class ZCViewUtil {


    /**
     * This map is keyed by offline table name and holds one progress view per download.
     */
    static HashMap<String, DownloadingView> saveOfflineViewsMap;


    /**
     * The fetch loop blocks the calling thread, so all UI work is posted to the main looper.
     */
    public static void saveReportOffline(Context context, ZCReport zcReport, int totalRecordsCount, boolean isResume, String existingTableName, boolean isDownloadFilesSelected, final ZCViewInterface zcViewInterface) {
        ZCReport dummyReport = null;
        final String appLinkName = zcReport.getAppLinkName();
        final String appOwner = zcReport.getAppOwner();
        final String componentLinkName = zcReport.getComponentLinkName();
        final Context activityContext = context;
        String startIndex = "";
        int startRecordIndex = 1;
        // This copy keeps only the columns, filters, grouping and sorting needed to fetch the
        // records.
        dummyReport = new ZCReport(appOwner, appLinkName, ZCComponentType.REPORT, componentLinkName, componentLinkName);
        dummyReport.addColumns(zcReport.getColumns());
        dummyReport.addFilters(zcReport.getFilters());
        dummyReport.setSelectedCustomFilter(zcReport.getSelectedCustomFilter());
        dummyReport.setGroupByColumns(zcReport.getGroupByColumns());
        dummyReport.setSortByColumns(zcReport.getSortByColumns());
        ZCRecordsDBHelper zcRecordsDBHelper = ZOHOCreator.INSTANCE.getRecordDBHelper();
        String tableName = existingTableName;
        if (!isResume) {
            String totalRecordsCount1 = totalRecordsCount + "";
            List<ZCColumn> columns = zcReport.getColumns();
            // There is one table per owner, app and report, so saving the same report again reuses
            // the same name.
            tableName = "zcViewOffline_" + appOwner + "_" + appLinkName + "_" + componentLinkName;
            zcRecordsDBHelper.createTable(tableName, zcReport, columns);
            // If the table could not be created, nothing is written and no progress UI is shown.
            if (!zcRecordsDBHelper.isTableAvailable(tableName)) {
                return;
            }

            zcRecordsDBHelper.insertViewDetails(tableName, zcReport, ZOHOCreator.INSTANCE.getCurrentApplication());
            zcRecordsDBHelper.updateValuesInOfflineViewsDetailTable("view_details", totalRecordsCount1 + "", "TOTAL_RECORDS_COUNT", tableName);
            // The subtraction runs before the string concatenation, so with startIndex still ""
            // this stores "0".
            zcRecordsDBHelper.updateValuesInOfflineViewsDetailTable("view_details", startRecordIndex - 1 + startIndex, "START_INDEX", tableName);
            // FILES_DOWNLOAD_STATUS starts at 0 when files are to be downloaded and at -1 when
            // they are not.
            zcRecordsDBHelper.updateValuesInOfflineViewsDetailTable("view_details", isDownloadFilesSelected ? "0" : "-1", "FILES_DOWNLOAD_STATUS", tableName);
            zcRecordsDBHelper.updateValuesInOfflineViewsDetailTable("view_details", "0", "NO_OF_FILES_DOWNLOADED", tableName);
        }
        if (isResume) {
            int lastFetchedRecords = zcRecordsDBHelper.getRowsCount(tableName);
            zcRecordsDBHelper.getValueOfColumnFromViewDetails("TOTAL_RECORDS_COUNT", tableName);
            startIndex = zcRecordsDBHelper.getValueOfColumnFromViewDetails("START_INDEX", tableName);
            // START_INDEX was stored as "0" on a fresh start. Resuming with 400 saved rows gives 0
            // + 400 + 1 = 401 as the next record to fetch.
            startRecordIndex = Integer.parseInt(startIndex);
            if (lastFetchedRecords > 0) {
                startRecordIndex = startRecordIndex + lastFetchedRecords + 1;
            }
        }

        boolean isCancelledTriggered = false;
        boolean requestTimeMaintained = true;
        boolean isUnexpectedError = false;
        ZCOfflineUtil offlineUtil = ZCOfflineUtil.INSTANCE;

        // The progress entry for this table must exist before the posted UI updates and the loop
        // look it up.
        initializeSaveOfflineHashMap(tableName);
        final String tableNameFinal = tableName;

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                ZCViewUtil.showFloatingButtonForDownloadNewUI(context,tableNameFinal, zcViewInterface);

            }
        });

        boolean isDownloadSuccess = true;
        ArrayList<BasicNameValuePair> headerList = new ArrayList<BasicNameValuePair>();
        try {
            if (isResume) {
                DownloadingView view = saveOfflineViewsMap.get(tableName);
                // A resumed download that already shows progress keeps its earlier request time
                // instead of measuring a new one.
                if (view.getCurrentProgress() > 0) {
                    requestTimeMaintained = false;
                } else
                    requestTimeMaintained = true;
                view.setRequestHitTime(System.currentTimeMillis());
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    ZCViewUtil.setProgressForDownloadProgress(ZCBaseUtil.activity, tableNameFinal);
                }
            });
            // Fetch records page by page until the last page is reached, the download fails or it is cancelled
            while (true) {
                long requestStartTime = System.currentTimeMillis();
                // Each request asks for 200 records starting at startRecordIndex. The returned
                // report replaces dummyReport, and its isLastReached flag ends the loop.
                dummyReport = offlineUtil.storeRecordsOffline(dummyReport, startRecordIndex, 200, totalRecordsCount, tableName, requestTimeMaintained, headerList);
                long requestTimeDifference = System.currentTimeMillis() - requestStartTime;
                // Starting from 1, successive pages begin at 1, 201, 401, and so on.
                startRecordIndex = startRecordIndex + 200;
                if (requestTimeMaintained) {
                    ZOHOCreator.INSTANCE.getRecordDBHelper().setOneDownloadRequestTime(tableName, requestTimeDifference);
                }

                // A cleared map or a missing activity counts as a failed download, not a
                // cancellation.
                if (saveOfflineViewsMap == null) {
                    isDownloadSuccess = false;
                } else {
                    DownloadingView view = saveOfflineViewsMap.get(tableName);

                    if (view != null) {
                        view.increaseProgress(requestTimeDifference, dummyReport.isLastReached());
                        isCancelledTriggered = view.isCancelled();
                    }
                }
                if (ZCBaseUtil.activity == null) {
                    isDownloadSuccess = false;
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ZCViewUtil.setProgressForDownloadProgress(ZCBaseUtil.activity, tableNameFinal);
                        }
                    });
                }
                // Another page is fetched only while more pages remain, nothing has failed and the
                // user has not cancelled.
                if (!dummyReport.isLastReached() && isDownloadSuccess && !isCancelledTriggered) {
                    requestTimeMaintained = false;
                    continue;
                }
                // The STATUS value 1 and the downloaded row count are written only after the last
                // page arrives without a cancel or failure.
                if (zcRecordsDBHelper != null && !isCancelledTriggered && isDownloadSuccess) {
                    zcRecordsDBHelper.updateValuesInOfflineViewsDetailTable("view_details", "1", "STATUS", tableName);
                    int recordsDownloaded = zcRecordsDBHelper.getRowsCount(tableName);
                    zcRecordsDBHelper.updateValuesInOfflineViewsDetailTable("view_details", recordsDownloaded + "", "DOWNLOADED_COUNT", tableName);
                    if (ZCBaseUtil.activity != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The dashboard fragment is preferred, then the fragment in
                                // fragment_place. The passed-in interface is told only when
                                // neither is an added ZCViewInterface.
                                Fragment currentDisplayingView = ZCBaseDelegate.getHelper(ApplicationUIHelper.class).getFragmentLayoutInDashboard(ZCBaseUtil.activity);
                                if (currentDisplayingView == null) {
                                    currentDisplayingView = ZCBaseUtil.activity.getSupportFragmentManager().findFragmentById(R.id.fragment_place);
                                }
                                if (currentDisplayingView != null && currentDisplayingView.isAdded() && currentDisplayingView instanceof ZCViewInterface)
                                    ((ZCViewInterface) currentDisplayingView).changeZCViewDownloadDetails();
                                else if (zcViewInterface != null){
                                    ZCBaseUtil.setLoaderText(ZCBaseUtil.activity.getResources().getString(R.string.downloadsoffline_label_preparing));
                                    zcViewInterface.changeZCViewDownloadDetails();
                                }
                            }
                        });
                    }
                }
                // The floating button is removed once the loop ends, whether or not it succeeded.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ZCViewUtil.detachFloatingButtonForDownloadNewUI(tableNameFinal);
                    }
                });
                break;
            }

        } catch (NumberFormatException e1) {
            e1.printStackTrace();
            isDownloadSuccess = false;
        } catch (CloneNotSupportedException e1) {
            e1.printStackTrace();
            isDownloadSuccess = false;
        } catch (ZCException e1) {
            e1.printStackTrace();
            isDownloadSuccess = false;
        } catch (Exception e) {
            e.printStackTrace();
            isDownloadSuccess = false;
            isUnexpectedError = true;
        }
        // A cancel deletes the saved view. Any other failure keeps the table and marks STATUS as
        // 2.
        if (isCancelledTriggered || !isDownloadSuccess) {
            if (isCancelledTriggered) {
                ZOHOCreator.INSTANCE.addJAnalyticsEvent(15050);

                offlineUtil.removeSavedZCView(dummyReport);
            } else if (!isDownloadSuccess) {
                zcRecordsDBHelper.updateValuesInOfflineViewsDetailTable("view_details", "2", "STATUS", tableName);
            }

            if (isCancelledTriggered || !isDownloadSuccess) {
                if (saveOfflineViewsMap != null) {
                    DownloadingView view = saveOfflineViewsMap.get(tableName);
                    if (view != null)
                        view.setIsCancelled(true);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ZCViewUtil.setProgressForDownloadProgress(ZCBaseUtil.activity,tableNameFinal);

                    }
                });

            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ZCViewUtil.detachFloatingButtonForDownloadNewUI(tableNameFinal);
                }
            });
        }
        if (isUnexpectedError) {
            throw new RuntimeException("");
        }
        // This point is also reached after a cancel or a failure, unless an unexpected exception
        // was thrown above.
        if (isDownloadFilesSelected) {
            Intent intent = new Intent(activityContext, FileDownloadService.class);
            intent.putExtra("TABLE_NAME", tableName);
            intent.putExtra("APP_LINK_NAME", appLinkName);
            intent.putExtra("APP_OWNER", appOwner);
            intent.putExtra("COMPONENT_TYPE", ZCComponentType.REPORT.getTypeConstant());
            intent.putExtra("VIEW_LINK_NAME", componentLinkName);
            intent.putExtra("TOTAL_RECORDS_COUNT", totalRecordsCount);
            activityContext.startService(intent);
        }
    }


}
