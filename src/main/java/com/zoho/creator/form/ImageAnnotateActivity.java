/*
 * Loads the image at FILE_PATH into a mutable bitmap, lets the user draw red strokes on it by
 * touch, and on Done saves it back over the same file. A failure to decode or to save ends the
 * screen with RESULT_CANCELED.
 */
package com.zoho.creator.form;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCBaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Lets the user draw over the image at FILE_PATH. Done writes the drawing into that file and
 * returns RESULT_OK with FILE_PATH; cancel (shown when IS_CANCEL_REQUIRED) returns
 * RESULT_CANCELED.
 */
public class ImageAnnotateActivity extends ZCBaseActivity {

	private Bitmap bitmap;
	private String filePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_annotate);
		filePath = getIntent().getStringExtra("FILE_PATH");
		((ProximaNovaTextView) findViewById(R.id.titleTextView)).setText(getIntent().getStringExtra("ZCFIELD_DISPLAY_NAME"));
		// A null decode, as for a missing or unreadable file, closes the screen before any
		// listener is set.
		Bitmap decoded = ZCFormUtil.decodeBitmapFromFile(filePath, 900, 900);
		if (decoded == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		// Canvas can only draw into a mutable bitmap, so the decoded image is copied; the strokes
		// and the saved file both use this copy.
		bitmap = decoded.copy(Bitmap.Config.ARGB_8888, true);
		final ImageView imageView = findViewById(R.id.annotateImageView);
		imageView.setImageBitmap(bitmap);
		imageView.setOnTouchListener(new DrawListener(this, imageView));
		View cancel = findViewById(R.id.cancelAnnotateLayout);
		cancel.setVisibility(getIntent().getBooleanExtra("IS_CANCEL_REQUIRED", false) ? View.VISIBLE : View.GONE);
		cancel.setOnClickListener(v -> {
			setResult(RESULT_CANCELED);
			finish();
		});
		findViewById(R.id.doneAnnotateLayout).setOnClickListener(v -> {
			// Writing to a .tmp sibling and renaming only after compress succeeds leaves the
			// original image untouched if the write fails.
			final File tmp = new File(filePath + ".tmp");
			try {
				FileOutputStream out = new FileOutputStream(tmp);
				boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
				// A false result is turned into an exception so it shares the cleanup: delete the
				// temp file and cancel.
				if (!written || !tmp.renameTo(new File(filePath))) {
					throw new IOException("Could not write annotated image");
				}
			} catch (Exception e) {
				tmp.delete();
				setResult(RESULT_CANCELED);
				finish();
				return;
			}
			setResult(RESULT_OK, new Intent().putExtra("FILE_PATH", filePath));
			finish();
		});
	}

	@Override
	protected void onToggleOfflineAndOnlineMode(boolean isOfflineMode, boolean isNetworkAvailable) {
	}

	/**
	 * Draws each stroke onto the bitmap, mapping view coordinates to bitmap coordinates.
	 */
	private class DrawListener implements View.OnTouchListener {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Path path = new Path();
		private final ImageView imageView;

		DrawListener(Context context, ImageView imageView) {
			this.imageView = imageView;
			paint.setColor(Color.RED);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Scales by bitmap size over view size: a 900-pixel-wide bitmap in a 450-pixel-wide
			// view maps a touch at x 100 to 200. Math.max keeps the divisor at least 1 before
			// layout.
			float x = event.getX() * bitmap.getWidth() / Math.max(1, imageView.getWidth());
			float y = event.getY() * bitmap.getHeight() / Math.max(1, imageView.getHeight());
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				path.reset();
				path.moveTo(x, y);
			} else {
				path.lineTo(x, y);
				// Each move redraws the whole stroke so far straight into the bitmap, and
				// invalidate then shows it.
				new Canvas(bitmap).drawPath(path, paint);
				imageView.invalidate();
			}
			return true;
		}
	}
}
