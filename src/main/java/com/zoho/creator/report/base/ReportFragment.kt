/*
 * Hosts one report: it picks a component, works out whether a saved offline copy should be used,
 * then swaps itself for a fragment that renders that report type. onCreate must run first, since
 * it sets zcComponent and the offline flags from the activity intent and the record database.
 * onCreateView then takes one of three paths: load the report fragment directly, fetch the report
 * and load it, or fetch the app's section list to find the component first. Every path that finds
 * a usable report type ends in loadReportFragment. That method chooses the concrete fragment
 * through ZCReportUIDelegate, fills its argument bundle and replaces this fragment's container
 * with it.
 */
package com.zoho.creator.report.base

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCBaseReport
import com.zoho.creator.framework.model.components.report.ZCPivotReport
import com.zoho.creator.framework.model.components.report.ZCReport
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil
import com.zoho.creator.report.base.interfaces.CalendarReportInterface
import com.zoho.creator.report.base.interfaces.KanbanReportInterface
import com.zoho.creator.report.base.interfaces.ListReportInterface
import com.zoho.creator.report.base.interfaces.MapReportInterface
import com.zoho.creator.report.base.interfaces.PivotReportInterface
import com.zoho.creator.uibase.CoroutineTaskInvoker
import com.zoho.creator.uibase.InlineFragment
import com.zoho.creator.uibase.OpenUrlValueHolder
import com.zoho.creator.uibase.ZCBaseDelegate
import com.zoho.creator.uibase.ZCBaseUtil
import com.zoho.creator.uibase.asyncProperties
import com.zoho.creator.uibase.executeAsync
import com.zoho.creator.uibase.interfaces.PageModuleUIHelper
import com.zoho.creator.uibase.interfaces.report.InlineReportHelper
import com.zoho.creator.uibase.interfaces.report.ZCViewInterface
import kotlinx.coroutines.launch

/**
 * Most ReportBaseFragment overrides here are empty or return null or false; the real report
 * behaviour lives in the fragment loaded by loadReportFragment.
 */
class ReportFragment : ReportBaseFragment(), CoroutineTaskInvoker {
    /**
     * Set only when the intent extra FROM equals "MAP". It makes onCreateView reuse
     * ZOHOCreator.currentView instead of fetching the report again.
     */
    private var isForceListView = false
    /**
     * Passed on as the IS_OFFLINE_VIEW_CAN_LOAD argument. In onCreate it also gates the whole
     * saved-table check: if it is false, the component's offline fields are left untouched.
     */
    private var isOfflineViewCanLoad = false
    /**
     * Handed to the loaded fragment both as its inlineReportHelper and through
     * setInlineViewProperties.
     */
    private var reportHelper: InlineReportHelper? = null
    /**
     * Stays uninitialized when onCreate finds no component, and onCreateView checks for that
     * before any loading starts.
     */
    private lateinit var zcComponent : ZCComponent
    /**
     * When true, fetchAndLoadReport asks for the report with its network flag false, even if the
     * network is available.
     */
    var isUserViewingOfflineView = false

    private lateinit var errorTextView : TextView
    private lateinit var fragmentView : View

