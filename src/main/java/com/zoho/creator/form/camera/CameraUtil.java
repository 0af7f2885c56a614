package com.zoho.creator.form.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.File;

public class CameraUtil {

	public static Intent getCameraIntent(Activity activity) {
		return new Intent(activity, CameraActivity.class);
	}

	/**
	 * A new, not yet existing JPEG file in the app's private pictures folder, or null when the
	 * folder cannot be made.
	 */
	public static File getOutputMediaFile(Context context) {
		File dir = new File(context.getFilesDir(), "camera");
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
	}
}
