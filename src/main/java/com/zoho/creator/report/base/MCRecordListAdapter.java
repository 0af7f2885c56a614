/*
 * Binds a list of ZCRecord rows to item views for a report listing, optionally in calendar mode
 * with a left panel showing days and times. getView inflates a container row and attaches either
 * the calendar event layout or a layout from the RecordItemLayoutBuilder. It caches the child
 * views in a ViewHolder tagged on the row and then fills values through ZCViewUtil. Flags set
 * through the setters decide the layout, the binding mode and the view types; getView reads them
 * on every call, but a row keeps the layout chosen when it was first inflated. As a
 * SwipeMenuListViewAdapterHelper it reports a swipe-menu adapter type and decides dividers from
 * the report's padding.
 */
package com.zoho.creator.report.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCFragment;
import com.zoho.creator.uibase.interfaces.report.ZCViewInterface;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

public class MCRecordListAdapter extends ArrayAdapter<ZCRecord> implements SwipeMenuListViewAdapterHelper  {
    /**
     * Backing list read by getView, getCount and getItem; setRecords replaces it, while the
     * ArrayAdapter superclass keeps the list that was passed to the constructor.
     */
    private List<ZCRecord> zcRecords = null;
    private LayoutInflater lInfalter = null;
    private Context context = null;
    private ZCReport zcReport = null;
    private boolean isCalendarView;
    /**
     * When true, rows use the calendar_list_view_item layout and event-title binding instead of
     * the builder layout and record-value binding.
     */
    private boolean setEventTitleForCalander;
    /**
     * When false, rows that are recycled are rebound with the last argument of
     * setRecordValuesForViews set to true; newly inflated rows are always bound with false.
     */
    private boolean updateListItems;
    private boolean isListDrawableForC4;

    private RecordItemLayoutBuilder layoutBuilder;
    private ZCFragment containerFrag = null;
    /**
     * Keyed by list position and seeded with false for each record at construction; setRecords
     * does not reseed it.
     */
    public HashMap<Integer,Boolean> recsChecked;

    public class ViewHolder {
        public LinearLayout leftPanelLinearLayout;
        public RelativeLayout contentView;
        public ProximaNovaTextView leftPanelPrimaryTextView;
        public ProximaNovaTextView leftPanelSecondaryTextView;
        public View recordContentView;
    }

