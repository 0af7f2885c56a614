package com.dalbetix.daaaasi;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import com.zoho.creator.form.FormFragment;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.page.HTMLPageFragment;
import com.zoho.creator.page.ZMLPageFragment;
import com.zoho.creator.report.base.ReportFragment;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.TypefaceManager;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCTaskInvokerExtended;

import java.util.ArrayList;
import java.util.List;

public class ApplicationDashBoardActivity extends ZCBaseActivity implements ZCTaskInvokerExtended {

    private List<ZCSection> zcSections = new ArrayList<>();
    FrameLayout searchLayoutInToolbar;
    private String searchString;

    private boolean showSearchMenu;
    private int layoutType = 1;

    private int tabBarSelectionPosition;
    private float scale;
    private ZCApplication zcApplication;

    private boolean isCached;

    /**
     * Restyles the previously selected tab and highlights the tapped one, then always sets the
     * current component and loads its fragment, even when the same tab is tapped again.
     */
    private void setSelectedSectionInBottomBarWithPopup(LinearLayout linearLayout, View newView, ZCComponent clickedComponent, int themeColor) {
        int newSelPosition = linearLayout.indexOfChild(newView);
        if (tabBarSelectionPosition != newSelPosition) {

            // The old index may be -1 or out of range after the children change, so it is only
            // restyled when it still points at an existing child.
            if (tabBarSelectionPosition >= 0 && tabBarSelectionPosition < linearLayout.getChildCount()) {
                View oldSecView = linearLayout.getChildAt(tabBarSelectionPosition);
                TextView oldSectionNameTextView = (TextView)oldSecView.findViewById(R.id.textViewSecAsTab);
                TextView oldTextViewIconInBottomBar = (TextView) oldSecView.findViewById(R.id.textViewSecIcon);
                oldSectionNameTextView.setTextColor(getResources().getColor(R.color.bottom_bar_text_color));

                oldSectionNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.bottom_bar_textsize));
                oldTextViewIconInBottomBar.setTextColor(getResources().getColor(R.color.bottom_bar_text_color));
            }
            // If newView is not a child of linearLayout, indexOfChild gives -1, so no old tab is
            // restyled on the next call.
            tabBarSelectionPosition = linearLayout.indexOfChild(newView);

