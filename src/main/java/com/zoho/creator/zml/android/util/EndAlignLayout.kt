/*
 * Lays out children in a single row or column packed against the far end. In a row, the first
 * child touches the right edge and each later one sits to its left, with the order reversed under
 * RTL. In a column, the first child sits at the bottom and later ones stack above it. onMeasure
 * sums the children along that axis and then stretches fill-space children across the other axis.
 * onLayout places children from those measured sizes, so a measure pass must come first. Children
 * that are gone or flagged to ignore measuring take no part in either pass.
 */
package com.zoho.creator.zml.android.util

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import com.zoho.creator.zml.android.R
import kotlin.math.max

open class EndAlignLayout : ViewGroup, IView {

    constructor(context: Context) : this(context, null, -1)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    /**
     * Refilled on each measure pass with fill-space children, which are re-measured once this
     * layout's own size is known.
     */
    private val tempList: MutableList<View?> = ArrayList<View?>(0)
    /**
     * Kept for inflating LayoutParams from XML attributes.
     */
    private var mContext: Context? = null

    // 0 stacks children vertically, any other value horizontally
    private var orientation = 1
    // 1 centers children, 2 aligns them to the bottom/end, other values to the top/start
    private var gravity = 1

    /**
     * -1 means the attribute was not set, which keeps the defaults: horizontal and centered.
     */
    private fun init(context: Context, attrs: AttributeSet?) {
        mContext = context
        if (null != attrs) {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.EndAlignLayout)
            var intValue = ta.getInt(R.styleable.EndAlignLayout_orientation, -1)
            if (intValue != -1) {
                setOrientation(intValue)
            }
            intValue = ta.getInt(R.styleable.EndAlignLayout_gravity, -1)
            if (intValue != -1) {
                setGravity(intValue)
            }
            ta.recycle()
        }
    }

    /**
     * Triggers a new layout only when the value actually changes.
     */
    fun setGravity(gravity: Int) {
        if (this.gravity != gravity) {
            this.gravity = gravity
            requestLayout()
        }
    }

    fun setOrientation(orientation: Int) {
        if (this.orientation != orientation) {
            this.orientation = orientation
            requestLayout()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        tempList.clear()

        val isVertical = (orientation == 0)
        var widthUsed = 0
        var heightUsed = 0
        var maxWidth = 0
        var maxHeight = 0
        for (count in 0 until childCount) {
            val child = getChildAt(count)
            val lp = child.getLayoutParams() as LayoutParams
            if (child.getVisibility() == GONE || lp.isIgnoreSuperMeasure()) {
                continue
            }
            if (lp.isFillSpace()) {
                tempList.add(child)
            }
            // The used amount grows only along the stacking axis, so each child is measured
            // against the space left after the children before it.
            measureChildWithMargins(child, widthMeasureSpec, widthUsed, heightMeasureSpec, heightUsed)
            if (isVertical) {
                // The cross-axis size is the largest child plus its margins and padding. Padding
                // on the stacking axis is added once, in resolveSize below.
                maxWidth = max(
                    maxWidth,
                    child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin
                            + paddingLeft + paddingRight
                )
                maxHeight += child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin
                heightUsed = maxHeight
            } else {
                maxHeight = max(
                    maxHeight,
                    child.getMeasuredHeight()
                            + lp.topMargin + lp.bottomMargin + paddingTop + paddingBottom
                )
                maxWidth += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin
                widthUsed = maxWidth
            }
        }
        // Example: a column with children 40 and 60 tall, no margins and 8 padding top and bottom
        // wants 116. resolveSize caps that at an AT_MOST limit and replaces it with an EXACTLY
        // size.
        val width = View.resolveSize(if (isVertical) maxWidth else maxWidth + paddingLeft + paddingRight, widthMeasureSpec)
        val height = View.resolveSize(if (isVertical) maxHeight + paddingTop + paddingBottom else maxHeight, heightMeasureSpec)
        setMeasuredDimension(width, height)
        val len = tempList.size
        // Fill-space children are stretched on the cross axis to the measured size minus padding
        // and their margins, and their length is kept. They only grow, never shrink. Example: a
        // row 100 tall with padding 10+10 and margins 5+5 turns a 40-tall child into 70.
        for (count in 0 until len) {
            val child = tempList.get(count)
            val lp = child!!.getLayoutParams() as LayoutParams
            val verticalPadding = paddingTop + paddingBottom
            val horizontalPadding = paddingLeft + paddingRight
            if (isVertical) {
                widthUsed = horizontalPadding + lp.leftMargin + lp.rightMargin
                if ((child.getMeasuredWidth() < (width - widthUsed))) {
                    child.measure(
                        View.MeasureSpec.makeMeasureSpec((width - widthUsed), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(child.getMeasuredHeight(), View.MeasureSpec.EXACTLY)
                    )
                }
            } else {
                heightUsed = verticalPadding + lp.topMargin + lp.bottomMargin
                if ((child.getMeasuredHeight() < (height - heightUsed))) {
                    child.measure(
                        View.MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec((height - heightUsed), View.MeasureSpec.EXACTLY)
                    )
                }
            }
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Orientation 0 means a column; any other value means a row.
        if (orientation == 0) {
            layoutVertical(l, t, r, b)
        } else {
            layoutHorizontal(l, t, r, b)
        }
    }

    private fun layoutHorizontal(l: Int, t: Int, r: Int, b: Int) {
        val rtl = ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL
        val alignGravity = gravity

        // Under RTL, children are visited last to first, so the last child lands at the right
        // edge. Packing starts from the right in both directions.
        val start = if (rtl) childCount - 1 else 0
        val direction = if (rtl) -1 else 1

        // Coordinates are relative to this view, hence r - l and b - t.
        val parentRight = r - l - paddingRight
        val parentHeight = b - t - paddingTop - paddingBottom

        var childLeft = parentRight
        val count = childCount
        for (i in 0 until count) {
            val child = getChildAt(start + (direction * i))
            val lp = child.getLayoutParams() as LayoutParams
            if (child.getVisibility() == GONE || lp.isIgnoreSuperMeasure()) {
                continue
            }
            var childTop: Int = paddingTop + lp.topMargin
            // Gravity 1 centers within the padded height: with parentHeight 100, no top padding
            // and a 40-tall child without margins, the top is 30. Gravity 2 puts the child's
            // bottom margin against the bottom padding.
            when (alignGravity) {
                1 -> childTop = (paddingTop +
                        (parentHeight - (child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin)) / 2 + lp.topMargin
                        )

                2 -> childTop = b - t - paddingBottom - lp.bottomMargin - child.getMeasuredHeight()
            }
            // childLeft is the right edge of the next slot. Each child consumes its right margin,
            // width and left margin. Example: right edge 300, child 50 wide, margins 4: the child
            // spans 246 to 296 and the next slot ends at 242.
            childLeft -= lp.rightMargin
            child.layout(childLeft - child.getMeasuredWidth(), childTop, childLeft, childTop + child.getMeasuredHeight())
            childLeft -= child.getMeasuredWidth() + lp.leftMargin
        }
    }

    private fun layoutVertical(l: Int, t: Int, r: Int, b: Int) {
        val alignGravity = gravity

        // Starts at the bottom padding edge and moves upward, so the first child is the lowest.
        var childBottom = b - t - paddingBottom

        val count = childCount
        for (i in 0 until count) {
            val child = getChildAt(i)
            val lp = child.getLayoutParams() as LayoutParams
            if (child.getVisibility() == GONE || lp.isIgnoreSuperMeasure()) {
                continue
            }
            var childLeft: Int = paddingLeft + lp.leftMargin
            when (alignGravity) {
                // Gravity 1 centers the child in the padded width; gravity 2 puts its right margin
                // against the right padding.
                1 -> childLeft = (paddingLeft + (r - paddingRight - paddingLeft - l - child.getMeasuredWidth()
                        - lp.leftMargin - lp.rightMargin) / 2 + lp.leftMargin
                        )

                2 -> childLeft = r - l - paddingRight - lp.rightMargin - child.getMeasuredWidth()
            }
            childBottom -= lp.bottomMargin
            child.layout(childLeft, childBottom - child.getMeasuredHeight(), childLeft + child.getMeasuredWidth(), childBottom)
            childBottom -= child.getMeasuredHeight() + lp.topMargin
        }
    }

    /**
     * Every generateLayoutParams path returns this class's LayoutParams, which the measure and
     * layout passes cast without checking.
     */
    override fun generateDefaultLayoutParams(): EndAlignLayout.LayoutParams {
        return LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * The MarginLayoutParams branch uses the constructor that keeps the source margins. Other
     * params start with zero margins.
     */
    override fun generateLayoutParams(p: ViewGroup.LayoutParams): ViewGroup.LayoutParams {
        if (p is ViewGroup.MarginLayoutParams) {
            return LayoutParams(p)
        }
        return LayoutParams(p)
    }

    public override fun generateLayoutParams(attrs: AttributeSet): LayoutParams {
        return LayoutParams(mContext, attrs)
    }

    /**
     * Rejecting other types makes ViewGroup convert them through generateLayoutParams when a child
     * is added.
     */
    override fun checkLayoutParams(p: ViewGroup.LayoutParams): Boolean {
        return p is LayoutParams
    }

    /**
     * Adds two flags read from XML. ignoreSuperMeasure keeps the child out of this layout's
     * measuring and placing, and fillParent sets fillSpace for cross-axis stretching. Only the XML
     * constructor sets them; the other constructors leave both false.
     */
    class LayoutParams : MarginLayoutParams {
        private var ignoreSuperMeasure = false
        private var fillSpace = false

        constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
            val ta = context?.obtainStyledAttributes(attrs, R.styleable.EndAlignLayoutParams)
            ignoreSuperMeasure = ta?.getBoolean(R.styleable.EndAlignLayoutParams_ignoreSuperMeasure, ignoreSuperMeasure) ?: ignoreSuperMeasure
            fillSpace = ta?.getBoolean(R.styleable.EndAlignLayoutParams_fillParent, fillSpace) ?: fillSpace
            ta?.recycle()
        }

        constructor(width: Int, height: Int) : super(width, height)

        constructor(source: ViewGroup.LayoutParams?) : super(source)

        constructor(source: ViewGroup.MarginLayoutParams) : super(source)

        fun isFillSpace(): Boolean {
            return fillSpace
        }

        fun isIgnoreSuperMeasure(): Boolean {
            return ignoreSuperMeasure
        }
    }
}
