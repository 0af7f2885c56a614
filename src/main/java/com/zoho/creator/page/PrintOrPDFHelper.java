/*
 * Sends a WebView's content to the Android print service using defaults. The job name is the app
 * label followed by a newline unless jobName is already set. The paper is ISO A4 unless
 * printAttributes is already set.
 */
package com.zoho.creator.page;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.webkit.WebView;

import com.zoho.creator.uibase.ZCBaseActivity;

@TargetApi(19)
public class PrintOrPDFHelper {

    private Context context;
    private String fileNameWithoutExtension;
    private String jobName;
    private PrintAttributes printAttributes;
    private WebView webView;

    public PrintOrPDFHelper(ZCBaseActivity activity, WebView webView) {
        this.context = null;
        this.webView = null;
        this.jobName = null;
        this.fileNameWithoutExtension = null;
        this.printAttributes = null;
        this.context = activity.getPrimaryBaseContext();
        this.webView = webView;
    }

    /**
     * When a new file name is requested, the stored name is replaced by the current time in
     * milliseconds, but only if a name is already stored.
     */
    public void doPrint(boolean createNewFileName) {
        if (createNewFileName && this.fileNameWithoutExtension != null) {
            this.fileNameWithoutExtension = Long.toString(System.currentTimeMillis());
        }
        String jobName = this.jobName;
        if (jobName == null) {
            StringBuilder sb = new StringBuilder();
            sb.append(this.context.getString(com.zoho.creator.uibase.R.string.ui_label_appname));
            sb.append("\n");
            jobName = sb.toString();
        }
        // The A4 attributes built here are kept in printAttributes and reused by later calls.
        if (this.printAttributes == null) {
            PrintAttributes.Builder builder = new PrintAttributes.Builder();
            builder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);
            this.printAttributes = builder.build();
        }
        // On API 21 and above the job name also names the printed document.
        PrintDocumentAdapter printAdapter = Build.VERSION.SDK_INT >= 21 ? this.webView.createPrintDocumentAdapter(jobName) : this.webView.createPrintDocumentAdapter();
        ((PrintManager) this.context.getSystemService(Context.PRINT_SERVICE)).print(jobName, printAdapter, this.printAttributes);
    }

}
