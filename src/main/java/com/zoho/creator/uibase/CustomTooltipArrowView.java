/*
 * Draws a downward tooltip arrow in three layers, with height fixed at half the width so the tip
 * sits at (width / 2, width / 2). A light grey triangle extended down by six line lengths goes
 * first, the fill-colored triangle goes on top, then stroked lines run parallel to both edges.
 * lineLength turns strokeWidth from dp to pixels. When shadows are enabled, a software-rendered
 * ShapeDrawable background shares the same Path, so it draws whatever outline onDraw last left in
 * it.
 */
package com.zoho.creator.uibase;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class CustomTooltipArrowView extends View {

	private float width, height;
	private float lineLength = 1;
	private Paint paint;
	private Path fillColorPath;
	
	private boolean setShadowForView = false;
	private int fillColorArrow = Color.WHITE;	// Default color should be white
	/**
	 * Given in dp; it is multiplied by the screen density to get lineLength.
	 */
	private Double strokeWidth = 0.33;	// Default stroke width should be 0.33

	public CustomTooltipArrowView(Context context) {
		super(context);
		init();
	}

	public CustomTooltipArrowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CustomTooltipArrowView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public CustomTooltipArrowView(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}
	
	public boolean isSetShadowForView() {
		return setShadowForView;
	}

	public void setSetShadowForView(boolean setShadowForView) {
		// Only read in onSizeChanged, so it must be set before the view gets its size.
		this.setShadowForView = setShadowForView;
	}
	
	public int getFillColorArrow() {
		return fillColorArrow;
	}

	public void setFillColorArrow(int fillColorArrow) {
		this.fillColorArrow = fillColorArrow;
	}
	
	public Double getStrokeWidth() {
		return strokeWidth;
	}

	public void setStrokeWidth(Double strokeWidth) {
		this.strokeWidth = strokeWidth;
	}

	private void init() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		// Example: 0.33 dp at density 3 gives lineLength 0.99 px. onDraw computes this again so
		// setStrokeWidth takes effect on the next draw.
		lineLength = (float) (getStrokeWidth() * getResources().getDisplayMetrics().density);
		fillColorPath = new Path();
	}
	
	private void setShadow() {
		int offset = ZCBaseUtil.dp2px(3, getContext());
		ShapeDrawable popupDrawable = new ShapeDrawable();
        popupDrawable.getPaint().setColor(Color.WHITE);

        // Set popup shadow
        popupDrawable.getPaint().setShadowLayer(offset, 0, (float) (offset * 0.2),
        		Color.parseColor("#c0999999"));
        // A shadow layer on a non-text shape needs software rendering, so the view's layer uses
        // the shadowed paint.
        setLayerType(View.LAYER_TYPE_SOFTWARE, popupDrawable.getPaint());

        // Set popup shape, use defined shape
        popupDrawable.setShape(new TooltipShape(fillColorPath));
        LayerDrawable popupLayerDrawable = new LayerDrawable(
                new Drawable[] { popupDrawable });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // setBackground exists only from API 16, so on older devices no shadow background is
            // set.
            setBackground(popupLayerDrawable);
        }
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (isSetShadowForView()) {
			setShadow();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		width = getWidth();
		// Height comes from the width alone, not from getHeight(), so the arrow keeps its 2:1
		// shape whatever the view's height.
		height = width / 2;
		canvas.drawColor(Color.TRANSPARENT);

		// Draw fill color
		paint.setARGB(255, 226, 226, 226);
		paint.setStyle(Paint.Style.FILL);
		lineLength = (float) (getStrokeWidth() * getResources()
				.getDisplayMetrics().density);
		fillColorPath.reset();
		// On a reset path setLastPoint acts as a move, so the outline starts at the top-left
		// corner.
		fillColorPath.setLastPoint(0, 0);
		fillColorPath.lineTo(0, lineLength * 6);
		// This grey tip lies three line lengths below the fill tip, and its sides reach six line
		// lengths down, so a grey rim shows around the fill triangle.
		fillColorPath.lineTo((width / 2), height + lineLength * 3);
		fillColorPath.lineTo(width, lineLength * 6);
		fillColorPath.lineTo(width, 0);
		fillColorPath.lineTo(0, 0);
		fillColorPath.close();
		canvas.drawPath(fillColorPath, paint);

		paint.setColor(getFillColorArrow());
		paint.setStyle(Paint.Style.FILL);
		fillColorPath.reset();
		fillColorPath.setLastPoint(0, 0);
		// Replaces the previous start point, so the fill triangle begins at (0, lineLength).
		fillColorPath.setLastPoint(0, lineLength * 1);
		fillColorPath.lineTo(width / 2, height);
		fillColorPath.lineTo(width, lineLength * 1);
		fillColorPath.lineTo(width, 0);
		fillColorPath.lineTo(0, 0);
		fillColorPath.close();
		canvas.drawPath(fillColorPath, paint);

		paint.setStrokeWidth(lineLength);
		paint.setStyle(Paint.Style.STROKE);

		paint.setARGB(77, 186, 186, 186);
		paint.setARGB(89, 194, 194, 194);
		// height equals width / 2, so x = height is the tip's x. Each pair of lines runs from the
		// left edge to the tip and back up to the right edge, one line length lower each time.
		canvas.drawLine(0, lineLength * 1, height, height + lineLength, paint);
		canvas.drawLine(height, height + lineLength, width, lineLength, paint);

		paint.setARGB(102, 205, 205, 205);
		canvas.drawLine(0, lineLength * 2, height, height + (lineLength * 2),
				paint);
		canvas.drawLine(height, height + (lineLength * 2), width,
				(lineLength * 2), paint);

		paint.setARGB(115, 218, 218, 218);
		canvas.drawLine(0, lineLength * 3, height, height + (lineLength * 3),
				paint);
		canvas.drawLine(height, height + (lineLength * 3), width,
				(lineLength * 3), paint);

		paint.setARGB(0, 0, 0, 0);
		canvas.drawLine(0, lineLength * 4, height, height + (lineLength * 4),
				paint);
		canvas.drawLine(height, height + (lineLength * 4), width,
				(lineLength * 4), paint);

		paint.setARGB(0, 0, 0, 0);
		canvas.drawLine(0, lineLength * 5, height, height + (lineLength * 5),
				paint);
		canvas.drawLine(height, height + (lineLength * 5), width,
				(lineLength * 5), paint);

		paint.setARGB(0, 0, 0, 0);
		canvas.drawLine(0, lineLength * 6, height, height + (lineLength * 6),
				paint);
		canvas.drawLine(height, height + (lineLength * 6), width,
				(lineLength * 6), paint);
	}

	/**
	 * Adapts a Path to the Shape API so a ShapeDrawable can draw it with the shadowed paint.
	 */
	private static class TooltipShape extends Shape {
        private Path tooltipPath;

        public TooltipShape(Path path) {
            this.tooltipPath = path;
        }

        @Override
        public void draw(Canvas canvas, Paint paint) {
            if (tooltipPath != null) {
                canvas.drawPath(tooltipPath, paint);
            }
        }
    }

}
