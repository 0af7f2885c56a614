/*
 * Shows one of six dashboard screens in a single fragment, picked by the LOAD_SCREEN argument:
 * recently visited components (100), offline or failed entries (101), notifications (102), gallery
 * apps (103), favorites (104) and settings (105). onCreate reads the arguments, and onCreateView
 * sets up the activity toolbar, the lists and the search box. For every screen but settings it
 * then disables actions and starts a ZCAsyncTask with this fragment as invoker. doInBackground
 * fills per-screen fields, and onPostExecute turns them into adapters and click handlers before
 * calling enableActions. Clicks set ZOHOCreator.currentApplication and currentComponent before the
 * next activity starts, and results for request codes 1000, 1001 and 1003 rerun the load.
 */
package com.dalbetix.daaaasi



import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.Gravity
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
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Parcelable
import android.util.AttributeSet
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.app.ActionBar
import com.zoho.creator.framework.utils.JSONParserKt
import com.zoho.creator.uibase.FontIconDrawable
import com.zoho.creator.uibase.ZCAsyncTaskHelper
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.widget.AdapterView
import android.widget.ImageView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import com.baoyz.swipemenulistview.SwipeMenu
import com.zoho.creator.form.FormActivity
import com.zoho.creator.framework.model.ZCTheme
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.uibase.StorageUtil
import com.zoho.creator.uibase.ZCBaseActivity
import android.os.AsyncTask
import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import android.annotation.SuppressLint
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.drawable.GradientDrawable
import android.widget.ListView
import com.zoho.creator.report.base.DetailViewListActivity
import java.util.Locale
class DashboardOptionsFragment : ZCFragment(), ZCTaskInvokerExtended, AbsListView.OnScrollListener {

    /**
     * The task that is loading data right now. onCreateView, onActivityResult, onResume and
     * pullToRefreshAction each replace it with a new one. interceptBackPressed, finish,
     * onDestroyView and onDestroy cancel it while its status is not FINISHED.
     */
    private var asyncTask: ZCAsyncTask<Any>? = null
    /**
     * Components of screen 101, keyed by application link name. doInBackground first loads it from
     * the record database and then narrows it with filterComponentsHashMap, which reads this same
     * field, so the two assignments must stay in that order.
     */
    private var compHashMap: HashMap<String, List<ZCComponent>>? = null
    /**
     * Maps list rows to components for the click handler of screen 101. Only setPositionHashMap
     * assigns it, and the handler dereferences it with !!, so it has to be set before a row is
     * tapped.
     */
    private var positionHashMap: HashMap<Int, ZCComponent>? = null

    private lateinit var pinnedHeaderListView: PinnedHeaderListView

    private var toolbar: Toolbar? = null
    /**
     * Layout ids returned through getProgressBarId and getReloadPageId. onCreateView sets them to
     * the progress layout and the network-error layout.
     */
    private var progressBarId: Int = 0
    private var reloadPageId: Int = 0

    /**
     * Selects the screen. It defaults to 100 until onCreate reads LOAD_SCREEN, and every branch in
     * onCreateView, onCreateOptionsMenu, doInBackground and onPostExecute is keyed off it.
     */
    private var loadingScreen = 100
    /**
     * Section index mapped to rows for the filtered recent list. setSectionHeaderSectionMap
     * rebuilds it together with sectionHeaderForSearch on each change of the search text, and the
     * adapter is then pointed at both.
     */
    private val sectionMapForSearch = HashMap<Int, MutableList<AccessedComponents>>()

    /**
     * Recently visited components loaded for screen 100. The search watcher filters a copy of this
     * list, so the full list survives while the user types.
     */
    private var componentsList: MutableList<AccessedComponents> = ArrayList()
    private val sectionHeaderForSearch = ArrayList<AccessedComponents>()
    /**
     * Applications known to the user. doInBackground loads it only while it is still null; the
     * settings screen reads it from the cached application list file instead.
     * getZCApplicationObjectForCurrentApplication looks applications up here, and its emptiness
     * decides whether the favorites menu and the rate-us row are shown.
     */
    private var zcAppsList: MutableList<ZCApplication>? = null

    /**
     * Record ids of unread notifications, read from the database during a notifications load.
     * onPostExecute moves the matching notifications into a separate unread group.
     */
    private var unreadNotificationRfidList: MutableList<String> = ArrayList()
    lateinit var listView: SwipeMenuListView
    private var offlineUnsyncedArrayAdap: OfflineCompListAdapter? = null
    var searchedString = ""
    private var noResultsFoundLayout: LinearLayout? = null
    private var softKeyboardHandledLinearLayout: SoftKeyboardHandledLinearLayout? = null

    /**
     * Whether menu items other than the overflow are visible; onPrepareOptionsMenu applies it. It
     * is false for favorites until applications are found, and false while the search box is open.
     */
    var isMenuShouldShown = true
    /**
     * Set to false by disableActions and back to true by enableActions, so menu items and their
     * action views are disabled while a load is running.
     */
    private var isMenuItemEnabled = true

    /**
     * Font scale last applied to the views. onConfigurationChanged compares the current system
     * scale with it to decide whether text must be resized.
     */
    private var activityFontScale = 1f
    lateinit var noComponentsAvailableTextview: ProximaNovaTextView

    /**
     * Mode of the next task run. With 1, the normal per-screen load runs. With 2, doInBackground
     * and onPostExecute deal only with toLoadNotification.
     */
    private var asyncTaskState = 1
    private var fragmentView: View? = null
    private var isNetworkAvailable: Boolean = false
    /**
     * Read from the FROM_COMPONENTS intent extra. It selects a white back arrow instead of the
     * themed close icon for the toolbar's back button.
     */
    private var isofflinecase: Boolean = false
    /**
     * Read only for the notifications screen. When it is true, the load does not force a refresh,
     * and onPostExecute does not mark notifications as accessed on the dashboard activity.
     */
    private var isLoadFromCacheIfRequired: Boolean = false
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var zohoUser: ZOHOUser? = null
    var searchLayoutInToolbar: FrameLayout? = null
    private var recentlyAccessedComponentsAdapter: RecentlyVisitedComponentsAdapter? = null
    /**
     * The notification that the asyncTaskState 2 path resolves by record id and then acts on.
     * onPostExecute sets it back to null when it is done.
     */
    private var toLoadNotification: ZCNotification? = null
   var favoriteComponentsList: MutableList<ZCComponent>? = null

    lateinit var mActivity: AppCompatActivity

    /**
     * Activity that ZCBaseUtil.chooseActivity picks for the tapped component's type. A null value
     * means the tap opens nothing.
     */
    private var nextActivityClass: Class<*>? = null

    private var zcNotifications: MutableList<ZCNotification> = ArrayList()

    private var galleryAppList: MutableList<ZCGalleryApplication> = ArrayList()
    private var galleryAppCategoryTabLayout: TabLayout? = null
    private var galleryAppCategoryViewPager: ViewPager? = null

