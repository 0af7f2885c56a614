/*
 * Lets the user pick which translation language the current application uses, from the
 * application's language list plus a "def" entry placed first. Tapping a row stores the code in
 * the static selectedLanguage and asks the adapter to mark that row. The confirm menu action
 * starts a ZCAsyncTask with this activity as its invoker, whose callbacks are doInBackground and
 * onPostExecute. doInBackground saves the choice with the framework, deletes the cached sections
 * file and reloads the application details. onPostExecute then saves the choice to preferences,
 * returns RESULT_OK and finishes.
 */
package com.dalbetix.daaaasi;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.ProximaNovaTextStyle;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCAsyncTask;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCTaskInvoker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class TranslationUserChoiceActivity extends ZCBaseActivity implements ZCTaskInvoker {
    private Toolbar mToolBar;
    private int progressbarID, reloadpageId;
    private List<String> userChoiceLanguagesList = new ArrayList<>();
    /**
     * Static so the nested static adapter can read it while drawing rows; holds a language code or
     * "def", and onCreate overwrites it with the stored choice.
     */
    public static String selectedLanguage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the flag already holds when the base activity's
        // onCreate runs.
        isFixedFontScale = true;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_translation_user_choice);
        setProgressBarId(R.id.relativelayout_progressbar);
        setReloadPageId(R.id.networkerrorlayout);
        mToolBar = findViewById(R.id.toolBar);
        setSupportActionBar(mToolBar);
        ZCBaseUtil.setTitleBarFromTheme(this, mToolBar, 0, "");
        ProximaNovaTextView actionBarTitle = findViewById(R.id.actionBarTitle);
        actionBarTitle.setSelected(true);
        actionBarTitle.setMovementMethod(ScrollingMovementMethod.getInstance());
        actionBarTitle.setText(getString(R.string.sectionsettings_label_choosealanguage));

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        // May return null; the next check swaps in an empty list so the adapter always gets a
        // list.
        userChoiceLanguagesList = ZOHOCreator.INSTANCE.getCurrentApplication().getTranslation().getLanguagesList();
        getSupportActionBar().setElevation(0);
        ListView listView = findViewById(R.id.list_view_user_choice_languages);
        if (userChoiceLanguagesList == null) {
            userChoiceLanguagesList = new ArrayList<>();
        }
        // "def" stands for the application's default language
        if (userChoiceLanguagesList != null && !userChoiceLanguagesList.contains("def")) {
            // Inserting at index 0 keeps the default first, e.g. ["fr","de"] becomes
            // ["def","fr","de"]; list positions are the row positions used by the click listener
            // and the adapter.
            userChoiceLanguagesList.add(0, "def");
        }
        UserChoiceLanguagesViewAdapter adapter = new UserChoiceLanguagesViewAdapter(this, R.layout.choice_single_select, userChoiceLanguagesList);
        listView.setAdapter(adapter);
        // The rows are drawn after onCreate returns, so the first layout already ticks the stored
        // language.
        selectedLanguage = ZOHOCreator.getSelectedLanguageForApplication(ZOHOCreator.INSTANCE.getCurrentApplication().getAppLinkName(), ZOHOCreator.INSTANCE.getCurrentApplication().getAppOwner());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes the same list the adapter holds, so the stored value is the
                // row's language code.
                selectedLanguage = userChoiceLanguagesList.get(position);
                adapter.togglecheked(position);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onToggleOfflineAndOnlineMode(boolean arg0, boolean arg1) {
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public boolean getShowCrouton() {
        return false;
    }

    @Override
    public void setShowCrouton(boolean showCrouton) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.view_del, menu);
        menu.findItem(R.id.menu_option).setEnabled(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_option) {
            AsyncTask asyncTask = new ZCAsyncTask(this);
            // Set before execute so the loader type is in place when the task starts.
            ZCBaseUtil.setLoaderType(999);
            asyncTask.execute();
            return true;
        } else if (id == R.id.menu_cancel) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPostExecute() {
        // Guards against no current application before writing the preference; onPostExecute still
        // reports RESULT_OK either way.
        if (ZOHOCreator.INSTANCE.getCurrentApplication() != null) {
            MobileUtil.setUserSelectedLanguageSharedPreferenceValue(this, ZOHOCreator.INSTANCE.getCurrentApplication(), selectedLanguage);
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void doInBackground() throws ZCException {
        String appOwner = ZOHOCreator.INSTANCE.getCurrentApplication().getAppOwner();
        String appLinkName = ZOHOCreator.INSTANCE.getCurrentApplication().getAppLinkName();
        // Saved first, so the details reload at the end runs with the new language already
        // recorded.
        ZOHOCreator.setSelectedLanguageForApplication(ZOHOCreator.INSTANCE.getCurrentApplication().getAppLinkName(), ZOHOCreator.INSTANCE.getCurrentApplication().getAppOwner(), selectedLanguage);
        // Drop the cached section list so it is reloaded in the new language
        File file = new File(getFilesDir()+"/sections_"+appOwner+"_"+appLinkName+"List.xml");
        if (file.exists()){
            file.delete();
        }
        ZOHOCreator.getSelectedApplicationDetails(ZOHOCreator.INSTANCE.getCurrentApplication(), false);
    }

    /**
     * Keeps a row's label view and its tick view, stored as the row's tag.
     */
    static class ViewHolder {
        ProximaNovaTextView title;
        ProximaNovaTextView checkbox;
    }

    public void setProgressBarId(int progBarId) {
        progressbarID = progBarId;
    }

    @Override
    public int getProgressBarId() {
        return progressbarID;
    }

    public void setReloadPageId(int reloadId) {
        reloadpageId = reloadId;
    }

    @Override
    public int getReloadPageId() {
        return reloadpageId;
    }

    /**
     * Renders one row per language code with a tick, using compsChecked (position to checked flag)
     * together with the static selectedLanguage.
     */
    public static class UserChoiceLanguagesViewAdapter extends BaseAdapter {
        List<String> items;
        Context context;
        ViewHolder holder;
        private LayoutInflater mInflater;
        private HashMap<Integer, Boolean> compsChecked = new HashMap<Integer, Boolean>();


        public UserChoiceLanguagesViewAdapter(Context cont, int resId, List<String> itemList) {
            mInflater = LayoutInflater.from(cont);
            items = itemList;
            context = cont;
            // Seeds every position as unchecked, so the later compsChecked.get(position) in
            // togglecheked has a value for each row present at construction.
            for (int i = 0; i < itemList.size(); i++) {
                compsChecked.put(i, false);
            }

        }

        /**
         * Clears every other position, then flips the tapped one. Tapping row 2 twice sets it
         * true, then false; the tick still shows after the second tap, because the click listener
         * has already set selectedLanguage to row 2's code.
         */
        public void togglecheked(int position) {
            Boolean mStatus = false;
            for (int i = 0; i < items.size(); i++) {
                if (i != position) {
                    compsChecked.put(i, mStatus);
                }
            }
            if (compsChecked.get(position)) {
                compsChecked.put(position, false);
            } else {
                compsChecked.put(position, true);
            }
            // Redraws the visible rows so the tick moves at once.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public String getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String value = getItem(position);
            String currentShortCodeLanguage;
            // Any entry containing "def" gets the default-language label; other codes are named in
            // their own language, e.g. "fr" gives "français".
            if(value.contains("def")){
                currentShortCodeLanguage = context.getResources().getString(R.string.sectionsettings_label_defaultlanguage);
            }else {
                Locale locale = new Locale(value);
                currentShortCodeLanguage = locale.getDisplayName(locale);
            }
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.choice_single_select, null);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A new holder is built on every call and its views are found again, whether or not
            // the row was recycled.
            holder = new ViewHolder();
            holder.title = (ProximaNovaTextView) convertView.findViewById(R.id.recText);
            holder.checkbox = (ProximaNovaTextView) convertView.findViewById(R.id.tickImg);
            holder.title.setTextStyle(ProximaNovaTextStyle.NORMAL);
            convertView.setTag(holder);
            holder.title.setText(currentShortCodeLanguage);
            Boolean checked = compsChecked.get(position);
            // The tick shows when the row matches selectedLanguage, and the block after it also
            // shows it when the row's compsChecked flag is true; otherwise it is hidden.
            if (selectedLanguage != null && selectedLanguage.equals(getItem(position))) {
                holder.checkbox.setVisibility(View.VISIBLE);
            } else {
                holder.checkbox.setVisibility(View.INVISIBLE);
            }
            if (checked != null && checked) {
                holder.checkbox.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }
}
