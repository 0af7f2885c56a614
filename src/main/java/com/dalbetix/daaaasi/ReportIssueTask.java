/*
 * Sends a feedback report through the framework's feedback form. onPreExecute shows a blocking
 * "Reporting" dialog and stores it in ZCBaseUtil.dialog. doInBackground fills in the form and
 * clicks its submit button, and onPostExecute closes the dialog and shows the outcome. The result
 * dialog's OK button goes through ReportIssueOkClickListener and ReportIssueDismissRunnable, which
 * read errorOccurred and callbackListener from this task to decide whether to notify the caller.
 */
package com.dalbetix.daaaasi;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.components.form.ZCActionResult;
import com.zoho.creator.framework.model.components.form.ZCButton;
import com.zoho.creator.framework.model.components.form.ZCButtonType;
import com.zoho.creator.framework.model.components.form.ZCChoice;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCForm;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCBaseUtil;

import java.util.List;

class ReportIssueTask extends AsyncTask<Object, Object, Object> {
    final Context context;
    /**
     * Called with a null dialog and BUTTON_POSITIVE, and only when the report was sent without
     * error.
     */
    final DialogInterface.OnClickListener callbackListener;
    final String logMessage;
    final String apiDetails;
    /**
     * Result of the first submit click that returns; stays null if there is no submit button or
     * every one threw.
     */
    ZCActionResult response = null;
    /**
     * Set in onPostExecute when the response reports an error or every submit threw;
     * ReportIssueDismissRunnable reads it to skip the caller's listener.
     */
    boolean errorOccurred = false;
    /**
     * Message of the last submit error thrown, shown only when no response came back.
     */
    String submitErrorMessage = null;

    ReportIssueTask(String logMessage, String apiDetails, Context context, DialogInterface.OnClickListener callbackListener) {
        this.logMessage = logMessage;
        this.apiDetails = apiDetails;
        this.context = context;
        this.callbackListener = callbackListener;
    }

    protected void onPreExecute() {
        // Uses the shared ZCBaseUtil.activity rather than context, and stores the dialog where
        // onPostExecute finds it.
        AlertDialog.Builder b = new AlertDialog.Builder(ZCBaseUtil.activity);
        LayoutInflater inflate = (LayoutInflater) ZCBaseUtil.activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View progressBarLayout = inflate.inflate(R.layout.signing_out_progress_dialog_layout, null);
        ProximaNovaTextView signingOutTextView = progressBarLayout.findViewById(R.id.signingout);
        // Reuses the signing-out layout with its text replaced by the Reporting string.
        signingOutTextView.setText(ZCBaseUtil.activity.getString(R.string.Reporting) + "...");
        b.setView(progressBarLayout);
        ZCBaseUtil.dialog = b.show();
        ZCBaseUtil.dialog.setCanceledOnTouchOutside(false);
        ZCBaseUtil.dialog.setCancelable(false);
    }

