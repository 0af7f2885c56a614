/*
 * Loads an image picked for a form image field off the UI thread, stores a working copy, and then
 * hands it on for cropping or annotation or puts it straight into the field. onPreExecute finds
 * the field's layout and switches it to a busy state. doInBackground decodes and rotates a bitmap
 * and records file paths on the ZCRecordValue. onPostExecute reads the fields it left behind
 * (bitmap, modifiedFilePath, filePathUri) to pick the next step. Any exception in the background
 * step is returned rather than thrown.
 */
package com.zoho.creator.form;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;

import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.uibase.ZCBaseUtil;

import java.io.File;

public class GalleryImageLoaderTask extends AsyncTask<Object, Object, Exception> {
  ZCField selectedzcfield;
  RelativeLayout fieldValueBeforeSelectLayout;
  RelativeLayout previewLayoutAfterSelectLayout;
  ProgressBar progressBarImageViewAfterImageUpload;
  View imageDisabledView;
  int requestCode;
  ZCRecordValue recordValue;
  int dimension;
  Activity mActivity;
  Uri selectedImage;
  FormFragment fragment;
  LinearLayout fieldsLinearLayout;
  /**
   * Written by doInBackground and read by onPostExecute. modifiedFilePath stays empty and
   * filePathUri stays null when their branch is not taken, and a null filePathUri sends a
   * request-6 pick straight to the annotate or set-image path.
   */
  Bitmap bitmap = null;
  String modifiedFilePath = "";
  Uri filePathUri = null;

  /**
   * recordValue.getField() must be non-null here, because the field and its dimension are captured
   * at once; dimension later decides between cropping and direct use.
   */
  GalleryImageLoaderTask(ZCRecordValue recordValue, int requestCode, Uri selectedImage, Activity activity, FormFragment fragment, LinearLayout fieldsLinearLayout) {
    this.recordValue = recordValue;
    this.requestCode = requestCode;
    this.selectedzcfield = recordValue.getField();
    this.dimension = this.selectedzcfield.getDimension();
    this.mActivity = activity;
    this.selectedImage = selectedImage;
    this.fragment = fragment;
    this.fieldsLinearLayout = fieldsLinearLayout;
  }

  @Override
  protected void onPreExecute() {
    ZCField field = recordValue.getField();
    LinearLayout fieldBaseLayout;
    // Subform image fields come from a UI object registered in ZCBaseUtil under
    // IMAGE_FIELD_UI_OBJECT plus the field name, while main-form fields are found by tag. Either
    // lookup must return a layout, since the next lines dereference it.
    if (field.isSubformField()) {
      fieldBaseLayout = (LinearLayout) ZCBaseUtil.getUserObject("IMAGE_FIELD_UI_OBJECT" + field.getFieldName());
    } else {
      fieldBaseLayout = (LinearLayout) fieldsLinearLayout.findViewWithTag(field.getFieldName());
    }
    fieldValueBeforeSelectLayout = (RelativeLayout) fieldBaseLayout.findViewById(R.id.fieldValueBeforeSelect);
    previewLayoutAfterSelectLayout = (RelativeLayout) fieldBaseLayout.findViewById(R.id.previewLayoutAfterSelect);
    progressBarImageViewAfterImageUpload = (ProgressBar) fieldBaseLayout.findViewById(R.id.progressBarImageViewAfterImageUpload);
    imageDisabledView = fieldBaseLayout.findViewById(R.id.imageDisabledView);
    // onPostExecute reverts these four views on failure and before handing off to crop or
    // annotation.
    fieldValueBeforeSelectLayout.setVisibility(View.GONE);
    progressBarImageViewAfterImageUpload.setVisibility(View.VISIBLE);
    previewLayoutAfterSelectLayout.setVisibility(View.VISIBLE);
    imageDisabledView.setVisibility(View.VISIBLE);
  }

