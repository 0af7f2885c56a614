/*
 * Shows a web page in a WebView activity, first forcing the URL to HTTPS, under a themed toolbar
 * whose title follows the page title unless a custom title was passed. onCreate reads the intent
 * extras into fields before anything else, because the page callbacks, menu creation and onDestroy
 * all branch on them. An external-notification launch hands the URL to a Chrome custom tab and
 * finishes early when Chrome is installed. In portal password flows, onPageStarted watches each
 * navigation and, on reaching the portal root or a portal login path, stops loading and opens the
 * portal login screen. Geolocation prompts are parked in static fields until callback() grants
 * them, and downloads are queued through DownloadManager with the page's cookies.
 */
package com.zoho.creator.uibase;

import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.interfaces.UIProjectHelper;

/**
 * This class is responsible for showing the web view
 */
public class LoadWebViewActivity extends ZCBaseActivity {
  /**
   * Holds the URL after scheme normalization in onCreate; the open-in-browser menu action also
   * opens this value.
   */
  private String targetUrl = "";
  private WebView webview = null;
  private boolean showProgressBar = false;
  /**
   * Static so that the static callback() can answer the prompt without an activity reference; only
   * the latest pending prompt is kept, and a newer one overwrites an unanswered one.
   */
  private static GeolocationPermissions.Callback mGeolocationCallback;
  private static String mGeolocationOrigin;
  private TextView toolBarTitleTextView = null;
  private boolean isFromNotification = false;
  private boolean isFromExternalNotification = false;
  private boolean isPortalForgotPasswordScreen = false;
  private boolean isPortalConfirmPasswordURL = false;
  /**
   * Portal address without a scheme, compared against page URLs in onPageStarted and passed to the
   * login screen; onPageStarted may replace it with a value parsed from a redirect.
   */
  private String mobilePortalUrl = null;
  /**
   * True only in confirm-password mode when the target URL is a reset link on the checked domain;
   * it enables the path parsing branch in onPageStarted.
   */
  private boolean isPortalResetpasswordURLForZohoCreatorDomain = false;
  private String customTitleForWebView = null;
  private boolean showOpenInBrowserMenuItem = true;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (getIntent().getBooleanExtra("EXTERNAL_NOTIFICATION", false)){
      isFromExternalNotification = true;
    }

    // A missing extra defaults to true, so the menu item appears unless a caller explicitly passes
    // false.
    if(getIntent().getBooleanExtra("INTENT_SHOW_OPEN_IN_MENU", true)){
      showOpenInBrowserMenuItem = true;
    } else {
      showOpenInBrowserMenuItem = false;
    }
    
    // When Chrome is present, the activity finishes before any layout is set, so nothing below
    // runs. With null extras it finishes without opening anything. Without Chrome, it falls
    // through and shows the URL in the WebView instead.
    if (isFromExternalNotification){
      ZOHOCreator.INSTANCE.setIsAppMemoryNotCleared(true);
      boolean isPackageInstalled = ZCBaseDelegate.checkDeviceIfPackageNameExists(this, "com.android.chrome");
      if (isPackageInstalled){
        if (getIntent().getExtras() != null){
          String url = getIntent().getExtras().getString("URL_STRING", "");
    
          ZCBaseUtil.loadURLInChromeTab(this, null, url, null, true, -1);
        }
  
        finish();
  
        return;
      }
    }

    isPortalForgotPasswordScreen = getIntent().getBooleanExtra("INTENT_IS_PORTAL_FORGOT_SCREEN", false);
    showProgressBar = getIntent().getBooleanExtra("INTENT_SHOW_PROGRESS_BAR", false);

    if (getIntent().getBooleanExtra("notification", false)){
      isFromNotification = true;
    }

    // Notification launches get the dashboard theme; every other launch forces layout type 1.
    if (isFromNotification){
      ZCTheme.INSTANCE.setDashboardThemeRelatedChanges();
    } else {
      if (ZCTheme.INSTANCE.getLayoutType() != 1){
        ZCTheme.INSTANCE.setLayoutType(1);
      }
    }

