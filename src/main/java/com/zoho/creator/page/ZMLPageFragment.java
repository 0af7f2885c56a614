/*
 * Shows a page built from ZML markup and runs the background work behind it. Every job goes
 * through setStateAndStartTask, which starts a ZCAsyncTask keyed by an integer id. doInBackground
 * does the network and parsing work for that id, and onPostExecute applies the result to the
 * views. The load id fetches and parses the ZML into zcPage with a fresh ZMLPageBuilder, then
 * shows either a standalone HTML snippet or the builder's page view and runs pending open-URL
 * tasks. Other ids run a page function, fetch sections for an open-URL target, or refresh related
 * elements in place, all reading zcPage, pageComponentsBuilder and root as left by the last load.
 */
package com.zoho.creator.page;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.ViewCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.ZCOpenUrl;
import com.zoho.creator.framework.model.components.page.ZCClientTask;
import com.zoho.creator.framework.model.components.page.ZCCustomFunctionResponse;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.JSONParserKt;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.framework.utils.ZOHOCreatorPageUtil;
import com.zoho.creator.uibase.CustomLinearLayout;
import com.zoho.creator.uibase.CustomSwipeRefreshLayout;
import com.zoho.creator.uibase.InlineFragment;
import com.zoho.creator.uibase.OpenUrlValueHolder;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.SoftKeyboardHandledLinearLayout;
import com.zoho.creator.uibase.ZCAsyncTask;
import com.zoho.creator.uibase.ZCAsyncTaskHelper;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCBaseUtilKt;
import com.zoho.creator.uibase.ZCTaskInvokerExtended;
import com.zoho.creator.uibase.interfaces.RelatedElementRefreshHelper;
import com.zoho.creator.uibase.interfaces.report.KanbanViewInlineHelper;
import com.zoho.creator.zml.android.ZMLPageBuilder;
import com.zoho.creator.zml.android.model.PageAction;
import com.zoho.creator.zml.android.model.PageElement;
import com.zoho.creator.zml.android.model.PageSnippet;
import com.zoho.creator.zml.android.model.RelatedElement;
import com.zoho.creator.zml.android.model.ZMLPage;
import com.zoho.creator.zml.android.util.CustomNestedScrollView;
import com.zoho.creator.zml.android.util.ZMLException;
import com.zoho.creator.zml.android.util.ZMLUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Receives task callbacks (doInBackground/onPostExecute), kanban drag callbacks
 * (onDragStart/onDragEnd), related-element refresh requests and soft keyboard visibility changes,
 * all acting on the same page state.
 */
