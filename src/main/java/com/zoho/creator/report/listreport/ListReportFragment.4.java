package com.zoho.creator.report.listreport;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.form.ZCActionResult;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCForm;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCGroup;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.report.base.InlineViewFragment;
import com.zoho.creator.report.base.MCDownloadFilesTemplateForSharing;
import com.zoho.creator.report.base.MCFilesDownloadTask;
import com.zoho.creator.report.base.MCGroupByArrayAdapter;
import com.zoho.creator.report.base.MCRecordListAdapter;
import com.zoho.creator.report.base.MCSpriteImageDownloader;
import com.zoho.creator.report.base.ShareActionAppListAdapter;
import com.zoho.creator.report.base.SwipeMenuGroupAdapter;
import com.zoho.creator.report.base.TabletReportActionsDialogFragment;
import com.zoho.creator.report.base.ZCViewUtil;
import com.zoho.creator.uibase.OpenUrlValueHolder;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCAsyncTask;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseDelegate;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCTaskInvokerExtended;
import com.zoho.creator.uibase.ZCToast;
import com.zoho.creator.uibase.interfaces.ApplicationUIHelper;
import com.zoho.creator.uibase.interfaces.FormModuleUIHelper;
import com.zoho.creator.uibase.interfaces.UIProjectHelper;
import com.zoho.creator.uibase.interfaces.report.ZCViewInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment for list reports. onPostExecute dispatches on state to apply the last task's result,
 * and every path that starts a new task sets state first.
 */
public class ListReportFragment extends InlineViewFragment implements ZCTaskInvokerExtended, TabletReportActionsDialogFragment.TabletReportActionsHelper, AbsListView.OnScrollListener, ZCViewInterface {

    private LinearLayout footerLoadMoreLayout;
    AbsListView.LayoutParams loadMoreFooterparams;
    private ApplicationUIHelper appUIHelper;
    private ZCComponent zcComponent = null;
    private SwipeMenuListView lstView = null;
    private ZCReport zcReport = null;
    private List<ZCRecord> zcRecords = null;
    private List<ZCGroup> zcGroups = null;
    private ZCActionResult response = null;
    /**
     * Stays -1 until a record is picked; state 13 passes it to vanishMenu.
     */
    private int recordPosition = -1;
    private LinearLayout layoutButton = null;
    private RelativeLayout footer = null;
    private RelativeLayout footerErrMes = null;
    private ProgressBar footerProgressBar = null;
    private boolean menuVisibility = false;
    /**
     * A value of -1, with no records and no groups, selects the empty-message path in states 9 and
     * 10.
     */
    private int actionsFlag = 0;
    private BaseAdapter viewAdap = null;
    private ZCBaseActivity mactivity;
    private ZCAsyncTask viewTask = null;
    public ZOHOUser zohoUser = null;
    private Display display;
    private ProximaNovaTextView noRecordstextView = null;
    private View noRecordsMsgContainer;
    private AlertDialog dialog = null;
    private View fragmentView = null;
    private boolean isZCComponentObtained = false;
    /**
     * Starts empty. Paging branches append it with addRecords, and only the inline state-6 branch
     * clears it afterwards.
     */
    private List<ZCRecord> resultRecords = new ArrayList<>();
    private boolean isStoredView = false;
    private SwipeRefreshLayout swiperefreshview = null;
    /**
     * Starts at 1, so the first finished task takes the initial-build branch.
     */
    private int state = 1;
    private List<ZCSection> zcSections = null;
    private ZCAction action;
    private String fieldLinkName;
    private List<ZCRecord> selectedRecords = null;
    private List<Long> selectedRecordsID = null;
    private OpenUrlValueHolder openUrlValueHolder;
    private int totalRecordsCountForDownload;
    private MCSpriteImageDownloader mcSpriteImageDownloader;
    private View ziaSearchFooterView;
    /**
     * Caps how many records the inline paged adapter is given.
     */
    private int individualFlowRecordsCount;

