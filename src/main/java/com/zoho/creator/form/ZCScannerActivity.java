/*
 * Full-screen scanner that reads a barcode or QR code either live from the camera through
 * ZXingScannerView or from an image picked in the gallery. onCreate reads intent extras that pick
 * the starting camera facing, title, allowed formats and which icons show. onResume starts the
 * chosen camera and onPause stops it. A decoded value is returned through setResult with
 * SCAN_RESULT, FIELD_ID and IS_ONLOAD_CALL, and the activity then finishes. A failed gallery
 * decode returns RESULT_CANCELED with an error flag instead.
 */
package com.zoho.creator.form;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCBaseActivity;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import me.dm7.barcodescanner.core.CameraUtils;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class ZCScannerActivity extends ZCBaseActivity implements ZXingScannerView.ResultHandler {
	private ZXingScannerView mScannerView;
	private String fieldId;
	private boolean isOnloadCall = false;
	private boolean isFlashOn = false;
	private boolean hasFlash = false;
	/**
	 * Compared against Camera.CameraInfo.facing; it stays 0, the back-facing constant, when
	 * DEFAULT_CAMERA is absent.
	 */
	private int defaultCamerFacing;
	private int mCameraId;
	private ProximaNovaTextView titleTextView;

	@Override
	protected void onCreate (Bundle state) {
		super.onCreate(state);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.scanner_activity_layout);
		Intent intent = getIntent();
		if(getIntent().hasExtra("DEFAULT_CAMERA")) {
			defaultCamerFacing = getIntent().getIntExtra("DEFAULT_CAMERA", 0);
		}
		// The library's default camera is kept only when no camera has the requested facing;
		// otherwise the first matching index wins.
		mCameraId = CameraUtils.getDefaultCameraId();
		int camerasCount = Camera.getNumberOfCameras();
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < camerasCount; i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == defaultCamerFacing) {
				mCameraId = i;
				break;
			}
		}

		if(intent.hasExtra("IS_ONLOAD_CALL")) {
			isOnloadCall = intent.getBooleanExtra("IS_ONLOAD_CALL", false);
		}
		if(intent.hasExtra("FIELD_ID")) {
			fieldId = intent.getExtras().getString("FIELD_ID");
		}

		titleTextView = (ProximaNovaTextView)findViewById(R.id.titleTextView);
		if(intent.hasExtra("COMPONENT_DISP_NAME")) {
			String componentDispName = intent.getExtras().getString("COMPONENT_DISP_NAME");
			titleTextView.setText(componentDispName);
		}

		RelativeLayout cameraSwitchLayout = (RelativeLayout)findViewById(R.id.cameraSwitchIconLayout);
        RelativeLayout galleryLayout = (RelativeLayout)findViewById(R.id.galleryIconLayout);
		// When this extra or the gallery extra is absent, the icon keeps the visibility set in the
		// layout.
		if(intent.hasExtra("IS_CAMEAR_SWITCHING_ALLOWED")) {
            boolean isCameraSwitchAllowed = intent.getBooleanExtra("IS_CAMEAR_SWITCHING_ALLOWED", false);
            if(isCameraSwitchAllowed) {
                cameraSwitchLayout.setVisibility(View.VISIBLE);
            } else{
                cameraSwitchLayout.setVisibility(View.GONE);
            }
        }
        if(intent.hasExtra("IS_IMG_FROM_GALLERY_ALLOWED")) {
            boolean isImageFromGalleryAllowed = intent.getBooleanExtra("IS_IMG_FROM_GALLERY_ALLOWED", false);
            if(isImageFromGalleryAllowed) {
                galleryLayout.setVisibility(View.VISIBLE);
            } else{
                galleryLayout.setVisibility(View.GONE);
            }
        }
		cameraSwitchLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current camera is stopped before switchCamera starts the newly selected one.
				mScannerView.stopCamera();
				switchCamera();
			}
		});

		galleryLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				// Request code 1001 is the only one onActivityResult handles.
				startActivityForResult(intent, 1001);
			}
		});

		ViewGroup contentFrame =(ViewGroup) findViewById(R.id.scannerViewContainer);
		mScannerView = new ZXingScannerView(this);
		LinearLayout footerLayout = (LinearLayout)findViewById(R.id.footerlayout);
		footerLayout.setAlpha(0.4f);
		RelativeLayout titleLayout = (RelativeLayout)findViewById(R.id.title_layout);
		TextView statusView = (ProximaNovaTextView)findViewById(R.id.statusView);
		// BAR_CODE_MODE limits scanning to every format except QR, and QR_CODE_MODE limits it to
		// QR only. Any other mode value changes neither the label nor the formats. With no
		// SCAN_MODE, the combined label is shown and the view's default formats stay in effect.
		if(intent.hasExtra("SCAN_MODE")) {
			if(intent.getExtras().getString("SCAN_MODE").equals("BAR_CODE_MODE")) {
				statusView.setText(getString(R.string.form_qrandbarcodescanner_label_barcode));
				setupBarFormat(mScannerView);
			} else if(intent.getExtras().getString("SCAN_MODE").equals("QR_CODE_MODE")) {
				statusView.setText(getString(R.string.form_qrandbarcodescanner_label_qrcode));
				setupQRFormat(mScannerView);
			}
		} else {
			statusView.setText(getString(R.string.form_qrandbarcodescanner_label_barandqr));
		}
		if (intent.getBooleanExtra("ToolTipVisibility", false)) {
		    TextView textView = findViewById(R.id.toolTipMessageScan);
		    textView.setVisibility(View.VISIBLE);
		    textView.setText(intent.getStringExtra("ToolTipMessage"));
		    textView.setBackgroundColor(Color.argb(90, 0, 0, 0));
        }

		RelativeLayout flashIconLayout = (RelativeLayout) findViewById(R.id.flashIconLayout);
		// hasFlash is assigned inside the condition and reused later in the flash error report.
		if ((hasFlash = getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH))) {
			flashIconLayout.setVisibility(View.VISIBLE);
		} else {
			flashIconLayout.setVisibility(View.GONE);
		}
		
		final ProximaNovaTextView flashIconImageView = (ProximaNovaTextView) findViewById(R.id.flashIconImageView);
		flashIconLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tap flips isFlashOn together with the icon text. A failure from setFlash is
				// caught and reported along with hasFlash, and the activity stays open.
				try {
					if(isFlashOn) {
						flashIconImageView.setText(getString(R.string.icon_flash_on));
						isFlashOn = false;
					} else {
						flashIconImageView.setText(getString(R.string.icon_flash_off));
						isFlashOn = true;
					}
					mScannerView.setFlash(isFlashOn);
				}catch (Exception e) {
					e.printStackTrace();
					ZOHOCreator.INSTANCE.addJAnalyticsNonFatelException("Exception occured toggling flash : \n HasFlash :"+hasFlash, e);
				}
			}
		});
		contentFrame.addView(mScannerView);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registers this activity for handleResult before the camera starts, on every resume,
		// because onPause stops the camera.
		mScannerView.setResultHandler(this);
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(mCameraId, info);
		mScannerView.startCamera(mCameraId);
	}

	@Override
	public void onPause() {
		super.onPause();
		mScannerView.stopCamera();
	}

	@Override
	public void onBackPressed() {
		// An onload call returns result code 1, Activity.RESULT_FIRST_USER, so the caller can tell
		// it apart from an ordinary cancel.
		if(isOnloadCall) {
			setResult(1);
		} else {
			setResult(RESULT_CANCELED);			
		}		
		super.onBackPressed();
	}

	@Override
	public void handleResult(Result rawResult) {
		Intent intent = new Intent();
		String scannedValue = rawResult.getText();
		if(scannedValue == null) {
			scannedValue = "";
		}
		intent.putExtra("SCAN_RESULT", scannedValue);
		intent.putExtra("FIELD_ID", fieldId);
		intent.putExtra("IS_ONLOAD_CALL", isOnloadCall);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null data intent, such as when the picker is cancelled, leaves the scanner open. The
		// camera resumes in onResume.
		if (requestCode == 1001 ) {
			if(data != null) {
				Uri selectedImageUri = data.getData();
				BitmapFactory.Options options = new BitmapFactory.Options();
				String filePath = getPath(selectedImageUri, this);
				Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
				// Decoding happens before recycle because the pixels are read from this bitmap. A
				// null value means setErrorAndFinish has already set the result.
				String value = getQrValueFromImage(bitmap);
				if(bitmap != null) {
					bitmap.recycle();
					bitmap = null;
				}
				// A null value means decoding failed and setErrorAndFinish has already set the
				// result and finished, so no success result is sent.
				if(value == null) {
					return;
				}
				Intent intent = new Intent();
				if(value != null) {
					intent.putExtra("SCAN_RESULT", value);
				} else {
					intent.putExtra("SCAN_RESULT", "");
				}
				intent.putExtra("FIELD_ID", fieldId);
				intent.putExtra("IS_ONLOAD_CALL", isOnloadCall);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	/**
	 * Picks the first camera whose facing differs from the current one and stores that facing, so
	 * the next switch goes back. If all cameras share one facing, mCameraId is unchanged and the
	 * same camera restarts.
	 */
	private void switchCamera () {
		int camerasCount = Camera.getNumberOfCameras();
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < camerasCount; i++) {
			Camera.getCameraInfo(i, info);
			if (!(defaultCamerFacing == info.facing)) {
				mCameraId = i;
				defaultCamerFacing = info.facing;
				break;
			}
		}
		mScannerView.startCamera(mCameraId);
	}

	/**
	 * Converts the bitmap to ARGB_8888 so getPixels yields packed ARGB ints for
	 * RGBLuminanceSource. The array holds width × height ints; for example, a 4000 × 3000 photo
	 * needs 12,000,000 ints, about 48 MB, which is why OutOfMemoryError is caught.
	 */
	public String getQrValueFromImage(Bitmap mergedImage) {
		String strQrValue = null;
		try {
			RGBLuminanceSource source = null;
			if (mergedImage != null) {
				mergedImage = convert(mergedImage, Bitmap.Config.ARGB_8888);
				int intArrayImage[] = new int[mergedImage.getWidth() * mergedImage.getHeight()];
				mergedImage.getPixels(intArrayImage, 0, mergedImage.getWidth(), 0, 0, mergedImage.getWidth(), mergedImage.getHeight());
				source = new RGBLuminanceSource(mergedImage.getWidth(), mergedImage.getHeight(), intArrayImage);
			}

			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));

			Reader reader = new MultiFormatReader();
			Result result = null;
			Hashtable<DecodeHintType, Boolean> hintTypes = new Hashtable<DecodeHintType, Boolean>();
			// TRY_HARDER spends more effort on accuracy, and PURE_BARCODE tells ZXing the image
			// holds only the code, without other content around it.
			hintTypes.put(DecodeHintType.TRY_HARDER, true);
			hintTypes.put(DecodeHintType.PURE_BARCODE, true);

			result = reader.decode(bitmap, hintTypes);
			strQrValue = result.getText();
			byte[] rawBytes = result.getRawBytes();
			BarcodeFormat barcodeFormat = result.getBarcodeFormat();
			ResultPoint[] resultPoints = result.getResultPoints();

		} catch(OutOfMemoryError e) {
			setErrorAndFinish();
		} catch (Exception e) {
			e.printStackTrace();
			setErrorAndFinish();
		}
		return strQrValue;
	}

	/**
	 * Draws the source onto a new bitmap of the requested config and the same size; the source
	 * bitmap itself is left unchanged.
	 */
	private Bitmap convert(Bitmap bitmap, Bitmap.Config config) {
		Bitmap convertedBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), config);
		Canvas canvas = new Canvas(convertedBitmap);
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return convertedBitmap;
	}

	/**
	 * RESULT_CANCELED together with IS_ERROR_OCCURED_ZXING lets the caller tell a decode failure
	 * from a back press.
	 */
	private void setErrorAndFinish() {
		Intent intent = new Intent();
		intent.putExtra("IS_ERROR_OCCURED_ZXING", true);
		intent.putExtra("IS_ONLOAD_CALL", isOnloadCall);
		setResult(RESULT_CANCELED, intent);
		finish();		
	}

	@SuppressWarnings("deprecation")
	private String getPath(Uri uri, Activity activity) {
		String[] projection = {MediaStore.MediaColumns.DATA};
		try {
			Cursor cursor = activity.managedQuery(uri, projection, null, null, null);
			if (cursor == null || !cursor.moveToFirst()) {
				return null;
			}
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
			return cursor.getString(column_index);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onToggleOfflineAndOnlineMode(boolean isManual, boolean isOfflineMode) {

	}

	private void setupBarFormat (ZXingScannerView scannerView) {
		// Copies every format except QR_CODE into a new list and leaves the library's shared
		// ALL_FORMATS list as it is.
		List<BarcodeFormat> ALL_FORMATS = ZXingScannerView.ALL_FORMATS;
		List<BarcodeFormat> allFormats = new ArrayList<BarcodeFormat>();
		for (int i = 0; i < ALL_FORMATS.size(); i++) {
			if (!ALL_FORMATS.get(i).equals(BarcodeFormat.QR_CODE)) {
				allFormats.add(ALL_FORMATS.get(i));
			}
		}

		scannerView.setFormats(allFormats);
	}

	private void setupQRFormat (ZXingScannerView scannerView) {
		List<BarcodeFormat> qrFormat = new ArrayList<BarcodeFormat>();
		qrFormat.add(BarcodeFormat.QR_CODE);
		scannerView.setFormats(qrFormat);
	}
}
