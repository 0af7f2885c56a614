/*
 * Lists approval tasks for the component this fragment is given, in timestamped groups, with a
 * toolbar filter by form and page-by-page loading. onCreateView resolves the component and starts
 * an all-forms load. doInBackground fetches according to the state field and onPostExecute renders
 * for that same state, so state must be set before each execute. Completed tasks, or a single
 * form, switch straight to the first form's per-form list, which pages on scroll using the fromId
 * and cachedRecords cursor. Picking a filter in the dialog, or an OK result from the summary
 * screen, runs the load again.
 */
package com.dalbetix.daaaasi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.ZCApprovalTask;
import com.zoho.creator.framework.model.components.ZCApprovalTaskList;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.FontIconDrawable;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCAsyncTask;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCFragment;
import com.zoho.creator.uibase.ZCTaskInvoker;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

public class ApprovalTasksListFragment extends ZCFragment implements ZCTaskInvoker
{
	private Toolbar customToolbar = null;
	private ZCAsyncTask zcAsyncTask = null;
	private int reloadPageId;
	private int progressBarId;
	/**
	 * Stored for the base class through setShowCrouton and getShowCrouton.
	 */
	private boolean isShowCrouton = false;
	ArrayList<ZCApprovalTaskList> approvalTasks = null;
	private ListView listView = null;
	private BaseAdapter mAdapter = null;
	private Context context = null;
	private View contentView = null;
	/**
	 * Index into the filter list: 0 is all forms, and n > 0 is the form formLinkNames[n-1].
	 */
	private int currentFormFilter = 0;
	/**
	 * Total item count at the last paging request. Starting at -1 lets the first time the list
	 * bottom is reached trigger a load; it is reset to -1 when a new form is chosen.
	 */
	private int preLast = -1;
	private String status;
	ZCComponent zcComponent;
	private TextView spinnerTextView,titleView;
	private String currentFormLinkName;
	/**
	 * Paging cursor: both start at 1 and become 1 plus the number of tasks loaded so far, and both
	 * are sent as the start of the next page.
	 */
	private int fromId = 1, cachedRecords = 1;
	private ArrayList<ZCApprovalTaskList> newList = null;
	private boolean noMoreRecordsLeft = false;
	private View reloadFooter;
	/**
	 * Set for the completed component so the first all-forms result is turned into a first-form
	 * load.
	 */
	private boolean initCompletedLoad = false;
	private AbsListView.OnScrollListener mOnScrollListener;
	private ArrayList<String> list,formDisplayNames, formLinkNames;
	/**
	 * One of the three constants below; it picks both the fetch in doInBackground and the
	 * rendering branch in onPostExecute.
	 */
	private int state;
	private static final int PENDING_APPROVAL_DEFAULT_STATE = 2000;
	private static final int PENDING_APPROVAL_ON_SCROLL_STATE = 2001;
	private static final int PENDING_APPROVAL_ALL_RECORDS_STATE = 2002;
	private float dip;
	private boolean singleFormCase = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Uses the context saved in onAttach, which runs before onCreate; dip must be set before
		// onCreateView builds the reload footer.
		dip = this.context.getResources().getDisplayMetrics().density;
	}

	@Override
	public View getFragmentView() {
		return contentView;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		contentView = inflater.inflate(R.layout.fragment_approval_tasks_list, container, false);
		setReloadPageId(R.id.networkerrorlayout);
		setProgressBarId(R.id.relativelayout_progressbar);
		listView = (ListView) contentView.findViewById(R.id.listview);
		// The component comes from the fragment arguments, then the host activity's intent, then
		// the framework's current component; everything after this assumes one was found.
		if(getArguments() != null){
			zcComponent = getArguments().getParcelable("ZCCOMPONENT");
		}
		if(zcComponent == null) {
			zcComponent = ((Activity)context).getIntent().getParcelableExtra("ZCCOMPONENT");
		}
		if(zcComponent == null) {
			zcComponent = ZOHOCreator.INSTANCE.getCurrentComponent();
		}
		customToolbar = (Toolbar) ((Activity) context).findViewById(R.id.toolBarStartScreen);
		titleView = (TextView) customToolbar.findViewById(R.id.actionBarTitle);
		// When the name equals the link name, the title comes from resources for the two known
		// link names; any other such link name leaves the title as it was.
		if(zcComponent.getComponentName().equals(zcComponent.getComponentLinkName()) )
		{
			if(zcComponent.getComponentLinkName().equals("zc_pending")){
				titleView.setText(getString(R.string.approval_message_pendingtasks));
			}
			else if(zcComponent.getComponentLinkName().equals("zc_completed")){
				titleView.setText(getString(R.string.approval_message_completedtasks));
			}
		}
		else{
			titleView.setText(zcComponent.getComponentName());
		}
		// Must run before any result is rendered, because onPostExecute uses spinnerTextView.
		setListenerForToolbar(customToolbar);
		// The link name doubles as the status sent with every fetch.
		status = zcComponent.getComponentLinkName();
		reloadFooter = this.getReloadFooter();
		mOnScrollListener = new AbsListView.OnScrollListener() {
			
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					
				}
				
				@Override
				public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, int totalItemCount) {

					// Loads the next page once the last item becomes visible, and not while a load
					// runs: that load owns state and the paging counters until its result is shown
					final int lastItem = firstVisibleItem + visibleItemCount;
					if(state != PENDING_APPROVAL_ALL_RECORDS_STATE && zcAsyncTask.getStatus() != AsyncTask.Status.RUNNING){
						if(!noMoreRecordsLeft){
							// E.g. first 10 plus 5 visible with 15 in total gives lastItem 15;
							// preLast then holds 15, so more scroll events at that count do not
							// refetch until the list grows.
							if(lastItem == totalItemCount){
								if(preLast != lastItem){
									preLast = lastItem;
									zcAsyncTask = new ZCAsyncTask(ApprovalTasksListFragment.this);
									state = PENDING_APPROVAL_ON_SCROLL_STATE;
									// Paging clears the shared loading flag and shows the footer
									// row, whereas a filter change or a reload sets the flag
									// again.
									ZCBaseUtil.setShowLoading(false);
									reloadFooter.setVisibility(View.VISIBLE);
									zcAsyncTask.execute();
								}	
							}
						}
					}
					
				}
	 		};

		mOnItemClickListener = new PinnedHeaderListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int section, int position, long id) {
				listViewOnItemClick(parent , view , section , position , id);
			}

			@Override
			public void onSectionClick(AdapterView<?> parent, View view, int section, long id) {

			}
		};
		// The first load always asks for all forms; the completed component is marked so
		// onPostExecute switches it to the first form.
		zcAsyncTask = new ZCAsyncTask(this);
		if(zcComponent.getComponentLinkName().equals("zc_completed")){
			initCompletedLoad = true;
		}
		state = PENDING_APPROVAL_ALL_RECORDS_STATE;
		zcAsyncTask.execute();
		return contentView;
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}
	@Override
	public Context getContext() {
		return context;
	}
	@Override
	public void doInBackground() throws ZCException, CloneNotSupportedException {
		// Cleared so that a failed page leaves it null and onPostExecute only hides the footer.
		newList = null;
		try {

			if (state == PENDING_APPROVAL_DEFAULT_STATE){
				approvalTasks = null;
				// A per-form load always restarts at the first page.
				cachedRecords = 1;
				fromId = 1;
				noMoreRecordsLeft = false;
				HashMap<String,Object> tasklistwithflag = ZOHOCreator.getApprovalTaskList(zcComponent.getAppLinkName(),zcComponent.getAppOwner(), status, currentFormLinkName,fromId,cachedRecords);
				approvalTasks = (ArrayList<ZCApprovalTaskList>) tasklistwithflag.get("tasklists");
				// A loadmore value of false means no further page exists.
				noMoreRecordsLeft = ((Boolean) tasklistwithflag.get("loadmore")) ? false : true;

				for(ZCApprovalTaskList zctaskList : approvalTasks){
					// Groups of 3 and 4 tasks give cachedRecords 1+3+4 = 8, so the next page
					// starts at 8.
					cachedRecords = cachedRecords+zctaskList.getTasks().size();
				}
				fromId = cachedRecords;
				// For completed tasks, the "all forms" index is moved to 1 so the filter label
				// names the first form.
				if(zcComponent.getComponentLinkName().equals("zc_completed") && currentFormFilter == 0 && !approvalTasks.isEmpty()){
					currentFormFilter = 1;
				}
			}
			else if (state == PENDING_APPROVAL_ON_SCROLL_STATE){
				HashMap<String,Object> tasklistwithflag = ZOHOCreator.getApprovalTaskList(zcComponent.getAppLinkName(),zcComponent.getAppOwner(), status, currentFormLinkName,fromId,cachedRecords);
				newList = (ArrayList<ZCApprovalTaskList>) tasklistwithflag.get("tasklists");
				if(newList != null && newList.isEmpty()){
					noMoreRecordsLeft = true;
				}
				else{
					if(newList != null){
						for(ZCApprovalTaskList zctaskList : newList){
							cachedRecords = cachedRecords+zctaskList.getTasks().size();
						}
						fromId = cachedRecords;
					}
				}
				// This flag sets the final value of noMoreRecordsLeft in every case, including
				// after an empty page.
				noMoreRecordsLeft = ((Boolean) tasklistwithflag.get("loadmore")) ? false : true;
			}
			else if (state == PENDING_APPROVAL_ALL_RECORDS_STATE){
				approvalTasks = null;
				noMoreRecordsLeft = true;

				// All forms are requested with no form and -1 paging: the whole list arrives at
				// once, with the form names the filter needs.
				HashMap<String,Object> tasklistwithformdatails = ZOHOCreator.getApprovalTaskList(zcComponent.getAppLinkName(),zcComponent.getAppOwner(), status, null,-1,-1);
				approvalTasks = (ArrayList<ZCApprovalTaskList>) tasklistwithformdatails.get("tasklists");
				formDisplayNames = (ArrayList<String>) tasklistwithformdatails.get("formdisplaynames");
				// Display names and link names are read in matching order; the dialog maps filter
				// index n to formLinkNames[n-1].
				formLinkNames = (ArrayList<String>) tasklistwithformdatails.get("formlinknames");

			}
		} catch (JSONException e) {
			// On a parse failure, the fields keep what was set before it, e.g. approvalTasks stays
			// null and the empty message is shown.
			e.printStackTrace();
		}
	}

	@Override
	public void onPostExecute() {
		// A per-form result replaces the adapter; the filter list is rebuilt from the form names
		// of the latest all-forms load.
		if(state == PENDING_APPROVAL_DEFAULT_STATE && approvalTasks != null && !approvalTasks.isEmpty()){
			/*
			 * creates a new adapter and assigns to listView
			 */
			
			mAdapter  = new ApprovalTasksListAdapter(context,approvalTasks);
			list = new ArrayList<String>();
			list.add(0, getString(R.string.approval_message_allforms));
			list.addAll(formDisplayNames);

			// Size 2 means one form plus the "all forms" entry, so there is nothing to choose and
			// the label is hidden.
			if(list.size() == 2){
				spinnerTextView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				spinnerTextView.setOnClickListener(null);
			}
			else{
				spinnerTextView.setVisibility(View.VISIBLE);
				spinnerTextView.setText(list.get(currentFormFilter));
				listView.setVisibility(View.VISIBLE);
				spinnerTextView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AlertDialog dialog = getFormSelectionDialog(list,formLinkNames);
						dialog.show();
					}
				});
			}
			listView.setAdapter(mAdapter);
			// Only the per-form list pages, so only it gets the scroll listener.
			listView.setOnScrollListener(mOnScrollListener);

		}
		else if(state == PENDING_APPROVAL_ON_SCROLL_STATE && newList != null ){

			reloadFooter.setVisibility(View.GONE);
			if(!newList.isEmpty()){
				// Merges the first new group into the last loaded one when they share a timestamp
				if(approvalTasks.get(approvalTasks.size()-1).getTimeStamp().equals(newList.get(0).getTimeStamp())){
					// E.g. if both groups carry timestamp T, T's new tasks join the last shown
					// group, that new group is dropped, and the rest are appended.
					approvalTasks.get(approvalTasks.size()-1).getTasks().addAll(newList.get(0).getTasks());
					newList.remove(0);
					approvalTasks.addAll(newList);
				}
				else{
					approvalTasks.addAll(newList);
				}
			}
			// The adapter holds approvalTasks itself, so a change notice is enough to show the
			// appended rows.
			mAdapter.notifyDataSetChanged();



		}
		else if(state == PENDING_APPROVAL_ON_SCROLL_STATE){
			// A page that could not be read keeps the loaded list and only hides the footer.
			reloadFooter.setVisibility(View.GONE);



		}
		else if(state == PENDING_APPROVAL_ALL_RECORDS_STATE && approvalTasks != null && !approvalTasks.isEmpty()){
			/*
			 * creates a new adapter and assigns to listView
			 */
			mAdapter  = new ApprovalTasksListAdapter(context,approvalTasks);
			list = new ArrayList<String>();
			list.add(0, getString(R.string.approval_message_allforms));
			list.addAll(formDisplayNames);

			// With one form, singleFormCase sends the flow into the first-form switch below.
			if(list.size() == 2){
				spinnerTextView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				singleFormCase = true;
			}
			else{
				spinnerTextView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.VISIBLE);
				spinnerTextView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AlertDialog dialog = getFormSelectionDialog(list,formLinkNames);
						dialog.show();
					}
				});
			}

			// For completed tasks on first load, or when only one form exists, the all-forms
			// result is not shown. The fragment switches to the first form and starts a per-form
			// load, whose onPostExecute attaches the adapter.
			if(initCompletedLoad || singleFormCase){
				spinnerTextView.setText(list.get(1));
				initCompletedLoad = false;
				singleFormCase = false;
				zcAsyncTask = new ZCAsyncTask(this);
				state = PENDING_APPROVAL_DEFAULT_STATE;
				currentFormFilter = 1;
				// formLinkNames index 0 matches filter index 1.
				currentFormLinkName = formLinkNames.get(0);
				listView.setOnItemClickListener(mOnItemClickListener);
				zcAsyncTask.execute();
			}
			else{
				listView.setAdapter(mAdapter);
				listView.setOnItemClickListener(mOnItemClickListener);
				// An all-forms result arrives complete, so paging is turned off.
				listView.setOnScrollListener(null);
			}

		}
		else{
			// Reached for an empty result, a failed fetch, or a per-form result that came back
			// empty.
			listView.setVisibility(View.GONE);
			ProximaNovaTextView ertPNT = (ProximaNovaTextView) contentView.findViewById(R.id.norecordsTextView);
			ertPNT.setVisibility(View.VISIBLE);
			if(status.equals("zc_pending")){
				ertPNT.setText(R.string.approval_message_noapprovaltask);
			}
			else{
				ertPNT.setText(R.string.approval_message_noapprovaltask);
			}
		}
		// Once the last page is in, the footer row is taken off the list.
		if(noMoreRecordsLeft)
			listView.removeFooterView(reloadFooter);

	}

	private PinnedHeaderListView.OnItemClickListener mOnItemClickListener;

	public void listViewOnItemClick(AdapterView<?> parent , View view , int section , int position , long id)
	{
		// The adapter maps a section and a position within it to one task.
		ZCApprovalTask zcApprovalTask = ((ApprovalTasksListAdapter)mAdapter).getItem(section, position);
		Intent approvalSummary = new Intent(getContext(), ApprovalSummaryActivity.class);
		approvalSummary.putExtra("appOwnerName",zcApprovalTask.getAppOwnerName());
		approvalSummary.putExtra("appLinkName",zcApprovalTask.getAppLinkName());
		approvalSummary.putExtra("formLinkName",zcApprovalTask.getFormLinkName());
		approvalSummary.putExtra("approval_recordId",zcApprovalTask.getRecordId());
		approvalSummary.putExtra("approvalId",zcApprovalTask.getApprovalId());
		approvalSummary.putExtra("IS_FROM_APPROVAL_SECTION",true);
		// The request code is not checked when the result comes back.
		startActivityForResult(approvalSummary, 1000);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// On success the list reloads. A paging state becomes the default state so the reload
		// restarts at the first page; the other states run again as they are.
		if (resultCode == Activity.RESULT_OK) {
			if(state == PENDING_APPROVAL_ON_SCROLL_STATE){
				state = PENDING_APPROVAL_DEFAULT_STATE;
				ZCBaseUtil.setShowLoading(true);
			}
			zcAsyncTask = new ZCAsyncTask(this);
			zcAsyncTask.execute();
		}
	}
	@Override
	public void onDetach() {
		super.onDetach();
		// Stops any load still running so it does not render into a detached fragment.
		zcAsyncTask.cancelAsyncTask();
	}

	public void setProgressBarId(int progressBarId) {
		this.progressBarId = progressBarId;

	}

	@Override
	public int getProgressBarId() {

		return progressBarId;
	}

	@Override
	public void reloadComponent() {

	}

	public void setReloadPageId(int reloadId) {
		this.reloadPageId = reloadId;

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

	public void setListenerForToolbar(Toolbar toolbar) {
		// The secondary title acts as the filter label; it stays hidden until a result with
		// several forms shows it.
		spinnerTextView = (TextView)toolbar.findViewById(R.id.actionBarSecondaryTitleView);
		spinnerTextView.setVisibility(View.GONE);
		spinnerTextView.setText(getString(R.string.approval_message_allforms));
		spinnerTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13);
		// A dropdown icon, tinted white and shifted down 5dp, marks the label as tappable.
		FontIconDrawable fd = new FontIconDrawable(context, getString(R.string.icon_dropdown),6,Color.WHITE);
		fd.setPadding(0,(int)(5 * context.getResources().getDisplayMetrics().density),0,0);
		fd.mutate();
		fd.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
		spinnerTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, fd, null);

		int padding = ZCBaseUtil.dp2px(5,context);
		spinnerTextView.setCompoundDrawablePadding(padding);
		// Tapping the title forwards to the label, so it only opens the dialog once the label has
		// a click listener.
		titleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				spinnerTextView.performClick();
			}
		});
	}
	/**
	 * Builds a radio list of the filter entries with the current one checked; choosing an entry
	 * sets the mode and the form, then starts a fresh load.
	 */
	private AlertDialog getFormSelectionDialog(final ArrayList<String> list,final ArrayList<String> formLinkNameArray){
		AlertDialog.Builder builder=new AlertDialog.Builder(context);
		builder.setTitle(getString(R.string.approval_message_filterby));
		builder.setNegativeButton(R.string.ui_label_cancel, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		// Divider views are also children of the group, so child positions do not match filter
		// indices; indexOf on this list gives the true index.
		final ArrayList<RadioButton> buttons = new ArrayList<RadioButton>();
		final RadioGroup radioGroup = new RadioGroup(context);
		for(int i=0;i<list.size();i++){
			RadioButton radioButton = new RadioButton(context);
			RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
					RadioGroup.LayoutParams.MATCH_PARENT, (int)(48 * dip));
			// Only the first option gets a top margin; every option is 48dp tall.
			if(i == 0){
				layoutParams.setMargins((int)(25 * dip), (int)(19 * dip), (int)(16 * dip), 0);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					layoutParams.setMarginStart((int)(25 * dip));
					layoutParams.setMarginEnd((int)(16 * dip));
				}
			}
			else{
				layoutParams.setMargins((int)(25 * dip),0,0,0);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					layoutParams.setMarginStart((int)(25 * dip));
					layoutParams.setMarginEnd((int)(16 * dip));
				}
			}
			radioButton.setLayoutParams(layoutParams);
			radioButton.setText(list.get(i));
			radioButton.setPaddingRelative((int)(26 * dip), 0, 0, 0);
			radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			radioButton.setGravity(Gravity.CENTER_VERTICAL);
			// Checked before the change listener is attached, so pre-selecting does not start a
			// load.
			if(i == currentFormFilter){
				radioButton.setChecked(true);
			}
			radioGroup.addView(radioButton);
			buttons.add(radioButton);
			// Divider after the first and the last option
			if(i == 0 || i == list.size()-1){
				View view = new View(context);
				layoutParams = new RadioGroup.LayoutParams(
						RadioGroup.LayoutParams.MATCH_PARENT, 1);
				view.setLayoutParams(layoutParams);
				view.setBackgroundColor(getResources().getColor(R.color.dividercolor));
				radioGroup.addView(view);
			}
		}
		ScrollView scrollView = new ScrollView(context);
		scrollView.addView(radioGroup);
		builder.setView(scrollView);
		
		final AlertDialog dialog = builder.create();
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps the checked view id back to its filter index through the buttons list.
				currentFormFilter = buttons.indexOf((RadioButton)radioGroup.findViewById(checkedId));

				spinnerTextView.setText(list.get(currentFormFilter));
				zcAsyncTask = new ZCAsyncTask(ApprovalTasksListFragment.this);

				// Index 0 shows all forms with no paging, so the footer is removed.
				if(currentFormFilter == 0){
					state = PENDING_APPROVAL_ALL_RECORDS_STATE;
					listView.removeFooterView(reloadFooter);
					ZCBaseUtil.setShowLoading(true);
					currentFormLinkName = null;
				}
				else{
					state = PENDING_APPROVAL_DEFAULT_STATE;
					ZCBaseUtil.setShowLoading(true);
					// Removing before adding keeps the footer from being added twice when
					// switching between forms.
					listView.removeFooterView(reloadFooter);
					listView.addFooterView(reloadFooter);
					reloadFooter.setVisibility(View.GONE);
					// E.g. filter index 2 selects formLinkNameArray[1].
					currentFormLinkName = formLinkNameArray.get(currentFormFilter-1);
					// Paging restarts from the first page for the new form.
					preLast = -1;
					fromId = 1;
					cachedRecords = 1;
				}
				zcAsyncTask = new ZCAsyncTask(ApprovalTasksListFragment.this);
				zcAsyncTask.execute();
				dialog.dismiss();
			}
		});

		return dialog;
	}

	/**
	 * Builds a padded row with a small centered progress bar; it sets the field and also returns
	 * it, and it needs dip to be set already.
	 */
	public View getReloadFooter(){
		reloadFooter = new LinearLayout(context);
		reloadFooter.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

		reloadFooter.setPadding((int)(16*dip),(int)(16*dip),(int)(16*dip),(int)(16*dip));

		ProgressBar mProgressBar = new ProgressBar(context);
		mProgressBar.setLayoutParams(new LinearLayout.LayoutParams((int)(15*dip),(int)(15*dip)));
		((LinearLayout)reloadFooter).addView(mProgressBar);
		((LinearLayout)reloadFooter).setGravity(Gravity.CENTER);
		return reloadFooter;
	}

}
