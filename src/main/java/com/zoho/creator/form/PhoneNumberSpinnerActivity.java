/*
 * Shows a searchable list of countries for picking the region of a phone-number field, and writes
 * the pick back into a shared record value. onCreate reads that record value from the shared
 * user-object store under "choiceValue", builds the full list from the field's allowed countries,
 * and hands the same list object to PhoneNumberSpinnerAdapter. Because of that, adapter clear and
 * add calls and direct edits to countryList all change one list. Each text change runs
 * performSearch, which refills that list from allCountriesList and keeps only matches, while a row
 * tap toggles the adapter's single checked country and shows it in the title. Done copies the dial
 * code and region code into the record value and finishes with RESULT_OK, and back or cancel first
 * clears an active search.
 */
package com.zoho.creator.form;

import android.app.Activity;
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.SoftKeyboardHandledLinearLayout;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseUtil;

import java.util.ArrayList;
import java.util.List;

public class PhoneNumberSpinnerActivity extends ZCBaseActivity {

	private ListView listCountry;
	private EditText editTxtLookUp;
	private LinearLayout cancelSearchLayout;
	private PhoneNumberSpinnerAdapter adapCountry;
	/**
	 * Last text read from the search box by performSearch; empty means no filter, and keyboard
	 * hide uses it to decide whether the box stays in search mode.
	 */
	private String searchString = ""; 
	/**
	 * The adapter's backing list, the same object, so it always holds exactly the rows currently
	 * shown, filtered or not.
	 */
	List<Country> countryList = new ArrayList<Country>();
	private ZCRecordValue recordValue;
	private Country selChoice;
	private List<Country> countriesForSearch;
	ProximaNovaTextView titleTextView = null;
	private int formLayoutType;
	private float activityFontScale = 0;
	private View searchHeaderLayout;
	/**
	 * True while the search box has focus; the focus listener uses it to pull focus back to the
	 * box, and keyboard hide, cancel and back clear it.
	 */
	private boolean isSearchInListViewFocused = false;
	/**
	 * Every country the field allows, in the order built in onCreate; performSearch and cancel
	 * rebuild countryList from it.
	 */
	private List<Country> allCountriesList = new ArrayList<Country>();
	@Override
	protected void onToggleOfflineAndOnlineMode(final boolean offlineEnabled, final boolean wasOfflineEnabled) {
	}
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Falls back to 1 when the setting is absent; onConfigurationChanged compares against this
		// stored value.
		activityFontScale = Settings.System.getFloat(getContentResolver(), Settings.System.FONT_SCALE, 1);
		ZCApplication currApp = ZOHOCreator.INSTANCE.getCurrentApplication();
		if(ZCBaseUtil.startAppFromSplashIfAppKilled(this)){
			return;
		}
		ZCBaseUtil.setTheme(currApp.getThemeColor(), this);
		setContentView(R.layout.activity_look_up_spinner);
		Toolbar toolBar = findViewById(R.id.toolBar);
		toolBar.setTitle("");
		setSupportActionBar(toolBar);
		setListenerForToolbarButtons(toolBar);
		ZCBaseUtil.setTitleBarFromTheme(this, toolBar, 3, "");
		ZCBaseUtil.changeToolbarDrawable(this, toolBar,false, true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		titleTextView = findViewById(R.id.actionBarTitle);
		// A formLayout of 1 selects the alternate search header, themed backgrounds and no list
		// dividers; without the extra the value stays 0.
		if(getIntent().hasExtra("formLayout")){
			formLayoutType = getIntent().getIntExtra("formLayout", -1);
		}
		if(getIntent().hasExtra("field")){
			getIntent().getStringExtra("field");
		}

		if(getIntent().hasExtra("selCountryRegionCode")){
			getIntent().getStringExtra("selCountryRegionCode");
		}

		// Also sets recordValue; when none is stored the activity is already finishing with
		// RESULT_CANCELED, so setup stops here.
		selChoice = getSelectedChoice();
		if(recordValue == null) {
			return;
		}
		if(selChoice!=null)
			titleTextView.setText(selChoice.getName());
		else 
			titleTextView.setText("");
   		listCountry= (ListView)findViewById(R.id.listViewLookUpSpinner);
		ZCField field = recordValue.getField();
		List<String> availableCountries = field.getAllowedCountries();
		// Each allowed code is matched case-insensitively against ZCCountries.COUNTRIES and only
		// its first match is taken, so the list follows the field's order and codes with no match
		// are dropped. For example, two allowed codes where one matches nothing give a one-row
		// list, while an empty allowed list means every country.
		if(availableCountries.size()>0) {
			for(String countryCode : availableCountries) {
				for(Country country : ZCCountries.COUNTRIES){
					if(countryCode.equalsIgnoreCase(country.getCode())){
						countryList.add(country);
						allCountriesList.add(country);
						break;
					}
				}
			}
		}
		else {
			for(Country country : ZCCountries.COUNTRIES){
				countryList.add(country);
				allCountriesList.add(country);
			}
		}
		if(formLayoutType == 1){
			searchHeaderLayout = getLayoutInflater().inflate(R.layout.android_lookup_search_header_layout, null);
			if (currApp != null) {
				int themeColorId = ZCBaseUtil.getThemeColorId(currApp.getThemeColor());
				RelativeLayout searchReportListLayout = (RelativeLayout) searchHeaderLayout.findViewById(R.id.btnSearchReportList);
				LinearLayout lookUpFooterLayout = (LinearLayout) findViewById(R.id.lookUpAddLayoutFooter);
				lookUpFooterLayout.setBackgroundColor(ContextCompat.getColor(this, themeColorId));
				searchReportListLayout.setBackgroundColor(ContextCompat.getColor(this, themeColorId));
			}
		}else{
			searchHeaderLayout = getLayoutInflater().inflate(R.layout.search_textview, null);
		}
		View divider = findViewById(R.id.dividerView);
		// The header is added before the adapter and takes list position 0, so each row's adapter
		// index is its position minus one.
		listCountry.addHeaderView(searchHeaderLayout);
		if(formLayoutType == 1){
			divider.setVisibility(View.GONE);
			listCountry.setDivider(null);
			listCountry.setDividerHeight(0);

		}

		editTxtLookUp=(EditText)(searchHeaderLayout.findViewById(R.id.edittextSearch));
		editTxtLookUp.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		cancelSearchLayout = (LinearLayout) searchHeaderLayout.findViewById(R.id.cancelSearchLayout);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		SoftKeyboardHandledLinearLayout mainLayout = findViewById(R.id.layoutForListViewLookUpSingleSelect);
		mainLayout.setOnSoftKeyboardVisibilityChangeListener(new SoftKeyboardHandledLinearLayout.SoftKeyboardVisibilityChangeListener() {
			@Override
			public void onSoftKeyboardShow() {

			}

			@Override
			public void onSoftKeyboardHide() {
				// Moving focus to the list and clearing the flag stops the focus listener from
				// pulling focus back. A non-empty search stays shown left-aligned with its cancel
				// button, and setText re-runs performSearch through the text watcher with the same
				// text. An empty search returns the box to its centered hint.
				findViewById(R.id.listViewLookUpSpinner).requestFocus();
				isSearchInListViewFocused = false;
				if (searchString.length() != 0) {
					editTxtLookUp.setText(searchString);
					editTxtLookUp.setHintTextColor(getResources().getColor(R.color.search_hint_color));
					editTxtLookUp.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
					cancelSearchLayout.setVisibility(View.VISIBLE);
				} else {
					cancelSearchLayout.setVisibility(View.GONE);
					editTxtLookUp.setText("");
					editTxtLookUp.setHintTextColor(getResources().getColor(R.color.search_color));
					editTxtLookUp.setGravity(Gravity.CENTER);
					editTxtLookUp.clearFocus();
				}
			}
		});
		// ArrayAdapter keeps the list it is given, so its clear and addAll edit countryList
		// directly; the constructor marks selChoice as checked by matching names.
		adapCountry= new PhoneNumberSpinnerAdapter(this, countryList, selChoice);
		listCountry.setAdapter(adapCountry);

		// The text watcher is attached further down, so this setText does not filter by itself;
		// performSearch is called explicitly to restore the saved search, after the adapter
		// exists.
		if(recordValue.getSearchString().length()>0){
			editTxtLookUp.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			cancelSearchLayout.setVisibility(View.VISIBLE);
			editTxtLookUp.setText(recordValue.getSearchString());
			performSearch();
		}
		listCountry.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FormFragment formFragment = (FormFragment)ZCBaseUtil.getUserObject("FORM_FRAGMENT_OBJ");
				if(formFragment!=null) {
					formFragment.setExitFormWithAlert(true);
				}
				// Position 0 is the search header
				adapCountry.toggleChecked(position-1);
				// Tapping the already checked row unchecks it, so getCheckedItem returns null and
				// the title is cleared.
				selChoice = adapCountry.getCheckedItem();
				if(selChoice != null)
					titleTextView.setText(selChoice.getName());
				else
					titleTextView.setText("");
			}
		});

		editTxtLookUp.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, final boolean hasFocus) {
				// The check is posted so it runs after the current focus change settles. Gaining
				// focus sets the flag, and losing focus while the flag is still set takes focus
				// back to the box, so only keyboard hide, cancel or back, which clear the flag,
				// let focus leave.
				listCountry.post(new Runnable() {
					@Override
					public void run() {
						if (hasFocus) {
							isSearchInListViewFocused = true;
						}
						if (!hasFocus && isSearchInListViewFocused) {
							editTxtLookUp.requestFocus();
						}
					}
				});
				if(hasFocus){
					editTxtLookUp.setHintTextColor(getResources().getColor(R.color.search_hint_color));
					editTxtLookUp.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
					cancelSearchLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		editTxtLookUp.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Any editor action, including the search key set above, only hides the keyboard
				// and is consumed; filtering already happened on each edit.
				InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editTxtLookUp.getWindowToken(), 0);
				return true;
			}
		});
		editTxtLookUp.addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable s) {

			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// Runs on every edit, including the setText calls this class makes itself.
				performSearch();
			}
		});

		cancelSearchLayout.setOnClickListener(new  android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchString = "";
				// Clearing the stored search on the record value means the next opening starts
				// unfiltered.
				recordValue.setSearchString("");
				LinearLayout singleSelOptionsEmpty = (LinearLayout)findViewById(R.id.singleSelOptionsEmpty);
				singleSelOptionsEmpty.setVisibility(View.GONE);			
				// adapCountry.clear empties countryList itself, so refilling countryList and
				// notifying restores the full list.
				adapCountry.clear();
				for(int i=0;i<allCountriesList.size();i++){
					countryList.add(allCountriesList.get(i));
				}
				adapCountry.notifyDataSetChanged();
				isSearchInListViewFocused = false;
				cancelSearchLayout.setVisibility(View.GONE);
				editTxtLookUp.clearFocus();
				// setText("") fires the text watcher, whose performSearch sets left gravity;
				// setting center gravity after it is what leaves the box centered.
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
	 * Sets recordValue as a side effect and derives the selection from its stored region code.
	 * When nothing is stored, it finishes with RESULT_CANCELED and returns selChoice unchanged,
	 * which is null on first use.
	 */
	private Country getSelectedChoice() {
		recordValue = (ZCRecordValue) ZCBaseUtil.getUserObject("choiceValue");
		if(recordValue == null) {
			setResult(RESULT_CANCELED);
			finish();
		}
		else {
			selChoice= ZCFormUtil.getCountryFromRegionCode(recordValue.getselectedRegionCode());
		}
		return selChoice;
	}

	private void setListenerForToolbarButtons(Toolbar toolbar) {
		if(toolbar!=null) {
			RelativeLayout doneActionLayout =  toolbar.findViewById(R.id.doneActionLayout);
			RelativeLayout backCancelActionLayout = toolbar.findViewById(R.id.backCancelActionLayout);
			ProximaNovaTextView backCancelActionTextView = backCancelActionLayout.findViewById(R.id.backCancelActionTextView);
			doneActionLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent();
					// With no country checked, recordValue is left as it was but the result is
					// still RESULT_OK; the returned intent has no extras because the data travels
					// in recordValue.
					if (selChoice!=null) {
						String dialCode = selChoice.getDialCode();
						recordValue.setDialCode(dialCode);
						recordValue.setselectedRegionCode(selChoice.getCode());
					}
					InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(editTxtLookUp.getWindowToken(), 0);
					setResult(RESULT_OK,intent);
					finish();
				}
			});
			backCancelActionLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(editTxtLookUp.getWindowToken(), 0);
					onBackPressedActions();
				}
			});
		}
	}

	/**
	 * Runs the default back handling, bypassing the search-clearing override below.
	 */
	public void onBackPressedActions() {
		super.onBackPressed();	
	}


	@Override
	public void onBackPressed() {
		isSearchInListViewFocused = false;
		// While a search is active, shown by the visible cancel button, back clears the search
		// instead of leaving. callOnClick invokes the listener directly on API 15 and later, and
		// performClick is used on older versions.
		if(cancelSearchLayout != null && cancelSearchLayout.getVisibility() == View.VISIBLE){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				cancelSearchLayout.callOnClick();
			} else {
				cancelSearchLayout.performClick();
			}
		}else{
			onBackPressedActions();
		}
		return;
	}


	@Override
	public void onResume() {
		super.onResume();
		// If the app's configuration no longer matches the system's, the system configuration is
		// reapplied.
		if(ZCBaseUtil.isAppConfigurationDifferentFromSystem(this)){
			onConfigurationChanged(Resources.getSystem().getConfiguration());
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ZCBaseUtil.changeDisplayMetricsForConfiguration(this, getResources().getConfiguration());
		float activityFontScale = Settings.System.getFloat(getContentResolver(), Settings.System.FONT_SCALE, 1);
		if(activityFontScale != this.activityFontScale){
			this.activityFontScale = activityFontScale;
		}
		if(listCountry != null && adapCountry != null){
			// Setting the same adapter again makes the list inflate its rows under the new
			// configuration.
			listCountry.setAdapter(adapCountry);
		}
		TextView noOptionsText = (TextView) findViewById(R.id.noOptionsAvailableText);
		// getDimension returns pixels, hence COMPLEX_UNIT_PX.
		noOptionsText.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.no_options_available_textsize));
	}

	/**
	 * Rebuilds countryList from allCountriesList, then keeps a country when its lower-cased name
	 * contains the lower-cased text or its dial code contains the text as typed; an empty text
	 * matches all. For example, typing "44" keeps any country whose dial code contains "44",
	 * whatever its name. Because adapCountry.clear empties countryList, the filtered result
	 * becomes countryList itself.
	 */
	public void performSearch(){
		searchString = editTxtLookUp.getText().toString();
		countryList.clear();
		for(int i=0;i<allCountriesList.size();i++){
			countryList.add(allCountriesList.get(i));
		}
		countriesForSearch = new ArrayList<Country>(countryList);
		List<Country> updatedCountriesForSearch = new ArrayList<Country>();
		// Shows all the countries if there is no search string
		for(int k = 0; k < countriesForSearch.size(); k++){
			if(countriesForSearch.get(k).getName().toLowerCase().contains(searchString.toString().toLowerCase()) || countriesForSearch.get(k).getDialCode().contains(searchString.toString())){
				updatedCountriesForSearch.add(countriesForSearch.get(k));
			}
		}
		adapCountry.clear();
		adapCountry.addAll(updatedCountriesForSearch);
		adapCountry.notifyDataSetChanged();
		editTxtLookUp.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

		// With no matches the empty-results layout is shown, otherwise hidden.
		if(updatedCountriesForSearch.size() == 0){
			LinearLayout noOptionsLayout = (LinearLayout)findViewById(R.id.singleSelOptionsEmpty);
			noOptionsLayout.setVisibility(View.VISIBLE);

		}else{
			LinearLayout singleSelOptionsEmpty = (LinearLayout)findViewById(R.id.singleSelOptionsEmpty);
			singleSelOptionsEmpty.setVisibility(View.GONE);
		}
		((TextView)(searchHeaderLayout.findViewById(R.id.searchResultTextView))).setText(getResources().getString(R.string.ui_label_searchresultsfor));
		((TextView)(searchHeaderLayout.findViewById(R.id.searchResultValue))).setText(" \"" + searchString+ "\"");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
}
