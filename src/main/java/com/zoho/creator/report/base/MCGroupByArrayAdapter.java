/*
 * Feeds a pinned-header sectioned list: each ZCGroup is a section whose header shows the group
 * title and whose rows are the group's records. Alongside the groups it keeps two parallel
 * per-group maps, checked and recVals, indexed by group and then by row position; setZCGroups
 * replaces the groups and rebuilds both maps through updateMap before notifying the list. Row
 * views are a recycled container holding either a calendar item layout or the layout produced by
 * RecordItemLayoutBuilder, and ZCViewUtil fills them with record values. It also tells the
 * swipe-menu list which adapter to use, wrapping itself in SwipeMenuGroupAdapter unless
 * isFromActions is set.
 */
package com.zoho.creator.report.base;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.page.ZCHtmlTag;
import com.zoho.creator.framework.model.components.report.ZCGroup;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.uibase.ProximaNovaTextStyle;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCFragment;
import com.zoho.creator.uibase.interfaces.report.ZCViewInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

public class MCGroupByArrayAdapter extends SectionedBaseAdapter implements SwipeMenuListViewAdapterHelper {
    private Context context;
    private List<ZCGroup> zcGroups;
    private ZCReport zcReport = null;
    private LayoutInflater inflator;
    /**
     * When true, getAdapterType returns NORMAL instead of the custom swipe adapter.
     */
    public boolean isFromActions = false;
    //checked state per group, keyed by record position within the group
    public List<java.util.HashMap<Integer, Boolean>> checked = new ArrayList<HashMap<Integer, Boolean>>();
    //record per group, keyed by record position within the group
    public List<java.util.HashMap<Integer, ZCRecord>> recVals = new ArrayList<HashMap<Integer, ZCRecord>>();
    private RecordItemLayoutBuilder layoutBuilder;
    /**
     * Holds the header view most recently returned by getSectionHeaderView; each call overwrites
     * it.
     */
    private View v = null;
    private int groupHeaderTextColor;
    /**
     * When true, rows use the calendar item layout and calendar title binding instead of
     * layoutBuilder's layout.
     */
    private boolean setEventTitleForCalander = false;
    /**
     * When false, recycled rows are bound with the last argument of setRecordValuesForViews set to
     * true; new rows always use false.
     */
    private boolean updateListItems= true;
    private ZCFragment containerFrag;
    private ZCHtmlTag htmlTag;
    private int groupHeaderBGColor;

    public MCGroupByArrayAdapter(Context context, ZCFragment containerFragment, List<ZCGroup> ZCGroups, ZCReport zcReport,RecordItemLayoutBuilder layoutBuilder) {

        this.context = context;
        // Copied so later changes to the caller's list do not change the sections.
        this.zcGroups = new ArrayList(ZCGroups);
        this.zcReport = zcReport;
        zcReport.getRows();
        this.containerFrag = containerFragment;
        this.layoutBuilder = layoutBuilder;
        // htmlTag is still null at this point because only setHtmlTag assigns it, so the theme
        // colour is used until setHtmlTag is called.
        if(htmlTag != null && htmlTag.getReportGroupHeaderTextcolor() != -1) {
            groupHeaderTextColor = htmlTag.getReportGroupHeaderTextcolor();
        }else{
            groupHeaderTextColor = Color.parseColor(ZCTheme.INSTANCE.getRecordListingGroupHeaderTextColor());
        }
        // Padded reports use the listing background behind group headers; others use the card
        // background.
        if(zcReport != null && zcReport.isPadding()){
            groupHeaderBGColor = Color.parseColor(ZCTheme.INSTANCE.getRecordListingBackgroundColor());
        }
        else{
            groupHeaderBGColor = Color.parseColor(ZCTheme.INSTANCE.getRecordListingCardBackgroundColor());
        }
        ((AppCompatActivity) context).getWindowManager().getDefaultDisplay();
        inflator = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Every record starts unchecked; e.g. groups of 2 and 3 records give checked =
        // [{0:false,1:false},{0:false,1:false,2:false}].
        for(int j = 0; j < zcGroups.size(); j ++) {

            java.util.HashMap<Integer, Boolean> temp = new java.util.HashMap<Integer, Boolean>();
            java.util.HashMap<Integer, ZCRecord> temp1 = new java.util.HashMap<Integer, ZCRecord>();
            List<ZCRecord> zcRecord = ZCGroups.get(j).getGroupRecords();
            for (int i = 0; i < zcRecord.size(); i++) {
                temp.put(i, false);
                temp1.put(i, zcRecord.get(i) );
            }
            checked.add(temp);
            recVals.add(temp1);
        }
        float scale = context.getResources().getDisplayMetrics().density;
        ZCTheme.INSTANCE.getRecordListingGroupHeaderTopPadding();
        ZCTheme.INSTANCE.getRecordListingGroupHeaderBottomPadding();
    }
    public void setHtmlTag(ZCHtmlTag htmlTag){
        this.htmlTag = htmlTag;
        // A text colour of -1 in the tag is treated as unset, falling back to the theme colour.
        if(htmlTag != null && htmlTag.getReportGroupHeaderTextcolor() != -1) {
            groupHeaderTextColor = htmlTag.getReportGroupHeaderTextcolor();
        }else{
            groupHeaderTextColor = Color.parseColor(ZCTheme.INSTANCE.getRecordListingGroupHeaderTextColor());
        }
    }
    /**
     * Does nothing if the holder, content view or container is missing; otherwise it inserts the
     * content at index 0, to the right of the leftpanel_layout view and vertically centred.
     */
    private void addContentViewToContainer(ViewHolder holder){
        if (holder != null && holder.recordContentView != null && holder.recordContentContainer != null) {
            holder.recordContentView.setId(R.id.content_layout);
            RelativeLayout.LayoutParams contentLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            contentLp.addRule(RelativeLayout.RIGHT_OF, R.id.leftpanel_layout);
            contentLp.addRule(RelativeLayout.CENTER_VERTICAL);
            holder.recordContentContainer.addView(holder.recordContentView, 0, contentLp);
        }
    }

