/*
 * Lets the user edit the search value of one integration field, which it picks up from a shared
 * user object, and writes the value back only when Done is tapped. onCreate copies the field so
 * that edits stay on the copy. Tapping the value card opens a dialog with a text box. Its OK
 * button or the keyboard's Done action stores the text on the copy through setSearchValue, which
 * also refreshes the Done button state. onDoneClick copies the value onto the original and
 * finishes with RESULT_OK, while the back action finishes without touching the original; font
 * scale changes are tracked so text sizes follow the system setting.
 */
package com.zoho.creator.form;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.components.form.CombinedFieldForIntegration;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.MultiSearchInputEditText;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.SoftKeyboardHandledLinearLayout;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseUtil;

public class IntegrationFieldSearchConditionSelectActivity extends ZCBaseActivity {
    private Toolbar mToolbar = null;
    private ProximaNovaTextView fieldNameTextview;
    private CardView valueContainer = null;
    private CardView secondaryValueContaier = null;
    private ProximaNovaTextView operatorString = null;
    private MultiSearchInputEditText searchString = null;
    private LinearLayout listLayout = null;
    /**
     * The shared field object; this screen changes it only in onDoneClick.
     */
    private CombinedFieldForIntegration orgCombinedFieldForIntegration;
    /**
     * Working copy holding the label, display name, operator and value, edited freely while the
     * screen is open.
     */
    private CombinedFieldForIntegration combinedFieldForIntegration;
    private View doneActionView;
    /**
     * True when the field arrived with a non-empty value, which keeps Done enabled so that the
     * value can be cleared.
     */
    private boolean isConditionExists = false;
    /**
     * Keeps -1 when there is no current application; used to tint hints.
     */
    private int themeColor = -1;
    /**
     * Last font scale applied to this screen's views, compared against in onConfigurationChanged.
     */
    private float activityFontScale = 0;
    private AppCompatActivity activity = null;
    private InputMethodManager imm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the splash check, so the baseline reflects the system setting at creation.
        this.activityFontScale = Settings.System.getFloat(getContentResolver(), Settings.System.FONT_SCALE, 1);

        // When the helper redirects to the splash screen, setup stops here and none of the views
        // below are bound.
        if (ZCBaseUtil.startAppFromSplashIfAppKilled(this)) {
            return;
        }

        activity = this;

        ZCBaseUtil.createSearchOperatorMap(this);
        LayoutInflater.from(this);
        // The opening screen must store the field under this key beforehand, since the copy below
        // dereferences it.
        orgCombinedFieldForIntegration = (CombinedFieldForIntegration) ZCBaseUtil.getUserObject("SEARCH_COMBINED_FIELD");
        // Builds a separate copy so edits made in the dialog leave the original untouched until
        // Done.
        combinedFieldForIntegration = new CombinedFieldForIntegration(orgCombinedFieldForIntegration.getLabelName(), orgCombinedFieldForIntegration.getDisplayName(), orgCombinedFieldForIntegration.getCriteriaOperator());
        combinedFieldForIntegration.setSearchValue(orgCombinedFieldForIntegration.getSearchValue());
        if (combinedFieldForIntegration.getSearchValue() != null && !combinedFieldForIntegration.getSearchValue().isEmpty()) {
            isConditionExists = true;
        }

        final ZCApplication application = ZOHOCreator.INSTANCE.getCurrentApplication();
        if (application != null) {
            themeColor = ZCBaseUtil.getThemeColor(this);

            int themeName = application.getThemeColor();
            ZCBaseUtil.setTheme(themeName, this);
        }
        imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
        setContentView(R.layout.activity_search_condition_select);
        mToolbar = (Toolbar) findViewById(R.id.search_condition_activity_toolbar);
        setSupportActionBar(mToolbar);
        ZCBaseUtil.setTitleBarFromTheme(this, mToolbar, 3, "");
        // Assigns doneActionView, which updateEnableStateOfDoneBtn needs, so this call must come
        // before that one.
        setListenerForToolbarButtons(mToolbar);
        // The screen itself does not shift for the keyboard; the dialog sets its own resize mode.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        ProximaNovaTextView selectedColumnTextView = (ProximaNovaTextView) findViewById(R.id.selectedColumn);
        selectedColumnTextView.setText(combinedFieldForIntegration.getDisplayName());
        valueContainer = (CardView) findViewById(R.id.search_value_container);
        secondaryValueContaier = (CardView) findViewById(R.id.secondary_search_value_container);
        operatorString = (ProximaNovaTextView) findViewById(R.id.operator_value_textview);
        searchString = (MultiSearchInputEditText) findViewById(R.id.search_value_textview);
        setHintWithColor(searchString, getString(R.string.multisearch_hint_addvalue), true);
        searchString.setTextColor(Color.BLACK);
        // The on-screen value is display-only; input goes through the dialog opened from the card.
        searchString.setEditable(false);
        searchString.setFocusable(false);
        searchString.setOnClickListener(null);
        listLayout = (LinearLayout) findViewById(R.id.dateValuesList);
        fieldNameTextview = (ProximaNovaTextView) findViewById(R.id.fieldname_textview);
        fieldNameTextview.setText(combinedFieldForIntegration.getDisplayName());
        secondaryValueContaier.setVisibility(View.GONE);
        updateLayoutVisibiltyForOperator();

        valueContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String searchValue = searchString.getText().toString();
                // The dialog prefills from the working copy's value, not from the text passed
                // here.
                getInputForSearch(false, searchValue);
            }
        });
        // Runs last, after doneActionView is bound, to set the Done button's initial state.
        updateEnableStateOfDoneBtn();
    }

    public void setListenerForToolbarButtons(Toolbar toolbar) {
        if (toolbar == null) {
            return;
        }
        RelativeLayout layout = (RelativeLayout) toolbar.findViewById(R.id.backCancelActionLayout);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        doneActionView = toolbar.findViewById(R.id.doneActionLayout);
        ProximaNovaTextView textview = (ProximaNovaTextView) doneActionView.findViewById(R.id.doneActionTextView);
        String doneText = getResources().getString(R.string.ui_label_done);
        ZCBaseUtil.setTextAllCaps(textview, doneText, true);
        doneActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDoneClick();
            }
        });
    }

    @Override
    protected void onToggleOfflineAndOnlineMode(boolean isOffline, boolean isOnline) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Copies only the value onto the original, since the operator is not edited here, then closes
     * the screen with the result set.
     */
    private void onDoneClick() {
        orgCombinedFieldForIntegration.setSearchValue(combinedFieldForIntegration.getSearchValue());
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    private void updateLayoutVisibiltyForOperator() {
        // Only the single text value row is shown; the date list and the second value view stay
        // hidden.
        listLayout.setVisibility(View.GONE);
        findViewById(R.id.datefield_N_value_textview).setVisibility(View.GONE);
        searchString = (MultiSearchInputEditText) findViewById(R.id.search_value_textview);
        searchString.setVisibility(View.VISIBLE);
        setHintWithColor(searchString, getString(R.string.multisearch_hint_addvalue), true);
        String operator = combinedFieldForIntegration.getCriteriaOperator();
        // Normalises the operator for display, so EQUALS becomes Equals; a null or empty operator
        // leaves the label unchanged.
        if(operator != null && !operator.isEmpty()) {
            operator = operator.toLowerCase();
            operator = operator.substring(0, 1).toUpperCase() + operator.substring(1);
            operatorString.setText(operator);
        }
        if (combinedFieldForIntegration.getSearchValue() != null) {
            searchString.setText(combinedFieldForIntegration.getSearchValue());
        }
    }

    /**
     * Single path for storing a new value, keeping the copy, the visible text and the Done state
     * in step.
     */
    private void setSearchValue(String searchValue) {
        combinedFieldForIntegration.setSearchValue(searchValue);
        searchString.setText(searchValue);
        updateEnableStateOfDoneBtn();
    }

    /**
     * Returns the working value as editable text, with null turned into an empty string.
     */
    private SpannableStringBuilder getSearchValueForView(boolean isForEdit) {
        String searchValue = combinedFieldForIntegration.getSearchValue();
        if (searchValue == null) {
            searchValue = "";
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(searchValue);

        return ssb;
    }

    private void getInputForSearch(final boolean allowMultiple, String currentValue) {

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View mainView = layoutInflater.inflate(R.layout.multisearch_value_inputlayout, null);
        final MultiSearchInputEditText searchEditText = (MultiSearchInputEditText) mainView.findViewById(R.id.searchvalue_edittext);
        ProximaNovaTextView title = (ProximaNovaTextView) mainView.findViewById(R.id.title_textview);
        ProximaNovaTextView maxCountTextView = (ProximaNovaTextView) mainView.findViewById(R.id.maxcount_error_textview);

        // Below API 21 the count error text gets a 10dp bottom margin.
        if (Build.VERSION.SDK_INT < 21) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) maxCountTextView.getLayoutParams();
            layoutParams.bottomMargin = ZCBaseUtil.dp2px(10, activity);
        }
        maxCountTextView.setVisibility(View.GONE);
        searchEditText.setIsMultipleValueInput(false);

        title.setText(getString(R.string.multisearch_label_value));
        searchEditText.setTextColor(Color.BLACK);
        searchEditText.setHorizontallyScrolling(false);
        searchEditText.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
        searchEditText.setLineSpacing(1.0f, 1.0f);
        searchEditText.setGravity(Gravity.TOP);
        searchEditText.setVerticalScrollBarEnabled(true);
        searchEditText.setCursorVisible(true);
        searchEditText.setMaxLines(2);
        searchEditText.setMaxCountLimit(6);

        // The positive button fetched below comes from this dialog, so the dialog must exist
        // before the listeners are set.
        final AlertDialog dialog = ZCBaseUtil.getCustomViewDialogWithTwoButton(this, mainView, "");
        setInputType(searchEditText);
        dialog.setCanceledOnTouchOutside(false);

        title.setVisibility(View.VISIBLE);
        searchEditText.setVisibility(View.VISIBLE);

        // Asks for the keyboard to stay visible and for the dialog to resize around it.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        showKeyboard(searchEditText, dialog);

        SoftKeyboardHandledLinearLayout rootView = ((SoftKeyboardHandledLinearLayout) mainView);
        // A back press while editing first only drops focus and hides the keyboard.
        rootView.setOnBackPressedListener(new SoftKeyboardHandledLinearLayout.OnBackPressedListener() {
            @Override
            public void onBackKeyPressed() {
                if (searchEditText.hasFocus()) {
                    searchEditText.clearFocus();
                    hideKeyboard(searchEditText, dialog);
                }
            }
        });

        // Hides the keyboard however the dialog closes, including on cancel.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                hideKeyboard(searchEditText, dialog);
            }
        });

        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // Replaces the default handling so the typed text is saved before the dialog is dismissed;
        // an empty entry stores an empty string, which leaves Done disabled unless the field
        // arrived with a value.
        positiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Editable editable = searchEditText.getText();
                setSearchValue(editable.toString());
                dialog.dismiss();
            }
        });

        // The keyboard's Done action triggers the same save path as the positive button;
        // callOnClick needs API 15, and older devices use performClick. Returning true marks the
        // action as handled.
        searchEditText.setOnDonePressedListener(new MultiSearchInputEditText.OnDonePressedListener() {
            @Override
            public boolean onDonePressed() {
                if (Build.VERSION.SDK_INT >= 15) {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).callOnClick();
                } else {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                }
                return true;
            }
        });

        SpannableStringBuilder ssb = getSearchValueForView(true);
        searchEditText.setText(ssb);
        // Puts the cursor after the prefilled text and focuses the box, so typing appends to it.
        if (searchEditText.getVisibility() == View.VISIBLE) {
            Editable editable = searchEditText.getText();
            int size = editable.length();
            searchEditText.setSelection(size);
            searchEditText.requestFocus();
        }
    }

    private void setInputType(MultiSearchInputEditText searchEditText) {
        // Multi-line text with sentence capitalisation and the filter variation, while the
        // keyboard shows a Done action handled by the listener set earlier.
        int inputType = InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
        inputType = inputType | InputType.TYPE_TEXT_VARIATION_FILTER;
        searchEditText.setInputType(inputType);
        int actionType = EditorInfo.IME_ACTION_DONE;
        searchEditText.setImeOptions(actionType);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ZCBaseUtil.changeDisplayMetricsForConfiguration(this, newConfig);
        float fontScale = Settings.System.getFloat(getContentResolver(), Settings.System.FONT_SCALE, 1);
        // Rescales only when the system font scale changed; the new scale then becomes the
        // baseline for the next comparison.
        if (fontScale != activityFontScale) {
            ZCBaseUtil.updateFontSize(findViewById(R.id.search_condition_layout_container), fontScale, activityFontScale);
            activityFontScale = fontScale;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the app's configuration has drifted from the system's, the system configuration is
        // reapplied through the same path.
        if (ZCBaseUtil.isAppConfigurationDifferentFromSystem(this)) {
            onConfigurationChanged(Resources.getSystem().getConfiguration());
        }
    }

    private void hideKeyboard(View view, AlertDialog dialog) {
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void showKeyboard(View view, AlertDialog dialog) {
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * With hasGeneralColor the whole hint is tinted with themeColor through a foreground span;
     * otherwise the hint stays plain.
     */
    private void setHintWithColor(TextView textview, String text, boolean hasGeneralColor) {
        if (hasGeneralColor) {
            SpannableString ss = new SpannableString(text);
            ss.setSpan(new ForegroundColorSpan(themeColor), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textview.setHint(ss);
        } else {
            textview.setHint(text);
        }
    }

    private void updateEnableStateOfDoneBtn() {
        // Done is enabled when the copy has a non-empty value or the field arrived with one. For
        // example, clearing an existing value still allows Done, which then writes the empty value
        // back.
        boolean enableDoneButton = (combinedFieldForIntegration.getSearchValue() != null && !combinedFieldForIntegration.getSearchValue().isEmpty()) || isConditionExists ? true : false;
        if (enableDoneButton) {
            doneActionView.findViewById(R.id.doneActionTextView).setAlpha(1.0f);
            doneActionView.setEnabled(true);
        } else {
            doneActionView.findViewById(R.id.doneActionTextView).setAlpha(0.4f);
            doneActionView.setEnabled(false);
        }
    }
}
