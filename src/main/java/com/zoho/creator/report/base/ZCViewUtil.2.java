package com.zoho.creator.report.base;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCGroup;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.ProximaNovaTextStyle;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.TypefaceManager;
import com.zoho.creator.uibase.ZCBaseUtil;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that build display text for report listings: calendar event rows, styled field
 * values, group header titles, search operator labels and action button labels.
 */
public class ZCViewUtil {
	/**
	 * Fills the title and summary views of one listing row. Calendar reports show the event title
	 * and a time range. Other reports show the primary value as the title and up to three
	 * secondary values as the summary.
	 */
	public static void setEventTitleForCalendarRecordListing(
			View itemLayout, ZCRecord recordObj, Context context,
			boolean isMoreCountTextView) {
		String eventTitle;
		String timeText;
		ProximaNovaTextView eventTitleView = (ProximaNovaTextView) itemLayout
				.findViewById(R.id.list_item_entry_title_view);
		ProximaNovaTextView eventTimeView = (ProximaNovaTextView) itemLayout
				.findViewById(R.id.list_item_entry_summary_view);
		ZCReport report = ZOHOCreator.INSTANCE.getCurrentView();
		// report type 2 is the calendar report
		if (report != null && (report.getReportType() == 2 || report.getType().equals(ZCComponentType.CALENDAR))) {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) eventTitleView
					.getLayoutParams();
			int leftRightMargin = ZCBaseUtil.dp2px(12, context);

			eventTitle = recordObj.getEventTitle();
			
			// The "more" row shows no time and gets no top margin. Ordinary rows get a 10dp top
			// margin. Both use 12dp on the left and right.
			if (isMoreCountTextView) {
				eventTimeView.setVisibility(View.GONE);
				timeText = "";
				layoutParams.setMargins(leftRightMargin, 0, leftRightMargin, 0);
				eventTitleView.setLayoutParams(layoutParams);
			} else {
				layoutParams.setMargins(leftRightMargin, ZCBaseUtil.dp2px(10, context),
						leftRightMargin, 0);
				eventTitleView.setLayoutParams(layoutParams);
				if (recordObj.getStartTime() != null
						&& recordObj.getEndTime() != null) 
				{
					// The same-day test compares only day and month text. Day view then shows just
					// the two times, in the form "kk:mm  -  kk:mm". The kk pattern counts hours
					// from 01 to 24, so midnight shows as 24.
					if(report.isCalenderDayView() 
							&& DateFormat.format("d MMM", recordObj.getStartTime()).equals(DateFormat.format("d MMM", recordObj.getEndTime())) )
					{
						timeText = (String) DateFormat.format("kk:mm", recordObj.getStartTime())
								+ "  -  "
								+ (String) DateFormat.format("kk:mm", recordObj.getEndTime());
					}
					else if(report.isCalenderDayView() && recordObj.getStartTime().getYear() == recordObj.getEndTime().getYear())
					{
						timeText = (String) DateFormat.format("d MMM kk:mm", recordObj.getStartTime())
								+ "  -  "
								+ (String) DateFormat.format("d MMM kk:mm", recordObj.getEndTime());
					}
					else if(report.isCalenderDayView())
					{
						timeText = (String) DateFormat.format("d MMM yyyy kk:mm", recordObj.getStartTime())
								+ "  -  "
								+ (String) DateFormat.format("d MMM yyyy kk:mm", recordObj.getEndTime());
					}
					else if(recordObj.getStartTime().getYear() == recordObj.getEndTime().getYear())
					{
						timeText = (String) DateFormat.format("d MMM", recordObj.getStartTime())
								+ "  -  "
								+ (String) DateFormat.format("d MMM", recordObj.getEndTime());
					}
					else
					{
						timeText = (String) DateFormat.format("d MMM yyyy", recordObj.getStartTime())
								+ "  -  "
								+ (String) DateFormat.format("d MMM yyyy", recordObj.getEndTime());						
					}
				} else {
					timeText = "";
				}

			}
			// Html.fromHtml renders any markup in the event title instead of showing the tags as
			// text.
			if (eventTitleView != null && eventTitle != null) {

				// Records without their own colours get a white background and #232930 text. The
				// same values are the fallbacks passed with the record's colour strings.
				if (recordObj.getEventTitleBgColor() != null) {
					eventTitleView.setBackgroundColor(getColorCodeForString(
							recordObj.getEventTitleBgColor(), Color.WHITE));
				} else {
					eventTitleView.setBackgroundColor(Color.WHITE);
				}
				if (recordObj.getEventTitleTextColor() != null) {
					eventTitleView.setTextColor(getColorCodeForString(
							recordObj.getEventTitleTextColor(),
							Color.parseColor("#232930")));
				} else {
					eventTitleView.setTextColor(Color.parseColor("#232930"));
				}
				eventTitleView.setText(Html.fromHtml(eventTitle));
			}

			if (eventTimeView != null && timeText != null) {
				eventTimeView.setText(Html.fromHtml(timeText));
			}
			// This runs after the time text is set and blanks it for reports flagged
			// isStartDateAlone, whatever range was computed above.
			if(report.isStartDateAlone())
			{
				eventTimeView.setText("");
			}
		} 
		else 
		{
			// Each pass replaces the title text, so with several primary values the title shows
			// the last one.
			List<ZCRecordValue> primaryFields = recordObj
					.getPrimaryValues(null);
			for (int i = 0; i < primaryFields.size(); i++) {
				ZCRecordValue recordValue = primaryFields.get(i);
				final SpannableStringBuilder sb22 = new SpannableStringBuilder(
						"" + recordValue.getDisplayValue());
				getPropertyAppliedSpannableStringBuilder(sb22, recordValue, false, context);
				eventTitleView.setText(sb22);
			}
			
			List<ZCRecordValue> summaryFields = recordObj.getSecondaryValues(null);
			ZCRecordValue rec = null;
			final SpannableStringBuilder appliedSpannableStringBuilderRec1 = new SpannableStringBuilder(
					 ",");
			final SpannableStringBuilder appliedSpannableStringBuilderRec2 = new SpannableStringBuilder(
					 ",");
			final SpannableStringBuilder ss = new SpannableStringBuilder("");
			// Every value except the last gets a trailing comma. Only indexes 0 to 2 are shown:
			// the view text is rebuilt from the saved first and second pieces plus the current
			// one, and values after the third are never shown.
			for (int i = 0; i < summaryFields.size(); i++) {
				rec = summaryFields.get(i);
				SpannableStringBuilder appliedSpannableStringBuilderRec = null;
				if (i + 1 < summaryFields.size()) {
					 appliedSpannableStringBuilderRec = new SpannableStringBuilder(
							rec.getDisplayValue() + ",");
					// display value
					getPropertyAppliedSpannableStringBuilder(appliedSpannableStringBuilderRec,
							rec, true, context);
				} else {
					 appliedSpannableStringBuilderRec = new SpannableStringBuilder(
								rec.getDisplayValue());
					 getPropertyAppliedSpannableStringBuilder(appliedSpannableStringBuilderRec,
								 rec, true, context);
				}
				if (i == 0)
				{
					eventTimeView.setText(TextUtils.concat(appliedSpannableStringBuilderRec));
					appliedSpannableStringBuilderRec1.clear();
					appliedSpannableStringBuilderRec1.append(appliedSpannableStringBuilderRec);
				}
				if (i == 1) 
				{
					eventTimeView.setText(TextUtils.concat(appliedSpannableStringBuilderRec1, appliedSpannableStringBuilderRec));
					appliedSpannableStringBuilderRec2.clear();
					appliedSpannableStringBuilderRec2.append(appliedSpannableStringBuilderRec);
				}
				if (i == 2) 
				{
					eventTimeView.setText(TextUtils.concat(appliedSpannableStringBuilderRec1, appliedSpannableStringBuilderRec2, appliedSpannableStringBuilderRec));
				}
			}
		}
	}
	/**
	 * Styles the whole display value of rec inside the given builder and returns the same builder.
	 * Every span covers 0 to getDisplayValue().length(), so the builder must hold at least that
	 * many characters, or setSpan throws. An appended comma lies outside that range.
	 */
	public static SpannableStringBuilder getPropertyAppliedSpannableStringBuilder(
			SpannableStringBuilder appliedSpannableStringBuilderRec, ZCRecordValue rec, boolean isSummaryFields, Context context) {



		final BackgroundColorSpan highlightSpan = new BackgroundColorSpan(
				rec.getBgColor());
		appliedSpannableStringBuilderRec.setSpan(new ForegroundColorSpan(
				rec.getTextColor()), 0, rec.getDisplayValue().length(),
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

		appliedSpannableStringBuilderRec.setSpan(highlightSpan, 0, rec
				.getDisplayValue().length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

		// applying typefaces
			if (isSummaryFields) 
			{
				Typeface typeface = TypefaceManager.getInstance()
						.getTypeface(context, ProximaNovaTextStyle.LIGHT);
				appliedSpannableStringBuilderRec.setSpan(
						new ProximaNovaTypeFaceSpan("", typeface), 0, rec
								.getDisplayValue().length(),
						Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			//setting bold and italic
			if (rec.isBold() && rec.isItalic()) 
			{
				Typeface typeface = TypefaceManager.getInstance()
						.getTypeface(context, ProximaNovaTextStyle.BOLD_ITALIC);
				appliedSpannableStringBuilderRec.setSpan(
						new ProximaNovaTypeFaceSpan("", typeface),
						0,
						rec.getDisplayValue()
								.length(),
						Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			else if (rec.isBold())
			{
				Typeface typeface = TypefaceManager.getInstance()
						.getTypeface(context, ProximaNovaTextStyle.BOLD);
				appliedSpannableStringBuilderRec.setSpan(
						new ProximaNovaTypeFaceSpan("", typeface),
						0,
						rec.getDisplayValue()
								.length(),
						Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			else if (rec.isItalic())
			{
				Typeface typeface = TypefaceManager.getInstance()
						.getTypeface(context, ProximaNovaTextStyle.ITALIC);
				appliedSpannableStringBuilderRec.setSpan(
						new ProximaNovaTypeFaceSpan("", typeface),
						0,
						rec.getDisplayValue()
								.length(),
						Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			}
		
		if (rec.isUnderLine()) {
			UnderlineSpan underline = new UnderlineSpan();
			appliedSpannableStringBuilderRec.setSpan(underline, 0, rec
					.getDisplayValue().length(),
					Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		if (rec.isLineThrough()) {

			StrikethroughSpan strike = new StrikethroughSpan();
			appliedSpannableStringBuilderRec.setSpan(strike, 0, rec
					.getDisplayValue().length(),
					Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		return appliedSpannableStringBuilderRec;
	}
	
	/**
	 * Keeps the record's own text colour, because it passes isTextColorApplied false.
	 */
	public static SpannableStringBuilder getPropertyAppliedSpannableStringBuilderForSummary(
			SpannableStringBuilder appliedSpannableStringBuilderRec, String summaryText, ZCRecordValue rec, boolean isSummaryFields, Context context) {
			return getPropertyAppliedSpannableStringBuilderForSummary(appliedSpannableStringBuilderRec, summaryText, rec, isSummaryFields, context, false, 0);
	}
	
	/**
	 * Same styling as above, but every span covers summaryText.length() instead of the record's
	 * display value. The builder must be at least that long.
	 */
	public static SpannableStringBuilder getPropertyAppliedSpannableStringBuilderForSummary(
			SpannableStringBuilder appliedSpannableStringBuilderRec, String summaryText, ZCRecordValue rec, boolean isSummaryFields, Context context, boolean isTextColorApplied, int textColor) {



		final BackgroundColorSpan highlightSpan = new BackgroundColorSpan(
				rec.getBgColor());
		ForegroundColorSpan foregroundcolorSpan = new ForegroundColorSpan(
				rec.getTextColor());
		// The caller's textColor is used only when the caller asks for it and the record has no
		// text colour of its own. A colour set on the record always wins.
		if(isTextColorApplied && !rec.isTextColorApplied())
		{
			foregroundcolorSpan = new ForegroundColorSpan(
					textColor);
		}
		appliedSpannableStringBuilderRec.setSpan(foregroundcolorSpan, 0, summaryText.length(),
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

		appliedSpannableStringBuilderRec.setSpan(highlightSpan, 0, summaryText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

		// applying typefaces
			if (isSummaryFields) 
			{
				Typeface typeface = TypefaceManager.getInstance()
						.getTypeface(context, ProximaNovaTextStyle.LIGHT);
				appliedSpannableStringBuilderRec.setSpan(
						new ProximaNovaTypeFaceSpan("", typeface), 0, summaryText.length(),
						Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			//setting bold and italic
			if (rec.isBold() && rec.isItalic()) 
			{
				Typeface typeface = TypefaceManager.getInstance()
						.getTypeface(context, ProximaNovaTextStyle.BOLD_ITALIC);
				appliedSpannableStringBuilderRec.setSpan(
						new ProximaNovaTypeFaceSpan("", typeface),
						0,
						summaryText.length(),
								Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			else if (rec.isBold())
			{
				Typeface typeface = TypefaceManager.getInstance()
						.getTypeface(context, ProximaNovaTextStyle.BOLD);
				appliedSpannableStringBuilderRec.setSpan(
						new ProximaNovaTypeFaceSpan("", typeface),
						0,
						summaryText.length(),
								Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			else if (rec.isItalic())
			{
				Typeface typeface = TypefaceManager.getInstance()
						.getTypeface(context, ProximaNovaTextStyle.ITALIC);
				appliedSpannableStringBuilderRec.setSpan(
						new ProximaNovaTypeFaceSpan("", typeface),
						0,
						summaryText.length(),
								Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			}
		
		if (rec.isUnderLine()) {
			UnderlineSpan underline = new UnderlineSpan();
			appliedSpannableStringBuilderRec.setSpan(underline, 0, summaryText.length(),
					Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		if (rec.isLineThrough()) {

			StrikethroughSpan strike = new StrikethroughSpan();
			appliedSpannableStringBuilderRec.setSpan(strike, 0, summaryText.length(),
					Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		return appliedSpannableStringBuilderRec;
	}

	/**
	 * Joins group header values with " - ". Empty values and the "$$zc$$empty$$" marker become
	 * empty text, but their separators stay. For example, ["A", "$$zc$$empty$$", "C"] gives "A -
	 * - C". An empty list throws, because element 0 is read without a check.
	 */
	public static String getTitle(List<String> groupList) {
		String finalTitle = groupList.get(0);
		if (finalTitle.isEmpty() || finalTitle.equals("$$zc$$empty$$")) {
			finalTitle = "";
		}
		for (int i = 1; i < groupList.size(); i++) {
			finalTitle = finalTitle + " - ";
			String currValue = groupList.get(i);
			if (currValue.isEmpty() || currValue.equals("$$zc$$empty$$")) 
			{
				currValue = "";
			}
			finalTitle = finalTitle + currValue;
			if (i == groupList.size() - 1) {
				break;
			}
		}
		return finalTitle;
	}

	/**
	 * Builds the header for the group at position. It returns "" when groupList is null or too
	 * short. Sub form and lookup values are turned into readable text, and a record count can be
	 * added at the end.
	 */
	public static String getTitle(ZCReport report, List<ZCGroup> groupList,
			int position, Context ctx, boolean isCountNeeded) {
		String finalTitle = "";
		if (groupList != null && groupList.size() > position) {
			ZCGroup group = groupList.get(position);
			List<String> groupNameList = group.getGroupHeaderValues();
			List<String> groupFieldList = report.getGroupedListLinkNames();

			finalTitle = groupNameList.get(0);
			for (int m = 0; m < report.getColumns().size(); m++) {
				ZCColumn selectedColumn = report.getColumns().get(m);
				// The first header value is matched only against the first grouped link name.
				if (groupFieldList.size() > 0
						&& groupFieldList.get(0).equals(
								selectedColumn.getLinkedFieldName())) {
					if (selectedColumn.getType() == ZCFieldType.SUB_FORM
							|| selectedColumn.isLookup()) {
						String groupName = "";
						// Sub form and lookup values hold JSON. A single object is wrapped in
						// brackets so it parses as an array. For example, {"value":"X"} becomes
						// [{"value":"X"}], which gives "X ".
						String jsonArrayParseString = finalTitle;
						if (!jsonArrayParseString.startsWith("[")) {
							jsonArrayParseString = "[" + finalTitle + "]";
						}
						JSONArray jsonArray;
						try 
						{
							jsonArray = new JSONArray(jsonArrayParseString);
							for (int n = 0; n < jsonArray.length(); n++) {
								JSONObject jsonObject = jsonArray
										.getJSONObject(n);
								if (jsonObject.has("value")) {
									// Adding the Spanned to a String keeps only its plain text, so
									// markup is dropped and entities are decoded. Each value is
									// followed by one space.
									groupName += Html.fromHtml(jsonObject.getString("value")) + " ";
								} 
							}
						} catch (JSONException e) {
							Log.e("ZC View Util", e.getMessage());
						}
						if (!groupName.isEmpty()) {
							finalTitle = groupName;
						}
						// Stops at the first matching column, so later columns with the same link
						// name are ignored.
						break;
					}
				}
			}
			if (finalTitle.isEmpty()) {
				finalTitle = "";
			}
			for (int i = 1; i < groupNameList.size(); i++) {
				String currValue = groupNameList.get(i);
				// Empty values and values beyond the known grouped link names skip the JSON step
				// and are joined as they are.
				if (!currValue.isEmpty() && groupFieldList.size() > i) {
					for (int m = 0; m < report.getColumns().size(); m++) {
						ZCColumn selectedColumn = report.getColumns().get(m);
						if (groupFieldList.get(i).equals(
								selectedColumn.getLinkedFieldName())) {
							if (selectedColumn.getType() == ZCFieldType.SUB_FORM
									|| selectedColumn.isLookup()) {
								String groupName = "";
								String jsonArrayParseString = currValue;
								if (!jsonArrayParseString.startsWith("[")) {
									jsonArrayParseString = "[" + currValue
											+ "]";
								}
								JSONArray jsonArray;
								try 
								{
									jsonArray = new JSONArray(jsonArrayParseString);
									for (int n = 0; n < jsonArray.length(); n++) {
										JSONObject jsonObject = jsonArray
												.getJSONObject(n);
										if (jsonObject.has("value")) {
											groupName += Html
													.fromHtml(jsonObject
															.getString("value")) + " ";
										} 
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								if (!groupName.isEmpty()) {
									currValue = groupName;
								}
								break;
							}
						}
					}
				}

				finalTitle = finalTitle + " - ";
				if (currValue.isEmpty()) {
					currValue = "";
				}
				finalTitle = finalTitle + currValue;
				if (i == groupNameList.size() - 1) {
					break;
				}
			}

			// The count is added only when the caller asks for it, the report shows record counts
			// and the count is not negative. For example, "A - B" with 5 records becomes "A - B
			// (5)".
			if (isCountNeeded && report.isShowRecordCount()) {
				if (group.getRecordsCount() >= 0) {
					finalTitle = finalTitle + " ("
							+ group.getRecordsCount() + ")";
				}
			}
			return finalTitle;
		}
		return finalTitle;
	}

	/**
	 * Maps a numeric search operator code to its localized label. Codes outside 18 to 71 give "".
	 * fieldType is read only for codes 20 and 21. For date and time fields these show before or
	 * after, and for other fields less than or greater than.
	 */
	public static String getSearchOperatorString(Context context,
			int searchOperator, ZCFieldType fieldType) {
		switch (searchOperator) {
		case 18:
			return context
					.getString(R.string.recordlisting_customsearch_label_is);
		case 19:
			return context
					.getString(R.string.recordlisting_customsearch_label_isnot);
		case 20:
			if (ZCFieldType.isDateField(fieldType)
					|| fieldType.equals(ZCFieldType.TIME)) {
				return context
						.getString(R.string.recordlisting_customsearch_label_before);
			} else {
				return context
						.getString(R.string.recordlisting_customsearch_label_lessthan);
			}
		case 21:
			if (ZCFieldType.isDateField(fieldType)
					|| fieldType.equals(ZCFieldType.TIME)) {
				return context
						.getString(R.string.recordlisting_customsearch_label_after);
			} else {
				return context
						.getString(R.string.recordlisting_customsearch_label_greaterthan);
			}
		case 22:
			return context
					.getString(R.string.recordlisting_customsearch_label_lessthanorequal);
		case 23:
			return context
					.getString(R.string.recordlisting_customsearch_label_greaterthanorequal);
		case 24:
			return context
					.getString(R.string.recordlisting_customsearch_label_startswith);
		case 25:
			return context
					.getString(R.string.recordlisting_customsearch_label_endswith);
		case 26:
			return context
					.getString(R.string.recordlisting_customsearch_label_contains);
		case 27:
			return context
					.getString(R.string.recordlisting_customsearch_label_notcontains);
		case 28:
			return context
					.getString(R.string.recordlisting_customsearch_label_like);
		case 29:
			return context
					.getString(R.string.recordlisting_customsearch_label_isempty);
		case 30:
			return context
					.getString(R.string.recordlisting_customsearch_label_isnotempty);
		case 31:
			return context
					.getString(R.string.recordlisting_customsearch_label_yesterday);
		case 32:
			return context
					.getString(R.string.recordlisting_customsearch_label_today);
		case 33:
			return context
					.getString(R.string.recordlisting_customsearch_label_tomorrow);
		case 34:
			return context
					.getString(R.string.recordlisting_customsearch_label_last7days);
		case 35:
			return context
					.getString(R.string.recordlisting_customsearch_label_last30days);
		case 36:
			return context
					.getString(R.string.recordlisting_customsearch_label_last60days);
		case 37:
			return context
					.getString(R.string.recordlisting_customsearch_label_last90days);
		case 38:
			return context
					.getString(R.string.recordlisting_customsearch_label_last120days);
		case 39:
			return context
					.getString(R.string.recordlisting_customsearch_label_next7days);
		case 40:
			return context
					.getString(R.string.recordlisting_customsearch_label_next30days);
		case 41:
			return context
					.getString(R.string.recordlisting_customsearch_label_next60days);
		case 42:
			return context
					.getString(R.string.recordlisting_customsearch_label_next90days);
		case 43:
			return context
					.getString(R.string.recordlisting_customsearch_label_next120days);

		case 44:
			return context
					.getString(R.string.recordlisting_customsearch_label_lastmonth);
		case 45:
			return context
					.getString(R.string.recordlisting_customsearch_label_thismonth);
		case 46:
			return context
					.getString(R.string.recordlisting_customsearch_label_nextmonth);
		case 47:
			return context
					.getString(R.string.recordlisting_customsearch_label_currentandpreviousmonth);
		case 48:
			return context
					.getString(R.string.recordlisting_customsearch_label_currentandnextmonth);
		case 49:
			return context
					.getString(R.string.recordlisting_customsearch_label_true);
		case 50:
			return context
					.getString(R.string.recordlisting_customsearch_label_false);
		case 51:
			return context
					.getString(R.string.recordlisting_customsearch_label_lastyear);
		case 52:
			return context
					.getString(R.string.recordlisting_customsearch_label_thisyear);
		case 53:
			return context
					.getString(R.string.recordlisting_customsearch_label_nextyear);
		case 54:
			return context
					.getString(R.string.recordlisting_customsearch_label_last2years);
		case 55:
			return context
					.getString(R.string.recordlisting_customsearch_label_next2years);
		case 56:
			return context
					.getString(R.string.recordlisting_customsearch_label_currentandpreviousyear);
		case 57:
			return context
					.getString(R.string.recordlisting_customsearch_label_currentandnextyear);
		case 58:
			return context
					.getString(R.string.recordlisting_customsearch_label_between);
		case 59:
			return context
					.getString(R.string.recordlisting_customsearch_label_thisweek);
		case 60:
			return context
					.getString(R.string.recordlisting_customsearch_label_lastweek);
		case 61:
			return context
					.getString(R.string.recordlisting_customsearch_label_nextweek);
		case 62:
			return context
					.getString(R.string.recordlisting_customsearch_label_currentandpreviousweek);
		case 63:
			return context
					.getString(R.string.recordlisting_customsearch_label_currentandnextweek);
		case 64:
			return context
					.getString(R.string.recordlisting_customsearch_label_lastNdays);
		case 65:
			return context
					.getString(R.string.recordlisting_customsearch_label_nextNdays);
		case 66:
			return context
					.getString(R.string.recordlisting_customsearch_label_lastNweeks);
		case 67:
			return context
					.getString(R.string.recordlisting_customsearch_label_nextNweeks);
		case 68:
			return context
					.getString(R.string.recordlisting_customsearch_label_lastNmonth);
		case 69:
			return context
					.getString(R.string.recordlisting_customsearch_label_nextNmonth);
		case 70:
			return context
					.getString(R.string.recordlisting_customsearch_label_lastNyears);
		case 71:
			return context
					.getString(R.string.recordlisting_customsearch_label_nextNyears);
        default:
            return "";
		}
	}

	/**
	 * Only delete, duplicate and export get their own label. Any other action, including null,
	 * gets the OK label.
	 */
	public static String getPositiveButtonTextForAction(Context ctx, ZCActionType actionType) {
		String label = ctx.getString(R.string.ui_label_ok);
		if(actionType == ZCActionType.DELETE)
		{
			label = ctx.getString(R.string.ui_label_delete);
		} 
		else if(actionType == ZCActionType.DUPLICATE)
		{
			label = ctx.getString(R.string.ui_label_duplicate);
		} 
		else if(actionType == ZCActionType.EXPORT)
		{
			label = ctx.getString(R.string.ui_label_export);
		}
		return label;
	}
}
