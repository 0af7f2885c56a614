package com.zoho.creator.uibase;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.ZCOpenUrl;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.interfaces.ApplicationUIHelper;
import com.zoho.creator.uibase.interfaces.ComponentUIHelper;
import com.zoho.creator.uibase.interfaces.FormModuleUIHelper;
import com.zoho.creator.uibase.interfaces.PageModuleUIHelper;
import com.zoho.creator.uibase.interfaces.ReportModuleUIHelper;
import java.util.List;

/**
 * Holds static loader and dialog state that every caller shares. showLoading, loaderType and
 * loaderText must be set before showProgressBar runs, and left unchanged until dismissProgressBar
 * runs.
 */
public class ZCBaseUtil {
    public static AppCompatActivity activity;
    static String loaderText;
    static int loaderType;
    public static boolean showLoading;
    public static AlertDialog dialog = null;

    /**
     * Parameter names differ from the fields they fill. The name goes to app owner, the link
     * component to app link name, and the page name to component link name.
     */
    static OpenUrlValueHolder getOpenUrlValueHolder(String openUrlOtherAppName, String openUrlOtherAppLinkComponent, String openUrlOtherAppPageName, String openUrlOtherAppQueryString, boolean openUrlOtherAppContainsPage, int openUrlOtherAppRequestCode, String openUrlOtherAppWindowType, boolean openUrlOtherAppFromHtmlView, boolean openRecordSummary, boolean recordPdfOrPrint, boolean recordPdfUrl, String title, List<ZCOpenUrl> openUrlsList, Fragment fragment) {
        OpenUrlValueHolder openUrlValueHolder = new OpenUrlValueHolder();
        openUrlValueHolder.setOpenUrlContainsPage(openUrlOtherAppContainsPage);
        openUrlValueHolder.setQueryString(openUrlOtherAppQueryString);
        openUrlValueHolder.setCompLinkName(openUrlOtherAppPageName);
        openUrlValueHolder.setAppLinkName(openUrlOtherAppLinkComponent);
        openUrlValueHolder.setAppOwnerName(openUrlOtherAppName);
        openUrlValueHolder.setOpenUrlOtherAppRequestCode(openUrlOtherAppRequestCode);
        openUrlValueHolder.setOpenUrlOtherAppWindowType(openUrlOtherAppWindowType);
        openUrlValueHolder.setOpenRecordSummary(openRecordSummary);
        openUrlValueHolder.setRecordPdfOrPrint(recordPdfOrPrint);
        openUrlValueHolder.setFileName(title);
        openUrlValueHolder.setFromHtmlView(openUrlOtherAppFromHtmlView);
        openUrlValueHolder.setFragment(fragment);
        openUrlValueHolder.setOpenUrls(openUrlsList);
        openUrlValueHolder.setRecordPDFUrl(recordPdfUrl);
        return openUrlValueHolder;
    }

    /**
     * Order matters here. The page helper goes first, and if it handles the URL nothing else runs.
     * The form helper runs only when the report helper declines, and its result is ignored.
     */
    static void doWorkForOpenURLForOtherApplication(AppCompatActivity activity, String openUrlOtherAppName, String openUrlOtherAppLinkComponent, String openUrlOtherAppPageName, String openUrlOtherAppQueryString, boolean openUrlOtherAppContainsPage, int openUrlOtherAppRequestCode, String openUrlOtherAppWindowType, boolean openUrlOtherAppFromHtmlView, boolean openRecordSummary, boolean recordPdfOrPrint, boolean recordPdfUrl, String title, List<ZCOpenUrl> openUrlsList, Fragment fragment) {
        OpenUrlValueHolder openUrlValueHolder = getOpenUrlValueHolder(openUrlOtherAppName, openUrlOtherAppLinkComponent, openUrlOtherAppPageName, openUrlOtherAppQueryString, openUrlOtherAppContainsPage, openUrlOtherAppRequestCode, openUrlOtherAppWindowType, openUrlOtherAppFromHtmlView, openRecordSummary, recordPdfOrPrint, recordPdfUrl, title, openUrlsList, fragment);
        FormModuleUIHelper formModuleHelper = (FormModuleUIHelper) ZCBaseDelegate.getHelper(FormModuleUIHelper.class);
        ReportModuleUIHelper reportModuleHelper = (ReportModuleUIHelper) ZCBaseDelegate.getHelper(ReportModuleUIHelper.class);
        PageModuleUIHelper pageModuleHelper = (PageModuleUIHelper) ZCBaseDelegate.getHelper(PageModuleUIHelper.class);
        if (pageModuleHelper.handleOtherAppOpenUrl(activity, fragment, openUrlValueHolder)) {
            return;
        }
        if (!reportModuleHelper.handleOtherAppOpenUrl(activity, fragment, openUrlValueHolder)) {
            formModuleHelper.handleOtherAppOpenUrl(activity, fragment, openUrlValueHolder);
        }
    }

