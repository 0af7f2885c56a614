/*
 * Static helpers for showing components embedded inline in a page. An "&"-separated list of
 * key=value pairs is parsed into a ZCHtmlTag: recognised zc_ keys set display flags, texts and
 * colours, and every other pair is rejoined and stored as field-value params. The embed methods
 * get a fragment from a module helper or build a page fragment, log an analytics event with a
 * fixed code per embed kind, and attach the fragment to a FrameLayout. The transaction runs on the
 * fragment manager that getFragmentManagerForInline picks. The remaining helpers look up iframes
 * in page fragments, check component permissions, and read file names and embed markers from URLs.
 */
package com.zoho.creator.page;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.page.ZCHtmlTag;
import com.zoho.creator.framework.model.components.report.ReportProperties;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.InlineFragment;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseDelegate;
import com.zoho.creator.uibase.interfaces.FormModuleUIHelper;
import com.zoho.creator.uibase.interfaces.ReportModuleUIHelper;
import com.zoho.creator.uibase.interfaces.report.InlineReportHelper;

import java.util.HashMap;
import java.util.List;

public class ZCPageUtil {

    /**
     * A null or empty string yields a ZCHtmlTag with its default settings. Otherwise the string is
     * split on "&", so "a=1&&b=2" gives an empty middle element, which the array overload skips
     * because it has no "=".
     */
    public static ZCHtmlTag getHtmlTagParamsForInlineTags(String paramString, boolean isOfflineBrowserModule){
        if(paramString==null||paramString.isEmpty()) {
            return new ZCHtmlTag();
        }else{
            String[] paramStrings = paramString.split("&");
            return getHtmlTagParamsForInlineTags(paramStrings, isOfflineBrowserModule);
        }
    }

