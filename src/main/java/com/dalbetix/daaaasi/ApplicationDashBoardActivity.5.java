package com.dalbetix.daaaasi;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.zoho.creator.form.FormFragment;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.ZCNotification;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.report.base.DetailViewListFragment;
import com.zoho.creator.report.listreport.ListReportFragment;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCAsyncTask;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCFragment;
import com.zoho.creator.uibase.ZCTaskInvokerExtended;

import java.util.ArrayList;
import java.util.List;

/**
 * This activity handles the on display of componentList button tabBar and listbutton
 */
public class ApplicationDashBoardActivity extends ZCBaseActivity implements ZCTaskInvokerExtended {
	private int progressBarId;
	private int reloadPageId;
	private boolean isActivityRecreateFlowEnabledForRTL = true;

	NfcAdapter mNfcAdapter;

	PendingIntent pendingIntent;
	String[][] techListsArray;
	IntentFilter[] intentFiltersArray;

	private ZCAsyncTask asyncTask;
	private AlertDialog dialog;
	private DrawerLayout mSlideHolder;
	private ZCComponent notificationComponent;
	private String rfidWithAppOwner;
	FrameLayout searchLayoutInToolbar;
	private Snackbar snackbar;
	private LinearLayout transparentView;
	private ZOHOUser zohoUser;
	private List<ZCSection> zcSections = new ArrayList<>();
	private List<ZCComponent> zcComponents = new ArrayList<>();
	/**
	 * Layout values used here are 1, 3, 4, 5, 6 and 100. Layout 5 is the one with a side drawer.
	 */
	private int layoutType = 1;
	private boolean isIllegalStateExceptionOccured;
	SwipeRefreshLayout swiperefreshlayout;
	private boolean isConfigurationChangeFlow;
	private float activityFontScale;
	private int state;
	private ZCApplication zcApplication;
	private boolean isSectionListFetchNeeded;
	private boolean isLoadSectionsFromCache;
	private boolean isSectionListLoadedInOfflineMode;
	private boolean isFromNotificationBack;
	private ZCNotification zcNotification;
	private boolean isShowSearchMenuAfterActivityStart;
	private boolean isOfflineToOnlineSwitching;
	private boolean isFromNotification;
	private boolean isOpenDashboardOnBackPress;
	private String componentToLoadFromDeeplinking;
	private boolean isFromSectionOpenUrl;
	private boolean isSectionsLayoutUpdateCancelled;
	private boolean isRTLEnabledForPreviousActivity;
	private boolean isRTLEnabledOnCreate;
	private boolean recreateActivityForResourceUpdate;
	private boolean isRecreatedActivityForResourceUpdate;
	private PopupWindow popupWindowInBottomBarWithPopup;