    /**
     * The context is cast to AppCompatActivity, so it must be one, and zcReport must not be null
     * because getRows is called on it.
     */
    public MCRecordListAdapter(Context context, List<ZCRecord> allRecords, ZCReport zcReport, ZCFragment containerFrag, RecordItemLayoutBuilder layoutBuilder) {
        super(context,0,allRecords);
        this.recsChecked = new HashMap<>();
        setEventTitleForCalander = false;
        updateListItems = true;
        isListDrawableForC4 = false;
        this.zcRecords = allRecords;
        this.context = context;
        this.zcReport = zcReport;
        this.layoutBuilder=layoutBuilder;
        this.containerFrag = containerFrag;
        zcReport.getRows();
        ((AppCompatActivity)context).getWindowManager().getDefaultDisplay();
        lInfalter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Seeds one unchecked entry per index, for example positions 0, 1 and 2 for three records.
        for(int i=0; i< zcRecords.size(); i++){
            recsChecked.put(i , false);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder viewHolder;
        ZCRecord zcRecord = zcRecords.get(position);
        boolean convertViewIsNull = false;
        // A new row is built only when the list has no view to recycle; otherwise the holder
        // stored on the recycled view is reused.
        if (view == null) {
            convertViewIsNull = true;
            viewHolder = new ViewHolder();
            view = lInfalter.inflate(R.layout.recordlisting_itemview_layout, null);
            viewHolder.contentView =  (RelativeLayout)view;
            viewHolder.recordContentView = null;
            // In calendar mode the left panel is shown and the row gets a minimum height of 72dp,
            // converted to pixels for the current density.
            if(isCalendarView) {
                viewHolder.leftPanelLinearLayout = (LinearLayout) view.findViewById(R.id.leftpanel_layout);
                viewHolder.leftPanelLinearLayout.setVisibility(View.VISIBLE);
                viewHolder.leftPanelPrimaryTextView = (ProximaNovaTextView) view.findViewById(R.id.day_or_time_textview);
                viewHolder.leftPanelSecondaryTextView = (ProximaNovaTextView) view.findViewById(R.id.allday_or_time_textview);
                viewHolder.contentView.setMinimumHeight(ZCBaseUtil.dp2px(72,context));
                RelativeLayout.LayoutParams leftPanelLayoutParams = (RelativeLayout.LayoutParams) viewHolder.leftPanelLinearLayout.getLayoutParams();
            }

            if(setEventTitleForCalander){
               viewHolder.recordContentView = lInfalter.inflate(R.layout.calender_list_view_item,null);
                if(isCalendarView) viewHolder.recordContentView.setMinimumHeight(ZCBaseUtil.dp2px(72,context));
               addContentViewToContainer(viewHolder);
            } else {
                // The builder supplies the record layout, which is placed into the container
                // through addContentViewToContainer.
                viewHolder.recordContentView = layoutBuilder.getItemLayout();
                addContentViewToContainer(viewHolder);
                viewHolder.contentView.setBackgroundColor(Color.WHITE);
                // This string tag marks builder-based rows; the holder is stored under the
                // separate key R.id.holder_id, so both tags coexist.
                view.setTag("##recordlisting_itemview##");
            }
            view.setTag(R.id.holder_id,viewHolder);
        } else {
            // A recycled row is expected to carry a holder tag, which holds for rows this adapter
            // inflated.
            viewHolder = (ViewHolder) view.getTag(R.id.holder_id);
        }

        if (view != null) {
            if(isCalendarView){
                setLeftPanelValues(viewHolder.leftPanelLinearLayout,viewHolder.leftPanelPrimaryTextView,viewHolder.leftPanelSecondaryTextView,zcRecord);

            }
            if(setEventTitleForCalander){
                ZCViewUtil.setEventTitleForCalendarRecordListing(viewHolder.recordContentView,zcRecord,context,isCalendarView);
            } else {

                // Full binding (false) happens for every fresh row and for any row while
                // updateListItems is true.
                if (convertViewIsNull || updateListItems) {
                    ZCViewUtil.setRecordValuesForViews(viewHolder.recordContentView, zcRecord, context, containerFrag, null, false);
                } else {
                    ZCViewUtil.setRecordValuesForViews(viewHolder.recordContentView, zcRecord, context, containerFrag, null, true);
                }
            }
        }
        return view;
    }

    /**
     * Gives the record layout the id content_layout and places it to the right of
     * leftpanel_layout, centred vertically, at child index 0 of the container; any null holder
     * part makes this a no-op.
     */
    private void addContentViewToContainer(ViewHolder viewHolder) {
        if(viewHolder != null && viewHolder.recordContentView != null && viewHolder.contentView != null){
            viewHolder.recordContentView.setId(R.id.content_layout);
            RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            contentParams.addRule(RelativeLayout.RIGHT_OF, R.id.leftpanel_layout);
            contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
            viewHolder.contentView.addView(viewHolder.recordContentView,0,contentParams);
        }
    }

    /**
     * Fills the panel only for calendar day views and hides it otherwise. A same-day event from
     * 9:00 to 10:30 shows "09:00 AM" over "10:30 AM". An event from Monday to Wednesday, viewed on
     * Tuesday, gives a day difference of 2 and a span of 3, so it reads calendar_label_day
     * followed by "2/3" with the all-day label below. Viewed on Monday it shows the start time,
     * and on Wednesday the end time.
     */
    private void setLeftPanelValues(LinearLayout leftPanelLinearLayout, ProximaNovaTextView leftPanelPrimaryTextView, ProximaNovaTextView leftPanelSecondaryTextView, ZCRecord zcRecord) {
        String primaryText = "";
        String secondaryText = "";
        if(zcReport.isCalenderDayView()){
            leftPanelLinearLayout.setVisibility(View.VISIBLE);
            if(calculateNoOfDaysBetweenTwoDates(zcRecord.getStartTime(),zcRecord.getEndTime()) == 1){
                leftPanelPrimaryTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
                leftPanelPrimaryTextView.setTextColor(context.getResources().getColor(R.color.calendar_leftpanel_alldayOrTimeColor));
                primaryText = getTimeInMeridian(zcRecord.getStartTime());
                secondaryText = getTimeInMeridian(zcRecord.getEndTime());
            } else {
                leftPanelPrimaryTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0F);
                leftPanelPrimaryTextView.setTextColor(context.getResources().getColor(R.color.calendar_leftpanel_dayOrTimeColor));
                int noOfDaysDifference = calculateNoOfDaysBetweenTwoDates(zcRecord.getStartTime(),zcReport.getCalendarInstance().getTime());
                int noOfDaysBetweenStartAndEndTime = calculateNoOfDaysBetweenTwoDates(zcRecord.getStartTime(),zcRecord.getEndTime());
                primaryText = context.getResources().getString(R.string.calendar_label_day)+" "+noOfDaysDifference+"/"+noOfDaysBetweenStartAndEndTime;
                if(calculateNoOfDaysBetweenTwoDates(zcRecord.getStartTime(),zcReport.getCalendarInstance().getTime()) == 1){
                    secondaryText = getTimeInMeridian(zcRecord.getStartTime());
                }else if(calculateNoOfDaysBetweenTwoDates(zcReport.getCalendarInstance().getTime(),zcRecord.getEndTime()) == 1){
                    secondaryText = getTimeInMeridian(zcRecord.getEndTime());
                }else{
                    secondaryText = context.getResources().getString(R.string.calendar_label_allday);
                }
            }
        }else{
            leftPanelLinearLayout.setVisibility(View.GONE);
        }
        leftPanelPrimaryTextView.setText(primaryText);
        leftPanelSecondaryTextView.setText(secondaryText);
    }