    /**
     * Reads the screen choice and the signed-in user before any view exists. The early returns
     * after startAppFromSplashIfAppKilled leave loadingScreen at its default of 100. Favorites
     * (104) starts with the menu hidden until onPostExecute finds applications. Only the
     * notifications screen (102) reads LOAD_APPS_FROM_CACHE.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity = activity as AppCompatActivity
        if (ZCBaseUtil.startAppFromSplashIfAppKilled(mActivity)) {
            return
        }
        setHasOptionsMenu(true)
        if (ZCBaseUtil.startAppFromSplashIfAppKilled(mActivity)) {
            return
        }

        // arguments!! throws if the fragment was created without an argument bundle, so callers
        // must always pass one, even when they only want the default screen 100.
        loadingScreen = arguments!!.getInt("LOAD_SCREEN", 100)
        if (loadingScreen == 104) {
            isMenuShouldShown = false
        }
        // The system font scale is read here with a default of 1, so onConfigurationChanged only
        // resizes text when the scale really differs from this starting value.
        activityFontScale = Settings.System.getFloat(mActivity.contentResolver, Settings.System.FONT_SCALE, 1f)
        zohoUser = mActivity.intent.getParcelableExtra("ZOHOUSER")

        if (loadingScreen == 102) {
            isLoadFromCacheIfRequired = arguments!!.getBoolean("LOAD_APPS_FROM_CACHE")
        }

    }

    /**
     * Inflates the layout, puts the screen title into the activity's toolbar, finds the views that
     * onPostExecute fills and builds the search box. It then either starts the background load,
     * or, for settings, reads the user and the application list on the main thread and calls
     * onPostExecute itself. The early returns hand back the view before the lateinit views are
     * assigned.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragmentView = inflater.inflate(R.layout.fragment_dashboard_options, null, false)
        if (ZCBaseUtil.startAppFromSplashIfAppKilled(mActivity)) {
            return fragmentView
        }
        isofflinecase = activity!!.intent.getBooleanExtra("FROM_COMPONENTS", false)
        if (ZCBaseUtil.startAppFromSplashIfAppKilled(mActivity)) {
            return fragmentView
        }
        val fragmentToolbar = fragmentView!!.findViewById<Toolbar>(R.id.fragmentToolBar)
        // The fragment's own toolbar stays hidden; the title and buttons go into the activity
        // toolbar found just below.
        fragmentToolbar.visibility = View.GONE
        isNetworkAvailable = ZCBaseUtil.isNetworkAvailable(mActivity)
        var title = ""
        when (loadingScreen) {
            100 -> {
                title = getString(R.string.creatordashboard_label_recentlyvisited)
                // onDestroyView sets this flag back to false, so it is true only while the recent
                // screen's view exists.
                ZOHOCreator.accessedComponents = true
            }
            // The offline screen is titled failed entries when the network is up and offline
            // entries when it is not. The same isNetworkAvailable value also drives the database
            // query and the ISFAILEDENTRIES extra, so the title and the data always agree.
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
        toolbar = mActivity.findViewById(R.id.activityToolBar)
        toolbar!!.visibility = View.VISIBLE
        val customTextView = toolbar!!.findViewById<ProximaNovaTextView>(R.id.actionBarTitle)
        customTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        customTextView.text = title
        val customToolbarTitleLayout = toolbar!!.findViewById<RelativeLayout>(R.id.customToolbarTitleLayout)
        // The title layout of the shared toolbar may carry a click listener from another screen.
        // Clearing it makes tapping the title do nothing here.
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
        // Only notifications support pull to refresh. Other screens disable the layout, and
        // onScroll afterwards toggles it only when the list scrolls.
        if (loadingScreen == 102) {
            swipeRefreshLayout!!.setOnRefreshListener { pullToRefreshAction() }
        } else {
            swipeRefreshLayout!!.isEnabled = false
        }

        if (loadingScreen == 103) {
            galleryAppCategoryTabLayout = fragmentView!!.findViewById(R.id.gallery_app_category_choose_tab_layout)
            galleryAppCategoryViewPager = fragmentView!!.findViewById(R.id.gallery_app_category_viewpager)
            // The tab layout is linked to the pager here. onPostExecute adds the adapter later,
            // once the gallery categories are known.
            galleryAppCategoryTabLayout!!.setupWithViewPager(galleryAppCategoryViewPager)
        }

        softKeyboardHandledLinearLayout = fragmentView!!.findViewById(R.id.softKeyboardHandledLinearLayout)
        softKeyboardHandledLinearLayout!!.setOnSoftKeyboardVisibilityChangeListener(DashboardOptionsSoftKeyboardListener())

        // Settings needs no background load. Every other screen disables its actions first, so the
        // menu and the lists cannot be used until enableActions runs at the end of onPostExecute.
        if (loadingScreen != 105) {
            asyncTask = ZCAsyncTask(this)
            disableActions()
            asyncTask!!.execute()
        } else {
            if (zohoUser == null) {
                try {
                    zohoUser = ZOHOCreator.getZohoUser(false)
                } catch (e: ZCException) {
                    e.printStackTrace()
                }

            }
            if (!ZCBaseUtil.isCustomerPortalApp(mActivity)) {
                if (!ZCBaseUtil.isIndividualMobileCreatorApp(mActivity)) {
                    try {
                        // The application list is cleared and then filled again only if the cached
                        // list file exists. Without the file, the list stays empty, and
                        // onPostExecute then hides the rate-us row.
                        if (zcAppsList != null) {
                            zcAppsList!!.clear()
                        }
                        if (ZOHOCreator.isApplicationListFileExists()) {
                            zcAppsList = ZOHOCreator.getApplicationList(true).toMutableList()
                        }
                    } catch (e: ZCException) {
                        e.printStackTrace()
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }

                }
            }
            // The settings screen calls onPostExecute directly, so its branch runs on the main
            // thread with whatever user and application list was just read.
            onPostExecute()
        }
        return fragmentView
    }

    companion object {

        /**
         * Sets isEnabled on the view and, for a ViewGroup, on every descendant, depth first. This
         * way a menu action view built from nested views is disabled as a whole. A null view is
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
    /**
     * Builds the text view that draws a font-icon glyph as a menu action view. The caller then
     * sets its layout params, padding and click listener.
     */
    private fun getTextViewForFontIconInMenu(icon: String): ProximaNovaTextView {
        val textView = ProximaNovaTextView(mActivity, null as AttributeSet?)
        textView.isFontIcon = true
        textView.text = icon
        textView.gravity = Gravity.CENTER
        textView.setTextColor(Color.parseColor("#DE000000"))
        textView.setTextSize(16.0f)
        return textView
    }