    public class ViewHolder {
        public RelativeLayout recordContentContainer;
        public View recordContentView;
    }

    @Override
    public Object getItem(int section, int position) {

        return zcGroups.get(section).getGroupRecords().get(position);
    }

    @Override
    public long getItemId(int section, int position) {

        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public int getSectionCount() {

        return zcGroups.size();
    }

    @Override
    public int getCountForSection(int section) {

        return zcGroups.get(section).getGroupRecords().size();
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        ZCRecord record = zcGroups.get(section).getGroupRecords().get(position);
        System.currentTimeMillis();
        boolean isNewView = false;
        ViewHolder holder = null;
        // A new row gets a fresh container and content view, and its holder is stored under the
        // holder_id tag so recycled rows can find their content view without searching the
        // hierarchy.
        if (convertView == null) {
            isNewView = true;
            holder = new ViewHolder();
            View rowView = inflator.inflate(R.layout.recordlisting_itemview_layout, null);
            holder.recordContentContainer = (RelativeLayout) rowView;
            holder.recordContentView = null;
            if(setEventTitleForCalander) {
                holder.recordContentView = inflator.inflate(R.layout.calender_list_view_item, null);
                ZCBaseUtil.setBackgroundDrawable(holder.recordContentView,context.getResources().getDrawable(R.drawable.listview_selector_zml));
                addContentViewToContainer(holder);
            } else {
                // layoutBuilder must return a new view on each call, since each new row adds it to
                // its own container.
                holder.recordContentView = layoutBuilder.getItemLayout();
                addContentViewToContainer(holder);
                holder.recordContentContainer.setBackgroundColor(Color.WHITE);
            }
            convertView = rowView;
            rowView.setTag(R.id.holder_id, holder);

        } else {

            holder = (MCGroupByArrayAdapter.ViewHolder) convertView.getTag(R.id.holder_id);
        }
        // convertView is non-null here in both paths, so binding always runs.
        if (convertView != null) {

            if(setEventTitleForCalander) {
                ZCViewUtil.setEventTitleForCalendarRecordListing(holder.recordContentView, record, context, false);
            } else {

                // Only a recycled row with updateListItems off is bound with the last argument
                // true.
                if (isNewView || updateListItems) {
                    ZCViewUtil.setRecordValuesForViews(holder.recordContentView,  record, this.context, this.containerFrag, null, false);
                } else {
                    ZCViewUtil.setRecordValuesForViews(holder.recordContentView,  record, this.context, this.containerFrag, null, true);
                }
            }
        }


        return convertView;
    }

    @Override
    public View getSectionHeaderView(int section, View v, ViewGroup parent) {

        // A recycled header is reused; otherwise a new one is inflated with the parent's layout
        // direction and full width.
        this.v = v;
        if (v == null) {
            this.v = inflator.inflate(R.layout.list_header_groupby, null);
            this.v.setLayoutDirection(parent.getLayoutDirection());
            this.v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

        }
        else {

            this.v = v;

        }
        // With no groups the header is returned unbound, without a title or colours.
        if (zcGroups.size() == 0)
        {
            return this.v;
        }

        // The title is rendered as HTML, so markup in it is interpreted rather than shown.
        String headerText = ZCViewUtil.getTitle(zcReport, zcGroups, section, context, true);
        ProximaNovaTextView textView = (ProximaNovaTextView) this.v.findViewById(R.id.list_header_title_grpby);
        textView.setTextStyle(ProximaNovaTextStyle.NORMAL);
        textView.setText(Html.fromHtml(headerText));
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);

        // Padded reports colour only the text view and pad it 12/17/12/2 dp; otherwise the whole
        // header and the text get the list header background with 15/4/12/6 dp padding.
        if(zcReport.isPadding()) {
            textView.setBackgroundColor(groupHeaderBGColor);
            textView.setPadding(ZCBaseUtil.dp2px(12, context), ZCBaseUtil.dp2px(17, context), ZCBaseUtil.dp2px(12, context), ZCBaseUtil.dp2px(2, context));
        }else{
            this.v.setBackgroundColor(Color.parseColor(ZCTheme.INSTANCE.getRecordlistingGroubyHeaderBackgroundColorForList()));
            textView.setBackgroundColor(Color.parseColor(ZCTheme.INSTANCE.getRecordlistingGroubyHeaderBackgroundColorForList()));
            textView.setPadding(ZCBaseUtil.dp2px(15, context), ZCBaseUtil.dp2px(4, context), ZCBaseUtil.dp2px(12, context), ZCBaseUtil.dp2px(6, context));
        }
        textView.setTextColor(groupHeaderTextColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, ZCTheme.INSTANCE.getRecordListingGroupHeaderTextSize());
        return this.v;
    }
    /**
     * Rebuilds checked and recVals for the current groups, keeping each old entry whose group
     * index and row position still exist and defaulting new positions to unchecked with the
     * current record. For example, if old group 0 had rows {0:false,1:true} and now has three
     * records, it becomes {0:false,1:true,2:false}, and recVals keeps the old records at 0 and 1
     * even if the group now holds different ones. Entries past a group's new size, and groups past
     * the new count, are dropped.
     */
    public void updateMap(){
        List<HashMap<Integer, Boolean>> cp = new ArrayList<HashMap<Integer, Boolean>>(checked);
        List<HashMap<Integer, ZCRecord>> rp = new ArrayList<HashMap<Integer, ZCRecord>>(recVals);
        checked.clear();
        recVals.clear();
        Boolean defalt = false;

        for(int j = 0; j < zcGroups.size(); j ++) {

            java.util.HashMap<Integer, Boolean> temp = new java.util.HashMap<Integer, Boolean>();
            java.util.HashMap<Integer, ZCRecord> temp1 = new java.util.HashMap<Integer, ZCRecord>();
            List<ZCRecord> zcRecord = zcGroups.get(j).getGroupRecords();
            for (int i = 0; i < zcRecord.size(); i++) {
                // Groups beyond the old group count have no saved state and take defaults.
                if(j < cp.size() ) {
                    if (cp.get(j).containsKey(i)) {
                        temp.put(i, cp.get(j).get(i));
                        temp1.put(i, rp.get(j).get(i) );
                    } else {
                        temp.put(i, defalt);
                        temp1.put(i, zcRecord.get(i) );
                    }
                } else {
                    temp.put(i, defalt);
                    temp1.put(i, zcRecord.get(i) );
                }
            }
            checked.add(temp);
            recVals.add(temp1);
        }

    }
    /**
     * To set new objects of list to Adapter
     */
    public void setZCGroups(List<ZCGroup> ZCGroups) {
        this.zcGroups = new ArrayList<ZCGroup>(ZCGroups);
        // The maps are rebuilt before notifying so the list never binds against maps sized for the
        // old groups.
        updateMap();
        MCGroupByArrayAdapter.this.notifyDataSetChanged();
    }

