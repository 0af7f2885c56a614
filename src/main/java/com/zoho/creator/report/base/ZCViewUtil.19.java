package com.zoho.creator.report.base;

import android.content.Context;
import android.os.Build;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TableLayout;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCCondition;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.JSONParserKt;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil;
import com.zoho.creator.uibase.FileDownloader;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.zml.android.util.PrintCallback;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ZCViewUtil {

    public static String getActionNameForViewActions(ZCReport report,ZCActionType actionType,Context context){
        switch (actionType){
            case DELETE:
                return context.getString(R.string.ui_label_delete);
            case DOWNLOADSAVEOFFABLE:
                return context.getString(
                        R.string.downloadsoffline_label_saveoffline);
            case DOWNLOADREMOVEOFFABLE:
                return context.getString(
                        R.string.downloadsoffline_label_removeoffline);
            case DOWNLOADGOONLINE:
                return context.getString(
                        R.string.downloadsoffline_label_goonline);
            case DOWNLOADGOOFFLINE:
                return context.getString(
                        R.string.downloadsoffline_label_gooffline);
            // EDIT_AP_RECORD shares the plain edit label.
            case EDIT_AP_RECORD:
            case EDIT:
                return context.getString(R.string.ui_label_edit);
            case DUPLICATE:
                return context.getString(R.string.ui_label_duplicate);
            case FILTER:
                return context.getString(R.string.recordlisting_label_filter);
            case GROUP:
                return context.getString(R.string.recordlisting_label_group);
            case ADD:
                return context.getString(R.string.ui_label_addrecord);
            case SEARCH:
                return context.getString(R.string.ui_label_search);
            case PRINT:
                return context.getString(R.string.ui_label_print);
            case EXPORT:
                // Export is the only label built through getMessage with the report. Unlisted
                // action types get an empty string.
                return getMessage(context,report,R.string.ui_label_export);
            case SHARE_RECORD:
                return context.getString(R.string.ui_label_copylink);
            case ENABLE_PUSH_NOTIFICATION:
                return context.getString(R.string.recordlisting_pushnotification_label_enablepushnotification);
            case DISABLE_PUSH_NOTIFICATION:
                return context.getString(R.string.recordlisting_pushnotification_label_disablepushnotification);
            default:
                return "";

        }
    }

    /**
     * Sets the flag on a group and on every descendant, so nested controls follow the parent. A
     * null view is ignored.
     */
    public static void setEnabledPropertyForView(View view, boolean type) {
        if (view != null) {
            if (view instanceof ViewGroup) {
                view.setEnabled(type);
                ViewGroup layout = (ViewGroup) view;
                int cnt = layout.getChildCount();
                for (int i = 0; i < cnt; i++) {
                    setEnabledPropertyForView(layout.getChildAt(i), type);
                }
            } else {
                view.setEnabled(type);
            }
        }
    }

    public static void saveSearchHistoryToDB(final ZCReport report,Context context){
        final ZCRecordsDBHelper zcRecordsDBHelper =
                ZOHOCreator.INSTANCE.getRecordDBHelper();
        if(report !=null && zcRecordsDBHelper !=null){
            final List<ZCColumn> selectedColumns = report.getColumns();
            // Format of each line: display name, tab, operator, value(s). Sub-column conditions
            // are wrapped in <zc_subcolumns> with "</zc_subcolumn>" after each one. Every column
            // line ends with "\n".
            StringBuffer searchHistoryStringToInsertIntoDB = new StringBuffer();
            int value = 0;
            for(int i=0;i < selectedColumns.size();i++){
                ZCColumn column = selectedColumns.get(i);
                String selectedColFieldName = column.getFieldName();
                ZCCondition condition = column.getCondition();
                boolean isSubColumnConditionsPresent = isSubFieldsHasCondition(column);
                if(condition !=null || isSubColumnConditionsPresent){
                    value++;
                    if(condition !=null){
                        appendConditionStringToInsertIntoDB(context, column, searchHistoryStringToInsertIntoDB);
                    }else{
                        // A column that has sub-column conditions but none of its own still writes
                        // its name, so the sub-column block has a parent label.
                        searchHistoryStringToInsertIntoDB.append(column.getDisplayName());
                        searchHistoryStringToInsertIntoDB.append("\t");
                    }
                    if(isSubColumnConditionsPresent){
                        searchHistoryStringToInsertIntoDB.append("<zc_subcolumns>");
                        List<ZCColumn> subColumns = column.getSubColumns();
                        for(ZCColumn zcColumn : subColumns){
                            if(zcColumn.getCondition() != null){
                                appendConditionStringToInsertIntoDB(context, zcColumn, searchHistoryStringToInsertIntoDB);
                                searchHistoryStringToInsertIntoDB.append("</zc_subcolumn>");
                            }
                        }
                        searchHistoryStringToInsertIntoDB.append("</zc_subcolumns>");
                    }
                    searchHistoryStringToInsertIntoDB.append("\n");
                }
            }
            String searchFilterHistoryDataJSONToInsertIntoDB = "";
            // Only when at least one line was written, which guarantees a trailing "\n", is the
            // last character dropped. With no conditions the string stays empty and nothing is
            // saved.
            if(value > 0){
                String searchHistoryDataString = searchHistoryStringToInsertIntoDB.toString();
                searchFilterHistoryDataJSONToInsertIntoDB =
                        searchHistoryDataString.substring(0,searchHistoryDataString.length()-1);
            }
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
            Date date = new Date();

            // An identical criteria string already in history is deleted before the insert, so
            // repeating a search keeps one entry with the newest timestamp.
            if(searchFilterHistoryDataJSONToInsertIntoDB!=null && !searchFilterHistoryDataJSONToInsertIntoDB.isEmpty()){
                HashMap<Integer, HashMap<String, String>> savedFiltersHistoryList = zcRecordsDBHelper.getSearchFilterHistoryInTable(report.getAppLinkName(),report.getAppOwner(),report.getComponentLinkName());
                for(int i=0;i<savedFiltersHistoryList.size();i++){
                    HashMap<String, String> rowData = savedFiltersHistoryList.get(i);
                    String searchCriteriaValue = rowData.get("SEARCH_CRITERIA");
                    if(searchCriteriaValue.equals(searchFilterHistoryDataJSONToInsertIntoDB)){
                        zcRecordsDBHelper.deleteOldEntry(rowData);
                        savedFiltersHistoryList.remove(i);
                    }
                }
                zcRecordsDBHelper.insertSearchFilterHistoryInTable(report.getAppLinkName(),report.getAppOwner(),
                        report.getComponentLinkName(),searchFilterHistoryDataJSONToInsertIntoDB,"",dateFormat.format(date));
            }
        }
    }

    private static void appendConditionStringToInsertIntoDB(Context context, ZCColumn column, StringBuffer searchHistoryStringToInsertIntoDB) {
        if(column != null && column.getCondition() != null){
            String criteria = "";
            ZCCondition condition = column.getCondition();
            // Decision checkboxes store the operator as a quoted value. For example: Name<TAB>is
            // "<operator>".
            if(column.getType().equals(ZCFieldType.DECISION_CHECK_BOX)){
                searchHistoryStringToInsertIntoDB.append(column.getDisplayName()+"\t" +
                        "is \"" +
                        ""+getSearchOperatorString(context,condition.getOperator(),column.getType()) + "\"");
            }else{
                searchHistoryStringToInsertIntoDB.append(column.getDisplayName()+"\t" +
                        ""+getSearchOperatorString(context,condition.getOperator(),column.getType()));
                boolean isDateFieldWithoutValues = ZCCondition.Companion.isDateFieldWithoutValues(
                        condition.getOperator());

                // Date operators that need no value get no value text at all.
                if(!isDateFieldWithoutValues){
                    if (ZCCondition.Companion.isMultipleValueSupportedOperator(condition.getOperator())) {
                        List<String> conValues = condition.getValues();
                        if(conValues!=null){
                            // Multiple values are quoted and joined with the "@zohocomma@" marker.
                            // For example, [a, b] gives ` "a"@zohocomma@"b"`.
                            for (int i = 0; i < conValues.size(); i++) {
                                if (i != 0) {
                                    criteria = criteria + "@zohocomma@\"" + conValues.get(i) + "\"";
                                } else {
                                    criteria = criteria + " \"" + conValues.get(i) + "\"";
                                }
                            }
                        }
                    } else {
                        criteria = " \""+condition.getValue()+"\"";
                    }
                    searchHistoryStringToInsertIntoDB.append(criteria);
                }
            }
        }
    }

    /**
     * The conditions must be applied to the report's columns before saving, because the history is
     * built from report.getColumns().
     */
    public static void setSearchConditionToZCColumnsAndSaveHistory(List<ZCColumn> tempControlColumns,ZCReport report,Context context){
        if(tempControlColumns !=null && report !=null){
            List<ZCColumn> mainActivityColumns = report.getColumns();
            setSearchConditionFromColumns(tempControlColumns,mainActivityColumns);
            saveSearchHistoryToDB(report,context);
        }
    }

    /**
     * Conditions are copied onto the report's columns by field name, recursing into sub-columns
     * when both sides have them. Only the first match per column is used. Unmatched report columns
     * keep their current condition, and an empty source list changes nothing.
     */
    public static void setSearchConditionFromColumns(List<ZCColumn> zcColumns, List<ZCColumn> zcColumnsInMainActivity) {
        if(zcColumns.size()>0){
            for(int i=0;i < zcColumnsInMainActivity.size();i++){
                ZCColumn zcColumnItem = zcColumnsInMainActivity.get(i);
                for(int j=0;j < zcColumns.size();j++){
                    ZCColumn column = zcColumns.get(j);
                    if(zcColumnItem.getFieldName()!=null &&
                            zcColumnItem.getFieldName().equals(column.getFieldName())){
                        zcColumnItem.setCondition(column.getCondition());
                        if(zcColumnItem.getSubColumns() !=null && column.getSubColumns() !=null){
                            setSearchConditionFromColumns(column.getSubColumns(),zcColumnItem.getSubColumns());
                        }
                        break;
                    }
                }
            }
        }
    }

    public static boolean isBulkEditSupportedField(ZCField field) {
        if (field == null) {
            return false;
        } else if (!ZCFieldType.isBulkEditUNSupportedField(field.getType()) && !field.isHidden() && !field.isUnique()) {
            return (!field.isLookup()) || !field.hasFilterApplied();
        } else {
            return false;
        }

    }

    public static boolean isCustomSummaryPrintAction(ZCReport zcReport){
        // The PrintManager framework used for these prints requires KitKat or later, so on older
        // devices the action is never offered.
        if(zcReport != null && (zcReport.isCustomRecordSummary() || zcReport.isPrintTemplate()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return true;
        }
        return false;
    }

    public interface PrintNetworkCallback{
        void showOrHideLoader(boolean isShow);
    }

    /**
     * The loader is shown first. It is hidden on both success and error, and also when building
     * the print adapter throws.
     */
    public static void fetchPdfFileAndShowPrintScreen(final ZCBaseActivity activity, final ZCReport zcReport, long rowId, final PrintNetworkCallback printNetworkCallback, final PrintCallback printCallback){
        printNetworkCallback.showOrHideLoader(true);
        String url = ZOHOCreatorReportUtil.INSTANCE.getRecordPDFDownloadURL(zcReport.getAppOwner(),zcReport.getAppLinkName(),zcReport.getComponentLinkName(),zcReport.isPrintTemplate(), rowId);
        // The name is built from owner, app, component and row id, so the same record always maps
        // to the same file in the cache directory.
        final String fileName = zcReport.getAppOwner() + "__" + zcReport.getAppLinkName() + "__" + zcReport.getComponentLinkName() + "__" + rowId + ".pdf";
        File fileDownloadDirectory = new File(activity.getCacheDir(),"report_pdf_cache");
        final File file = new File(fileDownloadDirectory, fileName);
        FileDownloader fileDownloader = new FileDownloader(url,fileDownloadDirectory.getAbsolutePath(),fileName);
        fileDownloader.setCreatorServiceDownload(true);
        fileDownloader.setFileDownloadStatusListener(new FileDownloader.FileDownloadStatusListener() {
            @Override
            public void onDownloadComplete() {
                try {
                    setSettingsToZCPrintDocumentAdapterNew(activity,null,zcReport.getComponentName(),file.getAbsolutePath(),printCallback);
                } catch (Throwable e) {
                    Log.e("ZC View Util",e.getMessage());
                }
                onFinished();
            }

            @Override
            public void onError(int reason,String msg) {
                onFinished();
            }

            private void onFinished(){
                printNetworkCallback.showOrHideLoader(false);
            }
        });
        fileDownloader.startDownload();
    }

    public static String getCustomSummaryPrintContent(List<Long> rowIds, final ZCReport zcReport, boolean parseAllImg) throws ZCException {
        String htmlData = null ;
        if(zcReport != null){
            htmlData = ZOHOCreatorReportUtil.INSTANCE.getCustomRecordSummaryContent(zcReport, rowIds, parseAllImg);
        }
        // A null or empty response, or one carrying the no-template error JSON, makes the method
        // return null. Callers such as prepareToPrintCustomSummary treat null as "no custom
        // summary".
        if(htmlData != null && !htmlData.isEmpty() && !htmlData.contains("{\"Error\":\"No Record Summary Remplate Available\"}")){
            String htmlContent = htmlData;
            if (htmlContent.contains("<img ")) {
                int searchIndex = 0;
                while (true){
                    // Each pass cuts the working copy at the resume offset, so the offsets found
                    // below are relative to the remaining text. Rewrites are applied to htmlData,
                    // which stays the full document.
                    htmlContent = htmlContent.substring(searchIndex);
                    if(htmlContent.contains("<img ")){
                        String options = "";
                        String imageStartString = "src=\"";
                        int srcIndex = htmlContent.indexOf(imageStartString);
                        int imgStartIndex = srcIndex + imageStartString.length();
                        int imgEndIndex = htmlContent.indexOf("\"",imgStartIndex);
                        String imageSrc = htmlContent.substring(imgStartIndex, imgEndIndex);
                        // An empty src leaves the resume offset just past the opening quote, so
                        // the loop still moves forward and cannot stall on the same tag.
                        imgEndIndex = imgStartIndex;
                        if(!imageSrc.isEmpty()){
                            // The next scan resumes at the attribute offset plus the source length
                            imgEndIndex = srcIndex + imageSrc.length();
                            // Entities such as &amp; are decoded before prefix matching. The
                            // replacement below still searches for the raw imageSrc, because that
                            // encoded form is what appears in htmlData.
                            String imgSourceString = android.text.Html.fromHtml(imageSrc).toString();
                            if(imgSourceString.startsWith(ZCBaseUtil.getCreatorServerDomainWithPrefix())){
                                if(imgSourceString.startsWith(ZCBaseUtil.getCreatorServerDomainWithPrefix())){
                                    imgSourceString = imgSourceString.substring(ZCBaseUtil.getCreatorServerDomainWithPrefix().length());
                                }
                                String[]imageString = imgSourceString.split("/");
                                String fileAnchor = imageString[imageString.length-1];
                                if(fileAnchor.contains("?filepath=")){
                                    String fileAnchorString = "?filepath=";
                                    int fileAnchorIndex = fileAnchor.indexOf(fileAnchorString) + fileAnchorString.length();
                                    fileAnchor = fileAnchor.substring(fileAnchorIndex);
                                }
                                // Paths whose first segment is "file" are left untouched.
                                if(!imageString[1].equals("file")){
                                    if(imageString[5] !=null){
                                        fileAnchor +="&zcDownloadType=image&recLinkID="+imageString[5];
                                    }
                                    String privateLink = null;
                                    if(imageString[7] !=null){
                                        // With a query string on segment 7, only the part before
                                        // "?" is used as the private link. For example, "abc?x=1"
                                        // gives "abc".
                                        if(imageString[7].contains("?")){
                                            String[] tempArray = imageString[7].split("\\?");
                                            privateLink = tempArray[0];
                                        }else if(imageString[8] !=null & imageString[9] !=null){
                                            privateLink = imageString[8]+ "."+imageString[7];
                                        }else if(imageString[8] !=null){
                                            // This source is skipped without a rewrite, and the
                                            // scan resumes past it.
                                            searchIndex = imgEndIndex;
                                            continue;
                                        }
                                    }
                                    options = ZOHOCreator.getFileDownloadURL(fileAnchor, imageString[1], imageString[2], imageString[3], true, privateLink, null , null);
                                    // The closing quote is included in the match, so only complete
                                    // attribute values are swapped. replace changes every
                                    // identical occurrence in the document at once.
                                    htmlData = htmlData.replace(imageSrc+"\"",
                                            options+"\"");
                                }
                            }else if(imgSourceString.startsWith("/downloadTemplateImage.do") &&
                                    zcReport != null){
                                options = ZOHOCreatorReportUtil.INSTANCE.getTemplateFileDownloadURL(imgSourceString);
                                htmlData = htmlData.replace(imageSrc+"\"",
                                        options+"\"");
                            }else{
                                // Only bare file names (no scheme and no "/") are resolved against
                                // this report's owner, app and component. Other absolute URLs are
                                // kept as they are.
                                if(!(imgSourceString.startsWith("https://") || imgSourceString.startsWith("http://")) &&
                                        !imgSourceString.contains("/") && zcReport != null){
                                    options = ZOHOCreator.getFileDownloadURL(imgSourceString, zcReport.getAppOwner(), zcReport.getAppLinkName(), zcReport.getComponentLinkName(), true, null, null ,null);
                                    htmlData = htmlData.replace(imageSrc+"\"",
                                            options+"\"");
                                }
                            }
                        }
                        searchIndex = imgEndIndex;
                    }else{
                        break;
                    }
                }
                // The background-image pass below scans the already rewritten document.
                htmlContent = htmlData;
            }
            if (htmlContent.contains("background-image: url('")) {
                int searchIndex = 0;
                while (true){
                    htmlContent = htmlContent.substring(searchIndex);
                    if(htmlContent.contains("background-image: url('")){
                        String options = "";
                        String startString = "background-image: url('";
                        int urlIndex = htmlContent.indexOf(startString);
                        int imgStartIndex = urlIndex + startString.length();
                        // Style URLs end with "')", so the replacements below match on a single
                        // quote instead of a double quote.
                        String endingString = "')";
                        int imgEndIndex = htmlContent.indexOf(endingString,imgStartIndex);
                        String imageSrc = htmlContent.substring(imgStartIndex, imgEndIndex);
                        imgEndIndex = imgStartIndex;
                        if(!imageSrc.isEmpty()){
                            // The next scan resumes at the style offset plus the source length
                            imgEndIndex = urlIndex + imageSrc.length();
                            String imgSourceString = android.text.Html.fromHtml(imageSrc).toString();
                            if(imgSourceString.startsWith(ZCBaseUtil.getCreatorServerDomainWithPrefix())){
                                if(imgSourceString.startsWith(ZCBaseUtil.getCreatorServerDomainWithPrefix())){
                                    imgSourceString = imgSourceString.substring(ZCBaseUtil.getCreatorServerDomainWithPrefix().length());
                                }
                                String[]imageString = imgSourceString.split("/");
                                String fileAnchor = imageString[imageString.length-1];
                                if(!imageString[1].equals("file")){
                                    if(imageString[5] !=null){
                                        fileAnchor +="&zcDownloadType=image&recLinkID="+imageString[5];
                                    }
                                    String privateLink = null;
                                    if(imageString[7] !=null){
                                        if(imageString[7].contains("?")){
                                            String[] tempArray = imageString[7].split("\\?");
                                            privateLink = tempArray[0];
                                        }else if(imageString[8] !=null & imageString[9] !=null){
                                            privateLink = imageString[8]+ "."+imageString[7];
                                        }else if(imageString[8] !=null){
                                            searchIndex = imgEndIndex;
                                            continue;
                                        }
                                    }
                                    options = ZOHOCreator.getFileDownloadURL(fileAnchor, imageString[1], imageString[2], imageString[3], true, privateLink, null , null);
                                    htmlData = htmlData.replace(imageSrc+"'",
                                            options+"'");
                                }
                            }else if(imgSourceString.startsWith("/downloadTemplateImage.do") &&
                                    zcReport != null){
                                options = ZOHOCreatorReportUtil.INSTANCE.getTemplateFileDownloadURL(imgSourceString);
                                htmlData = htmlData.replace(imageSrc+"'",
                                        options+"'");
                            }else{
                                if(!(imgSourceString.startsWith("https://") || imgSourceString.startsWith("http://")) &&
                                        !imgSourceString.contains("/") && zcReport != null){
                                    options = ZOHOCreator.getFileDownloadURL(imgSourceString, zcReport.getAppOwner(), zcReport.getAppLinkName(), zcReport.getComponentLinkName(), true, null, null ,null);
                                    htmlData = htmlData.replace(imageSrc+"'",
                                            options+"'");
                                }
                            }
                        }
                        searchIndex = imgEndIndex;
                    }else{
                        break;
                    }
                }
            }
        }else{
            // Anything that is not a usable template comes back as null, never as an empty string.
            htmlData = null;
        }
        return htmlData;
    }

    public static void printCustomSummary(String htmlContent,ZCBaseActivity mActivity){
        printCustomSummary(htmlContent,mActivity,null,null);
    }

    public static void printCustomSummary(String htmlContent, final ZCBaseActivity mActivity, final String jobName, final PrintCallback printCallback) {
        WebView webView = new WebView(mActivity);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        webView.setLayoutParams(params);
        // Fixed text zoom keeps the printed layout independent of the device's font scaling
        // setting.
        webView.getSettings().setTextZoom(100);
        // Only the first style block gets the zero page margin. HTML without a closing style tag
        // is printed unchanged.
        htmlContent = htmlContent.replaceFirst("</style\\s*>","@page{margin:0px;}</style>");
        webView.loadDataWithBaseURL(null, htmlContent, "text/HTML", "UTF-8", null);

        // The printing starts only from onPageFinished, after the content has loaded.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                WebResourceResponse webResourceResponse = handleCreatorWebURL(view,request.getUrl().toString());
                if(webResourceResponse != null){
                    return webResourceResponse;
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                WebResourceResponse webResourceResponse = handleCreatorWebURL(view,url);
                if(webResourceResponse != null){
                    return webResourceResponse;
                }
                return super.shouldInterceptRequest(view, url);
            }

            public void onPageFinished(WebView view, String url) {
                ZCViewUtil.createWebPrintJob(view, mActivity,jobName,printCallback);
            }

            // Returns null, which means normal WebView loading, for URLs that are not Creator
            // images. It also returns null when, without OAuth, there is no portal ID or user, and
            // when the request fails with a ZCException.
            public WebResourceResponse handleCreatorWebURL(WebView view,String url){
                String newURL = JSONParserKt.INSTANCE.getUrlForCreatorImage(url);
                if(newURL == null){
                    return null;
                }
                try {
                    if (ZOHOCreator.INSTANCE.getOAuthImplementationEnabled()){
                        return ZCBaseUtil.shouldInterceptRequestMethod(view, newURL);
                    } else{
                        if(ZOHOCreator.getPortalID() == 0 || ZOHOCreator.getZohoUser(true) == null){
                            return null;
                        }else{
                            return ZCBaseUtil.shouldInterceptRequestMethod(view, newURL);
                        }
                    }
                } catch (ZCException e) {
                    Log.e("Error", e.toString());
                    return null;
                }
            }
        });
    }
    /**
     * A null htmlData means there is no custom template. In that case the summary table from
     * settingsView is printed on A4 through ZCPrintDocumentAdapter. Below KitKat nothing is
     * printed.
     */
    public static void prepareToPrintCustomSummary(String htmlData, ZCBaseActivity zcBaseActivity, View settingsView){
        if(htmlData != null){
            ZCViewUtil.printCustomSummary(htmlData, zcBaseActivity);
        }else{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                PrintManager printManager = (PrintManager)
                        zcBaseActivity.getPrimaryBaseContext().
                                getSystemService(Context.PRINT_SERVICE);
                String jobName = zcBaseActivity.getString(R.string.ui_label_appname)+"\n";
                PrintAttributes.Builder builder = new PrintAttributes.Builder();
                builder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);
                List<TableLayout> tableLayoutList = new ArrayList<>();
                // Without a settings view, the adapter receives an empty table list.
                if(settingsView != null){
                    tableLayoutList.add((TableLayout) settingsView.findViewById(R.id.tablelayoutInSummary));
                }
                printManager.print(jobName, new ZCPrintDocumentAdapter(zcBaseActivity,tableLayoutList),
                        builder.build());
            }
        }
    }


}
