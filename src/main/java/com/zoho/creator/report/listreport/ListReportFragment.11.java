package com.zoho.creator.report.listreport;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zoho.creator.a.interfaces.AppPermissionRequestCallback;
import com.zoho.creator.framework.model.components.ZCOpenUrl;
import com.zoho.creator.framework.model.components.form.ZCActionResult;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.report.base.InlineViewFragment;
import com.zoho.creator.report.base.MCRecordListAdapter;
import com.zoho.creator.report.base.StoreRecordsInDBService;
import com.zoho.creator.report.base.TabletReportActionsDialogFragment;
import com.zoho.creator.report.base.ZCViewUtil;
import com.zoho.creator.uibase.AppPermissionsUtil;
import com.zoho.creator.uibase.StorageUtil;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCTaskInvokerExtended;
import com.zoho.creator.uibase.interfaces.report.ZCViewInterface;
import java.util.ArrayList;
import java.util.List;

public class ListReportFragment extends InlineViewFragment implements ZCTaskInvokerExtended, TabletReportActionsDialogFragment.TabletReportActionsHelper,AbsListView.OnScrollListener,ZCViewInterface {
	private ZCBaseActivity mactivity;
	private View noRecordsMsgContainer;
	private SwipeMenuListView lstView = null;
	private ZCReport zcReport = null;
	private List<ZCRecord> zcRecords = null;
	private int recordPosition = -1;
	private BaseAdapter viewAdap = null;
	public ZOHOUser zohoUser = null;
	private int grpPosition = -1;

    @Override
	protected boolean getMenuEnableState() {
		return menuEnableState;
	}

	@Override
	protected void handleMenuSelection(ZCAction selectedAction) {
		ZCViewUtil.executeAction(mactivity, this, selectedAction,
                recordPosition, grpPosition, -1, lstView, zcReport, true, this);
	}

	@Override
	protected void executeBulkAction(ZCAction action) {
		actionMenuClickOperations(action);
	}

	@Override
	public View getViewToBeFrontForPrint() {
		return lstView;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions,
				grantResults);

