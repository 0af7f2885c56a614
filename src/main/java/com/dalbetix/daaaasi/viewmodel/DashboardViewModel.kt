/*
 * Holds the dashboard's application list state and turns it into the list shown on screen.
 * Applications are fetched from cache or network through ZOHOCreator, marked as offline-capable
 * from the record DB, prefixed with pending gallery installs and stored in
 * internalApplicationList. loadApplicationList drops apps without offline support when offline,
 * and updateNewApplicationList rebuilds the component index, the available filter ids, the
 * filtered list and the searched list posted to dashboardAppList. setFilter and performSearch
 * rerun only the last two steps over the stored lists. Gallery installs start here and are tracked
 * by AppInstallationMonitor, whose callback is registered in init and cleared in onCleared.
 */
package com.dalbetix.daaaasi.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.dalbetix.daaaasi.AppInstallationMonitor
import com.dalbetix.daaaasi.CachedComponent
import com.dalbetix.daaaasi.MobileUtil
import com.dalbetix.daaaasi.R
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCGalleryApplication
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.uibase.AsyncProperties
import com.zoho.creator.uibase.ViewModelEvent
import com.zoho.creator.uibase.ZCBaseUtil
import com.zoho.creator.uibase.asyncProperties
import com.zoho.creator.uibase.common.Resource
import com.zoho.creator.uibase.executeAsync
import com.zoho.creator.uibase.viewmodel.BaseViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Locale

class DashboardViewModel(val applicationInstance : Application) : BaseViewModel(applicationInstance) {

    var isInitialLoadingDone = false
    val zohoUser = MutableLiveData<ZOHOUser>()

    var isNotificationAccessed = false
    var isInitialAppListRefreshed = false
    var isOfflineSectionListLoaded = false

    /**
     * The list the UI observes: internalApplicationList after the offline, filter and search
     * steps. It is written with setValue in updateDashboardAppList, so those writes must happen on
     * the main thread.
     */
    val dashboardAppList = MutableLiveData<List<ZCApplication>>()
    /**
     * Filter ids that currently have apps, built by populateFilters: 1 is all apps, 2 is category
     * 1, 3 is category 2 without a shared group or category 3, and 4 is category 2 with a shared
     * group name.
     */
    val zcApplicationFilters = MutableLiveData<MutableList<Int>>()
    var currentSectionList: List<ZCSection> = ArrayList()
    val toastMessage = MutableLiveData<ViewModelEvent<String>>()
    var searchString: String? = null
        private set
    /**
     * Restored from SharedPreferences in init with a default of 1 and saved by setFilter.
     * populateFilters resets it to the first available id when the stored id has no apps.
     */
    var currentAppsFilterId : Int = 0
        private set
    val sectionListLoaded = MutableLiveData<ViewModelEvent<ZCApplication>>()
    val installAppLiveData = MutableLiveData<ViewModelEvent<Resource<ZCGalleryApplication>>>()
    val isActionsAreDisabled = MutableLiveData(false)
    /**
     * Returns the list object itself, not a copy, so in-place changes such as the insert in
     * installGalleryApp are visible through it.
     */
    val allApplicationList get() = internalApplicationList
    /**
     * Every fetched application, with pending gallery installs at the front, before the offline,
     * filter and search steps.
     */
    internal var internalApplicationList: MutableList<ZCApplication> = ArrayList()
    /**
     * internalApplicationList narrowed by the current filter id; this is the list performSearch
     * searches.
     */
    internal var filteredApplicationList: MutableList<ZCApplication> = ArrayList()
    /**
     * Reused by every search and cleared at its start, so a list returned from an earlier search
     * changes on the next one.
     */
    internal var tempSearchedApplicationList: MutableList<ZCApplication> = ArrayList()
    /**
     * Cached components grouped by the filter id (2, 3 or 4) of their application, so searches can
     * also match component names.
     */
    private val cachedComponentsHashMap = HashMap<Int, MutableList<CachedComponent>>()
    private var isOfflineApplicationLoaded = false

