package com.zoho.creator.report.base;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCCell;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZCOfflineUtil;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.DialogActivity;
import com.zoho.creator.uibase.ProximaNovaTextStyle;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCFragment;
import java.util.HashMap;
import java.util.Iterator;

import net.nightwhistler.htmlspanner.HtmlSpanner;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Node;

/**
 * Helpers that turn report record values into styled, optionally clickable text for report views.
 */
public class ZCViewUtil {

    /**
     * Builds the styled text for one record value. It may also change the view: click listeners,
     * movement method and link color. Links are set up only when linking is on and the view is a
     * TextView.
     */
    public static SpannableStringBuilder setTextProperty(ZCReport report, ZCRecord record, ZCRecordValue zcRecValue, ZCCell cell, Context context, View view, boolean isLinkingEnabled, ZCFragment containerFrag, boolean isDecryptionDisabled) {
        boolean isHTML = false;
        String formattedValue = zcRecValue.getDisplayValue();
        if (zcRecValue.getField() != null && zcRecValue.getField().getType() != null) {
            if (zcRecValue.getField().getType().equals(ZCFieldType.EXTERNAL_FIELD)) {
                formattedValue = Html.fromHtml(formattedValue).toString();
                isHTML = true;
            } else if (zcRecValue.getField().getType().equals(ZCFieldType.RICH_TEXT) || zcRecValue.getField().getType().equals(ZCFieldType.PHONE_NUMBER)
                    || zcRecValue.getField().getType().equals(ZCFieldType.EMAIL) || zcRecValue.getField().getType().equals(ZCFieldType.URL)
                    || zcRecValue.getField().getType().equals(ZCFieldType.ADDRESS) || zcRecValue.getField().getType().equals(ZCFieldType.NAME)) {
                isHTML = true;
            } else if (zcRecValue.getField().getType().equals(ZCFieldType.FORMULA)) {
                if ("html".equals(zcRecValue.getField().getFormulaDisplayType())) {
                    isHTML = true;
                }
            } else if (zcRecValue.getField().getType().equals(ZCFieldType.CURRENCY)) {
                String prefixSymbol = zcRecValue.getField().getCurrencySymbol();
                if (prefixSymbol != null && !prefixSymbol.isEmpty()) {
                    if (formattedValue != null && !formattedValue.isEmpty()) {
                        // An encrypted value that already contains the symbol is left alone so the
                        // symbol isn't doubled. For example, symbol "$" and value "12.50" give "$
                        // 12.50".
                        if (zcRecValue.getField().isEncryptedField() == false || formattedValue.contains(prefixSymbol) == false) {
                            formattedValue = prefixSymbol + " " + formattedValue;
                        }
                    }
                }
            } else if (zcRecValue.getField().isLinkedLookup() || zcRecValue.getField().getType().equals(ZCFieldType.SUB_FORM)) {
                // Linked lookup and subform entries are joined, each preceded by a space, and then
                // stripped of HTML tags. For example, entries "A" and "B" give " A B" before the
                // tags are stripped.
                formattedValue = "";
                if (zcRecValue.getSubformEntriesKeyValueList() != null) {
                    Iterator it = zcRecValue.getSubformEntriesKeyValueList().entrySet().iterator();
                    while (it.hasNext()) {
                        HashMap.Entry pair = (HashMap.Entry) it.next();
                        formattedValue = formattedValue + " " + (String) pair.getValue();
                    }
                }
                formattedValue = Html.fromHtml(formattedValue).toString();

            }
        }
        // Every branch below assigns this exactly once. A new branch must assign it too, or the
        // code won't compile.
        final boolean isLinkActive;
        // Links are only set up for fields with a known type
        if (isLinkingEnabled && (view instanceof TextView) && zcRecValue.getField() != null && zcRecValue.getField().getType() != null) {
            // When a value can be decrypted, the view gets LinkMovementMethod so spans in its text
            // get taps. isLinkActive stays false, so the theme link color is not forced here.
            if (isDecryptionDisabled == false && zcRecValue.getField().isEncryptedField()) {
                isLinkActive = false;
                if (!(((TextView) view).getMovementMethod() instanceof LinkMovementMethod)) {
                    ((TextView) view).setMovementMethod(LinkMovementMethod.getInstance());
                }
                ((TextView) view).setLinksClickable(true);
            } else if (zcRecValue.getField().getType().equals(ZCFieldType.PHONE_NUMBER)) {
                // A phone number becomes a link only when the value already holds anchor markup.
                if (formattedValue.contains("<a href=") == true) {
                    isLinkActive = true;
                    Linkify.addLinks(((TextView) view), Linkify.PHONE_NUMBERS);
                    ((TextView) view).setLinksClickable(true);
                    ((TextView) view).setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    isLinkActive = false;
                }
            } else if (zcRecValue.getField().getType().equals(ZCFieldType.ADDRESS)) {

                // A map link needs a non-empty value, link-to-map turned on for the field, and a
                // valid latitude and longitude. Otherwise the address is shown as plain text.
                if (formattedValue.isEmpty() == false && view != null && view instanceof TextView && zcRecValue.getField().isLinkToMapEnabled() && ZCBaseUtil.isValidCoordinate(zcRecValue.getLatitude()) && ZCBaseUtil.isValidCoordinate(zcRecValue.getLongitude())) {
                    isLinkActive = true;

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openAddressInGoogleMap(context, zcRecValue.getLatitude() + "", zcRecValue.getLongitude() + "", zcRecValue.getDisplayValue());
                        }
                    });
                } else {
                    isLinkActive = false;
                }
            } else {
                if (zcRecValue.getField().getType().equals(ZCFieldType.EMAIL)) {
                    if (formattedValue != null && formattedValue.contains("<a href") == false) {
                        formattedValue = "<a href=\"mailto:" + formattedValue + "\">" + formattedValue + "</a>";
                        isLinkActive = true;
                        Linkify.addLinks(((TextView) view), Linkify.EMAIL_ADDRESSES);
                        ((TextView) view).setLinksClickable(true);
                        ((TextView) view).setMovementMethod(LinkMovementMethod.getInstance());
                    } else {
                        isLinkActive = false;
                    }
                } else {
                    if (zcRecValue.getField().getType().equals(ZCFieldType.EXTERNAL_FIELD)) {
                        if (formattedValue.isEmpty() == false) {
                            isLinkActive = true;
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, DialogActivity.class);
                                    intent.putExtra("ISFROMRECORDSUMMARY", true);
                                    // The record value reaches DialogActivity through ZCBaseUtil's
                                    // user object under "choiceValue", not through the intent. It
                                    // is set at click time, just before the launch.
                                    ZCBaseUtil.setUserObject("choiceValue", zcRecValue);
                                    context.startActivity(intent);
                                }
                            });
                        } else {
                            isLinkActive = false;
                        }

                    } else if (zcRecValue.getField().getType().equals(ZCFieldType.URL)) {
                        if (formattedValue.contains("href")) {
                            // Only the first anchor's href is used. A missing anchor or an empty
                            // href leaves the field inactive.
                            Node link1 = Jsoup.parse(formattedValue).select("a").first();
                            String value = "";
                            if (link1 != null) {
                                value = link1.attr("href");
                            }
                            if ((value != null) && !value.isEmpty()) {
                                isLinkActive = true;
                                String finalUrlString = value;
                                view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // This cast requires the context to be an
                                        // AppCompatActivity. The same holds for the casts to
                                        // Activity and AppCompatActivity elsewhere in this class.
                                        loadUrl((AppCompatActivity) context, finalUrlString, containerFrag);
                                    }
                                });
                            } else {
                                isLinkActive = false;
                            }
                        } else {
                            isLinkActive = false;
                        }
                    } else {
                        isLinkActive = false;
                    }
                }
            }
            int color = ZCBaseUtil.getThemeColor((Activity) context);
            ((TextView) view).setLinkTextColor(color);
        } else {
            isLinkActive = false;
        }
        int themeColor = ZCBaseUtil.getThemeColor((Activity) context);
        SpannableStringBuilder spannableStringBuilder = getFormattedText(view, formattedValue, zcRecValue, cell, context, isLinkActive, themeColor, isHTML, isLinkingEnabled);
        if (isLinkingEnabled && zcRecValue.getField() != null && (view instanceof TextView)) {
            if (zcRecValue.getField().isShowDecryptedValueOnClick() && isDecryptionDisabled == false) {
                // The span covers the whole text, so a tap anywhere on the value goes to the
                // encrypted-value handling.
                spannableStringBuilder.setSpan(new EncryptedFieldValueSpan(ZCBaseUtil.activity, report, zcRecValue.getField(), record, ((TextView) view), isLinkingEnabled, containerFrag), 0, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {

                // Only formula fields get their URL spans rebuilt here. Other fields keep the link
                // spans set up in getFormattedText.
                if (ZCFieldType.FORMULA.equals(zcRecValue.getField().getType())) {
                    int linkColor = getURLLinkColor(ZCBaseUtil.activity);
                    setURLSpansForField(ZCBaseUtil.activity, containerFrag, ((TextView) view), spannableStringBuilder, zcRecValue.isUnderLine(), linkColor);
                }
            }
        }
        return spannableStringBuilder;
    }

    public static int getURLLinkColor(Activity activity) {
        int themeColor = ZCBaseUtil.getThemeColor(activity);
        // The theme_color_two theme uses the material link color for links. Every other theme uses
        // the theme color.
        if (themeColor == activity.getResources().getColor(R.color.theme_color_two)) {
            return activity.getResources().getColor(R.color.material_text_link_color);
        } else {
            return themeColor;
        }
    }

    /**
     * Applies size, color, typeface, decoration and background spans to the value, then replaces
     * its URL spans. Any HTML in the value is parsed first.
     */
    public static SpannableStringBuilder getFormattedText(View view, String formattedValue, ZCRecordValue zcRecValue, ZCCell cell, Context context, boolean isLinkActive, int themeColor, boolean isHTML, boolean isLinkingEnabled) {
        if (formattedValue != null && formattedValue.isEmpty() == false) {
            // Stored (offline) views keep dates as long values. These are turned back into date
            // strings using the format and time zone saved for the current table's downloaded view
            // details.
            if (((AppCompatActivity) context).getIntent().getBooleanExtra("STORED_VIEW", false) == true) {
                String tableName = ZOHOCreator.INSTANCE.getCurrentComponent().getOfflineStoredTableName();
                HashMap<String, HashMap<String, String>> viewDetailList = ZOHOCreator.INSTANCE.getRecordDBHelper().getDownloadedViewDetails("view_details");
                HashMap<String, String> viewDetails = viewDetailList.get(tableName);
                String dateFormat = viewDetails.get("DATE_FORMAT");
                String timeZone = viewDetails.get("TIME_ZONE");
                if (zcRecValue.getField().getType() != null && zcRecValue.getField().getType().equals(ZCFieldType.DATE)) {
                    formattedValue = ZCOfflineUtil.INSTANCE.convertLongtoDateString(Html.fromHtml(formattedValue).toString(), dateFormat, timeZone);
                } else if (zcRecValue.getField().getType() != null && zcRecValue.getField().getType().equals(ZCFieldType.DATE_TIME)) {
                    formattedValue = ZCOfflineUtil.INSTANCE.convertLongTimetoDateTimeString(Html.fromHtml(formattedValue).toString(), dateFormat, timeZone);
                }
            }
            // Trimming applies only to plain text. HTML values are parsed from the untrimmed
            // string.
            CharSequence rawSpannableStringBuilder = formattedValue.trim();
            boolean isFormulaField = zcRecValue.getField().getType() == ZCFieldType.FORMULA ? true : false;
            if (isHTML) {
                // Formula output is parsed with HtmlSpanner. Other HTML fields use the platform
                // Html parser.
                if (isFormulaField) {
                    rawSpannableStringBuilder = new HtmlSpanner().fromHtml(formattedValue);
                } else {
                    rawSpannableStringBuilder = Html.fromHtml(formattedValue);
                }
            }

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(rawSpannableStringBuilder);
            // A font size on the record value overrides the cell's size. Any size other than
            // "16px" or "14px" falls back to the twelve size.
            if (zcRecValue.getFontSize() != null && !zcRecValue.getFontSize().equals("")) {
                if (zcRecValue.getFontSize().equals("16px")) {
                    spannableStringBuilder.setSpan(new AbsoluteSizeSpan((int) context.getResources().getDimension(R.dimen.sixteen_font_size)), 0, rawSpannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (zcRecValue.getFontSize().equals("14px")) {
                    spannableStringBuilder.setSpan(new AbsoluteSizeSpan((int) context.getResources().getDimension(R.dimen.fourteen_font_size)), 0, rawSpannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    spannableStringBuilder.setSpan(new AbsoluteSizeSpan((int) context.getResources().getDimension(R.dimen.twelve_font_size)), 0, rawSpannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {
                if (cell != null) {
                    // Cell size 1 maps to the seventeen size, 2 to fifteen, and anything else to
                    // thirteen.
                    if (cell.getFontSize() == 1) {
                        spannableStringBuilder.setSpan(new AbsoluteSizeSpan((int) context.getResources().getDimension(R.dimen.seventeen_font_size)), 0, rawSpannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else if (cell.getFontSize() == 2) {
                        spannableStringBuilder.setSpan(new AbsoluteSizeSpan((int) context.getResources().getDimension(R.dimen.fifteen_font_size)), 0, rawSpannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        spannableStringBuilder.setSpan(new AbsoluteSizeSpan((int) context.getResources().getDimension(R.dimen.thirteen_font_size)), 0, rawSpannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

            }

            // Active links take the theme color unless the value sets its own text color.
            // Click-to-decrypt fields also take it when linking is off.
            if ((isLinkActive && zcRecValue.isTextColorApplied() == false) || (isLinkingEnabled == false && zcRecValue.getField() != null && zcRecValue.getField().isShowDecryptedValueOnClick())) {
                spannableStringBuilder.setSpan(new ForegroundColorSpan(themeColor), 0, rawSpannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                if (zcRecValue.isTextColorApplied()) {
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(zcRecValue.getTextColor()), 0, rawSpannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    if (cell != null) {
                        // This default grey is used when the cell has no opacity. Opacity values
                        // other than "dark" or "medium" map to light.
                        int color = Color.parseColor("#717984");
                        if (cell.getOpacity() != null) {
                            if (cell.getOpacity().equals("dark")) {
                                color = context.getResources().getColor(R.color.opacity_dark);
                            } else if (cell.getOpacity().equals("medium")) {
                                color = context.getResources().getColor(R.color.opacity_medium);
                            } else {
                                color = context.getResources().getColor(R.color.opacity_light);
                            }
                        }
                        spannableStringBuilder.setSpan(new ForegroundColorSpan(color), 0, rawSpannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            // Bold or italic on the record value overrides the cell's font style.
            if (zcRecValue.isBold() && zcRecValue.isItalic()) {
                spannableStringBuilder.setSpan(new CustomTypefaceSpan(ProximaNovaTextStyle.BOLD_ITALIC.getName(), getTypefaceManager().getTypeface(context, ProximaNovaTextStyle.BOLD_ITALIC)), 0, rawSpannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (zcRecValue.isBold()) {
                spannableStringBuilder.setSpan(new CustomTypefaceSpan(ProximaNovaTextStyle.BOLD.getName(), getTypefaceManager().getTypeface(context, ProximaNovaTextStyle.BOLD)), 0, rawSpannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (zcRecValue.isItalic()) {
                spannableStringBuilder.setSpan(new CustomTypefaceSpan(ProximaNovaTextStyle.ITALIC.getName(), getTypefaceManager().getTypeface(context, ProximaNovaTextStyle.ITALIC)), 0, rawSpannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                if (cell != null) {
                    if (cell.getFontStyle().equals("regular")) {
                        spannableStringBuilder.setSpan(new CustomTypefaceSpan(ProximaNovaTextStyle.NORMAL.getName(), getTypefaceManager().getTypeface(context, ProximaNovaTextStyle.NORMAL)), 0, rawSpannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else if (cell.getFontStyle().equals("bold")) {
                        spannableStringBuilder.setSpan(new CustomTypefaceSpan(ProximaNovaTextStyle.BOLD.getName(), getTypefaceManager().getTypeface(context, ProximaNovaTextStyle.BOLD)), 0, rawSpannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        spannableStringBuilder.setSpan(new CustomTypefaceSpan(ProximaNovaTextStyle.NORMAL.getName(), getTypefaceManager().getTypeface(context, ProximaNovaTextStyle.NORMAL)), 0, rawSpannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            if (zcRecValue.isUnderLine() && zcRecValue.isLineThrough()) {
                spannableStringBuilder.setSpan(new android.text.style.StrikethroughSpan(), 0, rawSpannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.setSpan(new UnderlineSpan(), 0, rawSpannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (zcRecValue.isUnderLine()) {
                spannableStringBuilder.setSpan(new UnderlineSpan(), 0, rawSpannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (zcRecValue.isLineThrough()) {
                spannableStringBuilder.setSpan(new android.text.style.StrikethroughSpan(), 0, rawSpannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // A background color that came from the HTML markup is kept. The record's own
            // background is applied only when the parsed text has no BackgroundColorSpan.
            BackgroundColorSpan[] backgroundColorSpans = spannableStringBuilder.getSpans(0, spannableStringBuilder.length(), BackgroundColorSpan.class);
            if (backgroundColorSpans.length == 0) {
                if (zcRecValue.getBgColor() != Color.parseColor("#00000000")) {
                    spannableStringBuilder.insert(0, " ");
                    spannableStringBuilder.append(" ");
                    // Two padding spaces were just added, one at each end, so the background span
                    // covers the raw length plus 2. For example, "abc" becomes " abc " and the
                    // span runs from 0 to 5.
                    spannableStringBuilder.setSpan(new BackgroundColorSpan(zcRecValue.getBgColor()), 0, rawSpannableStringBuilder.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    // A fully transparent background gets no padding, so the span covers only the
                    // unpadded text.
                    spannableStringBuilder.setSpan(new BackgroundColorSpan(zcRecValue.getBgColor()), 0, rawSpannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            boolean isEmailField = (zcRecValue.getField() != null && ZCFieldType.EMAIL == zcRecValue.getField().getType());
            // URL spans are swapped for spans that decide the underline themselves. This happens
            // unless the value asks for underline and has no text color of its own. In that one
            // case the original URLSpans and their default underline are kept.
            if (!zcRecValue.isUnderLine() || zcRecValue.isTextColorApplied()) {
                URLSpan[] spans = spannableStringBuilder.getSpans(0, spannableStringBuilder.length(), URLSpan.class);
                for (URLSpan span : spans) {
                    int start = spannableStringBuilder.getSpanStart(span);
                    int end = spannableStringBuilder.getSpanEnd(span);
                    spannableStringBuilder.removeSpan(span);
                    // With linking on, email links tap into the email options instead of opening
                    // the URL. Other links keep their URL but follow the underline flag.
                    if (isLinkingEnabled && isEmailField) {
                        EmailSpan emailSpan = new EmailSpan(span.getURL(), zcRecValue.isUnderLine());
                        emailSpan.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showEmailOnClickOptions(context, view, zcRecValue.getDisplayValue());
                            }
                        });
                        spannableStringBuilder.setSpan(emailSpan, start, end, 0);
                    } else {
                        spannableStringBuilder.setSpan(new URLSpanNoUnderline(span.getURL(), zcRecValue.isUnderLine()), start, end, 0);
                    }
                }
            }

            return spannableStringBuilder;
        } else {
            // A null or empty value gives an empty builder with no styling spans.
            return new SpannableStringBuilder("");
        }
    }

    /**
     * A URL span whose underline follows a flag, while keeping URLSpan's click behavior.
     */
    static class URLSpanNoUnderline extends URLSpan {
        private boolean isUnderLineEnabled = false;

        public URLSpanNoUnderline(String url, boolean isUnderLineEnabled) {
            super(url);
            this.isUnderLineEnabled = isUnderLineEnabled;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The parent call turns underlining on, so the flag has to be applied after it to win.
            super.updateDrawState(ds);
            ds.setUnderlineText(isUnderLineEnabled);
        }
    }

    /**
     * Wraps the drawable in a ripple whose ripple and mask colors are both black at alpha 0x40.
     * The mask limits the ripple to the item's bounds.
     */
    public static Drawable getRecordItemRippleDrawable(Drawable drawable) {
            ShapeDrawable mask = new ShapeDrawable();
            mask.getPaint().setColor(Color.parseColor("#40000000"));
            RippleDrawable rippleDrawable = new RippleDrawable(ColorStateList.valueOf(Color.parseColor("#40000000")),
                    drawable, mask);
            return rippleDrawable;
    }

}