	/**
	 * Only states 1 and 15 load sections; any other state leaves every field untouched. State 15
	 * always refetches, even when cached sections exist.
	 */
	@Override
	public void doInBackground() throws ZCException {
		if (state == 1 || state == 15) {
			// For the bookings service, nothing is loaded until an application is set.
			if(MobileUtil.isBookingsService() && zcApplication == null){
				return;
			}
			if (isFromNotification) {
				// Only a non-empty reference id switches the current application to the one named
				// in the notification. It also forces a network fetch of its sections.
				if (rfidWithAppOwner != null && !rfidWithAppOwner.isEmpty()) {
					zcNotification = ZOHOCreator.getRecordInfoFromRefId(rfidWithAppOwner);
					zcApplication = new ZCApplication(zcNotification.getAppOwnerName(),
							zcNotification.getAppDisplayName(), zcNotification.getAppLinkName(), false, null);
					componentToLoadFromDeeplinking = zcNotification.getCompLinkName();
					ZOHOCreator.INSTANCE.setCurrentApplication(zcApplication);
					ZOHOCreator.INSTANCE.getRecordDBHelper().setApplicationSpecificPropertiesFromZCAppTable(zcApplication);
					// checking if application name is present in database, if not setting App linkName as App name
					if (zcApplication.getAppName() == null || zcApplication.getAppName().isEmpty()) {
						zcApplication.setAppName(zcApplication.getAppLinkName());
					}
					isSectionListFetchNeeded = true;
				}
			}
			List<ZCSection> sectionList = new ArrayList<ZCSection>();
			if (isOfflineToOnlineSwitching) {
				zcSections = ZOHOCreator.getSelectedApplicationDetails(ZOHOCreator.INSTANCE.getCurrentApplication(), false);

			}
			// Cached sections are reused only when no fetch is pending, no cache load was asked
			// for, no pull-to-refresh is running and the state is not 15. Setting any of these
			// forces a reload.
			if ((zcSections != null && !isSectionListFetchNeeded && !isLoadSectionsFromCache) && !(swiperefreshlayout != null && swiperefreshlayout.isRefreshing()) && state != 15) {
				sectionList = new ArrayList<ZCSection>(zcSections);
			} else {
				// A plain first load (state 1) in layout 1 or 6, or an explicit cache request,
				// passes false. Notification, section-URL and forced-fetch flows pass the current
				// network state instead.
				if (state == 1 && (layoutType == 1 || layoutType == 6 || isLoadSectionsFromCache) && !isFromNotificationBack && !isFromNotification && !isFromSectionOpenUrl && !isSectionListFetchNeeded) {
					// The cache request is consumed here, so it applies to one load only.
					isLoadSectionsFromCache = false;
					sectionList = ZOHOCreator.getSelectedApplicationDetails(
							ZOHOCreator.INSTANCE.getCurrentApplication(), false);
				} else {
					sectionList = ZOHOCreator.getSelectedApplicationDetails(
							ZOHOCreator.INSTANCE.getCurrentApplication(),
							ZCBaseUtil.isNetworkAvailable(ApplicationDashBoardActivity.this));
				}
			}
			boolean isOnline = ZCBaseUtil.isNetworkAvailable(this);
			List<ZCSection> offlineSectionList = MobileUtil.doWorkOnComponentsForOfflineAndReturnSectionList(isOnline, zcApplication, sectionList);
			// if device is offline, we should load from cache, so setting the variable to true
			if (!isOnline) {
				isSectionListLoadedInOfflineMode = true;
			} else { // if device is online, by default it will load from server, so already it was loaded from server, reset
				// flag to false
				isSectionListLoadedInOfflineMode = false;
			}
			zcSections = offlineSectionList;

			// When online, the full section list replaces the offline-filtered one assigned just
			// above. The filtered list survives only when the device is offline.
			if (isOnline) {
				isSectionListLoadedInOfflineMode = false;
				zcSections = new ArrayList<ZCSection>(sectionList);
				//setting resources based on preference
				if (zcApplication != null) {
					applyTranslation(zcApplication);
					// If the translation changed the layout direction from what it was at
					// creation, the activity is marked for recreation.
					if(ZCBaseUtil.isRTL(getApplicationContext()) != isRTLEnabledOnCreate) {
						recreateActivityForResourceUpdate = true;
					}
				}
				// The first load after a resource recreation skips adding the approval-task and
				// settings sections. The flag is cleared right after, so later loads add them
				// again.
				if (!isRecreatedActivityForResourceUpdate) {
					addOtherSectionsToZCSections(zcSections);
				}
				isRecreatedActivityForResourceUpdate = false;
				isSectionListFetchNeeded = false;
			}
			// Runs on both the online and offline paths, after the extra sections are added. The
			// component list is cleared so it is rebuilt from the new sections.
			removeEmptySection();
			if (zcComponents != null) {
				zcComponents.clear();
			}
		}
	}