    init {
        // Same preferences file and key that setFilter writes.
        val appFilterIdPreferences = applicationInstance.getSharedPreferences("FilterForZCApplicationsInDashBoard", Context.MODE_PRIVATE)
        currentAppsFilterId = appFilterIdPreferences.getInt("currentAppsFilterId", 1)
        setListenerForApplicationInstallationMonitor()
    }

    private fun setListenerForApplicationInstallationMonitor() {
        // Install results reach this view model through this callback until onCleared replaces it
        // with null.
        AppInstallationMonitor.getAppInstallationMonitorInstance(true).setAppInstallationCallback(object: AppInstallationMonitor.AppInstallationCallback {
            override fun onSuccess(taskIdList: MutableList<String>) {
                // The task ids are not used here; the whole list is fetched again from the
                // network.
                refreshAppList(false)
            }

            // This variant receives the new list directly, so it is marked for offline support and
            // stored without a fetch. updateNewApplicationList gets the full list, without the
            // offline-only narrowing done by loadApplicationList.
            override fun onSuccess(taskIdList: MutableList<String>, zcApplicationList: MutableList<ZCApplication>) {
                val resources = applicationInstance.resources
                val galleryInstallMsg = resources.getString(R.string.creatordashboard_galleryinstall_message_installedsuccessfully)
                toastMessage.postValue(ViewModelEvent(galleryInstallMsg))
                updateOfflineVariables(zcApplicationList)
                this@DashboardViewModel.internalApplicationList = zcApplicationList
                updateNewApplicationList(zcApplicationList)
            }

            override fun onErrorOccurred() {
                refreshAppList(false)
            }

            override fun onNetworkFailed() {
                val resources = applicationInstance.resources
                val error = resources.getString(R.string.commonerror_nonetwork)
                // Only a toast is posted; the lists stay as they are.
                toastMessage.postValue(ViewModelEvent(error))
            }

            private fun refreshAppList(isFetchFromCache: Boolean) {
                // The builder is empty, so default properties are used.
                val properties = asyncProperties(this@DashboardViewModel) {

                }
                fetchApplicationList(properties, isFetchFromCache)
            }
        })
    }

    fun isAppListEmpty(): Boolean {
        return internalApplicationList.isEmpty()
    }


    fun fetchApplicationListFromCacheIfAvailable(asyncProperties: AsyncProperties) {
        fetchApplicationList(asyncProperties, true)
    }

    fun fetchApplicationListFromNetwork(asyncProperties: AsyncProperties) {
        fetchApplicationList(asyncProperties, false)
    }

    /**
     * Runs on viewModelScope. The fetch, the offline marks and the gallery reconciliation all run
     * inside executeAsync's block. The result is applied only when it is not null; otherwise the
     * previous lists stay as they are.
     */
    private fun fetchApplicationList(properties: AsyncProperties, isFetchFromCache: Boolean) {
        viewModelScope.launch {
            val resultList = applicationInstance.executeAsync(properties) {
                val applicationList = ZOHOCreator.getApplicationList(isFetchFromCache).toMutableList()
                // Offline flags are set before the pending gallery entries are added, so those
                // entries are not checked against the offlined list.
                updateOfflineVariables(applicationList)
                applicationList.addAll(0, getGalleryApplicationList(zohoUser.value?.loginName?:"", applicationList))
                applicationList
            }
            resultList?.let {
                internalApplicationList = it
                // Without network, only the offline-supported subset is shown.
                loadApplicationList(!ZCBaseUtil.isNetworkAvailable(applicationInstance))
            }
        }
    }


