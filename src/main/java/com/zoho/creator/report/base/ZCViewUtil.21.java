package com.zoho.creator.report.base;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.JSONParserKt;
import com.zoho.creator.framework.utils.ZCFileUtil;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.StorageUtil;
import com.zoho.creator.uibase.ZCBaseUtil;
import java.io.File;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class ZCViewUtil {

    /**
     * Downloads the image, signature and file-upload files of a report saved for offline use, 50
     * records at a time. Progress is stored after every record, so an interrupted run resumes
     * where it stopped.
     */
    public static void downloadAllMediaFilesForReportSaveOffline(Context context, String appLinkName, String appOwner, ZCComponentType zcComponentType, String componentLinkName, String reportId, int totalNoOfRecords){
        // Returns silently when no offline JSON was stored for this report id.
        File reportDataFile = new File(ZCFileUtil.INSTANCE.getUserPrivateDirectory(), reportId + ".json");

        if (!reportDataFile.exists()) {
            return;
        }

        Calendar cal = Calendar.getInstance();
        int projectedMonth = cal.get(Calendar.MONTH);
        int projectedYear = cal.get(Calendar.YEAR);

        // The component is flagged as stored offline under the report id as its table name, so the
        // parser and the DB reads use the offline copy.
        ZCComponent projectedZCComponent = new ZCComponent(appOwner, appLinkName, zcComponentType, componentLinkName, componentLinkName, -1);
        projectedZCComponent.setOfflineStoredTableName(reportId);
        projectedZCComponent.setStoredInOffline(true);
        ZCReport zcReport;
        try {
            zcReport = (ZCReport) JSONParserKt.INSTANCE.parseForView(ZOHOCreator.INSTANCE.readResponseFromFile(reportDataFile), appLinkName, appOwner, zcComponentType, projectedMonth, projectedYear, true, null, true, projectedZCComponent);
        } catch (ZCException zce1) {
            zce1.printStackTrace();
            return;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return;
        }

        if (zcReport == null) {
            return;
        }

        projectedZCComponent.setComponentName(zcReport.getComponentName());
        String projectedReportLinkName = zcReport.getComponentLinkName();
        ZCApplication zcApplication = new ZCApplication(appOwner, appLinkName, appLinkName, false, null);
        try {
            // With portal id 0 the full application list is searched. Otherwise only the current
            // application can match. If nothing matches, or the lookup throws, the minimal
            // application built above is used.
            if (ZOHOCreator.getPortalID() == 0) {
                for (ZCApplication tempZCApplication : ZOHOCreator.getApplicationList(true)) {
                    if (tempZCApplication.getAppOwner().equals(appOwner) && tempZCApplication.getAppLinkName().equals(appLinkName)) {
                        zcApplication = tempZCApplication;
                        break;
                    }
                }
            }else{
                ZCApplication temp = ZOHOCreator.INSTANCE.getCurrentApplication();
                if(temp!=null && temp.getAppOwner().equals(appOwner) && temp.getAppLinkName().equals(appLinkName)){
                    zcApplication = temp;
                }
            }
        } catch (ZCException zce) {
            zce.printStackTrace();
        }

        List<ZCColumn> zcColumns = zcReport.getColumns();

        List<ZCField> mediaFields = new ArrayList<>();
        List<String> mediaFieldLinkNamesToSelect = new ArrayList<String>();
        // REC_ID is always selected first. Its column size gives the number of rows in each batch.
        mediaFieldLinkNamesToSelect.add("REC_ID");
        boolean isAnyMediaFieldPresent = false;
        boolean isAnyImageOrSignatureFieldPresent = false;
        boolean isAnyFileUploadFieldPresent = false;
        for (int l = 0; l < zcColumns.size(); l++) {
            ZCField zcField = zcColumns.get(l);
            if (ZCFieldType.isMediaField(zcField.getType())) {

                if(ZCFieldType.IMAGE.equals(zcField.getType()) || ZCFieldType.SIGNATURE.equals(zcField.getType())){
                    isAnyImageOrSignatureFieldPresent = true;
                } else if(ZCFieldType.FILE_UPLOAD.equals(zcField.getType())){
                    isAnyFileUploadFieldPresent = true;
                }

                mediaFields.add(zcField);
                isAnyMediaFieldPresent = true;
                mediaFieldLinkNamesToSelect.add(zcField.getFieldName());
            }
        }

        if (!isAnyMediaFieldPresent) {
            return;
        }

        ZCRecordsDBHelper db = ZOHOCreator.INSTANCE.getRecordDBHelper();
        if (db == null) {
            return;
        }

        String reportSummaryImageDownloadLocation = StorageUtil.getReportSummaryImageDownloadLocation(context);
        String fileDownloadLocation = Environment.getExternalStorageDirectory() + ZCBaseUtil.getFileDownloadLocation(context);
        String internalImagePath = context.getFilesDir() + ZCBaseUtil.getInternalStorageImagePathForReport(context);

        File imageDirFileFile = new File(reportSummaryImageDownloadLocation);
        if (!imageDirFileFile.exists()) {
            imageDirFileFile.mkdirs();
        }

        File fileDownloadDirectory = new File(fileDownloadLocation);
        if (!fileDownloadDirectory.exists()) {
            fileDownloadDirectory.mkdirs();
        }

        File internalImagePathFile = new File(internalImagePath);
        if (!internalImagePathFile.exists()) {
            internalImagePathFile.mkdirs();
        }

        String uriPrefixString = "://" + ZOHOCreator.getCreatorExportServerDomain();
        String uriPrefixString_2 = "://" + ZOHOCreator.getCreatorServerDomain();

        boolean isErrorOccured = false;
        SaveOfflineFileDownloadNotification.SaveOfflineReportNotificationInfo saveOfflineNotificationInfo = null;
        int totalNoOfFilesDownloaded = 0;
        int totalNoOfFilesToBeDownloaded = 0;
        // Page size. A batch shorter than this is taken as the last one.
        int limit = 50;
        int offset = 0;
        boolean isFinalCheckRequired = false;

        SharedPreferences preferences = context.getSharedPreferences("FileDownloadService", Context.MODE_PRIVATE);

        // 0: image/signature and file upload fields, 1: image/signature fields only, 2: otherwise
        int downloadType;
        if(isAnyImageOrSignatureFieldPresent && isAnyFileUploadFieldPresent){
            downloadType = 0;
        } else if(isAnyImageOrSignatureFieldPresent){
            downloadType = 1;
        } else {
            downloadType = 2;
        }

        // Stored per report and removed together with the resume keys once the last batch is done.
        preferences.edit().putInt("F_TYPES_"+reportId, downloadType).apply();

        try {
            try {
                // Resumes from the record offset saved by an earlier run. The stored file count of
                // -1 means nothing has been counted yet and is treated as 0. If the count does not
                // parse, the offset is kept and counting starts at 0.
                offset = preferences.getInt("DOWN_REC_COUNT_" + reportId, 0);
                totalNoOfFilesToBeDownloaded = Integer.parseInt(db.getValueOfColumnFromViewDetails("NO_OF_FILES_DOWNLOADED", reportId));
                if (totalNoOfFilesToBeDownloaded == -1) {
                    totalNoOfFilesToBeDownloaded = 0;
                }

                totalNoOfFilesDownloaded = totalNoOfFilesToBeDownloaded;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // The file total is read back only after the first readValueFromTable call, so the
            // notification info uses whatever that call leaves in place.
            zcReport.setTotalNoOfMediaFilesToDownloadForOffline(-2);

            try {
                while (!isFinalCheckRequired) {
                    HashMap<String, HashMap<Integer, String>> valuesHashMap = db.readValueFromTable(zcReport, mediaFieldLinkNamesToSelect, "view_details", reportId, offset, limit);
                    if(saveOfflineNotificationInfo==null){
                        int totalNoOfFiles = zcReport.getTotalNoOfMediaFilesToDownloadForOffline();

                        // The status is written here because breaking out leaves
                        // isFinalCheckRequired false, so the finally block below does nothing.
                        if(totalNoOfFiles==0){
                            db.updateValuesInOfflineViewsDetailTable("view_details", "1", "FILES_DOWNLOAD_STATUS", reportId);
                            break;
                        }

                        saveOfflineNotificationInfo = new SaveOfflineFileDownloadNotification.SaveOfflineReportNotificationInfo();
                        saveOfflineNotificationInfo.reportDisplayName = zcReport.getComponentName();
                        saveOfflineNotificationInfo.viewTableName = reportId;

                        saveOfflineNotificationInfo.noOfFilesDownloaded = totalNoOfFilesDownloaded;
                        saveOfflineNotificationInfo.totalNoOfFiles = zcReport.getTotalNoOfMediaFilesToDownloadForOffline();
                        saveOfflineNotificationInfo.zcApplication = zcApplication;
                        saveOfflineNotificationInfo.zcComponent = projectedZCComponent;
                    }
                    if (valuesHashMap != null) {
                        if (valuesHashMap.size() > 0) {
                            // Rows are addressed as map[fieldLinkName][rowIndex], with indexes 0
                            // to noOfRecords - 1 in this batch.
                            int noOfRecords = valuesHashMap.get("REC_ID").size();
                            for (int i = 0; i < noOfRecords; i++) {
                                for (int k = 0; k < mediaFields.size(); k++) {
                                    // Checked before every field so a cancel takes effect between
                                    // files. The outer catch sets the error flag and keeps the
                                    // saved offset for a later resume.
                                    if(Thread.currentThread().isInterrupted()){
                                        throw new InterruptedException("Thread Interruped");
                                    }

                                    ZCField zcField = mediaFields.get(k);
                                    String fieldLinkName = zcField.getFieldName();
                                    String value = valuesHashMap.get(fieldLinkName).get(i);
                                    if (value == null) {
                                        continue;
                                    } else if (value.isEmpty()) {
                                        continue;
                                    }

                                    saveOfflineNotificationInfo.noOfFilesDownloaded = totalNoOfFilesDownloaded;
                                    SaveOfflineFileDownloadNotification.buildOrUpdateNotificationForSaveOffline(context, saveOfflineNotificationInfo);


                                    // Only values holding the export or main server domain,
                                    // starting with "/", or having no "/" at all are fetched.
                                    // Others are skipped but still counted below.
                                    if (value.contains(uriPrefixString) || value.contains(uriPrefixString_2) || value.startsWith("/") || !value.contains("/")) {
                                        String[] fileValueArray = value.split("/");
                                        // The last path segment is the file name. For example,
                                        // "/a/b/pic.png" gives "pic.png", and a value with no "/"
                                        // is used whole.
                                        String fileName = fileValueArray[fileValueArray.length - 1];


                                        String downloadLocation;
                                        if (isMediaDownloadableForField(zcField)) {
                                            downloadLocation = reportSummaryImageDownloadLocation;
                                        } else {
                                            downloadLocation = internalImagePath;
                                        }
                                        if (ZCFieldType.IMAGE.equals(zcField.getType())) {
                                            int dotIndex = fileName.lastIndexOf(".");
                                            if (dotIndex != -1) {
                                                // The "_1310" suffix goes before the extension, so
                                                // "pic.png" is stored as "pic_1310.png". A name
                                                // without a dot keeps its plain name, and "1310" is
                                                // passed to the URL in both cases.
                                                String newFileNameString = fileName.substring(0, dotIndex) + "_1310" + fileName.substring(dotIndex);
                                                StorageUtil.downloadFileAndStoreItInFile(ZOHOCreator.getFileDownloadURL(fileName, appOwner, appLinkName, projectedReportLinkName, true, fieldLinkName, "1310", null), downloadLocation + newFileNameString);
                                            } else {
                                                StorageUtil.downloadFileAndStoreItInFile(ZOHOCreator.getFileDownloadURL(fileName, appOwner, appLinkName, projectedReportLinkName, true, fieldLinkName, "1310", null), downloadLocation + fileName);
                                            }
                                        } else {

                                            if(ZCFieldType.SIGNATURE.equals(zcField.getType())){
                                                StorageUtil.downloadFileAndStoreItInFile(ZOHOCreator.getFileDownloadURL(fileName, appOwner, appLinkName, projectedReportLinkName, true, fieldLinkName, null, null), downloadLocation + fileName);
                                            } else if(ZCFieldType.FILE_UPLOAD.equals(zcField.getType())){
                                                // File-upload fields always go to the external
                                                // download folder, ignoring downloadLocation.
                                                StorageUtil.downloadFileAndStoreItInFile(ZOHOCreator.getFileDownloadURL(fileName, appOwner, appLinkName, projectedReportLinkName, false, fieldLinkName, null, null), fileDownloadLocation + fileName);
                                            }

                                        }
                                    }

                                    // Counts every non-empty value, whether or not it was
                                    // downloaded.
                                    totalNoOfFilesDownloaded++;
                                }

                                // The offset counts records, not files. It is saved after each
                                // record so a restart never repeats a finished record.
                                offset++;
                                preferences.edit().putInt("DOWN_REC_COUNT_" + reportId, offset).apply();

                                // Saved after each record so a restart can restore the running
                                // file count.
                                db.updateValuesInOfflineViewsDetailTable("view_details", "" + totalNoOfFilesDownloaded, "NO_OF_FILES_DOWNLOADED", reportId);
                            }
                            if (noOfRecords < limit) {
                                isFinalCheckRequired = true;
                            }
                        } else {
                            isFinalCheckRequired = true;
                        }
                    } else {
                        isFinalCheckRequired = true;
                    }

                    saveOfflineNotificationInfo.noOfFilesDownloaded = totalNoOfFilesDownloaded;
                    // On the last batch the shown count is set to the total, so the notification
                    // ends at complete even when skipped values made the counts differ.
                    if(isFinalCheckRequired && totalNoOfFilesDownloaded!=saveOfflineNotificationInfo.totalNoOfFiles){
                        saveOfflineNotificationInfo.noOfFilesDownloaded = saveOfflineNotificationInfo.totalNoOfFiles;
                    }
                    SaveOfflineFileDownloadNotification.buildOrUpdateNotificationForSaveOffline(context, saveOfflineNotificationInfo);
                }
            } finally {
                // Once the last batch is reached, mark the download complete and clear the resume state
                if (isFinalCheckRequired) {
                    db.updateValuesInOfflineViewsDetailTable("view_details", "1", "FILES_DOWNLOAD_STATUS", reportId);
                    preferences.edit().remove("DOWN_REC_COUNT_" + reportId).remove("ERROR_OCCURRED_" + reportId).remove("F_TYPES_"+reportId).apply();
                }
            }
        } catch (ZCException exp) {
            exp.printStackTrace();
            isErrorOccured = true;
        } catch (InterruptedException zie3) {
            isErrorOccured = true;
            Log.e(ZCViewUtil.class.getSimpleName(), "Save offline thread interrupted");
        } catch (InterruptedIOException zie4) {
            isErrorOccured = true;
            Log.e(ZCViewUtil.class.getSimpleName(), "Save offline thread interrupted");
        } catch (Throwable e) {
            e.printStackTrace();
            isErrorOccured = true;
        } finally {
            // On error the resume offset and type keys are kept and the error flag is set, so a
            // later call can continue. saveOfflineNotificationInfo is still null if the failure
            // came before the first batch.
            if (isErrorOccured) {
                preferences.edit().putBoolean("ERROR_OCCURRED_" + reportId, true).apply();
                SaveOfflineFileDownloadNotification.cancelSaveOfflineFileDownloadNotification(context, saveOfflineNotificationInfo);
            }
        }

    }
}
