/*
 * Shows one saved search and filter history entry as a two-column table, with each criterion name
 * on the left and its value and sub-column conditions stacked on the right. The entry comes from
 * setSelectedHistory on the tablet path, or from the host activity's "selectedHistory" intent
 * extra otherwise. onCreateView picks the report and the helper, builds the table and then sets
 * the title bar. onPositiveBtnPressed and applySearchHistory later push the same entry into that
 * report's search fields. The font scale read at creation is the baseline that
 * onConfigurationChanged compares against.
 */
package com.zoho.creator.report.base;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ReportActionsFragmentHelper;
import com.zoho.creator.uibase.ReportActionsHelper;
import com.zoho.creator.uibase.ZCBaseUtil;

import java.util.HashMap;

public class SearchHistoryDetailFragment extends Fragment implements ReportActionsFragmentHelper.TitleBarListener {

    /**
     * Row of history columns. Only "SEARCH_CRITERIA" is read here, and the whole map is handed to
     * ZCViewUtil. It must be non-null by the time the table is built, because
     * setAdapterForDownloads reads it without a check.
     */
    private HashMap<String,String> selectedHistory;
    private Activity mActivity;
    /**
     * System font scale at the last check. onConfigurationChanged passes it to updateFontSize as
     * the old scale and then replaces it, so each rescale is relative to the current text size.
     */
    private float activityFontScale=1.0f;
    private View fragmentView;
    private ReportActionsHelper mReportActionsHelper;
    private ZCReport zcReport = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();

        // A map injected through setSelectedHistory takes priority. The intent extra is read only
        // when nothing was injected, which is the phone path where SearchHistoryFragment puts the
        // map into the Intent.
        if(selectedHistory==null && mActivity.getIntent().hasExtra("selectedHistory")) {
            selectedHistory = (HashMap<String,String>)mActivity.getIntent().getSerializableExtra("selectedHistory");
        }

        // The host activity becomes the helper only when setReportActionsFragmentHelper has not
        // already supplied one.
        if(mReportActionsHelper==null && mActivity instanceof ReportActionsHelper){
            mReportActionsHelper = (ReportActionsHelper) mActivity;
        }

