/*
 * Base for calendar fragments that, when shown inline inside a parent report view, build the
 * inline title bar: an add-action icon, a month/week/day switcher popup, and a title margin sized
 * to the visible icons. setParentZCViewInterface must run before setInlineViewNavigationMenu. It
 * sets the isInlineView flag that gates both the menu and the header recolouring, and it supplies
 * the parent whose CalendarInitialFragment and report are used. The switcher popup is kept in a
 * field so a configuration change can dismiss it, and its width is computed once and then cached.
 * Activity results go to ZCCalendarUtil unless the activity is gone or finishing.
 */
package com.zoho.creator.report.calendarreport;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Gravity;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCRecordAction;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.report.base.ZCViewUtil;
import com.zoho.creator.uibase.OpenUrlValueHolder;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCFragment;
import com.zoho.creator.uibase.interfaces.report.ZCViewInterface;

import java.util.ArrayList;
import java.util.List;

public abstract class CalendarChildFragment  extends ZCFragment {
    /**
     * Holds the switcher popup built by the latest tap on the more icon; each tap replaces it, and
     * a configuration change dismisses it.
     */
    protected PopupWindow popup;
    protected ZCViewInterface parentZCViewInterface=null;
    protected boolean isInlineView=false;
    /**
     * Cached popup width in pixels; -1 means it has not been computed yet, so getPopupMenuWidth
     * measures the display once.
     */
    protected int popupMenuWidth=-1;

    /**
     * Keeps the parent and the inline flag in step: a null parent always leaves isInlineView
     * false, which makes the inline-only methods return early.
     */
    protected void setParentZCViewInterface(ZCViewInterface parentZCViewInterface){
        this.parentZCViewInterface=parentZCViewInterface;
        if(parentZCViewInterface!=null){
            isInlineView=parentZCViewInterface.isInlineViewFlow();
        }else {
            isInlineView=false;
        }
    }

    abstract View getViewToBeFrontForPrint();
    abstract  void setValuesForOpenUrl(OpenUrlValueHolder openUrlValueHolder,boolean isInlineView);

    /**
     * Uses the display height in landscape and the width in portrait, which is the shorter side on
     * a typical screen, times 0.4 on tablets or 0.5 otherwise. For example, a 1080-pixel-wide
     * portrait phone gives 540. popupMenuWidth is never reset here, so the first result is kept
     * after rotation.
     */
    public int getPopupMenuWidth(Activity activity){
        if(popupMenuWidth==-1){
            int orientation = activity.getResources().getConfiguration().orientation;
            if(orientation == Configuration.ORIENTATION_LANDSCAPE){
                popupMenuWidth=(int)(getActivity().getWindowManager().getDefaultDisplay().getHeight()*(ZOHOCreator.INSTANCE.isTablet(activity)?0.4:0.5));
            }else{
                popupMenuWidth=(int)(getActivity().getWindowManager().getDefaultDisplay().getWidth()*(ZOHOCreator.INSTANCE.isTablet(activity)?0.4:0.5));
            }
        }
        return popupMenuWidth;
    }

    protected ZCViewInterface getParentZCViewInterface() {
        return parentZCViewInterface;
    }

