/*
 * Shows one Kanban column's records in a swipe-menu list and takes part in dragging cards between
 * columns. The owner must call setZCKanbanColumn before the view is created, because onCreateView
 * returns a blank View when the listener, its report or the column is missing. A long press stores
 * the dragged record's index and hands the card to the listener's onStartDrag. The listener later
 * reports the outcome through updateRecordOnDrop or updateStateOnDropFailed, which edit the
 * column's record list and copy it back into the adapter. Scrolling near the end starts a
 * background load of more records through the ZCTaskInvoker callbacks doInBackground and
 * onPostExecute, with state telling them which work to do.
 */
package com.zoho.creator.report.kanban;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.report.ZCKanbanColumn;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.report.base.MCRecordListAdapter;
import com.zoho.creator.report.base.RecordItemLayoutBuilder;
import com.zoho.creator.report.base.ZCViewUtil;
import com.zoho.creator.uibase.ZCAsyncTask;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCFragment;
import com.zoho.creator.uibase.ZCTaskInvoker;
import com.zoho.creator.uibase.ZCToast;
import com.zoho.creator.uibase.interfaces.report.ZCViewInterface;

import java.util.ArrayList;
import java.util.List;

public class KanbanColumnFragment extends Fragment implements AbsListView.OnScrollListener,ZCTaskInvoker,AdapterView.OnItemLongClickListener{

	/**
	 * Inflated only on the first onCreateView; later calls reuse it, so the list, footers and
	 * adapter outlive recreation of the fragment's view.
	 */
	private FrameLayout fragmentView;
	private SwipeMenuListView kanbanListview;
	private AppCompatActivity mActivity;
	/**
	 * Created lazily by buildListView from a copy of the column's records, so every change to the
	 * column list has to be copied in again and notified.
	 */
	private BaseAdapter mAdapter;
	private ZCKanbanColumn zcKanbanColumn;
	private View footer;
	private RelativeLayout footerErrMes;
	/**
	 * Task kind shared by setStateAndStartAsyncTask, doInBackground and onPostExecute; only 8001
	 * causes any work.
	 */
	private int state = -1;
	private ZCAsyncTask kanbanColumnTask;
	private KanbanColumnListener kanbanColumnListener;
	private TextView noRecordsView;
	private ZCReport zcReport;
	/**
	 * Item count when the last load-more started, so onScroll starts at most one load until the
	 * list grows past it.
	 */
	private int previousTotalItems=0;
	private ZCComponent zcComponent;
	private View progressBarView;
	/**
	 * Set by setUpdatedZCKanbanColumn and consumed once in onViewStateRestored.
	 */
	private boolean isNeedToUpdate;
	/**
	 * Index into the column's records, with the header row already subtracted, of the card being
	 * dragged; -1 until a drag starts.
	 */
	private int dragRecordPostion = -1;
	/**
	 * Index among the list's currently visible child views, not among records; while it is not -1,
	 * onCreateView skips buildListView and buildListView keeps that child hidden.
	 */
	private int dragChildPositionForRestoreState = -1;
	/**
	 * Insert index used by updateRecordOnDrop, read back by updateStateOnDropFailed to undo the
	 * insertion.
	 */
	private int droppedRecordPosition = -1;
	private View dragLayerChild;
	/**
	 * Column index used as the root view's tag.
	 */
	private int columnPosition=-1;
	private View listContainer;
	private View dragHereText;
	/**
	 * Font scale the views were last laid out with; onConfigurationChanged compares the system
	 * value against it.
	 */
	private float activityFontScale = 1f;
	private int progressBarId = -1;
	private int reloadPageId = -1;
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		mActivity = (AppCompatActivity)getActivity();
		// The listener and column checks come first, so startAppFromSplashIfAppKilled runs only
		// once they pass; the rest of the class dereferences these fields without checks.
		if(kanbanColumnListener == null || kanbanColumnListener.getZCView() == null || zcKanbanColumn == null || ZCBaseUtil.startAppFromSplashIfAppKilled(mActivity)){
			return new View(mActivity);
		}
		
