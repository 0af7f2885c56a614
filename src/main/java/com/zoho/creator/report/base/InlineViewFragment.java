/*
 * Base fragment for a report that is shown either full screen or embedded inline inside a page. It
 * builds the inline header: a title, an optional revealed first action, and an overflow icon whose
 * popup lists the remaining navigation actions. It then sizes the title's end margin to fit
 * whichever icons are showing. Chosen actions go to ZCViewUtil.executeAction with this fragment
 * passed as the view interface, and onPreExecuteReportActions first publishes this report as the
 * global current view. On a configuration change it dismisses any open popup and, for list or
 * table subclasses, resets the fragment height once the new width is laid out. Several
 * ZCViewInterface callbacks are empty defaults for subclasses to override.
 */
package com.zoho.creator.report.base;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zoho.creator.a.interfaces.AppPermissionRequestCallback;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.page.ZCHtmlTag;
import com.zoho.creator.framework.model.components.report.ReportProperties;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCRecordAction;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.AppPermissionsUtil;
import com.zoho.creator.uibase.CustomLinearLayout;
import com.zoho.creator.uibase.InlineFragment;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.interfaces.RelatedElementRefreshHelper;
import com.zoho.creator.uibase.interfaces.report.InlineReportHelper;
import com.zoho.creator.uibase.interfaces.report.ZCViewInterface;

import java.util.ArrayList;
import java.util.List;

