package com.dalbetix.daaaasi

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Parcelable
import android.util.AttributeSet
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AbsListView
import android.widget.EditText
import android.widget.FrameLayout
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCGalleryApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCNotification
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.JSONParserKt
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.uibase.FontIconDrawable
import com.zoho.creator.uibase.ProximaNovaTextView
import com.zoho.creator.uibase.ZCAsyncTaskHelper
import com.zoho.creator.uibase.ZCBaseUtil
import com.zoho.creator.uibase.ZCFragment
import com.zoho.creator.uibase.ZCTaskInvokerExtended
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

class DashboardOptionsFragment : ZCFragment(), ZCTaskInvokerExtended, AbsListView.OnScrollListener {

    private var zcAppsList: List<ZCApplication>? = null
    private var zohoUser: ZOHOUser? = null
    private var toLoadNotification: ZCNotification? = null
    private var zcNotifications: List<ZCNotification> = ArrayList()
    private var compHashMap: HashMap<String, List<ZCComponent>>? = null

    internal var favoriteComponentsList: List<ZCComponent>? = null

    private var galleryAppList: List<ZCGalleryApplication> = ArrayList()

    internal lateinit var mActivity: AppCompatActivity

    private var loadingScreen = 100
    internal var isMenuShouldShown = false
    private var isLoadFromCacheIfRequired = false

    private var isNetworkAvailable = false
    private var isMenuItemEnabled = false
    private var asyncTaskState = 1
    private var componentsList: MutableList<AccessedComponents> = ArrayList()

