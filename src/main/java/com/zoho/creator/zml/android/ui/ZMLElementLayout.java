/*
 * Hosts a ZML element's children, which may be real Views or VirtualLayouts, and keeps them in its
 * own ordered list. Measuring and layout of that list are handed to VirtualLayout's static
 * helpers. Real views become actual children of this ViewGroup and are tagged with it as their
 * parent, while virtual layouts are given this view as their host instead. Drawing goes in layers:
 * background image, overlay colour, children, then the border on top. Setters request a new layout
 * or a redraw, depending on what the value affects.
 */
package com.zoho.creator.zml.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zoho.creator.zml.android.R;
import com.zoho.creator.zml.android.util.CustomBitmapDrawable;
import com.zoho.creator.zml.android.util.IView;

import java.util.ArrayList;
import java.util.List;

/**
 * The real view behind a ZML page, panel or decorated column. It lays its children out like a
 * VirtualLayout and hosts the views of the virtual layouts inside it. It can draw a background
 * image, an overlay colour over it, and a border on every side or on single sides.
 */
public class ZMLElementLayout extends ViewGroup implements IZMLViewGroup {

    /**
     * Logical child order used for measuring and layout. It can hold virtual layouts that are not
     * ViewGroup children, so its size can differ from getChildCount().
     */
    private final List<IView> internalChildren = new ArrayList<>();
    private int orientation = 100;
    private boolean isRootView = false;
    private Drawable backgroundImage;
    private int overlayColor = Color.TRANSPARENT;
    private int borderWidth = 0;
    private int borderColor = Color.TRANSPARENT;
    private int leftBorderColor = Color.TRANSPARENT;
    private int topBorderColor = Color.TRANSPARENT;
    private int rightBorderColor = Color.TRANSPARENT;
    private int bottomBorderColor = Color.TRANSPARENT;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ZMLElementLayout(Context context) {
        this(context, null);
    }

    public ZMLElementLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default, so without this the background image and overlay
        // would never be painted.
        setWillNotDraw(false);
        // Borders are stroked, so each stroke straddles its path, and dispatchDraw insets by half
        // the width to allow for that.
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void setOrientation(int orientation) {
        this.orientation = orientation;
        requestLayout();
    }

    public void setRootView(boolean isRootView) {
        this.isRootView = isRootView;
    }

    @Override
    public void setId(String id) {
        // The string id is stored as a view tag under R.id.elementId, because View.setId only
        // takes an int.
        setTag(R.id.elementId, id);
    }

    public void setOverlayColor(int overlayColor) {
        this.overlayColor = overlayColor;
        invalidate();
    }

