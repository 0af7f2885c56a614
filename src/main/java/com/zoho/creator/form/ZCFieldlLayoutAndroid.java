/*
 * Renders one form field as a LinearLayout. getInstance runs the private constructor, then
 * constructLayout inflates form_field_layout as the single child v, shows the part that matches
 * the field's type and binds its editors to the field's ZCRecordValue, so typing, picking or
 * capturing media writes straight into that record value and marks the form as edited. After
 * building, setFieldEnabled and setFieldVisiblity fade, tint or hide the parts according to the
 * field's disabled and hidden flags. Focus changes on text editors drive tooltips, validation,
 * keyboard-aware scrolling and the on-user-input calls to the owning FormFragment. Choices are
 * picked inline through list adapters or through bottom sheets, media values are fetched in the
 * background by BitmapDownloaderTask, and the static popup and bottom-sheet fields are shared by
 * every field layout, while formLayoutType selects between a style 1 branch and a shared style 2/3
 * branch throughout.
 */
package com.zoho.creator.form;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.zoho.creator.form.camera.CameraUtil;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.form.ZCChoice;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.form.ZCUserInput;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil;
import com.zoho.creator.uibase.CustomTooltipArrowView;
import com.zoho.creator.uibase.DelayAutoCompleteTextView;
import com.zoho.creator.uibase.ExpandableHeightListViewConditions;
import com.zoho.creator.uibase.FontIconDrawable;
import com.zoho.creator.uibase.ProximaNovaEditText;
import com.zoho.creator.uibase.ProximaNovaTextStyle;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.SoftKeyboardHandledLinearLayout;
import com.zoho.creator.uibase.ZCBaseDelegate;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.interfaces.UIProjectHelper;
import java.io.File;
import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Instances must come from getInstance: the constructor only stores references, and
 * constructLayout has to run afterwards to create any views, so until then v, scale, recValue and
 * display are unset. Most view lookups in this class go through v, which constructLayout adds as
 * the only child, so getChildAt(0) returns it.
 */
public class ZCFieldlLayoutAndroid extends LinearLayout {

    /**
     * Static, so it is shared by every field layout: constructChoiceLayout and showListSheet
     * overwrite it with the sheet they open, and it keeps pointing at the last sheet shown by any
     * field.
     */
    public static BottomSheetDialogFragment bottomSheetDialogFragment;
    /**
     * Static popup shared by every field. constructToolTipPopupWindow replaces it on each call,
     * and the focus listener in setFieldProperties dismisses the one showing before building a new
     * one, so at most one tooltip from these paths is on screen.
     */
    public static PopupWindow toolTipPopUpWindow;
    /**
     * Set by the long-click listener in setFieldProperties. While it is true, doScroll treats the
     * keyboard height as 0 and skips the suggestion slide; the focus-gained path of styles 2 and 3
     * clears it again after scrolling.
     */
    public boolean isLongPress;
    /**
     * Style selector passed to getInstance. Value 1 gets underline tints and fades the whole field
     * block; 2 and 3 share the per-part fading and the 40% label offset of the tooltip, with 2
     * aligning the label to the start and 3 to the end.
     */
    int formLayoutType;
    private Context context;
    private AlphaAnimation alpha;
    boolean isFileExist;
    private ZCField zcField = null;
    private ZCFormMethodsInterface zcFormMethodInterface = null;
    Display display = null;
    /**
     * The field's record value, read in constructLayout; every editor built here writes into it.
     * It is null for fields with no value, and constructLayout then stops after the section and
     * notes handling.
     */
    ZCRecordValue recValue = null;
    private boolean isUpdateEnabled = true;
    private FormFragment fragment = null;
    private AppCompatActivity mActivity = null;
    /**
     * Cleared in BitmapDownloaderTask.onPreExecute and set again in onPostExecute, and
     * isBitmapLoaderRunning moves the opposite way, so both tell whether a background bitmap load
     * is in progress.
     */
    private boolean isImageObtained = true;
    private boolean isBitmapLoaderRunning = false;
    private boolean isManualEntryEnabled = false;
    /**
     * Absolute path the next audio recording is written to, rebuilt with a fresh timestamp on each
     * tap of the record button and handed to the recorder as an intent extra.
     */
    String targetfile = null;
    LinearLayout fieldLinearlayout = null;
    /**
     * The inflated form_field_layout. fieldLinearlayout is the same view cast to LinearLayout; its
     * width centres the tooltip in style 1 and it is passed to the geocoding task.
     */
    View v = null;
    /**
     * Screen density, set first in constructLayout; multiplying a dp figure by it gives pixels,
     * e.g. 10 dp at density 3 is 30 px. It is 0 before constructLayout runs, which would turn
     * every dp offset into 0.
     */
    private float scale;
    /**
     * Finger position and start time of the last ACTION_DOWN on a disabled field, compared in
     * onTouchEvent on ACTION_UP to tell a tap from a drag or a long press.
     */
    private float pressedX, pressedY;
    private long pressStartTime;
    private ZCRecord subFormRecord;
    /**
     * Both stay -1 when there is no current application, and setThemeForEditText then leaves the
     * edit text's background and cursor untouched.
     */
    int appTheme = -1;
    int cursorDrawableId = -1;
    private int inlineChoiceMaxCount = 5;
    private AlertDialog multiselectAlertDialog;
    private ChoiceListViewAdapterMultiselect multiselectListViewAdapter;
    /**
     * Set true in the constructor and handed to the multi-select adapter, where it makes the
     * inline item layout win over the other layout rules.
     */
    private boolean isNewChoiceField;
    private boolean isMultiselectPopupVisible = false;
    private PopupWindow multiselectChoicePopUpWindow;

    /**
     * Stores references only. The fragment must also implement ZCFormMethodsInterface and be
     * hosted by an AppCompatActivity, or the casts throw ClassCastException.
     */
    private ZCFieldlLayoutAndroid(FormFragment fragment, ZCField zcField,int viewtype){
        super(fragment.getContext());
        // Creates the shared phone-number library instance now rather than at the first validation
        // of a phone field.
        PhoneNumberUtil.getInstance();
        isMultiselectPopupVisible = false;
        isLongPress = false;

        context = fragment.getContext();
        this.fragment = fragment;
        this.zcFormMethodInterface = (ZCFormMethodsInterface)fragment;
        this.mActivity = (AppCompatActivity)fragment.getActivity();
        this.zcField = zcField;
        this.formLayoutType = viewtype;
        if(zcField.getType().equals(ZCFieldType.SUB_FORM)){
            new ArrayList<>();
        }
        isNewChoiceField = true;
    }

    FormFragment getFragment() {
        return fragment;
    }

    public void setSubFormRecord(ZCRecord rec){
        this.subFormRecord= rec;
    }

    /**
     * Makes a tap on the tooltip text act like a tap on its field: focus moves to the edit text
     * and the keyboard is requested with SHOW_IMPLICIT, a request the system may decline.
     */
    public void gainFocusOnTapOfToolTipMessage(View toolTipMessageTextView, final ProximaNovaEditText fieldValueEditText) {
        toolTipMessageTextView.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                fieldValueEditText.requestFocus();
                InputMethodManager imgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imgr.showSoftInput(fieldValueEditText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }


	/**
	 * Input filter for number fields: it builds the text the edit would produce and accepts the
	 * edit only if that text still fits the digit limits given to the constructor.
	 */
	public class DecimalDigitsInputFilter implements InputFilter {
		Pattern mPattern;
		String finalString="";
		public DecimalDigitsInputFilter(int digitsBeforeDecimal,int digitsAfterDecimal) {
			// Example with 5 digits before and 2 after: the pattern becomes
			// (-|)([0-9]{0,5})||(-|)([0-9]{0,5}(\.[0-9]{0,2})), that is an optional minus with up
			// to five digits, an empty alternative, or the same followed by a dot and up to two
			// digits. So "-12345.67" fits, while "123456" and "1.234" do not.
			mPattern = Pattern.compile("(-|)([0-9]{0,"+digitsBeforeDecimal+"})||(-|)([0-9]{0,"+(digitsBeforeDecimal)+"}(\\.[0-9]{0,"+digitsAfterDecimal+"}))");
		}

		/**
		 * Returning null keeps the edit as typed; returning "" replaces the inserted text with
		 * nothing. A deletion inserts nothing to begin with, so it goes through even when the
		 * shortened text would not match the pattern.
		 */
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,int dend) {
			// Builds the text as it would look after this edit. A deletion arrives as an empty
			// source over dest[dstart, dend), and that whole range is removed here.
			if(dstart<dend && source.equals("")) {
				finalString = new StringBuilder(dest.toString()).delete(dstart, dend).toString();
			}else {
				finalString = new StringBuilder(dest.toString()).replace(dstart, dend, source.toString()).toString();
			}
			// Text that would read ".-" is checked as a lone "-", which the pattern accepts, so
			// that edit is kept.
			if(finalString.equals(".-")) {
				finalString = "-";
			}
			// When a dot is typed into text that would then hold "..", the edit is dropped.
			if(finalString.contains("..") && source.equals(".")) {
				return "";
			}
			// matches() needs the whole candidate to fit the pattern; a match of only part of the
			// text is not enough.
			Matcher matcher=mPattern.matcher(finalString);
			if(!matcher.matches())
				return "";
			return null;
		}
	}


	/**
	 * Called only for styles 2 and 3. Style 2 puts the label at the start, any other value at the
	 * end. The label's existing layout params are changed in place, so they must be LinearLayout
	 * params.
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
	 * Order of choice: the configured default country if it is in the allowed list or no list
	 * exists; else the first allowed country; with neither, the network country, then the resource
	 * locale's country, then the device locale's, and if that lookup gives nothing, the first
	 * entry of ZCCountries.COUNTRIES. Example: default "fr" with allowed ["DE","FR"] matches
	 * ignoring case and gives FR; default "fr" with allowed ["DE"] gives DE.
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
				// Reached only with no default and no allowed list. Each step falls through to the
				// next on a null or empty code.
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

	/**
	 * setFilters replaces any filters already on the edit text. Currency fields get the
	 * separator-aware CurrencyDigitsInputFilter, other number fields DecimalDigitsInputFilter,
	 * both with the field's max char count as the digits allowed before the decimal point; text
	 * fields get the result of setMaxChar.
	 */
	void setMaxCharInputFilter(ProximaNovaEditText bodyLeftValue) {
		if(ZCFieldType.isNumberField(zcField.getType())) {
			if(ZCFieldType.CURRENCY.equals(zcField.getType())) {
				bodyLeftValue.setFilters(new InputFilter[] {new CurrencyDigitsInputFilter(zcField.getMaxChar(),zcField.getMaxDecimalCharLength(),zcField.getNumberFormat())});
			} else {
				bodyLeftValue.setFilters(new InputFilter[] {new DecimalDigitsInputFilter(zcField.getMaxChar(),zcField.getMaxDecimalCharLength())});
			}
		}else{
			bodyLeftValue.setFilters(setMaxChar(zcField.getMaxChar()));
		}
	}

	/**
	 * Decides whether a link from the notes web view goes to the system as a click-to action. The
	 * prefix test runs after trimming and is case-sensitive, so "tel:123" qualifies and "TEL:123"
	 * does not; null or empty gives false.
	 */
	private boolean isClickToOptionsUrl(String url) {
		if (url == null || url.isEmpty()) {
			return false;
		}
		String value = url.trim();
		return value.startsWith("tel:") || value.startsWith("mailto:") || value.startsWith("geo:") || value.startsWith("maps:");
	}

	/**
	 * Builds a fresh tooltip popup for this field's description and shows it next to anchorView.
	 * The up arrow is used when the anchor's top edge on screen is no lower than the value
	 * ZCFormUtil.getKeyboardHeight reports, the down arrow otherwise. Above KitKat it is placed
	 * with showAsDropDown offsets; on KitKat and earlier with showAtLocation at computed
	 * coordinates. isHorizontallyAnchored is true when the info icon is the anchor and false for a
	 * focused edit text.
	 */
	public void constructToolTipPopupWindow(final View anchorView, boolean isHorizontallyAnchored) {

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
		// Both arrows get the same fixed fill and no outline; only one of them is made visible
		// below.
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
			// Elevation of 3 dp converted with scale; the call exists only from Lollipop on.
			textView.setElevation(3 * scale);
		}

		// measure(0, 0) passes UNSPECIFIED specs, so the measured sizes are the content's natural
		// size. The popup is not laid out yet, so its getHeight() used further down still returns
		// 0.
		layout.measure(0, 0);
		anchorView.measure(0, 0);

		int popupHeight = layout.getMeasuredHeight();

		// Screen y one popup height above and one below the anchor's top edge. Example: anchor top
		// at 800 px and popup height 120 px give newTop 680 and newBottom 920.
		int newTop = (location[1]-popupHeight);
		int newBottom=location[1]+popupHeight;

		DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();