		zcReport = kanbanColumnListener.getZCView();
		zcComponent = kanbanColumnListener.getZCComponent();
		mActivity.getResources().getDisplayMetrics();
		if(fragmentView == null){
			// Baseline for onConfigurationChanged to scale text when the system font scale later
			// changes.
			activityFontScale = Settings.System.getFloat(mActivity.getContentResolver(), Settings.System.FONT_SCALE, 1f);
			fragmentView = (FrameLayout) inflater.inflate(R.layout.kanbanview_single_fragment, container,false);
			setProgressBarId(R.id.relativelayout_progressbar);
			setReloadPageId(R.id.networkerrorlayout);
			
			kanbanListview = fragmentView.findViewById(R.id.kanban_listview);
			kanbanListview.setTouchEventIntercepter(kanbanColumnListener.getTouchEventIntercepter());
			footer = inflater.inflate(R.layout.footer, kanbanListview, false);
			footer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			noRecordsView = fragmentView.findViewById(R.id.no_records_view);
			noRecordsView.setText(ZCViewUtil.getMessage(mActivity, zcReport, R.string.commonerror_norecords));
			mActivity.findViewById(R.id.networkerrorlayout);
			progressBarView = fragmentView.findViewById(R.id.kanban_column_progressbar);
			dragLayerChild = fragmentView.findViewById(R.id.kanbanview_drag_layer);
			listContainer = fragmentView.findViewById(R.id.kanban_list_container);
			dragHereText = dragLayerChild.findViewById(R.id.drop_here_text);
			footerErrMes = (RelativeLayout)inflater.inflate(R.layout.networkerror_retry_layout, kanbanListview,false);
			View view = footerErrMes.findViewById(R.id.retryLayout);
			view.setBackgroundColor(Color.parseColor("#00000000"));
			View headerView = new View(mActivity);
			// The empty header shifts every list position by one, so onItemLongClick subtracts
			// getHeaderViewsCount to reach the record index.
			kanbanListview.addHeaderView(headerView);
			kanbanListview.setSwipeEnabled(false);
			kanbanListview.setZCKanbanColumn(zcKanbanColumn);
			kanbanListview.setZCViewInterface(kanbanColumnListener.getZCViewInterface());
			kanbanListview.setOnItemLongClickListener(this);
			kanbanListview.setOnScrollListener(this);
			kanbanListview.setNestedScrollingEnabled(true);
			
			/*Build drag layer background*/
			LayerDrawable dragLayerBg = (LayerDrawable) dragLayerChild.getBackground();
			// mutate lets the color change below apply to this view's drawable without affecting
			// other views that share the same drawable state.
			dragLayerBg.mutate();
			// Columns that refuse drops hide the progress bar and the drop text and get a
			// different background color on the drag layer.
			if(!zcKanbanColumn.isDropAllowed()){
				progressBarView.setVisibility(View.GONE);
				dragHereText.setVisibility(View.GONE);
				GradientDrawable viewBg = (GradientDrawable) dragLayerBg.findDrawableByLayerId(R.id.kanbanview_drag_layer_bg);
				viewBg.setColor(Color.parseColor("#80e6e6e6"));
			} else{
				dragHereText.setVisibility(View.VISIBLE);
			}
			
			/*Tag the column view with its column position*/
			fragmentView.setTag(columnPosition);
		}
		
		// While a drag started in this column is pending, the list is not rebuilt here so the
		// hidden dragged child is not disturbed.
		if(dragChildPositionForRestoreState < 0){
			buildListView();
		}
		
