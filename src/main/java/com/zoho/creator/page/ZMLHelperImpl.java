/*
 * Supplies the page renderer with app-specific behaviour. It loads and parses a page's markup into
 * a page model, and builds embedded form, report, page and record-summary views. It rewrites image
 * and link URLs, turns page actions into URL opens, and passes widget JavaScript requests to
 * background tasks whose answers are evaluated back in the WebView. loadZMLPage must run before
 * getZMLPageView or printing, because both use the page builder it creates. Printing is held back
 * until every inline fragment registered through onInlineViewAdded has finished its initial load;
 * onIntialLoadingFinished retries it when the print was requested from the page.
 */
package com.zoho.creator.page;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.page.ZCHtmlTag;
import com.zoho.creator.framework.model.components.page.ZCJSWidgetRequest;
import com.zoho.creator.framework.model.components.page.ZCJSWidgetResponse;
import com.zoho.creator.framework.model.components.report.ReportProperties;
import com.zoho.creator.framework.network.NetworkUtil;
import com.zoho.creator.framework.utils.JSONParserKt;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.framework.utils.ZOHOCreatorPageUtil;
import com.zoho.creator.uibase.InlineFragment;
import com.zoho.creator.uibase.OpenUrlValueHolder;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseDelegate;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.interfaces.ReportModuleUIHelper;
import com.zoho.creator.zml.android.ZMLPageBuilder;
import com.zoho.creator.zml.android.interfaces.ZMLHelper;
import com.zoho.creator.zml.android.model.PageAction;
import com.zoho.creator.zml.android.model.PageEmbed;
import com.zoho.creator.zml.android.model.PageSnippet;
import com.zoho.creator.zml.android.model.ZMLPage;
import com.zoho.creator.zml.android.util.CustomWebChromeClient;
import com.zoho.creator.zml.android.util.CustomWebView;
import com.zoho.creator.zml.android.util.PrintCallback;
import com.zoho.creator.zml.android.util.ZMLException;
import com.zoho.creator.zml.android.util.ZMLUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

public class ZMLHelperImpl implements ZMLHelper, InlineFragment.InlineComponentPrintHelper, ZCBaseActivity.ActivityLifecycleListener {

    /**
     * Inline fragments registered through onInlineViewAdded; it stays null until the first one
     * arrives, and a null or empty list lets printing start at once.
     */
    private List<InlineFragment> inlineFragments;
    private ZCBaseActivity mActivity;
    private ZMLPageBuilder pageComponentsBuilder;
    private final ZCComponent zmlPageComponent;
    private final ZMLPageFragment zmlPageFragment;
    private ZMLPage zmlPage;
    /**
     * Section lists keyed by "owner/appLinkName", filled by performPageActionsAfterSectionsFetch;
     * a later fetch for the same app replaces the earlier entry.
     */
    private HashMap<String, List<ZCSection>> sectionsMap = new HashMap<>();
    /**
     * Widget request tasks that have started and not yet reported completion; created lazily on
     * the first start, and cancelled and emptied by onDestroy.
     */
    private List<AsyncTask> asyncTasks = null;
    /**
     * The callback, root view and dialog are kept by the public printZMLPage so that the delayed
     * retry in onIntialLoadingFinished can call it again with the same values.
     */
    private PrintCallback printCallback;
    private View root;
    private ProgressDialog progressDialog;
    /**
     * Set when a print actually begins and cleared only when ZMLException is caught, so once a
     * print has run, every further request is ignored.
     */
    private boolean isPrintStarted = false;
    /**
     * Only when this is true does onIntialLoadingFinished schedule the deferred print.
     */
    private boolean isFromPagePrint = false;
    /**
     * True for printing and false for PDF output; it picks the "not supported" message and the
     * mode string sent to an HTML snippet print.
     */
    private boolean isPrintAction = true;

    /**
     * Registers with the activity right away, so that destroying the activity reaches onDestroy
     * and cancels the widget tasks still tracked here.
     */
    public ZMLHelperImpl(ZCBaseActivity mActivity, ZCComponent zmlPageComponent, ZMLPageFragment zmlPageFragment) {
        this.mActivity = mActivity;
        this.zmlPageFragment = zmlPageFragment;
        this.zmlPageComponent = zmlPageComponent;
        mActivity.addActivityLifecycleListener(this);
    }

    @Override
    public Picasso getPicassoInstance() {
        return ZCBaseUtil.getPicassoInstance();
    }

