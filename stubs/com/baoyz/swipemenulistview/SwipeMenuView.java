// Stand-in for SwipeMenuListView (baoyz, fork): a row of menu buttons; a tap on one tells the listener its index.
// The layout holding it gives it id 3 when it opens on a swipe to the left, 2 on a swipe to the right.
package com.baoyz.swipemenulistview;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SwipeMenuView extends LinearLayout {
    public interface OnSwipeItemClickListener {
        void onItemClick(SwipeMenuView view, SwipeMenu menu, int index);
    }

    private final SwipeMenu mMenu;
    private OnSwipeItemClickListener mListener;
    private int position;

    public SwipeMenuView(SwipeMenu menu) {
        super(menu.getContext());
        mMenu = menu;
        setOrientation(HORIZONTAL);
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            addItem(menu.getMenuItems().get(i), i);
        }
    }

    private void addItem(SwipeMenuItem item, final int index) {
        LinearLayout button = new LinearLayout(getContext());
        button.setOrientation(VERTICAL);
        button.setGravity(item.getGravity());
        button.setBackground(item.getBackground());
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap reaches the listener whether or not the menu is open, unlike the library,
                // which checks that its layout is open first.
                if (mListener != null) {
                    mListener.onItemClick(SwipeMenuView.this, mMenu, index);
                }
            }
        });
        if (item.getIcon() != null) {
            ImageView icon = new ImageView(getContext());
            icon.setImageDrawable(item.getIcon());
            button.addView(icon);
        }
        if (item.getTitle() != null) {
            TextView title = new TextView(getContext());
            title.setText(item.getTitle());
            // Titles are always white here; the library uses the item's title color and size.
            title.setTextColor(Color.WHITE);
            title.setGravity(item.getTextGravity());
            button.addView(title);
        }
        addView(button, new LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
        if (item.getDividerWidth() > 0) {
            addView(new View(getContext()), new LayoutParams(item.getDividerWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void setOnSwipeItemClickListener(OnSwipeItemClickListener listener) {
        mListener = listener;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
