package com.zoho.creator.zml.android.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.Shape
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.view.ViewCompat

import com.zoho.creator.zml.android.R

/**
 * Tooltip component which is added through [android.view.WindowManager].
 * It can be used in two ways,
 *
 *  1. As Popup Window (type 10): shown below or above the anchor view with an arrow pointing to it.
 *  2. As Widget (type 11).
 *
 * A popup type tooltip is shown with [.show] on an anchor view.
 *
 * @see .withMessage
 * @see .show
 * @see .setyOffset
 * @see .setXOffset
 * @see .setOffsets
 * @see .setTooltipColor
 * @see .setTooltipElevation
 */
class Tooltip(context: Context) : FrameLayout(context) {
    /**
     * Side of the arrow: 1 = tooltip above the anchor (arrow at bottom),
     * 2 = tooltip below the anchor (arrow at top), 3 = arrow on the right, 4 = arrow on the left.
     */
    private var tooltipPos: Int = 2

    private var mContext: Context? = null
    private var mContentView: View? = null
    private var windowManager: WindowManager? = null
    private var mLayoutParams: WindowManager.LayoutParams? = null
    /**
     * -0x1 is 0xFFFFFFFF, opaque white.
     */
    private var bgColor = -0x1
    private var mTooltipPaint: Paint? = null
    private var mTooltipPath: Path? = null
    private val mWindowDisplayFrame = Rect()
    /**
     * These arrays are reused on each position pass.
     */
    private val mAnchorPosition = IntArray(2)
    private val mAppWindowPosition = IntArray(2)
    private var anchorView: View? = null
    private var xOffset: Int = 0
    private var yOffset = 0
    /**
     * Arrow tip x, counted from the inner left edge of the tooltip body.
     */
    private var mTooltipArrowX: Int = 0

    // 10 = popup window, 11 = widget
    private var mTooltipType = 10

    private var tooltipElevation: Int = 0

    /**
     * Arrow tip radius. Default value is 2dp.
     */
    private var tooltipArrowRadius: Int = 0

    /**
     * Arrow height. Default value is 14dp.
     */
    private var tooltipArrowHeight: Int = 0

    /**
     * Arrow width. Default value is 20dp.
     */
    private var tooltipArrowWidth: Int = 0

    /**
     * Added to the minimum distance of the arrow from the left side of the tooltip. Default value is 0.
     */
    private var tooltipArrowMinLeftOffset: Int = 0

    /**
     * Added to the minimum distance of the arrow from the right side of the tooltip. Default value is 0.
     */
    private var tooltipArrowMinRightOffset: Int = 0

    /**
     * Corner radius of tooltip. All 4 corners have same radius value. Default value is 8dp.
     */
    private var tooltipCornerRadius: Int = 0
    private var offsets = Rect(0, 0, 0, 0)
    private var padding = Rect(0, 0, 0, 0)
    private var isBackgroundTouchable = false

    /**
     * Distance kept from the left and right edges of the visible frame when the popup window has to
     * be shifted. Not used when it is 0 or less.
     */
    var maxXOffset: Int = 0

    private var tooltipTextColor: Int = Color.BLACK

    /**
     * Tooltip's text size in sp, set through [.setTextSize].
     */
    private var tooltipTextSize: Float = 15.0f

    init {
        this.mContext = context
        padding.set(dp2px(15f), dp2px(14f), dp2px(15f), dp2px(16f))
        setWillNotDraw(false)
        tooltipArrowRadius = dp2px(2f)
        tooltipArrowHeight = dp2px(14f)
        tooltipArrowWidth = dp2px(20f)
        tooltipCornerRadius = dp2px(8f)
        tooltipElevation = dp2px(4f)
    }

    fun setWindowManager(windowManager: WindowManager?) {
        this.windowManager = windowManager
    }

    /**
     * Sets the arrow radius. Default value is 2dp.
     */
    fun setArrowRadius(arrowRadius: Int) {
        this.tooltipArrowRadius = arrowRadius
    }

