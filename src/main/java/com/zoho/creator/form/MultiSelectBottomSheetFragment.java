/*
 * Lets the user pick several choices for one form field value in a bottom sheet, and writes the
 * picks back to that value when the sheet closes. onCreateView binds the views and decides whether
 * the search box and the selected-count bar appear. It then either fills a MultiChoiceAdapter
 * straight from the record value or starts a ZCAsyncTask that calls back into doInBackground and
 * onPostExecute. Both callbacks branch on the shared state field to do an initial load, a paged
 * load, a subform-filtered load, a remote search or a local accent-insensitive search. Typing,
 * scrolling to the list end and tapping the count bar all feed those paths. They share zcChoices,
 * selChoiceList and searchChoices.
 */
package com.zoho.creator.form;

import android.annotation.SuppressLint;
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
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.form.ZCChoice;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.form.ZCForm;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.utils.ZCOfflineUtil;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.CustomTooltipArrowView;
import com.zoho.creator.uibase.FontIconDrawable;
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

public class MultiSelectBottomSheetFragment extends BottomSheetDialogFragment implements ZCTaskInvokerExtended, AbsListView.OnScrollListener {

    LinearLayout searchLayout, noChoiceAvailableLayout;
    RelativeLayout progressBarLayout;
    Dialog bottomSheetDialog;
    FrameLayout bottomSheet, selected_choices_count_layout;
    BottomSheetBehavior behavior;
    BottomSheetChoiceListView bottomSheetListView;
    ProximaNovaTextView cancelSheetTextView, titleTextView, lookupAddIcon, selected_choices_count_text_view;
    ZCRecordValue recordValue;
    ProximaNovaEditText searchEditText;
    RelativeLayout contentLayout;
    MultiChoiceAdapter multiChoiceAdapter;
    /**
     * Set to the progress layout id in onCreateView. Every loader show and dismiss first compares
     * it with -1, so a value of -1 turns the spinner off.
     */
    private int progressBarId = 0;
    private int reloadPageId;
    Activity mActivity;
    /**
     * Picks the branch that doInBackground and onPostExecute run. It is set before each task
     * starts, and doInBackground rewrites it for 994 and 996, so onPostExecute sees the follow-on
     * state instead.
     */
    private int state;
    /**
     * The list the adapter currently shows. It is replaced by the list a recordValue getter
     * returns, or by a filtered list, rather than edited in place, except in the 996 branch, which
     * clears it first.
     */
    List<ZCChoice> zcChoices = new ArrayList<>();
    /**
     * Stays null until selections are read. After each row click it is repointed to searchChoices,
     * so both names then refer to one list.
     */
    List<ZCChoice> selChoiceList = null;
    /**
     * Running set of selected choices that lasts across searches. It is seeded from the record's
     * selected values and changed through the public add and remove helpers near the end of the
     * class.
     */
    private List<ZCChoice> searchChoices=new ArrayList<>();
    /**
     * Starts true. It is set to false whenever there are ten or fewer choices, and
     * changeChoiceCountValue reads it to decide whether the count bar may appear.
     */
    boolean canShowSelectedCount = true;
    private SoftKeyboardHandledLinearLayout softKeyboardHandledLinearLayout = null;
    private String searchString = "";
    /**
     * Search text saved when switching to the selected-only view, and put back when switching out
     * of it.
     */
    private String previousSearchString = "";
    private boolean isTextChangedFromCancelSearch = false;
    /**
     * Set just before a programmatic setText so that the TextWatcher skips one search and clears
     * the flag.
     */
    private boolean textChangedForSelectedChoices = false;
    /**
     * First visible row, recorded on each scroll so the list can return to it after a paged load
     * replaces the adapter.
     */
    private int currentListSelection;
    private boolean isSearchInListViewFocused;
    private ZCAsyncTask lookUpTask;
    /**
     * Font scale seen at view creation. onConfigurationChanged compares against it to decide
     * whether rows must be rebuilt.
     */
    private float activityFontScale = (float) 0.0;
    private ZCField lookupFilterField;
    private ZCRecord subFormRecord;
    /**
     * Peek height in dp. It is multiplied by the screen density, so at density 2 the sheet peeks
     * at 1000 px.
     */
    int offset=500;
    private boolean isShowingSelectedChoices = false;
    /**
     * Set when the add icon cancels the sheet, so that onDismiss skips the form callback.
     */
    boolean dialogCancelled=false;
    private float scale;
    private RelativeLayout footer;
    FormFragment fragment;
    ZCField field;
    ZCFieldType fieldType;
    int formLayoutType;
    View fragmentView;
    View extraView;
    /**
     * Static, so it is shared by every instance of this fragment. onDestroyView dismisses it and
     * nulls it.
     */
    public static PopupWindow toolTipPopUpWindow;

    /**
     * Used when the framework re-creates the fragment. On that path recordValue stays null, so
     * onCreateView returns no view and onDismiss returns at once.
     */
    public MultiSelectBottomSheetFragment() {
    }

