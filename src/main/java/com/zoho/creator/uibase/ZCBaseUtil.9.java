package com.zoho.creator.uibase;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.UrlConnectionDownloader;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.ZCOpenUrl;
import com.zoho.creator.framework.model.components.form.ZCActionResult;
import com.zoho.creator.framework.utils.JSONParserKt;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.interfaces.ApplicationUIHelper;
import com.zoho.creator.uibase.interfaces.ComponentUIHelper;
import com.zoho.creator.uibase.interfaces.FormModuleUIHelper;
import com.zoho.creator.uibase.interfaces.ReportModuleUIHelper;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ZCBaseUtil {

    static Context applicationContext;
    public static AppCompatActivity activity;
    public static AlertDialog dialog;
    @SuppressLint("StaticFieldLeak")
    private static Picasso picassoInstance;


    public static boolean startAppFromSplashIfAppKilled(Activity activityHelper) {
        if (ZOHOCreator.INSTANCE.isAppMemoryNotCleared()) {
            return false;
        }
        Intent launchIntent = activityHelper.getPackageManager().getLaunchIntentForPackage(activityHelper.getApplicationContext().getPackageName());
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activityHelper.startActivity(launchIntent);
        return true;
    }

    public static boolean setCurrentComponentForOpenUrlOtherApps(List<ZCSection> sectionList, AppCompatActivity activity, OpenUrlValueHolder openUrlValueHolder) {
        if (openUrlValueHolder == null) {
            return false;
        }

        return setCurrentComponentForOpenUrlOtherApps(sectionList, openUrlValueHolder.getAppOwnerName(), openUrlValueHolder.getAppLinkName(), openUrlValueHolder.getCompLinkName(), openUrlValueHolder.getQueryString(), openUrlValueHolder.isOpenUrlContainsPage(), activity, openUrlValueHolder.getOpenUrlOtherAppWindowType(), openUrlValueHolder.getOpenUrlOtherAppRequestCode(), openUrlValueHolder.isOpenRecordSummary(), openUrlValueHolder.isRecordPdfOrPrint(), openUrlValueHolder.isRecordPDFUrl(), openUrlValueHolder.getFileName(), openUrlValueHolder.isFromHtmlView(), openUrlValueHolder.getOpenUrlList(), openUrlValueHolder.getFragment());
    }

    public static boolean setCurrentComponentForOpenUrlOtherApps(List<ZCSection> sectionList, String appOwnerName, String appLinkName, String compLinkName, String queryString, boolean isOpenUrlContainsPage, Activity activity, String openUrlOtherAppWindowType, int openUrlOtherAppRequestCode, boolean isOpenRecordSummary, boolean isRecordPdfOrPrint, boolean isRecordPDFUrl, String fileName, boolean isFromHtmlView, List<ZCOpenUrl> openUrlList, Fragment fragment) {
        boolean currentComponentSet = false;
        ZCComponent component = null;
        String nextUrl = "";
        String queryStringToSet = queryString;
        ZCComponentType type = ZCComponentType.UNKNOWN;


        int pos = queryString.indexOf("#ZC_NEXTURL#");

        if (!TextUtils.isEmpty(queryString) && pos > -1) {
            nextUrl = queryString.substring(pos + 12);
            queryStringToSet = queryString.substring(0, pos);
        }

        if (sectionList != null) {
            for (int i = 0; i < sectionList.size(); i++) {
                ZCSection section = sectionList.get(i);
                List<ZCComponent> componentList = section.getComponents();
                for (int j = 0; j < componentList.size(); j++) {
                    ZCComponent cmp = componentList.get(j);
                    type = cmp.getType();

                    if (cmp.getComponentLinkName().equals(compLinkName)) {
                        component = new ZCComponent(appOwnerName, appLinkName, type, cmp.getComponentName(), compLinkName, -1, queryStringToSet);
                        component.addOpenUrlList(openUrlList);

                        if (ZCComponentType.MAP.equals(component.getType())) {

                            component.setCustomLocation(cmp.isCustomLocation());
                            component.setMapRadius(cmp.getMapRadius());
                            component.setDistanceUnit(cmp.getDistanceUnit());
                            component.setLatitude(cmp.getLatitude());
                            component.setLongitude(cmp.getLongitude());
                        }

                        currentComponentSet = true;
                        break;
                    }
                }

                // Hidden components are searched only when no visible component matched
                if (!currentComponentSet) {
                    List<ZCComponent> hiddenComponentList = section.getHiddenComponents();
                    for (int j = 0; j < hiddenComponentList.size(); j++) {
                        ZCComponent cmp = hiddenComponentList.get(j);
                        type = cmp.getType();

                        if (cmp.getComponentLinkName().equals(compLinkName)) {
                            component = new ZCComponent(appOwnerName, appLinkName, type, cmp.getComponentName(), compLinkName, -1, queryStringToSet);
                            component.addOpenUrlList(openUrlList);

                            if (ZCComponentType.MAP.equals(component.getType())) {

                                component.setCustomLocation(cmp.isCustomLocation());
                                component.setMapRadius(cmp.getMapRadius());
                                component.setDistanceUnit(cmp.getDistanceUnit());
                                component.setLatitude(cmp.getLatitude());
                                component.setLongitude(cmp.getLongitude());
                            }

                            currentComponentSet = true;
                            break;
                        }
                    }
                }


                if (currentComponentSet) {
                    break;
                }
            }
            if (component != null) {
                if (!isRecordPdfOrPrint) {
                    ZOHOCreator.INSTANCE.setCurrentComponent(component);
                }
            }
            if (currentComponentSet && isRecordPdfOrPrint) {
                if (activity instanceof AppCompatActivity) {
                    ReportModuleUIHelper reportModuleUIHelper = ZCBaseDelegate.getHelper(ReportModuleUIHelper.class);
                    if (reportModuleUIHelper != null) {
                        reportModuleUIHelper.doPrintOrPDFActionForRecord((AppCompatActivity) activity, component, (fileName != null ? fileName : ""), isRecordPDFUrl);
                    }
                }
            } else if (currentComponentSet) {
                Class activityClass = ZCBaseUtil.chooseActivity(type);
                Intent intent = new Intent(activity, activityClass);
                int requestCode = openUrlOtherAppRequestCode;

                String windowType = openUrlOtherAppWindowType;
                if (isOpenRecordSummary) {
                    windowType = "New window";
                    ReportModuleUIHelper reportModuleUIHelper = ZCBaseDelegate.getHelper(ReportModuleUIHelper.class);
                    if (reportModuleUIHelper != null) {
                        intent = reportModuleUIHelper.getIntentToOpenRecordSummary(ZCBaseUtil.activity, component);
                    }
                }
                intent.putExtra("ISFROMHTMLVIEW", isFromHtmlView);
                intent.putExtra("zc_NextUrl", nextUrl);
                if (isOpenRecordSummary || isRecordPdfOrPrint) {
                    intent.putExtra("FROM_LINK_URL", true);
                    intent.putExtra("IS_RECORD_PDF_OR_PRINT", isRecordPdfOrPrint);
                }
                if (windowType != null && requestCode != -1) {
                    startOpenUrlIntent(intent, windowType, requestCode, (AppCompatActivity) activity, fragment, sectionList);
                } else {
                    activity.startActivity(intent);
                    activity.finish();
                }
            }

        }
        if (!currentComponentSet) {
            if (queryStringToSet != null && queryStringToSet.contains("recLinkID") && queryStringToSet.contains("viewLinkName")) {
                FormModuleUIHelper formModuleUIHelper = ZCBaseDelegate.getHelper(FormModuleUIHelper.class);
                if (formModuleUIHelper != null) {
                    component = new ZCComponent(appOwnerName, appLinkName, ZCComponentType.FORM, compLinkName, compLinkName, -1, queryStringToSet);
                    ZOHOCreator.INSTANCE.setCurrentComponent(component);
                    Intent intent = formModuleUIHelper.getIntent(activity, ZOHOCreator.INSTANCE.getCurrentApplication(), component);
                    component.addOpenUrlList(openUrlList);
                    intent.putExtra("ISFROMHTMLVIEW", isFromHtmlView);
                    intent.putExtra("zc_NextUrl", nextUrl);
                    if (openUrlOtherAppWindowType != null && openUrlOtherAppRequestCode != -1) {
                        startOpenUrlIntent(intent, openUrlOtherAppWindowType, openUrlOtherAppRequestCode, (AppCompatActivity) activity, fragment, sectionList);
                    } else {
                        activity.startActivity(intent);
                        activity.finish();
                    }

                    currentComponentSet = true;
                }
            } else {
                if (sectionList != null) {
                    for (int i = 0; i < sectionList.size(); i++) {
                        ZCSection section = sectionList.get(i);
                        if (section.getSectionLinkName() != null && section.getSectionLinkName().equals(compLinkName)) {

                            List<ZCComponent> componentList = section.getComponents();
                            if (componentList.size() > 0) {
                                type = componentList.get(0).getType();

                                component = new ZCComponent(appOwnerName, appLinkName, componentList.get(0).getType(), componentList.get(0).getComponentName(), componentList.get(0).getComponentLinkName(), -1, queryStringToSet);
                                ZOHOCreator.INSTANCE.setCurrentComponent(component);
                                component.addOpenUrlList(openUrlList);
                                currentComponentSet = true;
                                break;
                            }
                        }

                    }
                    if (currentComponentSet) {
                        Class activityClass = ZCBaseUtil.chooseActivity(type);
                        Intent intent = new Intent(activity, activityClass);
                        intent.putExtra("zc_NextUrl", nextUrl);
                        intent.putExtra("ISFROMHTMLVIEW", isFromHtmlView);
                        if (openUrlOtherAppWindowType != null && openUrlOtherAppRequestCode != -1) {
                            startOpenUrlIntent(intent, openUrlOtherAppWindowType, openUrlOtherAppRequestCode, (AppCompatActivity) activity, fragment, sectionList);
                        } else {
                            activity.startActivity(intent);
                            activity.finish();
                        }
                    }
                } else {
                    AppCompatActivity currentActivity = ZCBaseUtil.activity;
                    final AlertDialog alertDialog = ZCBaseUtil.showAlertDialog(currentActivity, currentActivity.getResources().getString(R.string.commonerror_message_unabletoopenthespecifiedscreen), "");
                    ZCBaseUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                            ComponentUIHelper componentUIHelper = ZCBaseDelegate.getHelper(ReportModuleUIHelper.class);
                            if (componentUIHelper != null) {
                                componentUIHelper.handleUnableToOpenUrl(ZCBaseUtil.activity);
                            }
                        }
                    });
                }
            }
        }
        return currentComponentSet;
    }

    public static void handleInfoValues(Activity context, String information, View.OnClickListener okListener) {
        if (information != null && okListener != null) {
            information = JSONParserKt.INSTANCE.replaceURLForCreatorImage(information);
            String infoValues = information;
            WebView informationView = getWebviewForDialog(context, setImageSizeForImageTag(infoValues), null, false);
            informationView.setMinimumHeight(dp2px(200, context));
            final AlertDialog alertDialog = getCustomViewDialogWithOneButton(getActivity(), informationView, "");
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setBackgroundColor(Color.WHITE);
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    okListener.onClick(v);
                    alertDialog.dismiss();
                }
            });
        }
    }

    public static String setImageSizeForImageTag(String information) {
        String returnValue = information;
        int i = 0;

        String info = information;

        while (info.contains("<img")) {
            i++;
            info = info.replaceFirst("<img", "1234");
            if (i > 1) {
                break;
            }
        }

        if (i == 1) {
            info = information.substring(information.indexOf("<img"));
            info = info.substring(0, info.lastIndexOf("/>") + 2);
            Pattern p = Pattern.compile("style\\s*=\\[\"\\[a-zA-Z0-9:;\\.\\s\\(\\)\\-\\,\\]*\"");
            Matcher m = p.matcher(info);
            String replaceString = "";
            if (m.matches()) {
                String grp = m.group(0);
                replaceString = grp.substring(0, info.length() - 2);
                replaceString += "\"";
                info.replace(grp, replaceString);
                replaceString = info;
            } else {
                replaceString = info.substring(0, info.length() - 3);
                replaceString += " style=\"\"/>";
            }
            returnValue = information.replace(info, replaceString);
        }
        return returnValue;
    }

    public static boolean isInfoValuesArePresent(ZCActionResult actionResult) {
        if (actionResult != null && actionResult.getInfoValues() != null && actionResult.getInfoValues().size() > 0) {
            String information = actionResult.getInfoValues().get(0);
            actionResult.getInfoValues().clear();
            actionResult.getInfoValues().add(information);
            return true;
        } else {
            return false;
        }
    }

    public static boolean isValidSectionList(List<ZCSection> sectionList, String appOwner, String appLinkName) {
        if (sectionList != null && sectionList.size() > 0) {
            ZCSection section = sectionList.get(0);
            if (section.getAppOwner() != null && section.getAppLinkName() != null) {
                if (section.getAppOwner().equals(appOwner) && section.getAppLinkName().equals(appLinkName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static ZCComponent getComponentFromSections(List<ZCSection> sectionList, String appOwner, String appLinkName, String compLinkName, boolean shouldReturnClone) {

        if (isValidSectionList(sectionList, appOwner, appLinkName)) {
            for (int i = 0; i < sectionList.size(); i++) {
                List<ZCComponent> componentList = sectionList.get(i).getComponents();
                if (sectionList.get(i).getHiddenComponents() != null) {
                    componentList.addAll(sectionList.get(i).getHiddenComponents());
                }

                for (int j = 0; j < componentList.size(); j++) {
                    ZCComponent component = componentList.get(j);

                    if (component.getComponentLinkName().equals(compLinkName)) {
                        if (shouldReturnClone) {


                            return cloneZCComponent(component);
                        } else {
                            return component;
                        }
                    }
                }
            }
        }
        return null;
    }

    public static ZCComponent cloneZCComponent(ZCComponent component) {
        if (component != null) {
            ZCComponent cmp = new ZCComponent(component.getAppOwner(), component.getAppLinkName(), component.getType(), component.getComponentName(), component.getComponentLinkName(), -1, component.getQueryString());
            setComponentProperties(component, cmp);
            return cmp;
        }
        return null;
    }

    public static void setComponentProperties(ZCComponent fromComponent, ZCComponent toComponent) {
        if (fromComponent != null && toComponent != null) {
            toComponent.setType(fromComponent.getType());
            toComponent.setIconClassName(fromComponent.getIconClassName());
            toComponent.setDefaultDate(fromComponent.getDefaultDate());
            toComponent.setCustomLocation(fromComponent.isCustomLocation());
            toComponent.setMapRadius(fromComponent.getMapRadius());
            toComponent.setDistanceUnit(fromComponent.getDistanceUnit());
            toComponent.setLatitude(fromComponent.getLatitude());
            toComponent.setLongitude(fromComponent.getLongitude());
            toComponent.setNotificationEnabled(fromComponent.isNotificationEnabled());
        }
    }

    public static WebResourceResponse shouldInterceptRequestMethod(WebView view, String url) {
        try {

            URL requestUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) requestUrl.openConnection();
            if (isCreatorHost(requestUrl.getHost())) {
                String authKey = "";
                if (ZOHOCreator.INSTANCE.getOAuthImplementationEnabled()) {
                    authKey = "Zoho-oauthtoken " + ZOHOCreator.INSTANCE.getZCOAuthHelper().getAccessToken();
                } else {
                    authKey = ZOHOCreator.getZohoUser(true).getAuthToken();
                }
                connection.setRequestProperty("Authorization", authKey);
            }
            connection.setRequestProperty("User-Agent", ZOHOCreator.INSTANCE.getUserAgentString());
            connection.connect();

            InputStream inputStream = connection.getInputStream();
            return new WebResourceResponse("", "", inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static boolean isCreatorHost(String host) {
        if (host == null) {
            return false;
        }
        String contactsDomain = ZOHOCreator.INSTANCE.getContactsDomain();
        return ZOHOCreator.isCreatorExportUrl(host) || ZOHOCreator.isCreatorLiveUrl(host) || (contactsDomain != null && host.startsWith(contactsDomain));
    }


    public static int getThemeColorType() {
        int colorType = 1;

        if (ZOHOCreator.INSTANCE.getCurrentApplication() != null) {
            {
                colorType = ZOHOCreator.INSTANCE.getCurrentApplication().getThemeColor();
            }
        }

        return colorType;
    }


    public static int dp2px(int spValue, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spValue, context.getResources().getDisplayMetrics());
    }

    public static int dp2px(float spValue, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spValue, context.getResources().getDisplayMetrics());
    }


    public static void setApplicationContext(Context applicationContext) {
        ZCBaseUtil.applicationContext = applicationContext;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static Picasso getPicassoInstance() {
        if (picassoInstance != null) {
            return picassoInstance;
        } else {
            Picasso.Builder builder = new Picasso.Builder(ZCBaseDelegate.getApplicationContext());
            builder.downloader(new UrlConnectionDownloader(ZCBaseDelegate.getApplicationContext()) {
                @Override
                protected HttpURLConnection openConnection(Uri path) throws IOException {
                    ZOHOCreator.INSTANCE.setCustomSocketFactoryIfRequired();
                    HttpURLConnection connection = super.openConnection(path);
                    if (ZOHOCreator.isCreatorExportUrl(path.getHost()) || ZOHOCreator.isCreatorLiveUrl(path.getHost()) || path.getHost().startsWith(ZOHOCreator.INSTANCE.getContactsDomain())) {
                        connection.setRequestProperty("User-Agent", ZOHOCreator.INSTANCE.getUserAgentString());
                        try {
                            if (ZOHOCreator.INSTANCE.getOAuthImplementationEnabled()) {
                                String authKey = "Zoho-oauthtoken " + ZOHOCreator.INSTANCE.getZCOAuthHelper().getAccessToken();
                                connection.setRequestProperty("Authorization", authKey);
                            } else {
                                if (ZOHOCreator.getPortalID() != 0 && ZOHOCreator.getZohoUser(true) != null) {
                                    connection.setRequestProperty("Authorization", ZOHOCreator.getZohoUser(true).getAuthToken());
                                }
                            }
                        } catch (ZCException e) {
                            e.printStackTrace();
                        }
                    }
                    return connection;
                }
            });
            picassoInstance = builder.build();
            return picassoInstance;
        }
    }

    public static boolean isScriptRefreshActionInPopupWindow(AppCompatActivity activity, ZCFragment currentRunningFragment, Intent data, int resultCode, int requestCode) {

        if (resultCode == Activity.RESULT_OK && data != null && data.getBooleanExtra("SCRIPT_REFRESH", false)) {
            boolean openAsDialog = activity.getIntent().getBooleanExtra("openAsPopup", false);
            if (openAsDialog || requestCode == 28) {
                Intent refreshIntent = new Intent();
                refreshIntent.putExtra("SCRIPT_REFRESH", true);
                activity.setResult(Activity.RESULT_OK, refreshIntent);
                activity.finish();
            } else {
                if (currentRunningFragment != null) {
                    currentRunningFragment.reloadComponent();

                } else {
                    ComponentUIHelper componentUIHelper = ZCBaseDelegate.getHelper(ReportModuleUIHelper.class);
                    if (componentUIHelper != null) {
                        componentUIHelper.refreshComponent(activity, currentRunningFragment);
                    }
                }
            }
            return true;
        } else {
            return false;
        }
    }

    public static boolean isOpenUrlInPopupSameWindowHandled(Activity activity, int requestCode, Intent data) {

        ApplicationUIHelper applicationUIHelper = ZCBaseDelegate.getHelper(ApplicationUIHelper.class);

        if (applicationUIHelper != null && applicationUIHelper.getAppDashboardClass() == activity.getClass()) {
            return false;
        } else if (data != null && data.getBooleanExtra("isOpenedAsSameWindowFromPopup", false)) {
            ReportModuleUIHelper reportModuleUIHelper = ZCBaseDelegate.getHelper(ReportModuleUIHelper.class);
            if (reportModuleUIHelper != null && activity instanceof AppCompatActivity) {
                reportModuleUIHelper.onOpenUrlInPopupSameWindowHandled((AppCompatActivity) activity, data);
            }
            return true;
        } else {
            return false;
        }
    }

}
