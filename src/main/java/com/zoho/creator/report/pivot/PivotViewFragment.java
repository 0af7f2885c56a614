/*
 * Shows a pivot chart or pivot table by loading its URL into a WebView. onCreateView either takes
 * a URL already fetched by the caller from the fragment arguments, or starts a ZCAsyncTask that
 * calls back into this fragment as its invoker: doInBackground fetches the data and onPostExecute
 * updates the views. A shared state field picks the work. State 1 fetches the report URL and loads
 * it; state 1002 reloads the application's sections to find the component again by link name and,
 * on a match, restarts the task in state 1. Most of the view-interface methods are empty or return
 * fixed values.
 */
package com.zoho.creator.report.pivot;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.ZCOpenUrl;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZCFileUtil;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil;
import com.zoho.creator.report.base.InlineViewFragment;
import com.zoho.creator.uibase.OpenUrlValueHolder;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCAsyncTask;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCTaskInvoker;
import com.zoho.creator.uibase.interfaces.report.ZCViewInterface;

import java.io.File;
import java.util.List;

public class PivotViewFragment extends InlineViewFragment implements ZCTaskInvoker {
    /**
     * Assigned in onPostExecute only when a non-empty URL is available.
     */
    WebView wvLoginPage = null;
    /**
     * Filled either from the URL_STRING argument or by doInBackground in state 1; onPostExecute
     * loads nothing if it is null or empty.
     */
    String signInUrl = null;
    private View fragmentView;
    private ZCComponent currentZCComponent;
    private int reloadPageId = 0;
    private int progressBarId = 0;
    private ZCAsyncTask pivotTask;
    /**
     * Task mode: 1 fetches the report URL, 1002 searches for the component again;
     * setStateAndStartAsyncTask can change it.
     */
    private int state = 1;
    /**
     * Set by the state 1002 search in doInBackground when a match is found, then read and reset in
     * onPostExecute.
     */
    private boolean isZCComponentObtained = false;
    private boolean isAccessedComponent = false;
    /**
     * Set when the intent carries ISFROMSECTION as true; doInBackground resets it to false.
     */
    private boolean doSync = false;
    private Activity mActivity = null;
    /**
     * From the IS_VIEW_ALREADY_FETCHED argument; when true, onCreateView skips the background task
     * and uses the supplied URL.
     */
    private boolean isViewAlreadyFetched = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here and returned by getContext, so later callbacks use this activity reference.
        mActivity = getActivity();

