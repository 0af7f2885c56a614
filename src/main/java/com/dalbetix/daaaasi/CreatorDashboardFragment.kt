/*
 * Shows the signed-in user's applications as a grid, with toolbar search, a filter popup,
 * pull-to-refresh and a banner that counts offline or failed entries. Data moves through a
 * DashboardViewModel scoped to the host activity. Each fetch is started with asyncProperties whose
 * actionID tags the request: 1 for app-list loads and 2 for gallery installs. The callbacks in
 * registerObservers lock or unlock the menu and the swipe gesture around each request. Tapping an
 * app fetches its section list, and the sectionListLoaded event then opens the application
 * dashboard. The companion holds the background refresh thread, its running flag, the loading-text
 * thread and the current instance; onCreate sets them and onDestroy clears them.
 */
package com.dalbetix.daaaasi

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.content.res.Resources
import android.database.SQLException
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.dalbetix.daaaasi.viewmodel.DashboardViewModel
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCGalleryApplication
import com.zoho.creator.framework.model.ZCTheme
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.ZCFileUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.report.base.FileDownloadService
import com.zoho.creator.uibase.AsyncProperties
import com.zoho.creator.uibase.CustomSupportToolbar
import com.zoho.creator.uibase.FontIconDrawable
import com.zoho.creator.uibase.ZCBaseUtilKt
import com.zoho.creator.uibase.ProximaNovaTextView
import com.zoho.creator.uibase.ZCBaseActivity
import com.zoho.creator.uibase.ZCBaseUtil
import com.zoho.creator.uibase.ZCCommonCoroutineCallbackHandling
import com.zoho.creator.uibase.ZCFragment
import com.zoho.creator.uibase.asyncProperties
import com.zoho.creator.uibase.common.observerEvent
import com.zoho.creator.uibase.common.ResourceStatus

import java.util.Locale

import org.askerov.dynamicgrid.DynamicGridView

/**
 * Expects to be hosted by a ZCBaseActivity. onCreate casts the activity without a check, and most
 * methods dereference mActivity with !!, so they assume onCreate has already run.
 */
class CreatorDashboardFragment : ZCFragment() {

    /**
     * Assigned once in onCreate and never cleared, so it keeps pointing at the host activity for
     * the fragment's whole life.
     */
    var mActivity: ZCBaseActivity? = null
    private lateinit var gridView: TouchyGridView
    private lateinit var noAppsTextView: ProximaNovaTextView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    /**
     * Obtained from the host activity's ViewModelProviders store, so the list, the filters, the
     * search string and the first-load flags outlive view recreation.
     */
    lateinit var viewModel: DashboardViewModel

    private var zohoCreatorDashBoardAdapter: ZohoCreatorDashBoardAdapter? = null
    /**
     * Maps filter ids 1 to 4 to localized labels, filled in onCreate. The popup and the toolbar
     * title look up the ids held by viewModel.zcApplicationFilters and currentAppsFilterId here.
     */
    private var zcApplicationFiltersHashMap = HashMap<Int, String>()
    private var welcomeLayout: RelativeLayout? = null
    private var offlineEntriesCountTextView: ProximaNovaTextView? = null
    private var offlineEntriesCountLayout: RelativeLayout? = null

    /**
     * Handed to the adapter when it is created. The fragment itself never reads or writes the map.
     */
    private val iconsMap = hashMapOf<String, Bitmap>()

    /**
     * Saved swipe-gesture state that enableActions restores once a request ends. While a refresh
     * spinner is showing, the scroll listener updates only this value and leaves the live
     * isEnabled alone.
     */
    private var isSwipeRefreshLayoutEnabledBeforeAsyncTask = true
    /**
     * Becomes false while the toolbar search bar is open. onPrepareOptionsMenu then hides every
     * menu item, and the back arrow sets it to true again.
     */
    var isMenuShouldShown = true
    var searchLayoutInToolbar: FrameLayout? = null
    var searchEditText: EditText? = null
    var actionBarTitleTextView: ProximaNovaTextView? = null
    private var customToolbarTitleLayout: RelativeLayout? = null
    /**
     * Flipped by disableActions and enableActions. onPrepareOptionsMenu copies it to each item
     * and, recursively, to each custom action view.
     */
    private var isMenuItemEnabled = true
    /**
     * Set on every grid tap and used when the section list arrives. It is never reset, so a later
     * launch reuses the last tapped cell as the scale-up origin.
     */
    private var activityOptionsCompat: ActivityOptionsCompat? = null

    private var customToolbar: Toolbar? = null
    /**
     * Becomes true only in onCreateOptionsMenu, and only for a user who has the gallery-install
     * permission and whose login name is non-empty and has no "@". It gates the add item in
     * onPrepareOptionsMenu.
     */
    private var isUserHaveInstallGalleryAppPermission = false
    private var fragmentView: View? = null


    /**
     * Read from the arguments in onCreate. enableActions sets it to false after the first request
     * finishes, so only the initial load can read from the cache.
     * addEventForDontKeepActivitiesIfRequired is also skipped while it is true.
     */
    private var isLoadAppsListFromCache = false
    /**
     * When true, the swipe gesture stays disabled: onCreateView turns it off, and both the scroll
     * listener and enableActions AND their result with its negation.
     */
    private var disablePullToRefresh = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed so that onCreateOptionsMenu and onPrepareOptionsMenu are called for this
        // fragment.
        setHasOptionsMenu(true)


        mActivity = activity as ZCBaseActivity

        // The ViewModel is scoped to the activity rather than the fragment, so other fragments of
        // the same activity share it and a recreated view gets the same state back.
        viewModel = ViewModelProviders.of(mActivity!!).get(DashboardViewModel::class.java)

        // The keys are the numeric filter ids that the ViewModel and DashboardOptionsActivity
        // exchange. getTextToShownOnToolbarForFilter relies on id 1 and id 4 having special
        // titles.
        zcApplicationFiltersHashMap[1] = getString(R.string.creatordashboard_label_allmyapplications)
        zcApplicationFiltersHashMap[2] = getString(R.string.creatordashboard_label_ownedbyme)
        zcApplicationFiltersHashMap[3] = getString(R.string.creatordashboard_label_sharedwithme)
        zcApplicationFiltersHashMap[4] = getString(R.string.creatordashboard_label_sharedwithmygroupes)

        val intent = mActivity!!.intent
        val extras = intent.extras
        // A user passed in the intent replaces whatever the ViewModel already held. The framework
        // lookup below runs only when neither source has supplied one.
        if (extras != null && extras.containsKey("ZOHOUSER")) {
            viewModel.zohoUser.value = extras.get("ZOHOUSER") as ZOHOUser
        }

