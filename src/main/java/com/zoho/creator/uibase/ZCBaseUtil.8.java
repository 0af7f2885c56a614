package com.zoho.creator.uibase;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.io.File;
import java.util.Locale;

/**
 * Static helpers shared by the screens for toolbar styling, theme selection, connectivity checks
 * and media file paths.
 */
public class ZCBaseUtil {
	/**
	 * Shared by every caller through setActivity and getActivity, so the last activity set
	 * replaces the previous one.
	 */
	public static AppCompatActivity activity;

	/**
	 * Styles the toolbar background, bottom line, elevation and height from ZCTheme. The toolbar
	 * must be a CustomSupportToolbar, or the cast below throws ClassCastException. A null toolbar
	 * leaves it untouched.
	 */
	@SuppressLint("NewApi")
	public static void setCustomToolbarDrawable(Activity activity, Toolbar toolbar, boolean isBottomLineShouldDrawn, boolean isHideShadowIfAvailable, boolean isOffLineBackColor) {
		float density = activity.getResources().getDisplayMetrics().density;

		if (toolbar != null) {
			// Colour precedence, where the later rule wins: theme 1 by default, then the app's
			// theme colour, then a title bar colour starting with "#", then black in offline mode.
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

			// The drawable must be a LayerDrawable whose layers have these ids and types, or the
			// casts throw.
			LayerDrawable d = (LayerDrawable) activity.getResources().getDrawable(R.drawable.custom_toolbar_drawable);
			// mutate() gives this toolbar its own drawable state, so the colour and inset changes
			// below do not reach other users of the same resource.
			d.mutate();
			GradientDrawable backgroundGradients = (GradientDrawable) d.findDrawableByLayerId(R.id.customToolBar_Background);
			backgroundGradients.setColor(color);
			if (ZCTheme.INSTANCE.getTitleBarTintColor() != null) {
				Drawable wrappedDrawable = DrawableCompat.wrap(backgroundGradients);
				DrawableCompat.setTint(wrappedDrawable, Color.parseColor(ZCTheme.INSTANCE.getTitleBarTintColor()));
				DrawableCompat.setTintMode(wrappedDrawable, PorterDuff.Mode.SRC_OVER);
				d.setDrawableByLayerId(R.id.customToolBar_Background, wrappedDrawable);
			}

			// Setting the bottom_line state on this StateListDrawable makes getCurrent() return
			// the layer list that holds the bottom line shapes.
			StateListDrawable slistDrawable = (StateListDrawable) d.findDrawableByLayerId(R.id.customToolBar_Layout_Selection);
			if (ZCTheme.INSTANCE.getLayoutType() == 1) {
				// With neither a bottom line nor a hidden shadow, Lollipop and later show a 4dp
				// elevation shadow instead of a line. Earlier versions draw a line only if the
				// theme asks for it.
				if (!isBottomLineShouldDrawn && !isHideShadowIfAvailable) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						customToolbar.setState(2);
						// Inset 0 lets layer 1 fill the whole toolbar, because no line is drawn
						// below it.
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

					// A dark border colour is used for theme colour 2 or offline mode, except
					// under the dashboard theme.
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
			// Adds 0.5 before the int cast to round to the nearest pixel. A 56dp title bar plus a
			// 1dp line at density 2.0 gives (57 * 2.0 + 0.5) = 114.5, truncated to 114px.
			toolbarLP.height = (int) ((ZCTheme.INSTANCE.getTitleBarHeight() + bottomLineWidth) * density + 0.5f);
			toolbar.setLayoutParams(toolbarLP);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				customToolbar.setBackground(d);
			} 
			else {
				customToolbar.setBackgroundDrawable(d);
			}

			// Bottom padding keeps the toolbar content out of the reserved line area. 1dp at
			// density 2.0 gives 2px.
			customToolbar.setPadding(0, 0, 0, (int) (bottomLineWidth * density + 0.5f));

			customToolbar.refreshDrawableState();

		}
	}

