// Stand-in for SwipeMenuListView (baoyz, fork): a ListView whose rows (SwipeMenuLayout) open their menus on a sideways
// swipe. setAdapter wraps an adapter as its SwipeMenuListViewAdapterHelper asks: in a SwipeMenuAdapter,
// or in the custom adapter it makes. A touch outside the open menu closes it. It keeps the report,
// view interface and other settings the report screens hand to it. A tapped record row without an
// item click listener runs the record's tap action, or toggles its selection on the bulk action screen;
// a tapped swipe-menu button without a menu listener runs that swipe action on the row's record.
package com.baoyz.swipemenulistview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCKanbanColumn;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordAction;
import com.zoho.creator.framework.model.components.report.ZCRecordActionType;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.report.base.SwipeMenuListCustomBaseAdapter;
import com.zoho.creator.report.base.SwipeMenuListViewAdapterHelper;
import com.zoho.creator.report.base.ZCViewUtil;
import com.zoho.creator.uibase.ZCFragment;
import com.zoho.creator.uibase.interfaces.report.ZCViewInterface;

import java.util.ArrayList;
import java.util.List;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

/**
 * Unlike the library's list, this stub takes no menu creator, open or close interpolator or swipe
 * direction, so its menus come only from each record's swipe actions as SwipeMenuAdapter builds
 * them.
 */
public class SwipeMenuListView extends ListView {
    public interface OnLeftMenuItemClickListener {
        boolean onLeftMenuItemClick(int position, SwipeMenu menu, int index, View view);
    }

    public interface OnRightMenuItemClickListener {
        boolean onRightMenuItemClick(int position, SwipeMenu menu, int index, View view);
    }

    public interface TouchEventIntercepter {
        boolean isTouchEventHandled(MotionEvent event);
    }

    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_SWIPE = 1;
    private static final int TOUCH_SCROLL = 2;

