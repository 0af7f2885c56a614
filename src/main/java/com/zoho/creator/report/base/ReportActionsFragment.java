/*
 * Builds one panel of report actions and applies its choices to the report when the title bar's
 * positive button is pressed. The ReportActionsFragmentHelper must be set before the view is
 * created, because onCreateView reads the report and the action type from it. In search mode, each
 * searchable column is a row in a RecyclerView, and the condition dialogs write straight onto
 * those ZCColumn objects. In the other modes, a multiple-choice ListView mirrors the columns,
 * chosenColumns and ascendingMap fields, and every click rebuilds the rows from them.
 * onPositiveBtnPressed then copies that state onto the report.
 */
package com.zoho.creator.report.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCCondition;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ReportActionsFragmentHelper;
import com.zoho.creator.uibase.ZCBaseUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Search, sort, group-by and show / hide columns of the current report, inside a
 * ReportActionsFragmentHelper that supplies the title bar. Choices are staged here and put on the
 * report when the positive button is pressed, which returns 200.
 */
public class ReportActionsFragment extends Fragment implements ReportActionsFragmentHelper.TitleBarListener, MultiSearchAdapter.OnColumnClickListener, ZCViewUtil.CompositeFieldSearchOptionSelectionHelper {

    /**
     * Set through setReportActionsFragmentHelper before the view is created. When it is missing,
     * onCreateView returns no view.
     */
    private ReportActionsFragmentHelper mReportActionsFragmentHelper;
    private ZCReport zcReport;
    private ZCActionType actionType;
    private List<ZCColumn> searchColumns;
    private MultiSearchAdapter searchAdapter;
    private ArrayAdapter<String> columnsAdapter;
    /**
     * The columns offered in the list, in report order. Index i here is row i of the ListView,
     * which the item click listener relies on.
     */
    private final List<ZCColumn> columns = new ArrayList<>();
    // Sort and group-by: chosen columns in order, with their ascending flags. Show / hide: the
    // columns to show.
    private final List<ZCColumn> chosenColumns = new ArrayList<>();
    /**
     * Direction of each chosen sort or group-by column: true means ascending. Every column in
     * chosenColumns gets an entry in sort and group-by modes, which onPositiveBtnPressed needs
     * when it unboxes the value.
     */
    private final HashMap<ZCColumn, Boolean> ascendingMap = new HashMap<>();

