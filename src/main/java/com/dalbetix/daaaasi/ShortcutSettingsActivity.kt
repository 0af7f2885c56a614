/*
 * Lets the user choose what a launcher shortcut opens, for one of three mapping types passed in
 * the intent: favorite components, a numbered recently accessed slot, or a component picked by
 * hand from an application. onCreate turns the mapping type into a numeric state and starts a
 * background task. doInBackground loads the rows for that state and finds the component saved
 * earlier for the shortcut, and onPostExecute shows them in a list with that component
 * preselected. In manual mode a popup of applications sets the state to 101 and reloads for the
 * chosen app, while Done passes the choice to AppShortcutsUtil and finishes with RESULT_OK.
 */
package com.dalbetix.daaaasi

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.RelativeLayout

import androidx.appcompat.widget.Toolbar

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.uibase.ProximaNovaTextView
import com.zoho.creator.uibase.ZCBaseActivity
import com.zoho.creator.uibase.ZCBaseUtil
import com.zoho.creator.uibase.ZCTaskInvoker

/**
 * Acts as its own task invoker: the background task calls doInBackground off the main thread and
 * onPostExecute afterwards, and it reads the progress and reload layout ids from this class.
 */
class ShortcutSettingsActivity : ZCBaseActivity(), ZCTaskInvoker {
    /**
     * Chooses how each load behaves: 100 is a manual load that first fetches the app list, 101 is
     * a manual reload after an app is picked, 102 is favorites and 103 is recently accessed. If
     * the mapping type matches none of these, it stays 99, neither method loads or shows any rows,
     * and only the saved-mapping lookup runs.
     */
    private var state = 99
    private var appNameTextView: ProximaNovaTextView? = null
    private var appNameChooseLayout: LinearLayout? = null
    private var componentsListView: ListView? = null
    private var noComponentsAvailableTextView: ProximaNovaTextView? = null
    private var zcApplicationList: List<ZCApplication>? = null
    /**
     * Loads append to this list rather than replace it (except favorites), so it must be replaced
     * with an empty one before a reload.
     */
    private var zcComponentList: MutableList<ZCComponent> = java.util.ArrayList()
    private var zcApplication: ZCApplication? = null
    private var shortcutMappingType: String? = null
    private var shortcutActionKey: String? = null
    /**
     * Only one load is tracked at a time. Back press and app selection cancel it if it has not
     * finished, and a new instance is made for each reload.
     */
    private var asyncTask: com.zoho.creator.uibase.ZCAsyncTask<Any>? = null
    private var chooseComponentAdapter: com.dalbetix.daaaasi.AdapterForChooseComponentForAppShortcuts? = null
    private var progressBarId = 0
    private var reloadPageId = 0
    private var doneActionLayout: RelativeLayout? = null
    private var selectedComponent: ZCComponent? = null
    /**
     * Set on each tap in recently accessed mode to the recent entry at the tapped position, or to
     * null when fewer recents exist than that position needs.
     */
    private var recentlyAccessedComponent: AccessedComponents? = null
    private var recentlyAccessedComponentList: List<AccessedComponents>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setIsActivityCanChangeToOfflineMode(false)
        // When this returns true, the method exits before the layout is set, so no view or field
        // below is initialized.
        if (ZCBaseUtil.startAppFromSplashIfAppKilled(this)) return
        setContentView(R.layout.activity_mark_favorite_layout)
        shortcutMappingType = intent.getStringExtra("SHORTCUT_MAP_TYPE")
        shortcutActionKey = intent.getStringExtra("SHORTCUT_ACTION_KEY")