    /**
     * Sets the left, top, right and bottom offsets of the tooltip. The elevation is added to each of them.
     */
    fun setOffsets(left: Int, top: Int, right: Int, bottom: Int) {
        // Rect indexed assignment is set(left, top, right, bottom). The elevation is added so the
        // shadow has room inside the window.
        offsets[left + tooltipElevation, top + tooltipElevation, right + tooltipElevation] = bottom + tooltipElevation
    }

    /**
     * Shifts all four offsets by the given value.
     */
    private fun changeOffsets(value: Int) {
        offsets.left = offsets.left + value
        offsets.top = offsets.top + value
        offsets.right = offsets.right + value
        offsets.bottom = offsets.bottom + value
    }

    /**
     * Sets tooltip's elevation
     */
    fun setTooltipElevation(elevation: Int) {
        // Removes the old elevation before adding the new one, so offsets stay equal to the given
        // offsets plus the current elevation.
        changeOffsets(-this.tooltipElevation)
        this.tooltipElevation = elevation
        changeOffsets(this.tooltipElevation)
    }

    /**
     * Sets corner radius of tooltip. All 4 corners have same radius value.
     */
    fun setCornerRadius(cornerRadius: Int) {
        this.tooltipCornerRadius = cornerRadius
    }

    /**
     * Sets the tooltip shape with a shadow as background when elevation is set, otherwise clears the background.
     */
    private fun setShadow() {
        if (tooltipElevation > 0) {
            val drawable: ShapeDrawable = ShapeDrawable()
            val paint: Paint = drawable.paint
            paint.color = bgColor
            // Shadow blur equals the elevation and its vertical shift is 20% of it. For example,
            // 4dp at density 2 gives 8px blur and 1.6px shift.
            drawable.paint.setShadowLayer(tooltipElevation.toFloat(), 0f, (tooltipElevation * 0.2).toFloat(), Color.parseColor("#c0999999"))
            // On older API levels, Paint shadow layers on shapes are drawn only with software
            // rendering.
            setLayerType(View.LAYER_TYPE_SOFTWARE, drawable.paint)
            // The shape keeps the path object current at this call. Every path rebuild calls
            // setShadow again, so the background never keeps a stale path.
            drawable.setShape(TooltipShape(mTooltipPath))
            ViewCompat.setBackground(this, LayerDrawable(arrayOf<Drawable>(drawable)))
        } else {
            ViewCompat.setBackground(this, null)
        }
    }

    /**
     * Sets a text view with the given message as tooltip's content view.
     *
     * @param message text to be shown in the tooltip
     */
    fun withMessage(message: String?): Tooltip {
        val textView = TextView(mContext)
        textView.text = message
        textView.setTextColor(tooltipTextColor)
        textView.textSize = 15f
        textView.setPadding(padding.left, padding.top, padding.right, padding.bottom)
        mContentView = textView
        return this
    }

    /**
     * Sets tooltip background color.
     */
    fun setTooltipColor(color: Int) {
        this.bgColor = color
    }

    /**
     * Sets arrow width and height. Negative values are taken as 0.
     */
    fun setTooltipArrowParams(width: Int, height: Int) {
        this.tooltipArrowWidth = if (width < 0) 0 else width
        tooltipArrowHeight = if (height < 0) 0 else height
    }

    /**
     * Sets Tooltip Type (10 = Popup Window, 11 = Widget)
     */
    fun setTooltipType(type: Int) {
        // Only 10 (popup) and 11 (widget) are accepted.
        if (type == 10 || type == 11) {
            mTooltipType = type
        } else {
            throw IllegalArgumentException(" Tooltip type not valid ")
        }
    }