    @Override
    public CustomWebChromeClient.WebChromeClientHelper getChromeClientHelper() {
        // The page fragment doubles as the chrome client helper, so this returns null when the
        // helper was built without a fragment.
        return zmlPageFragment;
    }

    @Override
    public void executePageAction(PageAction pageAction) {
        // Action type 200 is ignored before its parameter map is read.
        if(pageAction.getActionType() == 200) {
            return;
        }

        // Each case takes its inputs from this raw map; cases 202, 203 and 205 also write a
        // composed URL back into it under "zc_url".
        HashMap pageParams = pageAction.getParamsMap();
        switch(pageAction.getActionType()) {
            case 201:
                if (zmlPageFragment != null) {
                    zmlPageFragment.executeCustomFunction(pageAction);
                }
                break;

            case 202:
            case 203:
            case 205:
                // With no "zc_url", a relative app URL is built from the component fields. For
                // example, app owner "ann", app "crm", compType "form", link "Add_Lead" and
                // parameters "a=1" give "/ann/crm/#form:Add_Lead?a=1". Any other compType leaves
                // url empty, and it is passed on unchanged.
                String url = (String) pageParams.get("zc_url");
                String target = (String) pageParams.get("target");
                // A missing or unrecognised target falls back to "Same window".
                String windowType = getWindowTypeFromPageConstant(target);
                if (TextUtils.isEmpty(url)) {
                    String compType = (String) pageParams.get("compType");
                    String compLinkName = (String) pageParams.get("componentLinkName");
                    String appLinkName;
                    String appOwnerName;

                    if(compType.equalsIgnoreCase("form") || compType.equalsIgnoreCase("report") || compType.equalsIgnoreCase("page")) {
                        // The app link name may come from the action, but the owner is always the
                        // page component's own, so a link can point to another app of the same
                        // owner only.
                        if(pageParams.containsKey("appLinkName") && pageParams.get("appLinkName") != null && !((String) pageParams.get("appLinkName")).isEmpty()) {
                            appLinkName = (String) pageParams.get("appLinkName");
                        } else {
                            appLinkName = zmlPageComponent.getAppLinkName();
                        }
                        appOwnerName = zmlPageComponent.getAppOwner();

                        String urlParams = (String) pageParams.get("parameters");
                        url = "/" + appOwnerName + "/" + appLinkName + "/#" + compType + ":" + compLinkName;
                        if (!TextUtils.isEmpty(urlParams)) {
                            url = url + "?" + urlParams;
                        }
                        // Stored back so that anything reading this action's map afterwards sees
                        // the composed URL.
                        pageParams.put("zc_url", url);
                    }
                }
                // All three open calls share the same fixed arguments; only url and windowType
                // differ between them.
                ZCBaseUtil.openUrl(url, mActivity, null, windowType, "", 2701, false, null, true, zmlPageFragment, null, false);
                break;

            case 204:
                // Case 204 reads "url" rather than "zc_url" and percent-decodes it; a null or
                // empty value skips decoding and is passed to openUrl as it is.
                url = (String) pageParams.get("url");
                if (url != null && url.length() != 0) {
                    try {
                        url = URLDecoder.decode(url, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        // Do nothing, UTF-8 is always supported.
                    }
                }
                target = (String) pageParams.get("target");
                windowType = getWindowTypeFromPageConstant(target);
                ZCBaseUtil.openUrl(url, mActivity, null, windowType, "", 2701, false, null, true, zmlPageFragment, null, false);
                break;

            case 207:
                // Case 207 opens a search result. The app defaults to the page's own app, and the
                // result type defaults to "report".
                String appLinkName = (String) pageParams.get("appLinkName");
                String linkName = (String) pageParams.get("linkName");
                String resultComponent = (String) pageParams.get("resultComponent");

                if(TextUtils.isEmpty(appLinkName)) {
                    appLinkName = zmlPageComponent.getAppLinkName();
                }
                if(TextUtils.isEmpty(resultComponent)) {
                    resultComponent = "report";
                }

                String queryString = "";
                if(resultComponent.equals("report")) {
                    // For reports, an optional search string is followed by "&" and the search
                    // text. For example, "status=open", text "foo" and link "Leads" give
                    // "/ann/crm/#report:Leads?status=open&ZCPageSearchText=foo".
                    if(pageParams.containsKey("searchString") && pageParams.get("searchString") != null && !((String) pageParams.get("searchString")).isEmpty()) {
                        queryString += pageParams.get("searchString") + "&";
                    }
                    queryString += "ZCPageSearchText=" + (String) pageParams.get("ZCPageSearchText");
                } else if(resultComponent.equals("page")) {
                    String queryStringUncorrected = (String) pageParams.get("parameters");
                    // For pages, each literal "input.search.value" in the parameters becomes the
                    // search text. quoteReplacement keeps "$" and "\" in that text literal, so
                    // "q=input.search.value" with "a$b" gives "q=a$b".
                    queryString = queryStringUncorrected.replaceAll("input\\.search\\.value", Matcher.quoteReplacement((String) pageParams.get("ZCPageSearchText")));
                }

                // A result type other than "report" or "page" leaves queryString empty, so the URL
                // ends in a bare "?".
                url = "/" + zmlPageComponent.getAppOwner() + "/" + appLinkName + "/#" + resultComponent + ":" + linkName + "?" + queryString;
                target = (String) pageParams.get("target");
                windowType = getWindowTypeFromPageConstant(target);
                ZCBaseUtil.openUrl(url, mActivity, null, windowType, "", 2701, false, null, true, zmlPageFragment, null, false);
                break;
        }
    }

    @Override
    public String getGalleryImageDownloadURL(String imageId) {
        return ZOHOCreatorPageUtil.INSTANCE.getMyLibraryImageSourceDownloadUrlForPage(zmlPageComponent, imageId);
    }

    @Override
    public String transformImageUrl(String urlFromZML) {
        String url;
        if(!TextUtils.isEmpty(urlFromZML)) {
            url = urlFromZML;
            // Page image API urls are used as they are
            if(!((url.contains("/mobileapi/v2/") || url.contains("/api/v2/")) && url.contains("/pageImage"))) {
                url = JSONParserKt.INSTANCE.getUrlForCreatorImage(urlFromZML);
            }
            // The mapping can produce an empty string, in which case query encoding is skipped and
            // the empty string is returned.
            if (!TextUtils.isEmpty(url))
                url = NetworkUtil.INSTANCE.getURLWithEncodedQuery(url);
        } else {
            url = "";
        }
        return url;
    }

    @Override
    public View getHTMLSnippetView(PageSnippet pageSnippet, int wrappingWidth) {
        return HTMLPageFragment.getHtmlFragmentForZMLDsp(mActivity, pageSnippet, wrappingWidth, zmlPageFragment, this);
    }

    @Override
    public View getEmbedView(PageEmbed pageEmbed) {
        View embedView = null;

        String embedAppOwnerName = pageEmbed.getAppOwnerName();
        String embedAppLinkName = pageEmbed.getAppLinkName();
        String embedQueryParams = pageEmbed.getQueryParams();
        String embedLinkName = pageEmbed.getLinkName();

        if(TextUtils.isEmpty(embedAppOwnerName)) {
            embedAppOwnerName = zmlPageComponent.getAppOwner();
        }
        if(TextUtils.isEmpty(embedAppLinkName)) {
            embedAppLinkName = zmlPageComponent.getAppLinkName();
        }

        ZCHtmlTag horizontalAlignment = ZCPageUtil.getHtmlTagParamsForInlineTags(embedQueryParams, true);
        // -1 means no custom height; any custom value of zero or more is converted from dp to
        // pixels and applied after the view is built.
        int height = -1;
        if(pageEmbed != null && pageEmbed.getCustomHeight() >= 0) {
            height = ZCBaseUtil.dp2px(pageEmbed.getCustomHeight(), mActivity);
        }

        String embedType = pageEmbed.getType();
        // The integer parsed from the link name is passed as the offset to every embed builder
        // below.
        int offSet = ZMLUtil.INSTANCE.getIntegerValueForString(embedLinkName);

        if (embedType.equals("form")) {
            ZCComponent zcComponent = new ZCComponent(embedAppOwnerName, embedAppLinkName, ZCComponentType.FORM, embedLinkName, embedLinkName, -1);
            embedView = ZCPageUtil.getViewForEmbedZCForm(mActivity, zcComponent, horizontalAlignment, zmlPageFragment, true, null, offSet, pageEmbed != null ? pageEmbed.getElementId() : null);
            embedView.setMinimumHeight(ZCBaseUtil.dp2px(300, mActivity));
        } else if (embedType.equals("report") || embedType.equals("page")) {
            // Looking the component up in the current sections gives its real type; when it is not
            // found, a component with a null type is built, and that is later shown through the
            // report path.
            ZCComponent zcComponent = ZCBaseUtil.getComponentFromSections(ZOHOCreator.INSTANCE.getCurrentSectionList(), embedAppOwnerName, embedAppLinkName, embedLinkName, true);
            if(zcComponent == null) {
                zcComponent = new ZCComponent(embedAppOwnerName, embedAppLinkName, null, embedLinkName, embedLinkName, -1);
            }

            // A page whose component type is unknown is shown as a report
            if (!embedType.equals("report") && zcComponent.getType() != null) {
                embedView = ZCPageUtil.getViewForEmbedPage(mActivity, zcComponent, horizontalAlignment, height, offSet, null, true, this, zmlPageFragment);
            } else {
                ReportProperties reportProps = null;
                // Report properties are created only when the fragment asks for auto-scrolling,
                // otherwise null is passed.
                if (zmlPageFragment != null && zmlPageFragment.isAutoScrollingEnabledForEmbedReport()) {
                    reportProps = new ReportProperties();
                    reportProps.setAutoScrollingEnabled(true);
                }
                embedView = ZCPageUtil.getViewForEmbedZCView(mActivity, zcComponent, horizontalAlignment, height, offSet, zmlPageFragment, null, true, this, reportProps, pageEmbed != null ? pageEmbed.getElementId() : null);
                if(embedView != null) {
                    // The report's minimum height is 70% of the display height in portrait and of
                    // its width otherwise; for example, a 2000 px tall portrait display gives 1400
                    // px.
                    final Display display = mActivity.getWindowManager().getDefaultDisplay();
                    if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        embedView.setMinimumHeight((int) (display.getHeight() * 0.7));
                    } else {
                        embedView.setMinimumHeight((int) (display.getWidth() * 0.7));
                    }
                }
            }
        } else if (embedType.equals("record_summary")) {
            ZCComponent zcComponent = new ZCComponent(embedAppOwnerName, embedAppLinkName, ZCComponentType.REPORT, embedLinkName, embedLinkName, -1);
            embedView = ZCPageUtil.getViewForEmbedRecordSummary(mActivity, zcComponent, horizontalAlignment, offSet, null, true, pageEmbed.getRecLinkId());
            embedView.setMinimumHeight(ZCBaseUtil.dp2px(300, mActivity));
        }

        // A custom height overrides every minimum height set above. If the view has no layout
        // params yet, match-parent/wrap-content params are attached before their height is set.
        if(embedView != null && height >= 0) {
            embedView.setMinimumHeight(height);
            ViewGroup.LayoutParams layoutParams = embedView.getLayoutParams();
            if(layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                embedView.setLayoutParams(layoutParams);
            }
            layoutParams.height = height;
        }

        return embedView;
    }

