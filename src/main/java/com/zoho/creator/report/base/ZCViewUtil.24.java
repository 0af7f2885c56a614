package com.zoho.creator.report.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.interfaces.report.ZCViewInterface;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ZCViewUtil {

    public interface CompositeFieldSearchOptionSelectionHelper {

        public void onRegularSearchSelected(ZCColumn zcColumn);

        public void onSubfieldSearchSelected(ZCColumn zcColumn);

    }

    // Counts the shown time down by one second per run until the target time is reached.
    static class TimeDecreasingTimerTask extends TimerTask {
		Timer timer = new Timer();
		
		ProximaNovaTextView textViewToSetTime;
		long currentTimeShowingInMilliSeconds;
		long targetTimeInMilliSeconds;
		
		TimeDecreasingTimerTask(long currentTimeInMilliSeconds,long targetTimeInMilliSeconds,ProximaNovaTextView textViewToSetTime) {
			this.textViewToSetTime = textViewToSetTime;
			currentTimeShowingInMilliSeconds = currentTimeInMilliSeconds;
			this.targetTimeInMilliSeconds = targetTimeInMilliSeconds;
		}
		
		boolean isCancelled = false;
		@Override
		public void run() {
			if(textViewToSetTime!=null&&currentTimeShowingInMilliSeconds>=targetTimeInMilliSeconds) {
				// The value is lowered before posting, and the posted runnable reads the field
				// when it runs. So a display update shows the current value at that time. For
				// example, with current 5000 and target 3000, the runs show 4000, 3000 and 2000,
				// and then the task cancels. The last value shown is one second below the target.
				currentTimeShowingInMilliSeconds = currentTimeShowingInMilliSeconds - 1000;
				textViewToSetTime.post(new Runnable() {
					@Override
					public void run() {
						 // Updates already queued on the view are dropped once the task is
						 // cancelled. This keeps a stale value from appearing after cancel.
						 if(!isCancelled) {
							 if(textViewToSetTime!=null) {
								 textViewToSetTime.setText(getTextForEstimationTime(currentTimeShowingInMilliSeconds));
								 textViewToSetTime.setVisibility(View.VISIBLE);
							 }
					      }
					}
				});
			}
			else {
				// This stops the task once the time has gone below the target or there is no view
				// to update.
				cancel();
			}
		}
		
		public Timer getTimer() {
			return timer;
		}
		
		@Override
		public boolean cancel() {
			// The flag is set before the timer-level cancel, so runnables still in the view's
			// queue see it.
			isCancelled = true;
			return super.cancel();
		}
	}
    
    /**
     * The newer calls below are guarded by SDK version checks.
     */
    @SuppressLint("NewApi")
	public static class ActionsListViewAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
		List<String> items = new ArrayList<String>();
		Context context;
		boolean isMenu;
		ZCReport zcReport;
		List<ZCAction> actions = null;
		

		public ActionsListViewAdapter(Context context, List<String> items, boolean isMenu, ZCReport zcReport, List<ZCAction> actions) {
			mInflater = LayoutInflater.from(context);
			this.items = items;
			this.context = context;
			this.isMenu = isMenu;
			this.zcReport = zcReport;
			this.actions = actions;
			ZCTheme zcTheme = ZCTheme.INSTANCE;
			zcTheme.getLayoutType();


		}


		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public String getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		
		public View getView(int position, View convertView, ViewGroup parent) {


			ViewHolder holder;


			String item = getItem(position);

			// A holder is created only for a newly inflated row and is reused from the view tag
			// afterwards.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.action_more_popup_row, null);

				holder = new ViewHolder();

				holder.label = (ProximaNovaTextView) convertView.findViewById(R.id.action_more_textview);
				holder.notificationTextView = (ProximaNovaTextView) convertView.findViewById(R.id.textview_notification);
                // The badge keeps a fixed font size, while the label follows the font scaling.
                holder.notificationTextView.setIsFixedFontSize(true);
                holder.label.setIsFixedFontSize(false);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.label.setText(item);

			// When actions are given, they are read by the same position as items. The list must
			// have an entry for every item position. Types not matched below keep the item text.
			if(actions != null){

 				// The label offers the opposite of the report's current notification state.
 				if(actions.get(position).getType()==ZCActionType.NOTIFY) {
					if(zcReport.isNotificationEnabled()) {
						holder.label.setText(context.getResources().getString(R.string.recordlisting_pushnotification_label_disablepushnotification));
					}
					else {
						holder.label.setText(context.getResources().getString(R.string.recordlisting_pushnotification_label_enablepushnotification));
					}
				}
				else if(actions.get(position).getType()==ZCActionType.SEARCH && !zcReport.isLayoutsTagFound()) {
					holder.label.setText(context.getResources().getString(R.string.ui_label_search));
				}
				else if(actions.get(position).getType()==ZCActionType.GROUP_BY && !zcReport.isLayoutsTagFound()) {
					holder.label.setText(context.getResources().getString(R.string.recordlisting_label_group));
				}
				else if(actions.get(position).getType()==ZCActionType.FILTER && !zcReport.isLayoutsTagFound()) {
					holder.label.setText(context.getResources().getString(R.string.recordlisting_label_filter));
				}
				else if(actions.get(position).getType()==ZCActionType.ADD && !zcReport.isLayoutsTagFound()) {
					holder.label.setText(ZCBaseUtil.activity.getResources().getString(R.string.ui_label_addrecord));
				}
				else if( (actions.get(position).getType()==ZCActionType.BULK_EDIT || actions.get(position).getType()==ZCActionType.EDIT) && !zcReport.isLayoutsTagFound()) {
					holder.label.setText(ZCBaseUtil.activity.getResources().getString(R.string.ui_label_edit));
				}
				else if(actions.get(position).getType()==ZCActionType.DELETE && !zcReport.isLayoutsTagFound()) {
					holder.label.setText(ZCBaseUtil.activity.getResources().getString(R.string.ui_label_delete));
				}
				else if(actions.get(position).getType()==ZCActionType.DUPLICATE && !zcReport.isLayoutsTagFound()) {
					holder.label.setText(ZCBaseUtil.activity.getResources().getString(R.string.ui_label_duplicate));
				}
				else if(actions.get(position).getType()==ZCActionType.SAVE_OFFLINE) {
					holder.label.setText(ZCBaseUtil.activity.getResources().getString(R.string.downloadsoffline_label_saveoffline));
				}
				else if(actions.get(position).getType()==ZCActionType.GO_OFFLINE) {
					holder.label.setText(ZCBaseUtil.activity.getResources().getString(R.string.downloadsoffline_label_gooffline));
				}
				else if(actions.get(position).getType()==ZCActionType.REMOVE_OFFLINE) {
					holder.label.setText(ZCBaseUtil.activity.getResources().getString(R.string.downloadsoffline_label_removeoffline));
				}
				else if(actions.get(position).getType()==ZCActionType.GO_ONLINE) {
					holder.label.setText(ZCBaseUtil.activity.getResources().getString(R.string.downloadsoffline_label_goonline));
				}
				else if(actions.get(position).getType()==ZCActionType.PRINT) {
					holder.label.setText(ZCBaseUtil.activity.getResources().getString(R.string.ui_label_print));
				}
				else if(actions.get(position).getType()==ZCActionType.ENABLE_PUSH_NOTIFICATION) {
					holder.label.setText(ZCBaseUtil.activity.getResources().getString(R.string.recordlisting_pushnotification_label_enablepushnotification));
				}
				else if(actions.get(position).getType()==ZCActionType.DISABLE_PUSH_NOTIFICATION) {
					holder.label.setText(ZCBaseUtil.activity.getResources().getString(R.string.recordlisting_pushnotification_label_disablepushnotification));
				}
				else if(actions.get(position).getType()==ZCActionType.EXPORT) {
					holder.label.setText(getMessage(ZCBaseUtil.activity,zcReport,R.string.ui_label_export));
				}
				else if(actions.get(position).getType()==ZCActionType.SEND_AS_LINK) {
					holder.label.setText(ZCBaseUtil.activity.getResources().getString(R.string.ui_label_copylink));
				}




				holder.notificationTextView.setTag(actions.get(position).getType());
				// The badge is hidden on every bind, so a recycled row does not keep a badge from
				// another action. The tag records which action the row now shows.
				holder.notificationTextView.setVisibility(View.GONE);
				if(zcReport!=null) {
					updateNotification(holder.notificationTextView,zcReport);
				}
			}
			else {
				// The default colour is reset on every bind, so a recycled row loses a highlight
				// it had before.
				holder.label.setTextColor(Color.parseColor("#404954"));
				// Highlight the entry matching the current calendar report type
				if((zcReport.getCalendarReportType() == 5 && position == 0)||(zcReport.getCalendarReportType() == 6 && position == 1)||(zcReport.getCalendarReportType() == 7 && position == 2)) {
					holder.label.setTextColor(ZCBaseUtil.getThemeColor(ZCBaseUtil.activity));
				}

			}
			if(isMenu) {
				// setBackground only exists from API 16, so older devices use
				// setBackgroundDrawable.
				if (Build.VERSION.SDK_INT < 16) {
					holder.label.setBackgroundDrawable(null);
				} else {
					holder.label.setBackground(null);
				}
				// getDimension already returns pixels, so the size is set in pixels to avoid
				// scaling it a second time.
				holder.label.setTextSize(TypedValue.COMPLEX_UNIT_PX,ZCBaseUtil.getActivity().getResources().getDimension(R.dimen.record_navigation_menu_text_size));
				// Relative padding, from API 17, swaps start and end in right-to-left layouts. It
				// is 15dp at the start, 5dp at the end and 12dp at the top and bottom.
				if(Build.VERSION.SDK_INT>=17) {
					holder.label.setPaddingRelative(ZCBaseUtil.dp2px(15, context), ZCBaseUtil.dp2px(12, context), ZCBaseUtil.dp2px(5, context), ZCBaseUtil.dp2px(12, context));
				} else {
					holder.label.setPadding(ZCBaseUtil.dp2px(15, context), ZCBaseUtil.dp2px(12, context), ZCBaseUtil.dp2px(5, context), ZCBaseUtil.dp2px(12, context));
				}
			}
			else {
				RelativeLayout listViewItem = (RelativeLayout) convertView.findViewById(R.id.action_listview_item);
				listViewItem.setBackgroundColor(Color.parseColor("#f2f2f2"));
			}

			return convertView;
		}

		static class ViewHolder {
			ProximaNovaTextView label;
			ProximaNovaTextView notificationTextView;

		}


	}
    
    
	


	public interface PrintNetworkCallback {
		public void showOrHideLoader(boolean isToShow);
	}

	public interface ZCViewCustomFilterHelper {
		public boolean canShowCustomFilterList();
		public void setStateAndStartAsyncTask(int pointerType, ZCViewInterface.ViewInterfaceMethodParam paramObj);
	}


	public interface OnPostSummaryFileDownloadActionsHelper {
		public boolean canExecuteOpenActionForMediaFileOnDownloadCompletion(long zuId);
	}


}
