/*
 * Declares the contract a report view exposes to shared report code: its report model, component
 * and hosting fragment, a bitmap cache keyed by string, switching of bulk-action mode, hooks for
 * report actions and open-URL handling, offline and map handling, and updates to the record
 * position. The interface itself fixes no order of calls.
 */
package com.zoho.creator.uibase.interfaces.report;

import android.graphics.Bitmap;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCOpenUrl;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.uibase.OpenUrlValueHolder;

import java.util.List;

public interface ZCViewInterface {
    /**
     * Mutable holder for a record position and a custom action's id and link name, passed to
     * setStateAndStartAsyncTask together with a separate position argument.
     */
    public static class ViewInterfaceMethodParam {
        public int recordPosition;
		public long customActionId;
		public String customActionLinkName;
    }
	
	/**
	 * Paired with addBitmapToMemoryCache; both methods take the same string key.
	 */
	public Bitmap getBitmapFromMemCache(String key);
	
	public void addBitmapToMemoryCache(String key, Bitmap bitmap);
	
	public ZCReport getZCView();
	
	public boolean  handleDisplayRecordSummary(int currentPage, int currentPageItemCount, int totalItemInCurrentPage);
	
	public boolean isInlineViewFlow();
	
	public void changeBulkActionScreenToNormalScreen();
	
	/**
	 * The boolean sets the mode, and the action, user id, sharing user and view name are passed
	 * with it; userId is a boxed Long, so it can be null.
	 */
	public void setBulkActionMode(boolean viewBulkActionMode, ZCAction zcAction, Long userId, String sharedBy, String view);
	
	public boolean isFooterLayoutExists();
	
	public void onExecuteReportAction();
	
	public View getViewToBeFrontForPrint();
	
	public String getTypeConstantForIntent();
	
	public void updateRecordCountForBulkAction(boolean recordStatus);
	
	public void setValuesForOpenUrl(OpenUrlValueHolder openUrlValueHolder, boolean isCalledFromReport);
	
	public void setEnableStateForReportActions(boolean viewBulkActionMode);
	
	public boolean isTableViewFragment();
	
	public void loadMap();
	
	public void toggleShowingOfflineAndOnlineView(ZCReport zcReport, ZCAction zcAction);
	
	public void setMapListeners();
	
	public void changeZCViewDownloadDetails();
	
	public Fragment getFragment();
	
	public void setRecordPosition(int recordPosition);
	
	public void onPreExecuteReportActions();
	
	public void showOfflineView();
	
	public boolean isOpenedAsPopup();
	
	public boolean isListReportFragment();
	
	public void setStateAndStartAsyncTask(int position, ViewInterfaceMethodParam methodParam);
	
	public void dismissSnackBar();
	
	public ZCComponent getZCComponent();
	
	public void handleScriptRefresh(List<ZCOpenUrl> zcOpenUrlList);
}
