/*
 * Makes a masked field value inside a TextView tappable, so that a tap fetches the decrypted value
 * and shows it for a short time. A tap starts a ZCAsyncTask whose background step asks
 * ZOHOCreatorReportUtil for the plain value. While it runs, an animated CircularProgressDrawable
 * inside an ImageSpan is laid over this span's range. On success the value is formatted through
 * ZCViewUtil and written into the TextView in place of the span's range, and a delayed Runnable
 * later puts the masked text back. A non-null zcAsyncTask marks a fetch in flight and changes how
 * the span draws.
 */
package com.zoho.creator.report.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.google.android.material.snackbar.Snackbar;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil;
import com.zoho.creator.uibase.ZCAsyncTask;
import com.zoho.creator.uibase.ZCAsyncTaskHelper;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCFragment;
import com.zoho.creator.uibase.ZCTaskInvokerExtended;

public class EncryptedFieldValueSpan extends ClickableSpan implements ZCTaskInvokerExtended, ZCBaseActivity.ActivityLifecycleListener, Drawable.Callback {

    /**
     * Supplies the task context, resources and the root view for snackbars; the constructor
     * registers this span as a lifecycle listener when the activity is a ZCBaseActivity.
     */
    private AppCompatActivity activity;
    private ZCReport zcReport;
    private ZCField zcField;
    private ZCRecord zcRecord;
    /**
     * Non-null only between a tap and onPostExecute, so it doubles as the busy flag for onClick
     * and updateDrawState.
     */
    private ZCAsyncTask zcAsyncTask;

    private boolean isSummaryView = true;
    private boolean isTextUnderlineEnabled = false;
    /**
     * Starts as the theme colour, but is forced to black when the report is showing its offline
     * view.
     */
    private int textColor = Color.BLACK;

    /**
     * Milliseconds the decrypted value stays visible before the Runnable restores the masked text,
     * so 10000 is ten seconds.
     */
    private long delayToToggleValue = 10000;
    private TextView textView;
    /**
     * Filled by doInBackground and cleared by the restore Runnable; if it is still null after the
     * fetch, the text is left unchanged.
     */
    private String decryptedValue = null;
    /**
     * Marker span set on the inserted decrypted text, so the restore Runnable can find that range
     * again after the surrounding text may have shifted.
     */
    private EmptySpan emptySpan = null;
    /**
     * Kept so onDestroy can remove a restore that has not yet run.
     */
    private Runnable mRunnable = null;

    private ImageSpan loaderSpan;
    private int loaderColor = Color.BLACK;
    private ZCFragment containerFragment;

    public EncryptedFieldValueSpan(AppCompatActivity activity, ZCReport zcReport, ZCField zcField, ZCRecord zcRecord, TextView textView) {
        this.activity = activity;
        this.textView = textView;
        this.zcReport = zcReport;
        this.zcField = zcField;
        this.zcRecord = zcRecord;
        textColor = loaderColor = ZCBaseUtil.getThemeColor(activity);
        if (zcReport != null && zcReport.isShowingOfflineView()) {
            textColor = Color.BLACK;
        }
        if (activity instanceof ZCBaseActivity) {
            ((ZCBaseActivity) activity).addActivityLifecycleListener(this);
        }

        // Returns an existing Spannable unchanged instead of copying it, so the spans later added
        // to or looked up in getText() act on the same object that was set.
        textView.setSpannableFactory(new Spannable.Factory() {
            @Override
            public Spannable newSpannable(CharSequence source) {
                if (source instanceof Spannable) {
                    return (Spannable) source;
                }
                return super.newSpannable(source);
            }
        });
    }

    /**
     * Adds the summary-view flag and fragment that getFormattedFieldValue passes on to
     * ZCViewUtil.setTextProperty.
     */
    public EncryptedFieldValueSpan(AppCompatActivity activity, ZCReport zcReport, ZCField zcField, ZCRecord zcRecord, TextView textView, boolean isSummaryView, ZCFragment containerFragment) {
        this(activity, zcReport, zcField, zcRecord, textView);
        this.isSummaryView = isSummaryView;
        this.containerFragment = containerFragment;
    }

