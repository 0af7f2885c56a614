/*
 * Hosts a title bar with cancel and confirm buttons above one child screen, which is chosen from
 * the activity's "actionType" extra: the filter-only screen for FILTER, otherwise the general
 * report actions screen. Each child gets this fragment as its helper. Through it, a child pushes
 * further screens onto the child back stack, pops back, reads the title bar views and ends the
 * activity. The report comes from the app-wide current view, not from fragment arguments.
 */
package com.zoho.creator.report.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ReportActionsFragmentHelper;

/**
 * Phone screen for search, filter, sort and group-by of the current report: a title bar over the
 * same child screens the tablet dialog shows. A child's success (200) returns RESULT_OK to the
 * report and closes the screen.
 */
public class ApplyCriteriaInReportFragment extends Fragment implements ReportActionsFragmentHelper {

    private ProximaNovaTextView negativeBtn, positiveBtn, titleTextview;
    private FragmentManager childFragmentManager;
    private ZCActionType actionType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The extra is read on every view creation; a missing extra leaves actionType null, which
        // selects the general actions screen below.
        actionType = (ZCActionType) getActivity().getIntent().getSerializableExtra("actionType");
        View fragmentView = inflater.inflate(R.layout.tablet_actions_layout, container, false);
        negativeBtn = (ProximaNovaTextView) fragmentView.findViewById(R.id.tablet_actions_negative_btn);
        positiveBtn = (ProximaNovaTextView) fragmentView.findViewById(R.id.tablet_actions_positive_btn);
        titleTextview = (ProximaNovaTextView) fragmentView.findViewById(R.id.tablet_actions_title);
        childFragmentManager = getChildFragmentManager();
        Fragment fragment;
        if (actionType == ZCActionType.FILTER) {
            FilterOnlyFragment filterOnlyFragment = new FilterOnlyFragment();
            filterOnlyFragment.setReportActionsFragmentHelper(this);
            fragment = filterOnlyFragment;
        } else {
            ReportActionsFragment reportActionsFragment = new ReportActionsFragment();
            reportActionsFragment.setReportActionsFragmentHelper(this);
            fragment = reportActionsFragment;
        }
        // The first screen is committed without a back-stack entry because the container is still
        // empty, so popping cannot leave a blank container.
        startFragment(fragment, "Report_actions_fragment");
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel goes through the activity's own back handling rather than popping the
                // child stack here.
                getActivity().onBackPressed();
            }
        });
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment currentFragment = getCurrentFragment();
                // A child that is not a TitleBarListener, or that returns any code other than 200,
                // leaves this screen open.
                if (currentFragment instanceof TitleBarListener && ((TitleBarListener) currentFragment).onPositiveBtnPressed() == 200) {
                    finishAction(200);
                }
            }
        });
        return fragmentView;
    }

    private Fragment getCurrentFragment() {
        // The visible child is whatever occupies the container, so after each replace or pop this
        // returns the top screen.
        return childFragmentManager.findFragmentById(R.id.tablet_actions_primary_parent);
    }

    /**
     * The open child screen is told that its staged choices are dropped.
     */
    public void onBackPressed() {
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment instanceof TitleBarListener) {
            ((TitleBarListener) currentFragment).onNegativeBtnPressed();
        }
    }

    /**
     * A search chosen on the history screen was staged in the report's temporary columns; it is
     * put on the report's columns and saved to the history.
     */
    public void onSuccessClick() {
        ZCReport zcReport = getZCView();
        // When no report is current, nothing is applied.
        if (zcReport != null) {
            ZCViewUtil.setSearchConditionToZCColumnsAndSaveHistory(zcReport.getZcColumnsTemp(), zcReport, getActivity());
        }
    }

    public void refreshListView() {
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment instanceof ReportActionsFragment) {
            ((ReportActionsFragment) currentFragment).refreshListView();
        }
    }

    @Override
    public ProximaNovaTextView getTitleTextView() {
        return titleTextview;
    }

    @Override
    public ProximaNovaTextView getBackOrCancelTextview() {
        return negativeBtn;
    }

    @Override
    public ProximaNovaTextView getPositiveBtnTextview() {
        return positiveBtn;
    }

    @Override
    public void navigateToBack() {
        // The pop runs synchronously so the lookup below sees the screen now on top and lets it
        // restore its own title and buttons; with an empty stack, the same child simply redraws
        // its title bar.
        childFragmentManager.popBackStackImmediate();
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment instanceof TitleBarListener) {
            ((TitleBarListener) currentFragment).updateTitleBar();
        }
    }

    @Override
    public void finishAction(int resultCode) {
        // Any other code finishes the activity without setting a result.
        if (resultCode == 200) {
            getActivity().setResult(Activity.RESULT_OK);
        }
        getActivity().finish();
    }

    @Override
    public void startFragment(Fragment subFragment, String tag) {
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        // Every screen after the first is pushed under its tag, so navigateToBack can return to
        // the one it covered.
        if (getCurrentFragment() != null) {
            transaction.addToBackStack(tag);
        }
        transaction.replace(R.id.tablet_actions_primary_parent, subFragment, tag);
        transaction.commit();
    }

    @Override
    public ZCActionType getActionType() {
        return actionType;
    }

    @Override
    public ZCReport getZCView() {
        return ZOHOCreator.INSTANCE.getCurrentView();
    }

    @Override
    public boolean isTabletView() {
        // Tells child screens that this host is the phone layout.
        return false;
    }
}
