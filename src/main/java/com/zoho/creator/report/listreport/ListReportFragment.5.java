package com.zoho.creator.report.listreport;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.form.ZCActionResult;
import com.zoho.creator.framework.model.components.report.ZCGroup;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.report.base.InlineViewFragment;
import com.zoho.creator.report.base.MCGroupByArrayAdapter;
import com.zoho.creator.report.base.MCRecordListAdapter;
import com.zoho.creator.report.base.RecordItemLayoutBuilder;
import com.zoho.creator.report.base.TabletReportActionsDialogFragment;
import com.zoho.creator.report.base.ZCViewUtil;
import com.zoho.creator.uibase.ZCAsyncTask;
import com.zoho.creator.uibase.ZCAsyncTaskHelper;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCTaskInvokerExtended;
import com.zoho.creator.uibase.interfaces.report.ZCViewInterface;
import java.util.ArrayList;
import java.util.List;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

/**
 * List report screen that shows records flat or grouped, runs report actions, and refreshes after
 * them.
 */
public class ListReportFragment extends InlineViewFragment implements ZCTaskInvokerExtended, TabletReportActionsDialogFragment.TabletReportActionsHelper, AbsListView.OnScrollListener, ZCViewInterface {

    private RecordItemLayoutBuilder recordItemLayoutBuilder;
    private BaseAdapter viewAdap = null;
    private ZCAsyncTask viewTask = null;
    private int state = 1;
    private View fragmentView = null;
    private ZCReport zcReport = null;
    private ZCComponent zcComponent = null;
    public ZOHOUser zohoUser = null;
    private int individualFlowRecordsCount;
    private ZCBaseActivity mactivity;
    private SwipeMenuListView lstView = null;
    private List<ZCRecord> zcRecords = null;
    private List<ZCGroup> zcGroups = null;
    private ZCActionResult response = null;
    private int recordPosition = -1;
    private RelativeLayout footer = null;
    private AlertDialog dialog = null;

    @Override
    public void onAsyncTaskFinished(int taskId, ZCException zcException) {
        resetPullToRefreshAction();
        dismissActionProgressBar();
    }

    private void performActionAfterCustomAction(ZCActionResult response,ZOHOUser user) {

        // A missing or failed response does nothing: no reload and no URL.
        if (response == null || response.isError()) {
            return;
        }
        // The flag is cleared first, so a value left by an earlier action never carries over; it
        // is set again only when this response has a non-empty URL.
        ZCViewUtil.setOpenURLValueCustomAction(false);
        if (response.getOpenURLValueForCustomAction() != null && !response.getOpenURLValueForCustomAction().isEmpty()) {
            String withvalue = response.getOpenURLValueForCustomAction();
            ZCViewUtil.setOpenURLValueCustomAction(true);
            // This branch does not reload, so actions are enabled here before the URL opens.
            enableActions();
            openUrl(withvalue, response);
        } else {
            reload();
        }
    }

    private BaseAdapter getViewAdapter(boolean isGroupby) {

        BaseAdapter adapter;

        if (isGroupby) {
            adapter = new MCGroupByArrayAdapter(mactivity, this, zcGroups,zcReport, recordItemLayoutBuilder);
            zcReport.constructGroupPositionHashMap(zcReport, adapter);
            ((MCGroupByArrayAdapter)adapter).setHtmlTag(zcHtmlTag);
        } else{
            // With inline paging scroll, only the first individualFlowRecordsCount records are
            // shown; e.g. 25 records and a count of 10 give records 0 to 9, while a count of 25 or
            // more keeps all 25.
            if(isInlineView && isPagingScrollEnabled){
                // A copy is taken so the sublist is a view of the copy, not of zcRecords, and
                // later changes to zcRecords do not reach this adapter.
                List<ZCRecord> displayRecordsList = new ArrayList<>(zcRecords);
                if (individualFlowRecordsCount < zcRecords.size()) {
                    displayRecordsList = displayRecordsList.subList(0, individualFlowRecordsCount);
                }
                adapter = new MCRecordListAdapter(mactivity,displayRecordsList, zcReport, this, recordItemLayoutBuilder);
            }else {
                adapter = new MCRecordListAdapter(mactivity, zcRecords, zcReport, this, recordItemLayoutBuilder);
            }
        }
        // A flat adapter on the pinned-header list means the report went from grouped to
        // ungrouped, so the grouped list is hidden and the plain list view is used instead.
        if(adapter instanceof MCRecordListAdapter && lstView instanceof PinnedHeaderListView){
            fragmentView.findViewById(R.id.groupbylistviewviewfragment).setVisibility(View.GONE);
            lstView = (SwipeMenuListView) fragmentView.findViewById(R.id.listview);
            // The old adapter is detached before the caller attaches the new one.
            lstView.setAdapter(null);
            lstView.setVisibility(View.VISIBLE);
        }
        return adapter;
    }

    @Override
    public void reloadComponent(){
        restoreCurrentComponentForOpenUrl();
        reload();
    }

