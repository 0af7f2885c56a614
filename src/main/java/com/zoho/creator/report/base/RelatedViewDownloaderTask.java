/*
 * Fetches the report a summary datablock needs off the main thread, then lays out its records in
 * the given container on the main thread. doInBackground picks the report, using a cache on the
 * parent report for related blocks, and leaves any fetch error in exception. onPostExecute hides
 * the progress view and adds a message, a table of label and value rows, or a custom layout for
 * each record. The print constructor leaves the container null, so running that instance adds
 * nothing; print code calls getRowForPrint and getButtonRowForPrint directly, after
 * setPrintProperties. The static holder classes find views by id inside media, file upload and
 * subform containers and switch which child is visible.
 */
package com.zoho.creator.report.base;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.CancellationSignal;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCDatablock;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordAction;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCFragment;
import com.zoho.creator.uibase.interfaces.report.ZCViewInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads one datablock of a record summary and shows it in its container. A block of type 1 shows
 * fields of the record itself; a block of type 2 shows the records of a related report, fetched
 * once and kept in the report's related-datablock map under "viewID_recordId". Fields show as
 * label and value rows, or in the block's own ZML layout. The print constructor builds the same
 * rows for print pages.
 */
public class RelatedViewDownloaderTask extends AsyncTask<Void, Void, ZCReport> {

    public interface BottomSummaryViewObserver {
        boolean isBottomSummaryView();

        void onNewTableColumnAdded(int index, ViewGroup.LayoutParams layout);
    }

    /**
     * Null when the print constructor is used; onPostExecute then returns before adding any view.
     */
    private LinearLayout container;
    private final Activity activity;
    private final ZCDatablock datablock;
    private final ZCReport zcReport;
    private final ZCRecord zcRecord;
    /**
     * When true and nothing is cached for a related block, no fetch is made, so the result is null
     * and the no-records message is shown.
     */
    private boolean isOffline;
    private final ZCFragment fragment;
    private final DetailViewFragment detailViewFragment;
    /**
     * Passed to executeAction when a button row is tapped; stays -1 for the print constructor.
     */
    private int recordPosition = -1;
    private BottomSummaryViewObserver bottomSummaryViewObserver;
    private ZCViewUtil.OnPostSummaryFileDownloadActionsHelper onPostFileDownloadActionsHelper;
    private ZCViewInterface zcViewInterface;
    private View progressBarLayout;
    /**
     * Written in doInBackground and read in onPostExecute, which AsyncTask runs after it; its
     * message takes the place of the no-records text.
     */
    private Exception exception;
    private boolean isScaled = false;
    /**
     * scaleVal multiplies the 15sp text size of every view built here: 0.8 gives 12sp.
     */
    private double scaleVal = 1, widthRatio = 1;

    public RelatedViewDownloaderTask(LinearLayout container, Activity activity, ZCDatablock datablock, ZCReport zcReport, ZCRecord zcRecord, boolean isOffline, ZCFragment fragment, DetailViewFragment detailViewFragment, int recordPosition, BottomSummaryViewObserver bottomSummaryViewObserver, ZCViewUtil.OnPostSummaryFileDownloadActionsHelper onPostFileDownloadActionsHelper, ZCViewInterface zcViewInterface) {
        this.container = container;
        this.activity = activity;
        this.datablock = datablock;
        this.zcReport = zcReport;
        this.zcRecord = zcRecord;
        this.isOffline = isOffline;
        this.fragment = fragment;
        this.detailViewFragment = detailViewFragment;
        this.recordPosition = recordPosition;
        this.bottomSummaryViewObserver = bottomSummaryViewObserver;
        this.onPostFileDownloadActionsHelper = onPostFileDownloadActionsHelper;
        this.zcViewInterface = zcViewInterface;
    }

    /**
     * Leaves the container, the offline flag and all listeners unset (null or false), so this
     * instance only builds rows and does not add them to a screen.
     */
    public RelatedViewDownloaderTask(ZCBaseActivity activity, ZCRecord zcRecord, ZCFragment fragment, DetailViewFragment detailViewFragment, ZCReport zcReport, ZCDatablock datablock) {
        this.activity = activity;
        this.zcRecord = zcRecord;
        this.fragment = fragment;
        this.detailViewFragment = detailViewFragment;
        this.zcReport = zcReport;
        this.datablock = datablock;
    }

