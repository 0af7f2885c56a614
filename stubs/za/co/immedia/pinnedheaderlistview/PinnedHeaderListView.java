// Stand-in for PinnedHeaderListView (za.co.immedia): a swipe-menu list over a SectionedBaseAdapter (also when another
// adapter wraps it) that draws the header of the top section pinned at the top, pushed up by the next
// header, and reports item clicks as (section, position in section).
package za.co.immedia.pinnedheaderlistview;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import com.baoyz.swipemenulistview.SwipeMenuListView;

/**
 * The library's PinnedHeaderListView extends ListView directly, while this one extends
 * SwipeMenuListView, so swipe-menu calls that compile against this class have no counterpart on
 * the library class.
 */
public class PinnedHeaderListView extends SwipeMenuListView {
    /**
     * This is an interface here, while the library declares OnItemClickListener as an abstract
     * class, so a listener written against this class can implement it alongside other types where
     * the library needs a subclass.
     */
    public interface OnItemClickListener extends AdapterView.OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int section, int position, long id);

        void onSectionClick(AdapterView<?> parent, View view, int section, long id);

        @Override
        default void onItemClick(AdapterView<?> parent, View view, int rawPosition, long id) {
            ListAdapter adapter = (ListAdapter) parent.getAdapter();
            while (!(adapter instanceof SectionedBaseAdapter) && adapter instanceof WrapperListAdapter) {
                adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
            }
            int position = rawPosition - (parent instanceof android.widget.ListView ? ((android.widget.ListView) parent).getHeaderViewsCount() : 0);
            if (!(adapter instanceof SectionedBaseAdapter) || position < 0 || position >= adapter.getCount()) {
                return;
            }
            SectionedBaseAdapter sectionedAdapter = (SectionedBaseAdapter) adapter;
            int section = sectionedAdapter.getSectionForPosition(position);
            if (sectionedAdapter.isSectionHeader(position)) {
                onSectionClick(parent, view, section, id);
            } else {
                onItemClick(parent, view, section, sectionedAdapter.getPositionInSectionForPosition(position), id);
            }
        }
    }

    private View mCurrentHeader;
    private int mCurrentSection = -1;
    private boolean mHeaderToNullOnConfigChange;
    private boolean mRecentlyVisitedListView;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private SectionedBaseAdapter getSectionedAdapter() {
        ListAdapter adapter = getAdapter();
        while (!(adapter instanceof SectionedBaseAdapter) && adapter instanceof WrapperListAdapter) {
            adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) adapter : null;
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        super.setOnItemClickListener(listener);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        SectionedBaseAdapter adapter = getSectionedAdapter();
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        if (adapter == null || getChildCount() == 0 || first < 0 || first >= adapter.getCount()) {
            return;
        }
        int section = adapter.getSectionForPosition(first);
        mCurrentHeader = adapter.getSectionHeaderView(section, section == mCurrentSection ? mCurrentHeader : null, this);
        mCurrentSection = section;
        mCurrentHeader.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mCurrentHeader.layout(0, 0, getWidth(), mCurrentHeader.getMeasuredHeight());
        float offset = 0;
        if (first + 1 < adapter.getCount() && adapter.isSectionHeader(first + 1) && getChildCount() > 1) {
            offset = Math.min(0, getChildAt(1).getTop() - mCurrentHeader.getMeasuredHeight());
        }
        int saveCount = canvas.save();
        canvas.translate(0, offset);
        mCurrentHeader.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mHeaderToNullOnConfigChange) {
            mCurrentHeader = null;
            mCurrentSection = -1;
        }
    }

    public void setCurrentHeaderObjToNullDuringOnConfigChange(boolean toNull) {
        mHeaderToNullOnConfigChange = toNull;
    }

    public void setRecentlyVisitedListView(boolean recentlyVisitedListView) {
        mRecentlyVisitedListView = recentlyVisitedListView;
    }
}
