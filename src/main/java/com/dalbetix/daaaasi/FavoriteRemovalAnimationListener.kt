/*
 * Animation callback used by FavoriteSwipeDeleteListener: when the slide-up animation of the rows
 * below a deleted favorite ends, it drops that component from the fragment's favorites list,
 * refreshes the adapter and re-enables the list.
 */
package com.dalbetix.daaaasi

import android.view.animation.Animation
import com.zoho.creator.framework.model.components.ZCComponent

internal class FavoriteRemovalAnimationListener(
        private val owner: FavoriteSwipeDeleteListener,
        private val zcComponent: ZCComponent
) : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation) {

    }

    override fun onAnimationRepeat(animation: Animation) {

    }

    override fun onAnimationEnd(animation: Animation) {

        owner.fragment.favoriteComponentsList!!.remove(zcComponent)
        owner.favoriteComponentListArrayAdapter.notifyDataSetChanged()
        // Undoes the disabling done when the swipe delete began, so the list accepts touches
        // again.
        owner.fragment.listView!!.isEnabled = true

    }

}
