/*
 * Shows a bookings calendar: a collapsible calendar with per-day event counts, a header that
 * switches between a month summary, a "today" action and a loader, and a swipeable list of records
 * for the selected day. The report and component come from parentZCViewInterface; when no report
 * exists yet, a ZCAsyncTask calls this fragment's doInBackground and onPostExecute in a numbered
 * state (mState), and both steps are passed on to ZCCalendarUtil. Calendar callbacks either
 * rebuild the list from records the report already holds or schedule a one-second delayed fetch of
 * a month's records in a separate task tracked in eventsFetchInfo. mCalendar is the shared cursor:
 * it is moved to the selected or fetched date before work starts and is compared with the
 * displayed month when results arrive. On phones the orientation is locked to portrait while the
 * fragment lives, and pending fetches are cancelled when its view is destroyed.
 */
package com.zoho.creator.report.calendarreport.bookings

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.HeaderViewListAdapter
import android.widget.TextView
import android.widget.ViewSwitcher
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.baoyz.swipemenulistview.SwipeMenuAdapter
import com.baoyz.swipemenulistview.SwipeMenuListView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCActionType
import com.zoho.creator.framework.model.components.report.ZCGroup
import com.zoho.creator.framework.model.components.report.ZCRecord
import java.util.Date
import com.zoho.creator.framework.model.components.report.ZCReport
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.report.base.MCRecordListAdapter
import com.zoho.creator.report.base.RecordItemLayoutBuilder
import com.zoho.creator.report.base.ZCViewUtil
import com.zoho.creator.report.calendarreport.CalendarChildFragment
import com.zoho.creator.report.calendarreport.R
import com.zoho.creator.report.calendarreport.ZCCalendarUtil
import com.zoho.creator.uibase.DefaultTaskInvokerImpl
import com.zoho.creator.uibase.FontIconDrawable
import com.zoho.creator.uibase.OpenUrlValueHolder
import com.zoho.creator.uibase.ZCAsyncTask
import com.zoho.creator.uibase.ZCBaseActivity
import com.zoho.creator.uibase.ZCBaseUtil
import com.zoho.creator.uibase.ZCBaseUtilKt
import com.zoho.creator.uibase.ZCFragment
import com.zoho.creator.uibase.ZCTaskInvoker
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone

/**
 * Acts as its own ZCTaskInvoker so runAsyncTaskInState can hand itself to ZCAsyncTask, receives
 * calendar navigation callbacks as CalendarIntegrationHelper, and handles clicks on the event
 * count text and the add button.
 */