	private void addOtherSectionsToZCSections(List<ZCSection> sectionList) {
		addApprovalTasksSectionToZCSections(sectionList);
		addSettingsSectionToZCSections(sectionList);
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



	@Override
	@SuppressWarnings("deprecation")
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Fragment fragment = (Fragment) getSupportFragmentManager().findFragmentById(R.id.fragment_place);
		if (requestCode == 1000) {
			setUpFragmentForComponent(notificationComponent);
		} else if (requestCode == 1001) {
			isShowSearchMenuAfterActivityStart = true;
			invalidateOptionsMenu();
			setUpFragmentForComponent(null);
		}

		// Finish the activity when the component list contains only one component.
		if (requestCode == 0 && zcComponents.size() == 1) {
			finish();
		} else if ((fragment instanceof FormFragment && (ZCBaseUtil.isCustomerPortalApp(this) || ZCBaseUtil.isIndividualMobileCreatorApp(this)))) {
			setOfflineEntriesLayout();
		}
		// Reload the sections, unless a layout direction change was handled instead
		if (resultCode == RESULT_OK && requestCode == 998) {
			// The direction change is handled in place only when the recreate flow is turned off
			// and the result reports a translation change. If it is handled, the section reload
			// below is skipped.
			if(!isActivityRecreateFlowEnabledForRTL && data != null) {
				if(data.getBooleanExtra("IS_TRANSLATION_CHANGED", false)) {
					if(handleLayoutDirectionChange()) {
						return;
					}
				}
			}
			asyncTask = new ZCAsyncTask<>(this);
			ZCBaseUtil.setLoaderType(999);
			ZCBaseUtil.setShowLoading(true);
			// Forces doInBackground past the cached-section branch.
			isSectionListFetchNeeded = true;
			asyncTask.execute();
		}
	}

