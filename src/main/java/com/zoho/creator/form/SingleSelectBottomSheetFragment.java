/*
 * Shows a field's choices in a bottom sheet, lets the user pick one (or type an "other" value) and
 * writes the pick back into the record value before reporting to the host form fragment.
 * onCreateView builds the views and then either shows the choices already held by the record value
 * or starts a background task to load them. The task reads the shared integer field state in
 * doInBackground and again in onPostExecute, so every task start sets state first. Typing in the
 * search box filters the list in memory when all choices are loaded and small enough; otherwise it
 * starts a delayed task. Scrolling to the end of the list loads more choices, and onDismiss
 * cancels any running task before calling the host back.
 */
package com.zoho.creator.form;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.form.CombinedFieldForIntegration;
import com.zoho.creator.framework.model.components.form.ZCChoice;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.form.ZCForm;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.utils.ZCOfflineUtil;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.CustomTooltipArrowView;
import com.zoho.creator.uibase.ProximaNovaEditText;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.SoftKeyboardHandledLinearLayout;
import com.zoho.creator.uibase.ZCAsyncTask;
import com.zoho.creator.uibase.ZCAsyncTaskHelper;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCTaskInvokerExtended;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

/**
 * Acts as the task invoker for its own ZCAsyncTask instances and as the list's scroll listener for
 * paging.
 */