        val toolbarTitle: String
        // Both extras are read with !! later, so the intent must carry SHORTCUT_MAP_TYPE (and
        // SHORTCUT_ACTION_KEY for the preference lookups). Recently accessed is matched by
        // substring, and the other two types by exact value here. Any other type gets an empty
        // title.
        toolbarTitle = if (shortcutMappingType!!.contains("RECENTLY_ACCESSED_COMPONENT")) {
            resources.getString(R.string.shortcutscreen_label_recentlyaccessedcomponent)
        } else if (shortcutMappingType == "FAVORITES") {
            resources.getString(R.string.creatordashboard_label_Favorites)
        } else if (shortcutMappingType == "SELECT_COMPONENTS_MANUALLY") {
            resources.getString(R.string.shortcutscreen_message_selectacomponent)
        } else {
            ""
        }
        val toolbar = findViewById<Toolbar>(R.id.activityToolBar)
        MobileUtil.setZCThemeForDashboardTheme()
        ZCBaseUtil.setTitleBarFromTheme(this, toolbar, 4, toolbarTitle)
        setListenerForToolBarButtons(toolbar)
        setProgressBarId(R.id.relativelayout_progressbar)
        setReloadPageId(R.id.networkerrorlayout)
        appNameChooseLayout = findViewById<LinearLayout>(R.id.mark_Favorite_App_Choose_Layout)
        appNameTextView = findViewById<ProximaNovaTextView>(R.id.mark_Favorite_App_Name)
        componentsListView = findViewById<ListView>(R.id.mark_Favorite_Components_ListView)
        noComponentsAvailableTextView = findViewById<ProximaNovaTextView>(R.id.mark_Favorite_No_Components_TextView)
        // The app chooser stays hidden until onPostExecute has an application to show, which only
        // happens in state 100.
        appNameChooseLayout!!.visibility = View.GONE
        asyncTask = com.zoho.creator.uibase.ZCAsyncTask<Any>(this)
        // Favorites needs an exact match, while the other two types match by substring.
        if (shortcutMappingType == "FAVORITES") {
            state = 102
        }else if (shortcutMappingType!!.contains("RECENTLY_ACCESSED_COMPONENT")) {
            state = 103
        } else if (shortcutMappingType!!.contains("SELECT_COMPONENTS_MANUALLY")) {
            state = 100
            // Grey bottom divider line under the app chooser
            val firstGradient = GradientDrawable()
            firstGradient.setColor(Color.parseColor("#dcdcdc"))
            val secondGradient = GradientDrawable()
            secondGradient.setColor(resources.getColor(R.color.ios_layout_background_color))
            val layerDrawable = LayerDrawable(arrayOf<Drawable>(firstGradient, secondGradient))
            // The top layer is inset by 1 dp at the bottom only, so the grey layer shows as a
            // strip along the bottom edge. With density 2.0, (1 * 2.0).toInt() gives a 2 px line,
            // and with density 1.5 it truncates to 1 px.
            layerDrawable.setLayerInset(1, 0, 0, 0, (1 * resources.displayMetrics.density).toInt())
            appNameChooseLayout!!.background = layerDrawable
            appNameChooseLayout!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    getPopUpWindowForAppList(appNameChooseLayout)
                }
            })
        }
        asyncTask!!.execute()
    }

    @Throws(ZCException::class, CloneNotSupportedException::class)
    override fun doInBackground() {
        // Held locally so a load for a previous app keeps filling its own list.
        var componentList = zcComponentList
        // A manual first load picks the first application. If the list is empty, zcApplication
        // stays null, the 100 branch below adds nothing, and onPostExecute shows the no-apps
        // message.
        if (state == 100) {
            zcApplicationList = ZOHOCreator.getApplicationList(true)
            if (!zcApplicationList!!.isEmpty()) {
                zcApplication = zcApplicationList!![0]
            }
        }
        when (state) {
            102 -> {
                // Favorites replace the list with the database result instead of appending, so the
                // local reference is updated to the new list. The !! calls throw if the helper or
                // its result is null.
                zcComponentList = ZOHOCreator.recordDBHelper!!.getFavoriteComponentsList()!!
                componentList = zcComponentList
            }
            103 -> {
                recentlyAccessedComponentList = MobileUtil.getRecentlyVisited(this)
                // Four placeholder rows are always added, whatever the number of recents. Each has
                // an empty owner and app link name, a null type and the link name
                // RECENTLY_ACCESSED_COMPONENT_n, which is what a saved mapping is compared against
                // below.
                zcComponentList.add(ZCComponent("","",null,resources.getString(R.string.shortcutscreen_label_recentlyaccessedcomponentnumber,"1"),"RECENTLY_ACCESSED_COMPONENT_1",-1))
                zcComponentList.add(ZCComponent("","",null,resources.getString(R.string.shortcutscreen_label_recentlyaccessedcomponentnumber,"2"),"RECENTLY_ACCESSED_COMPONENT_2",-1))
                zcComponentList.add(ZCComponent("","",null,resources.getString(R.string.shortcutscreen_label_recentlyaccessedcomponentnumber,"3"),"RECENTLY_ACCESSED_COMPONENT_3",-1))
                zcComponentList.add(ZCComponent("","",null,resources.getString(R.string.shortcutscreen_label_recentlyaccessedcomponentnumber,"4"),"RECENTLY_ACCESSED_COMPONENT_4",-1))
            }
            100, 101 -> {
                if (zcApplication != null) {
                    val sectionList = ZOHOCreator.getSectionList(zcApplication!!, true)
                    for (section in sectionList) {
                        val list = section.components
                        for (component in list) {
                            // Each component is labeled with the current app's name before it is
                            // added, so rows show which app they belong to.
                            component.appDisplayName = zcApplication!!.appName
                            componentList.add(component)
                        }
                    }
                }
            }
        }
        // A saved mapping only counts when the stored string contains the current mapping type.
        // For example, a stored "RECENTLY_ACCESSED_COMPONENT_3" passes the check when the intent
        // type is "RECENTLY_ACCESSED_COMPONENT".
        val map = getSharedPreferences("ShortcutsActionUserMappedPreferences", Context.MODE_PRIVATE)
        val mappingType: String? = map.getString(shortcutActionKey, null)
        if (mappingType != null && mappingType.contains(shortcutMappingType!!)) {
            if(state == 103){
                // This reads the same key as mappingType above, so the stored string itself is the
                // placeholder link name. A stored "RECENTLY_ACCESSED_COMPONENT_3" preselects the
                // third placeholder row.
                val prevUserMappedComponent: String? = map.getString(shortcutActionKey, null)
                if (prevUserMappedComponent != null) {
                    for (component in zcComponentList) {
                        if(component.componentLinkName == prevUserMappedComponent){
                            selectedComponent = component
                            break
                        }
                    }
                }
            }else{
                // For the other types, a second preference file maps the action key to an id. The
                // database turns that id into an app owner, an app link name and a component link
                // name, and a row is preselected only if all three match. The !! throws if the
                // database has no entry for the id.
                val prevUserAppComp: String? = getSharedPreferences("ShortcutsIDMappingPreferences", Context.MODE_PRIVATE).getString(shortcutActionKey, null)
                if (prevUserAppComp != null) {
                    val appCompMap = ZOHOCreator.recordDBHelper!!.getAppShortcutInfo(prevUserAppComp)!!
                    val userMappedAppLinkName=appCompMap["APP_LINK_NAME"]
                    val userMappedAppOwner = appCompMap["APP_OWNER"]
                    val userMappedCompLinkName=appCompMap["COMP_LINK_NAME"]
                    for (component in componentList) {
                        if (component.appOwner == userMappedAppOwner && component.appLinkName == userMappedAppLinkName && component.componentLinkName==userMappedCompLinkName ) {
                            selectedComponent = component
                            break
                        }
                    }
                }

            }
        }
    }

    override fun onPostExecute() {
        if (state == 100) {
            if (zcApplication != null) {
                appNameTextView!!.text = zcApplication!!.appName
                appNameChooseLayout!!.visibility = View.VISIBLE
            }
        }
        // States 100 to 102 can end with no rows, so they need the empty-state branch. State 103
        // always has its four placeholders.
        if (state == 100 || state == 101 || state == 102) {
            if (zcComponentList.size > 0) {
                noComponentsAvailableTextView!!.visibility = View.GONE
                componentsListView!!.visibility = View.VISIBLE
                // The adapter is rebuilt on each load with the preselected component found in the
                // background step. Done stays disabled until a row is tapped.
                chooseComponentAdapter = AdapterForChooseComponentForAppShortcuts(this, zcComponentList, selectedComponent)
                componentsListView!!.adapter = chooseComponentAdapter
                componentsListView!!.setOnItemClickListener(object : android.widget.AdapterView.OnItemClickListener {
                    override fun onItemClick(parent: android.widget.AdapterView<*>?, view: View?, position: Int, id: Long) {
                        chooseComponentAdapter!!.toggle(position)
                        selectedComponent = chooseComponentAdapter!!.selectedComponent
                        setDoneLayoutEnabled(true)
                    }
                })
            } else {
                noComponentsAvailableTextView!!.visibility = View.VISIBLE
                // The message depends on the cause: favorites with none saved, manual mode with no
                // application, or an application with no components in any section.
                if (state == 102)
                    noComponentsAvailableTextView!!.text = resources.getString(R.string.favouritescreen_label_nofavorites)
                else if (zcApplication == null) {
                    noComponentsAvailableTextView!!.text = resources.getString(R.string.creatordashboard_message_noapps)
                } else {
                    noComponentsAvailableTextView!!.text = resources.getString(R.string.sectionlist_nocomponents)
                }
            }
        }else if(state == 103){
            noComponentsAvailableTextView!!.visibility = View.GONE
            componentsListView!!.visibility = View.VISIBLE
            chooseComponentAdapter = AdapterForChooseComponentForAppShortcuts(this, zcComponentList, selectedComponent)
            componentsListView!!.adapter = chooseComponentAdapter
            componentsListView!!.setOnItemClickListener(object : android.widget.AdapterView.OnItemClickListener {
                override fun onItemClick(parent: android.widget.AdapterView<*>?, view: View?, position: Int, id: Long) {
                    chooseComponentAdapter!!.toggle(position)
                    selectedComponent = chooseComponentAdapter!!.selectedComponent
                    // Rows map to recents by index. With two recents, tapping position 0 or 1
                    // picks that recent, while tapping position 3 sets null and Done then passes
                    // no component.
                    if(position<recentlyAccessedComponentList!!.size){
                        recentlyAccessedComponent = recentlyAccessedComponentList!![position]
                    }else{
                        recentlyAccessedComponent = null
                    }
                    setDoneLayoutEnabled(true)
                }
            })
        }
    }

    /**
     * These two ids are set in onCreate before the first task runs, so the task finds them when it
     * shows progress or the network error page.
     */
    override fun getProgressBarId(): Int = progressBarId

    fun setProgressBarId(progressBarId: Int) {
        this.progressBarId = progressBarId
    }

    override fun getReloadPageId(): Int = reloadPageId

    fun setReloadPageId(reloadPageId: Int) {
        this.reloadPageId = reloadPageId
    }

    /**
     * Expects the toolbar to contain backCancelActionLayout and doneActionLayout as
     * RelativeLayouts, otherwise the casts throw. This must run before any call to
     * setDoneLayoutEnabled, which uses doneActionLayout with !!.
     */
    fun setListenerForToolBarButtons(customToolbar: Toolbar) {
        val backCancelLayout = customToolbar.findViewById<View>(R.id.backCancelActionLayout) as RelativeLayout
        doneActionLayout = customToolbar.findViewById<View>(R.id.doneActionLayout) as RelativeLayout
        backCancelLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
        setDoneLayoutEnabled(false)
        doneActionLayout!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var shortcutMappingType=this@ShortcutSettingsActivity.shortcutMappingType
                var selectedComp:ZCComponent?=null
                // In recently accessed mode, the type sent is the chosen row's link name, such as
                // "RECENTLY_ACCESSED_COMPONENT_2". The component is rebuilt from the matching
                // recent entry with -1 as its last argument, or stays null when no recent sits at
                // that position.
                if(shortcutMappingType!!.contains("RECENTLY_ACCESSED_COMPONENT")){
                    shortcutMappingType=selectedComponent!!.componentLinkName
                    if(recentlyAccessedComponent != null){
                        selectedComp=ZCComponent(recentlyAccessedComponent!!.appOwner, recentlyAccessedComponent!!.appLinkName, recentlyAccessedComponent!!.componentType, recentlyAccessedComponent!!.componentName, recentlyAccessedComponent!!.componentLinkName, -1)
                    }
                }else{
                    if(selectedComponent != null){
                        selectedComp=selectedComponent
                    }
                }
                // In the other modes, the intent's own mapping type is sent with whatever row is
                // selected.
                AppShortcutsUtil.addAppShortcutsToAppLauncher(this@ShortcutSettingsActivity,shortcutActionKey,shortcutMappingType,selectedComp)
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
        doneActionLayout!!.isEnabled = false
    }

    /**
     * A disabled Done button is dimmed to 54% opacity rather than hidden, so its alpha always
     * follows its enabled state.
     */
    private fun setDoneLayoutEnabled(`val`: Boolean) {
        doneActionLayout!!.isEnabled = `val`
        doneActionLayout!!.alpha = if (`val`) 1.0f else 0.54f
    }

    override fun onBackPressed() {
        if (asyncTask != null) {
            // A load that has not finished is cancelled so it does not keep running after this
            // screen is left.
            if (asyncTask!!.status != AsyncTask.Status.FINISHED) {
                asyncTask!!.cancel(true)
            }
        }
        super.onBackPressed()
    }

    /**
     * Builds and shows a new dropdown each time the app chooser is tapped. Rows are app names in
     * the order of zcApplicationList, so a tapped position indexes straight into that list. The
     * chooser only responds in manual mode, after the first load has filled the list.
     */
    private fun getPopUpWindowForAppList(appChooseLayout: LinearLayout?): PopupWindow {
        val windowManager = windowManager
        val display = windowManager.defaultDisplay
        val width = display.width
        val height = display.height
        val layoutInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val popUpView = layoutInflater.inflate(R.layout.spinnerlayout, null)
        val listView = popUpView.findViewById<View>(R.id.spinnerlistView) as ListView
        val spinnerList: MutableList<String> = java.util.ArrayList()
        for (zcApp in zcApplicationList!!) {
            spinnerList.add(zcApp.appName!!)
        }
        listView.adapter = ArrayAdapter<String>(this, R.layout.layout_for_mark_favorite_choose_app_popup, R.id.mark_Favorite_Choose_App_Popup_TextView, spinnerList)
        val popUpWindow = PopupWindow(popUpView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popUpWindow.isFocusable = true
        popUpWindow.setBackgroundDrawable(resources.getDrawable(R.drawable.dashboard_app_filter_popup_bg))
        popUpWindow.showAsDropDown(appChooseLayout, 0, 0)
        popUpWindow.setWindowLayoutMode(width, height)
        listView.onItemClickListener = object : android.widget.AdapterView.OnItemClickListener {
            // Resets the screen before reloading: it cancels the current load, clears the list and
            // adapter, and sets state 101 so doInBackground skips fetching apps and loads sections
            // for the chosen app. It also clears the selection and disables Done until a row of
            // the new app is tapped.
            override fun onItemClick(parent: android.widget.AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (asyncTask != null) {
                    if (asyncTask!!.status != AsyncTask.Status.FINISHED) {
                        asyncTask!!.cancel(true)
                    }
                }
                // Replaced because doInBackground appends to this list. Without it, the previous
                // app's components would remain.
                zcComponentList = java.util.ArrayList()
                if (componentsListView != null) {
                    val componentAdapter = this@ShortcutSettingsActivity.chooseComponentAdapter
                    if (componentAdapter != null) {
                        // Notified before the adapter is detached.
                        componentAdapter.notifyDataSetChanged()
                        this@ShortcutSettingsActivity.chooseComponentAdapter = null
                    }
                    componentsListView!!.adapter = null
                }
                noComponentsAvailableTextView!!.visibility = View.GONE
                state = 101
                selectedComponent = null
                setDoneLayoutEnabled(false)
                zcApplication = zcApplicationList!![position]
                appNameTextView!!.text = zcApplication!!.appName
                asyncTask = com.zoho.creator.uibase.ZCAsyncTask<Any>(this@ShortcutSettingsActivity)
                asyncTask!!.execute()
                popUpWindow.dismiss()
            }
        }
        return popUpWindow
    }

    /**
     * Gives the task invoker this activity as its context.
     */
    override fun getContext(): Context {
        return this;
    }

    /**
     * Left empty, so changes between offline and online mode have no effect on this screen.
     */
    override fun onToggleOfflineAndOnlineMode(pIsOfflineModeEnabledAppPresent: Boolean, pIsOnlineModeEnabledAppPresent: Boolean) {
    }

    /**
     * Always returns false, and the setter below ignores its argument, so this value never
     * changes.
     */
    override fun getShowCrouton(): Boolean {
        return false;
    }

    override fun setShowCrouton(pIsShowCrouton: Boolean) {
    }

    companion object

}
