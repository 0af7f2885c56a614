package com.dalbetix.daaaasi

import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.baoyz.swipemenulistview.SwipeMenuListView
import com.google.android.material.tabs.TabLayout
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCGalleryApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCNotification
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.uibase.ProximaNovaTextView
import com.zoho.creator.uibase.SoftKeyboardHandledLinearLayout
import com.zoho.creator.uibase.ZCAsyncTask
import com.zoho.creator.uibase.ZCBaseUtil
import com.zoho.creator.uibase.ZCFragment
import com.zoho.creator.uibase.ZCTaskInvokerExtended
import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView

/**
 * One fragment serves several dashboard screens, picked by the LOAD_SCREEN code: 100 recently
 * visited, 101 failed or offline entries, 102 notifications, 103 gallery, 104 favorites, 105
 * settings.
 */
class DashboardOptionsFragment : ZCFragment(), ZCTaskInvokerExtended, AbsListView.OnScrollListener {

    private var asyncTask: ZCAsyncTask<Any>? = null
    private var compHashMap: HashMap<String, List<ZCComponent>>? = null
    private var positionHashMap: HashMap<Int, ZCComponent>? = null

    private lateinit var pinnedHeaderListView: PinnedHeaderListView

    private var toolbar: Toolbar? = null
    private var progressBarId: Int = 0
    private var reloadPageId: Int = 0

    /**
     * Screen code, which defaults to 100. It stays 100 if onCreate returns early.
     */
    private var loadingScreen = 100
    private val sectionMapForSearch = HashMap<Int, List<AccessedComponents>>()

    private var componentsList: MutableList<AccessedComponents> = ArrayList()
    private val sectionHeaderForSearch = ArrayList<AccessedComponents>()
    private var zcAppsList: MutableList<ZCApplication>? = null

    private var unreadNotificationRfidList: MutableList<String> = ArrayList()
    lateinit var listView: SwipeMenuListView
    private var offlineUnsyncedArrayAdap: OfflineCompListAdapter? = null
    var searchedString = ""
    private var noResultsFoundLayout: LinearLayout? = null
    private var softKeyboardHandledLinearLayout: SoftKeyboardHandledLinearLayout? = null

    var isMenuShouldShown = true
    private var isMenuItemEnabled = true

    private var activityFontScale = 1f
    lateinit var noComponentsAvailableTextview: ProximaNovaTextView

    private var asyncTaskState = 1
    private var fragmentView: View? = null
    private var isNetworkAvailable: Boolean = false
    private var isofflinecase: Boolean = false
    private var isLoadFromCacheIfRequired: Boolean = false
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var zohoUser: ZOHOUser? = null
    var searchLayoutInToolbar: FrameLayout? = null
    private var recentlyAccessedComponentsAdapter: RecentlyVisitedComponentsAdapter? = null
    private var toLoadNotification: ZCNotification? = null
   var favoriteComponentsList: MutableList<ZCComponent>? = null

    private lateinit var mActivity: AppCompatActivity

    private var nextActivityClass: Class<*>? = null

    private var zcNotifications: MutableList<ZCNotification> = ArrayList()

    private var galleryAppList: MutableList<ZCGalleryApplication> = ArrayList()
    private var galleryAppCategoryTabLayout: TabLayout? = null
    private var galleryAppCategoryViewPager: ViewPager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity = activity as AppCompatActivity
        // When the app is restarted from the splash screen, onCreate returns before reading
        // arguments, so every field keeps its default.
        if (ZCBaseUtil.startAppFromSplashIfAppKilled(mActivity)) {
            return
        }
        setHasOptionsMenu(true)
        if (ZCBaseUtil.startAppFromSplashIfAppKilled(mActivity)) {
            return
        }

        // This throws if the fragment has no arguments bundle. A missing key falls back to 100.
        loadingScreen = arguments!!.getInt("LOAD_SCREEN", 100)
        if (loadingScreen == 104) {
            isMenuShouldShown = false
        }
        // Uses the system font scale, or 1f when the setting is absent.
        activityFontScale = Settings.System.getFloat(mActivity.contentResolver, Settings.System.FONT_SCALE, 1f)
        zohoUser = mActivity.intent.getParcelableExtra("ZOHOUSER")

