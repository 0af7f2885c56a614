package com.zoho.creator.form;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.ProximaNovaEditText;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCBaseDelegate;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.interfaces.UIProjectHelper;

public class ZCFieldlLayoutAndroid extends LinearLayout {

	private AppCompatActivity mActivity = null;
    private ZCField zcField = null;
    ZCRecordValue recValue = null;
    private FormFragment fragment = null;
    /**
     * Static, so all field layouts share one tooltip, and only one can be showing at a time.
     */
    public static PopupWindow toolTipPopUpWindow;
    View v = null;
    int formLayoutType;
	public boolean isLongPress;

    /**
     * Wires focus, IME-action and long-press handling for a field's text input. Field validation
     * and commit happen when the field loses focus.
     */
    private void setFieldProperties(final ProximaNovaEditText editText, final LinearLayout mandatoryAlertView) {
		setMaxCharInputFilter(editText);

		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (zcField.getDescriptiontype() == 1) {
					if (hasFocus) {
						// Any tooltip already open, possibly from another field, is dismissed
						// first so the new one replaces it.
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
				// The keyboard is hidden only if focus did not move to another text input and the
				// change was not caused by the back button. The back-button flag is reset after
				// every focus change.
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
				fragment.setBackButtonPressed(false);
				// Validation and commit run only on focus loss outside a UI rebuild. Focus loss
				// during a rebuild falls through to the focus-gained branch.
				if (hasFocus == false && !fragment.isRebuildingUI()) {
					if (zcField.getType() == ZCFieldType.PHONE_NUMBER) {
						ProximaNovaEditText fieldDialCodeValueEditText = v
								.findViewById(R.id.fieldValueEditTextDialCode);
						String dialCode = fieldDialCodeValueEditText.getText().toString();
						String phoneNumber = editText.getText().toString();

						// An empty number is not validated, so clearing the field hides the alert
						// and removes the red tint.
						if ((phoneNumber.length() > 0) && !ZCFormUtil.validatePhoneNumber((dialCode + phoneNumber))) {
							mandatoryAlertView.setVisibility(View.VISIBLE);
							final TextView mandatoryAlertTextView = (ProximaNovaTextView) v.findViewById(R.id.mandatoryAlertTextView);
							mandatoryAlertTextView.setVisibility(View.VISIBLE);
							mandatoryAlertTextView.setText(getResources()
									.getString(R.string.form_field_phonenumber_enteravalidphonenumber));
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
						String validatedCurrencyFieldvalue = ZOHOCreator.INSTANCE.validateCurrencyValue(editText.getText().toString(), zcField.getNumberFormat());

						// A null result leaves the typed text unchanged.
						if (validatedCurrencyFieldvalue != null) {
							editText.setText(validatedCurrencyFieldvalue);
						}

					}

					recValue.setChoiceValueChange(true);
					fragment.checkAndCallOnUserInput(zcField);
					fragment.clearSuggestions();
				} else {
					fragment.dismissSnackbarIfShowing();
					if (mandatoryAlertView.getVisibility() == View.VISIBLE) {
						mandatoryAlertView.setVisibility(View.GONE);
						if (!zcField.getType().equals(ZCFieldType.DROPDOWN)) {
							clearColorFiter(editText);
						}
					}
					fragment.checkForScannedValuesList(zcField, editText, recValue, ZCFieldlLayoutAndroid.this);
					if (formLayoutType == 2
							|| formLayoutType == 3) {
						doScroll(view);
						isLongPress = false;

					} else {
						if (ZCFieldType.isNumberField(zcField.getType())
								|| ZCFieldType.PHONE_NUMBER.equals(zcField.getType())) {
							// The field and its on-screen Y position are recorded only while the
							// keyboard height is still unknown (0).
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
					// While editing, thousand separators are stripped so the raw number can be
					// edited. They are restored by the currency validation on focus loss.
					if ((zcField.getType() == ZCFieldType.CURRENCY)
							&& (zcField.getNumberFormat() != 0) && editText.getText().toString().isEmpty() == false) {
						String currencyValue = editText.getText().toString().replace(ZCField.getThousandSeparatorForFormat(zcField.getNumberFormat()), "");
						editText.setText(currencyValue);
					}
					if(fragment.isScanResultSelected()){
						editText.setText(fragment.getSelectedCardScanResult());
						// clearFocus re-enters this listener with hasFocus false, so the scanned
						// text is validated and committed.
						editText.clearFocus();
						fragment.removeAddedResult();
					}
				}
			}
		});

		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					final UIProjectHelper projectHelper = ZCBaseDelegate.getHelper(UIProjectHelper.class);
					if (projectHelper.isApplicationDashBoardActivity(mActivity)) {
						projectHelper.makeBottomBarVisibileForApplicationDashBoard(mActivity);
					}
					requestFocus();
					// Returning false keeps the default IME action handling.
					return false;
				}
				return false;
			}
		});

		editText.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				isLongPress = true;
				// Returning false lets the default long-press behaviour, such as text selection,
				// still run.
				return false;
			}
		});

    }



	/**
	 * Multi-line and rich-text fields get an empty filter array, so they have no length limit.
	 */
	private InputFilter[] setMaxChar(int maxLength){
		if ( ( zcField.getType() == ZCFieldType.MULTI_LINE ) || (zcField.getType() == ZCFieldType.RICH_TEXT )) {
			return new InputFilter[] {
			};
		}
		return new InputFilter[] { new InputFilter.LengthFilter(maxLength) };
	}
}
