/*
 * Shows one card per section as a list row: a header with the section name above a vertical stack
 * of clickable component rows, each with an icon and a title. setZcSectionsList stores a section
 * list and a map from section index to components, rebuilds a sorted key list and refreshes the
 * list. getView turns a position into the key at that place in sorted order, then uses that key
 * both as an index into the section list and to look up the map. It then resizes the card's rows
 * to fit and binds them. Rows dropped from one card are kept as soft references in scrapViews so
 * other cards can reuse them.
 */
package com.dalbetix.daaaasi

import android.annotation.TargetApi
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListAdapter
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.baoyz.swipemenulistview.SwipeMenuListView
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.report.ZCReport
import com.zoho.creator.report.base.SwipeMenuListCustomBaseAdapter
import com.zoho.creator.report.base.SwipeMenuListViewAdapterHelper
import com.zoho.creator.uibase.ProximaNovaTextView
import com.zoho.creator.uibase.ZCBaseUtil
import com.zoho.creator.uibase.interfaces.report.ZCViewInterface

import java.lang.ref.SoftReference
import java.util.TreeSet

/**
 * The superclass gets its context from ApplicationDashBoardActivity.getActivityInstance(); the !!
 * makes construction throw if that returns null.
 */
class SectionArrayAdapterForCardLayout protected constructor() :
        ArrayAdapter<ZCSection?>(ApplicationDashBoardActivity.getActivityInstance()!!, 0), SwipeMenuListViewAdapterHelper {
    private var zcSectionList: List<ZCSection> = ArrayList()
    /**
     * Holds rows detached from cards; soft references let the system reclaim rows that are not
     * reused.
     */
    private var scrapViews: ArrayList<SoftReference<View?>>
    private var layoutInflater: LayoutInflater
    private var deviceScale = 0f
    /**
     * Keys are indexes into zcSectionList, so every key must be below zcSectionList.size or
     * getView fails.
     */
    private var sectionMap: HashMap<Int, List<ZCComponent>> = HashMap()
    /**
     * The keys of sectionMap in ascending order; a list position maps to the key at that index
     * here.
     */
    private var keySet: ArrayList<Int>

    interface OnComponentItemSelectedListener {
        fun onComponentItemClicked(zcComponent: ZCComponent?)
    }

    var onComponentItemSelectedListener: OnComponentItemSelectedListener? = null

    /**
     * Returns null for every position; getView reads sections through keySet, zcSectionList and
     * sectionMap instead.
     */
    override fun getItem(index: Int): ZCSection? {
        return null
    }

    /**
     * One card per map entry, so sections with no entry in sectionMap are not shown even if
     * zcSectionList holds them.
     */
    override fun getCount(): Int {
        return sectionMap.size
    }

    /**
     * Sorting through a TreeSet gives a stable ascending order, since HashMap key order is
     * undefined; for keys {5, 0, 2} the positions 0, 1, 2 show sections 0, 2, 5.
     */
    private fun createKeySet() {
        val treeSet = TreeSet<Int>(sectionMap.keys)
        treeSet.forEach {
            keySet.add(it)
        }
    }

    /**
     * The old keys must be cleared before createKeySet, which only appends; without clear, keys
     * would repeat and keySet would outgrow getCount.
     */
    fun setZcSectionsList(zcSections: List<ZCSection>, sectionMap: HashMap<Int, List<ZCComponent>>) {
        this.zcSectionList = zcSections
        this.sectionMap = sectionMap
        keySet.clear()
        createKeySet()
        notifyDataSetChanged()
    }

    override fun getAdapterType(): SwipeMenuListViewAdapterHelper.AdapterType {
        return SwipeMenuListViewAdapterHelper.AdapterType.NORMAL
    }

    override fun setSwipeMenuListViewInstance(swipeMenuListView: SwipeMenuListView?) {}
    override fun isSetDividerDuringSetAdapter(): Boolean {
        return false
    }

    override fun isSetDividerToNullDuringSetAdapter(): Boolean {
        return false
    }

    override fun isKeepMenuOpenAfterPerformingSwipeAction(): Boolean {
        return false
    }

    override fun getCustomAdapter(context: Context?, adapter: ListAdapter?, zcReport: ZCReport?, zcViewInterface: ZCViewInterface?): SwipeMenuListCustomBaseAdapter? {
        return null
    }

    /**
     * Reuses the holder stored in the view's tag so findViewById runs only when a card is first
     * inflated.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        var viewHolder: ViewHolder
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.layout_for_section_list_card_item, parent, false)
            val headerView = convertView.findViewById<View>(R.id.section_list_header_text_view) as ProximaNovaTextView
            val componentListParentLayout = convertView.findViewById<View>(R.id.section_list_item_parent_layout) as LinearLayout
            viewHolder = ViewHolder(headerView, componentListParentLayout)
            convertView.tag = viewHolder
        } else {
            viewHolder = convertView.tag as ViewHolder
        }
        // Only the last card gets an 8dp bottom padding; recycled views carry the padding of their
        // last use, so it is added or removed each time it differs. With deviceScale 2, the last
        // card gets 16px on every side and the others get 0 at the bottom.
        if (position == keySet.size - 1 && convertView.paddingBottom == 0) {
            convertView.setPadding((8 * deviceScale).toInt(), (8 * deviceScale).toInt(), (8 * deviceScale).toInt(), (8 * deviceScale).toInt())
        } else if (position != keySet.size - 1 && convertView.paddingBottom > 0) {
            convertView.setPadding((8 * deviceScale).toInt(), (8 * deviceScale).toInt(), (8 * deviceScale).toInt(), 0)
        }
        val sectionKey = keySet[position]
        val zcSection = zcSectionList[sectionKey]
        // The !! throws if sectionMap has no entry for the key, which cannot happen while keySet
        // was built from the same map.
        val componentList = sectionMap[sectionKey]!!
        // The rows must be resized before the loop below, which reads child i for every component
        // index.
        checkAndAddViews(viewHolder.componentListParentLayout, componentList.size)
        viewHolder.headerView.text = zcSection.sectionName
        for (i in componentList.indices) {
            val component = componentList[i]
            // Each row is built by constructAndAddViewForItem, which puts the icon at child 0 and
            // the title at child 1; the casts here depend on that order.
            val parentLayout = viewHolder.componentListParentLayout.getChildAt(i) as ViewGroup
            val iconView = parentLayout.getChildAt(0) as ProximaNovaTextView
            val titleView: TextView = parentLayout.getChildAt(1) as ProximaNovaTextView
            ApplicationDashBoardActivity.setSectionOrComponentIconInTextView(context, component, iconView)
            titleView.text = component.componentName
            // The listener is set again on every bind so a recycled row reports the component it
            // now shows; the adapter's listener is read at click time, so a listener set later
            // still applies.
            parentLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    val onComponentItemSelectedListener: OnComponentItemSelectedListener? = this@SectionArrayAdapterForCardLayout.onComponentItemSelectedListener
                    onComponentItemSelectedListener?.onComponentItemClicked(component)
                }
            })
        }
        return convertView
    }

    private class ViewHolder(val headerView: ProximaNovaTextView, val componentListParentLayout: LinearLayout)

    // Grows or shrinks the rows to componentCount, recycling removed rows through scrapViews.
    private fun checkAndAddViews(viewGroup: LinearLayout, componentCount: Int) {
        /**
         * Rows are added or removed only at the end, so rows that stay keep their places and are
         * rebound by getView.
         */
        if (viewGroup.childCount < componentCount) {
            // Walks scrapViews from the end so that removeAt(i) never shifts entries not yet
            // visited; each entry is removed even if its view was already reclaimed.
            var i = scrapViews.size - 1
            while (i >= 0) {
                val view = scrapViews.removeAt(i).get()
                if (view != null) {
                    viewGroup.addView(view)
                }
                // For example, with 1 row, 4 components and 2 live scrap views, both are added and
                // the count reaches 3, so the loop below builds 1 new row.
                if (viewGroup.childCount == componentCount) {
                    break
                }
                i--
            }
            for (i in viewGroup.childCount until componentCount) {
                constructAndAddViewForItem(viewGroup)
            }
        } else if (viewGroup.childCount > componentCount) {
            // Removes from the last child down so that indexes still to be visited do not shift;
            // with 5 rows and 2 components, children 4, 3 and 2 go to scrapViews.
            for (i in viewGroup.childCount - 1 downTo componentCount) {
                val viewAtIndex = viewGroup.getChildAt(i)
                viewGroup.removeView(viewAtIndex)
                scrapViews.add(SoftReference<View?>(viewAtIndex))
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private fun constructAndAddViewForItem(componentParentLayout: LinearLayout) {
        // marginStart follows layout direction on JELLY_BEAN_MR1 and later; older versions fall
        // back to a fixed left margin.
        val canSupportMarginStartEnd = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
        val iconTextView: TextView = ProximaNovaTextView(context, null)
        iconTextView.setTextColor(ContextCompat.getColor(context, R.color.sectionlist_item_icon_text_color))
        iconTextView.textSize = 21f
        iconTextView.gravity = Gravity.CENTER_VERTICAL
        val iconTextViewProperties = LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT)
        iconTextViewProperties.gravity = Gravity.CENTER_VERTICAL
        val textView: TextView = ProximaNovaTextView(context, null)
        textView.setTextColor(ContextCompat.getColor(context, R.color.sectionlist_item_title_text_color))
        textView.textSize = 16f
        textView.ellipsize = TextUtils.TruncateAt.END
        textView.gravity = Gravity.CENTER_VERTICAL
        val textViewProperties = LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT)
        // All sizes here are in dp, scaled by deviceScale; with a scale of 2 the title margin is
        // 50px and each row is 96px high.
        val leftMargin = (25 * deviceScale).toInt()
        if (canSupportMarginStartEnd) {
            textViewProperties.marginStart = leftMargin
        } else {
            textViewProperties.leftMargin = leftMargin
        }
        textViewProperties.gravity = Gravity.CENTER_VERTICAL
        val layout = LinearLayout(context)
        layout.setPadding((17 * deviceScale).toInt(), (8 * deviceScale).toInt(), (17 * deviceScale).toInt(), (8 * deviceScale).toInt())
        layout.orientation = LinearLayout.HORIZONTAL
        layout.addView(iconTextView, iconTextViewProperties)
        layout.addView(textView, textViewProperties)
        val layoutProperties = LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                (48 * deviceScale).toInt())
        // Only the pressed state has a drawable, so a row shows the ripple colour while it is
        // touched and no background otherwise.
        val stateListDrawable = StateListDrawable()
        stateListDrawable.addState(intArrayOf(android.R.attr.state_pressed),
                ColorDrawable(ContextCompat.getColor(context, R.color.sectionlist_one_column_card_layout_item_ripple_color)))
        layout.background = stateListDrawable
        componentParentLayout.addView(layout, layoutProperties)
    }

    /**
     * Runs after the property initializers, so the deviceScale read here replaces the 0f set above
     * before any view is built.
     */
    init {
        keySet = ArrayList<Int>()
        scrapViews = ArrayList<SoftReference<View?>>()
        layoutInflater = LayoutInflater.from(ApplicationDashBoardActivity.getActivityInstance())
        deviceScale = ZCBaseUtil.deviceScale
    }
}
