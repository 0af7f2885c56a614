/*
 * Adapts dated task groups for a pinned-header list: each ZCApprovalTaskList is a section whose
 * header shows its timestamp, and each of its tasks is a row. A row shows the submitter, the form
 * name, a 12-hour time, up to three field values and a status indicator whose color and padding
 * depend on the task's status code. Recycled row views keep their holder in the view tag.
 */
package com.dalbetix.daaaasi;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zoho.creator.framework.model.components.ZCApprovalTask;
import com.zoho.creator.framework.model.components.ZCApprovalTaskList;
import com.zoho.creator.uibase.ProximaNovaTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

public class ApprovalTasksListAdapter extends SectionedBaseAdapter {

	
	private Context context;
	ArrayList<ZCApprovalTaskList> taskList;
	/**
	 * Formats section timestamps as full weekday, short month, two-digit day and year in the
	 * device's default locale.
	 */
	SimpleDateFormat df;
	private float dip;
	
	ApprovalTasksListAdapter(Context context,
			ArrayList<ZCApprovalTaskList> taskList) {

		this.context = context;
		dip = context.getResources().getDisplayMetrics().density;
		this.taskList = taskList;
		df = new SimpleDateFormat("EEEE, MMM dd yyyy", Locale.getDefault());

	}

	@Override
	public ZCApprovalTask getItem(int section, int position) {
		return taskList.get(section).getTasks().get(position);
	}

	@Override
	public long getItemId(int section, int position) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public int getSectionCount() {
		return taskList.size();
	}

	@Override
	public int getCountForSection(int section) {
		return taskList.get(section).getTasks().size();
	}

	/**
	 * A single holder field reused by every getItemView call; it only points at the holder of the
	 * row currently being bound.
	 */
	ItemViewHolder itemHolder;
	class ItemViewHolder {
		LinearLayout parentLayout;
		ProximaNovaTextView submitter;
		ProximaNovaTextView displayName;
		ProximaNovaTextView hours;
		ProximaNovaTextView values;
		View statusView;
	}

