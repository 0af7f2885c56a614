/*
 * Static helpers for the form screens. They look up countries in ZCCountries.COUNTRIES and check
 * phone numbers with libphonenumber, keep keyboard heights in a private preferences file, and pick
 * file-type icon strings. They also load, downsample, rotate and copy images into app-private
 * storage. Bitmap decoding takes two passes: the first reads only the bounds, getSampleSize picks
 * a power-of-two divisor, and the second decodes at that size. Two static fields hold a button and
 * a popup window shared across screens for as long as the class stays loaded.
 */
package com.zoho.creator.form;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.PopupWindow;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.zoho.creator.framework.model.components.form.ZCButton;
import com.zoho.creator.framework.model.components.form.ZCUserInput;
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Static helpers of the form module: images, files, countries, keyboard heights and the state
 * shared between the form screens.
 */
public class ZCFormUtil {

	/**
	 * Process-wide value that only the package-private setter assigns; it outlives any one screen,
	 * so an old button stays here until it is overwritten.
	 */
	private static ZCButton bulkSubmitEntryEditSubmitBtn;
	private static PopupWindow currentPopupWindow;

	public static ZCButton getBulkSubmitEntryEditSubmitBtn() {
		return bulkSubmitEntryEditSubmitBtn;
	}

	static void setBulkSubmitEntryEditSubmitBtn(ZCButton button) {
		bulkSubmitEntryEditSubmitBtn = button;
	}

	public static PopupWindow getCurrentPopupWindow() {
		return currentPopupWindow;
	}

	/**
	 * Scans the sorted country list in order and matches the region code without regard to case,
	 * so "in" and "IN" find the same entry; a null or unknown code gives null.
	 */
	public static Country getCountryFromRegionCode(String regionCode) {
		if (regionCode != null) {
			for (Country country : ZCCountries.COUNTRIES) {
				if (country.getCode().equalsIgnoreCase(regionCode)) {
					return country;
				}
			}
		}
		return null;
	}

	/**
	 * With a null default region, only numbers written in international form with a leading '+'
	 * and country code can parse; any exception from parsing counts as invalid instead of reaching
	 * the caller.
	 */
	public static boolean validatePhoneNumber(String phoneNumber) {
		PhoneNumberUtil util = PhoneNumberUtil.getInstance();
		try {
			return util.isValidNumber(util.parse(phoneNumber, null));
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * True for any non-null input; no other property of the input is checked.
	 */
	public static boolean isImageFieldZCUserInputConfigured(ZCUserInput zcUserInput) {
		return zcUserInput != null;
	}

	/**
	 * 0 comes back when no height has been stored yet.
	 */
	public static int getKeyboardHeight(Activity activity) {
		return getPreferences(activity).getInt("KEYBOARD_HEIGHT", 0);
	}

	public static int getKeyboardHeightForNumberPad(Activity activity) {
		return getPreferences(activity).getInt("KEYBOARD_HEIGHT_NUMBERPAD", 0);
	}

	/**
	 * apply() writes in the background; the number pad and the ordinary keyboard use separate
	 * keys, so storing one height never overwrites the other.
	 */
	static void setKeyboardHeight(Activity activity, int height, boolean isNumberPad) {
		getPreferences(activity).edit().putInt(isNumberPad ? "KEYBOARD_HEIGHT_NUMBERPAD" : "KEYBOARD_HEIGHT", height).apply();
	}

	/**
	 * Both keyboard heights live in one private preferences file named ZCFormPreferences.
	 */
	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("ZCFormPreferences", Context.MODE_PRIVATE);
	}

	/**
	 * Lower-cases the extension before matching, so "PDF" and "pdf" give the same icon; a null or
	 * unmatched extension falls through to the unknown-file icon string.
	 */
	public static String getFileTypeIconString(String extension, Context context) {
		if (extension != null) {
			String extn = extension.toLowerCase();
			if (extn.equals("xls") || extn.equals("xlsx")) {
				return context.getString(R.string.icon_summary_file_xlsx);
			} else if (extn.equals("pdf")) {
				return context.getString(R.string.icon_summary_file_pdf);
			} else if (extn.equals("doc") || extn.equals("docx") || extn.equals("txt")) {
				return context.getString(R.string.icon_summary_file_docx);
			} else if (extn.equals("ppt") || extn.equals("pptx")) {
				return context.getString(R.string.icon_summary_file_pptx);
			} else if (extn.equals("zip")) {
				return context.getString(R.string.icon_summary_file_zip);
			} else if (extn.equals("mp4") || extn.equals("flv") || extn.equals("mkv")) {
				return context.getString(R.string.icon_summary_file_video);
			}
		}
		return context.getString(R.string.icon_summary_file_unknown);
	}

	/**
	 * A path counts as app-internal when it starts with /data/ or contains /Android/data/, e.g.
	 * "/storage/emulated/0/Android/data/x/f.jpg"; a null path does not.
	 */
	public static boolean isInternalStorage(String path) {
		return path != null && (path.startsWith("/data/") || path.contains("/Android/data/"));
	}

	/**
	 * Null, empty and missing paths are ignored, and the boolean result of delete() is not
	 * checked.
	 */
	public static void deleteFileFromPath(String path) {
		if (path != null && path.length() > 0) {
			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}
		}
	}