    /**
     * Each element is split at its first "=", so "zc_nexturl=x=y" keeps "x=y" as the value, and
     * elements with no "=" are dropped. Keys are matched in lowercase, string settings keep the
     * value's original case, and flags read the lowercased value. For example,
     * "zc_succmsg=Done&name=Bob&zc_print=false" sets the success message to "Done", turns print
     * off and leaves "name=Bob" as the field-value params.
     */
    public static ZCHtmlTag getHtmlTagParamsForInlineTags(String[] paramStrings, boolean isOfflineBrowserModule){
        ZCHtmlTag zcHtmlTag = new ZCHtmlTag();
        // Collects the pairs no branch claims, in input order, joined by "&".
        String fieldValuesParam = "";
        for(int i=0;i<paramStrings.length;i++){
            String param = paramStrings[i];
            int indexEquals = param.indexOf("=");
            if(indexEquals!=-1){
                String key = param.substring(0,indexEquals);
                String value = param.substring(indexEquals+1);
                String lowerCaseValue = value.toLowerCase();
                String lowerCaseKey = key.toLowerCase();
                if(lowerCaseKey.equals("zc_succmsg")){
                    zcHtmlTag.setSuccessMessage(value);
                }else if(lowerCaseKey.equals("zc_submitval")){
                    zcHtmlTag.setSubmitBtnName(value);
                }else if(lowerCaseKey.equals("zc_mobileviewtitle")||lowerCaseKey.equals("zc_header")){
                    // zc_mobileviewtitle and zc_header both write this flag, so the later one in
                    // the string wins. Any value other than "true" or "false", such as "yes",
                    // turns the flag on because the default passed is true.
                    boolean hasTitle = isTrue(lowerCaseValue, true);
                    zcHtmlTag.setHasTitle(hasTitle);
                }else if(lowerCaseKey.equals("zc_nexturl")){
                    zcHtmlTag.setNextUrl(value);
                }else if(lowerCaseKey.equals("zc_openurlin")){
                    zcHtmlTag.setNextUrlWindowType(value);
                }else if(lowerCaseKey.equals("zc_resetval")){
                    zcHtmlTag.setResetBtnName(value);
                }else if(lowerCaseKey.equals("zc_hdrfontclr")){
                    // Colour strings go through getColorFromAttrValue, so an unreadable colour
                    // becomes white and does not fail the parse.
                    zcHtmlTag.setHeaderTextColor(getColorFromAttrValue(value));
                }else if(lowerCaseKey.equals("zc_grpfonthdrclr")){
                    zcHtmlTag.setReportGroupHeaderTextcolor(getColorFromAttrValue(value));
                }else if(lowerCaseKey.equals("zc_mobileviewheadermenu")){
                    boolean showTopBarButton = isTrue(lowerCaseValue, true);
                    zcHtmlTag.setHeaderMenuAllowed(showTopBarButton);
                }else if(lowerCaseKey.equals("zc_mobileviewfootermenu")){
                    boolean showBottomBar = isTrue(lowerCaseValue, true);
                    zcHtmlTag.setFooterMenuAllowed(showBottomBar);
                }else if(lowerCaseKey.equals("zc_mobileviewsearch")){
                    // zc_search, handled in isReportParamsFoundAndSet, sets the same flag, and
                    // whichever key comes last applies. The difference is that an unrecognised
                    // value here turns search on, while under zc_search it leaves the current
                    // setting.
                    boolean showSearchButton = isTrue(lowerCaseValue, true);
                    zcHtmlTag.setSearchAllowed(showSearchButton);
                }else if(lowerCaseKey.equals("zc_mobileviewgroup")){
                    boolean showGroupButton = isTrue(lowerCaseValue, true);
                    zcHtmlTag.setGroupByAllowed(showGroupButton);
                }else if(lowerCaseKey.equals("zc_mobileviewsort")){
                    boolean showSortButton = isTrue(lowerCaseValue, true);
                    zcHtmlTag.setSortAllowed(showSortButton);
                }else if(lowerCaseKey.equals("zc_mobileviewautofilter")){
                    boolean showAutoFilterButton = isTrue(lowerCaseValue, true);
                    zcHtmlTag.setAutoFilterAllowed(showAutoFilterButton);
                }else if(lowerCaseKey.equals("zc_mobileviewcustomfilter")){
                    boolean showCustomFilterButton = isTrue(lowerCaseValue, true);
                    zcHtmlTag.setCustomFilterAllowed(showCustomFilterButton);
                }else if(lowerCaseKey.equals("zc_mobileviewaddrec")){
                    boolean showAddButton = isTrue(lowerCaseValue, true);
                    zcHtmlTag.setAddRecordAllowed(showAddButton);
                }else if(lowerCaseKey.equals("zc_mobileviewdelbulkrec")){
                    boolean showBulkDelete = isTrue(lowerCaseValue, true);
                    zcHtmlTag.setBulkDeleteAllowed(showBulkDelete);
                }else if(lowerCaseKey.equals("zc_mobileviewduplbulkrec")){
                    boolean showBulkDuplicateBtn = isTrue(lowerCaseValue, true);
                    zcHtmlTag.setBulkDuplicateAllowed(showBulkDuplicateBtn);
                }else if(lowerCaseKey.equals("zc_mobilevieweditbulkrec")){
                    boolean showBulkEdit = isTrue(lowerCaseValue, true);
                    zcHtmlTag.setBulkEditAllowed(showBulkEdit);
                }else if(lowerCaseKey.equals("zc_mobileviewexport")){
                    boolean showExport = isTrue(lowerCaseValue, true);
                    // zc_export writes the same flag through isReportParamsFoundAndSet, and
                    // zc_footer writes the record-count flag below it.
                    zcHtmlTag.setRecordExportAllowed(showExport);
                }else if(lowerCaseKey.equals("zc_mobileviewreccount")){
                    boolean iswidgetFooterEnable = isTrue(lowerCaseValue, true);
                    zcHtmlTag.setShowRecordsCount(iswidgetFooterEnable);
                }else if(isReportParamsFoundAndSet(zcHtmlTag,lowerCaseKey,lowerCaseValue)){
                }else if(isWebRelatedParams(lowerCaseKey)){
                }
                else{
                    // Adds the separator only between pairs, so the result never starts with "&".
                    if(!fieldValuesParam.isEmpty()){
                        fieldValuesParam = fieldValuesParam+"&";
                    }
                    fieldValuesParam = fieldValuesParam + param;
                }
            }
        }
        // Set even when no pair was left over, in which case the params are the empty string.
        zcHtmlTag.setFieldValueParams(fieldValuesParam);
        return zcHtmlTag;
    }

