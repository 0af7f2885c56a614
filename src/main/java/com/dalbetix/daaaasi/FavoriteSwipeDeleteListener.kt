/*
 * Handles the right swipe-menu action on a favorites row. The component is deleted from the stored
 * favorites at once. Then either the rows beneath slide upward and
 * FavoriteRemovalAnimationListener removes the in-memory entry, or, when the row is the last
 * visible child, the entry is removed here directly. The list view is disabled first and
 * re-enabled by whichever path finishes the removal.
 */
package com.dalbetix.daaaasi

import android.view.View
import android.view.animation.TranslateAnimation
import com.baoyz.swipemenulistview.SwipeMenu
import com.baoyz.swipemenulistview.SwipeMenuListView
import com.zoho.creator.framework.utils.ZOHOCreator

internal class FavoriteSwipeDeleteListener(val fragment: DashboardOptionsFragment,
                                           val favoriteComponentListArrayAdapter: FavoriteComponentListArrayAdapter) : SwipeMenuListView.OnRightMenuItemClickListener {
    override fun onRightMenuItemClick(position: Int, menu: SwipeMenu?, index: Int, view: View?): Boolean {
        // Converts the adapter position to an index among the visible child rows; for example,
        // position 7 with first visible position 5 gives child 2.
        val childIndex = position - fragment.listView!!.firstVisiblePosition
        val selectedView = fragment.listView!!.getChildAt(childIndex)
        // Hides the swiped row right away, so the rows below appear to slide into its place.
        selectedView.visibility = View.INVISIBLE
        // Blocks further taps and swipes until the removal finishes.
        fragment.listView!!.isEnabled = false

        val recordDBHelper = ZOHOCreator.recordDBHelper
        val favComponentToBeRemoved = favoriteComponentListArrayAdapter.getItem(position)!!
        // The stored favorite is removed here, before either branch below runs.
        recordDBHelper!!.removeComponentFromFavorites(favComponentToBeRemoved)
        val swipeDeleteListener = FavoriteRemovalAnimationListener(this, favComponentToBeRemoved)
        if (childIndex + 1 < fragment.listView!!.childCount) {
            // Each row below the hidden one slides up by the hidden row's height over 500 ms; with
            // 6 children and child index 2, rows 3 to 5 move.
            for (i in childIndex + 1 until fragment.listView!!.childCount) {
                val animationComponentView = fragment.listView!!.getChildAt(i)
                val transAnimation = TranslateAnimation(0F, 0F, 0F,
                        -selectedView.height.toFloat()) // ToYDelta
                transAnimation.duration = 500
                // Only the last child's animation gets the listener, so the list entry is removed
                // and the adapter refreshed once, after the final slide ends.
                if (i + 1 >= fragment.listView!!.childCount) {
                    transAnimation.setAnimationListener(swipeDeleteListener)
                }
                animationComponentView.startAnimation(transAnimation)
            }
        } else {
            // No visible rows lie below the deleted one, so nothing animates and the removal and
            // refresh happen immediately.
            fragment.listView!!.isEnabled = true
            fragment.favoriteComponentsList!!.remove(favComponentToBeRemoved)
            favoriteComponentListArrayAdapter.notifyDataSetChanged()

            // Swaps the list for the no-favorites message once the last favorite is gone.
            if (fragment.favoriteComponentsList!!.size <= 0) {
                fragment.noComponentsAvailableTextview!!.text = fragment.mActivity
                        .resources.getString(R.string.favouritescreen_label_nofavorites)
                fragment.listView!!.visibility = View.GONE
                fragment.noComponentsAvailableTextview!!.visibility = View.VISIBLE
            }
        }

        return true
    }
}
