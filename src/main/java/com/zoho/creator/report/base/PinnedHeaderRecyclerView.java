/*
 * Draws a floating copy of the current section's header over a grouped list, on top of the normal
 * rows. On each scroll it finds the section that holds the first visible row and binds that
 * section's header through the adapter, into a reused holder or a new one. It lays the header out
 * again when the section changes and works out how far the next section header pushes it up.
 * dispatchDraw then paints the header shifted by that offset. The scroll handler also turns an
 * attached swipe-to-refresh layout on or off, and the class tells a two-way horizontal scroll
 * parent whether a touch may pass down. An inner decoration draws dividers below rows.
 */
package com.zoho.creator.report.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pinning needs a PinnedHeaderRecyclerAdapter in group-by flow, and onScrolled casts the layout
 * manager to LinearLayoutManager, so a non-linear manager with an adapter set fails there.
 */
public class PinnedHeaderRecyclerView extends CustomRecyclerView implements CustomHorizontalScrollView.TwoWayChildScrollController {

	
	public PinnedHeaderRecyclerView(Context context) {
		super(context);
		initialize(context);
	}

	public PinnedHeaderRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public PinnedHeaderRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}
	/**
	 * Vertical shift for the pinned header: 0 while it rests at the top, negative while the next
	 * section header pushes it up.
	 */
	private float headerOffset;
	private PinnedHeaderRecyclerAdapter adapter;
	/**
	 * Width measure mode from the last onMeasure, reused so the pinned header is measured the same
	 * way as this view.
	 */
	private int mWidthMode;
	/**
	 * Holder of the header now pinned; null means dispatchDraw paints nothing over the list.
	 */
	private RecyclerView.ViewHolder currentHeaderViewHolder;
	private LinearLayoutManager layoutManager;
	private boolean shouldPin = true;
	@Override
	public void setLayoutManager(LayoutManager layout) {
		super.setLayoutManager(layout);
		if(layout instanceof LinearLayoutManager) {
			layoutManager = (LinearLayoutManager) layout;
		}
	}
	private SwipeRefreshLayout swipeToRefreshView;
	/**
	 * View type of the held header, starting at 1; the held holder is reused only while the new
	 * section's header type matches it.
	 */
	private int mCurrentHeaderViewType = 1;
	/**
	 * Section whose header was last laid out; a different section forces a fresh measure and
	 * layout.
	 */
	private int currentSection = 0;
	/**
	 * Measured height of the pinned header, reported through getPinnedHeaderHeight.
	 */
	private int currentPinnedHeaderHeight = 0;

	
	/**
	 * Only stored and returned; nothing in this class reads it when drawing.
	 */
	private int translateXValue = 0;
	
	public void setTranslateXValue(int value){
		translateXValue = value;
	}
	
	public float getTranslateXValue(){
		return translateXValue;
	}
	
	@Override
	public void onScrolled(int dx, int dy) {
		super.onScrolled(dx, dy);
		if(getLayoutManager() != null) {
			if(getAdapter() != null) {
				layoutManager = (LinearLayoutManager) getLayoutManager();
				if(swipeToRefreshView != null) {
					// Swipe-to-refresh is enabled only when load-more is not handled, the first
					// visible position is 0 and the first child's top is at or above the top
					// padding, i.e. the list sits at its very top.
					swipeToRefreshView.setEnabled(!isLoadMoreHandled() && layoutManager.findFirstVisibleItemPosition() == 0 && getChildAt(0).getTop() <= getPaddingTop());					
				}
				if(adapter != null && adapter.isGroupByFlow()) {
					int first = layoutManager.findFirstVisibleItemPosition(), last = layoutManager.findLastVisibleItemPosition();
					// At the top of the list, with an empty adapter, or with pinning off, the held
					// header is dropped so dispatchDraw skips it, and the rows are set visible
					// again.
					if(adapter == null || adapter.getTotalCount() == 0 || !shouldPin || first < getHeaderViewsCount()) {
						currentHeaderViewHolder = null;
						headerOffset = 0f;
						while(first < last) {
							View view = getChildAt(first);
							if(view != null) {
								view.setVisibility(View.VISIBLE);
							}
							first++;
						}					
					}
					else {
						// getHeaderViewsCount is always 0, so this is simply the first visible
						// adapter position.
						int position = first-getHeaderViewsCount();
						int section = adapter.getSectionIndexForPosition(position);
						int nextSectionHeaderType = adapter.getSectionHeaderViewType(section);
						// When the header types differ, null is passed so the adapter creates a
						// holder of the right type instead of rebinding a mismatched one.
						boolean last2 = mCurrentHeaderViewType == nextSectionHeaderType;
						
						RecyclerView.ViewHolder nextHeaderViewHolder = getSectionHeaderView(section, last2?currentHeaderViewHolder:null);
						
						currentHeaderViewHolder = nextHeaderViewHolder;
						mCurrentHeaderViewType = nextSectionHeaderType;
						headerOffset = 0f;
						// Push the pinned header up when the next section header reaches it
						while(position < last) {
							if(adapter.isHeader(position)) {
								View view = layoutManager.findViewByPosition(position);
								// With a 48px pinned header and the next section header at top 30,
								// the offset is 30 - 48 = -18, so the pinned header is drawn 18px
								// higher. Tops of 0 or less, or above 48, leave it at 0.
								if(currentHeaderViewHolder.itemView.getHeight() >= view.getTop() && view.getTop() > 0) {
									headerOffset = view.getTop()-currentHeaderViewHolder.itemView.getHeight();
								}
								// Without padding clipping, a header at position 0 that is still
								// below the top shifts the pinned header up by its full height,
								// hiding it.
								if(!getClipToPadding()) {
									if(position == getHeaderViewsCount()) {
										if(view.getTop() > 0) {
											headerOffset = 0-currentHeaderViewHolder.itemView.getHeight();
										}
									}
								}
								// Only the first header at or after the first visible row counts.
								break;
							}
							else {
								position++;
							}
						}
						// Redraws so dispatchDraw paints the header at its new offset.
						invalidate();						
					}
				}			
			}
		}
	}
	public void setSwipeRefreshView(SwipeRefreshLayout swipeToRefreshView) {
		this.swipeToRefreshView = swipeToRefreshView;
	}

	private void initialize(Context context) {
		translateXValue = 0;
	}
	public void addOnScrollListener(OnScrollListener l) {
		super.addOnScrollListener(l);
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// A frozen layout never intercepts, so children keep getting the gesture.
		if(isLayoutFrozen()) {
			return false;
		}
		else {
			return super.onInterceptTouchEvent(e);
		}
	}
	private ViewGroup parentScrollView;
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Inside a two-way scroll parent, the end or cancel of a gesture clears the scrolling flag
		// that the parent sets through setScrollingDetected.
		if(parentScrollView != null) {
			switch(e.getActionMasked()) {
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					isScrollingDetected = false;
				break; 
			}					
		}
		return super.onTouchEvent(e);
	}
	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		super.onMeasure(widthSpec, heightSpec);		
		mWidthMode = MeasureSpec.getMode(widthSpec);
	}
	
	/**
	 * Lays out the header off-screen at this view's width so it can be drawn straight onto the
	 * canvas. A fixed layout height is used exactly (lp.height 56 gives 56); otherwise the height
	 * is unbounded. Nothing is done when no layout is pending.
	 */
	private void ensurePinnedHeaderLayout(View header) {
        if (header.isLayoutRequested()) {
            int widthSpec;
            int heightSpec;
            int widthMode = mWidthMode;
            widthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), widthMode);
            ViewGroup.LayoutParams lp = header.getLayoutParams();
            if (lp != null && lp.height > 0) {
                heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
            } else {
                heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
            header.measure(widthSpec, heightSpec);
            currentPinnedHeaderHeight = header.getMeasuredHeight();
            header.layout(0, 0, getMeasuredWidth(), currentPinnedHeaderHeight);
        }
	}
	/**
	 * Creates a holder through the adapter when none is passed and always rebinds it. Layout runs
	 * only for a new holder or a section change, and it records the section.
	 */
	private RecyclerView.ViewHolder getSectionHeaderView(int sectionIndex, RecyclerView.ViewHolder currentViewHolder) {
		boolean layoutHeader = sectionIndex != currentSection || currentViewHolder == null;
		if(currentViewHolder == null) {
			currentViewHolder = adapter.getSectionHeaderViewHolder(sectionIndex, this);
		}
		adapter.onBindHeaderViewHolder(currentViewHolder, sectionIndex);
		if(layoutHeader) {
			ensurePinnedHeaderLayout(currentViewHolder.itemView);
			currentSection = sectionIndex;
		}
		return currentViewHolder;
	}

	/**
	 * Always 0, so adapter positions are never shifted for list headers.
	 */
	private int getHeaderViewsCount() {
		return 0;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (adapter != null && shouldPin && currentHeaderViewHolder != null) {
			int saveCount = canvas.save();
			canvas.translate(0, headerOffset);
			canvas.clipRect(0, 0, getMeasuredWidth(), currentHeaderViewHolder.itemView.getMeasuredHeight());
			currentHeaderViewHolder.itemView.draw(canvas);
			canvas.restoreToCount(saveCount);
		}
		
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public ViewGroup getView() {
		return this;
	}
	
	/**
	 * Adapter side of pinning: isGroupByFlow decides whether onScrolled computes a pinned header
	 * at all.
	 */
	public interface PinnedHeaderAdapter {
		public boolean isGroupByFlow();
	}
	
	@Override
	public void setAdapter(RecyclerView.Adapter adapter) {
		// A pinned adapter replaces the stored adapter and clears the held header. Other
		// adapter types clear the stored reference and the held header.
		if(adapter instanceof PinnedHeaderRecyclerAdapter) {
			setAdapter((PinnedHeaderRecyclerAdapter) adapter);
		}
		else {
			setAdapter((PinnedHeaderRecyclerAdapter) null);
		}
		// The base adapter is set in every case, after the pinned reference is updated.
		super.setAdapter(adapter);
	}
	
	private void setAdapter(PinnedHeaderRecyclerAdapter adapter) {
		this.adapter = adapter;
		currentHeaderViewHolder = null;
	}
	
	/**
	 * When off, dispatchDraw stops painting at the next frame, and the next scroll drops the held
	 * header.
	 */
	public void setPinHeaders(boolean shouldPin) {
		this.shouldPin = shouldPin;
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}
	
	/**
	 * Returns 0 without a pinned adapter. Returns the last measured header height, and only in group-by
	 * flow.
	 */
	public int getPinnedHeaderHeight() {
		if(adapter != null && adapter.isGroupByFlow()) {
			return currentPinnedHeaderHeight;
		}
		else {
			return 0;
		}
	}
	
	/**
	 * Set by the two-way scroll parent and cleared here when a touch ends.
	 */
	private boolean isScrollingDetected = false;
	@Override
	public void setScrollingDetected(boolean flag) {
		isScrollingDetected = flag;
	}
	@Override
	public boolean isScrollingDetected() {
		return isScrollingDetected;
	}
	
	@Override
	public boolean canDispatchTouchEvent(float xPos, boolean canScrollHorizontally, float yPos,
			boolean canScrollVertically) {
		if(!canScrollVertically || !canEnableSwipeRefreshView()) {
			return true;
		}
		else {
			return false;
		}
	}
	
    private boolean canEnableSwipeRefreshView() {
        // Same top-of-list test that onScrolled uses for the swipe layout, plus null checks for
        // the layout and the cached manager.
        return (swipeToRefreshView != null && layoutManager != null) && !isLoadMoreHandled() && layoutManager.findFirstVisibleItemPosition() == 0 && getChildAt(0).getTop() <= getPaddingTop();
    }
	
	public void setTwoWayScrollingParent(ViewGroup parent) {
		this.parentScrollView = parent;
	}

	/**
	 * Reserves dividerHeight pixels below every row and fills that strip. In grouped mode, a row
	 * whose tag differs from the next row's uses the header paint.
	 */
	public static class PinnedHeaderRecyclerViewItemDividerDecoration extends RecyclerView.ItemDecoration {

		public static interface GroupByListener {
			public boolean isGrouped();
		}

		private Paint dividerView = new Paint();
		private Paint headerDividerView = new Paint();
		private int dividerHeight = 1;
		private boolean isLastItemDividerEnabled = true;
		private final GroupByListener groupByListener;

		public PinnedHeaderRecyclerViewItemDividerDecoration(Context context, GroupByListener groupByListener) {
			dividerView.setColor(ContextCompat.getColor(context, R.color.common_lghtgrey_bg));
			dividerView.setStyle(Paint.Style.STROKE);

			headerDividerView.setColor(ContextCompat.getColor(context, R.color.common_lghtgrey_bg));
			headerDividerView.setStyle(Paint.Style.STROKE);

			// 0.8 dp, truncated and kept at least 1px: density 1.5 gives 1.2, so 1; density 3
			// gives 2.4, so 2.
			dividerHeight = (int) (0.8 * context.getResources().getDisplayMetrics().density);
			if(dividerHeight < 1) {
				dividerHeight = 1;
			}
			this.groupByListener = groupByListener;
		}

		public void setLastItemDividerEnabled(boolean flag) {
			isLastItemDividerEnabled = flag;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
			outRect.set(0, 0, 0, dividerHeight);
		}

		@Override
		public void onDraw(Canvas c, RecyclerView parent, State state) {
			int left = parent.getPaddingLeft();
			int right = parent.getMeasuredWidth()-parent.getPaddingRight();
			int childCount = parent.getChildCount();
			boolean canScrollVertically = parent.computeVerticalScrollRange() > parent.getHeight();
			for(int i = 0;i < childCount;i++) {
				View child = parent.getChildAt(i);
				// A row is skipped only when it is the last attached child, the list scrolls or
				// last-item dividers are off, and it is the adapter's final item or has no adapter
				// position.
				if(!((i == childCount-1) && (canScrollVertically || !isLastItemDividerEnabled)) || (parent.getChildAdapterPosition(child) != state.getItemCount()-1 && parent.getChildAdapterPosition(child) != RecyclerView.NO_POSITION)) {
					if(groupByListener != null && groupByListener.isGrouped()) {
						if(i+1 < childCount) {
							View nextChild = parent.getChildAt(i+1);
							// Tags are compared by reference; the same tag object marks rows of
							// one group.
							if(child.getTag() == nextChild.getTag()) {
								drawDivider(left, right, child, c, dividerView);
							}
							else {
								drawDivider(left, right, child, c, headerDividerView);
							}
						}
						else {
							drawDivider(left, right, child, c, dividerView);
						}

					}
					else {
						drawDivider(left, right, child, c, dividerView);
					}
				}
			}
		}

		private void drawDivider(int left, int right, View child, Canvas c, Paint dividerPaint) {
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			// Sits in the strip getItemOffsets reserves, just below the child's bottom margin.
			int top = child.getBottom()+params.bottomMargin;
			c.drawRect(left, top, right, top+dividerHeight, dividerPaint);
		}
	}
}
