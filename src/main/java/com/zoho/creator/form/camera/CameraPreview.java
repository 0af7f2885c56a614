/*
 * Shows the live preview of an android.hardware.Camera on a SurfaceView and focuses where the user
 * touches. The surface callbacks restart the preview through refreshCamera, which stops the old
 * camera, binds the holder, starts the preview and tells the hosting CameraActivity that a picture
 * may be taken. A touch maps a 200-pixel square around the finger into the camera's focus space,
 * sets it as the focus area when the device supports one, starts autofocus and shows the square on
 * the CameraAutoFocusView for one second.
 */
package com.zoho.creator.form.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * Live camera preview. A touch focuses the camera on the touched area and shows the focus box on
 * the drawing view.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	private final SurfaceHolder mHolder;
	private Camera mCamera;
	private CameraAutoFocusView drawingView;
	/**
	 * Set by the autofocus callback and reset to false on every refreshCamera.
	 */
	private boolean focused = false;

	public CameraPreview(Context context, Camera camera) {
		super(context);
		mCamera = camera;
		mHolder = getHolder();
		mHolder.addCallback(this);
	}

	public void setDrawingView(CameraAutoFocusView drawingView) {
		this.drawingView = drawingView;
	}

	public boolean isFocused() {
		return focused;
	}

	/**
	 * Reads the camera parameters on each call; false when no camera is set.
	 */
	public boolean isFocusInfinity() {
		return mCamera != null && Camera.Parameters.FOCUS_MODE_INFINITY.equals(mCamera.getParameters().getFocusMode());
	}

	/**
	 * Without a surface the camera is only stored; surfaceCreated later calls back here to start
	 * it.
	 */
	public void refreshCamera(Camera camera) {
		if (mHolder.getSurface() == null) {
			mCamera = camera;
			return;
		}
		// stopPreview can throw when no preview is running; that exception is ignored.
		try {
			if (mCamera != null) {
				mCamera.stopPreview();
			}
		} catch (Exception e) {
			// the preview was not running
		}
		mCamera = camera;
		focused = false;
		if (mCamera != null) {
			try {
				mCamera.setPreviewDisplay(mHolder);
				mCamera.startPreview();
				((CameraActivity) getContext()).setSafeToTakePicture(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		refreshCamera(mCamera);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Restarting on every size or format change binds the preview to the new surface.
		refreshCamera(mCamera);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && mCamera != null) {
			float x = event.getX();
			float y = event.getY();
			// Square reaching 100 px each way from the touch, in view pixels. Example in a 1000 px
			// wide view: a touch at x=300 gives left 200 and right 400, which map to
			// 200*2000/1000-1000 = -600 and -200.
			Rect touchRect = new Rect((int) (x - 100), (int) (y - 100), (int) (x + 100), (int) (y + 100));
			// Camera focus areas run from -1000 to 1000 on both axes.
			Rect focusRect = new Rect(
					Math.max(-1000, touchRect.left * 2000 / getWidth() - 1000),
					Math.max(-1000, touchRect.top * 2000 / getHeight() - 1000),
					Math.min(1000, touchRect.right * 2000 / getWidth() - 1000),
					Math.min(1000, touchRect.bottom * 2000 / getHeight() - 1000));
			try {
				Camera.Parameters parameters = mCamera.getParameters();
				// Devices that report no focus areas keep their own area, but autofocus still
				// runs.
				if (parameters.getMaxNumFocusAreas() > 0) {
					List<Camera.Area> areas = new ArrayList<Camera.Area>();
					areas.add(new Camera.Area(focusRect, 1000));
					parameters.setFocusAreas(areas);
					mCamera.setParameters(parameters);
				}
				// The result arrives later through the callback; until then focused keeps its
				// previous value.
				mCamera.autoFocus((success, camera) -> focused = success);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (drawingView != null) {
				drawingView.setHaveTouch(true, touchRect);
				drawingView.invalidate();
				// Clears the box after one second by passing an empty rect.
				postDelayed(() -> {
					drawingView.setHaveTouch(false, new Rect(0, 0, 0, 0));
					drawingView.invalidate();
				}, 1000);
			}
			// Only ACTION_DOWN with a camera present is consumed; every other event returns false.
			return true;
		}
		return false;
	}
}
