package com.dalbetix.daaaasi;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCAsyncTask;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCTaskInvokerExtended;

import java.util.ArrayList;
import java.util.List;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

/**
 * Shows an application's components as a bottom tab bar or a hamburger drawer, and keeps
 * ZOHOCreator's current component in step with the selection.
 */
public class ApplicationDashBoardActivity extends ZCBaseActivity implements ZCTaskInvokerExtended {

    private ZCApplication zcApplication;
    private int tabBarSelectionPosition;

    private boolean isMoreOptions;
    /**
     * When true, the builders keep the current component instead of resetting or reloading it.
     */
    private boolean isConfigurationChangeFlow;

    private LinearLayout navigationLayout;
    private ProximaNovaTextView navigationIcon;

    private DrawerLayout mSlideHolder;
    private HamburgerListAdapter adapComponents;

    private ZCAsyncTask asyncTask;

    private float scale;

    /**
     * Showing needs at least one component. Hiding is unconditional. Showing can reveal the bar
     * even in the single-component case, where the builder hid it.
     */
    void showOrHideBottomBar(boolean showBottomBar){
        LinearLayout bottomBarContainer;
        if(showBottomBar){
            if(zcComponents != null && zcComponents.size() > 0) {
                bottomBarContainer = (LinearLayout) findViewById(R.id.bottomBarContainer);
                bottomBarContainer.setVisibility(View.VISIBLE);
            }
        }else {
            LinearLayout linearlayoutForBottomBar = (LinearLayout) findViewById(R.id.bottomBarContainer);
            linearlayoutForBottomBar.setVisibility(View.GONE);
        }
    }

    private List<ZCSection> zcSections = new ArrayList<>();

    RelativeLayout offlineEntriesLayout;
    ProximaNovaTextView offlineEntriesCountTextView;

