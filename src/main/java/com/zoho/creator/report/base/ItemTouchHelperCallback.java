/*
 * ItemTouchHelper callback for drag-to-reorder in a RecyclerView. Drags start only when the owner
 * requests them, moves are forwarded to the adapter only between items of the same view type, and
 * a target holder can refuse a drop. An optional bounds restriction freezes vertical movement at
 * the top padding plus the first item's margin, or beyond an offset supplied by the listener.
 * clearView tells the adapter when the gesture ends.
 */
package com.zoho.creator.report.base;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class ItemTouchHelperCallback extends ItemTouchHelper.Callback {

    public interface ItemTouchHelperAdapter {

        boolean onItemMove(int fromPosition, int toPosition);

        void onItemTouchFinished();
    }

    public interface RestrictBoundsListener {
        int getBottomOffsetToRestrict(RecyclerView.ViewHolder viewHolder);
        int getFirstItemTopMargin();
    }

    public interface ItemTouchHelperViewHolder {

        void onItemSelected();

        boolean canDropOver();

    }

    public ItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        mAdapter = adapter;
    }

    private final ItemTouchHelperAdapter mAdapter;

    private boolean restrictBounds = false;

    private RestrictBoundsListener mRestrictBoundsListener;

    /**
     * With long-press off, a drag begins only when the owner calls ItemTouchHelper.startDrag.
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView,
                                RecyclerView.ViewHolder viewHolder) {
        // Grids allow dragging in all four directions, while lists allow vertical drags only. The
        // list swipe flags matter only for a swipe started manually, because
        // isItemViewSwipeEnabled returns false.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.UP
                    | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN;
            final int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        } else {
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            final int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
            return makeMovementFlags(dragFlags, swipeFlags);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView,
                          RecyclerView.ViewHolder source,
                          RecyclerView.ViewHolder target) {
        // Items of a different view type are never swapped with the dragged one; the adapter's
        // boolean result is ignored.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {

            // Fade out the view as it is swiped out of the parent's bounds
            final float alpha = 1 - Math.abs(dX) / viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            // When the item would pass either bound, vertical movement is zeroed rather than
            // clamped. For example, with paddingTop 8, a first margin of 16, item top 30 and dY
            // -10, pointedY is 20, which is at most 24, so the item stays at its laid-out
            // position.
            if (restrictBounds && mRestrictBoundsListener != null) {
                float pointedY = viewHolder.itemView.getTop() + dY;
                float pointedItemHeight = pointedY + viewHolder.itemView.getHeight();
                if (pointedY <= recyclerView.getPaddingTop() + mRestrictBoundsListener.getFirstItemTopMargin() || pointedItemHeight > mRestrictBoundsListener.getBottomOffsetToRestrict(viewHolder)) {
                    dY = 0f;
                }
            }
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // We only want the active item to change
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof ItemTouchHelperViewHolder) {
                ItemTouchHelperViewHolder itemViewHolder =
                        (ItemTouchHelperViewHolder) viewHolder;
                itemViewHolder.onItemSelected();
            }
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        // A target holder that implements ItemTouchHelperViewHolder decides for itself; other
        // holders fall back to the default.
        if (target instanceof ItemTouchHelperViewHolder) {
            ItemTouchHelperViewHolder itemViewHolder =
                    (ItemTouchHelperViewHolder) target;
            return itemViewHolder.canDropOver();
        }
        return super.canDropOver(recyclerView, current, target);
    }

    /**
     * The restriction takes effect only when it is enabled and the listener is non-null.
     */
    public void setRestrictBounds(boolean restrictBounds, RestrictBoundsListener listener) {
        this.restrictBounds = restrictBounds;
        this.mRestrictBoundsListener = listener;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Runs once per finished drag, after the default resets the view, so the adapter is told
        // only once per gesture.
        super.clearView(recyclerView, viewHolder);
        if (mAdapter != null) {
            mAdapter.onItemTouchFinished();
        }
    }
}
