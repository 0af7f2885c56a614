/*
 * Lets the user pick which fields of the current form to change in bulk, then opens FormActivity
 * with entry type 4. onCreate trims the form's field list to fields eligible for bulk edit and
 * hands it to BulkEditArrayAdapter. The toolbar's Next button is enabled only while at least one
 * row is checked. Next, or any options item other than home, copies the checks into the form's
 * bulk-edit list through setSelectedFields and starts the form with request code 7. A successful
 * result finishes this screen with RESULT_OK; back and cancel finish it with RESULT_CANCELED.
 */
package com.dalbetix.daaaasi;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import com.zoho.creator.form.FormActivity;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.form.ZCForm;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseUtil;

import java.util.List;

public class BulkEditActivity extends ZCBaseActivity {

    /**
     * True while at least one row is checked; it mirrors the enabled state of doneLayout.
     */
    protected boolean menuItemState = false;

    private BulkEditArrayAdapter bulkEditArrayAdapter = null;

    /**
     * Font scale at creation; onConfigurationChanged compares against it to decide whether to
     * rebind the list.
     */
    private float activityFontScale = 0;

    private RelativeLayout doneLayout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activityFontScale = Settings.System.getFloat(getContentResolver(), Settings.System.FONT_SCALE, 1.0f);

        // A true result ends onCreate before any layout is set.
        if (ZCBaseUtil.startAppFromSplashIfAppKilled(this)) return;

        ZCBaseUtil.setTheme(ZOHOCreator.INSTANCE.getCurrentApplication().getThemeColor(), this);

        setContentView(R.layout.activity_view_records);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolBar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        ZCBaseUtil.setTitleBarFromTheme(this, toolbar, 2, "");
        setListenerForToolbarButtons(toolbar);
        // Every default action-bar element is hidden; the title and buttons come from views inside
        // the toolbar layout instead.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        ProximaNovaTextView ab_title = (ProximaNovaTextView)toolbar.findViewById(R.id.actionBarTitle);
        ab_title.setText(getResources().getString(R.string.recordlisting_bulkedit_label_selectfieldstoedit));
        ZCForm zcForm = ZOHOCreator.INSTANCE.getCurrentForm();

        // Without a current form there is nothing to pick, so the screen closes as cancelled.
        if (zcForm == null) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            List<ZCField> zcFields = zcForm.getFields();
            ListView listView = (ListView) findViewById(R.id.bulk_edit_list_view);
            // Unsupported, hidden, unique and filtered-lookup fields are removed in place, and i
            // steps back after each removal so the element that moved into slot i is checked too.
            // Example: removing index 2 shifts index 3 into 2, and --i then i++ revisits 2.
            for (int i = 0; i < zcFields.size(); i++) {
                ZCField field = zcFields.get(i);
                if (ZCFieldType.isBulkEditUNSupportedField(field.getType())
                        || field.isHidden() || field.isUnique() || (field.isLookup() && field.hasFilterApplied())) {
                    zcFields.remove(i);
                    --i;
                }
            }

            float scale = getResources().getDisplayMetrics().density;
            // At density 2 the stroke is (int)(0.5*2+0.5) = 1 px and the divider height is 2 px,
            // inset from the left by the theme padding times density.
            if (ZCTheme.INSTANCE.isFilterGroupScreenGroupByScreenIsDividerRequired()) {
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setShape(GradientDrawable.LINE);
                gradientDrawable.setStroke((int)((0.5 * scale) + 0.5), Color.parseColor("#d3d9df"));
                Drawable dividerDrawable = gradientDrawable;
                LayerDrawable layerDrawable = new LayerDrawable(new Drawable[] {dividerDrawable});
                layerDrawable.setLayerInset(0, (int) (ZCTheme.INSTANCE.getFilterGroupScreenDividerLeftPadding() * scale), 0, 0, 0);
                listView.setDivider(layerDrawable);
                listView.setDividerHeight((int) (1.0f * scale));
            } else {
                listView.setDivider(null);
            }

