/*
 * Loads one record's approval details in the background and shows them as a two-column field
 * table, an approval history list and review/recall action buttons. onCreateView reads the app,
 * form, record and approval ids from the host activity's intent, builds the list with the table as
 * its header and a text footer, and starts a ZCAsyncTask. doInBackground fetches the approval
 * element, and onPostExecute then fills the table, the history and the buttons, in that order.
 * Tapping review or recall swaps in ApprovalReviewFragment with the element's button labels and a
 * recall flag, and onDetach cancels a load that is still pending.
 */
package com.dalbetix.daaaasi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCRecordApprovalElement;
import com.zoho.creator.framework.model.components.report.ZCRecordApprovalHistory;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.ProximaNovaTextStyle;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCAsyncTask;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCFragment;
import com.zoho.creator.uibase.ZCTaskInvoker;

import java.util.List;

/**
 * The ZCAsyncTask is built with this fragment, which supplies doInBackground, onPostExecute and
 * the progress and reload layout ids through its ZCTaskInvoker overrides.
 */
public class ApprovalSummaryFragment extends ZCFragment implements ZCTaskInvoker{

 
	private View fragmentView = null;
	
	private AppCompatActivity mActivity;
	
	private boolean isShowCrouton;
	
	private int progressBarId;
	
	private int reloadPageId;

	private String appOwnerName = null;
	
	private String appLinkName = null;
	
	private String formLinkName = null;

	/**
	 * Stays -1 when the intent has no approval_recordId extra, since that is the default passed to
	 * getLongExtra.
	 */
	private long approvalRecordId = -1;
	
	private String approvalId = null;

	/**
	 * Copied onto the enabled state of both action buttons in setupApprovalActions; it is false
	 * until enableActions runs after a successful load.
	 */
	private boolean menuEnableState = false;
	
	private TableLayout table = null;

	private ZCRecordApprovalElement recordApprovalElement = null;
	
	private List<String> approvalRecordValues = null;
	
	private List<ZCField> approvalRecordFields = null;
	
	private List<ZCRecordApprovalHistory> recordApprovalHistoryList = null;
	
	private ProximaNovaTextView approvalHistoryHeader = null;
	
	private ListView approvalHistoryListView = null;
	
	private ApprovalHistoryAdapter approvalHistoryAdapter = null;

	/**
	 * Selects the branch taken in doInBackground and onPostExecute; only 1001 does anything, and
	 * nothing in this class changes the value.
	 */
	private int state = 1001;

	private Toolbar toolbar;

	private ProximaNovaTextView reviewButton;

	private ProximaNovaTextView recallButton;
	
	private ZCAsyncTask recordsTask;

	/**
	 * Corner backgrounds for the table's first row (the top pair) and last row (the bottom pair);
	 * middle rows get none.
	 */
	private Drawable drawable_tlft;

	private  Drawable drawable_trgt;

	private Drawable drawable_blft;

	private  Drawable drawable_brgt;

	private Resources res;

	private float dip;

	/**
	 * One LayoutParams instance each for the name and value columns, shared by every row; with
	 * zero width and weights 1 and 2, the name column takes a third of the row and the value
	 * column two thirds.
	 */
	private ViewGroup.LayoutParams tvFnamparams;

	private ViewGroup.LayoutParams tvFvalparams;
	
	private View approvalActionsLayout;
	
	private ProximaNovaTextView footerText;

