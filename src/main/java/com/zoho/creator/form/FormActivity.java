/*
 * Hosts a single FormFragment in a themed screen with a custom toolbar, and passes back presses,
 * permission results and the bulk-submit button to that fragment. onCreate reads the intent extras
 * that choose the toolbar style and the title, sets up NFC foreground dispatch so that tags
 * scanned while the form is in front come back to this activity, and places the fragment. The
 * lifecycle methods turn that dispatch on and off. onConfigurationChanged keeps the font scale and
 * any open form popup in step with the system settings.
 */
package com.zoho.creator.form;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.nfc.NfcAdapter;
import android.nfc.tech.NfcF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.components.form.ZCButton;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCForm;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseUtil;

public class FormActivity extends ZCBaseActivity {

	private ZCForm loadedForm = null;
	private boolean isFeedbackForm = false;
	private ZOHOUser zohoUser = null;
	/**
	 * Font scale the current views were sized for; on a configuration change it is compared with
	 * the system value.
	 */
	private float activityFontScale = 1;
	private Toolbar mToolbar = null;
	/**
	 * True only when both bulk-submission extras are set; it adds the submit button and selects
	 * the bulk toolbar style.
	 */
	private boolean isBulkSubmissionForm = false;
	/**
	 * Together these four fields describe the NFC foreground dispatch; if setup fails they stay
	 * null, and the dispatch calls below fail inside their try blocks.
	 */
	PendingIntent pendingIntent = null;
    IntentFilter[] intentFiltersArray = null;
    String[][] techListsArray = null;
    NfcAdapter mNfcAdapter;
	
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		activityFontScale = Settings.System.getFloat(getContentResolver(), Settings.System.FONT_SCALE, 1.0f);
		// If the app process was killed and the launch was sent to the splash screen, nothing else
		// is set up.
		boolean restartedFromSplash=ZCBaseUtil.startAppFromSplashIfAppKilled(this);
		if(restartedFromSplash)
		{
			return;
		}
		// The files directory path is filled in only when it is missing or empty.
		if(ZOHOCreator.getProperty("FILES_DIR_PATH")==null || (ZOHOCreator.getProperty("FILES_DIR_PATH")!=null && ZOHOCreator.getProperty("FILES_DIR_PATH").length()==0)){
			ZOHOCreator.setProperty("FILES_DIR_PATH", getFilesDir().getPath().toString());
		}
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		if (savedInstanceState != null) {
			loadedForm = savedInstanceState
					.getParcelable("LOADEDFORM");
			zohoUser = savedInstanceState.getParcelable("ZOHOUSER");
		}
		
		// Assigned after the saved-state restore, so the intent's user value replaces the saved
		// one.
		zohoUser = getIntent().getParcelableExtra("ZOHOUSER");
		if(getIntent().hasExtra("IS_OFFLINE_ENTRIES_UNSYNCED") && getIntent().getExtras().getBoolean("IS_OFFLINE_ENTRIES_UNSYNCED",
				false)){
 			ZCBaseUtil.setinOfflineRecordEdit(true);
 		}
		
		isFeedbackForm = getIntent().getBooleanExtra("IS_FEEDBACK_FORM", false);
		
		if (getIntent().getBooleanExtra("BULK_SUBMISSION", false) && getIntent().getBooleanExtra("BULK_SUBMISSION_RECORD_EDIT", false)) {
			isBulkSubmissionForm = true;
		}
		