    ZCApplication currentApplication = ZOHOCreator.INSTANCE.getCurrentApplication();
    if (currentApplication != null){
      // Theme 1 is the fallback when there is no current application.
      ZCBaseUtil.setTheme(currentApplication.getThemeColor(), this);
    } else {
      ZCBaseUtil.setTheme(1, this);
    }

    setContentView(R.layout.activity_load_webview);

    Toolbar toolBar = findViewById(R.id.activityToolBar);
    toolBar.setTitle("");
    setSupportActionBar(toolBar);

    final RelativeLayout relativeLayoutProgressbar = findViewById(R.id.relativelayout_progressbar);

    // The forgot-password screen hides the toolbar entirely and shows a white, padded title in its
    // place; the progress bar is always on there.
    if (!isPortalForgotPasswordScreen){
      ZCBaseUtil.setTitleBarFromTheme(this, toolBar, 1, "");

      ZCBaseUtil.changeToolbarDrawable(this, toolBar, false, true);
      setListenerForToolbarButtons(toolBar);

      customTitleForWebView = getIntent().getStringExtra("INTENT_CUSTOM_TITLE");
      toolBarTitleTextView = (ProximaNovaTextView) toolBar.findViewById(R.id.actionBarTitle);
      toolBarTitleTextView.setHorizontallyScrolling(true);
      toolBarTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
      if (customTitleForWebView != null){
        toolBarTitleTextView.setText(customTitleForWebView);
      }
    } else {
      showProgressBar = true;
      toolBar.setVisibility(View.GONE);
      
      float displayMetrics = (getResources().getDisplayMetrics()).density;
      
      LinearLayout rootParentLayout = findViewById(R.id.root_parent_layout);
      rootParentLayout.setBackgroundColor(Color.WHITE);
      
      // Converts 16dp to pixels: at density 2.0 this gives 32px of padding on each side.
      int paddingInDP = (int) (displayMetrics * 16);
      rootParentLayout.setPadding(paddingInDP, paddingInDP, paddingInDP, paddingInDP);
      
      TextView textViewTitle = findViewById(R.id.webview_Title_TextView);
      textViewTitle.setText(R.string.customerportal_label_passwordreset);
      textViewTitle.setTextSize(22);
      textViewTitle.setTextColor(Color.parseColor("#27B4E7"));
      textViewTitle.setVisibility(View.VISIBLE);
    }

    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    getSupportActionBar().setDisplayShowHomeEnabled(false);
    getSupportActionBar().setDisplayShowCustomEnabled(true);
    getSupportActionBar().setDisplayShowTitleEnabled(false);
    getSupportActionBar().setDisplayUseLogoEnabled(false);
    getSupportActionBar().setDisplayShowHomeEnabled(false);
    getSupportActionBar().setElevation(0.0f);

    CookieManager cookieManager = CookieManager.getInstance();
    cookieManager.setAcceptCookie(true);

    webview = findViewById(R.id.webview);
    WebSettings webSettings = webview.getSettings();
    webSettings.setJavaScriptEnabled(true);
    webSettings.setAppCacheEnabled(true);

    // File and content URL access stay off even though JavaScript and DOM storage are enabled.
    webSettings.setAllowFileAccess(false);
    webSettings.setAllowContentAccess(false);

    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    webSettings.setSupportMultipleWindows(false);

    webSettings.setDomStorageEnabled(true);

    targetUrl = getIntent().getExtras().getString("URL_STRING", "");

    if (!targetUrl.startsWith("https://") && !targetUrl.startsWith("http://")){
      targetUrl = "https://" + targetUrl;
    } else if (!targetUrl.startsWith("https://") && targetUrl.startsWith("http://")){
      targetUrl = targetUrl.replaceFirst("http://", "https://");
    }

    isPortalConfirmPasswordURL = getIntent().getBooleanExtra("IS_FROM_PORTAL_CONFIRM_PASSWORD", false);
    mobilePortalUrl = getIntent().getStringExtra("CUSTOMERPORTALMOBILEAPPID");

