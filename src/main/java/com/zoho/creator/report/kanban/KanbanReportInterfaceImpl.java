/*
 * Supplies the Kanban pieces to the generic report code: any component type gets a new
 * KanbanViewFragment, and the report opens in ReportActivity.
 */
package com.zoho.creator.report.kanban;

import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.report.base.InlineViewFragment;
import com.zoho.creator.report.base.ReportActivity;
import com.zoho.creator.report.base.interfaces.KanbanReportInterface;

public class KanbanReportInterfaceImpl implements KanbanReportInterface {
	@Override
	public InlineViewFragment getFragment(ZCComponentType zcComponentType) {
		return new KanbanViewFragment();
	}

	@Override 
	public Class getIntentClass() {
		return ReportActivity.class;
	}
}
