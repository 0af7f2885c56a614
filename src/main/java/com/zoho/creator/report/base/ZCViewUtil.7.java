package com.zoho.creator.report.base;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.report.base.interfaces.ListReportInterface;
import com.zoho.creator.uibase.CustomProgressBar;
import com.zoho.creator.uibase.DownloadingView;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseDelegate;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.interfaces.ApplicationUIHelper;
import com.zoho.creator.uibase.interfaces.report.ZCViewInterface;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Shared static state for the save-offline downloads UI: one floating button, one downloads dialog
 * and one countdown task serve every download. All methods assume calls from the UI thread, since
 * the views and maps are touched without locking.
 */
public class ZCViewUtil {

    /**
     * Created once in showFloatingButtonForDownloadNewUI and reused after that. Progress updates
     * are skipped while it is null.
     */
    public static FloatingActionButton rightLowerButton;
    static AlertDialog downloadingViewsDialog;
    /**
     * Keyed by the view link names that asked for the button. The dismiss handler and the button's
     * click handler only check whether it is empty.
     */
    static HashMap<String, Object> floatingButtonMap = new HashMap<String, Object>();
    static TimeDecreasingTimerTask downloadEstimationTimeTimerTask;
    /**
     * Keyed by table name, not view link name. The dialog adapter holds this same map object, so
     * adding or removing entries changes what the list shows.
     */
    static HashMap<String, DownloadingView> saveOfflineViewsMap = new HashMap<String, DownloadingView>();