    /**
     * Returns true when the key names one of these report settings, after applying it. The key
     * arrives already lowercased. The current value of the flag is passed as the default, so an
     * unrecognised value such as "1" leaves the flag unchanged rather than resetting it.
     */
    private static boolean isReportParamsFoundAndSet(ZCHtmlTag zcHtmlTag,String key,String value){
        if(key.equals("zc_addrec")){
            zcHtmlTag.setAddRecordAllowed(isTrue(value, zcHtmlTag.isAddRecordAllowed()));
        }else if(key.equals("zc_editrec")){
            zcHtmlTag.setEditRecordAllowed(isTrue(value, zcHtmlTag.isEditRecordAllowed()));
        }else if(key.equals("zc_delrec")){
            zcHtmlTag.setDeleteRecordAllowed(isTrue(value, zcHtmlTag.isDeleteRecordAllowed()));
        }else if(key.equals("zc_duplrec")){
            zcHtmlTag.setDuplicateRecordAllowed(isTrue(value, zcHtmlTag.isDuplicateRecordAllowed()));
        }else if(key.equals("zc_search")){
            zcHtmlTag.setSearchAllowed(isTrue(value, zcHtmlTag.isSearchAllowed()));
        }else if(key.equals("zc_print")){
            zcHtmlTag.setPrintAllowed(isTrue(value, zcHtmlTag.isPrintAllowed()));
        }else if(key.equals("zc_export")){
            zcHtmlTag.setRecordExportAllowed(isTrue(value, zcHtmlTag.isRecordExportAllowed()));
        }else if(key.equals("zc_footer")){
            zcHtmlTag.setShowRecordsCount(isTrue(value, zcHtmlTag.isShowRecordsCount()));
        }else{
            return false;
        }
        return true;
    }

    /**
     * Matching is exact and case-sensitive: isTrue("TRUE", false) returns false, which is why
     * callers lowercase the value first. A null value also gives the default.
     */
    public static boolean isTrue(String value, boolean defaultValue){
        return value!=null?(value.equals("true")?true:value.equals("false")?false:defaultValue):defaultValue;
    }

    /**
     * Lowercases the key itself because it is public. From the parser, keys that
     * isReportParamsFoundAndSet also accepts, such as zc_addrec and zc_footer, are caught before
     * this check is reached.
     */
    public static boolean isWebRelatedParams(String key){
        if(key!=null&&!key.isEmpty()){
            String lowerCaseKey = key.toLowerCase();
            if(lowerCaseKey.equals("zc_footer")||
                    lowerCaseKey.equals("zc_secheader")||
                    lowerCaseKey.equals("zc_addrec")||
                    lowerCaseKey.equals("zc_delrec")||
                    lowerCaseKey.equals("zc_editrec")||
                    lowerCaseKey.equals("zc_duplrec")||
                    lowerCaseKey.equals("zc_editbulkrec")||
                    lowerCaseKey.equals("zc_filter")||
                    lowerCaseKey.equals("zc_search")||
                    lowerCaseKey.equals("zc_paging")||
                    lowerCaseKey.equals("zc_reclimit")||
                    lowerCaseKey.equals("zc_sumrow")||
                    lowerCaseKey.equals("zc_colmenu")||
                    lowerCaseKey.equals("zc_summary")||
                    lowerCaseKey.equals("zc_recselect")||
                    lowerCaseKey.equals("zc_altrowclr")||
                    lowerCaseKey.equals("zc_saverec")||
                    lowerCaseKey.equals("zc_print")||
                    lowerCaseKey.equals("zc_export")||
                    lowerCaseKey.equals("zc_bgclr")||
                    lowerCaseKey.equals("zc_bdrclr")||
                    lowerCaseKey.equals("zc_calfield")
            ){
                return true;
            }
        }
        return false;
    }