    @Override
    public View getEmbedView(String urlString, int offSet, int height) {
        // Returns null when the URL is not a recognised embed URL; otherwise the given height is
        // forced as a custom height before the view is built.
        PageEmbed pageEmbed = getEmbedModelFromURL(urlString);

        if(pageEmbed != null) {
            pageEmbed.setHeightType("custom");
            pageEmbed.setCustomHeight(height);
            return getEmbedView(pageEmbed);
        }

        return null;
    }

    /**
     * Parses an embed URL into a model. After splitting, index 1 is the owner, 2 the app, 3 the
     * embed kind and 4 the link name; any missing required field gives null.
     */
    public PageEmbed getEmbedModelFromURL(String urlString) {
        if(!ZCPageUtil.isCreatorEmbedUrl(urlString))
            return null;

        // The first eight characters are dropped from any URL starting with "http" before it is
        // split.
        if (urlString.startsWith("http")) {
            urlString = urlString.substring(8);
        }

        String[] array = ZOHOCreator.INSTANCE.splitUrl(urlString);

        String type = "";
        String appOwnerName = "";
        String appLinkName = "";
        String linkName = "";
        String queryParams = "";
        String recLinkId = "";

        // Fewer than five segments, or a first segment containing "public", leaves every field
        // empty, and the check further down then returns null.
        if (array.length > 4 && !array[0].toLowerCase().contains("public")) {

            appOwnerName = array[1];
            appLinkName = array[2];
            linkName = array[4];

            String components = array[3].toLowerCase();

            if (components.equals("form-embed")) {
                type = "form";
            }

            else if (components.equals("report-embed") || components.equals("view-embed")) {
                type = "report";
            }

            else if (components.equals("page-embed")) {
                type = "page";
            }

            else if (components.equals("record-summary") || array[4].toLowerCase().equals("record-edit")) {
                if(components.contains("summary")) {

                    type = "record_summary";

                    queryParams = "";

                    if (array.length > 5) {

                        recLinkId = array[5];

                        if (recLinkId.contains("?")) {
                            queryParams = recLinkId.substring(recLinkId.indexOf("?") + 1);
                            recLinkId = recLinkId.substring(0, recLinkId.indexOf("?"));
                        } else {
                            if (array.length > 6) {

                                queryParams = array[6];
                                if (queryParams.startsWith("?") == true) {
                                    queryParams = queryParams.substring(1);
                                }
                            }
                        }
                    }
                }

                else {
                    // The record-edit form takes index 3 as its link name. Index 5 is the report
                    // and index 6 the record id, so
                    // ["h","ann","crm","Add","record-edit","All","12?x=1"] gives
                    // "viewLinkName=All&recLinkID=12&x=1".
                    type = "form";
                    linkName = array[3];

                    if (array.length > 6) {
                        String lastBitInURL = array[6];

                        queryParams = "";

                        if (lastBitInURL.contains("?")) {
                            queryParams = lastBitInURL.substring(lastBitInURL.indexOf("?") + 1);
                            lastBitInURL = lastBitInURL.substring(0, lastBitInURL.indexOf("?"));
                        } else {
                            if (array.length > 7) {

                                queryParams = array[7];
                                if (queryParams.startsWith("?") == true) {
                                    queryParams = queryParams.substring(1);
                                }

                            }
                        }
                        queryParams = "viewLinkName=" + array[5] +
                                "&recLinkID=" + lastBitInURL +
                                (!TextUtils.isEmpty(queryParams) ? "&" + queryParams : "");
                    }
                }
            }
        }

        // Owner, app, type and link name must all be non-empty; an unrecognised kind leaves type
        // empty and returns null here.
        if (appOwnerName.isEmpty() || appLinkName.isEmpty() || type.isEmpty() || linkName.isEmpty()) {
            return null;
        }

        // Query text after a "?" in the link name is appended with "&" and cut from the name.
        // Otherwise a sixth segment is appended, minus any leading "?". For example, "Leads?x=1"
        // gives link "Leads" and query "x=1".
        int queryParamIndex = linkName.indexOf("?");

        if (queryParamIndex != -1) {
            if(!queryParams.isEmpty()) {
                queryParams += "&";
            }
            queryParams += linkName.substring(queryParamIndex + 1);
            linkName = linkName.substring(0, queryParamIndex);
        } else if (array.length > 5){
            if(!queryParams.isEmpty()) {
                queryParams += "&";
            }
            if(array[5].startsWith("?")) {
                queryParams += array[5].substring(1);
            } else {
                queryParams += array[5];
            }
        }

        return new PageEmbed(appOwnerName, appLinkName, linkName, type, queryParams, recLinkId);
    }

