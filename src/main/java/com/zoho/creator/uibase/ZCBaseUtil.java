/*
 * Static helpers shared by the form, report and page screens: they route open-url values to
 * components, other applications, downloads or web views, build alert, loader and crouton
 * messages, show error and reload panels, theme the toolbar and status bar, decode images, geocode
 * and store addresses, play audio and open files. Module-specific work is handed to helper
 * interfaces fetched from ZCBaseDelegate, so those helpers must be registered before most methods
 * run. Many methods share static state: the current activity, the loader dialog and its settings,
 * the tracked crouton, the search-operator map and the audio player fields. For that reason
 * setActivity and setApplicationContext must be called before the methods that read them.
 */
package com.zoho.creator.uibase;





import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Geocoder;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.widget.SeekBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import com.squareup.picasso.Picasso;
import com.zoho.creator.framework.model.components.ZCOpenUrl;
import com.zoho.creator.framework.user.ZOHOUser;
import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.page.ZCHtmlTag;
import com.zoho.creator.framework.utils.JSONParserKt;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.interfaces.ApplicationUIHelper;
import com.zoho.creator.uibase.interfaces.FormModuleUIHelper;
import com.zoho.creator.uibase.interfaces.PageModuleUIHelper;
import com.zoho.creator.uibase.interfaces.ReportModuleUIHelper;
import java.net.MalformedURLException;
import java.net.URL;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zoho.creator.uibase.interfaces.ComponentUIHelper;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.Toast;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.uibase.interfaces.UIProjectHelper;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Environment;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import androidx.browser.customtabs.CustomTabsIntent;
import com.zoho.creator.a.interfaces.AppPermissionRequestCallback;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import androidx.appcompat.widget.Toolbar;
import java.net.HttpURLConnection;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import androidx.core.graphics.drawable.DrawableCompat;
import java.io.File;
import java.net.URLConnection;
import androidx.core.content.FileProvider;
import java.util.Locale;
import android.webkit.WebResourceResponse;
import com.squareup.picasso.UrlConnectionDownloader;
import com.zoho.creator.framework.model.components.form.ZCActionResult;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.location.Address;
import android.os.AsyncTask;
import com.zoho.creator.framework.model.components.form.ZCButton;
import com.zoho.creator.framework.model.components.form.ZCButtonType;
import com.zoho.creator.framework.model.components.form.ZCChoice;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.form.ZCForm;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.utils.ZCFileUtil;
import org.json.JSONArray;
import org.json.JSONException;
import android.app.Dialog;
import android.widget.LinearLayout;
import android.widget.ListView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import java.io.PrintWriter;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;
import android.app.ProgressDialog;
import java.util.Collections;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Intents.Insert;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import com.zoho.creator.uibase.interfaces.ZiaSearchHelper;
/**
 * Every field and method is static, so the class is used only through its name. The nested
 * JavaScriptInterface is handed to dialog web views, and SeekBarForPlaying drives the audio
 * dialog's seek bar and timers from the static playback fields below.
 */
public class ZCBaseUtil
{
  /**
   * -1442840576 is the ARGB int 0xAA000000, a partly transparent black.
   */
  public static final Style INFINITE = new Style.Builder().setBackgroundColorValue(-1442840576).setHeight(70).setGravity(Gravity.CENTER).build();
  /**
   * Read through inOfflineRecordEdit() and written through setinOfflineRecordEdit. Nothing else in
   * this class branches on it.
   */
  private static boolean inOfflineRecordEdit = false;
  /**
   * Computed once when the class loads: true on API level 21 and above, the level at which the
   * RippleDrawable and setElevation calls used elsewhere in this class exist.
   */
  public static final boolean IS_ABOVE_LOLLIPOP = Build.VERSION.SDK_INT >= 21;
  /**
   * The single loader dialog built by showProgressBar, dismissed by dismissProgressBar and
   * returned by getAsyncTaskProgressBar. Each showProgressBar call that reaches the dialog path
   * overwrites this reference, so only the most recently created loader can be dismissed through
   * this class.
   */
  public static AlertDialog dialog;
  /**
   * Divisor used by updateFontSize when it converts a view's pixel text size back to a size for
   * setTextSize. With the default 1.0 the division changes nothing.
   */
  public static float deviceScale = 1.0F;
  /**
   * Null until createSearchOperatorMap fills it with localized operator labels mapped to operator
   * codes. A built map is never rebuilt except through recreateSearchOperatorMap, which clears it
   * first.
   */
  public static HashMap<String, Integer> searchOperatorMap = null;
  /**
   * List.contains compares with equals, so each extension is listed in lower and in upper case. A
   * mixed-case extension such as "Jpg" is not matched by a contains check against this list.
   */
  public static List<String> supportedImageFormats = new ArrayList<String>()
  {
    {
      add("jpg");
      add("jpeg");
      add("gif");
      add("png");
      add("bmp");
      add("webp");
      add("JPG");
      add("JPEG");
      add("GIF");
      add("PNG");
      add("BMP");
      add("WEBP");
    }
  };
  
  /**
   * Starts at 998, so until setLoaderType runs, showProgressBar only reveals a passed search
   * loader view. showReloadPage and its coroutine variant also compare it with 1000 to decide
   * whether a type 1 error hides the reload panel again.
   */
  static int loaderType = 998;
  /**
   * An infinite duration keeps the crouton on screen until it is removed in code.
   */
  private static final Configuration CONFIGURATION_INFINITE = new Configuration.Builder().setDuration(Configuration.DURATION_INFINITE).build();
  /**
   * Text placed into the loader dialog's textViewLoadingProgressBar each time showProgressBar
   * builds one. It stays null, showing an empty label, until setLoaderText is called.
   */
  static String loaderText;
  /**
   * Holds only a crouton shown with the INFINITE style, because such a crouton never times out and
   * must be removed in code. hideCrouton hides and clears it; croutons with other styles are not
   * tracked here.
   */
  private static Crouton infiniteCrouton = null;
  /**
   * When false, both showProgressBar and dismissProgressBar return at once. Neither a search
   * loader view nor the loader dialog is touched until setShowLoading(true).
   */
  public static boolean showLoading = true;
  /**
   * The activity recorded by setActivity. Several methods use it instead of a passed context:
   * downloadBitmapFromUrl for its image store, getFeedBackForm for strings,
   * getSearchOperatorFromKey, the other-application error dialog, startAddToContactsIntent and the
   * media cache cleanup. It must therefore be set before those run.
   */
  public static AppCompatActivity activity = null;
  /**
   * Set by setApplicationContext. getLatLongFromGeocoder builds its Geocoder from it, and
   * startViewIntentForFile builds its FileProvider uri from it when no activity is passed.
   */
  static Context applicationContext = null;
  /**
   * Plain flag behind isAppStarted and setAppStarted; nothing in this class reads it otherwise.
   */
  private static boolean isAppStarted = false;
  /**
   * Process-wide key/value store behind getUserObject, setUserObject and removeUserObject. A
   * missing key reads as null, and a second put with the same key replaces the earlier object.
   */
  static HashMap<String, Object> userObjects;
  
  static
  {
    // The result is discarded, so the call is made only for the setup getInstance performs. This
    // happens before any dialog code asks TypefaceManager for a typeface.
    TypefaceManager.getInstance();
    userObjects = new HashMap();
  }
  
  /**
   * Returned by getIsStandAloneApp. No method here writes it, so it stays false unless code
   * outside assigns the public field.
   */
  public static boolean isStandAloneApp = false;
  /**
   * The only MediaPlayer used by getCustomAudioPlayer. Its click handler, seek listener, dismiss
   * listener and SeekBarForPlaying all read this field; they create a new player when it is null
   * and set it back to null after stop and release, so null means nothing is loaded.
   */
  static MediaPlayer mPlayer = null;
  
  /**
   * Playback position in milliseconds as counted by SeekBarForPlaying, which adds 100 per tick and
   * uses it as the seek bar progress. It is reset to 0 when playback ends or the dialog closes.
   */
  static int pro = 0;
  /**
   * increasecount and decreasecount both count whole elapsed seconds. The tick runnable formats
   * the first as elapsed time, and subtracts the second, times 1000, from the seek bar maximum to
   * show remaining time.
   */
  static int increasecount = 0;
  static int decreasecount = 0;
  /**
   * Current tick driver for the audio dialog. The dismiss listener removes its runnable from
   * handler and sets this back to null.
   */
  static SeekBarForPlaying seekBarForPlaying = null;
  /**
   * Stored so the tick runnable can reattach it to the seek bar on every tick; cleared when the
   * dialog is dismissed.
   */
  static SeekBar.OnSeekBarChangeListener seekBarOnSeekChangeListener = null;
  /**
   * Created when the class loads. Handler() binds to the looper of the current thread, so this
   * class has to be first used on a thread with a looper. The audio player replaces this handler
   * with a new one on each play and on dismiss.
   */
  static Handler handler = new Handler();
  /**
   * True while audio is playing. The play button toggles it, and the tick runnable sets it false
   * at the end so the next tap starts again.
   */
  static boolean play = false;
  /**
   * Set true on pause. The tick runnable checks it and stops reposting itself, which is what
   * freezes the seek bar during a pause.
   */
  static boolean pausePlaying = false;
  static boolean istouchedSeekbar;
  /**
   * Counts 100 ms ticks from 0 to 9. On reaching 10 it wraps to 0 and the seconds counters
   * advance, so the timer text changes once per second while the bar moves every tick.
   */
  static int tmp = 0;
  /**
   * Replaced by a new Geocoder, always with the default locale, on every call to
   * getSearchedAddressFromGeocoder and getLatLongFromGeocoder.
   */
  static Geocoder geocoder;
  /**
   * Built once by getPicassoInstance and reused. The lint suppression covers keeping an object
   * that holds a Context in a static field.
   */
  @SuppressLint({"StaticFieldLeak"})
  private static Picasso picassoInstance;
  
  public static void openUrl(String url, AppCompatActivity activity, Fragment fragment, ZOHOUser user, String appOwner, String appLinkName, int requestCode, List<ZCOpenUrl> openUrlList)
  {
    // Only the isExternal flag is added here, as false. The nine-argument overload then maps
    // appOwner to the window type parameter of the full overload, which is how openUrlScriptAction
    // passes its window type through this entry point.
    openUrl(url, activity, fragment, user, appOwner, appLinkName, requestCode, false, openUrlList);
  }
  
  // The flag is not forwarded; the full overload is always called with false.
  public static void openUrl(String url, AppCompatActivity activity, Fragment fragment, ZOHOUser user, String appOwner, String appLinkName, int requestCode, boolean isExternal, List<ZCOpenUrl> openUrlList)
  {
    // Argument positions shift here: appOwner fills windowType and appLinkName fills targetName of
    // the full overload. isLoaded, mIsFromHTMLView and isPdfPrint are false and the tag is null.
    // Callers such as openUrlScriptAction rely on this by passing a window type such as 'Same
    // window' in the appOwner slot.
    openUrl(url, activity, user, appOwner, appLinkName, requestCode, false, null, false, fragment, openUrlList, false);
  }

