/*
 * Shows a search screen listing a field's combined integration sub-fields, where the user sets,
 * removes or clears search conditions before returning to the calling activity. The field arrives
 * through the shared user object "SEARCH_ZCFIELD". Rows display and edit the list from
 * getCopyOfCombinedFieldsForIntegration, and only onSuccessClick writes their search values back
 * into the field's own list, matched by label. Tapping a row passes it to
 * IntegrationFieldSearchConditionSelectActivity under request code 4000, and onActivityResult
 * handles what comes back. The done button's label switches between Clear and Apply, and its text
 * decides which action a tap runs.
 */
package com.zoho.creator.form;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.components.form.CombinedFieldForIntegration;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseUtil;

import java.util.List;

public class IntegrationFieldSearchFragment extends Fragment {
    private ZCBaseActivity mActivity;
    private View fragmentView = null;
    private RecyclerView multiSearchList = null;
    private IntegrationFieldSearchAdapter multiSearchAdapter = null;
    private ZCField zcField;
    private ProximaNovaTextView doneText, backActionLayoutImageview;
    private View cancelActionView = null, doneActionView = null;
    private List<CombinedFieldForIntegration> combinedFieldsForIntegrations;
    /**
     * Records whether any non-empty condition existed when the view was built. It is set once, and
     * updateOptionsInToolbar reads it so Apply stays enabled even after every such condition is
     * removed, letting that removal be applied.
     */
    private boolean isInitialyConditionExists =false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ZCBaseUtil.startAppFromSplashIfAppKilled(getActivity())) {
            return;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = (ZCBaseActivity) getActivity();
        fragmentView = inflater.inflate(R.layout.apply_criteria_layout, null);
        ProximaNovaTextView noFields = fragmentView.findViewById(R.id.no_fields_available);
        multiSearchList = (RecyclerView) fragmentView.findViewById(R.id.multisearch_listview);
        ZCApplication zcApp = ZOHOCreator.INSTANCE.getCurrentApplication();
        ZCBaseUtil.getThemeColor(1, mActivity);
        if (zcApp != null) {
            ZCBaseUtil.getThemeColor(zcApp.getThemeColor(), mActivity);
        }
        mActivity.getSupportActionBar().show();
        Toolbar toolbar = (Toolbar) mActivity.findViewById(R.id.activity_toolBar);

        cancelActionView = toolbar.findViewById(R.id.backCancelActionLayout);
        doneActionView = toolbar.findViewById(R.id.doneActionLayout);


        backActionLayoutImageview = toolbar.findViewById(R.id.backCancelActionIcon);
        // The done button starts as a dimmed, disabled Apply; further down it is relabelled Clear
        // only if conditions already exist.
        doneText = doneActionView.findViewById(R.id.doneActionTextView);
        ZCBaseUtil.setTextAllCaps(doneText, getString(R.string.searchfilterhistory_label_apply), true);
        doneText.setAlpha(0.4f);
        doneText.setEnabled(false);
        // The field must be stored under this key before the fragment is shown; a null here makes
        // the next line throw.
        zcField = (ZCField) ZCBaseUtil.getUserObject("SEARCH_ZCFIELD");
        combinedFieldsForIntegrations = zcField.getCopyOfCombinedFieldsForIntegration();
        setListenerForToolbarButtons();
        ZCBaseUtil.setTitleBarFromTheme(mActivity, toolbar, 3, getString(R.string.ui_label_search));
        multiSearchList.setVisibility(View.VISIBLE);
        // Evaluated before any edit can happen, so it reflects only the conditions the field came
        // in with.
        isInitialyConditionExists = isConditionExist();
        multiSearchAdapter = new IntegrationFieldSearchAdapter(mActivity, combinedFieldsForIntegrations, ZCBaseUtil.getThemeColor(mActivity));
        final LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        multiSearchList.setLayoutManager(layoutManager);
        multiSearchAdapter.setOnItemClickListener(new IntegrationFieldSearchAdapter.OnMultiSearchItemClickListener() {
            @Override
            public void onItemClick(View view) {
                int position = multiSearchList.getChildLayoutPosition(view);
                CombinedFieldForIntegration combinedFieldForIntegration = multiSearchAdapter.getItem(position);
                // A null item ends the tap without opening the condition screen.
                if (combinedFieldForIntegration == null) {
                    return;
                } else {
                    // The row travels through the shared user object, not the Intent; the
                    // condition screen's result returns to onActivityResult under request code
                    // 4000.
                    ZCBaseUtil.setUserObject("SEARCH_COMBINED_FIELD", combinedFieldForIntegration);
                    Intent searchConditionIntent = new Intent(mActivity, IntegrationFieldSearchConditionSelectActivity.class);
                    startActivityForResult(searchConditionIntent, 4000);
                }
            }
        });

        multiSearchAdapter.setOnCheckBoxClickListener(new IntegrationFieldSearchAdapter.OnCheckBoxClickListener() {
            @Override
            public void onCheckboxClick(View view, final CheckBox checkBox, final int position) {
                // A negative position shows no dialog.
                if (position > -1) {
                    final AlertDialog alertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(mActivity, "", getString(R.string.searchfilterhistory_alert_cancelsearchonlycriteria), getString(R.string.ui_label_clear));
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                            final CombinedFieldForIntegration combinedFieldForIntegration = multiSearchAdapter.getItem(position);
                            if (combinedFieldForIntegration == null) {
                                return;
                            }
                            // Removing a condition counts as an edit, so a Clear label turns back
                            // into Apply and the icon is set to the back arrow.
                            if(doneText!=null && doneText.getText().toString().equalsIgnoreCase(getString(R.string.ui_label_clear))){
                                ZCBaseUtil.setTextAllCaps(doneText, getString(R.string.searchfilterhistory_label_apply), true);
                                backActionLayoutImageview.setText(getResources().getString(R.string.icon_backarrow));
                            }
                            // The first fully visible row and its pixel offset are saved before
                            // the data changes and restored at the end, so the list keeps its
                            // place. For example, a decorated top of 120 with an 8 px top
                            // decoration gives an offset of 112.
                            int firstVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                            int topOffset = 0;
                            if (firstVisiblePosition >= 0) {
                                View firstVisibleView = layoutManager.findViewByPosition(firstVisiblePosition);
                                topOffset = layoutManager.getDecoratedTop(firstVisibleView) - layoutManager.getTopDecorationHeight(firstVisibleView);
                            }
                            combinedFieldForIntegration.setSearchValue(null);
                            // The entry at index count is removed only when that index lies inside
                            // the list; an out-of-range count removes nothing.
                            int count = multiSearchAdapter.getSearchConditionCount(); //Searched Fields
                            if(count < combinedFieldsForIntegrations.size()){
                                combinedFieldsForIntegrations.remove(count);
                            }
                            multiSearchAdapter.setCombinedFields(combinedFieldsForIntegrations);
                            updateOptionsInToolbar();
                            // The move runs from the tapped position to the item's index in the
                            // updated list. The recycled view pool is then cleared and every row
                            // is rebound, so all rows are created and bound afresh.
                            multiSearchAdapter.notifyItemMoved(position, combinedFieldsForIntegrations.indexOf(combinedFieldForIntegration));
                            multiSearchList.getRecycledViewPool().clear();
                            multiSearchAdapter.notifyItemRangeChanged(0, combinedFieldsForIntegrations.size());
                            if (firstVisiblePosition >= 0) {
                                layoutManager.scrollToPositionWithOffset(firstVisiblePosition, topOffset);
                            }
                        }
                    });
                }
            }
        });


        multiSearchList.setAdapter(multiSearchAdapter);

        // With conditions already present, the button reads Clear, and updateOptionsInToolbar
        // enables it.
        if(isInitialyConditionExists){
            ZCBaseUtil.setTextAllCaps(doneText, getString(R.string.ui_label_clear), true);
            backActionLayoutImageview.setText(getResources().getString(R.string.icon_backarrow));
            updateOptionsInToolbar();
        }
        return fragmentView;
    }

    /**
     * Full opacity and enabled when conditions existed at start or exist now; otherwise dimmed to
     * 0.4 and disabled, which the Apply branch of the done listener checks before applying.
     */
    private void updateOptionsInToolbar() {
        if(isInitialyConditionExists || isConditionExist()){
            doneText.setAlpha(1f);
            doneText.setEnabled(true);
        }else{
            doneText.setAlpha(0.4f);
            doneText.setEnabled(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any confirmed result counts as an edit, so the label becomes
        // "Apply".
        if (resultCode == Activity.RESULT_OK) {
            if(doneText!=null) {
                ZCBaseUtil.setTextAllCaps(doneText, getString(R.string.searchfilterhistory_label_apply), true);
                backActionLayoutImageview.setText(getResources().getString(R.string.icon_backarrow));
            }
            // Only the condition screen's result reshapes the list. It uses the same in-range
            // removal as the checkbox path, then rebinds everything and re-evaluates the button.
            if (requestCode == 4000) {
                if (multiSearchAdapter != null) {
                    if (multiSearchList != null) {
                        int count = multiSearchAdapter.getSearchConditionCount();
                        if(count < combinedFieldsForIntegrations.size()){
                            combinedFieldsForIntegrations.remove(multiSearchAdapter.getSearchConditionCount());
                        }
                        multiSearchAdapter.setCombinedFields(combinedFieldsForIntegrations);
                        multiSearchList.getRecycledViewPool().clear();
                        multiSearchAdapter.notifyDataSetChanged();
                        updateOptionsInToolbar();
                    }
                }
            }
        }
        // Runs for every result code, cancelled ones included.
        if (multiSearchAdapter != null) {
            multiSearchAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // When the app's configuration differs from the system's, the system configuration is
        // passed to onConfigurationChanged so the display metrics are updated.
        if (ZCBaseUtil.isAppConfigurationDifferentFromSystem(mActivity)) {
            onConfigurationChanged(Resources.getSystem().getConfiguration());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ZCBaseUtil.changeDisplayMetricsForConfiguration(mActivity, newConfig);
    }

    /**
     * Setting the same adapter again makes the list rebind its rows; nothing happens before
     * onCreateView has created both.
     */
    public void refreshListView() {
        if (multiSearchAdapter != null && multiSearchList != null) {
            multiSearchList.setAdapter(multiSearchAdapter);
        }
    }


    /**
     * Must run after onCreateView has found both toolbar views, because it uses them without null
     * checks.
     */
    public void setListenerForToolbarButtons() {
        doneActionView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (doneText != null) {
                    // The label text, compared ignoring case with the localized strings, chooses
                    // the action, and a disabled Apply does nothing.
                    if (doneText.getText().toString().equalsIgnoreCase(getString(R.string.ui_label_clear))) {
                        onClearClick();
                    } else if (doneText.getText().toString().equalsIgnoreCase(getString(R.string.searchfilterhistory_label_apply))) {
                        if (!doneText.isEnabled()) return;
                        onSuccessClick();
                    }

                }
            }
        });
        cancelActionView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Cancel finishes with RESULT_CANCELED and writes nothing back to the field.
                mActivity.setResult(Activity.RESULT_CANCELED);
                mActivity.finish();

            }
        });

    }

    /**
     * For each of the field's own sub-fields with a label, copies the search value of the first
     * working entry with an equal label. Sub-fields with no match keep their value, and an empty
     * working list copies nothing. For example, originals City and Zip with working entry Zip set
     * to 10 update only Zip.
     */
    public void onSuccessClick() {
        List<CombinedFieldForIntegration> combinedFields = zcField.getCombinedFieldsForIntegration();
        if (combinedFieldsForIntegrations.size() > 0) {
            for (int i = 0; i < combinedFields.size(); i++) {
                CombinedFieldForIntegration combinedFieldForIntegration = combinedFields.get(i);
                for (int j = 0; j < combinedFieldsForIntegrations.size(); j++) {
                    if (combinedFieldForIntegration.getLabelName() != null && combinedFieldsForIntegrations.get(j) != null && combinedFieldForIntegration.getLabelName().equals(combinedFieldsForIntegrations.get(j).getLabelName())) {
                        combinedFieldForIntegration.setSearchValue(combinedFieldsForIntegrations.get(j).getSearchValue());
                        break;
                    }
                }

            }
        }
        mActivity.setResult(Activity.RESULT_OK);
        mActivity.finish();
    }

    /**
     * After confirmation, nulls the search value of every sub-field in the field's own list, not
     * the working list, then finishes with RESULT_OK.
     */
    public void onClearClick(){
        String message = getResources().getString(R.string.searchfilterhistory_alert_cancelallsearchonlycriteria);
        final AlertDialog discardDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(mActivity, "", message, getResources().getString(R.string.ui_label_clear));

        ZCBaseUtil.getAlertDialogButton(discardDialog, AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<CombinedFieldForIntegration> combinedFields = zcField.getCombinedFieldsForIntegration();
                for (int i = 0; i < combinedFields.size(); i++) {
                    CombinedFieldForIntegration combinedFieldForIntegration = combinedFields.get(i);
                    combinedFieldForIntegration.setSearchValue(null);
                }
                discardDialog.dismiss();
                mActivity.setResult(Activity.RESULT_OK);
                mActivity.finish();
            }
        });
    }

    /**
     * True as soon as one non-null entry has a non-null, non-empty search value; false for an
     * empty list.
     */
    private boolean isConditionExist() {
        boolean isConditionExist = false;
        for (int i = 0; i < combinedFieldsForIntegrations.size(); i++) {
            if (combinedFieldsForIntegrations.get(i) != null && combinedFieldsForIntegrations.get(i).getSearchValue() != null) {
                if (!combinedFieldsForIntegrations.get(i).getSearchValue().isEmpty()) {
                    isConditionExist = true;
                    break;
                }
            }
        }
        return isConditionExist;
    }
}
