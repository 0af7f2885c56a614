/*
 * Shows per-column aggregate values (minimum, maximum, average and total) for the current report
 * as a vertical list, with a title above a card for each column. onCreateView inflates the layout,
 * reads an optional component from the shared user objects and starts a ZCAsyncTask with this
 * fragment as its invoker. doInBackground fetches the aggregate list into a field, and
 * onPostExecute turns it into views. The static builders depend only on their arguments.
 * getAggrDataView returns null for a column with no values, and the fragment uses that to skip the
 * column and to decide whether to show the empty-state view.
 */
package com.zoho.creator.report.base;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.report.ZCColumnAggregateData;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCAsyncTask;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCFragment;
import com.zoho.creator.uibase.ZCTaskInvoker;

import java.util.List;

public class ReportAggregateSummaryFragment extends ZCFragment implements ZCTaskInvoker {

    private ZCBaseActivity mActivity;
    private ZCAsyncTask zcAsyncTask;
    /**
     * Read once, when the fragment is constructed, not when the view is created; if it is null,
     * onCreateView returns the bare layout and no fetch is started.
     */
    private ZCReport zcReport = ZOHOCreator.INSTANCE.getCurrentView();
    private LinearLayout mSummaryContainer;
    private TextView noDataView;
    /**
     * Written by doInBackground and read by onPostExecute; a null or empty list leads to the
     * no-data view.
     */
    private List<ZCColumnAggregateData> aggregateDataList;
    private View fragmentView = null;
    private ZCComponent zcComponent;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mActivity = (ZCBaseActivity) getActivity();
        fragmentView = inflater.inflate(R.layout.fragment_report_aggregate_summary, container, false);

        // Early exit before any views are looked up or the task is started, so onPostExecute never
        // runs for this view.
        if( ZCBaseUtil.startAppFromSplashIfAppKilled(mActivity) || zcReport == null ) {
            return fragmentView;
        }

        // The instanceof check guards the cast: an absent or differently typed object leaves
        // zcComponent null, and that null is passed on to getAggregateSummaryForReport.
        if(ZCBaseUtil.getUserObject("ReportBaseComponent") instanceof ZCComponent){
            zcComponent = (ZCComponent) ZCBaseUtil.getUserObject("ReportBaseComponent");
        }

        ZCBaseUtil.setTheme(ZCBaseUtil.getThemeColorType(), mActivity);

        mSummaryContainer = fragmentView.findViewById(R.id.aggrSummaryContainer);
        noDataView = fragmentView.findViewById(R.id.no_data_available_view);

        // The in-drawer title strip is made visible only on tablets.
        if (ZOHOCreator.INSTANCE.isTablet(mActivity)) {
            fragmentView.findViewById(R.id.title_LinearLayout_indrawer).setVisibility(View.VISIBLE);
        }

