/*
 * Refreshes the application list on a worker thread, showing the dashboard fragment's loading bar
 * on the UI thread first and then having the fragment's view model load the list from cache. It
 * reads shared static state on CreatorDashboardFragment: fragmentInstance, loadingTextViewThread
 * and isBackgroundAppRefreshRunning. Progress is published through
 * isAppBackgroundRefreshThreadRunning. An interrupt cancels refreshAsyncTask, and an interruption
 * seen after the fetch, or any exception, goes through stopAppRefresh, which dismisses the loading
 * bar.
 */
package com.dalbetix.daaaasi

import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.uibase.asyncProperties
import com.zoho.creator.uibase.ZCAsyncTask

class AppBackgroundRefreshThread : Thread() {
    private var refreshAsyncTask: ZCAsyncTask<*>? = null
    /**
     * Set true at the start of run and back to false on each exit path; only this class can write
     * it.
     */
    var isAppBackgroundRefreshThreadRunning = false
        private set

    override fun run() {
        try {

            val startTime = System.currentTimeMillis()
            isAppBackgroundRefreshThreadRunning = true
            val creatorDashboardFragment = CreatorDashboardFragment.fragmentInstance

            if (creatorDashboardFragment != null && creatorDashboardFragment.isAdded) {
                creatorDashboardFragment.activity!!.runOnUiThread { creatorDashboardFragment.showLoadingBar() }
            }

            ZOHOCreator.getApplicationList(false)

            // Interruption is only checked here, after getApplicationList returns, so an interrupt
            // during the fetch takes effect once the fetch ends.
            if (isInterrupted) {
                stopAppRefresh()
                return
            }

            val timeElapsed = System.currentTimeMillis() - startTime

            // The full 500 ms is added rather than the remainder, so a 120 ms fetch reaches the UI
            // update after about 620 ms.
            if (timeElapsed < 500) {
                sleep(500)
            }

            // The fragment may have been recreated while the list was loading
            val refreshedDashboardFragment = CreatorDashboardFragment.fragmentInstance
            if (refreshedDashboardFragment != null) {
                // Marked even when the fragment is not added, so its view model still records that
                // the first refresh happened.
                refreshedDashboardFragment.viewModel?.isInitialAppListRefreshed = true

                if (refreshedDashboardFragment.isAdded) {
                    val asyncProperties = asyncProperties(refreshedDashboardFragment.viewModel) {
                        showLoading = false
                    }
                    // The cached list is loaded with showLoading off, and the method returns
                    // before the loading text thread is touched.
                    refreshedDashboardFragment.viewModel.fetchApplicationListFromCacheIfAvailable(asyncProperties)
                    isAppBackgroundRefreshThreadRunning = false
                    return
                }
            }

            // Reached only when no added fragment exists; the loading text thread, if any, is
            // stopped instead.
            if (CreatorDashboardFragment.loadingTextViewThread == null) {
                isAppBackgroundRefreshThreadRunning = false
                return
            }

            CreatorDashboardFragment.loadingTextViewThread!!.stopThread()
            isAppBackgroundRefreshThreadRunning = false
        } catch (e: Exception) {
            e.printStackTrace()
            stopAppRefresh()
        }
    }

    /**
     * Besides setting the interrupt flag, this cancels refreshAsyncTask when one is set.
     */
    override fun interrupt() {
        super.interrupt()
        cancelAsyncTask()
    }

    private fun stopAppRefresh() {
        if (refreshAsyncTask != null) {
            refreshAsyncTask!!.cancel(true)
        }

        val creatorDashboardFragment = CreatorDashboardFragment.fragmentInstance
        if (creatorDashboardFragment != null) {
            creatorDashboardFragment.viewModel?.isInitialAppListRefreshed = true

            if (creatorDashboardFragment.isAdded && creatorDashboardFragment.activity != null) {
                creatorDashboardFragment.activity!!.runOnUiThread { creatorDashboardFragment.dismissLoadingBar() }
                // The shared flag is cleared only when the fragment is added and still has an
                // activity.
                CreatorDashboardFragment.isBackgroundAppRefreshRunning = false
            }
        }

        isAppBackgroundRefreshThreadRunning = false
    }

    private fun cancelAsyncTask() {
        if (refreshAsyncTask != null) {
            refreshAsyncTask!!.cancel(true)
        }
    }
}
