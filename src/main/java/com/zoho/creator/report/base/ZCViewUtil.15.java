package com.zoho.creator.report.base;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import androidx.appcompat.app.AppCompatActivity;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCDatablock;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.ProximaNovaTextStyle;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCFragment;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class ZCViewUtil {

    public static void setRecordValuesForSubform(Context context, ZCFragment fragment, View view,
                                                 ZCReport report, ZCDatablock datablock,
                                                 ZCRecord record, ZCRecordValue recordValue,
                                                 ZCReport parentReport) {
        if(recordValue != null && recordValue.getField() != null && view.getTag(R.id.holder_id) instanceof RelatedViewDownloaderTask.SubformViewHolder){
            AppCompatActivity activity = (context instanceof AppCompatActivity) ? (AppCompatActivity)context : ZCBaseUtil.getActivity();
            ZCFieldType appType = recordValue.getField().getType();
            RelatedViewDownloaderTask.SubformViewHolder viewHolder = (RelatedViewDownloaderTask.SubformViewHolder) view.getTag(R.id.holder_id);
            if(ZCFieldType.SUB_FORM.equals(appType)) {
                LinkedHashMap<Long,String> subformMap = recordValue.getSubformEntriesKeyValueList();  // No I18N
                boolean isWebView = false;
                for(Map.Entry<Long,String> currentEntry : subformMap.entrySet()){
                    String value = currentEntry.getValue();
                    if(value.contains("<img src = \"") || value.contains("<img src=\"")){
                        isWebView = true;
                        break;
                    }

                }
                final boolean finalWebView = isWebView;
                String parentViewID = null;
                if(finalWebView){
                    // block type 2 is a related block
                    if(datablock != null && datablock.getBlockType() == 2){
                        parentViewID = datablock.getViewID()+"";
                    }
                    String styles = "<head>" +   // No I18N
                            "<style>" +     // No I18N
                            "@font-face {" +     // No I18N
                            "font-family: 'normal';" +  // No I18N
                            "src: url('file:///android_asset/"+getTypefaceManager().getAssetsPath(ProximaNovaTextStyle.NORMAL)+"');" +  // No I18N
                            "}" +   // No I18N
                            "body {" +   // No I18N
                            "font-family: 'normal';" +   // No I18N
                            "word-break: break-all; word-break: break-word;" + // No I18N
                            "}" +   // No I18N
                            "</style>" +  // No I18N
                            "</head>";    // No I18N
                    String webViewValue = "<html>"+styles+"<body style=\"margin:0px;padding:0px;font-family: normal\">";  // No I18N
                    String startHtml = "";   // No I18N
                    String endHtml = "";    // No I18N
                    if (recordValue.isBold()) {
                        startHtml+="<b>";   // No I18N
                        endHtml= "</b>"+endHtml;    // No I18N
                    }
                    if (recordValue.isItalic()) {
                        startHtml +="<i>";  // No I18N
                        endHtml= "</i>" + endHtml;  // No I18N
                    }
                    webViewValue = webViewValue+startHtml;
                    String textDecoration = "";     // No I18N
                    String textDecorationEnd = "";     // No I18N
                    if (recordValue.isUnderLine()) {
                        textDecoration +="<u>";     // No I18N
                        textDecorationEnd ="</u>" + textDecorationEnd;  // No I18N
                    }
                    if (recordValue.isLineThrough()) {
                        textDecoration +="<s>";     // No I18N
                        textDecorationEnd ="</s>" + textDecorationEnd;  // No I18N
                    }
                    int fieldBgColor = recordValue.getBgColor();
                    int fieldTxtColor = recordValue.getTextColor();
                    int field_cell_background_color = (recordValue.getField().isLinkedSubform() || recordValue.getField().isLinkedLookup()) && !report.isShowingOfflineView() ? getLinkColor(activity) : fieldTxtColor;
                    String hexColor = String.format("#%06X", 0xFFFFFF & field_cell_background_color);    // No I18N
                    int index = 1;
                    for(Map.Entry<Long,String> currentEntry : subformMap.entrySet()) {
                        String subValue = removeScriptContent(currentEntry.getValue());
                        subValue = getFileUploadUrlForSubformImageValue(subValue, report, record, 100, finalWebView, parentViewID);
                        String subformEntry = "";
                        if((recordValue.getField().isLinkedSubform() || recordValue.getField().isLinkedLookup()) && !report.isShowingOfflineView()){
                            if(subValue.contains("href")) {
                                Document doc = Jsoup.parse(subValue);
                                for(Element link : doc.select("a")){ // Get a elements
                                    link.removeAttr("href"); // remove the href attribute for anchor tag
                                }
                                subValue = doc.outerHtml(); // Get complete html data
                            }
                            subformEntry = "<div href=\"#\" style=\"color:" + hexColor + "\" onclick=\"Component.openSubformSummary("+index+")\"><u>" + textDecoration + subValue + textDecorationEnd + "</u>" + "</div>";  // No I18N
                        }else {
                            subformEntry = "<div style=\"color:" + hexColor + "\">" + textDecoration + subValue + textDecorationEnd + "</div>"; // No I18N
                        }
                        if(index != subformMap.size()){
                            subformEntry += "<br />";   // No I18N
                        }
                        webViewValue += subformEntry;
                        index++;
                    }
                    String colValue = webViewValue+endHtml;
                    colValue+="</body></html>";  // No I18N
                    WebView webView = viewHolder.getWebView();
                    if(webView == null){
                        viewHolder.setWebView(new WebView(activity));
                        webView = viewHolder.getWebView();
                        webView.getSettings().setJavaScriptEnabled(true);
                        // Bridge called from the subform HTML through the "Component" object
                        class JavaScriptInterface {
                            JavaScriptInterface(Context c) {
                            }
                            @JavascriptInterface
                            public void openSubformSummary(int index) throws ZCException {
                                openSubformSummaryActivity(activity,index,recordValue.getField(),report,record,subformMap);
                            }
                            @JavascriptInterface
                            public void loadUrl(String val){
                                if(activity instanceof DetailViewListActivity){
                                    ((DetailViewListActivity) activity).loadUrl(val);
                                }
                            }
                        }
                        webView.addJavascriptInterface(new JavaScriptInterface(activity), "Component");
                        webView.getSettings().setDefaultFontSize(15);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            webView.setScrollBarSize(1);
                        }
                        viewHolder.rootView.addView(webView);
                        try {
                            if (ZOHOCreator.INSTANCE.getOAuthImplementationEnabled() || (ZOHOCreator.getPortalID() != 0L && ZOHOCreator.getZohoUser(true) != null)) {
                                webView.setWebViewClient(getWebviewClientWithAuthorizationHeader());
                            }
                        }catch (ZCException zce){}
                    }
                    List<String> valuesList = new ArrayList<>(subformMap.values());
                    boolean isBlankValue = true;
                    for(int i=0; i<subformMap.size();i++) {
                        isBlankValue = (isBlankValue && (valuesList.get(i).equals("") || valuesList.get(i).isEmpty()));
                    }
                    if(fieldBgColor == 0)
                    {
                        webView.setBackgroundColor(activity.getResources().getColor(R.color.rec_summary_rgt_col_bg_color));
                    }else{
                        webView.setBackgroundColor(fieldBgColor);
                    }
                    webView.loadData(colValue, "text/html", "utf-8"); // No I18N
                    viewHolder.showWebview();
                }else {

                    StringBuilder builder = new StringBuilder();          // No I18N
                    int index = 0;
                    boolean isClickableTxt = false;
                    for(Map.Entry<Long,String> currentEntry : subformMap.entrySet()){
                        String subValue = currentEntry.getValue();
                        if(((recordValue.getField().isLinkedSubform() || recordValue.getField().isLinkedLookup()) && !report.isShowingOfflineView())){
                            String valueToDecode = Html.fromHtml(subValue).toString();
                            if(valueToDecode.contains("<")){
                                valueToDecode = TextUtils.htmlEncode(valueToDecode);
                            }
                            // the entry index is carried in the link as "<index>@ZCSep@<index>"
                            builder.append("<a href=\"" + index +"@ZCSep@" + index    // No I18N
                                    +"\">"  + valueToDecode+"</a>");   // No I18N
                            isClickableTxt = true;
                        }else {
                            builder.append(subValue);
                        }
                        if(index != subformMap.size()-1){
                            builder.append("<br />");   // No I18N
                            builder.append("<br />");   // No I18N
                        }
                        index++;
                    }
                    String value = builder.toString();
                    value = value.replaceAll("\n","<br />");    // No I18N
                    ProximaNovaTextView textView = viewHolder.getTextView();
                    if(textView == null){
                        textView = new ProximaNovaTextView(activity,null);
                        viewHolder.setTextView(textView);
                        textView.setTextStyle(ProximaNovaTextStyle.NORMAL);
                        textView.setTextColor(Color.parseColor("#232930"));
                        textView.setTextIsSelectable(true);
                        textView.setMovementMethod(LinkMovementMethod.getInstance());
                        textView.setLinksClickable(true);
                        textView.setFocusable(true);
                        textView.setTextSize (TypedValue.COMPLEX_UNIT_SP, 15);
                        viewHolder.rootView.addView(textView);
                    }
                    final Spanned spanned = Html.fromHtml(value);
                    SpannableStringBuilder text = new SpannableStringBuilder(spanned);
                    text.setSpan(new BackgroundColorSpan(recordValue.getBgColor()), 0, spanned.toString().length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    URLSpan[] urls = text.getSpans(0, spanned.length(), URLSpan.class);
                    for (int i = 0; i < urls.length; i++) {
                        URLSpan span = urls[i];
                        String[] split = span.getURL().split("@ZCSep");
                        int spanIndex = i;
                        if(split[0] != null) {      // No I18N
                            try{
                                spanIndex = Integer.parseInt(split[0]);

                            }catch (NumberFormatException n){
                            }
                        }
                        final int pos = spanIndex;
                        int start = text.getSpanStart(span);
                        int end = text.getSpanEnd(span);
                        int flags = text.getSpanFlags(span);
                        ClickableSpan clickable = new ClickableSpan() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    if((recordValue.getField().isLinkedSubform() || recordValue.getField().isLinkedLookup()) && !report.isShowingOfflineView()){
                                        openSubformSummaryActivity(activity,pos + 1,recordValue.getField(),report,record,subformMap);
                                    }else {
                                        ZCBaseUtil.openUrl(span.getURL(),
                                                activity, fragment,
                                                (ZOHOUser) (activity.getIntent().getParcelableExtra("ZOHOUSER")),
                                                "New window", "", 27, null);
                                    }
                                } catch (ZCException e) {
                                }
                            }
                        };
                        if(!span.getURL().contains("mailto")) {
                            text.setSpan(clickable, start, end, flags);
                            text.removeSpan(span);
                        }
                    }
                    textView.setText(text);
                    if(recordValue.isTextColorApplied()) {
                        textView.setLinkTextColor(recordValue.getTextColor());
                    }else {
                        textView.setLinkTextColor(getLinkColor(activity));
                    }
                    if(isClickableTxt && !recordValue.isTextColorApplied()){
                        textView.setTextColor(getLinkColor(activity));
                    }else {
                        textView.setTextColor(recordValue.getTextColor());
                    }
                    setConditionFormatingChanges(textView,recordValue);


                    stripUnderlines(textView);
                    viewHolder.showTextView();
                }

            }else{
                if(ZCFieldType.FORMULA.equals(appType) || ZCFieldType.RICH_TEXT.equals(appType)) {
                    if ((ZCFieldType.FORMULA.equals(appType) && "html".equals(recordValue.getField().getFormulaDisplayType()) && recordValue.getDisplayValue().contains("<div")) || (ZCFieldType.RICH_TEXT.equals(appType) && (recordValue.getDisplayValue().contains("<table") || recordValue.getDisplayValue().contains("<style")))) {
                        WebView webView = viewHolder.webView;
                        if(webView == null){
                            viewHolder.webView = webView = new WebView(activity);
                            webView.getSettings().setDefaultFontSize(15);
                            webView.setBackgroundColor(activity.getResources().getColor(R.color.rec_summary_rgt_col_bg_color));
                            webView.getSettings().setJavaScriptEnabled(true);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                webView.setScrollBarSize(1);
                            }
                            viewHolder.rootView.addView(webView,new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                        }
                        webView.loadData("<body style=\"margin:0px;padding:0px\">"+recordValue.getDisplayValue()+"<body>", "text/html", "utf-8"); // No I18N
                        viewHolder.showWebview();
                    } else {
                        if(!TextUtils.isEmpty(recordValue.getDisplayValue())) {
                            String fieldValue = viewHolder.rootView.getTag(R.id.field_names_tag) instanceof String ? (String) viewHolder.rootView.getTag(R.id.field_names_tag) : "${" + recordValue.getField().getFieldName()+"}";
                            SpannableStringBuilder fieldValueFormatString = ZCViewUtil.getValueToSetFromRecordValue(report, fieldValue, record, context, viewHolder.textView, true, fragment);
                            SpannableStringBuilder str = fieldValueFormatString;
                            if(fieldValueFormatString == null){
                                str = new SpannableStringBuilder("");
                            }
                            viewHolder.textView.setText(str);
                            viewHolder.textView.setLinkTextColor(getLinkColor(context));
                            viewHolder.showTextView();
                        } else {
                            viewHolder.hideView();
                        }
                    }
                }
            }
        }

    }

    public static View getViewForMediaField(Context context, ZCFragment fragment, DetailViewFragment frag, ZCRecordValue rv, RelativeLayout parentLayout, long subFormEntryID) {
        return getViewForMediaField(context, fragment, frag, rv, parentLayout, subFormEntryID, false, null, null, null);
    }

    private static String removeScriptContent(String html) {
        if (html == null) {
            return null;
        }
        Document doc = Jsoup.parseBodyFragment(html);
        doc.outputSettings().prettyPrint(false);
        doc.select("script, iframe, frame, object, embed, meta, base, link, form").remove(); // No I18N
        for (Element element : doc.getAllElements()) {
            List<String> attributesToRemove = new ArrayList<>();
            for (Attribute attribute : element.attributes()) {
                String key = attribute.getKey().toLowerCase(Locale.ROOT);
                String attrValue = attribute.getValue().replaceAll("[\\s\\u0000-\\u001F]", "").toLowerCase(Locale.ROOT);
                if (key.startsWith("on") || attrValue.startsWith("javascript:") || attrValue.startsWith("vbscript:")) { // No I18N
                    attributesToRemove.add(attribute.getKey());
                }
            }
            for (String key : attributesToRemove) {
                element.removeAttr(key);
            }
        }
        return doc.body().html();
    }

}
