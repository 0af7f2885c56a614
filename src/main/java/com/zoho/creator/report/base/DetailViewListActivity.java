/*
 * An activity that shows a record detail list by placing a DetailViewListFragment into
 * R.id.fragment_place. In onCreate it applies the theme and toolbar. It then either adds the
 * fragment straight away, or for a record summary with no current view loaded it first runs a
 * ZCAsyncTask that fetches the report. In that case doInBackground loads the report and
 * onPostExecute adds the fragment, and both are gated by the shared state field. On back press the
 * activity cancels a running task and lets the fragment intercept first. It also tracks the system
 * font scale so views can be resized when the configuration changes.
 */
package com.zoho.creator.report.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil;
import com.zoho.creator.uibase.ZCAsyncTask;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCTaskInvoker;

public class DetailViewListActivity extends ZCBaseActivity implements ZCTaskInvoker {
	/**
	 * 11 marks the report-loading task, and onCreate sets it just before execute. doInBackground
	 * and onPostExecute act only when it is 11, so with the default 1 both do nothing.
	 */
	private int state = 1;
	private Activity mActivity;
	private int progressBarId;
	private int reloadPageId;
	public ZOHOUser zohoUser = null;
	private ZCAsyncTask asyncTask;
	/**
	 * Font scale seen at creation or at the last change. onConfigurationChanged compares against
	 * it, so a change from 1.0 to 1.3 rescales the views under recordlist_parent_layout and then
	 * stores 1.3.
	 */
	private float activityFontScale = 1.0f;

	private boolean intent_isFromSection = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		long startTime = System.currentTimeMillis();
		super.onCreate(savedInstanceState);
		mActivity = this;
		activityFontScale = android.provider.Settings.System.getFloat(getContentResolver(), "font_scale", 1.0f);
		ZCApplication mCurrentApplication = ZOHOCreator.INSTANCE.getCurrentApplication();

		// Launches from an external notification set the app-memory flag and layout type 1, and
		// delete the stored notification whose id arrives as RFIDCONTENT when that id is
		// non-empty.
		if(getIntent().hasExtra("EXTERNAL_NOTIFICATION") && getIntent().getBooleanExtra("EXTERNAL_NOTIFICATION",false)){
			ZOHOCreator.INSTANCE.setIsAppMemoryNotCleared(true);
			ZCTheme.INSTANCE.setLayoutType(1);
			String notificationId = getIntent().getStringExtra("RFIDCONTENT");
			if(notificationId != null && !notificationId.isEmpty()){
				ZOHOCreator.INSTANCE.getRecordDBHelper().deleteNotificationFromTable(notificationId);
			}
		}

