package com.dalbetix.daaaasi

import android.os.AsyncTask
import android.view.View
import android.widget.AbsListView
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCTheme
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.uibase.ProximaNovaTextView
import com.zoho.creator.uibase.ZCAsyncTask
import com.zoho.creator.uibase.ZCBaseUtil
import com.zoho.creator.uibase.ZCFragment
import com.zoho.creator.uibase.ZCTaskInvokerExtended

class DashboardOptionsFragment : ZCFragment(), ZCTaskInvokerExtended, AbsListView.OnScrollListener {
    override var reloadPageId: Int = 0
    override var progressBarId: Int = 0
    private var asyncTask: ZCAsyncTask<Any>? = null
    internal var searchLayoutInToolbar: FrameLayout? = null
    private val sectionMapForSearch = hashMapOf<Int, MutableList<AccessedComponents>>()
    private var zcAppsList: List<ZCApplication>? = null
    private val sectionHeaderForSearch = arrayListOf<AccessedComponents>()
    internal lateinit var mActivity: AppCompatActivity
    private var componentsList: List<AccessedComponents> = ArrayList()
    private var nextActivityClass: Class<*>? = null

    override fun interceptBackPressed(): Boolean {
        // An open search bar is closed first, through its own back button.
        if (searchLayoutInToolbar != null && searchLayoutInToolbar!!.visibility == View.VISIBLE) {
            (searchLayoutInToolbar!!.findViewById<View>(R.id.custom_Search_Layout_Back_ImageView) as ProximaNovaTextView).callOnClick()
            return true
        } else {
            if (mActivity is ZohoCreatorDashBoardActivity) {
                // A still-running task is cancelled before leaving the screen.
                if (asyncTask != null && asyncTask!!.status != AsyncTask.Status.FINISHED) {
                    asyncTask!!.cancel(true)
                }
                (mActivity as ZohoCreatorDashBoardActivity).openApplicationsList()
            } else {
                finish()
            }
            // The back press is always consumed here.
            return true
        }
    }

    fun finish() {
        if (asyncTask != null && asyncTask!!.status != AsyncTask.Status.FINISHED) {
            asyncTask!!.cancel(true)
        }
        mActivity.finish()
    }

    // Groups the accessed components into sections keyed by their date value.
    private fun getInitialAdapterRecentlyAccessed(arrayList: List<AccessedComponents>): RecentlyVisitedComponentsAdapter {
        val sectionHeaders = ArrayList<AccessedComponents>()
        val sectionMap = HashMap<Int, MutableList<AccessedComponents>>()
        val sectionPositionMap = hashMapOf<String, Int>()
        var position = -1
        var prePosition: Int?
        for (i in arrayList.indices) {
            // Sections are numbered in order of first appearance, and the first item with a new
            // date value becomes that section's header. Matching dates join their earlier section
            // even when not adjacent: dates A, A, B, A give section 0 = items 1, 2, 4 and section
            // 1 = item 3. An empty list gives no headers and no sections.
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
                // Every position stored in sectionPositionMap was put into sectionMap in this same
                // pass, so the lookup cannot miss.
                listData = sectionMap[prePosition]!!
            }
            listData.add(arrayList[i])
        }
        return RecentlyVisitedComponentsAdapter(mActivity, sectionHeaders, sectionMap, zcAppsList)
    }

    private fun setSectionHeaderSectionMap(arrayList: List<AccessedComponents>) {
        // Cleared first so a repeated call rebuilds the sections instead of appending to the
        // previous result.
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

    private fun setComponentConfig(components: AccessedComponents?): Boolean {
        if (components != null) {
            val referenceComponent = ZCComponent(
                    components.appOwner,
                    components.appLinkName,
                    components.componentType,
                    components.componentName,
                    components.componentLinkName,
                    -1)
            referenceComponent.isShouldStoredInOffline = components.isStoredOffline
            components.setComponentSpecificPropertiesInZCComponent(referenceComponent)
            clearFocus()
            nextActivityClass = ZCBaseUtil.chooseActivity(referenceComponent.type)
            // Without an activity for this type, the component is not recorded as accessed and the
            // current application and component are left unchanged.
            if (nextActivityClass == null) {
                return false
            }

            MobileUtil.insertAccessedComponents(mActivity, components.appName, referenceComponent)

            val referenceApplication = getZCApplicationObjectForCurrentApplication(
                    components.appOwner, components.appLinkName, components.appName)

            ZOHOCreator.setCurrentApplication(referenceApplication)

            // Forms keep the offline flag of the stored entry, while other types take the
            // application's offline support.
            if (referenceComponent.type != ZCComponentType.FORM) {
                referenceComponent.isShouldStoredInOffline = referenceApplication.isOfflineSupported
            }
            ZOHOCreator.setCurrentComponent(referenceComponent)
            ZCTheme.setLayoutType(1)
            return true
        }
        return false
    }

    private fun getSearchedComponents(searchWord: String): ArrayList<AccessedComponents> {

        val searchedComponents = ArrayList<AccessedComponents>()
        val length = componentsList.size
        for (i in 0 until length) {
            // Matching is case-insensitive and by substring on the component name, app name or
            // owner. A search word that trims to empty matches every component.
            if (componentsList[i].componentName.toLowerCase().contains(searchWord.trim({ it <= ' ' }).toLowerCase())) {
                // The contains checks keep each component once even when it matches more than one
                // field, and results keep the order of componentsList.
                if (!searchedComponents.contains(componentsList[i])) {
                    searchedComponents.add(componentsList[i])
                }
            }

            if (componentsList[i].appName.toLowerCase().contains(searchWord.trim({ it <= ' ' }).toLowerCase())) {
                if (!searchedComponents.contains(componentsList[i])) {
                    searchedComponents.add(componentsList[i])
                }
            }

            if (componentsList[i].appOwner.toLowerCase().contains(searchWord.trim({ it <= ' ' }).toLowerCase())) {
                if (!searchedComponents.contains(componentsList[i])) {
                    searchedComponents.add(componentsList[i])
                }
            }
        }
        return searchedComponents
    }
}