    /**
     * Returns white for null input and for any string none of the three attempts can read.
     * Color.parseColor is tried first, on the lowercased string, and covers "#rrggbb" and the
     * named colours it knows.
     */
    public static int getColorFromAttrValue(String attrValue){
        if(attrValue==null){
            return Color.WHITE;
        }
        String lowerCaseString = attrValue.toLowerCase();
        try{
            return Color.parseColor(lowerCaseString);
        }catch (IllegalArgumentException exception){}
        // A four-part list is always passed as alpha, red, green, blue in that order, whether the
        // prefix was "argb" or "rgb".
        if(lowerCaseString.startsWith("rgb")||lowerCaseString.startsWith("argb")){
            try{
                String noSpaceString = lowerCaseString.replaceAll(" ", "");
                // Takes the text between the first "(" and the first ")". For example, "rgb(255,
                // 0, 0)" loses its spaces and gives the parts "255", "0" and "0", which become
                // Color.rgb(255,0,0). A missing bracket or a non-numeric part throws, is caught
                // here and falls through to white.
                String[] parts = ((String) noSpaceString.subSequence(noSpaceString.indexOf("(")+1, noSpaceString.indexOf(")"))).split(",");
                if(parts.length==3){
                    return Color.rgb(Integer.parseInt(parts[0]),Integer.parseInt(parts[1]),Integer.parseInt(parts[2]));
                }else if(parts.length==4){
                    return Color.argb(Integer.parseInt(parts[0]),Integer.parseInt(parts[1]),Integer.parseInt(parts[2]),Integer.parseInt(parts[3]));
                }
            }catch (Exception e){}
        }else{
            // Handles hex written without the leading "#", so "ff0000" is retried as "#ff0000".
            try{
                return Color.parseColor("#"+lowerCaseString);
            }catch (IllegalArgumentException exception){}
        }
        return Color.WHITE;
    }

    public static View getViewForEmbedZCForm(Activity activity, ZCComponent zcComponent,
                                             ZCHtmlTag htmlTag, InlineFragment parentFragment,
                                             boolean isOfflineBrowserModule, FrameLayout containerView,
                                             int defaultViewId, String fragmentTag){
        // Builds the form fragment, which also logs the analytics event, then hosts it with the
        // caller's tag.
        Fragment fragment = getFragmentForEmbedZCForm(zcComponent, htmlTag, parentFragment, isOfflineBrowserModule);
        return getFrameLayoutWithFragment(fragment, activity, containerView, defaultViewId, fragmentTag);
    }

    public static Fragment getFragmentForEmbedZCForm(ZCComponent zcComponent, ZCHtmlTag htmlTag, InlineFragment parentFragment, boolean isOfflineBrowserModule) {
        Fragment fragment = ZCBaseDelegate.getHelper(FormModuleUIHelper.class).getFormFragmentToEmbedZCForm(zcComponent, htmlTag, null, parentFragment, isOfflineBrowserModule);
        // Each embed kind logs its own fixed code: 10001 for pages, 10002 for views, 10003 for
        // record summaries and 10004 for forms.
        addEventForEmbedComponents(isOfflineBrowserModule, zcComponent.getType(), 10004);
        return fragment;
    }

    public static View getViewForEmbedZCView(Activity activity, ZCComponent zcComponent, ZCHtmlTag htmlTag,
                                             int quickViewIndex, int defaultViewId, InlineReportHelper reportHelper,
                                             FrameLayout containerView, boolean isOfflineBrowserModule,
                                             InlineFragment.InlineComponentPrintHelper printHelper, ReportProperties reportProperties, String fragmentTag){
        // Builds the report fragment, which also logs the event, then hosts it with the caller's
        // tag.
        Fragment fragment = getFragmentForEmbedZCView(zcComponent, htmlTag, quickViewIndex, reportHelper,
                isOfflineBrowserModule, printHelper, reportProperties);
        return getFrameLayoutWithFragment(fragment, activity, containerView, defaultViewId, fragmentTag);
    }