    /**
     * The progress view is hidden first, even when the container is null or the activity is
     * finishing.
     */
    public void setProgressBarLayout(View progressBarLayout) {
        this.progressBarLayout = progressBarLayout;
    }

    /**
     * Must be called before any rows are built, because getValueView reads scaleVal when it
     * creates each text view; rows made earlier keep the old size.
     */
    public void setPrintProperties(boolean isScaled, double scaleVal, double widthRatio) {
        this.isScaled = isScaled;
        this.scaleVal = scaleVal;
        this.widthRatio = widthRatio;
    }

    /**
     * The report whose records the block shows: the record's own report for type 1 (and for the
     * field list without a datablock), the related report for type 2.
     */
    @Override
    public ZCReport doInBackground(Void... params) {
        // No network work for these cases: the record's own report is returned as it is.
        if (datablock == null || datablock.getBlockType() != 2) {
            return zcReport;
        }
        // Viewing record 456 through related view 123 gives the key "123_456", so later binds of
        // the same record and block reuse the fetched report.
        String key = datablock.getViewID() + "_" + zcRecord.getRecordId();
        ZCReport relatedReport = zcReport.getRelatedDatablocksViewMap().get(key);
        // Offline with no cached entry, relatedReport stays null.
        if (relatedReport == null && !isOffline) {
            try {
                relatedReport = ZOHOCreatorReportUtil.INSTANCE.getReportForRelatedDatablock(zcReport, datablock.getViewID(), zcRecord.getRecordId(), datablock.getIdentifier(), false);
            } catch (Exception e) {
                exception = e;
            }
            // Only a non-null report is cached, so a failed fetch is tried again the next time the
            // block is loaded.
            if (relatedReport != null) {
                zcReport.getRelatedDatablocksViewMap().put(key, relatedReport);
            }
        }
        return relatedReport;
    }

