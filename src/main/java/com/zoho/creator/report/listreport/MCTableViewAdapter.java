/*
 * Builds the rows of a table report for a RecyclerView with pinned section headers. setData pulls
 * the records from the report, and the groups when it is grouped; the section methods map them
 * onto adapter positions, and footer views follow the last record. Each item row is a horizontal
 * LinearLayout whose first child is a checkbox and whose other children are text cells reused
 * across binds, each sized from widthList, with button-action cells mixed in among the field
 * columns. A row click either toggles bulk selection or asks the view interface to show the record
 * summary.
 */
package com.zoho.creator.report.listreport;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCGroup;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordAction;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.report.base.CustomRecyclerView;
import com.zoho.creator.report.base.PinnedHeaderRecyclerAdapter;
import com.zoho.creator.report.base.PinnedHeaderRecyclerView;
import com.zoho.creator.report.base.ZCViewUtil;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCFragment;
import com.zoho.creator.uibase.interfaces.report.ZCViewInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the table report: a checkbox cell for bulk selection, then one cell per column or
 * button action, sized by the header widths. Grouped reports get a header row per group. Footer
 * views (load more, Zia search) follow the last row.
 */
public class MCTableViewAdapter extends PinnedHeaderRecyclerAdapter {

    /**
     * Footer view types start here and count upward, one per distinct footer. The inherited header
     * and item types must stay below this value, because creation and binding test viewType >= 3
     * first.
     */
    private static final int VIEW_TYPE_FOOTER = 3;

    private final Activity mActivity;
    private final ZCFragment containerFragment;
    private final ZCViewInterface zcViewInterface;
    private ZCReport zcReport;
    private int totalWidth;
    /**
     * Pixel width of each cell in order, copied on setData. Its size sets the number of cells per
     * row, which is the fields plus the button actions.
     */
    private List<Integer> widthList;
    private List<ZCColumn> fieldsList;
    private ZCRecordAction buttonAction;
    private final List<View> footerViews = new ArrayList<>();
    /**
     * Every footer ever added, kept even after removal, so a footer's index here stays its stable
     * view type offset.
     */
    private final List<View> footerViewTypes = new ArrayList<>();
    private List<ZCRecord> records = new ArrayList<>();
    private List<ZCGroup> groups = new ArrayList<>();
    private final int checkboxWidth;
    /**
     * Flat index into records of the row highlighted for the summary sheet; -1 means no row is
     * highlighted.
     */
    private int selectedRecordPosition = -1;

    public MCTableViewAdapter(Activity mActivity, ZCFragment containerFragment, ZCReport zcReport, PinnedHeaderRecyclerView recyclerView, int totalWidth, List<Integer> widthList, List<ZCColumn> fieldsList, ZCViewInterface zcViewInterface, ZCRecordAction buttonAction) {
        this.mActivity = mActivity;
        this.containerFragment = containerFragment;
        this.zcViewInterface = zcViewInterface;
        this.checkboxWidth = (int) mActivity.getResources().getDimension(R.dimen.tableview_checkbox_width);
        setData(zcReport, totalWidth, widthList, fieldsList, buttonAction);
    }

    public void setData(ZCReport zcReport, int totalWidth, List<Integer> widthList, List<ZCColumn> fieldsList, ZCRecordAction buttonAction) {
        this.zcReport = zcReport;
        setData(totalWidth, widthList, fieldsList, buttonAction);
    }

    public void setData(int totalWidth, List<Integer> widthList, List<ZCColumn> fieldsList, ZCRecordAction buttonAction) {
        this.totalWidth = totalWidth;
        // widthList is copied, so later changes to the caller's list don't reach the adapter;
        // fieldsList is kept by reference.
        this.widthList = new ArrayList<>(widthList);
        this.fieldsList = fieldsList;
        this.buttonAction = buttonAction;
        this.records = ZCViewUtil.getRecords(zcReport);
        // A report that isn't grouped gets an empty group list, which makes isGroupByFlow false
        // and the adapter fall back to one flat section.
        this.groups = (zcReport != null && zcReport.isGrouped() && zcReport.getGroups() != null) ? zcReport.getGroups() : new ArrayList<ZCGroup>();
    }

    public void notifyDataChanges() {
        records = ZCViewUtil.getRecords(zcReport);
        // groups is replaced only while the report is still grouped; otherwise the previous list
        // stays.
        if (zcReport != null && zcReport.isGrouped() && zcReport.getGroups() != null) {
            groups = zcReport.getGroups();
        }
        notifyDataSetChanged();
    }

    public void addFooterView(View footer, RecyclerView recyclerView) {
        if (!footerViews.contains(footer)) {
            // A view can have only one parent, so the footer is detached from any earlier
            // container before the RecyclerView attaches it.
            if (footer.getParent() instanceof ViewGroup) {
                ((ViewGroup) footer.getParent()).removeView(footer);
            }
            footerViews.add(footer);
            if (!footerViewTypes.contains(footer)) {
                footerViewTypes.add(footer);
            }
            notifyDataSetChanged();
        }
    }