	/**
	 * Restyles only layout types 1 and 2. act must be a ZCBaseActivity. The drawable is set first,
	 * then the view colours for the toolbar's current mode, then the status bar, all using the
	 * activity's offline flag.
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
	 * A null textView is ignored. text must not be null when caps are on, because toUpperCase is
	 * called on it. Upper-casing uses the default locale.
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

	public static boolean isToolbarButtonTextCaps() {
		return ZCTheme.INSTANCE.getLayoutType() == 1;
	}

	/**
	 * A fixed font scale forces 1.0. Otherwise the system font scale is used, or 1.0 if it is not
	 * set. The locale is reset to the current default before the resources are updated.
	 */
	public static void changeDisplayMetricsForConfiguration(Activity activity, android.content.res.Configuration configuration) {
		if (activity instanceof  ZCBaseActivity && ((ZCBaseActivity) activity).getIsFixedFontScale()) {
			configuration.fontScale = 1.0f;
		}
		else {
			configuration.fontScale = Settings.System.getFloat(activity.getContentResolver(), Settings.System.FONT_SCALE, 1.0f);
		}
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) activity.getWindowManager();
		Display display = wm.getDefaultDisplay();
		display.getMetrics(metrics);
		configuration.locale = Locale.getDefault();
		activity.getResources().updateConfiguration(configuration, metrics);
	}

	public static void setTheme(int themeColor, AppCompatActivity baseActivity) {
		// Offline mode forces theme colour 2 on both the current app and this call, whatever
		// themeColor was passed.
		if(!isNetworkAvailable(baseActivity)){
			ZCApplication app = ZOHOCreator.INSTANCE.getCurrentApplication();
			if(app != null){
				app.setThemeColor(2);
			}
			themeColor = 2;
		}else{
			ZCApplication app = ZOHOCreator.INSTANCE.getCurrentApplication();
			if(app != null){
				// Online mode restores the app's actual theme colour. The style applied below
				// still comes from the themeColor argument.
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
		// Unknown theme values fall back to the default style, the same as 1.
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
	 * Returns false for a null context or when there is no connected active network.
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
	 * The download location paths are relative, with a leading and trailing separator. The app
	 * label is passed into the format string.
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

	/**
	 * Unlike the other download paths, the folder label here takes no app name argument.
	 */
	public static String getUserProfilePicFileLocation(Context context) {
		String appName = context.getString(context.getApplicationInfo().labelRes);
		String fileLocation = File.separator + appName + File.separator + context.getResources().getString(R.string.filelocation_folder_label_profile) + File.separator;
		return fileLocation;
	}

	/**
	 * The form, edit form and report cache paths share the zc_media_files_cache root and differ
	 * only in the subfolder and media label.
	 */
	public static String getInternalStorageImagePathForForm(Context context) {
		String fileLocation = File.separator + "zc_media_files_cache" + File.separator + "zc_form_media_files_cache" + File.separator + context.getResources().getString(R.string.filelocation_folder_label_photo, context.getResources().getString(R.string.ui_label_appname)) + File.separator;
		return fileLocation;
	}

	public static String getInternalStorageAudioPathForForm(Context context) {
		String fileLocation = File.separator + "zc_media_files_cache" + File.separator + "zc_form_media_files_cache" + File.separator + context.getResources().getString(R.string.filelocation_folder_label_audio, context.getResources().getString(R.string.ui_label_appname)) + File.separator;
		return fileLocation;
	}

	/**
	 * The video paths for forms and edit forms start with the app's files directory, so they are
	 * absolute. The image and audio paths are relative.
	 */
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
	 * Deletes only the direct children and ignores failures. Subfolders that are not empty stay,
	 * because File.delete does not remove them. The folder itself is kept. listFiles returns null
	 * when file is not a directory.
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

	public static String getCreatorServerDomainWithPrefix() {
		return ZOHOCreator.getPrefix() + "://" + ZOHOCreator.getCreatorServerDomain();
	}

	public static String getCreatorExportServerDomainWithPrefix() {
		return ZOHOCreator.getPrefix() + "://" + ZOHOCreator.getCreatorExportServerDomain();
	}

   /**
    * The close icon is an X for search views and a back arrow otherwise.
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
		// Pinning the package to Chrome makes launchUrl throw ActivityNotFoundException when
		// Chrome is missing, instead of opening another browser.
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

}
