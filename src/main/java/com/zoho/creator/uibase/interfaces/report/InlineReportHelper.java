/*
 * Declares how report views register with a helper, become current, and report changes to
 * bulk-action mode.
 */
package com.zoho.creator.uibase.interfaces.report;

public interface InlineReportHelper {
	
	public void addZCViewInterface(ZCViewInterface zcViewInterface);
	
	public void onBulkActionModeChange(boolean viewBulkActionMode, ZCViewInterface calledFrom);
	
	public void setCurrentZCViewInteface(ZCViewInterface zcViewInterface);
}