public class ZMLPageFragment extends PageBaseFragment implements ZCTaskInvokerExtended,
        KanbanViewInlineHelper, RelatedElementRefreshHelper, SoftKeyboardHandledLinearLayout.SoftKeyboardVisibilityChangeListener {

    /**
     * The hosting activity cast once in onCreateView; it is also what getContext returns.
     */
    private ZCBaseActivity mActivity;
    private View fragmentView = null;

    /**
     * View ids recorded in onCreateView and exposed through the overridden getters.
     */
    private int progressBarId = 0;
    private int reloadPageId = 0;
    /**
     * Only the most recently started task is kept, so back press and onDestroy can cancel only
     * that one.
     */
    private ZCAsyncTask pageTask = null;
    private CustomSwipeRefreshLayout swipeRefreshLayout = null;
    /**
     * Container whose child at index 0 stays; page views are added after it and removed before
     * each rebuild.
     */
    LinearLayout pageBaseLayout = null;
    /**
     * The component every server call uses; it is the current component, or dummyZCComponent in
     * inline view.
     */
    private ZCComponent pageComponent = null;
    /**
     * Written by the page-function task in the background and read when that task finishes.
     */
    private ZCCustomFunctionResponse zmlFnResponse = null;
    private ZOHOUser zohoUser;
    private OpenUrlValueHolder openUrlValueHolder;
    /**
     * Parsed page; null until the first load finishes.
     */
    private ZMLPage zcPage = null;
    private List<ZCSection> zcSections;
    private LinearLayout backToTopLayout = null;
    /**
     * The view currently shown for the page; the back-to-top button scrolls it only when it is a
     * CustomNestedScrollView.
     */
    private ViewGroup root = null;
    private ZMLPageBuilder pageComponentsBuilder;
    private ZMLHelperImpl pageBuilderHelperUtil;
    /**
     * Set by executeCustomFunction just before the page-function task reads it.
     */
    private PageAction pageActionToBeExecuted = null;
    /**
     * Parsed on load; its open URLs run after the page is displayed.
     */
    private ZCClientTask zcClientTask = null;
    /**
     * Set by refreshRelatedElementsIfAvailableInPage and read by both halves of the
     * related-element task.
     */
    private List<RelatedElement> relatedElements;
    /**
     * Set when the related-element ZML fails to parse; passed to the post-actions and then reset.
     */
    private boolean isErrorOccurred = false;
    private boolean isKeyboardVisible = false;
    /**
     * Decides whether a pull-to-refresh only refreshes the existing HTML snippet fragment.
     */
    private boolean isSingleSnippetPage = false;
    private ViewGroup mFragmentContainer = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the app was killed and is restarted from splash, the options menu is never enabled.
        if(ZCBaseUtil.startAppFromSplashIfAppKilled(getActivity())){
            return;
        }
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragmentContainer = container;
        mActivity = (ZCBaseActivity) getActivity();
        ZOHOCreator.INSTANCE.getCurrentApplication();
        pageComponent = ZOHOCreator.INSTANCE.getCurrentComponent();
        // In inline view the page is built from dummyZCComponent instead of the current component.
        if (isInlineView) {
            pageComponent = dummyZCComponent;
        }
        pageBuilderHelperUtil = new ZMLHelperImpl(mActivity, pageComponent, this);

        fragmentView = inflater.inflate(R.layout.base_layout_page_fragment, container, false);
        // Restored state, a restart from splash or no component returns the bare layout with
        // nothing wired and no load started; swipeRefreshLayout stays null, hence the null checks
        // elsewhere.
        if (ZCBaseUtil.startAppFromSplashIfAppKilled(getActivity()) || savedInstanceState != null || pageComponent == null) {
            return fragmentView;
        } else {
            // Resize mode lets the keyboard shrink the layout; visibility callbacks need the root
            // view to be a SoftKeyboardHandledLinearLayout.
            mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            if(fragmentView instanceof SoftKeyboardHandledLinearLayout){
                ((SoftKeyboardHandledLinearLayout) fragmentView).setOnSoftKeyboardVisibilityChangeListener(this);
            }
        }
        swipeRefreshLayout = (CustomSwipeRefreshLayout) fragmentView.findViewById(R.id.swipeRefreshLayout);
        // Disabled until a page's scroll listener finds the scroll at the top.
        swipeRefreshLayout.setEnabled(false);
        pageBaseLayout = (LinearLayout) fragmentView.findViewById(R.id.baseLayoutForPage);
        swipeRefreshLayout.setColorSchemeColors(ZCBaseUtil.getThemeColor(mActivity));

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh() {
                // The refreshing state must stay set, because onPostExecute reads it to tell a
                // pull-to-refresh apart from other loads.
                swipeRefreshLayout.setRefreshing(true);
                ZCBaseUtil.setShowLoading(false);
                refreshFragment();
            }
        });

        backToTopLayout = (LinearLayout) fragmentView.findViewById(R.id.back_to_top_layout);
        ProximaNovaTextView backTopImage = (ProximaNovaTextView) fragmentView.findViewById(R.id.back_to_top_layout_img);
        backToTopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // fling(0) stops a running fling so the smooth scroll to the top is not
                // overridden.
                if (root instanceof CustomNestedScrollView) {
                    ((CustomNestedScrollView) root).fling(0);
                    ((CustomNestedScrollView) root).smoothScrollTo(0, 0);
                }
            }
        });

        setProgressBarId(R.id.relativelayout_progressbar);
        setReloadPageId(R.id.networkerrorlayout);

        // User passed by the launching activity; null if the extra is absent.
        zohoUser = mActivity.getIntent().getParcelableExtra("ZOHOUSER");
        if (isInlineView) {
            showInlineLoading(fragmentView);
            swipeRefreshLayout.setEnabled(false);
        }
        // load the page
        setStateAndStartTask(999);

        return fragmentView;
    }

    /**
     * Reloads without clearing views; the old page stays visible until onPostExecute replaces it.
     */
    private void refreshFragment() {
        setStateAndStartTask(999);
    }

    public void refreshFullFragment() {
        // Removes the page views first, so only the container's first child shows while the reload
        // runs.
        removeViewFromZMLLayoutContainer();
        ZCBaseUtil.setLoaderType(998);
        setStateAndStartTask(999);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Before the first load the builder is null and the item is left unhandled.
        if (pageComponentsBuilder == null)
            return false;

        if (item.getItemId() == R.id.zml_page_print || item.getItemId() == R.id.zml_page_pdf) {
            try {
                ZOHOCreator.INSTANCE.addJAnalyticsEvent(10005);
                // A single-snippet page prints through its child HTMLPageFragment, using the item
                // title or "print" when it has none.
                if (getChildFragmentManager().findFragmentByTag("SINGLE_HTML_SNIPPET_FRAGMENT") instanceof HTMLPageFragment) {
                    ((HTMLPageFragment) getChildFragmentManager().findFragmentByTag("SINGLE_HTML_SNIPPET_FRAGMENT")).doHtmlContentPrint(item.getTitle() != null ? item.getTitle().toString() : "print");
                } else {
                    // Print and PDF both go through printPage on the view tagged "ZML-Layout";
                    // only the not-supported message differs by item.
                    pageComponentsBuilder.printPage(mActivity.getPrimaryBaseContext(), root.findViewWithTag("ZML-Layout"), null, getString(item.getItemId() == R.id.zml_page_print ? R.string.permissions_errormessage_printnotsupported : R.string.permissions_errormessage_pdfnotsupported), pageComponent.getComponentName());
                }
            } catch (ZMLException ze) {
                ze.printStackTrace();
                ZCBaseUtil.showAlertDialog(mActivity, ZOHOCreator.getResourceString().getString("an_error_has_occured"), "");
            }
        }
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inline pages add no menu items.
        if (isInlineView) {
            return;
        }
        super.onCreateOptionsMenu(menu, inflater);
        if(zcPage != null){
            if (menu != null) {
                // Rebuilt from zcPage each time; supportInvalidateOptionsMenu after a load
                // triggers this. With both options enabled, print gets order 1 and PDF 2; with
                // only PDF, PDF gets 1.
                menu.clear();
                int position = 0;
                if (zcPage.isPrintEnabled()) {
                    menu.add(0, R.id.zml_page_print, position + 1, getString(R.string.ui_label_print)).setShowAsActionFlags(0);
                    position += 1;
                }
                if (zcPage.isPdfEnabled()){
                    menu.add(0,R.id.zml_page_pdf, position + 1, getString(R.string.ui_label_pdf)).setShowAsActionFlags(0);
                }
            }

        }
    }

    @Override
    public void onPostExecute(int i) {
        // Read before it is reset, so a pull-to-refresh can be detected.
        boolean isPullToRefresh = false;
        if (swipeRefreshLayout != null) {
            isPullToRefresh = swipeRefreshLayout.isRefreshing();
            swipeRefreshLayout.setRefreshing(false);
        }
        // A pull-to-refresh on a single-snippet page refreshes the existing snippet fragment
        // instead of rebuilding. If a snippet is found, the method returns even when no fragment
        // carries the tag; with no snippet it falls through to a full rebuild.
        if (zcPage != null && isSingleSnippetPage && isPullToRefresh && i == 999) {
            // handle pull to refresh for single html snippet page
            PageSnippet pageSnippet = ZMLUtil.INSTANCE.getSingleSnippet(zcPage);
            if (pageSnippet != null) {
                if (getChildFragmentManager().findFragmentByTag("SINGLE_HTML_SNIPPET_FRAGMENT") instanceof HTMLPageFragment) {
                    ((HTMLPageFragment) getChildFragmentManager().findFragmentByTag("SINGLE_HTML_SNIPPET_FRAGMENT")).refreshSingleSnippet(pageSnippet);
                    executeOpenUrlTasks();
                }
                return;
            }
        }
        if (i == 999) {
            // Full rebuild: state, inline fragments and view interfaces from the previous build
            // are cleared before the old views are removed.
            isSingleSnippetPage = false;
            clearInlineFragments();
            clearZCViewInterfaces();
            finishInlineLoading(fragmentView);
            setInlineViewTitle(fragmentView, pageComponent);
            if (isInlineView) {
                RelativeLayout title_layout = fragmentView.findViewById(R.id.individual_view_title_layout);
                title_layout.setBackgroundColor(Color.TRANSPARENT);
            }
            removeViewFromZMLLayoutContainer();
            PageElement pageElement = ZMLUtil.INSTANCE.getSingleElementInstance(zcPage);
            // a single HTML snippet, or a single embedded URL without an embed model, is shown on its own
            if (pageElement instanceof PageSnippet && (((PageSnippet) pageElement).getType() == 100 || (((PageSnippet) pageElement).getType() == 101) && (pageBuilderHelperUtil.getEmbedModelFromURL(((PageSnippet) pageElement).getUrl()) == null))) {
                isSingleSnippetPage = true;
                // The standalone snippet has no scroll listener, so pull-to-refresh and
                // back-to-top stay off.
                root = getSingleHtmlSnippetView(zcPage, (PageSnippet) pageElement);
                pageBaseLayout.addView(root);
                swipeRefreshLayout.setEnabled(false);
                backToTopLayout.setVisibility(View.GONE);
            } else {
                root = (ViewGroup) pageComponentsBuilder.getPageView(zcPage);
                if ("card".equals(zcPage.getDisplayType())) {
                    // Bottom padding is 32dp for card pages and 48dp otherwise; clipToPadding
                    // false lets content scroll into it.
                    root.setPadding(0, 0, 0, ZCBaseUtil.dp2px(32, mActivity));
                } else {
                    root.setPadding(0, 0, 0, ZCBaseUtil.dp2px(48, mActivity));
                }
                root.setClipToPadding(false);
                if (root instanceof CustomNestedScrollView && root.getChildAt(0) != null) {
                    View scrollViewChild = root.getChildAt(0);
                    scrollViewChild.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            // Inline only: reports the difference between content and viewport
                            // height, for example 1200px content in an 800px root gives 400.
                            if (isInlineView && Math.abs(v.getHeight() - root.getHeight()) > 0) {
                                onContentHeightChanged(v.getHeight() - root.getHeight());
                            }
                        }
                    });
                    ((CustomNestedScrollView) root).setOnScrollListener(new CustomNestedScrollView.OnScrollListener() {
                        @Override
                        public void onScrollChanged(int l, int t, int oldl, int oldt) {
                            boolean isScrollAtTop = root.getScrollY() == 0;
                            // show back to top if scroll is not at top
                            setVisibilityForBackToTopLayout(!isScrollAtTop);
                            // enable pull to refresh if scroll is at top.
                            enablePullToRefresh(isScrollAtTop);
                        }
                    });
                    setVisibilityForBackToTopLayout(false); // hiding back to top initially nd shows only when the scroll start down
                    enablePullToRefresh(true); // enabling pull to refresh initially nd disables only when the scroll start down
                }
                pageBaseLayout.addView(root);
                // Keeps the back-to-top button above the root that was just added.
                backToTopLayout.bringToFront();
            }
            // Re-runs onCreateOptionsMenu so print and PDF items match the new page.
            mActivity.supportInvalidateOptionsMenu();
            executeOpenUrlTasks();
            // The location prompt waits 2 seconds and is skipped if the fragment is no longer
            // attached.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded()) {
                        return;
                    }
                    ZMLPageFragment.this.askLocationIfNeeded(true);
                }
            }, 2000);
        } else if (i == 997) {
            // page function executed
            if (zmlFnResponse != null) {
                // Info messages get a click handler that opens the function's URL; a success
                // message is shown as well when present.
                if(zmlFnResponse.getInfoMsg() != null && !zmlFnResponse.getInfoMsg().isEmpty()) {
                    ZCBaseUtil.handleInfoValues(mActivity, zmlFnResponse.getInfoMsg(), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            performActionsForZMLFunction();
                        }
                    });
                    if(zmlFnResponse.getSuccessMessage() != null && !zmlFnResponse.getSuccessMessage().isEmpty()) {
                        ZCBaseUtil.showAlertDialog(mActivity, zmlFnResponse.getSuccessMessage(), "");
                    }
                }else if(zmlFnResponse.getSuccessMessage()!= null && !zmlFnResponse.getSuccessMessage().isEmpty()) {
                    // With only a success message, its neutral button opens the URL and dismisses
                    // the dialog.
                    final AlertDialog dialog = ZCBaseUtil.showAlertDialog(mActivity, zmlFnResponse.getSuccessMessage(), "");
                    ZCBaseUtil.getAlertDialogButton(dialog, DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            performActionsForZMLFunction();
                            dialog.dismiss();
                        }
                    });
                }else{
                    // With no messages, the URL is opened straight away.
                    performActionsForZMLFunction();
                }
            }
        } else if (i == 4003) {
            ZCBaseUtil.setCurrentComponentForOpenUrlOtherApps(zcSections, mActivity, openUrlValueHolder);
            // Cleared after use; the 994 path below passes the holder on without clearing it.
            openUrlValueHolder = null;
        } else if (i == 994) {
            pageBuilderHelperUtil.performPageActionsAfterSectionsFetch(mActivity, zcSections, openUrlValueHolder);
        } else if (i == 993) {
            // related elements refreshed
            pageComponentsBuilder.doPostActionsForRelatedElementRefresh(zcPage, root, relatedElements, isErrorOccurred);
            isErrorOccurred = false;
        }
    }

    /**
     * Builds the layout for a page whose only element is an HTML snippet and marks the snippet as
     * single.
     */
    private ViewGroup getSingleHtmlSnippetView(ZMLPage page, PageSnippet pageSnippet) {
        CustomLinearLayout layout = null;
        View title = null;
        CustomLinearLayout rootLayout = new CustomLinearLayout(mActivity);
        // The tag lets printing find this layout through root.findViewWithTag.
        rootLayout.setTag("ZML-Layout");
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        pageSnippet.setSingleSnippet(true);
        // With a title, the root holds the title view and an inner container; without one, the
        // snippet goes straight into the root.
        if (pageSnippet.getTitle() != null) {
            title = pageComponentsBuilder.getElementTitleView(page, pageSnippet);
            rootLayout.addView(title);
            layout = new CustomLinearLayout(mActivity);
            layout.setOrientation(LinearLayout.VERTICAL);
            rootLayout.addView(layout);
            rootLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            layout = rootLayout;
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setId(R.id.zml_page_single_snippet_container);
        int padding = ZCBaseUtil.dp2px(8, mActivity);
        // For type 101 a declared height is used only if it is positive and fits the fragment
        // minus card margins and the title. With 16px padding, a 1000px fragment and a 100px title
        // allow 868px: a 600px height is applied, while 900px keeps MATCH_PARENT.
        if (pageSnippet.getType() == 101) {
            int height = ZMLUtil.INSTANCE.stringToPX(pageSnippet.getHeight(), ViewGroup.LayoutParams.MATCH_PARENT);
            int maxHeight = isCardLayout() ? fragmentView.getMeasuredHeight() - (2 * padding) : fragmentView.getMeasuredHeight();
            if (title != null) {
                // measure(0, 0) passes unspecified specs, so the title reports its natural height.
                title.measure(0, 0);
                maxHeight = maxHeight - title.getMeasuredHeight();
            }
            if (height > 0 && height <= maxHeight) {
                layoutParams.height = height;
            }
        }
        if (isCardLayout()) {
            // The top margin applies only without a title, so the card sits directly under the
            // title.
            layoutParams.setMargins(padding, (pageSnippet.getTitle() == null ? padding : 0), padding, padding);
            ViewCompat.setElevation(layout, ZCBaseUtil.dp2px(2, mActivity));
            layout.setCornerRadius(ZCBaseUtil.dp2px(3, mActivity));
            layout.setBackgroundColor(Color.WHITE);
        }
        if (isCardLayout() || pageSnippet.getTitle() != null) {
            // The page background fills the fragment so it shows around the card margins or behind
            // the title.
            fragmentView.setBackgroundColor(page.getBgColor());
        }
        layout.setLayoutParams(layoutParams);
        View singleSnippetView = pageBuilderHelperUtil.getHTMLSnippetView(pageSnippet, 1000);
        // A null snippet view leaves the container empty.
        if (singleSnippetView != null) {
            layout.addView(singleSnippetView);
        }
        return rootLayout;
    }

    private void removeViewFromZMLLayoutContainer() {
        if(pageBaseLayout == null) {
            return;
        }
        // Keeps index 0 and removes every later child; removeViewsInLayout does not request a new
        // layout itself.
        pageBaseLayout.removeViewsInLayout(1, (pageBaseLayout.getChildCount()) - 1);
    }

    private void performActionsForZMLFunction() {
        String openUrlValue = zmlFnResponse.getOpenUrlValue();
        if (!openUrlValue.isEmpty()) {
            // Request code 2701 sends the result to onActivityResult, which restores the current
            // component and may reload on "backNavigation".
            ZCBaseUtil.openUrl(openUrlValue, mActivity, getZohoUser(),zmlFnResponse.getOpenUrlWindowType(),zmlFnResponse.getOpenUrlIframeName(), 2701, false, null, true, this, null, false);
        }

    }

    @Override
    public void doInBackground(int taskId, ZCAsyncTaskHelper taskHelper) throws ZCException, CloneNotSupportedException {
        if (taskId == 999) {
            ZOHOCreatorPageUtil util = ZOHOCreatorPageUtil.INSTANCE;
            // Each load creates a new builder wired to the helper, so nothing from an earlier
            // parse is reused.
            String zmlString = util.getZMLStringForPage(pageComponent, false);
            pageComponentsBuilder = new ZMLPageBuilder(mActivity);
            pageComponentsBuilder.setZMLHelper(pageBuilderHelperUtil);
            try {
                zcPage = pageComponentsBuilder.getZMLPage(zmlString);
            } catch (ZMLException e) {
                // A parse failure becomes a ZCException carrying the parser message, which fails
                // the task.
                throw new ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 2, "\nUnable to parse ZML response \n" + e.getExceptionMessage());
            }
            List<String> externalDataElementIds = zcPage.getExternalDataElementIds();
            // A second server call fetches display data only when the page has external-data
            // elements.
            if (!externalDataElementIds.isEmpty()) {
                String externalDataElementData = util.getDisplayDataForPage(pageComponent, externalDataElementIds);
                pageComponentsBuilder.parseAndSetExternalData(zcPage.getExternalDataElements(), externalDataElementData);
            }
            String clientTaskJson = zcPage.getClientTaskString();
            JSONParserKt jsonParserKt = JSONParserKt.INSTANCE;
            zcClientTask = jsonParserKt.parseZMLPageClientTasks(clientTaskJson);
        } else if (taskId == 997) {
            HashMap<String, String> paramsMap = pageActionToBeExecuted.getParamsMap();
            // The function is called with the action's element id and arguments plus its "config"
            // parameter.
            zmlFnResponse = ZOHOCreatorPageUtil.INSTANCE.executePageFunction(pageComponent, pageActionToBeExecuted.getElementID(), pageActionToBeExecuted.getFunctionArgs(), paramsMap.get("config"));
        } else if (taskId == 4003 || taskId == 994) {
            // Runs only when the holder has a non-empty owner and app link name; otherwise
            // zcSections keeps its previous value.
            if (openUrlValueHolder != null && openUrlValueHolder.getAppLinkName() != null && openUrlValueHolder.getAppOwnerName() != null && openUrlValueHolder.getAppLinkName().length() > 0 && openUrlValueHolder.getAppOwnerName().length() > 0) {
                zcSections = ZOHOCreator.getSectionList(new ZCApplication(openUrlValueHolder.getAppOwnerName(), openUrlValueHolder.getAppLinkName(), openUrlValueHolder.getAppLinkName(), true, null), ZCBaseUtil.isNetworkAvailable(mActivity));
                ZCBaseUtilKt.INSTANCE.checkAndAddComponentsIfRequired(openUrlValueHolder.getAppOwnerName(), openUrlValueHolder.getAppLinkName(), zcSections, openUrlValueHolder.getCompLinkName());
            }
        } else if (taskId == 993) {
            String updatedZMLForElements;
            if (relatedElements != null && relatedElements.size() > 0) {
                String[] ids = new String[relatedElements.size()];
                Arrays.fill(ids, "");
                // Ids are collected in the same order as relatedElements.
                for (int i = 0; i < relatedElements.size(); i++) {
                    ids[i] = relatedElements.get(i).getId();
                }
                updatedZMLForElements = ZOHOCreatorPageUtil.INSTANCE.getUpdatedZMLForElements(pageComponent, ids);
                try {
                    pageComponentsBuilder.parseUpdatedZMLForElements(zcPage, updatedZMLForElements, relatedElements);
                } catch (ZMLException e) {
                    // Parse errors are recorded instead of thrown, so onPostExecute still runs the
                    // post-actions.
                    isErrorOccurred = true;
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void doInBackground() throws ZCException, CloneNotSupportedException {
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
    public void onAsyncTaskFinished(int taskId, ZCException e) {
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // If the fragment is detached, the cached activity is finished.
        if (getActivity() == null) {
            mActivity.finish();
            return;
        }
        // An open URL handled in a popup or the same window closes the activity.
        boolean isOpenUrlInPopupHandled = ZCBaseUtil.isOpenUrlInPopupSameWindowHandled(mActivity, resultCode, data);
        if (isOpenUrlInPopupHandled) {
            mActivity.finish();
            return;
        }
        boolean isActionHandled = ZCBaseUtil.isScriptRefreshActionInPopupWindow(mActivity, this, data, resultCode, requestCode);
        if (isActionHandled)
            return;
        // The open-URL calls in this class use codes 27 and 2701; the page component is made
        // current again before super handles the result.
        if (requestCode == 27 || requestCode == 2701) {
            if (pageComponent != null) {
                ZOHOCreator.INSTANCE.setCurrentComponent(pageComponent);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);

        // For 9339 the location permission dialog follows only on RESULT_OK, and nothing below
        // runs in either case.
        if(requestCode == 9339){
            if (resultCode == Activity.RESULT_OK) {
                showPermissionDialogIfGeolocationEnabled(locationPermissionRequestMode,
                        isActivityOnLoadBooleanValueForMCLocation());
            }
            return;
        }

        // A non-empty script open URL result reloads the page.
        if (data != null && data.hasExtra("script_openurl")) {
            ZOHOCreator.INSTANCE.setCurrentComponent(pageComponent);
            String openUrl = data.getStringExtra("script_openurl");
            if (openUrl != null && !openUrl.isEmpty()) {
                ZCBaseUtil.setLoaderType(998);
                refreshFragment();
            }
        } else if(data != null && data.hasExtra("PRINT_OPEN_URL")){
            String printOpenURL = data.getStringExtra("PRINT_OPEN_URL");
            // The print URL opens in a new window with request code 27, so the component is
            // restored on return.
            ZCBaseUtil.openUrl(printOpenURL, mActivity, this, zohoUser, "New window", "", 27, null);
        } else if (requestCode == 2701 && resultCode == Activity.RESULT_OK && null != data) {
            String refresh = data.getStringExtra("backNavigation");
            if (refresh != null && refresh.equals("refresh")) {
                ZCBaseUtil.setLoaderType(998);
                refreshFragment();
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public ZOHOUser getZohoUser() {
        return zohoUser;
    }

    @Override
    public View getFragmentView() {
        return fragmentView;
    }

    @Override
    public Context getContext() {
        return mActivity;
    }

    /**
     * Empty here; in inline view it receives the content-minus-viewport height difference.
     */
    public void onContentHeightChanged(int newHeight) {

    }

    public void setVisibilityForBackToTopLayout(boolean show) {
        // Inline views never show the button, and an open keyboard always hides it; it is shown
        // only when requested and currently gone.
        if (isInlineView) {
            backToTopLayout.setVisibility(View.GONE);
        } else
        if (!show || isKeyboardVisible) {
            backToTopLayout.setVisibility(View.GONE);
        } else if (show && backToTopLayout.getVisibility() == View.GONE) {
            backToTopLayout.setVisibility(View.VISIBLE);
        }

    }

    public void enablePullToRefresh(boolean enable) {
        // Inline views keep pull-to-refresh disabled.
        if (swipeRefreshLayout != null && !isInlineView) {
            swipeRefreshLayout.setEnabled(enable);
        }
    }

    public void executeCustomFunction(PageAction pageAction) {
        // The action must be stored before task 997 starts, since doInBackground reads it.
        pageActionToBeExecuted = pageAction;
        ZCBaseUtil.setLoaderType(999);
        setStateAndStartTask(997);
    }

    public void setValuesForOpenUrl(OpenUrlValueHolder urlValueHolder, boolean showCrouton) {
        // The holder is read by task 4003 in the background and cleared when it finishes.
        openUrlValueHolder = urlValueHolder;
        ZCBaseUtil.setLoaderType(999);
        setShowCrouton(showCrouton);
        setStateAndStartTask(4003);
    }

    private void cancelCurrentTask() {
        if (pageTask != null) {
            pageTask.cancelAsyncTask();
        }
    }

    @Override
    public boolean interceptBackPressed() {
        // Cancels the latest task before normal back handling.
        cancelCurrentTask();
        return super.dispatchOnBackPressed();
    }

    @Override
    public void onPostExecute() {
    }

    @Override
    public boolean getShowCrouton() {
        return false;
    }

    @Override
    public void setShowCrouton(boolean showCrouton) {
    }

    public void setState(int state) {
    }

    public void setStateAndStartTask(int state) {
        // Each call replaces pageTask, so an earlier task is no longer reachable for cancellation.
        pageTask = new ZCAsyncTask(this, state);
        // related element refresh runs without the loader
        if (state == 993) {
            // The related-element refresh runs without the loader.
            pageTask.setShowLoading(false);
        }
        pageTask.execute();
    }

    public void setActionToBeExecuted(ZCAction actionToBeExecuted) {
    }

    public void setOpenUrlListInComp(List<ZCOpenUrl> zcOpenUrlList) {
        if (pageComponent != null) {
            // Added URLs run in executeOpenUrlTasks after the next load.
            pageComponent.addOpenUrlList(zcOpenUrlList);
        }
    }

    @Override
    public void onScriptOpenUrlExecuted(Intent data) {
        if (data != null) {

            String openUrl = data.getStringExtra("script_openurl");
            // Same reload as the script open URL branch of onActivityResult.
            if (openUrl != null && !openUrl.isEmpty()) {
                ZCBaseUtil.setLoaderType(998);
                refreshFragment();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pageTask != null) {
            pageTask.cancelAsyncTask();
        }
    }

    @Override
    public void onDragStart() {
        // Pull-to-refresh is disabled during a kanban drag unless a refresh is already running.
        if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setEnabled(false);
        }
    }

    @Override
    public void onDragEnd() {
        if (swipeRefreshLayout != null) {
            // Re-enabled after a drag whatever the scroll position, except in inline view.
            swipeRefreshLayout.setEnabled(!isInlineView);
        }
    }

    @Override
    public void reloadComponent() {
        if (pageComponent != null) {
            ZOHOCreator.INSTANCE.setCurrentComponent(pageComponent);
        }
        refreshFragment();
    }

    public boolean isCardLayout() {
        // False until a page has loaded.
        return zcPage != null && "card".equals(zcPage.getDisplayType());
    }

    @Override
    public boolean refreshRelatedElementsIfAvailableInPage(InlineFragment fragment, ZCComponent comp) {
        boolean ispageRefreshed = false;
        if (comp != null) {
            String formLinkName = null;
            // Forms match by their own link name and reports by their base form; any other type
            // looks up a null form link name.
            if (ZCComponentType.FORM.equals(comp.getType())) {
                formLinkName = comp.getComponentLinkName();
            } else if (comp instanceof ZCReport) {
                formLinkName = ((ZCReport) comp).getBaseFormLinkName();
                if (fragment != null) {
                    // A report's fragment does not reload itself while the page refresh is
                    // decided; the flag is set back to true afterwards either way.
                    fragment.setReloadComponentOnRelatedElementRefresh(false);
                }
            }
            // zcPage must already be loaded here.
            relatedElements = zcPage.getRelatedElements(comp.getAppOwner(), comp.getAppLinkName(), formLinkName);
            if (relatedElements != null && relatedElements.size() > 0) {
                // Pre-actions run on the current views, then task 993 fetches and parses the
                // updated ZML.
                pageComponentsBuilder.doPreActionsForRelatedElementRefresh(root, relatedElements);
                setStateAndStartTask(993);
                ispageRefreshed = true;
            }
            if (fragment != null) {
                fragment.setReloadComponentOnRelatedElementRefresh(true);
            }
        }
        // True only when matching related elements were found and a refresh started.
        return ispageRefreshed;
    }

    @Override
    public void onSoftKeyboardShow() {
        isKeyboardVisible = true;
        // Hiding the keyboard only clears the flag; the button comes back on the next scroll
        // event.
        setVisibilityForBackToTopLayout(false);
    }

    @Override
    public void onSoftKeyboardHide() {
        isKeyboardVisible = false;
    }

    public boolean isAutoScrollingEnabledForEmbedReport() {
        // True when the page holds a single embedded report.
        return (zcPage != null && ZMLUtil.INSTANCE.getSingleReportEmbed(zcPage) != null);
    }


    private void executeOpenUrlTasks() {
        // The component's open URLs come first, then the client task's; one openUrl call with an
        // empty URL runs the whole list with request code 27.
        List<ZCOpenUrl> openUrls = new ArrayList<>();
        if (pageComponent != null && pageComponent.getOpenUrlList().size() > 0) {
            openUrls.addAll(pageComponent.getOpenUrlList());
        }
        if (zcClientTask != null && zcClientTask.getOpenUrls() != null && zcClientTask.getOpenUrls().size() > 0) {
            openUrls.addAll(zcClientTask.getOpenUrls());
        }
        if (openUrls.size() > 0) {
            ZCBaseUtil.openUrl("", mActivity, zohoUser, "", "", 27, false, null, true, this, openUrls, false);
        }
    }
}
