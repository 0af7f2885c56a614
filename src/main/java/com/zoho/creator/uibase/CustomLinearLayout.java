/*
 * A LinearLayout that rounds its own corners, caps its measured height and lets a helper tint its
 * background. On API 21 and later, setCornerRadius installs an outline provider that clips the
 * view, and draw strokes a border along the same rounded shape. On API 20 and earlier, draw
 * renders into a saved layer and clears everything outside a rounded-rect mask path, which
 * onSizeChanged rebuilds. Background tint values and drawables pass through the shared
 * CustomViewHelper, which the attribute-taking constructors first load from XML attributes.
 */
package com.zoho.creator.uibase;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.view.TintableBackgroundView;

public class CustomLinearLayout extends LinearLayout implements TintableBackgroundView {

    /**
     * CLEAR erases destination pixels under the drawn shape, so painting the inverse-filled mask
     * wipes the area outside the rounded rect.
     */
    private static PorterDuffXfermode pdMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

    private int borderWidth;
    private int borderColor;
    private int cornerRadius;
    private CustomViewHelper customViewHelper = new CustomViewHelper(this);
    private Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Only built on API 20 and earlier, by initCorners; its fill type covers the outside of the
     * rounded rect.
     */
    private Path cornersMask;
    /**
     * Zero or less means no cap; onMeasure reads it.
     */
    private int maxHeight = 0;

    public CustomLinearLayout(Context context) {
        super(context);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        customViewHelper.loadFromAttributes(attrs);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        customViewHelper.loadFromAttributes(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        customViewHelper.loadFromAttributes(attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        // Pre-Lollipop path: the children are drawn into an offscreen layer so the CLEAR pass only
        // erases this view's pixels, not what lies beneath it.
        if (cornerRadius > 0 && getWidth() > 0 && getHeight() > 0 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
            final int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
            super.draw(canvas);
            paint.setXfermode(pdMode);
            canvas.drawPath(cornersMask, paint);
            canvas.restoreToCount(saveCount);
            paint.setXfermode(null);
        } else {
            super.draw(canvas);
            if (cornerRadius > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                borderPaint.setColor(borderColor);
                borderPaint.setStyle(Paint.Style.STROKE);
                borderPaint.setStrokeWidth(borderWidth);
                int width = getWidth();
                int height = getHeight();
                // A square view whose radius is half its width is drawn as a circle instead.
                if (cornerRadius == width / 2 && width == height) {
                    // Insetting by half the stroke keeps the whole stroke inside the bounds; with
                    // borderWidth 4 and width 100 the oval spans 2 to 98.
                    canvas.drawOval(borderWidth / 2, borderWidth / 2, width - borderWidth / 2, height - borderWidth / 2, borderPaint);
                } else {
                    // The radius shrinks by the same half-stroke inset so the border follows the
                    // clipped outline.
                    canvas.drawRoundRect(borderWidth / 2, borderWidth / 2, width - borderWidth / 2, height - borderWidth / 2, cornerRadius - borderWidth / 2, cornerRadius - borderWidth / 2, borderPaint);
                }
            }
        }
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    /**
     * Has no visible effect until called with a positive radius; zero or negative leaves any
     * earlier clipping in place.
     */
    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        initCorners();
    }

    /**
     * API 21+ clips through the outline, which is recomputed from the current size. Older versions
     * use a mask built from the size at the moment of this call, rebuilt whenever the size changes.
     */
    private void initCorners() {
        if (cornerRadius > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setClipToOutline(true);
                setOutlineProvider(new ViewOutlineProvider() {
                    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void getOutline(View view, Outline outline) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // The oval check reads this view's size, and the rect calls use the
                            // view passed in.
                            if (cornerRadius == getWidth() / 2 && getWidth() == getHeight()) {
                                outline.setOval(0, 0, view.getWidth(), view.getHeight());
                            } else if (cornerRadius > 0) {
                                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius + 4);
                            } else {
                                outline.setRect(0, 0, view.getWidth(), view.getHeight());
                            }
                        }
                    }
                });
            } else {
                cornersMask = new Path();
                cornersMask.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), cornerRadius, cornerRadius, Path.Direction.CW);
                cornersMask.setFillType(Path.FillType.INVERSE_WINDING);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the mask path depends on a fixed size; the outline provider reads the size each
        // time it is asked.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
            initCorners();
        }
    }

    @Override
    public void setBackground(Drawable drawable) {
        // The superclass constructor can call setBackground before this class's field initializers
        // run, so the helper may still be null here.
        if (customViewHelper != null) {
            super.setBackground(customViewHelper.applyTintAndGetDrawable(drawable));
        } else {
            super.setBackground(drawable);
        }
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    @Override
    protected void onMeasure(int widthMesureSpec, int heightMesureSpec) {
        int height = View.MeasureSpec.getSize(heightMesureSpec);

        // A parent offer larger than the cap is replaced with the cap, keeping the original mode;
        // with maxHeight 200 and an offered 500, children are measured against 200.
        if (maxHeight > 0 && maxHeight < height) {
            heightMesureSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.getMode(heightMesureSpec));
        }

        super.onMeasure(widthMesureSpec, heightMesureSpec);
    }

    @Override
    public void setSupportBackgroundTintList(@Nullable ColorStateList tint) {
        customViewHelper.setTintColor(tint);
    }

    @Nullable
    @Override
    public ColorStateList getSupportBackgroundTintList() {
        return customViewHelper.getTintColor();
    }

    @Override
    public void setSupportBackgroundTintMode(@Nullable PorterDuff.Mode tintMode) {
        customViewHelper.setTintMode(tintMode);
    }

    @Nullable
    @Override
    public PorterDuff.Mode getSupportBackgroundTintMode() {
        return customViewHelper.getTintMode();
    }
}
