/*
 * Renders an HTML page component inside a fragment. A background pass fetches the page markup, or
 * takes a snippet string, then cleans and rewrites it with Jsoup. The UI pass shows the result
 * either in one WebView or, when elements are marked zc_mobileview="inline", as a vertical stack
 * of WebViews alternating with native embedded component fragments. Rewriting turns component
 * divs, iframes and links into calls on a JavaScript bridge registered as Component, MobileZCView
 * and Invitation; its methods map clicks back to stored Jsoup elements or cached URL metadata and
 * open forms, reports or URLs. The state field selects what doInBackground and onPostExecute do,
 * and the load state advances itself to the parsing state so the UI pass knows the markup is
 * ready.
 */
package com.zoho.creator.page;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zoho.creator.a.interfaces.AppPermissionRequestCallback;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.ZCOpenUrl;
import com.zoho.creator.framework.model.components.page.ZCHtmlTag;
import com.zoho.creator.framework.model.components.page.ZCHtmlView;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.JSONParserKt;
import com.zoho.creator.framework.utils.ZCFileUtil;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.framework.utils.ZOHOCreatorPageUtil;
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil;
import com.zoho.creator.uibase.AccessTokenFetchTask;
import com.zoho.creator.uibase.AppPermissionsUtil;
import com.zoho.creator.uibase.InlineFragment;
import com.zoho.creator.uibase.OpenUrlValueHolder;
import com.zoho.creator.uibase.ProximaNovaEditText;
import com.zoho.creator.uibase.ProximaNovaTextStyle;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCAsyncTask;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseDelegate;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCBaseUtilKt;
import com.zoho.creator.uibase.ZCTaskInvoker;
import com.zoho.creator.uibase.ZCToast;
import com.zoho.creator.uibase.interfaces.FormModuleUIHelper;
import com.zoho.creator.uibase.interfaces.ReportModuleUIHelper;
import com.zoho.creator.zml.android.model.PageSnippet;
import com.zoho.creator.zml.android.util.CustomNestedScrollView;
import com.zoho.creator.zml.android.util.CustomWebChromeClient;
import com.zoho.creator.zml.android.util.CustomWebView;
import com.zoho.creator.zml.android.util.ZMLUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.parser.Parser;
import org.jsoup.parser.Tag;
import org.jsoup.select.Elements;

public class HTMLPageFragment extends PageBaseFragment implements ZCTaskInvoker{

    // Task states
    private static final int STATE_LINK_NAME_FAILED = 1;
    /**
     * The load value is the starting state. doInBackground changes it to HTML_CONTENT_PARSING
     * before parsing, so a finished load always reaches onPostExecute in the parsing branch.
     */
    private static final int STATE_LOAD_HTML_CONTENT = 2;
    private static final int STATE_HTML_CONTENT_PARSING = 4;
    /**
     * Set by setValuesForOpenUrl. In this state the background pass only loads the section list of
     * another app for a pending open-URL, and onPostExecute hands it on through its final else
     * branch.
     */
    private static final int STATE_OPEN_URL = 4003;

    private ZCBaseActivity mActivity = null;
    /**
     * Maps the integer written into each generated button's Component.loadComp(n) call, and into
     * each named iframe's zc_mobile_id, back to the Jsoup element it stands for. Keys start at 0
     * for each parse and count up through component divs, then iframes. The map is cleared at the
     * start of every parse, so a button from an older render resolves against the newest map.
     */
    private HashMap<Integer,Element> hashMapForTagElements = new HashMap<Integer,Element>();
    /**
     * Only getInlineView reads this. It starts true and this class never assigns it again, so
     * inline elements always go through the div and iframe builders.
     */
    private boolean isNewEmbedFlow = true;
    /**
     * Static counter for the container ids that getHtmlFragmentForZMLDsp hands out on API 17 and
     * above. It is shared by all instances, so snippet containers in one process get distinct
     * values counting up from 2000.
     */
    private static int viewID = 2000;

    /**
     * Result of getComponentParams for one URL: owner, app, component link name, query string, the
     * ZCHtmlTag parsed from that query, the component type resolved against cached sections and,
     * for record-summary URLs, the record id. Instances are cached in
     * creatorComponentsElementsMapping under the URL text. The bridge and the inline-iframe loader
     * read them back to decide whether to embed a component or open it.
     */
    private static class HtmlEmbedComponentInfo{
        private String appOwnerName = "";
        private String appLinkName = "";
        private String componentLinkName = "";
        private String queryParams = "";
        private ZCHtmlTag zcHtmlTag = null;
        private ZCComponentType componentType = ZCComponentType.UNKNOWN;
        private String recSummaryId = null;
        /**
         * queryParams arrives with any record-edit extras already appended by getComponentParams,
         * which is how isComponentHasPermission later sees the viewLinkName and recLinkID pair.
         */
        HtmlEmbedComponentInfo(String appOwnerName,String appLinkName,String componentLinkName,String queryParams,ZCComponentType componentType,ZCHtmlTag zcTag,String extraQuery){
            this.appOwnerName = appOwnerName;
            this.appLinkName = appLinkName;
            this.componentLinkName = componentLinkName;
            this.queryParams = queryParams;
            zcHtmlTag = zcTag;
            this.componentType = componentType;
        }
        public String getAppLinkName() {
            return appLinkName;
        }
        public String getAppOwnerName() {
            return appOwnerName;
        }
        public String getComponentLinkName() {
            return componentLinkName;
        }
        public String getQueryParams() {
            return queryParams;
        }
        public ZCHtmlTag getZcHtmlTag() {
            return zcHtmlTag;
        }

        public ZCComponentType getComponentType() {
            return componentType;
        }

        public void setComponentType(ZCComponentType type) {
            componentType = type;
        }

        public String getRecSummaryId() {
            return recSummaryId;
        }

        public void setRecSummaryId(String recSummaryId) {
            this.recSummaryId = recSummaryId;
        }
    }

    /**
     * Jsoup document from the latest parse. splitHtmlForInlineView reads its style, link and meta
     * elements so that every split chunk gets the same styling.
     */
    private Document doc;
    /**
     * Destroyed in onDestroyView when it has been set.
     */
    private JsEvaluator jsEvaluator;
    /**
     * Pending open-URL target for the OPEN_URL task; onPostExecute passes it on and then drops it.
     */
    private OpenUrlValueHolder openUrlValueHolder = null;
    /**
     * Set by the link-name recovery pass when a PAGE with the same name turns up in freshly
     * fetched sections. onPostExecute then clears it and restarts a normal load.
     */
    private boolean isZCComponentObtained = false;
    /**
     * Read from the launching intent. When true, each background pass first refreshes the current
     * app's section list; inline pages force it to false.
     */
    private boolean isAccessedComponent = false;
    /**
     * Sections of another app, fetched in OPEN_URL state and consumed by onPostExecute.
     */
    private List<ZCSection> zcSections = null;
    /**
     * Markup being worked on. The load step fills it from the page or the snippet. The parse step
     * rewrites it in place (comments, image URLs, self-closing iframes) and, only when nothing is
     * marked inline, replaces it with the serialized document. Printing a page with inline content
     * re-renders this string.
     */
    private String htmlContent = "";
    private WebView htmlView = null;
    /**
     * The component this page shows. It is the framework's current component for normal pages,
     * dummyZCComponent for inline ones, or the PAGE found by link-name recovery. Parsed URLs with
     * an empty owner or app take this component's values.
     */
    private ZCComponent zcCurrentComponent = null;
    /**
     * When set, onResume reloads htmlContent into the main WebView and then clears it.
     */
    private boolean isLoadingUrl =false;
    /**
     * True when the parsed document still holds at least one element marked
     * zc_mobileview="inline". It selects the split rendering in onPostExecute, the throwaway
     * WebView for printing and the visibility handling in onPageFinished.
     */
    private boolean hasInlineDivComponent;
    /**
     * Set for ZML snippets. It supplies the background colour and the single-snippet flag and,
     * through setZmlDspString, the markup.
     */
    private PageSnippet pageSnippet;

    public class JavaScriptInterface {

        JavaScriptInterface(Context context) {
        }

