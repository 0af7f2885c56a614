/*
 * Extends the swipe-refresh container with an extra measuring and layout pass for children beyond
 * the first two. After the base class measures, children from index 2 onward are measured with
 * their margins. After the base layout, each of those children is placed at the top-left padding,
 * pushed down by the measured height of the second child when that child is visible. The nested
 * LayoutParams carries margins, which measureChildWithMargins needs.
 */
package com.dalbetix.daaaasi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zoho.creator.uibase.CustomSwipeRefreshLayout;

public class ZCPageContainer extends CustomSwipeRefreshLayout {


    public ZCPageContainer(Context context) {
        super(context);
    }

    public ZCPageContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * The superclass measures first. Children at index 2 and above are measured here with their
     * margins and no space used.
     */
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int childCount = getChildCount();
        int index = 2;
        // With two or fewer children, nothing is added to the base measurement.
        if (childCount > 2) {
            for (; index < childCount; index++) {
                View child = getChildAt(index);
                if (child.getVisibility() != View.GONE) {
                    // Passing zero for used width and height lets each extra child take the full
                    // spec minus its margins and the container padding.
                    measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                }
            }
        }
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int childCount = getChildCount();
        // Extra children all share one top position, and their margins are not added to it. For
        // example, top padding 8 and a visible second child 120 high place each extra child at y
        // 128.
        if (childCount > 2) {
            int childTop = getPaddingTop() + 0;
            int childLeft = getPaddingLeft();
            // The second child's height offsets the children laid out after it
            for (int index = 1; index < childCount; index++) {
                View child = getChildAt(index);
                if (child.getVisibility() != View.GONE) {
                    // The second child is not laid out again here; only its height is used.
                    if (index == 1) {
                        childTop += child.getMeasuredHeight();
                    } else {
                        child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(),
                                childTop + child.getMeasuredHeight());
                    }
                }
            }
        }
    }


    /**
     * WRAP_CONTENT for both width and height.
     */
    protected ZCPageContainer.LayoutParams generateDefaultLayoutParams() {
        return new ZCPageContainer.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }


    /**
     * Children inflated from XML get margin-aware params, which measureChildWithMargins casts to.
     */
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new ZCPageContainer.LayoutParams(getContext(), attrs);
    }

    /**
     * Margin-carrying layout params that add no fields of their own.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