		return fragmentView;
	}

  private boolean checkForLoadMoreKanbanColumns() {
	  // Asks the listener to fetch more columns only when the fetch state is 7010, showing the
	  // progress bar meanwhile, and returns whether it asked.
	  if(zcKanbanColumn.getColumnFetchState() == 7010){
			  progressBarView.setVisibility(View.VISIBLE);
			  kanbanListview.getClass();
			  kanbanColumnListener.loadMoreKanbanColumns(zcKanbanColumn);
			  return true;
	  }
	  return false;
  }
	
	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View childView,int positionInList, long arg3) {
		// Always returns true so the long press is consumed; a drag starts only if the report
		// allows editing, the listener allows a drag and the row contains a swipemenu_parent view.
		if(zcReport.isEditAllowed() == false){
			return true;
		}
		if(kanbanColumnListener.canStartDrag() == false){
			return true;
		}
		View swipeMenuParent = childView.findViewById(R.id.swipemenu_parent);
		if(swipeMenuParent == null){
			return true;
		}
    /*
     * Remembered so the dragged child can be hidden again when the list view is rebuilt.
     * See buildListView()
     */
    dragChildPositionForRestoreState = kanbanListview.indexOfChild(childView);
		// With one header view, a long press at list position 3 gives record index 2.
		dragRecordPostion = positionInList-(((ListView)adapterView).getHeaderViewsCount());
		zcKanbanColumn.setSelectedRecordForUpdate(dragRecordPostion);
		kanbanColumnListener.onStartDrag(swipeMenuParent, this);
		return true;
	}
	
	/* If the record was moved out of this column it is removed, otherwise it is inserted at the dropped position */
	public void updateRecordOnDrop(boolean isRecordMovedOutOfVisibleArea, boolean isCancelled, ZCRecord thisRecord, int dropIndexRow){
		// A finished drop that left the visible list removes the dragged record; a drop back
		// inside inserts thisRecord at dropIndexRow and keeps that index. A cancelled drop only
		// makes the hidden child visible again.
		if(isCancelled == false){
			if(isRecordMovedOutOfVisibleArea){
				zcKanbanColumn.getRecords().remove(dragRecordPostion);
				/*Reset the dragged child position*/
				dragChildPositionForRestoreState = -1;
			} else{
			    droppedRecordPosition = dropIndexRow;
				/*This will change order of cards*/
				zcKanbanColumn.getRecords().add(droppedRecordPosition, thisRecord);
			}
		} else{
			/*If not moved out, we will make it visible*/
			if(dragChildPositionForRestoreState != -1 && kanbanListview.getChildAt(dragChildPositionForRestoreState) != null){
				kanbanListview.getChildAt(dragChildPositionForRestoreState).setVisibility(View.VISIBLE);
				/*Reset the dragged child position*/
				dragChildPositionForRestoreState = -1;
			}
		}
		// Clears vertical offsets on all visible rows before refreshListview copies the edited
		// records into the adapter.
		resetTranslation();
		refreshListview();
	}

	/**
	 * Undoes the list edit made by updateRecordOnDrop: an insertion inside the list is removed
	 * from droppedRecordPosition, otherwise the record is put back at its original
	 * dragRecordPostion.
	 */
	public void updateStateOnDropFailed(boolean isViewInsideListview, ZCRecord thisRecord) {
		if(isViewInsideListview){
			/*Remove it from the dropped position*/
			zcKanbanColumn.getRecords().remove(droppedRecordPosition);
		} else{
			zcKanbanColumn.getRecords().add(dragRecordPostion, thisRecord);
		}
		resetTranslation();
		refreshListview();
	}
	
	public int getDroppedRecordPosition() {
		return droppedRecordPosition;
	}
	
	/**
	 * Refills the adapter from the column, then buildListView re-decides which of list, progress
	 * bar or empty text is shown.
	 */
	public void updateFragmentStateOnReload(){
		setRetainInstance(false);
		if(mAdapter instanceof MCRecordListAdapter){
			((MCRecordListAdapter)mAdapter).getRecords().clear();
			((MCRecordListAdapter)mAdapter).getRecords().addAll(zcKanbanColumn.getRecords());
			((MCRecordListAdapter)mAdapter).notifyDataSetChanged();
		}
		buildListView();
	}
	
	public Integer getDragFromRecordPositon() {
		return dragRecordPostion;
	}
	
	public void resetTranslation(){
		for(int i =0; i< kanbanListview.getChildCount(); i++){
			 kanbanListview.getChildAt(i).setTranslationY(0);
		}
	}
	
	/**
	 * Valid only after onItemLongClick has set dragRecordPostion; with -1 the list lookup throws.
	 */
	public ZCRecord getSelectedRecordForDrag(){
		return zcKanbanColumn.getRecords().get(dragRecordPostion);
	}
	
	public ListView getListView(){
		return kanbanListview;
	}
	
	public ZCKanbanColumn getZCKanbanColumn(){
		return zcKanbanColumn;
	}
	
	/**
	 * Shows one of three states: records present gives the list; none fetched with state 7010 or
	 * 7011 gives the progress bar; anything else gives the no-records text.
	 */
	private void buildListView(){
		// Padded reports get a grey background behind the cards, others white.
		if(zcReport.isPadding()){
			int colorId = Color.parseColor("#f0f0f0");
			fragmentView.setBackgroundColor(colorId);
		} else{
			fragmentView.setBackgroundColor(Color.WHITE);
		}
		if(zcKanbanColumn.getFetchedColumnRecordsCount() < 1){
			if(zcKanbanColumn.getColumnFetchState() == 7011 || 
					zcKanbanColumn.getColumnFetchState() == 7010){
				// Only state 7010 triggers a fetch here; with 7011 the progress bar is shown and
				// onInitialRecordsFetchFinished is left to rebuild the list.
				checkForLoadMoreKanbanColumns();
				noRecordsView.setVisibility(View.GONE);
			    kanbanListview.setVisibility(View.GONE);
			    progressBarView.setVisibility(View.VISIBLE);
			}else{
				noRecordsView.setVisibility(View.VISIBLE);
				kanbanListview.setVisibility(View.GONE);
				progressBarView.setVisibility(View.GONE);
			}
		}else{
			kanbanListview.setVisibility(View.VISIBLE);
			noRecordsView.setVisibility(View.GONE);
			progressBarView.setVisibility(View.GONE);
			
			// The first build creates the adapter; later builds refill the existing one so scroll
			// position and views are kept.
			if(mAdapter == null){
				mAdapter = getViewAdapter();
				kanbanListview.setAdapter(mAdapter);
			}else{
				if(mAdapter instanceof MCRecordListAdapter){
					((MCRecordListAdapter)mAdapter).getRecords().clear();
					((MCRecordListAdapter)mAdapter).getRecords().addAll(zcKanbanColumn.getRecords());
					((MCRecordListAdapter)mAdapter).notifyDataSetChanged();
				}
			}
		}
		/*
		 * Keep the child that started the drag hidden after the list is rebuilt.
		 * See onItemLongClick()
		 */
		if(dragChildPositionForRestoreState != -1 && kanbanListview.getChildAt(dragChildPositionForRestoreState) != null){
			kanbanListview.getChildAt(dragChildPositionForRestoreState).setVisibility(View.INVISIBLE);
		}
	}
	
	public void onInitialRecordsFetchFinished(){
		// Acts only while the progress bar is showing, which is the state buildListView leaves
		// when no records were fetched yet.
		if(progressBarView.getVisibility() == View.VISIBLE){
			buildListView();
			progressBarView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The adapter gets its own ArrayList, so editing the column's list does not change it until
	 * refreshed; getZCViewInterface must return a ZCFragment or the cast throws.
	 */
	private BaseAdapter getViewAdapter() {
		List<ZCRecord> records = new ArrayList<>();
		records.addAll(zcKanbanColumn.getRecords());
		MCRecordListAdapter adapter = new MCRecordListAdapter(mActivity, records, zcReport, (ZCFragment)kanbanColumnListener.getZCViewInterface(), kanbanColumnListener.getRecordItemLayoutBuilder());
		return adapter;
	}
	
	/**
	 * Must run before onCreateView, which reads these fields and returns a blank view without
	 * them.
	 */
	public void setZCKanbanColumn(ZCKanbanColumn rKanbanColumn, KanbanColumnListener kanbanColumnListener,int position){
		zcKanbanColumn = rKanbanColumn;
		this.kanbanColumnListener = kanbanColumnListener;
		columnPosition = position;
	}

	/**Replaces the column data and refreshes the list*/
	public void setUpdatedZCKanbanColumn(ZCKanbanColumn rKanbanColumn,boolean isNeedToUpdate, int position){
		// When the fragment is not attached, the list is rebuilt later: isNeedToUpdate makes
		// onViewStateRestored reload it.
		zcKanbanColumn = rKanbanColumn;
		this.isNeedToUpdate = isNeedToUpdate;
		columnPosition = position;
		if(fragmentView != null){
			fragmentView.setTag(position);
		}
		if(mAdapter instanceof MCRecordListAdapter){
			((MCRecordListAdapter)mAdapter).getRecords().clear();
			((MCRecordListAdapter)mAdapter).getRecords().addAll(zcKanbanColumn.getRecords());
			((MCRecordListAdapter)mAdapter).notifyDataSetChanged();
		}
		if(isAdded()){
			buildListView();
		}
	}
	
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		System.currentTimeMillis();
		super.onViewStateRestored(savedInstanceState);
		// The pending update is applied once and the flag is cleared so later restores do not
		// repeat it.
		if(isNeedToUpdate){
			updateFragmentStateOnReload();
			isNeedToUpdate = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any non-idle scroll flags the list; this method never clears the flag.
		if(scrollState != SCROLL_STATE_IDLE){
			kanbanListview.setScrollDetected(true);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// Once the column reports its last record, the loading footer is dropped and no further
		// fetch is started.
		if(zcKanbanColumn.isLastReached() == true){
			if(kanbanListview.getFooterViewsCount() > 0){
				kanbanListview.removeFooterView(footer);
			}
				return;
			}
			// A fetch starts only with no task running and fetch state 7012.
			if(isAsynctaskRunnig()==false && zcKanbanColumn.getColumnFetchState() == 7012){
				// If the list shrank since the last fetch, the guard resets so loading can trigger
				// again.
				if (totalItemCount < previousTotalItems) {
					previousTotalItems = 0;
				}
				if (previousTotalItems < totalItemCount) {
					// Triggers within two items of the end: for example first 8 plus 5 visible is
					// 13, which is at least 15 minus 2.
					if(firstVisibleItem+visibleItemCount >= totalItemCount - 2){
						if (isNetworkAvailable()) {
							kanbanListview.removeFooterView(footerErrMes);
							footer.getLayoutParams().height = (int)mActivity.getResources().getDimension(R.dimen.loadmore_footer_height);
							if(kanbanListview.getFooterViewsCount()==0){
								kanbanListview.addFooterView(footer);
							}
							previousTotalItems = totalItemCount;
							setStateAndStartAsyncTask(8001);
						}else{
							kanbanListview.removeFooterView(footer);
							if(kanbanListview.getFooterViewsCount()==0){
								kanbanListview.addFooterView(footerErrMes);
								setNetworkRetryListener();
							}
						}
					}
				}
      }
	}
	
	/**
	 * A retry tap re-checks the network; online it restores the loading footer with its progress
	 * marker visible and starts a fetch, offline it shows a short toast.
	 */
	private void setNetworkRetryListener(){
		View reloadLayout = footerErrMes.findViewById(R.id.retryLayout);
		reloadLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isNetworkAvailable()) {
					kanbanListview.removeFooterView(footerErrMes);
					footer.getLayoutParams().height = (int)mActivity.getResources().getDimension(R.dimen.loadmore_footer_height);
					View progressLayout = footer.findViewById(R.id.marker_progress);
					progressLayout.setVisibility(View.VISIBLE);
					kanbanListview.addFooterView(footer);
					footer.requestLayout();
					setStateAndStartAsyncTask(8001);
				} else {
					Resources resources = mActivity.getResources();
					String errMessage = resources.getString(R.string.commonerror_nonetwork);
					ZCToast.makeText(mActivity,errMessage , Toast.LENGTH_SHORT).show(true);
				}
			}
		});
	}
	
	private boolean isAsynctaskRunnig(){
		// Only RUNNING counts; a created but pending task is treated as not running.
		if(kanbanColumnTask != null && kanbanColumnTask.getStatus() == AsyncTask.Status.RUNNING){
			return true;
		}
		return false;
	}
	
	/**
	 * Loading display is turned off for 8001 and on for any other state; each call replaces
	 * kanbanColumnTask with a new task run on the thread pool executor.
	 */
	private void setStateAndStartAsyncTask(int taskState){
		if(taskState == 8001)
		{
			ZCBaseUtil.setShowLoading(false);
		}
		else
		{
			ZCBaseUtil.setShowLoading(true);
		}
		state = taskState;
		kanbanColumnTask = new ZCAsyncTask<>(this);
		kanbanColumnTask.execute(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void doInBackground() throws ZCException, CloneNotSupportedException {
		if(state == 8001){
			// Runs off the main thread and appends the next records into zcKanbanColumn, passing
			// the current network state and the listener's cached flag.
			zcReport.loadMoreKanbanColumnRecords(zcComponent, zcKanbanColumn, isNetworkAvailable(), kanbanColumnListener.isFromCached());
		}
	}
	
	private boolean isNetworkAvailable() {
		return ZCBaseUtil.isNetworkAvailable(mActivity);
	}

	@Override
	public void onPostExecute() {
		// Results are dropped if the fragment has been detached, since the views below may be
		// gone.
		if(isAdded() == false){
			return;
		}
		// Online, the list is refilled and the footer removed once the last record is reached;
		// offline, a non-selectable retry footer replaces the loading footer.
		if(state == 8001){
			if (isNetworkAvailable()) {
				refreshListview();
				if(zcKanbanColumn.isLastReached()==true){
					kanbanListview.removeFooterView(footer);
				}
			}else{
				kanbanListview.removeFooterView(footer);
				if(kanbanListview.getFooterViewsCount()==0){
					kanbanListview.addFooterView(footerErrMes, null, false);
					setNetworkRetryListener();
				}
			}
		}
	}
	
	public void refreshListview() {
		// Falls back to buildListView when the adapter or list is not yet created; otherwise
		// toggles the empty text or list and refills the adapter.
		if(isAdded() == false){
			return;
		}
		if(mAdapter != null && kanbanListview != null){
			if(zcKanbanColumn.getFetchedColumnRecordsCount() < 1){
				noRecordsView.setVisibility(View.VISIBLE);
				kanbanListview.setVisibility(View.GONE);
				progressBarView.setVisibility(View.GONE);
			}else{
				noRecordsView.setVisibility(View.GONE);
				kanbanListview.setVisibility(View.VISIBLE);
				progressBarView.setVisibility(View.GONE);
			}
			if(mAdapter instanceof MCRecordListAdapter){
				((MCRecordListAdapter)mAdapter).getRecords().clear();
				((MCRecordListAdapter)mAdapter).getRecords().addAll(zcKanbanColumn.getRecords());
				((MCRecordListAdapter)mAdapter).notifyDataSetChanged();
			}else{
				mAdapter.notifyDataSetChanged();
			}
		}else{
			buildListView();
		}
	}
	
	/**
	 * Ids set in onCreateView and returned to the task framework through getProgressBarId and
	 * getReloadPageId.
	 */
	public void setProgressBarId(int id){
		progressBarId = id;
	}
	
	@Override
	public int getProgressBarId() {
		return progressBarId;
	}

	public void setReloadPageId(int id){
		reloadPageId = id;
	}

	@Override
	public int getReloadPageId() {
		return reloadPageId;
	}

	/**
	 * Always false, and the setter ignores its argument.
	 */
	@Override
	public boolean getShowCrouton() {
		return false;
	}

	@Override
	public void setShowCrouton(boolean showCrouton) {
	}

	/**
	 * Returns the activity captured in onCreateView, so it is null before the first view creation.
	 */
	@Override
	public Context getContext() {
		return mActivity;
	}
	
	public View getProgressView(){
		return progressBarView;
	}
	
	public View getDragLayerChild(){
		return dragLayerChild;
	}
	
	public View getNoRecordsView(){
		return noRecordsView;
	}
	
	public View getListContainer(){
		return listContainer;
	}
	
	public View getDragHereTextView(){
		return dragHereText;
	}
	
	public int getColumnPosition(){
		return columnPosition;
	}
	
	/**
	 * Hides the drag layer through zero alpha while keeping it visible, and reloads its
	 * background; the fresh drawable needs the no-drop tint applied again.
	 */
	public void resetToOldState(){
		if(dragLayerChild.getAlpha() != 0){
			dragLayerChild.setAlpha(0);
		}
		dragLayerChild.setVisibility(View.VISIBLE);
		dragHereText.setVisibility(View.VISIBLE);
		dragLayerChild.setBackgroundResource(R.drawable.kanban_view_drag_layer);
		if(!zcKanbanColumn.isDropAllowed()){
			dragHereText.setVisibility(View.GONE);
			LayerDrawable dragLayerBg = (LayerDrawable) dragLayerChild.getBackground();
			dragLayerBg.mutate();
			GradientDrawable viewBg = (GradientDrawable) dragLayerBg.findDrawableByLayerId(R.id.kanbanview_drag_layer_bg);
			viewBg.setColor(Color.parseColor("#80e6e6e6"));
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(mActivity == null){
			return;
		}
		/*Apply the system configuration if the app configuration differs from it*/
		boolean isAppConfigurationChanged = ZCBaseUtil.isAppConfigurationDifferentFromSystem(mActivity);
		if(isAppConfigurationChanged){
			Configuration configuration = Resources.getSystem().getConfiguration();
			onConfigurationChanged(configuration);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(mActivity == null){
			return;
		}
		ZCBaseUtil.changeDisplayMetricsForConfiguration(mActivity, newConfig);
		float updatedScale = Settings.System.getFloat(mActivity.getContentResolver(), Settings.System.FONT_SCALE, 1f);
		// Text is rescaled from the old to the new scale only when the scale changed, then the new
		// scale becomes the baseline.
		if(updatedScale != activityFontScale){
			ZCBaseUtil.updateFontSize(fragmentView, updatedScale, activityFontScale);
			activityFontScale = updatedScale;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels any load task so it is not left running for a destroyed fragment.
		cancelAsyncTask();
	}

	public void cancelAsyncTask(){
		if(kanbanColumnTask != null){
			kanbanColumnTask.cancelAsyncTask();
		}
	}
	
     /**
      * Callbacks the hosting view supplies: the report, component and layout builder used to build
      * the list, drag start and permission, and loading of more columns.
      */
     public interface KanbanColumnListener{
    	 void onStartDrag(View dragView,KanbanColumnFragment columnFragment);
    	 boolean canStartDrag();
    	 SwipeMenuListView.TouchEventIntercepter getTouchEventIntercepter();
    	 ZCViewInterface getZCViewInterface();
 		 RecordItemLayoutBuilder getRecordItemLayoutBuilder();
 		ZCReport getZCView();
 		ZCComponent getZCComponent();
 		boolean isFromCached();
 		void loadMoreKanbanColumns(ZCKanbanColumn zcKanbanColumn);
     }
}
