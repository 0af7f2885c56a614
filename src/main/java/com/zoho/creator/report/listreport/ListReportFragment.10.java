package com.zoho.creator.report.listreport;

import android.app.Service;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZCOfflineUtil;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.report.base.InlineViewFragment;
import com.zoho.creator.report.base.TabletReportActionsDialogFragment;
import com.zoho.creator.report.base.ZCViewUtil;
import com.zoho.creator.uibase.AppPermissionsUtil;
import com.zoho.creator.uibase.FontIconDrawable;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCAsyncTask;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCTaskInvokerExtended;
import com.zoho.creator.uibase.ZCToast;
import com.zoho.creator.uibase.interfaces.report.ZCViewInterface;
import java.util.List;

public class ListReportFragment extends InlineViewFragment implements ZCTaskInvokerExtended,TabletReportActionsDialogFragment.TabletReportActionsHelper, AbsListView.OnScrollListener,ZCViewInterface{
	private ZCBaseActivity mactivity	;
	private ZCComponent zcComponent = null;
	private SwipeMenuListView lstView	=	null;
	private ZCAction action;
	private ZCReport zcReport	= null;
	private int recordPosition = -1;
	private long customActionId =	-1;
	private String customActionLinkName	=	"";
	private ProximaNovaTextView bulkSelectionRecordsCountView;
	private LinearLayout layoutButton = null;
	private RelativeLayout footer = null, footerErrMes = null,inlineViewHeaderLayout;
	private ProgressBar footerProgressBar = null ;
	private boolean isOpenedAsPopup = false,isFromMap = false,isBlinkShouldShownForMenuItem;
	private ZCAsyncTask viewTask = null;
	private View fragmentView = null,shadowView;
	private String titleString =	"";
	private int state=1,selectedRecordsCount,individualFlowRecordsDefaultDisplayCount,individualFlowRecordsCount;
	private boolean isGlobalSearchResult,menuEnableState;
	AbsListView.LayoutParams loadMoreFooterparams;
	private Toolbar mToolbar;
	private LinearLayout footerMenuLayout;
	private Display display;
	private List<String> oldTableNamesList;
	float scale;

	@Override
	public void changeZCViewDownloadDetails(){
		if(zcReport!=null){
			boolean isZCViewSavedOffline	=	ZCOfflineUtil.INSTANCE.isZCViewSavedOffline(zcReport);
			List<ZCAction> menuActionList = zcReport.getNavigationMenuAction().getActions();
			ZCAction saveAction	=	null;
			// The entry is found by the fixed id "1234567890". If no action has that id, nothing
			// changes.
			for(int i=0;i<menuActionList.size();i++){
				ZCAction tempAction = menuActionList.get(i);
				if(tempAction.getId().equals("1234567890")){
					saveAction	=	tempAction;
					break;
				}
			}
			if(saveAction!=null){
				// The action is swapped only when its type disagrees with the offline state: a
				// saved report still offering SAVE_OFFLINE, or an unsaved one still offering
				// REMOVE_OFFLINE. When they agree, the menu is not rebuilt.
				if(isZCViewSavedOffline && saveAction.getType() == ZCActionType.SAVE_OFFLINE){
					zcReport.changeAppSpecificZCAction(saveAction);
					addMenuOptions();
				}
				else if(!isZCViewSavedOffline && saveAction.getType() == ZCActionType.REMOVE_OFFLINE){
					zcReport.changeAppSpecificZCAction(saveAction);
					addMenuOptions();
				}
			}
		}
	}

