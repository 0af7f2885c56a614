package com.zoho.creator.form;

import android.widget.LinearLayout;

import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;

import java.io.File;

/**
 * Callback for one queued video compression. It keeps the field, its layout and the target file
 * for when compression ends.
 */
class VideoCompressionCallback
  implements VideoCompressionManager.VideoCompressionListerLocal
{
  final FormFragment fragment;
  final String fileNameWithExtension;
  final ZCField fieldObject;
  final VideoCompressionManager videCompressionManager;
  final LinearLayout fieldLayoutFinal;
  final File resultFile;

  VideoCompressionCallback(FormFragment paramFormFragment, String paramString, ZCField paramZCField, VideoCompressionManager paramVideoCompressionManager, LinearLayout paramLinearLayout, File paramFile)
  {
    this.fragment = paramFormFragment;
    this.fileNameWithExtension = paramString;
    this.fieldObject = paramZCField;
    this.videCompressionManager = paramVideoCompressionManager;
    this.fieldLayoutFinal = paramLinearLayout;
    this.resultFile = paramFile;
  }
  
  public void onCompressionComplete(boolean paramBoolean, File paramFile, ZCRecordValue paramZCRecordValue)
  {
    if (paramZCRecordValue.getField().isSubformField()) {
      paramZCRecordValue.setVideoCompressionRunning(false);
    }
    // The head of the shared static queue is taken to be the job that just finished. It is removed
    // whatever the flag says, and the queue must not be empty here.
    FormFragment.videoQueue.remove(0);
    // The file is attached only when the flag is false; otherwise the record value is left as it
    // was.
    if (!paramBoolean)
    {
      // Without an attached activity the UI cannot be updated, so only the record value is filled
      if (this.fragment.getActivity() == null)
      {
        paramZCRecordValue.setFileSelected(true);
        paramZCRecordValue.setFileName(this.fileNameWithExtension);
        paramZCRecordValue.setFilePath(paramFile.getPath());
      }
      else
      {
        this.fragment.getActivity().runOnUiThread(new CompressedVideoAttacher(this, paramZCRecordValue, paramFile));
      }
    }
    // Starts the next queued job unless it is already running. If nothing is waiting, the running
    // flag is cleared.
    if ((FormFragment.videoQueue.size() > 0) && (!((VideoCompressionManager)FormFragment.videoQueue.get(0)).isCompressionRunning())) {
      ((VideoCompressionManager)FormFragment.videoQueue.get(0)).initCompression();
    } else if (FormFragment.videoQueue.size() == 0) {
      this.fragment.isVideoCompressionRunning = false;
    }
  }
  
  public void onCompressionStart(ZCRecordValue paramZCRecordValue)
  {
    if (paramZCRecordValue.getField().isSubformField()) {
      paramZCRecordValue.setVideoCompressionRunning(true);
    }
    // The fragment flag is set for every field; the per-record flag only for subform fields.
    this.fragment.isVideoCompressionRunning = true;
  }
}
