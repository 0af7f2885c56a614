/*
 * Shows a bottom sheet from which the user picks one value for a form record. The value is a
 * country for an address field, a prefix for a name field, or a country dial code for a phone
 * number field. The constructor chooses the mode from the record's field type, and onCreateView
 * fills the lists and the adapter. setListeners then wires search, keyboard and item-click
 * handling. Picking an item writes the value into the record and closes the sheet, after which
 * onDismiss tells the form fragment which kind of value changed.
 */
package com.zoho.creator.form;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.zoho.creator.framework.model.components.form.ZCChoice;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.uibase.ProximaNovaEditText;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.SoftKeyboardHandledLinearLayout;
import com.zoho.creator.uibase.ZCBaseUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BottomSheetListFragment extends BottomSheetDialogFragment {

    ProximaNovaTextView titleTextView;
    ProximaNovaEditText searchEditText;
    LinearLayout noChoiceAvailableLayout;
    BottomSheetChoiceListView bottomSheetListView;
    BottomSheetBehavior behavior;
    ProximaNovaTextView cancelSheetTextView;
    Dialog bottomSheetDialog;
    CountrySpinnerAdapter adapter;
    ZCField field;
    FormFragment fragment;
    /**
     * choiceList feeds the string adapter, while allChoiceList keeps every choice so that each
     * search starts again from the full set.
     */
    List<String> choiceList = new ArrayList();
    List<String> allChoiceList = new ArrayList();
    View fragmentView;
    String selChoice = "";
    ZCRecordValue recordValue;
    Activity mActivity;
    FrameLayout bottomSheet;
    LinearLayout searchLayout;
    /**
     * countryList feeds the dial code adapter, while allCountriesList keeps every loaded country
     * for the same search reset.
     */
    List<Country> countryList = new ArrayList();
    private List<Country> allCountriesList = new ArrayList();
    SoftKeyboardHandledLinearLayout softKeyboardHandledLinearLayout = null;
    /**
     * Last system font scale that was read, compared again in onConfigurationChanged.
     */
    private float activityFontScale = 0.0f;
    /**
     * Display density, used to turn offset from dp into pixels for the sheet's peek height.
     */
    private float scale;
    PhoneNumberSpinnerAdapter dialCodeAdapter;
    Country selectedDialCode;
    /**
     * Peek height in dp; at density 2.0 it becomes 1000 px.
     */
    int offset = 500;
    /**
     * At most one of these three flags is set, from the field type. For other field types none is
     * set, so the list stays empty and onDismiss notifies nobody.
     */
    boolean isCountry = false;
    boolean isNamePrefix = false;
    boolean isDialCode = false;
    ZCFieldType fieldType;
    View extraView;

    /**
     * Used when the system re-creates the sheet, which then has no form or record and closes.
     */
    public BottomSheetListFragment() {
        this(null, null);
    }

    /**
     * Maps the field type to a mode: NAME selects prefixes, ADDRESS selects countries and
     * PHONE_NUMBER selects dial codes. A null record leaves field null and all flags false.
     */
    public BottomSheetListFragment(FormFragment formfrag, ZCRecordValue record) {

        fragment = formfrag;
        recordValue = record;
        if (record != null) {
            field = record.getField();

            fieldType = record.getField().getType();

            if (fieldType.equals(ZCFieldType.NAME)) {
                isNamePrefix = true;
            } else if (fieldType.equals(ZCFieldType.ADDRESS)) {
                isCountry = true;
            } else if (fieldType.equals(ZCFieldType.PHONE_NUMBER)) {
                isDialCode = true;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
        // Without a record there is nothing to edit, so the sheet closes itself, and onCreateView
        // returns no content in that case.
        if (recordValue == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.bottom_sheet_layout, container, false);

        mActivity = getActivity();

        // Kept as the reference value that onConfigurationChanged compares against.
        activityFontScale = Settings.System.getFloat(mActivity.getContentResolver(), Settings.System.FONT_SCALE, 1.0F);

        scale = mActivity.getResources().getDisplayMetrics().density;

        searchLayout = fragmentView.findViewById(R.id.search_layout);
        searchEditText = fragmentView.findViewById(R.id.search_edit_Text);
        noChoiceAvailableLayout = fragmentView.findViewById(R.id.no_choice_available_layout);
        bottomSheetListView = fragmentView.findViewById(R.id.bottom_sheet_list_view);
        cancelSheetTextView = fragmentView.findViewById(R.id.cancel_text_view);
        titleTextView = fragmentView.findViewById(R.id.titleTextView);

        softKeyboardHandledLinearLayout = fragmentView.findViewById(R.id.layoutForListViewLookUpSingleSelect);
        extraView = fragmentView.findViewById(R.id.keyboardView);

        // Views are looked up before this check, but with no record no content view is returned.
        if (recordValue == null) {
            return null;
        }

        if (field != null) {
            titleTextView.setText(field.getDisplayName());
        }

        // Both current values are read from the record and handed to the adapter as the present
        // selection.
        selChoice = getSelectedChoice();

        selectedDialCode = getSelectedDialCode();

        if (isCountry) {

            // Countries come from a string array resource. The search layout's visibility is not
            // set here, so it keeps its layout default.
            String[] countryArray = getResources().getStringArray(R.array.countrylist);

            for (int i = 0; i < countryArray.length; i++) {

                choiceList.add(countryArray[i]);
                allChoiceList.add(countryArray[i]);
            }
        } else if (isNamePrefix) {

            List<ZCChoice> prefixList = field.getPrefixValues();

            for (int i = 0; i < prefixList.size(); i++) {

                choiceList.add(prefixList.get(i).getValue());
                allChoiceList.add(prefixList.get(i).getValue());
            }

            // The search box is shown only for more than ten prefixes: 11 shows it and 10 hides
            // it.
            if (choiceList.size() > 10) {
                searchLayout.setVisibility(View.VISIBLE);
            } else {
                searchLayout.setVisibility(View.GONE);
            }
        } else if (isDialCode) {

            // Each allowed code is matched case-insensitively against ZCCountries.COUNTRIES, and
            // only the first match is kept. Codes with no match are dropped, and the result
            // follows the order of the allowed list.
            List<String> countries = field.getAllowedCountries();

            if (field.getAllowedCountries().size() > 0) {
                for (String allowedCountries : countries) {
                    for (Country country : ZCCountries.COUNTRIES) {
                        if (allowedCountries.equalsIgnoreCase(country.getCode())) {
                            countryList.add(country);
                            allCountriesList.add(country);
                            break;
                        }
                    }
                }

                if (countryList.size() > 10) {
                    searchLayout.setVisibility(View.VISIBLE);
                } else {
                    searchLayout.setVisibility(View.GONE);
                }
            } else {
                for (Country countryData : ZCCountries.COUNTRIES) {
                    countryList.add(countryData);
                    allCountriesList.add(countryData);
                }
            }
        }

        // Dial code mode lists Country objects through PhoneNumberSpinnerAdapter, and every other
        // mode lists strings through CountrySpinnerAdapter.
        if (isDialCode) {
            dialCodeAdapter = new PhoneNumberSpinnerAdapter(getContext(), countryList, selectedDialCode);
            bottomSheetListView.setAdapter(dialCodeAdapter);
        } else {
            adapter = new CountrySpinnerAdapter(getContext(), choiceList, selChoice);
            bottomSheetListView.setAdapter(adapter);
        }

        setListeners();

        return fragmentView;
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        bottomSheetDialog = super.onCreateDialog(savedInstanceState);
        // The peek height is set in the show listener because the design bottom sheet view is
        // looked up from the shown dialog.
        bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                final BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialogInterface;
                bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);

                behavior = BottomSheetBehavior.from(bottomSheet);
                // For example, 500 dp at density 3.0 gives a 1500 px peek height.
                behavior.setPeekHeight((int) (offset * scale));
            }
        });
        return bottomSheetDialog;
    }

    private void setListeners() {

        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {

                    // When the search box gains focus, the sheet is expanded fully after a 100 ms
                    // delay rather than at once.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        }
                    }, 100);
                }
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Every text change refilters from the full list, so deleting characters brings
                // entries back.
                if (isDialCode) {
                    performDialCodeSearch();
                } else {
                    performSearch();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // The editor action only hides the keyboard and consumes the event, leaving the
                // search text and the results in place.
                InputMethodManager inputManager = (InputMethodManager)
                        mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                return true;
            }

        });

        cancelSheetTextView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {

                dismiss();
            }
        });

        // The spacer view is shown only while the keyboard is up and the search box has focus.
        // Hiding the keyboard also drops search focus and hides the spacer.
        softKeyboardHandledLinearLayout.setOnSoftKeyboardVisibilityChangeListener(new SoftKeyboardHandledLinearLayout.SoftKeyboardVisibilityChangeListener() {
            @Override
            public void onSoftKeyboardHide() {
                if (searchEditText.hasFocus()) {
                    searchEditText.clearFocus();
                }
                showExtraView(false);
            }

            @Override
            public void onSoftKeyboardShow() {
                if (searchEditText.hasFocus()) {
                    showExtraView(true);
                }
            }
        });

        bottomSheetListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> adapterView, android.view.View view, int i, long l) {

                // Marks the form so that leaving it now asks the user with an alert.
                if (fragment != null) {
                    fragment.setExitFormWithAlert(true);
                }

                if (isDialCode) {

                    // The tapped row is toggled and the checked item is read back. If nothing is
                    // checked, the record is left unchanged, but the sheet still closes.
                    dialCodeAdapter.toggleChecked(i);
                    selectedDialCode = dialCodeAdapter.getCheckedItem();

                    if (selectedDialCode != null) {
                        recordValue.setDialCode(selectedDialCode.getDialCode());
                        recordValue.setselectedRegionCode(selectedDialCode.getCode());
                    }
                    dismiss();
                } else {
                    adapter.toggleChecked(i);
                    selChoice = adapter.getCheckedItem();

                    // The checked string goes to the record's country value or prefix value,
                    // depending on the mode.
                    if (isCountry) {
                        recordValue.setCountryValue(selChoice);
                    } else if (isNamePrefix) {
                        recordValue.setPrefixValue(selChoice);
                    }
                    dismiss();
                }
            }
        });

    }

    /**
     * Returns the record's current country or prefix. In dial code mode selChoice keeps its
     * initial empty value.
     */
    private String getSelectedChoice() {

        if (isCountry) {
            selChoice = recordValue.getCountryValue();
        } else if (isNamePrefix) {
            selChoice = recordValue.getPrefixValue();
        }
        return selChoice;
    }

    /**
     * Resolves the record's stored region code to a Country through ZCFormUtil.
     */
    private Country getSelectedDialCode() {

        selectedDialCode = ZCFormUtil.getCountryFromRegionCode(recordValue.getselectedRegionCode());
        return selectedDialCode;
    }

    /**
     * Keeps the choices whose lower-cased text contains the lower-cased query, so "ind" matches
     * "India" and an empty query keeps all of them. If nothing matches, the no-choice layout is
     * shown.
     */
    public void performSearch() {
        CharSequence searchJobTasks = searchEditText.getText().toString();
        choiceList.clear();
        for (int i = 0; i < allChoiceList.size(); i++) {
            choiceList.add(allChoiceList.get(i));
        }
        List<String> duplicateChoiceList = new ArrayList(choiceList);
        ArrayList<String> filterList = new ArrayList();
        for (int i = 0; i < duplicateChoiceList.size(); i++) {
            if (duplicateChoiceList.get(i).toLowerCase().contains(searchJobTasks.toString().toLowerCase())) {
                filterList.add(duplicateChoiceList.get(i));
            }
        }
        adapter.clear();
        adapter.addAll((Collection) filterList);
        adapter.notifyDataSetChanged();
        if (filterList.size() == 0) {
            noChoiceAvailableLayout.setVisibility(View.VISIBLE);
        } else {
            noChoiceAvailableLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A country stays if its name contains the query ignoring case, or if its dial code contains
     * the query as typed. For example, "44" keeps any country whose dial code contains 44.
     */
    public void performDialCodeSearch() {

        CharSequence searchVal = searchEditText.getText().toString();
        countryList.clear();
        for (int i = 0; i < allCountriesList.size(); i++) {
            countryList.add(allCountriesList.get(i));
        }
        List<Country> duplicateCountryList = new ArrayList(countryList);
        ArrayList<Country> filterList = new ArrayList();
        for (int i = 0; i < duplicateCountryList.size(); i++) {
            if (duplicateCountryList.get(i).getName().toLowerCase().contains(searchVal.toString().toLowerCase()) || duplicateCountryList.get(i).getDialCode().contains(searchVal.toString())) {
                filterList.add(duplicateCountryList.get(i));
            }
        }

        dialCodeAdapter.clear();
        dialCodeAdapter.addAll((Collection) filterList);
        dialCodeAdapter.notifyDataSetChanged();
        if (filterList.size() == 0) {
            noChoiceAvailableLayout.setVisibility(View.VISIBLE);
        } else {
            noChoiceAvailableLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDismiss(DialogInterface dlg) {
        super.onDismiss(dlg);
        if (isCountry) {
            fragment.countrySelectedCallBack();
        } else if (isNamePrefix) {
            fragment.prefixSelectedCallBack();
        } else if (isDialCode) {
            fragment.dialCodeSelectedCallBack();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the app's configuration differs from the system's, the system configuration is
        // applied again.
        if (ZCBaseUtil.isAppConfigurationDifferentFromSystem(mActivity)) {
            onConfigurationChanged(Resources.getSystem().getConfiguration());
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After adjusting display metrics, the font scale is re-read. Only the string adapter is
        // set again to redraw the list; the dial code adapter is not.
        ZCBaseUtil.changeDisplayMetricsForConfiguration(mActivity, newConfig);
        float f = Settings.System.getFloat(mActivity.getContentResolver(), Settings.System.FONT_SCALE, 1.0F);
        if (f != activityFontScale) {
            activityFontScale = f;
        }
        if ((bottomSheetListView != null) && (adapter != null)) {
            bottomSheetListView.setAdapter(adapter);
        }
    }

    public void showExtraView(boolean show) {
        if (show) {
            setHeightForExtraView();
            extraView.setVisibility(View.VISIBLE);
        } else {
            extraView.setVisibility(View.GONE);
        }
    }

    /**
     * The spacer height is the root view height minus the bottom of the visible frame, minus the
     * navigation bar height. For example, 2400 − 1500 − 120 gives 780 px.
     */
    public void setHeightForExtraView() {

        // Size the spacer to the area covered by the soft keyboard
        Rect r = new Rect();
        fragmentView.getWindowVisibleDisplayFrame(r);

        int heightDiff = fragmentView.getRootView().getHeight() - r.bottom;

        heightDiff -= ZCBaseUtil.getNavigationBarHeight(mActivity);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) extraView.getLayoutParams();
        params.height = heightDiff;
        extraView.setLayoutParams(params);
    }
}
