package com.zoho.creator.report.listreport;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.android.material.snackbar.Snackbar;
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCOpenUrl;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCGroup;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.report.base.CustomDrawerLayout;
import com.zoho.creator.report.base.InlineViewFragment;
import com.zoho.creator.report.base.MCSpriteImageDownloader;
import com.zoho.creator.report.base.TabletReportActionsDialogFragment;
import com.zoho.creator.report.base.ZCViewUtil;
import com.zoho.creator.uibase.OpenUrlValueHolder;
import com.zoho.creator.uibase.ZCAsyncTask;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCTaskInvokerExtended;
import com.zoho.creator.uibase.interfaces.report.ZCViewInterface;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ListReportFragment extends InlineViewFragment implements
		ZCTaskInvokerExtended,TabletReportActionsDialogFragment.TabletReportActionsHelper, AbsListView.OnScrollListener,
		ZCViewInterface {

	private ZCComponent zcComponent = null;
	private SwipeMenuListView lstView = null;
	private ZCReport zcReport = null;
	private List<ZCRecord> zcRecords = null;
	private List<ZCGroup> zcGroups = null;
	private LinearLayout layoutButton = null;
	private BaseAdapter viewAdap = null;
	private ZCAsyncTask viewTask = null;
	private AlertDialog dialog = null;
	private String titleString = "";
	private boolean isScrolling = false;
	private boolean isOnBackPressed = false;
	private SwipeRefreshLayout swiperefreshview = null;
	
	private Snackbar snackbar;
	private FrameLayout backToTopLayout = null;
	private int state = 1;
	private ZCBaseActivity mactivity;

	private PopupWindow popup = null;

	private List<ZCRecord> selectedRecords = null;

	private List<Long> selectedRecordsID = null;

	private ZCAction action;
	private long customActionId = -1L;

	private String offlineSavedViewTableName;
	
	private String fieldLinkName, customActionLinkName = "";
	
	private LinearLayout footerMenuLayout;
	
	private Display display;
	
	private MCSpriteImageDownloader mcSpriteImageDownloader;
	
	private OpenUrlValueHolder openUrlValueHolder;

	private CustomDrawerLayout mDrawerlayout;
	
	public boolean interceptBackPressed(final DrawerLayout mSlideHolder) {
		if(zcReport != null && zcReport.isBulkActionScreen()){		
			// Static flag shared through ZCViewUtil; true only when back leaves bulk-action mode,
			// reset to false on every other back press.
			ZCViewUtil.isBulkActionToRecordListing=true;
			if (zcReport != null) {
				zcReport.setBulkActionScreen(false, null);
				onBulkActionModeChange(false, true);
			}
			if(footerMenuLayout != null){
				// Uses the width from the stored display, not a fresh lookup as recreateHeaderMenu
				// does.
				changeHeaderMenuVisibility(zcReport,display.getWidth());
				setEnabledPropertyForView(footerMenuLayout,true);
			}
			mactivity.invalidateOptionsMenu();
			zcRecords = ZCViewUtil.getRecords(zcReport);
			// Grouped adapter only when both records and groups are non-empty; flat adapter only
			// when records are non-empty and groups is an empty, non-null list. With no records
			// the previous adapter is set again.
			if ((zcRecords == null || zcRecords.isEmpty())
					|| (zcGroups == null || !zcGroups.isEmpty())) {
				if ((zcRecords != null && !zcRecords.isEmpty())
						&& (zcGroups != null && !zcGroups.isEmpty()))
					viewAdap = getViewAdapter(true);
			} else
				viewAdap = (BaseAdapter) getViewAdapter(false);

			// Multiselect animation is on only for this adapter swap; the posted runnable turns it
			// off on the next pass of the list's message queue.
			lstView.setRunAnimationForMultiselect(true);
			lstView.setAdapter(viewAdap);
			lstView.post(new Runnable() {

				@Override
				public void run() {
					lstView.setRunAnimationForMultiselect(false);

				}
			});

		} else {
			ZCViewUtil.isBulkActionToRecordListing=false;
			if (mSlideHolder != null) {
				if (isScrolling) {
					// Stop the running fling of the list before closing the drawer
					try {
						// Reads AbsListView's private fling runnable by reflection so a running
						// fling can be ended before the drawer closes; any lookup or invoke
						// failure is swallowed and the close still happens.
						Field fmFlinger = AbsListView.class
								.getDeclaredField("mFlingRunnable");
						fmFlinger.setAccessible(true);
						Object flingRunnable = fmFlinger.get(lstView);

						if (flingRunnable != null) {
							Method endFling = Class.forName("android.widget.AbsListView$FlingRunnable")
									.getDeclaredMethod("endFling");
							endFling.setAccessible(true);
							endFling.invoke(flingRunnable);
						}
					} catch (Exception e) {
						// Ignored; the drawer is closed below anyway
					}

					// While the list was scrolling the close waits 500 ms; otherwise it waits 150
					// ms and also sets isOnBackPressed just before closing.
					new Handler().postDelayed(
							        new Runnable() { 
							        public void run() { 
							        mSlideHolder.closeDrawer(Gravity.START); 
							        } 
							        }, 
							500);
				} else {
					new Handler().postDelayed(
							        new Runnable() { 
							        public void run() { 
							        isOnBackPressed = true;
							        mSlideHolder.closeDrawer(Gravity.START); 
							        } 
							        }, 
							150);
				}
			} else {
				if (mDrawerlayout.isDrawerOpen(Gravity.RIGHT)) {
					mDrawerlayout.closeDrawer(Gravity.RIGHT);
				} else {
					// Result is set to RESULT_CANCELED only when a task exists, and that task is
					// cancelled first.
					if (viewTask != null) {
						viewTask.cancel(true);
						mactivity.setResult(mactivity.RESULT_CANCELED);
						mactivity.finish();
					}
				}
			}
			if(mcSpriteImageDownloader != null){
				mcSpriteImageDownloader.cancelAllTasks();
			}
			mactivity.finish();
		}
		return true;
	}
	
	public void dismissSnackBar(){
		if (snackbar != null) {
			if (snackbar.isShown()) {
				snackbar.dismiss();
			}
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// When the fragment is no longer attached, the host is finished and super is not called.
		if(getActivity() == null){
			mactivity.finish();
			return;
		}
		super.onConfigurationChanged(newConfig);
		ZCBaseUtil.changeDisplayMetricsForConfiguration(mactivity, newConfig);
		if(popup!=null && popup.isShowing()){
			popup.dismiss();
		}
		recreateHeaderMenu();
	}
	
	public void recreateHeaderMenu(){
		if(zcReport!=null){
			if(layoutButton != null && lstView!=null){
				// Header menu is resized only when both its layout and the list exist; the list is
				// rebuilt regardless.
				changeHeaderMenuVisibility(zcReport,mactivity.getWindowManager().getDefaultDisplay().getWidth());
			}	
			buildListView();
		}
	}
	
	@Override
	public void setValuesForOpenUrl(OpenUrlValueHolder openUrlValueHolder,boolean showCrouton) {
		// The holder is stored before the task starts.
		this.openUrlValueHolder = openUrlValueHolder;	
		state = 4003;
		ZCBaseUtil.setLoaderType(999);
		setShowCrouton(showCrouton);
		viewTask = new ZCAsyncTask(this);
		viewTask.execute();
	}
	@Override
	public void handleScriptRefresh(List<ZCOpenUrl> openUrlList) {
		setOpenURlList(openUrlList);
		reload();
	}
	
	public void setSnackbar(Snackbar snackbar){
		this.snackbar = snackbar;
	}

	public void resetPullToRefreshAction() {
		if (swiperefreshview != null) {
			swiperefreshview.setRefreshing(false);
		}
		if (lstView != null) {
			lstView.setEnabled(true);
		}
		// While offline, a component with an offline form link name takes the current view from
		// ZOHOCreator as its report.
		if (!ZCBaseUtil.isNetworkAvailable(mactivity)) {
			if (zcComponent != null && zcComponent.getOfflineFormLinkName() != null) {
				zcReport = ZOHOCreator.INSTANCE.getCurrentView();
			}
		}
		if (mactivity != null) {
			enableActions();
		}
	}

	/*
	 * Returns a copy of the sections without the hidden and empty ones
	 */
	private List<ZCSection> removehiddenSections(List<ZCSection> sectionList) {
		// Works on a copy so the caller's list is untouched. The i-- rechecks the element that
		// shifted into slot i: for [hidden, hidden, shown], skipping it would keep the second
		// hidden section.
		List<ZCSection> sections = new ArrayList<ZCSection>(sectionList);
		for (int i = 0; i < sections.size(); i++) {
			if (sections.get(i).isHidden() || sections.get(i).getComponents().size() == 0) {
				sections.remove(i);
				i--;
			}
		}
		return sections;
	}

	public void pullToRefreshAction(ZCReport zcReport,View summaryView,Context context,SwipeMenuListView lstView,SwipeRefreshLayout swipeRefreshLayout) {
		if (!isInlineView
				&& zcReport.isShowingOfflineView()
				&& zcReport.isUserViewingOfflineView()) {
			state = 1007;
		} else {
			state = 24;
		}
		if (null != zcComponent) {
			titleString = zcComponent.getComponentName();
		}
		// The no-network snackbar appears only when the report is not already showing its offline
		// view; Retry reruns this method with the same arguments.
		if (!ZCBaseUtil.isNetworkAvailable(context) && !zcReport.isShowingOfflineView()) {
			snackbar = Snackbar.make(summaryView, mactivity.getResources()
					.getString(R.string.commonerror_nonetwork),
					Snackbar.LENGTH_INDEFINITE);
			snackbar.setAction(mactivity.getResources().getString(
					R.string.Retry), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pullToRefreshAction(zcReport,summaryView, context, lstView,swipeRefreshLayout);
				}
			});
			setSnackbar(snackbar);
			lstView.setSnackBar(snackbar);
			snackbar.show();
		} else {
			// The list stays disabled until resetPullToRefreshAction re-enables it.
			lstView.setEnabled(false);
		}
		swipeRefreshLayout.setRefreshing(true);
		if(zcReport.isGrouped()){
			// Clears the fragment's own report, not the zcReport argument, even though the grouped
			// check reads the argument.
			this.zcReport.clearRecords();
		}
		ZCBaseUtil.setLoaderType(1000);
		setState(state);
		viewTask = new ZCAsyncTask(this);
		if (viewTask != null) {
			disableActions();
			viewTask.execute();
		}
	}
	
	@Override
	public void setBulkActionMode(boolean bulkActionMode, ZCAction action,Long customActionID,String fieldLinkName,String customActionLinkName) {
		// Pull-to-refresh is only disabled here; leaving bulk mode through this method does not
		// re-enable it.
		if (bulkActionMode) {
			swiperefreshview.setEnabled(false);
		}
		
		this.action = action;
		this.customActionId = customActionID;
		this.customActionLinkName = customActionLinkName;
		this.fieldLinkName = fieldLinkName;
		if (zcReport != null) {
			zcReport.setBulkActionScreen(bulkActionMode, action);
			onBulkActionModeChange(bulkActionMode, true);
		}
		if(footerMenuLayout != null){
			// Footer menu is disabled whether bulk mode is being turned on or off.
			setEnabledPropertyForView(footerMenuLayout,false);
		}

		mactivity.invalidateOptionsMenu();
		zcRecords = ZCViewUtil.getRecords(zcReport);
		if ((zcRecords == null || zcRecords.isEmpty())
				|| (zcGroups == null || !zcGroups.isEmpty())) {
			if ((zcRecords != null && !zcRecords.isEmpty())
					&& (zcGroups != null && !zcGroups.isEmpty()))
				viewAdap = getViewAdapter(true);
		} else
			viewAdap = (BaseAdapter) getViewAdapter(false);

		lstView.setRunAnimationForMultiselect(true);
		lstView.setAdapter(viewAdap);
		lstView.post(new Runnable() {

			@Override
			public void run() {
				lstView.setRunAnimationForMultiselect(false);

			}
		});

	}

	@SuppressWarnings("deprecation")
	private boolean actionMenuClickOperations(final ZCAction action) {
		final ZCActionType actionType = action.getType();
		List<ZCAction> actionList = new ArrayList<ZCAction>();

		selectedRecords = getCheckedItems();
		// Returns false with no side effects when nothing is selected.
		if (selectedRecords == null || !(selectedRecords.size() > 0)) {
			return false;
		}

		if (isInlineView) {
			// Print and export of selected records keep Back To Top visible in inline view.
			if (!(actionType == ZCActionType.PRINT || actionType == ZCActionType.EXPORT_SELECTED_RECORD)) {
				// Hide Back To Top except for Print and Export selected
				// records
				backToTopLayout.setVisibility(View.GONE);
			}
		}

		if (actionType == ZCActionType.BULK_EDIT) {
			viewTask = new ZCAsyncTask(this);
			ZCBaseUtil.setLoaderType(999);
			state = 1003;
			enableListAndMenuTouch(false);
			viewTask.execute();
		} else if (actionType == null
				|| !(actionType == ZCActionType.DELETE || actionType == ZCActionType.DUPLICATE)) {

			if (actionType != null && actionType == ZCActionType.PRINT) {
				ZOHOCreator.INSTANCE.addJAnalyticsEvent(15030);
				if (selectedRecords.size() > 0) {
					ZCViewUtil.showPrintSettingsDialog(mactivity,
							zcReport, selectedRecords,
							false, null,null);
				}

			} else if (actionType != null
					&& actionType == ZCActionType.EXPORT_SELECTED_RECORD) {
				if (selectedRecords != null) {
					selectedRecordsID = new ArrayList<Long>();
					for (int i = 0; i < selectedRecords.size(); i++) {
						selectedRecordsID.add(selectedRecords.get(i)
								.getRecordId());
					}

					ZCViewUtil.ExportRecords(selectedRecordsID, getContext(),
							this);
				}
			} else if (actionType != null
					&& actionType == ZCActionType.CUSTOM_ACTION) {
				List<ZCAction> bulkCustomActions = zcReport.getCustomActions();
				ZCAction i;
				for (Iterator<ZCAction> itr = bulkCustomActions.iterator(); itr
						.hasNext();) {
					i = (ZCAction) itr.next();
					// Matches against the id stored by setBulkActionMode; it stays -1 until that
					// is called.
					if (customActionId == i.getCustomActionId()) {
						String bulkRecordConfirmMessage = i.getBulkRecordConfirmMessage();
						// A null or empty confirmation message runs the action at once with no
						// dialog; the break stops the search after the first matching action.
						if(bulkRecordConfirmMessage == null || bulkRecordConfirmMessage.isEmpty()){
							ZCBaseUtil.setLoaderType(999);
							state = 1002;
							disableActions();
							viewTask = new ZCAsyncTask(this);
							enableListAndMenuTouch(false);
							viewTask.execute();
							break;
						}
						// Placeholder becomes the selection count, e.g. with 3 records selected
						// "Delete ${zc-recordcount} rows?" becomes "Delete 3 rows?".
						if(bulkRecordConfirmMessage.contains("${zc-recordcount}")){
							bulkRecordConfirmMessage = bulkRecordConfirmMessage.replace(
									"${zc-recordcount}", ""+selectedRecords.size());
						}
						final AlertDialog dialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(mactivity, "", bulkRecordConfirmMessage, i.getBulkRecordPositiveButtonLabel(),i.getBulkRecordNegativeButtonLabel());
						ZCBaseUtil.getAlertDialogButton(dialog,
								AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										state = 1002;
										ZCBaseUtil.setLoaderType(999);
										disableActions();
										viewTask = new ZCAsyncTask(ListReportFragment.this);
										enableListAndMenuTouch(false);
										viewTask.execute();
										dialog.dismiss();
									}
								});
						break;
					}

				}
			} else {
				ZCBaseUtil.setLoaderType(999);
				state = 1002;
				disableActions();
				viewTask = new ZCAsyncTask(this);
				enableListAndMenuTouch(false);
				viewTask.execute();
			}
		} else {
			// Defaults to the single-delete message; the branches below only refine it for delete
			// or duplicate.
			int messageID = R.string.recordlisting_message_confirmation_deleteselectedonerecord;
			if (selectedRecords.size() == 1) {
				if(actionType == ZCActionType.DELETE){
					messageID = R.string.recordlisting_message_confirmation_deleteselectedonerecord;
				}else if(actionType == ZCActionType.DUPLICATE){
					messageID = R.string.recordlisting_message_confirmation_duplicateselectedonerecord;
				}

			} else {
				if(actionType == ZCActionType.DELETE){
					messageID = R.string.recordlisting_message_confirmation_deleteselectedrecords;
				}else if(actionType == ZCActionType.DUPLICATE){
					messageID = R.string.recordlisting_message_confirmation_duplicateselectedrecords;
				}
				
			}
			
			final AlertDialog dialog = 
					ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(mactivity,
					"",
					ZCViewUtil.getMessage(mactivity,zcReport,
							messageID,
							selectedRecords.size()),
							ZCViewUtil.getPositiveButtonTextForAction(getContext(),actionType));
			ZCBaseUtil.getAlertDialogButton(dialog,
					AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							state = 1002;
									
							viewTask = new ZCAsyncTask(
									ListReportFragment.this);
							ZCBaseUtil.setLoaderType(999);		
							// Loader text is set only for delete and duplicate; other types keep
							// whatever text was set before.
							if(actionType == ZCActionType.DELETE){
								ZCBaseUtil.setLoaderText(ZCViewUtil.getMessage(mactivity, zcReport, R.string.recordsummary_label_deleting));
							}else if(actionType == ZCActionType.DUPLICATE){
								ZCBaseUtil.setLoaderText(ZCViewUtil.getMessage(mactivity, zcReport, R.string.recordsummary_label_duplicating));
							}
							viewTask.execute();
							dialog.dismiss();
						}
					});
		}
		return true;
	}

	/*
	 * Gets the checked records for performing operations
	 */
	private List<ZCRecord> getCheckedItems() {
		List<ZCRecord> checkedItems = new ArrayList<ZCRecord>();
		if (zcReport.isGrouped()) {
			ZCGroup group;
			List<ZCRecord> records;
			for (int i = 0; i < zcReport.getGroups().size(); i++) {
				group = zcReport.getGroups().get(i);
				records = group.getGroupRecords();
				for (int j = 0; j < records.size(); j++) {
					if (records.get(j).isSelected()) {
						checkedItems.add(records.get(j));
					}
				}
			}
		} else {
			for (int i = 0; i < ZCViewUtil.getRecords(zcReport).size(); i++) {
				if (ZCViewUtil.getRecords(zcReport).get(i).isSelected()) {
					checkedItems.add(ZCViewUtil.getRecords(zcReport).get(i));
				}
			}
		}
		return checkedItems;
	}
	
	public void enableListAndMenuTouch(boolean touchStatus){
		lstView.setEnabled(touchStatus);	
		mactivity.supportInvalidateOptionsMenu();
	}

	public void showOfflineView() {
		if(zcReport!=null){		
			List<ZCAction> actionList = zcReport.getNavigationMenuAction().getActions();
			ZCAction actionId =null;
			for (int i = 0; i < actionList.size(); i++) {
				ZCAction action = (ZCAction) actionList.get(i);
				// The offline toggle is found by matching this exact action id; if no action
				// matches, nothing happens.
				if (action.getId().equals("0987654321")) {
					actionId = action;
					break;
					
				}
				
			}
			if(actionId!=null){
				toggleShowingOfflineAndOnlineView(zcReport, actionId);
			}
		}
		
	}
	
	@Override
	public void toggleShowingOfflineAndOnlineView(ZCReport zcReport,ZCAction action) {
		// Only GO_OFFLINE with a non-null report takes the offline path; any other action type
		// switches back to online.
		if (zcReport!= null && action.getType() == ZCActionType.GO_OFFLINE) {
			ZCRecordsDBHelper dbHelper = ZOHOCreator.INSTANCE.getRecordDBHelper();
			String tableName = dbHelper
					.getSavedViewTableName(zcReport.getAppLinkName(),zcReport.getAppOwner(), zcReport
									.getComponentLinkName());
			// A null table name means no offline copy is saved for this app, owner and component,
			// so only an alert is shown.
			if (tableName == null) {
				ZCBaseUtil.showAlertDialog(getContext(),
						getString(R.string.offline_report_message_reportnotsaved),"");				
			} else {
				dbHelper.setIsDownloadCompletionViewedByUserInViewTable(tableName, true);
				ZCViewUtil.initializeSaveOfflineHashMap(null);
				ZCViewUtil.showHideFloatingButton(true);
				ZOHOCreator.INSTANCE.addJAnalyticsEvent(15040);					
				viewTask = new ZCAsyncTask(this);
				// Table name and state are set before execute so the task sees them.
				offlineSavedViewTableName = tableName;
				state = 1007;
				ZCBaseUtil.setLoaderType(999);
				viewTask.execute();
			}
		}else{
			ZOHOCreator.INSTANCE.addJAnalyticsEvent(15041);
			viewTask = new ZCAsyncTask(this);
			state = 1;
			if(zcComponent !=null){
				zcComponent.setStoredInOffline(false);
			}
			zcReport.setStoredInOffline(false);
			ZCBaseUtil.setLoaderType(999);
			viewTask.execute();
		}
		
	}
		
	
}