    /**
     * Returns null for types no helper covers, or when the helper returns null. A null
     * componentType throws on the second check, because only the FORM test is null-tolerant.
     */
    public static Class chooseActivity(ZCComponentType componentType) {
        Class activityClass = null;
        ComponentUIHelper helper = null;

        if (ZCComponentType.FORM.equals(componentType)) {
            helper = ZCBaseDelegate.getHelper(FormModuleUIHelper.class);
        } else if (componentType.equals(ZCComponentType.REPORT) || componentType.equals(ZCComponentType.GRID) || componentType.equals(ZCComponentType.SPREADSHEET) || componentType.equals(ZCComponentType.SUMMARY) || componentType.equals(ZCComponentType.RECORD_SUMMARY) || componentType.equals(ZCComponentType.CALENDAR) || componentType.equals(ZCComponentType.TIMELINE) || componentType.equals(ZCComponentType.PIVOT_CHART) || componentType.equals(ZCComponentType.PIVOT_TABLE) || componentType.equals(ZCComponentType.MAP) || componentType.equals(ZCComponentType.KANBAN))  {
            helper = ZCBaseDelegate.getHelper(ReportModuleUIHelper.class);
        } else if (componentType.equals(ZCComponentType.PAGE) || componentType.equals(ZCComponentType.ZML_PAGE)) {
            helper = ZCBaseDelegate.getHelper(PageModuleUIHelper.class);
        }

        if (helper != null) {
            activityClass = helper.getIntentClass(componentType);
        }

        // Approval types are checked last and override any class chosen above.
        if (componentType.equals(ZCComponentType.APPROVALS_COMPLETED) || componentType.equals(ZCComponentType.APPROVALS_PENDING)) {
            activityClass = ZCBaseDelegate.getHelper(ApplicationUIHelper.class).getIntentClass(componentType);
        }
        return activityClass;
    }