    @Override
    protected Object doInBackground(Object... params) {
        boolean anonymous = false;
        String mAdditionalMessage = "";
        // With a null log message the extra text stays empty; otherwise it holds the log, device
        // details and API details, separated by blank lines.
        if (logMessage != null) {
            mAdditionalMessage = "\n\n------- Log Details -------\n" + logMessage + "\n\n" + MobileUtil.getAppDeviceDetails(ZCBaseUtil.getActivity()) + "\n\n" + apiDetails + "\n\n";
        }

        ZCForm feedBackForm = ZCBaseUtil.getFeedBackForm(mAdditionalMessage,true,true);

        List<ZCField> fields = feedBackForm.getFields();

        // Only the first Send_Anonymous field counts, and the report is anonymous only when its
        // value is exactly the string "true".
        for (int i = 0; i < fields.size(); i++) {
            ZCField field = fields.get(i);
            if (field.getFieldName().equals("Send_Anonymous")) {
                if ("true".equals(field.getRecordValue().getValue())) {
                    anonymous = true;
                }
                break;
            }
        }

        // Anonymous reports leave the email and edit-access fields as the form built them.
        if (!anonymous) {
            for (int i = 0; i < fields.size(); i++) {
                ZCField field = fields.get(i);
                if (field.getFieldName().equals("Email")) {
                    ZOHOUser loggedInUser = null;
                    try {
                        loggedInUser = ZOHOCreator.getZohoUser(ZCBaseUtil.isNetworkAvailable(ZCBaseUtil.activity));
                    } catch (ZCException e) {
                        e.printStackTrace();
                    }
                    // The email stays empty when the lookup throws or the user has no address, so
                    // the field then gets an empty choice.
                    String email = "";
                    if (loggedInUser != null && loggedInUser.getEmailAddresses().size() > 0) {
                        email = loggedInUser.getEmailAddresses().get(0);
                    }
                    if (field.getRecordValue() != null)
                        field.getRecordValue().setChoiceValue(new ZCChoice(email, email));
                }
                else if (field.getFieldName().equals("edit_access_field")) {
                    // When an edit-access choice is set, edit access goes to the owner of the
                    // first application whose category is 1, using the choice key. Failures are
                    // only printed, so the report is still submitted.
                    ZCRecordValue recordValue = fields.get(i).getRecordValue();
                    if (recordValue != null && recordValue.getChoiceValue() != null) {
                        try {
                            List<ZCApplication> applicationList = ZOHOCreator.getApplicationList(true);
                            String subOwnerName = null;
                            for (ZCApplication app : applicationList) {
                                if (app.getAppCategory() == 1) {
                                    subOwnerName = app.getAppOwner();
                                    break;
                                }
                            }
                            if (subOwnerName != null) {
                                ZOHOCreator.INSTANCE.enableEditAccessToTheApplication(subOwnerName, recordValue.getChoiceValue().getKey());
                            }
                        } catch (ZCException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        List<ZCButton> buttons = feedBackForm.getButtons();

        // Tries each submit button until one click succeeds
        for (int i = 0; i < buttons.size(); i++) {
            // A submit button that throws leaves response null and the next submit button is
            // tried; if every submit button throws, the last error is shown.
            if (buttons.get(i).getButtonType() == ZCButtonType.SUBMIT) {
                try {
                    response = buttons.get(i).click(ZCBaseUtil.isNetworkAvailable(ZCBaseUtil.activity));
                    break;
                } catch (ZCException e) {
                    e.printStackTrace();
                    submitErrorMessage = e.getMessage() != null ? e.getMessage() : e.toString();
                }
            }
        }
        return null;
    }

    protected void onPostExecute(Object obj) {
        // The progress dialog closes 155 ms later, while the result dialog below is shown at once.
        Handler h = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                ZCBaseUtil.dialog.dismiss();
            }
        };
        h.postDelayed(r, 155);

        ZCBaseUtil.setLoaderType(998);
        ZCBaseUtil.setShowLoading(true);
        ZCBaseUtil.setLoaderText(context.getResources().getString(R.string.ui_label_loading) + "...");

        // msg starts as the success text and changes only in the two error cases. A null response
        // with no stored error, as with a form that has no submit button, still shows success.
        String msg = context.getResources().getString(R.string.feedback_messsage_success);
        // errorOccurred stays false unless a response reports an error or every submit attempt threw.
        if (response != null && response.isError()) {
            msg = response.getMainErrorMessage();
            errorOccurred = true;
        } else if (response == null && submitErrorMessage != null) {
            msg = submitErrorMessage;
            errorOccurred = true;
        }
        AlertDialog dialog = ZCBaseUtil.showAlertDialog(ZCBaseUtil.activity, msg, "");
        // Setting the button's own click listener replaces the dialog's default handling, so the
        // dialog is closed by ReportIssueDismissRunnable.
        Button okeyButton = ZCBaseUtil.getAlertDialogButton(dialog, AlertDialog.BUTTON_NEUTRAL);
        okeyButton.setOnClickListener(new ReportIssueOkClickListener(ReportIssueTask.this,dialog));
    }
}
