/*
 * Turns one map of download id to DownloadingView, held as the first element of a list, into rows
 * of a downloads dialog. The constructor copies the map's key order into a position-to-id map,
 * which getCount, getDownloadingView and getView all rely on, and
 * notifyDataSetChangedForDownloadingView rebuilds it when a download id is gone. getView shows
 * each row in one of three states: cancelling, completed, or in progress. In-progress rows run
 * timer tasks for the countdown and the percent text, and these are cancelled and recreated on
 * every bind of a row. Confirming a cancel marks the DownloadingView cancelled and rebinds all
 * rows.
 */
package com.zoho.creator.report.base;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.DownloadingView;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCBaseUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DownloadsDialogListArrayAdapter extends ArrayAdapter<HashMap<String,DownloadingView>> {

    Context context = null;
    LayoutInflater inflator = null;
    /**
     * Only element 0 is ever read. It holds every download keyed by id, and its key iteration
     * order decides the row order.
     */
    List<HashMap<String,DownloadingView>> downloadingViewslst = new ArrayList<HashMap<String, DownloadingView>>();
    /**
     * Maps row position to download id, taken from the key set's iteration order. It must be
     * rebuilt whenever keys change, or positions point at ids that are no longer there.
     */
    HashMap<Integer, String> keyPostionMap = new HashMap<Integer, String>();
    String completedTextFromRes = "";
    String cancellingTextFromRes = "";

    public DownloadsDialogListArrayAdapter(Context context, List<HashMap<String,DownloadingView>> downloadingViewslst) {
        super(context, 0, downloadingViewslst);
        new Timer();
        this.context = context;
        this.downloadingViewslst = downloadingViewslst;
        inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //Parent map will have only one key and the corresponding
        //downloads id and downloading view map will have all the download view holders that are there in the list.
        int count = -1;
        // With ids a, b, c in iteration order, positions 0, 1 and 2 map to a, b and c. The list
        // must not be empty, or get(0) throws.
        for(Object downloadId:downloadingViewslst.get(0).keySet())
        {
            String downloadIdString = downloadId.toString();
            count++;
            keyPostionMap.put(count, downloadIdString);
        }

        int layoutType =  ZCTheme.INSTANCE.getLayoutType();
        // Layout type 1 selects the material appbox row layout. Any other value uses the classic
        // layout with upper-cased status labels.
        isMaterialTheme = layoutType == 1;

        if(isMaterialTheme){
            completedTextFromRes = context.getResources().getString(R.string.downloadsoffline_label_completed);
            cancellingTextFromRes = context.getResources().getString(R.string.downloadsoffline_label_cancelling);
        }else{
            completedTextFromRes = context.getResources().getString(R.string.downloadsoffline_label_completed).toUpperCase();
            cancellingTextFromRes = context.getResources().getString(R.string.downloadsoffline_label_cancelling).toUpperCase();
        }
    }

    @Override
    public int getCount() {
        // The count comes from the live map, while keyPostionMap changes only on explicit
        // rebuilds, so callers must keep the two in step.
        return downloadingViewslst.get(0).size();
    }

    /**
     * Returns null when the position is past the snapshot or the id has no view.
     */
    public DownloadingView getDownloadingView(int viewPosition)
    {
        if(viewPosition < keyPostionMap.size())
        {
            String downloadViewId = keyPostionMap.get(viewPosition);
            if(downloadViewId != null && downloadingViewslst.size() > 0)
            {
                return downloadingViewslst.get(0).get(downloadViewId);
            }
        }
        return null;
    }

    /**
     * Holds a row's child views plus the two timer tasks that currently animate it, so a recycled
     * row's tasks can be stopped before the row is rebound.
     */
    class ViewHolder
    {
        ProximaNovaTextView appNameTextView;
        ProximaNovaTextView reportNameTextView;
        ProximaNovaTextView completedTextView;
        RelativeLayout downloadingInfoLayout;
        RelativeLayout progressBarLayout;
        ProximaNovaTextView remainingTimeTextView;
        ProximaNovaTextView percentCompleteTextView;
        com.zoho.creator.uibase.CustomProgressBar progressBar;
        ZCViewUtil.TimeDecreasingTimerTask timeDecreasingTimerTask;
        ProgressIncreaseTimerTask progressIncreaseTimerTask;
    }

    /**
     * Set once in the constructor. It decides the layout, the colors, and whether a percent text
     * view exists.
     */
    boolean isMaterialTheme = false;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView;
        final ViewHolder holder;
        // True for a recycled row. It is passed to the progress bar and decides whether a fresh
        // row at 100% or more is shown as completed at once.
        final boolean isConvertViewNotNull;
        if (convertView == null) {
            isConvertViewNotNull = false;
            holder = new ViewHolder();
            if(isMaterialTheme){
                rowView =  inflator.inflate(R.layout.downloads_dialog_list_item_appbox, null, false);
            }else{
                rowView =  inflator.inflate(R.layout.downloads_dialog_list_item, null, false);
            }
            TextView cancelImageView = (ProximaNovaTextView) rowView.findViewById(R.id.downloadsDialogList_DownloadCloseImageView);
            holder.appNameTextView = (ProximaNovaTextView) rowView.findViewById(R.id.downloadsDialogList_AppNameTextView);
            holder.reportNameTextView = (ProximaNovaTextView) rowView.findViewById(R.id.downloadsDialogList_ReportNameTextView);
            holder.completedTextView = (ProximaNovaTextView) rowView.findViewById(R.id.downloadsDialogList_CompletedTextView);
            holder.downloadingInfoLayout = (RelativeLayout) rowView.findViewById(R.id.downloadsDialogList_ProgressInfo);
            holder.remainingTimeTextView = (ProximaNovaTextView) rowView.findViewById(R.id.downloadsDialogList_RemainingTimeTextView);
            holder.progressBar = (com.zoho.creator.uibase.CustomProgressBar) rowView.findViewById(R.id.downloadsDialogList_DownloadProgressBar);
            if(isMaterialTheme){
                cancelImageView.setTextColor(context.getResources().getColor(R.color.theme_color_one_flat_layout));
                // In the material layout the progress info layout also serves as the click target
                // for cancelling. There is no percent text, so ProgressIncreaseTimerTask is never
                // started there.
                holder.progressBarLayout = holder.downloadingInfoLayout;
                holder.percentCompleteTextView = null;
                Drawable drawable = holder.progressBar.getProgressDrawable();
                if(drawable != null){
                    // Only layered progress drawables are tinted. SRC_ATOP recolors the progress
                    // and secondary layers with fixed colors and keeps their shapes.
                    if(drawable instanceof LayerDrawable){
                        LayerDrawable layerDrawable = (LayerDrawable)drawable;
                        Drawable progressDrawable = layerDrawable.findDrawableByLayerId(android.R.id.progress);
                        Drawable secondProgressDrawable = layerDrawable.findDrawableByLayerId(android.R.id.secondaryProgress);
                        if(progressDrawable != null){
                            progressDrawable.setColorFilter(Color.parseColor("#0076ff"), PorterDuff.Mode.SRC_ATOP);
                        }
                        if(secondProgressDrawable != null){
                            secondProgressDrawable.setColorFilter(Color.parseColor("#ededed"), PorterDuff.Mode.SRC_ATOP);
                        }
                    }
                }
            }else{
                cancelImageView.setTextColor(context.getResources().getColor(R.color.save_offline_progress_color));
                holder.progressBarLayout = (RelativeLayout) rowView.findViewById(R.id.downloadsDialogList_ProgressBarParentLayout);
                holder.percentCompleteTextView = (ProximaNovaTextView) rowView.findViewById(R.id.downloadsDialogList_PercentCompleteTextView);
            }
            rowView.setTag(holder);
        } else {
            isConvertViewNotNull = true;
            rowView = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        // Relies on keyPostionMap matching the map's current contents for this position.
        final String key = keyPostionMap.get(position);
        DownloadingView downloadingView = downloadingViewslst.get(0).get(key);
        holder.appNameTextView.setText(downloadingView.getAppDisplayName());
        holder.reportNameTextView.setText(downloadingView.getViewDisplayName());
        float currentProgress = downloadingView.getCurrentProgress();
        float tempProgress = downloadingView.getTempProgress();
        long tempEstimatedTimeMilliSeconds = downloadingView.getTempEstimationTime();

        // Stops any countdown or percent task left from an earlier bind of this recycled row, so
        // two tasks never write into the same text views.
        if(holder.timeDecreasingTimerTask != null){
            holder.timeDecreasingTimerTask.cancel();
        }
        if(holder.progressIncreaseTimerTask != null){
            holder.progressIncreaseTimerTask.cancel();
        }
        // A cancelled download that has not reached exactly 100 shows the cancelling label in
        // place of its progress.
        if(downloadingView.isCancelled() && currentProgress != 100){
            holder.completedTextView.setText(cancellingTextFromRes);
            holder.remainingTimeTextView.setVisibility(View.GONE);
            holder.downloadingInfoLayout.setVisibility(View.GONE);
            holder.completedTextView.setVisibility(View.VISIBLE);
        }else if(downloadingView.isProgressCompleted() || (!isConvertViewNotNull && (currentProgress >= 100))) {
            holder.remainingTimeTextView.setVisibility(View.GONE);
            holder.downloadingInfoLayout.setVisibility(View.GONE);
            holder.completedTextView.setVisibility(View.VISIBLE);
            holder.completedTextView.setText(completedTextFromRes);
            // Completion is marked as seen once, both in the record DB (when a helper exists) and
            // on the object, so later binds skip the write.
            if(!downloadingView.isCompletedSeenByUser()) {
                if(ZOHOCreator.INSTANCE.getRecordDBHelper() != null) {
                    ZOHOCreator.INSTANCE.getRecordDBHelper().setIsDownloadCompletionViewedByUserInViewTable(key, true);
                }
                downloadingView.setIsCompletedSeenByUser(true);
            }
            downloadingView.setIsProgressCompleted(true);
        }else{
            long estimatedTimeForOneRequest = downloadingView.getEstimatedTimeForOneRequest();
            float nextProgress = downloadingView.getNextProgress();
            long nextProgressFinishTimeMillis = downloadingView.getNextProgressFinishTime();


            // Keeps nextProgress from ever lagging behind currentProgress.
            if(currentProgress > nextProgress){
                nextProgress = currentProgress;
            }
            // When there is a higher target and a per-request time estimate, the DownloadingView
            // recalculates its interpolated progress and remaining time. The progress is cut to a
            // whole percent.
            if(nextProgress > currentProgress && estimatedTimeForOneRequest > 0 && currentProgress < 100){
                downloadingView.calculateChangedProgressAndEstimatedTime();
                tempProgress = (int)downloadingView.getTempProgress();
                tempEstimatedTimeMilliSeconds = downloadingView.getTempEstimationTime();
            }

            // A value of -1 means there is no estimate, so the remaining time is hidden.
            if(tempEstimatedTimeMilliSeconds == -1){
                holder.remainingTimeTextView.setVisibility(View.GONE);
            }else{
                // Any previous countdown was cancelled above, so the text is always set for this
                // download.
                holder.remainingTimeTextView.setText(ZCViewUtil.getTextForEstimationTime(tempEstimatedTimeMilliSeconds));
                holder.remainingTimeTextView.setVisibility(View.VISIBLE);
            }
            
            int nextProgressInt = (int)nextProgress;
            int currentProgressInt =(int)tempProgress;

            // Below 100 the animation target is one less than nextProgress, for example 40 becomes
            // 39.
            if(currentProgress < 100){
                nextProgressInt = nextProgressInt - 1;
            }

            long estimationTimeOneProgress = -1;
            if(nextProgress > currentProgress && estimatedTimeForOneRequest > 0){

                // Milliseconds per percent step, at least 1, because scheduleAtFixedRate rejects a
                // period of zero. For example, 3000 ms from 30 to 40 gives 300 ms per step.
                estimationTimeOneProgress = Math.max(1L, (long)(estimatedTimeForOneRequest / (nextProgress - currentProgress)));

                if(holder.percentCompleteTextView != null){
                    // The task starts one below because run() increments before it posts. With
                    // current 30 and target 39, the text shows 30, 31 and so on up to 40, and the
                    // first tick fires at once.
                    holder.progressIncreaseTimerTask = new ProgressIncreaseTimerTask(downloadingView, currentProgressInt-1, nextProgressInt, holder.percentCompleteTextView);
                    holder.progressIncreaseTimerTask.getTimer().scheduleAtFixedRate(holder.progressIncreaseTimerTask,0, estimationTimeOneProgress);
                }

                // Rounds the step time up to whole seconds: 300 ms becomes 1 s, so 1000 ms, while
                // 2000 ms stays 2000.
                long lastMilliSeconds = (estimationTimeOneProgress % 1000 == 0)?(estimationTimeOneProgress / 1000):(estimationTimeOneProgress / 1000)+1;
                lastMilliSeconds = lastMilliSeconds * 1000;
                // The remaining time expected at the next progress point, minus one rounded step.
                long updatedNextProgressTimeMillis = nextProgressFinishTimeMillis - lastMilliSeconds;
                // Counts down each second from the current estimate toward that value only when
                // the value is lower. Otherwise the fixed estimate is shown.
                if(updatedNextProgressTimeMillis < tempEstimatedTimeMilliSeconds){
                    holder.timeDecreasingTimerTask = new ZCViewUtil.TimeDecreasingTimerTask(tempEstimatedTimeMilliSeconds,updatedNextProgressTimeMillis, holder.remainingTimeTextView);
                    holder.timeDecreasingTimerTask.getTimer().scheduleAtFixedRate(holder.timeDecreasingTimerTask, 1000,1000);
                }else{
                    holder.remainingTimeTextView.setText(ZCViewUtil.getTextForEstimationTime(tempEstimatedTimeMilliSeconds));
                    holder.remainingTimeTextView.setVisibility(View.VISIBLE);
                }
            }

            if(holder.percentCompleteTextView != null){
                holder.percentCompleteTextView.setText(currentProgressInt+"%");
            }

            // The bar animates from the current whole percent toward nextProgressInt, one step per
            // estimationTimeOneProgress. The value is -1 when no step time could be worked out.
            holder.progressBar.setProgressByAnimationAndMoveToNextProgress(currentProgressInt,isConvertViewNotNull,nextProgressInt,estimationTimeOneProgress);

            if(currentProgress >= 100){
                holder.completedTextView.setText(completedTextFromRes);
                // While the bar has not visibly reached max, completion waits for
                // OnMaxReachedListener. The listener marks the download completed and rebinds, so
                // the next bind takes the completed branch.
                if(holder.progressBar.getProgress() < holder.progressBar.getMax()){
                    holder.progressBar.setOnMaxReachedListener(new com.zoho.creator.uibase.CustomProgressBar.OnMaxReachedListener() {
                        @Override
                        public void onMaxReached(View v) {
                            // Looks the view up again by id, since the row may have been rebound
                            // meanwhile.
                            DownloadingView downloadingView1 = downloadingViewslst.get(0).get(key);
                            if(downloadingView1 != null && downloadingView1.getCurrentProgress() >= 100){
                                downloadingView1.setIsProgressCompleted(true);
                            }
                            notifyDataSetChanged();
                        }
                    });
                }else{
                    // The bar is already full, so the completed state is shown now.
                    holder.remainingTimeTextView.setVisibility(View.GONE);
                    holder.downloadingInfoLayout.setVisibility(View.GONE);
                    holder.completedTextView.setVisibility(View.VISIBLE);
                    if(!downloadingView.isCompletedSeenByUser()) {
                        if(ZOHOCreator.INSTANCE.getRecordDBHelper() != null) {
                            ZOHOCreator.INSTANCE.getRecordDBHelper().setIsDownloadCompletionViewedByUserInViewTable(key, true);
                        }
                        downloadingView.setIsCompletedSeenByUser(true);
                    }
                }
            }else{
                holder.completedTextView.setVisibility(View.GONE);
                holder.downloadingInfoLayout.setVisibility(View.VISIBLE);
                // Tapping the progress area asks for confirmation before a download is cancelled.
                holder.progressBarLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final AlertDialog dialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(context,"",context.getResources().getString(R.string.downloadsoffline_message_saveofflinecanceldownload),context.getResources().getString(R.string.ui_label_yes));
                        // The helper sets the message and the positive label. The negative label
                        // is set here for either shape the button may have: a custom ViewGroup or
                        // a plain Button.
                        View negativeButton = ZCBaseUtil.getAlertDialogButton(dialog,DialogInterface.BUTTON_NEGATIVE);
                        if(negativeButton instanceof ViewGroup){
                            ViewGroup viewGroup = (ViewGroup) negativeButton;
                            TextView negativeButtonTextView = (TextView)viewGroup.findViewById(R.id.dialogMessageNegativeBtnTxt);
                            negativeButtonTextView.setText(context.getString(R.string.ui_label_no));
                        }else if(negativeButton instanceof Button){
                            ((Button)negativeButton).setText(context.getString(R.string.ui_label_no));
                        }

                        View positiveButton = ZCBaseUtil.getAlertDialogButton(dialog,DialogInterface.BUTTON_POSITIVE);
                        positiveButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DownloadingView downloadingView = downloadingViewslst.get(0).get(key);
                                // A download at exactly 100 is not marked cancelled. Any other
                                // download gets the cancelling label on the rebind that follows.
                                if(downloadingView != null && downloadingView.getCurrentProgress() != 100){
                                    downloadingView.setIsCancelled(true);
                                }

                                dialog.dismiss();
                                notifyDataSetChanged();
                            }
                        });
                    }
                });
            }
        }
        return rowView;
    }

    /**
     * Rebuilds the position snapshot only when itemId has no view, treating it as removed.
     * Otherwise it only rebinds, so an id added while itemId is still present does not refresh
     * positions.
     */
    public void notifyDataSetChangedForDownloadingView(String itemId){
        DownloadingView downloadingView = downloadingViewslst.get(0).get(itemId);
        if(downloadingView == null){
            int count = -1;
            keyPostionMap.clear();
            for(Object downloadId:downloadingViewslst.get(0).keySet())
            {
                String downloadIdString = downloadId.toString();
                count++;
                keyPostionMap.put(count, downloadIdString);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Raises a percent label by one on each tick of its own Timer. TimerTask runs on the timer's
     * background thread, so text updates go through View.post.
     */
    class ProgressIncreaseTimerTask extends TimerTask{
        Timer timer = new Timer();
        /**
         * Checked inside the posted runnable, so a step queued before cancel() does not write
         * afterwards.
         */
        boolean isCancelled = false;
        DownloadingView downloadingView;
        int currentProgress;
        int targetProgress;
        ProximaNovaTextView progressTextView;
        ProgressIncreaseTimerTask(DownloadingView downloadingView, int currentProgress, int targetProgress, com.zoho.creator.uibase.ProximaNovaTextView progressTextView){
            this.downloadingView = downloadingView;
            this.currentProgress = currentProgress;
            this.targetProgress = targetProgress;
            this.progressTextView = progressTextView;
        }
        @Override
        public void run() {
            if(progressTextView != null && currentProgress <= targetProgress){
                final int stepProgress = ++currentProgress;

                progressTextView.post(new Runnable() {
                    @Override
                    public void run() {
                        if(!isCancelled && downloadingView != null && progressTextView != null){
                            progressTextView.setText(stepProgress+"%");
                        }
                    }
                });

            }else{
                // Stops itself once the count has passed targetProgress.
                cancel();
            }
        }

        public Timer getTimer(){
            return this.timer;
        }

        @Override
        public boolean cancel() {
            isCancelled = true;
            boolean result = super.cancel();
            timer.cancel();
            return result;
        }
    }
}