     /**
      * Marks each app whose key, owner plus "_SPLIT_" plus link name, appears in the DB's offlined
      * list. For example, owner "a" and link "b" give "a_SPLIT_b". The flag is only ever set to
      * true here and never cleared. Both the helper and its list must be non-null, or the !!
      * operators throw.
      */
     internal fun updateOfflineVariables(list: List<ZCApplication>) {
        val helper = ZOHOCreator.recordDBHelper!!
        val offlinedApplicationList = helper.getOfflinedApplicationList()!!
        for (zCApplication in list) {
            val appKey = zCApplication.appOwner + "_SPLIT_" + zCApplication.appLinkName
            var isOfflined = false
            var i = 0
            val size = offlinedApplicationList.size()
            // Linear scan that stops at the first equal key.
            while (true) {
                if (i >= size) {
                    break
                }
                if (offlinedApplicationList[i] == appKey) {
                    isOfflined = true
                    break
                }
                i++
            }

            if (isOfflined) {
                zCApplication.isOfflineSupported = true
            }
        }
    }

    /**
     * Order matters. populateFilters may replace currentAppsFilterId, and the filter step after it
     * must use the corrected id. The component map must also be rebuilt before the search step
     * reads it.
     */
    private fun updateNewApplicationList(applicationList: List<ZCApplication>) {
        initializeCachedComponentsHashMapFromDB(applicationList)
        populateFilters(applicationList)
        filteredApplicationList = getFilteredApplicationList(applicationList, currentAppsFilterId)
        updateDashboardAppList(performSearchAndGetApplicationList(filteredApplicationList, searchString))
    }

    internal fun updateDashboardAppList(list: List<ZCApplication>) {
        dashboardAppList.value = list
    }

    /**
     * Builds a new list and leaves internalApplicationList complete, so switching back online
     * shows every app without a refetch. For example, with A offline-supported and B not, offline
     * gives [A] and online gives [A, B].
     */
    internal fun loadApplicationList(isOffline : Boolean) {
        isOfflineApplicationLoaded = isOffline
        val arrayList = ArrayList<ZCApplication>()
        internalApplicationList.forEach { app ->
            if (!isOfflineApplicationLoaded || app.isOfflineSupported) arrayList.add(app)
        }
        updateNewApplicationList(arrayList)
    }

    /**
     * Returns when already in the requested mode, and does nothing until dashboardAppList holds
     * its first value.
     */
    fun toggleOnlineAndOfflineAppListIfRequired(toBeOffline : Boolean) {
        if(isOfflineApplicationLoaded == toBeOffline) return
        if(dashboardAppList.value != null) {
            loadApplicationList(toBeOffline)
        }
    }

    /**
     * fetchFromCache is passed inverted as getSelectedApplicationDetails' second argument.
     * isNetworkAvailable is written inside the async block and read after it, so
     * isOfflineSectionListLoaded reflects the check made during the load. The event carries only
     * the application; the sections are read from currentSectionList.
     */
    fun fetchSectionList(zcApplication: ZCApplication, fetchFromCache: Boolean, asyncProperties: AsyncProperties) {
        viewModelScope.launch {
            var isNetworkAvailable = false
            val result = applicationInstance.executeAsync(asyncProperties) {
                val sectionList = ZOHOCreator.getSelectedApplicationDetails(zcApplication, !fetchFromCache)
                // Cache reads wait 300 ms before continuing; network reads do not.
                if (fetchFromCache) delay(300)
                isNetworkAvailable = ZCBaseUtil.isNetworkAvailable(applicationInstance)
                MobileUtil.doWorkOnComponentsForOfflineAndReturnSectionList(isNetworkAvailable, zcApplication, sectionList)
            }
            result?.let {
                currentSectionList = it
                isOfflineSectionListLoaded = !isNetworkAvailable
                sectionListLoaded.postValue(ViewModelEvent(zcApplication))
            }
        }
    }