    /**
     * Bulk action mode is ended, shown records are cleared and the footer is removed before the
     * fetch, so the list is empty until new data arrives.
     */
    public void reload() {
        if (zcReport != null) {
            zcReport.setBulkActionScreen(false,null);
            onBulkActionModeChange(false,false);
        }
        state = 9;
        this.zcReport.clearRecords();
        viewAdap.notifyDataSetChanged();
        lstView.removeFooterView(footer);
        viewTask = new ZCAsyncTask(this);
        // Actions stay disabled while the reload task runs.
        disableActions();
        viewTask.execute();
    }

    private String openUrl(String url, ZCActionResult response) {
        storeCurrentComponentForOpenUrl();
        ZCBaseUtil.openUrl(url, mactivity, zohoUser, response.getOpenUrlWindowType(), response.getOpenUrlIframeName(), 1008, false, null, false, this, response.getOpenUrlList(),false);
        return url;
    }

    public void storeCurrentComponentForOpenUrl() {
        ZOHOCreator.INSTANCE.getCurrentView();
    }

    public void restoreCurrentComponentForOpenUrl() {
        // Each part is restored only when non-null; otherwise the current value stays as it is.
        if (zcComponent != null) {
            ZOHOCreator.INSTANCE.setCurrentComponent(zcComponent);
        }

        if (zcReport != null) {
            ZOHOCreator.INSTANCE.setCurrentView(zcReport);
        }
    }

    private void displayAlertDialogForAction(String successMessage) {
        if (response.isError()) {
            String errorStatus = response.getStatus();
            String errorCodeText = errorStatus;
            String split[] = response.getStatus().split(",");
            response.getMainErrorMessage();

            // The status may carry a code before the first comma; show only the text after it
            int startIndex = split != null && split.length > 1 ? split[0].length() + 1 : 0;

            // For a status of "1234,Invalid value", split[0] is 4 long, so startIndex is 5 and the
            // text shown is "Invalid value"; with no comma, startIndex is 0 and the whole status
            // is shown.
            if (errorStatus != null && errorStatus.length() > startIndex) {
                errorCodeText = errorStatus.substring(startIndex);
            }
            AppCompatDialog alertDialog = ZCBaseUtil.showAlertDialog(mactivity, errorCodeText, "");
            if (!ZCViewUtil.isNativeAlertDialog) {
                TextView textView = (TextView) alertDialog.findViewById(R.id.textViewDialogMessageOneBtn);
                textView.setGravity(Gravity.CENTER);
            }
            enableActions();
        } else {
            AlertDialog alertDialog = ZCBaseUtil.showAlertDialog(mactivity, successMessage, "");
            if (!ZCViewUtil.isNativeAlertDialog) {
                TextView textView = (TextView) alertDialog.findViewById(R.id.textViewDialogMessageOneBtn);
                textView.setGravity(Gravity.CENTER);
            }
            // The dialog cannot be cancelled, so it closes only through the neutral button, which
            // refreshes the list, or through the timed dismissal below.
            alertDialog.setCancelable(false);

            Button btn = ZCBaseUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_NEUTRAL);
            final AlertDialog finalAlertDialog = alertDialog;
            btn.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View view) {
                                           refreshRelatedElementsIfAvailableInPage();
                                           // A grouped report gets a new group adapter built from
                                           // the report's current groups.
                                           if (zcReport.isGrouped()) {
                                               setProgressBarId(R.id.relativelayout_progressbar);
                                               lstView = (SwipeMenuListView) fragmentView.findViewById(R.id.groupbylistviewviewfragment);
                                               zcGroups = zcReport.getGroups();
                                               viewAdap = getViewAdapter(true);
                                               lstView.setAdapter(viewAdap);
                                               viewAdap.notifyDataSetChanged();
                                               ZCBaseUtil.dismissProgressBar((RelativeLayout) fragmentView.findViewById(R.id.relativelayout_progressbar));
                                               enableActions();
                                           } else {
                                               if(isInlineView && isPagingScrollEnabled){
                                                   if(viewAdap instanceof MCRecordListAdapter){
                                                       refreshListForInlineView(((MCRecordListAdapter) viewAdap).getRecords());
                                                   }
                                               }else{
                                                   // Actions are re-enabled only when records remain;
                                                   // an empty list leaves them disabled.
                                                   if (zcRecords.size() > 0) {
                                                       viewAdap.notifyDataSetChanged();
                                                       enableActions();
                                                   } else {
                                                       viewAdap.notifyDataSetChanged();
                                                   }
                                               }
                                           }
                                           buildListView();
                                           finalAlertDialog.dismiss();
                                       }
                                   }
            );
            // The dialog closes by itself after the duration given by the response.
            ZCViewUtil.dismissAlertDialogForSuccessMsg(alertDialog, response.getActionsSuccessMessageDuration(), mactivity);
        }
    }

    public void dismissActionProgressBar() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public Context getContext() {
        return mactivity;
    }

    /**
     * Returns a one-element list holding the record at recordPosition, which must already be a
     * valid index into zcRecords; the default of -1 is not.
     */
    private List<Long> getRecordIdsForAction() {
        int pos = recordPosition;
        ZCRecord zcRecord = zcRecords.get(pos);
        List<Long> ids = new ArrayList<Long>();
        ids.add(zcRecord.getRecordId());
        return ids;
    }

    @Override
    public void doInBackground(int taskId, ZCAsyncTaskHelper ahelp) throws ZCException, CloneNotSupportedException {
        doInBackground();
    }

}
