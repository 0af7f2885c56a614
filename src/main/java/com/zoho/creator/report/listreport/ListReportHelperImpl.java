/*
 * Connects the ListReportInterface calls to this module's report fragments. It chooses which
 * fragment class to create, and it forwards queries to a TableViewFragment or ListReportFragment
 * only when the argument is that type, returning a fixed default otherwise. It holds no state, so
 * every call is independent.
 */
package com.zoho.creator.report.listreport;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.report.base.InlineViewFragment;
import com.zoho.creator.report.base.ReportActivity;
import com.zoho.creator.report.base.ReportFragment;
import com.zoho.creator.report.base.interfaces.ListReportInterface;
import com.zoho.creator.uibase.ZCTaskInvoker;

public class ListReportHelperImpl implements ListReportInterface {
    @Override
    public Class getIntentClass() {
        return ReportActivity.class;
    }

    /**
     * The component type is ignored, and every call returns a new ReportFragment.
     */
    @Override
    public InlineViewFragment getFragment(ZCComponentType type) {
        return new ReportFragment();
    }

    @Override
    public InlineViewFragment getFragment(ZCComponentType type, boolean isTableType,
        boolean isBottomsheet) {
        // Only a table type outside a bottom sheet gets the table view; every other combination,
        // including (true, true), gets a ListReportFragment.
        if (isTableType && !isBottomsheet) {
            return new TableViewFragment();
        }
        return new ListReportFragment();
    }

    @Override
    public boolean setAndExecuteLinkNameError(ZCTaskInvoker taskInvoker, String state) {
        boolean isTaskFragment = false;
        if (taskInvoker instanceof ListReportFragment) {
            isTaskFragment = true;
            ((ListReportFragment) taskInvoker).setState(state);
        }
        return isTaskFragment;
    }

    @Override
    public int getRecordPositionFromTableViewFragment(Fragment fragment) {
        int recordPosition = 0;
        if (fragment instanceof TableViewFragment) {
            recordPosition = ((TableViewFragment) fragment).getRecordPosition();
        }
        return recordPosition;
    }

    @Override
    public View getBottomSheetFragmentFromTableViewFragment(Fragment fragment) {
        View bottomSheetFragment = null;
        if (fragment instanceof TableViewFragment) {
            bottomSheetFragment = ((TableViewFragment) fragment).getBottomSheetFragment();
        }
        return bottomSheetFragment;
    }

    @Override
    public int getHeaderLayoutWidthForBottomSheetFromTableViewFragment(Fragment fragment) {
        int headerLayoutWidth = 0;
        if (fragment instanceof TableViewFragment) {
            headerLayoutWidth = ((TableViewFragment) fragment).getHeaderLayoutWidthForBottomSheet();
        }
        return headerLayoutWidth;
    }

    @Override
    public boolean isViewInitialFragment(ZCTaskInvoker taskInvoker) {
        boolean isTaskFragment = false;
        return isTaskFragment;
    }

    @Override
    public Fragment processRefreshReportOnRelatedElementChangeInPage(Fragment fragment) {
        return fragment;
    }
}
