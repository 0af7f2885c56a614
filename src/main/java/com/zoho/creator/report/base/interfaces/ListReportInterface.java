/*
 * Extends the base report contract with list-report hooks. These take a fragment or task invoker
 * and return record positions, bottom-sheet widths and views, or fragments, plus a flagged
 * fragment lookup.
 */
package com.zoho.creator.report.base.interfaces;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.report.base.InlineViewFragment;
import com.zoho.creator.uibase.ZCTaskInvoker;

public interface ListReportInterface extends ReportBaseInterface {
    boolean isViewInitialFragment(ZCTaskInvoker zcTaskInvoker);
    public int getRecordPositionFromTableViewFragment(Fragment fragment);

    public int getHeaderLayoutWidthForBottomSheetFromTableViewFragment(Fragment fragment);

    public View getBottomSheetFragmentFromTableViewFragment(Fragment fragment);
    boolean setAndExecuteLinkNameError(ZCTaskInvoker zcTaskInvoker, String str);
    /**
     * Overloads the base getFragment(ComponentType) with inline and share flags, so one
     * implementation can serve both lookups.
     */
    public InlineViewFragment getFragment(ZCComponentType zcComponentType, boolean isInline, boolean isShareCall);
    public Fragment processRefreshReportOnRelatedElementChangeInPage(Fragment fragment);
}
