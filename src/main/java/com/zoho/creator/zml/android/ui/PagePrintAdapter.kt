/*
 * Prints a laid-out ZMLElementLayout through the Android print framework by drawing its children
 * into a PrintedPdfDocument. onLayout derives the page size, a width scale and a margin from the
 * chosen media, then counts pages by walking the children's heights. onWrite walks the children
 * again to draw each page, carrying the next child index, the part of an oversized child already
 * printed, and the height used so far. The PDF document is shared state: onLayout creates it,
 * onWrite needs it, and it is closed on cancellation, on a new layout or in onFinish. Start and
 * finish are passed on to an optional PrintCallback.
 */
package com.zoho.creator.zml.android.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.pdf.PdfDocument
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import android.print.pdf.PrintedPdfDocument
import android.view.View
import android.view.ViewGroup

import com.zoho.creator.zml.android.R
import com.zoho.creator.zml.android.util.IView
import com.zoho.creator.zml.android.util.PrintCallback
import com.zoho.creator.zml.android.util.SizeSpec
import com.zoho.creator.zml.android.util.ZMLUtil

import java.io.FileOutputStream
import java.io.IOException

import kotlin.math.ceil

class PagePrintAdapter(private val mContext: Context, private val rootView: ZMLElementLayout, private val isCardView:Boolean): PrintDocumentAdapter() {

    private  var pageHeight = 0
    private  var pageWidth = 0
    private var leftMargin: Int = 0
    /**
     * Fraction of the page width left blank; the content is scaled to fit the remaining width.
     */
    private val pageMargin = 0.06f
    /**
     * Set in onLayout and used by onWrite, so onWrite starts exactly as many pages as were
     * reported.
     */
    private  var totalPages = 1
    /**
     * Kept at most 1, so narrow content is never enlarged.
     */
    private var printWidthRatio = 1f
    private var mPdfDocument: PrintedPdfDocument? = null
    var printJobName: String = PRINT_JOBNAME
    private val dividerPaint by lazy {
        Paint().apply {
            style = Paint.Style.STROKE
            color = Color.LTGRAY
            strokeWidth = 1f
        }
    }
    var printCallback: PrintCallback? = null

    companion object{
        private var PRINT_JOBNAME = "Print"
    }

