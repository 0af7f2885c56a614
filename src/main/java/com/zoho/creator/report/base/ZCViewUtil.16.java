package com.zoho.creator.report.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Environment;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import com.zoho.creator.a.interfaces.AppPermissionRequestCallback;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCDatablock;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCFragment;
import com.zoho.creator.uibase.interfaces.report.ZCViewInterface;
import com.zoho.creator.zml.android.util.PrintCallback;
import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class ZCViewUtil {

    private static boolean isPageNumberShown;
    static List<String> downloaderRunningThreads;

    /**
     * Lets the caller decide, per record, whether a file may be opened once it is available.
     */
    public interface OnPostSummaryFileDownloadActionsHelper {
        boolean canExecuteOpenActionForMediaFileOnDownloadCompletion(long recordId);
    }

    /**
     * Builds one vertical layout for a file, image, audio, video or signature value. Images come
     * first from the local cache, then online through the sprite loader, or offline through
     * MCImageDownloaderTask. Other files get an open, play or download row. context must be an
     * Activity, and a ZCBaseActivity when a file is opened.
     */
    public static View getViewForMediaField(final Context context,final ZCFragment containerFrag, final DetailViewFragment detailViewFrag,
                                            final ZCRecordValue zcRecordValue, final RelativeLayout datablockLayout, final long recId,
                                            boolean isOfflineFlow, MCImageDownloaderTask.MCImageDownloaderTaskHolder bitmapHolder,
                                            final OnPostSummaryFileDownloadActionsHelper onPostSummaryFileDownloadActionsHelper, ZCDatablock zcDatablock) {
        // An empty value still returns an empty full-size layout, so callers can always add the
        // result.
        if (zcRecordValue.getValue().length() > 0) {
            LayoutInflater inflater = (LayoutInflater) (ZCBaseUtil.getActivity()).getLayoutInflater();
            final float scaleValue = (ZCBaseUtil.getActivity()).getResources().getDisplayMetrics().density;

            final LinearLayout valueLayout = new LinearLayout((Activity) context);
            FrameLayout.LayoutParams valueLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            valueLayout.setLayoutParams(valueLayoutParams);
            valueLayout.setOrientation(LinearLayout.VERTICAL);
            final ZCFieldType fieldType = zcRecordValue.getField().getType();
            // Several files in one value are separated by ", ". Each part is handled on its own,
            // with its index passed as IMAGE_POS_IN_FIELD.
            String[] imageUrls = zcRecordValue.getDisplayValue().split(", ");
            for (int i = 0; i < imageUrls.length; i++) {
                final String path = imageUrls[i];
                // With "a/b/123_report.pdf" this gives extension "pdf", fileNameWithId
                // "123_report.pdf" and fileName "report.pdf". With no '.', '/' or '_', the whole
                // string is kept at that step.
                final String fileExtension = path.substring(path.lastIndexOf(".") + 1);
                final String fileNameWithId = path.substring(path.lastIndexOf("/") + 1);
                final String fileName = fileNameWithId.substring(fileNameWithId.indexOf("_") + 1);
                // IMAGE fields always take the image path. Other types take it only when the
                // extension matches a supported image format.
                if (zcRecordValue.getField().getType().equals(ZCFieldType.IMAGE) || (fileExtension != null && ZCBaseUtil.supportedImageFormats.contains(fileExtension))) {
                    if (path.length() > 0) {
                        final LinearLayout imageValueLayout = new LinearLayout((Activity) context);
                        FrameLayout.LayoutParams imageValueLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                        imageValueLayout.setLayoutParams(imageValueLayoutParams);

                        View view = inflater.inflate(R.layout.summary_image_download_progressbar_layout, null);
                        RelativeLayout imageDownloadProgressbarLayout = view.findViewById(R.id.progressBarLayout);

                        final ImageView imageView = new ImageView(ZCBaseUtil.getActivity(), null);
                        imageView.setAdjustViewBounds(true);

                        Bitmap bitmap = getBitmapForFileUpload(context, path, containerFrag);
                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                            final int finalI = i;
                            final ZCFieldType finalFieldType = fieldType;
                            imageView.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    // The declared type makes this instanceof false only when
                                    // detailViewFrag is null. Taps therefore act only inside a
                                    // detail view or a table-view fragment, and are ignored
                                    // elsewhere.
                                    if (!(detailViewFrag instanceof DetailViewFragment)) {
                                        if (!(containerFrag instanceof ZCViewInterface) || !((ZCViewInterface) containerFrag).isTableViewFragment()) {
                                            return;
                                        }
                                    }
                                    Intent intent = new Intent(context,
                                            SummaryImagePreviewActivity.class);
                                    intent.putExtra("BITMAP_KEY", path);
                                    intent.putExtra("SUMMARY_CURRENT_RECORD_ID", recId);
                                    intent.putExtra("IS_OFFLINE_FLOW", false);
                                    intent.putExtra("SUMMARY_FIELD_TO_SHOW", zcRecordValue.getField().getFieldName());
                                    intent.putExtra("IMAGE_POS_IN_FIELD", finalI);
                                    if (finalFieldType.equals(ZCFieldType.SIGNATURE)) {
                                        intent.putExtra("IS_SIGNATURE", true);
                                    }
                                    (context).startActivity(intent);
                                }
                            });

                        } else {
                            if (!isOfflineFlow) {
                                String key = zcDatablock.getIdentifier();
                                // Online, the image is loaded into imageView asynchronously, and
                                // the progress layout is shown meanwhile.
                                loadBitmapFromSpriteIfAvailable(null, context, containerFrag, detailViewFrag, path, imageView, recId,
                                        zcRecordValue, imageDownloadProgressbarLayout, null, null, bitmapHolder, key,i);
                                imageValueLayout.addView(imageDownloadProgressbarLayout);
                            } else {
                                // cancelPotentialWork decides whether a new task is started for
                                // this path and view.
                                if (cancelPotentialWork(path, imageView)) {
                                    MCImageDownloaderTask task = new MCImageDownloaderTask(null, context, containerFrag, detailViewFrag);
                                    Bitmap placeHolderBitMap = BitmapFactory.decodeResource((context).getResources(), R.drawable.imagedrawable);
                                    // The placeholder drawable holds a reference to the task,
                                    // tying the running task to this ImageView.
                                    MCRecordListAdapter.AsyncDrawable asyncDrawable = new MCRecordListAdapter.AsyncDrawable(context.getResources(), placeHolderBitMap, task);
                                    imageView.setImageDrawable(asyncDrawable);
                                    if (bitmapHolder != null) {
                                        task.setMCImageDownloaderTaskHolder(bitmapHolder);
                                    }
                                    task.setImageType(1);
                                    task.setRecordValue(zcRecordValue, recId);
                                    try {
                                        // get() waits for the task's result. On interruption or
                                        // failure, bitmap stays null and the placeholder remains.
                                        bitmap = task.execute(true, path).get();
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    } catch (ExecutionException e) {
                                        e.printStackTrace();
                                    }
                                    if (bitmap != null) {
                                        imageView.setImageBitmap(bitmap);
                                    }
                                }
                            }
                        }
                        LinearLayout.LayoutParams imageViewParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        imageValueLayout.addView(imageView, imageViewParam);
                        // Only items after the first get a 10dp top gap. At density 3 that is 30
                        // px.
                        if (valueLayout.getChildCount() > 0) {
                            imageValueLayout.setPadding(0, (int) (scaleValue * 10), 0, 0);
                        }
                        valueLayout.addView(imageValueLayout);
                    }
                } else {
                    if (path.length() > 0) {

                        final View mediaFieldValueLayout = inflater.inflate(R.layout.summary_fileupload_audio_video, null);
                        final ProximaNovaTextView fileIcon = (ProximaNovaTextView) mediaFieldValueLayout.findViewById(R.id.fileIcon);
                        final LinearLayout linearLayout = (LinearLayout) mediaFieldValueLayout.findViewById(R.id.mainLayout1);
                        final LinearLayout mediaFieldDetailsLayout = (LinearLayout) mediaFieldValueLayout.findViewById(R.id.mediaFieldDetailsLayout);
                        final ProximaNovaTextView mediaFieldLine1 = (ProximaNovaTextView) mediaFieldValueLayout.findViewById(R.id.mediaFieldLine1);
                        final ProximaNovaTextView mediaFieldLine2 = (ProximaNovaTextView) mediaFieldValueLayout.findViewById(R.id.mediaFieldLine2);
                        final ProgressBar progressBar = (ProgressBar) mediaFieldValueLayout.findViewById(R.id.progressBarDownloader);
                        String dirToDownloadMediaFile;
                        String dirPathForCheckingMediaFileAvailability = null;
                        // Download and lookup folders depend on the field type. Plain files use
                        // the general download folder and have no internal-storage fallback.
                        if (!isOfflineFlow) {
                            dirToDownloadMediaFile = ZCBaseUtil.getFileDownloadLocation(context);
                            final boolean isMediaFileDownloadRequired = isMediaDownloadableForField(zcRecordValue);
                            if (fieldType == ZCFieldType.VIDEO) {
                                fileIcon.setText(R.string.icon_summary_video_field);
                                dirToDownloadMediaFile = ZCBaseUtil.getVideoFieldDownloadLocation(context);
                                dirPathForCheckingMediaFileAvailability = ZCBaseUtil.getInternalStorageVideoPathForReport(context);
                            } else if (fieldType == ZCFieldType.AUDIO) {
                                fileIcon.setText(R.string.icon_summary_mp3_field);
                                dirToDownloadMediaFile = ZCBaseUtil.getAudioFileDownloadLocation(context);
                                dirPathForCheckingMediaFileAvailability = ZCBaseUtil.getInternalStorageAudioPathForReport(context);
                            } else {
                                fileIcon.setText(getFileTypeIconSummaryNew(fileExtension, context));
                            }
                            fileIcon.setTextColor(ZCBaseUtil.getThemeColor(ZCBaseUtil.getActivity()));
                            mediaFieldLine1.setTextColor(ZCBaseUtil.getThemeColor(ZCBaseUtil.getActivity()));

                            final String openFileString = (ZCBaseUtil.getActivity()).getResources().getString(R.string.ui_label_open);
                            String openFileOrPlay = openFileString;
                            // The label is "Play" for audio or video fields, or for any file whose
                            // extension isMediaField accepts.
                            if ((fieldType == ZCFieldType.VIDEO) || (fieldType == ZCFieldType.AUDIO) || isMediaField(fileExtension)) {
                                openFileOrPlay = (ZCBaseUtil.getActivity()).getResources().getString(R.string.ui_label_play);
                            }


                            final File fileToOpen = new File(Environment.getExternalStorageDirectory(),
                                    dirToDownloadMediaFile + fileNameWithId);
                            final boolean isPlayingVideoFileFromInternalStorage;
                            final File file;
                            // For audio and video, a file missing from the external download
                            // folder is looked for in internal storage. The external path is kept
                            // only when a download is required and no internal copy exists. Every
                            // other field type always uses the external path.
                            if (!fileToOpen.exists() && ((fieldType == ZCFieldType.VIDEO) || (fieldType == ZCFieldType.AUDIO))) {
                                File internalStorageFile = new File((context).getFilesDir(), dirPathForCheckingMediaFileAvailability + fileNameWithId);
                                if (isMediaFileDownloadRequired && !internalStorageFile.exists()) {
                                    file = fileToOpen;
                                    isPlayingVideoFileFromInternalStorage = false;
                                } else {
                                    file = internalStorageFile;
                                    isPlayingVideoFileFromInternalStorage = true;
                                }
                            } else {
                                file = fileToOpen;
                                isPlayingVideoFileFromInternalStorage = false;
                            }
                            // The key fieldName + recId + path marks a download in progress. It
                            // must be built exactly as at 215, 237 and 260, or an active download
                            // would show as a finished file and could be opened half-written.
                            if (file.exists() && !downloaderRunningThreads.contains(zcRecordValue.getField().getFieldName() + recId + path)) {
                                mediaFieldLine1.setText(openFileOrPlay);
                                if ((fieldType == ZCFieldType.AUDIO) || (fieldType == ZCFieldType.VIDEO)) {
                                    String mediaDuration = getFileDuration(file.getPath(), fieldType);
                                    if (mediaDuration != null && !mediaDuration.isEmpty()) {
                                        mediaFieldLine2.setText(mediaDuration);
                                    } else {
                                        mediaFieldLine2.setVisibility(View.GONE);
                                    }
                                } else {
                                    mediaFieldLine2.setText(fileName);
                                }
                            } else {
                                if (downloaderRunningThreads.contains(zcRecordValue.getField().getFieldName() + recId + path)) {
                                    progressBar.setVisibility(View.VISIBLE);
                                    mediaFieldDetailsLayout.setVisibility(View.GONE);
                                } else {
                                    // The label is "Download" only when
                                    // isMediaDownloadableForField says a download is needed.
                                    // Otherwise the missing file is still offered as "Open" or
                                    // "Play".
                                    if (isMediaFileDownloadRequired) {
                                        mediaFieldLine1.setText((ZCBaseUtil.getActivity()).getResources().getString(R.string.ui_label_download));
                                    } else {
                                        mediaFieldLine1.setText(openFileOrPlay);
                                    }
                                    // A size of 0 hides the second line instead of showing "0 KB".
                                    if (zcRecordValue.getSize() != 0) {
                                        // Sizes below 100 are shown as whole KB, with any fraction
                                        // cut off by the int cast. Larger values are scaled by
                                        // 0.001 to MB, so 2500 shows "2.50 MB". The format uses
                                        // the default locale, so the decimal separator may be a
                                        // comma.
                                        if (zcRecordValue.getSize() < 100) {
                                            mediaFieldLine2.setText((int) (zcRecordValue.getSize()) + " KB");
                                        } else {
                                            double sizeInMB = (double) zcRecordValue.getSize() * 0.001;
                                            mediaFieldLine2.setText((String.format("%.2f", sizeInMB)) + " MB");
                                        }
                                    } else {
                                        mediaFieldLine2.setText("");
                                        mediaFieldLine2.setVisibility(View.GONE);
                                    }
                                }
                            }
                            final String fieldNameWithRecIdAndFileName = zcRecordValue.getField().getFieldName() + recId + path;
                            final boolean finalFileAvailable = isPlayingVideoFileFromInternalStorage;
                            AppPermissionRequestCallback appPermissionRequestCallback = new AppPermissionRequestCallback() {
                                @Override
                                public void onPermissionGranted() {
                                    linearLayout.callOnClick();
                                }

                                @Override
                                public void onPermissionRequestDenied() {
                                }
                            };
                            final ZCFragment summaryFragment = containerFrag;
                            linearLayout.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Same gate as the image tap: without a detail fragment, only
                                    // a table-view container lets the tap through.
                                    if (!(detailViewFrag instanceof DetailViewFragment)) {
                                        if (!(summaryFragment instanceof ZCViewInterface) || !((ZCViewInterface) summaryFragment).isTableViewFragment()) {
                                            return;
                                        }
                                    }
                                    // Taps do something only when the chosen file already exists.
                                    // For a missing file this listener does nothing.
                                    if (file.exists()) {
                                        if (downloaderRunningThreads.contains(fieldNameWithRecIdAndFileName)) {
                                            return;
                                        } else {
                                            if (zcRecordValue.getField().getType().equals(ZCFieldType.AUDIO)
                                                    || zcRecordValue.getField().getType().equals(ZCFieldType.VIDEO)) {
                                                // The progress bar shown for audio and video is not
                                                // hidden in this listener.
                                                progressBar.setVisibility(View.VISIBLE);
                                                mediaFieldDetailsLayout.setVisibility(View.INVISIBLE);
                                            }
                                            // The name is matched as PDF when it contains ".pdf"
                                            // or ".PDF" anywhere. Mixed case such as ".Pdf" goes
                                            // to the generic opener.
                                            if (file.getName().contains(".pdf") || file.getName().contains(".PDF")) {
                                                if (Build.VERSION.SDK_INT < 19) {
                                                    Toast.makeText(context, context.getString(R.string.ui_message_do_not_have_permission_to_access), Toast.LENGTH_SHORT).show();
                                                } else {
                                                    // The helper can block opening for this record. Its
                                                    // answer is also passed on to openPDFFile.
                                                    if(onPostSummaryFileDownloadActionsHelper.canExecuteOpenActionForMediaFileOnDownloadCompletion(recId)){
                                                        ZCBaseUtil.openPDFFile((ZCBaseActivity) context, file,
                                                                zcRecordValue.getField().getFieldName(), finalFileAvailable,
                                                                null, null, onPostSummaryFileDownloadActionsHelper.canExecuteOpenActionForMediaFileOnDownloadCompletion(recId));
                                                    }
                                                }
                                            } else {
                                                if(onPostSummaryFileDownloadActionsHelper.canExecuteOpenActionForMediaFileOnDownloadCompletion(recId)){
                                                    ZCBaseUtil.openFile(file, context, (ZCBaseActivity) context, fieldType,
                                                            zcRecordValue.getField().getFieldName(), finalFileAvailable, null, null, true);
                                                }
                                            }
                                        }
                                    }
                                }
                            });
                            LinearLayout.LayoutParams imageViewParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            if (valueLayout.getChildCount() > 0) {
                                mediaFieldValueLayout.setPadding(0, (int) (scaleValue * 10), 0, 0);
                            }
                            valueLayout.addView(mediaFieldValueLayout, imageViewParam);
                        }
                    }
                }
            }
            return valueLayout;
        } else {
            LinearLayout imageLayout = new LinearLayout((Activity) context);
            FrameLayout.LayoutParams valueLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            imageLayout.setLayoutParams(valueLayoutParams);

            return imageLayout;
        }

    }

    /**
     * Builds a clock-style duration. 3,725,000 ms gives 1 hour, 2 minutes and 5 seconds before the
     * millisecond rounding is added. Audio pads minutes to "1:02:05", video does not ("1:2:05").
     * Hours appear only when above zero.
     */
    static String getFileDuration(String path, ZCFieldType zcFieldType) {
        String mediaDuration = "";
        try {
            MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
            metaRetriever.setDataSource(path);
            // extractMetadata can return null. Long.parseLong then throws NumberFormatException,
            // which the catch turns into an empty result. The caller hides the second line in that
            // case.
            long durationInMS = Long.parseLong(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            long durationInSeconds = durationInMS / 1000;
            int milliseconds = (int) (durationInMS % 1000);
            int hours = (int) (durationInSeconds / 3600);
            int minutes = (int) ((durationInSeconds - (hours * 3600)) / 60);
            // The leftover milliseconds are folded into the seconds through
            // ZCBaseUtil.roundOffValueToSecondsFromMilliseconds.
            int seconds = (int) (durationInSeconds - ((hours * 3600) + (minutes * 60))) + ZCBaseUtil.roundOffValueToSecondsFromMilliseconds(milliseconds);
            if (hours > 0) {
                mediaDuration += hours + ":";
            }
            if (minutes > 9) {
                mediaDuration += minutes + ":";
            } else {
                if (zcFieldType == ZCFieldType.AUDIO) {
                    mediaDuration += ("0" + minutes + ":");
                } else {
                    mediaDuration += minutes + ":";
                }
            }
            if (seconds > 9) {
                mediaDuration += seconds;
            } else {
                mediaDuration += "0" + seconds;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mediaDuration;
    }

    public static void showPrintSettingsDialog(final ZCBaseActivity mActivity, final ZCReport zcReport,
                                               final List<ZCRecord> selectedRecords, boolean isAllRecordsSelected,
                                               final PrintAttributes.MediaSize mediaSize, final String filename) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mActivity, R.style.ChoiceButtonStyle));
        builder.setTitle(R.string.recordlisting_action_print_label_settingstitle);
        String[] printSettings = {mActivity.getResources().getString(R.string.recordlisting_action_print_settings_showrecordnumber)};
        // When all records are selected, the caller's list is cleared and refilled in place, so
        // the caller sees the full report records afterwards.
        if (isAllRecordsSelected) {
            selectedRecords.clear();
            selectedRecords.addAll(getRecords(zcReport));
        }
        // The flag is static and shared, so it is reset for every dialog. With a single option,
        // each click simply toggles it and the isChecked argument is not read.
        isPageNumberShown = false;
        builder.setMultiChoiceItems(printSettings, null, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                isPageNumberShown = !isPageNumberShown;
            }
        });
        builder.setPositiveButton(mActivity.getResources().getString(R.string.ui_label_print), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The flag is read when Print is pressed, not when the dialog was built.
                setSettingsToZCPrintDocumentAdapter(mActivity, isPageNumberShown, mediaSize, filename, selectedRecords, zcReport, null);
            }
        });
        builder.setNegativeButton(mActivity.getResources().getString(R.string.ui_label_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // Button colors are themed only while a current application is set.
        if (ZOHOCreator.INSTANCE.getCurrentApplication() != null) {
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ZCBaseUtil.getThemeColor(mActivity));
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ZCBaseUtil.getThemeColor(mActivity));
        }
        ZCBaseUtil.customizeTextInAlertDialog(alertDialog, mActivity);
    }

    public static ZCPrintDocumentAdapter setSettingsToZCPrintDocumentAdapter(ZCBaseActivity activity, boolean isPageNumberShown,
                                                                             PrintAttributes.MediaSize mediaSize, String fileName,
                                                                             List<ZCRecord> selectedRecords, ZCReport zcReport, View viewToBeFrontForPrint) {
        return setSettingsToZCPrintDocumentAdapter(activity, isPageNumberShown, mediaSize, fileName, selectedRecords, zcReport, viewToBeFrontForPrint, null);
    }

    /**
     * Starts a print job for the given records. Before KitKat nothing is printed and null is
     * returned. Otherwise the adapter passed to PrintManager is returned, so the caller can keep
     * working with it.
     */
    public static ZCPrintDocumentAdapter setSettingsToZCPrintDocumentAdapter(ZCBaseActivity activity, boolean isPageNumberShown,
                                                                             PrintAttributes.MediaSize mediaSize, String fileName,
                                                                             List<ZCRecord> selectedRecords, ZCReport zcReport, View viewToBeFrontForPrint,
                                                                             PrintCallback printCallback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            PrintManager printManager = (PrintManager) activity.getPrimaryBaseContext().getSystemService(Context.PRINT_SERVICE);
            // The job name is the app name followed by a newline.
            String jobName = activity.getString(R.string.ui_label_appname) + "\n";
            PrintAttributes.Builder printAttributesBuilder = new PrintAttributes.Builder();
            // A null media size falls back to ISO A4.
            if (mediaSize == null) {
                printAttributesBuilder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);
            } else {
                printAttributesBuilder.setMediaSize(mediaSize);
            }
            ZCPrintDocumentAdapter printDocumentAdapter = new ZCPrintDocumentAdapter(activity, printCallback);
            printDocumentAdapter.setConstructHere(true);
            printDocumentAdapter.setPageNumberShown(isPageNumberShown);
            printDocumentAdapter.setFileName(fileName);
            printDocumentAdapter.setSelectedRecords(selectedRecords);
            printDocumentAdapter.setZcReport(zcReport);
            printDocumentAdapter.setViewToBeFrontForPrint(viewToBeFrontForPrint);
            printManager.print(jobName, printDocumentAdapter, printAttributesBuilder.build());
            return printDocumentAdapter;
        }
        return null;
    }

    /**
     * Prints a given content string through ZCPrintDocumentAdapterNew. Like the method above it
     * does nothing before KitKat and defaults to A4, but it returns no adapter.
     */
    public static void setSettingsToZCPrintDocumentAdapterNew(ZCBaseActivity activity, PrintAttributes.MediaSize mediaSize,
                                                              String fileName, String content, PrintCallback printCallback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            PrintManager printManager = (PrintManager) activity.getPrimaryBaseContext().getSystemService(Context.PRINT_SERVICE);
            String jobName = activity.getString(R.string.ui_label_appname) + "\n";
            PrintAttributes.Builder printAttributesBuilder = new PrintAttributes.Builder();
            if (mediaSize == null) {
                printAttributesBuilder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);
            } else {
                printAttributesBuilder.setMediaSize(mediaSize);
            }
            printManager.print(jobName, new ZCPrintDocumentAdapterNew(activity, fileName, content, printCallback), printAttributesBuilder.build());
        }
    }
}