        // Started last so that mSummaryContainer and noDataView are already assigned when
        // onPostExecute uses them.
        zcAsyncTask = new ZCAsyncTask(this);
        zcAsyncTask.execute();
        return fragmentView;
    }

    @Override
    public void doInBackground() throws ZCException, CloneNotSupportedException {
        // Only stores the result; all view building is left to onPostExecute.
        aggregateDataList = ZOHOCreatorReportUtil.INSTANCE.getAggregateSummaryForReport(zcReport, zcComponent);
    }

    @Override
    public void onPostExecute() {
        // Skips building views for an activity that is already finishing.
        if (mActivity.isFinishing()) {
            return;
        }
        // Becomes true only when at least one column yields a card; e.g. two entries, one null and
        // one with all four values null, leave it false and the empty state is shown.
        boolean isAnyValueThere = false;
        if (aggregateDataList != null && aggregateDataList.size() > 0) {
            for (ZCColumnAggregateData columnAggregateData : aggregateDataList) {
                if (columnAggregateData == null) {
                    continue;
                }

                // Built before the title so that a column with nothing to show adds no orphan
                // title.
                View aggrDataView = getAggrDataView(columnAggregateData, mActivity);
                if (aggrDataView == null) {
                    continue;
                }
                isAnyValueThere = true;

                // The title is added immediately before its card, so each title/card pair stays
                // adjacent in the container.
                View columnTitle = getColumnTitleView(columnAggregateData, mActivity);
                mSummaryContainer.addView(columnTitle);
                mSummaryContainer.addView(aggrDataView);
            }
        }

        // Also covers a null or empty list, because the loop never runs in that case.
        if (!isAnyValueThere) {
            noDataView.setVisibility(View.VISIBLE);
            mSummaryContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public int getProgressBarId(){
        return R.id.relativelayout_progressbar;
    }

    @Override
    public int getReloadPageId(){
        return R.id.networkerrorlayout;
    }

    /**
     * Left empty, so a reload request does nothing for this fragment.
     */
    @Override
    public void reloadComponent() {

    }

    @Override
    public View getFragmentView() {
        return fragmentView;
    }

    /**
     * Adds one row per non-null value, always in the order minimum, maximum, average, total. An
     * empty string is not null, so it still gets a row with a blank value. Returns null when all
     * four are null; otherwise it wraps the rows in a white rounded CardView with 8dp side margins
     * and a 2dp bottom margin.
     */
    public static View getAggrDataView(ZCColumnAggregateData columnAggregateData, ZCBaseActivity mActivity) {
        LinearLayout containerLL = new LinearLayout(mActivity);
        containerLL.setVerticalGravity(Gravity.TOP);

        boolean isAnyValueThere = false;

        if (columnAggregateData.getMinValue() != null) {
            View aggregateDataView = getAggrDataRow(mActivity.getString(R.string.recordlisting_aggrsummary_label_minimum), columnAggregateData.getMinValue(), mActivity);
            containerLL.addView(aggregateDataView);
            isAnyValueThere = true;
        }

        if (columnAggregateData.getMaxValue() != null) {
            View aggregateDataView = getAggrDataRow(mActivity.getString(R.string.recordlisting_aggrsummary_label_maximum), columnAggregateData.getMaxValue(), mActivity);
            containerLL.addView(aggregateDataView);
            isAnyValueThere = true;
        }

        if (columnAggregateData.getAverage() != null) {
            View aggregateDataView = getAggrDataRow(mActivity.getString(R.string.recordlisting_aggrsummary_label_average), columnAggregateData.getAverage(), mActivity);
            containerLL.addView(aggregateDataView);
            isAnyValueThere = true;
        }

        if (columnAggregateData.getSum() != null) {
            View aggregateDataView = getAggrDataRow(mActivity.getString(R.string.recordlisting_aggrsummary_label_total), columnAggregateData.getSum(), mActivity);
            containerLL.addView(aggregateDataView);
            isAnyValueThere = true;
        }

        // Returns before any styling, so callers can simply test for null and skip the column.
        if (!isAnyValueThere) {
            return null;
        }

        // 12dp top and 13dp bottom padding inside the card around the stacked rows.
        containerLL.setPadding(0, ZCBaseUtil.dp2px(12, mActivity), 0, ZCBaseUtil.dp2px(13, mActivity));
        containerLL.setOrientation(LinearLayout.VERTICAL);

        CardView cardView = new CardView(mActivity);
        // LinearLayout params because the card is added to the LinearLayout summary container.
        LinearLayout.LayoutParams cardViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cardViewParams.setMargins(ZCBaseUtil.dp2px(8, mActivity), 0, ZCBaseUtil.dp2px(8, mActivity), ZCBaseUtil.dp2px(2, mActivity));
        cardView.setRadius(ZCBaseUtil.dp2px(4, mActivity));
        cardView.setCardElevation(ZCBaseUtil.dp2px(2, mActivity));
        cardView.setCardBackgroundColor(Color.WHITE);
        // CardView is a FrameLayout, so its child needs FrameLayout params that fill the card's
        // width.
        cardView.addView(containerLL, new FrameLayout.LayoutParams((ViewGroup.LayoutParams.MATCH_PARENT), (ViewGroup.LayoutParams.WRAP_CONTENT)));
        cardView.setLayoutParams(cardViewParams);
        return cardView;
    }

    public static View getColumnTitleView(ZCColumnAggregateData columnAggregateData, ZCBaseActivity mActivity) {
        ProximaNovaTextView columnTitle = new ProximaNovaTextView(mActivity, null);
        columnTitle.setTextSize(14);
        columnTitle.setTextColor(mActivity.getResources().getColor(R.color.fiftyfour_percent_black));
        columnTitle.setMaxLines(1);
        columnTitle.setText(columnAggregateData.getFieldDisplayName());

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(ZCBaseUtil.dp2px(14, mActivity), ZCBaseUtil.dp2px(14, mActivity), ZCBaseUtil.dp2px(14, mActivity), ZCBaseUtil.dp2px(6, mActivity));
        columnTitle.setLayoutParams(layoutParams);
        return columnTitle;
    }

    /**
     * Each row splits its width by weight: the label takes 0.33 and the value 0.66 of the weight
     * sum of 1. The label is right-aligned and the value left-aligned, so they meet at the split
     * with a 10dp margin on each side.
     */
    private static View getAggrDataRow(String aggregationType, String aggregationValue, ZCBaseActivity mActivity) {
        // TextUtils.isEmpty treats null as empty, so a null value becomes "" before setText.
        aggregationValue = TextUtils.isEmpty(aggregationValue) ? "" : aggregationValue;

        LinearLayout aggrDataRowLL = new LinearLayout(mActivity);
        aggrDataRowLL.setOrientation(LinearLayout.HORIZONTAL);
        aggrDataRowLL.setGravity(Gravity.CENTER_VERTICAL);
        aggrDataRowLL.setWeightSum(1f);
        // Baseline alignment is turned off so the 12sp label and 15sp value are centred vertically
        // instead of aligned on their text baselines.
        aggrDataRowLL.setBaselineAligned(false);

        aggrDataRowLL.setPadding(ZCBaseUtil.dp2px(15, mActivity), ZCBaseUtil.dp2px(8, mActivity), ZCBaseUtil.dp2px(15, mActivity), ZCBaseUtil.dp2px(8, mActivity));
        aggrDataRowLL.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout.LayoutParams layoutParams;
        ProximaNovaTextView aggrDataTypeTV = new ProximaNovaTextView(mActivity, null);
        aggrDataTypeTV.setTextSize(12);
        aggrDataTypeTV.setTextColor(Color.parseColor("#808080"));
        aggrDataTypeTV.setText(aggregationType);
        aggrDataTypeTV.setGravity(Gravity.RIGHT);
        // A width of 0 lets the weight alone decide how wide each text view is.
        layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = ZCBaseUtil.dp2px(10, mActivity);
        layoutParams.weight = 0.33f;
        aggrDataRowLL.addView(aggrDataTypeTV, layoutParams);

        ProximaNovaTextView aggrDataValueTV = new ProximaNovaTextView(mActivity, null);
        aggrDataValueTV.setTextSize(15);
        aggrDataValueTV.setTextColor(Color.BLACK);
        aggrDataValueTV.setText(aggregationValue);
        aggrDataValueTV.setGravity(Gravity.LEFT);
        layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = ZCBaseUtil.dp2px(10, mActivity);
        layoutParams.weight = 0.66f;
        aggrDataRowLL.addView(aggrDataValueTV, layoutParams);

        return aggrDataRowLL;
    }

    @Override
    public boolean getShowCrouton() {
        return false;
    }

    @Override
    public void setShowCrouton(boolean showCrouton) {
    }
}