    public static Fragment getFragmentForEmbedZCView(ZCComponent zcComponent, ZCHtmlTag htmlTag, int quickViewIndex, InlineReportHelper reportHelper,
                                                     boolean isOfflineBrowserModule, InlineFragment.InlineComponentPrintHelper printHelper, ReportProperties reportProperties){
        Fragment fragment = ZCBaseDelegate.getHelper(ReportModuleUIHelper.class).getFragmentForEmbedView(zcComponent, htmlTag, quickViewIndex, reportHelper,
                isOfflineBrowserModule, printHelper, reportProperties);
        addEventForEmbedComponents(isOfflineBrowserModule, zcComponent.getType(), 10002);
        return fragment;
    }

    public static View getViewForEmbedPage(Activity activity, ZCComponent zcComponent,
                                           ZCHtmlTag htmlTag, int quickViewIndex,
                                           int defaultViewId, FrameLayout containerView,
                                           boolean isOfflineBrowserModule, InlineFragment.InlineComponentPrintHelper printHelper, PageBaseFragment parentFragment){
        // Unlike the other kinds, the page event is logged here and not in
        // getFragmentForEmbedPage, so calling that method directly logs nothing. The fragment is
        // added without a tag.
        Fragment fragment = getFragmentForEmbedPage(zcComponent, htmlTag, quickViewIndex, isOfflineBrowserModule, printHelper,parentFragment);
        addEventForEmbedComponents(isOfflineBrowserModule, zcComponent.getType(), 10001);
        return getFrameLayoutWithFragment(fragment, activity, containerView, defaultViewId, null);
    }

    public static View getViewForEmbedRecordSummary(Activity activity, ZCComponent zcComponent, ZCHtmlTag htmlTag,
                                                    int defaultViewId, FrameLayout containerView,
                                                    boolean isOfflineBrowserModule, String command){
        // Builds the record-summary fragment, which logs its own event, and adds it without a tag.
        Fragment fragment = getFragmentForEmbedRecordSummary(zcComponent, htmlTag, isOfflineBrowserModule, command);
        return getFrameLayoutWithFragment(fragment, activity, containerView, defaultViewId, null);
    }

    public static Fragment getFragmentForEmbedRecordSummary(ZCComponent zcComponent, ZCHtmlTag htmlTag,
                                                          boolean isOfflineBrowserModule, String command){
        Fragment fragment = ZCBaseDelegate.getHelper(ReportModuleUIHelper.class).getFragmentForEmbedRecordSummary(zcComponent, htmlTag, isOfflineBrowserModule, command);
        addEventForEmbedComponents(isOfflineBrowserModule, zcComponent.getType(), 10003);
        return fragment;
    }

