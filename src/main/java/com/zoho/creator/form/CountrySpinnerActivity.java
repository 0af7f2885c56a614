/*
 * Lets the user pick one entry from a searchable list and writes the pick back into a
 * ZCRecordValue shared through ZCBaseUtil's user-object store. The entries are countries from a
 * string array resource when the "field" extra is "address", or the field's prefix values when it
 * is "name". onCreate loads the record through getSelectedChoice, fills countryList and
 * allCountriesList, and wires up the search header, the list and the toolbar. countryList is the
 * same list object that backs CountrySpinnerAdapter, so clearing or adding through either the
 * activity or the adapter changes what the ListView shows. allCountriesList keeps the full set for
 * rebuilding after a search. The done button stores selChoice into the record and returns
 * RESULT_OK; the back key first clears an active search before leaving.
 */
package com.zoho.creator.form;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.components.form.ZCChoice;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.SoftKeyboardHandledLinearLayout;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseUtil;

import java.util.ArrayList;
import java.util.List;

public class CountrySpinnerActivity extends ZCBaseActivity {
    private EditText editTxtLookUp;
    private LinearLayout cancelSearchLayout;
    private View searchHeaderLayout;
    private CountrySpinnerAdapter adapCountry;
    private ListView listCountry;
    private int formLayoutType;
    /**
     * Last text taken from the search box by performSearch and reset by the cancel button;
     * onSoftKeyboardHide uses it to decide whether to keep the search styling.
     */
    private String searchString = "";
    private ZCRecordValue recordValue;
    private String selChoice;
    /**
     * Entries currently shown, shared by reference with adapCountry, so adapter clear and add
     * calls change this list too.
     */
    List<String> countryList = new ArrayList<>();
    private List<String> countriesForSearch;
    ProximaNovaTextView titleTextView = null;
    /**
     * Full unfiltered entry set, filled once in onCreate and used as the source for every search
     * and for restoring the list.
     */
    private List<String> allCountriesList = new ArrayList<>();
    String field = "";
    private float activityFontScale = 0;
    /**
     * Set when the search box gains focus and used to pull focus back to it if it is lost while
     * set; cleared when the keyboard hides, the search is cancelled or back is pressed.
     */
    private boolean isSearchInListViewFocused = false ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The system font scale, defaulting to 1 when unset, kept so that onConfigurationChanged
        // can compare against it.
        activityFontScale = Settings.System.getFloat(getContentResolver(), Settings.System.FONT_SCALE, 1);
        ZCApplication zcApplication = ZOHOCreator.INSTANCE.getCurrentApplication();
        // When the app is restarted from the splash screen, nothing below runs, so no view or
        // field here gets set up.
        if(ZCBaseUtil.startAppFromSplashIfAppKilled(this)){
            return;
        }
        // Falls back to theme 1 when there is no current application.
        ZCBaseUtil.setTheme(zcApplication != null ? zcApplication.getThemeColor() : 1, this);
        setContentView(R.layout.activity_look_up_spinner);
        Toolbar toolbar = findViewById(R.id.toolBar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        setListenerForToolbarButtons(toolbar);
        ZCBaseUtil.setTitleBarFromTheme(this, toolbar, 3, "");
        ZCBaseUtil.changeToolbarDrawable(this, toolbar ,false, true);

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        titleTextView = findViewById(R.id.actionBarTitle);
        // Without this extra, formLayoutType stays 0 and the plain search header branch below is
        // used.
        if(getIntent().hasExtra("formLayout")){
            formLayoutType = getIntent().getIntExtra("formLayout", -1);
        }
        // If the extra is missing, field stays "", neither list is filled, and selChoice stays
        // null.
        if(getIntent().hasExtra("field")){
            field = getIntent().getStringExtra("field");
        }
        // getSelectedChoice also assigns recordValue, which is why the null check below must come
        // after this call.
        selChoice = getSelectedChoice();
        // getSelectedChoice() already finished the activity when no record value is available
        if(recordValue == null){
            return;
        }
        if(selChoice==null || selChoice.isEmpty())
            titleTextView.setText("");
        else
            titleTextView.setText(selChoice);
        listCountry = this.findViewById(R.id.listViewLookUpSpinner);

        // For "address" the entries come from the countrylist string array; for "name" they are
        // the string values of the field's prefix choices.
        if(field.equals("address")){
            String[] fruits = getResources().getStringArray(R.array.countrylist);
            for (int i = 0; i < fruits.length; i++) {
                countryList.add(fruits[i]);
                allCountriesList.add(fruits[i]);
            }
        }else if(field.equals("name")){
            List<ZCChoice> choiceList = recordValue.getField().getPrefixValues();
            for (int i = 0; i < choiceList.size(); i++) {
                countryList.add(choiceList.get(i).getValue());
                allCountriesList.add(choiceList.get(i).getValue());
            }
        }

        // Layout type 1 uses the lookup search header and tints both it and the footer with the
        // app theme colour; any other value uses the plain search_textview header.
        if(formLayoutType == 1){
            searchHeaderLayout = getLayoutInflater().inflate(R.layout.android_lookup_search_header_layout, null);
            if (zcApplication != null) {
                int themeColor = ZCBaseUtil.getThemeColorId(zcApplication.getThemeColor());
                RelativeLayout searchReportListLayout = searchHeaderLayout.findViewById(R.id.btnSearchReportList);
                LinearLayout lookUpAddLayoutFooter = findViewById(R.id.lookUpAddLayoutFooter);
                lookUpAddLayoutFooter.setBackgroundColor(ContextCompat.getColor(getContext(), themeColor));
                searchReportListLayout.setBackgroundColor(ContextCompat.getColor(getContext(), themeColor));
            }
        } else{
            searchHeaderLayout = getLayoutInflater().inflate(R.layout.search_textview, null);
        }
        View dividerView = findViewById(R.id.dividerView);

        // The header takes list position 0, which is why the item click handler subtracts 1 before
        // calling the adapter.
        listCountry.addHeaderView(searchHeaderLayout);
        if(formLayoutType == 1){
            dividerView.setVisibility(View.GONE);
            listCountry.setDivider(null);
            listCountry.setDividerHeight(0);
        }

        editTxtLookUp = searchHeaderLayout.findViewById(R.id.edittextSearch);

        editTxtLookUp.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        cancelSearchLayout = searchHeaderLayout.findViewById(R.id.cancelSearchLayout);
        // Resize mode lets the list shrink above the keyboard instead of being covered by it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        SoftKeyboardHandledLinearLayout layout = findViewById(R.id.layoutForListViewLookUpSingleSelect);
        layout.setOnSoftKeyboardVisibilityChangeListener(new SoftKeyboardHandledLinearLayout.SoftKeyboardVisibilityChangeListener() {
            @Override
            public void onSoftKeyboardHide() {
                findViewById(R.id.listViewLookUpSpinner).requestFocus();
                isSearchInListViewFocused = false ;
                if(searchString.length() != 0) {
                    editTxtLookUp.setText(searchString);
                    editTxtLookUp.setHintTextColor(getResources().getColor(R.color.search_hint_color));
                    editTxtLookUp.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    cancelSearchLayout.setVisibility(View.VISIBLE);
                } else {
                    cancelSearchLayout.setVisibility(View.GONE);
                    editTxtLookUp.setText("");
                    editTxtLookUp.setHintTextColor(getResources().getColor(R.color.search_color));
                    editTxtLookUp.setGravity(Gravity.CENTER);
                    editTxtLookUp.clearFocus();
                }
            }

            @Override
            public void onSoftKeyboardShow() {

            }
        });
        // The adapter receives countryList itself; selChoice marks the initially highlighted
        // entry, matched ignoring case.
        adapCountry = new CountrySpinnerAdapter(this, countryList,selChoice, formLayoutType);
        listCountry.setAdapter(adapCountry);

        // A search string stored on the record is put back into the box. The text watcher is only
        // added further down, so this setText does not trigger a search, and performSearch is
        // called explicitly.
        if(recordValue.getSearchString().length() > 0){
            editTxtLookUp.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            cancelSearchLayout.setVisibility(View.VISIBLE);
            editTxtLookUp.setText(recordValue.getSearchString());
            performSearch();
        }

        listCountry.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flags the form fragment held in the user-object store with
                // setExitFormWithAlert(true) once the user picks anything.
                FormFragment formFragment = (FormFragment) ZCBaseUtil.getUserObject("FORM_FRAGMENT_OBJ");
                if(formFragment != null){
                    formFragment.setExitFormWithAlert(true);
                }
                // position 0 is the search header
                adapCountry.toggleChecked(position-1);
                selChoice = adapCountry.getCheckedItem();
                if(selChoice!=null)
                    titleTextView.setText(selChoice);
                else
                    titleTextView.setText("");

            }
        });

        editTxtLookUp.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, final boolean hasFocus) {
                // The posted check runs after the focus change has settled: if the box lost focus
                // while the flag was set, for example to the list during typing, focus is
                // requested back.
                listCountry.post(new Runnable() {
                    @Override
                    public void run() {
                        if(hasFocus){
                            isSearchInListViewFocused = true ;
                        }
                        if(!hasFocus )
                            if( isSearchInListViewFocused  )
                                editTxtLookUp.requestFocus();
                    }
                });
                if(hasFocus){
                    editTxtLookUp.setHintTextColor(getResources().getColor(R.color.search_hint_color));
                    editTxtLookUp.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    cancelSearchLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        editTxtLookUp.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // The search key only hides the keyboard, because filtering already happens on every
            // keystroke; returning true consumes the action.
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editTxtLookUp.getWindowToken(), 0);
                return true;
            }
        });

        editTxtLookUp.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit refilters from the full list, so deleting characters widens the
                // results again.
                performSearch();
            }
        });

        cancelSearchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the term both here and on the record, so a reopened screen does not
                // restore it.
                searchString = "";
                recordValue.setSearchString("");
                LinearLayout singleSelOptionsEmpty = findViewById(R.id.singleSelOptionsEmpty);
                singleSelOptionsEmpty.setVisibility(View.GONE);

                // Clearing the adapter empties the shared countryList; the full set is then copied
                // back into that same list before notifying.
                adapCountry.clear();
                for (int i = 0; i < allCountriesList.size(); i++) {
                    countryList.add(allCountriesList.get(i));
                }

                adapCountry.notifyDataSetChanged();
                isSearchInListViewFocused = false ;
                cancelSearchLayout.setVisibility(View.GONE);
                editTxtLookUp.clearFocus();
                // setText("") fires the text watcher, so performSearch also runs with an empty
                // term, which matches every entry.
                editTxtLookUp.setText("");
                editTxtLookUp.setHintTextColor(getResources().getColor(R.color.search_color));
                editTxtLookUp.setGravity(Gravity.CENTER);
                editTxtLookUp.clearFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editTxtLookUp.getWindowToken(), 0);
            }
        });
    }

    /**
     * Returns null when no record is shared (after finishing with RESULT_CANCELED) or
     * when field is neither "address" nor "name".
     */
    private String getSelectedChoice(){
        // recordValue is assigned only here, from the user-object store under "choiceValue".
        recordValue = (ZCRecordValue) ZCBaseUtil.getUserObject("choiceValue");
        if(recordValue == null){
            setResult(RESULT_CANCELED);
            finish();
        }else{
            if(field.equals("address")){
                // For any other field value, selChoice is left as it was, which is null on the
                // first call from onCreate.
                selChoice = recordValue.getCountryValue();
            }else if(field.equals("name")){
                selChoice = recordValue.getPrefixValue();
            }
        }
        return selChoice;
    }

    /**
     * Wires the done and back/cancel layouts inside the custom toolbar; does nothing when the
     * toolbar is null.
     */
    private void setListenerForToolbarButtons(Toolbar toolbar) {
        if (toolbar != null) {
            ProximaNovaTextView textView;
            RelativeLayout relativeLayout = (RelativeLayout)toolbar.findViewById(R.id.doneActionLayout);
            RelativeLayout relativeLayout1 = (RelativeLayout)toolbar.findViewById(R.id.backCancelActionLayout);
            textView = (ProximaNovaTextView)relativeLayout1.findViewById(R.id.backCancelActionTextView);

            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The intent carries no extras; the chosen value travels only through the
                    // mutated record value. After a deselection, selChoice may be "", and it is
                    // stored as is.
                    Intent intent = new Intent();
                    if(field.equals("address")){
                        recordValue.setCountryValue(selChoice);
                    }else if(field.equals("name")){
                        recordValue.setPrefixValue(selChoice);
                    }
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editTxtLookUp.getWindowToken(), 0);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            relativeLayout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The toolbar cancel leaves directly, skipping the search-clearing path of
                    // onBackPressed and storing nothing.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editTxtLookUp.getWindowToken(), 0);
                    onBackPressedActions();
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any items, so the options menu stays empty.
        return true;
    }

    /**
     * Calls the base back handling directly, bypassing the search-clearing override below.
     */
    public void onBackPressedActions(){
        super.onBackPressed();
    }
    @Override
    protected void onToggleOfflineAndOnlineMode(boolean isRemoteAccess, boolean isLicenseExpired) {};

    @Override
    public void onBackPressed() {
        isSearchInListViewFocused = false ;
        // While a search is active (cancel button visible), back acts as a tap on cancel instead
        // of leaving; a second press then leaves.
        if((cancelSearchLayout != null)&&(cancelSearchLayout.getVisibility()== View.VISIBLE)){
            if(Build.VERSION.SDK_INT >= 15){
                cancelSearchLayout.callOnClick();
            } else{
                cancelSearchLayout.performClick();
            }

        } else{
            onBackPressedActions();
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // Re-applies the system configuration when the app's configuration has drifted from it
        // while paused.
        if(ZCBaseUtil.isAppConfigurationDifferentFromSystem(this)) {
            Configuration configuration = Resources.getSystem().getConfiguration();
            this.onConfigurationChanged(configuration);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ZCBaseUtil.changeDisplayMetricsForConfiguration(this, getResources().getConfiguration());
        float newFontScale = Settings.System.getFloat(getContentResolver(), Settings.System.FONT_SCALE, 1);
        // Keeps the stored scale current so later comparisons use the newest value.
        if(activityFontScale != newFontScale){
            activityFontScale = newFontScale;
        }

        if(listCountry != null && adapCountry != null){
            // Setting the same adapter again makes the list rebuild every row view with the new
            // display metrics.
            listCountry.setAdapter(adapCountry);
        }
        TextView noOptionsAvailableText = findViewById(R.id.noOptionsAvailableText);
        // The text size is reapplied in pixels from the dimension resource, which may have changed
        // with the configuration.
        noOptionsAvailableText.setTextSize(TypedValue.COMPLEX_UNIT_PX , getResources().getDimension(R.dimen.no_options_available_textsize));
    }

    /**
     * Rebuilds countryList from allCountriesList and keeps entries whose lowercase form contains
     * the lowercase term. For example, with entries India, Indonesia and Chad, the term "IND"
     * keeps India and Indonesia; an empty term keeps all three.
     */
    public void performSearch(){
        searchString = editTxtLookUp.getText().toString();
        countryList.clear();

        for (int i = 0; i < allCountriesList.size(); i++) {
            countryList.add(allCountriesList.get(i));
        }
        // A copy is needed because adapCountry.clear() below empties countryList itself.
        countriesForSearch = new ArrayList<String>(countryList);

        List<String> itemsToAdd = new ArrayList<>();
        for(int i = 0; i < countriesForSearch.size(); i++){
            if (countriesForSearch.get(i).toLowerCase().contains(searchString.toString().toLowerCase())) {
                itemsToAdd.add(countriesForSearch.get(i));
            }
        }

        adapCountry.clear();

        adapCountry.addAll(itemsToAdd);

        adapCountry.notifyDataSetChanged();
        editTxtLookUp.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        // The empty-options message is shown only when nothing matches and hidden otherwise.
        if(itemsToAdd.size() == 0){
            LinearLayout singleSelOptionsEmpty = findViewById(R.id.singleSelOptionsEmpty);
            singleSelOptionsEmpty.setVisibility(View.VISIBLE);
        } else{
            LinearLayout singleSelOptionsEmpty = findViewById(R.id.singleSelOptionsEmpty);
            singleSelOptionsEmpty.setVisibility(View.GONE);
        }

        TextView searchTextView = searchHeaderLayout.findViewById(R.id.searchResultTextView);
        searchTextView.setText(getResources().getString(R.string.ui_label_searchresultsfor));
        TextView searchValue = searchHeaderLayout.findViewById(R.id.searchResultValue);

        // The header shows the result label followed by the term in quotes, for example ` "ind"`;
        // with an empty term it shows ` ""`.
        searchValue.setText(" \"" + searchString + "\"");

    }

    /**
     * Returns the activity itself; it is used for the theme colour lookups in onCreate.
     */
    public Context getContext(){
        return this;
    }
}
