/*
 * Lets the user mark components as favorites in two steps on one ListView. The first step lists
 * application names. A tap loads that application's components through ZCAsyncTask, with this
 * activity as the ZCTaskInvoker: doInBackground fills components and onPostExecute shows them with
 * checkboxes, pre-checking stored favorites. After that, each tap writes the change straight to
 * the local favorites store and sets RESULT_OK. The applications come from the ZCAPPLICATIONLIST
 * intent extra, or from the current application when the extra is absent.
 */
package com.dalbetix.daaaasi;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.ZCAsyncTask;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCTaskInvoker;

import java.util.ArrayList;
import java.util.List;

public class MarkFavoritesActivity extends ZCBaseActivity implements ZCTaskInvoker {

    private ListView listView;
    private List<ZCApplication> applications;
    private ZCApplication selectedApplication;
    private final List<ZCComponent> components = new ArrayList<>();
    private boolean showCrouton = false;
    /**
     * Blocks further taps while a load is under way. It is cleared when the load fails in
     * doInBackground or completes in onPostExecute.
     */
    private volatile boolean loadingComponents = false;
    /**
     * Switches a tap's position from an application index to a component index. It is never reset,
     * so the activity stays on the component list.
     */
    private boolean componentsShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new ListView(this);
        // In multiple-choice mode the ListView toggles a row's checked state on each tap before
        // onItemClick runs; the component step reads that state back.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        setContentView(listView);
        applications = getIntent().getParcelableArrayListExtra("ZCAPPLICATIONLIST");
        if (applications == null) {
            applications = new ArrayList<>();
            // With no extra and no current application, the list is simply empty.
            if (ZOHOCreator.INSTANCE.getCurrentApplication() != null) {
                applications.add(ZOHOCreator.INSTANCE.getCurrentApplication());
            }
        }
        List<String> appNames = new ArrayList<>();
        for (ZCApplication application : applications) {
            appNames.add(application.getAppName());
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, appNames));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!componentsShown) {
                    // Taps during a load are ignored, so only one task starts.
                    if (loadingComponents) {
                        return;
                    }
                    loadingComponents = true;
                    // Stored in a field for doInBackground to read.
                    selectedApplication = applications.get(position);
                    new ZCAsyncTask(MarkFavoritesActivity.this).execute();
                } else {
                    ZCComponent component = components.get(position);
                    ZCRecordsDBHelper recordsDBHelper = ZOHOCreator.INSTANCE.getRecordDBHelper();
                    // isItemChecked already reflects this tap, so checked means add to favorites
                    // and unchecked means remove.
                    if (listView.isItemChecked(position)) {
                        recordsDBHelper.setComponentAsFavorite(component);
                    } else {
                        recordsDBHelper.removeComponentFromFavorites(component);
                    }
                    // Set on every change, even if the user toggles a row back, so the caller sees
                    // that favorites may have changed.
                    setResult(RESULT_OK);
                }
            }
        });
    }

    @Override
    public void doInBackground() throws ZCException {
        // Cleared first, because component positions in onItemClick index directly into this
        // shared list.
        components.clear();
        boolean loaded = false;
        try {
            for (ZCSection section : ZOHOCreator.INSTANCE.getSectionList(selectedApplication, false)) {
                components.addAll(section.getComponents());
            }
            loaded = true;
        } finally {
            // If getSectionList throws, the flag is cleared here so a later tap can retry. On
            // success it stays set until onPostExecute.
            if (!loaded) {
                loadingComponents = false;
            }
        }
    }

    @Override
    public void onPostExecute() {
        List<String> componentNames = new ArrayList<>();
        for (ZCComponent component : components) {
            componentNames.add(component.getComponentName());
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, componentNames));
        componentsShown = true;
        loadingComponents = false;
        List<ZCComponent> favorites = ZOHOCreator.INSTANCE.getRecordDBHelper().getFavoriteComponentsList();
        // A null favorites list ends the loop at once. Matches need both the component link name
        // and the app link name, so a favorite with the same component link name in another
        // application is not checked.
        for (int i = 0; favorites != null && i < components.size(); i++) {
            for (ZCComponent favorite : favorites) {
                if (favorite.getComponentLinkName().equals(components.get(i).getComponentLinkName())
                        && favorite.getAppLinkName().equals(components.get(i).getAppLinkName())) {
                    // setItemChecked does not call onItemClick, so pre-checking writes nothing to
                    // the store.
                    listView.setItemChecked(i, true);
                }
            }
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public int getProgressBarId() {
        // The layout is a bare ListView, so the task gets 0 here and for the reload view below.
        return 0;
    }

    @Override
    public int getReloadPageId() {
        return 0;
    }

    @Override
    public boolean getShowCrouton() {
        return showCrouton;
    }

    @Override
    public void setShowCrouton(boolean showCrouton) {
        this.showCrouton = showCrouton;
    }

    @Override
    protected void onToggleOfflineAndOnlineMode(boolean isOfflineMode, boolean isNetworkAvailable) {
    }
}
