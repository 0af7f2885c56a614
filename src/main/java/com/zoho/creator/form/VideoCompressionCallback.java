/*
 * Receives the start and finish events of one queued video compression and keeps the busy flags
 * and the shared FormFragment.videoQueue in step. On finish it drops the queue head and hands an
 * uninterrupted result to CompressedVideoAttacher on the UI thread. Then it starts the next queued
 * job or, once the queue is empty, marks the fragment idle.
 */
package com.zoho.creator.form;

import android.widget.LinearLayout;

import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;

import java.io.File;

class VideoCompressionCallback
  implements VideoCompressionManager.VideoCompressionListerLocal
{
  final FormFragment fragment;
  final String fileNameWithExtension;
  final ZCField fieldObject;
  final VideoCompressionManager videCompressionManager;
  final LinearLayout fieldLayoutFinal;
  final File resultFile;

  VideoCompressionCallback(FormFragment fragment, String fileNameWithExtension, ZCField fieldObject, VideoCompressionManager videCompressionManager, LinearLayout fieldLayoutFinal, File resultFile)
  {
    this.fragment = fragment;
    this.fileNameWithExtension = fileNameWithExtension;
    this.fieldObject = fieldObject;
    this.videCompressionManager = videCompressionManager;
    this.fieldLayoutFinal = fieldLayoutFinal;
    this.resultFile = resultFile;
  }
  
  public void onCompressionComplete(boolean isInterrupted, File compressedFile, ZCRecordValue recordValue)
  {
    if (recordValue.getField().isSubformField()) {
      // Only subform fields carry a per-record running flag; other fields rely on the
      // fragment-wide flag alone.
      recordValue.setVideoCompressionRunning(false);
    }
    // The finished job must be at index 0, since the head is dropped without checking which job it
    // is.
    FormFragment.videoQueue.remove(0);
    // An interrupted compression still advances the queue but leaves the record value untouched.
    if (!isInterrupted)
    {
      // Without an attached activity the UI cannot be updated, so only the record value is filled
      if (this.fragment.getActivity() == null)
      {
        recordValue.setFileSelected(true);
        recordValue.setFileName(this.fileNameWithExtension);
        recordValue.setFilePath(compressedFile.getPath());
      }
      else
      {
        this.fragment.getActivity().runOnUiThread(new CompressedVideoAttacher(this, recordValue, compressedFile));
      }
    }
    // If the new head is already running, nothing is started and the fragment flag stays set.
    if ((FormFragment.videoQueue.size() > 0) && (!FormFragment.videoQueue.get(0).isCompressionRunning())) {
      FormFragment.videoQueue.get(0).initCompression();
    } else if (FormFragment.videoQueue.size() == 0) {
      this.fragment.isVideoCompressionRunning = false;
    }
  }
  
  public void onCompressionStart(ZCRecordValue recordValue)
  {
    if (recordValue.getField().isSubformField()) {
      recordValue.setVideoCompressionRunning(true);
    }
    this.fragment.isVideoCompressionRunning = true;
  }
}