    public void setBackgroundImage(Drawable backgroundImage) {
        this.backgroundImage = backgroundImage;
        // Before the first layout, getWidth and getHeight are 0, so a plain drawable gets empty
        // bounds until onLayout fits it again.
        updateBackgroundImageBounds();
        invalidate();
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        borderPaint.setStrokeWidth(borderWidth);
        invalidate();
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    public void setLeftBorderColor(int color) {
        this.leftBorderColor = color;
        invalidate();
    }

    public void setTopBorderColor(int color) {
        this.topBorderColor = color;
        invalidate();
    }

    public void setRightBorderColor(int color) {
        this.rightBorderColor = color;
        invalidate();
    }

    public void setBottomBorderColor(int color) {
        this.bottomBorderColor = color;
        invalidate();
    }

    @Override
    public VirtualLayout.VirtualLayoutParams getDefaultLayoutParams() {
        return new VirtualLayout.VirtualLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public int getInternalChildCount() {
        return internalChildren.size();
    }

    @Override
    public IView getInternalChildAt(int index) {
        return internalChildren.get(index);
    }

    @Override
    public void addView(IView child) {
        // Appending at the end fixes the child's place in the layout order.
        internalChildren.add(child);
        if (child instanceof View) {
            ((View) child).setTag(R.id.elementParent, this);
        }
        attachToHost(child);
        requestLayout();
    }

    @Override
    public void updateChild(IView newChild, IView oldChild) {
        // An unknown oldChild leaves everything unchanged, and indexOf uses equals, so only the
        // first match is replaced.
        int index = internalChildren.indexOf(oldChild);
        if (index < 0) {
            return;
        }
        internalChildren.set(index, newChild);
        if (newChild instanceof View) {
            ((View) newChild).setTag(R.id.elementParent, this);
        }
        // If newChild is the same View as oldChild, it is removed here and added back by the next
        // line.
        detachFromHost(oldChild);
        attachToHost(newChild);
        requestLayout();
    }

    void attachToHost(IView child) {
        if (child instanceof View) {
            View view = (View) child;
            // A View can have only one parent, and ViewGroup.addView throws if it already has one,
            // so the view is first taken out of its current parent.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // Index -1 appends. This calls ViewGroup's View overload rather than addView(IView),
            // so the child is not put into internalChildren a second time.
            addView(view, -1, VirtualLayout.getChildLayoutParams(child, true));
        } else if (child instanceof VirtualLayout) {
            ((VirtualLayout) child).setHost(this);
        }
    }

    void detachFromHost(IView child) {
        if (child instanceof View) {
            removeView((View) child);
        } else if (child instanceof VirtualLayout) {
            ((VirtualLayout) child).setHost(null);
        }
    }

    private int[] getPaddings() {
        // The order is left, top, right, bottom, which is the form the VirtualLayout helpers
        // receive.
        return new int[]{getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom()};
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures the logical list rather than the ViewGroup children; size[0] is the width and
        // size[1] the height.
        int[] size = VirtualLayout.measureChildren(internalChildren, orientation, getPaddings(), false, 0,
                widthMeasureSpec, heightMeasureSpec);
        // The result is never smaller than the suggested minimum, which covers minWidth, minHeight
        // and the background's own size.
        setMeasuredDimension(Math.max(size[0], getSuggestedMinimumWidth()), Math.max(size[1], getSuggestedMinimumHeight()));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The bounds run from 0,0 to width,height because children are placed in this view's own
        // coordinates, not its parent's.
        VirtualLayout.layoutChildren(internalChildren, orientation, getPaddings(), getLayoutParams(), 0, 0, r - l, b - t);
        // The size may have changed, so the background image is fitted again.
        updateBackgroundImageBounds();
    }

    private void updateBackgroundImageBounds() {
        // A CustomBitmapDrawable works out its own bounds; any other drawable is stretched over
        // the whole view.
        if (backgroundImage instanceof CustomBitmapDrawable) {
            ((CustomBitmapDrawable) backgroundImage).updateDrawableBounds();
        } else if (backgroundImage != null) {
            backgroundImage.setBounds(0, 0, getWidth(), getHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (backgroundImage != null) {
            canvas.save();
            // The clip stops an image whose bounds exceed the view from painting outside it.
            canvas.clipRect(0, 0, getWidth(), getHeight());
            backgroundImage.draw(canvas);
            canvas.restore();
        }
        // A fully transparent overlay is skipped. Otherwise it tints the background and image
        // beneath it but not the children, which draw later.
        if (Color.alpha(overlayColor) != 0) {
            canvas.drawColor(overlayColor);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The border is drawn after the children so it stays visible above them.
        super.dispatchDraw(canvas);
        // A zero or negative width draws no border, whatever the colours are.
        if (borderWidth <= 0) {
            return;
        }
        // The stroke is centred on its line, so insetting by half keeps it inside the view. With
        // width 4, half is 2 and the rectangle runs from 2 to width-2, covering pixels 0 to 4 on
        // each edge.
        float half = borderWidth / 2f;
        int width = getWidth();
        int height = getHeight();
        // A visible all-sides colour wins, and the per-side colours are then ignored.
        if (Color.alpha(borderColor) != 0) {
            borderPaint.setColor(borderColor);
            canvas.drawRect(half, half, width - half, height - half, borderPaint);
            return;
        }
        // Each side is drawn only if its colour has alpha. The lines run the full length, so
        // adjoining sides overlap in the corners and a later side paints over an earlier one.
        if (Color.alpha(leftBorderColor) != 0) {
            borderPaint.setColor(leftBorderColor);
            canvas.drawLine(half, 0, half, height, borderPaint);
        }
        if (Color.alpha(topBorderColor) != 0) {
            borderPaint.setColor(topBorderColor);
            canvas.drawLine(0, half, width, half, borderPaint);
        }
        if (Color.alpha(rightBorderColor) != 0) {
            borderPaint.setColor(rightBorderColor);
            canvas.drawLine(width - half, 0, width - half, height, borderPaint);
        }
        if (Color.alpha(bottomBorderColor) != 0) {
            borderPaint.setColor(bottomBorderColor);
            canvas.drawLine(0, height - half, width, height - half, borderPaint);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Any MarginLayoutParams is accepted; other params are converted through
        // generateLayoutParams(LayoutParams).
        return p instanceof ViewGroup.MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Shares the WRAP_CONTENT defaults of getDefaultLayoutParams.
        return getDefaultLayoutParams();
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new VirtualLayout.VirtualLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new VirtualLayout.VirtualLayoutParams(p);
    }
}
