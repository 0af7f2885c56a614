/*
 * Connects a view model's screen resource stream to an activity's progress, error and reload
 * views, and makes sure a component is present in a section list before it is used. initViewModel
 * registers an observer tied to the activity's lifecycle. Each Resource it receives first clears
 * the progress and network-error views named by its AsyncProperties, then acts on its status and
 * passes it to the optional callback handler. checkAndAddComponentsIfRequired works only on the V2
 * API: when no section holds the link name, it fetches the component's details and appends them to
 * a hidden section, changing the sections it was given.
 */
package com.zoho.creator.uibase

import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.uibase.common.Resource
import com.zoho.creator.uibase.common.ResourceStatus
import com.zoho.creator.uibase.interfaces.UIProjectHelper
import com.zoho.creator.uibase.viewmodel.BaseViewModel

object ZCBaseUtilKt {

    /**
     * The observer is bound to the activity's lifecycle, so it gets updates only while the
     * activity is at least started and is removed when the activity is destroyed.
     */
    fun initViewModel(
        activity: AppCompatActivity,
        viewModel: BaseViewModel,
        rootView: View,
        zcCommonCoroutineCallbackHandling: ZCCommonCoroutineCallbackHandling?
    ) {
        viewModel.screenResource.observe(activity, Observer<Resource<String>?> { resource ->
            if (resource != null) {
                val asyncProperties: AsyncProperties = resource.asyncProperties
                // An id of zero or less means there is no progress bar view, so dismissProgressBar
                // gets null.
                if (asyncProperties.progressbarId > 0) {
                    ZCBaseUtil.dismissProgressBar(rootView.findViewById<RelativeLayout>(asyncProperties.progressbarId))
                } else {
                    ZCBaseUtil.dismissProgressBar(null)
                }
                // The network error view is cleared only when an id is given, and the showCrouton
                // flag is passed along with it.
                if (asyncProperties.networkErrorId > 0) {
                    val networkErrorView =
                        rootView.findViewById<RelativeLayout>(asyncProperties.networkErrorId)
                    ZCBaseUtil.dismissReloadPage(networkErrorView, asyncProperties.showCrouton)
                }

                when (resource.status) {
                    ResourceStatus.LOADING -> {
                        // The bar is shown only when showLoading is set, but onLoading is called
                        // either way.
                        if (asyncProperties.showLoading) {
                            ZCBaseUtil.showProgressBar(
                                activity,
                                rootView.findViewById<RelativeLayout>(asyncProperties.progressbarId)
                            )
                        }
                        zcCommonCoroutineCallbackHandling?.onLoading(asyncProperties)
                    }
                    ResourceStatus.ERROR -> {
                        val zcException = resource.zcException
                        // Exception type 10 signs the user out through the project helper. Type 5
                        // shows the reload page in the fixed message layout. Any other error shows
                        // it in the network-error view only if an id is set. A null exception
                        // matches neither type and goes to the last branch.
                        if (zcException?.type == 10) {
                            ZCBaseDelegate.getHelper(UIProjectHelper::class.java)
                                .signOut(activity, true)
                        } else if (zcException?.type == 5) {
                            val messageLayout =
                                rootView.findViewById<RelativeLayout>(R.id.relativelayoutformessagedisplay)
                            ZCBaseUtil.showReloadPageForKotlinCoroutine(
                                activity,
                                messageLayout,
                                resource.zcException,
                                asyncProperties
                            )
                        } else if (asyncProperties.networkErrorId > 0) {
                            ZCBaseUtil.showReloadPageForKotlinCoroutine(
                                activity,
                                rootView.findViewById<RelativeLayout>(asyncProperties.networkErrorId),
                                resource.zcException,
                                asyncProperties
                            )
                        }
                        // onError runs for every error, after any sign-out or reload page has been
                        // handled.
                        zcCommonCoroutineCallbackHandling?.onError(asyncProperties, resource.zcException)
                    }
                    else -> {
                        zcCommonCoroutineCallbackHandling?.onSuccess(asyncProperties)
                    }
                }

                // For SUCCESS or ERROR with dismissLoading set, the bar is dismissed again after
                // the callbacks have run, using the same id rule as above.
                if (resource.status != ResourceStatus.LOADING && asyncProperties.dismissLoading) {
                    if (asyncProperties.progressbarId > 0) {
                        ZCBaseUtil.dismissProgressBar(rootView.findViewById<RelativeLayout>(asyncProperties.progressbarId))
                    } else {
                        ZCBaseUtil.dismissProgressBar(null)
                    }
                }
            }
        })
    }

    /**
     * Does nothing off the V2 API, or when any section already lists compLinkName. An empty fetch
     * result also leaves the sections unchanged. Example: for sections [A, B] where only B is all
     * hidden and the component is missing, the fetched components go into B's hiddenComponents.
     */
    @Throws(ZCException::class)
    fun checkAndAddComponentsIfRequired(
        workspaceOwnerName: String,
        appLinkName: String,
        zcSectionList: List<ZCSection>,
        compLinkName: String
    ) {
        if (ZOHOCreator.isV2API) {
            if (!checkWhetherComponentAvailable(zcSectionList, compLinkName)) {
                val compLinkNameList = listOf(compLinkName)
                val compList =
                    ZOHOCreator.getComponentDetails(workspaceOwnerName, appLinkName, compLinkNameList)
                if (compList.isNotEmpty()) {
                    val hiddenSection =
                        getSectionForAddingHiddenComponentInV2(
                            workspaceOwnerName,
                            appLinkName,
                            zcSectionList
                        )
                    (hiddenSection.hiddenComponents as MutableList<ZCComponent>).addAll(compList)
                }
            }
        }
    }

    /**
     * Returns the first section whose components are all hidden, and otherwise the first section;
     * for [A, B] with neither hidden it returns A. Only an empty list leads to a new section.
     */
    private fun getSectionForAddingHiddenComponentInV2(
        workspaceOwnerName: String,
        appLinkName: String,
        zcSectionList: List<ZCSection>
    ): ZCSection {
        for (index in zcSectionList.indices) {
            val section: ZCSection = zcSectionList[index]
            if (section.isAllComponentsHidden) {
                return section
            }
        }
        if (zcSectionList.isNotEmpty()) return zcSectionList[0]
        // No sections at all: create a new hidden section to hold the components
        val newSection = ZCSection(
            workspaceOwnerName,
            appLinkName,
            "hidden",
            "zc_m_hidden",
            true, -1L, null
        )
        (zcSectionList as? MutableList<ZCSection>)?.add(newSection)
        // The new section is returned even when the list is not mutable and it could not be added.
        return newSection
    }

    /**
     * Does a linear search with exact link-name matches over each section's
     * componentsWithSameInstance, whose elements are cast to ZCComponent. An empty list returns
     * false.
     */
    private fun checkWhetherComponentAvailable(
        zcSectionList: List<ZCSection>,
        compLinkName: String
    ): Boolean {
        for (sectionIndex in 0 until zcSectionList.size) {
            val section = zcSectionList[sectionIndex]
            for (compIndex in 0 until section.componentsWithSameInstance.size) {
                val component = section.componentsWithSameInstance[compIndex] as ZCComponent
                if (compLinkName == component.componentLinkName) {
                    return true
                }
            }
        }
        return false
    }
}
