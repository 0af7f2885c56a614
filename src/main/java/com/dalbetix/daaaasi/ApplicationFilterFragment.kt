/*
 * Shows the application filter options, ticks the selected one and returns the tapped option to
 * the host activity as its result. The arguments "Selected_Option" and "Available_Filters" decide
 * which rows become visible and which is ticked; without arguments the defaults are option 1 and
 * the list [1]. getViewForFilter maps the codes 1 to 4 to the layout's text views, and after the
 * rows are wired, removeUnnecessaryViews drops the ones still GONE. A tap ticks the tapped row,
 * clears the tick on the initially selected row, sets RESULT_OK with "Selected_Option" and
 * finishes the activity. The host activity is cast to ZCBaseActivity and is expected to hold a
 * Toolbar with id activityToolBar.
 */
package com.dalbetix.daaaasi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.zoho.creator.uibase.FontIconDrawable
import com.zoho.creator.uibase.ProximaNovaTextView
import com.zoho.creator.uibase.ZCBaseActivity
import com.zoho.creator.uibase.ZCFragment

class ApplicationFilterFragment : ZCFragment() {
    /**
     * Set in onCreate and force-unwrapped in onCreateView, so the view must not be built before
     * onCreate has run.
     */
    private var mActivity: ZCBaseActivity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity = activity as ZCBaseActivity?
        val resources = mActivity!!.resources
        val density = resources.displayMetrics.density
    }

    override fun getFragmentView(): View? {
        return null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val toReturnView = mActivity!!.layoutInflater.inflate(R.layout.fragment_application_filter_layout, null)

        val actionBar = mActivity!!.findViewById<Toolbar>(R.id.activityToolBar)
        // The title is set only when the host activity has this toolbar.
        if (actionBar != null) {
            val actionBarTitle = actionBar.findViewById<ProximaNovaTextView>(R.id.actionBarTitle)
            actionBarTitle.text = mActivity!!.resources.getString(R.string.approval_message_filterby)
        }

        val bundle = arguments
        // Each argument falls back on its own, so a bundle without "Available_Filters" still shows
        // only row 1.
        val selectedOption = bundle?.getInt("Selected_Option", 1) ?: 1
        val filterOptions = bundle?.getIntegerArrayList("Available_Filters") ?: arrayListOf(1)

        for (filterType in filterOptions) {
            val selectedOptionImageView = getViewForFilter(toReturnView, filterType)
            if (selectedOptionImageView != null) {
                selectedOptionImageView.visibility = View.VISIBLE
                // Only the row matching selectedOption is ticked at start; for example,
                // Selected_Option 3 with filters [1, 2, 3] shows three rows with the tick on row
                // 3.
                if (selectedOption == filterType) {
                    val checkBoxTick = mActivity!!.resources.getString(R.string.icon_checkbox_tick)
                    val creatorThemeColor = ContextCompat.getColor(mActivity!!, R.color.default_creator_theme_color)
                    val fontIconDrawable = FontIconDrawable(mActivity!!, checkBoxTick, 15, creatorThemeColor)
                    selectedOptionImageView.setCompoundDrawablesWithIntrinsicBounds(null, null, fontIconDrawable, null)
                }
                selectedOptionImageView.setOnClickListener { v ->

                    val checkBoxTick = mActivity!!.resources.getString(R.string.icon_checkbox_tick)
                    val creatorThemeColor = ContextCompat.getColor(mActivity!!, R.color.default_creator_theme_color)
                    val fontIconDrawable = FontIconDrawable(mActivity, checkBoxTick, 15, creatorThemeColor)

                    val drawablesLayout = v as ProximaNovaTextView
                    drawablesLayout.setCompoundDrawablesWithIntrinsicBounds(null, null, fontIconDrawable, null)

                    // selectedOption is the value read from the arguments, not the last tap;
                    // because the activity finishes right after, only one tap per screen counts.
                    val previousSelectedImageView = getViewForFilter(toReturnView, selectedOption)
                    if (previousSelectedImageView != null) {
                        previousSelectedImageView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                    }

                    val intent = Intent()
                    // Elements of the Java integer list are platform types, so a null entry would
                    // throw here.
                    intent.putExtra("Selected_Option", filterType!!)
                    // The caller reads the chosen code from "Selected_Option" alongside RESULT_OK.
                    mActivity?.setResult(Activity.RESULT_OK, intent)
                    mActivity?.finish()
                }
            }
        }

        removeUnnecessaryViews(toReturnView as ViewGroup)
        return toReturnView
    }

    // 1 = all apps, 2 = owned by me, 3 = shared with me, 4 = shared with my groups
    private fun getViewForFilter(view: View, filterType: Int): ProximaNovaTextView? {
        var toReturnView: ProximaNovaTextView? = null
        // A code outside 1 to 4 gives null, so such entries in Available_Filters produce no row
        // and no listener.
        when (filterType) {
            1 -> toReturnView = view.findViewById(R.id.application_filter_all_apps_text_view) as ProximaNovaTextView?
            2 -> toReturnView = view.findViewById(R.id.application_filter_owned_by_me_text_view) as ProximaNovaTextView?
            3 -> toReturnView = view.findViewById(R.id.application_filter_shared_with_me_text_view) as ProximaNovaTextView?
            4 -> toReturnView = view.findViewById(R.id.application_filter_shared_with_my_groups_text_view) as ProximaNovaTextView?
        }
        return toReturnView
    }

    override fun reloadComponent() {

    }

    private fun removeUnnecessaryViews(rootView: ViewGroup) {
        val filterTypeArray = intArrayOf(1, 2, 3, 4)
        for (i in filterTypeArray.indices) {
            val viewForFilter = getViewForFilter(rootView, filterTypeArray[i])
            // Rows that the loop in onCreateView never made visible and that are still GONE are
            // removed from rootView.
            if (viewForFilter != null && viewForFilter.visibility == View.GONE) {
                rootView.removeView(viewForFilter)
            }
        }
    }

    companion object {

    }
}
