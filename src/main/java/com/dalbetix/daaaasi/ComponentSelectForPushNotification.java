/*
 * Lets the user choose which list and calendar reports of the current application send push
 * notifications. onCreate collects the candidate reports, plus those already enabled, from
 * sections passed in under a shared user-object key. It shows the candidates in a checkable list
 * under a header. Done, from the toolbar or the menu, hands this activity as the ZCTaskInvoker to
 * a ZCAsyncTask. doInBackground disables enabled reports that were unchecked, enables the selected
 * ones, and rewrites the cached section list or refetches it.
 */
package com.dalbetix.daaaasi;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.ZCAsyncTask;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCTaskInvoker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComponentSelectForPushNotification extends ZCBaseActivity implements ZCTaskInvoker {

    private int progressBarId;
    private int reloadPageId;
    private ComponentsForPushNotificationAdapter adap;
    List<ZCComponent> reportComponents = new ArrayList<ZCComponent>();
    Toolbar mToolbar = null;
    /**
     * Reports whose notifications were on when the screen opened; doInBackground compares the
     * selection against this list.
     */
    private List<ZCComponent> enabledComponents = new ArrayList<ZCComponent>();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so it is already in place while the base activity initialises.
        isFixedFontScale = true;
        super.onCreate(savedInstanceState);
        // Returns early when the app is being restarted from the splash screen, so no views are
        // built.
        if(ZCBaseUtil.startAppFromSplashIfAppKilled(this)) {
            return;
        }
        if(ZOHOCreator.INSTANCE.getCurrentApplication()!=null) {
            ZCBaseUtil.setTheme(ZOHOCreator.INSTANCE.getCurrentApplication().getThemeColor(), this);
        }
        setContentView(R.layout.activity_component_select_for_push_notification);
        setProgressBarId(R.id.relativelayout_progressbar);
        setReloadPageId(R.id.networkerrorlayout);



        mToolbar = (Toolbar) findViewById(R.id.toolBar);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        ZCBaseUtil.setTitleBarFromTheme(ComponentSelectForPushNotification.this, mToolbar, 2, getString(R.string.sectionsettings_label_pushnotification));

        setListenerForToolBarButtons();

        // Requires a List<ZCSection> stored under this key before launch; the cast is unchecked.
        Object object = ZCBaseUtil.getUserObject("COMPONENTSELECTFORPUSHNOTIFICATION_ZCSECTIONS");
        List<ZCSection> sections = (List<ZCSection>)object;
        for (int sectionIndex = 0; sectionIndex < sections.size(); sectionIndex++) {
            List<ZCComponent> components = sections.get(sectionIndex).getComponents();
            for (int componentIndex = 0; componentIndex < components.size(); componentIndex++) {
                ZCComponent component = components.get(componentIndex);
                // Only list reports and calendars are offered, while enabled status is collected
                // for every component in every section.
                if (component.isListReportComponent() || component.getType().equals(ZCComponentType.CALENDAR)) {
                    reportComponents.add(component);
                }
                if (component.isNotificationEnabled()) {
                    enabledComponents.add(component);
                }
            }
        }

        ListView listViewCompSelectPushNotify = (ListView)findViewById(R.id.list_view_component_select_push_notification);
        if(!ZCTheme.INSTANCE.isFilterGroupScreenGroupByScreenIsDividerRequired()){
            listViewCompSelectPushNotify.setDivider(null);
        }
        LayoutInflater inflater = getLayoutInflater();
        View header = inflater.inflate(R.layout.layout_header_push_notification_select, null);
        // The header text differs for exactly one report versus any other count; with no reports
        // the header is not added at all.
        if(reportComponents != null && reportComponents.size() == 1)
            ((TextView) header.findViewById(R.id.formsharedwithnonedisp)).setText(getString(R.string.appsettings_pushnotification_instruction));
        else
            ((TextView) header.findViewById(R.id.formsharedwithnonedisp)).setText(getString(R.string.appsettings_pushnotification_morethanonereportinstruction));

        if(reportComponents != null && reportComponents.size() > 0)
            listViewCompSelectPushNotify.addHeaderView(header,null,false);
        adap = new ComponentsForPushNotificationAdapter(this, reportComponents);
        listViewCompSelectPushNotify.setAdapter(adap);
        listViewCompSelectPushNotify.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position is offset by the list header
                adap.toggleChecked(position-1);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflate = getMenuInflater();
        inflate.inflate(R.menu.view_del, menu);

        MenuItem item = menu.findItem(R.id.menu_option);
        item.setEnabled(true);
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_option) {
            // Same save path as the toolbar Done button; the loader type is set just before
            // execute.
            AsyncTask task = new ZCAsyncTask(this);
            ZCBaseUtil.setLoaderType(999);
            task.execute();
            return true;
        }
        if (id == R.id.menu_cancel) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onToggleOfflineAndOnlineMode(boolean isOffline, boolean isInOfflineMode) {
    }

    @Override
    public void onPostExecute() {
        // Tells the caller that the selection was saved, then closes the screen.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void doInBackground() throws ZCException {
        // Only the checked items from the adapter are sent; enabledComponents is the baseline from
        // when the screen opened.
        List<ZCComponent> selectedComps = adap.getCheckedItems();
        List<ZCComponent> forComponentsToDisable = new ArrayList<ZCComponent>();
        HashMap<String,Boolean> notificationURL = new HashMap<String,Boolean>();
        boolean isToReloadSections = false;
        boolean newListChanged = false;
        if(enabledComponents.size() > 0) {
            // An enabled report is queued for disabling when its link name matches none of the
            // selected ones, meaning the mismatch count equals the selection size. With enabled
            // [A,B] and selected [B], A mismatches 1 of 1 and is disabled, while B mismatches 0
            // and stays. With nothing selected every enabled report is disabled, since 0 equals 0.
            for(int i=0 ; i < enabledComponents.size() ; i++){
                int countMismatchReport = 0;
                for (int j = 0; j < selectedComps.size(); j++) {
                    if(!enabledComponents.get(i).getComponentLinkName().equals(selectedComps.get(j).getComponentLinkName())){
                        countMismatchReport ++;
                    }
                }
                if(countMismatchReport == selectedComps.size()){
                    forComponentsToDisable.add(enabledComponents.get(i));
                }
            }
            if (forComponentsToDisable.size() > 0) {
                // The owner and link name of the first component are used for the whole batch.
                String appOwner = forComponentsToDisable.get(0).getAppOwner();
                String appLinkName = forComponentsToDisable.get(0).getAppLinkName();
                notificationURL = ZOHOCreator.enablePushNotificationForReport(forComponentsToDisable, appLinkName, appOwner, "disable");
                // If rewriting the cached section list returns false, the whole list is reloaded
                // at the end.
                if (!ZOHOCreator.INSTANCE.rewriteSectionListFileAfterNotification(appOwner, appLinkName,
                        notificationURL, ZOHOCreator.INSTANCE.getCurrentSectionList(), false)) {
                    isToReloadSections = true;
                } else {
                    isToReloadSections = false;
                }
            }else {
                isToReloadSections = false;
            }
            // When exactly one report is selected and it was already enabled, newListChanged
            // becomes true and the enable request below is skipped; for example, enabled [A] and
            // selected [A] sends nothing. With two or more selected the enable request always
            // runs. This match ignores case, unlike the disable loop above.
            if (selectedComps.size() == 1) {
                for (int j = 0; j < selectedComps.size(); j++) {
                    ZCComponent selComp = selectedComps.get(j);
                    for(int i = 0;i<enabledComponents.size();i++){
                        if (selComp.getComponentLinkName().equalsIgnoreCase(enabledComponents.get(i).getComponentLinkName())) {
                            newListChanged = true;
                        }
                        if (newListChanged) {
                            break;
                        }
                    }


                }
            } else {
                newListChanged = false;
            }
        } else {
            newListChanged = false;
        }
        // Enables every selected report, not only the newly checked ones; an empty selection sends
        // nothing.
        if(!newListChanged){
            if(selectedComps.size() > 0){
                String appOwner = selectedComps.get(0).getAppOwner();
                String appLinkName = selectedComps.get(0).getAppLinkName();
                notificationURL = ZOHOCreator.enablePushNotificationForReport(selectedComps, appLinkName, appOwner, "enable");
                File appSectionListFile = new File(getFilesDir() + "/sections_" +
                        appOwner + "_" + appLinkName + "List.xml");
                if (!ZOHOCreator.INSTANCE.rewriteSectionListFileAfterNotification(appOwner, appLinkName,
                        notificationURL, ZOHOCreator.INSTANCE.getCurrentSectionList(), true)) {
                    isToReloadSections = true;
                }
            }
        }



        // Deletes the current application's cached section file and refetches the application
        // details through getSelectedApplicationDetails.
        if(isToReloadSections){
            String appOwner = ZOHOCreator.INSTANCE.getCurrentApplication().getAppOwner();
            String appLinkName = ZOHOCreator.INSTANCE.getCurrentApplication().getAppLinkName();
            File appSectionListFile = new File(getFilesDir() + "/sections_" +
                    appOwner + "_" + appLinkName + "List.xml");
            if (appSectionListFile.exists())  // delete previously saved section List file
                appSectionListFile.delete();
            ZOHOCreator.getSelectedApplicationDetails(ZOHOCreator.INSTANCE.getCurrentApplication(), false);
        }

    }

    public void setProgressBarId(int progressBarId) {
        this.progressBarId = progressBarId;
    }

    public int getProgressBarId() {
        return this.progressBarId;
    }

    public void setReloadPageId(int reloadPageId) {
        this.reloadPageId = reloadPageId;
    }

    public int getReloadPageId() {
        return this.reloadPageId;
    }

    /**
     * The toolbar's Done and back/cancel layouts do the same as the menu actions; nothing is wired
     * when the toolbar is missing.
     */
    public void setListenerForToolBarButtons() {
        if (mToolbar != null) {
            RelativeLayout doneActionLayout = (RelativeLayout) mToolbar.findViewById(R.id.doneActionLayout);
            RelativeLayout backCancelLayout = (RelativeLayout) mToolbar.findViewById(R.id.backCancelActionLayout);
            doneActionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AsyncTask task = new ZCAsyncTask(ComponentSelectForPushNotification.this);
                    ZCBaseUtil.setLoaderType(999);
                    task.execute();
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

    @Override
    public void setShowCrouton(boolean showCrouton) {

    }

    @Override
    public boolean getShowCrouton() {
        return false;
    }

    @Override
    public Context getContext() {
        // The activity itself serves as the context for the task invoker.
        return ComponentSelectForPushNotification.this;
    }
}
