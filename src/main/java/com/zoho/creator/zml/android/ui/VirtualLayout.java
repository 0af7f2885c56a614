/*
 * Children are kept in insertion order. setHost attaches each of them to a host, and addView,
 * updateChild and setLayoutParams ask that host for a new layout. The host calls measure and then
 * layout, which pass this layout's fields to the static measureChildren and layoutChildren. Those
 * helpers work on any list of IView children and recurse into nested VirtualLayouts through
 * measureChild and layout. getChildLayoutParams gives each child margin params before the casts in
 * those loops, and gone views are skipped in every pass and take no space.
 */
package com.zoho.creator.zml.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zoho.creator.zml.android.R;
import com.zoho.creator.zml.android.util.IView;
import com.zoho.creator.zml.android.util.SizeSpec;

import java.util.ArrayList;
import java.util.List;

/**
 * A linear layout that is not a View. It only measures and positions its children; their real
 * views are added to the nearest ZMLElementLayout (the host), which draws them. Orientation 100
 * stacks children vertically and 101 horizontally. A width of -3 fills the free space, and a
 * VirtualLayoutParams weight is a percentage of the width less the space used by dividers.
 */
public class VirtualLayout implements IZMLViewGroup {

    /**
     * A further negative size beside MATCH_PARENT (-1) and WRAP_CONTENT (-2); isFill and
     * getChildSpec treat it the same as MATCH_PARENT.
     */
    static final int FILL = -3;

    private final List<IView> children = new ArrayList<>();
    private ViewGroup.LayoutParams layoutParams;
    private String id = "";
    /**
     * Every check compares against 101, so any value other than 101 also stacks children
     * vertically.
     */
    private int orientation = 100;
    /**
     * Left, top, right and bottom, in the order that setPadding takes them.
     */
    private final int[] padding = new int[4];
    /**
     * Read only by the horizontal branch: when true, every child is stretched to the row's final
     * height, not just the fill-height ones.
     */
    private boolean measureWithLargestChild = false;
    /**
     * Subtracted from the inner width before weights are applied. For example, an inner width of
     * 300 with 20 used gives a base of 280, so weight 50 yields 140.
     */
    private int usedWidthInWeightedLayout = 0;
    private int measuredWidth = 0;
    private int measuredHeight = 0;
    /**
     * Null until setHost is called; while it is null, added children are only stored and no layout
     * is requested.
     */
    private ZMLElementLayout host;

    public VirtualLayout(Context context) {
    }

    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setMeasureWithLargestChild(boolean measureWithLargestChild) {
        this.measureWithLargestChild = measureWithLargestChild;
    }

