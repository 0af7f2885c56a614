package com.zoho.creator.report.base;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.appcompat.widget.PopupMenu;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.page.ZCHtmlTag;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCCustomFilter;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordAction;
import com.zoho.creator.framework.model.components.report.ZCRecordActionType;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.FontIconDrawable;
import com.zoho.creator.uibase.ProximaNovaTextStyle;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.interfaces.report.ZCViewInterface;
import com.zoho.creator.zml.android.ui.ZMLElementLayout;
import com.zoho.creator.zml.android.util.CustomImageView;
import com.zoho.creator.zml.android.util.PrintCallback;
import java.util.ArrayList;
import java.util.List;
import org.jsoup.Jsoup;
import org.jsoup.select.Elements;

public class ZCViewUtil {

    public interface ZCViewCustomFilterHelper{
        boolean canShowCustomFilterList();
        void setStateAndStartAsyncTask(int state, ZCViewInterface.ViewInterfaceMethodParam paramData);
    }

    @SuppressLint("NewApi")
    private static void createWebPrintJob(final WebView webView, ZCBaseActivity baseActivity, String jobName, final PrintCallback printCallback) {
        // Below KitKat nothing is printed and printCallback is never handed on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            PrintManager printManager = (PrintManager)baseActivity.getPrimaryBaseContext().getSystemService(Context.PRINT_SERVICE);
            PrintDocumentAdapter printAdapter;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // From Lollipop the adapter takes a document name; a null or empty jobName falls
                // back to the app name label.
                printAdapter = webView.createPrintDocumentAdapter(TextUtils.isEmpty(jobName) ? baseActivity.getResources().getString(R.string.ui_label_appname) : jobName);
            }
            else {
                printAdapter = webView.createPrintDocumentAdapter();
            }
            final WebviewPrintDocumentAdapterWrapper wrapperPrintAdapter = new WebviewPrintDocumentAdapterWrapper(printAdapter,printCallback);
            PrintAttributes.Builder builder = new PrintAttributes.Builder();
            builder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);
            // print job name
            String printJobName = baseActivity.getResources().getString(R.string.ui_label_appname)+"\n";
            // Skips starting the print job once the activity is finishing.
            if(!baseActivity.isFinishing()) {
                printManager.print(printJobName, wrapperPrintAdapter, builder.build());
            }
        }
    }

    public static void setDropDownIconToCustomFilter(ProximaNovaTextView textview, Activity activity, boolean isInline, ZCHtmlTag htmlTag){
        FontIconDrawable filterIconDrawable;
        filterIconDrawable = new FontIconDrawable(activity, activity.getString(R.string.icon_dropdown), 6, Color.WHITE);
        // Inline titles get 8dp top and 5dp bottom padding; toolbar titles get 5dp top and none at
        // the bottom.
        filterIconDrawable.setPadding(0, isInline ? ZCBaseUtil.dp2px(8, activity) : ZCBaseUtil.dp2px(5, activity), 0,isInline ? ZCBaseUtil.dp2px(5, activity) : 0);
        // Mutated before tinting so the colour filter stays on this drawable alone.
        filterIconDrawable.mutate();
        if(isInline){
            // A header text colour of -1 is treated as unset, and inline icons then fall back to
            // black.
            if(htmlTag != null && htmlTag.getHeaderTextColor() != -1){
                filterIconDrawable.setColorFilter(htmlTag.getHeaderTextColor(), PorterDuff.Mode.SRC_ATOP);
            }else {
                filterIconDrawable.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
            }
        }else {
            filterIconDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        }
        textview.setCompoundDrawablesWithIntrinsicBounds(null, null, filterIconDrawable, null);
        textview.setCompoundDrawablePadding(ZCBaseUtil.dp2px(5, activity));
    }

    public static ZCRecordAction getNavigationMenuAction(ZCReport zcview, ZCHtmlTag htmlTag, boolean isSpotlightSearchNeed, Context mContext) {

        ZCRecordAction recordaction;
        recordaction = new ZCRecordAction(ZCRecordActionType.DO_NOTHING);
        if(zcview!=null) {
            if(zcview.isIntegrationForm()){
                return recordaction;
            }
            // With no records even before criteria apply, a popup is built whose first action is
            // revealed. Add is offered when adding is allowed by both the report and the tag, or
            // when an offline form exists.
            if (ZCViewUtil.isNoRecordsAvailableWithoutCriteria(zcview)) {
                if((zcview.isAddAllowed() && ZCReport.Companion.canAddZCAction(htmlTag, ZCActionType.ADD)) || zcview.getOfflineFormLinkName() != null) {
                    ZCAction addAction = new ZCAction(ZCActionType.ADD,mContext.getResources().getString(R.string.ui_label_add),"78900000000101");
                    recordaction.getActions().add(addAction);
                }
                //In Offline form, only add action is available.
                if (zcview.getOfflineFormLinkName() == null) {
                    // Actions are modified for mobile.
                    ZCReport.Companion.addMobileSpecificActions(zcview, recordaction, ZCBaseUtil.isNetworkAvailable(mContext),false);
                }
                recordaction.setRecordActionType(ZCRecordActionType.SHOW_LIST_OF_ACTIONS_IN_POPUP);
                recordaction.setRevealFirstAction(true);
            } else {
                recordaction = zcview.getNavigationMenuAction();
            }

            // Spotlight search drops the offline, push notification and send-as-link actions. The
            // navigation action may be null here, in which case null is returned.
            if (isSpotlightSearchNeed && recordaction!=null && recordaction.getActions()!=null) {
                List<ZCAction> actions = recordaction.getActions();
                for (int i = 0; i < actions.size(); i++) {
                    ZCActionType actionType = actions.get(i).getType();
                    if (    actionType.equals(ZCActionType.SAVE_OFFLINE) || actionType.equals(ZCActionType.REMOVE_OFFLINE)
                            || actionType.equals(ZCActionType.GO_OFFLINE) || actionType.equals(ZCActionType.GO_ONLINE)
                            || actionType.equals(ZCActionType.ENABLE_PUSH_NOTIFICATION) || actionType.equals(ZCActionType.DISABLE_PUSH_NOTIFICATION)
                            || actionType.equals(ZCActionType.SEND_AS_LINK)) {
                        // Stepping i back after a removal keeps the next element from being
                        // skipped. With [GO_OFFLINE, SEND_AS_LINK, X], both leading entries are
                        // removed and X is kept.
                        actions.remove(i);
                        i--;
                    }
                }
            }
        }
        return recordaction;
    }



    /**
     * Returns a DO_NOTHING action for a null report or an integration form; otherwise the summary
     * navigation action, which may be null.
     */
    public static ZCRecordAction getNavigationActionsForInlineSummary(final ZCReport report, ZCHtmlTag parentHtmlTag, boolean shouldCheckCustomAction) {
        ZCRecordAction recordaction;
        recordaction = new ZCRecordAction(ZCRecordActionType.DO_NOTHING);
        if(report !=null) {
            if(report.isIntegrationForm()){
                return recordaction;
            }
            recordaction = report.getNavigationMenuActionInSummary();
            // When custom actions are checked, a plain summary keeps only CUSTOM_ACTION entries
            // and a custom record summary keeps none.
            if(shouldCheckCustomAction && recordaction!=null && recordaction.getActions()!=null){
                List<ZCAction> actions = recordaction.getActions();
                if(!report.isCustomRecordSummary()){
                    for(int i=0; i<actions.size();i++){
                        ZCActionType actionType = actions.get(i).getType();
                        if(!actionType.equals(ZCActionType.CUSTOM_ACTION)){
                            actions.remove(i);
                            i--;
                        }
                    }
                }else {
                    actions.clear();
                }
            }
        }
        return recordaction;
    }

    public static void setTitleForInlineView(RelativeLayout titleLayout, ZCHtmlTag bodyHtmlTag, ZCReport report){
        ProximaNovaTextView titleTextview = (ProximaNovaTextView) titleLayout.findViewById(R.id.individual_view_title_textview);
        // No tag hides the whole title bar. A tag without a title still shows the bar, with the
        // text hidden, when header menus are allowed.
        if(bodyHtmlTag != null){
            titleLayout.setVisibility(View.VISIBLE);
            if(bodyHtmlTag.hasTitle()){
                titleLayout.setVisibility(View.VISIBLE);
                titleTextview.setVisibility(View.VISIBLE);
                titleTextview.setText(ZCBaseUtil.getDisplayNameFromLinkName(report.getComponentName()));
                if(bodyHtmlTag.getHeaderTextColor() != -1){
                    titleTextview.setTextColor(bodyHtmlTag.getHeaderTextColor());
                }
            }else if(bodyHtmlTag.isHeaderMenuAllowed()){
                titleTextview.setVisibility(View.GONE);
                titleLayout.setVisibility(View.VISIBLE);
            }else {
                titleLayout.setVisibility(View.GONE);
            }
        }else {
            titleLayout.setVisibility(View.GONE);
        }
    }

    public static String getFileUploadUrlForSubformImageValue(String htmlValue, ZCReport zcReport, ZCRecord zcRecord, int height, boolean shouldGetForOfflineDownload, String linkType) {
        // Null input gives an empty string. Outside offline download the HTML is returned
        // unchanged, and so is HTML without a literal img src.
        if(htmlValue == null){
            return "";
        }
        if(!shouldGetForOfflineDownload){
            return htmlValue;
        }
        if(htmlValue.contains("<img src = \"") || htmlValue.contains("<img src=\"")) {
            org.jsoup.nodes.Element doc = Jsoup.parse(htmlValue);
            Elements elements = doc.select("img");
            for (org.jsoup.nodes.Element imgElement : elements) {
                if (imgElement.hasAttr("src")) {
                    String src = imgElement.attr("src");
                    if ((src.startsWith("/") || (src.startsWith(ZCBaseUtil.getCreatorServerDomainWithPrefix())))) {
                        // Relative or server-domain sources end in the file name, with the field
                        // link name two segments earlier. For "/x/photo/download/img.jpg" the
                        // split is ["", "x", "photo", "download", "img.jpg"], giving file
                        // "img.jpg" and field "photo".
                        String[] values = src.split("/");
                        src = values[values.length - 1];
                        src += "&zcDownloadType=image&fieldLinkName=" + values[values.length - 3] + "&recLinkID=" + zcRecord.getRecordId();
                        src = ZOHOCreator.getFileDownloadURL(src, zcReport.getAppOwner(), zcReport.getAppLinkName(), zcReport.getComponentLinkName(), true, null, null, linkType);
                    } else if (!(src.startsWith("https://") || src.startsWith("http://")) && !src.contains("/") && zcReport != null) {
                        src = ZOHOCreator.getFileDownloadURL(src, zcReport.getAppOwner(), zcReport.getAppLinkName(), zcReport.getComponentLinkName(), true, null, null, linkType);
                    }
                    imgElement.attr("src", src);
                    // Width is set from height as well, so every image becomes a square of that
                    // size.
                    imgElement.attr("height", "" + height);
                    imgElement.attr("width", "" + height);
                }
            }
            // Jsoup.parse wraps the fragment, so the result carries the html, head and body
            // elements it adds.
            return doc.toString();
        }
        return htmlValue;
    }

    public static void setCustomFilterEnableState(boolean isSectionRecList, ZCBaseActivity baseActivity, ZCReport report, ZCHtmlTag bodyHtmlTag, View rootView, boolean isEnabledStateNeeded, boolean isDropDownNeeded) {
        ProximaNovaTextView textView;
        // Section record lists use the inline title view; otherwise the toolbar title and custom
        // layout are used.
        if (!isSectionRecList) {
            View customFilterView = baseActivity.findViewById(R.id.tool_bar_custom_layout);
            setEnabledPropertyForView(customFilterView, isEnabledStateNeeded);
            if (report.getCustomFilters().size() > 0 && isDropDownNeeded) {
                textView = (ProximaNovaTextView) baseActivity.findViewById(R.id.actionBarTitle);
                if(isEnabledStateNeeded) {
                    setDropDownIconToCustomFilter(textView, baseActivity, false, bodyHtmlTag);
                }else {
                    // Removes the dropdown icon while disabled.
                    textView.setCompoundDrawables(null, null, null, null);
                }
            }
        } else {
            textView = (ProximaNovaTextView) rootView.findViewById(R.id.individual_view_title_textview);
            setEnabledPropertyForView(textView, isEnabledStateNeeded);
            if(report.getCustomFilters().size() > 0 && isDropDownNeeded){
                if(isEnabledStateNeeded) {
                    setDropDownIconToCustomFilter(textView, baseActivity, true, bodyHtmlTag);
                }else {
                    textView.setCompoundDrawables(null, null, null, null);
                }
            }
        }
    }

    public static void setCustomFilterView(final ZCViewCustomFilterHelper zcViewCustomFilterHelper, final ZCReport zcReport, ZCBaseActivity baseActivity, boolean isSectionRecList, View rootView, ZCHtmlTag bodyHtmlTag) {
        final ProximaNovaTextView textView;
        final View dummyView;
        if (isSectionRecList) {
            textView = (ProximaNovaTextView) rootView.findViewById(R.id.individual_view_title_textview);
            dummyView = textView;
        } else {
            textView = (ProximaNovaTextView) baseActivity.findViewById(R.id.actionBarTitle);
            dummyView = baseActivity.findViewById(R.id.dummyview_for_popup_location);
            // Toolbar popups anchor on this dummy view rather than on the title text.
            dummyView.setVisibility(View.VISIBLE);
        }
        // Clears any earlier listener so a report without filters does not keep opening an old
        // popup.
        textView.setOnClickListener(null);
        textView.setText(zcReport.getComponentName());
        List<ZCCustomFilter> customFilterList = null;
        if(zcReport.getCustomFilters() != null && zcReport.getCustomFilters().size() > 0){
            setDropDownIconToCustomFilter(textView, baseActivity, isSectionRecList, bodyHtmlTag);
            float dpi = baseActivity.getResources().getDisplayMetrics().density;
            int width = baseActivity.getWindowManager().getDefaultDisplay().getWidth();
            List<String> choicesList = new ArrayList<>();
            choicesList.add(zcReport.getComponentName());
            customFilterList = zcReport.getCustomFilters();
            for(int i=0; i<customFilterList.size(); i++) {
                choicesList.add(customFilterList.get(i).getName());
            }
            final CustomTypefaceSpan normalSpan = new CustomTypefaceSpan(ProximaNovaTextStyle.NORMAL.getName(), getTypefaceManager().getTypeface(baseActivity, ProximaNovaTextStyle.NORMAL));
            final List<ZCCustomFilter> customFilterListFinal = customFilterList;
            final PopupMenu popupMenu = new PopupMenu(baseActivity, dummyView, Gravity.CENTER);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(zcReport.getComponentName());
            spannableStringBuilder.setSpan(normalSpan, 0, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            popupMenu.getMenu().add(0, 0, 0, spannableStringBuilder);
            for(int i=0; i<customFilterList.size(); i++) {
                spannableStringBuilder = new SpannableStringBuilder(customFilterList.get(i).getName());
                spannableStringBuilder.setSpan(normalSpan, 0, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Every item has id 0, so the listener can only tell items apart by order; keep
                // these orders in step with the lookup below.
                popupMenu.getMenu().add(0, 0, i+1, spannableStringBuilder);
            }
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    ZOHOCreator.INSTANCE.setCurrentView(zcReport);
                    String currentText = item.getTitle().toString();
                    textView.setText(item.getTitle().toString());
                    boolean hasCustomFilterChanged;
                    // Order 0 is the report's own name and clears the filter; order n selects
                    // customFilterList[n-1]. With filters [A, B], tapping B (order 2) picks index
                    // 1.
                    if (item.getOrder() == 0) {
                        if(zcReport.getSelectedCustomFilter() != null){
                            hasCustomFilterChanged = true;
                        }else {
                            hasCustomFilterChanged = false;
                        }
                        zcReport.setSelectedCustomFilter(null);
                    } else {
                        // Selecting the filter that is already active counts as no change, so no
                        // reload starts.
                        ZCCustomFilter customFilter = customFilterListFinal.get(item.getOrder()-1);
                        if(zcReport.getSelectedCustomFilter() != null && zcReport.getSelectedCustomFilter().equals(customFilter)){
                            hasCustomFilterChanged = false;
                        }else {
                            hasCustomFilterChanged = true;
                        }
                        zcReport.setSelectedCustomFilter(customFilter);
                    }
                    // A reload starts only when the selection actually changed and a helper is
                    // present.
                    if(zcViewCustomFilterHelper != null && hasCustomFilterChanged){
                        zcViewCustomFilterHelper.setStateAndStartAsyncTask(10, null);
                    }
                    return false;
                }
            });
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The helper decides whether the list may open; without a helper the popup
                    // never shows.
                    if(zcViewCustomFilterHelper != null && zcViewCustomFilterHelper.canShowCustomFilterList()) {
                            popupMenu.show();
                    }
                }
            });
            // The whole toolbar custom layout opens the same popup, gated by the same helper
            // check.
            if(!isSectionRecList && baseActivity.findViewById(R.id.tool_bar_custom_layout) != null){
                baseActivity.findViewById(R.id.tool_bar_custom_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(zcViewCustomFilterHelper != null && zcViewCustomFilterHelper.canShowCustomFilterList()) {
                            popupMenu.show();
                        }
                    }
                });
            }
        }else {
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    /**
     * Any exception while parsing, such as a null, malformed or unknown colour, yields the
     * default.
     */
    public static int getColorCodeForString(String colorCode, int defualtColor){
        try{
            return Color.parseColor(colorCode);
        }catch (Exception e){
            e.printStackTrace();
            return defualtColor;
        }
    }

    public static void setImageFieldLinkNamesForQuickView(ZCReport zcReport, View customView) {
        // Computed only once per report; a stored list, even an empty one, is never rebuilt.
        if(zcReport.getImageFieldLinkNamesInQuickView() == null) {
            ArrayList<String> imageFieldLinkNames = new ArrayList<>();
            addImageFieldLinkNamesFromView(zcReport, imageFieldLinkNames, customView);
            zcReport.setImageFieldLinkNamesInQuickView(imageFieldLinkNames);
        }
    }

    /**
     * Walks the view tree depth first and collects image field link names from ${...} placeholders
     * in field-name tags. Duplicates are kept.
     */
    private static void addImageFieldLinkNamesFromView(ZCReport zcReport , List<String> result, View view) {
        if(view instanceof LinearLayout || view instanceof FrameLayout || view instanceof ImageView) {
            Object tagObject = view.getTag(R.id.field_names_tag);
            if(view instanceof CustomImageView){
                CustomImageView zmlImage = (CustomImageView) view;
            }else if(view instanceof ZMLElementLayout){
                ZMLElementLayout zmlLayout = (ZMLElementLayout) view;
            }
            if(tagObject != null && tagObject instanceof String) {
                String tagName = (String) tagObject;
                if(tagName.contains("${") && tagName.contains("}")) {
                    // Takes the text between the first "${" and the first "}", so "${photo}" gives
                    // "photo".
                    String fieldLinkName = tagName.substring(tagName.indexOf("${") + 2, tagName.indexOf("}"));
                    ZCField field = zcReport.getColumn(fieldLinkName);
                    // Only fields that exist on the report and are of image type are collected.
                    if(field != null && ZCFieldType.IMAGE.equals(field.getType())) {
                        result.add(fieldLinkName);
                    }
                }
            }
        }
        // Children are visited for every ViewGroup, even one whose own tag was not checked above.
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                addImageFieldLinkNamesFromView(zcReport, result, viewGroup.getChildAt(i));
            }
        }
    }
}
