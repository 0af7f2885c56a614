/*
 * Drives an abstract Kanban report screen, in which one integer state code, viewState, picks what
 * each background run does. setStateAndStartAsyncTask is the main entry point: it records the
 * state, sets up loaders and the toolbar, locks the menu and starts a ZCAsyncTask that calls back
 * doInBackground off the main thread and onPostExecute afterwards. doInBackground fetches the
 * report, loads queued columns, saves a drag-and-drop move, reloads, resolves open-URL sections or
 * runs record actions, according to the state. onPostExecute shows results and unlocks the menu.
 * Subclasses supply the layout, the selected record ids, the position handling and the content
 * refresh.
 */
package com.zoho.creator.report.kanban;

import com.baoyz.swipemenulistview.SwipeMenuListView;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.collection.LruCache;
import androidx.core.view.MenuItemCompat;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCOpenUrl;
import com.zoho.creator.framework.model.components.form.ZCActionResult;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCKanbanColumn;
import com.zoho.creator.framework.model.components.report.ZCKanbanColumn.Companion.ZCKanbanColumnFetchState;
import com.zoho.creator.framework.model.components.report.ZCRecordAction;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil;
import com.zoho.creator.report.base.InlineViewFragment;
import com.zoho.creator.report.base.RecordItemLayoutBuilder;
import com.zoho.creator.report.base.ZCViewUtil;
import com.zoho.creator.uibase.FontIconDrawable;
import com.zoho.creator.uibase.OpenUrlValueHolder;
import com.zoho.creator.uibase.ZCAsyncTask;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCBaseUtilKt;
import com.zoho.creator.uibase.ZCTaskInvoker;
import com.zoho.creator.uibase.interfaces.report.ZCViewInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own task invoker, so every ZCAsyncTask started here calls back into this fragment's
 * doInBackground and onPostExecute.
 */
