/*
 * Supplies printable pages to Android's print framework. The framework calls onStart, then
 * onLayout (possibly several times as settings change), then onWrite, then onFinish. Each onLayout
 * replaces the PDF document with one for the new attributes. In construct mode it first has
 * ZCViewUtil build the pages, and a nested onLayout call then reports them. onWrite draws each
 * requested page's view onto one PDF page and writes the document to the destination.
 */
package com.zoho.creator.report.base;

import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.pdf.PrintedPdfDocument;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.zml.android.util.PrintCallback;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Prints views as PDF pages, one view a page, each scaled to the page width. The pages are either
 * the given record summary tables or, with setConstructHere, the pages that
 * ZCViewUtil.getDataBlockListForPrint builds for the selected records at the chosen paper size.
 */
public class ZCPrintDocumentAdapter extends PrintDocumentAdapter {

    private final ZCBaseActivity activity;
    private PrintCallback printCallback;
    /**
     * Index i is PDF page i. setPrintingLayout replaces this list outright.
     */
    private List<View> pages = new ArrayList<>();
    private PrintedPdfDocument pdfDocument;
    /**
     * isBuildingPages is true only during the ZCViewUtil call, so the nested onLayout reports the
     * pages instead of starting another build.
     */
    private boolean isConstructHere = false, isPageNumberShown = false, isBuildingPages = false;
    private String fileName;
    private List<ZCRecord> selectedRecords;
    private ZCReport zcReport;
    private View viewToBeFrontForPrint;

    public ZCPrintDocumentAdapter(ZCBaseActivity activity, List<TableLayout> tableLayoutList) {
        this.activity = activity;
        if (tableLayoutList != null) {
            pages.addAll(tableLayoutList);
        }
    }

    public ZCPrintDocumentAdapter(ZCBaseActivity activity, PrintCallback printCallback) {
        this.activity = activity;
        this.printCallback = printCallback;
    }

    public void setConstructHere(boolean isConstructHere) {
        this.isConstructHere = isConstructHere;
    }

    public void setPageNumberShown(boolean isPageNumberShown) {
        this.isPageNumberShown = isPageNumberShown;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setSelectedRecords(List<ZCRecord> selectedRecords) {
        this.selectedRecords = selectedRecords;
    }

    public void setZcReport(ZCReport zcReport) {
        this.zcReport = zcReport;
    }

    public void setViewToBeFrontForPrint(View viewToBeFrontForPrint) {
        this.viewToBeFrontForPrint = viewToBeFrontForPrint;
    }

    /**
     * Takes the built pages: each child of printingLayout is one page.
     */
    public void setPrintingLayout(LinearLayout printingLayout) {
        // A new list is started, so pages from an earlier layout are dropped and not merged.
        pages = new ArrayList<>();
        for (int i = 0; i < printingLayout.getChildCount(); i++) {
            pages.add(printingLayout.getChildAt(i));
        }
    }

    @Override
    public void onStart() {
        if (printCallback != null) {
            printCallback.onPrintStart();
        }
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }
        // The document from the previous layout pass is closed before it is replaced.
        if (pdfDocument != null) {
            pdfDocument.close();
        }
        pdfDocument = new PrintedPdfDocument(activity, newAttributes);
        if (isConstructHere && !isBuildingPages) {
            // getDataBlockListForPrint hands the pages back through setPrintingLayout and calls
            // onLayout again, which then reports them.
            isBuildingPages = true;
            // Page size in points (1/72 inch) is converted to pixels at screen density. For
            // example, a page 595 points wide at 480 dpi gives 595 * 480 / 72 = 3966 px, with
            // integer division dropping the fraction.
            int dpi = activity.getResources().getDisplayMetrics().densityDpi;
            int width = pdfDocument.getPageWidth() * dpi / 72;
            int height = pdfDocument.getPageHeight() * dpi / 72;
            try {
                ZCViewUtil.getDataBlockListForPrint(width, height, zcReport, activity, null, null, false, selectedRecords, new LinearLayout(activity), isPageNumberShown, this, oldAttributes, newAttributes, cancellationSignal, callback, extras);
            } finally {
                // The flag is reset even if page building throws, so a later layout can build
                // again.
                isBuildingPages = false;
            }
            // Layout is not finished here; the nested call does that.
            return;
        }
        // When no file name is set, "print.pdf" is used. The page count is the number of page
        // views.
        PrintDocumentInfo info = new PrintDocumentInfo.Builder(TextUtils.isEmpty(fileName) ? "print.pdf" : fileName + ".pdf")
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                .setPageCount(pages.size())
                .build();
        // The layout is always reported as changed, so the framework asks for a fresh write.
        callback.onLayoutFinished(info, true);
    }

    @Override
    public void onWrite(PageRange[] pageRanges, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {
        for (int i = 0; i < pages.size(); i++) {
            // Only pages inside a requested range are drawn. Each keeps its original index as its
            // PDF page number.
            if (!containsPage(pageRanges, i)) {
                continue;
            }
            if (cancellationSignal.isCanceled()) {
                callback.onWriteCancelled();
                // A cancelled write closes the document, so another write needs a new layout pass
                // first.
                pdfDocument.close();
                return;
            }
            PdfDocument.Page page = pdfDocument.startPage(i);
            View view = pages.get(i);
            if (view.getWidth() == 0) {
                // A view that has not been laid out is measured with size 0 in UNSPECIFIED mode
                // (both arguments 0). This lets it take its natural size before drawing.
                view.measure(0, 0);
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            }
            Canvas canvas = page.getCanvas();
            if (view.getWidth() > 0) {
                // Scales the view to the page width, keeping its aspect ratio. For example, a 1190
                // px wide view on a 595 px canvas is drawn at 0.5. Anything taller than the page
                // after scaling is cut off.
                float scale = (float) canvas.getWidth() / view.getWidth();
                canvas.scale(scale, scale);
            }
            view.draw(canvas);
            pdfDocument.finishPage(page);
        }
        try {
            pdfDocument.writeTo(new FileOutputStream(destination.getFileDescriptor()));
        } catch (IOException e) {
            callback.onWriteFailed(e.toString());
            return;
        } finally {
            // The document is closed whether writing succeeds or fails.
            pdfDocument.close();
        }
        // Reports the ranges that were asked for as the ranges written.
        callback.onWriteFinished(pageRanges);
    }

    private boolean containsPage(PageRange[] pageRanges, int page) {
        for (PageRange range : pageRanges) {
            if (page >= range.getStart() && page <= range.getEnd()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onFinish() {
        // Restores the given view to the front after printing, before the callback is told
        // printing has finished.
        if (viewToBeFrontForPrint != null) {
            viewToBeFrontForPrint.bringToFront();
        }
        if (printCallback != null) {
            printCallback.onPrintFinish();
        }
    }
}
