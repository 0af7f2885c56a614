package com.zoho.creator.form;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.uibase.FontIconDrawable;
import com.zoho.creator.uibase.ProximaNovaEditText;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.SoftKeyboardHandledLinearLayout;
import com.zoho.creator.uibase.ZCBaseUtil;
import java.lang.reflect.Field;

/*
 * Layout of a single form field: field and sub-field visibility, cursor and background
 * theming for text inputs, the drawables used by several field types, and keyboard-aware
 * scrolling.
 */
public class ZCFieldlLayoutAndroid extends LinearLayout {

    Display display = null;

    ZCRecordValue recValue = null;

    int formLayoutType;

    private float scale;

    private FormFragment fragment = null;

    private AppCompatActivity mActivity = null;

    private ZCField zcField = null;

    View v = null;

    public boolean isLongPress;

    /**
     * A hidden field hides the whole layout and skips the sub-field loop, so the sub-field rows
     * keep whatever visibility they had before. The R.id rows must exist in this layout, or the
     * cast views are null.
     */
    public void setFieldVisiblity(ZCField field) {
        if (field.isHidden()) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
        if (!field.isHidden()) {
            if (field.getType().equals(ZCFieldType.NAME)) {
                // Each non-null sub-field is matched by link name against the enabled parts. The
                // first matching branch wins, and a sub-field matching none changes nothing.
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
     * recValue must be non-null. The record is marked as having a file before the views switch to
     * showing the bitmap.
     */
    private void setBitmapVideoFieldNew(Bitmap bitmap, RelativeLayout uploadButtonLayout, RelativeLayout fileLayoutContainer, ImageView bitmapFileImageView) {
        recValue.setFileSelected(true);
        uploadButtonLayout.setVisibility(View.VISIBLE);
        fileLayoutContainer.setVisibility(View.GONE);
        bitmapFileImageView.setImageBitmap(bitmap);
    }

    public void setExitAlertInZCFieldLayoutAndroid(boolean exitAlert) {
        // This requires the fragment to be set, otherwise it throws NullPointerException.
        fragment.setExitFormWithAlert(exitAlert);
    }

    int appTheme = -1;
    int cursorDrawableId = -1;

    /**
     * This has an effect only for layout type 1. The view's background must be non-null there, or
     * clearColorFilter throws.
     */
    void clearColorFiter(ProximaNovaEditText fieldValidationLine) {
        if (formLayoutType == 1) {
            Drawable background = fieldValidationLine.getBackground();
            background.clearColorFilter();
            fieldValidationLine.setBackgroundDrawable(background);
        }
    }

    /**
     * Options that match no case, including 0 and 10, get theme_color_cursor. Option 1000 is the
     * only one mapped to the custom cursor.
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

    private void setThemeForEditText(ProximaNovaEditText textView) {
        // -1 leaves the background untouched. Values outside 1 to 10 reach default and also leave
        // it unchanged. Case 10 is still matched although it follows default, since case order
        // does not affect matching.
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
            // Any failure, such as a missing field or denied access, is only printed. The text
            // view then keeps the cursor it already had.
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

    private FontIconDrawable getNameFieldRightDrawable() {
        FontIconDrawable mFontIconDrawable1 = new FontIconDrawable(mActivity, mActivity.getResources().getString(R.string.icon_dropdown), 5, mActivity.getResources().getColor(R.color.form_dropdown_arrow_color));
        // The arrow is drawn at size 5 with 4dp top and 8dp right padding, the same as the address
        // drawable.
        mFontIconDrawable1.setPadding(0, ZCBaseUtil.dp2px(4, mActivity), ZCBaseUtil.dp2px(8, mActivity), 0);
        return mFontIconDrawable1;
    }

    private FontIconDrawable getAddressFieldRightDrawable() {
        FontIconDrawable mFontIconDrawable1 = new FontIconDrawable(mActivity, mActivity.getResources().getString(R.string.icon_dropdown), 5, mActivity.getResources().getColor(R.color.form_dropdown_arrow_color));
        mFontIconDrawable1.setPadding(0, ZCBaseUtil.dp2px(4, mActivity), ZCBaseUtil.dp2px(8, mActivity), 0);
        return mFontIconDrawable1;
    }

    private FontIconDrawable getDateFieldLeftDrawable() {
        FontIconDrawable mFontIconDrawable = new FontIconDrawable(mActivity, mActivity.getString(R.string.icon_date), 14, mActivity.getResources()
                .getColor(R.color.black));
        // The (int) cast truncates. At scale 2.75, 12 * scale gives 33 px.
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

    private FontIconDrawable getPhoneNoRightDrawable() {
        FontIconDrawable mFontIconDrawable = new FontIconDrawable(mActivity, mActivity.getString(R.string.icon_dropdown), 5, mActivity.getResources()
                .getColor(R.color.form_dropdown_arrow_color));
        // This matches the name and address arrow except for a top padding of 0dp.
        mFontIconDrawable.setPadding(0, ZCBaseUtil.dp2px(0, mActivity), ZCBaseUtil.dp2px(8, mActivity), 0);
        return mFontIconDrawable;
    }

    private void measureAndSetFieldValueLayoutMinHeight(final ProximaNovaTextView tv) {
        // Adding 0.5f before the int cast rounds to the nearest pixel, so at scale 3 this gives
        // 54.
        int fieldLabelMaxWidthInPixels = (int) (18 * scale + 0.5f);
        int availableWidthForLabel = display.getWidth() - fieldLabelMaxWidthInPixels;
        // Example: a display 1080 px wide at scale 3 gives (1080 - 54) * 0.4 = 410 px as the
        // label's maximum width.
        int labelMaxWidth = (int) (availableWidthForLabel * 0.4);
        tv.measure(View.MeasureSpec.makeMeasureSpec(labelMaxWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int height = tv.getMeasuredHeight();
        // At scale 3 this is 144 px. The minimum height is only raised when the measured label is
        // taller, and is never lowered here.
        int fieldValueLayoutMinHeight = (int) (48 * scale + 0.5f);
        // This needs v and display to be set before the call.
        LinearLayout fieldLayoutParent = (LinearLayout) v.findViewById(R.id.fieldLayout);
        if (height > fieldValueLayoutMinHeight) {
            fieldLayoutParent.setMinimumHeight(height);
        }
    }

    public int getFormLayoutType() {
        return formLayoutType;
    }

    public void doScroll(final View view) {
        final NestedScrollView scroll = (NestedScrollView) mActivity.findViewById(R.id.scrollview);
        final RelativeLayout suggestionsView = (RelativeLayout) mActivity.findViewById(R.id.suggestions_parent_layout);
        final View extraView = fragment.getExtraView();

        // location[1] is the view's top edge in screen pixels.
        final int[] location = new int[2];
        view.getLocationOnScreen(location);
        final int deviceHeight = view.getRootView().getHeight();

        // This margin is 45dp for layout type 1 and 30dp otherwise. It is added on top of the
        // overlap when scrolling.
        final float px = formLayoutType == 1 ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, fragment.getResources().getDisplayMetrics()) :
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, fragment.getResources().getDisplayMetrics());

        int keyboardheight;
        if (!isLongPress) {
            // Number and phone-number fields use the number-pad keyboard height, which is used for
            // both the scroll and the suggestions translation.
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
            // measure(0, 0) passes UNSPECIFIED for both dimensions, so the bar reports its natural
            // size. A result of 0 is replaced by 53 * scale.
            suggestionsView.measure(0, 0);
            suggestionViewHeight = suggestionsView.getMeasuredHeight();
            if (suggestionViewHeight == 0) {
                suggestionViewHeight = (int) (53 * scale);
            }
            if (!isLongPress) {
                // A negative value moves the bar up. For example, deviceHeight 2000, keyboard 800,
                // bar bottom 1900 and height 150 gives -850. It stays 0 on long press, so the
                // animation then ends where it starts.
                translationValue = (deviceHeight - keyboardheight - (suggestionsView.getBottom() + suggestionViewHeight));
            }
        }
        // A keyboard height of 0 without a long press falls back to letting the window resize. The
        // fragment is given the focused field and its on-screen y instead of this method
        // scrolling.
        if (keyboardheight == 0 && !isLongPress) {
            mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            fragment.setFocusedField(zcField);
            fragment.setfocusedFieldLocation(location[1]);
        } else {
            // Here the window is not resized, so any room for the keyboard has to come from the
            // manual scroll and the extra view below.
            mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            extraView.setVisibility(View.VISIBLE);
            final int finalKeyboardheight = keyboardheight;
            final int finalSuggestionViewHeight = suggestionViewHeight;
            // Scroll the field above the keyboard and suggestions when they would cover it
            if ((deviceHeight - location[1] < keyboardheight + suggestionViewHeight)) {
                // new Handler() binds to the calling thread's looper, so doScroll must run on a
                // thread that has one, in practice the UI thread. Both delayed tasks use the
                // captured location and height, not fresh values.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Worked example: deviceHeight 2000, field top 1500, keyboard 800 and
                        // suggestions 150 gives 950 - 500 = 450 px, plus px, so the field ends up
                        // px above the suggestions bar.
                        scroll.scrollBy(0, finalKeyboardheight + finalSuggestionViewHeight- (deviceHeight - location[1]) + ((int) px));
                    }
                }, 200);
            }
            if(suggestionsView !=null) {
                SoftKeyboardHandledLinearLayout layout = (SoftKeyboardHandledLinearLayout) fragment.getActivity().findViewById(R.id.linearlayout_scrollview);
                final AnimatorSet animSetXY = new AnimatorSet();
                final ObjectAnimator y = ObjectAnimator.ofFloat(suggestionsView,
                        "translationY", 0, translationValue);
                // The bar is hidden, then shown again after 200 ms. The animator always starts
                // from translation 0, whatever translation the bar already has.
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
}
