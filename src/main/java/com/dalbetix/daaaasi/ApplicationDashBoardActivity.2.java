package com.dalbetix.daaaasi;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCNotification;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.CustomLinearLayout;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCTaskInvokerExtended;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Dashboard that lists an application's sections and components. Its layout is chosen by the
 * theme's section listing type (layoutType), and onPostExecute rebuilds the screen according to
 * state.
 */
public class ApplicationDashBoardActivity extends ZCBaseActivity implements ZCTaskInvokerExtended {

    private String searchString = null;

    private float scale;
    private boolean recreateActivityForResourceUpdate,
            isConfigurationChangeFlow, isFromSectionOpenUrl,
            showSearchMenu, isShowSearchMenuAfterActivityStart, isFromNotificationBack, isNotificationBackHandled,
            isOfflineToOnlineSwitching, isSectionsLayoutUpdateCancelled,isStartComponentCalledAtLoad;

    private int state, layoutType = 1;

    private LinearLayout navigationLayout;
    private ProximaNovaTextView navigationIcon;
    private ZCNotification zcNotification;

    private ZCComponent notificationComponent,openUrlZCComponent;

    RelativeLayout offlineEntriesLayout;
    ProximaNovaTextView offlineEntriesCountTextView;

    private List<ZCSection> zcSections = new ArrayList<>();
    private List<ZCComponent> zcComponents = new ArrayList<>();

    private Toolbar mToolbar;
    private Menu optionsMenu;
    FrameLayout searchLayoutInToolbar;
    private ZOHOUser zohoUser;

    private String intentNotificationCompLinkName;
    private String componentToLoadFromDeeplinking, queryStringFromDeepLinking;

    SwipeRefreshLayout swiperefreshlayout;