    @Override
    public void refreshEmbedView(String tag) {
        // Does nothing when the tag is empty, the fragment is not attached, no child fragment
        // carries that tag, or no report module helper is registered.
        if(!TextUtils.isEmpty(tag) && zmlPageFragment != null && zmlPageFragment.isAdded()) {
            Fragment fragment = zmlPageFragment.getChildFragmentManager().findFragmentByTag(tag);
            ReportModuleUIHelper reportModuleUIHelper = ZCBaseDelegate.getHelper(ReportModuleUIHelper.class);
            if(fragment != null && reportModuleUIHelper != null) {
                reportModuleUIHelper.refreshReportOnRelatedElementChangeInPage(fragment);
            }
        }
    }

    @Override
    public boolean handleWidgetJSRequest(final CustomWebView webView, String jsonStr) {
        // Returns false only when the JSON yields no request. Otherwise it returns true at once,
        // while the answer arrives asynchronously through the widget callbacks.
        final ZCJSWidgetRequest request = ZCJSWidgetRequest.Companion.getInstance(jsonStr);
        if(request == null) {
            return false;
        }

        if("upload".equals(request.getOperationType())) {
            // An upload first asks the page script for the file data under the request id, and the
            // request runs only after that evaluation returns.
            String fileJsFunction = "getFileFromRequest(\"" + request.getRequestId()+ "\")";
            webView.evaluateJS(fileJsFunction, new CustomWebView.JSEvaluationListener() {
                @Override
                public void onJSEvaluationFinished(String result) {
                    request.setFileData(result);
                    executeJSWidgetRequest(webView, request);
                }
            });
        } else {
            executeJSWidgetRequest(webView, request);
        }
        return true;
    }