    /**
     * Shows tooltip as popup window over anchor view with given offsets.
     * You can shift position of tooltip by [.setOffsets].
     *
     * @param anchorView view to which tooltip has to pop
     */
    fun show(anchorView: View?) {
        // Only the popup type can be shown on an anchor.
        if (mTooltipType != 10) {
            throw UnsupportedOperationException("tooltip.show() should be while using it as widget ")
        }

        // Does nothing when the anchor is null, there is no content, or it is already showing.
        if (anchorView != null && mContentView != null && !isShowing()) {
            computeAndSetWindowFlags()
            this.anchorView = anchorView
            // Content is added only when it has no parent. removeAllViews drops any earlier
            // content first.
            if (mContentView!!.parent == null) {
                // If parent not exists then not assigned to view
                removeAllViews()
                addView(mContentView)
            }
            val windowManager: WindowManager = obtainWindowManager()
            setMarginForContainer(mContentView!!)
            // Adding the window triggers layout; onSizeChanged then places it against the anchor.
            windowManager.addView(this, mLayoutParams)
            // Shown before: an unchanged size fires no onSizeChanged, so it is placed here.
            if (width > 0) onSizeChanged(width, height, width, height)
        }
    }

    private fun computeAndSetWindowFlags() {
        // Layout params are built once per instance, so later calls to setBackgroundTouchable do
        // not affect them.
        if (mLayoutParams != null) {
            return
        }
        mLayoutParams = WindowManager.LayoutParams()
        mLayoutParams!!.packageName = mContext!!.packageName
        mLayoutParams!!.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL
        mLayoutParams!!.width = WindowManager.LayoutParams.WRAP_CONTENT
        mLayoutParams!!.height = WindowManager.LayoutParams.WRAP_CONTENT
        mLayoutParams!!.format = PixelFormat.TRANSLUCENT
        mLayoutParams!!.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH

        mLayoutParams!!.windowAnimations = R.style.TooltipAnimation

        // Without FLAG_NOT_FOCUSABLE the window takes focus and receives the back key.
        // FLAG_ALT_FOCUSABLE_IM keeps the input method from attaching to it.
        if (!isBackgroundTouchable) {
            mLayoutParams!!.flags = mLayoutParams!!.flags or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
        } else {
            // FLAG_NOT_FOCUSABLE lets touches outside pass to the window behind.
            mLayoutParams!!.flags = mLayoutParams!!.flags or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        }

        layoutParams = mLayoutParams
        // On first show, offsets become 4dp left and right and 0 top and bottom, each plus the
        // elevation.
        setOffsets(dp2px(4f), 0, dp2px(4f), 0)
        // The minimum height leaves room for the arrow plus 30dp.
        minimumHeight = tooltipArrowHeight + dp2px(30f)
        minimumWidth = dp2px(100f)
    }

