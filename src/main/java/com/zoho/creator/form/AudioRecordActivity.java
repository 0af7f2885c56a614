/*
 * Records one audio clip for a form field, up to a time limit taken from the launching intent. The
 * field and its form layout are looked up by field id. Each record or resume click starts a
 * MediaRecorder segment into one cache file through StartRecordTask. Each pause or stop runs
 * PauseRecordTask, which stops the recorder and appends that segment to the target file. A 100 ms
 * Handler tick counts elapsed time and ends the session when the limit is reached. Stopping,
 * whether by button, back confirmation or the limit, starts the background upload, updates the
 * form layout's duration and finishes with RESULT_OK and the field id.
 */
package com.zoho.creator.form;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCForm;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.AppPermissionsUtil;
import com.zoho.creator.uibase.ProximaNovaTextStyle;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseUtil;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class AudioRecordActivity extends ZCBaseActivity {

	private ZCApplication zcApp;
	/**
	 * Created anew by each StartRecordTask and released by PauseRecordTask, so it refers to the
	 * current segment's recorder or to the last released one.
	 */
	private MediaRecorder mMediaRecorder = null;
	/**
	 * Path that every segment is appended to; recording only starts when the intent supplied it.
	 */
	private String targetFile = null;
	/**
	 * True while a segment is being captured and false while paused; the timer only reposts itself
	 * while this is true, so elapsed time stops counting during a pause.
	 */
	private boolean pause = false;
	private ZCField zcField;
	private ZCFieldlLayoutAndroid zcFieldLayout;
	ProximaNovaTextView decreasingTimerFormLayout;
	int increasecount = 0;
	/**
	 * Milliseconds counted by the timer, 100 per tick; reaching duration ends the session.
	 */
	int pro = 0;
	/**
	 * Whole seconds counted, one per ten ticks; used for the countdown label and for the final
	 * length shown in the form.
	 */
	int decreasecount = 0;
	/**
	 * Recording limit in milliseconds from RECORD_DURATION; with 0 the first timer tick already
	 * ends the session.
	 */
	private int duration;
	private ProximaNovaTextView durationTimerTextView;
	LinearLayout playBackLayout;
	LinearLayout playBackLayoutContainer;
	RelativeLayout fieldValueBeforeSelect;
	LinearLayout recordBtnLayout;
	ProximaNovaTextView pauseOrRecordTextview;
	/**
	 * Tick counter from 0 to 9 that turns ten 100 ms ticks into one second.
	 */
	int tmp = 0;
	Handler handler = new Handler();
	SeekBarForRecording seekBarForRecording = null;
	/**
	 * True whenever no recording session is running; onBackPressed only asks for confirmation
	 * while it is false.
	 */
	boolean stop = true;
	/**
	 * Set once stopping begins, so later record or resume clicks do nothing.
	 */
	boolean isStopRecordingCalled = false;
	
	@Override
	protected void onToggleOfflineAndOnlineMode(boolean isOnlineBranch,
			boolean onCreateMethodCall) {
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Returns early when the app process was restarted and the splash flow takes over, so none
		// of the state below is set up.
		if(ZCBaseUtil.startAppFromSplashIfAppKilled(AudioRecordActivity.this)){
			return;
		}
		zcApp = ZOHOCreator.INSTANCE.getCurrentApplication();
		ZCBaseUtil.setTheme(zcApp.getThemeColor(),this);
		setContentView(R.layout.activity_audio_record);
		Toolbar toolbar = (Toolbar)findViewById(R.id.toolBarAudioRecord);
		toolbar.setTitle("");
		setSupportActionBar(toolbar);

		ZCBaseUtil.setTitleBarFromTheme(AudioRecordActivity.this,toolbar,1,"");
		setListenerForToolbarButtons(toolbar);
		ProximaNovaTextView actionBarTitle = (ProximaNovaTextView)toolbar.findViewById(R.id.actionBarTitle);
		actionBarTitle.setTextStyle(ProximaNovaTextStyle.SEMI_BOLD);
		actionBarTitle.setText(getResources().getString(R.string.ui_label_audio));
		String fieldId = "";

		if(getIntent().hasExtra("AUDIO_TITLE")) {
			getIntent().getExtras().getString("AUDIO_TITLE");
		}
		if(getIntent().hasExtra("RECORD_DURATION")) {
			duration =(getIntent().getIntExtra("RECORD_DURATION", 0));
		}
		if(getIntent().hasExtra("AUDIO_TARGET_FILE")) {
			targetFile = getIntent().getExtras().getString("AUDIO_TARGET_FILE");
		}
		if(getIntent().hasExtra("AUDIO_FIELD_ID")) {
			fieldId = getIntent().getExtras().getString("AUDIO_FIELD_ID");
		}
		// The field and its form layout arrive through a shared object store keyed by a prefix
		// plus the field id, not through the intent.
		zcField = (ZCField) ZCBaseUtil.getUserObject("AUDIO_FIELD_OBJECT"+fieldId);
		zcFieldLayout = (ZCFieldlLayoutAndroid) ZCBaseUtil.getUserObject("AUDIO_FIELD_LAYOUT"+fieldId);
		// Get the Tooltip Type and accordingly show the view...
		if(getIntent().getIntExtra("Tooltip_Type",0) == 1){
			ProximaNovaTextView toolTipTextView = (ProximaNovaTextView) findViewById(R.id.ToolTipTextView);
			toolTipTextView.setVisibility(View.VISIBLE);
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			float densityDpi = metrics.density;
			int paddingValue = (int)(5 * densityDpi);
			toolTipTextView.setPadding((int) (10*densityDpi), paddingValue, paddingValue, paddingValue);
			toolTipTextView.setBackgroundColor(Color.parseColor("#707070"));
			toolTipTextView.setText(getIntent().getStringExtra("Tooltip_Message"));
			toolTipTextView.setTextColor(Color.parseColor("#FFFFFF"));
		}

		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// These views belong to the form's field layout, not to this screen; they are switched to
		// the playback state when recording ends.
		fieldValueBeforeSelect = (RelativeLayout) zcFieldLayout.findViewById(R.id.fieldValueBeforeSelect);
		playBackLayout = (LinearLayout) zcFieldLayout.findViewById(R.id.playBackLayout);
		playBackLayoutContainer = (LinearLayout) zcFieldLayout.findViewById(R.id.playBackLayoutContainer);
		decreasingTimerFormLayout = (ProximaNovaTextView) zcFieldLayout.findViewById(R.id.durationTextview);
		durationTimerTextView = (ProximaNovaTextView) findViewById(R.id.durationTimerTextView);

		// Shows the full limit as m:ss. For 90000 ms the minutes are 1 and the seconds 90 − 60 =
		// 30, before the rounded sub-second remainder is added.
		durationTimerTextView.setText(String.format("%01d:%02d",
		TimeUnit.MILLISECONDS.toMinutes(duration),
		TimeUnit.MILLISECONDS.toSeconds(duration) - 
		TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration))+
		ZCBaseUtil.roundOffValueToSecondsFromMilliseconds((int)(TimeUnit.MILLISECONDS.toMillis(duration) % 1000)) ));

		LinearLayout pauseBtnLayout = (LinearLayout) findViewById(R.id.pauseBtnLayout);
		LinearLayout stopBtnLayout = (LinearLayout) findViewById(R.id.stopButtonLayout);
		recordBtnLayout = (LinearLayout) findViewById(R.id.recordBtnLayout);
		LinearLayout recordingStateLayout = (LinearLayout) findViewById(R.id.recordingStateLayout);
		pauseOrRecordTextview = (ProximaNovaTextView) findViewById(R.id.pauseOrRecordTextview);

		seekBarForRecording = new SeekBarForRecording(durationTimerTextView);
		recordBtnLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				zcFieldLayout.setExitAlertInZCFieldLayoutAndroid(true);
				 // Once stopping has begun, a new session must not start.
				 if( isStopRecordingCalled ) {
					return;
				}

				 { // Record audio permission
					 // When the permission is missing this returns; onRequestPermissionsResult
					 // clicks this button again once request code 1 comes back fully granted.
					 if( AppPermissionsUtil.checkAppPermission(AudioRecordActivity.this, null, 101, 1,true) ){
						
					 }else{
						 return ;	
					 }
				 }

				// Without a field or target file nothing is recorded, but the timer below still
				// starts.
				if(zcField != null && targetFile != null) {
					recordBtnLayout.setVisibility(View.GONE);
					recordingStateLayout.setVisibility(View.VISIBLE);

					zcField.getRecordValue().setFilePath(targetFile);
					zcField.getRecordValue().setFileSelected(true);
					// Marks capture as running, so the pause button's next click pauses; the
					// counters are reset so the countdown starts from the full limit.
					pause = true;
					pro=0;
					decreasecount = 0;
					increasecount = 0;
					new StartRecordTask().execute();
				}
				// Marks a session as running, which makes back presses ask before leaving; the
				// timer is then restarted with any pending tick removed first.
				stop = false;
				if(seekBarForRecording != null) {
					seekBarForRecording.removeCallBacksAndStart();
				}
			}

		});
		pauseBtnLayout.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// False means the last segment was already appended, so this click resumes by
				// recording a new segment; true means capture is running and this click ends the
				// segment.
				if( ! pause ) { // not paused
					if( isStopRecordingCalled ) {
						return;
					}
					pauseBtnLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.audio_pause_btn_bg));
					pauseOrRecordTextview.setText(getResources().getString(R.string.ui_label_pause));
					pause = true;
					new StartRecordTask().execute();
				} else { // paused
					pauseBtnLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.audio_record_btn_bg));
					pauseOrRecordTextview.setText(getResources().getString(R.string.ui_label_record));
					pause = false;
					// Stops the recorder and appends the segment; with no argument the task does
					// not upload.
					new PauseRecordTask().execute();
				}
				
				// Both branches post one immediate tick; when pausing, that tick does not repost
				// because pause is now false.
				stop = false;
				if(seekBarForRecording != null) {
					seekBarForRecording.removeCallBacksAndStart();
				}

			}

		});
		stopBtnLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				stopRecording();

			}

		});

	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		
		// Counts as granted only when results exist and every entry is PERMISSION_GRANTED; an
		// empty array counts as denied.
		boolean permissionsGranted = grantResults.length > 0;
		for(int permissionResult : grantResults) {
			if(permissionResult != PackageManager.PERMISSION_GRANTED) {
				permissionsGranted = false;
				break;
			}
		}
		if(requestCode == 1 && permissionsGranted) {
			// Retries the record click now that the permission is there.
			recordBtnLayout.performClick();
		}
	}
	@Override
	public void onBackPressed() {
		// During a session, leaving requires confirmation; only the positive button stops and
		// finishes, through stopRecording.
		if(!stop) {
			final AlertDialog dialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(AudioRecordActivity.this, "", getResources().getString(R.string.form_audiofield_message_doyouwanttostoprecording),getResources().getString(R.string.ui_label_ok));
			View b = ZCBaseUtil.getAlertDialogButton(dialog, AlertDialog.BUTTON_POSITIVE);
			b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					stopRecording();
					dialog.dismiss();
				}
			});
		} else {
			// Blocks any later record click while the activity closes.
			isStopRecordingCalled = true;
			super.onBackPressed();
		}


	}

	/**
	 * Every segment is recorded into this same cache file and appended to the target by
	 * PauseRecordTask before the next StartRecordTask, queued after it, reuses the path.
	 */
	String getTemporaryFileName() {
		return getCacheDir().getAbsolutePath()+File.separator+"tmprecord";
	}

	private void appendToFile(String audioFile,String tempFile) {
		ZCFormUtil.appendAudioFiles(audioFile, tempFile);
		
	}

	private void startBackgroundUpload() {
		// Re-marks the value as selected and hands it to the form's background upload together
		// with the current network state.
		zcField.getRecordValue().setFileSelected(true);
		ZCForm.initiateBackgroundFileUpload(zcField.getRecordValue(), zcFieldLayout.getFragment().getLoadedForm(), ZCBaseUtil.isNetworkAvailable(AudioRecordActivity.this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any queued timer tick so it cannot run after the activity is gone.
		if(seekBarForRecording != null) {
			seekBarForRecording.removeCallBacks();
		}
	}

	private void stopRecording(){
		isStopRecordingCalled = true;
		// The button label shows the state: reading pause means a segment is still recording, so
		// the task stops it, appends it and then uploads.
		if(pauseOrRecordTextview.getText().equals(getString(R.string.ui_label_pause))) {
			pause = false;
			new PauseRecordTask().execute(true);
		} else {
			// Tasks run one at a time, so this uploads after any segment still being appended.
			new AsyncTask<Object, Void, Void>() {
				@Override
				protected Void doInBackground(Object... params) {
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					startBackgroundUpload();
				}
			}.execute();
		}

		// Writes the elapsed whole seconds to the form field as m:ss; 75 counted seconds give
		// 1:15.
		decreasingTimerFormLayout.setText(String.format("%01d:%02d",
		TimeUnit.MILLISECONDS.toMinutes(decreasecount*1000),
		TimeUnit.MILLISECONDS.toSeconds(decreasecount*1000) - 
		TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(decreasecount*1000))));

		pro=0;
		decreasecount = 0;
		increasecount = 0;
		// Switches the form field layout from its empty state to its playback views.
		fieldValueBeforeSelect.setVisibility(View.GONE);
		playBackLayout.setVisibility(View.VISIBLE);
		playBackLayoutContainer.setVisibility(View.VISIBLE);

		stop = true;

		// The result carries the same field id the activity was launched with.
		Intent intent = new Intent();
		String fieldId = "";
		if(getIntent().hasExtra("AUDIO_FIELD_ID")) {
			fieldId = getIntent().getExtras().getString("AUDIO_FIELD_ID");
		}
		intent.putExtra("AUDIO_FIELD_ID", fieldId);
		setResult(RESULT_OK, intent);
		AudioRecordActivity.this.finish();

	}

	private void setListenerForToolbarButtons(Toolbar toolbar){

		//Set Listener For Back Button
		if(toolbar != null){
			RelativeLayout backCancelActionLayout = (RelativeLayout) toolbar.findViewById(R.id.backCancelActionLayout);
			backCancelActionLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		}
	}

	/**
	 * Runs prepare and start off the UI thread. On failure the recorder is released, and the
	 * exception is returned and printed; nothing else reacts to it.
	 */
	class StartRecordTask extends AsyncTask<Object, Void, Exception> {

		@SuppressLint("NewApi")
		@Override
		protected Exception doInBackground(Object... params) {
			Exception ex = null;
			// Setter order follows MediaRecorder's required sequence: source, then output format,
			// then output file and encoder, all before prepare.
			mMediaRecorder = new MediaRecorder();
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
			mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mMediaRecorder.setOutputFile(getTemporaryFileName());
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

			try {
				mMediaRecorder.prepare();
				mMediaRecorder.start();
			} catch (IOException | RuntimeException e) {
				ex = e;
				mMediaRecorder.release();
			}
			return ex;
		}

		@Override
		protected void onPostExecute(Exception ex) {
			super.onPostExecute(ex);
			if (ex != null) {
				ex.printStackTrace();
			}
		}

	}

	/**
	 * Ends the current segment and appends it to the target file in the background; any argument
	 * to execute makes it start the upload afterwards on the UI thread.
	 */
	class PauseRecordTask extends AsyncTask<Object, Void, Exception> {
		private boolean uploadAfterAppend = false;

		@Override
		protected Exception doInBackground(Object... params) {
			uploadAfterAppend = params.length > 0;
			Exception ex = null;
			try {
				mMediaRecorder.stop();
				mMediaRecorder.release();
			} catch (Exception e) {
				ex = e;
				ex.printStackTrace();
				mMediaRecorder.release();
			}
			// A segment whose stop failed is not appended, so its temporary file never reaches the
			// target.
			if(ex == null) {
				appendToFile(targetFile, getTemporaryFileName());
			}
			return ex;
		}

		@Override
		protected void onPostExecute(Exception ex) {
			super.onPostExecute(ex);
			if (ex != null) {
				ex.printStackTrace();
			}
			if (uploadAfterAppend) {
				startBackgroundUpload();
			}
		}

	}

	/**
	 * Drives the countdown text and the time limit by reposting durationTimerThread on the
	 * activity's shared handler.
	 */
	class SeekBarForRecording {
		TextView dValue = null;
		public SeekBarForRecording(TextView dValue) {
			this.dValue = dValue;
		}
		void removeCallBacksAndStart() {
			// Removing first keeps a single tick chain; without it, repeated clicks would run
			// several chains and count time faster.
			handler.removeCallbacks(durationTimerThread);
			handler.post(durationTimerThread);
		}
		void removeCallBacks() {
			handler.removeCallbacks(durationTimerThread);
		}
		
		Runnable durationTimerThread = new Runnable() {

			@Override
			public void run() {
				// Each tick stands for 100 ms, and ten ticks make one second. The label then shows
				// the limit minus the counted seconds: 30000 ms after 5 seconds shows 0:25.
				pro +=100;
				tmp++;
				if(tmp ==10) {
					tmp = 0;
					increasecount++;
					decreasecount++;

					dValue.setText(String.format("%01d:%02d",
					TimeUnit.MILLISECONDS.toMinutes(duration-decreasecount*1000),
					TimeUnit.MILLISECONDS.toSeconds(duration-decreasecount*1000) - 
					TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration-decreasecount*1000))));	
				}
				// Reposts only while a session runs and capture is active, so a pause or stop ends
				// the chain.
				if(stop == false && pause == true) {
					handler.postDelayed(this, 100);
				}
				// Limit reached, for 30000 ms on tick 300: ends the segment with an upload,
				// updates the form field and finishes the same way stopRecording does.
				if(pro >= duration) {
					new PauseRecordTask().execute(true);
					stop = true;
					increasecount = 0;
					tmp = 0;
					pro = 0;
					fieldValueBeforeSelect.setVisibility(View.GONE);
					playBackLayout.setVisibility(View.VISIBLE);
					playBackLayoutContainer.setVisibility(View.VISIBLE);
					decreasingTimerFormLayout.setText(String.format("%01d:%02d",
					TimeUnit.MILLISECONDS.toMinutes(decreasecount*1000),
					TimeUnit.MILLISECONDS.toSeconds(decreasecount*1000) - 
					TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(decreasecount*1000))));
					decreasecount = 0;

					Intent intent = new Intent();
					String fieldId = "";
					if(getIntent().hasExtra("AUDIO_FIELD_ID")) {
						fieldId = getIntent().getExtras().getString("AUDIO_FIELD_ID");
					}
					intent.putExtra("AUDIO_FIELD_ID", fieldId);
					setResult(RESULT_OK, intent);
					AudioRecordActivity.this.finish();
				}

				if(stop == true) {
					// This runs on the first tick that finds stop set. The upload starts once the
					// last segment has been appended.
					increasecount = 0;
					decreasecount = 0;
				}
			}

		};
	}
}
