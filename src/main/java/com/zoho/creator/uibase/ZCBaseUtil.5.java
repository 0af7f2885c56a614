package com.zoho.creator.uibase;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.fragment.app.Fragment;
import com.zoho.creator.a.interfaces.AppPermissionRequestCallback;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.interfaces.FormModuleUIHelper;
import com.zoho.creator.uibase.interfaces.PageModuleUIHelper;
import com.zoho.creator.uibase.interfaces.ReportModuleUIHelper;
import com.zoho.creator.uibase.interfaces.UIProjectHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class ZCBaseUtil {
    public static boolean showLoading = false;

    static String loaderText;

    static int loaderType = 0;

    public static class JavaScriptInterface {
        Context mContext;

        /** Instantiate the interface and set the context */
        JavaScriptInterface(Context c) {
            mContext = c;

        }

        //This callback is used to render the notes field which is added as hyper link.
        @JavascriptInterface
        public void loadUrl(String url) throws ZCException {
            FormModuleUIHelper formModuleUIHelper = (FormModuleUIHelper) ZCBaseDelegate.getHelper(FormModuleUIHelper.class);
            formModuleUIHelper.doHandlingForNotesField(mContext,url);
        }
    }

    public static WebView getWebviewForDialog(Activity activity, String htmlText, WebView webView, boolean isWideViewPortNeeded) {
        if (webView == null) {
            webView = new WebView(activity);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        WebViewClient viewClient = new WebViewClient();
        webView.addJavascriptInterface(new ZCBaseUtil.JavaScriptInterface(activity), "Component");
        webView.setWebViewClient(viewClient);
        WebSettings webViewSettings = webView.getSettings();
        webViewSettings.setDefaultFontSize(17);
        webViewSettings.setLoadsImagesAutomatically(true);

        webViewSettings.setSupportZoom(true);
        // The settings below enables to scale the webview content to the webview size.
        webViewSettings.setLoadWithOverviewMode(true);

        webViewSettings.setUseWideViewPort(isWideViewPortNeeded);
        //Enables DOM storage for the web page.
        webViewSettings.setDomStorageEnabled(true);
        webViewSettings.setBuiltInZoomControls(true);
        webViewSettings.setDisplayZoomControls(false);
        String finalHtmlString = "<html><body style=\"font-family:normal; margin:0; padding:15\"><center>" + htmlText + "</center></body></html>";
        int beginIndex = 0;
        // rewrite each anchor's href so that a click is passed to Component.loadUrl
        while (true) {
            beginIndex = finalHtmlString.indexOf("<a href=", beginIndex);
            int endIndex = finalHtmlString.indexOf("</a>", beginIndex);
            if (beginIndex == -1 || endIndex == -1)
                break;

            String anchorString = finalHtmlString.substring(beginIndex + 8, endIndex);
            if (!anchorString.contains("onclick=\"Component.loadUrl")) {

                int urlEndIndex = anchorString.indexOf("'", 1);
                String replacedString;
                if(urlEndIndex == -1)
                {
                    urlEndIndex = anchorString.indexOf("\"", 1);
                    String url = anchorString.substring(1,urlEndIndex);
                    replacedString = anchorString.replace(url,"\"#\" onclick=\"Component.loadUrl('" + url + "')\"");
                }
                else
                {
                    String url = anchorString.substring(0, urlEndIndex + 1);
                    replacedString = anchorString.replace(url,"\"#\" onclick=\"Component.loadUrl(" + url + ")\"");
                }

                finalHtmlString = finalHtmlString.replace(anchorString, replacedString);
            }
            beginIndex++;
        }
        webView.loadDataWithBaseURL(null, finalHtmlString, "text/html", "utf-8", null);

        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        return webView;
    }

    public static AlertDialog getCustomViewDialogWithOneButton(Activity activity,View customView,String title){
        AlertDialog.Builder builderAlert = new AlertDialog.Builder(activity);
        builderAlert.setView(customView);
        builderAlert.setPositiveButton(activity.getString(R.string.ui_label_ok), null);

        if(title != null && !title.isEmpty()){
            builderAlert.setTitle(title);
        }

        AlertDialog alertDialog = builderAlert.show();
        if(ZOHOCreator.INSTANCE.getCurrentApplication() != null) {
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ZCBaseUtil.getThemeColor(activity));
        }

        ZCBaseUtil.customizeTextInAlertDialog(alertDialog, activity);

        return alertDialog;
    }
    public static boolean isCreatorLiveUrl(String urlString) {
        return ZOHOCreator.isCreatorLiveUrl(urlString);
    }

    public static boolean isCreatorExportUrl(String urlString) {
        return ZOHOCreator.isCreatorExportUrl(urlString);
    }


    public static void callWebViewActivity(AppCompatActivity activity, String urlString, int requestCode, Fragment fragment, String openUrlInSameWindow) {

        if (!urlString.contains("maps.google.com") && !urlString.contains("www.google.com/maps/") && !urlString.contains("www.google.co.in/maps/")) {
            String host = "";
            try {
                URL url = new URL(urlString);
                host = url.getHost();
            } catch (MalformedURLException m) {
            }
            Uri uri = Uri.parse(urlString);
            if (isTargetAppInstalled(activity, uri) || !urlString.startsWith("http")) {
                Intent webIntent = new Intent(Intent.ACTION_VIEW, uri);
                // Verify it resolves
                if (webIntent.resolveActivity(activity.getPackageManager()) != null) {
                    Intent chooserIntent = Intent.createChooser(webIntent, activity.getResources().getString(R.string.generalinfo_choosermessage_choosetocompleteaction));
                    if (openUrlInSameWindow.equalsIgnoreCase("Same window") || openUrlInSameWindow.equalsIgnoreCase("Parent window")) {
                        activity.startActivityForResult(chooserIntent, 22);
                    } else {
                        if (fragment != null)
                            fragment.startActivityForResult(chooserIntent, requestCode);
                        else
                            activity.startActivityForResult(chooserIntent, requestCode);
                    }
                    return;
                }
            }
            if (Build.VERSION.SDK_INT > 14) {
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.setCloseButtonIcon(BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_arrow_back_black_24dp));
                builder.setToolbarColor(Color.parseColor("#FAFAFA"));
                builder.setShowTitle(true);
                CustomTabsIntent customTabsIntent = builder.build();
                customTabsIntent.intent.setPackage("com.android.chrome");
                try {
                    if (openUrlInSameWindow.equalsIgnoreCase("Same window") || openUrlInSameWindow.equalsIgnoreCase("Parent window")) {
                        customTabsIntent.launchUrl(activity, Uri.parse(urlString));
                        activity.finish();
                    } else {
                        customTabsIntent.intent.setData(Uri.parse(urlString));
                        if (fragment != null)
                            fragment.startActivityForResult(customTabsIntent.intent, requestCode);
                        else
                            activity.startActivityForResult(customTabsIntent.intent, requestCode);
                    }
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    openLoadWebViewActivity(activity, requestCode, openUrlInSameWindow, fragment, urlString, null);
                }
            } else {
                openLoadWebViewActivity(activity, requestCode, openUrlInSameWindow, fragment, urlString, null);
            }

        } else {
            urlString = urlString.replace("\\'", "'");
            Intent gmmIntent = new Intent(Intent.ACTION_VIEW);
            gmmIntent.setData(Uri.parse(urlString));
            gmmIntent.setPackage("com.google.android.apps.maps");

            if (gmmIntent.resolveActivity(activity.getPackageManager()) == null) {
                gmmIntent = Intent.createChooser(gmmIntent, activity.getResources().getString(R.string.generalinfo_choosermessage_choosetocompleteaction));
            }

            if (openUrlInSameWindow.equalsIgnoreCase("Same window") || openUrlInSameWindow.equalsIgnoreCase("Parent window")) {
                activity.startActivity(gmmIntent);
                activity.finish();
            } else {
                if (fragment != null)
                    fragment.startActivityForResult(gmmIntent, requestCode);
                else
                    activity.startActivityForResult(gmmIntent, requestCode);
            }

        }
    }

    private static boolean isTargetAppInstalled(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        List<ResolveInfo> list = (context.getPackageManager())
                .queryIntentActivities(
                        intent, PackageManager.GET_RESOLVED_FILTER);
        if (list != null && list.size() > 0) {
            for (ResolveInfo resolveInfo : list) {
                IntentFilter filter = resolveInfo.filter;
                if (filter != null && filter.matchDataAuthority(uri) != IntentFilter.NO_MATCH_DATA) {
                    return true;
                }
            }
        }
        return false;
    }

    static void openLoadWebViewActivity(Activity activity, int requestCode, String openUrlInSameWindow, Fragment fragment, String urlString, Bundle extras) {

        Intent intent = new Intent(activity, LoadWebViewActivity.class);
        intent.putExtra("URL_STRING", urlString);
        if(extras != null)
            intent.putExtras(extras);
        if (openUrlInSameWindow.equalsIgnoreCase("Same window") || openUrlInSameWindow.equalsIgnoreCase("Parent window")) {
            activity.startActivity(intent);
            activity.finish();
        } else {
            if (requestCode == -1) {
                activity.startActivity(intent);
            } else {
                if (fragment != null)
                    fragment.startActivityForResult(intent, requestCode);
                else
                    activity.startActivityForResult(intent, requestCode);
            }

        }
    }

    public static void downloadImageFromCreatorExportUrl(final Activity mActivity, final String urlString, final String fileName) {
        AppPermissionRequestCallback permissionRequestCallback = new AppPermissionRequestCallback() {
            @Override
            public void onPermissionGranted() {
                AccessTokenFetchTask.getAccessToken(new AccessTokenFetchTask.AccessTokenFetchCallback() {
                    @Override
                    public void onTokenFetchStart() {

                    }

                    @Override
                    public void onTokenFetchCompleted(String accessToken) {
                        DownloadManager.Request dmRequest = getDownloadManagerRequest(urlString, accessToken);
                        DownloadManager downloadmanager = (DownloadManager) mActivity.getSystemService(Context.DOWNLOAD_SERVICE);

                        dmRequest.setTitle(fileName);
                        //To keep the notification visible after download completed
                        dmRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                        dmRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, getDownloadSubPath(fileName));
                        // To ensure the file is indexed by the system and accessible to other apps
                        dmRequest.allowScanningByMediaScanner();
                        downloadmanager.enqueue(dmRequest);
                    }
                });
            }

            @Override
            public void onPermissionRequestDenied() {

            }
        };

        if(AppPermissionsUtil.checkAppPermission(mActivity, null,
                103, 211, true, false, null, permissionRequestCallback)) {
            permissionRequestCallback.onPermissionGranted();
        }


    }

    public static void setResultForOpenUrlInPopupSameWindow(Activity activity){
        Intent intent = new Intent();
        intent.putExtra("isOpenedAsSameWindowFromPopup", true);
        activity.setResult(Activity.RESULT_OK,intent);
    }
    public static void setResultForOpenUrlInPopupSameWindow(String openUrlInSameWindow, Activity activity){
        if ((openUrlInSameWindow != null) && ((openUrlInSameWindow.equalsIgnoreCase("Same window") || openUrlInSameWindow.equalsIgnoreCase("Parent window")) && activity.getIntent() != null && activity.getIntent().getBooleanExtra("openAsPopup", false))){
            ZCBaseUtil.setResultForOpenUrlInPopupSameWindow(activity);
        }
    }

    public static int getLoaderType() {
        return loaderType;
    }

    public static DownloadManager.Request getDownloadManagerRequest(String urlString, String accessToken) {
        DownloadManager.Request dmRequest = new DownloadManager.Request(Uri.parse(urlString));
        if (accessToken != null) {
            dmRequest.addRequestHeader("Authorization", accessToken);
        }
        return dmRequest;
    }

    public static void downloadCreatorImage(final Activity mActivity, final String url, final boolean isFromHtmlPage, final boolean isFromForm) {

        if (!AppPermissionsUtil.checkAppPermission(mActivity, null,
                103, 211, true, false, null, new AppPermissionRequestCallback() {
            @Override
            public void onPermissionGranted() {
                downloadCreatorImage(mActivity, url, isFromHtmlPage, isFromForm);
            }

            @Override
            public void onPermissionRequestDenied() {

            }
        })) {

            return;
        }
        
        final String fileName;
        String urlString = url;
        if(urlString.contains("?")){
            urlString = urlString.substring(urlString.indexOf("?")+1);
        }
        String[] parameters = urlString.split("&");
        String name = "Image";
        for(int i =0; i < parameters.length; i++){
            if(parameters[i].startsWith("filepath=")){
                String filePath = parameters[i].substring(9);
                int index = filePath.indexOf("_");
                if(index+1 != 0){
                    name = filePath.substring(index+1);
                }
                break;
            }
        }

        fileName = name;
        AccessTokenFetchTask.getAccessToken(new AccessTokenFetchTask.AccessTokenFetchCallback() {
            @Override
            public void onTokenFetchStart() {

            }

            @Override
            public void onTokenFetchCompleted(String accessToken) {
                DownloadManager.Request dmRequest = getDownloadManagerRequest(url, accessToken);
                DownloadManager downloadmanager = (DownloadManager) mActivity.getSystemService(Context.DOWNLOAD_SERVICE);

                dmRequest.setTitle(fileName);
                //To keep the notification visible after download completed
                dmRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                dmRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, getDownloadSubPath(fileName));
                // To ensure the file is indexed by the system and accessible to other apps
                dmRequest.allowScanningByMediaScanner();
                downloadmanager.enqueue(dmRequest);
                if (isFromHtmlPage || isFromForm) {
                    ZCToast.makeText(mActivity, mActivity.getString(R.string.photo_preview_message_downloading) + "...", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    private static String getDownloadSubPath(String fileName) {
        String name = Uri.decode(fileName);
        name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        if (name.isEmpty() || name.equals(".") || name.equals("..")) {
            name = "Image";
        }
        return Uri.encode(name);
    }

    public static void setShowLoading(boolean canShowLoading){
        showLoading = canShowLoading;
    }

    public static void setLoaderType(int type){
        loaderType = type;
    }

    public static void setLoaderText(String loaderText) {
        ZCBaseUtil.loaderText = loaderText;
    }

    /**
     * Sets the link name error state through the form, report, page and project helpers in turn.
     *
     * @param refresh the task invoker passed to the helpers
     * @param fieldLookupLinkName to identify the link name
     * @return true if any of the helpers handled the link name error
     */
    static boolean setLinkNameErrorState(ZCTaskInvoker refresh, final String fieldLookupLinkName) {
        FormModuleUIHelper formHelper = (FormModuleUIHelper) ZCBaseDelegate.getHelper(FormModuleUIHelper.class);
        ReportModuleUIHelper reportHelper = (ReportModuleUIHelper) ZCBaseDelegate.getHelper(ReportModuleUIHelper.class);
        PageModuleUIHelper pageHelper = (PageModuleUIHelper) ZCBaseDelegate.getHelper(PageModuleUIHelper.class);
        UIProjectHelper uiProjectFactory = ZCBaseDelegate.getHelper(UIProjectHelper.class);
        if (formHelper.setAndExecuteLinkNameError(refresh, fieldLookupLinkName)) {
            return true;
        } else if (reportHelper.setAndExecuteLinkNameError(refresh, fieldLookupLinkName)) {
            return true;
        } else if (pageHelper.setAndExecuteLinkNameError(refresh, fieldLookupLinkName)) {
            return true;
        } else if (uiProjectFactory.setAndExecuteLinkNameError(refresh, fieldLookupLinkName)) {
            return true;
        }
        return false;
    }

    public static Bitmap scaleAndDecodeBitmapStream(InputStream bitmapInputStream, boolean isThumbNail) {
        int targetWidth = isThumbNail ? 600 : 900;
        ByteArrayOutputStream bitmapOutputStream = new ByteArrayOutputStream();
        Bitmap scaledBitmap = null;
        try {
            byte[] fileData = new byte[1024];
            int tmp = 0;
            while ((tmp = bitmapInputStream.read(fileData)) > -1) {
                bitmapOutputStream.write(fileData, 0, tmp);
            }
            try {
                bitmapOutputStream.flush();
            } catch (IOException f) {
                f.printStackTrace();
            }

            byte[] imageData = bitmapOutputStream.toByteArray();
            // creating a new bitmap out of saved input stream data
            InputStream in = new ByteArrayInputStream(imageData);
            BitmapFactory.Options bitmapDecodeOptions = new BitmapFactory.Options();
            bitmapDecodeOptions.inJustDecodeBounds = true;
            // decode image bounds without decoding the image itself into memory
            scaledBitmap = BitmapFactory.decodeStream(in, null, bitmapDecodeOptions);
            in.close();

            int actualImageWidth = bitmapDecodeOptions.outWidth;
            int actualImageHeight = bitmapDecodeOptions.outHeight;

            int scaleLimit = targetWidth;

            in = new ByteArrayInputStream(imageData);
            bitmapDecodeOptions = new BitmapFactory.Options();

            int scaleSize = 1;
            if ((actualImageHeight > scaleLimit)) {
                scaleSize = Math.round((float) actualImageHeight / (float) scaleLimit);
            }
            int sImageWidth = actualImageWidth / scaleSize;
            scaleSize = ((sImageWidth > scaleLimit)) ? Math.round((float) actualImageWidth / (float) scaleLimit) : scaleSize;
            bitmapDecodeOptions.inSampleSize = scaleSize;
            bitmapDecodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
            bitmapDecodeOptions.inJustDecodeBounds = false;
            scaledBitmap = BitmapFactory.decodeStream(in, null, bitmapDecodeOptions);
            in.close();

            ByteArrayOutputStream resizedImageStream = new ByteArrayOutputStream();
            if (scaledBitmap != null && !isThumbNail) {
                // fit the full-size image into a 1280 x 1280 box
                Matrix m = new Matrix();
                m.setRectToRect(new RectF(0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight()), new RectF(0, 0, 1280, 1280), Matrix.ScaleToFit.CENTER);
                float[] values = new float[9];
                m.getValues(values);
                scaledBitmap = Bitmap.createScaledBitmap(scaledBitmap, ((int) (scaledBitmap.getWidth() * values[0])), (int) (scaledBitmap.getHeight() * values[4]), true);
            }

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                bitmapOutputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return scaledBitmap;
    }
}