    private fun computeTooltipPosition(anchor: View, layoutParams: WindowManager.LayoutParams) {
        val appWindowView = getAppRootView(anchor)
        if (appWindowView == null) {
            return
        }
        layoutParams.gravity = Gravity.LEFT or Gravity.TOP
        appWindowView.getWindowVisibleDisplayFrame(mWindowDisplayFrame)
        // When the visible frame reports negative left and top, it falls back to the full display
        // size, starting below the status bar height (0 if that resource is missing).
        if (mWindowDisplayFrame.left < 0 && mWindowDisplayFrame.top < 0) {
            val resources = mContext!!.resources
            val statusBarId = resources.getIdentifier("status_bar_height", "dimen", "android")
            // Rect indexed assignment is set(left, top, right, bottom).
            mWindowDisplayFrame[0, if (statusBarId != 0) resources.getDimensionPixelSize(statusBarId) else 0, resources.displayMetrics.widthPixels] = resources.displayMetrics.heightPixels
        }
        // With a supplied WindowManager, positions are window-relative; otherwise screen-relative.
        // Both are then taken relative to the app root.
        if (windowManager != null) {
            appWindowView.getLocationInWindow(mAppWindowPosition)
            anchor.getLocationInWindow(mAnchorPosition)
        } else {
            appWindowView.getLocationOnScreen(mAppWindowPosition)
            anchor.getLocationOnScreen(mAnchorPosition)
        }
        mAnchorPosition[0] = mAnchorPosition[0] - mAppWindowPosition[0]
        mAnchorPosition[1] = mAnchorPosition[1] - mAppWindowPosition[1]
        val measuredHeight = measuredHeight
        val measuredWidth = measuredWidth
        // The arrow centre must stay at least 1.5 times the corner radius plus half the arrow
        // width from the left, so the arrow never cuts into the rounded corner. For example, an
        // 8dp radius and 20dp arrow at density 2 give 24 + 20 = 44px, plus
        // tooltipArrowMinLeftOffset.
        val arrowCornerOffsetLeft = ((tooltipCornerRadius * 1.5).toInt() + tooltipArrowWidth / 2
                + tooltipArrowMinLeftOffset)
        // The right limit is measured inside the width left after the offsets, mirroring the left
        // limit plus tooltipArrowMinRightOffset.
        val arrowCornerOffsetRight = (measuredWidth - offsets.left
                - offsets.right - arrowCornerOffsetLeft
                - tooltipArrowMinRightOffset)

        // The arrow starts centred in the inner width. Each horizontal shift of the window below
        // moves it the opposite way, so it keeps pointing at the anchor.
        mTooltipArrowX = (measuredWidth - offsets.left - offsets.right) / 2
        val anchorCenterX = mAnchorPosition[0] + anchor.measuredWidth / 2
        var x = anchorCenterX
        x -= measuredWidth / 2

        x += xOffset

        val minHorizontalMargin = Math.abs(mWindowDisplayFrame.left - mAppWindowPosition[0])
        // Clamp to the left edge of the visible frame and move the arrow left by the same amount.
        // For example, x = -30 with margin 0 puts the window at 0 and moves the arrow 30px left.
        if (x < minHorizontalMargin) {
            mTooltipArrowX -= Math.abs(x - minHorizontalMargin)
            x = minHorizontalMargin
        } else if (x + measuredWidth > mWindowDisplayFrame.right - mWindowDisplayFrame.left + minHorizontalMargin) {
            mTooltipArrowX += x + measuredWidth - mWindowDisplayFrame.right + mWindowDisplayFrame.left - minHorizontalMargin
            x = mWindowDisplayFrame.right - mWindowDisplayFrame.left + minHorizontalMargin - measuredWidth
        }
        // The maxXOffset margin applies only when the frame is wide enough for that margin on both
        // sides plus the whole tooltip.
        if (maxXOffset > 0
                && mWindowDisplayFrame.right - mWindowDisplayFrame.left >= maxXOffset * 2 + measuredWidth) {
            val maxXPositionRange = mWindowDisplayFrame.right - mWindowDisplayFrame.left + minHorizontalMargin - maxXOffset - measuredWidth
            // Shift only when the anchor centre lies far enough inside the margin that the arrow
            // can still reach it past the rounded corner.
            if (x < maxXOffset + minHorizontalMargin &&
                    anchorCenterX - arrowCornerOffsetLeft - offsets.left > maxXOffset + minHorizontalMargin) {
                mTooltipArrowX -= maxXOffset - x + minHorizontalMargin
                x = maxXOffset + minHorizontalMargin
            } else if (x > maxXPositionRange && anchorCenterX + arrowCornerOffsetLeft + offsets.right <=
                    mWindowDisplayFrame.right - mWindowDisplayFrame.left + minHorizontalMargin - maxXOffset) {
                mTooltipArrowX += x - maxXPositionRange
                x = maxXPositionRange
            }
        }
        layoutParams.x = x

        // The final clamp keeps the arrow out of the corners. The arrow may then stop pointing
        // exactly at the anchor centre.
        if (mTooltipArrowX < arrowCornerOffsetLeft) {
            mTooltipArrowX = arrowCornerOffsetLeft
        } else if (mTooltipArrowX > arrowCornerOffsetRight) {
            mTooltipArrowX = arrowCornerOffsetRight
        }

        val h = measuredHeight
        // Goes above the anchor when the space below cannot hold it. yOffset is added above and
        // subtracted below, so a positive value always moves the tooltip towards the anchor.
        if (mAnchorPosition[1] + anchor.measuredHeight + h >= mWindowDisplayFrame.bottom - mWindowDisplayFrame.top) {
            layoutParams.y = mAnchorPosition[1] - h
            tooltipPos = 1
            layoutParams.y = layoutParams.y + yOffset
        } else {
            layoutParams.y = mAnchorPosition[1] + anchor.measuredHeight
            tooltipPos = 2
            layoutParams.y = layoutParams.y - yOffset
        }
    }

