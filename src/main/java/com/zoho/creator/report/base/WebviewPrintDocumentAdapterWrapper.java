/*
 * Wraps another PrintDocumentAdapter, passing layout and write calls through unchanged and adding
 * PrintCallback notifications when printing starts and finishes.
 */
package com.zoho.creator.report.base;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;

import com.zoho.creator.zml.android.util.PrintCallback;

public class WebviewPrintDocumentAdapterWrapper extends PrintDocumentAdapter {

    private final PrintDocumentAdapter documentAdapter;
    private PrintCallback printCallback;

    public WebviewPrintDocumentAdapterWrapper(PrintDocumentAdapter adapter, PrintCallback printCallback){
        this.documentAdapter = adapter;
        this.printCallback = printCallback;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle metadata) {
        documentAdapter.onLayout(oldAttributes, newAttributes, cancellationSignal, callback, metadata);
    }

    @Override
    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {
        documentAdapter.onWrite(pages, destination, cancellationSignal, callback);
    }

    @Override
    public void onFinish() {
        // The wrapped adapter finishes before the callback hears of it; a null callback is
        // skipped.
        documentAdapter.onFinish();
        if (printCallback != null) {
            printCallback.onPrintFinish();
        }
    }

    @Override
    public void onStart() {
        // The wrapped adapter starts before onPrintStart is sent.
        documentAdapter.onStart();
        if(printCallback != null) {
            printCallback.onPrintStart();
        }
    }
}
