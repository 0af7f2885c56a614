/*
 * Builds a month grid of date cells as "yyyy-MM-dd" strings and renders each cell in a grid view.
 * The constructor moves the passed calendar to day 1 and calls refreshDays. refreshDays fills
 * dayString with whole weeks that start with trailing days of the previous month and end with
 * leading days of the next. The constructor then marks which cells have records. getView reads
 * dayString, firstDay, hasEvents and the selection and visibility flags to choose each cell's
 * text, colour and backgrounds. The setters only change fields and nothing here calls
 * notifyDataSetChanged after them.
 */
package com.examples.android.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.report.base.ZCViewUtil;
import com.zoho.creator.report.calendarreport.R;
import com.zoho.creator.uibase.ProximaNovaTextStyle;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCBaseUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class CalendarAdapter extends BaseAdapter {
	private ArrayList<String> items;
	String itemvalue, curentDateString;
	DateFormat df;
	/**
	 * Cell dates in grid order, one per position; refreshDays always fills it with maxWeeknumber
	 * times seven entries.
	 */
	public List<String> dayString;
	private Context c = null;
	private Calendar month;
	public GregorianCalendar pmonth;
	public GregorianCalendar pmonthmaxset;
	private GregorianCalendar selectedDate;
	/**
	 * 1-based column of day 1 of the month in a week starting on weekStartsOn; cells at positions
	 * 0 to firstDay - 2 hold previous-month days.
	 */
	int firstDay;
	int maxWeeknumber = 0;
	private int selectedPosition = -1;
	private boolean isPreviousNextMonthDaysVisible = true;
	/**
	 * Index of the cell matching the date passed to the constructor, or -1 if none. It is not tied
	 * to the device's current date, which curentDateString holds.
	 */
	private int todayPosition = -1;
	private boolean isListShownBelowCalendar = false;
	
	int mnthlength;
	/**
	 * One flag per dayString position, filled only in the constructor.
	 */
	private List<Boolean> hasEvents;
	private Drawable eventBackNormal;
	private int whiteDayViewColor;
	private int blackDayViewColor;
	
	int maxP;
    int calMaxP;
    private Context mContext;
    
	/**
	 * Subtracted from Calendar.DAY_OF_WEEK, so it must use the same 1 (Sunday) to 7 (Saturday)
	 * scale.
	 */
	private int weekStartsOn;

	public CalendarAdapter(Context c, GregorianCalendar monthCalInstance, HashMap<Date, List<ZCRecord>> dateWiseRecords, int weekStartsOn, boolean isListShownBelowCalendar) {
		CalendarAdapter.this.c = c;
		this.dayString = new ArrayList<String>();
		this.month = monthCalInstance;
		this.df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		// Cloned before the set call below changes month, so it keeps the day passed in. month is
		// the caller's own object, so the caller's calendar ends up on day 1.
		this.selectedDate = (GregorianCalendar) monthCalInstance.clone();
		mContext = c;
		
		String currentDateString = this.df.format(this.selectedDate.getTime());
		setCurrentDate(currentDateString);
		this.month.set(Calendar.DAY_OF_MONTH, 1);
		this.items = new ArrayList<String>();
		// The device's current date; getView gives the cell holding this string the theme colour.
		Date currentDate = Calendar.getInstance().getTime();
		this.curentDateString = this.df.format(currentDate);
		this.weekStartsOn = weekStartsOn;
		refreshDays();
		this.hasEvents = new ArrayList<Boolean>(this.dayString.size());
		for (int i=0;i<this.dayString.size();i++) {
			String date = this.dayString.get(i);
			if (date.equals(this.df.format(this.selectedDate.getTime()))) {
				this.todayPosition = i;
			}
			this.hasEvents.add(i, false);
		}
		// Record dates are formatted with the same pattern and matched to cells by string. Time of
		// day is ignored, dates outside the grid set nothing, and a repeated date just sets true
		// again.
		if(dateWiseRecords != null) {
			Set<Date> dates = dateWiseRecords.keySet();
			Iterator<Date> dateIterator = dates.iterator();
			while(dateIterator.hasNext()) {
				Date currentLoopDate = dateIterator.next();
				for (int j=0;j<this.dayString.size();j++) {
					String date = df.format(currentLoopDate);
					if(date.equals(this.dayString.get(j))) {
						this.hasEvents.set(j, true);
					}
				}
			}
		}
		
		Resources resources = c.getResources();
		eventBackNormal = resources.getDrawable(R.drawable.eventindicat_bg);
		whiteDayViewColor = Color.parseColor("#FFFFFF");
		blackDayViewColor = Color.parseColor("#191c27");
		
		this.isListShownBelowCalendar = isListShownBelowCalendar;
	}
	
	public void setSelectionBgNeeded(boolean needed) {
	}
	public int getCount() {
		return dayString.size();
	}

	public Object getItem(int position) {
		return dayString.get(position);
	}

	/**
	 * Every item reports id 0.
	 */
	public long getItemId(int position) {
		return 0;
	}

	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
	}
		
	// create a new view with the specified date entries
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view keeps the state of an earlier cell, so visibility, styles and
		// backgrounds are set again on every call.
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.calendar_item, null);
		}
		ProximaNovaTextView dayView = (ProximaNovaTextView) v.findViewById(R.id.date);
		dayView.setVisibility(View.VISIBLE);
		RelativeLayout datarel = (RelativeLayout) v.findViewById(R.id.datecontainer);
		View eventindicator = v.findViewById(R.id.eventIndicat); 
		
		// A cell string ending in "-05" gives gridvalue "5". The pattern always writes two day
		// digits, so stripping zeros never leaves the string empty.
		String[] separatedTime = dayString.get(position).split("-");
		String gridvalue = separatedTime[2].replaceFirst("^0*", "");

		// A day above 1 before column firstDay can only be a previous-month day. A day below 7
		// past position 28 can only be a next-month day, because position 29 holds at least day 24
		// of this month: 29 - 7 + 2.
		if ((Integer.parseInt(gridvalue) > 1) && (position < firstDay)) {
			if(this.isPreviousNextMonthDaysVisible) {
				dayView.setTextColor(Color.rgb(150, 150, 150));
				dayView.setClickable(false);
				dayView.setFocusable(false);
				v.setBackgroundResource(R.drawable.cal_othr_mnth_bg);
			} else {
				// The cell keeps its place in the grid but shows no text.
				datarel.setBackgroundResource(0);
				dayView.setClickable(false);
				dayView.setFocusable(false);
				dayView.setVisibility(View.GONE);
			}
		} else if ((Integer.parseInt(gridvalue) < 7) && (position > 28)) {
			if(this.isPreviousNextMonthDaysVisible) {
				dayView.setTextColor(Color.rgb(150, 150, 150));
				dayView.setClickable(false);
				dayView.setFocusable(false);
				v.setBackgroundResource(R.drawable.cal_othr_mnth_bg);
			} else {
				datarel.setBackgroundResource(0);
				dayView.setClickable(false);
				dayView.setFocusable(false);
				dayView.setVisibility(View.GONE);
			}
		}
		
		// Casts the stored context, so the adapter must be built with an Activity or this throws
		// ClassCastException.
		int themeColor = ZCBaseUtil.getThemeColor((Activity)c);
		
		dayView.setTextStyle(ProximaNovaTextStyle.NORMAL);
		eventindicator.setBackgroundDrawable(c.getResources().getDrawable(R.drawable.eventindicat_bg));
		if (dayString.get(position).equals(this.curentDateString)) {
			dayView.setTextColor(themeColor);
		}
		
		// The selected look applies only when a list is shown below the calendar. Otherwise the
		// selected position changes nothing here.
		if((this.selectedPosition != -1) && (this.selectedPosition == position) && (isListShownBelowCalendar)) {
			dayView.setTextStyle(ProximaNovaTextStyle.BOLD);
			ZCViewUtil.setSelectionBackgroundForDateContainer(datarel, eventindicator, c);
			dayView.setTextColor(whiteDayViewColor);
		} else {
			dayView.setTextStyle(ProximaNovaTextStyle.NORMAL);
			// Same other-month test as above; && binds tighter than ||. Those cells get no ripple
			// or selector background.
			if (Integer.parseInt(gridvalue) > 1 && (position < this.firstDay) || 
					(Integer.parseInt(gridvalue) < 7) && (position > 28)) {
				datarel.setBackgroundResource(0);
			} else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				ZCBaseUtil.setBackgroundDrawable(datarel, mContext.getResources().getDrawable(R.drawable.footer_ripple_background, null));
			} else {
				ZCBaseUtil.setBackgroundDrawable(datarel, mContext.getResources().getDrawable(R.drawable.footer_selector_background));
			}
			// Shown days of other months keep the background set above.
			if (!this.isPreviousNextMonthDaysVisible || !(Integer.parseInt(gridvalue) > 1 && (position < this.firstDay) ||
					(Integer.parseInt(gridvalue) < 7) && (position > 28))) {
				v.setBackgroundResource(R.drawable.cal_cur_mnth_bg);
			}
			 
			eventindicator.setBackgroundDrawable(eventBackNormal);
			if (dayString.get(position).equals(this.curentDateString)) {
				dayView.setTextColor(themeColor);
			} else if (!this.isPreviousNextMonthDaysVisible || !(Integer.parseInt(gridvalue) > 1 && (position < this.firstDay) ||
					(Integer.parseInt(gridvalue) < 7) && (position > 28))) {
				dayView.setTextColor(blackDayViewColor);
			}
		} 

		// Formats with the default locale, so the digits follow the device's number system.
		String value = String.format(Locale.getDefault(), "%d", Integer.parseInt(gridvalue));		
		dayView.setText(value);
		
		// The dot shows only on visible cells, so hidden other-month days never show one even when
		// they have records.
		if((this.hasEvents.get(position)) == true && (dayView.getVisibility() == View.VISIBLE)) {
			eventindicator.setVisibility(View.VISIBLE);
		} else {
			eventindicator.setVisibility(View.INVISIBLE);
		}
		
		return v;
	}

	public int getMaxWeekNumber() {
		return this.maxWeeknumber;
	}

	/**
	 * Rebuilds dayString from month; after month is moved, this must run again for the grid to
	 * follow.
	 */
	public void refreshDays() {
		// clear items
		this.items.clear();
		this.dayString.clear();
		this.pmonth = (GregorianCalendar) this.month.clone();
		// month start day. ie; sun, mon, etc
		this.firstDay = this.month.get(GregorianCalendar.DAY_OF_WEEK);
		// shift the start day relative to the configured first day of the week
		this.firstDay = this.firstDay - this.weekStartsOn; 
		// Example: weeks starting Monday (2) and a month starting Sunday (1) give 1 - 2 = -1,
		// which becomes 6, so five previous-month cells lead.
		if (this.firstDay <= 0) {
			this.firstDay = 7 + this.firstDay;
		}
		// First counts this month's days that fit in the first row, then adds a row per pass until
		// the rows cover the month. Example: a 31-day month with firstDay 7 goes 1, 8, 15, 22, 29,
		// 36, giving six weeks and 42 cells.
		int prependDaysInLastMonth = 7 - (this.firstDay - 1);
		this.maxWeeknumber = 1;
		// compute total week number of a month
		int totaldayofMonth = this.month.getActualMaximum(Calendar.DAY_OF_MONTH);
		while(prependDaysInLastMonth < totaldayofMonth) {
			prependDaysInLastMonth += 7;
			maxWeeknumber++;
		}
		this.mnthlength = maxWeeknumber * 7;
		this.maxP = getMaxP(); // previous month maximum day 31,30....
		// Example: a 30-day previous month and firstDay 3 give calMaxP 28, so the grid starts on
		// day 29 with two leading cells.
		this.calMaxP = maxP - (firstDay - 1);// calendar offday starting 24,25 ...
		this.pmonthmaxset = (GregorianCalendar) this.pmonth.clone();
		// When firstDay is 1, this sets day maxP+1, which rolls over to day 1 of this month, so
		// there are no leading cells.
		this.pmonthmaxset.set(Calendar.DAY_OF_MONTH, this.calMaxP + 1);
		for(int i = 0; i < mnthlength; i++) {
			this.itemvalue = this.df.format(this.pmonthmaxset.getTime());
			// Adding one day at a time lets the calendar roll into this month and the next without
			// month arithmetic here.
			this.pmonthmaxset.add(Calendar.DAY_OF_MONTH, 1);
			this.dayString.add(this.itemvalue);
		}
	}

	/**
	 * Moves pmonth, a day-1 copy of month, back one month and returns that month's length. January
	 * wraps to December of the previous year. refreshDays clones pmonth after this, so the start
	 * date lands in the previous month.
	 */
	private int getMaxP() {
		if(this.month.get(GregorianCalendar.MONTH) == this.month.getActualMinimum(GregorianCalendar.MONTH)) {
			this.pmonth.set((this.month.get(GregorianCalendar.YEAR) - 1), this.month.getActualMaximum(GregorianCalendar.MONTH), 1);
		} else {
			this.pmonth.set(GregorianCalendar.MONTH, this.month.get(GregorianCalendar.MONTH) - 1);
		}
		return this.pmonth.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
	}
	
	public void setPreviousNextMonthDaysVisible(boolean previousNextMonthDaysVisible) {
		this.isPreviousNextMonthDaysVisible  = previousNextMonthDaysVisible;
	}
	
	public int getTodayPosition() {
		return this.todayPosition;
	}
	
	/**
	 * Reads the last two characters of the cell string, which relies on the two-digit day from the
	 * yyyy-MM-dd pattern.
	 */
	public int getDayOfMonth(int position) {
		String dateString = dayString.get(position);
		return Integer.parseInt(dateString.substring(dateString.length() - 2, dateString.length()));
	}

	public void setCurrentDate(String date) { }

	public List<String> getDayString() {
		return dayString;
	}
	
}