    public static void setProgressForDownloadProgress(
            final Activity activity, final String viewLinkName_forDialogListUpdate) {
        // If the view is saved offline, this method is used to find the current download
        // progress of that view and updates the progress in view.
        if (activity != null) {
            // Only an update triggered for a specific view animates the bar. A general refresh
            // with a null name jumps straight to the value.
            boolean animationNeeded = false;
            if (viewLinkName_forDialogListUpdate != null) {
                DownloadingView updateView = saveOfflineViewsMap.get(viewLinkName_forDialogListUpdate);
                // A cancelled download is dropped before the totals below are computed, so it no
                // longer counts toward the average or the wait time.
                if (updateView != null && updateView.isCancelled()) {
                    saveOfflineViewsMap.remove(viewLinkName_forDialogListUpdate);
                }
                Dialog dialog = downloadingViewsDialog;
                if (dialog != null) {
                    ListView listView = (ListView) dialog.findViewById(R.id.saveOffline_DownloadsList);
                    if (listView != null) {
                        // The dialog list has a footer, so ListView wraps the adapter in a
                        // HeaderViewListAdapter. It must be unwrapped to reach the downloads
                        // adapter.
                        if (listView.getAdapter() != null && listView.getAdapter() instanceof HeaderViewListAdapter) {
                            ((DownloadsDialogListArrayAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter()).notifyDataSetChangedForDownloadingView(viewLinkName_forDialogListUpdate);
                        } else if (listView.getAdapter() != null && listView.getAdapter() instanceof DownloadsDialogListArrayAdapter) {
                            ((DownloadsDialogListArrayAdapter) listView.getAdapter()).notifyDataSetChangedForDownloadingView(viewLinkName_forDialogListUpdate);
                        }
                    }
                }
                animationNeeded = true;
            }
            if (rightLowerButton != null) {
                final CustomProgressBar button_ProgressBar = (CustomProgressBar) rightLowerButton.findViewById(R.id.floatingBtn_ProgressBar);
                final ProximaNovaTextView timeTextView = (ProximaNovaTextView) rightLowerButton.findViewById(R.id.floatingBtn_TimeTextView);
                final ProximaNovaTextView doneTextView = (ProximaNovaTextView) rightLowerButton.findViewById(R.id.floatingBtn_DoneImageView);
                final CustomProgressBar button_smallProgressBar = (CustomProgressBar) rightLowerButton.findViewById(R.id.floatingBtn_smallProgressBar);
                if (button_ProgressBar != null && timeTextView != null && doneTextView != null) {

                    if (saveOfflineViewsMap != null && saveOfflineViewsMap.size() > 0) {
                        button_smallProgressBar.setVisibility(View.GONE);
                        timeTextView.setVisibility(View.VISIBLE);
                        doneTextView.setVisibility(View.GONE);
                        Iterator iterator = saveOfflineViewsMap.keySet().iterator();
                        float fetchedProgressTotal = 0;
                        float fetchedNextProgressTotal = 0;
                        int viewsRunningCount = 0;
                        int viewsNotCompletedCount = 0;
                        long calculatedLongestWaitTime_forDownloadProgress = -1;
                        long calculatedLongestRequestWaitTime_forDownloadProgress = -1;
                        while (iterator.hasNext()) {
                            String tableName = (String) iterator.next();
                            DownloadingView view = saveOfflineViewsMap.get(tableName);
                            view.calculateChangedProgressAndEstimatedTime();
                            float fetchedProgress = view.getTempProgress();
                            long fetchedEstimationTime = view.getTempEstimationTime();
                            // A view counts as running only when its estimate is known, meaning
                            // not -1, and it is below 100. Views without an estimate still count
                            // as not completed.
                            if (fetchedEstimationTime != -1 && fetchedProgress < 100) {
                                if(fetchedEstimationTime > calculatedLongestWaitTime_forDownloadProgress){
                                    calculatedLongestWaitTime_forDownloadProgress = fetchedEstimationTime;
                                }
                                long wait = view.getEstimatedTimeForCompletion() - view.getEstimatedTimeForOneRequest();
                                if(wait > calculatedLongestRequestWaitTime_forDownloadProgress){
                                    calculatedLongestRequestWaitTime_forDownloadProgress = wait;
                                }
                                fetchedProgressTotal += fetchedProgress;
                                fetchedNextProgressTotal = view.getNextProgress();
                                viewsRunningCount++;
                            }
                            if (fetchedProgress < 100) {
                                viewsNotCompletedCount++;
                            }
                        }
                        // When every view has reached 100, the totals are forced to 100 and the
                        // wait to -1, which leads to the done state below.
                        if(viewsNotCompletedCount == 0){
                            calculatedLongestWaitTime_forDownloadProgress = -1;
                            fetchedProgressTotal = 100;
                            fetchedNextProgressTotal = 100;
                        }
                        // Averages over running views only, and skips the division when none are
                        // running. For example, two running views at 40 and 60 give 50.
                        if (viewsRunningCount != 0) {
                            fetchedProgressTotal = fetchedProgressTotal / viewsRunningCount;
                            fetchedNextProgressTotal = fetchedNextProgressTotal / viewsRunningCount;
                        }

                        // The time text is written directly only while no countdown task has ever
                        // been set. After that, the field is not cleared here, so the new task
                        // created below keeps the text updated.
                        if (downloadEstimationTimeTimerTask != null) {
                            downloadEstimationTimeTimerTask.cancel();
                        }
                        else{
                            timeTextView.setText(getTextForEstimationTime(calculatedLongestWaitTime_forDownloadProgress));
                        }
                        //time to reach maximum progress from current progress
                        long timeReduction = -1;
                        // The progress-gap check prevents a division by zero in the reduction.
                        // Example: a longest wait of 30000 ms, a request wait of 20000 ms and
                        // progress going from 40 to 50 gives 1000 ms per point, which rounds to 1
                        // s. The task then counts down toward 19000. A reduction of 1500 ms rounds
                        // up to 2 s instead.
                        if (viewsRunningCount > 0 && fetchedNextProgressTotal != fetchedProgressTotal && calculatedLongestWaitTime_forDownloadProgress > -1) {
                            // **** Calculating Reduction Time Start
                            timeReduction = (long) ((calculatedLongestWaitTime_forDownloadProgress - calculatedLongestRequestWaitTime_forDownloadProgress) / (fetchedNextProgressTotal - fetchedProgressTotal));
                            // rounded up to whole seconds
                            long timeReductionInSeconds = timeReduction % 1000 == 0 ? timeReduction / 1000 : (timeReduction / 1000) + 1;
                            // **** Calculating TimeReduction End

                            downloadEstimationTimeTimerTask = new TimeDecreasingTimerTask(calculatedLongestWaitTime_forDownloadProgress, calculatedLongestRequestWaitTime_forDownloadProgress - (timeReductionInSeconds * 1000), timeTextView);
                            // The first tick comes after one second, then one every second.
                            downloadEstimationTimeTimerTask.getTimer().scheduleAtFixedRate(downloadEstimationTimeTimerTask, 1000, 1000);
                        }

                        // The next-progress target is truncated and lowered by one while below
                        // 100, so 57.8 becomes 56. A target of 100 stays 100.
                        int truncatedNextProgress = (int) fetchedNextProgressTotal;
                        truncatedNextProgress = truncatedNextProgress < 100 ? truncatedNextProgress - 1 : truncatedNextProgress;
                        if (button_ProgressBar.getProgress() < 100) {
                            // Animates only when the bar has not reached the maximum yet.
                            button_ProgressBar.setProgressByAnimationAndMoveToNextProgress((int) fetchedProgressTotal, animationNeeded,truncatedNextProgress,timeReduction);
                        } else {
                            // Once the bar is full, it is set without animation.
                            button_ProgressBar.setProgressByAnimationAndMoveToNextProgress((int) fetchedProgressTotal, false,truncatedNextProgress,timeReduction);
                        }
                        // A wait of -1 means either all downloads are finished or no running
                        // download has an estimate yet.
                        if (calculatedLongestWaitTime_forDownloadProgress == -1) {
                            // Showing done icon if progress is completed
                            if(viewsNotCompletedCount == 0){
                                button_smallProgressBar.setVisibility(View.GONE);
                                timeTextView.setVisibility(View.GONE);
                                // The done label appears at once only if the bar is already full.
                                // Otherwise it waits for the bar's max-reached callback.
                                if (button_ProgressBar.getProgress() >= 100) {
                                    doneTextView.setVisibility(View.VISIBLE);
                                }
                                else{
                                    button_ProgressBar.setOnMaxReachedListener(new CustomProgressBar.OnMaxReachedListener() {
                                        @Override
                                        public void onMaxReached(View view) {
                                            ProximaNovaTextView doneTextView = (ProximaNovaTextView) rightLowerButton.findViewById(R.id.floatingBtn_DoneImageView);
                                            doneTextView.setVisibility(View.VISIBLE);
                                        }
                                    });
                                }
                            }
                            else{
                                // Downloads are still pending but have no estimate yet, so the
                                // spinner replaces the time text.
                                timeTextView.setVisibility(View.GONE);
                                button_smallProgressBar.setVisibility(View.VISIBLE);
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * Syncs saveOfflineViewsMap with the downloaded-view rows in the database. A null name
     * processes every row, and a non-null name only the row with that key. While the button is
     * visible, existing entries are kept so their in-memory progress state survives. Otherwise the
     * map is rebuilt from scratch.
     */
    public static void initializeSaveOfflineHashMap(String viewLinkName){
        HashMap<String, HashMap<String, String>> detailsMap = ZOHOCreator.INSTANCE.getRecordDBHelper().getDownloadedViewDetails("view_details");
        if(rightLowerButton == null || (rightLowerButton != null && !rightLowerButton.isShown())) {
            saveOfflineViewsMap.clear();
        }
        Iterator iterator = detailsMap.keySet().iterator();
        if(iterator.hasNext()) {
            while (iterator.hasNext()) {
                String fetchedTableName = iterator.next().toString();
                if (viewLinkName == null || (viewLinkName != null && fetchedTableName.equals(viewLinkName))) {
                    HashMap<String, String> viewMap = detailsMap.get(fetchedTableName);
                    // parseBoolean gives false for a missing value, so a row without the flag is
                    // treated as not yet viewed.
                    boolean isViewedByUser = Boolean.parseBoolean(viewMap.get("IS_VIEWED_BY_USER"));
                    String tableName = viewMap.get("TABLE_NAME");
                    // Only unviewed downloads are tracked. An entry is removed once the user has
                    // viewed it.
                    if (!isViewedByUser && !saveOfflineViewsMap.containsKey(tableName)) {
                        String appOwner = viewMap.get("APP_OWNER");
                        String appLinkName = viewMap.get("APP_LINK_NAME");
                        String viewLinkName_forVariable = viewMap.get("COMP_LINK_NAME");
                        int fetchedRows = ZOHOCreator.INSTANCE.getRecordDBHelper().getRowsCount(tableName);
                        // parseLong and parseInt throw NumberFormatException if these columns are
                        // missing or not numeric.
                        long oneRequestFetchTime = Long.parseLong(viewMap.get("ONE_DOWNLOAD_REQUEST_TIME"));
                        int totalCount = Integer.parseInt(viewMap.get("TOTAL_COUNT"));
                        DownloadingView downloadingView = new DownloadingView(tableName, appOwner, appLinkName, viewLinkName_forVariable, viewMap.get("APP_DISP_NAME"), viewMap.get("VIEW_DISP_NAME"), totalCount, 200, fetchedRows,oneRequestFetchTime);
                        saveOfflineViewsMap.put(tableName, downloadingView);
                    } else if (isViewedByUser && saveOfflineViewsMap.containsKey(tableName)) {
                        saveOfflineViewsMap.remove(tableName);
                    }
                }
            }
        }
        else{
            // No rows at all means nothing is downloading, so the map is emptied even while the
            // button is shown.
            saveOfflineViewsMap.clear();
        }
    }

    /**
     * Shows the list of offline downloads. The map is refreshed first so the list reflects the
     * database.
     */
    public static void showDownloadsDialog(final Context context, final ZCViewInterface viewInterface) {
        initializeSaveOfflineHashMap(null);
        List<HashMap<String, DownloadingView>> listItems = new ArrayList<HashMap<String, DownloadingView>>();
        final DownloadsDialogListArrayAdapter listAdapter;
        // Adds the live map, not a copy, so later updates to the map reach the adapter.
        listItems.add(saveOfflineViewsMap);
        listAdapter = new DownloadsDialogListArrayAdapter(context,listItems);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = layoutInflater.inflate(R.layout.layout_save_report_offline_action_dialog, null);
        // With layout type 1, the close label is hidden and a tap outside closes the dialog
        // instead (see below).
        if(ZCTheme.INSTANCE.getLayoutType() == 1) {
            ProximaNovaTextView titleTextView = dialogView.findViewById(R.id.saveOffline_TitleTextView);
            ProximaNovaTextView closeTextView = dialogView.findViewById(R.id.saveOffline_TitleCloseTextView);
            closeTextView.setVisibility(View.GONE);
            titleTextView.setTextSize(18);
        }
        builder.setView(dialogView);

        final AlertDialog dialog = builder.create();
        ListView list = (ListView)dialogView.findViewById(R.id.saveOffline_DownloadsList);
        DownloadsDialogListArrayAdapter adapter = listAdapter;
        View footerView = new View(context);
        // The footer is added before setAdapter, which is what makes ListView wrap the adapter.
        list.addFooterView(footerView);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DownloadingView view_ = null;
                ZCViewInterface viewInterfaceToShow = null;
                if(parent.getAdapter() instanceof HeaderViewListAdapter) {
                    view_ = ((DownloadsDialogListArrayAdapter) ((HeaderViewListAdapter) parent.getAdapter()).getWrappedAdapter()).getDownloadingView(position);
                }else if(parent.getAdapter() instanceof DownloadsDialogListArrayAdapter){
                    view_ = ((DownloadsDialogListArrayAdapter) parent.getAdapter()).getDownloadingView(position);
                }
                if(view_ != null) {
                    // Only finished downloads open. Taps on rows still in progress are ignored,
                    // and the dialog stays open.
                    if (view_.isCompletedSeenByUser() || view_.isProgressCompleted()) {
                        final String appOwner = view_.getAppOwner();
                        final String appLinkName = view_.getAppLinkName();
                        final String viewLinkName = view_.getViewLinkName();
                        final String viewDisplayName = view_.getViewDisplayName();
                        // If the tapped report is the one already on screen, its fragment is
                        // reused instead of starting a new screen.
                        if(ZOHOCreator.INSTANCE.getCurrentApplication() != null) {
                            if (ZOHOCreator.INSTANCE.getCurrentApplication().getAppLinkName().equals(appLinkName) && ZOHOCreator.INSTANCE.getCurrentApplication().getAppOwner().equals(appOwner)) {
                                if (ZOHOCreator.INSTANCE.getCurrentView() != null && ZOHOCreator.INSTANCE.getCurrentView().getComponentLinkName().equals(viewLinkName)) {
                                    if (ZCBaseUtil.activity != null) {
                                        Fragment fragment = ZCBaseDelegate.getHelper(ApplicationUIHelper.class).getFragmentLayoutInDashboard(ZCBaseUtil.activity);
                                        // Fallback used when the dashboard gives no fragment.
                                        if(fragment == null){
                                            fragment = ZCBaseUtil.activity.getSupportFragmentManager().findFragmentById(R.id.fragment_place);
                                        }
                                        if (fragment instanceof ZCViewInterface) {
                                            viewInterfaceToShow = (ZCViewInterface) fragment;
                                        }
                                    }
                                }
                            }
                        }
                        // Order of preference: the on-screen fragment, then the passed interface,
                        // then a new report activity.
                        if (viewInterfaceToShow != null) {
                            viewInterfaceToShow.showOfflineView();
                        } else if(viewInterface != null){
                            viewInterface.showOfflineView();
                        }
                        else{
                            if(ZOHOCreator.INSTANCE.getRecordDBHelper() != null) {
                                // Marks the table as being viewed before the launch.
                                ZOHOCreator.INSTANCE.getRecordDBHelper().setIsUserViewingOfflineView(view_.getTableName(), true);
                            }
                            AppCompatActivity activity = ZCBaseUtil.activity;
                            if(activity instanceof ZCBaseActivity){
                                ((ZCBaseActivity) activity).setActivityZCObjects();
                            }

                            // The new activity reads the current application and component from
                            // global state, and the intent only carries the save-offline flag.
                            // These must be set before startActivityForResult.
                            ZOHOCreator.setCurrentApplication(appOwner, view_.getAppDisplayName(), appLinkName);
                            ZOHOCreator.INSTANCE.getCurrentApplication().setOfflineSupported(true);
                            ZCComponent componentToBeLaunched = new ZCComponent(appOwner, appLinkName, ZCComponentType.REPORT,viewDisplayName, viewLinkName, -1);
                            componentToBeLaunched.setShouldStoredInOffline(true);
                            ZOHOCreator.INSTANCE.setCurrentComponent(componentToBeLaunched);
                            Intent intent = new Intent(ZCBaseUtil.activity, ZCReportUIDelegate.getHelper(ListReportInterface.class).getIntentClass());
                            intent.putExtra("FROM_SAVE_OFFLINE", true);
                            ZCBaseUtil.activity.startActivityForResult(intent, 333);
                        }
                        // Dismissing runs the dismiss listener, which refreshes the map.
                        dialog.dismiss();
                    }
                }
            }

        });
        final ProximaNovaTextView closeTextView = (ProximaNovaTextView) dialogView.findViewById(R.id.saveOffline_TitleCloseTextView);
        closeTextView.setText(closeTextView.getText().toString().toUpperCase());
        closeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                initializeSaveOfflineHashMap(null);
                // The dialog reference is cleared only when no view has registered the button.
                // Otherwise it stays set, and the click handler relies on isShowing.
                if (floatingButtonMap != null && floatingButtonMap.size() == 0) {
                    showHideFloatingButton(true);
                    downloadingViewsDialog = null;
                }
            }
        });
        dialog.show();
        ZCBaseUtil.customizeTextInAlertDialog(dialog, context);
        dialog.setCancelable(true);
        if(ZCTheme.INSTANCE.getLayoutType() == 1) {
            dialog.setCanceledOnTouchOutside(true);
        }
        else{
            dialog.setCanceledOnTouchOutside(false);
        }
        // Stored after show() so progress updates can refresh the open list.
        ZCViewUtil.downloadingViewsDialog = dialog;
    }

    /**
     * Shows or refreshes the floating download button. It does nothing when no download is
     * tracked. A null name rebuilds the map from the database first. A named update uses the map
     * as it is.
     */
    public static void showFloatingButtonForDownloadNewUI(final Context context, String viewLinkName_forFloatingButton_update, final ZCViewInterface viewInterface) {

        if(viewLinkName_forFloatingButton_update == null){
            initializeSaveOfflineHashMap(null);
        }
        int positionToBeDisplayedInRightCorner = 10;
        if(saveOfflineViewsMap != null && saveOfflineViewsMap.size() > 0){

            if (rightLowerButton == null){
                // Needs ZCBaseUtil.activity to be non-null.
                LayoutInflater inflater = ZCBaseUtil.activity.getLayoutInflater();
                View actionButton = inflater.inflate(R.layout.floating_button_layout_new, null);
                CustomProgressBar myProgressBar = (CustomProgressBar) actionButton.findViewById(R.id.floatingBtn_ProgressBar);
                myProgressBar.setProgressBarMode(2);
                FloatingActionButton.Builder builder = new FloatingActionButton.Builder(context);
                WindowManager.LayoutParams params = FloatingActionButton.Builder.getDefaultSystemWindowParams(context);
                Fragment activeFragment = ZCBaseDelegate.getHelper(ApplicationUIHelper.class).getFragmentLayoutInDashboard(ZCBaseUtil.activity);
                // Unlike the dialog's lookup, this falls back whenever the dashboard fragment is
                // not a view interface, not only when it is null.
                if (!(activeFragment instanceof ZCViewInterface)) {
                    activeFragment = ZCBaseUtil.activity.getSupportFragmentManager().findFragmentById(R.id.fragment_place);
                }
                if (activeFragment instanceof ZCViewInterface) {
                    ZCViewInterface activeViewInterface = (ZCViewInterface) activeFragment;
                    if(activeViewInterface.isFooterLayoutExists()){
                        // lift the button above the footer layout
                        positionToBeDisplayedInRightCorner = 11;
                        // 47 dp converted to pixels. At a density of 2.0 this gives 94 px.
                        float heightDPValue = context.getResources().getDisplayMetrics().density * 47;
                        params.y = (int) heightDPValue;
                    }
                }
                FrameLayout.LayoutParams actualParams = new FrameLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,Gravity.CENTER);
                int contentMargin = ZCBaseUtil.activity.getResources().getDimensionPixelSize(R.dimen.floating_button_content_margin);
                actualParams.setMargins(contentMargin,contentMargin,contentMargin,contentMargin);
                builder.setContentView(actionButton,actualParams);
                builder.setLayoutDirectionFrom(ZCBaseUtil.activity);
                // The button is a system overlay window, which is why it is hidden below whenever
                // the activity is not visible.
                builder.setSystemOverlay(true);
                builder.setPosition(positionToBeDisplayedInRightCorner);
                builder.setLayoutParams(params);
                rightLowerButton = builder.build();
                rightLowerButton.setBackgroundResource(0);
                CustomProgressBar button_smallProgressBar = (CustomProgressBar) rightLowerButton.findViewById(R.id.floatingBtn_smallProgressBar);
                button_smallProgressBar.setZCAppSpecificProgressBar(false);
                Drawable drawableXML = button_smallProgressBar.getIndeterminateDrawable();
                // mutate() keeps the white tint from changing other views that share the same
                // drawable.
                Drawable wrappedDrawable = drawableXML.mutate();
                wrappedDrawable.setColorFilter(0xffffffff, PorterDuff.Mode.SRC_ATOP);
                button_smallProgressBar.setIndeterminateDrawable(wrappedDrawable);
                button_smallProgressBar.setProgressByAnimation(100,false);
                // A new button starts without a countdown, so the first update writes the time
                // text directly.
                downloadEstimationTimeTimerTask = null;
                // Initial state: the spinner is shown, and the time and done labels are hidden
                // until the first progress calculation.
                button_smallProgressBar.setVisibility(View.VISIBLE);
                ProximaNovaTextView timerTextView = (ProximaNovaTextView)rightLowerButton.findViewById(R.id.floatingBtn_TimeTextView);
                timerTextView.setVisibility(View.GONE);
                ProximaNovaTextView doneTextView = (ProximaNovaTextView) rightLowerButton.findViewById(R.id.floatingBtn_DoneImageView);
                doneTextView.setVisibility(View.GONE);
                setProgressForDownloadProgress(ZCBaseUtil.activity, viewLinkName_forFloatingButton_update);
            }
            else {
                rightLowerButton.setVisibility(View.VISIBLE);
                setProgressForDownloadProgress(ZCBaseUtil.activity, viewLinkName_forFloatingButton_update);
            }
            if(viewLinkName_forFloatingButton_update != null){
                floatingButtonMap.put(viewLinkName_forFloatingButton_update,rightLowerButton);
            }
            if(!ZCBaseDelegate.isActivityVisible()){
                rightLowerButton.setVisibility(View.GONE);
            }
            rightLowerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Prevents opening a second dialog while one is showing.
                    if(downloadingViewsDialog == null || (downloadingViewsDialog != null && !downloadingViewsDialog.isShowing())){
                        if(floatingButtonMap.size() == 0){
                            showHideFloatingButton(true);
                        }
                        if(saveOfflineViewsMap.size() != 0){
                            showDownloadsDialog(ZCBaseUtil.activity,viewInterface);
                        }
                    }
                }
            });
        }
    }


}
