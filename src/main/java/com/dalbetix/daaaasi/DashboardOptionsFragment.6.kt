package com.dalbetix.daaaasi

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.FrameLayout
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.baoyz.swipemenulistview.SwipeMenuListView
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCGalleryApplication
import com.zoho.creator.framework.model.ZCTheme
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCNotification
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.report.base.DetailViewListActivity
import com.zoho.creator.uibase.ZCAsyncTask
import com.zoho.creator.uibase.ZCBaseActivity
import com.zoho.creator.uibase.ZCBaseUtil
import com.zoho.creator.uibase.ZCFragment
import com.zoho.creator.uibase.ZCTaskInvokerExtended
import java.util.Locale
import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView

@Suppress("NAME_SHADOWING")
class DashboardOptionsFragment : ZCFragment(), ZCTaskInvokerExtended, AbsListView.OnScrollListener {
    lateinit var mActivity: AppCompatActivity

    private var fragmentView: View? = null

    var searchedString: String? = null
    var isMenuShouldShown = false

    var searchLayoutInToolbar: FrameLayout? = null
    var listView: SwipeMenuListView? = null

    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var pinnedHeaderListView: PinnedHeaderListView? = null

    private var zcAppsList: List<ZCApplication>? = null
    private var loadingScreen: Int = 100

    private var asyncTask: ZCAsyncTask<Any>? = null
    private var asyncTaskState = 1

    private var isMenuItemEnabled: Boolean = false


    private var activityFontScale: Float = 0.toFloat()

    /**
     * Keeps only entries that match a stored component on owner, app link name and component link
     * name, and marks each kept entry as stored offline. A null map returns the source list
     * unchanged. The break leaves only the inner loop, so an entry matched under several keys is
     * added once per key.
     */
    private fun filterAccessedComponentsList(
            sourceList: List<AccessedComponents>,
            map: HashMap<String, MutableList<ZCComponent>>?): List<AccessedComponents> {
        if (map == null) {
            return sourceList
        }

        val filteredList = ArrayList<AccessedComponents>()
        val allAppLinkNames = map.keys
        for (sourceModel in sourceList) {
            for (appLinkName in allAppLinkNames) {
                val componentModels = map[appLinkName]
                for (componentModel in componentModels!!) {
                    if (componentModel.appOwner == sourceModel.appOwner
                            && componentModel.appLinkName == sourceModel.appLinkName
                            && componentModel.componentLinkName == sourceModel.componentLinkName) {
                        sourceModel.isStoredOffline = true
                        filteredList.add(sourceModel)
                        break
                    }
                }
            }
        }

        return filteredList
    }

    override fun onResume() {
        super.onResume()

        // Reapplies the system configuration when the app's configuration has drifted from it,
        // such as after a change made while paused.
        if (ZCBaseUtil.isAppConfigurationDifferentFromSystem(mActivity)) {
            val configuration = Resources.getSystem().configuration
            onConfigurationChanged(configuration)
        }

        // Reloads only on this loading screen and only when the flag is set. The flag is cleared
        // first so the next resume does not reload again. Any unfinished task is cancelled so two
        // loads never run at once.
        if (loadingScreen == 104 && ZCBaseUtil.getUserObject("ISAPPLINKNAMEERROR") != null) {
            val isAppLinkNameError = ZCBaseUtil.getUserObject("ISAPPLINKNAMEERROR") as Boolean
            if (isAppLinkNameError) {
                ZCBaseUtil.setUserObject("ISAPPLINKNAMEERROR", false)

                if (asyncTask != null) {
                    if (asyncTask!!.status != AsyncTask.Status.FINISHED) {
                        asyncTask!!.cancel(true)
                    }
                }

                asyncTaskState = 1
                asyncTask = ZCAsyncTask(this)
                disableActions()
                asyncTask!!.execute()
            }
        }
    }