		try {
			// The pending intent relaunches this activity with SINGLE_TOP, so a scanned tag
			// arrives through onNewIntent instead of starting a new instance. From Android 12 the
			// intent must be mutable so the system can add the tag extras. The filter accepts NDEF
			// data of any MIME type, and the tech list names NfcF.
			pendingIntent = PendingIntent.getActivity(
					this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
			IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
			ndef.addDataType("*/*");
			intentFiltersArray = new IntentFilter[] {ndef, };
			techListsArray = new String[][] { new String[] { NfcF.class.getName() } };
			mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
		} catch (Exception e) {
		}
		ZCApplication zcApplication=ZOHOCreator.INSTANCE.getCurrentApplication();
		if(zcApplication != null){
			// Theme 1 is used when no application is current.
			ZCBaseUtil.setTheme(zcApplication.getThemeColor(),this);
		}else{
			ZCBaseUtil.setTheme(1,this);
		}
		
		setContentView(R.layout.layout_live_form_fragment_container);

		FormFragment fFrag = new FormFragment();
		FragmentTransaction trans = getSupportFragmentManager()
				.beginTransaction();
		// replace puts the form fragment into fragment_place, the container that every other
		// method here looks up.
		trans.replace(R.id.fragment_place, fFrag);
		trans.commit();

		boolean isSubFormEntry = getIntent().getBooleanExtra("isSubFormEntry", false);
		
		mToolbar = (Toolbar) findViewById(R.id.toolBar_activity);
		setSupportActionBar(mToolbar);
		mToolbar.setTitle("");
		// Bulk submission uses toolbar style 3; subform entries and plain forms both use style 1.
		if(isBulkSubmissionForm) {
			ZCBaseUtil.setTitleBarFromTheme(this, mToolbar, 3, "");
		} else if(isSubFormEntry) {
			ZCBaseUtil.setTitleBarFromTheme(this, mToolbar, 1, "");
		} else {
			ZCBaseUtil.setTitleBarFromTheme(this, mToolbar, 1, "");
		}
		setListenerForToolbarButtons(mToolbar);
		
		// The first matching title source wins: the feedback string, then the subform field's
		// display name, then the base form of the current view for entry types 2, 3 and 4, and
		// otherwise the component name unless the type is 5. The type defaults to 1.
		int formEntryType = getIntent().getIntExtra("FORM_ENTRY_TYPE", 1);
		
		if(isFeedbackForm){
			setTitle(getResources().getString(R.string.feedback_label_title));
		}else if(isSubFormEntry){
			// Subform entries read the parent form and the base field from the shared user-object
			// store; the field's key is BASESUBFORMFIELD plus the form's link name.
			loadedForm=(ZCForm)ZCBaseUtil.getUserObject("LOADEDFORM");
			ZCField baseSubFormField=(ZCField)ZCBaseUtil.getUserObject("BASESUBFORMFIELD"+loadedForm.getComponentLinkName());
			if(baseSubFormField != null){
				setTitle(baseSubFormField.getDisplayName());
			}
		}else if(ZOHOCreator.INSTANCE.getCurrentView()!=null && (formEntryType == 3 || formEntryType == 2
				|| formEntryType == 4)){
			setTitle(ZOHOCreator.INSTANCE.getCurrentView().getBaseFormDisplayName());
		}else if(ZOHOCreator.INSTANCE.getCurrentComponent()!=null && formEntryType != 5){
			setTitle(ZOHOCreator.INSTANCE.getCurrentComponent().getComponentName());
		}
		
		// The built-in title is hidden because setTitle writes into the toolbar's own
		// actionBarTitle view.
		getSupportActionBar().setDisplayShowTitleEnabled(false);
	}
	
	@Override
	protected void onToggleOfflineAndOnlineMode(boolean isOffline, boolean hasOfflineEntries) {
		
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("ZOHOUSER", zohoUser);
	}