        // When the app has to restart from its splash screen, return before reading any intent
        // extras.
        if (ZCBaseUtil.startAppFromSplashIfAppKilled(mActivity)) {
            return;
        }
        // When set, doInBackground reloads the application's section list before doing its
        // state-specific work.
        isAccessedComponent = mActivity.getIntent().getBooleanExtra("isAccessedComponent", false);
        if (mActivity.getIntent().hasExtra("ISFROMSECTION")) {
            if (mActivity.getIntent().getExtras().getBoolean("ISFROMSECTION", false)) {
                doSync = true;
            }
        }
        if (getArguments() != null) {
            isViewAlreadyFetched = getArguments().getBoolean("IS_VIEW_ALREADY_FETCHED", false);
        }
    }

    public PivotViewFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_pivot_view_layout, container, false);
        if (isInlineView) {
            // Inline views use the dummy component held by the base class; full-screen views use
            // the globally current component.
            currentZCComponent = dummyZCComponent;
        } else {
            currentZCComponent = ZOHOCreator.INSTANCE.getCurrentComponent();
        }
        // With the app restarting or no component available, return the bare layout so no loading
        // UI or task is started.
        if (ZCBaseUtil.startAppFromSplashIfAppKilled(mActivity) || currentZCComponent == null) {
            return fragmentView;
        }
        setReloadPageId(R.id.networkerrorlayout);
        setProgressBarId(R.id.relativelayout_progressbar);
        showInlineLoading(fragmentView);
        // With a prefetched URL, onPostExecute runs directly on the main thread while state is
        // still 1, so it sizes the fragment and loads the URL with no background work; a null
        // URL_STRING leaves the web view unloaded.
        if (isViewAlreadyFetched && getArguments() != null) {
            // URL was already fetched by the caller, load it directly
            signInUrl = getArguments().getString("URL_STRING", null);
            onPostExecute();
        } else {
            pivotTask = new ZCAsyncTask(this);
            pivotTask.execute();
        }
        return fragmentView;
    }

    @Override
    public Context getContext() {
        // Returns the activity cached in onCreate rather than the fragment's current host.
        return mActivity;
    }

    @Override
    public ZCReport getZCView() {
        return null;
    }

    @Override
    public boolean getShowCrouton() {
        return false;
    }

    @Override
    public void setShowCrouton(boolean showCrouton) {

    }

    @Override
    public boolean isOpenedAsPopup() {
        return false;
    }

    @Override
    public void handleScriptRefresh(List<ZCOpenUrl> openUrlsList) {

    }

    @Override
    public void setValuesForOpenUrl(OpenUrlValueHolder holder, boolean refreshLastScreen) {

    }

    public void setProgressBarId(int progressBarId) {
        this.progressBarId = progressBarId;
    }

    @Override
    public int getProgressBarId() {
        return this.progressBarId;
    }

    public void setReloadPageId(int reloadPageId) {
        this.reloadPageId = reloadPageId;
    }

    @Override
    public int getReloadPageId() {
        return this.reloadPageId;
    }

    @Override
    public View getViewToBeFrontForPrint() {
        return null;
    }

    @Override
    public void changeBulkActionScreenToNormalScreen() {

    }

    @Override
    public void setRecordPosition(int i) {

    }

    @Override
    public void reloadComponent() {

    }

    @Override
    public View getFragmentView() {
        return fragmentView;
    }

    @Override
    public String getTypeConstantForIntent() {
        return "VIEW";
    }

    @Override
    public ZCComponent getZCComponent() {
        return currentZCComponent;
    }

    @Override
    public void setStateAndStartAsyncTask(int state, ZCViewInterface.ViewInterfaceMethodParam viewInterfaceMethodParam) {
        // Stores the new mode and starts a fresh task; the previous pivotTask reference is
        // replaced without being cancelled here, and viewInterfaceMethodParam is not read.
        this.state = state;
        pivotTask = new ZCAsyncTask(this);
        pivotTask.execute();
    }

    @Override
    public void setBulkActionMode(boolean mode, ZCAction zcAction, Long recordId, String isDialogPreLoadCompleted, String readPermission) {

    }

    private class SignInWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

        }

        /**
         * In inline mode, hides the loading message after each page load and, when the HTML tag
         * asks for a title, shows the component's display name.
         */
        public void onPageFinished(WebView view, String url) {
            if (isInlineView) {
                TextView loadMsg = (ProximaNovaTextView) fragmentView.findViewById(R.id.inlineview_loading_msg);
                if (loadMsg != null) {
                    loadMsg.setVisibility(View.GONE);
                }
                TextView inlineTitle = (ProximaNovaTextView) fragmentView.findViewById(R.id.inlineview_title);
                if (inlineTitle != null) {
                    inlineTitle.setBackgroundColor(Color.WHITE);
                    // The progress bar is hidden only here, so it stays visible if the inline
                    // title view is absent.
                    fragmentView.findViewById(getProgressBarId()).setVisibility(View.GONE);
                    if (zcHtmlTag != null && zcHtmlTag.hasTitle()) {
                        inlineTitle.setText(ZCBaseUtil.getDisplayNameFromLinkName(currentZCComponent.getComponentName()));
                        inlineTitle.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    final class SignInWebChromeClient extends WebChromeClient {
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // Defers to the default WebChromeClient handling of JavaScript alerts.
            return super.onJsAlert(view, url, message, result);
        }
    }

    @Override
    public void doInBackground() throws ZCException {
        if (isAccessedComponent) {
            ZCApplication zcApplication = ZOHOCreator.INSTANCE.getCurrentApplication();
            // The section list is refreshed only when the current application has a non-empty link
            // name and owner.
            if (zcApplication != null && zcApplication.getAppLinkName() != null && zcApplication.getAppOwner() != null
                    && zcApplication.getAppLinkName().length() > 0 && zcApplication.getAppOwner().length() > 0) {
                ZOHOCreator.INSTANCE.setCurrentSectionList(ZOHOCreator.getSectionList(zcApplication, false));
            }
        }

        if (doSync) {
            doSync = false;
        }
        if (state == 1) {
            ZOHOCreatorReportUtil reportUtil = ZOHOCreatorReportUtil.INSTANCE;
            // State 1: ask the report utility for the pivot report URL of the component held by
            // this fragment.
            signInUrl = reportUtil.getPivotReportURL(currentZCComponent);
        } else if (state == 1002) {
            // State 1002: delete the section-list meta file stored for the current application's
            // owner and link name, then fetch the application's sections again.
            File sectionListMetaFile = ZCFileUtil.INSTANCE.getSectionListMetaFile(ZOHOCreator.INSTANCE.getCurrentApplication().getAppOwner(), ZOHOCreator.INSTANCE.getCurrentApplication().getAppLinkName());
            if (sectionListMetaFile.exists()) {
                sectionListMetaFile.delete();
            }
            List<ZCSection> currentSectionList = ZOHOCreator.getSelectedApplicationDetails(ZOHOCreator.INSTANCE.getCurrentApplication(), false);
            // Scans every section's components for the first pivot chart or pivot table whose name
            // equals the current component's; the return exits both loops at that first match, and
            // with no match the flag stays false.
            for (int i = 0; i < currentSectionList.size(); i++) {
                List<ZCComponent> componentList = currentSectionList.get(i).getComponents();
                String componentLinkName = currentZCComponent.getComponentName();
                for (int j = 0; j < componentList.size(); j++) {
                    ZCComponent zcComponent = componentList.get(j);
                    if ((zcComponent.getType().equals(ZCComponentType.PIVOT_CHART) || zcComponent.getType().equals(ZCComponentType.PIVOT_TABLE))
                            && zcComponent.getComponentName().equals(componentLinkName)) {
                        // Only the global current component is replaced; currentZCComponent still
                        // refers to the earlier object, and the restarted state 1 task builds its
                        // URL from that.
                        ZOHOCreator.INSTANCE.setCurrentComponent(zcComponent);
                        isZCComponentObtained = true;
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void onPostExecute() {
        if (state == 1) {
            // Only state 1 sizes the fragment before its content is loaded.
            setFragmentHeight(fragmentView);
        }
        if (state == 1002) {
            if (isZCComponentObtained) {
                // On a match, clear the flag and switch back to state 1 before running a new task,
                // so the next onPostExecute takes the loading branch below.
                pivotTask = new ZCAsyncTask(this);
                isZCComponentObtained = false;
                state = 1;
                pivotTask.execute();
            } else {
                String title = "Unable to find " + currentZCComponent.getComponentName();
                String message = "";
                // No match: show an alert whose neutral button records ISLINKNAMEERROR as a user
                // object, dismisses the dialog and finishes the activity.
                final AlertDialog dialog = ZCBaseUtil.showAlertDialog(mActivity, title, message);
                Button neutralBtn = ZCBaseUtil.getAlertDialogButton(dialog, DialogInterface.BUTTON_NEUTRAL);
                neutralBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ZCBaseUtil.setUserObject("ISLINKNAMEERROR", true);
                        dialog.dismiss();
                        mActivity.finish();
                    }
                });
            }
        } else {
            if (signInUrl != null && signInUrl.length() > 0) {
                wvLoginPage = fragmentView.findViewById(R.id.pivot_view);
                // Wide viewport together with overview mode fits the page to the screen width, and
                // built-in zoom lets the user enlarge the table.
                wvLoginPage.getSettings().setUseWideViewPort(true);
                WebSettings webSettings = wvLoginPage.getSettings();
                webSettings.setBuiltInZoomControls(true);
                webSettings.setJavaScriptEnabled(true);
                // Both clients are set before loadUrl, so the first page load already reaches
                // onPageFinished in SignInWebViewClient.
                wvLoginPage.setWebChromeClient(new SignInWebChromeClient());
                wvLoginPage.getSettings().setUseWideViewPort(true);
                wvLoginPage.getSettings().setLoadWithOverviewMode(true);
                wvLoginPage.setWebViewClient(new SignInWebViewClient());
                wvLoginPage.loadUrl(signInUrl);
            }
        }
    }

    @Override
    public void onDestroy() {
        if (pivotTask != null) {
            // Cancels the most recently started task, if any, before the fragment is torn down.
            pivotTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {

    }

    @Override
    public Bitmap getBitmapFromMemCache(String key) {
        return null;
    }
}
