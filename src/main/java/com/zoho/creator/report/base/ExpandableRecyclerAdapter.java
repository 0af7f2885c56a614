/*
 * Flattens groups and their children into one RecyclerView list, with an optional load-more row at
 * the end. Subclasses supply group and child counts, expansion state, view holders and binding.
 * getVisibleItemCount rebuilds a list of expanded groups, sorted by group position, each with the
 * adapter range of its header and children. getItemPositionInfo and
 * getVisibleItemCountTillGroupIndex search that list to convert between adapter positions and
 * group or child positions. The adapter observes itself, so inserting or removing items clears
 * that list. Lookups depend on it being rebuilt by a later item-count call.
 */
package com.zoho.creator.report.base;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public abstract class ExpandableRecyclerAdapter extends RecyclerView.Adapter {

    private static final int PARENT_VIEW_TYPE = 1;
    private static final int CHILD_VIEW_TYPE = 2;

    /**
     * Filled in ascending group order by getVisibleItemCount, which is what allows the binary
     * searches over it.
     */
    private ArrayList<ExpandedGroupInfo> expandedGroupInfoList;
    /**
     * Pool of reusable position-info objects, capped at five by recyclePositionInfo. A returned
     * object can be overwritten once it is recycled.
     */
    private ArrayList<ExpandableItemPositionInfo> positionCache;
    private ArrayList<ExpandedGroupInfo> groupInfoCache;
    /**
     * Total children of all expanded groups, reused by getVisibleItemCount until the cache is
     * cleared.
     */
    private int expandedChildCount;
    /**
     * When true, the next visible-count call walks every group through isExpanded and rebuilds
     * expandedGroupInfoList.
     */
    private boolean isCacheCleared;

    private View loadMoreView = null;

    /**
     * Describes one adapter row. childPosition is -1 for group headers, and groupInfo is null for
     * the header of a collapsed group.
     */
    protected static class ExpandableItemPositionInfo {
        protected int adapterPosition;
        protected int groupPosition;
        protected int childPosition;
        protected int viewType;
        protected ExpandedGroupInfo groupInfo;

        private ExpandableItemPositionInfo(int adapterPosition, int groupPosition, int childPosition, int viewType, ExpandedGroupInfo groupInfo) {
            setValues(adapterPosition, groupPosition, childPosition, viewType, groupInfo);
        }

        private void setValues(int adapterPosition, int groupPosition, int childPosition, int viewType, ExpandedGroupInfo groupInfo) {
            this.adapterPosition = adapterPosition;
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
            this.viewType = viewType;
            this.groupInfo = groupInfo;
        }
    }

    protected static class ExpandedGroupInfo {
        protected int groupPosition;
        /**
         * Adapter index of the group's header row.
         */
        protected int groupAdapterPosition;
        protected int lastChildAdapterPosition;//points to last child item of the group.

        private ExpandedGroupInfo(int groupPosition, int groupAdapterPosition, int lastChildAdapterPosition) {
            setValues(groupPosition, groupAdapterPosition, lastChildAdapterPosition);
        }

        private void setValues(int groupPosition, int groupAdapterPosition, int lastChildAdapterPosition) {
            this.groupPosition = groupPosition;
            this.groupAdapterPosition = groupAdapterPosition;
            this.lastChildAdapterPosition = lastChildAdapterPosition;
        }
    }

    public abstract boolean isExpanded(int groupPosition);
    public abstract boolean setExpanded(int groupPosition, boolean expanded);
    public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, ExpandableItemPositionInfo itemPositionInfo);
    public abstract RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType);
    public abstract int getGroupCount();
    public abstract int getChildCount(int groupPosition);

    protected boolean isParentViewType(int viewType) {
        return viewType == PARENT_VIEW_TYPE;
    }

    protected boolean isChildViewType(int viewType) {
        return viewType == CHILD_VIEW_TYPE;
    }

    /**
     * Hook for subclasses to map the base header type to their own view type; the default leaves
     * it unchanged.
     */
    protected int getParentViewType(int position, int viewType) {
        return viewType;
    }

    protected int getChildViewType(int position, int viewType) {
        return viewType;
    }

    @Override
    public int getItemViewType(int position) {
        // 2200 marks the load more item at the end of the list
        if (isLoadMoreEnabled() && position == (getItemCount() - 1)) {
            return 2200;
        }
        // Rows that are neither header nor child get view type 0. The info object goes back to the
        // pool once the type is read.
        ExpandableItemPositionInfo itemPositionInfo = getItemPositionInfo(position);
        int viewType = 0;
        if (isParentViewType(itemPositionInfo.viewType)) {
            viewType = itemPositionInfo.viewType;
            viewType = getParentViewType(position, viewType);
        } else if (isChildViewType(itemPositionInfo.viewType)) {
            viewType = itemPositionInfo.viewType;
            viewType = getChildViewType(position, viewType);
        }
        recyclePositionInfo(itemPositionInfo);
        return viewType;
    }

    /**
     * Binary-searches the expanded groups by adapter range, returning a header or child hit
     * directly.
     */
    public ExpandableItemPositionInfo getItemPositionInfo(int adapterPosition) {
        int startIndex = 0;
        int lastIndex = expandedGroupInfoList.size();
        // No group is expanded, so each adapter position is simply a collapsed group header at the
        // same index.
        if (lastIndex == 0) {
            return obtainPositionInfo(adapterPosition, adapterPosition, -1, PARENT_VIEW_TYPE, null);
        }
        lastIndex--;
        int mid = 0;
        while (startIndex <= lastIndex) {
            mid = startIndex + (lastIndex - startIndex) / 2;
            ExpandedGroupInfo groupInfo = expandedGroupInfoList.get(mid);
            if (adapterPosition > groupInfo.lastChildAdapterPosition) {
                startIndex = mid + 1;
            } else if (adapterPosition < groupInfo.groupAdapterPosition) {
                lastIndex = mid - 1;
            } else if (adapterPosition == groupInfo.groupAdapterPosition) {
                return obtainPositionInfo(adapterPosition, groupInfo.groupPosition, -1, PARENT_VIEW_TYPE, groupInfo);
            } else if (adapterPosition <= groupInfo.lastChildAdapterPosition) {
                int childPosition = adapterPosition - (groupInfo.groupAdapterPosition + 1);
                int groupPosition = groupInfo.groupPosition;
                return obtainPositionInfo(adapterPosition, groupPosition, childPosition, CHILD_VIEW_TYPE, groupInfo);
            }
        }

        // A miss lands between expanded groups. Example: groups 1 (rows 1..4) and 3 (rows 6..8)
        // are expanded. Row 9 ends with startIndex beyond mid, so group = 3 + (9 - 8) = 4. Row 5
        // ends with lastIndex below mid, so group = 3 - (6 - 5) = 2.
        int groupPosition;
        if (startIndex > mid) {
            ExpandedGroupInfo groupInfo = expandedGroupInfoList.get(startIndex - 1);
            int itemsAfterGroup = adapterPosition - groupInfo.lastChildAdapterPosition;
            groupPosition = groupInfo.groupPosition + itemsAfterGroup;
        } else if (lastIndex < mid) {
            ExpandedGroupInfo groupInfo = expandedGroupInfoList.get(lastIndex + 1);
            int parentItemsBeforeGroup = groupInfo.groupAdapterPosition - adapterPosition;
            groupPosition = groupInfo.groupPosition - parentItemsBeforeGroup;
        } else {
            throw new IllegalArgumentException("ExpandableRecycler : Unable to find position info for adapter position " + adapterPosition);
        }
        return obtainPositionInfo(adapterPosition, groupPosition, -1, PARENT_VIEW_TYPE, null);
    }

    /**
     * Takes an object from the pool when possible, so rebuilding the list after each clear does
     * not allocate again.
     */
    private ExpandedGroupInfo obtainExpandedGroupInfo(int groupPosition, int groupAdapterPosition, int lastChildAdapterPosition) {
        synchronized (groupInfoCache) {
            if (groupInfoCache.size() > 0) {
                ExpandedGroupInfo info = groupInfoCache.remove(0);
                info.setValues(groupPosition, groupAdapterPosition, lastChildAdapterPosition);
                return info;
            }
            return new ExpandedGroupInfo(groupPosition, groupAdapterPosition, lastChildAdapterPosition);
        }
    }

    /**
     * Moves every current entry into the pool, replacing its earlier contents, and leaves the
     * expanded list empty for the next rebuild.
     */
    private void recycleExpandedGroupInfo() {
        synchronized (groupInfoCache) {
            groupInfoCache.clear();
            groupInfoCache.addAll(expandedGroupInfoList);
            expandedGroupInfoList.clear();
        }
    }

    private ExpandableItemPositionInfo obtainPositionInfo(int adapterPosition, int groupPosition, int childPosition, int viewType, ExpandedGroupInfo groupInfo) {
        synchronized (positionCache) {
            if (positionCache.size() > 0) {
                ExpandableItemPositionInfo info = positionCache.remove(0);
                info.setValues(adapterPosition, groupPosition, childPosition, viewType, groupInfo);
                return info;
            }
            return new ExpandableItemPositionInfo(adapterPosition, groupPosition, childPosition, viewType, groupInfo);
        }
    }

    private void recyclePositionInfo(ExpandableItemPositionInfo info) {
        synchronized (positionCache) {
            // Objects beyond five are dropped and left to the garbage collector.
            if (positionCache.size() < 5) {
                positionCache.add(info);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 2200) {
            // Every load-more row wraps the single view given to setLoadMoreView.
            return new CustomRecyclerView.ItemViewHolder(loadMoreView);
        }
        return getViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == 2200) {
            return;
        }
        // Base binding resolves the row to group and child positions for the subclass, then
        // returns the info object to the pool.
        ExpandableItemPositionInfo info = getItemPositionInfo(position);
        onBindViewHolder(holder, info);
        recyclePositionInfo(info);
    }

    @Override
    public int getItemCount() {
        return getVisibleItemCount() + (isLoadMoreEnabled() ? 1 : 0);
    }

    /**
     * Pass true to count only group and child rows, excluding the load-more row.
     */
    public int getItemsCount(boolean ignoreLoadMoreView) {
        if (ignoreLoadMoreView) {
            return getVisibleItemCount();
        }
        return getItemCount();
    }

    private int getVisibleItemCount() {
        int groupCount;
        int childCount;
        if (!isCacheCleared) {
            groupCount = getGroupCount();
            childCount = expandedChildCount;
        } else {
            groupCount = getGroupCount();
            expandedChildCount = 0;
            for (int groupPos = 0; groupPos < groupCount; groupPos++) {
                if (isExpanded(groupPos)) {
                    // Header index is the group index plus the children of earlier expanded
                    // groups. Example: group 1 with 3 children gives rows 1..4. Group 3 with 2
                    // children then gives 3 + 3 = 6 up to 6 + 2 = 8, so five groups total 10 rows.
                    ExpandedGroupInfo groupInfo = obtainExpandedGroupInfo(groupPos, groupPos + expandedChildCount, groupPos + expandedChildCount + getChildCount(groupPos));
                    expandedChildCount += (groupInfo.lastChildAdapterPosition - groupInfo.groupAdapterPosition);
                    expandedGroupInfoList.add(groupInfo);
                }
            }
            isCacheCleared = false;
            childCount = expandedChildCount;
        }
        return groupCount + childCount;
    }

    /**
     * Acts only when the row resolves to a collapsed group header; expanded headers and child rows
     * carry a groupInfo and are ignored.
     */
    public void expandGroup(int adapterPosition) {
        ExpandableItemPositionInfo info = getItemPositionInfo(adapterPosition);
        if (info.groupInfo == null) {
            expandGroup(info);
        }
    }

    private void expandGroup(ExpandableItemPositionInfo itemPositionInfo) {
        //get visible group position
        int groupPosition = getVisibleItemCountTillGroupIndex(itemPositionInfo.groupPosition);
        setExpanded(itemPositionInfo.groupPosition, true);
        int childCount = getChildCount(itemPositionInfo.groupPosition);
        int itemAtPosition = groupPosition;
        //notify group visibility change with item count change
        notifyItemChanged(itemAtPosition);
        if (childCount > 0) {
            // This insertion reaches dataObserver, which clears the cache, so the next item count
            // rebuilds the expanded list with the new group.
            notifyItemRangeInserted(itemAtPosition + 1, childCount);
        }
    }

    /**
     * Maps a group index to its header's adapter row by the same search as getItemPositionInfo.
     * Example: with groups 1 (1..4) and 3 (6..8) expanded, group 4 maps to 8 + 1 = 9 and group 2
     * to 6 - 1 = 5.
     */
    public int getVisibleItemCountTillGroupIndex(int groupIndex) {
        int startIndex = 0;
        int lastIndex = expandedGroupInfoList.size();
        if (lastIndex == 0) {
            // With nothing expanded, every row before this header is itself a header, so the row
            // equals the group index.
            return groupIndex;
        }
        lastIndex--;
        int mid = 0;
        while (startIndex <= lastIndex) {
            mid = startIndex + (lastIndex - startIndex) / 2;
            ExpandedGroupInfo groupInfo = expandedGroupInfoList.get(mid);
            if (groupIndex > groupInfo.groupPosition) {
                startIndex = mid + 1;
            } else if (groupIndex < groupInfo.groupPosition) {
                lastIndex = mid - 1;
            } else {
                return groupInfo.groupAdapterPosition;
            }
        }

        int groupAdapterPosition;
        if (startIndex > mid) {
            ExpandedGroupInfo groupInfo = expandedGroupInfoList.get(startIndex - 1);
            int itemsAfterGroup = groupIndex - groupInfo.groupPosition;
            groupAdapterPosition = groupInfo.lastChildAdapterPosition + itemsAfterGroup;
        } else if (lastIndex < mid) {
            ExpandedGroupInfo groupInfo = expandedGroupInfoList.get(lastIndex + 1);
            int parentItemsBeforeGroup = groupInfo.groupPosition - groupIndex;
            groupAdapterPosition = groupInfo.groupAdapterPosition - parentItemsBeforeGroup;
        } else {
            throw new IllegalArgumentException("ExpandableRecycler : Unable to find position info for adapter position for group Index" + groupIndex);
        }

        return groupAdapterPosition;
    }

    public ExpandableRecyclerAdapter() {
        super();
        expandedGroupInfoList = new ArrayList<ExpandedGroupInfo>(0);
        positionCache = new ArrayList<ExpandableItemPositionInfo>(0);
        groupInfoCache = new ArrayList<ExpandedGroupInfo>(0);
        isCacheCleared = true;
        expandedChildCount = 0;
        // The observer field is initialised before the constructor body runs, so it is already set
        // when it is registered here.
        registerAdapterDataObserver(dataObserver);
    }

    /**
     * Only insertions and removals clear the cache; change notifications leave it intact.
     */
    private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            clearCacheData();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            clearCacheData();
        }
    };

    /**
     * Clears the cache before notifying, so the counts requested by the refresh are rebuilt from
     * the subclass's current data.
     */
    public void notifyDataChanges() {
        clearCacheData();
        notifyDataSetChanged();
    }

    protected void clearCacheData() {
        recycleExpandedGroupInfo();
        expandedChildCount = 0;
        isCacheCleared = true;
    }

    public boolean isLoadMoreEnabled() {
        return loadMoreView != null;
    }

    public void setLoadMoreView(View loadMoreView) {
        this.loadMoreView = loadMoreView;
    }
}
