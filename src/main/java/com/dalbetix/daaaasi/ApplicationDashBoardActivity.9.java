package com.dalbetix.daaaasi;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.nfc.NfcAdapter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import com.zoho.creator.form.FormFragment;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZCOfflineUtil;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCAsyncTask;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCTaskInvokerExtended;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

public class ApplicationDashBoardActivity extends ZCBaseActivity implements ZCTaskInvokerExtended
{
    
    private ZCAsyncTask asyncTask;
    private List<ZCSection> zcSections = new ArrayList();
    private List<ZCComponent> zcComponents = new ArrayList();
    private HamburgerListAdapter adapComponents;
    private boolean isConfigurationChangeFlow;
    private ZCApplication zcApplication;
    private DrawerLayout mSlideHolder;
    private boolean isSectionsLayoutUpdateCancelled;
    private AlertDialog dialog;
    private boolean isRTLEnabledForPreviousActivity;
    private ZOHOUser zohoUser;
    
    private void buildComponentsInTopBar(ZCSection zcSection) {
        List<ZCComponent> zcComponents = zcSection.getComponents();
        int themeColor = ZCBaseUtil.getThemeColor(zcApplication.getThemeColor(), this);
        final LinearLayout componentsContainerTopBar = findViewById(R.id.componentsContainerTopBar);
        componentsContainerTopBar.removeAllViews();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth =  displayMetrics.widthPixels;
        int tabWidth;
        // More than four components gives each tab 2/9 of the screen width, so about four and a
        // half tabs fit and the row scrolls. For example, a 1080 px screen gives 240 px tabs.
        if(zcComponents.size()>4){
            tabWidth = (screenWidth*2) / 9 ;
        } else {
            tabWidth = (screenWidth)/(this.zcComponents.size());
        }
        for (int count = 0; count < zcComponents.size(); count++) {
            final ZCComponent component = zcComponents.get(count);
            final LinearLayout componentLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.component_layout_top_bar, null);
            LinearLayout bottomBarLayout = componentLayout.findViewById(R.id.componentContainer);
            if(Build.VERSION.SDK_INT  >=Build.VERSION_CODES.LOLLIPOP){
                bottomBarLayout.setBackground(getResources().getDrawable(R.drawable.bottom_bar_ripple_background));
            } else {
                bottomBarLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bottom_bar_selector_background));
            }
            bottomBarLayout.setMinimumWidth(tabWidth);
            TextView componentAsTab = (TextView) componentLayout.findViewById(R.id.textViewSecAsTab);
            TextView secIcon = (TextView) componentLayout.findViewById(R.id.textViewSecIcon);
            setSectionOrComponentIconInTextView(this, component, secIcon);

            componentAsTab.setText(component.getComponentName());

            // On a fresh build the first tab is highlighted. After a configuration change, the
            // highlighted tab is the one whose component is the same object as the current
            // component, not merely an equal one.
            if ((count == 0 && !isConfigurationChangeFlow) || (isConfigurationChangeFlow && ZOHOCreator.INSTANCE.getCurrentComponent() == component)) {
                secIcon.setTextColor(themeColor);
                componentAsTab.setTextColor(themeColor);
            }

            componentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View btn) {
                    // The fragment is read before any switch, so it is still the one showing the
                    // component being left.
                    final Fragment frag = getSupportFragmentManager().findFragmentById(R.id.fragment_place);
                    // Tapping the tab of the component already shown does nothing. The match is by
                    // link name.
                    if(!ZOHOCreator.INSTANCE.getCurrentComponent().getComponentLinkName().equals(component.getComponentLinkName())) {
                        int childCount = componentsContainerTopBar.getChildCount();
                        for (int count = 0; count < childCount; count++) {
                            LinearLayout childAt = (LinearLayout) componentsContainerTopBar.getChildAt(count);
                            if(childAt!=null) {
                                ((ProximaNovaTextView) childAt.findViewById(R.id.textViewSecAsTab)).setTextColor(getResources().getColor(R.color.bottom_bar_text_icon_color_));
                                ((ProximaNovaTextView) childAt.findViewById(R.id.textViewSecIcon)).setTextColor(getResources().getColor(R.color.bottom_bar_text_icon_color_));
                            }
                        }
                        ((ProximaNovaTextView)btn.findViewById(R.id.textViewSecAsTab)).setTextColor(themeColor);
                        ((ProximaNovaTextView)btn.findViewById(R.id.textViewSecIcon)).setTextColor(themeColor);
                        // Leaving a form that asks for an exit alert needs confirmation. Any other
                        // case switches straight away.
                        if(ZOHOCreator.INSTANCE.getCurrentComponent().getType().equals(ZCComponentType.FORM)&&(frag instanceof FormFragment)){
                            FormFragment formFragment = (FormFragment) frag;
                            if(formFragment.isExitFormWithAlert()) {
                                String exitFormMessage = getResources().getString(R.string.form_message_exitform_in_bottombar);
                                final AlertDialog alertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(ApplicationDashBoardActivity.this,"", exitFormMessage, getResources().getString(R.string.ui_label_ok));
                                // Not cancelable, so only OK or the negative button closes it.
                                // Only OK switches component.
                                alertDialog.setCancelable(false);
                                ZCBaseUtil.getAlertDialogButton(alertDialog, AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The exit-alert flag is cleared after the switch so the
                                        // old form does not ask again.
                                        loadNextComponentForTopBar(component);
                                        if(frag instanceof FormFragment){
                                            ((FormFragment)frag).setExitFormWithAlert(false);
                                        }
                                        alertDialog.dismiss();
                                    }
                                });
                                ZCBaseUtil.getAlertDialogButton(alertDialog, AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        alertDialog.dismiss();
                                    }
                                });
                            }  else {
                                loadNextComponentForTopBar(component);
                            }
                        }
                        else {
                            loadNextComponentForTopBar(component);
                        }
                    }
                }
            });
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            componentsContainerTopBar.addView(componentLayout, layoutParams);
            if (!isConfigurationChangeFlow){
                if (zcComponents.size() > 0) {
                    ZCComponent currentComponent = zcComponents.get(0);
                    ZOHOCreator.INSTANCE.setCurrentComponent(currentComponent);
                    loadComponentFragment(currentComponent);
                }
            }
        }
    }

    /**
     * Cancels any running task and hides its progress bar before switching. Otherwise a late
     * result from the previous component could arrive after the new one is chosen.
     */
    private void loadNextComponentForTopBar(ZCComponent component)
    {
        if(asyncTask != null){
            asyncTask.cancelAsyncTask();
        }
        ZCBaseUtil.dismissProgressBar((RelativeLayout) findViewById(R.id.relativelayout_progressbar));
        ZOHOCreator.INSTANCE.setCurrentComponent(component);
        loadComponentFragment(component);
    }

    private void setHamburgerLayoutDuringOfflineToOnlineSwitching()
    {
        final PinnedHeaderListView lstViewStratScreenHamburger = (PinnedHeaderListView) findViewById(R.id.lstViewStratScreenHamburger);
        final ProximaNovaTextView noComponentsAvailableTxtView = findViewById(R.id.textview_to_display_no_components_available);

        List<ZCSection> sections = zcSections;
        // Stays empty when there is no adapter yet, so nothing is preselected. Otherwise the
        // previous selection carries over to the new adapter.
        String selectedComponentLinKNme = "";
        if (adapComponents != null) {
            selectedComponentLinKNme = adapComponents.getSelectedComponentLinkName();
        }
        adapComponents =new HamburgerListAdapter(this,sections, selectedComponentLinKNme);

        lstViewStratScreenHamburger.setAdapter( adapComponents);
        lstViewStratScreenHamburger.setOnItemClickListener((AdapterView.OnItemClickListener) new PinnedHeaderListView.OnItemClickListener() {
            @Override
            public void onSectionClick(AdapterView<?> adapterView, View view, int i, long l) {}

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, int i2, long l) {
                // Closing the drawer is posted, so it runs after this click callback returns.
                Handler handler=new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ApplicationDashBoardActivity.this.mSlideHolder.closeDrawer(GravityCompat.START);
                    }
                });
                ZCComponent item = adapComponents.getItem(i, i2);
                if(asyncTask != null){
                    asyncTask.cancelAsyncTask();
                }
                // A sync component is handled by the sync task, and the selection and fragment are
                // left unchanged. Any other item becomes current and is highlighted.
                if (!doApplicationSyncTaskIfComponentIsSyncComponent(item)) {
                    ZOHOCreator.INSTANCE.setCurrentComponent(item);
                    setUpFragmentForComponent(ZOHOCreator.INSTANCE.getCurrentComponent());
                    noComponentsAvailableTxtView.setVisibility(View.GONE);
                    adapComponents.setCurrentSelection(item.getComponentLinkName());
                    adapComponents.notifyDataSetChanged();
                }
            }
        });
        // Hidden even when the sections list is empty.
        noComponentsAvailableTxtView.setVisibility(View.GONE);
    }

    /**
     * Undoes what component screens may have set on the title: click handler, drawables, scroll
     * offset and the dropdown.
     */
    private void resetActionBarTitle() {
        if(findViewById(R.id.actionBarTitleRecordSummarySecondaryParentRelativeLayout)!=null){
            findViewById(R.id.actionBarTitleRecordSummarySecondaryParentRelativeLayout).setVisibility(View.GONE);
        }
        TextView dropDown = (ProximaNovaTextView) findViewById(R.id.dropdown);
        if(dropDown!=null) {
            dropDown.setTextColor(Color.parseColor(ZCTheme.INSTANCE.getTitleTextColor()));
            dropDown.setVisibility(View.GONE);
        }
        TextView actionBarTitle = (TextView)  findViewById(R.id.actionBarTitle);
        actionBarTitle.setOnClickListener(null);
        actionBarTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        actionBarTitle.setHorizontallyScrolling(true);
        actionBarTitle.setScrollX(0);
        actionBarTitle.setMovementMethod(ScrollingMovementMethod.getInstance());
        // The last flag is true when there is no network.
        ZCBaseUtil.setTitleTextViewPropertiesFromTheme((ProximaNovaTextView) actionBarTitle,true,null,false,!ZCBaseUtil.isNetworkAvailable(ApplicationDashBoardActivity.this));

    }

    private void showDialogForZAnalytics(){
        // At most one dialog is shown. The crash dialog appears only when the consent dialog was
        // not.
        boolean doZohoOayUserConsent= CreatorJAnalyticsUtil.Companion.setUserInstanceAndShowConsentDialog(this,zohoUser,null);
        if(!doZohoOayUserConsent){
            CreatorJAnalyticsUtil.Companion.showLastSessionCrashedDialog(this);
        }
    }

    private void loadComponentInBottomBar(ZCComponent currentComponent,boolean isInitialLoad)
    {
        // With zero or one component there is no bottom bar to update, so the fragment loads
        // directly.
        if (zcComponents != null && zcComponents.size() > 1) {
            LinearLayout btnLayoutForComps = (LinearLayout) findViewById(R.id.layoutForDispOfCompBtn);
            int i = 0;
            while(true) {
                if(i >=zcComponents.size()){
                    break;
                }
                ZCComponent zcComponent = zcComponents.get(i);
                // Tabs are matched to the component by link name. Child index i of the button
                // layout must line up with index i of zcComponents.
                if (zcComponent.getComponentLinkName().equals(currentComponent.getComponentLinkName())) {
                    final HorizontalScrollView scrollViewBottomBar = (HorizontalScrollView) findViewById(R.id.scrollViewBottomBar);
                    final View selectedChild = btnLayoutForComps.getChildAt(i);
                    // The component is passed on only for the initial load; later calls pass null.
                    loadNextComponentInBottomBar(selectedChild,btnLayoutForComps,i,isInitialLoad?currentComponent:null);
                    // Posted so the scroll runs after layout. Before layout, getLeft() of the tab
                    // is still 0.
                    btnLayoutForComps.post(new Runnable() {
                        public void run()
                        {
                            scrollViewBottomBar.smoothScrollTo(selectedChild.getLeft() , 0);
                        }
                    });
                    return;
                }
                i++;
            }

            // The component has no tab here, so every tab is unhighlighted and the fragment is
            // loaded without a tab change.
            resetHightlightInBottomBar(btnLayoutForComps);
            loadComponentFragment(currentComponent);
            return;
        }

        loadComponentFragment(currentComponent);
    }

    private void resetHightlightInBottomBar(LinearLayout btnLayoutForComps)
    {
        for(int i=0; i < btnLayoutForComps.getChildCount();i++){
            // Children without the tab container are skipped.
            if (btnLayoutForComps.getChildAt(i).findViewById(R.id.container_bottom_tab_bar) != null) {
                ProximaNovaTextView componentName = (ProximaNovaTextView) btnLayoutForComps.getChildAt(i).findViewById(R.id.container_bottom_tab_bar).findViewById(R.id.textViewSecAsTab);
                componentName.setTextColor(getResources().getColor(R.color.bottom_bar_text_color));
                // getDimension already returns pixels, so the unit must be PX. Using SP here would
                // scale the size twice.
                componentName.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.bottom_bar_textsize));
                ProximaNovaTextView componentIcon = (ProximaNovaTextView) btnLayoutForComps.getChildAt(i).findViewById(R.id.container_bottom_tab_bar).findViewById(R.id.textViewSecIcon);
                componentIcon.setTextColor(getResources().getColor(R.color.bottom_bar_text_icon_color_));
            }
        }
    }
    
    /**
     * False for a null application or component, or an empty app link name or owner. Otherwise
     * both link name and owner must match.
     */
    public boolean isSameApplicationComponent(ZCComponent component) {
        return zcApplication != null && component != null && !TextUtils.isEmpty(zcApplication.getAppLinkName()) && !TextUtils.isEmpty(zcApplication.getAppOwner()) && zcApplication.getAppLinkName().equals(component.getAppLinkName()) && zcApplication.getAppOwner().equals(component.getAppOwner());
    }

    /**
     * Equal only when owner, app link name and component link name all match. Any null among them
     * gives false through the caught exception.
     */
    private boolean isComponentEquals(ZCComponent component1, ZCComponent component2) {
        try {
            return component1.getAppOwner().equals(component2.getAppOwner()) && component1.getAppLinkName().equals(component2.getAppLinkName()) && component1.getComponentLinkName().equals(component2.getComponentLinkName());
        } catch (NullPointerException e) {
            e.printStackTrace();
            return false;
        }
    }

    void setSectionsLayoutUpdateCancelled(boolean sectionsLayoutUpdateCancelled) {
        isSectionsLayoutUpdateCancelled = sectionsLayoutUpdateCancelled;
    }

    //NFC
    NfcAdapter mNfcAdapter;
    PendingIntent pendingIntent;
    IntentFilter[] intentFiltersArray;
    String[][] techListsArray;

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent() calls see the latest one rather than the
        // launch intent.
        setIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Exceptions are swallowed, including the NullPointerException when mNfcAdapter is null.
        try {
            mNfcAdapter.disableForegroundDispatch(this);
        }catch (Exception e){

        }

        // Only when finishing, and only if it differs, the application context gets back the
        // layout direction it had before. The previous activity then keeps its own direction.
        if(isFinishing() && ZCBaseUtil.isRTL(this.getApplicationContext()) != isRTLEnabledForPreviousActivity) {
            ZCBaseUtil.setLayoutDirectionInContext(this.getApplicationContext(), isRTLEnabledForPreviousActivity);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        try {
            // NFC foreground dispatch is active only while this window has focus.
            if (hasFocus) {
                mNfcAdapter.enableForegroundDispatch(this, pendingIntent, intentFiltersArray, techListsArray);
            } else {
                mNfcAdapter.disableForegroundDispatch(this);
            }
        }catch (Exception e){

        }
    }

    private void clearFocus() {
        View currentFocus;
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // With a focused view, the keyboard is hidden for it and focus is cleared. Otherwise the
        // decor view's token is used to hide it.
        if ((currentFocus = getCurrentFocus()) != null) {
            inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            currentFocus.clearFocus();
        } else if (getWindow() != null && getWindow().getDecorView() != null){
            inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * Shows a non-cancelable "syncing" dialog while sections and offline component metadata are
     * fetched. Then it reports success or failure.
     */
    class UpdateTask extends AsyncTask<Object,Object,Object>
    {
        AlertDialog dialog;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            // Wrapping the activity applies the app theme to the dialog.
            Context contextThemeWrapper = new ContextThemeWrapper(ApplicationDashBoardActivity.this,R.style.ZohoCreatorTheme);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(contextThemeWrapper);
            dialogBuilder.setCancelable(false);
            Context context = getContext();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.layout_action_loader_old, null);
            dialogBuilder.setView(dialogView);
            dialog = dialogBuilder.create();
            dialog.show();
            ( (TextView) dialog.findViewById(R.id.textViewLoadingProgressBar)).setText(R.string.syncing);
            RelativeLayout relativeLayout = (RelativeLayout) dialog.findViewById(R.id.relLayoutActionLoader);
            // Runs after show(), so the dialog's views exist. The window takes the width and
            // height of the loader layout instead of the default dialog size.
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.width = relativeLayout.getLayoutParams().width;
            layoutParams.height = relativeLayout.getLayoutParams().height;
            dialog.getWindow().setAttributes(layoutParams);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }


        @Override
        protected Object doInBackground(Object... params)
        {
            try
            {
                List<ZCSection> zcSections = ZOHOCreator.getSectionList(ZOHOCreator.INSTANCE.getCurrentApplication(), ZCBaseUtil.isNetworkAvailable(ApplicationDashBoardActivity.this));
                ZCOfflineUtil.INSTANCE.getAllOfflinedComponentsMeta(ZOHOCreator.INSTANCE.getCurrentApplication(), zcSections, ZCBaseUtil.isNetworkAvailable(ApplicationDashBoardActivity.this));
                return null;
            }
            catch(Exception exception)
            {
                // The exception is returned rather than thrown. A null result means success in
                // onPostExecute.
                return exception;
            }
        }

        @Override
        protected void onPostExecute(Object result)
        {
            super.onPostExecute(null);
            dialog.dismiss();
            if(result == null)
            {
                ZCBaseUtil.showAlertDialog(ApplicationDashBoardActivity.this,getResources().getString(R.string.sync_complete),"");
            }
            else
            {
                ZCBaseUtil.showAlertDialog(ApplicationDashBoardActivity.this,getResources().getString(R.string.error_occured_try_again_later),"");
            }

        }

    }

    
    private void applyTranslation(ZCApplication applicationObj) {
        if (applicationObj == null) {
            return;
        }
        // Defaults to the language of Locale.US ("en").
        Locale locale = Locale.US;
        String language = locale.getLanguage();
        String langCode = MobileUtil.getLanguageCode(applicationObj, language, this);
        // The code is split on "_": the first part goes in as lang, and the second part, if
        // present, replaces language. For example, "pt_BR" gives lang "pt" and language "BR". A
        // code with no "_" gives lang equal to the whole code, and language stays "en".
        String[] split = langCode.split("_");
        String lang = split[0];
        language = split.length >= 2 ? split[1] : language;
        MobileUtil.addTranslationEvent(this, language, lang, applicationObj.getAppLinkName(), applicationObj.getAppOwner());
        MobileUtil.changeLang(language, this, applicationObj);
        // Rebuilt after the language change.
        ZCBaseUtil.recreateSearchOperatorMap(this);
    }

    @Override
    public boolean getShowCrouton() {
        return false;
    }

    /**
     * Ignored; getShowCrouton always returns false.
     */
    @Override
    public void setShowCrouton(boolean z) {
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Always false, so no menu item is consumed here and normal menu processing goes on.
        return false;
    }

    /**
     * The RTL state is read before the translation is applied, so a change in direction can be
     * detected. When it flips, the activity restarts with the same intent flagged as a translation
     * change, and true means this instance is finishing.
     */
    private boolean handleLayoutDirectionChange() {
        boolean rtlEnabledForPreviousInstance = ZCBaseUtil.isRTL(this.getApplicationContext());
        applyTranslation(zcApplication);
        if (rtlEnabledForPreviousInstance != ZCBaseUtil.isRTL(this.getApplicationContext())) {
            Intent intent = getIntent();
            intent.putExtra("IS_FOR_TRANSLATION_CHANGE", true);
            startActivity(intent);
            finish();
            return true;
        }
        return false;
    }
}