    public void setUsedWidthInWeightedLayout(int usedWidth) {
        this.usedWidthInWeightedLayout = usedWidth;
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    /**
     * Params hold this layout's size and its gravity for its children, so changing them asks the
     * host to lay out again.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        this.layoutParams = params;
        requestHostLayout();
    }

    @Override
    public VirtualLayoutParams getDefaultLayoutParams() {
        return new VirtualLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public int getInternalChildCount() {
        return children.size();
    }

    @Override
    public IView getInternalChildAt(int index) {
        return children.get(index);
    }

    /**
     * Real views are tagged with this layout as their logical parent, because they are attached to
     * the host rather than to this object.
     */
    @Override
    public void addView(IView child) {
        children.add(child);
        if (child instanceof View) {
            ((View) child).setTag(R.id.elementParent, this);
        }
        // Without a host the child is only stored, and setHost attaches it later.
        if (host != null) {
            host.attachToHost(child);
            requestHostLayout();
        }
    }

    @Override
    public void updateChild(IView newChild, IView oldChild) {
        // An oldChild that is not in the list is ignored, so nothing is detached or attached.
        int index = children.indexOf(oldChild);
        if (index < 0) {
            return;
        }
        children.set(index, newChild);
        if (newChild instanceof View) {
            ((View) newChild).setTag(R.id.elementParent, this);
        }
        // Detaching runs before attaching, so passing the same view as both children still leaves
        // it attached.
        if (host != null) {
            host.detachFromHost(oldChild);
            host.attachToHost(newChild);
            requestHostLayout();
        }
    }

    public int getMeasuredWidth() {
        return measuredWidth;
    }

    public int getMeasuredHeight() {
        return measuredHeight;
    }

    /**
     * Moves every child from the old host to the new one; passing null detaches them all and
     * leaves this layout without a host.
     */
    void setHost(ZMLElementLayout newHost) {
        // Setting the same host again is a no-op, so its children are not detached and reattached.
        if (host == newHost) {
            return;
        }
        ZMLElementLayout oldHost = host;
        for (IView child : children) {
            if (oldHost != null) {
                oldHost.detachFromHost(child);
            }
        }
        host = newHost;
        for (IView child : children) {
            if (newHost != null) {
                newHost.attachToHost(child);
            }
        }
    }

    private void requestHostLayout() {
        if (host != null) {
            host.requestLayout();
        }
    }

    /**
     * Stores the result so a parent can read it through getMeasuredWidth and getMeasuredHeight or
     * through getMeasuredSize.
     */
    void measure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] size = measureChildren(children, orientation, padding, measureWithLargestChild,
                usedWidthInWeightedLayout, widthMeasureSpec, heightMeasureSpec);
        measuredWidth = size[0];
        measuredHeight = size[1];
    }

    /**
     * Converts the edges to a width and height. Children are placed at absolute positions offset
     * from l and t, not relative to this layout.
     */
    void layout(int l, int t, int r, int b) {
        layoutChildren(children, orientation, padding, layoutParams, l, t, r - l, b - t);
    }

    /**
     * Any other IView type reports a size of zero, so it occupies only its margins.
     */
    public static void getMeasuredSize(IView child, SizeSpec sizeSpec) {
        if (child instanceof View) {
            sizeSpec.setWidth(((View) child).getMeasuredWidth());
            sizeSpec.setHeight(((View) child).getMeasuredHeight());
        } else if (child instanceof VirtualLayout) {
            sizeSpec.setWidth(((VirtualLayout) child).getMeasuredWidth());
            sizeSpec.setHeight(((VirtualLayout) child).getMeasuredHeight());
        } else {
            sizeSpec.setWidth(0);
            sizeSpec.setHeight(0);
        }
    }

    /**
     * With createIfNeeded, missing or plain params are replaced by VirtualLayoutParams on the child,
     * so the result is always margin params.
     */
    public static ViewGroup.LayoutParams getChildLayoutParams(IView child, boolean createIfNeeded) {
        // Views and VirtualLayouts keep their params. For any other IView, fresh params are
        // returned on each call and are not stored.
        ViewGroup.LayoutParams params = null;
        if (child instanceof View) {
            params = ((View) child).getLayoutParams();
        } else if (child instanceof VirtualLayout) {
            params = ((VirtualLayout) child).layoutParams;
        }
        // Size and margins carry over; a view with plain LayoutParams(MATCH_PARENT, 40) gets
        // VirtualLayoutParams(MATCH_PARENT, 40) with zero margins, weight 0 and gravity -1.
        if (createIfNeeded && !(params instanceof ViewGroup.MarginLayoutParams)) {
            params = params == null ? new VirtualLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    : new VirtualLayoutParams(params);
            if (child instanceof View) {
                ((View) child).setLayoutParams(params);
            } else if (child instanceof VirtualLayout) {
                ((VirtualLayout) child).layoutParams = params;
            }
        }
        return params;
    }

    /**
     * INVISIBLE views still take space and only GONE is skipped; a VirtualLayout itself can never
     * be gone.
     */
    private static boolean isGone(IView child) {
        return child instanceof View && ((View) child).getVisibility() == View.GONE;
    }

    private static void measureChild(IView child, int widthSpec, int heightSpec) {
        if (child instanceof View) {
            ((View) child).measure(widthSpec, heightSpec);
        } else if (child instanceof VirtualLayout) {
            ((VirtualLayout) child).measure(widthSpec, heightSpec);
        }
    }

    /**
     * Negative sizes are clamped to 0, which happens when margins or used space exceed the room
     * available.
     */
    private static int exactly(int size) {
        return View.MeasureSpec.makeMeasureSpec(Math.max(0, size), View.MeasureSpec.EXACTLY);
    }

    /**
     * Spec for a size that is not weighted: fixed sizes are exact, fill sizes are exact only in an
     * exact parent (a later pass stretches them), anything else is bounded by the free space.
     */
    private static int getChildSpec(int size, int parentMode, int available) {
        // A fixed size is exact whatever the parent's mode; 120 gives EXACTLY 120.
        if (size >= 0) {
            return exactly(size);
        }
        // MATCH_PARENT or FILL in an AT_MOST or UNSPECIFIED parent falls through and is measured
        // like wrap content.
        if ((size == ViewGroup.LayoutParams.MATCH_PARENT || size == FILL) && parentMode == View.MeasureSpec.EXACTLY) {
            return exactly(available);
        }
        // Under an unspecified parent the child may take any size.
        if (parentMode == View.MeasureSpec.UNSPECIFIED) {
            return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        // Wrap content, and any other negative size, gets at most the free space; a width of 300
        // less 20 of margins gives AT_MOST 280.
        return View.MeasureSpec.makeMeasureSpec(Math.max(0, available), View.MeasureSpec.AT_MOST);
    }

    private static boolean isFill(int size) {
        return size == ViewGroup.LayoutParams.MATCH_PARENT || size == FILL;
    }

    /**
     * Params that are not VirtualLayoutParams carry no weight and count as 0.
     */
    private static float getWeight(ViewGroup.LayoutParams params) {
        return params instanceof VirtualLayoutParams ? ((VirtualLayoutParams) params).getWeight() : 0;
    }

    /**
     * A fixed width wider than the free space is shrunk to it, and the height keeps the ratio.
     */
    private static int[] getScaledSize(ViewGroup.MarginLayoutParams params, int availableWidth) {
        int width = params.width;
        int height = params.height;
        // Applies only when the params opt in and both sizes are fixed and positive. A 400×200
        // child with 300 of free width becomes 300×150, and the long cast keeps height times width
        // from overflowing an int.
        if (params instanceof VirtualLayoutParams && ((VirtualLayoutParams) params).isScaleIfWidthHeightExceeds()
                && width > availableWidth && availableWidth > 0 && height > 0) {
            height = (int) ((long) height * availableWidth / width);
            width = availableWidth;
        }
        return new int[]{width, height};
    }

    /**
     * Returns {width, height} without storing it; measure stores the result for this layout.
     */
    static int[] measureChildren(List<IView> children, int orientation, int[] padding, boolean measureWithLargestChild,
                                 int usedWidthInWeightedLayout, int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        // Padding is taken off the spec sizes, and the result is floored at 0.
        int innerWidth = Math.max(0, View.MeasureSpec.getSize(widthMeasureSpec) - padding[0] - padding[2]);
        int innerHeight = Math.max(0, View.MeasureSpec.getSize(heightMeasureSpec) - padding[1] - padding[3]);
        // If the used width exceeds the inner width, this base goes negative and weighted widths
        // come out as 0, through exactly's clamp or the Math.max in the horizontal branch.
        int weightBase = innerWidth - usedWidthInWeightedLayout;
        SizeSpec sizeSpec = new SizeSpec(0, 0);
        int width;
        int height;
        // Vertical: one pass measures children in order, then a second pass stretches fill-width
        // children to the final width.
        if (orientation != 101) {
            int totalHeight = 0;
            int maxWidth = 0;
            for (IView child : children) {
                if (isGone(child)) {
                    continue;
                }
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getChildLayoutParams(child, true);
                int horizontalMargins = params.leftMargin + params.rightMargin;
                int verticalMargins = params.topMargin + params.bottomMargin;
                // Scaling uses the width left after this child's margins.
                int[] size = getScaledSize(params, innerWidth - horizontalMargins);
                float weight = getWeight(params);
                // A zero width with a positive weight is sized from the weight base, so a base of
                // 280 with weight 25 gives EXACTLY 70. A non-zero width ignores the weight.
                int childWidthSpec = (size[0] == 0 && weight > 0) ? exactly((int) (weightBase * weight / 100f))
                        : getChildSpec(size[0], widthMode, innerWidth - horizontalMargins);
                // Heights are bounded by what the children above left over, so later children get
                // less room in an AT_MOST parent. A negative height, including MATCH_PARENT, is
                // measured as wrap content.
                int childHeightSpec = getChildSpec(size[1] >= 0 ? size[1] : ViewGroup.LayoutParams.WRAP_CONTENT,
                        heightMode, innerHeight - totalHeight - verticalMargins);
                measureChild(child, childWidthSpec, childHeightSpec);
                getMeasuredSize(child, sizeSpec);
                // Height accumulates with vertical margins, and the width tracks the widest child
                // including its margins.
                totalHeight += sizeSpec.getHeight() + verticalMargins;
                maxWidth = Math.max(maxWidth, sizeSpec.getWidth() + horizontalMargins);
            }
            // resolveSize keeps an EXACTLY size, caps the content at an AT_MOST size, or takes the
            // content size when the mode is unspecified.
            width = View.resolveSize(maxWidth + padding[0] + padding[2], widthMeasureSpec);
            height = View.resolveSize(totalHeight + padding[1] + padding[3], heightMeasureSpec);
            // The second pass uses the resolved width, so fill-width children first measured as
            // wrap content under AT_MOST still end up matching it.
            int finalInnerWidth = width - padding[0] - padding[2];
            for (IView child : children) {
                if (isGone(child)) {
                    continue;
                }
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getChildLayoutParams(child, true);
                int target = finalInnerWidth - params.leftMargin - params.rightMargin;
                getMeasuredSize(child, sizeSpec);
                // The child is remeasured at its current height, so the total height found above
                // stays valid.
                if (isFill(params.width) && sizeSpec.getWidth() != target) {
                    measureChild(child, exactly(target), exactly(sizeSpec.getHeight()));
                }
            }
        } else {
            // Horizontal: fixed and wrap children first, then weighted ones, then fill children
            // share what is left, and last the heights are evened out.
            int usedWidth = 0;
            int fillCount = 0;
            for (IView child : children) {
                if (isGone(child)) {
                    continue;
                }
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getChildLayoutParams(child, true);
                // Margins of every visible child count as used width, including weighted and fill
                // children. Those two kinds are deferred, and the others get the width remaining
                // so far.
                usedWidth += params.leftMargin + params.rightMargin;
                if (isFill(params.width)) {
                    fillCount++;
                } else if (!(params.width == 0 && getWeight(params) > 0)) {
                    int[] size = getScaledSize(params, innerWidth - usedWidth);
                    measureChild(child, getChildSpec(size[0], widthMode, innerWidth - usedWidth),
                            getChildSpec(size[1] >= 0 ? size[1] : ViewGroup.LayoutParams.WRAP_CONTENT, heightMode,
                                    innerHeight - params.topMargin - params.bottomMargin));
                    getMeasuredSize(child, sizeSpec);
                    usedWidth += sizeSpec.getWidth();
                }
            }
            for (IView child : children) {
                if (isGone(child)) {
                    continue;
                }
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getChildLayoutParams(child, true);
                float weight = getWeight(params);
                if (params.width == 0 && weight > 0) {
                    // The weight is taken from the weight base, not from the width still free, so
                    // weights can add up to more than the room left. Their heights use the raw
                    // params height, so MATCH_PARENT is exact in an exact parent.
                    int childWidth = Math.max(0, (int) (weightBase * weight / 100f));
                    measureChild(child, exactly(childWidth), getChildSpec(params.height, heightMode,
                            innerHeight - params.topMargin - params.bottomMargin));
                    usedWidth += childWidth;
                }
            }
            // With an inner width of 300, a fixed child of 100, a weight-20 child and no other
            // space used, the weighted child gets 60, and one fill child gets the remaining 140.
            if (fillCount > 0) {
                // Integer division leaves any remainder unused, so 140 shared by 3 fill children
                // gives 46 each with 2 pixels spare.
                int share = Math.max(0, innerWidth - usedWidth) / fillCount;
                for (IView child : children) {
                    if (isGone(child)) {
                        continue;
                    }
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getChildLayoutParams(child, true);
                    if (isFill(params.width)) {
                        // An unspecified width lets fill children size themselves instead of
                        // receiving an exact share.
                        int childWidthSpec = widthMode == View.MeasureSpec.UNSPECIFIED
                                ? View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED) : exactly(share);
                        measureChild(child, childWidthSpec, getChildSpec(params.height, heightMode,
                                innerHeight - params.topMargin - params.bottomMargin));
                        getMeasuredSize(child, sizeSpec);
                        usedWidth += sizeSpec.getWidth();
                    }
                }
            }
            // The row height is the tallest child plus its vertical margins, taken after all
            // widths are settled.
            int maxHeight = 0;
            for (IView child : children) {
                if (isGone(child)) {
                    continue;
                }
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getChildLayoutParams(child, true);
                getMeasuredSize(child, sizeSpec);
                maxHeight = Math.max(maxHeight, sizeSpec.getHeight() + params.topMargin + params.bottomMargin);
            }
            width = View.resolveSize(usedWidth + padding[0] + padding[2], widthMeasureSpec);
            height = View.resolveSize(maxHeight + padding[1] + padding[3], heightMeasureSpec);
            int finalInnerHeight = height - padding[1] - padding[3];
            for (IView child : children) {
                if (isGone(child)) {
                    continue;
                }
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getChildLayoutParams(child, true);
                int target = finalInnerHeight - params.topMargin - params.bottomMargin;
                getMeasuredSize(child, sizeSpec);
                // The child keeps its current width. A row resolved to 80 high, with no padding or
                // margins, makes a 50-high fill child 80 high.
                if ((measureWithLargestChild || isFill(params.height)) && sizeSpec.getHeight() != target) {
                    measureChild(child, exactly(sizeSpec.getWidth()), exactly(target));
                }
            }
        }
        return new int[]{width, height};
    }

    /**
     * Gravity 110/120 centres, 111/121 keeps the start and 112/122 moves to the end. Children
     * without their own gravity follow the container's.
     */
    private static int getOffset(int gravity, int extraSpace) {
        // Zero spare space, or negative space when content overflows, gives no shift, so
        // overflowing content starts at the leading edge.
        if (extraSpace <= 0) {
            return 0;
        }
        switch (gravity) {
            case 110:
            case 120:
                return extraSpace / 2;
            case 112:
            case 122:
                return extraSpace;
            // Any other value, including -1 for unset, keeps the start.
            default:
                return 0;
        }
    }

    /**
     * Uses the sizes left by measureChildren, so it must run after measuring.
     */
    static void layoutChildren(List<IView> children, int orientation, int[] padding, ViewGroup.LayoutParams containerParams,
                               int left, int top, int width, int height) {
        // -1 means the container sets no gravity, which getOffset treats as the start.
        int containerHGravity = -1;
        int containerVGravity = -1;
        if (containerParams instanceof VirtualLayoutParams) {
            containerHGravity = ((VirtualLayoutParams) containerParams).getHGravity();
            containerVGravity = ((VirtualLayoutParams) containerParams).getVGravity();
        }
        // Unlike in measuring, these are not floored at 0; getOffset ignores negative space
        // instead.
        int innerWidth = width - padding[0] - padding[2];
        int innerHeight = height - padding[1] - padding[3];
        SizeSpec sizeSpec = new SizeSpec(0, 0);
        // The total size along the stacking axis, margins included, is used to shift the whole
        // group by the container's gravity.
        int contentSize = 0;
        for (IView child : children) {
            if (isGone(child)) {
                continue;
            }
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getChildLayoutParams(child, true);
            getMeasuredSize(child, sizeSpec);
            contentSize += orientation != 101 ? sizeSpec.getHeight() + params.topMargin + params.bottomMargin
                    : sizeSpec.getWidth() + params.leftMargin + params.rightMargin;
        }
        int x = left + padding[0];
        int y = top + padding[1];
        if (orientation != 101) {
            // With an inner height of 200, content of 120 and centre gravity, the first child
            // starts 40 lower.
            y += getOffset(containerVGravity, innerHeight - contentSize);
        } else {
            x += getOffset(containerHGravity, innerWidth - contentSize);
        }
        for (IView child : children) {
            if (isGone(child)) {
                continue;
            }
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getChildLayoutParams(child, true);
            // A child's own gravity applies only on the cross axis. Along the stacking axis, only
            // the container's group offset is used.
            int hGravity = containerHGravity;
            int vGravity = containerVGravity;
            if (params instanceof VirtualLayoutParams) {
                if (((VirtualLayoutParams) params).getHGravity() != -1) {
                    hGravity = ((VirtualLayoutParams) params).getHGravity();
                }
                if (((VirtualLayoutParams) params).getVGravity() != -1) {
                    vGravity = ((VirtualLayoutParams) params).getVGravity();
                }
            }
            getMeasuredSize(child, sizeSpec);
            int childWidth = sizeSpec.getWidth();
            int childHeight = sizeSpec.getHeight();
            int childLeft;
            int childTop;
            if (orientation != 101) {
                // The cross-axis offset comes from the space beside this child; an inner width of
                // 300, a child of 100, margins of 10 and 10, and end gravity give an offset of
                // 180.
                childLeft = left + padding[0] + params.leftMargin
                        + getOffset(hGravity, innerWidth - childWidth - params.leftMargin - params.rightMargin);
                childTop = y + params.topMargin;
                // The cursor moves past the child and its bottom margin, so the next child starts
                // below it.
                y = childTop + childHeight + params.bottomMargin;
            } else {
                childLeft = x + params.leftMargin;
                childTop = top + padding[1] + params.topMargin
                        + getOffset(vGravity, innerHeight - childHeight - params.topMargin - params.bottomMargin);
                x = childLeft + childWidth + params.rightMargin;
            }
            if (child instanceof View) {
                ((View) child).layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
            } else if (child instanceof VirtualLayout) {
                ((VirtualLayout) child).layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
            }
        }
    }

    /**
     * Margin params with a percentage weight, gravity codes for each axis (-1 when unset) and an
     * opt-in scale-down for fixed sizes, read by VirtualLayout while measuring and laying out.
     */
    public static class VirtualLayoutParams extends ViewGroup.MarginLayoutParams {

        private float weight = 0;
        private int hGravity = -1;
        private int vGravity = -1;
        private boolean scaleIfWidthHeightExceeds = false;

        public VirtualLayoutParams(int width, int height) {
            super(width, height);
        }

        /**
         * Reads the standard size and margin attributes; weight, gravity and scaling keep their
         * defaults.
         */
        public VirtualLayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * The LayoutParams overload of super copies only the width and height, so margins are
         * copied explicitly. The extra fields are copied only from another VirtualLayoutParams and
         * otherwise keep their defaults.
         */
        public VirtualLayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            if (source instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) source;
                setMargins(margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin);
            }
            if (source instanceof VirtualLayoutParams) {
                VirtualLayoutParams params = (VirtualLayoutParams) source;
                weight = params.weight;
                hGravity = params.hGravity;
                vGravity = params.vGravity;
                scaleIfWidthHeightExceeds = params.scaleIfWidthHeightExceeds;
            }
        }

        public float getWeight() {
            return weight;
        }

        public void setWeight(float weight) {
            this.weight = weight;
        }

        public int getHGravity() {
            return hGravity;
        }

        public void setHGravity(int hGravity) {
            this.hGravity = hGravity;
        }

        public int getVGravity() {
            return vGravity;
        }

        public void setVGravity(int vGravity) {
            this.vGravity = vGravity;
        }

        public boolean isScaleIfWidthHeightExceeds() {
            return scaleIfWidthHeightExceeds;
        }

        public void setScaleIfWidthHeightExceeds(boolean scaleIfWidthHeightExceeds) {
            this.scaleIfWidthHeightExceeds = scaleIfWidthHeightExceeds;
        }
    }
}