public abstract class InlineViewFragment extends InlineFragment implements ZCViewInterface {
    /**
     * The most recently shown overflow popup, replaced on each showPopupNavigationMenu call and
     * kept so that a configuration change or an item click can dismiss it.
     */
    private PopupWindow popup;
    protected ZCReport dummyZCReport;
    protected InlineReportHelper inlineReportHelper;
    /**
     * Header icons are enabled only when both this flag and getMenuEnableState() are true.
     */
    protected boolean inlineFlowMenuEnableState = true;
    /**
     * Fraction of the screen's shorter side used as the popup width: 0.5 on phones, and 0.4 on
     * tablets as set in onCreate.
     */
    private float popupMenuWidthFactor = 0.5f;
    /**
     * Captured in onCreate and read by adjustHeightOfFragmentView, so height adjustment relies on
     * onCreate having run.
     */
    private Display display;
    /**
     * setReportProperties sets this to the inverse of the report's auto-scrolling flag.
     */
    protected boolean isPagingScrollEnabled = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        display = getActivity().getWindowManager().getDefaultDisplay();
        if(ZOHOCreator.INSTANCE.isTablet(mActivity)){
            popupMenuWidthFactor = 0.4f;
        }
    }

    public void setInlineReportHelper(InlineReportHelper inlineReportHelper){
        this.inlineReportHelper = inlineReportHelper;
    }

    @Override
    public boolean isInlineViewFlow(){
        return isInlineView;
    }

    /**
     * Stores the helper and registers this fragment with it. A null helper clears the field and
     * leaves the fragment unregistered.
     */
    public void setInlineViewProperties(ZCHtmlTag tag, ZCComponent component, int contentLen, boolean isFirstView, boolean isLastView, InlineReportHelper inlineReportHelper) {
        super.setInlineViewProperties(tag, component, contentLen, isFirstView, isLastView);
        setInlineReportHelper(inlineReportHelper);
        if(inlineReportHelper != null){
            inlineReportHelper.addZCViewInterface(this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(popup != null){
            popup.dismiss();
        }
        // Only embedded list and table subclasses resize. oldWidth is read now, before the layout
        // pass that applies the new configuration.
        if(isInlineView && getFragmentView() != null && (isListReportFragment() || isTableViewFragment())) {
            final int oldWidth = getFragmentView().getWidth();
            ViewTreeObserver viewTreeObserver = getFragmentView().getViewTreeObserver();
            // The listener removes itself on the first layout pass after this change, compares
            // against the width captured here, and resizes when the two differ.
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    View fragmentView = getFragmentView();
                    if(fragmentView == null){
                        return;
                    }
                    fragmentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    int newWidth = fragmentView.getMeasuredWidth();
                    if(newWidth != oldWidth){
                        adjustHeightOfFragmentView();
                    }
                }
            });
        }
    }

    /**
     * The title bar is hidden when the report is not inline or the tag has no title. Otherwise the
     * bar shows the display name derived from the component's link name, and a header color of -1
     * is skipped so the current text color stays.
     */
    protected void setInlineViewTitleForRecSummary(View rootView, ZCComponent zcComponent){
        if(rootView == null){
            return;
        }
        RelativeLayout titleLayout=(RelativeLayout) rootView.findViewById(R.id.individual_view_title_layout);
        if(!isInlineView || zcHtmlTag == null || !zcHtmlTag.hasTitle()) {
            titleLayout.setVisibility(View.GONE);
        }else {
            titleLayout.setVisibility(View.VISIBLE);
            TextView titleView = (ProximaNovaTextView)rootView.findViewById(R.id.individual_view_title_textview);
            titleView.setVisibility(View.VISIBLE);
            String linkName = zcComponent.getComponentName();
            String dname = ZCBaseUtil.getDisplayNameFromLinkName(linkName);
            titleView.setText(dname);
            if(zcHtmlTag.getHeaderTextColor() != -1) {
                titleView.setTextColor(zcHtmlTag.getHeaderTextColor());
            }
        }
    }

    protected void setInlineViewNavigationMenu(final View rootView){
        setInlineViewNavigationMenu(rootView, false);
    }

    /**
     * Sets up the header icons first, then reserves end margin so the title does not run under
     * them: 100dp when both icons show, 50dp for one, and 10dp for none. With no icons, the whole
     * title bar is hidden when the tag has no title and, for normal reports, no custom-filter
     * dropdown can be offered.
     */
    protected void setInlineViewNavigationMenu(final View rootView, boolean isRecordSummary){
        if (rootView == null || getZCView() == null) {
            return;
        }
        View titleLayout=rootView.findViewById(R.id.individual_view_title_layout);
        final ProximaNovaTextView inlineViewOverflowIcon = (ProximaNovaTextView)titleLayout.findViewById(R.id.inlineview_moreicon);
        final ProximaNovaTextView firstActionIcon = (ProximaNovaTextView)titleLayout.findViewById(R.id.inlineview_first_action_icon);
        updateInlineViewHeaderMenuActions(rootView, firstActionIcon, inlineViewOverflowIcon, isRecordSummary);
        TextView titleView = (ProximaNovaTextView)rootView.findViewById(R.id.individual_view_title_textview);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        int endMargin = 0;
        if(firstActionIcon.getVisibility() == View.VISIBLE && inlineViewOverflowIcon.getVisibility() == View.VISIBLE){
            endMargin = ZCBaseUtil.dp2px(100, mActivity);
        }else if(firstActionIcon.getVisibility() == View.VISIBLE || inlineViewOverflowIcon.getVisibility() == View.VISIBLE) {
            endMargin = ZCBaseUtil.dp2px(50, mActivity);
        }else  {
            endMargin = ZCBaseUtil.dp2px(10, mActivity);
            if (isRecordSummary) {
                if (zcHtmlTag != null && !zcHtmlTag.hasTitle()) {
                    titleLayout.setVisibility(View.GONE);
                }
            } else {
                // A normal report keeps its title bar even without a title when auto filtering is
                // allowed and custom filters exist, because setCustomFilterEnableState puts the
                // filter dropdown on this title view.
                if (zcHtmlTag != null && !zcHtmlTag.hasTitle() && (!zcHtmlTag.isAutoFilterAllowed() || getZCView().getCustomFilters().size() <= 0)) {
                    titleLayout.setVisibility(View.GONE);
                }
            }
        }
        // setMarginEnd exists from API 17 onward; older versions fall back to rightMargin.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            params.setMarginEnd(endMargin);
        }else{
            params.rightMargin = endMargin;
        }
        titleView.setLayoutParams(params);
    }

    /**
     * Picks the summary or the navigation action set, then configures the two icons. With no
     * actions, both icons are hidden. On a bulk-action screen, the overflow icon shows and runs
     * the bulk action. If an ADD action is revealed, it gets its own icon. Otherwise the overflow
     * icon opens a popup.
     */
    private void updateInlineViewHeaderMenuActions(final View rootView,final ProximaNovaTextView firstActionView, final ProximaNovaTextView inlineViewOverflowIcon, final boolean isRecordSummary){
        final ZCReport zcReport = getZCView();
        ZCRecordAction dummyActionMenu = null;
        if(isRecordSummary) {
            dummyActionMenu = ZCViewUtil.getNavigationActionsForInlineSummary(zcReport, zcHtmlTag, isInlineView);
        }else {
            dummyActionMenu = ZCViewUtil.getNavigationMenuAction(zcReport, zcHtmlTag, isInlineView, mActivity);
        }
        if(zcReport == null || dummyActionMenu == null || dummyActionMenu.getActions() == null){
            inlineViewOverflowIcon.setVisibility(View.GONE);
            firstActionView.setVisibility(View.GONE);
            return;
        }
        final ZCRecordAction navigationMenuAction = dummyActionMenu;
        // Enabled state is applied before branching so that it covers every configuration shown
        // below.
        inlineViewOverflowIcon.setEnabled(getMenuEnableState() && inlineFlowMenuEnableState);
        firstActionView.setEnabled(getMenuEnableState() && inlineFlowMenuEnableState);
        if(zcReport.isBulkActionScreen()){
            if(zcReport.getBulkAction() == null){
                // Returning here leaves both icons with whatever visibility they already had.
                return;
            }
            inlineViewOverflowIcon.setText(ZCViewUtil.getStringForActionType(zcReport.getBulkAction().getType(), mActivity));
            inlineViewOverflowIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(ZCBaseUtil.getLoaderType() != 1000){
                        executeBulkAction(zcReport.getBulkAction());
                    }
                }
            });
            inlineViewOverflowIcon.setVisibility(View.VISIBLE);
            firstActionView.setVisibility(View.GONE);
        }else if(navigationMenuAction.getActions().size() == 0){
            inlineViewOverflowIcon.setVisibility(View.GONE);
            firstActionView.setVisibility(View.GONE);
            return;
        }else{
            boolean isFirstActionRevealed = false;
            // An ADD first action is revealed only for normal reports, and only when revealing is
            // flagged or ADD is the sole action. For example, [ADD] puts the ADD glyph on the
            // overflow icon with no popup, while a flagged [ADD, EXPORT] shows ADD on the first
            // icon and lists only EXPORT in the popup.
            if(!isRecordSummary && ((navigationMenuAction.isRevealFirstAction() && navigationMenuAction.getActions().get(0).getType() == ZCActionType.ADD)||(navigationMenuAction.getActions().get(0).getType() == ZCActionType.ADD && navigationMenuAction.getActions().size() == 1))){
                isFirstActionRevealed = true;
                final ZCAction zcAction = navigationMenuAction.getActions().get(0);

                View.OnClickListener addFirstActionListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(ZCBaseUtil.getLoaderType() != 1000) {
                            handleMenuSelection(zcAction);
                        }
                    }
                };

                if(navigationMenuAction.getActions().size() == 1){
                    inlineViewOverflowIcon.setText(ZCViewUtil.getStringForActionType(zcAction.getType(), mActivity));
                    inlineViewOverflowIcon.setOnClickListener(addFirstActionListener);
                    firstActionView.setVisibility(View.GONE);
                    inlineViewOverflowIcon.setVisibility(View.VISIBLE);
                    return;
                }

                firstActionView.setText(ZCViewUtil.getStringForActionType(zcAction.getType(), mActivity));
                firstActionView.setOnClickListener(addFirstActionListener);
                firstActionView.setVisibility(View.VISIBLE);
                // The overflow icon is hidden only briefly; it is shown again below, after its
                // popup listener is attached.
                inlineViewOverflowIcon.setVisibility(View.GONE);
            }else{
                firstActionView.setVisibility(View.GONE);
            }

            // Passing fromPosition 1 skips the revealed action so it is not listed twice.
            final boolean finalIsFirstActionRevealed = isFirstActionRevealed;
            inlineViewOverflowIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopupNavigationMenu(rootView, zcReport, finalIsFirstActionRevealed ? 1 : 0, navigationMenuAction, inlineViewOverflowIcon, isRecordSummary);
                }
            });
            inlineViewOverflowIcon.setText(mActivity.getResources().getString(R.string.icon_more));
            inlineViewOverflowIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lists the actions from fromPosition onward, with the popup height capped at the root view's
     * measured height minus 4dp. The width uses the display width in portrait and the display
     * height in landscape, so it tracks the shorter side. For example, a 1080x1920 phone gets
     * 540px in both orientations.
     */
    private void showPopupNavigationMenu(View rootView, final ZCReport zcReport, final int fromPosition, final ZCRecordAction navigationMenuAction, final View anchorView, final boolean isRecordSummary) {
        popup=new PopupWindow(mActivity);
        CustomLinearLayout tempLayout = (CustomLinearLayout) mActivity.getLayoutInflater().inflate(R.layout.action_more_popup, null);
        tempLayout.setMaxHeight(rootView.getMeasuredHeight() - ZCBaseUtil.dp2px(4, mActivity));
        ListView list= (ListView)tempLayout.findViewById(R.id.action_more_popup_window);
        ProximaNovaTextView titleView = (ProximaNovaTextView)tempLayout.findViewById(R.id.action_more_titleView);
        titleView.setIsFixedFontSize(true);
        titleView.setVisibility(View.GONE);
        List<String> actionDisplayNames = new ArrayList<String>();
        final List<ZCAction> actions = new ArrayList<ZCAction>();
        for(int i=fromPosition;i<navigationMenuAction.getActions().size();i++){
            actionDisplayNames.add(navigationMenuAction.getActions().get(i).getActionDisplayName());
            actions.add(navigationMenuAction.getActions().get(i));
        }
        ZCViewUtil.ActionsListViewAdapter adapter = new ZCViewUtil.ActionsListViewAdapter(mActivity, actionDisplayNames,true,zcReport,actions);
        list.setDivider(null);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                final int pos = i;
                // i indexes the trimmed list, so fromPosition maps it back into the full action
                // list; with fromPosition 1, row 0 is action 1.
                if (navigationMenuAction.getActions().get(fromPosition + i).getType() == ZCActionType.EXPORT) {
                    AppPermissionRequestCallback exportPermissionRequestCallback = new AppPermissionRequestCallback() {
                        @Override
                        public void onPermissionGranted() {
                            ZCViewUtil.constructPopupForExportOptions(anchorView, mActivity, InlineViewFragment.this, zcReport, true, InlineViewFragment.this);
                        }

                        @Override
                        public void onPermissionRequestDenied() {
                        }
                    };
                    // When the permission check reports it is already granted, the callback is
                    // invoked directly so the export options open at once. A denial does nothing.
                    boolean isPermissionGranted = AppPermissionsUtil.checkAppPermission(mActivity, null, 103, 211, true, false, null, exportPermissionRequestCallback);
                    if (isPermissionGranted) {
                        exportPermissionRequestCallback.onPermissionGranted();
                    }
                } else if (isRecordSummary) {
                    handleMenuSelection(navigationMenuAction.getActions().get(pos + fromPosition));
                } else {
                    ZCViewUtil.executeAction(mActivity, InlineViewFragment.this, navigationMenuAction.getActions().get(pos + fromPosition), -1, -1, -1, null, zcReport, true, InlineViewFragment.this);
                }
                // The popup closes after any selection, including export, which opens its own
                // popup anchored to the same icon.
                popup.dismiss();
            }
        });
        if(mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            popup.setWidth((int)(mActivity.getWindowManager().getDefaultDisplay().getHeight()*popupMenuWidthFactor));
        }else{
            popup.setWidth((int)(mActivity.getWindowManager().getDefaultDisplay().getWidth()*popupMenuWidthFactor));
        }
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setContentView(tempLayout);
        if(ZCBaseUtil.isRTL(mActivity)){
            popup.setAnimationStyle(R.style.popup_overflow_animation_rtl);
        } else {
            popup.setAnimationStyle(R.style.popup_overflow_animation);
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            popup.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.bg_single_line_edittext_round_corner));
            popup.setElevation(ZCBaseUtil.dp2px(7, getContext()));
        }else{
            popup.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.profile_view_bg));
        }
        int offset_px = ZCBaseUtil.dp2px(4, mActivity);
        int[] location = new int[2];
        //we will get the x and y values for the view
        anchorView.getLocationOnScreen(location);
        // In RTL the popup starts at the anchor's top-left corner. In LTR its right edge lines up
        // with the anchor's right edge, moved left and down by 4dp. For example, an anchor at
        // x=1000 and 48px wide, with a 540px popup and an 11px offset, gives x = 1000-540+48-11 =
        // 497.
        if (ZCBaseUtil.isRTL(mActivity)) {
            popup.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0], location[1]);
        } else {
            popup.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0] - popup.getWidth() + anchorView.getMeasuredWidth()  - offset_px, location[1] + offset_px);
        }
    }

    /**
     * In full-screen mode this acts on the activity's toolbar filter layout and action-bar title,
     * where rootView is not used. Inline, it acts on the title in rootView. The dropdown icon is
     * added only when the report has custom filters and isDropDownNeed is true, and disabling
     * removes all compound drawables.
     */
    protected void setCustomFilterEnableState(ZCReport zcReport, View rootView, boolean enable, boolean isDropDownNeed){
        if(!isInlineView) {
            View customFilterLayout = mActivity.findViewById(R.id.tool_bar_custom_layout);
            ZCViewUtil.setEnabledPropertyForView(customFilterLayout, enable);
            if(zcReport.getCustomFilters().size() > 0 && isDropDownNeed){
                ProximaNovaTextView titleView = (ProximaNovaTextView) mActivity.findViewById(R.id.actionBarTitle);
                if (enable) {
                    ZCViewUtil.setDropDownIconToCustomFilter(titleView, mActivity, isInlineView, zcHtmlTag);
                } else {
                    titleView.setCompoundDrawables(null, null, null, null);
                }
            }
        } else {
            ProximaNovaTextView titleView = (ProximaNovaTextView)rootView.findViewById(R.id.individual_view_title_textview);
            ZCViewUtil.setEnabledPropertyForView(titleView, enable);
            if (zcReport.getCustomFilters().size() > 0 && isDropDownNeed) {
                if (enable) {
                    ZCViewUtil.setDropDownIconToCustomFilter(titleView, mActivity, isInlineView, zcHtmlTag);
                } else {
                    titleView.setCompoundDrawables(null, null, null, null);
                }
            }
        }
    }

    /**
     * Runs the action against the current report with -1 for each positional argument, passing
     * this fragment as both the fragment and the view interface.
     */
    protected void handleMenuSelection(final ZCAction zcReportAction) {
        ZCViewUtil.executeAction(mActivity, this, zcReportAction, -1, -1, -1, null, getZCView(), true, this);
    }

    /**
     * Makes this fragment the helper's current view, so later report callbacks reach the embedded
     * fragment that started the action.
     */
    @Override
    public void onExecuteReportAction(){
        if(inlineReportHelper != null){
            inlineReportHelper.setCurrentZCViewInteface(this);
        }
    }

    @Override
    public void onPreExecuteReportActions(){
        if(isInlineView){
            ZOHOCreator.INSTANCE.setCurrentComponent(getZCComponent());
            ZOHOCreator.INSTANCE.setCurrentView(getZCView());
            onExecuteReportAction();
        }
    }

    /**
     * Delegates to the parent page when it implements RelatedElementRefreshHelper. Returns false
     * when not inline or when the parent does not implement it.
     */
    public boolean refreshRelatedElementsIfAvailableInPage(){
        if(isInlineView && getParentPageFragment() instanceof RelatedElementRefreshHelper){
            return ((RelatedElementRefreshHelper) getParentPageFragment()).refreshRelatedElementsIfAvailableInPage(this, getZCView());
        }
        return false;
    }
    /**
     * Hook for subclasses; it is combined with inlineFlowMenuEnableState to enable the header
     * icons.
     */
    protected boolean getMenuEnableState(){
        return true;
    }
    /**
     * Called by the bulk-action header icon; the default does nothing.
     */
    protected void executeBulkAction(ZCAction zcAction){
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public boolean isTableViewFragment() {
        return false;
    }

    @Override
    public boolean isListReportFragment() {
        return false;
    }

    @Override
    public void setEnableStateForReportActions(boolean enable) {
    }

    @Override
    public void changeZCViewDownloadDetails() {
    }

    @Override
    public void showOfflineView() {
    }

    @Override
    public void toggleShowingOfflineAndOnlineView(ZCReport zcView, ZCAction zcAction) {
    }

    @Override
    public boolean isFooterLayoutExists() {
        return false;
    }

    @Override
    public void loadMap() {
    }

    @Override
    public void setMapListeners() {
    }

    @Override
    public void updateRecordCountForBulkAction(boolean isBulkActionSuccess) {
    }

    @Override
    public void dismissSnackBar() {

    }

    @Override
    public boolean handleDisplayRecordSummary(int pos, int bottomLimit, int size) {
        return false;
    }

    public void setPagingScrollEnabled(boolean enable){
        this.isPagingScrollEnabled = enable;
    }

    /**
     * When the parent wraps its content, the fragment takes fragmentHeightTofill if that is
     * positive, or otherwise a height taken from the display (in portrait, 60% of the height, so
     * 1920 becomes 1152). When the parent has a set height, that height is copied instead.
     */
    private void adjustHeightOfFragmentView(){
        if(getFragmentView() == null){
            return;
        }
        ViewGroup parentLayout = (ViewGroup) getFragmentView().getParent();
        if(parentLayout == null){
            return;
        }
        if(parentLayout.getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT){
            if(fragmentHeightTofill > 0){
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getFragmentView().getLayoutParams();
                params.height = fragmentHeightTofill;
            } else{
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getFragmentView().getLayoutParams();
                int height = (int)(isInLandScape() ? display.getWidth() : display.getHeight() * 0.60);
                params.height = height;
            }
        } else {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getFragmentView().getLayoutParams();
            params.height = parentLayout.getLayoutParams().height;
        }
    }

    private boolean isInLandScape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * A null properties object leaves the paging flag unchanged; enabling auto scrolling turns
     * paging scroll off.
     */
    public void  setReportProperties(ReportProperties reportProps){
        if (reportProps != null){
            setPagingScrollEnabled(!reportProps.getAutoScrollingEnabled());
        }
    }
}