        // The cache flag is read only for notifications. Every other screen leaves it false.
        if (loadingScreen == 102) {
            isLoadFromCacheIfRequired = arguments!!.getBoolean("LOAD_APPS_FROM_CACHE")
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout is inflated with no parent, so the container's layout params are not applied
        // to the root.
        fragmentView = inflater.inflate(R.layout.fragment_dashboard_options, null, false)
        // On a splash restart the view is returned unwired, and lateinit fields such as listView
        // stay uninitialized.
        if (ZCBaseUtil.startAppFromSplashIfAppKilled(mActivity)) {
            return fragmentView
        }
        isofflinecase = activity!!.intent.getBooleanExtra("FROM_COMPONENTS", false)
        if (ZCBaseUtil.startAppFromSplashIfAppKilled(mActivity)) {
            return fragmentView
        }
        val localToolbar = fragmentView!!.findViewById<Toolbar>(R.id.fragmentToolBar)
        localToolbar.visibility = View.GONE
        isNetworkAvailable = ZCBaseUtil.isNetworkAvailable(mActivity)
        var title = ""
        when (loadingScreen) {
            100 -> {
                title = getString(R.string.creatordashboard_label_recentlyvisited)
                ZOHOCreator.setAccessedComponents(true)
            }
            // The title depends on connectivity at the moment the view is created, not when data
            // loads.
            101 -> if (isNetworkAvailable) {
                title = getString(R.string.ui_label_failedentries)
            } else {
                title = getString(R.string.applicationlist_label_offlineentries)
            }

            102 -> title = getString(R.string.appsettings_label_notifications)
            103 -> title = mActivity.resources.getString(R.string.creatordashboard_label_choosefromgallery)
            104 -> title = mActivity.resources.getString(R.string.creatordashboard_label_Favorites)
            105 -> title = mActivity.resources.getString(R.string.ui_label_settings)
        }
        // The title goes on the activity's toolbar. The fragment's own toolbar was hidden above.
        toolbar = mActivity.findViewById(R.id.activityToolBar)
        toolbar!!.visibility = View.VISIBLE
        val customTextView = toolbar!!.findViewById<ProximaNovaTextView>(R.id.actionBarTitle)
        // Clears drawables and the click listener on the shared title, so nothing left from
        // another screen stays on it.
        customTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        customTextView.text = title
        val customToolbarTitleLayout = toolbar!!.findViewById<RelativeLayout>(R.id.customToolbarTitleLayout)
        customToolbarTitleLayout.setOnClickListener(null)
        setProgressBarId(R.id.relativelayout_progressbar)
        setReloadPageId(R.id.networkerrorlayout)
        setListenerForToolBarButtons()
        pinnedHeaderListView = fragmentView!!.findViewById(R.id.recently_visited)
        pinnedHeaderListView.setCurrentHeaderObjToNullDuringOnConfigChange(true)
        noResultsFoundLayout = fragmentView!!.findViewById(R.id.listAppNoResultsFound)
        listView = fragmentView!!.findViewById(R.id.notifications_listview)
        noComponentsAvailableTextview = fragmentView!!.findViewById(R.id.noComponentsAvailableTextview)
        swipeRefreshLayout = fragmentView!!.findViewById(R.id.dashboard_options_SwipeRefreshLayout)
        swipeRefreshLayout!!.setColorSchemeColors(resources.getColor(R.color.material_default_green_color))
        // Pull-to-refresh works only on the notifications screen. All other screens disable the
        // gesture.
        if (loadingScreen == 102) {
            swipeRefreshLayout!!.setOnRefreshListener { pullToRefreshAction() }
        } else {
            swipeRefreshLayout!!.isEnabled = false
        }

        // The gallery tab and pager fields are set only for screen 103 and stay null on other
        // screens.
        if (loadingScreen == 103) {
            galleryAppCategoryTabLayout = fragmentView!!.findViewById(R.id.gallery_app_category_choose_tab_layout)
            galleryAppCategoryViewPager = fragmentView!!.findViewById(R.id.gallery_app_category_viewpager)
            galleryAppCategoryTabLayout!!.setupWithViewPager(galleryAppCategoryViewPager)
        }

        softKeyboardHandledLinearLayout = fragmentView!!.findViewById(R.id.softKeyboardHandledLinearLayout)
        softKeyboardHandledLinearLayout!!.setOnSoftKeyboardVisibilityChangeListener(SoftKeyboardVisibilityChangeListener())

        // Every screen except settings loads its data through ZCAsyncTask. disableActions runs
        // before execute starts the task.
        if (loadingScreen != 105) {
            asyncTask = ZCAsyncTask(this)
            disableActions()
            asyncTask!!.execute()
        } else {
            // The settings screen loads on the calling thread. The user is fetched only when the
            // intent supplied none, and on failure it stays null.
            if (zohoUser == null) {
                try {
                    zohoUser = ZOHOCreator.getZohoUser(false)
                } catch (e: ZCException) {
                    e.printStackTrace()
                }

            }
            // The app list loads only for apps that are neither customer-portal nor individual
            // mobile apps.
            if (!ZCBaseUtil.isCustomerPortalApp(mActivity)) {
                if (!ZCBaseUtil.isIndividualMobileCreatorApp(mActivity)) {
                    try {
                        // The list is cleared first, so if no list file exists, an earlier list
                        // ends up empty rather than stale.
                        if (zcAppsList != null) {
                            zcAppsList!!.clear()
                        }
                        if (ZOHOCreator.isApplicationListFileExists()) {
                            zcAppsList = ZOHOCreator.getApplicationList(true)
                        }
                    } catch (e: ZCException) {
                        e.printStackTrace()
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }

                }
            }
            // The settings screen calls onPostExecute directly, with no task running.
            onPostExecute()
        }
        return fragmentView
    }

    companion object {

        /**
         * Sets the flag on the view and, through recursion, on every descendant. A null view is
         * ignored.
         */
        private fun setEnabledPropertyForView(view: View?, enable: Boolean) {
            if (view != null) {
                if (view is ViewGroup) {
                    view.isEnabled = enable
                    for (i in 0 until view.childCount) {
                        setEnabledPropertyForView(view.getChildAt(i), enable)
                    }
                } else {
                    view.isEnabled = enable
                }
            }
        }
    }
}