            bulkEditArrayAdapter = new BulkEditArrayAdapter(this, zcFields);
            listView.setAdapter(bulkEditArrayAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    // After the toggle, Next is enabled only if any row is still checked.
                    bulkEditArrayAdapter.toggleChecked(position);
                    if (bulkEditArrayAdapter.getSelectedFieldSize() == 0) {
                        menuItemState = false;
                        setToolbarDoneLayoutEnabled(menuItemState);
                    } else {
                        menuItemState = true;
                        setToolbarDoneLayoutEnabled(menuItemState);
                    }
                }
            });

            // Starts disabled because no row is checked yet.
            setToolbarDoneLayoutEnabled(menuItemState);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int actionID = item.getItemId();
        // Any other item id starts the bulk-edit form, as the Next button does.
        if (actionID == android.R.id.home) {
            onBackPressed();
        } else {
            Intent intent = new Intent(this, FormActivity.class);
            // This must run before the form starts so that the form's bulk-edit list holds the
            // chosen fields.
            bulkEditArrayAdapter.setSelectedFields();
            intent.putExtra("FORM_ENTRY_TYPE", 4);
            startActivityForResult(intent, 7);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful form result closes this screen; a cancelled form returns here with the
        // adapter's checks intact.
        if (resultCode == RESULT_OK && requestCode == 7) {
            setResult(RESULT_OK);
            finish();
        }
        // Whatever the result, every form field is removed from the bulk-edit list, so after a
        // cancel the list stays empty until setSelectedFields runs again.
        for (int i = ZOHOCreator.INSTANCE.getCurrentForm().getFields().size() - 1; i >= 0; i--) {
            ZOHOCreator.INSTANCE.getCurrentForm().removeBulkEditField(ZOHOCreator.INSTANCE.getCurrentForm().getFields().get(i));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    @Override
    protected void onToggleOfflineAndOnlineMode(boolean isOfflineEnabled, boolean isForcedToggle) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the app's configuration differs from the system's, the system one is applied as if
        // it had just changed.
        if (ZCBaseUtil.isAppConfigurationDifferentFromSystem(this)) {
            Configuration systemConfig = Resources.getSystem().getConfiguration();
            onConfigurationChanged(systemConfig);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        float changedFontScale = Settings.System.getFloat(getContentResolver(), Settings.System.FONT_SCALE, 1.0f);
        ZCBaseUtil.changeDisplayMetricsForConfiguration(this, getResources().getConfiguration());

        // Setting the same adapter again rebuilds the rows at the new font scale; the checks
        // survive because they live in the adapter.
        if (changedFontScale != activityFontScale) {
            activityFontScale = changedFontScale;
            ListView listView = (ListView) findViewById(R.id.bulk_edit_list_view);
            if (bulkEditArrayAdapter != null && listView != null) {
                listView.setAdapter(bulkEditArrayAdapter);
            }
        }
    }

    private void setListenerForToolbarButtons(Toolbar toolbar) {
        if (toolbar != null) {
            // Kept in a field for setToolbarDoneLayoutEnabled, which does nothing while this is
            // still null.
            doneLayout = (RelativeLayout) toolbar.findViewById(R.id.doneActionLayout);
            RelativeLayout backCancelLayout = (RelativeLayout) toolbar.findViewById(R.id.backCancelActionLayout);

            ProximaNovaTextView doneTextView = (ProximaNovaTextView) doneLayout.findViewById(R.id.doneActionTextView);
            ProximaNovaTextView backCancelTextView = (ProximaNovaTextView) backCancelLayout.findViewById(R.id.backCancelActionTextView);

            // The done button shows the Next label, in capitals when the helper says toolbar text
            // should be.
            ZCBaseUtil.setTextAllCaps(doneTextView, getResources().getString(R.string.ui_label_next), ZCBaseUtil.isToolbarButtonTextCaps());

            doneLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(BulkEditActivity.this, FormActivity.class);
                    bulkEditArrayAdapter.setSelectedFields();
                    intent.putExtra("FORM_ENTRY_TYPE", 4);
                    startActivityForResult(intent, 7);
                }
            });

            backCancelLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    private void setToolbarDoneLayoutEnabled(boolean state) {
        if (doneLayout != null) {
            doneLayout.setEnabled(state);
        }
    }
}