	/**
	 * Scenario: Whenever onBackpressed is called, it has to be called only if the searchview in THE tool bar is not visible.
	 * Implementation: If the search view is visible then we will dismiss it on the press of back button using a click event on the cancel icon which is visible in the
	 * search layout.
	 */
	@Override
	public void onBackPressed() {
		// Back closes the topmost overlay first: search layout, then transparent view, then
		// bottom-bar popup. Only when none is open does navigation happen.
		if (searchLayoutInToolbar != null && searchLayoutInToolbar.getVisibility() == View.VISIBLE) {
			ProximaNovaTextView cancelIcon = (ProximaNovaTextView) searchLayoutInToolbar.findViewById(R.id.custom_Search_Layout_Back_ImageView);
			// callOnClick exists only from API 15; older versions fall back to performClick.
			if (Build.VERSION.SDK_INT >= 15) {
				cancelIcon.callOnClick();
			} else {
				cancelIcon.performClick();
			}
		} else {
			if (transparentView != null && transparentView.getVisibility() == View.VISIBLE) {
				transparentView.callOnClick();
			} else {
				if (popupWindowInBottomBarWithPopup != null && popupWindowInBottomBarWithPopup.isShowing()) {
					popupWindowInBottomBarWithPopup.dismiss();
				} else {
					// Any running load is cancelled before the fragment or activity handles back.
					if (asyncTask != null) {
						asyncTask.cancel(true);
					}
					Fragment fragment = (Fragment) getSupportFragmentManager().findFragmentById(R.id.fragment_place);
					if (layoutType == 5) {
						if (mSlideHolder != null && mSlideHolder.isDrawerOpen(GravityCompat.START)) {
							// The keyboard is hidden before the drawer closes. The 150 ms delay
							// below lets that finish first.
							if(getCurrentFocus() != null) {
								final InputMethodManager imm = (InputMethodManager) ApplicationDashBoardActivity.this
										.getSystemService(
												Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
							}

							if (fragment instanceof ListReportFragment) {
								((ListReportFragment) fragment).interceptBackPressed(mSlideHolder);
							} else {
								final Handler handleDrawer = new Handler();
								handleDrawer.postDelayed(new Runnable() {
									@Override
									public void run() {
										mSlideHolder.closeDrawer(GravityCompat.START);
									}
								}, 150);
							}

						} else {
							// The fragment gets the first chance. If interceptBackPressed returns
							// true, the activity's default back handling is skipped.
							if (fragment instanceof ZCFragment) {
								if (!((ZCFragment) fragment).interceptBackPressed()) {
									super.onBackPressed();
								}
							} else {
								super.onBackPressed();
							}
						}
					} else {
						if (fragment instanceof ZCFragment) {
							if (!((ZCFragment) fragment).interceptBackPressed()) {
								super.onBackPressed();
							}
						} else {
							super.onBackPressed();
						}
					}

					// Customer-portal and individual apps never relaunch the dashboard on back.
					if(ZCBaseUtil.isCustomerPortalApp(this) || ZCBaseUtil.isIndividualMobileCreatorApp(this)) {
						isFromNotificationBack = false;
						isOpenDashboardOnBackPress = false;
					}
					// case to check whether the application directly opened from notification
					if (isFromNotificationBack || isOpenDashboardOnBackPress) {
						Intent intent = new Intent(ApplicationDashBoardActivity.this, ZohoCreatorDashBoardActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("IS_FROM_NOTIFICATION_BACKPRESS", true);
						Bundle bundle = new Bundle();
						bundle.putParcelable("ZOHOUSER", zohoUser);
						intent.putExtras(bundle);
						startActivity(intent);
						overridePendingTransition(0, android.R.anim.slide_out_right);
					}
				}
			}
		}
	}

	/**
	 * Makes the bottom bar layout of the current layout type visible.
	 */
	public void makeBottomBarVisibile() {
		// Layouts 3 and 100 share the scrolling bottom bar and layout 4 uses the tab menu. Other
		// layouts are left unchanged.
		if (layoutType == 3 || layoutType == 100) {
			findViewById(R.id.containerscrollViewBottomBar).setVisibility(View.VISIBLE);
		} else if (layoutType == 4) {
			findViewById(R.id.layoutForTabMenuStartScreen).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * @return the layoutType.
	 */
	public int getLayoutType() {
		return layoutType;
	}

	@Override
	public void onResume() {
		super.onResume();
		// If the app's configuration no longer matches the system one, it is reapplied through the
		// normal change path.
		if(ZCBaseUtil.isAppConfigurationDifferentFromSystem(ApplicationDashBoardActivity.this)) {
			Configuration configuration = Resources.getSystem().getConfiguration();
			onConfigurationChanged(configuration);
		}

		// A section layout update that was cancelled earlier is replayed here with state 15, which
		// forces a full reload.
		if(isSectionsLayoutUpdateCancelled) {
			this.isSectionsLayoutUpdateCancelled = false;
			state = 15;
			onPostExecute();
		}
		// A task that failed with an IllegalStateException is retried once, when the activity is
		// resumed.
		if (isIllegalStateExceptionOccured) {
			isIllegalStateExceptionOccured = false;
			asyncTask = new ZCAsyncTask<>(ApplicationDashBoardActivity.this);
			asyncTask.execute();
		}

		if(ZCBaseUtil.isCustomerPortalApp(this) || ZCBaseUtil.isIndividualMobileCreatorApp(this)) {
			setOfflineEntriesLayout();
		}

		// Using the isNetworkAvailable method, the app will goto offline mode if there is no network connection
		toggleOfflineAndOnlineSectionList(ZCBaseUtil.isNetworkAvailable(this));
		// Any exception, including one from a null adapter, is ignored so the rest of resume is
		// unaffected.
		try {
			mNfcAdapter.enableForegroundDispatch(this, pendingIntent, intentFiltersArray, techListsArray);
		}catch(Exception e) {}
	}

	public void dismissSnackBar(){
		if(snackbar != null && snackbar.isShown()){
			snackbar.dismiss();
		}
		if(getSupportFragmentManager().findFragmentById(R.id.fragment_place) instanceof ListReportFragment) {
			((ListReportFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_place)).dismissSnackBar();
		}
	}

	public void dismissActionProgressBar(){
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putParcelable("ZCAPPLICATION", zcApplication);
		savedInstanceState.putParcelableArrayList("ZCSECTIONS", (ArrayList) zcSections);
		savedInstanceState.putParcelable("ZOHOUSER", zohoUser);
		savedInstanceState.putBoolean("IS_RESOURCE_RECREATE_FLOW", recreateActivityForResourceUpdate);
		savedInstanceState.putBoolean("IS_RTL_ENABLED_PREVIOUSLY", isRTLEnabledForPreviousActivity);
        // The RTL state at save time is stored so a restored activity can tell whether the
        // direction changed.
        savedInstanceState.putBoolean("IS_RTL_ENABLED_FOR_APP", ZCBaseUtil.isRTL(getApplicationContext()));
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (getSupportFragmentManager().findFragmentById(R.id.fragment_place) instanceof FormFragment) {
			((FormFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_place)).onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	public void resetPullToRefreshAction(){
		if (swiperefreshlayout != null) {
			swiperefreshlayout.setRefreshing(false);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ZCBaseUtil.changeDisplayMetricsForConfiguration(this, newConfig);
		// The system font scale defaults to 1 when unset. Form text is rescaled from the old scale
		// to the new one, then the new value is stored.
		float fontScale = Settings.System.getFloat(this.getContentResolver(), Settings.System.FONT_SCALE, 1);
		if (fontScale != activityFontScale) {
			if ((getSupportFragmentManager().findFragmentById(R.id.fragment_place) instanceof FormFragment)) {
				ZCBaseUtil.updateFontSize(((FormFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_place)).getFragmentView(), fontScale, activityFontScale);
			}
			activityFontScale = fontScale;
		}
		// The flag is true only while the bottom bar is being rebuilt below.
		isConfigurationChangeFlow = true;
		// The tab container is emptied before the rebuild so the new tabs do not append to the old
		// ones.
		if (layoutType == 3) {
			LinearLayout linearLayoutForTabs = (LinearLayout) findViewById(R.id.layoutForDispOfCompBtn);
			linearLayoutForTabs.removeAllViews();
			buildBottomBarWithScroll(zcSections, linearLayoutForTabs);
		} else if (layoutType == 4) {
			buildBottomBarWithoutScroll();
		} else if (layoutType == 100) {
			LinearLayout linearLayoutForTabs = (LinearLayout) findViewById(R.id.layoutForDispOfCompBtn);
			linearLayoutForTabs.removeAllViews();
			buildBottomBarWithScrollAndComponentsInPopup(zcSections, linearLayoutForTabs);
		}
		isConfigurationChangeFlow = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Fragment fragment = (Fragment) getSupportFragmentManager().findFragmentById(R.id.fragment_place);
		// The fragment's result is ignored; the activity's default key handling always runs as
		// well.
		if(fragment instanceof DetailViewListFragment){
			((DetailViewListFragment) fragment).onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Fragment fragment = (Fragment) getSupportFragmentManager().findFragmentById(R.id.fragment_place);
		if(fragment instanceof DetailViewListFragment){
			((DetailViewListFragment) fragment).onKeyUp(keyCode, event);
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onAsyncTaskFinished(int taskCode, ZCException error) {
		resetPullToRefreshAction();
		dismissActionProgressBar();
	}

	/**
	 * Returns true when the component is a sync component and the confirmation dialog has been
	 * shown. It returns false when the caller must handle the component itself.
	 */
	public boolean doApplicationSyncTaskIfComponentIsSyncComponent(final ZCComponent zcComponent) {
		if (zcComponent.getType().equals(ZCComponentType.SYNC)) {
			final AlertDialog dialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(this, "",
					getString(R.string.are_you_sure_want_to_sync_form_data_with_the_cloud_this_could_take_few_minutes_to_complete), getString(R.string.ui_label_ok));
			// Button -1 is the dialog's positive button.
			ZCBaseUtil.getAlertDialogButton(dialog, -1).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Network is checked when OK is tapped, not when the dialog opens.
					if (ZCBaseUtil.isNetworkAvailable(ApplicationDashBoardActivity.this)) {
						new UpdateTask().execute();
						dialog.dismiss();
					} else {
						dialog.dismiss();
						ZCBaseUtil.showAlertDialog(ApplicationDashBoardActivity.this, getResources().getString(R.string.commonerror_nonetwork), "");
					}
				}
			});
			return true;
		}
		return false;
	}
}
