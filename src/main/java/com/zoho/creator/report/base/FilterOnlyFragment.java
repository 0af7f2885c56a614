/*
 * Shows the current report's filters as a checkable list and stages the user's picks before
 * committing them to the report. onCreateView picks the list to edit (staged temp filters or a
 * copy), binds it to a FilterArrayAdapter and wires the buttons. These are the layout's own
 * buttons, or a ReportActionsFragmentHelper's title bar buttons when a helper is set and the theme
 * layout type is 1. The done button's tag, "Apply" or "Clear", decides what a press does. Apply
 * runs callSuccessMethod and then onSuccessClick, which copies the selection onto the report's
 * live filters and empties the temp list; Clear unselects every live filter value.
 */
package com.zoho.creator.report.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.report.ZCFilter;
import com.zoho.creator.framework.model.components.report.ZCFilterValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ReportActionsFragmentHelper;
import com.zoho.creator.uibase.ReportActionsHelper;
import com.zoho.creator.uibase.ZCBaseUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressLint("NewApi")
public class FilterOnlyFragment
extends Fragment
implements ReportActionsFragmentHelper.TitleBarListener {
    private RelativeLayout cancelLayout;
    private ProximaNovaTextView cancelTextView;
    /**
     * Its tag, "Apply" or "Clear", selects the action on press; in helper mode this field is
     * replaced by the helper's positive button.
     */
    private ProximaNovaTextView doneTextView;
    private FilterArrayAdapter filterAdapter;
    private View fragmentView;
    private ReportActionsFragmentHelper mReportActionsFragmentHelper;
    private ZCReport zcReport;
    /**
     * The list shown and edited; after onCreateView it is either the report's temp filter list or
     * the copied filter list.
     */
    private List<ZCFilter> zcFilters = new ArrayList<ZCFilter>();
    /**
     * True when any value in the shown list was already selected on open; the button then starts
     * as Clear and Apply stays enabled in helper mode.
     */
    private Boolean conditionExist = false;
    /**
     * Set only after the first tap on a list item; until then the standalone done button ignores
     * Apply.
     */
    private Boolean isApplyEnabled = false;

    /**
     * Resets every value in zcFilters to unselected, then marks only the adapter's checked items,
     * so selection matches the checks exactly. It needs the list view and adapter built by
     * onCreateView.
     */
    public void callSuccessMethod() {
        int i;
        for (i = 0; i < this.zcFilters.size(); ++i) {
            List<ZCFilterValue> values = this.zcFilters.get(i).getValues();
            int j = 0;
            while (j < values.size()) {
                values.get(j).setSelected(false);
                ++j;
            }
        }
        ListView listView = (ListView)this.fragmentView.findViewById(R.id.filterlistview);
        List<ZCFilterValue> checkedItems = ((FilterArrayAdapter)listView.getAdapter()).getCheckedItems();
        for (i = 0; i < checkedItems.size(); ++i) {
            checkedItems.get(i).setSelected(true);
        }
        // Stages the edited list; onSuccessClick reads it back as the temp filters.
        this.zcReport.setZcFiltersTemp(this.zcFilters);
    }

    /**
     * Runs after every list toggle, so a button that started as Clear switches to Apply once the
     * user edits.
     */
    private void changeDoneAndCancelTextView() {
        this.doneTextView.setAlpha(1.0f);
        this.setTextForActionButton("Apply");
        this.isApplyEnabled = true;
        if (this.mReportActionsFragmentHelper == null) {
            ZCBaseUtil.setTextAllCaps(this.cancelTextView, this.getString(R.string.ui_label_cancel), true);
        } else {
            // With a helper, enablement follows canEnableApplyBtn instead of always staying on.
            this.setEnableStateForApplyBtn(this.canEnableApplyBtn());
        }
    }

    /**
     * Only "Apply" and "Clear" are recognised; any other string leaves both text and tag
     * unchanged.
     */
    private void setTextForActionButton(String string) {
        if (this.doneTextView == null) {
            return;
        }
        if ("Apply".equals(string)) {
            ZCBaseUtil.setTextAllCaps(this.doneTextView, this.getResources().getString(R.string.searchfilterhistory_label_apply), true);
            // The tag, not the shown text, is what onPositiveBtnPressed and the click listener
            // compare.
            this.doneTextView.setTag("Apply");
        } else if ("Clear".equals(string)) {
            ZCBaseUtil.setTextAllCaps(this.doneTextView, this.getResources().getString(R.string.ui_label_clear), true);
            this.doneTextView.setTag("Clear");
        }
    }

    /**
     * Works on the report's live filters, not zcFilters, then empties the temp list so the next
     * open starts from the copied list.
     */
    public void clearSelectedFilters() {
        this.zcReport.getCopiedColumnsList();
        Iterator<ZCFilter> iterator = this.zcReport.getFilters().iterator();
        while (iterator.hasNext()) {
            for (ZCFilterValue filterValue : iterator.next().getValues()) {
                filterValue.setSelected(false);
            }
        }
        this.zcReport.getZcFiltersTemp().clear();
        ReportActionsFragmentHelper helper = this.mReportActionsFragmentHelper;
        if (helper != null) {
            // With a helper present, a clear always finishes with code 200.
            helper.finishAction(200);
        }
    }

    private void setEnableStateForApplyBtn(boolean enable) {
        TextView textView = this.doneTextView;
        if (textView == null) {
            return;
        }
        if (enable) {
            textView.setAlpha(1.0f);
            this.doneTextView.setEnabled(true);
        } else {
            // A disabled button is dimmed to 0.4 alpha as well as made unclickable.
            textView.setAlpha(0.4f);
            this.doneTextView.setEnabled(false);
        }
    }

    @Override
    public int onPositiveBtnPressed() {
        // Returns 200 after an apply and 201 after a clear.
        if ("Apply".equals(this.doneTextView.getTag())) {
            this.callSuccessMethod();
            this.onSuccessClick();
            return 200;
        }
        this.clearSelectedFilters();
        return 201;
    }

    @Override
    public void onNegativeBtnPressed() {
        this.callCancelMethod();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Also reached from onResume with the system configuration.
        ZCBaseUtil.changeDisplayMetricsForConfiguration(this.getActivity(), configuration);
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ZCBaseUtil.startAppFromSplashIfAppKilled(this.getActivity());
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreate(bundle);
        this.fragmentView = layoutInflater.inflate(R.layout.activity_filter_records, viewGroup, false);
        // Hides the layout's own toolbar.
        this.fragmentView.findViewById(R.id.toolBar).setVisibility(View.GONE);
        // On its own the fragment uses that toolbar's buttons; a report actions helper's title bar
        // buttons replace them below.
        this.cancelLayout = (RelativeLayout)this.fragmentView.findViewById(R.id.backCancelActionLayout);
        this.doneTextView = (ProximaNovaTextView)this.fragmentView.findViewById(R.id.doneActionTextView);
        this.cancelTextView = (ProximaNovaTextView)this.fragmentView.findViewById(R.id.backCancelActionTextView);
        // Default report; in helper mode the helper's report replaces it below.
        this.zcReport = ZOHOCreator.INSTANCE.getCurrentView();
        if (ZCTheme.INSTANCE.getLayoutType() == 1) {
            // When hosted by a report actions helper, the report and title bar buttons come from it
            ReportActionsHelper helper = this.mReportActionsFragmentHelper;
            if (helper != null) {
                this.zcReport = helper.getZCView();
                if (this.zcReport == null) {
                    // With no report from the helper, no view is returned and no listeners are
                    // set.
                    return null;
                }
                this.updateTitleBar();
                this.doneTextView = this.mReportActionsFragmentHelper.getPositiveBtnTextview();
                this.cancelTextView = this.mReportActionsFragmentHelper.getBackOrCancelTextview();
            }
        }
        // Applies to whichever buttons were chosen above, the helper's or the layout's.
        this.doneTextView.setIsFixedFontSize(true);
        this.cancelTextView.setIsFixedFontSize(true);
        if (this.zcReport == null) {
            // The activity is finished, but the button listeners below are still attached.
            this.getActivity().finish();
        } else {
            LayoutInflater.from(this.getActivity()).inflate(R.layout.actionbar_layout_reportslisting, null);
            // Staged temp filters are reused. If none are staged, the copied list is edited
            // instead, so the live filters stay untouched until apply.
            if ((this.zcFilters = this.zcReport.getZcFiltersTemp()).size() == 0) {
                this.zcFilters = this.zcReport.getCopiedFiltersList();
            }
            // The break leaves only the inner loop, so the outer loop keeps scanning; for example,
            // filter A with nothing selected and filter B with one selected value gives true.
            Iterator<ZCFilter> iterator = this.zcFilters.iterator();
            while (iterator.hasNext()) {
                for (ZCFilterValue filterValue : iterator.next().getValues()) {
                    if (!filterValue.isSelected()) continue;
                    this.conditionExist = true;
                    break;
                }
            }
            // With an existing selection the first press clears filters, until a list tap switches
            // the button to Apply.
            if (this.conditionExist.booleanValue()) {
                this.setTextForActionButton("Clear");
                this.doneTextView.setAlpha(1.0f);
            }
            this.filterAdapter = new FilterArrayAdapter(this.getActivity(), this.zcFilters);
            ListView listView = (ListView)this.fragmentView.findViewById(R.id.filterlistview);
            listView.setAdapter(this.filterAdapter);
            if (ZCTheme.INSTANCE.getLayoutType() == 1) {
                listView.setDivider(null);
            }
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Toggling first lets changeDoneAndCancelTextView see the new check count.
                    FilterOnlyFragment.this.filterAdapter.toggleChecked(position);
                    FilterOnlyFragment.this.changeDoneAndCancelTextView();
                }
            });
        }
        // Standalone mode: the fragment handles its own buttons and ends the host activity itself.
        if (this.mReportActionsFragmentHelper == null) {
            this.doneTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ("Apply".equals(FilterOnlyFragment.this.doneTextView.getTag())) {
                        // A press ignored here leaves the activity open and nothing staged.
                        if (FilterOnlyFragment.this.isApplyEnabled) {
                            FilterOnlyFragment.this.callSuccessMethod();
                            FilterOnlyFragment.this.onSuccessClick();
                            FilterOnlyFragment.this.getActivity().setResult(Activity.RESULT_OK);
                            FilterOnlyFragment.this.getActivity().finish();
                        }
                    } else {
                        // Any tag other than "Apply" goes to callCancelMethod.
                        FilterOnlyFragment.this.callCancelMethod();
                    }
                }
            });
            this.cancelLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Activity activity = FilterOnlyFragment.this.getActivity();
                    // Closing reports RESULT_CANCELED and stages nothing.
                    activity.setResult(Activity.RESULT_CANCELED);
                    FilterOnlyFragment.this.getActivity().finish();
                }
            });
            return this.fragmentView;
        }
        // Helper mode: with no prior selection Apply starts disabled until a tap makes
        // canEnableApplyBtn true.
        if (!this.conditionExist.booleanValue()) {
            this.setEnableStateForApplyBtn(false);
        }
        return this.fragmentView;
    }

    private boolean canEnableApplyBtn() {
        // Example: opened with nothing selected, the user checks then unchecks one item, leaving 0
        // checked, so Apply is disabled; with a prior selection it stays enabled even at 0 checks,
        // so all filters can be removed.
        return this.conditionExist != false || this.filterAdapter.getCheckedItems().size() > 0;
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.filter_records, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == android.R.id.home) {
            this.getActivity().onBackPressed();
            return true;
        }
        // Only stages the selection through callSuccessMethod; onSuccessClick is not run, so the
        // live filters are unchanged and the temp list keeps the picks.
        if (itemId == R.id.menu_option) {
            this.callSuccessMethod();
            this.getActivity().setResult(Activity.RESULT_OK);
            this.getActivity().finish();
            return true;
        }
        if (itemId == R.id.menu_cancel) {
            this.callCancelMethod();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    public void onResume() {
        super.onResume();
        // Reapplies display metrics when the app's configuration drifts from the system's while
        // paused.
        if (ZCBaseUtil.isAppConfigurationDifferentFromSystem(this.getActivity())) {
            this.onConfigurationChanged(Resources.getSystem().getConfiguration());
        }
    }

    /**
     * Matches temp and live filters by position: filter i and value j of the temp list set value j
     * of live filter i. The temp list must therefore hold at least as many filters, in the same
     * order, each with at least as many values.
     */
    public void onSuccessClick() {
        this.zcReport.getColumns();
        this.zcReport.getZcColumnsTemp();
        List<ZCFilter> filtersTemp = this.zcReport.getZcFiltersTemp();
        List<ZCFilter> filters = this.zcReport.getFilters();
        // An empty temp list leaves the live filters as they are.
        if (filtersTemp.size() > 0) {
            // Copy the selection state of the temporary filters onto the report's filters
            for (int i = 0; i < filters.size(); ++i) {
                List<ZCFilterValue> values = filters.get(i).getValues();
                for (int j = 0; j < values.size(); ++j) {
                    if (filtersTemp.get(i).getValues().get(j).isSelected()) {
                        values.get(j).setSelected(true);
                    } else {
                        values.get(j).setSelected(false);
                    }
                }
            }
        }
        // Emptying the temp list after the copy makes the next open start again from
        // getCopiedFiltersList.
        this.zcReport.getZcFiltersTemp().clear();
    }

    @Override
    public void updateTitleBar() {
        ReportActionsFragmentHelper reportActionsFragmentHelper = this.mReportActionsFragmentHelper;
        if (reportActionsFragmentHelper == null) {
            return;
        }
        if (reportActionsFragmentHelper.getPositiveBtnTextview() != null) {
            this.doneTextView = this.mReportActionsFragmentHelper.getPositiveBtnTextview();
            this.setTextForActionButton("Apply");
            this.mReportActionsFragmentHelper.getPositiveBtnTextview().setVisibility(View.VISIBLE);
        }
        if (this.mReportActionsFragmentHelper.getBackOrCancelTextview() != null) {
            this.mReportActionsFragmentHelper.getBackOrCancelTextview().setText(this.getString(R.string.icon_close));
        }
        if (this.mReportActionsFragmentHelper.getTitleTextView() != null) {
            this.mReportActionsFragmentHelper.getTitleTextView().setText(this.getString(R.string.recordlisting_label_filter));
        }
    }

    /**
     * Must be called before onCreateView; otherwise the fragment runs in standalone mode.
     */
    public void setReportActionsFragmentHelper(ReportActionsFragmentHelper reportActionsFragmentHelper) {
        this.mReportActionsFragmentHelper = reportActionsFragmentHelper;
    }

    private void callCancelMethod() {
    }
}
