/*
 * Lets the user approve or reject a record, or recall it, with an optional comment, then reports
 * the outcome and leaves the screen. onCreateView reads the record's identifiers from the host
 * activity's intent and the labels and recall flag from the fragment arguments, then wires the
 * action buttons. A click stores the chosen action in actionState and captures the comment. It
 * then starts a ZCAsyncTask with this fragment as invoker. doInBackground stores the server reply
 * in response, and onPostExecute reads that field, so the two must run in that order.
 */
package com.dalbetix.daaaasi;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.form.ZCActionResult;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil;
import com.zoho.creator.uibase.ZCAsyncTask;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCFragment;
import com.zoho.creator.uibase.ZCTaskInvoker;

public class ApprovalReviewFragment extends ZCFragment implements ZCTaskInvoker {

    private Context context;
    private EditText commentEditText;

    private ZCAsyncTask approvalTask;
    private int reloadPageId;

    private boolean isShowCrouton;
    private int progressBarId;
    private String appOwnerName;
    private String appLinkName;
    private String formLinkName;
    private long approvalRecordId;
    private ZCActionResult response;

    private String actionState;

    private Toolbar toolbar;

    private View contentView;

    private ZOHOUser zohoUser;

    private String comment;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZOHOCreator.INSTANCE.getCurrentApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        contentView = inflater.inflate(R.layout.fragment_approval_review, container, false);

        // Stores the network-error and progress-bar layout ids that getReloadPageId and
        // getProgressBarId return.
        setReloadPageId(R.id.networkerrorlayout);
        setProgressBarId(R.id.relativelayout_progressbar);

        zohoUser = (ZOHOUser) ((Activity)context).getIntent().getParcelableExtra("ZOHOUSER");
        ZCComponent component = ((ZCComponent) ((Activity) context).getIntent().getParcelableExtra("ZCCOMPONENT"));


        Bundle bundle = getArguments();

        // Needs the fragment arguments to be set; a missing ISRECALL key means the approve/reject
        // mode.
        boolean isRecall = bundle.getBoolean("ISRECALL", false);
        String approvalString = bundle.getString("APPROVALSTRING");
        String rejectionString = bundle.getString("REJECTIONSTRING");

        toolbar = (Toolbar) ((Activity) context).findViewById(R.id.toolBarStartScreen);
        TextView titleView = (TextView) toolbar.findViewById(R.id.actionBarTitle);

        Intent intent = ((Activity)context).getIntent();
        appOwnerName = intent.getStringExtra("appOwnerName");
        appLinkName = intent.getStringExtra("appLinkName");
        formLinkName = intent.getStringExtra("formLinkName");
        // A missing record id extra falls back to -1, and that value is passed unchanged to the
        // approval call.
        approvalRecordId = intent.getLongExtra("approval_recordId", -1);
        String approvalId = intent.getStringExtra("approvalId");


        /*******************************************************************************
         * Layout Manipulations
         *******************************************************************************/
        TextView reject = (TextView) contentView.findViewById(R.id.action_reject);
        TextView approve = (TextView) contentView.findViewById(R.id.action_approve_recall);

        int primaryColor = ZCBaseUtil.getThemeColor(((Activity)context));

        // In recall mode only one button is shown: reject and its divider are hidden, and the
        // approve button is relabelled to recall and sends "recalled".
        if(isRecall) {

            titleView.setText(getString(R.string.approval_message_review));

            View divider = contentView.findViewById(R.id.option_divider);
            reject.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);

            approve.setText(getString(R.string.approval_message_recall));
            approve.setTextColor(primaryColor);