    /**
     * Dismisses any open switcher popup, because its screen position was computed from the
     * anchor's location in the old layout.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(popup!=null){
            popup.dismiss();
        }
    }

    /**
     * Returns early when not inline. That early return is what makes the later use of
     * parentZCViewInterface non-null, since isInlineView can only be true after a non-null parent
     * was set.
     */
    protected void setInlineViewNavigationMenu(final Activity activity) {

        if(isInlineView==false){
            return;
        }
        // Assumes the parent's fragment is a CalendarInitialFragment; the cast throws otherwise.
        CalendarInitialFragment calendarInitialFragment = (CalendarInitialFragment)parentZCViewInterface.getFragment();
        final ZCReport zcReport = parentZCViewInterface.getZCView();
        // The title bar belongs to the initial fragment's view and is made visible before its
        // icons are configured.
        View im=calendarInitialFragment.getFragmentView().findViewById(R.id.individual_view_title_layout);
        im.setVisibility(View.VISIBLE);

        ProximaNovaTextView moreIcon=(ProximaNovaTextView) im.findViewById(R.id.inlineview_moreicon);
        ProximaNovaTextView firstActionIcon = (ProximaNovaTextView) im.findViewById(R.id.inlineview_first_action_icon);
        ZCRecordAction navigationActionSet=zcReport.getNavigationMenuAction();
        // Only an ADD action in first position gets the icon. A null or empty action list, or any
        // other first action type, hides the icon. navigationActionSet itself is used without a
        // null check.
        if(navigationActionSet.getActions()!=null&&navigationActionSet.getActions().size()>0&&navigationActionSet.getActions().get(0).getType()==ZCActionType.ADD){
            final ZCAction zcAction = navigationActionSet.getActions().get(0);
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Taps are ignored while ZCBaseUtil reports loader type 1000.
                    if(ZCBaseUtil.getLoaderType()!=1000){
                        ZCViewUtil.executeAction(activity,CalendarChildFragment.this, zcAction, -1, -1, -1, null, zcReport,
                                true,parentZCViewInterface);
                    }
                }
            };
            firstActionIcon.setText(ZCViewUtil.getStringForActionType(zcAction.getType(),activity));
            firstActionIcon.setOnClickListener(onClickListener);
            firstActionIcon.setVisibility(View.VISIBLE);

        }else {
            firstActionIcon.setVisibility(View.GONE);
        }
        // The switcher icon appears only when the calendar footer icons are off, and its glyph
        // reflects the report's current calendar type.
        if(!ZCViewUtil.calendarFooterViewIconsVisible) {
            moreIcon.setVisibility(View.VISIBLE);
            // 5 = month, 6 = week, 7 = day
            if(zcReport.getCalendarReportType()==5){
                moreIcon.setText(activity.getResources().getString(R.string.icon_month));
            }else if(zcReport.getCalendarReportType()==6){
                moreIcon.setText(activity.getResources().getString(R.string.icon_week));
            }else if(zcReport.getCalendarReportType()==7&&(zcReport.isCalenderDayView()||zcReport.getType().equals(ZCComponentType.TIMELINE))){
                moreIcon.setText(activity.getResources().getString(R.string.icon_day));
            }
            moreIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // Builds a fresh menu on each tap. Month and Week are always listed, and Day
                    // only under the same condition as the day glyph, so list positions 0, 1 and 2
                    // map to types 5, 6 and 7.
                    View menuView = activity.getLayoutInflater().inflate(R.layout.action_more_popup, null);
                    ListView listView = (ListView) menuView.findViewById(R.id.action_more_popup_window);
                    ProximaNovaTextView titleView = (ProximaNovaTextView) menuView.findViewById(R.id.action_more_titleView);
                    titleView.setIsFixedFontSize(true);
                    titleView.setVisibility(View.GONE);
                    List<String>menuList = new ArrayList<>();
                    menuList.add(activity.getResources().getString(R.string.calendar_label_month));
                    menuList.add(activity.getResources().getString(R.string.calendar_label_week));
                    if(zcReport.isCalenderDayView()||zcReport.getType().equals(ZCComponentType.TIMELINE)){
                        menuList.add(activity.getResources().getString(R.string.calendar_label_day));
                    }
                    ZCViewUtil.ActionsListViewAdapter actionsListViewAdapter = new ZCViewUtil.ActionsListViewAdapter(activity, menuList, true, zcReport,null);
                    listView.setDivider(null);
                    listView.setAdapter(actionsListViewAdapter);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // isCalendarReportType stays true when the tapped entry matches the
                            // current type. Only a real change updates the report and asks the
                            // initial fragment to load the matching view. For example, tapping
                            // Week while on month sets type 6 and reloads; tapping Month while on
                            // month just closes the popup.
                            boolean isCalendarReportType = true;
                            if(position==0){
                                if(zcReport.getCalendarReportType()!=5){
                                    zcReport.setCalendarReportType(5);
                                    isCalendarReportType=false;
                                }
                            }else if(position==1){
                                if(zcReport.getCalendarReportType()!=6){
                                    zcReport.setCalendarReportType(6);
                                    isCalendarReportType=false;
                                }
                            }else if(position==2){
                                if(zcReport.getCalendarReportType()!=7){
                                    zcReport.setCalendarReportType(7);
                                    isCalendarReportType=false;
                                }
                            }
                            if(!isCalendarReportType){
                                calendarInitialFragment.setupFragmentToBeLoaded(zcReport.getCalendarReportType());
                            }
                            // Dismisses the popup stored in the field, which is the one created by
                            // this same tap.
                            popup.dismiss();
                        }
                    });
                    // Outside-touchable with a background drawable, so a tap elsewhere dismisses
                    // the popup. Focusable, so it takes key input.
                    popup = new PopupWindow(activity);
                    popup.setWidth(getPopupMenuWidth(activity));
                    popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    popup.setOutsideTouchable(true);
                    popup.setFocusable(true);
                    popup.setContentView(menuView);
                    popup.setAnimationStyle(R.style.popup_overflow_animation);

                    // Both branches set the same background; only the elevation is conditional,
                    // because PopupWindow.setElevation exists from API 21.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        popup.setElevation(30F);
                        popup.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.profile_view_bg));
                    } else {
                        popup.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.profile_view_bg));

                    }
                    // The same 4dp inset is used on both axes; vertically the popup starts one
                    // margin below the icon's top edge, overlapping the icon.
                    int margin = ZCBaseUtil.dp2px(4, activity);
                    int[] v_loc = new int[2];
                    view.getLocationOnScreen(v_loc);
                    // With Gravity.NO_GRAVITY the coordinates are absolute. This
                    // aligns the popup's right edge with the anchor's right edge, less the margin.
                    // For example, anchor x 900, width 100, popup 540, margin 12 gives x =
                    // 900-540+100-12 = 448.
                    popup.showAtLocation(view, Gravity.NO_GRAVITY, v_loc[0]-popup.getWidth()+view.getMeasuredWidth()-margin,v_loc[1]+margin);
                }
            });



        }else {
            moreIcon.setVisibility(View.GONE);
        }

        ProximaNovaTextView titleTextView = (ProximaNovaTextView) calendarInitialFragment.getFragmentView().findViewById(R.id.individual_view_title_textview);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleTextView.getLayoutParams();

        // Reserves room on the title's right for the icons: 100dp when both are visible, 10dp when
        // neither is, and 50dp when one is. For example, only the add icon visible gives 50dp.
        if(firstActionIcon.getVisibility()==View.VISIBLE&&moreIcon.getVisibility()==View.VISIBLE){
            params.rightMargin=ZCBaseUtil.dp2px(100,activity);
        }else if(firstActionIcon.getVisibility()!=View.VISIBLE&&moreIcon.getVisibility()!=View.VISIBLE){
            params.rightMargin=ZCBaseUtil.dp2px(10,activity);
        }else {
            params.rightMargin=ZCBaseUtil.dp2px(50,activity);
        }

        titleTextView.setLayoutParams(params);

    }

    /**
     * Empty override, so the base reload call does nothing for calendar children.
     */
    @Override
    public void reloadComponent() {

    }
    /**
     * Recolours the date header for inline display, with the inline title background and black
     * title and previous/next icons. It is skipped when not inline or when the layout is null.
     */
    protected void changeInlineCalendarHeaderLayout(View dateLayout)
    {
        if(isInlineView&&dateLayout!=null){
            dateLayout.setBackgroundColor(getResources().getColor(R.color.inlineview_title_layout_color));
            ((ProximaNovaTextView)dateLayout.findViewById(R.id.titleCal)).setTextColor(Color.BLACK);
            ((ProximaNovaTextView)dateLayout.findViewById(R.id.calendar_prev_mnth_icon)).setTextColor(Color.BLACK);
            ((ProximaNovaTextView)dateLayout.findViewById(R.id.calendar_next_mnth_icon)).setTextColor(Color.BLACK);

        }
    }

    /**
     * Returns before calling super when the activity is gone or finishing, so neither super nor
     * ZCCalendarUtil handles a result for a dying screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Casts the activity to ZCBaseActivity and hands over both this fragment and its parent
        // fragment.
        ZCCalendarUtil.onActivityResultOfReports(requestCode, resultCode, data, (ZCBaseActivity) activity, getParentFragment(), this,true);
    }

}