    public static void openUrlScriptAction(Fragment currentFragment, String scriptAction, AppCompatActivity activity, ZOHOUser user, String appowner, int requestCode, List<ZCOpenUrl> paramsList) {
        boolean needsRefreshToScriptFunction = false;
        FormModuleUIHelper formModuleUIHelper = (FormModuleUIHelper) ZCBaseDelegate.getHelper(FormModuleUIHelper.class);
        ReportModuleUIHelper reportModuleUIHelper = (ReportModuleUIHelper) ZCBaseDelegate.getHelper(ReportModuleUIHelper.class);
        PageModuleUIHelper pageModuleUIHelper = (PageModuleUIHelper) ZCBaseDelegate.getHelper(PageModuleUIHelper.class);

        // Checks use substring matching and run in priority order: back beats close, close beats
        // refresh, and refresh beats open. An action containing both "page.back" and "page.open("
        // is treated as back. A null scriptAction throws.
        if (!scriptAction.contains("page.back") && !scriptAction.contains("page.parent.back")) {

            if ((!scriptAction.contains("page.close") && !scriptAction.contains("dialog.close")) && !scriptAction.contains("page.parent.close")) {

                if ((!scriptAction.contains("page.refresh") && !scriptAction.contains("page.reload")) && !scriptAction.contains("page.parent.refresh") && !scriptAction.contains("page.parent.reload")) {

                    if (scriptAction.contains("page.open(")) {
                        // The offset 10 is the length of "page.open(". For
                        // "page.open(#Form:x,new)" this yields "#Form:x,new)", and the next line
                        // cuts it to "#Form:x,new". A ")" must follow, or substring throws.
                        String windowTypeAndUrlString = scriptAction.substring(scriptAction.indexOf("page.open(") + 10);
                        String urlString = windowTypeAndUrlString.substring(0, windowTypeAndUrlString.indexOf(")"));
                        String openUrlWindowType = "Same window";
                        if (urlString.contains(",")) {
                            // Only the first two comma pieces are read, and text after a second
                            // comma is dropped. A window part containing "new" or "popup" gives
                            // "New window"; popup never maps to "Popup window". Any other text
                            // keeps "Same window".
                            String[] urlStringWithWindowType = urlString.split(",");
                            urlString = urlStringWithWindowType[0];
                            if (urlStringWithWindowType[1].contains("new") || urlStringWithWindowType[1].contains("popup")) {
                                openUrlWindowType = "New window";
                            }
                        }
                        openUrl(urlString, activity, currentFragment, user, openUrlWindowType, "", requestCode, (List) null);
                    }

                } else {

                    // A component opened from an HTML view hands the raw script back to its
                    // caller, with RESULT_OK (-1), and finishes. A popup returns only the
                    // SCRIPT_REFRESH flag.
                    if (activity.getIntent().getBooleanExtra("ISFROMHTMLVIEW", false)) {
                        Intent intent = new Intent();
                        intent.putExtra("script_openurl", scriptAction);
                        activity.setResult(-1, intent);
                        activity.finish();
                    } else if (activity.getIntent().getBooleanExtra("openAsPopup", false)) {
                        Intent intent = new Intent();
                        intent.putExtra("SCRIPT_REFRESH", true);
                        activity.setResult(-1, intent);
                        activity.finish();
                    } else {
                        // The refresh is offered to page, then form, then report, and stops at the
                        // first helper that returns true. Activities that are not ZCBaseActivity
                        // are not refreshed.
                        if (activity instanceof ZCBaseActivity) {
                            needsRefreshToScriptFunction = pageModuleUIHelper.handleScriptRefresh(activity, paramsList);
                            if (!needsRefreshToScriptFunction) {
                                needsRefreshToScriptFunction = formModuleUIHelper.handleScriptRefresh(activity, paramsList);
                            }
                            if (!needsRefreshToScriptFunction) {
                                reportModuleUIHelper.handleScriptRefresh(activity, paramsList);
                            }
                        }
                    }
                }

            } else {
                // Close actions are ignored unless this component was itself opened through an
                // open URL.
                if (!activity.getIntent().getBooleanExtra("isComponentOpenedFromOpenUrl", false)) {
                    return;
                }

                String currentComponentOpenUrlType = activity.getIntent().getStringExtra("OpenUrl window type");
                // dialog.close only closes a component opened as "Popup window". page.close also
                // closes "New window" and "iframe" components.
                if (scriptAction.contains("dialog.close") && !"Popup window".equalsIgnoreCase(currentComponentOpenUrlType)) {
                    return;
                }
                boolean currentComponentHasNewWindowFeatures = "Popup window".equalsIgnoreCase(currentComponentOpenUrlType) || "New window".equalsIgnoreCase(currentComponentOpenUrlType) || "iframe".equalsIgnoreCase(currentComponentOpenUrlType);
                // A "Same window" component closes only when the "Was opened as new window" extra
                // was set.
                if (!currentComponentHasNewWindowFeatures) {
                    if (!activity.getIntent().getBooleanExtra("Was opened as new window", false)) {
                        return;
                    }
                }

                if (!activity.getIntent().getBooleanExtra("ISFROMSECTION", false)) {
                    if (paramsList == null || paramsList.size() <= 0) {
                        activity.finish();
                    } else {
                        // Back and close both reopen the last entry of paramsList in the same
                        // window, or finish when the list is null or empty.
                        openUrl(paramsList.get(paramsList.size() - 1).getOpenUrlValue(), activity, currentFragment, user, "Same window", "", 25, (List) null);
                    }
                } else {
                    // Inside a section, close refreshes the report instead of finishing the
                    // activity.
                    reportModuleUIHelper.handleScriptRefresh(activity, paramsList);
                }
            }

        } else if (paramsList == null || paramsList.size() <= 0) {
            activity.finish();
        } else {
            openUrl(paramsList.get(paramsList.size() - 1).getOpenUrlValue(), activity, currentFragment, user, "Same window", "", 25, (List) null);
        }

    }

