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

public class ZCBaseUtil
{
  /**
   * -1442840576 is the ARGB int 0xAA000000, a partly transparent black. Gravity 17 is
   * Gravity.CENTER (1 | 16).
   */
  public static final Style INFINITE = new Style.Builder().setBackgroundColorValue(-1442840576).setHeight(70).setGravity(17).build();
  private static boolean inOfflineRecordEdit = false;
  public static final boolean IS_ABOVE_LOLLIPOP = Build.VERSION.SDK_INT >= 21;
  public static AlertDialog dialog;
  public static float deviceScale = 1.0F;
  public static HashMap<String, Integer> searchOperatorMap = null;
  /**
   * Lookups in this list are case-sensitive, so each extension appears in both lower and upper
   * case. Mixed case such as "Jpg" never matches.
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
  
  static int loaderType = 998;
  /**
   * A duration of -1 keeps the crouton on screen until it is removed in code.
   */
  private static final Configuration CONFIGURATION_INFINITE = new Configuration.Builder().setDuration(-1).build();
  static String loaderText;
  private static Crouton infiniteCrouton = null;
  public static boolean showLoading = true;
  public static AppCompatActivity activity = null;
  static Context applicationContext = null;
  private static boolean isAppStarted = false;
  static HashMap<String, Object> userObjects;
  
  /**
   * Static blocks and field initializers run in source order, so this runs before isStandAloneApp,
   * handler and the other fields below are set. getInstance() is called only to create the
   * typeface manager at class load.
   */
  static
  {
    TypefaceManager.getInstance();
    userObjects = new HashMap();
  }
  
  public static boolean isStandAloneApp = false;
  static MediaPlayer mPlayer = null;
  
  static int pro = 0;
  static int increasecount = 0;
  static int decreasecount = 0;
  static SeekBarForPlaying seekBarForPlaying = null;
  static SeekBar.OnSeekBarChangeListener seekBarOnSeekChangeListener = null;
  /**
   * A no-argument Handler binds to the Looper of whichever thread first loads this class, so that
   * thread must have a Looper or class loading fails.
   */
  static Handler handler = new Handler();
  static boolean play = false;
  static boolean pausePlaying = false;
  static boolean istouchedSeekbar;
  static int tmp = 0;
  static Geocoder geocoder;
  @SuppressLint({"StaticFieldLeak"})
  private static Picasso picassoInstance;
  
  public static void openUrl(String url, AppCompatActivity activity, Fragment fragment, ZOHOUser user, String appOwner, String appLinkName, int requestCode, List<ZCOpenUrl> openUrlList)
  {
    openUrl(url, activity, fragment, user, appOwner, appLinkName, requestCode, false, openUrlList);
  }
  
  // The flag is not forwarded; the full overload is always called with false.
  public static void openUrl(String url, AppCompatActivity activity, Fragment fragment, ZOHOUser user, String appOwner, String appLinkName, int requestCode, boolean isExternal, List<ZCOpenUrl> openUrlList)
  {
    openUrl(url, activity, user, appOwner, appLinkName, requestCode, false, null, false, fragment, openUrlList, false);
  }
}