	public void changeZCViewActions(){

		if(zcReport!=null){
			List<ZCAction> menuActionList = zcReport.getNavigationMenuAction().getActions();
			ZCAction pushAction	=	null;
			for(int i=0;i<menuActionList.size();i++){
				ZCAction tempAction = menuActionList.get(i);
				if(tempAction.getId().equals("78900000000105")){
					pushAction	=	tempAction;
					break;
				}
			}
			if(pushAction!=null){
				// Either push type leads to the same swap and menu rebuild. No state is compared
				// first, unlike changeZCViewDownloadDetails.
				if(pushAction.getType() == ZCActionType.ENABLE_PUSH_NOTIFICATION){
					zcReport.changeAppSpecificZCAction(pushAction);
					addMenuOptions();
				}
				else if(pushAction.getType() == ZCActionType.DISABLE_PUSH_NOTIFICATION){
					zcReport.changeAppSpecificZCAction(pushAction);
					addMenuOptions();
				}
			}
		}
	}

	/**
	 * Prompts only when old downloaded table names exist. The dialog cannot be cancelled by back
	 * or an outside tap, so one of the two buttons must be chosen.
	 */
	private void checkAndPromptUserActionsForDownloadedViews(final ZCReport zcReport) {
		if(oldTableNamesList!=null && oldTableNamesList.size()>0){
			String message	=	getResources().getString(R.string.downloadsoffline_message_oldviewdownloadsaction);
			final AlertDialog alertDialog	=	ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(mactivity,"",message,getResources().getString(R.string.downloadsoffline_label_oldviewdownloadsactionpositivebutton));
			alertDialog.setCancelable(false);
			alertDialog.setCanceledOnTouchOutside(false);
			// With the custom layout the negative label is set on its text view. A native Button
			// gets the same label, but a native button that is a layout gets the close label
			// instead.
			if(!ZCViewUtil.isNativeAlertDialog){
				TextView negativeTextView	=	alertDialog.findViewById(R.id.dialogMessageNegativeBtnTxt);
				negativeTextView.setText(R.string.downloadsoffline_label_oldviewdownloadsactionnegativebutton);
				negativeTextView.setTextSize(16);
				TextView dialogMessagePositivetextview	=	alertDialog.findViewById(R.id.dialogMessagePostiveBtnTxt);
				dialogMessagePositivetextview.setTextSize(16);
			}
			else{
				View negativeButton = ZCBaseUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_NEGATIVE);
				if(negativeButton instanceof Button){
					((Button)negativeButton).setText(R.string.downloadsoffline_label_oldviewdownloadsactionnegativebutton);
				}
				else if(negativeButton instanceof ViewGroup){
					ViewGroup negativeButtonLayout	=	(ViewGroup)negativeButton;
					TextView negativeTextView			=	negativeButtonLayout.findViewById(R.id.dialogMessageNegativeBtnTxt);
					negativeTextView.setText(getResources().getString(R.string.ui_label_close));
				}
			}
			View negativeButton	=	ZCBaseUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_NEGATIVE);
			negativeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Closing without re-downloading still removes every old downloaded view and
					// empties the list. A later call then finds the list empty and shows no
					// prompt.
					int oldViewsToBeRemoved	=	oldTableNamesList.size();
					for(int i=0;i<oldViewsToBeRemoved;i++){
						String oldTableName	=	oldTableNamesList.get(i);
						ZCOfflineUtil.INSTANCE.removeDownloadedZCView(oldTableName);
					}
					oldTableNamesList.clear();
					alertDialog.dismiss();
				}
			});
			final View postiveButton	=	ZCBaseUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_POSITIVE);
			postiveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Views are removed and the task started only when the permission check
					// returns true. Otherwise the dialog stays open and the old table names are
					// kept.
					if(AppPermissionsUtil.checkDrawOverOtherAppsPermission(mactivity, ListReportFragment.this, 1, 104,true)){
						int oldViewsToBeRemoved	=	oldTableNamesList.size();
						for(int i=0;i<oldViewsToBeRemoved;i++){
							String oldTableName	=	oldTableNamesList.get(i);
							ZCOfflineUtil.INSTANCE.removeDownloadedZCView(oldTableName);
						}
						oldTableNamesList.clear();
						viewTask =new ZCAsyncTask<>(ListReportFragment.this);
						// State and loader settings are set before execute so they are in place
						// when the task starts.
						ZCBaseUtil.setLoaderType(999);
						ZCBaseUtil.setLoaderText(getResources().getString(R.string.downloadsoffline_label_preparing)+"...");
						state	=	17;
						isBlinkShouldShownForMenuItem	=	false;
						viewTask.execute();
						alertDialog.dismiss();
					}
				}
			});
		}
	}

	@Override
	public void onToggleOfflineAndOnlineMode(boolean fromOfflineMode, boolean toOfflineMode) {
		super.onToggleOfflineAndOnlineMode(fromOfflineMode,toOfflineMode);
		if(layoutButton!=null && zcReport!=null && lstView!=null){
			changeHeaderMenuVisibility(zcReport,display.getWidth());
		}
		((ProximaNovaTextView)footerErrMes.findViewById(R.id.retryTextView)).setTextColor(ZCBaseUtil.getThemeColor(mactivity));
	}

	private void changeHeaderMenuVisibility(ZCReport zcReport,int listFullWidth){

		if(zcReport!=null){
			// Empty reports and global search results hide the header buttons, the footer menu and
			// its shadow.
			if(isNoRecordsAvailable() || isGlobalSearchResult){
				if(layoutButton!=null){
					layoutButton.findViewById(R.id.threebuttonparentlin).setVisibility(View.GONE);
				}
				if(footerMenuLayout!=null){
					footerMenuLayout.setVisibility(View.GONE);
				}
				shadowView.setVisibility(View.GONE);
				if(isInlineView){
					if(footerMenuLayout!=null){
						footerMenuLayout.setVisibility(View.GONE);
					}
				}
				else{
					ZCBaseUtil.changeToolbarDrawable(mactivity,mToolbar,false,false);
				}
			}
			else{
				// Reports opened from a map and integration forms get no footer menu.
				if(!isFromMap && !zcReport.isIntegrationForm()){
					if(ZOHOCreator.INSTANCE.isTablet(mactivity)){
						// On tablets this is also passed as the tablet actions helper.
						ZCViewUtil.updateFooterMenuLayout(shadowView,footerMenuLayout,mactivity,zcReport,zcComponent,zcReport.getHeaderMenuAction(),this,null, this,isInlineView, this,zcHtmlTag);
					}
					else{
						ZCViewUtil.updateFooterMenuLayout(shadowView,footerMenuLayout,mactivity,zcReport,zcComponent,zcReport.getHeaderMenuAction(),this,null, isInlineView, this,zcHtmlTag);
					}
				}
				else{
					shadowView.setVisibility(View.GONE);
					footerMenuLayout.setVisibility(View.GONE);
				}
				if(isInlineView){
					shadowView.setVisibility(View.GONE);
				}
				else{
					ZCBaseUtil.changeToolbarDrawable(mactivity,mToolbar,false,false);
				}
			}
		}
	}

	private boolean isNoRecordsAvailable() {
		// A report counts as empty only with no records and no search, filter, grouping or sort
		// applied. A search or filter that matches nothing does not count as empty, so the menu
		// stays visible.
		if(ZCViewUtil.getRecords(zcReport).size()<=0 && ZCViewUtil.getSearchCount(zcReport)==0 && ZCViewUtil.getFilteredCount(zcReport)==0 && ZCViewUtil.getGroupedColumnsCount(zcReport)==0 && ZCViewUtil.getSortedColumnsCount(zcReport)==0){
			return true;
		}
		return false;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Every item, and its action view if any, takes menuEnableState before the superclass
		// prepares the menu.
		if(menu!=null){
			int menuSize = menu.size();
			for(int i=0;i<menuSize;i++){
				MenuItem menuItem = menu.getItem(i);
				menuItem.setEnabled(menuEnableState);
				if(menuItem.getActionView()!=null){
					menuItem.getActionView().setEnabled(menuEnableState);
				}
			}
		}
		super.onPrepareOptionsMenu(menu);
	}

	public void removeCustomFilterView(ZCReport zcReport) {
		titleString	=	zcReport.getComponentName();
		View dummyView = mactivity.findViewById(R.id.dummyview_for_popup_location);
		if (dummyView != null) {
			dummyView.setVisibility(View.GONE);
		}
		// The popup anchor is hidden and the title and toolbar click listeners are cleared, so
		// they no longer respond to taps.
		setTitleView(99);
		ProximaNovaTextView toolbarTextView	=	(ProximaNovaTextView)mactivity.findViewById(R.id.actionBarTitle);
		if(toolbarTextView!=null){
			toolbarTextView.setOnClickListener(null);
		}
		View toolbar	=	mactivity.findViewById(R.id.tool_bar_custom_layout);
		if(toolbar!=null){
			toolbar.setOnClickListener(null);
		}
	}

	@Override
	public boolean isOpenedAsPopup() {
		return isOpenedAsPopup;
	}

	public void runAsyncTaskInState(int state) {
		// -1 keeps the current state and reruns it.
		if(state != -1) {
			this.state = state;
		}
		viewTask = new ZCAsyncTask<>(this);
		ZCBaseUtil.setShowLoading(true);
		// States 6 and 19 run without the loading indicator.
		if(state == 6 || state == 19){
			ZCBaseUtil.setShowLoading(false);
		}
		setShowCrouton(true);
		viewTask.execute();
	}

	private boolean isLastReached(){
		if(isInlineView && isPagingScrollEnabled && zcReport!=null){
			// In a paged inline flow, paging is over only when every record already fetched is on
			// display and the report has reached its last page. More fetched records than
			// individualFlowRecordsCount means more can still be shown.
			if(individualFlowRecordsCount<ZCViewUtil.getRecords(zcReport).size() || !zcReport.isLastReached()){
				return false;
			}
			return true;
		}
		else if (zcReport != null && zcReport.isLastReached()) {
			return true;
		}
		return false;
	}

	@Override
	public void onReportActionSuccess(ZCActionType type) {
		switch(type) {
			case SEARCH:
			case GROUP_BY:
			case SORT:
			case SHOW_HIDE_COLUMN:
			case FILTER: {
				reload();
				break;
			}
			case BULK_EDIT:{
				refreshRelatedElementsIfAvailableInPage();
				reload();
				break;
			}
		}
	}

	@Override
	public ZCReport getZCView() {
		return zcReport;
	}

	private void setDropDownIconToCustomFilter(ProximaNovaTextView titleTextView) {
		FontIconDrawable downArrowDrawable = new FontIconDrawable(mactivity,getString(R.string.icon_dropdown), 6, Color.WHITE);
		// Padding is in pixels from scale. With scale 2, inline gives top 16 and bottom 10;
		// otherwise top 10 and bottom 0.
		downArrowDrawable.setPadding(0, isInlineView? (int) (8 * scale):(int) (5 * scale), 0, isInlineView ? (int) (5 * scale):0);
		// Mutating first keeps the colour filter from reaching other drawables that share its
		// state.
		downArrowDrawable.mutate();
		if(isInlineView){
			// The inline arrow uses the header text colour unless that is -1, then black. Outside
			// inline it is white.
			if(zcHtmlTag!=null && zcHtmlTag.getHeaderTextColor()!=-1){
				downArrowDrawable.setColorFilter(zcHtmlTag.getHeaderTextColor(), PorterDuff.Mode.SRC_ATOP);
			}
			else{
				downArrowDrawable.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
			}
		}
		else{
			downArrowDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
		}
		titleTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,downArrowDrawable, null);
		titleTextView.setCompoundDrawablePadding(ZCBaseUtil.dp2px(5, mactivity));
	}

	private void resetIndividualFlowRecordsCount(){
		if(isInlineView && zcReport!=null){
			if(zcReport.isGrouped()){
				// Grouped inline reports start at 50 records. Ungrouped ones start at 10 with
				// paging scroll and 50 without. Both fields are set so the default is kept for
				// later resets.
				individualFlowRecordsCount	=	individualFlowRecordsDefaultDisplayCount	=	50;
			}
			else{
				individualFlowRecordsCount	=	individualFlowRecordsDefaultDisplayCount	 =	isPagingScrollEnabled ? 10 : 50;
			}
		}
	}

	private void addNetworkErrorFooter() {
		// The load-more footer is removed first, so a footer count of zero means no error footer
		// is attached yet. This prevents adding it twice.
		lstView.removeFooterView(footer);
		LayoutInflater inflater = (LayoutInflater) mactivity.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		if (lstView.getFooterViewsCount() == 0) {
			lstView.addFooterView(footerErrMes, null, false);
			// Scrolling is detached while the error footer shows, so reaching the end triggers no
			// load. Retry reattaches it.
			lstView.setOnScrollListener(null);
			footerErrMes.findViewById(R.id.retryLayout).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Retry swaps the error footer for the load-more footer with its progress bar,
					// then runs state 6 without the loading indicator.
					if (isNetworkAvailable()) {
						lstView.removeFooterView(footerErrMes);
						footer.setLayoutParams(loadMoreFooterparams);
						footerProgressBar.setVisibility(RelativeLayout.VISIBLE);
						lstView.addFooterView(footer);
						state = 6;
						viewTask = new ZCAsyncTask<>(ListReportFragment.this);
						disableActions();
						lstView.setOnScrollListener(ListReportFragment.this);
						ZCBaseUtil.setShowLoading(false);
						viewTask.execute();
					} else {
						ZCToast.makeText(mactivity, mactivity.getResources().getString(R.string.commonerror_nonetwork), Toast.LENGTH_SHORT).show(true);
					}
				}
			});
		}
	}

	@Override
	public void setStateAndStartAsyncTask(int state, ZCViewInterface.ViewInterfaceMethodParam viewInterfaceMethodParam) {
		this.state = state;
		if (viewInterfaceMethodParam != null) {
			recordPosition = viewInterfaceMethodParam.recordPosition;
			// recordPosition is taken for any non-null param. The custom action id and link name
			// are taken only for state 13; other states keep earlier values.
			if (state == 13) {
				customActionId = viewInterfaceMethodParam.customActionId;
				customActionLinkName = viewInterfaceMethodParam.customActionLinkName;
			}
		}
		viewTask = new ZCAsyncTask<>(this);
		ZCBaseUtil.setLoaderType(999);
		viewTask.execute();
	}

	@Override
	public ZCComponent getZCComponent() {
		return zcComponent;
	}



	@Override
	public boolean isInlineViewFlow(){
		return isInlineView;
	}

	@Override
	public void setEnableStateForReportActions(boolean enableState) {
		// Only the inline flow changes enabled state; elsewhere the call does nothing.
		if(isInlineView){
			inlineFlowMenuEnableState	=	enableState;
			setEnabledPropertyForView(inlineViewHeaderLayout,enableState);
			setEnabledPropertyForView(footerMenuLayout,enableState);
			setEnabledPropertyForView(footer,enableState);
			lstView.setEnabled(enableState);
		}
	}

	private void onBulkActionModeChange(boolean bulkActionModeEnabled,boolean shouldAnimate) {
		// Entering or leaving bulk mode restarts the selection count at zero. The custom filter is
		// disabled while bulk mode is on.
		selectedRecordsCount	=	0;
		setCustomFilterEnableState(zcReport,fragmentView,!bulkActionModeEnabled,true);
		displayBulkSelectionCountView(bulkActionModeEnabled,shouldAnimate);
		if(inlineReportHelper!=null){
			inlineReportHelper.onBulkActionModeChange(bulkActionModeEnabled,this);
		}
	}

	private void displayBulkSelectionCountView(boolean displayView,boolean shouldAnimate) {
		if(displayView){
			if(bulkSelectionRecordsCountView.getVisibility()==View.GONE){
				ZCViewUtil.setBulkSelectionRecordsCountInTextview(mactivity,zcReport,bulkSelectionRecordsCountView,selectedRecordsCount);
				bulkSelectionRecordsCountView.setVisibility(View.VISIBLE);
				bulkSelectionRecordsCountView.bringToFront();

				// With no header actions and the records count hidden, the footer has nothing of
				// its own. The count view slides up from one footer height below, and the footer
				// turns invisible once the slide ends. Otherwise the count view fades in from 0.4
				// alpha.
				if(zcReport.getHeaderMenuAction().getActions()!=null && zcReport.getHeaderMenuAction().getActions().size()==0 && zcHtmlTag!=null && !zcHtmlTag.isShowRecordsCount()){

					bulkSelectionRecordsCountView.setTranslationY(mactivity.getResources().getDimension(R.dimen.footer_height));
					ViewPropertyAnimatorCompat viewPropertyAnimatorCompat	=	ViewCompat.animate(bulkSelectionRecordsCountView);
					viewPropertyAnimatorCompat.withEndAction(new Runnable() {
						@Override
						public void run() {
							footerMenuLayout.setVisibility(View.INVISIBLE);
							bulkSelectionRecordsCountView.bringToFront();
						}
					});
					viewPropertyAnimatorCompat.translationY(0);
					viewPropertyAnimatorCompat.setDuration(225);
					viewPropertyAnimatorCompat.start();
				}
				else{
					bulkSelectionRecordsCountView.setAlpha(0.4f);
					bulkSelectionRecordsCountView.animate().alphaBy(1).setDuration(225).start();
				}
			}
		}
		else{
			if(bulkSelectionRecordsCountView.getVisibility()==View.VISIBLE){
				// Without animation the count view is hidden at once. With animation it either
				// slides down by its measured height or fades to 0, and turns GONE only when the
				// animation ends.
				if(!shouldAnimate){
					if(zcReport.getHeaderMenuAction().getActions()!=null && zcReport.getHeaderMenuAction().getActions().size()==0 && zcHtmlTag!=null && !zcHtmlTag.isShowRecordsCount()){
						footerMenuLayout.setVisibility(View.GONE);
					}
					bulkSelectionRecordsCountView.setVisibility(View.GONE);
				}
				else{
					if(zcReport.getHeaderMenuAction().getActions()!=null && zcReport.getHeaderMenuAction().getActions().size()==0 && zcHtmlTag!=null && !zcHtmlTag.isShowRecordsCount()){
						footerMenuLayout.setVisibility(View.GONE);

						ViewPropertyAnimatorCompat viewPropertyAnimatorCompat	=	ViewCompat.animate(bulkSelectionRecordsCountView);

						viewPropertyAnimatorCompat.withEndAction(new Runnable() {
							@Override
							public void run() {
								bulkSelectionRecordsCountView.setVisibility(View.GONE);
							}
						});
						viewPropertyAnimatorCompat.translationY(bulkSelectionRecordsCountView.getMeasuredHeight());
						viewPropertyAnimatorCompat.setDuration(225);
						viewPropertyAnimatorCompat.start();
					}
					else {

						ViewPropertyAnimatorCompat viewPropertyAnimatorCompat = ViewCompat.animate(bulkSelectionRecordsCountView);
						viewPropertyAnimatorCompat.alpha(0f);

						viewPropertyAnimatorCompat.withEndAction(new Runnable() {
							@Override
							public void run() {
								bulkSelectionRecordsCountView.setVisibility(View.GONE);
							}
						});
						viewPropertyAnimatorCompat.setDuration(225);
						viewPropertyAnimatorCompat.start();
					}
				}
			}
		}
	}

	@Override
	public void updateRecordCountForBulkAction(boolean addingToCount) {
		if(addingToCount){
			selectedRecordsCount++;
		}
		else{
			// The count has no lower bound, so it stays correct only while each removal follows a
			// matching addition.
			selectedRecordsCount--;
		}
		ZCViewUtil.setBulkSelectionRecordsCountInTextview(mactivity,zcReport,bulkSelectionRecordsCountView,selectedRecordsCount);
	}
}