    /**
     * Rewrites the URL in place. For owner "own" and link "app", "#Form:x" becomes
     * "/own/app/#Form:x". "#Script" URLs are left alone, matched case-insensitively. A null
     * component, null URL object or null value does nothing.
     */
    private static void updateHashURLToFullURL(ZCComponent zcComponent, ZCOpenUrl zcOpenUrl) {
        if (zcComponent == null || zcOpenUrl == null || zcOpenUrl.getOpenUrlValue() == null) {
            return;
        }

        if (zcOpenUrl.getOpenUrlValue().startsWith("#") && !zcOpenUrl.getOpenUrlValue().toLowerCase().startsWith("#script")) {
            zcOpenUrl.setOpenUrlValue("/" + zcComponent.getAppOwner() + "/" + zcComponent.getAppLinkName() + "/" + zcOpenUrl.getOpenUrlValue());
        }
    }

    /**
     * An HTML message is shown in a WebView, and then context must be an Activity or the cast
     * throws. A null title becomes "". Plain messages skip the title when it is null or empty.
     */
    public static AlertDialog showAlertDialog(Context context, String message, String title) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);

        if (isHTMLString(message)) {
            Activity alert = (Activity) context;
            WebView webView = getWebviewForDialog(alert, message, null, false);
            AlertDialog dialog = getCustomViewDialogWithOneButton(alert, webView, title == null ? "" : title);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setBackgroundColor(Color.WHITE);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            webView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return dialog;
        }
        if (title != null && !title.equals("")) {
            alertBuilder.setTitle(title);
        }
        alertBuilder.setMessage(message);
        alertBuilder.setPositiveButton(context.getString(R.string.ui_label_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = alertBuilder.show();
        // Button colours can only be set after show(), because getButton returns null before that.
        // They are set only when a current application exists: black in offline mode, otherwise
        // the theme colour.
        if (ZOHOCreator.INSTANCE.getCurrentApplication() != null) {
            if ((context instanceof ZCBaseActivity) && ((ZCBaseActivity) context).isOfflineMode()) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
            } else {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getThemeColor(context));
            }
        }
        customizeTextInAlertDialog(dialog, context);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public static AlertDialog showAlertDialogWithOneButton(Context context, String message, String title) {

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        // A null title throws here. Only an empty title is skipped.
        if (!title.equals("")) {
            alertBuilder.setTitle(title);
        }
        alertBuilder.setMessage(message);
        alertBuilder.setPositiveButton(context.getString(R.string.ui_label_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = alertBuilder.show();
        if (ZOHOCreator.INSTANCE.getCurrentApplication() != null) {
            if ((context instanceof ZCBaseActivity) && ((ZCBaseActivity) context).isOfflineMode()) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
            } else {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getThemeColor(context));
            }
        }

        customizeTextInAlertDialog(dialog, context);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Uses the cancel string as the negative label.
     */
    public static AlertDialog showAlertDialogWithPositiveAndNegativeButtons(Context context, String title, String message, String positiveButtonText) {
        return showAlertDialogWithPositiveAndNegativeButtons(context, title, message, positiveButtonText, context.getString(R.string.ui_label_cancel));
    }

    public static AlertDialog showAlertDialogWithPositiveAndNegativeButtons(Context context, String title, String message, String positiveButtonText, String negativeButtonText) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        if (!title.equals("")) {
            alertBuilder.setTitle(title);
        }
        alertBuilder.setMessage(message);

        // With a null listener, the positive button still dismisses the dialog. A caller can
        // replace the click listener on the returned dialog's button to keep it open.
        alertBuilder.setPositiveButton(positiveButtonText, null);
        alertBuilder.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = alertBuilder.show();
        // Unlike the single-button dialogs, colouring also requires an Activity context.
        if (ZOHOCreator.INSTANCE.getCurrentApplication() != null && context instanceof Activity) {
            if ((context instanceof ZCBaseActivity) && ((ZCBaseActivity) context).isOfflineMode()) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
            } else {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getThemeColor(context));
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getThemeColor(context));
            }
        }
        customizeTextInAlertDialog(dialog, context);
        dialog.setCanceledOnTouchOutside(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // measure(0, 0) uses UNSPECIFIED for both sides, so the measured width is the label's
            // natural width. That width is then compared with the minimum width. setTextAlignment
            // needs API 17, hence the version check.
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).measure(0, 0);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).measure(0, 0);

            // Long button labels are aligned to the view end so they stay readable
            if (dialog.getButton(AlertDialog.BUTTON_POSITIVE).getMeasuredWidth() > dialog.getButton(AlertDialog.BUTTON_POSITIVE).getMinWidth()) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
            }
            if (dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getMeasuredWidth() > dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getMinWidth()) {
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
            }
        }

        return dialog;
    }

    public static void showProgressBar(final Context context, RelativeLayout searchLoader) {

        // Does nothing unless showLoading is set.
        if (!showLoading) {
            return;
        }

        // 998: search loader, 1000: local loader, 997: form submit loader
        if (loaderType == 998 && searchLoader != null) {
            searchLoader.setVisibility(View.VISIBLE);
            return;
        } else if (loaderType == 1000) {
            return;
        }

        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, R.style.ZohoCreatorTheme);
        AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper);
        builder.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = null;
        // Both layouts must contain textViewLoadingProgressBar and relLayoutActionLoader, or the
        // lookups below return null and throw.
        if (loaderType == 997) {
            layout = inflater.inflate(ZCBaseDelegate.getHelper(FormModuleUIHelper.class).getSubmitLoaderLayoutId(), null);
        } else {
            layout = inflater.inflate(R.layout.layout_action_loader_old, null);
        }
        if (layout != null) {
            builder.setView(layout);
        }
        // Each call replaces the static dialog reference, so dismissProgressBar can only reach the
        // most recent one.
        dialog = builder.create();
        // context must be an Activity. When it is finishing, the dialog is created but never
        // shown, and the isShowing check in dismissProgressBar then skips it.
        if (((Activity) context).isFinishing()) {
            return;
        }
        dialog.show();
        TextView textView = dialog.findViewById(R.id.textViewLoadingProgressBar);
        textView.setText(loaderText);
        RelativeLayout relativeLayout = dialog.findViewById(R.id.relLayoutActionLoader);
        // copyFrom keeps the existing window attributes. Only width and height are changed, to the
        // root layout's declared size.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = relativeLayout.getLayoutParams().width;
        layoutParams.height = relativeLayout.getLayoutParams().height;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Relies on the same showLoading and loaderType values as showProgressBar. For type 998, it
     * hides the inline loader and also dismisses any showing dialog.
     */
    public static void dismissProgressBar(RelativeLayout searchLoader) {

        if (!showLoading) {
            return;
        }

        if (loaderType == 998 && searchLoader != null) {
            searchLoader.setVisibility(View.GONE);
        }

        if (dialog != null && dialog.isShowing()) {
            // Any exception from dismiss is swallowed, so a failed dismiss leaves no trace.
            try {
                dialog.dismiss();
            } catch (Exception e) {

            }
        }
    }
}
