package com.zoho.creator.form;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.form.ZCUserInput;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.uibase.DelayAutoCompleteTextView;
import com.zoho.creator.uibase.ExpandableHeightListViewConditions;
import com.zoho.creator.uibase.FontIconDrawable;
import com.zoho.creator.uibase.ProximaNovaEditText;
import com.zoho.creator.uibase.ProximaNovaTextView;

/**
 * This is one form field's row. setFieldEnabled finds the field's child views by id and toggles
 * their enabled state and look according to the field's type and formLayoutType.
 */
public class ZCFieldlLayoutAndroid extends LinearLayout{

	private ZCField zcField = null;
	private AppCompatActivity mActivity = null;
	View v = null;
	int formLayoutType;

	/**
	 * The relative compound-drawable setters used below require API 17, and the lint check is
	 * silenced for the whole method.
	 */
	@SuppressLint("NewApi")
	public void setFieldEnabled(boolean enabled){
		ZCFieldType type = zcField.getType();
		// Zero duration with fill-after snaps a view to 30% opacity at once and holds it there.
		// clearAnimation() on the same view returns it to full opacity. The dim is visual only, so
		// input is still gated by the setEnabled calls that follow. One instance is shared by
		// every view dimmed in this call.
		AlphaAnimation alphaAnimation= new AlphaAnimation(1F, .3F);
		alphaAnimation.setDuration(0);
		alphaAnimation.setFillAfter(true);
		ZCRecordValue recordValue = zcField.getRecordValue();
		// Text-like types, sub forms and types for which isZiaField holds share one row layout
		// with a single value EditText. The chain below has no final else, so a type not named in
		// any branch is left untouched.
		if(type.equals(ZCFieldType.SINGLE_LINE) || type.equals(ZCFieldType.DECIMAL) || type.equals(ZCFieldType.NUMBER) || type.equals(ZCFieldType.EMAIL) || type.equals(ZCFieldType.FORMULA) || type.equals(ZCFieldType.CURRENCY) || type.equals(ZCFieldType.PERCENTAGE) || type.equals(ZCFieldType.MULTI_LINE) || type.equals(ZCFieldType.RICH_TEXT) || type.equals(ZCFieldType.EXTERNAL_LINK) || type.equals(ZCFieldType.DATE) || type.equals(ZCFieldType.TIME) || type.equals(ZCFieldType.DATE_TIME) || type.equals(ZCFieldType.SUB_FORM) || ZCFieldType.isZiaField(type)){
			LinearLayout linLayoutFieldLayout = (LinearLayout) getChildAt(0);
			ProximaNovaEditText editText = (ProximaNovaEditText) v.findViewById(R.id.fieldValueEditText);
			TextView textView = (ProximaNovaTextView) v.findViewById(R.id.fieldDispalyName);
			LinearLayout toolTipView = (LinearLayout) v.findViewById(R.id.ToolTipView);
			// Layout types 2 and 3 dim each widget separately and toggle the tooltip. Every other
			// value either dims the whole fieldLayout at once or swaps backgrounds instead of
			// dimming.
			if(formLayoutType != 3 && formLayoutType != 2){
				LinearLayout fieldLayout = (LinearLayout) findViewById(R.id.fieldLayout);
				if(isJetAirWaysApp()) {
					setDisabledBackgroundEditText(editText, enabled);
					setRippleBackgroundTouchInterceptLinearLayout((TouchInterceptLinearLayout) findViewById(R.id.fieldLayoutContainer), enabled);
					if(enabled){
						if(type.equals(ZCFieldType.DATE)){
							// Date and date-time fields show a start-side icon only while enabled.
							// The relative setter places it on the left in left-to-right layouts
							// and on the right in right-to-left ones.
							editText.setCompoundDrawablesRelativeWithIntrinsicBounds(getDateTimeFieldLeftDrawable(), null, null, null);
						}else if(type.equals(ZCFieldType.DATE_TIME)){
							editText.setCompoundDrawablesRelativeWithIntrinsicBounds(getDateTimeFieldLeftDrawable(), null, null, null);
						}else{
							ZCUserInput zcui = zcField.getZcUserInput();
							if(zcui != null) {
								// Barcode and QR inputs show their scan button only while the
								// field is enabled. GONE keeps the hidden button from taking
								// space.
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
						// The theme color is prefixed with a hash before parsing, so "1A1A1A"
						// becomes "#1A1A1A". Color.parseColor throws IllegalArgumentException if
						// the result is not a valid color string.
						textView.setTextColor(Color.parseColor("#"+ZCTheme.INSTANCE.getFieldNameColor()));
						fieldLayout.clearAnimation();
					}
				}
			}else{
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
			// The enabled state is applied in every layout branch, after the visual changes.
			linLayoutFieldLayout.setEnabled(enabled);
			editText.setEnabled(enabled);
			// Sub-form rows skip the scan button. All other types in this branch enable or disable
			// it together with the row.
			if(!type.equals(ZCFieldType.SUB_FORM)){
				LinearLayout scanButton = (LinearLayout) v.findViewById(R.id.scanInputButton);
				scanButton.setEnabled(enabled);
			}
		}else if(type.equals(ZCFieldType.URL)){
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
			// URL rows always toggle the scan button along with the link name and title inputs.
			LinearLayout scanButton = (LinearLayout) v.findViewById(R.id.scanInputButton);
			scanButton.setEnabled(enabled);
			linLayoutFieldLayout.setEnabled(enabled);
			editText.setEnabled(enabled);
			linkNameEditText.setEnabled(enabled);
			titleEditText.setEnabled(enabled);
			linLayouExtraInfo.setEnabled(enabled);
		}else if(ZCFieldType.isChoiceField(type)){
			LinearLayout linLayoutFieldLayout = (LinearLayout) getChildAt(0);
			ProximaNovaEditText editText = (ProximaNovaEditText) v.findViewById(R.id.fieldValueEditText);
			TextView textView = (ProximaNovaTextView) v.findViewById(R.id.fieldDispalyName);
			LinearLayout fieldLayout = (LinearLayout) findViewById(R.id.fieldLayout);
			ProximaNovaEditText allowOtherEditText = (ProximaNovaEditText) v.findViewById(R.id.allowOtherChoiceEdittext);
			LinearLayout toolTipView = (LinearLayout) v.findViewById(R.id.toolTipViewLayout);
			// Non-lookup checkbox and radio fields with at most 10 choices use a different tooltip
			// view from other choice fields. With 10 choices the inline tooltip is picked; with 11
			// the default one stays.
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
						// Fields with this external type show the scan button only while enabled.
						if(zcField.getExternalFieldType().equals("ZOHOCRM")){
							LinearLayout scanIconForAndroid = (LinearLayout) v.findViewById(R.id.scanInputButton);
							scanIconForAndroid.setVisibility(LinearLayout.VISIBLE);
						}
						FontIconDrawable drawable = getDropDownDrawable();
						// The add-entry button appears only for lookups that allow new entries.
						if(zcField.isLookup() && zcField.isNewEntriesAllowed()){
							LinearLayout addBtnLayout = (LinearLayout) v.findViewById(R.id.lookUpAddNewEntryButton);
							addBtnLayout.setVisibility(LinearLayout.VISIBLE);
						}
						// The dropdown arrow is added only when the field has at least one choice.
						// With none, the text and icon are left as they are.
						if(recordValue.getChoices().size() > 0) {
							editText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
							if(ZCFieldType.isSingleChoiceField(type)){
								// A single-choice field with no selected value gets its text
								// cleared.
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
						// On disable, the arrow is removed from lookups even when their choice
						// list is empty, not only from fields that have choices.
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
				// In layouts 2 and 3 every piece of the choice widget is dimmed separately,
				// including the inline list, the no-choice text and the dropdown icon.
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
			// The add-entry button and the value container take the field's state in every layout
			// branch.
			LinearLayout lookUpAddBtnlayout = (LinearLayout) v.findViewById(R.id.lookUpAddNewEntryButton);
			LinearLayout linlayout = (LinearLayout) v.findViewById(R.id.fieldValueContainerLayout);
			lookUpAddBtnlayout.setEnabled(enabled);
			linLayoutFieldLayout.setEnabled(enabled);
			linlayout.setEnabled(enabled);
			editText.setEnabled(enabled);
			allowOtherEditText.setEnabled(enabled);
		}else if(type.equals(ZCFieldType.DECISION_CHECK_BOX)){
			LinearLayout linLayoutFieldLayout = (LinearLayout) getChildAt(0);
			LinearLayout linlayout = (LinearLayout) findViewById(R.id.fieldValueContainerLayout);
			LinearLayout linLayoutMandatoryAlert = (LinearLayout) findViewById(R.id.mandatoryAlertView);
			LinearLayout fieldLayOut = (LinearLayout) findViewById(R.id.fieldLayout);
			SwitchCompat switchCompat = (SwitchCompat)findViewById(R.id.switchButton);
			// The first child of the value container is treated as a compound button and enabled
			// alongside the switch found by id.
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
			// IMAGE fields whose getImageType() returns 1 use the single EditText row and are
			// handled like the text branch. Other images, file uploads and videos use the media
			// row below.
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
						// Under the background styling, the media prompt text is restored per type
						// on enable and blanked on disable.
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
						// Video fields also dim the preview image, looked up inside fieldLayout.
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
				// Video fields also toggle the preview image, looked up inside fieldLayout.
				if(type.equals(ZCFieldType.VIDEO)){
					ImageView imageView = (ImageView) fieldLayout.findViewById(R.id.previewImageView);
					imageView.setEnabled(enabled);
				}
			}
		}else if(type.equals(ZCFieldType.SIGNATURE)){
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
						// The signature prompt is shown only while enabled and is cleared on
						// disable.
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
			LinearLayout l = (LinearLayout) getChildAt(0);
			LinearLayout fieldLayout = (LinearLayout) l.findViewById(R.id.fieldLayout);
			LinearLayout linLayoutNameF = (LinearLayout) l.findViewById(R.id.linLayoutNameField);
			ProximaNovaEditText prefix = (ProximaNovaEditText) l.findViewById(R.id.fieldValueEditTextPrefix);
			ProximaNovaEditText first = (ProximaNovaEditText) l.findViewById(R.id.fieldValueEditTextFirstName);
			ProximaNovaEditText last = (ProximaNovaEditText) l.findViewById(R.id.fieldValueEditTextLastName);
			ProximaNovaEditText suffix = (ProximaNovaEditText) l.findViewById(R.id.fieldValueEditTextSuffix);
			TextView textView = (ProximaNovaTextView) v.findViewById(R.id.fieldDispalyName);
			LinearLayout toolTipView = (LinearLayout) findViewById(R.id.ToolTipView);
			// Every part of the field is set to the requested state first. When enabling, the
			// subfield loop below may turn individual inputs back off.
			l.setEnabled(enabled);
			first.setEnabled(enabled);
			last.setEnabled(enabled);
			suffix.setEnabled(enabled);
			prefix.setEnabled(enabled);
			toolTipView.setEnabled(enabled);
			// Most other types test for a layout type other than 2 and 3. NAME takes the
			// background styling branch only when formLayoutType is exactly 1; every other case
			// falls through to the alpha dimming below.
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
					// Layouts 2 and 3 dim the four inputs and the tooltip one by one. Other
					// layouts dim the enclosing fieldLayout.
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
					// Enabling clears both the whole-row dim and the per-input dims, whichever was
					// applied, before the subfield overrides run.
					fieldLayout.clearAnimation();
					prefix.clearAnimation();
					first.clearAnimation();
					last.clearAnimation();
					suffix.clearAnimation();
					toolTipView.clearAnimation();
					// This loop runs only when enabling, and only after the blanket clear above,
					// so each subfield flagged disabled is dimmed and disabled again. Moving it
					// before the clear would let the clear undo it. Subfields are matched by link
					// name against the four label names. Null entries and unmatched names are
					// skipped. Disabling the whole field never consults the subfields.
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
			// Every part of the address is set to the requested state first. When enabling, the
			// subfield loop below may turn individual inputs back off.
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
			// As with NAME, the background styling applies here only when formLayoutType is
			// exactly 1. Otherwise the alpha dimming below is used.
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
					// Layouts 2 and 3 dim each address input, the location icon, the coordinates
					// row and the tooltip one by one. Other layouts dim the enclosing fieldLayout.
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
					// This is reached only when the background styling applies with a layout type
					// other than 1. Enabling then also restores the input and container
					// backgrounds, while disabling in that case only dims.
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
			LinearLayout l = (LinearLayout) getChildAt(0);
			LinearLayout fieldLayout = (LinearLayout) l.findViewById(R.id.fieldLayout);
			LinearLayout linLayoutPhoneNumber = (LinearLayout) l.findViewById(R.id.linLayoutPhoneNumber);
			ProximaNovaEditText dialCode = (ProximaNovaEditText) l.findViewById(R.id.fieldValueEditTextDialCode);
			ProximaNovaEditText phoneNumber = (ProximaNovaEditText) l.findViewById(R.id.fieldValueEditTextPhoneNumber);
			LinearLayout contactIcon = (LinearLayout) v.findViewById(R.id.contacts_icon_layout);
			TextView textView = (ProximaNovaTextView) v.findViewById(R.id.fieldDispalyName);
			LinearLayout toolTipView = (LinearLayout) findViewById(R.id.ToolTipView);
			// Phone fields follow the common pattern: layouts 2 and 3 dim the dial code, number,
			// contacts icon and tooltip separately, and other layouts dim the whole row or swap
			// backgrounds.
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
				// The tooltip is enabled or disabled only in layouts 2 and 3; the inputs below are
				// toggled in every layout.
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
}