	/**
	 * file: URIs give their path directly. Other URIs are queried for the DATA column, and the
	 * result is null when the provider returns no cursor, has no such column or has no rows.
	 */
	public static String getPath(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
		if (cursor != null) {
			int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
			if (index >= 0 && cursor.moveToFirst()) {
				path = cursor.getString(index);
			}
			cursor.close();
		}
		return path;
	}

	/**
	 * Largest power of two that keeps both decoded sides at or above the request. Example: for
	 * 4000x3000 with a 1000x1000 request, the halves 2000 and 1500 pass, so the size becomes 2; at
	 * 4 the height gives 750 < 1000, so 2 is returned.
	 */
	private static int getSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int sampleSize = 1;
		while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
			sampleSize *= 2;
		}
		return sampleSize;
	}

	/**
	 * The bounds pass only fills outWidth and outHeight. inJustDecodeBounds has to be cleared
	 * before the second decode, or no bitmap comes back.
	 */
	public static Bitmap decodeBitmapFromFile(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = getSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * The URI is opened twice because the bounds pass consumes the first stream; any exception
	 * along the way returns null.
	 */
	public static Bitmap decodeBitMapFromURI(Context context, Uri uri, int reqWidth, int reqHeight) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream in = context.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			options.inSampleSize = getSampleSize(options, reqWidth, reqHeight);
			options.inJustDecodeBounds = false;
			in = context.getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Decodes at full size with no sampling.
	 */
	public static Bitmap getImageFromPath(String path) {
		return BitmapFactory.decodeFile(path);
	}

	public static Bitmap getFinalImageFromPath(String path) {
		return ZOHOCreatorFormUtil.getFinalImageFromPath(path);
	}

	/**
	 * Maps the EXIF values for 90, 180 and 270 degree rotation and for horizontal and vertical
	 * flips to a matrix. A null bitmap gives null, and any other orientation returns the same
	 * bitmap unchanged; otherwise createBitmap builds a new, filtered bitmap.
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
		if (bitmap == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				matrix.setRotate(90);
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				matrix.setRotate(180);
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				matrix.setRotate(270);
				break;
			case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
				matrix.setScale(-1, 1);
				break;
			case ExifInterface.ORIENTATION_FLIP_VERTICAL:
				matrix.setScale(1, -1);
				break;
			default:
				return bitmap;
		}
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * Each file is named by the current time in milliseconds and placed under filesDir/images; the
	 * result of mkdirs() is not checked.
	 */
	private static File newImageFile(Context context) {
		File dir = new File(context.getFilesDir(), "images");
		dir.mkdirs();
		return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
	}

	/**
	 * Copies in 8 KB chunks and closes both streams in nested finally blocks, even when the copy
	 * throws, then returns the target's path.
	 */
	private static String copy(InputStream in, File target) throws java.io.IOException {
		try {
			OutputStream out = new FileOutputStream(target);
			try {
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
		return target.getPath();
	}

	/**
	 * Any failure, such as a missing source file, returns an empty string instead of throwing.
	 */
	public static String storeImagefromPath(String path, Context context) {
		try {
			return copy(new FileInputStream(path), newImageFile(context));
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Same copy as storeImagefromPath, reading from the content resolver; an empty string means
	 * failure.
	 */
	public static String storeImageFromURI(Uri uri, Context context) {
		try {
			return copy(context.getContentResolver().openInputStream(uri), newImageFile(context));
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Appends the recorded segment in tempFile to the end of audioFile.
	 */
	public static void appendAudioFiles(String audioFile, String tempFile) {
		// The true flag opens audioFile in append mode, so the bytes of tempFile land after the
		// existing ones as a raw byte concatenation; any failure is only printed.
		try {
			InputStream in = new FileInputStream(tempFile);
			try {
				OutputStream out = new FileOutputStream(audioFile, true);
				try {
					byte[] buffer = new byte[8192];
					int read;
					while ((read = in.read(buffer)) != -1) {
						out.write(buffer, 0, read);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