    /**
     * Routes one open-url value, or the chosen entry of openUrlList, to an action. A bare '#'
     * opens the current application, '#Script' values run openUrlScriptAction and other '#' values
     * name a component of the current application. DownloadFileFromMig.do links download;
     * creator-domain or '/' paths are parsed into application, component, record, print or export
     * targets; everything else goes to callWebViewActivity. Component branches set the framework's
     * current component before calling startOpenUrlIntent, which reads it back for its
     * same-component check.
     */
    public static void openUrl(String openUrl, AppCompatActivity mActivity, ZOHOUser mZohoUser, String windowType,
                               String targetName, int activityCode, boolean isLoaded, ZCHtmlTag tag,
                               boolean mIsFromHTMLView,Fragment mFragment,List<ZCOpenUrl> openUrlList,boolean isPdfPrint){
        // Starts as the same list object as openUrlList. It is replaced only when a page helper
        // returns its own list for iframe handling.
        List<ZCOpenUrl> openUrls = openUrlList;
        List<ZCOpenUrl> negectedOpenurls = null;
        if(openUrlList != null && openUrlList.size() > 0){
            // Entries such as '#Form:Order' become '/owner/app/#Form:Order' here, using the
            // current component's owner and application. The chosen entry is then parsed by the
            // path branch rather than the '#' branch; '#script' entries are left as they are.
            for (ZCOpenUrl zcOpenUrl: openUrlList) {
                updateHashURLToFullURL(ZOHOCreator.INSTANCE.getCurrentComponent(),zcOpenUrl);
            }
            negectedOpenurls = new ArrayList<ZCOpenUrl>();
            ZCOpenUrl zcOpenUrl = null;
            // The last url opening in the same or parent window is taken; the urls before it are kept aside
            for(int i=openUrlList.size()-1;i>=0; i--){
                ZCOpenUrl candidate = openUrlList.get(i);
                if(candidate.getOpenUrlWindowType().equalsIgnoreCase("Same window") || candidate.getOpenUrlWindowType().equalsIgnoreCase("Parent window")){
                    // The chosen entry is removed first, so the remaining entries, both before and
                    // after it, become the neglected list. Example: entries A (New window), B
                    // (Same window) and C (Popup window) are scanned from the end; C is skipped, B
                    // is chosen and the neglected list becomes A and C. If no entry is same or
                    // parent window, nothing is removed and zcOpenUrl stays null.
                    openUrlList.remove(i);
                    negectedOpenurls.addAll(openUrlList);
                    zcOpenUrl = candidate;
                    break;
                }
            }
            PageModuleUIHelper pageHelper = ZCBaseDelegate.getHelper(PageModuleUIHelper.class);
            if(pageHelper != null) {
                // The page helper may take iframe-targeted entries for itself and returns the list
                // still to be handled here. Without a page helper, openUrls remains openUrlList,
                // which by now lacks the chosen entry.
                openUrls = pageHelper.handleOpenUrlsForIFrame(mActivity, zcOpenUrl, openUrlList);
            }
            if(zcOpenUrl != null){
                // A same or parent window entry overrides both the url and the window type passed
                // in. The neglected list is rebuilt from whatever the page helper left, so entries
                // it consumed are not replayed later.
                openUrl = zcOpenUrl.getOpenUrlValue();
                windowType = zcOpenUrl.getOpenUrlWindowType();
                negectedOpenurls.clear();
                negectedOpenurls.addAll(openUrls);
            }
            if(zcOpenUrl == null) {
                // With no same or parent window entry, the last remaining entry is opened with its
                // own window type. If the page helper consumed everything, the method ends without
                // opening anything.
                if(openUrls.size() > 0){
                    zcOpenUrl = openUrls.get(openUrls.size() - 1);
                    openUrl = zcOpenUrl.getOpenUrlValue();
                    windowType = zcOpenUrl.getOpenUrlWindowType();
                } else {
                    return;
                }
            }
            // Both lists are emptied after the neglected entries were copied out, so the caller's
            // openUrlList is empty on return. When no page helper exists the two names refer to
            // one list, and the second clear has nothing left.
            openUrls.clear();
            openUrlList.clear();
        } else if("iframe".equalsIgnoreCase(windowType) && !TextUtils.isEmpty(targetName)){
            PageModuleUIHelper pageHelper = ZCBaseDelegate.getHelper(PageModuleUIHelper.class);
            if(pageHelper == null) {
                return;
            }
            pageHelper.loadUrlInIframe(mActivity,targetName,openUrl);
        }
        URL u = null;
        // A value that is not an absolute URL leaves u null. The export checks further down then
        // fall back to the string overload isCreatorExportUrl(openUrl) instead of the URL one.
        try {
            u =  new URL(openUrl);
        } catch (MalformedURLException e1) {
            Log.e("ZCBaseUtil", "Error while constructing url object in the Open Url");
        }
        if(openUrl != null && !openUrl.isEmpty()) {
            ZCComponent currentComponent = ZOHOCreator.INSTANCE.getCurrentComponent();
            // Carries the offline-storage setting of the form that triggered the url onto any form
            // component created below. For a current component that is not a form it stays false.
            boolean shouldStoredInOffline = false;
            if (currentComponent != null && currentComponent.getType().equals(ZCComponentType.FORM)) {
                shouldStoredInOffline = currentComponent.getShouldStoredInOffline();
            }
            if(openUrl.equals("#")){
                // A bare '#' opens the current application's screen through the application
                // helper. SECTION_OPENURL makes startOpenUrlIntent skip its same-component check
                // and leave the intent unmarked as opened from an open url. Without an application
                // helper nothing happens.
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
                // Only the two spellings '#Script' and '#script' are recognised here. The path
                // branch checks '#Script:' and '#script:' the same way.
                if(openUrl.startsWith("#Script") || openUrl.startsWith("#script")) {
                    openUrlScriptAction(mFragment,openUrl,mActivity,mZohoUser,windowType,activityCode, negectedOpenurls);
                    return;
                } else {
                    currentComponent = ZOHOCreator.INSTANCE.getCurrentComponent();
                    // Component links beginning with '#' always refer to the current component's
                    // owner and application, so the current component must be set before such a
                    // url is opened.
                    String appOwner = currentComponent.getAppOwner();
                    String appLinkName = currentComponent.getAppLinkName();
                    ZCComponentType type = ZCComponentType.UNKNOWN;
                    // Example: '#Form:Order?x=1&zc_NextUrl=#Report:All' gives
                    // 'Form:Order?x=1&zc_NextUrl=#Report:All' after the '#', then
                    // 'Order?x=1&zc_NextUrl=#Report:All' after the ':'. With no ':', indexOf gives
                    // -1 and the whole text is kept. The 12 skipped below is the length of
                    // '&zc_NextUrl=' and of '?zc_NextUrl=', so nextUrl becomes '#Report:All' and
                    // the link name 'Order?x=1'.
                    String componentLinkName = openUrl.substring(openUrl.indexOf("#")+1);
                    componentLinkName = componentLinkName.substring(componentLinkName.indexOf(":")+1);
                    String nextUrl = "";
                    if(componentLinkName.contains("&zc_NextUrl=")){
                        nextUrl = componentLinkName.substring(componentLinkName.indexOf("&zc_NextUrl=")+12);
                        componentLinkName = componentLinkName.substring(0, componentLinkName.indexOf("&zc_NextUrl="));
                    } else if(componentLinkName.contains("?zc_NextUrl=")){
                        nextUrl = componentLinkName.substring(componentLinkName.indexOf("?zc_NextUrl=")+12);
                        componentLinkName = componentLinkName.substring(0, componentLinkName.indexOf("?zc_NextUrl="));
                    }
                    String queryString = null;
                    // Only the first '?' divides the name from the query: 'Order?x=1' gives the
                    // name 'Order' and the query 'x=1'. Text after a second '?' is dropped by
                    // split.
                    if(componentLinkName.contains("?")) {
                        String[] split = componentLinkName.split("\\?");
                        componentLinkName = split[0];
                        if(split.length > 1){
                            queryString = split[1];
                        }
                    }
                    if(queryString != null && (queryString.contains("<")||queryString.contains(">"))){
                        // Angle brackets are swapped for placeholder tokens before the HTML entity
                        // decode below, so that step cannot read them as markup.
                        queryString = queryString.replace("<",":zoho-ampersand:lt;");
                        queryString = queryString.replace(">",":zoho-ampersand:gt;");
                    }
                    if(queryString != null && !queryString.isEmpty()) {
                        // Entities such as "&amp;" are decoded only when the text has no "&dd". A
                        // query holding "&dd" keeps its entities as they are.
                        if(!queryString.contains("&dd") && queryString.contains("&amp;")) {
                            queryString = Html.fromHtml(queryString).toString();
                        }
                        boolean isContainsPopupWindowQueryStringName = isQueryHasPopupWindowParam(queryString);
                        // A query parameter zc_LoadIn=dialog, in any letter case, forces the
                        // window type to 'Popup window' whatever the caller asked for.
                        if(isContainsPopupWindowQueryStringName){
                            windowType = "Popup window";
                        }
                    }

                    boolean isSameApplication = false;
                    // Decides whether the link targets the loaded application. A null section list
                    // counts as another application and an empty list as this one; otherwise the
                    // first section's owner and link name must equal the current component's.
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
                        // The query and nextUrl travel to the other-application flow as one string
                        // joined by the '#ZC_NEXTURL#' marker, which
                        // setCurrentComponentForOpenUrlOtherApps splits again. Example: query
                        // 'a=1' and nextUrl '#Report:All' become 'a=1#ZC_NEXTURL##Report:All'. An
                        // empty nextUrl adds nothing.
                        String nextURL = queryString != null ? queryString : "";
                        nextURL = nextURL + (TextUtils.isEmpty(nextUrl)?"":"#ZC_NEXTURL#"+nextUrl);
                        doWorkForOpenURLForOtherApplication(mActivity,appOwner,appLinkName,componentLinkName,nextURL, false, activityCode, windowType, mIsFromHTMLView, false, false, false, null, negectedOpenurls,mFragment);
                        return;
                    } else {
                        Class activity = null;
                        ZCComponent component = null;
                        String componentName = null;
                        // Map defaults, used when the matched component is not a map. For a map
                        // component they are overwritten from the section entry and copied onto
                        // the new component before it is started.
                        double longitude = 0.0,latitude =0.0;
                        String zcRadius = "100";
                        boolean isRestrictedWithinRadius = false;
                        int distanceUnit = 1;
                        boolean isFoundComponentInSection = false;
                        if (currentSectionList != null) {
                            // Visible components are searched before the section's hidden ones.
                            // The inner break leaves only the current section's list while the
                            // outer loop goes on, so when a link name occurs in several sections a
                            // later visible match replaces an earlier one.
                            for (int i = 0; i < currentSectionList.size(); i++) {
                                ZCSection section = currentSectionList.get(i);
                                List<ZCComponent> components = section.getComponents();
                                for (int j = 0; j < components.size(); j++) {
                                    ZCComponent componentFromSection = components.get(j);
                                    if (componentFromSection.getComponentLinkName().equals(componentLinkName)) {
                                        type = componentFromSection.getType();
                                        activity = chooseActivity(type);
                                        componentName = componentFromSection.getComponentName();
                                        // The new component takes the link name and query from the
                                        // url, but its type and display name from the section
                                        // entry.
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
                            if (isFoundComponentInSection == false) {
                                // A link that names no known component but carries both recLinkID
                                // and viewLinkName is opened as a record edit. A form component
                                // named by the link name is created with the query and made
                                // current. The method returns here even when no form helper is
                                // registered.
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
                                // As a last resort the link name is compared with section link
                                // names, and a matching section opens its first component. A
                                // section with no components is passed over.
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
                        if (isFoundComponentInSection == false) {
                            // No match anywhere. With isLoaded the form helper decides what to
                            // show. Otherwise an alert appears whose button, fetched as
                            // BUTTON_NEUTRAL but resolved to the positive button by
                            // getAlertDialogButton, dismisses it and lets the report helper react.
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
                        // chooseActivity returns null for types no helper serves, and then the url
                        // is dropped silently even though a component was found.
                        if (activity != null) {
                            Intent intent = new Intent(mActivity, activity);
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("ZOHOUSER", mZohoUser);
                            intent.putExtras(bundle);
                            intent.putExtra("zc_NextUrl", nextUrl);
                            intent.putExtra("ISFROMHTMLVIEW", mIsFromHTMLView);
                            // These extras are read by the opened screen: the user, the next url
                            // to continue with, and whether the url came from an HTML view. The
                            // offline flag is copied only for forms and the map settings only for
                            // maps.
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
                            // The component is made current before startOpenUrlIntent, which uses
                            // it for the search-element check and the same-component check.
                            ZOHOCreator.INSTANCE.setCurrentComponent(component);
                            // The HTML tag and the neglected open urls ride along on the component
                            // so the opened screen can reach them.
                            component.setZcHtmlTag(tag);
                            component.addOpenUrlList(negectedOpenurls);
                            startOpenUrlIntent(intent,windowType,activityCode,mActivity,mFragment,null);
                        }
                    }
                }
            } else if(openUrl.contains("/DownloadFileFromMig.do")){
                // The form helper is used without a null check. It tells whether the current
                // screen is a form, which downloadCreatorImage uses to decide whether to show a
                // downloading toast.
                FormModuleUIHelper helper = ZCBaseDelegate.getHelper(FormModuleUIHelper.class);
                boolean isForm = helper.isFormScreen(mActivity,mFragment);
                downloadCreatorImage(mActivity,openUrl, false, isForm);
            } else if(isCreatorLiveUrl(openUrl) || openUrl.startsWith("/")){
                // Absolute urls on the platform's domains and relative paths starting with '/' are
                // both parsed as application paths.
                String appLinkName;
                boolean isThirdPartyPortalDomain = false, isPortalUrl = false;
                // A non-zero portal id marks a portal session. A portal whose url lacks the
                // platform's own domain string is treated as a third-party domain, which changes
                // how the path segments are read below.
                if(ZOHOCreator.getPortalID() != 0){
                    isPortalUrl = true;
                    if(!ZOHOCreator.getPortalUrl().contains("zohocreator.com")){
                        isThirdPartyPortalDomain = true;
                    }
                }
                // Path of the url after the creator domain
                String urlPath = null;
                // Example: a relative '/owner/app/#Form:Order' yields 'owner/app/#Form:Order'. For
                // an absolute url the text after the detected domain and its following '/' is
                // taken, so the same path results. A url that ends right at the domain leaves
                // urlPath null.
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
                    // As in the '#' branch, the 12 skipped characters are the '&zc_NextUrl=' or
                    // '?zc_NextUrl=' marker, and the rest of the path is cut off before it.
                    if(urlPath.contains("&zc_NextUrl=")) {
                        nextUrl = urlPath.substring(urlPath.indexOf("&zc_NextUrl=") + 12);
                        urlPath = urlPath.substring(0, urlPath.indexOf("&zc_NextUrl="));
                    } else if(urlPath.contains("?zc_NextUrl=")) {
                        nextUrl = urlPath.substring(urlPath.indexOf("?zc_NextUrl=") + 12);
                        urlPath = urlPath.substring(0, urlPath.indexOf("?zc_NextUrl="));
                    }
                    // An 'export/' prefix of 7 characters is dropped, so export paths are read
                    // with the same segment positions as other paths.
                    if(urlPath.startsWith("export/")){
                        urlPath = urlPath.substring(7);
                    }
                    // From here segments are read by position: the owner first, the application
                    // link name second, and further segments according to the url kind checked
                    // below.
                    String str[] = ZOHOCreator.INSTANCE.splitUrl(urlPath);
                    // On a third-party portal domain a single segment is the target itself; owner
                    // and application come from the portal settings.
                    if(isThirdPartyPortalDomain && str.length == 1){
                        appOwner = ZOHOCreator.getPortalSharedBy();
                        appLinkName = ZOHOCreator.getPortalAppLinkName();
                        checkingURL = str[0];
                    } else {
                        if(str.length > 0){
                            // In a portal session the owner is always the portal's sharing owner,
                            // whatever the first segment says. A path of exactly two segments such
                            // as 'owner/app' gets '#' appended to its second segment. It is then
                            // handled as a '#' link with an empty component, which opens the
                            // application.
                            appOwner = str[0];
                            if(isPortalUrl){
                                appOwner = ZOHOCreator.getPortalSharedBy();
                            }
                            if(str.length>1){
                                checkingURL = str[1];
                                if(str.length == 2 && !checkingURL.isEmpty() && !checkingURL.contains("#")){
                                    checkingURL = checkingURL+"#";
                                }
                            }
                        }
                        appLinkName = null;
                    }
                    // When the path contains '/#', the third segment is appended. Example: if the
                    // segments are 'owner', 'app' and '#Form:Order', checkingURL becomes
                    // 'app#Form:Order'; the application 'app' and the component 'Order' are read
                    // from it below.
                    if(urlPath.contains("/#") && (!isThirdPartyPortalDomain || str.length != 1)){
                        checkingURL = checkingURL + str[2];
                    }
                    if((checkingURL != null && (checkingURL.contains("#Script:") || checkingURL.contains("#script:")))) {
                        openUrlScriptAction(mFragment, openUrl, mActivity, mZohoUser, windowType, activityCode, negectedOpenurls);
                        return;
                    } else if ((checkingURL != null && checkingURL.contains("#")) || (urlPath.contains("/Form-perma") || urlPath.contains("/form-perma") || urlPath.contains("/View-perma") || urlPath.contains("/view-perma") || urlPath.contains("/Report-perma") || urlPath.contains("/report-perma") || urlPath.contains("/Page-perma") || urlPath.contains("/page-perma") || urlPath.contains("/Form-embed") || urlPath.contains("/form-embed") || urlPath.contains("/View-embed") || urlPath.contains("/view-embed") || urlPath.contains("/Report-embed") || urlPath.contains("/report-embed") || urlPath.contains("/Page-embed") || urlPath.contains("/page-embed") || urlPath.contains("/record-edit") || urlPath.contains("/record-summary") || urlPath.contains("/record-pdf") || urlPath.contains("/record-print") || urlPath.contains("/print/") || urlPath.contains("/pdf/") || urlPath.contains("/xls/") || urlPath.contains("/csv/"))) {
                        String sectionAndComponentLinkName = null;
                        boolean isRecordSummary = false, isPrintOrPdf = false, isRecordPDF = false;
                        String fileName = null;
                        if (checkingURL.contains("#")) {
                            if (!isThirdPartyPortalDomain || str.length != 1) {
                                // On a third-party portal with one segment the application already
                                // came from the portal settings, so it is not read from
                                // checkingURL.
                                appLinkName = checkingURL.substring(0, checkingURL.indexOf("#"));
                            }
                            sectionAndComponentLinkName = checkingURL.substring(checkingURL.indexOf("#") + 1);
                            // Approvals links are mapped to the fixed names 'zc_pending' or
                            // 'zc_completed'. An approvals link with another suffix keeps its
                            // whole text, and other links keep only what follows the first ':'.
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
                            // Perma and embed paths carry the application in the second segment
                            // and the component in the fourth. A fifth segment supplies the query,
                            // taken after its '?' when it has one.
                            appLinkName = str[1];
                            sectionAndComponentLinkName = str[3];
                            if (str.length >= 5) {
                                queryString = str[4];
                                if (queryString != null && queryString.contains("?")) {
                                    queryString = queryString.substring(queryString.indexOf("?") + 1);
                                }
                            }
                        } else if (urlPath.contains("/record-edit")) {
                            if (str.length >= 6) {
                                // A record-edit path needs at least six segments and is turned
                                // into a query the edit branch recognises. Example: fifth segment
                                // 'All_Orders' and sixth '123' give
                                // 'viewLinkName=All_Orders&recLinkID=123'. A seventh segment is
                                // appended directly with no separator, and shorter paths leave the
                                // names null.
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
                                // A record summary opens in a new window through the report
                                // helper's record-summary intent further down.
                                isRecordSummary = true;
                            }
                        } else if (urlPath.contains("/record-pdf") || urlPath.contains("/record-print")) {
                            if (str.length >= 5) {
                                appLinkName = str[1];
                                sectionAndComponentLinkName = str[3];
                                // Without a sixth segment naming the file, the file name and
                                // criteria come from the query. Example:
                                // 'All_Orders?ID=5&zc_FileName=inv&zc_PdfSize=A4' gives the file
                                // name 'inv', drops the size, and leaves 'All_Orders?ID=5'. Pairs
                                // without '=' are skipped.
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
                                // isPrintOrPdf later sends the resolved component to the report
                                // helper's record print or PDF action instead of opening it.
                                isRecordPDF = urlPath.contains("/record-pdf");
                                isPrintOrPdf = true;
                            }
                        } else if ((urlPath.contains("/pdf/") || urlPath.contains("/print/") || urlPath.contains("/xls/") || urlPath.contains("/csv/")) && str.length >= 3) {
                            // Without the report segment (str[3]) there is nothing to print, so
                            // the link opens in the web view.
                            if (str.length == 3) {
                                callWebViewActivity(mActivity,openUrl,activityCode,mFragment,windowType);
                                return;
                            }
                            // For report print, PDF and export paths the application is the second
                            // segment and the report the fourth. Conditions follow a '?' in the
                            // report segment, or else come from a fifth segment.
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
                                // Example: 'zc_FileName=a&zc_PdfOrientation=landscape&ID=3' gives
                                // file name 'a', orientation 'landscape' and record criteria
                                // 'ID=3'. Keys are matched without regard to case, and the
                                // remaining pairs are rejoined with '&' in their original order.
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
                            if(isPortalUrl == false || isOtherApplication == false) {
                                // The third segment is passed as the action, which
                                // doPrintPDFAction compares with 'print' and 'pdf'. The activity
                                // must be a ZCBaseActivity for this cast. In a portal session
                                // targeting another application nothing is printed, and the method
                                // returns either way.
                                doPrintPDFAction((ZCBaseActivity) mActivity, activityCode, appOwner, reportAppLinkName, reportLinkName, pdfFileName, pdfOrientation, paperSize,recordCriteria, str[2], mFragment, isPdfPrint,windowType);
                            }
                            return;
                        }
                        boolean isOtherApplication = false, isCurrentApplication = false;
                        // In a portal session only the portal's own application may be opened
                        // in-app. Any other application name is sent to the web view further down.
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
                        List<ZCSection> currentSectionList = ZOHOCreator.INSTANCE.getCurrentSectionList();
                        // The link counts as the current application only when the framework's
                        // current application has this owner and link name, and the loaded
                        // sections, if any, belong to it too.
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
                        // No component name means the link points at the application itself. The
                        // application intent is built from the current application, while
                        // OPENURL_ZCAPPLICATION carries the target, created fresh when it differs
                        // from the current one.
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
                                // The display name defaults to the link name and is replaced by
                                // the section entry's name when one matches.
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

                                        // The search order is the same as in the '#' branch:
                                        // visible components, then hidden ones of the same
                                        // section. Later sections can still replace an earlier
                                        // visible match.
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
                                        if (queryString != null && queryString.contains("recLinkID") && queryString.contains("viewLinkName")) {
                                            // Record-edit fallback as in the '#' branch, except
                                            // that the form helper is used without a null check
                                            // and the application link name comes from the url.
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
                                if (isFoundComponentInSection == false) {
                                    // Here the alert is always shown. isLoaded only decides
                                    // whether the form helper or the report helper reacts to its
                                    // button; in the form case the dialog is dismissed after the
                                    // helper runs.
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
                                // The component's owner is the current application's owner, which
                                // equals the url's owner because isCurrentApplication was checked.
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
                                // Record print or PDF goes straight to the report helper, without
                                // making the component current or starting an intent.
                                if(isPrintOrPdf) {
                                    ReportModuleUIHelper reportModuleUIHelper = ZCBaseDelegate.getHelper(ReportModuleUIHelper.class);
                                    reportModuleUIHelper.doPrintOrPDFActionForRecord(mActivity, varComponent, fileName, isRecordPDF);
                                } else {
                                    ZOHOCreator.INSTANCE.setCurrentComponent(varComponent);
                                    Class className = chooseActivity(type);
                                    Intent intent = new Intent(mActivity, className);
                                    if (isRecordSummary) {
                                        // For a record summary the chooseActivity intent is
                                        // discarded in favour of the report helper's intent. The
                                        // window type is forced to 'New window', so the summary
                                        // opens for a result.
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
                                // A portal session cannot switch application in-app, so another
                                // application's link is shown in the web view.
                                callWebViewActivity(mActivity,openUrl,activityCode,mFragment,windowType);
                            } else {
                                // The same joined query and next-url string as in the '#' branch,
                                // handed to the other-application helpers together with the record
                                // and print flags.
                                String nextURL = queryString != null ? queryString : "";
                                nextURL = nextURL + (TextUtils.isEmpty(nextUrl) ? "" : "#ZC_NEXTURL#" + nextUrl);
                                doWorkForOpenURLForOtherApplication(mActivity, appOwner, appLinkName, sectionAndComponentLinkName, nextURL, false, activityCode, windowType, mIsFromHTMLView, isRecordSummary, isPrintOrPdf,isRecordPDF,fileName, negectedOpenurls,mFragment);
                            }
                        }
                    } else if (u != null && ZOHOCreator.isCreatorExportUrl(u) || (u == null && isCreatorExportUrl(openUrl))){
                        if(openUrl.contains("download")) {
                            // Export links containing 'download' are turned into a direct image
                            // url and downloaded. The file name is the url's filepath parameter
                            // without its first character, so '/photo.png' becomes 'photo.png'. If
                            // no direct url results, the link opens in the web view.
                            String downloadCreatorExportUrl = JSONParserKt.INSTANCE.getUrlForCreatorImage(openUrl);
                            if (downloadCreatorExportUrl != null && !downloadCreatorExportUrl.isEmpty()) {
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
                            // Reached only in a portal session when the path names the portal
                            // application in its second segment. The path must have at most two
                            // segments, or three with an empty third, for example 'owner/app/'.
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
                    // A creator url with no path: a third-party portal opens the current
                    // application, and anything else opens the web view.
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
                // The same export handling as above, for urls outside the path-parsing branch.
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
                // Everything left goes to callWebViewActivity, which chooses between an installed
                // app, a custom tab and the in-app web view.
                callWebViewActivity(mActivity,openUrl,activityCode,mFragment,windowType);
            }
        }
    }

    /**
     * Packs the other-application arguments into one OpenUrlValueHolder. The names shift on the
     * way: the 'name' argument is the owner, the 'link component' argument the application link
     * name, the 'page name' the component link name, and title becomes the file name.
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
     * Offers the holder to the page helper, then the report helper, then the form helper. The
     * first helper returning true ends the chain, and the form helper's answer is ignored. All
     * three helpers must be registered.
     */
    static void doWorkForOpenURLForOtherApplication(AppCompatActivity activity, String openUrlOtherAppName, String openUrlOtherAppLinkComponent, String openUrlOtherAppPageName, String openUrlOtherAppQueryString, boolean openUrlOtherAppContainsPage, int openUrlOtherAppRequestCode, String openUrlOtherAppWindowType, boolean openUrlOtherAppFromHtmlView, boolean openRecordSummary, boolean recordPdfOrPrint, boolean recordPdfUrl, String title, List<ZCOpenUrl> openUrlsList, Fragment fragment) {
        OpenUrlValueHolder openUrlValueHolder = getOpenUrlValueHolder(openUrlOtherAppName, openUrlOtherAppLinkComponent, openUrlOtherAppPageName, openUrlOtherAppQueryString, openUrlOtherAppContainsPage, openUrlOtherAppRequestCode, openUrlOtherAppWindowType, openUrlOtherAppFromHtmlView, openRecordSummary, recordPdfOrPrint, recordPdfUrl, title, openUrlsList, fragment);
        FormModuleUIHelper formModuleHelper = ZCBaseDelegate.getHelper(FormModuleUIHelper.class);
        ReportModuleUIHelper reportModuleHelper = ZCBaseDelegate.getHelper(ReportModuleUIHelper.class);
        PageModuleUIHelper pageModuleHelper = ZCBaseDelegate.getHelper(PageModuleUIHelper.class);
        if (pageModuleHelper.handleOtherAppOpenUrl(activity, fragment, openUrlValueHolder)) {
            return;
        }
        if (!reportModuleHelper.handleOtherAppOpenUrl(activity, fragment, openUrlValueHolder)) {
            formModuleHelper.handleOtherAppOpenUrl(activity, fragment, openUrlValueHolder);
        }
    }

    /**
     * Maps a component type to the screen class served by the matching module helper. Forms go to
     * the form helper, the report-like types listed go to the report helper and page types to the
     * page helper; the two approvals types are answered by the application helper. Any other type,
     * or a missing helper, yields null. componentType must not be null, since the second test
     * calls equals on it.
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

        if (componentType.equals(ZCComponentType.APPROVALS_COMPLETED) || componentType.equals(ZCComponentType.APPROVALS_PENDING)) {
            activityClass = ZCBaseDelegate.getHelper(ApplicationUIHelper.class).getIntentClass(componentType);
        }
        return activityClass;
    }

    /**
     * Runs a '#Script' open url. Checks run by substring in a fixed order: back, then close, then
     * refresh or reload, then page.open(. A value mentioning several actions takes the first that
     * matches. The paramsList entries are queued open urls, and back and close replay the last one
     * in the same window instead of just finishing.
     */
    public static void openUrlScriptAction(Fragment currentFragment, String scriptAction, AppCompatActivity activity, ZOHOUser user, String appowner, int requestCode, List<ZCOpenUrl> paramsList) {
        boolean needsRefreshToScriptFunction = false;
        FormModuleUIHelper formModuleUIHelper = ZCBaseDelegate.getHelper(FormModuleUIHelper.class);
        ReportModuleUIHelper reportModuleUIHelper = ZCBaseDelegate.getHelper(ReportModuleUIHelper.class);
        PageModuleUIHelper pageModuleUIHelper = ZCBaseDelegate.getHelper(PageModuleUIHelper.class);

        if (!scriptAction.contains("page.back") && !scriptAction.contains("page.parent.back")) {

            if ((!scriptAction.contains("page.close") && !scriptAction.contains("dialog.close")) && !scriptAction.contains("page.parent.close")) {

                if ((!scriptAction.contains("page.refresh") && !scriptAction.contains("page.reload")) && !scriptAction.contains("page.parent.refresh") && !scriptAction.contains("page.parent.reload")) {

                    if (scriptAction.contains("page.open(")) {
                        // Example: 'page.open(#Form:Order,new)' leaves '#Form:Order,new)' after
                        // the 10 characters of 'page.open(', then '#Form:Order,new' up to the
                        // first ')'. A second part containing 'new' or 'popup' opens in a new
                        // window. A url that itself contains ',' or ')' is therefore cut short.
                        String windowTypeAndUrlString = scriptAction.substring(scriptAction.indexOf("page.open(") + 10);
                        String urlString = windowTypeAndUrlString.substring(0, windowTypeAndUrlString.indexOf(")"));
                        String openUrlWindowType = "Same window";
                        if (urlString.contains(",")) {
                            String[] urlStringWithWindowType = urlString.split(",");
                            urlString = urlStringWithWindowType[0];
                            if (urlStringWithWindowType[1].contains("new") || urlStringWithWindowType[1].contains("popup")) {
                                openUrlWindowType = "New window";
                            }
                        }
                        // The window type travels in the appOwner slot of the eight-argument
                        // openUrl, which passes it on as the window type.
                        openUrl(urlString, activity, currentFragment, user, openUrlWindowType, "", requestCode, (List) null);
                    }

                } else {

                    // A refresh in a screen opened from an HTML view hands the script back to that
                    // view as a result, and a popup returns SCRIPT_REFRESH to its opener.
                    // Otherwise the page, form and report helpers are asked in that order, each
                    // only if the previous did not handle it.
                    if (activity.getIntent().getBooleanExtra("ISFROMHTMLVIEW", false)) {
                        Intent intent = new Intent();
                        intent.putExtra("script_openurl", scriptAction);
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                    } else if (activity.getIntent().getBooleanExtra("openAsPopup", false)) {
                        Intent intent = new Intent();
                        intent.putExtra("SCRIPT_REFRESH", true);
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                    } else {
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
                // Closing applies only to screens opened through an open url. dialog.close needs a
                // popup; other close actions need a popup, new window or iframe type, or an
                // earlier 'Was opened as new window' mark. A screen opened from a section is
                // refreshed through the report helper instead of closed.
                if (!activity.getIntent().getBooleanExtra("isComponentOpenedFromOpenUrl", false)) {
                    return;
                }

                String currentComponentOpenUrlType = activity.getIntent().getStringExtra("OpenUrl window type");
                if (scriptAction.contains("dialog.close") && !"Popup window".equalsIgnoreCase(currentComponentOpenUrlType)) {
                    return;
                }
                boolean currentComponentHasNewWindowFeatures = "Popup window".equalsIgnoreCase(currentComponentOpenUrlType) || "New window".equalsIgnoreCase(currentComponentOpenUrlType) || "iframe".equalsIgnoreCase(currentComponentOpenUrlType);
                if (!currentComponentHasNewWindowFeatures) {
                    if (!activity.getIntent().getBooleanExtra("Was opened as new window", false)) {
                        return;
                    }
                }

                if (!activity.getIntent().getBooleanExtra("ISFROMSECTION", false)) {
                    if (paramsList == null || paramsList.size() <= 0) {
                        activity.finish();
                    } else {
                        // The last queued url is opened with 'Same window' and request code 25, so
                        // it replaces the current screen wherever its routing ends in a
                        // same-window launch.
                        openUrl(paramsList.get(paramsList.size() - 1).getOpenUrlValue(), activity, currentFragment, user, "Same window", "", 25, (List) null);
                    }
                } else {
                    reportModuleUIHelper.handleScriptRefresh(activity, paramsList);
                }
            }

        } else if (paramsList == null || paramsList.size() <= 0) {
            // A back action with no queued urls finishes the screen; otherwise the last queued url
            // replaces it.
            activity.finish();
        } else {
            openUrl(paramsList.get(paramsList.size() - 1).getOpenUrlValue(), activity, currentFragment, user, "Same window", "", 25, (List) null);
        }

    }

    /**
     * Expands a '#' link into a path of the current component's application. Example: owner 'o',
     * application 'a' and '#Form:X' become '/o/a/#Form:X'. Null arguments, a null value, non-'#'
     * values and '#script' values in any case are left unchanged.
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
     * Shows and returns an alert with one OK button. A message containing a tag is rendered in a
     * web view dialog, and then the context must be an Activity; otherwise title and message are
     * plain text, and an empty or null title shows none. The button is black in offline mode and
     * the theme colour otherwise, but only while a current application exists. The dialog cannot
     * be cancelled by an outside touch, and callers replace the button listener through
     * getAlertDialogButton.
     */
    public static AlertDialog showAlertDialog(Context context, String message, String title) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);

        if (isHTMLString(message)) {
            Activity alert = (Activity) context;
            WebView webView = getWebviewForDialog(alert, message, null, false);
            AlertDialog dialog = getCustomViewDialogWithOneButton(alert, webView, title == null ? "" : title);
            // The white background and the explicit dismiss listener apply only to the web view
            // variant, whose button getCustomViewDialogWithOneButton creates with a null listener.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setBackgroundColor(Color.WHITE);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Width fills the dialog and height wraps the content, so short messages are not
            // stretched.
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
        // show() both creates and displays the dialog, so its buttons exist for the colouring
        // below.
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
     * The same plain-text dialog as showAlertDialog, without the HTML check, so markup is shown
     * literally. title must not be null, since equals is called on it.
     */
    public static AlertDialog showAlertDialogWithOneButton(Context context, String message, String title) {

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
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
     * Uses the localized Cancel label as the negative button text.
     */
    public static AlertDialog showAlertDialogWithPositiveAndNegativeButtons(Context context, String title, String message, String positiveButtonText) {
        return showAlertDialogWithPositiveAndNegativeButtons(context, title, message, positiveButtonText, context.getString(R.string.ui_label_cancel));
    }

    /**
     * The positive button gets a null listener, so by default it only dismisses; callers fetch it
     * with getAlertDialogButton and set their own listener to act, as showReloadPage does. title
     * must not be null. Both buttons are coloured only when a current application exists and the
     * context is an Activity.
     */
    public static AlertDialog showAlertDialogWithPositiveAndNegativeButtons(Context context, String title, String message, String positiveButtonText, String negativeButtonText) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        if (!title.equals("")) {
            alertBuilder.setTitle(title);
        }
        alertBuilder.setMessage(message);

        alertBuilder.setPositiveButton(positiveButtonText, null);
        alertBuilder.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = alertBuilder.show();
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
            // measure(0, 0) passes UNSPECIFIED specs, so the measured width is the label's natural
            // width. A button wider than its minimum has a long label and is aligned to the view
            // end.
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

    /**
     * Shows the loader chosen by loaderType. With 998 and a search loader view it only makes that
     * view visible, and with 1000 it shows nothing. Otherwise it builds a non-cancellable dialog
     * from the form helper's submit layout for 997, or from the default layout, stores it in
     * dialog and shows it unless the activity is finishing. The context must be an Activity.
     */
    public static void showProgressBar(final Context context, RelativeLayout searchLoader) {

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
        if (loaderType == 997) {
            layout = inflater.inflate(ZCBaseDelegate.getHelper(FormModuleUIHelper.class).getSubmitLoaderLayoutId(), null);
        } else {
            layout = inflater.inflate(R.layout.layout_action_loader_old, null);
        }
        if (layout != null) {
            builder.setView(layout);
        }
        // The new dialog is stored before the finishing check, so a later dismissProgressBar finds
        // it not showing and leaves it alone.
        dialog = builder.create();
        if (((Activity) context).isFinishing()) {
            return;
        }
        dialog.show();
        // Both the submit layout and the default one must contain textViewLoadingProgressBar and
        // relLayoutActionLoader. The window is resized to the declared width and height of that
        // relative layout, so the dialog frame is no larger than the loader content.
        TextView textView = dialog.findViewById(R.id.textViewLoadingProgressBar);
        textView.setText(loaderText);
        RelativeLayout relativeLayout = dialog.findViewById(R.id.relLayoutActionLoader);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = relativeLayout.getLayoutParams().width;
        layoutParams.height = relativeLayout.getLayoutParams().height;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Mirror of showProgressBar: it hides a passed search loader when loaderType is 998, and
     * dismisses the stored dialog if it is showing, whatever the loader type. Exceptions from
     * dismiss, as when the window has already gone, are swallowed.
     */
    public static void dismissProgressBar(RelativeLayout searchLoader) {

        if (!showLoading) {
            return;
        }

        if (loaderType == 998 && searchLoader != null) {
            searchLoader.setVisibility(View.GONE);
        }

        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {

            }
        }
    }

	/**
	 * Shows an async task's error according to exception.getType(). Type 9 gives a plain alert, 5
	 * a dialog or the container's message, 502 the container's exception message, and 1 with
	 * network error type 701 or 702 a toast or dialog. Everything else gets either the full reload
	 * panel or, when the invoker wants croutons, a report dialog or an infinite crouton. Retry
	 * creates a fresh ZCAsyncTask with the old thread state and callback.
	 */
	public static void showReloadPage(final RelativeLayout reloadPageContainer,final ZCException exception,final ZCAsyncTask zcAsyncTask, final ZCTaskInvoker taskInvoker) {
		final UIProjectHelper uiProjectHelper = ZCBaseDelegate.getHelper(UIProjectHelper.class);
		if (exception.getType() == 9) {
			showAlertDialog((Activity)taskInvoker.getContext(), exception.getMessage(), "");
		} else if (exception.getType() == 5){

			if (zcAsyncTask != null && zcAsyncTask.isShowAlertDialogForErrorOccurredCase()) {
				// With the task's flag set, the message goes into an alert whose button closes it
				// and finishes the activity if the task asks for that. The context must be an
				// Activity.
				final AlertDialog dialog = showAlertDialog((Activity)taskInvoker.getContext(), exception.getMessage(), "");

				View myBtn = getAlertDialogButton(dialog, AlertDialog.BUTTON_NEUTRAL);
				myBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
						if(zcAsyncTask.isFinishActivityWhileCancelingErrorRepoting()){
							((ZCBaseActivity)taskInvoker.getContext()).finish();
						}
					}
				});
			} else {
				if (reloadPageContainer != null) {
					reloadPageContainer.setVisibility(View.VISIBLE);
					TextView informationMessage = (TextView) reloadPageContainer.findViewById(R.id.textviewtodisplaymessage);
					informationMessage.setText(exception.getMessage());
				}
			}
		} else if(exception.getType() == 502){
			// A type 502 error only fills the exception message area when a container is passed;
			// with no container nothing is shown.
			if(reloadPageContainer != null){
				TextView informationMessage = (TextView) reloadPageContainer.findViewById(R.id.exception_msgs);
				informationMessage.setText(exception.getMessage());
				reloadPageContainer.setVisibility(View.VISIBLE);
				reloadPageContainer.findViewById(R.id.msg_container).setVisibility(View.VISIBLE);
				return;
			}
		} else {
			// The toast and dialog variants need both task and invoker; any other case falls to
			// the branches below. Those branches use taskInvoker without a null check, and use
			// reloadPageContainer without one when croutons are off, so callers must supply them.
			if (zcAsyncTask != null && taskInvoker != null && exception.getType() == 1 && (zcAsyncTask.getShowNetworkErrorType() == 701 || zcAsyncTask.getShowNetworkErrorType() == 702)) {
				if (zcAsyncTask.getShowNetworkErrorType() == 701) {
					ZCToast.makeText(taskInvoker.getContext(), exception.getMessage(), Toast.LENGTH_LONG).show();
				} else if (zcAsyncTask.getShowNetworkErrorType() == 702) {
					final AlertDialog dialog = showAlertDialog((Activity)taskInvoker.getContext(), exception.getMessage(), "");

					View buttonNeutral = getAlertDialogButton(dialog, AlertDialog.BUTTON_NEUTRAL);
					buttonNeutral.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dialog.dismiss();
						}
					});
				}
			} else {
				if (!taskInvoker.getShowCrouton()) {
					// The project helper is told about the error first. Then the message is
					// written into the panel and the panel shown, before type-specific adjustments
					// change which buttons are visible.
					uiProjectHelper.onErrorOccurred(taskInvoker, exception);
					final Button btnReportError = (Button) reloadPageContainer.findViewById(R.id.btnReportThisIssue);
					ProximaNovaTextView retryButtonForNetworkError = (ProximaNovaTextView) reloadPageContainer.findViewById(R.id.imageViewReloadForNetwork);
					TextView networkErrorMessage = (TextView) reloadPageContainer.findViewById(R.id.networkerrormessage);
					networkErrorMessage.setText(exception.getMessage());
					reloadPageContainer.setVisibility(View.VISIBLE);

					// Type 2 shows the report button instead of retry. Type 6 replaces the message
					// with the component's 'cannot be accessed' text and hides both buttons. Type
					// 3 shows the subscribe button and licence text in place of the network
					// message.
					if (exception.getType() == 2) {
						btnReportError.setVisibility(View.VISIBLE);
						retryButtonForNetworkError.setVisibility(View.GONE);
						btnReportError.setText(taskInvoker.getContext().getResources().getString(R.string.commonerror_reportthisissue));
					}
					if(exception.getType() == 6){
						ZCComponent component = ZOHOCreator.INSTANCE.getCurrentComponent();
						networkErrorMessage.setText(taskInvoker.getContext().getResources().getString(R.string.cannot_be_accessed,component.getComponentName()));
						btnReportError.setVisibility(View.GONE);
						retryButtonForNetworkError.setVisibility(View.GONE);
					}
					if (exception.getType() == 3) {
						btnReportError.setVisibility(View.GONE);
						View view = reloadPageContainer.findViewById(R.id.btnSubscribeProfessional);
						view.setVisibility(View.VISIBLE);
						view.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The upgrade url is opened in a new task with CLEAR_TOP and
								// CLEAR_TASK, so the external viewer starts on its own stack.
								String appDomain = ZOHOCreator.getCreatorUpgradeURL();
								Intent i = new Intent(Intent.ACTION_VIEW);
								i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
								i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

								i.setData(Uri.parse(appDomain));
								taskInvoker.getContext().startActivity(i);
							}
						});
						TextView networkerrormessage = (TextView) reloadPageContainer.findViewById(R.id.networkerrormessage);
						networkerrormessage.setVisibility(View.GONE);
						TextView networkerrormessageLicenseError = (TextView) reloadPageContainer.findViewById(R.id.networkerrormessageLicenseError);
						networkerrormessageLicenseError.setText(exception.getMessage());
						networkerrormessageLicenseError.setVisibility(View.VISIBLE);
						TextView trailMsgOver = (TextView) reloadPageContainer.findViewById(R.id.trialMesOver);
						trailMsgOver.setVisibility(View.VISIBLE);
					}

					// A zero-length animation from full to 0.2 alpha with fill-after dims the
					// retry button instantly while it is pressed; clearAnimation on release
					// restores it. onTouch returns false, so the click listener still fires.
					AlphaAnimation fadeIn = new AlphaAnimation(1.0f, 0.2f);
					fadeIn.setDuration(0);
					fadeIn.setFillAfter(true);

					retryButtonForNetworkError.setOnTouchListener(new View.OnTouchListener() {
						@SuppressLint("NewApi") @Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_DOWN) {

								retryButtonForNetworkError.startAnimation(fadeIn);
							}
							if (event.getAction() == MotionEvent.ACTION_UP) {
								retryButtonForNetworkError.clearAnimation();
							}
							return false;
						}
					});
					retryButtonForNetworkError.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(final View view) {
							// Retry runs only with an active connection; taps while offline do
							// nothing. The fresh task copies the old task's thread state, or 0
							// with no task, and its callback, and is started with execute() rather
							// than through executeTask.
							ConnectivityManager connectivityManager = (ConnectivityManager) ((AppCompatActivity) taskInvoker.getContext()).getSystemService(Context.CONNECTIVITY_SERVICE);
							NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
							if (activeNetwork != null && activeNetwork.isConnected()) {
								ZCAsyncTask zcAsyncTaskNew = new ZCAsyncTask<>(taskInvoker,zcAsyncTask != null ? zcAsyncTask.getThreadState() : 0);
								if (zcAsyncTask != null) {
									zcAsyncTaskNew.setTaskCallback(zcAsyncTask.getTaskCallback());
								}
								zcAsyncTaskNew.execute();
							}
						}
					});

					btnReportError.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(final View view) {
							uiProjectHelper.reportError(taskInvoker, exception);
						}
					});

					// For a type 1 error while the loader type is 1000, the panel is hidden again
					// right after being set up, unless the task reports a reload page already
					// showing.
					if (exception.getType() == 1 && getLoaderType() == 1000 && zcAsyncTask != null && !zcAsyncTask.isReloadPageIsAlreadyShowing()) {
						reloadPageContainer.setVisibility(View.GONE);
					}
					// When the project helper skips error reporting, the report button stays
					// hidden even for type 2.
					if (uiProjectHelper.isSkipErrorReporting()) {
						btnReportError.setVisibility(View.GONE);
					}

				} else {
					if ((exception.getType() == 2) && !uiProjectHelper.isSkipErrorReporting()) {
						// With croutons on, a type 2 error becomes a two-button alert. OK reports
						// the error and dismisses; Cancel dismisses and finishes the activity if
						// the task asks for it.
						String message = exception.getMessage() + "\n" + taskInvoker.getContext().getResources().getString(R.string.generalinfo_errormessage_reportissue);
						final AlertDialog dialog = showAlertDialogWithPositiveAndNegativeButtons(taskInvoker.getContext(), "", message, taskInvoker.getContext().getResources().getString(R.string.ui_label_ok));
						View myBtn = getAlertDialogButton(dialog, AlertDialog.BUTTON_POSITIVE);
						myBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								uiProjectHelper.reportError(taskInvoker, exception);
								dialog.dismiss();
							}
						});