    private List<ZCComponent> zcComponents = new ArrayList<ZCComponent>();
    /**
     * Components reached through the More tab. Refilled on each click of that tab.
     */
    private List<ZCComponent> listCompmoreThanThree = new ArrayList();
    private void buildBottomBarWithoutScroll(){
        FrameLayout fragmentPlace = (FrameLayout) findViewById(R.id.fragment_place);
        LinearLayout bottomBarContainer = (LinearLayout) findViewById(R.id.bottomBarContainer);
        bottomBarContainer.setVisibility(View.VISIBLE);

        LinearLayout linearLayoutForTabMenu = (LinearLayout) findViewById(R.id.layoutForTabMenuStartScreen);
        linearLayoutForTabMenu.setVisibility(View.VISIBLE);

        if (zcComponents.size() <= 0) {
            linearLayoutForTabMenu.setVisibility(View.GONE);
            fragmentPlace.setVisibility(View.GONE);
            TextView actionBarTitle = (TextView) findViewById(R.id.actionBarTitle);
            actionBarTitle.setText(zcApplication.getAppName());
            ProximaNovaTextView txtViewToDisplayNoComponets = (ProximaNovaTextView) findViewById(R.id.textview_to_display_no_components_available);
            txtViewToDisplayNoComponets.setVisibility(View.VISIBLE);
            // A non-empty ERROR_MESSAGE_INDIVIDUAL_APP extra replaces the layout's default text. A
            // missing or empty extra keeps the default.
            if(getIntent()!= null && getIntent().getStringExtra("ERROR_MESSAGE_INDIVIDUAL_APP")!=null && getIntent().getStringExtra("ERROR_MESSAGE_INDIVIDUAL_APP").length()>0){
                txtViewToDisplayNoComponets.setText(getIntent().getStringExtra("ERROR_MESSAGE_INDIVIDUAL_APP"));
            }
        } else if (zcComponents.size() == 1) {
            // With a single component no tab bar is shown at all. The component is loaded only on
            // a fresh build, not after a configuration change.
            bottomBarContainer.setVisibility(View.GONE);
            linearLayoutForTabMenu.setVisibility(View.GONE);
            if(!isConfigurationChangeFlow){
                ZOHOCreator.INSTANCE.setCurrentComponent(zcComponents.get(0));
                loadComponentFragment(zcComponents.get(0));
            }
        } else {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                // Elevation and outline exist only from Lollipop (API 21). The bar's shadow is 15
                // times scale.
                bottomBarContainer.setElevation(15 * scale);
                bottomBarContainer.setOutlineProvider(ViewOutlineProvider.BOUNDS);
            }
            Display display = getWindowManager().getDefaultDisplay();
            int width = display.getWidth();
            int totalSections = 0;
            int[] sizeForTab = new int[zcSections.size()];
            // At most 4 tabs. Example: 6 sections give 4 tabs, with the last one turned into
            // "More". 3 sections give 3 plain tabs.
            totalSections = zcSections.size() < 4 ? zcSections.size() : 4;
            LayoutInflater linflate = getLayoutInflater();
            linearLayoutForTabMenu.removeAllViews();
            for (int i = 0; i < totalSections; i++) {
                // Tabs share the screen width equally by integer division. Example: width 1000
                // with 3 tabs gives 333 px each, leaving 1 px unused.
                sizeForTab[i] = display.getWidth() / totalSections;
            }
            final boolean moreThan4;
            if(zcSections.size() > totalSections) {
                moreThan4 = true;
            } else {
                moreThan4 = false;
            }

            final int position = totalSections;


            final int color = ZCBaseUtil.getThemeColor(zcApplication.getThemeColor(), this);
            for (int i = 0; i < totalSections; i++) {
                final LinearLayout linearLayout = (LinearLayout) linflate.inflate(R.layout.layout_for_single_tab_menu, null);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    linearLayout.setBackground(getResources().getDrawable(R.drawable.bottom_bar_ripple_background));
                } else {
                    linearLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bottom_bar_selector_background));
                }
                final TextView header = (TextView) linearLayout.findViewById(R.id.textViewSec1);
                final ProximaNovaTextView textViewSecIcon = (ProximaNovaTextView) linearLayout.findViewById(R.id.textViewSecIcon);
                final ProximaNovaTextView icon = (ProximaNovaTextView) linearLayout.findViewById(R.id.imgViewSec1);

                // Fresh build: the first tab is highlighted. After a configuration change: the tab
                // whose component is the very same object (== comparison) as the current component
                // is highlighted.
                if ((i == 0 && !isConfigurationChangeFlow) || (isConfigurationChangeFlow && ZOHOCreator.INSTANCE.getCurrentComponent() == zcComponents.get(i))) {
                    icon.setTextColor(color);
                    header.setTextColor(color);
                    textViewSecIcon.setTextColor(color);
                    header.setTextSize(TypedValue.COMPLEX_UNIT_PX ,getResources().getDimension(R.dimen.seleceted_bottom_bar_textsize));
                }
                if (i == position - 1) {
                    /*Last tab: becomes the "More" tab when there are more sections than tabs*/
                    linearLayout.setLayoutParams(new LinearLayout.LayoutParams(sizeForTab[i], LinearLayout.LayoutParams.MATCH_PARENT));
                    if (moreThan4) {
                        header.setText(getResources().getString(R.string.ui_label_more) + " ");
                        textViewSecIcon.setVisibility(View.VISIBLE);
                        textViewSecIcon.setText(getResources().getString(R.string.icon_more_components));
                    } else {
                        setSectionOrComponentIconInTextView(this, zcSections.get(i), textViewSecIcon);
                        header.setText(zcSections.get(i).getSectionName());
                    }
                    header.setVisibility(View.VISIBLE);
                    // Tabs are tagged and matched by zcComponents.get(i) but labelled from
                    // zcSections.get(i), so both lists need at least totalSections entries.
                    linearLayout.setTag(zcComponents.get(i));
                    linearLayoutForTabMenu.addView(linearLayout);
                } else {
                    linearLayout.setLayoutParams(new LinearLayout.LayoutParams(sizeForTab[i] + 0, LinearLayout.LayoutParams.MATCH_PARENT));
                    header.setText(zcSections.get(i).getSectionName());
                    header.setVisibility(View.VISIBLE);
                    linearLayout.setTag(zcComponents.get(i));
                    setSectionOrComponentIconInTextView(this, zcSections.get(i), textViewSecIcon);
                    linearLayoutForTabMenu.addView(linearLayout);
                }
                // Final copies for the anonymous listener. The loop index i cannot be captured
                // because it changes each iteration.
                final int icolor = color;
                final int ii = i;
                final int position1 = position;
                final boolean morethan41 = moreThan4;

                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        int childCount = linearLayoutForTabMenu.getChildCount();
                        // Every tab is reset to the unselected colours and size before the clicked
                        // tab is highlighted. Reversing the order would undo the new highlight.
                        for (int i = 0; i < childCount; i++) {

                            if (((LinearLayout) linearLayoutForTabMenu.getChildAt(i)).getChildAt(0) != null) {
                                ((ProximaNovaTextView) linearLayoutForTabMenu.getChildAt(i).findViewById(R.id.imgViewSec1)).setTextColor(getResources().getColor(R.color.bottom_bar_text_icon_color_));
                                ((ProximaNovaTextView) linearLayoutForTabMenu.getChildAt(i).findViewById(R.id.textViewSec1)).setTextColor(getResources().getColor(R.color.bottom_bar_text_color));
                                ((ProximaNovaTextView) linearLayoutForTabMenu.getChildAt(i).findViewById(R.id.textViewSec1)).setTextSize(TypedValue.COMPLEX_UNIT_PX ,getResources().getDimension(R.dimen.bottom_bar_textsize));
                                ((ProximaNovaTextView) linearLayoutForTabMenu.getChildAt(i).findViewById(R.id.textViewSecIcon)).setTextColor(getResources().getColor(R.color.bottom_bar_text_icon_color_));
                            }
                        }
                        TextView tv = (ProximaNovaTextView) view.findViewById(R.id.imgViewSec1);
                        ProximaNovaTextView tv1 = (ProximaNovaTextView) view.findViewById(R.id.textViewSec1);
                        TextView tv2 = (ProximaNovaTextView) view.findViewById(R.id.textViewSecIcon);
                        tv.setTextColor(icolor);
                        tv1.setTextColor(icolor);
                        tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX ,getResources().getDimension(R.dimen.seleceted_bottom_bar_textsize));
                        tv2.setTextColor(icolor);
                        if ((ii == position1 - 1) && morethan41) {
                            listCompmoreThanThree.clear();
                            // Copies every component from the More tab's index onward. Example:
                            // with 6 components and the More tab at index 3, components 3, 4 and 5
                            // are copied. The list is cleared first, so repeated clicks never
                            // duplicate entries.
                            for (int i = ii; i < zcComponents.size(); i++) {
                                listCompmoreThanThree.add(zcComponents.get(i));
                            }
                            // Stays true while the More tab is the selected one. It stops a
                            // single-component section from being loaded directly.
                            isMoreOptions = true;
                        } else {
                            isMoreOptions = false;
                            // Selecting any tab other than More cancels a running task and
                            // dismisses its progress bar.
                            if(asyncTask!=null){
                                asyncTask.cancelAsyncTask();
                            }
                            RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relativelayout_progressbar);
                            ZCBaseUtil.dismissProgressBar(relativeLayout);
                        }

                        // Tabs are added in section order, so the child index is also the section
                        // index.
                        tabBarSelectionPosition = linearLayoutForTabMenu.indexOfChild(view);
                        if (zcSections.get(tabBarSelectionPosition).getComponents().size() == 1 && !isMoreOptions) {
                            ZOHOCreator.INSTANCE.setCurrentComponent(zcSections.get(tabBarSelectionPosition).getComponents().get(0));
                            loadComponentFragment(zcSections.get(tabBarSelectionPosition).getComponents().get(0));
                        } else {
                            // Used for the More tab and for sections with several components. It
                            // re-shows the current component rather than changing it.
                            setUpFragmentForComponent(ZOHOCreator.INSTANCE.getCurrentComponent());
                        }
                    }
                });
            }
            if (!isConfigurationChangeFlow) {
                // Requires at least one section. With one component in the first section it is
                // loaded directly; otherwise the current component is shown. After a configuration
                // change nothing is loaded here, so the current component is kept.
                if (zcSections.get(0).getComponents().size() == 1) {
                    ZOHOCreator.INSTANCE.setCurrentComponent(zcSections.get(0).getComponents().get(0));
                    loadComponentFragment(zcSections.get(0).getComponents().get(0));
                } else {
                    setUpFragmentForComponent(ZOHOCreator.INSTANCE.getCurrentComponent());
                }
            }
        }
    }

    private void buildHamburgerNew() {

        navigationLayout.setVisibility(View.VISIBLE);
        RelativeLayout drawerHeader = (RelativeLayout) findViewById(R.id.drawerHeaderLayout);
        // Used when there is no current application. As a colour int, -1 is 0xFFFFFFFF, opaque
        // white.
        int themeColor = -1;
        if (ZOHOCreator.INSTANCE.getCurrentApplication() != null)
            themeColor = ZCBaseUtil.getThemeColor(ZOHOCreator.INSTANCE.getCurrentApplication().getThemeColor(), this);
        // A menu icon colour starting with "#" is parsed. Any other value falls back to the
        // application theme colour.
        navigationIcon.setTextColor(ZCTheme.INSTANCE.getMenuIconColor().startsWith("#") ? Color.parseColor(ZCTheme.INSTANCE.getMenuIconColor()) : themeColor);
        ProximaNovaTextView drawerTitleTextview = (ProximaNovaTextView) findViewById(R.id.drawerTitleTextview);
        drawerTitleTextview.setText(zcApplication.getAppName());
        // ARGB black with alpha 0x4C, which is 76 of 255, about 30% dim behind the open drawer.
        mSlideHolder.setScrimColor((int) 0x4c000000);
        if (ZCBaseUtil.isCustomerPortalApp(this) || ZCBaseUtil.isIndividualMobileCreatorApp(this)) {
            ProximaNovaTextView drawerNotificationListIcon = (ProximaNovaTextView) findViewById(R.id.drawerNotificationListIcon);
            drawerNotificationListIcon.setVisibility(View.VISIBLE);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                // The grey oval mask keeps the ripple inside a circle. The icon's existing
                // background stays as the ripple's content.
                ShapeDrawable mask = new ShapeDrawable(new OvalShape());
                mask.getPaint().setColor(Color.parseColor("#d6d6d6"));
                ColorStateList colorStateList = ColorStateList.valueOf(Color.parseColor("#d6d6d6"));
                Drawable selectablbeItemBackgroundDrawable = drawerNotificationListIcon.getBackground();
                drawerNotificationListIcon.setBackground(new RippleDrawable(colorStateList, selectablbeItemBackgroundDrawable, mask));
            }
            drawerNotificationListIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ApplicationDashBoardActivity.this, DashboardOptionsActivity.class);
                    intent.putExtra("LOAD_SCREEN", 102);
                    intent.putExtra("FROM_COMPONENTS", true);
                    startActivity(intent);
                }
            });
        }


        // When online, this reads the current application without a null check, so one must be
        // set. When offline the header is black.
        if(ZCBaseUtil.isNetworkAvailable(this))
            drawerHeader.setBackgroundColor(getResources().getColor(ZCBaseUtil.getThemeColorId(ZOHOCreator.INSTANCE.getCurrentApplication().getThemeColor())));
        else
            drawerHeader.setBackgroundColor(Color.BLACK);
        offlineEntriesLayout = (RelativeLayout) findViewById(R.id.offline_entries_layout_hamburger);
        offlineEntriesLayout.bringToFront();
        offlineEntriesLayout.requestFocus();
        offlineEntriesCountTextView = (ProximaNovaTextView) offlineEntriesLayout.findViewById(R.id.OfflineEntriesCountLayout_TextView_ComponentsInBottomBar);


        if (ZCBaseUtil.isIndividualMobileCreatorApp(this) || ZCBaseUtil.isCustomerPortalApp(this)) {
            RelativeLayout footerLayout = (RelativeLayout) findViewById(R.id.footerLayout);
            footerLayout.setVisibility(View.VISIBLE);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
                footerLayout.setElevation(ZCBaseUtil.dpToPx(60, this));
            footerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getContext();
                    Intent intent = new Intent(ApplicationDashBoardActivity.this, DashboardOptionsActivity.class);
                    intent.putExtra("FROM_COMPONENTS", true);
                    intent.putExtra("LOAD_SCREEN", 105);
                    startActivity(intent);
                }
            });

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                footerLayout.setBackground(ZCBaseUtil.getRippleDrawable(footerLayout.getBackground()));
            }
        }
        final PinnedHeaderListView expListViewComponentsHamburger = (PinnedHeaderListView) findViewById(R.id.lstViewStratScreenHamburger);
        final ProximaNovaTextView noComponentsAvailableTxtView = (ProximaNovaTextView) findViewById(R.id.textview_to_display_no_components_available);
        //Creating logic for hamburger list

        final RelativeLayout navigationDrawerLayout = (RelativeLayout) findViewById(R.id.navigationDrawerLayout);
        mSlideHolder.setDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerStateChanged(int newState) {
                //NOP
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // For customer portal and individual apps, the offline entries layout is refreshed
                // on every slide step as well as on open and close.
                if (ZCBaseUtil.isCustomerPortalApp(ApplicationDashBoardActivity.this) || ZCBaseUtil.isIndividualMobileCreatorApp(ApplicationDashBoardActivity.this))
                    setOfflineEntriesLayout();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Moves the drawer above its siblings. The layout request on the holder applies
                // the new order.
                navigationDrawerLayout.bringToFront();
                mSlideHolder.requestLayout();
                // The section list is re-chosen on every open and close so that it matches the
                // connectivity at that moment.
                toggleOfflineAndOnlineSectionList(ZCBaseUtil.isNetworkAvailable(ApplicationDashBoardActivity.this));
                if (ZCBaseUtil.isCustomerPortalApp(ApplicationDashBoardActivity.this) || ZCBaseUtil.isIndividualMobileCreatorApp(ApplicationDashBoardActivity.this))
                    setOfflineEntriesLayout();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                toggleOfflineAndOnlineSectionList(ZCBaseUtil.isNetworkAvailable(ApplicationDashBoardActivity.this));
                if (ZCBaseUtil.isCustomerPortalApp(ApplicationDashBoardActivity.this) || ZCBaseUtil.isIndividualMobileCreatorApp(ApplicationDashBoardActivity.this))
                    setOfflineEntriesLayout();
            }
        });
        navigationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the drawer also dismisses the snackbar and hides the soft keyboard if a
                // view has focus.
                mSlideHolder.openDrawer(Gravity.START);
                dismissSnackBar();
                if(getCurrentFocus()!=null) {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow((null == getCurrentFocus()) ? null : getCurrentFocus().getWindowToken(), 0);
                }
            }
        });

        /*When no component is selected, or the selected one belongs to another application, the first component of this application is selected.*/

        if (ZOHOCreator.INSTANCE.getCurrentComponent() == null || !ZOHOCreator.INSTANCE.getCurrentComponent().getAppLinkName().equals(zcApplication.getAppLinkName())) {
            // With no components, a component from another application stays current until the
            // empty branch below sets it to null.
            if (zcComponents.size() > 0) {
                ZOHOCreator.INSTANCE.setCurrentComponent(zcComponents.get(0));
            }
        }

        /*The adapter's existing selection is kept if it has one; otherwise the current component is highlighted.*/
        String currentSelectionComponentLinkName = "";
        // The current component is used only when the adapter is first built. A rebuilt adapter
        // that has no selection gets an empty link name, so nothing is highlighted.
        if (adapComponents == null && ZOHOCreator.INSTANCE.getCurrentComponent() != null) {
            currentSelectionComponentLinkName = ZOHOCreator.INSTANCE.getCurrentComponent().getComponentLinkName();
        }
        if (adapComponents != null) {
            String selectedComponentLinkName = adapComponents.getSelectedComponentLinkName();
            if (selectedComponentLinkName != null && !selectedComponentLinkName.isEmpty()) {
                currentSelectionComponentLinkName = selectedComponentLinkName;
            }
        }
        adapComponents = new HamburgerListAdapter(this, zcSections, currentSelectionComponentLinkName);
        expListViewComponentsHamburger.setAdapter(adapComponents);

        if (zcComponents.size() > 0) {
            expListViewComponentsHamburger.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id) {
                    // Closing is posted, so it runs after this click handler returns and the
                    // component switch below has already started.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            mSlideHolder.closeDrawer(Gravity.START);
                        }
                    });
                    ZCComponent zcComponent = (ZCComponent) adapComponents.getItem(section, position);
                    if(asyncTask!=null){
                        asyncTask.cancelAsyncTask();
                    }
                    // Sync components are handled by the call itself. The current component and
                    // highlighted row stay unchanged for them.
                    boolean isSyncComponent = doApplicationSyncTaskIfComponentIsSyncComponent(zcComponent);
                    if(!isSyncComponent) {
                        ZOHOCreator.INSTANCE.setCurrentComponent(zcComponent);
                        setOpenUrlZCComponent(null);
                        setUpFragmentForComponent(ZOHOCreator.INSTANCE.getCurrentComponent());
                        noComponentsAvailableTxtView.setVisibility(View.GONE);
                        // The highlight follows the clicked row only when a component was actually
                        // opened.
                        adapComponents.setCurrentSelection(zcComponent.getComponentLinkName());
                        adapComponents.notifyDataSetChanged();
                    }
                }

                @Override
                public void onSectionClick(AdapterView<?> adapterView, View view, int section, long id) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            mSlideHolder.closeDrawer(Gravity.START);
                        }
                    });
                }
            });

            // Shows the current component chosen above, on every build of the drawer.
            setUpFragmentForComponent(ZOHOCreator.INSTANCE.getCurrentComponent());
            noComponentsAvailableTxtView.setVisibility(View.GONE);
        } else {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_place);
            if (fragment != null) {
                // Clears whatever fragment the previous component left in fragment_place. commit()
                // schedules the removal rather than applying it at once.
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove(fragment);
                transaction.commit();
            }

            // Default message. A non-empty ERROR_MESSAGE_INDIVIDUAL_APP extra replaces it just
            // below.
            noComponentsAvailableTxtView.setText(R.string.sectionlist_message_noscreens);
            noComponentsAvailableTxtView.setVisibility(View.VISIBLE);
            if(getIntent()!= null && getIntent().getStringExtra("ERROR_MESSAGE_INDIVIDUAL_APP")!=null && getIntent().getStringExtra("ERROR_MESSAGE_INDIVIDUAL_APP").length()>0){
                noComponentsAvailableTxtView.setText(getIntent().getStringExtra("ERROR_MESSAGE_INDIVIDUAL_APP"));
            }
            // With no components, both the global current component and the adapter's highlight
            // are cleared.
            ZOHOCreator.INSTANCE.setCurrentComponent(null);
            adapComponents.setCurrentSelection("");
            adapComponents.notifyDataSetChanged();
        }
    }
}
