/*
 * Shows a live camera preview with an optional self-timer, flash, camera switch and gallery
 * picker, and returns the chosen image's file path to the calling activity as a result intent. The
 * flow is as follows. initialize reads the intent extras and wires the views, and onResume opens a
 * camera and hands it to the preview. A shutter tap passes through a focus check and then starts a
 * countdown or calls takePicture. The picture callback writes the JPEG bytes to a file and
 * finishes with RESULT_OK. The flags isSafeToTakePicture and isCapturing are shared by every
 * capture path and gate each takePicture call. Two listeners track the device pose: the
 * orientation listener computes the picture rotation, and the sensor listener computes an
 * orientation status that is returned with the picture.
 */
package com.zoho.creator.form.camera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zoho.creator.a.interfaces.AppPermissionRequestCallback;
import com.zoho.creator.form.R;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.AppPermissionsUtil;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Implements SensorEventListener so that onSensorChanged can classify device tilt into
 * cameraOrientation, which is sent back with a captured picture.
 */
public class CameraActivity extends Activity implements SensorEventListener {
  private View borderView;
  private View capture;
  private LinearLayout cameraPreview;
  /**
   * Created in initialize while mCamera is still null; each camera opened later is passed to it
   * through refreshCamera.
   */
  private CameraPreview mPreview;
  private Camera mCamera;
  /**
   * Updated as a side effect of findFrontFacingCamera and findBackFacingCamera whenever they find
   * a match, not only when a camera is opened.
   */
  private boolean isCameraFacingFront = false;
  private RelativeLayout switchCamera;
  /**
   * Set when a shutter tap is accepted; cleared on resume, when a countdown is cancelled, and when
   * a save does not complete.
   */
  private boolean isCapturing = false;

  private SensorManager sensorManager;
  private Sensor mySensor;

  private RelativeLayout gallery;
  private CameraAutoFocusView drawingView;

  private ProximaNovaTextView titleTextView;
  private ProximaNovaTextView timerTextView;

  private RelativeLayout titleLayout;
  private RelativeLayout footerlLayout;
  private String fieldId, compDisplayName;
  private RelativeLayout flashIconLayout;

  private Context myContext;

  /**
   * Countdown length in seconds: 3 when the self-timer extra is true, otherwise 0. It is static,
   * so every instance shares the last value written by initialize.
   */
  private static int timer = 0;
  /**
   * CameraInfo.facing value of the last camera matched by a find method; it is returned as
   * CAMERA_FACING.
   */
  private static int cameraFacing;
  /**
   * Set to 0 or 1 by onResume and chooseCamera, and -1 until one of them runs. It is read through
   * the static getter.
   */
  private static int currentCameraFacing = -1;

  private boolean isTimerEnabled, isImageFromGalleryEnabled, isCameraSwitchEnabled;

  private View timerView;
  /**
   * Stays -1 until the first orientation sensor event arrives, after which it holds 100, 101 or
   * 102.
   */
  int cameraOrientation = -1;
  /**
   * From the DEFAULT_CAMERA extra. 0 opens the back camera, falling back to the front camera; 1
   * opens the front camera; any other value leaves cameraId at -1.
   */
  private int defaultCamer = 0;
  private boolean isOnLoadCall = false;
  private boolean isFlashOn = false;
  /**
   * Every takePicture call checks this flag and clears it straight after. It is set true by
   * setSafeToTakePicture, by a successful flash toggle, and after a save that did not complete.
   */
  private boolean isSafeToTakePicture = false;

  private CountDownTimer countDownTimer;
  private boolean isTimerStoppedOnPause = false;
  /**
   * Picture rotation in degrees (0, 90, 180 or 270), kept current by the orientation listener and
   * applied in setcameraRotation.
   */
  int rotation = 0;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A true result ends onCreate before any view, sensor or camera setup.
    if (ZCBaseUtil.startAppFromSplashIfAppKilled(this)) {
      return;
    }