    private String getTimeInMeridian(Date time){
        // Twelve-hour clock with an AM/PM marker, using the default locale and time zone; a new
        // formatter is created on each call.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm a");
        return simpleDateFormat.format(time);
    }

    /**
     * Counts inclusive calendar days by flooring the start to 00:00:00.000 and raising the end to
     * 23:59:59.999, then dividing by one day and adding 1. From Mar 1 15:00 to Mar 1 08:00 the
     * span is just under a day, so it returns 0+1=1; from Mar 1 to Mar 3 it is just under three
     * days, so 2+1=3. An end on the day before the start gives -1ms, which truncates to 0, so the
     * method also returns 1.
     */
    private int calculateNoOfDaysBetweenTwoDates(Date startDate , Date endDate){
        Calendar startCalendar = GregorianCalendar.getInstance();
        startCalendar.setTime(startDate);
        startCalendar.set(Calendar.HOUR_OF_DAY,0);
        startCalendar.set(Calendar.MINUTE,0);
        startCalendar.set(Calendar.SECOND,0);
        startCalendar.set(Calendar.MILLISECOND,0);
        Date newStartDate = startCalendar.getTime();
        Calendar endCalendar = GregorianCalendar.getInstance();
        endCalendar.setTime(endDate);
        endCalendar.set(Calendar.HOUR_OF_DAY,23);
        endCalendar.set(Calendar.MINUTE,59);
        endCalendar.set(Calendar.SECOND,59);
        endCalendar.set(Calendar.MILLISECOND,999);
        Date newEndDate = endCalendar.getTime();
        long diff = newEndDate.getTime() - newStartDate.getTime();
        // Adds back the change in zone and daylight-saving offset between the two instants, so a
        // span that crosses a clock change still divides to whole days.
        diff += (endCalendar.get(Calendar.ZONE_OFFSET) + endCalendar.get(Calendar.DST_OFFSET)) - (startCalendar.get(Calendar.ZONE_OFFSET) + startCalendar.get(Calendar.DST_OFFSET));
        return (int)(diff / (1000 * 60 * 60 * 24))+1;
    }