		if(location[1] <= ZCFormUtil.getKeyboardHeight(mActivity)) {   // anchor near the top: arrow points up
			arrow_up.setVisibility(View.VISIBLE);
			arrow_down.setVisibility(View.GONE);
			// Styles other than 2 and 3 centre the popup on the field: x offset = field width / 2
			// - popup width / 2 - 10 dp. Example: field 1080 px, popup 400 px, density 3 gives 540
			// - 200 - 30 = 310.
			if (formLayoutType != 2 && formLayoutType != 3) {
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
					FrameLayout.LayoutParams layoutParams;
					if (isHorizontallyAnchored) {
						// For the info icon the up arrow is pinned 10 dp from the popup's left and
						// the popup is shifted 20 dp right of the icon's left edge.
						layoutParams = (FrameLayout.LayoutParams) arrow_up.getLayoutParams();
						layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
						layoutParams.leftMargin = (int) (10 * scale);

						toolTipPopUpWindow.showAsDropDown(anchorView,(int) (20 * scale), anchorView.getScrollY(), Gravity.TOP | Gravity.LEFT);
					} else {
						toolTipPopUpWindow.showAsDropDown(anchorView, (fieldLinearlayout.getWidth() / 2) - (layout.getMeasuredWidth() / 2) - (int) (10 * scale), anchorView.getScrollY(), Gravity.TOP | Gravity.LEFT);
					}
				}else{
					// On KitKat and earlier the popup gets explicit wrap-content sizes and padding
					// and is placed at absolute coordinates, 10 dp below newBottom.
					toolTipPopUpWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
					toolTipPopUpWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
					textView.setPaddingRelative((int)(scale*10),  (int)(scale*5),(int)(scale*10),  (int)(scale*5));

					toolTipPopUpWindow.showAtLocation(anchorView, 0, (fieldLinearlayout.getWidth()/2)-(layout.getMeasuredWidth()/2)+(int) (4*scale), newBottom+(int) (10*scale));
				}
			} else {
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
					FrameLayout.LayoutParams layoutParams;
					if (isHorizontallyAnchored) {
						// In style 2 the arrow sits at the left and the popup starts 10 dp right
						// of the icon; style 3 pins the arrow 20 dp from the right and shifts the
						// popup left by its own measured width.
						if(formLayoutType == 2) {
							layoutParams = (FrameLayout.LayoutParams) arrow_up.getLayoutParams();
							layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
							layoutParams.leftMargin = (int) (10 * scale);

							toolTipPopUpWindow.showAsDropDown(anchorView, (int) (10 * scale), anchorView.getScrollY(), Gravity.TOP | Gravity.LEFT);
						}else {
							layoutParams = (FrameLayout.LayoutParams) arrow_up.getLayoutParams();
							layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
							layoutParams.rightMargin = (int) (20 * scale);

							toolTipPopUpWindow.showAsDropDown(anchorView, -layout.getMeasuredWidth(), anchorView.getScrollY(), Gravity.TOP | Gravity.RIGHT);
						}

					} else {
						// For a focused edit text in styles 2 and 3 the popup starts at 40% of the
						// screen width plus 10 dp, the same 0.4 share
						// measureAndSetFieldValueLayoutMinHeight gives the label. Example: 1080 px
						// wide at density 3 gives 432 + 30 = 462 px.
						toolTipPopUpWindow.showAsDropDown(anchorView, (int) (0.4 * displayMetrics.widthPixels) + (int) (10*scale+0.5f), anchorView.getScrollY(), Gravity.TOP | Gravity.LEFT);
					}
				}else{
					toolTipPopUpWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
					toolTipPopUpWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
					textView.setPaddingRelative((int)(scale*10),  (int)(scale*5),(int)(scale*10),  (int)(scale*5));

					// Same x as the branch above; y is newTop plus a fixed 85 dp.
					toolTipPopUpWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT, (int) (0.4 * displayMetrics.widthPixels) + (int) (10*scale+0.5f), newTop+(int) (85*scale));
				}
			}
		}
		else { // otherwise: arrow points down
			// Down-arrow case: a y offset of scrollY minus the anchor's measured height minus the
			// popup height lifts the popup from below the anchor to above it. Example: anchor 150
			// px, popup 120 px and scrollY 0 give -270.
			arrow_up.setVisibility(View.GONE);
			arrow_down.setVisibility(View.VISIBLE);
			if(formLayoutType != 2 && formLayoutType != 3) {
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
					FrameLayout.LayoutParams layoutParams;
					if (isHorizontallyAnchored) {
						layoutParams = (FrameLayout.LayoutParams) arrow_down.getLayoutParams();
						layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
						layoutParams.leftMargin = (int) (10 * scale);

						toolTipPopUpWindow.showAsDropDown(anchorView,(int) (20 * scale), (anchorView.getScrollY() - anchorView.getMeasuredHeight() - popupHeight), Gravity.TOP | Gravity.LEFT);
					} else if (zcField.getType() != ZCFieldType.NAME && zcField.getType() != ZCFieldType.ADDRESS && zcField.getType() != ZCFieldType.URL) {
						toolTipPopUpWindow.showAsDropDown(anchorView, (fieldLinearlayout.getWidth() / 2) - (layout.getMeasuredWidth() / 2) - (int) (10 * scale), (anchorView.getScrollY() - anchorView.getMeasuredHeight() - popupHeight), Gravity.TOP | Gravity.LEFT);
					} else {
						toolTipPopUpWindow.showAsDropDown(anchorView, (fieldLinearlayout.getWidth() / 2) - (layout.getMeasuredWidth() / 2) - (int) (10 * scale), (anchorView.getScrollY() - anchorView.getMeasuredHeight() - layout.getHeight() - (int) (45 * scale)), Gravity.TOP | Gravity.LEFT);
					}
				}else{
					// On this older path the popup width is set to the measured content width,
					// where the other older-platform branches use wrap content.
					toolTipPopUpWindow.setWidth(layout.getMeasuredWidth());
					toolTipPopUpWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
					textView.setPaddingRelative((int)(scale*10),  (int)(scale*5),(int)(scale*10),  (int)(scale*5));
					toolTipPopUpWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT, (fieldLinearlayout.getWidth()/2)-(layout.getMeasuredWidth()/2)+(int) (16*scale+0.5f), newTop);
				}
			} else {
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
					FrameLayout.LayoutParams layoutParams;
					if (isHorizontallyAnchored) {
						// Same left/right split as the up-arrow case, with the arrow at the bottom
						// and the popup lifted above the anchor by the anchor height, the popup's
						// laid-out height and 45 dp.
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



    /**
     * Wires a text editor used by text-like, URL and phone fields: sets its input filter, the
     * focus listener that shows tooltips, validates and reports the value on blur and prepares
     * scrolling on focus, plus the keyboard Done handler and the long-press flag.
     */
    private void setFieldProperties(final ProximaNovaEditText editText, final LinearLayout mandatoryAlertView) {
		setMaxCharInputFilter(editText);

		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				// Description type 1 shows the description as a popup while the editor has focus
				// and removes it on blur; constructLayout shows the info icon only for the other
				// types.
				if (zcField.getDescriptiontype() == 1) {
					if (hasFocus) {
						if (toolTipPopUpWindow != null && toolTipPopUpWindow.isShowing()) {
							toolTipPopUpWindow.dismiss();
						}
						constructToolTipPopupWindow(view, false);
					} else {
						if (toolTipPopUpWindow != null && toolTipPopUpWindow.isShowing()) {
							toolTipPopUpWindow.dismiss();
						}
					}
				}
				// Unless back was just pressed, focus ending on something that is not a
				// ProximaNovaEditText hides the keyboard and the extra view. The fragment's flag
				// to ignore its keyboard-hide focus handling is set before the hide, so it is
				// already in place when the keyboard goes away.
				if (!fragment.isBackButtonPressed()
						&& !(mActivity.getCurrentFocus() instanceof ProximaNovaEditText)) {
					if (fragment.getExtraView() != null) {
						fragment.getExtraView().setVisibility(View.GONE);
					}
					fragment.setIgnoreOnSoftKeyBoardHideFocusHandling(true);

					InputMethodManager imm = (InputMethodManager) mActivity.getApplication()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0); // dismiss keyboard
				}
				// The back-pressed flag is cleared after every focus change, so it affects only
				// the change that follows the back press.
				fragment.setBackButtonPressed(false);
				// Blur path, skipped while the fragment rebuilds its UI: validate, normalise and
				// report the value.
				if (hasFocus == false && !fragment.isRebuildingUI()) {
					if (zcField.getType() == ZCFieldType.PHONE_NUMBER) {
						ProximaNovaEditText fieldDialCodeValueEditText = v
								.findViewById(R.id.fieldValueEditTextDialCode);
						String dialCode = fieldDialCodeValueEditText.getText().toString();
						String phoneNumber = editText.getText().toString();

						// Only a non-empty number is checked, joined with the dial code; e.g. dial
						// code "+1" and number "555" are validated as "+1555". An empty number
						// counts as valid and clears the alert and tints.
						if ((phoneNumber.length() > 0) && !ZCFormUtil.validatePhoneNumber((dialCode + phoneNumber))) {
							mandatoryAlertView.setVisibility(View.VISIBLE);
							final TextView mandatoryAlertTextView = (ProximaNovaTextView) v.findViewById(R.id.mandatoryAlertTextView);
							mandatoryAlertTextView.setVisibility(View.VISIBLE);
							mandatoryAlertTextView.setText(getResources()
									.getString(R.string.form_field_phonenumber_enteravalidphonenumber));
                            // Only style 1 has an underline to tint. mutate() gives this editor
                            // its own drawable state, so the alert tint does not reach other views
                            // sharing the background.
                            if (formLayoutType == 1 && editText != null) {
                                Drawable background = editText.getBackground();
                                background.mutate();
                                background.setColorFilter(getResources().getColor(R.color.form_mandatory_fields_alert_color), PorterDuff.Mode.SRC_ATOP);
                            }
						} else {
							mandatoryAlertView.setVisibility(View.GONE);
							clearColorFiter(fieldDialCodeValueEditText);
							clearColorFiter(editText);
						}
					}
					// For an address field that captures geo coordinates, keep this
					// layout as a user object.
					if (zcField.getType() == ZCFieldType.ADDRESS && zcField.isCaptureGeoCoordinates()) {
						ZCBaseUtil.setUserObject("ADDRESS_FIELD_COORDINATES_UI_OBJECT" + zcField.getFieldName(), ZCFieldlLayoutAndroid.this);
					} else if (zcField.getType() == ZCFieldType.CURRENCY) {
						// The result of validateCurrencyValue for the field's number format
						// replaces the text; null leaves the text as typed.
						String validatedCurrencyFieldvalue = ZOHOCreator.INSTANCE.validateCurrencyValue(editText.getText().toString(), zcField.getNumberFormat());

						if (validatedCurrencyFieldvalue != null) {
							editText.setText(validatedCurrencyFieldvalue);
						}

					}

					// Every blur outside a rebuild marks the record value as changed, then asks
					// the fragment to run the field's on-user-input handling and clears
					// suggestions, in that order.
					recValue.setChoiceValueChange(true);
					fragment.checkAndCallOnUserInput(zcField);
					fragment.clearSuggestions();
				} else {
					// Reached when focus is gained, or lost during a rebuild: a shown mandatory
					// alert is hidden and, except for dropdowns, the underline tint removed.
					fragment.dismissSnackbarIfShowing();
					if (mandatoryAlertView.getVisibility() == View.VISIBLE) {
						mandatoryAlertView.setVisibility(View.GONE);
						if (!zcField.getType().equals(ZCFieldType.DROPDOWN)) {
							clearColorFiter(editText);
						}
					}
					fragment.checkForScannedValuesList(zcField, editText, recValue, ZCFieldlLayoutAndroid.this);
					// Styles 2 and 3 scroll right away and reset the long-press flag. Style 1 only
					// records the focused field and its screen y while the relevant keyboard
					// height, the number pad for number and phone fields, is still unknown, i.e.
					// 0.
					if (formLayoutType == 2
							|| formLayoutType == 3) {
						doScroll(view);
						isLongPress = false;

					} else {
						if (ZCFieldType.isNumberField(zcField.getType())
								|| ZCFieldType.PHONE_NUMBER.equals(zcField.getType())) {
							if (ZCFormUtil.getKeyboardHeightForNumberPad(mActivity) == 0) {
								fragment.setFocusedField(zcField);
								int[] location = new int[2];
								view.getLocationOnScreen(location);
								fragment.setfocusedFieldLocation(location[1]);
							}
						} else if (ZCFormUtil.getKeyboardHeight(mActivity) == 0) {
							fragment.setFocusedField(zcField);
							int[] location = new int[2];
							view.getLocationOnScreen(location);
							fragment.setfocusedFieldLocation(location[1]);
						}
					}
					// Currency text with a non-zero number format loses its thousands separators
					// while it is being edited; the blur path later passes it through
					// validateCurrencyValue again. Example with "," as separator: "1,234.50"
					// becomes "1234.50".
					if ((zcField.getType() == ZCFieldType.CURRENCY)
							&& (zcField.getNumberFormat() != 0) && editText.getText().toString().isEmpty() == false) {
						String currencyValue = editText.getText().toString().replace(ZCField.getThousandSeparatorForFormat(zcField.getNumberFormat()), "");
						editText.setText(currencyValue);
					}
					// A selected card-scan result replaces the text; clearing focus then runs this
					// listener again with hasFocus false, so the new value goes through the blur
					// path before the result is removed.
					if(fragment.isScanResultSelected()){
						editText.setText(fragment.getSelectedCardScanResult());
						editText.clearFocus();
						fragment.removeAddedResult();
					}
				}
			}
		});

		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Done moves focus from the editor to this field layout, since requestFocus here
				// resolves to the outer view. Returning false lets the editor's default Done
				// handling run as well.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					final UIProjectHelper projectHelper = ZCBaseDelegate.getHelper(UIProjectHelper.class);
					if (projectHelper.isApplicationDashBoardActivity(mActivity)) {
						projectHelper.makeBottomBarVisibileForApplicationDashBoard(mActivity);
					}
					requestFocus();
					return false;
				}
				return false;
			}
		});

		editText.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returning false keeps the platform's own long-press behaviour, such as text
				// selection; the flag only changes how doScroll computes the scroll.
				isLongPress = true;
				return false;
			}
		});

    }



	/**
	 * Multi-line and rich text fields get an empty filter array, which removes any length limit;
	 * other fields are capped at maxLength characters, e.g. with 255 the 256th typed character is
	 * dropped.
	 */
	private InputFilter[] setMaxChar(int maxLength){
		if ( ( zcField.getType() == ZCFieldType.MULTI_LINE ) || (zcField.getType() == ZCFieldType.RICH_TEXT )) {
			return new InputFilter[] {
			};
		}
		return new InputFilter[] { new InputFilter.LengthFilter(maxLength) };
	}



	/**
	 * Applies the enabled state to whichever views the field's type uses. In style 1 the app owner
	 * decides the look: for the owner matched by the app-owner check the editors are tinted, the
	 * container intercepts touches and icons or prompt texts are toggled, otherwise the whole
	 * field block fades and the label greys. Styles 2 and 3 fade the individual parts. The
	 * setEnabled calls at the end of each branch run in every case.
	 */
	@SuppressLint("NewApi")
	public void setFieldEnabled(boolean enabled){
		ZCFieldType type = zcField.getType();
		// Duration 0 with fillAfter holds a view at 30% opacity at once and keeps it there until
		// clearAnimation is called, which is how every branch undoes the fade.
		AlphaAnimation alphaAnimation= new AlphaAnimation(1F, .3F);
		alphaAnimation.setDuration(0);
		alphaAnimation.setFillAfter(true);
		ZCRecordValue recordValue = zcField.getRecordValue();
		// Text-like types, sub forms and the further types tested at the end of the condition
		// share the single editor fieldValueEditText.
		if(type.equals(ZCFieldType.SINGLE_LINE) || type.equals(ZCFieldType.DECIMAL) || type.equals(ZCFieldType.NUMBER) || type.equals(ZCFieldType.EMAIL) || type.equals(ZCFieldType.FORMULA) || type.equals(ZCFieldType.CURRENCY) || type.equals(ZCFieldType.PERCENTAGE) || type.equals(ZCFieldType.MULTI_LINE) || type.equals(ZCFieldType.RICH_TEXT) || type.equals(ZCFieldType.EXTERNAL_LINK) || type.equals(ZCFieldType.DATE) || type.equals(ZCFieldType.TIME) || type.equals(ZCFieldType.DATE_TIME) || type.equals(ZCFieldType.SUB_FORM) || ZCFieldType.isZiaField(type)){
			// The only child of this layout, the inflated v.
			LinearLayout linLayoutFieldLayout = (LinearLayout) getChildAt(0);
			ProximaNovaEditText editText = (ProximaNovaEditText) v.findViewById(R.id.fieldValueEditText);
			TextView textView = (ProximaNovaTextView) v.findViewById(R.id.fieldDispalyName);
			LinearLayout toolTipView = (LinearLayout) v.findViewById(R.id.ToolTipView);
			if(formLayoutType != 3 && formLayoutType != 2){
				LinearLayout fieldLayout = (LinearLayout) findViewById(R.id.fieldLayout);
				if(isJetAirWaysApp()) {
					setDisabledBackgroundEditText(editText, enabled);
					setRippleBackgroundTouchInterceptLinearLayout((TouchInterceptLinearLayout) findViewById(R.id.fieldLayoutContainer), enabled);
					if(enabled){
						// When re-enabled the date icon is put back on the editor; disabling
						// strips it in the else branch below.
						if(type.equals(ZCFieldType.DATE)){
							editText.setCompoundDrawablesRelativeWithIntrinsicBounds(getDateTimeFieldLeftDrawable(), null, null, null);
						}else if(type.equals(ZCFieldType.DATE_TIME)){
							editText.setCompoundDrawablesRelativeWithIntrinsicBounds(getDateTimeFieldLeftDrawable(), null, null, null);
						}else{
							// The scan button is shown again only for bar-code or QR inputs;
							// disabling hides it in the same way.
							ZCUserInput zcui = zcField.getZcUserInput();
							if(zcui != null) {
								if(zcui.isBarCode() || zcui.isQRCode()) {
									LinearLayout scanIconForAndroid = (LinearLayout) v.findViewById(R.id.scanInputButton);
									scanIconForAndroid.setVisibility(LinearLayout.VISIBLE);
								}
							}
						}
					}else{
						if(type.equals(ZCFieldType.DATE)){
							editText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
						}else if(type.equals(ZCFieldType.DATE_TIME)){
							editText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
						}else{
							ZCUserInput zcui = zcField.getZcUserInput();
							if(zcui != null) {
								if(zcui.isBarCode() || zcui.isQRCode()) {
									LinearLayout scanIconForAndroid = (LinearLayout) v.findViewById(R.id.scanInputButton);
									scanIconForAndroid.setVisibility(LinearLayout.GONE);
								}
							}
						}
					}
				}else{
					if(!enabled){
						textView.setTextColor(getResources().getColor(R.color.field_name_disabled_color));
						fieldLayout.startAnimation(alphaAnimation);
					} else {
						// The theme's field-name colour is concatenated after "#" to form the hex
						// string Color.parseColor needs.
						textView.setTextColor(Color.parseColor("#"+ZCTheme.INSTANCE.getFieldNameColor()));
						fieldLayout.clearAnimation();
					}
				}
			}else{
				// Styles 2 and 3: the label greys and the editor, extra-info row and tooltip icon
				// fade separately.
				toolTipView.setEnabled(enabled);
				LinearLayout linLayouExtraInfo = (LinearLayout) findViewById(R.id.extraInfoLayout);
				if(!enabled){
					textView.setTextColor(getResources().getColor(R.color.field_name_disabled_color));
					editText.startAnimation(alphaAnimation);
					linLayouExtraInfo.startAnimation(alphaAnimation);
					toolTipView.startAnimation(alphaAnimation);
				} else{
					textView.setTextColor(Color.parseColor("#"+ZCTheme.INSTANCE.getFieldNameColor()));
					editText.clearAnimation();
					linLayouExtraInfo.clearAnimation();
					toolTipView.clearAnimation();
				}
			}
			linLayoutFieldLayout.setEnabled(enabled);
			editText.setEnabled(enabled);
			// Sub form fields skip the scan button; the other types here enable or disable it with
			// the editor.
			if(!type.equals(ZCFieldType.SUB_FORM)){
				LinearLayout scanButton = (LinearLayout) v.findViewById(R.id.scanInputButton);
				scanButton.setEnabled(enabled);
			}
		}else if(type.equals(ZCFieldType.URL)){
			// URL fields carry three editors, value, link name and title, and each gets the same
			// tint or fade treatment as the single editor above.
			LinearLayout linLayoutFieldLayout = (LinearLayout) getChildAt(0);
			LinearLayout linLayoutUrl = (LinearLayout) v.findViewById(R.id.linlayouturl);
			ProximaNovaEditText editText = (ProximaNovaEditText) v.findViewById(R.id.fieldValueEditText);
			TextView textView = (ProximaNovaTextView) v.findViewById(R.id.fieldDispalyName);
			ProximaNovaEditText linkNameEditText = (ProximaNovaEditText) v.findViewById(R.id.linkNameEdittext);
			ProximaNovaEditText titleEditText = (ProximaNovaEditText) v.findViewById(R.id.titleEditText);
			LinearLayout linLayouExtraInfo = (LinearLayout) findViewById(R.id.extraInfoLayout);
			LinearLayout toolTipView = (LinearLayout) v.findViewById(R.id.ToolTipView);
			if(formLayoutType != 3 && formLayoutType != 2){
				LinearLayout fieldLayout = (LinearLayout) findViewById(R.id.fieldLayout);
				if(isJetAirWaysApp()) {
					setDisabledBackgroundEditText(editText, enabled);
					setDisabledBackgroundEditText(linkNameEditText, enabled);
					setDisabledBackgroundEditText(titleEditText, enabled);
					setRippleBackgroundTouchInterceptLinearLayout((TouchInterceptLinearLayout) findViewById(R.id.fieldLayoutContainer), enabled);
					if(enabled){
						ZCUserInput zcui = zcField.getZcUserInput();
						if(zcui != null) {
							if(zcui.isBarCode() || zcui.isQRCode()) {
								LinearLayout scanIconForAndroid = (LinearLayout) v.findViewById(R.id.scanInputButton);
								scanIconForAndroid.setVisibility(LinearLayout.VISIBLE);
							}
						}
					}else{
						ZCUserInput zcui = zcField.getZcUserInput();
						if(zcui != null) {
							if(zcui.isBarCode() || zcui.isQRCode()) {
								LinearLayout scanIconForAndroid = (LinearLayout) v.findViewById(R.id.scanInputButton);
								scanIconForAndroid.setVisibility(LinearLayout.GONE);
							}
						}
					}
				}else{
					if(!enabled){
						textView.setTextColor(getResources().getColor(R.color.field_name_disabled_color));
						fieldLayout.startAnimation(alphaAnimation);
					} else {
						textView.setTextColor(Color.parseColor("#"+ZCTheme.INSTANCE.getFieldNameColor()));
						fieldLayout.clearAnimation();
					}
				}
			}else{
				toolTipView.setEnabled(enabled);
				if(!enabled){
					textView.setTextColor(getResources().getColor(R.color.field_name_disabled_color));
					editText.startAnimation(alphaAnimation);
					linkNameEditText.startAnimation(alphaAnimation);
					titleEditText.startAnimation(alphaAnimation);
					linLayouExtraInfo.startAnimation(alphaAnimation);
					toolTipView.startAnimation(alphaAnimation);
				} else{
					textView.setTextColor(Color.parseColor("#"+ZCTheme.INSTANCE.getFieldNameColor()));
					editText.clearAnimation();
					linkNameEditText.clearAnimation();
					titleEditText.clearAnimation();
					linLayouExtraInfo.clearAnimation();
					toolTipView.clearAnimation();
				}
			}
			LinearLayout scanButton = (LinearLayout) v.findViewById(R.id.scanInputButton);
			scanButton.setEnabled(enabled);
			linLayoutFieldLayout.setEnabled(enabled);
			editText.setEnabled(enabled);
			linkNameEditText.setEnabled(enabled);
			titleEditText.setEnabled(enabled);
			linLayouExtraInfo.setEnabled(enabled);
		}else if(ZCFieldType.isChoiceField(type)){
			// Choice fields. The tooltip view switches to the inline one under the same rule
			// constructChoiceLayout uses to list choices inline (not a lookup, radio or
			// checkboxes, at most 10 choices), so the two tests must stay in step.
			LinearLayout linLayoutFieldLayout = (LinearLayout) getChildAt(0);
			ProximaNovaEditText editText = (ProximaNovaEditText) v.findViewById(R.id.fieldValueEditText);
			TextView textView = (ProximaNovaTextView) v.findViewById(R.id.fieldDispalyName);
			LinearLayout fieldLayout = (LinearLayout) findViewById(R.id.fieldLayout);
			ProximaNovaEditText allowOtherEditText = (ProximaNovaEditText) v.findViewById(R.id.allowOtherChoiceEdittext);
			LinearLayout toolTipView = (LinearLayout) v.findViewById(R.id.toolTipViewLayout);
			if(zcField.isLookup() == false && (type.equals(ZCFieldType.CHECKBOXES) || type.equals(ZCFieldType.RADIO)) && recordValue.getChoices().size() <= 10){
					toolTipView = (LinearLayout) v.findViewById(R.id.inlineChoiceToolTipViewLayout);
			}
			if(formLayoutType != 3 && formLayoutType != 2){
				if(isJetAirWaysApp()) {
					setDisabledBackgroundEditText(editText, enabled);
					setDisabledBackgroundEditText(allowOtherEditText, enabled);
					TouchInterceptLinearLayout fieldLayoutContainer = (TouchInterceptLinearLayout)v.findViewById(R.id.fieldLayoutContainer);
					setRippleBackgroundTouchInterceptLinearLayout(fieldLayoutContainer, enabled);
					if(enabled){
						// Only one external field type has its scan button toggled here.
						if(zcField.getExternalFieldType().equals("ZOHOCRM")){
							LinearLayout scanIconForAndroid = (LinearLayout) v.findViewById(R.id.scanInputButton);
							scanIconForAndroid.setVisibility(LinearLayout.VISIBLE);
						}
						// Enabling puts the dropdown arrow back when there are choices; an empty
						// selection clears the text in style 1, or shows "-", the select label and
						// "-" as a hint in styles 2 and 3.
						FontIconDrawable drawable = getDropDownDrawable();
						if(zcField.isLookup() && zcField.isNewEntriesAllowed()){
							LinearLayout addBtnLayout = (LinearLayout) v.findViewById(R.id.lookUpAddNewEntryButton);
							addBtnLayout.setVisibility(LinearLayout.VISIBLE);
						}
						if(recordValue.getChoices().size() > 0) {
							editText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
							if(ZCFieldType.isSingleChoiceField(type)){
								if(recordValue.getChoiceValue() == null){
									if(formLayoutType != 2 && formLayoutType != 3){
										editText.setText("");
									}else{
										editText.setHint("-" + mActivity.getResources().getString(R.string.ui_label_select) + "-");
									}
								}
							}else if(recordValue.getChoiceValues() == null || recordValue.getChoiceValues() != null && recordValue.getChoiceValues().size() == 0 ){
								if(formLayoutType != 2 && formLayoutType != 3){
									editText.setText("");
								}else{
									editText.setHint("-" + mActivity.getResources().getString(R.string.ui_label_select) + "-");
								}
							}
						}
					}else{
						if(zcField.getExternalFieldType().equals("ZOHOCRM")){
							LinearLayout scanIconForAndroid = (LinearLayout) v.findViewById(R.id.scanInputButton);
							scanIconForAndroid.setVisibility(LinearLayout.GONE);
						}
						if(zcField.isLookup() && zcField.isNewEntriesAllowed()){
							LinearLayout addBtnLayout = (LinearLayout) v.findViewById(R.id.lookUpAddNewEntryButton);
							addBtnLayout.setVisibility(LinearLayout.GONE);
						}
						// Disabling removes the arrow when there are choices or the field is a
						// lookup, and blanks the empty-selection text or hint.
						if(recordValue.getChoices().size() > 0 || zcField.isLookup()) {
							editText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
							if(ZCFieldType.isSingleChoiceField(type)){
								if(recordValue.getChoiceValue() == null){
									if(formLayoutType != 2 && formLayoutType != 3){
										editText.setText("");
									}else{
										editText.setHint("");
									}
								}
							}else if(recordValue.getChoiceValues() == null || recordValue.getChoiceValues() != null && recordValue.getChoiceValues().size() == 0 ){
								if(formLayoutType != 2 && formLayoutType != 3){
									editText.setText("");
								}else{
									editText.setHint("");
								}
							}
						}
					}
				}else{
					if(!enabled){
						textView.setTextColor(getResources().getColor(R.color.field_name_disabled_color));
						toolTipView.startAnimation(alphaAnimation);
						fieldLayout.startAnimation(alphaAnimation);
					} else {
						textView.setTextColor(Color.parseColor("#"+ZCTheme.INSTANCE.getFieldNameColor()));
						fieldLayout.clearAnimation();
						toolTipView.clearAnimation();
					}
				}
			}else{
				// Styles 2 and 3 fade each part of the choice UI: inline list, no-choice text,
				// dropdown icon, other-choice box, add button and tooltip.
				ExpandableHeightListViewConditions hListView = (ExpandableHeightListViewConditions) v.findViewById(R.id.inlineChoiceListView);
				LinearLayout  imageView = (LinearLayout) v.findViewById(R.id.dropdownIconLayout);
				TextView t = (ProximaNovaTextView)v.findViewById(R.id.no_choice_available_text);
				LinearLayout allowOtherChoiceEditTextLayout = (LinearLayout) v.findViewById(R.id.allowOtherChoiceEdittextContainer);
				LinearLayout lookUpaddChoiceEntryButton = (LinearLayout) v.findViewById(R.id.lookUpAddNewEntryButton);
				toolTipView.setEnabled(enabled);
				if(!enabled){
					textView.setTextColor(getResources().getColor(R.color.field_name_disabled_color));
					editText.startAnimation(alphaAnimation);
					allowOtherChoiceEditTextLayout.startAnimation(alphaAnimation);
					lookUpaddChoiceEntryButton.startAnimation(alphaAnimation);
					toolTipView.startAnimation(alphaAnimation);
					hListView.startAnimation(alphaAnimation);
					t.startAnimation(alphaAnimation);
					imageView.startAnimation(alphaAnimation);
				} else {
					textView.setTextColor(Color.parseColor("#"+ZCTheme.INSTANCE.getFieldNameColor()));
					editText.clearAnimation();
					allowOtherChoiceEditTextLayout.clearAnimation();
					lookUpaddChoiceEntryButton.clearAnimation();
					toolTipView.clearAnimation();
					hListView.clearAnimation();
					t.clearAnimation();
					imageView.clearAnimation();
				}
			}
			// These run for all choice fields regardless of style.
			LinearLayout lookUpAddBtnlayout = (LinearLayout) v.findViewById(R.id.lookUpAddNewEntryButton);
			LinearLayout linlayout = (LinearLayout) v.findViewById(R.id.fieldValueContainerLayout);
			lookUpAddBtnlayout.setEnabled(enabled);
			linLayoutFieldLayout.setEnabled(enabled);
			linlayout.setEnabled(enabled);
			editText.setEnabled(enabled);
			allowOtherEditText.setEnabled(enabled);
		}else if(type.equals(ZCFieldType.DECISION_CHECK_BOX)){
			// Decision check box: the first child of the value container is taken to be a
			// CompoundButton and is toggled along with the switch.
			LinearLayout linLayoutFieldLayout = (LinearLayout) getChildAt(0);
			LinearLayout linlayout = (LinearLayout) findViewById(R.id.fieldValueContainerLayout);
			LinearLayout linLayoutMandatoryAlert = (LinearLayout) findViewById(R.id.mandatoryAlertView);
			LinearLayout fieldLayOut = (LinearLayout) findViewById(R.id.fieldLayout);
			SwitchCompat switchCompat = (SwitchCompat)findViewById(R.id.switchButton);
			CompoundButton switchCompatChild = (CompoundButton)linlayout.getChildAt(0);
			LinearLayout toolTipView = (LinearLayout) findViewById(R.id.ToolTipView);
			TextView textView = (ProximaNovaTextView) findViewById(R.id.fieldDispalyName);
			if(isJetAirWaysApp()) {
				TouchInterceptLinearLayout fieldLayoutContainer = (TouchInterceptLinearLayout) findViewById(R.id.fieldLayoutContainer);
				setRippleBackgroundTouchInterceptLinearLayout(fieldLayoutContainer, enabled);
			}else{
				if(!enabled){
					toolTipView.startAnimation(alphaAnimation);
					textView.setTextColor(getResources().getColor(R.color.field_name_disabled_color));
				} else {
					textView.setTextColor(Color.parseColor("#"+ZCTheme.INSTANCE.getFieldNameColor()));
					toolTipView.clearAnimation();
				}
			}
			fieldLayOut.setEnabled(enabled);
			switchCompatChild.setEnabled(enabled);
			switchCompat.setEnabled(enabled);
		}else if(type.equals(ZCFieldType.IMAGE) || type.equals(ZCFieldType.FILE_UPLOAD) || type.equals(ZCFieldType.VIDEO)){
			// An IMAGE field of image type 1 is built as a text field by constructLayout, so it is
			// handled like one here; other images, files and videos use the media views.
			if(type.equals(ZCFieldType.IMAGE) && zcField.getImageType() == 1){
				LinearLayout linLayoutFieldLayout = (LinearLayout) getChildAt(0);
				ProximaNovaEditText editText = (ProximaNovaEditText) v.findViewById(R.id.fieldValueEditText);
				TextView textView = (ProximaNovaTextView) v.findViewById(R.id.fieldDispalyName);
				LinearLayout toolTipView = (LinearLayout) findViewById(R.id.ToolTipView);
				if(formLayoutType != 3 && formLayoutType != 2){
					LinearLayout fieldLayout = (LinearLayout) findViewById(R.id.fieldLayout);
					if(isJetAirWaysApp()) {
						setDisabledBackgroundEditText(editText, enabled);
						setRippleBackgroundTouchInterceptLinearLayout((TouchInterceptLinearLayout) findViewById(R.id.fieldLayoutContainer), enabled);
					}else{
						if(!enabled){
							textView.setTextColor(getResources().getColor(R.color.field_name_disabled_color));
							fieldLayout.startAnimation(alphaAnimation);
						} else {
							textView.setTextColor(Color.parseColor("#"+ZCTheme.INSTANCE.getFieldNameColor()));
							fieldLayout.clearAnimation();
						}
					}
				}else{
					LinearLayout linLayouExtraInfo = (LinearLayout) findViewById(R.id.extraInfoLayout);
					if(!enabled){
						textView.setTextColor(getResources().getColor(R.color.field_name_disabled_color));
						editText.startAnimation(alphaAnimation);
						linLayouExtraInfo.startAnimation(alphaAnimation);
						toolTipView.startAnimation(alphaAnimation);
					} else {
						textView.setTextColor(Color.parseColor("#"+ZCTheme.INSTANCE.getFieldNameColor()));
						editText.clearAnimation();
						linLayouExtraInfo.clearAnimation();
						toolTipView.clearAnimation();
					}
				}
				linLayoutFieldLayout.setEnabled(enabled);
				editText.setEnabled(enabled);
			}else{
				LinearLayout linLayoutFieldLayout = (LinearLayout) getChildAt(0);
				LinearLayout fieldLayout = (LinearLayout) findViewById(R.id.fieldLayout);
				RelativeLayout fieldValueEditTextBeforeSelectLayout = (RelativeLayout) v.findViewById(R.id.fieldValueBeforeSelect);
				EditText linkNameTextView = (ProximaNovaEditText) v.findViewById(R.id.linkValueEditText);
				LinearLayout removeLink = (LinearLayout) v.findViewById(R.id.removeLink);
				ProximaNovaEditText mediaEditText = (ProximaNovaEditText) v.findViewById(R.id.mediaFieldValueEditText);
				TextView textView = (ProximaNovaTextView) v.findViewById(R.id.fieldDispalyName);
				LinearLayout toolTipView = (LinearLayout) findViewById(R.id.ToolTipView);
				RelativeLayout previewImageLayout = (RelativeLayout) v.findViewById(R.id.previewImageLayout); 
				LinearLayout filePreviewLayoutContainer = (LinearLayout) v.findViewById(R.id.filePreviewLayout);
				if(formLayoutType != 3 && formLayoutType != 2){
					if(isJetAirWaysApp()) {
						setDisabledBackgroundEditText(mediaEditText, enabled);
						setRippleBackgroundTouchInterceptLinearLayout((TouchInterceptLinearLayout) findViewById(R.id.fieldLayoutContainer), enabled);
						// For the owner matched by the app-owner check the prompt text is the
						// enabled cue: the type's add prompt when enabled, empty when disabled.
						if(enabled) {
							if (type.equals(ZCFieldType.IMAGE)) {
								mediaEditText.setText(R.string.form_mediafield_label_taptoaddphoto);
							} else if (type.equals(ZCFieldType.FILE_UPLOAD)) {
								mediaEditText.setText(R.string.form_fileupload_add);
							} else if (type.equals(ZCFieldType.VIDEO)) {
								mediaEditText.setText(R.string.form_videofield_recordvideo);
							}
						} else {
							mediaEditText.setText("");
						}
					}else{
						if(!enabled){
							textView.setTextColor(getResources().getColor(R.color.field_name_disabled_color));
							fieldLayout.startAnimation(alphaAnimation);
						} else {
							textView.setTextColor(Color.parseColor("#"+ZCTheme.INSTANCE.getFieldNameColor()));
							fieldLayout.clearAnimation();
						}
					}
				}else{
					if(!enabled){
						textView.setTextColor(getResources().getColor(R.color.field_name_disabled_color));
						mediaEditText.startAnimation(alphaAnimation);
						linkNameTextView.startAnimation(alphaAnimation);
						removeLink.startAnimation(alphaAnimation);
						previewImageLayout.startAnimation(alphaAnimation);
						filePreviewLayoutContainer.startAnimation(alphaAnimation);
						toolTipView.startAnimation(alphaAnimation);
						// Video fields also fade their preview image.
						if(type.equals(ZCFieldType.VIDEO)){
							ImageView imageView = (ImageView) fieldLayout.findViewById(R.id.previewImageView);
							imageView.startAnimation(alphaAnimation);
						}
					} else {
						textView.setTextColor(Color.parseColor("#"+ZCTheme.INSTANCE.getFieldNameColor()));
						mediaEditText.clearAnimation();
						linkNameTextView.clearAnimation();
						removeLink.clearAnimation();
						previewImageLayout.clearAnimation();
						filePreviewLayoutContainer.clearAnimation();
						toolTipView.clearAnimation();
						if(type.equals(ZCFieldType.VIDEO)){
							ImageView imageView = (ImageView) fieldLayout.findViewById(R.id.previewImageView);
							imageView.clearAnimation();
						}
					}
				}
				linkNameTextView.setEnabled(enabled);
				removeLink.setEnabled(enabled);
				filePreviewLayoutContainer.setEnabled(enabled);
				mediaEditText.setEnabled(enabled);
				linLayoutFieldLayout.setEnabled(enabled);
				previewImageLayout.setEnabled(enabled);
				fieldValueEditTextBeforeSelectLayout.setEnabled(enabled);
				fieldLayout.setEnabled(enabled);
				if(type.equals(ZCFieldType.VIDEO)){
					ImageView imageView = (ImageView) fieldLayout.findViewById(R.id.previewImageView);
					imageView.setEnabled(enabled);
				}
			}
		}else if(type.equals(ZCFieldType.SIGNATURE)){
			// Signature fields: in style 1 the matched owner's cue is the tap-to-sign text, set
			// when enabled and cleared when disabled.
			LinearLayout linLayoutFieldLayout = (LinearLayout) getChildAt(0);
			ProximaNovaEditText editText = (ProximaNovaEditText) findViewById(R.id.fieldValueEditText);
			LinearLayout signaturePreviewLayout = (LinearLayout) v.findViewById(R.id.signatureContainerLayout);
			ImageView imageView = (ImageView) v.findViewById(R.id.signatureImageView);
			TextView textView = (ProximaNovaTextView) v.findViewById(R.id.fieldDispalyName);
			LinearLayout toolTipView = (LinearLayout) findViewById(R.id.ToolTipView);
			if(formLayoutType != 3 && formLayoutType != 2){
				LinearLayout fieldLayout = (LinearLayout) findViewById(R.id.fieldLayout);
				if(isJetAirWaysApp()) {
					setDisabledBackgroundEditText(editText, enabled);
					setRippleBackgroundTouchInterceptLinearLayout((TouchInterceptLinearLayout) findViewById(R.id.fieldLayoutContainer), enabled);
					if(enabled){
						editText.setText(R.string.form_label_tapsign);
					}else{
						editText.setText("");
					}
				}else{
					if(!enabled){
						textView.setTextColor(getResources().getColor(R.color.field_name_disabled_color));
						fieldLayout.startAnimation(alphaAnimation);
					} else {
						textView.setTextColor(Color.parseColor("#"+ZCTheme.INSTANCE.getFieldNameColor()));
						fieldLayout.clearAnimation();
					}
				}
			}else{
				LinearLayout signatureLayoutBeforeSelectLayout = (LinearLayout) v.findViewById(R.id.signatureAfterSelectLayout);
				if(!enabled){
					textView.setTextColor(getResources().getColor(R.color.field_name_disabled_color));
					editText.startAnimation(alphaAnimation);
					signatureLayoutBeforeSelectLayout.startAnimation(alphaAnimation);
					toolTipView.startAnimation(alphaAnimation);
				} else {
					textView.setTextColor(Color.parseColor("#"+ZCTheme.INSTANCE.getFieldNameColor()));
					editText.clearAnimation();
					signatureLayoutBeforeSelectLayout.clearAnimation();
					toolTipView.clearAnimation();
				}
			}
			linLayoutFieldLayout.setEnabled(enabled);
			editText.setEnabled(enabled);
			imageView.setEnabled(enabled);
			signaturePreviewLayout.setEnabled(enabled);
		}else if(type.equals(ZCFieldType.AUDIO)){
			// Audio fields toggle the record prompt, the playback row and its container together.
			TextView textView = (ProximaNovaTextView) v.findViewById(R.id.fieldDispalyName);
			LinearLayout toolTipView = (LinearLayout) findViewById(R.id.ToolTipView);
			LinearLayout linLayoutFieldLayout = (LinearLayout) getChildAt(0);
			LinearLayout fieldLayout = (LinearLayout) findViewById(R.id.fieldLayout);
			RelativeLayout fieldValueEditTextBeforeSelectLayout = (RelativeLayout) v.findViewById(R.id.fieldValueBeforeSelect);
			ProximaNovaEditText mediaEditText = (ProximaNovaEditText) v.findViewById(R.id.mediaFieldValueEditText);
			LinearLayout playBackLayout = (LinearLayout) v.findViewById(R.id.playBackLayout);
			LinearLayout playBackLayoutContainer = (LinearLayout) v.findViewById(R.id.playBackLayoutContainer);
			if(formLayoutType != 3 && formLayoutType != 2){
				if(isJetAirWaysApp()) {
					setDisabledBackgroundEditText(mediaEditText, enabled);
					setRippleBackgroundTouchInterceptLinearLayout((TouchInterceptLinearLayout) findViewById(R.id.fieldLayoutContainer), enabled);
				}else{
					if(!enabled){
						textView.setTextColor(getResources().getColor(R.color.field_name_disabled_color));
						fieldLayout.startAnimation(alphaAnimation);
					} else {
						textView.setTextColor(Color.parseColor("#"+ZCTheme.INSTANCE.getFieldNameColor()));
						fieldLayout.clearAnimation();
					}
				}
			}else{
				if(!enabled){
					textView.setTextColor(getResources().getColor(R.color.field_name_disabled_color));
					mediaEditText.startAnimation(alphaAnimation);
					playBackLayout.startAnimation(alphaAnimation);
					playBackLayoutContainer.startAnimation(alphaAnimation);
					toolTipView.startAnimation(alphaAnimation);
				}else{
					textView.setTextColor(Color.parseColor("#"+ZCTheme.INSTANCE.getFieldNameColor()));
					mediaEditText.clearAnimation();
					playBackLayout.clearAnimation();
					playBackLayoutContainer.clearAnimation();
					toolTipView.clearAnimation();
				}
			}
			fieldLayout.setEnabled(enabled);
			linLayoutFieldLayout.setEnabled(enabled);
			mediaEditText.setEnabled(enabled);
			playBackLayout.setEnabled(enabled);
			playBackLayoutContainer.setEnabled(enabled);
			fieldValueEditTextBeforeSelectLayout.setEnabled(enabled);
			
		}else if(type.equals(ZCFieldType.NAME)){
			// Name fields enable every part first; then, only when enabling outside the
			// matched-owner style 1 case, each sub field's own disabled flag re-disables and
			// re-fades its part. Disabling never consults the sub fields.
			LinearLayout l = (LinearLayout) getChildAt(0);
			LinearLayout fieldLayout = (LinearLayout) l.findViewById(R.id.fieldLayout);
			LinearLayout linLayoutNameF = (LinearLayout) l.findViewById(R.id.linLayoutNameField);
			ProximaNovaEditText prefix = (ProximaNovaEditText) l.findViewById(R.id.fieldValueEditTextPrefix);
			ProximaNovaEditText first = (ProximaNovaEditText) l.findViewById(R.id.fieldValueEditTextFirstName);
			ProximaNovaEditText last = (ProximaNovaEditText) l.findViewById(R.id.fieldValueEditTextLastName);
			ProximaNovaEditText suffix = (ProximaNovaEditText) l.findViewById(R.id.fieldValueEditTextSuffix);
			TextView textView = (ProximaNovaTextView) v.findViewById(R.id.fieldDispalyName);
			LinearLayout toolTipView = (LinearLayout) findViewById(R.id.ToolTipView);
			l.setEnabled(enabled);
			first.setEnabled(enabled);
			last.setEnabled(enabled);
			suffix.setEnabled(enabled);
			prefix.setEnabled(enabled);
			toolTipView.setEnabled(enabled);
			if(isJetAirWaysApp() && formLayoutType == 1) {
				TouchInterceptLinearLayout fieldLayoutContainer = (TouchInterceptLinearLayout)findViewById(R.id.fieldLayoutContainer);
				setDisabledBackgroundEditText(first, enabled);
				setDisabledBackgroundEditText(last, enabled);
				setDisabledBackgroundEditText(suffix, enabled);
				setDisabledBackgroundEditText(prefix, enabled);
				setRippleBackgroundTouchInterceptLinearLayout(fieldLayoutContainer, enabled);
			}else{
				if(!enabled){
					textView.setTextColor(getResources().getColor(R.color.field_name_disabled_color));
					if(formLayoutType == 3 || formLayoutType == 2){ 
						prefix.startAnimation(alphaAnimation);
						first.startAnimation(alphaAnimation);
						last.startAnimation(alphaAnimation);
						suffix.startAnimation(alphaAnimation);
						toolTipView.startAnimation(alphaAnimation);
					}else{
						fieldLayout.startAnimation(alphaAnimation);
					}
				} else {
					textView.setTextColor(Color.parseColor("#"+ZCTheme.INSTANCE.getFieldNameColor()));
					fieldLayout.clearAnimation();
					prefix.clearAnimation();
					first.clearAnimation();
					last.clearAnimation();
					suffix.clearAnimation();
					toolTipView.clearAnimation();
					// The loop has to run after the clearAnimation calls above, or a disabled sub
					// field's fade would be wiped. Sub fields are matched by link name against the
					// four label names; null entries are skipped.
					for (int i = 0 ; i < zcField.getZcSubFieldsList().size() ; i++) {
						if(zcField.getZcSubFieldsList().get(i) != null){
							if(zcField.getZcSubFieldsList().get(i).getSubFieldLinkName().equals(zcField.getPrefixLabelName())){
								if(zcField.getZcSubFieldsList().get(i).isSubFieldDisabled()){
									prefix.startAnimation(alphaAnimation);
								}else{
									prefix.clearAnimation();
								}
								prefix.setEnabled(!zcField.getZcSubFieldsList().get(i).isSubFieldDisabled());
							}else if(zcField.getZcSubFieldsList().get(i).getSubFieldLinkName().equals(zcField.getFirstNameLabelName())){
								if(zcField.getZcSubFieldsList().get(i).isSubFieldDisabled()){
									first.startAnimation(alphaAnimation);
								}else{
									first.clearAnimation();
								}
								first.setEnabled(!zcField.getZcSubFieldsList().get(i).isSubFieldDisabled());
							}else if(zcField.getZcSubFieldsList().get(i).getSubFieldLinkName().equals(zcField.getLastNameLabelName())){
								if(zcField.getZcSubFieldsList().get(i).isSubFieldDisabled()){
									last.startAnimation(alphaAnimation);
								}else{
									last.clearAnimation();
								}
								last.setEnabled(!zcField.getZcSubFieldsList().get(i).isSubFieldDisabled());
							}else if(zcField.getZcSubFieldsList().get(i).getSubFieldLinkName().equals(zcField.getSuffixLabelName())){
								if(zcField.getZcSubFieldsList().get(i).isSubFieldDisabled()){
									suffix.startAnimation(alphaAnimation);
								}else{
									suffix.clearAnimation();
								}
								suffix.setEnabled(!zcField.getZcSubFieldsList().get(i).isSubFieldDisabled());
							}
						}
					}
				}
			}
		}else if(type.equals(ZCFieldType.ADDRESS)){
			// Address fields follow the name-field scheme; the address-line-1 flag also controls
			// the location icon and the autocomplete box.
			LinearLayout l = (LinearLayout) getChildAt(0);
			LinearLayout fieldLayout = (LinearLayout) l.findViewById(R.id.fieldLayout);
			LinearLayout linLayoutAddress = (LinearLayout) l.findViewById(R.id.linLayoutAddressField);
			ProximaNovaEditText addressLine1= (ProximaNovaEditText) l.findViewById(R.id.fieldValueEditTextAddressLine1);
			DelayAutoCompleteTextView addresslineAutoCompleteTextView = (DelayAutoCompleteTextView) l.findViewById(R.id.fieldValueAutoCompleteTextView);
			ProximaNovaEditText addressLine2= (ProximaNovaEditText) l.findViewById(R.id.fieldValueEditTextAddressLine2);
			ProximaNovaEditText districtCity = (ProximaNovaEditText) l.findViewById(R.id.fieldValueEditTextCity);
			ProximaNovaEditText stateProvince = (ProximaNovaEditText) l.findViewById(R.id.fieldValueEditTextState);
			ProximaNovaEditText postalCode = (ProximaNovaEditText) l.findViewById(R.id.fieldValueEditTextPostalCode);
			ProximaNovaEditText country = (ProximaNovaEditText) l.findViewById(R.id.fieldValueEditTextCountry);
			LinearLayout latLngLayout = (LinearLayout) l.findViewById(R.id.latLngLayout);
			LinearLayout locationIcon = (LinearLayout) v.findViewById(R.id.location_icon_layout);
			TextView textView = (ProximaNovaTextView) v.findViewById(R.id.fieldDispalyName);
			LinearLayout toolTipView = (LinearLayout) findViewById(R.id.ToolTipView);
			RelativeLayout locationLayout = (RelativeLayout) v.findViewById(R.id.locationLayout);
			l.setEnabled(enabled);
			addressLine1.setEnabled(enabled);
			addresslineAutoCompleteTextView.setEnabled(enabled);
			addressLine2.setEnabled(enabled);
			districtCity.setEnabled(enabled);
			stateProvince.setEnabled(enabled);
			postalCode.setEnabled(enabled);
			country.setEnabled(enabled);
			locationIcon.setEnabled(enabled);
			locationLayout.setEnabled(enabled);
			toolTipView.setEnabled(enabled);
			if(isJetAirWaysApp() && formLayoutType == 1){
				TouchInterceptLinearLayout fieldLayoutContainer = (TouchInterceptLinearLayout)findViewById(R.id.fieldLayoutContainer);
				setDisabledBackgroundEditText(addressLine1, enabled);
				setDisabledBackgroundEditText(addressLine2, enabled);
				setDisabledBackgroundEditText(districtCity, enabled);
				setDisabledBackgroundEditText(stateProvince, enabled);
				setDisabledBackgroundEditText(postalCode, enabled);
				setDisabledBackgroundEditText(country, enabled);
				setRippleBackgroundTouchInterceptLinearLayout(fieldLayoutContainer, enabled);
			}else{
				if(!enabled){
					textView.setTextColor(getResources().getColor(R.color.field_name_disabled_color));
					if(formLayoutType == 3 || formLayoutType == 2){ 
						addressLine1.startAnimation(alphaAnimation);	
						addresslineAutoCompleteTextView.startAnimation(alphaAnimation);
						addressLine2.startAnimation(alphaAnimation);
						districtCity.startAnimation(alphaAnimation);
						country.startAnimation(alphaAnimation);
						postalCode.startAnimation(alphaAnimation);
						stateProvince.startAnimation(alphaAnimation);
						locationIcon.startAnimation(alphaAnimation);
						latLngLayout.startAnimation(alphaAnimation);
						toolTipView.startAnimation(alphaAnimation);
					}else{
						fieldLayout.startAnimation(alphaAnimation);
					}
				}else {
					textView.setTextColor(Color.parseColor("#"+ZCTheme.INSTANCE.getFieldNameColor()));
					// Within this enable branch the owner tint is cleared also for styles 2 and 3,
					// which the owner branch above does not cover.
					if(isJetAirWaysApp()) {
						TouchInterceptLinearLayout fieldLayoutContainer = (TouchInterceptLinearLayout)findViewById(R.id.fieldLayoutContainer);
						setDisabledBackgroundEditText(addressLine1, enabled);
						setDisabledBackgroundEditText(addressLine2, enabled);
						setDisabledBackgroundEditText(districtCity, enabled);
						setDisabledBackgroundEditText(stateProvince, enabled);
						setDisabledBackgroundEditText(postalCode, enabled);
						setDisabledBackgroundEditText(country, enabled);
						setRippleBackgroundTouchInterceptLinearLayout(fieldLayoutContainer, enabled);
					}
					fieldLayout.clearAnimation();
					addressLine1.clearAnimation();
					addresslineAutoCompleteTextView.clearAnimation();
					addressLine2.clearAnimation();
					districtCity.clearAnimation();
					country.clearAnimation();
					postalCode.clearAnimation();
					stateProvince.clearAnimation();
					locationIcon.clearAnimation();
					latLngLayout.clearAnimation();
					toolTipView.clearAnimation();
					for (int i = 0 ; i < zcField.getZcSubFieldsList().size() ; i++) {
						if(zcField.getZcSubFieldsList().get(i) != null){
							if(zcField.getZcSubFieldsList().get(i).getSubFieldLinkName().equals(zcField.getAddressLine1LabelName())){
								if(zcField.getZcSubFieldsList().get(i).isSubFieldDisabled()){
									addressLine1.startAnimation(alphaAnimation);
									locationIcon.startAnimation(alphaAnimation);
									addresslineAutoCompleteTextView.startAnimation(alphaAnimation);
								}else {
									addressLine1.clearAnimation();
									locationIcon.clearAnimation();
									addresslineAutoCompleteTextView.clearAnimation();
								}
								addressLine1.setEnabled(!zcField.getZcSubFieldsList().get(i).isSubFieldDisabled());
								locationIcon.setEnabled(!zcField.getZcSubFieldsList().get(i).isSubFieldDisabled());
								addresslineAutoCompleteTextView.setEnabled(!zcField.getZcSubFieldsList().get(i).isSubFieldDisabled());
							}else if(zcField.getZcSubFieldsList().get(i).getSubFieldLinkName().equals(zcField.getAddressLine2LabelName())){
								if(zcField.getZcSubFieldsList().get(i).isSubFieldDisabled()){
									addressLine2.startAnimation(alphaAnimation);
								}else {
									addressLine2.clearAnimation();
								}
								addressLine2.setEnabled(!zcField.getZcSubFieldsList().get(i).isSubFieldDisabled());
							}else if(zcField.getZcSubFieldsList().get(i).getSubFieldLinkName().equals(zcField.getDistrictCityLabelName())){
								if(zcField.getZcSubFieldsList().get(i).isSubFieldDisabled()){
									districtCity.startAnimation(alphaAnimation);
								}else {
									districtCity.clearAnimation();
								}
								districtCity.setEnabled(!zcField.getZcSubFieldsList().get(i).isSubFieldDisabled());
							}else if(zcField.getZcSubFieldsList().get(i).getSubFieldLinkName().equals(zcField.getStateProvinceLabelName())){
								if(zcField.getZcSubFieldsList().get(i).isSubFieldDisabled()){
									stateProvince.startAnimation(alphaAnimation);
								}else {
									stateProvince.clearAnimation();
								}
								stateProvince.setEnabled(!zcField.getZcSubFieldsList().get(i).isSubFieldDisabled());
							}else if(zcField.getZcSubFieldsList().get(i).getSubFieldLinkName().equals(zcField.getPostalCodeLabelName())){
								if(zcField.getZcSubFieldsList().get(i).isSubFieldDisabled()){
									postalCode.startAnimation(alphaAnimation);
								}else {
									postalCode.clearAnimation();
								}
								postalCode.setEnabled(!zcField.getZcSubFieldsList().get(i).isSubFieldDisabled());
							}else if(zcField.getZcSubFieldsList().get(i).getSubFieldLinkName().equals(zcField.getCountryLabelName())){
								if(zcField.getZcSubFieldsList().get(i).isSubFieldDisabled()){
									country.startAnimation(alphaAnimation);
								}else {
									country.clearAnimation();
								}
								country.setEnabled(!zcField.getZcSubFieldsList().get(i).isSubFieldDisabled());
							}
						} 
					}
				}
			}
		}else if(type.equals(ZCFieldType.PHONE_NUMBER)){
			// Phone fields: dial code, number and the contacts icon are toggled together.
			LinearLayout l = (LinearLayout) getChildAt(0);
			LinearLayout fieldLayout = (LinearLayout) l.findViewById(R.id.fieldLayout);
			LinearLayout linLayoutPhoneNumber = (LinearLayout) l.findViewById(R.id.linLayoutPhoneNumber);
			ProximaNovaEditText dialCode = (ProximaNovaEditText) l.findViewById(R.id.fieldValueEditTextDialCode);
			ProximaNovaEditText phoneNumber = (ProximaNovaEditText) l.findViewById(R.id.fieldValueEditTextPhoneNumber);
			LinearLayout contactIcon = (LinearLayout) v.findViewById(R.id.contacts_icon_layout);
			TextView textView = (ProximaNovaTextView) v.findViewById(R.id.fieldDispalyName);
			LinearLayout toolTipView = (LinearLayout) findViewById(R.id.ToolTipView);
			if(formLayoutType != 3 && formLayoutType != 2){
				TouchInterceptLinearLayout fieldLayoutContainer = (TouchInterceptLinearLayout) findViewById(R.id.fieldLayoutContainer);
				if(isJetAirWaysApp()) {
					setDisabledBackgroundEditText(dialCode, enabled);
					setDisabledBackgroundEditText(phoneNumber, enabled);
					setRippleBackgroundTouchInterceptLinearLayout(fieldLayoutContainer, enabled);
				}else {
					if (!enabled) {
						textView.setTextColor(getResources().getColor(R.color.field_name_disabled_color));
						fieldLayout.startAnimation(alphaAnimation);
					} else {
						textView.setTextColor(Color.parseColor("#" + ZCTheme.INSTANCE.getFieldNameColor()));
						fieldLayout.clearAnimation();
					}
				}
			}else{
				toolTipView.setEnabled(enabled);
				if(!enabled){
					textView.setTextColor(getResources().getColor(R.color.field_name_disabled_color));
					dialCode.startAnimation(alphaAnimation);
					phoneNumber.startAnimation(alphaAnimation);
					contactIcon.startAnimation(alphaAnimation);
					toolTipView.startAnimation(alphaAnimation);
				}else {
					textView.setTextColor(Color.parseColor("#"+ZCTheme.INSTANCE.getFieldNameColor()));
					dialCode.clearAnimation();
					phoneNumber.clearAnimation();
					contactIcon.clearAnimation();
					toolTipView.clearAnimation();
				}
			}
			l.setEnabled(enabled);
			dialCode.setEnabled(enabled);
			phoneNumber.setEnabled(enabled);
			contactIcon.setEnabled(enabled);
		}
	}











    /**
     * Shows or hides the whole field from isHidden, then, for visible name and address fields,
     * shows or hides each part the field includes from its sub field's hidden flag. Parts the
     * field excludes keep the visibility constructNameLayout or constructAddressLayout gave them.
     */
    public void setFieldVisiblity(ZCField field) {
        if (field.isHidden()) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
        if (!field.isHidden()) {
            if (field.getType().equals(ZCFieldType.NAME)) {
                for (int i = 0; i < field.getZcSubFieldsList().size(); i++) {
                    if (field.getZcSubFieldsList().get(i) != null) {
                        if (field.isPrefix() && field.getZcSubFieldsList().get(i).getSubFieldLinkName().equals(field.getPrefixLabelName())) {
                            LinearLayout prefix = (LinearLayout) findViewById(R.id.linLayoutPrefix);
                            if (field.getZcSubFieldsList().get(i).isSubFieldHidden()) {
                                prefix.setVisibility(View.GONE);
                            } else {
                                prefix.setVisibility(View.VISIBLE);
                            }
                        } else if (field.isFirstName() && field.getZcSubFieldsList().get(i).getSubFieldLinkName().equals(field.getFirstNameLabelName())) {
                            LinearLayout firstName = (LinearLayout) findViewById(R.id.linLayoutFirstName);
                            if (field.getZcSubFieldsList().get(i).isSubFieldHidden()) {
                                firstName.setVisibility(View.GONE);
                            } else {
                                firstName.setVisibility(View.VISIBLE);
                            }
                        } else if (field.isLastName()
                                && field.getZcSubFieldsList().get(i).getSubFieldLinkName().equals(field.getLastNameLabelName())) {
                            LinearLayout lastName = (LinearLayout) findViewById(R.id.linLayoutLastName);
                            if (field.getZcSubFieldsList().get(i).isSubFieldHidden()) {
                                lastName.setVisibility(View.GONE);
                            } else {
                                lastName.setVisibility(View.VISIBLE);
                            }
                        } else if (field.isSuffix() && field.getZcSubFieldsList().get(i).getSubFieldLinkName().equals(field.getSuffixLabelName())) {
                            LinearLayout suffix = (LinearLayout) findViewById(R.id.linLayoutSuffix);
                            if (field.getZcSubFieldsList().get(i).isSubFieldHidden()) {
                                suffix.setVisibility(View.GONE);
                            } else {
                                suffix.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            } else if (field.getType().equals(ZCFieldType.ADDRESS)) {
                LinearLayout addressLayout = (LinearLayout) findViewById(R.id.location_icon_layout);
                for (int i = 0; i < field.getZcSubFieldsList().size(); i++) {
                    if (field.getZcSubFieldsList().get(i) != null) {
                        if (field.isAddressLine1() && field.getZcSubFieldsList().get(i).getSubFieldLinkName().equals(field.getAddressLine1LabelName())) {
                            LinearLayout addressLine1 = (LinearLayout) findViewById(R.id.linLayoutAddressLine1);
                            if (field.getZcSubFieldsList().get(i).isSubFieldHidden()) {
                                addressLine1.setVisibility(View.GONE);
                                addressLayout.setVisibility(View.GONE);
                            } else {
                                addressLine1.setVisibility(View.VISIBLE);
                                if (field.isMapEnabled() && ZCBaseUtil.isRequiredPermissionsForMapAvailable(mActivity)) {
                                    addressLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        } else if (field.isAddressLine2() && field.getZcSubFieldsList().get(i).getSubFieldLinkName().equals(field.getAddressLine2LabelName())) {
                            LinearLayout addressLine2 = (LinearLayout) findViewById(R.id.linLayoutAddressLine2);
                            if (field.getZcSubFieldsList().get(i).isSubFieldHidden()) {
                                addressLine2.setVisibility(View.GONE);
                            } else {
                                addressLine2.setVisibility(View.VISIBLE);
                            }
                        } else if (field.isDistrictCity()
                                && field.getZcSubFieldsList().get(i).getSubFieldLinkName().equals(field.getDistrictCityLabelName())) {
                            LinearLayout districtCity = (LinearLayout) findViewById(R.id.linLayoutCityDistrict);
                            if (field.getZcSubFieldsList().get(i).isSubFieldHidden()) {
                                districtCity.setVisibility(View.GONE);
                            } else {
                                districtCity.setVisibility(View.VISIBLE);
                            }
                        } else if (field.isStateProvince()
                                && field.getZcSubFieldsList().get(i).getSubFieldLinkName().equals(field.getStateProvinceLabelName())) {
                            LinearLayout stateProvince = (LinearLayout) findViewById(R.id.linLayoutStateProvince);
                            if (field.getZcSubFieldsList().get(i).isSubFieldHidden()) {
                                stateProvince.setVisibility(View.GONE);
                            } else {
                                stateProvince.setVisibility(View.VISIBLE);
                            }
                        } else if (field.isPostalCode()
                                && field.getZcSubFieldsList().get(i).getSubFieldLinkName().equals(field.getPostalCodeLabelName())) {
                            LinearLayout postalCode = (LinearLayout) findViewById(R.id.linLayoutPostalCode);
                            if (field.getZcSubFieldsList().get(i).isSubFieldHidden()) {
                                postalCode.setVisibility(View.GONE);
                            } else {
                                postalCode.setVisibility(View.VISIBLE);
                            }
                        } else if (field.isCountry()
                                && field.getZcSubFieldsList().get(i).getSubFieldLinkName().equals(field.getCountryLabelName())) {
                            LinearLayout country = (LinearLayout) findViewById(R.id.linLayoutCountry);
                            if (field.getZcSubFieldsList().get(i).isSubFieldHidden()) {
                                country.setVisibility(View.GONE);
                            } else {
                                country.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * At its one call site the first layout is the after-select preview and the second the
     * before-select prompt: the preview is shown with the bitmap, the prompt hidden, and the
     * record value marked as having a selected file.
     */
    private void setBitmapVideoFieldNew(Bitmap bitmap, RelativeLayout uploadButtonLayout, RelativeLayout fileLayoutContainer, ImageView bitmapFileImageView) {
        recValue.setFileSelected(true);
        uploadButtonLayout.setVisibility(View.VISIBLE);
        fileLayoutContainer.setVisibility(View.GONE);
        bitmapFileImageView.setImageBitmap(bitmap);
    }

    public void setExitAlertInZCFieldLayoutAndroid(boolean exitAlert) {
        fragment.setExitFormWithAlert(exitAlert);
    }


    /**
     * Undoes the alert tint on a style 1 underline and sets the drawable back on the view; other
     * styles never tint, so nothing is done for them.
     */
    void clearColorFiter(ProximaNovaEditText fieldValidationLine) {
        if (formLayoutType == 1) {
            Drawable background = fieldValidationLine.getBackground();
            background.clearColorFilter();
            fieldValidationLine.setBackgroundDrawable(background);
        }
    }

    /**
     * Maps the theme option to a cursor drawable: 1 to 9 and 1000 have their own; any other value,
     * 10 included, gets theme_color_cursor.
     */
    private int getCursorDrawableId(int themeOption) {
        int cursorResourceId = R.drawable.theme_color_cursor;
        switch (themeOption) {
            case 1:
                cursorResourceId = R.drawable.android_cursor_default_theme;
                break;

            case 2:
                cursorResourceId = R.drawable.android_cursor_theme_two;
                break;

            case 3:
                cursorResourceId = R.drawable.android_cursor_theme_three;
                break;

            case 4:
                cursorResourceId = R.drawable.android_cursor_theme_four;
                break;

            case 5:
                cursorResourceId = R.drawable.android_cursor_theme_five;
                break;

            case 6:
                cursorResourceId = R.drawable.android_cursor_theme_six;
                break;

            case 7:

                cursorResourceId = R.drawable.android_cursor_theme_seven;
                break;

            case 8:
                cursorResourceId = R.drawable.android_cursor_theme_eight;
                break;

            case 9:
                cursorResourceId = R.drawable.android_cursor_theme_nine;
                break;

            case 1000:
                cursorResourceId = R.drawable.android_cursor_theme_custom;
                break;

        }
        return cursorResourceId;
    }

    /**
     * The default label sits before case 10 but does not change matching: 10 still picks
     * theme_color, and only values outside 1 to 10 keep the current background.
     */
    private void setThemeForEditText(ProximaNovaEditText textView) {
        if(appTheme != -1){
            switch(appTheme){
                case 1:
                    textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.android_edittext_selector_theme_one));
                    break;

                case 2:
                    textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.android_edittext_selector_theme_two));
                    break;

                case 3:
                    textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.android_edittext_selector_theme_three));
                    break;

                case 4:
                    textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.android_edittext_selector_theme_four));
                    break;

                case 5:
                    textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.android_edittext_selector_theme_five));
                    break;

                case 6:
                    textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.android_edittext_selector_theme_six));
                    break;

                case 7:
                    textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.android_edittext_selector_theme_seven));
                    break;

                case 8:
                    textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.android_edittext_selector_theme_eight));
                    break;

                case 9:
                    textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.android_edittext_selector_theme_nine));
                    break;

                default:
                    break;


                case 10:
                    textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.android_edittext_selector_theme_color));
                    break;

            }
        }

        // The cursor drawable is only settable through the private TextView field
        if(cursorDrawableId != -1){
        try {
            // Reflection on TextView's private field; any failure to find or set it is printed and
            // the default cursor stays.
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(textView, cursorDrawableId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        }
    }

    public ZCField getZCField() {
        return zcField;
    }

    /**
     * Same dropdown glyph, size and padding as getAddressFieldRightDrawable: 4 dp top and 8 dp
     * right, converted with dp2px.
     */
    private FontIconDrawable getNameFieldRightDrawable() {
        FontIconDrawable mFontIconDrawable1 = new FontIconDrawable(mActivity, mActivity.getResources().getString(R.string.icon_dropdown), 5, mActivity.getResources().getColor(R.color.form_dropdown_arrow_color));
        mFontIconDrawable1.setPadding(0, ZCBaseUtil.dp2px(4, mActivity), ZCBaseUtil.dp2px(8, mActivity), 0);
        return mFontIconDrawable1;
    }

    private FontIconDrawable getAddressFieldRightDrawable() {
        FontIconDrawable mFontIconDrawable1 = new FontIconDrawable(mActivity, mActivity.getResources().getString(R.string.icon_dropdown), 5, mActivity.getResources().getColor(R.color.form_dropdown_arrow_color));
        mFontIconDrawable1.setPadding(0, ZCBaseUtil.dp2px(4, mActivity), ZCBaseUtil.dp2px(8, mActivity), 0);
        return mFontIconDrawable1;
    }

    /**
     * The date and time icons take their right padding from scale, so they need constructLayout to
     * have set it; with scale still 0 the padding would be 0.
     */
    private FontIconDrawable getDateFieldLeftDrawable() {
        FontIconDrawable mFontIconDrawable = new FontIconDrawable(mActivity, mActivity.getString(R.string.icon_date), 14, mActivity.getResources()
                .getColor(R.color.black));
        mFontIconDrawable.setPadding(0, 0, (int) (12 * scale), 0);
        return mFontIconDrawable;
    }

    private FontIconDrawable getDateTimeFieldLeftDrawable() {
        FontIconDrawable mFontIconDrawable = new FontIconDrawable(mActivity, mActivity.getString(R.string.icon_datetime), 16,
                mActivity.getResources().getColor(R.color.black));
        mFontIconDrawable.setPadding(0, 0, (int) (10 * scale), 0);
        return mFontIconDrawable;
    }

    private FontIconDrawable getTimeFieldLeftDrawable() {
        FontIconDrawable mFontIconDrawable = new FontIconDrawable(mActivity, mActivity.getString(R.string.icon_time), 16,
                mActivity.getResources().getColor(R.color.black));
        mFontIconDrawable.setPadding(0, 0, (int) (10 * scale), 0);
        return mFontIconDrawable;
    }

    /**
     * Dial-code arrow: like the name arrow but with no top padding.
     */
    private FontIconDrawable getPhoneNoRightDrawable() {
        FontIconDrawable mFontIconDrawable = new FontIconDrawable(mActivity, mActivity.getString(R.string.icon_dropdown), 5, mActivity.getResources()
                .getColor(R.color.form_dropdown_arrow_color));
        mFontIconDrawable.setPadding(0, ZCBaseUtil.dp2px(0, mActivity), ZCBaseUtil.dp2px(8, mActivity), 0);
        return mFontIconDrawable;
    }

    /**
     * Grows the value row when the label, wrapped to its share of the width, is taller than 48 dp.
     * Example: 1080 px wide at density 3: 18 dp is 54 px, leaving 1026, of which 40% is 410 px; a
     * label measuring 200 px high beats 144 px and becomes the row's minimum height.
     */
    private void measureAndSetFieldValueLayoutMinHeight(final ProximaNovaTextView tv) {
        int fieldLabelMaxWidthInPixels = (int) (18 * scale + 0.5f);
        int availableWidthForLabel = display.getWidth() - fieldLabelMaxWidthInPixels;
        int labelMaxWidth = (int) (availableWidthForLabel * 0.4);
        tv.measure(View.MeasureSpec.makeMeasureSpec(labelMaxWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int height = tv.getMeasuredHeight();
        int fieldValueLayoutMinHeight = (int) (48 * scale + 0.5f);
        LinearLayout fieldLayoutParent = (LinearLayout) v.findViewById(R.id.fieldLayout);
        if (height > fieldValueLayoutMinHeight) {
            fieldLayoutParent.setMinimumHeight(height);
        }
    }

    public int getFormLayoutType() {
        return formLayoutType;
    }

    /**
     * Makes room for the keyboard and the suggestions bar. If the keyboard height is still unknown
     * (0) and the press was not long, the window switches to resizing and the fragment records the
     * field and its y. Otherwise the window stops resizing, the extra view is shown, and the
     * scroll view is scrolled when needed and the suggestions bar slid into place, both after 200
     * ms.
     */
    public void doScroll(final View view) {
        final NestedScrollView scroll = (NestedScrollView) mActivity.findViewById(R.id.scrollview);
        final RelativeLayout suggestionsView = (RelativeLayout) mActivity.findViewById(R.id.suggestions_parent_layout);
        final View extraView = fragment.getExtraView();

        final int[] location = new int[2];
        view.getLocationOnScreen(location);
        final int deviceHeight = view.getRootView().getHeight();

        // Extra gap kept under the field after scrolling: 45 dp in style 1, 30 dp otherwise.
        final float px = formLayoutType == 1 ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, fragment.getResources().getDisplayMetrics()) :
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, fragment.getResources().getDisplayMetrics());

        int keyboardheight;
        // Number and phone fields use the number-pad height. After a long press the height counts
        // as 0, which also leaves translationValue at 0 and sends the code to the non-resizing
        // branch.
        if (!isLongPress) {
            if (ZCFieldType.isNumberField(zcField.getType()) || zcField.getType().equals(ZCFieldType.PHONE_NUMBER)) {
                keyboardheight = ZCFormUtil.getKeyboardHeightForNumberPad(mActivity);
            } else {
                keyboardheight = ZCFormUtil.getKeyboardHeight(mActivity);
            }
        } else {
            keyboardheight = 0;
        }

        int suggestionViewHeight = 0;
        int translationValue = 0;
        if (suggestionsView != null) {
            suggestionsView.measure(0, 0);
            suggestionViewHeight = suggestionsView.getMeasuredHeight();
            // A suggestions bar that measures 0 high is taken as 53 dp.
            if (suggestionViewHeight == 0) {
                suggestionViewHeight = (int) (53 * scale);
            }
            if (!isLongPress) {
                // Slide distance from the bar's current bottom plus its height to the top of the
                // keyboard. Example: root 2000 px, keyboard 800, bar bottom 1100 and height 160
                // give 2000 - 800 - 1260 = -60, a move 60 px up.
                translationValue = (deviceHeight - keyboardheight - (suggestionsView.getBottom() + suggestionViewHeight));
            }
        }
        if (keyboardheight == 0 && !isLongPress) {
            mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            fragment.setFocusedField(zcField);
            fragment.setfocusedFieldLocation(location[1]);
        } else {
            mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            extraView.setVisibility(View.VISIBLE);
            final int finalKeyboardheight = keyboardheight;
            final int finalSuggestionViewHeight = suggestionViewHeight;
            // Scroll the field above the keyboard and suggestions when they would cover it
            if ((deviceHeight - location[1] < keyboardheight + suggestionViewHeight)) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example: root 2000 px, field top at 1500, keyboard 800, bar 160 and gap
                        // 90: 2000 - 1500 = 500 is under 960, so the view scrolls by 960 - 500 +
                        // 90 = 550.
                        scroll.scrollBy(0, finalKeyboardheight + finalSuggestionViewHeight- (deviceHeight - location[1]) + ((int) px));
                    }
                }, 200);
            }
            if(suggestionsView !=null) {
                SoftKeyboardHandledLinearLayout layout = (SoftKeyboardHandledLinearLayout) fragment.getActivity().findViewById(R.id.linearlayout_scrollview);
                final AnimatorSet animSetXY = new AnimatorSet();
                final ObjectAnimator y = ObjectAnimator.ofFloat(suggestionsView,
                        "translationY", 0, translationValue);
                // Hidden first and shown again only when the delayed animation starts, so the bar
                // is not seen at its old spot in between.
                suggestionsView.setVisibility(GONE);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        suggestionsView.setVisibility(VISIBLE);
                        animSetXY.playTogether(y);
                        animSetXY.setInterpolator(new DecelerateInterpolator());
                        animSetXY.setDuration(200);
                        animSetXY.start();
                    }
                }, 200);
            }
        }
    }



    // Touch tracking used to detect a short tap on a disabled field

    public ChoiceListViewAdapterMultiselect getMultiselectListViewAdapter() {
        return multiselectListViewAdapter;
    }


    public AlertDialog getMultiselectAlertDialog() {
        return multiselectAlertDialog;
    }

    public PopupWindow getMultiselectChoicePopUpWindow() {
        return multiselectChoicePopUpWindow;
    }

    public boolean isMultiselectPopupVisible() {
        return isMultiselectPopupVisible;
    }


    /**
     * Offers play and remove for a captured video. Items are told apart by their display text, so
     * the two labels must differ.
     */
    private void showVideoFieldOptions(final View previewLayoutAfterSelect,final View fieldValueBeforeSelectLayout,final File videoFile){
        final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate (R.layout.alert_dialog_listview, null);
        builder.setView(layout);

        final ListView listView =(ListView) layout.findViewById(R.id.alertDialogListview);

        ArrayList<ValueAndIconPair> listValuesAndIcons = new ArrayList<>();
        listValuesAndIcons.add(new ValueAndIconPair(getResources().getString(R.string.form_label_playvideo),getResources().getString(R.string.icon_Play)));
        listValuesAndIcons.add(new ValueAndIconPair(getResources().getString(R.string.form_label_removevideo),getResources().getString(R.string.icon_Remove)));

        AlertDialogListviewAdapter adapter = new AlertDialogListviewAdapter(mActivity, listValuesAndIcons);
        listView.setAdapter(adapter);

        builder.setNegativeButton(getResources().getString(R.string.ui_label_cancel), null);
        builder.create();
        final AlertDialog alertDialog = builder.show();
        if (ZOHOCreator.INSTANCE.getCurrentApplication() != null){
            (alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)).setTextColor(ZCBaseUtil.getThemeColor(mActivity));
        }
        ZCBaseUtil.customizeTextInAlertDialog(alertDialog, (Activity) getContext());

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (parent.getAdapter() != null && parent.getAdapter() instanceof AlertDialogListviewAdapter) {
                    String selection = ((AlertDialogListviewAdapter) parent.getAdapter()).getItem(position).getValue();

                    if(selection.equals(mActivity.getResources().getString(R.string.form_label_playvideo))) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        if (ZCFormUtil.isInternalStorage(videoFile.getPath())){
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.setDataAndType(FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".provider",videoFile), "video/*");
                        }
                        else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent.setDataAndType(FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".provider",videoFile), "video/*");
                            } else {
                                videoFile.setReadable(true);
                                intent.setDataAndType(Uri.fromFile(videoFile), "video/*");
                            }
                        }
                        // Starts the player only if some activity resolves the intent, and shows
                        // an alert otherwise.
                        if(mActivity.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                            fragment.startActivity(intent);
                        }
                        else {
                            ZCBaseUtil.showAlertDialog(mActivity, getResources().getString(R.string.form_message_noactionstoperform), "");
                        }
                    }
                    else if (selection.equals(mActivity.getResources().getString(R.string.form_label_removevideo))){
                        fragment.setExitFormWithAlert(true);
                        // Removing asks for confirmation; the exit-alert flag is set before the
                        // answer, so it stays set even if the user cancels.
                        final AlertDialog removeAlertDialog=ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(mActivity,"",mActivity.getString(R.string.do_you_want_to_remove_msg_with_dynamic_fieldName, zcField.getDisplayName().toLowerCase()),mActivity.getString(R.string.ui_label_remove));
                        ZCBaseUtil.getAlertDialogButton(removeAlertDialog, AlertDialog.BUTTON_POSITIVE).setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // On confirm, in this order: the prompt replaces the preview,
                                // on-user-input handling is requested, the file is deleted and the
                                // record value's file fields are reset with fileSelected true, and
                                // queued compressions for this field are stopped.
                                previewLayoutAfterSelect.setVisibility(View.GONE);
                                fieldValueBeforeSelectLayout.setVisibility(View.VISIBLE);
                                fragment.checkAndCallOnUserInput(recValue.getField());
                                ZCFormUtil.deleteFileFromPath(recValue.getFilePath());
                                recValue.setFileName(null);
                                recValue.setFileSelected(true);
                                recValue.setFilePath("");
                                recValue.setOrgFilePath("");
                                recValue.setFileValue(null);
                                recValue.setValue("");
                                for(int i=0;i<FormFragment.getVideoQueue().size();i++){
                                    if (FormFragment.getVideoQueue().get(i).getFieldLinkName().equals(recValue.getField().getFieldName())){
                                        FormFragment.getVideoQueue().get(i).stopCompression();
                                    }
                                }
                                removeAlertDialog.dismiss();
                            }
                        });
                    }
                }

                // The options dialog closes after any item tap, including one whose text matches
                // neither option.
                alertDialog.dismiss();
            }
        });

    }

    /**
     * Style 1 only. mutate() gives this editor its own drawable state, so the disabled tint does
     * not spread to other editors sharing the same background.
     */
    private void setDisabledBackgroundEditText(ProximaNovaEditText editText, boolean isEnabled) {
        if (formLayoutType == 1) {
            if (!isEnabled) {
                Drawable background = editText.getBackground();
                background.mutate();
                background.setColorFilter(getResources().getColor(R.color.disabled_edittext_color), PorterDuff.Mode.SRC_ATOP);
            } else {
                editText.getBackground().clearColorFilter();
            }
        }
    }

    /**
     * Disabled containers intercept touches and show a ripple (Lollipop on) or selector
     * background; enabling removes the background and the interception.
     */
    private void setRippleBackgroundTouchInterceptLinearLayout(TouchInterceptLinearLayout layout, boolean isEnabled) {
        if (!isEnabled) {
            layout.setIntercetpTouch(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                layout.setBackground(getResources().getDrawable(R.drawable.bottom_bar_ripple_background));
            } else {
                layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bottom_bar_selector_background));
            }
        } else {
            layout.setBackgroundDrawable(null);
            layout.setIntercetpTouch(false);
        }
    }

    /**
     * True when the loaded form's app owner equals one fixed owner name; that owner gets the
     * tint-and-ripple look for disabled fields in place of fading.
     */
    private boolean isJetAirWaysApp() {
        return fragment.getLoadedForm().getAppOwner().equals("exampleowner");
    }

    private FontIconDrawable getDropDownDrawable() {
        FontIconDrawable dropDownDrawable = new FontIconDrawable(mActivity,
                mActivity.getResources().getString(R.string.icon_dropdown), 5,
                mActivity.getResources().getColor(R.color.form_dropdown_arrow_color));
        dropDownDrawable.setPadding(0, 0, ZCBaseUtil.dp2px(8, mActivity), 0);
        return dropDownDrawable;
    }

    /**
     * Taking the gesture at ACTION_DOWN sends the rest of it to onTouchEvent below, where a short
     * tap shows the snackbar.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Disabled fields swallow touches so their children stay inactive
        if (event.getAction() == MotionEvent.ACTION_DOWN && zcField != null && zcField.isDisabled()) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    // Distance between two points, in dp
    private float distance(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        // Example: a move of 30 px by 40 px is 50 px, which at density 3 is about 16.7 dp.
        return pxToDp((float) Math.sqrt(dx * dx + dy * dy));
    }

    private float pxToDp(float px) {
        // Example: 45 px at density 3 is 15 dp.
        return px / getResources().getDisplayMetrics().density;
    }

    /**
     * ACTION_DOWN is consumed so that ACTION_UP arrives here too. A tap counts when it lasts under
     * 1000 ms and moves under 15 dp: down at (100,100) and up at (130,100) 300 ms later at density
     * 3 is 10 dp, a tap; a 20 dp move is not. Focus leaves any edit text before the snackbar
     * shows.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A short tap on a disabled field shows a snackbar
        if (zcField != null && zcField.isDisabled()) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                pressStartTime = System.currentTimeMillis();
                pressedX = event.getX();
                pressedY = event.getY();
                return true;
            }
            if (action == MotionEvent.ACTION_UP && System.currentTimeMillis() - pressStartTime < 1000L
                    && distance(pressedX, pressedY, event.getX(), event.getY()) < 15.0F) {
                View currentFocus = mActivity.getCurrentFocus();
                if (currentFocus instanceof ProximaNovaEditText) {
                    currentFocus.clearFocus();
                }
                if (fragment != null) {
                    fragment.showSnackbar(v);
                }
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * The order matters: views exist only after constructLayout, then the field name is set as the
     * tag identifying this layout. Every field except sections gets the same id, field_parent.
     */
    public static ZCFieldlLayoutAndroid getInstance(FormFragment fragment, ZCField field, int formLayoutType) {
        ZCFieldlLayoutAndroid fieldLayout = new ZCFieldlLayoutAndroid(fragment, field, formLayoutType);
        fieldLayout.constructLayout();
        fieldLayout.setTag(field.getFieldName());
        if (!field.getType().equals(ZCFieldType.SECTION)) {
            fieldLayout.setId(R.id.field_parent);
        }
        return fieldLayout;
    }

    /**
     * Puts newView at oldView's index in the same parent, keeping the field order; oldView must
     * have a parent.
     */
    public static void removeAndReplaceFieldLayout(View oldView, View newView) {
        ViewGroup parent = (ViewGroup) oldView.getParent();
        int index = parent.indexOfChild(oldView);
        parent.removeViewAt(index);
        parent.addView(newView, index);
    }

    /**
     * Bridge exposed to the notes web view under the name "Android"; the constructor ignores its
     * argument. Calls from page script arrive off the main thread, which is why each method posts
     * its work with runOnUiThread.
     */
    public class JavaScriptInterface {
        JavaScriptInterface(Context context) {}

        @JavascriptInterface
        public void loadUrl(final String urlString) throws ZCException {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    zcField.setRebuildRequired(true);
                    fragment.storeCurrentComponentForOpenUrl();
                    ZCBaseUtil.openUrl(urlString, (AppCompatActivity) fragment.getActivity(),
                            fragment.getZOHOUser(), "New window", "", 38, false, null, false,
                            fragment, null, false);
                }
            });
        }

        @JavascriptInterface
        public void handleClickToOptions(final String urlString) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(urlString));
                        mActivity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Single-choice list adapter: selectionMap holds a flag per position, at most one of them
     * true. The initial selection is found with indexOf, so it must be equal to an element of
     * choiceList.
     */
    private class ChoiceListViewAdapterSingleSelect extends BaseAdapter{

        List<ZCChoice> choiceList;
        HashMap<Integer, Boolean> selectionMap=new HashMap<Integer, Boolean>();
        LayoutInflater mInflater;
        boolean isInline=false;
        int formLayoutType;

        public ChoiceListViewAdapterSingleSelect(Context context,List<ZCChoice> choiceList,ZCChoice selectedChoice,boolean isInline,int formLayoutType)
        {
            this.choiceList=choiceList;
            mInflater = (LayoutInflater) context
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            this.isInline=isInline;
            this.formLayoutType=formLayoutType;
            for(int i=0;i<choiceList.size();i++)
            {
                selectionMap.put(i,false);
            }
            if(selectedChoice!=null)
            {
                int index=this.choiceList.indexOf(selectedChoice);
                if(index!=-1)
                {
                    selectionMap.put(index,true);
                }
            }

        }

        @Override
        public int getCount() {
            return choiceList.size();
        }

        @Override
        public Object getItem(int position) {
            return choiceList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Example with row 1 selected: tapping 1 clears it and returns null; tapping 2 selects
         * only row 2 and returns its choice. The caller stores the result as the choice value, so
         * a second tap on the selected row clears the value.
         */
        public ZCChoice toogleSelect(int rowId)
        {
            if(selectionMap.get(rowId))
            {
                selectionMap.put(rowId, false);
            }
            else
            {
                int i=0;
                ZCChoice selectedChoice=null;
                for(i=0;i<choiceList.size();i++)
                {
                    if(i==rowId)
                    {
                        selectionMap.put(i, true);
                        selectedChoice=choiceList.get(rowId);
                    }
                    else
                    {
                        selectionMap.put(i, false);
                    }
                }
                return selectedChoice;
            }
            return null;
        }

        /**
         * The item layout is chosen only for new rows; recycled rows keep theirs, and isInline and
         * formLayoutType are fixed per adapter.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                if(isInline && formLayoutType==1)
                {
                    convertView = mInflater.inflate(R.layout.android_choice_list_item_inline,null);
                }
                else if(isInline)
                {
                    convertView = mInflater.inflate(R.layout.android_choice_list_item_right_left_inline,null);
                }
                else
                {
                    convertView = mInflater.inflate(R.layout.android_choice_list_item,null);
                }
            }
            ProximaNovaTextView recText=(ProximaNovaTextView)convertView.findViewById(R.id.recText);
            recText.setText(choiceList.get(position).getDisplayValue());
            CheckBox choiceCheckBox=convertView.findViewById(R.id.choiceCheckBox);
            if(selectionMap.get(position))
            {

                choiceCheckBox.setChecked(true);
            }
            else
            {
                choiceCheckBox.setChecked(false);
            }
            return convertView;
        }
    }

    /**
     * Rows of the option dialogs: the icon glyph and the label of each ValueAndIconPair.
     */
    public class AlertDialogListviewAdapter extends ArrayAdapter<ValueAndIconPair> {
        private ArrayList<ValueAndIconPair> values;
        private LayoutInflater inflater;

        public AlertDialogListviewAdapter(Context context, ArrayList<ValueAndIconPair> values) {
            super(context, 0, values);
            this.values = values;
            inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.textview_for_adapter, null);
            }
            final ProximaNovaTextView imageSelectionIcon = (ProximaNovaTextView) convertView.findViewById(R.id.image_selection_icon);
            imageSelectionIcon.setText(values.get(position).getIconValue());
            final ProximaNovaTextView itemTextView = (ProximaNovaTextView) convertView.findViewById(R.id.itemTextView);
            itemTextView.setText(values.get(position).getValue());
            return convertView;
        }
    }

    /**
     * One dialog option; click handlers identify options by comparing getValue with the resource
     * string it was built from.
     */
    public static class ValueAndIconPair {
        private String value;
        private String iconValue;
        public ValueAndIconPair(String value, String iconValue) {
            this.value = value;
            this.iconValue = iconValue;
        }
        public String getValue() {
            return value;
        }
        public String getIconValue() {
            return iconValue;
        }
    }

    /**
     * Multi-select counterpart of the single-select adapter: each tap flips one position
     * independently of the others.
     */
    class ChoiceListViewAdapterMultiselect extends BaseAdapter{

        List<ZCChoice> choiceList;
        HashMap<Integer, Boolean> selectionMap=new HashMap<Integer, Boolean>();
        LayoutInflater mInflater;
        boolean isInline=false;
        int formLayoutType=0;
        boolean isNewChoiceUI;

        public ChoiceListViewAdapterMultiselect(Context context,List<ZCChoice> choiceList,List<ZCChoice> selectedChoiceList,boolean isInline,int formLayoutType,boolean isNewChoiceUI,boolean changeUIType)
        {
            this.choiceList=choiceList;
            mInflater = (LayoutInflater) context
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            this.isInline=isInline;
            this.formLayoutType=formLayoutType;
            this.isNewChoiceUI=isNewChoiceUI;
            for(int i=0;i<choiceList.size();i++)
            {
                selectionMap.put(i,false);
            }
            if(selectedChoiceList!=null && selectedChoiceList.size()>0)
            {
                for(int j=0;j<selectedChoiceList.size();j++)
                {
                    int index=this.choiceList.indexOf(selectedChoiceList.get(j));
                    if(index!=-1)
                    {
                        selectionMap.put(index, true);
                    }
                }
            }
        }

        /**
         * Replaces the list without touching selectionMap, so setSelectedChoiceList has to be
         * called afterwards to map the selection onto the new positions.
         */
        public void setChoiceList(List<ZCChoice> choiceList)
        {
            this.choiceList=choiceList;

        }

        /**
         * Clears the flag of every position in the current list, then sets those whose choice is
         * found with indexOf; selections not in the list are ignored.
         */
        public void setSelectedChoiceList(List<ZCChoice> selectedChoiceList)
        {
            int i=0;
            for(i=0;i<choiceList.size();i++)
            {
                selectionMap.put(i,false);
            }
            if(selectedChoiceList!=null && selectedChoiceList.size()>0)
            {
                for(int j=0;j<selectedChoiceList.size();j++)
                {
                    int index=this.choiceList.indexOf(selectedChoiceList.get(j));
                    if(index!=-1)
                    {
                        selectionMap.put(index, true);
                    }
                }
            }

        }

        @Override
        public int getCount() {
            return choiceList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public void toogleSelect(int rowId)
        {
            if(selectionMap.get(rowId))
            {
                selectionMap.put(rowId, false);
            }
            else
            {
                selectionMap.put(rowId, true);

            }
        }

        /**
         * Returned in list order, not tap order: tapping rows 3 then 1 gives choices 1 and 3.
         */
        public List<ZCChoice> getselectedChoices()
        {
            List<ZCChoice> selectedChoices=new ArrayList<ZCChoice>();
            for(int i=0;i<choiceList.size();i++)
            {
                if(selectionMap.get(i))
                {
                    selectedChoices.add(choiceList.get(i));
                }
            }
            return selectedChoices;
        }

        /**
         * isNewChoiceUI forces the inline item layout ahead of the other rules.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                if(isNewChoiceUI)
                {
                    convertView = mInflater.inflate(R.layout.android_choice_list_item_inline,null);
                }
               else if(isInline && formLayoutType==1)
                {
                    convertView = mInflater.inflate(R.layout.android_choice_list_item_inline,null);
                }
                else if(isInline)
                {
                    convertView = mInflater.inflate(R.layout.android_choice_list_item_right_left_inline,null);
                }
                else
                {
                    convertView = mInflater.inflate(R.layout.android_choice_list_item,null);
                }
            }
            ProximaNovaTextView recText=(ProximaNovaTextView)convertView.findViewById(R.id.recText);
            recText.setText(choiceList.get(position).getDisplayValue());
            CheckBox choiceCheckBox=convertView.findViewById(R.id.choiceCheckBox);
            if(selectionMap.get(position))
            {
                choiceCheckBox.setChecked(true);
            }
            else
            {
                choiceCheckBox.setChecked(false);

            }
            return convertView;
        }
    }

    /**
     * Currency counterpart of DecimalDigitsInputFilter: the number format decides both separators,
     * a typed thousands separator is refused, and for non-zero formats separators are stripped
     * before matching.
     */
    public class CurrencyDigitsInputFilter implements InputFilter {
        Pattern mPattern;
        String finalString="";
        int formatType=0;
        String decimalSeperator="";
        String thousandSeperator="";
        public CurrencyDigitsInputFilter(int digitsBeforeDot, int digitsAfterDot,int formatType) {
            super();
            this.formatType=formatType;
            thousandSeperator=ZCField.getThousandSeparatorForFormat(formatType);
            decimalSeperator=ZCField.getDecimalSeparatorForFormat(formatType);
            // The decimal separator is escaped only when it is "."; with "," as decimal separator
            // and 4 and 2 digits the pattern is (-|)([0-9]{0,4})||(-|)([0-9]{0,4}(,[0-9]{0,2})),
            // which accepts "1234,56".
            mPattern = Pattern.compile("(-|)([0-9]{0,"+digitsBeforeDot+"})||(-|)([0-9]{0,"+digitsBeforeDot+"}("+(decimalSeperator.equals(".") ? "\\." : decimalSeperator)+"[0-9]{0,"+digitsAfterDot+"}))");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder sb = null;
            if (dstart < dend  && source.equals("")) {
                sb = new StringBuilder(dest.toString());
                sb.delete(dstart, dend);
            } else {
                sb = new StringBuilder(dest.toString());
                sb.replace(dstart, dend, source.toString());
            }
            finalString = sb.toString();
            // Only an edit whose whole inserted text equals the separator is refused here; a paste
            // that merely contains it passes this test and relies on the stripping below.
            if(source.equals(thousandSeperator)){
                return "";
            }
            if(formatType!=0) {
                finalString = finalString.replace(thousandSeperator, "");
            }
                if(finalString.equals(".-")){
                finalString="-";
            }
            Matcher matcher = mPattern.matcher(finalString);
            if (!matcher.matches()) {

                return "";
            }
            return null;
        }
    }

	
	
	/**
	 * Loads the image, signature or file-upload bitmap for a field in the background.
	 */
	class BitmapDownloaderTask extends
			AsyncTask<Object, Object, Object> {
		
		ZCRecordValue recValue;
		View view;
		ZCField zcField;
		ProgressBar progressBar;
		ImageView imageView;
		String value;
		/**
		 * Resolved in the constructor; -1 when neither source yields an id.
		 */
		private long recordId=-1;
		private ZCReport zcReport;
		boolean isImageLink=false;
		boolean isAnnotated=false;
		URL nonAnnotatedImageUrl=null;
		/**
		 * Set only for annotated images: the original image fetched alongside the annotated one.
		 */
		Bitmap nonAnnotataedOrigBmp = null;
		View imageDisabledView = null;
		
		/**
		 * The record id comes from the RECORDLINKID intent extra, or else from the record at the
		 * intent's recordposition in the current report when that index is in range.
		 */
		BitmapDownloaderTask (ZCRecordValue recValue, ZCField zcField, View view, ProgressBar progressBar ,ImageView imageView,String imagePath) {
			
			this.recValue = recValue;
			this.zcField = zcField;
			this.view = view;
			this.progressBar = progressBar;
			this.imageView = imageView;
			this.value = imagePath;
			recordId = mActivity.getIntent().getLongExtra("RECORDLINKID", -1);
			if(ZOHOCreator.INSTANCE.getCurrentView()!=null){
				zcReport = ZOHOCreator.INSTANCE.getCurrentView();
				if(recordId==-1){
					int index = mActivity.getIntent().getIntExtra("recordposition", -1);
					List<ZCRecord> recordsList = zcReport.getRecords();
					if(index!=-1){
						if(index >= 0 && index < recordsList.size()) {
							recordId = recordsList.get(index).getRecordId();
						}
					}
				}
			}
		}

		/**
		 * Shows the progress bar and the disabling overlay, and flags the load as running.
		 */
		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
			imageDisabledView = view.findViewById(R.id.imageDisabledView);
			imageDisabledView.setVisibility(View.VISIBLE);
			isImageObtained = false;
			isBitmapLoaderRunning = true;
			super.onPreExecute();
		}
		

		/**
		 * Chooses a download source by field type and by the shape of the path value, tries the
		 * cached bitmap and local files first, and returns the bitmap or null; onPostExecute
		 * receives it on the main thread.
		 */
		@SuppressLint("NewApi")
		@Override
		protected Object doInBackground(Object... params) {
			Bitmap bitmap = null;
			URL url = null;
			Bitmap bmp=null;
			
			// File uploads build one URL from the display value and return whatever downloads;
			// without a current report nothing is fetched and null comes back.
			if(zcField.getType().equals(ZCFieldType.FILE_UPLOAD)){
				if((ZOHOCreator.INSTANCE.getCurrentView() != null)) {
					try {
						String value = zcField.getRecordValue().getDisplayValue();
						String fieldLinkName = zcField.getFieldName();
						
						if(zcField.isSubformField() && zcField.getBaseForm().getBaseSubFormField() != null){
							// Sub-form fields are addressed as parent.field, e.g. "items.photo".
							fieldLinkName = zcField.getBaseForm().getBaseSubFormField().getFieldName() + "." + fieldLinkName;
						}
						
						// A leading "/" means a path whose last segment is the file name:
						// "/a/b/report.pdf" gives "report.pdf". Any other non-empty value is used
						// as the name itself; an empty one leaves url null.
						if(value.startsWith("/")){
							String path= zcField.getRecordValue().getDisplayValue();
							String[] fileNameArr = path.split("/");
							String fileName=fileNameArr[fileNameArr.length - 1]; 
							String file_url = ZOHOCreator.getFileDownloadURL(fileName, ZOHOCreator.INSTANCE.getCurrentView().getAppOwner(), ZOHOCreator.INSTANCE.getCurrentView().getAppLinkName(), ZOHOCreator.INSTANCE.getCurrentView().getComponentLinkName(), true, fieldLinkName, null, null);
							url = new URL(file_url);
						}
						else if(value.length() != 0) {
							String file_url = ZOHOCreator.getFileDownloadURL(zcField.getRecordValue().getDisplayValue(), ZOHOCreator.INSTANCE.getCurrentView().getAppOwner(), ZOHOCreator.INSTANCE.getCurrentView().getAppLinkName(), ZOHOCreator.INSTANCE.getCurrentView().getComponentLinkName(), true, fieldLinkName, null,null);
							url = new URL(file_url);
						}
				    } catch (MalformedURLException e) {
				    	e.printStackTrace();
				    }
					bmp=ZCBaseUtil.downloadBitmapFromUrl(url, false, false, ZOHOCreator.INSTANCE.getCurrentView().getComponentName(),true,false);
				}
				return bmp;
			}
			
			try {
				// A Bitmap already held by the record value is reused; a file value of another
				// type raises ClassCastException and counts as none.
				if (zcField.getRecordValue().getFileValue() != null) {
					bitmap = (Bitmap) zcField.getRecordValue().getFileValue();
				}
			} catch (ClassCastException e) {
				bitmap = null;
				e.printStackTrace();
			}
			
			if(value != null && value.length() > 0){
				if(value.contains("/data/")){ //No I18N - local image file path
					// Images go through decodeBitmapFromFile with 600 by 600, other types through
					// getImageFromPath. A local path that gives no bitmap returns null without any
					// network attempt.
					if (zcField.getType().equals(ZCFieldType.IMAGE)) {
						Bitmap tBitmap = ZCFormUtil.decodeBitmapFromFile(value, 600, 600);
						if(tBitmap != null){
							return tBitmap;
						}
					}else{
						Bitmap tBitmap = ZCFormUtil.getImageFromPath(value);
						if(tBitmap != null){
							return tBitmap;
						}
					}
					return null;
				}
			}
			
			// The network is tried only when no cached bitmap exists; a cached one is returned
			// unchanged at the end.
			if (bitmap == null) {
				try {
							
					// Annotated image fields fetch their annotation data first, passing whether
					// the network is available.
					if(zcField.getType().equals(ZCFieldType.IMAGE) && zcField.isAnnotate()){
						boolean isInternetAvailable = ZCBaseUtil.isNetworkAvailable(mActivity);
						ZOHOCreatorFormUtil.downloadAnnotatedJsonForImage(isInternetAvailable, recordId, zcReport, zcField);	
					}

					
					String accessType = null;
					if(zcField.getType().equals(ZCFieldType.IMAGE)){
						// IMAGE fields pass a fixed access type string into the download URL;
						// other types pass null.
						accessType="1310";
					}
					// Three value shapes: containing "/" without a leading one (links and relative
					// paths), containing no "/" at all (preset image below), and starting with "/"
					// (the else branch further down).
					if (!value.startsWith("/") && value.contains("/")) {
						if(value.length() != 0) {
							// Signatures are fetched by their display value against the current
							// report.
							if(ZCFieldType.SIGNATURE.equals(zcField.getType()) && ZOHOCreator.INSTANCE.getCurrentView() != null){
								String file_url = ZOHOCreator.getFileDownloadURL(zcField.getRecordValue().getDisplayValue(), ZOHOCreator.INSTANCE.getCurrentView().getAppOwner(), ZOHOCreator.INSTANCE.getCurrentView().getAppLinkName(), ZOHOCreator.INSTANCE.getCurrentView().getComponentLinkName(),true,recValue.getField().getFieldName(),null,null);
								url = new URL(file_url);
							}else if(!this.value.startsWith("https://") && !this.value.startsWith("http://") && !this.value.contains("/")){
								String file_url = ZOHOCreator.getFileDownloadURL(value, ZOHOCreator.INSTANCE.getCurrentView().getAppOwner(), ZOHOCreator.INSTANCE.getCurrentView().getAppLinkName(), ZOHOCreator.INSTANCE.getCurrentView().getComponentLinkName(),true,recValue.getField().getFieldName(),null,null);
								url = new URL(file_url);
								if(zcField.getBaseForm().getBaseSubFormField() !=null){
									String fieldLinkName=zcField.getBaseForm().getBaseSubFormField().getFieldName()+ "." + zcField.getFieldName();
									file_url = ZOHOCreator.getFileDownloadURL(value+"&zcDownloadType=image&fieldLinkName="+fieldLinkName, ZOHOCreator.INSTANCE.getCurrentView().getAppOwner(),
									        ZOHOCreator.INSTANCE.getCurrentView().getAppLinkName(), ZOHOCreator.INSTANCE.getCurrentView().getComponentLinkName(),true, null, null,null);
							        url = new URL(file_url);
								}
							}else{
								
								// Anything else here is treated as an image link: isImageLink
								// keeps the result out of the record's file value and lets a
								// failed download fall back to showing the link text.
								isImageLink=true;
								if(this.value.contains("<img src")){
									this.value = FormFragment.getSrcFromImageTag(this.value);
								}
								
								// A link to the export server is turned back into a download URL
								// from its path parts, owner, app and component first and file
								// name last. Example: "owner/app/report/x/pic.jpg" after the
								// domain gives parts 0 to 2 and "pic.jpg". Paths starting
								// "sharedBy/" take owner, app and component from the current
								// report; fewer than four parts return null.
								if(this.value.contains(ZOHOCreator.getCreatorExportServerDomain())){
									String exportSrever = ZOHOCreator.getCreatorExportServerDomain();
									// The +1 skips the "/" that follows the domain.
									String tempValue = this.value.substring(this.value.indexOf(exportSrever)+ exportSrever.length() + 1);
									String[] pathParts = tempValue.split("/");
									if(pathParts.length > 3){
										String file_url;
										if(!tempValue.startsWith("sharedBy/")){
											file_url = ZOHOCreator.getFileDownloadURL(pathParts[pathParts.length - 1], pathParts[0], pathParts[1], pathParts[2], true, zcField.getFieldName(), null, null);
										}else{
											if(ZOHOCreator.INSTANCE.getCurrentView() == null) return null;
											file_url = ZOHOCreator.getFileDownloadURL(pathParts[pathParts.length - 1], ZOHOCreator.INSTANCE.getCurrentView().getAppOwner(), ZOHOCreator.INSTANCE.getCurrentView().getAppLinkName(), ZOHOCreator.INSTANCE.getCurrentView().getComponentLinkName(), true, zcField.getFieldName(), null, null);
										}
										url = new URL(file_url);
									}else{
										return null;
									}
								}else{
									url = new URL(value);
								}
							}
						}else{
							/*Preset image of an image field is downloaded from its preset image URL*/
							if(zcField.isPresetImage() && ZCFieldType.IMAGE.equals(zcField.getType())){
								url = new URL(ZOHOCreatorFormUtil.getPresetImageDownloadUrl(zcField.getBaseForm().getAppOwner(), zcField.getBaseForm().getAppLinkName(),zcField.getBaseForm().getComponentLinkName(),zcField.getFieldName()));
							}
						}	
					}else{
						// Leading-slash paths. With annotation data the URL targets the annotated
						// image and a second URL, named from the record timestamp and field name,
						// targets the original. Otherwise a non-shared path with more than four
						// parts supplies owner, app and component from parts 1 to 3, part 0 being
						// the empty text before the first "/": "/o/a/c/r/f.png" splits into six
						// parts.
						String path= zcField.getRecordValue().getDisplayValue();
						String[] pathParts = path.split("/");
						try{
							if(zcField.getRecordValue().getAnnotateJson() != null && zcField.getRecordValue().getAnnotateJson().length() > 0){
								String fieldLinkName = "";
								String temp = "";
								if(zcField.getBaseForm().getBaseSubFormField() !=null){
									fieldLinkName = zcField.getBaseForm().getBaseSubFormField().getFieldName();
									temp = fieldLinkName + "." + zcField.getFieldName();
								}
								
								String file_url = ZOHOCreator.getFileDownloadURL(pathParts[pathParts.length - 1], ZOHOCreator.INSTANCE.getCurrentView().getAppOwner(), ZOHOCreator.INSTANCE.getCurrentView().getAppLinkName(), ZOHOCreator.INSTANCE.getCurrentView().getComponentLinkName(), true, temp, null,null);
								url = new URL(file_url);
								isAnnotated=true;
								//URL of the non annotated original image
								String fileName = zcField.getRecordValue().getTimeStamp() + "_" + zcField.getFieldName() + "_nonAnnotatedOrigImg";
								String nonAnnotatedImgUrl = ZOHOCreatorFormUtil.getFileDownloadURLForNonAnnotatedOrigImage(recordId, fileName, ZOHOCreator.INSTANCE.getCurrentView().getAppOwner(), ZOHOCreator.INSTANCE.getCurrentView().getAppLinkName(), ZOHOCreator.INSTANCE.getCurrentView().getComponentLinkName(), fieldLinkName, temp);
								nonAnnotatedImageUrl = new URL(nonAnnotatedImgUrl);
							}
							else if(value.startsWith("/") && !value.startsWith("/sharedBy/") && pathParts.length > 4){
								String file_url = ZOHOCreator.getFileDownloadURL(pathParts[pathParts.length - 1], pathParts[1], pathParts[2], pathParts[3],true, recValue.getField().getFieldName(), accessType, null);
								url = new URL(file_url);
								// Sub-form fields re-request the file with a query suffix naming
								// parent.field and pass null for the field name.
								if(zcField.getBaseForm().getBaseSubFormField() !=null){
									file_url = ZOHOCreator.getFileDownloadURL(pathParts[pathParts.length - 1]+"&zcDownloadType=image&fieldLinkName="+zcField.getBaseForm().getBaseSubFormField().getFieldName()+ "." + zcField.getFieldName(),
											pathParts[1], pathParts[2], pathParts[3],true, null, accessType, null);
									url = new URL(file_url);
								}
							}
							else if (ZOHOCreator.INSTANCE.getCurrentView() != null){
								String file_url = ZOHOCreator.getFileDownloadURL(pathParts[pathParts.length - 1], ZOHOCreator.INSTANCE.getCurrentView().getAppOwner(), ZOHOCreator.INSTANCE.getCurrentView().getAppLinkName(), ZOHOCreator.INSTANCE.getCurrentView().getComponentLinkName(),true, recValue.getField().getFieldName(), accessType, null);
								url = new URL(file_url);
								if(zcField.getBaseForm().getBaseSubFormField() !=null){
									file_url = ZOHOCreator.getFileDownloadURL(pathParts[pathParts.length - 1]+"&zcDownloadType=image&fieldLinkName="+zcField.getBaseForm().getBaseSubFormField().getFieldName()+ "." + zcField.getFieldName(),
											ZOHOCreator.INSTANCE.getCurrentView().getAppOwner(), ZOHOCreator.INSTANCE.getCurrentView().getAppLinkName(), ZOHOCreator.INSTANCE.getCurrentView().getComponentLinkName(),true, null, accessType, null);
									url = new URL(file_url);
								}
							}
						}catch(Exception e){
							if (e instanceof IndexOutOfBoundsException) {
								ZOHOCreator.INSTANCE.addJAnalyticsNonFatelException("BitmapDownloaderTask, pathVal : "+path, e);
							}
						}
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}

				if (url != null) {
					// Signatures are scaled to exactly 600 by 200 px whatever their aspect ratio.
					if (zcField.getType() == ZCFieldType.SIGNATURE) {
						Bitmap bmp1 = ZCBaseUtil.downloadBitmapFromUrl(url,
								true, false, zcReport != null ? zcReport.getComponentName() : "",true,false);
						if (bmp1 != null) {
							bitmap = Bitmap.createScaledBitmap(bmp1, 600, 200,
									true);
						}
					}else {
						if(isAnnotated){
							// The original of an annotated image is fetched too, so both versions
							// can be stored in onPostExecute.
							nonAnnotataedOrigBmp = ZCBaseUtil.downloadBitmapFromUrl(nonAnnotatedImageUrl, true, false, zcReport.getComponentName(), true, false);
						}
						String componentName = "";
						if(zcReport != null) {
							componentName = zcReport.getComponentName();
						}
						bitmap = ZCBaseUtil.downloadBitmapFromUrl(url, false, false, componentName,true,false);
					}
				}
			}
			return bitmap;
		}

		/**
		 * Runs on the main thread. A bitmap goes into the record value, unless it came from an
		 * image link, and into the preview; a failed image link shows the link instead; a failed
		 * file upload only gets its file name recorded. The running flags are reset in every case.
		 */
		@Override
		protected void onPostExecute(Object mybitmap){
			Bitmap bmp = (Bitmap)mybitmap;
			RelativeLayout imageLinkLayout = (RelativeLayout)view.findViewById(R.id.imageLinkLayout);
			ProximaNovaEditText linkNameEditText = (ProximaNovaEditText)view.findViewById(R.id.linkValueEditText);
			RelativeLayout previewLayoutAfterSelect = (RelativeLayout)view.findViewById(R.id.previewLayoutAfterSelect);
			
			
			if (bmp != null) {
				if (!isImageLink) {
				    // For annotated images the original becomes the file value and the downloaded,
				    // annotated one the annotated file value.
				    if (isAnnotated && nonAnnotataedOrigBmp !=null) {
				    	recValue.setFileValue(nonAnnotataedOrigBmp);
				       	recValue.setAnnotatedFileValue(bmp);
				    }else{
				    	recValue.setFileValue(bmp);
				    }
					
				}
				if (zcField.getType().equals(ZCFieldType.IMAGE)) {
					// The bitmap is kept as the preview's tag; the preview's click handler opens
					// the full-screen viewer from it.
					previewLayoutAfterSelect.setTag(bmp);
					imageView.setImageBitmap(bmp);
					progressBar.setVisibility(View.GONE);
					imageDisabledView.setVisibility(View.GONE);
				} else if (zcField.getType().equals(ZCFieldType.SIGNATURE)) {
					progressBar.setVisibility(View.GONE);
					imageDisabledView.setVisibility(View.GONE);
					imageView.setImageBitmap(bmp);
				}else if(zcField.getType().equals(ZCFieldType.FILE_UPLOAD)){
					zcField.getRecordValue().setFileUploadImageType(true);
					zcField.getRecordValue().setFileValue(bmp);
					progressBar.setVisibility(View.GONE);
					imageDisabledView.setVisibility(View.GONE);
					imageView.setImageBitmap(bmp);
					previewLayoutAfterSelect.setTag(bmp);
				}
			}else if(bmp ==null && isImageLink && zcField.getType().equals(ZCFieldType.IMAGE)){
				zcField.getRecordValue().setValue(value);
				progressBar.setVisibility(View.GONE);
				imageDisabledView.setVisibility(View.GONE);
				previewLayoutAfterSelect.setVisibility(View.GONE);
				imageLinkLayout.setVisibility(View.VISIBLE);
				linkNameEditText.setText(value);
			}else if(zcField.getType().equals(ZCFieldType.FILE_UPLOAD)){
				String fileName = null;
				// A failed file download still records a name: the last segment of a "/" path,
				// else the value itself, else null.
				if(value.startsWith("/")){
					String path= zcField.getRecordValue().getDisplayValue();
					String[] fileNameArr = path.split("/");
					fileName=fileNameArr[fileNameArr.length - 1];
				}else if(value.length() != 0){
					fileName = value;
				}
				zcField.getRecordValue().setFileName(fileName);
			}
			isImageObtained = true;
			isBitmapLoaderRunning = false;
		}

	}

	/**
	 * Builds the views of this field from R.layout.form_field_layout: the part for the field's
	 * type is shown, filled from the record value and wired so that input goes back into it.
	 */
	private void constructLayout() {
		// scale must be set before anything below builds drawables or offsets from it.
		scale = getResources().getDisplayMetrics().density;
		display = mActivity.getWindowManager().getDefaultDisplay();
		recValue = zcField.getRecordValue();
		if (ZOHOCreator.INSTANCE.getCurrentApplication() != null) {
			// The theme index from the current application selects edit text backgrounds and the
			// cursor; without an application both stay -1.
			appTheme = ZOHOCreator.INSTANCE.getCurrentApplication().getThemeColor();
			cursorDrawableId = getCursorDrawableId(appTheme);
		}
		setOrientation(VERTICAL);
		// Inflated without attaching and then added, so v is this layout's only child;
		// setFieldEnabled relies on getChildAt(0) being v.
		v = LayoutInflater.from(context).inflate(R.layout.form_field_layout, this, false);
		addView(v);
		fieldLinearlayout = (LinearLayout) v;
		ZCFieldType type = zcField.getType();
		ProximaNovaTextView displayName = (ProximaNovaTextView) v.findViewById(R.id.fieldDispalyName);
		// Required fields get " *" after the name, e.g. "Email *".
		displayName.setText(zcField.isRequired() ? zcField.getDisplayName() + " *" : zcField.getDisplayName());
		if (formLayoutType == 2 || formLayoutType == 3) {
			setGravityForDisplayName(displayName);
		}
		final LinearLayout toolTipView = (LinearLayout) v.findViewById(R.id.ToolTipView);
		// The info icon shows for a non-empty description unless its type is 1, which uses the
		// popup on focus instead; a tap anchors the popup to the icon.
		if (zcField.getDescriptionMessage() != null && zcField.getDescriptionMessage().length() > 0 && zcField.getDescriptiontype() != 1) {
			toolTipView.setVisibility(VISIBLE);
			toolTipView.setOnClickListener(view -> constructToolTipPopupWindow(toolTipView, true));
		}
		LinearLayout mandatoryAlertView = (LinearLayout) v.findViewById(R.id.mandatoryAlertView);
		ProximaNovaEditText editText = (ProximaNovaEditText) v.findViewById(R.id.fieldValueEditText);
		setThemeForEditText(editText);
		// Fields without a record value, sections and notes hide the extra info and stop here, so
		// they never get the enable and visibility pass at the end.
		if (recValue == null || type == ZCFieldType.SECTION || type == ZCFieldType.NOTES) {
			v.findViewById(R.id.extraInfoLayout).setVisibility(GONE);
			if (type == ZCFieldType.SECTION) {
				displayName.setTextStyle(ProximaNovaTextStyle.SEMI_BOLD);
			} else if (type == ZCFieldType.NOTES && recValue != null) {
				WebView webView = (WebView) v.findViewById(R.id.notesWebView);
				webView.setVisibility(VISIBLE);
				// Notes render the value as HTML with script enabled and the bridge exposed as
				// "Android".
				webView.getSettings().setJavaScriptEnabled(true);
				webView.addJavascriptInterface(new JavaScriptInterface(context), "Android");
				webView.setWebViewClient(new WebViewClient() {
					// Returns true for every URL, so the web view never navigates itself: click-to
					// schemes go to the system and everything else opens through the bridge.
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						if (isClickToOptionsUrl(url)) {
							new JavaScriptInterface(context).handleClickToOptions(url);
						} else {
							try {
								new JavaScriptInterface(context).loadUrl(url);
							} catch (ZCException e) {
								e.printStackTrace();
							}
						}
						return true;
					}
				});
				// The record value is loaded as UTF-8 HTML with no base URL.
				webView.loadDataWithBaseURL(null, recValue.getValue(), "text/html", "UTF-8", null);
			}
			return;
		}
		if (ZCFieldType.isChoiceField(type)) {
			constructChoiceLayout(editText);
		} else if (type == ZCFieldType.DECISION_CHECK_BOX) {
			v.findViewById(R.id.extraInfoLayout).setVisibility(GONE);
			SwitchCompat switchCompat = (SwitchCompat) v.findViewById(R.id.switchButton);
			switchCompat.setVisibility(VISIBLE);
			// Only "true", ignoring case, checks the switch; any other value, null included,
			// leaves it off.
			switchCompat.setChecked("true".equalsIgnoreCase(recValue.getValue()));
			switchCompat.setOnCheckedChangeListener((button, checked) -> {
				// Stored back as "true" or "false".
				recValue.setValue(String.valueOf(checked));
				fragment.setExitFormWithAlert(true);
				fragment.checkAndCallOnUserInput(zcField);
			});
		} else if (type == ZCFieldType.NAME) {
			constructNameLayout();
		} else if (type == ZCFieldType.ADDRESS) {
			constructAddressLayout();
		} else if (type == ZCFieldType.PHONE_NUMBER) {
			constructPhoneNumberLayout(mandatoryAlertView);
		} else if (type == ZCFieldType.SUB_FORM) {
			constructSubFormLayout(editText);
		} else if (type == ZCFieldType.SIGNATURE || type == ZCFieldType.AUDIO || type == ZCFieldType.VIDEO
				|| type == ZCFieldType.FILE_UPLOAD || (type == ZCFieldType.IMAGE && zcField.getImageType() != 1)) {
			// Media types, except IMAGE fields of image type 1, which fall to the text layout
			// below.
			constructMediaLayout(editText);
		} else {
			constructTextLayout(editText, mandatoryAlertView);
		}
		// Runs after the views exist, since setFieldEnabled and setFieldVisiblity look them up by
		// id.
		setFieldEnabled(!zcField.isDisabled());
		setFieldVisiblity(zcField);
	}

	/**
	 * Fills and wires the single editor for text-like fields, adding the URL extras, date and time
	 * pickers, read-only handling, input types and the scan button as the type needs.
	 */
	private void constructTextLayout(final ProximaNovaEditText editText, LinearLayout mandatoryAlertView) {
		ZCFieldType type = zcField.getType();
		// Text is set before any watcher is attached, so filling the editor does not write back or
		// mark the form edited. URL fields overwrite it just below.
		editText.setText(recValue.getValue());
		if (type == ZCFieldType.URL) {
			v.findViewById(R.id.linlayouturl).setVisibility(VISIBLE);
			ProximaNovaEditText linkName = (ProximaNovaEditText) v.findViewById(R.id.linkNameEdittext);
			ProximaNovaEditText title = (ProximaNovaEditText) v.findViewById(R.id.titleEditText);
			editText.setText(recValue.getUrlValue());
			linkName.setText(recValue.getUrlLinkNameValue());
			title.setText(recValue.getUrlTitleValue());
			// Each URL part writes to its own record value property.
			editText.addTextChangedListener(new ValueWatcher(s -> recValue.setUrlValue(s)));
			linkName.addTextChangedListener(new ValueWatcher(s -> recValue.setUrlLinkNameValue(s)));
			title.addTextChangedListener(new ValueWatcher(s -> recValue.setUrlTitleValue(s)));
		} else if (type == ZCFieldType.DATE || type == ZCFieldType.DATE_TIME || type == ZCFieldType.TIME) {
			// Date and time editors cannot take focus; a tap opens the picker. They return here,
			// so no input filter, focus listener or scan button is set up.
			editText.setFocusable(false);
			editText.setCompoundDrawablesRelativeWithIntrinsicBounds(type == ZCFieldType.DATE ? getDateFieldLeftDrawable()
					: type == ZCFieldType.TIME ? getTimeFieldLeftDrawable() : getDateTimeFieldLeftDrawable(), null, null, null);
			editText.setOnClickListener(view -> showDateTimePicker(editText));
			return;
		} else if (type == ZCFieldType.FORMULA || type == ZCFieldType.AUTO_NUMBER) {
			// Formula and auto-number values are read-only and also skip setFieldProperties.
			editText.setFocusable(false);
			return;
		} else {
			editText.addTextChangedListener(new ValueWatcher(s -> recValue.setValue(s)));
		}
		if (ZCFieldType.isNumberField(type)) {
			// Digits with decimal point and sign; the input filter set later in setFieldProperties
			// enforces the digit counts.
			editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
		} else if (type == ZCFieldType.EMAIL) {
			editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		} else if (type == ZCFieldType.MULTI_LINE || type == ZCFieldType.RICH_TEXT) {
			editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			// At least three visible lines.
			editText.setMinLines(3);
		}
		ZCUserInput userInput = zcField.getZcUserInput();
		// Bar-code and QR inputs show the scan button; with manual entry disabled the editor
		// cannot take focus, so only scanning fills it.
		if (userInput != null && (userInput.isBarCode() || userInput.isQRCode())) {
			View scanButton = v.findViewById(R.id.scanInputButton);
			scanButton.setVisibility(VISIBLE);
			scanButton.setOnClickListener(view -> startScanner(userInput));
			if (userInput.isManualEntryDisabled()) {
				editText.setFocusable(false);
			}
		}
		// Filter and listeners are attached last, after the editor's final text and input type.
		setFieldProperties(editText, mandatoryAlertView);
	}

	private void startScanner(ZCUserInput userInput) {
		Intent intent = new Intent(mActivity, ZCScannerActivity.class);
		intent.putExtra("FIELD_ID", zcField.getFieldName());
		// Mode string: both kinds give BAR_QR_CODE_MODE, bar code only BAR_CODE_MODE, otherwise
		// QR_CODE_MODE.
		intent.putExtra("SCAN_MODE", userInput.isBarCode() && userInput.isQRCode() ? "BAR_QR_CODE_MODE" : userInput.isBarCode() ? "BAR_CODE_MODE" : "QR_CODE_MODE");
		intent.putExtra("DEFAULT_CAMERA", userInput.getDefaultCamera());
		intent.putExtra("COMPONENT_DISP_NAME", zcField.getDisplayName());
		// The result comes back through the fragment under REQUEST_SCAN, tied to this record
		// value.
		fragment.startActivityForRecordValue(intent, FormFragment.REQUEST_SCAN, recValue);
	}

	private void showDateTimePicker(final ProximaNovaEditText editText) {
		final ZCFieldType type = zcField.getType();
		// The form's date format, or "dd-MMM-yyyy" without one; time fields use HH:mm:ss and
		// date-time fields append " HH:mm:ss" to the date format.
		String dateFormat = zcField.getBaseForm() != null && zcField.getBaseForm().getDateFormat() != null ? zcField.getBaseForm().getDateFormat() : "dd-MMM-yyyy";
		// Locale.ENGLISH keeps month names the same whatever the device language, so stored values
		// parse back with this format.
		final SimpleDateFormat format = new SimpleDateFormat(type == ZCFieldType.TIME ? "HH:mm:ss"
				: type == ZCFieldType.DATE_TIME ? dateFormat + " HH:mm:ss" : dateFormat, Locale.ENGLISH);
		final Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(format.parse(recValue.getValue()));
		} catch (Exception e) {
			// an empty or unreadable value starts the picker at now
		}
		// Shared by both pickers: formats the calendar, writes record value and editor, marks the
		// form edited and asks for on-user-input handling.
		final Runnable setValue = () -> {
			String value = format.format(calendar.getTime());
			recValue.setValue(value);
			editText.setText(value);
			fragment.setExitFormWithAlert(true);
			fragment.checkAndCallOnUserInput(zcField);
		};
		// A 24-hour picker, built before the date picker so date-time fields can open it after the
		// date is chosen; seconds are zeroed because it has none.
		final TimePickerDialog timePicker = new TimePickerDialog(mActivity, (view, hour, minute) -> {
			calendar.set(Calendar.HOUR_OF_DAY, hour);
			calendar.set(Calendar.MINUTE, minute);
			calendar.set(Calendar.SECOND, 0);
			setValue.run();
		}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
		if (type == ZCFieldType.TIME) {
			timePicker.show();
			return;
		}
		new DatePickerDialog(mActivity, (view, year, month, day) -> {
			// The picker's month is zero-based like Calendar's, so it is passed straight through;
			// the time of day already in the calendar is kept.
			calendar.set(year, month, day);
			if (type == ZCFieldType.DATE_TIME) {
				timePicker.show();
			} else {
				setValue.run();
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
	}

	/**
	 * Builds choice fields: a read-only editor showing the selection, an optional add-entry button
	 * for lookups, and either an inline list or a bottom sheet to pick from.
	 */
	private void constructChoiceLayout(final ProximaNovaEditText editText) {
		final ZCFieldType type = zcField.getType();
		// The editor only displays the selection; taps open a picker.
		editText.setFocusable(false);
		editText.setText(getChoiceText());
		// The arrow shows when there are choices or the field is a lookup.
		if (recValue.getChoices().size() > 0 || zcField.isLookup()) {
			editText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getDropDownDrawable(), null);
		}
		if (zcField.isLookup() && zcField.isNewEntriesAllowed()) {
			View addButton = v.findViewById(R.id.lookUpAddNewEntryButton);
			addButton.setVisibility(VISIBLE);
			addButton.setOnClickListener(view -> {
				// The field goes over as a user object, and the new-entry form starts under a
				// fixed request code tied to this record value.
				ZCBaseUtil.setUserObject("LOOKUP_FIELD", zcField);
				Intent intent = new Intent(mActivity, FormActivity.class);
				intent.putExtra("FORM_ENTRY_TYPE", 5);
				fragment.setExitFormWithAlert(true);
				fragment.startActivityForRecordValue(intent, 8, recValue);
			});
		}
		// Inline when not a lookup, radio or checkboxes, and at most 10 choices: 10 choices list
		// inline, 11 open a bottom sheet. setFieldEnabled uses the same test.
		boolean isInline = !zcField.isLookup() && (type == ZCFieldType.RADIO || type == ZCFieldType.CHECKBOXES) && recValue.getChoices().size() <= 10;
		if (isInline) {
			v.findViewById(R.id.extraInfoLayout).setVisibility(GONE);
			final ExpandableHeightListViewConditions listView = (ExpandableHeightListViewConditions) v.findViewById(R.id.inlineChoiceListView);
			listView.setVisibility(VISIBLE);
			listView.setExpanded(true);
			// An inline list with no choices shows the no-choices text.
			if (recValue.getChoices().size() == 0) {
				v.findViewById(R.id.no_choice_available_text).setVisibility(VISIBLE);
			}
			if (ZCFieldType.isMultiChoiceField(type)) {
				multiselectListViewAdapter = new ChoiceListViewAdapterMultiselect(context, recValue.getChoices(), recValue.getChoiceValues(), true, formLayoutType, isNewChoiceField, false);
				listView.setAdapter(multiselectListViewAdapter);
				listView.setOnItemClickListener((parent, view, position, id) -> {
					multiselectListViewAdapter.toogleSelect(position);
					multiselectListViewAdapter.notifyDataSetChanged();
					// The record value receives a fresh list of the selected choices after each
					// tap.
					recValue.setChoiceValues(new ArrayList<ZCChoice>(multiselectListViewAdapter.getselectedChoices()));
					fragment.setExitFormWithAlert(true);
					fragment.checkAndCallOnUserInput(zcField);
				});
			} else {
				final ChoiceListViewAdapterSingleSelect adapter = new ChoiceListViewAdapterSingleSelect(context, recValue.getChoices(), recValue.getChoiceValue(), true, formLayoutType);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener((parent, view, position, id) -> {
					// The adapter's result becomes the choice value; tapping the selected row
					// returns null and clears it.
					recValue.setChoiceValue(adapter.toogleSelect(position));
					adapter.notifyDataSetChanged();
					fragment.setExitFormWithAlert(true);
					fragment.checkAndCallOnUserInput(zcField);
				});
			}
		} else {
			View.OnClickListener openSheet = view -> {
				// The user objects and the fragment's current record value are set before the
				// sheet is shown, and the static field then holds this sheet.
				ZCBaseUtil.setUserObject("choiceValue", recValue);
				ZCBaseUtil.setUserObject("LOOKUP_FIELD", zcField);
				if (ZCFieldType.isMultiChoiceField(type)) {
					bottomSheetDialogFragment = new MultiSelectBottomSheetFragment(fragment, recValue, formLayoutType);
				} else {
					bottomSheetDialogFragment = new SingleSelectBottomSheetFragment(fragment, recValue, formLayoutType);
				}
				fragment.setCurrentRecordValue(recValue);
				bottomSheetDialogFragment.show(mActivity.getSupportFragmentManager(), zcField.getFieldName());
			};
			editText.setOnClickListener(openSheet);
			// Both the editor and its container open the same sheet.
			v.findViewById(R.id.fieldValueContainerLayout).setOnClickListener(openSheet);
		}
		// The other-choice box shows only when the selection at build time carries the allow-other
		// key.
		if (recValue.isAllowotherchoice() && recValue.getChoiceValue() != null && recValue.getChoiceValue().getKey().equals(recValue.getAllowOtherChoiceKey())) {
			v.findViewById(R.id.allowOtherChoiceEdittextContainer).setVisibility(VISIBLE);
			ProximaNovaEditText other = (ProximaNovaEditText) v.findViewById(R.id.allowOtherChoiceEdittext);
			other.setText(recValue.getOtherChoiceValue());
			other.addTextChangedListener(new ValueWatcher(s -> recValue.setOtherChoiceValue(s)));
		}
	}

	/**
	 * Multi-choice text joins display values with ", ", e.g. "Red, Blue"; no selection gives "".
	 */
	String getChoiceText() {
		if (ZCFieldType.isMultiChoiceField(zcField.getType())) {
			StringBuilder text = new StringBuilder();
			if (recValue.getChoiceValues() != null) {
				for (ZCChoice choice : recValue.getChoiceValues()) {
					text.append(text.length() > 0 ? ", " : "").append(choice.getDisplayValue());
				}
			}
			return text.toString();
		}
		return recValue.getChoiceValue() == null ? "" : recValue.getChoiceValue().getDisplayValue();
	}

	/**
	 * Binds one name or address part: text set before the watcher, then a blur handler that,
	 * outside rebuilds, reports the change. Changed address fields that capture coordinates defer
	 * the report until geocoding.
	 */
	private ProximaNovaEditText bindPart(int editTextId, String value, final ValueSetter setter) {
		ProximaNovaEditText part = (ProximaNovaEditText) v.findViewById(editTextId);
		setThemeForEditText(part);
		part.setText(value);
		part.addTextChangedListener(new ValueWatcher(setter));
		part.setOnFocusChangeListener((view, hasFocus) -> {
			if (!hasFocus && !fragment.isRebuildingUI()) {
				if (zcField.getType() == ZCFieldType.ADDRESS && zcField.isCaptureGeoCoordinates() && recValue.isAddressValueChange()) {
					// The script runs once the coordinates of the new address are known.
					fragment.setPendingOnUserInput(zcField);
					// All six parts joined with single spaces and trimmed at the ends only, so
					// empty parts leave double spaces inside.
					String address = recValue.getAddressLine1Value() + " " + recValue.getAddressLine2Value() + " " + recValue.getDistrictCityValue() + " "
							+ recValue.getStateProvinceValue() + " " + recValue.getPostalCodeValue() + " " + recValue.getCountryValue();
					new CaptureGeoCoordinatesTask(mActivity, address.trim(), zcField, recValue, recValue, fieldLinearlayout, fragment).execute();
				} else {
					fragment.checkAndCallOnUserInput(zcField);
				}
			}
		});
		return part;
	}

	/**
	 * The prefix is picked from a list sheet and cannot be typed; first, last and suffix are typed
	 * and bound through bindPart. Each part's visibility follows the field's part flags.
	 */
	private void constructNameLayout() {
		v.findViewById(R.id.extraInfoLayout).setVisibility(GONE);
		v.findViewById(R.id.linLayoutNameField).setVisibility(VISIBLE);
		v.findViewById(R.id.linLayoutPrefix).setVisibility(zcField.isPrefix() ? VISIBLE : GONE);
		v.findViewById(R.id.linLayoutFirstName).setVisibility(zcField.isFirstName() ? VISIBLE : GONE);
		v.findViewById(R.id.linLayoutLastName).setVisibility(zcField.isLastName() ? VISIBLE : GONE);
		v.findViewById(R.id.linLayoutSuffix).setVisibility(zcField.isSuffix() ? VISIBLE : GONE);
		ProximaNovaEditText prefix = (ProximaNovaEditText) v.findViewById(R.id.fieldValueEditTextPrefix);
		prefix.setHint(zcField.getPrefixDisplayName());
		prefix.setText(recValue.getPrefixValue());
		prefix.setFocusable(false);
		prefix.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getNameFieldRightDrawable(), null);
		prefix.setOnClickListener(view -> showListSheet());
		bindPart(R.id.fieldValueEditTextFirstName, recValue.getFirstNameValue(), s -> recValue.setFirstNameValue(s)).setHint(zcField.getFirstNameDisplayName());
		bindPart(R.id.fieldValueEditTextLastName, recValue.getLastNameValue(), s -> recValue.setLastNameValue(s)).setHint(zcField.getLastNameDisplayName());
		bindPart(R.id.fieldValueEditTextSuffix, recValue.getSuffixValue(), s -> recValue.setSuffixValue(s)).setHint(zcField.getSuffixDisplayName());
	}

	/**
	 * Shared by the name prefix, the address country and the dial code; the fragment's current
	 * record value is set before the sheet is shown.
	 */
	private void showListSheet() {
		fragment.setCurrentRecordValue(recValue);
		bottomSheetDialogFragment = new BottomSheetListFragment(fragment, recValue);
		bottomSheetDialogFragment.show(mActivity.getSupportFragmentManager(), zcField.getFieldName());
	}

	private void constructAddressLayout() {
		v.findViewById(R.id.extraInfoLayout).setVisibility(GONE);
		v.findViewById(R.id.linLayoutAddressField).setVisibility(VISIBLE);
		v.findViewById(R.id.linLayoutAddressLine1).setVisibility(zcField.isAddressLine1() ? VISIBLE : GONE);
		v.findViewById(R.id.linLayoutAddressLine2).setVisibility(zcField.isAddressLine2() ? VISIBLE : GONE);
		v.findViewById(R.id.linLayoutCityDistrict).setVisibility(zcField.isDistrictCity() ? VISIBLE : GONE);
		v.findViewById(R.id.linLayoutStateProvince).setVisibility(zcField.isStateProvince() ? VISIBLE : GONE);
		v.findViewById(R.id.linLayoutPostalCode).setVisibility(zcField.isPostalCode() ? VISIBLE : GONE);
		v.findViewById(R.id.linLayoutCountry).setVisibility(zcField.isCountry() ? VISIBLE : GONE);
		// Every typed address part also flags the address as changed, which bindPart's blur
		// handler checks before geocoding.
		ValueSetter changed = s -> recValue.setAddressValueChange(true);
		bindPart(R.id.fieldValueEditTextAddressLine1, recValue.getAddressLine1Value(), s -> { recValue.setAddressLine1Value(s); changed.set(s); }).setHint(zcField.getAddressLine1DisplayName());
		bindPart(R.id.fieldValueEditTextAddressLine2, recValue.getAddressLine2Value(), s -> { recValue.setAddressLine2Value(s); changed.set(s); }).setHint(zcField.getAddressLine2DisplayName());
		bindPart(R.id.fieldValueEditTextCity, recValue.getDistrictCityValue(), s -> { recValue.setDistrictCityValue(s); changed.set(s); }).setHint(zcField.getDistrictCityDisplayName());
		bindPart(R.id.fieldValueEditTextState, recValue.getStateProvinceValue(), s -> { recValue.setStateProvinceValue(s); changed.set(s); }).setHint(zcField.getStateProvinceDisplayName());
		bindPart(R.id.fieldValueEditTextPostalCode, recValue.getPostalCodeValue(), s -> { recValue.setPostalCodeValue(s); changed.set(s); }).setHint(zcField.getPostalCodeDisplayName());
		ProximaNovaEditText country = (ProximaNovaEditText) v.findViewById(R.id.fieldValueEditTextCountry);
		country.setHint(zcField.getCountryDisplayName());
		country.setText(recValue.getCountryValue());
		country.setFocusable(false);
		country.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getAddressFieldRightDrawable(), null);
		country.setOnClickListener(view -> showListSheet());
		// The coordinates row shows when either coordinate is non-empty or the location may be
		// adjusted, as "lat, lng".
		if (recValue.getLatitude().length() > 0 || recValue.getLongitude().length() > 0 || zcField.isAdjustLocation()) {
			v.findViewById(R.id.latLngLayout).setVisibility(VISIBLE);
			((ProximaNovaTextView) v.findViewById(R.id.fieldValueLatLng)).setText(recValue.getLatitude() + ", " + recValue.getLongitude());
		}
		if (zcField.isMapEnabled() || zcField.isCaptureGeoCoordinates()) {
			View locationIcon = v.findViewById(R.id.location_icon_layout);
			locationIcon.setVisibility(VISIBLE);
			// The record value and this layout are stored as user objects, the layout under a key
			// with the field name, before the location screen starts.
			locationIcon.setOnClickListener(view -> {
				ZCBaseUtil.setUserObject("choiceValue", recValue);
				ZCBaseUtil.setUserObject("ADDRESS_FIELD_COORDINATES_UI_OBJECT" + zcField.getFieldName(), ZCFieldlLayoutAndroid.this);
				fragment.startActivityForRecordValue(new Intent(mActivity, AdjustLocationForAddressActivity.class), FormFragment.REQUEST_LOCATION, recValue);
			});
		}
	}

	private void constructPhoneNumberLayout(LinearLayout mandatoryAlertView) {
		v.findViewById(R.id.extraInfoLayout).setVisibility(GONE);
		v.findViewById(R.id.linLayoutPhoneNumber).setVisibility(VISIBLE);
		ProximaNovaEditText dialCode = (ProximaNovaEditText) v.findViewById(R.id.fieldValueEditTextDialCode);
		// An empty dial code is filled from getDefaultCountryToDisplay, storing both dial code and
		// region code; with no country found it stays empty.
		if (recValue.getDialCode() == null || recValue.getDialCode().length() == 0) {
			Country country = getDefaultCountryToDisplay();
			if (country != null) {
				recValue.setDialCode(country.getDialCode());
				recValue.setselectedRegionCode(country.getCode());
			}
		}
		dialCode.setText(recValue.getDialCode());
		dialCode.setFocusable(false);
		dialCode.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getPhoneNoRightDrawable(), null);
		dialCode.setOnClickListener(view -> showListSheet());
		ProximaNovaEditText phoneNumber = (ProximaNovaEditText) v.findViewById(R.id.fieldValueEditTextPhoneNumber);
		setThemeForEditText(phoneNumber);
		phoneNumber.setInputType(InputType.TYPE_CLASS_PHONE);
		phoneNumber.setText(recValue.getValue());
		phoneNumber.addTextChangedListener(new ValueWatcher(s -> recValue.setValue(s)));
		// Gives the number the same filter and focus handling as text fields, including phone
		// validation on blur.
		setFieldProperties(phoneNumber, mandatoryAlertView);
	}

	private void constructSubFormLayout(ProximaNovaEditText editText) {
		editText.setFocusable(false);
		// Inline sub forms list entries in place and the editor becomes an add button; others show
		// the entry count and open the listing screen.
		if (zcField.isInlineSubform()) {
			final LinearLayout container = (LinearLayout) v.findViewById(R.id.subformEntriesContainer);
			container.setVisibility(VISIBLE);
			fragment.buildInlineSubformEntries(zcField, container);
			editText.setText(R.string.ui_label_add);
			editText.setOnClickListener(view -> fragment.addNewInlineSubformEntry(zcField, container));
			return;
		}
		// E.g. "3 " followed by the total-records label.
		editText.setText(zcField.getSubFormEntriesSize() + " " + getResources().getString(R.string.ui_label_totalrecords));
		editText.setOnClickListener(view -> {
			fragment.requestFocusToParent();
			ZCBaseUtil.setUserObject("LOADEDFORM", fragment.getLoadedForm());
			// The loaded form and this field go over as user objects, the field under a key with
			// the form's link name.
			ZCBaseUtil.setUserObject("BASESUBFORMFIELD" + fragment.getLoadedForm().getComponentLinkName(), zcField);
			fragment.startActivityForRecordValue(new Intent(mActivity, SUBFormRecordListingActivity.class), 4, recValue);
		});
	}

	/**
	 * Builds signature, audio, image, file and video fields around two states, the before-select
	 * prompt and the after-select preview. An existing value (display value, file value or file
	 * path) decides which shows and whether a background load starts.
	 */
	private void constructMediaLayout(final ProximaNovaEditText editText) {
		final ZCFieldType type = zcField.getType();
		v.findViewById(R.id.extraInfoLayout).setVisibility(GONE);
		final RelativeLayout beforeSelect = (RelativeLayout) v.findViewById(R.id.fieldValueBeforeSelect);
		final RelativeLayout afterSelect = (RelativeLayout) v.findViewById(R.id.previewLayoutAfterSelect);
		ProximaNovaEditText mediaEditText = (ProximaNovaEditText) v.findViewById(R.id.mediaFieldValueEditText);
		mediaEditText.setFocusable(false);
		beforeSelect.setVisibility(VISIBLE);
		if (zcField.isSubformField()) {
			// Sub-form fields register this layout under image and file keys built from the field
			// name.
			ZCBaseUtil.setUserObject("IMAGE_FIELD_UI_OBJECT" + zcField.getFieldName(), this);
			ZCBaseUtil.setUserObject("FILE_UPLOAD_UI_OBJECT" + zcField.getFieldName(), this);
		}
		String displayValue = recValue.getDisplayValue() == null ? "" : recValue.getDisplayValue();
		// E.g. a display value "/o/a/c/r/pic.png" with no bitmap yet counts as a value.
		boolean hasValue = displayValue.length() > 0 || recValue.getFileValue() != null || (recValue.getFilePath() != null && recValue.getFilePath().length() > 0);
		if (type == ZCFieldType.SIGNATURE) {
			// Signatures use the main editor instead of the media prompt.
			v.findViewById(R.id.extraInfoLayout).setVisibility(VISIBLE);
			beforeSelect.setVisibility(GONE);
			editText.setFocusable(false);
			editText.setText(R.string.form_label_tapsign);
			final LinearLayout signatureLayout = (LinearLayout) v.findViewById(R.id.signatureAfterSelectLayout);
			final ImageView signatureImageView = (ImageView) v.findViewById(R.id.signatureImageView);
			// A bitmap in the record value shows at once; a stored display value is fetched in the
			// background.
			if (recValue.getFileValue() instanceof Bitmap) {
				signatureLayout.setVisibility(VISIBLE);
				signatureImageView.setImageBitmap((Bitmap) recValue.getFileValue());
			} else if (displayValue.length() > 0) {
				signatureLayout.setVisibility(VISIBLE);
				new BitmapDownloaderTask(recValue, zcField, v, (ProgressBar) v.findViewById(R.id.progressBarImageViewAfterImageUpload), signatureImageView, displayValue).execute();
			}
			editText.setOnClickListener(view -> showSignaturePad(signatureLayout, signatureImageView));
			return;
		}
		if (type == ZCFieldType.AUDIO) {
			mediaEditText.setText(R.string.ui_label_record);
			if (hasValue) {
				v.findViewById(R.id.playBackLayoutContainer).setVisibility(VISIBLE);
			}
			mediaEditText.setOnClickListener(view -> {
				String fieldId = zcField.getFieldName();
				ZCBaseUtil.setUserObject("AUDIO_FIELD_OBJECT" + fieldId, zcField);
				ZCBaseUtil.setUserObject("AUDIO_FIELD_LAYOUT" + fieldId, ZCFieldlLayoutAndroid.this);
				// E.g. the files directory plus "/audio_", the current millis and ".mp3", kept in
				// targetfile.
				targetfile = mActivity.getFilesDir().getAbsolutePath() + File.separator + "audio_" + System.currentTimeMillis() + ".mp3";
				Intent intent = new Intent(mActivity, AudioRecordActivity.class);
				intent.putExtra("AUDIO_FIELD_ID", fieldId);
				intent.putExtra("AUDIO_TARGET_FILE", targetfile);
				intent.putExtra("AUDIO_TITLE", zcField.getDisplayName());
				intent.putExtra("RECORD_DURATION", zcField.getDuration());
				intent.putExtra("Tooltip_Type", zcField.getDescriptiontype());
				intent.putExtra("Tooltip_Message", zcField.getDescriptionMessage());
				fragment.startActivityForRecordValue(intent, FormFragment.REQUEST_AUDIO, recValue);
			});
			// Playback runs only when a file path is present.
			v.findViewById(R.id.playBackLayout).setOnClickListener(view -> {
				if (recValue.getFilePath() != null && recValue.getFilePath().length() > 0) {
					ZCBaseUtil.getCustomAudioPlayer(recValue.getFilePath(), mActivity);
				}
			});
			return;
		}
		final ImageView previewImageView = (ImageView) v.findViewById(R.id.previewImageView);
		if (type == ZCFieldType.IMAGE) {
			mediaEditText.setText(R.string.form_mediafield_label_taptoaddphoto);
			mediaEditText.setOnClickListener(view -> showImageSourceOptions());
			afterSelect.setOnClickListener(view -> {
				// Only a bitmap tag, set after a load or capture, opens the viewer.
				if (afterSelect.getTag() instanceof Bitmap) {
					new ImageViewerDialog(mActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen, (Bitmap) afterSelect.getTag(), recValue).show();
				}
			});
		} else if (type == ZCFieldType.FILE_UPLOAD) {
			mediaEditText.setText(R.string.form_fileupload_add);
			mediaEditText.setOnClickListener(view -> {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("*/*");
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				fragment.startActivityForRecordValue(intent, FormFragment.REQUEST_FILE, recValue);
			});
		} else {
			mediaEditText.setText(R.string.form_videofield_recordvideo);
			mediaEditText.setOnClickListener(view -> fragment.startActivityForRecordValue(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), FormFragment.REQUEST_VIDEO, recValue));
			// The options dialog is wired only when a file path exists at build time.
			if (recValue.getFilePath() != null && recValue.getFilePath().length() > 0) {
				final File videoFile = new File(recValue.getFilePath());
				previewImageView.setOnClickListener(view -> showVideoFieldOptions(afterSelect, beforeSelect, videoFile));
			}
		}
		// A bitmap already in the record value skips any download.
		if (recValue.getFileValue() instanceof Bitmap) {
			setBitmapVideoFieldNew((Bitmap) recValue.getFileValue(), afterSelect, beforeSelect, previewImageView);
			afterSelect.setTag(recValue.getFileValue());
		} else if (hasValue && type == ZCFieldType.VIDEO) {
			afterSelect.setVisibility(VISIBLE);
			beforeSelect.setVisibility(GONE);
			v.findViewById(R.id.playIconImageView).setVisibility(VISIBLE);
		} else if (hasValue) {
			afterSelect.setVisibility(VISIBLE);
			beforeSelect.setVisibility(GONE);
			// Case-insensitive image-extension check: "photo.JPG" gets a downloaded preview,
			// "report.pdf" the file row.
			if (type == ZCFieldType.FILE_UPLOAD && !displayValue.matches("(?i).*\\.(png|jpe?g|gif|bmp|webp)$")) {
				v.findViewById(R.id.previewImageLayout).setVisibility(GONE);
				v.findViewById(R.id.filePreviewLayout).setVisibility(VISIBLE);
				// The name comes from the record value or the last path segment; the icon comes
				// from the text after the last dot.
				String name = recValue.getFileName() != null ? recValue.getFileName() : displayValue.substring(displayValue.lastIndexOf('/') + 1);
				((ProximaNovaTextView) v.findViewById(R.id.filePreviewTextView)).setText(name);
				((ProximaNovaTextView) v.findViewById(R.id.imgViewForFileIconAfterFileUploaded)).setText(ZCFormUtil.getFileTypeIconString(name.substring(name.lastIndexOf('.') + 1), mActivity));
			} else {
				new BitmapDownloaderTask(recValue, zcField, v, (ProgressBar) v.findViewById(R.id.progressBarImageViewAfterImageUpload), previewImageView, displayValue).execute();
			}
		}
	}

	/**
	 * The gallery option shows unless the user input forbids it; the camera option always shows.
	 * Options are matched by label text.
	 */
	private void showImageSourceOptions() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		View layout = LayoutInflater.from(mActivity).inflate(R.layout.alert_dialog_listview, null);
		builder.setView(layout);
		ListView listView = (ListView) layout.findViewById(R.id.alertDialogListview);
		final ArrayList<ValueAndIconPair> options = new ArrayList<>();
		ZCUserInput userInput = zcField.getZcUserInput();
		if (userInput == null || userInput.isImageFromGalleryAllowed()) {
			options.add(new ValueAndIconPair(getResources().getString(R.string.ui_label_select), getResources().getString(R.string.icon_add)));
		}
		options.add(new ValueAndIconPair(getResources().getString(R.string.form_mediafield_label_taptoaddphoto), getResources().getString(R.string.icon_add)));
		listView.setAdapter(new AlertDialogListviewAdapter(mActivity, options));
		builder.setNegativeButton(getResources().getString(R.string.ui_label_cancel), null);
		final AlertDialog dialog = builder.show();
		listView.setOnItemClickListener((parent, view, position, id) -> {
			// The dialog closes before either screen starts.
			dialog.dismiss();
			if (options.get(position).getValue().equals(getResources().getString(R.string.ui_label_select))) {
				// Gallery pick under a fixed request code tied to this record value.
				fragment.startActivityForRecordValue(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 6, recValue);
			} else {
				// The record value is stored under a camera key and under the field name before
				// capture.
				ZCBaseUtil.setUserObject("CAMERA_FIELD", recValue);
				ZCBaseUtil.setUserObject(zcField.getFieldName(), recValue);
				Intent intent = CameraUtil.getCameraIntent(mActivity);
				intent.putExtra("FIELD_ID", zcField.getFieldName());
				intent.putExtra("COMPONENT_DISP_NAME", zcField.getDisplayName());
				if (userInput != null) {
					intent.putExtra("DEFAULT_CAMERA", userInput.getDefaultCamera());
					intent.putExtra("IS_CAMEAR_SWITCHING_ALLOWED", userInput.isCameraSwitchAllowed());
					intent.putExtra("IS_IMG_FROM_GALLERY_ALLOWED", userInput.isImageFromGalleryAllowed());
					intent.putExtra("IS_SELF_TIMER_ENABLED", userInput.isTimerEnabled());
				}
				fragment.startActivityForRecordValue(intent, FormFragment.REQUEST_CAMERA, recValue);
			}
		});
	}

	/**
	 * A 200 dp canvas in a dialog. Clear only closes the dialog, dropping the strokes; Done stores
	 * the drawing as the file value with a timestamped PNG name, shows it and starts the upload.
	 */
	private void showSignaturePad(final LinearLayout signatureLayout, final ImageView signatureImageView) {
		final SignatureView signatureView = new SignatureView(mActivity);
		signatureView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (200 * scale)));
		new AlertDialog.Builder(mActivity).setTitle(zcField.getDisplayName()).setView(signatureView)
				.setNegativeButton(R.string.ui_label_clear, (dialog, which) -> { })
				.setPositiveButton(R.string.ui_label_done, (dialog, which) -> {
					Bitmap bitmap = signatureView.getBitmap();
					recValue.setFileValue(bitmap);
					recValue.setFileSelected(true);
					recValue.setFileName("signature_" + System.currentTimeMillis() + ".png");
					signatureLayout.setVisibility(VISIBLE);
					signatureImageView.setImageBitmap(bitmap);
					fragment.setExitFormWithAlert(true);
					fragment.checkAndCallOnUserInput(zcField);
					fragment.checkAndDoUploadFile(zcField, recValue);
				}).show();
	}

	/**
	 * Drawing surface of the signature pad: strokes in black on white.
	 */
	private static class SignatureView extends View {
		/**
		 * One path holds every stroke; each ACTION_DOWN starts a new sub-path at the finger.
		 */
		private final Path path = new Path();
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		SignatureView(Context context) {
			super(context);
			setBackgroundColor(Color.WHITE);
			paint.setColor(Color.BLACK);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawPath(path, paint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				path.moveTo(event.getX(), event.getY());
			} else {
				// Every other action, move, up or cancel included, adds a line to the touch point.
				path.lineTo(event.getX(), event.getY());
			}
			invalidate();
			return true;
		}

		Bitmap getBitmap() {
			// At least 1 by 1, since createBitmap rejects zero sizes; draw() includes the white
			// background.
			Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
			draw(new Canvas(bitmap));
			return bitmap;
		}
	}

	/**
	 * Receives the editor's full text after each change.
	 */
	interface ValueSetter {
		void set(String value);
	}

	/**
	 * Writes every change of the text into the record value and marks the form as edited.
	 */
	private class ValueWatcher implements TextWatcher {
		private final ValueSetter setter;

		ValueWatcher(ValueSetter setter) {
			this.setter = setter;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The setter runs on every change, rebuilds included; only the exit-alert flag waits
			// until no rebuild is running.
			setter.set(s.toString());
			if (!fragment.isRebuildingUI()) {
				fragment.setExitFormWithAlert(true);
			}
		}
	}
}