	@Override
	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflator = LayoutInflater.from(context);
			convertView = inflator.inflate(R.layout.approval_tasks_row_layout,
					null);
			itemHolder = new ItemViewHolder();
			itemHolder.parentLayout = (LinearLayout) convertView.findViewById(R.id.parent_layout);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			{
				itemHolder.parentLayout.setBackgroundResource(R.drawable.footer_ripple_background);
			}
			else
			{
				itemHolder.parentLayout.setBackgroundResource(R.drawable.selector_background_transparent);
			}
			itemHolder.submitter = (ProximaNovaTextView) convertView.findViewById(R.id.submitter_textview);
			itemHolder.displayName = (ProximaNovaTextView) convertView.findViewById(R.id.form_name_textview);
			itemHolder.hours = (ProximaNovaTextView) convertView.findViewById(R.id.hours_textview);
			itemHolder.values = (ProximaNovaTextView) convertView.findViewById(R.id.values_textview);
			itemHolder.statusView = convertView.findViewById(R.id.approval_status_indicator);
			// mutate gives this row's background its own state, so the setColor calls below
			// recolor only this row's indicator rather than every view sharing the drawable.
			itemHolder.statusView.getBackground().mutate();
			itemHolder.statusView.setVisibility(View.VISIBLE);
			itemHolder.submitter.setPaddingRelative((int)(42 * dip), 0, (int)(16 * dip), 0);
			itemHolder.values.setPaddingRelative((int)(42 * dip), 0, (int)(16 * dip), 0);
			convertView.setTag(itemHolder);

		} else {
			itemHolder = (ItemViewHolder) convertView.getTag();
		}
		
		ZCApprovalTask task = taskList.get(section).getTasks().get(position);
		itemHolder.submitter.setText(task.getSubmitter());
		itemHolder.displayName.setText(task.getDisplayName());
		itemHolder.hours.setText(get12Hours(task.getHours()));
		
		// Only one to three values are joined with ", ". More than three clears the text.
		if(!task.getFieldValues().isEmpty()) {
			int vSize = task.getFieldValues().size();
			switch (vSize) {
			case 1:
				itemHolder.values.setText(getTextForValues(task.getFieldValues().get(0)));
				break;
			case 2:
				itemHolder.values.setText(getTextForValues(task.getFieldValues().get(0))+", "+getTextForValues(task.getFieldValues().get(1)));
				break;
			case 3:
				itemHolder.values.setText(getTextForValues(task.getFieldValues().get(0))+", "+getTextForValues(task.getFieldValues().get(1))+", "+getTextForValues(task.getFieldValues().get(2)));
				break;

			default:
				itemHolder.values.setText("");
				break;
			}
		}else {
			itemHolder.values.setText("");
		}
		
		// Defaults are reset on every bind because a recycled view may still carry the hidden
		// indicator and narrower padding of a status-1 row.
		itemHolder.statusView.setVisibility(View.VISIBLE);
		itemHolder.submitter.setPaddingRelative((int)(42 * dip), 0, (int)(16 * dip), 0);
		itemHolder.values.setPaddingRelative((int)(42 * dip), 0, (int)(16 * dip), 0);
		// Status 1 hides the indicator and shrinks the start padding from 42 to 16 dp; 4, 5 and
		// every other code keep the indicator and each set their own color.
		switch (task.getStatus()) {
		case 1:
			itemHolder.statusView.setVisibility(View.GONE);
			itemHolder.submitter.setPaddingRelative((int)(16 * dip), 0, (int)(16 * dip), 0);
			itemHolder.values.setPaddingRelative((int)(16 * dip), 0, (int)(16 * dip), 0);
			break;
		case 4:
			((GradientDrawable) itemHolder.statusView.getBackground()).setColor(Color.parseColor("#3BC953"));
			break;
		case 5:
			((GradientDrawable) itemHolder.statusView.getBackground()).setColor(Color.parseColor("#FF5A5A"));
			break;

		default:
			((GradientDrawable) itemHolder.statusView.getBackground()).setColor(Color.parseColor("#7C8290"));
			break;
		}
		
		return convertView;
	}
	
	 /**
	  * Expects the time to start with a two-digit hour, a separator and two-digit minutes. "14:30"
	  * gives "2:30" plus the PM label, "00:05" gives "12:05" with AM and "12:10" stays "12:10"
	  * with PM. "09:15" keeps its leading zero as "09:15" with AM.
	  */
	 private String get12Hours(String sTime) {
		 int hours = Integer.parseInt(sTime.substring(0, 2));
		 String timeAt12 = null;
		 if(hours > 12) {
			  hours = hours - 12;
			  timeAt12 = Integer.toString(hours)+sTime.substring(2, 5)+" "+context.getString(R.string.calendar_label_pm);
		 }else if(hours == 0) {
			 timeAt12 = "12"+sTime.substring(2, 5)+" "+context.getString(R.string.calendar_label_am);
		 }else if(hours == 12) {
			 timeAt12 = "12"+sTime.substring(2, 5)+" "+context.getString(R.string.calendar_label_pm);
		 }else {
			 timeAt12 = sTime.substring(0, 5)+" "+context.getString(R.string.calendar_label_am);
		 }
		 
		 return timeAt12;
	 }
	 
	 /**
	  * Returns the text after the nine-character separator, so "Qty$$zcsep$$4" yields "4".
	  */
	 private String getTextForValues(String values) {
		return values.substring(values.indexOf("$$zcsep$$")+9);
	 }

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {

		if (convertView == null) {

			LayoutInflater inflator = LayoutInflater.from(context);
			convertView = inflator.inflate(R.layout.list_header_approvaltasklist,
					null);

		}
		// Headers are made disabled and non-clickable so section titles do not react to taps the
		// way task rows do.
		convertView.setClickable(false);
		convertView.setEnabled(false);
		ProximaNovaTextView title = (ProximaNovaTextView) convertView.findViewById(R.id.list_header_title_sectionlist);
		title.setText(df.format(taskList.get(section).getTimeStamp()));
		return convertView;

	}

}
