/*
 * Scrolls the form's NestedScrollView so that a subform entry handled by SubformEntryToggler comes
 * into view, based on where the entry sits on screen when this runs.
 */
package com.zoho.creator.form;

import android.graphics.Point;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

class SubformEntryScroller
  implements Runnable
{
  final SubformEntryToggler parent;

  SubformEntryScroller(SubformEntryToggler parent)
  {
    this.parent = parent;
  }
  
  public void run()
  {
    int[] location = new int[2];
    this.parent.listener.subFormEntrieLayout.getLocationOnScreen(location);
    // i is the height the action bar and status bar take at the top; k is the screen height left
    // below them.
    int i = this.parent.listener.fragment.actionBarHeight + this.parent.listener.fragment.statusBarHeight;
    Point screenSize = new Point();
    this.parent.listener.fragment.display.getSize(screenSize);
    int j = screenSize.y;
    int k = j - this.parent.listener.fragment.actionBarHeight - this.parent.listener.fragment.statusBarHeight;
    // Entry starts in the lower part of the screen: scroll it into view
    if (location[1] > (int)(j * 0.7D))
    {
      LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)this.parent.listener.subFormEntrieLayout.getLayoutParams();
      int m = this.parent.listener.fragment.display.getWidth();
      int n = layoutParams.leftMargin;
      int i1 = layoutParams.rightMargin;
      // The entry is measured at the display width minus its side margins, with unbounded height,
      // to get the full height it needs at that width.
      this.parent.listener.subFormEntrieLayout.measure(View.MeasureSpec.makeMeasureSpec(m - n - i1, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
      m = this.parent.listener.subFormEntrieLayout.getMeasuredHeight();
      NestedScrollView scrollView = (NestedScrollView)this.parent.listener.fragment.fragmentView.findViewById(R.id.scrollview);
      // A shorter entry just scrolls to the bottom.
      if (m < k) {
        scrollView.fullScroll(View.FOCUS_DOWN);
      } else {
        // Scrolling by location - i - 67dp leaves the entry's top 67dp below the bars; with 200px
        // of bars, scale 3 and the entry at y=1500, 67*3+0.5 rounds to 201, the view scrolls by
        // 1099 and the entry ends at y=401.
        scrollView.smoothScrollBy(0, location[1] - i - (int)(FormFragment.scale * 67.0F + 0.5F));
      }
    }
    // An entry whose top lies more than 10dp above the bottom of the bars is hidden under them;
    // the negative offset scrolls up to the same 67dp position. Both checks use the location read
    // before any scroll.
    if (location[1] < i - (int)(FormFragment.scale * 10.0F + 0.5F)) {
      ((NestedScrollView)this.parent.listener.fragment.fragmentView.findViewById(R.id.scrollview)).smoothScrollBy(0, location[1] - i - (int)(FormFragment.scale * 67.0F + 0.5F));
    }
  }
}
