package com.dalbetix.daaaasi;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.CustomRelativeLayout;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCAsyncTask;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCTaskInvokerExtended;

import java.util.ArrayList;
import java.util.List;

public class ApplicationDashBoardActivity extends ZCBaseActivity implements ZCTaskInvokerExtended {
    private PopupWindow popupWindowInBottomBarWithPopup;
    /*To keep track of the section for which PopupWindow is shown*/
    private int tabBarPopupPositionInBottomBarPopup;
    private ZCAsyncTask asyncTask;//this var holds the current AsyncTask
    private int state;//to know the context of asyncTask
    private float scale;//to get display density
    private boolean isActivityRecreateFlowEnabledForRTL = true;
    private List<ZCComponent> zcComponents = new ArrayList<ZCComponent>();
    private ZCApplication zcApplication;
    private boolean isConfigurationChangeFlow;
    private boolean isSectionListFetchNeeded;

    public void executeTranslationChanges() {

        // With the recreate flow disabled, a layout-direction change that
        // handleLayoutDirectionChange reports as handled skips the reload.
        if (!isActivityRecreateFlowEnabledForRTL && handleLayoutDirectionChange()) {
            return;
        }

        asyncTask = new ZCAsyncTask(this);
        state = 1;
        ZCBaseUtil.setLoaderType(999);
        ZCBaseUtil.setShowLoading(true);
        // This is set before execute() so it is already in place when the task runs.
        this.isSectionListFetchNeeded = true;
        asyncTask.execute();
    }