            approve.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    actionState = "recalled";
                    sendApprovalActionRequest();
                }
            });


        } else {
            titleView.setText(getString(R.string.approval_message_review));
            // Custom labels from the arguments win; a null label falls back to the default string
            // resource.
            reject.setText(rejectionString == null ? getString(R.string.approval_message_reject) : rejectionString);
            approve.setText(approvalString == null ? getString(R.string.approval_message_approve) : approvalString);
            approve.setTextColor(primaryColor);

            approve.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    actionState = "approved";
                    sendApprovalActionRequest();
                }
            });
            reject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    actionState = "rejected";
                    sendApprovalActionRequest();
                }
            });
        }
        commentEditText = (EditText) contentView.findViewById(R.id.comment_edit_text);
        // Text input that starts sentences with a capital letter; the text is read only when an
        // action is sent.
        commentEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

        return contentView;
    }

    /**
     * Hides the keyboard, takes the comment text, and starts the background task; actionState must
     * already hold the chosen action.
     */
    private void sendApprovalActionRequest() {

        // The soft keyboard is closed only if some view has focus, since its window token is
        // needed.
        View v = ((Activity)context).getCurrentFocus();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager)((Activity)context).getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
        // A new task object is made on each click rather than reused.
        approvalTask = new ZCAsyncTask(this);
        ZCBaseUtil.setLoaderType(999);
        comment = null;
        comment = commentEditText.getText().toString();
        if(comment == null) {
            comment = "";
        }
        approvalTask.execute();
    }

    @Override
    public void reloadComponent() {

    }

    @Override
    public void doInBackground() throws ZCException, CloneNotSupportedException {
        // Sends the three-value action state ("approved", "rejected" or "recalled") with the
        // comment; the result stays in the response field for onPostExecute.
        response = ZOHOCreator.approvalActionOnRecord(appOwnerName, appLinkName, formLinkName, approvalRecordId, actionState, comment);
    }

    @Override
    public void onPostExecute() {

        // A non-null response counts as success: the activity result becomes RESULT_OK and the
        // bulk-submission flag is cleared.
        if(response != null) {
            ((Activity)context).setResult(Activity.RESULT_OK);
            ZOHOCreatorFormUtil.setBulkSubmissionRunning(false);

            String message = "";

            // actionState only ever takes these three values, so message is always filled with one
            // of the three success texts.
            switch (actionState) {

                case "approved":
                    message = getString(R.string.approval_message_taskapproved);
                    break;
                case "rejected":
                    message = getString(R.string.approval_message_taskrejected);
                    break;
                case "recalled":
                    message = getString(R.string.approval_message_taskrecalled);
                    break;
            }

            final AlertDialog dialog = ZCBaseUtil.showAlertDialog(context, message, "");
            // The dialog cannot be cancelled, so only its OK button closes it, and that button
            // also leaves the screen.
            dialog.setCancelable(false);

            Button okButton = ZCBaseUtil.getAlertDialogButton(dialog,DialogInterface.BUTTON_NEUTRAL);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens any URLs from the response before going back, so this runs only on the
                    // success path where response is non-null.
                    executeActionsAfterSubmit();
                    ((Activity)context).onBackPressed();

                    dialog.dismiss();
                }
            });

        } else {
            // On failure the user sees a generic error, and the result code is left unset.
            String message = getString(R.string.error_occured_try_again_later);

            final AlertDialog dialog = ZCBaseUtil.showAlertDialog(context, message, "");
            dialog.setCancelable(false);

            Button okButton = ZCBaseUtil.getAlertDialogButton(dialog,DialogInterface.BUTTON_NEUTRAL);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Clears the bulk-submission flag here too, so both outcomes leave it false.
                    ZOHOCreatorFormUtil.setBulkSubmissionRunning(false);

                    ((Activity)context).onBackPressed();

                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Passes the response's open-URL list to ZCBaseUtil.openUrl together with the user read from
     * the intent.
     */
    private void executeActionsAfterSubmit() {

        ZCBaseUtil.openUrl("", (AppCompatActivity) context, null, zohoUser, null,
                null, 2702, response.getOpenUrlList());
    }

    @Override
    public int getProgressBarId() {
        return progressBarId;
    }

    public void setProgressBarId(int progressBarId) {
        this.progressBarId = progressBarId;
    }

    @Override
    public int getReloadPageId() {
        return reloadPageId;
    }

    public void setReloadPageId(int reloadPageId) {
        this.reloadPageId = reloadPageId;
    }

    @Override
    public boolean getShowCrouton() {
        return isShowCrouton;
    }

    @Override
    public void setShowCrouton(boolean showCrouton) {
        isShowCrouton = showCrouton;
    }

    @Override
    public View getFragmentView() {
        // Returns null until onCreateView has inflated the layout.
        return contentView;
    }
}
