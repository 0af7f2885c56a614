/*
 * Background thread that animates a loading label by cycling the text with zero to three trailing
 * dots, one step every 400 ms. Each step is pushed to the dashboard fragment's loading text only
 * while that fragment exists and is added. It loops until stopThread sets the volatile flag.
 */
package com.dalbetix.daaaasi

class LoadingTextViewThread internal constructor(private var text: String) : Thread() {
    @Volatile
    private var isInteruptionOcuured: Boolean = false

    override fun run() {
        try {
            // The flag is checked only between full cycles, so stopping can lag by up to four
            // steps, about 1.6 s.
            while (!isInteruptionOcuured) {
                var index = 0
                while (index <= 3) {
                    when (index) {
                        0 -> sendTextToUI(text)
                        1 -> sendTextToUI("$text.")
                        2 -> sendTextToUI("$text..")
                        3 -> sendTextToUI("$text...")
                    }
                    Thread.sleep(400)
                    index++
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    private fun sendTextToUI(text: String) {
        val creatorDashboardFragment = CreatorDashboardFragment.fragmentInstance
        if (creatorDashboardFragment != null && creatorDashboardFragment.isAdded) {
            creatorDashboardFragment.setTextToLoading(text)
        }
    }

    fun stopThread() {
        this.isInteruptionOcuured = true
    }
}