    override fun onLayout(oldAttributes: PrintAttributes,
                 newAttributes: PrintAttributes,
                 cancellationSignal: CancellationSignal, callback: LayoutResultCallback, extras: Bundle) {
        /*creates the print document object for rendering, will be used in onWrite method*/
        mPdfDocument?.close()
        mPdfDocument = PrintedPdfDocument(mContext, newAttributes)

        // Media sizes are in thousandths of an inch, and integer division keeps whole inches only;
        // each inch then becomes 32 units times the device scale. Example: 11,690 mils at scale 2
        // gives 11 × 64 = 704.
        pageHeight = (newAttributes.mediaSize!!.heightMils/1000) * (ZMLUtil.getDeviceScale() * 32).toInt()
        pageWidth = (newAttributes.mediaSize!!.widthMils/1000) * (ZMLUtil.getDeviceScale() * 32).toInt()
        // Example: 8,267 mils gives 8 × 64 = 512; 94% of that is 481.28, so a layout 1,080 wide
        // gets a ratio of about 0.446.
        printWidthRatio = ((pageWidth-(pageWidth*pageMargin)) / rootView.measuredWidth)
        if(printWidthRatio > 1){
            printWidthRatio = 1f
        }
        // Centres the scaled content; with the numbers above, (512 − 481.28) truncates to 30,
        // giving 15.
        leftMargin = (pageWidth - rootView.measuredWidth * printWidthRatio).toInt()/2
        if (cancellationSignal.isCanceled) {
            callback.onLayoutCancelled()
            return
        }
        /*computes the page count and sends the layout info*/
        totalPages = getTotalPages()
        if (totalPages > 0) {
            val info = PrintDocumentInfo.Builder(printJobName).setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).setPageCount(totalPages).build()
            // Passing true marks the content as changed, so the framework asks for a new write.
            callback.onLayoutFinished(info, true)
        } else {
            callback.onLayoutFailed("Page count is zero.")
        }
    }


    override fun onWrite(pages: Array<PageRange>, destination: ParcelFileDescriptor, cancellationSignal: CancellationSignal, callback: WriteResultCallback) {
        // No document exists if layout never ran, or if a cancelled write or onFinish has already
        // closed it.
        if(mPdfDocument == null){
            callback.onWriteCancelled()
            return
        }
        if(cancellationSignal.isCanceled){
            mPdfDocument!!.close()
            mPdfDocument = null
            callback.onWriteCancelled()
            return
        }
        // State carried across pages: childIndex is the first child not yet fully printed,
        // heightToSkip is the unscaled part of a split child already printed, and totalHeight is
        // the scaled height used by earlier pages.
        val availableHeight: Int = getPageHeightWithoutMargin()
        val elementWidth = rootView.measuredWidth.toFloat()
        val childCount = rootView.internalChildCount
        var heightToSkip = 0
        var childIndex = 0
        var totalHeight = 0
        val sizeSpec = SizeSpec(0, 0)
        for (pageNumber in 0 until totalPages) {
            val page = mPdfDocument!!.startPage(PdfDocument.PageInfo.Builder(pageWidth, pageHeight, pageNumber).create())
            val canvas = page.canvas
            canvas.save()
            // Offsets both axes by the same margin, so the top margin equals the side margin.
            canvas.translate(leftMargin.toFloat(), leftMargin.toFloat())
            canvas.scale(printWidthRatio, printWidthRatio, 0f, 0f)//scaling for page width
            val clipRight: Float = elementWidth
            // The canvas is already scaled, so the clip height is in unscaled units: 674 / 0.446
            // is about 1,512 with the example numbers.
            val clipBottom: Float = availableHeight/printWidthRatio
            canvas.clipRect(0f, 0f, clipRight, clipBottom)//clipping for Page height and width
            // The top divider is drawn only when a page starts on a new child, not when it
            // continues a split one.
            if(!isCardView && heightToSkip == 0){
                canvas.drawLine(0f,0f,elementWidth,0f,dividerPaint)
            }
            var heightUsed = 0
            for (i in childIndex until childCount) {
                val child = rootView.getInternalChildAt(i)
                VirtualLayout.getMeasuredSize(child,sizeSpec)
                val layoutParams = VirtualLayout.getChildLayoutParams(child,true) as ViewGroup.MarginLayoutParams
                // Unscaled height including vertical margins; the cast throws if the child's
                // params are not MarginLayoutParams.
                val childHeight: Int = sizeSpec.height + (layoutParams.topMargin + layoutParams.bottomMargin)
                var elementHeightUpdated: Int
                elementHeightUpdated = if(heightToSkip > 0){
                    ((childHeight-heightToSkip)*printWidthRatio).toInt()
                }else{
                    (childHeight*printWidthRatio).toInt()

                }
                val totalHeightUsed = heightUsed + elementHeightUpdated
                var breakView = false
                // A child that would overflow but fits on a page by itself moves to the next page.
                // A child taller than a page is drawn anyway and split.
                if(totalHeightUsed >= availableHeight) {
                    if (elementHeightUpdated <= availableHeight) {
                        breakView = true
                    }
                }
                if(breakView){
                    break
                }
                var index = 0
                if(elementHeightUpdated > availableHeight) {
                    // Draws the whole child shifted up by the unscaled height of earlier pages;
                    // the clip hides whatever falls below this page.
                    drawView(canvas, child, totalHeight / printWidthRatio)
                    if(!isCardView){
                        drawLeftRightDividers(canvas,heightUsed/printWidthRatio,elementWidth,sizeSpec.height.toFloat())
                    }
                    // An oversized child fills the rest of the page, and its printed part,
                    // unscaled, is added to heightToSkip. The loop then stops without advancing
                    // childIndex, so the next page resumes the same child.
                    val heightLeft = (availableHeight - heightUsed)
                    heightToSkip += (heightLeft/printWidthRatio).toInt()
                    heightUsed += heightLeft
                    index++
                }else{
                    drawView(canvas, child, totalHeight / printWidthRatio)
                    if(!isCardView){
                        // The side dividers cover only the part of the child not printed on
                        // earlier pages.
                        drawLeftRightDividers(canvas,heightUsed/printWidthRatio,elementWidth,sizeSpec.height.toFloat()-heightToSkip)
                    }
                    childIndex = i+1
                    heightToSkip = 0
                    heightUsed += elementHeightUpdated
                }
                if(index > 0) {
                    break
                }
            }
            totalHeight += heightUsed
            canvas.restore()
            mPdfDocument!!.finishPage(page)
        }

        // Write PDF document to file
        try {
            val fos = FileOutputStream(destination.fileDescriptor)
            mPdfDocument!!.writeTo(fos)
        } catch (e: IOException) {
            callback.onWriteFailed(e.toString())
            return
        }
        // The reported range runs from page 0 to the largest end among the ranges, and at least to
        // page 1, as with an empty array.
        val writtenPages: Array<PageRange> = computeWrittenPages(pages)
        callback.onWriteFinished(writtenPages)
    }

    private fun drawLeftRightDividers(canvas: Canvas, fromY:Float, width: Float, height:Float){
        canvas.drawLine(0f,fromY,0f, fromY + height, dividerPaint)
        canvas.drawLine(width, fromY, width, fromY+height, dividerPaint)
    }

    /**
     * A real view is drawn at its left and top, moved up by top, inside a saved canvas state. A
     * VirtualLayout has no view of its own, so its internal children are drawn recursively with
     * the same offset. Anything else, including null, draws nothing.
     */
    private fun drawView(canvas: Canvas, view: IView?,top: Float) {
        if (view is View) {
            val childView: View = view
            canvas.save()
            canvas.translate(childView.left.toFloat(), childView.top - top)
            childView.draw(canvas)
            // In card mode every view except the element title gets a light gray frame, pushed out
            // by the stroke width so it sits just outside the view.
            if(isCardView && childView.id != R.id.elementTitle) {
                val width = dividerPaint.strokeWidth
                canvas.drawRect(-width, -width, childView.width + width, childView.height + width, dividerPaint)
            }
            canvas.restore()
        }else if(view is VirtualLayout){
            val childCount: Int = view.internalChildCount
            for (i in 0 until childCount) {
                val childView: IView? = view.getInternalChildAt(i)
                drawView(canvas, childView,top)
            }
        }
    }

    /*method for building the single page range reported as written.*/
    private fun computeWrittenPages(ranges: Array<PageRange>): Array<PageRange> {
        // Example: ranges ending at 2 and 6 give a last page of 6, while ranges that all end at 0
        // still give 1.
        val totalPages = ranges.size
        var lastPage = 1
        for (i in 0 until totalPages) {
            lastPage = maxOf(lastPage, ranges[i].end)
        }
        val whoPages = arrayOf(PageRange(PageRange.ALL_PAGES.start, lastPage))
        return whoPages
    }

    /*method for calculating the page height without the top and bottom margins*/
    private fun getPageHeightWithoutMargin(): Int {
        // leftMargin also serves as the top and bottom margin: 704 − 2 × 15 = 674 with the earlier
        // numbers.
        return pageHeight - leftMargin *2
    }


    /*method for calculating number of pages*/
    private fun getTotalPages(): Int {
        // Walks the children in order using the same scaled heights as onWrite; the count starts
        // at 1 even when there are no children.
        val elementPageHeight: Int = getPageHeightWithoutMargin()
        var pages = 1
        var totalHeightUsed = 0
        var childHeight = 0
        val sizeSpec = SizeSpec(0, 0)
        val childCount = rootView.internalChildCount
        for (i in 0 until childCount) {
            val child = rootView.getInternalChildAt(i)
            VirtualLayout.getMeasuredSize(child, sizeSpec)

            val layoutParams = VirtualLayout.getChildLayoutParams(child,true) as ViewGroup.MarginLayoutParams
            childHeight = ((sizeSpec.height + layoutParams.topMargin + layoutParams.bottomMargin) * printWidthRatio).toInt()
            // A child fits only if the total stays strictly below the page height; otherwise a
            // child shorter than a page starts a new page.
            if(totalHeightUsed + childHeight < elementPageHeight){
                totalHeightUsed += childHeight
            }else{
                if(childHeight < elementPageHeight){
                    pages =pages+1
                    totalHeightUsed = childHeight
                }else{
                    // A child taller than a page first fills what is left of a partly used page.
                    // Example with a 674 page: 200 used and a 1,500 child leaves 1,026 after the
                    // 474 gap, adding 1 + 1 = 2 pages with 352 used.
                    if(totalHeightUsed > 0){
                        val heightLeft = elementPageHeight - totalHeightUsed
                        childHeight -= heightLeft
                        pages += (1+childHeight/elementPageHeight)
                        totalHeightUsed = childHeight%elementPageHeight
                    }else{
                        // On an empty page the child spans ceil(height / page) pages, one of them
                        // the current page: 1,500 gives 3 − 1 = 2 more pages, leaving 152 used.
                        pages +=  (ceil((childHeight.toFloat()/elementPageHeight).toDouble()) - 1).toInt()
                        totalHeightUsed = childHeight%elementPageHeight
                    }

                }
            }
        }
        return pages
    }

    /**
     * Releases the document once printing ends, so a later onWrite reports cancellation instead of
     * using it.
     */
    override fun onFinish() {
        super.onFinish()
        mPdfDocument?.close()
        mPdfDocument = null
        printCallback?.onPrintFinish()
    }

    override fun onStart() {
        super.onStart()
        printCallback?.onPrintStart()
    }

}