        // The view is built when the splash check returns false, or when a history entry is
        // already present even if it returns true. In every other case no view is returned.
        if(!ZCBaseUtil.startAppFromSplashIfAppKilled(mActivity) || selectedHistory != null){

            // Prefers the helper's report and falls back to the globally current view, so zcReport
            // may still be null if neither has one.
            if (mReportActionsHelper!=null && mReportActionsHelper.getZCView() != null){
                zcReport = mReportActionsHelper.getZCView();
            }else {
                zcReport = ZOHOCreator.INSTANCE.getCurrentView();
            }


            // Defaults to 1 when the system setting is absent.
            activityFontScale = Settings.System.getFloat(mActivity.getContentResolver(), Settings.System.FONT_SCALE, 1);
            fragmentView = inflater.inflate(R.layout.activity_search_history, container, false);

            View toolbar = fragmentView.findViewById(R.id.toolBar);
            // The built-in toolbar stays hidden because the title and buttons are driven through
            // the helper in updateTitleBar.
            toolbar.setVisibility(View.GONE);
            // An empty click listener makes the root clickable, so taps are consumed here instead
            // of reaching views underneath.
            fragmentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  // Do Nothing
                }
            });

            updateTitleBar();
            setAdapterForDownloads();

            return fragmentView;
        }
        return null;
    }

    public void setSelectedHistory(HashMap<String, String> selectedHistory) {
        this.selectedHistory = selectedHistory;
    }

    /**
     * Parses SEARCH_CRITERIA and adds one TableRow per criterion line to the table in the layout.
     */
    private void setAdapterForDownloads(){

        TableLayout tablelayoutSearchHistory = fragmentView.findViewById(R.id.tablelayoutSearchHistory);

        float dps = getResources().getDisplayMetrics().density;

        Resources resources = getResources();
        // Background pairs for the left and right cells: top-rounded for the first row,
        // bottom-rounded for the last row, fully rounded when there is only one row, and plain for
        // the left cell of middle rows.
        Drawable lftDrawable = resources.getDrawable(R.drawable.rnd_cornr_tlft_history);
        Drawable rgtDrawable = resources.getDrawable(R.drawable.rnd_cornr_trgt);
        Drawable blftDrawable = resources.getDrawable(R.drawable.rnd_cornr_blft_history);
        Drawable brgtDrawable = resources.getDrawable(R.drawable.rnd_cornr_brgt);
        Drawable slftDrawable = resources.getDrawable(R.drawable.rnd_crnr_sngl_lft_history);
        Drawable srgtDrawable = resources.getDrawable(R.drawable.rnd_crnr_sngl_rgt);
        Drawable normalDrawable = resources.getDrawable(R.drawable.reg_lft_history);

        // Expected form is lines separated by "\n", each line "name\tvalue", where the value may
        // end with a "<zc_subcolumns>" block.
        String filterCriteria = selectedHistory.get("SEARCH_CRITERIA");

        // A missing or empty criteria string leaves the table with no rows and without the rounded
        // background or elevation.
        if(filterCriteria != null && !filterCriteria.isEmpty()){

            String[] filterArray = filterCriteria.split("\n");

            tablelayoutSearchHistory.setBackgroundResource(R.drawable.bg_single_line_edittext_round_corner);
            ZCViewUtil.setElevation(2, tablelayoutSearchHistory, mActivity);

            // Usable width in pixels is the screen width minus the theme's side padding on both
            // sides. For example, 1080 - 16 dp * 3.0 density * 2 gives 984.
            float displayWidth = mActivity.getWindowManager().getDefaultDisplay().getWidth() - ZCTheme.INSTANCE.getRecordSummaryLeftAndRightPaddingWidth() * dps * 2;

            // The left cell takes 2/5 of the width, so 984 * 2 / 5 gives 393 after truncation.
            TableRow.LayoutParams leftRowParams = new TableRow.LayoutParams((int)( displayWidth * 2 / 5) , TableRow.LayoutParams.MATCH_PARENT);
            // The cast applies to displayWidth before the multiply, so this is integer arithmetic:
            // 984 * 3 / 5 gives 590.
            TableRow.LayoutParams rightRowParams = new TableRow.LayoutParams((int) displayWidth * 3 / 5 , TableRow.LayoutParams.MATCH_PARENT);

            for(int count=0; count < filterArray.length; count++){
                // The limit of 2 keeps any later tabs inside the value. Each line must contain a
                // tab, because index 1 is read unconditionally.
                String[] filterEntries = filterArray[count].split("\t",2);
                String filterName = filterEntries[0];
                String filterValue = filterEntries[1];
                String subColumn = null;

                // Everything from the opening tag to the end of the value moves into subColumn,
                // and the text before it stays as the plain value.
                int indexOfZCSubColumns = filterValue.indexOf("<zc_subcolumns>");
                if(indexOfZCSubColumns != -1){
                    subColumn = filterValue.substring(indexOfZCSubColumns);
                    filterValue = filterValue.substring(0, indexOfZCSubColumns);
                }

                // Quotes are stripped before commas are spaced, and the "@zohocomma@" placeholder
                // also becomes ", ". For example, "\"a\",\"b\"" becomes "a, b" and "x@zohocomma@y"
                // becomes "x, y".
                filterValue = filterValue.replace("\"", "");
                filterValue = filterValue.replace(",", ", ");
                filterValue = filterValue.replace("@zohocomma@", ", ");

                // Vertical container for the right cell: the plain value comes first, then one
                // line per sub-column condition.
                LinearLayout relativeLayout = new LinearLayout(mActivity);
                relativeLayout.setOrientation(LinearLayout.VERTICAL);

                // Blank values add no text view, so a row holding only sub-column conditions
                // starts with its first condition.
                if(!TextUtils.isEmpty(filterValue.trim())){
                    TextView  ZCTextView = getConditionTextView();
                    ZCTextView.setText(filterValue);
                    relativeLayout.addView(ZCTextView);
                }

                if(!TextUtils.isEmpty(subColumn)){
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    // Each closing "</zc_subcolumn>" becomes a line break and the outer wrapper
                    // tags are removed, leaving lines of "name\tvalue" to split below.
                    subColumn = subColumn.replaceAll("</zc_subcolumn>", "\n");
                    subColumn = subColumn.replaceFirst("<zc_subcolumns>", "");
                    subColumn = subColumn.replaceFirst("</zc_subcolumns>", "");
                    String[] subColumns = subColumn.split("\n");
                    for (int k = 0; k < subColumns.length; k++) {
                        // Cleared on each pass so every text view gets only its own condition.
                        builder.clear();
                        String entity = subColumns[k];
                        String[] split = entity.split("\t", 2);
                        // Entries without a tab are skipped silently.
                        if (split.length >= 2) {
                            int start = builder.length();
                           builder.append(split[0]);
                            builder.append(" ");
                            String value = split[1];
                            value = value.replace("\"", "");
                            value = value.replace(",", ", ");
                            value = value.replace("@zohocomma@", ", ");
                            // Lowercases the first letter only for values longer than one
                            // character. For example, name "Status" and value "Equals Open" give
                            // "Status equals Open".
                            if(value.length() > 1){
                                String firstLetter = String.valueOf(Character.toLowerCase(value.charAt(0)));
                                value = firstLetter + value.substring(1);
                            }
                            builder.append(value);

                            TextView conditionTextView = getConditionTextView();
                            conditionTextView.setText(builder);
                            // The 3 dp top margin is added only when something is already above,
                            // so the first line sits directly on the cell padding. The cast holds
                            // because getConditionTextView always sets LinearLayout params.
                            if(relativeLayout.getChildCount() > 0){
                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) conditionTextView.getLayoutParams();
                                layoutParams.topMargin = ZCBaseUtil.dp2px(3,mActivity);
                            }
                            relativeLayout.addView(conditionTextView);
                        }
                    }
                }

                TableRow relativeLayoutRow = new TableRow(mActivity);
                ProximaNovaTextView ZCTextViewRow = new ProximaNovaTextView(mActivity, null);
                ZCTextViewRow.setLayoutParams(leftRowParams);
                relativeLayout.setLayoutParams(rightRowParams);
                // A single row takes the fully rounded pair, otherwise the first row gets top
                // corners and the last gets bottom corners. Middle rows set only the left
                // background, so the right cell keeps none; for three rows that gives top, middle,
                // bottom.
                if(filterArray.length == 1){
                    ZCTextViewRow.setBackgroundDrawable(slftDrawable);
                    relativeLayout.setBackgroundDrawable(srgtDrawable);
                }else if(count == 0){
                    ZCTextViewRow.setBackgroundDrawable(lftDrawable);
                    relativeLayout.setBackgroundDrawable(rgtDrawable);
                }else if(count == filterArray.length-1){
                    ZCTextViewRow.setBackgroundDrawable(blftDrawable);
                    relativeLayout.setBackgroundDrawable(brgtDrawable);
                }else{
                    ZCTextViewRow.setBackgroundDrawable(normalDrawable);
                }
                // Both cells use the same 15/14/15/15 dp padding so the name and its first value
                // line up.
                ZCTextViewRow.setPadding(ZCBaseUtil.dp2px(15,mActivity), ZCBaseUtil.dp2px(14,mActivity),ZCBaseUtil.dp2px(15,mActivity), ZCBaseUtil.dp2px(15,mActivity));
                relativeLayout.setPadding(ZCBaseUtil.dp2px(15,mActivity), ZCBaseUtil.dp2px(14,mActivity),ZCBaseUtil.dp2px(15,mActivity), ZCBaseUtil.dp2px(15,mActivity));

                ZCTextViewRow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);

                ZCTextViewRow.setText(filterName);
                ZCTextViewRow.setTextColor(Color.parseColor("#8a000000"));
                ZCTextViewRow.setGravity(Gravity.RIGHT);
                relativeLayoutRow.addView(ZCTextViewRow);

                relativeLayoutRow.addView(relativeLayout);
                tablelayoutSearchHistory.addView(relativeLayoutRow);
            }
        }
    }

    /**
     * Returns a new 16 sp black text view with wrap-content LinearLayout params on each call.
     * Callers rely on those params type to adjust margins.
     */
    private TextView getConditionTextView(){
        TextView ZCTextView = new ProximaNovaTextView(mActivity, null);

        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);

        ZCTextView.setTextSize(16);
        ZCTextView.setTextColor(Color.BLACK);
        ZCTextView.setLayoutParams(textParams);

        return ZCTextView;
    }

    /**
     * If the app's configuration has drifted from the system's while away, it is replayed as a
     * configuration change so display metrics and font scale are re-synced.
     */
    public void onResume() {
        super.onResume();
        if (ZCBaseUtil.isAppConfigurationDifferentFromSystem(mActivity)) {
            onConfigurationChanged(Resources.getSystem().getConfiguration());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ZCBaseUtil.changeDisplayMetricsForConfiguration(mActivity, newConfig);
        // Text is rescaled only when the system scale differs from the stored one. updateFontSize
        // receives both the new and the old scale.
        float fontScale = Settings.System.getFloat(mActivity.getContentResolver(), Settings.System.FONT_SCALE, 1);
        if (fontScale != activityFontScale) {
            View drawer_layout_view = fragmentView.findViewById(R.id.drawer_layout_view_activity);
            ZCBaseUtil.updateFontSize(drawer_layout_view, fontScale, activityFontScale);
            activityFontScale = fontScale;
        }
    }

    /**
     * Acts only on a tablet with a fragment helper: it shows and enables the apply button, sets
     * the back arrow and sets the history title. The list fragment hides the same apply button.
     */
    @Override
    public void updateTitleBar() {
        if (mReportActionsHelper != null && mReportActionsHelper.isTabletView() && mReportActionsHelper instanceof ReportActionsFragmentHelper){
            ReportActionsFragmentHelper reportActionsFragmentHelper = (ReportActionsFragmentHelper)mReportActionsHelper;
            if (reportActionsFragmentHelper.getPositiveBtnTextview() != null){
                reportActionsFragmentHelper.getPositiveBtnTextview().setText(getString(R.string.searchfilterhistory_label_apply));
                reportActionsFragmentHelper.getPositiveBtnTextview().setVisibility(View.VISIBLE);
                reportActionsFragmentHelper.getPositiveBtnTextview().setEnabled(true);
                reportActionsFragmentHelper.getPositiveBtnTextview().setAlpha(1f);
            }

            if (reportActionsFragmentHelper.getBackOrCancelTextview() != null){
                reportActionsFragmentHelper.getBackOrCancelTextview().setText(getString(R.string.icon_backarrow));
            }

            if (reportActionsFragmentHelper.getTitleTextView() != null){
                reportActionsFragmentHelper.getTitleTextView().setText(getString(R.string.ui_label_history));
            }

        }
    }

    @Override
    public void onNegativeBtnPressed() {
        // Not Used Here
    }

    /**
     * Tablet apply path. It copies the history into the report's search fields, then saves the
     * search condition. It uses the report chosen in onCreateView.
     */
    @Override
    public int onPositiveBtnPressed() {
        if (zcReport != null){
            ZCViewUtil.setSearchAndFilterFields(zcReport, selectedHistory);
            ZCViewUtil.setSearchConditionToZCColumnsAndSaveHistory(zcReport.getZcColumnsTemp(), zcReport, mActivity);
        }
        // Returns 200 whether or not a report was available to update.
        return 200;
    }

    /**
     * Phone apply path: copies the entry into the report's search fields, then ends the host
     * activity with RESULT_OK. Unlike onPositiveBtnPressed, it does not call
     * setSearchConditionToZCColumnsAndSaveHistory, and it does nothing when no entry is set.
     */
    public void applySearchHistory() {
        
        if (selectedHistory != null){
            ZCViewUtil.setSearchAndFilterFields(zcReport, selectedHistory);
            mActivity.setResult(Activity.RESULT_OK);
            mActivity.finish();
        }

    }

    /**
     * Must be called before onCreateView to take effect over the host activity, since onCreateView
     * only adopts the activity when this is still null.
     */
    public void setReportActionsFragmentHelper(ReportActionsFragmentHelper reportActionsFragmentHelper) {
        mReportActionsHelper = reportActionsFragmentHelper;
    }
}