						myBtn = getAlertDialogButton(dialog, AlertDialog.BUTTON_NEGATIVE);
						myBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								if(zcAsyncTask != null && zcAsyncTask.isFinishActivityWhileCancelingErrorRepoting()){
									if(taskInvoker.getContext() instanceof Activity){
										((Activity)taskInvoker.getContext()).finish();
									}
								}
								dialog.dismiss();
							}
						});
					} else {
						// Other errors become an infinite crouton, removable by tapping or
						// hideCrouton, unless the task asks to hide croutons.
						if(zcAsyncTask == null || !zcAsyncTask.isHideCroutonIfCroutonEnabled()){
							showCrouton(exception.getMessage(), INFINITE, Configuration.DEFAULT, taskInvoker.getContext());
						}
					}
				}
			}
		}
	}

	/**
	 * With hideCrouton false the reload panel is hidden and any tracked crouton stays. With true
	 * only the tracked infinite crouton is removed and the panel is left as it is.
	 */
	public static void dismissReloadPage(RelativeLayout reloadPageContainer,boolean hideCrouton) {
		if(!hideCrouton){
			reloadPageContainer.setVisibility(View.GONE);
		}else{
			hideCrouton();
		}
	}

	/**
	 * Shows a crouton inside the activity's parentContainer view, so the context must be an
	 * AppCompatActivity containing that view. Any tracked infinite crouton is hidden first, so at
	 * most one is tracked. Passing INFINITE makes this crouton the tracked one and forces the
	 * infinite configuration, whatever croutonConfig says.
	 */
	public static void showCrouton(final String croutonContent,final Style croutonStyle,final Configuration croutonConfig,final Context context) {
		boolean isCroutonEnabledAsInfinite = INFINITE == croutonStyle;
		if(infiniteCrouton != null){
			hideCrouton();
			// short busy wait after hiding the previous crouton
			for (int i = 0; i < 20000; i++) {
			}
		}
		Crouton crouton = Crouton.makeText((AppCompatActivity) context, croutonContent, croutonStyle, (ViewGroup) ((AppCompatActivity) context).findViewById(R.id.parentContainer));
		 
		if(isCroutonEnabledAsInfinite){
			infiniteCrouton = crouton;
		} 
		 
		// A tap calls hideCrouton, which removes only the tracked infinite crouton; a timed
		// crouton is left to expire.
		crouton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				hideCrouton();
			}
		});
 
		crouton.setConfiguration(isCroutonEnabledAsInfinite?CONFIGURATION_INFINITE:croutonConfig);
		crouton.show();
	}

	/**
	 * The field is cleared after hiding, so a second call does nothing.
	 */
	public static void hideCrouton(){
		if(infiniteCrouton != null){
			Crouton.hide(infiniteCrouton);
			infiniteCrouton = null;
		}
	}
 
	/**
	 * Maps BUTTON_NEUTRAL to the positive button, because the alerts built here add only positive
	 * and negative buttons. Callers asking for the neutral button of a one-button alert therefore
	 * get its OK button.
	 */
	public static Button getAlertDialogButton(AlertDialog alertDialog,int buttonId){
		if(buttonId == AlertDialog.BUTTON_NEUTRAL){
			return alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
		}else{
			return alertDialog.getButton(buttonId);	
		}		
	}
	 
	/**
	 * Applies the app typefaces to the message, buttons and title of a shown dialog, and aligns
	 * the message to the view start. BUTTON_NEGATIVE is -2 and BUTTON_POSITIVE is -1, so the loop
	 * visits only those two and never the neutral button. The layout direction comes from isRTL
	 * and is set once, on the first button's parent. A null dialog is ignored.
	 */
	public static void customizeTextInAlertDialog(AlertDialog alertDialog,Context context){
		if(alertDialog==null){
			return;
		}
		if(alertDialog.findViewById(android.R.id.message) != null){
			((TextView)alertDialog.findViewById(android.R.id.message)).setTypeface(TypefaceManager.getInstance().getTypeface(context, ProximaNovaTextStyle.NORMAL));
			if(Build.VERSION.SDK_INT >=  Build.VERSION_CODES.JELLY_BEAN_MR1){
				((TextView)alertDialog.findViewById(android.R.id.message)).setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
			}
		}
		boolean isRtlDirectionApplied = false;
		for(int i=AlertDialog.BUTTON_NEGATIVE;i<=AlertDialog.BUTTON_POSITIVE;i++){
			Button button = alertDialog.getButton(i);
			if(button != null){
				button.setTypeface(TypefaceManager.getInstance().getTypeface(context, ProximaNovaTextStyle.SEMI_BOLD));
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
					// Before API 21 the button background is cleared to a transparent
					// ColorDrawable.
					button.setBackgroundDrawable(new ColorDrawable(0));
				}
				if(!isRtlDirectionApplied && button.getParent() instanceof ViewGroup){
					if(isRTL(context)){
						((ViewGroup)button.getParent()).setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
					}else{
						((ViewGroup)button.getParent()).setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
					}
					isRtlDirectionApplied = true;
				}
			}
		}
		int alertTitleId = context.getResources().getIdentifier("alertTitle", "id", "android"); // This will give you Dialog Title View Id
		// getIdentifier returns 0 when the name is not found, so the title is left unstyled on
		// systems without that id.
		if(alertTitleId > 0){
			TextView alertTitle = (TextView) alertDialog.findViewById(alertTitleId);
			if(alertTitle != null){
				alertTitle.setTypeface(TypefaceManager.getInstance().getTypeface(context, ProximaNovaTextStyle.BOLD));
			}
		}
		
	}
	
	/**
	 * Maps theme ids 1 to 10 and 1000 to colour resource ids; theme 1 uses its flat variant under
	 * layout type 3. Unknown ids give -1, which is not a resource id, so callers must check before
	 * resolving it.
	 */
	public static int getThemeColorId(int applicationThemeId) {
		switch (applicationThemeId) {
			case 1:
				if(ZCTheme.INSTANCE.getLayoutType() == 3){
					return R.color.theme_color_one_flat_layout;
				}else {
					return R.color.theme_color_one;
				}
			case 2:
				return R.color.theme_color_two;
			case 3:
				return R.color.theme_color_three;
			case 4:
				return R.color.theme_color_four;
			case 5:
				return R.color.theme_color_five;
			case 6:
				return R.color.theme_color_six;
			case 7:
				return R.color.theme_color_seven;
			case 8:
				return R.color.theme_color_eight;
			case 9:
				return R.color.theme_color_nine;
			case 10:
				return R.color.theme_color_ten;
			case 1000:
				return R.color.theme_color_custom;
			default :
				return -1;
		} 
	}
	
	/**
	 * Resolves the same theme ids to colour ints; theme 1 under layout type 3 resolves to a fixed
	 * literal colour. Unknown ids return -1, which as an ARGB int is opaque white.
	 */
	public static int getThemeColor(int applicationThemeId,Context context) {
		Resources res = context.getResources();
		switch (applicationThemeId) {
			case 1:
				if (ZCTheme.INSTANCE.getLayoutType() == 3) {
					return Color.parseColor("#0076FF");
				} else {
					return res.getColor(R.color.theme_color_one);
				}

			case 2:
				return res.getColor(R.color.theme_color_two);
			case 3:
				return res.getColor(R.color.theme_color_three);
			case 4:
				return res.getColor(R.color.theme_color_four);
			case 5:
				return res.getColor(R.color.theme_color_five);
			case 6:
				return res.getColor(R.color.theme_color_six);
			case 7:
				return res.getColor(R.color.theme_color_seven);
			case 8:
				return res.getColor(R.color.theme_color_eight);
			case 9:
				return res.getColor(R.color.theme_color_nine);
			case 10:
				return res.getColor(R.color.theme_color_ten);
			case 1000:
				return res.getColor(R.color.theme_color_custom);
			default :
				return -1;
		}
	}
	
	public static int getThemeColor(Context context){
		// Without a current application theme 1 is used, so dialogs and toolbars built before an
		// application opens get the theme 1 colour.
		int appThemeId = ZOHOCreator.INSTANCE.getCurrentApplication() != null ? ZOHOCreator.INSTANCE.getCurrentApplication().getThemeColor() : 1;
		return getThemeColor(appThemeId, context);
	}
	
	/**
	 * Colours both standard buttons with the current theme colour. The context must be an
	 * Activity, and a null dialog is ignored.
	 */
	public static void applyThemeColorToAlertDialog(AlertDialog alertDialog,Context context){
		if(alertDialog == null){
			return;
		}
		int currentApplicationThemeColor = ZCBaseUtil.getThemeColor((Activity)context);
		for(int i = AlertDialog.BUTTON_NEGATIVE; i <= AlertDialog.BUTTON_POSITIVE ; i++){
			Button button = alertDialog.getButton(i);
			if(button != null){
				button.setTextColor(currentApplicationThemeColor);
			}
		}
	}

	/**
	 * Launches an open-url intent according to its window type. Same, parent and 'same-window'
	 * types replace the current screen unless the form, application or report helper takes the
	 * intent. Other types start it for a result, through the fragment if one is given. Before
	 * that, the form helper may block the launch, and a request to open the component already
	 * showing is answered as a cancelled result. The intent must not be null once those checks
	 * pass.
	 */
	public static void startOpenUrlIntent(Intent intent,String openURLWindowType,int requestCode,AppCompatActivity appActivity,Fragment fragment,List<ZCSection> componentList){
		ApplicationUIHelper applicationUIHelper = ZCBaseDelegate.getHelper(ApplicationUIHelper.class);
		ReportModuleUIHelper reportUIHelper = ZCBaseDelegate.getHelper(ReportModuleUIHelper.class);
		FormModuleUIHelper formUIHelper = ZCBaseDelegate.getHelper(FormModuleUIHelper.class);
		PageModuleUIHelper pageHelper = ZCBaseDelegate.getHelper(PageModuleUIHelper.class);

		// The form helper is used without a null check. It may block open urls for the given
		// fragment, in which case nothing is launched.
		if(formUIHelper.isBlockOpenURL(fragment)){
			return;
		}
		ZCComponent component = ZOHOCreator.INSTANCE.getCurrentComponent();
		// The current component is the one the caller just made current. For an open url from a
		// search element it is marked to keep its query.
		if(pageHelper != null && pageHelper.isOpenURLFromSearchElement(component)){
			component.setNeedToIncludeQueryAlways(true);
		}
		// Request code 2701 and section launches skip this check. If the screen already shows the
		// component about to open, the result listener receives RESULT_CANCELED with
		// isCancelledOpenUrl, on the fragment when one is given, and nothing is started.
		if(requestCode != 2701 && appActivity instanceof ZCBaseActivity && intent != null && !intent.getBooleanExtra("SECTION_OPENURL", false)){
			ZCBaseActivity baseActivity = (ZCBaseActivity)appActivity;
			if(baseActivity.isSameComponentOpenedFromOpenUrl(ZOHOCreator.INSTANCE.getCurrentComponent())){
				Intent intentData = new Intent();
				intentData.putExtra("isCancelledOpenUrl", true);
				if(fragment != null){
					fragment.onActivityResult(requestCode, Activity.RESULT_CANCELED, intentData);
				}else{
					baseActivity.onActivityResult(requestCode, Activity.RESULT_CANCELED, intentData);
				}
				return;
			} 
		}
		
		// Null or empty window types count as 'Same window'.
		if(openURLWindowType == null || openURLWindowType.isEmpty()){
			openURLWindowType = "Same window";	
		}
		
		if(intent!=null && !intent.getBooleanExtra("SECTION_OPENURL", false)){
			// openUrlScriptAction later reads these two extras to decide whether a close script
			// may finish the opened screen.
			intent.putExtra("isComponentOpenedFromOpenUrl", true);
			intent.putExtra("OpenUrl window type", openURLWindowType);
		}
		
		if(openURLWindowType.equalsIgnoreCase("Same window") || openURLWindowType.equalsIgnoreCase("Parent window") || openURLWindowType.equalsIgnoreCase("same-window")){ 
			
			String windowType = appActivity.getIntent().getStringExtra("OpenUrl window type");
			// The new-window mark is inherited. A screen opened in a new window or iframe, or one
			// that was itself marked, passes it on, so a later close script can still finish the
			// replacement screen.
			intent.putExtra("Was opened as new window", appActivity.getIntent().getBooleanExtra("Was opened as new window", false) || "New window".equals(windowType) || "iframe".equals(windowType));
			// The form, application and report helpers are asked in turn; the application helper
			// is asked only for non-section intents and receives componentList. A helper returning
			// true has launched or handled the intent itself.
			if(formUIHelper.handleSameWindowOpenUrl(appActivity, intent,openURLWindowType, requestCode)){
				return;
			} 
			//Launch the section
			if(!intent.getBooleanExtra("SECTION_OPENURL", false) && applicationUIHelper.handleSameWindowOpenURL(appActivity, intent, componentList,openURLWindowType)){
				return;
			}
			if(reportUIHelper.handleSameWindowOpenUrl(appActivity, intent, openURLWindowType)){
				return;
			}
			// If this screen is a popup, it first returns isOpenedAsSameWindowFromPopup to its
			// opener, then starts the new screen and finishes.
			setResultForOpenUrlInPopupSameWindow(openURLWindowType, appActivity);
			appActivity.startActivity(intent);
			appActivity.finish();
		}else{
			if(openURLWindowType.equalsIgnoreCase("Popup window")){
				// openAsPopup marks the launched screen as a popup, which openUrlScriptAction and
				// isScriptRefreshActionInPopupWindow read later.
				intent.putExtra("openAsPopup", true);
			}

			if(fragment!=null){
				fragment.startActivityForResult(intent, requestCode);
			}else{
				appActivity.startActivityForResult(intent, requestCode);
			}
		}
	}
	

	/**
	 * True when any '&'-separated parameter, trimmed and lower-cased, equals 'zc_loadin=dialog'.
	 * Example: 'a=1& ZC_LoadIn=Dialog' gives true, while 'zc_loadin=dialog2' gives false. Null or
	 * empty text gives false.
	 */
	public static boolean isQueryHasPopupWindowParam(String query){
		if(!TextUtils.isEmpty(query)){
			String[] params = query.split("&");
			for(int i=0;i<params.length;i++){
				if(params[i].trim().toLowerCase().equals("zc_loadin=dialog")){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Looks for any run from '<' to '>', allowing quoted text containing '>' inside. Example: 'x
	 * <b>y' and '1 < 2 > 0' both match, while 'a < b' with no closing '>' does not. Null gives
	 * false.
	 */
	public static boolean isHTMLString(String text) {
		boolean result = false;
		Pattern pattern = Pattern.compile("<(\"[^\"]*\"|'[^']*'|[^'\">])*>");
		if(text != null){
			Matcher matcher = pattern.matcher(text);
			result = matcher.find();
		}
		return result;
	}

    /**
     * Object registered under the name 'Component' in dialog web views; its loadUrl is what the
     * rewritten anchors call.
     */
    public static class JavaScriptInterface {
        Context mContext;

        /** Instantiate the interface and set the context */
        JavaScriptInterface(Context c) {
            mContext = c;

        }

        //This callback is used to render the notes field which is added as hyper link.
        @JavascriptInterface
        public void loadUrl(String url) throws ZCException {
            // Every anchor tap ends here, and the form helper decides how to open the url, using
            // the context passed when the interface was created.
            FormModuleUIHelper formModuleUIHelper = ZCBaseDelegate.getHelper(FormModuleUIHelper.class);
            formModuleUIHelper.doHandlingForNotesField(mContext,url);
        }
    }

    /**
     * Prepares a web view for showing HTML in a dialog, creating one when none is passed.
     * JavaScript and the 'Component' interface are enabled so rewritten anchors can call back.
     * Zoom works by gesture without on-screen controls, and the wide view port is used only on
     * request. The HTML is wrapped in a centred body with 15 padding, then its anchors are
     * rewritten and it is loaded.
     */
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
            // Each pass finds the next '<a href=' and its '</a>'; the text between the '=' and the
            // closing tag is the anchor body. Anchors already calling Component.loadUrl are
            // skipped. beginIndex++ moves past the current anchor so each is visited once, and the
            // loop ends when either marker is missing.
            beginIndex = finalHtmlString.indexOf("<a href=", beginIndex);
            int endIndex = finalHtmlString.indexOf("</a>", beginIndex);
            if (beginIndex == -1 || endIndex == -1)
                break;

            String anchorString = finalHtmlString.substring(beginIndex + 8, endIndex);
            if (!anchorString.contains("onclick=\"Component.loadUrl")) {

                // A single-quoted href keeps its quotes inside the loadUrl call; otherwise the
                // text between the double quotes is taken. The href is then replaced by '#' and an
                // onclick calling Component.loadUrl, so a tap reaches the Java side instead of
                // navigating.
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

                // replace changes every occurrence of this anchor body in the page, so identical
                // anchors are rewritten together.
                finalHtmlString = finalHtmlString.replace(anchorString, replacedString);
            }
            beginIndex++;
        }
        // With a null base URL, relative references in the markup have no server to resolve
        // against.
        webView.loadDataWithBaseURL(null, finalHtmlString, "text/html", "utf-8", null);

        // The SINGLE_COLUMN layout is set after the load call and reflows content to the view
        // width.
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        return webView;
    }

    /**
     * Shows a dialog around customView with an OK button whose listener is null, so it only
     * dismisses unless the caller sets a listener, as showAlertDialog and handleInfoValues do. The
     * button takes the theme colour only while a current application exists.
     */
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
    /**
     * Delegates directly to the framework's live-url check; any change in what counts as a live
     * url belongs there.
     */
    public static boolean isCreatorLiveUrl(String urlString) {
        return ZOHOCreator.isCreatorLiveUrl(urlString);
    }

    public static boolean isCreatorExportUrl(String urlString) {
        return ZOHOCreator.isCreatorExportUrl(urlString);
    }


    /**
     * Opens an external url. Links containing the listed map hosts go to the maps app package,
     * through a chooser if that package cannot handle them. Other http links go to an installed
     * app that declares the link's host, else to a custom tab pinned to one browser package, else
     * to LoadWebViewActivity; non-http links go to any app that handles them. 'Same window' and
     * 'Parent window' hand off and end the current screen; other window types start for a result
     * with requestCode.
     */
    public static void callWebViewActivity(AppCompatActivity activity, String urlString, int requestCode, Fragment fragment, String openUrlInSameWindow) {

        if (!urlString.contains("maps.google.com") && !urlString.contains("www.google.com/maps/") && !urlString.contains("www.google.co.in/maps/")) {
            String host = "";
            try {
                URL url = new URL(urlString);
                host = url.getHost();
            } catch (MalformedURLException m) {
            }
            Uri uri = Uri.parse(urlString);
            // isTargetAppInstalled counts only apps whose filter names the link's host, so a plain
            // browser does not qualify. Non-http schemes skip that test. If no activity resolves
            // the view intent, control falls through to the custom tab path.
            if (isTargetAppInstalled(activity, uri) || !urlString.startsWith("http")) {
                Intent webIntent = new Intent(Intent.ACTION_VIEW, uri);
                // Verify it resolves
                if (webIntent.resolveActivity(activity.getPackageManager()) != null) {
                    Intent chooserIntent = Intent.createChooser(webIntent, activity.getResources().getString(R.string.generalinfo_choosermessage_choosetocompleteaction));
                    // Same-window launches use request code 22 on the activity, never the
                    // fragment, and the chooser is still started for a result.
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
            // SDK_INT > 14 covers API 15 and up; below that the in-app web view is used directly.
            if (Build.VERSION.SDK_INT > 14) {
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.setCloseButtonIcon(BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_arrow_back_black_24dp));
                builder.setToolbarColor(Color.parseColor("#FAFAFA"));
                builder.setShowTitle(true);
                CustomTabsIntent customTabsIntent = builder.build();
                // Pinning the package makes launchUrl throw ActivityNotFoundException when that
                // browser is missing. The catch below then falls back to LoadWebViewActivity with
                // the same window type.
                customTabsIntent.intent.setPackage("com.android.chrome");
                try {
                    if (openUrlInSameWindow.equalsIgnoreCase("Same window") || openUrlInSameWindow.equalsIgnoreCase("Parent window")) {
                        customTabsIntent.launchUrl(activity, Uri.parse(urlString));
                        // For same-window links the current screen finishes after the tab opens.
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
            // Backslash-escaped single quotes are unescaped before the map url is parsed.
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

    /**
     * Returns true only when a resolved activity's intent filter names the uri's authority.
     * Filters that declare no authority, like a general browser's, do not match.
     * GET_RESOLVED_FILTER is what makes resolveInfo.filter available.
     */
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

    /**
     * Starts the in-app web view with URL_STRING and any extras. Same or parent window replaces
     * the current screen. A requestCode of -1 starts it without a result, as loadURLInChromeTab
     * does; otherwise it starts for a result, through the fragment when one is given.
     */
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

    /**
     * Downloads an export file with the system DownloadManager once storage permission is granted
     * and an access token is fetched. The request carries the token as Authorization and shows a
     * notification that stays after completion. The file is saved into the public Downloads folder
     * under a name cleaned by getDownloadSubPath. A denied permission does nothing.
     */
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

        // The same callback is passed to the permission check, so its onPermissionGranted is the
        // one path to the download. When permission is already held the check returns true and the
        // callback is invoked directly.
        if(AppPermissionsUtil.checkAppPermission(mActivity, null,
                103, 211, true, false, null, permissionRequestCallback)) {
            permissionRequestCallback.onPermissionGranted();
        }


    }

    /**
     * Tells a popup's opener that the popup was replaced by a same-window open url;
     * isOpenUrlInPopupSameWindowHandled reads this extra on the other side.
     */
    public static void setResultForOpenUrlInPopupSameWindow(Activity activity){
        Intent intent = new Intent();
        intent.putExtra("isOpenedAsSameWindowFromPopup", true);
        activity.setResult(Activity.RESULT_OK,intent);
    }
    /**
     * Sets that result only for same or parent window launches from a screen started with
     * openAsPopup; other cases leave the result untouched.
     */
    public static void setResultForOpenUrlInPopupSameWindow(String openUrlInSameWindow, Activity activity){
        if ((openUrlInSameWindow != null) && ((openUrlInSameWindow.equalsIgnoreCase("Same window") || openUrlInSameWindow.equalsIgnoreCase("Parent window")) && activity.getIntent() != null && activity.getIntent().getBooleanExtra("openAsPopup", false))){
            ZCBaseUtil.setResultForOpenUrlInPopupSameWindow(activity);
        }
    }

    public static int getLoaderType() {
        return loaderType;
    }

    /**
     * The token is used as the whole Authorization header value, with no scheme prefix added. A
     * null token sends the request without the header.
     */
    public static DownloadManager.Request getDownloadManagerRequest(String urlString, String accessToken) {
        DownloadManager.Request dmRequest = new DownloadManager.Request(Uri.parse(urlString));
        if (accessToken != null) {
            dmRequest.addRequestHeader("Authorization", accessToken);
        }
        return dmRequest;
    }

    /**
     * Downloads an image from a DownloadFileFromMig.do link. Without storage permission it
     * returns, and the permission callback calls this method again, which checks again before
     * going on. The file name is the filepath parameter after its first '_':
     * 'filepath=123_photo.jpg' gives 'photo.jpg', while a filepath without '_', or no filepath,
     * keeps 'Image'. A toast is shown only for HTML pages and forms.
     */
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
                // indexOf returns -1 when there is no '_', so index+1 is 0 and the default name
                // stays. A leading '_' gives index 0, and only that character is dropped.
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

    /**
     * Turns a file name into a single path segment for the Downloads folder. It decodes, keeps the
     * part after the last slash or backslash, replaces an empty name, '.' or '..' with 'Image',
     * and encodes again. Example: 'a%2F..%2Fb.png' decodes to 'a/../b.png' and leaves 'b.png'.
     */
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
        FormModuleUIHelper formHelper = ZCBaseDelegate.getHelper(FormModuleUIHelper.class);
        ReportModuleUIHelper reportHelper = ZCBaseDelegate.getHelper(ReportModuleUIHelper.class);
        PageModuleUIHelper pageHelper = ZCBaseDelegate.getHelper(PageModuleUIHelper.class);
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

    /**
     * Reads the stream fully into memory, decodes only the bounds, then decodes again with a
     * sample size and RGB_565, which drops transparency. Thumbnails aim at 600 px and are returned
     * as decoded. Full images aim at 900 px and are then scaled, up or down, to fit a 1280 by 1280
     * box. IO errors and OutOfMemoryError give null.
     */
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
            // Example, a full image of 3000 by 2000: the height gives round(2000/900) = 2, and the
            // width at that scale is 1500, still above 900, so the scale becomes round(3000/900) =
            // 3. The decoder rounds a sample size of 3 down to the power of two 2, giving about
            // 1500 by 1000.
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
                // setRectToRect with CENTER uses one scale for both axes, the smaller of
                // 1280/width and 1280/height, read from entries 0 and 4 of the matrix. Example:
                // 1500 by 1000 gives 0.853 and a 1280 by 853 bitmap.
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
	
	/**
	 * Returns a bitmap for an image url, or null on any IO, framework or memory error. A stored
	 * copy is used first when the static activity is set and the copy decodes. Otherwise the image
	 * is fetched without caches, with the user agent and, for platform hosts, an OAuth token or
	 * the portal user's auth token. For zip images shown as thumbnail or summary the response is
	 * stored first and decoded from the stored file.
	 */
	public static Bitmap downloadBitmapFromUrl(URL url,boolean isThumbnail,boolean isSummary,String time,boolean isZipImage,boolean isOutputImage){
		HttpURLConnection cn = null;
		InputStream ip = null;
		Bitmap bitmap = null;
		try {
			// Use the locally stored image when it is available and decodable
			if(activity != null){
				InputStream fip = null;
				try {
					fip = StorageUtil.getSummaryImageFileInputStreamIfAvailable(activity, url, time,isOutputImage);
					if(fip != null){
						// Thumbnails are decoded at full size without scaling; other images go
						// through scaleAndDecodeBitmapStream, with isSummary selecting its smaller
						// target.
						if(isThumbnail){
							bitmap = BitmapFactory.decodeStream(fip);
						}else{
							bitmap = ZCBaseUtil.scaleAndDecodeBitmapStream(fip,isSummary);
						}
						if(bitmap != null){
							return bitmap;
						}
					}
				} finally {
					if(fip != null){
						try {
							fip.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			
			// The framework may install its own socket factory before the connection opens.
			ZOHOCreator.INSTANCE.setCustomSocketFactoryIfRequired();
			cn = (HttpURLConnection) url.openConnection();
			cn.setUseCaches(false);
			
			String userAgentString = ZOHOCreator.INSTANCE.getUserAgentString();
			cn.setRequestProperty("User-Agent",userAgentString);
			if(url.getHost().equals(ZOHOCreator.getCreatorServerDomain()) || url.getHost().equals(ZOHOCreator.getCreatorExportServerDomain())){
				if(ZOHOCreator.INSTANCE.getOAuthImplementationEnabled()){
					cn.setRequestProperty("Authorization","Zoho-oauthtoken "+ZOHOCreator.INSTANCE.getZCOAuthHelper().getAccessToken());
				}
				else if(ZOHOCreator.getPortalID() != 0 && ZOHOCreator.getZohoUser(true) != null){
					cn.setRequestProperty("Authorization",ZOHOCreator.getZohoUser(true).getAuthToken());
				}
			}
			try {
				if(activity != null && isZipImage && (isThumbnail || isSummary)){
					ip = StorageUtil.storeSummaryImageFromInputStreamAndGetFileInputStream(activity, cn, time,isOutputImage);
				}
				if(ip == null){
					ip = cn.getInputStream();
				}
				if(isThumbnail){
					bitmap = BitmapFactory.decodeStream(ip);
				}else{
					bitmap = ZCBaseUtil.scaleAndDecodeBitmapStream(ip,isSummary);
				}
			} finally {
				if(ip != null){
					try {
						ip.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Drop the stored copy when it could not be decoded
				if(bitmap == null && activity != null && isZipImage && (isThumbnail || isSummary)){
					StorageUtil.deleteSummaryImageStoredFromInputStrean(activity, url,time,isOutputImage);
				}
			}
		}catch(IOException e){
			 e.printStackTrace();
		}catch(ZCException e) {
			e.printStackTrace();
		}
		catch(OutOfMemoryError err) {
			err.printStackTrace();
		}finally{
			if(cn != null){
				cn.disconnect();
			}
		}
		return bitmap;
	}

	/**
	 * Themes a CustomSupportToolbar. Offline mode follows network availability unless the activity
	 * forbids switching to offline mode. The activity's offline state is updated first; then the
	 * status bar, toolbar background, title alignment, title text and action buttons are set up
	 * from ZCTheme. The toolbar must be a CustomSupportToolbar holding the custom title views.
	 */
	public static void setTitleBarFromTheme(Activity context, Toolbar datNoteToolbar,int orientation,String title) {
		boolean isOfflineMode = !isNetworkAvailable(context);
		if(context instanceof ZCBaseActivity && !((ZCBaseActivity)context).isActivityCanChangeToOfflineMode()) {
			isOfflineMode = false;
		}
		CustomSupportToolbar customToolbar = (CustomSupportToolbar) datNoteToolbar;
		customToolbar.setContentInsetsAbsolute(0, 0);

		customToolbar.setToolbarMode(orientation);

		if (context instanceof ZCBaseActivity) {
			((ZCBaseActivity) context).setIsOfflineMode(false, !isOfflineMode);
		}
		
		CustomRelativeLayout customToolbarParent = (CustomRelativeLayout) customToolbar.findViewById(R.id.customToolbarParent);
		customToolbarParent.setLayoutParams(new Toolbar.LayoutParams(
				Toolbar.LayoutParams.FILL_PARENT,
				Toolbar.LayoutParams.FILL_PARENT));

		setStatusBarFromTheme(context, customToolbar, isOfflineMode);


		setCustomToolbarDrawable(context, customToolbar, ZCTheme.INSTANCE.isLineDrawnAtBottom(), ZCTheme.INSTANCE.getHideShadowInToolbar(), isOfflineMode);

		// Title parent layout and title parent layout alignment 
		CustomRelativeLayout customToolbarTitleParentLayout = (CustomRelativeLayout) customToolbar.findViewById(R.id.customToolbarTitleParentLayout);
		RelativeLayout customToolbarTitleLayout = (CustomRelativeLayout) customToolbar.findViewById(R.id.customToolbarTitleLayout);

		RelativeLayout.LayoutParams customToolbarTitleLayoutParams = (RelativeLayout.LayoutParams) customToolbarTitleLayout.getLayoutParams();

		if(ZCTheme.INSTANCE.getTitleTextPosition() == 0) {
			customToolbarTitleParentLayout.setIsThisLayoutIsToolbarTitleParentLayout(true);
		}
		else {
			customToolbarTitleParentLayout.setIsThisLayoutIsToolbarTitleParentLayout(false);
		}


		//Customize Title Parent Alignment
		switch (ZCTheme.INSTANCE.getTitleTextPosition()) {

		// Positions 0 and 1 both align the title box to the start and 2 aligns it to the end;
		// other values add no rule. Position 0 also marks the parent as the toolbar title parent
		// layout.
		case 0:
			customToolbarTitleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				customToolbarTitleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
			}
			break;
		case 1:
			customToolbarTitleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				customToolbarTitleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
			}
			break;
		case 2:
			customToolbarTitleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				customToolbarTitleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
			}
			break;
		default:
			break;
		}


		customToolbarTitleLayout.setLayoutParams(customToolbarTitleLayoutParams);

		// Setting Action Bar Title
		ProximaNovaTextView actionBarTitle = (ProximaNovaTextView) customToolbar.findViewById(R.id.actionBarTitle);
		actionBarTitle.setIsFixedFontSize(true);
		actionBarTitle.setText(title);
		setTitleTextViewPropertiesFromTheme(actionBarTitle, true, null, false, isOfflineMode);

		setCustomToolbarLayout(context, customToolbar, orientation, isOfflineMode);
	}
	
	/**
	 * Sets the status bar colour on API 23 and above. The base is theme 1's colour darkened to 70
	 * %; later steps override it with the current application's theme colour darkened, then the
	 * theme's title bar colour darkened, then an explicit status bar colour as given. Offline mode
	 * overrides all with black. Example: rgb(200, 100, 50) scaled by 0.7 gives rgb(140, 70, 35).
	 */
	public static void setStatusBarFromTheme(Activity context, View rootView, boolean isOfflineMode) {
		ZCApplication currentApplication = ZOHOCreator.INSTANCE.getCurrentApplication();
        int color = getThemeColor(1, context);
        double r = Color.red(color);
        double g = Color.green(color);
        double b = Color.blue(color);
        double scale = 0.7;
        r *= scale;
        g *= scale;
        b *= scale;
        int colorValue = Color.rgb((int) r, (int) g, (int) b);
        if(currentApplication != null){
        	int color1 = getThemeColor(currentApplication.getThemeColor(), context);
        	double r1 = Color.red(color1);
        	double g1 = Color.green(color1);
        	double b1 = Color.blue(color1);
        	r1 *= scale;
        	g1 *= scale;
        	b1 *= scale;
        	colorValue = Color.rgb((int) r1, (int) g1, (int) b1);
        }
        // Theme colours that do not start with '#' count as unset and leave the previous choice.
        if(ZCTheme.INSTANCE.getTitleBarColor().startsWith("#")){
	        color = Color.parseColor(ZCTheme.INSTANCE.getTitleBarColor());
	        r = Color.red(color);
	        g = Color.green(color);
	        b = Color.blue(color);
	        r *= scale;
	        g *= scale;
	        b *= scale;
	        colorValue = Color.rgb((int) r, (int) g, (int) b);
        }
        if(ZCTheme.INSTANCE.getStatusBarBGColor().startsWith("#")){
        	colorValue = Color.parseColor(ZCTheme.INSTANCE.getStatusBarBGColor());
        }
        if(isOfflineMode) {
        	r = Color.red(Color.BLACK);
        	g = Color.green(Color.BLACK);
        	b = Color.blue(Color.BLACK);
        	r *= scale;
            g *= scale;
            b *= scale;
            colorValue = Color.rgb((int) r, (int) g, (int) b);
		}
        // The second test implies the first, so nothing happens below API 23, where the light
        // status bar flag does not exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            context.getWindow().setStatusBarColor(colorValue);
            // Style 4 sets the light status bar flag, and only when online. Any other case resets
            // system UI visibility to 0, which also clears other flags set on the root view.
            if(ZCTheme.INSTANCE.getStatusBarStyle() == 4 && !isOfflineMode) {
            	rootView.getRootView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        	}
            else {
				rootView.getRootView().setSystemUiVisibility(0);
			}
        }
	}

	/**
	 * Lays out the custom toolbar for an action type. Types 1, 3, 4 and 5 use the back or cancel
	 * box at the start, types 3 to 5 add a done box, and type 2 places cancel and done by the
	 * theme's button positions. The title box goes between them. A title that is not centred gets
	 * a start margin from the project helper, or 16 dp. Colours are applied last by
	 * setCustomToolbarViewColorsFromTheme.
	 */
	public static void setCustomToolbarLayout(Activity activity, Toolbar toolbar, int actionType, boolean isOffline) {
		float density = activity.getResources().getDisplayMetrics().density;
		RelativeLayout titleParentLayout = toolbar.findViewById(R.id.customToolbarTitleParentLayout);
		RelativeLayout.LayoutParams customTitleParentLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		customTitleParentLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		int titleTextPosition = ZCTheme.INSTANCE.getTitleTextPosition();

		if(actionType == 1 && ZCTheme.INSTANCE.isDefaultBackButton()) {
			customTitleParentLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.backCancelActionLayout);
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
				customTitleParentLayoutParams.addRule(RelativeLayout.END_OF, R.id.backCancelActionLayout);
			}
		}else if((actionType == 3 || actionType == 4 || actionType == 5) && ZCTheme.INSTANCE.isDefaultBackButton()) {
			customTitleParentLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.backCancelActionLayout);
			customTitleParentLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.doneActionLayout);
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
				customTitleParentLayoutParams.addRule(RelativeLayout.END_OF, R.id.backCancelActionLayout);
				customTitleParentLayoutParams.addRule(RelativeLayout.START_OF, R.id.doneActionLayout);
			}
		} else if(actionType == 2 && ZCTheme.INSTANCE.getCancelButtonPosition() == 1 && ZCTheme.INSTANCE.getDoneButtonPosition() == 2) {
			customTitleParentLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.backCancelActionLayout);
			customTitleParentLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.doneActionLayout);
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
				customTitleParentLayoutParams.addRule(RelativeLayout.END_OF, R.id.backCancelActionLayout);
				customTitleParentLayoutParams.addRule(RelativeLayout.START_OF, R.id.doneActionLayout);
			}
		} else if(actionType == 2 && ZCTheme.INSTANCE.getCancelButtonPosition() == 2 && ZCTheme.INSTANCE.getDoneButtonPosition() == 3) {
			customTitleParentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			customTitleParentLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.doneActionLayout);
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
				customTitleParentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
				customTitleParentLayoutParams.addRule(RelativeLayout.START_OF, R.id.doneActionLayout);
			}
		} else if (actionType == 2 && ZCTheme.INSTANCE.getDoneButtonPosition() == 2 && ZCTheme.INSTANCE.getCancelButtonPosition() == 6) {
			customTitleParentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			customTitleParentLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.backCancelActionLayout);
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
				customTitleParentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
				customTitleParentLayoutParams.addRule(RelativeLayout.START_OF, R.id.backCancelActionLayout);
			}
		} else {
			customTitleParentLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.navigationLayout);
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
				customTitleParentLayoutParams.addRule(RelativeLayout.END_OF, R.id.navigationLayout);
			}
		}

		if (titleTextPosition != 0) {
			int leftMargin = ZCBaseDelegate.getHelper(UIProjectHelper.class).getLeftMarginForToolbarTitle((AppCompatActivity) activity);
			if (leftMargin > 0) {
				customTitleParentLayoutParams.leftMargin = leftMargin;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					customTitleParentLayoutParams.setMarginStart(leftMargin);
				}
			} else {
				// Margins are converted with the display density: 16 dp at density 2.0 is 32 px,
				// truncated by the int cast.
				customTitleParentLayoutParams.leftMargin = (int)(16f * density);
				if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
					customTitleParentLayoutParams.setMarginStart((int)(16f * density));
				}
			}
		}

		if(actionType == 1 || actionType == 3 || actionType == 4 || actionType == 5) {
			RelativeLayout cancelActionLayout;
			ProximaNovaTextView cancelActionTextView;
			ProximaNovaTextView cancelActionIconView;
			RelativeLayout.LayoutParams cancelActionLayoutParams;
			RelativeLayout doneActionLayout;
			ProximaNovaTextView doneActionTextView;
			RelativeLayout.LayoutParams doneActionLayoutParams;

			// Type 1 always shows the back box; types 3 to 5 show it only when the theme uses the
			// default back button. Types 4 and 5 show a close icon instead of the back arrow, but
			// layout type 3 switches back to the arrow and shows the Back label.
			if(ZCTheme.INSTANCE.isDefaultBackButton() || actionType == 1) {
				cancelActionLayout = toolbar.findViewById(R.id.backCancelActionLayout);
				cancelActionLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				cancelActionLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
				cancelActionIconView = cancelActionLayout.findViewById(R.id.backCancelActionIcon);
				cancelActionTextView = cancelActionLayout.findViewById(R.id.backCancelActionTextView);
				cancelActionTextView.setIsFixedFontSize(true);
				setTextAllCaps(cancelActionTextView, activity.getResources().getString(R.string.ui_label_back), isToolbarButtonTextCaps());
				cancelActionTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ZCTheme.INSTANCE.getTitleTextSize());
				cancelActionLayout.setPadding((int)(15f * density), 0, (int)(15f * density), 0);
				if (actionType == 4 || actionType == 5) {
					cancelActionIconView.setText(activity.getResources().getString(R.string.icon_close));
				} else {
					cancelActionIconView.setText(activity.getResources().getString(R.string.icon_backarrow));
				}
				cancelActionIconView.setVisibility(View.VISIBLE);

				if(ZCTheme.INSTANCE.getLayoutType() == 1) {
					cancelActionTextView.setTextAppearance(activity, android.R.attr.textAppearanceMedium);
					cancelActionTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
					cancelActionTextView.setTypeface(TypefaceManager.getInstance().getTypeface(activity, ProximaNovaTextStyle.BOLD));
				}

				if(ZCTheme.INSTANCE.getLayoutType() == 3) {
					cancelActionIconView.setText(activity.getResources().getString(R.string.icon_backarrow));
					cancelActionTextView.setVisibility(View.VISIBLE);
					cancelActionTextView.setPadding((int)(10f * density), 0, 0, 0);
					RelativeLayout.LayoutParams backTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
					backTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
					backTextParams.addRule(RelativeLayout.RIGHT_OF, R.id.backCancelActionIcon);
					if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
						backTextParams.addRule(RelativeLayout.END_OF, R.id.backCancelActionIcon);
					}
					cancelActionTextView.setLayoutParams(backTextParams);
				}

				cancelActionLayout.setVisibility(View.VISIBLE);

				cancelActionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
					cancelActionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
				}
				cancelActionLayout.setLayoutParams(cancelActionLayoutParams);
			}

			if(actionType == 3 || actionType == 4 || actionType == 5) {
				doneActionLayout = toolbar.findViewById(R.id.doneActionLayout);
				doneActionLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				doneActionLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
				doneActionTextView = doneActionLayout.findViewById(R.id.doneActionTextView);
				doneActionTextView.setIsFixedFontSize(true);
				setTextAllCaps(doneActionTextView, doneActionTextView.getText().toString(), isToolbarButtonTextCaps());
				// Type 5 turns the done label into an icon glyph at 16 dp. The layout type 1
				// styling below skips icon labels, so the glyph keeps its font.
				if (actionType == 5) {
					doneActionTextView.setText(activity.getResources().getString(R.string.icon_done));
					doneActionTextView.setFontIcon(true);
					doneActionTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
				} else {
					doneActionTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ZCTheme.INSTANCE.getCancelAndDoneButtonSize());
				}
				doneActionTextView.setVisibility(View.VISIBLE);

				int doneActionPosition = ZCTheme.INSTANCE.getDoneButtonPosition();
				if(doneActionPosition == 2) {
					doneActionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					doneActionLayoutParams.setMargins(0, 0, (int) (16f * density), 0);
					if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
						doneActionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
						doneActionLayoutParams.setMarginEnd((int) (16f * density));
					}
				} else if(doneActionPosition == 1) {
					doneActionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					doneActionLayoutParams.setMargins((int) (16f * density), 0, 0, 0);
					if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
						doneActionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
						doneActionLayoutParams.setMarginStart((int) (16f * density));
					}
				}

				if(ZCTheme.INSTANCE.getLayoutType() == 1 && !doneActionTextView.isFontIcon()) {
					doneActionTextView.setTextAppearance(activity, android.R.attr.textAppearanceMedium);
					doneActionTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
					doneActionTextView.setTypeface(TypefaceManager.getInstance().getTypeface(activity, ProximaNovaTextStyle.BOLD));
				}

				doneActionLayout.setLayoutParams(doneActionLayoutParams);
				doneActionLayout.setVisibility(View.VISIBLE);
			}
		} else if(actionType == 2) {
			RelativeLayout cancelActionLayout = toolbar.findViewById(R.id.backCancelActionLayout);
			RelativeLayout.LayoutParams cancelActionLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			cancelActionLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			ProximaNovaTextView cancelActionIconView = cancelActionLayout.findViewById(R.id.backCancelActionIcon);
			ProximaNovaTextView cancelActionTextView = cancelActionLayout.findViewById(R.id.backCancelActionTextView);
			cancelActionTextView.setIsFixedFontSize(true);
			cancelActionTextView.setText(activity.getResources().getString(R.string.ui_label_cancel));
			cancelActionTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ZCTheme.INSTANCE.getCancelAndDoneButtonSize());
			cancelActionTextView.setVisibility(View.VISIBLE);

			int cancelActionPosition = ZCTheme.INSTANCE.getCancelButtonPosition();

			if(cancelActionPosition == 2) {
				cancelActionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				cancelActionLayoutParams.setMargins(0, 0, (int) (16f * density), 0);
				if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
					cancelActionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
					cancelActionLayoutParams.setMarginEnd((int) (16f * density));
				}
			} else if(cancelActionPosition == 1) {
				cancelActionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				cancelActionLayoutParams.setMargins((int) (16f * density), 0, 0, 0);
				if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
					cancelActionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
					cancelActionLayoutParams.setMarginStart((int) (16f * density));
				}
			} else if (cancelActionPosition == 6) {
				cancelActionLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.doneActionLayout);
				// Adding 0.5 before the int cast rounds to the nearest pixel: 24 dp at density
				// 1.33 is 31.92, which becomes 32 rather than 31.
				cancelActionLayoutParams.setMargins(0, 0, (int) (24 * (density) + 0.5f), 0);
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
					cancelActionLayoutParams.addRule(RelativeLayout.START_OF, R.id.doneActionLayout);
					cancelActionLayoutParams.setMarginEnd((int) (24 * (density) + 0.5f));
				}
			}

			cancelActionLayout.setLayoutParams(cancelActionLayoutParams);
			cancelActionLayout.setVisibility(View.VISIBLE);

			RelativeLayout doneActionLayout = toolbar.findViewById(R.id.doneActionLayout);
			RelativeLayout.LayoutParams doneActionLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			doneActionLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			ProximaNovaTextView doneActionTextView = doneActionLayout.findViewById(R.id.doneActionTextView);
			doneActionTextView.setIsFixedFontSize(true);
			doneActionTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ZCTheme.INSTANCE.getCancelAndDoneButtonSize());
			doneActionTextView.setVisibility(View.VISIBLE);

			int doneActionPosition = ZCTheme.INSTANCE.getDoneButtonPosition();

			if(doneActionPosition == 2) {
				doneActionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				doneActionLayoutParams.setMargins(0, 0, (int) (16f * density), 0);
				if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
					doneActionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
					doneActionLayoutParams.setMarginEnd((int) (16f * density));
				}
			} else if(doneActionPosition == 1) {
				doneActionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				doneActionLayoutParams.setMargins((int) (16f * density), 0, 0, 0);
				if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
					doneActionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
					doneActionLayoutParams.setMarginStart((int) (16f * density));
				}
			} else if (doneActionPosition == 3) {
				// Done position 3 places the done box before the cancel box, 24 dp away from it.
				doneActionLayoutParams.addRule(RelativeLayout.LEFT_OF, cancelActionLayout.getId());
				doneActionLayoutParams.setMargins(0, 0, (int) (24 * (density) + 0.5f), 0);
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
					doneActionLayoutParams.addRule(RelativeLayout.START_OF, cancelActionLayout.getId());
					doneActionLayoutParams.setMarginEnd((int) (24 * (density) + 0.5f));
				}
			}
			doneActionLayout.setLayoutParams(doneActionLayoutParams);
			doneActionLayout.setVisibility(View.VISIBLE);
			if(ZCTheme.INSTANCE.getLayoutType() == 1) {
				setTextAllCaps(cancelActionTextView, cancelActionTextView.getText().toString(), isToolbarButtonTextCaps());
				setTextAllCaps(doneActionTextView, doneActionTextView.getText().toString(), isToolbarButtonTextCaps());
			}

			if(ZCTheme.INSTANCE.getLayoutType() == 1) {
				cancelActionTextView.setTextAppearance(activity, android.R.attr.textAppearanceMedium);
				cancelActionTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				cancelActionTextView.setTypeface(TypefaceManager.getInstance().getTypeface(activity, ProximaNovaTextStyle.BOLD));

				doneActionTextView.setTextAppearance(activity, android.R.attr.textAppearanceMedium);
				doneActionTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				doneActionTextView.setTypeface(TypefaceManager.getInstance().getTypeface(activity, ProximaNovaTextStyle.BOLD));
			}

		}

		titleParentLayout.setLayoutParams(customTitleParentLayoutParams);
		setCustomToolbarViewColorsFromTheme(activity, toolbar, actionType, isOffline);
	}

	/**
	 * Colours the back or cancel text and icon, the done text, and the title or dropdown title.
	 * The defaults are white buttons and a black title; a current application switches all three
	 * to its theme colour, and a dashboard theme to the flat theme 1 colour. Explicit '#' colours
	 * from ZCTheme then override each one. Offline mode overrides all three with the theme's
	 * offline colours, which must be parseable.
	 */
	public static void setCustomToolbarViewColorsFromTheme(Activity activity, Toolbar toolbar, int actionType, boolean isOffline) {
		getThemeColor(1, activity);
		ZCApplication zcApplication = ZOHOCreator.INSTANCE.getCurrentApplication();
		int cancelActionColor = Color.WHITE;
		int doneActionColor = Color.WHITE;
		int titleTextColor = Color.BLACK;

		if(zcApplication != null) {
			int foregroundColorTheme = getThemeColor(zcApplication.getThemeColor(), activity);
			cancelActionColor = foregroundColorTheme;
			doneActionColor = foregroundColorTheme;
			titleTextColor = foregroundColorTheme;
		}
		if(ZCTheme.INSTANCE.isDashBoardTheme()) {
			cancelActionColor = activity.getResources().getColor(R.color.theme_color_one_flat_layout);
			doneActionColor = cancelActionColor;
			titleTextColor = cancelActionColor;
		}
		ProximaNovaTextView cancelActionIconTextview = toolbar.findViewById(R.id.backCancelActionIcon);
		ProximaNovaTextView cancelActionTextView = toolbar.findViewById(R.id.backCancelActionTextView);
		ProximaNovaTextView doneActionTextView = toolbar.findViewById(R.id.doneActionTextView);

		if(actionType == 1 || actionType == 3 || actionType == 4 || actionType == 5) {
			// The default back button colour applies to the back box of types 1, 3, 4 and 5; type
			// 2 uses the cancel button colour instead.
			if((ZCTheme.INSTANCE.isDefaultBackButton() || actionType == 1) && ZCTheme.INSTANCE.getDefaultBackButtonColor().startsWith("#")) {
				cancelActionColor = Color.parseColor(ZCTheme.INSTANCE.getDefaultBackButtonColor());
			}
		} else if(actionType == 2 && ZCTheme.INSTANCE.getCancelButtonColor().startsWith("#")) {
			cancelActionColor = Color.parseColor(ZCTheme.INSTANCE.getCancelButtonColor());
		}

		if(ZCTheme.INSTANCE.getDoneButtonColor().startsWith("#")) {
			doneActionColor = Color.parseColor(ZCTheme.INSTANCE.getDoneButtonColor());
		}
		if(ZCTheme.INSTANCE.getTitleTextColor().startsWith("#")) {
			titleTextColor = Color.parseColor(ZCTheme.INSTANCE.getTitleTextColor());
		}

		if(isOffline) {
			cancelActionColor = Color.parseColor(ZCTheme.INSTANCE.getOfflineModeCancelButtonColor());
			doneActionColor = Color.parseColor(ZCTheme.INSTANCE.getOfflineModeDoneButtonColor());
			titleTextColor = Color.parseColor(ZCTheme.INSTANCE.getOfflineModeTitleTextColor());
		}

		cancelActionTextView.setTextColor(cancelActionColor);
		cancelActionIconTextview.setTextColor(cancelActionColor);
		doneActionTextView.setTextColor(doneActionColor);
		// The title may be a dropdown view or the plain title; a dropdown that is not a
		// ProximaNovaTextView is left as it is.
		View titleViewTemp = toolbar.findViewById(R.id.dropdown);
		if(titleViewTemp instanceof ProximaNovaTextView) {
			((ProximaNovaTextView) titleViewTemp).setTextColor(titleTextColor);
		}
		titleViewTemp = toolbar.findViewById(R.id.actionBarTitle);
		if(titleViewTemp != null) {
			((ProximaNovaTextView) titleViewTemp).setTextColor(titleTextColor);
		}
	}

	/**
	 * Applies the theme title colour, style and optionally size to a title view, and optionally
	 * the title position to its parent. The colour is parsed without a '#' check, so the theme
	 * must hold a parseable colour. Styles 0, 1 and 2 set normal, bold and italic on the current
	 * typeface; other values leave it unchanged.
	 */
	public static void setTitleTextViewPropertiesFromTheme(ProximaNovaTextView titleTextView, boolean updateTextSize, RelativeLayout titleParentLayout, boolean updateLayout, boolean isOfflineToolbar) {
		if(titleTextView != null) {
			if (isOfflineToolbar) {
				titleTextView.setTextColor(Color.parseColor(ZCTheme.INSTANCE.getOfflineModeTitleTextColor()));
			} else {
				titleTextView.setTextColor(Color.parseColor(ZCTheme.INSTANCE.getTitleTextColor()));
			}
			int titleTextStyle = ZCTheme.INSTANCE.getTitleTextStyle();
			if (titleTextStyle == 0) {
				titleTextView.setTypeface(titleTextView.getTypeface(), Typeface.NORMAL);
			} else if (titleTextStyle == 1) {
				titleTextView.setTypeface(titleTextView.getTypeface(), Typeface.BOLD);
			} else if (titleTextStyle == 2) {
				titleTextView.setTypeface(titleTextView.getTypeface(), Typeface.ITALIC);
			}

			if (updateTextSize) {
				titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ZCTheme.INSTANCE.getTitleTextSize());
			}
		}

		if(titleParentLayout != null && updateLayout) {
			RelativeLayout.LayoutParams titleParentLayoutParams = (RelativeLayout.LayoutParams) titleParentLayout.getLayoutParams();
			int titleTextPosition = ZCTheme.INSTANCE.getTitleTextPosition();

			// Position 0 centres the title, 1 aligns it to the start and 2 to the end; rules
			// already on the params stay.
			if (titleTextPosition == 0) {
				titleParentLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			} else if (titleTextPosition == 1) {
				titleParentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
					titleParentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
				}
			} else if (titleTextPosition == 2) {
				titleParentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
					titleParentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
				}
			}
			titleParentLayout.setLayoutParams(titleParentLayoutParams);
		}
	}

	/**
	 * Builds the toolbar background from a mutated copy of custom_toolbar_drawable, so the shared
	 * drawable is not recoloured. The colour is the application theme colour, a '#' title bar
	 * colour, or black offline. The layout type and flags choose between elevation and a bottom
	 * line: for a line, layer 1 is inset at the bottom and a state-list layer is switched to its
	 * bottom_line state. The toolbar height and bottom padding grow by the line width.
	 */
	@SuppressLint("NewApi")
	public static void setCustomToolbarDrawable(Activity activity, Toolbar toolbar, boolean isBottomLineShouldDrawn, boolean isHideShadowIfAvailable, boolean isOffLineBackColor) {
		float density = activity.getResources().getDisplayMetrics().density;

		if (toolbar != null) {
			ZCApplication app = ZOHOCreator.INSTANCE.getCurrentApplication();
			int color = getThemeColor(1, activity);
			if (app != null) {
				color = getThemeColor(app.getThemeColor(), activity);
			}
			if (ZCTheme.INSTANCE.getTitleBarColor().startsWith("#")) {
				color = Color.parseColor(ZCTheme.INSTANCE.getTitleBarColor());
			}

			if (isOffLineBackColor) {
				color = Color.BLACK;
			}

			CustomSupportToolbar customToolbar = (CustomSupportToolbar) toolbar;
			customToolbar.setIsBottomLineShouldDrawn(isBottomLineShouldDrawn);
			customToolbar.setIsHideShadowIfAvailable(isHideShadowIfAvailable);
			// Extra height (in dp) reserved below the toolbar for the bottom line
			int bottomLineWidth;

			LayerDrawable d = (LayerDrawable) activity.getResources().getDrawable(R.drawable.custom_toolbar_drawable);
			d.mutate();
			GradientDrawable backgroundGradients = (GradientDrawable) d.findDrawableByLayerId(R.id.customToolBar_Background);
			backgroundGradients.setColor(color);
			// An optional tint is drawn over the background colour with SRC_OVER, and the wrapped
			// drawable replaces the background layer.
			if (ZCTheme.INSTANCE.getTitleBarTintColor() != null) {
				Drawable wrappedDrawable = DrawableCompat.wrap(backgroundGradients);
				DrawableCompat.setTint(wrappedDrawable, Color.parseColor(ZCTheme.INSTANCE.getTitleBarTintColor()));
				DrawableCompat.setTintMode(wrappedDrawable, PorterDuff.Mode.SRC_OVER);
				d.setDrawableByLayerId(R.id.customToolBar_Background, wrappedDrawable);
			}

			StateListDrawable slistDrawable = (StateListDrawable) d.findDrawableByLayerId(R.id.customToolBar_Layout_Selection);
			if (ZCTheme.INSTANCE.getLayoutType() == 1) {
				// Layout type 1 with neither a line nor a hidden shadow gets a 4 dp elevation on
				// API 21 and above. Older systems get a bottom line only if the theme asks for it.
				if (!isBottomLineShouldDrawn && !isHideShadowIfAvailable) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						customToolbar.setState(2);
						d.setLayerInset(1, 0, 0, 0, 0);
						customToolbar.setElevation(4.0f * density);
						bottomLineWidth = 0;
					} else if (ZCTheme.INSTANCE.getDrawLineAtBottomBeforeLollipop()) {
						customToolbar.setState(1);
						d.setLayerInset(1, 0, 0, 0, ZCTheme.INSTANCE.getTitleBarBottomBorderWidth());

						slistDrawable.setState(new int[] {R.attr.bottom_line});
						LayerDrawable ld = (LayerDrawable) slistDrawable.getCurrent();
						backgroundGradients = (GradientDrawable) ld.findDrawableByLayerId(R.id.ios_Layout_ToolBar_Bottom_Line_bg);
						backgroundGradients.setColor(color);
						if (ZCTheme.INSTANCE.getTitleBarTintColor() != null) {
							Drawable wrappedDrawable = DrawableCompat.wrap(backgroundGradients);
							DrawableCompat.setTint(wrappedDrawable, Color.parseColor(ZCTheme.INSTANCE.getTitleBarTintColor()));
							DrawableCompat.setTintMode(wrappedDrawable, PorterDuff.Mode.SRC_OVER);
							d.setDrawableByLayerId(R.id.ios_Layout_ToolBar_Bottom_Line_bg, wrappedDrawable);
						}

						GradientDrawable shape = (GradientDrawable) ld.findDrawableByLayerId(R.id.ios_Layout_ToolBar_Bottom_Line);
						shape.setColor(Color.parseColor(ZCTheme.INSTANCE.getTitleBarBottomBorderColor()));
						bottomLineWidth = ZCTheme.INSTANCE.getRecordListingHeaderItemBorderWidth();
					} else {
						customToolbar.setState(2);
						d.setLayerInset(1, 0, 0, 0, 0);
						bottomLineWidth = 0;
					}
				} else if (isBottomLineShouldDrawn) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						customToolbar.setElevation(0);
					}
					customToolbar.setState(1);
					d.setLayerInset(1, 0, 0, 0, ZCTheme.INSTANCE.getRecordListingHeaderItemBorderWidth());

					slistDrawable.setState(new int[] {R.attr.bottom_line});
					LayerDrawable ld = (LayerDrawable) slistDrawable.getCurrent();
					GradientDrawable shape = (GradientDrawable) ld.findDrawableByLayerId(R.id.ios_Layout_ToolBar_Bottom_Line_bg);
					shape.setColor(color);
					shape = (GradientDrawable) ld.findDrawableByLayerId(R.id.ios_Layout_ToolBar_Bottom_Line);

					// The dark line colour variant is used for theme 2 or offline mode, except
					// with the dashboard theme.
					if (!ZCTheme.INSTANCE.isDashBoardTheme() && ((app != null && app.getThemeColor() == 2) || isOffLineBackColor)) {
						shape.setColor(Color.parseColor(ZCTheme.INSTANCE.getRecordListingHeaderItemBorderColorForBlack()));
					} else {
						shape.setColor(Color.parseColor(ZCTheme.INSTANCE.getRecordListingHeaderItemBorderColor()));
					}
					bottomLineWidth = ZCTheme.INSTANCE.getRecordListingHeaderItemBorderWidth();
				} else {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						customToolbar.setElevation(0);
					}
					customToolbar.setState(2);
					d.setLayerInset(1, 0, 0, 0, 0);
					bottomLineWidth = 0;
				}
			} else if (ZCTheme.INSTANCE.getLayoutType() == 3) {
				customToolbar.setState(1);
				d.setLayerInset(1, 0, 0, 0, ZCTheme.INSTANCE.getRecordListingHeaderItemBorderWidth());

				slistDrawable.setState(new int[] {R.attr.bottom_line});
				LayerDrawable ld = (LayerDrawable) slistDrawable.getCurrent();
				GradientDrawable shape = (GradientDrawable) ld.findDrawableByLayerId(R.id.ios_Layout_ToolBar_Bottom_Line);
				shape.setColor(Color.parseColor(ZCTheme.INSTANCE.getRecordListingHeaderItemBorderColor()));
				bottomLineWidth = ZCTheme.INSTANCE.getRecordListingHeaderItemBorderWidth();
			} else if (ZCTheme.INSTANCE.getLayoutType() == 2) {
				if (isBottomLineShouldDrawn) {
					customToolbar.setState(1);
					d.setLayerInset(1, 0, 0, 0, ZCTheme.INSTANCE.getRecordListingHeaderItemBorderWidth());

					slistDrawable.setState(new int[] {R.attr.bottom_line});
					LayerDrawable ld = (LayerDrawable) slistDrawable.getCurrent();
					backgroundGradients = (GradientDrawable) ld.findDrawableByLayerId(R.id.ios_Layout_ToolBar_Bottom_Line_bg);
					backgroundGradients.setColor(color);
					GradientDrawable shape = (GradientDrawable) ld.findDrawableByLayerId(R.id.ios_Layout_ToolBar_Bottom_Line);
					if ((app != null && app.getThemeColor() == 2) || isOffLineBackColor) {
						shape.setColor(Color.parseColor(ZCTheme.INSTANCE.getRecordListingHeaderItemBorderColorForBlack()));
					} else {
						shape.setColor(Color.parseColor(ZCTheme.INSTANCE.getRecordListingHeaderItemBorderColor()));
					}
					bottomLineWidth = ZCTheme.INSTANCE.getRecordListingHeaderItemBorderWidth();
				} else {
					customToolbar.setState(2);
					d.setLayerInset(1, 0, 0, 0, 0);
					bottomLineWidth = 0;
				}
			} else {
				bottomLineWidth = 0;
			}

			ViewGroup.MarginLayoutParams toolbarLP = (ViewGroup.MarginLayoutParams) toolbar.getLayoutParams();
			// Example: a title bar height of 56 with a 1 unit line at density 3 gives (56 + 1) × 3
			// + 0.5 = 171.5, so 171 px. The matching bottom padding is 1 × 3 + 0.5, so 3 px.
			toolbarLP.height = (int) ((ZCTheme.INSTANCE.getTitleBarHeight() + bottomLineWidth) * density + 0.5f);
			toolbar.setLayoutParams(toolbarLP);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				customToolbar.setBackground(d);
			} 
			else {
				customToolbar.setBackgroundDrawable(d);
			}

			customToolbar.setPadding(0, 0, 0, (int) (bottomLineWidth * density + 0.5f));

			customToolbar.refreshDrawableState();

		}
	}

	/**
	 * Applies the toolbar background, button colours and status bar again, for layout types 1 and
	 * 2 only. It takes the offline state from the activity, which must be a ZCBaseActivity, and
	 * the action type stored on the toolbar.
	 */
	public static void changeToolbarDrawable(Activity act, Toolbar toolbar, boolean isBottomLineShouldDrawn, boolean isHideShadowIfAvailable) {
		if (ZCTheme.INSTANCE.getLayoutType() == 1 || ZCTheme.INSTANCE.getLayoutType() == 2) {
			boolean isOfflineMode = ((ZCBaseActivity) act).isOfflineMode();
			setCustomToolbarDrawable(act, toolbar, isBottomLineShouldDrawn, isHideShadowIfAvailable, isOfflineMode);

			CustomSupportToolbar customToolbar = (CustomSupportToolbar) toolbar;
			setCustomToolbarViewColorsFromTheme(act, toolbar, customToolbar.getToolbarMode(), isOfflineMode);

			setStatusBarFromTheme(act, toolbar, isOfflineMode);
		}
	}

	/**
	 * Upper-cases with the default locale when caps are enabled. A null view is ignored, but text
	 * must not be null.
	 */
	public static void setTextAllCaps(TextView textView, String text, boolean isAllCapsToolbarButtonsEnabled) {
		if (textView != null) {
			if (isAllCapsToolbarButtonsEnabled) {
				textView.setText(text.toUpperCase());
			} else {
				textView.setText(text);
			}
		}
	}

	/**
	 * Toolbar labels are capitalised only in layout type 1.
	 */
	public static boolean isToolbarButtonTextCaps() {
		return ZCTheme.INSTANCE.getLayoutType() == 1;
	}

	/**
	 * Forces a font scale of 1.0 for activities that ask for a fixed scale and otherwise reads the
	 * system setting, defaulting to 1.0. It then sets the default locale and pushes the
	 * configuration into the activity's resources with the current display metrics. The passed
	 * configuration object is changed in place.
	 */
	public static void changeDisplayMetricsForConfiguration(Activity activity, android.content.res.Configuration configuration) {
		if (activity instanceof  ZCBaseActivity && ((ZCBaseActivity) activity).getIsFixedFontScale()) {
			configuration.fontScale = 1.0f;
		}
		else {
			configuration.fontScale = Settings.System.getFloat(activity.getContentResolver(), Settings.System.FONT_SCALE, 1.0f);
		}
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = activity.getWindowManager();
		Display display = wm.getDefaultDisplay();
		display.getMetrics(metrics);
		configuration.locale = Locale.getDefault();
		activity.getResources().updateConfiguration(configuration, metrics);
	}

	/**
	 * Picks the activity theme. Without a network the current application is switched to theme 2
	 * and theme 2 is applied; with a network the application's actual theme is restored, but the
	 * themeColor argument is still what gets applied. Ids 1 to 10 and 1000 have styles, and other
	 * ids fall back to the default style. Like any Activity.setTheme, it must run before views are
	 * inflated.
	 */
	public static void setTheme(int themeColor, AppCompatActivity baseActivity) {
		if(!isNetworkAvailable(baseActivity)){
			ZCApplication app = ZOHOCreator.INSTANCE.getCurrentApplication();
			if(app != null){
				app.setThemeColor(2);
			}
			themeColor = 2;
		}else{
			ZCApplication app = ZOHOCreator.INSTANCE.getCurrentApplication();
			if(app != null){
				app.setThemeColor(app.getActualThemeColor());
			}
		}
		switch(themeColor){
		case 1:
			baseActivity.setTheme(R.style.ZohoCreatorNewTheme);
			break;
		case 2:
				baseActivity.setTheme(R.style.ThemeTwo);
			break;
		case 3:
				baseActivity.setTheme(R.style.ThemeThree);
			break;
		case 4:
				baseActivity.setTheme(R.style.ThemeFour);
			break;
		case 5:
				baseActivity.setTheme(R.style.ThemeFive);
			break;
		case 6:
				baseActivity.setTheme(R.style.ThemeSix);
			break;
		case 7:
				baseActivity.setTheme(R.style.ThemeSeven);
			break;
		case 8:
				baseActivity.setTheme(R.style.ThemeEight);
			break;
		case 9:
				baseActivity.setTheme(R.style.ThemeNine);
			break;
			case 10:
				baseActivity.setTheme(R.style.ThemeTen);
				break;
			case 1000:
				baseActivity.setTheme(R.style.ThemeCustom);
				break;
		default:
			baseActivity.setTheme(R.style.ZohoCreatorNewTheme);
		}
	}

	public static AppCompatActivity getActivity() {
		return activity;
	}

	public static void setActivity(AppCompatActivity zohoCreatorActivity) {
		activity = zohoCreatorActivity;
	}

	/**
	 * True only with a connected active network; a null context gives false.
	 */
	public static boolean isNetworkAvailable(Context context) {
		if(context != null){
			ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			return networkInfo != null && networkInfo.isConnected();
		}
		return false;
	}

	/**
	 * These builders return paths of the form '/<app label>/<folder label>/', the folder label
	 * formatted with the app label; callers append them to a storage root.
	 */
	public static String getVideoFieldDownloadLocation(Context context) {
		String appName = context.getString(context.getApplicationInfo().labelRes);
		String fileLocation = File.separator + appName + File.separator + context.getResources().getString(R.string.filelocation_folder_label_video, appName) + File.separator;
		return fileLocation;
	}

	public static String getAudioFileDownloadLocation(Context context) {
		String appName = context.getString(context.getApplicationInfo().labelRes);
		String fileLocation = File.separator + appName + File.separator + context.getResources().getString(R.string.filelocation_folder_label_audio, appName) + File.separator;
		return fileLocation;
	}

	public static String getFileDownloadLocation(Context context) {
		String appName = context.getString(context.getApplicationInfo().labelRes);
		String fileLocation = File.separator + appName + File.separator + context.getResources().getString(R.string.filelocation_folder_label_file, appName) + File.separator;
		return fileLocation;
	}

	/**
	 * The photo variant adds an 'original' folder under the photo folder;
	 * getPhotoFileRootDownloadLocation returns the folder without it.
	 */
	@Deprecated
	public static String getPhotoFileDownloadLocation(Context context) {
		String appName = context.getString(context.getApplicationInfo().labelRes);
		String fileLocation = File.separator + appName + File.separator + context.getResources().getString(R.string.filelocation_folder_label_photo, appName) + File.separator + "original" + File.separator;
		return fileLocation;
	}

	public static String getPhotoFileRootDownloadLocation(Context context) {
		String appName = context.getString(context.getApplicationInfo().labelRes);
		String fileLocation = File.separator + appName + File.separator + context.getResources().getString(R.string.filelocation_folder_label_photo, appName) + File.separator;
		return fileLocation;
	}

	public static String getUserProfilePicFileLocation(Context context) {
		String appName = context.getString(context.getApplicationInfo().labelRes);
		String fileLocation = File.separator + appName + File.separator + context.getResources().getString(R.string.filelocation_folder_label_profile) + File.separator;
		return fileLocation;
	}

	/**
	 * The internal cache paths are relative, except the two video paths that start with
	 * getFilesDir. deleteFormMediaInternalCache prepends the files directory to the relative ones.
	 */
	public static String getInternalStorageImagePathForForm(Context context) {
		String fileLocation = File.separator + "zc_media_files_cache" + File.separator + "zc_form_media_files_cache" + File.separator + context.getResources().getString(R.string.filelocation_folder_label_photo, context.getResources().getString(R.string.ui_label_appname)) + File.separator;
		return fileLocation;
	}

	public static String getInternalStorageAudioPathForForm(Context context) {
		String fileLocation = File.separator + "zc_media_files_cache" + File.separator + "zc_form_media_files_cache" + File.separator + context.getResources().getString(R.string.filelocation_folder_label_audio, context.getResources().getString(R.string.ui_label_appname)) + File.separator;
		return fileLocation;
	}

	public static String getInternalStorageVideoPathForForm(Context context) {
		String fileLocation = context.getFilesDir() + File.separator + "zc_media_files_cache" + File.separator + "zc_form_media_files_cache" + File.separator + context.getResources().getString(R.string.filelocation_folder_label_video, context.getResources().getString(R.string.ui_label_appname)) + File.separator;
		return fileLocation;
	}

	public static String getInternalStorageAudioPathForEditForm(Context context) {
		String fileLocation = File.separator + "zc_media_files_cache" + File.separator + "zc_edit_form_media_files_cache" + File.separator + context.getResources().getString(R.string.filelocation_folder_label_audio, context.getResources().getString(R.string.ui_label_appname)) + File.separator;
		return fileLocation;
	}

	public static String getInternalStorageVideoPathForEditForm(Context context) {
		String fileLocation = context.getFilesDir() + File.separator + "zc_media_files_cache" + File.separator + "zc_edit_form_media_files_cache" + File.separator + context.getResources().getString(R.string.filelocation_folder_label_video, context.getResources().getString(R.string.ui_label_appname)) + File.separator;
		return fileLocation;
	}

	public static String getInternalStorageVideoPathForReport(Context context) {
		String fileLocation = File.separator + "zc_media_files_cache" + File.separator + "zc_report_media_files_cache" + File.separator + context.getResources().getString(R.string.filelocation_folder_label_video, context.getResources().getString(R.string.ui_label_appname)) + File.separator;
		return fileLocation;
	}

	public static String getInternalStorageAudioPathForReport(Context context) {
		String fileLocation = File.separator + "zc_media_files_cache" + File.separator + "zc_report_media_files_cache" + File.separator + context.getResources().getString(R.string.filelocation_folder_label_audio, context.getResources().getString(R.string.ui_label_appname)) + File.separator;
		return fileLocation;
	}

	public static String getInternalStorageImagePathForReport(Context context) {
		String fileLocation = File.separator + "zc_media_files_cache" + File.separator + "zc_report_media_files_cache" + File.separator + context.getResources().getString(R.string.filelocation_folder_label_photo, context.getResources().getString(R.string.ui_label_appname)) + File.separator;
		return fileLocation;
	}

	/**
	 * Deletes the direct children only. Non-empty subfolders survive because File.delete fails on
	 * them, and the folder itself is kept. A missing folder is ignored.
	 */
	public static void deleteFilesInFolder(File file) {
		if (!file.exists()) {
			return;
		}
		File[] directory = file.listFiles();
		if (directory != null) {
			for (int i = 0; i < directory.length; i++) {
				directory[i].delete();
			}
		}
	}

	/**
	 * Builds '<prefix>://<server domain>' from the framework's prefix and domain, with no trailing
	 * '/'.
	 */
	public static String getCreatorServerDomainWithPrefix() {
		return ZOHOCreator.getPrefix() + "://" + ZOHOCreator.getCreatorServerDomain();
	}

	public static String getCreatorExportServerDomainWithPrefix() {
		return ZOHOCreator.getPrefix() + "://" + ZOHOCreator.getCreatorExportServerDomain();
	}

   /**
    * Opens a url in a custom tab pinned to one browser package, with a close icon for search views
    * and a back arrow otherwise. If that package is missing, LoadWebViewActivity opens instead
    * with request code -1 and an empty window type. It then starts without a result and the
    * current screen stays.
    */
   public static void loadURLInChromeTab(Activity activityForToolBarBackButton, Fragment fragment,  String startURL,
			Bundle args, boolean isSearchView, int requestCode) {
		CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
		Bitmap backButton;
		if (isSearchView) {
			backButton  = BitmapFactory.decodeResource(activityForToolBarBackButton.getResources(), R.drawable.ic_close_black_24dp);
		} else {
			backButton  = BitmapFactory.decodeResource(activityForToolBarBackButton.getResources(),  R.drawable.ic_arrow_back_black_24dp);
		}
		builder.setCloseButtonIcon(backButton);
		builder.setToolbarColor(Color.parseColor("#FAFAFA"));
		builder.setShowTitle(true);
		CustomTabsIntent customTabsIntent = builder.build();
		customTabsIntent.intent.setPackage("com.android.chrome");
		boolean isCustomTabSuccessfullyLaunched;
		try {
			customTabsIntent.launchUrl(activityForToolBarBackButton, Uri.parse(startURL));
			isCustomTabSuccessfullyLaunched = true;
		} catch (ActivityNotFoundException e) {
			isCustomTabSuccessfullyLaunched = false;
			e.printStackTrace();
		}
		// Fall back to the in-app web view when Chrome is not available
		if (!isCustomTabSuccessfullyLaunched) {
			openLoadWebViewActivity(activityForToolBarBackButton, -1, "",  fragment,  startURL,
				args);
		}
	}


    /**
     * If isAppMemoryNotCleared is false, this package's launcher intent is started on a cleared
     * task and true is returned so the caller can stop. Otherwise nothing happens and false is
     * returned.
     */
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

    /**
     * Unpacks the holder for the full overload; a null holder returns false without doing
     * anything.
     */
    public static boolean setCurrentComponentForOpenUrlOtherApps(List<ZCSection> sectionList, AppCompatActivity activity, OpenUrlValueHolder openUrlValueHolder) {
        if (openUrlValueHolder == null) {
            return false;
        }

        return setCurrentComponentForOpenUrlOtherApps(sectionList, openUrlValueHolder.getAppOwnerName(), openUrlValueHolder.getAppLinkName(), openUrlValueHolder.getCompLinkName(), openUrlValueHolder.getQueryString(), openUrlValueHolder.isOpenUrlContainsPage(), activity, openUrlValueHolder.getOpenUrlOtherAppWindowType(), openUrlValueHolder.getOpenUrlOtherAppRequestCode(), openUrlValueHolder.isOpenRecordSummary(), openUrlValueHolder.isRecordPdfOrPrint(), openUrlValueHolder.isRecordPDFUrl(), openUrlValueHolder.getFileName(), openUrlValueHolder.isFromHtmlView(), openUrlValueHolder.getOpenUrlList(), openUrlValueHolder.getFragment());
    }

    /**
     * Opens a component of another application whose sections were just loaded. queryString must
     * not be null, since indexOf runs before the emptiness check. The component is looked up among
     * visible, then hidden, components; failing that, a record-edit query opens a form, and a
     * section link name opens that section's first component. Record print or PDF goes to the
     * report helper instead of opening a screen. Returns whether a component was found.
     */
    public static boolean setCurrentComponentForOpenUrlOtherApps(List<ZCSection> sectionList, String appOwnerName, String appLinkName, String compLinkName, String queryString, boolean isOpenUrlContainsPage, Activity activity, String openUrlOtherAppWindowType, int openUrlOtherAppRequestCode, boolean isOpenRecordSummary, boolean isRecordPdfOrPrint, boolean isRecordPDFUrl, String fileName, boolean isFromHtmlView, List<ZCOpenUrl> openUrlList, Fragment fragment) {
        boolean currentComponentSet = false;
        ZCComponent component = null;
        String nextUrl = "";
        String queryStringToSet = queryString;
        ZCComponentType type = ZCComponentType.UNKNOWN;


        int pos = queryString.indexOf("#ZC_NEXTURL#");

        // '#ZC_NEXTURL#' is 12 characters. Example: 'a=1#ZC_NEXTURL##Report:All' gives the next
        // url '#Report:All' and the query 'a=1'.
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
                    // type is overwritten for every component scanned, so after the loop it names
                    // the matched component only when one matched; the section branch below sets
                    // it again.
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


                // Unlike the search in openUrl, this stops at the first section with a match.
                if (currentComponentSet) {
                    break;
                }
            }
            if (component != null) {
                // For print or PDF the component is not made current; it goes straight to the
                // report helper, with an empty file name in place of null.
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
                        // The record-summary intent is built with the static activity, not the
                        // passed one, and forces a new window.
                        intent = reportModuleUIHelper.getIntentToOpenRecordSummary(ZCBaseUtil.activity, component);
                    }
                }
                intent.putExtra("ISFROMHTMLVIEW", isFromHtmlView);
                intent.putExtra("zc_NextUrl", nextUrl);
                if (isOpenRecordSummary || isRecordPdfOrPrint) {
                    intent.putExtra("FROM_LINK_URL", true);
                    intent.putExtra("IS_RECORD_PDF_OR_PRINT", isRecordPdfOrPrint);
                }
                // A null window type or request code -1 starts the screen directly and finishes
                // the current one, instead of going through startOpenUrlIntent.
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
                // With sections loaded but no matching section name, nothing is opened and false
                // is returned.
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

        if (i == 1 && information.substring(information.indexOf("<img")).contains("/>")) {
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
                List<ZCComponent> componentList = new ArrayList<ZCComponent>(sectionList.get(i).getComponents());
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
        return ZOHOCreator.isCreatorExportUrl(host) || ZOHOCreator.isCreatorLiveUrl(host) || (contactsDomain != null && host.equalsIgnoreCase(contactsDomain));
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
                    if (isCreatorHost(path.getHost())) {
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

    public static boolean isScriptOpenUrlExecutedInPage(boolean isNotificationFlow, Fragment pageFragment, Intent intent) {
        PageModuleUIHelper pageModuleUIHelper = ZCBaseDelegate.getHelper(PageModuleUIHelper.class);
        if (pageModuleUIHelper != null) {
            return pageModuleUIHelper.isScriptOpenUrlExecutedInPage(isNotificationFlow, pageFragment, intent);
        }
        return false;
    }

    public static Object getUserObject(String key) {
        return userObjects.get(key);
    }

    public static void removeUserObject(String key) {
        userObjects.remove(key);
    }

    public static void setUserObject(String key, Object obj) {
        userObjects.put(key, obj);
    }

    public static Drawable getRippleDrawable(Drawable normalStateDrawable) {
        ShapeDrawable mask = new ShapeDrawable();
        mask.getPaint().setColor(Color.parseColor("#d6d6d6"));

        ColorStateList colorStateList = ColorStateList.valueOf(Color.parseColor("#d6d6d6"));
        return new RippleDrawable(colorStateList, normalStateDrawable, mask);
    }

    public static boolean isAppStarted() {
        return isAppStarted;
    }

    public static void setAppStarted(boolean isAppStarted) {
        ZCBaseUtil.isAppStarted = isAppStarted;
    }


    public static boolean isRequiredPermissionsForMapAvailable(AppCompatActivity activity) {
        boolean isMapPermissionsAvailable = true;
        if (activity != null) {
            PackageManager pm = activity.getPackageManager();
            if (!pm.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS) || !pm.hasSystemFeature(PackageManager.FEATURE_LOCATION)) {
                isMapPermissionsAvailable = false;
            }
        }
        return isMapPermissionsAvailable;
    }

    public static ZCForm getFeedBackForm(String errorMessage, boolean isExceptionInitiated, boolean isBusinessAppAvailable) {
        ZOHOUser zohoUser = null;
        try {
            zohoUser = ZOHOCreator.getZohoUser(false);
        } catch (ZCException e) {
            e.printStackTrace();
        }
        ZCForm form = new ZCForm("zoho1", "support",
                "Feedback",
                "Feedback", 1, false, false,
                activity.getResources().getString(R.string.form_feedback_thanksmessage),
                "dd-MMM-yyyy",
                false, "", "",
                false, "",
                false);
        form.setFeedbackForm(true);
        List<ZCApplication> applicationList = new ArrayList<ZCApplication>();
        if (isBusinessAppAvailable) {
            String applicationJsonObj = ZOHOCreator.INSTANCE.readResponseFromFile(ZCFileUtil.INSTANCE.getApplicationListFile());
            if (applicationJsonObj != null && !applicationJsonObj.equals("")) {
                try {
                    List<ZCApplication> applications = ZOHOCreator.getApplicationList(true);
                    for (ZCApplication application : applications) {
                        if (application.getAppCategory() == 1) {
                            applicationList.add(application);
                        }
                    }
                } catch (ZCException ee) {
                    ee.printStackTrace();
                }
            }
        }
        ZCField titleFld = new ZCField("Title", ZCFieldType.SINGLE_LINE, activity.getResources().getString(R.string.ui_label_title));
        ZCField messageFld = new ZCField("Message", ZCFieldType.MULTI_LINE, activity.getResources().getString(R.string.ui_label_message));
        ZCField accessTypeFld = new ZCField("edit_access_field", ZCFieldType.DROPDOWN, activity.getResources().getString(R.string.form_feedback_alloweditaccess));
        ZCField ErrorLogFld = new ZCField("Include_Error_Log", ZCFieldType.DECISION_CHECK_BOX, activity.getResources().getString(R.string.form_feedback_includelogs));
        ZCField emailFld;
        if (isBusinessAppAvailable) {
            emailFld = new ZCField("Email", ZCFieldType.DROPDOWN, activity.getResources().getString(R.string.form_feedback_sendfeedbackfrom));
        } else {
            emailFld = new ZCField("Email", ZCFieldType.EMAIL, activity.getResources().getString(R.string.form_feedback_emailaddress));
        }
        ZCField sendAnonymousFld = new ZCField("Send_Anonymous",
                ZCFieldType.DECISION_CHECK_BOX, activity.getResources().getString(R.string.form_feedback_sendanonymously));
        ZCField serviceFld = new ZCField("Service", ZCFieldType.SINGLE_LINE, activity.getResources().getString(R.string.ui_label_service));
        ZCField platFormFld = new ZCField("Platform", ZCFieldType.DROPDOWN, "Platform");
        ZCField isErrorFld = new ZCField("Is_Error", ZCFieldType.SINGLE_LINE, "Is_Error");
        ZCField errorLogFld = new ZCField("Error_Logs", ZCFieldType.FILE_UPLOAD,
                activity.getResources().getString(R.string.form_feedback_errorlogs));

        String serviceName = ZOHOCreator.INSTANCE.getServiceName();

        ZCRecordValue recValue;
        if (isBusinessAppAvailable) {
            List<ZCChoice> choicesList = new ArrayList<ZCChoice>();
            if (zohoUser != null) {
                List<String> emailList = zohoUser.getEmailAddresses();
                for (String email : emailList) {
                    choicesList.add(new ZCChoice(email, email));
                }
            }
            ZCChoice defaultChoice = null;
            if (choicesList.size() > 0) {
                String defaultEmail = choicesList.get(0).getKey();
                defaultChoice = new ZCChoice(defaultEmail, defaultEmail);
                if (choicesList.size() == 1) {
                    emailFld.setHidden(true);
                    emailFld.setFieldSectionHidden(true);
                }
            }
            recValue = new ZCRecordValue(emailFld, defaultChoice);
            recValue.addChoices(choicesList);
            emailFld.setRecordValue(recValue);
            emailFld.setDescriptiontype(2);
            emailFld.setDescriptionMessage(activity.getResources().getString(R.string.form_feedback_emailhelptext));
        } else {
            emailFld.setRecordValue(new ZCRecordValue(emailFld, ""));
        }

        ZCRecordValue recordValue;

        List<ZCChoice> choiceList = new ArrayList<>();
        ZCChoice choice = new ZCChoice("Android", "Android");
        choiceList.add(choice);
        recordValue = new ZCRecordValue(platFormFld, choice);
        recordValue.addChoices(choiceList);
        platFormFld.setRecordValue(recordValue);
        platFormFld.setHidden(true);
        platFormFld.setRebuildRequired(true);

        String message = "";
        ZCChoice defaultValue = null;

        if (isExceptionInitiated) {
            message += activity.getResources().getString(R.string.form_feedback_erroroccurred);
            ZCComponent currentComp = ZOHOCreator.INSTANCE.getCurrentComponent();
            ZCApplication currentApp = ZOHOCreator.INSTANCE.getCurrentApplication();
            if (currentComp != null) {
                message += " - " + currentComp.getComponentName();
            }
            if (currentApp != null) {
                message += " - " + currentApp.getAppName();
            }

            if (applicationList.size() > 0) {
                String appLinkName = applicationList.get(0).getAppOwner();
                if (ZOHOCreator.INSTANCE.getCurrentApplication() != null && ZOHOCreator.INSTANCE.getCurrentApplication().getAppOwner().equals(appLinkName)) {
                    defaultValue = new ZCChoice(ZOHOCreator.INSTANCE.getCurrentApplication().getAppLinkName(), ZOHOCreator.INSTANCE.getCurrentApplication().getAppName());
                    message = "[owner] " + message;
                }
            }
        }

        List<ZCChoice> allChoicesList = new ArrayList<ZCChoice>();
        ZCApplication application;
        for (int i = 0; i < applicationList.size(); i++) {
            application = applicationList.get(i);
            allChoicesList.add(new ZCChoice(application.getAppLinkName(), application.getAppName()));
        }

        accessTypeFld.setRecordValue(new ZCRecordValue(accessTypeFld, defaultValue));
        List<ZCChoice> choices = allChoicesList;
        accessTypeFld.getRecordValue().addChoices(choices);
        accessTypeFld.getRecordValue().setLastReachedForChoices(true);
        boolean isAccessFldAdded = choices.size() > 0;
        accessTypeFld.setLookup(true);

        titleFld.setRecordValue(new ZCRecordValue(titleFld, message));

        isErrorFld.setHidden(true);
        errorLogFld.setHidden(true);

        if (isExceptionInitiated) {
            recValue = new ZCRecordValue(isErrorFld, "true");
            isErrorFld.setRecordValue(recValue);
            recValue = new ZCRecordValue(ErrorLogFld, "false");
            ErrorLogFld.setRecordValue(recValue);
        } else {
            recValue = new ZCRecordValue(isErrorFld, "false");
            isErrorFld.setRecordValue(recValue);
            recValue = new ZCRecordValue(ErrorLogFld, "true");
            ErrorLogFld.setRecordValue(recValue);
        }

        ErrorLogFld.setDescriptiontype(2);
        ErrorLogFld.setDescriptionMessage(activity.getResources().getString(R.string.form_feedback_errorloghelptext));

        if ((serviceName != null && serviceName.equals("ZohoMCreator")
                || (ZOHOCreator.INSTANCE.isBookingsService()))) {
            serviceFld.setRecordValue(new ZCRecordValue(serviceFld, ((serviceName != null && serviceName.equals("ZohoMCreator")) ? "AppCreator" : (ZOHOCreator.INSTANCE.isBookingsService()) ? "Bookings" : "")));
            serviceFld.setHidden(true);
        }
        messageFld.setRecordValue(new ZCRecordValue(messageFld, errorMessage));
        errorLogFld.setRecordValue(new ZCRecordValue(errorLogFld, ""));
        sendAnonymousFld.setRecordValue(new ZCRecordValue(sendAnonymousFld, "false"));

        List<ZCField> fields = new ArrayList<ZCField>();
        fields.add(platFormFld);
        fields.add(titleFld);
        fields.add(messageFld);
        fields.add(sendAnonymousFld);
        if ((serviceName != null && serviceName.equals("ZohoMCreator")) || (ZOHOCreator.INSTANCE.isBookingsService())) {
            fields.add(serviceFld);
        }
        fields.add(isErrorFld);
        fields.add(errorLogFld);
        fields.add(ErrorLogFld);

        if (isAccessFldAdded) {
            fields.add(accessTypeFld);
        }

        if (isBusinessAppAvailable) {
            fields.add(emailFld);
        } else {
            fields.add(2, emailFld);
        }

        List<ZCButton> buttons = new ArrayList<ZCButton>();
        ZCButton submitButton = new ZCButton(activity.getResources().getString(R.string.ui_label_submit), "submit", ZCButtonType.SUBMIT);
        buttons.add(submitButton);

        String docJson = "[{\"TASKS\":[{\"TASK_CONFIG\":{\"FIELDS\":[\"Include_Error_Log\",\"edit_access_field\",\"Email\"]},\"TASK_TYPE\":1}],\"EXECUTEON\":3,\"CONDITION_FIELDS\":[\"Send_Anonymous\"],\"CONDITION\":\"Send_Anonymous == true\"}]";
        try {
            JSONArray docJsonArr = new JSONArray(docJson);
            form.setRules(JSONParserKt.parseForRules(docJsonArr, fields, false, buttons));
        } catch (ZCException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        form.addFields(fields);
        form.addButtons(buttons);
        return form;
    }

    public static String getDisplayNameFromLinkName(String linkName) {
        String displayName = "";
        if (linkName != null && !linkName.isEmpty()) {
            displayName = linkName.replaceAll("_", " ");
        }
        return displayName;
    }

    public static void storeZCObjectsForNotificationFlow(Activity activity) {
        if (activity != null && activity instanceof ZCBaseActivity) {
            ZCBaseActivity zcBaseActivity = (ZCBaseActivity) activity;
            if (zcBaseActivity.isNotificationFlow()) {
                zcBaseActivity.setActivityZCObjects();
            }
        }
    }

    public static AlertDialog getAsyncTaskProgressBar() {
        return dialog;
    }

    public static List<SearchedAddress> getSearchedAddressFromGeocoder(Context context, String searchKey,
                                                                       int maxAddresses) {
        geocoder = new Geocoder(context, Locale.getDefault());
        List<SearchedAddress> searchedAddress = null;
        try {
            List<Address> fromLocationName = geocoder.getFromLocationName(searchKey, maxAddresses);
            searchedAddress = parseForGeocoderSearchedAddress(fromLocationName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return searchedAddress;
    }

    public static boolean isCustomerPortalApp(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("CUSTOMERPORTAL",
                Context.MODE_PRIVATE);
        boolean customerPortalApp = sharedPreferences.getBoolean("ISCUSTOMERPORTAL", false) || ZOHOCreator.getPortalID() != 0;
        return customerPortalApp;
    }


    public static void deleteFormMediaInternalCache(Context context) {
        File imageFldr = new File(context.getFilesDir() + getInternalStorageImagePathForForm(context));
        if (imageFldr.isDirectory()) {
            String[] children = imageFldr.list();
            for (int i = 0; i < children.length; i++) {
                new File(imageFldr, children[i]).delete();
            }
        }

        File videoFldr = new File(getInternalStorageVideoPathForForm(context));
        if (videoFldr.isDirectory()) {
            String[] children = videoFldr.list();
            for (int i = 0; i < children.length; i++) {
                new File(videoFldr, children[i]).delete();
            }
        }

        File audioFldr = new File(getActivity().getFilesDir() + getInternalStorageAudioPathForForm(context));
        if (audioFldr.isDirectory()) {
            String[] children = audioFldr.list();
            for (int i = 0; i < children.length; i++) {
                new File(audioFldr, children[i]).delete();
            }
        }

        deleteMediaInternalCacheForFormEdit(context);
    }

    public static void deleteMediaInternalCacheForFormEdit(Context context) {
        File videoFldr = new File(getInternalStorageVideoPathForEditForm(context));
        if (videoFldr.isDirectory()) {
            String[] children = videoFldr.list();
            for (int i = 0; i < children.length; i++) {
                new File(videoFldr, children[i]).delete();
            }
        }

        File audioFldr = new File(getActivity().getFilesDir() + getInternalStorageAudioPathForEditForm(context));
        if (audioFldr.isDirectory()) {
            String[] children = audioFldr.list();
            for (int i = 0; i < children.length; i++) {
                new File(audioFldr, children[i]).delete();
            }
        }
    }

    public static boolean isIndividualMobileCreatorApp(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("APP_PREFERENCE", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("IS_INDIVIDUAL_APP_CREATOR_APP", false);
    }

    public static void executeTask(ZCAsyncTask asyncTask) {
        if (Build.VERSION.SDK_INT >= 11) {
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            asyncTask.execute();
        }
    }

    public static List<SearchedAddress> parseForGeocoderSearchedAddress(List<Address> fromLocationName) {
        List<SearchedAddress> searchedAddresses = new ArrayList<SearchedAddress>();
        if (fromLocationName != null) {
            try {
                for (int i = 0; i < fromLocationName.size(); i++) {
                    Address address = fromLocationName.get(i);
                    StringBuilder sb = new StringBuilder("");
                    for (int j = 0; j <= address.getMaxAddressLineIndex(); j++) {
                        if (j == address.getMaxAddressLineIndex()) {
                            sb.append(address.getAddressLine(j));
                        } else {
                            sb.append(address.getAddressLine(j));
                            sb.append(", ");
                        }
                    }
                    double latitude = address.hasLatitude() ? address.getLatitude() : 0.0;
                    double longitude = address.hasLongitude() ? address.getLongitude() : 0.0;
                    String addressline1 = sb.toString();
                    SearchedAddress searchedAddress = new SearchedAddress(latitude, longitude, addressline1, null);
                    if (address.getPostalCode() != null) {
                        searchedAddress.setPostalcode(address.getPostalCode());
                    }
                    searchedAddresses.add(searchedAddress);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        return searchedAddresses;
    }

    public static String getLatLongFromGeocoder(String address) {
        String latLong = "";
        Address mAddress;
        if (address != null) {
            geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
            List<Address> fromLocationName;
            try {
                fromLocationName = geocoder.getFromLocationName(address, 1);
                if (fromLocationName != null && fromLocationName.size() > 0) {
                    mAddress = fromLocationName.get(0);
                    if (mAddress.hasLatitude() && mAddress.hasLongitude()) {
                        double latitude = mAddress.getLatitude();
                        double longitude = mAddress.getLongitude();
                        latLong = roundOffValue(latitude) + ", " + roundOffValue(longitude);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return latLong;
    }

    static boolean isAvailableInDisplayAddress(String displayAddress, String address) {
        String[] splitAddress = address.split(" ");
        for (int i = 0; i < splitAddress.length; i++) {
            if (displayAddress.contains(splitAddress[i])) {
                return true;
            }
        }
        return false;
    }

    static int getIndexOfAddressLine2(String city, String address) {
        String[] splitAddress = address.split(" ");
        for (int i = 0; i < splitAddress.length; i++) {
            if (city.contains(splitAddress[i])) {
                return city.indexOf(splitAddress[i]);
            }
        }
        return -1;
    }

    static boolean isAvailableInAddress(SearchedAddress mAddress, String address) {
        boolean status = false;
        status = isAvailableInDisplayAddress(mAddress.getAddressLine1(), address);
        if (status) return true;
        status = isAvailableInDisplayAddress(mAddress.getAddressLine2(), address);
        if (status) return true;
        status = isAvailableInDisplayAddress(mAddress.getCity(), address);
        if (status) return true;
        status = isAvailableInDisplayAddress(mAddress.getState(), address);
        if (status) return true;
        status = isAvailableInDisplayAddress(mAddress.getPostalcode(), address);
        if (status) return true;
        status = isAvailableInDisplayAddress(mAddress.getCountry(), address);
        if (status) return true;
        return status;
    }

    // Distributes the parts of the display address that are not yet in the address fields
    // into address line 1, address line 2 and city.
    static SearchedAddress fillAddressFromDisplayName(SearchedAddress address){
        if(address != null){
            String displayName = address.getDisplayAddress();
            String addressLine2 = "";
            if(address.getAddressLine2().isEmpty()){
            } else {
                addressLine2 = address.getAddressLine2();
            }
            int addressLine2StartingIndex = ZCBaseUtil.getIndexOfAddressLine2(displayName,addressLine2);
            if(!address.getPostalcode().isEmpty() && displayName.contains(address.getPostalcode())){
                displayName = displayName.substring(0,displayName.lastIndexOf(address.getPostalcode()));
            } else if(displayName.contains(",")){
                displayName = displayName.substring(0, displayName.lastIndexOf(","));
            }
            if(displayName.contains(",")){
                displayName = displayName.substring(0, displayName.lastIndexOf(","));
                String[] addressArray = displayName.split(", ");
                for(int value = 0; value < addressArray.length; value++){
                    if(!ZCBaseUtil.isAvailableInAddress(address,addressArray[value])){
                        if(value == 0) {
                            address.setAddressLine1((addressArray[value]+" "+address.getAddressLine1()).trim());
                        } else if(value == addressArray.length-1){
                            address.setCity(addressArray[value]);
                        } else {
                            if(!addressLine2.isEmpty() && displayName.indexOf(addressArray[value]) < addressLine2StartingIndex){
                                address.setAddressLine1((address.getAddressLine1()+" "+addressArray[value]).trim());
                            } else {
                                address.setAddressLine2((address.getAddressLine2()+" "+addressArray[value]).trim());
                            }
                        }
                    }
                }
            }
        }
        return address;
    }
    public static SearchedAddress getLocationFromPointAsSearchedAddress(Context context, double location_lat, double location_lng, int count, double mapview_latitude,
                                                                   double mapview_longitude, String displayAddress, String postalCode, boolean isDisplayAddressFromService){
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        SearchedAddress searchedAddress = null;
        if(ZCBaseUtil.isNetworkAvailable(context)) {
            try {
                List<Address> geocodedLocation = geocoder.getFromLocation(location_lat, location_lng, count);
                if (geocodedLocation != null && geocodedLocation.size() > 0) {
                    Address address = geocodedLocation.get(0);
                    StringBuilder googleAddressBuilder = new StringBuilder("");
                    for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                        if (i == address.getMaxAddressLineIndex()) {
                            googleAddressBuilder.append(address.getAddressLine(i));
                        } else {
                            googleAddressBuilder.append(address.getAddressLine(i));
                            googleAddressBuilder.append(", ");
                        }
                    }
                    String displayAddressFromUsingGoogleApi = googleAddressBuilder.toString();
                    double latitude = address.hasLatitude()?address.getLatitude():0;
                    double longitude = address.hasLongitude()?address.getLongitude():0;
                    String feature_name_raw = address.getFeatureName()!=null?address.getFeatureName():"";
                    String sub_thoruh_fare_raw = address.getSubThoroughfare()!=null?address.getSubThoroughfare():"";
                    String thorough_fare_raw = address.getThoroughfare()!=null?address.getThoroughfare():"";
                    String sub_locality_raw = address.getSubLocality()!=null?address.getSubLocality():"";
                    String city_raw = address.getLocality()!=null?address.getLocality():"";
                    String state_raw = address.getAdminArea()!=null?address.getAdminArea():"";
                    String postalcode_raw = address.getPostalCode()!=null?address.getPostalCode():"";
                    String country_raw = address.getCountryName()!=null?address.getCountryName():"";
                    String addLine1 = "";
                    String addLine2 = "";
                    String city = "";
                    if(isDisplayAddressFromService && displayAddress != null && !displayAddress.isEmpty() && !displayAddress.equals(displayAddressFromUsingGoogleApi)){
                        displayAddressFromUsingGoogleApi = displayAddress;
                        if(postalCode != null && !postalCode.isEmpty()){
                            postalcode_raw = postalCode;
                        }
                        latitude = mapview_latitude;
                        longitude = mapview_longitude;
                    }
                    searchedAddress = new SearchedAddress(latitude,longitude,displayAddressFromUsingGoogleApi,null);
                    if(!postalcode_raw.isEmpty() && displayAddressFromUsingGoogleApi.contains(postalcode_raw)){
                        displayAddressFromUsingGoogleApi = displayAddressFromUsingGoogleApi.substring(0,displayAddressFromUsingGoogleApi.lastIndexOf(postalcode_raw));
                    } else if(displayAddressFromUsingGoogleApi.contains(",")){
                        displayAddressFromUsingGoogleApi = displayAddressFromUsingGoogleApi.substring(0,displayAddressFromUsingGoogleApi.lastIndexOf(","));
                    }
                    if(displayAddressFromUsingGoogleApi.contains(",")){
                        displayAddressFromUsingGoogleApi = displayAddressFromUsingGoogleApi.substring(0,displayAddressFromUsingGoogleApi.lastIndexOf(","));
                    }

                    if(!feature_name_raw.isEmpty()){
                        if (feature_name_raw.equals(city_raw) || feature_name_raw.equals(state_raw) ||
                                feature_name_raw.equals(postalcode_raw) || feature_name_raw.equals(country_raw)) {
                            feature_name_raw = "";
                        }
                    }
                    if(!feature_name_raw.isEmpty() && ZCBaseUtil.isAvailableInDisplayAddress(displayAddressFromUsingGoogleApi,feature_name_raw)){
                        addLine1 = feature_name_raw;
                    }
                    if(!sub_thoruh_fare_raw.isEmpty() && !sub_thoruh_fare_raw.equals(feature_name_raw) && ZCBaseUtil.isAvailableInDisplayAddress(displayAddressFromUsingGoogleApi,sub_thoruh_fare_raw)){
                        if(addLine1.isEmpty()){
                            addLine1 = sub_thoruh_fare_raw;
                        } else {
                            addLine1 = addLine1+" "+sub_thoruh_fare_raw;
                        }
                    }

                    if(!thorough_fare_raw.isEmpty() && !thorough_fare_raw.equals(feature_name_raw) && !thorough_fare_raw.equals(sub_thoruh_fare_raw) && ZCBaseUtil.isAvailableInDisplayAddress(displayAddressFromUsingGoogleApi,thorough_fare_raw)){
                        if(addLine1.isEmpty()){
                            addLine1 = thorough_fare_raw;
                        } else {
                            addLine1 = addLine1+" "+thorough_fare_raw;
                        }
                    }
                    if(!sub_locality_raw.isEmpty() && ZCBaseUtil.isAvailableInDisplayAddress(displayAddressFromUsingGoogleApi,sub_locality_raw)){
                        addLine2 = sub_locality_raw;
                    }
                    if(!city_raw.isEmpty() && ZCBaseUtil.isAvailableInDisplayAddress(displayAddressFromUsingGoogleApi,city_raw)){
                        city = city_raw;
                    }
                    searchedAddress.setAddressLine1(addLine1);
                    searchedAddress.setAddressLine2(addLine2);
                    searchedAddress.setCity(city);
                    searchedAddress.setState(state_raw);
                    searchedAddress.setPostalcode(postalcode_raw);
                    searchedAddress.setCountry(country_raw);
                    searchedAddress = ZCBaseUtil.fillAddressFromDisplayName(searchedAddress);
                }
            } catch (IOException ioException) {
                ioException.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            searchedAddress = null;
        }
        return searchedAddress;
    }
    public static double roundOffValue(double value) {
        return (double) Math.round(value*1e7)/1e7;
    }
    public static SearchedAddress getAddressFromLatLong(Context context, double location_lat, double location_lng){
        return ZCBaseUtil.getLocationFromPointAsSearchedAddress(context, location_lat, location_lng,1,0,0,"","",false);
    }

    public static void getCustomAudioPlayer(final String targetAudioFile, final Activity activityContext){
      final LinearLayout camedia_playerlayout = (LinearLayout) activityContext.getLayoutInflater().inflate(R.layout.audioplayer_layout,null);
      final SeekBar playBackSeekBar = camedia_playerlayout.findViewById(R.id.playBackSeekBar);
      final ProximaNovaTextView increasingTimer = camedia_playerlayout.findViewById(R.id.increasingTimer);
      final ProximaNovaTextView decreasingTimer = camedia_playerlayout.findViewById(R.id.decreasingTimer);
      final ProximaNovaTextView playOrPauseImageView = camedia_playerlayout.findViewById(R.id.playOrPauseImageView);
      File file = new File(targetAudioFile);
      mPlayer = MediaPlayer.create(activityContext, Uri.fromFile(file));
      decreasingTimer.setText(String.format("%01d:%02d", TimeUnit.MILLISECONDS.toMinutes(mPlayer.getDuration()),
              TimeUnit.MILLISECONDS.toSeconds(mPlayer.getDuration()) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(mPlayer.getDuration()))));
      AlertDialog.Builder alertDialog = new AlertDialog.Builder(activityContext);
      alertDialog.setView(camedia_playerlayout);
      alertDialog.create();
      Dialog d = alertDialog.show();
      seekBarForPlaying = new SeekBarForPlaying(increasingTimer, decreasingTimer, playBackSeekBar, playOrPauseImageView, activityContext);
      seekBarOnSeekChangeListener = new SeekBar.OnSeekBarChangeListener() {

          @Override
          public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
              if(mPlayer == null){
                  mPlayer = MediaPlayer.create(activityContext, Uri.fromFile(new File(targetAudioFile)));
              }
              if(mPlayer != null) {
                  if(seekBar.getMax() != mPlayer.getDuration()){
                      playBackSeekBar.setMax(mPlayer.getDuration());
                  }
                  int time;
                  if (progress != 0) {
                      time = progress / 1000;
                  } else {
                      time = progress;
                  }
                  increasingTimer.setText(String.format("%01d:%02d", TimeUnit.MILLISECONDS.toMinutes(time * 1000), TimeUnit.MILLISECONDS.toSeconds(time * 1000) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(time * 1000))));
                  decreasingTimer.setText(String.format("%01d:%02d", TimeUnit.MILLISECONDS.toMinutes(mPlayer.getDuration() - (time * 1000)), TimeUnit.MILLISECONDS.toSeconds(mPlayer.getDuration() - (time * 1000)) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(mPlayer.getDuration() - (time * 1000)))));
              }
          }

          @Override
          public void onStartTrackingTouch(SeekBar seekBar) {
          }

          @Override
          public void onStopTrackingTouch(SeekBar seekBar) {
          }
      };
      playBackSeekBar.setOnSeekBarChangeListener(seekBarOnSeekChangeListener);
      LinearLayout playOrPauseButtonLayout = camedia_playerlayout.findViewById(R.id.playOrPauseButtonLayout);
      playOrPauseButtonLayout.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              File file = new File(targetAudioFile);
              if(file.exists()){
                  istouchedSeekbar = false;
                  if (!play) {
                      play = true;
                      if(mPlayer == null) {
                          increasecount = 0;
                          decreasecount = 0;
                          pro = 0;
                          mPlayer = MediaPlayer.create(activityContext, Uri.fromFile(new File(targetAudioFile)));
                          playBackSeekBar.setMax(mPlayer.getDuration());
                      }
                      handler = new Handler();
                      pausePlaying = false;
                      mPlayer.start();
                      if(seekBarForPlaying != null) {
                          seekBarForPlaying.removeCallBacksAndStart();
                      }
                      playOrPauseImageView.setText(R.string.icon_pause);

                  } else {
                      if (mPlayer != null) {
                          play = false;
                          pausePlaying = true;
                          mPlayer.pause();
                          playOrPauseImageView.setText(R.string.icon_play);
                    }
                  }
              }
          }
      });
          d.setOnDismissListener(new DialogInterface.OnDismissListener() {
              @Override
              public void onDismiss(DialogInterface dialogInterface) {
                  if (seekBarForPlaying != null) {
                      handler.removeCallbacks(seekBarForPlaying.moveSeekBarThreadForPlaying);
                  }
                  if (mPlayer != null) {
                      mPlayer.stop();
                      mPlayer.release();
                      mPlayer = null;
                  }
                  increasecount = 0;
                  decreasecount = 0;
                  pro= 0;
                  istouchedSeekbar = false;
                  seekBarForPlaying = null;
                  seekBarOnSeekChangeListener = null;
                  handler = new Handler();
                  play = false;
              }
          });
      }

   public static void updateFontSize(View parent,float fontScale,float previousFontScale){
        if (parent != null && parent instanceof ViewGroup) {
            if(parent instanceof ListView){
                updateListviewWithSameScrollState((ListView) parent);
            } else if(parent instanceof RecyclerView){
                updateRecylerViewWithSameScrollState((RecyclerView)parent);
            }
            try {
                ViewGroup view = (ViewGroup) parent;
                for (int i = 0; i < view.getChildCount(); i++) {
                    View child = view.getChildAt(i);
                    if (child instanceof ProximaNovaTextView) {
                        float textSizeScale = ((ProximaNovaTextView) child).getTextSize();
                        if (!((ProximaNovaTextView) child).getIsFixedFontSize()) {
                            ((ProximaNovaTextView) child).setTextSize(textSizeScale / previousFontScale / deviceScale);
                        }
                    } else if (child instanceof ProximaNovaEditText) {
                        float textSizeScale = ((TextView) child).getTextSize();
                        if (!((ProximaNovaEditText) child).getIsFixedFontSize()) {
                            ((TextView) child).setTextSize(textSizeScale / previousFontScale / deviceScale);
                        }
                    } else if (child instanceof ProximaNovaButton) {
                        float textSizeScale = ((ProximaNovaButton) child).getTextSize();
                        if (!((ProximaNovaButton) child).getIsFixedFontSize()) {
                            ((TextView) child).setTextSize(textSizeScale / previousFontScale / deviceScale);
                        }
                    } else if (child instanceof WebView) {
                        ((WebView) child).getSettings().setTextZoom((int) (fontScale * 100));
                    }else if(child instanceof ViewGroup){
                        updateFontSize(child, fontScale,previousFontScale);
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    public static void updateRecylerViewWithSameScrollState(final RecyclerView recyclerView){
        if(recyclerView != null) {
            final LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
            final int positionIndex = llm.findFirstVisibleItemPosition();
            final int topViewOffset = recyclerView.getChildAt(0)==null?0:(recyclerView.getChildAt(0).getTop())-(recyclerView.getClipToPadding()?recyclerView.getPaddingTop():0);
            recyclerView.setAdapter(recyclerView.getAdapter());
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    llm.scrollToPositionWithOffset(positionIndex,topViewOffset);
                }
            });
        }
    }
    public static void updateListviewWithSameScrollState(final ListView listview){
        if(listview != null) {
            final int firstVisiblePosition = listview.getFirstVisiblePosition();
            View v = listview.getChildAt(0);
            final int top = (v == null) ? 0 : v.getTop();
            listview.setAdapter(listview.getAdapter());
            listview.post(new Runnable() {
                @Override
                public void run() {
                    listview.setSelectionFromTop(firstVisiblePosition, top);
                }
            });
        }
    }

    public static int getStatusBarHeight(Context activityContext) {
        int result = 0;
        int resourceId = activityContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = activityContext.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static void updateRecentSearchedAddressesInMapView(String searchedAddress,int count) {
        final String RECENT_SEARCHES_FILE = "RecentSearchesFile.json";
        File file = new File(ZCFileUtil.INSTANCE.getUserPrivateDirectory(), RECENT_SEARCHES_FILE);
        ZCBaseUtil.updateRecentSearchedAddresses(file,searchedAddress,count);
    }

    static void updateRecentSearchedAddresses(File file, String searchedAddress, int count) {
        String responseFromFile = null;
        if(file.exists()){
            responseFromFile = ZOHOCreator.INSTANCE.readResponseFromFile(file);
        }
        List<JSONObject> lastSearchList = new ArrayList<>();
        JSONObject lastSelectedLocationJsonObject = null;
        try {
            lastSelectedLocationJsonObject = new JSONObject(searchedAddress);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<JSONObject> lastSelectedLocations = parseLastKnownLocations(responseFromFile);
        JSONObject currentlySelectedJsonObject = lastSelectedLocationJsonObject;
        for(int i=0;i<lastSelectedLocations.size();i++){
            try {
                // Entries sharing the latitude or the longitude of the new location are dropped
                if(Double.parseDouble(lastSelectedLocations.get(i).get("lat").toString()) == Double.parseDouble(currentlySelectedJsonObject.get("lat").toString())
                        || Double.parseDouble(lastSelectedLocations.get(i).get("lon").toString()) == Double.parseDouble(currentlySelectedJsonObject.get("lon").toString())){
                    continue;
                }
                if((count-1) == i){
                    break;
                }
                lastSearchList.add(lastSelectedLocations.get(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        lastSearchList.add(0,currentlySelectedJsonObject);
        writeResponseToFile(getLastKnownLocationJson(lastSearchList).toString(),file);
    }

    static List<JSONObject> parseLastKnownLocations(String responseString){
        List<JSONObject> lastKnownLocations = new ArrayList<>();
        if(responseString != null && !responseString.isEmpty()) {
            try {
                JSONArray lastKnownLocation = new JSONArray(responseString);
                for (int i = 0; lastKnownLocation.length() > i; i++) {
                    lastKnownLocations.add(new JSONObject(lastKnownLocation.get(i).toString()));
                }
            } catch (JSONException e){
                e.printStackTrace();
            }
        }
        return lastKnownLocations;
    }

    static JSONArray getLastKnownLocationJson(List<JSONObject> lastKnownLocations){
        JSONArray lastKnownLocationArray = new JSONArray();
        for(int i=0;lastKnownLocations.size()>i;i++){
            lastKnownLocationArray.put(lastKnownLocations.get(i));
        }
        return lastKnownLocationArray;
    }

    static void writeResponseToFile(String response, File file){
        try {
            if(!file.exists()){
                file.createNewFile();
            }
            PrintWriter out = new PrintWriter(file, "UTF-8");
            out.println(response);
            out.close();
        }catch (IOException exception) {
            exception.printStackTrace();
        }
    }
	public static boolean isValidCoordinate(String str){
		boolean isValidCoordinate = true;
		if(str==null || str.isEmpty()){
			isValidCoordinate = false;
		}
		else{
			try{
				Double.parseDouble(str);
			}catch (NumberFormatException e) {
				isValidCoordinate = false;
			}
		}
		
		return isValidCoordinate;
	}
	public static List<SearchedAddress> parseForSearchedAddress(String data){
		List<SearchedAddress> addresslist = new ArrayList<SearchedAddress>();
		if(data != null){
			JSONArray jsonArray;
			try
			{
				jsonArray = new JSONArray(data);
	
				for(int i=0;i<jsonArray.length();i++){
					SearchedAddress searchedAddress = parseForSingleSearchedAddress(jsonArray.getJSONObject(i).toString());
					addresslist.add(searchedAddress);
				}
			}catch (JSONException e)
			{
				e.printStackTrace();
			}catch (NullPointerException e){
				e.printStackTrace();
			}
		}
		
		
		return addresslist;
	}
	public static SearchedAddress parseForSingleSearchedAddress(String data){
		JSONObject obj;
		String lat,lon,displayname,placeid,addressLine1,addressLine2,city,state,country,postalcode;
		double d_latIs,d_lonIs;
		SearchedAddress searchedaddress = null;
		try
		{
			obj = new JSONObject(data);
			lat = obj.has("lat")?obj.getString("lat"):"";
			lon = obj.has("lon")?obj.getString("lon"):"";
			displayname = obj.has("display_name")?obj.getString("display_name"):"";
			placeid = obj.has("placeID")?obj.getString("placeID"):"";
			addressLine1 = obj.has("ADDR_LINE1") ? obj.getString("ADDR_LINE1"):"";
			addressLine2 = obj.has("ADDR_LINE2") ? obj.getString("ADDR_LINE2"):"";
			city = obj.has("CITY") ? obj.getString("CITY"):"";
			state = obj.has("STATE") ? obj.getString("STATE"):"";
			country = obj.has("COUNTRY") ? obj.getString("COUNTRY"):"";
			postalcode = obj.has("POST_CODE") ? obj.getString("POST_CODE"):"";
			
			d_latIs = (lat!=null && !lat.isEmpty()) ? Double.parseDouble(lat):0.0;
			d_lonIs = (lon!=null && !lon.isEmpty()) ? Double.parseDouble(lon):0.0;
			
			searchedaddress = new SearchedAddress(d_latIs,d_lonIs,displayname,placeid);
			searchedaddress.setAddressLine1(addressLine1);
			searchedaddress.setAddressLine2(addressLine2);
			searchedaddress.setCity(city);
			searchedaddress.setState(state);
			searchedaddress.setCountry(country);
			searchedaddress.setPostalcode(postalcode);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return searchedaddress;
	}
	@SuppressLint("NewApi") public static void setBackgroundDrawable(View view,Drawable bgDrawable){
		if(android.os.Build.VERSION.SDK_INT > 16 ){
			view.setBackground(bgDrawable);
		}
		else{
			view.setBackgroundDrawable(bgDrawable);
		}
	}
	public static boolean isTranslatedStringEquals(String strToBeChecked,String mainString,boolean isCaseIgnore){
		boolean iseqaul = false;
		if(strToBeChecked!=null && mainString!=null){
			if(isCaseIgnore){
				iseqaul = strToBeChecked.equalsIgnoreCase(mainString);
				if(iseqaul==false){
					iseqaul = strToBeChecked.toUpperCase().equals(mainString.toUpperCase());
				}
				if(iseqaul==false){
					iseqaul = strToBeChecked.toLowerCase().equals(mainString.toLowerCase());
				}
			}
			else{
				iseqaul = strToBeChecked.equals(mainString);
			}
		}
		return iseqaul;
	}
	public static boolean isGooglePlayServicesAvailable(final Context context,String errorMsg) {
		// Check that Google Play services is available
		if(MCLocation.checkPlayServices(context)==false){
			ZOHOCreator.INSTANCE.addJAnalyticsEvent(1012);
			final AlertDialog alertDialog = ZCBaseUtil.showAlertDialog(context,errorMsg,"");
			View positiveButton = ZCBaseUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_NEUTRAL);
			
			positiveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ApplicationUIHelper applicationUIHelper=ZCBaseDelegate.getHelper(ApplicationUIHelper.class);
					if((applicationUIHelper==null) || (applicationUIHelper.getAppDashboardClass()!=context.getClass())){
						((Activity)context).finish();
					}
					alertDialog.dismiss();
				}
			});
			alertDialog.setCancelable(false);
			alertDialog.setCanceledOnTouchOutside(false);

		    return false;
		}
	    return true;
	}
	public static int dpToPx(int dp,Context context) {
		  DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		  int px = Math.round(dp * (displayMetrics.xdpi / 160.0F));       
		  return px;
	}
	
	public static boolean isAppConfigurationDifferentFromSystem(Activity activity) {
		if(activity==null){
			return false;
		}

		try {
	        android.content.res.Configuration config = activity.getResources().getConfiguration();
	        android.content.res.Configuration systemConfig = Resources.getSystem().getConfiguration();

	       int configChanges = activity.getPackageManager()
	              .getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA)
	              .configChanges;
	       int configDiff = config.diff(systemConfig);
	       boolean isAppConfigurationDifferentFromSystem = android.content.res.Configuration.needNewResources(configDiff, configChanges);
	       if(isAppConfigurationDifferentFromSystem && ZCBaseDelegate.getHelper(ApplicationUIHelper.class).shouldIgnoreFontScaleForAppConfigDifferentFromSystemConfig(activity)){
	    	   // Compare again with the font scale taken from the system configuration
	    	   android.content.res.Configuration configurationTobeChecked = new android.content.res.Configuration(config);
	    	   configurationTobeChecked.fontScale = systemConfig.fontScale;
	    	   configDiff = configurationTobeChecked.diff(systemConfig);
	    	   isAppConfigurationDifferentFromSystem = android.content.res.Configuration.needNewResources(configDiff, configChanges);
	       }
	       return isAppConfigurationDifferentFromSystem;
		} catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	    }
	     return false;
	}

	public static boolean isReportComponent(ZCComponent component) {
		return component!=null && 
					(ZCComponent.Companion.isListReportComponent(component) || ZCComponent.Companion.isNonListReportComponent(component));
	}

	
	
	@SuppressWarnings("unchecked")
	public static void doPrintPDFAction(final ZCBaseActivity mActivity, final int actionId, final String appOwnerName, final String appLinkName, final String compLinkName, final String filename, final String orientation, final String pdfSize, final String queryString, final String action, final Fragment fragment, final boolean isReloadFormAfterPrint, final String windowType) {
		
		class PrintTask extends AsyncTask<Object, Object, Object>{
			
			protected ProgressDialog progressDialog = null;
			List<ZCSection> zcSections = null;
			ZCComponent comp = null;
			ZCComponentType compType = ZCComponentType.UNKNOWN;
			ComponentPrintHelper printHelper=null;
			PrintPDFActionParams actionParams=null;
			ZCException zcException = null;
			@Override
			protected void onPreExecute() {
				if(mActivity.isFinishing()) {
					return;
				}
				actionParams=new PrintPDFActionParams(action,filename,orientation,pdfSize,isReloadFormAfterPrint,windowType);
				super.onPreExecute();
				progressDialog = new ProgressDialog(mActivity);
		    	progressDialog.setMessage(mActivity.getString(R.string.downloadsoffline_label_preparing)+"...");
		    	progressDialog.setCancelable(false);
		    	progressDialog.setCanceledOnTouchOutside(false);
		    	if(progressDialog.isShowing() == false){
		    		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		    		progressDialog.show();
		    	}
			}

			@Override
			protected Object doInBackground(Object... params) {
				try{
					List<ZCComponent> sectionComps = null; 
					ZCApplication zcApplication = new ZCApplication(appOwnerName,appLinkName,appLinkName,true,null);
					zcSections = ZOHOCreator.getSectionList(zcApplication, false);
					loop:
					if(zcSections != null) {
						for(int i = 0; i < zcSections.size() ; i++) {
							ZCSection sec = zcSections.get(i);
							sectionComps = sec.getComponents();
							for(int j = 0; j < sectionComps.size() ; j++) {
								ZCComponent sectionComp = sectionComps.get(j);
								compType = sectionComp.getType();
								if(sectionComp.getComponentLinkName().equals(compLinkName)) {
									comp = new ZCComponent(appOwnerName,appLinkName,compType,compLinkName,compLinkName,-1,queryString);
	                                break loop;
	                            }
							}
							List<ZCComponent> allDeluge = sec.getHiddenComponents();
							for(int k = 0 ; k < allDeluge.size() ; k++) {
								ZCComponent deluge = allDeluge.get(k);
								compType = deluge.getType();
								if(deluge.getComponentLinkName().equals(compLinkName)) {
									comp = new ZCComponent(appOwnerName,appLinkName,compType,compLinkName,compLinkName,-1,queryString);
	                                break loop;
	                            }
							}
						}
					}
					// Component not found in the sections: fetch its details directly
					if(comp==null && ZOHOCreator.INSTANCE.isV2API()){
						List<ZCComponent> componentList = ZOHOCreator.INSTANCE.getComponentDetails(appOwnerName, appLinkName, Collections.singletonList(compLinkName));
						if(componentList.size()>0){
							comp = componentList.get(0);
							compType = comp.getType();
						}
					}
					if(comp!=null){
						if(ZCComponentType.ZML_PAGE.equals(compType) || ZCComponentType.PAGE.equals(compType)){
							PageModuleUIHelper pageModuleUIHelper=ZCBaseDelegate.getHelper(PageModuleUIHelper.class);
							if(pageModuleUIHelper!=null){
								printHelper=pageModuleUIHelper.getComponentPrintHelper(mActivity,fragment);
							}
						}
						else{
							if((action.equals("print") || action.equals("pdf") ) && comp.isListReportComponent())
							{
									ReportModuleUIHelper reportModuleUIHelper=ZCBaseDelegate.getHelper(ReportModuleUIHelper.class);
									if(reportModuleUIHelper!=null){
										printHelper=reportModuleUIHelper.getComponentPrintHelper(mActivity,fragment);
									}
							}
						}
						if(printHelper!=null){
							printHelper.loadComponentForPrintPDFAction(comp);
						}
					}

				}catch (ZCException e){
					zcException = e;

				} catch (CloneNotSupportedException e) {

				}
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				// For ZML_PAGE with a print helper and no error, the progress dialog is left open
				// and handed to the print helper, which then owns dismissing it. Otherwise it is
				// dismissed here before printing.
				if(!compType.equals(ZCComponentType.ZML_PAGE) || comp==null || printHelper==null || zcException!=null) {
					if(progressDialog != null && progressDialog.isShowing()) {
						try {
							progressDialog.dismiss();
						}catch(IllegalArgumentException exp){
							return;
						}
					}
				}

				if(zcException != null) {
					if(!mActivity.isFinishing()) {
						showAlertDialog(mActivity, zcException.getMessage(), "");
					}
					return;
				}
				if(mActivity.isFinishing() || comp==null || printHelper==null) {
					return;
				}
				printHelper.doPrintPDFAction(comp,actionParams,progressDialog);

			}
		}
		new PrintTask().execute();
	}
	
	public static boolean getIsStandAloneApp() {
		return isStandAloneApp;
	}
	
	public static AlertDialog getCustomViewDialogWithTwoButton(Context context, View dialogView, String dialogTitle){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.create();
		builder.setView(dialogView);
		builder.setPositiveButton(context.getString(R.string.ui_label_done),  null);
		builder.setNegativeButton(context.getString(R.string.ui_label_cancel),null);
		if (dialogTitle != null && !dialogTitle.isEmpty()) {
			builder.setTitle(dialogTitle);
		}
		AlertDialog optionsDialog = builder.show();
		if(ZOHOCreator.INSTANCE.getCurrentApplication() != null) {
			Button positive = optionsDialog.getButton(DialogInterface.BUTTON_POSITIVE);
			positive.setTextColor(ZCBaseUtil.getThemeColor((Activity)context));
			Button negative = optionsDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
			negative.setTextColor(ZCBaseUtil.getThemeColor((Activity)context));	
		}
		ZCBaseUtil.customizeTextInAlertDialog(optionsDialog, context);
		return optionsDialog;	
	}
	
	public static void createSearchOperatorMap(Context context) {
		if (searchOperatorMap != null){
			return;
		}
		searchOperatorMap = new HashMap<String, Integer>();
		    searchOperatorMap.put(context.getString(R.string.recordlisting_customsearch_label_is),18);
		    searchOperatorMap.put(context.getString(R.string.recordlisting_customsearch_label_isnot),19);
		    searchOperatorMap.put(context.getString(R.string.recordlisting_customsearch_label_isempty),29);
		    searchOperatorMap.put(context.getString(R.string.recordlisting_customsearch_label_isnotempty),30);
		    searchOperatorMap.put(context.getString(R.string.recordlisting_customsearch_label_before),20);
		    searchOperatorMap.put(context.getString(R.string.recordlisting_customsearch_label_lessthan),20);
		    searchOperatorMap.put(context.getString(R.string.recordlisting_customsearch_label_after),21);
		    searchOperatorMap.put(context.getString(R.string.recordlisting_customsearch_label_greaterthan),21);
		    searchOperatorMap.put(context.getString(R.string.recordlisting_customsearch_label_lessthanorequal),22);
		    searchOperatorMap.put(context.getString(R.string.recordlisting_customsearch_label_greaterthanorequal),23);
		    searchOperatorMap.put(context.getString(R.string.recordlisting_customsearch_label_between),58);
		    searchOperatorMap.put(context.getString(R.string.recordlisting_customsearch_label_true),49);
		    searchOperatorMap.put(context.getString(R.string.recordlisting_customsearch_label_false),50);
		    searchOperatorMap.put(context.getString(R.string.recordlisting_customsearch_label_contains),26);
		    searchOperatorMap.put(context.getString(R.string.recordlisting_customsearch_label_notcontains),27);
		    searchOperatorMap.put(context.getString(R.string.recordlisting_customsearch_label_startswith),24);
		    searchOperatorMap.put(context.getString(R.string.recordlisting_customsearch_label_endswith),25);
		    searchOperatorMap.put(context.getString(R.string.recordlisting_customsearch_label_like),28);
		    searchOperatorMap.put(context.getString(R.string.recordlisting_customsearch_label_yesterday),31);
		    searchOperatorMap.put(context.getString(R.string.recordlisting_customsearch_label_today),32);
		    searchOperatorMap.put(context.getString(R.string.recordlisting_customsearch_label_tomorrow),33);
		    searchOperatorMap.put(context.getString(R.string.recordlisting_customsearch_label_last7days),34);
		    searchOperatorMap.put(context.getString(R.string.recordlisting_customsearch_label_last30days),35);
		    searchOperatorMap.put(context.getString(R.string.recordlisting_customsearch_label_last60days),36);
		    searchOperatorMap.put(context.getString(R.string.recordlisting_customsearch_label_last90days),37);
		    searchOperatorMap.put(context.getString(R.string.recordlisting_customsearch_label_last120days),38);
		    searchOperatorMap.put(context.getString(R.string.recordlisting_customsearch_label_lastNdays), 64);
		    searchOperatorMap.put(context.getString(R.string.recordlisting_customsearch_label_next7days),39);
		    searchOperatorMap.put(context.getString(R.string.recordlisting_customsearch_label_next30days),40);
		    searchOperatorMap.put(context.getString(R.string.recordlisting_customsearch_label_next60days),41);
		    searchOperatorMap.put(context.getString(R.string.recordlisting_customsearch_label_next90days),42);
		    searchOperatorMap.put(context.getString(R.string.recordlisting_customsearch_label_next120days),43);
		    searchOperatorMap.put(context.getString(R.string.recordlisting_customsearch_label_nextNdays), 65);
		    searchOperatorMap.put(context.getString(R.string.recordlisting_customsearch_label_lastweek),60);
		    searchOperatorMap.put(context.getString(R.string.recordlisting_customsearch_label_thisweek),59);
		    searchOperatorMap.put(context.getString(R.string.recordlisting_customsearch_label_nextweek),61);
		    searchOperatorMap.put(context.getString(R.string.recordlisting_customsearch_label_currentandpreviousweek),62);
		    searchOperatorMap.put(context.getString(R.string.recordlisting_customsearch_label_currentandnextweek),63);
		    searchOperatorMap.put(context.getString(R.string.recordlisting_customsearch_label_lastNweeks), 66);
		    searchOperatorMap.put(context.getString(R.string.recordlisting_customsearch_label_nextNweeks), 67);
		    searchOperatorMap.put(context.getString(R.string.recordlisting_customsearch_label_lastmonth),44);
		    searchOperatorMap.put(context.getString(R.string.recordlisting_customsearch_label_thismonth),45);
		    searchOperatorMap.put(context.getString(R.string.recordlisting_customsearch_label_nextmonth),46);
		    searchOperatorMap.put(context.getString(R.string.recordlisting_customsearch_label_currentandpreviousmonth),47);
		    searchOperatorMap.put(context.getString(R.string.recordlisting_customsearch_label_currentandnextmonth),48);
		    searchOperatorMap.put(context.getString(R.string.recordlisting_customsearch_label_lastNmonth),68);
		    searchOperatorMap.put(context.getString(R.string.recordlisting_customsearch_label_nextNmonth), 69);
		    searchOperatorMap.put(context.getString(R.string.recordlisting_customsearch_label_lastyear),51);
		    searchOperatorMap.put(context.getString(R.string.recordlisting_customsearch_label_thisyear),52);
		    searchOperatorMap.put(context.getString(R.string.recordlisting_customsearch_label_nextyear),53);
		    searchOperatorMap.put(context.getString(R.string.recordlisting_customsearch_label_last2years),54);
		    searchOperatorMap.put(context.getString(R.string.recordlisting_customsearch_label_next2years),55);
		    searchOperatorMap.put(context.getString(R.string.recordlisting_customsearch_label_currentandpreviousyear),56);
		    searchOperatorMap.put(context.getString(R.string.recordlisting_customsearch_label_currentandnextyear),57);
		    searchOperatorMap.put(context.getString(R.string.recordlisting_customsearch_label_lastNyears),70);
		    searchOperatorMap.put(context.getString(R.string.recordlisting_customsearch_label_nextNyears), 71);
	}
	
	public static int getSearchOperatorFromKey(String key) {
		
		if (searchOperatorMap == null) {
			createSearchOperatorMap(getActivity());
		}
		if (searchOperatorMap.get(key) != null) {
			return searchOperatorMap.get(key);
		}
		return -1;
	}
	
	public static void recreateSearchOperatorMap(Context context) {
		searchOperatorMap = null;
		createSearchOperatorMap(context);
	}
	
	public static boolean inOfflineRecordEdit() {
		return inOfflineRecordEdit;
	}
	
	public static void setinOfflineRecordEdit(boolean flag) {
		inOfflineRecordEdit = flag;
	}

	public static int getColorWithAlpha(int color, float ratio) {
		int newColor = 0;
		int alpha = Math.round(Color.alpha(color) * ratio);
		int r = Color.red(color);
		int g = Color.green(color);
		int b = Color.blue(color);
		newColor = Color.argb(alpha, r, g, b);
		return newColor;
	}
	
	public static void showReloadPageForKotlinCoroutine(final Context context,final RelativeLayout exceptionContainerView,final ZCException exception,final AsyncProperties asyncProperties) {
		final UIProjectHelper uiProjectHelper = ZCBaseDelegate.getHelper(UIProjectHelper.class);
		if (exception.getType() == 9) {
			showAlertDialog(context, exception.getMessage(), "");
		} else if (exception.getType() == 5) {
			if(asyncProperties.getShowAlertDialogForErrorOccurredCase()) {
				final AlertDialog dialog = showAlertDialog(context, exception.getMessage(), "");
				getAlertDialogButton(dialog, AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						if(asyncProperties.getFinishActivityWhileCancelingErrorReporting()) {
							if(context instanceof ZCBaseActivity) {
								((ZCBaseActivity)context).finish();
							}
						}
					}
				});
			} else if (exceptionContainerView != null) {
				exceptionContainerView.setVisibility(View.VISIBLE);
				TextView errorTextView = (TextView) exceptionContainerView
						.findViewById(R.id.textviewtodisplaymessage);
				errorTextView.setText(exception.getMessage());
			}
		} else if(exception.getType() == 502) {
			if(exceptionContainerView != null) {
				TextView errorTextView = (TextView) exceptionContainerView
						.findViewById(R.id.exception_msgs);
				errorTextView.setText(exception.getMessage());
				exceptionContainerView.setVisibility(View.VISIBLE);
				exceptionContainerView.findViewById(R.id.msg_container).setVisibility(View.VISIBLE);
			} else {
				return;
			}
		} else if(exception.getType() == 1 && (asyncProperties.getNetworkErrorType() == 701 || asyncProperties.getNetworkErrorType() == 702)) {
			// 701: report the network error as a toast, 702: report it in a dialog
			if(asyncProperties.getNetworkErrorType() == 701) {
				ZCToast zcToast = ZCToast.makeText(context, exception.getMessage(), Toast.LENGTH_LONG);
				zcToast.show();
			} else if(asyncProperties.getNetworkErrorType() == 702) {
				final AlertDialog dialogToDisplayErrorMessage = showAlertDialog(context, exception.getMessage(), "");
				getAlertDialogButton(dialogToDisplayErrorMessage, AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						dialogToDisplayErrorMessage.dismiss();
					}
				});
			}
		} else if (!asyncProperties.getShowCrouton()) {
			uiProjectHelper.onErrorOccurredForKotlinCoroutine(context, exception);
			final Button reportIssue = (Button) exceptionContainerView
					.findViewById(R.id.btnReportThisIssue);
			final ProximaNovaTextView tryAgainButton = (ProximaNovaTextView) exceptionContainerView
					.findViewById(R.id.imageViewReloadForNetwork);
			TextView networkaErrormessage = (TextView) exceptionContainerView
					.findViewById(R.id.networkerrormessage);
			networkaErrormessage.setText(exception.getMessage());
			exceptionContainerView.setVisibility(View.VISIBLE);
			if(exception.getType() == 2) {
				reportIssue.setVisibility(View.VISIBLE);
				tryAgainButton.setVisibility(View.GONE);
				reportIssue.setText(context.getResources().getString(R.string.commonerror_reportthisissue));
			}
			if(exception.getType() == 6) {
				ZCComponent component=ZOHOCreator.INSTANCE.getCurrentComponent();
				TextView textview=(TextView)exceptionContainerView.findViewById(R.id.networkerrormessage);
				textview.setText(context.getResources().getString(R.string.cannot_be_accessed,component.getComponentName()));
				reportIssue.setVisibility(View.GONE);
				tryAgainButton.setVisibility(View.GONE);
			}
			if (exception.getType() == 3) {
				reportIssue.setVisibility(View.GONE);
				exceptionContainerView.findViewById(
						R.id.btnSubscribeProfessional).setVisibility(
						View.VISIBLE);
				exceptionContainerView.findViewById(
						R.id.btnSubscribeProfessional).setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								String upgradeUrl = ZOHOCreator
										.getCreatorUpgradeURL();
								Intent intent = new Intent(
										Intent.ACTION_VIEW);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.setData(Uri.parse(upgradeUrl));
								context.startActivity(intent);
							}
						});
				exceptionContainerView.findViewById(R.id.networkerrormessage)
						.setVisibility(View.GONE);
				TextView licenseErrorMsg = (TextView) exceptionContainerView
						.findViewById(R.id.networkerrormessageLicenseError);
				licenseErrorMsg.setText(exception.getMessage());
				exceptionContainerView.findViewById(
						R.id.networkerrormessageLicenseError).setVisibility(
						View.VISIBLE);
				exceptionContainerView.findViewById(R.id.trialMesOver)
						.setVisibility(View.VISIBLE);
			}

			final AlphaAnimation alphanm = new AlphaAnimation(1.0f, (float) 0.2);
			alphanm.setDuration(0);
			alphanm.setFillAfter(true);
			tryAgainButton.setOnTouchListener(new OnTouchListener() {
				@SuppressLint("NewApi")
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						tryAgainButton.startAnimation(alphanm);
					}
					if (event.getAction() == MotionEvent.ACTION_UP) {
						tryAgainButton.clearAnimation();
					}
					return false;
				}
			});
			tryAgainButton.setOnClickListener(new OnClickListener() {
				@Override
				@SuppressLint("MissingPermission")
				public void onClick(View v) {
					ConnectivityManager connectivityManager = (ConnectivityManager) context
							.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
					if(networkInfo !=null && networkInfo.isConnected()) {
						asyncProperties.getRetryFun().invoke();
					}
				}
			});
			reportIssue.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					uiProjectHelper.reportErrorForKotlinCoroutine(context, exception);
				}
			});
			if (exception.getType() == 1 && getLoaderType() == 1000 && !asyncProperties.isReloadPageIsAlreadyShowing()) {
				exceptionContainerView.setVisibility(View.GONE);
			}
			if (uiProjectHelper.isSkipErrorReporting()) {
				reportIssue.setVisibility(View.GONE);
			}
		} else {

			if (exception.getType() == 2 && !uiProjectHelper.isSkipErrorReporting()) {
				final AlertDialog dialog = showAlertDialogWithPositiveAndNegativeButtons(
						context, "", exception.getMessage()+"\n"+context.getResources().getString(R.string.generalinfo_errormessage_reportissue),
						context.getResources().getString(R.string.ui_label_ok));
				getAlertDialogButton(dialog, AlertDialog.BUTTON_POSITIVE)
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								uiProjectHelper.reportErrorForKotlinCoroutine(context, exception);
								dialog.dismiss();
							}
						});
		        getAlertDialogButton(dialog, AlertDialog.BUTTON_NEGATIVE)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(asyncProperties.getFinishActivityWhileCancelingErrorReporting()) {
							if(context instanceof Activity) {
								((Activity) context).finish();
							}
						}
						dialog.dismiss();
					}
				});

			} else {
				showCrouton(exception.getMessage(), INFINITE, Configuration.DEFAULT, context);
			}
		
		}

	}
	
	public static void shareText(Context context, CharSequence textToShare) {
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.removeExtra(Intent.EXTRA_TEXT);
		sendIntent.putExtra(Intent.EXTRA_TEXT, textToShare);
		context.startActivity(Intent.createChooser(sendIntent, null));
	}
	
	public static void startSendMailIntent(Context context,
			CharSequence subject, String recipient, CharSequence content) {
		Intent emailIntent = new Intent(Intent.ACTION_VIEW);
		// Subject and body are encoded; the recipient is concatenated into the mailto URI as given.
		Uri data = Uri.parse("mailto:?subject=" + Uri.encode(String.valueOf(subject)) + "&body=" + Uri.encode(String.valueOf(content))
				+ "&to=" + recipient);
		emailIntent.setData(data);
		try {
			context.startActivity(emailIntent);
		} catch (ActivityNotFoundException e) {

		}
	}
	
	public static void copyContentToClipboard(Context context,
			CharSequence content, String toastMessage) {
		ClipboardManager clipboard = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText("content", content);
		try {
			clipboard.setPrimaryClip(clip);
			if (!TextUtils.isEmpty(toastMessage)) {
				ZCToast copyContentMessage = ZCToast.makeText(context,
						toastMessage, 0);
				copyContentMessage.show();
			}
		} catch (Exception e) {

		}
	}
	
	public static void startAddToContactsIntent(String email, String phoneNumber) {
		if(activity == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
		intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
		intent.putExtra(Insert.EMAIL, email).putExtra(
				Insert.PHONE, phoneNumber);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			
		}
	}
	
	public static int getNavigationBarHeight(Context context) {
	    Resources resources = context.getResources();
	    int result = 0;
	    int resourceId = resources.getIdentifier("navigation_bar_height","dimen", "android");
	    if (resourceId > 0) {
	        result = resources.getDimensionPixelSize(resourceId);
	    }
	    return result;
	}
	
	private static ZiaSearchHelper getZiaSearchHelper() {
		return ZCBaseDelegate.getHelper(UIProjectHelper.class).getZiaSearchHelper();
	}

	
	public static boolean assertZiaSearchAppInstallation() {
		return getZiaSearchHelper().assertZiaSearchAppInstallation();
	}
	
	public static boolean isZiaSearchEnabled() {
		return getZiaSearchHelper().isZiaSearchEnabled();
	}
	
	public static void doZiaSearch(String queryText) {
		getZiaSearchHelper().doZiaSearch(queryText);
	}
	
	public static boolean isRTL(Context context) {
		if (Build.VERSION.SDK_INT >= 17) {
			boolean isRTL = (context.getResources().getConfiguration()
					.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) ? true
					: false;
			return isRTL;
		}
		return false;
	}

	public static boolean isRTL(final View view) {
		boolean isRTL = false;
		if (Build.VERSION.SDK_INT >= 17) {
			isRTL = view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL
					|| isRTL(view.getContext());
		}
		return isRTL;
	}

	public static String getLayoutDirectionForWebView(Context context) {
		if (ZCBaseUtil.isRTL(context)) {
			return "rtl";
		} else {
			return "auto";
		}
	}

	public static void setLayoutDirectionInContext(Context context) {
		setLayoutDirectionInContext(context,isRTL(context.getApplicationContext()));
	}

	public static void setLayoutDirectionInContext(Context context,boolean isRTL) {
		if(Build.VERSION.SDK_INT >= 17) {
			android.content.res.Configuration configuration = context.getResources().getConfiguration();
			if(isRTL) {
				configuration.setLayoutDirection(new Locale("ar"));
			} else {
				configuration.setLayoutDirection(null);
			}
		}
	}

	public static int roundOffValueToSecondsFromMilliseconds(int value) {
		if(value > 500) {
			return 1;
		} else {
			return 0;
		}
	}

	static class SeekBarForPlaying {
		SeekBar seekBarForPlayBack = null;
		TextView increasingTimerValue = null;
		TextView decreasingTimerValue = null;
		Activity activityContext=null;
		ProximaNovaTextView playOrPauseImageview = null;
		public SeekBarForPlaying(ProximaNovaTextView increasingTimerValue,
								 ProximaNovaTextView decreasingTimerValue, SeekBar seekBar,
								 ProximaNovaTextView playOrPauseImageview,Activity activityContext) {
			this.increasingTimerValue = increasingTimerValue;
			this.decreasingTimerValue = decreasingTimerValue;
			seekBarForPlayBack = seekBar;
			this.playOrPauseImageview = playOrPauseImageview;
			this.activityContext=activityContext;
		}

		// Advances the seek bar every 100 ms and updates the elapsed/remaining timers once per second
		Runnable moveSeekBarThreadForPlaying = new Runnable() {
			public void run() {
				pro += 100;
				tmp++;
				if (tmp == 10) {
					tmp = 0;
					increasecount++;
					decreasecount++;
					increasingTimerValue.setText(String.format("%01d:%02d",
							TimeUnit.MILLISECONDS.toMinutes(increasecount*1000),
							TimeUnit.MILLISECONDS.toSeconds(increasecount*1000)
									- TimeUnit.MINUTES
									.toSeconds(TimeUnit.MILLISECONDS
											.toMinutes(increasecount*1000))));


					decreasingTimerValue
							.setText(String
									.format("%01d:%02d",
											TimeUnit.MILLISECONDS
													.toMinutes(seekBarForPlayBack.getMax() - decreasecount*1000),
											TimeUnit.MILLISECONDS
													.toSeconds(seekBarForPlayBack
															.getMax() - decreasecount*1000)
													- TimeUnit.MINUTES
													.toSeconds(TimeUnit.MILLISECONDS
															.toMinutes(seekBarForPlayBack
																	.getMax() - decreasecount*1000))));
				}
				seekBarForPlayBack.setOnSeekBarChangeListener(seekBarOnSeekChangeListener);
				seekBarForPlayBack.setProgress(pro);
				if (!pausePlaying) {
					if (pro < seekBarForPlayBack.getMax()) {
						handler.postDelayed(this, 100);
					}

				}
				if (pro >= seekBarForPlayBack.getMax()) {
					tmp = 0;
					pro = 0;
					play = false;
					seekBarForPlayBack.setProgress(0);
					increasingTimerValue.setText(String.format("%01d:%02d",
							TimeUnit.MILLISECONDS.toMinutes(0),
							TimeUnit.MILLISECONDS.toSeconds(0) - TimeUnit.MINUTES
									.toSeconds(TimeUnit.MILLISECONDS
											.toMinutes(0))));

					decreasingTimerValue.setText(String.format("%01d:%02d",
							TimeUnit.MILLISECONDS.toMinutes(seekBarForPlayBack
									.getMax()),
							TimeUnit.MILLISECONDS.toSeconds(seekBarForPlayBack
									.getMax())
									- TimeUnit.MINUTES
									.toSeconds(TimeUnit.MILLISECONDS
											.toMinutes(seekBarForPlayBack
													.getMax()))));
					playOrPauseImageview
							.setText(activityContext
									.getString(R.string.icon_play));
					if (mPlayer != null) {
						mPlayer.stop();
						mPlayer.release();
						mPlayer = null;
					}
				}
			}
		};

		void removeCallBacksAndStart() {
			handler.removeCallbacks(moveSeekBarThreadForPlaying);
			handler.post(moveSeekBarThreadForPlaying);
		}

	}
    public static void openPDFFile(ZCBaseActivity activity, File file, String fieldName, boolean isInternalDownloadFlow,
                                   View progressBar, View fileDetailsLayout, boolean canOpenFile) {
        if (canOpenFile) {
            startViewIntentForFile(activity, file, "application/pdf", isInternalDownloadFlow, progressBar, fileDetailsLayout);
        }
    }

    public static void openFile(File file, Context context, ZCBaseActivity activity, ZCFieldType fieldType, String fieldName,
                                boolean isInternalDownloadFlow, View progressBar, View fileDetailsLayout, boolean canOpenFile) {
        if (!canOpenFile) {
            return;
        }
        Intent intent = startViewIntentForFile(null, file, URLConnection.guessContentTypeFromName(file.getName()), isInternalDownloadFlow, progressBar, fileDetailsLayout);
        if (ZCFieldType.AUDIO.equals(fieldType) && context.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
            getCustomAudioPlayer(file.getPath(), activity);
        } else {
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.generalinfo_choosermessage_choosetocompleteaction)));
        }
    }

    private static Intent startViewIntentForFile(Activity activity, File file, String mimeType, boolean isInternalDownloadFlow,
                                                 View progressBar, View fileDetailsLayout) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (fileDetailsLayout != null) {
            fileDetailsLayout.setVisibility(View.VISIBLE);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Context context = activity != null ? activity : getApplicationContext();
        if (Build.VERSION.SDK_INT >= 24 || isInternalDownloadFlow) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file), mimeType);
        } else {
            intent.setDataAndType(Uri.fromFile(file), mimeType);
        }
        if (activity != null) {
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.generalinfo_choosermessage_choosetocompleteaction)));
        }
        return intent;
    }
}