            TextView newSectionNameTextView = (TextView)newView.findViewById(R.id.textViewSecAsTab);
            TextView newTextViewIconInBottomBar = (TextView) newView.findViewById(R.id.textViewSecIcon);
            newSectionNameTextView.setTextColor(themeColor);
            newSectionNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.seleceted_bottom_bar_textsize));
            newTextViewIconInBottomBar.setTextColor(themeColor);
        }

        // Set before setUpFragmentForComponent, so the current component already holds the clicked
        // one when that method runs.
        ZOHOCreator.INSTANCE.setCurrentComponent(clickedComponent);
        setUpFragmentForComponent(clickedComponent);

    }

    /**
     * Replaces the fragment in fragment_place according to the component type. Types with no
     * branch below, such as GLOBAL_SEARCH, leave the current fragment in place.
     */
    void loadComponentFragment(ZCComponent zcComponent) {
        // Layout type 101 keeps the action bar title as it is.
        if (layoutType != 101) {
            resetActionBarTitle();
            TextView actionBarTitle = findViewById(R.id.actionBarTitle);
            actionBarTitle.setText(zcComponent.getComponentName());
        }

        // Settings and global search are never recorded as accessed components.
        if (!zcComponent.getType().equals(ZCComponentType.SETTINGS)
                && !zcComponent.getType().equals(ZCComponentType.GLOBAL_SEARCH)) {
            MobileUtil.insertAccessedComponents(this, zcApplication.getAppName(), zcComponent);
        }

        Fragment fragment = null;
        FragmentTransaction fragmentTransaction;

        if (zcComponent.isReportComponent()) {
            Bundle reportArgs = new Bundle();
            reportArgs.putParcelable("ZCCOMPONENT", zcComponent);
            reportArgs.putBoolean("IS_STORED_VIEW", false);
            // The cached flag is passed to reports only; the other fragments get no such argument.
            reportArgs.putBoolean("IS_CACHED", isCached);
            fragment = new ReportFragment();
            fragment.setArguments(reportArgs);
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragment_place, fragment);
            fragmentTransaction.commit();
        } else if (zcComponent.getType().equals(ZCComponentType.FORM)) {
            fragment = new FormFragment();
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragment_place, fragment);
            fragmentTransaction.commit();
        } else if (zcComponent.getType().equals(ZCComponentType.ZML_PAGE)) {
            // Only ZML pages are committed on a later turn of the main looper.
            // commitAllowingStateLoss does not throw if the activity state has been saved before
            // the posted commit runs.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    Fragment fragment = new ZMLPageFragment();
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_place, fragment);
                    fragmentTransaction.commitAllowingStateLoss();
                }
            });
        } else if (zcComponent.getType().equals(ZCComponentType.PAGE)) {
            fragment = new HTMLPageFragment();
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragment_place, fragment);
            fragmentTransaction.commit();
        } else if (zcComponent.getType().equals(ZCComponentType.SETTINGS)) {
            // Stored before the fragment is created, under these keys, so the settings screen can
            // read both section lists.
            ZCBaseUtil.setUserObject("COMPONENTSELECTFORPUSHNOTIFICATION_ZCSECTIONS", zcSections);
            ZCBaseUtil.setUserObject("ALLSECTIONS", ZOHOCreator.INSTANCE.getCurrentSectionList());
            fragment = new AppSettingsFragment();
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // Tagged so the settings fragment can be looked up by "SETTINGS_FRAGMENT".
            fragmentTransaction.replace(R.id.fragment_place, fragment, "SETTINGS_FRAGMENT");
            fragmentTransaction.commit();
        } else if (zcComponent.getType().equals(ZCComponentType.APPROVALS_COMPLETED)
                || zcComponent.getType().equals(ZCComponentType.APPROVALS_PENDING)) {
            Bundle approvalsListFragmentArgs = new Bundle();
            approvalsListFragmentArgs.putParcelable("ZCCOMPONENT", zcComponent);
            approvalsListFragmentArgs.putParcelable("ZOHOUSER", zohoUser);
            fragment = new ApprovalTasksListFragment();
            fragment.setArguments(approvalsListFragmentArgs);
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragment_place, fragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Shared objects are reset only when the activity was opened with the
        // OPENURL_ZCAPPLICATION extra.
        if (getIntent().hasExtra("OPENURL_ZCAPPLICATION")) {
            resetOldZCObjects();
        }
    }

    /**
     * Picks the icon in this order: a named icon class, then a unicode value, then a default icon
     * by component type. Sections with neither value leave the view unchanged.
     */
    static void setSectionOrComponentIconInTextView(Context context, Object item, TextView textViewIcon) {

        String iconClassName = null;
        String unicodeValue = null;
        if (item instanceof ZCSection) {
            iconClassName = ((ZCSection) item).getIconClassName();
            unicodeValue = ((ZCSection) item).getUnicodeValueForIcon();
        } else if (item instanceof ZCComponent) {
            iconClassName = ((ZCComponent) item).getIconClassName();
            unicodeValue = ((ZCComponent) item).getUnicodeValueForIcon();
        }

        // A non-empty class name wins even when the resource lookup fails. In that case the
        // unicode value is not tried; components fall through to the type default.
        if (iconClassName != null && !iconClassName.isEmpty()) {
            textViewIcon.setTypeface(TypefaceManager.getFontIconTypeFaceForTTFFile(context, "zclive-solid.ttf"));
            // For example, class name "home" looks up the string resource zc_li_solid_home.
            // getIdentifier returns 0 when no such resource exists.
            iconClassName = "zc_li_solid_" + iconClassName; //will get from section or component
            int id=context.getResources().getIdentifier(iconClassName, "string", context.getPackageName());
            if (id != 0) {
                try {
                    textViewIcon.setText(id);
                    textViewIcon.setVisibility(View.VISIBLE);
                    return;
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }else if(unicodeValue != null && !unicodeValue.isEmpty()){
            textViewIcon.setTypeface(MobileUtil.getTypeFaceForSectionOrComponentIcon(context, item));
            textViewIcon.setText(unicodeValue);
            textViewIcon.setVisibility(View.VISIBLE);
            return;
        }

        // The view is made visible and given the default font before the type is checked, so an
        // unmatched type keeps the view visible with its old text.
        if (item instanceof ZCComponent) {
            textViewIcon.setVisibility(View.VISIBLE);
            ZCComponent component = ((ZCComponent) item);
            textViewIcon.setTypeface(TypefaceManager.getFontIconTypeFaceForTTFFile(context, "fonticon.ttf"));
            ZCComponentType componentType = component.getType();
            if (componentType.equals(ZCComponentType.FORM)) {
                textViewIcon.setText(context.getResources().getString(R.string.icon_form));
            } else if (componentType.equals(ZCComponentType.CALENDAR) && component.getCalendarType() == 2) {
                textViewIcon.setText(context.getResources().getString(R.string.icon_date));
            } else if (componentType.equals(ZCComponentType.PAGE) || componentType.equals(ZCComponentType.ZML_PAGE)) {
                textViewIcon.setText(context.getResources().getString(R.string.icon_page));
            } else if (componentType.equals(ZCComponentType.REPORT)
                    || (componentType.equals(ZCComponentType.CALENDAR) && component.getCalendarType() != 2)) {
                textViewIcon.setText(context.getResources().getString(R.string.icon_report));
            } else if (componentType.equals(ZCComponentType.GRID)) {
                textViewIcon.setText(context.getResources().getString(R.string.icon_grid));
            } else if (componentType.equals(ZCComponentType.PIVOT_CHART)) {
                textViewIcon.setText(context.getResources().getString(R.string.icon_pivotchart));
            } else if (componentType.equals(ZCComponentType.PIVOT_TABLE)) {
                textViewIcon.setText(context.getResources().getString(R.string.icon_pivottable));
            } else if (componentType.equals(ZCComponentType.SPREADSHEET)) {
                textViewIcon.setText(context.getResources().getString(R.string.icon_spreadsheet));
            } else if (componentType.equals(ZCComponentType.SUMMARY)) {
                textViewIcon.setText(context.getResources().getString(R.string.icon_report));
            }else if (componentType.equals(ZCComponentType.RECORD_SUMMARY)){
                textViewIcon.setText(context.getResources().getString(R.string.icon_report));

            } else if (componentType.equals(ZCComponentType.SETTINGS)) {
                textViewIcon.setText(context.getResources().getString(R.string.icon_settings));
            } else if (componentType.equals(ZCComponentType.GLOBAL_SEARCH)) {
                textViewIcon.setText(context.getResources().getString(R.string.icon_search));
            } else if (componentType.equals(ZCComponentType.MAP)) {
                textViewIcon.setText(context.getResources().getString(R.string.icon_map));
            } else if (componentType.equals(ZCComponentType.KANBAN)) {
                textViewIcon.setText(context.getResources().getString(R.string.icon_kanban));
            } else if (componentType.equals(ZCComponentType.TIMELINE)) {
                textViewIcon.setText(context.getResources().getString(R.string.icon_timline));
            } else if (componentType.equals(ZCComponentType.APPROVALS_PENDING)) {
                textViewIcon.setText(context.getResources().getString(R.string.icon_pending));
            } else if (componentType.equals(ZCComponentType.APPROVALS_COMPLETED)) {
                textViewIcon.setText(context.getResources().getString(R.string.icon_completed));
            }
        }
    }


    private ZOHOUser zohoUser;

    /**
     * Builds the search bar inside the toolbar, for layout types 1 and 6 only.
     */
    private void configureToolbar() {

        if(layoutType==6||layoutType==1) {
            Toolbar toolBarStartScreen = findViewById(R.id.toolBarStartScreen);

            searchLayoutInToolbar = (FrameLayout) toolBarStartScreen.findViewById(R.id.customToolbar_FrameLayout);

            LayoutInflater inflater = getLayoutInflater();
            View childView = inflater.inflate(R.layout.search_layout_sections, null, false);

            final RelativeLayout customSearchLayout = (RelativeLayout) childView.findViewById(R.id.custom_Search_Layout_Parent);

            // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
            int menuIconColor = Color.parseColor(ZCTheme.INSTANCE.getMenuIconColor());
            int toolbarColor;
            // A title bar value starting with "#" is used as the color directly. Any other value
            // falls back to the application's theme color.
            if (ZCTheme.INSTANCE.getTitleBarColor().startsWith("#")) {
                toolbarColor = Color.parseColor(ZCTheme.INSTANCE.getTitleBarColor());
            } else {
                toolbarColor = ZCBaseUtil.getThemeColor(zcApplication.getThemeColor(), this);
            }
            int searchHintColor = ContextCompat.getColor(this, R.color.sectionlist_toolbar_search_hint_color);

            final EditText searchEditText = childView.findViewById(R.id.custom_Search_Layout_Search_EditText);
            ProximaNovaTextView backButton = childView.findViewById(R.id.custom_Search_Layout_Back_ImageView);
            final ProximaNovaTextView closeButton = childView.findViewById(R.id.custom_Search_Layout_Close_ImageView);
            backButton.setTextColor(menuIconColor);
            closeButton.setTextColor(menuIconColor);
            searchEditText.setTextColor(menuIconColor);
            searchEditText.setHintTextColor(searchHintColor);
            ViewCompat.setBackgroundTintMode(customSearchLayout, PorterDuff.Mode.SRC_OVER);
            ViewCompat.setBackgroundTintList(customSearchLayout, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.dashboard_search_bg_tint_color)));
            customSearchLayout.setBackgroundColor(toolbarColor);
            searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

            searchLayoutInToolbar.addView(childView);

            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the text fires onTextChanged with an empty string, which also
                    // resets the search results.
                    searchEditText.setText("");
                    searchLayoutInToolbar.setVisibility(View.GONE);
                    clearFocus();
                    // showSearchMenu is set before invalidateOptionsMenu, so the rebuilt menu can
                    // show the search item again.
                    showSearchMenu = true;
                    invalidateOptionsMenu();
                }
            });

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchEditText.setText("");
                }
            });

            searchEditText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    searchString = s.toString();
                    // The clear button is shown only while there is text to clear.
                    if (searchString.isEmpty()) {
                        closeButton.setVisibility(View.GONE);
                    } else {
                        closeButton.setVisibility(View.VISIBLE);
                    }
                    // The fragment in fragment_place must be a OneColumnComponentsListFragment
                    // while the search bar is in use.
                    OneColumnComponentsListFragment oneColumnComponentsListFragment =(OneColumnComponentsListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_place);
                    oneColumnComponentsListFragment.performSearchAndSetAdapter(searchString);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            searchEditText.setOnEditorActionListener(new EditText.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        // Hiding the keyboard is posted, so it runs after the editor action has
                        // been handled.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (getCurrentFocus() != null) {
                                    InputMethodManager imm = (InputMethodManager) getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                                    getCurrentFocus().clearFocus();
                                }
                            }
                        });
                        // Returning true consumes the search action so the keyboard does not
                        // handle it further.
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Requires at least one section. The first one is highlighted and its components are built
     * right away.
     */
    private void buildTopBarLayout(final List<ZCSection> zcSections, LinearLayout topBarLinearLayout) {
        TextView actionBarTitle = findViewById(R.id.actionBarTitle);
        actionBarTitle.setText(zcApplication.getAppName());
        topBarLinearLayout.setVisibility(View.VISIBLE);
        final LinearLayout sectionsContainerTopBar = topBarLinearLayout.findViewById(R.id.sectionsContainerTopBar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 6dp converted to pixels and rounded, for example scale 2.0 gives 12.5, which becomes
            // 12.
            topBarLinearLayout.setElevation((int) ((6 * scale) + 0.5f));
        }
        topBarLinearLayout.findViewById(R.id.scrollViewTopBarSections).setBackgroundColor(ZCBaseUtil.getThemeColor(zcApplication.getThemeColor(), this));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final View hightLightView = findViewById(R.id.hightLightView);

        for (int i = 0; i < zcSections.size(); i++) {
            final ZCSection zcSection = zcSections.get(i);
            final LinearLayout sectionLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.section_layout_top_bar, null);
            final ProximaNovaTextView sectionNameTextView = sectionLayout.findViewById(R.id.sectitionNameTextView);
            sectionNameTextView.setText(zcSection.getSectionName());
            // Only the first section starts white; the others keep the layout's own text color
            // until one is tapped.
            if (i == 0) {
                sectionNameTextView.setTextColor(getResources().getColor(R.color.white));
            }
            sectionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // All section names are dimmed to sixty percent white, then the tapped one is
                    // set to white below.
                    for (int i = 0; i < sectionsContainerTopBar.getChildCount();  i++) {
                        LinearLayout linearLayout = (LinearLayout) sectionsContainerTopBar.getChildAt(i);
                        if(linearLayout!=null) {
                            ProximaNovaTextView sectionNameTextView = linearLayout.findViewById(R.id.sectitionNameTextView);
                            sectionNameTextView.setTextColor(getResources().getColor(R.color.sixty_percent_white));
                        }
                    }
                    // Slides the highlight from its laid-out position to the tapped section's left
                    // edge over 500 ms.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(hightLightView, "translationX", v.getLeft() - hightLightView.getLeft());
                    animator.setDuration(500);
                    animator.start();
                    // The highlight takes the tapped section's width and is 2dp high, for example
                    // scale 3.0 gives 6.5, which becomes 6 px.
                    hightLightView.setLayoutParams(new LinearLayout.LayoutParams(v.getRight() - v.getLeft(), (int) ((2 * scale) + 0.5f)));
                    ProximaNovaTextView sectionNameTextview = v.findViewById(R.id.sectitionNameTextView);
                    sectionNameTextview.setTextColor(getResources().getColor(R.color.white));
                    buildComponentsInTopBar(zcSection);
                }
            });
            sectionsContainerTopBar.addView(sectionLayout, params);
        }
        sectionsContainerTopBar.getChildAt(0).getWidth();
        // The starting highlight width is a fixed 340 px, not the first section's measured width.
        hightLightView.setLayoutParams(new LinearLayout.LayoutParams(340, (int) ((2 * scale) + 0.5f)));
        buildComponentsInTopBar(zcSections.get(0));
    }


}
