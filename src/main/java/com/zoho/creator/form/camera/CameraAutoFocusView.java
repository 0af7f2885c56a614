/*
 * A transparent overlay that draws a white outlined rectangle while a touch is active.
 * CameraPreview passes the flag and rectangle through setHaveTouch and then invalidates the view
 * so that onDraw repaints.
 */
package com.zoho.creator.form.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Transparent overlay that draws the focus box while the user touches the preview.
 */
public class CameraAutoFocusView extends View {

	private boolean haveTouch = false;
	private Rect touchArea = new Rect();
	private final Paint paint = new Paint();

	public CameraAutoFocusView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		// A stroke of 3 dp, converted to pixels with the screen density, e.g. 6 px at density 2.
		paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * Both values are read in the next onDraw, so the caller has to invalidate the view before the
	 * change shows.
	 */
	public void setHaveTouch(boolean haveTouch, Rect touchArea) {
		this.haveTouch = haveTouch;
		this.touchArea = touchArea;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (haveTouch) {
			canvas.drawRect(touchArea, paint);
		}
	}
}
