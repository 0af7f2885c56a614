/*
 * Adds two pluggable pieces to RecyclerView: a load-more callback fired from onScrolled, and an
 * item animator that is only stored and handed back here. The isLoadMoreHandled flag gates the
 * callback. Nothing in this class changes that flag, so the callback fires again on every downward
 * scroll at the end of the list until a caller sets the flag to true.
 */
package com.zoho.creator.report.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that asks its OnLoadMoreListener for more items when the last item scrolls into
 * view, and carries an optional item animator that adapters drive themselves.
 */
public class CustomRecyclerView extends RecyclerView {

    public interface OnLoadMoreListener {
        void onLoadMore(CustomRecyclerView customRecyclerView);
    }

    public interface CustomItemAnimator {
        void animateItem(RecyclerView.ViewHolder holder, int position);

        void endAnimations();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    private OnLoadMoreListener loadMoreListener;
    private boolean isLoadMoreHandled = false;
    private CustomItemAnimator customItemAnimator;

    public CustomRecyclerView(Context context) {
        super(context);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setLoadMoreHandled(boolean isLoadMoreHandled) {
        this.isLoadMoreHandled = isLoadMoreHandled;
    }

    public boolean isLoadMoreHandled() {
        return isLoadMoreHandled;
    }

    public CustomItemAnimator getCustomItemAnimator() {
        return customItemAnimator;
    }

    public void setCustomItemAnimator(CustomItemAnimator customItemAnimator) {
        this.customItemAnimator = customItemAnimator;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Only downward scrolls (dy > 0) under a LinearLayoutManager are checked.
        // GridLayoutManager extends LinearLayoutManager, so grids pass this test too.
        if (loadMoreListener != null && !isLoadMoreHandled && dy > 0 && getAdapter() != null && getLayoutManager() instanceof LinearLayoutManager) {
            int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
            // For example, with 20 items, a last visible position of 19 fires the callback. An
            // empty adapter gives -1 >= -1, so it fires as well.
            if (last >= getAdapter().getItemCount() - 1) {
                loadMoreListener.onLoadMore(this);
            }
        }
    }
}
