/*
 * Exposes an adapter's record list and whether it is an offline form adapter.
 */
package com.zoho.creator.report.base;

import com.zoho.creator.framework.model.components.report.ZCRecord;

import java.util.List;

public interface SwipeMenuAdapterHelper {
	public List<ZCRecord> getItems();
	public boolean isOfflineFormArrayAdapter();
}
