package com.zoho.creator.report.listreport;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import androidx.appcompat.widget.PopupMenu;
import androidx.collection.LruCache;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.android.material.snackbar.Snackbar;
import com.zoho.creator.framework.model.components.report.ZCCustomFilter;
import com.zoho.creator.framework.model.components.report.ZCGroup;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.report.base.CustomTypefaceSpan;
import com.zoho.creator.report.base.InlineViewFragment;
import com.zoho.creator.report.base.MCGroupByArrayAdapter;
import com.zoho.creator.report.base.MCRecordListAdapter;
import com.zoho.creator.report.base.TabletReportActionsDialogFragment;
import com.zoho.creator.report.base.ZCViewUtil;
import com.zoho.creator.uibase.ProximaNovaTextStyle;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCAsyncTask;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCTaskInvokerExtended;
import com.zoho.creator.uibase.interfaces.report.ZCViewInterface;
import java.util.ArrayList;
import java.util.List;

public class ListReportFragment extends InlineViewFragment implements ZCTaskInvokerExtended, TabletReportActionsDialogFragment.TabletReportActionsHelper, AbsListView.OnScrollListener, ZCViewInterface{
    private LinearLayout footerLoadMoreLayout;
    private LinearLayout footerMenuLayout;
    private ZCBaseActivity mactivity;
    private Snackbar snackbar;
    private SwipeMenuListView lstView = null;
    private ZCReport zcReport = null;
    private List<ZCRecord> zcRecords = null;
    private List<ZCGroup> zcGroups = null;
    private RelativeLayout footer = null;
    private RelativeLayout footerErrMes = null;
    private ProgressBar footerProgressBar = null;
    private boolean isFromMap = false;
    private BaseAdapter viewAdap = null;
    private ZCAsyncTask viewTask = null;
    private View fragmentView = null;
    private boolean isOnBackPressed = false;
    private SwipeRefreshLayout swiperefreshview = null;
    private FrameLayout backToTopLayout = null;
    private int state = 1;
    AbsListView.LayoutParams loadMoreFooterparams;
    AbsListView.LayoutParams lastFooterparams;
    private int individualFlowRecordsCount;
    private boolean isSmoothScrollToTop;
    private int previousFirstVisibleItem;
    private long previousEventTime;
    private double speed;
    private double absSpeed;

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // In an inline paged view, the end-of-list checks below count the records of this page
        // plus one per header and footer, not the adapter size. For example, 20 records with a
        // header and a footer gives 22.
        if (isInlineView && isPagingScrollEnabled) {
            totalItemCount = individualFlowRecordsCount;
            if (lstView.getHeaderViewsCount() > 0) {
                totalItemCount++;
            }

            if (lstView.getFooterViewsCount() > 0) {
                totalItemCount++;
            }
        }

