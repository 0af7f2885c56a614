/*
 * Shows a comments fragment for one record, using a record and a report that an earlier screen
 * stored in ZCBaseUtil's user-object store. If either object is missing or the app restarts from
 * its splash screen, the activity finishes at once. Otherwise it applies the theme, sets up a
 * toolbar whose back area acts as a back press, and places the fragment. As a title-bar helper, it
 * puts titles into the toolbar text view.
 */
package com.zoho.creator.report.base;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCFragment;

public class RecordCommentsActivity extends ZCBaseActivity implements ZCFragment.TitleBarHelper{

	private Toolbar mToolbar;
	private ProximaNovaTextView titleTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Object recordObj = ZCBaseUtil.getUserObject("ZCRecordCommentsKey");
		Object reportObj = ZCBaseUtil.getUserObject("ZCReportKey");
		// The splash check runs first; when it returns true, the activity finishes whatever the
		// stored objects are.
		if(!ZCBaseUtil.startAppFromSplashIfAppKilled(this) && recordObj instanceof ZCRecord&&reportObj instanceof ZCReport) {
			ZCReport report = (ZCReport) reportObj;
			ZCRecord record = (ZCRecord) recordObj;
			ZCBaseUtil.setTheme(ZCBaseUtil.getThemeColorType(), this);
			setContentView(R.layout.activity_record_comment);
			mToolbar = (Toolbar) findViewById(R.id.toolBar);
			titleTextView = (ProximaNovaTextView) mToolbar.findViewById(R.id.actionBarTitle);
			setSupportActionBar(mToolbar);
			ZCBaseUtil.setTitleBarFromTheme(this, mToolbar, 1,"");		
			setListenerForToolbarButtons(mToolbar);
			FrameLayout fragmentPlace = (FrameLayout) findViewById(R.id.fragment_place);
			CommentsFragment commentsFragment = new CommentsFragment();
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragTransac = fragmentManager.beginTransaction();
			fragTransac.replace(R.id.fragment_place, commentsFragment);
			// The replace goes through even after state has been saved, but then that change is
			// not restored.
			fragTransac.commitAllowingStateLoss();
		}
		else {
			finish();
		}
	}
	
	private void setListenerForToolbarButtons(Toolbar toolbar) {
		if(toolbar != null) {
			// The toolbar layout must contain this view; tapping anywhere in it acts as back
			// navigation.
			RelativeLayout backCancelActionLayout = (RelativeLayout) toolbar.findViewById(R.id.backCancelActionLayout);
			backCancelActionLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					RecordCommentsActivity.this.onBackPressed();
				}
			});
		}
	}

	@Override
	public void setTitle(String title) {
		// Before onCreate finds the title view, or after an early finish, the field is null and
		// the title is ignored.
		TextView titleTextView = this.titleTextView;
		if(titleTextView != null) {
			titleTextView.setText(title);
		}

	}

	@Override
	protected void onToggleOfflineAndOnlineMode(boolean isOffline, boolean isInLocalMode) {
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the record key is cleared, and only when the screen is closed for good: an instance
		// re-created for a configuration change reads it again. The report object stays stored.
		if (isFinishing()) {
			ZCBaseUtil.setUserObject("ZCRecordCommentsKey", null);
		}
	}

}