    /**
     * Builds the bottom bar from the sections. With no components, a message is shown instead of
     * the bar. With exactly one component, the bar is hidden and that component opens directly.
     * Otherwise each section becomes a tab, and tapping it opens a popup listing that section's
     * components.
     */
    private void buildBottomBarWithScrollAndComponentsInPopup(List<ZCSection> sections, final LinearLayout linearLayoutForTabs) {

        final CustomRelativeLayout relLayout = (CustomRelativeLayout) findViewById(R.id.drawer_layout_startScren);
        relLayout.setBottomBarParentLayout(true);
        final LinearLayout bottomBarContainer = (LinearLayout) findViewById(R.id.bottomBarContainer);
        bottomBarContainer.setVisibility(View.VISIBLE);
        //container of the bottom bar that holds the clickable section tabs; a tab raises the popupWindow
        // listing all components under that Section
        final LinearLayout scrollViewBottomBar = (LinearLayout) findViewById(R.id.containerscrollViewBottomBar);
        scrollViewBottomBar.setVisibility(View.VISIBLE);
        FrameLayout fragmentPlace = (FrameLayout) findViewById(R.id.fragment_place);

        // If there is no current component, or it belongs to a different application, the first
        // component becomes current so the fragment set up below matches this app.
        if (ZOHOCreator.INSTANCE.getCurrentComponent() == null || !ZOHOCreator.INSTANCE.getCurrentComponent().getAppLinkName().equals(zcApplication.getAppLinkName())) {
            if (zcComponents.size() > 0) {
                ZOHOCreator.INSTANCE.setCurrentComponent(zcComponents.get(0));
            }
        }

        if (zcComponents.size() > 0) {
            if (zcComponents.size() == 1) {

                bottomBarContainer.setVisibility(View.GONE);
                scrollViewBottomBar.setVisibility(View.GONE);
                // During a configuration change the existing fragment is kept rather than
                // recreated.
                if (!isConfigurationChangeFlow) {
                    ZOHOCreator.INSTANCE.setCurrentComponent(zcComponents.get(0));
                    setUpFragmentForComponent(ZOHOCreator.INSTANCE.getCurrentComponent());
                }
            } else {
                scrollViewBottomBar.setVisibility(View.VISIBLE);
                // API 21+ draws a shadow through elevation. Older versions fake a top border
                // instead: a grey layer with a white layer inset by 1dp from the top, leaving a
                // 1dp grey line.
                if (Build.VERSION.SDK_INT >= 21) {
                    bottomBarContainer.setElevation(15f * scale);
                    bottomBarContainer.setOutlineProvider(ViewOutlineProvider.BOUNDS);
                } else {
                    ((ViewGroup.MarginLayoutParams) bottomBarContainer.getLayoutParams()).topMargin = 0;
                    GradientDrawable shape = new GradientDrawable();
                    shape.setColor(Color.parseColor("#e2e2e2"));
                    GradientDrawable whiteShape = new GradientDrawable();
                    whiteShape.setColor(Color.WHITE);
                    Drawable[] layers = new Drawable[]{shape, whiteShape};
                    LayerDrawable layerDrawable = new LayerDrawable(layers);
                    layerDrawable.setLayerInset(1, 0, (int) (1f * scale), 0, 0);
                    if (Build.VERSION.SDK_INT >= 16) {
                        bottomBarContainer.setBackground(layerDrawable);
                        // The padding matches the 1dp inset so content does not cover the grey
                        // line.
                        bottomBarContainer.setPadding(0, ((int) (scale * 1f)), 0, 0);
                    } else {
                        bottomBarContainer.setBackgroundDrawable(layerDrawable);
                    }
                }

                boolean isPopupForCurrentComponentRestored = false;
                boolean isTabSelected = false;
                final int themeColor = ZCBaseUtil.getThemeColor(zcApplication.getThemeColor(), ApplicationDashBoardActivity.this);

                for (int i = 0; i < sections.size(); i++) {
                    final ZCSection section = sections.get(i);
                    final CustomRelativeLayout relLayoutForBtn = (CustomRelativeLayout) getLayoutInflater().inflate(R.layout.layout_for_tabs_in_sectionsastab, null);

                    if (Build.VERSION.SDK_INT >= 21) {
                        relLayoutForBtn.setBackground(getResources().getDrawable(R.drawable.bottom_bar_ripple_background));
                    } else {
                        relLayoutForBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bottom_bar_selector_background));
                    }


                    final TextView sectionNameTextView = (TextView) relLayoutForBtn.findViewById(R.id.textViewSecAsTab);
                    final TextView sectionIconTextView = (TextView) relLayoutForBtn.findViewById(R.id.textViewSecIcon);
                    setSectionOrComponentIconInTextView(this, sections.get(i), sectionIconTextView);

                    sectionNameTextView.setText(section.getSectionName());
                    linearLayoutForTabs.addView(relLayoutForBtn);
                    final View.OnClickListener onClickListenerForTabs;
                    relLayoutForBtn.setOnClickListener(onClickListenerForTabs = new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // Tapping the tab whose popup is already open closes it. If the popup
                            // is not showing, a matching down time on both layouts means the
                            // popup's touch interceptor already saw this tap and it dismissed the
                            // popup as an outside touch. Reopening here would undo that dismissal,
                            // so the stamps are cleared and the tap ends.
                            if (tabBarPopupPositionInBottomBarPopup == linearLayoutForTabs.indexOfChild(v)) {
                                if (popupWindowInBottomBarWithPopup != null && popupWindowInBottomBarWithPopup.isShowing()) {
                                    popupWindowInBottomBarWithPopup.dismiss();
                                    return;
                                } else {
                                    //when the popup is tapped its being dismissed and also when the same the section tab is clicked the popup is being shown again.
                                    if (relLayout.getDownTimeOfMotionEventFromPopupWindow() != -1 && relLayoutForBtn.getDownTimeOfMotionEventFromPopupWindow() == relLayout.getDownTimeOfMotionEventFromPopupWindow()) {
                                        relLayoutForBtn.setDownTimeOfMotionEventFromPopupWindow(-1);
                                        relLayout.setDownTimeOfMotionEventFromPopupWindow(-1);
                                        return;
                                    }
                                }
                            }
                            // The index is recorded before any popup is built, so the toggle check
                            // above and the restore after a configuration change both compare
                            // against the tab that opened the popup.
                            tabBarPopupPositionInBottomBarPopup = linearLayoutForTabs.indexOfChild(v);

                            if (asyncTask != null) {
                                asyncTask.cancelAsyncTask();
                            }
                            /*if popupWindow is already shown for a section and section tab is clicked again, if the clicked tab is another section then this check passes*/
                            if (popupWindowInBottomBarWithPopup != null) {
                                popupWindowInBottomBarWithPopup.dismiss();
                                popupWindowInBottomBarWithPopup = null;
                            }
                            final List<ZCComponent> componentList = section.getComponents();

                            // A section with zero components is not caught here, so it still gets
                            // a popup with an empty list.
                            if (componentList.size() == 1) {
                                //A section with a single component is selected directly without a popup.
                                setSelectedSectionInBottomBarWithPopup(linearLayoutForTabs, relLayoutForBtn, componentList.get(0), themeColor);
                                return;
                            }
                            View popupView = getLayoutInflater().inflate(R.layout.layout_for_bottom_bar_popup, null, false);

                            ListView bottombar_Popup_ComponentsListView = (ListView) popupView.findViewById(R.id.bottombar_Popup_ComponentsListView);
                            final View tooltipArrow = popupView.findViewById(R.id.bottombar_Popup_TooltipArrow);
                            getContext();
                            final ComponentsListAdapter adapter = new ComponentsListAdapter(ApplicationDashBoardActivity.this, componentList);
                            adapter.setBottomBarWithPopup(true);
                            bottombar_Popup_ComponentsListView.setAdapter(adapter);

                            bottombar_Popup_ComponentsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                    bottombar_Popup_ComponentsListView.setEnabled(false);

                                    final ZCComponent clickedComponent = componentList.get(position);

                                    setOpenUrlZCComponent(null);

                                    setSelectedSectionInBottomBarWithPopup(linearLayoutForTabs, relLayoutForBtn, clickedComponent, themeColor);

                                    //the list stays disabled for a short delay so that a second tap on another item is ignored.
                                    bottombar_Popup_ComponentsListView.getHandler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            bottombar_Popup_ComponentsListView.setEnabled(true);
                                        }
                                    }, 300);
                                    popupWindowInBottomBarWithPopup.dismiss();
                                }
                            });
                            int popupWidth = 0;
                            View dummyItem = null;
                            popupView.measure(View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec((int) (getResources().getDisplayMetrics().heightPixels * 0.7), View.MeasureSpec.AT_MOST));
                            int popupHeight = 0;

                            // dummyItem is passed back as convertView, so a single row view is
                            // reused to measure every row. The width is the widest row and the
                            // height is the sum of all rows. For example, rows 300, 420 and 380 px
                            // wide and 150 px tall each give 420 x 450.
                            for (int i = 0; i < adapter.getCount(); i++) {
                                dummyItem = adapter.getView(i, dummyItem, bottombar_Popup_ComponentsListView);
                                //measure the item and add to the total height.
                                dummyItem.measure(View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec((int) (getResources().getDisplayMetrics().heightPixels * 0.7), View.MeasureSpec.AT_MOST));

                                if (dummyItem.getMeasuredWidth() > popupWidth) {
                                    popupWidth = dummyItem.getMeasuredWidth();
                                }
                                popupHeight += dummyItem.getMeasuredHeight();
                            }

                            /*Popup width is ListViews width + 4 dp on both sides*/
                            popupWidth += ((int) (8 * getResources().getDisplayMetrics().density));
                            // Once the width is capped, text can wrap onto more lines, so every
                            // row is measured again at the capped width to get a new height. On a
                            // 1080 px screen the cap is 972 px.
                            if (popupWidth >= getResources().getDisplayMetrics().widthPixels * 0.9) {
                                /*Here the width of popup is limited to 90% of screen's width so measuring the height again with fixed width*/
                                popupWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
                                popupHeight = 0;
                                for (int i = 0; i < adapter.getCount(); i++) {
                                    dummyItem = adapter.getView(i, dummyItem, bottombar_Popup_ComponentsListView);
                                    //measure the item and add to the total height.
                                    dummyItem.measure(View.MeasureSpec.makeMeasureSpec((popupWidth), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec((int) (getResources().getDisplayMetrics().heightPixels * 0.7), View.MeasureSpec.AT_MOST));
                                    popupHeight += dummyItem.getMeasuredHeight();
                                }
                            }
                            // Fixed 17dp and 5dp are added on top of the rows' total height. At
                            // density 3 that adds 51 + 15 = 66 px.
                            popupHeight += ((int) (17 * getResources().getDisplayMetrics().density));
                            popupHeight += ((int) (5 * getResources().getDisplayMetrics().density));
                            // The height is capped at 75% of the screen. On a 1920 px screen that
                            // is 1440 px, and taller lists scroll inside the ListView.
                            if (popupHeight >= (getResources().getDisplayMetrics().heightPixels * 0.75)) {
                                popupHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.75);
                            }

                            final int[] intArrayToStoreLocationXOfBottomBarLayout = new int[2];
                            final int[] intArrayToStoreLocationXOfCurrentSectionItem = new int[2];
                            popupWindowInBottomBarWithPopup = new PopupWindow(ApplicationDashBoardActivity.this);
                            popupWindowInBottomBarWithPopup.setContentView(popupView);
                            popupWindowInBottomBarWithPopup.setOutsideTouchable(true);
                            popupWindowInBottomBarWithPopup.setHeight(popupHeight);
                            popupWindowInBottomBarWithPopup.setWidth(popupWidth);
                            /*we need to store the downtime of the event so that we know if outsideTouchIntercept triggered or not*/
                            popupWindowInBottomBarWithPopup.setTouchInterceptor(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {

                                    /*when the popup is tapped its being dismissed and also when the same the section tab is clicked the popup is being shown again.*/
                                    relLayout.setDownTimeOfMotionEventFromPopupWindow(event.getDownTime());
                                    // Both layouts are stamped with the same down time so the
                                    // tab's onClick can tell that this very tap was already
                                    // handled by the popup.
                                    relLayoutForBtn.setDownTimeOfMotionEventFromPopupWindow(event.getDownTime());

                                    // Returning false leaves the touch for the popup to handle
                                    // normally, including dismissal on an outside touch.
                                    return false;
                                }
                            });
                            /*with this we are handling the event for outside touch of popup.
                            * we need the X and Y coordinates of the bottomBar to know where the touch happened.
                            * If its happened in the bottom bar we neglect it, otherwise the touch is intercepted.
                            * */
                            relLayout.setCustomOnInterceptTouchListener(new View.OnTouchListener() {

                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    // This is a hit test against the tabs row in raw screen
                                    // coordinates. Touches inside the row return false so they
                                    // reach the tabs, and a tab's onClick then toggles or switches
                                    // the popup. Any other touch returns true and is intercepted,
                                    // so it does not reach the content under the popup. The bounds
                                    // are strict, so the exact edge counts as outside.
                                    linearLayoutForTabs.getLocationOnScreen(intArrayToStoreLocationXOfBottomBarLayout);
                                    if (event.getRawX() > intArrayToStoreLocationXOfBottomBarLayout[0] && event.getRawX() < intArrayToStoreLocationXOfBottomBarLayout[0] + linearLayoutForTabs.getWidth() && event.getRawY() > intArrayToStoreLocationXOfBottomBarLayout[1] && event.getRawY() < intArrayToStoreLocationXOfBottomBarLayout[1] + linearLayoutForTabs.getHeight()) {
                                        /*the touch is within bottomBar's area, So we neglect this touch event.*/
                                        relLayoutForBtn.getLocationOnScreen(intArrayToStoreLocationXOfCurrentSectionItem);
                                        return false;
                                    } else {
                                        return true;
                                    }
                                }
                            });
                            // The arrow position depends on the on-screen locations of the popup
                            // and the tab, which are only known after layout. The listener removes
                            // itself after the first pass, so later layouts do not move the arrow
                            // again.
                            popupWindowInBottomBarWithPopup.getContentView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    int[] intArrayToMeasureLocationOnScreen = new int[2];
                                    popupWindowInBottomBarWithPopup.getContentView().getLocationOnScreen(intArrayToMeasureLocationOnScreen);
                                    /*
                                    * In case of extremes we adjust the position of the tooltipArrow that signifies which section was clicked
                                    * */

                                    int[] intArrayToMeasureSectionTabLocationOnScreen = new int[2];
                                    // The arrow is centred under the tab, relative to the popup's
                                    // left edge. With the tab at x 500, the popup at x 300, a 100
                                    // px tab and a 30 px arrow, the left margin is 200 + 50 - 15 =
                                    // 235. That margin is used only if the arrow plus 3dp still
                                    // fits in the popup width and the margin exceeds 5dp.
                                    // Otherwise it keeps its layout margin, or it is pinned 6dp
                                    // from the right edge when the tab lies right of the popup's
                                    // start.
                                    sectionNameTextView.getLocationOnScreen(intArrayToMeasureSectionTabLocationOnScreen);
                                    /*
                                    * Check if the selected tab's x coordinate along with the margin causes the popUp to expand beyond the right side of the dashboard*/
                                    if ((((intArrayToMeasureSectionTabLocationOnScreen[0] - intArrayToMeasureLocationOnScreen[0]) + (sectionNameTextView.getWidth() / 2)) - (tooltipArrow.getWidth() / 2)) + tooltipArrow.getWidth() + (3 * getResources().getDisplayMetrics().density) <= popupWindowInBottomBarWithPopup.getContentView().getWidth()) {
                                        /*
                                        * The arrow is moved under the tab only when its left margin would exceed 5dp*/
                                        if ((((intArrayToMeasureSectionTabLocationOnScreen[0] - intArrayToMeasureLocationOnScreen[0]) + (sectionNameTextView.getWidth() / 2)) - (tooltipArrow.getWidth() / 2)) > (5 * getResources().getDisplayMetrics().density)) {
                                            ((ViewGroup.MarginLayoutParams) tooltipArrow.getLayoutParams()).leftMargin = ((intArrayToMeasureSectionTabLocationOnScreen[0] - intArrayToMeasureLocationOnScreen[0]) + (sectionNameTextView.getWidth() / 2) - (tooltipArrow.getWidth() / 2));
                                        }
                                    }
                                    /*
                                    * Otherwise the tooltipArrow is placed at the right edge of the popup.*/
                                    else if (intArrayToMeasureSectionTabLocationOnScreen[0] > intArrayToMeasureLocationOnScreen[0]) {
                                        ((ViewGroup.MarginLayoutParams) tooltipArrow.getLayoutParams()).leftMargin = (int) (popupWindowInBottomBarWithPopup.getContentView().getWidth() - tooltipArrow.getWidth() - (6 * getResources().getDisplayMetrics().density));
                                    }
                                    popupWindowInBottomBarWithPopup.getContentView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }
                            });
                            // A background drawable is set so outside touches can dismiss the
                            // popup. Making it transparent lets the popup layout's own shape show
                            // through.
                            popupWindowInBottomBarWithPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            int[] intArrayToMeasureLocation = new int[2];

                            sectionNameTextView.getLocationOnScreen(intArrayToMeasureLocation);

                            // The popup is centred over the tab unless that would run past either
                            // screen edge. It is pinned 3dp from the right when its right edge
                            // plus 4dp reaches the screen width, and 3dp from the left when its
                            // left edge would be within 3dp of the left. Y is screen height minus
                            // tabs-row height minus popup height, so the popup sits directly above
                            // the bar. For example, with a 1080 px screen, a 600 px popup, a tab
                            // centred at 900 and density 3: 900 + 300 + 12 >= 1080, so x = 1080 -
                            // 600 - 9 = 471.
                            if (((intArrayToMeasureLocation[0] + (sectionNameTextView.getWidth() / 2)) + (popupWidth / 2)) + (4 * getResources().getDisplayMetrics().density) >= getResources().getDisplayMetrics().widthPixels) {
                                int bottom_space = linearLayoutForTabs.getHeight();
                                popupWindowInBottomBarWithPopup.showAtLocation(v, Gravity.NO_GRAVITY, (int) (getResources().getDisplayMetrics().widthPixels - popupWidth - 3 * getResources().getDisplayMetrics().density), getResources().getDisplayMetrics().heightPixels - bottom_space - popupHeight);
                            } else if (((intArrayToMeasureLocation[0] + (sectionNameTextView.getWidth() / 2)) - (popupWidth / 2)) > 3 * getResources().getDisplayMetrics().density) {
                                int bottom_space = linearLayoutForTabs.getHeight();
                                popupWindowInBottomBarWithPopup.showAtLocation(v, Gravity.NO_GRAVITY, (intArrayToMeasureLocation[0] + (sectionNameTextView.getWidth() / 2)) - (popupWidth / 2), getResources().getDisplayMetrics().heightPixels - bottom_space - popupHeight);
                            } else {
                                int bottom_space = linearLayoutForTabs.getHeight();
                                popupWindowInBottomBarWithPopup.showAtLocation(v, Gravity.NO_GRAVITY, (int) (3 * getResources().getDisplayMetrics().density), getResources().getDisplayMetrics().heightPixels - bottom_space - popupHeight);
                            }
                            if (asyncTask != null) {
                                asyncTask.cancelAsyncTask();
                            }
                        }
                    });

                    // After a configuration change, the popup left over from before is tied to the
                    // old layout. When the loop has just added the tab at the saved position, that
                    // popup is dismissed and a click is posted, so it is rebuilt and placed
                    // against the new layout once that layout has run. The flag keeps this to a
                    // single tab.
                    if (isConfigurationChangeFlow && !isPopupForCurrentComponentRestored) {
                        /*popup is restored after a configuration change*/
                        if (popupWindowInBottomBarWithPopup != null && popupWindowInBottomBarWithPopup.isShowing()) {
                            if ((linearLayoutForTabs.getChildCount() - 1) == tabBarPopupPositionInBottomBarPopup) {
                                /*After this dismiss the popup will be restored from OnClick */
                                popupWindowInBottomBarWithPopup.dismiss();
                                final CustomRelativeLayout finalRelLayoutForBtn = relLayoutForBtn;
                                finalRelLayoutForBtn.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        finalRelLayoutForBtn.callOnClick();
                                    }
                                });
                                /*if this happens once then no need to check the same popup again*/
                                isPopupForCurrentComponentRestored = true;
                            }
                        }
                    }

                    // Only the first section containing the current component is highlighted. The
                    // comparison is by reference, so the current component must be the same
                    // instance held in the section's list. With no current component, section 0 is
                    // highlighted, except during a configuration change.
                    if (!isTabSelected) {

                        ZCComponent currentComponent = ZOHOCreator.INSTANCE.getCurrentComponent();
                        boolean isCurrentComponentUnderThisSection = false;


                        if (currentComponent != null) {
                            List<ZCComponent> componentsOfSection = section.getComponents();
                            for (int j = 0; j < componentsOfSection.size(); j++) {
                                if (componentsOfSection.get(j) == currentComponent) {
                                    isCurrentComponentUnderThisSection = true;
                                    break;
                                }
                            }
                        } else if (i == 0 && !isConfigurationChangeFlow) {
                            isCurrentComponentUnderThisSection = true;
                        }

                        if (isCurrentComponentUnderThisSection) {

                            isTabSelected = true;

                            sectionIconTextView.setTextColor(themeColor);
                            sectionNameTextView.setTextColor(themeColor);
                            sectionNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.seleceted_bottom_bar_textsize));
                        }
                    }
                }
                // As with a single component, the fragment is only set up outside the
                // configuration-change flow.
                if (!isConfigurationChangeFlow) {
                    setUpFragmentForComponent(ZOHOCreator.INSTANCE.getCurrentComponent());
                }
            }
        } else {
            // With no components, the bar and fragment area are hidden and a message is shown. An
            // ERROR_MESSAGE_INDIVIDUAL_APP extra replaces the default text only when it is
            // non-empty.
            scrollViewBottomBar.setVisibility(View.GONE);
            fragmentPlace.setVisibility(View.GONE);
            ((TextView) findViewById(R.id.actionBarTitle)).setText(zcApplication.getAppName());
            TextView noComponentsAvailableTextView = (ProximaNovaTextView) findViewById(R.id.textview_to_display_no_components_available);
            noComponentsAvailableTextView.setVisibility(View.VISIBLE);

            if (getIntent() != null && getIntent().getStringExtra("ERROR_MESSAGE_INDIVIDUAL_APP") != null && getIntent().getStringExtra("ERROR_MESSAGE_INDIVIDUAL_APP").length() > 0) {
                noComponentsAvailableTextView.setText(getIntent().getStringExtra("ERROR_MESSAGE_INDIVIDUAL_APP"));
            }
        }
    }
}