    @Override
    public void onClick(View view) {
        // Taps during a fetch are ignored. Without a network no task is created, and a no-network
        // snackbar is shown instead.
        if (zcAsyncTask == null) {
            if (ZCBaseUtil.isNetworkAvailable(activity)) {
                zcAsyncTask = new ZCAsyncTask(this);
                zcAsyncTask.setShowLoading(false);
                showLoaderSpan();
                zcAsyncTask.execute();
            } else {
                showError(null, true);
            }
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // While a fetch runs the masked text is drawn transparent, so only the spinner image in
        // the same range is visible.
        if (zcAsyncTask == null) {
            ds.setColor(textColor);
        } else {
            ds.setColor(Color.TRANSPARENT);
        }
        ds.setUnderlineText(isTextUnderlineEnabled);
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public void doInBackground(int taskId, ZCAsyncTaskHelper zcAsyncTaskHelper) throws ZCException, CloneNotSupportedException {
        doInBackground();
    }

    /**
     * Returns without fetching if report, record or field is missing, which leaves decryptedValue
     * null and makes onPostExecute do nothing.
     */
    @Override
    public void doInBackground() throws ZCException, CloneNotSupportedException {
        if (zcReport != null && zcRecord != null && zcField != null) {
            decryptedValue = ZOHOCreatorReportUtil.INSTANCE.getDecryptedFieldValue(zcReport, zcRecord.getRecordId(), zcField.getFieldName());
        }
    }

    @Override
    public void onAsyncTaskFinished(int taskId, ZCException zcException) {
        onPostExecute(zcException);
    }

    public void onPostExecute(ZCException zcException) {
        // Cleared first so that updateDrawState draws the normal text colour again and a new tap
        // can start another fetch.
        zcAsyncTask = null;
        hideLoaderSpan();
        if (zcException != null) {
            showError(zcException, false);
            // Setting the same text again forces the TextView to redraw with the restored colour
            // after a failure.
            textView.setText(textView.getText());
        } else if (decryptedValue == null) {
            return;
        } else {
            SpannableStringBuilder formattedFieldValue = getFormattedFieldValue(decryptedValue);
            boolean isCombinedFieldValue = false;
            final CharSequence oldValue = textView.getText();
            if (oldValue instanceof Spannable) {
                Spanned spanText = (Spanned) oldValue;
                int spanStart = spanText.getSpanStart(this);
                int spanEnd = spanText.getSpanEnd(this);
                // The span covers only part of the text, for example 6..10 in a 10-character
                // label; that range alone is replaced, so the rest of the text stays.
                if (spanStart > 0 || spanEnd < oldValue.length()) {
                    if (emptySpan == null) {
                        emptySpan = new EmptySpan();
                    }
                    final SpannableStringBuilder ssb;
                    if (oldValue instanceof SpannableStringBuilder) {
                        ssb = (SpannableStringBuilder) oldValue;
                    } else {
                        ssb = new SpannableStringBuilder(oldValue);
                    }
                    // The whole inserted value is tagged with EmptySpan, and this span is removed,
                    // so the shown value is not clickable and its range can be located later.
                    formattedFieldValue.setSpan(emptySpan, 0, formattedFieldValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.replace(spanStart, spanEnd, formattedFieldValue);
                    ssb.removeSpan(this);
                    formattedFieldValue = ssb;
                    isCombinedFieldValue = true;
                }
            }
            textView.setText(formattedFieldValue);
            final boolean isCombinedFieldValueFinal = isCombinedFieldValue;
            // If only part of the text was replaced, the masked display value is rebuilt with this
            // span attached and put back at the EmptySpan range. Otherwise the saved old text,
            // which still carries this span, is set again.
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    CharSequence text = oldValue;
                    if (isCombinedFieldValueFinal && emptySpan != null && textView.getText() instanceof Spanned) {
                        SpannableStringBuilder ssb;
                        if (textView.getText() instanceof SpannableStringBuilder) {
                            ssb = (SpannableStringBuilder)textView.getText();
                            text = ssb;
                        } else {
                            ssb = new SpannableStringBuilder(textView.getText());
                            text = ssb;
                        }
                        SpannableString formattedValue = new SpannableString(zcField.getRecordValue().getDisplayValue());
                        formattedValue.setSpan(EncryptedFieldValueSpan.this, 0, formattedValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // getSpanStart returns a negative value when the marker is gone, so the
                        // replace is skipped in that case.
                        if (ssb.getSpanStart(emptySpan) >= 0) {
                            ssb.replace(ssb.getSpanStart(emptySpan), ssb.getSpanEnd(emptySpan), formattedValue);
                        }
                        ssb.removeSpan(emptySpan);
                    }
                    textView.setText(text);
                    decryptedValue = null;
                    mRunnable = null;
                }
            };
            textView.postDelayed(mRunnable, delayToToggleValue);
        }
    }

    @Override
    public void onPostExecute() {
    }

    @Override
    public void onPostExecute(int i) {
    }

    @Override
    public int getProgressBarId() {
        return 0;
    }

    @Override
    public int getReloadPageId() {
        return 0;
    }

    @Override
    public boolean getShowCrouton() {
        return false;
    }

    @Override
    public void setShowCrouton(boolean b) {
    }
    private void showError(ZCException zcException, boolean isNetworkException) {
        // A generic message is the default; an exception of type 1, or a missing network before
        // the call, selects the no-network message.
        String errorMsg = activity.getResources().getString(R.string.commonerror_erroroccured);
        if (zcException != null) {
            int exceptionType = zcException.getType();
            switch (exceptionType) {
                case 1:
                    errorMsg = activity.getResources().getString(R.string.commonerror_nonetwork);
                    break;
            }
        } else if (isNetworkException) {
            errorMsg = activity.getResources().getString(R.string.commonerror_nonetwork);
        }
        View rootView = activity.findViewById(android.R.id.content);
        if (rootView != null) {
            Snackbar.make(rootView, errorMsg, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Puts the decrypted value on the field's shared record value only long enough for ZCViewUtil
     * to format it, then restores the original, so the field keeps its masked value.
     */
    private SpannableStringBuilder getFormattedFieldValue(String fieldValue) {
        String actualValue = zcField.getRecordValue().getValue();
        zcField.getRecordValue().setValue(fieldValue);
        SpannableStringBuilder formattedValue = ZCViewUtil.setTextProperty(zcReport, zcRecord, zcField.getRecordValue(), null, activity, textView, isSummaryView, containerFragment, true);
        zcField.getRecordValue().setValue(actualValue);
        return formattedValue;
    }

    /**
     * Has no visual effect; it exists only as a findable marker span.
     */
    private static class EmptySpan extends CharacterStyle {
        @Override
        public void updateDrawState(TextPaint tp) {
        }
    }

    /**
     * The drawable is created once and reused; it is placed over exactly the range this span
     * covers, and its callback is set so the animation frames reach invalidateDrawable.
     */
    private void showLoaderSpan() {
        if (loaderSpan == null) {
            loaderSpan = new ImageSpan(getProgressDrawable());
        }
        if (textView.getText() instanceof Spannable) {
            final Spannable spannable = (Spannable) textView.getText();
            loaderSpan.getDrawable().setCallback(this);
            ((CircularProgressDrawable)loaderSpan.getDrawable()).start();
            spannable.setSpan(loaderSpan, spannable.getSpanStart(EncryptedFieldValueSpan.this), spannable.getSpanEnd(EncryptedFieldValueSpan.this), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Does nothing if no loader was ever created; otherwise it stops the animation and removes the
     * image from the text.
     */
    private void hideLoaderSpan() {
        if (loaderSpan == null) {
            return;
        }
        if (textView.getText() instanceof Spannable) {
            final Spannable spannable = (Spannable) textView.getText();
            CircularProgressDrawable drawable = (CircularProgressDrawable) loaderSpan.getDrawable();
            drawable.stop();
            spannable.removeSpan(loaderSpan);
            loaderSpan.getDrawable().invalidateSelf();
        }
    }

    private CircularProgressDrawable getProgressDrawable() {
        CircularProgressDrawable progressSpinner = new CircularProgressDrawable(activity);
        progressSpinner.setArrowEnabled(false);
        progressSpinner.setColorSchemeColors(loaderColor);
        progressSpinner.setStrokeWidth(ZCBaseUtil.dp2px(1.3f, activity));
        progressSpinner.setCenterRadius(ZCBaseUtil.dp2px(5.5f, activity));
        // Width matches the masked text so the spinner takes the same space. The height is the
        // content height unless that is too small for the circle.
        int width = (int) textView.getPaint().measureText(zcField.getRecordValue().getDisplayValue());
        int height = textView.getMeasuredHeight();
        int minHeight = (int) ((progressSpinner.getCenterRadius() + progressSpinner.getStrokeWidth()) * 2);
        int spinnerHeightWithoutPadding = height - textView.getPaddingTop() - textView.getPaddingBottom();
        // Example: with a radius plus stroke of 13px, minHeight is 26. A content height of 20 is
        // dropped to 0, so the bounds are 26 high, while a height of 40 is kept.
        if (minHeight > spinnerHeightWithoutPadding) {
            spinnerHeightWithoutPadding = 0;
        }
        progressSpinner.setBounds(0, 0, width, Math.max(minHeight, spinnerHeightWithoutPadding));
        return progressSpinner;
    }

    /**
     * Resetting the text makes the TextView redraw, which advances the spinner shown through the
     * ImageSpan.
     */
    @Override
    public void invalidateDrawable(Drawable who) {
        textView.setText(textView.getText());
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        textView.scheduleDrawable(who, what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        textView.unscheduleDrawable(who, what);
    }

    /**
     * Called when the activity is destroyed: it cancels a running fetch and drops a pending
     * restore, so neither touches the views afterwards.
     */
    @Override
    public void onDestroy() {
        if (zcAsyncTask != null) {
            zcAsyncTask.cancelAsyncTask();
        }
        if (mRunnable != null) {
            textView.removeCallbacks(mRunnable);
        }
    }
}
