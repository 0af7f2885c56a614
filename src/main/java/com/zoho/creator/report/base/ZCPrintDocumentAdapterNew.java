/*
 * Feeds a PDF that already exists on disk to the Android print framework. Layout reports one
 * document named after fileName with an unknown page count, and onWrite streams the bytes of the
 * file whose path is in content into the destination descriptor. onStart and onFinish pass the
 * start and end of the print job to the optional PrintCallback.
 */
package com.zoho.creator.report.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import com.zoho.creator.zml.android.util.PrintCallback;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Prints a ready PDF file: content is the path of the file, which is copied to the print output
 * as it is.
 */
public class ZCPrintDocumentAdapterNew extends PrintDocumentAdapter {

    private final Activity activity;
    private final String fileName;
    private final String content;
    private final PrintCallback printCallback;

    public ZCPrintDocumentAdapterNew(Activity activity, String fileName, String content, PrintCallback printCallback) {
        this.activity = activity;
        this.fileName = fileName;
        this.content = content;
        this.printCallback = printCallback;
    }

    @Override
    public void onStart() {
        if (printCallback != null) {
            printCallback.onPrintStart();
        }
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
        // A cancelled layout is reported only through onLayoutCancelled, so the method returns
        // before building any document info.
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }
        PrintDocumentInfo info = new PrintDocumentInfo.Builder(fileName + ".pdf")
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                .setPageCount(PrintDocumentInfo.PAGE_COUNT_UNKNOWN)
                .build();
        // Passing true reports changed content on every layout, including layouts where only the
        // print attributes differ.
        callback.onLayoutFinished(info, true);
    }

    @Override
    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {
        // The requested page ranges are not used: the whole file is copied, and try-with-resources
        // closes both streams on every exit, including the cancel return.
        try (InputStream input = new FileInputStream(content); OutputStream output = new FileOutputStream(destination.getFileDescriptor())) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) > 0) {
                // Cancellation is checked once per 8 KB chunk, after each read and before that
                // chunk is written.
                if (cancellationSignal.isCanceled()) {
                    callback.onWriteCancelled();
                    return;
                }
                output.write(buffer, 0, read);
            }
            // ALL_PAGES is reported because the copy never splits the file by page.
            callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
        } catch (IOException e) {
            // A missing or unreadable file at the content path fails the write, with the exception
            // text as the message.
            callback.onWriteFailed(e.toString());
        }
    }

    @Override
    public void onFinish() {
        if (printCallback != null) {
            printCallback.onPrintFinish();
        }
    }
}
