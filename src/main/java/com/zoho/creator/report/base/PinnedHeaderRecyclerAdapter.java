package com.zoho.creator.report.base;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Sectioned RecyclerView adapter for PinnedHeaderRecyclerView. In the group-by flow each section
 * is a header row followed by its items; otherwise section 0 holds every item and no header is
 * shown. Positions passed in count the header rows.
 */
public abstract class PinnedHeaderRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements PinnedHeaderRecyclerView.PinnedHeaderAdapter {

    public static final int VIEW_TYPE_HEADER = 1;
    public static final int VIEW_TYPE_ITEM = 2;

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract RecyclerView.ViewHolder getSectionHeaderViewHolder(int section, ViewGroup parent);

    public abstract void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int section);

    public int getSectionHeaderViewType(int section) {
        return VIEW_TYPE_HEADER;
    }

    /**
     * Number of header and item rows, footers excluded.
     */
    public int getTotalCount() {
        int count = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            count += getCountForSection(i) + (isGroupByFlow() ? 1 : 0);
        }
        return count;
    }

    public boolean isHeader(int position) {
        return isGroupByFlow() && getPositionInSection(position) == -1;
    }

    public int getSectionIndexForPosition(int position) {
        int start = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            int end = start + getCountForSection(i) + (isGroupByFlow() ? 1 : 0);
            if (position < end) {
                return i;
            }
            start = end;
        }
        return Math.max(getSectionCount() - 1, 0);
    }

    /**
     * Index of the item inside its section, or -1 for the section header.
     */
    public int getPositionInSection(int position) {
        int start = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            int size = getCountForSection(i) + (isGroupByFlow() ? 1 : 0);
            if (position < start + size) {
                return isGroupByFlow() ? position - start - 1 : position - start;
            }
            start += size;
        }
        return -1;
    }
}