public abstract class KanbanViewBaseFragment extends InlineViewFragment
        implements ZCTaskInvoker, KanbanColumnFragment.KanbanColumnListener, ZCViewUtil.ZCViewCustomFilterHelper {

    /**
     * Read from the "IS_CACHED" argument and passed to reloads and to the column refresh after a
     * drag-and-drop update.
     */
    private boolean isFromCached = false;
    /**
     * Set before each task starts; doInBackground and onPostExecute of that task both branch on
     * it, so it decides the work and the result handling together.
     */
    protected int viewState = 1;
    /**
     * Filled only when state 13 arrives with a method parameter, then passed to the action runner
     * in doInBackground.
     */
    private Long customActionId;
    private String customActionLinkName = "";
    protected float scale = 1f;
    /**
     * Applied to every menu item in onPrepareOptionsMenu: cleared by disableActions when a task
     * starts and set by enableActions in onPostExecute.
     */
    private boolean menuEnableState = false;
    /**
     * Shared between the main thread (loadMoreKanbanColumns adds to it) and the background thread
     * (doInBackground takes and nulls it), so every access holds the lock on this.
     */
    private List<ZCKanbanColumn> neededColumnsToLoad;
    /**
     * Holds only column-load (7000) tasks; update and reload states cancel and empty it before
     * they start.
     */
    private List<ZCAsyncTask> kanbanViewTasks = new ArrayList<>();
    protected ZCActionResult responseForViewActions;
    protected ZCActionResult updateResponse;
    protected ZCBaseActivity mActivity;
    /**
     * The most recently started task of any state; canShowCustomFilterList checks only this one.
     */
    protected ZCAsyncTask kanbanViewTask;
    protected ZCComponent zcComponent;
    protected ZCReport zcReport;
    private ZOHOUser zohoUser;
    private PopupWindow popup;
    /**
     * Static, but rebuilt in every onCreateView, so each newly created view replaces the shared
     * cache; sizes are counted in kilobytes.
     */
    private static LruCache<String, Bitmap> mMemoryCache;
    protected Display display;
    protected Toolbar mToolbar;
    /**
     * When set, the first state-1 run reuses the report already held by ZOHOCreator instead of
     * fetching it, then clears the flag so later loads fetch.
     */
    private boolean isViewAlreadyFetched = false;
    private RecordItemLayoutBuilder layoutBuilder = null;
    /**
     * Set by setValuesForOpenUrl, read in state 4003 and cleared in onPostExecute of that state.
     */
    private OpenUrlValueHolder openUrlValueHolder;
    private List<ZCSection> zcSections;

    public KanbanViewBaseFragment() {
        System.currentTimeMillis();
    }

    /**
     * Turning on the options menu is what makes onCreateOptionsMenu and onPrepareOptionsMenu run
     * for this fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            isViewAlreadyFetched = getArguments().getBoolean("IS_VIEW_ALREADY_FETCHED", false);
        }
    }

    /**
     * Resolves the component from the arguments first, then the inline dummy objects, then the
     * activity intent, then ZOHOCreator's current component; it returns null with no view if none
     * is found or if the app is restarted from the splash screen.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mActivity = ((ZCBaseActivity) getActivity());
        scale = mActivity.getResources().getDisplayMetrics().density;
        display = mActivity.getWindowManager().getDefaultDisplay();
        if (ZCBaseUtil.startAppFromSplashIfAppKilled(mActivity)) {
            return null;
        }
        if (getArguments() != null) {
            Bundle args = getArguments();
            zcComponent = args.getParcelable("ZCCOMPONENT");
            args.getBoolean("IS_STORED_VIEW", false);
            isFromCached = args.getBoolean("IS_CACHED", false);
        }
        if (zcComponent == null) {
            if (isInlineView) {
                zcComponent = dummyZCComponent;
                zcReport = dummyZCReport;
            } else {
                zcComponent = mActivity.getIntent().getParcelableExtra("ZCCOMPONENT");
                if (zcComponent == null) {
                    zcComponent = ZOHOCreator.INSTANCE.getCurrentComponent();
                    if (zcComponent == null) {
                        return null;
                    }
                }
            }
        }
        zohoUser = mActivity.getIntent().getParcelableExtra("ZOHOUSER");
        mToolbar = mActivity.findViewById(R.id.toolBarStartScreen);
        if (mToolbar != null) {
            boolean isToolbarCardPadding = false;
            boolean isBackgroundComplete = true;
            ZCBaseUtil.changeToolbarDrawable(mActivity, mToolbar, isToolbarCardPadding, isBackgroundComplete);
        }
        // Cache capacity is a quarter of the heap limit in KB: a 256 MB limit gives 262144 KB, so
        // 65536 KB, and sizeOf charges each bitmap its byte count divided by 1024.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 4;
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
        popup = new PopupWindow(mActivity);
        // In landscape the popup takes half of the display height, otherwise half of the display
        // width.
        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            popup.setWidth(display.getHeight() / 2);
        } else {
            popup.setWidth(display.getWidth() / 2);
        }
        return getFragmentView(inflater, container, savedInstanceState);
    }

    public abstract View getFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * The menu is rebuilt on each supportInvalidateOptionsMenu, so the add item shows up once the
     * report has loaded and isAddRecordAllowed can see its actions; menu.clear() drops the
     * inflated items, leaving at most the add item.
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        if (isInlineView) {
            setInlineViewNavigationMenu(getFragmentView());
        } else {
            inflater.inflate(R.menu.navigation_menu, menu);
            menu.clear();
            if (isAddRecordAllowed()) {
                // Item id 15 must match the checks in onOptionsItemSelected and getAction.
                MenuItemCompat.setShowAsAction(menu
                        .add(Menu.NONE, 15, Menu.NONE,
                                mActivity.getResources().getString(R.string.ui_label_addrecord))
                        .setIcon(new FontIconDrawable(mActivity, mActivity.getString(R.string.icon_add), 17,
                                -1)),
                        MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        }
    }

    /**
     * Returns true if any non-null action in the report's navigation menu has type ADD; it returns
     * false while zcReport is still null.
     */
    private boolean isAddRecordAllowed() {
        if (zcReport != null && zcReport.getNavigationMenuAction() != null) {
            ZCRecordAction recordAction = zcReport.getNavigationMenuAction();
            if (recordAction != null) {
                for (int k = 0; k < recordAction.getActions().size(); k++) {
                    if (recordAction.getActions().get(k) != null) {
                        if (ZCActionType.ADD.equals(recordAction.getActions().get(k).getType())) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * For item id 15 it returns the first non-null ADD action of the navigation menu; for any
     * other id, or with no report, it returns null.
     */
    private ZCAction getAction(int itemId, int position) {
        if (zcReport != null && zcReport.getNavigationMenuAction() != null) {
            ZCRecordAction recordAction = zcReport.getNavigationMenuAction();
            if (itemId == 15) {
                for (int k = 0; k < recordAction.getActions().size(); k++) {
                    if (recordAction.getActions().get(k) != null) {
                        if (ZCActionType.ADD.equals(recordAction.getActions().get(k).getType())) {
                            return recordAction.getActions().get(k);
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Runs the ADD action with -1 for every position index and no list view, and returns true for
     * every item, so no selection is passed further.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        KanbanViewBaseFragment kanbanViewBaseFragment = this;
        if (item.getItemId() == 15) {
            ZCAction zcAction = getAction(item.getItemId(), item.getGroupId());
            int noIndex = -1;
            SwipeMenuListView listView = null;
            ZCViewUtil.executeAction(mActivity, kanbanViewBaseFragment, zcAction, noIndex, noIndex, noIndex, listView, zcReport,
                    true, this);
        }
        return true;
    }

    /**
     * Runs on the task's background thread; exactly one branch is taken per run, and the
     * notification-flow objects are stored after any of them.
     */
    @Override
    public void doInBackground() throws ZCException, CloneNotSupportedException {
        System.currentTimeMillis();
        if (viewState == 1) {
            if (isViewAlreadyFetched) {
                isViewAlreadyFetched = false;
                if (!isInlineView) {
                    zcReport = ZOHOCreator.INSTANCE.getCurrentView();
                }
            } else {
                zcReport = ZOHOCreatorReportUtil.INSTANCE.getReport(ZCBaseUtil.isNetworkAvailable(mActivity),
                        zcComponent);
            }
            // Built from whichever report the branch above produced, so getRecordItemLayoutBuilder
            // stays null until the first state-1 run ends.
            layoutBuilder = new RecordItemLayoutBuilder(mActivity, zcReport, 1);
            layoutBuilder.buildLayoutModel();
        } else if (viewState == 7000) {
            List<ZCKanbanColumn> columnsToLoad;
            // Taking the list and nulling the field together means columns queued while this run
            // loads go to a later 7000 task instead of being lost.
            synchronized (this) {
                columnsToLoad = neededColumnsToLoad;
                neededColumnsToLoad = null;
            }
            if (columnsToLoad != null && columnsToLoad.size() > 0) {
                ZOHOCreatorReportUtil.INSTANCE.loadMoreKanbanColumns(zcComponent, zcReport, columnsToLoad,
                        ZCBaseUtil.isNetworkAvailable(mActivity));
                for (ZCKanbanColumn column : columnsToLoad) {
                    // Moves each loaded column from 7011, set when it was queued, to 7012.
                    column.setColumnFetchState(7012);
                }
                columnsToLoad.clear();
            }
        } else if (viewState == 7002) {
            // A drag-and-drop move: the source and target columns are refreshed only when the
            // server update returned without error.
            updateResponse = ZOHOCreatorReportUtil.INSTANCE.updateRecordInKanbanReport(ZCBaseUtil.isNetworkAvailable(mActivity),
                    zcReport);
            if (updateResponse != null && !updateResponse.isError()) {
                zcReport.refreshKanbanColumnRecordsAfterDragAndDrop(zcReport.getFromKanbanColumnForUpdate(),
                        zcReport.getToKanbanColumnForUpdate(), ZCBaseUtil.isNetworkAvailable(mActivity), isFromCached,
                        zcComponent);
            }
        } else if (viewState == 7001 || viewState == 10) {
            if (zcReport != null) {
                zcReport.reloadRecords(ZCBaseUtil.isNetworkAvailable(mActivity), isFromCached, zcComponent);
            }
        } else if (viewState == 4003) {
            // Needs both the app link name and the owner name; the link name serves as both link
            // name and display name of the app whose sections are fetched.
            if (openUrlValueHolder != null
                    && !TextUtils.isEmpty(openUrlValueHolder.getAppLinkName())
                    && !TextUtils.isEmpty(openUrlValueHolder.getAppOwnerName())) {
                ZCApplication zcApplicationThis = new ZCApplication(openUrlValueHolder.getAppOwnerName(), openUrlValueHolder.getAppLinkName(),
                        openUrlValueHolder.getAppLinkName(), true, null);
                zcSections = ZOHOCreator.getSectionList(zcApplicationThis, ZCBaseUtil.isNetworkAvailable(
                        mActivity));

                ZCBaseUtilKt.INSTANCE.checkAndAddComponentsIfRequired(openUrlValueHolder.getAppOwnerName(), openUrlValueHolder.getAppLinkName(),
                        zcSections, openUrlValueHolder.getCompLinkName());
            }
        } else { // View Action Flows
            // Every other state ends here, including delete (3), duplicate (4) and custom action
            // (13), which onPostExecute handles; the subclass supplies the record ids.
            List<Long> records = getRecordIdsForActions();
            responseForViewActions = ZCViewUtil.startAsyncTaskForActions(viewState, zcReport, mActivity,
                    records, getCustomActionId(), zcComponent, customActionLinkName);
        }
        ZCBaseUtil.storeZCObjectsForNotificationFlow(mActivity);
    }

    public abstract List<Long> getRecordIdsForActions();

    private Long getCustomActionId() {
        return customActionId;
    }

    @Override
    public void setValuesForOpenUrl(OpenUrlValueHolder openUrlValueHolder, boolean isLoadingEnabled) {
        this.openUrlValueHolder = openUrlValueHolder;
        viewState = 4003;
        ZCBaseUtil.setLoaderType(999);
        setShowCrouton(isLoadingEnabled);
        kanbanViewTask = new ZCAsyncTask(this);
        kanbanViewTask.execute();
    }

    /**
     * The state is stored first because setLoaders, setLoaderVisibility, setElevationForToolbar
     * and disableActions all read it.
     */
    @Override
    public void setStateAndStartAsyncTask(int state, ZCViewInterface.ViewInterfaceMethodParam viewMethodParam) {
        viewState = state;
        setLoaders(viewState);

        // The first load of an inline view shows the inline loader instead of the global one.
        if (viewState == 1 && isInlineView) {
            showInlineLoading(getFragmentView());
        } else {
            setLoaderVisibility(viewState);
        }
        setElevationForToolbar(viewState);
        disableActions();
        if (viewMethodParam != null) {
            setSelectedRecordForRecordAction(viewMethodParam.recordPosition);
            setRecordPosition(viewMethodParam.recordPosition);
            if (viewState == 13) {
                customActionId = viewMethodParam.customActionId;
                customActionLinkName = viewMethodParam.customActionLinkName;
            }
        }
        // Pending column loads are dropped when the whole report is updated or reloaded
        if (state == 7002 || state == 7001 || state == 10) {
            // Removes from the head until the list is empty, cancelling each pending column task.
            while (kanbanViewTasks.size() > 0) {
                kanbanViewTasks.get(0).cancelAsyncTask();
                kanbanViewTasks.remove(0);
            }
        }
        kanbanViewTask = new ZCAsyncTask(this);
        // Only column loads are tracked in the list, so an update or reload started later can
        // cancel them.
        if (state == 7000) {
            kanbanViewTasks.add(kanbanViewTask);
        }
        kanbanViewTask.execute(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * States 7002, 3, 4, 13 and 10 use loader type 999, others use 998; only 7002, 3 and 4 set a
     * text, so 13 and 10 keep whatever text was set before (state 3 shows the report's "deleting"
     * message).
     */
    private void setLoaders(int state) {
        if (state == 7002 || state == 3
                || state == 4 || state == 13 || state == 10) {
            ZCBaseUtil.setLoaderType(999);
            if (state == 7002) {
                ZCBaseUtil.setLoaderText(mActivity.getResources().getString(R.string.form_label_updating) + "...");
            } else if (state == 3) {
                ZCBaseUtil.setLoaderText(ZCViewUtil.getMessage(mActivity, zcReport, R.string.recordsummary_label_deleting));
            } else if (state == 4) {
                ZCBaseUtil.setLoaderText(ZCViewUtil.getMessage(mActivity, zcReport, R.string.recordsummary_label_duplicating));
            }
        } else {
            ZCBaseUtil.setLoaderType(998);
        }
    }

    /**
     * Column loads (7000) run without the loading indicator; every other state shows it.
     */
    private void setLoaderVisibility(int state) {
        if (state == 7000) {
            ZCBaseUtil.setShowLoading(false);
        } else {
            ZCBaseUtil.setShowLoading(true);
        }
    }

    /**
     * Raises the toolbar to elevation 4 for the first load and reloads (1, 7001), and sets 0 for
     * the rest; onPostExecute resets it to 0.
     */
    private void setElevationForToolbar(int state) {
        if (mToolbar != null && !isInlineView) {
            if (state == 1 || state == 7001) {
                ZCViewUtil.setElevation(4, mToolbar, mActivity);
            } else {
                ZCViewUtil.setElevation(0, mToolbar, mActivity);
            }
        }
    }

    /**
     * Action views get the same enabled flag as their items, so custom action views stop taking
     * clicks while a task runs.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (null != menu) {
            for (int i = 0; i < menu.size(); i++) {
                MenuItem menuItem = menu.getItem(i);
                menuItem.setEnabled(menuEnableState);
                if(menuItem.getActionView() != null) {
                    menuItem.getActionView().setEnabled(menuEnableState);
                }
            }
        }
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Column loads leave the menu as it is, so loading more columns never locks the add action.
     */
    protected void disableActions() {
        if (viewState != 7000) {
            menuEnableState = false;
            mActivity.supportInvalidateOptionsMenu();
        }
    }

    /**
     * Recurses into every descendant, so a whole container and its children are enabled or
     * disabled together; null is ignored.
     */
    protected void setEnabledPropertyForView(final View view, final boolean enable) {
        if (view == null) {
            return;
        } else {
            if (view instanceof ViewGroup) {
                view.setEnabled(enable);
                ViewGroup viewGroup = (ViewGroup) view;
                int viewGroupSize = viewGroup.getChildCount();
                for (int i = 0; i < viewGroupSize; i++) {
                    final View childView = viewGroup.getChildAt(i);
                    setEnabledPropertyForView(childView, enable);
                }
            } else {
                view.setEnabled(enable);
            }
        }
    }

    /**
     * Invalidates the menu only when the flag actually changes, which avoids rebuilding it after
     * every task.
     */
    protected void enableActions() {
        if (!menuEnableState) {
            menuEnableState = true;
            mActivity.supportInvalidateOptionsMenu();
        }
    }

    public abstract void setSelectedRecordForRecordAction(int position);

    @Override
    public void setRecordPosition(int position) {
    }

    @Override
    public RecordItemLayoutBuilder getRecordItemLayoutBuilder() {
        return layoutBuilder;
    }

    @Override
    public String getTypeConstantForIntent() {
        return "VIEW";
    }

    @Override
    public boolean isFromCached() {
        return isFromCached;
    }

    @Override
    public ZCViewInterface getZCViewInterface() {
        return this;
    }

    /**
     * Queues the clicked column and up to three unfetched neighbours, checking both sides
     * outwards. With seven unfetched columns and index 3 clicked: i=1 adds 4 then 2, i=2 adds 5,
     * so the list is full and column 1 hits the break, giving [3, 4, 2, 5]. The clicked column is
     * marked 7011 whatever its state.
     */
    protected void loadMoreKanbanColumns(ZCKanbanColumn zcKanbanColumn, ZCTaskInvoker zcTaskInvoker) {
        List<ZCKanbanColumn> columns = zcReport.getKanbanColumns();
        int clickedItemIndex = columns.indexOf(zcKanbanColumn);
        List<ZCKanbanColumn> columnList = new ArrayList<>();
        zcKanbanColumn.setColumnFetchState(7011);
        columnList.add(zcKanbanColumn);
        // Queue unfetched neighbours on both sides of the clicked column, at most four columns in total
        for (int i = 1; i < columns.size(); i++) {
            ZCKanbanColumn previousItem, nextItem;
            if (clickedItemIndex - i >= 0) {
                previousItem = columns.get(clickedItemIndex - i);
            } else {
                previousItem = null;
            }

            if (clickedItemIndex + i < columns.size()) {
                nextItem = columns.get(clickedItemIndex + i);
            } else {
                nextItem = null;
            }

            // The right-hand neighbour is checked before the left one, so when one slot remains
            // the right side wins.
            if (nextItem != null && nextItem.getColumnFetchState() == ZCKanbanColumnFetchState.NOT_FETCHING) {
                if (columnList.size() < 4) {
                    nextItem.setColumnFetchState(7011);
                    columnList.add(nextItem);
                } else {
                    break;
                }
            }

            if (previousItem != null && previousItem.getColumnFetchState() == ZCKanbanColumnFetchState.NOT_FETCHING) {
                if (columnList.size() < 4) {
                    previousItem.setColumnFetchState(7011);
                    columnList.add(previousItem);
                } else {
                    break;
                }
            }
        }
        // doInBackground takes the whole pending list, and each call adds to what is still pending.
        synchronized (this) {
            // The new columns go first and older pending ones after them; if a 7000 run has
            // already taken the list, the field is null and only the new columns are stored.
            if (neededColumnsToLoad != null) {
                columnList.addAll(neededColumnsToLoad);
            }
            neededColumnsToLoad = columnList;
        }
        // State 7000 neither disables the menu nor shows the loader, so the board stays usable
        // while columns load.
        setStateAndStartAsyncTask(7000, null);
    }

    /**
     * Keeps the first bitmap stored under a key; null keys, null bitmaps and keys already present
     * are skipped.
     */
    @Override
    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        if (key != null && bitmap != null && getBitmapFromMemCache(key) == null) {
            mMemoryCache.put(key, bitmap);
        }
    }

    /**
     * LruCache.get rejects a null key, so callers must pass a non-null key.
     */
    @Override
    public Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }

    /**
     * Tasks are cancelled before the fragment is torn down so their callbacks are not run against
     * a destroyed view.
     */
    @Override
    public void onDestroy() {
        cancelAllAsyncTasks();
        super.onDestroy();
    }

    public void cancelAllAsyncTasks() {
        if (kanbanViewTask != null) {
            kanbanViewTask.cancelAsyncTask();
        }
        for (int i = 0; i < kanbanViewTasks.size(); i++) {
            kanbanViewTasks.get(i).cancelAsyncTask();
        }
        kanbanViewTasks.clear();
    }

    /**
     * Returning true marks the back press as handled, after pending work is cancelled and the
     * activity is closed.
     */
    @Override
    public boolean interceptBackPressed() {
        cancelAllAsyncTasks();
        mActivity.finish();
        return true;
    }

    /**
     * Handles the result of the state that just finished, then always drops the toolbar elevation
     * for non-inline views and unlocks the menu.
     */
    @Override
    public void onPostExecute() {
        if (viewState == 1 || viewState == 7001) {
            // Open-URL entries attached to the component run once the first load or a reload
            // (7001, as a script refresh runs) has finished.
            if (zcComponent != null && zcComponent.getOpenUrlList().size() > 0) {
                ZCBaseUtil.openUrl("", mActivity, this, zohoUser, "", "",
                        25, zcComponent.getOpenUrlList());
            }
        } else if (viewState == 3) {
            // The report's own delete message is the default; a success message from the server
            // replaces it inside displayAlertDialogForAction.
            displayAlertDialogForAction(responseForViewActions, ZCViewUtil.getMessage(mActivity, zcReport,
                    R.string.recordsummary_delete_successmessage));
        } else if (viewState == 4) {
            displayAlertDialogForAction(responseForViewActions, ZCViewUtil.getMessage(mActivity, zcReport,
                    R.string.recordsummary_duplicate_successmessage));
        } else if (viewState == 13) {
            // Custom actions refresh the content before their response is handled, and do nothing
            // if no response came back.
            if (responseForViewActions != null) {
                refreshContentOnReload();
                ZCViewUtil.handleCustomActionResponse(responseForViewActions, mActivity, this);
            }
        } else if (viewState == 4003) {
            // Publishes the component found among the fetched sections, then drops the holder so a
            // later run cannot reuse it.
            ZCBaseUtil.setCurrentComponentForOpenUrlOtherApps(zcSections, mActivity, openUrlValueHolder);
            openUrlValueHolder = null;
        }
        if (!isInlineView) {
            ZCViewUtil.setElevation(0, mToolbar, mActivity);
        }
        enableActions();
    }

    public abstract void refreshContentOnReload();

    /**
     * On success the server's message, when present, replaces the given default; on error the
     * status text is shown instead. A null result shows nothing.
     */
    private void displayAlertDialogForAction(ZCActionResult actionResult, String successMessage) {
        if (actionResult == null) {
            return;
        }
        String actionsSuccessMessage = actionResult.getActionsSuccessMessage();

        if (!TextUtils.isEmpty(actionsSuccessMessage)) {
            successMessage = actionsSuccessMessage;
        }
        if (actionResult.isError()) {
            actionsSuccessMessage = actionResult.getStatus();
            // With status "1,Record locked", parts[0] is "1" and the string is longer than 2, so
            // "Record locked" is shown; a status with no comma is shown whole.
            String[] parts = actionsSuccessMessage != null ? actionsSuccessMessage.split(",") : null;
            actionResult.getMainErrorMessage();
            // Drop the leading status code before the first comma
            if (parts != null && parts.length > 1 && actionsSuccessMessage != null
                    && actionsSuccessMessage.length() > parts[0].length() + 1) {
                actionsSuccessMessage = actionsSuccessMessage.substring(parts[0].length() + 1);
            }

            final AppCompatDialog alertDialogSample = ZCBaseUtil.showAlertDialog(mActivity, actionsSuccessMessage, "");
            // Only the custom dialog layout has this text view, so centring is skipped for native
            // dialogs.
            if (!ZCViewUtil.isNativeAlertDialog) {
                TextView textViewDialogMessageOneBtn = alertDialogSample
                        .findViewById(R.id.textViewDialogMessageOneBtn);
                textViewDialogMessageOneBtn.setGravity(Gravity.CENTER);
            }
        } else {
            final AlertDialog alertDialog = ZCBaseUtil.showAlertDialog(mActivity, successMessage, "");
            if (!ZCViewUtil.isNativeAlertDialog) {
                TextView textViewDialogMessageOneBtn = alertDialog.findViewById(R.id.textViewDialogMessageOneBtn);
                textViewDialogMessageOneBtn.setGravity(Gravity.CENTER);
            }
            // The dialog cannot be cancelled, so the content refresh runs only from the neutral
            // button or from the timed dismissal helper.
            alertDialog.setCancelable(false);
            ZCBaseUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_NEUTRAL)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            refreshRelatedElementsIfAvailableInPage();
                            refreshContentOnReload();
                            alertDialog.dismiss();
                        }
                    });
            ZCViewUtil.dismissAlertDialogForSuccessMsg(alertDialog, actionResult.getActionsSuccessMessageDuration(),
                    mActivity);
        }
    }

    @Override
    public boolean isOpenedAsPopup() {
        return false;
    }

    @Override
    public void changeBulkActionScreenToNormalScreen() {
        // Not required in Kanban View.
    }

    /**
     * Early exits come first: a lost activity or a popup handled in the same window closes the
     * screen, and script open-URL or refresh results are consumed before normal handling.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (getActivity() == null || ZCBaseUtil.isOpenUrlInPopupSameWindowHandled(mActivity, resultCode, data)) {
            mActivity.finish();
            return;
        }
        if (ZCBaseUtil.isScriptOpenUrlExecutedInPage(isInlineViewFlow(), getParentPageFragment(), data)) {
            return;
        }
        if (ZCBaseUtil.isScriptRefreshActionInPopupWindow(mActivity, this, data, resultCode, requestCode)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);

        // Request 21 restores this screen's component and report as the global current ones
        // whatever the result code.
        if (requestCode == 21) {
            ZOHOCreator.INSTANCE.setCurrentComponent(zcComponent);
            ZOHOCreator.INSTANCE.setCurrentView(zcReport);
        }

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 15) {
                refreshRelatedElementsIfAvailableInPage();
            }
            if (requestCode == 10) {
                // A returned intent flagged OPENURL_AND_FINISH_THIS is launched and this screen
                // closes; otherwise the page and subclass state are refreshed.
                if (data != null && data.getBooleanExtra("OPENURL_AND_FINISH_THIS", false)) {
                    startActivity(data);
                    mActivity.finish();
                }else {
                    refreshRelatedElementsIfAvailableInPage();
                    updateFragmentStateOnSuccessActivityResult(requestCode, data);
                }
            } else if (requestCode == 11 ||
                    requestCode == 15 ||
                    requestCode == 22 ||
                    requestCode == 13 ||
                    requestCode == 21) {
                // These request codes, on success, reload the board with state 7001.
                setStateAndStartAsyncTask(7001, null);
            }
        }
    }

    public abstract void updateFragmentStateOnSuccessActivityResult(int requestCode, Intent data);

    /**
     * Publishes this report as the current view on resume so shared code works on this screen's
     * report.
     */
    @Override
    public void onResume() {
        if (getActivity() == null) {
            mActivity.finish();
        } else {
            if (zcReport != null) {
                ZOHOCreator.INSTANCE.setCurrentView(zcReport);
            }
            super.onResume();
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        if (getActivity() == null) {
            mActivity.finish();
        } else {
            // The popup is dismissed before the configuration change, as its width was derived
            // from the previous orientation.
            if (popup != null) {
                popup.dismiss();
            }
            super.onConfigurationChanged(newConfig);
        }
    }

    /**
     * False only while the latest task is running; queued column tasks are not checked.
     */
    @Override
    public boolean canShowCustomFilterList() {
        return kanbanViewTask == null || kanbanViewTask.getStatus() != AsyncTask.Status.RUNNING;
    }

    @Override
    public void setBulkActionMode(boolean mode, ZCAction zcAction, Long customActionId, String customActionLinkName, String customActionNameToDisplay) {

    }

    /**
     * The globals are set before reloading so the 7001 run and any screens it opens use this
     * component and report.
     */
    @Override
    public void reloadComponent() {
        ZOHOCreator.INSTANCE.setCurrentComponent(zcComponent);
        ZOHOCreator.INSTANCE.setCurrentView(zcReport);
        setStateAndStartAsyncTask(7001, null);
    }

    /**
     * Added open-URL entries are the ones onPostExecute opens after a 7001 reload; a null
     * component ignores them.
     */
    public void setOpenUrlListInComp(List<ZCOpenUrl> list) {
        if (zcComponent != null) {
            zcComponent.addOpenUrlList(list);
        }
    }

    /**
     * Storing the URLs before reloading lets onPostExecute of the 7001 run open them once the new
     * records are in.
     */
    @Override
    public void handleScriptRefresh(List<ZCOpenUrl> list) {
        setOpenUrlListInComp(list);
        reloadComponent();
    }

    /**
     * Kanban boards supply no view for printing.
     */
    @Override
    public View getViewToBeFrontForPrint() {
        return null;
    }
}
