/*
 * A ViewGroup that packs visible children against the right edge in a row, or against the bottom
 * in a column, and places each child on the cross axis by a gravity value. Orientation and gravity
 * come from XML attributes at construction or from the setters, which ask for a new layout only
 * when the value changes. onMeasure adds up child sizes along the main axis and takes the largest
 * on the cross axis, then re-measures fill-space children so they span the cross axis. onLayout
 * positions children from those measured sizes. Children that are GONE or flagged
 * ignoreSuperMeasure are skipped in both passes, so this view never measures or lays them out.
 */
package com.zoho.creator.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import com.zoho.creator.library.R

class EndAlignLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr : Int = -1) : ViewGroup(context, attrs, defStyleAttr) {
    private var gravity = GRAVITY_CENTER
    private val mContext: Context = context
    private var orientation = ORIENTATION_HORIZONTAL
    /**
     * Holds the fill-space children found in the first measuring loop of onMeasure; it is cleared
     * at the start of every onMeasure call, so it only has meaning inside that call.
     */
    private val tempList = ArrayList<View>(0)

    init {
        init(mContext, attrs)
    }

    /**
     * A value of -1 from getInt means the attribute was absent, so the horizontal and center
     * defaults stay as they are.
     */
    private fun init(mContext: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            val typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.EndAlignLayout)
            var orientationTypedFetch = typedArray.getInt(R.styleable.EndAlignLayout_orientation, -1)

            if (orientationTypedFetch != -1) {
                setOrientation(orientationTypedFetch)
            }

            var gravityTypedFetch = typedArray.getInt(R.styleable.EndAlignLayout_gravity, -1)