        // Skip updating list items while scrolling fast through the middle of the list
        if (!isSmoothScrollToTop && previousFirstVisibleItem != firstVisibleItem) {
            long currTime = System.currentTimeMillis();
            long timeToScrollOneElement = currTime - previousEventTime;
            // Scroll speed in rows per second, taken only when the first visible row changes. For
            // example, moving 3 rows in 150 ms gives 3 / 150 * 1000 = 20 rows per second. A zero
            // interval gives Infinity in double arithmetic rather than an exception.
            speed = (double) Math.abs(previousFirstVisibleItem - firstVisibleItem) / (double) timeToScrollOneElement * 1000.0;
            // Speed in screens per second. For example, 20 rows per second with 10 visible rows
            // gives 2.0. Zero visible rows gives Infinity.
            absSpeed = speed / visibleItemCount;

            if (viewAdap != null) {
                if (viewAdap instanceof MCRecordListAdapter) {
                    // Item updates can be paused only in the middle of the list. With 10 visible
                    // rows and 100 total, that is 15 <= first < 75. Near either end, rows always
                    // update, so the top and bottom render fully.
                    if (firstVisibleItem >= 5 + visibleItemCount && firstVisibleItem < totalItemCount - (visibleItemCount * 2 + 5)) {
                        // Faster than five screens per second counts as a fling, and row updates
                        // are suspended until scrolling slows or nears an end.
                        if (absSpeed > 5) {
                            ((MCRecordListAdapter) viewAdap).setUpdateListItems(false);
                        } else {
                            ((MCRecordListAdapter) viewAdap).setUpdateListItems(true);
                        }
                    } else {
                        ((MCRecordListAdapter) viewAdap).setUpdateListItems(true);
                    }
                } else if (viewAdap instanceof MCGroupByArrayAdapter) {
                    if (firstVisibleItem >= 5 + visibleItemCount && firstVisibleItem < totalItemCount - (visibleItemCount * 2 + 5)) {
                        if (absSpeed > 5) {
                            ((MCGroupByArrayAdapter) viewAdap).setUpdateListItems(false);
                        } else {
                            ((MCGroupByArrayAdapter) viewAdap).setUpdateListItems(true);
                        }
                    } else {
                        ((MCGroupByArrayAdapter) viewAdap).setUpdateListItems(true);
                    }
                }
            }

            // Only updated when the first row moved, so the next speed sample measures the time
            // between two row changes.
            previousFirstVisibleItem = firstVisibleItem;
            previousEventTime = currTime;
        }


        int lastInScreen = firstVisibleItem + visibleItemCount;
        if (!isInlineView) {
            // The back-to-top button is shown once scrolled past the first row, but not while the
            // last child is the loading or error footer, unless the final page is reached.
            if (firstVisibleItem > 0 && lstView.getChildCount() > 1
                    && !(lstView.getFooterViewsCount() != 0
                        && (view.getChildAt(visibleItemCount - 1) == footer || view.getChildAt(visibleItemCount - 1) == footerErrMes)
                        && !(lastInScreen == totalItemCount && totalItemCount > 0 && isLastReached()))) {
                if (backToTopLayout.getVisibility() == View.GONE && isInlineView != true) {
                    backToTopLayout.setVisibility(View.VISIBLE);
                }
            } else if (firstVisibleItem == 0 && totalItemCount > 1 && lstView.getVisibility() == View.VISIBLE) {
                fadeOutAndHideImage(backToTopLayout);
            } else backToTopLayout.setVisibility(View.GONE);
        }

