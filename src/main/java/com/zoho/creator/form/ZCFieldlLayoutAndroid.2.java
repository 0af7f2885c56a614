package com.zoho.creator.form;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import androidx.appcompat.app.AppCompatActivity;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.CustomTooltipArrowView;
import com.zoho.creator.uibase.ProximaNovaEditText;
import com.zoho.creator.uibase.ProximaNovaTextView;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ZCFieldlLayoutAndroid extends LinearLayout{
	public static PopupWindow toolTipPopUpWindow;
	private ZCField zcField=null;
	private AppCompatActivity mActivity = null;
	LinearLayout fieldLinearlayout = null;
	private float scale;
	private Context context;
	int formLayoutType;

	public class DecimalDigitsInputFilter implements InputFilter {
		Pattern mPattern;
		String finalString="";
		public DecimalDigitsInputFilter(int digitsBeforeDecimal,int digitsAfterDecimal) {
			// Accepts an optional minus, up to digitsBeforeDecimal digits, then optionally a dot
			// and up to digitsAfterDecimal digits. The empty middle alternative lets the whole
			// text be cleared. With 3 and 2, "-12.5" and "" match but "1234" and "1.234" do not.
			mPattern = Pattern.compile("(-|)([0-9]{0,"+digitsBeforeDecimal+"})||(-|)([0-9]{0,"+(digitsBeforeDecimal)+"}(\\.[0-9]{0,"+digitsAfterDecimal+"}))");
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,int dend) {
			// Builds the text as it would look after this edit. A deletion arrives as an empty
			// source over dest[dstart, dend), and only the character at dstart is removed here.
			if(dstart<dend && source.equals("")) {
				finalString = new StringBuilder(dest.toString()).deleteCharAt(dstart).toString();
			}else {
				finalString = new StringBuilder(dest.toString()).insert(dstart, source).toString();
			}
			// The preview ".-" is checked as "-", so this edit passes the pattern.
			if(finalString.equals(".-")) {
				finalString = "-";
			}
			// When a dot is typed into text that would then hold "..", the current text is checked
			// instead of the preview.
			if(finalString.contains("..") && source.equals(".")) {
				finalString = dest.toString();
			}
			Matcher matcher=mPattern.matcher(finalString);
			// Returning "" drops the edit. Returning null keeps the source as typed.
			if(!matcher.matches())
				return "";
			return null;
		}
	}


	/**
	 * Layout type 2 aligns the label to the start, and every other type aligns it to the end. The
	 * cast requires the parent to be a LinearLayout.
	 */
	private void setGravityForDisplayName(ProximaNovaTextView displayNametextView_in_Field){
		LinearLayout.LayoutParams displayNametextView_in_Field_layoutParams = (LinearLayout.LayoutParams)displayNametextView_in_Field.getLayoutParams();
		if(formLayoutType==2){
			displayNametextView_in_Field_layoutParams.gravity = Gravity.START;
			displayNametextView_in_Field.setTextAlignment(TEXT_ALIGNMENT_VIEW_START);
		} else{
			displayNametextView_in_Field_layoutParams.gravity = Gravity.END;
			displayNametextView_in_Field.setTextAlignment(TEXT_ALIGNMENT_VIEW_END);
		}
	}

	/**
	 * Tries the field's default country only if the allowed list is empty or contains it, ignoring
	 * case. Otherwise it uses the first allowed country. With neither set, it tries the network
	 * country ISO, then the resource locale, then the device locale, and finally the first entry
	 * of ZCCountries.COUNTRIES. That last fallback applies only in the no-default, no-allowed-list
	 * branch.
	 */
	public Country getDefaultCountryToDisplay() {
		Country viewCountry=null;
		String country_Code = zcField.getDefaultCountry();
		if(country_Code != null && !country_Code.isEmpty()) {
			if(zcField.getAllowedCountries().size()>0) {
				boolean isAlLowedCountry = false;
				for(String allowed_CountryCode:zcField.getAllowedCountries()) {
					if(country_Code.equalsIgnoreCase(allowed_CountryCode)) {
						isAlLowedCountry = true;
						viewCountry = ZCFormUtil.getCountryFromRegionCode(country_Code);
					}
				}
				if(!isAlLowedCountry) {
					viewCountry = ZCFormUtil.getCountryFromRegionCode(zcField.getAllowedCountries().get(0));
				}
			} else{
				viewCountry = ZCFormUtil.getCountryFromRegionCode(country_Code);
			}
		} else{
			if(zcField.getAllowedCountries().size()>0) {
				viewCountry = ZCFormUtil.getCountryFromRegionCode(zcField.getAllowedCountries().get(0));
			} else{
				TelephonyManager telephonyManager = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
				String simCountryCode = telephonyManager.getNetworkCountryIso();
				if(simCountryCode==null || simCountryCode.isEmpty()) {
					simCountryCode = context.getResources().getConfiguration().locale.getCountry();
					if(simCountryCode==null || simCountryCode.isEmpty())
						simCountryCode = ZOHOCreator.getDeviceLocale().getCountry();
				}
				viewCountry = ZCFormUtil.getCountryFromRegionCode(simCountryCode);
				if(viewCountry == null) {
					viewCountry = ZCFormUtil.getCountryFromRegionCode(ZCCountries.COUNTRIES.get(0).getCode());
				}
			}

		}
		return viewCountry;
	}

	void setMaxCharInputFilter(ProximaNovaEditText bodyLeftValue) {
		if(ZCFieldType.isNumberField(zcField.getType())) {
			if(ZCFieldType.CURRENCY.equals(zcField.getType())) {
				// setFilters replaces every filter already on the view, including any length
				// limit.
				bodyLeftValue.setFilters(new InputFilter[] {new CurrencyDigitsInputFilter(zcField.getMaxChar(),zcField.getMaxDecimalCharLength(),zcField.getNumberFormat())});
			} else {
				bodyLeftValue.setFilters(new InputFilter[] {new DecimalDigitsInputFilter(zcField.getMaxChar(),zcField.getMaxDecimalCharLength())});
			}
		}else{
			bodyLeftValue.setFilters(setMaxChar(zcField.getMaxChar()));
		}
	}

	private boolean isClickToOptionsUrl(String url) {
		if (url == null || url.isEmpty()) {
			return false;
		}
		String value = url.trim();
		// The prefix match is case-sensitive and runs after trimming, so " tel:1" matches and
		// "TEL:1" does not.
		return value.startsWith("tel:") || value.startsWith("mailto:") || value.startsWith("geo:") || value.startsWith("maps:");
	}

	public void constructToolTipPopupWindow(final View anchorView, boolean isHorizontallyAnchored) {

		// The static field holds only the latest popup, and each call overwrites it.
		toolTipPopUpWindow = new PopupWindow(getContext());

		int location[] = new int[2] ;
		//getting anchorview position- as a point on screen
		anchorView.getLocationOnScreen(location);

		//inflating popup- layout (along with arrow+fill-arrow-color+stroke width 0
		LayoutInflater layoutInflater = ((Activity)getContext()).getLayoutInflater();
		View layout = layoutInflater.inflate(R.layout.tooltip_message_with_arrowup_popup,null);

		// setting text on popup
		final ProximaNovaTextView textView = (ProximaNovaTextView) layout.findViewById(R.id.toolTip_Text_message);
		textView.setText(zcField.getDescriptionMessage());
		textView.setTextColor(Color.WHITE);

		// applying drawables to popupwindow and text
		toolTipPopUpWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.tooltip_popup));

		// accessing inflated popup-up arrow
		CustomTooltipArrowView arrow_up = (CustomTooltipArrowView) layout.findViewById(R.id.TooltipArrow_Up);
		arrow_up.setFillColorArrow(Color.parseColor("#616161"));
		arrow_up.setStrokeWidth(0.0);

		CustomTooltipArrowView arrow_down = (CustomTooltipArrowView) layout.findViewById(R.id.TooltipArrow_Down);
		arrow_down.setFillColorArrow(Color.parseColor("#616161"));
		arrow_down.setStrokeWidth(0.0);

		//setting the whole content view into translucent popup
		toolTipPopUpWindow.setContentView(layout);

		//setting pop-window outside touchable
		toolTipPopUpWindow.setOutsideTouchable(true);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			textView.setElevation(3 * scale);
		}

		// The measure spec 0 is UNSPECIFIED, so both views get their natural size. The popup
		// height and width are read below before anything is shown.
		layout.measure(0, 0);
		anchorView.measure(0, 0);

		int popupHeight = layout.getMeasuredHeight();

		int newTop = (location[1]-popupHeight);
		int newBottom=location[1]+popupHeight;

		DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();

		// An anchor whose top on screen is no lower than the keyboard height gets an up arrow with
		// the popup below it. Any other anchor gets a down arrow with the popup above it.
		if(location[1] <= ZCFormUtil.getKeyboardHeight(mActivity)) {   // anchor near the top: arrow points up
			arrow_up.setVisibility(View.VISIBLE);
			arrow_down.setVisibility(View.GONE);
			// Layout types 2 and 3 place the popup by screen width rather than by the field's
			// width.
			if (formLayoutType != 2 && formLayoutType != 3) {
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
					FrameLayout.LayoutParams layoutParams;
					if (isHorizontallyAnchored) {
						layoutParams = (FrameLayout.LayoutParams) arrow_up.getLayoutParams();
						layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
						layoutParams.leftMargin = (int) (10 * scale);

						toolTipPopUpWindow.showAsDropDown(anchorView,(int) (20 * scale), anchorView.getScrollY(), Gravity.TOP | Gravity.LEFT);
					} else {
						// Centres the popup on the field, then moves it 10*scale left. With a
						// field 1000 wide, a popup 400 wide and scale 2: 500 - 200 - 20 = 280.
						toolTipPopUpWindow.showAsDropDown(anchorView, (fieldLinearlayout.getWidth() / 2) - (layout.getMeasuredWidth() / 2) - (int) (10 * scale), anchorView.getScrollY(), Gravity.TOP | Gravity.LEFT);
					}
				}else{
					// Up to KitKat, showAtLocation takes absolute window coordinates, so the
					// width, height and padding are set here by hand.
					toolTipPopUpWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
					toolTipPopUpWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
					textView.setPaddingRelative((int)(scale*10),  (int)(scale*5),(int)(scale*10),  (int)(scale*5));

					toolTipPopUpWindow.showAtLocation(anchorView, 0, (fieldLinearlayout.getWidth()/2)-(layout.getMeasuredWidth()/2)+(int) (4*scale), newBottom+(int) (10*scale));
				}
			} else {
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
					FrameLayout.LayoutParams layoutParams;
					if (isHorizontallyAnchored) {
						if(formLayoutType == 2) {
							layoutParams = (FrameLayout.LayoutParams) arrow_up.getLayoutParams();
							layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
							layoutParams.leftMargin = (int) (10 * scale);

							toolTipPopUpWindow.showAsDropDown(anchorView, (int) (10 * scale), anchorView.getScrollY(), Gravity.TOP | Gravity.LEFT);
						}else {
							layoutParams = (FrameLayout.LayoutParams) arrow_up.getLayoutParams();
							layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
							layoutParams.rightMargin = (int) (20 * scale);

							// Right gravity with an x offset of minus the popup width pushes the
							// popup left of the anchor's right edge. The arrow is pinned 20*scale
							// from the right to match.
							toolTipPopUpWindow.showAsDropDown(anchorView, -layout.getMeasuredWidth(), anchorView.getScrollY(), Gravity.TOP | Gravity.RIGHT);
						}

					} else {
						// Starts 40% across the screen plus 10*scale, rounded. With 1080 pixels
						// and scale 3: 432 + 30 = 462.
						toolTipPopUpWindow.showAsDropDown(anchorView, (int) (0.4 * displayMetrics.widthPixels) + (int) (10*scale+0.5f), anchorView.getScrollY(), Gravity.TOP | Gravity.LEFT);
					}
				}else{
					toolTipPopUpWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
					toolTipPopUpWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
					textView.setPaddingRelative((int)(scale*10),  (int)(scale*5),(int)(scale*10),  (int)(scale*5));

					toolTipPopUpWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT, (int) (0.4 * displayMetrics.widthPixels) + (int) (10*scale+0.5f), newTop+(int) (85*scale));
				}
			}
		}
		else { // otherwise: arrow points down
			arrow_up.setVisibility(View.GONE);
			arrow_down.setVisibility(View.VISIBLE);
			if(formLayoutType != 2 && formLayoutType != 3) {
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
					FrameLayout.LayoutParams layoutParams;
					if (isHorizontallyAnchored) {
						layoutParams = (FrameLayout.LayoutParams) arrow_down.getLayoutParams();
						layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
						layoutParams.leftMargin = (int) (10 * scale);

						// showAsDropDown measures from the anchor's bottom, so subtracting the
						// anchor and popup heights lifts the popup above the anchor. With an
						// anchor 120 high and a popup 200 high, the offset is -320.
						toolTipPopUpWindow.showAsDropDown(anchorView,(int) (20 * scale), (anchorView.getScrollY() - anchorView.getMeasuredHeight() - popupHeight), Gravity.TOP | Gravity.LEFT);
					} else if (zcField.getType() != ZCFieldType.NAME && zcField.getType() != ZCFieldType.ADDRESS && zcField.getType() != ZCFieldType.URL) {
						toolTipPopUpWindow.showAsDropDown(anchorView, (fieldLinearlayout.getWidth() / 2) - (layout.getMeasuredWidth() / 2) - (int) (10 * scale), (anchorView.getScrollY() - anchorView.getMeasuredHeight() - popupHeight), Gravity.TOP | Gravity.LEFT);
					} else {
						toolTipPopUpWindow.showAsDropDown(anchorView, (fieldLinearlayout.getWidth() / 2) - (layout.getMeasuredWidth() / 2) - (int) (10 * scale), (anchorView.getScrollY() - anchorView.getMeasuredHeight() - layout.getHeight() - (int) (45 * scale)), Gravity.TOP | Gravity.LEFT);
					}
				}else{
					toolTipPopUpWindow.setWidth(layout.getMeasuredWidth());
					toolTipPopUpWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
					textView.setPaddingRelative((int)(scale*10),  (int)(scale*5),(int)(scale*10),  (int)(scale*5));
					toolTipPopUpWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT, (fieldLinearlayout.getWidth()/2)-(layout.getMeasuredWidth()/2)+(int) (16*scale+0.5f), newTop);
				}
			} else {
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
					FrameLayout.LayoutParams layoutParams;
					if (isHorizontallyAnchored) {
						if(formLayoutType == 2) {
							layoutParams = (FrameLayout.LayoutParams) arrow_down.getLayoutParams();
							layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
							layoutParams.leftMargin = (int) (10 * scale);

							toolTipPopUpWindow.showAsDropDown(anchorView, (int) (10 * scale), anchorView.getScrollY() - anchorView.getHeight() - layout.getHeight() - (int) (45 * scale), Gravity.TOP | Gravity.LEFT);
						}else {
							layoutParams = (FrameLayout.LayoutParams) arrow_down.getLayoutParams();
							layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
							layoutParams.rightMargin = (int) (20 * scale);

							toolTipPopUpWindow.showAsDropDown(anchorView, -layout.getMeasuredWidth(), anchorView.getScrollY() - anchorView.getHeight() - layout.getHeight() - (int) (45 * scale), Gravity.TOP | Gravity.RIGHT);
						}

					} else {
						toolTipPopUpWindow.showAsDropDown(anchorView, (int) (0.4 * displayMetrics.widthPixels) + (int) (10 * scale + 0.5f), anchorView.getScrollY() - anchorView.getHeight() - layout.getHeight() - (int) (45 * scale), Gravity.TOP | Gravity.LEFT);

					}
				} else {
					toolTipPopUpWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
					toolTipPopUpWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
					textView.setPaddingRelative((int) (scale * 10), (int) (scale * 5), (int) (scale * 10), (int) (scale * 5));

					toolTipPopUpWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT, (int) (0.4 * displayMetrics.widthPixels) + (int) (10*scale+0.5f), newTop);
				}
			}
		}
	}


}
