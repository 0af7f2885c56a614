/*
 * Loads a file picked for a form's file or image field off the UI thread and then shows it in that
 * field's layout. onPreExecute shows the fragment's progress bar and disables the field's edit
 * text. doInBackground reads the name, size and type from a file or content Uri, then either
 * decodes an image into a bitmap or opens a stream for any other file, and returns a status code.
 * onPostExecute uses that code to fill the field's preview or show an alert, and then re-enables
 * the edit text. The status travels through the flag field: 0 means loaded, 1 means unreadable and
 * 2 means too large.
 */
package com.zoho.creator.form;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.ProximaNovaEditText;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCBaseUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class FileUploadTask extends AsyncTask<Object,Object,Integer> {
	
	
	/**
	 * Name shown and stored for the file; it stays empty when a content Uri reports no display
	 * name, and for non-image files it is cleaned of spaces and shortened before use.
	 */
	private String fileName = "";
	private ZCRecordValue recordValue;
	private ZCField selectedzcfield;
	/**
	 * Decoded, orientation-corrected preview; if it is still null after decoding, onPostExecute
	 * shows the could-not-retrieve alert instead of a preview.
	 */
	private Bitmap bitmap = null;
	private Uri selectedFileUri;
	private boolean isImageFileSelected = false;
	private Activity mActivity = null;
	private RelativeLayout progressBar;
	private FormFragment fragment = null;
	private LinearLayout fieldsLinearLayout = null;
	private LinearLayout parentlayout;
	/**
	 * Set in onPreExecute and re-enabled at the end of onPostExecute, whatever the outcome.
	 */
	private ProximaNovaEditText fieldValueEditText;
	/**
	 * Result code: 0 when loaded, 1 when the file stream could not be opened or read, 2 when the
	 * file is over the size limit.
	 */
	private int flag = 0;
	/**
	 * Byte size; it stays -1 when the source gives none, and -1/1000000 is 0, so an unknown size
	 * passes the limit check.
	 */
	private long size = -1l;
	
	public FileUploadTask(Uri selectedFileUri, ZCRecordValue recordValue,
			Activity mActivity, FormFragment fragment,LinearLayout fieldsLinearLayout) {
		this.recordValue = recordValue;
		// The field is read once here; onPostExecute uses it for the subform check and the layout
		// lookup.
		this.selectedzcfield = recordValue.getField();
		this.selectedFileUri = selectedFileUri;

		// Progress bar shown while the selected file is being read
		progressBar =  (RelativeLayout) fragment.getFragmentView().findViewById(fragment.getProgressBarId());
		this.mActivity = mActivity;
		this.fragment = fragment;
		this.fieldsLinearLayout = fieldsLinearLayout;
	}

	@Override
	@SuppressLint("NewApi")
	protected Integer doInBackground(Object... params) {
		String fileType="";
		String[] splitStrings=null;
		int orientation = 0;
		ContentResolver cr = mActivity.getContentResolver();
		String imgPath ="";
		String scheme = selectedFileUri.getScheme();
		// Only file and content schemes are read; with any other scheme the name, size and type
		// keep their defaults, so the file is handled as a non-image of unknown size.
		if (scheme.equals("file")) {
			fileName = selectedFileUri.getLastPathSegment();
			if(fileName !=null) {
				splitStrings = fileName.split("\\.");
				String type = null;
				// Only the part after the last dot is compared with the supported image formats,
				// so "photo.jpg" gives "jpg".
				if(splitStrings.length > 1) {
					type = splitStrings[splitStrings.length - 1];
				}
				if (type != null && ZCBaseUtil.supportedImageFormats.contains(type)) {
					fileType = "image";
				}
				try {
					InputStream in = cr.openInputStream(selectedFileUri);
					// available() is taken as the file size; if opening or reading fails, status 1
					// is set and the rest of doInBackground still runs, but onPostExecute then
					// shows only the cannot-be-loaded alert.
					size =in.available();
					in.close();
				} catch (Exception e) {
					flag = 1;
				}
			}
		} else if (scheme.equals("content")) {
			String mimeType = cr.getType(selectedFileUri);
			// The provider is queried for OpenableColumns and only the first row is read; a
			// missing column leaves the name or the size at its default.
			Cursor cursor = cr.query(selectedFileUri, null, null, null, null);
			cursor.moveToFirst();
			int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
			int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
			if(nameIndex>=0){
				fileName = cursor.getString(nameIndex);
			}
			if (!(sizeIndex < 0)) {
				size = cursor.getLong(sizeIndex);
			}
			if (fileName == null) {
				fileName = "";
			}
			cursor.close();
			if(mimeType!=null){
				// Only the top-level MIME type is kept, so image/png gives image and
				// application/pdf gives application.
				String[] mimetypevals=mimeType.split("/");
				fileType = mimetypevals[0];
			}
		}
		
		//file size in MB
		long size1 = size/1000000;
		if(size1 <= 5.0) {
			if(fileType.equals("image")) {
				isImageFileSelected = true;
				// When a local path is found, it is kept as the original file path and used to
				// read the EXIF orientation; if the path is null or reading the EXIF data fails,
				// orientation stays 0.
				imgPath = ZCFormUtil.getPath(mActivity, selectedFileUri);
				if(imgPath!=null){
					recordValue.setOrgFilePath(imgPath);
					try {
						ExifInterface exif;
						exif = new ExifInterface(imgPath);
						orientation=exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
					} catch (IOException e) {
						
					}
				}
				// The bitmap is decoded from the Uri with 900 by 900 passed as the requested size,
				// then rotated by the EXIF orientation.
				bitmap = ZCFormUtil.rotateBitmap(ZCFormUtil.decodeBitMapFromURI(mActivity, selectedFileUri,900,900), orientation);
			}else{
				isImageFileSelected = false;
				try {
					// The stream stays open here and is handed to the record value for the later
					// upload; onPostExecute checks getFileValue before showing the file.
					InputStream in = cr.openInputStream(selectedFileUri);
					recordValue.setFileValue(in);
				} catch (FileNotFoundException e) {
				}
			}
		} else {
			flag = 2;
		}
		return flag;
	}

	
	@Override
	protected void onPostExecute(Integer result) {
		// Status 0 leads to one of two branches: the image branch shows the bitmap preview, and
		// the file branch shows the name with a type icon. Both mark the value as selected, hide
		// the progress bar, and notify the fragment so it can run its on-user-input handling and
		// start the upload.
		if(result==0){
			if(isImageFileSelected){
				if(bitmap!=null){
					selectedzcfield.getRecordValue().setFileUploadImageType(true);
					recordValue.setFileSelected(true);
					recordValue.setValue("");
					ZCField field=recordValue.getField();
					LinearLayout fileUploadBarInFieldparentLayout = null;
					// Subform fields keep their row layout in a shared user-object store under
					// FILE_UPLOAD_UI_OBJECT plus the field name; onPreExecute reads it, and it is
					// removed here after use. Normal fields are found by a view tag equal to the
					// field name.
					if(field.isSubformField()) {
						fileUploadBarInFieldparentLayout = (LinearLayout) ZCBaseUtil.getUserObject("FILE_UPLOAD_UI_OBJECT"+field.getFieldName());
						ZCBaseUtil.removeUserObject("FILE_UPLOAD_UI_OBJECT"+field.getFieldName());
					} else{
						fileUploadBarInFieldparentLayout = (LinearLayout) fieldsLinearLayout.findViewWithTag(field.getFieldName());
					}
					
					RelativeLayout fieldValueBeforeSelectLayout = (RelativeLayout) fileUploadBarInFieldparentLayout.findViewById(R.id.fieldValueBeforeSelect);
					RelativeLayout previewLayoutAfterSelectLayout = (RelativeLayout) fileUploadBarInFieldparentLayout.findViewById(R.id.previewLayoutAfterSelect);
					RelativeLayout previewImageLayout = (RelativeLayout) fileUploadBarInFieldparentLayout.findViewById(R.id.previewImageLayout);
					LinearLayout filePreviewLayout = (LinearLayout) fileUploadBarInFieldparentLayout.findViewById(R.id.filePreviewLayout);
					fieldValueBeforeSelectLayout.setVisibility(View.GONE);
					previewLayoutAfterSelectLayout.setVisibility(View.VISIBLE);
					filePreviewLayout.setVisibility(View.GONE);
					previewImageLayout.setVisibility(View.VISIBLE);
					ImageView imgView = (ImageView) fileUploadBarInFieldparentLayout.findViewById(R.id.previewImageView);
					imgView.setImageBitmap(bitmap);	
					// The same bitmap is also stored as the tag of the preview layout and as the
					// record's file value.
					previewLayoutAfterSelectLayout.setTag(bitmap);
					recordValue.setFileValue(bitmap);
					if(mActivity.getCurrentFocus()!=null){
						fragment.requestFocusToParent();
					}
					if(fileName!=null){
						recordValue.setFileName(fileName);
					}
					progressBar.setVisibility(View.GONE);
					fragment.checkAndCallOnUserInput(field);
					fragment.checkAndDoUploadFile(recordValue.getField(),recordValue);
				} else {
					ZCBaseUtil.showAlertDialog(mActivity, mActivity.getResources().getString(R.string.could_not_retrieve_file), "");
				}		
			} else {
				if((fileName!=null && recordValue.getFileValue()!=null)){
					
					selectedzcfield.getRecordValue().setFileUploadImageType(false);
					recordValue.setFileSelected(true);
					// Spaces become underscores, so my file.pdf becomes my_file.pdf.
					if(fileName.contains(" ")){
						fileName = fileName.replace(" ", "_");
					}
					
					//Shorten file names longer than 50 characters
					if(fileName.length()>50) {
						String[] filsplits = null;
						if(fileName.contains(".")) {
							filsplits = fileName.split("\\.");
							if(filsplits.length>0) {
								String fileNam= filsplits[0].substring(0, filsplits[0].length());
								if(filsplits.length>2) {
									fileName = fileNam + "." + filsplits[filsplits.length-1];
								} else if(filsplits.length>1) {
									fileName = fileNam + "." + filsplits[1];
								}
							}
						} else {
							fileName = fileName.substring(0, 49);
						}
						
					}
					// The text after the last dot picks the icon; with no dot, lastIndexOf gives
					// -1 and the whole name is used.
					String extn = fileName.substring(fileName.lastIndexOf(".")+1);
					
					//If the selected field is a sub form field
					if(selectedzcfield.isSubformField()) {
						parentlayout = (LinearLayout) ZCBaseUtil.getUserObject("FILE_UPLOAD_UI_OBJECT"+selectedzcfield.getFieldName());
						ZCBaseUtil.removeUserObject("FILE_UPLOAD_UI_OBJECT"+selectedzcfield.getFieldName());
					} else {
						parentlayout = (LinearLayout) fieldsLinearLayout.findViewWithTag(selectedzcfield.getFieldName());
					}
					RelativeLayout fieldValueBeforeSelectLayout = (RelativeLayout) parentlayout.findViewById(R.id.fieldValueBeforeSelect);
					RelativeLayout previewLayoutAfterSelectLayout = (RelativeLayout) parentlayout.findViewById(R.id.previewLayoutAfterSelect);
					fieldValueBeforeSelectLayout.setVisibility(View.GONE);
					previewLayoutAfterSelectLayout.setVisibility(View.VISIBLE);
					RelativeLayout previewImageLayout = (RelativeLayout) parentlayout.findViewById(R.id.previewImageLayout);
					LinearLayout filePreviewLayout = (LinearLayout) parentlayout.findViewById(R.id.filePreviewLayout);
					previewImageLayout.setVisibility(View.GONE);
					filePreviewLayout.setVisibility(View.VISIBLE);
					ProximaNovaTextView filePreview = (ProximaNovaTextView) parentlayout.findViewById(R.id.filePreviewTextView);
					filePreview.setText(fileName);
					ProximaNovaTextView imgViewIconforFile = (ProximaNovaTextView) parentlayout.findViewById(R.id.imgViewForFileIconAfterFileUploaded);
					imgViewIconforFile.setText(ZCFormUtil.getFileTypeIconString(extn,mActivity));
					
					recordValue.setFileName(fileName);
					progressBar.setVisibility(View.GONE);
					fragment.checkAndCallOnUserInput(selectedzcfield);
					fragment.checkAndDoUploadFile(recordValue.getField(),recordValue);
				}else{
					ZCBaseUtil.showAlertDialog(mActivity, mActivity.getResources().getString(R.string.could_not_retrieve_file), "");
				}
			}
			// Hidden again after either branch, including the could-not-retrieve alert paths.
			progressBar.setVisibility(View.GONE);
		} else {
			//Showing alert to user
			progressBar.setVisibility(View.GONE);
			// Status 2 also logs an analytics event with the measured byte size before the size
			// alert is shown.
			if (result == 1) {
				ZCBaseUtil.showAlertDialog(mActivity, mActivity.getString(R.string.file_cannot_be_loaded), "");
			} else if (result == 2) {
				HashMap<String, String> eventProps = new HashMap<String, String>(2);
				eventProps.put("File size of the file tried to upload", String.valueOf(size));
				ZOHOCreator.INSTANCE.addJAnalyticsEvent(4020,
						eventProps);
				ZCBaseUtil.showAlertDialog(mActivity,
						mActivity.getString(R.string.form_label_filesizeexceeds), "");
			}
		}
		if(fieldValueEditText!=null){
			fieldValueEditText.setEnabled(true);
		}
	}

	@Override
	protected void onPreExecute() {
		// Runs on the UI thread before doInBackground. For a subform field, the shared layout is
		// read without being removed, so that onPostExecute can fetch it again.
		progressBar.setVisibility(View.VISIBLE);
		ZCField field = recordValue.getField();
		LinearLayout fileUploadBarInFieldparentLayout = null;
		if(field.isSubformField()) {
			fileUploadBarInFieldparentLayout = (LinearLayout) ZCBaseUtil.getUserObject("FILE_UPLOAD_UI_OBJECT"+field.getFieldName());
		} else{
			fileUploadBarInFieldparentLayout = (LinearLayout) fieldsLinearLayout.findViewWithTag(field.getFieldName());
		}
		fieldValueEditText = (ProximaNovaEditText) fileUploadBarInFieldparentLayout.findViewById(R.id.mediaFieldValueEditText);
		fieldValueEditText.setEnabled(false);
	}
}
