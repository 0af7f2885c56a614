/*
 * Fades in event counts on date cells. Each animateItem call runs a 300 ms animation from 0 to 1
 * that feeds updateEventCountAlpha, and records the holder and the animator in two lists. When an
 * animation ends or is cancelled, the cell is set to full alpha and its holder is removed. Once
 * the last recorded holder is gone, the listener hears onEventCountUpdateAnimationsEnd.
 * endAnimations stops every running animator and takes all holders through the same finishing
 * step.
 */
package com.zoho.creator.report.calendarreport.bookings

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.animation.AccelerateInterpolator
import androidx.recyclerview.widget.RecyclerView
import com.zoho.creator.report.base.CustomRecyclerView

class DateCellAnimator(private val cellAnimationListener: DateCellAnimationListener?) :
        CustomRecyclerView.CustomItemAnimator {
        /**
         * A holder animated twice before finishing appears twice, and each ending removes one
         * entry.
         */
        private val mAnimatingItems: ArrayList<CellViewHolder> by lazy {
            ArrayList()
        }
        private val mRunningAnimators: ArrayList<Animator> by lazy {
            ArrayList()
        }

        override fun animateItem(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder !is CellViewHolder) {
                return
            }

            mAnimatingItems.add(holder)

            val valueAnimator = ValueAnimator.ofFloat(0f, 1f)
            valueAnimator.duration = 300
            valueAnimator.interpolator = AccelerateInterpolator(1.5f)
            valueAnimator.addUpdateListener { animation ->
                val dateCellView: DateCellView = holder.dateCellView
                val value = animation.animatedValue as Float
                dateCellView.updateEventCountAlpha(value)
            }
            valueAnimator.addListener(object : AnimatorListenerAdapter() {
                // Routing cancel to the end handler still restores full alpha and releases the
                // holder.
                override fun onAnimationCancel(animation: Animator?) {
                    onAnimationEnd(animation)
                }

                override fun onAnimationEnd(animation: Animator?) {
                    mRunningAnimators.remove(valueAnimator)
                    this@DateCellAnimator.onAnimationEnd(holder)
                }
            })

            mRunningAnimators.add(valueAnimator)
            valueAnimator.start()
        }

        private fun onAnimationEnd(holder: CellViewHolder) {
            holder.dateCellView.updateEventCountAlpha(1f)
            mAnimatingItems.remove(holder)
            if (cellAnimationListener != null && mAnimatingItems.size == 0) {
                cellAnimationListener.onEventCountUpdateAnimationsEnd()
            }
        }

        override fun endAnimations() {
            // The loop runs over a copy, and listeners are removed before cancel, so no end
            // callback changes the list while it is being iterated.
            for (animator in ArrayList(mRunningAnimators)) {
                animator.removeAllListeners()
                animator.cancel()
            }
            mRunningAnimators.clear()
            // Each call removes the first holder, so the loop finishes, and the listener fires
            // when the list empties.
            while (mAnimatingItems.size > 0) {
                onAnimationEnd(mAnimatingItems[0])
            }
        }

        interface DateCellAnimationListener {
            fun onEventCountUpdateAnimationsEnd()
        }
    }
