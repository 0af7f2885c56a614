package com.zoho.creator.report.base;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.form.ZCActionResult;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCSubField;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCDatablock;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordAction;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.ProximaNovaTextStyle;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.TypefaceManager;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCFragment;
import com.zoho.creator.uibase.interfaces.report.ZCViewInterface;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ZCViewUtil {
    public static final boolean IS_ABOVE_LOLLIPOP = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    /**
     * This flag is static, so it is shared by every caller in the process.
     */
    private static boolean openURLCustomAction = false;

    static class URLSpanNoUnderline extends URLSpan {
        private boolean isUnderLineEnabled = false;

        public URLSpanNoUnderline(String url, boolean isUnderLineEnabled) {
            super(url);
            this.isUnderLineEnabled = isUnderLineEnabled;
        }

        /**
         * The underline choice is applied after the base URLSpan styling so that it overrides the
         * default underline.
         */
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(this.isUnderLineEnabled);
        }
    }

    public interface CompositeFieldSearchOptionSelectionHelper {
        void onRegularSearchSelected(ZCColumn column);

        void onSubfieldSearchSelected(ZCColumn column);
    }

    public static void handleCustomActionResponse(final ZCActionResult zcResponse, final AppCompatActivity mactivity, final Fragment fragment) {
        if (zcResponse != null) {
            String messageToUser = zcResponse.getSuccessMessage();
            final boolean isInfoValuesPresent = ZCBaseUtil.isInfoValuesArePresent(zcResponse);
            // When a success message exists, it is shown first in a non-cancelable dialog. The
            // info values or URL follow-up run only after its button is pressed. A null response
            // does nothing.
            if (TextUtils.isEmpty(messageToUser)) {
                if (isInfoValuesPresent) {
                    showInfoValues(zcResponse, mactivity, fragment);
                } else {
                    performActionsAfterCustomAction(zcResponse, null, mactivity, fragment);
                }
            } else {
                final AlertDialog alertDialog = ZCBaseUtil.showAlertDialog(mactivity, messageToUser, "");
                alertDialog.setCancelable(false);
                // -3 is DialogInterface.BUTTON_NEUTRAL.
                ZCBaseUtil.getAlertDialogButton(alertDialog, -3).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        if (isInfoValuesPresent) {
                            ZCViewUtil.showInfoValues(zcResponse, mactivity, fragment);
                        } else {
                            ZCViewUtil.performActionsAfterCustomAction(zcResponse, null, mactivity, fragment);
                        }
                    }
                });
            }
        }
    }

    private static void showInfoValues(final ZCActionResult zcResponse, final AppCompatActivity mactivity, final Fragment fragment) {
        if (zcResponse != null) {
            // Each info value gets its own listener, and each listener runs the same follow-up
            // action.
            for (int i = 0; i < zcResponse.getInfoValues().size(); i++) {
                ZCBaseUtil.handleInfoValues(mactivity, (String) zcResponse.getInfoValues().get(i), new View.OnClickListener() {
                    public void onClick(View v) {
                        ZCViewUtil.performActionsAfterCustomAction(zcResponse, null, mactivity, fragment);
                    }
                });
            }
        }
    }

    public static void openAddressInGoogleMap(Context context, String latitude, String longitude, String formattedAddress) {
        // The geo URI centers on 0,0 and searches the coordinates with the address as a label. For
        // example, "12.9", "77.6" and "Office" give "geo:0,0?q=12.9,77.6(Office)".
        String addressGeoUri = "geo:0,0?q=" + latitude + "," + longitude + "(" + formattedAddress + ")";
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(addressGeoUri));
        PackageManager packageManager = context.getPackageManager();
        // 128 is PackageManager.GET_META_DATA.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 128);
        boolean isGoogleMapAvaliable = false;
        String googlePkgName = "com.google.android.apps.maps";
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).activityInfo.packageName.equals(googlePkgName)) {
                isGoogleMapAvaliable = true;
                intent.setPackage(googlePkgName);
                ComponentName componentName = intent.resolveActivity(context.getPackageManager());
                // If the Maps-only intent no longer resolves, it is wrapped in a chooser instead
                // of being launched directly.
                if (componentName == null) {
                    intent = Intent.createChooser(intent, context.getResources().getString(R.string.generalinfo_choosermessage_choosetocompleteaction));
                }
                break;
            }
        }
        // Without Google Maps, fall back to the app's own map screen
        if (!isGoogleMapAvaliable) {
            String packageName = context.getPackageName();
            // The fallback activity is expected under the host app's own package name.
            String clsname = packageName + ".ShowLocationInMapActivity";
            intent = new Intent("android.intent.action.VIEW");
            intent.setPackage(packageName);
            intent.setClassName(packageName, clsname);
            intent.putExtra("DISPLAY_ADDRESS", formattedAddress);
            // Coordinates are joined with "--zc--". For example, "12.9" and "77.6" become
            // "12.9--zc--77.6".
            intent.putExtra("ADDRESS_LAT_LNG", latitude + "--zc--" + longitude);
        }
        context.startActivity(intent);
    }

    public static boolean isMediaDownloadableForField(ZCRecordValue objZCRecordValue) {
        return objZCRecordValue == null ? false : isMediaDownloadableForField(objZCRecordValue.getField());
    }

    public static boolean isMediaDownloadableForField(ZCField field) {
        return field == null ? false : field.isMediaDownloadable();
    }

    public static boolean isActionAvailableInMenu(ZCRecordAction recordAction, ZCActionType type) {
        if (recordAction != null) {
            for (ZCAction action : recordAction.getActions()) {
                // type must be non-null. Null entries in the action list are skipped.
                if (action != null && type.equals(action.getType())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void setOpenURLValueCustomAction(boolean value) {
        openURLCustomAction = value;
    }

    public static boolean isOpenURLCustomAction() {
        return openURLCustomAction;
    }

    public static boolean performActionsAfterCustomAction(ZCActionResult zcActionResult, ZOHOUser zohoUser, AppCompatActivity activity, Fragment fragment) {
        if (zcActionResult == null || zcActionResult.isError()) {
            return false;
        }
        // The process-wide flag is cleared before the URL check and set again only when a URL will
        // be opened. A null or error result returns earlier and leaves the flag untouched.
        setOpenURLValueCustomAction(false);
        if (zcActionResult.getOpenURLValueForCustomAction() == null || zcActionResult.getOpenURLValueForCustomAction().isEmpty()) {
            return false;
        }
        String openURLInCustomAction = zcActionResult.getOpenURLValueForCustomAction();
        setOpenURLValueCustomAction(true);
        // A null fragment, or any fragment that is not an InlineViewFragment, is treated as not
        // being in the inline view flow.
        boolean isInlineViewFlow = fragment instanceof InlineViewFragment ? ((InlineViewFragment) fragment).isInlineViewFlow() : false;
        ZCBaseUtil.openUrl(openURLInCustomAction, activity, zohoUser, zcActionResult.getOpenUrlWindowType(), zcActionResult.getOpenUrlIframeName(), 21, false, null, isInlineViewFlow, fragment, zcActionResult.getOpenUrlList(), false);
        return true;
    }

    public static void dismissAlertDialogForSuccessMsg(final AlertDialog alertDialogForSuccessMsg, int alertDeayTime, final Activity activity) {
        final Timer timer = new Timer();
        // The delay is given in seconds. For example, 3 schedules the dismissal after 3000 ms. A
        // value of zero or less schedules nothing.
        if (alertDeayTime > 0) {
            timer.schedule(new TimerTask() {
                public void run() {
                    // TimerTask runs on the timer's own thread, so the dialog is touched only from
                    // the UI thread. Cancelling afterwards ends the timer after this single run.
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            if (alertDialogForSuccessMsg.isShowing()) {
                                ZCBaseUtil.getAlertDialogButton(ZCBaseUtil.getAsyncTaskProgressBar(), -3).performClick();
                            }
                            timer.cancel();
                        }
                    });
                }
            }, alertDeayTime * 1000);
        }
    }

    public static void dismissActionProgressBar(AlertDialog progressDialog) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public static AlertDialog showActionProgressBar(String message, Activity activity) {
        ContextThemeWrapper ctw = new ContextThemeWrapper(activity, R.style.ZohoCreatorTheme);
        AlertDialog.Builder progressDialogAlertBuilder = new AlertDialog.Builder(ctw);
        // "layout_inflater" is Context.LAYOUT_INFLATER_SERVICE.
        progressDialogAlertBuilder.setView(((LayoutInflater) activity.getSystemService("layout_inflater")).inflate(R.layout.layout_action_loader_old, null));
        AlertDialog progressDialog = progressDialogAlertBuilder.create();
        // The dialog must be shown before findViewById can reach the inflated views, and before
        // its window attributes can be read and resized.
        progressDialog.show();
        ((TextView) progressDialog.findViewById(R.id.textViewLoadingProgressBar)).setText(message);
        RelativeLayout relLayout = (RelativeLayout) progressDialog.findViewById(R.id.relLayoutActionLoader);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(progressDialog.getWindow().getAttributes());
        // The window takes the width and height declared on the loader's root layout.
        params.width = relLayout.getLayoutParams().width;
        params.height = relLayout.getLayoutParams().height;
        progressDialog.getWindow().setAttributes(params);
        progressDialog.setCancelable(true);
        // Back dismisses the loader, but a touch outside it does not.
        progressDialog.setCanceledOnTouchOutside(false);
        return progressDialog;
    }

    public static int getLinkColor(Context context) {
        if (context instanceof Activity) {
            int themeColor = ZCBaseUtil.getThemeColor((Activity) context);
            // When the theme color equals theme_color_two, links use the material link color.
            // Contexts that are not an Activity always get theme_color_one.
            if (themeColor == context.getResources().getColor(R.color.theme_color_two)) {
                return context.getResources().getColor(R.color.material_text_link_color);
            }
            return themeColor;
        }
        return context.getResources().getColor(R.color.theme_color_one);
    }

    public static boolean isNeedToShowOnBoarding(Context context, String keyForOnBoarding) {
        // Mode 0 is MODE_PRIVATE. A key that was never stored reads as true, so onboarding shows
        // until it is recorded.
        return context.getSharedPreferences("REPORT_MODULE", 0).getBoolean(keyForOnBoarding, true);
    }

    public static void updateOnBoardingPreference(Context activity, String key, boolean value) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("REPORT_MODULE", 0).edit();
        editor.putBoolean(key, value);
        // commit writes synchronously on the calling thread. Its boolean result is ignored.
        editor.commit();
    }

    public static void setURLSpansForField(final AppCompatActivity activity, final ZCFragment fragment, TextView textview, SpannableStringBuilder valueBlder, final boolean isUnderlineEnabled, final int linkColor) {
        if (valueBlder != null) {
            // getSpans returns an array, so spans can be added and removed below without
            // disturbing this loop. Spans with an empty URL are left as plain URLSpans.
            final URLSpan[] urls = valueBlder.getSpans(0, valueBlder.length(), URLSpan.class);
            boolean isUrlAvailable = false;
            for (int i = 0; i < urls.length; i++) {
                final URLSpan urlSpan = urls[i];
                if (!TextUtils.isEmpty(urlSpan.getURL())) {
                    // The clickable span takes over the URLSpan's exact range and flags. A link is
                    // first offered to the scheme handler, and loadUrl runs only when that handler
                    // declines it.
                    valueBlder.setSpan(new ClickableSpan() {
                        public void onClick(View widget) {
                            if (!ZCViewUtil.handleSchemeIntentLinks(activity, urlSpan.getURL())) {
                                ZCViewUtil.loadUrl(activity, urlSpan.getURL(), fragment);
                            }
                        }

                        public void updateDrawState(TextPaint ds) {
                            ds.setColor(linkColor);
                            ds.setUnderlineText(isUnderlineEnabled);
                        }
                    }, valueBlder.getSpanStart(urlSpan), valueBlder.getSpanEnd(urlSpan), valueBlder.getSpanFlags(urlSpan));
                    valueBlder.removeSpan(urlSpan);
                    isUrlAvailable = true;
                }
            }
            if (textview != null && isUrlAvailable) {
                textview.setLinksClickable(true);
                textview.setFocusable(true);
                // Clickable spans receive taps only through LinkMovementMethod. An existing
                // instance is kept rather than set again.
                if (!(textview.getMovementMethod() instanceof LinkMovementMethod)) {
                    textview.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
        }
    }

    public static void addRecordToRelatedBlockView(ZCBaseActivity activity, ZCReport report, ZCRecord parentRecord, ZCDatablock datablock, ZCFragment fragment, ZCViewInterface viewInterface) {
        // The form is opened with the criteria "<relatedField>=<parentRecordId>". For example,
        // "Employee=3000".
        String relatedFildCriteria = datablock.getRelatedFieldName() + "=" + parentRecord.getRecordId();
        relatedViewAddRecordAction(activity, fragment, viewInterface, new ZCComponent(report.getAppOwner(), datablock.getAppLinkName(), ZCComponentType.FORM, datablock.getFormLinkName(), datablock.getFormLinkName(), -1, relatedFildCriteria));
    }

    public static void setConditionFormatingChanges(TextView rowValueTextView, ZCRecordValue objZCRecordValue) {
        // Bold plus italic is tested first so the combined style wins. When neither is set, the
        // current typeface is left unchanged.
        if (objZCRecordValue.isBold() && objZCRecordValue.isItalic()) {
            getTypefaceManager().applyTypeface(rowValueTextView, ProximaNovaTextStyle.BOLD_ITALIC);
        } else if (objZCRecordValue.isBold()) {
            getTypefaceManager().applyTypeface(rowValueTextView, ProximaNovaTextStyle.BOLD);
        } else if (objZCRecordValue.isItalic()) {
            getTypefaceManager().applyTypeface(rowValueTextView, ProximaNovaTextStyle.ITALIC);
        }
        if (objZCRecordValue.isUnderLine()) {
            // 8 is Paint.UNDERLINE_TEXT_FLAG and 16 below is Paint.STRIKE_THRU_TEXT_FLAG. Flags
            // are only ever added here, never cleared.
            rowValueTextView.setPaintFlags(rowValueTextView.getPaintFlags() | 8);
        }
        if (objZCRecordValue.isLineThrough()) {
            rowValueTextView.setPaintFlags(rowValueTextView.getPaintFlags() | 16);
        }
    }

    public static void stripUnderlines(TextView textView) {
        // The text is copied into a new SpannableString. Each URLSpan is then replaced in the copy
        // by one drawn without an underline, and the copy is set back on the view.
        Spannable s = new SpannableString(textView.getText());
        for (URLSpan span : s.getSpans(0, s.length(), URLSpan.class)) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            s.removeSpan(span);
            s.setSpan(new URLSpanNoUnderline(span.getURL(), false), start, end, 0);
        }
        textView.setText(s);
    }

    public static boolean isSubfieldSearchEnabled(ZCColumn column) {
        return column == null ? false : column.isSubfieldSearchEnabled();
    }

    public static boolean isSubFieldsHasCondition(ZCColumn column) {
        if (isSubfieldSearchEnabled(column)) {
            for (ZCColumn zcColumn : column.getSubColumns()) {
                if (zcColumn.getCondition() != null) {
                    return true;
                }
            }
        }
        return false;
    }

    public static List<ZCColumn> getSearchColumns(ZCReport zcReport) {
        if (zcReport == null) {
            return new ArrayList<>();
        }
        List<ZCColumn> columnList = zcReport.getCopiedColumnsList();
        for (int i = 0; i < columnList.size(); i++) {
            ZCColumn column = columnList.get(i);
            if (column.getCondition() != null) {
                column.setCondition(getCopiedZCCondition(column.getCondition()));
            }
            if (isSubfieldSearchEnabled(column)) {
                int j = 0;
                while (j < column.getSubColumns().size()) {
                    ZCColumn subColumn = column.getSubColumns().get(j);
                    // Latitude and longitude subfields are not searchable
                    if (ZCSubField.ZCSubFieldType.LATITUDE.equals(subColumn.getSubFieldType()) || ZCSubField.ZCSubFieldType.LONGITUDE.equals(subColumn.getSubFieldType())) {
                        // Removing shifts the next subcolumn into slot j, so the decrement cancels
                        // the j++ below and that subcolumn is examined next. The loop re-reads
                        // size() on every pass, so it stays within bounds as the list shrinks.
                        column.getSubColumns().remove(j);
                        j--;
                    }
                    if (subColumn.getCondition() != null) {
                        subColumn.setCondition(getCopiedZCCondition(subColumn.getCondition()));
                    }
                    j++;
                }
            }
        }
        return columnList;
    }

    public static boolean isSearchHistoryAvailable(ZCReport ZCReport) {
        ZCRecordsDBHelper recordsDBHelper = ZOHOCreator.INSTANCE.getRecordDBHelper();
        // True only when the report and DB helper both exist and at least one stored search filter
        // is found.
        return (ZCReport == null || recordsDBHelper == null || recordsDBHelper.getSearchFilterHistoryInTable(ZCReport.getAppLinkName(), ZCReport.getAppOwner(), ZCReport.getComponentLinkName()).size() <= 0) ? false : true;
    }

    public static void showCompositeFieldSearchOption(Context context, final ZCColumn zcColumn, final CompositeFieldSearchOptionSelectionHelper mHelper, DialogFragment fragment) {
        if (mHelper != null && zcColumn != null) {
            View rootView = LayoutInflater.from(context).inflate(R.layout.multisearch_listview_withheader, null);
            ListView optionsListView = (ListView) rootView.findViewById(R.id.alert_listview);
            optionsListView.setPadding(0, ZCBaseUtil.dp2px(5, context), 0, ZCBaseUtil.dp2px(15, context));
            // With clipping off, list items can scroll into the top and bottom padding.
            optionsListView.setClipToPadding(false);
            if (IS_ABOVE_LOLLIPOP) {
                optionsListView.setSelector(getSelectorDrawableForRecordListing(null));
            }
            ((ProximaNovaTextView) rootView.findViewById(R.id.title_textview)).setText(context.getResources().getString(R.string.recordlisting_customsearch_compositefield_searchoption_alertmsg, new Object[]{zcColumn.getDisplayName()}));
            List<String> rulesNameList = new ArrayList<>();
            rulesNameList.add(context.getResources().getString(R.string.recordlisting_customsearch_compositefield_searchoption_regularsearch));
            rulesNameList.add(context.getResources().getString(R.string.recordlisting_customsearch_compositefield_searchoption_subfieldsearch));
            ArrayAdapter<String> logicalRulesAdapter = new ArrayAdapter<>(context, R.layout.dialog_textview, R.id.dialog_list_textview, rulesNameList);
            AlertDialog.Builder optionAlertBuilder = new AlertDialog.Builder(context);
            optionAlertBuilder.setView(rootView);
            final AlertDialog dialog = optionAlertBuilder.show();
            if (fragment instanceof TabletReportActionsDialogFragment) {
                if (dialog.getWindow() != null) {
                    ((TabletReportActionsDialogFragment) fragment).setChildDialogConfigs(dialog);
                }
            }
            ZCBaseUtil.customizeTextInAlertDialog(dialog, context);
            optionsListView.setAdapter(logicalRulesAdapter);
            optionsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    // Positions follow the order rulesNameList was filled: 0 is regular search and
                    // 1 is subfield search. The dialog closes after either choice.
                    if (position == 0) {
                        mHelper.onRegularSearchSelected(zcColumn);
                        ZOHOCreator.INSTANCE.addJAnalyticsEvent(18004);
                    } else if (position == 1) {
                        mHelper.onSubfieldSearchSelected(zcColumn);
                        ZOHOCreator.INSTANCE.addJAnalyticsEvent(18005);
                    }
                    dialog.dismiss();
                }
            });
        }
    }

    public static int setSubfieldConditionsInLayout(Context context, LinearLayout filterLayout, ZCColumn column, CustomTypefaceSpan typefaceSpan) {
        int usedChildCount = 0;
        // These early returns leave every existing child as it is. No children are hidden.
        if (filterLayout == null || column == null || column.getSubColumns() == null) {
            return 0;
        }
        for (ZCColumn subColumn : column.getSubColumns()) {
            if (subColumn.getCondition() != null) {
                // Children are matched to conditioned subcolumns by position. When the child at
                // this slot is not a TextView, a new view is inserted at the same index and the
                // existing child moves one slot later.
                View childView = filterLayout.getChildAt(usedChildCount);
                TextView subfieldTextView;
                // Reuse an existing text view in the layout, or add a new one
                if (childView instanceof TextView) {
                    subfieldTextView = (TextView) childView;
                } else {
                    subfieldTextView = new ProximaNovaTextView(context, null);
                    subfieldTextView.setTextColor(ContextCompat.getColor(context, R.color.search_condition_textcolor));
                    subfieldTextView.setTextSize(14.0f);
                    LinearLayout.LayoutParams subfieldTextViewParams = new LinearLayout.LayoutParams(-1, -2);
                    subfieldTextView.setMaxLines(1);
                    subfieldTextView.setEllipsize(TextUtils.TruncateAt.END);
                    subfieldTextViewParams.topMargin = ZCBaseUtil.dp2px(2, context);
                    filterLayout.addView(subfieldTextView, usedChildCount, subfieldTextViewParams);
                }
                subfieldTextView.setVisibility(0);
                SpannableStringBuilder subfieldBuilder = new SpannableStringBuilder();
                subfieldBuilder.append(subColumn.getDisplayName());
                if (typefaceSpan == null) {
                    // opaque black unless the activity supplies a theme color
                    int color = 0xFF000000;
                    if (context instanceof Activity) {
                        color = ZCBaseUtil.getThemeColor((Activity) context);
                    }
                    // The span is built at most once per call, for the first conditioned
                    // subcolumn. That same span object is then applied to every later row.
                    typefaceSpan = new CustomTypefaceSpan(ProximaNovaTextStyle.SEMI_BOLD.getName(), TypefaceManager.getInstance().getTypeface(context, ProximaNovaTextStyle.SEMI_BOLD), color);
                }
                // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. The bold span covers only the display
                // name, and the space and operator text appended after it stay unstyled.
                subfieldBuilder.setSpan(typefaceSpan, 0, subfieldBuilder.length(), 33);
                subfieldBuilder.append(" ");
                subfieldBuilder.append(getSearchValueWithOperator(context, subColumn, true));
                subfieldTextView.setMaxLines(1);
                subfieldTextView.setText(subfieldBuilder);
                usedChildCount++;
            }
        }
        // Children past the ones filled above are set to GONE rather than removed, so later calls
        // can reuse them. Example: conditions on 2 of 3 subcolumns and 4 existing children means
        // children 0 and 1 get text, 2 and 3 are hidden, and 2 is returned.
        for (int i = usedChildCount; i < filterLayout.getChildCount(); i++) {
            if (filterLayout.getChildAt(i) != null) {
                filterLayout.getChildAt(i).setVisibility(8);
            }
        }
        return usedChildCount;
    }
}