	/**
	 * Shows review only when approval is allowed, and recall only when recall is enabled and
	 * approval is not finished; hiding either button also hides the divider between them. With a
	 * null element both buttons are hidden but the actions layout keeps its current visibility;
	 * otherwise the layout is hidden exactly when both buttons are.
	 */
	private void setupApprovalActions() {

		View divider = fragmentView.findViewById(R.id.divider);
		if(recordApprovalElement == null)
		{
			reviewButton.setVisibility(View.GONE);
			recallButton.setVisibility(View.GONE);
		}else{
			if(recordApprovalElement.isApproveAllowed()){
				reviewButton.setVisibility(View.VISIBLE);
				reviewButton.setText(R.string.approval_message_review);
			}else{
				reviewButton.setVisibility(View.GONE);
				divider.setVisibility(View.GONE);
			}
			if(!recordApprovalElement.isRecallEnabled() || recordApprovalElement.isApprovalFinished()){
				recallButton.setVisibility(View.GONE);
				divider.setVisibility(View.GONE);
			}else{
				if(!recordApprovalElement.isApprovalFinished()){
					if(recordApprovalElement.isRecallEnabled()){
						recallButton.setVisibility(View.VISIBLE);
					}
				}
			}

			reviewButton.setEnabled(menuEnableState);
			recallButton.setEnabled(menuEnableState);
			
			if(reviewButton.getVisibility() == View.GONE && recallButton.getVisibility() == View.GONE){
				reviewButton.setVisibility(View.GONE);
				recallButton.setVisibility(View.GONE);
				approvalActionsLayout.setVisibility(View.GONE);
			} else {
				approvalActionsLayout.setVisibility(View.VISIBLE);
			}
		}
	
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater layoutinflater,
			ViewGroup viewGroup, Bundle savedInstanceState) {
		// The cast assumes the host is an AppCompatActivity; dip is the density factor used below
		// to turn dp into pixels.
		mActivity = (AppCompatActivity) getActivity();
		dip = mActivity.getResources().getDisplayMetrics().density;
		fragmentView = layoutinflater.inflate(R.layout.approval_summary_layout, viewGroup, false);
		// The table and history heading are inflated separately and added as the list's header
		// view, so they scroll together with the history rows instead of sitting above a
		// separately scrolling list.
		LinearLayout header_view_container = (LinearLayout) layoutinflater.inflate(R.layout.approval_summary_table_layout, null, false);
		table = (TableLayout) header_view_container.findViewById(R.id.tablelayoutInApprovalSummary); 
		approvalHistoryHeader = (ProximaNovaTextView) header_view_container.findViewById(R.id.approval_history_header); 
		approvalHistoryListView = (ListView) fragmentView.findViewById(R.id.approvalHistoryListView);
		approvalHistoryListView.addHeaderView(header_view_container);

		footerText = new ProximaNovaTextView(mActivity, null);
		footerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
		footerText
				.setTextColor(0x8A000000);
		// Padding is given in dp and scaled by dip, so at density 2 it becomes 16, 24, 32 and 32
		// pixels.
		footerText.setPadding((int) (8 * dip), (int) (12 * dip),
				(int) (16 * dip), (int) (16 * dip));
		approvalHistoryListView.addFooterView(footerText);
		// The toolbar comes from the activity's layout, not the fragment's; onPostExecute writes
		// the form name into its actionBarTitle view.
		toolbar = (Toolbar) mActivity.findViewById(R.id.toolBarStartScreen);
		setProgressBarId(R.id.relativelayout_progressbar);
		setReloadPageId(R.id.networkerrorlayout);
		// These extras become the arguments for getApprovalDetails in doInBackground; a missing
		// string extra arrives as null.
		Intent intent = mActivity.getIntent();
		appOwnerName = intent.getStringExtra("appOwnerName");
		appLinkName = intent.getStringExtra("appLinkName");
		formLinkName = intent.getStringExtra("formLinkName");
		approvalRecordId = intent.getLongExtra("approval_recordId", -1);
		approvalId = intent.getStringExtra("approvalId");
		
		res = getResources();
		
		drawable_tlft = res.getDrawable(R.drawable.rnd_cornr_tlft);
		drawable_trgt = res.getDrawable(R.drawable.rnd_cornr_trgt);
		drawable_blft = res.getDrawable(R.drawable.rnd_cornr_blft);
		drawable_brgt = res.getDrawable(R.drawable.rnd_cornr_brgt);
		tvFnamparams = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
		tvFvalparams = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2f);
		
		approvalActionsLayout = fragmentView.findViewById(R.id.approvalActionsLayout);
		reviewButton = (ProximaNovaTextView) fragmentView.findViewById(R.id.action_review);
		recallButton = (ProximaNovaTextView) fragmentView.findViewById(R.id.action_recall);

		int titleColor = ZCBaseUtil.getThemeColor(getActivity());
		reviewButton.setTextColor(titleColor);
		recallButton.setTextColor(titleColor);
		
		reviewButton.setOnClickListener(approvalActionListener);
		recallButton.setOnClickListener(approvalActionListener);
		