    private final int touchSlop;
    private float downX;
    private float downY;
    private long downTime = -1;
    private float startOffset;
    private int touchState;
    private SwipeMenuLayout touchView;
    private SwipeMenuLayout openView;
    private boolean menuClosed;
    private OnLeftMenuItemClickListener onLeftMenuItemClickListener;
    private OnRightMenuItemClickListener onRightMenuItemClickListener;
    private final RecordSwipeActionClickListener recordSwipeActionClickListener = new RecordSwipeActionClickListener();
    private TouchEventIntercepter touchEventIntercepter;
    private OnScrollListener onScrollListener;
    private final List<View> footers = new ArrayList<>();
    private ZCReport zcView;
    private ZCViewInterface zcViewInterface;
    private ZCKanbanColumn zcKanbanColumn;
    private Snackbar snackBar;
    private SwipeRefreshLayout swipeRefreshLayout;
    private boolean canSwipeRefreshLayoutEnable = true;
    private boolean swipeEnabled = true;
    private boolean dividerEnabled = true;
    private boolean showDividersAsView;
    private boolean individualViewFlow;
    private boolean calendarView;
    private boolean runAnimationForMultiselect;
    private boolean scrollDetected;
    private boolean withoutZCView;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        openView = null;
        SwipeMenuListCustomBaseAdapter customAdapter = null;
        if (adapter instanceof SwipeMenuListViewAdapterHelper) {
            SwipeMenuListViewAdapterHelper helper = (SwipeMenuListViewAdapterHelper) adapter;
            helper.setSwipeMenuListViewInstance(this);
            if (helper.isSetDividerToNullDuringSetAdapter() || !dividerEnabled) {
                setDivider(null);
            } else if (helper.isSetDividerDuringSetAdapter()) {
                setDivider(new ColorDrawable(0xFFDDDDDD));
                setDividerHeight(1);
            }
            if (helper.getAdapterType() == SwipeMenuListViewAdapterHelper.AdapterType.SWIPE_MENU_ADAPTER) {
                adapter = new SwipeMenuAdapter(getContext(), adapter, this);
            } else if (helper.getAdapterType() == SwipeMenuListViewAdapterHelper.AdapterType.CUSTOM_SWIPE_ADAPTER) {
                customAdapter = helper.getCustomAdapter(getContext(), adapter, zcView, zcViewInterface);
                if (customAdapter != null) {
                    adapter = customAdapter;
                }
            }
        }
        super.setAdapter(adapter);
        if (customAdapter != null) {
            customAdapter.setSwipeMenuListViewForBaseAdapter(this);
        }
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        Object item = getItemAtPosition(position);
        if (getOnItemClickListener() != null || !(item instanceof ZCRecord)) {
            return super.performItemClick(view, position, id);
        }
        ZCRecord record = (ZCRecord) item;
        ZCReport zcView = getZCView();
        if (zcView != null && zcView.isBulkActionScreen()) {
            record.setSelected(!record.isSelected());
            zcViewInterface.updateRecordCountForBulkAction(record.isSelected());
            return true;
        }
        ZCRecordAction tapAction = record.getOnTapRecordAction();
        if (tapAction == null || tapAction.getRecordActionType() == ZCRecordActionType.DO_NOTHING || tapAction.getActions().isEmpty()) {
            return false;
        }
        position -= getHeaderViewsCount();
        int[] groupAndChild = getGroupAndChildPosition(position);
        if (tapAction.getRecordActionType() == ZCRecordActionType.SHOW_HEADER_OR_PERFORM_ACTION
                || (tapAction.getActions().size() == 1 && tapAction.getActions().get(0).getType() == ZCActionType.CUSTOM_ACTION)) {
            ZCViewUtil.executeAction((Activity) getContext(), getZCFragment(), tapAction.getActions().get(0), position, groupAndChild[0], groupAndChild[1], this, zcView, false, zcViewInterface, false);
        } else {
            ZCViewUtil.setMoreActionsDialog((Activity) getContext(), getZCFragment(), tapAction, 0, position, groupAndChild[0], groupAndChild[1], this, zcView, false, zcViewInterface);
        }
        return true;
    }

    private int[] getGroupAndChildPosition(int position) {
        ListAdapter adapter = getAdapter();
        while (!(adapter instanceof SectionedBaseAdapter) && adapter instanceof WrapperListAdapter) {
            adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
        }
        if (!(adapter instanceof SectionedBaseAdapter)) {
            return new int[]{-1, -1};
        }
        SectionedBaseAdapter sectionedAdapter = (SectionedBaseAdapter) adapter;
        return new int[]{sectionedAdapter.getSectionForPosition(position), sectionedAdapter.getPositionInSectionForPosition(position)};
    }

    private ZCFragment getZCFragment() {
        return zcViewInterface != null && zcViewInterface.getFragment() instanceof ZCFragment ? (ZCFragment) zcViewInterface.getFragment() : null;
    }

    private class RecordSwipeActionClickListener implements OnLeftMenuItemClickListener, OnRightMenuItemClickListener {
        @Override
        public boolean onLeftMenuItemClick(int position, SwipeMenu menu, int index, View view) {
            return onRightMenuItemClick(position, menu, index, view);
        }

        @Override
        public boolean onRightMenuItemClick(int position, SwipeMenu menu, int index, View view) {
            ZCRecord record = ((SwipeMenuLayout) view.getParent()).getRecord();
            if (record != null) {
                ZCRecordAction recordAction = view.getId() == 3 ? record.getOnLeftSwipeRecordAction() : record.getOnRightSwipeRecordAction();
                int[] groupAndChild = getGroupAndChildPosition(position);
                ZCViewUtil.executeAction((Activity) getContext(), getZCFragment(), recordAction.getActions().get(index), position, groupAndChild[0], groupAndChild[1],
                        SwipeMenuListView.this, getZCView(), false, zcViewInterface, false);
            }
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (touchEventIntercepter != null && touchEventIntercepter.isTouchEventHandled(ev)) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            onDown(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startSwipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (touchEventIntercepter != null && touchEventIntercepter.isTouchEventHandled(ev)) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchState == TOUCH_SWIPE || startSwipe(ev)) {
                    touchView.swipe(startOffset + ev.getX() - downX);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchState == TOUCH_SWIPE) {
                    touchState = TOUCH_NONE;
                    touchView.settle();
                    openView = touchView.isOpen() ? touchView : null;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void onDown(MotionEvent ev) {
        if (ev.getDownTime() == downTime) {
            return;
        }
        downTime = ev.getDownTime();
        downX = ev.getX();
        downY = ev.getY();
        touchState = TOUCH_NONE;
        int position = pointToPosition((int) downX, (int) downY);
        touchView = position == INVALID_POSITION ? null : findSwipeMenuLayout(getChildAt(position - getFirstVisiblePosition()));
        menuClosed = false;
        if (openView != null && openView != touchView) {
            openView.smoothCloseMenu();
            openView = null;
            menuClosed = true;
        }
    }

    private boolean startSwipe(MotionEvent ev) {
        if (touchState != TOUCH_NONE) {
            return false;
        }
        float dx = Math.abs(ev.getX() - downX);
        float dy = Math.abs(ev.getY() - downY);
        if (dy > touchSlop && dy > dx) {
            touchState = TOUCH_SCROLL;
        } else if (dx > touchSlop && swipeEnabled && touchView != null && touchView.isSwipeEnabled()) {
            touchState = TOUCH_SWIPE;
            startOffset = touchView.getOffset();
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return false;
    }

    private static SwipeMenuLayout findSwipeMenuLayout(View view) {
        if (view instanceof SwipeMenuLayout) {
            return (SwipeMenuLayout) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                SwipeMenuLayout layout = findSwipeMenuLayout(group.getChildAt(i));
                if (layout != null) {
                    return layout;
                }
            }
        }
        return null;
    }

    private SwipeMenuLayout getSwipeMenuLayout(int position) {
        return findSwipeMenuLayout(getChildAt(position - getFirstVisiblePosition()));
    }

    public void smoothCloseMenu(int position) {
        SwipeMenuLayout layout = getSwipeMenuLayout(position);
        if (layout != null) {
            layout.smoothCloseMenu();
        }
        if (layout == openView) {
            openView = null;
        }
    }

    public void vanishMenu(int position) {
        SwipeMenuLayout layout = getSwipeMenuLayout(position);
        if (layout != null) {
            layout.closeMenu();
        }
        if (layout == openView) {
            openView = null;
        }
    }

    public void smoothCloseLastMenu() {
        if (openView != null) {
            openView.smoothCloseMenu();
            openView = null;
        }
    }

    public boolean isMenuClosed() {
        return menuClosed;
    }

    public boolean isAllowPullToRefresh() {
        return canSwipeRefreshLayoutEnable && touchState != TOUCH_SWIPE && openView == null;
    }

    @Override
    public void addFooterView(View v, Object data, boolean isSelectable) {
        super.addFooterView(v, data, isSelectable);
        footers.add(v);
    }

    @Override
    public boolean removeFooterView(View v) {
        footers.remove(v);
        return super.removeFooterView(v);
    }

    public boolean isFooterAdded(View v) {
        return footers.contains(v);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
        super.setOnScrollListener(listener);
    }

    public OnScrollListener getOnScrollListener() {
        return onScrollListener;
    }

    public OnLeftMenuItemClickListener getOnLeftMenuItemClickListener() {
        return onLeftMenuItemClickListener != null ? onLeftMenuItemClickListener : recordSwipeActionClickListener;
    }

    public OnRightMenuItemClickListener getOnRightMenuItemClickListener() {
        return onRightMenuItemClickListener != null ? onRightMenuItemClickListener : recordSwipeActionClickListener;
    }

    public void setOnRightMenuItemClickListener(OnRightMenuItemClickListener listener) {
        onRightMenuItemClickListener = listener;
    }

    public void setTouchEventIntercepter(TouchEventIntercepter intercepter) {
        touchEventIntercepter = intercepter;
    }

    /** The report set here, else that of the view interface (the calendar's day list and the map's list set only that). */
    public ZCReport getZCView() {
        return zcView != null || zcViewInterface == null ? zcView : zcViewInterface.getZCView();
    }

    public void setZCView(ZCReport zcView) {
        this.zcView = zcView;
    }

    public ZCViewInterface getZCViewInterface() {
        return zcViewInterface;
    }

    public void setZCViewInterface(ZCViewInterface zcViewInterface) {
        this.zcViewInterface = zcViewInterface;
    }

    public void setZCKanbanColumn(ZCKanbanColumn zcKanbanColumn) {
        this.zcKanbanColumn = zcKanbanColumn;
    }

    public void setSnackBar(Snackbar snackBar) {
        this.snackBar = snackBar;
    }

    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    public void setCanSwipeRefreshLayoutEnable(boolean enable) {
        canSwipeRefreshLayoutEnable = enable;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    public void setDividerEnabled(boolean dividerEnabled) {
        this.dividerEnabled = dividerEnabled;
    }

    public void setShowDividersAsView(boolean showDividersAsView) {
        this.showDividersAsView = showDividersAsView;
    }

    public void setIndividualViewFlow(boolean individualViewFlow) {
        this.individualViewFlow = individualViewFlow;
    }

    public void setIsCalendarView(boolean calendarView) {
        this.calendarView = calendarView;
    }

    public void setRunAnimationForMultiselect(boolean runAnimation) {
        runAnimationForMultiselect = runAnimation;
    }

    public void setScrollDetected(boolean scrollDetected) {
        this.scrollDetected = scrollDetected;
    }

    public void setSwipeMenuListViewWithoutZCView(boolean withoutZCView) {
        this.withoutZCView = withoutZCView;
    }
}
