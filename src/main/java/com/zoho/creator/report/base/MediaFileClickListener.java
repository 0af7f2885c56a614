/*
 * Handles a tap on a media or file field in a report record. It either downloads the file into
 * local storage or opens the copy that already exists. When a download is needed and the network
 * is up, it builds the download URL from the current view and, for subform record summaries, from
 * extras on the hosting activity's intent. It then starts a FileDownloader whose listener updates
 * the shared progress and detail views on the UI thread. The static set
 * ZCViewUtil.downloaderRunningThreads is shared state that tracks in-flight downloads. When the
 * file is present, it launches an ACTION_VIEW chooser, or an in-app audio player for audio that no
 * other app can play.
 */
package com.zoho.creator.report.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.content.FileProvider;

import com.google.android.material.snackbar.Snackbar;
import com.zoho.creator.a.interfaces.AppPermissionRequestCallback;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCDatablock;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.AppPermissionsUtil;
import com.zoho.creator.uibase.FileDownloader;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCFragment;
import com.zoho.creator.uibase.interfaces.report.ZCViewInterface;

import java.io.File;
import java.net.URLConnection;

/**
 * Holds, in final fields, every view and value the click needs, so the one instance can reach them
 * later from the asynchronous download callbacks.
 */
final class MediaFileClickListener implements View.OnClickListener {
    /**
     * Local target of the download. Whether it exists decides between downloading and opening.
     */
    final File finalFile;
    final  ZCRecordValue zcRecordValue;
    final long recId;
    final String value;
    /**
     * When true, the file goes under the app's private files directory, and the external-storage
     * permission check is skipped.
     */
    final boolean isInternalDownloadFlow;
    final Context context;
    final ZCFieldType type;
    final ProgressBar progressBarDownloader;
    final LinearLayout mediaFieldDetailsLayout;
    final LinearLayout mainLayout;
    final AppPermissionRequestCallback permissionRequestCallback;
    final ZCDatablock datablock;
    final String fileName;
    final DetailViewFragment detailViewFrag;
    final ZCFragment containerFrag;
    final String internalDownloadPath;
    final String finalDownloadLoc;
    /**
     * Key that this listener adds to and removes from ZCViewUtil.downloaderRunningThreads around a
     * download.
     */
    final String downloadFileId;
    final ProximaNovaTextView mediaFieldLine1;
    /**
     * Text shown on the first detail line once a download completes.
     */
    final String playOrOpen;
    final ProximaNovaTextView mediaFieldLine2;
    final ZCViewUtil.OnPostSummaryFileDownloadActionsHelper onPostFileDownloadActionsHelper;
    final String fileDisplayName;

    MediaFileClickListener(File finalFile, ZCRecordValue zcRecordValue, long recId, String value, boolean isInternalDownloadFlow, Context context, ZCFieldType type, ProgressBar progressBarDownloader, LinearLayout mediaFieldDetailsLayout, LinearLayout mainLayout, AppPermissionRequestCallback permissionRequestCallback, ZCDatablock datablock, String fileName, DetailViewFragment detailViewFrag, ZCFragment containerFrag, String internalDownloadPath, String finalDownloadLoc, String downloadFileId, ProximaNovaTextView mediaFieldLine1, String playOrOpen, ProximaNovaTextView mediaFieldLine2, ZCViewUtil.OnPostSummaryFileDownloadActionsHelper onPostFileDownloadActionsHelper, String fileDisplayName) {
        this.finalFile = finalFile;
        this.zcRecordValue = zcRecordValue;
        this.recId = recId;
        this.value = value;
        this.isInternalDownloadFlow = isInternalDownloadFlow;
        this.context = context;
        this.type = type;
        this.progressBarDownloader = progressBarDownloader;
        this.mediaFieldDetailsLayout = mediaFieldDetailsLayout;
        this.mainLayout = mainLayout;
        this.permissionRequestCallback = permissionRequestCallback;
        this.datablock = datablock;
        this.fileName = fileName;
        this.detailViewFrag = detailViewFrag;
        this.containerFrag = containerFrag;
        this.internalDownloadPath = internalDownloadPath;
        this.finalDownloadLoc = finalDownloadLoc;
        this.downloadFileId = downloadFileId;
        this.mediaFieldLine1 = mediaFieldLine1;
        this.playOrOpen = playOrOpen;
        this.mediaFieldLine2 = mediaFieldLine2;
        this.onPostFileDownloadActionsHelper = onPostFileDownloadActionsHelper;
        this.fileDisplayName = fileDisplayName;
    }