    /**
     * Sets y offset for tooltip. Positive value shifts tooltip towards the anchor view.
     */
    fun setyOffset(yOffset: Int) {
        this.yOffset = yOffset
    }

    /**
     * Sets x offset for tooltip. Positive value shifts tooltip towards right.
     */
    fun setXOffset(xOffset: Int) {
        this.xOffset = xOffset
    }

    /**
     * Sets tooltip's inner padding.
     */
    fun setTextPadding(left: Int, top: Int, right: Int, bottom: Int) {
        padding[left, top, right] = bottom

        if (mContentView is TextView) (mContentView as TextView).setPadding(left, top, right, bottom)
    }

    /**
     * Sets values added to the minimum distance of the arrow from the left and right sides of the tooltip.
     */
    fun setTooltipArrowMinOffsets(minLeft: Int, minRight: Int) {
        this.tooltipArrowMinLeftOffset = minLeft
        this.tooltipArrowMinRightOffset = minRight
    }

    /**
     * Dismisses tooltip window.
     */
    fun dismiss() {
        if (!this.isShowing()) {
            return
        }
        // removeViewImmediate detaches the window before returning, so isShowing is false right
        // after.
        if (parent != null) {
            obtainWindowManager().removeViewImmediate(this)
        }
    }

    fun isShowing(): Boolean {
        // A shown tooltip's parent is its window root.
        return parent != null
    }

    private fun computeTooltipPath(w: Int, h: Int, arrowX: Int) {
        val r = RectF(offsets.left.toFloat(), offsets.top.toFloat(), (w - offsets.right).toFloat(), (h - offsets.bottom).toFloat())
        mTooltipPath = getTooltipPath(r, tooltipCornerRadius.toFloat(), tooltipCornerRadius.toFloat(),
                tooltipCornerRadius.toFloat(), tooltipCornerRadius.toFloat(), arrowX)
        setShadow()
    }