    public MultiSelectBottomSheetFragment(FormFragment formFragment, ZCRecordValue recordValue, int formLayoutType) {
        this.fragment = formFragment;
        this.recordValue = recordValue;
        // field and fieldType are only filled when a record value is given; the later code reads
        // field without a null check.
        if(recordValue != null) {
            field = recordValue.getField();
            fieldType = recordValue.getField().getType();
        }
        this.formLayoutType = formLayoutType;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here, before onCreateDialog builds the dialog, for the bottom
        // sheet theme to apply.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.bottom_sheet_layout, container, false);
        mActivity = getActivity();
        // Falls back to 1 when the system setting is absent.
        activityFontScale = Settings.System.getFloat(mActivity.getContentResolver(), Settings.System.FONT_SCALE, 1);
        // Density used to turn dp into px for the peek height, the tooltip padding and the
        // elevation.
        scale = mActivity.getResources().getDisplayMetrics().density;
        setProgressBarId(R.id.relativelayout_progressbar);
        setReloadPageId(R.id.networkerrorlayout);
        contentLayout = (RelativeLayout) fragmentView.findViewById(R.id.content_layout);
        searchEditText = (ProximaNovaEditText) fragmentView.findViewById(R.id.search_edit_Text);
        searchLayout = (LinearLayout) fragmentView.findViewById(R.id.search_layout);
        ProximaNovaTextView cancelIcon = (ProximaNovaTextView) fragmentView.findViewById(R.id.cancel_icon);
        lookupAddIcon = (ProximaNovaTextView) fragmentView.findViewById(R.id.lookup_add_icon);
        noChoiceAvailableLayout = (LinearLayout) fragmentView.findViewById(R.id.no_choice_available_layout);
        bottomSheetListView = (BottomSheetChoiceListView) fragmentView.findViewById(R.id.bottom_sheet_list_view);
        cancelSheetTextView = (ProximaNovaTextView) fragmentView.findViewById(R.id.cancel_text_view);
        titleTextView = (ProximaNovaTextView) fragmentView.findViewById(R.id.titleTextView);
        softKeyboardHandledLinearLayout = (SoftKeyboardHandledLinearLayout) fragmentView.findViewById(R.id.layoutForListViewLookUpSingleSelect);
        selected_choices_count_layout = (FrameLayout) fragmentView.findViewById(R.id.selected_choices_count_layout);
        selected_choices_count_text_view = (ProximaNovaTextView) fragmentView.findViewById(R.id.selected_choices_count_text_view);
        progressBarLayout = (RelativeLayout) fragmentView.findViewById(R.id.relativelayout_progressbar);
        footer = (RelativeLayout) getLayoutInflater().inflate(R.layout.footer, null);
        extraView = fragmentView.findViewById(R.id.keyboardView);

        // Views are bound before this check. A null record value yields no content view, and
        // onDismiss then returns early.
        if (recordValue == null) {
            return null;
        }

        if(field != null && field.isLookup() && field.isNewEntriesAllowed()) {
            lookupAddIcon.setVisibility(View.VISIBLE);
            lookupAddIcon.setTextColor(ZCBaseUtil.getThemeColor(mActivity));
        }
        if(field != null) {
            titleTextView.setText(field.getDisplayName());
        }
        zcChoices = recordValue.getChoices();

        // Search is shown for any lookup field, or when there are more than ten choices. For
        // example, 11 plain choices show it, while 10 plain choices hide it.
        if (zcChoices.size() > 10 || field.isLookup()) {
            searchLayout.setVisibility(View.VISIBLE);
        } else {
            searchLayout.setVisibility(View.GONE);
        }

        // The count bar is never offered for ten or fewer choices.
        if (zcChoices.size() <= 10) {
            canShowSelectedCount = false;
        }

        setListeners();
        ZCBaseUtil.setLoaderType(998);
        // Clears a search left over from an earlier opening of a lookup field and restores the
        // choice list obtained with the metadata.
        if (recordValue.isSearchValueAvailable() && recordValue.getField().isLookup()) {
            recordValue.setSearchString("");
            recordValue.setChoiceAfterCancelSearch(recordValue.getChoiceObtainedInMeta());
        }
        // The field stored under the "LOOKUP_FIELD" user object. When it is null, none of the
        // fetch branches below can match, and the choices already held are shown as they are.
        ZCField currentUserField = (ZCField) ZCBaseUtil.getUserObject("LOOKUP_FIELD");

        // Up to four fetch conditions are tried in order, and the first one that holds starts a
        // task. If none holds, the choices already held are shown.
        if (field.isLookup()) {
            setProgressBarId(R.id.relativelayout_progressbar);
            setReloadPageId(R.id.networkerrorlayout);
            footer = (RelativeLayout) getLayoutInflater().inflate(R.layout.footer, null);
            // The subform entry position is turned into a list index by subtracting 1, so position
            // 3 reads entry index 2.
            if (recordValue.isNeedToFetchFilteredChoices() && currentUserField != null && currentUserField.isSubformField()) {
                ZCField baseSubformField = currentUserField.getBaseForm().getBaseSubFormField();
                if (baseSubformField != null) {
                    subFormRecord = baseSubformField.getSubFormEntry(recordValue.getSubFormRecordEntryPosition() - 1);
                }
            }
            // More pages exist, and the current field is not a lookup: start the initial load task
            // with the spinner.
            if (!recordValue.isLastReachedForChoices() && currentUserField != null && !currentUserField.isLookup()) {
                lookUpTask = new ZCAsyncTask(this);
                state = 997;
                if (getProgressBarId() != -1) {
                    ZCBaseUtil.setLoaderType(998);
                    ZCBaseUtil.showProgressBar(mActivity, (RelativeLayout) fragmentView.findViewById(getProgressBarId()));
                }
                ZCBaseUtil.setShowLoading(false);
                lookUpTask.execute();
            }else if (ZOHOCreator.INSTANCE.isV2API() && !recordValue.isLastReachedForChoices() && currentUserField != null && currentUserField.isLookup()) {
                lookUpTask = new ZCAsyncTask(this);
                state = 997;
                if (getProgressBarId() != -1) {
                    ZCBaseUtil.setLoaderType(998);
                    ZCBaseUtil.showProgressBar(mActivity, (RelativeLayout) fragmentView.findViewById(getProgressBarId()));
                }
                ZCBaseUtil.setShowLoading(false);
                lookUpTask.execute();
            } else if (currentUserField != null && currentUserField.isLookup() && recordValue.isNeedToFetchFilteredChoices() && ZOHOCreator.INSTANCE.isV2API()) {
                recordValue.clearChoices();
                lookUpTask = new ZCAsyncTask(this);
                state = 997;
                if (getProgressBarId() != -1) {
                    ZCBaseUtil.setLoaderType(998);
                    ZCBaseUtil.showProgressBar(mActivity, (RelativeLayout) fragmentView.findViewById(getProgressBarId()));
                }
                ZCBaseUtil.setShowLoading(false);
                lookUpTask.execute();
            } else if (recordValue.isNeedToFetchFilteredChoices() && currentUserField != null && currentUserField.isLookup() && subFormRecord != null && currentUserField.getLookupFilterFields().size() > 0) {
                String filterFieldName = currentUserField.getLookupFilterFields().get(0);
                List<ZCRecordValue> filterFieldAllValues = subFormRecord.getValues();
                for (ZCRecordValue zcRecordValue : filterFieldAllValues) {
                    if (zcRecordValue.getField().getFieldName().equals(filterFieldName)) {
                        lookupFilterField = zcRecordValue.getField();
                        break;
                    }
                }
                lookUpTask = new ZCAsyncTask(this);
                state = 994;
                ZCBaseUtil.setShowLoading(false);
                lookUpTask.execute();
            } else {
                // The choices are already on hand, so the adapter is built at once and
                // searchChoices is seeded with the current selection.
                zcChoices = recordValue.getChoices();
                selChoiceList = recordValue.getChoiceValues();
                multiChoiceAdapter = new MultiChoiceAdapter(this, mActivity, zcChoices, selChoiceList, fieldType, false, formLayoutType);
                searchChoices.addAll(selChoiceList);
                bottomSheetListView.setAdapter(multiChoiceAdapter);

                if (zcChoices.size() > 0) {
                    noChoiceAvailableLayout.setVisibility(View.GONE);
                } else {
                    noChoiceAvailableLayout.setVisibility(View.VISIBLE);
                }
                if (recordValue.getField() != null && recordValue.getField().hasFilterApplied()) {
                    recordValue.setSearchString("");
                }
                // setText fires the TextWatcher. Because the text equals the stored search string,
                // none of its conditions hold and no new search starts.
                if (recordValue.getSearchString().length() > 0) {
                    searchEditText.setText(recordValue.getSearchString());
                }

                // The footer and the scroll listener appear only while more pages exist, and the
                // footer count check keeps it from being added twice.
                if(!recordValue.isLoadMoreRequiredForChoices()) {
                    bottomSheetListView.removeFooterView(footer);
                    bottomSheetListView.setOnScrollListener(null);
                } else {
                    if (bottomSheetListView.getFooterViewsCount() == 0) {
                        bottomSheetListView.addFooterView(footer);
                        bottomSheetListView.setOnScrollListener(this);
                    }
                }
            }
        } else {

            // Non-lookup fields always show the held choices; no task is started.
            zcChoices = recordValue.getChoices();
            selChoiceList = recordValue.getChoiceValues();
            searchChoices.addAll(selChoiceList);
            multiChoiceAdapter = new MultiChoiceAdapter(this, mActivity, zcChoices, selChoiceList, fieldType, false, formLayoutType);
            bottomSheetListView.setAdapter(multiChoiceAdapter);
            if (zcChoices.size() > 0) {
                noChoiceAvailableLayout.setVisibility(View.GONE);
            } else {
                noChoiceAvailableLayout.setVisibility(View.VISIBLE);
            }
            footer = (RelativeLayout) getLayoutInflater().inflate(R.layout.footer, null);
            // Among non-lookup fields, only users multiselect pages its choices with a footer.
            if(field.getType() == ZCFieldType.USERS_MULTISELECT) {
                if(!recordValue.isLoadMoreRequiredForChoices()) {
                    bottomSheetListView.removeFooterView(footer);
                    bottomSheetListView.setOnScrollListener(null);
                } else {
                    if (bottomSheetListView.getFooterViewsCount() == 0) {
                        bottomSheetListView.addFooterView(footer);
                        bottomSheetListView.setOnScrollListener(this);
                    }
                }
            }
        }
        changeChoiceCountValue();
        changeChoiceCountLayoutColor();
        // Shows the description tooltip 200 ms after creation so the title has been laid out, then
        // closes it after 3 seconds.
        if(field != null && (field.getDescriptiontype() == 1)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showToolTip(titleTextView);
                }
            }, 200);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (toolTipPopUpWindow != null) {
                        toolTipPopUpWindow.dismiss();
                    }
                }
            }, 3000);
        }
        return fragmentView;
    }

    /**
     * Listeners read multiChoiceAdapter and behavior only when their event fires, so it is fine
     * that both are created after this call.
     */
    private void setListeners() {
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // behavior is only assigned in the dialog's onShow. The 100 ms delay lets the
                // sheet expand after the keyboard starts to open.
                if (hasFocus) {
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Three cases: text reset after a cancelled search only dismisses the spinner, a
                // programmatic change for the selected view is ignored once, and otherwise a
                // differing text starts a search.
                if (isTextChangedFromCancelSearch) {
                    isTextChangedFromCancelSearch = false;
                    if (getProgressBarId() != -1) {
                        ZCBaseUtil.dismissProgressBar((RelativeLayout) fragmentView.findViewById(getProgressBarId()));
                    }
                } else if (textChangedForSelectedChoices) {
                    textChangedForSelectedChoices = false;
                } else if ((!recordValue.getSearchString().isEmpty() && s != null && !recordValue.getSearchString().equals(s.toString()) )
                        || (!recordValue.getSearchString().isEmpty() && s == null)
                        || (recordValue.getSearchString().isEmpty() && s != null)) {
                    // Cancels an unfinished task so that its stale results are not applied. The
                    // delayed runnable and the isCancelled check in doInBackground both observe
                    // this.
                    if (lookUpTask != null && (lookUpTask.getStatus() != AsyncTask.Status.FINISHED)) {
                        lookUpTask.cancel(true);
                    }
                    performSearchChoiceAction();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // The search key hides the keyboard and drops focus. Every editor action is
                // reported as handled.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    isSearchInListViewFocused = false;
                    InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                    searchEditText.clearFocus();
                }
                return true;
            }
        });

        lookupAddIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Marks the form as edited, then opens a new form entry screen for a result on the
                // owning form fragment.
                if(fragment != null) {
                    fragment.setExitFormWithAlert(true);
                    Intent intent = new Intent(getContext(), FormActivity.class);
                    intent.putExtra("FORM_ENTRY_TYPE", 5);
                    fragment.startActivityForResult(intent, 8);
                }
                // Cancels the sheet without triggering the selection callback in onDismiss.
                if (bottomSheetDialog != null) {
                    dialogCancelled = true;
                    bottomSheetDialog.cancel();
                }
            }
        });

        cancelSheetTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        softKeyboardHandledLinearLayout.setOnSoftKeyboardVisibilityChangeListener(new SoftKeyboardHandledLinearLayout.SoftKeyboardVisibilityChangeListener() {
            @Override
            public void onSoftKeyboardHide() {
                // Moving focus to the list and hiding the spacer returns the sheet to its normal
                // layout once the keyboard closes.
                bottomSheetListView.requestFocus();
                isSearchInListViewFocused = false;
                if (searchEditText.hasFocus()) {
                    searchEditText.clearFocus();
                }
                showExtraView(false);
            }

            @Override
            public void onSoftKeyboardShow() {
                // The spacer is only sized and shown when the search box is the cause of the
                // keyboard.
                if (searchEditText.hasFocus()) {
                    showExtraView(true);
                }
            }
        });

        bottomSheetListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row past the adapter count is the footer, so clicks on it are ignored.
                if (position >= multiChoiceAdapter.getCount()) {
                    return;
                }
                if(fragment != null) {
                    fragment.setExitFormWithAlert(true);
                }
                // After toggling a row, the selection is re-read from searchChoices, so
                // selChoiceList now points at that list.
                multiChoiceAdapter.toggleChecked(position);
                selChoiceList = getSearchedSelectedChoices();
                // In the selected-only view, a copy of the selection is shown so that deselected
                // rows drop out. When nothing is left selected, the count bar click switches back
                // to the full list.
                if (isShowingSelectedChoices) {
                    if (selChoiceList != null && selChoiceList.size() > 0){
                        multiChoiceAdapter.setZCChoicesAndSelChoice(getSearchedSelectedChoicesInNewRef(), selChoiceList);
                        multiChoiceAdapter.notifyDataSetChanged();
                    } else {
                        selected_choices_count_text_view.callOnClick();
                    }
                }
                changeChoiceCountValue();
            }
        });

        // Toggles between the full or searched list and a view that holds only the selected
        // choices.
        selected_choices_count_text_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isShowingSelectedChoices) {
                    isShowingSelectedChoices = false;
                    // The flag is set before setText so the watcher does not start a search for
                    // the restored text.
                    textChangedForSelectedChoices = true;
                    searchEditText.setText(previousSearchString);
                    multiChoiceAdapter = new MultiChoiceAdapter(MultiSelectBottomSheetFragment.this, mActivity, zcChoices, selChoiceList, fieldType, false, formLayoutType);
                    bottomSheetListView.setAdapter(multiChoiceAdapter);
                    // Paging is restored only if more pages exist, since the selected-only view
                    // removed the footer.
                    if(!recordValue.isLoadMoreRequiredForChoices()) {
                        bottomSheetListView.removeFooterView(footer);
                        bottomSheetListView.setOnScrollListener(null);
                    } else {
                        if (bottomSheetListView.getFooterViewsCount() == 0) {
                            bottomSheetListView.addFooterView(footer);
                            bottomSheetListView.setOnScrollListener(MultiSelectBottomSheetFragment.this);
                        }
                    }
                    if (zcChoices.size() > 0) {
                        noChoiceAvailableLayout.setVisibility(View.GONE);
                    } else {
                        noChoiceAvailableLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    isShowingSelectedChoices = true;
                    // The current text is saved and the box is cleared so that typing now filters
                    // only the selection, which performSearchChoiceAction does locally.
                    previousSearchString = searchEditText.getText().toString();
                    textChangedForSelectedChoices = true;
                    searchEditText.setText("");
                    List<ZCChoice> choicesToSet = getSearchedSelectedChoicesInNewRef();
                    multiChoiceAdapter = new MultiChoiceAdapter(MultiSelectBottomSheetFragment.this, mActivity, choicesToSet, selChoiceList, fieldType, false, formLayoutType);
                    bottomSheetListView.setAdapter(multiChoiceAdapter);
                    // The selected-only view never pages.
                    bottomSheetListView.removeFooterView(footer);
                    bottomSheetListView.setOnScrollListener(null);
                    if (choicesToSet.size() > 0) {
                        noChoiceAvailableLayout.setVisibility(View.GONE);
                    } else {
                        noChoiceAvailableLayout.setVisibility(View.VISIBLE);
                    }
                }
                changeChoiceCountLayoutColor();
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is kept so the add icon can cancel it. The sheet view and its behavior only
        // exist once the dialog is shown.
        this.bottomSheetDialog = super.onCreateDialog(savedInstanceState);

        bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialog;
                bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
                behavior = BottomSheetBehavior.from(bottomSheet);

                // Peek is 500 dp in px. The placeholder heights and the count bar offset below are
                // all derived from it.
                behavior.setPeekHeight((int) (offset*scale));
                int totalHt=fragmentView.getMeasuredHeight();
                final int contentMaxht=contentLayout.getMeasuredHeight();
                // With density 2, a total height of 1400 and a content height of 1200: the peek is
                // 1000, defaultHeight is 1000 - 200 = 800, and hiddenHt is 400, so the count bar
                // is lifted 400 px to sit at the visible edge.
                final int defaultHeight=(int) (offset*scale) - (totalHt-contentMaxht);
                final int hiddenHt = totalHt - ((int) (offset*scale));
                noChoiceAvailableLayout.setLayoutParams(new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, defaultHeight));
                progressBarLayout.setLayoutParams(new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, defaultHeight));
                selected_choices_count_layout.setTranslationY(-hiddenHt);
                behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

                    @Override
                    public void onStateChanged(@NonNull View bottomSheet, int newState) {
                        // Dragging the sheet fully down dismisses the fragment, so onDismiss still
                        // writes the selection back.
                        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                            dismiss();
                        }
                    }

                    @Override
                    public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                        // Above the peek, the placeholder height grows toward the content height
                        // and the count bar offset shrinks to zero. With the numbers above, at
                        // offset 0.5 the height is 800 + 400 × 0.5 = 1000 and the bar sits at
                        // -200.
                        if(slideOffset > 0) {
                            float scale=(defaultHeight+((contentMaxht-defaultHeight)*slideOffset));
                            noChoiceAvailableLayout.setLayoutParams(new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) scale));
                            progressBarLayout.setLayoutParams(new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) scale));
                            selected_choices_count_layout.setTranslationY(-(hiddenHt - (hiddenHt*slideOffset)));
                        }
                        else{
                            // At or below the peek, the placeholders go back to the peek-sized
                            // height.
                            noChoiceAvailableLayout.setLayoutParams(new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, defaultHeight));
                            progressBarLayout.setLayoutParams(new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, defaultHeight));
                        }
                    }
                });
            }
        });
        return bottomSheetDialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Writes the adapter's selection into the record value before the form is told. Lookup
        // fields store an empty selection when no adapter was built.
        super.onDismiss(dialog);
        if (recordValue == null) {
            return;
        }
        if(field.isLookup()) {
            saveChoiceValue();
        } else {
            if(multiChoiceAdapter != null){
                recordValue.setChoiceValues(multiChoiceAdapter.getSelectedItems());
            }
        }
        // Stops an unfinished load so it cannot touch this dismissed fragment's views.
        if (lookUpTask != null && (lookUpTask.getStatus() != AsyncTask.Status.FINISHED)) {
            lookUpTask.cancel(true);
        }
        // Users multiselect fields drop any search so that the next opening starts from the
        // choices obtained with the metadata.
        if(recordValue.getField().getType() == ZCFieldType.USERS_MULTISELECT) {
            recordValue.setSearchString("");
            recordValue.setChoiceAfterCancelSearchIntegField(recordValue.getChoiceObtainedInMeta());
        }
        // Skipped when the add icon cancelled the sheet.
        if(!dialogCancelled) {
            fragment.multiSelectChoiceValuesCallBack();
        }
    }

    /**
     * Empty; the task uses the overload that takes a task code.
     */
    @Override
    public void doInBackground() throws ZCException, CloneNotSupportedException {
    }

    // States: 997 initial load, 999 load more, 994 subform-filtered load, 998 search fetch, 996 local accent-insensitive search
    @Override
    public void doInBackground(int taskCode, ZCAsyncTaskHelper taskHelper) throws ZCException, CloneNotSupportedException {
        // Runs off the UI thread and touches no views. The blocks are checked in order, so a state
        // rewritten inside a later block does not re-run an earlier one; it only changes what
        // onPostExecute does.
        if (state == 997) {
            // An empty choice list resets the started flag, so a fresh load always runs. Otherwise
            // the load runs only once per started flag.
            if (recordValue.getChoices().size() == 0) {
                recordValue.setLookupLoadingStarted(false);
            }
            if(!recordValue.isLookupLoadingStarted()) {
                recordValue.loadChoices(false, ZCBaseUtil.isNetworkAvailable(getContext()));
                recordValue.setLookupLoadingStarted(true);
            }
            // An empty selection from the record keeps whatever selChoiceList already held.
            if (recordValue.getChoiceValues().size() > 0) {
                selChoiceList = recordValue.getChoiceValues();
            }
            if(selChoiceList != null) {
                searchChoices.addAll(selChoiceList);
            }
            zcChoices = recordValue.getChoices();
            recordValue.setNeedToFetchFilteredChoices(false);
        }
        if (state == 999) {
            // Loads the next page through the record value, then re-reads its full choice list.
            recordValue.loadMoreChoices(false, ZCBaseUtil.isNetworkAvailable(getContext()));
            zcChoices = recordValue.getChoices();
        }

        if (state == 994) {
            // Points the filter field's subform at the current entry and re-runs the form's input
            // handling for that field. It then takes choices and selection as the initial load
            // does.
            ZCForm lookupForm = lookupFilterField.getBaseForm();
            lookupFilterField.getBaseForm().getBaseSubFormField().setSubFormEntryPosition(recordValue.getSubFormRecordEntryPosition());
            lookupForm.onUserInputForSubFormFieldForFormula(lookupFilterField, false, false, false);
            if (recordValue.getChoiceValues().size() > 0) {
                selChoiceList = recordValue.getChoiceValues();
            }
            if(selChoiceList != null) {
                searchChoices.addAll(selChoiceList);
            }
            zcChoices = recordValue.getChoices();
            recordValue.setNeedToFetchFilteredChoices(false);
            // onPostExecute then treats this run as an initial load, so the adapter is rebuilt.
            state = 997;
        }
        if (state == 998) {
            List<ZCChoice> searchedChoices = new ArrayList<>();
            // An empty search restores the full list. With an offline lookup table, it uses the
            // metadata choices when online and a local load when offline; without a table, it
            // loads with the current network state.
            if (recordValue.getSearchString().isEmpty()) {
                if(ZCOfflineUtil.INSTANCE.isLookupTableAvailable(recordValue.getField().getBaseForm(), recordValue.getField())) {
                    if(ZCBaseUtil.isNetworkAvailable(getContext())) {
                        recordValue.clearChoicesForSearch();
                        searchedChoices = recordValue.getChoiceObtainedInMeta();
                    } else {
                        searchedChoices = recordValue.loadChoices(true,false);
                    }
                } else {
                    searchedChoices = recordValue.loadChoices(true, ZCBaseUtil.isNetworkAvailable(getContext()));
                }
            } else {
                boolean networkAvailable= ZCBaseUtil.isNetworkAvailable(getContext());
                searchedChoices = recordValue.loadChoices(true, networkAvailable);

            }
            // A newer keystroke cancels this task. Returning here keeps the stale results out of
            // the record value.
            if(taskHelper.isCancelled()) {
                return;
            }
            recordValue.actionsToDoneAfterLoadChoices(searchedChoices);
            zcChoices = recordValue.getChoices();
        }
        // Filters the fully loaded list in the background. Both the query and each value are
        // NFD-decomposed, stripped of combining marks and lower-cased, then matched with contains.
        // For example, "cafe" matches "Café".
        if (state == 996) {
            List<ZCChoice> choicesWithRef = recordValue.getChoicesWithSameReference();
            zcChoices.clear();
            String allChoicesAccentStrip = "";
            String searchStringAccentStrip = "";
            searchStringAccentStrip = stripDiacriticasForNormalizedString(searchString);
            searchStringAccentStrip=searchStringAccentStrip.toLowerCase();
            List<ZCChoice> newChoices=new ArrayList<>();
            for (ZCChoice choice : choicesWithRef) {
                allChoicesAccentStrip = stripDiacriticasForNormalizedString(choice.getValue());
                allChoicesAccentStrip=allChoicesAccentStrip.toLowerCase();
                if (allChoicesAccentStrip.contains(searchStringAccentStrip)) {
                    newChoices.add(choice);
                }
            }
            zcChoices=newChoices;
            // onPostExecute then refills the existing adapter as it does for a remote search.
            state = 998;
        }
    }

    @Override
    public void onPostExecute() {
    }

    /**
     * Runs on the UI thread after doInBackground. Its branches read the state doInBackground left
     * behind.
     */
    @Override
    public void onPostExecute(int taskCode) {
        // Initial and paged loads get a new adapter, which resets the scroll position, so it is
        // restored below for 999.
        if (state == 997 || state == 999) {
            multiChoiceAdapter = new MultiChoiceAdapter(this, mActivity, zcChoices, selChoiceList, fieldType, false, formLayoutType);
            bottomSheetListView.setAdapter(multiChoiceAdapter);
        }
        if (zcChoices.size() > 0) {
            noChoiceAvailableLayout.setVisibility(View.GONE);
        } else {
            // Clearing the adapter makes an empty result show no rows under the "no choice"
            // layout.
            if (multiChoiceAdapter != null) {
                multiChoiceAdapter.clear();
                multiChoiceAdapter.notifyDataSetChanged();
            }

            noChoiceAvailableLayout.setVisibility(View.VISIBLE);
        }
        if (state == 997) {
            // When a search returned nothing, a fresh adapter is set, and the footer is dropped
            // whenever it has fewer than 50 rows.
            if (zcChoices.size() == 0 && recordValue.getSearchString().length() != 0) {
                multiChoiceAdapter = new MultiChoiceAdapter(this, mActivity, zcChoices, selChoiceList, fieldType, false, formLayoutType);
                bottomSheetListView.setAdapter(multiChoiceAdapter);
                if (multiChoiceAdapter != null && multiChoiceAdapter.getCount() < 50) {
                    bottomSheetListView.removeFooterView(footer);
                    bottomSheetListView.setOnScrollListener(null);
                }
            }
            // The same ten-choice threshold as in onCreateView decides search visibility and
            // whether the count bar is offered once loading ends.
            if (zcChoices.size() > 10) {
                searchLayout.setVisibility(View.VISIBLE);
                canShowSelectedCount = true;
            } else {
                if (!field.isLookup()) {
                    searchLayout.setVisibility(View.GONE);
                } else {
                    searchLayout.setVisibility(View.VISIBLE);
                }
                canShowSelectedCount = false;
            }
        } else if (state == 999) {
            // Returns the list to the row that was first visible when the page load started.
            bottomSheetListView.setSelection(currentListSelection);
        } else if (state == 998) {
            // Search results refill the adapter in place instead of replacing it.
            multiChoiceAdapter.setZCChoicesAndSelChoice(zcChoices, selChoiceList);
            multiChoiceAdapter.notifyDataSetChanged();
        }
        // Runs after every load, so the footer always matches whether more pages remain.
        if(!recordValue.isLoadMoreRequiredForChoices()) {
            bottomSheetListView.removeFooterView(footer);
            bottomSheetListView.setOnScrollListener(null);
        } else {
            if (bottomSheetListView.getFooterViewsCount() == 0) {
                bottomSheetListView.addFooterView(footer);
                bottomSheetListView.setOnScrollListener(this);
            }
        }
        // Restores the loading flag that was turned off before each task started.
        ZCBaseUtil.setShowLoading(true);
        if (getProgressBarId() != -1) {
            ZCBaseUtil.dismissProgressBar((RelativeLayout) fragmentView.findViewById(getProgressBarId()));
        }
    }

    @Override
    public void onAsyncTaskFinished(int taskCode, ZCException exception) {
    }

    @Override
    public boolean getShowCrouton() {
        return false;
    }

    @Override
    public void setShowCrouton(boolean val) {

    }

    public void setProgressBarId(int progressBarId) {
        this.progressBarId = progressBarId;
    }

    @Override
    public int getProgressBarId() {
        return progressBarId;
    }

    public void setReloadPageId(int reloadPageId) {
        this.reloadPageId = reloadPageId;
    }

    @Override
    public int getReloadPageId() {
        return reloadPageId;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, final int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        currentListSelection = firstVisibleItem;
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            // Only one task runs at a time. A task that is still running blocks new page requests.
            if (((lookUpTask != null && lookUpTask.getStatus() == AsyncTask.Status.FINISHED)|| lookUpTask == null )) {
                if (recordValue.isLoadMoreRequiredForChoices()) {
                    lookUpTask = new ZCAsyncTask(this);
                    ZCBaseUtil.setShowLoading(false);
                    setShowCrouton(true);
                    state = 999;
                    lookUpTask.execute();
                }
            }
        }
    }

    /**
     * Searches remotely in the background when not every choice is loaded. When all are loaded, it
     * searches in the background if the field has accented values or more than 6000 choices, and
     * otherwise filters at once on the UI thread. The selected-only view is always filtered
     * locally.
     */
    public void performSearchChoiceAction() {
        searchString = searchEditText.getText().toString();
        if (!isShowingSelectedChoices && ((recordValue.isLastReachedForChoices() && (recordValue.getField().isChoiceListContainsAccentChar() || recordValue.getChoicesWithSameReference().size() > 6000)) || !recordValue.isLastReachedForChoices())) {
            bottomSheetListView.removeFooterView(footer);
            recordValue.setSearchString(searchString);
            lookUpTask = new ZCAsyncTask(this);
            // With every choice loaded and either accents or more than 6000 choices, the work is a
            // background local filter marked as the last result set. For example, 7000 unaccented
            // loaded choices go here, while 200 unaccented loaded choices never reach this block.
            if (recordValue.isLastReachedForChoices() && (recordValue.getField().isChoiceListContainsAccentChar() || recordValue.getChoices().size() > 6000)) {
                recordValue.setLastReachedForChoicesInSearch(true);
                state = 996;
            } else {
                state = 998;
            }
            // The runnable keeps this particular task. If another keystroke cancels it within the
            // 1000 ms delay, it never runs, so typing only searches once the user pauses.
            final ZCAsyncTask choiceFetchAsyncTask = lookUpTask;
            if (getProgressBarId() != -1) {
                ZCBaseUtil.setLoaderType(998);
                ZCBaseUtil.showProgressBar(mActivity, (RelativeLayout) fragmentView.findViewById(getProgressBarId()));
            }
            ZCBaseUtil.setShowLoading(false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (choiceFetchAsyncTask.isCancelled()) {
                        return;
                    }
                    // Prefers the thread pool so that searches can run alongside other tasks. If
                    // the pool refuses, it falls back to the default execute and records an
                    // analytics event.
                    try {
                        choiceFetchAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } catch (RejectedExecutionException e) {
                        choiceFetchAsyncTask.execute();
                        HashMap<String, String> eventInfo = new HashMap<String, String>(2);
                        eventInfo.put("Action Name", "Multiselect Async Task Rejected");
                        eventInfo.put("Error Message", e.getMessage());
                        eventInfo.put("Module", "Form");
                        ZOHOCreator.INSTANCE.addJAnalyticsEvent(12006, eventInfo);
                    }
                }
            }, 1000);
            // The old rows are cleared and the "no choice" layout hidden while the delayed task
            // waits.
            noChoiceAvailableLayout.setVisibility(View.GONE);
            multiChoiceAdapter.clear();
        } else {
            List<ZCChoice> choicesToSearch;
            List<ZCChoice> searchedChoices = new ArrayList<>();
            String allChoicesAccentStrip = "";
            String searchStringAccentStrip = "";
            searchStringAccentStrip = stripDiacriticasForNormalizedString(searchString);
            searchStringAccentStrip=searchStringAccentStrip.toLowerCase();
            // The local filter works on the selection in the selected-only view, or on the
            // record's full list otherwise, with the same accent-stripping as the 996 branch. For
            // example, "zu" matches "Zürich".
            if(isShowingSelectedChoices) {
                choicesToSearch=selChoiceList;
            } else {
                choicesToSearch=recordValue.getChoicesWithSameReference();
            }
            for (ZCChoice choice : choicesToSearch) {
                allChoicesAccentStrip=stripDiacriticasForNormalizedString(choice.getValue());
                allChoicesAccentStrip=allChoicesAccentStrip.toLowerCase();
                if (allChoicesAccentStrip.contains(searchStringAccentStrip)) {
                    searchedChoices.add(choice);
                }
            }
            // The selection list is passed along so each row shows whether it is checked.
            multiChoiceAdapter.setZCChoicesAndSelChoice(searchedChoices, selChoiceList);
            multiChoiceAdapter.notifyDataSetChanged();
            if (searchedChoices.size() == 0) {
                noChoiceAvailableLayout.setVisibility(View.VISIBLE);
            } else {
                noChoiceAvailableLayout.setVisibility(View.GONE);
            }
        }
    }

    private void saveChoiceValue() {
        // With no adapter, for example when the sheet closes before a load ends, an empty
        // selection is saved.
        if (multiChoiceAdapter != null) {
            recordValue.setChoiceValues(multiChoiceAdapter.getSelectedItems());
        } else {
            List<ZCChoice> selectedChoices = new ArrayList<>();
            recordValue.setChoiceValues(selectedChoices);
        }
    }

    public void changeChoiceCountValue() {
        // The bar appears only when something is selected and more than ten choices exist.
        // Otherwise it is hidden and the list padding removed.
        if (selChoiceList != null && selChoiceList.size() > 0 && canShowSelectedCount) {
            if (selected_choices_count_layout.getVisibility() != View.VISIBLE) {
                selected_choices_count_layout.setVisibility(View.VISIBLE);
                // The bar is measured when it first appears, and the list is padded by its height
                // so the last rows stay above it.
                selected_choices_count_layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                bottomSheetListView.setPadding(0,0,0, selected_choices_count_layout.getMeasuredHeight());
            }
            // Shows the count followed by the localized "selected" label.
            selected_choices_count_text_view.setText(selChoiceList.size() + " " +getResources().getString(R.string.form_multiselect_message_selected));
        } else {
            selected_choices_count_layout.setVisibility(View.GONE);
            bottomSheetListView.setPadding(0, 0, 0, 0);
        }
    }

    @SuppressLint("NewApi")
    public void changeChoiceCountLayoutColor() {
        LayerDrawable selected_choice_count_drawable = (LayerDrawable) selected_choices_count_layout.getBackground();
        // mutate gives this background its own drawable state, so the colour change does not reach
        // other views that share the resource.
        selected_choice_count_drawable.mutate();
        GradientDrawable gradientDrawable = (GradientDrawable) selected_choice_count_drawable.findDrawableByLayerId(R.id.item_for_selected_choices_count_bg);
        // The selected-only view uses the theme colour with a down arrow; the full list uses the
        // resource colour with an up arrow.
        if (isShowingSelectedChoices) {
            gradientDrawable.setColor(ZCBaseUtil.getThemeColor(mActivity));
            selected_choices_count_text_view.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                    null, getDownIconDrawable(), null);
        } else {
            gradientDrawable.setColor(getResources().getColor(R.color.selected_choices_bg_color));
            selected_choices_count_text_view.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                    null, getUpIconDrawable(), null);
        }
    }

    /**
     * A white 20-size font icon with 12 dp of left padding, used as the end drawable on the count
     * text.
     */
    private FontIconDrawable getUpIconDrawable()
    {
        FontIconDrawable upIcon = new FontIconDrawable(getContext(),getContext().getResources().getString(R.string.icon_upArrow),20,Color.parseColor("#FFFFFF"));
        upIcon.setPadding(ZCBaseUtil.dp2px(12,getContext()),0,0,0);
        return upIcon;
    }

    private FontIconDrawable getDownIconDrawable()
    {
        FontIconDrawable downIcon = new FontIconDrawable(getContext(),getContext().getResources().getString(R.string.icon_downArrow),20,Color.parseColor("#FFFFFF"));
        downIcon.setPadding(ZCBaseUtil.dp2px(12,getContext()),0,0,0);
        return downIcon;
    }

    /**
     * Appends without a duplicate check, so the caller must not add a choice that is already held.
     */
    public void setSearchedSelectedChoices(ZCChoice selChoice) {
        searchChoices.add(selChoice);
    }

    public List<ZCChoice> getSearchedSelectedChoices() {
        return searchChoices;
    }

    /**
     * Matches by key rather than by reference and removes only the first match.
     */
    public void removeSelectedSearchedChoice(ZCChoice selChoice) {
        for (int i = 0; i < searchChoices.size(); i++) {
            if(searchChoices.get(i).getKey().equals(selChoice.getKey())) {
                searchChoices.remove(i);
                break;
            }
        }
    }
    /**
     * A copy, so that the selected-only adapter keeps its own list while clicks change
     * searchChoices.
     */
    public List<ZCChoice>  getSearchedSelectedChoicesInNewRef() {
        return new ArrayList<ZCChoice>(searchChoices);
    }

    public String stripDiacriticasForNormalizedString(String inputString) {
        // An input already in NFD skips the replace step and is returned as it is.
        if (!Normalizer.isNormalized(inputString, Normalizer.Form.NFD)) {
            return  Normalizer.normalize(inputString, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
        }
        return inputString;
    }

    @Override
    public void onDestroyView() {
        // The tooltip is a static field, so it is closed and released here, before the view goes
        // away.
        if (toolTipPopUpWindow != null) {
            toolTipPopUpWindow.dismiss();
            toolTipPopUpWindow = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // When the app's configuration differs from the system's, the system configuration is
        // applied again through onConfigurationChanged on every resume.
        boolean isActivityConfigurationDifferentFromSystem = ZCBaseUtil.isAppConfigurationDifferentFromSystem(mActivity);

        if (isActivityConfigurationDifferentFromSystem) {
            Configuration systemConfiguration = Resources.getSystem().getConfiguration();
            onConfigurationChanged(systemConfiguration);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        ZCBaseUtil.changeDisplayMetricsForConfiguration(mActivity, newConfig);

        float newActivityFontScale = Settings.System.getFloat(mActivity.getContentResolver(), Settings.System.FONT_SCALE, 1);

        // Setting the same adapter again makes the list recreate its rows at the new font scale.
        if (newActivityFontScale != activityFontScale) {
            activityFontScale = newActivityFontScale;

            if (bottomSheetListView != null && multiChoiceAdapter != null) {
                bottomSheetListView.setAdapter(multiChoiceAdapter);
            }
        }
    }

    /**
     * The spacer stands in for the keyboard, so the sheet content stays above it while the search
     * box has focus.
     */
    public void showExtraView(boolean show) {
        if (show) {
            setHeightForExtraView();
            extraView.setVisibility(View.VISIBLE);
        } else {
            extraView.setVisibility(View.GONE);
        }
    }

    public void setHeightForExtraView() {
        Rect r = new Rect();
        fragmentView.getWindowVisibleDisplayFrame(r);
        // The keyboard height is the root height minus the visible bottom minus the navigation
        // bar. For example, 2000 - 1200 - 100 = 700 px.
        int currentKeyboardHeight = fragmentView.getRootView().getHeight() - r.bottom - ZCBaseUtil.getNavigationBarHeight(mActivity);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) extraView.getLayoutParams();
        lp.height = currentKeyboardHeight;
        extraView.setLayoutParams(lp);
    }

    public void showToolTip(final View fromView) {
        // Replaces the static popup, so only the newest tooltip can be closed by the delayed
        // dismiss or by onDestroyView.
        toolTipPopUpWindow = new PopupWindow(getContext());

        int[] location = new int[2];
        fromView.getLocationOnScreen(location);

        LayoutInflater layoutInflater = ((Activity) getContext()).getLayoutInflater();
        View popUpLayout = layoutInflater.inflate(R.layout.tooltip_message_with_arrowup_popup, null);

        TextView tooltip_text = (ProximaNovaTextView) popUpLayout.findViewById(R.id.toolTip_Text_message);
        tooltip_text.setText(field.getDescriptionMessage());
        tooltip_text.setTextColor(Color.WHITE);
        toolTipPopUpWindow.setBackgroundDrawable(new ColorDrawable(0));
        Drawable tooltipBg = getResources().getDrawable(R.drawable.tooltip_popup);
        tooltip_text.setBackgroundDrawable(tooltipBg);

        CustomTooltipArrowView tooltipArrowView = (CustomTooltipArrowView)popUpLayout.findViewById(R.id.TooltipArrow_Up);
        tooltipArrowView.setFillColorArrow(Color.parseColor("#616161"));
        tooltipArrowView.setStrokeWidth(0.0);

        toolTipPopUpWindow.setContentView(popUpLayout);
        toolTipPopUpWindow.setOutsideTouchable(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tooltip_text.setElevation(3 * scale);
        }
        // The popup must be measured before it is shown, because its width and height set the
        // offsets.
        popUpLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupHeight = popUpLayout.getMeasuredHeight();
        int anchorY=location[1]+popupHeight;

        tooltipArrowView.setVisibility(View.VISIBLE);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            // Centres the popup under the anchor. With an anchor 400 px wide and a popup 300 px
            // wide, the x offset is 200 - 150 = 50.
            toolTipPopUpWindow.showAsDropDown(fromView, fromView.getWidth()/2 - ((popUpLayout.getMeasuredWidth()) / 2),
                    fromView.getScrollY(), Gravity.TOP | Gravity.LEFT);

        } else {
            toolTipPopUpWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            toolTipPopUpWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            tooltip_text.setPadding((int) (10 * scale), (int) (5 * scale), (int) (10 * scale), (int) (5 * scale));
            // Older versions place the popup by absolute position, using the anchor's screen Y
            // plus the popup height plus 10 dp.
            toolTipPopUpWindow.showAtLocation(fromView, Gravity.NO_GRAVITY,(fromView.getWidth()/2 - ((popUpLayout.getMeasuredWidth()) / 2))+(int) (4 * scale),anchorY+(int) (10 * scale));
            }
    }

    /**
     * Reloads everything from the record value, clearing searchChoices before reseeding it so the
     * earlier selection is not kept. It then applies the same ten-choice and footer rules as a
     * finished initial load.
     */
    public void refreshChoices() {
        zcChoices = recordValue.getChoices();
        selChoiceList = recordValue.getChoiceValues();
        searchChoices.clear();
        searchChoices.addAll(selChoiceList);
        multiChoiceAdapter = new MultiChoiceAdapter(this, mActivity, zcChoices, selChoiceList, fieldType, false, formLayoutType);
        bottomSheetListView.setAdapter(multiChoiceAdapter);
        if (zcChoices.size() > 0) {
            noChoiceAvailableLayout.setVisibility(View.GONE);
        } else {
            noChoiceAvailableLayout.setVisibility(View.VISIBLE);
        }
        if (zcChoices.size() > 10) {
            searchLayout.setVisibility(View.VISIBLE);
            canShowSelectedCount = true;
        } else {
            if (!field.isLookup()) {
                searchLayout.setVisibility(View.GONE);
            } else {
                searchLayout.setVisibility(View.VISIBLE);
            }
            canShowSelectedCount = false;
        }
        if (!recordValue.isLoadMoreRequiredForChoices()) {
            bottomSheetListView.removeFooterView(footer);
            bottomSheetListView.setOnScrollListener(null);
        } else {
            if (bottomSheetListView.getFooterViewsCount() == 0) {
                bottomSheetListView.addFooterView(footer);
                bottomSheetListView.setOnScrollListener(this);
            }
        }
    }

}