	@SuppressLint("NewApi")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// If the app configuration drifted from the system's while the activity was paused, it is
		// reapplied through onConfigurationChanged.
		if(ZCBaseUtil.isAppConfigurationDifferentFromSystem(this)){
			onConfigurationChanged(Resources.getSystem().getConfiguration());
		}
		try {
			// Any exception, including the one from a null adapter on a device without NFC, is
			// swallowed here, as it also is in onPause and onWindowFocusChanged.
			mNfcAdapter.enableForegroundDispatch(this, pendingIntent, intentFiltersArray, techListsArray);
		} catch (Exception e) {
		}
		
	}

	/**
	 * super is not called, so the activity does not finish by itself; the FormFragment decides
	 * what back does.
	 */
	public void onBackPressed() {
		Fragment fragment=getSupportFragmentManager().findFragmentById(R.id.fragment_place);
		if(fragment instanceof FormFragment){
			((FormFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_place)).interceptBackPressed();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.form_menu, menu);
		ZOHOCreator.INSTANCE.getRecordDBHelper();
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == android.R.id.home){
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
		ZCBaseUtil.changeDisplayMetricsForConfiguration(this,configuration);
		float fontScale = Settings.System.getFloat(getContentResolver(), Settings.System.FONT_SCALE, 1.0f);
		if(fontScale!=activityFontScale){
			ZCBaseUtil.updateFontSize(findViewById(android.R.id.content), fontScale, activityFontScale);
			activityFontScale = fontScale;
		}
		// An open popup is dismissed and then, on a later pass of the message loop, reopened by
		// clicking the view stored as its content view's tag, so it is rebuilt under the new
		// configuration.
		if(ZCFormUtil.getCurrentPopupWindow()!=null && ZCFormUtil.getCurrentPopupWindow().isShowing()){
			ZCFormUtil.getCurrentPopupWindow().dismiss();
			Handler handler = new Handler();
			handler.post(new Runnable() {
				@Override
				public void run() {
					PopupWindow popupWindow = ZCFormUtil.getCurrentPopupWindow();
					Object tagObject = popupWindow.getContentView().getTag(R.id.fieldValueContainerLayout);
					if(tagObject!=null && tagObject instanceof View){
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
							((View) tagObject).callOnClick();
						} else{
							((View) tagObject).performClick();
						}
					}
				}
			});
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if(getSupportFragmentManager().findFragmentById(R.id.fragment_place) instanceof FormFragment){
			((FormFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_place)).onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
	
	/**
	 * Writes into the toolbar's custom title view, and does nothing until onCreate has set the
	 * toolbar.
	 */
	void setTitle(String title) {
		if(mToolbar != null) {
			TextView actionbarTitle = (TextView) mToolbar.findViewById(R.id.actionBarTitle);
			actionbarTitle.setText(title);
		}
	}
	
	public void setListenerForToolbarButtons(Toolbar toolbar) {
		if(toolbar != null) {
			RelativeLayout backCancelActionLayout = (RelativeLayout) toolbar.findViewById(R.id.backCancelActionLayout);
			backCancelActionLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
			if(isBulkSubmissionForm) {
				RelativeLayout doneActionLayout = (RelativeLayout) toolbar.findViewById(R.id.doneActionLayout);
				ProximaNovaTextView doneActionTextView = (ProximaNovaTextView) toolbar.findViewById(R.id.doneActionTextView);
				ZCBaseUtil.setTextAllCaps(doneActionTextView, getResources().getString(R.string.ui_label_submit),
						ZCBaseUtil.isToolbarButtonTextCaps());
				doneActionLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The submit runs only when a FormFragment is in place, none of its async
						// tasks is running, and a bulk submit button is registered; a tap at any
						// other time does nothing.
						Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_place);
						if(fragment != null) {
							if(fragment instanceof FormFragment) {
								if (!((FormFragment) fragment).isAsyncTaskRunning()) {
									ZCButton zcButton = ZCFormUtil.getBulkSubmitEntryEditSubmitBtn();
									if(zcButton!=null){
										FormFragment formFragment = (FormFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_place);
										formFragment.doButtonClick(zcButton, false);
									}
								}
							}
						}
					}
				});
			}
		}
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes later getIntent calls return the newest one, such as
		// one carrying an NFC tag.
		setIntent(intent);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		try {
			mNfcAdapter.disableForegroundDispatch(this);
		} catch (Exception e) {
		}
    }
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Dispatch follows window focus as well as resume and pause, so it is off whenever the
		// window loses focus.
		super.onWindowFocusChanged(hasFocus);
		try {
			if (hasFocus) {
				mNfcAdapter.enableForegroundDispatch(this, pendingIntent, intentFiltersArray, techListsArray);
			}else {
				mNfcAdapter.disableForegroundDispatch(this);
			}
		} catch (Exception e) {
		}
	}
	
}