    /**
     * apply writes the preference asynchronously. Filtering starts from internalApplicationList,
     * which also holds apps without offline support; getFilteredApplicationList drops those itself
     * when there is no network.
     */
    fun setFilter(filterId: Int) {
        currentAppsFilterId = filterId
        val preferences = applicationInstance.getSharedPreferences("FilterForZCApplicationsInDashBoard", Context.MODE_PRIVATE)
        val edit = preferences.edit()
        edit.putInt("currentAppsFilterId", currentAppsFilterId)
        edit.apply()
        filteredApplicationList = getFilteredApplicationList(internalApplicationList, filterId)
        updateDashboardAppList(performSearchAndGetApplicationList(filteredApplicationList, searchString))
    }

    /**
     * Does nothing when old and new are both null or empty, or when they are equal. For example,
     * null to "" does nothing, while "ab" to "" stores "" and shows the unsearched filtered list.
     */
    fun performSearch(searchString: String?) {
        if (!(this.searchString.isNullOrEmpty() && searchString.isNullOrEmpty())) {
            if (searchString != this.searchString) {
                this.searchString = searchString
                updateDashboardAppList(performSearchAndGetApplicationList(filteredApplicationList, searchString))
            }
        }
    }

    fun installGalleryApp(toInstallZCApp : ZCGalleryApplication, asyncProperties: AsyncProperties) {
        // The login name is read before launching, so the install and the placeholder app use the
        // same value.
        val loginName = zohoUser.value?.loginName ?: ""
        viewModelScope.launch {
            applicationInstance.executeAsync(asyncProperties) {
            val responseHashmap = ZOHOCreator.installGalleryApp(loginName, toInstallZCApp.appLinkName!!)!!
            val errorMessage = responseHashmap["ERROR"]
            // A task id with no error is stored as a pending record, which
            // getGalleryApplicationList later reconciles against fetched lists.
            if (errorMessage == null || errorMessage.isEmpty()) {
                val taskId = responseHashmap["TASK_ID"]
                if (taskId != null) {
                    toInstallZCApp.installationTaskId = taskId
                    val recordDBHelper = ZOHOCreator.recordDBHelper!!
                    val installationTaskId: String = toInstallZCApp.installationTaskId!!
                    recordDBHelper.insertPendingGalleryAppInstallationInfo(
                        installationTaskId, loginName, toInstallZCApp.appLinkName!!,
                        toInstallZCApp.appName!!, toInstallZCApp.themeColor,
                        toInstallZCApp.appIconText!!
                    )
                }
            } else {
                toInstallZCApp.errorMessage = responseHashmap["ERROR"]
            }
            }
            // Success is judged only by installationTaskId having been set.
            if (toInstallZCApp.installationTaskId != null) {
                // Placeholder app that sits at the front of the list. Category 1 makes it appear
                // under filter 2.
                val zcApplication = ZCApplication(
                    loginName, toInstallZCApp.appName, toInstallZCApp.appLinkName, false, null
                )
                zcApplication.installationTaskId = toInstallZCApp.installationTaskId
                zcApplication.appCategory = 1
                zcApplication.appIconType = 1
                zcApplication.appIconText = toInstallZCApp.appIconText
                zcApplication.themeColor = toInstallZCApp.themeColor
                zcApplication.themeColorFromResponse = toInstallZCApp.themeColor
                internalApplicationList.add(0, zcApplication)
                // The monitor adds it only if its task id is not already tracked.
                addZCApplicationToAppInstallationMontior(zcApplication)
                filteredApplicationList = getFilteredApplicationList(internalApplicationList, currentAppsFilterId)
                updateDashboardAppList(performSearchAndGetApplicationList(filteredApplicationList, searchString))
                val success = Resource.success(toInstallZCApp, asyncProperties)
                installAppLiveData.postValue(ViewModelEvent(success))
            } else {
                // Falls back to a generic message when the response gave no error text.
                val error = toInstallZCApp.errorMessage ?: applicationInstance.resources.getString(R.string.commonerror_erroroccured)
                val exception = ZCException(error, 2)
                val failure = Resource.failure<ZCGalleryApplication>(exception, asyncProperties)
                installAppLiveData.postValue(ViewModelEvent(failure))
            }
        }
    }

