/*
 * Lets the user pick which fields of the current form to change in a bulk edit, then opens the
 * form screen in bulk-edit entry mode. onCreateView narrows the form's fields to those bulk edit
 * supports and shows them in a checkable list. The helper's positive button stays enabled only
 * while at least one field is checked. setReportActionsFragmentHelper must be called before the
 * view is created, because nearly every method reads the helper. When the form screen returns,
 * onActivityResult reports success to the helper and clears the form's bulk-edit field marks.
 */
package com.dalbetix.daaaasi;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zoho.creator.form.FormActivity;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCForm;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.report.base.ZCViewUtil;
import com.zoho.creator.uibase.ReportActionsFragmentHelper;
import com.zoho.creator.uibase.ZCBaseUtil;

import java.util.List;

public class BulkEditFragment extends Fragment implements ReportActionsFragmentHelper.TitleBarListener {

    private View fragmentView;
    private Activity mActivity;
    private BulkEditArrayAdapter mAdapter;
    private ReportActionsFragmentHelper mReportActionsFragmentHelper;
    private ZCForm currentForm;
    private ListView listView = null;
    /**
     * Last font scale read from system settings; onConfigurationChanged compares against it to
     * decide whether list rows must be rebuilt.
     */
    private float activityFontScale = 1.0f;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        currentForm = ZOHOCreator.INSTANCE.getCurrentForm();
        mActivity = getActivity();
        // Returning null leaves the fragment with no view when there is no current form, the app
        // is being restarted from the splash screen, or the helper was never set.
        if(currentForm == null || ZCBaseUtil.startAppFromSplashIfAppKilled((FragmentActivity) mActivity)
                || mReportActionsFragmentHelper == null) {
            return null;
        }
        activityFontScale = Settings.System.getFloat(mActivity.getContentResolver(), Settings.System.FONT_SCALE, 1.0f);
        List<ZCField> entityFields;
        fragmentView = inflater.inflate(R.layout.activity_view_records, container, false);
        fragmentView.findViewById(R.id.toolBar).setVisibility(View.GONE);
        listView = (ListView) fragmentView.findViewById(R.id.bulk_edit_list_view);
        updateTitleBar();
        // Starts disabled because no field is checked yet.
        setEnableStateForPositiveBtn(false);
        entityFields = currentForm.getFields();
        // Removing in place and stepping i back keeps the index on the element that slid into the
        // freed slot. For example, with fields [A,B,C] and B unsupported, B is removed at i=1, i
        // drops to 0, and the next pass checks C at i=1.
        for (int i = 0; i < entityFields.size(); i++) {
            if(!ZCViewUtil.isBulkEditSupportedField(entityFields.get(i))){
                entityFields.remove(i);
                i--;
            }
        }
        mAdapter = new BulkEditArrayAdapter(mActivity, entityFields);
        ListView entityViewListView = listView;
        entityViewListView.setDivider(null);
        entityViewListView.setAdapter(mAdapter);
        entityViewListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mAdapter.toggleChecked(position);
                // Re-evaluated after every toggle so the button follows the count, and unchecking
                // the last field disables it again.
                if(mAdapter.getSelectedFieldSize() == 0) {
                    setEnableStateForPositiveBtn(false);
                } else {
                    setEnableStateForPositiveBtn(true);
                }
            }
        });
        return fragmentView;

    }

    public void setReportActionsFragmentHelper(ReportActionsFragmentHelper reportActionsFragmentHelper) {
        this.mReportActionsFragmentHelper = reportActionsFragmentHelper;
    }

    @Override
    public void updateTitleBar() {
        if (mReportActionsFragmentHelper.getPositiveBtnTextview() != null) {
            mReportActionsFragmentHelper.getPositiveBtnTextview().setText(getString(R.string.ui_label_next));
        }
        if (mReportActionsFragmentHelper.getTitleTextView() != null) {
            mReportActionsFragmentHelper.getTitleTextView().setText(getString(R.string.recordlisting_bulkedit_label_selectfieldstoedit));
        }
    }

    @Override
    public void onNegativeBtnPressed() {

    }

    @Override
    public int onPositiveBtnPressed() {
        Intent intent = new Intent(mActivity, FormActivity.class);
        // Runs before the activity is launched, so the checked fields are applied to the form
        // before the form screen starts.
        mAdapter.setSelectedFields();
        intent.putExtra("FORM_ENTRY_TYPE", 4);
        // Request code 7 must match the check in onActivityResult; the returned 201 goes back to
        // the helper that invoked this callback.
        startActivityForResult(intent, 7);
        return 201;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 7 finishes the action with 200; any other result
        // leaves this screen in place.
        if (resultCode == Activity.RESULT_OK && requestCode == 7) {
            mReportActionsFragmentHelper.finishAction(200);
        }
        // Runs for every result, including a cancel. Walking backwards keeps the earlier indexes
        // valid should a removal shorten the field list.
        for (int i = currentForm.getFields().size() - 1; i >= 0; i--) {
            currentForm.removeBulkEditField(currentForm.getFields().get(i));
        }
    }

    private void setEnableStateForPositiveBtn(boolean isVisibleActionBtn) {
        if (mReportActionsFragmentHelper.getPositiveBtnTextview() != null) {
            mReportActionsFragmentHelper.getPositiveBtnTextview().setEnabled(isVisibleActionBtn);
            // A disabled button is dimmed to 40% opacity.
            mReportActionsFragmentHelper.getPositiveBtnTextview().setAlpha(isVisibleActionBtn ? 1.0f : 0.4f);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the system configuration only when the app's configuration differs from it,
        // going through the same path as a live configuration change.
        if(ZCBaseUtil.isAppConfigurationDifferentFromSystem(mActivity)) {
            onConfigurationChanged(Resources.getSystem().getConfiguration());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        float newFontScale = Settings.System.getFloat(mActivity.getContentResolver(), Settings.System.FONT_SCALE, 1.0f);
        ZCBaseUtil.changeDisplayMetricsForConfiguration(mActivity, newConfig);
        // Setting the same adapter again makes the list recreate its rows so they pick up the new
        // font scale; an unchanged scale skips this.
        if (newFontScale != activityFontScale) {
            activityFontScale = newFontScale;
            if (listView != null) {
                listView.setAdapter(mAdapter);
            }
        }
    }
}