		// Started only after every view the callbacks touch has been looked up, since
		// onPostExecute writes to these fields.
		recordsTask = new ZCAsyncTask(this);
		recordsTask.execute();		
		return fragmentView;
	}
	
	/**
	 * Shared by both buttons. It dereferences recordApprovalElement, which is non-null once
	 * onPostExecute has enabled the buttons.
	 */
	View.OnClickListener approvalActionListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {

			Fragment reviewFragment = new ApprovalReviewFragment();
			FragmentTransaction transaction = null;
			Bundle reviewBundle = new Bundle();
			reviewBundle.putString("APPROVALSTRING", recordApprovalElement.getApproveButtonDisplayName());
			reviewBundle.putString("REJECTIONSTRING", recordApprovalElement.getRejectButtonDisplayName());
			// The clicked view's id decides the ISRECALL flag that the review fragment receives.
			int id = v.getId();
			if (id == R.id.action_recall) {
				reviewBundle.putBoolean("ISRECALL", true);
			} else if (id == R.id.action_review) {
				reviewBundle.putBoolean("ISRECALL", false);
			}
			reviewFragment.setArguments(reviewBundle);
			transaction = getActivity().getSupportFragmentManager().beginTransaction();
			transaction.replace(com.dalbetix.daaaasi.R.id.fragment_place, reviewFragment);
			// Adding the transaction to the back stack lets back return to this summary instead of
			// leaving the activity.
			transaction.addToBackStack(null);
			// Commit the transaction
			transaction.commit(); 
		}
	};
	
	/**
	 * Runs only after a non-null element has loaded, so setupApprovalActions always takes its
	 * non-null branch from here.
	 */
	private void enableActions() {
		menuEnableState = true;
		setupApprovalActions();
	}
	
	@Override
	public void doInBackground() throws ZCException, CloneNotSupportedException {
		switch (state) {
		case 1001:
			// The result is kept in a field for onPostExecute to read; a null result leaves the
			// screen unfilled.
			recordApprovalElement = ZOHOCreator.getApprovalDetails(
					appOwnerName, appLinkName, formLinkName, approvalRecordId, approvalId);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPostExecute() {
		switch (state) {
		case 1001:
			if (recordApprovalElement != null) {
				approvalRecordValues = recordApprovalElement.getValues();
				approvalRecordFields = recordApprovalElement.getFields();
				recordApprovalHistoryList = recordApprovalElement.getRecordApprovalHistoryList();
				TextView titleTextView = (TextView) toolbar.findViewById(R.id.actionBarTitle);
				titleTextView.setText(recordApprovalElement.getFormDisplayName());
				// Clearing the existing rows first keeps a repeated load from appending a second
				// copy of the table.
				table.removeAllViews();
				constructTableLayout();
				constructHistoryLayout();
				enableActions();
			}
			break;
		}
	}

	/**
	 * Picks corner backgrounds by row position. A single value gets one fully rounded table with
	 * plain cells. Otherwise row 0 takes the top corners, the last row takes the bottom corners
	 * and the rows between get none. For three values, rows 0, 1 and 2 get top, plain and bottom.
	 * For zero values, the calls for indexes 0 and -1 are both dropped by the bounds check in
	 * insertRowIntoTable.
	 */
	private void constructTableLayout() {
		table.setVisibility(View.VISIBLE);
		table.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_corner));
		if (approvalRecordValues.size() == 1) {
			table.setBackground(getResources().getDrawable(R.drawable.round_corner_reocrdlist));
			insertRowIntoTable(null, null, 0);
		} else {
			insertRowIntoTable(drawable_tlft, drawable_trgt, 0);
			for (int i = 1; i < approvalRecordValues.size() - 1; i++) {
				insertRowIntoTable(null, null, i);
			}
			insertRowIntoTable(drawable_blft, drawable_brgt, approvalRecordValues.size() - 1);
		}
	}
	
	/**
	 * Builds one name/value row for index rowCount, reading the label from approvalRecordFields
	 * and the value from approvalRecordValues at the same index, so the two lists must line up. An
	 * index outside the values list adds nothing.
	 */
	private void insertRowIntoTable(Drawable lftDrawable, Drawable rgtDrawable, int rowCount) {
		
		TableRow row = new TableRow(mActivity);
		row.setDividerDrawable(getResources().getDrawable(
				R.drawable.dividerfortable));

		row.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
		ProximaNovaTextView tvFname = new ProximaNovaTextView(mActivity, null);
		tvFname.setTextColor(getResources().getColor(
				R.color.rec_summary_lft_col_txt_color));
		tvFname.setTextStyle(ProximaNovaTextStyle.NORMAL);
		
		if (lftDrawable != null) {
			tvFname.setBackgroundDrawable(lftDrawable);
		} else {
			tvFname.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.reg_lft));
		}
		
		tvFname.setPadding(0, 0, 1, 1);
		// This later call overrides the resource color set above, so labels end up in this fixed
		// RGB color.
		tvFname.setTextColor(Color.rgb(86, 86, 86));

		tvFname.setLayoutParams(tvFnamparams);

		if (approvalRecordValues.size() > rowCount && rowCount >= 0) {
			String field_value_n_name 			= approvalRecordValues.get(rowCount);
			ZCField recordField					= approvalRecordFields.get(rowCount);
			
			createView(row, tvFname, recordField.getDisplayName(), true, recordField); 

			ProximaNovaTextView tvFval = new ProximaNovaTextView(mActivity, null);
			tvFval.setLayoutParams(tvFvalparams);
			tvFval.setTextStyle(ProximaNovaTextStyle.NORMAL);
			tvFval.setTextColor(getResources().getColor(
					R.color.rec_summary_rgt_col_txt_color));
			tvFval.setBackgroundColor(getResources().getColor(
					R.color.rec_summary_rgt_col_bg_color));

			// A corner drawable, when given, replaces the plain background color on the value
			// cell.
			if (rgtDrawable != null) {
				tvFval.setBackgroundDrawable(rgtDrawable);
			}

			createView(row, tvFval, emptyCheck(field_value_n_name), false, recordField);

			// The tag records the row's index in the values list.
			row.setTag(rowCount);

			table.addView(row);
		}
	}
	

	/**
	 * Fills one cell and appends it to the row, so call order sets column order: the label first,
	 * then the value. Labels are 12sp and aligned to the end; values are 15sp, aligned to the
	 * start and rendered according to the field type.
	 */
	@SuppressLint("NewApi")
	public void createView(TableRow r, TextView tv, final String text,
			boolean isLeft, final ZCField field) {
		
		tv.setFocusable(true);
		if (isLeft) {
			tv.setText(text);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
			tv.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
		} else {

			// URL values are parsed as HTML and given LinkMovementMethod so their anchors respond
			// to taps. Phone and email values stay plain text that Linkify turns into links.
			// Multi-line and rich text are rendered as HTML without link handling.
			if (field.getType() == ZCFieldType.URL) {
				tv.setText(Html.fromHtml(text));
				tv.setMovementMethod(LinkMovementMethod.getInstance());
			} else if (field.getType() == ZCFieldType.PHONE_NUMBER) {
				tv.setText(text);
				Linkify.addLinks(tv, Linkify.PHONE_NUMBERS);
				tv.setLinksClickable(true);
			} else if (field.getType() == ZCFieldType.EMAIL) {
				tv.setText(text);
				Linkify.addLinks(tv, Linkify.EMAIL_ADDRESSES);
				tv.setLinksClickable(true);
			} else if (field.getType() == ZCFieldType.MULTI_LINE
					|| field.getType() == ZCFieldType.RICH_TEXT) {
				tv.setText(Html.fromHtml(text));
			} else {
				tv.setText(text);
			}
			
			tv.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
		}
		
		// Padding here is in raw pixels and is not scaled by dip.
		tv.setPadding(35, 35, 35, 35);

		r.addView(tv);
	}

	/**
	 * Maps null to an empty string; any non-empty value passes through unchanged.
	 */
	public String emptyCheck(String value) {
		if (value != null && !value.isEmpty()) {
			return value;
		} else {
			return "";
		}
	}
	
	/**
	 * With history entries, it shows the heading and adapter and sets the footer to the waiting
	 * message, or blanks the footer once approval is finished. With an empty list, the heading is
	 * hidden, an empty adapter is set and the footer is left as it is. A null list changes
	 * nothing.
	 */
	private void constructHistoryLayout() {
		
		if(recordApprovalHistoryList != null && recordApprovalHistoryList.size() > 0) {
			approvalHistoryHeader.setVisibility(View.VISIBLE);
			approvalHistoryListView.setVisibility(View.VISIBLE);
			approvalHistoryAdapter = new ApprovalHistoryAdapter(mActivity,recordApprovalHistoryList);
			approvalHistoryListView.setAdapter(approvalHistoryAdapter);
			if(recordApprovalElement.isApprovalFinished()) {
				footerText.setText("");
			}else {
				footerText.setText(getString(R.string.approval_message_waitingfornextlevel));
			}
			// Marks the list as not a scroll container, so the window does not count it as
			// resizable when a soft input area opens.
			approvalHistoryListView.setScrollContainer(false);
		}else if(recordApprovalHistoryList != null && recordApprovalHistoryList.size() == 0) {
			approvalHistoryHeader.setVisibility(View.GONE);
			approvalHistoryListView.setVisibility(View.VISIBLE);
			approvalHistoryAdapter = new ApprovalHistoryAdapter(mActivity,recordApprovalHistoryList);
			approvalHistoryListView.setAdapter(approvalHistoryAdapter);
		}
	}

	public void setProgressBarId(int progressBarId) {
		this.progressBarId = progressBarId;
	}

	@Override
	public int getProgressBarId() {
		return progressBarId;
	}

	public void setReloadPageId(int reloadPageId) {
		this.reloadPageId = reloadPageId;
	}

	@Override
	public int getReloadPageId() {
		return reloadPageId;
	}

	@Override
	public void setShowCrouton(boolean isShowCrouton) {
		this.isShowCrouton = isShowCrouton;
	}

	@Override
	public boolean getShowCrouton() {
		return isShowCrouton;
	}

	@Override
	public void reloadComponent() {
	}

	@Override
	public View getFragmentView() {
		return fragmentView;
	}
	
	@Override
	public void onDetach() {
		// Cancels a load still in progress before the fragment leaves its activity.
		if (recordsTask != null) {
			recordsTask.cancelAsyncTask();
		}
		super.onDetach();
	}

}