		// Walks the grant results while they are granted; the outcome is not used.
		for (int index = 0; index < grantResults.length && grantResults[index] == 0; index++) {}
	}
	
	private static AlertDialog getAlertDialogForSaveOffline(final AppCompatActivity mactivity,  final ListReportFragment viewFragment, final ZCReport zcReport, final int totalRecordsCountForDownload){
		AlertDialog.Builder dialog = new AlertDialog.Builder(mactivity);
		String OkLabel = mactivity.getResources().getString(R.string.downloadsoffline_label_saveoffline);

		String alertMessage;
		// A count of exactly 1 uses the singular message; every other count, including 0, uses the
		// plural one with the count filled in.
		if(totalRecordsCountForDownload == 1) {

			alertMessage = ZCViewUtil.getMessage(mactivity,
					zcReport, R.string.downloadsoffline_message_saveofflineactiondialog);
		} else {
			alertMessage = ZCViewUtil.getMessage(mactivity,
					zcReport,
					R.string.downloadsoffline_message_saveofflineactionmorethanonerecorddialog,
					totalRecordsCountForDownload);
		}

		// One-element arrays let the anonymous listeners below write and read these values, since
		// captured locals must be effectively final.
		final CharSequence[] items = new CharSequence[1];
		final boolean[] checkedItemsList = {false};
		boolean isMediaFilesFound = false, isImagesFound = false;

		// Stops scanning as soon as both an image-like column (image or signature) and a
		// file-upload column have been seen.
		for (ZCColumn col : zcReport.getColumns()) {
			if (col.getType().equals(ZCFieldType.IMAGE) || col.getType().equals(ZCFieldType.SIGNATURE)) {
				isImagesFound = true;
				if (isMediaFilesFound) {
					break;
				}
			} else if (col.getType().equals(ZCFieldType.FILE_UPLOAD)) {
				isMediaFilesFound = true;
				if (isImagesFound) {
					break;
				}
			}
		}

		// When storing images on device storage is turned off, both flags are cleared, so no
		// checkbox is added and media download stays false.
		if (!StorageUtil.isStoreImageInDeviceStorageOptionEnabed(mactivity)) {
			isMediaFilesFound = false;
			isImagesFound = false;
		}

		// items[0] is set only when at least one kind was found, which is also the only case where
		// the checkbox using it is added.
		if (isMediaFilesFound && isImagesFound) {
			items[0] = mactivity.getResources().getString(R.string.offline_report_files_download_include_images_files);
		} else if (isMediaFilesFound) {
			items[0] = mactivity.getResources().getString(R.string.offline_report_files_download_include_files);
		} else if (isImagesFound) {
			items[0] = mactivity.getResources().getString(R.string.offline_report_files_download_include_images);
		}

		// Padding is given in dp and converted with the display density; at density 2.0 this is
		// 40px left and right and 20px top and bottom.
		final float scale = mactivity.getResources()
				.getDisplayMetrics().density;
		LinearLayout layout = new LinearLayout(
				mactivity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(
				(int) (20 * scale), (int) (10 * scale), (int) (20 * scale),
				(int) (10 * scale));

		final TextView msg_label = new TextView(mactivity, null);
		msg_label.setTextSize(16f);
		msg_label.setTextColor(mactivity.getResources()
				.getColor(R.color.eightyseven_percent_black));
		msg_label.setText(alertMessage);
		layout.addView(msg_label);

		if (isMediaFilesFound || isImagesFound) {
			CheckBox downloadOption;

			// From API 21 the checkbox is built through a themed context wrapper; older versions
			// use the plain activity context.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				downloadOption = new CheckBox(
						new ContextThemeWrapper(mactivity
								, R.style.ChoiceButtonStyle));
			} else {
				downloadOption = new CheckBox(mactivity);
			}

			downloadOption.setOnCheckedChangeListener(new CompoundButton
					.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					checkedItemsList[0] = isChecked;
				}
			});

			downloadOption.setText(items[0]);
			layout.addView(downloadOption);
		}

		dialog.setView(layout);

		dialog.setPositiveButton(OkLabel, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {
				boolean isDownloadMediaFiles = checkedItemsList[0];

				Intent serviceIntent = new Intent(mactivity,
						StoreRecordsInDBService.class);

				serviceIntent.putExtra("COMP_LINK_NAME", zcReport.getComponentLinkName());
				serviceIntent.putExtra("APP_LINK_NAME", zcReport.getAppLinkName());
				// The dialog is built once per call and shown before returning; the caller gets
				// the already visible dialog.
				serviceIntent.putExtra("APP_OWNER", zcReport.getAppOwner());
				// The count is passed as a String extra, not an int.
				serviceIntent.putExtra("TOTAL_RECORDS_COUNT", totalRecordsCountForDownload+"");
				serviceIntent.putExtra("IS_DOWNLOAD_MEDIA_FILES", isDownloadMediaFiles);

				AppPermissionRequestCallback appPermissionRequestCallback =
						new AppPermissionRequestCallback() {
					@Override
					public void onPermissionGranted() {
						ZOHOCreator.INSTANCE.addJAnalyticsEvent(15049);
						ZCBaseUtil.setUserObject("ZCVIEW", zcReport);
						mactivity.startService(serviceIntent);
					}

					@Override
					public void onPermissionRequestDenied() {

					}
				};
				// Permission is checked only when media download was chosen. If the check returns
				// false, the dialog closes, and starting the service is left to the callback
				// handed to the check. A denied request does nothing.
				if (isDownloadMediaFiles) {
					if (!AppPermissionsUtil.checkAppPermission(mactivity, viewFragment,
							103,
							211,
							true,
							false,
							null,
							appPermissionRequestCallback)) {
						dialog.dismiss();
						return;
					}
				}

				// Without media download, or once permission is already held, the service starts
				// right away.
				appPermissionRequestCallback.onPermissionGranted();
				dialog.dismiss();
			}
		});

		dialog.setNegativeButton(mactivity.getString(R.string.ui_label_cancel),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});

		AlertDialog alert_dialog = dialog.show();

		// Buttons exist only after show(), so recoloring has to follow it. It is applied only when
		// a current application is set.
		if(ZOHOCreator.INSTANCE.getCurrentApplication() != null){
			alert_dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ZCBaseUtil.getThemeColor(mactivity));
			alert_dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ZCBaseUtil.getThemeColor(mactivity));
		}

		ZCBaseUtil.customizeTextInAlertDialog(alert_dialog,mactivity);

		// Touching outside does not close the dialog; only the two buttons do.
		alert_dialog.setCanceledOnTouchOutside(false);

		return alert_dialog;
	}

	private void replaceFragmentForTableView() {
		FragmentManager fm = mactivity.getSupportFragmentManager();
		Fragment viewFragment = new TableViewFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("IS_VIEW_ALREADY_FETCHED", true);
		viewFragment.setArguments(bundle);
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		fragmentTransaction.replace(R.id.fragment_place, viewFragment);
		// Runs the replacement synchronously, and does not throw if the activity state was already
		// saved.
		fragmentTransaction.commitNowAllowingStateLoss();
	}
	
	private void refreshListForInlineView(List<ZCRecord> newRecords){
		// Applies only to a non-grouped inline view. A passed-in list is cleared and refilled with
		// zcRecords, so the caller's list is changed.
		if(isInlineView && !zcReport.isGrouped()){
			List<ZCRecord> records = null;
			if(newRecords == null){
				records = new ArrayList<ZCRecord>(zcRecords);
			} else{
				records = newRecords;
				records.clear();
				records.addAll(zcRecords);
			}
			// Caps the shown rows at individualFlowRecordsCount. subList is a view backed by
			// records, not a copy.
			if(individualFlowRecordsCount < zcRecords.size()){
				records = records.subList(0, individualFlowRecordsCount);
			}
			if(viewAdap != null && viewAdap instanceof MCRecordListAdapter){
				((MCRecordListAdapter)viewAdap).setRecords(records);
			}
			MCRecordListAdapter adapter = (MCRecordListAdapter)viewAdap;
			adapter.setRecords(records);
			viewAdap.notifyDataSetChanged();
		}
	}

	private void handleCustomActionResponse(ZCActionResult zcResponse) {
		if (zcResponse == null) return;

		String successMessage = zcResponse.getSuccessMessage();
		boolean isInfoValuesPresent = ZCBaseUtil.isInfoValuesArePresent(zcResponse);

		// Without a success message, info values take precedence over the follow-up actions. With
		// one, the same choice is made only after the user closes the alert.
		if (TextUtils.isEmpty(successMessage)) {
			if (isInfoValuesPresent) {
				showInfoValues(zcResponse);
			} else {
				ZCViewUtil.performActionsAfterCustomAction(zcResponse, zohoUser, mactivity, this);
			}
		} else {
			AlertDialog alertDialog = ZCBaseUtil.showAlertDialog(mactivity, successMessage, "");

			// Not cancelable, so the follow-up step runs only through the neutral button.
			alertDialog.setCancelable(false);
			ZCBaseUtil.getAlertDialogButton(alertDialog, AlertDialog.BUTTON_NEUTRAL)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							alertDialog.dismiss();
							if (isInfoValuesPresent) {
								showInfoValues(zcResponse);
							} else {
								ZCViewUtil.performActionsAfterCustomAction(zcResponse, zohoUser, mactivity, ListReportFragment.this);
							}
						}
					});
		}
	}

	private void showInfoValues(final ZCActionResult zcResponse) {
		if (zcResponse == null) return;

		// Each info value is handled separately, and each gets its own listener that runs the
		// follow-up actions.
		for (int i = 0; i < zcResponse.getInfoValues().size(); i++) {
			String message = zcResponse.getInfoValues().get(i);
			ZCBaseUtil.handleInfoValues(mactivity, message, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ZCViewUtil.performActionsAfterCustomAction(zcResponse, zohoUser, mactivity, ListReportFragment.this);
				}
			});
		}
	}

	@Override
	public boolean handleDisplayRecordSummary(int currentIndex, int selectedPos, int itemsPerPage) {
		return false;
	}

	@Override
	public boolean isListReportFragment() {
		return true;
	}

	private int individualFlowRecordsCount;

	private boolean menuEnableState;

	private void updateNoRecordsMsgVisibility(int visibilty) {
		noRecordsMsgContainer.setVisibility(visibilty);
		// The Zia search button is updated only when the message is shown; hiding the message
		// leaves the button as it was.
		if (visibilty == View.VISIBLE) {
			if(ZCViewUtil.canShowZiaSearchInReport(zcReport)) {
				ziaSearchButton.setVisibility(View.VISIBLE);
			} else {
				ziaSearchButton.setVisibility(View.GONE);
			}
		}
	}

	private View ziaSearchFooterView;
	private TextView ziaSearchButton;

	private void addZiaSearchButtonFooterButtonIfNeeded() {
		if(lstView != null && ZCBaseUtil.isZiaSearchEnabled()) {
			View ziaSearchFooterView = getZiaSearchFooterView();

			// The footer is present only once the last records are reached and the report allows
			// Zia search. The isFooterAdded check keeps it from being added twice.
			if(isLastReached() && ZCViewUtil.canShowZiaSearchInReport(zcReport)) {
				if(!lstView.isFooterAdded(ziaSearchFooterView)) {
					lstView.addFooterView(ziaSearchFooterView);
				}
			} else {
				lstView.removeFooterView(ziaSearchFooterView);
			}
		}
	}

	private View getZiaSearchFooterView() {
		// Created once and reused, so the same view instance can be checked, added and removed.
		// AbsListView layout params are required for a list footer.
		if (ziaSearchFooterView == null) {
			ziaSearchFooterView = ZCViewUtil.getZiaSearchFooterView(mactivity, this);
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			ziaSearchFooterView.setLayoutParams(layoutParams);
		}
		return ziaSearchFooterView;
	}

	@Override
	public boolean getShowCrouton() {
		return false;
	}

	@Override
	public void setShowCrouton(boolean showCrouton) {

	}

	@Override
	public String getTypeConstantForIntent() {
		return "VIEW";
	}

	@Override
	public void setActionsDialogShown(boolean isActionsDialogShown) {
	}

	@Override
	public Fragment getFragment() {
		return this;
	}

	@Override
	public boolean isFooterLayoutExists() {
		return true;
	}

	public void setOpenURlList(List<ZCOpenUrl> urlList) {

	}

}