        // If the lookup throws, the exception is printed and the user stays null.
        // onCreateOptionsMenu then removes nothing, but the add item remains hidden because the
        // permission flag stays false.
        if (viewModel.zohoUser.value == null) {
            try {
                viewModel.zohoUser.value = ZOHOCreator.getZohoUser(false)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Lets other screens reach the live instance through the companion. onDestroy clears it.
        Companion.fragmentInstance = this

        if (arguments != null) {
            isLoadAppsListFromCache = arguments!!.getBoolean("LOAD_APPS_FROM_CACHE")
            disablePullToRefresh = arguments!!.getBoolean("DISABLE_PULL_TO_REFRESH")
        }

        // A refresh thread left over from earlier counts as running only when this launch did not
        // come from the splash or login screen. For example, after the splash screen the flag is
        // false even if a thread is still alive.
        val thread = appBackgroundRefreshThread
        isBackgroundAppRefreshRunning = !(MobileUtil.isFromSplash() || MobileUtil.isFromLogin()) && thread != null && thread.isAppBackgroundRefreshThreadRunning
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?, savedInstanceState: Bundle?): View {

        val view = inflater.inflate(R.layout.fragment_zoho_creator_dashboard, container, false)
        // The toolbar belongs to the activity, not to this layout, so anything added to it here is
        // removed again in onDestroyView.
        customToolbar = mActivity!!.findViewById(R.id.activityToolBar)
        constructLayoutForToolbar(customToolbar)

        swipeRefreshLayout = view.findViewById(R.id.creatorDashboard_SwipeRefreshLayout)
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(mActivity!!, R.color.material_default_green_color))
        // A manual pull first interrupts any background refresh and hides its loader bar, then
        // starts a network fetch of the app list.
        swipeRefreshLayout.setOnRefreshListener {
            val thread = Companion.appBackgroundRefreshThread
            if (thread != null && thread.isAppBackgroundRefreshThreadRunning) {
                thread.interrupt()
                stopAppRefresh()
            }
            pullToRefreshAction()
        }

        noAppsTextView = view.findViewById(R.id.creator_Dashboard_No_Apps_TextView)
        noAppsTextView.alpha = 1.0f

        welcomeLayout = view.findViewById(R.id.creatorDashBoard_Welcome_Layout)
        offlineEntriesCountLayout = view.findViewById(R.id.creatorDashboard_OfflineEntriesCountLayout)
        offlineEntriesCountTextView = view.findViewById(R.id.creatorDashboard_OfflineEntriesCountLayout_TextView)
        // Opens DashboardOptionsActivity with the current user. The POSITION and LOAD_SCREEN
        // values are read by that activity.
        offlineEntriesCountLayout!!.setOnClickListener {
            val intent = Intent(mActivity, DashboardOptionsActivity::class.java)
            intent.putExtra("POSITION", 2)
            val bundle = Bundle()
            bundle.putParcelable("ZOHOUSER", viewModel.zohoUser.value)
            intent.putExtras(bundle)
            intent.putExtra("LOAD_SCREEN", 101)
            startActivity(intent)
        }

        gridView = view.findViewById(R.id.gridView1)

        // Keeps pull-to-refresh possible only while the grid is scrolled to its very top, so a
        // downward drag in the middle of the list scrolls instead of refreshing.
        gridView.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScroll(view: AbsListView, firstVisibleItem: Int,
                                  visibleItemCount: Int, totalItemCount: Int) {
                // Gives 0 or more only when the first item is visible and its top edge is not
                // scrolled off. Examples: first position 0 with child top 0 gives 0 (enabled);
                // child top -40 gives -40 (disabled); first position 3 gives -1.
                val topRowVerticalPosition = if (view.firstVisiblePosition == 0) if (view.childCount == 0) 0 else view.getChildAt(0).top else -1
                if (view.firstVisiblePosition == 0) {
                    // During a refresh the live enabled state is left untouched so the running
                    // spinner is not cut off; only the saved value that enableActions will restore
                    // is updated.
                    if (swipeRefreshLayout.isRefreshing) {
                        isSwipeRefreshLayoutEnabledBeforeAsyncTask = topRowVerticalPosition >= 0
                    } else {
                        swipeRefreshLayout.isEnabled = !disablePullToRefresh && topRowVerticalPosition >= 0
                        isSwipeRefreshLayoutEnabledBeforeAsyncTask = swipeRefreshLayout.isEnabled
                    }
                } else {
                    if (swipeRefreshLayout.isRefreshing) {
                        isSwipeRefreshLayoutEnabledBeforeAsyncTask = false
                    } else {
                        swipeRefreshLayout.isEnabled = false
                        isSwipeRefreshLayoutEnabledBeforeAsyncTask = swipeRefreshLayout.isEnabled
                    }
                }
            }

            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {

            }
        })
        // Must be set before registerObservers, because initViewModel is handed this view with !!.
        fragmentView = view
        // Observers are attached before any fetch starts, so the first list delivered by the
        // ViewModel is not missed.
        registerObservers()

        initViews()

        if (disablePullToRefresh) {
            swipeRefreshLayout.isEnabled = false
        }

        // When both calls return true, the method returns early and skips the usual conditional
        // load. The click listener passed to the dialog helper then fetches the list, from the
        // cache or the network, without checking whether a list already exists.
        if (MobileUtil.checkDeviceRootedIfRequired(mActivity) && MobileUtil.showAlertDialogForRootedDevice(mActivity, View.OnClickListener {
                    val properties = asyncProperties<DashboardViewModel>(viewModel) {
                        actionID = 1
                    }
                    if (isLoadAppsListFromCache) {
                        viewModel.fetchApplicationListFromCacheIfAvailable(properties)
                    } else {
                        viewModel.fetchApplicationListFromNetwork(properties)
                    }
                })) {
            return view
        }

        // Reached only when the early return above did not happen.
        retainInstanceDuringLoadIfRequired()

        return view
    }

    /**
     * Fetches only when the ViewModel holds no list yet. After the view is recreated, for example
     * on rotation, the existing list is delivered again by the observer instead of being fetched
     * again.
     */
    private fun retainInstanceDuringLoadIfRequired() {

        val properties = asyncProperties<DashboardViewModel>(viewModel) {
            actionID = 1
        }

        if (viewModel.dashboardAppList.value == null) {
            if (isLoadAppsListFromCache) {
                viewModel.fetchApplicationListFromCacheIfAvailable(properties)
            } else {
                viewModel.fetchApplicationListFromNetwork(properties)
            }
        }
    }

    /**
     * Resizes the shared async progress dialog for the gallery-install loader. With density 2.0 it
     * becomes 540 px wide, has a minimum height of 260 px and gives the label a 10 px top margin.
     * Any failure is printed and reported as an analytics event instead of being thrown.
     */
    private fun showProgressBarForInstallingGalleryApplication() {
        try {
            val progressBar = ZCBaseUtil.getAsyncTaskProgressBar()
            // Returns quietly when no progress dialog is currently available.
            progressBar ?: return
            val asyncProgressBarLayout = progressBar.findViewById<RelativeLayout>(R.id.relLayoutActionLoader)
            val textView = progressBar.findViewById<ProximaNovaTextView>(R.id.textViewLoadingProgressBar)
            val context = this.context
            if (asyncProgressBarLayout != null && context != null && textView != null) {
                val width270 = (270 * context.resources.displayMetrics.density).toInt()
                val thumbImageSize = (130 * context.resources.displayMetrics.density).toInt()
                asyncProgressBarLayout.minimumHeight = thumbImageSize
                val layoutParams = asyncProgressBarLayout.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.width = width270
                asyncProgressBarLayout.layoutParams = layoutParams
                val textViewLayoutParams = textView.layoutParams as ViewGroup.MarginLayoutParams
                val textViewTopMargin = (5 * context.resources.displayMetrics.density).toInt()
                textViewLayoutParams.topMargin = textViewTopMargin
                val window = progressBar.window
                // A null window throws here and ends up in the catch block below, like every other
                // failure in this method.
                val attributes = window!!.attributes
                attributes.width = width270
                window.attributes = attributes
            }
        } catch (ex: Throwable) {
            ex.printStackTrace()
            val eventProperties = HashMap<String, String>(3)
            eventProperties["Error Occurred Place"] = "Gallery app install loader"
            eventProperties["Error Message"] = ex.message ?: ""
            eventProperties["Module"] = "Dashboard"
            ZOHOCreator.addJAnalyticsEvent(12006, eventProperties)
        }
    }

    private fun initViews() {


        // The drag callbacks only write to the log; positions dragged here are not stored
        // anywhere.
        gridView.setOnDragListener(object : DynamicGridView.OnDragListener {

            override fun onDragStarted(position: Int) {
                Log.d("1", "drag started at position $position -- ${gridView.getChildAt(position)}")
            }

            override fun onDragPositionsChanged(oldPosition: Int, newPosition: Int) {
                Log.d("2", String.format("drag item position changed from %d to %d", oldPosition, newPosition))
            }
        })

        gridView.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, clickedView: View, position: Int, id: Long) {

                // If the search field holds focus, the keyboard is hidden first. The bottom bar
                // becomes visible again after a 300 ms delay.
                if (searchEditText != null && searchEditText!!.hasFocus()) {
                    val inputManager = context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputManager.hideSoftInputFromWindow(searchEditText?.windowToken, 0)
                    val bottomLayout = mActivity!!.findViewById<LinearLayout>(R.id.activity_Dashboard_Bottom_Bar_Layout)
                    Handler().postDelayed({ bottomLayout?.visibility = View.VISIBLE }, 300)
                }

                val clickedZCApplication = zohoCreatorDashBoardAdapter!!.getItem(position)
                // Items with a non-null installationTaskId ignore taps: nothing is fetched and no
                // screen opens.
                if (clickedZCApplication.installationTaskId != null) {
                    return
                }

                val appName = clickedZCApplication.appLinkName!!
                val appOwner = clickedZCApplication.appOwner!!
                // The tapped application is stored globally before the section list fetch starts.
                ZOHOCreator.currentApplication = clickedZCApplication
                // Scale-up animation that starts from the centre of the tapped cell. It is applied
                // later, when the sectionListLoaded observer starts the next activity.
                activityOptionsCompat = ActivityOptionsCompat.makeScaleUpAnimation(clickedView, clickedView.width / 2, clickedView.height / 2, 0, 0)
                val properties = asyncProperties<DashboardViewModel>(viewModel) {
                    progressbarId = R.id.relativelayout_progressbar
                    networkErrorId = R.id.networkerrorlayout
                }


                // A language saved for this app is registered with ZOHOCreator before the section
                // list fetch.
                val userSelectedLanguage = MobileUtil.getUserSelectedLanguageFromSharedPreferences(mActivity, clickedZCApplication)
                if (userSelectedLanguage != null) {
                    ZOHOCreator.setSelectedLanguageForApplication(appName, appOwner, userSelectedLanguage)
                }

                // Online, the section list is fetched from the network (flag false). Offline, the
                // cached copy is used (flag true) only when its meta file exists and the app
                // supports offline use; otherwise a no-network alert is shown.
                if (ZCBaseUtil.isNetworkAvailable(mActivity)) {
                    viewModel.fetchSectionList(clickedZCApplication, false, properties)
                } else {
                    if (ZCFileUtil.getSectionListMetaFile(appOwner, appName).exists() && clickedZCApplication.isOfflineSupported) {
                        viewModel.fetchSectionList(clickedZCApplication, true, properties)
                    } else {
                        ZCBaseUtil.showAlertDialog(mActivity, resources.getString(R.string.commonerror_nonetwork), "")
                    }
                }
            }
        })

        // A long press pins the app as a launcher shortcut. It returns true even when pinning is
        // unsupported, so the long press is always consumed and never falls through to the item
        // click.
        gridView.setOnItemLongClickListener(object : AdapterView.OnItemLongClickListener {

            override fun onItemLongClick(parent: AdapterView<*>?, clickedView: View?, position: Int, id: Long): Boolean {
                val selectedAppData = zohoCreatorDashBoardAdapter!!.getItem(position)
                if (!ShortcutManagerCompat.isRequestPinShortcutSupported(mActivity!!)) {
                    return true
                }
                val resources = mActivity!!.resources
                // The icon is a 72 dp square, for example 216 px at density 3.0. It is filled with
                // the app's theme colour, and the glyph is drawn on top in white.
                val size = (72 * resources.displayMetrics.density).toInt()
                val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_4444)
                bitmap.eraseColor(ZCBaseUtil.getThemeColor(selectedAppData.themeColorFromResponse, mActivity))
                val canvas = Canvas(bitmap)
                val selectedZCApplicationIconText: String?
                var fontSize = 12
                // For icon type 1, dashes are replaced by underscores and the result is looked up
                // as a string resource; "a-b" is looked up as "a_b". If found, that text is drawn
                // at size 22. Otherwise, or for other types, the raw icon text is drawn at size
                // 12.
                selectedZCApplicationIconText = if (selectedAppData.appIconType == 1) {

                    val iconTextFormatedValue = selectedAppData.appIconText!!.replace("-", "_")
                    val brandTextIdValue = mActivity!!.resources.getIdentifier(iconTextFormatedValue, "string", mActivity!!.packageName)
                    if (brandTextIdValue != 0) {
                        try {
                            val brandIconText = mActivity!!.resources.getString(brandTextIdValue)
                            fontSize = 22
                            brandIconText
                        } catch (e: Exception) {
                            Log.e("Dashboard screen", "App icon resource not found")
                            selectedAppData.appIconText
                        }

                    } else {
                        selectedAppData.appIconText
                    }
                } else {
                    selectedAppData.appIconText
                }

                val appIconDrawable = FontIconDrawable(mActivity, "zc-app-brand-icons.ttf", selectedZCApplicationIconText, fontSize, Color.WHITE)
                appIconDrawable.setBounds(0, 0, size, size)
                appIconDrawable.draw(canvas)
                AppShortcutsUtil.pinApplicationToLauncher(mActivity, selectedAppData, bitmap, parent)

                return true
            }
        })
    }

    private fun registerObservers() {


        // Routes the loading, success and error callbacks of every ViewModel request to the code
        // below.
        ZCBaseUtilKt.initViewModel(mActivity!!, viewModel, fragmentView!!, object : ZCCommonCoroutineCallbackHandling {
            override fun onLoading(properties: AsyncProperties) {
                // App-list loads (actionID 1) leave the menu and swipe gesture usable. Every other
                // request locks them, and gallery installs (actionID 2) also resize the progress
                // dialog.
                if (properties.actionID != 1) {
                    disableActions()
                }

                if (properties.actionID == 2) {
                    showProgressBarForInstallingGalleryApplication()
                }
            }

            // Success and error both unlock the actions and stop the pull-to-refresh spinner, so a
            // failed request never leaves the screen locked.
            override fun onSuccess(properties: AsyncProperties) {

                enableActions()
                swipeRefreshLayout.isRefreshing = false
            }

            override fun onError(properties: AsyncProperties, zcException: ZCException?) {
                enableActions()
                swipeRefreshLayout.isRefreshing = false
            }

        })

        // Each new list refreshes the grid. Until the ViewModel reports that the initial refresh
        // is done, each delivery either dismisses the loader, when a refresh thread is already
        // running, or starts a new background refresh. First-load tasks then run, and they guard
        // themselves so they happen only once.
        viewModel.dashboardAppList.observe(viewLifecycleOwner, Observer { list ->
            setAdapterForZohoBoxApps(list)

            if (!viewModel.isInitialAppListRefreshed) {
                val thread = Companion.appBackgroundRefreshThread
                if (thread != null && thread.isAppBackgroundRefreshThreadRunning) {
                    dismissLoadingBar()
                } else {
                    refreshAppList()
                }
            }
            // Once the initial refresh is done, a loader bar that is still marked as running is
            // dismissed.
            if (viewModel.isInitialAppListRefreshed && isBackgroundAppRefreshRunning) {
                dismissLoadingBar()
            }

            doFirstLoadCasesOnly()

        })

        // Once the section list is ready, the app language is applied, the list is stored globally
        // and the layout type is set before the application dashboard opens. The saved scale-up
        // animation is used only when it exists.
        viewModel.sectionListLoaded.observerEvent(viewLifecycleOwner) {
            it?.let {
                doWorkForTranslationAfterFetchingSectionList(currentZCApplication = it)
                ZOHOCreator.currentSectionList = viewModel.currentSectionList
                ZCTheme.layoutType = 1
                val intent = Intent(mActivity, ApplicationDashBoardActivity::class.java)
                val bundle = Bundle()
                bundle.putParcelable("ZOHOUSER", viewModel.zohoUser.value)
                intent.putExtra("ISCACHED", true)
                intent.putExtra("ISFROMDASHBOARD", true)
                intent.putExtra("ZCAPPLICATION", it)
                // Tells the next screen whether the section list came from the offline cache.
                intent.putExtra("IS_SECTION_LIST_LOADED_IN_OFFLINE_MODE", viewModel.isOfflineSectionListLoaded)
                intent.putExtras(bundle)
                if (activityOptionsCompat != null) {
                    startActivity(intent, activityOptionsCompat!!.toBundle())
                } else {
                    startActivity(intent)
                }
            }
        }

        viewModel.toastMessage.observerEvent(viewLifecycleOwner) {
            Toast.makeText(mActivity, it, Toast.LENGTH_SHORT).show()
        }

        // Nothing happens while the fragment is hidden. A non-empty filter list adds the dropdown
        // arrow and makes the title clickable; an empty one removes both. The title text changes
        // only when filters exist.
        viewModel.zcApplicationFilters.observe(viewLifecycleOwner, Observer {

            if (isHidden) {
                return@Observer
            }

            if (it.isNotEmpty()) {

                // A theme colour string such as "#FFFFFF" is parsed directly; anything not
                // starting with "#" falls back to theme colour 1.
                val iconColor = if (ZCTheme.titleTextColor.startsWith("#")) {
                    Color.parseColor(ZCTheme.titleTextColor)
                } else {
                    ZCBaseUtil.getThemeColor(1, mActivity)
                }

                val arrowFontIconDrawable = FontIconDrawable(mActivity, resources.getString(R.string.icon_dropdown), 6, iconColor)
                arrowFontIconDrawable.setPadding(0, ZCBaseUtil.dp2px(5, mActivity), 0, 0)
                actionBarTitleTextView?.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowFontIconDrawable, null)
                customToolbarTitleLayout?.isClickable = true
            } else {

                actionBarTitleTextView?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                customToolbarTitleLayout?.isClickable = false
            }

            if (it.isNotEmpty()) {
                actionBarTitleTextView?.text = getTextToShownOnToolbarForFilter(viewModel.currentAppsFilterId)
            }
        })

        // Only the ERROR status is handled. The exception message is shown if there is one,
        // otherwise a generic error string.
        viewModel.installAppLiveData.observerEvent(viewLifecycleOwner) {
            if (it.status == ResourceStatus.ERROR) {
                ZCBaseUtil.showAlertDialog(mActivity, it.zcException?.message
                        ?: mActivity!!.resources.getString(R.string.commonerror_erroroccured), "")
            }
        }
    }

    /**
     * Splits the app's language code on "_". For example, "fr_CA" gives language "fr" and country
     * "CA". A bare "fr" keeps the country as Locale.US.language and logs an analytics event, and
     * the language is then applied and the search operators are rebuilt.
     */
    private fun doWorkForTranslationAfterFetchingSectionList(currentZCApplication: ZCApplication) {
        var country = Locale.US.language
        val languageCode = MobileUtil.getLanguageCode(currentZCApplication, country, mActivity)
        val langCountryCode = languageCode.split("_").toTypedArray()
        val language = langCountryCode[0]
        if (langCountryCode.size >= 2) {
            country = langCountryCode[1]

        } else {
            val eventProperties = HashMap<String, String>(3)
            eventProperties["Error Occurred Place"] = "Translation"
            eventProperties["LangType"] = languageCode
            eventProperties["DefaultAppLang"] = Locale.US.language
            ZOHOCreator.addJAnalyticsEvent(8010, eventProperties)
        }
        MobileUtil.addTranslationEvent(mActivity, country, language, currentZCApplication.appLinkName, currentZCApplication.appOwner)
        MobileUtil.changeLang(country, mActivity, currentZCApplication)
        ZCBaseUtil.recreateSearchOperatorMap(mActivity)
    }

    /**
     * Reads the system "always_finish_activities" setting and compares it with the last stored
     * value. When they differ, a non-fatal event is reported if either the new or the old value is
     * positive, and the new value is stored. For example: nothing stored and 0 gives no report;
     * then 1 is reported; then going back to 0 is reported again.
     */
    private fun addEventForDontKeepActivitiesIfRequired() {
        if (!isLoadAppsListFromCache) {
            val pref = mActivity!!.getSharedPreferences("Login", Context.MODE_PRIVATE)

            val DONT_KEEP_ACTIVITIES_DEFAULT_VALUE = -1
            val dontKeepActivitiesPropertyValue: Int
            dontKeepActivitiesPropertyValue = if (Build.VERSION.SDK_INT >= 17) {
                Settings.System.getInt(mActivity!!.contentResolver, "always_finish_activities", DONT_KEEP_ACTIVITIES_DEFAULT_VALUE)
            } else {
                Settings.System.getInt(mActivity!!.contentResolver, "always_finish_activities", DONT_KEEP_ACTIVITIES_DEFAULT_VALUE)
            }
            val DEFAULT_VALUE_FOR_DONT_KEEP_ACTIVITIES = -2
            // The read uses default -2 but the next line uses -1. A missing key therefore always
            // counts as a change, yet is never by itself reported as positive.
            if (pref.getInt("DONT_KEEP_ACTIVITIES_PROPERTY_VALUE", DEFAULT_VALUE_FOR_DONT_KEEP_ACTIVITIES) != dontKeepActivitiesPropertyValue) {
                if (dontKeepActivitiesPropertyValue > 0 || pref.getInt("DONT_KEEP_ACTIVITIES_PROPERTY_VALUE", DONT_KEEP_ACTIVITIES_DEFAULT_VALUE) > 0) {
                    MobileUtil.addJAnalyticsNonFatalException("Dont Keep Activities: $dontKeepActivitiesPropertyValue", null)
                }
                pref.edit().putInt("DONT_KEEP_ACTIVITIES_PROPERTY_VALUE", dontKeepActivitiesPropertyValue).apply()
            }
        }
    }


    /**
     * Runs only once per ViewModel. The flag is set at the end, so if a step throws first, the
     * tasks run again on the next list delivery.
     */
    private fun doFirstLoadCasesOnly() {
        if (viewModel.isInitialLoadingDone) {
            return
        }

        // The splash and login flags are cleared here so these steps do not repeat. The
        // announcement dialog and the two-week offline form schedule run only after a fresh start,
        // and the schedule is created only once, as recorded in its own preferences.
        if (MobileUtil.isFromSplash() || MobileUtil.isFromLogin()) {
            MobileUtil.setIsFromLogin(false)
            MobileUtil.setIsFromSplash(false)
            showAnnouncementDialogIfRequired()
            val offlineFormAccessScheduleSharedPref = mActivity!!.getSharedPreferences("OFFLINE_FORM_ACCESS_SCHEDULE", Context.MODE_PRIVATE)
            val isOfflineFormAccessScheduleStarted = offlineFormAccessScheduleSharedPref.getBoolean("IS_OFFLINE_FORM_ACCESS_SCHEDULE_STARTED", false)
            if (!isOfflineFormAccessScheduleStarted) {
                // 1209600 seconds = two weeks
                MobileUtil.createOfflineFormAccessSchedule(mActivity!!.applicationContext, true, 1209600, "OFFLINE_FORM_ACCESS_SCHEDULE")
                val editor = offlineFormAccessScheduleSharedPref.edit()
                editor.putBoolean("IS_OFFLINE_FORM_ACCESS_SCHEDULE_STARTED", true)
                editor.apply()
            }
        }

        addEventForDontKeepActivitiesIfRequired()
        showNotificationDialogIfRequired()

        // The last-session crash dialog is shown only when the consent helper returns false.
        if (!CreatorJAnalyticsUtil.setUserInstanceAndShowConsentDialog(mActivity!!, viewModel.zohoUser.value, null)) {
            CreatorJAnalyticsUtil.showLastSessionCrashedDialog(mActivity!!)
        }
        showAlertDialogForTLSVersionIfRequired()
        showDialogForSaveOfflineResumeIfRequired(mActivity)
        showLayoutForOfflineOrFailedEntriesIfEntryExists()
        viewModel.isInitialLoadingDone = true
    }

    /**
     * Hides the keyboard from the focused view and clears its focus. With no focused view, it
     * hides the keyboard from the root of this fragment's view. In the dashboard activity it also
     * shows the bottom bar again.
     */
    fun clearFocus() {
        if (mActivity != null) {
            if (mActivity!!.currentFocus != null) {
                val inputMethodManager = mActivity!!.application.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(mActivity!!.currentFocus!!.windowToken, 0)
                mActivity!!.currentFocus!!.clearFocus()
            } else {
                if (fragmentView != null && fragmentView!!.rootView != null) {
                    val inputMethodManager = mActivity!!.application.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputMethodManager.hideSoftInputFromWindow(fragmentView!!.rootView.windowToken, 0)
                }
            }
        }
        if (mActivity is ZohoCreatorDashBoardActivity) {
            (mActivity as ZohoCreatorDashBoardActivity).toggleBottomBarVisibility(true)
        }
    }

    /**
     * Does anything only for a CustomSupportToolbar. With any other toolbar, the title, search bar
     * and search field stay null, and search and filter UI never appear.
     */
    fun constructLayoutForToolbar(toolbar: Toolbar?) {
        if (toolbar is CustomSupportToolbar) {

            val scale = resources.displayMetrics.density

            customToolbarTitleLayout = toolbar.findViewById(R.id.customToolbarTitleLayout)
            actionBarTitleTextView = toolbar.findViewById(R.id.actionBarTitle)

            actionBarTitleTextView!!.text = getTextToShownOnToolbarForFilter(viewModel.currentAppsFilterId)
            val dropDown = toolbar.findViewById<ProximaNovaTextView>(R.id.dropdown)
            dropDown?.visibility = View.GONE
            val arrowColor = if (ZCTheme.titleTextColor.startsWith("#")) {
                Color.parseColor(ZCTheme.titleTextColor)
            } else {
                ZCBaseUtil.getThemeColor(1, mActivity)
            }
            // 5 dp converted to pixels, for example 10 px at density 2.0. The same value is used
            // for the title's right padding and the arrow's top padding.
            val paddingRight = (5 * scale).toInt()

            actionBarTitleTextView!!.setPadding(0, 0, paddingRight, 0)
            val arrowFontIconDrawable = FontIconDrawable(mActivity, resources.getString(R.string.icon_dropdown), 6, arrowColor)
            arrowFontIconDrawable.setPadding(0, paddingRight, 0, 0)
            actionBarTitleTextView!!.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowFontIconDrawable, null)
            actionBarTitleTextView!!.compoundDrawablePadding = (7 * scale).toInt()
            // The filter popup opens only when the ViewModel currently holds a non-empty filter
            // list.
            val filterLayoutOnClickListener = View.OnClickListener {
                val filters = viewModel.zcApplicationFilters.value
                if (filters != null && filters.isNotEmpty()) {
                    getPopUpWindowForFilters(customToolbarTitleLayout!!, filters, viewModel.currentAppsFilterId)
                }
            }
            customToolbarTitleLayout!!.setOnClickListener(filterLayoutOnClickListener)

            val iconColor = if (ZCTheme.menuIconColor.startsWith("#")) {
                Color.parseColor(ZCTheme.menuIconColor)
            } else {
                ZCBaseUtil.getThemeColor(1, mActivity)
            }
            var searchfieldBgColor: Int
            val searchfieldTextColor: Int
            val searchfieldHintColor: Int
            searchfieldBgColor = ContextCompat.getColor(mActivity!!, R.color.dashboard_search_bg_color)
            searchfieldTextColor = iconColor
            searchfieldHintColor = ContextCompat.getColor(mActivity!!, R.color.dashboard_search_hint_color)

            searchLayoutInToolbar = toolbar.findViewById(R.id.customToolbar_FrameLayout)
            // Inflated with the search container as parent so layout params are resolved, but it
            // is attached only by the addView call at the end.
            val searchView = mActivity!!.layoutInflater.inflate(R.layout.custom_search_layout_in_toolbar, searchLayoutInToolbar, false)
            val searchFieldParentLayout = searchView.findViewById<RelativeLayout>(R.id.custom_Search_Layout_Parent)

            searchEditText = searchView.findViewById(R.id.custom_Search_Layout_Search_EditText)
            val backArrow = searchView.findViewById<ProximaNovaTextView>(R.id.custom_Search_Layout_Back_ImageView)
            val closeImageView = searchView.findViewById<ProximaNovaTextView>(R.id.custom_Search_Layout_Close_ImageView)
            backArrow.setTextColor(searchfieldTextColor)
            closeImageView.setTextColor(searchfieldTextColor)
            searchEditText!!.setTextColor(searchfieldTextColor)
            searchEditText!!.setHintTextColor(searchfieldHintColor)
            searchEditText!!.hint = getString(R.string.sectionlist_toolbarsearch_message_searchby)

            // Tints the search field background with the dashboard tint colour over its base
            // colour.
            ViewCompat.setBackgroundTintMode(searchFieldParentLayout, PorterDuff.Mode.SRC_OVER)
            ViewCompat.setBackgroundTintList(searchFieldParentLayout, ColorStateList.valueOf(ContextCompat.getColor(mActivity!!, R.color.dashboard_search_bg_tint_color)))

            searchFieldParentLayout.setBackgroundColor(searchfieldBgColor)

            searchEditText!!.imeOptions = EditorInfo.IME_ACTION_SEARCH

            // Closing search clears the text, which also runs an empty search through the watcher.
            // It then hides the bar, drops the keyboard and brings the menu back.
            backArrow.setOnClickListener {
                searchEditText!!.setText("")
                searchLayoutInToolbar!!.visibility = View.GONE
                clearFocus()
                isMenuShouldShown = true
                mActivity!!.invalidateOptionsMenu()
            }

            closeImageView.setOnClickListener(View.OnClickListener {
                searchEditText!!.setText("")
            })

            searchEditText!!.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                }

                // Every change in the text runs a search in the ViewModel, including clearing it.
                // The clear button shows only while there is text.
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    val searchString = s.toString()
                    if (searchString.isEmpty()) {
                        closeImageView.visibility = View.GONE
                    } else {
                        closeImageView.visibility = View.VISIBLE
                    }

                    viewModel.performSearch(searchString)
                }

                override fun afterTextChanged(s: Editable) {

                }
            })

            // Search, Go or unspecified IME actions run the search again and consume the event;
            // any other action is left to the system.
            searchEditText!!.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    viewModel.performSearch(searchEditText!!.text.toString())
                    return@OnEditorActionListener true
                }

                return@OnEditorActionListener false
            })

            searchLayoutInToolbar!!.addView(searchView)

            // Restores a search kept in the ViewModel when the view is recreated.
            retainSearch(viewModel.searchString)
        }
    }

    /**
     * A non-empty list reuses the existing adapter, and the column count is set only when the
     * adapter is first created. An empty list hides the grid and shows a message instead.
     */
    private fun setAdapterForZohoBoxApps(zoboxList: List<ZCApplication>) {

        if (zoboxList.isNotEmpty()) {
            noAppsTextView.visibility = View.GONE
            welcomeLayout!!.visibility = View.GONE
            gridView.visibility = View.VISIBLE
            val adapter = zohoCreatorDashBoardAdapter
            if (adapter != null) {
                adapter.set(zoboxList)
                adapter.notifyDataSetChanged()
            } else {
                zohoCreatorDashBoardAdapter = ZohoCreatorDashBoardAdapter(mActivity, zoboxList, iconsMap)
                gridView.numColumns = zohoCreatorDashBoardAdapter!!.noOfColumns
                gridView.adapter = zohoCreatorDashBoardAdapter
            }
        } else {

            // If the ViewModel still has apps, only the current filter or search matched none, so
            // the "no apps found" message is shown. If there are no apps at all, the "no apps"
            // message is shown and the filter title is made inert.
            if (!viewModel.isAppListEmpty()) {
                noAppsTextView.text = resources.getString(R.string.creatordashboard_message_noappsfound)
                noAppsTextView.visibility = View.VISIBLE
            } else {
                noAppsTextView.text = getString(R.string.creatordashboard_message_noapps)
                noAppsTextView.visibility = View.VISIBLE
                actionBarTitleTextView!!.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                customToolbarTitleLayout!!.isClickable = false
            }
            gridView.visibility = View.GONE
        }
    }

    /**
     * Search and add use custom font-icon action views. Their taps go through the listeners set
     * here instead of onOptionsItemSelected. The add item is removed unless the user may install
     * gallery apps.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.add_and_search_menu, menu)
        val scale = resources.displayMetrics.density
        val addMenuItem = menu.findItem(R.id.action_create_app_menu_item)
        val searchMenuItem = menu.findItem(R.id.action_search_app_menu_item)
        val filterItem = menu.findItem(R.id.action_application_filter_item)
        val iconColor = if (ZCTheme.menuIconColor.startsWith("#")) {
            Color.parseColor(ZCTheme.menuIconColor)
        } else {
            ZCBaseUtil.getThemeColor(1, mActivity)
        }
        val filterMenuItemDrawable = FontIconDrawable(mActivity, getString(R.string.icon_filter), 16, iconColor)
        filterItem.icon = filterMenuItemDrawable

        val searchMenuItemText = getString(R.string.icon_search)

        val showIconTextView = getTextViewForFontIconInMenu(searchMenuItemText)
        // 38 dp width for each custom action view, for example 114 px at density 3.0.
        val widthId = (38 * scale).toInt()
        val params = ActionBar.LayoutParams(widthId, ActionBar.LayoutParams.MATCH_PARENT)
        showIconTextView.gravity = Gravity.CENTER
        showIconTextView.layoutParams = params

        searchMenuItem.actionView = showIconTextView

        showIconTextView.setOnClickListener { onClickForSearchMenuItem() }

        val addMenuItemText = getString(R.string.icon_add_dashboard)

        val addIconTextView = getTextViewForFontIconInMenu(addMenuItemText)

        val addParams = ActionBar.LayoutParams(widthId, ActionBar.LayoutParams.MATCH_PARENT)

        addIconTextView.gravity = Gravity.CENTER
        // The + 0.5f rounds to the nearest pixel: density 1.5 gives 8.0, so 8 px of right padding.
        addIconTextView.setPadding(0, 0, (5 * scale + 0.5f).toInt(), 0)
        addIconTextView.layoutParams = addParams
        addMenuItem.actionView = addIconTextView
        // The chosen gallery app comes back through onActivityResult with request code 2000.
        addIconTextView.setOnClickListener {
            val intent = Intent(mActivity, DashboardOptionsActivity::class.java)
            intent.putExtra("ZOHOUSER", viewModel.zohoUser.value)
            intent.putExtra("LOAD_SCREEN", 103)
            startActivityForResult(intent, 2000)
        }

        // The add item stays only when the user has the install permission and a non-empty login
        // name with no "@". When the user is null nothing is removed, and onPrepareOptionsMenu
        // hides the item instead.
        val zohoUser = viewModel.zohoUser.value
        if (zohoUser != null) {
            if (zohoUser.isUserHaveInstallGalleryAppPermission) {
                val loginName = zohoUser.loginName
                if (loginName != null && loginName.isNotEmpty()) {
                    if (!loginName.contains("@")) {
                        isUserHaveInstallGalleryAppPermission = true
                    } else {
                        menu.removeItem(R.id.action_create_app_menu_item)
                    }
                } else {
                    menu.removeItem(R.id.action_create_app_menu_item)
                }
            } else {
                menu.removeItem(R.id.action_create_app_menu_item)
            }
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Builds a centred 16 sp font-icon text view coloured with the menu icon colour, or with theme
     * colour 1 when that colour does not start with "#".
     */
    private fun getTextViewForFontIconInMenu(text: String): ProximaNovaTextView {
        val showIconTextView = ProximaNovaTextView(mActivity, null)
        showIconTextView.isFontIcon = true
        showIconTextView.gravity = Gravity.CENTER
        showIconTextView.text = text
        showIconTextView.setTextColor(if (ZCTheme.menuIconColor.startsWith("#")) {
            Color.parseColor(ZCTheme.menuIconColor)
        } else {
            ZCBaseUtil.getThemeColor(1, mActivity)
        })
        val textSize = 16f
        showIconTextView.textSize = textSize
        return showIconTextView
    }

    /**
     * Builds the filter dropdown in the order of the given ids. The selected index is the position
     * of selectedFilterId, or -1 if it is missing, in which case no row shows a tick. Choosing a
     * row updates the toolbar title and the ViewModel filter, then closes the popup.
     */
    fun getPopUpWindowForFilters(anchorView: RelativeLayout, zcApplicationFiltersList: List<Int>, selectedFilterId: Int): PopupWindow {
        val windowManager = mActivity!!.windowManager
        val display = windowManager.defaultDisplay
        val width = display.width
        val height = display.height
        val layoutInflater = mActivity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val popupView = layoutInflater.inflate(R.layout.spinnerlayout, null)
        val viewsList = popupView.findViewById<ListView>(R.id.spinnerlistView)
        val array = ArrayList<String?>()
        var selectedFilterIndex = -1
        for (i in zcApplicationFiltersList.indices) {
            val appNameFilter = zcApplicationFiltersList[i]
            if (selectedFilterId == appNameFilter) {
                selectedFilterIndex = i
            }
            // An id that is not in the label map adds a null label.
            array.add(zcApplicationFiltersHashMap[appNameFilter])
        }
        val adapter = ApplicationFilterPopupArrayAdapter(mActivity!!, array, selectedFilterIndex)
        viewsList.adapter = adapter
        val popupWindow = PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popupWindow.isFocusable = true
        viewsList.setOnItemClickListener { _, _, position, _ ->
            val selectedFilter = zcApplicationFiltersList[position]
            actionBarTitleTextView?.text = getTextToShownOnToolbarForFilter(selectedFilter)
            viewModel.setFilter(selectedFilter)
            popupWindow.dismiss()
        }
        val filterLayoutBackground = resources.getDrawable(R.drawable.dashboard_app_filter_popup_bg)
        popupWindow.setBackgroundDrawable(filterLayoutBackground)
        popupWindow.showAsDropDown(anchorView, 0, 0)
        popupWindow.setWindowLayoutMode(width, height)
        return popupWindow
    }

    /**
     * Does nothing unless the toolbar search bar was built. Otherwise it opens an empty search
     * with focus and keyboard, hides the menu items and, in the dashboard activity, the bottom
     * bar.
     */
    private fun onClickForSearchMenuItem() {

        if (searchLayoutInToolbar != null) {
            searchLayoutInToolbar!!.visibility = View.VISIBLE
            val searchEditText = searchLayoutInToolbar!!.findViewById<EditText>(R.id.custom_Search_Layout_Search_EditText)
            searchEditText.setText("")
            searchEditText.requestFocus()
            val inputMethodManager = mActivity!!.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT)
            isMenuShouldShown = false
            mActivity!!.invalidateOptionsMenu()
            if (mActivity is ZohoCreatorDashBoardActivity) {
                (mActivity as ZohoCreatorDashBoardActivity).toggleBottomBarVisibility(false)
            }
        }
    }

    /**
     * A null or empty search string changes nothing. Otherwise the bar is reopened with the text,
     * and setting the text fires the watcher, which runs the search again.
     */
    private fun retainSearch(searchString: String?) {
        if (searchString == null || searchString.isEmpty()) {
            return
        }

        if (searchLayoutInToolbar != null) {
            searchLayoutInToolbar!!.visibility = View.VISIBLE
            val searchEditText = searchLayoutInToolbar!!.findViewById<EditText>(R.id.custom_Search_Layout_Search_EditText)
            searchEditText.setText(searchString)
            isMenuShouldShown = false
            mActivity!!.invalidateOptionsMenu()
        }
    }

    /**
     * Only menu items without custom action views reach this method. The filter item starts
     * DashboardOptionsActivity with request code 2003, and reading the filters with !! requires
     * the ViewModel to hold a list.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        var isOptionProcessed = true

        when (item.itemId) {

            R.id.action_search_app_menu_item -> onClickForSearchMenuItem()
            R.id.action_application_filter_item -> {
                val intent = Intent(mActivity, DashboardOptionsActivity::class.java)
                intent.putExtra("LOAD_APPLICATION_FILTER_SCREEN", true)
                intent.putExtra("Selected_Option", viewModel.currentAppsFilterId)
                intent.putIntegerArrayListExtra("Available_Filters", ArrayList(viewModel.zcApplicationFilters.value!!))
                startActivityForResult(intent, 2003)
            }

            else -> isOptionProcessed = super.onOptionsItemSelected(item)
        }

        return isOptionProcessed
    }

    /**
     * Items show only while search is closed, and the add item also needs the permission flag. The
     * filter item is always hidden. Enablement is applied recursively to custom action views,
     * because those views do not follow the item's own enabled state.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        val size = menu.size()
        for (i in 0 until size) {
            val item = menu.getItem(i)
            if (item.itemId == R.id.action_create_app_menu_item) {
                item.isVisible = isUserHaveInstallGalleryAppPermission && isMenuShouldShown
            } else {
                item.isVisible = isMenuShouldShown
            }
            if (item.itemId == R.id.action_application_filter_item) {
                item.isVisible = false
            }
            if (item.actionView != null) {
                setEnabledPropertyForView(item.actionView, isMenuItemEnabled)
            }
            item.isEnabled = isMenuItemEnabled
        }
    }

    /**
     * The swipe gesture is restored only when no background refresh is running, and only to its
     * saved state and when pull-to-refresh is allowed. It also drops the cache-load flag so later
     * loads go to the network.
     */
    private fun enableActions() {
        if (!isBackgroundAppRefreshRunning) {
            swipeRefreshLayout.isRefreshing = false
            swipeRefreshLayout.isEnabled = !disablePullToRefresh && isSwipeRefreshLayoutEnabledBeforeAsyncTask
        }
        isMenuItemEnabled = true
        mActivity!!.invalidateOptionsMenu()
        isLoadAppsListFromCache = false
        customToolbarTitleLayout?.isEnabled = true
        viewModel.isActionsAreDisabled.value = false
    }

    /**
     * The current swipe state is saved before it is turned off; otherwise enableActions would
     * restore false. An ongoing pull-to-refresh keeps the gesture so its spinner stays visible.
     */
    private fun disableActions() {
        isSwipeRefreshLayoutEnabledBeforeAsyncTask = swipeRefreshLayout.isEnabled
        if (!swipeRefreshLayout.isRefreshing) {
            swipeRefreshLayout.isEnabled = false
        }
        isMenuItemEnabled = false
        mActivity!!.invalidateOptionsMenu()
        customToolbarTitleLayout?.isEnabled = false
        viewModel.isActionsAreDisabled.value = true
    }

    override fun reloadComponent() {

    }

    /**
     * Id 1 shows its own label, and id 4 shows the group-apps label. Other known ids show the
     * "apps" label, a space and the filter label in lower case; for example, id 3 gives the apps
     * label followed by the lower-cased shared-with-me label. Unknown ids fall back to the
     * all-my-applications label.
     */
    fun getTextToShownOnToolbarForFilter(id: Int): String? {
        return if (id == 1) {
            zcApplicationFiltersHashMap[id]
        } else if (id == 4) getString(R.string.creatordashboard_label_groupapps) else if (zcApplicationFiltersHashMap[id] != null) getString(R.string.creatordashboard_label_apps) + " " + zcApplicationFiltersHashMap[id]!!.lowercase() else getString(R.string.creatordashboard_label_allmyapplications)
    }

    /**
     * Always fetches from the network, with actionID 1 so the menu stays usable while the spinner
     * runs.
     */
    private fun pullToRefreshAction() {

        swipeRefreshLayout.isRefreshing = true

        val properties = asyncProperties<DashboardViewModel>(viewModel) {
            actionID = 1
        }


        viewModel.fetchApplicationListFromNetwork(properties)
    }

    /**
     * Needs both banner views, a record database and its "offline_action" table. Online it counts
     * failed entries, offline it counts unsynced ones. A SQLException leaves the banner as it was.
     */
    fun showLayoutForOfflineOrFailedEntriesIfEntryExists() {
        val recordDBHelper = ZOHOCreator.recordDBHelper

        if (offlineEntriesCountLayout == null || offlineEntriesCountTextView == null ||
                recordDBHelper == null || !recordDBHelper.isTableAvailable("offline_action")) {
            return
        }

        val networkAvailable = ZCBaseUtil.isNetworkAvailable(mActivity)
        val entriesCount: Int
        try {
            entriesCount = if (networkAvailable) {
                recordDBHelper.getAllFailedEntriesCount()
            } else {
                recordDBHelper.getOfflineUnsyncedEntriesCount()
            }
        } catch (e: SQLException) {
            e.printStackTrace()
            return
        }

        // The ViewModel's online or offline list is switched whenever the banner is already
        // showing or there are entries to report.
        if (offlineEntriesCountLayout!!.visibility == View.VISIBLE || entriesCount > 0) {
            viewModel.toggleOnlineAndOfflineAppListIfRequired(!networkAvailable)
        }

        // isAdded is checked because getString needs an attached fragment. One entry uses a
        // singular string; more entries use the count, a space and a plural label, and the
        // background colour tells failed entries from offline ones.
        if (entriesCount > 0 && isAdded) {
            offlineEntriesCountLayout!!.visibility = View.VISIBLE
            if (networkAvailable) {
                if (entriesCount == 1) {
                    offlineEntriesCountTextView!!.text = getString(R.string.one_failed_entry)
                } else {
                    offlineEntriesCountTextView!!.text = entriesCount.toString() + " " + getString(R.string.ui_label_failedentries)
                }
                offlineEntriesCountLayout!!.setBackgroundColor(ContextCompat.getColor(mActivity!!, R.color.dashboard_failed_entries_layout_bg_color))
            } else {
                if (entriesCount == 1) {
                    offlineEntriesCountTextView!!.text = getString(R.string.one_offline_entry)
                } else {
                    offlineEntriesCountTextView!!.text = entriesCount.toString() + " " + getString(R.string.applicationlist_label_offlineentries)
                }
                offlineEntriesCountLayout!!.setBackgroundColor(ContextCompat.getColor(mActivity!!, R.color.dashboard_offline_entries_layout_bg_color))
            }
        } else {
            offlineEntriesCountLayout!!.visibility = View.GONE
        }


    }

    /**
     * An open search bar is closed through its back arrow. Otherwise the host activity finishes.
     * The back press is always consumed.
     */
    override fun interceptBackPressed(): Boolean {
        if (searchLayoutInToolbar != null) {
            if (searchLayoutInToolbar!!.visibility == View.VISIBLE) {
                val backArrow = searchLayoutInToolbar!!.findViewById<ProximaNovaTextView>(R.id.custom_Search_Layout_Back_ImageView)
                backArrow.callOnClick()
                return true
            }
        }

        finish()
        return true
    }

    private fun finish() {
        ZCBaseUtil.setAppStarted(false)
        mActivity!!.finish()
    }


    /**
     * A configuration that differs from the system's is re-applied. The grid switches to 5 columns
     * in landscape and 3 in portrait when the screen width changed since the adapter last saw it.
     * The entry banner and the online or offline mode are then refreshed.
     */
    override fun onResume() {
        super.onResume()

        if (ZCBaseUtil.isAppConfigurationDifferentFromSystem(mActivity)) {
            val system = Resources.getSystem()
            val config = system.configuration
            onConfigurationChanged(config)
        }
        val gridView = mActivity!!.findViewById<TouchyGridView>(R.id.gridView1)
        val adapter = zohoCreatorDashBoardAdapter
        if (gridView != null && adapter != null) {
            val windowManager = mActivity!!.windowManager
            val display = windowManager.defaultDisplay
            val currentScreenSize = display.width
            if (currentScreenSize != adapter.screenWidth) {
                val currentOrientation = resources.configuration.orientation
                if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    adapter.setScreenWidthValue(display.width, 5.toShort())
                    gridView.numColumns = 5
                } else {
                    adapter.setScreenWidthValue(display.width, 3.toShort())
                    gridView.numColumns = 3
                }
            }
        }
        if (gridView != null) {
            showLayoutForOfflineOrFailedEntriesIfEntryExists()
        }

        viewModel.toggleOnlineAndOfflineAppListIfRequired(!ZCBaseUtil.isNetworkAvailable(mActivity))
    }

    /**
     * Re-applies the column count for the new orientation: 5 in landscape, 3 otherwise. The
     * current display width is passed to the adapter.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val windowManager = mActivity!!.windowManager
        val display = windowManager.defaultDisplay
        val gridView = mActivity!!.findViewById<TouchyGridView>(R.id.gridView1)
        val adapter = zohoCreatorDashBoardAdapter
        if (gridView != null && adapter != null) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                adapter.setScreenWidthValue(display.width, 5.toShort())
                gridView.numColumns = 5
            } else {
                adapter.setScreenWidthValue(display.width, 3.toShort())
                gridView.numColumns = 3
            }
        }
    }


    /**
     * The toolbar views belong to the activity, so the search bar, the title click listener and
     * the drawable are detached here. Clearing focus is posted to run after the current message
     * finishes.
     */
    override fun onDestroyView() {
        if (searchLayoutInToolbar != null && searchLayoutInToolbar!!.visibility == View.VISIBLE) {
            searchLayoutInToolbar?.visibility = View.GONE
            Handler().post { clearFocus() }
            isMenuShouldShown = true
            mActivity?.invalidateOptionsMenu()
        }

        if (customToolbar != null) {
            customToolbarTitleLayout?.setOnClickListener(null)
            searchLayoutInToolbar?.removeAllViews()
            actionBarTitleTextView?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            actionBarTitleTextView?.maxWidth = Int.MAX_VALUE
        }
        super.onDestroyView()
    }

    /**
     * The refresh thread is interrupted, and the companion references are cleared after
     * super.onDestroy.
     */
    override fun onDestroy() {

        val thread = Companion.appBackgroundRefreshThread
        thread?.interrupt()

        super.onDestroy()
        Companion.appBackgroundRefreshThread = null
        Companion.fragmentInstance = null
    }

    override fun getFragmentView(): View? {
        return fragmentView
    }

    /**
     * Code 2000 installs the returned gallery app with actionID 2, which locks the actions and
     * shows the resized loader. Code 2003 applies the chosen filter, falling back to 1 when none
     * is returned.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 2000) {

            if (resultCode == Activity.RESULT_OK) {
                val zcGalleryApplication = data?.getParcelableExtra<ZCGalleryApplication>("TO_INSTALL_APP")
                if (zcGalleryApplication != null) {
                    val properties = asyncProperties<DashboardViewModel>(viewModel) {
                        progressbarId = R.id.relativelayout_progressbar
                        networkErrorId = R.id.networkerrorlayout
                        loaderType = 999
                        val message = mActivity!!.resources.getString(R.string.creatordashboard_galleryinstall_message_settingupapplication)
                        loaderText = message
                        showCrouton = true
                        showAlertDialogForErrorOccurredCase = true
                        actionID = 2
                    }
                    viewModel.installGalleryApp(zcGalleryApplication, properties)
                }
            }
        } else if (requestCode == 2003 && resultCode == Activity.RESULT_OK) {
            val selectedFilter = data?.getIntExtra("Selected_Option", 1) ?: 1
            val actionBarTitleString = getTextToShownOnToolbarForFilter(selectedFilter)
            actionBarTitleTextView!!.text = actionBarTitleString
            viewModel.setFilter(selectedFilter)
        }
    }


    /**
     * Shows the refresh loader with a slide-up animation and starts a text thread stored in the
     * companion. An animation failure is printed and does not stop the loader from showing.
     */
    fun showLoadingBar() {
        val layout = fragmentView!!.findViewById<LinearLayout>(R.id.appRefreshLoader)
        try {
            val animation = AnimationUtils.loadAnimation(mActivity, R.anim.slide_up)
            layout.startAnimation(animation)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        layout.visibility = View.VISIBLE
        val loadingString = mActivity!!.resources.getString(R.string.ui_label_updating)
        loadingTextViewThread = LoadingTextViewThread(loadingString)
        loadingTextViewThread!!.start()
    }

    /**
     * Posts to the UI thread so it can be called from the background text thread.
     */
    fun setTextToLoading(text: String?) {
        mActivity?.runOnUiThread {
            val loadingTextView = fragmentView!!.findViewById<ProximaNovaTextView>(R.id.loadingTextView)
            loadingTextView.text = text
        }
    }

    /**
     * Clears the running flag and stops the text thread. The slide-down animation runs only when
     * the loader is visible.
     */
    fun dismissLoadingBar() {
        isBackgroundAppRefreshRunning = false
        if (loadingTextViewThread != null) {
            loadingTextViewThread!!.stopThread()
        }

        val layout = fragmentView!!.findViewById<LinearLayout>(R.id.appRefreshLoader)

        if (layout.visibility == View.VISIBLE) {
            try {
                val animation = AnimationUtils.loadAnimation(mActivity, R.anim.slide_down)
                layout.startAnimation(animation)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            layout.visibility = View.GONE
        }
    }

    /**
     * Re-shows the loader without animation while a background refresh is marked as running.
     */
    fun checkAndShowAppRefreshLoader() {
        if (isBackgroundAppRefreshRunning) {
            fragmentView!!.findViewById<LinearLayout>(R.id.appRefreshLoader).visibility = View.VISIBLE
        }
    }

    fun hideAppRefreshLoader() {
        val appRefreshLoader = fragmentView?.findViewById<LinearLayout>(R.id.appRefreshLoader)
        appRefreshLoader?.visibility = View.GONE
    }

    /**
     * Marks a refresh as running and disables the swipe gesture, then replaces the companion
     * thread reference with a new started thread.
     */
    private fun refreshAppList() {


        isBackgroundAppRefreshRunning = true
        swipeRefreshLayout.isEnabled = false

        appBackgroundRefreshThread = AppBackgroundRefreshThread()
        appBackgroundRefreshThread!!.start()
    }

    private fun stopAppRefresh() {
        if (appBackgroundRefreshThread != null) {
            appBackgroundRefreshThread!!.interrupt()
        }
        dismissLoadingBar()
    }

    fun clearAllViews() {
        searchLayoutInToolbar?.removeAllViews()
    }

    /**
     * Shows the dialog every time the stored flag is true; nothing here clears it. The positive
     * button opens a help page in a browser tab and the negative button closes the dialog.
     */
    private fun showAlertDialogForTLSVersionIfRequired() {
        val pref = mActivity!!.getSharedPreferences("Login", Context.MODE_PRIVATE)
        val isLowerTLSVersionReported = pref.getBoolean("IS_LOWER_SSL_VERSION_REPORTED", false)
        if (isLowerTLSVersionReported) {
            val messageString = mActivity!!.resources.getString(R.string.creatordashboard_message_lowertlsversion, mActivity!!.resources.getString(R.string.ui_label_appname))
            val negativeButtonLabel = mActivity!!.resources.getString(R.string.ui_label_knowmore)
            val tlsVersionAlertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(mActivity, "", messageString, negativeButtonLabel)
            val negativeButton = ZCBaseUtil.getAlertDialogButton(tlsVersionAlertDialog, DialogInterface.BUTTON_NEGATIVE) as TextView
            negativeButton.text = mActivity!!.resources.getString(R.string.ui_label_close)
            val positiveButton = ZCBaseUtil.getAlertDialogButton(tlsVersionAlertDialog, DialogInterface.BUTTON_POSITIVE)
            positiveButton.setOnClickListener {
                ZCBaseUtil.loadURLInChromeTab(mActivity, this@CreatorDashboardFragment, "https://help.zoho.com/portal/community/topic/tls-v1-2-upgrade", null, false, -1)
                tlsVersionAlertDialog.dismiss()
            }
            val negativeButtonForAlert = ZCBaseUtil.getAlertDialogButton(tlsVersionAlertDialog, DialogInterface.BUTTON_NEGATIVE)
            negativeButtonForAlert.setOnClickListener { tlsVersionAlertDialog.dismiss() }
        }
    }

    /**
     * Shows a pending announcement once per record id: the id is compared with the last one shown
     * and stored, then the pending values are cleared. The dialog appears only when some app has
     * appCategory 1 and the show-to-all or show flag is set. Any exception is printed.
     */
    private fun showAnnouncementDialogIfRequired() {

        try {
            val preferences = mActivity!!.getSharedPreferences("ANNOUNCEMENT_SHARED_PREFERENCE_ID",
                    Context.MODE_PRIVATE)
            val mRecordId = preferences.getLong("announcementRecId", -1)

            if (mRecordId == -1L) {
                return
            }

            val prefs = mActivity!!.getSharedPreferences("AppRecord",
                    Context.MODE_PRIVATE)
            val recordId = prefs.getLong("recordId", -1)

            val nativeVersion = MobileUtil.getPackageInfo(mActivity).versionName



            if (mRecordId == recordId) {
                return
            } else {
                val prefEdit = prefs.edit()
                prefEdit.putLong("recordId", mRecordId)
                // commit writes synchronously, so the shown id is stored before the dialog
                // appears.
                prefEdit.commit()
            }


            val announcementMessage = preferences.getString("message", "")
            val announcementButtonText = preferences.getString("button_Text", "")
            val showToAll = preferences.getBoolean("showToAll", false)
            val tempShow = preferences.getBoolean("show", false)
            val tempButtonLink = preferences.getString("button_Link", "")
            val prefEdit = preferences.edit()
            prefEdit.putLong("announcementRecId", -1)
            prefEdit.putString("message", "")
            prefEdit.putString("button_Text", "")
            prefEdit.putBoolean("showToAll", false)
            prefEdit.putBoolean("show", false)
            prefEdit.putString("button_Link", "")
            prefEdit.apply()

            val hasCategoryOne = viewModel.allApplicationList.any {
                it.appCategory == 1
            }

            if (hasCategoryOne && (showToAll || tempShow)) {
                // With button text, a two-button dialog opens the decoded link in a chooser.
                // Without it, a single close button is shown.
                if (announcementButtonText != null && !announcementButtonText.isEmpty()) {
                    val generalMessageDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(mActivity, "",
                            Html.fromHtml(announcementMessage).toString(), Html.fromHtml(announcementButtonText).toString())
                    val negativeButton = ZCBaseUtil.getAlertDialogButton(generalMessageDialog,
                            DialogInterface.BUTTON_NEGATIVE)
                    if (negativeButton is Button) {
                        negativeButton.setText(getString(R.string.ui_label_close))
                    }
                    val positiveButton = ZCBaseUtil.getAlertDialogButton(generalMessageDialog,
                            DialogInterface.BUTTON_POSITIVE)
                    positiveButton.setOnClickListener {
                        if (tempButtonLink != null && !tempButtonLink.isEmpty()) {
                            // Decoded twice. Example: "&amp;amp;" becomes "&amp;" after the first
                            // pass and "&" after the second.
                            val urlstr = Html.fromHtml(Html.fromHtml(tempButtonLink).toString()).toString()
                            val promptInstall = Intent(Intent.ACTION_VIEW, Uri.parse(urlstr))
                            startActivity(Intent.createChooser(promptInstall, mActivity!!.resources.getString(R.string.generalinfo_choosermessage_completeactionusing)))
                            generalMessageDialog.dismiss()
                        }

                    }
                } else {
                    val generalMessageDialog = ZCBaseUtil.showAlertDialog(mActivity, announcementMessage, "")
                    val neutalButton = ZCBaseUtil.getAlertDialogButton(generalMessageDialog,
                            DialogInterface.BUTTON_NEUTRAL)
                    if (neutalButton is Button) {
                        neutalButton.text = getString(R.string.ui_label_close)
                    }
                }

            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * An external notification intent is handled by the activity and nothing else runs. Otherwise
     * the queue stored in preferences is read once per process flag. Example: three pending
     * starting at index 0, with the announcement marker at "0", gives two pending starting at 1,
     * and message "1" is used if it is not a marker. After showing it, one stays pending starting
     * at 2.
     */
    private fun showNotificationDialogIfRequired() {
        if (mActivity!!.intent.getBooleanExtra("EXTERNAL_NOTIFICATION", false) && mActivity is ZohoCreatorDashBoardActivity) {
            (mActivity as ZohoCreatorDashBoardActivity).showAlertDialogForMessageFromNotification()
            return
        }
        if (!ZohoCreatorDashBoardActivity.isCustomMessageShownToUser) {
            val notificationPreferences = mActivity!!.getSharedPreferences("NotifiationPref", Context.MODE_PRIVATE)
            var noOfNotificationPending = notificationPreferences.getInt("NoOfNotificationPending", 0)
            if (noOfNotificationPending > 0) {
                var index = notificationPreferences.getInt("StartIndexOfNotificationMsg", 0)
                val indexString = index.toString()
                var customMessageFromNotification: String? = notificationPreferences.getString("" + indexString, null)
                if (customMessageFromNotification != null) {
                    if (customMessageFromNotification == "###zc_announcement###") {
                        mActivity!!.getSharedPreferences("ANNOUNCEMENT_SHARED_PREFERENCE_ID", Context.MODE_PRIVATE)
                        // With only one pending entry and that entry being the marker, there is no
                        // message, and the activity receives null.
                        if (noOfNotificationPending > 1) {
                            val editor = notificationPreferences.edit()
                            val remainingNotifications = noOfNotificationPending - 1
                            editor.putInt("NoOfNotificationPending", remainingNotifications)
                            val nextIndex = index + 1
                            editor.putInt("StartIndexOfNotificationMsg", nextIndex)
                            editor.apply()
                            val nextMessageInSecondIndex = notificationPreferences.getString("" + nextIndex.toString(), null)
                            if (nextMessageInSecondIndex == null || nextMessageInSecondIndex != "###zc_announcement###") {
                                customMessageFromNotification = notificationPreferences.getString("" + nextIndex.toString(), null)
                                noOfNotificationPending = remainingNotifications
                                index = nextIndex
                            }
                        } else {
                            customMessageFromNotification = null
                        }
                    }
                }
                if (customMessageFromNotification != null && customMessageFromNotification.startsWith("###zc_rateus###")) {
                    // The rate-us marker is 15 characters long
                    if (customMessageFromNotification.length > 15) {
                        customMessageFromNotification = customMessageFromNotification.substring(15)
                    } else {
                        customMessageFromNotification = ""
                    }
                    (mActivity as ZohoCreatorDashBoardActivity).setRateUsMessage(customMessageFromNotification)
                } else {
                    (mActivity as ZohoCreatorDashBoardActivity).setCustomMessageToShownToUserFromNotification(customMessageFromNotification)
                }
                ZohoCreatorDashBoardActivity.isCustomMessageShownToUser = (mActivity as ZohoCreatorDashBoardActivity).showAlertDialogForMessageFromNotification()
                val editor = notificationPreferences.edit()
                // More than one pending entry moves the queue forward by one; the last entry
                // clears the whole preferences file.
                if (noOfNotificationPending > 1) {
                    noOfNotificationPending -= 1
                    editor.putInt("NoOfNotificationPending", noOfNotificationPending)
                    editor.putInt("StartIndexOfNotificationMsg", index + 1)
                } else {
                    editor.clear()
                }
                editor.apply()
            }
        }
    }

    /**
     * Re-counts the banner entries whenever the app switches between online and offline mode.
     */
    override fun onToggleOfflineAndOnlineMode(isOfflineMode: Boolean, isUserAction: Boolean) {
        super.onToggleOfflineAndOnlineMode(isOfflineMode, isUserAction)
        showLayoutForOfflineOrFailedEntriesIfEntryExists()
    }

    /**
     * Lists the filter labels for the popup and shows a tick only on the row at selectedPosition;
     * -1 marks no row.
     */
    class ApplicationFilterPopupArrayAdapter(context: Context, private val applicationFilters: List<String?>, private var selectedPosition: Int) : ArrayAdapter<String?>(context, 0, applicationFilters) {
        private val inflater: LayoutInflater

        fun setSelectedPosition(selectedPosition: Int) {
            this.selectedPosition = selectedPosition
        }

        override fun getView(position: Int, view: View?, parent: ViewGroup): View {
            // Reuses the recycled row when there is one and inflates a new row only otherwise.
            val view2 = view ?: inflater.inflate(R.layout.layout_for_dashboard_app_filter_popup, null, false)
            val applicationFilterTextView = view2.findViewById<ProximaNovaTextView>(R.id.dashboard_App_Filter_Popup_FilterName_TextView)
            val tickImageView = view2.findViewById<ProximaNovaTextView>(R.id.dashboard_App_Filter_Popup_Selection_ImageView)
            applicationFilterTextView.text = applicationFilters[position]
            if (position == selectedPosition) {
                tickImageView.setTextColor(ContextCompat.getColor(context, R.color.dashboard_filter_tick_color))
                tickImageView.visibility = View.VISIBLE
            } else {
                tickImageView.visibility = View.GONE
            }
            return view2
        }

        init {
            inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        }
    }

    companion object {
        var loadingTextViewThread: LoadingTextViewThread? = null
            private set


        //to get the status of app refresh thread from other activities
        var isBackgroundAppRefreshRunning = false
        private var appBackgroundRefreshThread: AppBackgroundRefreshThread? = null
        var fragmentInstance: CreatorDashboardFragment? = null
            private set

        /**
         * Sets the enabled state on the view and, for view groups, on every descendant, so custom
         * action views are fully disabled.
         */
        private fun setEnabledPropertyForView(view: View?, isActionEnabled: Boolean) {
            if (view == null) {
                return
            }

            if (view is ViewGroup) {
                view.isEnabled = isActionEnabled
                for (i in 0 until view.childCount) {
                    val child = view.getChildAt(i)
                    setEnabledPropertyForView(child, isActionEnabled)
                }
            } else {
                view.isEnabled = isActionEnabled
            }
        }

        /**
         * Only in the dashboard activity, and only when no download dialog is showing and the
         * download service is not running. Several paused reports give one message listing their
         * names separated by commas. A single report gets a message chosen by its saved file-type
         * setting.
         */
        fun showDialogForSaveOfflineResumeIfRequired(mActivity: ZCBaseActivity?) {

            if (mActivity !is ZohoCreatorDashBoardActivity) {
                return
            }

            if (mActivity.isFileDownloadDialogShown || MobileUtil.isMyServiceRunning(FileDownloadService::class.java, mActivity)) {
                return
            }

            val recordsDBHelper = ZOHOCreator.recordDBHelper!!
            val pausedViewList = recordsDBHelper.getFileDownloadPausedViewTableNamesInfo()
            if (pausedViewList == null || pausedViewList.isEmpty()) {
                return
            }

            val dialogMessage: String
            if (pausedViewList.size > 1) {
                val viewNameStringBuilder = StringBuilder()
                for (pausedViewMap in pausedViewList) {
                    if (viewNameStringBuilder.isNotEmpty()) {
                        viewNameStringBuilder.append(", ")
                    }
                    viewNameStringBuilder.append(pausedViewMap["VIEW_DISP_NAME"])
                }
                dialogMessage = mActivity.resources.getString(R.string.offline_report_files_download_resume_message_multiplereport, viewNameStringBuilder.toString())
            } else {
                val viewDisplayName = pausedViewList[0]["VIEW_DISP_NAME"]
                var messageForDialogShowed = mActivity.resources.getString(R.string.offline_report_files_download_resume_message_forfiles, viewDisplayName)
                val fileDownloadSettings = mActivity.getSharedPreferences("FileDownloadService", Context.MODE_PRIVATE)
                val fileTypeAccess = fileDownloadSettings.getInt("F_TYPES_" + pausedViewList[0]["TABLE_NAME"], -1)
                // 0 selects the images-and-files message, 1 images, and 2 files. -1 or any other
                // value keeps the default files message.
                if (fileTypeAccess != -1) {
                    messageForDialogShowed = if (fileTypeAccess == 0) {
                        mActivity.resources.getString(R.string.offline_report_files_download_resume_message_forimagesandfiles, viewDisplayName)
                    } else if (fileTypeAccess == 1) {
                        mActivity.resources.getString(R.string.offline_report_files_download_resume_message_forimages, viewDisplayName)
                    } else if (fileTypeAccess == 2) {
                        mActivity.resources.getString(R.string.offline_report_files_download_resume_message_forfiles, viewDisplayName)
                    } else {
                        messageForDialogShowed
                    }
                }
                dialogMessage = messageForDialogShowed
            }

            val dialogbldr = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(mActivity,
                    "",
                    dialogMessage,
                    mActivity.resources.getString(R.string.offline_report_files_download_resume_dialog_postivebtn_label))

            val positiveButton = ZCBaseUtil.getAlertDialogButton(dialogbldr, DialogInterface.BUTTON_POSITIVE)
            // Resume restarts the paused downloads; the other button marks them as no longer to resume.
            positiveButton.setOnClickListener(ResumeDownloadClickListener(dialogbldr))

            // The other button gets the paused list and the database helper, so it can update
            // their records when pressed.
            val negativeButton = ZCBaseUtil.getAlertDialogButton(dialogbldr, DialogInterface.BUTTON_NEGATIVE)
            negativeButton.setOnClickListener(ResumeDialogStatusClickListener(pausedViewList, recordsDBHelper, dialogbldr))

        }
    }
}
