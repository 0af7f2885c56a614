/*
 * Implements the report module's UI hooks by routing each request to one of three places: the
 * report-type helper from ZCReportUIDelegate.getHelper, the activity or current fragment when it
 * implements ZCViewInterface or ZCFragment, or ZCViewUtil. Reload and script-refresh requests give
 * the calendar/timeline helper the first chance, then fall back to the fragment in
 * R.id.fragment_place or the one passed in. It also builds intents for the detail screen and
 * creates the fragments for reports and record summaries embedded in pages. The class keeps no
 * state of its own.
 */
package com.zoho.creator.report.base;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.ZCOpenUrl;
import com.zoho.creator.framework.model.components.page.ZCHtmlTag;
import com.zoho.creator.framework.model.components.report.ReportProperties;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.report.base.interfaces.CalendarReportInterface;
import com.zoho.creator.report.base.interfaces.KanbanReportInterface;
import com.zoho.creator.report.base.interfaces.ListReportInterface;
import com.zoho.creator.report.base.interfaces.MapReportInterface;
import com.zoho.creator.report.base.interfaces.PivotReportInterface;
import com.zoho.creator.uibase.ComponentPrintHelper;
import com.zoho.creator.uibase.InlineFragment;
import com.zoho.creator.uibase.OpenUrlValueHolder;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseDelegate;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCFragment;
import com.zoho.creator.uibase.ZCTaskInvoker;
import com.zoho.creator.uibase.interfaces.ApplicationUIHelper;
import com.zoho.creator.uibase.interfaces.ReportModuleUIHelper;
import com.zoho.creator.uibase.interfaces.report.InlineReportHelper;
import com.zoho.creator.uibase.interfaces.report.ZCViewInterface;

import java.util.List;

public class ReportModuleUIHelperImpl implements ReportModuleUIHelper {
    @Override
    public Class<?> getIntentClass(ZCComponentType zcComponentType) {
        Class<?> componentClass;
        if(zcComponentType.equals(ZCComponentType.REPORT) || zcComponentType.equals(ZCComponentType.GRID) || zcComponentType.equals(ZCComponentType.SPREADSHEET) || zcComponentType.equals(ZCComponentType.SUMMARY) || zcComponentType.equals(ZCComponentType.RECORD_SUMMARY)){
            componentClass = ZCReportUIDelegate.getHelper(ListReportInterface.class).getIntentClass();
        }else if(zcComponentType.equals(ZCComponentType.CALENDAR) || zcComponentType.equals(ZCComponentType.TIMELINE)){
            componentClass = ZCReportUIDelegate.getHelper(CalendarReportInterface.class).getIntentClass();
        }else if(zcComponentType.equals(ZCComponentType.PIVOT_CHART) || zcComponentType.equals(ZCComponentType.PIVOT_TABLE)){
            componentClass = ZCReportUIDelegate.getHelper(PivotReportInterface.class).getIntentClass();
        }else if(zcComponentType.equals(ZCComponentType.MAP)){
            componentClass = ZCReportUIDelegate.getHelper(MapReportInterface.class).getIntentClass();
        }else if(zcComponentType.equals(ZCComponentType.KANBAN)){
            componentClass = ZCReportUIDelegate.getHelper(KanbanReportInterface.class).getIntentClass();
        }
        else {
            componentClass = null;
        }
        return componentClass;
    }

    @Override
    public Intent getIntent(Activity activity, ZCApplication zcApplication, ZCComponent zcComponent) {
        return new Intent(activity,getIntentClass(zcComponent.getType()));
    }

    /**
     * Use it for performing custom actions when openUrl is not opened.
     *
     * @param activity Activity
     */
    @Override
    public void handleUnableToOpenUrl(AppCompatActivity activity) {
        // Only clears the custom-action flag in ZCViewUtil; the activity argument is not used.
        ZCViewUtil.setOpenURLValueCustomAction(false);
    }