    @Override
    @SuppressLint("NewApi")
    public void onPostExecute() {

        // Once detached, the host activity is closed instead of touching views, and nothing below
        // runs.
        if (getActivity() == null) {
            mactivity.finish();
            return;
        }
        // Falls back to the globally current view. If that is also null, the whole body is
        // skipped.
        if(zcReport == null) {
            zcReport = ZOHOCreator.INSTANCE.getCurrentView();
        }
        if(isAdded() && zcReport != null) {


            if (state == 1 && zcReport != null && isInlineView) {
                finishInlineLoading(fragmentView);
                TextView loadMoreText = (ProximaNovaTextView) footer.findViewById(R.id.loadmore_text_view);
                loadMoreText.setText(ZCViewUtil.getMessage(mactivity, zcReport, R.string.recordlisting_htmlinline_footer_label_loadmorerecords));
                loadMoreText.setTextColor(ZCBaseUtil.getThemeColor(mactivity));
                LinearLayout mainContainer = (LinearLayout) fragmentView.findViewById(R.id.fragment_container_view);
                if( mainContainer != null && zcReport.isPadding()) {
                    mainContainer.setBackgroundColor(ContextCompat.getColor(mactivity, R.color.common_lghtgrey_bg));
                }
                setInlineViewTitle(fragmentView, zcReport);
            }

            // These calls apply to the list view referenced at this point. Branches below that
            // switch lstView to the other list do not repeat them.
            lstView.setIndividualViewFlow(isInlineView);

            lstView.setZCView(zcReport);

            // The selector is made transparent only when both quick-view action lists exist and
            // are empty.
            if (zcReport != null && zcReport.getQuickViewOnTapRecordAction() != null && zcReport.getQuickViewOnLongPressRecordAction() != null &&
                    zcReport.getQuickViewOnTapRecordAction().getActions() != null && zcReport.getQuickViewOnTapRecordAction().getActions().size() == 0
                    && zcReport.getQuickViewOnLongPressRecordAction() != null && zcReport.getQuickViewOnLongPressRecordAction().getActions().size() == 0) {

                if (lstView != null) {
                    lstView.setDrawSelectorOnTop(false);
                    lstView.setSelector(android.R.color.transparent);
                }
            }


            // Only non-inline views set the page background here: grey with padding, white
            // otherwise. Inline views set their container background above.
            LinearLayout mainFrameLayout = (LinearLayout) mactivity.findViewById(R.id.fragment_container_view);

            if (zcReport != null && zcReport.isPadding()) {
                if (mainFrameLayout != null && !isInlineView) {
                    mainFrameLayout.setBackgroundColor(ContextCompat.getColor(mactivity, R.color.common_lghtgrey_bg));
                }
            } else {
                if (mainFrameLayout != null && !isInlineView) {
                    mainFrameLayout.setBackgroundColor(Color.WHITE);
                }

            }

            appUIHelper.enableUIComponents(mactivity);

            // link name error
            if (state == 8) {

                // The flag is cleared before retrying as state 1. Another state-8 result then
                // shows the dialog unless the flag was set again in between.
                if (isZCComponentObtained) {

                    viewTask = new ZCAsyncTask<>(this);
                    isZCComponentObtained = false;
                    state = 1;
                    viewTask.execute();
                } else {
                    final AlertDialog dialog = ZCBaseUtil.showAlertDialog(mactivity, mactivity.getResources().getString(R.string.generalinfo_errormessage_linkname) + zcComponent.getComponentName(), "");
                    ZCBaseUtil.getAlertDialogButton(dialog, DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ZCBaseUtil.setUserObject("ISLINKNAMEERROR", true);
                            dialog.dismiss();
                            mactivity.finish();
                        }
                    });
                }
            } else if (state == 1) {


                noRecordstextView.setText(ZCViewUtil.getMessage(mactivity, zcReport, R.string.commonerror_norecords));

                // Grid reports are handed to the table fragment. The return also skips the Zia
                // footer, the refresh-spinner reset and the lstView.setEnabled call at the end.
                if (zcReport.isGridView()) {

                    replaceFragmentForTableView();
                    return;

                }
                if (zcReport != null) {
                    checkAndPromptUserActionsForDownloadedViews(zcReport);
                }
                if (!isInlineView && zcReport != null) {
                    mactivity.toggleOfflineAndOnlineMode(zcReport.isShowingOfflineView(), ZCBaseUtil.isNetworkAvailable(mactivity));
                    ProximaNovaTextView offlineIndic = (ProximaNovaTextView) mactivity.findViewById(R.id.actionBarSecondaryTitleView);
                    offlineIndic.setIsFixedFontSize(true);
                    if (zcReport.isShowingOfflineView()) {
                        offlineIndic.setVisibility(View.VISIBLE);
                    } else {
                        offlineIndic.setVisibility(View.GONE);
                    }
                }

                zcRecords = ZCViewUtil.getRecords(zcReport);
                addMenuOptions();
                changeHeaderMenuVisibility(zcReport, display.getWidth());

                // Grouped list reports use the separate group-by list. The other list is hidden
                // and the chosen list's adapter cleared before a new one is built.
                if (zcComponent.isListReportComponent() && zcReport.isGrouped()) {
                    fragmentView.findViewById(R.id.listview).setVisibility(View.GONE);
                    lstView = (SwipeMenuListView) fragmentView.findViewById(R.id.groupbylistviewviewfragment);
                    lstView.setAdapter(null);
                    lstView.setVisibility(View.VISIBLE);

                    zcGroups = zcReport.getGroups();
                    viewAdap = getViewAdapter(true);
                    // The empty message shows only for a non-null, empty record list.
                    if (zcRecords != null && zcRecords.size() == 0) {
                        updateNoRecordsMsgVisibility(View.VISIBLE);
                    } else {
                        updateNoRecordsMsgVisibility(View.GONE);

                    }
                    ZCBaseUtil.dismissProgressBar((RelativeLayout) fragmentView.findViewById(R.id.relativelayout_progressbar));
                    enableActions();

                } else {
                    fragmentView.findViewById(R.id.groupbylistviewviewfragment).setVisibility(View.GONE);
                    lstView = (SwipeMenuListView) fragmentView.findViewById(R.id.listview);
                    lstView.setAdapter(null);
                    lstView.setVisibility(View.VISIBLE);

                    zcRecords = ZCViewUtil.getRecords(zcReport);
                    viewAdap = getViewAdapter(false);
                    if (zcRecords != null && zcRecords.size() == 0) {
                        updateNoRecordsMsgVisibility(View.VISIBLE);
                    } else {
                        updateNoRecordsMsgVisibility(View.GONE);

                    }

                }

                // The custom filter bar is shown only for online, non-stored views that have
                // custom filters. Otherwise a non-inline view removes it, and an inline view
                // clears its title drawables.
                if (zcReport != null && zcReport.getCustomFilters().size() > 0 && !isStoredView && !zcReport.isShowingOfflineView()) {
                    setCustomFilterView(zcReport);
                } else {
                    if(!isInlineView) {
                        removeCustomFilterView(zcReport);
                    } else {
                        ProximaNovaTextView mainTitle = (ProximaNovaTextView) fragmentView.findViewById(R.id.individual_view_title_textview);
                        mainTitle.setCompoundDrawables(null, null, null, null);
                    }
                }

                // With padding, inline gets bottom 8dp and non-inline none. Without padding,
                // inline gets top and bottom 8dp and non-inline top 8dp.
                if(ziaSearchFooterView != null){

                    if(zcReport.isPadding()){
                        if(isInlineView){
                            ziaSearchFooterView.setPadding(0,0,0,ZCBaseUtil.dp2px(8, mactivity));
                        } else {
                            ziaSearchFooterView.setPadding(0,0,0,0);
                        }
                    } else {
                        if(isInlineView){
                            int padding = ZCBaseUtil.dp2px(8, mactivity);
                            ziaSearchFooterView.setPadding(0,padding,0,padding);
                        } else {
                            ziaSearchFooterView.setPadding(0,ZCBaseUtil.dp2px(8, mactivity),0,0);
                        }
                    }
                }

                if(zcReport.isPadding()){
                    noRecordsMsgContainer.setBackgroundColor(ContextCompat.getColor(mactivity, R.color.common_lghtgrey_bg));
                } else {
                    noRecordsMsgContainer.setBackgroundColor(Color.WHITE);

                }

                enableActions();
                buildListView();
                if (zcComponent != null && zcComponent.getOpenUrlList().size() > 0) {
                    ZCBaseUtil.openUrl("", mactivity, this, zohoUser, "", "", 25, zcComponent.getOpenUrlList());
                }
            } else if (state == 9 || state == 10) {
                // Paging result for states 9 and 10. New records are appended, then groups and
                // records are re-read from the report before the footer is rebuilt.
                if (layoutButton != null) {
                    layoutButton.setVisibility(View.VISIBLE);
                }
                zcReport.addRecords(resultRecords);
                zcGroups = zcReport.getGroups();
                zcRecords = ZCViewUtil.getRecords(zcReport);
                // Any footer is removed and the load-more footer is re-added only when none
                // remain, so exactly one footer with a visible spinner ends up attached.
                if(lstView.getFooterViewsCount() > 0) {
                    lstView.removeFooterView(footer);
                }
                if(lstView.getFooterViewsCount() == 0) {

                    footer.setLayoutParams(loadMoreFooterparams);
                    footerProgressBar.setVisibility(View.VISIBLE);
                    lstView.addFooterView(footer);
                }


                lstView.setOnScrollListener(this);

                if (isLastReached()) {

                    lstView.setOnScrollListener(null);

                    if(lstView.getFooterViewsCount() > 0) {
                        lstView.removeFooterView(footer);
                    }

                }

                // An empty result with actionsFlag -1 shows the empty message and clears the
                // adapter. menuVisibility is set false before the menu is invalidated so the
                // options are rebuilt hidden.
                if(actionsFlag == -1  && (zcRecords == null || zcRecords.isEmpty()) && (zcGroups == null || zcGroups.isEmpty())) {
                    updateNoRecordsMsgVisibility(View.VISIBLE);
                    lstView.setAdapter(null);
                    if (layoutButton != null) {
                        layoutButton.setVisibility(View.VISIBLE);
                    }
                    menuVisibility = false;
                    mactivity.supportInvalidateOptionsMenu();
                } else {
                    if (zcRecords == null || zcRecords.isEmpty()) {
                        if (zcGroups == null || zcGroups.isEmpty()) {
                            menuVisibility = false;
                            mactivity.supportInvalidateOptionsMenu();
                            if (layoutButton != null) {
                                layoutButton.setVisibility(View.VISIBLE);
                            }
                            lstView.setAdapter(null);
                            updateNoRecordsMsgVisibility(View.VISIBLE);
                            menuVisibility = false;
                            mactivity.supportInvalidateOptionsMenu();

                        } else {
                            updateNoRecordsMsgVisibility(View.GONE);
                            lstView.setAdapter(null);
                            if (layoutButton != null) {
                                layoutButton.setVisibility(View.VISIBLE);
                            }
                            // The same adapter choice applies as in the records-present case
                            // below.
                            if (zcRecords != null && !zcRecords.isEmpty() && (zcGroups != null && zcGroups.isEmpty())) {
                                viewAdap = getViewAdapter(false);
                            } else if (zcRecords != null && !zcRecords.isEmpty() && (zcGroups != null && !zcGroups.isEmpty())) {
                                viewAdap = getViewAdapter(true);
                            }

                            lstView.setAdapter(viewAdap);
                        }
                    } else {
                        updateNoRecordsMsgVisibility(View.GONE);

                        lstView.setAdapter(null);
                        if (layoutButton != null) {
                            layoutButton.setVisibility(View.VISIBLE);
                        }
                        // The grouped adapter is chosen when the group list is non-empty and the
                        // plain one when it is empty. Otherwise the existing viewAdap is set
                        // again.
                        if (zcRecords != null && !zcRecords.isEmpty() && (zcGroups != null && zcGroups.isEmpty())) {
                            viewAdap = getViewAdapter(false);
                        } else if (zcRecords != null && !zcRecords.isEmpty() && (zcGroups != null && !zcGroups.isEmpty())) {
                            viewAdap = getViewAdapter(true);
                        }

                        lstView.setAdapter(viewAdap);


                    }
                }
                changeHeaderMenuVisibility(zcReport, display.getWidth());
                enableActions();
                addMenuOptions();

                lstView.setOnScrollListener(this);

                if (zcComponent != null && zcComponent.getOpenUrlList().size() > 0) {
                    ZCBaseUtil.openUrl("", mactivity, this, zohoUser, "", "", 25, zcComponent.getOpenUrlList());
                }
            } else if (state == 6 && !isInlineView) {
                // The count is taken before addRecords, so it is the index of the first appended
                // record. For example, 50 loaded plus 25 new gives 50, and that index is passed to
                // the sprite downloader.
                int recordSize = zcReport.getRecords().size();
                zcReport.addRecords(resultRecords);
                if(mcSpriteImageDownloader != null) {
                    mcSpriteImageDownloader.downloadImagesIfRequired(recordSize);
                }

                // Reports stored offline still refresh without network.
                if(isNetworkAvailable() || zcReport.isStoredInOffline()) {
                    if(viewAdap instanceof MCGroupByArrayAdapter) {
                        //because lstview.getAdapter() got WrappedAdapter and WrappedAdapter got wrappedAdapter
                        if(lstView.getAdapter() instanceof HeaderViewListAdapter) {

                            // Once footers exist, the ListView wraps its adapter in a
                            // HeaderViewListAdapter. The new groups must be pushed both to the
                            // wrapped swipe adapter and to viewAdap so the two stay in step.
                            if(((HeaderViewListAdapter)lstView.getAdapter()).getWrappedAdapter() instanceof SwipeMenuGroupAdapter) {
                                ((SwipeMenuGroupAdapter)((HeaderViewListAdapter)lstView.getAdapter()).getWrappedAdapter()).setGroupMapAndRefreshList(zcReport.getGroups());
                                ((MCGroupByArrayAdapter)viewAdap).setZCGroups(zcReport.getGroups());
                            }
                        }
                    } else {
                        viewAdap.notifyDataSetChanged();
                    }
                    zcRecords = ZCViewUtil.getRecords(zcReport);
                    if (isLastReached()) {
                        lstView.removeFooterView(footer);
                    }
                    enableActions();
                } else {
                    // Without network, the load-more footer is replaced by a non-selectable error
                    // footer and scrolling stops triggering loads. Retry re-adds the spinner
                    // footer, sets state 6 and starts a new task.
                    lstView.removeFooterView(footer);
                    LayoutInflater inflater = (LayoutInflater) mactivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    if(lstView.getFooterViewsCount() == 0) {
                        lstView.removeFooterView(footerErrMes);
                        lstView.addFooterView(footerErrMes, null, false);
                        lstView.setOnScrollListener(null);
                        footerErrMes.findViewById(R.id.retryLayout).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (isNetworkAvailable()) {
                                    lstView.removeFooterView(footerErrMes);
                                    footer.setLayoutParams(loadMoreFooterparams);
                                    footerProgressBar.setVisibility(View.VISIBLE);
                                    lstView.addFooterView(footer);
                                    state = 6;
                                    viewTask = new ZCAsyncTask<>(ListReportFragment.this);
                                    disableActions();
                                    lstView.setOnScrollListener(ListReportFragment.this);
                                    ZCBaseUtil.setShowLoading(false);
                                    viewTask.execute();
                                } else {
                                    ZCToast.makeText(mactivity, mactivity.getResources().getString(R.string.commonerror_nonetwork), Toast.LENGTH_SHORT).show(true);
                                }
                            }
                        });
                    }
                }
                // The retry handler turns the loading indicator off just before execute; it is
                // switched back on here once a result arrives.
                ZCBaseUtil.setShowLoading(true);

            } else if (state == 6 && isInlineView) {

                // The list is cleared after appending so a later call cannot append the same page
                // twice.
                if(resultRecords != null && resultRecords.size() > 0) {
                    zcReport.addRecords(resultRecords);
                    resultRecords.clear();
                }

                if(!isNetworkAvailable()) {
                    addNetworkErrorFooter();
                } else {

                    if(viewAdap instanceof MCGroupByArrayAdapter) {
                        //because lstview.getAdapter() got WrappedAdapter and WrappedAdapter got wrappedAdapter
                        if(lstView.getAdapter() instanceof HeaderViewListAdapter) {

                            // The adapter is unwrapped here for the same reason as the non-inline
                            // branch. The groups go to the wrapped SwipeMenuGroupAdapter and to
                            // viewAdap together.
                            if (((HeaderViewListAdapter) lstView.getAdapter()).getWrappedAdapter() instanceof SwipeMenuGroupAdapter) {
                                ((SwipeMenuGroupAdapter) ((HeaderViewListAdapter) lstView.getAdapter())
                                        .getWrappedAdapter()).setGroupMapAndRefreshList(zcReport.getGroups());
                                ((MCGroupByArrayAdapter) viewAdap).setZCGroups(zcReport.getGroups());
                            }
                        }
                    } else if (viewAdap instanceof MCRecordListAdapter) {

                        // With paging on, the adapter gets a copy of the records capped at
                        // individualFlowRecordsCount. For example, 40 loaded with a count of 20
                        // gives the first 20. The subList is taken on the copy, not on the
                        // report's own list.
                        if (isPagingScrollEnabled) {
                            List<ZCRecord> temp = new ArrayList<>(zcRecords);
                            if (individualFlowRecordsCount < zcRecords.size()) {
                                temp = temp.subList(0, individualFlowRecordsCount);
                            }

                            ((MCRecordListAdapter) viewAdap).setRecords(temp);
                        }
                        viewAdap.notifyDataSetChanged();

                    }

                    zcRecords = ZCViewUtil.getRecords(zcReport);

                    // If more pages remain, the spinner is swapped for the load-more layout
                    // instead of removing the footer.
                    if (isLastReached()) {
                        lstView.removeFooterView(footer);
                    } else {
                        footerProgressBar.setVisibility(View.GONE);
                        footerLoadMoreLayout.setVisibility(View.VISIBLE);
                    }

                    enableActions();

                }
            } else if (state == 7) {

                zcReport.addRecords(resultRecords);

                changeHeaderMenuVisibility(zcReport,display.getWidth());
                // Existing group-by columns also select the group-by list, even when isGrouped is
                // false.
                if(zcReport.isGrouped() || zcReport.getGroupByColumns().size() > 0) {
                    fragmentView.findViewById(R.id.listview).setVisibility(View.GONE);
                    lstView = (SwipeMenuListView)fragmentView.findViewById(R.id.groupbylistviewviewfragment);
                    lstView.setAdapter(null);
                    lstView.setVisibility(View.VISIBLE);

                    zcGroups = zcReport.getGroups();
                    viewAdap = getViewAdapter(true);
                    ZCBaseUtil.dismissProgressBar((RelativeLayout) fragmentView.findViewById(R.id.relativelayout_progressbar));
                } else {
                    fragmentView.findViewById(R.id.groupbylistviewviewfragment).setVisibility(View.GONE);
                    lstView = (SwipeMenuListView)fragmentView.findViewById(R.id.listview);
                    lstView.setAdapter(null);
                    lstView.setVisibility(View.VISIBLE);

                    zcRecords = ZCViewUtil.getRecords(zcReport);
                    viewAdap = getViewAdapter(false);
                    ZCBaseUtil.dismissProgressBar((RelativeLayout) mactivity.findViewById(R.id.relativelayout_progressbar));
                }
                buildListView();
                enableActions();

            } else if (state == 4) {

                displayAlertDialogForAction(ZCViewUtil.getMessage(mactivity, zcReport, R.string.recordsummary_duplicate_successmessage));
                dismissActionProgressBar();

            } else if (state == 3) {

                if (response.getActionsSuccessMessage().equals("")) {
                    displayAlertDialogForAction(ZCViewUtil.getMessage(mactivity, zcReport, R.string.recordsummary_delete_successmessage));
                } else {
                    displayAlertDialogForAction(response.getActionsSuccessMessage());
                }
                dismissActionProgressBar();
            } else if (state == 5) {
                // States 5 and 23 share this handling, except that 23 appends resultRecords first.
                // Only the grouped path calls enableActions.
                if (zcReport.isGrouped()) {
                    setProgressBarId(R.id.relativelayout_progressbar);
                    lstView = (SwipeMenuListView) fragmentView.findViewById(R.id.groupbylistviewviewfragment);
                    zcGroups = zcReport.getGroups();
                    viewAdap = getViewAdapter(true);
                    ZCBaseUtil.dismissProgressBar((RelativeLayout) fragmentView.findViewById(R.id.relativelayout_progressbar));
                    enableActions();
                } else {
                    zcRecords = ZCViewUtil.getRecords(zcReport);
                    viewAdap = getViewAdapter(false);
                }
            } else if (state == 23) {
                zcReport.addRecords(resultRecords);
                if (zcReport.isGrouped()) {
                    setProgressBarId(R.id.relativelayout_progressbar);
                    lstView = (SwipeMenuListView) fragmentView.findViewById(R.id.groupbylistviewviewfragment);
                    zcGroups = zcReport.getGroups();
                    viewAdap = getViewAdapter(true);
                    ZCBaseUtil.dismissProgressBar((RelativeLayout) fragmentView.findViewById(R.id.relativelayout_progressbar));
                    enableActions();
                } else {
                    zcRecords = ZCViewUtil.getRecords(zcReport);
                    viewAdap = getViewAdapter(false);
                }
            } else if (state == 13) {

                // The swipe menu of the acted-on record is closed before the response is handled.
                if(lstView != null) {
                    lstView.vanishMenu(recordPosition);
                }
                if (response != null) {
                    handleCustomActionResponse(response);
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
                        // Inline paged lists refresh with the adapter's current, possibly capped,
                        // records rather than the full report list.
                        if(isInlineView && isPagingScrollEnabled) {
                            if(viewAdap instanceof MCRecordListAdapter) {
                                List<ZCRecord> temp = ((MCRecordListAdapter) viewAdap).getRecords();
                                refreshListForInlineView(temp);
                            }
                        } else {

                            if (zcRecords.size() > 0) {
                                viewAdap.notifyDataSetChanged();

                                enableActions();
                            } else {

                                viewAdap.notifyDataSetChanged();
                            }
                        }
                    }
                    buildListView();
                }
            } else if (state == 4003) {
                ZCBaseUtil.setCurrentComponentForOpenUrlOtherApps(zcSections, mactivity, openUrlValueHolder);
            } else if (state == 11) {
                // reload the list from scratch
                state = 9;
                lstView.setVisibility(View.GONE);
                zcReport.clearRecords();
                viewAdap.notifyDataSetChanged();
                viewTask = new ZCAsyncTask<>(this);
                disableActions();
                viewTask.execute();
            } else if (state == 12) {
                String message = null;
                // Shows the current notification setting without changing it.
                if (zcReport.isNotificationEnabled()) {
                    message = getResources().getString(R.string.recordlisting_pushnotification_message_enabled);
                } else {
                    message = getResources().getString(R.string.recordlisting_pushnotification_message_disabled);
                }
                final AlertDialog alertDialog = ZCBaseUtil.showAlertDialog(mactivity, message, "");
                alertDialog.setCancelable(false);
                ZCBaseUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });
            } else if (state == 22) {
                String message = null;
                message = getResources().getString(R.string.recordlisting_pushnotification_alert_cannotbeenabled);
                // If notifications are already on, the button also calls changeZCViewActions;
                // otherwise only the cannot-be-enabled notice shows.
                if (zcReport.isNotificationEnabled()) {
                    String messageAlreadyEnabled = getResources().getString(R.string.recordlisting_pushnotification_message_enabled);
                    final AlertDialog alertDialog = ZCBaseUtil.showAlertDialog(mactivity, messageAlreadyEnabled, "");
                    alertDialog.setCancelable(false);
                    ZCBaseUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            changeZCViewActions();
                            alertDialog.dismiss();
                        }
                    });

                } else {
                    final AlertDialog alertDialog = ZCBaseUtil.showAlertDialog(mactivity, message, "");
                    alertDialog.setCancelable(false);
                    ZCBaseUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                        }
                    });
                }
            } else if (state == 21) {
                String message = null;
                message = getResources().getString(R.string.recordlisting_pushnotification_alert_cannotbedisabled);
                // The mirror of state 22: if notifications are already off, the button also calls
                // changeZCViewActions.
                if (!zcReport.isNotificationEnabled()) {
                    String messageAlreadyDisabled = getResources().getString(R.string.recordlisting_pushnotification_message_disabled);
                    final AlertDialog alertDialog = ZCBaseUtil.showAlertDialog(mactivity, messageAlreadyDisabled, "");
                    alertDialog.setCancelable(false);
                    ZCBaseUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            changeZCViewActions();
                            alertDialog.dismiss();
                        }
                    });

                } else {
                    final AlertDialog alertDialog = ZCBaseUtil.showAlertDialog(mactivity, message, "");
                    alertDialog.setCancelable(false);
                    ZCBaseUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                        }
                    });
                }
            } else if (state == 1003) {
                // The first form field whose name equals fieldLinkName is added as a bulk-edit
                // field. If none matches, the form opens with none added.
                ZCActionType actionType = action.getType();
                if (actionType != null && actionType == ZCActionType.SWITCH) {
                    Intent intent = new Intent(mactivity, ZCBaseDelegate.getHelper(FormModuleUIHelper.class).getIntentClass(ZCComponentType.FORM));
                    ZCForm zcForm = ZOHOCreator.INSTANCE.getCurrentForm();
                    for (int i = 0; i < zcForm.getFields().size(); i++) {
                        if (fieldLinkName.equals(((ZCField) zcForm.getFields().get(i)).getFieldName())) {
                            zcForm.addBulkEditField((ZCField) zcForm.getFields().get(i));
                            break;
                        }
                    }
                    intent.putExtra("FORM_ENTRY_TYPE", 4);
                    startActivityForResult(intent, 7);

                } else if (actionType != null && (actionType == ZCActionType.BULK_EDIT || actionType == ZCActionType.EDIT)) {

                    // Bulk edit uses a dialog on tablets. EDIT, and BULK_EDIT on phones, start the
                    // bulk-edit activity with request code 7.
                    if(actionType == ZCActionType.BULK_EDIT && ZOHOCreator.INSTANCE.isTablet(mactivity)) {
                        TabletReportActionsDialogFragment.showReportActionsDialogFragmentForTablet(mactivity, this, action, ZCBaseUtil.getThemeColor(mactivity));
                    } else {
                        startActivityForResult(new Intent(mactivity, ZCBaseDelegate.getHelper(UIProjectHelper.class).getBulkEditActivityClass()), 7);
                    }
                }
            } else if (state == 1002) {
                ZCActionType actionType = action.getType();
                // Display values of fields named in the action's field link names are collected
                // across the selected records. Each value is followed by ", ", so two records
                // holding A and B give "A, B, ".
                if (actionType != null && (actionType == ZCActionType.SEND_MAIL_TO || actionType == ZCActionType.SEND_MESSAGE_TO)) {

                    zcReport.getActionsList();
                    ZCAction action = this.action;
                    StringBuilder sendMailAndMessageString = new StringBuilder();
                    for (int number = 0; number < selectedRecords.size(); number++) {

                        List<ZCRecordValue> zcRecordValues = selectedRecords.get(number).getValues();
                        for (int j = 0; j < zcRecordValues.size(); j++) {
                            if (!((ZCRecordValue) zcRecordValues.get(j)).getDisplayValue().isEmpty()) {
                                if (action.getActionFieldLinkNames().contains(((ZCRecordValue) zcRecordValues.get(j)).getField().getFieldName())) {
                                    sendMailAndMessageString.append(((ZCRecordValue) zcRecordValues.get(j)).getDisplayValue() + ", ");
                                }
                            }
                        }
                    }
                    if (actionType == ZCActionType.SEND_MAIL_TO) {
                        Intent emailIntent = new Intent(Intent.ACTION_VIEW);
                        // The recipients go in the "to" query of the mailto URI, with a fixed
                        // subject and an empty body.
                        emailIntent.setData(Uri.parse("mailto:" + "?subject=" + "no Subject" + "&body=" + "" + "&to=" + sendMailAndMessageString.toString()));
                        startActivity(Intent.createChooser(emailIntent, mactivity.getResources().getString(R.string.recordlisting_action_chooserdialog_label_sendmail)));
                        reload();

                    }
                    if (actionType == ZCActionType.SEND_MESSAGE_TO) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + sendMailAndMessageString)));
                        reload();

                    }
                } else if (actionType != null && (actionType == ZCActionType.SEND_AS_MAIL || actionType == ZCActionType.SEND_AS_MESSAGE || actionType == ZCActionType.SHARE_ON_WHATSAPP || actionType == ZCActionType.SHOW_NATIVE_SHARE_WIDGET || actionType == ZCActionType.COPY)) {
                    zcReport.getActionsList();
                    ZCAction action = this.action;
                    StringBuilder sb = new StringBuilder();
                    // Each selected record's content string is rendered separately, and records
                    // are separated by a blank line.
                    for (int j = 0; j < selectedRecords.size(); j++) {
                        sb.append(ZCViewUtil.changeContentString(zcReport, selectedRecords.get(j), action.getContentString(), this) + "\n\n");
                    }
                    final StringBuilder sbb = sb;
                    if (actionType == ZCActionType.SEND_AS_MAIL) {
                        Intent emailIntent = new Intent(Intent.ACTION_VIEW);
                        emailIntent.setData(Uri.parse("mailto:" + "?subject=" + "no Subject" + "&body=" + Html.fromHtml(sb.toString()) + "&to="));
                        // A missing mail handler only shows a toast; reload still runs.
                        try {
                            startActivity(Intent.createChooser(emailIntent, mactivity.getResources().getString(R.string.recordlisting_action_chooserdialog_label_sendmail) + "..."));

                        }catch (ActivityNotFoundException ex){
                            ZCToast.makeText(getActivity(), mactivity.getResources().getString(R.string.recordlisting_action_chooserdialog_failuremessage_nomailclient), Toast.LENGTH_SHORT).show();
                        }
                        reload();
                    } else if (actionType == ZCActionType.SEND_AS_MESSAGE) {
                        Intent emailIntent = new Intent(Intent.ACTION_VIEW);
                        emailIntent.setData(Uri.parse("sms:" + ""));
                        emailIntent.setType("vnd.android-dir/mms-sms");
                        emailIntent.putExtra("sms_body", sb.toString());
                        try {
                            startActivity(Intent.createChooser(emailIntent, mactivity.getResources().getString(R.string.recordlisting_action_chooserdialog_label_sms) + ".."));

                        }catch (ActivityNotFoundException ex){
                            ZCToast.makeText(getActivity(), mactivity.getResources().getString(R.string.recordlisting_action_chooserdialog_failuremessage_nosmsclient), Toast.LENGTH_SHORT).show();
                        }
                        reload();
                    } else if (actionType == ZCActionType.SHARE_ON_WHATSAPP) {
                        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                        emailIntent.setType("text/plain");
                        emailIntent.setPackage("com.whatsapp");
                        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, sb.toString());
                        try {
                            startActivity(Intent.createChooser(emailIntent, mactivity.getResources().getString(R.string.recordlisting_action_chooserdialog_label_shareusing)));

                        }catch (ActivityNotFoundException ex){
                            ZCToast.makeText(getActivity(), mactivity.getResources().getString(R.string.recordlisting_action_chooserdialog_failuremessage_nowhatsapp), Toast.LENGTH_SHORT).show();
                        }
                        reload();
                    } else if (actionType == ZCActionType.SHOW_NATIVE_SHARE_WIDGET) {
                        // The shared text is also written to a timestamped .txt entry queued in
                        // ZCViewUtil.urlAndLocalPathToStoreIt. Every queued path is then attached
                        // as a file under external storage. This branch does not call reload.
                        final Intent share = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
                        share.setType("multipart/mixed");
                        share.putExtra(android.content.Intent.EXTRA_TEXT, sbb.toString());

                        //This is to add share content as file
                        String fileShareContentLocalPath = ZCBaseUtil.getPhotoFileDownloadLocation(getContext().getApplicationContext()) + System.currentTimeMillis() + ".txt";
                        MCDownloadFilesTemplateForSharing fileShareTemplate = new MCDownloadFilesTemplateForSharing(null, fileShareContentLocalPath, sbb.toString(), null);
                        ZCViewUtil.urlAndLocalPathToStoreIt.add(fileShareTemplate);


                        ArrayList<Uri> filesToSend = new ArrayList<>();
                        for (int i = 0; i < ZCViewUtil.urlAndLocalPathToStoreIt.size(); i++) {
                            String localPath = ZCViewUtil.urlAndLocalPathToStoreIt.get(i).getLocalPathToStore();
                            String externalStorage = Environment.getExternalStorageDirectory().toString();
                            filesToSend.add(Uri.fromFile(new File(externalStorage, localPath)));
                        }
                        share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, filesToSend);
                        try {
                            PackageManager packageManager = getContext().getPackageManager();
                            // The chooser is built by hand from the matching activities. Dialog
                            // positions map one to one onto listOfApps, so which indexes that list
                            // directly.
                            final List listOfApps = packageManager.queryIntentActivities(share, PackageManager.GET_META_DATA);
                            List< HashMap<String, Drawable>> appInfo = new ArrayList<>();
                            for (ResolveInfo info : (List<ResolveInfo>) listOfApps) {
                                ActivityInfo activity = info.activityInfo;

                                String appName = info.loadLabel(packageManager).toString();
                                Drawable appImage = info.loadIcon(packageManager);
                                HashMap<String, Drawable> map1 = new HashMap<String, Drawable>();
                                map1.put(appName, appImage);
                                appInfo.add(map1);

                            }

                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                                    .setTitle(mactivity.getResources().getString(R.string.recordlisting_action_chooserdialog_label_shareusing));
                            ShareActionAppListAdapter fileAdapter = new ShareActionAppListAdapter(getActivity(), appInfo);

                            builder.setAdapter(fileAdapter, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    //  This is the name of the package with which we set.
                                    ResolveInfo info = (ResolveInfo) listOfApps.get(which);
                                    // The chosen package is pinned on the intent, then the intent
                                    // and the queued files go to MCFilesDownloadTask.
                                    share.setPackage(info.activityInfo.packageName);
                                    MCFilesDownloadTask mcFilesDownloadTask = new MCFilesDownloadTask(getActivity(), ZCViewUtil.urlAndLocalPathToStoreIt);
                                    mcFilesDownloadTask.setIntentForSharingAction(share, -1, ZCViewUtil.checkWhetherSelectedAppShouldAddShareContentAsFile(getActivity(), info.activityInfo.packageName));

                                    mcFilesDownloadTask.execute();
                                }
                            });
                            AlertDialog alertFile = builder.create();
                            alertFile.show();
                        }catch (ActivityNotFoundException ex){
                            ZCToast.makeText(getActivity(), mactivity.getResources().getString(R.string.recordlisting_action_chooserdialog_failuremessage_noshareclient), Toast.LENGTH_SHORT).show();
                        }

                    }else if(actionType == ZCActionType.COPY){
                        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("label", sb.toString());
                        clipboard.setPrimaryClip(clip);
                        ZCToast.makeText(getActivity(), mactivity.getResources().getString(R.string.recordlisting_action_toast_message_contentcopied), Toast.LENGTH_LONG).show();
                        reload();
                    }
                } else if(actionType != null && actionType == ZCActionType.EXPORT_SELECTED_RECORD && selectedRecords != null) {
                    // Record IDs are collected in selection order for the export.
                    selectedRecordsID = new ArrayList<>();
                    for (int i = 0; i < selectedRecords.size(); i++) {
                        selectedRecordsID.add(selectedRecords.get(i).getRecordId());
                    }

                    ZCViewUtil.ExportRecords(selectedRecordsID, getContext(), this);
                }
                // Result reporting runs after every 1002 and 1003 action, including the ones above
                // that already called reload. Info values take priority over the message dialog.
                boolean infoAv = ZCBaseUtil.isInfoValuesArePresent(response);
                String message = null;

                if (response != null && !infoAv) {
                    if (response.isError()) {
                        // The error text is whatever follows the first comma of the status, so
                        // "x,Failed" gives "Failed". With no comma, indexOf returns -1 and the
                        // whole status is used. An empty result falls back to the main error
                        // message.
                        message = response.getStatus().substring(response.getStatus().indexOf(",") + 1);
                        if (message != null && message.isEmpty()) {
                            message = response.getMainErrorMessage();
                        }

                    } else {
                        // With no custom success text, the message defaults by action type, and
                        // CUSTOM_ACTION takes the response's success message.
                        if (response.getActionsSuccessMessage().equals("")) {
                            if (actionType != null) {
                                if (actionType == ZCActionType.DELETE) {
                                    message = ZCViewUtil.getMessage(mactivity, zcReport, R.string.recordlisting_bulkdelete_successmessage);
                                } else if (actionType == ZCActionType.DUPLICATE) {
                                    message = ZCViewUtil.getMessage(mactivity, zcReport, R.string.recordlisting_bulkduplicate_successmessage);
                                } else if(actionType == ZCActionType.CUSTOM_ACTION) {
                                    message = (response.getSuccessMessage());
                                }
                            }
                        } else {
                            message = response.getActionsSuccessMessage();
                        }
                        // A success with no message skips the dialog: the custom-action URL is
                        // opened if present, otherwise the list reloads.
                        if(!response.isError() && (message == null || message.isEmpty())) {
                            ZCViewUtil.setOpenURLValueCustomAction(false);
                            if (response.getOpenURLValueForCustomAction() != null && !response.getOpenURLValueForCustomAction().isEmpty()) {
                                String urlValueForCustomAction = response.getOpenURLValueForCustomAction();
                                ZCViewUtil.setOpenURLValueCustomAction(true);
                                openUrl(urlValueForCustomAction, response);
                            } else {
                                reload();
                            }
                        }
                    }

                }

                // Each info value gets its own handler. Its click refreshes related elements and
                // runs the post-custom-action step.
                if (infoAv) {
                    for (int j = 0; j < response.getInfoValues().size(); j++) {
                        ZCBaseUtil.handleInfoValues(mactivity, (String) response.getInfoValues().get(j), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                refreshRelatedElementsIfAvailableInPage();
                                performActionAfterCustomAction(response, zohoUser);
                            }
                        });
                    }
                } else if (message != null && !message.isEmpty()) {
                    final AlertDialog alertDialog = ZCBaseUtil.showAlertDialog(mactivity, message, "");
                    alertDialog.setCancelable(false);
                    ZCBaseUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The button only acts after a successful response, opening the URL or
                            // reloading; it always dismisses the dialog.
                            if(response != null && !(response.isError())) {//This is to prevent open url was showing when error occurs in custom action
                                refreshRelatedElementsIfAvailableInPage();
                                ZCViewUtil.setOpenURLValueCustomAction(false);
                                if (response.getOpenURLValueForCustomAction() != null && !response.getOpenURLValueForCustomAction().isEmpty()) {
                                    String urlValueForCustomAction = response.getOpenURLValueForCustomAction();
                                    ZCViewUtil.setOpenURLValueCustomAction(true);
                                    enableActions();
                                    openUrl(urlValueForCustomAction, response);
                                } else {
                                    reload();
                                }
                            }
                            alertDialog.dismiss();
                        }
                    });
                }
            } else if(state == 17) {
                getAlertDialogForSaveOffline(mactivity, this, zcReport, totalRecordsCountForDownload);
            } else if(state == 18) {
                // The plain list is rebuilt. A load-more footer is added only while the report has
                // more elements, and scrolling drives loading only when the adapter has rows.
                zcRecords = zcReport.getRecords();
                lstView = (SwipeMenuListView)fragmentView.findViewById(R.id.listview);
                lstView.setVisibility(View.VISIBLE);
                zcRecords = ZCViewUtil.getRecords(zcReport);

                viewAdap = getViewAdapter(false);
                lstView.setAdapter(viewAdap);
                if(zcReport.isHasMoreElements()) {

                    footer.setLayoutParams(loadMoreFooterparams);
                    footerProgressBar.setVisibility(View.VISIBLE);
                    lstView.addFooterView(footer);
                }
                if (viewAdap.getCount() > 0) {
                    lstView.setOnScrollListener(this);
                }
            } else if(state == 19) {
                // Appended records refresh the plain adapter, and paging stops once the report
                // reports no more elements. Retry re-runs this state as 19.
                zcReport.addRecords(resultRecords);

                if(isNetworkAvailable()) {
                    viewAdap.notifyDataSetChanged();

                    if (zcReport != null && !zcReport.isHasMoreElements()) {
                        lstView.setOnScrollListener(null);
                        lstView.removeFooterView(footer);

                    }
                } else {
                    lstView.removeFooterView(footer);
                    if(lstView.getFooterViewsCount() == 0) {
                        lstView.addFooterView(footerErrMes, null, false);
                        lstView.setOnScrollListener(null);
                        footerErrMes.findViewById(R.id.retryLayout).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (isNetworkAvailable()) {
                                    lstView.removeFooterView(footerErrMes);
                                    footer.setLayoutParams(loadMoreFooterparams);
                                    footerProgressBar.setVisibility(View.VISIBLE);
                                    lstView.addFooterView(footer);
                                    viewTask = new ZCAsyncTask<>(ListReportFragment.this);
                                    state = 19;
                                    lstView.setOnScrollListener(ListReportFragment.this);
                                    ZCBaseUtil.setShowLoading(false);
                                    viewTask.execute();
                                } else {
                                    ZCToast.makeText(mactivity, mactivity.getResources().getString(R.string.commonerror_nonetwork), Toast.LENGTH_SHORT).show(true);
                                }
                            }
                        });
                    }
                }
                ZCBaseUtil.setShowLoading(true);

            }
            // This runs for every state except the grid return. Afterwards the refresh spinner
            // stops and the list is re-enabled.
            addZiaSearchButtonFooterButtonIfNeeded();

            swiperefreshview.setRefreshing(false);
            lstView.setEnabled(true);
        }
    }
}