    /**
     * The position is computed from the new measured size. This also picks tooltipPos, so margins
     * and path are built afterwards for the chosen side.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (mTooltipType == 10) {
            computeTooltipPosition(anchorView!!, mLayoutParams!!)
            setMarginForContainer(mContentView!!)
            obtainWindowManager().updateViewLayout(this, mLayoutParams)
            computeTooltipPath(w, h, mTooltipArrowX)
        } else if (mTooltipType == 11) {
            // The widget type never adds the content itself, so margins are set only on a child.
            if (mContentView?.parent == this) setMarginForContainer(mContentView!!)
            // The widget type passes -1, which selects the fallback arrow position in
            // getTooltipPath.
            computeTooltipPath(w, h, -1)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // With elevation the shape is drawn by the background set in setShadow()
        if (tooltipElevation > 0) {
            return
        }

        if (mTooltipPath == null) return

        checkAndInitTooltipPaint()

        canvas.drawPath(mTooltipPath!!, mTooltipPaint!!)
    }

    private fun checkAndInitTooltipPaint() {
        if (mTooltipPaint == null) {
            mTooltipPaint = Paint()
            mTooltipPaint!!.setAntiAlias(true)
        }
        mTooltipPaint!!.style = Paint.Style.FILL
        mTooltipPaint!!.color = bgColor
    }

    private fun setMarginForContainer(container: View) {
        // The content must carry MarginLayoutParams, which addView into this FrameLayout supplies.
        // Otherwise the cast throws.
        val marginLayoutParams: ViewGroup.MarginLayoutParams = container.layoutParams as ViewGroup.MarginLayoutParams
        // Each margin is the offset, plus the arrow height on the side where the arrow is drawn,
        // so the content clears the arrow.
        marginLayoutParams.setMargins(offsets.left + if (tooltipPos == 4) tooltipArrowHeight else 0,
                offsets.top + if (tooltipPos == 2) tooltipArrowHeight else 0,
                offsets.right + if (tooltipPos == 3) tooltipArrowHeight else 0,
                offsets.bottom + if (tooltipPos == 1) tooltipArrowHeight else 0
        )
    }

    /**
     * Returns the tooltip outline with rounded corners and an arrow on the side given by [tooltipPos].
     *
     * @param rectF contains left, top, right and bottom co-ordinates
     * @param rLt   radius for top-left pt
     * @param rRt   radius for top-right pt
     * @param rRb   radius for bottom-right pt
     * @param rLb   radius for bottom left pt
     * @return Path to be drawn
     */
    private fun getTooltipPath(rectF: RectF, rLt: Float, rRt: Float, rRb: Float, rLb: Float, arrowX: Int): Path {

        val path: Path = Path()

        // Negative corner radii are treated as 0.
        val rLt: Float = if (rLt < 0f) 0f else rLt
        val rRt: Float = if (rRt < 0f) 0f else rRt
        val rLb: Float = if (rLb < 0f) 0f else rLb
        val rRb: Float = if (rRb < 0f) 0f else rRb

        val topOffset: Int = if (tooltipPos == 2) tooltipArrowHeight else 0
        val rightOffset: Int = if (tooltipPos == 3) tooltipArrowHeight else 0
        val bottomOffset: Int = if (tooltipPos == 1) tooltipArrowHeight else 0
        val leftOffset: Int = if (tooltipPos == 4) tooltipArrowHeight else 0

        val fixedLeft: Float = rectF.left + leftOffset
        val fixedTop: Float = rectF.top + topOffset
        val fixedRight: Float = rectF.right - rightOffset
        val fixedBottom: Float = rectF.bottom - bottomOffset

        // Arrow tip x. A positive arrowX counts from the inner left edge; zero or less uses half
        // the inner width.
        val halfWidth = if (arrowX <= 0) (fixedRight - fixedLeft) / 2 else arrowX + fixedLeft

        path.moveTo(fixedLeft + rLt, fixedTop)

        if (tooltipPos == 2) {
            path.lineTo(halfWidth - tooltipArrowWidth / 2, fixedTop)
            // The arrow occupies the band between rectF.top and fixedTop. Its tip is rounded by a
            // quad curve of tooltipArrowRadius.
            path.lineTo(halfWidth - tooltipArrowRadius, rectF.top + tooltipArrowRadius)
            path.quadTo(halfWidth, rectF.top, halfWidth + tooltipArrowRadius,
                    rectF.top + tooltipArrowRadius)
            path.lineTo(halfWidth + tooltipArrowWidth / 2, fixedTop)
        }

        path.lineTo(fixedRight - rRt, fixedTop)
        path.quadTo(fixedRight, fixedTop, fixedRight, fixedTop + rRt)

        if (tooltipPos == 3) {
            path.lineTo(fixedRight, fixedBottom / 2 - tooltipArrowWidth / 2)
            path.lineTo(rectF.right, fixedBottom / 2.toFloat())
            path.lineTo(fixedRight, fixedBottom / 2 + tooltipArrowWidth / 2)
        }

        path.lineTo(fixedRight, fixedBottom - rRb)
        path.quadTo(fixedRight, fixedBottom, fixedRight - rRb, fixedBottom)

        if (tooltipPos == 1) {
            path.lineTo(halfWidth + tooltipArrowWidth / 2, fixedBottom)
            path.lineTo(halfWidth + tooltipArrowRadius, rectF.bottom - tooltipArrowRadius)
            path.quadTo(halfWidth, rectF.bottom, halfWidth - tooltipArrowRadius,
                    rectF.bottom - tooltipArrowRadius)
            path.lineTo(halfWidth - tooltipArrowWidth / 2, fixedBottom)
        }

        path.lineTo(fixedLeft + rLb, fixedBottom)
        path.quadTo(fixedLeft, fixedBottom, fixedLeft, fixedBottom - rLb)

        if (tooltipPos == 4) {
            path.lineTo(fixedLeft, fixedBottom / 2 + tooltipArrowWidth / 2)
            path.lineTo(rectF.left, fixedBottom / 2.toFloat())
            path.lineTo(fixedLeft, fixedBottom / 2 - tooltipArrowWidth / 2)
        }

        path.lineTo(fixedLeft, fixedTop + rLt)
        path.quadTo(fixedLeft, fixedTop, fixedLeft + rLt, fixedTop)

        path.close()

        return path
    }