    /**
     * Only screens 100 and 104 add a menu item: search or add. Each item gets a FontIconDrawable
     * icon and a custom action view 38dp wide that is as tall as the bar. Clicks on that view go
     * to the same handlers that onOptionsItemSelected uses. Example: at density 3.0 the view is
     * 114px wide.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        val dm = resources.displayMetrics
        val dpDensity = dm.density
        when (loadingScreen) {
            100 -> {
                inflater.inflate(R.menu.search, menu)
                val menuItem = menu.findItem(R.id.action_search)
                menuItem.icon = FontIconDrawable(mActivity, getString(R.string.icon_search), 16, Color.parseColor("#DE000000"))
                val menuItemView = getTextViewForFontIconInMenu(getString(R.string.icon_search))
                menuItemView.gravity = Gravity.CENTER
                // Width is 38dp and height is MATCH_PARENT. The padding is rounded, so at
                // density 2.75 it becomes 13.75 + 0.5 = 14.25, which gives 14px.
                val actionBar = ActionBar.LayoutParams((38 * dpDensity).toInt(), ViewGroup.LayoutParams.MATCH_PARENT)
                menuItemView.setPadding(0, 0, (5 * dpDensity + 0.5).toInt(), 0)
                menuItemView.layoutParams = actionBar
                menuItem.actionView = menuItemView
                // Always shown as an action, so search never goes into the overflow.
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
                menuItemView.setOnClickListener { onClickForSearchMenuItem() }
            }
            104 -> {
                inflater.inflate(R.menu.add_record, menu)
                val menuItem = menu.findItem(R.id.action_add)
                menuItem.icon = FontIconDrawable(mActivity, getString(R.string.icon_add_dashboard), 16, Color.parseColor("#DE000000"))
                val menuItemView = getTextViewForFontIconInMenu(getString(R.string.icon_add_dashboard))
                val actionBar = ActionBar.LayoutParams((38 * dpDensity).toInt(), ViewGroup.LayoutParams.MATCH_PARENT)
                // The 5dp margin is truncated, not rounded: at density 2.75 it gives 13.75, which
                // becomes 13px. The same value is then used as the right padding.
                actionBar.rightMargin = (5 * dpDensity).toInt()
                menuItemView.setPadding(0, 0, actionBar.rightMargin, 0)
                menuItemView.gravity = Gravity.CENTER
                menuItemView.layoutParams = actionBar
                menuItem.actionView = menuItemView
                menuItemView.setOnClickListener { onClickForAddFavoriteMenuItem() }
            }
        }

        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Runs after each invalidateOptionsMenu. It applies isMenuShouldShown to every item except the
     * overflow, and isMenuItemEnabled to every item and, through setEnabledPropertyForView, to
     * each item's action view and its children.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        val size = menu.size()
        for (i in 0 until size) {
            val item = menu.getItem(i)
            if (item.itemId != R.id.action_overflow) {
                item.isVisible = isMenuShouldShown
            }
            if (item.actionView != null) {
                Companion.setEnabledPropertyForView(item.actionView, isMenuItemEnabled)
            }
            item.isEnabled = isMenuItemEnabled

        }
    }

    /**
     * Handles the search and add items when they are chosen as plain menu items, for example from
     * the overflow. Other ids go to the superclass.
     */
    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == R.id.action_search) {
            onClickForSearchMenuItem()
            return true
        } else if (menuItem.itemId == R.id.action_add) {
            onClickForAddFavoriteMenuItem()
            return true
        }
        return super.onOptionsItemSelected(menuItem)
    }

    /**
     * Opens the search layout that setListenerForToolBarButtons placed in the toolbar: it clears
     * the old text, focuses the field and asks for the soft keyboard. If the toolbar was missing,
     * the layout is null and nothing happens. Menu items stay hidden while the box is open, and
     * onDestroyView shows them again if the box is still open.
     */
    private fun onClickForSearchMenuItem() {
        if (searchLayoutInToolbar != null) {
            searchLayoutInToolbar!!.visibility = View.VISIBLE
            val et = searchLayoutInToolbar!!.findViewById<View>(R.id.custom_Search_Layout_Search_EditText) as EditText
            et.setText("")
            et.requestFocus()
            val imm = mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT)
            isMenuShouldShown = false
            mActivity.invalidateOptionsMenu()
            // On the dashboard activity, the bottom bar is hidden while searching. clearFocus
            // shows it again.
            if (mActivity is ZohoCreatorDashBoardActivity) {
                (mActivity as ZohoCreatorDashBoardActivity).toggleBottomBarVisibility(false)
            }
        }
    }

    /**
     * Starts the favorites picker with the application list. A RESULT_OK for request 1001 makes
     * onActivityResult reload the favorites. The cast lets a null list through as a null extra.
     */
    private fun onClickForAddFavoriteMenuItem() {
        this.startActivityForResult(Intent(mActivity, MarkFavoritesActivity::class.java).apply {
            putParcelableArrayListExtra("ZCAPPLICATIONLIST", zcAppsList as ArrayList<out Parcelable>?) }, 1001)
    }

    @Throws(ZCException::class, CloneNotSupportedException::class)
    override fun doInBackground(taskId: Int, zcAsyncTaskHelper: ZCAsyncTaskHelper?) {
        doInBackground()
    }

    /**
     * Collects data for the current screen into fields that onPostExecute reads; it changes no
     * views. The application list is loaded only for screens 100, 101, 103 and 104, and only while
     * it is null, so later reloads keep the first list.
     */
    @Throws(ZCException::class, CloneNotSupportedException::class)
    override fun doInBackground() {
        if (asyncTaskState == 2) {
            // The lookup key is the record id and the owner name joined by a comma: for example,
            // id 123 and owner owner1 give "123,owner1". The result replaces toLoadNotification
            // for onPostExecute.
            toLoadNotification = ZOHOCreator.getRecordInfoFromRefId("" + toLoadNotification!!.rfID + "," + toLoadNotification!!.appOwnerName)
            return
        }
        if (zohoUser == null) {
            try {
                zohoUser = ZOHOCreator.getZohoUser(false)
            } catch (e: ZCException) {
                e.printStackTrace()
            }
        }
        if (zcAppsList == null && (loadingScreen == 101 || loadingScreen == 100 || loadingScreen == 103 || loadingScreen == 104)) {
            try {
                // Single-app and customer-portal builds show only the current application, wrapped
                // in a one-item list; opened from the all-apps home (no current application), the
                // screen gets every application.
                zcAppsList = if ((ZCBaseUtil.isIndividualMobileCreatorApp(mActivity) || ZCBaseUtil.isCustomerPortalApp(mActivity)) && ZOHOCreator.currentApplication != null) {
                    arrayListOf(ZOHOCreator.currentApplication ?: throw NullPointerException())
                } else {
                    ZOHOCreator.getApplicationList(true).toMutableList()
                }
            } catch (e: ZCException) {
                e.printStackTrace()
            }

            // Application-specific properties are copied from the application table only when
            // applications were found. An empty or failed load skips this step.
            if (zcAppsList != null && zcAppsList!!.isNotEmpty()) {
                val recordDBHelper = ZOHOCreator.recordDBHelper ?: throw NullPointerException()
                recordDBHelper.setApplicationSpecificPropertiesFromZCAppTable(zcAppsList!!)
            }
        }

        if (loadingScreen == 101) {
            componentsList.clear()
            // This first assignment loads the components, and the next line filters them.
            // filterComponentsHashMap reads compHashMap, so it has to run second.
            compHashMap = ZOHOCreator.recordDBHelper!!.getOfflinedComponentList(isNetworkAvailable)
            compHashMap = filterComponentsHashMap(isNetworkAvailable)
        } else if (loadingScreen == 100) {
            componentsList.clear()
            if (mActivity == null) {
                return
            }

            componentsList = MobileUtil.getRecentlyVisited(mActivity)
            // Offline, the recent list is reduced to components that have offline data.
            // filterAccessedComponentsList marks each one it keeps as stored offline.
            if (!isNetworkAvailable) {
                val offlinedComponentList = ZOHOCreator.recordDBHelper!!.getOfflinedComponentList(false)
                componentsList = filterAccessedComponentsList(componentsList, offlinedComponentList).toMutableList()
            }
        } else if (loadingScreen == 102) {
            if (zohoUser != null) {
                // Worked cases: online and not loading from cache gives true. Offline gives false,
                // unless the pull-to-refresh spinner is showing, which makes it true.
                // pullToRefreshAction sets that spinner before starting the task.
                var forcedRefresh = isNetworkAvailable && !isLoadFromCacheIfRequired
                if (swipeRefreshLayout != null) {
                    forcedRefresh = forcedRefresh or swipeRefreshLayout!!.isRefreshing
                }

                // The flag passed here asks for the cached list, so it is the opposite of a forced refresh
                zcNotifications = ZOHOCreator.getNotificationList(zohoUser!!.zuId!!, !forcedRefresh).toMutableList()
                // The stored unread list is cleared right after it is read, so onPostExecute works
                // only from this copy.
                unreadNotificationRfidList = ZOHOCreator.recordDBHelper!!.getAllUnreadNotificationList()!!.toMutableList()
                ZOHOCreator.recordDBHelper!!.clearUnreadNotificationList()
            }
        } else if (loadingScreen == 103) {
            // Reads the raw gallery resource line by line into a single string, adding a newline
            // after each line. If an IOException occurs, parsing goes on with whatever was read,
            // which may be an empty string.
            val builder = StringBuilder()
            try {
                val `in` = mActivity.resources.openRawResource(R.raw.gallery_app_list)
                BufferedReader(InputStreamReader(`in`)).use { reader ->
                    var line = reader.readLine()
                    while (line != null) {
                        builder.append(line).append("\n")
                        line = reader.readLine()
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }

            val returnString = builder.toString()
            galleryAppList = JSONParserKt.parseGalleryApplicationListNew(returnString)
        } else if (loadingScreen == 104) {
            favoriteComponentsList = ZOHOCreator.recordDBHelper!!.getFavoriteComponentsList()
        }

    }

    override fun onPostExecute(taskId: Int) {
        onPostExecute()
    }

	/**
	 * Builds the chosen screen from what doInBackground left in the fields, then calls
	 * enableActions. The asyncTaskState 2 path instead acts on toLoadNotification, clears it and
	 * returns without calling enableActions.
	 */
	public override fun onPostExecute() {
		if(asyncTaskState == 2){
			// Notification type 3 opens urlToLoad in a browser tab, with the notification flags in
			// its bundle.
			if(toLoadNotification!!.notificationType.toInt() == 3){
				val intentBundle = Bundle()
				intentBundle.putBoolean("notification", true)
				intentBundle.putBoolean("notificationList", true)
				ZCBaseUtil.loadURLInChromeTab(mActivity,this, toLoadNotification!!.urlToLoad, intentBundle, true, -1)
			}else if(toLoadNotification!!.notificationType.toInt() == 6){
				// Type 6 shows the custom message in a dialog. Its neutral button opens the store
				// page in the store app. If no activity handles that link, the button falls back
				// to the web page through a chooser, and in both cases the dialog is closed.
				val alertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(mActivity, "", toLoadNotification!!.customMessage, resources.getString(R.string.creatordashboard_settings_label_rateus))
				val positiveButton = ZCBaseUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_NEUTRAL)

				positiveButton!!.setOnClickListener {
					val rateUsIntent = Intent(Intent.ACTION_VIEW)

					rateUsIntent.data = Uri.parse("market://details?id=com.dalbetix.daaaasi")
					try{
						startActivity(rateUsIntent)
					}catch (exception: ActivityNotFoundException){
						exception.printStackTrace()

						rateUsIntent.data = Uri.parse("https://play.google.com/store/apps/details?id=com.dalbetix.daaaasi")
						startActivity(Intent.createChooser(rateUsIntent, this@DashboardOptionsFragment.getString(R.string.generalinfo_choosermessage_choosetocompleteaction)))
					}
					alertDialog.dismiss()
				}
			}else if(toLoadNotification!!.notificationType.toInt() == 5){
				// Type 5 shows only the message, and its neutral button closes the dialog.
				val alertDialog = ZCBaseUtil.showAlertDialog(mActivity, toLoadNotification!!.customMessage, "")

				val button = ZCBaseUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_NEUTRAL)
				button!!.setOnClickListener(DismissDialogClickListener(alertDialog))
			}

			toLoadNotification = null
			return
		}
		when (loadingScreen) {
			// Recently accessed components
			100 -> {
				if (componentsList.size > 0) {

					noComponentsAvailableTextview!!.visibility = View.GONE
					pinnedHeaderListView!!.visibility = View.VISIBLE

                    // Builds the sectioned adapter from the full recent list. Search later changes
                    // this same adapter's sections instead of replacing it.
                    recentlyAccessedComponentsAdapter = getInitialAdapterRecentlyAccessed(componentsList)

					pinnedHeaderListView!!.adapter = recentlyAccessedComponentsAdapter
					pinnedHeaderListView!!.divider = null
					pinnedHeaderListView!!.setSwipeEnabled(true)
					pinnedHeaderListView!!.setSwipeMenuListViewWithoutZCView(true)
					pinnedHeaderListView!!.setRecentlyVisitedListView(true)

					// The swipe menu opens the component's application dashboard with a deep link
					// to the component. It goes through setComponentConfig, so the current
					// application and component are set first. The request code 1003 makes
					// onActivityResult close the swipe menu and reload. The listener always
					// returns false.
					pinnedHeaderListView!!.setOnRightMenuItemClickListener(object: SwipeMenuListView.OnRightMenuItemClickListener{
						override fun onRightMenuItemClick(groupPosition: Int, menu: SwipeMenu?, index: Int, view: View?): Boolean {
							val sectionIndex = recentlyAccessedComponentsAdapter!!.getSectionForPosition(groupPosition)
							val itemIndex = recentlyAccessedComponentsAdapter!!.getPositionInSectionForPosition(groupPosition)
							if (groupPosition != -1) {
								clearFocus()
								val accessedComponents = recentlyAccessedComponentsAdapter!!.getItem(sectionIndex, itemIndex)
								if (setComponentConfig(accessedComponents)) {
									//keeping analytics here.
									ZOHOCreator.addJAnalyticsEvent(6014)

									val applicationDashboardIntent = Intent(mActivity, ApplicationDashBoardActivity::class.java)
									val applicationDashboardBundle = Bundle()
									applicationDashboardBundle.putParcelable("ZOHOUSER", zohoUser)
									applicationDashboardBundle.putParcelable("ZCAPPLICATION", ZOHOCreator.currentApplication)
									applicationDashboardBundle.putParcelable("ZCCOMPONENT", ZOHOCreator.currentComponent)
									applicationDashboardIntent.putExtra("LOAD_SECTIONLIST_FROM_CACHE", true)
									applicationDashboardIntent.putExtra("DEEPLINKING_COMPONENT_LINK_NAME", accessedComponents.componentLinkName)
									applicationDashboardIntent.putExtras(applicationDashboardBundle)
									startActivityForResult(applicationDashboardIntent, 1003)
								}
							}
							return false
						}
					})

					pinnedHeaderListView!!.setOnItemClickListener(object: PinnedHeaderListView.OnItemClickListener{
						override fun onSectionClick(parent: AdapterView<*>, view: View, section: Int, id: Long) {
						}

						override fun onItemClick(parent: AdapterView<*>, view: View, sectionIndex: Int, itemIndex: Int, id: Long) {
							// The tap is handled only while isMenuClosed is false.
							// setComponentConfig sets the current application and component and
							// picks nextActivityClass. doTranslationRelatedWork then applies that
							// application's language before the component activity starts.
							if (!pinnedHeaderListView!!.isMenuClosed) {
								clearFocus()
								val component1 = recentlyAccessedComponentsAdapter!!.getItem(sectionIndex, itemIndex)
								if (setComponentConfig(component1)) {
									doTranslationRelatedWork(ZOHOCreator.currentApplication)
									//keeping analytics here.
									ZOHOCreator.addJAnalyticsEvent(6013)
									val componentDataActivityIntent = Intent(mActivity, nextActivityClass)
									componentDataActivityIntent.putExtra("isAccessedComponent", true)
									val componentBundle = Bundle()
									componentBundle.putParcelable("ZOHOUSER", zohoUser)
									componentBundle.putParcelable("ZCCOMPONENT", ZOHOCreator.currentComponent)
									componentDataActivityIntent.putExtras(componentBundle)
									startActivityForResult(componentDataActivityIntent, 1003)
								}
							}
						}
					})

					// The peek on the first item runs only the first time. The flag is written
					// with commit right away, so later loads skip it until the preference is
					// cleared.
					val prefs = mActivity.getSharedPreferences("CreatorAppPref", Context.MODE_PRIVATE)
					if (prefs.getBoolean("firstTimeShowingNewRecentsScreen", true)) {
                        val mHandler = Handler(Looper.getMainLooper())
                        mHandler.postDelayed({
							// Posted to the main looper with a 400 ms delay, so it runs after this
							// pass has set the adapter on the list.
							recentlyAccessedComponentsAdapter!!.peekFirstItem()
                        }, 400)

						val currentPrefsEditior = prefs.edit()
						currentPrefsEditior.putBoolean("firstTimeShowingNewRecentsScreen",false)
						currentPrefsEditior.commit()
					}

				} else {
					noComponentsAvailableTextview!!.setText(R.string.no_recent_visits)
					pinnedHeaderListView!!.visibility = View.GONE
					noComponentsAvailableTextview!!.visibility = View.VISIBLE
				}
			}
			// Offline components
			101 -> {
				noComponentsAvailableTextview!!.visibility = View.GONE
				pinnedHeaderListView!!.visibility = View.GONE
				// An empty or null map shows the no-entries message instead of the list. The click
				// listener below is attached in both cases.
				if (compHashMap != null && compHashMap!!.size > 0) {
					listView!!.visibility = View.VISIBLE
					offlineUnsyncedArrayAdap = OfflineCompListAdapter(compHashMap!!, mActivity, isNetworkAvailable)
					listView!!.adapter = offlineUnsyncedArrayAdap
				} else {
					noComponentsAvailableTextview!!.visibility = View.VISIBLE
					noComponentsAvailableTextview!!.setText(R.string.offline_form_message_noentries)
					listView!!.visibility = View.GONE
				}
				// Rows missing from positionHashMap are ignored. When offline, a row whose
				// appOwner equals the fixed owner string in the condition is not opened; when
				// online, every mapped row opens.
				listView!!.setOnItemClickListener{ parent, view, position, id ->
					if (positionHashMap!!.containsKey(position)){
						val zcComp = positionHashMap!![position]!!
						if (isNetworkAvailable || "exampleowner" != zcComp.appOwner){
							val context = context
							// Only builds with all applications replace currentApplication with
							// the tapped component's application. Single-app and customer-portal
							// builds keep their current application.
							if (!ZCBaseUtil.isCustomerPortalApp(context!!) && !ZCBaseUtil.isIndividualMobileCreatorApp(context)) {
								val zcApplication = getZCApplicationObjectForCurrentApplication(zcComp.appOwner, zcComp.appLinkName, zcComp.appDisplayName)
								ZOHOCreator.currentApplication = zcApplication
							}

							// Components other than forms take their offline flag from the
							// application that was just chosen.
							if (zcComp.type != ZCComponentType.FORM){
								zcComp.shouldStoredInOffline = ZOHOCreator.currentApplication!!.isOfflineSupported
							}

							ZCTheme.layoutType = 1

							val offlineFormActivityIntent = Intent(mActivity, OfflineFormActivity::class.java)
							// ISFAILEDENTRIES repeats the network state that chose the title, so
							// the form screen treats rows as failed entries when online. Request
							// 1000 always makes onActivityResult reload, whatever the result.
							offlineFormActivityIntent.putExtra("ZCCOMPONENT", positionHashMap!![position] as Parcelable?)
							offlineFormActivityIntent.putExtra("ISFAILEDENTRIES", isNetworkAvailable)
							startActivityForResult(offlineFormActivityIntent, 1000)
						}
					}
				}
			}
			// Notifications
			102 -> {
				run {
					if (!isLoadFromCacheIfRequired) {
						//Notification for unread notifications
						if (mActivity is ZohoCreatorDashBoardActivity) {
							(mActivity as ZohoCreatorDashBoardActivity).setNotificationAccessed(true)
						}
					}
				}

				noComponentsAvailableTextview!!.visibility = View.GONE
				listView!!.visibility = View.VISIBLE
				pinnedHeaderListView!!.visibility = View.GONE

				val notificationsSectionMap = HashMap<CharSequence, MutableList<ZCNotification>>()
				val sections: MutableList<CharSequence> = ArrayList()


				run {
					var notifIndex = 0
					while (notifIndex<zcNotifications.size) {
						val notification = zcNotifications[notifIndex]
						val s: CharSequence = notification.title!!
						var listNotification: MutableList<ZCNotification> = ArrayList()
						if (s.isNotEmpty()) {
							if (!notificationsSectionMap.containsKey(s)) {
								sections.add(s)
								listNotification.add(notification)
							} else {
								listNotification = notificationsSectionMap[s]!!
								listNotification.add(notification)
							}
							notificationsSectionMap[s] = listNotification
						}
						notifIndex++
					}
				}

				// Splits out unread notifications: for each unread id, the first notification with
				// that rfID is moved to the unread list. Example: notifications A, B, C with
				// unread ids C and X give unread [C] and rest [A, B]; X matches nothing.
				if (zcNotifications.size > 0) {

					val unreadNotificationsList = ArrayList<ZCNotification>()

					var outerIndex = 0
					while (outerIndex < unreadNotificationRfidList.size) {
						var notifIndex = 0
						while (notifIndex< zcNotifications.size){
							val notification = zcNotifications[notifIndex]
							if (notification.rfID == unreadNotificationRfidList[outerIndex]) {
								unreadNotificationsList.add(notification)
								// The list is changed while an index walks over it, so break stops
								// the scan at once. Each unread id therefore claims at most one
								// notification.
								zcNotifications.remove(notification)
								break
							}
							notifIndex++
						}

						outerIndex++
					}
					//If every notification is unread, show them all in the plain list.
					if (zcNotifications.size == 0) {
						zcNotifications.addAll(unreadNotificationsList)
						unreadNotificationsList.clear()
					}

					// With unread notifications, the sectioned list shows an adapter built from
					// both the unread list and the rest. Otherwise the plain list shows all
					// notifications.
					if (unreadNotificationsList.size>0) {
						listView!!.visibility = View.GONE
						pinnedHeaderListView!!.visibility = View.VISIBLE

						val unreadNotificationsArrayAdapter = NewAdapterForNotificationList(mActivity, unreadNotificationsList, zcNotifications)
						pinnedHeaderListView!!.adapter = unreadNotificationsArrayAdapter
						// The fragment listens for scrolling so that onScroll allows pull to
						// refresh only when the list is at its top.
						pinnedHeaderListView!!.onScrollListener = this
						pinnedHeaderListView!!.setOnItemClickListener(object : PinnedHeaderListView.OnItemClickListener{
							override fun onItemClick(parent: AdapterView<*>, view: View, sectionIndex: Int, itemIndex: Int, id: Long) {
								ZOHOCreator.addJAnalyticsEvent(6018)

								val zcNotification = unreadNotificationsArrayAdapter.getItem(sectionIndex, itemIndex) as ZCNotification
								handleNotificationOnClick(zcNotification)
							}

							override fun onSectionClick(parent: AdapterView<*>, view: View, section: Int, id: Long) {
								//Do nothing
							}


						})

					} else {
						val aa = AdapterForNotificationsList(mActivity, zcNotifications)
						listView!!.adapter = aa
						listView!!.onScrollListener = this
						listView!!.setOnItemClickListener { parent, view, position, id ->
							ZOHOCreator.addJAnalyticsEvent(6018)

							val zcNotification = aa.getItem(position)
							handleNotificationOnClick(zcNotification!!)
						}
					}

				} else {
					noComponentsAvailableTextview!!.setText(R.string.notificationlist_nonotifications)
					listView!!.visibility = View.GONE
					noComponentsAvailableTextview!!.visibility = View.VISIBLE
				}
			}
			// Gallery apps
			103 -> {
				noComponentsAvailableTextview!!.visibility = View.GONE
				pinnedHeaderListView!!.visibility = View.GONE
				listView!!.visibility = View.GONE
				// Groups applications by category. An application is added once to each category
				// it lists. A null category, or no category list at all, files it under "Unknown".
				// Example: categories [Finance, null] put the application under Finance and under
				// Unknown.
				if (galleryAppList.isNotEmpty()) {
					// This is to the list of categories that we will get in the gallery apps list
					val galleryAppsCategoryList = HashMap<String, MutableList<ZCGalleryApplication>>()
					for (galleryApp in galleryAppList) {
						// Checking for each application's App Categories.
						val galleryAppCategories = galleryApp.galleryAppCategories
						if (galleryAppCategories != null) {
							// For Each Gallery app first checking if it is located in any app category or not.
							for (category in galleryAppCategories) {
								// Category can be null at some instances. So for this use the category "Unknown".
								val categoryName: String = category ?: "Unknown"
								val applicationList = galleryAppsCategoryList[categoryName]
								if (applicationList != null) {
									applicationList.add(galleryApp)
								} else {
									val newApplicationList = ArrayList<ZCGalleryApplication>()
									newApplicationList.add(galleryApp)
									galleryAppsCategoryList[categoryName] = newApplicationList
								}
							}
						} else {
							// In case if a Gallery Application is not located in any categories
							// then putting in a separate category with the key as "Unknown".
							val applicationList = galleryAppsCategoryList["Unknown"]
							if (applicationList != null) {
								applicationList.add(galleryApp)
							} else {
								val newApplicationList = ArrayList<ZCGalleryApplication>()
								newApplicationList.add(galleryApp)
								galleryAppsCategoryList["Unknown"] = newApplicationList
							}
						}
					}

					val fragmentsList = ArrayList<Fragment>()
					// Tabs follow the iteration order of the HashMap keys, not the order of
					// applications in the resource.
					val categoriesList = galleryAppsCategoryList.keys
					if (categoriesList.isNotEmpty()) {
						for (category in categoriesList) {
							// For each category name getting the app list and sending it to the Gallery App List Fragment.
							val applicationList = galleryAppsCategoryList[category]!!
							// One page fragment is made per category, holding that category's
							// applications. The adapter below hands these fragments to the pager
							// through the activity's fragment manager.
							fragmentsList.add(GalleryAppCategoryListFragment(mActivity, category, applicationList))
						}

						// Fragment Manager to load data to the GalleryAppCategoryListFragment
						val galleryAppCategoryListFragmentManager = mActivity.supportFragmentManager
						val adapter = PageAdapterForTabLayout(galleryAppCategoryListFragmentManager, fragmentsList)
						galleryAppCategoryViewPager!!.adapter = adapter

						// Showing the Layouts if the categories list is greater than 0
						galleryAppCategoryTabLayout!!.visibility = View.VISIBLE
						galleryAppCategoryViewPager!!.visibility = View.VISIBLE
					} else {
						noComponentsAvailableTextview!!.setText(R.string.creatordashboard_message_noapps)
						noComponentsAvailableTextview!!.visibility = View.VISIBLE
					}

				} else {
					noComponentsAvailableTextview!!.setText(R.string.creatordashboard_message_noapps)
					noComponentsAvailableTextview!!.visibility = View.VISIBLE
				}
			}
			// Favorite components
			104 -> {
				noComponentsAvailableTextview!!.visibility = View.GONE
				pinnedHeaderListView!!.visibility = View.GONE

				// The add menu needs the application list for the picker, so it is shown only once
				// at least one application is known.
				if (zcAppsList != null && zcAppsList!!.isNotEmpty()) {
					isMenuShouldShown = true
					mActivity.invalidateOptionsMenu()
				}

				//Getting the client domain from the zcApplication.
				var clientDomain:String? = null

				// clientDomain stays null when no application has appCategory 1. The adapter
				// receives it either way.
				if(zcAppsList != null){
					for (application in zcAppsList!!) {
						//Getting the client domain from the first published App.
						if (application.appCategory == 1){
							clientDomain = application.appOwner
							break
						}
					}
				}



				if (favoriteComponentsList != null && favoriteComponentsList!!.size > 0) {
					listView!!.visibility = View.VISIBLE
					listView!!.divider = null
					val favoriteComponentsAdapter = FavoriteComponentListArrayAdapter(mActivity,clientDomain, favoriteComponentsList)
					listView!!.adapter = favoriteComponentsAdapter

					listView!!.divider = null

					// A tap sets the tapped favorite's application and the component as current,
					// then opens the activity chosen for its type. If no activity matches, the
					// current state is still changed but nothing opens.
					listView!!.setOnItemClickListener { view, _, position, _ ->
						val zcFavComponent = view.getItemAtPosition(position) as ZCComponent
						clearFocus()
						ZCTheme.layoutType = 1

						//Need to set the current component and current application
						//while the user is trying to access the component from favorite screen.
						val zcApplication = getZCApplicationObjectForCurrentApplication(zcFavComponent.appOwner,zcFavComponent.appLinkName,zcFavComponent.appDisplayName)
						ZOHOCreator.currentApplication = zcApplication
						ZOHOCreator.currentComponent = zcFavComponent
						// Components other than forms take their offline flag from the resolved
						// application's isOfflineSupported.
						if (zcFavComponent.type != ZCComponentType.FORM)
							zcFavComponent.shouldStoredInOffline = ZOHOCreator.currentApplication!!.isOfflineSupported

						nextActivityClass = ZCBaseUtil.chooseActivity(zcFavComponent.type)

						if(nextActivityClass != null){
							doTranslationRelatedWork(ZOHOCreator.currentApplication)
							ZOHOCreator.addJAnalyticsEvent(6017)
							val componentDataActivityIntent = Intent(mActivity, nextActivityClass)
							val componentBundle = Bundle()
							componentBundle.putParcelable("ZOHOUSER", zohoUser)
							componentBundle.putParcelable("ZCCOMPONENT", zcFavComponent)
							componentBundle.putBoolean("isFavoriteComponent",true)
							componentDataActivityIntent.putExtras(componentBundle)
							// startActivity is used here, not startActivityForResult, so coming
							// back does not trigger onActivityResult. A favorites reload on return
							// comes only from the ISAPPLINKNAMEERROR check in onResume.
							startActivity(componentDataActivityIntent)
						}
					}
					// FavoriteSwipeDeleteListener handles the swipe menu. It gets this fragment
					// and the adapter that backs the list.
					listView!!.setOnRightMenuItemClickListener(FavoriteSwipeDeleteListener(this, favoriteComponentsAdapter))
				} else {
					noComponentsAvailableTextview!!.text = mActivity.resources.getString(R.string.favouritescreen_label_nofavorites)
					listView!!.visibility = View.GONE
					noComponentsAvailableTextview!!.visibility = View.VISIBLE
				}
			}
			// Settings
			105 -> {
				// Settings hides every list and adds its own sub layout to the keyboard-aware
				// container. The rows found below come from fragmentView.
				noComponentsAvailableTextview!!.visibility = View.GONE
				pinnedHeaderListView!!.visibility = View.GONE
				listView!!.visibility = View.GONE
				val subLayout : View = mActivity.layoutInflater.inflate(R.layout.sub_layout_for_settings_screen,null,false)
				softKeyboardHandledLinearLayout!!.addView(subLayout)
				val userDisplayName = subLayout.findViewById<ProximaNovaTextView>(R.id.settings_screen_User_Display_Name)
				val emailAddress = subLayout.findViewById<ProximaNovaTextView>(R.id.settings_screen_User_Email)
				val userImageView = subLayout.findViewById<ImageView>(R.id.settings_screen_User_Image)
				val rateUsOnPlayStoreLayout = fragmentView!!.findViewById<LinearLayout>(R.id.setting_screen_rateus_layout)


				// The rate-us row is hidden when no applications are known. Later checks can only
				// hide it further, never show it again.
				if (zcAppsList == null || zcAppsList!!.isEmpty()) {
					rateUsOnPlayStoreLayout.visibility = View.GONE
				}

				//Populate UserInfo
				if(zohoUser != null) {
					userDisplayName.text = zohoUser!!.displayName
					// Only the first email address is shown, and only that address is checked
					// against the domain.
					if(zohoUser!!.emailAddresses.isNotEmpty()){
						emailAddress.text = zohoUser!!.emailAddresses[0]

						//Hide the RateUs option for this email domain
						if (zohoUser!!.emailAddresses[0].contains("@corp.example")){
							rateUsOnPlayStoreLayout.visibility = View.GONE
						}
					}
					//Populate ProfilePic
					val image = ZOHOUser.profilePicImage
					if (image != null) {
						userImageView.setImageBitmap(image)
					} else {
						userImageView.setImageResource(R.drawable.ic_dummy_profile)
					}
				}else{
					userImageView.setImageResource(R.drawable.ic_dummy_profile)
				}
				//Populate ProfilePic Ends
				//Ends

				//App Shortcuts Settings
				val appShortcutsLayout = fragmentView!!.findViewById<LinearLayout>(R.id.setting_screen_shortcuts_layout)
				// The shortcuts row is made visible only when app shortcut features are enabled.
				// Otherwise it keeps the visibility set in the layout.
				if(AppShortcutsUtil.isNougatAppShortcutFeaturesEnabled()){
					appShortcutsLayout.visibility = View.VISIBLE
					appShortcutsLayout.setOnClickListener{
						val clearRecentsIntent = Intent(mActivity,SettingsActivity::class.java)
						clearRecentsIntent.putExtra("LOAD_SCREEN","settings_shortcuts_default")
						startActivity(clearRecentsIntent)
					}
				}
				//App Shortcuts Settings Ends

				//Privacy Settings
				val clearRecentsLayout = fragmentView!!.findViewById<LinearLayout>(R.id.settings_screen_privacy_settings_layout)
				clearRecentsLayout.setOnClickListener{

					val clearRecentsIntent  = Intent(mActivity, SettingsActivity::class.java)
					clearRecentsIntent.putExtra("LOAD_SCREEN", "settings_privacy")

					// IS_DASHBOARD_THEME is passed only in builds that show all applications.
					if (!ZCBaseUtil.isCustomerPortalApp(mActivity) && !ZCBaseUtil.isIndividualMobileCreatorApp(mActivity)){
						clearRecentsIntent.putExtra("IS_DASHBOARD_THEME",true)
					}
					startActivity(clearRecentsIntent)

				}
				//Send Feedback Option
				val sendFeedbackLayout = fragmentView!!.findViewById<LinearLayout>(R.id.setting_screen_feedback_layout)
				sendFeedbackLayout.setOnClickListener {
					ZOHOCreator.addJAnalyticsEvent(17004)

					ZCTheme.layoutType = 1
					val sendFeedbackIntent = Intent(mActivity, FormActivity::class.java)
					sendFeedbackIntent.putExtra("IS_FEEDBACK_FORM",true)
					startActivity(sendFeedbackIntent)
				}

				//SetPassCode Settings
				val passcodeLayout = fragmentView!!.findViewById<LinearLayout>(R.id.settings_screen_passcode_layout)
				passcodeLayout.setOnClickListener{
					val passCodeIntent = Intent(mActivity,SettingsActivity::class.java)
					passCodeIntent.putExtra("LOAD_SCREEN","settings_passcode")
					startActivity(passCodeIntent)
				}
				//SetPassCode Ends Here

				//About Settings
				val aboutLayout = fragmentView!!.findViewById<LinearLayout>(R.id.setting_screen_about_layout)
				aboutLayout.setOnClickListener{

					val aboutIntent = Intent(mActivity,SettingsActivity::class.java)
					aboutIntent.putExtra("LOAD_SCREEN","settings_about")
					startActivity(aboutIntent)

				}
				//About Settings Ends Here
				//Rate us on PlayStore Settings
				rateUsOnPlayStoreLayout.setOnClickListener {
					ZOHOCreator.addJAnalyticsEvent(17002)

					try {
						val intentRateUsPlayStore = Intent(Intent.ACTION_VIEW)
						intentRateUsPlayStore.data = Uri.parse("market://details?id=" + mActivity.packageName)
						startActivity(intentRateUsPlayStore)
					} catch (exception: ActivityNotFoundException) {
						exception.printStackTrace()
						val intentRateUsPlayStore = Intent(Intent.ACTION_VIEW)
						intentRateUsPlayStore.data = Uri.parse("https://play.google.com/store/apps/details?id=" + mActivity.packageName)
						startActivity(Intent.createChooser(intentRateUsPlayStore, mActivity.getString(R.string.generalinfo_choosermessage_choosetocompleteaction)))
					}
				}
				//Rate us on PlayStore Settings ends

				//SignOut Settings
				val signOutLayout = fragmentView!!.findViewById<LinearLayout>(R.id.setting_screen_signout_layout)
				signOutLayout.setOnClickListener { MobileUtil.signOut(mActivity, false) } //signOut functionality for Settings screen.
				//SignOut Settings Ends Here

				//Shake Feedback Settings
				val shakeFeedbackSettingsLayout = fragmentView!!.findViewById<LinearLayout>(R.id.setting_screen_shake_feedback_layout)
				val delegate = ZCreatorApplication.delegate
				// The shake row appears only when an accelerometer is available. The switch starts
				// from the stored preference, which is false by default.
				if(delegate.isAccerlerometerAvailable) {
					shakeFeedbackSettingsLayout.visibility = View.VISIBLE
					val shakeFeedbackSwitch = fragmentView!!.findViewById<SwitchCompat>(R.id.shakeFeedbackSwitch)
					val shakeFeedBackPreference = activity!!.applicationContext.getSharedPreferences("SHAKE_FEEDBACK_PREFERENCES", Context.MODE_PRIVATE)
					val preferenceStatus = shakeFeedBackPreference.getBoolean("IS_SHAKE_FEEDBACK_ENABLED", false)

					shakeFeedbackSwitch.isChecked = preferenceStatus

					shakeFeedbackSettingsLayout.setOnClickListener {

						// The switch is toggled first, so isChecked already holds the new state.
						// The preference, the delegate and the activity's shake listener then all
						// follow that state.
						shakeFeedbackSwitch.toggle()
						//Switch Check start
						if (shakeFeedbackSwitch.isChecked) {

							var editor = shakeFeedBackPreference.edit()
							editor.putBoolean("IS_SHAKE_FEEDBACK_ENABLED", true)
							editor.commit()
							ZCreatorApplication.delegate.setShakeFeedbackEnabled(true)
							val baseActivity = activity as ZCBaseActivity
							baseActivity.registerShakeFeedbackListener()
							onResume()


						} else {

							var current = shakeFeedBackPreference.edit()
							current.putBoolean("IS_SHAKE_FEEDBACK_ENABLED", false)
							current.commit()
							ZCreatorApplication.delegate.setShakeFeedbackEnabled(false)
							val baseActivity = activity as ZCBaseActivity
							baseActivity.unRegisterShakeFeedbackListener()

						}
					}
				}else{
					shakeFeedbackSettingsLayout.visibility = View.GONE
				}


				//Store Image Settings
				val storeImageInDevicePrefLayout = fragmentView!!.findViewById<LinearLayout>(R.id.setting_screen_store_image_in_device_pref_layout)
				val storeImageInDevicePrefSwitch = fragmentView!!.findViewById<SwitchCompat>(R.id.storeImageInDevicePrefSwitch)
				val isStoreImageInDevicePrefEnabled = StorageUtil.isStoreImageInDeviceStorageOptionEnabed(mActivity)
				// The !! throws if StorageUtil returns null for the store-image option.
				storeImageInDevicePrefSwitch.isChecked = isStoreImageInDevicePrefEnabled!!

				storeImageInDevicePrefLayout.setOnClickListener{
					storeImageInDevicePrefSwitch.toggle()

					if (storeImageInDevicePrefSwitch.isChecked) {
						StorageUtil.setIsStoreImageInDeviceStorageOptionEnabed(mActivity,true)
					}else{
						StorageUtil.setIsStoreImageInDeviceStorageOptionEnabed(mActivity,false)
					}
				}
				//Store Image Settings ends

				//Ripple effect
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					passcodeLayout.background = ZCBaseUtil.getRippleDrawable(null)
					aboutLayout.background = ZCBaseUtil.getRippleDrawable(null)
					appShortcutsLayout.background = ZCBaseUtil.getRippleDrawable(null)
					clearRecentsLayout.background = ZCBaseUtil.getRippleDrawable(null)
					rateUsOnPlayStoreLayout.background = ZCBaseUtil.getRippleDrawable(null)
					sendFeedbackLayout.background = ZCBaseUtil.getRippleDrawable(null)
					signOutLayout.background = ZCBaseUtil.getRippleDrawable(null)
					shakeFeedbackSettingsLayout.background = ZCBaseUtil.getRippleDrawable(null)
					storeImageInDevicePrefLayout.background = ZCBaseUtil.getRippleDrawable(null)
				}
				//Ripple effect ends.

				if(ZCBaseUtil.isCustomerPortalApp(mActivity) || ZCBaseUtil.isIndividualMobileCreatorApp(mActivity)) {
					if (!ZCreatorApplication.isCustomizedPortalApp){
						if (ZCBaseUtil.isIndividualMobileCreatorApp(mActivity) && !ZOHOCreator.isBookingsService){
							clearRecentsLayout.visibility = View.GONE
						}
					}else{
						clearRecentsLayout.visibility = View.GONE
					}
					passcodeLayout.visibility = View.GONE
					aboutLayout.visibility = View.GONE
					appShortcutsLayout.visibility = View.GONE
					rateUsOnPlayStoreLayout.visibility = View.GONE
					shakeFeedbackSettingsLayout.visibility = View.GONE
					storeImageInDevicePrefLayout.visibility = View.GONE
				}

				// When opened from the profile popup, hide the user info and the sign-out option.
				if (mActivity.intent.getBooleanExtra("FROM_PROFILE_POPUP",false)){
					val settingsUserInfoParentLayout = fragmentView!!.findViewById<LinearLayout>(R.id.settings_screen_User_Info_Parent_Layout)
					settingsUserInfoParentLayout.visibility = View.GONE
					signOutLayout.visibility = View.GONE
				}
			}
		}

		// Undoes the disableActions call made before the load, and also stops the pull-to-refresh
		// spinner.
		enableActions()
	}

    /**
     * With the search box open, back presses the box's own back button. Otherwise it cancels any
     * running load and either returns to the dashboard's application list or finishes the
     * activity. It always returns true, so the activity never handles back itself.
     */
    override fun interceptBackPressed(): Boolean {
        if (searchLayoutInToolbar != null && searchLayoutInToolbar!!.visibility == View.VISIBLE) {
            (searchLayoutInToolbar!!.findViewById<View>(R.id.custom_Search_Layout_Back_ImageView) as ProximaNovaTextView).callOnClick()
            return true
        } else {
            if (mActivity is ZohoCreatorDashBoardActivity) {
                if (asyncTask != null && asyncTask!!.status != AsyncTask.Status.FINISHED) {
                    asyncTask!!.cancel(true)
                }
                (mActivity as ZohoCreatorDashBoardActivity).openApplicationsList()
            } else {
                finish()
            }
            return true
        }
    }

    /**
     * Cancels an unfinished load before finishing the host activity, so the load's result does not
     * arrive after the activity is gone.
     */
    fun finish() {
        if (asyncTask != null && asyncTask!!.status != AsyncTask.Status.FINISHED) {
            asyncTask!!.cancel(true)
        }
        mActivity.finish()
    }

    // Groups the accessed components into sections keyed by their date value.
    private fun getInitialAdapterRecentlyAccessed(arrayList: List<AccessedComponents>): RecentlyVisitedComponentsAdapter {
        // Sections follow the order in which each date first appears, and the header of each
        // section is the first entry with that date. Example: dates d1, d1, d2, d1 for items a, b,
        // c, d give section 0 = [a, b, d] and section 1 = [c], with headers a and c.
        val sectionHeaders = ArrayList<AccessedComponents>()
        val sectionMap = HashMap<Int, MutableList<AccessedComponents>>()
        val sectionPositionMap = hashMapOf<String, Int>()
        var position = -1
        var prePosition: Int?
        for (i in arrayList.indices) {
            val dateValue = arrayList[i].dateValue
            prePosition = sectionPositionMap[dateValue]
            val listData: MutableList<AccessedComponents>
            if (prePosition == null) {
                position++
                sectionPositionMap[dateValue] = position
                listData = arrayListOf()
                sectionMap[position] = listData
                sectionHeaders.add(arrayList[i])
            } else {
                listData = sectionMap[prePosition]!!
            }
            listData.add(arrayList[i])
        }
        return RecentlyVisitedComponentsAdapter(mActivity, sectionHeaders, sectionMap, zcAppsList)
    }

    /**
     * Uses the same grouping as getInitialAdapterRecentlyAccessed, but writes into the shared
     * search fields. It clears them first, so each call reflects only the list it is given.
     */
    private fun setSectionHeaderSectionMap(arrayList: List<AccessedComponents>) {
        sectionMapForSearch.clear()
        sectionHeaderForSearch.clear()
        val sectionPositionMap = hashMapOf<String, Int>()
        var position = -1
        var prePosition: Int?
        for (i in arrayList.indices) {
            val dateValue = arrayList[i].dateValue
            prePosition = sectionPositionMap[dateValue]
            val listData: MutableList<AccessedComponents>
            if (prePosition == null) {
                position++
                sectionPositionMap[dateValue] = position
                listData = arrayListOf()
                sectionMapForSearch[position] = listData
                sectionHeaderForSearch.add(arrayList[i])
            } else {
                listData = sectionMapForSearch[prePosition]!!
            }
            listData.add(arrayList[i])
        }
    }

    /**
     * Turns a recent entry into the current component and application for the tap handlers. It
     * returns false for null input or for a type that has no activity; in that case only the focus
     * and nextActivityClass change. On success it records the access, sets both current values and
     * sets layoutType 1.
     */
    private fun setComponentConfig(components: AccessedComponents?): Boolean {
        if (components != null) {
            val referenceComponent = ZCComponent(
                    components.appOwner,
                    components.appLinkName,
                    components.componentType,
                    components.componentName,
                    components.componentLinkName,
                    -1)
            referenceComponent.shouldStoredInOffline = components.isStoredOffline
            components.setComponentSpecificPropertiesInZCComponent(referenceComponent)
            clearFocus()
            nextActivityClass = ZCBaseUtil.chooseActivity(referenceComponent.type)
            if (nextActivityClass == null) {
                return false
            }

            MobileUtil.insertAccessedComponents(mActivity, components.appName, referenceComponent)

            val referenceApplication = getZCApplicationObjectForCurrentApplication(
                    components.appOwner, components.appLinkName, components.appName)

            ZOHOCreator.currentApplication = referenceApplication

            // For components other than forms, the application's offline support replaces the
            // isStoredOffline value copied above. Forms keep the value from the recent entry.
            if (referenceComponent.type != ZCComponentType.FORM) {
                referenceComponent.shouldStoredInOffline = referenceApplication.isOfflineSupported
            }
            ZOHOCreator.currentComponent = referenceComponent
            ZCTheme.layoutType = 1
            return true
        }
        return false
    }

    /**
     * Does a case-insensitive substring match of the trimmed query against the component name, the
     * application name and the application owner. Each entry is added at most once and keeps its
     * order in componentsList. Example: " sales " matches a component named "Sales Report" and
     * every component of an application named "Sales".
     */
    private fun getSearchedComponents(searchWord: String): ArrayList<AccessedComponents> {

        val searchedComponents = ArrayList<AccessedComponents>()
        val length = componentsList.size
        for (i in 0 until length) {
            // trim with it <= ' ' removes spaces and control characters from both ends of the
            // query before it is lowercased.
            if (componentsList[i].componentName.lowercase().contains(searchWord.trim({ it <= ' ' }).lowercase())) {
                if (!searchedComponents.contains(componentsList[i])) {
                    searchedComponents.add(componentsList[i])
                }
            }

            if (componentsList[i].appName.lowercase().contains(searchWord.trim({ it <= ' ' }).lowercase())) {
                if (!searchedComponents.contains(componentsList[i])) {
                    searchedComponents.add(componentsList[i])
                }
            }

            if (componentsList[i].appOwner.lowercase().contains(searchWord.trim({ it <= ' ' }).lowercase())) {
                if (!searchedComponents.contains(componentsList[i])) {
                    searchedComponents.add(componentsList[i])
                }
            }
        }
        return searchedComponents
    }

    /**
     * Wires the toolbar's back button and builds the search box inside customToolbar_FrameLayout,
     * where it stays hidden until onClickForSearchMenuItem shows it. Without a toolbar it returns
     * early and searchLayoutInToolbar stays null, so the search item then does nothing.
     * onDestroyView removes the added views.
     */
    fun setListenerForToolBarButtons() {
        if (null == toolbar) {
            return
        }
        val backCancelLayout = toolbar!!.findViewById<View>(R.id.backCancelActionLayout) as RelativeLayout
        backCancelLayout.setOnClickListener { _ -> this@DashboardOptionsFragment.interceptBackPressed() }
        
        (toolbar!!.findViewById<View>(R.id.backCancelActionTextView) as ProximaNovaTextView).visibility = View.GONE

        val backCancelActionIcon = backCancelLayout.findViewById<View>(R.id.backCancelActionIcon) as ProximaNovaTextView

        // A theme menu colour that starts with "#" is parsed directly. Any other value falls back
        // to ZCBaseUtil.getThemeColor.
        val iconColor = if (ZCTheme.menuIconColor.startsWith("#"))
            Color.parseColor(ZCTheme.menuIconColor)
        else
            ZCBaseUtil.getThemeColor(1, mActivity)

        if (isofflinecase) {
            backCancelActionIcon.text = resources.getString(R.string.icon_backarrow)
            backCancelActionIcon.setTextColor(Color.parseColor("#FFFFFF"))
        } else {
            backCancelActionIcon.text = resources.getString(R.string.icon_close)
            backCancelActionIcon.setTextColor(iconColor)
        }
        val searchLayoutParentColor = ContextCompat.getColor(mActivity, R.color.dashboard_search_bg_color)
        val searchEditTextHintColor = ContextCompat.getColor(mActivity, R.color.dashboard_search_hint_color)
        searchLayoutInToolbar = toolbar!!.findViewById<View>(R.id.customToolbar_FrameLayout) as FrameLayout
        val layout = mActivity.layoutInflater.inflate(R.layout.custom_search_layout_in_toolbar, null, false)
        val customSearchLayoutParent = layout.findViewById<View>(R.id.custom_Search_Layout_Parent) as RelativeLayout
        val searchEditText = layout.findViewById<View>(R.id.custom_Search_Layout_Search_EditText) as EditText
        val backImageView = layout.findViewById<View>(R.id.custom_Search_Layout_Back_ImageView) as ProximaNovaTextView
        val closeImageView = layout.findViewById<View>(R.id.custom_Search_Layout_Close_ImageView) as ProximaNovaTextView
        backImageView.setTextColor(iconColor)
        closeImageView.setTextColor(iconColor)
        searchEditText.setTextColor(iconColor)
        searchEditText.setHintTextColor(searchEditTextHintColor)
        customSearchLayoutParent.setBackgroundColor(searchLayoutParentColor)
        ViewCompat.setBackgroundTintMode(customSearchLayoutParent, PorterDuff.Mode.SRC_OVER)
        ViewCompat.setBackgroundTintList(customSearchLayoutParent, ColorStateList.valueOf(ContextCompat.getColor(mActivity, R.color.dashboard_search_bg_tint_color)))

        searchEditText.imeOptions = EditorInfo.IME_ACTION_SEARCH

        backImageView.setOnClickListener { _ ->
            searchEditText.setText("")
            clearFocus()
            searchLayoutInToolbar!!.visibility = View.GONE
        }
        closeImageView.setOnClickListener { _ -> searchEditText.setText("") }
        searchEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            // Filters the recent list while the user types. Blank text rebuilds the full list,
            // matches rebuild the sections from the matches, and no match clears the adapter and
            // shows the no-results layout with the query in quotes. All of this runs only when the
            // recent adapter exists, that is, on screen 100 with at least one entry.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val sectionDateForSearch = ArrayList<AccessedComponents>()
                var accessedComponentsDate = ArrayList<AccessedComponents>()
                searchedString = s.toString()
                if (searchedString!!.isEmpty()) {
                    closeImageView.visibility = View.GONE
                } else {
                    closeImageView.visibility = View.VISIBLE
                }

                // The search works on a copy, so rebuilding the sections never changes
                // componentsList itself.
                val componentsListCopyForSearch = ArrayList<AccessedComponents>()
                componentsListCopyForSearch.addAll(componentsList)
                if (null != recentlyAccessedComponentsAdapter) {
                    if (s.trim { it <= ' ' }.isEmpty()) {
                        recentlyAccessedComponentsAdapter!!.clear()
                        setSectionHeaderSectionMap(componentsListCopyForSearch)
                        recentlyAccessedComponentsAdapter!!.accessedComponentsDate = sectionHeaderForSearch
                        recentlyAccessedComponentsAdapter!!.sectionMap = sectionMapForSearch
                        recentlyAccessedComponentsAdapter!!.notifyDataSetChanged()
                        noResultsFoundLayout!!.visibility = View.GONE
                        pinnedHeaderListView!!.visibility = View.VISIBLE
                    } else {
                        accessedComponentsDate = getSearchedComponents(s.toString())
                        if (accessedComponentsDate.size > 0) {
                            noResultsFoundLayout!!.visibility = View.GONE
                            recentlyAccessedComponentsAdapter!!.clear()
                            setSectionHeaderSectionMap(accessedComponentsDate)
                            recentlyAccessedComponentsAdapter!!.accessedComponentsDate = sectionHeaderForSearch
                            recentlyAccessedComponentsAdapter!!.sectionMap = sectionMapForSearch
                            recentlyAccessedComponentsAdapter!!.notifyDataSetChanged()
                            pinnedHeaderListView!!.visibility = View.VISIBLE
                        } else {
                            recentlyAccessedComponentsAdapter!!.clear()
                            noResultsFoundLayout!!.visibility = View.VISIBLE
                            pinnedHeaderListView!!.visibility = View.GONE
                            (mActivity.findViewById<View>(R.id.searchStringTextView) as TextView).text = "\"$s\""
                        }
                    }
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
        // The keyboard's search key only hides the keyboard and is then consumed, because results
        // already update on every keystroke.
        searchEditText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                clearFocus()
                true
            } else {
                false
            }
        }
        searchLayoutInToolbar!!.addView(layout)
        searchLayoutInToolbar!!.visibility = View.GONE
    }

    /**
     * Hides the soft keyboard for the focused view's window and clears its focus. On the dashboard
     * activity it also shows the bottom bar again and tells the keyboard-aware layout that the
     * keyboard is hidden.
     */
    internal fun clearFocus() {
        if (mActivity.currentFocus != null) {
            val inputMethodManager = mActivity.application.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

            inputMethodManager.hideSoftInputFromWindow(mActivity.currentFocus!!.windowToken, 0)
            mActivity.currentFocus!!.clearFocus()
        }
        if (mActivity is ZohoCreatorDashBoardActivity) {
            (mActivity as ZohoCreatorDashBoardActivity).toggleBottomBarVisibility(true)
            softKeyboardHandledLinearLayout!!.setKeyboardShown(false)
        }
    }

    /**
     * Request 1000 (offline form) and request 1003 (component or dashboard) reload whatever the
     * result; request 1003 also closes the open swipe menu first. Request 1001 (favorites picker)
     * reloads only on RESULT_OK. Request 1002 passes the chosen gallery application back to the
     * host and finishes without a transition animation.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1000) {
            asyncTask = ZCAsyncTask(this)
            asyncTaskState = 1
            disableActions()
            asyncTask!!.execute()
        } else if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            asyncTask = ZCAsyncTask(this)
            asyncTaskState = 1
            disableActions()
            asyncTask!!.execute()
        } else if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            val zcGalleryApplication = data!!.getParcelableExtra<ZCGalleryApplication>("TO_INSTALL_APP")
            val platformAppBundle = Intent()
            platformAppBundle.putExtra("TO_INSTALL_APP", zcGalleryApplication)
            mActivity.setResult(Activity.RESULT_OK, platformAppBundle)
            finish()
            mActivity.overridePendingTransition(0, 0)
        } else if (requestCode == 1003) {
            if (null != pinnedHeaderListView) {
                pinnedHeaderListView!!.smoothCloseLastMenu()
            }
            asyncTask = ZCAsyncTask(this)
            asyncTaskState = 1
            disableActions()
            asyncTask!!.execute()
        }
    }

    fun setPositionHashMap(positionHashMap: HashMap<Int, ZCComponent>) {
        this.positionHashMap = positionHashMap
    }

    // Keeps, per application link name, only the components that have offline entries.
    private fun filterComponentsHashMap(isOfflineCaseForPinnedHeaderListViewFilter: Boolean): HashMap<String, List<ZCComponent>> {
        // Example: application A with offline counts [0, 2] and application B with [0] give only A
        // with its second component. Applications left with no offline components are dropped.
        val componentsHashMap = HashMap<String, List<ZCComponent>>()
        val activeApplicationLinkNames = compHashMap!!.keys
        for (eachApplicationLinkName in activeApplicationLinkNames) {
            val tempComponentsList = compHashMap!![eachApplicationLinkName]!!
            val offlineSectionsList = ArrayList<ZCComponent>()
            for (eachAppComp in tempComponentsList) {
                if (eachAppComp.offlineEntriesCount > 0) {
                    offlineSectionsList.add(eachAppComp)
                }
            }
            if (offlineSectionsList.size > 0) {
                componentsHashMap[eachApplicationLinkName] = offlineSectionsList
            }
        }
        return componentsHashMap
    }

    /**
     * A null map returns the source list unchanged. Otherwise it keeps entries that match a
     * component on owner, application link name and component link name, and sets isStoredOffline
     * on those same objects. The break ends only the innermost loop.
     */
    private fun filterAccessedComponentsList(
            sourceList: List<AccessedComponents>,
            map: HashMap<String, List<ZCComponent>>?): List<AccessedComponents> {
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

    /**
     * Reapplies the system configuration when the app's configuration differs from it. On
     * favorites, an ISAPPLINKNAMEERROR flag of true is first reset to false, so the reload it
     * triggers happens once per flag.
     */
    override fun onResume() {
        super.onResume()

        if (ZCBaseUtil.isAppConfigurationDifferentFromSystem(mActivity)) {
            val configuration = Resources.getSystem().configuration
            onConfigurationChanged(configuration)
        }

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

    /**
     * Starts from a new ZCApplication built from the given values, with an empty display name when
     * none is given. Each application in zcAppsList with the same owner and link name replaces it;
     * the loop does not break, so the last match wins.
     */
    private fun getZCApplicationObjectForCurrentApplication(
            appOwner: String,
            appLinkName: String,
            displayName: String?): ZCApplication {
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

    /**
     * Resizes the text under the recent layout only when the host activity does not fix its font
     * scale and the system scale has changed. Example: a stored 1.0 and a new 1.3 update the sizes
     * and store 1.3.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        ZCBaseUtil.changeDisplayMetricsForConfiguration(mActivity, newConfig)
        val fontScale = Settings.System.getFloat(mActivity.contentResolver, Settings.System.FONT_SCALE, 1.0f)
        if (mActivity is ZCBaseActivity) {
            if (!(mActivity as ZCBaseActivity).isFixedFontScale) {
                if (fontScale != activityFontScale) {
                    val selectedView = mActivity.findViewById<View>(R.id.recentlyvisited_parent_layout)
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
     * Pairs with enableActions. It flips the menu flag and the list enabled states and forwards
     * the call to the dashboard activity. The !! on listView requires that onCreateView has
     * assigned it.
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

    /**
     * Resets the recent-screen flag, cancels an unfinished load and closes an open search box. It
     * also removes the search views from the activity toolbar, because the next onCreateView adds
     * them again.
     */
    override fun onDestroyView() {
        ZOHOCreator.accessedComponents = false

        if (asyncTask != null) {
            if (asyncTask!!.status != AsyncTask.Status.FINISHED) {
                asyncTask!!.cancel(true)
            }
        }

        if (searchLayoutInToolbar != null) {
            if (searchLayoutInToolbar!!.visibility == View.VISIBLE) {
                searchLayoutInToolbar!!.visibility = View.GONE
                searchedString = ""
                // The no-argument Handler uses the current thread's looper, so clearFocus runs on
                // a later pass of the same thread's message queue.
                Handler().post {
                    clearFocus()
                }

                isMenuShouldShown = true
                mActivity.invalidateOptionsMenu()

            }
        }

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
     * Only the failure path re-enables actions here. On success, enableActions runs at the end of
     * onPostExecute.
     */
    override fun onAsyncTaskFinished(taskID: Int, ze: ZCException?) {
        if (ze != null) {
            enableActions()
        }
    }

    override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {

    }

    /**
     * The refresh gesture is allowed only when the first row is at the top with no offset.
     * Example: first position 0 with top -20 disables it, and top 0 enables it. When another row
     * is first, the earlier setting stays.
     */
    override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        if (view.firstVisiblePosition == 0) {
            val topY = if (view.childCount == 0) 0 else view.getChildAt(0).top
            swipeRefreshLayout!!.isEnabled = topY >= 0
        }
    }

    /**
     * The spinner is set before the task starts, so doInBackground sees isRefreshing as true and
     * forces a fresh notification list.
     */
    private fun pullToRefreshAction() {
        asyncTaskState = 1
        asyncTask = ZCAsyncTask(this)
        swipeRefreshLayout!!.isRefreshing = true
        disableActions()
        ZCBaseUtil.setLoaderType(1000)
        asyncTask!!.execute()
    }

    override fun reloadComponent() {

    }

    /**
     * Splits the application's language code on "_" and passes the part after it to changeLang.
     * Example: "fr_CA" gives CA. A plain "de" has no second part, so Locale.US.language, "en", is
     * used instead. The search operator map is then rebuilt.
     */
    private fun doTranslationRelatedWork(selectedApplication: ZCApplication?) {
        if (selectedApplication == null) {
            return
        }
        val googleLangCode = Locale.US.language
        val languageCode = MobileUtil.getLanguageCode(selectedApplication, googleLangCode, mActivity)
        val langCountryMapper = Regex("_").split(languageCode, 0).dropLastWhile { it.isEmpty() }.toTypedArray()
        val lang = langCountryMapper[0]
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
        // Either way layoutType ends as 1 before DetailViewListActivity opens with the owner name
        // and the record id.
        if (ZCTheme.isDashBoardTheme || ZCTheme.layoutType != 1) {
            ZCTheme.layoutType = 1
        }
        intent.putExtra("notification", true)
        intent.putExtra("notificationList", true)
        intent.putExtra("APP_OWNER", zcNotification.appOwnerName)
        intent.putExtra("RFIDCONTENT", recordID)
        startActivity(intent)
    }

    /**
     * One pager page that lists a single category's gallery applications. The list has a 0.5dp
     * grey divider, truncated to whole pixels: density 2.0 gives 1px and 3.0 gives 1px (1.5
     * truncated). The item click handler is empty, and categoryName is public while the
     * application list is private.
     */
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
            listView.dividerHeight = (0.5 * densityValue).toInt()
            val listArrayAdapter = GalleryAppListArrayAdapter(activity,
                    categoryName, galleryApplicationList)
            listView.adapter = listArrayAdapter
            listView.setOnItemClickListener { _, _, _, _ -> }
            return listView
        }
    }

    override fun getProgressBarId(): Int = progressBarId

    fun setProgressBarId(progressBarId: Int) {
        this.progressBarId = progressBarId
    }

    override fun getReloadPageId(): Int = reloadPageId

    fun setReloadPageId(reloadPageId: Int) {
        this.reloadPageId = reloadPageId
    }
}
