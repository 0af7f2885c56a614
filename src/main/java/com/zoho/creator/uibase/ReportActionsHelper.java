/*
 * Gives report action code the current action type, the ZCReport it works on, and whether the
 * screen is a tablet layout.
 */
package com.zoho.creator.uibase;

import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCReport;

public interface ReportActionsHelper {
	public ZCActionType getActionType();
	public ZCReport getZCView();
	public boolean isTabletView();
}