    public void onClick(View view) {
        // Downloads when the file is missing, or when the field-name, record-id and value key is
        // still in the running set. Otherwise it falls through to opening the existing file.
        if (!finalFile.exists() || ZCViewUtil.downloaderRunningThreads.contains(zcRecordValue.getField().getFieldName() + recId + value)) {
            if (ZCBaseUtil.isNetworkAvailable(ZCBaseUtil.getActivity())) {
                // Returns without action if a download with that key is already running. It also
                // returns when the flow is external and checkAppPermission does not report the
                // permission as granted; any follow-up is left to permissionRequestCallback.
                if (ZCViewUtil.downloaderRunningThreads.contains(zcRecordValue.getField().getFieldName() + recId + value) || !(isInternalDownloadFlow || AppPermissionsUtil.checkAppPermission(ZCBaseUtil.getActivity(), null, 103, 211, true, false, null, permissionRequestCallback))) {
                    return;
                }
                String viewId = null;
                // A view id is sent only for block type 2 with a real view id. For example, type 2
                // with id 123 gives "123", while type 1, or id -1, leaves viewId null.
                if (!(datablock.getBlockType() != 2 || datablock.getViewID() == -1)) {
                    viewId = Long.toString(datablock.getViewID());
                }
                String fileDownloadURL = ZOHOCreator.getFileDownloadURL(fileName, ZOHOCreator.INSTANCE.getCurrentView().getAppOwner(), ZOHOCreator.INSTANCE.getCurrentView().getAppLinkName(), ZOHOCreator.INSTANCE.getCurrentView().getComponentLinkName(), true, zcRecordValue.getField().getFieldName(), null, viewId);
                if (context instanceof Activity) {
                    ZCFragment containerFragment = containerFrag;
                    // The subform URL override applies only when the detail fragment is present or
                    // the container is a table view, and only inside an Activity whose intent can
                    // be read.
                    if (detailViewFrag instanceof DetailViewFragment || ((containerFragment instanceof ZCViewInterface) && ((ZCViewInterface) containerFragment).isTableViewFragment())) {
                        Intent intent = ((Activity) context).getIntent();
                        // Subform record summaries need extra link parameters appended after the
                        // file name. Missing long extras are appended as -1.
                        if (intent.getBooleanExtra("IS_SUBFORM_RECORD_SUMMAR", false)) {
                            if (intent.getBooleanExtra("IS_INLINE_SUBFORM", false)) {
                                // The inline subform variant sends subFormLinkedViewId and keeps
                                // the current view's component link name.
                                fileDownloadURL = ZOHOCreator.getFileDownloadURL(fileName + "&recLinkID=" + intent.getLongExtra("SUBFORM_REC_ID", -1) + "&subFormLinkedViewId=" + intent.getLongExtra("LINK_SUB_VIEW_COMPONENT_ID", -1) + "&linkedViewAppLinkName=" + intent.getStringExtra("LINKED_VIEW_APP_LINKNAME") + "&linkedViewLinkName=" + ZOHOCreator.INSTANCE.getCurrentView().getComponentLinkName(), ZOHOCreator.INSTANCE.getCurrentView().getAppOwner(), ZOHOCreator.INSTANCE.getCurrentView().getAppLinkName(), ZOHOCreator.INSTANCE.getCurrentView().getComponentLinkName(), true, zcRecordValue.getField().getFieldName(), null, null);
                            } else {
                                // The non-inline variant sends linkSubViewCompId and uses the
                                // LINKED_VIEW_LINK_NAME extra as the component link name.
                                fileDownloadURL = ZOHOCreator.getFileDownloadURL(fileName + "&recLinkID=" + intent.getLongExtra("SUBFORM_REC_ID", -1) + "&linkSubViewCompId=" + intent.getLongExtra("LINK_SUB_VIEW_COMPONENT_ID", -1) + "&linkedViewAppLinkName=" + intent.getStringExtra("LINKED_VIEW_APP_LINKNAME") + "&linkedViewLinkName=" + ZOHOCreator.INSTANCE.getCurrentView().getComponentLinkName(), ZOHOCreator.INSTANCE.getCurrentView().getAppOwner(), ZOHOCreator.INSTANCE.getCurrentView().getAppLinkName(), intent.getStringExtra("LINKED_VIEW_LINK_NAME"), true, zcRecordValue.getField().getFieldName(), null, null);
                            }
                        }
                    }
                }
                // Picks the target directory. For the internal flow it is the files directory path
                // plus internalDownloadPath. Otherwise it is the external storage root plus
                // finalDownloadLoc.
                FileDownloader fileDownloader = new FileDownloader(fileDownloadURL, isInternalDownloadFlow ? context.getFilesDir().getPath() + internalDownloadPath  : Environment.getExternalStorageDirectory().getAbsolutePath() + finalDownloadLoc, fileName);
                fileDownloader.setFileDownloadStatusListener(new FileDownloader.FileDownloadStatusListener() {
                    // Runs when the download succeeds. It clears the running key first, then swaps
                    // the spinner back for the detail lines.
                    public void onDownloadComplete() {
                        ZCViewUtil.downloaderRunningThreads.remove(downloadFileId);
                        // The UI update is skipped when no current activity is available, for
                        // example after it has gone away.
                        if (ZCBaseUtil.getActivity() != null) {
                            ZCBaseUtil.getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    mediaFieldDetailsLayout.setVisibility(View.VISIBLE);
                                    mediaFieldLine1.setText(playOrOpen);
                                    progressBarDownloader.setVisibility(View.GONE);
                                    mediaFieldLine2.setVisibility(View.VISIBLE);
                                    // Non-audio, non-video files show their display name. Audio
                                    // and video show the duration read from the downloaded file,
                                    // and the second line is hidden when no duration comes back.
                                    if (type != ZCFieldType.AUDIO && type != ZCFieldType.VIDEO) {
                                        mediaFieldLine2.setText(fileDisplayName);
                                    } else {
                                        String fileDuration = ZCViewUtil.getFileDuration(finalFile.getPath(), type);
                                        if (fileDuration == null || fileDuration.isEmpty()) {
                                            mediaFieldLine2.setVisibility(View.GONE);
                                        } else {
                                            mediaFieldLine2.setText(fileDuration);
                                        }

                                        ZCViewUtil.OnPostSummaryFileDownloadActionsHelper onPostFileDownloadActionsHelper = MediaFileClickListener.this.onPostFileDownloadActionsHelper;
                                        // For audio or video, the helper can ask that the media
                                        // open right after download for this record, done by
                                        // simulating a click on mainLayout.
                                        if (onPostFileDownloadActionsHelper != null && onPostFileDownloadActionsHelper.canExecuteOpenActionForMediaFileOnDownloadCompletion(recId)) {
                                            mainLayout.callOnClick();
                                        }
                                    }
                                }
                            });
                        }
                    }

                    public void onError(int errorCode, String errorMessage) {
                        // Deletes any partly written file, so the next tap finds it missing and
                        // downloads again instead of opening an incomplete file.
                        if (finalFile.exists()) {
                            finalFile.delete();
                        }
                        if (ZCBaseUtil.getActivity() != null) {
                            ZCBaseUtil.getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    mediaFieldDetailsLayout.setVisibility(View.VISIBLE);
                                    progressBarDownloader.setVisibility(View.GONE);
                                }
                            });
                        }
                        // Clears the running key even when no activity is available, so a later
                        // tap can retry.
                        ZCViewUtil.downloaderRunningThreads.remove(downloadFileId);
                    }
                });
                // The spinner replaces the detail lines until one of the listener callbacks
                // restores them. The key is registered before startDownload, so it is already
                // present when either callback removes it.
                progressBarDownloader.setVisibility(View.VISIBLE);
                mediaFieldDetailsLayout.setVisibility(View.GONE);
                ZCViewUtil.downloaderRunningThreads.add(downloadFileId);
                fileDownloader.startDownload();
            }else {
                // When offline, the progress bar shows briefly for 300 ms, then a short snackbar
                // reports the error.
                progressBarDownloader.setVisibility(View.VISIBLE);
                mediaFieldDetailsLayout.setVisibility(View.GONE);
                // The Handler is bound to the looper of the thread running onClick, which for a
                // view click is the UI thread. The delayed runnable can therefore touch views
                // directly.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        mediaFieldDetailsLayout.setVisibility(View.VISIBLE);
                        progressBarDownloader.setVisibility(View.GONE);
                        Snackbar.make(mainLayout, context.getResources().getString(R.string.commonerror_nonetwork), Snackbar.LENGTH_SHORT).show();
                    }
                }, 300);
            }
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= 24 || isInternalDownloadFlow) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The authority must match a provider declared as the package name plus
                // ".provider". Otherwise getUriForFile throws.
                Uri uriForFile = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", finalFile);
                // The MIME type is guessed from the URI's file extension, and an unrecognised
                // extension yields null.
                intent.setDataAndType(uriForFile, URLConnection.guessContentTypeFromName(uriForFile.toString()));
            } else {
                Uri fileUri = Uri.fromFile(finalFile);
                intent.setDataAndType(fileUri, URLConnection.guessContentTypeFromName(fileUri.toString()));
            }
            if (type == ZCFieldType.AUDIO) {
                // Counts the activities that can handle the view intent. With none, audio falls
                // back to the app's own player for the local path instead of showing an empty
                // chooser.
                if (context.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                    context.startActivity(Intent.createChooser(intent, ZCBaseUtil.getActivity().getResources().getString(R.string.generalinfo_choosermessage_choosetocompleteaction)));
                } else {
                    ZCBaseUtil.getCustomAudioPlayer(finalFile.getPath(), (Activity) context);
                }
            } else {
                // Non-audio files always go through the chooser.
                context.startActivity(Intent.createChooser(intent, ZCBaseUtil.getActivity().getResources().getString(R.string.generalinfo_choosermessage_choosetocompleteaction)));
            }
        }
    }
}
