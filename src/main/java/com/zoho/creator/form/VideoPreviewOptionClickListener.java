/*
 * Carries out the option picked in the video preview dialog: it either opens the compressed file
 * in an external video player or clears the video from the field. The choice is found by comparing
 * the row's label with the localized play and remove strings, and the dialog is dismissed whatever
 * was picked. It reaches the fragment, the record value and the file through the
 * VideoPreviewClickListener and CompressedVideoAttacher that created it.
 */
package com.zoho.creator.form;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.zoho.creator.uibase.ZCBaseUtil;

class VideoPreviewOptionClickListener
  implements AdapterView.OnItemClickListener
{
  final VideoPreviewClickListener clickListener;
  final AlertDialog alertDialog;

  VideoPreviewOptionClickListener(VideoPreviewClickListener clickListener, AlertDialog alertDialog)
  {
    this.clickListener = clickListener;
    this.alertDialog = alertDialog;
  }
  
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // Only rows from an AlertDialogListviewAdapter are read; with any other adapter the click just
    // closes the dialog.
    if ((parent.getAdapter() != null) && ((parent.getAdapter() instanceof AlertDialogListviewAdapter)))
    {
      String selectedValue = ((AlertDialogListviewAdapter)parent.getAdapter()).getItem(position).getValue();
      if (selectedValue.equals(this.clickListener.runnable.listener.fragment.getActivity().getResources().getString(R.string.form_label_playvideo)))
      {
        Intent intent = new Intent("android.intent.action.VIEW");
        // The flag grants the viewer read access to the content URI; without it an external player
        // cannot open the file.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The content URI uses the authority packageName + ".provider", which must match a
        // FileProvider the app declares, and points at completedFile, the file the compression
        // produced.
        Uri videoUri = FileProvider.getUriForFile(this.clickListener.runnable.listener.fragment.getActivity(), this.clickListener.runnable.listener.fragment.getActivity().getPackageName() + ".provider", this.clickListener.runnable.completedFile);
        intent.setDataAndType(videoUri, "video/*");
        // When no installed app can handle the VIEW intent, a message is shown instead of calling
        // startActivity, which would throw ActivityNotFoundException.
        if (this.clickListener.runnable.listener.fragment.mActivity.getPackageManager().queryIntentActivities(intent, 0).size() <= 0) {
          ZCBaseUtil.showAlertDialog(this.clickListener.runnable.listener.fragment.mActivity, this.clickListener.runnable.listener.fragment.mActivity.getResources().getString(R.string.form_message_noactionstoperform), "");
        } else {
          this.clickListener.runnable.listener.fragment.startActivity(intent);
        }
      }
      else if (selectedValue.equals(this.clickListener.runnable.listener.fragment.getActivity().getResources().getString(R.string.form_label_removevideo)))
      {
        // Both layouts come from fieldLayoutFinal, the layout passed in when compression was set
        // up, not the one CompressedVideoAttacher looked up.
        RelativeLayout previewLayout = (RelativeLayout)this.clickListener.runnable.listener.fieldLayoutFinal.findViewById(R.id.previewLayoutAfterSelect);
        RelativeLayout beforeSelectLayout = (RelativeLayout)this.clickListener.runnable.listener.fieldLayoutFinal.findViewById(R.id.fieldValueBeforeSelect);
        previewLayout.setVisibility(View.GONE);
        beforeSelectLayout.setVisibility(View.VISIBLE);
        this.clickListener.runnable.listener.fragment.checkAndCallOnUserInput(this.clickListener.runnable.videoFieldRecordValue.getField());
        // The file at the record's stored path is deleted before that path is cleared; afterwards
        // the record holds an empty path, value and file value while fileSelected stays true.
        ZCFormUtil.deleteFileFromPath(this.clickListener.runnable.videoFieldRecordValue.getFilePath());
        this.clickListener.runnable.videoFieldRecordValue.setFileName(null);
        this.clickListener.runnable.videoFieldRecordValue.setFileSelected(true);
        this.clickListener.runnable.videoFieldRecordValue.setFilePath("");
        this.clickListener.runnable.videoFieldRecordValue.setOrgFilePath("");
        this.clickListener.runnable.videoFieldRecordValue.setFileValue(null);
        this.clickListener.runnable.videoFieldRecordValue.setValue("");
      }
    }
    this.alertDialog.dismiss();
  }
}