    @Override
    public int getCount() {
        return zcRecords.size();
    }

    @Override
    public ZCRecord getItem(int i) {
        return zcRecords.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Bitmap placeholder that remembers, through a weak reference, the download task producing its
     * image; getBitmapWorkerTask returns null once that task has been collected.
     */
    static class AsyncDrawable extends BitmapDrawable {
        private final WeakReference<MCImageDownloaderTask> bitmapWorkerTaskReference;

        public AsyncDrawable(Resources res, Bitmap bitmap,
                             MCImageDownloaderTask bitmapWorkerTask) {
            super(res, bitmap);
            bitmapWorkerTaskReference =
                    new WeakReference<MCImageDownloaderTask>(bitmapWorkerTask);
        }

        public MCImageDownloaderTask getBitmapWorkerTask() {
            return bitmapWorkerTaskReference.get();
        }
    }

    public void setListDrawableForC4(boolean isListDrawableForC4) {
        this.isListDrawableForC4 = isListDrawableForC4;
    }

    public boolean isC4CalendarView() {
        return isListDrawableForC4 && setEventTitleForCalander;
    }

    /**
     * With C4 drawables a single row is type 3, the first row type 1, the last row type 2 and
     * middle rows take the superclass type; these fit within the four types reported by
     * getViewTypeCount.
     */
    @Override
    public int getItemViewType(int position) {
        boolean addC4Drawable = isListDrawableForC4;
        if(addC4Drawable){
            int notificationCount = getCount();
            if(notificationCount == 1){
                return 3;
            }
            if(position == 0){
                return 1;
            } else if(position == notificationCount-1){
                return 2;
            }
        }
        return  super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        if(isListDrawableForC4){
            return 4;
        } else {
            return 1;
        }
    }
    public void setCalendarView(boolean isCalendarView) {
        this.isCalendarView = isCalendarView;
    }

    @Override
    public boolean isKeepMenuOpenAfterPerformingSwipeAction() {
        return false;
    }

    @Override
    public void setSwipeMenuListViewInstance(SwipeMenuListView swipeMenuListViewInstance) {

    }

    @Override
    public boolean isSetDividerToNullDuringSetAdapter() {
        return false;
    }

    @Override
    public boolean isSetDividerDuringSetAdapter() {
        // Dividers are used when the report is null or has no padding.
        return zcReport == null || !zcReport.isPadding();
    }
    @Override
    public AdapterType getAdapterType() {
        return AdapterType.SWIPE_MENU_ADAPTER;
    }
    @Override
    public SwipeMenuListCustomBaseAdapter getCustomAdapter(Context context, ListAdapter listAdapter, ZCReport zcReport, ZCViewInterface zcViewInterface) {
        return null;
    }
    public void setRecordsFromBaseAdapter(boolean fromBaseAdapter) {

    }
    /**
     * Only swaps the list reference; the list does not redraw until notifyDataSetChanged is
     * called, and recsChecked keeps its old indices.
     */
    public void setRecords(List<ZCRecord> zcRecords) {
        this.zcRecords = zcRecords;
    }
    public List<ZCRecord> getRecords() {
        return zcRecords;
    }
    public void setUpdateListItems(boolean updateListItems) {
        this.updateListItems = updateListItems;
    }

    public ZCFragment getContainerFragment() {
        return containerFrag;
    }
}