        /**
         * Opens the component behind a generated button. index is the key written into the
         * button's onclick; an unknown key, such as the -1 used by
         * removeElementIfParentHasSameComponent, returns at once. Divs are read from their
         * attributes, iframes are opened as URLs, and any other element is read from its src path.
         * The result becomes the framework's current component and is started with request code
         * 27, which onActivityResult handles.
         */
        @JavascriptInterface
        public void loadComp(int index) throws ZCException {
            Element element   = hashMapForTagElements.get(index);
            if(element == null) {
                return;
            }
            List<Attribute> elementtAttributes = element.attributes().asList();
            ZCComponentType zcComponentType = ZCComponentType.FORM;
            String linkName ="",displayName="",appOwner= "",applink="",params="";
            ZCComponent component;
            // Attribute names are matched case-insensitively. A later matching attribute
            // overwrites an earlier one, and unknown attributes are skipped.
            if(element.nodeName().equals("div")){
                for(int i=0;i<elementtAttributes.size();i++){
                    String attributeName = elementtAttributes.get(i).getKey();
                    if(attributeName.equalsIgnoreCase("sharedby")){
                        appOwner = elementtAttributes.get(i).getValue(); continue;
                    }
                    if(attributeName.equalsIgnoreCase("applinkname")){
                        applink = elementtAttributes.get(i).getValue(); continue;
                    }
                    if(attributeName.equalsIgnoreCase("formlinkname")){
                        zcComponentType = ZCComponentType.FORM;linkName = elementtAttributes.get(i).getValue(); continue;
                    }
                    if(attributeName.equalsIgnoreCase("viewlinkname")){
                        zcComponentType = ZCComponentType.REPORT;linkName = elementtAttributes.get(i).getValue();continue;
                    }
                    if(attributeName.equalsIgnoreCase("reportlinkname")){
                        zcComponentType = ZCComponentType.REPORT;linkName = elementtAttributes.get(i).getValue();continue;
                    }
                    if(attributeName.equalsIgnoreCase("displayname")){
                        displayName = elementtAttributes.get(i).getValue(); continue;
                    }
                    if(attributeName.equalsIgnoreCase("params")){
                        params = elementtAttributes.get(i).getValue(); continue;
                    }
                }
                // The type gathered from the attribute names is replaced here by the type found in
                // the section lists. A div using formlinkname whose link name is really a report
                // therefore opens as a report, and an unknown link name yields UNKNOWN.
                zcComponentType = getComponentType(appOwner,applink,linkName);
                // A missing owner or app defaults to the page's own component, so a div without
                // sharedby or applinkname refers to a component of the same app.
                if(appOwner.isEmpty()){
                    appOwner = zcCurrentComponent.getAppOwner();
                }
                if(applink.isEmpty()){
                    applink = zcCurrentComponent.getAppLinkName();
                }
                if (displayName.isEmpty()) {
                    displayName = linkName;
                }
                // Passing true makes the permission check show its own alert, so this return needs
                // no message.
                if(!isComponentHasPermission(linkName,applink,appOwner,params,true)) {
                    return;
                }
                // params holds an &-separated query. The ZCHtmlTag parsed from it carries display
                // options and field values, and resetMobileRelatedParams then switches every
                // toolbar and footer control back on for the opened screen. A blank field-value
                // string is passed on as null rather than as an empty string.
                ZCHtmlTag zcHtmlTag = ZCPageUtil.getHtmlTagParamsForInlineTags(params.split("&"),false);
                resetMobileRelatedParams(zcHtmlTag);
                String paramsValue = zcHtmlTag.getFieldValueParams().trim().isEmpty()?null:zcHtmlTag.getFieldValueParams();
                component = new ZCComponent(appOwner, applink, zcComponentType, displayName, linkName, -1, paramsValue);
                component.setZcHtmlTag(zcHtmlTag);
            } else {
                if(element.nodeName().equals("iframe")) {
                    String srcValue = element.attr("src");
                    // The src text is the key that the iframe loop used when it rewrote this
                    // iframe into a button. A hit here means the iframe points to a known
                    // component, which must pass the permission check first; an unknown src opens
                    // as an ordinary URL with no tag.
                    final HtmlEmbedComponentInfo embedComponentInfo = creatorComponentsElementsMapping.get(srcValue);
                    if(embedComponentInfo != null) {
                        if (!showPermissionErrorAlertForLoadUrl(srcValue, embedComponentInfo)) {
                            return;
                        }
                    }
                    // Duplicate slashes are collapsed only before the query. The open call is
                    // posted because this method runs on the bridge thread.
                    final String finalSrcValue = getUrlStringForOpenUrl(srcValue, embedComponentInfo);
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ZCBaseUtil.openUrl(finalSrcValue, mActivity, zohoUser, "New window", "", 2701, false, embedComponentInfo == null ? null : embedComponentInfo.getZcHtmlTag(), true, HTMLPageFragment.this, null, false);
                        }
                    });
                    return;
                } else {
                    // Reads only src and displayname. The first nine characters of src are dropped
                    // before splitting, and part 1 is then read as owner and part 2 as app. Perma
                    // and embed paths take the link name from part 4, with anything after '?' as
                    // query; form paths force FORM, while others ask the section lists. Hash forms
                    // in part 3 take the text after the prefix: substring(6) skips '#Form:' or
                    // '#View:', and substring(8) skips '#Report:'.
                    String tmpAppOwner = "";
                    String tmpAppLink = "";
                    String linkname = "";
                    String qParams = "";
                    for(int i=0;i<elementtAttributes.size();i++){
                        String attributeName = elementtAttributes.get(i).getKey();
                        if(attributeName.equals("src")){
                            String permaLink =elementtAttributes.get(i).getValue().substring(9);
                            String[] splitedUrl = ZOHOCreator.INSTANCE.splitUrl(permaLink);
                            tmpAppOwner = splitedUrl[1];
                            tmpAppLink = splitedUrl[2];
                            if( permaLink.contains("view-perma")        ||
                                    permaLink.contains("report-perma")  ||
                                    permaLink.contains("form-perma")    ||
                                    permaLink.contains("view-embed")    ||
                                    permaLink.contains("form-embed")    ||
                                    permaLink.contains("report-embed")  ) {
                                if(splitedUrl.length > 4){
                                    if (splitedUrl[4].contains("?")){
                                        int queryIndex  = splitedUrl[4].indexOf("?");
                                        linkname        = splitedUrl[4].substring(0,queryIndex);
                                        qParams         = splitedUrl[4].substring(queryIndex+1);
                                    } else {
                                        linkname = splitedUrl[4];
                                    }
                                    if(splitedUrl[3].equals("form-perma") || splitedUrl[3].equals("form-embed"))
                                        zcComponentType = ZCComponentType.FORM;
                                    else
                                        zcComponentType = getComponentType(tmpAppOwner, tmpAppLink, linkname);
                                }
                                continue;
                            } else if(splitedUrl.length > 3){
                                if(splitedUrl[3].contains("#Form:") || splitedUrl[3].contains("#form:")){
                                    zcComponentType = ZCComponentType.FORM;
                                    linkname = splitedUrl[3].substring(6);
                                } else if(splitedUrl[3].contains("#View:") || splitedUrl[3].contains("#view:")){
                                    linkname = splitedUrl[3].substring(6);
                                    zcComponentType = getComponentType(tmpAppOwner, tmpAppLink, linkname);
                                } else if(splitedUrl[3].contains("#Report:") || splitedUrl[3].contains("#report:")){
                                    linkname = splitedUrl[3].substring(8);
                                    zcComponentType = getComponentType(tmpAppOwner, tmpAppLink, linkname);
                                }
                                continue;
                            }
                        } else if(attributeName.equals("displayname")){
                            displayName = elementtAttributes.get(i).getValue();
                            continue;
                        }
                    }
                    // When no displayname attribute was seen, the link name doubles as the title.
                    displayName = displayName.isEmpty()?linkname:displayName;
                    if(!isComponentHasPermission(linkname,tmpAppLink,tmpAppOwner,qParams,true)) {
                        return;
                    }
                    component = new ZCComponent(tmpAppOwner, tmpAppLink, zcComponentType, displayName, linkname, -1,TextUtils.isEmpty(qParams)?null:qParams);
                }
            }

            // chooseActivity picks the screen class for the component type, and ISFROMHTMLVIEW
            // marks the launch as coming from this page. The component travels through the
            // framework's current-component slot rather than the intent, which is why
            // onActivityResult puts this page's own component back afterwards.
            Intent intent = new Intent(mActivity,ZCBaseUtil.chooseActivity(component.getType()));
            intent.putExtras(new Bundle());
            intent.putExtra("ISFROMHTMLVIEW", true);
            ZOHOCreator.INSTANCE.setCurrentComponent(component);
            startActivityForResult(intent, 27);
        }

        /**
         * Entry point for rewritten links and #script: links. A non-empty targetValue first tries
         * to load the URL into a named inline iframe anywhere under the root page. Only when no
         * page owns that target does the URL get opened. Known component URLs must pass the
         * permission check first, and the opened screen reports back with request code 2701.
         */
        @JavascriptInterface
        public void loadUrl(final String urlString, final String windowType, final String targetValue) throws ZCException {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(targetValue != null && !targetValue.isEmpty()) {
                        if(findIframeAndLoadComponent(urlString,targetValue,false)) {
                            return;
                        }
                    }
                    HtmlEmbedComponentInfo embedComponentInfo = creatorComponentsElementsMapping.get(urlString);
                    if(embedComponentInfo != null) {
                        if (!showPermissionErrorAlertForLoadUrl(urlString, embedComponentInfo)) {
                            return;
                        }
                    }
                    ZCBaseUtil.openUrl(getUrlStringForOpenUrl(urlString, embedComponentInfo),mActivity,zohoUser, windowType, "", 2701, false, embedComponentInfo==null?null:embedComponentInfo.getZcHtmlTag(), false, HTMLPageFragment.this, null, false);
                }
            });
        }

        /**
         * Called from links whose URL matched isCreatorImageUrl; the download is started on the UI
         * thread.
         */
        @JavascriptInterface
        public void downloadCreatorImage(final String urlString) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    ZCBaseUtil.downloadCreatorImage(mActivity, urlString, true, false);
                }
            });
        }

        /**
         * Used by links whose target is a named iframe in this page. The lookup uses the URL info
         * cached while parsing, and null info loads the URL as a plain web iframe.
         */
        @JavascriptInterface
        public void loadComponentInInlineIframe(final String urlString,final String targetName) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadCreatorComponentInInlineIframe(urlString,targetName);
                }
            });
        }

        /**
         * Only tel:, mailto:, maps: and geo: URLs start anything; other strings are ignored. maps:
         * is rewritten to geo:, so 'maps:0,0?q=park' is sent as 'geo:0,0?q=park' in an ACTION_VIEW
         * intent. When no app can handle the intent, the exception is logged and nothing is shown.
         */
        @JavascriptInterface
        public void handleClickToOptions(final String urlString) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (urlString != null && !urlString.isEmpty()) {
                        if (urlString.startsWith("tel:") ||
                                urlString.startsWith("mailto:") ||
                                urlString.startsWith("maps:") ||
                                urlString.startsWith("geo:")) {
                            String url = urlString;
                            if (url.startsWith("maps:")) {
                                url = url.replaceFirst("maps:", "geo:");
                            }
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(url));
                                mActivity.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        }

        /**
         * Target of the page's print and PDF buttons after replaceOnClickValueForPrintPdf renames
         * ZCView.htmlprint_pdfView to this method. Of the five arguments only the third, 'print'
         * or 'pdf', is used.
         */
        @JavascriptInterface
        public void mobilehtmlprint_pdfView(String param1, String param2, final String actionType, String param4, String param5) {
            doHtmlContentPrint(actionType);
        }

        /**
         * Shares a fixed app store listing URL, with the referral code appended as its referrer
         * parameter, through a plain-text ACTION_SEND chooser. The parse step escaped the code for
         * a JavaScript string, so once the page evaluates the literal the original text arrives
         * here.
         */
        @JavascriptInterface
        public void mobile_action_app_invite(String referralCode) {
            String shareBody="https://play.google.com/store/apps/details?id=com.zoho.creator.a&referrer=" + referralCode;
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            mActivity.startActivity(Intent.createChooser(sharingIntent, mActivity.getResources().getString(R.string.recordlisting_action_chooserdialog_label_shareusing)));
        }
    }

    /**
     * Id counter for embed containers below API 17. getErrorViewForInline also advances it.
     */
    private int fragmentViewId = 1000;
    private int progressBarId;
    private int reloadPageId;
    private View fragmentView;
    /**
     * Current task state. It starts at LOAD, so the first task started in onCreateView fetches the
     * page.
     */
    private int state = STATE_LOAD_HTML_CONTENT;
    /**
     * Set just before the header is hidden for printing, so that onResume can show it again.
     */
    private boolean isPrintOrPDFActionPerformed;
    /**
     * Section lists keyed by 'owner/app'. getSectionList fills it, and the type, display-name and
     * permission lookups read it. Unlike the URL and element maps it is not cleared between
     * parses, so fetched lists are reused on refresh.
     */
    private HashMap<String,List<ZCSection>>  sectionsMap = new HashMap<>();
    /**
     * HTML view fetched by the load step; it is put back into the framework's current-html-view
     * slot whenever this page becomes current again.
     */
    private ZCHtmlView zcHtmlView;
    /**
     * Set by the parse step when the page is essentially a single inline component.
     * getEmbedFragment then gives a target-less embed the fragment's measured height.
     */
    private boolean isNeedToFillLayout = false;
    /**
     * Holds inlineLinearLayout and is shown instead of the main WebView in split rendering.
     */
    private CustomNestedScrollView scrollView;
    private LinearLayout inlineLinearLayout;
    /**
     * Kept so the next render can remove it before adding a new one; without that, each refresh
     * would stack another listener on the same layout.
     */
    private View.OnLayoutChangeListener inlineLayoutChangeListener;

    /**
     * Maps URL text to parsed component info. getComponentParams fills it, as do the iframe and
     * anchor loops, and it is cleared at the start of every parse. A URL that parses to nothing is
     * not stored, except for named iframes, which store null.
     */
    private HashMap<String,HtmlEmbedComponentInfo> creatorComponentsElementsMapping = new HashMap<>();

    /**
     * User parcel taken from the launching intent and forwarded to every openUrl call.
     */
    private ZOHOUser zohoUser = null;
    private ZCApplication zcCurrentApplication = null;

    /**
     * Initial WebView scale in percent, used only when a zc_mobileviewport tag is present. The
     * parse step sets it to densityRatio*100*factor, where factor is 2 by default or the tag's
     * scale clamped to 1..4. On a density-3 screen densityRatio is 0.75, so the default gives 150.
     */
    private int webviewScaleValue = 100;
    /**
     * Display density, used to turn stored iframe pixel heights back into CSS pixels.
     */
    private float scale = 1;

    /**
     * Threads started during one parse to fetch pivot URLs. The parse waits for all of them before
     * writing results into the document, and cancelCurrentTask interrupts them.
     */
    List<PivotViewFetchThread> pivotViewFetchThreads = new ArrayList<PivotViewFetchThread>();

    /**
     * Fetches the URL of a pivot chart or table off the parsing thread, so several pivots in one
     * page are fetched in parallel. applyPivotUrl later writes the result into the element on the
     * parsing thread, after join. The interrupt flag is checked once, before the request.
     */
    private class PivotViewFetchThread extends Thread{
        private String appOwnerName = "";
        private String appLinkName = "";
        private String compLinkName = "";
        private ZCComponentType compType = ZCComponentType.UNKNOWN;
        private final Element pivotViewElement;
        /**
         * volatile so that the value written by run is seen by the parsing thread. It stays null
         * when the fetch fails or is skipped, and applyPivotUrl then leaves the element untouched.
         */
        private volatile String pivotUrl = null;

        PivotViewFetchThread(Element pivotViewElement, String appOwnerName, String appLinkName, String compLinkName, ZCComponentType componentType){
            this.appOwnerName = appOwnerName;
            this.appLinkName = appLinkName;
            this.compLinkName = compLinkName;
            this.pivotViewElement = pivotViewElement;
            this.compType = componentType;
        }

        @Override
        public void run() {
            if(Thread.interrupted()) {
                return;
            }

            try {
                pivotUrl = ZOHOCreatorReportUtil.INSTANCE.getPivotReportURL(new ZCComponent(appOwnerName, appLinkName, compType, compLinkName, compLinkName, -1));
            } catch(ZCException e) {
                e.printStackTrace();
            }
        }

        /**
         * An iframe simply gets the new src, with lazy loading. Any other element is replaced by a
         * wrapper holding an h4 title and a 400px-high scrollable div. That div copies the
         * element's class and appends the element's style after the fixed sizing, so where both
         * set the same property the page's own value comes later and applies.
         */
        private void applyPivotUrl() {
            String url = pivotUrl;
            if(url == null) {
                return;
            }
                if(pivotViewElement.tagName().equals("iframe")) {
                    pivotViewElement.attr("src", url);
                    pivotViewElement.attr("loading","lazy");
                } else {
                    Element parentElement = new Element(Tag.valueOf("div"), "");
                    parentElement.append("<h4 style='padding-left:8px;padding-right:8px;'>" + getComponentDisplayName(appLinkName, appOwnerName, compLinkName) + "</h4>");
                    Element div = new Element(Tag.valueOf("div"), "");
                    String attrString = "width:100%;height:400px;overflow-x:scroll;overflow-y:scroll;";
                    if (pivotViewElement.hasAttr("class")) {
                        div.attr("class", pivotViewElement.attr("class"));
                    }
                    if (pivotViewElement.hasAttr("style")) {
                        div.attr("style", attrString+pivotViewElement.attr("style"));
                    } else {
                        div.attr("style", attrString);
                    }
                    div.append("<iframe src=\"" +url+ "\" frameborder=\"0\" scrolling=\"auto\" loading=\"lazy\" style=\"box-sizing:border-box;width:100%;height:100%;\" ></iframe>");
                    parentElement.appendChild(div);
                    pivotViewElement.replaceWith(parentElement);
                }
        }
    }

    /**
     * Pixel height read from zc_mobileview's height attribute on multi-snippet ZML pages, or -1
     * when absent. onPageFinished resizes the main WebView to it.
     */
    private int snippetHeight = -1;
    /**
     * When true, the fragment view's height follows the content. Split layouts become
     * wrap-content, and a single-WebView load takes the document height measured by JavaScript.
     */
    private boolean adjustContainerHeight = false;

    /**
     * With inline components the page is spread over several WebViews and native views, so a
     * throwaway WebView renders htmlContent whole, and printing starts once that view finishes
     * loading. Otherwise the visible WebView is printed directly. This method is called from the
     * bridge thread, hence the post to the main looper.
     */
    public void doHtmlContentPrint(final String actionType) {
        if(hasInlineDivComponent) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {
                    final WebView tempWebView = new WebView(getContext());
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        CookieManager cookieManager = CookieManager.getInstance();
                        cookieManager.setAcceptThirdPartyCookies(tempWebView, true);
                    }

                    tempWebView.getSettings().setJavaScriptEnabled(true);
                    tempWebView.setWebChromeClient(new CustomWebChromeClient(HTMLPageFragment.this));
                    tempWebView.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);
                            performPrintOrPDF(actionType, view);
                        }

                        @Override
                        public void onPageStarted(WebView view, String url, Bitmap favicon) {}
                    });
                    tempWebView.loadDataWithBaseURL("", htmlContent, "text/html", "UTF-8", "");
                }
            };
            mainHandler.post(myRunnable);
        } else {
            performPrintOrPDF(actionType, htmlView);
        }
    }

    /**
     * Hides the element with id zc-htmlpage-header through JavaScript and starts PrintOrPDFHelper
     * only in that script's callback, so the header is gone before the page is captured.
     * doPrint(false) prints and doPrint(true) makes a PDF. evaluateJavascript needs API 19, so
     * older devices get an alert instead; action types other than print or pdf do nothing.
     */
    public void performPrintOrPDF(final String actionType, final WebView webViewToRender) {
        if(actionType.equalsIgnoreCase("print")) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                Runnable myRunnable = new Runnable() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.KITKAT)
                    public void run() {
                        // Lets onResume show the header again once the print screen is left.
                        isPrintOrPDFActionPerformed = true;
                        webViewToRender.evaluateJavascript("document.getElementById(\"zc-htmlpage-header\").style.display = \"none\"", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                                PrintOrPDFHelper printOrPDFHelper = new PrintOrPDFHelper(mActivity, webViewToRender);
                                printOrPDFHelper.doPrint(false);
                            }
                        });
                    }
                };
                mainHandler.post(myRunnable);
            } else {
                ZCBaseUtil.showAlertDialog(mActivity, getResources().getString(R.string.permissions_errormessage_printnotsupported), "");
            }
        } else if(actionType.equalsIgnoreCase("pdf")) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                Runnable myRunnable = new Runnable() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.KITKAT)
                    public void run() {
                        isPrintOrPDFActionPerformed = true;
                        webViewToRender.evaluateJavascript("document.getElementById(\"zc-htmlpage-header\").style.display = \"none\"", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                                PrintOrPDFHelper printOrPDFHelper = new PrintOrPDFHelper(mActivity, webViewToRender);
                                printOrPDFHelper.doPrint(true);
                            }
                        });
                    }
                };
                mainHandler.post(myRunnable);
            } else {
                ZCBaseUtil.showAlertDialog(mActivity, getResources().getString(R.string.permissions_errormessage_pdfnotsupported), "");
            }
        }
    }

    /**
     * Returns the activity cached in onCreate and onCreateView instead of asking the fragment for
     * its current host.
     */
    @Override
    public Context getContext() {
        return mActivity;
    }

    @Override
    public View getFragmentView() {
        return fragmentView;
    }
    
    private List<String> targetNamesList ;
    private boolean isZMLDsp = false;
    private String zmlDspString = null;
    private boolean isViewportEnabled = false;
    private boolean isPullToRefreshEnabledInParentPage = false;
    private String fontIconCSSFileUrl = "";
    private String themeColor = "";


    private float densityRatio = 1;


    /**
     * When the app is being restarted from its splash screen, the rest of setup is skipped.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = (ZCBaseActivity) getActivity();
        if(ZCBaseUtil.startAppFromSplashIfAppKilled(mActivity)) return;
    }

    /**
     * Inflates the layout and checks that a current component and application exist, plus a dummy
     * component for inline use. It then picks the component to show and starts the first task with
     * the current state. If any prerequisite is absent, the activity is finished and the inflated
     * view is returned unpopulated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = (ZCBaseActivity) getActivity();
        fragmentView = inflater.inflate(R.layout.layout_htmlview_fragment, container, false);

        htmlView = (WebView) fragmentView.findViewById(R.id.htmlView);
        scrollView = (CustomNestedScrollView) fragmentView.findViewById(R.id.inline_scrollview);

        // Snippets in a multi-snippet ZML page must size to their content so they can stack inside
        // the parent page; a single snippet keeps the layout's own sizes.
        if(isZMLDsp) {
            if(pageSnippet == null || !pageSnippet.isSingleSnippet()) {
                fragmentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                htmlView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
                scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }

        if(!ZCBaseUtil.startAppFromSplashIfAppKilled(mActivity)) {
            if (!(ZOHOCreator.INSTANCE.getCurrentComponent() == null || ZOHOCreator.INSTANCE.getCurrentApplication() == null || (isInlineView && dummyZCComponent==null))) {
                mActivity.getWindowManager().getDefaultDisplay();
                // densityRatio is the density divided by four. On a density-3.0 screen it is 0.75,
                // which the viewport scale calculation multiplies into webviewScaleValue.
                scale = mActivity.getResources().getDisplayMetrics().density;
                densityRatio = scale/4;

                zohoUser = mActivity.getIntent().getParcelableExtra("ZOHOUSER");
                isAccessedComponent = mActivity.getIntent().getBooleanExtra("isAccessedComponent", false);
                if (ZCTheme.INSTANCE.getSectionListingType() == 100)
                    htmlView.setOverScrollMode(View.OVER_SCROLL_NEVER);

                inlineLinearLayout = (LinearLayout) fragmentView.findViewById(R.id.inline_linearlayout);
                scrollView.setNeedToAvoidHorizontalScroll(true);

                if (ZOHOCreator.INSTANCE.getCurrentComponent() == null || ZOHOCreator.INSTANCE.getCurrentApplication() == null) {
                    mActivity.finish();
                } else {
                    zcCurrentComponent = ZOHOCreator.INSTANCE.getCurrentComponent();
                    // Inline pages show the component passed in as dummyZCComponent and never
                    // refresh the section list. Their loading text comes from the tag when it has
                    // one, and from a generic string otherwise.
                    if (isInlineView) {
                        zcCurrentComponent = dummyZCComponent;
                        isAccessedComponent = false;

                        ProximaNovaTextView loadingMsgTextView = (ProximaNovaTextView) fragmentView.findViewById(R.id.inlineview_loading_msg);
                        if (zcHtmlTag != null && zcHtmlTag.getLoadingMessage() != null && !zcHtmlTag.getLoadingMessage().isEmpty()) {
                            loadingMsgTextView.setText(zcHtmlTag.getLoadingMessage());
                        } else {
                            loadingMsgTextView.setText(getString(R.string.htmlpage_loadingview) + ("..."));
                        }
                        loadingMsgTextView.setVisibility(View.VISIBLE);
                        ZCBaseUtil.setShowLoading(false);
                    } else {
                        if (!isZMLDsp) {
                            ((ProximaNovaTextView) mActivity.findViewById(R.id.actionBarTitle)).setText(zcCurrentComponent.getComponentName());
                        }
                    }
                    zcCurrentApplication = ZOHOCreator.INSTANCE.getCurrentApplication();
                    setProgressBarId(R.id.relativelayout_progressbar);
                    setReloadPageId(R.id.networkerrorlayout);
                    // ZML snippets already have their markup, so it is copied in here and shown
                    // behind a progress bar while parsing runs.
                    if(isZMLDsp) {
                        ZCBaseUtil.showProgressBar(getContext(),(RelativeLayout) getFragmentView().findViewById(getProgressBarId()));
                        htmlContent = zmlDspString;
                    }
                    htmlViewTask = new ZCAsyncTask(HTMLPageFragment.this, state);
                    // setDismissLoading(false) is used only for this initial load; the progress
                    // bar is hidden later by the render code in onPostExecute or onPageFinished.
                    if(state == STATE_LOAD_HTML_CONTENT) {
                        htmlViewTask.setDismissLoading(false);
                    }
                    htmlViewTask.execute();
                }

                // Keeps only the RGB bits as six hex digits, so a theme colour 0xFF1F2024 becomes
                // '#1f2024'. getComponentBtn compares against that string.
                themeColor = String.format("%06x", (0xffffff & ZCBaseUtil.getThemeColor(mActivity)));
                if(!themeColor.startsWith("#")) {
                    themeColor = "#"+themeColor;
                }
                return fragmentView;
            }
        }
        mActivity.finish();
        return fragmentView;
    }

    /**
     * Replaces the snippet, rebuilds its markup and reloads without a loading indicator. State is
     * reset to LOAD, so the markup is parsed again even if this fragment was left in another
     * state.
     */
    public void refreshSingleSnippet(PageSnippet pageSnippet) {
        this.pageSnippet = pageSnippet;
        if(pageSnippet != null) {
            setZmlDspString(pageSnippet);
        }
        state = STATE_LOAD_HTML_CONTENT;
        htmlViewTask = new ZCAsyncTask(HTMLPageFragment.this, state);
        htmlViewTask.setShowLoading(false);
        htmlViewTask.execute();
    }
    /**
     * Latest task only. Each new task replaces this reference, so cancelCurrentTask reaches only
     * the most recent one.
     */
    private ZCAsyncTask htmlViewTask;

    /**
     * Searches the whole root page for the fragment that owns an inline iframe named targetName
     * and loads urlString into it. With shouldNeedToUpdateTag, the URL is first parsed into this
     * fragment's map so the target gets component info. Returns false when there is no root page
     * or no such iframe, which leaves the caller to open the URL another way.
     */
    public boolean findIframeAndLoadComponent(String urlString, String targetName, boolean shouldNeedToUpdateTag) {
        PageBaseFragment rootPageFragment = getRootPage(HTMLPageFragment.this);
        if(rootPageFragment == null) {
            return false;
        }
        if (shouldNeedToUpdateTag && !creatorComponentsElementsMapping.containsKey(urlString)) {
            getComponentParams(urlString);
        }
        HTMLPageFragment htmlPageFragment = rootPageFragment.getTargetIframeContainer(rootPageFragment, targetName);
        if(htmlPageFragment != null) {
            htmlPageFragment.loadComponentIntoIframe(urlString, targetName, creatorComponentsElementsMapping.get(urlString));
            return true;
        }
        return false;
    }

    /**
     * Same root-page search as findIframeAndLoadComponent, without loading anything.
     */
    public boolean isPageHasIframe(String targetName) {
        PageBaseFragment rootPageFragment = getRootPage(HTMLPageFragment.this);
        if(rootPageFragment == null) {
            return false;
        }
        HTMLPageFragment htmlPageFragment = rootPageFragment.getTargetIframeContainer(rootPageFragment, targetName);
        if(htmlPageFragment != null)
            return true;
        return false;
    }

    /**
     * UI half of each task, chosen by state. LINK_NAME_FAILED either restarts the load with the
     * recovered component or shows an alert that closes the screen. HTML_CONTENT_PARSING builds
     * the views from the parse results. The remaining case, OPEN_URL, passes the fetched sections
     * on to the open-URL handling.
     */
    @SuppressLint("NewApi")
    @Override
    public void onPostExecute() {
        if(getActivity() == null) {
            mActivity.finish();
            return;
        }
        if (state == STATE_LINK_NAME_FAILED) {
            if (isZCComponentObtained) {
                isZCComponentObtained = false;
                state = STATE_LOAD_HTML_CONTENT;
                htmlViewTask = new ZCAsyncTask(HTMLPageFragment.this, state);
                htmlViewTask.execute();
            } else {
                final AlertDialog zcAlertDialog = ZCBaseUtil.showAlertDialog(mActivity, getString(R.string.generalinfo_errormessage_linkname) + " " + zcCurrentComponent.getComponentName(), "");
                ZCBaseUtil.getAlertDialogButton(zcAlertDialog, DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        zcAlertDialog.dismiss();
                        mActivity.finish();
                    }
                });
            }
        } else if (state == STATE_HTML_CONTENT_PARSING) { 
            // Inline and snippet fragments take their size from the parent. A wrap-content parent
            // gives fragmentHeightTofill when that is positive, and any other parent height is
            // copied. The loading text shown during parsing is hidden.
            if(isInlineView || isZMLDsp) {
                View htmlFailureMsgTextView = fragmentView.findViewById(R.id.inlineview_loading_msg);
                htmlFailureMsgTextView.setVisibility(View.GONE);
                ViewGroup viewParent = (ViewGroup) fragmentView.getParent();
                if(viewParent.getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    if(fragmentHeightTofill > 0)
                        fragmentView.getLayoutParams().height = fragmentHeightTofill;
                } else {
                    fragmentView.getLayoutParams().height = viewParent.getLayoutParams().height;
                }
            }
            // Old embedded views, view interfaces and inline fragments are cleared before
            // building, so a refresh does not leave the previous render's views behind.
            inlineLinearLayout.removeAllViews();
            clearZCViewInterfaces();
            clearInlineFragments();
            if(!hasInlineDivComponent){
                addInlineWebViewToLayout(htmlContent);
            } else {
                if(adjustContainerHeight) {
                    fragmentView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                fragmentView.findViewById(getProgressBarId()).setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                htmlView.setVisibility(View.GONE);

                if(inlineLayoutChangeListener != null) {
                    inlineLinearLayout.removeOnLayoutChangeListener(inlineLayoutChangeListener);
                }
                // Reports each change in the stacked layout's height to onContentHeightChanged,
                // only for inline and snippet fragments. For example, growing from 600 to 900 px
                // passes 300, and shrinking back passes -300.
                inlineLayoutChangeListener = new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        if (isZMLDsp || isInlineView) {
                            int olderHeight = oldBottom - oldTop;
                            int newHeight = bottom - top;

                            if(Math.abs(olderHeight - newHeight) > 0) {
                                onContentHeightChanged(newHeight - olderHeight);
                            }
                        }
                    }
                };
                inlineLinearLayout.addOnLayoutChangeListener(inlineLayoutChangeListener);

                // seperatedHtmlObjects holds HTML strings and Jsoup elements in page order.
                // Strings become new WebViews, and elements become native embeds through
                // getInlineView.
                for(Object object : seperatedHtmlObjects) {
                    if(object instanceof Node){
                        View childView = getInlineView((Element) object, false);
                        if(childView != null) {
                            inlineLinearLayout.addView(childView);
                        }
                    } else {
                        addInlineWebViewToLayout((String)object, null, false, inlineLinearLayout, false, false);
                    }
                }
                setInitialLoadingFinished(true);
            }

            // Standalone pages ask for location two seconds after rendering; isAdded guards
            // against the fragment having been removed in the meantime.
            if(!isInlineView && !isZMLDsp) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) return;
                        askLocationIfNeeded(true);
                    }
                }, 2000);
            }

            // A single-snippet ZML page forwards the pullToRefresh value read from zc_mobileview
            // to its parent page.
            if(getParentPageFragment() instanceof  ZMLPageFragment) {
                if(isSingleSnippetInZMLPage()) {
                    ((ZMLPageFragment) getParentPageFragment()).enablePullToRefresh(isPullToRefreshEnabledInParentPage);
                }
            }

            // Open-URL actions queued on the component, for example by openWindowTask scripts, are
            // run once the page is shown, with request code 25.
            if(zcCurrentComponent != null && zcCurrentComponent.getOpenUrlList().size() > 0) {
            	ZCBaseUtil.openUrl("",mActivity, this, zohoUser, "", "", 25,zcCurrentComponent.getOpenUrlList());
            }
        } else {
            // The sections fetched in the background go to the shared open-URL helper. The holder
            // is then dropped so a later task cannot reuse it.
            ZCBaseUtil.setCurrentComponentForOpenUrlOtherApps(zcSections, mActivity, openUrlValueHolder);
            openUrlValueHolder=null; 
        }
    }


    public void setProgressBarId(int id){
        progressBarId = id;
    }

    @Override
    public int getProgressBarId() {
        return progressBarId;
    }

    public void setReloadPageId(int id){
        reloadPageId = id;
    }

    @Override
    public int getReloadPageId() {
        return reloadPageId;
    }

    /**
     * Accepts 'LINK_NAME_ERROR', 'OPENURL' and 'LOAD'; any other name leaves state unchanged.
     */
    public void setState(String stateName) {
        if(stateName.equals("LINK_NAME_ERROR"))
            state = STATE_LINK_NAME_FAILED;

        if(stateName.equals("OPENURL"))
            state = STATE_OPEN_URL;

        if(stateName.equals("LOAD"))
            state = STATE_LOAD_HTML_CONTENT;
    }

    /**
     * Stops the running task and any pivot fetches before the back press is handled.
     */
    @Override
    public boolean interceptBackPressed() {
        cancelCurrentTask();
        return super.dispatchOnBackPressed();
    }

    /**
     * Cancels the latest task with interruption and interrupts every pivot fetch thread still
     * listed.
     */
    public void cancelCurrentTask(){
        if(htmlViewTask != null) {
           htmlViewTask.cancel(true);
        }
        if(pivotViewFetchThreads != null && pivotViewFetchThreads.size() > 0){
            for(PivotViewFetchThread thread : pivotViewFetchThreads){
                thread.interrupt();
            }
        }
    }

    /**
     * Popup-window results are offered to the base utilities first, and a handled same-window
     * popup or a detached fragment finishes the activity. Request 9339 with RESULT_OK re-runs the
     * location permission prompt. A script_openurl extra, or request 27 or 2701 (the codes this
     * page uses when opening components and URLs), restores this page's component and HTML view as
     * the current ones, because the child screen replaced them.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(getActivity() == null || (ZCBaseUtil.isOpenUrlInPopupSameWindowHandled(mActivity, resultCode, data))) {
            mActivity.finish();
            return;
        }
        if(ZCBaseUtil.isScriptRefreshActionInPopupWindow(mActivity, this, data, resultCode, requestCode))
            return;
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 9339 && resultCode == Activity.RESULT_OK){
            showPermissionDialogIfGeolocationEnabled(locationPermissionRequestMode, isActivityOnLoadBooleanValueForMCLocation());
        }
        // A non-empty script_openurl triggers a full reload of the page.
        if(data != null && data.hasExtra("script_openurl")) {
            ZOHOCreator.INSTANCE.setCurrentComponent(zcCurrentComponent);
            ZOHOCreator.INSTANCE.setCurrentHtmlView(zcHtmlView);
            String openUrl = data.getStringExtra("script_openurl");
            if(openUrl != null && !openUrl.isEmpty()){
                refresh();
            }
        } else if(requestCode == 27 ||requestCode == 2701) {
            if (zcCurrentComponent != null) {
                ZOHOCreator.INSTANCE.setCurrentComponent(zcCurrentComponent);
                ZOHOCreator.INSTANCE.setCurrentHtmlView(zcHtmlView);
                // PRINT_OPEN_URL returned by the child screen is opened in a new window.
                if(data != null && data.hasExtra("PRINT_OPEN_URL")) {
                    String mStringPrintOpenUrl = data.getStringExtra("PRINT_OPEN_URL");
                    ZCBaseUtil.openUrl(mStringPrintOpenUrl,mActivity,this ,zohoUser, "New window", "", 27, null);
                }
            }
        }
    }

    /**
     * After a print, the header hidden by performPrintOrPDF is shown again in the visible WebView.
     * With inline content the print used a throwaway WebView, so there is nothing to restore. The
     * flag is cleared in every case.
     */
    @Override
    public void onResume() {
        if(getActivity() == null) {
            mActivity.finish();
            return;
        }
        super.onResume();
        if(isLoadingUrl){
            htmlView.loadDataWithBaseURL("", htmlContent, "text/html", "UTF-8", "");
            isLoadingUrl = false;
        } 
        else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if(isPrintOrPDFActionPerformed && !hasInlineDivComponent) {
                isPrintOrPDFActionPerformed = false;
                htmlView.evaluateJavascript("document.getElementById(\"zc-htmlpage-header\").style.display = \"\"", null);
            }
        }
        isPrintOrPDFActionPerformed = false;
    }

    /**
     * Stores the open-URL target and starts a task in OPEN_URL state, with loader type 999 set
     * first.
     */
    public void setValuesForOpenUrl(OpenUrlValueHolder openUrlValueHolder,boolean showCrouton){
        this.openUrlValueHolder = openUrlValueHolder;
        this.state = STATE_OPEN_URL;
        ZCBaseUtil.setLoaderType(999);
        setShowCrouton(showCrouton);
        htmlViewTask = new ZCAsyncTask(HTMLPageFragment.this, state);
        htmlViewTask.execute();
    }

    /**
     * Appends to the component's pending open-URL list, which onPostExecute runs after the next
     * render.
     */
    public void setOpenUrlListInComp(List<ZCOpenUrl> openUrlList) {
        if(zcCurrentComponent != null) {
            zcCurrentComponent.addOpenUrlList(openUrlList);
        }
    }
    
    /**
     * Background half of each task. An accessed component first refreshes its app's section list.
     * LINK_NAME_FAILED deletes the cached section metadata, refetches the app and adopts a
     * matching PAGE component. LOAD fetches the markup and falls through to parsing, which
     * rewrites the document into htmlContent or split pieces. OPEN_URL loads another app's
     * sections for the pending open-URL.
     */
    @Override
    public void doInBackground() throws ZCException{
        if(isAccessedComponent) {
            if (zcCurrentApplication == null || zcCurrentApplication.getAppLinkName() == null || zcCurrentApplication.getAppOwner() == null || zcCurrentApplication.getAppLinkName().length() <= 0 || zcCurrentApplication.getAppOwner().length() <= 0) {
                mActivity.getSharedPreferences("BAIHUI", Context.MODE_PRIVATE).getBoolean("ISBAIHUI", false);
            } else {
                ZOHOCreator.INSTANCE.setCurrentSectionList(ZOHOCreator.getSectionList(zcCurrentApplication, false));
            }
        }
        if( state == STATE_LINK_NAME_FAILED ) {
            File appListFile = ZCFileUtil.INSTANCE.getSectionListMetaFile(zcCurrentApplication.getAppOwner(), zcCurrentApplication.getAppLinkName());
            if(appListFile.exists()){
                appListFile.delete();
            }
            List <ZCSection> refreshSectionList = ZOHOCreator.getSelectedApplicationDetails(zcCurrentApplication, false);
            for(int i=0; i< refreshSectionList.size(); i++) {
                List<ZCComponent> temp = refreshSectionList.get(i).getComponents();
                String linkName = zcCurrentComponent.getComponentName();
                for(int j=0;j<temp.size();j++){
                    ZCComponent tempComponent = temp.get(j);
                    // Matches on type PAGE and on getComponentName, returning at the first hit.
                    // With no hit isZCComponentObtained stays false, and onPostExecute shows the
                    // link-name error.
                    if(tempComponent.getType().equals(ZCComponentType.PAGE) && tempComponent.getComponentName().equals(linkName)){
                        ZOHOCreator.INSTANCE.setCurrentComponent(tempComponent);
                        zcCurrentComponent = tempComponent;
                        isZCComponentObtained = true;
                        return;
                    }
                }
            }
        } else if(state == STATE_LOAD_HTML_CONTENT || state == STATE_HTML_CONTENT_PARSING){
            // Loading switches state to parsing before the parse runs. A later task created with
            // that state therefore re-parses htmlContent without fetching it again.
            if(state == STATE_LOAD_HTML_CONTENT) {
                if(!isZMLDsp) {
                    zcHtmlView = ZOHOCreatorPageUtil.INSTANCE.getHtmlView(zcCurrentComponent);
                    ZOHOCreator.INSTANCE.setCurrentHtmlView(zcHtmlView);
                    htmlContent = zcHtmlView.getHtmlContent();
                } else {
                    htmlContent = zmlDspString;
                }
                state = STATE_HTML_CONTENT_PARSING;
            }
            System.currentTimeMillis();
            // Both maps are rebuilt from scratch on each parse, so keys and URLs from older
            // renders no longer apply.
            hashMapForTagElements.clear();
            creatorComponentsElementsMapping.clear();

            // Image URLs are rewritten here on the raw text, and again on the parsed document
            // below.
            htmlContent = JSONParserKt.INSTANCE.replaceHtmlBgURLForCreatorImage(htmlContent);
            int startIndex = 0;
            // Each pass replaces the first comment found with a single space and searches again
            // from the start, so 'a<!--x-->b' becomes 'a b'. An unterminated comment stops the
            // loop and stays in place. Because replace works on every copy, identical comments
            // disappear in one pass.
            while(true)
            {
                int commentStartIndex = htmlContent.indexOf("<!--",0);
                if(commentStartIndex == -1)
                    break;
                int commentEndIndex = htmlContent.indexOf("-->",commentStartIndex);
                if(commentEndIndex == -1)
                    break;
                String commentString = htmlContent.substring(commentStartIndex,commentEndIndex+3);
                String newString = commentString.replace(commentString," ");
                htmlContent = htmlContent.replace(commentString,newString);
            }
            startIndex = 0;
            int iframeStartIndex = 0;
            // Turns self-closing iframes into explicit open and close pairs before parsing, so
            // '<iframe src=x />' becomes '<iframe src=x ></iframe>'. Only tags whose '>' directly
            // follows '/' are changed, and replace rewrites every identical copy at once.
            while(true) {
                iframeStartIndex = htmlContent.indexOf("<iframe",startIndex);
                if(iframeStartIndex == -1) {
                    break;
                }
                startIndex = htmlContent.indexOf(">",iframeStartIndex);
                if(startIndex == -1) {
                    break;
                }
                if(htmlContent.charAt(startIndex-1) == '/') {
                    String iframeTag = htmlContent.substring(iframeStartIndex,startIndex+1);
                    String replacingTag = iframeTag.replace("/>","></iframe>");
                	htmlContent = htmlContent.replace(iframeTag, replacingTag);
                }
            }
	    // Pretty printing is turned off so that the serialized text keeps the document's own
	    // whitespace.
	    doc = Jsoup.parse(htmlContent,"",Parser.htmlParser());
            Document.OutputSettings outputSettings = new Document.OutputSettings();
            outputSettings.prettyPrint(false);
            doc.outputSettings(outputSettings);

            JSONParserKt.INSTANCE.findElementAndReplaceUrlForCreatorImage(doc);

            // Every viewport meta from the page is dropped, and one fresh viewport meta is
            // appended to the first head. Its content is filled only from a zc_mobileviewport tag
            // further below, so without such a tag it has no content.
            Elements vpElements=doc.select("[name="+"viewport"+"]");
            for(Element element: vpElements)
            {
                if("meta".equals(element.tagName()))
                    element.remove();
            }
            Elements headList = doc.select("head");
            Element mobileViewPort = new Element(Tag.valueOf("meta"),"");
            if(headList.size()>0)
            {
                mobileViewPort.attr("name", "viewport");
                headList.get(0).appendChild(mobileViewPort);
                // A font-icon stylesheet link is added only when the snippet factory set a URL.
                if(!TextUtils.isEmpty(fontIconCSSFileUrl)) {
                    Element fontIconLink = new Element(Tag.valueOf("link"),"");
                    fontIconLink.attr("rel", "stylesheet");
                    fontIconLink.attr("type", "text/css");
                    fontIconLink.attr("href", fontIconCSSFileUrl);
                    headList.get(0).appendChild(fontIconLink);
                }
            }


            // Adds the app's layout direction as dir when the body has none, and sets margin:0
            // only on a body that has neither style nor class.
            Elements bodyElements = doc.select("body");
            if(bodyElements.size()>0)
            {

                Element bodyElement = bodyElements.get(0);
                if(!bodyElement.hasAttr("dir")) {
                    bodyElement.attr("dir", ZCBaseUtil.getLayoutDirectionForWebView(mActivity));
                }
            }

            if(bodyElements.size()>0)
            {
                if(bodyElements.get(0).hasAttr("style") || bodyElements.get(0).hasAttr("class")){
                    //leave it as it is, the body is already styled

                }else
                {
                    bodyElements.get(0).attr("style", "margin:0;" );
                }
            }

            //Find the mobile viewport element
            Elements mobileViewPortElements =   doc.select("zc_mobileviewport");
            // The last zc_mobileviewport tag wins. It enables the wide viewport and the initial
            // scale, and its scale attribute changes the factor: scale='3' on a density-3 screen
            // gives 0.75*100*3 = 225. width and height become viewport content such as
            // 'width=device-width,'.
            isViewportEnabled=false;
            webviewScaleValue = (int)(densityRatio*100*2);
            if(mobileViewPortElements.size()>0){
                Element mobileViewPortNode  = mobileViewPortElements.get(mobileViewPortElements.size()-1);
                isViewportEnabled = true;
                if(mobileViewPortNode.hasAttr("scale")) {
                    String scaleValue = mobileViewPortNode.attr("scale");
                    webviewScaleValue = (int)(densityRatio*100*getWebviewScaleValue(scaleValue));
                }
                String width =  mobileViewPortNode.attr("width");
                String height =  mobileViewPortNode.attr("height");
                if(!width.isEmpty() || !height.isEmpty()) {
                    StringBuilder builder = new StringBuilder("");
                    if(!width.isEmpty()) {
                        builder.append("width="+width+",");
                    }
                    if(!height.isEmpty()) {
                        builder.append("height="+height+",");
                    }
                    mobileViewPort.attr("content", builder.toString());
                }
            }
            isPullToRefreshEnabledInParentPage=false;
            snippetHeight = -1;
            // zc_mobileview is read according to the snippet kind. A single snippet takes
            // pullToRefresh, and a snippet in a multi-snippet page takes height converted to
            // pixels; plain pages ignore it. The last tag wins.
            Elements mobileViewElements =   doc.select("zc_mobileview");
            if(isSingleSnippetInZMLPage()) {
                if(mobileViewElements.size()>0){
                    Element mobileViewNode  = mobileViewElements.get(mobileViewElements.size()-1);
                    isPullToRefreshEnabledInParentPage = Boolean.parseBoolean(mobileViewNode.attr("pullToRefresh"));
                }
            } else if(isZMLDsp) {
                if(mobileViewElements.size()>0){
                    Element mobileViewNode  = mobileViewElements.get(mobileViewElements.size()-1);
                    if(mobileViewNode.hasAttr("height")) {
                        String height = mobileViewNode.attr("height");
                        snippetHeight = convertAttrToPixel(height, snippetHeight);
                    }
                }
            }
            List<Element> divElements =doc.select("div");
            List<Element>   IframeElements  =   doc.select("iframe");
            List<Element> anchorTagElements = doc.select("a");
            List<Element> shareInviteElements = doc.select("zc_mobile_invitation");
            // Invitation tags get an onClick that calls the bridge's invite method with the
            // escaped referral code; tags without a code are left alone.
            for(Element element: shareInviteElements){
                String referralCode = element.attr("referralCode");
                if(referralCode != null && !referralCode.isEmpty()) {
                    element.attr("onClick", "Invitation.mobile_action_app_invite(\"" + escapeJsString(referralCode) + "\")");
                }
            }
            pivotViewFetchThreads.clear();
            int hashMapKey = 0;
            // Only divs with elname='zc-component' are components. Every other div loses its
            // zc_mobileview mark, so only component divs can split the page. Among components,
            // pivots get a fetch thread, inline-capable divs marked inline are left for the
            // splitter, and divs repeating their enclosing link's component are removed. The rest
            // become buttons keyed by hashMapKey.
            for (Element element : divElements) {
                String zcID = element.attr("elname");
                if(!"zc-component".equals(zcID)){
                    element.removeAttr("zc_mobileview");
                    continue;
                }

                String compLinkName = "";
                if(element.hasAttr("formlinkname")){
                    compLinkName = element.attr("formlinkname");
                } else if(element.hasAttr("viewlinkname")) {
                    compLinkName = element.attr("viewlinkname");
                } else if(element.hasAttr("reportlinkname")){
                    compLinkName = element.attr("reportlinkname");
                }

                String displayName = "";
                if(element.hasAttr("displayname")){
                    displayName = element.attr("displayname");
                }

                String appOwner = element.attr("sharedby");
                String appLinkName = element.attr("applinkname");
                appOwner = appOwner.isEmpty()?zcCurrentComponent.getAppOwner():appOwner;
                appLinkName = appLinkName.isEmpty()?zcCurrentComponent.getAppLinkName():appLinkName;
                // Makes sure the component's app sections are cached before the type lookup.
                getSectionList(appOwner,appLinkName,compLinkName);
                ZCComponentType compType = getComponentType(appOwner,appLinkName,compLinkName);

                // Pivot components start their URL fetch now and lose the inline mark; the element
                // is rewritten only after all fetches finish.
                if(ZCComponentType.PIVOT_CHART.equals(compType) || ZCComponentType.PIVOT_TABLE.equals(compType)){
                    PivotViewFetchThread fetchThread = new PivotViewFetchThread(element, appOwner, appLinkName, compLinkName,compType);
                    pivotViewFetchThreads.add(fetchThread);
                    fetchThread.start();
                    element.removeAttr("zc_mobileview");
                    continue;
                }

                String mzid =   element.attr("zc_mobileview");
                mzid = mzid.toLowerCase();
                // Inline-marked divs of a supported type keep their mark and stay in the document
                // for splitHtmlForInlineView. They are not entered in hashMapForTagElements.
                if("inline".equals(mzid)&&isSupportedInlineViewType(compType)) {
                   continue;
                }

                if(removeElementIfParentHasSameComponent(element,appOwner,appLinkName,compLinkName)){
                    continue;
                }

                element.removeAttr("zc_mobileview");
                hashMapForTagElements.put(hashMapKey, element);
                if(displayName.isEmpty()){
                    displayName=getComponentDisplayName(appLinkName, appOwner, compLinkName);
                }
                // The original element stays in the map after it has been replaced, so loadComp
                // can still read its attributes when the button is clicked.
                element.replaceWith(getComponentBtn(displayName, hashMapKey));
                hashMapKey++;
            }
            // Named iframes become in-page targets. Their names are collected here and consulted
            // by the anchor loop and through getTargetNamesList.
            if(targetNamesList == null) {
                targetNamesList = new ArrayList<>();
            } else {
                targetNamesList.clear();
            }
            for (Element element : IframeElements) {
                String targetName = element.attr("name");
                boolean hasName = targetName.isEmpty()?false:true;
                // A named iframe is forced inline so it becomes a native container, and
                // zc_mobile_id records its map key.
                if(hasName) {
                    targetNamesList.add(targetName);
                    hashMapForTagElements.put(hashMapKey, element);
                    element.attr("zc_mobileview", "inline");
                    element.attr("zc_mobile_id", "" + (hashMapKey));
                    hashMapKey++;
                } else {
                    element.removeAttr("name");
                }
                if(element.hasAttr("src")) {
                    final String srcValue = element.attr("src");

                    // Iframes pointing at an image download start the download right away and are
                    // otherwise left as they are.
                    if (isCreatorImageUrl(srcValue)) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ZCBaseUtil.downloadCreatorImage(HTMLPageFragment.this.mActivity, srcValue, true, false);
                            }
                        });
                        continue;
                    }

                    // getComponentParams also caches the info, so the anchor loop and the bridge
                    // reuse it.
                    HtmlEmbedComponentInfo datainfo = getComponentParams(srcValue);
                    ZCComponentType compType = ZCComponentType.UNKNOWN;
                    String mzid = element.attr("zc_mobileview");
                    mzid = mzid.toLowerCase();
                    if(datainfo != null) {
                        getSectionList(datainfo);
                        compType = getComponentType(datainfo.getAppOwnerName(),datainfo.getAppLinkName(),datainfo.getComponentLinkName());
                        datainfo.setComponentType(compType);
                    }
                    // For named iframes the info is stored even when it is null, and the element
                    // is left as an inline target with no further rewriting.
                    if(hasName) {
                        creatorComponentsElementsMapping.put(srcValue, datainfo);
                        continue;
                    }
                    // Unnamed iframes: non-component URLs lose the inline mark and stay as
                    // ordinary iframes inside the HTML, and pivots get a fetch thread. Components
                    // that are not marked inline, cannot be embedded, or are print, PDF or export
                    // URLs become buttons. A supported, inline-marked component keeps its mark for
                    // the splitter.
                    if(datainfo==null) {
                        element.removeAttr("zc_mobileview");
                        continue;
                    } else if(datainfo !=null && (ZCComponentType.PIVOT_CHART.equals(compType) || ZCComponentType.PIVOT_TABLE.equals(compType))){
                        PivotViewFetchThread fetchThread = new PivotViewFetchThread(element, datainfo.getAppOwnerName(), datainfo.getAppLinkName(), datainfo.getComponentLinkName(),datainfo.getComponentType());
                        pivotViewFetchThreads.add(fetchThread);
                        fetchThread.start();
                        element.removeAttr("zc_mobileview");
                        continue;
                    } else if(datainfo!=null) {
                        if (isUnsupportedUrlInInline(srcValue)||!("inline".equals(mzid)) || !isSupportedInlineViewType(datainfo.getComponentType())){
                            if(removeElementIfParentHasSameComponent(element,datainfo.getAppOwnerName(),datainfo.getAppLinkName(),datainfo.getComponentLinkName())){
                                continue;
                            }
                            String displayName = element.hasAttr("displayname")?element.attr("displayname"):getComponentDisplayName(datainfo.getAppLinkName(),datainfo.getAppOwnerName(),datainfo.getComponentLinkName());
                            element.removeAttr("zc_mobileview");
                            resetMobileRelatedParams(datainfo.getZcHtmlTag());
                            hashMapForTagElements.put(hashMapKey, element);
                            creatorComponentsElementsMapping.put(srcValue, datainfo);
                           element.replaceWith(getComponentBtn(displayName, hashMapKey++));
                            continue;
                        }
                    }
                } else if(!hasName) {
                    element.removeAttr("zc_mobileview");
                }
            }
            // Every link loses its inline mark first. Then, in order, tel/mailto/geo/maps links
            // call handleClickToOptions, image download links call downloadCreatorImage, and
            // '#script:' links call loadUrl with no window type or target; the rest are routed by
            // target. Each rewritten link gets href 'javascript:void();' so clicking runs only the
            // bridge call.
            for (Element element : anchorTagElements) {
                element.removeAttr("zc_mobileview");
                String hrefUrl = element.attr("href");
                String targetAttr = element.attr("target");
                targetAttr = targetAttr.toLowerCase();
                if(isClickToOptionsUrl(hrefUrl)) {
                    element.attr("href", "javascript:void();");
                    element.attr("onclick", "Component.handleClickToOptions(\""+escapeJsString(hrefUrl)+"\")");
                    continue;
                } else if(isCreatorImageUrl(hrefUrl)){
                    element.attr("href", "javascript:void();");
                    element.attr("onclick", "Component.downloadCreatorImage(\""+escapeJsString(hrefUrl)+"\")");
                    continue;
                }


                if(hrefUrl.toLowerCase().contains("#script:")) {
                    element.attr("href", "javascript:void();");
                    element.attr("onclick", "Component.loadUrl(\""+escapeJsString(hrefUrl)+"\",\"\",\"\")");
                    continue;
                }

                // Window names (_blank, _self, _parent, _top) and an empty target are not frame
                // targets, except that an empty target in a page embedded in an iframe takes that
                // iframe's container name. Any other value is treated as a frame name.
                String target = element.attr("target");
                boolean isEmbedInIframe = false;
                if(targetAttr.isEmpty() || targetAttr.equals("_blank") || targetAttr.equals("_self") || targetAttr.equals("_parent") || targetAttr.equals("_top")) {
                    if(targetAttr.isEmpty() && isEmbedInIframe()) {
                        isEmbedInIframe = true;
                        target = getIframeContainerName();
                    }
                } else {
                    isEmbedInIframe = true;
                }
                if(hrefUrl.startsWith("mailto:")) {

                } else {
                    // Component URLs are cached so the bridge can find them. A link aimed at one
                    // of this page's named iframes loads into that iframe. A non-component link
                    // calls loadUrl with either the frame name or a window type. A component link
                    // passes both, so loadUrl tries the frame first and opens a window otherwise.
                    HtmlEmbedComponentInfo htmlEmbedComponentInfo = getComponentParams(hrefUrl);
                    if(htmlEmbedComponentInfo != null) {
                        creatorComponentsElementsMapping.put(hrefUrl,htmlEmbedComponentInfo);
                    }
                    if(!isInlineViewElement(element) && isEmbedInIframe && targetNamesList.contains(target)) {
                        element.attr("onclick", "Component.loadComponentInInlineIframe(\""+escapeJsString(hrefUrl)+"\",\""+escapeJsString(target)+"\")");
                        element.attr("href", "javascript:void();");
                    } else if((htmlEmbedComponentInfo == null)){
                        element.removeAttr("zc_mobileview");
                        element.attr("href", "javascript:void();");
                        if(isEmbedInIframe) {
                            element.attr("onclick", "Component.loadUrl(\""+escapeJsString(hrefUrl)+"\",\"\", \""+escapeJsString(target)+"\")");
                        } else {
                            String urlWindowType = getHrefUrlWindowType(targetAttr);
                            element.attr("onclick", "Component.loadUrl(\""+escapeJsString(hrefUrl)+"\",\""+escapeJsString(urlWindowType)+"\", \"\")");
                        }
                    } else if(htmlEmbedComponentInfo != null){
                        getSectionList(htmlEmbedComponentInfo);
                        ZCComponentType componentType = getComponentType(htmlEmbedComponentInfo.getAppOwnerName(), htmlEmbedComponentInfo.getAppLinkName(),htmlEmbedComponentInfo.getComponentLinkName());
                        htmlEmbedComponentInfo.setComponentType(componentType);
                        if(!isUnsupportedUrlInInline(hrefUrl) && "inline".equalsIgnoreCase(element.attr("zc_mobileview")) && isSupportedInlineViewType(htmlEmbedComponentInfo.getComponentType())){
                            if(ZCComponentType.PIVOT_CHART.equals(componentType) || ZCComponentType.PIVOT_TABLE.equals(componentType)){
                                element.removeAttr("zc_mobileview");
                                PivotViewFetchThread fetchThread = new PivotViewFetchThread(element, htmlEmbedComponentInfo.getAppOwnerName(), htmlEmbedComponentInfo.getAppLinkName(), htmlEmbedComponentInfo.getComponentLinkName(), htmlEmbedComponentInfo.getComponentType());
                                pivotViewFetchThreads.add(fetchThread);
                                fetchThread.start();
                            }
                        } else {
                            element.removeAttr("zc_mobileview");
                            String urlwindowtype = getHrefUrlWindowType(targetAttr);
                            element.removeAttr("zc_mobileview");
                            resetMobileRelatedParams(htmlEmbedComponentInfo.getZcHtmlTag());
                            element.attr("href", "javascript:void();");
                            element.attr("onclick", "Component.loadUrl(\""+escapeJsString(hrefUrl)+"\",\""+escapeJsString(urlwindowtype)+"\", \""+escapeJsString(target)+"\")");
                        }
                    }
                }
            }

            // Print and PDF buttons under zc-htmlpage-header are rewired to the bridge's print
            // method.
            Element viewAsPdfRecordsElement = doc.getElementById("zc-htmlpage-header");
            if(viewAsPdfRecordsElement != null) {
                Elements zc_pageBodyView = viewAsPdfRecordsElement.children();
                replaceOnClickValueForPrintPdf(zc_pageBodyView);
            }
            //html parsing to fetch open url
            int startIdx = 0;
            // For each script that calls openWindowTask, every call's URL and window type are
            // added to the component's open-URL list. Then one openUrl is posted with the values
            // of the last call seen and the whole list. For example, openWindowTask('p/a,b','New
            // window','w1') splits into four pieces; the first two rejoin into 'p/a,b', the window
            // type is 'New window' and the name is 'w1'.
            List <Element> scriptTagElements = doc.select("script");
            for(Element ele : scriptTagElements){
                String str = ele.toString();
                startIdx = 0;
                if(str.contains("openWindowTask(")) {
                    String url = "";
                    String urlwindowtype = "";
                    String openInWindowName = "";
                    while(true) {
                        int i = str.indexOf("openWindowTask(", startIdx);
                        if(i == -1){
                            //No open url in script
                            break;
                        }
                        int  n = 0;
                        // Counts characters up to the first ')' after the call, so the argument
                        // text ends there. substring(i+15) skips the 15 characters of
                        // 'openWindowTask('.
                        for(int j = i; str.charAt(j) != ')'; j++) {
                            n++;
                        }
                        startIdx = i+n;

                        String substr = str.substring(i+15, startIdx);
                        String[] listOfStrings = substr.split(",");
                        int idx=1;

                        // Rejoin the quoted url if it was split at its own commas
                        while(idx < listOfStrings.length && !(listOfStrings[0].endsWith("'") || listOfStrings[0].endsWith("\""))){
                            listOfStrings[0] = listOfStrings[0].concat(",");
                            listOfStrings[0] = listOfStrings[0].concat(listOfStrings[idx]);
                            idx++;
                        }

                        // Strips the surrounding quotes from the URL. After trimming, the window
                        // type and the name lose at most one quote at each end.
                        url = listOfStrings[0].substring(1, listOfStrings[0].length()-1);
                        urlwindowtype = idx < listOfStrings.length ? listOfStrings[idx].trim() : "";
                        if(urlwindowtype.startsWith("'") || urlwindowtype.startsWith("\""))
                            urlwindowtype = urlwindowtype.substring(1);
                        if(urlwindowtype.endsWith("'") || urlwindowtype.endsWith("\""))
                            urlwindowtype = urlwindowtype.substring(0, urlwindowtype.length()-1);
                        if(listOfStrings.length > idx + 1 && listOfStrings[idx + 1] != null) {
                            openInWindowName = listOfStrings[idx + 1].trim();
                            if(openInWindowName.startsWith("'") || openInWindowName.startsWith("\""))
                                openInWindowName = openInWindowName.substring(1);
                            if(openInWindowName.endsWith("'") || openInWindowName.endsWith("\""))
                                openInWindowName = openInWindowName.substring(0, openInWindowName.length()-1);
                        }
                        // Every call found is queued, including several within the same script.
                        zcCurrentComponent.addOpenUrl(new ZCOpenUrl(url, urlwindowtype));
                    }
                    final String finalUrl = url;
                    final String finalUrlwindowtype = urlwindowtype;
                    final String finalOpenInWindowName = openInWindowName;
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ZCBaseUtil.openUrl(finalUrl, mActivity, HTMLPageFragment.this, zohoUser, finalUrlwindowtype, finalOpenInWindowName, 27, zcCurrentComponent.getOpenUrlList());
                        }
                    });
                }
            }
            hasInlineDivComponent = false;
            // Any element still marked inline after the rewrites above switches rendering to the
            // split layout.
            Elements inlineViewElements =  doc.select("[zc_mobileview=inline]");
            if(inlineViewElements != null && inlineViewElements.size() > 0) {
                hasInlineDivComponent = true;
            }
            if(hasInlineDivComponent) {
                isNeedToFillLayout = false;
                //Fill the layout only if the single visible sibling of the link info div is an inline view.
                Elements zcLinkInfoDivElements = doc.select("[elName=zc-linkinfo-div]");
                // Counted siblings skip link, style and script tags. The first counted sibling
                // sets the flag if it is inline, and a second counted sibling clears it and stops
                // the loop. Siblings [style, inline div] therefore fill the layout, while [inline
                // div, p] do not.
                if(zcLinkInfoDivElements.size() == 1) {
                    Element element = zcLinkInfoDivElements.get(0);
                    Elements activeSiblingElements = element.siblingElements();
                    int siblingAvailabCount = 0;
                    for(int i=0;i< activeSiblingElements.size();i++) {
                        Element childEle = activeSiblingElements.get(i);
                        if(childEle.tagName() != null && (childEle.tagName().contains("link") || childEle.tagName().contains("style") || childEle.tagName().contains("script"))){
                            continue;
                        }
                        if(siblingAvailabCount != 0) {
                            isNeedToFillLayout = false;
                            break;
                        }
                        String attr = childEle.attr("zc_mobileview");
                        if(attr!=null&& attr.toLowerCase().equals("inline")) {
                            isNeedToFillLayout = true;
                        }
                        siblingAvailabCount++;
                    }
                }
            }

            // Waits for every pivot fetch before touching the document, so all DOM edits happen on
            // this thread. An interrupted wait is logged, and the element then gets whatever URL
            // the thread has set, if any.
            for(int i = 0; i< pivotViewFetchThreads.size(); i++){
                try{
                    pivotViewFetchThreads.get(i).join();
                } catch(InterruptedException e){
                    e.printStackTrace();
                }
                pivotViewFetchThreads.get(i).applyPivotUrl();
            }
            pivotViewFetchThreads.clear();
            // With inline content the document is cut into pieces for the UI pass; otherwise it is
            // serialized back into htmlContent for the single WebView.
            if(hasInlineDivComponent) {
             splitHtmlForInlineView(doc);
            }  else {
               htmlContent = doc.toString();
            }
        } else if(state == STATE_OPEN_URL) {
            //Fetching components for crouton
            if(openUrlValueHolder != null &&openUrlValueHolder.getAppLinkName() != null && openUrlValueHolder.getAppOwnerName() != null && openUrlValueHolder.getAppLinkName().length() > 0 && openUrlValueHolder.getAppOwnerName().length() > 0 ) {
                // Runs only when the holder names both an app and an owner. Sections are fetched
                // with network use only when the network is available, and
                // checkAndAddComponentsIfRequired is then given the target component link name.
                ZCApplication croutonApp = new ZCApplication(openUrlValueHolder.getAppOwnerName() ,
                        openUrlValueHolder.getAppLinkName(),
                        openUrlValueHolder.getAppLinkName(), true, null);
                zcSections = ZOHOCreator.getSectionList(croutonApp, ZCBaseUtil.isNetworkAvailable(mActivity));
                ZCBaseUtilKt.INSTANCE.checkAndAddComponentsIfRequired(openUrlValueHolder.getAppOwnerName(),openUrlValueHolder.getAppLinkName(), zcSections, openUrlValueHolder.getCompLinkName());
            }
        }
    }


    /**
     * Drops an embed whose enclosing <a> already links to the same owner, app and component, so
     * the component is not shown twice. If the element was the link's only child element, a button
     * with key -1 is prepended so the link keeps visible content; loadComp(-1) finds no entry and
     * returns. Returns true when the element was removed.
     */
    private boolean removeElementIfParentHasSameComponent(Element mobileViewElement, String appOwnerName, String appLinkName, String compLinkName){
        if(mobileViewElement.parent() != null && mobileViewElement.parent().tagName().equals("a")){
            HtmlEmbedComponentInfo compInfo = getComponentParams(mobileViewElement.parent().attr("href"));
            if(compInfo != null &&compInfo.getAppLinkName().equals(appLinkName) && compInfo.getAppOwnerName().equals(appOwnerName) &&compInfo.getComponentLinkName().equals(compLinkName)) {
                if (mobileViewElement.siblingElements().size() <= 0) {
                    mobileViewElement.parent().prepend(getComponentBtn(getComponentDisplayName(appLinkName, appOwnerName, compLinkName), -1).toString());
                }
                mobileViewElement.remove();
                return true;
            }
        }
        return false;
    }

    /**
     * Escapes text for use inside a quoted JavaScript string in the generated onclick handlers. It
     * covers backslash, both quote kinds, CR, LF and the two Unicode line and paragraph
     * separators, which JavaScript treats as line ends. The text a"b comes out as a\"b, and null
     * comes out empty.
     */
    private static String escapeJsString(String value) {
        if(value == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(value.length());
        for(int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': builder.append("\\\\"); break;
                case '"': builder.append("\\\""); break;
                case '\'': builder.append("\\'"); break;
                case '\n': builder.append("\\n"); break;
                case '\r': builder.append("\\r"); break;
                case '\u2028': builder.append("\\u2028"); break;
                case '\u2029': builder.append("\\u2029"); break;
                default: builder.append(c);
            }
        }
        return builder.toString();
    }

    /**
     * 'Same window' for an empty target or _self/_parent/_top; 'New window' for _blank and for any
     * frame name.
     */
    private String getHrefUrlWindowType(String targetAttr) {
        if(targetAttr == null || targetAttr.isEmpty() || targetAttr.equals("_self") || targetAttr.equals("_parent") || targetAttr.equals("_top"))
            return "Same window";
        return "New window";
    }

    /**
     * Keeps only digits and dots, then clamps the result to 1..4: '3x' gives 3, '0.5' gives 1 and
     * '6' gives 4. Text with no number fails to parse, and the default 2 is kept.
     */
    public float getWebviewScaleValue(String scaleValue) {
        float webviewScaleValue = 2;
        try {
            webviewScaleValue = Float.parseFloat(scaleValue.replaceAll("[^\\d.]", ""));
            if(webviewScaleValue < 1) {
                webviewScaleValue = 1;
            } else if(webviewScaleValue > 4) {
                webviewScaleValue = 4;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return webviewScaleValue;
    }

    /**
     * True for tel:, mailto:, geo: and maps: after trimming; the prefixes are case-sensitive.
     */
    private boolean isClickToOptionsUrl(String url) {
        boolean isClickToOptionsUrl = false;
        if (url != null && !url.isEmpty()) {
            url = url.trim();
            if(url.startsWith("tel:") ||
                    url.startsWith("mailto:") ||
                    url.startsWith("geo:") ||
                    url.startsWith("maps:"))
                isClickToOptionsUrl = true;
        }
        return isClickToOptionsUrl;
    }
    /**
     * Walks the subtree recursively and renames ZCView.htmlprint_pdfView to
     * MobileZCView.mobilehtmlprint_pdfView in any onclick that starts with it, keeping the
     * arguments.
     */
    private void replaceOnClickValueForPrintPdf(Elements items) {
        for (int i = 0; i < items.size(); i++) {
            Element elt = items.get(i);
            if(elt.attr("onclick").startsWith("ZCView.htmlprint_pdfView")) {
                elt.attr("onclick", elt.attr("onclick").replace("ZCView.htmlprint_pdfView", "MobileZCView.mobilehtmlprint_pdfView"));
            }
            Elements childItems = elt.children();
            if(childItems.size()>0)
                replaceOnClickValueForPrintPdf(childItems);
        }
    }

    /**
     * Looks up the display name for a link name in the given app's cached sections (an empty owner
     * or app means the current one), falling back to the current section list. Within each
     * section, visible components are checked before hidden ones. Unknown names get ZCPageUtil's
     * name derived from the link name, and a null name gives an empty string.
     */
    private String getComponentDisplayName(String applicationName, String appOwnerName, String componentName) {
        if (componentName == null) {
            return "";
        }
        applicationName=applicationName==null||applicationName.isEmpty()?zcCurrentComponent.getAppLinkName():applicationName;
        appOwnerName = appOwnerName==null||appOwnerName.isEmpty()?zcCurrentComponent.getAppOwner():appOwnerName;
        List<ZCSection> sections = null;
        if(sectionsMap.containsKey(appOwnerName+"/"+applicationName)){
            sections = sectionsMap.get(appOwnerName+"/"+applicationName);
        } else {
            sections = ZOHOCreator.INSTANCE.getCurrentSectionList();
        }
        if (sections != null) {
            for (int i = 0; i < sections.size(); i++) {
                ZCSection tempSection = sections.get(i);
                List<ZCComponent> tempComponents = tempSection.getComponents();
                for (int k = 0; k < tempComponents.size(); k++) {
                    ZCComponent zcComponent = tempComponents.get(k);
                    if (zcComponent.getComponentLinkName().equals(componentName)) {
                        return zcComponent.getComponentName();
                    }
                }
                tempComponents = tempSection.getHiddenComponents();
                for (int k = 0; k < tempComponents.size(); k++) {
                    ZCComponent zcComponent = tempComponents.get(k);
                    if (zcComponent.getComponentLinkName().equals(componentName)) {
                        return zcComponent.getComponentName();
                    }
                }
            }
        }
        return ZCPageUtil.getDisplayNameFromLinkName(componentName);
    }

    /**
     * Fills sectionsMap for an app once. If the current section list belongs to that app, judged
     * by its first section, it is reused. Otherwise the list is fetched, and a failed or null
     * fetch leaves no entry, so the next call tries again. It is called from the parsing pass
     * because it may use the network.
     */
    private void getSectionList(String appOwnerName, String appLinkName, String compLinkName){
        if(sectionsMap.containsKey(appOwnerName+"/"+appLinkName)){
            return;
        }
        List<ZCSection> sectionList = ZOHOCreator.INSTANCE.getCurrentSectionList();
        if(sectionList != null && sectionList.size() > 0 ){
            ZCSection section = sectionList.get(0);
            if(section.getAppOwner().equals(appOwnerName)&&section.getAppLinkName().equals(appLinkName)){
                sectionsMap.put(appOwnerName+"/"+appLinkName,sectionList);
                return;
            }
        }
        try {
            sectionList = ZOHOCreator.getSectionList(new ZCApplication(appOwnerName, appLinkName, appLinkName, true, null), true);
            if(sectionList != null) {
                sectionsMap.put(appOwnerName + "/" + appLinkName, sectionList);
            }
        } catch(ZCException e){
            e.printStackTrace();
        }
    }

    /**
     * Null info is ignored.
     */
    private void getSectionList(HtmlEmbedComponentInfo embedComponentInfo){
        if(embedComponentInfo == null){
            return;
        }
        getSectionList(embedComponentInfo.getAppOwnerName(),embedComponentInfo.getAppLinkName(),embedComponentInfo.getComponentLinkName());
    }

    /**
     * A configuration change with no host activity finishes the cached activity instead of passing
     * the change on.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	if(getActivity() == null) {
            mActivity.finish();
            return;
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Builds a div holding a button whose onclick calls Component.loadComp(hashMapKey). An empty
     * or '#1f2024' theme gives a light grey button with dark text; any other theme colour becomes
     * the background, with near-white text. With a zc_mobileviewport tag, padding and font size
     * grow to 15px and 28px, from 10px and 14px, to suit the wide-viewport scale.
     */
    private Element getComponentBtn(String displayName, int hashMapKey) {

        Element DCButton = new Element(Tag.valueOf("div"),"");
        String bgColor =  themeColor;
        String fontColor =  "#111111";

        if(bgColor.isEmpty() || bgColor.contains("1f2024")){
            bgColor = "#f6f6f6";
            fontColor = "#111111";
        } else {
            fontColor = "#f9f9f9";
        }
        String buttonStyle = "background-color:"+bgColor+";"+
                " margin:5px;"+
                "margin-left:15px; border-radius: 5px; border-width:0px; "+
                "outline: none; width:auto; "+
                (isViewportEnabled?"padding:15px;":"padding:10px;")+
                ";"+"font-size:"+(isViewportEnabled?"28px":"14px")+";color:"+fontColor+";";
        DCButton.html(
                "<button "                                                  +
                        "style=\""+buttonStyle+"\""  +
                " size=\"50\" id=\"btn\"" + " "   +
                "onclick=\"Component.loadComp("+hashMapKey+")\" >"          +
                ( (displayName == null)?"":displayName) + "</button>"          );
        return DCButton;
    }

    /**
     * Collapses each run of slashes to one unless the run follows 'http:' or 'https:'.
     * '/app//report///x' becomes '/app/report/x', while a scheme's '//' stays.
     */
    private String replaceDuplicateSlashesInUrl(String permaLink) {
        return permaLink.replaceAll("(?<!(http:|https:))[//]+","/");
    }

    /**
     * Only the part up to and including '?' is collapsed, so '/a//b?u=c//d' becomes '/a/b?u=c//d'
     * and query values keep their slashes. Null gives ''.
     */
    private String getUrlStringForOpenUrl(String openUrlString, HtmlEmbedComponentInfo embedComponentInfo) {
        if(openUrlString == null) {
            return "";
        }
        if(openUrlString.contains("?")){
            int qIndex = openUrlString.indexOf("?")+1;
            return replaceDuplicateSlashesInUrl(openUrlString.substring(0, qIndex))+openUrlString.substring(qIndex);
        } else {
            return replaceDuplicateSlashesInUrl(openUrlString);
        }

    }

    /**
     * Turns on every toolbar, toolbar-control and footer option on the tag before the component
     * opens from this page.
     */
    private void resetMobileRelatedParams(ZCHtmlTag zcHtmlTag) {
        if(zcHtmlTag == null) {
            return;
        }
        //Record List - Toolbar
        zcHtmlTag.setRecordExportAllowed(true);
        zcHtmlTag.setAddRecordAllowed(true);
        zcHtmlTag.setBulkEditAllowed(true);
        zcHtmlTag.setBulkDuplicateAllowed(true);
        zcHtmlTag.setBulkDeleteAllowed(true);
        zcHtmlTag.setHeaderMenuAllowed(true);

        //Record List - Toolbar Controls
        zcHtmlTag.setAutoFilterAllowed(true);
        zcHtmlTag.setSearchAllowed(true);
        zcHtmlTag.setGroupByAllowed(true);
        zcHtmlTag.setCustomFilterAllowed(true);
        zcHtmlTag.setSortAllowed(true);

        //Record List - Footer Area
        zcHtmlTag.setFooterMenuAllowed(true);
        zcHtmlTag.setShowRecordsCount(true);
    }

    /**
     * Uses the URL info cached while parsing, which may be null.
     */
    private void loadCreatorComponentInInlineIframe(final String urlString, String targetName) {
        HtmlEmbedComponentInfo embedComponentInfo = creatorComponentsElementsMapping.get(urlString);
        loadComponentIntoIframe(urlString, targetName, embedComponentInfo);
    }

    /**
     * Replaces whatever the named iframe container shows. The container is found by its tag, which
     * getEmbedViewContainer sets to the target name. An existing fragment is removed synchronously
     * so the new one can use the same container id; otherwise leftover views are cleared.
     * Non-component URLs load in a web view, supported components embed as fragments, and other
     * components open in a new window after the permission check.
     */
    public void loadComponentIntoIframe(String urlString, String targetName, HtmlEmbedComponentInfo embedComponentInfo) {
        FrameLayout frameLayout = (FrameLayout) fragmentView.findViewWithTag(targetName);
        if(frameLayout == null) {
            return;
        }
        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment fragmentInIframe = fragmentManager.findFragmentById(frameLayout.getId());
        if(fragmentInIframe != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(fragmentInIframe);
            transaction.commitNowAllowingStateLoss();
        } else {
            frameLayout.removeAllViews();
        }

        IframeTargetInfo iframeTargetInfo = iframeTargetInfoHashMap.get(targetName);

        if(embedComponentInfo == null){
            // The stored height is in device pixels, so dividing by density gives CSS pixels: 1200
            // px at density 3 becomes 400.0. Without stored info the height is '200px'. The web
            // view gets no bridge because isIframeView is true.
            addInlineWebViewToLayout("<html><body><iframe width=\"100%\" height=\""+(iframeTargetInfo!=null?iframeTargetInfo.getHeight()/scale:"200px")+"\" src=\""+urlString+"\"" +
                    "frameborder=\"0\" allowfullscreen></iframe></body></html>", null, true, frameLayout, false, true);
            return;
        }

        ZCComponentType componentType = embedComponentInfo.getComponentType();
        // Print, PDF and export URLs are treated as UNKNOWN, so they are opened rather than
        // embedded.
        if(isUnsupportedUrlInInline(urlString)) {
            componentType =ZCComponentType.UNKNOWN;
        }
        // Grid, spreadsheet and summary kinds are recorded on the info as REPORT; the local type
        // used below keeps its original value.
        if(componentType != null && (componentType.equals(ZCComponentType.GRID) || componentType.equals(ZCComponentType.SPREADSHEET) || componentType.equals(ZCComponentType.RECORD_SUMMARY) || componentType.equals(ZCComponentType.SUMMARY))) {
            embedComponentInfo.setComponentType(ZCComponentType.REPORT);
        }

        Fragment fragment = null;
        if(!isComponentHasPermission(embedComponentInfo.getComponentLinkName(),embedComponentInfo.getAppLinkName(),embedComponentInfo.getAppOwnerName(),embedComponentInfo.getQueryParams(),false)) {
            frameLayout.addView(getErrorViewForInline(embedComponentInfo.getAppLinkName(),embedComponentInfo.getAppOwnerName(),embedComponentInfo.getComponentLinkName(), targetName,false));
            return;
        }
        // Prefers the real component from the cached sections; otherwise one is built from the URL
        // parts and carries the URL's tag.
        ZCComponent component = ZCBaseUtil.getComponentFromSections(getSectionListFromCache(embedComponentInfo.getAppOwnerName(),embedComponentInfo.getAppLinkName()), embedComponentInfo.getAppOwnerName(),embedComponentInfo.getAppLinkName(), embedComponentInfo.getComponentLinkName(),true);
        if (component == null) {
            component = new ZCComponent(embedComponentInfo.getAppOwnerName(), embedComponentInfo.getAppLinkName(), componentType, embedComponentInfo.getComponentLinkName(), embedComponentInfo.getComponentLinkName(), -1);

	    component.setZcHtmlTag(embedComponentInfo.getZcHtmlTag());
        }
        if(isSupportedInlineViewType(componentType)) {
            fragment = getEmbedFragment(component, embedComponentInfo.getZcHtmlTag(), embedComponentInfo.getRecSummaryId(), targetName, frameLayout.getLayoutParams().height);
            if(fragment != null) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(frameLayout.getId(), fragment);
                transaction.commitNowAllowingStateLoss();
            }
        } else {
            if(showPermissionErrorAlertForLoadUrl(urlString,embedComponentInfo)) {
                ZCBaseUtil.openUrl(getUrlStringForOpenUrl(urlString, embedComponentInfo),mActivity, zohoUser, "New window", "", 27, false, embedComponentInfo==null?null:embedComponentInfo.getZcHtmlTag(), false, HTMLPageFragment.this, null, false);
            }
        }

    }

    /**
     * Output of splitHtmlForInlineView: HTML strings and the Jsoup elements marked inline, in page
     * order.
     */
    private List<Object> seperatedHtmlObjects = new ArrayList<>();

    /**
     * Size of a named iframe container, either in pixels or as layout constants; the defaults -1
     * and -2 equal MATCH_PARENT and WRAP_CONTENT.
     */
    private static class IframeTargetInfo {
        private int width = -1;
        private int height = -2;

        IframeTargetInfo(int parsedWidth,int parsedHeight) {
            width = parsedWidth;
            height = parsedHeight;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
    /**
     * Maps a target name to its container size. getInlineIframeLayout creates it lazily, and it is
     * read when that iframe is reloaded or shows an error.
     */
    private HashMap<String,IframeTargetInfo> iframeTargetInfoHashMap;
    
    /**
     * Routes an inline element to the div or the iframe builder; any other tag gets an empty View.
     */
    private View getInlineView(Element element, boolean isOndemandloading) {
        if(isNewEmbedFlow) {
            if (element.tagName().equals("div")) {
                return getInlineDivLayout(element);
            } else if (element.tagName().equals("iframe")) {
                return getInlineIframeLayout(element);
            }
        }
        return new View(mActivity);
    }
    
    /**
     * Embeds the component a div names as a child fragment in a new wrap-content container. Owner
     * and app default to the current component. Any of the three link-name attributes sets the
     * name, and the last one seen wins; params build the ZCHtmlTag, whose loading message is the
     * div's inner HTML. An unknown component shows error text. The commit is asynchronous, so the
     * fragment attaches after the caller has added the container.
     */
    private View getInlineDivLayout(Element element) {
        if(element != null && element.tagName().equals("div")) {
            String appOwner = zcCurrentComponent.getAppOwner();
            String appLinkName = zcCurrentComponent.getAppLinkName();

            String compLinkName = null;
            ZCHtmlTag zcHtmlTag = null;

            List<Attribute> dataAttributes = element.attributes().asList();
            for (Attribute attr : dataAttributes) {
                String key = attr.getKey();
                switch (key.toLowerCase()) {
                    case "formlinkname":
                    case "viewlinkname":
                    case "reportlinkname":
                        compLinkName = attr.getValue();
                        break;
                    case "appowner":
                        appOwner = attr.getValue();
                        break;
                    case "applinkname":
                        appLinkName = attr.getValue();
                        break;
                    case "params":
                        zcHtmlTag = ZCPageUtil.getHtmlTagParamsForInlineTags(attr.getValue().split("&"), false);
                        zcHtmlTag.setLoadingMessage(element.html());
                        break;
                }
            }
            ZCComponent zcComponent = ZCBaseUtil.getComponentFromSections(getSectionListFromCache(appOwner,appLinkName), appOwner,appLinkName, compLinkName,true);
            Fragment compFragment = getEmbedFragment(zcComponent,zcHtmlTag, null, null, 0);
            FrameLayout parentLayout = getEmbedViewContainer(null, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if(compFragment != null) {
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.add(parentLayout.getId(), compFragment);
                transaction.commitAllowingStateLoss();
            } else {
                parentLayout.addView(getErrorTextView());
            }
            return parentLayout;
        }
        return null;
    }

    /**
     * Builds the native container for an inline iframe. A component URL embeds its fragment. A
     * named non-component iframe is rendered from its own HTML in a bridge-less web view. An
     * unnamed one shows error text, unless it is a print, PDF or export URL, which leaves the
     * container empty.
     */
    private View getInlineIframeLayout(Element element) {
        if(element != null && element.tagName().equals("iframe")) {
            String urlString = element.attr("src");
            String targetName = element.attr("name");

            boolean hasName = TextUtils.isEmpty(targetName)?false:true;

            int viewWidth = -1;
            int viewHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            FrameLayout frameLayout = null;
            boolean isNotSupportedInInlineUrl = isUnsupportedUrlInInline(urlString);
            HtmlEmbedComponentInfo embedComponentInfo = isNotSupportedInInlineUrl ? null : getComponentParams(urlString);
            if (hasName) {
                // Named targets use the larger of the fragment view's height and width for a
                // single snippet, and 400dp otherwise. A px or pt height attribute overrides this:
                // pt is scaled by 4/3 first, so a value read as 30 counts as 40 before dp
                // conversion. The container is at least 100dp tall, and its size is recorded in
                // iframeTargetInfoHashMap.
                viewHeight = isSingleSnippetInZMLPage() ? Math.max(fragmentView.getHeight(),fragmentView.getWidth()) : ZCBaseUtil.dp2px(400,mActivity);

                if(element.hasAttr("height")) {
                    String height = element.attr("height");
                    height = height.trim().toLowerCase();

                    float h = -1;

                    if(height.endsWith("px")) {
                        h = ZMLUtil.INSTANCE.stringToFloat(height,-1);
                    } else if(height.endsWith("pt")) {
                        h = (int) (ZMLUtil.INSTANCE.stringToFloat(height,-1) * (4f/3));
                    }
                    if(h > 0) {
                        viewHeight = ZMLUtil.INSTANCE.dpToPx(h);
                    }
                }

                if(iframeTargetInfoHashMap == null) {
                    iframeTargetInfoHashMap = new HashMap<>();
                }
                IframeTargetInfo iframeTargetInfo = new IframeTargetInfo(viewWidth,viewHeight);
                iframeTargetInfoHashMap.put(targetName, iframeTargetInfo);

                frameLayout = getEmbedViewContainer(targetName, viewWidth, viewHeight);
                int minHeight = ZCBaseUtil.dp2px(100,mActivity);
                frameLayout.setMinimumHeight(minHeight);
            } else {
                frameLayout = getEmbedViewContainer(null,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            if(embedComponentInfo != null) {
                Fragment fragment = getEmbedFragment(ZCBaseUtil.getComponentFromSections(getSectionListFromCache(embedComponentInfo.getAppOwnerName(), embedComponentInfo.getAppLinkName()), embedComponentInfo.getAppOwnerName(), embedComponentInfo.getAppLinkName(), embedComponentInfo.getComponentLinkName(),true), embedComponentInfo.getZcHtmlTag(), embedComponentInfo.getRecSummaryId(), targetName, frameLayout.getLayoutParams().height);
                if(fragment != null) {
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    transaction.add(frameLayout.getId(), fragment);
                    transaction.commitAllowingStateLoss();
                } else {
                    frameLayout.addView(getErrorTextView());
                }
            } else if(hasName) {
                addInlineWebViewToLayout(element.toString(),null,true,frameLayout,false, true);
            } else if(!isNotSupportedInInlineUrl) {
                frameLayout.addView(getErrorTextView());
            }

            return frameLayout;
        }
        return null;
    }

    /**
     * Generic error text, centred and at least 150dp tall, used where an embed could not be built.
     */
    private TextView getErrorTextView() {
        ProximaNovaTextView permissionTextView = new ProximaNovaTextView(mActivity,null);
        permissionTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        permissionTextView.setMinHeight(ZCBaseUtil.dp2px(150,mActivity));
        permissionTextView.setGravity(Gravity.CENTER);
        permissionTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
        permissionTextView.setTextStyle(ProximaNovaTextStyle.SEMI_BOLD);
        int padding = ZCBaseUtil.dp2px(16,mActivity);
        permissionTextView.setPadding(padding,padding,padding,padding);
        permissionTextView.setTextColor(ContextCompat.getColor(mActivity,R.color.inlineview_error_textcolor));
        permissionTextView.setText(mActivity.getResources().getString(R.string.commonerror_erroroccured));
        return permissionTextView;
    }

    /**
     * Permission message for a component the user cannot open. For an iframe target it is wrapped
     * in a container sized from the stored target info, defaulting to wrap-content in both
     * directions.
     */
    private View getErrorViewForInline(String application,String appOwner,String componentLinkName, String target, boolean isParentIframeContainer) {
        ProximaNovaTextView permissionTextView = new ProximaNovaTextView(getContext(),null);
        permissionTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        int minHeight = ZCBaseUtil.dp2px(100,getContext());
        permissionTextView.setMinHeight(minHeight);
        permissionTextView.setGravity(Gravity.CENTER);
        permissionTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
        permissionTextView.setTextStyle(ProximaNovaTextStyle.SEMI_BOLD);
        permissionTextView.setPadding(ZCBaseUtil.dp2px(12,getContext()),0,ZCBaseUtil.dp2px(12,getContext()),0);
        permissionTextView.setTextColor(Color.parseColor("#AA000000"));
        permissionTextView.setText(getAlertMsgOnClickOfComponent(application,appOwner,componentLinkName));
        if(isParentIframeContainer) {
            IframeTargetInfo iframeTargetInfo = iframeTargetInfoHashMap.get(target);
            int width = -2;
            int height = -2;
            if(iframeTargetInfo != null) {
                width = iframeTargetInfo.getWidth();
                height = iframeTargetInfo.getHeight();
            }
            FrameLayout frameLayout = getEmbedViewContainer(target, width, height);
            frameLayout.addView(permissionTextView);
            fragmentViewId++;
            return frameLayout;
        }
        return permissionTextView;
    }

    /**
     * New FrameLayout with a fresh id and the target name as its tag; the tag is how
     * loadComponentIntoIframe finds the container later.
     */
    private FrameLayout getEmbedViewContainer(String target, int width, int height) {
        FrameLayout frameLayout = new FrameLayout(mActivity);
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            frameLayout.setId(View.generateViewId());
        } else {
            frameLayout.setId(fragmentViewId++);
        }
        frameLayout.setTag(target);
        return frameLayout;
    }

    /**
     * Both the attribute name and the value are compared case-insensitively.
     */
    private boolean isInlineViewElement (Element element) {
        List<Attribute> dataAttributes = element.attributes().asList();
        if(dataAttributes.size() > 0) {
            for (int index = 0; index < dataAttributes.size(); index++) {
                if(dataAttributes.get(index).getKey().equalsIgnoreCase("zc_mobileView") && dataAttributes.get(index).getValue().equalsIgnoreCase("inline")) {
                    return true;
                }
            }
        }
        return false;
    }

    //ShowDialog - true
    //! ShowDialog - Don't show any crouton or dialog to the user.
    private boolean isComponentHasPermission(String componentLinkName, String appLinkName, String appOwnerName, String queryString, boolean isToShowPermissionFailimentDialog){
        // Looks the component up in the app's cached sections, or in the current list, through
        // ZCPageUtil. A denied component still passes when the query holds both reclinkid and
        // viewlinkname, the pair that getComponentParams appends for record-edit URLs; that match
        // is case-insensitive. With the flag set, a denial shows an alert naming the component.
        appLinkName=appLinkName==null||appLinkName.isEmpty()?zcCurrentComponent.getAppLinkName():appLinkName;
        appOwnerName = appOwnerName==null||appOwnerName.isEmpty()?zcCurrentComponent.getAppOwner():appOwnerName;
        String  alertMsg;
        List<ZCSection> sections=null;
        if(sectionsMap.containsKey(appOwnerName+"/"+appLinkName)){
            sections = sectionsMap.get(appOwnerName+"/"+appLinkName);
        } else {
            sections = ZOHOCreator.INSTANCE.getCurrentSectionList();
        }

        if(!ZCPageUtil.isComponentHasPermission(componentLinkName,sections)) {
            if(queryString != null && queryString.toLowerCase().contains("reclinkid") && queryString.toLowerCase().contains("viewlinkname")) {
                return true;
            }
            if(isToShowPermissionFailimentDialog){
                alertMsg = getAlertMsgOnClickOfComponent(appLinkName,appOwnerName,componentLinkName);
                ZCBaseUtil.showAlertDialog(mActivity,alertMsg,"");
            }
            return false;
        }
        return true;
    }

    /**
     * Same owner and app defaulting and cache lookup as the permission check, without fetching.
     */
    private List<ZCSection> getSectionListFromCache(String appOwnerName,String appLinkName) {
        appLinkName=appLinkName==null||appLinkName.isEmpty()?zcCurrentComponent.getAppLinkName():appLinkName;
        appOwnerName = appOwnerName==null||appOwnerName.isEmpty()?zcCurrentComponent.getAppOwner():appOwnerName;
        List<ZCSection> sections=null;
        if(sectionsMap.containsKey(appOwnerName+"/"+appLinkName)){
            sections = sectionsMap.get(appOwnerName+"/"+appLinkName);
        } else {
            sections = ZOHOCreator.INSTANCE.getCurrentSectionList();
        }
        return sections;
    }

    /**
     * Finds a component's type by link name in the app's cached sections, or else in the current
     * section list; only when both are null is the app's list fetched. Visible and hidden
     * components are both searched, and no match gives UNKNOWN.
     */
    private ZCComponentType getComponentType(String appOwnerName, String appLinkName, String componentLinkName){
        ZCComponentType type = ZCComponentType.UNKNOWN;
        appLinkName=appLinkName==null||appLinkName.isEmpty()?zcCurrentComponent.getAppLinkName():appLinkName;
        appOwnerName = appOwnerName==null||appOwnerName.isEmpty()?zcCurrentComponent.getAppOwner():appOwnerName;
        List<ZCSection> sections = null;
        if(sectionsMap.containsKey(appOwnerName+"/"+appLinkName)){
            sections = sectionsMap.get(appOwnerName+"/"+appLinkName);
        } else {
            sections = ZOHOCreator.INSTANCE.getCurrentSectionList();
        }
        if(sections == null) {
            try {
                sections = ZOHOCreator.getSectionList(new ZCApplication(appOwnerName, appLinkName, appLinkName, true, null), false);
            } catch (ZCException e) {
                 e.printStackTrace();
            }
        }

        if(sections != null) {
            for (int index = 0; index < sections.size(); index++) {
                List<ZCComponent> components = sections.get(index).getComponents();
                List<ZCComponent> hiddenComponents = sections.get(index).getHiddenComponents();
                List<ZCComponent> allComponents = new ArrayList<>(components);
                allComponents.addAll(hiddenComponents);
                for (int i = 0; i < allComponents.size(); i++) {
                    ZCComponent tempComp = allComponents.get(i);
                    if (tempComp.getComponentLinkName().equals(componentLinkName)) {
                        return tempComp.getType();
                    }
                }
            }
        }
        return type;
    }

    /**
     * True when the URL may be opened. Record-edit URLs and URLs without component info always
     * pass. Others go through the permission check, which shows its own alert when it denies
     * access.
     */
    private boolean showPermissionErrorAlertForLoadUrl(String urlString, HtmlEmbedComponentInfo embedComponentInfo) {
        boolean isValidCall = false;
        if(urlString.contains("/record-edit")) {
            isValidCall = true;
        } else if(embedComponentInfo == null || isComponentHasPermission(embedComponentInfo.getComponentLinkName(),embedComponentInfo.getAppLinkName(),embedComponentInfo.getAppOwnerName(),embedComponentInfo.getQueryParams(),true)) {
            isValidCall = true;
        }
        return isValidCall;
    }

    /**
     * Parses a URL into owner, app, component, query and, for record summaries, the record id,
     * caching the result under the original URL text. Three forms are read: server URLs, whose
     * first nine characters are dropped before splitting; root-relative paths starting with '/';
     * and bare '#Type:name' fragments. Unrecognized shapes return null without being cached. An
     * empty owner or app falls back to the current component's.
     */
    private HtmlEmbedComponentInfo getComponentParams(String urlString) {
        HtmlEmbedComponentInfo cachedInfo = creatorComponentsElementsMapping.get(urlString);
        if(cachedInfo != null) {
            return cachedInfo;
        }
        String url = replaceDuplicateSlashesInUrl(urlString);

        String appOwnerName = "";
        String appLinkName = "";
        String componentLinkName = "";
        String recSummaryId=null;
        String extraQueryParams = "";

        String queryString = "";
        int idx = 0;

        if(!url.startsWith("#") && ZCBaseUtil.isCreatorLiveUrl(url)) {

            /* Parts of the split url path:
             * 1-> app owner name
             * 2-> application link name
             * 3-> component type, or #type:component name
             * 4-> component name
             * 5-> query parameters
             **/

            String path = url.substring(9);

            String[] splitedUrl = ZOHOCreator.INSTANCE.splitUrl(path);
            if(splitedUrl.length <= 2) {
                return null;
            }
            // An 'export' segment in part 1 shifts the path by one segment, so the rest is read as
            // if that segment were absent.
            if("export".equals(splitedUrl[1])) {
                splitedUrl = ZOHOCreator.INSTANCE.splitUrl(path.substring(path.indexOf("/") + 1));
            }

            appOwnerName = splitedUrl[1];
            appLinkName = splitedUrl[2];

            // Perma, embed, print and PDF paths: part 4 holds the link name and an optional
            // '?query', so a part 4 of 'Orders?x=1' gives 'Orders' and 'x=1'. Without a '?' in
            // part 4, a fifth part supplies the query, cut to what follows its '?' if it has one.
            if(hasPermaOrEmbedOrPrintComponents(path)) {
                if(splitedUrl.length <= 4){
                    return null;
                }

                if(splitedUrl[4].contains("?")){
                    idx = splitedUrl[4].indexOf("?");
                    componentLinkName = splitedUrl[4].substring(0,idx);
                    queryString = splitedUrl[4].substring(idx+1,splitedUrl[4].length());
                } else {
                    componentLinkName = splitedUrl[4];
                    if(splitedUrl.length > 5) {
                        queryString = splitedUrl[5];
                        if(queryString != null && queryString.contains("?")) {
                            queryString = queryString.substring(queryString.indexOf("?")+1);
                        }
                    }
                }

            } else if(splitedUrl.length <= 3) {
                // Only owner and 'app#Type:name' are present: the app part is split at '#', the
                // name is taken after ':' and any query after '?'. 'app#Report:Orders?x=1' gives
                // app 'app', name 'Orders' and query 'x=1'.
                if(!hasHashComponents(appLinkName)) {
                    return null;
                }
                idx = appLinkName.indexOf("#");
                componentLinkName = appLinkName.substring(idx + 1);
                appLinkName = appLinkName.substring(0,idx);
                if(componentLinkName.contains(":")) {
                    componentLinkName = componentLinkName.substring(componentLinkName.indexOf(":")+1);
                }
                if(componentLinkName.contains("?")) {
                    idx = componentLinkName.indexOf("?");
                    queryString = componentLinkName.substring(idx+1);
                    componentLinkName = componentLinkName.substring(0,idx);
                }
            } else if(hasHashComponents(path)) {
                // Hash form in part 3, such as '#Form:Orders': the name is what follows ':', or
                // everything after '#' when there is no ':'. The query comes from a '?' in the
                // name or from part 4.
                componentLinkName = splitedUrl[3].substring(1);
                if(splitedUrl[3].contains(":")) {
                    componentLinkName = splitedUrl[3].substring(splitedUrl[3].indexOf(":")+1);
                }
                if(componentLinkName.contains("?")) {
                    idx = componentLinkName.indexOf("?");
                    queryString = componentLinkName.substring(idx+1);
                    componentLinkName = componentLinkName.substring(0,idx);
                } else if(splitedUrl.length > 4) {
                    queryString = splitedUrl[4];
                    if(queryString != null && queryString.contains("?")) {
                        queryString = queryString.substring(queryString.indexOf("?")+1);
                    }
                }
            } else if("record-summary".equals(splitedUrl[3].toLowerCase())||"record-pdf".equals(splitedUrl[3].toLowerCase())||"record-print".equals(splitedUrl[3].toLowerCase())){
                // Record-summary, record-pdf and record-print paths: part 4 is the report. For
                // record-summary, part 5 is the record id, with an optional query after '?' or in
                // part 6.
                if(splitedUrl.length > 4) {
                    componentLinkName = splitedUrl[4];
                    if(splitedUrl.length > 5 && "record-summary".equals(splitedUrl[3].toLowerCase())){
                        recSummaryId = splitedUrl[5];
                        if(recSummaryId.contains("?")){
                            idx = recSummaryId.indexOf("?");
                            queryString = recSummaryId.substring(idx+1);
                            recSummaryId = recSummaryId.substring(0,idx);
                        } else if(splitedUrl.length > 6) {
                            queryString = splitedUrl[6];
                            if(queryString.startsWith("?")) {
                                queryString = queryString.substring(1);
                            }
                        }
                    }
                }
            } else if(splitedUrl.length > 4 && "record-edit".equals(splitedUrl[4].toLowerCase())) {
            	// record-edit in part 4: part 3 is the component, part 5 a view link name and part
            	// 6 the record id. These become 'viewLinkName=V&recLinkID=R', appended to the
            	// query, which is what lets isComponentHasPermission accept the URL.
            	componentLinkName = splitedUrl[3];
            	
            	if(splitedUrl.length > 6) {
            		String recLinkId = splitedUrl[6];

                    if(recLinkId.contains("?")){
                        idx = recLinkId.indexOf("?");
                        queryString = recLinkId.substring(idx+1);
                        recLinkId = recLinkId.substring(0,idx);
                    } else if(splitedUrl.length > 7) {
                        queryString = splitedUrl[7];
                        if(queryString.startsWith("?")) {
                            queryString = queryString.substring(1);
                        }
                    }
                    extraQueryParams = "viewLinkName="+splitedUrl[5]+"&recLinkID="+recLinkId;
            	}
            	
            } else if(splitedUrl[3].startsWith("#")){

                // '#name' in part 3 with no type prefix: the rest is the link name.
                componentLinkName = splitedUrl[3].substring(1);
                if(componentLinkName.contains("?")) {
                    idx = componentLinkName.indexOf("?");
                    queryString = componentLinkName.substring(idx+1);
                    componentLinkName = componentLinkName.substring(0,idx);
                }
            
            } else {
                
                return null;
            }

        } else if(url.startsWith("/")) {
        	// For the '/export/' prefix, substring(7) drops '/export' but keeps the following
        	// slash, so '/export/o/a/...' is read as '/o/a/...'.
        	if(url.startsWith("/export/")){
        		url = url.substring(7);
        	}
            /* Parts of the split url path:
             * 1-> app owner name
             * 2-> application link name
             * 3-> component type
             * 4-> component name
             * 5-> query parameters
             **/
        	String[] urlParams = ZOHOCreator.INSTANCE.splitUrl(url);
            if(hasHashComponents(url)) {
                if(urlParams.length < 3) {
                    return null;
                }

                appOwnerName = urlParams[1];
                appLinkName = urlParams[2];

                if(urlParams.length <= 3) {
                    if(!hasHashComponents(appLinkName)) {
                        return null;
                    }
                    idx = appLinkName.indexOf("#");
                    appLinkName = appLinkName.substring(0,idx);
                }

                // Here the component name is everything after the first ':' in the whole path.
                componentLinkName = url.substring(url.indexOf(":")+1);
                if(componentLinkName.contains("?")) {
                    idx = componentLinkName.indexOf("?");
                    queryString = componentLinkName.substring(idx+1);
                    componentLinkName = componentLinkName.substring(0,idx);
                }

            } else if(hasPermaOrEmbedOrPrintComponents(url)) {
                // Same layout as the server perma form: part 4 gives name and query, or part 5
                // supplies the query.
                if(urlParams.length <= 4){
                    return null;
                }
                appOwnerName = urlParams[1];
                componentLinkName = urlParams[4];
                appLinkName  = urlParams[2];
                if(componentLinkName.contains("?")){
                    idx = componentLinkName.indexOf("?");
                    queryString = componentLinkName.substring(idx+1, componentLinkName.length());
                    componentLinkName = componentLinkName.substring(0, idx);
                } else if(urlParams.length > 5) {
                    queryString = urlParams[5];
                    if(queryString != null && queryString.contains("?")) {
                        queryString = queryString.substring(queryString.indexOf("?")+1);
                    }
                }

            }else if(urlParams.length > 4 && ("record-summary".equals(urlParams[3].toLowerCase())||"record-pdf".equals(urlParams[3].toLowerCase())||"record-print".equals(urlParams[3].toLowerCase()))){
            	// Record-summary, pdf and print paths mirror the server case, with part 5 as the
            	// summary record id.
            	componentLinkName = urlParams[4];
            	if(urlParams.length > 5 && "record-summary".equals(urlParams[3].toLowerCase())){
            		recSummaryId = urlParams[5];
            		if(recSummaryId.contains("?")){
	            		idx = recSummaryId.indexOf("?");
	                    queryString = recSummaryId.substring(idx+1);
	                    recSummaryId = recSummaryId.substring(0,idx);
            		} else if(urlParams.length > 6) {
                        queryString = urlParams[6];
                        if(queryString.startsWith("?")) {
                            queryString = queryString.substring(1);
                        }
            		}
            	}
            
            } else if(urlParams.length > 4 && "record-edit".equals(urlParams[4].toLowerCase())) {
            	// record-edit paths build the same viewLinkName and recLinkID extras as in the
            	// server case.
            	componentLinkName = urlParams[3];
            	
            	if(urlParams.length > 6) {
            		String recLinkId = urlParams[6];

                    if(recLinkId.contains("?")){
                        idx = recLinkId.indexOf("?");
                        queryString = recLinkId.substring(idx+1);
                        recLinkId = recLinkId.substring(0,idx);
                    } else if(urlParams.length > 7) {
                        queryString = urlParams[7];
                        if(queryString.startsWith("?")) {
                            queryString = queryString.substring(1);
                        }
                    }
                    extraQueryParams = "viewLinkName="+urlParams[5]+"&recLinkID="+recLinkId;
            	}
            	
            } else {
            	if(urlParams.length <= 3 || (!urlParams[3].startsWith("#"))) {
                    return null;
                }

                componentLinkName = urlParams[3].substring(1);
                if(componentLinkName.contains("?")){
                    idx = componentLinkName.indexOf("?");
                    queryString = componentLinkName.substring(idx+1,componentLinkName.length());
                    componentLinkName = componentLinkName.substring(0, idx);
                }
            }
        } else {
            // Bare fragments must start with '#' and carry a type prefix; '#Form:Orders' gives the
            // name 'Orders' with the current owner and app.
            if(!url.startsWith("#") || !hasHashComponents(url)) {
                return null;
            }
            componentLinkName = url.substring(url.indexOf(":") + 1);
            if(componentLinkName.contains("?")) {
                idx = componentLinkName.indexOf("?");
                queryString = componentLinkName.substring(idx+1);
                componentLinkName = componentLinkName.substring(0,idx);
            }
        }

        appOwnerName = appOwnerName.isEmpty()? zcCurrentComponent.getAppOwner():appOwnerName;
        appLinkName = appLinkName.isEmpty()?zcCurrentComponent.getAppLinkName():appLinkName;
        
        // The record-edit extras join the query with '&', so an empty query gives
        // '&viewLinkName=...'. The tag is parsed from the combined string.
        String newQueryString = !extraQueryParams.isEmpty()?(queryString+"&"+extraQueryParams):queryString;
        HtmlEmbedComponentInfo info = new HtmlEmbedComponentInfo(appOwnerName,appLinkName,componentLinkName,newQueryString,getComponentType(appOwnerName,appLinkName,componentLinkName),ZCPageUtil.getHtmlTagParamsForInlineTags(newQueryString.split("&"),false),extraQueryParams);
        if(!TextUtils.isEmpty(recSummaryId)) {
        	info.setRecSummaryId(recSummaryId);
        }
        // Cached under the URL as given, not the slash-collapsed one, so later lookups by the
        // original href or src find it.
        creatorComponentsElementsMapping.put(urlString, info);
        return info;
    }


    /**
     * Permission text that names the component by its display name when a link name is known, and
     * gives the generic message otherwise.
     */
    private String getAlertMsgOnClickOfComponent (String applicationName, String appOwnerName, String componentName) {
        String alertMsg ;
        if(componentName == null || componentName.isEmpty()) {
            alertMsg = getResources().getString(R.string.permissions_message_youarenotallowedtoaccess)+(" ")+
                    (getResources().getString(R.string.permissions_message_contactappowner));
        } else {
            alertMsg = getResources().getString(R.string.permissions_message_youarenotallowedtoaccess)+(" ")+"'"+
                    getComponentDisplayName(applicationName, appOwnerName,componentName)+"'. "+
                    (getResources().getString(R.string.permissions_message_contactappowner));
        }
        return alertMsg;
    }

    /**
     * Case-insensitive; matches perma, embed, print and PDF path segments for forms, views,
     * reports and pages. Null counts as no match.
     */
    private boolean hasPermaOrEmbedOrPrintComponents(String urlString) {
        if(urlString == null) {
            urlString = "";
        } else {
            urlString = urlString.toLowerCase();
        }
        return (urlString.contains("/view-perma/") || urlString.contains("/report-perma/")
                || urlString.contains("/form-perma/")|| urlString.contains("/view-embed/")
                || urlString.contains("/report-embed/") || urlString.contains("/form-embed/")
                || urlString.contains("/page-embed/") || urlString.contains("/page-perma/")
                || urlString.contains("/print/")||urlString.contains("/pdf/"));

    }

    /**
     * Case-insensitive test for '#form:', '#view:', '#report:' or '#page:'; null counts as none.
     */
    private boolean hasHashComponents(String urlString) {
        if(urlString == null) {
            urlString = "";
        } else {
            urlString = urlString.toLowerCase();
        }
        return (urlString.contains("#form:") || urlString.contains("#view:") || urlString.contains("#report:") || urlString.contains("#page:"));
    }

    /**
     * Stops background work before the view goes away, then releases the JavaScript evaluator if
     * one exists.
     */
    @Override
    public void onDestroyView() {
        cancelCurrentTask();
        super.onDestroyView();
        if(jsEvaluator != null) {
            jsEvaluator.destroy();
        }
    }

    /**
     * Component types that can be embedded natively in place of an inline element. Anything else,
     * including null and UNKNOWN, is opened or turned into a button instead.
     */
    private boolean isSupportedInlineViewType(ZCComponentType type) {
        if(type != null &&
                (type.equals(ZCComponentType.FORM) ||
                        type.equals(ZCComponentType.RECORD_SUMMARY) ||
                        type.equals(ZCComponentType.SUMMARY) ||
                        type.equals(ZCComponentType.REPORT) ||
                        type.equals(ZCComponentType.GRID) ||
                        type.equals(ZCComponentType.SPREADSHEET) ||
                        type.equals(ZCComponentType.PIVOT_CHART) ||
                        type.equals(ZCComponentType.PIVOT_TABLE) ||
                        type.equals(ZCComponentType.PAGE) ||
                        type.equals(ZCComponentType.ZML_PAGE)||
                        type.equals(ZCComponentType.KANBAN)||
                        type.equals(ZCComponentType.MAP)||
                        type.equals(ZCComponentType.CALENDAR))) {
            return true;
        }
        return false;
    }

    /**
     * Print, PDF and export URLs cannot be embedded inline. Matching is case-insensitive, and null
     * or empty counts as supported.
     */
    private boolean isUnsupportedUrlInInline(String urlString) {
        if(urlString == null || urlString.isEmpty()) {
            return false;
        }
        urlString = urlString.toLowerCase();
        if(urlString.contains("/record-pdf")||
                urlString.contains("/record-print")||
                urlString.contains("/pdf/")||
                urlString.contains("/print/")||
                urlString.contains("/xls/")||
                urlString.contains("/csv/")) {
            return true;
        }
        return false;
    }

    /**
     * Builds the child fragment for a component: forms via FormModuleUIHelper, pages and ZML pages
     * via ZCPageUtil, and everything else as a report, or as a record summary when a record id is
     * given. A null component gives null. Heights: for a named target, 480dp when the container
     * wraps content and -1 otherwise; without a target, the measured fragment height when the page
     * is one inline component, and 0 otherwise.
     */
    private Fragment getEmbedFragment(ZCComponent component,ZCHtmlTag zcHtmlTag,String recSummaryId, String iframeTargetName, int frameheight) {
        if (component == null) return null;
        int alteredHeght = 0;
        boolean isTargetAttrAvailable = TextUtils.isEmpty(iframeTargetName)?false:true;
        boolean isWrapContentHeight = frameheight == ViewGroup.LayoutParams.WRAP_CONTENT;
        if(isTargetAttrAvailable) {
            alteredHeght = isWrapContentHeight?getDefaultIframeEmbedViewHeight():-1;
        } else {
            if (isNeedToFillLayout){
                alteredHeght = fragmentView.getMeasuredHeight();
            }
        }
        Fragment fragment = null;
        if (ZCComponentType.FORM.equals(component.getType())) {
            FormModuleUIHelper formModuleUIHelper =  ZCBaseDelegate.getHelper(FormModuleUIHelper.class);
            // The form helper receives the htmldummyEditText view from this layout. For named
            // targets the tag's loading message is cleared afterwards.
            fragment = formModuleUIHelper.getFormFragmentToEmbedZCForm(component, zcHtmlTag, (ProximaNovaEditText)fragmentView.findViewById(R.id.htmldummyEditText), this,false);
            if(isTargetAttrAvailable && zcHtmlTag != null) {
                zcHtmlTag.setLoadingMessage(null);
            }
        } else if(ZCComponentType.PAGE.equals(component.getType()) || ZCComponentType.ZML_PAGE.equals(component.getType())){
            // Pages embedded into a named target lose their title and header menu.
            if(isTargetAttrAvailable && zcHtmlTag != null) {
                zcHtmlTag.setHasTitle(false);
                zcHtmlTag.setHeaderMenuAllowed(false);
            }
            fragment = ZCPageUtil.getFragmentForEmbedPage(component, zcHtmlTag,alteredHeght, false, null,this);
        } else {
            ReportModuleUIHelper reportModuleUIHelper =  ZCBaseDelegate.getHelper(ReportModuleUIHelper.class);
            if(!TextUtils.isEmpty(recSummaryId)){
                fragment=reportModuleUIHelper.getFragmentForEmbedRecordSummary(component, zcHtmlTag, false, recSummaryId);
            } else {
                fragment = reportModuleUIHelper.getFragmentForEmbedView(component, zcHtmlTag, alteredHeght, this, false, null, null);
            }
        }
        // Fragments for named targets that are InlineFragments get the container name, a loader,
        // and the default-height flag when the container has a fixed height.
        if(isTargetAttrAvailable && (fragment instanceof InlineFragment)) {
            InlineFragment inlineFragment = ((InlineFragment)fragment);
            inlineFragment.setIframeContainerName(iframeTargetName);
            inlineFragment.setShowLoader(true);
            inlineFragment.setIsDefaultHeight(!isWrapContentHeight);
        }
        return fragment;
    }

    private int getDefaultIframeEmbedViewHeight() {
        return ZCBaseUtil.dp2px(480,mActivity);
    }

    /**
     * ZML snippets answer with their parent page's value, and with false when they have no parent.
     */
    @Override
    public boolean isEmbedInIframe() {
        if(isZMLDsp) {
            if(getParentPageFragment() != null) {
                return getParentPageFragment().isEmbedInIframe();
            }
            return false;
        }
        return super.isEmbedInIframe();
    }

    @Override
    public String getIframeContainerName() {
        if(isZMLDsp) {
            if(getParentPageFragment() != null) {
                return getParentPageFragment().getIframeContainerName();
            }
            return null;
        }
        return super.getIframeContainerName();
    }
    
    /**
     * Creates a snippet fragment and configures it before adding it, so onCreateView sees the ZML
     * flags and the markup. It registers the fragment with the parent page and adds it to a new
     * focusable container through the inline fragment manager. A single snippet fills its parent
     * and is tagged SINGLE_HTML_SNIPPET_FRAGMENT, while others wrap content. Container ids come
     * from the static counter on API 17 and above, and from id below that.
     */
    public static FrameLayout getHtmlFragmentForZMLDsp(Activity activity, PageSnippet pageSnippet, int id, PageBaseFragment pageBaseFragment, InlineFragment.InlineComponentPrintHelper inlineComponentPrintHelper) {
        HTMLPageFragment fragment = new HTMLPageFragment();
        fragment.setZMLDsp(true);
        fragment.setPageEmbed(pageSnippet);
        fragment.setPrintHelper(inlineComponentPrintHelper);
        if(pageSnippet != null) {
            fragment.setZmlDspString(pageSnippet);
            fragment.setFontIconCSSFileUrl(pageSnippet.getFontIconCSSFileUrl());
        }
        if(pageBaseFragment != null) {
            pageBaseFragment.addInlinePage(fragment);
        }
        FrameLayout frameLayout = new FrameLayout(activity);
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        if(pageSnippet != null && pageSnippet.isSingleSnippet()) {
            frameLayout.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        frameLayout.setFocusable(true);
        frameLayout.setFocusableInTouchMode(true);
        frameLayout.setScrollContainer(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            frameLayout.setId(viewID++);
        } else {
            frameLayout.setId(id);
        }
        FragmentManager fragmentManager = ZCPageUtil.getFragmentManagerForInline(activity);
        if(pageSnippet != null && pageSnippet.isSingleSnippet()) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(frameLayout.getId(), fragment, "SINGLE_HTML_SNIPPET_FRAGMENT");
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(frameLayout.getId(), fragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
        return frameLayout;
    }

    private void setPageEmbed(PageSnippet snippet) {
        pageSnippet = snippet;
    }

    public void setZMLDsp(boolean isZMLDsp) {
        this.isZMLDsp = isZMLDsp;
    }

    /**
     * A single snippet of type 101 is wrapped in an inline iframe carrying the snippet's URL and
     * height, so parsing turns it into a native target; other snippets use their HTML as it is.
     * isSingleSnippetInZMLPage reads the pageSnippet field, so that field must be set before this
     * call, as both callers do.
     */
    public void setZmlDspString(PageSnippet pageSnippet) {
        if(isSingleSnippetInZMLPage() && pageSnippet.getType() == 101){
            zmlDspString = "<iframe zc_MobileView=\"inline\" src=\""+pageSnippet.getUrl()+"\" width=\"100%\" height=\""+pageSnippet.getHeight()+"\" frameborder=\"no\"></iframe>";
        } else {
            zmlDspString = pageSnippet.getHtmlContent();
        }
    }

    /**
     * Cuts the document into seperatedHtmlObjects at each inline element. The page's style
     * elements, plus clones of its link and meta elements, are joined into one string that is put
     * in front of every HTML chunk, so each separate WebView gets the same styling and viewport.
     * Top-level nodes are walked in order, and whatever follows the last inline element becomes
     * the final chunk.
     */
    public void splitHtmlForInlineView(Document document) {
        seperatedHtmlObjects.clear();
        List<Node> values = document.childNodesCopy();
        Elements headElements = doc.select("style");
        Elements links = doc.select("link");
        if(links.size() > 0) {
            for(Element ele : links) {
                headElements.add(ele.clone());
            }
        }
        Elements metaElements = doc.select("meta");
        if(metaElements.size() > 0) {
            for(Element ele : metaElements) {
                headElements.add(ele.clone());
            }
        }
        Element newRoot = null;
        String styleNode = headElements.toString();
        for(int index = 0; index < values.size(); index++) {
            Node node = values.get(index);
            newRoot = splitHtmlForInlineView(node, null, newRoot, styleNode);
        }
        if(newRoot != null) {
            newRoot.prepend(styleNode);
            seperatedHtmlObjects.add(newRoot.html());
        }
    }

    /**
     * Copies node into the current output tree newRoot, cutting at inline children. root is a
     * skeleton holding only the path from the top to this point. At an inline child, the output so
     * far is emitted as HTML and the element itself is emitted; a fresh tree is then rebuilt along
     * the recorded path so the next chunk reopens the same ancestors. For a body holding p1, an
     * inline div and p2, this yields a chunk ending in p1, the div, and later a body holding p2.
     */
    public Element splitHtmlForInlineView(Node node, Element root, Element newRoot, String styleNode) {
        if(node.childNodeSize() != 0) {
            if(node instanceof Element) {
                Element element = (Element) node;
                Element newClone = new Element(element.tag(), element.baseUri(), element.attributes());
                Element originalCheckNode = newClone;
                Element checkNode;
                if(root == null) {
                    checkNode = newClone.clone();
                } else {
                    root.appendChild(newClone);
                    originalCheckNode = (Element)root.childNode(root.childNodeSize()-1);
                    newRoot.appendChild(newClone.clone());
                    checkNode = (Element)newRoot.childNode(newRoot.childNodeSize()-1);
                }
                // childNodesCopy returns copies, so appending text or comment nodes to the output
                // moves the copies and leaves the parsed document intact.
                List<Node> children = node.childNodesCopy();
                for(int index=0;index<children.size();index++) {
                    Node child = children.get(index);
                    if(child instanceof Element) {
                        Element childElement = (Element)child;
                        // Only direct children are checked for the inline mark here; deeper ones
                        // are found when the recursion reaches their parent.
                        if("inline".equals(childElement.attr("zc_mobileview").toLowerCase())) {
                            while(checkNode.parent() != null) {
                                checkNode = checkNode.parent();
                            }
                            Elements headList = checkNode.select("head");
                            if(headList.size()>0) {
                                headList.prepend(styleNode);
                            } else {
                                checkNode.prepend(styleNode);
                            }
                            // The chunk so far, taken from its topmost ancestor down, becomes one
                            // HTML string, with the style string placed in its head when it has
                            // one.
                            seperatedHtmlObjects.add(checkNode.html());

                            seperatedHtmlObjects.add(childElement);
                            // Sibling indices from the skeleton position up to its top record the
                            // path. That path is then replayed from the top of a fresh clone,
                            // reaching the matching position for the next chunk.
                            List<Integer> indexList = new ArrayList<>();
                            while (originalCheckNode.parent() != null) {
                                indexList.add(originalCheckNode.siblingIndex());
                                originalCheckNode = originalCheckNode.parent();
                            }
                            checkNode = originalCheckNode.clone();
                            for(int indexa = indexList.size()-1; indexa >= 0 ; indexa--) {
                                originalCheckNode = (Element)originalCheckNode.childNode(indexList.get(indexa));
                                checkNode = (Element)checkNode.childNode(indexList.get(indexa));
                            }
                        } else {
                            checkNode = splitHtmlForInlineView(child,originalCheckNode,checkNode, styleNode);
                        }
                    } else {
                        checkNode.appendChild(child);
                    }
                }

                // Pops this element off the skeleton, so siblings processed next are added beside
                // it rather than inside it.
                if(originalCheckNode.parent() != null) {
                    originalCheckNode = originalCheckNode.parent();
                    originalCheckNode.childNode(originalCheckNode.childNodeSize()-1).remove();
                }

                // Returns the parent so the caller continues at its own level of the output tree.
                if(checkNode.parent() != null) {
                    return checkNode.parent();
                }
                return checkNode;
            } else {
                // A non-element node with children is appended to the current tree and dropped
                // when there is none yet. Leaf nodes: the first leaf element starts a new output
                // tree, later leaves are cloned into the current one, and leaf text with no tree
                // is dropped.
                if(newRoot == null){
                    return null;
                }
                newRoot.appendChild(node);
            }
        } else if(newRoot == null) {
            if(node instanceof Element) {
                newRoot = (Element)node.clone();
            } else {
                return null;
            }
        } else {
            newRoot.appendChild(node.clone());
        }
        return newRoot;
    }

    /**
     * Names of this page's inline iframe targets from the latest parse; the same list object is
     * cleared and refilled on each parse.
     */
    public List<String> getTargetNamesList() {
        return targetNamesList;
    }

    /**
     * Reloads the page when a script's open-URL result carries a non-empty script_openurl.
     */
    @Override
    public void onScriptOpenUrlExecuted(Intent data) {
        if(data!=null){
            String openUrl = data.getStringExtra("script_openurl");
            if(openUrl != null && !openUrl.isEmpty()){
            	refresh();
            }
        }
    }


    /**
     * Makes this page's component and HTML view current again, then reloads.
     */
    @Override
    public void reloadComponent() {
        ZOHOCreator.INSTANCE.setCurrentComponent(zcCurrentComponent);
        ZOHOCreator.INSTANCE.setCurrentHtmlView(zcHtmlView);
        refresh();
    }

    /**
     * Forces the load state and starts a task that fetches and parses the markup again, keeping
     * the loading indicator after the task ends.
     */
    public void refresh() {
        setState("LOAD");
        htmlViewTask = new ZCAsyncTask(HTMLPageFragment.this, state);
        htmlViewTask.setDismissLoading(false);
        htmlViewTask.execute();
    }

    /**
     * Receives the signed height change of the stacked inline layout; it does nothing here.
     */
    public void onContentHeightChanged(int heightDelta) {

    }

    /**
     * Always false; setShowCrouton below ignores its argument.
     */
    @Override
    public boolean getShowCrouton() {
        return false;
    }

    @Override
    public void setShowCrouton(boolean showCrouton) {
    }

    /**
     * Turns WebView downloads into DownloadManager requests after AppPermissionsUtil's check.
     * Server and export-domain URLs need an access token, so one is fetched first and the request
     * is built with it, with the file name taken from the URL. Other URLs are requested directly
     * under URLUtil's guessed name. When the permission is already held, the callback runs at
     * once.
     */
    private void setDownloadListenerForWebview(WebView view) {
        if(view == null) {
            return;
        }

        view.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url,final String userAgent, final String contentDisposition,final String mimetype, long contentLength) {
                final AppPermissionRequestCallback callback = new AppPermissionRequestCallback() {
                    @Override
                    public void onPermissionGranted() {
                        if (ZOHOCreator.isCreatorLiveUrl(url) || url.contains(ZOHOCreator.getCreatorExportServerDomain())) {
                            AccessTokenFetchTask.getAccessToken(new AccessTokenFetchTask.AccessTokenFetchCallback() {
                                @Override
                                public void onTokenFetchStart() {
                                }
                                @Override
                                public void onTokenFetchCompleted(String token) {
                                    DownloadManager.Request request = ZCBaseUtil.getDownloadManagerRequest(url, token);
                                    String fileName = ZCPageUtil.getFileNameFromCreatorUrl(url,"");
                                    postDownloadRequest(request, fileName);
                                }
                            });
                        } else {
                            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                            String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
                            postDownloadRequest(request, fileName);
                        }
                    }

                    @Override
                    public void onPermissionRequestDenied() {
                    }
                };
                boolean hasPermission = AppPermissionsUtil.checkAppPermission(mActivity, null, 103, 211, true,false, null, callback);
                if (hasPermission) {
                    callback.onPermissionGranted();
                }
            }
        });

    }

    /**
     * Saves into the public Downloads folder under fileName, lets the media scanner index the
     * file, shows a notification during and after the download, and shows a 'downloading' toast. A
     * null request is ignored.
     */
    private void postDownloadRequest(DownloadManager.Request request, String fileName) {
        if(request == null) {
            return;
        }
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        DownloadManager manager = (DownloadManager)mActivity.getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);
        ZCToast.makeText(mActivity, mActivity.getString(R.string.photo_preview_message_downloading) + "...", Toast.LENGTH_SHORT).show();
    }

    /**
     * True only for a ZML snippet whose PageSnippet says it is the page's only snippet.
     */
    private boolean isSingleSnippetInZMLPage() {
        if(isZMLDsp && pageSnippet != null && pageSnippet.isSingleSnippet()) {
            return true;
        }
        return false;
    }

    public void setFontIconCSSFileUrl(String fontIconCSSFileUrl) {
        this.fontIconCSSFileUrl = fontIconCSSFileUrl;
    }

    /**
     * True when the URL contains the fixed image-download path. Such links and iframes are
     * downloaded rather than displayed.
     */
    public boolean isCreatorImageUrl(String url) {
        if(url != null && url.contains("/DownloadFileFromMig.do")) {
            return true;
        }
        return false;
    }


    /**
     * Same px and pt rules as the iframe height: pt values are scaled by 4/3 and truncated, then
     * dpToPx converts the result. Other units, or a non-positive result, return the given default.
     */
    private int convertAttrToPixel(String heightStr, int height) {
        float h = -1;

        if(heightStr.endsWith("px")) {
            h = ZMLUtil.INSTANCE.stringToFloat(heightStr,-1);
        } else if(heightStr.endsWith("pt")) {
            h = (int) (ZMLUtil.INSTANCE.stringToFloat(heightStr,-1) * (4f/3));
        }

        if(h > 0) {
            return ZMLUtil.INSTANCE.dpToPx(h);
        }
        return height;
    }


    /**
     * Leaves the settings unchanged.
     */
    private void setMixedContentModeForWebview(WebSettings settings, int typeValue) {
    }

    /**
     * Configures the layout's main WebView and loads the whole page into it; this path is used
     * when nothing is inline. JavaScript, DOM storage and overview mode are on, and the wide
     * viewport and initial scale follow zc_mobileviewport. Zoom works by gesture without on-screen
     * controls, media may play without a gesture, file access is off and third-party cookies are
     * accepted. The bridge is added under the three names the rewritten markup calls.
     */
    private void addInlineWebViewToLayout(String htmlData) {
        if(isZMLDsp && pageSnippet != null) {
            htmlView.setBackgroundColor(pageSnippet.getBgColor());
            htmlView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        WebSettings webSettings = htmlView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(isViewportEnabled);
        setDownloadListenerForWebview(htmlView);
        if(Build.VERSION.SDK_INT > 16) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        if(isViewportEnabled) {
            htmlView.setInitialScale(webviewScaleValue);
        }
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        JavaScriptInterface jsi = new JavaScriptInterface(mActivity);
        htmlView.addJavascriptInterface(jsi, "Component");
        htmlView.addJavascriptInterface(jsi, "MobileZCView");
        htmlView.addJavascriptInterface(jsi, "Invitation");
        webSettings.setAllowFileAccess(false);
        htmlView.setWebChromeClient(new CustomWebChromeClient(HTMLPageFragment.this));
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(htmlView, true);
        }
        htmlView.setWebViewClient(getWebViewClient());
        htmlView.loadDataWithBaseURL("", htmlData, "text/html", "UTF-8", "");
    }

    /**
     * Adds a new CustomWebView for one HTML chunk or iframe to container, configured like the main
     * WebView. An empty string adds nothing. isAddIframeToLast tags the view LAST_WEBVIEW, and
     * shouldLoadUrl treats htmlData as a URL instead of as markup.
     */
    private void addInlineWebViewToLayout(String htmlData, Elements elements, boolean isAddIframeToLast, ViewGroup container, boolean shouldLoadUrl, boolean isIframeView) {
        if(htmlData == null || htmlData.isEmpty()) {
            return;
        }
        CustomWebView newWebView = new CustomWebView(getContext());
        if(isZMLDsp && pageSnippet != null) {
            newWebView.setBackgroundColor(pageSnippet.getBgColor());
            newWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        newWebView.setFocusable(true);
        newWebView.setFocusableInTouchMode(true);
        newWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        JavaScriptInterface jsi = new JavaScriptInterface(mActivity);
        WebSettings webSettings = newWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        setMixedContentModeForWebview(webSettings, 0);
        webSettings.setUseWideViewPort(isViewportEnabled);
        setDownloadListenerForWebview(newWebView);
        if(Build.VERSION.SDK_INT > 16) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        if(isViewportEnabled) {
            newWebView.setInitialScale(webviewScaleValue);
        }

        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        newWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // A web view that only frames another site's page gets no bridge.
        if(!isIframeView) {
            newWebView.addJavascriptInterface(jsi, "Component");
            newWebView.addJavascriptInterface(jsi, "MobileZCView");
            newWebView.addJavascriptInterface(jsi, "Invitation");
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(newWebView, true);
        }
        newWebView.setWebViewClient(getWebViewClient());
        newWebView.setWebChromeClient(new CustomWebChromeClient(HTMLPageFragment.this));
        if(isAddIframeToLast) {
            newWebView.setTag("LAST_WEBVIEW");
        }
        container.addView(newWebView);
        if(shouldLoadUrl) {
            newWebView.loadUrl(htmlData);
        } else {
            newWebView.loadDataWithBaseURL("", htmlData, "text/html", "UTF-8", "");
        }
    }

    /**
     * Decides once, when the client is built, whether requests need the app's authentication. It
     * is always on with OAuth, and otherwise only with a non-zero portal id and a signed-in user;
     * an exception while checking leaves it off. With it on, requests to the server and export
     * domains are answered by ZCBaseUtil's intercepting method, and every navigation opens in a
     * separate web view screen instead of in place.
     */
    private WebViewClient getWebViewClient() {
        final boolean finalIsNeedToIntercept;

        boolean isNeedToIntercept = false;
        try {
            //To handle auth tokens for embedding reports in HTMLView.
            if(!ZOHOCreator.INSTANCE.getOAuthImplementationEnabled()) {
                if((ZOHOCreator.getPortalID()==0L) || ZOHOCreator.getZohoUser(true) == null) {
                } else {
                    isNeedToIntercept = true;
                }
            } else {
                isNeedToIntercept = true;
            }

        } catch (ZCException exception) {
        }

        finalIsNeedToIntercept = isNeedToIntercept;

        WebViewClient client = new WebViewClient() {

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if(finalIsNeedToIntercept && (url.startsWith(ZCBaseUtil.getCreatorServerDomainWithPrefix()) || url.startsWith(ZCBaseUtil.getCreatorExportServerDomainWithPrefix()))) {
                    //To handle auth tokens for reports in HTMLView
                    return ZCBaseUtil.shouldInterceptRequestMethod(view,url);
                } else {
                    return super.shouldInterceptRequest(view,url);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if(finalIsNeedToIntercept) {
                    //To handle auth tokens for reports in HTMLView
                    ZCBaseUtil.callWebViewActivity(mActivity, url, -1, null,"New window");
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }


            // In split layouts this only marks the view loaded and waits for the rest. A single
            // WebView hides the progress bar and scroll view, applies a multi-snippet height and
            // becomes visible. When adjustContainerHeight is set, the largest of the body and
            // document heights is measured in JavaScript and becomes the fragment height;
            // evaluateJavascript returns the number as text, such as '1840'.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                if(hasInlineDivComponent) {
                    checkAndUpdateWebviewVisibility(view);
                } else {
                    if(isInitialLoadingFinished() == false){
                        setInitialLoadingFinished(true);
                    }
                    fragmentView.findViewById(getProgressBarId()).setVisibility(View.GONE);
                    scrollView.setVisibility(View.GONE);

                    if(!isSingleSnippetInZMLPage() && isZMLDsp && snippetHeight > 0) {
                        if(htmlView.getLayoutParams().height != snippetHeight) {
                            htmlView.getLayoutParams().height = snippetHeight;
                            htmlView.requestLayout();
                        }
                    }

                    htmlView.setVisibility(View.VISIBLE);

                    if(adjustContainerHeight) {
                    	view.evaluateJavascript("Math.max(document.body.scrollHeight, document.body.offsetHeight, document.documentElement.clientHeight, document.documentElement.scrollHeight, document.documentElement.offsetHeight)", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                fragmentView.getLayoutParams().height = Integer.parseInt(value);
                                fragmentView.requestLayout();
                            }
                        });
                    }
                }
            }
        };
        return client;
    }

    /**
     * Marks a chunk WebView loaded. Once every CustomWebView in the stacked layout has loaded, it
     * shows the scroll view and hides the main WebView and the progress bar. It acts only while
     * the scroll view is not yet visible, and other WebView types are ignored.
     */
    private void checkAndUpdateWebviewVisibility(WebView view) {
        if(scrollView.getVisibility() != View.VISIBLE) {
            if(view instanceof CustomWebView) {
                ((CustomWebView)view).setInitialLoadingFinished(true);
            } else {
                return;
            }

            boolean isAllWebviewLoaded = true;
            for(int index = 0;index<inlineLinearLayout.getChildCount(); index++) {
                if(inlineLinearLayout.getChildAt(index) instanceof CustomWebView && !((CustomWebView)inlineLinearLayout.getChildAt(index)).isInitialLoadingFinished()) {
                    isAllWebviewLoaded = false;
                    break;
                }
            }
            if(isAllWebviewLoaded) {
                scrollView.setVisibility(View.VISIBLE);
                htmlView.setVisibility(View.GONE);
                getFragmentView().findViewById(getProgressBarId()).setVisibility(View.GONE);
            }
        }
    }
}