            if (gravityTypedFetch != -1) {
                setGravity(gravityTypedFetch)
            }
            typedArray.recycle()
        }
    }

    /**
     * Any integer is accepted; a value other than GRAVITY_CENTER or GRAVITY_END matches neither
     * branch in layout and leaves each child at the start edge, meaning top or left padding plus
     * margin.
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

        var widthSize: Int
        var heightSize: Int

        var maxWidth = 0
        var maxHeight = 0

        // Only the main-axis counter grows, so each child is measured with the space taken by
        // earlier siblings already subtracted, and later children get less room.
        var widthUsed = 0
        var heightUsed = 0
        var isVertical = orientation == ORIENTATION_VERTICAL
        tempList.clear()

        val childCount = childCount
        for (counter in 0 until childCount) {
            val child = getChildAt(counter)
            val param = child.layoutParams as LayoutParams
            if (child.visibility == GONE || param.isIgnoreSuperMeasure) {
                continue
            }

            if (param.isFillSpace) {
                tempList.add(child)
            }

            measureChildWithMargins(child, widthMeasureSpec, widthUsed, heightMeasureSpec, heightUsed)
            if (isVertical) {
                maxWidth = Math.max(maxWidth,
                        child.measuredWidth + param.leftMargin + param.rightMargin + paddingLeft + paddingRight)
                heightUsed += child.measuredHeight + param.topMargin + param.bottomMargin
                // This is assigned, not maxed, because in a column the height is the running total
                // of all children plus vertical padding.
                maxHeight = heightUsed + paddingTop + paddingBottom
            } else {
                maxHeight = Math.max(maxHeight,
                        child.measuredHeight + param.topMargin + param.bottomMargin + paddingTop + paddingBottom)
                widthUsed += child.measuredWidth + param.leftMargin + param.rightMargin
                maxWidth = widthUsed + paddingLeft + paddingRight
            }
        }

        // resolveSize clamps the content size to the spec; for example, a content width of 300
        // becomes 250 under AT_MOST 250 and 400 under EXACTLY 400.
        widthSize = View.resolveSize(maxWidth, widthMeasureSpec)
        heightSize = View.resolveSize(maxHeight, heightMeasureSpec)
        setMeasuredDimension(widthSize, heightSize)

        // This stretching runs after setMeasuredDimension because it needs this view's final
        // cross-axis size.
        var size = tempList.size

        //manual handling for expand or fill...
        for (counter in 0 until size) {
            val view = tempList.get(counter)
            val param = view.layoutParams as LayoutParams

            val spaceUsed: Int

            if (isVertical) {
                spaceUsed = paddingLeft + paddingRight + param.leftMargin + param.rightMargin
                // A child is only widened, never shrunk. For example, widthSize 200, padding 10+10
                // and margins 5+5 give spaceUsed 30, so a 120-wide child is re-measured at exactly
                // 170 and keeps its measured height.
                if(view.measuredWidth < widthSize-spaceUsed) {
                    val childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize - spaceUsed, MeasureSpec.EXACTLY)
                    val childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(view.getMeasuredHeight(), MeasureSpec.EXACTLY)
                    view.measure(childWidthMeasureSpec, childHeightMeasureSpec)
                }
            } else {
                spaceUsed = paddingTop + paddingBottom + param.topMargin + param.bottomMargin
                if(view.measuredHeight < heightSize-spaceUsed) {
                    val childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(view.measuredWidth, MeasureSpec.EXACTLY)
                    val childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize - spaceUsed, MeasureSpec.EXACTLY)
                    view.measure(childWidthMeasureSpec, childHeightMeasureSpec)
                }
            }
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {

        if (orientation == ORIENTATION_VERTICAL) {
            layoutVertical(l, t, r, b)
        } else {
            layoutHorizontal(l, t, r, b)
        }
    }

    private fun layoutHorizontal(l: Int, t: Int, r: Int, b: Int) {
        // RTL is taken from either the view's own direction or the configuration's direction.
        val isLayoutRtl: Boolean = ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL
                || mContext.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
        var start = 0
        var dir = 1
        //In case of RTL, start drawing from the last child.
        if (isLayoutRtl) {
            // In LTR, child 0 is placed rightmost and later children to its left. Walking from the
            // last child in RTL puts the last child rightmost instead.
            start = childCount - 1
            dir = -1
        }

        // Coordinates are relative to this view, so the cursor starts at width minus right padding
        // and moves leftward.
        var x = r - l - paddingRight
        var y: Int = 0

        val availableHeight = b - t - paddingBottom - paddingTop

        val childCount = childCount

        for (counter in 0 until childCount) {
            val count = start + dir * counter
            val child = getChildAt(count)
            val params = child.layoutParams as LayoutParams
            if (child.visibility == GONE || params.isIgnoreSuperMeasure) {
                continue
            }

            y = paddingTop + params.topMargin
            when (gravity) {
                GRAVITY_CENTER -> {
                    // For example, availableHeight 100 and a 40-tall child with margins 5+5 give y
                    // = paddingTop + 5 + (100 - 50) / 2, which is paddingTop + 30.
                    y += (availableHeight - (child.measuredHeight + params.topMargin + params.bottomMargin)) / 2
                }
                GRAVITY_END -> {
                    // This replaces y outright, so the top margin plays no part in end alignment.
                    y = b - t - paddingBottom - params.bottomMargin - child.measuredHeight
                }
            }

            // For example, width 300, paddingRight 10 and a 50-wide child with margins 4+4: x goes
            // to 286, the child spans 236 to 286, and x ends at 232 for the next child.
            x -= params.rightMargin
            child.layout(x - child.measuredWidth, y, x, y + child.measuredHeight)
            x -= child.measuredWidth + params.leftMargin
        }
    }

    /**
     * Children are stacked bottom-up in child order with no RTL reversal. If the children are
     * taller than this view, y goes negative and the later ones are laid out above the top edge.
     */
    private fun layoutVertical(l : Int, t: Int, r: Int, b: Int) {
        var x = 0
        var y = b - t - paddingBottom

        val childCount = childCount
        for (counter in 0 until childCount) {
            val child = getChildAt(counter)
            val params = child.layoutParams as LayoutParams
            if (child.visibility == GONE || params.isIgnoreSuperMeasure) {
                continue
            }

            x = paddingLeft + params.leftMargin
            when(gravity) {
                GRAVITY_CENTER -> {
                    // This is the horizontal counterpart of the centering in layoutHorizontal:
                    // half of the leftover width after the child and its margins.
                    x += (r - paddingRight - paddingLeft - l - (child.measuredWidth + params.leftMargin + params.rightMargin)) / 2
                }
                GRAVITY_END -> {
                    x = r - l - paddingRight - params.rightMargin - child.measuredWidth
                }
            }

            y -= params.bottomMargin
            child.layout(x, y - child.measuredHeight, x + child.measuredWidth, y)
            y -= child.measuredHeight + params.topMargin
        }
    }

    override fun generateDefaultLayoutParams(): LayoutParams {
        return LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun generateLayoutParams(p: ViewGroup.LayoutParams): ViewGroup.LayoutParams {
        // Width, height and any margins of p are copied; other fields of p are not carried over.
        if (p is ViewGroup.MarginLayoutParams) {
            return LayoutParams(p)
        }
        // Params without margins get zero margins, and both flags start false.
        return LayoutParams(p.width, p.height)
    }

    override fun generateLayoutParams(attrs: AttributeSet): LayoutParams {
        return LayoutParams(mContext, attrs)
    }

    /**
     * Returning false for foreign params makes ViewGroup convert them through generateLayoutParams
     * when a child is added, which keeps the LayoutParams casts in the measure and layout passes
     * valid.
     */
    override fun checkLayoutParams(p: ViewGroup.LayoutParams): Boolean {
        return p is LayoutParams
    }

    /**
     * Both flags default to false. isIgnoreSuperMeasure can be set from code, but isFillSpace can
     * only be set from XML attributes.
     */
    class LayoutParams : ViewGroup.MarginLayoutParams {
        var isIgnoreSuperMeasure = false
        var isFillSpace = false
            private set

        constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
            // A null context throws here. Child attributes are read from the same styleable as the
            // container's, and absent attributes keep the false defaults.
            val typedArray = context!!.obtainStyledAttributes(attrs, R.styleable.EndAlignLayout)
            isIgnoreSuperMeasure = typedArray.getBoolean(R.styleable.EndAlignLayout_ignoreSuperMeasure,
                    isIgnoreSuperMeasure)
            isFillSpace = typedArray.getBoolean(R.styleable.EndAlignLayout_fillSpace, isFillSpace)
            typedArray.recycle()
        }

        constructor(width: Int, height: Int) : super(width, height)

        /**
         * Margins and sizes are copied from source, while both flags start false.
         */
        constructor(source: MarginLayoutParams) : super(source)
    }

    companion object {
        // Orientation values: 0 stacks children bottom-up, 1 places them end-aligned in a row.
        private const val ORIENTATION_VERTICAL = 0
        private const val ORIENTATION_HORIZONTAL = 1

        // Gravity values on the cross axis.
        private const val GRAVITY_CENTER = 1
        private const val GRAVITY_END = 2
    }

}