		// Uses the current application's theme color, or 1 when there is no current application.
		if (mCurrentApplication != null) {
			ZCBaseUtil.setTheme(mCurrentApplication.getThemeColor(), this);
		} else {
			ZCBaseUtil.setTheme(1, this);
		}
		setContentView(R.layout.activity_mcrecord);
		// These ids are handed to the task machinery through getProgressBarId and getReloadPageId,
		// which this class implements for ZCTaskInvoker.
		setProgressBarId(R.id.relativelayout_progressbar);
		setReloadPageId(R.id.networkerrorlayout);
		zohoUser = getIntent().getParcelableExtra("ZOHOUSER");
		intent_isFromSection = getIntent().getBooleanExtra("ISFROMSECTION", false);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolBarStartScreen);
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		ZCBaseUtil.setTitleBarFromTheme(this, toolbar, 1, "");
		setListenerForToolbarButtons(toolbar);
		TextView textview = (TextView) findViewById(R.id.actionBarTitle);
		textview.setOnClickListener(null);
		if ((textview != null)) {
			// Clears any icons on the title text view.
			textview.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}

		// The fragment is created here only when no background load is needed; otherwise it waits
		// for onPostExecute.
		if (ZOHOCreator.INSTANCE.getCurrentComponent() != null && ZOHOCreator.INSTANCE.getCurrentComponent().getType().equals(ZCComponentType.RECORD_SUMMARY) && ZOHOCreator.INSTANCE.getCurrentView() == null) {
			asyncTask = new ZCAsyncTask(this);
			state = 11;
			asyncTask.execute();
		} else {
			DetailViewListFragment detailViewListFragment = new DetailViewListFragment();
			FragmentManager manager = getSupportFragmentManager();
			FragmentTransaction transaction = manager.beginTransaction();
			transaction.replace(R.id.fragment_place, detailViewListFragment);
			transaction.commit();
		}
	}

	@Override
	protected void onToggleOfflineAndOnlineMode(boolean offlineMode, boolean previousStatus) {

	}

	@Override
	public void onActivityResult(int resultCode, int resultvalue, Intent data) {
		super.onActivityResult(resultCode, resultvalue, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ZCBaseUtil.changeDisplayMetricsForConfiguration(this, newConfig);
		float scale = android.provider.Settings.System.getFloat(getContentResolver(), "font_scale", 1.0f);
		if (scale != activityFontScale) {
			ZCBaseUtil.updateFontSize(findViewById(R.id.recordlist_parent_layout), scale, activityFontScale);
			activityFontScale = scale;
		}
	}

	@Override
	public boolean getShowCrouton() {
		return false;
	}

	@Override
	public void setShowCrouton(boolean value) {

	}

	/***
	 * This method is used to set the listener for the toolbar back button.
	 **/
	public void setListenerForToolbarButtons(Toolbar toolbar) {
		if (toolbar != null) {
			RelativeLayout backbuttonlayout = (RelativeLayout) toolbar.findViewById(R.id.backCancelActionLayout);
			backbuttonlayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		}
	}

	@Override
	public void onPostExecute() {
		// If the load still left no current view, no fragment is added and the container stays
		// empty.
		if (state == 11 && ZOHOCreator.INSTANCE.getCurrentView() != null) {
			DetailViewListFragment detailViewListFragment = new DetailViewListFragment();
			FragmentManager manager = getSupportFragmentManager();
			FragmentTransaction transaction = manager.beginTransaction();
			transaction.replace(R.id.fragment_place, detailViewListFragment);
			transaction.commit();
		}
	}

	@Override
	public void doInBackground() throws ZCException, CloneNotSupportedException {
		ZOHOCreatorReportUtil ZOHOCreatorReportUtil = com.zoho.creator.framework.utils.ZOHOCreatorReportUtil.INSTANCE;
		if (state == 11) {
			if (intent_isFromSection) {
				// For launches from a section, the offline table name is built as zc_, then owner,
				// app link name and component link name joined by underscores, then _cache, before
				// the report is fetched.
				ZOHOCreator.INSTANCE.getCurrentComponent().setOfflineStoredTableName("zc_" + ZOHOCreator.INSTANCE.getCurrentComponent().getAppOwner() + "_" + ZOHOCreator.INSTANCE.getCurrentComponent().getAppLinkName() + "_" + ZOHOCreator.INSTANCE.getCurrentComponent().getComponentLinkName() + "_cache");
			}
			try {
				// Current connectivity is passed so getReport can choose between online and
				// offline loading.
				ZOHOCreatorReportUtil.getReport(ZCBaseUtil.isNetworkAvailable(mActivity), ZOHOCreator.INSTANCE.getCurrentComponent(), -1);
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public Context getContext() {
		return DetailViewListActivity.this;
	}

	public void setProgressBarId(int progressBarId) {
		this.progressBarId = progressBarId;
	}

	@Override
	public int getProgressBarId() {
		return progressBarId;
	}

	public void setReloadPageId(int reloadPageId) {
		this.reloadPageId = reloadPageId;
	}

	@Override
	public int getReloadPageId() {
		return reloadPageId;
	}

	/**
	 * Runs on the UI thread so it can be called from any thread, and passes the fragment currently
	 * in fragment_place to openUrl.
	 */
	public void loadUrl(final String urlString) {
		runOnUiThread(new Runnable() {
			public void run() {
				Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_place);
				ZCBaseUtil.openUrl(urlString, DetailViewListActivity.this, fragment, zohoUser, "", "", 27, null);
				
			}
		});
	}

	public void onBackPressed() {
		// A task that is still running is cancelled before back handling continues.
		if (asyncTask != null && asyncTask.getStatus() != ZCAsyncTask.Status.FINISHED) {
			asyncTask.cancelAsyncTask();
		}
		FragmentManager fm = getSupportFragmentManager();
		Fragment fragment = fm.findFragmentById(R.id.fragment_place);
		// The fragment is asked first, and a true result means it consumed the back press, so the
		// activity stays open.
		if (fragment instanceof DetailViewListFragment) {
			boolean intercept = ((DetailViewListFragment) fragment).interceptBackPressed();
			if (intercept) {
				return;
			}
		}
		super.onBackPressed();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any menu items.
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// If the system configuration changed while the activity was paused, such as the font
		// scale, it is replayed through onConfigurationChanged so the rescale logic runs.
		if(ZCBaseUtil.isAppConfigurationDifferentFromSystem(this)) {
			onConfigurationChanged(Resources.getSystem().getConfiguration());
		}
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) this.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mActiveNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		// True only when there is an active network and it reports as connected.
		return mActiveNetworkInfo != null && mActiveNetworkInfo.isConnected() ? true : false;
	}

	public boolean isOpenedFromRecordListing() {
		// True only when the FROM extra is VIEW, CAL or MAP; a missing extra or any other value
		// gives false.
		if (mActivity.getIntent().getStringExtra("FROM") != null && (mActivity.getIntent().getStringExtra("FROM").equals("VIEW") || mActivity.getIntent().getStringExtra("FROM").equals("CAL") || mActivity.getIntent().getStringExtra("FROM").equals("MAP"))) {
			return true;
		}
		return false;
	}
}