    // Both substrings must be present in the already-normalized URL for the redirect parsing in
    // onPageStarted to apply.
    if (isPortalConfirmPasswordURL && targetUrl.contains("accounts/password/reset") && targetUrl.contains(".zohocreator.")){
      isPortalResetpasswordURLForZohoCreatorDomain = true;
    }

    webview.loadUrl(targetUrl);

    webview.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        if (showProgressBar){
          relativeLayoutProgressbar.setVisibility(View.GONE);
        }

        // Without a custom title, the toolbar shows the page's own title once loading ends.
        if (toolBarTitleTextView != null && customTitleForWebView == null){
          toolBarTitleTextView.setText(view.getTitle());
        }
      }

      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        if (showProgressBar){
          relativeLayoutProgressbar.setVisibility(View.VISIBLE);
        }

        // Each navigation is compared with the portal address, with either scheme and with or
        // without a trailing slash. On a match, loading "" followed by stopLoading halts the page
        // before the login screen replaces this activity.
        if (isPortalConfirmPasswordURL && !isFinishing()){
          if (url.equals("https://" + mobilePortalUrl) ||
              url.equals("http://" + mobilePortalUrl) ||
              url.equals("https://" + mobilePortalUrl + "/") ||
              url.equals("http://" + mobilePortalUrl + "/")){
            view.loadUrl("");
            view.stopLoading();

            startLoginScreenForCustomerPortalAndFinishActivity();
            return;
          } else if (isPortalResetpasswordURLForZohoCreatorDomain) {
            url = url + "/login";
            String[] splitString = url.split("://");

            if (splitString.length > 1){
              splitString = splitString[1].split("/");
              if (splitString.length == 3){
                if (splitString[1].equals("portal") && splitString[0].contains(".zohocreator.")){
                  mobilePortalUrl = url.split("://")[1];

                  view.loadUrl("");
                  view.stopLoading();

                  startLoginScreenForCustomerPortalAndFinishActivity();
                }
              } else if (splitString.length == 4){
                if (splitString[1].equals("portal") && splitString[0].contains(".zohocreator.") && splitString[3].equals("login")){
                  splitString = url.split("://");
                  splitString = splitString[1].split("/login");
                  mobilePortalUrl = splitString[0];
                  view.loadUrl("");
                  view.stopLoading();

                  startLoginScreenForCustomerPortalAndFinishActivity();
                }
              }
            }
          }
        }

        // The title is also set when a page starts, so the toolbar updates before the load
        // completes.
        if (toolBarTitleTextView != null && customTitleForWebView == null){
          toolBarTitleTextView.setText(view.getTitle());
        }
      }
    });

    // Only geolocation prompts are handled; the callback is stored and answered later through
    // callback().
    webview.setWebChromeClient(new WebChromeClient() {

      @Override
      public void onGeolocationPermissionsShowPrompt(String origin,
                                                     GeolocationPermissions.Callback callback) {
        mGeolocationOrigin = origin;
        mGeolocationCallback = callback;

        showPermissionDialogIfGeolocationEnabled();
      }
    });

    webview.setDownloadListener(new DownloadListener() {
      @Override
      public void onDownloadStart(String url, String userAgent,
                                  String contentDisposition, String mimetype,
                                  long contentLength) {

        // The page's cookies and user agent are forwarded so that session-bound downloads succeed.
        // The file name is guessed from the URL, Content-Disposition and MIME type, and the file
        // is saved to the public Downloads folder with a notification shown on completion.
        Uri source = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(source);
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
        request.addRequestHeader("cookie", CookieManager.getInstance().getCookie(url));
        request.addRequestHeader("User-Agent", userAgent);
        request.setTitle(fileName);
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        DownloadManager dmManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        dmManager.enqueue(request);
      }
    });
  }

  /**
   * Passes the current mobilePortalUrl, which onPageStarted may have just rewritten, to the
   * project helper, which opens portal login and finishes this activity.
   */
  private void startLoginScreenForCustomerPortalAndFinishActivity(){
    ZCBaseDelegate.getHelper(UIProjectHelper.class).startLoginScreenForPortalAndFinishActivity(this, mobilePortalUrl);
  }

  /**
   * Request code 208 matches the check in onRequestPermissionsResult, so granting the permission
   * re-enters this method. Once the permission is present, location updates start in WebView mode.
   */
  private void showPermissionDialogIfGeolocationEnabled(){
    boolean isPermissionEnabled = AppPermissionsUtil.checkAppPermission(LoadWebViewActivity.this,
        null, 102, 208, true);

    if (isPermissionEnabled){
      initializeMCLocation();
      setForWebview(true);
      if (getMCLocation() != null) {
        getMCLocation().startLocationUpdatesForWebView();
      }
    }
  }

  /**
   * Grants the pending origin without retaining the decision, then clears both fields, so repeat
   * calls do nothing until a new prompt arrives.
   */
  public static void callback(){
    if (mGeolocationCallback != null){
      mGeolocationCallback.invoke(mGeolocationOrigin, true, false);
      mGeolocationCallback = null;
      mGeolocationOrigin = null;
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    // An empty result array, as happens when the request is cancelled, counts as denied, and any
    // single denial denies the whole request.
    boolean permissionsGranted = grantResults.length > 0;
    for (int grantResult : grantResults){
      if (grantResult != PackageManager.PERMISSION_GRANTED){
        permissionsGranted = false;
        break;
      }
    }

    if (requestCode == 208 && permissionsGranted){
      showPermissionDialogIfGeolocationEnabled();
    }
  }

  @Override
  protected void onToggleOfflineAndOnlineMode(boolean isOnline, boolean isToggling) {

  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu){
    // The open-in-browser action is offered only outside both portal password flows and only when
    // the intent allowed it. Returning true displays the menu even when nothing was inflated.
    if (!isPortalConfirmPasswordURL && !isPortalForgotPasswordScreen && showOpenInBrowserMenuItem){
      getMenuInflater().inflate(R.menu.navigation_menu, menu);
      MenuItem menuItem = menu.getItem(0);
      MenuItemCompat.setActionView(menuItem, R.layout.layout_for_menu_icon);
      RelativeLayout relativeLayout = (RelativeLayout) MenuItemCompat.getActionView(menuItem);
      ProximaNovaTextView proximaNovaTextView = (ProximaNovaTextView) relativeLayout.findViewById(R.id.actionbar_menu_image);
      proximaNovaTextView.setText(getString(R.string.icon_open_in_browser));
      menuItem.setVisible(true);

      proximaNovaTextView.setTextColor(Color.WHITE);

      // Tapping the action opens a chooser with a view intent for targetUrl, the normalized URL
      // rather than the page currently shown.
      relativeLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Intent intent = new Intent(Intent.ACTION_VIEW);
          intent.setData(Uri.parse(targetUrl));
          Intent chosenIntent = Intent.createChooser(intent, getResources().getString(R.string.generalinfo_choosermessage_choosetocompleteaction));
          startActivity(chosenIntent);
        }
      });
    }

    return true;
  }

  /**
   * Sets the onClick listener for the toolbar buttons
   * @param toolBar
   */
  public void setListenerForToolbarButtons(Toolbar toolBar){
    // The back/cancel button just triggers back navigation; on notification launches its icon is
    // switched to a close icon.
    if (toolBar != null){
      RelativeLayout cancelBtnLayout = (RelativeLayout) toolBar.findViewById(R.id.backCancelActionLayout);
      if (isFromNotification){
        ((ProximaNovaTextView) toolBar.findViewById(R.id.backCancelActionIcon)).setText(getResources().getString(R.string.icon_close));
      }
      cancelBtnLayout.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          onBackPressed();
        }
      });
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // This also runs for launches that finished early in onCreate, so external-notification
    // launches always leave layout type 1 set.
    if (isFromExternalNotification){
      ZCTheme.INSTANCE.setLayoutType(1);
    }
  }
}
