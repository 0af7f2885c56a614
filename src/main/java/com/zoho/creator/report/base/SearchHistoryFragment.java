/*
 * Lists the current report's saved search history, grouped under "Today", "Yesterday" or a
 * dd-MMM-yyyy day label, showing each distinct criterion once. Rows loaded from the record
 * database are grouped into a map from day label to a position-keyed map of rows. That map goes to
 * SearchFilterHistoryAdapter together with the day labels in the order they were first seen.
 * Tapping an entry opens SearchHistoryDetailFragment through a tablet fragment helper, or
 * otherwise SearchHistoryActivity with request 998. A RESULT_OK from that request finishes this
 * host with RESULT_OK as well.
 */
package com.zoho.creator.report.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ReportActionsFragmentHelper;
import com.zoho.creator.uibase.ReportActionsHelper;
import com.zoho.creator.uibase.ZCBaseUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SearchHistoryFragment extends Fragment implements ReportActionsFragmentHelper.TitleBarListener {
    private Activity mActivity;
    private View fragmentView;
    /**
     * Day labels in the order first met, passed to the adapter as section headers. It is cleared
     * before each rebuild.
     */
    List<String> viewDispNameLst=new ArrayList<String>();
    /**
     * The history row last tapped, passed on to the detail view.
     */
    private HashMap<String,String> selectedHashMap=new HashMap<String,String>();
    private float activityFontScale=1.0f;
    private int selectedHistoryPosition;
    private ReportActionsHelper mReportActionsHelper;
    private ZCReport zcReport;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();

        if (mReportActionsHelper==null && mActivity instanceof ReportActionsHelper) {
            mReportActionsHelper = (ReportActionsHelper) mActivity;
        }

        // No view is built when the splash check returns true.
        if(ZCBaseUtil.startAppFromSplashIfAppKilled(mActivity)){
            return null;
        }

        // Unlike the detail fragment, there is no fallback to the globally current view here:
        // without a helper report, no view is returned.
        if (mReportActionsHelper != null && mReportActionsHelper.getZCView() !=  null){
            zcReport = mReportActionsHelper.getZCView();
        }else {
            return null;
        }


        activityFontScale = Settings.System.getFloat(mActivity.getContentResolver(), Settings.System.FONT_SCALE, 1);

        fragmentView = inflater.inflate(R.layout.activity_search_filter_history_new, container, false);

        View toolbar = fragmentView.findViewById(R.id.toolBar);
        toolbar.setVisibility(View.GONE);

        updateTitleBar();

        setAdapterForDownloads();

        return fragmentView;
    }

    public void setReportActionsFragmentHelper(ReportActionsFragmentHelper reportActionsFragmentHelper) {
        mReportActionsHelper = reportActionsFragmentHelper;
    }

    private void setAdapterForDownloads(){

        String applicationLinkName = zcReport.getAppLinkName();
        String applicationOwner = zcReport.getAppOwner();
        String reportLinkName = zcReport.getComponentLinkName();

        // The loops below read keys 0 to size()-1, so the map must be keyed by consecutive
        // integers starting at 0.
        HashMap<Integer, HashMap<String, String>> searchFilterHistoryInTable = ZOHOCreator.INSTANCE.getRecordDBHelper().getSearchFilterHistoryInTable(applicationLinkName, applicationOwner, reportLinkName);

        ListView listView = (ListView) fragmentView.findViewById(R.id.list_view_downloadsCriteria);
        listView.setClipToPadding(false);
        listView.setPadding(0, 0, 0, ZCBaseUtil.dp2px(15, mActivity));
        ProximaNovaTextView textViewToDisplayNoHistoryPresent = (ProximaNovaTextView)fragmentView.findViewById(R.id.textview_to_display_no_history_available);

        if (searchFilterHistoryInTable.size()>0){
            int offset = 0;
            viewDispNameLst.clear();
            HashMap<String, HashMap<Integer, HashMap<String, String>>> historyDayBasedhashMap =new HashMap<String, HashMap<Integer, HashMap<String, String>>>();
            ArrayList<String> searchCriRepeated=new ArrayList<String>();
            for (int i = 0; i < searchFilterHistoryInTable.size(); i++) {
                HashMap<String, String> data  = searchFilterHistoryInTable.get(i);
                // Rows are grouped only when the outer row matches this report's app, owner and
                // component.
                if(data.get("APP_LINK_NAME").equals(applicationLinkName) && data.get("APP_OWNER").equals(applicationOwner) && data.get("COMP_LINK_NAME").equals(reportLinkName)){
                    HashMap<Integer, HashMap<String, String>> historyhashMap = new HashMap<>();
                    // The value stored under TIME_ZONE is reformatted to the same dd-MMM-yyyy form
                    // that getTodayDate and getYesterdayDate produce, so the string comparisons
                    // below can match.
                    String timeStampOfRecord = ZCViewUtil.getDateFormatModifiedDateTime("dd MMM yyyy HH:mm:ss","dd-MMM-yyyy", data.get("TIME_ZONE"));
                    String dayOrDate = getDayOrDate(timeStampOfRecord);
                    // Positions restart at 0 for each day group, as the adapter's per-day map
                    // expects.
                    offset = 0;
                    // Collect the distinct search criteria recorded on the same day
                    for (int j = i; j < searchFilterHistoryInTable.size(); j++) {
                        data  = searchFilterHistoryInTable.get(j);
                        String searchCriteria = data.get("SEARCH_CRITERIA");
                        if(searchCriteria != null && !searchCriteria.isEmpty() ){
                            String timeStampOfRecord1 = ZCViewUtil.getDateFormatModifiedDateTime("dd MMM yyyy HH:mm:ss","dd-MMM-yyyy", data.get("TIME_ZONE"));
                            String dayOrDate1 = getDayOrDate(timeStampOfRecord1);
                            if (dayOrDate.equals(dayOrDate1)){
                                if (!historyDayBasedhashMap.containsKey(dayOrDate1)) {
                                    if (!searchCriRepeated.contains(searchCriteria)) {
                                        historyhashMap.put(offset, data);
                                        searchCriRepeated.add(searchCriteria);
                                        offset += 1;
                                    }
                                }
                            }
                        }
                    }
                    // Only the first group built for a day label is stored, so the order of labels
                    // follows the order of the rows.
                    if (!historyDayBasedhashMap.containsKey(dayOrDate)){
                        viewDispNameLst.add(dayOrDate);
                        historyDayBasedhashMap.put(dayOrDate, historyhashMap);
                    }
                }
            }
            fragmentView.setBackgroundColor(Color.parseColor("#EAEAEA"));
            listView.setVisibility(View.VISIBLE);
            textViewToDisplayNoHistoryPresent.setVisibility(View.GONE);
            final SearchFilterHistoryAdapter adapter = new SearchFilterHistoryAdapter(mActivity, viewDispNameLst, historyDayBasedhashMap);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick( AdapterView<?> adapterView, View view, int i, long l ) {

                    // Section headers ignore taps, and only entry rows cast to a history map.
                    if (adapter.isSectionHeader(i)) {
                        return;
                    }
                    selectedHistoryPosition = i;
                    selectedHashMap = (HashMap<String,String>)adapter.getItem(i);

                    // mReportActionsHelper is non-null here, because onCreateView returns no view
                    // without it.
                    if (mReportActionsHelper.isTabletView() && mReportActionsHelper instanceof ReportActionsFragmentHelper){
                        ReportActionsFragmentHelper reportActionsFragmentHelper = (ReportActionsFragmentHelper)mReportActionsHelper;
                        SearchHistoryDetailFragment searchHistoryDetailFragment = new SearchHistoryDetailFragment();
                        searchHistoryDetailFragment.setSelectedHistory(selectedHashMap);
                        searchHistoryDetailFragment.setReportActionsFragmentHelper(reportActionsFragmentHelper);
                        reportActionsFragmentHelper.startFragment(searchHistoryDetailFragment, "search_history");
                    }else {
                        Intent searchHistoryActivity = new Intent(mActivity, SearchHistoryActivity.class);
                        searchHistoryActivity.putExtra("IsSearchHistoryDetailView", true);
                        searchHistoryActivity.putExtra("selectedHistory", selectedHashMap);
                        // Request code 998 is the one onActivityResult checks before finishing
                        // this host.
                        startActivityForResult(searchHistoryActivity, 998);
                    }
                }
            });
        }else{
            fragmentView.setBackgroundColor(Color.WHITE);
            listView.setVisibility(View.GONE);
            textViewToDisplayNoHistoryPresent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces today's or yesterday's date string with a label and leaves every other date
     * unchanged.
     */
    private String getDayOrDate(String filterDate){
        if(filterDate.equals(getTodayDate())){
            return "Today";
        }else if(filterDate.equals(getYesterdayDate())){
            return "Yesterday";
        }else{
            return filterDate;
        }
    }

    private String getTodayDate(){
        // Formatted in the device's default time zone and locale, and must match the form produced
        // at the timestamp reformatting above.
        String currentDayDate = new SimpleDateFormat("dd-MMM-yyyy").format(new Date()).toString();
        return currentDayDate;
    }

    private String getYesterdayDate(){
        DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
        Calendar cal = Calendar.getInstance();
        // Calendar.add rolls over month and year boundaries, so the first day of a month yields
        // the last day of the previous one.
        cal.add(Calendar.DATE, -1);
        String yesterDayDate = dateFormat.format(cal.getTime()).toString();
        return yesterDayDate;
    }

    /**
     * Replays a configuration change when the app's configuration differs from the system's, as
     * the detail fragment also does.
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
        float fontScale = Settings.System.getFloat(mActivity.getContentResolver(), Settings.System.FONT_SCALE, 1);
        // Text is rescaled only on a real scale change, and the new scale is stored as the next
        // baseline.
        if (fontScale != activityFontScale) {
            View drawer_layout_view = fragmentView.findViewById(R.id.drawer_layout_view_activity);
            ZCBaseUtil.updateFontSize(drawer_layout_view, fontScale, activityFontScale);
            activityFontScale = fontScale;
        }
    }

    /**
     * Runs for any fragment helper, tablet or not. It hides the apply button because selection
     * here only opens the detail view.
     */
    @Override
    public void updateTitleBar() {
        if (!(mReportActionsHelper instanceof ReportActionsFragmentHelper)){
            return;
        }
        ReportActionsFragmentHelper reportActionsFragmentHelper = (ReportActionsFragmentHelper)mReportActionsHelper;

        if (reportActionsFragmentHelper.getBackOrCancelTextview() != null){
            reportActionsFragmentHelper.getBackOrCancelTextview().setText(getString(R.string.icon_backarrow));
        }

        if (reportActionsFragmentHelper.getPositiveBtnTextview() != null){
            reportActionsFragmentHelper.getPositiveBtnTextview().setVisibility(View.GONE);
        }

        if (reportActionsFragmentHelper.getTitleTextView() != null){
            reportActionsFragmentHelper.getTitleTextView().setText(getString(R.string.ui_label_history));
        }
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes a successful apply from the detail activity up to this host, closing both
        // screens.
        if (resultCode == Activity.RESULT_OK && requestCode == 998){
            mActivity.setResult(Activity.RESULT_OK);
            mActivity.finish();
        }
    }

    @Override
    public void onNegativeBtnPressed() {
        // Not Used Here
    }

    @Override
    public int onPositiveBtnPressed() {
        // Does nothing besides returning RESULT_OK, since updateTitleBar hides the positive
        // button.
        return Activity.RESULT_OK;
    }
}