    public void setReportActionsFragmentHelper(ReportActionsFragmentHelper reportActionsFragmentHelper) {
        this.mReportActionsFragmentHelper = reportActionsFragmentHelper;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a helper or a report, the fragment shows nothing.
        if (mReportActionsFragmentHelper == null || mReportActionsFragmentHelper.getZCView() == null) {
            return null;
        }
        zcReport = mReportActionsFragmentHelper.getZCView();
        actionType = mReportActionsFragmentHelper.getActionType();
        // Run on every view creation, before any search row or condition dialog is built.
        ZCBaseUtil.createSearchOperatorMap(getActivity());
        LinearLayout rootView = new LinearLayout(getActivity());
        rootView.setOrientation(LinearLayout.VERTICAL);
        if (actionType == ZCActionType.SEARCH) {
            // The history link is added above the rows only when ZCViewUtil reports saved searches
            // for this report.
            if (ZCViewUtil.isSearchHistoryAvailable(zcReport)) {
                ProximaNovaTextView historyView = new ProximaNovaTextView(getActivity(), null);
                // 15dp is turned into pixels for the current screen and used on all four sides.
                int padding = ZCBaseUtil.dp2px(15, getActivity());
                historyView.setPadding(padding, padding, padding, padding);
                historyView.setText(R.string.ui_label_history);
                historyView.setTextColor(ZCBaseUtil.getThemeColor(getActivity()));
                historyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openSearchHistory();
                    }
                });
                rootView.addView(historyView);
            }
            searchColumns = ZCViewUtil.getSearchColumns(zcReport);
            // On tablets, TabletActionsAdapter (a MultiSearchAdapter subclass) is used. In both
            // cases this fragment receives row clicks through onColumnClick.
            searchAdapter = mReportActionsFragmentHelper.isTabletView() ? new TabletActionsAdapter(getActivity(), searchColumns, this) : new MultiSearchAdapter(getActivity(), searchColumns, this);
            RecyclerView recyclerView = new RecyclerView(getActivity());
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(searchAdapter);
            rootView.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            // Fills columns, chosenColumns and ascendingMap. This must run before
            // refreshColumnRows, which reads all three.
            loadColumns();
            ListView listView = new ListView(getActivity());
            // Starts empty; refreshColumnRows adds one label per column.
            columnsAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_multiple_choice, new ArrayList<String>());
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            listView.setAdapter(columnsAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Updates the staged state, then redraws every row. The redraw resets the
                    // check marks from chosenColumns, so ListView's own toggle does not decide
                    // what is shown.
                    onColumnToggled(columns.get(position));
                    refreshColumnRows((ListView) parent);
                }
            });
            refreshColumnRows(listView);
            rootView.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        updateTitleBar();
        return rootView;
    }

    private void loadColumns() {
        // Holds the report's current sort-by or group-by columns. It is null for show / hide,
        // which takes its starting state from each column's hidden flag instead.
        List<ZCColumn> current = actionType == ZCActionType.SORT ? zcReport.getSortByColumns() : actionType == ZCActionType.GROUP_BY ? zcReport.getGroupByColumns() : null;
        for (ZCColumn column : zcReport.getColumns()) {
            // Sort and group-by offer only columns whose type supports that action and that are
            // not encrypted. Show / hide offers every column not hidden from the record listing.
            if ((actionType == ZCActionType.SORT && ZCFieldType.isSortBySupportedField(column.getType()) && !column.isEncryptedField())
                    || (actionType == ZCActionType.GROUP_BY && ZCFieldType.isGroupBySupportedField(column.getType()) && !column.isEncryptedField())
                    || (actionType == ZCActionType.SHOW_HIDE_COLUMN && !column.isHiddenFromRecordListing())) {
                columns.add(column);
                // In show / hide, visible columns start out checked.
                if (actionType == ZCActionType.SHOW_HIDE_COLUMN && !column.isHidden()) {
                    chosenColumns.add(column);
                }
            }
        }
        // The report's current columns are appended in the report's order, each keeping its
        // present direction. For example, a report sorted by Name descending starts with
        // chosenColumns [Name] and ascendingMap {Name: false}.
        if (current != null) {
            for (ZCColumn column : current) {
                chosenColumns.add(column);
                ascendingMap.put(column, actionType == ZCActionType.SORT ? column.isSortOrderForSortByAscending() : column.isSortOrderForGroupByAscending());
            }
        }
    }

    /**
     * Show / hide flips the column. Sort and group-by go from not chosen to ascending, to
     * descending, and back to not chosen.
     */
    private void onColumnToggled(ZCColumn column) {
        if (actionType == ZCActionType.SHOW_HIDE_COLUMN) {
            // remove returns false when the column was not chosen, so one call flips the state
            // either way.
            if (!chosenColumns.remove(column)) {
                chosenColumns.add(column);
            }
        } else if (!chosenColumns.contains(column)) {
            // A newly chosen column goes to the end, so the order of clicks sets its priority in
            // the applied sort or grouping. Clicking Date, then Name, gives [Date, Name], both
            // ascending. A third click on Date turns it descending, and a fourth removes it.
            chosenColumns.add(column);
            ascendingMap.put(column, true);
        } else if (Boolean.TRUE.equals(ascendingMap.get(column))) {
            ascendingMap.put(column, false);
        } else {
            chosenColumns.remove(column);
            ascendingMap.remove(column);
        }
    }

    private void refreshColumnRows(ListView listView) {
        // Every label is rebuilt on each click, so an arrow change on one row never leaves another
        // row stale.
        columnsAdapter.clear();
        for (int i = 0; i < columns.size(); i++) {
            ZCColumn column = columns.get(i);
            boolean isChosen = chosenColumns.contains(column);
            String order = "";
            if (isChosen && actionType != ZCActionType.SHOW_HIDE_COLUMN) {
                // Chosen sort and group-by rows get an up arrow for ascending and a down arrow
                // otherwise, so a missing map entry shows as descending. For example, "Name ↑".
                order = Boolean.TRUE.equals(ascendingMap.get(column)) ? " \u2191" : " \u2193";
            }
            columnsAdapter.add(column.getDisplayName() + order);
            listView.setItemChecked(i, isChosen);
        }
    }

    private void openSearchHistory() {
        // On tablets, the history list is pushed into the helper's own container under the tag
        // "search_history". On phones, it opens as a separate screen.
        if (mReportActionsFragmentHelper.isTabletView()) {
            SearchHistoryFragment searchHistoryFragment = new SearchHistoryFragment();
            searchHistoryFragment.setReportActionsFragmentHelper(mReportActionsFragmentHelper);
            mReportActionsFragmentHelper.startFragment(searchHistoryFragment, "search_history");
        } else {
            // The criteria activity takes request 0 as a search applied from the history.
            getActivity().startActivityForResult(new Intent(getActivity(), SearchHistoryActivity.class), 0);
        }
    }

    @Override
    public void onColumnClick(ZCColumn column, int position) {
        // Columns with subfield search first offer a choice between regular and subfield search.
        // ZCViewUtil answers through onRegularSearchSelected or onSubfieldSearchSelected. On
        // tablets, the parent DialogFragment is passed when the parent is one; otherwise null is
        // passed.
        if (ZCViewUtil.isSubfieldSearchEnabled(column)) {
            ZCViewUtil.showCompositeFieldSearchOption(getActivity(), column, this, mReportActionsFragmentHelper.isTabletView() && getParentFragment() instanceof androidx.fragment.app.DialogFragment ? (androidx.fragment.app.DialogFragment) getParentFragment() : null);
        } else {
            showSearchConditionDialog(column);
        }
    }

    @Override
    public void onRegularSearchSelected(ZCColumn column) {
        showSearchConditionDialog(column);
    }

    @Override
    public void onSubfieldSearchSelected(final ZCColumn column) {
        final List<ZCColumn> subColumns = column.getSubColumns();
        String[] names = new String[subColumns.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = subColumns.get(i).getDisplayName();
        }
        // The index picked in the list is the index in subColumns, and the chosen subfield then
        // gets its own condition dialog.
        new AlertDialog.Builder(getActivity()).setTitle(column.getDisplayName()).setItems(names, (dialog, which) -> showSearchConditionDialog(subColumns.get(which))).show();
    }

    /**
     * An operator and a value for the column. "a;b" gives the two bounds of a range, and
     * operators taking several values read them comma separated.
     */
    private void showSearchConditionDialog(final ZCColumn column) {
        // Operator labels for this column's type. The spinner shows them, and the apply step turns
        // the picked label back into an operator code.
        final List<String> operators = ZCViewUtil.getsearchConditionList(column, getActivity());
        LinearLayout dialogView = new LinearLayout(getActivity());
        dialogView.setOrientation(LinearLayout.VERTICAL);
        int padding = ZCBaseUtil.dp2px(20, getActivity());
        dialogView.setPadding(padding, padding / 2, padding, 0);
        final Spinner operatorSpinner = new Spinner(getActivity());
        operatorSpinner.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, operators));
        final EditText valueText = new EditText(getActivity());
        // Prefills from the column's current condition. The operator is selected only if its label
        // is in this list. A range shows as "start;end", several values show comma-joined, and
        // anything else shows the single value.
        if (column.getCondition() != null) {
            ZCCondition condition = column.getCondition();
            String operatorLabel = ZCViewUtil.getSearchOperatorString(getActivity(), condition.getOperator(), column.getType());
            if (operators.contains(operatorLabel)) {
                operatorSpinner.setSelection(operators.indexOf(operatorLabel));
            }
            if (condition.getStartValueForBetweenOperator() != null && !condition.getStartValueForBetweenOperator().isEmpty()) {
                valueText.setText(condition.getStartValueForBetweenOperator() + ";" + condition.getEndValueForBetween());
            } else if (ZCCondition.isMultipleValueSupportedOperator(condition.getOperator())) {
                valueText.setText(TextUtils.join(",", condition.getValues()));
            } else {
                valueText.setText(condition.getValue());
            }
        }
        dialogView.addView(operatorSpinner);
        dialogView.addView(valueText);
        new AlertDialog.Builder(getActivity())
                .setTitle(column.getDisplayName())
                .setView(dialogView)
                .setPositiveButton(R.string.searchfilterhistory_label_apply, (dialog, which) -> {
                    // Converts the spinner label back into the operator code.
                    int operator = ZCBaseUtil.getSearchOperatorFromKey((String) operatorSpinner.getSelectedItem());
                    String value = valueText.getText().toString().trim();
                    // This check runs before the operator check, so any value containing ";"
                    // becomes a range whatever operator is chosen. The split keeps at most two
                    // parts: "1;2;3" gives the bounds "1" and "2;3".
                    if (value.contains(";")) {
                        String[] bounds = value.split(";", 2);
                        column.setCondition(new ZCCondition(bounds[0].trim(), bounds[1].trim(), operator));
                    } else if (ZCCondition.isMultipleValueSupportedOperator(operator)) {
                        // Whitespace around each comma is dropped: "a , b,c" gives [a, b, c].
                        column.setCondition(new ZCCondition(new ArrayList<>(Arrays.asList(value.split("\\s*,\\s*"))), operator));
                    } else if (ZCCondition.isSearchValueBasedCondition(operator)) {
                        column.setCondition(new ZCCondition(value, operator));
                    } else {
                        // Operators that take no search value are stored with an empty value.
                        column.setCondition(new ZCCondition("", operator));
                    }
                    // Redraws the rows so the new condition shows under its column.
                    searchAdapter.notifyDataSetChanged();
                })
                .setNeutralButton(R.string.ui_label_clear, (dialog, which) -> {
                    ZCViewUtil.resetSearchCondition(column);
                    searchAdapter.notifyDataSetChanged();
                })
                .setNegativeButton(R.string.ui_label_cancel, null)
                .show();
    }

    /**
     * Either adapter can be null, because each mode creates only one of them.
     */
    public void refreshListView() {
        if (searchAdapter != null) {
            searchAdapter.notifyDataSetChanged();
        }
        if (columnsAdapter != null) {
            columnsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public int onPositiveBtnPressed() {
        if (actionType == ZCActionType.SEARCH) {
            // Search conditions already sit on the column objects from the dialogs. Here they are
            // handed, with the report, to ZCViewUtil.
            ZCViewUtil.setSearchConditionToZCColumnsAndSaveHistory(searchColumns, zcReport, getActivity());
        } else if (actionType == ZCActionType.SHOW_HIDE_COLUMN) {
            // Only the listed columns change. Columns hidden from the record listing keep their
            // hidden flag.
            for (ZCColumn column : columns) {
                column.setHidden(!chosenColumns.contains(column));
            }
        } else {
            List<ZCColumn> target = actionType == ZCActionType.SORT ? zcReport.getSortByColumns() : zcReport.getGroupByColumns();
            // The report's list is emptied and refilled in chosenColumns order, so the order of
            // clicks becomes the order of sorting or grouping. An empty selection leaves the list
            // empty.
            target.clear();
            for (ZCColumn column : chosenColumns) {
                if (actionType == ZCActionType.SORT) {
                    column.setSortOrderForSortByAscending(ascendingMap.get(column));
                } else {
                    column.setSortOrderForGroupByAscending(ascendingMap.get(column));
                }
                target.add(column);
            }
        }
        // The result code returned to the helper after any apply.
        return 200;
    }

    @Override
    public void onNegativeBtnPressed() {
    }

    @Override
    public void updateTitleBar() {
        // Each title-bar view is set only if the helper provides it. The positive button reads
        // "Apply" in capitals.
        if (mReportActionsFragmentHelper.getPositiveBtnTextview() != null) {
            ZCBaseUtil.setTextAllCaps(mReportActionsFragmentHelper.getPositiveBtnTextview(), getString(R.string.searchfilterhistory_label_apply), true);
            mReportActionsFragmentHelper.getPositiveBtnTextview().setVisibility(View.VISIBLE);
        }
        if (mReportActionsFragmentHelper.getBackOrCancelTextview() != null) {
            mReportActionsFragmentHelper.getBackOrCancelTextview().setText(getString(R.string.icon_close));
        }
        if (mReportActionsFragmentHelper.getTitleTextView() != null) {
            String title = actionType == ZCActionType.SEARCH ? getString(R.string.ui_label_search) : actionType == ZCActionType.SORT ? getString(R.string.recordlisting_label_sort) : actionType == ZCActionType.GROUP_BY ? getString(R.string.recordlisting_label_group) : "Show or hide columns";
            mReportActionsFragmentHelper.getTitleTextView().setText(title);
        }
    }
}
