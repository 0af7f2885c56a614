/*
 * Hosts a kanban board: a scrolling row of tabs, one per column with its title and record count,
 * above a ViewPager whose pages are KanbanColumnFragment instances created on demand. The base
 * fragment runs background jobs by view state, and onPostExecute chooses the follow-up by that
 * state. It either builds the board, tells the pages a first fetch ended, refreshes the pages, or
 * settles a drag update. KanbanView drives dragging and calls back here. A drop on another column
 * moves the card in memory at once and starts the save, and the move is undone if the save fails.
 */
package com.zoho.creator.report.kanban;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.model.components.report.ZCKanbanColumn;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCBaseUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The kanban board: a header of column tabs over a pager with one KanbanColumnFragment a column.
 * Columns load a few at a time as they come into view, and a card dragged onto another column's
 * tab (or into the next column) is moved there and saved.
 */
public class KanbanViewFragment extends KanbanViewBaseFragment implements KanbanView.DragModeListener, KanbanTabViewHoverRunnable.TabViewHoverListener {

    private View fragmentView;
    private KanbanView kanbanView;
    private ViewPager viewPager;
    private HorizontalScrollView headerScrollView;
    private LinearLayout headerContainer;
    private View cancelDragLayout;
    /**
     * One slot per column, in column order. A slot is null until the pager creates that page.
     */
    private final List<KanbanColumnFragment> columnFragments = new ArrayList<>();
    private KanbanTabViewHoverRunnable hoverRunnable;
    /**
     * Index of the tab under the dragged card, or -1 when there is none.
     */
    private int hoveredTabPosition = -1;
    private int selectedRecordPosition = -1;
    /**
     * Drag context kept from onDragEnd until the save result arrives in onPostExecute, where a
     * failure uses it to undo the move.
     */
    private KanbanColumnFragment dragSourceFragment, dragTargetFragment;
    private ZCKanbanColumn dragTargetColumn;
    private ZCRecord draggedRecord;
    private boolean showCrouton = true;

