/*
 * Shows an image field's picture full screen in a dialog with zoom through TouchImageView, where
 * tapping the image shows or hides a back button. onCreate picks the best bitmap it can find: a
 * cached original from the hosting FormFragment, then one decoded from the record's file path. If
 * both fail, it starts OriginalBitmapDownloadTask and shows the constructor's bitmap meanwhile.
 * The back button and the back key both cancel that task before the dialog closes.
 */
package com.zoho.creator.form;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ortiz.touch.TouchImageView;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.uibase.ProximaNovaTextView;

public class ImageViewerDialog extends Dialog {

  private ImageViewerForFileUploadActivity.OriginalBitmapDownloadTask originalImageLoadTask;
  private TouchImageView previewImageview = null;

  private boolean isVisible = false;
  private final Handler mWebViewHandler = new Handler();
  private ProximaNovaTextView backImageView = null;
  private Bitmap bitmap = null;
  private Context context = null;

  private ZCRecordValue recordValue;

  public ImageViewerDialog(@NonNull Context context, int themeResId, Bitmap bitmap, ZCRecordValue recordValue) {
    super(context, themeResId);
    this.context = context;
    this.bitmap = bitmap;
    this.recordValue = recordValue;
  }

  /**
   * Reapplies the hide-navigation and full-screen flags and makes the image clickable;
   * mShowPart2Runnable does the same and also sets isVisible.
   */
  private final Runnable mHideRunnable = new Runnable() {
    @Override
    @SuppressLint("InlinedApi")
    public void run() {
      previewImageview.setSystemUiVisibility(
              View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                      View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                      View.SYSTEM_UI_FLAG_FULLSCREEN); // hide status bar
      previewImageview.setClickable(true);
    }
  };

  private final Runnable mShowPart2Runnable = new Runnable() {
    @Override
    public void run() {
      isVisible = true;
      previewImageview.setSystemUiVisibility(
              View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                      View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                      View.SYSTEM_UI_FLAG_FULLSCREEN); // hide status bar

      previewImageview.setClickable(true);
    }
  };

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.full_screen_image_viewer_dialog_layout);
    isVisible = true;
    previewImageview = (TouchImageView) findViewById(R.id.previewImageview);
    backImageView = (ProximaNovaTextView) findViewById(R.id.toolbar_back_imageview);
    backImageView.setTextColor(Color.WHITE);
    backImageView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            cancelAsyncTask();
            dismiss();
        }
    });

    previewImageview.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        toggle();
      }
    });

    // setStatusBarColor exists only from API 21; the layout flag lets the image draw behind the
    // status bar.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        getWindow().setStatusBarColor(context.getResources().getColor(android.R.color.transparent));
    }
    previewImageview.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    Fragment fragment = null;
    FormFragment formFragment = null;
    Bitmap originalBitmap = null;
    // With a record value, context must be an AppCompatActivity because of the cast. The cache is
    // read only when fragment_place holds a FormFragment that has a cache key for this field.
    if (context != null && recordValue != null) {
        FragmentManager fm = ((AppCompatActivity)context).getSupportFragmentManager();
        fragment = fm.findFragmentById(R.id.fragment_place);
        if (fragment instanceof FormFragment) {
            formFragment = (FormFragment)fragment;
            if (formFragment.getCacheKeyForBitmap(recordValue.getField()) != null){
                originalBitmap = formFragment.getBitmapFromCache(formFragment.getCacheKeyForBitmap(recordValue.getField()));
            }
        }
    }

    previewImageview.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
      @Override
      public void onSystemUiVisibilityChange(int visibility) {
        // OR-ing in FLAG_FULLSCREEN leaves visibility unchanged only when that bit is already set,
        // so this tests for full-screen mode.
        if ((visibility | View.SYSTEM_UI_FLAG_FULLSCREEN) == visibility) {
          isVisible = true;
          if (backImageView != null) {
            backImageView.setVisibility(View.GONE);
          }
        } else {
          isVisible = false;
          if (backImageView != null) {
            backImageView.setVisibility(View.VISIBLE);
          }
        }
      }
    });
    // The file path is tried only after a cache miss, and getFilePath() must not return null here.
    if(originalBitmap == null && recordValue != null && !recordValue.getFilePath().isEmpty()){
          originalBitmap = ZCFormUtil.getFinalImageFromPath(recordValue.getFilePath());
    }
    // With a null recordValue no task starts and originalImageLoadTask stays null.
    if (originalBitmap == null) {
      if (recordValue != null) {
        originalImageLoadTask = new ImageViewerForFileUploadActivity.OriginalBitmapDownloadTask(recordValue.getField(), previewImageview, formFragment);
        originalImageLoadTask.execute();
      }
      previewImageview.setImageBitmap(bitmap);
    } else {
      previewImageview.setImageBitmap(originalBitmap);
    }
    // The dialog opens with the back button hidden and isVisible false, so the first tap goes
    // through showSystemBar and shows it, and the next tap hides it.
    isVisible = false;
    if (backImageView != null) {
      backImageView.setVisibility(View.GONE);
    }
  }

  public void toggle() {
    if (isVisible) {
      hideSystemBar();
    } else {
      showSystemBar();
    }
  }

  private void hideSystemBar() {
    isVisible = false;
    if (backImageView != null) {
      backImageView.setVisibility(View.GONE);
    }
  }

  @SuppressLint("InlinedApi")
  private void showSystemBar() {
    isVisible = true;
    if (backImageView != null) {
      backImageView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Does nothing when no task was started or it has finished; otherwise it cancels the task with
   * interruption allowed.
   */
  public void cancelAsyncTask() {
    if (originalImageLoadTask != null) {
      if (originalImageLoadTask.getStatus() != AsyncTask.Status.FINISHED) {
        originalImageLoadTask.cancel(true);
      }
    }
  }

  @Override
  public void onBackPressed() {
    cancelAsyncTask();
    super.onBackPressed();
  }
}