    private var unreadNotificationRfidList: List<String> = ArrayList()

    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    internal var searchLayoutInToolbar: FrameLayout? = null
    private fun getTextViewForFontIconInMenu(icon: String): ProximaNovaTextView {
        val textView = ProximaNovaTextView(mActivity, null as AttributeSet?)
        textView.isFontIcon = true
        textView.text = icon
        // 17 is Gravity.CENTER, which combines horizontal (1) and vertical (16) centering.
        textView.gravity = 17
        textView.setTextColor(Color.parseColor("#DE000000"))
        textView.setTextSize(16.0f)
        return textView
    }


    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        val dm = resources.displayMetrics
        val dpDensity = dm.density
        when (loadingScreen) {
            100 -> {
                inflater.inflate(R.menu.search, menu)
                val menuItem = menu.findItem(R.id.action_search)
                menuItem.icon = FontIconDrawable(mActivity, getString(R.string.icon_search), 16, Color.parseColor("#DE000000"))
                val menuItemView = getTextViewForFontIconInMenu(getString(R.string.icon_search))
                menuItemView.gravity = 17
                // Width is 38dp and height is -1 (MATCH_PARENT). The padding is rounded, so at
                // density 2.75 it becomes 13.75 + 0.5 = 14.25, which gives 14px.
                val actionBar = ActionBar.LayoutParams((38 * dpDensity).toInt(), -1)
                menuItemView.setPadding(0, 0, (5 * dpDensity + 0.5).toInt(), 0)
                menuItemView.layoutParams = actionBar
                menuItem.actionView = menuItemView
                // 2 is SHOW_AS_ACTION_ALWAYS, so search never goes into the overflow.
                menuItem.setShowAsAction(2)
                menuItemView.setOnClickListener { onClickForSearchMenuItem() }
            }
            104 -> {
                inflater.inflate(R.menu.add_record, menu)
                val menuItem = menu.findItem(R.id.action_add)
                menuItem.icon = FontIconDrawable(mActivity, getString(R.string.icon_add_dashboard), 16, Color.parseColor("#DE000000"))
                val menuItemView = getTextViewForFontIconInMenu(getString(R.string.icon_add_dashboard))
                val actionBar = ActionBar.LayoutParams((38 * dpDensity).toInt(), -1)
                // This margin is truncated without rounding, so at density 2.75 it becomes 13px
                // rather than 14.
                actionBar.rightMargin = (5 * dpDensity).toInt()
                menuItemView.setPadding(0, 0, actionBar.rightMargin, 0)
                menuItemView.gravity = 17
                menuItemView.layoutParams = actionBar
                menuItem.actionView = menuItemView
                menuItemView.setOnClickListener { onClickForAddFavoriteMenuItem() }
            }
        }

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        val size = menu.size()
        for (i in 0 until size) {
            val item = menu.getItem(i)
            // The overflow item keeps its visibility, while every item follows the same enabled
            // flag.
            if (item.itemId != R.id.action_overflow) {
                item.isVisible = isMenuShouldShown
            }
            if (item.actionView != null) {
                // The custom action view handles its own clicks, so disabling the MenuItem alone
                // would not stop it.
                Companion.setEnabledPropertyForView(item.actionView, isMenuItemEnabled)
            }
            item.isEnabled = isMenuItemEnabled

        }
    }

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

    private fun onClickForSearchMenuItem() {
        if (searchLayoutInToolbar != null) {
            searchLayoutInToolbar!!.visibility = View.VISIBLE
            val et = searchLayoutInToolbar!!.findViewById<View>(R.id.custom_Search_Layout_Search_EditText) as EditText
            et.setText("")
            et.requestFocus()
            val imm = mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT)
            // Hiding the menu while the search bar is open only takes effect through the
            // invalidate call, which reruns onPrepareOptionsMenu.
            isMenuShouldShown = false
            mActivity.invalidateOptionsMenu()
            if (mActivity is ZohoCreatorDashBoardActivity) {
                (mActivity as ZohoCreatorDashBoardActivity).toggleBottomBarVisibility(false)
            }
        }
    }

    private fun onClickForAddFavoriteMenuItem() {
        this.startActivityForResult(Intent(mActivity, MarkFavoritesActivity::class.java).apply {
            putParcelableArrayListExtra("ZCAPPLICATIONLIST", zcAppsList as ArrayList<out Parcelable>?) }, 1001)
    }

    /**
     * The task id is ignored, so every task runs the same work chosen by asyncTaskState and
     * loadingScreen.
     */
    @Throws(ZCException::class, CloneNotSupportedException::class)
    override fun doInBackground(taskId: Int, zcAsyncTaskHelper: ZCAsyncTaskHelper?) {
        doInBackground()
    }

    @Throws(ZCException::class, CloneNotSupportedException::class)
    override fun doInBackground() {
        if (asyncTaskState == 2) {
            // In state 2 this replaces the pending notification with the full record looked up by
            // its reference, sent as "rfID,appOwnerName". It needs toLoadNotification set
            // beforehand and skips all screen loading.
            toLoadNotification = ZOHOCreator.getRecordInfoFromRefId("" + toLoadNotification!!.rfID + "," + toLoadNotification!!.appOwnerName)
            return
        }
        // The user is looked up once. If that fails, zohoUser stays null and the notification
        // screen loads nothing.
        if (zohoUser == null) {
            try {
                zohoUser = ZOHOCreator.getZohoUser(false)
            } catch (e: ZCException) {
                e.printStackTrace()
            }
        }
        // The app list is fetched only while it is still null, and screen 102 never triggers it.
        // After one successful load, later runs reuse the same list.
        if (zcAppsList == null && (loadingScreen == 101 || loadingScreen == 100 || loadingScreen == 103 || loadingScreen == 104)) {
            try {
                // Single-app and customer-portal builds show only the current application, wrapped
                // in a one-item list. A null current app throws a NullPointerException, which the
                // ZCException catch below does not handle.
                zcAppsList = if (ZCBaseUtil.isIndividualMobileCreatorApp(mActivity) || ZCBaseUtil.isCustomerPortalApp(mActivity)) {
                    arrayListOf(ZOHOCreator.getCurrentApplication() ?: throw NullPointerException())
                } else {
                    ZOHOCreator.getApplicationList(true)
                }
            } catch (e: ZCException) {
                e.printStackTrace()
            }

            // A failed or empty fetch skips copying the app-table properties, so the database
            // helper is only called with real applications.
            if (zcAppsList != null && zcAppsList!!.isNotEmpty()) {
                val recordDBHelper = ZOHOCreator.getRecordDBHelper() ?: throw NullPointerException()
                recordDBHelper.setApplicationSpecificPropertiesFromZCAppTable(zcAppsList!!)
            }
        }

        if (loadingScreen == 101) {
            componentsList.clear()
            compHashMap = ZOHOCreator.getRecordDBHelper()!!.getOfflinedComponentList(isNetworkAvailable)
            compHashMap = filterComponentsHashMap(isNetworkAvailable)
        } else if (loadingScreen == 100) {
            componentsList.clear()
            if (mActivity == null) {
                return
            }

            componentsList = MobileUtil.getRecentlyVisited(mActivity)
            // Offline, recently visited entries are kept only if they appear among the offlined
            // components, so only entries that can still open are listed.
            if (!isNetworkAvailable) {
                val offlinedComponentList = ZOHOCreator.getRecordDBHelper()!!.getOfflinedComponentList(false)
                componentsList = filterAccessedComponentsList(componentsList, offlinedComponentList)
            }
        } else if (loadingScreen == 102) {
            if (zohoUser != null) {
                // The load is forced when the network is up and cache use was not requested. A
                // running swipe refresh forces it as well, even offline.
                var forcedRefresh = isNetworkAvailable && !isLoadFromCacheIfRequired
                if (swipeRefreshLayout != null) {
                    forcedRefresh = forcedRefresh or swipeRefreshLayout!!.isRefreshing
                }

                // The flag passed here asks for the cached list, so it is the opposite of a forced refresh
                zcNotifications = ZOHOCreator.getNotificationList(zohoUser!!.zuId!!, !forcedRefresh)
                // The unread references must be read before the clear below, or this screen would
                // always receive an empty list.
                unreadNotificationRfidList = ZOHOCreator.getRecordDBHelper()!!.allUnreadNotificationList!!
                ZOHOCreator.getRecordDBHelper()!!.clearUnreadNotificationList()
            }
        } else if (loadingScreen == 103) {
            val builder = StringBuilder()
            // On an IOException the lines read so far are still parsed. Each line gets a "\n" back
            // because readLine strips it.
            try {
                val `in` = mActivity.resources.openRawResource(R.raw.gallery_app_list)
                val reader = BufferedReader(InputStreamReader(`in`))
                var line = reader.readLine()
                while (line != null) {
                    builder.append(line).append("\n")
                    line = reader.readLine()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }

            val returnString = builder.toString()
            galleryAppList = JSONParserKt.parseGalleryApplicationListNew(returnString)
        } else if (loadingScreen == 104) {
            favoriteComponentsList = ZOHOCreator.getRecordDBHelper()!!.getFavoriteComponentsList()
        }

    }

    override fun onPostExecute(taskId: Int) {
        onPostExecute()
    }

}