    private fun getZCApplicationObjectForCurrentApplication(
            appOwner: String,
            appLinkName: String,
            displayName: String?): ZCApplication {
        // Falls back to an object built from the arguments, with an empty display name for null.
        // When several entries match, the last one wins.
        var applicationToBeReturned = ZCApplication(appOwner, displayName
                ?: "", appLinkName, false, null)
        if (zcAppsList != null) {
            if (zcAppsList!!.size > 0) {
                for (application in zcAppsList!!) {
                    if (application.appOwner == appOwner && application.appLinkName == appLinkName) {
                        applicationToBeReturned = application
                    }
                }
            }
        }

        return applicationToBeReturned
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        ZCBaseUtil.changeDisplayMetricsForConfiguration(mActivity, newConfig)
        // Defaults to 1.0 when the setting is absent. activityFontScale starts at 0, so the first
        // call always rescales unless the activity fixes its font scale.
        val fontScale = Settings.System.getFloat(mActivity.contentResolver, Settings.System.FONT_SCALE, 1.0f)
        if (mActivity is ZCBaseActivity) {
            if (!(mActivity as ZCBaseActivity).isFixedFontScale) {
                if (fontScale != activityFontScale) {
                    val selectedView = mActivity.findViewById<View>(R.id.recentlyvisited_parent_layout)
                    // Needs both the new and the previous scale before activityFontScale is
                    // overwritten.
                    ZCBaseUtil.updateFontSize(selectedView, fontScale, activityFontScale)
                    activityFontScale = fontScale
                }
            }
        }
    }

    override fun getFragmentView(): View? {
        return fragmentView
    }

    override fun setShowCrouton(showCrouton: Boolean) {

    }

    override fun getShowCrouton(): Boolean {
        return false
    }

    /**
     * Needs listView and pinnedHeaderListView already set, or the !! throws. It must be paired
     * with enableActions, which also stops the refresh spinner.
     */
    fun disableActions() {
        isMenuItemEnabled = false
        mActivity.invalidateOptionsMenu()
        listView!!.isEnabled = false
        pinnedHeaderListView!!.isEnabled = false
        if (mActivity is ZohoCreatorDashBoardActivity) {
            (mActivity as ZohoCreatorDashBoardActivity).disableActions()
        }
    }

    fun enableActions() {
        isMenuItemEnabled = true
        mActivity.invalidateOptionsMenu()
        swipeRefreshLayout!!.isRefreshing = false
        listView!!.isEnabled = true
        pinnedHeaderListView!!.isEnabled = true
        if (mActivity is ZohoCreatorDashBoardActivity) {
            (mActivity as ZohoCreatorDashBoardActivity).enableActions()
        }
    }

    override fun onDestroyView() {
        ZOHOCreator.setAccessedComponents(false)

        if (asyncTask != null) {
            if (asyncTask!!.status != AsyncTask.Status.FINISHED) {
                asyncTask!!.cancel(true)
            }
        }

        if (searchLayoutInToolbar != null) {
            if (searchLayoutInToolbar!!.visibility == View.VISIBLE) {
                searchLayoutInToolbar!!.visibility = View.GONE
                searchedString = ""
                // Posted so focus is cleared after the current view teardown finishes.
                Handler().post {
                    clearFocus()
                }

                // Marks the menu for showing again and rebuilds it, since it is tied to whether
                // the search layout is visible.
                isMenuShouldShown = true
                mActivity.invalidateOptionsMenu()

            }
        }

        // Clears the toolbar search layout so a later view can fill it again.
        searchLayoutInToolbar?.removeAllViews()

        super.onDestroyView()
    }

    override fun onDestroy() {
        if (asyncTask != null) {
            if (asyncTask!!.status != AsyncTask.Status.FINISHED) {
                asyncTask!!.cancel(true)
            }
        }

        super.onDestroy()
    }

    /**
     * Only the error path re-enables actions here.
     */
    override fun onAsyncTaskFinished(taskID: Int, ze: ZCException?) {
        if (ze != null) {
            enableActions()
        }
    }

    override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {

    }