    fun setReportHelper(reportHelper: InlineReportHelper?) {
        this.reportHelper = reportHelper
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (mActivity.intent.hasExtra("FROM")) {
            if (mActivity.intent.getStringExtra("FROM") == "MAP") {
                isForceListView = true
            }
        }
        val isFromFilesDownloadingNotification = mActivity.intent.getBooleanExtra("IS_FROM_FILES_DOWNLOADING_NOTIFICATION", false)
        if (mActivity.intent.getBooleanExtra("ISCACHED", false)) {
            isOfflineViewCanLoad = true
        } else if (mActivity.intent.getBooleanExtra("FROM_SAVE_OFFLINE", false) || isFromFilesDownloadingNotification) {
            isOfflineViewCanLoad = true
        }
        // Inline views use dummyZCComponent, others the current global component. If that is null,
        // onCreate stops here and nothing is ever fetched.
        zcComponent = (if (isInlineView) dummyZCComponent else ZOHOCreator.currentComponent)
            ?: return
        val dbHelper = ZOHOCreator.recordDBHelper
        if (dbHelper != null) {
            val tableName = dbHelper.getSavedViewTableName(zcComponent.appLinkName, zcComponent.appOwner, zcComponent.componentLinkName)
            if (tableName != null) {
                // Offline decision, for example: the download is complete, the user is not already
                // viewing offline, there was no notification extra and the device is online. In
                // that case the component is left unchanged and the report is loaded live.
                if (isOfflineViewCanLoad) {
                    if (dbHelper.isDownloadCompletedForView(tableName)) {
                        if (dbHelper.getIsUserViewingOfflineView(tableName)) {
                            isUserViewingOfflineView = true
                            zcComponent.isStoredInOffline = true
                            zcComponent.offlineStoredTableName = tableName
                        } else if (!isFromFilesDownloadingNotification) {
                            if (!ZCBaseUtil.isNetworkAvailable(context)) {
                                zcComponent.isStoredInOffline = true
                                zcComponent.offlineStoredTableName = tableName
                            }
                        } else {
                            isUserViewingOfflineView = true
                            zcComponent.isStoredInOffline = true
                            zcComponent.offlineStoredTableName = tableName
                        }
                    } else {
                        // An unfinished download turns off offline storage and clears the table
                        // name, so the half-filled table is never read.
                        zcComponent.shouldStoredInOffline = false
                        zcComponent.offlineStoredTableName = ""
                    }
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragmentView = inflater.inflate(R.layout.section_fetch_layout, container, false)
        // Without a component only the empty layout is returned, and no loading is started.
        if (!::zcComponent.isInitialized) return fragmentView
        val currentComponent = zcComponent
        errorTextView = fragmentView.findViewById(R.id.error_textview)
        val currentView = ZOHOCreator.currentView
        if (isInlineView) {
            val relativeLayout = fragmentView.findViewById<View>(R.id.dummyViewForMatchParent)
            relativeLayout.visibility = View.VISIBLE
            // Inline views show their own loading state. fetchAndLoadReport clears it once the
            // fetch completes.
            showInlineLoading(fragmentView)
        }
        if (ZOHOCreator.isV2API) {
            // In V2 a forced list view treats currentView as the already fetched report, so
            // IS_VIEW_ALREADY_FETCHED is set and no request is made.
            if (isForceListView && currentView != null) {
                loadReportFragment(currentComponent, ZCComponentType.REPORT, currentView)
            } else {
                fetchAndLoadReport(currentComponent)
            }
        } else {
            // A non-V2 inline component with no type is first resolved through the section list.
            if (isInlineView && currentComponent.type == null) {
                fetchAndLoadFromSectionList()
            } else {
                if (currentComponent.isListReportComponent && (!isForceListView || currentView == null)) {
                    fetchAndLoadReport(currentComponent)
                } else if (currentComponent.isListReportComponent) {
                    // A forced list view (opened from a map) reuses the current view.
                    loadReportFragment(currentComponent, currentComponent.type!!, currentView)
                } else {
                    // Non-list report types load with no report object and fetch their own data.
                    loadReportFragment(currentComponent, currentComponent.type!!, null)
                }
            }
        }

        return fragmentView
    }

    override fun getViewToBeFrontForPrint(): View = fragmentView

    override fun getFragmentView(): View {
        return fragmentView
    }

    override fun getZCComponent(): ZCComponent {
        return zcComponent
    }

    override fun getTypeConstantForIntent(): String {
        return ""
    }

    /**
     * This host does no bulk actions, bitmap caching, open-URL handling, record paging or async
     * states. These overrides are empty, or they return null, false or an empty string.
     */
    override fun changeBulkActionScreenToNormalScreen() {
    }

    override fun isOpenedAsPopup(): Boolean {
        return false
    }

    override fun getBitmapFromMemCache(key: String?): Bitmap? {
        return null
    }

    override fun addBitmapToMemoryCache(key: String?, bitmap: Bitmap?) {

    }

    override fun handleScriptRefresh(openURLs: MutableList<ZCOpenUrl>?) {

    }

    override fun setValuesForOpenUrl(holder: OpenUrlValueHolder?, reloadComponent: Boolean) {

    }

    override fun reloadComponent() {
    }

    override fun setRecordPosition(position: Int) {

    }

    override fun getZCView(): ZCReport? {
        return null
    }

    override fun setStateAndStartAsyncTask(state: Int, paramInstance: ZCViewInterface.ViewInterfaceMethodParam?) {
    }

    override fun setBulkActionMode(isActive: Boolean, bulkAction: ZCAction?, recordId: Long?, accessibleRecordIds: String?, title: String?) {

    }

    private fun fetchAndLoadFromSectionList() {

        // The async properties take this same method as their function, together with the progress
        // bar and network-error layout ids.
        val asyncProperties = asyncProperties(function = ::fetchAndLoadFromSectionList) {
            showLoading = true
            progressbarId = R.id.relativelayout_progressbar
            networkErrorId = R.id.networkerrorlayout
        }

        mainThreadCoroutineScope.launch {

            val sections = executeAsync(context!!, asyncProperties) {
                // The application is built from the component's owner, with its link name passed
                // as both the name and the link name.
                val zcApplication = ZCApplication(zcComponent.appOwner, zcComponent.appLinkName, zcComponent.appLinkName, true, null)
                ZOHOCreator.getSectionList(zcApplication, false)
            } as List<ZCSection>?

            if (sections != null) {
                // A null result, such as from a failed fetch, leaves the fragment as it is.
                doWorkOnSections(sections)
            }
        }


    }

    private fun fetchAndLoadReport(component: ZCComponent) {

        val asyncProperties = asyncProperties(function = {
            fetchAndLoadReport(component)
        }) {
            showLoading = true
            progressbarId = R.id.relativelayout_progressbar
            networkErrorId = R.id.networkerrorlayout
        }

        mainThreadCoroutineScope.launch {
            // Stays UNKNOWN if the block throws, and loadReportFragment then picks no fragment.
            var viewType = ZCComponentType.UNKNOWN
            val report = executeAsync(context!!, asyncProperties) {
                try {
                    // The report is fetched online only when the network is up and the user is not
                    // viewing the offline copy.
                    val fetchedReport = ZOHOCreatorReportUtil.getReportNew(ZCBaseUtil.isNetworkAvailable(context) && !isUserViewingOfflineView, component)
                    viewType = fetchedReport!!.viewType
                    return@executeAsync fetchedReport
                }
                catch (e0: ZCException) {
                    // Error type 3300 becomes a MAP with no report. loadReportFragment then sets
                    // the current-location flag to true.
                    if (e0.type == 3300) viewType = ZCComponentType.MAP
                    else if (component.offlineFormLinkName != null && e0.type == 1) {
                        viewType = ZCComponentType.REPORT
                    }
                    else throw e0
                    return@executeAsync null
                }
            } as ZCBaseReport?

            finishInlineLoading(fragmentView)
            loadReportFragment(component, viewType, report)
            // These steps run even when the report is null, so the loading message is always
            // hidden and the initial load is marked finished.
            val loadingMessageView = fragmentView.findViewById<View>(R.id.inlineview_loading_msg)
            loadingMessageView.visibility = View.GONE
            isInitialLoadingFinished = true
        }

    }

    fun loadReportFragment(component: ZCComponent, viewType: ZCComponentType, report: ZCBaseReport?) {

        val args = Bundle()
        val view = when (viewType) {
            // List-style types need a ZCReport. Its isGridView picks the list or grid fragment,
            // and any other report value gives no fragment.
            ZCComponentType.REPORT, ZCComponentType.GRID, ZCComponentType.SUMMARY, ZCComponentType.RECORD_SUMMARY, ZCComponentType.SPREADSHEET -> {
                if (report is ZCReport) {
                    ZCReportUIDelegate.getHelper(ListReportInterface::class.java).getFragment(viewType, report.isGridView, false)
                } else null
            }
            ZCComponentType.PIVOT_TABLE, ZCComponentType.PIVOT_CHART -> ZCReportUIDelegate.getHelper(PivotReportInterface::class.java).getFragment(viewType)
            ZCComponentType.CALENDAR, ZCComponentType.TIMELINE -> ZCReportUIDelegate.getHelper(CalendarReportInterface::class.java).getFragment(viewType)
            ZCComponentType.MAP -> ZCReportUIDelegate.getHelper(MapReportInterface::class.java).getFragment(viewType)
            ZCComponentType.KANBAN -> {
                // Only Kanban receives the component itself as a parcelable argument.
                args.putParcelable("ZCCOMPONENT", component)
                ZCReportUIDelegate.getHelper(KanbanReportInterface::class.java).getFragment(viewType)
            }
            else -> null
        }

        // Nothing is committed if the fragment is detached or no fragment matched the type.
        if (isAdded && view != null) {
            args.putBoolean("IS_OFFLINE_VIEW_CAN_LOAD", isOfflineViewCanLoad)
            if (report != null) args.putBoolean("IS_VIEW_ALREADY_FETCHED", true)
            args.putBoolean("IS_STORED_VIEW", mActivity.intent.getBooleanExtra("IS_STORED_VIEW", false))
            args.putBoolean("IS_CACHED", mActivity.intent.getBooleanExtra("IS_CACHED", false))
            view.inlineReportHelper = reportHelper
            // The component's type is reset from the view type's constant, so it matches the
            // fragment chosen above.
            val type = ZCComponentType.getComponentType(viewType.typeConstant)
            component.type = type

            // A list report is handed over as an object, while a pivot report passes only its URL
            // string.
            if (report is ZCReport) view.dummyZCReport = report
            else if (report is ZCPivotReport) args.putString("URL_STRING", report.urlString)


            if (viewType == ZCComponentType.MAP) {
                // True exactly when no report was passed, as in the error-3300 case.
                args.putBoolean("IS_CURRENT_LOCATION_CONFIGURED_FOR_MAP_REPORT", report == null)
                if (report != null) {
                    // The report's location and radius settings are copied onto the component,
                    // where the map fragment gets the component from.
                    component.isCustomLocation = report.isCustomLocation
                    component.mapRadius = report.mapRadius
                    component.distanceUnit = report.distanceUnit
                    component.latitude = report.latitude
                    component.longitude = report.longitude
                }
            }

            if (isInlineView) {
                view.setInlineViewProperties(zcHtmlTag, component, fragmentHeightTofill, isFromZML, showLoader, reportHelper)
                // For inline views this reassigns dummyZCReport, leaving it null for any report
                // that is not a ZCReport.
                view.dummyZCReport = if (report is ZCReport) report else null
                view.setIsDefaultHeight(isDefaultHeight)
                view.isPagingScrollEnabled = isPagingScrollEnabled
                view.setParentPageFragment(parentPageFragment)
            }
            view.arguments = args
            val transaction = fragmentManager?.beginTransaction()
            // Replaces the container identified by this fragment's own id and tag.
            // commitAllowingStateLoss lets the commit go through even after the activity state has
            // been saved.
            transaction?.replace(id, view, tag)
            transaction?.commitAllowingStateLoss()
        }
    }

    private fun doWorkOnSections(sections: List<ZCSection>) {
        // Looks up the matching component in the sections. setComponentProperties then works on it
        // and zcComponent before the branches below classify zcComponent.
        val component = ZCBaseUtil.getComponentFromSections(sections, zcComponent.appOwner, zcComponent.appLinkName, zcComponent.componentLinkName, false)
        ZCBaseUtil.setComponentProperties(component, zcComponent)
        if (zcComponent.isListReportComponent) {
            fetchAndLoadReport(zcComponent)
        } else if (zcComponent.isPageComponent) {
            val pageUIHelper = ZCBaseDelegate.getHelper(PageModuleUIHelper::class.java)
            val embedPageFragment = pageUIHelper.getFragmentForEmbedPage(zcComponent, zcHtmlTag, fragmentHeightTofill, isFromZML, printHelper, null)
            // The embedded page is added to R.id.fragment_place only if it is an InlineFragment.
            if (embedPageFragment is InlineFragment) {
                embedPageFragment.setInlineViewProperties(zcHtmlTag, zcComponent, fragmentHeightTofill, isFromZML, showLoader)
                val fragmentTransaction = fragmentManager?.beginTransaction()
                fragmentTransaction?.replace(R.id.fragment_place, embedPageFragment)
                fragmentTransaction?.commitAllowingStateLoss()
            }
        } else if (ZCComponent.isNonListReportComponent(zcComponent)) {
            // The type is assumed non-null here; a null type throws.
            val viewType = zcComponent.type!!
            loadReportFragment(zcComponent, viewType, null)
        } else {
            // Any other component type shows the access-denied message in place of a report.
            errorTextView.visibility = View.VISIBLE
            errorTextView.text = getInlineErrorMessage(zcComponent.componentName)
        }
    }

    /**
     * Builds "<not allowed message> <name>. <contact owner message>", with an empty name when
     * viewName is null.
     */
    private fun getInlineErrorMessage(viewName: String?): String {
        return StringBuilder().append(resources.getString(R.string.permissions_message_youarenotallowedtoaccess)).append(" ").append(viewName ?: "").append(". ").append(resources.getString(R.string.permissions_message_contactappowner)).toString()
    }
}
