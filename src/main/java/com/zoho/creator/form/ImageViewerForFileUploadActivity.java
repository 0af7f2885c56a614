/*
 * Shows the image held by a form's image field and lets the user replace it from the gallery, the
 * system camera or the camera screen built by CameraUtil, then hands the chosen bitmap back to the
 * caller. Input arrives through user objects shared via ZCBaseUtil (the current bitmap, the
 * field's record value and the form activity), and output leaves through the same store plus the
 * result intent when Done is tapped. Each replacement image returns through onActivityResult,
 * keyed by request code: 999 gallery, 998 system camera, 997 custom camera, 996 preview screen. If
 * the form fragment's bitmap cache has no entry for the field, a background task fetches the full
 * image, shows it and caches it; picking another image or going back cancels that task.
 */
package com.zoho.creator.form;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.zoho.creator.form.camera.CameraUtil;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCUserInput;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.AppPermissionsUtil;
import com.zoho.creator.uibase.ProximaNovaTextStyle;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseUtil;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageViewerForFileUploadActivity extends ZCBaseActivity
{
    /**
     * Font scale read in onCreate, compared in onConfigurationChanged so text sizes are reapplied
     * only when the system font scale has really changed.
     */
    private float activityFontScale;
    /**
     * Cancel button container in the toolbar; stays null until setListenerForToolbarButtons runs,
     * which is why setCancelButtonVisibility checks it first.
     */
    private RelativeLayout cancelLayout;
    /**
     * Form fragment of the calling form activity, found in onCreate; owns the bitmap cache that is
     * read here and filled by the download task, and stays null when no FormFragment is found.
     */
    private FormFragment formFragmentInstance;
    /**
     * Record value of the image field taken from the "CAMERA_FIELD" user object; when null, no
     * cache lookup or download happens and the custom camera settings are unavailable.
     */
    private ZCRecordValue recvalue;
    /**
     * Pending full-image download; kept so that onActivityResult and onBackPressed can cancel it
     * before its late result overwrites a newer image.
     */
    private OriginalBitmapDownloadTask orgBitmapDownloadTask;

    /**
     * Downloads the full-size image for a field's stored value off the main thread, then sets it
     * on the image view and stores it in the form fragment's bitmap cache. All inputs are captured
     * in the constructor, so the task does not read activity fields while it runs.
     */
    static class OriginalBitmapDownloadTask extends AsyncTask<Object, Object, Object> {
        ZCReport zcReport;
        String value;
        ZCField zcField;
        FormFragment formFragmentInstance;
        /**
         * Held weakly so that the running task does not keep the activity's view from being
         * collected; onPostExecute skips the view if it is gone.
         */
        WeakReference<ImageView> imageViewReference = null;

        public OriginalBitmapDownloadTask(ZCField field, ImageView imageView,FormFragment formFragmentInstance) {
            zcField = field;
            this.formFragmentInstance = formFragmentInstance;
            imageViewReference = new WeakReference<ImageView>(imageView);
            // The stored display value is the source of the file name; it is read once here, so
            // later changes to the record do not affect this download.
            value = zcField.getRecordValue().getDisplayValue();
            zcReport = ZOHOCreator.INSTANCE.getCurrentView();
        }

        @Override
        protected Object doInBackground(Object... params) {
            // Stays null on a value that cannot be turned into a download address or on a failure,
            // and a null result makes onPostExecute do nothing.
            Object o = null;
            try
            {
                URL url = null;
                // Only a non-empty value that starts with "/" or contains no "/" at all is
                // downloaded; a value that contains a slash but does not start with one leaves url
                // null. For "/files/a.jpg" or plain "a.jpg" the file name used is "a.jpg", the
                // last segment after splitting on "/".
                if(value != null && value.length() > 0 && (value.startsWith("/") || !value.contains("/")))
                {
                    String[] valArray = value.split("/");
                    String fileName = valArray[valArray.length-1];
                    // The download address is built from the file name plus the current report's
                    // owner, application and component link names and the field name.
                    String filePath = ZOHOCreator.getFileDownloadURL(fileName, zcReport.getAppOwner(), zcReport.getAppLinkName(), zcReport.getComponentLinkName(), true, zcField.getFieldName(), "710", null);
                    url = new URL(filePath);
                }
                if(url != null)
                {
                    o = ZCBaseUtil.downloadBitmapFromUrl(url, true, false, zcReport.getComponentName(), true, true);
                }
            }
            catch (MalformedURLException e)
            {
                e.printStackTrace();
            }
            catch (OutOfMemoryError e)
            {
                // Running out of memory while decoding the image is caught so that the viewer
                // keeps showing the bitmap it already has instead of crashing.
                e.printStackTrace();
            }
            return o ;
        }

        @Override
        protected void onPostExecute(Object result) {
            // A null result (no address, bad address or out of memory) leaves both the view and
            // the cache untouched.
            if (result != null && imageViewReference != null) {
                Bitmap bitmap = (Bitmap)result;
                final ImageView imageView = imageViewReference.get();
                if (imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
                // The current view is read again here, not taken from zcReport, so the key uses
                // whatever report is current when the download finishes.
                if(ZOHOCreator.INSTANCE.getCurrentView() != null && zcField != null)
                {
                    String[] valArray = value.split("/");
                    String fileName = valArray[valArray.length-1];
                    // Cache key is owner_application_component_field_file; for example owner "o",
                    // app "a", component "c", field "Photo" and value "/x/p.jpg" give
                    // "o_a_c_Photo_p.jpg".
                    String cacheKey = ZOHOCreator.INSTANCE.getCurrentView().getAppOwner()+"_"+ZOHOCreator.INSTANCE.getCurrentView().getAppLinkName()+"_"+ZOHOCreator.INSTANCE.getCurrentView().getComponentLinkName() + "_" + zcField.getFieldName()+"_"+fileName;
                    if(formFragmentInstance != null) {
                        formFragmentInstance.addBitmapToCache(cacheKey, bitmap);
                    }
                }
            }
        }

    }

    /**
     * Main image view; every branch of onActivityResult and the download task write their bitmap
     * into it.
     */
    private ImageView imgViewer = null;

    /**
     * Image currently shown; this is the bitmap published as "BITMAPIMAGE" when Done is tapped, so
     * every new choice must also be assigned here, not only set on the view.
     */
    private Bitmap bitmap;
    private String zcFieldDisplayName;
    private ZCUserInput zcUserInput;

    /**
     * Last camera intent and request code, stored before the permission check so that
     * onRequestPermissionsResult can start the same camera once permission is granted.
     */
    private Intent cameraIntent = null;
    private int cameraRequestCode = 0 ;
    /**
     * Starts from the "IS_CANCEL_REQUIRED" extra and becomes true once a gallery or system-camera
     * image is picked; drives the cancel button and is returned as "IS_IMAGE_SET_PROCESS".
     */
    private Boolean isCancelBtnRequired ;


    public ImageViewerForFileUploadActivity(){
        super();
        activityFontScale = 0;
        formFragmentInstance = null;
        cancelLayout = null ;
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Font scale is recorded before the splash check so onConfigurationChanged always has a
        // baseline, defaulting to 1 when the setting is missing.
        activityFontScale = Settings.System.getFloat(getContentResolver(), Settings.System.FONT_SCALE, 1f);

        // When the helper reports that the app has to restart from the splash screen, setup stops
        // here and no layout or listeners are created.
        if (ZCBaseUtil.startAppFromSplashIfAppKilled(this)) {
            return;
        }

        // Theme is applied before setContentView so that the inflated layout picks up the
        // application's theme colour.
        int themeColor = ZOHOCreator.INSTANCE.getCurrentApplication().getThemeColor();
        ZCBaseUtil.setTheme(themeColor,this);
        setContentView(R.layout.activity_image_viewer_for_file_upload);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolBar);
        // Title is cleared and the standard title hidden because the field name is shown in the
        // custom actionBarTitle view instead.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ZCBaseUtil.setTitleBarFromTheme(this, toolbar, 2, "");
        setListenerForToolbarButtons(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        LayoutInflater mInflater = LayoutInflater.from(this);
        Intent intent = getIntent();
        zcFieldDisplayName = intent.getStringExtra("ZCFIELD_DISPLAY_NAME");
        isCancelBtnRequired = intent.getBooleanExtra("IS_CANCEL_REQUIRED",false);
        ProximaNovaTextView actionBar = (ProximaNovaTextView) findViewById(R.id.actionBarTitle);
        actionBar.setText(zcFieldDisplayName);
        actionBar.setTextStyle(ProximaNovaTextStyle.SEMI_BOLD);

        // Starting image is whatever bitmap the caller left under "BITMAPIMAGE"; it may be
        // replaced below by a cached full image.
        bitmap = (Bitmap)ZCBaseUtil.getUserObject("BITMAPIMAGE");
        recvalue = (ZCRecordValue)ZCBaseUtil.getUserObject("CAMERA_FIELD");
        if(recvalue != null)
            zcUserInput = recvalue.getField().getZcUserInput();

        boolean isBitmapFound = false;

        Object formActivity = ZCBaseUtil.getUserObject("FORMACTIVITY");
        Fragment fragment;

        // The form fragment is looked up in the calling activity's fragment_place container; a
        // cached bitmap for this field is shown at once and makes the download unnecessary.
        if(formActivity != null && recvalue != null) {
            fragment = ((AppCompatActivity)(Activity) formActivity).getSupportFragmentManager().findFragmentById(R.id.fragment_place);
            if (fragment instanceof FormFragment) {
                formFragmentInstance = ((FormFragment) fragment);
                String cacheKey = formFragmentInstance.getCacheKeyForBitmap(recvalue.getField());
                if(cacheKey != null) {
                    Bitmap bitmapFromCache = formFragmentInstance.getBitmapFromCache(cacheKey);
                    if (bitmapFromCache != null) {
                        bitmap = bitmapFromCache;
                        isBitmapFound = true ;
                    }
                }
            }
        }

        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        int windowHeight = displaymetrics.heightPixels;

        imgViewer = (ImageView)findViewById(R.id.imgViewer);
        imgViewer.setVisibility(View.VISIBLE);
        imgViewer.setImageBitmap(bitmap);
        imgViewer.setAdjustViewBounds(true);

        // Maximum image height leaves room for the bars: with a 1920 px high window, a 63 px
        // status bar and xdpi 320 (170 dp becomes 340 px), the limit is 1920 - (340 + 63) = 1517
        // px.
        int statusBarHeight = getStatusBarHeight();
        int spaceRequiredForTopBarView = dpToPx(170);

        imgViewer.setMaxHeight(windowHeight - (spaceRequiredForTopBarView + statusBarHeight));

        ProximaNovaTextView layoutFromGalery = (ProximaNovaTextView) findViewById(R.id.textViewGallery);
        ProximaNovaTextView layoutFromCamera = (ProximaNovaTextView) findViewById(R.id.textViewCamera);

        // Gallery picking is always wired; its result comes back under request code 999.
        layoutFromGalery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent,999);
            }
        });

        // With field-level camera settings, the custom camera screen is used and the gallery
        // option may be hidden; without them, the system capture intent is used.
        if(ZCFormUtil.isImageFieldZCUserInputConfigured(zcUserInput)){

            if (zcUserInput.isImageFromGalleryAllowed() == false) {
                View topSeperator = findViewById(R.id.seperatorView);
                topSeperator.setVisibility(View.GONE);
                layoutFromGalery.setVisibility(View.GONE);

            }

            layoutFromCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The record value is stored under both "CAMERA_FIELD" and the field name,
                    // because the 997 and 996 result branches look it up by the field name carried
                    // in the returned intent.
                    ZCBaseUtil.setUserObject("CAMERA_FIELD", recvalue);
                    ZCBaseUtil.setUserObject(recvalue.getField().getFieldName(), recvalue);
                    Intent intent = CameraUtil.getCameraIntent(ImageViewerForFileUploadActivity.this);
                    intent.putExtra("FIELD_ID", recvalue.getField().getFieldName());
                    if (zcUserInput != null) {
                        intent.putExtra("DEFAULT_CAMERA", zcUserInput.getDefaultCamera());
                        intent.putExtra("COMPONENT_DISP_NAME", zcFieldDisplayName);
                        intent.putExtra("IS_CAMEAR_SWITCHING_ALLOWED", zcUserInput.isCameraSwitchAllowed());
                        intent.putExtra("IS_IMG_FROM_GALLERY_ALLOWED", zcUserInput.isImageFromGalleryAllowed());
                        intent.putExtra("IS_SELF_TIMER_ENABLED", zcUserInput.isTimerEnabled());
                    }
                    int requestCode = 997;

                    // Stored before the permission check; if permission has to be requested first,
                    // onRequestPermissionsResult starts this same intent with request code 997.
                    storeCameraDetails(intent,requestCode);

                    // The camera starts here only when the permission check passes immediately;
                    // otherwise the start is left to onRequestPermissionsResult.
                    if(AppPermissionsUtil.checkAppPermission(ImageViewerForFileUploadActivity.this, null, 100, 995, true)){
                        startActivityForResult(intent, requestCode);
                    }
                }
            });
        }else{
            layoutFromCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The system camera writes its photo to image.jpg in external storage, and the
                    // 998 branch of onActivityResult reads back from that same path.
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    File file = new File(Environment.getExternalStorageDirectory()
                            + File.separator + "image.jpg");

                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                    startActivityForResult(intent,998);
                }
            });
        }
        // A download is started only when no cached bitmap was found and there is a record value
        // to take the file name from.
        if(!isBitmapFound) {
            if (recvalue != null) {
                    orgBitmapDownloadTask = new OriginalBitmapDownloadTask(recvalue.getField(), imgViewer,formFragmentInstance);
                    orgBitmapDownloadTask.execute();
            }
        }
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // No menu items are inflated; both menu callbacks only apply the cancel button visibility
        // and return true so that the menu is shown.
        setCancelButtonVisibility(isCancelBtnRequired)	;
        return true;
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        setCancelButtonVisibility(isCancelBtnRequired);
        return true;
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        // Toolbar actions are handled by click listeners on the layouts, so no menu item is
        // consumed here.
        return false;
    }

    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any successful result means a new image is about to be shown, so the pending download is
        // cancelled and cannot replace it later.
        if (resultCode == Activity.RESULT_OK && orgBitmapDownloadTask != null && orgBitmapDownloadTask.getStatus() != AsyncTask.Status.FINISHED) {
            orgBitmapDownloadTask.cancel(true);
        }
        switch (requestCode) {
            case 999:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        Uri selectedImage = data.getData();
                        // Picking an image turns on the cancel button and marks the result as a
                        // newly set image for the Done handler.
                        isCancelBtnRequired = true ;
                        setCancelButtonVisibility(isCancelBtnRequired);
                        // The file path is read from the media store's DATA column of the selected
                        // row, so that EXIF data can be read and the file decoded.
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};

                        Cursor cursor = getContentResolver().query(selectedImage,
                                filePathColumn, null, null, null);
                        cursor.moveToFirst();

                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        String picturePath = cursor.getString(columnIndex);
                        cursor.close();

                        ExifInterface ei;
                        // Stays 0 when the EXIF data cannot be read, and that value is what
                        // rotateBitmap receives.
                        int orientation = 0;
                        try {
                            ei = new ExifInterface(picturePath);
                            orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // The file is decoded with both size arguments set to 900 before any
                        // rotation is applied.
                        bitmap = ZCFormUtil.decodeBitmapFromFile(picturePath, 900, 900);

                        bitmap = ZCFormUtil.rotateBitmap(bitmap, orientation);

                        imgViewer.setImageBitmap(bitmap);
                    }

                }
                break;

            case 998:
                if (resultCode == Activity.RESULT_OK) {
                    isCancelBtnRequired = true ;
                    setCancelButtonVisibility(isCancelBtnRequired);
                    // Same path the system capture intent in onCreate was told to write to.
                    File file = new File(Environment.getExternalStorageDirectory()
                            + File.separator + "image.jpg");

                    bitmap = ZCFormUtil.decodeBitmapFromFile(file.getAbsolutePath(), 900, 900);

                    try {
                        ExifInterface ei = new ExifInterface(file.getAbsolutePath());
                        Matrix matrix = new Matrix();
                        // Only 90, 180 and 270 degree tags rotate the image; any other tag,
                        // including the NORMAL default for missing data, leaves the decoded bitmap
                        // as is.
                        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                                ExifInterface.ORIENTATION_NORMAL);
                        switch (orientation) {
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                matrix.postRotate(90);
                                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                                        matrix, true);

                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                matrix.postRotate(180);
                                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                                        matrix, true);

                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                matrix.postRotate(270);
                                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                                        matrix, true);

                                break;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    imgViewer.setImageBitmap(bitmap);
                }
                break;
            case 997 :
                if (resultCode == Activity.RESULT_OK) {
                    if(data != null)
                    {
                        ZCRecordValue recordValue = null ;
                        boolean isCaputredFromCamera = false ;

                        // The camera screen returns the captured file path, the field name and,
                        // optionally, the lens facing and an orientation code.
                        String capturedFilePath = data.getExtras().getString("CAPTURED_IMAGE_FILE_PATH");
                        String fieldName = data.getExtras().getString("FIELD_ID");
                        int cameraFacing = -1 ;
                        int cameraOrientation = -1 ;
                        if(data.hasExtra("CAMERA_FACING")) {
                            cameraFacing = data.getIntExtra("CAMERA_FACING", -1);
                        }

                        // The default passed here is never used, because the value is only read
                        // when the extra exists; without the extra the code stays -1 and no
                        // rotation is applied.
                        if(data.hasExtra("CAMERA_ORIENTATION")) {
                            cameraOrientation = data.getIntExtra("CAMERA_ORIENTATION", 100);
                        }

                        isCaputredFromCamera = data.getBooleanExtra("IS_FROM_CAMERA", false);

                        ExifInterface ei = null;
                        bitmap = ZCFormUtil.decodeBitmapFromFile(capturedFilePath, 900, 900);

                        int previewDuration = 0 ;
                        // The record value is looked up by the returned field name; its user input
                        // settings decide whether a preview screen is shown and for how long.
                        recordValue = (ZCRecordValue)ZCBaseUtil.getUserObject(fieldName);
                        boolean isPreviewEnabled = false ;
                        if(recordValue != null)
                        {
                            previewDuration = recordValue.getField().getZcUserInput().getPreViewDuration();
                            isPreviewEnabled = recordValue.getField().getZcUserInput().isPreViewEnabled() ;
                        }
                        // When IS_FROM_CAMERA is false, rotation is chosen from the lens facing
                        // and orientation code; when it is true, the file's EXIF orientation is
                        // used instead.
                        if(isCaputredFromCamera == false)
                        {
                            Matrix matrix = new Matrix();
                            // Back lens: code 100 rotates 90 degrees and code 102 rotates 180; any
                            // other code leaves the bitmap unchanged.
                            if(cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK){
                                if(cameraOrientation != -1)
                                {
                                    if(cameraOrientation == 100){
                                        matrix.postRotate(90);
                                        bitmap =  Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);

                                    }else if(cameraOrientation == 102){
                                        matrix.postRotate(180);
                                        bitmap =  Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);

                                    }
                                }

                                // On one specific manufacturer and model pair, back-lens images
                                // are turned a further 180 degrees after the rotation above.
                                if(Build.MANUFACTURER.equals("LGE") && Build.MODEL.equals("Nexus 5X"))
                                {
                                    matrix = new Matrix();
                                    matrix.postRotate(180);
                                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                                            matrix, true);
                                }
                            }else if(cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT){
                                // Front lens: code 100 rotates 270 degrees and code 102 rotates
                                // 180; any other code leaves the bitmap unchanged.
                                if(cameraOrientation != -1)
                                {
                                    if(cameraOrientation == 100){
                                        matrix.postRotate(270);
                                        bitmap =  Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);

                                    }else if(cameraOrientation == 102){
                                        matrix.postRotate(180);
                                        bitmap =  Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);

                                    }
                                }
                            }
                        }else{
                            int imageOrientation = 0 ;
                            try {
                                ei = new ExifInterface(capturedFilePath);
                                imageOrientation  = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            bitmap = ZCFormUtil.rotateBitmap(bitmap, imageOrientation);
                        }
                        // With preview on, the rotated bitmap is parked under "CapturedImage" plus
                        // the field name and shown by PreviewActivity, whose result returns under
                        // 996; otherwise it is shown directly.
                        if(isPreviewEnabled)
                        {
                            ZCBaseUtil.setUserObject(fieldName, recordValue);
                            ZCBaseUtil.setUserObject("CapturedImage" +  recordValue.getField().getFieldName(), bitmap);
                            Intent intents = new Intent(this,PreviewActivity.class);
                            intents.putExtra("FIELD_ID",fieldName);
                            intents.putExtra("PREVIEW_DURATION",previewDuration);
                            intents.putExtra("IS_ONLOAD_PERVIEW",false);
                            startActivityForResult(intents,996);
                        }else {
                            imgViewer.setImageBitmap(bitmap);
                        }
                    }
                }
                break;
            case 996 :
                if (resultCode == Activity.RESULT_OK) {
                    if(data != null) {
                        String fieldName = data.getExtras().getString("FIELD_ID");
                        // The preview screen reports either a retake, which reopens the camera, or
                        // an accept, which shows the parked bitmap.
                        boolean isRetakeClicked = data.getBooleanExtra("IS_RETAKE",false);
                        ZCRecordValue recordValue = (ZCRecordValue)ZCBaseUtil.getUserObject(fieldName);
                        ZCField zcField = null ;
                        ZCUserInput zcUserInput = null;
                        if(recordValue != null)
                        {
                            zcField = recordValue.getField();
                            zcUserInput = zcField.getZcUserInput() ;
                        }

                        if (zcField != null && zcUserInput != null) {
                            // A retake rebuilds the camera intent from the field's settings and
                            // goes through the same store-then-check permission path as the camera
                            // button, with request code 997.
                            if(isRetakeClicked)
                            {
                                Intent intent = CameraUtil.getCameraIntent(this);
                                intent.putExtra("FIELD_ID", fieldName);
                                intent.putExtra("DEFAULT_CAMERA", zcUserInput.getDefaultCamera());
                                intent.putExtra("COMPONENT_DISP_NAME", zcField.getDisplayName());
                                intent.putExtra("IS_CAMEAR_SWITCHING_ALLOWED", zcUserInput.isCameraSwitchAllowed());
                                intent.putExtra("IS_IMG_FROM_GALLERY_ALLOWED", zcUserInput.isImageFromGalleryAllowed());
                                intent.putExtra("IS_SELF_TIMER_ENABLED", zcUserInput.isTimerEnabled());
                                intent.putExtra("IS_ONLOAD_CALL", false);
                                storeCameraDetails(intent,997);
                                if(AppPermissionsUtil.checkAppPermission(this, null, 100, 995, true)){
                                    startActivityForResult(intent, 997);
                                }
                            }else{
                                // The accepted image is the bitmap stored before the preview was
                                // opened, read back by the same "CapturedImage" plus field name
                                // key.
                                bitmap = (Bitmap)ZCBaseUtil.getUserObject("CapturedImage" +  recordValue.getField().getFieldName());
                                imgViewer.setImageBitmap(bitmap);

                            }
                        }

                    }
                }
                break ;
        }
    }
    /**
     * Converts dp to pixels using the horizontal physical dpi over the 160 dpi baseline; for
     * example 170 dp at xdpi 320 gives round(170 * 2) = 340 px.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        updateSizeInfo();
    }

    private void updateSizeInfo()
    {
        RelativeLayout parentLayout = (RelativeLayout) findViewById(R.id.imageViewActivityParent);
        int parentViewHeightValue = parentLayout.getHeight();
    }

    /**
     * Reads the platform's status_bar_height dimension and returns 0 when the resource is not
     * found.
     */
    private int getStatusBarHeight()
    {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Display metrics are adjusted first, then text sizes are reapplied only when the system
        // font scale differs from the last recorded value.
        ZCBaseUtil.changeDisplayMetricsForConfiguration(this,newConfig);
        float currentFontScale = Settings.System.getFloat(getContentResolver(), Settings.System.FONT_SCALE, 1f);
        if(currentFontScale != activityFontScale){
            activityFontScale = currentFontScale;
            Configuration config = getResources().getConfiguration();
            ZCBaseUtil.changeDisplayMetricsForConfiguration(this,config);

            ProximaNovaTextView GalleryItem = (ProximaNovaTextView)findViewById(R.id.textViewGallery);
            ProximaNovaTextView cameraItem = (ProximaNovaTextView)findViewById(R.id.textViewCamera);
            if(null != GalleryItem && null != cameraItem){

                // Both option labels are resized from the dimension resource in raw pixels, so the
                // size follows the updated metrics.
                GalleryItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.camera_or_galery_size));
                cameraItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.camera_or_galery_size));
            }
        }

        // Maximum image height is recomputed on every configuration change, since window height
        // differs between orientations.
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        int statusBarHeight = getStatusBarHeight();
        int windowHeight = displaymetrics.heightPixels;
        int spaceRequiredForTopBarView = dpToPx(170);
        imgViewer.setMaxHeight(windowHeight - (spaceRequiredForTopBarView + statusBarHeight));
    }

    @Override
    protected void onToggleOfflineAndOnlineMode(boolean isInOfflineMode, boolean isInitialCall) { }

    /**
     * Must be called before the permission check so that a granted permission replays the latest
     * camera request.
     */
    public void storeCameraDetails(Intent intent, int requestCode){
        cameraIntent = intent;
        cameraRequestCode = requestCode;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 100 is handled; the stored camera intent is started when the first
        // permission in the result was granted.
        if(requestCode == 100){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivityForResult(cameraIntent, cameraRequestCode);
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // When the app's configuration differs from the system's on return, the same adjustments
        // as for a configuration change are applied.
        boolean isApplying = ZCBaseUtil.isAppConfigurationDifferentFromSystem(this);
        if(isApplying){
            onConfigurationChanged(Resources.getSystem().getConfiguration());
        }
    }
    private void setListenerForToolbarButtons(Toolbar toolbar)
    {
        if (toolbar != null) {

            // Done and cancel are plain layouts inside the toolbar with their own click listeners,
            // not menu items.
            RelativeLayout doneActionLayout = (RelativeLayout)toolbar.findViewById(R.id.doneActionLayout);

            cancelLayout = (RelativeLayout)toolbar.findViewById(R.id.backCancelActionLayout);
            ProximaNovaTextView backCancelActionTextView = (ProximaNovaTextView)cancelLayout.findViewById(R.id.backCancelActionTextView);

            doneActionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The picture path passed in by the caller is sent back unchanged, and the
                    // displayed bitmap is returned through the "BITMAPIMAGE" user object rather
                    // than in the intent.
                    intent.putExtra("PICTURE_PATH", ImageViewerForFileUploadActivity.this.getIntent().getExtras().getString("PICTURE_PATH"));
                    intent.putExtra("IS_IMAGE_SET_PROCESS", isCancelBtnRequired);
                    ZCBaseUtil.setUserObject("BITMAPIMAGE", bitmap);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });

            cancelLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // Cancel returns RESULT_CANCELED and publishes no bitmap, so the caller keeps
                    // its previous image.
                    setResult(Activity.RESULT_CANCELED, intent);
                    finish();
                }
            });

        }
    }
    /**
     * Cancel is made INVISIBLE rather than GONE, so the toolbar layout keeps its space either way.
     */
    private void setCancelButtonVisibility(boolean isCancelRequired){
        if (cancelLayout != null) {
            if (isCancelRequired) {
                cancelLayout.setVisibility(View.VISIBLE);
            } else {
                cancelLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // A cancelled AsyncTask skips onPostExecute, so nothing is set on the view or added to the
        // cache after leaving. The back key and a newly chosen image cancel the download this way.
        if ((orgBitmapDownloadTask != null) && (orgBitmapDownloadTask.getStatus() != AsyncTask.Status.FINISHED))
        {
            orgBitmapDownloadTask.cancel(true);
        }
        super.onBackPressed();
    }

}