    setContentView(R.layout.activity_camera);
    // Keeps the display on while the preview or a countdown is showing.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    myContext = this;
    sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
    // This sensor feeds onSensorChanged; it is registered in onResume and unregistered in onPause.
    mySensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

    initialize();

    myOrientationEventListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
      @Override
      public void onOrientationChanged(int orientation) {
        // Rotation to apply to captured pictures for the current device orientation.
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
          return;
        }

        Camera.CameraInfo info = new Camera.CameraInfo();
        // Calling a find method here also rewrites cameraFacing, although to the facing that is
        // already current.
        Camera.getCameraInfo(isCameraFacingFront ? findFrontFacingCamera() : findBackFacingCamera(), info);
        // Rounds to the nearest quarter turn: 44 gives 0, 100 gives 90, and 315 gives 360, which
        // the modulo below folds back to 0.
        orientation = (orientation + 45) / 90 * 90;

        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
          // The front camera is mirrored, so device rotation is subtracted. For example, sensor
          // 270 and device 90 give (270 - 90 + 360) % 360 = 180.
          rotation = (info.orientation - orientation + 360) % 360;
        } else {  // back-facing camera
          // For example, sensor 90 and device 360 give (90 + 360) % 360 = 90.
          rotation = (info.orientation + orientation) % 360;
        }
      }
    };

    // If orientation cannot be detected, rotation stays 0 for every picture.
    if (myOrientationEventListener.canDetectOrientation()) {
      myOrientationEventListener.enable();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (myOrientationEventListener != null) {
      myOrientationEventListener.disable();
    }
  }

  OrientationEventListener myOrientationEventListener;

  /**
   * Runs just before each takePicture and needs mCamera to be open. It applies the current
   * rotation and picks the supported picture size with the largest width. With strict >, the first
   * of equal widths wins: widths 1920, 4000, 4000 select index 1. Any exception restores the size
   * that was current before.
   */
  private void setcameraRotation() {
    Camera.Parameters params = mCamera.getParameters();
    params.setRotation(rotation);
    Camera.Size currentPictureSize = params.getPictureSize();
    try {
      List<Camera.Size> sizes = params.getSupportedPictureSizes();
      int selectedSizeIndex = 0;
      if (sizes != null && sizes.size() > 0) {
        int maxWidth = 0;
        for (int i = 0; i < sizes.size(); i++) {
          Camera.Size size = sizes.get(i);
          if (size.width > maxWidth) {
            maxWidth = size.width;
            selectedSizeIndex = i;
          }
        }

        Camera.Size selectedSize = sizes.get(selectedSizeIndex);
        params.setPictureSize(selectedSize.width, selectedSize.height);
      }
    } catch (Exception ex) {
      params.setPictureSize(currentPictureSize.width, currentPictureSize.height);
    }
    mCamera.setParameters(params);
  }

  /**
   * Returns the id of the first front-facing camera, or -1 if there is none. On a match it also
   * sets isCameraFacingFront and cameraFacing.
   */
  private int findFrontFacingCamera() {
    int cameraId = -1;
    int numberOfCameras = Camera.getNumberOfCameras();
    for (int i = 0; i < numberOfCameras; i++) {
      Camera.CameraInfo info = new Camera.CameraInfo();
      Camera.getCameraInfo(i, info);
      if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
        cameraId = i;
        isCameraFacingFront = true;
        cameraFacing = info.facing;
        break;
      }
    }
    return cameraId;
  }

  /**
   * Mirror of findFrontFacingCamera for the back camera; a match clears isCameraFacingFront, which
   * is what makes the next switch choose the front camera.
   */
  private int findBackFacingCamera() {
    int cameraId = -1;
    int numberOfCameras = Camera.getNumberOfCameras();
    for (int i = 0; i < numberOfCameras; i++) {
      Camera.CameraInfo info = new Camera.CameraInfo();
      Camera.getCameraInfo(i, info);
      if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
        cameraId = i;
        isCameraFacingFront = false;
        cameraFacing = info.facing;
        break;
      }
    }
    return cameraId;
  }

  @Override
  public void onResume() {

    super.onResume();
    isCapturing = false;
    if (sensorManager != null) {
      sensorManager.registerListener(this, mySensor, SensorManager.SENSOR_DELAY_NORMAL);
    }
    // A device that reports zero cameras gets a toast and finish().
    if (!hasCamera(myContext)) {
      ZCToast.makeText(myContext, getResources().getString(R.string.form_mediafield_message_nocamera), Toast.LENGTH_LONG).show();
      finish();
    }

    // The camera is null on first start and after every onPause, because releaseCamera nulls it,
    // so this block reopens it on each resume.
    if (mCamera == null) {
      int cameraId = -1;

      // Holds a camera id or -1, not a count. This first lookup only decides whether the switch
      // control must be hidden.
      int noOfCameras = findFrontFacingCamera();
      if (noOfCameras < 0) {
        ZCToast.makeText(this, getResources().getString(R.string.form_mediafield_message_nofrontcamera), Toast.LENGTH_LONG).show();
        switchCamera.setVisibility(View.GONE);
      }
      // Example: with defaultCamer 0 on a device that has only a front camera, the back lookup
      // returns -1 and the front id is used instead.
      if (defaultCamer == 0) {
        noOfCameras = findBackFacingCamera();
        cameraId = noOfCameras;
        if (noOfCameras == -1) {
          cameraId = findFrontFacingCamera();
        }

      } else if (defaultCamer == 1) {
        noOfCameras = findFrontFacingCamera();
        cameraId = noOfCameras;
        if (noOfCameras == -1) {
          ZCToast.makeText(this, getResources().getString(R.string.form_mediafield_message_nofrontcamera), Toast.LENGTH_LONG).show();
        }
      }
      // Records the requested facing (0 or 1), not the facing of the camera that was actually
      // opened.
      currentCameraFacing = defaultCamer;
      try {
        mCamera = Camera.open(cameraId);
      } catch (Exception e) {
        // Failing to open the camera cancels the activity.
        setResult(Activity.RESULT_CANCELED);
        finish();
      }
      // The callbacks are recreated for each newly opened camera.
      mPicture = getPictureCallback();
      mShutterCallBack = getShutterCallBack();
      mPreview.refreshCamera(mCamera);
    }
    // A self-timer that onPause stopped starts again with the camera.
    if (isTimerStoppedOnPause) {
      isTimerStoppedOnPause = false;
      isCapturing = true;
      timerTextView.setVisibility(View.VISIBLE);
      timerView.setVisibility(View.VISIBLE);
      // start() runs the whole countdown again from its full length, not from the point where it
      // was cancelled.
      countDownTimer.start();
    }
  }

  /**
   * Must run before onResume, which uses mPreview, switchCamera, timerTextView and countDownTimer
   * created here. Extras that are absent leave their fields at defaults: false, 0 or null.
   */
  public void initialize() {
    FrameLayout mainLayout = (FrameLayout) findViewById(R.id.mainLayout);
    Intent intent = getIntent();
    if (intent.hasExtra("FIELD_ID")) {
      fieldId = intent.getExtras().getString("FIELD_ID");
    }
    if (intent.hasExtra("DEFAULT_CAMERA")) {
      defaultCamer = intent.getIntExtra("DEFAULT_CAMERA", 0);
    }
    if (intent.hasExtra("IS_CAMEAR_SWITCHING_ALLOWED")) {
      isCameraSwitchEnabled = intent.getBooleanExtra("IS_CAMEAR_SWITCHING_ALLOWED", false);
    }

    if (intent.hasExtra("IS_IMG_FROM_GALLERY_ALLOWED")) {
      isImageFromGalleryEnabled = intent.getBooleanExtra("IS_IMG_FROM_GALLERY_ALLOWED", false);
    }

    if (intent.hasExtra("IS_SELF_TIMER_ENABLED")) {
      isTimerEnabled = intent.getBooleanExtra("IS_SELF_TIMER_ENABLED", false);
    }
    if (intent.hasExtra("COMPONENT_DISP_NAME")) {
      compDisplayName = intent.getExtras().getString("COMPONENT_DISP_NAME");
    }
    if (intent.hasExtra("IS_ONLOAD_CALL")) {
      isOnLoadCall = intent.getExtras().getBoolean("IS_ONLOAD_CALL");
    }

    if (isTimerEnabled) {
      timer = 3;
    } else {
      timer = 0;
    }

    cameraPreview = (LinearLayout) findViewById(R.id.camera_preview);
    // mCamera is null at this point; onResume supplies the real camera through refreshCamera.
    mPreview = new CameraPreview(myContext, mCamera);
    cameraPreview.addView(mPreview);
    titleTextView = (ProximaNovaTextView) findViewById(R.id.titleTextView);
    timerTextView = (ProximaNovaTextView) findViewById(R.id.timerTextView);
    timerView = findViewById(R.id.selfTimerView);
    capture = findViewById(R.id.cameraShutter);
    capture.setOnClickListener(captureListener);
    switchCamera = (RelativeLayout) findViewById(R.id.cameraSwitchIconLayout);
    switchCamera.setOnClickListener(switchCameraListener);
    drawingView = (CameraAutoFocusView) findViewById(R.id.drawingView);
    mPreview.setDrawingView(drawingView);
    borderView = findViewById(R.id.borderView);
    flashIconLayout = (RelativeLayout) findViewById(R.id.flashIconLayout);

    gallery = (RelativeLayout) findViewById(R.id.albumIconLayout);
    gallery.setOnClickListener(galleryListener);
    footerlLayout = (RelativeLayout) findViewById(R.id.footer_layout);
    // An empty listener makes the footer clickable, so touches on it are consumed instead of
    // reaching the preview underneath.
    footerlLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
      }
    });
    titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
    // Same as the footer: taps on the title bar are absorbed.
    titleLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
      }
    });
    titleTextView.setText(compDisplayName);
    if (!isCameraSwitchEnabled) {
      switchCamera.setVisibility(View.GONE);
    } else {
      switchCamera.setVisibility(View.VISIBLE);
    }

    if (!isImageFromGalleryEnabled) {
      gallery.setVisibility(View.GONE);
    } else {
      gallery.setVisibility(View.VISIBLE);
    }

    //Find whether the camera has flash or not
    if (getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
      flashIconLayout.setVisibility(View.VISIBLE);
    } else {
      flashIconLayout.setVisibility(View.GONE);
    }
    final ProximaNovaTextView flashIconImageView = (ProximaNovaTextView) findViewById(R.id.flashIconImageView);
    flashIconLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Changing the flash cancels any running countdown and frees the shutter.
        cancelTimerIfRunning();
        // Captures stay blocked until turnOnFlash or turnOffFlash restarts the preview
        // successfully and sets the flag again.
        isSafeToTakePicture = false;
        if (isFlashOn) {
          isFlashOn = false;
          turnOffFlash();
          flashIconImageView.setText(getString(R.string.icon_flash_on));
        } else {
          isFlashOn = true;
          turnOnFlash();
          flashIconImageView.setText(getString(R.string.icon_flash_off));
        }
      }
    });

    // Lasts (timer + 2) seconds with one-second ticks, so timer 3 gives 5000 ms. The capture
    // happens inside onTick, and onFinish does nothing.
    countDownTimer = new CountDownTimer((timer + 2) * 1000, 1000) {

      @Override
      public void onTick(long millisUntilFinished) {

        // A tick whose whole-second value is s shows s - 1, so the visible count runs one below
        // the remaining seconds.
        timerTextView.setText("" + ((millisUntilFinished / 1000) - 1));
        // The tick where one whole second remains hides the countdown and takes the picture.
        if (millisUntilFinished / 1000 == 1) {
          timerTextView.setVisibility(View.GONE);
          timerView.setVisibility(View.GONE);
          setcameraRotation();
          try {
            // Clearing the flag after the call stops a second capture while the first is still
            // being processed.
            if (isSafeToTakePicture) {
              mCamera.takePicture(mShutterCallBack, null, mPicture);
              isSafeToTakePicture = false;
            }

          } catch (Exception e) {
            // A capture failure cancels the activity with RESULT_CANCELED and reports the
            // exception.
            ZCToast.makeText(getApplicationContext(), getResources().getString(R.string.form_error_failedtotakephoto), Toast.LENGTH_SHORT).show();
            setResult(Activity.RESULT_CANCELED);
            finish();
            ZOHOCreator.INSTANCE.addJAnalyticsNonFatelException("Failed to take picture on timer", e);
          }
        }
      }

      @Override
      public void onFinish() {

      }
    };
  }

  /**
   * Switching is attempted only when more than one camera exists; the current camera must be
   * released before chooseCamera opens the other one.
   */
  View.OnClickListener switchCameraListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      cancelTimerIfRunning();
      int numberOfCameras = Camera.getNumberOfCameras();
      if (numberOfCameras > 1) {
        releaseCamera();
        chooseCamera();
      }
    }
  };

  /**
   * With a positive timer, every accepted path starts the countdown instead of capturing directly.
   * The focus state decides whether capture waits for an autofocus pass first.
   */
  View.OnClickListener captureListener = new View.OnClickListener() {

    @Override
    @SuppressLint("NewApi")
    public void onClick(View v) {
      // This blocks repeated shutter taps and taps before capture is safe. isCapturing is cleared
      // on resume, when a countdown is cancelled, or when a save does not complete.
      if (!isCapturing && isSafeToTakePicture) {
        isCapturing = true;
      } else {
        return;
      }
      // If the preview already reports focus or infinity focus, no autofocus pass is needed.
      if (mPreview != null && (mPreview.isFocused() || mPreview.isFocusInfinity())) {
        if (timer > 0) {
          timerTextView.setVisibility(View.VISIBLE);
          timerView.setVisibility(View.VISIBLE);
          countDownTimer.start();
        } else {
          setcameraRotation();
          try {
            if (isSafeToTakePicture) {
              mCamera.takePicture(mShutterCallBack, null, mPicture);
              isSafeToTakePicture = false;
            }
          } catch (Exception e) {
            ZCToast.makeText(getApplicationContext(), getResources().getString(R.string.form_error_failedtotakephoto), Toast.LENGTH_SHORT).show();
            setResult(Activity.RESULT_CANCELED);
            finish();
            ZOHOCreator.INSTANCE.addJAnalyticsNonFatelException("Failed to take picture After focused", e);
          }
        }
      } else {

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Draws a 200-pixel square at the screen centre: a 1080x1920 display gives the rect (440,
        // 860, 640, 1060).
        int viewX = display.getWidth() / 2;
        int viewY = display.getHeight() / 2;

        final Rect focusRect = new Rect();
        focusRect.set(viewX - 100, viewY - 100, viewX + 100, viewY + 100);

        drawingView.setHaveTouch(true, focusRect);
        drawingView.invalidate();

        Handler handler = new Handler();
        // Clears the focus indicator after one second, whatever the outcome of the focus.
        handler.postDelayed(new Runnable() {
          @Override
          public void run() {
            drawingView.setHaveTouch(false, new Rect(0, 0, 0, 0));
            drawingView.invalidate();
          }
        }, 1000);

        if (mCamera != null) {
          // The success argument is not read, so capture proceeds whether or not focus was
          // achieved.
          mCamera.autoFocus(new Camera.AutoFocusCallback() {

            @Override
            public void onAutoFocus(boolean success, Camera cam) {
              if (timer > 0) {
                timerTextView.setVisibility(View.VISIBLE);
                timerView.setVisibility(View.VISIBLE);
                countDownTimer.start();
              } else {
                setcameraRotation();
                try {
                  if (isSafeToTakePicture) {
                    mCamera.takePicture(mShutterCallBack, null, mPicture);
                    isSafeToTakePicture = false;
                  }
                } catch (Exception e) {
                  ZCToast.makeText(getApplicationContext(), getResources().getString(R.string.form_error_failedtotakephoto), Toast.LENGTH_SHORT).show();
                  setResult(Activity.RESULT_CANCELED);
                  finish();
                  ZOHOCreator.INSTANCE.addJAnalyticsNonFatelException("Failed to take picture auto focus", e);
                }
              }
            }
          });
        }
      }
    }
  };

  /**
   * Opens the camera facing away from the current one, based on isCameraFacingFront; the caller
   * must release the current camera first. If no camera with the other facing is found, nothing is
   * opened and mCamera stays null.
   */
  public void chooseCamera() {
    if (isCameraFacingFront == true) {
      int backCameraId = findBackFacingCamera();
      if (backCameraId >= 0) {
        currentCameraFacing = 0;
        mCamera = Camera.open(backCameraId);
        Camera.Parameters params = mCamera.getParameters();
        mPicture = getPictureCallback();
        mShutterCallBack = getShutterCallBack();
        mPreview.refreshCamera(mCamera);
      }
    } else {

      int frontCameraId = findFrontFacingCamera();
      if (frontCameraId >= 0) {
        currentCameraFacing = 1;
        mCamera = Camera.open(frontCameraId);
        Camera.Parameters params = mCamera.getParameters();
        mPicture = getPictureCallback();
        mShutterCallBack = getShutterCallBack();
        mPreview.refreshCamera(mCamera);
      }
    }

  }

  @Override
  protected void onPause() {

    // Sensor updates stop, any countdown is stopped, and the camera is released so it is free
    // while the activity is in the background.
    super.onPause();
    if (sensorManager != null) {
      sensorManager.unregisterListener(this);
    }
    // Must be read before cancelTimerIfRunning, because that method hides timerView and the state
    // would be lost.
    isTimerStoppedOnPause = timerView.getVisibility() == View.VISIBLE;
    cancelTimerIfRunning();
    releaseCamera();
  }

  private boolean hasCamera(Context context) {
    if (Camera.getNumberOfCameras() == 0) {
      return false;
    } else {
      return true;
    }
  }

  private Camera.PictureCallback mPicture;

  /**
   * data is the JPEG buffer, because takePicture passes this callback as its third (JPEG)
   * argument.
   */
  private Camera.PictureCallback getPictureCallback() {
    Camera.PictureCallback picture = new Camera.PictureCallback() {

      @Override
      public void onPictureTaken(byte[] data, Camera camera) {
        // A null file or null data goes to the else branch, which re-enables the shutter without
        // finishing.
        File pictureFile = CameraUtil.getOutputMediaFile(myContext);
        if (pictureFile != null && data != null) {
          FileOutputStream fos = null;
          try {
            fos = new FileOutputStream(pictureFile);
            fos.write(data);
          } catch (IOException e) {
            ZCToast.makeText(getApplicationContext(), getResources().getString(R.string.form_error_failedtotakephoto), Toast.LENGTH_SHORT).show();
            isSafeToTakePicture = true;
            isCapturing = false;
            mPreview.refreshCamera(mCamera);
            return;
          } finally {
            // Errors while closing the stream are ignored; the write has already succeeded or
            // failed by this point.
            try {
              if (fos != null) {
                fos.close();
              }
            } catch (IOException e) {
            }
          }

          // The result carries the file path, field id, CameraInfo facing, on-load flag and the
          // 100/101/102 orientation status.
          Intent intent = new Intent();
          intent.putExtra("CAPTURED_IMAGE_FILE_PATH", pictureFile.getAbsolutePath());
          intent.putExtra("FIELD_ID", fieldId);
          intent.putExtra("CAMERA_FACING", cameraFacing);
          intent.putExtra("IS_ONLOAD_CALL", isOnLoadCall);
          intent.putExtra("CAMERA_ORIENTATION", cameraOrientation);
          setResult(Activity.RESULT_OK, intent);
          finish();

          mPreview.refreshCamera(mCamera);
        } else {
          isSafeToTakePicture = true;
          isCapturing = false;
        }
      }
    };
    return picture;
  }

  private Camera.ShutterCallback mShutterCallBack;

  /**
   * Flashes borderView for 150 ms as visual feedback that the shutter fired.
   */
  private Camera.ShutterCallback getShutterCallBack() {
    Camera.ShutterCallback shutterCallBack = new Camera.ShutterCallback() {

      @Override
      public void onShutter() {
        borderView.setVisibility(View.VISIBLE);
        Handler handle = new Handler();
        handle.postDelayed(new Runnable() {
          @Override
          public void run() {
            borderView.setVisibility(View.GONE);
          }
        }, 150);
      }
    };
    return shutterCallBack;
  }

  View.OnClickListener galleryListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // Opening the gallery also cancels a running countdown.
      cancelTimerIfRunning();
      AppPermissionRequestCallback permissionCallback = new AppPermissionRequestCallback() {
        @Override
        public void onPermissionGranted() {
          Intent intent = new Intent(Intent.ACTION_PICK,
              MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
          // Request code 1 is the value onActivityResult checks.
          startActivityForResult(intent, 1);
        }

        @Override
        public void onPermissionRequestDenied() {
        }
      };
      // When checkAppPermission returns true, the picker is opened at once through the same
      // callback.
      if (AppPermissionsUtil.checkAppPermission(CameraActivity.this, null, 103, 211, true, false, null, permissionCallback))
        permissionCallback.onPermissionGranted();
    }
  };

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Only the request code is checked; a null intent returns without setting a result, so the
    // camera stays open.
    if (requestCode == 1) {
      if (null != data) {
        Uri selectedImage = data.getData();
        // The MediaStore DATA column yields a file-system path for the picked image.
        String[] filePathColumn = {MediaStore.Images.Media.DATA};

        Cursor cursor = getContentResolver().query(selectedImage,
            filePathColumn, null, null, null);
        if (cursor == null) {
          return;
        }

        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        // An empty cursor or a missing column closes the cursor and leaves the activity open.
        if (!cursor.moveToFirst() || columnIndex < 0) {
          cursor.close();
          return;
        }
        String picturePath = cursor.getString(columnIndex);
        cursor.close();
        Intent intent = new Intent();
        intent.putExtra("CAPTURED_IMAGE_FILE_PATH", picturePath);
        intent.putExtra("FIELD_ID", fieldId);
        // Gallery results set IS_FROM_CAMERA to true and include no CAMERA_FACING or
        // CAMERA_ORIENTATION extras.
        intent.putExtra("IS_FROM_CAMERA", true);
        intent.putExtra("IS_ONLOAD_CALL", isOnLoadCall);
        setResult(Activity.RESULT_OK, intent);
        finish();
      }
    }
  }

  /**
   * Nulling the field is what lets onResume detect that a new camera must be opened.
   */
  private void releaseCamera() {
    if (mCamera != null) {
      mCamera.release();
      mCamera = null;
    }
  }

  /**
   * Chooses which orientation-sensor value measures tilt from the display rotation, with the sign
   * flipped at 180 and 270. A tilt within ±45 gives 100, below -45 gives 102, and above 45 gives
   * 101; exactly ±45 keeps the initial 100. For example, at ROTATION_0 a value[2] of 60 gives 101.
   */
  @Override
  public void onSensorChanged(SensorEvent event) {
    if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
      float y = 0.0f;
      float orientation = 0;
      switch (getWindowManager().getDefaultDisplay().getRotation()) {
        case Surface.ROTATION_0:
          y = event.values[2];
          orientation = event.values[1];
          break;
        case Surface.ROTATION_90:
          y = event.values[1];
          orientation = event.values[2];
          break;
        case Surface.ROTATION_180:
          y = -event.values[2];
          orientation = event.values[1];
          break;
        case Surface.ROTATION_270:
          y = -event.values[1];
          orientation = event.values[2];
          break;
      }
      int orientationStatus = 100;
      if (y < 45 && y > -45) {
        orientationStatus = 100;
      } else if (y < -45) {
        orientationStatus = 102;
      } else if (y > 45) {
        orientationStatus = 101;
      }
      if (cameraOrientation != orientationStatus) {
        cameraOrientation = orientationStatus;
      }
    }
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {
  }

  public static int getCurrentCameraFacing() {
    return currentCameraFacing;
  }

  @Override
  public void onConfigurationChanged(Configuration config) {
    super.onConfigurationChanged(config);
  }

  /**
   * Torch mode keeps the light on during the preview. The preview is restarted and captures are
   * allowed again only once that succeeds.
   */
  private void turnOnFlash() {
    try {
      if (mCamera != null) {
        Camera.Parameters p = mCamera.getParameters();
        p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        mCamera.setParameters(p);
        mCamera.startPreview();
        isSafeToTakePicture = true;
      }
    } catch (Exception e) {
      ZCToast.makeText(getApplicationContext(), getResources().getString(R.string.form_error_failedtotakephoto), Toast.LENGTH_SHORT).show();
      setResult(Activity.RESULT_CANCELED);
      finish();
      ZOHOCreator.INSTANCE.addJAnalyticsNonFatelException("Failed to start preview", e);
    }
  }

  /**
   * Turns the flash off the same way, restarting the preview before captures are allowed again.
   */
  private void turnOffFlash() {
    try {
      if (mCamera != null) {
        Camera.Parameters p = mCamera.getParameters();
        p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        mCamera.setParameters(p);
        mCamera.startPreview();
        isSafeToTakePicture = true;
      }
    } catch (Exception e) {
      ZCToast.makeText(getApplicationContext(), getResources().getString(R.string.form_error_failedtotakephoto), Toast.LENGTH_SHORT).show();
      setResult(Activity.RESULT_CANCELED);
      finish();
      ZOHOCreator.INSTANCE.addJAnalyticsNonFatelException("Failed to start preview", e);
    }
  }

  @Override
  public void onBackPressed() {
    cancelTimerIfRunning();
    // For an on-load call, the result code 1 (RESULT_FIRST_USER) is sent with an empty path;
    // super.onBackPressed then closes the activity in either case.
    if (isOnLoadCall) {
      Intent intent = new Intent();
      intent.putExtra("CAPTURED_IMAGE_FILE_PATH", "");
      intent.putExtra("FIELD_ID", fieldId);
      setResult(1, intent);
      finish();
    }
    super.onBackPressed();
  }

  /**
   * Public so other classes can mark the camera ready for a capture.
   */
  public void setSafeToTakePicture(boolean isSafeToTakePicture) {
    this.isSafeToTakePicture = isSafeToTakePicture;
  }

  /**
   * Exposes whether a capture or countdown is in progress.
   */
  public boolean isCapturing() {
    return isCapturing;
  }

  /**
   * Hides the countdown views and lets the shutter be used again. Cancelling a timer that is not
   * running has no further effect.
   */
  private void cancelTimerIfRunning() {
    if (countDownTimer != null) {
      isCapturing = false;
      timerTextView.setVisibility(View.GONE);
      timerView.setVisibility(View.GONE);
      countDownTimer.cancel();
    }
  }
}