    @Override
    protected void onPostExecute(ZCReport report) {
        if (progressBarLayout != null) {
            progressBarLayout.setVisibility(View.GONE);
        }
        // Skipping a finishing activity avoids adding views to a screen that is closing.
        if (container == null || activity.isFinishing()) {
            return;
        }
        if (report == null) {
            // Exception.getMessage can be null, in which case the message view shows empty text
            // instead of the no-records string.
            container.addView(getMessageView(exception != null ? exception.getMessage() : activity.getString(R.string.commonerror_norecords)));
            return;
        }
        if (datablock == null) {
            container.addView(getTableForRecord(report, null, zcRecord));
        } else if (datablock.getBlockType() == 2) {
            // The related report's first detail-view datablock describes how each of its records
            // is drawn; when it has none, the outer block is used.
            ZCDatablock relatedDatablock = report.getDetailViewDatablocksList().size() > 0 ? report.getDetailViewDatablocksList().get(0) : datablock;
            List<ZCRecord> records = report.getRecords();
            for (int i = 0; i < records.size(); i++) {
                // A 1px separator goes before every record except the first, so three records get
                // two separators.
                if (i > 0) {
                    View separator = new View(activity);
                    separator.setBackgroundColor(activity.getResources().getColor(R.color.rec_summary_bg_color));
                    container.addView(separator, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                }
                container.addView(getViewForRecord(report, relatedDatablock, records.get(i)));
            }
            // Any type other than 2 with a non-null block draws the single record this task was
            // made for.
            if (records.isEmpty()) {
                container.addView(getMessageView(activity.getString(R.string.commonerror_norecords)));
            }
        } else {
            container.addView(getViewForRecord(report, datablock, zcRecord));
        }
    }

    private View getViewForRecord(ZCReport report, ZCDatablock block, ZCRecord record) {
        // The custom ZML layout is used only if the layout type is not -2, a layout node exists
        // and the activity is a ZCBaseActivity; otherwise the fields fall back to the label and
        // value table.
        if (block.getLayoutType() != -2 && block.getCustomLayoutXmlNode() != null && activity instanceof ZCBaseActivity) {
            View itemView = new RecordItemLayoutBuilder((ZCBaseActivity) activity, report, 2, block).getItemLayout();
            // report is the related report for a type 2 block, while zcReport stays the record's
            // own report, so both are passed on.
            ZCViewUtil.setRecordValuesForViews(itemView, record, activity, fragment, detailViewFragment, block, zcReport, false, true, true, report);
            return itemView;
        }
        return getTableForRecord(report, block, record);
    }

    /**
     * One row per field of the block (every value of the record without a block), with the
     * record-level button actions at their positions.
     */
    private TableLayout getTableForRecord(ZCReport report, ZCDatablock block, final ZCRecord record) {
        TableLayout table = new TableLayout(activity);
        table.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        table.setStretchAllColumns(true);
        table.setShrinkAllColumns(true);
        // Values follow the block's field order; names that are not a column of the report, or
        // that have no value in the record, are skipped, so positions count only the values
        // present.
        List<ZCRecordValue> values = new ArrayList<>();
        if (block == null) {
            values.addAll(record.getValues());
        } else {
            for (String fieldName : block.getDatablockFieldsStringList()) {
                ZCField field = report.getColumn(fieldName);
                ZCRecordValue value = (field != null && record.getRecordValueMap() != null) ? record.getRecordValueMap().get(field.getFieldName()) : null;
                if (value != null) {
                    values.add(value);
                }
            }
        }
        // The actions stored under key 7 of the block's action map are the ones placed as button
        // rows among the values.
        ZCRecordAction buttonActions = block != null ? block.getDatablockActionsMap().get(7) : null;
        List<ZCAction> actions = buttonActions != null ? buttonActions.getActions() : new ArrayList<ZCAction>();
        int valueIndex = 0, actionIndex = 0;
        // Merge of values and buttons: a button goes at slot k when its button position equals k,
        // or once the values run out. With two values and one button at position 1, slots 0, 1 and
        // 2 get value, button, value. Only the next pending action is checked, so actions out of
        // position order wait until the values are used up.
        int total = values.size() + actions.size();
        for (int k = 0; k < total; k++) {
            if (actionIndex < actions.size() && (actions.get(actionIndex).getButtonPosition() == k || valueIndex >= values.size())) {
                final ZCAction action = actions.get(actionIndex++);
                // A button whose criteria fail still uses its slot without adding a row, so the
                // positions of later buttons count it.
                if (record.isRecordSatisfyCriteriaForCustomActionsWithCriteria(action)) {
                    // Width 0 makes the button MATCH_PARENT, spanning both columns.
                    TableRow row = getButtonRowForPrint(action, record, 0);
                    row.getChildAt(0).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The outer report and this task's recordPosition are used even when
                            // the button comes from a related record.
                            ZCViewUtil.executeAction(activity, fragment, action, recordPosition, -1, -1, null, zcReport, false, zcViewInterface);
                        }
                    });
                    table.addView(row);
                }
            } else if (valueIndex < values.size()) {
                table.addView(getRowForValue(report, block, record, values.get(valueIndex++)));
            }
        }
        return table;
    }

    private TableRow getRowForValue(ZCReport report, ZCDatablock block, ZCRecord record, ZCRecordValue recordValue) {
        TableRow row = new TableRow(activity);
        // The label goes in the first column and the value in the second; the table stretches and
        // shrinks all columns to share the width.
        row.addView(getLabelView(recordValue.getField().getDisplayName()));
        ZCFieldType type = recordValue.getField().getType();
        View valueView;
        // Media values go in a vertical holder that ZCViewUtil fills from the record value.
        if (ZCFieldType.IMAGE.equals(type) || ZCFieldType.SIGNATURE.equals(type) || ZCFieldType.FILE_UPLOAD.equals(type) || ZCFieldType.AUDIO.equals(type) || ZCFieldType.VIDEO.equals(type)) {
            LinearLayout mediaHolder = new LinearLayout(activity);
            mediaHolder.setOrientation(LinearLayout.VERTICAL);
            ZCViewUtil.setRecordValuesForMediaField(activity, mediaHolder, report, block, record, recordValue, fragment, detailViewFragment, onPostFileDownloadActionsHelper);
            valueView = mediaHolder;
        } else if (ZCFieldType.SUB_FORM.equals(type) || ZCFieldType.RICH_TEXT.equals(type) || ZCFieldType.FORMULA.equals(type)) {
            FrameLayout subformHolder = new FrameLayout(activity);
            SubformViewHolder subformViewHolder = new SubformViewHolder(subformHolder);
            if (!ZCFieldType.SUB_FORM.equals(type)) {
                subformViewHolder.setTextView(getValueView(""));
                subformHolder.addView(subformViewHolder.getTextView());
            }
            subformHolder.setTag(R.id.holder_id, subformViewHolder);
            ZCViewUtil.setRecordValuesForSubform(activity, fragment, subformHolder, report, block, record, recordValue, zcReport);
            valueView = subformHolder;
        } else {
            valueView = getValueView(Html.fromHtml(recordValue.getDisplayValue()));
        }
        // This padding is set after the value view is built, so it replaces any padding the holder
        // set on it.
        int padding = ZCBaseUtil.dp2px(10, activity);
        valueView.setPadding(padding, padding, padding, padding);
        row.addView(valueView);
        return row;
    }

    private TextView getLabelView(CharSequence text) {
        // The label is built as a value view so that it gets the same padding and scaled size,
        // with only its color changed.
        ProximaNovaTextView label = getValueView(text);
        label.setTextColor(activity.getResources().getColor(R.color.rec_summary_lft_col_txt_color));
        return label;
    }

    private ProximaNovaTextView getValueView(CharSequence text) {
        ProximaNovaTextView textView = new ProximaNovaTextView(activity, null);
        int padding = ZCBaseUtil.dp2px(10, activity);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (15 * scaleVal));
        textView.setTextColor(Color.parseColor("#232930"));
        textView.setText(text);
        return textView;
    }

    private View getMessageView(String message) {
        TextView textView = getValueView(message);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    /**
     * A label and value row for a print page. Media values print as their file names, subform
     * values as their entries one a line.
     */
    public TableRow getRowForPrint(ZCPrintDocumentAdapter printDocumentAdapter, ZCRecordValue recordValue, ZCRecord record, float width, MCImageDownloaderTask.MCImageDownloaderTaskHolder imageDownloaderTaskHolder, CancellationSignal cancellationSignal) {
        TableRow row = new TableRow(activity);
        TextView label = getLabelView(recordValue.getField().getDisplayName());
        String value = recordValue.getDisplayValue();
        if (ZCFieldType.SUB_FORM.equals(recordValue.getField().getType())) {
            // Subform entries are joined with <br /> so that Html.fromHtml shows one entry per
            // line.
            value = android.text.TextUtils.join("<br />", recordValue.getSubformEntriesKeyValueList().values());
        }
        TextView valueView = getValueView(Html.fromHtml(value));
        // A positive width gives the label one third and the value two thirds: a width of 600
        // gives 200 and 400. Otherwise the row uses the default TableRow sizing.
        if (width > 0) {
            label.setLayoutParams(new TableRow.LayoutParams((int) (width / 3), ViewGroup.LayoutParams.WRAP_CONTENT));
            valueView.setLayoutParams(new TableRow.LayoutParams((int) (width * 2 / 3), ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        row.addView(label);
        row.addView(valueView);
        return row;
    }

    public TableRow getButtonRowForPrint(ZCAction action, ZCRecord record, float width) {
        TableRow row = new TableRow(activity);
        ProximaNovaTextView button = getValueView(action.getActionName());
        button.setTextColor(ZCBaseUtil.getThemeColor(activity));
        button.setGravity(Gravity.CENTER);
        TableRow.LayoutParams params = new TableRow.LayoutParams(width > 0 ? (int) width : ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Spanning two columns lets the button cover both the label and the value column of the
        // table.
        params.span = 2;
        row.addView(button, params);
        return row;
    }

    /**
     * Shows one file value: the progress bar and the details layout are never visible at the same
     * time, and downloadFileId records which file the row is showing.
     */
    public static class MediaFieldViewHolder {
        public final View container;
        public final TextView fileIcon;
        public final ProximaNovaTextView mediaFieldLine1, mediaFieldLine2;
        private final View detailsLayout, progressBar;
        private String downloadFileId;

        public MediaFieldViewHolder(View container) {
            this.container = container;
            fileIcon = (TextView) container.findViewById(R.id.fileIcon);
            mediaFieldLine1 = (ProximaNovaTextView) container.findViewById(R.id.mediaFieldLine1);
            mediaFieldLine2 = (ProximaNovaTextView) container.findViewById(R.id.mediaFieldLine2);
            detailsLayout = container.findViewById(R.id.mediaFieldDetailsLayout);
            progressBar = container.findViewById(R.id.progressBarDownloader);
        }

        public void showView() {
            container.setVisibility(View.VISIBLE);
        }

        public void hideView() {
            container.setVisibility(View.GONE);
        }

        public void showProgressBar() {
            progressBar.setVisibility(View.VISIBLE);
            detailsLayout.setVisibility(View.GONE);
        }

        public void showDetailsLayout() {
            progressBar.setVisibility(View.GONE);
            detailsLayout.setVisibility(View.VISIBLE);
        }

        public void setDownloadId(String downloadFileId) {
            this.downloadFileId = downloadFileId;
        }

        public String getDownloadFileId() {
            return downloadFileId;
        }
    }

    public static class ImageFieldViewHolder {
        public final View container;
        public final ImageView imageView;
        public final View progressContainer;

        public ImageFieldViewHolder(View container) {
            this.container = container;
            imageView = (ImageView) container.findViewById(R.id.image_view);
            progressContainer = container.findViewById(R.id.progressBarLayout);
        }

        public void showView() {
            container.setVisibility(View.VISIBLE);
        }

        public void hideView() {
            container.setVisibility(View.GONE);
        }

        public void showImageView() {
            imageView.setVisibility(View.VISIBLE);
            progressContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Holds an image holder and a file holder inside one container; each show method makes the
     * container visible and shows just one of the two.
     */
    public static class FileUploadViewHolder {
        private final View container;
        private final ImageFieldViewHolder imageFieldViewHolder;
        private final MediaFieldViewHolder mediaFieldViewHolder;

        public FileUploadViewHolder(View container) {
            this.container = container;
            imageFieldViewHolder = new ImageFieldViewHolder(container.findViewById(R.id.imageFieldContainer));
            mediaFieldViewHolder = new MediaFieldViewHolder(container.findViewById(R.id.fileUploadFieldContainer));
        }

        public ImageFieldViewHolder getImageFieldViewHolder() {
            return imageFieldViewHolder;
        }

        public MediaFieldViewHolder getMediaFieldViewHolder() {
            return mediaFieldViewHolder;
        }

        public void showImageView() {
            container.setVisibility(View.VISIBLE);
            imageFieldViewHolder.showView();
            mediaFieldViewHolder.hideView();
        }

        public void showFileUploadView() {
            container.setVisibility(View.VISIBLE);
            imageFieldViewHolder.hideView();
            mediaFieldViewHolder.showView();
        }

        public void hideView() {
            container.setVisibility(View.GONE);
        }
    }

    /**
     * The text view and web view are set separately and either may be null; showWebview needs a
     * web view and showTextView needs a text view, while the other may be missing.
     */
    public static class SubformViewHolder {
        public final ViewGroup rootView;
        public ProximaNovaTextView textView;
        public WebView webView;

        public SubformViewHolder(ViewGroup rootView) {
            this.rootView = rootView;
        }

        public ProximaNovaTextView getTextView() {
            return textView;
        }

        public void setTextView(ProximaNovaTextView textView) {
            this.textView = textView;
        }

        public WebView getWebView() {
            return webView;
        }

        public void setWebView(WebView webView) {
            this.webView = webView;
        }

        public void showWebview() {
            rootView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.VISIBLE);
            if (textView != null) {
                textView.setVisibility(View.GONE);
            }
        }

        public void showTextView() {
            rootView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            if (webView != null) {
                webView.setVisibility(View.GONE);
            }
        }

        public void hideView() {
            rootView.setVisibility(View.GONE);
        }
    }
}
