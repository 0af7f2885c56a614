package com.dalbetix.daaaasi

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AbsListView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.zoho.creator.framework.model.ZCGalleryApplication
import com.zoho.creator.framework.model.ZCTheme
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.uibase.ProximaNovaTextView
import com.zoho.creator.uibase.SoftKeyboardHandledLinearLayout
import com.zoho.creator.uibase.ZCAsyncTask
import com.zoho.creator.uibase.ZCBaseUtil
import com.zoho.creator.uibase.ZCFragment
import com.zoho.creator.uibase.ZCTaskInvokerExtended
import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView

class DashboardOptionsFragment : ZCFragment(), ZCTaskInvokerExtended, AbsListView.OnScrollListener {

    private var asyncTask: ZCAsyncTask<Any>? = null
    private var compHashMap: HashMap<String, List<ZCComponent>>? = null
    private var isofflinecase: Boolean = false
    internal lateinit var mActivity: AppCompatActivity
    private var noResultsFoundLayout: LinearLayout? = null
    private var pinnedHeaderListView: PinnedHeaderListView? = null
    private var positionHashMap: HashMap<Int, ZCComponent>? = null
    private var recentlyAccessedComponentsAdapter: RecentlyVisitedComponentsAdapter? = null
    internal var searchLayoutInToolbar: FrameLayout? = null
    private var softKeyboardHandledLinearLayout: SoftKeyboardHandledLinearLayout? = null
    private var toolbar: Toolbar? = null
    private var asyncTaskState = 1

    private val sectionMapForSearch = HashMap<Int, List<AccessedComponents>>()
    private var componentsList: List<AccessedComponents> = ArrayList()
    private val sectionHeaderForSearch = ArrayList<AccessedComponents>()
    internal var searchedString: String? = null

