/*
 * Lists the entries of a subform field and lets the user open, add or delete them; the form and
 * the subform field come from ZCBaseUtil's shared user objects. Tapping an entry or the add item
 * starts FormActivity with request code 4; on RESULT_OK the entries are read again and the list
 * adapter is notified. The delete action swaps in a second ListView with a selection adapter. The
 * toolbar's done button removes the selected records from the field, and cancelDeleteMode restores
 * the normal list. The isDeleteMode flag controls menu visibility, what the cancel button does,
 * and which list is shown.
 */
package com.zoho.creator.form;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCForm;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.FontIconDrawable;
import com.zoho.creator.uibase.ProximaNovaTextStyle;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseUtil;

import java.util.List;

@SuppressLint("NewApi")
public class SUBFormRecordListingActivity extends ZCBaseActivity {
    private SubFormRecordListingArrayAdapter subFormListingArrayAdapter = null;
    private ZCForm loadedForm;
    private ZCField subFormField;
    private ListView recordsListView = null;
    /**
     * Second list, shown only in delete mode and hidden otherwise.
     */
    private ListView deleteListview = null;
    ProximaNovaTextView textView = null;
    private float activityFontScale = 0;
    /**
     * True from choosing delete until the deletion is confirmed or cancelled; it hides the menu
     * items and turns the back/cancel button into "leave delete mode".
     */
    private boolean isDeleteMode = false;
    public static boolean subFormRecordListingStateModified = false;
    /**
     * Entry list as last read from subFormField; it is read again after each FormActivity result
     * and after leaving delete mode.
     */
    List<ZCRecord> zcRecords;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Baseline font scale for onConfigurationChanged, with 1 as the default when the setting
        // cannot be read.
        activityFontScale = Settings.System.getFloat(this.getContentResolver(), Settings.System.FONT_SCALE, 1);
        ZCApplication currentApp  = ZOHOCreator.INSTANCE.getCurrentApplication();
        // If the app process was killed, this restarts from the splash screen and onCreate stops
        // here.
        if (ZCBaseUtil.startAppFromSplashIfAppKilled(this)) {
            return;
        }
        ZCBaseUtil.setTheme(currentApp.getThemeColor(), this);
        
        setContentView(R.layout.activity_sub_form_record_listing_layout);
        
        recordsListView = findViewById(R.id.list_view_subformrecordlist);
        deleteListview = findViewById(R.id.listViewDeleteSubformEntry);
        