    /**
     * Shows the offline/failed entries bar. It returns without change when the views, the records
     * helper or the offline_action table are missing.
     */
    void setOfflineEntriesLayout() {
        ZCRecordsDBHelper zcRecordsDBHelper = ZOHOCreator.INSTANCE.getRecordDBHelper();
        if(offlineEntriesLayout == null || offlineEntriesCountTextView == null || zcRecordsDBHelper == null || !zcRecordsDBHelper.isTableAvailable("offline_action")) {
            return;
        }
        offlineEntriesLayout.bringToFront();
        offlineEntriesLayout.requestFocus();
        final boolean isNetAvailable = ZCBaseUtil.isNetworkAvailable(this);
        int offlineEntries = 0;
        try {
            // Online, the count is failed entries. Offline, it is entries not yet synced.
            if (isNetAvailable) {
                offlineEntries = zcRecordsDBHelper.getAllFailedEntriesCount();
            } else {
                offlineEntries = zcRecordsDBHelper.getOfflineUnsyncedEntriesCount();
            }
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
            // On a database error the bar keeps its previous state and listener.
            return;
        }
        TextView circleTextview = (ProximaNovaTextView) mToolbar.findViewById(R.id.actionbar_notifcation_textview);
        if (offlineEntries > 0) {
            // setElevation exists only from API 21, and is applied only for layout 3.
            if (layoutType == 3 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                offlineEntriesLayout.setElevation(scale * 3);
            }
            offlineEntriesLayout.setVisibility(View.VISIBLE);
            // The toolbar count badge is used only by layout 5.
            if (layoutType == 5) {
                circleTextview.setVisibility(View.VISIBLE);
            }
            if (!isNetAvailable) {
                offlineEntriesLayout.setBackgroundColor(Color.parseColor("#0076FF"));
                circleTextview.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_offline_batch_icon));
            } else {
                offlineEntriesLayout.setBackgroundColor(Color.parseColor("#F0492D"));
                circleTextview.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_falied_entries_batch_icon));
            }

            if (!isNetAvailable) {
                if (offlineEntries == 1) {
                    offlineEntriesCountTextView.setText(getString(R.string.one_offline_entry));
                } else {
                    // Counts other than 1 are prefixed with the number, e.g. 3 gives "3 " followed
                    // by the plural label.
                    offlineEntriesCountTextView.setText(offlineEntries + " " + getString(R.string.applicationlist_label_offlineentries));
                }
                circleTextview.setText(String.valueOf(offlineEntries));
            } else {
                if (offlineEntries == 1) {
                    offlineEntriesCountTextView.setText(getString(R.string.one_failed_entry));
                } else {
                    offlineEntriesCountTextView.setText(offlineEntries + " " + getString(R.string.ui_label_failedentries));
                }
                circleTextview.setText(String.valueOf(offlineEntries));
            }

        } else {
            offlineEntriesLayout.setVisibility(View.GONE);
            if(layoutType == 5)
                circleTextview.setVisibility(View.GONE);

        }
        // The listener captures the count at the time of this call. It only changes when this
        // method runs again.
        int finalOfflineEntries = offlineEntries;
        offlineEntriesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A single entry opens its form directly. Otherwise the dashboard options screen
                // opens.
                if (finalOfflineEntries == 1) {
                    ZCRecordsDBHelper zcRecordsDBHelper = ZOHOCreator.INSTANCE.getRecordDBHelper();
                    HashMap<String, List<ZCComponent>> offlineComponents = zcRecordsDBHelper.getOfflinedComponentList(ZCBaseUtil.isNetworkAvailable(ApplicationDashBoardActivity.this));
                    HashMap<String, List<ZCComponent>> filteredComponents = filterComponentsHashMap(offlineComponents, ZCBaseUtil.isNetworkAvailable(ApplicationDashBoardActivity.this));
                    List<ZCComponent> components = null;
                    // Keeps the list of the last key. If the map is empty, components stays null
                    // and no component extra is sent. A non-null list must be non-empty for
                    // get(0).
                    for (String string : filteredComponents.keySet()) {
                        components = filteredComponents.get(string);
                    }
                    Intent intent = new Intent(ApplicationDashBoardActivity.this, OfflineFormActivity.class);
                    if (components != null) {
                        intent.putExtra("ZCCOMPONENT", (Parcelable) components.get(0));
                    }
                    // Network state is read again at click time and may differ from when the bar
                    // was drawn.
                    intent.putExtra("ISFAILEDENTRIES", ZCBaseUtil.isNetworkAvailable(ApplicationDashBoardActivity.this));
                    intent.putExtra("FROM_COMPONENT_ACTIVITY", true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    // Brings an existing OfflineFormActivity forward instead of stacking a new
                    // one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);

                } else {
                    Intent intent = new Intent(ApplicationDashBoardActivity.this, DashboardOptionsActivity.class);
                    intent.putExtra("POSITION", 2);
                    intent.putExtra("FROM_OFFLINE", false);
                    intent.putExtra("OFFLINE_ENTRY_EDIT", false);
                    intent.putExtra("FROM_COMPONENTS", true);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("ZOHOUSER",zohoUser);
                    intent.putExtras(bundle);
                    intent.putExtra("LOAD_SCREEN", 101);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * The task id is ignored, and every task completion runs the same handler.
     */
    @Override
    public void onPostExecute(int taskID) {
        onPostExecute();
    }

    @SuppressLint("NewApi")
    @Override
    public void onPostExecute() {

        // The settings fragment is removed synchronously before recreate() so it is not restored
        // into the recreated activity. AllowingStateLoss lets this run even after state has been
        // saved.
        if (recreateActivityForResourceUpdate) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment fragment = fragmentManager.findFragmentByTag("SETTINGS_FRAGMENT");
            if(fragment != null) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.remove(fragment);
                fragmentTransaction.commitNowAllowingStateLoss();
            }

            recreate();
            return;
        }

        // Only the hamburger is rebuilt here. The flag is cleared so the next onPostExecute takes
        // the normal path.
        if(isOfflineToOnlineSwitching) {
            setHamburgerLayoutDuringOfflineToOnlineSwitching();
            isOfflineToOnlineSwitching = false;
            return;
        }

        // Set when a single component is launched directly at load
        boolean isComponentLaunched = false;

        // Local copy of state. The field is set to 1 further down before the recursive call, and
        // this pass keeps following the branch it entered with.
        int state = this.state;

        if (state == 1 || state == 15) {

            // The theme's listing type replaces the default layoutType of 1 on every state 1 or 15
            // pass.
            layoutType = ZCTheme.INSTANCE.getSectionListingType();

            if (zcSections.size() > 0) {
                for (int m = 0; m < zcSections.size(); m++) {
                    ZCSection section = zcSections.get(m);
                    List<ZCComponent> components = section.getComponents();
                    for (int k = 0; k < components.size(); k++) {
                        zcComponents.add(components.get(k));
                    }
                }
            }

            if (state == 1) {

                // A current component is chosen only for layouts other than 1 and 6, and never
                // while a swipe refresh is running. Priority is notification link name, then deep
                // link, then the open-URL component, then the first component.
                if (zcSections.size() > 0 && zcComponents.size() > 0 && !isOfflineToOnlineSwitching && !(layoutType == 1 || layoutType == 6) && ((swiperefreshlayout == null) || (swiperefreshlayout != null && !swiperefreshlayout.isRefreshing()))) {

                    String componentLinkName = null;
                    if(zcNotification != null && zcNotification.getCompLinkName() != null) {
                        componentLinkName = zcNotification.getCompLinkName();
                    } else {
                        componentLinkName = componentToLoadFromDeeplinking;
                    }

                    if (componentLinkName != null) {
                        boolean loadFirstComponent = true;
                        for (int k = 0; k < zcComponents.size(); k++) {
                            ZCComponent component = zcComponents.get(k);
                            if (component.getComponentLinkName().equals(componentLinkName)) {
                                loadFirstComponent = false;
                                ZOHOCreator.INSTANCE.setCurrentComponent(component);
                                if (queryStringFromDeepLinking != null) {
                                    component.setQueryString(queryStringFromDeepLinking);
                                }
                                break;
                            }
                        }
                        // A link name that matches no listed component falls back to the first
                        // component.
                        if (loadFirstComponent) {
                            ZOHOCreator.INSTANCE.setCurrentComponent(zcComponents.get(0));
                        }
                    } else if(openUrlZCComponent != null){
                        ZOHOCreator.INSTANCE.setCurrentComponent(openUrlZCComponent);
                    } else {
                        ZOHOCreator.INSTANCE.setCurrentComponent(zcComponents.get(0));
                    }
                }

                configureToolbar();

                // Standard apps get title mode 1 with a back button. Customer portal and
                // individual apps get mode 0 with the profile navigation layout.
                if (layoutType == 3 || layoutType == 4 || layoutType == 1 || layoutType == 6 || layoutType == 100 || layoutType == 101) {
                    if(!ZCBaseUtil.isIndividualMobileCreatorApp(this) && !ZCBaseUtil.isCustomerPortalApp(this)) {
                        ZCBaseUtil.setTitleBarFromTheme(this, mToolbar, 1, "");
                        RelativeLayout backCancelRelativeLayout = (RelativeLayout) mToolbar.findViewById(R.id.backCancelActionLayout);
                        backCancelRelativeLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                onBackPressed();
                            }
                        });
                    } else {
                        ZCBaseUtil.setTitleBarFromTheme(this, mToolbar, 0, "");
                        LinearLayout navigationLayoutForImage = (LinearLayout) mToolbar.findViewById(R.id.navigationLayout);
                        navigationLayoutForImage.setVisibility(View.VISIBLE);
                        setListenerForProfileViewLayout(navigationLayoutForImage, (RelativeLayout) findViewById(R.id.activityProfileViewLayout));
                    }


                } else if (layoutType == 5) {
                    ZCBaseUtil.setTitleBarFromTheme(this, mToolbar, 0, "");
                    // Layout 5 keeps the navigation views in fields for the hamburger and hides
                    // back.
                    navigationLayout = (LinearLayout) mToolbar.findViewById(R.id.navigationLayout);
                    navigationIcon = (ProximaNovaTextView) mToolbar.findViewById(R.id.navigationIcon);
                    RelativeLayout backCancelRelativeLayout= (RelativeLayout)mToolbar.findViewById(R.id.backCancelActionLayout);
                    backCancelRelativeLayout.setVisibility(View.GONE);

                }

                LinearLayout linearLayoutListTabs = null;
                CustomLinearLayout customLinearLayout = null;
                LinearLayout topBar=null;

                if (layoutType == 3) {
                    linearLayoutListTabs = (LinearLayout) findViewById(R.id.layoutForDispOfCompBtn);
                    buildBottomBarWithScroll(zcSections, linearLayoutListTabs);
                } else if (layoutType == 5) {
                    buildHamburgerNew();
                } else if (layoutType == 4) {
                    buildBottomBarWithoutScroll();
                } else if (layoutType == 100) {
                    customLinearLayout = (CustomLinearLayout) findViewById(R.id.layoutForDispOfCompBtn);
                    buildBottomBarWithScrollAndComponentsInPopup(zcSections, customLinearLayout);
                } else if (layoutType == 101) {
                    topBar= (LinearLayout) findViewById(R.id.topBarlayout);
                    buildTopBarLayout(this.zcSections, topBar);
                }

                if (layoutType == 1 || layoutType == 6) {
                    // A notification back is handled at most once per activity instance, and only
                    // for layout 1.
                    if (isFromNotificationBack && !isNotificationBackHandled && layoutType == 1) {
                        isNotificationBackHandled = true;
                        notificationComponent = getComponentFromLinkName(ZOHOCreator.INSTANCE.getCurrentSectionList(), intentNotificationCompLinkName, null);
                        if(notificationComponent != null) {
                            startComponentIntent(notificationComponent, false, true);
                        } else {
                            setUpFragmentForComponent(ZOHOCreator.INSTANCE.getCurrentComponent());
                        }
                    } else if(componentToLoadFromDeeplinking != null) {
                        notificationComponent = getComponentFromLinkName(ZOHOCreator.INSTANCE.getCurrentSectionList(), componentToLoadFromDeeplinking, queryStringFromDeepLinking);
                        if(notificationComponent != null) {
                            if(queryStringFromDeepLinking != null) {
                                notificationComponent.setQueryString(queryStringFromDeepLinking);
                            }
                            startComponentIntent(notificationComponent, false, true);
                        } else {
                            setUpFragmentForComponent(ZOHOCreator.INSTANCE.getCurrentComponent());
                        }
                    } else {
                        if(!isConfigurationChangeFlow) {
                            // Auto-launch only with one or two components. Either one section
                            // holds one component, or there are two sections, one named by the
                            // localized "others" string, and the other has a component.
                            if (!isFromSectionOpenUrl && !isStartComponentCalledAtLoad && zcComponents.size() > 0 && zcComponents.size() <= 2) {
                                ZCComponent componentToLoad = null;
                                if (zcSections.size() == 1 && zcComponents.size() == 1) {
                                    componentToLoad = zcComponents.get(0);
                                } else if (zcSections.size() == 2 && zcComponents.size() == 2) {
                                    ZCSection sectionToLoad = null;
                                    boolean isOtherSectionAvailable = false;
                                    for (int k = 0; k < zcSections.size(); k++) {
                                        ZCSection currentSection = zcSections.get(k);
                                        // The match is against the display name in the current
                                        // locale's string, so it depends on the device language.
                                        if (currentSection != null && currentSection.getSectionName().equals(getString(R.string.sectionsettings_label_others))) {
                                            isOtherSectionAvailable = true;
                                        } else {
                                            sectionToLoad = currentSection;
                                        }
                                    }
                                    if (isOtherSectionAvailable && sectionToLoad != null) {
                                        List<ZCComponent> components = sectionToLoad.getComponents();
                                        if (components.size() > 0) {
                                            componentToLoad = components.get(0);
                                        }
                                    }
                                }
                                if (componentToLoad != null) {
                                    isComponentLaunched = true;
                                    ZCComponent finalZCComponentToLoad = componentToLoad;
                                    // The launch is posted 100 ms later on this thread's looper.
                                    // isStartComponentCalledAtLoad is checked again when it runs,
                                    // because it may have been set in the meantime.
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!isStartComponentCalledAtLoad) {
                                                startComponentIntent(finalZCComponentToLoad, false, false, true);
                                            }
                                            // With exactly one component, and not a customer
                                            // portal or individual app, the dashboard finishes
                                            // after starting that component.
                                            if (zcComponents.size() == 1 && !ZCBaseUtil.isCustomerPortalApp(ApplicationDashBoardActivity.this) && !ZCBaseUtil.isIndividualMobileCreatorApp(ApplicationDashBoardActivity.this)) {
                                                ApplicationDashBoardActivity.this.finish();
                                            }
                                        }
                                    }, 100);
                                }
                            }
                            // The fragment is set up only when no delayed launch was scheduled.
                            if (!isComponentLaunched) {
                                setUpFragmentForComponent(ZOHOCreator.INSTANCE.getCurrentComponent());
                            }
                        }

                    }
                }
                // The offline entries bar and analytics dialog apply only to customer portal and
                // individual apps.
                if(ZCBaseUtil.isCustomerPortalApp(this) || ZCBaseUtil.isIndividualMobileCreatorApp(this)) {
                    setOfflineEntriesLayout();
                    showDialogForZAnalytics();
                }

            } else if (state == 15 && !isSectionsLayoutUpdateCancelled) {
                if(ZCBaseUtil.isCustomerPortalApp(this) || ZCBaseUtil.isIndividualMobileCreatorApp(this)) {
                    setOfflineEntriesLayout();
                }
                if (layoutType == 1 || layoutType == 6) {
                    // For layouts 1 and 6, fragment_place is expected to hold a
                    // OneColumnComponentsListFragment. A non-empty search string is reapplied so
                    // the refreshed list stays filtered.
                    final OneColumnComponentsListFragment _oneColumnFragment = (OneColumnComponentsListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_place);
                    _oneColumnFragment.setAdpterForListView(zcSections);
                    if (!(searchString == null || searchString.isEmpty())) {
                        _oneColumnFragment.performSearchAndSetAdapter(searchString);
                    }
                } else {
                    // Close the toolbar search and hide the keyboard before the layout is rebuilt.
                    if (searchLayoutInToolbar != null && searchLayoutInToolbar.getVisibility() == View.VISIBLE) {
                        searchLayoutInToolbar.setVisibility(View.GONE);

                        if (getCurrentFocus() != null) {
                            InputMethodManager inputMethodManager = (InputMethodManager) getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                            getCurrentFocus().clearFocus();
                        }
                    }

                    // For layouts other than 1 and 6, state 15 is handled by resetting to 1 and
                    // running the full rebuild again. The recursion stops there because state is
                    // no longer 15.
                    this.state = 1;
                    onPostExecute();

                }
            }
        }
        // Clear the notification after every pass so its link name picks the current component
        // only once. Later passes use the deep link or the first component.
        this.zcNotification = null;
        if(!isComponentLaunched) {
            // The search item may only show once no component was auto-launched. See
            // onPrepareOptionsMenu.
            isShowSearchMenuAfterActivityStart = true;
        }
        invalidateOptionsMenu();

    }

    /**
     * Searches each section's visible components, then its hidden ones, section by section. After
     * that it matches section link names and returns that section's first component. A null or
     * empty link name returns null.
     */
    public static ZCComponent getComponentFromLinkName(List<ZCSection> sections, String compLinkName, String queryString) {
        if (compLinkName != null && !compLinkName.isEmpty()) {
            for (int i = 0; i < sections.size(); i++) {
                ZCSection section = sections.get(i);
                List<ZCComponent> components = section.getComponents();
                for (int j = 0; j < components.size(); j++) {
                    ZCComponent component = components.get(j);
                    if (component.getComponentLinkName().equals(compLinkName)) {
                        // The query string is always overwritten, including with null.
                        component.setQueryString(queryString);
                        return component;
                    }
                }
                List<ZCComponent> hiddenComponents = section.getHiddenComponents();
                for (int j = 0; j < hiddenComponents.size(); j++) {
                    ZCComponent hiddenComponent = hiddenComponents.get(j);
                    if (hiddenComponent.getComponentLinkName().equals(compLinkName)) {
                        hiddenComponent.setQueryString(queryString);
                        return hiddenComponent;
                    }
                }
            }
            for (int i = 0; i < sections.size(); i++) {
                ZCSection section = sections.get(i);
                if (section.getSectionLinkName().equals(compLinkName)) {
                    List<ZCComponent> components = section.getComponents();
                    if(components.size() > 0) {
                        ZCComponent component = components.get(0);
                        component.setQueryString(queryString);
                        return component;
                    }
                    // A matching section with no components returns null without checking later
                    // sections.
                    return null;
                }
            }
        }
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.sectionlist_menu,menu);
        optionsMenu = menu;
        float scale = getResources().getDisplayMetrics().density;

        MenuItem actionMenuItem = optionsMenu.findItem(R.id.sectionlist_search);

        ProximaNovaTextView searchIconTextView = new ProximaNovaTextView(this, null);
        searchIconTextView.setFontIcon(true);
        searchIconTextView.setGravity(Gravity.CENTER);
        searchIconTextView.setText(getString(R.string.icon_search));
        searchIconTextView.setTextColor(Color.parseColor(ZCTheme.INSTANCE.getMenuIconColor()));
        searchIconTextView.setTextSize(16);
        searchIconTextView.setGravity(Gravity.CENTER);
        // The search icon is 38 dp wide, e.g. 76 px at density 2.0.
        ActionBar.LayoutParams lay = new ActionBar.LayoutParams((int)(38 * scale), ViewGroup.LayoutParams.MATCH_PARENT);
        searchIconTextView.setLayoutParams(lay);
        actionMenuItem.setActionView(searchIconTextView);

        searchIconTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the toolbar search with empty text and the keyboard shown. The menu search
                // item is then hidden through showSearchMenu.
                searchLayoutInToolbar.setVisibility(View.VISIBLE);
                EditText editText = (EditText) searchLayoutInToolbar.findViewById(R.id.custom_Search_Layout_Search_EditText);
                editText.setText("");
                editText.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) ApplicationDashBoardActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(editText,InputMethodManager.SHOW_IMPLICIT);
                showSearchMenu = false;
                invalidateOptionsMenu();
            }
        });
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Reads optionsMenu, so onCreateOptionsMenu must have run. Only layouts 1 and 6 toggle the
        // search item, and it shows only when both flags are true.
        if (menu != null) {
            if (layoutType == 1 || layoutType == 6) {
                optionsMenu.findItem(R.id.sectionlist_search).setVisible(showSearchMenu && isShowSearchMenuAfterActivityStart);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }
}