        if (swiperefreshview != null && swiperefreshview.isRefreshing() == false) {
            // The last row, footer included, is on screen, so the next page may load. Loading
            // waits until a pull-to-refresh has finished.
            if (lastInScreen == totalItemCount) {
                // A back press skips exactly one load attempt, and a new page starts only after
                // the previous task finished. viewTask must already exist here.
                if (!isOnBackPressed && viewTask.getStatus() == AsyncTask.Status.FINISHED) {
                    if (isLastReached() || isInlineView) {
                        if (isInlineView) {
                            if (!isLastReached()) {
                                backToTopLayout.setVisibility(View.GONE);
                                // Paging scroll shows a manual "load more" footer. Otherwise the
                                // next page loads at once in state 6 with the progress footer.
                                if (isPagingScrollEnabled) {
                                    footerLoadMoreLayout.setVisibility(View.VISIBLE);
                                    footerProgressBar.setVisibility(View.GONE);
                                } else {
                                    footerLoadMoreLayout.setVisibility(View.GONE);
                                    footerProgressBar.setVisibility(View.VISIBLE);
                                    runAsyncTaskInState(6);
                                    disableActions();
                                }


                                if (lstView.getFooterViewsCount() == 0) {
                                    lstView.addFooterView(footer);
                                }
                            } else {
                                if (lstView.getFooterViewsCount() > 0) {
                                    lstView.removeFooterView(footer);
                                }
                            }
                        } else {
                            // The end-of-list footer is added only after the user has scrolled. It
                            // is removed and re-added because its layout params are swapped from
                            // the load-more size to the last-page size.
                            if (firstVisibleItem != 0) {
                                if (footerProgressBar.getVisibility() == View.VISIBLE || footerLoadMoreLayout.getVisibility() == View.VISIBLE) {
                                    if (lstView.getFooterViewsCount() > 0) {
                                        lstView.removeFooterView(footer);
                                    }
                                    footer.setLayoutParams(lastFooterparams);
                                    footerProgressBar.setVisibility(View.GONE);
                                    footerLoadMoreLayout.setVisibility(View.GONE);
                                    lstView.addFooterView(footer);
                                } else if (!lstView.isFooterAdded(footer)) {
                                    footer.setLayoutParams(lastFooterparams);
                                    footerProgressBar.setVisibility(View.GONE);
                                    footerLoadMoreLayout.setVisibility(View.GONE);
                                    lstView.addFooterView(footer);
                                }
                            }
                        }
                    }

                    if (!isLastReached()) {
                        if (!isInlineView) {
                            backToTopLayout.setVisibility(View.GONE);
                            if (lstView.getFooterViewsCount() == 0) {
                                footer.setLayoutParams(loadMoreFooterparams);
                                footerProgressBar.setVisibility(View.VISIBLE);
                                lstView.addFooterView(footer);
                            }

                            // Global search results load in state 19 and leave actions enabled.
                            // Other reports load in state 6 with actions disabled until the page
                            // arrives.
                            if (zcReport != null && zcReport.isGlobalSearchResultView()) {
                                state = 19;
                            } else {
                                state = 6;
                                disableActions();
                            }
                            viewTask = new ZCAsyncTask(this);
                            // The footer progress bar shows the load, so the full-screen loader is
                            // turned off.
                            ZCBaseUtil.setShowLoading(false);
                            setShowCrouton(true);
                            viewTask.execute();
                        }
                    }

                }
            }
        } else {
            if (!isLastReached()) {
            	if(isInlineView) {
                    backToTopLayout.setVisibility(View.GONE);
                    if(!isPagingScrollEnabled) {
                        // While a state-6 load runs, the spinner stays up instead of the "load
                        // more" button, so a second tap can't be made mid-load.
                        if (!(state == 6 && viewTask != null && viewTask.getStatus() == AsyncTask.Status.RUNNING)) {
                            footerLoadMoreLayout.setVisibility(View.VISIBLE);
                            footerProgressBar.setVisibility(View.GONE);
                        } else {
                            footerLoadMoreLayout.setVisibility(View.GONE);
                            footerProgressBar.setVisibility(View.VISIBLE);
                        }
                    }
                    else{
                        footerLoadMoreLayout.setVisibility(View.GONE);
                        footerProgressBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        // Pull-to-refresh is enabled only at the very top, with the first child not scrolled off
        // (top >= 0). It is always off for global search, bulk action, inline and map-opened
        // lists.
        if (view.getFirstVisiblePosition() == 0) {
            if (zcReport != null && !zcReport.isGlobalSearchResultView()) {
                int top = 0;
                if (view != null && view.getChildCount() != 0) {
                    top = view.getChildAt(0).getTop();
                }
                if(lstView.isAllowPullToRefresh() && !zcReport.isBulkActionScreen() && !isInlineView && !isFromMap) {
                    swiperefreshview.setEnabled(top >= 0);
                    lstView.setCanSwipeRefreshLayoutEnable(top < 0 ? false : true);
                }
                else{
                    swiperefreshview.setEnabled(false);
                    lstView.setCanSwipeRefreshLayoutEnable(false);
                }
            } else {
                swiperefreshview.setEnabled(false);
                lstView.setCanSwipeRefreshLayoutEnable(false);
            }
        } else {
            swiperefreshview.setEnabled(false);
            lstView.setCanSwipeRefreshLayoutEnable(false);
        }

        // The back-press flag is consumed by the first scroll callback after it was set.
        if (this.isOnBackPressed == true) {
            this.isOnBackPressed = false;
        }
    }



    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mactivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private String titleString = "";
    private int actionsFlag = 0;

    /**
     * Menu order 0 is the unfiltered report. Order i + 1 is custom filter i, and the click handler
     * maps orders back through this offset.
     */
    private void setCustomFilterView(final ZCReport zcReport) {
        float density = getContext().getResources().getDisplayMetrics().density;
        Display display = mactivity.getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        List<String> customFilterNames = new ArrayList<String>();
        customFilterNames.add(zcReport.getComponentName());
        final List<ZCCustomFilter> zcCustomFilters = zcReport.getCustomFilters();
        for (int cfIndex = 0; cfIndex < zcCustomFilters.size(); cfIndex++) {
            customFilterNames.add(zcCustomFilters.get(cfIndex).getName());
        }
        final View anchorView;
        final ProximaNovaTextView textView;
        if (isInlineView) {
            textView = (ProximaNovaTextView) fragmentView.findViewById(R.id.individual_view_title_textview);
            anchorView = textView;
            setDropDownIconToCustomFilter(textView);
        } else {
            textView = (ProximaNovaTextView) mactivity.findViewById(R.id.actionBarTitle);
            setTitleView(100);
            anchorView = mactivity.findViewById(R.id.dummyview_for_popup_location);
            mactivity.findViewById(R.id.dummyview_for_popup_location).setVisibility(View.VISIBLE);
        }
        CustomTypefaceSpan customTypefaceSpan = new CustomTypefaceSpan(ProximaNovaTextStyle.NORMAL.getName(),ZCViewUtil.getTypefaceManager().getTypeface(getContext(),ProximaNovaTextStyle.NORMAL));

        final PopupMenu popupMenu = new PopupMenu(getContext(), anchorView, Gravity.CENTER);
        SpannableStringBuilder reportName = new SpannableStringBuilder(zcReport.getComponentName());
        reportName.setSpan(customTypefaceSpan, 0, reportName.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        popupMenu.getMenu().add(0, 0, 0, reportName);
        for (int cfIndex = 0; cfIndex < zcCustomFilters.size(); cfIndex++) {
            SpannableStringBuilder reportName1 = new SpannableStringBuilder(zcCustomFilters.get(cfIndex).getName());
            reportName1.setSpan(customTypefaceSpan, 0, reportName1.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            popupMenu.getMenu().add(0, 0, cfIndex + 1, reportName1);
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                ZOHOCreator.INSTANCE.setCurrentView(zcReport);
                titleString = menuItem.getTitle().toString();
                textView.setText(menuItem.getTitle().toString());
                if (menuItem.getOrder() == 0) {
                    zcReport.setSelectedCustomFilter(null);
                } else {
                    // Order minus one indexes zcCustomFilters, matching the order given when the
                    // items were added.
                    ZCCustomFilter zcCustomFilter = zcCustomFilters.get(menuItem.getOrder() - 1);
                    zcReport.setSelectedCustomFilter(zcCustomFilter);
                }
                // Picking any entry, including the current one, clears the records, empties the
                // list at once and reloads in state 10.
                actionsFlag = 1;
                if (actionsFlag != 0) {
                    state = 10;
                    zcReport.clearRecords();
                    viewAdap.notifyDataSetChanged();
                    disableActions();
                    viewTask = new ZCAsyncTask(ListReportFragment.this);
                    viewTask.execute();
                }
                // False leaves the menu item unconsumed for other handlers.
                return false;
            }
        });
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The filter menu opens only when no load is running, so the filter can't change
                // under an in-flight request.
                if (viewTask == null || viewTask.getStatus() != AsyncTask.Status.RUNNING) {
                    popupMenu.show();
                }
            }

        });
        if(!isInlineView) {
            if( mactivity.findViewById(R.id.tool_bar_custom_layout) != null) {
                mactivity.findViewById(R.id.tool_bar_custom_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (viewTask == null || viewTask.getStatus() != AsyncTask.Status.RUNNING) {
                            popupMenu.show();
                        }
                    }
                });
            }
        }
    }


    /**
     * Static, so the cache is shared by every instance of this fragment.
     */
    private static LruCache<String, Bitmap> mMemoryCache;

    @Override
    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // The first bitmap stored for a key is kept, and later puts with the same key don't
        // replace it. Null keys or bitmaps are not stored.
        if (getBitmapFromMemCache(key) == null) {
            if(key != null && bitmap != null) {
                mMemoryCache.put(key, bitmap);
            }
        }
    }

    @Override
    public Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }

    /**
     * Unknown names leave the state unchanged. s must not be null.
     */
    public void setState(String s){
        if(s.equals("LINK_NAME_ERROR")){
            this.state = 8;
        }
        if(s.equals("OPENURL")){
            this.state = 4003;
        }
        if(s.equals("LOAD")){
            this.state = 1;
        }
    }

    public void setState(int i){
        this.state = i;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels with interruption so a pending load doesn't deliver into a destroyed fragment.
        if(viewTask!=null){
            viewTask.cancel(true);
        }
        if(snackbar!=null && snackbar.isShown()) {
            snackbar.dismiss();
        }
    }
    @Override
    public void onResume() {
        // When detached, the previously stored activity is finished and nothing else runs.
        if(getActivity()==null){
            mactivity.finish();
            return;
        }
        super.onResume();
        mactivity = (ZCBaseActivity) getActivity();
        // Reapplies the system configuration when the app's configuration differs from it.
        if (ZCBaseUtil.isAppConfigurationDifferentFromSystem(mactivity)) {
            onConfigurationChanged(Resources.getSystem().getConfiguration());
        }
        // These static flags are cleared after use so their action runs only once per set.
        if(ZCViewUtil.isPrintFromViewFragment){
            changeBulkActionScreenToNormalScreen();
            ZCViewUtil.isPrintFromViewFragment = false;
        }
        if(ZCViewUtil.doCloseMenu) {
            // -1 means no record's swipe menu is open.
            if(lstView != null && recordPosition!=-1){
                lstView.smoothCloseMenu(recordPosition);
            }
            ZCViewUtil.doCloseMenu = false;
        }
        if(zcReport != null) {
            ZOHOCreator.INSTANCE.setCurrentView(zcReport);
        }
        // The flag is cleared before reload so the refresh happens once per print.
        if(getRefreshAfterPrint()) {
            setRefreshAfterPrint(false);
            reload();
        }
    }
    private int recordPosition = -1;

    @Override
    public void setRecordPosition(int recordPosition) {
        this.recordPosition = recordPosition;
    }

    @Override
    public void changeBulkActionScreenToNormalScreen() {
        // Does nothing unless the report is in the bulk action screen.
        if (zcReport != null && zcReport.isBulkActionScreen()) {
            ZCViewUtil.isBulkActionToRecordListing = true;
            if (zcReport != null) {
                zcReport.setBulkActionScreen(false, null);
                onBulkActionModeChange(false, true);
            }
            if (footerMenuLayout != null) {
                setEnabledPropertyForView(footerMenuLayout, true);
            }
            mactivity.invalidateOptionsMenu();
            zcRecords = ZCViewUtil.getRecords(zcReport);
            // An empty group list gives the flat adapter and a non-empty one the grouped adapter.
            // With no records or null groups, the current adapter is kept.
            if (zcRecords != null && !zcRecords.isEmpty() && zcGroups != null && zcGroups.isEmpty()) {
                viewAdap = getViewAdapter(false);
            } else if (zcRecords != null && !zcRecords.isEmpty() && zcGroups != null && !zcGroups.isEmpty()) {
                viewAdap = getViewAdapter(true);
            }
            // Animation is enabled just for this adapter swap and switched off on the next UI loop
            // pass, so later updates don't animate.
            lstView.setRunAnimationForMultiselect(true);
            lstView.setAdapter(viewAdap);
            lstView.post(new Runnable() {
                @Override
                public void run() {
                    lstView.setRunAnimationForMultiselect(false);
                }
            });
        }
    }

    @Override
    public boolean interceptBackPressed() {
        // No extra argument is passed to the shared back-press handling.
        return interceptBackPressed(null);
    }
}