    internal fun addZCApplicationToAppInstallationMontior(zcApplication : ZCApplication) {
        AppInstallationMonitor.getAppInstallationMonitorInstance(false)
            .addZCApplicationIfTaskIdNotExists(zcApplication)
    }

    /**
     * Rebuilt on every list update, and does nothing when recordDBHelper is null. Each component
     * is attached to the first application with the same applicationID; components whose
     * application is not in the list are left out.
     */
    private fun initializeCachedComponentsHashMapFromDB(zcApplications: List<ZCApplication>) {
        val recordDBHelper = ZOHOCreator.recordDBHelper ?: return
        if (cachedComponentsHashMap != null) {
            cachedComponentsHashMap.clear()
            recordDBHelper.getComponentsInfoListFromComponetsTable().forEach { componentInfo ->
                val component = componentInfo as CachedComponent
                for (zCApplication in zcApplications) {
                    if (zCApplication.applicationID == component.applicationID) {
                        // Map the application's category to the filter id its components are grouped under
                        var filterId = -1
                        if (zCApplication.appCategory == 1) {
                            filterId = 2
                        } else if (zCApplication.appCategory == 2 && zCApplication.appSharedGroupName == null || zCApplication.appCategory == 3) {
                            filterId = 3
                        } else if (zCApplication.appCategory == 2 && zCApplication.appSharedGroupName != null) {
                            filterId = 4
                        }
                        if (filterId != -1) {
                            if (cachedComponentsHashMap[filterId] == null) {
                                val componentList = ArrayList<CachedComponent>()
                                componentList.add(component)
                                cachedComponentsHashMap[filterId] = componentList
                            } else {
                                cachedComponentsHashMap[filterId]?.add(component)
                            }
                        }
                        break
                    }
                }
            }
        }
    }


    /**
     * Clears and refills the list object already held by zcApplicationFilters, or a new one if
     * none is held.
     */
    private fun populateFilters(zcApplications: List<ZCApplication>) {
        val list = zcApplicationFilters.value?:ArrayList<Int>()
        list.clear()
        var isMyAppsAvailable = false
        var isPrivateAppsAvailable = false
        var isSharedAppsAvailable = false
        zcApplications.forEach{ zcApplication ->
            if (isMyAppsAvailable && isPrivateAppsAvailable && isSharedAppsAvailable) {
                return@forEach
            }
            if (zcApplication.appCategory == 1) {
                isMyAppsAvailable = true
            } else if ((zcApplication.appCategory == 2 && zcApplication.appSharedGroupName == null) || zcApplication.appCategory == 3) {
                isPrivateAppsAvailable = true
            } else if (zcApplication.appSharedGroupName != null) {
                isSharedAppsAvailable = true
            }
        }
        if (isMyAppsAvailable) {
            list.add(2)
        }
        if (isPrivateAppsAvailable) {
            list.add(3)
        }
        if (isSharedAppsAvailable) {
            list.add(4)
        }
        // The all-apps id 1 is put first unless exactly one kind exists. Only category 1 apps give
        // [2]; category 1 and 3 apps give [1, 2, 3]; no apps give [1].
        if (list.size != 1) {
            list.add(0, 1)
        }
        // For example, a stored id of 4 with the list [1, 2, 3] becomes 1.
        if (!list.contains(currentAppsFilterId)) {
            currentAppsFilterId = list[0]
        }
        // postValue delivers the list later on the main thread.
        zcApplicationFilters.postValue(list)
    }

