/*
 * Click handler for a media or file field in a report record. When the file is already on the
 * device and no download of it is running, it opens the file through a chooser, or through the
 * app's own audio player for audio no other app handles. Otherwise it checks the network and
 * storage permission, builds the download URL and starts a FileDownloader into internal or
 * external storage. The downloader's listener clears the entry in the shared
 * ZCViewUtil.downloaderRunningThreads set. When the view holder still shows the same file, the
 * listener also restores the holder's details row with the open label and either the duration or
 * the display name.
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

final class MediaFieldClickListener
  implements View.OnClickListener
{
  /**
   * Local copy of the file; whether it exists decides between opening and downloading, so onError
   * deletes it after a failed download.
   */
  final File finalFile;
  final ZCRecordValue zcRecordValue;
  final long recId;
  final String value;
  /**
   * True when the file goes to the app's files dir; such downloads skip the storage permission
   * check and are always shared through the FileProvider.
   */
  final boolean isInternalDownloadFlow;
  final Context context;
  final ZCFieldType type;
  final RelatedViewDownloaderTask.MediaFieldViewHolder mHolder;
  final AppPermissionRequestCallback permissionRequestCallback;
  final ZCDatablock datablock;
  final String fileName;
  final DetailViewFragment detailViewFrag;
  final ZCFragment containerFrag;
  final String internalDownloadPath;
  final String finalDownloadLoc;
  /**
   * Key this download is filed under in ZCViewUtil.downloaderRunningThreads, also compared with
   * the holder's own id before any UI update.
   */
  final String downloadFileId;
  final ProximaNovaTextView mediaFieldLine1;
  /**
   * Label put on the first line once the download finishes.
   */
  final String playOrOpen;
  final ProximaNovaTextView mediaFieldLine2;
  /**
   * May be null; when set, it decides per record whether a finished audio or video download is
   * opened at once.
   */
  final ZCViewUtil.OnPostSummaryFileDownloadActionsHelper onPostFileDownloadActionsHelper;
  final String fileDisplayName;

  MediaFieldClickListener(File finalFile, ZCRecordValue zcRecordValue, long recId, String value, boolean isInternalDownloadFlow, Context context, ZCFieldType type, RelatedViewDownloaderTask.MediaFieldViewHolder mHolder, AppPermissionRequestCallback permissionRequestCallback, ZCDatablock datablock, String fileName, DetailViewFragment detailViewFrag, ZCFragment containerFrag, String internalDownloadPath, String finalDownloadLoc, String downloadFileId, ProximaNovaTextView mediaFieldLine1, String playOrOpen, ProximaNovaTextView mediaFieldLine2, ZCViewUtil.OnPostSummaryFileDownloadActionsHelper onPostFileDownloadActionsHelper, String fileDisplayName) {
    this.finalFile = finalFile;
    this.zcRecordValue = zcRecordValue;
    this.recId = recId;
    this.value = value;
    this.isInternalDownloadFlow = isInternalDownloadFlow;
    this.context = context;
    this.type = type;
    this.mHolder = mHolder;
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
  
  public void onClick(View view)
  {
    // Already downloaded and not being downloaded: open the file
    if ((finalFile.exists()) && (!ZCViewUtil.downloaderRunningThreads.contains(zcRecordValue.getField().getFieldName() + recId + value)))
    {
      Intent intent = new Intent();
      intent.setAction("android.intent.action.VIEW");
      // Below API 24 a plain file URI to shared storage may be handed to other apps; from API 24
      // that throws, and files in the private folder are unreadable to others anyway, so those go
      // through the FileProvider with a read grant.
      if ((Build.VERSION.SDK_INT < 24) && (!isInternalDownloadFlow))
      {
        Uri uri = Uri.fromFile(finalFile);
        intent.setDataAndType(uri, URLConnection.guessContentTypeFromName(uri.toString()));
      }
      else
      {
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The authority is the package name plus ".provider", so it must match a provider the app
        // declares with that authority.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", finalFile);
        intent.setDataAndType(uri, URLConnection.guessContentTypeFromName(uri.toString()));
      }
      if (type == ZCFieldType.AUDIO)
      {
        // When no app can handle the audio intent, the file plays in the app's own player instead;
        // the context must then be an Activity.
        if (context.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
          context.startActivity(Intent.createChooser(intent, ZCBaseUtil.getActivity().getResources().getString(R.string.generalinfo_choosermessage_choosetocompleteaction)));
        } else {
          ZCBaseUtil.getCustomAudioPlayer(finalFile.getPath(), (Activity)context);
        }
      }
      else {
        context.startActivity(Intent.createChooser(intent, ZCBaseUtil.getActivity().getResources().getString(R.string.generalinfo_choosermessage_choosetocompleteaction)));
      }
    }
    else
    {
      // Offline: the progress bar shows for 300 ms before the details row returns with a
      // no-network snackbar, so the tap visibly registers.
      if (!ZCBaseUtil.isNetworkAvailable(ZCBaseUtil.getActivity()))
      {
        mHolder.showProgressBar();
        new Handler().postDelayed(new Runnable()
        {
          public void run()
          {
            MediaFieldClickListener.this.mHolder.showDetailsLayout();
            Snackbar.make(MediaFieldClickListener.this.mHolder.container, MediaFieldClickListener.this.context.getResources().getString(R.string.commonerror_nonetwork), Snackbar.LENGTH_SHORT).show();
          }
        }, 300L);
        return;
      }
      // A download for this file is still running, so the tap is ignored.
      if (ZCViewUtil.downloaderRunningThreads.contains(zcRecordValue.getField().getFieldName() + recId + value)) {
        return;
      }
      // Only downloads to external storage need the storage permission; when the check fails, the
      // tap ends here.
      if ((!isInternalDownloadFlow) && (!AppPermissionsUtil.checkAppPermission(ZCBaseUtil.getActivity(), null, 103, 211, true, false, null, permissionRequestCallback))) {
        return;
      }
      String viewId = null;
      // Only a block of type 2 with a real view id (not -1) adds a view id to the URL; otherwise
      // null is passed.
      if (datablock.getBlockType() == 2) {
        if (datablock.getViewID() != -1L) {
          viewId = Long.toString(datablock.getViewID());
        }
      }
      String downloadUrl = fileName;
      downloadUrl = ZOHOCreator.getFileDownloadURL(downloadUrl, ZOHOCreator.INSTANCE.getCurrentView().getAppOwner(), ZOHOCreator.INSTANCE.getCurrentView().getAppLinkName(), ZOHOCreator.INSTANCE.getCurrentView().getComponentLinkName(), true, zcRecordValue.getField().getFieldName(), null, viewId);
      // Files of subform record summaries are fetched through the linked subform record
      if ((context instanceof Activity)) {
        if (((detailViewFrag instanceof DetailViewFragment)) || (((containerFrag instanceof ZCViewInterface)) && (((ZCViewInterface)containerFrag).isTableViewFragment())))
        {
          Intent intent = ((Activity)context).getIntent();
          if (intent.getBooleanExtra("IS_SUBFORM_RECORD_SUMMAR", false)) {
            // Inline subforms pass the linked view id as subFormLinkedViewId and keep the current
            // component; others pass it as linkSubViewCompId and use the linked view's link name
            // as the component. Missing extras end up in the query as -1 or null.
            if (intent.getBooleanExtra("IS_INLINE_SUBFORM", false)) {
              downloadUrl = ZOHOCreator.getFileDownloadURL(fileName + "&recLinkID=" + intent.getLongExtra("SUBFORM_REC_ID", -1L) + "&subFormLinkedViewId=" + intent.getLongExtra("LINK_SUB_VIEW_COMPONENT_ID", -1L) + "&linkedViewAppLinkName=" + intent.getStringExtra("LINKED_VIEW_APP_LINKNAME") + "&linkedViewLinkName=" + ZOHOCreator.INSTANCE.getCurrentView().getComponentLinkName(), ZOHOCreator.INSTANCE.getCurrentView().getAppOwner(), ZOHOCreator.INSTANCE.getCurrentView().getAppLinkName(), ZOHOCreator.INSTANCE.getCurrentView().getComponentLinkName(), true, zcRecordValue.getField().getFieldName(), null, null);
            } else {
              downloadUrl = ZOHOCreator.getFileDownloadURL(fileName + "&recLinkID=" + intent.getLongExtra("SUBFORM_REC_ID", -1L) + "&linkSubViewCompId=" + intent.getLongExtra("LINK_SUB_VIEW_COMPONENT_ID", -1L) + "&linkedViewAppLinkName=" + intent.getStringExtra("LINKED_VIEW_APP_LINKNAME") + "&linkedViewLinkName=" + ZOHOCreator.INSTANCE.getCurrentView().getComponentLinkName(), ZOHOCreator.INSTANCE.getCurrentView().getAppOwner(), ZOHOCreator.INSTANCE.getCurrentView().getAppLinkName(), intent.getStringExtra("LINKED_VIEW_LINK_NAME"), true, zcRecordValue.getField().getFieldName(), null, null);
            }
          }
        }
      }
      String downloadDir;
      // The relative path is appended as is, with no separator added, to either the app's files
      // dir or the external storage root.
      if (isInternalDownloadFlow) {
        downloadDir = context.getFilesDir().getPath() + internalDownloadPath;
      } else {
        downloadDir = Environment.getExternalStorageDirectory().getAbsolutePath() + finalDownloadLoc;
      }
      FileDownloader downloader = new FileDownloader(downloadUrl, downloadDir, fileName);
      downloader.setFileDownloadStatusListener(new FileDownloader.FileDownloadStatusListener()
      {
        public void onDownloadComplete()
        {
          ZCViewUtil.downloaderRunningThreads.remove(MediaFieldClickListener.this.downloadFileId);
          // Holders are reused while scrolling, so the row is updated only while an activity
          // exists and the holder still shows this download.
          if ((ZCBaseUtil.getActivity() != null) && (MediaFieldClickListener.this.downloadFileId.equals(MediaFieldClickListener.this.mHolder.getDownloadFileId()))) {
            ZCBaseUtil.getActivity().runOnUiThread(new Runnable()
            {
              public void run()
              {
                MediaFieldClickListener.this.mediaFieldLine1.setText(MediaFieldClickListener.this.playOrOpen);
                MediaFieldClickListener.this.mHolder.showDetailsLayout();
                MediaFieldClickListener.this.mediaFieldLine2.setVisibility(View.VISIBLE);
                // Audio and video show their duration on the second line, or hide that line when
                // no duration can be read; other files show their display name.
                if ((MediaFieldClickListener.this.type == ZCFieldType.AUDIO) || (MediaFieldClickListener.this.type == ZCFieldType.VIDEO))
                {
                  String fileDuration = ZCViewUtil.getFileDuration(MediaFieldClickListener.this.finalFile.getPath(), MediaFieldClickListener.this.type);
                  if ((fileDuration != null) && (!fileDuration.isEmpty())) {
                    MediaFieldClickListener.this.mediaFieldLine2.setText(fileDuration);
                  } else {
                    MediaFieldClickListener.this.mediaFieldLine2.setVisibility(View.GONE);
                  }
                  // If the helper allows it for this record, the downloaded file is opened right
                  // away by performing the container's click.
                  if ((MediaFieldClickListener.this.onPostFileDownloadActionsHelper != null) && (MediaFieldClickListener.this.onPostFileDownloadActionsHelper.canExecuteOpenActionForMediaFileOnDownloadCompletion(MediaFieldClickListener.this.recId))) {
                    MediaFieldClickListener.this.mHolder.container.callOnClick();
                  }
                }
                else
                {
                  MediaFieldClickListener.this.mediaFieldLine2.setText(MediaFieldClickListener.this.fileDisplayName);
                }
              }
            });
          }
        }
        
        public void onError(int errorCode, String errorMessage)
        {
          // The partial file is removed, since an existing file makes the next tap try to open it
          // instead of downloading.
          if (MediaFieldClickListener.this.finalFile.exists()) {
            MediaFieldClickListener.this.finalFile.delete();
          }
          if ((ZCBaseUtil.getActivity() != null) && (MediaFieldClickListener.this.downloadFileId.equals(MediaFieldClickListener.this.mHolder.getDownloadFileId()))) {
            ZCBaseUtil.getActivity().runOnUiThread(new Runnable()
            {
              public void run()
              {
                MediaFieldClickListener.this.mHolder.showDetailsLayout();
              }
            });
          }
          // The entry is cleared after the UI update is posted, so a new tap can retry.
          ZCViewUtil.downloaderRunningThreads.remove(MediaFieldClickListener.this.downloadFileId);
        }
      });
      // The progress bar stays until one of the listener methods restores the details row.
      mHolder.showProgressBar();
      // Marks the download as running before it starts, so further taps return early until it
      // completes or fails, and a listener that runs at once still clears it.
      ZCViewUtil.downloaderRunningThreads.add(downloadFileId);
      downloader.startDownload();
    }
  }
}
