package com.zoho.creator.report.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCCell;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.model.components.report.ZCTab;
import com.zoho.creator.report.base.interfaces.ListReportInterface;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCFragment;
import com.zoho.creator.uibase.ZCTaskInvoker;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

@SuppressLint({"NewApi", "ValidFragment"})
public class DetailViewFragment extends ZCFragment implements ZCTaskInvoker, View.OnClickListener, 
														View.OnLongClickListener, RelatedViewDownloaderTask.BottomSummaryViewObserver{

	private Context context;

	private HashMap<ZCField,String> hrefStrings;
	private TableLayout table;
	private LinearLayout summarylayout;
	private ProximaNovaTextView noFieldsTextView;
	private View v;
	private ZCRecord zcRecord = null;
	private boolean isTableView;
	
	private List<ZCRecordValue> zcRecValues;
	private LinearLayout customlayout;
	private Display display;
	private float tableWidth;
	float scale;
	private boolean isFromPrint;
	private ZCReport zcReport;
	private ZCBaseActivity mActivity;
	private ZCFragment frag;
	
	@Override
	public View getFragmentView(){
		return v;
	}
	
	
	private void setViewForCustomLayout(ZCTab givenTab) {
		noFieldsTextView.setVisibility(View.GONE);
		summarylayout.removeAllViews();
		table.setVisibility(View.GONE);
		
		customlayout.setVisibility(View.VISIBLE);
		customlayout.removeAllViews();
		summarylayout.setVisibility(View.GONE);
		
		try{
			ZCTab zcTab = givenTab;
			zcTab.getCustomLayoutXML();
			View customLayoutView = new View(mActivity);
			ZCViewUtil.setRecordValuesForViews(customLayoutView,zcRecord, mActivity, frag,this,false);
			customlayout.addView(customLayoutView);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@SuppressWarnings("deprecation")
	@SuppressLint("InlinedApi")
	private void constructTableLayout(List<ZCCell> theNiceList) {
		// Dividers between rows are set only above API 16; otherwise the table has no divider.
		if(Build.VERSION.SDK_INT > 16) {
			table.setDividerDrawable(getResources().getDrawable(R.drawable.dividerfortable));
			table.setShowDividers(TableLayout.SHOW_DIVIDER_MIDDLE);
		}else {
			table.setDividerDrawable(null);
		}
		Resources resources = getResources();
		Drawable topLeftRoundedDrawable = resources.getDrawable(R.drawable.rnd_cornr_tlft);
		Drawable topRightRoundedDrawable = resources.getDrawable(R.drawable.rnd_cornr_trgt);
		Drawable bottomLeftRoundedDrawable = resources.getDrawable(R.drawable.rnd_cornr_blft);
		Drawable bottomRightRoundedDrawable = resources.getDrawable(R.drawable.rnd_cornr_brgt);
		
		Drawable leftDrawable = resources.getDrawable(R.drawable.rnd_crnr_sngl_lft);
		Drawable rightDrawable = resources.getDrawable(R.drawable.rnd_crnr_sngl_rgt);
		
		// In landscape table view the width comes from the header layout width reported for the
		// bottom sheet, not from the display.
		if(isTableView && (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
			float screenWidth = ZCReportUIDelegate.getHelper(ListReportInterface.class).getHeaderLayoutWidthForBottomSheetFromTableViewFragment(frag);
			tableWidth = screenWidth - (ZCTheme.INSTANCE.getRecordSummaryLeftAndRightPaddingWidth()*scale)*2;
		}else {
			tableWidth = display.getWidth() - (ZCTheme.INSTANCE.getRecordSummaryLeftAndRightPaddingWidth()*scale)*2;
		}
		// Each cell is two thirds of the table width. For example, a 1080 px display with padding
		// 16 and scale 3 gives 1080 - 96 = 984, so a cell width of 656.
		TableRow.LayoutParams params = new TableRow.LayoutParams((int)tableWidth*2 / 3, ViewGroup.LayoutParams.MATCH_PARENT);
		
		table.removeAllViews();
		table.setVisibility(View.VISIBLE);
		summarylayout.setVisibility(View.GONE);
		summarylayout.removeAllViews();
		int length;
		// When printing, the row count follows the record values rather than the cell list.
		if(!isFromPrint) {
			length = theNiceList.size();
		}else {
			length = zcRecValues.size();
		}
		int zcRecValuesIndex = 0;
		if((zcReport != null) && (zcReport.isGlobalSearchResultView())) {
			// In a global search result a leading "ID" value is not shown: rows start at index 1
			// and the count drops by one, so the first and last visible rows still get the corner
			// drawables. For example, 5 values starting with ID give rows 1 to 4 and a length of
			// 4.
			if(zcRecValues.get(0).getField().getFieldName().equals("ID")) {
				zcRecValuesIndex = 1;
				length--;
			}
		}
		
		if(length > 0) {
			noFieldsTextView.setVisibility(View.GONE);
			// A single row takes the single-row drawables on both its left and right sides.
			if(length == 1) {
				// Below API 11 the "_gb" variants of the drawables are used.
				if(Build.VERSION.SDK_INT < 11) {
					leftDrawable = resources.getDrawable(R.drawable.rnd_crnr_sngl_lft_gb);
					rightDrawable = resources.getDrawable(R.drawable.rnd_crnr_sngl_rgt_gb);
				}
				insertRowIntoTable(params,leftDrawable, rightDrawable, zcRecValuesIndex,theNiceList);
			}else {
				if(ZCTheme.INSTANCE.isRecordSummaryIsLeftAndRightPaddingRequired()) {
					insertRowIntoTable(params, topLeftRoundedDrawable, topRightRoundedDrawable, zcRecValuesIndex, theNiceList);
					// Only the middle rows are inserted here, since the first and last rows take
					// corner drawables. With a start index of 1 and a length of 4, this inserts
					// rows 2 and 3, and the last row is 1 + 4 - 1 = 4.
					for(int i = zcRecValuesIndex + 1;i < length + zcRecValuesIndex - 1;i++) {
						insertRowIntoTable(params,null,null, i,theNiceList);
					}
					if(Build.VERSION.SDK_INT < 11) {
						bottomLeftRoundedDrawable = resources.getDrawable(R.drawable.rnd_cornr_blft_gb);
						bottomRightRoundedDrawable = resources.getDrawable(R.drawable.rnd_cornr_brgt_gb);
					}
					insertRowIntoTable(params, bottomLeftRoundedDrawable, bottomRightRoundedDrawable, length + zcRecValuesIndex - 1,theNiceList);
				}else {
					for(int i =0; i < length;i++ ) {
						insertRowIntoTable(params, null, null, i, theNiceList);
					}
				}
			}
			imageFillingTask();
		}else {
			summarylayout.setVisibility(View.GONE);
			table.setVisibility(View.GONE);
			customlayout.setVisibility(View.GONE);
			noFieldsTextView.setVisibility(View.VISIBLE);
		}
	}

	// Strips leading and trailing characters for which Character.isWhitespace is true and returns
	// a subsequence, so the spans of a Spanned input are kept. Empty or all-whitespace input gives
	// an empty sequence.
	public static CharSequence trim(CharSequence s) {
	    int start = 0;

	    while(start < s.length() && Character.isWhitespace(s.charAt(start))) {
	        start++;
	    }

	    int end = s.length();

	    while(end > start && Character.isWhitespace(s.charAt(end - 1))) {
	        end--;
	    }

	    return s.subSequence(start, end);
	}

	
	// Fills the cell according to the field type and adds it to the row. Phone and email values
	// become tel: and mailto: links, and a value holding an anchor opens its first href on click.
	// tempCount indexes zcRecValues and picks the first, last or middle padding.
	@SuppressLint("NewApi")
	public void createView(TableRow row,TextView texView,final String value,ZCFieldType givenFieldType, boolean isDisplayNameField,final ZCField field,int tempCount){
		
		Matcher matcherForPhoneNum = null;
		boolean isPhone = false;
		Matcher matcherForEmail = null;
		boolean isEmail = false;
		if((givenFieldType != null) && !isDisplayNameField && (givenFieldType.equals(ZCFieldType.PHONE_NUMBER))) {
			matcherForPhoneNum = Patterns.PHONE.matcher(value);
			isPhone = matcherForPhoneNum.matches();
			
			// A value containing a dot is never treated as a phone number, even when the pattern
			// matches.
			if(value.contains(".")) {
				isPhone = false;
			}
			
			if((value != null) && !value.contains("<a href=")&& (isPhone)){
				texView.setText(Html.fromHtml("<a href=tel:" + value + ">" + value + "</a>"));
				Linkify.addLinks(texView,Linkify.PHONE_NUMBERS);
				texView.setLinkTextColor(getLinkColor(ZCBaseUtil.getThemeColor(mActivity)));
				stripUnderlines(texView);
				((TextView) texView).setOnClickListener(this);
				((TextView) texView).setOnLongClickListener(this);
			}
		} else if((givenFieldType != null) && !isDisplayNameField && (givenFieldType == ZCFieldType.RICH_TEXT)) {
			setChangesToTextView(texView,value,tempCount,isDisplayNameField);
			
		} else if((givenFieldType != null) && !isDisplayNameField && (givenFieldType != ZCFieldType.EXTERNAL_FIELD)) {
			matcherForEmail = Patterns.EMAIL_ADDRESS.matcher(value);
			isEmail = matcherForEmail.matches();
			// EMAIL fields become mailto links even when the value does not match the email
			// pattern.
			if((value != null) && !value.contains("<a href") && ((isEmail) || (givenFieldType == ZCFieldType.EMAIL))){
				texView.setText(Html.fromHtml("<a href=\"mailto:" + value + "\">" + value + "</a>"));
				Linkify.addLinks(texView,Linkify.EMAIL_ADDRESSES);
				texView.setLinkTextColor(getLinkColor(ZCBaseUtil.getThemeColor(mActivity)));
				texView.setTextColor(getLinkColor(ZCBaseUtil.getThemeColor(mActivity)));
				stripUnderlines(texView);
				((TextView) texView).setOnClickListener(this);
				((TextView) texView).setOnLongClickListener(this);
			}
			else if((value != null) && !isEmail){
				// The first anchor's href, if any, is opened on click
				Document document = Jsoup.parse(value);
				Element elem = document.select("a").first();
				String url = "";
				if(elem != null) {
					url = elem.attr("href");
				}
				// The href is stored per field, empty when there is no anchor, and the click
				// handler reads it back at click time.
				hrefStrings.put(field, url);
				if((url != null) && !url.isEmpty()) {
					texView.setFocusable(true);
					texView.setTextColor(getLinkColor(ZCBaseUtil.getThemeColor(mActivity)));
					// The text shown is the plain text of the HTML, and the click listener opens
					// the stored URL.
					texView.setText(Html.fromHtml(value).toString());
					texView.setMovementMethod(LinkMovementMethod.getInstance());
					texView.setLinksClickable(true);
					texView.setLinkTextColor(getLinkColor(ZCBaseUtil.getThemeColor(mActivity)));
					texView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							try {
								loadUrl(hrefStrings.get(field));
							} catch (ZCException e) {
								e.printStackTrace();
							} 
							
						}
					});
				}else {
					setChangesToTextView(texView,value,tempCount,isDisplayNameField);
					texView.setTextIsSelectable(true);
					((TextView) texView).setOnClickListener(this);
					((TextView) texView).setOnLongClickListener(this);
				}
			}else {
				setChangesToTextView(texView,value,tempCount,isDisplayNameField);
				texView.setTextIsSelectable(true);
				((TextView) texView).setOnClickListener(this);
				((TextView) texView).setOnLongClickListener(this);
			}
		} else if((givenFieldType != null) && (!isDisplayNameField) && (givenFieldType == ZCFieldType.EXTERNAL_FIELD)) {
			texView.setTextColor(getLinkColor(ZCBaseUtil.getThemeColor(mActivity)));
			setChangesToTextView(texView,Html.fromHtml(value).toString(),tempCount,isDisplayNameField);
		} else {
			setChangesToTextView(texView,value,tempCount,isDisplayNameField);
		}
		
		// The only row gets large top and bottom padding, the first row a large top, the last row
		// a large bottom, and other rows small padding on both. Values are dp times scale; with
		// scale 2 the first value cell gets 20, 34, 30, 14.
		if(isDisplayNameField){
			texView.setTextSize(TypedValue.COMPLEX_UNIT_SP , 12);
			if(zcRecValues.size() == 1) {
				texView.setPadding((int)(15*scale), (int)(19*scale),(int)(10*scale), (int)(18*scale));
			}else if(tempCount == 0) {
				texView.setPadding((int)(15*scale), (int)(19*scale),(int)(10*scale), (int)(8*scale));
			}else if(tempCount == (zcRecValues.size() - 1)) {
				texView.setPadding((int)(15*scale), (int)(9*scale),(int)(10*scale), (int)(18*scale));
			}else {
				texView.setPadding((int)(15*scale), (int)(9*scale),(int)(10*scale), (int)(8*scale));
			}
		}else{
			texView.setTextSize(TypedValue.COMPLEX_UNIT_SP , 15);
			if(zcRecValues.size() == 1) {
				texView.setPadding((int)(10*scale), (int)(17*scale),(int)(15*scale), (int)(17*scale));
			}else if(tempCount == 0) {
				texView.setPadding((int)(10*scale), (int)(17*scale),(int)(15*scale), (int)(7*scale));
			}else if(tempCount == (zcRecValues.size() - 1)) {
				texView.setPadding((int)(10*scale), (int)(7*scale),(int)(15*scale), (int)(17*scale));
			}else {
				texView.setPadding((int)(10*scale), (int)(7*scale),(int)(15*scale), (int)(7*scale));
			}
		}
		if(isDisplayNameField) {
			// Only a theme alignment of 5 right-aligns the name cell; other values keep the
			// default gravity.
			if(ZCTheme.INSTANCE.getRecordSummaryContentTableTextAlignment() == 5) {
				texView.setGravity(Gravity.RIGHT);
			}
		}
		
		row.addView(texView);
	}
	
	@SuppressLint("InlinedApi")
	private void setChangesToTextView(TextView texView, String value, int tempCount,boolean isDisplayNameField) {
		// The HTML is rendered first and then trimmed, so whitespace the markup leaves at either
		// end is removed.
		CharSequence charSequence = trim(Html.fromHtml(value));
		if(isDisplayNameField) {
			
			texView.setText(charSequence);
		}else {
			SpannableStringBuilder ssb = new SpannableStringBuilder(charSequence);
			// Value cells apply the display properties of the record value at tempCount, so
			// tempCount must be a valid index into zcRecValues.
			ZCViewUtil.getPropertyAppliedSpannableStringBuilderForSummary(ssb,charSequence.toString(),zcRecValues.get(tempCount),false,context);
			texView.setText(ssb);
		}
		texView.setMovementMethod(LinkMovementMethod.getInstance());
		texView.setLinksClickable(true);
		texView.setLinkTextColor(getLinkColor(ZCBaseUtil.getThemeColor(mActivity)));
		stripUnderlines(texView);
		texView.setFocusable(true);
	}
	
	// Overload that renders the HTML without trimming or applying record value properties.
	private void setChangesToTextView(TextView texView,String value) {
		texView.setText(Html.fromHtml(value));
		texView.setMovementMethod(LinkMovementMethod.getInstance());
		texView.setLinksClickable(true);
		texView.setLinkTextColor(getLinkColor(ZCBaseUtil.getThemeColor(mActivity)));
		stripUnderlines(texView);
		texView.setFocusable(true);
	}
	
}
