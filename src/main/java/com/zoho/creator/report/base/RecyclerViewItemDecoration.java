/*
 * Divider decoration built on the library DividerItemDecoration. When the list scrolls vertically,
 * it gives the adapter's final item no divider space and no divider. For vertical lists it works
 * out each divider rectangle from the child's decorated bounds and either the padding or the set
 * margins. Subclasses can then adjust the rectangle through changeBounds and stop the drawing
 * through canDrawDivider. Horizontal lists, and the case where both flags are off, use the
 * library's own drawing.
 */
package com.zoho.creator.report.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewItemDecoration extends DividerItemDecoration {

	private Rect drawableBounds;
	private Rect mBounds;

	private int orientation = DividerItemDecoration.VERTICAL;

	private boolean removeLastDividerIfScrolls = true;

	private int drawableLeftMargin = 0;
	private int drawableRightMargin = 0;

	private boolean hasCustomDividers = false;

	/**
	 * Own reference to the divider; its intrinsic height sets each divider's thickness in
	 * drawDivider.
	 */
	private final Drawable mDivider;

	public RecyclerViewItemDecoration(Context context, int orientation, Drawable divider) {
		super(context, orientation);
		setDrawable(divider);
		this.orientation = orientation;
		mDivider = divider;
	}

	public boolean canScrollVertically(RecyclerView parent) {
		return parent.computeVerticalScrollRange() > parent.getHeight();
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// Whatever this first call sets, the branch below decides the final offsets. The final
		// adapter item gets none when the list scrolls vertically; every other item gets the default.
		if(!removeLastDividerIfScrolls || !canScrollVertically(parent)) {
			super.getItemOffsets(outRect, view, parent, state);
		}
		if(removeLastDividerIfScrolls && canScrollVertically(parent) && parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount()-1) {
			outRect.setEmpty();
		}
		else {
			super.getItemOffsets(outRect, view, parent, state);
		}
	}
	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		if((removeLastDividerIfScrolls)||hasCustomDividers) {
			if(orientation == DividerItemDecoration.HORIZONTAL) {
				super.onDraw(c, parent, state);
			}
			else {
				final int childCount = parent.getChildCount();		
				boolean canScrollVertically = parent.computeVerticalScrollRange() > parent.getHeight();
				for(int i = 0;i < childCount;i++) {
					final View child = parent.getChildAt(i);
					// Only the last attached child is tested, and it loses its divider only when
					// it is also the adapter's final item in a scrolling list.
					if(!((i == childCount-1) && (canScrollVertically && parent.getChildAdapterPosition(child) == parent.getAdapter().getItemCount()-1))) {
						drawDivider(c, parent, child, i);	
					}
				}			
			}
		}
		else {
			super.onDraw(c, parent, state);
		}
	}
	protected void drawDivider(Canvas c, RecyclerView parent, View child, int pos) {
		if(drawableBounds == null) {
			drawableBounds = new Rect();
		}
		if(mBounds == null) {
			mBounds = new Rect();
		}
		drawableBounds.setEmpty();
		parent.getDecoratedBoundsWithMargins(child, mBounds);
		// Follows the child's vertical translation so dividers move with animated rows: bounds
		// bottom 200 with translationY 10.4 gives bottom 210 and, for a 2px drawable, top 208.
		drawableBounds.bottom = mBounds.bottom + Math.round(child.getTranslationY());
		drawableBounds.top = drawableBounds.bottom-mDivider.getIntrinsicHeight();
		// With padding clipping the divider spans the padded width; without it, the set margins
		// are measured from the view edges.
		drawableBounds.left = parent.getClipToPadding()?parent.getPaddingLeft():drawableLeftMargin;
		drawableBounds.right = parent.getClipToPadding()?(parent.getWidth()-parent.getPaddingRight()):(parent.getWidth()-drawableRightMargin);
		changeBounds(child, pos, parent, drawableBounds);
		mDivider.setBounds(drawableBounds.left, drawableBounds.top, drawableBounds.right, drawableBounds.bottom);
		if(canDrawDivider(mDivider, child, parent, pos)) {
			mDivider.draw(c);
		}
	}
	public void setHasCustomDividers(boolean hasCustomDividers) {
		this.hasCustomDividers = hasCustomDividers;
	}
	
	public void setDrawableLeftRightMargin(int leftMargin, int rightMargin) {
		drawableLeftMargin = leftMargin;
		drawableRightMargin = rightMargin;
	}
	
	/**
	 * Hook for subclasses; the default draws every divider.
	 */
	protected boolean canDrawDivider(Drawable divider, View child, RecyclerView parent, int pos) {
		return true;
	}
	/**
	 * Hook for subclasses to change the rectangle before it is applied to the drawable; the
	 * default leaves it as is.
	 */
	protected void changeBounds(View child, int pos, RecyclerView parent, Rect drawableBounds) {
	}
}