  @Override
  protected Exception doInBackground(Object... objects) {
    Exception exception = null;
    try {
      File imageFile;
      if ((requestCode == 6) || (requestCode == 32)) {
        if (requestCode == 6) {
          String selectedImagePath = "";
          // Asks the media store for the DATA column; the path stays empty when the cursor is
          // null.
          String[] columns = {MediaStore.Images.Media.DATA};
          Cursor cursor = mActivity.getContentResolver().query(selectedImage, columns, // Which columns to return
                  null,       // Which rows to return (all rows)
                  null,       // Selection arguments (none)
                  null);
          if (cursor != null) {
            try {
              cursor.moveToFirst();
              int columnIndex = cursor.getColumnIndex(columns[0]);
              selectedImagePath = cursor.getString(columnIndex);
            } finally {
              cursor.close();
            }
          }
          // Decoding from the URI itself, bounded to 600 by 600, gives a bitmap even when no file
          // path was found.
          bitmap = ZCFormUtil.decodeBitMapFromURI(mActivity, selectedImage, 600, 600);
          int orientation = 0;
          if (selectedImagePath != null && selectedImagePath.length() > 0) {
            recordValue.setOrgFilePath(selectedImagePath);
            try {
              ExifInterface ei = new ExifInterface(selectedImagePath);
              orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            } catch (Exception e) {
              // An unreadable EXIF block falls back to orientation 0 instead of failing the load.
              orientation = 0;
            }
            bitmap = ZCFormUtil.rotateBitmap(bitmap, orientation);
          }
          // Three cases. A dimension other than 1 with a path builds a crop URI and stores no copy
          // yet. Dimension 1 with a path copies from the path. No path copies from the content
          // URI. Example: dimension 2 with a path found leaves filePathUri set and
          // modifiedFilePath empty.
          if ((dimension != 1) && (selectedImagePath != null && selectedImagePath.length() > 0)) {
            if (ZCFormUtil.isInternalStorage(selectedImagePath)) {
              filePathUri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".provider", new File(selectedImagePath));
            } else {
              if (Build.VERSION.SDK_INT >= 24) {
                filePathUri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".provider", new File(selectedImagePath));
              } else {
                filePathUri = Uri.fromFile(new File(selectedImagePath));
              }
            }
          } else if (selectedImagePath != null && selectedImagePath.length() > 0) {
            modifiedFilePath = ZCFormUtil.storeImagefromPath(selectedImagePath, mActivity);
            recordValue.setFilePath(modifiedFilePath);
          } else {
            modifiedFilePath = ZCFormUtil.storeImageFromURI(selectedImage, mActivity);
            recordValue.setFilePath(modifiedFilePath);
          }
        } else if (requestCode == 32) {
          // The cropped file is copied and decoded before delete() removes it, leaving
          // modifiedFilePath as the only copy.
          imageFile = FormFragment.getCropedImageFile();
          modifiedFilePath = ZCFormUtil.storeImagefromPath(imageFile.getPath(), mActivity);
          bitmap = ZCFormUtil.decodeBitmapFromFile(imageFile.getPath(), 600, 600);
          recordValue.setFilePath(modifiedFilePath);
          imageFile.delete();
        }
      }
    } catch (Exception e) {
      exception = e;
    }
    return exception;
  }

  @Override
  protected void onPostExecute(Exception exception) {
    if (exception == null) {
      if (requestCode == 6) {
        if (dimension != 1) {
          /* If dimension is 1 then the image is handled directly by the block below,
           * so crop is only started here for other dimensions
           */
          if (filePathUri != null) {
            fieldValueBeforeSelectLayout.setVisibility(View.VISIBLE);
            progressBarImageViewAfterImageUpload.setVisibility(View.GONE);
            previewLayoutAfterSelectLayout.setVisibility(View.GONE);
            imageDisabledView.setVisibility(View.GONE);
            // The layout is reset because cropping takes over, and 32 matches the request-code
            // branch that reads the cropped file.
            fragment.doCrop(filePathUri, dimension, 32);
          }
        }
      }
      // This is reached directly for dimension 1 or when no crop URI was built, or after a crop.
      if (((requestCode == 6) && (dimension == 1 || filePathUri == null)) || (requestCode == 32)) {
        // The bitmap, the record value and this task are shared with ImageAnnotateActivity through
        // ZCBaseUtil user objects, and the activity is started with request code 12.
        if (recordValue.getField().isAnnotate()) {
          fieldValueBeforeSelectLayout.setVisibility(View.VISIBLE);
          progressBarImageViewAfterImageUpload.setVisibility(View.GONE);
          previewLayoutAfterSelectLayout.setVisibility(View.GONE);
          imageDisabledView.setVisibility(View.GONE);
          Intent intent = new Intent(mActivity, ImageAnnotateActivity.class);
          intent.putExtra("FILE_PATH", modifiedFilePath);
          intent.putExtra("ZCFIELD_DISPLAY_NAME", selectedzcfield.getDisplayName());
          intent.putExtra("IS_CANCEL_REQUIRED", true);
          ZCBaseUtil.setUserObject("FORMFRAGMENT", this);
          ZCBaseUtil.setUserObject("CAMERA_FIELD", recordValue);
          ZCBaseUtil.setUserObject("BITMAPIMAGE", bitmap);
          fragment.startActivityForResult(intent, 12);
        } else {
          // Direct use marks the file selected with an empty value and shows the bitmap. It then
          // runs user-input handling and the upload check, in that order.
          recordValue.setFileSelected(true);
          recordValue.setValue("");
          if (recordValue.getField().getZcUserInput() != null && recordValue.getField().getZcUserInput().isSubmitAfterScan() && !recordValue.getField().isSubformField()) {
            fragment.setSubmitAfterScan(true);
          }
          fragment.setBitMapToImageField(bitmap, selectedzcfield, false);
          if (mActivity.getCurrentFocus() != null) {
            fragment.requestFocusToParent();
          }
          fragment.checkAndCallOnUserInput(selectedzcfield);
          fragment.checkAndDoUploadFile(recordValue.getField(), recordValue);
        }
      }
    } else {
      fieldValueBeforeSelectLayout.setVisibility(View.VISIBLE);
      progressBarImageViewAfterImageUpload.setVisibility(View.GONE);
      previewLayoutAfterSelectLayout.setVisibility(View.GONE);
      imageDisabledView.setVisibility(View.GONE);
      ZCBaseUtil.showAlertDialog(mActivity, "Image cannot be retrived", "");
    }
  }
}