    private fun obtainWindowManager(): WindowManager {
        var wm: WindowManager? = windowManager

        if (wm == null) {
            wm = mContext!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        }
        return wm
    }

    private fun getAppRootView(anchor: View): View {
        val rootView = anchor.rootView
        val lp = rootView.layoutParams
        // Uses the root when it is an application window. Otherwise it unwraps the context chain
        // to an Activity's decor view, falling back to the root.
        if (lp is WindowManager.LayoutParams && lp.type == WindowManager.LayoutParams.TYPE_APPLICATION) {
            return rootView
        }
        var context = anchor.context
        while (context is ContextWrapper) {
            if (context is Activity) {
                return context.window.decorView
            } else {
                context = context.baseContext
            }
        }
        return rootView
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            val state = keyDispatcherState
            if (state == null) {
                return super.dispatchKeyEvent(event)
            }
            // The back key is tracked on its first down. Dismissal happens only on a tracked,
            // uncancelled up, so a held or cancelled press does not close it.
            if (event.action == KeyEvent.ACTION_DOWN && event.repeatCount == 0) {
                state.startTracking(event, this)
                return true
            } else if (event.action == KeyEvent.ACTION_UP && state.isTracking(event) && !event.isCanceled) {
                dismiss()
                return true
            }
            return super.dispatchKeyEvent(event)
        } else {
            return super.dispatchKeyEvent(event)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x.toInt()
        val y = event.y.toInt()

        // A down outside the bounds or an ACTION_OUTSIDE dismisses, and the event is consumed.
        if (event.action == MotionEvent.ACTION_DOWN && (x < 0 || x >= width || y < 0 || y >= height)) {
            dismiss()
        } else if (event.action == MotionEvent.ACTION_OUTSIDE) {
            dismiss()
        } else {
            return super.onTouchEvent(event)
        }

        return true
    }

    /**
     * Calculates the scale factor
     *
     * @return as float
     */
    val deviceScale: Float
        get() = Resources.getSystem().displayMetrics.density

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The position was computed for the old configuration, so the tooltip is closed instead of
        // moved.
        dismiss()
    }

    /**
     * Sets tooltip's text color.
     */
    fun setTextColor(textColor: Int) {
        tooltipTextColor = textColor
        if (mContentView is TextView) {
            (mContentView as TextView).setTextColor(textColor)
        }
    }

    /**
     * Sets tooltip's text size in sp.
     */
    fun setTextSize(textSize: Float) {
        tooltipTextSize = textSize
        if (mContentView is TextView) {
            (mContentView as TextView).textSize = textSize
        }
    }

    fun setBackgroundTouchable(isBackgroundTouchable: Boolean) {
        this.isBackgroundTouchable = isBackgroundTouchable
    }

    fun setTooltipClickListener(onClickListener: View.OnClickListener?) {
        setOnClickListener(onClickListener)
    }

    private class TooltipShape(private val tooltipPath: Path?) : Shape() {
        override fun draw(canvas: Canvas, paint: Paint) {
            if (tooltipPath != null) {
                canvas.drawPath(tooltipPath, paint)
            }
        }
    }

    companion object {

        /**
         * Creates tooltip component with given context.
         *
         * @param context context of application
         * @return this object with other request params
         */
        fun create(context: Context): Tooltip {
            return Tooltip(context)
        }

        /**
         * Converts dp to px
         *
         * @return in int
         */
        private fun dp2px(dp: Float): Int {
            // Uses the system display density and truncates. For example, 15dp at density 2.5
            // gives 37px.
            return (dp * Resources.getSystem().displayMetrics.density).toInt()
        }
    }

}