    /**
     * Controls how recycled item views are re-bound with record values
     */
    public void setUpdateListItems(boolean update) {
        this.updateListItems = update;
    }

    @Override
    public AdapterType getAdapterType() {
        AdapterType adapterType = AdapterType.NORMAL;
        // Unless the adapter is built from actions, the swipe list wraps it in the custom adapter
        // from getCustomAdapter.
        if(!isFromActions) {
            adapterType = AdapterType.CUSTOM_SWIPE_ADAPTER;
        }
        return adapterType;
    }
    @Override
    public void setSwipeMenuListViewInstance(SwipeMenuListView mListView) {

    }

    @Override
    public boolean isSetDividerDuringSetAdapter() {
        return false;
    }

    @Override
    public boolean isSetDividerToNullDuringSetAdapter() {
        return true;
    }

    @Override
    public boolean isKeepMenuOpenAfterPerformingSwipeAction() {
        return false;
    }
    @Override
    public SwipeMenuListCustomBaseAdapter getCustomAdapter(Context context, ListAdapter adapter, ZCReport customReportInstance, ZCViewInterface instance) {
        // The adapter passed in must be an MCGroupByArrayAdapter; its container fragment is handed
        // on to the wrapping SwipeMenuGroupAdapter.
        ZCFragment containerFragment = ((MCGroupByArrayAdapter)adapter).getContainerFragment();
        return new SwipeMenuGroupAdapter(context, containerFragment, adapter, customReportInstance, instance);
    }
    public ZCFragment getContainerFragment(){
        return containerFrag;
    }
}