class BookingsCalendarFragment : CalendarChildFragment(), ZCTaskInvoker, CalendarIntegrationHelper,
    View.OnClickListener, DateCellAnimator.DateCellAnimationListener {

    private lateinit var mActivity: ZCBaseActivity
    private lateinit var fragmentView: View
    private lateinit var mListView: SwipeMenuListView
    private lateinit var mNoRecordsView: TextView
    private var zcComponent: ZCComponent? = null
    private var zcReport: ZCReport? = null
    private var isAccessedComponent: Boolean = false
    private var isZCComponentObtained: Boolean = false
    private var isLandscapeMode: Boolean = false
    /**
     * Holds -1 until onCreate copies the activity's requested orientation; onDestroy writes it
     * back on non-tablets.
     */
    private var orientationFlag: Int = -1
    private var mAsyncTask: ZCAsyncTask<*>? = null
    private var zcSections: List<ZCSection>? = null
    private var mAdapter: MCRecordListAdapter? = null
    private var openUrlValueHolder: OpenUrlValueHolder? = null
    private var customActionLinkName: String? = null
    /**
     * Index passed to getRecordIdsForAction when a delete, duplicate or custom action runs; set
     * from outside through setRecordPosition.
     */
    private var recordPosition: Int = 0
    /**
     * Used together with customActionLinkName only by action id 13 in
     * getZCResponseForActionInDoInBackground.
     */
    private var customActionId: Long = -1L
    private var response: ZCActionResult? = null
    private lateinit var mCalendarView: CollapsibleCalendarView
    /**
     * Shared date cursor in the device's default time zone and locale; its month and year decide
     * which results are shown and which fetches count as crossing into another month.
     */
    private val mCalendar = GregorianCalendar(TimeZone.getDefault(), Locale.getDefault())
    /**
     * State of the fragment's own task; set before execution so doInBackground and onPostExecute
     * read the same value.
     */
    private var mState = 1
    private var taskInvoker: ZCTaskInvoker? = null
    private var dialog: AlertDialog? = null
    private lateinit var addRecordButton: FloatingActionButton
    private lateinit var mProgressBar: View
    /**
     * One (month, year, task) entry per month fetch that has started, with the month as
     * Calendar.MONTH (zero based); added just before execute, removed when the task finishes,
     * cleared on cancel, and scanned by isEventFetchIsInProgress.
     */
    private val eventsFetchInfo = mutableListOf<Triple<Int, Int, ZCAsyncTask<*>>>()
    private lateinit var monthInfoSwitcher: ViewSwitcher
    private lateinit var eventsCountTextView: TextView
    /**
     * Created lazily on first use; all its pending callbacks are removed in onDestroyView.
     */
    private var fetchTaskHandler: Handler? = null
    /**
     * Month and year of the latest delayed fetch; cleared only when a delayed runnable actually
     * starts a fetch or the view is destroyed, and checked by onDateSelected.
     */
    private var currentFetchingMonth: Pair<Int, Int>? = null
    /**
     * Created once in startMonthEventFetchLoader and reused; stopped when the loader is hidden.
     */
    private var loaderDrawable: CircularProgressDrawable? = null

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // The current requested orientation is saved before it is overridden, so onDestroy can
        // restore what the activity had.
        activity?.let {
            orientationFlag = it.requestedOrientation
        }
        if (!ZOHOCreator.isTablet(ZCBaseUtil.getApplicationContext())) {
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // The cast requires the host activity to be a ZCBaseActivity; any other host throws
        // ClassCastException here.
        mActivity = getActivity() as ZCBaseActivity
        isAccessedComponent = mActivity.intent.getBooleanExtra("isAccessedComponent", false)
        isLandscapeMode = isLandscapeMode()

        ZCBaseUtil.getThemeColor(mActivity)
        zcComponent = parentZCViewInterface.zcComponent
        zcReport = parentZCViewInterface.zcView
        // Points the report at its first group; updateEventsCountInCalendar reads the group at
        // this index.
        zcReport?.calendarReportGroupPosition = 0

        fragmentView = inflater.inflate(R.layout.bookings_calendar_layout, container, false)

        mCalendarView = fragmentView.findViewById(R.id.collapsible_calendar_view)
        mCalendarView.apply {
            calendarIntegrationHelper = this@BookingsCalendarFragment
            setDateCellAnimationListener(this@BookingsCalendarFragment)
        }

        // The cursor starts on the component's default date when it has one, otherwise on the
        // current time; the time fields are then zeroed, so 14:37:05.250 becomes 00:00:00.000 of
        // the same day.
        if (zcComponent?.defaultDate != null) {
            mCalendar.time = zcComponent?.defaultDate!!
        }
        mCalendar.set(Calendar.HOUR_OF_DAY, 0)
        mCalendar.set(Calendar.MINUTE, 0)
        mCalendar.set(Calendar.SECOND, 0)
        mCalendar.set(Calendar.MILLISECOND, 0)
        mCalendarView.setDefaultMonth(mCalendar)

        monthInfoSwitcher = fragmentView.findViewById(R.id.month_info_switcher)
        eventsCountTextView = fragmentView.findViewById(R.id.events_count_view)
        eventsCountTextView.apply {
            background = ZCViewUtil.getRoundedSelector(
                ContextCompat.getColor(mActivity, R.color.white_ripple_color),
                ZCBaseUtil.dp2px(2, mActivity), null
            )
            setOnClickListener(this@BookingsCalendarFragment)
        }


        val contentLayout: ViewGroup = mCalendarView.findViewById(R.id.calendar_content_layout)

        inflater.inflate(R.layout.calendar_records_display_layout, contentLayout, true)

        mProgressBar = contentLayout.findViewById(R.id.progressBar)
        mNoRecordsView = contentLayout.findViewById(R.id.no_records_view)
        mListView = contentLayout.findViewById(R.id.records_listview)
        mListView.setDividerEnabled(false)
        // An empty header view makes ListView wrap whatever adapter is set in a
        // HeaderViewListAdapter, which is why buildOrRefreshRecodsInUI unwraps it to reach the
        // swipe adapter.
        mListView.addHeaderView(View(mActivity))

        addRecordButton = fragmentView.findViewById(R.id.add_record_btn)
        addRecordButton.apply {
            setImageDrawable(
                FontIconDrawable(mActivity,
                    getString(R.string.icon_add), 16, Color.WHITE))
            setOnClickListener(this@BookingsCalendarFragment)
        }

        // Without a report yet, load it in the initial state (1)
        zcReport?.let {
            // With a report already present, mode 200 only refreshes the per-day counts, while any
            // other mode builds the record list for the cursor date.
            if (mCalendarView.getCurrentCalendarMode() == 200) {
                updateEventsCountInCalendar(false)
            } else {
                buildOrRefreshRecodsInUI(false)
            }
            hideLoaderAndDisplayEventInfo()
            updatedAddRecordButtonVisibility(mCalendarView.getCurrentCalendarMode())
        } ?:runAsyncTaskInState(1)
        return fragmentView
    }

    override fun getFragmentView(): View {
        return fragmentView
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Cleared each time because invalidateOptionsMenu, called from several places, rebuilds
        // the whole menu here.
        menu.clear()

        zcReport?.let {

            // Serves as both the order of each added item and the count of items added.
            var menuId = 0

            if (ZCViewUtil.isActionAvailableInMenu(it.headerMenuAction, ZCActionType.FILTER)) {

                // Item id 13 matches the filter id in executeNavigationMenuActions, and the custom
                // action view routes its clicks through the same method with the same id.
                var menuItem: MenuItem = menu.add(Menu.NONE, 13,
                    menuId++, mActivity.resources.getString(R.string.recordlisting_label_filter))
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)

                ZCViewUtil.setNavMenuLayoutForReportAction(mActivity,
                    ZCActionType.FILTER, menuItem, ZCViewUtil.getFilteredCount(it),
                    object : View.OnClickListener {
                        override fun onClick(v: View) {
                            var actionID = 13
                            executeNavigationMenuActions(actionID)
                        }

                    })
            }

            // The add entry appears in the menu only in landscape while mode 201 is active; in
            // landscape updatedAddRecordButtonVisibility hides the floating add button.
            if (isLandscapeMode() && mCalendarView.getCurrentCalendarMode() == 201
                && ZCViewUtil.isActionAvailableInMenu(it.getNavigationMenuAction(), ZCActionType.ADD)) {

                var menuItem = menu.add(Menu.NONE, 15, menuId++,
                    mActivity.resources.getString(R.string.ui_label_addrecord))
                ZCViewUtil.setNavMenuLayoutForReportAction(mActivity, ZCActionType.ADD,
                    menuItem, 0, object : View.OnClickListener {
                        override fun onClick(v: View) {
                            var actionID = 15
                            executeNavigationMenuActions(actionID)
                        }

                    })
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)

            }

            if (menuId > 2) {
                for (index in 1 until menuId) {
                    menu.getItem(index).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return executeNavigationMenuActions(item.itemId)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Both flags compare the stored isLandscapeMode with the new orientation, so
        // onOrientationChanged runs only when the orientation actually flips and not for other
        // configuration changes that keep it.
        val isAlreadyLandscape = isLandscapeMode == true && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
        val wasPortrait = isLandscapeMode == false && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
        super.onConfigurationChanged(newConfig)

        if (isAlreadyLandscape || wasPortrait) {
            onOrientationChanged(newConfig.orientation)
        }

    }


    fun setRecordPosition(recordPosition: Int) {
        this.recordPosition = recordPosition
    }

    /**
     * Landscape forces calendar mode 201 and removes the list's bottom padding; portrait restores
     * 84dp of bottom padding while the add button is visible, and leaves the mode as it is.
     */
    private fun onOrientationChanged(newOrientation : Int) {
        if (newOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscapeMode = true
            mListView.setPadding(0, 0, 0, 0)
            mCalendarView.setCalendarMode(201)
        } else {
            isLandscapeMode = false
            mListView.setPadding(0, 0, 0, ZCBaseUtil.dp2px(84, mActivity))
        }
        updatedAddRecordButtonVisibility(mCalendarView.getCurrentCalendarMode())
    }

    // Menu ids: 11 search, 13 filter, 15 add
    private fun executeNavigationMenuActions(actionId: Int ): Boolean {

        // Id 15 looks up the report's navigation menu actions and every other id looks up its
        // header menu actions; the first action whose type matches the id runs, and false is
        // returned when none matches or there is no report.
        var actions : List<ZCAction>? = null
        val report = zcReport
        report?.let {
            if(actionId == 15) {
                actions = it.navigationMenuAction?.actions
            } else {
                actions = it.headerMenuAction?.actions
            }

            actions?.let { actions ->
                for (action in actions) {
                    if (actionId == 11 && ZCActionType.SEARCH == action?.type ||
                        actionId == 13 && ZCActionType.FILTER == action?.type ||
                        actionId == 15 && ZCActionType.ADD == action?.type) {
                        // The report is published as ZOHOCreator.currentView before the action
                        // runs.
                        ZOHOCreator.currentView = report
                        ZCViewUtil.executeAction(mActivity, parentZCViewInterface.fragment as ZCFragment, action, -1, -1, -1, null,
                            report, true, parentZCViewInterface)
                        return true
                    }
                }
            }

        }
        return false
    }

    fun runAsyncTaskInState(state: Int) {
        // The fragment is the invoker, so the task calls back into doInBackground and
        // onPostExecute below, which read mState.
        val asyncTask = ZCAsyncTask<Any>(this)
        this.mState = state
        mAsyncTask = asyncTask
        // The loader type is set only for states other than 1.
        if (state != 1) {
            ZCBaseUtil.setLoaderType(999)
        }
        ZCBaseUtil.executeTask(asyncTask)
    }

    override fun onPostExecute() {

        // The shared calendar post-processing always runs first; the state-specific steps below
        // follow it.
        ZCCalendarUtil.onPostExecuteOfReports(mActivity, parentZCViewInterface.fragment as ZCFragment, this, mState,
            zcReport, mCalendar, null, null, zcComponent)

        when (mState) {
            1 -> {
                hideLoaderAndDisplayEventInfo()
            }
            4003 -> {
                // The holder is cleared after its sections have been applied, so a later state
                // 4003 run does not reuse an older request.
                ZCBaseUtil.setCurrentComponentForOpenUrlOtherApps(zcSections, mActivity, openUrlValueHolder)
                openUrlValueHolder = null
            }
        }
    }

    /**
     * Refreshes the menu, the header text and the per-day counts; counts come from the current
     * group's eventRecordsMap, which is cast to a map from Date to records.
     */
    private fun updateEventsCountInCalendar(fromFetch: Boolean) {
        zcReport?.let { report ->
            mActivity.invalidateOptionsMenu()
            updateEventInfo(mCalendarView.getCurrentCalendarMode())
            var calendarRecords = (report.groups[report.calendarReportGroupPosition] as ZCGroup).
                eventRecordsMap as HashMap<Date, List<ZCRecord>>
            mCalendarView.setEventsCount(calendarRecords, fromFetch)

        }
    }

    override fun doInBackground() {

        // State 4003 loads the sections of the app given by the open-url values
        if (mState == 4003) {
            // Sections are loaded only when both the app owner and link names are non-null and
            // non-empty; otherwise zcSections keeps its earlier value.
            openUrlValueHolder?.let { valueHolder ->
                if (valueHolder.appLinkName != null && valueHolder.appOwnerName != null) {
                    if (valueHolder.appLinkName.isNotEmpty() && valueHolder.appOwnerName.isNotEmpty()) {
                        val application = ZCApplication(valueHolder.appOwnerName, valueHolder.appLinkName,
                            valueHolder.appLinkName, true, null)
                        zcSections = ZOHOCreator.getSectionList(application, ZCBaseUtil.isNetworkAvailable(mActivity))
                        ZCBaseUtilKt.checkAndAddComponentsIfRequired(valueHolder.appOwnerName, valueHolder.appLinkName,
                            zcSections!!, valueHolder.compLinkName)
                    }
                }
            }

        } else {
            // For every other state the cursor is given to the report before the shared loading
            // below.
            zcReport?.calendarInstance = mCalendar
        }
        ZCCalendarUtil.doInBackgroundOfReports(mActivity, this, mState, isAccessedComponent, zcReport, false, mCalendar, zcComponent)

    }

    override fun onMonthChanging(currentMonthInstance: Calendar) {
        // The loader is shown as soon as the month starts changing; the fetch itself waits for
        // onMonthChanged.
        onBeforeMonthEventsFetch()

    }

    override fun onMonthChanged(newMonthInstance: Calendar) {

        waitAndExecuteEventFetchTask(newMonthInstance)
    }

    override fun onWeekChanged(weekInstance: Calendar) {

        // A week that falls in another month than the cursor goes through the delayed fetch;
        // otherwise the cursor moves to the week and the list is rebuilt from records the report
        // already holds.
        if (isNextMonth(weekInstance) || isPreviousMonth(weekInstance)) {
            onBeforeMonthEventsFetch()
            waitAndExecuteEventFetchTask(weekInstance)
        } else {
            mCalendar.time = weekInstance.time
            buildOrRefreshRecodsInUI(false)
        }
    }

    /**
     * Each call posts a runnable that fires after 1000 ms and fetches only if the calendar still
     * shows that month. Swiping March, April and May within a second posts three runnables; only
     * May's passes isCurrentMonth, so just one fetch starts, and the earlier runnables do nothing.
     */
    private fun waitAndExecuteEventFetchTask(monthInstance : Calendar) {

        if (fetchTaskHandler == null) {
            fetchTaskHandler = Handler()
        }

        currentFetchingMonth = Pair(monthInstance.get(Calendar.MONTH), monthInstance.get(Calendar.YEAR))
        fetchTaskHandler?.postDelayed(object : Runnable {
            override fun run() {

                if (mCalendarView.isCurrentMonth(monthInstance)) {
                    executeCalendarRecordFetchTask(monthInstance)
                    currentFetchingMonth = null
                }
            }
        }, 1000)

    }

    private fun executeCalendarRecordFetchTask(monthInstance : Calendar) {

        // A separate DefaultTaskInvokerImpl is used so month fetches leave mState and mAsyncTask,
        // which belong to the fragment's own task, untouched.
        if (taskInvoker == null) {
            taskInvoker = DefaultTaskInvokerImpl(mActivity, fragmentView)
        }

        val month = monthInstance.get(Calendar.MONTH)
        val year = monthInstance.get(Calendar.YEAR)
        val asyncTask = ZCAsyncTask<Boolean>(taskInvoker)
        // One Triple instance is built per fetch so the same value can be added to eventsFetchInfo
        // and removed from it when the task ends.
        val fetchInfo = Triple<Int, Int, ZCAsyncTask<*>>(month, year, asyncTask)

        asyncTask.setTaskCallback(object : ZCAsyncTask.AsyncTaskCallback<Boolean> {

            override fun doInBackground(): Boolean {

                zcReport?.let {
                    // mCalendar was moved to the fetched month before the task started;
                    // onPostExecute compares it with the displayed month to drop results for a
                    // month the user has left. zcComponent must be non-null or this throws.
                    it.loadCalendarRecords(month, year, false, zcComponent!!)
                    return true
                }
                return  false
            }

            override fun onPostExecute(status: Boolean, exception: Exception?, task: ZCAsyncTask<*>) {

                // Removed before anything else, so this month no longer counts as in progress even
                // when the results are not shown.
                eventsFetchInfo.remove(fetchInfo)
                val currentMonth = mCalendarView.getCurrentMonth()
                // Results reach the UI only when the displayed month equals the cursor's month; if
                // the user has moved to another month, the UI update is skipped.
                if (currentMonth.get(Calendar.MONTH) ==mCalendar.get(Calendar.MONTH) &&
                    currentMonth.get(Calendar.YEAR) == mCalendar.get(Calendar.YEAR)) {
                    val isLandscape = mCalendarView.getCurrentCalendarMode() == 201
                    zcReport?.calendarInstance = mCalendar

                    // Mode 201 shows the record list, so it is rebuilt; other modes show per-day
                    // counts, which are refreshed instead.
                    if (isLandscape) {
                        buildOrRefreshRecodsInUI(true)

                    } else {
                        updateEventsCountInCalendar(true)
                    }
                    hideLoaderAndDisplayEventInfo()
                    // Outside mode 201 the count text fades from invisible to fully visible over
                    // 300 ms.
                    if (!isLandscape) {
                        eventsCountTextView.alpha = 0f
                        eventsCountTextView.animate().alpha(1f)
                            .setInterpolator(AccelerateInterpolator(1.5f)).setDuration(300).start()
                    }

                }

            }

        })

        /**
         * We have passed "false" because we don't need to show loader to reload the calendar records.
         */
        asyncTask.setShowLoading(false)

        /**
         * Sets how a network error is shown for this task.
         */
        asyncTask.setShowNetworkErrorType(701)

        // Moved to the fetched month on the UI thread, before the task starts.
        mCalendar.time = monthInstance.time
        // Registered before execute, so a date tap during the fetch already sees the month as in
        // progress.
        eventsFetchInfo.add(fetchInfo)
        asyncTask.execute()
    }

    override fun onCalendarModeChanged(mode: Int) {

        updateEventInfo(mode)
        updatedAddRecordButtonVisibility(mode)
        // On switching to mode 200 the loader comes back if a fetch for the cursor's month is
        // still running; otherwise the summary child is shown.
        if (mode == 200) {
            if (isEventFetchIsInProgress(mCalendar)) {
                startMonthEventFetchLoader()
            } else {
                monthInfoSwitcher.displayedChild = 0
            }
        } else {
            monthInfoSwitcher.displayedChild = 0
        }
    }

    private fun updatedAddRecordButtonVisibility(calenadarMode: Int) {
        if (!isLandscapeMode()) {
            addRecordButton.show()
        } else {
            addRecordButton.hide()
        }
        mActivity.invalidateOptionsMenu()
    }

    /**
     * Child 0 of the switcher is the count or today text and child 1 is the loader, as
     * startMonthEventFetchLoader shows.
     */
    private fun hideLoaderAndDisplayEventInfo() {
        monthInfoSwitcher.displayedChild = 0
        updateEventInfo(mCalendarView.getCurrentCalendarMode())
        loaderDrawable?.stop()

    }

    override fun onEventCountUpdateAnimationsEnd() {

    }

    private fun updateEventInfo(currentMode : Int) {

        // Mode 200 shows the month's appointment count, other modes show the "today" action
        if (currentMode == 200) {
            val eventCount = ZCCalendarUtil.getTotalRecordsCountOfCurrentMonth(zcReport)
            val eventsText = if (eventCount <= 0) {
                "0 " + mActivity.resources.getString(R.string.bookings_calendar_appointments_label)
            } else if (eventCount == 1){
                "1 " + mActivity.resources.getString(R.string.bookings_calendar_appointment_label)
            } else {
                "$eventCount " + mActivity.resources.getString(R.string.bookings_calendar_appointments_label)
            }
            eventsCountTextView.text = eventsText
            eventsCountTextView.isEnabled = false
            eventsCountTextView.alpha = 1f
        } else {
            eventsCountTextView.text = mActivity.resources.getString(R.string.recordlisting_customsearch_label_today)
            eventsCountTextView.isEnabled = true
            eventsCountTextView.alpha = 1f
        }
    }

    private fun isLandscapeMode(): Boolean {

        return mActivity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    private fun onBeforeMonthEventsFetch() {
        // In mode 201 the list area shows a progress bar; in other modes the loader appears in the
        // header instead.
        if (mCalendarView.getCurrentCalendarMode() == 201) {
            mListView.visibility = View.GONE
            mNoRecordsView.visibility = View.GONE
            mProgressBar.visibility = View.VISIBLE
        } else {
            startMonthEventFetchLoader()
        }
    }

    private fun startMonthEventFetchLoader() {

        // The drawable is built once and set as the background of the loader view; it is started
        // only when not already running, so repeated calls don't restart its animation.
        if (loaderDrawable == null) {
            loaderDrawable = CircularProgressDrawable(mActivity).apply {
                strokeWidth = 4.5f
                setColorSchemeColors(Color.WHITE)
                val loader = fragmentView.findViewById<View>(R.id.events_fetch_loader)
                loader.background = this
            }
        }
        loaderDrawable?.let {
            if (!it.isRunning) {
                it.start()
            }
        }

        monthInfoSwitcher.displayedChild = 1


    }

    private fun isPreviousMonth(weekInstance: Calendar): Boolean {
        return weekInstance.get(Calendar.MONTH) < mCalendar.get(Calendar.MONTH) ||
                weekInstance.get(Calendar.YEAR) < mCalendar.get(Calendar.YEAR)
    }

    private fun isNextMonth(weekInstance: Calendar): Boolean {
        return weekInstance.get(Calendar.MONTH) > mCalendar.get(Calendar.MONTH) ||
                weekInstance.get(Calendar.YEAR) > mCalendar.get(Calendar.YEAR)
    }

    /**
     * The report is pointed at the month and the list hidden before the transition; the progress
     * bar appears when a fetch for that month is running or records exist, and the empty text
     * appears only when no fetch is running and there are no records.
     */
    override fun onPreSlideUpTransition(monthCalendar: Calendar) {

        zcReport?.setCalendarInstance(monthCalendar)
        mListView.visibility = View.GONE

        if (isEventFetchIsInProgress(monthCalendar)) {
            mNoRecordsView.visibility = View.GONE
            mProgressBar.visibility = View.VISIBLE
        } else if (ZCViewUtil.getRecords(zcReport).isEmpty()){
            mNoRecordsView.visibility = View.VISIBLE
            mProgressBar.visibility = View.GONE
        } else {
            mNoRecordsView.visibility = View.GONE
            mProgressBar.visibility = View.VISIBLE
        }
    }

    /**
     * Scans only fetches that have already started; a fetch still waiting in the one-second delay
     * is tracked separately by currentFetchingMonth.
     */
    private fun isEventFetchIsInProgress(monthCalendar: Calendar) : Boolean {

        val month: Int = monthCalendar.get(Calendar.MONTH)
        val year: Int = monthCalendar.get(Calendar.YEAR)

        for (fetchTask in eventsFetchInfo) {
            if (fetchTask.first == month && fetchTask.second == year) {
                return true
            }
        }
        return false
    }

    override fun onDateSelected(selectedDate: Calendar) {

        // A date in another month than the cursor goes through the delayed fetch path.
        if (isNextMonth(selectedDate) || isPreviousMonth(selectedDate)) {
            onBeforeMonthEventsFetch()
            waitAndExecuteEventFetchTask(selectedDate)
        } else {
            // When the date's month is being fetched or waiting to be fetched, only the progress
            // bar is shown and the cursor stays where it is; the completed fetch will refresh the
            // UI.
            if (isEventFetchIsInProgress(selectedDate)
                || (currentFetchingMonth != null && currentFetchingMonth?.first == selectedDate.get(Calendar.MONTH) &&
                        currentFetchingMonth?.second == selectedDate.get(Calendar.YEAR))) {

                mNoRecordsView.visibility = View.GONE
                mProgressBar.visibility = View.VISIBLE
                mListView.visibility = View.GONE

            } else {
                mCalendar.time = selectedDate.time
                buildOrRefreshRecodsInUI(false)
            }

        }
    }

    fun buildOrRefreshRecodsInUI(isFromFetchTask : Boolean) {

        zcReport?.let {
            // The cursor is given to the report before getRecords reads from it, and the counts
            // are refreshed whether or not there are records.
            it.calendarInstance = mCalendar
            val records: MutableList<ZCRecord> = ZCViewUtil.getRecords(it)
            updateEventsCountInCalendar(isFromFetchTask)
            if (records.isEmpty()) {
                mNoRecordsView.visibility = View.VISIBLE
                mProgressBar.visibility = View.GONE
                mListView.visibility = View.GONE
            } else {
                ZOHOCreator.currentView = it
                mNoRecordsView.visibility = View.GONE
                mProgressBar.visibility = View.GONE
                mListView.visibility = View.VISIBLE
                // An existing adapter is reused: the swipe adapter inside the header wrapper and
                // mAdapter both get the new records. The first build creates the layout model and
                // the adapter instead.
                if (mAdapter != null) {
                    if (mListView.adapter is HeaderViewListAdapter) {
                        val wrapperAdapter = mListView.adapter as HeaderViewListAdapter
                        if (wrapperAdapter.wrappedAdapter is SwipeMenuAdapter) {
                            val swipeAdapter = wrapperAdapter.wrappedAdapter as SwipeMenuAdapter
                            swipeAdapter.updateRecords(records)
                        }
                    }
                    mAdapter?.setRecords(records)
                    mAdapter?.notifyDataSetChanged()
                } else {
                    val recordItemLayoutBuilder = RecordItemLayoutBuilder(mActivity, it, 1)
                    recordItemLayoutBuilder.buildLayoutModel()
                    mAdapter = MCRecordListAdapter(mActivity, records, it,
                        parentZCViewInterface.fragment as ZCFragment, recordItemLayoutBuilder)
                    mAdapter?.setRecordsFromBaseAdapter(true)
                    mAdapter?.setListDrawableForC4(false)
                    mListView.adapter = mAdapter
                }

            }
        }
    }

    override fun getProgressBarId(): Int = R.id.relativelayout_progressbar

    override fun getReloadPageId(): Int = R.id.networkerrorlayout

    override fun setShowCrouton(showcrouton: Boolean) {

    }

    override fun getShowCrouton(): Boolean {
        return false
    }

    override fun reloadComponent() {

    }

    fun getDialog(): AlertDialog? {
        return dialog
    }

    // Action ids: 3 delete, 4 duplicate, 13 custom action
    @Throws(ZCException::class)
    fun getZCResponseForActionInDoInBackground(actionID: Int): ZCActionResult? {

        // Reset first, so an unmatched id returns null rather than an earlier result; record ids
        // come from recordPosition, and a missing custom action link name becomes an empty string.
        this.response = null
        val recordIds = ZCViewUtil.getRecordIdsForAction(zcReport, recordPosition)

        when (actionID) {
            3 -> this.response =
                zcReport!!.deleteRecords(recordIds, ZCBaseUtil.isNetworkAvailable(mActivity))
            13 -> this.response = zcReport!!.customAction(customActionId,
                recordIds, customActionLinkName?: "")
            4 -> this.response = zcReport!!.duplicateRecords(recordIds)
        }
        return this.response
    }

    override fun onClick(v: View?) {

        when (v?.id) {

            R.id.events_count_view -> {
                // Jumping to today happens only in mode 201; in mode 200 the text is disabled and
                // shows the count.
                if (mCalendarView.getCurrentCalendarMode() == 201) {
                    mCalendarView.moveToToday(true)
                }
            }

            R.id.add_record_btn -> {
                ZCBaseUtil.openUrl("#Form:Add_Appointment", mActivity, null, "New window", "", 25, false,
                    null, true, parentZCViewInterface.fragment as ZCFragment, null, false)
            }
        }
    }

    fun getViewToBeFrontForPrint(): View {

        return fragmentView.findViewById(R.id.printLinearLayout)
    }

    fun setZCComponentObtained(isComponentObtained: Boolean) {
        this.isZCComponentObtained = isComponentObtained
    }

    fun isZCComponentObtained(): Boolean {
        return this.isZCComponentObtained
    }

    fun getZCResponse(): ZCActionResult? {
        return this.response
    }

    /**
     * Writes this fragment's component and report back into the ZOHOCreator globals that actions
     * read.
     */
    fun restoreCurrentZCObjects() {
        ZOHOCreator.currentComponent = zcComponent
        ZOHOCreator.currentView = zcReport
    }

    fun setValuesForOpenUrl(openUrlValueHolder: OpenUrlValueHolder?, isSilentReload: Boolean) {
        // The holder is stored before state 4003 runs, because doInBackground reads it from the
        // field.
        this.openUrlValueHolder = openUrlValueHolder
        ZCBaseUtil.setLoaderType(999)
        setShowCrouton(isSilentReload)
        runAsyncTaskInState(4003)
    }

    override fun onDestroy() {
        // Cancels the fragment's task and all month fetches, then restores the orientation saved
        // in onCreate on phones.
        cancelAsyncTask()

        if (!ZOHOCreator.isTablet(ZCBaseUtil.getApplicationContext())) {
            activity?.requestedOrientation = orientationFlag

        }
        super.onDestroy()

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pending delayed fetch runnables are removed so none runs after the view is gone, and the
        // pending month is cleared with them.
        fetchTaskHandler?.removeCallbacksAndMessages(null)
        currentFetchingMonth = null
        cancelAsyncTask()
    }

    private fun cancelAsyncTask() {

        // Cancels the fragment's own task and each started month fetch, then empties the list so
        // isEventFetchIsInProgress returns false for every month.
        mAsyncTask?.cancelAsyncTask()

        for (fetchtask in eventsFetchInfo) {
            fetchtask.third.cancelAsyncTask()
        }
        eventsFetchInfo.clear()
    }

}
