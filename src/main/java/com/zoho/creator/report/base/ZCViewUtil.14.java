package com.zoho.creator.report.base;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.zoho.creator.a.interfaces.AppPermissionRequestCallback;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCDatablock;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCFragment;
import java.io.File;
import java.util.List;

/**
 * Static helpers that bind a report record's media and file field values into reusable row views.
 */
public class ZCViewUtil {

    /**
     * Shared set of in-progress download keys. Each key is field name + record id + link name, the
     * same string built as downloadId below. It must be non-null before any non-image media entry
     * is bound.
     */
    static List<String> downloaderRunningThreads;

    /**
     * Binds one view per link in the display value, reusing the holder's existing children by
     * index. Does nothing for a null record or value, or when the view is not a ViewGroup.
     */
    public static void setRecordValuesForMediaField(Context context, View view, ZCReport report, ZCDatablock dataBlock, ZCRecord rec, final ZCRecordValue recVal, final ZCFragment fragmentToReloadAlongDownload, DetailViewFragment detailViewFragment, OnPostSummaryFileDownloadActionsHelper helper) {
        if (rec == null || recVal == null) {
            return;
        } else if ((view instanceof ViewGroup)) {

            // An empty value hides the whole holder, including any rows left from an earlier bind.
            if (TextUtils.isEmpty(recVal.getDisplayValue())) {
                view.setVisibility(View.GONE);
                return;
            } else {
                view.setVisibility(View.VISIBLE);
            }

            final ZCFieldType fieldType = recVal.getField().getType();
            ViewGroup holder = (ViewGroup) view;

            // Each ", "-separated entry is one file link, and entry i binds to holder child i.
            String linkNames[] = recVal.getDisplayValue().split(", ");
            int i = 0;
            final long recordId = rec.getRecordId();
            // An explicitly passed helper takes priority. The detail fragment's helper is only a
            // fallback.
            if (helper == null && detailViewFragment != null) {
                helper = detailViewFragment.getOnPostFileDownloadActionsHelper();
            }


            for (i = 0; i < linkNames.length; i++) {
                String linkName = linkNames[i];

                // For "x/123_report.pdf" this gives ext "pdf", downloadedFileId "123_report.pdf"
                // and originalFileId "report.pdf". With no "." or "_", lastIndexOf/indexOf return
                // -1, so the whole string is kept.
                String ext = linkName.substring(linkName.lastIndexOf(".") + 1);
                final String downloadedFileId = linkName.substring(linkName.lastIndexOf("/") + 1);
                final String originalFileId = downloadedFileId.substring(downloadedFileId.indexOf("_") + 1);

                // Child views are created only when missing, so rebinding a recycled holder does
                // not add rows.
                View layout = holder.getChildAt(i);

                if (layout == null) {
                    layout = getViewForMediaField(context, fieldType);

                    ViewGroup.MarginLayoutParams layoutParams = null;
                    if (holder instanceof LinearLayout) {
                        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    } else {
                        layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }

                    layoutParams.topMargin = ZCBaseUtil.dp2px(10, context);
                    layout.setLayoutParams(layoutParams);
                    holder.addView(layout);
                }

                layout.setVisibility(View.VISIBLE);

                // && binds tighter than ||. This runs for image/signature fields with an image
                // holder tag, or for file-upload fields with a supported image extension and a
                // file-upload holder tag.
                if ((fieldType == ZCFieldType.IMAGE ||
                        (fieldType == ZCFieldType.SIGNATURE)) &&
                        (layout.getTag(R.id.holder_id) instanceof RelatedViewDownloaderTask.ImageFieldViewHolder)
                        || (ext != null &&
                        ZCBaseUtil.supportedImageFormats.contains(ext) &&
                        fieldType == ZCFieldType.FILE_UPLOAD &&
                        (layout.getTag(R.id.holder_id) instanceof RelatedViewDownloaderTask.FileUploadViewHolder))) {
                    RelatedViewDownloaderTask.ImageFieldViewHolder imageFieldViewHolder = null;
                    if (layout.getTag(R.id.holder_id) instanceof RelatedViewDownloaderTask.ImageFieldViewHolder) {
                        imageFieldViewHolder = (RelatedViewDownloaderTask.ImageFieldViewHolder) layout.getTag(R.id.holder_id);
                    } else if (layout.getTag(R.id.holder_id) instanceof RelatedViewDownloaderTask.FileUploadViewHolder) {
                        RelatedViewDownloaderTask.FileUploadViewHolder fileUploadViewHolder = (RelatedViewDownloaderTask.FileUploadViewHolder) layout.getTag(R.id.holder_id);
                        fileUploadViewHolder.showImageView();
                        imageFieldViewHolder = fileUploadViewHolder.getImageFieldViewHolder();

                    }
                    if (imageFieldViewHolder != null) {
                        if (TextUtils.isEmpty(linkName)) {
                            imageFieldViewHolder.hideView();
                        } else {
                            imageFieldViewHolder.showView();
                            String fileUploadKey = linkName;
                            Bitmap bmp = getBitmapForFileUpload(context, fileUploadKey, fragmentToReloadAlongDownload);
                            if (bmp != null) {
                                imageFieldViewHolder.imageView.setImageBitmap(bmp);
                                imageFieldViewHolder.showImageView();
                            } else {
                                MCImageDownloaderTask.MCImageDownloaderTaskHolder mcDownloadHolder;
                                // The related-block holder is built only for block type 2 with
                                // both report and block present. Otherwise the download runs with
                                // a null holder.
                                if (dataBlock != null && report != null && dataBlock.getBlockType() == 2) {
                                    mcDownloadHolder = new MCImageDownloaderTask.MCImageDownloaderTaskHolder();
                                    mcDownloadHolder.viewIDOfRelatedDataBlock = dataBlock.getViewID();
                                    mcDownloadHolder.imageFieldNameInRelatedDatablock = report.getBaseFormLinkName() + "." + recVal.getField().getFieldName();
                                } else {
                                    mcDownloadHolder = null;
                                }
                                // The entry index i is passed along so the loader can tell entries
                                // of the same value apart.
                                loadBitmapFromSpriteIfAvailable(null, context, fragmentToReloadAlongDownload, detailViewFragment, linkName, imageFieldViewHolder.imageView, recordId, recVal, imageFieldViewHolder.progressContainer, null, null, mcDownloadHolder, dataBlock != null ? dataBlock.getIdentifier() : "", i);
                            }
                        }
                    }
                } else {
                    RelatedViewDownloaderTask.MediaFieldViewHolder mediaFieldViewHolder = null;
                    if (fieldType == ZCFieldType.FILE_UPLOAD && (layout.getTag(R.id.holder_id) instanceof RelatedViewDownloaderTask.FileUploadViewHolder)) {
                        RelatedViewDownloaderTask.FileUploadViewHolder fileUploadViewHolder = (RelatedViewDownloaderTask.FileUploadViewHolder) layout.getTag(R.id.holder_id);

                        if (TextUtils.isEmpty(linkName)) {
                            fileUploadViewHolder.hideView();
                            // Skips binding for an empty entry. The for loop still advances i, so
                            // the trailing-hide loop starts after it.
                            continue;
                        } else {
                            mediaFieldViewHolder = fileUploadViewHolder.getMediaFieldViewHolder();
                            fileUploadViewHolder.showFileUploadView();
                        }
                    } else if ((layout.getTag(R.id.holder_id) instanceof RelatedViewDownloaderTask.MediaFieldViewHolder)) {
                        mediaFieldViewHolder = (RelatedViewDownloaderTask.MediaFieldViewHolder) layout.getTag(R.id.holder_id);
                    }
                    if (mediaFieldViewHolder != null) {
                        TextView fileIcon = mediaFieldViewHolder.fileIcon;
                        ProximaNovaTextView mediaFieldLine1 = mediaFieldViewHolder.mediaFieldLine1;
                        ProximaNovaTextView mediaFieldLine2 = mediaFieldViewHolder.mediaFieldLine2;

                        // This is the default location; the video and audio branches below replace
                        // it with their own paths.
                        String downloadLocation = ZCBaseUtil.getFileDownloadLocation(context);
                        boolean isDownloadButtonVisible = isMediaDownloadableForField(recVal);
                        if (TextUtils.isEmpty(linkName)) {
                            mediaFieldViewHolder.hideView();
                        } else {
                            mediaFieldViewHolder.showView();
                        }
                        String internalStorageDownloadLocation = null;
                        if (fieldType == ZCFieldType.VIDEO) {
                            fileIcon.setText(R.string.icon_summary_video_field);
                            downloadLocation = ZCBaseUtil.getVideoFieldDownloadLocation(context);
                            internalStorageDownloadLocation = ZCBaseUtil.getInternalStorageVideoPathForReport(context);
                        } else if (fieldType == ZCFieldType.AUDIO) {
                            fileIcon.setText(R.string.icon_summary_mp3_field);
                            downloadLocation = ZCBaseUtil.getAudioFileDownloadLocation(context);
                            internalStorageDownloadLocation = ZCBaseUtil.getInternalStorageAudioPathForReport(context);
                        } else {
                            fileIcon.setText(getFileTypeIconSummaryNew(ext, context));
                        }
                        fileIcon.setTextColor(ZCBaseUtil.getThemeColor(ZCBaseUtil.getActivity()));
                        mediaFieldLine1.setTextColor(ZCBaseUtil.getThemeColor(ZCBaseUtil.getActivity()));
                        boolean isInternalStorageFile = false;
                        String actionName = ZCBaseUtil.getActivity().getResources().getString(R.string.ui_label_open);
                        if ((fieldType == ZCFieldType.VIDEO) || (fieldType == ZCFieldType.AUDIO) || (isMediaField(ext))) {
                            actionName = ZCBaseUtil.getActivity().getResources().getString(R.string.ui_label_play);
                        }
                        // Lookup order is external storage first. Video/audio then fall back to
                        // internal storage. If a download is offered and the internal file is also
                        // missing, the path reverts to external so a new download goes there.
                        // Otherwise the file is treated as internal even if absent.
                        File downloadedFile = new File(Environment.getExternalStorageDirectory(), downloadLocation + downloadedFileId);
                        // Video and audio files may live in internal storage instead of the external download location
                        if (!downloadedFile.exists() && (fieldType == ZCFieldType.VIDEO || fieldType == ZCFieldType.AUDIO)) {
                            downloadedFile = new File(context.getFilesDir(), internalStorageDownloadLocation + downloadedFileId);
                            if (isDownloadButtonVisible && !downloadedFile.exists()) {
                                downloadedFile = new File(Environment.getExternalStorageDirectory(), downloadLocation + downloadedFileId);
                            } else {
                                isInternalStorageFile = true;
                            }
                        }
                        // A running download wins over an existing file, so a partly written file
                        // is never offered for open or play.
                        if (downloadedFile.exists() && !downloaderRunningThreads.contains(recVal.getField().getFieldName() + recordId + linkName)) {
                            mediaFieldLine1.setText(actionName);
                            if (fieldType == ZCFieldType.AUDIO || fieldType == ZCFieldType.VIDEO) {
                                final String fileDuration = getFileDuration(downloadedFile.getPath(), fieldType);
                                if (fileDuration != null && !fileDuration.isEmpty()) {
                                    mediaFieldLine2.setText(fileDuration);
                                } else {
                                    mediaFieldLine2.setVisibility(View.GONE);
                                }
                            } else {
                                mediaFieldLine2.setText(originalFileId);
                            }
                        } else if (downloaderRunningThreads.contains(recVal.getField().getFieldName() + recordId + linkName)) {
                            mediaFieldViewHolder.showProgressBar();
                        } else {
                            if (isDownloadButtonVisible) {
                                String downloadText = ZCBaseUtil.getActivity().getResources().getString(R.string.ui_label_download);
                                mediaFieldLine1.setText(downloadText);
                            } else {
                                mediaFieldLine1.setText(actionName);
                            }
                            // Sizes under 100 are shown as whole KB; larger ones are scaled by
                            // 0.001 into MB (2500 -> "2.50 MB", 150 -> "0.15 MB"). String.format
                            // uses the default locale, so the decimal separator can vary.
                            if (recVal.getSize() != 0) {
                                if (recVal.getSize() < 100) {
                                    int size = (int) recVal.getSize();
                                    mediaFieldLine2.setText(size + " KB");
                                } else {
                                    mediaFieldLine2.setText(String.format("%.2f", recVal.getSize() * 0.001) + " MB");
                                }
                            } else {
                                // A zero size hides the second line rather than showing "0 KB".
                                mediaFieldLine2.setText("");
                                mediaFieldLine2.setVisibility(View.GONE);
                            }
                        }


                        // Must match the key format checked in downloaderRunningThreads above, or
                        // progress state is lost on rebind.
                        final String downloadId = recVal.getField().getFieldName() + recordId + linkName;
                        mediaFieldViewHolder.setDownloadId(downloadId);
                        final RelatedViewDownloaderTask.MediaFieldViewHolder mHolder = mediaFieldViewHolder;
                        // After permission is granted, the row's click is replayed so the
                        // interrupted action continues without a second tap.
                        final AppPermissionRequestCallback permissionRequestCallback = new AppPermissionRequestCallback() {
                            @Override
                            public void onPermissionGranted() {
                                mHolder.container.callOnClick();
                            }

                            @Override
                            public void onPermissionRequestDenied() {

                            }
                        };
                        final ZCDatablock finalDataBlock = dataBlock;

                        OnPostSummaryFileDownloadActionsHelper finalHelper = helper;
                        mediaFieldViewHolder.container.setOnClickListener(new ZCViewUtil$71(downloadedFile, recVal, recordId, linkName, isInternalStorageFile, context, fieldType, mHolder, permissionRequestCallback, finalDataBlock, downloadedFileId, detailViewFragment, fragmentToReloadAlongDownload, internalStorageDownloadLocation, downloadLocation, downloadId, mediaFieldLine1, actionName, mediaFieldLine2, finalHelper, originalFileId));
                    }
                }
            }
            // After the loop i equals linkNames.length. Children beyond it are left from a
            // previous bind with more files and are hidden, not removed, so they can be reused.
            for (int j = i; j < holder.getChildCount(); j++) {
                if (holder.getChildAt(j) != null) {
                    holder.getChildAt(j).setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Decides, per record id, whether the open action should run automatically once a media file
     * finishes downloading.
     */
    public interface OnPostSummaryFileDownloadActionsHelper {
        boolean canExecuteOpenActionForMediaFileOnDownloadCompletion(long recId);
    }
}
