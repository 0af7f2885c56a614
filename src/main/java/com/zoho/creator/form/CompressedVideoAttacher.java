/*
 * Runs on the UI thread once a video has finished compressing, to show the result in its form
 * field and pass the file on for upload. VideoCompressionCallback builds it, and it reads that
 * callback's fragment, compression manager, file name and result file. It first finds the field's
 * layout, either inside the subform entry that owns the record or in the form's main field list.
 * Then it swaps the progress bar for the play icon and wires the preview to
 * VideoPreviewClickListener. The record value is filled in even when no layout is found.
 */
package com.zoho.creator.form;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.uibase.ProximaNovaTextView;

import java.io.File;

class CompressedVideoAttacher
  implements Runnable
{
  final VideoCompressionCallback listener;
  final ZCRecordValue videoFieldRecordValue;
  final File completedFile;

  CompressedVideoAttacher(VideoCompressionCallback listener, ZCRecordValue videoFieldRecordValue, File completedFile)
  {
    this.listener = listener;
    this.videoFieldRecordValue = videoFieldRecordValue;
    this.completedFile = completedFile;
  }
  
  public void run()
  {
    LinearLayout fieldLayout = null;
    // Only auto-saved subform fields are looked up per entry; a subform field without auto-save
    // takes the else branch and is searched for in the main field list.
    if ((this.listener.fieldObject.isSubformField()) && (this.listener.fragment.baseSubFormField.isAutoSaveEnabled()))
    {
      ZCRecord subformRecord = this.listener.videCompressionManager.getSubformRecord();
      // The entry view is found by position: the record's index in getSubFormEntries() is used as
      // the child index in containerSubformEntries, so the two must stay in the same order. An
      // index of -1 leaves fieldLayout null.
      int i = this.listener.fragment.baseSubFormField.getSubFormEntries().indexOf(subformRecord);
      if (i >= 0)
      {
        LinearLayout entryLayout = (LinearLayout)this.listener.fragment.containerSubformEntries.getChildAt(i);
        LinearLayout subFormFieldsLayout = (LinearLayout)entryLayout.findViewById(R.id.subFormFieldsLinearLayout);
        // A collapsed entry has no visible fields, so the view update is skipped and only the
        // record value below is changed.
        if (subFormFieldsLayout.getVisibility() == View.VISIBLE) {
          fieldLayout = (LinearLayout)subFormFieldsLayout.findViewWithTag(this.videoFieldRecordValue.getField().getFieldName());
        } else {
          fieldLayout = null;
        }
      }
    }
    else
    {
      fieldLayout = (LinearLayout)this.listener.fragment.fieldsLinearLayout.findViewWithTag(this.videoFieldRecordValue.getField().getFieldName());
    }
    if (fieldLayout != null)
    {
      ProgressBar progressBar = (ProgressBar)fieldLayout.findViewById(R.id.progressBarImageViewAfterImageUpload);
      ProximaNovaTextView playIconTextView = (ProximaNovaTextView)fieldLayout.findViewById(R.id.playIconImageView);
      ImageView previewImageView = (ImageView)fieldLayout.findViewById(R.id.previewImageView);
      progressBar.setVisibility(View.GONE);
      playIconTextView.setVisibility(View.VISIBLE);
      previewImageView.clearAnimation();
      // A later tap on the preview opens the play/remove dialog, which keeps this runnable so it
      // can reach the record value and the compressed file.
      previewImageView.setOnClickListener(new VideoPreviewClickListener(this));
    }
    this.videoFieldRecordValue.setFileSelected(true);
    this.videoFieldRecordValue.setFileName(this.listener.fileNameWithExtension);
    // The path comes from the callback's resultFile, not from completedFile; completedFile is what
    // the play option later opens.
    this.videoFieldRecordValue.setFilePath(this.listener.resultFile.getPath());
    this.listener.fragment.checkAndDoUploadFile(this.videoFieldRecordValue.getField(), this.videoFieldRecordValue);
    // onCompressionComplete starts the next queued job or clears the running flag itself. The
    // head's running flag is cleared as soon as initCompression returns, so starting it here too
    // would compress the same video twice.
  }
}
