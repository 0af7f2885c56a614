/*
 * Shows a captured photo or a scanned value for a form field before it is applied, and returns the
 * user's choice to the calling activity as a RESULT_OK Intent. onCreate reads the scan result,
 * field id, preview duration and on-load flag from the launching Intent. It then takes the field's
 * record value and any captured bitmap from ZCBaseUtil's shared user objects and shows either the
 * image or the text container. When a duration is given, a countdown timer rewrites the secondary
 * title each second and accepts the value by itself near the end. The toolbar's done and cancel
 * buttons can finish earlier, and the timer is kept in a field so onDestroy can stop it.
 */
package com.zoho.creator.form;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseUtil;

public class PreviewActivity extends ZCBaseActivity {

    private ProximaNovaTextView titleTextView;
    private ProximaNovaTextView fieldValue;
    private ImageView preViewImageView;
    private String scanResult;
    private String fieldId;
    private ZCField zcField;
    private ProximaNovaTextView secondaryTitle;
    /**
     * Seconds to show the preview before the value is set automatically; zero, which is also the
     * value when the extra is absent, hides the countdown row and turns off the automatic finish.
     */
    private int preViewDuration;
    private boolean isOnloadPreview = false;
    private LinearLayout preViewImageViewContainer;
    private Bitmap bitMap;
    private String secondaryTitleString = "";
    /**
     * True for photo fields; it picks the photo wording of the countdown message instead of the
     * value wording.
     */
    private boolean isCaptureTitle = false;
    private RelativeLayout preViewTextViewContainer;
    private LinearLayout secondaryTitleLayout;
    /**
     * Font scale last applied to this screen's views; onConfigurationChanged compares it with the
     * current system setting to detect a change.
     */
    private float activityFontScale = 0.0f;
    /**
     * Kept only so onDestroy can cancel a countdown that is still running; it stays null when no
     * duration was given.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Baseline for onConfigurationChanged; 1.0 is used when the system setting cannot be read.
        activityFontScale = Settings.System.getFloat(this.getContentResolver(), Settings.System.FONT_SCALE, 1.0f);

        Intent intent;
        // If the app process was killed, this restarts from the splash screen and the rest of
        // onCreate is skipped, so no views or fields below are set up.
        if (ZCBaseUtil.startAppFromSplashIfAppKilled(this)) {
            return;
        }
        ZCBaseUtil.setTheme(ZOHOCreator.INSTANCE.getCurrentApplication().getThemeColor(), this);

        setContentView(R.layout.activity_preview);
        Toolbar toolbar = findViewById(R.id.toolBar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ZCBaseUtil.setTitleBarFromTheme(this, toolbar, 2, "");

        // Only custom display is left enabled, so the visible title comes from the actionBarTitle
        // view set below and not from the action bar's own title.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        titleTextView = findViewById(R.id.actionBarTitle);


        intent = getIntent();

        if (intent.hasExtra("SCAN_RESULT")) {
            scanResult = getIntent().getExtras().getString("SCAN_RESULT");
        }


        if (intent.hasExtra("FIELD_ID")) {
            fieldId = getIntent().getExtras().getString("FIELD_ID");
        }

        if (intent.hasExtra("PREVIEW_DURATION")) {
            // getIntExtra falls back to 0, which means no timed preview.
            preViewDuration = getIntent().getIntExtra("PREVIEW_DURATION", 0);
        }

        // This flag is only passed back, under the same key, in every result Intent; the screen
        // does not otherwise act on it.
        isOnloadPreview = getIntent().getBooleanExtra("IS_ONLOAD_PERVIEW", false);

        fieldValue = findViewById(R.id.fieldVaue);
        preViewImageViewContainer = findViewById(R.id.preViewImageViewContainer);
        preViewTextViewContainer = findViewById(R.id.preViewTextViewContainer);
        preViewImageView = findViewById(R.id.preViewImageView);
        secondaryTitle = findViewById(R.id.secondaryTitle);
        secondaryTitle.setIsFixedFontSize(true);
        secondaryTitleLayout = findViewById(R.id.secondaryTitleLayout);

        // The record value is stored in ZCBaseUtil's shared user-object map under the field id.
        // When it is missing, neither container's visibility changes and zcField stays null, so
        // the done button then does nothing.
        ZCRecordValue zcRecordValue = (ZCRecordValue) ZCBaseUtil.getUserObject(fieldId);

        if (zcRecordValue != null) {
            zcField = zcRecordValue.getField();

            // Starts with the value wording and a fixed 10; on a timed preview, onTick replaces it
            // once the timer runs.
            secondaryTitle.setText(getString(R.string.form_qrandbarcodescanner_label_scannedvaluewillbeset, 10));

            titleTextView.setText(zcField.getDisplayName());

            if (ZCFieldType.isPhotoField(zcField.getType())) {

                preViewImageViewContainer.setVisibility(View.VISIBLE);
                preViewTextViewContainer.setVisibility(View.GONE);
                // The captured bitmap is stored under "CapturedImage" plus getFieldName(); if none
                // is stored, the image view is given null and shows nothing.
                Bitmap bitmap = (Bitmap) ZCBaseUtil.getUserObject("CapturedImage" + zcField.getFieldName());
                this.bitMap = bitmap;
                isCaptureTitle = true;
                preViewImageView.setImageBitmap(bitmap);

            } else {
                preViewImageViewContainer.setVisibility(View.GONE);
                preViewTextViewContainer.setVisibility(View.VISIBLE);
                isCaptureTitle = false;

                // The scanned text is shown in quotes with a space inside each quote, e.g. ABC is
                // displayed as " ABC ".
                fieldValue.setText("\" " + scanResult + " \"");
            }
        }

        if (preViewDuration == 0) {
            secondaryTitleLayout.setVisibility(View.GONE);
        } else {
            secondaryTitleLayout.setVisibility(View.VISIBLE);

            // Runs two seconds longer than the requested duration, and each tick shows
            // millisUntilFinished/1000 minus one. With a duration of 5 the timer lasts 7000 ms; a
            // tick at 4300 ms left shows 3. The first tick with 1000–1999 ms left sets the result
            // and finishes.
            CountDownTimer cdt = new CountDownTimer((preViewDuration + 2) * 1000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    if (isCaptureTitle) {
                        secondaryTitleString = getResources().getString(R.string.form_qrandbarcodescanner_label_scannedphotowillbeset, String.valueOf((millisUntilFinished / 1000) - 1));
                    } else {
                        secondaryTitleString = getResources().getString(R.string.form_qrandbarcodescanner_label_scannedvaluewillbeset, String.valueOf((millisUntilFinished / 1000) - 1));
                    }

                    secondaryTitle.setText(secondaryTitleString);

                    // Automatic acceptance always includes SCAN_RESULT, unlike the done button,
                    // which leaves it out for photo fields.
                    if(millisUntilFinished / 1000 == 1) {
                        Intent intent = new Intent();
                        intent.putExtra("SCAN_RESULT", scanResult);
                        intent.putExtra("FIELD_ID", fieldId);
                        intent.putExtra("IS_ONLOAD_PERVIEW", isOnloadPreview);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }

                // Left empty; finishing is done from onTick before the timer runs out.
                @Override
                public void onFinish() {

                }
            };

            cdt.start();
            countDownTimer = cdt;
        }

        // While this screen is shown, the hardware volume keys adjust the media stream.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setListenerForToolbarButtons(toolbar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the toolbar shows no menu items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onToggleOfflineAndOnlineMode(boolean isNetworkAvailable, boolean isOfflineModeAllowed) {

    }

    /**
     * Back is ignored. The screen can only be left through done, retake/scan-again, or the
     * countdown, and each of these sets a result.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        float currentFontScale = Settings.System.getFloat(this.getContentResolver(), Settings.System.FONT_SCALE, 1.0f);

        // Views are rescaled only when the system font scale differs from the one last applied;
        // the baseline is then updated so the same change is not applied twice.
        if (currentFontScale != activityFontScale) {
            ZCBaseUtil.changeDisplayMetricsForConfiguration(this, getResources().getConfiguration());
            ZCBaseUtil.updateFontSize(findViewById(R.id.preview_parent_layout), currentFontScale, activityFontScale);
            activityFontScale = currentFontScale;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // When ZCBaseUtil reports that the app configuration is out of step with the system, the
        // system configuration is passed through onConfigurationChanged to bring the screen back
        // in line.
        if (ZCBaseUtil.isAppConfigurationDifferentFromSystem(this)) {
            onConfigurationChanged(Resources.getSystem().getConfiguration());
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks, so onTick cannot call setResult or finish after the
        // activity has been destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Labels the toolbar's two buttons and attaches their listeners; it reads zcField, so it must
     * run after onCreate has tried to set it.
     */
    private void setListenerForToolbarButtons(Toolbar toolbar) {
        if (toolbar == null) {
            return;
        }

        RelativeLayout doneLayout = toolbar.findViewById(R.id.doneActionLayout);
        RelativeLayout cancelLayout = toolbar.findViewById(R.id.backCancelActionLayout);
        TextView saveTextView = doneLayout.findViewById(R.id.doneActionTextView);
        TextView cancelTextView = cancelLayout.findViewById(R.id.backCancelActionTextView);

        // The default labels (set now / retake) suit a photo field; non-photo fields get
        // scan-again instead, and a null zcField keeps retake.
        saveTextView.setText(getResources().getString(R.string.photo_preview_label_setnow));
        cancelTextView.setText(getResources().getString(R.string.ui_label_retake));

        if(zcField != null && !ZCFieldType.isPhotoField(zcField.getType())) {
            cancelTextView.setText(getResources().getString(R.string.form_qrandbarcodescanner_message_scanagain));
        }

        // Both labels are set again through ZCBaseUtil so that their caps follow the app's
        // toolbar-button setting.
        ZCBaseUtil.setTextAllCaps(cancelTextView, cancelTextView.getText().toString(), ZCBaseUtil.isToolbarButtonTextCaps());
        ZCBaseUtil.setTextAllCaps(saveTextView, saveTextView.getText().toString(), ZCBaseUtil.isToolbarButtonTextCaps());

        doneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no field loaded, the click is ignored and the activity stays open.
                if (zcField != null) {
                    if(ZCFieldType.isPhotoField(zcField.getType())) {
                        Intent intent = new Intent();
                        intent.putExtra("FIELD_ID", fieldId);
                        intent.putExtra("IS_ONLOAD_PERVIEW", isOnloadPreview);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("SCAN_RESULT", scanResult);
                        intent.putExtra("FIELD_ID", fieldId);
                        intent.putExtra("IS_ONLOAD_PERVIEW", isOnloadPreview);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });

        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // Retake also returns RESULT_OK; the caller tells it apart by IS_RETAKE set to
                    // true, and no SCAN_RESULT is sent.
                    Intent intent = new Intent();
                    intent.putExtra("FIELD_ID", fieldId);
                    intent.putExtra("IS_RETAKE", true);
                    intent.putExtra("IS_ONLOAD_PERVIEW", isOnloadPreview);
                    setResult(RESULT_OK, intent);
                    finish();
            }
        });

    }

}
