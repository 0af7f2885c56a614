package com.zoho.creator.report.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextPaint;
import android.text.util.Linkify;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCCell;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.uibase.ProximaNovaTextStyle;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCFragment;
import com.zoho.creator.uibase.ZCTaskInvoker;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment that lays out one record's cells as label and value views, and is itself the click and
 * long-click handler for every view it builds.
 */
@SuppressLint({ "NewApi", "ValidFragment" })
public class DetailViewFragment extends ZCFragment implements ZCTaskInvoker, View.OnClickListener, View.OnLongClickListener, RelatedViewDownloaderTask.BottomSummaryViewObserver {
	
	private Context context;
	private ZCBaseActivity mActivity;
	private LayoutInflater inflater;
	private ZCFragment frag;
	private ZCRecord zcRecord = null;
	private List<ZCRecordValue> zcRecValues;
	// Multiplier for layout offsets; casts truncate, so with scale 1.5 an offset of 5 becomes 7 px
	// and 15 becomes 22 px.
	float scale;
	// Shared across calls and overwritten on each text cell, so it only holds the value of the
	// cell built last.
	String displayValue;
	
	
	// Builds the views for one cell into columnlayout. type 2 spaces views with LayoutParams
	// margins and type 3 with padding. In the image and text branches, any other type adds no
	// label or value view.
	private void constructFields(ZCCell cell, final LinearLayout columnlayout, final int type){
		String displayName = "";
		ZCField ZCField = null;
		final ZCRecordValue clickedValue;
		ZCRecordValue value = null;
		// Matching is by field link name. If nothing matches, ZCField stays null and no field
		// views are built. value is then the last element, or null for an empty list.
		for(int i=0;i<zcRecValues.size();i++) {
			value = zcRecValues.get(i);
			if(value.getField().getFieldName().equals(cell.getLinkName())) {
				ZCField = value.getField();
				displayName = cell.getDisplayName();
				break;
			}
		}
		// Final copy so the reload listeners below can capture the matched value.
		clickedValue = value;
		
		View.OnClickListener progresClickListener = null;
		ImageView imageView ;
		TextView textview;
		ProximaNovaTextStyle textStyle = ProximaNovaTextStyle.NORMAL;
		LayoutInflater lf = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(ZCField != null) {
			if(ZCField.getType() == ZCFieldType.VIDEO) {
				// Only the exact style "bold" switches to SEMI_BOLD; any other or null style keeps
				// NORMAL.
				if(cell.getFontStyle() != null && cell.getFontStyle().equals("bold")) {
					textStyle = ProximaNovaTextStyle.SEMI_BOLD;
				}
				ProximaNovaTextView txtview_field_name = new ProximaNovaTextView(mActivity, null);
				txtview_field_name.setText(displayName);
				txtview_field_name.setTextColor(getResources().getColor(R.color.rec_summary_lft_col_txt_color));
				txtview_field_name.setTextStyle(textStyle);
				txtview_field_name.setOnClickListener(this);
				txtview_field_name.setOnLongClickListener(this);
				txtview_field_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.record_summary_label_textsize));
				LinearLayout.LayoutParams label_lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				label_lp.setMargins((int)(scale*15), (int)(scale*15), (int)(scale*15), (int)(scale*5));
				columnlayout.addView(txtview_field_name, label_lp);
				
				// Video uses the small progress layout; the image branch inflates the full-size
				// one.
				View view = lf.inflate(R.layout.layout_for_small_progressbar, null);
				final RelativeLayout progressLayout = (RelativeLayout) view.findViewById(R.id.relativelayout_progressbar);
				progressLayout.setVisibility(View.VISIBLE);
				// Offline, a reload view is shown instead, unless the media is already in the list
				// fragment's memory cache.
				if(ZCBaseUtil.isNetworkAvailable(mActivity)) {
					constructImageField(columnlayout, progressLayout, value, type);
				} else {
					final View networkErrorView = inflater.inflate(R.layout.networkerror_layout_loadmore, null);
					final View reloadImageView = networkErrorView.findViewById(R.id.imageViewReloadForNetwork);
					
					reloadImageView.setOnClickListener(progresClickListener = new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							
							// A tap while still offline does nothing, so the error view stays
							// until the network returns.
							if (ZCBaseUtil.isNetworkAvailable(mActivity)) {

								// The error view is removed before the media is built, so the
								// media takes its place rather than appearing under it.
								columnlayout.removeView(networkErrorView);
								constructImageField(columnlayout, progressLayout, clickedValue, type);
							}
							
						}
					});
					Object cachedBitmap = null;
					if(frag != null && frag instanceof DetailViewListFragment) {
						// The cache is keyed by the value's display string, and is only consulted
						// when the host fragment is a DetailViewListFragment.
						cachedBitmap = ((DetailViewListFragment)frag).getBitmapFromMemCache(value.getDisplayValue());
					}
					if(cachedBitmap != null) {
						constructImageField(columnlayout, progressLayout, value, type);
					}  else {
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						// Unlike the label margins, these offsets and the padding below are raw
						// pixels and are not multiplied by scale.
						params.setMargins(30, 0, 30, 0);
						columnlayout.setPadding(20, 20, 20, 20);
						columnlayout.addView(networkErrorView, params);
					}
				}
			} else if(ZCField.getType() == ZCFieldType.AUDIO) {
				if(cell.getFontStyle() != null && cell.getFontStyle().equals("bold")) {
					textStyle = ProximaNovaTextStyle.SEMI_BOLD;
				}
				ProximaNovaTextView txtview_field_name = new ProximaNovaTextView(mActivity, null);
				txtview_field_name.setText(displayName);
				txtview_field_name.setTextColor(getResources().getColor(R.color.rec_summary_lft_col_txt_color));
				txtview_field_name.setTextStyle(textStyle);
				txtview_field_name.setPadding((int)(scale*15), (int)(scale*15), (int)(scale*15), (int)(scale*5));
				txtview_field_name.setOnClickListener(this);
				txtview_field_name.setOnLongClickListener(this);
				txtview_field_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.record_summary_label_textsize));
				columnlayout.addView(txtview_field_name);
				// A null or empty value gets an empty text view, so the padding below the label is
				// the same as for a value with a player.
				if(value.getDisplayValue() != null && value.getDisplayValue().length() > 0) {
					LinearLayout audioLayout = (LinearLayout) ZCViewUtil.getViewForMediaField(context, frag, this, value, null, zcRecord.getRecordId());
					audioLayout.setPadding((int)(scale*15), (int)(5*scale), (int)(scale*15), (int)(15*scale));
					audioLayout.setGravity(Gravity.CENTER);
					audioLayout.setOrientation(LinearLayout.HORIZONTAL);
					columnlayout.addView(audioLayout);
				} else {
					TextView fileUploadTextView = new ProximaNovaTextView(mActivity, null);
					fileUploadTextView.setPadding((int)(scale*15), (int)(5*scale), (int)(scale*15), (int)(15*scale));
					columnlayout.addView(fileUploadTextView);
				}
			} else if (ZCField.getType() == ZCFieldType.IMAGE || ZCField.getType() == ZCFieldType.SIGNATURE || ZCField.getType() == ZCFieldType.FILE_UPLOAD) {
				if(cell.getFontStyle() != null && cell.getFontStyle().equals("bold")) {
					textStyle = ProximaNovaTextStyle.SEMI_BOLD;
				}
				imageView = new ImageView(mActivity);
				ProximaNovaTextView txtview_field_name = new ProximaNovaTextView(mActivity, null);
				txtview_field_name.setText(displayName);
				txtview_field_name.setTextColor(getResources().getColor(R.color.rec_summary_lft_col_txt_color));
				txtview_field_name.setTextStyle(textStyle);
				txtview_field_name.setOnClickListener(this);
				txtview_field_name.setOnLongClickListener(this);
				txtview_field_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.record_summary_label_textsize));
				
				View view = lf.inflate(R.layout.layout_for_progressbar, null);
				final RelativeLayout progressLayout = (RelativeLayout) view.findViewById(R.id.relativelayout_progressbar);
				if(type == 2) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					params.setMargins((int)(scale*15), (int)(scale*15), (int)(scale*15), (int)(scale*5));
					params2.setMargins(30, 30, 30, 30);
					columnlayout.addView(txtview_field_name, params);
				} else if (type == 3) {
					imageView.setPadding((int)(scale*10),(int)(5*scale), (int)(scale*10), (int)(5*scale));
					txtview_field_name.setPadding((int)(scale*15),(int)(scale*15), (int)(scale*15), (int)(scale*5));
					columnlayout.addView(txtview_field_name);
				}
				imageView.setTag(cell.getLinkName());
					if(ZCBaseUtil.isNetworkAvailable(mActivity)) {
						constructImageField(columnlayout, progressLayout, value, type);
					} else {
						
				final View networkErrorView = inflater.inflate(R.layout.networkerror_layout_loadmore, null);
				final View reloadImageView = networkErrorView.findViewById(R.id.imageViewReloadForNetwork);
				
				reloadImageView.setOnClickListener(progresClickListener = new View.OnClickListener() {
					
						@Override
						public void onClick(View v) {
							
							if(ZCBaseUtil.isNetworkAvailable(mActivity)) {
								
								columnlayout.removeView(networkErrorView);
								constructImageField(columnlayout, progressLayout, clickedValue, type);
							}
							
						}
					});
					
					Object cachedBitmap = null;
					if(frag != null && frag instanceof DetailViewListFragment) {
						cachedBitmap = ((DetailViewListFragment)frag).getBitmapFromMemCache(value.getDisplayValue());
					}
					if(cachedBitmap != null) {
						constructImageField(columnlayout, progressLayout, value, type);
					}  else {
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						params.setMargins(30, 0, 30, 0);
						columnlayout.setPadding(20, 20, 20, 20);
						columnlayout.addView(networkErrorView, params);
					}
				}
			}else if (ZCField.getType() == ZCFieldType.MULTI_LINE || ZCField.getType() == ZCFieldType.RICH_TEXT) {
				// Multi-line and rich text values are rendered as HTML, so markup in the value is
				// interpreted rather than shown literally.
				if(cell.getFontStyle() != null && cell.getFontStyle().equals("bold")) {
					textStyle = ProximaNovaTextStyle.SEMI_BOLD;
				}
				ProximaNovaTextView txtview_field_value = new ProximaNovaTextView(mActivity, null);
				
				 textview = new ProximaNovaTextView(mActivity, null);
				textview.setText(value.getField().getFieldName());
				ProximaNovaTextView txtview_field_name = new ProximaNovaTextView(mActivity, null);
				txtview_field_name.setText(displayName);
				txtview_field_name.setTextColor(getResources().getColor(R.color.rec_summary_lft_col_txt_color));
				txtview_field_name.setTextStyle(textStyle);
				txtview_field_name.setOnClickListener(this);
				txtview_field_name.setOnLongClickListener(this);
				txtview_field_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.record_summary_label_textsize));
				txtview_field_value.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.record_summary_label_textsize));
				textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.record_summary_label_textsize));
				txtview_field_value.setOnClickListener(this);
				txtview_field_value.setOnLongClickListener(this);
				
				txtview_field_value.setTextColor(Color.BLACK);
				if(type == 2) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					params.setMargins((int)(scale*15), (int)(scale*15), (int)(scale*15), (int)(scale*5));
					params2.setMargins((int)(scale*15), (int)(5*scale), (int)(scale*15), (int)(15*scale));
					columnlayout.addView(txtview_field_name, params);
					columnlayout.addView(txtview_field_value, params2);
				} else if(type == 3){
					columnlayout.addView(txtview_field_name);
					columnlayout.addView(txtview_field_value);
					txtview_field_name.setPadding((int)(scale*15), (int)(scale*15), (int)(scale*15), (int)(scale*5));
					txtview_field_value.setPadding((int)(scale*15), (int)(5*scale), (int)(scale*15), (int)(15*scale));
				}
				TextPaint textPaint = new TextPaint(TextPaint.SUBPIXEL_TEXT_FLAG | TextPaint.ANTI_ALIAS_FLAG);
				textPaint.setTextSize(16f);
				textPaint.setTypeface(Typeface.DEFAULT);
				txtview_field_value.setText(Html.fromHtml(value.getDisplayValue()));
				
			} else {
				if(cell.getFontStyle() != null && cell.getFontStyle().equals("bold")) {
					textStyle = ProximaNovaTextStyle.SEMI_BOLD;
				}
				ProximaNovaTextView txtview_field_value = new ProximaNovaTextView(mActivity, null);
				txtview_field_value.setTextStyle(textStyle);
				txtview_field_value.setTextColor(Color.BLACK);
				txtview_field_value.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.record_summary_label_textsize));
				this.displayValue = value.getDisplayValue();
				if(ZCField.getType() != null && (ZCField.getType().equals(ZCFieldType.NUMBER)
						|| ZCField.getType().equals(ZCFieldType.SINGLE_LINE)
						|| ZCField.getType().equals(ZCFieldType.EMAIL))) {
					boolean isEmail = Patterns.EMAIL_ADDRESS.matcher(this.displayValue).matches();
					// values containing a dot are never linked as phone numbers
					boolean isPhone = this.displayValue.contains(".") ? false : Patterns.PHONE.matcher(this.displayValue).matches();
					// Phone is tested before email, so a value matching both becomes a tel: link.
					// A value that already contains an anchor is passed to setChangesToTextView
					// unchanged.
					if(this.displayValue != null && !this.displayValue.contains("<a href=") && isPhone) {
						txtview_field_value.setText(Html.fromHtml("<a href=tel:" + this.displayValue + ">" + this.displayValue + "</a>"));
						// Linkify runs after the tel: anchor is set, which attaches phone-number
						// links to the text view.
						Linkify.addLinks(txtview_field_value, Linkify.PHONE_NUMBERS);
						txtview_field_value.setLinkTextColor(ZCBaseUtil.getThemeColor(mActivity));
						stripUnderlines(txtview_field_value);
					} else if(this.displayValue != null && !this.displayValue.contains("<a href=") && isEmail) {
						// Email links get the theme colour but no Linkify pass; the mailto anchor
						// alone makes them a link.
						txtview_field_value.setText(Html.fromHtml("<a href  = \"mailto:" + this.displayValue + "\">" + this.displayValue + "</a>"));
						txtview_field_value.setLinkTextColor(ZCBaseUtil.getThemeColor(mActivity));
						stripUnderlines(txtview_field_value);
					} else {
						setChangesToTextView(txtview_field_value, this.displayValue);
					}
				} else if(ZCField.getType() != null && ZCFieldType.SUB_FORM.equals(ZCField.getType())) {
					// Entries are appended in the map's insertion order, each preceded by a space.
					// Display "A" with entries "x" and "y" gives "A x y"; a null display gives " x
					// y".
					LinkedHashMap<Long, String> subformEntries = value.getSubformEntriesKeyValueList();
					if(this.displayValue == null) {
						this.displayValue = "";
					}
					if(subformEntries != null) {
						for(Map.Entry<Long, String> entry : subformEntries.entrySet()) {
							this.displayValue = this.displayValue + " " + entry.getValue();
						}
					}
					setChangesToTextView(txtview_field_value, this.displayValue);
				} else {
					if(this.displayValue == null) {
						this.displayValue = "";
					}
					setChangesToTextView(txtview_field_value, this.displayValue);
				}
				ProximaNovaTextView txtview_field_name = new ProximaNovaTextView(mActivity, null);
				txtview_field_name.setText(displayName);
				txtview_field_name.setTextColor(getResources().getColor(R.color.rec_summary_lft_col_txt_color));
				txtview_field_name.setTextStyle(textStyle);
				txtview_field_name.setOnClickListener(this);
				txtview_field_name.setOnLongClickListener(this);
				txtview_field_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.record_summary_label_textsize));
				txtview_field_value.setOnClickListener(this);
				txtview_field_value.setOnLongClickListener(this);
				// Conditional-formatting colour for this value; fully transparent is treated as
				// "no colour".
				int bgColor = value.getBgColor();
				if(type == 2) {
					// Transparent (0x00000000) is replaced by opaque white, so the value always
					// gets a solid background.
					if(bgColor == Color.parseColor("#00000000")) {
						bgColor = Color.parseColor("#ffffff");
					}
					txtview_field_value.setBackgroundColor(bgColor);
					setConditionFormatingChanges(bgColor, txtview_field_value, value);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					params.setMargins((int)(scale*15), (int)(scale*15), (int)(scale*15), (int)(scale*5));
					params2.setMargins((int)(scale*15), (int)(5*scale), (int)(scale*15), (int)(15*scale));
					columnlayout.addView(txtview_field_name, params);
					columnlayout.addView(txtview_field_value, params2);
				} else if(type == 3){
					if(bgColor == Color.parseColor("#00000000")) {
						bgColor = Color.parseColor("#ffffff");
					}
					// In type 3 an empty value keeps the default background, so no coloured strip
					// is drawn under a blank value. Type 2 applies the colour unconditionally.
					if(!this.displayValue.equals("")) {
						txtview_field_value.setBackgroundColor(bgColor);
						setConditionFormatingChanges(bgColor, txtview_field_value, value);
					}
					columnlayout.addView(txtview_field_name);
					columnlayout.addView(txtview_field_value);
					txtview_field_name.setPadding((int)(scale*15), (int)(scale*15), (int)(scale*15), (int)(scale*5));
					txtview_field_value.setPadding((int)(scale*15), (int)(5*scale), (int)(scale*15), (int)(15*scale));
				}
			}
		}
		// Set even when no field matched, so the column still responds to clicks and long clicks.
		columnlayout.setOnClickListener(this);
		columnlayout.setOnLongClickListener(this);
	}

}