    /**
     * Passes the script refresh on to the component shown in the activity.
     *
     * @param activity activity
     * @param zcOpenUrlList : List of ZCOpenUrl objects
     * @return true if the refresh was handled, false if nothing is done.
     */
    @Override
    public boolean handleScriptRefresh(AppCompatActivity activity, List<ZCOpenUrl> zcOpenUrlList) {
        // If the calendar/timeline helper reports that it reloaded, the fragment container is
        // never consulted.
        if(ZCReportUIDelegate.getHelper(CalendarReportInterface.class).reloadComponent(activity)){//Timeline & Calendar
            return true;
        }
        Fragment currentFragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_place);
        return handleScriptRefresh(activity, zcOpenUrlList, currentFragment);
    }


    /**
     * Passes the script refresh on to the activity or the fragment, whichever is a ZCViewInterface.
     *
     * @param activity              activity
     * @param zcOpenUrlList         : List of ZCOpenUrl objects
     * @param nativeViewWithNetwork the current fragment
     * @return true if the refresh was handled, false if nothing is done.
     */
    @Override
    public boolean handleScriptRefresh(AppCompatActivity activity, List<ZCOpenUrl> zcOpenUrlList, Fragment nativeViewWithNetwork) {
        // The activity takes precedence over the fragment; a null fragment fails instanceof, so
        // the method returns false.
        if(activity instanceof ZCViewInterface){
                ZCViewInterface zcViewInterface= (ZCViewInterface) activity;
            zcViewInterface.handleScriptRefresh(zcOpenUrlList);
            return true;
        } else if(nativeViewWithNetwork instanceof ZCViewInterface){
            ZCViewInterface zcViewInterface= (ZCViewInterface) nativeViewWithNetwork;
            zcViewInterface.handleScriptRefresh(zcOpenUrlList);
            return true;
        }
        return false;
    }

    /**
     * Passes the open url values on to the activity or the fragment, whichever is a ZCViewInterface.
     *
     * @param activity                activity
     * @param nativeViewWithNetwork   the current fragment
     * @param openUrlValueHolder
     * @return true if the values were handed over, false if nothing is done.
     */
    @Override
    public boolean handleOtherAppOpenUrl(AppCompatActivity activity, Fragment nativeViewWithNetwork, OpenUrlValueHolder openUrlValueHolder) {
        // Same precedence as handleScriptRefresh, and false is passed as the second argument in
        // both branches.
        if(activity instanceof ZCViewInterface){
            ZCViewInterface zcViewInterface= (ZCViewInterface) activity;
            zcViewInterface.setValuesForOpenUrl(openUrlValueHolder, false);
            return true;
        } else if(nativeViewWithNetwork instanceof ZCViewInterface){
            ZCViewInterface zcViewInterface= (ZCViewInterface) nativeViewWithNetwork;
            zcViewInterface.setValuesForOpenUrl(openUrlValueHolder,false);
            return true;
        }
        return false;
    }

    /**
     * Use it for setting the error in the ZCTaskInvoker interface and executing onPostExecute().
     *
     * @param zcTaskInvoker : ZCTaskInvoker instance
     * @param description
     */
    @Override
    public boolean setAndExecuteLinkNameError(ZCTaskInvoker zcTaskInvoker, String description) {
        // Delegated entirely to the list helper, whichever report type is involved.
        return ZCReportUIDelegate.getHelper(ListReportInterface.class).setAndExecuteLinkNameError(zcTaskInvoker, description);
    }

    /**
     * @param mActivity
     * @param printOrPDFComponent
     * @param filename
     * @param isPrintAction  true if print, false if pdf action
     */
    @Override
    public void doPrintOrPDFActionForRecord(AppCompatActivity mActivity, ZCComponent printOrPDFComponent, String filename, boolean isPrintAction) {
        // The fragment in R.id.fragment_place is taken as the target. For a PDF it is cast to
        // ZCFragment to flag a refresh after printing, so that container must hold a ZCFragment in
        // that case; print actions skip the flag.
        Fragment fragment = mActivity.getSupportFragmentManager().findFragmentById(R.id.fragment_place);
        if(!isPrintAction) {
            ((ZCFragment) fragment).setRefreshAfterPrint(true);
        }
        new ViewActionsHelper(mActivity,fragment).doPrintorPdfActionForRecord(printOrPDFComponent,filename,isPrintAction,null);
    }

    @Override
    public Intent getIntentToOpenRecordSummary(AppCompatActivity mActivity, ZCComponent recordSummaryComp) {
        // The record summary component and FROM_LINK_URL=true travel as extras;
        // getDetailViewActivityIntent below builds the same target without them.
        Intent intent = new Intent(mActivity, DetailViewListActivity.class);
        intent.putExtra("ZCComponentForRecordSummary", recordSummaryComp);
        intent.putExtra("FROM_LINK_URL", true);
        return intent;
    }

    /**
     * @param activity
     * @param returnIntent
     * @param className
     */
    @Override
    public boolean handleSameWindowOpenUrl(AppCompatActivity activity, Intent returnIntent, String className) {
        // Handles the request only when the activity is a DetailViewListActivity opened from
        // record listing whose caller is not the app dashboard. getCallingActivity() is non-null
        // only for activities started for a result, and this condition relies on that. When it
        // applies, the activity sets an OK result carrying OPENURL_AND_FINISH_THIS and finishes;
        // otherwise it returns false.
        Class<?> appDashboardClass = ZCBaseDelegate.getHelper(ApplicationUIHelper.class).getAppDashboardClass();
        if (activity instanceof DetailViewListActivity && ((DetailViewListActivity) activity).isOpenedFromRecordListing() && !activity.getCallingActivity().getClassName().equals(appDashboardClass.getName())) {
            ZCBaseUtil.setResultForOpenUrlInPopupSameWindow(className, activity);
            returnIntent.putExtra("OPENURL_AND_FINISH_THIS", true);
            activity.setResult(Activity.RESULT_OK, returnIntent);
            activity.finish();
            return true;
        }
        return false;
    }

    /**
     * @param isHideButton Controls hide/show of the FAB button
     */
    @Override
    public void showHideFloatingButton(boolean isHideButton) {
        ZCViewUtil.showHideFloatingButton(isHideButton);
    }

    @Override
    public Fragment getFragmentForEmbedView(ZCComponent zcComponent, ZCHtmlTag embedHtmlTag, int parentPageId, InlineReportHelper inlineReportHelper, boolean updatePropertiesOnRefresh, InlineFragment.InlineComponentPrintHelper inlineComponentPrintHelper,ReportProperties reportProperties) {
        // Creates a new ReportFragment configured for embedding. The parent page is set only when
        // the helper is an InlineFragment, otherwise null. The loader flag is read from the new
        // fragment itself before it is attached.
        ReportFragment reportFragment = new ReportFragment();
        InlineFragment parentPageFragment = inlineReportHelper instanceof InlineFragment ? (InlineFragment)inlineReportHelper : null;
        reportFragment.setParentPageFragment(parentPageFragment);
        reportFragment.setInlineViewProperties(embedHtmlTag, zcComponent, parentPageId, updatePropertiesOnRefresh, reportFragment.canShowLoader());
        reportFragment.setPrintHelper(inlineComponentPrintHelper);
        reportFragment.setReportHelper(inlineReportHelper);
        reportFragment.setReportProperties(reportProperties);
        return reportFragment;
    }

    @Override
    public Fragment getFragmentForEmbedRecordSummary(ZCComponent zcComponent, ZCHtmlTag zcHtmlTag, boolean isFromRefresh, String queryString) {
        // Uses -1 as the parent page id. The query string is then written onto the passed
        // component, which changes the caller's object.
        InlineFragment inlineFragment = new DetailViewListFragment();
        inlineFragment.setInlineViewProperties(zcHtmlTag, zcComponent, -1, isFromRefresh, inlineFragment.canShowLoader());
        zcComponent.setQueryString(queryString);
        return inlineFragment;
    }
    @Override
    public void refreshReportOnRelatedElementChangeInPage(Fragment nativeView) {
        // The list helper may return a different fragment; only an InlineViewFragment that allows
        // reloading on related-element refresh is reloaded.
        nativeView = ZCReportUIDelegate.getHelper(ListReportInterface.class).processRefreshReportOnRelatedElementChangeInPage(nativeView);
        if (nativeView instanceof InlineViewFragment && ((InlineFragment) nativeView).canReloadComponentOnRelatedElementRefresh()) {
            InlineViewFragment inlineViewFragment = (InlineViewFragment) nativeView;
            inlineViewFragment.reloadComponent();
        }
    }

    /**
     * @param activity
     * @param nativeViewWithNetwork the current fragment
     * @return true if the component was reloaded, false if nothing is done.
     */
    @Override
    public boolean refreshComponent(AppCompatActivity activity, Fragment nativeViewWithNetwork) {
        // The calendar/timeline helper goes first, then any ZCFragment is reloaded; false means
        // neither applied.
        if(ZCReportUIDelegate.getHelper(CalendarReportInterface.class).reloadComponent(activity)){//Timeline & Calendar
            return true;
        }
        if(nativeViewWithNetwork instanceof ZCFragment){
            ((ZCFragment) nativeViewWithNetwork).reloadComponent();
            return true;
        }
        return false;
    }

    @Override
    public void onOpenUrlInPopupSameWindowHandled(AppCompatActivity mActivity, Intent intent) {

        // A DetailViewListActivity sets the result only when it carries IS_FROM_RECORDLISTING, and
        // never consults the calendar helper. Any other activity asks the calendar helper first,
        // and if the helper declines, the activity sets the result only when its openAsPopup extra
        // is true.
        if (mActivity instanceof DetailViewListActivity) {
            if (mActivity.getIntent() != null && mActivity.getIntent().getBooleanExtra("IS_FROM_RECORDLISTING", false)) {
                ZCBaseUtil.setResultForOpenUrlInPopupSameWindow(mActivity);
            }
        } else if (!ZCReportUIDelegate.getHelper(CalendarReportInterface.class).onOpenUrlInPopupSameWindowHandled(mActivity)){
            if (mActivity.getIntent() != null && mActivity.getIntent().getBooleanExtra("openAsPopup", false)) {
                ZCBaseUtil.setResultForOpenUrlInPopupSameWindow(mActivity);
            }
        }


    }

    @Override
    public List<ZCRecord> getRecords(ZCReport zcReport) {
        // Delegated to ZCViewUtil, as is the single-record lookup below.
        return ZCViewUtil.getRecords(zcReport);
    }

    /**
     * @param recordId
     */
    @Override
    public ZCRecord getRecordFromCurrentRecords(Long recordId, ZCReport zcReport) {
        return ZCViewUtil.getRecordFromCurrentRecords(recordId, zcReport);
    }


    /**
     * @param zcTaskInvoker
     */
    @Override
    public void doOnPostExecuteAfterAsyncTask(ZCTaskInvoker zcTaskInvoker) {
        // Marks initial loading as finished for an InlineViewFragment unless the list helper
        // identifies it as the view's initial fragment.
        if (zcTaskInvoker instanceof InlineViewFragment && !ZCReportUIDelegate.getHelper(ListReportInterface.class).isViewInitialFragment(zcTaskInvoker)) {
            ((InlineViewFragment) zcTaskInvoker).setInitialLoadingFinished(true);
        }
    }

    @Override
    public Intent getDetailViewActivityIntent(AppCompatActivity mActivity) {
        return new Intent(mActivity, DetailViewListActivity.class);
    }

    @Override
    public ComponentPrintHelper getComponentPrintHelper(ZCBaseActivity activity, Fragment fragment) {
        // A new ReportPrintHelper is created for every call.
        return new ReportPrintHelper(activity, fragment);
    }

}