    /**
     * Network is checked once per call. When offline, every filter shows only offline-supported
     * apps. Under filter 1, an id 5 app of category 2 followed by id 5 of category 3 yields only
     * the category 3 copy. In the reverse order, the category 3 copy is kept as well.
     */
    internal fun getFilteredApplicationList(list: List<ZCApplication>, filterId : Int) : MutableList<ZCApplication> {
        val applicationNetworkAvailable = ZCBaseUtil.isNetworkAvailable(applicationInstance)
        val arrayList = ArrayList<ZCApplication>()
        list.forEach { zCApplication ->
            if (applicationNetworkAvailable || zCApplication.isOfflineSupported) {
                // The same applicationID can appear under several categories. The first copy is
                // kept, except that a category 3 copy of an already added category 2 app
                // replaces it at that app's index. An id of -1 is never merged.
                if (filterId == 1) {
                    var isAdded = false
                    for (i in arrayList.indices) {
                        val addedApplication = arrayList[i]
                        if (zCApplication.applicationID == addedApplication.applicationID && addedApplication.applicationID != -1L) {
                            isAdded = true
                            if (addedApplication.appCategory == 2 && zCApplication.appCategory == 3) {
                                arrayList[i] = zCApplication
                            }
                            break
                        }
                    }
                    if (!isAdded) {
                        arrayList.add(zCApplication)
                    }
                } else if (filterId == 2 && zCApplication.appCategory == 1) {
                    arrayList.add(zCApplication)
                } else if (filterId == 3 && ((zCApplication.appCategory == 2 && zCApplication.appSharedGroupName == null) || zCApplication.appCategory == 3)) {
                    arrayList.add(zCApplication)
                } else if (filterId == 4 && zCApplication.appCategory == 2 && zCApplication.appSharedGroupName != null) {
                    arrayList.add(zCApplication)
                }
            }
        }
        return arrayList
    }

    /**
     * With an empty or null search, applicationList itself is returned. The string is lowercased
     * and split on single spaces, so "sales report" needs both "sales" and "report" in the name or
     * owner. A double space yields an empty word, which every name contains.
     */
    internal fun performSearchAndGetApplicationList(applicationList: MutableList<ZCApplication>, searchString: String?) : MutableList<ZCApplication> {
        tempSearchedApplicationList.clear()
         if (!searchString.isNullOrEmpty()) {
            val arrayList = ArrayList<ZCApplication>()
            val split = searchString.lowercase(Locale.getDefault()).split(" ")
            applicationList.forEach { zCApplication ->
                // Every search word has to be found in the app name or the owner
                var isMatched = true
                for (word in split) {
                    // appName and appOwner must be non-null here.
                    if (!(zCApplication.appName!!.lowercase(Locale.getDefault()).contains(word) || zCApplication.appOwner!!.lowercase(Locale.getDefault()).contains(word))) {
                        isMatched = false
                        break
                    }
                }
                if (!isMatched) {
                    arrayList.add(zCApplication)
                } else {
                    tempSearchedApplicationList.add(zCApplication)
                }
            }
            // Under filter 1 every component group is searched; otherwise only the group for the
            // current filter id is searched, matching how initializeCachedComponentsHashMapFromDB
            // keyed them.
            if (currentAppsFilterId == 1) {
                cachedComponentsHashMap.keys.forEach { filterKey ->
                    searchAndAddFromCachedComponentsInfo(
                        tempSearchedApplicationList, split, arrayList,
                        cachedComponentsHashMap[filterKey])
                 }
            } else {
                searchAndAddFromCachedComponentsInfo(
                    tempSearchedApplicationList, split, arrayList,
                    cachedComponentsHashMap[currentAppsFilterId])
            }
            // Direct name or owner matches come first, followed by apps matched through their
            // components.
            return tempSearchedApplicationList
        }
        return applicationList
    }