    /**
     * A fresh container fills the parent's width and wraps its content's height. With a null
     * fragment the container comes back empty and without an id. Otherwise it gets a new id so the
     * transaction can find it. The container must be in the view hierarchy of the chosen manager's
     * host by the time the transaction runs, or the add fails.
     */
    private static FrameLayout getFrameLayoutWithFragment(Fragment fragment, Activity activity, FrameLayout containerView,
                                                          int defaultViewId, String fragmentTag){
        if(containerView == null) {
            containerView = new FrameLayout(activity);
            containerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (fragment == null) {
            return containerView;
        }
        containerView.setScrollContainer(true);
        // View.generateViewId exists only from API 17, so older devices use the caller's
        // defaultViewId, which must then be unique in the hierarchy.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            containerView.setId(View.generateViewId());
        }else{
            containerView.setId(defaultViewId);
        }

        FragmentManager fragmentManager = getFragmentManagerForInline(activity);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if(!TextUtils.isEmpty(fragmentTag)) {
            fragmentTransaction.add(containerView.getId(), fragment, fragmentTag);
            // commitAllowingStateLoss does not throw after the activity has saved its state, and
            // like commit it only schedules the add, so the fragment appears in the container
            // later.
            fragmentTransaction.commitAllowingStateLoss();
        }else{
            fragmentTransaction.add(containerView.getId(), fragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
        return containerView;
    }

    /**
     * When the activity's fragment_place slot holds an HTML or ZML page fragment, inline fragments
     * go into that page's child manager and share its lifecycle. In every other case the
     * activity's own manager is used, which requires the activity to be an AppCompatActivity or
     * the cast throws.
     */
    public static FragmentManager getFragmentManagerForInline(Activity activity){
        Fragment pageFragment = null;
        if(activity instanceof ZCBaseActivity) {
            pageFragment = ((ZCBaseActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragment_place);
        }
        if(pageFragment instanceof HTMLPageFragment || pageFragment instanceof ZMLPageFragment){
            return pageFragment.getChildFragmentManager();
        }else{
            return ((AppCompatActivity) activity).getSupportFragmentManager();
        }
    }

    /**
     * Returns null for activities that are not ZCBaseActivity, and also when the slot is empty.
     */
    public static Fragment getPageFragment(Activity activity){
        Fragment pageFragment = null;
        if(activity instanceof ZCBaseActivity) {
            pageFragment = ((ZCBaseActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragment_place);
        }
        return pageFragment;
    }

    /**
     * ZML_PAGE gives a ZMLPageFragment and PAGE gives an HTMLPageFragment, each registered with
     * the parent when the parent is a PageBaseFragment. Any other type, including a null type,
     * gets a SectionFetchFragment that is told its parent instead.
     */
    public static Fragment getFragmentForEmbedPage(ZCComponent zcComponent,
                                                   ZCHtmlTag htmlTag, int quickViewIndex,
                                                   boolean isOfflineBrowserModule, InlineFragment.InlineComponentPrintHelper printHelper, InlineFragment parentFragment){
        InlineFragment fragment = null;
        if(ZCComponentType.ZML_PAGE.equals(zcComponent.getType())){
            fragment = new ZMLPageFragment();
        }else if (ZCComponentType.PAGE.equals(zcComponent.getType())){
            fragment = new HTMLPageFragment();
        }
        if(fragment == null){
            fragment = new SectionFetchFragment();
            fragment.setParentPageFragment(parentFragment);
        }else{
            if(parentFragment instanceof PageBaseFragment)
                ((PageBaseFragment)parentFragment).addInlinePage(fragment);
        }
        fragment.setPrintHelper(printHelper);
        // The loader flag comes from the new fragment itself, so it depends on which fragment
        // class was chosen above.
        fragment.setInlineViewProperties(htmlTag, zcComponent,
                quickViewIndex, isOfflineBrowserModule, fragment.canShowLoader());
        return fragment;

    }

    private static void addEventForEmbedComponents(boolean isOfflineBrowserModule, ZCComponentType zcComponentType, int eventType){
        HashMap<String, String> params = new HashMap<>();
        params.put("isEmbedPageInZML", isOfflineBrowserModule?"true":"false");
        // Both values are sent as strings, and a null type is logged with a fixed placeholder
        // text, so the event is still recorded.
        params.put("embedPage_Type",zcComponentType == null?"Component type not found":zcComponentType.getTypeConstant());
        ZOHOCreator.INSTANCE.addJAnalyticsEvent(eventType, params);
    }

    /**
     * Needs a fragment, a callback and an iframe value, and returns false otherwise. For a ZML
     * page the target iframe container is looked up first. If that lookup finds nothing or finds
     * something other than an HTMLPageFragment, the result is false.
     */
    public static boolean findAndLoadUrlInIframe(Fragment fragment, String defaulatIframeValue, String callbackOnSuccess){
        if(fragment !=null && !TextUtils.isEmpty(callbackOnSuccess) && !TextUtils.isEmpty(defaulatIframeValue)){
            if(fragment instanceof ZMLPageFragment){
                ZMLPageFragment pageFragment = (ZMLPageFragment) fragment;
                fragment = pageFragment.getTargetIframeContainer(pageFragment,defaulatIframeValue);
            }
            if(fragment instanceof HTMLPageFragment){
                return ((HTMLPageFragment) fragment).findIframeAndLoadComponent(callbackOnSuccess, defaulatIframeValue, true);
            }
        }
        return false;
    }

    /**
     * For a ZML page the answer is only whether the container lookup found a fragment; the HTML
     * fragment's own isPageHasIframe check is made only when an HTMLPageFragment is passed in
     * directly.
     */
    public static boolean isPageHasIframe(Fragment fragment, String defaulatIframeValue){
        if(fragment !=null && !TextUtils.isEmpty(defaulatIframeValue)){
            if(fragment instanceof ZMLPageFragment){
                ZMLPageFragment pageFragment = (ZMLPageFragment) fragment;
                fragment = pageFragment.getTargetIframeContainer(pageFragment,defaulatIframeValue);
                return fragment != null;
            }
            if(fragment instanceof HTMLPageFragment){
                return ((HTMLPageFragment) fragment).isPageHasIframe(defaulatIframeValue);
            }
        }
        return false;
    }

    /**
     * Returns "" for null or empty input. Otherwise every underscore becomes a space, so
     * "order_items" becomes "order items".
     */
    public static String getDisplayNameFromLinkName(String linkName) {
        return linkName!=null&&!linkName.isEmpty()?linkName.replaceAll("_"," "):"";
    }

    /**
     * Searches both the visible and the hidden components of every section, comparing link names
     * exactly and with case, and stops at the first match. Null arguments give false.
     */
    public static boolean isComponentHasPermission(String componentLinkName, List<ZCSection> filteredSections) {
        if(componentLinkName != null && filteredSections != null) {
            for (int i = 0; i < filteredSections.size(); i++) {
                ZCSection section = filteredSections.get(i);
                List<ZCComponent> components = section.getComponents();
                for (int j = 0; j < components.size(); j++) {
                    ZCComponent component = components.get(j);
                    if (component.getComponentLinkName().equals(componentLinkName)) {
                        return true;
                    }
                }
                components = section.getHiddenComponents();
                for (int j = 0; j < components.size(); j++) {
                    ZCComponent component = components.get(j);
                    if (component.getComponentLinkName().equals(componentLinkName)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /*
    * Takes the file name from the "filepath=" parameter, dropping everything up to the first underscore.
    * */
    public static String getFileNameFromCreatorUrl(String filePathParam, String defaultName){
        // filePathParam must not be null, since split is called on it directly. For
        // "filepath=123_report.pdf&x=1" the result is "report.pdf".
        String[] paramStringArray = filePathParam.split("&");
        for(int i=0;i<paramStringArray.length;i++){
            String param  = paramStringArray[i];
            if(param.startsWith("filepath=")){
                String fileName = param.substring("filepath=".length());
                int index = fileName.indexOf("_");
                // indexOf returns -1 when there is no underscore, making this test false, so a
                // name without one keeps defaultName. When several filepath pairs appear, the last
                // matching one wins.
                if(index+1 != 0){
                    defaultName = fileName.substring(index+1);
                }
            }
        }
        return defaultName;

    }

    /**
     * All three tests must pass. The string must start with "http" or "/". The host must be absent
     * or not contain "public". The lowercased path must contain one of the embed segments. A
     * relative "/.../report-embed/..." string has no host, so only its path decides, while the
     * host test is case-sensitive. A null or empty string gives false.
     */
    public static boolean isCreatorEmbedUrl(String urlString){
        if(urlString!=null&&!urlString.isEmpty()) {
            Uri uri = Uri.parse(urlString);
            String path = uri.getPath() == null ? "" : uri.getPath().toLowerCase();
            if ((urlString.startsWith("http") || urlString.startsWith("/"))&&(uri.getHost() == null || !uri.getHost().contains("public")) &&
                    (path.contains("/form-embed/")||path.contains("/report-embed/")||path.contains("/page-embed/")||
                            path.contains("/view-embed/")||path.contains("/record-summary/")||path.contains("/record-edit/"))) {
                return true;
            }
        }
        return false;
    }

}