public class SingleSelectBottomSheetFragment extends BottomSheetDialogFragment
    implements AbsListView.OnScrollListener, ZCTaskInvokerExtended {

  FormFragment fragment;
  /**
   * Filled only for integration lookups from the LOOKUP_FIELD user object; each entry carries its
   * own search value.
   */
  private List<CombinedFieldForIntegration> combinedFieldsForIntegration = null;
  /**
   * When true, the main search box feeds the single combined field's search value; when false, a
   * separate search screen is used.
   */
  private boolean isIntegrationFieldHasOnlyOneCombinedField = false;
  View fragmentView;
  RelativeLayout progressBarLayout;
  RelativeLayout integSearchLayout;
  ProximaNovaTextView searchCountBadge;
  LinearLayout noChoiceAvailableLayout;
  LinearLayout otherChoiceFooterLayout;
  ProximaNovaEditText otherChoiceValueEditText;
  LinearLayout otherChoiceLayout;
  ProximaNovaTextView cancelOtherIcon;
  RadioButton otherRadioButton;
  LinearLayout searchLayout;
  Activity mActivity;
  Dialog bottomSheetDialog;
  FrameLayout bottomSheet;
  RelativeLayout contentLayout;
  ProximaNovaEditText searchEditText;
  ProximaNovaTextView cancelSheetTextView;
  ProximaNovaTextView titleTextView;
  BottomSheetChoiceListView bottomSheetListView;
  View extraView;

  SingleSelectAdapter singleSelectAdapter;
  BottomSheetBehavior behavior;
  List<ZCChoice> zcChoices = new ArrayList<ZCChoice>();
  /**
   * Selects the work of the running task: 999 loads the next page, 997 does the first load, 994
   * recomputes a subform filter, 998 searches, and 996 filters loaded choices in memory. Both 994
   * and 996 switch state to another code inside doInBackground, so onPostExecute applies the 997
   * or 998 result handling to them.
   */
  private int state;
  private int progressBarId = 0;
  private int reloadPageId;
  ZCRecordValue recordValue;
  private ZCAsyncTask lookUpTask;
  private SoftKeyboardHandledLinearLayout softKeyboardHandledLinearLayout = null;
  private boolean isSearchInListViewFocused;
  private String searchString = "";
  private boolean isTextChangedFromCancelSearch = false;
  private boolean isCRM = false;
  private boolean isAllowChoice = false;
  private float activityFontScale = 0.0f;
  private ZCRecord subFormRecord;
  private ZCField lookupFilterField;
  ZCField field;
  ProximaNovaTextView lookupAddIcon;
  int formLayoutType;
  /**
   * Static, so one tooltip is shared across instances; onDestroyView dismisses it and clears it.
   */
  public static PopupWindow toolTipPopUpWindow;
  ZCFieldType fieldType;

  private RelativeLayout footer;

  /**
   * Index of the first visible row, recorded on each scroll so a load-more refresh can scroll back
   * to the same place.
   */
  private int currentListSelection;
  private float scale;
  /**
   * The currently selected choice; set to null when the "other" choice is cancelled.
   */
  ZCChoice selChoice;
  /**
   * Peek height in dp, multiplied by the display density in onCreateDialog; for example 500 at
   * density 2.0 gives 1000 px.
   */
  int offset = 500;

  /**
   * Leaves recordValue null, so onCreateView returns no view for an instance created this way.
   */
  public SingleSelectBottomSheetFragment() {}

  public SingleSelectBottomSheetFragment(FormFragment fragment, ZCRecordValue recordValue,
      int formLayoutType) {
    this.fragment = fragment;
    this.recordValue = recordValue;
    if (recordValue != null) {
      field = recordValue.getField();
      // field and fieldType are set only when a record value is given; later code reads them
      // without checking for null.
      fieldType = recordValue.getField().getType();
    }
    this.formLayoutType = formLayoutType;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    fragmentView = inflater.inflate(R.layout.bottom_sheet_layout, container, false);
    // The activity, the system font scale and the display density are captured here;
    // onConfigurationChanged compares against this font scale, and the sizing code uses the
    // density.
    mActivity = getActivity();
    activityFontScale = android.provider.Settings.System
        .getFloat(mActivity.getContentResolver(), android.provider.Settings.System.FONT_SCALE, 1);
    scale = mActivity.getResources().getDisplayMetrics().density;
    setProgressBarId(R.id.relativelayout_progressbar);
    setReloadPageId(R.id.networkerrorlayout);
    contentLayout = (RelativeLayout) fragmentView.findViewById(R.id.content_layout);
    searchEditText = (ProximaNovaEditText) fragmentView.findViewById(R.id.search_edit_Text);
    searchLayout = (LinearLayout) fragmentView.findViewById(R.id.search_layout);
    ProximaNovaTextView cancelSearchTextView =
        (ProximaNovaTextView) fragmentView.findViewById(R.id.cancel_icon);
    lookupAddIcon = (ProximaNovaTextView) fragmentView.findViewById(R.id.lookup_add_icon);
    this.noChoiceAvailableLayout =
        (LinearLayout) fragmentView.findViewById(R.id.no_choice_available_layout);
    bottomSheetListView = (BottomSheetChoiceListView) fragmentView.findViewById(R.id.bottom_sheet_list_view);
    cancelSheetTextView = (ProximaNovaTextView) fragmentView.findViewById(R.id.cancel_text_view);
    titleTextView = (ProximaNovaTextView) fragmentView.findViewById(R.id.titleTextView);
    softKeyboardHandledLinearLayout  = (SoftKeyboardHandledLinearLayout) fragmentView.findViewById(R.id.layoutForListViewLookUpSingleSelect);
    // The load-more footer and the "other" footer are inflated without a parent, so they exist
    // only once added as list footers.
    footer = (RelativeLayout) getLayoutInflater().inflate(R.layout.footer, null);
    otherChoiceFooterLayout = (LinearLayout) getLayoutInflater()
        .inflate(R.layout.other_choice_footer_layout, null);
    otherChoiceLayout = (LinearLayout) otherChoiceFooterLayout.findViewById(R.id.other_choice_layout);
    otherChoiceValueEditText =
        (ProximaNovaEditText) otherChoiceFooterLayout.findViewById(R.id.other_choice_value_edit_text);
    cancelOtherIcon = (ProximaNovaTextView) otherChoiceFooterLayout.findViewById(R.id.cancel_other_icon);
    otherRadioButton = (RadioButton) otherChoiceFooterLayout.findViewById(R.id.other_radio_button);
    integSearchLayout = (RelativeLayout) fragmentView.findViewById(R.id.integ_search_layout);
    searchCountBadge = (ProximaNovaTextView) fragmentView.findViewById(R.id.search_count_badge);
    progressBarLayout = (RelativeLayout) fragmentView.findViewById(R.id.relativelayout_progressbar);
    extraView = fragmentView.findViewById(R.id.keyboardView);
    // All view references are bound before this return; only the choice setup below needs a record
    // value.
    if (recordValue == null) {
      return null;
    }
    if (field != null && field.isLookup() && field.isNewEntriesAllowed()) {
      lookupAddIcon.setVisibility(View.VISIBLE);
      lookupAddIcon.setTextColor(ZCBaseUtil.getThemeColor(mActivity));
    }
    if (field != null) {
      titleTextView.setText(field.getDisplayName());
    }
    zcChoices = recordValue.getChoices();
    // Read before the adapter is built, so the "other" entry is matched to the one in the current
    // choice list.
    selChoice = getSelectedChoice();

    isAllowChoice = recordValue.isAllowotherchoice();
    // The search box is shown for more than 10 choices or for non-integration lookups; for example
    // a plain dropdown with 11 choices shows it and one with 10 does not.
    if (zcChoices.size() > 10 || (recordValue.getField().isLookup()
        && !(recordValue.getField().getType().equals(ZCFieldType.INTEGRATION)))) {
      searchLayout.setVisibility(View.VISIBLE);
    } else {
      searchLayout.setVisibility(View.GONE);
    }
    setListeners();

    ZCBaseUtil.setLoaderType(998);
    // A search left over from an earlier opening of the sheet is undone by restoring the choices
    // obtained in the form meta; integration lookups keep their search string and use the
    // integration variant.
    if (recordValue.isSearchValueAvailable()) {
      if (recordValue.getField().isLookup()) {
        if (recordValue.getField().getType() == ZCFieldType.INTEGRATION) {
          recordValue.setChoiceAfterCancelSearchIntegField(
              recordValue.getChoiceObtainedInMeta());
        } else {
          recordValue.setSearchString("");
          recordValue.setChoiceAfterCancelSearch(recordValue.getChoiceObtainedInMeta());
        }
      } else {
        recordValue.setSearchString("");
        recordValue.setChoiceAfterCancelSearchIntegField(recordValue.getChoiceObtainedInMeta());
      }
    }

    // The "other" row starts hidden and is only shown once the selected choice is the allow-other
    // key.
    otherChoiceLayout.setVisibility(View.GONE);
    if (isAllowChoice) {
      // A dropdown marks the "other" row with the theme color at 15% alpha and no radio button,
      // while a radio field shows a checked radio button on a transparent background.
      if (fieldType.equals(ZCFieldType.DROPDOWN)) {
        otherRadioButton.setVisibility(View.GONE);
        otherChoiceLayout.setBackgroundColor(ZCBaseUtil.getColorWithAlpha(
            ZCBaseUtil.getThemeColor(mActivity), 0.15f));
      } else if (fieldType.equals(ZCFieldType.RADIO)) {
        otherRadioButton.setVisibility(View.VISIBLE);
        otherRadioButton.setChecked(true);
        otherChoiceLayout.setBackgroundColor(mActivity.getResources().getColor(R.color.transparent));
      }
      otherChoiceValueEditText.setClickable(true);
      otherChoiceValueEditText.setFocusable(true);
      otherChoiceValueEditText.setFocusableInTouchMode(true);
    }
    // The lookup field is passed through a shared user object rather than through recordValue.
    ZCField lookUpField = (ZCField) ZCBaseUtil.getUserObject("LOOKUP_FIELD");
    if (lookUpField != null) {
      if (lookUpField.getType().equals(ZCFieldType.INTEGRATION)) {
        combinedFieldsForIntegration = lookUpField.getCombinedFieldsForIntegration();
        recordValue.setSearchString("");
        // Combined-field search values are cleared each time the sheet opens, so an integration
        // lookup always starts without filters.
        removeCombinedFieldsSearchValue();
        isIntegrationFieldHasOnlyOneCombinedField = isIntegrationFieldHasOnlyOneCombinedField();
        // With two or more combined fields, searching moves to a separate search screen; its
        // result comes back to onActivityResult with request code 13.
        if (!isIntegrationFieldHasOnlyOneCombinedField) {
          integSearchLayout.setVisibility(View.VISIBLE);
          LinearLayout.LayoutParams params =
            (LinearLayout.LayoutParams) titleTextView.getLayoutParams();
          // Removes the title's right margin to make room for the search button shown beside it.
          params.rightMargin = 0;
          setSearchCountLayout();

          View.OnClickListener searchIntegerFieldClickListener =
            new View.OnClickListener() {
              @Override public void onClick(View view) {
                Intent intent =
                  new Intent(getContext(), IntegrationFieldSearchActivity.class);
                ZCBaseUtil.setUserObject("SEARCH_ZCFIELD", lookUpField);
                startActivityForResult(intent, 13);
              }
            };
          integSearchLayout.setOnClickListener(searchIntegerFieldClickListener);
        }
      }
    }
    // The subform entry position is 1-based, so 1 is subtracted to index the subform entries.
    if (recordValue.isNeedToFetchFilteredChoices() && lookUpField != null
      && lookUpField.isSubformField()) {
      ZCField subFormField = lookUpField.getBaseForm().getBaseSubFormField();
      if (subFormField != null) {
        subFormRecord =
          subFormField.getSubFormEntry(recordValue.getSubFormRecordEntryPosition() - 1);
      }
    }
    // First load case: a lookup field is set, it is not a user field, more choices remain, and it
    // is either not a lookup or the V2 API is in use; an integration field always loads here.
    if ((!recordValue.isLastReachedForChoices() && lookUpField != null
        && !(lookUpField.getType().equals(ZCFieldType.USERS))
        && (!(lookUpField.isLookup()) || (lookUpField.isLookup() && ZOHOCreator.INSTANCE.isV2API())))
        || ((lookUpField != null) && (lookUpField.getType().equals(ZCFieldType.INTEGRATION)))) {
      lookUpTask = new ZCAsyncTask(this);
      state = 997;
      if (getProgressBarId() != -1) {
        ZCBaseUtil.setLoaderType(998);
        ZCBaseUtil.showProgressBar(mActivity,
            (RelativeLayout) fragmentView.findViewById(getProgressBarId()));
      }
      ZCBaseUtil.setShowLoading(false);
      lookUpTask.execute();
    } else if ((lookUpField != null && lookUpField.isLookup()) && recordValue.isNeedToFetchFilteredChoices() && ZOHOCreator.INSTANCE.isV2API()) {
        recordValue.clearChoices();
        lookUpTask = new ZCAsyncTask(this);
        state = 997;
        if (getProgressBarId() != -1) {
            ZCBaseUtil.setLoaderType(998);
            ZCBaseUtil.showProgressBar(mActivity,
                    (RelativeLayout) fragmentView.findViewById(getProgressBarId()));
        }
        ZCBaseUtil.setShowLoading(false);
        lookUpTask.execute();
    } else if (recordValue.isNeedToFetchFilteredChoices() && (lookUpField != null
        && lookUpField.isLookup() && subFormRecord != null
        && lookUpField.getLookupFilterFields().size() > 0)) {
      String fieldName = lookUpField.getLookupFilterFields().get(0);
      List<ZCRecordValue> subFormFields = subFormRecord.getValues();
      for (ZCRecordValue zcRecordValue : subFormFields) {
        if (zcRecordValue.getField().getFieldName().equals(fieldName)) {
          lookupFilterField = zcRecordValue.getField();
          break;
        }
      }
      lookUpTask = new ZCAsyncTask(this);
      state = 994;
      if (getProgressBarId() != -1) {
        ZCBaseUtil.setLoaderType(998);
        ZCBaseUtil.showProgressBar(mActivity,
            (RelativeLayout) fragmentView.findViewById(getProgressBarId()));
      }
      ZCBaseUtil.setShowLoading(false);
      lookUpTask.execute();
    } else {
      if (recordValue.isLastReachedForChoices()) {
        zcChoices = recordValue.getChoices();
      } else {
        zcChoices = recordValue.getChoices();
      }
      singleSelectAdapter = new SingleSelectAdapter(getContext(), zcChoices, selChoice,
          false, fieldType, false, formLayoutType);
      bottomSheetListView.setAdapter(singleSelectAdapter);
      // If the saved value is the "other" choice, the footer with its text box is shown, filled
      // with the stored text.
      if ((selChoice != null) && selChoice.getKey()
          .equals(ZCRecordValue.Companion.getAllowOtherChoiceKey())) {
        bottomSheetListView.addFooterView(otherChoiceFooterLayout);
        otherChoiceValueEditText.setText(recordValue.getOtherChoiceValue());
        otherChoiceLayout.setVisibility(View.VISIBLE);
      }
      if (zcChoices.size() > 0) {
        noChoiceAvailableLayout.setVisibility(View.GONE);
      } else {
        noChoiceAvailableLayout.setVisibility(View.VISIBLE);
      }

      // A field with a filter applied drops any stored search string, so the box does not show
      // text that the list does not reflect.
      if (recordValue.getField() != null && recordValue.getField().hasFilterApplied()) {
        recordValue.setSearchString("");
      }
      if (recordValue.getSearchString().length() > 0) {
        searchEditText.setText(recordValue.getSearchString());
      }
      // The load-more footer and scroll listener are attached only while more choices can be
      // fetched; the count check keeps the footer from being added twice.
      if (!recordValue.isLoadMoreRequiredForChoices()) {
        bottomSheetListView.removeFooterView(footer);
        bottomSheetListView.setOnScrollListener(null);
      } else if (bottomSheetListView.getFooterViewsCount() == 0) {
        bottomSheetListView.addFooterView(footer);
        bottomSheetListView.setOnScrollListener(this);
      }
    }

    // For description type 1 the tooltip opens after 200 ms, once the title has a screen position,
    // and closes after 3 seconds.
    if ((field != null) && field.getDescriptiontype() == 1) {
      new Handler().postDelayed(new Runnable() {
        @Override public void run() {
          showToolTip(titleTextView);
        }
      }, 200);
      new Handler().postDelayed(new Runnable() {
        @Override public void run() {
          if (toolTipPopUpWindow != null) {
            toolTipPopUpWindow.dismiss();
          }
        }
      }, 3000);
    }
    return fragmentView;
  }

  /**
   * Wires up every view's listeners; it is called from onCreateView before any loading starts, so
   * the handlers exist once the list fills.
   */
  private void setListeners() {
    searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override public void onFocusChange(View view, boolean hasFocus) {
        // The 100 ms delay and the read of behavior rely on onShow in onCreateDialog having set
        // behavior already.
        if (hasFocus) {
          new Handler().postDelayed(new Runnable() {
            @Override public void run() {
              behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
          }, 100);
        }
      }
    });

    searchEditText.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // When the flag is set, this change is consumed once: the flag resets and the progress bar
        // closes without a search.
        if (isTextChangedFromCancelSearch) {
          isTextChangedFromCancelSearch = false;
          if (getProgressBarId() != -1) {
            ZCBaseUtil.dismissProgressBar(
              (RelativeLayout) fragmentView.findViewById(getProgressBarId()));
          }
        } else {
          // A search runs when the stored search string is empty or differs from the new text; for
          // example, setting the box to the stored "ab" after a load does not search again.
          if (((!recordValue.getSearchString().isEmpty())
            && (charSequence != null) && (!recordValue.getSearchString()
            .equals(charSequence.toString())))
            || ((recordValue.getSearchString().isEmpty())
            && (charSequence != null)) || ((!(recordValue.getSearchString().isEmpty()))
            && (charSequence == null))) {
            // Cancelling the earlier task also stops its delayed start, since the runnable in
            // performSearchChoiceAction checks isCancelled first.
            if (lookUpTask != null && lookUpTask.getStatus() != AsyncTask.Status.FINISHED) {
              lookUpTask.cancel(true);
            }
            if ((recordValue.getField().getType() == ZCFieldType.INTEGRATION)
              && isIntegrationFieldHasOnlyOneCombinedField) {
              combinedFieldsForIntegration.get(0).setSearchValue(charSequence + "");
            }
            performSearchChoiceAction();
          }
        }
      }

      @Override public void afterTextChanged(Editable s) {

      }
    });

    // Opens a new-entry form through the host fragment with request code 8, so the result goes to
    // the host, and then closes this sheet.
    lookupAddIcon.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        if (fragment != null) {
          fragment.setExitFormWithAlert(true);
          Intent addNewAction = new Intent(getContext(), FormActivity.class);
          addNewAction.putExtra("FORM_ENTRY_TYPE", 5);
          fragment.startActivityForResult(addNewAction, 8);
        }
        if (bottomSheetDialog != null) {
          bottomSheetDialog.cancel();
        }
      }
    });

    cancelSheetTextView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        dismiss();
      }
    });

    otherChoiceValueEditText.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      // Any edit to the "other" text marks the form as changed, and afterTextChanged stores the
      // text in the record value.
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        fragment.setExitFormWithAlert(true);
      }

      @Override public void afterTextChanged(Editable s) {
        recordValue.setOtherChoiceValue(s.toString());
      }
    });

    otherChoiceValueEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
          behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
      }
    });

    // Done hides the keyboard and closes the sheet; the method returns true for every action, so
    // none reach the default handling.
    otherChoiceValueEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
          InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
          imm.hideSoftInputFromWindow(otherChoiceValueEditText.getWindowToken(), 0);
          dismiss();
        }
        return true;
      }
    });

    // The extra view is shown only while the search box has focus and the keyboard is up; hiding
    // the keyboard also clears focus from both text boxes.
    softKeyboardHandledLinearLayout.setOnSoftKeyboardVisibilityChangeListener( new SoftKeyboardHandledLinearLayout.SoftKeyboardVisibilityChangeListener() {
      @Override public void onSoftKeyboardHide() {
        isSearchInListViewFocused = false;
        if (otherChoiceValueEditText.hasFocus()) {
          otherChoiceValueEditText.clearFocus();
        }
        if (searchEditText.hasFocus()) {
          searchEditText.clearFocus();
        }
        showExtraView(false);
      }

      @Override public void onSoftKeyboardShow() {
        if (searchEditText.hasFocus()) {
          showExtraView(true);
        }
      }
    });


    bottomSheetListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Positions at or past the adapter count are footer rows (load-more or "other"), so taps
        // on them are ignored.
        if (i >= singleSelectAdapter.getCount()) {
          return;
        }
        if (fragment != null) {
          fragment.setExitFormWithAlert(true);
        }
        singleSelectAdapter.toggleChecked(i);

        selChoice = singleSelectAdapter.getCheckedItem();

        // Choosing "other" keeps the sheet open and shows the text box; after 100 ms it checks the
        // radio button, focuses the box and asks for the keyboard.
        if ((selChoice != null) && selChoice.getKey()
            .equals(ZCRecordValue.Companion.getAllowOtherChoiceKey())) {
          bottomSheetListView.addFooterView(otherChoiceFooterLayout);
          recordValue.setChoiceValue(selChoice);
          String otherChoiceValueEntered = otherChoiceValueEditText.getText().toString();
          recordValue.setOtherChoiceValue(otherChoiceValueEntered);
          otherChoiceLayout.setVisibility(View.VISIBLE);
          final InputMethodManager imm =
              (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
          otherChoiceValueEditText.postDelayed(new Runnable() {
            @Override public void run() {
              otherRadioButton.setChecked(true);
              otherChoiceValueEditText.requestFocus();
              imm.showSoftInput(otherChoiceValueEditText, InputMethodManager.SHOW_IMPLICIT);
            }
          },100);
        } else {
          recordValue.setChoiceValue(selChoice);
          recordValue.setOtherChoiceValue(null);
          dismiss();
        }
      }
    });

    // A tap on a radio button that is already checked leaves it checked, so this flip unchecks it,
    // which the change listener below turns into cancelling "other".
    otherRadioButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        otherRadioButton.setChecked(!otherRadioButton.isChecked());
      }
    });

    otherRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!isChecked) {
          cancelOtherIcon.callOnClick();
        }
      }
    });

    // Cancelling "other" clears its text and the selection, removes the footer, stores a null
    // choice and closes the sheet.
    cancelOtherIcon.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(otherChoiceValueEditText.getWindowToken(), 0);
        otherChoiceValueEditText.setText("");
        singleSelectAdapter.deselectOtherChoice();
        selChoice = null;
        bottomSheetListView.removeFooterView(otherChoiceFooterLayout);
        recordValue.setChoiceValue(selChoice);
        recordValue.setOtherChoiceValue(null);
        dismiss();
      }
    });
  }

  @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Sizing is done in onShow because the bottom sheet container and the measured heights exist
    // only once the dialog is shown.
    bottomSheetDialog = super.onCreateDialog(savedInstanceState);
    bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
      @Override public void onShow(DialogInterface dialogInterface) {
        BottomSheetDialog dialog = (BottomSheetDialog) dialogInterface;
        bottomSheet = (FrameLayout) dialog.findViewById(R.id.design_bottom_sheet);
        behavior = BottomSheetBehavior.from(bottomSheet);
        behavior.setPeekHeight((int) (offset * scale));

        int top = fragmentView.getMeasuredHeight();
        int bottom = contentLayout.getMeasuredHeight();
        // defaultHeight is the peek height minus the space above the content area; for example
        // peek 1000, sheet view 1400 and content 1100 give 1000 - 300 = 700 px.
        final int defaultHeight = ((int) (offset * scale)) - (top - bottom);

        final int offset = SingleSelectBottomSheetFragment.this.offset;
        final float scaleValue = SingleSelectBottomSheetFragment.this.scale;
        noChoiceAvailableLayout.setLayoutParams(
            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                defaultHeight));
        progressBarLayout.setLayoutParams(
            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                defaultHeight));
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
          @Override public void onStateChanged(View bottomSheet, int newState) {

            // Dragging the sheet fully down ends the fragment the same way as the cancel text.
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
              dismiss();
            }
          }

          // While the sheet expands, the empty and progress layouts grow linearly from
          // defaultHeight to the content height; with 700, 1100 and slideOffset 0.5 the height is
          // 700 + 400 * 0.5 = 900.
          @Override public void onSlide(View bottomSheet, float slideOffset) {
            if (slideOffset > 0) {
              float peekHeight = defaultHeight;
              peekHeight = peekHeight + ((bottom - defaultHeight) * slideOffset);
              int height = (int) peekHeight;
              noChoiceAvailableLayout.setLayoutParams(
                      new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                              height));
              progressBarLayout.setLayoutParams(
                      new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                              height));
            } else {
              noChoiceAvailableLayout.setLayoutParams(
                      new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                              defaultHeight));
              progressBarLayout.setLayoutParams(
                      new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                              defaultHeight));
            }

          }
        });
      }
    });
    return bottomSheetDialog;
  }

  @Override public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    // A task still running is cancelled so it cannot apply its result once the sheet is gone.
    if ((lookUpTask != null) && (lookUpTask.getStatus() != AsyncTask.Status.FINISHED)) {
      lookUpTask.cancel(true);
    }

    if (recordValue == null) {
      return;
    }
    // User fields drop their search and go back to the choices obtained in the meta, so the next
    // opening starts unfiltered.
    if (recordValue.getField().getType() == ZCFieldType.USERS) {
      recordValue.setSearchString("");
      recordValue.setChoiceAfterCancelSearchIntegField(
          recordValue.getChoiceObtainedInMeta());
    }
    // The host fragment is called back on every dismiss, whether or not a choice changed.
    fragment.singleSelectChoiceValuesCallBack();
  }

  /**
   * Returns the stored choice, except that an "other" choice with stored text is replaced by the
   * allow-other entry found in the current choice list; if none is found, the stored choice is
   * returned.
   */
  private ZCChoice getSelectedChoice() {
    ZCChoice selectedChoice = recordValue.getChoiceValue();
    if (selectedChoice != null) {
      if (recordValue.isAllowotherchoice() && selectedChoice.getKey()
          .equals(ZCRecordValue.Companion.getAllowOtherChoiceKey())
          && recordValue.getOtherChoiceValue() != null) {
        List<ZCChoice> otherChoiceList = recordValue.getChoices();
        for (ZCChoice loopChoice : otherChoiceList) {
          if (loopChoice.getKey().equals(ZCRecordValue.Companion.getAllowOtherChoiceKey())) {
            selectedChoice = loopChoice;
            break;
          }
        }
      }
    }
    return selectedChoice;
  }

  @Override public void doInBackground() throws ZCException, CloneNotSupportedException {

  }

  /**
   * Runs the work chosen by state; the choices read at the end of each branch go into zcChoices
   * for onPostExecute.
   */
  @Override public void doInBackground(int actionId, ZCAsyncTaskHelper taskProgress)
      throws ZCException, CloneNotSupportedException {
    if (state == 999) {
      recordValue.loadMoreChoices(false, ZCBaseUtil.isNetworkAvailable(getContext()));
      zcChoices = recordValue.getChoices();
    } else if (state == 997) {
      // With no choices held, the loading-started flag is reset, so loadChoices runs even if it
      // was marked started earlier.
      if (recordValue.getChoices().size() == 0) {
        recordValue.setLookupLoadingStarted(false);
      }
      if (!(recordValue.isLookupLoadingStarted())) {
        recordValue.loadChoices(false, ZCBaseUtil.isNetworkAvailable(getContext()));
        recordValue.setLookupLoadingStarted(true);
      }
      zcChoices = recordValue.getChoices();
      recordValue.setNeedToFetchFilteredChoices(false);
    } else if (state == 994) {
      // Sets the subform row position on the base subform field before running the formula update
      // for the filter field, which the choices then read back reflect.
      ZCForm formObject;
      if (lookupFilterField != null) {
        formObject = lookupFilterField.getBaseForm();
        lookupFilterField.getBaseForm().getBaseSubFormField().
            setSubFormEntryPosition(recordValue.getSubFormRecordEntryPosition());
        formObject.onUserInputForSubFormFieldForFormula(lookupFilterField, false, false, false);
      }
      zcChoices = recordValue.getChoices();
      recordValue.setNeedToFetchFilteredChoices(false);
      // Switches to 997 so onPostExecute shows the choices as a first load.
      state = 997;
    } else if (state == 998) {
      List<ZCChoice> choices = new ArrayList<ZCChoice>();
      // An empty search on a lookup with an offline table uses the meta choices when online and
      // the offline table when offline; integration fields and non-empty searches always call
      // loadChoices with the network status.
      if (recordValue.getSearchString().isEmpty() && (ZCOfflineUtil.INSTANCE
          .isLookupTableAvailable(recordValue.getField().getBaseForm(),
              recordValue.getField())) && (!(recordValue.getField().getType()
          .equals(ZCFieldType.INTEGRATION)))) {
        if (ZCBaseUtil.isNetworkAvailable(getContext())) {
          recordValue.clearChoicesForSearch();
          choices = recordValue.getChoiceObtainedInMeta();
        } else {
          choices = recordValue.loadChoices(true, false);
        }
      } else {
        choices = recordValue.loadChoices(true, ZCBaseUtil.isNetworkAvailable(getContext()));
      }
      // A cancelled search leaves the record value and zcChoices unchanged.
      if (taskProgress.isCancelled()) {
        return;
      } else {
        recordValue.actionsToDoneAfterLoadChoices(choices);
        zcChoices = recordValue.getChoices();
      }
    } else if (state == 996) {
      // Filters every loaded choice by a case-insensitive contains check after stripping accents
      // from both sides; for example "cafe" matches "Café".
      List<ZCChoice> zcChoicesToIterate = recordValue.getChoicesWithSameReference();
      zcChoices.clear();
      List<ZCChoice> zcChoicesSearchResult = new ArrayList<ZCChoice>();
      String searchString = stripDiacriticasForNormalizedString(recordValue.getSearchString());
      searchString = searchString.toLowerCase();

      for (ZCChoice loopZCChoice : zcChoicesToIterate) {
        if (stripDiacriticasForNormalizedString(loopZCChoice.getValue()).toLowerCase()
            .contains(searchString)) {
          zcChoicesSearchResult.add(loopZCChoice);
        }
      }
      zcChoices = zcChoicesSearchResult;
      // Switches to 998 so onPostExecute updates the current adapter instead of building a new
      // one.
      state = 998;
    }
  }

  @Override public void onPostExecute() {

  }

  @Override public void onPostExecute(int actionId) {
    // Load-more builds a new adapter on the grown list and scrolls back to the row recorded in
    // onScroll.
    if (state == 999) {
      singleSelectAdapter =
          new SingleSelectAdapter(mActivity, zcChoices, selChoice, false, fieldType, false, formLayoutType);
      bottomSheetListView.setAdapter(singleSelectAdapter);

      bottomSheetListView.setSelection(currentListSelection);
    } else if (state == 997) {
      if (zcChoices.size() > 0) {
        // The search box is shown for more than 10 choices or for lookups, except for integration
        // fields with several combined fields, which use their own search screen.
        if ((zcChoices.size() > 10 || recordValue.getField().isLookup()) && !((recordValue.getField().getType() == ZCFieldType.INTEGRATION) && !isIntegrationFieldHasOnlyOneCombinedField)) {
          searchLayout.setVisibility(View.VISIBLE);
        } else {
          searchLayout.setVisibility(View.GONE);
        }
        noChoiceAvailableLayout.setVisibility(View.GONE);
        singleSelectAdapter =
            new SingleSelectAdapter(mActivity, zcChoices, selChoice, false, fieldType, false, formLayoutType);
        bottomSheetListView.setAdapter(singleSelectAdapter);
      } else {
        noChoiceAvailableLayout.setVisibility(View.VISIBLE);
        singleSelectAdapter =
            new SingleSelectAdapter(mActivity, zcChoices, selChoice, false, fieldType, false, formLayoutType);
        bottomSheetListView.setAdapter(singleSelectAdapter);
        if (recordValue.getField().isLookup() && !(recordValue.getField().getType()
            .equals(ZCFieldType.INTEGRATION))) {
          searchLayout.setVisibility(View.VISIBLE);
        }
      }
      // An empty result for a search, or for an integration field with active combined-field
      // searches, gets a fresh adapter, and the load-more footer is dropped when it holds fewer
      // than 50 items.
      if (zcChoices.size() == 0 && (recordValue.getSearchString().length() != 0 ||
          (recordValue.getField().getType() == ZCFieldType.INTEGRATION)
              && getSearchCount() > 0)) {
        singleSelectAdapter =
            new SingleSelectAdapter(mActivity, zcChoices, selChoice, false, fieldType, false, formLayoutType);
        bottomSheetListView.setAdapter(singleSelectAdapter);
        if (singleSelectAdapter.getCount() < 50) {
          bottomSheetListView.removeFooterView(footer);
          bottomSheetListView.setOnScrollListener(null);
        }
      }
      // Setting the stored string back into the box does not search again, because the text
      // watcher sees it equal to the stored string.
      if (recordValue.getSearchString().length() != 0) {
        searchEditText.setText(recordValue.getSearchString());
      }
    } else if (state == 998) {
      if (zcChoices.size() == 0) {
        noChoiceAvailableLayout.setVisibility(View.VISIBLE);
      } else {
        noChoiceAvailableLayout.setVisibility(View.GONE);
      }
      // A search result replaces the current adapter's data; with fewer than 50 items the
      // load-more footer and paging are turned off.
      singleSelectAdapter.setZCChoicesAndSelChoice(zcChoices, selChoice);
      singleSelectAdapter.notifyDataSetChanged();
      if (singleSelectAdapter.getCount() < 50) {
        bottomSheetListView.removeFooterView(footer);
        bottomSheetListView.setOnScrollListener(null);
      }
    }
    // Whatever the state, the footer finally matches whether more choices can be loaded, and
    // loading indicators are reset.
    if (!recordValue.isLoadMoreRequiredForChoices()) {
      bottomSheetListView.removeFooterView(footer);
      bottomSheetListView.setOnScrollListener(null);
    } else if (bottomSheetListView.getFooterViewsCount() == 0) {
      bottomSheetListView.addFooterView(footer);
      bottomSheetListView.setOnScrollListener(this);
    }
    ZCBaseUtil.setShowLoading(true);
    if (getProgressBarId() != -1) {
      ZCBaseUtil.dismissProgressBar(
          (RelativeLayout) fragmentView.findViewById(getProgressBarId()));
    }
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only handles the integration search screen, request code 13, when it returns OK.
    if (resultCode == Activity.RESULT_OK && requestCode == 13) {
      setSearchCountLayout();
      // Active search values clear the choices and start a 998 search; the adapter is cleared
      // right away, so the list shows empty until the task ends.
      if (getSearchCount() > 0) {
        bottomSheetListView.removeFooterView(footer);
        recordValue.clearChoices();
        noChoiceAvailableLayout.setVisibility(View.GONE);
        lookUpTask = new ZCAsyncTask(this);
        state = 998;
        if (getProgressBarId() != -1) {
          ZCBaseUtil.setLoaderType(998);
          ZCBaseUtil.showProgressBar(mActivity,
              (RelativeLayout) fragmentView.findViewById(getProgressBarId()));
        }
        ZCBaseUtil.setShowLoading(false);
        lookUpTask.execute();
        singleSelectAdapter.clear();
      } else {
        // With no search values left, the meta choices are restored and paging is turned on again
        // if more remain.
        recordValue.setChoiceAfterCancelSearchIntegField(recordValue.getChoiceObtainedInMeta());
        zcChoices = recordValue.getChoices();
        singleSelectAdapter.setZCChoicesAndSelChoice((ArrayList<ZCChoice>) zcChoices, selChoice);
        singleSelectAdapter.notifyDataSetChanged();
        if (!recordValue.isLastReachedForChoices() && bottomSheetListView.getFooterViewsCount() == 0) {
          bottomSheetListView.addFooterView(footer);
          bottomSheetListView.setOnScrollListener(this);
        }
        if (zcChoices.size() > 0) {
          noChoiceAvailableLayout.setVisibility(View.GONE);
        } else {
          noChoiceAvailableLayout.setVisibility(View.VISIBLE);
        }
      }
    }
  }

  @Override
  public void onAsyncTaskFinished(int actionId, ZCException zcException) {}

  @Override public boolean getShowCrouton() {
    return false;
  }

  @Override public void setShowCrouton(boolean showCrouton) {

  }

  public void setProgressBarId(int id) {
    this.progressBarId = id;
  }

  public int getProgressBarId() {
    return this.progressBarId;
  }

  public void setReloadPageId(int reloadPage) {
    this.reloadPageId = reloadPage;
  }

  public int getReloadPageId() {
    return reloadPageId;
  }

  @Override public void onScrollStateChanged(AbsListView absListView, int i) {

  }

  /**
   * Starts the next page when the last row, counting the footer, is visible, no task is running
   * and more choices exist; for example first 40 plus 11 visible equals 51 total.
   */
  @Override public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
      int totalItemCount) {
    {
      currentListSelection = firstVisibleItem;
      if ((firstVisibleItem + visibleItemCount == totalItemCount)
          && (((lookUpTask != null) && lookUpTask.getStatus() == AsyncTask.Status.FINISHED)
          || (lookUpTask == null)) && recordValue.isLoadMoreRequiredForChoices()) {
        lookUpTask = new ZCAsyncTask(this);
        ZCBaseUtil.setShowLoading(false);
        setShowCrouton(true);
        state = 999;
        lookUpTask.execute();
      }
    }
  }

  /**
   * Reads the search box, then filters in memory or starts a delayed task.
   */
  public void performSearchChoiceAction() {
    searchString = searchEditText.getText().toString();
    // Filter locally only when every choice is loaded; otherwise search through a task
    if ((((!(isCRM)) && (!recordValue.getField().getType().equals(ZCFieldType.INTEGRATION)))
        || (!recordValue.isLastReachedForChoices())) && recordValue.isLastReachedForChoices()
        && ((!recordValue.isLastReachedForChoices()) || (
          (!recordValue.getField().isChoiceListContainsAccentChar()) && recordValue.getChoicesWithSameReference().size()  <= 6000 ))) {
      List<ZCChoice> resultZCChoices = new ArrayList<ZCChoice>();
      // Only the query has accents stripped here; choice values are compared after lowercasing
      // only, which is enough since this path is taken only when no choice has accents.
      String lowerCaseString = stripDiacriticasForNormalizedString(searchString).toLowerCase();
      for (ZCChoice loopZCChoice : recordValue.getChoicesWithSameReference()) {
        if (loopZCChoice.getValue().toLowerCase().contains(lowerCaseString) && !loopZCChoice
            .getKey()
            .equals(ZCRecordValue.Companion.getAllowOtherChoiceKey())) {
          resultZCChoices.add(loopZCChoice);
        }
        // The allow-other entry is always kept in the results; when it is selected, its footer
        // stays visible only if the typed "other" text contains the query.
        if (loopZCChoice.getKey().equals(ZCRecordValue.Companion.getAllowOtherChoiceKey())) {
          resultZCChoices.add(loopZCChoice);
          if (selChoice != null && selChoice.getKey()
            .equals(ZCRecordValue.Companion.getAllowOtherChoiceKey())) {
            if (recordValue.getOtherChoiceValue().toLowerCase().contains(lowerCaseString)) {
              otherChoiceFooterLayout.setVisibility(View.VISIBLE);
            } else {
              otherChoiceFooterLayout.setVisibility(View.GONE);
            }
          }
        }
      }
      singleSelectAdapter.setZCChoicesAndSelChoice(resultZCChoices, selChoice);
      singleSelectAdapter.notifyDataSetChanged();
      if (resultZCChoices.size() == 0) {
        noChoiceAvailableLayout.setVisibility(View.VISIBLE);
      } else {
        noChoiceAvailableLayout.setVisibility(View.GONE);
      }
    } else {
      // For CRM or integration fields a single-character query is not searched: if nothing was
      // searched before the method returns, otherwise it searches with an empty string, which
      // resets the list.
      if (((isCRM) || ((recordValue.getField().getType()
          .equals(ZCFieldType.INTEGRATION)))) && (searchString.length() == 1)) {
        if (recordValue.getSearchString().isEmpty()) {
          searchString = "";
          return;
        } else if (recordValue.getSearchString().length() >= 1) {
          searchString = "";
        }
      }
      bottomSheetListView.removeFooterView(footer);
      recordValue.setSearchString(searchString);
      if (recordValue.getField().getType() == ZCFieldType.INTEGRATION && isIntegrationFieldHasOnlyOneCombinedField) {
        combinedFieldsForIntegration.get(0).setSearchValue(searchString);
      }
      lookUpTask = new ZCAsyncTask(this);
      // A fully loaded list with accented choices or more than 6000 choices is filtered in memory
      // on the task thread as state 996; otherwise 998 loads search results.
      if (recordValue.isLastReachedForChoices() && (recordValue.getField().isChoiceListContainsAccentChar() || recordValue.getChoices().size() > 6000)) {
        recordValue.setLastReachedForChoicesInSearch(true);
        state = 996;
      } else {
        state = 998;
      }

      // The delayed runnable holds this task directly, so a newer search replacing lookUpTask does
      // not change which task it starts.
      final ZCAsyncTask choiceFetchAsyncTask = lookUpTask;
      if (getProgressBarId() != -1) {
        ZCBaseUtil.setLoaderType(998);
        ZCBaseUtil.showProgressBar(mActivity,
                (RelativeLayout) fragmentView.findViewById(getProgressBarId()));
      }
      ZCBaseUtil.setShowLoading(false);
      // The 1 second delay lets typing cancel the pending task through onTextChanged, so only the
      // last change in a burst runs.
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          if (choiceFetchAsyncTask.isCancelled()) {
            return;
          }
          try {
            choiceFetchAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
          } catch (RejectedExecutionException e) {
            choiceFetchAsyncTask.execute();
            HashMap<String, String> metaInfo = new HashMap<>(2);
            metaInfo.put("Action Name", "Lookup Async Task Rejected");
            metaInfo.put("Error Message", e.getMessage());
            metaInfo.put("Module", "Form");
            ZOHOCreator.INSTANCE.addJAnalyticsEvent(12006, metaInfo);
          }
        }
      },1000);

      // The list is cleared and the empty layout hidden while the search is pending, so old rows
      // are not shown with the new query.
      noChoiceAvailableLayout.setVisibility(View.GONE);
      singleSelectAdapter.clear();
    }
  }

  /**
   * NFD splits an accented letter into its base letter and a combining mark, and the regex then
   * removes the marks, so "é" becomes "e"; input already in NFD is returned unchanged.
   */
  public String stripDiacriticasForNormalizedString(String s) {
    if (Normalizer.isNormalized(s, Normalizer.Form.NFD)) {
      return s;
    } else {
      return Normalizer.normalize(s, Normalizer.Form.NFD)
          .replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }
  }

  @Override public void onDestroyView() {
    if (toolTipPopUpWindow != null) {
      toolTipPopUpWindow.dismiss();
      toolTipPopUpWindow = null;
    }
    super.onDestroyView();
  }

  @Override public void onResume() {
    super.onResume();
    // When the app configuration differs from the system one, the system configuration is applied
    // through the same handling as a real change.
    if ((ZCBaseUtil.isAppConfigurationDifferentFromSystem(mActivity))) {
      onConfigurationChanged(Resources.getSystem().getConfiguration());
    }
  }

  @Override public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    ZCBaseUtil.changeDisplayMetricsForConfiguration(mActivity, newConfig);
    float fontScale =
        android.provider.Settings.System.getFloat(mActivity.getContentResolver(), android.provider.Settings.System.FONT_SCALE, 1);
    // Setting the adapter again rebuilds the rows, so they are laid out with the new font scale.
    if (fontScale != activityFontScale) {
      //FontScale has changed. Do corresponding actions
      activityFontScale = fontScale;
      if (bottomSheetListView != null && singleSelectAdapter != null) {
        bottomSheetListView.setAdapter(singleSelectAdapter);
      }
    }
  }

  public void showExtraView(boolean isShown) {
    if (isShown) {
      setHeightForExtraView();
      extraView.setVisibility(View.VISIBLE);
    } else {
      extraView.setVisibility(View.GONE);
    }
  }

  /**
   * Sets the extra view to the height covered by the keyboard: root height minus the visible frame
   * bottom minus the navigation bar; for example 2000 - 1200 - 100 = 700.
   */
  public void setHeightForExtraView() {
      View activityRootView = fragmentView;
      Rect r = new Rect();
      activityRootView.getWindowVisibleDisplayFrame(r);
      int heightDiff =
              activityRootView.getRootView().getHeight() - r.bottom - ZCBaseUtil
                      .getNavigationBarHeight(mActivity);
      RelativeLayout.LayoutParams layoutParams =
              (RelativeLayout.LayoutParams) extraView.getLayoutParams();
      layoutParams.height = heightDiff;
      extraView.setLayoutParams(layoutParams);
  }

  /**
   * Builds the description tooltip and stores it in the static window so other code can dismiss
   * it.
   */
  public void showToolTip(View titleTextView) {
    toolTipPopUpWindow = new PopupWindow(SingleSelectBottomSheetFragment.this.getContext());
    int[] location = new int[2];
    titleTextView.getLocationOnScreen(location);
    LayoutInflater layoutInflater =
        ((Activity) SingleSelectBottomSheetFragment.this.getContext())
            .getLayoutInflater();
    View popUpView = layoutInflater.inflate(R.layout.tooltip_message_with_arrowup_popup, null);
    TextView textView = (ProximaNovaTextView) popUpView.findViewById(R.id.toolTip_Text_message);
    textView.setText(field.getDescriptionMessage());
    textView.setTextColor(Color.WHITE);
    toolTipPopUpWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.tooltip_popup));
    CustomTooltipArrowView tooltipUpArrow =
        (CustomTooltipArrowView) popUpView.findViewById(R.id.TooltipArrow_Up);
    tooltipUpArrow.setFillColorArrow(Color.parseColor("#616161"));
    tooltipUpArrow.setStrokeWidth(0.0);
    toolTipPopUpWindow.setContentView(popUpView);
    toolTipPopUpWindow.setOutsideTouchable(true);
    if (Build.VERSION.SDK_INT >= 21) {
      textView.setElevation(3 * scale);
    }
    popUpView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    int popupHeight = popUpView.getMeasuredHeight();
    // Used only on API 19 and below, to put the popup just under the title by hand.
    int yAxisForArrowView = location[1] + popupHeight;
    tooltipUpArrow.setVisibility(View.VISIBLE);
    if (Build.VERSION.SDK_INT > 19) {
      // Centers the popup under the title; for example a 600 px title and a 400 px popup give an x
      // offset of 100.
      toolTipPopUpWindow.showAsDropDown(titleTextView,
          titleTextView.getWidth() / 2 - popUpView.getMeasuredWidth() / 2, titleTextView.getScrollY(),
          Gravity.TOP | Gravity.LEFT);
    } else {
      toolTipPopUpWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
      toolTipPopUpWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
      textView.setPadding((int) (10 * scale), (int) (5 * scale), (int) (10 * scale),
          (int) (5 * scale));
      toolTipPopUpWindow.showAtLocation(titleTextView, 0,
          (fragmentView.getWidth() / 2 - popUpView.getMeasuredWidth() / 2) + (int) (4 * scale),
          yAxisForArrowView + (int) (10 * scale));
    }
  }

  /**
   * The badge shows how many combined fields have a search value and is hidden at zero.
   */
  public void setSearchCountLayout() {
    int searchCount = getSearchCount();
    if (searchCount > 0) {
      searchCountBadge.setText(searchCount + "");
      searchCountBadge.setVisibility(View.VISIBLE);
    } else {
      searchCountBadge.setVisibility(View.GONE);
    }
  }

  /**
   * Counts combined fields whose search value is neither null nor empty; for example values "a",
   * "" and null give 1, and no combined fields gives 0.
   */
  public int getSearchCount() {
    int searchCount = 0;
    if (combinedFieldsForIntegration != null) {
      for (CombinedFieldForIntegration combinedFieldForIntegration : combinedFieldsForIntegration) {
        if (combinedFieldForIntegration.getSearchValue() != null && !combinedFieldForIntegration.getSearchValue().isEmpty()) {
          searchCount++;
        }
      }
    }
    return searchCount;
  }

  public boolean isIntegrationFieldHasOnlyOneCombinedField() {
    return ((combinedFieldsForIntegration != null) && (combinedFieldsForIntegration.size() == 1));
  }

  /**
   * Sets every combined field's search value to null, so getSearchCount returns 0 afterward.
   */
  public void removeCombinedFieldsSearchValue() {
    if (combinedFieldsForIntegration != null) {
      for (CombinedFieldForIntegration combinedFieldForIntegration1 : combinedFieldsForIntegration) {
        combinedFieldForIntegration1.setSearchValue(null);
      }
    }
  }

  /**
   * Redraws from the choices the record value already holds, using the same visibility,
   * empty-result and footer rules as the first-load case of onPostExecute, without starting a
   * task.
   */
  public void refreshChoices() {
    zcChoices = recordValue.getChoices();
    selChoice = getSelectedChoice();
    if (zcChoices.size() > 0) {
      if ((zcChoices.size() > 10 || recordValue.getField().isLookup()) && !(
          (recordValue.getField().getType() == ZCFieldType.INTEGRATION)
              && !isIntegrationFieldHasOnlyOneCombinedField)) {
        searchLayout.setVisibility(View.VISIBLE);
      } else {
        searchLayout.setVisibility(View.GONE);
      }
      noChoiceAvailableLayout.setVisibility(View.GONE);
      singleSelectAdapter =
          new SingleSelectAdapter(mActivity, zcChoices, selChoice, false, fieldType, false, formLayoutType);
      bottomSheetListView.setAdapter(singleSelectAdapter);
    } else {
      noChoiceAvailableLayout.setVisibility(View.VISIBLE);
      // With no choices, the existing adapter is kept, and only non-integration lookups keep the
      // search box so the user can still search.
      if (recordValue.getField().isLookup() && !(recordValue.getField().getType()
          .equals(ZCFieldType.INTEGRATION))) {
        searchLayout.setVisibility(View.VISIBLE);
      }
    }
    if (zcChoices.size() == 0 && (recordValue.getSearchString().length() != 0 || (
        recordValue.getField().getType() == ZCFieldType.INTEGRATION) && getSearchCount() > 0)) {
      singleSelectAdapter =
          new SingleSelectAdapter(mActivity, zcChoices, selChoice, false, fieldType, false, formLayoutType);
      bottomSheetListView.setAdapter(singleSelectAdapter);
      if (singleSelectAdapter.getCount() < 50) {
        bottomSheetListView.removeFooterView(footer);
        bottomSheetListView.setOnScrollListener(null);
      }
    }
    if (recordValue.getSearchString().length() != 0) {
      searchEditText.setText(recordValue.getSearchString());
    }
    if (!recordValue.isLoadMoreRequiredForChoices()) {
      bottomSheetListView.removeFooterView(footer);
      bottomSheetListView.setOnScrollListener(null);
    } else if (bottomSheetListView.getFooterViewsCount() == 0) {
      bottomSheetListView.addFooterView(footer);
      bottomSheetListView.setOnScrollListener(this);
    }
  }
}