    public void removeFooterView(View footer, RecyclerView recyclerView) {
        // Only footerViews shrinks. footerViewTypes keeps the entry, so the type number stays
        // valid if the footer is added again.
        if (footerViews.remove(footer)) {
            notifyDataSetChanged();
        }
    }

    public boolean isFooterAdded(View footer) {
        return footerViews.contains(footer);
    }

    /**
     * Clears every record's bulk selection.
     */
    public void resetRecordSelectedState() {
        for (ZCRecord record : records) {
            record.setSelected(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Marks or unmarks the row of the record shown in the summary sheet.
     */
    public void updateViewPositionToNotitySelection(boolean isSelected, int recordPosition, int sectionIndex, int itemIndexInSection) {
        // The section and in-section indexes are not stored; onBindViewHolder decides the
        // highlight by comparing this flat index.
        selectedRecordPosition = isSelected ? recordPosition : -1;
        notifyDataSetChanged();
    }

    @Override
    public boolean isGroupByFlow() {
        // Needs both the report flag and at least one group; a grouped report with no groups is
        // shown as one flat section.
        return zcReport != null && zcReport.isGrouped() && groups.size() > 0;
    }

    @Override
    public int getSectionCount() {
        return isGroupByFlow() ? groups.size() : 1;
    }

    @Override
    public int getCountForSection(int section) {
        return isGroupByFlow() ? groups.get(section).getGroupRecords().size() : records.size();
    }

    @Override
    public int getItemCount() {
        // Footers take the positions from getTotalCount() on, after all headers and records.
        return getTotalCount() + footerViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= getTotalCount()) {
            // Example: with 20 header and record positions and footers [A, B], position 21 is B.
            // If B is second in footerViewTypes, its type is 3 + 1 = 4.
            return VIEW_TYPE_FOOTER + footerViewTypes.indexOf(footerViews.get(position - getTotalCount()));
        }
        return isHeader(position) ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType >= VIEW_TYPE_FOOTER) {
            // The view type maps back to the footer view itself, and that same instance becomes
            // the holder's itemView, so a footer needs no inflation.
            View footer = footerViewTypes.get(viewType - VIEW_TYPE_FOOTER);
            if (footer.getParent() instanceof ViewGroup) {
                ((ViewGroup) footer.getParent()).removeView(footer);
            }
            return new CustomRecyclerView.ItemViewHolder(footer);
        }
        if (viewType == VIEW_TYPE_HEADER) {
            // The section index is not used when the header is created; onBindHeaderViewHolder
            // sets the text for each section.
            return getSectionHeaderViewHolder(0, parent);
        }
        LinearLayout row = new LinearLayout(mActivity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        row.setMinimumHeight(ZCBaseUtil.dp2px(48, mActivity));
        CheckBox checkBox = new CheckBox(mActivity);
        // The checkbox ignores taps, so only the row's click listener toggles selection and the
        // checkbox stays in step with the record state.
        checkBox.setClickable(false);
        LinearLayout.LayoutParams checkBoxParams = new LinearLayout.LayoutParams(checkboxWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        checkBox.setGravity(Gravity.CENTER);
        row.addView(checkBox, checkBoxParams);
        // Only the checkbox is created here; bindCells adds the text cells on the first bind.
        return new CustomRecyclerView.ItemViewHolder(row);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType >= VIEW_TYPE_FOOTER) {
            // Footer views are filled by their owners, not here.
            return;
        }
        int section = getSectionIndexForPosition(position);
        if (viewType == VIEW_TYPE_HEADER) {
            onBindHeaderViewHolder(holder, section);
            return;
        }
        final int itemIndexInSection = getPositionInSection(position);
        final ZCRecord record = isGroupByFlow() ? groups.get(section).getGroupRecords().get(itemIndexInSection) : records.get(itemIndexInSection);
        // Position in the flat records list, even for grouped rows; it is -1 if the group's record
        // is not in that list. It drives the highlight and the action and summary calls.
        final int recordPosition = records.indexOf(record);
        final int sectionIndex = isGroupByFlow() ? section : -1;
        LinearLayout row = (LinearLayout) holder.itemView;
        row.setTag(section);
        final CheckBox checkBox = (CheckBox) row.getChildAt(0);
        checkBox.setChecked(record.isSelected());
        bindCells(row, record, recordPosition);
        // A row is at least as wide as all its cells plus the checkbox, and stretches to the
        // parent when the parent is wider, so the highlight covers the visible width.
        int minWidth = totalWidth + checkboxWidth;
        if (row.getParent() instanceof View && ((View) row.getParent()).getWidth() > minWidth) {
            minWidth = ((View) row.getParent()).getWidth();
        }
        row.setMinimumWidth(minWidth);
        // The row is highlighted when it is the summary-selected record or when it is
        // bulk-selected.
        row.setBackgroundColor(recordPosition == selectedRecordPosition || record.isSelected() ? Color.parseColor("#e8f0fe") : Color.WHITE);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In bulk action mode a click flips the selection, reports the change for the
                // selected count and rebinds all rows. Otherwise it opens the record summary with
                // the flat, section and in-section indexes.
                if (zcReport != null && zcReport.isBulkActionScreen()) {
                    record.setSelected(!record.isSelected());
                    checkBox.setChecked(record.isSelected());
                    zcViewInterface.updateRecordCountForBulkAction(record.isSelected());
                    notifyDataSetChanged();
                } else {
                    zcViewInterface.handleDisplayRecordSummary(recordPosition, sectionIndex, itemIndexInSection);
                }
            }
        });
    }

    /**
     * Fills cells 1..n of the row, reusing existing text views and trimming extras left over from
     * an earlier, wider layout. i walks every cell and j counts the action cells placed so far, so
     * a field cell shows column i - j. Example: 4 widths with one action at button position 1 give
     * column 0, the action, column 1, column 2. Actions are matched only in list order, so they
     * must be sorted by ascending button position.
     */
    private void bindCells(LinearLayout row, final ZCRecord record, final int recordPosition) {
        int totalSize = widthList.size();
        // Child 0 is the checkbox, hence the -1 when comparing the child count with the cell
        // count.
        while (row.getChildCount() - 1 > totalSize) {
            row.removeViewAt(row.getChildCount() - 1);
        }
        List<ZCAction> actions = buttonAction != null ? buttonAction.getActions() : new ArrayList<ZCAction>();
        for (int i = 0, j = 0; i < totalSize; i++) {
            ProximaNovaTextView cell;
            if (row.getChildCount() > i + 1) {
                cell = (ProximaNovaTextView) row.getChildAt(i + 1);
            } else {
                cell = new ProximaNovaTextView(mActivity, null);
                cell.setGravity(Gravity.CENTER_VERTICAL);
                int padding = ZCBaseUtil.dp2px(10, mActivity);
                cell.setPadding(padding, 0, padding, 0);
                cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                cell.setMaxLines(2);
                cell.setEllipsize(TextUtils.TruncateAt.END);
                row.addView(cell, new LinearLayout.LayoutParams(widthList.get(i), ViewGroup.LayoutParams.MATCH_PARENT));
            }
            // The width is set again on each bind because a reused cell may carry a width from an
            // earlier widthList.
            cell.getLayoutParams().width = widthList.get(i);
            // The listener and clickability are reset because a reused cell may have been an
            // action cell on its last bind.
            cell.setOnClickListener(null);
            cell.setClickable(false);
            if (j < actions.size() && actions.get(j).getButtonPosition() == i) {
                final ZCAction action = actions.get(j);
                j++;
                cell.setText(action.getActionName());
                cell.setTextColor(ZCBaseUtil.getThemeColor(mActivity));
                // INVISIBLE rather than GONE keeps the cell's width, so the columns after it stay
                // aligned.
                cell.setVisibility(record.isRecordSatisfyCriteriaForCustomActionsWithCriteria(action) ? View.VISIBLE : View.INVISIBLE);
                cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Runs the button's action against this record's flat position.
                        ZCViewUtil.executeAction(mActivity, containerFragment, action, recordPosition, -1, -1, null, zcReport, false, zcViewInterface);
                    }
                });
            } else {
                cell.setVisibility(View.VISIBLE);
                ZCColumn column = fieldsList.get(i - j);
                ZCRecordValue recordValue = record.getRecordValueMap() != null ? record.getRecordValueMap().get(column.getFieldName()) : null;
                cell.setTextColor(Color.parseColor("#232930"));
                // Display values may hold HTML, so they are parsed and reduced to plain text. A
                // missing value map or field leaves the cell empty.
                cell.setText(recordValue == null ? "" : Html.fromHtml(recordValue.getDisplayValue()).toString());
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder getSectionHeaderViewHolder(int section, ViewGroup parent) {
        ProximaNovaTextView header = new ProximaNovaTextView(mActivity, null);
        int padding = ZCBaseUtil.dp2px(12, mActivity);
        // The left padding adds the checkbox width so the group title lines up with the first data
        // column.
        header.setPadding(padding + checkboxWidth, ZCBaseUtil.dp2px(6, mActivity), padding, ZCBaseUtil.dp2px(6, mActivity));
        header.setBackgroundColor(Color.parseColor("#f4f4f4"));
        header.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new CustomRecyclerView.ItemViewHolder(header);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int section) {
        ProximaNovaTextView header = (ProximaNovaTextView) holder.itemView;
        header.setText(Html.fromHtml(ZCViewUtil.getTitle(zcReport, groups, section, mActivity, true)));
        // Uses the same minimum width as the rows, so the header band spans the full table.
        header.setMinimumWidth(totalWidth + checkboxWidth);
        header.setTag(section);
    }
}