    fun setListenerForToolBarButtons() {
        // Without a toolbar nothing is bound and the search layout is never created.
        if (null == toolbar) {
            return
        }
        val backCancelLayout = toolbar!!.findViewById<View>(R.id.backCancelActionLayout) as RelativeLayout
        backCancelLayout.setOnClickListener { _ -> this@DashboardOptionsFragment.interceptBackPressed() }
        
        (toolbar!!.findViewById<View>(R.id.backCancelActionTextView) as ProximaNovaTextView).visibility = View.GONE

        val backCancelActionIcon = backCancelLayout.findViewById<View>(R.id.backCancelActionIcon) as ProximaNovaTextView

        // menuIconColor is parsed only when it starts with "#"; any other value falls back to the
        // theme color.
        val iconColor = if (ZCTheme.menuIconColor.startsWith("#"))
            Color.parseColor(ZCTheme.menuIconColor)
        else
            ZCBaseUtil.getThemeColor(1, mActivity)

        // Offline mode shows a white back arrow; otherwise a close icon in the menu icon color.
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
        // Inflated with no parent; it is attached to the toolbar frame at the end of this method.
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
        // SRC_OVER draws the tint color over the solid background color set above.
        ViewCompat.setBackgroundTintMode(customSearchLayoutParent, PorterDuff.Mode.SRC_OVER)
        ViewCompat.setBackgroundTintList(customSearchLayoutParent, ColorStateList.valueOf(ContextCompat.getColor(mActivity, R.color.dashboard_search_bg_tint_color)))

        searchEditText.imeOptions = EditorInfo.IME_ACTION_SEARCH

        backImageView.setOnClickListener { _ ->
            searchEditText.setText("")
            clearFocus()
            searchLayoutInToolbar!!.visibility = View.GONE
        }
        // Clearing the text runs the watcher, which restores the full list and hides this icon.
        closeImageView.setOnClickListener { _ -> searchEditText.setText("") }
        searchEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val sectionDateForSearch = ArrayList<AccessedComponents>()
                var accessedComponentsDate = ArrayList<AccessedComponents>()
                searchedString = s.toString()
                if (searchedString!!.isEmpty()) {
                    closeImageView.visibility = View.GONE
                } else {
                    closeImageView.visibility = View.VISIBLE
                }

                // Rebuilt from a copy, so the section helpers never work on componentsList itself.
                val componentsListCopyForSearch = ArrayList<AccessedComponents>()
                componentsListCopyForSearch.addAll(componentsList)
                if (null != recentlyAccessedComponentsAdapter) {
                    // A query of only spaces or control characters counts as blank and restores
                    // the full list, though the close icon above stays visible for it.
                    if (s.trim { it <= ' ' }.isEmpty()) {
                        // The adapter is cleared before the section header list and section map
                        // are rebuilt and passed in, then notified once.
                        recentlyAccessedComponentsAdapter!!.clear()
                        setSectionHeaderSectionMap(componentsListCopyForSearch)
                        recentlyAccessedComponentsAdapter!!.setAccessedComponentsDate(sectionHeaderForSearch)
                        recentlyAccessedComponentsAdapter!!.setSectionMap(sectionMapForSearch)
                        recentlyAccessedComponentsAdapter!!.notifyDataSetChanged()
                        noResultsFoundLayout!!.visibility = View.GONE
                        pinnedHeaderListView!!.visibility = View.VISIBLE
                    } else {
                        accessedComponentsDate = getSearchedComponents(s.toString())
                        if (accessedComponentsDate.size > 0) {
                            noResultsFoundLayout!!.visibility = View.GONE
                            recentlyAccessedComponentsAdapter!!.clear()
                            setSectionHeaderSectionMap(accessedComponentsDate)
                            recentlyAccessedComponentsAdapter!!.setAccessedComponentsDate(sectionHeaderForSearch)
                            recentlyAccessedComponentsAdapter!!.setSectionMap(sectionMapForSearch)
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
        searchEditText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                clearFocus()
                true
            } else {
                false
            }
        }
        searchLayoutInToolbar!!.addView(layout)
        // The search bar starts hidden and has to be made visible elsewhere.
        searchLayoutInToolbar!!.visibility = View.GONE
    }

    internal fun clearFocus() {
        if (mActivity.currentFocus != null) {
            val inputMethodManager = mActivity.application.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

            // The keyboard is hidden through the focused view's window token before focus is
            // cleared, since currentFocus can change once focus is dropped.
            inputMethodManager.hideSoftInputFromWindow(mActivity.currentFocus!!.windowToken, 0)
            mActivity.currentFocus!!.clearFocus()
        }
        // On the dashboard activity the bottom bar is shown again and the layout is told the
        // keyboard is gone.
        if (mActivity is ZohoCreatorDashBoardActivity) {
            (mActivity as ZohoCreatorDashBoardActivity).toggleBottomBarVisibility(true)
            softKeyboardHandledLinearLayout!!.setKeyboardShown(false)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 1000 reloads whatever the result code; 1001 and 1002 act only on RESULT_OK.
        if (requestCode == 1000) {
            asyncTask = ZCAsyncTask(this)
            // The task state is reset to 1 and actions disabled before execute, so the task starts
            // from its first state with input blocked.
            asyncTaskState = 1
            disableActions()
            asyncTask!!.execute()
        } else if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            asyncTask = ZCAsyncTask(this)
            asyncTaskState = 1
            disableActions()
            asyncTask!!.execute()
        } else if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            // The chosen gallery app is passed back to the caller under the same "TO_INSTALL_APP"
            // key before this screen finishes.
            val zcGalleryApplication = data!!.getParcelableExtra<ZCGalleryApplication>("TO_INSTALL_APP")
            val platformAppBundle = Intent()
            platformAppBundle.putExtra("TO_INSTALL_APP", zcGalleryApplication)
            mActivity.setResult(Activity.RESULT_OK, platformAppBundle)
            finish()
            // A zero transition closes the screen with no exit animation.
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
        val componentsHashMap = HashMap<String, List<ZCComponent>>()
        // compHashMap must be set before this runs.
        val activeApplicationLinkNames = compHashMap!!.keys
        for (eachApplicationLinkName in activeApplicationLinkNames) {
            val tempComponentsList = compHashMap!![eachApplicationLinkName]!!
            val offlineSectionsList = ArrayList<ZCComponent>()
            for (eachAppComp in tempComponentsList) {
                if (eachAppComp.offlineEntriesCount > 0) {
                    offlineSectionsList.add(eachAppComp)
                }
            }
            // An application with no offline entries gets no key at all, so the result is empty
            // when nothing is stored offline.
            if (offlineSectionsList.size > 0) {
                componentsHashMap[eachApplicationLinkName] = offlineSectionsList
            }
        }
        return componentsHashMap
    }

}