    override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        // The refresh state is changed only while the first row is visible.
        if (view.firstVisiblePosition == 0) {
            // An empty list counts as being at the top. Refresh is allowed only while the first
            // row's top is not scrolled above the list edge.
            val topY = if (view.childCount == 0) 0 else view.getChildAt(0).top
            swipeRefreshLayout!!.isEnabled = topY >= 0
        }
    }

    private fun pullToRefreshAction() {
        asyncTaskState = 1
        asyncTask = ZCAsyncTask(this)
        // The spinner is shown and actions are disabled before the task starts, so no second
        // refresh or click can begin meanwhile.
        swipeRefreshLayout!!.isRefreshing = true
        disableActions()
        ZCBaseUtil.setLoaderType(1000)
        asyncTask!!.execute()
    }

    override fun reloadComponent() {

    }

    private fun doTranslationRelatedWork(selectedApplication: ZCApplication?) {
        if (selectedApplication == null) {
            return
        }
        val googleLangCode = Locale.US.language
        val languageCode = MobileUtil.getLanguageCode(selectedApplication, googleLangCode, mActivity)
        // Splits on "_" and drops trailing empty pieces. For example, "fr_CA" gives ["fr", "CA"]
        // and "fr_" gives ["fr"].
        val langCountryMapper = Regex("_").split(languageCode, 0).dropLastWhile { it.isEmpty() }.toTypedArray()
        val lang = langCountryMapper[0]
        // With no second piece, the country falls back to Locale.US.language, "en". Only the
        // country is passed on.
        val country = if (langCountryMapper.size >= 2) {
            langCountryMapper[1]
        } else {
            googleLangCode
        }
        MobileUtil.changeLang(country, mActivity, selectedApplication)
        ZCBaseUtil.recreateSearchOperatorMap(mActivity)
    }

    private fun handleNotificationOnClick(zcNotification: ZCNotification) {
        val notificationType = zcNotification.notificationType
        val intent = Intent(mActivity, DetailViewListActivity::class.java)
        val recordID = zcNotification.rfID
        // Leaves the layout type at 1 before opening the detail list.
        if (ZCTheme.isDashBoardTheme() || ZCTheme.getLayoutType() != 1) {
            ZCTheme.setLayoutType(1)
        }
        intent.putExtra("notification", true)
        intent.putExtra("notificationList", true)
        intent.putExtra("APP_OWNER", zcNotification.appOwnerName)
        intent.putExtra("RFIDCONTENT", recordID)
        startActivity(intent)
    }

    @SuppressLint("ValidFragment")
    class GalleryAppCategoryListFragment(private val activity: Activity,
                                         categoryName: String,
                                         galleryApplicationList: List<ZCGalleryApplication>) : Fragment() {
        val categoryName: String
        private val galleryApplicationList: List<ZCGalleryApplication>

        init {
            this.categoryName = categoryName
            this.galleryApplicationList = galleryApplicationList
        }

        override fun onCreateView(inflater: LayoutInflater,
                                  container: ViewGroup?,
                                  savedInstanceState: Bundle?): View {
            val listView = ListView(activity)
            listView.setSelector(R.drawable.listview_selector)
            listView.overScrollMode = View.OVER_SCROLL_ALWAYS
            val shape = GradientDrawable()
            shape.setColor(Color.parseColor("#ababab"))
            listView.divider = shape
            val densityValue = activity.resources.displayMetrics.density.toDouble()
            // The divider is half a density unit, truncated. At density 3.0 it is 1 px, and at
            // density 1.0 it is 0 px.
            listView.dividerHeight = (0.5 * densityValue).toInt()
            val listArrayAdapter = GalleryAppListArrayAdapter(activity,
                    categoryName, galleryApplicationList)
            listView.adapter = listArrayAdapter
            listView.setOnItemClickListener { _, _, _, _ -> }
            return listView
        }
    }

    companion object {
        /**
         * Applies the enabled state to the view and every descendant. A null view does nothing.
         */
        private fun setEnabledPropertyForView(view: View?, isEnabled: Boolean) {
            if (view != null) {
                if (view is ViewGroup) {
                    val viewGroup = view
                    viewGroup.isEnabled = isEnabled
                    for (i in 0 until viewGroup.childCount) {
                        setEnabledPropertyForView(viewGroup.getChildAt(i), isEnabled)
                    }
                } else {
                    view.isEnabled = isEnabled
                }
            }
        }
    }
}