        // loadedForm is used at once, so the caller must have stored it under LOADEDFORM; the
        // subform field is stored under BASESUBFORMFIELD plus the form's component link name.
        loadedForm = (ZCForm) ZCBaseUtil.getUserObject("LOADEDFORM");
        subFormField = (ZCField) ZCBaseUtil.getUserObject("BASESUBFORMFIELD" + loadedForm.getComponentLinkName());
        Toolbar toolbar = findViewById(R.id.toolBar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ZCBaseUtil.setTitleBarFromTheme(this, toolbar, 1, "");
        // Listeners are attached before the null check, so they also exist on the path that
        // finishes immediately.
        setListenerForToolbarButtons(toolbar);
        
        // Without a subform field there is nothing to list, so the activity returns
        // RESULT_CANCELED and finishes.
        if(subFormField == null){
            setResult(RESULT_CANCELED);
            finish();
        }
        else{
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayUseLogoEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);

            ProximaNovaTextView titleView = findViewById(R.id.actionBarTitle);
            titleView.setTextStyle(ProximaNovaTextStyle.SEMI_BOLD);
            titleView.setText(subFormField.getDisplayName());
            
            zcRecords = subFormField.getSubFormEntries();
            
            // The listing adapter is created whenever the entry list exists at creation time.
            // onActivityResult and cancelDeleteMode refresh the list only while this adapter is
            // non-null.
            if (zcRecords != null) {
                subFormListingArrayAdapter  = new SubFormRecordListingArrayAdapter(this, zcRecords,subFormField);
                recordsListView.setAdapter(subFormListingArrayAdapter);
                recordsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long row) {

                        // position indexes zcRecords, the list the adapter was built on, so the
                        // tapped row and the record must match.
                        ZCRecord record = zcRecords.get(position);
                        LinearLayout subFormEntryContainer = view.findViewById(R.id.subformEntryContainer);
                        
                        // Opening an entry clears its error flag and resets the row to the normal
                        // entry background.
                        if (record.isRecordError()) {
                            record.setRecordError(false);
                            subFormEntryContainer.setBackgroundResource(R.drawable.subform_entry_bg);
                        }
                        
                    	// Edit path: FormActivity receives the entry's index, and request code 4
                    	// is the code onActivityResult checks.
                    	Intent intent = new Intent(SUBFormRecordListingActivity.this, FormActivity.class);
                    	intent.putExtra("isSubFormEntry", true);
                    	intent.putExtra("isSubFormEditEntry", true);
                        intent.putExtra("subformRecordIndex", position);
                        startActivityForResult(intent, 4);

                    }
                });
            }
            // The no-entries text replaces the list both when there is no entry list and when it
            // is empty.
            if (zcRecords == null || zcRecords.size() == 0) {
                recordsListView.setVisibility(View.GONE);
                ProximaNovaTextView noEntryTextView = findViewById(R.id.textviewNoEntries);
                noEntryTextView.setVisibility(View.VISIBLE);
            }
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	
        getMenuInflater().inflate(R.menu.add_and_delete_menu, menu);
        MenuItem addEntryItem = menu.findItem(R.id.action_add_record);
        // Both icons are drawn from font glyph strings by FontIconDrawable instead of image
        // resources.
        addEntryItem.setIcon(new FontIconDrawable(this,this.getString(R.string.icon_add),17,-1));
        
        MenuItem deleteEntryItem = menu.findItem(R.id.action_delete_choices);
        deleteEntryItem.setIcon(new FontIconDrawable(this,this.getString(R.string.icon_delete),17,-1));
        
        return true;
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem addEntryItem = menu.findItem(R.id.action_add_record);
        MenuItem deleteEntryItem = menu.findItem(R.id.action_delete_choices);
        // In delete mode both items are hidden, so the user cannot add or start a second delete
        // until the mode ends; otherwise each item follows the field's hidden flags.
        if(isDeleteMode){
        	addEntryItem.setVisible(false);
        	deleteEntryItem.setVisible(false);
        }else{
        	addEntryItem.setVisible(!subFormField.isSubformAddEntryHidden());
            deleteEntryItem.setVisible(!subFormField.isSubformDeleteEntryHidden());
        }
        
        return super.onPrepareOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        final int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
        }
        else if(itemId == R.id.action_delete_choices){
        	
        	// Delete mode starts only when there is at least one entry; otherwise the tap does
        	// nothing.
        	if(zcRecords != null && zcRecords.size() > 0){
        		isDeleteMode = true;
                // Rebuilds the menu so that onPrepareOptionsMenu hides both items now that
                // isDeleteMode is set.
                invalidateOptionsMenu();
                Toolbar toolbar = findViewById(R.id.toolBar);
                // The title bar is redrawn, its done button is relabelled Delete, and the title is
                // set again with the field name.
                ZCBaseUtil.setTitleBarFromTheme(this, toolbar, 3, "");
                ProximaNovaTextView doneTextView = toolbar.findViewById(R.id.doneActionTextView);
                doneTextView.setText(R.string.ui_label_delete);
                ProximaNovaTextView titleView = findViewById(R.id.actionBarTitle);
                titleView.setTextStyle(ProximaNovaTextStyle.SEMI_BOLD);
                titleView.setText(subFormField.getDisplayName());
                recordsListView.setVisibility(View.GONE);
                deleteListview.setVisibility(View.VISIBLE);
                
                // A new selection adapter over the same record list is built each time delete mode
                // starts; taps toggle the selection in whichever adapter is attached.
                DeleteSubFormRecordListingArrayAdapter deleteSubFormRecordListingArrayAdapter  = new DeleteSubFormRecordListingArrayAdapter(this, zcRecords,subFormField);
                deleteListview.setAdapter(deleteSubFormRecordListingArrayAdapter);
                deleteListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        DeleteSubFormRecordListingArrayAdapter deleteSubFormRecordListingArrayAdapter = (DeleteSubFormRecordListingArrayAdapter) deleteListview.getAdapter();
                        if (deleteSubFormRecordListingArrayAdapter != null) {
                        	deleteSubFormRecordListingArrayAdapter.toggleSelection(position);
                        }
                    }
                });
        	}
            
        }
        else if(itemId == R.id.action_add_record){
            
            // Adding is refused once the entry count reaches the field's maximum, e.g. a maximum
            // of 5 with 5 entries shows the alert.
            if(subFormField.getMaximumRows() <= subFormField.getSubFormEntriesSize())
            {
                ZCBaseUtil.showAlertDialog(SUBFormRecordListingActivity.this ,getResources().getString(R.string.form_subform_maximumentries), "");
            }
            else {

                Intent intent = new Intent(SUBFormRecordListingActivity.this, FormActivity.class);

                // -1 is passed as a long, and no isSubFormEditEntry flag is sent, which sets this
                // apart from the edit path.
                intent.putExtra("RECORDLINKID", -1L);
                intent.putExtra("isSubFormEntry", true);
                startActivityForResult(intent, 4);
            }
        }
        // Every item also goes to the base handler, including the ones handled above.
        return super.onOptionsItemSelected(item);

    }

    @Override
    protected void onToggleOfflineAndOnlineMode(boolean isNetworkAvailable, boolean isOfflineModeAllowed) {

    }
    
    @Override
    public void onBackPressed() {
        
        
        // Back always reports RESULT_OK, whether or not anything changed.
        setResult(RESULT_OK);
        finish();
    }
    
    @Override
    public void onActivityResult(int request_code, int result_code, Intent intent) {
        super.onActivityResult(request_code, result_code, intent);
        
        // Only RESULT_OK results for request code 4 refresh the list; the entries are read again,
        // and the no-entries text is hidden once any entries exist.
        if(request_code == 4 && result_code == RESULT_OK){
            if( subFormField != null && subFormListingArrayAdapter != null) {
                zcRecords = subFormField.getSubFormEntries();
            	subFormListingArrayAdapter.notifyDataSetChanged();
                
            	if(zcRecords.size() > 0){
            		recordsListView.setVisibility(View.VISIBLE);
                    ProximaNovaTextView noEntriesTextView = findViewById(R.id.textviewNoEntries);
                    noEntriesTextView.setVisibility(View.GONE);
            	}
            }
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // When ZCBaseUtil reports that the app configuration is out of step with the system, the
        // system configuration is passed through onConfigurationChanged.
        if (ZCBaseUtil.isAppConfigurationDifferentFromSystem(this)) {
            onConfigurationChanged(Resources.getSystem().getConfiguration());
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        float currentFontScale = Settings.System.getFloat(this.getContentResolver(), Settings.System.FONT_SCALE, 1);
        // Display metrics are updated on every call, but views are rebuilt only when the font
        // scale changed; setting the adapter again makes the list recreate its rows at the new
        // scale.
        ZCBaseUtil.changeDisplayMetricsForConfiguration(this, getResources().getConfiguration());
        if (currentFontScale != activityFontScale) {
            activityFontScale = currentFontScale;
            
            if (textView != null) {
                textView.setTextSize(18);
            }
            
            if (recordsListView != null && subFormListingArrayAdapter != null) {
                recordsListView.setAdapter(subFormListingArrayAdapter);
            }
        }
        
    }
    
    /**
     * The cancel button leaves delete mode when it is active and otherwise acts as back; the done
     * button confirms the deletion.
     */
    public void setListenerForToolbarButtons(Toolbar toolbarToModify) {
        if (toolbarToModify == null) {
            return;
        }
        RelativeLayout backCancelLayout = toolbarToModify.findViewById(R.id.backCancelActionLayout);
        backCancelLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(isDeleteMode){
                    cancelDeleteMode();
                }else{
                	onBackPressed();
                }
            }
        });
        RelativeLayout doneLayout = toolbarToModify.findViewById(R.id.doneActionLayout);
        doneLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Treats the delete list's adapter as the selection adapter and removes each
                // selected record from the field one at a time; cancelDeleteMode then restores the
                // normal list either way.
                if(deleteListview!= null && subFormField != null) {
                    List<ZCRecord> selectedList = ((DeleteSubFormRecordListingArrayAdapter) deleteListview.getAdapter()).getSelectedPositionList();
                    for (int i = 0; i < selectedList.size(); i++) {
                        subFormField.removeSubFormEntry(selectedList.get(i));
                    }
                }
            	cancelDeleteMode();
            }
        });
    }

    /**
     * Leaves delete mode by restoring the menu and title bar, hiding the done button and swapping
     * back to the normal list. The entries are then read again so that removed rows disappear.
     */
    private void cancelDeleteMode() {
        isDeleteMode = false;
        invalidateOptionsMenu();
        Toolbar toolbar = findViewById(R.id.toolBar);
        ZCBaseUtil.setTitleBarFromTheme(SUBFormRecordListingActivity.this, toolbar, 1, "");
        RelativeLayout doneLayout = toolbar.findViewById(R.id.doneActionLayout);
        doneLayout.setVisibility(View.GONE);
        ProximaNovaTextView titleView = findViewById(R.id.actionBarTitle);
        titleView.setTextStyle(ProximaNovaTextStyle.SEMI_BOLD);
        titleView.setText(subFormField.getDisplayName());
        deleteListview.setVisibility(View.GONE);
        recordsListView.setVisibility(View.VISIBLE);
        
        
        if( subFormField != null && subFormListingArrayAdapter != null) {
            zcRecords = subFormField.getSubFormEntries();
            subFormListingArrayAdapter.notifyDataSetChanged();
        	// If no entries are left after deleting, the no-entries text is shown instead of the
        	// list.
        	if(zcRecords != null && zcRecords.size() == 0){
        		recordsListView.setVisibility(View.GONE);
                ProximaNovaTextView noEntryTextView = findViewById(R.id.textviewNoEntries);
                noEntryTextView.setVisibility(View.VISIBLE);
        	}
        }
    }
}
