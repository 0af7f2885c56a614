package com.zoho.creator.uibase;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.ZCOpenUrl;
import com.zoho.creator.framework.model.components.page.ZCHtmlTag;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.JSONParserKt;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.interfaces.ApplicationUIHelper;
import com.zoho.creator.uibase.interfaces.FormModuleUIHelper;
import com.zoho.creator.uibase.interfaces.PageModuleUIHelper;
import com.zoho.creator.uibase.interfaces.ReportModuleUIHelper;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers for routing open-url actions to the screens of the current application.
 */
public class ZCBaseUtil {
    public static AlertDialog dialog;

    /**
     * Routes one url, or a batch of urls, to the matching screen, script action, download, print
     * or web view. It relies on the current application, component and section list held by
     * ZOHOCreator.
     */
    public static void openUrl(String openUrl, AppCompatActivity mActivity, ZOHOUser mZohoUser, String windowType,
                               String targetName, int activityCode, boolean isLoaded, ZCHtmlTag tag,
                               boolean mIsFromHTMLView,Fragment mFragment,List<ZCOpenUrl> openUrlList,boolean isPdfPrint){
        List<ZCOpenUrl> openUrls = openUrlList;
        List<ZCOpenUrl> negectedOpenurls = null;
        if(openUrlList != null && openUrlList.size() > 0){
            for (ZCOpenUrl zcOpenUrl: openUrlList) {
                // Hash urls are expanded against the current component before the window types are
                // inspected.
                updateHashURLToFullURL(ZOHOCreator.INSTANCE.getCurrentComponent(),zcOpenUrl);
            }
            negectedOpenurls = new ArrayList<ZCOpenUrl>();
            ZCOpenUrl zcOpenUrl = null;
            // The last url opening in the same or parent window is taken; the urls before it are kept aside
            for(int i=openUrlList.size()-1;i>=0; i--){
                ZCOpenUrl candidate = openUrlList.get(i);
                if(candidate.getOpenUrlWindowType().equalsIgnoreCase("Same window") || candidate.getOpenUrlWindowType().equalsIgnoreCase("Parent window")){
                    // Removing the chosen entry first, then copying the whole remaining list, puts
                    // every other url in negectedOpenurls, including those after index i. None of
                    // those later entries can be same or parent window ones, because the scan runs
                    // from the end and stops at the first match.
                    openUrlList.remove(i);
                    negectedOpenurls.addAll(openUrlList);
                    zcOpenUrl = candidate;
                    break;
                }
            }
            PageModuleUIHelper pageHelper = ZCBaseDelegate.getHelper(PageModuleUIHelper.class);
            if(pageHelper != null) {
                // From here on openUrls is whatever the page helper returns. Without a page helper
                // it stays the caller's own list, so both clear calls below then act on that one
                // list.
                openUrls = pageHelper.handleOpenUrlsForIFrame(mActivity, zcOpenUrl, openUrlList);
            }
            if(zcOpenUrl != null){
                openUrl = zcOpenUrl.getOpenUrlValue();
                windowType = zcOpenUrl.getOpenUrlWindowType();
                negectedOpenurls.clear();
                // This copy must happen before the clear calls further down. When there is no page
                // helper, openUrls is the same list object as openUrlList, and the later clear
                // would otherwise empty what is stored here. addAll copies the elements, so
                // clearing the source afterwards leaves negectedOpenurls intact.
                negectedOpenurls.addAll(openUrls);
            }
            // With no same or parent window entry, the last url the helper returned is opened, and
            // negectedOpenurls stays empty. An empty list means there is nothing to open.
            if(zcOpenUrl == null) {
                if(openUrls.size() > 0){
                    zcOpenUrl = openUrls.get(openUrls.size() - 1);
                    openUrl = zcOpenUrl.getOpenUrlValue();
                    windowType = zcOpenUrl.getOpenUrlWindowType();
                } else {
                    return;
                }
            }
            // Both lists are emptied once a url has been picked, so the caller's list no longer
            // holds any of the entries passed in.
            openUrls.clear();
            openUrlList.clear();
        } else if("iframe".equalsIgnoreCase(windowType) && !TextUtils.isEmpty(targetName)){
            PageModuleUIHelper pageHelper = ZCBaseDelegate.getHelper(PageModuleUIHelper.class);
            if(pageHelper == null) {
                return;
            }
            pageHelper.loadUrlInIframe(mActivity,targetName,openUrl);
        }
        // u stays null for text that is not an absolute url, such as "#..." links or paths
        // starting with "/". In that case the export checks below fall back to the string form.
        URL u = null;
        try {
            u =  new URL(openUrl);
        } catch (MalformedURLException e1) {
            Log.e("ZCBaseUtil", "Error while constructing url object in the Open Url");
        }
        // A null or empty url does nothing. This also holds after the batch above, where openUrl
        // comes from the chosen entry.
        if(openUrl != null && !openUrl.isEmpty()) {
            ZCComponent currentComponent = ZOHOCreator.INSTANCE.getCurrentComponent();
            // shouldStoredInOffline is taken from the current component only when that component
            // is a form. It is then passed on to any form opened below.
            boolean shouldStoredInOffline = false;
            if (currentComponent != null && currentComponent.getType().equals(ZCComponentType.FORM)) {
                shouldStoredInOffline = currentComponent.getShouldStoredInOffline();
            }
            // A bare "#" opens the application screen with the section open-url flags set.
            if(openUrl.equals("#")){
                ApplicationUIHelper appHelper = ZCBaseDelegate.getHelper(ApplicationUIHelper.class);
                if(appHelper != null) {
                    Intent intent = appHelper.getIntent(mActivity, ZOHOCreator.INSTANCE.getCurrentApplication());
                    intent.putExtra("FROM_OPENURL", true);
                    intent.putExtra("SECTION_OPENURL", true);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("ZOHOUSER", mZohoUser);
                    intent.putExtras(bundle);
                    startOpenUrlIntent(intent,windowType,activityCode,mActivity,mFragment,null);
                }
            } else if(openUrl.startsWith("#")){
                // Only the "#Script" and "#script" prefixes reach the script action. Other casings
                // fall through to the component lookup.
                if(openUrl.startsWith("#Script") || openUrl.startsWith("#script")) {
                    openUrlScriptAction(mFragment,openUrl,mActivity,mZohoUser,windowType,activityCode, negectedOpenurls);
                    return;
                } else {
                    // This branch needs a current component, since its owner and application link
                    // name identify the target application.
                    currentComponent = ZOHOCreator.INSTANCE.getCurrentComponent();
                    String appOwner = currentComponent.getAppOwner();
                    String appLinkName = currentComponent.getAppLinkName();
                    ZCComponentType type = ZCComponentType.UNKNOWN;
                    // This drops everything up to the first "#", then everything up to the first
                    // ":". For "#Form:order_form?a=1&zc_NextUrl=#Report:all" the result is
                    // "order_form?a=1&zc_NextUrl=#Report:all". With no ":", indexOf returns -1, so
                    // the +1 gives 0 and the text is left as it is.
                    String componentLinkName = openUrl.substring(openUrl.indexOf("#")+1);
                    componentLinkName = componentLinkName.substring(componentLinkName.indexOf(":")+1);
                    String nextUrl = "";
                    // 12 is the length of "&zc_NextUrl=". In the example above this gives nextUrl
                    // "#Report:all" and componentLinkName "order_form?a=1". The "&" form is
                    // checked first, and only its first occurrence counts.
                    if(componentLinkName.contains("&zc_NextUrl=")){
                        nextUrl = componentLinkName.substring(componentLinkName.indexOf("&zc_NextUrl=")+12);
                        componentLinkName = componentLinkName.substring(0, componentLinkName.indexOf("&zc_NextUrl="));
                    } else if(componentLinkName.contains("?zc_NextUrl=")){
                        nextUrl = componentLinkName.substring(componentLinkName.indexOf("?zc_NextUrl=")+12);
                        componentLinkName = componentLinkName.substring(0, componentLinkName.indexOf("?zc_NextUrl="));
                    }
                    String queryString = null;
                    // Only the text between the first and second "?" becomes queryString:
                    // "order_form?a=1" gives "order_form" and "a=1". A trailing "?" with nothing
                    // after it splits to one part, so queryString stays null.
                    if(componentLinkName.contains("?")) {
                        String[] split = componentLinkName.split("\\?");
                        componentLinkName = split[0];
                        if(split.length > 1){
                            queryString = split[1];
                        }
                    }
                    // The angle brackets are turned into placeholder tokens before the
                    // Html.fromHtml decode below. Otherwise that decode would read them as markup
                    // and drop them.
                    if(queryString != null && (queryString.contains("<")||queryString.contains(">"))){
                        queryString = queryString.replace("<",":zoho-ampersand:lt;");
                        queryString = queryString.replace(">",":zoho-ampersand:gt;");
                    }
                    if(queryString != null && !queryString.isEmpty()) {
                        // Entities such as "&amp;" are decoded only when the text has no "&dd". A
                        // query holding "&dd" keeps its entities as they are.
                        if(!queryString.contains("&dd") && queryString.contains("&amp;")) {
                            queryString = Html.fromHtml(queryString).toString();
                        }
                        // A popup-window parameter in the query overrides the window type passed
                        // in.
                        boolean isContainsPopupWindowQueryStringName = isQueryHasPopupWindowParam(queryString);
                        if(isContainsPopupWindowQueryStringName){
                            windowType = "Popup window";
                        }
                    }

                    // The target counts as the current application only when the first section's
                    // owner and link name match the current component's. An empty section list
                    // also counts as a match, and a null list never does.
                    boolean isSameApplication = false;
                    List<ZCSection> currentSectionList = ZOHOCreator.INSTANCE.getCurrentSectionList();
                    if(currentSectionList != null) {
                        if(currentSectionList.size()>0) {
                            ZCSection zcSection = currentSectionList.get(0);
                            if (zcSection.getAppOwner().equals(appOwner) && zcSection.getAppLinkName().equals(appLinkName)) {
                                isSameApplication = true;
                            } else {
                                isSameApplication = false;
                            }
                        } else {
                            isSameApplication = true;
                        }
                    } else {
                        isSameApplication = false;
                    }
                    if(isSameApplication == false) {
                        String nextURL = queryString;
                        // The next url rides on the query string behind the "#ZC_NEXTURL#" marker.
                        // For example, "a=1" with next url "#Report:all" gives
                        // "a=1#ZC_NEXTURL##Report:all".
                        nextURL = nextURL + (TextUtils.isEmpty(nextUrl)?"":"#ZC_NEXTURL#"+nextUrl);
                        doWorkForOpenURLForOtherApplication(mActivity,appOwner,appLinkName,componentLinkName,nextURL, false, activityCode, windowType, mIsFromHTMLView, false, false, false, null, negectedOpenurls,mFragment);
                        return;
                    } else {
                        Class activity = null;
                        ZCComponent component = null;
                        String componentName = null;
                        double longitude = 0.0,latitude =0.0;
                        String zcRadius = "100";
                        boolean isRestrictedWithinRadius = false;
                        int distanceUnit = 1;
                        boolean isFoundComponentInSection = false;
                        // Each section's visible components are searched first, then its hidden
                        // components. After a hit, later sections skip their hidden lists, because
                        // the found flag is already set.
                        if (currentSectionList != null) {
                            for (int i = 0; i < currentSectionList.size(); i++) {
                                ZCSection section = currentSectionList.get(i);
                                List<ZCComponent> components = section.getComponents();
                                for (int j = 0; j < components.size(); j++) {
                                    ZCComponent componentFromSection = components.get(j);
                                    if (componentFromSection.getComponentLinkName().equals(componentLinkName)) {
                                        type = componentFromSection.getType();
                                        activity = chooseActivity(type);
                                        componentName = componentFromSection.getComponentName();
                                        // The component is built from the current component's
                                        // owner and application, with the parsed query string and
                                        // -1.
                                        component = new ZCComponent(appOwner,appLinkName, type, componentName, componentLinkName, -1,queryString);
                                        if (ZCComponentType.MAP.equals(type)) {
                                            isRestrictedWithinRadius = componentFromSection.isCustomLocation();
                                            zcRadius = componentFromSection.getMapRadius();
                                            longitude = componentFromSection.getLongitude();
                                            latitude = componentFromSection.getLatitude();
                                            distanceUnit = componentFromSection.getDistanceUnit();
                                        }
                                        isFoundComponentInSection = true;
                                        break;
                                    }
                                }
                                if (isFoundComponentInSection == false) {
                                    List<ZCComponent> hiddenComponentList = section.getHiddenComponents();
                                    for (int j = 0; j < hiddenComponentList.size(); j++) {
                                        ZCComponent componentFromSection = hiddenComponentList.get(j);
                                        if (componentFromSection.getComponentLinkName().equals(componentLinkName)) {
                                            type = componentFromSection.getType();
                                            activity = chooseActivity(type);
                                            componentName = componentFromSection.getComponentName();
                                            component = new ZCComponent(appOwner,appLinkName, type, componentName, componentLinkName, -1,queryString);
                                            if (ZCComponentType.MAP.equals(type)) {
                                                isRestrictedWithinRadius = componentFromSection.isCustomLocation();
                                                zcRadius = componentFromSection.getMapRadius();
                                                longitude = componentFromSection.getLongitude();
                                                latitude = componentFromSection.getLatitude();
                                                distanceUnit = componentFromSection.getDistanceUnit();
                                            }
                                            isFoundComponentInSection = true;
                                            break;
                                        }
                                    }
                                }
                            }
                            // A link name matching no component is still opened as a form when the
                            // query carries both recLinkID and viewLinkName. The link name then
                            // serves as both the form name and the link name. This branch returns
                            // even when no form helper is registered.
                            if (isFoundComponentInSection == false) {
                                if (queryString != null && queryString.contains("recLinkID") && queryString.contains("viewLinkName")) {
                                    FormModuleUIHelper formHelper = ZCBaseDelegate.getHelper(FormModuleUIHelper.class);
                                    if (formHelper != null) {
                                        Intent intent = formHelper.getIntent(mActivity, ZOHOCreator.INSTANCE.getCurrentApplication(), component);
                                        Bundle bundle = new Bundle();
                                        bundle.putParcelable("ZOHOUSER", mZohoUser);
                                        intent.putExtras(bundle);
                                        intent.putExtra("zc_NextUrl", nextUrl);
                                        component = new ZCComponent(ZOHOCreator.INSTANCE.getCurrentApplication().getAppOwner(), ZOHOCreator.INSTANCE.getCurrentApplication().getAppLinkName(), ZCComponentType.FORM, componentLinkName, componentLinkName, -1, queryString);
                                        component.setShouldStoredInOffline(shouldStoredInOffline);
                                        ZOHOCreator.INSTANCE.setCurrentComponent(component);
                                        intent.putExtra("ISFROMHTMLVIEW", mIsFromHTMLView);
                                        component.setZcHtmlTag(tag);
                                        component.addOpenUrlList(negectedOpenurls);
                                        startOpenUrlIntent(intent,windowType,activityCode,mActivity,mFragment,null);
                                    }
                                    return;
                                }
                                // As a last resort, the link name is matched against section link
                                // names, and the first component of that section is opened.
                                // componentLinkName is rewritten to that component's link name.
                                for (int i = 0; i < currentSectionList.size(); i++) {
                                    ZCSection section = currentSectionList.get(i);
                                    if (section.getSectionLinkName() != null && section.getSectionLinkName().equals(componentLinkName)) {
                                        List<ZCComponent> components = section.getComponents();
                                        if (components.size() > 0) {
                                            ZCComponent zcComponent = components.get(0);
                                            type = zcComponent.getType();
                                            activity = chooseActivity(type);
                                            componentName = zcComponent.getComponentName();
                                            componentLinkName = zcComponent.getComponentLinkName();
                                            component = new ZCComponent(appOwner,appLinkName, type, componentName, componentLinkName, -1,queryString);
                                            if(type.equals(ZCComponentType.MAP)){
                                                isRestrictedWithinRadius = zcComponent.isCustomLocation();
                                                zcRadius = zcComponent.getMapRadius();
                                                longitude = zcComponent.getLongitude();
                                                latitude = zcComponent.getLatitude();
                                                distanceUnit = zcComponent.getDistanceUnit();
                                            }
                                            isFoundComponentInSection = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        // When nothing matched, a loaded screen hands the failure to the form
                        // helper. Otherwise an alert is shown, and its neutral button dismisses it
                        // before handing off to the report helper.
                        if (isFoundComponentInSection == false) {
                            if(isLoaded) {
                                FormModuleUIHelper helper = ZCBaseDelegate.getHelper(FormModuleUIHelper.class);
                                if(helper != null){
                                    helper.handleUnableToOpenUrl(mActivity);
                                }
                            } else {
                                String message = mActivity.getResources().getString(R.string.commonerror_message_unabletoopenthespecifiedscreen);
                                AlertDialog dialog = showAlertDialog(mActivity, message, "");
                                View cancelBtn = getAlertDialogButton(dialog,android.content.DialogInterface.BUTTON_NEUTRAL);
                                cancelBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                        ReportModuleUIHelper reportHelper = ZCBaseDelegate.getHelper(ReportModuleUIHelper.class);
                                        if(reportHelper != null){
                                            reportHelper.handleUnableToOpenUrl(mActivity);
                                        }
                                    }
                                });
                            }
                            return;
                        }
                        // If chooseActivity gives no class for the type, nothing is opened and no
                        // error is shown.
                        if (activity != null) {
                            Intent intent = new Intent(mActivity, activity);
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("ZOHOUSER", mZohoUser);
                            intent.putExtras(bundle);
                            intent.putExtra("zc_NextUrl", nextUrl);
                            intent.putExtra("ISFROMHTMLVIEW", mIsFromHTMLView);
                            // The offline flag is copied only to forms. It is read only from a
                            // form that is the current component, and stays false otherwise.
                            if (component.getType().equals(ZCComponentType.FORM)) {
                                component.setShouldStoredInOffline(shouldStoredInOffline);
                            }
                            if(component.getType().equals(ZCComponentType.MAP)){
                                component.setCustomLocation(isRestrictedWithinRadius);
                                component.setMapRadius(zcRadius);
                                component.setDistanceUnit(distanceUnit);
                                component.setLatitude(latitude);
                                component.setLongitude(longitude);
                            }
                            // The target screen reads its component from ZOHOCreator. It is set
                            // before the intent starts, and the tag and the set-aside urls are
                            // attached to that same object, so the new screen can open the
                            // remaining urls.
                            ZOHOCreator.INSTANCE.setCurrentComponent(component);
                            component.setZcHtmlTag(tag);
                            component.addOpenUrlList(negectedOpenurls);
                            startOpenUrlIntent(intent,windowType,activityCode,mActivity,mFragment,null);
                        }
                    }
                }
            } else if(openUrl.contains("/DownloadFileFromMig.do")){
                FormModuleUIHelper helper = ZCBaseDelegate.getHelper(FormModuleUIHelper.class);
                boolean isForm = helper.isFormScreen(mActivity,mFragment);
                downloadCreatorImage(mActivity,openUrl, false, isForm);
            } else if(isCreatorLiveUrl(openUrl) || openUrl.startsWith("/")){
                String appLinkName;
                boolean isThirdPartyPortalDomain = false, isPortalUrl = false;
                // A non-zero portal id marks a portal session. A portal url without the default
                // creator domain is treated as a third-party portal domain.
                if(ZOHOCreator.getPortalID() != 0){
                    isPortalUrl = true;
                    if(!ZOHOCreator.getPortalUrl().contains("zohocreator.com")){
                        isThirdPartyPortalDomain = true;
                    }
                }
                // Path of the url after the creator domain
                String urlPath = null;
                // A path starting with "/" has that slash removed. For a full url, the path begins
                // one character past the end of the domain, so the "/" after the domain is
                // skipped. A url ending right at the domain leaves urlPath null.
                if(openUrl.startsWith("/")){
                    urlPath = openUrl.substring(openUrl.indexOf("/")+1);
                } else {
                    String domainName = ZOHOCreator.INSTANCE.getDomainNameIfUrlIsCreatorUrl(openUrl);
                    if(domainName != null){
                        int pathStart = openUrl.indexOf(domainName) + domainName.length();
                        if(openUrl.length() > pathStart){
                            urlPath = openUrl.substring(pathStart + 1);
                        }
                    }
                }
                if(urlPath != null && urlPath.length() > 0){
                    String appOwner=null;
                    String checkingURL = null;
                    String queryString = null;
                    String nextUrl = "";
                    if(urlPath.contains("&zc_NextUrl=")) {
                        nextUrl = urlPath.substring(urlPath.indexOf("&zc_NextUrl=") + 12);
                        urlPath = urlPath.substring(0, urlPath.indexOf("&zc_NextUrl="));
                    } else if(urlPath.contains("?zc_NextUrl=")) {
                        nextUrl = urlPath.substring(urlPath.indexOf("?zc_NextUrl=") + 12);
                        urlPath = urlPath.substring(0, urlPath.indexOf("?zc_NextUrl="));
                    }
                    // The 7-character "export/" prefix is removed so that the first segment is the
                    // owner, as in a normal path.
                    if(urlPath.startsWith("export/")){
                        urlPath = urlPath.substring(7);
                    }
                    // Below, str[0] is read as the owner and str[1] as the application segment.
                    // The later indices depend on the kind of link.
                    String str[] = ZOHOCreator.INSTANCE.splitUrl(urlPath);
                    // On a third-party portal domain, a single segment names only the target.
                    // Owner and application then come from the portal settings.
                    if(isThirdPartyPortalDomain && str.length == 1){
                        appOwner = ZOHOCreator.getPortalSharedBy();
                        appLinkName = ZOHOCreator.getPortalAppLinkName();
                        checkingURL = str[0];
                    } else {
                        if(str.length > 0){
                            appOwner = str[0];
                            // Inside a portal, the owner from the path is always replaced by the
                            // portal's shared-by user.
                            if(isPortalUrl){
                                appOwner = ZOHOCreator.getPortalSharedBy();
                            }
                            if(str.length>1){
                                checkingURL = str[1];
                                // With exactly two segments and no "#", a "#" is appended. For
                                // example, "myapp" becomes "myapp#", which parses to an empty
                                // component name and so opens the application screen.
                                if(str.length == 2 && !checkingURL.isEmpty() && !checkingURL.contains("#")){
                                    checkingURL = checkingURL+"#";
                                }
                            }
                        }
                        appLinkName = null;
                    }
                    // With "/#" in the path, the hash part sits in str[2] and is appended to
                    // checkingURL. This needs at least three segments.
                    if(urlPath.contains("/#") && (!isThirdPartyPortalDomain || str.length != 1)){
                        checkingURL = checkingURL + str[2];
                    }
                    // Only "#Script:" and "#script:" trigger the script action, and it receives
                    // the full original url rather than the parsed path.
                    if((checkingURL != null && (checkingURL.contains("#Script:") || checkingURL.contains("#script:")))) {
                        openUrlScriptAction(mFragment, openUrl, mActivity, mZohoUser, windowType, activityCode, negectedOpenurls);
                        return;
                    } else if ((checkingURL != null && checkingURL.contains("#")) || (urlPath.contains("/Form-perma") || urlPath.contains("/form-perma") || urlPath.contains("/View-perma") || urlPath.contains("/view-perma") || urlPath.contains("/Report-perma") || urlPath.contains("/report-perma") || urlPath.contains("/Page-perma") || urlPath.contains("/page-perma") || urlPath.contains("/Form-embed") || urlPath.contains("/form-embed") || urlPath.contains("/View-embed") || urlPath.contains("/view-embed") || urlPath.contains("/Report-embed") || urlPath.contains("/report-embed") || urlPath.contains("/Page-embed") || urlPath.contains("/page-embed") || urlPath.contains("/record-edit") || urlPath.contains("/record-summary") || urlPath.contains("/record-pdf") || urlPath.contains("/record-print") || urlPath.contains("/print/") || urlPath.contains("/pdf/") || urlPath.contains("/xls/") || urlPath.contains("/csv/"))) {
                        String sectionAndComponentLinkName = null;
                        boolean isRecordSummary = false, isPrintOrPdf = false, isRecordPDF = false;
                        String fileName = null;
                        // For "myapp#Form:order" this gives appLinkName "myapp" and link name
                        // "order". Approvals links map to "zc_pending" or "zc_completed". Any
                        // other approvals suffix keeps its full text.
                        if (checkingURL.contains("#")) {
                            if (!isThirdPartyPortalDomain || str.length != 1) {
                                appLinkName = checkingURL.substring(0, checkingURL.indexOf("#"));
                            }
                            sectionAndComponentLinkName = checkingURL.substring(checkingURL.indexOf("#") + 1);
                            if (sectionAndComponentLinkName.startsWith("Approvals:") || sectionAndComponentLinkName.startsWith("approvals:")) {
                                if (sectionAndComponentLinkName.endsWith(":Pending") || sectionAndComponentLinkName.endsWith(":pending")) {
                                    sectionAndComponentLinkName = "zc_pending";
                                } else if (sectionAndComponentLinkName.endsWith(":Completed") || sectionAndComponentLinkName.endsWith(":completed")) {
                                    sectionAndComponentLinkName = "zc_completed";
                                }
                            } else {
                                sectionAndComponentLinkName = sectionAndComponentLinkName.substring(sectionAndComponentLinkName.indexOf(":") + 1);
                            }
                        } else if (urlPath.contains("/Form-perma") || urlPath.contains("/form-perma") || urlPath.contains("/View-perma") || urlPath.contains("/view-perma") || urlPath.contains("/Report-perma") || urlPath.contains("/report-perma") || urlPath.contains("/Page-perma") || urlPath.contains("/page-perma") || urlPath.contains("/Form-embed") || urlPath.contains("/form-embed") || urlPath.contains("/View-embed") || urlPath.contains("/view-embed") || urlPath.contains("/Report-embed") || urlPath.contains("/report-embed") || urlPath.contains("/Page-embed") || urlPath.contains("/page-embed")) {
                            appLinkName = str[1];
                            sectionAndComponentLinkName = str[3];
                            if (str.length >= 5) {
                                queryString = str[4];
                                if (queryString != null && queryString.contains("?")) {
                                    queryString = queryString.substring(queryString.indexOf("?") + 1);
                                }
                            }
                        } else if (urlPath.contains("/record-edit")) {
                            // Record edit needs at least six segments: str[2] is the form, str[4]
                            // the view and str[5] the record. View "all_orders" and record "123"
                            // give "viewLinkName=all_orders&recLinkID=123". A seventh segment is
                            // appended as it stands.
                            if (str.length >= 6) {
                                appLinkName = str[1];
                                sectionAndComponentLinkName = str[2];
                                String recordID = str[5];
                                String viewLinkName = str[4];
                                queryString = "viewLinkName=" + viewLinkName + "&recLinkID=" + recordID;
                                if (str.length > 6) {
                                    String condition = str[6];
                                    queryString = queryString + condition;
                                }
                            }
                        } else if (urlPath.contains("/record-summary")) {
                            if (str.length >= 5) {
                                appLinkName = str[1];
                                sectionAndComponentLinkName = str[3];
                                queryString = str[4];
                                isRecordSummary = true;
                            }
                        } else if (urlPath.contains("/record-pdf") || urlPath.contains("/record-print")) {
                            // With no sixth segment, the file name comes from zc_FileName, and
                            // orientation and size are dropped. For example,
                            // "all_orders?zc_FileName=inv&ID=5&zc_PdfSize=A4" gives fileName "inv"
                            // and query "all_orders?ID=5". Pairs without "=" are dropped.
                            if (str.length >= 5) {
                                appLinkName = str[1];
                                sectionAndComponentLinkName = str[3];
                                queryString = str[4];
                                if (str.length >= 6) {
                                    fileName = str[5];
                                } else if (queryString.contains("?")) {
                                    String viewURL = queryString.substring(0, queryString.indexOf("?"));
                                    String pdfConditionURL = queryString.substring(queryString.indexOf("?") + 1);
                                    String recordCriteria = null;
                                    String str1[] = pdfConditionURL.split("&");
                                    for(int i=0; i<str1.length; i++){
                                        String keyValue = str1[i];
                                        int index = keyValue.indexOf("=");
                                        if(index != -1){
                                            String key = keyValue.substring(0,index);
                                            if(key.equalsIgnoreCase("zc_FileName")){
                                                fileName = keyValue.substring(index+1);
                                            } else if(!key.equalsIgnoreCase("zc_PdfOrientation") && !key.equalsIgnoreCase("zc_PdfSize")){
                                                // Orientation and size parameters are skipped
                                                if(recordCriteria == null){
                                                    recordCriteria = keyValue;
                                                } else {
                                                    recordCriteria = recordCriteria + "&" + keyValue;
                                                }
                                            }
                                        }
                                    }
                                    queryString = recordCriteria != null && !recordCriteria.isEmpty() ? viewURL + "?" + recordCriteria : viewURL;
                                }
                                isRecordPDF = urlPath.contains("/record-pdf");
                                isPrintOrPdf = true;
                            }
                        } else if ((urlPath.contains("/pdf/") || urlPath.contains("/print/") || urlPath.contains("/xls/") || urlPath.contains("/csv/")) && str.length >= 3) {
                            String reportAppLinkName = str[1];
                            String reportLinkName = str[3];
                            String pdfConditionURL = null;
                            if (reportLinkName.contains("?")) {
                                pdfConditionURL = reportLinkName.substring(reportLinkName.indexOf("?") + 1);
                                reportLinkName = reportLinkName.substring(0, reportLinkName.indexOf("?"));
                            } else if (str.length > 4) {
                                pdfConditionURL = str[4];
                                if (pdfConditionURL != null && pdfConditionURL.contains("?")) {
                                    pdfConditionURL = pdfConditionURL.substring(pdfConditionURL.indexOf("?") + 1);
                                }
                            }
                            boolean isOtherApplication = false;
                            if (isPortalUrl == true && !(reportAppLinkName.equals(ZOHOCreator.getPortalAppLinkName()))) {
                                isOtherApplication = true;
                            }
                            String pdfFileName = null;
                            String pdfOrientation = null;
                            String paperSize = null;
                            String recordCriteria = null;
                            if(pdfConditionURL != null){
                                String str1[] = pdfConditionURL.split("&");
                                for(int i=0; i<str1.length; i++){
                                    String keyValue = str1[i];
                                    int index = keyValue.indexOf("=");
                                    if(index != -1){
                                        String key = keyValue.substring(0,index);
                                        if(key.equalsIgnoreCase("zc_FileName")){
                                            pdfFileName = keyValue.substring(index+1);
                                        } else if(key.equalsIgnoreCase("zc_PdfOrientation")){
                                            pdfOrientation = keyValue.substring(index+1);
                                        } else if(key.equalsIgnoreCase("zc_PdfSize")){
                                            paperSize = keyValue.substring(index+1);
                                        } else {
                                            if(recordCriteria == null){
                                                recordCriteria = keyValue;
                                            } else {
                                                recordCriteria = recordCriteria + "&" + keyValue;
                                            }
                                        }
                                    }
                                }
                            }
                            // A portal url for another application does nothing here, but still
                            // returns.
                            if(isPortalUrl == false || isOtherApplication == false) {
                                doPrintPDFAction((ZCBaseActivity) mActivity, activityCode, appOwner, reportAppLinkName, reportLinkName, pdfFileName, pdfOrientation, paperSize,recordCriteria, str[2], mFragment, isPdfPrint,windowType);
                            }
                            return;
                        }
                        boolean isOtherApplication = false, isCurrentApplication = false;
                        // Inside a portal, any application other than the portal's own counts as
                        // another application. appLinkName must be set by this point.
                        if (isPortalUrl == true && !(appLinkName.equals(ZOHOCreator.getPortalAppLinkName()))) {
                            isOtherApplication = true;
                        }
                        if (sectionAndComponentLinkName != null && sectionAndComponentLinkName.contains("?")) {
                            String[] split = sectionAndComponentLinkName.split("\\?");
                            sectionAndComponentLinkName = split[0];
                            if (split.length > 1) {
                                queryString = split[1];
                            }
                        }
                        if (queryString != null && (queryString.contains("<") || queryString.contains(">"))) {
                            queryString = queryString.replace("<", ":zoho-ampersand:lt;");
                            queryString = queryString.replace(">", ":zoho-ampersand:gt;");
                        }
                        if (queryString != null && !queryString.isEmpty()) {
                            if (!queryString.contains("&dd") && queryString.contains("&amp;")) {
                                queryString = Html.fromHtml(queryString).toString();
                            }
                            boolean isContainsPopupWindowQueryStringName = isQueryHasPopupWindowParam(queryString);
                            if (isContainsPopupWindowQueryStringName) {
                                windowType = "Popup window";
                            }
                        }
                        // The current application needs a non-null section list, a matching
                        // current application, and a first section with the same owner and link
                        // name. An empty section list also passes.
                        List<ZCSection> currentSectionList = ZOHOCreator.INSTANCE.getCurrentSectionList();
                        if (currentSectionList != null) {
                            ZCApplication application = ZOHOCreator.INSTANCE.getCurrentApplication();
                            if (application != null && application.getAppLinkName().equals(appLinkName) && application.getAppOwner().equals(appOwner)) {
                                if (currentSectionList.size() > 0) {
                                    ZCSection zcSection = currentSectionList.get(0);
                                    if (zcSection.getAppOwner().equals(appOwner) && zcSection.getAppLinkName().equals(appLinkName)) {
                                        isCurrentApplication = true;
                                    }
                                } else {
                                    isCurrentApplication = true;
                                }
                            }
                        }
                        // An empty component link opens the application screen. The parsed owner
                        // and application are sent as OPENURL_ZCAPPLICATION whenever they differ
                        // from the current application.
                        if ((isPortalUrl == false || isOtherApplication == false) && (sectionAndComponentLinkName == null || sectionAndComponentLinkName.isEmpty())) {
                            ApplicationUIHelper helper = ZCBaseDelegate.getHelper(ApplicationUIHelper.class);
                            if (helper != null) {
                                ZCApplication application = ZOHOCreator.INSTANCE.getCurrentApplication();
                                if (ZOHOCreator.INSTANCE.getCurrentApplication() == null || ZOHOCreator.INSTANCE.getCurrentApplication().getAppOwner().equals(appOwner) == false || ZOHOCreator.INSTANCE.getCurrentApplication().getAppLinkName().equals(appLinkName) == false) {
                                    application = new ZCApplication(appOwner, appLinkName, appLinkName, false, null);
                                }
                                Intent intent = helper.getIntent(mActivity, ZOHOCreator.INSTANCE.getCurrentApplication());
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("ZOHOUSER", mZohoUser);
                                intent.putExtra("FROM_OPENURL", true);
                                intent.putExtra("SECTION_OPENURL", true);
                                intent.putExtra("OPENURL_ZCAPPLICATION", application);
                                intent.putExtras(bundle);
                                startOpenUrlIntent(intent,windowType,activityCode, mActivity, mFragment, null);
                            }
                        } else {
                            if (isCurrentApplication == true) {
                                String componentName = sectionAndComponentLinkName;
                                int distanceUnit = 1;
                                boolean isRestrictedWithinRadius = false;
                                double longitude = 0.0, latitude = 0.0;
                                String zcRadius = "100";
                                boolean isFoundComponentInSection = false;
                                ZCComponentType type = ZCComponentType.UNKNOWN;
                                List<ZCSection> currentSectionList1 = ZOHOCreator.INSTANCE.getCurrentSectionList();
                                if (currentSectionList1 != null) {
                                    for (int i = 0; i < currentSectionList1.size(); i++) {
                                        ZCSection section = currentSectionList1.get(i);
                                        List<ZCComponent> components = section.getComponents();

                                        for (int j = 0; j < components.size(); j++) {
                                            ZCComponent componentFromSection = components.get(j);
                                            String linkName = componentFromSection.getComponentLinkName();
                                            if (linkName.equals(sectionAndComponentLinkName)) {
                                                type = componentFromSection.getType();
                                                componentName = componentFromSection.getComponentName();
                                                if (ZCComponentType.MAP.equals(type)) {
                                                    isRestrictedWithinRadius = componentFromSection.isCustomLocation();
                                                    zcRadius = componentFromSection.getMapRadius();
                                                    longitude = componentFromSection.getLongitude();
                                                    latitude = componentFromSection.getLatitude();
                                                    distanceUnit = componentFromSection.getDistanceUnit();
                                                }
                                                isFoundComponentInSection = true;
                                                break;
                                            }
                                        }
                                        if (isFoundComponentInSection == false) {
                                            List<ZCComponent> hiddenComponentList = section.getHiddenComponents();
                                            for (int j = 0; j < hiddenComponentList.size(); j++) {
                                                ZCComponent componentFromSection = hiddenComponentList.get(j);
                                                if (componentFromSection.getComponentLinkName().equals(sectionAndComponentLinkName)) {
                                                    type = componentFromSection.getType();
                                                    componentName = componentFromSection.getComponentName();
                                                    if (ZCComponentType.MAP.equals(type)) {
                                                        isRestrictedWithinRadius = componentFromSection.isCustomLocation();
                                                        zcRadius = componentFromSection.getMapRadius();
                                                        longitude = componentFromSection.getLongitude();
                                                        latitude = componentFromSection.getLatitude();
                                                        distanceUnit = componentFromSection.getDistanceUnit();
                                                    }
                                                    isFoundComponentInSection = true;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    if (isFoundComponentInSection == false) {
                                        // As in the hash-link branch, a record-edit query opens
                                        // the unknown link name as a form. Here a form helper must
                                        // be registered.
                                        if (queryString != null && queryString.contains("recLinkID") && queryString.contains("viewLinkName")) {
                                            ZCComponent formComponent = new ZCComponent(ZOHOCreator.INSTANCE.getCurrentApplication().getAppOwner(), appLinkName, ZCComponentType.FORM, sectionAndComponentLinkName, sectionAndComponentLinkName, -1, queryString);
                                            FormModuleUIHelper formHelper = ZCBaseDelegate.getHelper(FormModuleUIHelper.class);
                                            Intent intent = formHelper.getIntent(mActivity, ZOHOCreator.INSTANCE.getCurrentApplication(), formComponent);
                                            Bundle bundle = new Bundle();
                                            bundle.putParcelable("ZOHOUSER", mZohoUser);
                                            intent.putExtras(bundle);
                                            intent.putExtra("zc_NextUrl", nextUrl);
                                            formComponent.setShouldStoredInOffline(shouldStoredInOffline);
                                            ZOHOCreator.INSTANCE.setCurrentComponent(formComponent);
                                            intent.putExtra("ISFROMHTMLVIEW", mIsFromHTMLView);
                                            formComponent.setZcHtmlTag(tag);
                                            formComponent.addOpenUrlList(negectedOpenurls);
                                            startOpenUrlIntent(intent,windowType,activityCode, mActivity, mFragment, null);
                                            return;
                                        }
                                        for (int i = 0; i < currentSectionList1.size(); i++) {
                                            ZCSection section = currentSectionList1.get(i);
                                            if (section.getSectionLinkName() != null && section.getSectionLinkName().equals(sectionAndComponentLinkName)) {
                                                List<ZCComponent> components = section.getComponents();
                                                if (components.size() > 0) {
                                                    ZCComponent zcComponent = components.get(0);
                                                    type = zcComponent.getType();
                                                    componentName = zcComponent.getComponentName();
                                                    sectionAndComponentLinkName = zcComponent.getComponentLinkName();
                                                    if (ZCComponentType.MAP.equals(type)) {
                                                        isRestrictedWithinRadius = zcComponent.isCustomLocation();
                                                        zcRadius = zcComponent.getMapRadius();
                                                        longitude = zcComponent.getLongitude();
                                                        latitude = zcComponent.getLatitude();
                                                        distanceUnit = zcComponent.getDistanceUnit();
                                                    }
                                                    isFoundComponentInSection = true;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                                // The alert is shown whether or not the screen was loaded. Only
                                // the neutral button's follow-up differs: a loaded screen calls
                                // the form helper before dismissing, otherwise the report helper
                                // runs after dismissing.
                                if (isFoundComponentInSection == false) {
                                    String message = mActivity.getResources().getString(R.string.commonerror_message_unabletoopenthespecifiedscreen);
                                    AlertDialog dialog = showAlertDialog(mActivity, message, "");
                                    View cancelBtn = getAlertDialogButton(dialog,android.content.DialogInterface.BUTTON_NEUTRAL);
                                    if(isLoaded) {
                                        cancelBtn.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                FormModuleUIHelper formHelper = ZCBaseDelegate.getHelper(FormModuleUIHelper.class);
                                                if(formHelper != null){
                                                    formHelper.handleUnableToOpenUrl(mActivity);
                                                }
                                                dialog.dismiss();
                                            }
                                        });
                                    } else {
                                        cancelBtn.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                dialog.dismiss();
                                                ReportModuleUIHelper reportHelper = ZCBaseDelegate.getHelper(ReportModuleUIHelper.class);
                                                if(reportHelper != null){
                                                    reportHelper.handleUnableToOpenUrl(mActivity);
                                                }
                                            }
                                        });
                                    }
                                    return;
                                }
                                // The owner comes from the current application, while the
                                // application link name comes from the parsed path.
                                ZCComponent varComponent = new ZCComponent(ZOHOCreator.INSTANCE.getCurrentApplication().getAppOwner(), appLinkName, type, componentName, sectionAndComponentLinkName, -1, queryString);
                                if(varComponent.getType().equals(ZCComponentType.FORM)) {
                                    varComponent.setShouldStoredInOffline(shouldStoredInOffline);
                                }
                                if(varComponent.getType().equals(ZCComponentType.MAP)){
                                    varComponent.setCustomLocation(isRestrictedWithinRadius);
                                    varComponent.setMapRadius(zcRadius);
                                    varComponent.setDistanceUnit(distanceUnit);
                                    varComponent.setLatitude(latitude);
                                    varComponent.setLongitude(longitude);
                                }
                                varComponent.setZcHtmlTag(tag);
                                varComponent.addOpenUrlList(negectedOpenurls);
                                // Print and PDF go to the report helper, without changing the
                                // current component or starting an intent.
                                if(isPrintOrPdf) {
                                    ReportModuleUIHelper reportModuleUIHelper = ZCBaseDelegate.getHelper(ReportModuleUIHelper.class);
                                    reportModuleUIHelper.doPrintOrPDFActionForRecord(mActivity, varComponent, fileName, isRecordPDF);
                                } else {
                                    ZOHOCreator.INSTANCE.setCurrentComponent(varComponent);
                                    Class className = chooseActivity(type);
                                    Intent intent = new Intent(mActivity, className);
                                    // A record summary replaces the intent built just above, and
                                    // always opens as a new window.
                                    if (isRecordSummary) {
                                        intent = ZCBaseDelegate.getHelper(ReportModuleUIHelper.class).getIntentToOpenRecordSummary(mActivity, varComponent);
                                        windowType = "New window";
                                    }
                                    intent.putExtra("ISFROMHTMLVIEW", mIsFromHTMLView);
                                    intent.putExtra("zc_NextUrl", nextUrl);
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelable("ZOHOUSER", mZohoUser);
                                    intent.putExtras(bundle);
                                    startOpenUrlIntent(intent,windowType,activityCode, mActivity, mFragment, null);
                                }
                            } else if (isPortalUrl) {
                                callWebViewActivity(mActivity,openUrl,activityCode,mFragment,windowType);
                            } else {
                                String nextURL = queryString;
                                nextURL = nextURL + (TextUtils.isEmpty(nextUrl) ? "" : "#ZC_NEXTURL#" + nextUrl);
                                doWorkForOpenURLForOtherApplication(mActivity, appOwner, appLinkName, sectionAndComponentLinkName, nextURL, false, activityCode, windowType, mIsFromHTMLView, isRecordSummary, isPrintOrPdf,isRecordPDF,fileName, negectedOpenurls,mFragment);
                            }
                        }
                    } else if (u != null && ZOHOCreator.isCreatorExportUrl(u) || (u == null && isCreatorExportUrl(openUrl))){
                        if(openUrl.contains("download")) {
                            String downloadCreatorExportUrl = JSONParserKt.INSTANCE.getUrlForCreatorImage(openUrl);
                            if (downloadCreatorExportUrl != null && !downloadCreatorExportUrl.isEmpty()) {
                                // The download file name is the "filepath" query parameter of the
                                // converted url, with its first character removed.
                                downloadImageFromCreatorExportUrl(mActivity, downloadCreatorExportUrl, Uri.parse(downloadCreatorExportUrl).getQueryParameter("filepath").substring(1));
                            } else {
                                callWebViewActivity(mActivity,openUrl,activityCode,mFragment,windowType);
                            }
                        } else {
                            callWebViewActivity(mActivity,openUrl,activityCode,mFragment,windowType);
                        }
                    } else {
                        // A portal url pointing to the portal application itself opens the application
                        if(isPortalUrl && appOwner != null && checkingURL != null && str.length >= 2
                                && str[1].equals(ZOHOCreator.getPortalAppLinkName())
                                && (str.length <= 2 || str.length == 3 && str[2].equals(""))) {
                            // Unlike the other branches, this starts the activity directly, so
                            // windowType and activityCode are not applied.
                            ApplicationUIHelper appHelper = ZCBaseDelegate.getHelper(ApplicationUIHelper.class);
                            Intent intent = appHelper.getIntent(mActivity, ZOHOCreator.INSTANCE.getCurrentApplication());
                            intent.putExtra("ZOHOUSER", mZohoUser);
                            intent.putExtra("ZCAPPLICATION", ZOHOCreator.INSTANCE.getCurrentApplication());
                            mActivity.startActivity(intent);
                            return;
                        }
                        callWebViewActivity(mActivity,openUrl,activityCode,mFragment,windowType);
                    }
                } else {
                    // With an empty path on a third-party portal domain, the application screen
                    // opens. Every other empty path goes to the web view.
                    if(isPortalUrl && isThirdPartyPortalDomain) {
                        ApplicationUIHelper appHelper = ZCBaseDelegate.getHelper(ApplicationUIHelper.class);
                        Intent intent = appHelper.getIntent(mActivity, ZOHOCreator.INSTANCE.getCurrentApplication());
                        intent.putExtra("ZOHOUSER", mZohoUser);
                        intent.putExtra("ZCAPPLICATION", ZOHOCreator.INSTANCE.getCurrentApplication());
                        mActivity.startActivity(intent);
                        return;
                    }
                    callWebViewActivity(mActivity,openUrl,activityCode,mFragment,windowType);
                }
            } else if (u != null && ZOHOCreator.isCreatorExportUrl(u) || (u == null && isCreatorExportUrl(openUrl))){
                if(openUrl.contains("download")) {
                    String downloadCreatorExportUrl = JSONParserKt.INSTANCE.getUrlForCreatorImage(openUrl);
                    if (downloadCreatorExportUrl != null && !downloadCreatorExportUrl.isEmpty()) {
                        downloadImageFromCreatorExportUrl(mActivity, downloadCreatorExportUrl, Uri.parse(downloadCreatorExportUrl).getQueryParameter("filepath").substring(1));
                    } else {
                        callWebViewActivity(mActivity,openUrl,activityCode,mFragment,windowType);
                    }
                } else {
                    callWebViewActivity(mActivity,openUrl,activityCode,mFragment,windowType);
                }
            } else if(openUrl.length() > 0){
                callWebViewActivity(mActivity,openUrl,activityCode,mFragment,windowType);
            }
        }
    }
}