    /**
     * For each app that failed the name search, adds it once if any of its components contains
     * every word in componentName or componentLinkName. The break stops at that app's first
     * matching component. Both names must be non-null.
     */
    private fun searchAndAddFromCachedComponentsInfo(resultList : MutableList<ZCApplication>, searchArray : List<String>,
                                                     unFilteredZcApplications : List<ZCApplication>, cachedComponentList : List<CachedComponent>?) {
        if (cachedComponentList == null) return
        for (zCApplication in unFilteredZcApplications) {
            for (component in cachedComponentList) {
                if (zCApplication.applicationID == component.applicationID) {
                    var isMatched = true
                    var i = 0
                    while (i < searchArray.size) {
                        isMatched = component.componentName!!.lowercase(Locale.getDefault())
                            .contains(searchArray[i]) || component.componentLinkName!!.lowercase(Locale.getDefault())
                            .contains(searchArray[i])
                        if (!isMatched) break
                        i++
                    }
                    if (isMatched) {
                        resultList.add(zCApplication)
                        break
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Asks the server, once per pending install, for the link name it produced. Resolved and
         * failed entries are removed from both the returned list and the DB; the others are
         * returned so they show at the top of the list. Needs recordDBHelper to be non-null.
         */
        internal fun getGalleryApplicationList(loginName: String, appList: List<ZCApplication>): MutableList<ZCApplication> {
            val recordDBHelper = ZOHOCreator.recordDBHelper!!
            val pendingGalleryAppsInstallationInfo = recordDBHelper.getPendingGalleryAppsInstallationInfo() as MutableList<ZCApplication>?
            if (pendingGalleryAppsInstallationInfo != null) {
                var taskIdToRemoveListFromDB: MutableList<String>? = null
                var index = 0
                while (index < pendingGalleryAppsInstallationInfo.size) {
                    val pendingGalleryApplication = pendingGalleryAppsInstallationInfo[index]
                    val responseHashmap = ZOHOCreator.getGalleryAppInstalledAppLinkName(loginName, pendingGalleryApplication.installationTaskId!!)
                    var isAppInstalled = false
                    var moveToNext = false
                    val appLinkName = responseHashmap["APP_LINK_NAME"]
                    if (appLinkName != null && appLinkName.isNotEmpty()) {
                        for (zCApplication in appList) {
                            if (zCApplication.appCategory == 1 && zCApplication.appLinkName == appLinkName) {
                                isAppInstalled = true
                                break
                            }
                        }
                        // A category 1 app with that link name is already in the list, so the
                        // pending entry is dropped.
                        if (isAppInstalled) {
                            pendingGalleryAppsInstallationInfo.remove(pendingGalleryApplication)
                            if (taskIdToRemoveListFromDB == null) {
                                taskIdToRemoveListFromDB = ArrayList()
                            }
                            taskIdToRemoveListFromDB.add(pendingGalleryApplication.installationTaskId!!)
                            moveToNext = false
                        } else {
                            // The link name is known but the app is not in this list yet, so the
                            // entry is kept.
                            moveToNext = true
                        }
                    } else {
                        val errorMessage = responseHashmap["ERROR"]
                        if (errorMessage == null || errorMessage.isEmpty()) {
                            // No link name and no error means the install is still pending.
                            moveToNext = true
                        } else {
                            // The server reported an error, so the entry is dropped.
                            pendingGalleryAppsInstallationInfo.remove(pendingGalleryApplication)
                            if (taskIdToRemoveListFromDB == null) {
                                taskIdToRemoveListFromDB = ArrayList()
                            }
                            taskIdToRemoveListFromDB.add(pendingGalleryApplication.installationTaskId!!)
                        }
                    }
                    // A removed entry shifts the next one onto the same index
                    if (moveToNext) index++
                }
                // All finished task ids are removed from the DB in one call.
                if (taskIdToRemoveListFromDB != null) {
                    ZOHOCreator.recordDBHelper!!.removePendingGalleryAppsInstallationInfo(taskIdToRemoveListFromDB)
                }
                return pendingGalleryAppsInstallationInfo
            }
            return ArrayList()
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Passing null detaches this view model from the monitor once it is cleared.
        AppInstallationMonitor.getAppInstallationMonitorInstance(false).setAppInstallationCallback(null)
    }
}