    @Override
    public View getFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.kanban_view_layout, container, false);
        kanbanView = (KanbanView) fragmentView.findViewById(R.id.kanban_view);
        viewPager = (ViewPager) fragmentView.findViewById(R.id.kanban_viewpager);
        headerScrollView = (HorizontalScrollView) fragmentView.findViewById(R.id.kanban_column_header_scrollview);
        headerContainer = (LinearLayout) fragmentView.findViewById(R.id.kanban_column_header_container);
        cancelDragLayout = fragmentView.findViewById(R.id.kanban_cancel_drag_layout);
        kanbanView.setColumnHeaderView(headerScrollView);
        kanbanView.setCancelDragLayout(cancelDragLayout);
        hoverRunnable = new KanbanTabViewHoverRunnable(mActivity, this);
        // Keeps the tab highlight in step with swipes as well as tab taps.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateHeaderSelection(position);
            }
        });
        // The first job runs with state 1, whose result builds the board.
        setStateAndStartAsyncTask(1, null);
        return fragmentView;
    }

    @Override
    public View getFragmentView() {
        return fragmentView;
    }

    @Override
    public void onPostExecute() {
        super.onPostExecute();
        // Nothing is drawn without a report or a view.
        if (zcReport == null || fragmentView == null) {
            return;
        }
        if (viewState == 1) {
            buildBoard();
        } else if (viewState == 7000) {
            // Each page that exists and is attached is told the first fetch finished, and then the
            // tab counts are redrawn.
            for (KanbanColumnFragment columnFragment : columnFragments) {
                if (columnFragment != null && columnFragment.isAdded()) {
                    columnFragment.onInitialRecordsFetchFinished();
                }
            }
            updateHeaderTitles();
        } else if (viewState == 7002) {
            kanbanView.setDragRecordUpdating(false);
            // A missing response or an error undoes the in-memory move. The source page gets the
            // card back, the card is removed from the target column's list, and that page redraws.
            // An error dialog appears only when a response exists.
            if (updateResponse == null || updateResponse.isError()) {
                dragSourceFragment.updateStateOnDropFailed(false, draggedRecord);
                dragTargetColumn.getRecords().remove(draggedRecord);
                if (dragTargetFragment != null) {
                    dragTargetFragment.updateFragmentStateOnReload();
                }
                if (updateResponse != null) {
                    ZCBaseUtil.showAlertDialog(mActivity, updateResponse.getMainErrorMessage(), "");
                }
            } else {
                // On success, the pages take the columns as the report now holds them.
                refreshColumns();
            }
        } else if (viewState == 7001 || viewState == 10) {
            refreshColumns();
        }
    }

    private void buildBoard() {
        final List<ZCKanbanColumn> columns = zcReport.getKanbanColumns();
        columnFragments.clear();
        headerContainer.removeAllViews();
        for (int i = 0; i < columns.size(); i++) {
            // Filled with nulls first so the adapter can set each slot by index as the pages are
            // created.
            columnFragments.add(null);
            final int position = i;
            ProximaNovaTextView tab = new ProximaNovaTextView(mActivity, null);
            int padding = ZCBaseUtil.dp2px(14, mActivity);
            tab.setPadding(padding, padding, padding, padding);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // Each tab keeps its own index and moves the pager there.
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            headerContainer.addView(tab);
        }
        updateHeaderTitles();
        viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                KanbanColumnFragment columnFragment = new KanbanColumnFragment();
                columnFragment.setZCKanbanColumn(columns.get(position), KanbanViewFragment.this, position);
                // The slot is replaced each time the pager creates the page again.
                columnFragments.set(position, columnFragment);
                return columnFragment;
            }

            @Override
            public int getCount() {
                return columns.size();
            }
        });
        // Highlights the tab of whatever page the pager already shows.
        updateHeaderSelection(viewPager.getCurrentItem());
    }

    private void refreshColumns() {
        List<ZCKanbanColumn> columns = zcReport.getKanbanColumns();
        // A different column count cannot be matched slot by slot, so the board is rebuilt.
        if (columns.size() != columnFragments.size()) {
            buildBoard();
            return;
        }
        for (int i = 0; i < columnFragments.size(); i++) {
            KanbanColumnFragment columnFragment = columnFragments.get(i);
            if (columnFragment != null) {
                // Only created pages are updated; null slots are skipped.
                columnFragment.setUpdatedZCKanbanColumn(columns.get(i), true, i);
            }
        }
        updateHeaderTitles();
    }

    private void updateHeaderTitles() {
        List<ZCKanbanColumn> columns = zcReport.getKanbanColumns();
        for (int i = 0; i < headerContainer.getChildCount() && i < columns.size(); i++) {
            ZCKanbanColumn column = columns.get(i);
            // A negative count leaves the title bare; a count of 5 gives "Title (5)".
            int count = column.getKanbanColumnTotalRecordsCount();
            ((ProximaNovaTextView) headerContainer.getChildAt(i)).setText(column.getKanbanColumntitle() + (count >= 0 ? " (" + count + ")" : ""));
        }
    }

    private void updateHeaderSelection(int position) {
        int themeColor = ZCBaseUtil.getThemeColor(mActivity);
        // The selected tab uses the theme colour and all the others are grey.
        for (int i = 0; i < headerContainer.getChildCount(); i++) {
            ((ProximaNovaTextView) headerContainer.getChildAt(i)).setTextColor(i == position ? themeColor : Color.GRAY);
        }
        View tab = headerContainer.getChildAt(position);
        if (tab != null) {
            // Scrolls so that the selected tab's left edge sits at the start of the header.
            headerScrollView.smoothScrollTo(tab.getLeft(), 0);
        }
    }

    @Override
    public List<Long> getRecordIdsForActions() {
        List<Long> recordIds = new ArrayList<>();
        // Only the column of the current page is considered.
        ZCKanbanColumn column = zcReport.getKanbanColumns().get(viewPager.getCurrentItem());
        // Returns an empty list when nothing is selected (-1) or when the position is past the
        // column's records.
        if (selectedRecordPosition >= 0 && selectedRecordPosition < column.getRecords().size()) {
            recordIds.add(column.getRecords().get(selectedRecordPosition).getRecordId());
        }
        return recordIds;
    }

    @Override
    public void setSelectedRecordForRecordAction(int position) {
        selectedRecordPosition = position;
        if (viewPager.getAdapter() != null) {
            // Before the adapter is set there are no pages, so the current column is left as it
            // is.
            zcReport.setCurrentKanbanColumn(zcReport.getKanbanColumns().get(viewPager.getCurrentItem()));
        }
    }

    @Override
    public void refreshContentOnReload() {
        // A reload, like a successful activity result, reruns with state 7001, whose result
        // refreshes the pages.
        setStateAndStartAsyncTask(7001, null);
    }

    @Override
    public void updateFragmentStateOnSuccessActivityResult(int requestCode, Intent data) {
        setStateAndStartAsyncTask(7001, null);
    }

    @Override
    public void onStartDrag(View dragView, KanbanColumnFragment columnFragment) {
        // The original card is hidden while its drag image moves, and the cancel region is shown.
        kanbanView.startViewDrag(this, dragView, columnFragment, true);
        dragView.setVisibility(View.INVISIBLE);
        cancelDragLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean canStartDrag() {
        // A drag can start only when none is in progress and no kanban job is running.
        return !kanbanView.isInDragMode() && (kanbanViewTask == null || kanbanViewTask.getStatus() != android.os.AsyncTask.Status.RUNNING);
    }

    @Override
    public SwipeMenuListView.TouchEventIntercepter getTouchEventIntercepter() {
        return kanbanView;
    }

    @Override
    public void loadMoreKanbanColumns(ZCKanbanColumn zcKanbanColumn) {
        loadMoreKanbanColumns(zcKanbanColumn, this);
    }

    /**
     * A card let go over another column is moved to the top of that column and the move is
     * saved; let go over its own column or the cancel region, it goes back.
     */
    @Override
    public void onDragEnd(View viewToDrag, KanbanView kanbanView, KanbanColumnFragment sourceColumnFragment, boolean isDragCanceled) {
        hoverRunnable.stopRunnable();
        hoveredTabPosition = -1;
        kanbanView.hideDragBitmap();
        kanbanView.setDragState(KanbanView.DragState.DRAG_ENDED);
        cancelDragLayout.setVisibility(View.INVISIBLE);
        // The drop target is whichever page the pager shows when the card is let go.
        int targetPosition = viewPager.getCurrentItem();
        ZCKanbanColumn targetColumn = zcReport.getKanbanColumns().get(targetPosition);
        ZCKanbanColumn sourceColumn = sourceColumnFragment.getZCKanbanColumn();
        // Columns are compared by identity. A cancel, the same column, or a column that refuses
        // drops sends the card back to its source page.
        if (isDragCanceled || targetColumn == sourceColumn || !targetColumn.isDropAllowed()) {
            sourceColumnFragment.updateRecordOnDrop(false, true, null, -1);
            return;
        }
        draggedRecord = sourceColumnFragment.getSelectedRecordForDrag();
        dragSourceFragment = sourceColumnFragment;
        dragTargetFragment = columnFragments.get(targetPosition);
        dragTargetColumn = targetColumn;
        // The card is moved before the save runs: it is taken out of the source page and put first
        // in the target column.
        sourceColumnFragment.updateRecordOnDrop(true, false, draggedRecord, -1);
        targetColumn.getRecords().add(0, draggedRecord);
        // The target page exists only if the pager has created it.
        if (dragTargetFragment != null) {
            dragTargetFragment.updateFragmentStateOnReload();
        }
        // The report carries the from and to columns for the update job started next.
        zcReport.setFromKanbanColumnForUpdate(sourceColumn);
        zcReport.setToKanbanColumnForUpdate(targetColumn);
        kanbanView.setDragRecordUpdating(true);
        setStateAndStartAsyncTask(7002, null);
    }

    @Override
    public boolean autoScrollByColumn(int scrollOffset) {
        // Any positive offset moves one page right and anything else one page left. For example,
        // on page 0 with a negative offset, next is -1 and nothing moves.
        int next = viewPager.getCurrentItem() + (scrollOffset > 0 ? 1 : -1);
        if (viewPager.getAdapter() == null || next < 0 || next >= viewPager.getAdapter().getCount()) {
            return false;
        }
        viewPager.setCurrentItem(next);
        return true;
    }

    @Override
    public void onDragHoverOnHeader(float x, boolean isAutoScrolling, MotionEvent event) {
        int position = -1;
        // x is relative to the visible header, so the scroll offset is added before comparing it
        // with the tab bounds. For example, x 50 with a scroll of 300 gives 350, which hits a tab
        // spanning 320 to 480.
        float headerX = x + headerScrollView.getScrollX();
        for (int i = 0; i < headerContainer.getChildCount(); i++) {
            View tab = headerContainer.getChildAt(i);
            if (headerX >= tab.getLeft() && headerX < tab.getRight()) {
                position = i;
                break;
            }
        }
        // The hover timer restarts only when the tab under the card changes. It is not started
        // while the header is auto-scrolling, or when no tab is hit.
        if (position != hoveredTabPosition) {
            hoveredTabPosition = position;
            hoverRunnable.stopRunnable();
            if (position != -1 && !isAutoScrolling) {
                hoverRunnable.startRunnable(position);
            }
        }
    }

    @Override
    public boolean autoScroll(int scrollOffset) {
        int before = headerScrollView.getScrollX();
        headerScrollView.scrollBy(scrollOffset, 0);
        // Reports whether the header really moved. At either end scrollBy is clamped, so false
        // comes back.
        return headerScrollView.getScrollX() != before;
    }

    @Override
    public float getDragViewScaleX() {
        // The dragged card is drawn at 90% of its size in each direction.
        return 0.9f;
    }

    @Override
    public float getDragViewScaleY() {
        return 0.9f;
    }

    @Override
    public void onUserTryToCancelEvent(boolean showCancelHighLight, CardView dragView) {
        // Full opacity while the card is over the cancel region, and 0.6 otherwise.
        cancelDragLayout.setAlpha(showCancelHighLight ? 1f : 0.6f);
    }

    @Override
    public void onTransitionBtwHeaderAndPager(boolean isDraggingFromPager, CardView dragView) {
    }

    @Override
    public void onLongHoverOnTab() {
        // Runs after a held hover and switches the pager to the hovered tab's column.
        if (hoveredTabPosition != -1) {
            viewPager.setCurrentItem(hoveredTabPosition);
        }
    }

    @Override
    public int getCurrentHoveredTabPosition() {
        return hoveredTabPosition;
    }

    @Override
    public ZCComponent getZCComponent() {
        return zcComponent;
    }

    @Override
    public ZCReport getZCView() {
        return zcReport;
    }

    @Override
    public Context getContext() {
        return mActivity;
    }

    @Override
    public boolean getShowCrouton() {
        return showCrouton;
    }

    @Override
    public void setShowCrouton(boolean showCrouton) {
        this.showCrouton = showCrouton;
    }

    @Override
    public int getProgressBarId() {
        return R.id.relativelayout_progressbar;
    }

    @Override
    public int getReloadPageId() {
        return R.id.networkerrorlayout;
    }
}