    private void executeJSWidgetRequest(final WebView webView, final ZCJSWidgetRequest request) {
        // On completion the task is untracked, and the answer goes to the page script function
        // matching the operation, with request id, response and error description passed as string
        // arguments.
        JSWidgetRequestTask task = JSWidgetRequestTask.getResponseForJSWidgetRequest(request, new JSWidgetRequestTask.JSWidgetRequestCallback() {
            @Override
            public void onRequestCompleted(JSWidgetRequestTask requestTask, ZCJSWidgetResponse response) {
                onAsyncTaskCompleted(requestTask);
                String jsResponseFunction;
                if("download".equals(request.getOperationType())) {
                    jsResponseFunction = "javascript:responseForDownloadRequest(\""+request.getRequestId()+"\",\""+response.getWidgetResponse()+"\",\""+response.getErrorDescription(true)+"\")";
                } else {
                    jsResponseFunction = "javascript:responseForRequest(\""+request.getRequestId()+"\",\""+response.getWidgetResponse()+"\",\""+response.getErrorDescription(true)+"\")";
                }

                // KitKat and later evaluate the call directly; older versions load it as a
                // "javascript:" URL instead.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript(jsResponseFunction, null);
                } else {
                    webView.loadUrl(jsResponseFunction);
                }
            }
        });
        // The task is tracked only after it has been created, and a null task is ignored by
        // onAsyncTaskStarted.
        onAsyncTaskStarted(task);
    }

    @Override
    public boolean doChangesAndLoadRichTextData(CustomWebView webView, String content) {
        webView.setWebViewClient(new CustomWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JavaScriptInterface(mActivity, zmlPageFragment), "ZCAndroid");
        Element document = Jsoup.parse(JSONParserKt.INSTANCE.replaceHtmlBgURLForCreatorImage(content));
        // Links are opened through the JavaScript interface instead of the WebView
        for (Element anchor : document.select("a")) {
            // Backslashes are escaped before quotes, so the backslashes added for quotes are not
            // doubled again; a href of a"b becomes a\"b inside the double-quoted call.
            String href = anchor.attr("href").replace("\\", "\\\\").replace("\"", "\\\"");
            anchor.attr("href", "javascript:void();");
            anchor.attr("onclick", "ZCAndroid.openURL(\"" + href + "\")");
        }
        JSONParserKt.INSTANCE.findElementAndReplaceUrlForCreatorImage(document);
        webView.loadData(document.toString(), "text/html", "utf-8");
        return true;
    }

    @Override
    public void onDestroy() {
        if (asyncTasks == null) {
            return;
        }
        for (AsyncTask task : asyncTasks) {
            task.cancel(true);
        }
        asyncTasks.clear();
    }

    private void onAsyncTaskStarted(AsyncTask task) {
        if(task == null) {
            return;
        }
        if (asyncTasks == null) {
            asyncTasks = new ArrayList<>(1);
        }
        asyncTasks.add(task);
    }

    /**
     * Removing a task that was never tracked, or arriving before any task started, has no effect.
     */
    private void onAsyncTaskCompleted (AsyncTask task) {
        if (asyncTasks == null) {
            return;
        }
        asyncTasks.remove(task);
    }

    /**
     * Null, empty and unrecognised constants all give "Same window".
     */
    private static String getWindowTypeFromPageConstant(String windowConstant) {
        String windowType = "Same window";
        if (TextUtils.isEmpty(windowConstant))
            return windowType;

        switch (windowConstant) {
            case "same-window":
                windowType = "Same window";
                break;

            case "new-window":
                windowType = "New window";
                break;

            case "popup":
                windowType = "Popup window";
                break;
        }
        return windowType;
    }

    private static void openComponent(List<ZCSection> sectionList, AppCompatActivity activityContext, String appOwner, String appLinkName, String appSection, String parameters, ZCComponentType compType, String finishAsPerMethod) {
        // Searches each section's visible components, then its hidden ones, for the link name, and
        // takes the display name and type from a match. The outer loop keeps going, so a visible
        // match in a later section replaces an earlier one.
        String compName = "";
        ZCComponentType enumComponentType = compType;
        if (sectionList != null) {
            boolean isFound = false;
            for (int i = 0; i < sectionList.size(); i++) {
                ZCSection section = sectionList.get(i);
                List<ZCComponent> components = section.getComponents();
                for (int j = 0; j < components.size(); j++) {
                    ZCComponent component = components.get(j);
                    if (component.getComponentLinkName().equals(appSection)) {
                        isFound = true;
                        compName = component.getComponentName();
                        enumComponentType = component.getType();
                        break;
                    }
                }

                if (!isFound) {
                    List<ZCComponent> hiddenComponents = section.getHiddenComponents();
                    for (int i1 = 0; i1 < hiddenComponents.size(); i1++) {
                        ZCComponent component = hiddenComponents.get(i1);
                        if (component.getComponentLinkName().equals(appSection)) {
                            compName = component.getComponentName();
                            enumComponentType = component.getType();
                            isFound = true;
                            break;
                        }
                    }
                }
            }
        }
        // A null or empty link name ends here without opening anything, even after the search
        // above.
        if (appSection == null || appSection.isEmpty()) {
            return;
        }
        // With no match, the link name is also used as the display name, and the type passed in is
        // kept.
        compName = compName.equals("") ? appSection : compName;
        ZCComponent zcComponent = new ZCComponent(appOwner, appLinkName, enumComponentType, compName, appSection, -1, parameters);
        ZOHOCreator.INSTANCE.setCurrentComponent(zcComponent);
        Bundle bundle = new Bundle();
        bundle.putParcelable("ZCCOMPONENT", zcComponent);
        // The activity class comes from the component type, and "same-window" finishes the current
        // activity after the new one is started.
        Class<?> targetClass = ZCBaseUtil.chooseActivity(enumComponentType);
        activityContext.startActivity(new Intent(activityContext, targetClass));
        if("same-window".equals(finishAsPerMethod)) {
            activityContext.finish();
        }
    }

    public void performPageActionsAfterSectionsFetch(AppCompatActivity activityContext, List<ZCSection> sections, OpenUrlValueHolder openUrlValueHolder) {
        // Null sections or holder do nothing; otherwise the sections are cached under "owner/app"
        // before the component is opened.
        if (sections == null || openUrlValueHolder == null) {
            return;
        }
        sectionsMap.put(openUrlValueHolder.getAppOwnerName()+ "/" + openUrlValueHolder.getAppLinkName(), sections);
        openComponent(sections, activityContext, openUrlValueHolder.getAppOwnerName(), openUrlValueHolder.getAppLinkName(), openUrlValueHolder.getCompLinkName(), openUrlValueHolder.getQueryString(), openUrlValueHolder.getComponentType(), openUrlValueHolder.getOpenUrlOtherAppWindowType());
    }

    public void loadZMLPage() throws ZCException, CloneNotSupportedException {
        // Obtains the page markup and creates the builder that getZMLPageView and printing use
        // later. Every ZMLException becomes a ZCException with code 2 and a generic message, and
        // state 501 adds a parse prefix to the detail.
        String displayData = ZOHOCreatorPageUtil.INSTANCE.getZMLStringForPage(zmlPageComponent, false);
        pageComponentsBuilder = new ZMLPageBuilder(mActivity);
        pageComponentsBuilder.setZMLHelper(this);

        try {
            zmlPage = pageComponentsBuilder.getZMLPage(displayData);
        } catch(ZMLException e) {
            // 501: the ZML response could not be parsed
            if(e.getState() == 501) {
                ZCException zcException = new ZCException (ZOHOCreator.getResourceString().getString("an_error_has_occured"), 2,
                        "\nUnable to parse ZML response \n" + e.getExceptionMessage());
                throw zcException;
            }
            throw new ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 2, e.getExceptionMessage());
        }

        List<String> externalDataElementIds = zmlPage.getExternalDataElementIds();

        // Only pages declaring external data elements need a second request, whose display data is
        // parsed into those elements.
        if(!externalDataElementIds.isEmpty()) {
            String externalDataDisplayStr = ZOHOCreatorPageUtil.INSTANCE.getDisplayDataForPage(zmlPageComponent, externalDataElementIds);
            pageComponentsBuilder.parseAndSetExternalData(zmlPage.getExternalDataElements(), externalDataDisplayStr);
        }
    }

    public View getZMLPageView(ZCBaseActivity activity, ZMLPage zmlPage) {
        View zmlPageView;
        // A null page gives an empty placeholder View, so the builder is not used in that case.
        if(zmlPage == null) {
            zmlPageView = new View(activity);
        } else {
            zmlPageView = pageComponentsBuilder.getPageView(zmlPage);
        }
        return zmlPageView;
    }

    public ZMLPage getZmlPage() {
        return zmlPage;
    }

    public void printZMLPage(View pageContainer, PrintCallback printCallback, ProgressDialog progressDialog, boolean isPrint) {
        // Stores the arguments so that a deferred retry can reuse them, then tries to print
        // immediately.
        root = pageContainer;
        this.printCallback = printCallback;
        this.progressDialog = progressDialog;
        isPrintAction = isPrint;
        printZMLPage(pageContainer, printCallback, progressDialog, false, isPrint);
    }

    private void printZMLPage(View pageContainer, PrintCallback printCallback, ProgressDialog progressDialog, boolean dontWait, boolean isPrint) {
        if(isPrintStarted) {
            return;
        }
        // Printing waits until all inline fragments have finished loading
        if(inlineFragments != null && !inlineFragments.isEmpty() && !isInlineFragmentsLoaded()) {
            return;
        }
        isPrintStarted = true;
        try {
            ZOHOCreator.INSTANCE.addJAnalyticsEvent(10007);
            // A page that is a single HTML snippet hosted in its tagged fragment prints through
            // that fragment's script, and the callback finishes at once. Any other page has the
            // builder print the view tagged "ZML-Layout", showing the not-supported message for
            // the chosen mode.
            if(ZMLUtil.INSTANCE.getSingleSnippet(zmlPage) != null && mActivity.getSupportFragmentManager().findFragmentByTag("SINGLE_HTML_SNIPPET_FRAGMENT") instanceof HTMLPageFragment) {
                // Call method that executes html javascript print.
                ((HTMLPageFragment)mActivity.getSupportFragmentManager().findFragmentByTag("SINGLE_HTML_SNIPPET_FRAGMENT")).doHtmlContentPrint(isPrint ? "print" : "pdf");
                if (printCallback != null)
                    printCallback.onPrintFinish();
            } else {
                pageComponentsBuilder.printPage(mActivity.getPrimaryBaseContext(), pageContainer.findViewWithTag("ZML-Layout"), printCallback, isPrint ? mActivity.getString(R.string.permissions_errormessage_printnotsupported) : mActivity.getString(R.string.permissions_errormessage_pdfnotsupported), zmlPageComponent.getComponentName());
            }
            if(progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch(ZMLException e) {
            // Print failures end the current print so that it can be started again.
            isPrintStarted = false;
            if(progressDialog != null) {
                progressDialog.dismiss();
            }
            if (printCallback != null)
                printCallback.onPrintFinish();
        }
    }

    /**
     * Must be set to true for onIntialLoadingFinished to schedule the deferred print.
     */
    public void setFromPagePrint (boolean fromPagePrint) {
        isFromPagePrint = fromPagePrint;
    }

    @Override
    public void onInlineViewAdded(InlineFragment embedFragment) {
        if (inlineFragments == null) {
            inlineFragments = new ArrayList<InlineFragment>();
        }
        inlineFragments.add(embedFragment);
    }

    @Override
    public void onIntialLoadingFinished() {
        // If a page print is waiting and every inline fragment has loaded, printing is retried
        // after one second on the root view's handler. Extra posts are harmless, because the
        // started flag turns later attempts into no-ops.
        if(!isPrintStarted && isFromPagePrint) {
            if(inlineFragments != null && root != null && isInlineFragmentsLoaded()) {
                root.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        printZMLPage(root, printCallback, progressDialog, isPrintAction);
                    }
                }, 1000);
            }
        }
    }

    private boolean isInlineFragmentsLoaded() {
        // True when the list is null or every fragment has finished; the loop stops at the first
        // fragment that has not.
        boolean isLoaded = true;
        if (inlineFragments != null) {
            for (int i = 0; i < inlineFragments.size(); i++) {
                if (!inlineFragments.get(i).isInitialLoadingFinished()) {
                    isLoaded = false;
                    break;
                }
            }
        }
        return isLoaded;
    }
}
