package com.zoho.creator.report.base;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TableLayout;
import androidx.appcompat.app.AlertDialog;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCCondition;
import com.zoho.creator.framework.model.components.report.ZCFilter;
import com.zoho.creator.framework.model.components.report.ZCFilterValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.DownloadingView;
import com.zoho.creator.uibase.TypefaceManager;
import com.zoho.creator.uibase.ZCBaseUtil;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCGroup;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.uibase.ProximaNovaTextStyle;
import com.zoho.creator.uibase.ProximaNovaTextView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentTransaction;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.page.ZCHtmlTag;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCRecordAction;
import com.zoho.creator.uibase.MultiSearchInputEditText;
import com.zoho.creator.uibase.SoftKeyboardHandledLinearLayout;
import com.zoho.creator.uibase.ZCFragment;
import com.zoho.creator.uibase.interfaces.report.ZCViewInterface;
import com.zoho.creator.zml.android.util.Tooltip;
import java.util.Locale;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.net.Uri;
import android.view.Display;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.form.ZCActionResult;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.zml.android.ui.ZMLElementLayout;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import android.content.res.ColorStateList;
import android.graphics.drawable.RippleDrawable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import com.zoho.creator.framework.model.components.report.ZCCell;
import com.zoho.creator.framework.utils.ZCOfflineUtil;
import com.zoho.creator.uibase.DialogActivity;
import java.util.Iterator;
import net.nightwhistler.htmlspanner.HtmlSpanner;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Node;
import android.os.Handler;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.utils.BasicNameValuePair;
import com.zoho.creator.uibase.ZCBaseDelegate;
import com.zoho.creator.uibase.interfaces.ApplicationUIHelper;
import android.app.Dialog;
import android.graphics.PorterDuff;
import android.widget.HeaderViewListAdapter;
import com.zoho.creator.report.base.interfaces.ListReportInterface;
import com.zoho.creator.uibase.CustomProgressBar;
import android.content.ActivityNotFoundException;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.uibase.interfaces.FormModuleUIHelper;
import com.zoho.creator.uibase.interfaces.PageModuleUIHelper;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import android.graphics.drawable.StateListDrawable;
import android.widget.Button;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.NetworkOnMainThreadException;
import com.zoho.creator.a.interfaces.AppPermissionRequestCallback;
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil;
import com.zoho.creator.uibase.AppPermissionsUtil;
import com.zoho.creator.uibase.ZCToast;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Date;
import android.app.DownloadManager;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.provider.ContactsContract;
import com.zoho.creator.report.base.interfaces.CalendarReportInterface;
import com.zoho.creator.uibase.AccessTokenFetchTask;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ProgressBar;
import com.squareup.picasso.Picasso;
import com.zoho.creator.framework.model.components.report.ZCDatablock;
import com.zoho.creator.uibase.CustomLinearLayout;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.concurrent.ExecutionException;
import android.text.style.ClickableSpan;
import android.webkit.JavascriptInterface;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import android.media.MediaMetadataRetriever;
import android.view.ContextThemeWrapper;
import android.widget.Toast;
import com.zoho.creator.zml.android.util.PrintCallback;
import android.os.CancellationSignal;
import android.print.PrintDocumentAdapter;
import android.widget.TableRow;
import android.widget.PopupWindow;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.utils.ZCFileUtil;
import com.zoho.creator.framework.utils.JSONParserKt;
import com.zoho.creator.uibase.FileDownloader;
import android.view.MenuItem;
import androidx.appcompat.widget.PopupMenu;
import com.zoho.creator.framework.model.components.report.ZCCustomFilter;
import com.zoho.creator.framework.model.components.report.ZCRecordActionType;
import com.zoho.creator.uibase.FontIconDrawable;
import com.zoho.creator.zml.android.util.CustomImageView;
import org.jsoup.select.Elements;
import android.content.SharedPreferences;
import com.zoho.creator.uibase.StorageUtil;
import java.io.InterruptedIOException;
import java.util.Calendar;
import android.content.ComponentName;
import android.text.SpannableString;
import android.widget.ArrayAdapter;
import androidx.fragment.app.DialogFragment;
import com.zoho.creator.framework.model.components.form.ZCSubField;
import java.util.Timer;
import java.util.TimerTask;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.BaseAdapter;


public class ZCViewUtil {
	
	public static final boolean IS_ABOVE_LOLLIPOP = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);

	/**
	 * A column is counted once if it or any of its subfields holds a condition.
	 */
	public static int getSearchCount(ZCReport reportObject){
		int searchCount=0;
		if(reportObject==null) {
			return 0;
		}
		List<ZCColumn> column = reportObject.getColumns();
		if(column != null && column.size() > 0){
			for(int i=0; i<column.size(); i++){
				if(reportObject.getColumns().get(i).getCondition()!=null || isSubFieldsHasCondition(column.get(i))){
					searchCount++;
				}
			}
		}
		return searchCount;
	}
	
	/**
	 * Counts selected values across all filters, not the number of filters.
	 */
	public static int getFilteredCount(ZCReport reportObject){
		int filteredCount=0;
		if(reportObject==null) {
			return 0;
		}
		List<ZCFilter> filter = reportObject.getFilters();
		if(filter != null && filter.size() > 0){
			for(int i=0; i<filter.size(); i++){
				List<ZCFilterValue> ValuesList = filter.get(i).getValues();
				for(int j=0; j<ValuesList.size(); j++){
					if(ValuesList.get(j).isSelected()){
						filteredCount++;
					}
				}
			}
		}
		return filteredCount;
	}
	
	public static int getGroupedColumnsCount(ZCReport reportObject){
		int groupedColumnCount=0;
		if(reportObject==null) {
			return 0;
		}
		if(reportObject.getGroupByColumns()!=null) {
			return (reportObject.getGroupByColumns().size());
		}
		return groupedColumnCount;
	}
	
	public static int getSortedColumnsCount(ZCReport reportObject){
		int sortedColumnCount=0;
		if(reportObject==null) {
			return 0;
		}
		if(reportObject.getSortByColumns()!=null) {
			return (reportObject.getSortByColumns().size());
		}
		return sortedColumnCount;
	}
	
	public static boolean isPrintFromViewFragment = false;
	public static boolean isBulkActionToRecordListing = false;
	public static boolean doCloseMenu = false;
	public static boolean calendarFooterViewIconsVisible = false;
	public static List <MCDownloadFilesTemplateForSharing> urlAndLocalPathToStoreIt = new ArrayList <MCDownloadFilesTemplateForSharing>();

	public static boolean isNativeAlertDialog = true;

    /**
     * Private NumberPicker fields are set through reflection. If a field is absent the exception
     * is only printed, and any step done before the failure remains applied.
     */
    public static void customizeNumberPicker(NumberPicker np,int dividerColor, Typeface typefact) {
		if(np==null) {
			return;
		}
		int count = np.getChildCount();
		try {
			Field f = np.getClass().getDeclaredField("mSelectionDivider");
			f.setAccessible(true);
			f.set(np, new ColorDrawable(dividerColor));

			/*Set the typeface for the NumberPicker*/
			Field f1 = np.getClass().getDeclaredField("mSelectorWheelPaint");
			f1.setAccessible(true);
			((Paint)f1.get(np)).setTypeface(typefact);
			// The child EditText shows the current value, so it gets the typeface too.
			for (int i = 0; i < count; i++) {
				if (np.getChildAt(i) instanceof EditText) {
					((EditText)np.getChildAt(i)).setTypeface(typefact);
				}
			}
			np.invalidate();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static LinearLayout printingLinLayout;

	private static List<TableLayout> recordSummaryTableLayoutList = new ArrayList<TableLayout>();

	static {
		new LruCache<String, TableLayout>(10);
		new ArrayList<String>();
		new CustomBitmapPool();
	}
	
	private static boolean isPageNumberShown = false;

	/**
	 * Does nothing if the view is already GONE. The view becomes GONE only when the animation
	 * ends, not when it is cancelled.
	 */
	public static void runCloseAnimation(final View viewToAnimate, int fromWidth) {
		if(viewToAnimate.getVisibility() != View.GONE) {
			ValueAnimator animator = slideAnimator(viewToAnimate, fromWidth, 0);
			animator.setDuration(300);
			animator.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationEnd(Animator animation) {
					viewToAnimate.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationStart(Animator animation) {
				}
			});
			animator.start();
		}
	}

	public static void runVisibilityAnimation(View view, int toWidth, boolean isInvisibleWhileAnimating) {
		if(view.getVisibility() != View.VISIBLE) {
			ValueAnimator animator = slideAnimator(view, 0, toWidth);
			animator.setDuration(300);
			// When this flag is set the view stays INVISIBLE after the animation, so the caller
			// has to show it.
			if(isInvisibleWhileAnimating) {
				view.setVisibility(View.INVISIBLE);
			} else {
				view.setVisibility(View.VISIBLE);
			}
			animator.start();
		}
	}

	/*Animates the width of the view between the given values*/
	public static ValueAnimator slideAnimator(final View viewToAnimate, int start, int end) {
		ValueAnimator animator = ValueAnimator.ofInt(start, end);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				int value = (Integer) valueAnimator.getAnimatedValue();
				ViewGroup.LayoutParams layoutParams = viewToAnimate.getLayoutParams();
				layoutParams.width = value;
				viewToAnimate.setLayoutParams(layoutParams);
			}
		});
		return animator;
	}

	/*Animates the height of the view between the given values*/
	public static ValueAnimator slideAnimatorVertical(final View viewToAnimate, int start, int end) {
		ValueAnimator animator = ValueAnimator.ofInt(start, end);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				int value = (Integer) valueAnimator.getAnimatedValue();
				ViewGroup.LayoutParams layoutParams = viewToAnimate.getLayoutParams();
				layoutParams.height = value;
				viewToAnimate.setLayoutParams(layoutParams);
			}
		});
		return animator;
	}

	/**
	 * Builds a download URL for a photo, signature or file value. A null value, and a value
	 * starting with "/appbuilder", both return null.
	 */
	public static String getPhotoAndSignatureFieldURL(String fileValue, ZCField field, String appOwner, String appLinkName, String reportLinkName) {
		String fileURL = fileValue;
		String downloadURL = null;
		if(fileValue != null) {
			if(!fileValue.startsWith("/appbuilder")) {
				if((!fileValue.startsWith("/") && fileValue.contains("/")) || field == null || field.getType() == ZCFieldType.FILE_UPLOAD) {
					if(field != null && field.getType() == ZCFieldType.FILE_UPLOAD) {
						// The extension is the text after the last dot, so "photo.jpg" gives
						// "jpg". A value with no dot gets no extension and falls through to a
						// null result.
						String[] extensionSplit = fileValue.split("\\.");
						String extension;
						if(extensionSplit.length > 1) {
							extension = extensionSplit[extensionSplit.length - 1];
						} else {
							extension = null;
						}
						if(extension != null && ZCBaseUtil.supportedImageFormats.contains(extension)) {
							return ZOHOCreator.getFileDownloadURL(fileValue, appOwner, appLinkName, reportLinkName, true, field.getFieldName(), null, null);
						}
					} else if(fileValue.startsWith("http") && !fileValue.contains("appcreator.zoho.com")) {
						if(fileValue.contains(ZOHOCreator.getCreatorExportServerDomain())) {
							String[] pathSplit = fileValue.substring(fileValue.indexOf(ZOHOCreator.getCreatorExportServerDomain())
									+ ZOHOCreator.getCreatorExportServerDomain().length() + 1).split("/");
							if(pathSplit.length > 3) {
								downloadURL = ZOHOCreator.getFileDownloadURL(pathSplit[pathSplit.length - 1], pathSplit[0], pathSplit[1], pathSplit[2], true,
										field != null ? field.getFieldName() : null, null, null);
							}
							// Already a download URL, so it is used as it is
							if(pathSplit.length >= 3 && ((!pathSplit[pathSplit.length - 1].contains(".") && pathSplit[pathSplit.length - 2].contains("."))
									|| (pathSplit[pathSplit.length - 1].contains(".") && !pathSplit[pathSplit.length - 2].contains(".")))
									&& pathSplit[pathSplit.length - 3].contains("download")) {
								return fileURL;
							}
						} else {
							if(!fileValue.startsWith(ZCBaseUtil.getCreatorServerDomainWithPrefix())) {
								return fileURL;
							}
							String[] pathSplit = fileValue.substring(ZCBaseUtil.getCreatorServerDomainWithPrefix().length() + 1).split("/");
							if(pathSplit.length > 3) {
								downloadURL = ZOHOCreator.getFileDownloadURL(pathSplit[pathSplit.length - 1], pathSplit[0], pathSplit[1], pathSplit[2], true,
										field != null ? field.getFieldName() : null, null, null);
							}
							// Already a download URL, so it is used as it is
							if(pathSplit.length >= 3 && ((!pathSplit[pathSplit.length - 1].contains(".") && pathSplit[pathSplit.length - 2].contains("."))
									|| (pathSplit[pathSplit.length - 1].contains(".") && !pathSplit[pathSplit.length - 2].contains(".")))
									&& pathSplit[pathSplit.length - 3].contains("download")) {
								return fileURL;
							}
						}
					}
					// Here the result can be null when the path has fewer than four segments or
					// the value is not an http URL.
					fileURL = downloadURL;
				} else {
					// A value with a leading "/" or no "/" at all only contributes its last
					// segment as the file name.
					String[] pathSplit = fileValue.split("/");
					String fileName = pathSplit[pathSplit.length - 1];
					fileURL = ZOHOCreator.getFileDownloadURL(fileName, appOwner, appLinkName, reportLinkName, true, field.getFieldName(), null, null);
				}
				return fileURL;
			}
			String[] imageSplit = fileValue.split("=");
			String imageName = imageSplit[1];
			String imageURL = "https://mcreator.zoho.com/zohocreator/edit/design/section/images/imageset/" + imageSplit[1];
		}
		return null;
	}

	/**
	 * The color is chosen in rising precedence: the default theme, the app theme, a "#" title bar
	 * color, and finally the fixed constant when offline or for the notification view.
	 */
	public static void setShadowForHeaderMenu(Activity activity, View view, boolean isShowShadow, boolean isNotificationView) {
		if(view == null) {
			return;
		}
		float scale = activity.getResources().getDisplayMetrics().density;
		ZCApplication app = ZOHOCreator.INSTANCE.getCurrentApplication();
		int myColor = ZCBaseUtil.getThemeColor(1, activity);

		if(app != null) {
			myColor = ZCBaseUtil.getThemeColor(app.getThemeColor(), activity);
		}
		if(ZCTheme.INSTANCE.getTitleBarColor().startsWith("#")) {
			myColor =  Color.parseColor(ZCTheme.INSTANCE.getTitleBarColor());
		}
		
		if(!ZCBaseUtil.isNetworkAvailable(activity)||(isNotificationView)){
			myColor = -16777216;
		}
		if(ZCTheme.INSTANCE.getLayoutType()==1) {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				if(isShowShadow){
					view.setBackgroundColor(myColor);
					// Elevation is given in dp times density, so at density 2.0 it is 8 px. The
					// background color is set only while the shadow is shown.
					view.setElevation(4 * scale);
				} else {
					view.setElevation(0);
				}
			}
		}
	}

	private static boolean openURLCustomAction = false;
	private static boolean isFromBulkSubmissionListView = false;

	static List<String> downloaderRunningThreads = new ArrayList<String>();

	private static int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
	/**
	 * The cache limit is in kilobytes, a quarter of the max heap. A 256 MB heap gives 65536 KB, so
	 * sizeOf must also return kilobytes.
	 */
	private static int cacheSize = maxMemory / 4;
	private static androidx.collection.LruCache<String, Bitmap> mMemoryCache = new androidx.collection.LruCache<String, Bitmap>(cacheSize) {
		@Override
		@SuppressLint("NewApi")
		protected int sizeOf(String key, Bitmap bitmap) {
			// Size in kilobytes
			return bitmap.getByteCount() / 1024;
		}
	};

	public static FloatingActionButton rightLowerButton = null;
	static HashMap<String, Object> floatingButtonMap = new HashMap<String, Object>();
	static HashMap<String, DownloadingView> saveOfflineViewsMap = new HashMap<String, DownloadingView>();
	static AlertDialog downloadingViewsDialog = null;
	static TimeDecreasingTimerTask downloadEstimationTimeTimerTask = null;
	private static TypefaceManager typefaceManager = TypefaceManager.getInstance();
	
	/**
	 * All columns are reset first, so only the criteria in the string remain. A missing
	 * "SEARCH_CRITERIA" key leaves every column cleared.
	 */
	public static void setSearchAndFilterFields(ZCReport report, HashMap<String, String> values){
		String searchData = values.get("SEARCH_CRITERIA");
		List<ZCColumn> columns = report.getCopiedColumnsList();
		for(ZCColumn column:columns){
			resetSearchCondition(column);
		}
		setSearchCriteriaFromHistory(columns,searchData);

		report.setZcColumnsTemp(columns);
	}
	/**
	 * Parses saved criteria: one condition per "\n" line, each as "display name\tcriteria". For
	 * example `Name\tcontains "abc"` gives the state "contains" and the value "abc". Each line is
	 * applied to the first column whose display name matches.
	 */
	private static void setSearchCriteriaFromHistory(List<ZCColumn> columns,String searchCriteria){
		if(searchCriteria != null && !searchCriteria.isEmpty()){
			String[] conditionSplit=searchCriteria.split("\n");
			for(int i=0;i<conditionSplit.length;i++){
				String condition = conditionSplit[i];
				for(ZCColumn column:columns){
					
					
					// A limit of 2 keeps any later tabs inside the criteria part.
					String[] fieldNamewithCriteria=condition.split("\t",2);
					String conditionState="";
					String searchValue="";
					String displayName=fieldNamewithCriteria[0];
					String subColumns = "";
					boolean hasCondition = true;
					if(column.getDisplayName().equals(displayName)){
						// A decision checkbox carries no value. Its state is the criteria with the
						// first "is " and all quotes removed.
						if(column.getType().equals(ZCFieldType.DECISION_CHECK_BOX)) {
							//special case for single decision chck box.
							subColumns = "";
							conditionState=fieldNamewithCriteria[1].replaceFirst("is ","");
							searchValue="";
							conditionState = conditionState.replace("\"", "");
						} else { 
							String conditionValue = fieldNamewithCriteria[1];

							// The subcolumn suffix is cut off before the state and value are
							// parsed.
							int subColumnIndex = conditionValue.indexOf("<zc_subcolumns>");
							if(subColumnIndex != -1) {
								subColumns = conditionValue.substring(subColumnIndex);
								conditionValue = conditionValue.substring(0, subColumnIndex);
							} else {
								subColumns = "";
							}
							
							// With a quoted value, the state is the text before the space ahead of
							// the first quote, and the value sits between that quote and a closing
							// quote at the very end. Without the closing quote the value stays
							// empty.
							if(conditionValue.contains(" \"")) {
								int subStringIndex = conditionValue.indexOf("\"");
								conditionState=conditionValue.substring(0, subStringIndex-1);
								
								String lastChar = "" + conditionValue.charAt(conditionValue.length()-1);

								
								if(lastChar.equals("\"")) {
									subStringIndex = conditionValue.indexOf("\"");
									searchValue=conditionValue.substring(subStringIndex+1, conditionValue.length()-1);
								} else {
									searchValue = "";
								}								
							} else {
								// Without a quote the whole text is the value, and the operator is
								// then looked up from that value.
								conditionState = "";
								searchValue = conditionValue;								
							}
							
							// The column is left without a condition only when both the value and
							// the criteria text are empty.
							if(searchValue.isEmpty() && conditionValue.isEmpty()){
								hasCondition = false;
							}
						}
						// A column that already holds a condition keeps it, so only the first
						// matching line sets it.
						if(column.getCondition() == null && hasCondition){
							int stateId;
							if(!conditionState.isEmpty()){
								stateId=ZCBaseUtil.getSearchOperatorFromKey(conditionState);
							} else {
								stateId=ZCBaseUtil.getSearchOperatorFromKey(searchValue);
							}
							// Address columns without subfield search accept only these two
							// operator ids. Any other id leaves the column unchanged and moves on
							// to the next line.
							if(ZCFieldType.ADDRESS == column.getType() && !column.isRelatedField() && !isSubfieldSearchEnabled(column)){
								if(stateId != 29 && stateId != 30){
									break;
								}
							}
							// A ";" value is split into two bounds, for example "a;b" into "a" and
							// "b".
							if((searchValue.contains(";"))){
								String[] searchDate=searchValue.split(";");
								column.setCondition(new ZCCondition(searchDate[0],searchDate[1],stateId));
							}else if(ZCCondition.Companion.isMultipleValueSupportedOperator(stateId)){
							    // Multiple values are separated by "@zohocomma@" with quotes
							    // stripped. They are copied into an ArrayList because
							    // Arrays.asList has a fixed size.
							    String[] value = searchValue.replace("\"", "").split("@zohocomma@");
								List<String> valuesList = Arrays.asList(value);
								List<String> forTemp = new ArrayList<String>(valuesList);
								column.setCondition(new ZCCondition(forTemp, stateId));
							}else if(ZCCondition.Companion.isSearchValueBasedCondition(stateId)) {
								column.setCondition(new ZCCondition(searchValue,stateId));
							}else {
								column.setCondition(new ZCCondition("",stateId));
							}
						} 
						if(!TextUtils.isEmpty(subColumns) && isSubfieldSearchEnabled(column)) {
							// The closing subcolumn tags become line breaks and the outer tags are
							// dropped, so the recursive call reads the same line format.
							subColumns = subColumns.replaceAll("</zc_subcolumn>", "\n").replaceFirst("<zc_subcolumns>", "").replaceFirst("</zc_subcolumns>", "");
							List<ZCColumn> subColumnsList = column.getSubColumns();
							setSearchCriteriaFromHistory(subColumnsList, subColumns);								
						}
						break;
					}
				}
			}
		}
	}

	/**
 * Static helpers that build display text for report listings: calendar event rows, styled field
 * values, group header titles, search operator labels and action button labels.
 */
	/**
	 * Fills the title and summary views of one listing row. Calendar reports show the event title
	 * and a time range. Other reports show the primary value as the title and up to three
	 * secondary values as the summary.
	 */
	public static void setEventTitleForCalendarRecordListing(
			View itemLayout, ZCRecord recordObj, Context context,
			boolean isMoreCountTextView) {
		String eventTitle;
		String timeText;
		ProximaNovaTextView eventTitleView = (ProximaNovaTextView) itemLayout
				.findViewById(R.id.list_item_entry_title_view);
		ProximaNovaTextView eventTimeView = (ProximaNovaTextView) itemLayout
				.findViewById(R.id.list_item_entry_summary_view);
		ZCReport report = ZOHOCreator.INSTANCE.getCurrentView();
		// report type 2 is the calendar report
		if (report != null && (report.getReportType() == 2 || report.getType().equals(ZCComponentType.CALENDAR))) {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) eventTitleView
					.getLayoutParams();
			int leftRightMargin = ZCBaseUtil.dp2px(12, context);

			eventTitle = recordObj.getEventTitle();
			
			// The "more" row shows no time and gets no top margin. Ordinary rows get a 10dp top
			// margin. Both use 12dp on the left and right.
			if (isMoreCountTextView) {
				eventTimeView.setVisibility(View.GONE);
				timeText = "";
				layoutParams.setMargins(leftRightMargin, 0, leftRightMargin, 0);
				eventTitleView.setLayoutParams(layoutParams);
			} else {
				layoutParams.setMargins(leftRightMargin, ZCBaseUtil.dp2px(10, context),
						leftRightMargin, 0);
				eventTitleView.setLayoutParams(layoutParams);
				if (recordObj.getStartTime() != null
						&& recordObj.getEndTime() != null) 
				{
					// The same-day test compares only day and month text. Day view then shows just
					// the two times, in the form "kk:mm  -  kk:mm". The kk pattern counts hours
					// from 01 to 24, so midnight shows as 24.
					if(report.isCalenderDayView() 
							&& DateFormat.format("d MMM", recordObj.getStartTime()).equals(DateFormat.format("d MMM", recordObj.getEndTime())) )
					{
						timeText = (String) DateFormat.format("kk:mm", recordObj.getStartTime())
								+ "  -  "
								+ (String) DateFormat.format("kk:mm", recordObj.getEndTime());
					}
					else if(report.isCalenderDayView() && recordObj.getStartTime().getYear() == recordObj.getEndTime().getYear())
					{
						timeText = (String) DateFormat.format("d MMM kk:mm", recordObj.getStartTime())
								+ "  -  "
								+ (String) DateFormat.format("d MMM kk:mm", recordObj.getEndTime());
					}
					else if(report.isCalenderDayView())
					{
						timeText = (String) DateFormat.format("d MMM yyyy kk:mm", recordObj.getStartTime())
								+ "  -  "
								+ (String) DateFormat.format("d MMM yyyy kk:mm", recordObj.getEndTime());
					}
					else if(recordObj.getStartTime().getYear() == recordObj.getEndTime().getYear())
					{
						timeText = (String) DateFormat.format("d MMM", recordObj.getStartTime())
								+ "  -  "
								+ (String) DateFormat.format("d MMM", recordObj.getEndTime());
					}
					else
					{
						timeText = (String) DateFormat.format("d MMM yyyy", recordObj.getStartTime())
								+ "  -  "
								+ (String) DateFormat.format("d MMM yyyy", recordObj.getEndTime());						
					}
				} else {
					timeText = "";
				}

			}
			// Html.fromHtml renders any markup in the event title instead of showing the tags as
			// text.
			if (eventTitleView != null && eventTitle != null) {

				// Records without their own colours get a white background and #232930 text. The
				// same values are the fallbacks passed with the record's colour strings.
				if (recordObj.getEventTitleBgColor() != null) {
					eventTitleView.setBackgroundColor(getColorCodeForString(
							recordObj.getEventTitleBgColor(), Color.WHITE));
				} else {
					eventTitleView.setBackgroundColor(Color.WHITE);
				}
				if (recordObj.getEventTitleTextColor() != null) {
					eventTitleView.setTextColor(getColorCodeForString(
							recordObj.getEventTitleTextColor(),
							Color.parseColor("#232930")));
				} else {
					eventTitleView.setTextColor(Color.parseColor("#232930"));
				}
				eventTitleView.setText(Html.fromHtml(eventTitle));
			}

			if (eventTimeView != null && timeText != null) {
				eventTimeView.setText(Html.fromHtml(timeText));
			}
			// This runs after the time text is set and blanks it for reports flagged
			// isStartDateAlone, whatever range was computed above.
			if(report.isStartDateAlone())
			{
				eventTimeView.setText("");
			}
		} 
		else 
		{
			// Each pass replaces the title text, so with several primary values the title shows
			// the last one.
			List<ZCRecordValue> primaryFields = recordObj
					.getPrimaryValues(null);
			for (int i = 0; i < primaryFields.size(); i++) {
				ZCRecordValue recordValue = primaryFields.get(i);
				final SpannableStringBuilder sb22 = new SpannableStringBuilder(
						"" + recordValue.getDisplayValue());
				getPropertyAppliedSpannableStringBuilder(sb22, recordValue, false, context);
				eventTitleView.setText(sb22);
			}
			
			List<ZCRecordValue> summaryFields = recordObj.getSecondaryValues(null);
			ZCRecordValue rec = null;
			final SpannableStringBuilder appliedSpannableStringBuilderRec1 = new SpannableStringBuilder(
					 ",");
			final SpannableStringBuilder appliedSpannableStringBuilderRec2 = new SpannableStringBuilder(
					 ",");
			final SpannableStringBuilder ss = new SpannableStringBuilder("");
			// Every value except the last gets a trailing comma. Only indexes 0 to 2 are shown:
			// the view text is rebuilt from the saved first and second pieces plus the current
			// one, and values after the third are never shown.
			for (int i = 0; i < summaryFields.size(); i++) {
				rec = summaryFields.get(i);
				SpannableStringBuilder appliedSpannableStringBuilderRec = null;
				if (i + 1 < summaryFields.size()) {
					 appliedSpannableStringBuilderRec = new SpannableStringBuilder(
							rec.getDisplayValue() + ",");
					// display value
					getPropertyAppliedSpannableStringBuilder(appliedSpannableStringBuilderRec,
							rec, true, context);
				} else {
					 appliedSpannableStringBuilderRec = new SpannableStringBuilder(
								rec.getDisplayValue());
					 getPropertyAppliedSpannableStringBuilder(appliedSpannableStringBuilderRec,
								 rec, true, context);
				}
				if (i == 0)
				{
					eventTimeView.setText(TextUtils.concat(appliedSpannableStringBuilderRec));
					appliedSpannableStringBuilderRec1.clear();
					appliedSpannableStringBuilderRec1.append(appliedSpannableStringBuilderRec);
				}
				if (i == 1) 
				{
					eventTimeView.setText(TextUtils.concat(appliedSpannableStringBuilderRec1, appliedSpannableStringBuilderRec));
					appliedSpannableStringBuilderRec2.clear();
					appliedSpannableStringBuilderRec2.append(appliedSpannableStringBuilderRec);
				}
				if (i == 2) 
				{
					eventTimeView.setText(TextUtils.concat(appliedSpannableStringBuilderRec1, appliedSpannableStringBuilderRec2, appliedSpannableStringBuilderRec));
				}
			}
		}
	}
	/**
	 * Styles the whole display value of rec inside the given builder and returns the same builder.
	 * Every span covers 0 to getDisplayValue().length(), so the builder must hold at least that
	 * many characters, or setSpan throws. An appended comma lies outside that range.
	 */
	public static SpannableStringBuilder getPropertyAppliedSpannableStringBuilder(
			SpannableStringBuilder appliedSpannableStringBuilderRec, ZCRecordValue rec, boolean isSummaryFields, Context context) {



		final BackgroundColorSpan highlightSpan = new BackgroundColorSpan(
				rec.getBgColor());
		appliedSpannableStringBuilderRec.setSpan(new ForegroundColorSpan(
				rec.getTextColor()), 0, rec.getDisplayValue().length(),
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

		appliedSpannableStringBuilderRec.setSpan(highlightSpan, 0, rec
				.getDisplayValue().length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

		// applying typefaces
			if (isSummaryFields) 
			{
				Typeface typeface = TypefaceManager.getInstance()
						.getTypeface(context, ProximaNovaTextStyle.LIGHT);
				appliedSpannableStringBuilderRec.setSpan(
						new CustomTypefaceSpan("", typeface), 0, rec
								.getDisplayValue().length(),
						Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			//setting bold and italic
			if (rec.isBold() && rec.isItalic()) 
			{
				Typeface typeface = TypefaceManager.getInstance()
						.getTypeface(context, ProximaNovaTextStyle.BOLD_ITALIC);
				appliedSpannableStringBuilderRec.setSpan(
						new CustomTypefaceSpan("", typeface),
						0,
						rec.getDisplayValue()
								.length(),
						Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			else if (rec.isBold())
			{
				Typeface typeface = TypefaceManager.getInstance()
						.getTypeface(context, ProximaNovaTextStyle.BOLD);
				appliedSpannableStringBuilderRec.setSpan(
						new CustomTypefaceSpan("", typeface),
						0,
						rec.getDisplayValue()
								.length(),
						Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			else if (rec.isItalic())
			{
				Typeface typeface = TypefaceManager.getInstance()
						.getTypeface(context, ProximaNovaTextStyle.ITALIC);
				appliedSpannableStringBuilderRec.setSpan(
						new CustomTypefaceSpan("", typeface),
						0,
						rec.getDisplayValue()
								.length(),
						Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			}
		
		if (rec.isUnderLine()) {
			UnderlineSpan underline = new UnderlineSpan();
			appliedSpannableStringBuilderRec.setSpan(underline, 0, rec
					.getDisplayValue().length(),
					Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		if (rec.isLineThrough()) {

			StrikethroughSpan strike = new StrikethroughSpan();
			appliedSpannableStringBuilderRec.setSpan(strike, 0, rec
					.getDisplayValue().length(),
					Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		return appliedSpannableStringBuilderRec;
	}
	
	/**
	 * Keeps the record's own text colour, because it passes isTextColorApplied false.
	 */
	public static SpannableStringBuilder getPropertyAppliedSpannableStringBuilderForSummary(
			SpannableStringBuilder appliedSpannableStringBuilderRec, String summaryText, ZCRecordValue rec, boolean isSummaryFields, Context context) {
			return getPropertyAppliedSpannableStringBuilderForSummary(appliedSpannableStringBuilderRec, summaryText, rec, isSummaryFields, context, false, 0);
	}
	
	/**
	 * Same styling as above, but every span covers summaryText.length() instead of the record's
	 * display value. The builder must be at least that long.
	 */
	public static SpannableStringBuilder getPropertyAppliedSpannableStringBuilderForSummary(
			SpannableStringBuilder appliedSpannableStringBuilderRec, String summaryText, ZCRecordValue rec, boolean isSummaryFields, Context context, boolean isTextColorApplied, int textColor) {



		final BackgroundColorSpan highlightSpan = new BackgroundColorSpan(
				rec.getBgColor());
		ForegroundColorSpan foregroundcolorSpan = new ForegroundColorSpan(
				rec.getTextColor());
		// The caller's textColor is used only when the caller asks for it and the record has no
		// text colour of its own. A colour set on the record always wins.
		if(isTextColorApplied && !rec.isTextColorApplied())
		{
			foregroundcolorSpan = new ForegroundColorSpan(
					textColor);
		}
		appliedSpannableStringBuilderRec.setSpan(foregroundcolorSpan, 0, summaryText.length(),
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

		appliedSpannableStringBuilderRec.setSpan(highlightSpan, 0, summaryText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

		// applying typefaces
			if (isSummaryFields) 
			{
				Typeface typeface = TypefaceManager.getInstance()
						.getTypeface(context, ProximaNovaTextStyle.LIGHT);
				appliedSpannableStringBuilderRec.setSpan(
						new CustomTypefaceSpan("", typeface), 0, summaryText.length(),
						Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			//setting bold and italic
			if (rec.isBold() && rec.isItalic()) 
			{
				Typeface typeface = TypefaceManager.getInstance()
						.getTypeface(context, ProximaNovaTextStyle.BOLD_ITALIC);
				appliedSpannableStringBuilderRec.setSpan(
						new CustomTypefaceSpan("", typeface),
						0,
						summaryText.length(),
								Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			else if (rec.isBold())
			{
				Typeface typeface = TypefaceManager.getInstance()
						.getTypeface(context, ProximaNovaTextStyle.BOLD);
				appliedSpannableStringBuilderRec.setSpan(
						new CustomTypefaceSpan("", typeface),
						0,
						summaryText.length(),
								Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			else if (rec.isItalic())
			{
				Typeface typeface = TypefaceManager.getInstance()
						.getTypeface(context, ProximaNovaTextStyle.ITALIC);
				appliedSpannableStringBuilderRec.setSpan(
						new CustomTypefaceSpan("", typeface),
						0,
						summaryText.length(),
								Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			}
		
		if (rec.isUnderLine()) {
			UnderlineSpan underline = new UnderlineSpan();
			appliedSpannableStringBuilderRec.setSpan(underline, 0, summaryText.length(),
					Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		if (rec.isLineThrough()) {

			StrikethroughSpan strike = new StrikethroughSpan();
			appliedSpannableStringBuilderRec.setSpan(strike, 0, summaryText.length(),
					Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		return appliedSpannableStringBuilderRec;
	}

	/**
	 * Joins group header values with " - ". Empty values and the "$$zc$$empty$$" marker become
	 * empty text, but their separators stay. For example, ["A", "$$zc$$empty$$", "C"] gives "A -
	 * - C". An empty list throws, because element 0 is read without a check.
	 */
	public static String getTitle(List<String> groupList) {
		String finalTitle = groupList.get(0);
		if (finalTitle.isEmpty() || finalTitle.equals("$$zc$$empty$$")) {
			finalTitle = "";
		}
		for (int i = 1; i < groupList.size(); i++) {
			finalTitle = finalTitle + " - ";
			String currValue = groupList.get(i);
			if (currValue.isEmpty() || currValue.equals("$$zc$$empty$$")) 
			{
				currValue = "";
			}
			finalTitle = finalTitle + currValue;
			if (i == groupList.size() - 1) {
				break;
			}
		}
		return finalTitle;
	}

	/**
	 * Builds the header for the group at position. It returns "" when groupList is null or too
	 * short. Sub form and lookup values are turned into readable text, and a record count can be
	 * added at the end.
	 */
	public static String getTitle(ZCReport report, List<ZCGroup> groupList,
			int position, Context ctx, boolean isCountNeeded) {
		String finalTitle = "";
		if (groupList != null && groupList.size() > position) {
			ZCGroup group = groupList.get(position);
			List<String> groupNameList = group.getGroupHeaderValues();
			List<String> groupFieldList = report.getGroupedListLinkNames();

			finalTitle = groupNameList.get(0);
			for (int m = 0; m < report.getColumns().size(); m++) {
				ZCColumn selectedColumn = report.getColumns().get(m);
				// The first header value is matched only against the first grouped link name.
				if (groupFieldList.size() > 0
						&& groupFieldList.get(0).equals(
								selectedColumn.getLinkedFieldName())) {
					if (selectedColumn.getType() == ZCFieldType.SUB_FORM
							|| selectedColumn.isLookup()) {
						String groupName = "";
						// Sub form and lookup values hold JSON. A single object is wrapped in
						// brackets so it parses as an array. For example, {"value":"X"} becomes
						// [{"value":"X"}], which gives "X ".
						String jsonArrayParseString = finalTitle;
						if (!jsonArrayParseString.startsWith("[")) {
							jsonArrayParseString = "[" + finalTitle + "]";
						}
						JSONArray jsonArray;
						try 
						{
							jsonArray = new JSONArray(jsonArrayParseString);
							for (int n = 0; n < jsonArray.length(); n++) {
								JSONObject jsonObject = jsonArray
										.getJSONObject(n);
								if (jsonObject.has("value")) {
									// Adding the Spanned to a String keeps only its plain text, so
									// markup is dropped and entities are decoded. Each value is
									// followed by one space.
									groupName += Html.fromHtml(jsonObject.getString("value")) + " ";
								} 
							}
						} catch (JSONException e) {
							Log.e("ZC View Util", e.getMessage());
						}
						if (!groupName.isEmpty()) {
							finalTitle = groupName;
						}
						// Stops at the first matching column, so later columns with the same link
						// name are ignored.
						break;
					}
				}
			}
			if (finalTitle.isEmpty()) {
				finalTitle = "";
			}
			for (int i = 1; i < groupNameList.size(); i++) {
				String currValue = groupNameList.get(i);
				// Empty values and values beyond the known grouped link names skip the JSON step
				// and are joined as they are.
				if (!currValue.isEmpty() && groupFieldList.size() > i) {
					for (int m = 0; m < report.getColumns().size(); m++) {
						ZCColumn selectedColumn = report.getColumns().get(m);
						if (groupFieldList.get(i).equals(
								selectedColumn.getLinkedFieldName())) {
							if (selectedColumn.getType() == ZCFieldType.SUB_FORM
									|| selectedColumn.isLookup()) {
								String groupName = "";
								String jsonArrayParseString = currValue;
								if (!jsonArrayParseString.startsWith("[")) {
									jsonArrayParseString = "[" + currValue
											+ "]";
								}
								JSONArray jsonArray;
								try 
								{
									jsonArray = new JSONArray(jsonArrayParseString);
									for (int n = 0; n < jsonArray.length(); n++) {
										JSONObject jsonObject = jsonArray
												.getJSONObject(n);
										if (jsonObject.has("value")) {
											groupName += Html
													.fromHtml(jsonObject
															.getString("value")) + " ";
										} 
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								if (!groupName.isEmpty()) {
									currValue = groupName;
								}
								break;
							}
						}
					}
				}

				finalTitle = finalTitle + " - ";
				if (currValue.isEmpty()) {
					currValue = "";
				}
				finalTitle = finalTitle + currValue;
				if (i == groupNameList.size() - 1) {
					break;
				}
			}

			// The count is added only when the caller asks for it, the report shows record counts
			// and the count is not negative. For example, "A - B" with 5 records becomes "A - B
			// (5)".
			if (isCountNeeded && report.isShowRecordCount()) {
				if (group.getRecordsCount() >= 0) {
					finalTitle = finalTitle + " ("
							+ group.getRecordsCount() + ")";
				}
			}
			return finalTitle;
		}
		return finalTitle;
	}

	/**
	 * Maps a numeric search operator code to its localized label. Codes outside 18 to 71 give "".
	 * fieldType is read only for codes 20 and 21. For date and time fields these show before or
	 * after, and for other fields less than or greater than.
	 */
	public static String getSearchOperatorString(Context context,
			int searchOperator, ZCFieldType fieldType) {
		switch (searchOperator) {
		case 18:
			return context
					.getString(R.string.recordlisting_customsearch_label_is);
		case 19:
			return context
					.getString(R.string.recordlisting_customsearch_label_isnot);
		case 20:
			if (ZCFieldType.isDateField(fieldType)
					|| fieldType.equals(ZCFieldType.TIME)) {
				return context
						.getString(R.string.recordlisting_customsearch_label_before);
			} else {
				return context
						.getString(R.string.recordlisting_customsearch_label_lessthan);
			}
		case 21:
			if (ZCFieldType.isDateField(fieldType)
					|| fieldType.equals(ZCFieldType.TIME)) {
				return context
						.getString(R.string.recordlisting_customsearch_label_after);
			} else {
				return context
						.getString(R.string.recordlisting_customsearch_label_greaterthan);
			}
		case 22:
			return context
					.getString(R.string.recordlisting_customsearch_label_lessthanorequal);
		case 23:
			return context
					.getString(R.string.recordlisting_customsearch_label_greaterthanorequal);
		case 24:
			return context
					.getString(R.string.recordlisting_customsearch_label_startswith);
		case 25:
			return context
					.getString(R.string.recordlisting_customsearch_label_endswith);
		case 26:
			return context
					.getString(R.string.recordlisting_customsearch_label_contains);
		case 27:
			return context
					.getString(R.string.recordlisting_customsearch_label_notcontains);
		case 28:
			return context
					.getString(R.string.recordlisting_customsearch_label_like);
		case 29:
			return context
					.getString(R.string.recordlisting_customsearch_label_isempty);
		case 30:
			return context
					.getString(R.string.recordlisting_customsearch_label_isnotempty);
		case 31:
			return context
					.getString(R.string.recordlisting_customsearch_label_yesterday);
		case 32:
			return context
					.getString(R.string.recordlisting_customsearch_label_today);
		case 33:
			return context
					.getString(R.string.recordlisting_customsearch_label_tomorrow);
		case 34:
			return context
					.getString(R.string.recordlisting_customsearch_label_last7days);
		case 35:
			return context
					.getString(R.string.recordlisting_customsearch_label_last30days);
		case 36:
			return context
					.getString(R.string.recordlisting_customsearch_label_last60days);
		case 37:
			return context
					.getString(R.string.recordlisting_customsearch_label_last90days);
		case 38:
			return context
					.getString(R.string.recordlisting_customsearch_label_last120days);
		case 39:
			return context
					.getString(R.string.recordlisting_customsearch_label_next7days);
		case 40:
			return context
					.getString(R.string.recordlisting_customsearch_label_next30days);
		case 41:
			return context
					.getString(R.string.recordlisting_customsearch_label_next60days);
		case 42:
			return context
					.getString(R.string.recordlisting_customsearch_label_next90days);
		case 43:
			return context
					.getString(R.string.recordlisting_customsearch_label_next120days);

		case 44:
			return context
					.getString(R.string.recordlisting_customsearch_label_lastmonth);
		case 45:
			return context
					.getString(R.string.recordlisting_customsearch_label_thismonth);
		case 46:
			return context
					.getString(R.string.recordlisting_customsearch_label_nextmonth);
		case 47:
			return context
					.getString(R.string.recordlisting_customsearch_label_currentandpreviousmonth);
		case 48:
			return context
					.getString(R.string.recordlisting_customsearch_label_currentandnextmonth);
		case 49:
			return context
					.getString(R.string.recordlisting_customsearch_label_true);
		case 50:
			return context
					.getString(R.string.recordlisting_customsearch_label_false);
		case 51:
			return context
					.getString(R.string.recordlisting_customsearch_label_lastyear);
		case 52:
			return context
					.getString(R.string.recordlisting_customsearch_label_thisyear);
		case 53:
			return context
					.getString(R.string.recordlisting_customsearch_label_nextyear);
		case 54:
			return context
					.getString(R.string.recordlisting_customsearch_label_last2years);
		case 55:
			return context
					.getString(R.string.recordlisting_customsearch_label_next2years);
		case 56:
			return context
					.getString(R.string.recordlisting_customsearch_label_currentandpreviousyear);
		case 57:
			return context
					.getString(R.string.recordlisting_customsearch_label_currentandnextyear);
		case 58:
			return context
					.getString(R.string.recordlisting_customsearch_label_between);
		case 59:
			return context
					.getString(R.string.recordlisting_customsearch_label_thisweek);
		case 60:
			return context
					.getString(R.string.recordlisting_customsearch_label_lastweek);
		case 61:
			return context
					.getString(R.string.recordlisting_customsearch_label_nextweek);
		case 62:
			return context
					.getString(R.string.recordlisting_customsearch_label_currentandpreviousweek);
		case 63:
			return context
					.getString(R.string.recordlisting_customsearch_label_currentandnextweek);
		case 64:
			return context
					.getString(R.string.recordlisting_customsearch_label_lastNdays);
		case 65:
			return context
					.getString(R.string.recordlisting_customsearch_label_nextNdays);
		case 66:
			return context
					.getString(R.string.recordlisting_customsearch_label_lastNweeks);
		case 67:
			return context
					.getString(R.string.recordlisting_customsearch_label_nextNweeks);
		case 68:
			return context
					.getString(R.string.recordlisting_customsearch_label_lastNmonth);
		case 69:
			return context
					.getString(R.string.recordlisting_customsearch_label_nextNmonth);
		case 70:
			return context
					.getString(R.string.recordlisting_customsearch_label_lastNyears);
		case 71:
			return context
					.getString(R.string.recordlisting_customsearch_label_nextNyears);
        default:
            return "";
		}
	}

	/**
	 * Only delete, duplicate and export get their own label. Any other action, including null,
	 * gets the OK label.
	 */
	public static String getPositiveButtonTextForAction(Context ctx, ZCActionType actionType) {
		String label = ctx.getString(R.string.ui_label_ok);
		if(actionType == ZCActionType.DELETE)
		{
			label = ctx.getString(R.string.ui_label_delete);
		} 
		else if(actionType == ZCActionType.DUPLICATE)
		{
			label = ctx.getString(R.string.ui_label_duplicate);
		} 
		else if(actionType == ZCActionType.EXPORT)
		{
			label = ctx.getString(R.string.ui_label_export);
		}
		return label;
	}

	
	/**
	 * Returns an icon glyph string for an action type. BULK_EDIT shares the edit icon, and COPY
	 * shares the duplicate icon. Any unlisted type falls back to the add icon.
	 */
	public static String getStringForActionType(ZCActionType actionTypeValue, Context context) {
		switch (actionTypeValue) {
		case ADD:
			return context.getString(R.string.icon_add);
		case EDIT:
			return context.getString(R.string.icon_edit);
		case BULK_EDIT:
			return context.getString(R.string.icon_edit);
		case SEARCH :
			return context.getString(R.string.icon_search);
		case CUSTOM_ACTION:
			return context.getString(R.string.icon_customaction);
		case DELETE :
			return context.getString(R.string.icon_delete);
		case DUPLICATE :
			return context.getString(R.string.icon_duplicate);
		case FILTER :
			return context.getString(R.string.icon_filter);
		case GROUP_BY :
			return context.getString(R.string.icon_groupby);
		case LOCATED_ON_A_MAP:
			return context.getString(R.string.icon_location);
		case COPY:
			return context.getString(R.string.icon_duplicate);
		case PRINT:
			return context.getString(R.string.icon_print);
		case EXPORT_SELECTED_RECORD:
			return context.getString(R.string.icon_export);
		case SORT :
			return context.getString(R.string.icon_sort);
		default:
			break;
		}
		return context.getString(R.string.icon_add);
	}
	
	/**
	 * Same as the full overload with no tablet helper, so clicks always run the action directly.
	 */
	public static void updateFooterMenuLayout(View reportFooter, LinearLayout menuLayout, Activity activity, ZCReport report,
			ZCComponent component, ZCRecordAction actionList, ZCFragment parentFragment, SwipeMenuListView listViewForSwipe, boolean hideOnBoarding, ZCViewInterface viewInterface, ZCHtmlTag htmlTag) {
		updateFooterMenuLayout(reportFooter, menuLayout, activity, report, component, actionList, parentFragment, listViewForSwipe, null, hideOnBoarding, viewInterface, htmlTag);
	}
	
	public static void updateFooterMenuLayout(View reportFooter,
			LinearLayout menuLayout, Activity activity, ZCReport report,
			ZCComponent component, ZCRecordAction actionList,
			ZCFragment parentFragment, SwipeMenuListView listViewForSwipe,
			final TabletReportActionsDialogFragment.TabletReportActionsHelper helper, boolean hideOnBoarding,
			ZCViewInterface viewInterface, ZCHtmlTag htmlTag) {
		// With either view missing there is nothing to update, so no visibility changes are made.
		if (menuLayout == null || reportFooter == null) {
			return;
		} 
		// Without a report or fragment, both the menu row and the footer are hidden.
		if (report == null || parentFragment == null) {
			menuLayout.setVisibility(View.GONE);
			reportFooter.setVisibility(View.GONE);
			return;
		}
		final ArrayList<ZCAction> actions = new ArrayList<ZCAction>();
		// A null action list is treated as empty.
		if (actionList != null) {
			actions.addAll(actionList.getActions());
		} 
		// The footer is hidden entirely only when all four hold: no actions, onboarding hidden, an
		// HTML tag present, and that tag hides the record count. Otherwise the menu row stays
		// visible even with zero actions, so the record count can still show.
		if (actions.size() <= 0 && hideOnBoarding && htmlTag != null && !htmlTag.isShowRecordsCount()) {
			menuLayout.setVisibility(View.GONE);
			reportFooter.setVisibility(View.GONE);
			return;
		}
		menuLayout.setVisibility(View.VISIBLE);
		// hideOnBoarding hides the report footer while the menu row itself stays visible.
		if(hideOnBoarding) {
			reportFooter.setVisibility(View.GONE);
		}else {
			reportFooter.setVisibility(View.VISIBLE);
		}
		// Old icons are removed first so repeated calls do not stack duplicate menu entries.
		menuLayout.removeAllViews();
		for (int i = 0; i < actions.size(); i++) {
	    	final ZCAction action = actions.get(i);
	    	int count = 0;
	    	// Action types not listed below keep the search-by icon and a count of 0, which hides
	    	// the badge.
	    	String icon = activity.getResources().getString(R.string.icon_report_searchby);
	    	if (action.getType() == ZCActionType.SEARCH) {
	    		count = ZCViewUtil.getSearchCount(report);
	    		icon = activity.getResources().getString(R.string.icon_report_searchby);
			} else if (action.getType() == ZCActionType.SORT) {
				count = ZCViewUtil.getSortedColumnsCount(report);
				icon = activity.getResources().getString(R.string.icon_sort);
			} else if (action.getType() == ZCActionType.GROUP_BY) {
				count = ZCViewUtil.getGroupedColumnsCount(report);
				icon = activity.getResources().getString(R.string.icon_groupby);
			} else if (action.getType() == ZCActionType.FILTER) {
				count = ZCViewUtil.getFilteredCount(report);
				icon = activity.getResources().getString(R.string.icon_filter);
			} else if (action.getType() == ZCActionType.SHOW_HIDE_COLUMN) {
				icon = activity.getResources().getString(R.string.icon_show_hide_column);
			}
	    	View view = getMenuIconView(activity, menuLayout, icon, count);
	    	view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A non-null helper means the tablet path, where actions open in a dialog
					// fragment. Otherwise the action runs directly, with -1 positions because no
					// record is selected.
					if (helper != null) {
						TabletReportActionsDialogFragment.showReportActionsDialogFragmentForTablet(activity, helper, action, ZCBaseUtil.getThemeColor(activity));
					} else {
						ZCViewUtil.executeAction(activity, parentFragment, action, -1, -1, -1, listViewForSwipe, report, true, viewInterface);
					}
				}
			});
	    	menuLayout.addView(view);
	    }
		// When the tag hides the record count, the action icons remain but no count view is added.
		if (htmlTag != null && !htmlTag.isShowRecordsCount()) {
			return;
		}
		final ProximaNovaTextView nameTv = new ProximaNovaTextView(activity, null);			
	    FrameLayout.LayoutParams p= new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
	    p.gravity=Gravity.END;
	    nameTv.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
	    nameTv.setLayoutParams(p);
	    nameTv.setMaxLines(1);
	    nameTv.setTextColor(Color.parseColor("#4F4F4F"));
	    nameTv.setIsFixedFontSize(true);
	    nameTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);//size in dp
	    nameTv.setTextStyle(ProximaNovaTextStyle.SEMI_BOLD);
	    nameTv.setPaddingRelative(ZCBaseUtil.dp2px(13, activity), 0, ZCBaseUtil.dp2px(14, activity), 0);
	    nameTv.setTag("records_count_textview");
		nameTv.setText(getRecordsCountString(activity, report.getTotalNoOfRecords(), report.isAggregateSummaryEnabled()));
		
	    // With aggregate summary enabled, the count becomes a themed, clickable entry point to the
	    // summary.
	    if (report.isAggregateSummaryEnabled()) {
	    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
	    		ViewCompat.setBackground(nameTv, getRecordItemRippleDrawable(null));
			} else {
				ViewCompat.setBackground(nameTv, activity.getResources().getDrawable(R.drawable.listview_selector));
			}
	    	nameTv.setTextColor(ZCBaseUtil.getThemeColor(activity));
	    	nameTv.setOnClickListener(new View.OnClickListener() {
	    		
	    		@Override
	    		public void onClick(View v) {
	    			// On tablets the summary opens as a child fragment in the right drawer. On
	    			// phones the report and component are stored globally before startActivity, so
	    			// the new activity can read them.
	    			if (ZOHOCreator.INSTANCE.isTablet(activity)) {
	    				ReportAggregateSummaryFragment summaryFragment = new ReportAggregateSummaryFragment();
	    				FragmentTransaction transaction = parentFragment.getChildFragmentManager().beginTransaction();
	    				transaction.replace(R.id.aggregate_frameLayout_for_fragment, summaryFragment);
	    				// commitAllowingStateLoss avoids an IllegalStateException if the click
	    				// arrives after the fragment state was saved.
	    				transaction.commitAllowingStateLoss();
	    				CustomDrawerLayout drawerLayout = (CustomDrawerLayout) parentFragment.getFragmentView().findViewById(R.id.parent_drawer_layout);
	    				drawerLayout.openDrawer(Gravity.RIGHT);
	    			} else {
	    				ZOHOCreator.INSTANCE.setCurrentView(report);
	    	    		Intent intent = new Intent(activity, ReportAggregateSummaryActivity.class);
	    	    		ZCBaseUtil.setUserObject("ReportBaseComponent", component);
	    	    		activity.startActivity(intent);
	    			}
	    			
	    		}
	    	});
	    	if (!hideOnBoarding) {
	    		if(isNeedToShowOnBoarding(activity, "SHOW_AGGR_SUMMARY_GUIDE_INFO")) {
		    		// The tooltip is posted with a 250 ms delay. It is scheduled before nameTv is
		    		// added to menuLayout further down, so the delay lets it anchor to a view that
		    		// is already attached.
		    		menuLayout.postDelayed(new Runnable() {
		    			
		    			@Override
		    			public void run() {
		    				
		    				final Tooltip tooltip = Tooltip.Companion.create(activity);
		    				tooltip.withMessage(activity.getResources().getString(R.string.recordlisting_aggrsummary_guideinfo));
		    				tooltip.setTooltipColor(Color.parseColor("#616161"));
		    				tooltip.setTextPadding(ZCBaseUtil.dp2px(14, activity), ZCBaseUtil.dp2px(10, activity), ZCBaseUtil.dp2px(14, activity), ZCBaseUtil.dp2px(13, activity));
		    				tooltip.setTextColor(Color.WHITE);
		    				tooltip.setMaxXOffset(ZCBaseUtil.dp2px(5, activity));
		    				tooltip.setTooltipElevation(ZCBaseUtil.dp2px(2, activity));
		    				tooltip.setTooltipArrowParams(ZCBaseUtil.dp2px(20, activity), ZCBaseUtil.dp2px(9, activity));
		    				tooltip.setArrowRadius(ZCBaseUtil.dp2px(2, activity));
		    				tooltip.setyOffset(ZCBaseUtil.dp2px(14, activity));
		    				tooltip.setBackgroundTouchable(true);
		    				tooltip.show(nameTv);
		    				
		    				tooltip.setTooltipClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// Tapping the tooltip forwards to the count view's own click,
									// opening the summary. The tooltip is dismissed 100 ms later
									// rather than at once.
									nameTv.callOnClick();
									tooltip.postDelayed(new Runnable() {
										
										@Override
										public void run() {
											tooltip.dismiss();
										}
									}, 100);
								}
							});
		    				// The preference is cleared as soon as the tooltip is shown, so the
		    				// aggregate-summary guide appears at most once.
		    				ZCViewUtil.updateOnBoardingPreference(activity, "SHOW_AGGR_SUMMARY_GUIDE_INFO", false);
		    			}
		    		}, 250);
		    	}
	    	}
	    }
	    // The FrameLayout fills the remaining row width, so the END gravity on nameTv pushes the
	    // count to the far end.
	    FrameLayout layout = new FrameLayout(activity);
		layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	    layout.addView(nameTv);
	    menuLayout.addView(layout);
	}
	
	/**
	 * Builds "<label>: <count>". The count uses the default locale's digits.
	 */
	public static SpannableStringBuilder getRecordsCountString(Activity activity, int totalRecords, boolean isAggregateEnabled) {
    	SpannableStringBuilder spannableStringBuilder ;
		spannableStringBuilder = new SpannableStringBuilder(activity.getString(R.string.ui_label_totalrecords)+": ");
    	if (!isAggregateEnabled) {
    		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#8F8E94"));
    		// The span is applied before the count is appended, and SPAN_EXCLUSIVE_EXCLUSIVE does
    		// not grow over appended text. So for 42 records only the label and ": " turn grey,
    		// and "42" keeps the view's color.
    		spannableStringBuilder.setSpan(foregroundColorSpan, 0, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    	}
    	spannableStringBuilder.append(String.format(Locale.getDefault(), "%d", totalRecords));
    	return spannableStringBuilder;
    }
	
	/**
	 * Inflates one menu icon with a count badge, and the badge shows only for a positive count.
	 * The badge background must be a GradientDrawable for the cast below.
	 */
	private static View getMenuIconView(Activity activity, ViewGroup parent, String menuIcon, int searchCount) {
		View view = LayoutInflater.from(activity).inflate(R.layout.layout_for_menu_icon, parent,false);
		// setBackground exists from JELLY_BEAN onward; older versions need setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackground(activity.getResources().getDrawable(R.drawable.listview_selector));
		} else {
			view.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.listview_selector));
		}
		ProximaNovaTextView iconTv = (ProximaNovaTextView)view.findViewById(R.id.actionbar_menu_image);
		ProximaNovaTextView notifyTv = (ProximaNovaTextView)view.findViewById(R.id.actionbar_notifcation_textview);
		notifyTv.setIsFixedFontSize(true);
		int color = Color.parseColor("#DE000000");
		iconTv.setText(menuIcon);
		iconTv.setTextColor(color);
		if (searchCount <= 0) {
			notifyTv.setVisibility(View.GONE);			
		} else {
			notifyTv.setVisibility(View.VISIBLE);
			GradientDrawable gradientDrawable = (GradientDrawable) notifyTv.getBackground();
			gradientDrawable.setColor(ZCBaseUtil.getThemeColor(activity));
			notifyTv.setText(""+searchCount);
		}
		return view;
	}
	
	/**
	 * The order here is the order shown in the list.
	 */
	private static List<String> getReportSaveOptions(Context context) {
		List<String> reportSaveOptions = new ArrayList<String>();
		reportSaveOptions.add(context.getResources().getString(R.string.recordlisting_reportsave_label_savetoreport));
		reportSaveOptions.add(context.getResources().getString(R.string.recordlisting_reportsave_label_saveasnewreport));
		reportSaveOptions.add(context.getResources().getString(R.string.recordlisting_reportsave_label_saveasfilter));
		
		return reportSaveOptions;
	}
	
	public static void showReportSaveOptions(final Context context, final ZCReport report) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.multisearch_listview_withheader, null);
		Resources resources = context.getResources();
		ListView listView = (ListView) view.findViewById(R.id.alert_listview);

		int padding = ZCBaseUtil.dpToPx(10, context);
		listView.setPadding(padding, ZCBaseUtil.dpToPx(5, context), padding, 0);

		ProximaNovaTextView titleText = (ProximaNovaTextView) view.findViewById(R.id.title_textview);
		titleText.setText(context.getResources().getString(R.string.recordlisting_reportsave_label_savechanges));
		
		final List<String> optionsList = getReportSaveOptions(context);
		
		final AlertDialogListAdapter adapter = new AlertDialogListAdapter(ZCBaseUtil.getActivity(), optionsList);
		listView.setAdapter(adapter);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(view);
		builder.setPositiveButton(context.getResources().getString(R.string.ui_label_next), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String selectedItem = adapter.getCheckedItem();
				// A null item means no option is checked, and then no save action runs.
				if (selectedItem == null) return;
				// The choice is matched by comparing the displayed label with the resource
				// strings, so the three labels must stay distinct. Each label maps to one code:
				// new report 4700, filter 4701, same report 4702.
				if(selectedItem.equals(resources.getString(R.string.recordlisting_reportsave_label_saveasnewreport))) {
					handleCustomReportSaveAction(4700, context, report);
				}else if(selectedItem.equals(resources.getString(R.string.recordlisting_reportsave_label_saveasfilter))) {
					handleCustomReportSaveAction(4701, context, report);
				}else if(selectedItem.equals(resources.getString(R.string.recordlisting_reportsave_label_savetoreport))) {
					handleCustomReportSaveAction(4702, context, report);
				}
				dialog.dismiss();
			}
		});
		
		builder.setNegativeButton(context.getResources().getString(R.string.ui_label_cancel), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
			}
		});
		
		AlertDialog validateDialog = builder.show();
		ZCBaseUtil.customizeTextInAlertDialog(validateDialog, context);
		ZCBaseUtil.applyThemeColorToAlertDialog(validateDialog, context);
		
		// A tap toggles the checked state; nothing is saved until Next is pressed.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adapter.toggleChecked(position);
			}
		});
	}
	
	// actionType: 4700 save as new report, 4701 save as filter, 4702 save to report, 4703 clear criteria
	public static void handleCustomReportSaveAction(final int actionType, final Context context, final ZCReport report) {
		// Codes other than the four listed show no dialog.
		Resources resources = context.getResources();
		AlertDialog alertDialog;
		if(actionType == 4703) {
			alertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(context, "", resources.getString(R.string.recordlisting_reportsave_message_clearcriteria), resources.getString(R.string.ui_label_clear));
			final AlertDialog dialog = alertDialog;
			// getButton returns null until the dialog is shown, so this relies on the helper
			// returning an already shown dialog. The dismiss must be explicit because this
			// listener replaces the default one.
			alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					dialog.dismiss();
				}
			});
		}else if(actionType == 4702) {
			alertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(context, "", resources.getString(R.string.recordlisting_reportsave_message_savingsamereport), resources.getString(R.string.loginscreen_label_proceed));
			final AlertDialog dialog = alertDialog;
			alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					dialog.dismiss();
				}
			});
		}else if(actionType == 4701 || actionType == 4700) {
			final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			LayoutInflater inflater = LayoutInflater.from(context);
			final SoftKeyboardHandledLinearLayout inputLayout = (SoftKeyboardHandledLinearLayout) inflater.inflate(R.layout.multisearch_value_inputlayout, null);
			final MultiSearchInputEditText inputEdittext = (MultiSearchInputEditText) inputLayout.findViewById(R.id.searchvalue_edittext);
			TextView titleText = (ProximaNovaTextView)inputLayout.findViewById(R.id.title_textview);
			final ProximaNovaTextView errorTextview = (ProximaNovaTextView)inputLayout.findViewById(R.id.maxcount_error_textview);
			errorTextview.setVisibility(View.GONE);
			errorTextview.setText(resources.getString(R.string.recordlisting_reportsave_message_cannotempty));
			// The cast requires context to be an Activity.
			inputEdittext.setTextColor(ZCBaseUtil.getThemeColor((Activity)context));
			if(actionType == 4701) {
				titleText.setText(resources.getString(R.string.recordlisting_reportsave_label_saveasfilter));
				inputEdittext.setHint(resources.getString(R.string.recordlisting_reportsave_hint_customfilter));
			}else {
				titleText.setText(resources.getString(R.string.recordlisting_reportsave_label_saveasnewreport));
				inputEdittext.setHint(resources.getString(R.string.recordlisting_reportsave_hint_newreport));
			}
			inputEdittext.setIsMultipleValueInput(false);
			inputEdittext.setCursorVisible(true);
			// Single-line input that scrolls horizontally instead of wrapping.
			inputEdittext.setMaxLines(1);
			inputEdittext.setHorizontallyScrolling(true);
			alertDialog = ZCBaseUtil.getCustomViewDialogWithTwoButton(context, inputLayout, "");
			// Outside taps are ignored so a typed name is not lost by accident.
			alertDialog.setCanceledOnTouchOutside(false);
			// Keeps the soft keyboard open while the dialog is up.
			alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			final AlertDialog dialog = alertDialog;
			// Setting the listener on the button itself replaces the dialog's auto-dismiss, so an
			// empty name keeps the dialog open with a shake and an error. Whitespace-only input
			// counts as non-empty and closes it.
			alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// TODO Handle the actions.
					if(inputEdittext.getText().toString().isEmpty()) {
						Animation shakeAnim = AnimationUtils.loadAnimation(ZCBaseUtil.getActivity(),R.anim.shake_animation);
						inputEdittext.startAnimation(shakeAnim);
						errorTextview.setVisibility(View.VISIBLE);
					}else {
						dialog.dismiss();
						// The keyboard is hidden explicitly, since dismissing the dialog may leave
						// it up.
						imm.hideSoftInputFromWindow(inputEdittext.getWindowToken(), 0);
					}
				}
			});
			
			alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					dialog.dismiss();
				}
			});
			
			// Regaining focus clears a stale empty-name error.
			inputEdittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					
					if(hasFocus && errorTextview.getVisibility() == View.VISIBLE) {
						errorTextview.setVisibility(View.GONE);
					}
				}
			});
			
			inputLayout.setOnBackPressedListener(new SoftKeyboardHandledLinearLayout.OnBackPressedListener() {

                @Override
                public void onBackKeyPressed() {
                	// Back only clears focus here, leaving the dialog open.
                	inputEdittext.clearFocus();
                }
          });

			inputEdittext.setOnDonePressedListener(new MultiSearchInputEditText.OnDonePressedListener() {
                @Override
                public boolean onDonePressed() {
                	// callOnClick exists from ICE_CREAM_SANDWICH_MR1; performClick is used on
                	// older versions. Either way, Done goes through the same empty-name check as
                	// the button.
                	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
						dialog.getButton(AlertDialog.BUTTON_POSITIVE).callOnClick();
					} else {
						dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
					}
                    return false;
                }
            });
			
			// Any edit hides the error again.
			inputEdittext.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
					if(errorTextview.getVisibility() == View.VISIBLE) {
						errorTextview.setVisibility(View.GONE);
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
			// Focus is requested last, after all listeners are attached, so the keyboard targets
			// this field.
			inputEdittext.requestFocus();
		}
	}


    public static ZCCondition getCopiedZCCondition(ZCCondition condition) {
        // 58 is the "between" operator, which carries a start and an end value
        if (58 == condition.getOperator()) {
            return new ZCCondition(condition.getStartValueForBetweenOperator(), condition.getEndValueForBetween(), 58);
        }
        // Operators that accept several values are copied from the value list. All others are
        // copied from the single value.
        if (ZCCondition.Companion.isMultipleValueSupportedOperator(condition.getOperator())) {
            return new ZCCondition(condition.getValues(), condition.getOperator());
        }
        return new ZCCondition(condition.getValue(), condition.getOperator());
    }

    public static void runAnimationForRecordListBulkSelection(Context context, View view) {
        // Runs only when the view is not yet visible, so repeated calls do not restart the
        // slide-in.
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
            // The view starts one checkbox width off to the left in RTL and to the right
            // otherwise. It then slides to 0 over 225 ms.
            if (ZCBaseUtil.isRTL(context)) {
                view.setTranslationX(context.getResources()
                        .getDimension(R.dimen.recordlisting_bulkselect_checkbox_width) * -1.0F);
            } else {
                view.setTranslationX(context.getResources()
                        .getDimension(R.dimen.recordlisting_bulkselect_checkbox_width));
            }
            view.animate().translationX(0.0F).setDuration(225L).start();
        }
    }

    public static void runCloseAnimationForRecordListBulkSelection(Context context, View viewToAnimate) {
        // Mirror of the slide-in. GONE is set in the end action so the view stays visible while it
        // moves out. A view already GONE is left alone.
        if (viewToAnimate.getVisibility() != View.GONE) {
            float dimension = context.getResources().getDimension(R.dimen.recordlisting_bulkselect_checkbox_width);
            float translation = ZCBaseUtil.isRTL(context) ? dimension * -1.0F : dimension;
            ViewPropertyAnimatorCompat animator = ViewCompat.animate(viewToAnimate);
            animator.translationX(translation);
            animator.withEndAction(new Runnable() {
                @Override
                public void run() {
                    viewToAnimate.setVisibility(View.GONE);
                }
            });
            animator.setDuration(225L);
            animator.start();
        }
    }

    public static void openSubformSummaryActivity(AppCompatActivity activity, int position, ZCField field, ZCReport report,
            ZCRecord record, LinkedHashMap<Long, String> subformRecords) throws ZCException {
        field.setBaseView(report);
        field.setBaseLookupRecID(record.getRecordId());
        // LinkedHashMap keeps insertion order, so position n picks the n-th inserted record id. A
        // position outside 1..size throws IndexOutOfBoundsException.
        List<Long> subformRecordIds = new ArrayList<>(subformRecords.keySet());
        Intent intent = new Intent(activity, DetailViewListActivity.class);
        // position is 1-based
        intent.putExtra("SUBFORM_REC_ID", (Serializable) subformRecordIds.get(position - 1));
        intent.putExtra("LINKED_VIEW_APP_LINKNAME", field.getSubformAppLinkName());
        intent.putExtra("LINKED_VIEW_LINK_NAME", field.getSubformViewLinkName());
        intent.putExtra("LINK_SUB_VIEW_COMPONENT_ID", field.getLinkSubViewCompId());
        intent.putExtra("IS_LINKED_SUBFORM", field.isLinkedSubform());
        intent.putExtra("IS_INLINE_SUBFORM", field.isInlineSubform());
        intent.putExtra("LINKED_BASE_VIEW_LINK_NAME", field.getLinkedBaseViewLinkName());
        intent.putExtra("IS_SUBFORM_RECORD_SUMMAR", true);
        intent.putExtra("BASE_SUBFORM_FIELD_LINK_NAME", field.getFieldName());
        intent.putExtra("BASEFORM_REC_ID", record.getRecordId());
        intent.putExtra("BASE_VIEW_LINK_NAME", report.getComponentLinkName());
        intent.putExtra("BASE_VIEW_APP_LINK_NAME", report.getAppLinkName());
        // The field object goes through ZCBaseUtil's user-object store under "SUB_FIELD", not
        // through the intent. Its base view and lookup record id are set above so the receiving
        // screen gets them.
        ZCBaseUtil.setUserObject("SUB_FIELD", field);
        activity.startActivity(intent);
    }

    // Apps that can handle a mailto intent get the content inline instead of as a file
    public static boolean checkWhetherSelectedAppShouldAddShareContentAsFile(Activity activity, String packageName) {
        PackageManager packageManager = activity.getPackageManager();
        Intent intent = new Intent("android.intent.action.VIEW");
        // This mailto URI only serves to find which installed apps handle email.
        intent.setData(Uri.parse("mailto:?subject=no Subject&body=&to="));
        for (ResolveInfo info : packageManager.queryIntentActivities(intent, PackageManager.GET_META_DATA)) {
            if (packageName.equals(info.activityInfo.packageName)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Both formats use Locale.US and strict parsing, so device locale does not change names or
     * digits, and out-of-range fields fail. A null input gives "". An input that does not parse is
     * returned unchanged. Example: "dd-MM-yyyy" to "yyyy/MM/dd" turns "05-03-2021" into
     * "2021/03/05".
     */
    public static String getDateFormatModifiedDateTime(String fromFormat, String toFormat, String dateTime) {
        java.text.DateFormat sourceFormat = new SimpleDateFormat(fromFormat, Locale.US);
        sourceFormat.setLenient(false);
        java.text.DateFormat targetFormat = new SimpleDateFormat(toFormat, Locale.US);
        targetFormat.setLenient(false);
        if (dateTime != null) {
            try {
                dateTime = targetFormat.format(sourceFormat.parse(dateTime));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            dateTime = "";
        }
        return dateTime;
    }

    public static void setSelectionBackgroundForDateContainer(RelativeLayout dateContainer, View eventIndicator, Context context) {
        dateContainer.setBackgroundResource(R.drawable.bg_calender_selected_color_black_ovel);
        GradientDrawable selectedOval = (GradientDrawable) ((LayerDrawable) dateContainer.getBackground())
                .findDrawableByLayerId(R.id.selected_bg_oval);
        // The context must be an Activity or this cast throws.
        int themeColor = ZCBaseUtil.getThemeColor((Activity) context);
        // The configured calendar selection color is used only when it starts with "#". Otherwise
        // the app theme color fills the oval.
        selectedOval.setColor(ZCTheme.INSTANCE.getCalendarMonthViewSelectionCircleBackgroundColor().startsWith("#")
                ? Color.parseColor(ZCTheme.INSTANCE.getCalendarMonthViewSelectionCircleBackgroundColor()) : themeColor);
        eventIndicator.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.eventindicat_bg_white));
    }

    /**
     * recordId must not be null because it is unboxed for the comparison. A null report falls back
     * to the current view. Returns 0 both when nothing matches and for a match at the first
     * position.
     */
    public static int getRecordPositionFromRecordId(Long recordId, ZCReport report) {
        if (report == null) {
            report = ZOHOCreator.INSTANCE.getCurrentView();
        }
        if (report != null) {
            List<ZCRecord> records = getRecords(report);
            for (int i = 0; i < records.size(); i++) {
                if (recordId.longValue() == records.get(i).getRecordId()) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Same lookup as the position search, but returns null when there is no report or no record
     * with that id.
     */
    public static ZCRecord getRecordFromCurrentRecords(Long recordId, ZCReport report) {
        if (report == null) {
            report = ZOHOCreator.INSTANCE.getCurrentView();
        }
        if (report != null) {
            List<ZCRecord> records = getRecords(report);
            for (int i = 0; i < records.size(); i++) {
                if (recordId.longValue() == records.get(i).getRecordId()) {
                    return records.get(i);
                }
            }
        }
        return null;
    }

    public static Spanned stringFromHtml(String html) {
        // From API 24 the flag-taking overload is used. Flag 0 keeps the legacy HTML-to-span
        // behaviour of the older call.
        return Build.VERSION.SDK_INT >= 24 ? Html.fromHtml(html, 0) : Html.fromHtml(html);
    }

    public static void updateRecordsCountInView(LinearLayout layout, Activity activity, ZCReport report) {
        if (layout != null && report != null) {
            View view = layout.findViewWithTag("records_count_textview");
            if (view != null && view instanceof ProximaNovaTextView) {
                ((ProximaNovaTextView) view)
                        .setText(getRecordsCountString(activity, report.getTotalNoOfRecords(),
                        report.isAggregateSummaryEnabled()));
            }
        }
    }

    /**
     * Returns null for a null report and for any action type other than 13, 4 or 3. Records are
     * reloaded only after a non-null, non-error result. Network availability decides whether that
     * reload goes online.
     */
    public static ZCActionResult startAsyncTaskForActions(int actionType, ZCReport report, Activity activity, List<Long> recordIds,
            Long customActionId, ZCComponent component, String customActionParam) throws ZCException, CloneNotSupportedException {
        ZCActionResult result = null;
        if (report == null) {
            return null;
        }
        // 13: custom action, 4: duplicate, 3: delete
        if (actionType == 13) {
            result = report.customAction(customActionId, recordIds, customActionParam);
            if (result != null && !result.isError()) {
                report.reloadRecords(ZCBaseUtil.isNetworkAvailable(activity), false, component);
            }
        } else if (actionType == 4) {
            result = report.duplicateRecords(recordIds);
            if (result != null && !result.isError()) {
                report.reloadRecords(ZCBaseUtil.isNetworkAvailable(activity), false, component);
            }
        } else if (actionType == 3) {
            result = report.deleteRecords(recordIds, ZCBaseUtil.isNetworkAvailable(activity));
            if (result != null && !result.isError()) {
                report.reloadRecords(ZCBaseUtil.isNetworkAvailable(activity), false, component);
            }
        }
        return result;
    }

    public static void replaceRegex(SpannableStringBuilder builder, String regex, String replacement) {
        Pattern pattern = Pattern.compile(regex);
        // The matcher is rebuilt after every replace because the edit changes the builder's
        // length, so offsets found before it no longer line up with the text. Each pass scans
        // again from the start, so the replacement must not itself match the regex, and the regex
        // must not match empty text, or the loop never ends.
        for (Matcher matcher = pattern.matcher(builder); matcher.find(); matcher = pattern.matcher(builder)) {
            builder.replace(matcher.start(), matcher.end(), replacement);
        }
    }

    public static GradientDrawable getGradientDrawable(int color, int shape, int cornerRadius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        drawable.setCornerRadius(cornerRadius);
        drawable.setColor(color);
        drawable.mutate();
        return drawable;
    }

    /**
     * From API 17 getRealSize includes system bars, while getSize on older versions leaves them
     * out. Both are pixels in the current orientation, which is why the helpers below take min and
     * max.
     */
    public static Point getDeviceSize(Context context) {
        Point point = new Point();
        Display defaultDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= 17) {
            defaultDisplay.getRealSize(point);
        } else {
            defaultDisplay.getSize(point);
        }
        return point;
    }

    public static Drawable getDividerDrawable(int color, int height) {
        ShapeDrawable drawable = new ShapeDrawable(new RectShape());
        drawable.getPaint().setColor(color);
        // A negative height means "default": 1 dp in pixels, capped at 2. At density 3, 1 dp is 3
        // px, so the divider is 2 px. At density 1 it is 1 px.
        drawable.setIntrinsicHeight(height < 0 ? Math.min(2, ZCBaseUtil.dp2px(1, ZCBaseUtil.getApplicationContext())) : height);
        return drawable;
    }

    public static int getDeviceSmallestWidth(Context context) {
        Point deviceSize = getDeviceSize(context);
        return Math.min(deviceSize.x, deviceSize.y);
    }

    public static int getDeviceLargeWidth(Context context) {
        Point deviceSize = getDeviceSize(context);
        return Math.max(deviceSize.x, deviceSize.y);
    }

    public static int getAppThemeColor(Context context) {
        TypedValue value = new TypedValue();
        // resolveRefs is true, so value.data holds the final color, not a resource reference.
        context.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }

    public static Tooltip getTooltipInstance(Context context, String message, View.OnClickListener listener) {
        Tooltip tooltip = Tooltip.Companion.create(context);
        tooltip.withMessage(message);
        tooltip.setTooltipColor(ContextCompat.getColor(context, R.color.tooltip_default_color));
        tooltip.setTextPadding(ZCBaseUtil.dp2px(10, context), ZCBaseUtil.dp2px(8, context),
                ZCBaseUtil.dp2px(10, context), ZCBaseUtil.dp2px(9, context));
        // -1 is 0xFFFFFFFF, opaque white.
        tooltip.setTextColor(-1);
        tooltip.setTooltipElevation(ZCBaseUtil.dp2px(2, context));
        tooltip.setTooltipArrowParams(ZCBaseUtil.dp2px(19, context), ZCBaseUtil.dp2px(10, context));
        tooltip.setArrowRadius(ZCBaseUtil.dp2px(2, context));
        tooltip.setCornerRadius(ZCBaseUtil.dp2px(5, context));
        tooltip.setBackgroundTouchable(true);
        // Dismiss the tooltip when the hosting activity is destroyed
        ZCBaseActivity.ActivityLifecycleListener lifecycleListener = new ZCBaseActivity.ActivityLifecycleListener() {
            @Override
            public void onDestroy() {
                tooltip.dismiss();
            }
        };
        // With no caller listener, a tap dismisses the tooltip after 100 ms. It first unregisters
        // the lifecycle listener so the activity stops holding it. A caller-supplied listener
        // leaves that listener registered until the activity is destroyed.
        tooltip.setTooltipClickListener(listener == null ? new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tooltip.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Context hostContext = context;
                        if (hostContext instanceof ZCBaseActivity) {
                            ((ZCBaseActivity) hostContext).removeActivityLifecycleListener(lifecycleListener);
                        }
                        tooltip.dismiss();
                    }
                }, 100L);
            }
        } : listener);
        // Only a ZCBaseActivity host gets the dismiss-on-destroy hook. For any other context the
        // tooltip is left as is when the host goes away.
        if (context instanceof ZCBaseActivity) {
            ((ZCBaseActivity) context).addActivityLifecycleListener(lifecycleListener);
        }
        return tooltip;
    }

    public static WebViewClient getWebviewClientWithAuthorizationHeader() {
        return new WebViewClient() {
            // The default implementation of this request-based overload passes the URL to the
            // String overload below, so the Creator-domain handling there applies on every API
            // level.
            @Override
            @SuppressLint("NewApi")
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Only requests to the Creator servers are handled by ZCBaseUtil
                if (!url.startsWith(ZCBaseUtil.getCreatorServerDomainWithPrefix())
                        && !url.startsWith(ZCBaseUtil.getCreatorExportServerDomainWithPrefix())) {
                    return super.shouldInterceptRequest(view, url);
                }
                return ZCBaseUtil.shouldInterceptRequestMethod(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link the page navigates to opens in the app's web view activity as "New
                // window". Returning true stops this WebView from loading the link itself.
                ZCBaseUtil.callWebViewActivity(ZCBaseUtil.activity, url, -1, null, "New window");
                return true;
            }
        };
    }

    static Bitmap getBitmapForFileUpload(Context context, String key, ZCFragment fragment) {
        if (fragment instanceof ZCViewInterface) {
            return ((ZCViewInterface) fragment).getBitmapFromMemCache(key);
        }
        return null;
    }

    /**
     * Only non-null keys and bitmaps are stored. An existing entry for the key is never replaced.
     */
    public static void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        if (getBitmapFromMemCache(key) == null && key != null && bitmap != null) {
            mMemoryCache.put(key, bitmap);
        }
    }

    public static Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }

    public static void loadBitmapDoNotCall(String fileName, View imageView, ZCRecordValue sourceZCRecordValue, Context context, ZCFragment fragment, DetailViewFragment detailViewFragment, View progressLayout, long recordId, LinearLayout videoFieldLayout, MCImageDownloaderTask.MCImageDownloaderTaskHolder mcImageDownloaderTaskHolder, int filePosition) {
        // If the view's current task should be kept, nothing new starts. Otherwise the old task
        // has already been cancelled.
        if (!cancelPotentialWork(fileName, imageView)) {
            return;
        }
        MCImageDownloaderTask task = new MCImageDownloaderTask(imageView, context, fragment, detailViewFragment);
        // The placeholder drawable carries the task, so later calls can find and cancel it through
        // the view.
        MCRecordListAdapter.AsyncDrawable downloadedDrawable = new MCRecordListAdapter.AsyncDrawable(context.getResources(), BitmapFactory.decodeResource(context.getResources(), R.drawable.imagedrawable), task);
        if (imageView instanceof ImageView) {
            ((ImageView) imageView).setImageDrawable(downloadedDrawable);
        } else if (imageView instanceof LinearLayout) {
            if (Build.VERSION.SDK_INT >= 16) {
                imageView.setBackground(downloadedDrawable);
            } else {
                imageView.setBackgroundDrawable(downloadedDrawable);
            }
        } else if (imageView instanceof ZMLElementLayout) {
            if (Build.VERSION.SDK_INT >= 16) {
                imageView.setBackground(downloadedDrawable);
            } else {
                imageView.setBackgroundDrawable(downloadedDrawable);
            }
        }
        // Image type 1 marks loads made inside DetailViewListActivity.
        if (context instanceof DetailViewListActivity) {
            task.setImageType(1);
        }
        task.setVideoFieldLayout(videoFieldLayout);
        task.setRecordValue(sourceZCRecordValue, recordId);
        task.setProgressLayout(progressLayout);
        task.setMCImageDownloaderTaskHolder(mcImageDownloaderTaskHolder);
        task.setImgPos(filePosition);
        task.execute(true, new String[]{fileName});
    }

    public static void loadBitmapFromSpriteIfAvailable(MCSpriteImageDownloader spriteImageDownloader, Context context, ZCFragment fragment, DetailViewFragment detailViewFragment, String fileName, View imageView, long recordId, ZCRecordValue sourceZCRecordValue, RelativeLayout progressLayout, LinearLayout videoFieldLayout, String placeHolderImageIfSpriteLoadFails) {
        loadBitmapFromSpriteIfAvailable(spriteImageDownloader, context, fragment, detailViewFragment, fileName, imageView, recordId, sourceZCRecordValue, progressLayout, videoFieldLayout, placeHolderImageIfSpriteLoadFails, null, null, 0);
    }

    public static void loadBitmapFromSpriteIfAvailable(MCSpriteImageDownloader spriteImageDownloader, Context context, ZCFragment fragment, DetailViewFragment detailViewFragment, String fileName, View imageView, long recordId, ZCRecordValue sourceZCRecordValue, View progressLayout, LinearLayout videoFieldLayout, String placeHolderImageIfSpriteLoadFails, MCImageDownloaderTask.MCImageDownloaderTaskHolder mcImageDownloaderTaskHolder, String spriteimgpath, int filePosition) {
        // Only the arguments listed here reach the loader.
        loadBitmapDoNotCall(fileName, imageView, sourceZCRecordValue, context, fragment, detailViewFragment, progressLayout, recordId, videoFieldLayout, mcImageDownloaderTaskHolder, filePosition);
    }

    public static boolean cancelPotentialWork(String fileName, View imageView) {
        MCImageDownloaderTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
        if (bitmapWorkerTask != null) {
            String file = bitmapWorkerTask.getData();
            if (file != null && file.equals(fileName) && bitmapWorkerTask.getStatus() != AsyncTask.Status.FINISHED) {
                return false;
            }
            bitmapWorkerTask.cancel(true);
        }
        return true;
    }

    /**
     * The task is found only through an AsyncDrawable set as an ImageView's image or a
     * LinearLayout's background. Any other view, or a null one, gives null.
     */
    public static MCImageDownloaderTask getBitmapWorkerTask(View imageView) {
        if (imageView != null) {
            Drawable drawable = null;
            if (imageView instanceof ImageView) {
                drawable = ((ImageView) imageView).getDrawable();
            } else if (imageView instanceof LinearLayout) {
                drawable = imageView.getBackground();
            }
            if (drawable != null && (drawable instanceof MCRecordListAdapter.AsyncDrawable)) {
                return ((MCRecordListAdapter.AsyncDrawable) drawable).getBitmapWorkerTask();
            }
        }
        return null;
    }

    public static void setElevation(int elevation, View targetView, Context context) {
        // Elevation exists only from API 21. On older versions this does nothing. The value is
        // taken in dp.
        if (targetView != null && context != null && Build.VERSION.SDK_INT >= 21) {
            targetView.setElevation((float) ZCBaseUtil.dp2px(elevation, context));
        }
    }

    /**
     * Carries the three open-URL flags to the next screen. Missing extras become false or null,
     * and nothing is copied when the source activity has no intent.
     */
    public static void copyOpenUrlStatesToNewIntent(Activity activityfrom, Intent intentTo) {
        Intent intent = activityfrom.getIntent();
        if (intent != null) {
            intentTo.putExtra("isComponentOpenedFromOpenUrl", intent.getBooleanExtra("isComponentOpenedFromOpenUrl", false));
            intentTo.putExtra("OpenUrl window type", intent.getStringExtra("OpenUrl window type"));
            intentTo.putExtra("Was opened as new window", intent.getBooleanExtra("Was opened as new window", false));
        }
    }

	/**
 * Helpers that turn report record values into styled, optionally clickable text for report views.
 */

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

	/**
 * Utility APIs for views
 */


    /**
     * The fetch loop blocks the calling thread, so all UI work is posted to the main looper.
     */
    public static void saveReportOffline(Context context, ZCReport zcReport, int totalRecordsCount, boolean isResume, String existingTableName, boolean isDownloadFilesSelected, final ZCViewInterface zcViewInterface) {
        ZCReport dummyReport = null;
        final String appLinkName = zcReport.getAppLinkName();
        final String appOwner = zcReport.getAppOwner();
        final String componentLinkName = zcReport.getComponentLinkName();
        final Context activityContext = context;
        String startIndex = "";
        int startRecordIndex = 1;
        // This copy keeps only the columns, filters, grouping and sorting needed to fetch the
        // records.
        dummyReport = new ZCReport(appOwner, appLinkName, ZCComponentType.REPORT, componentLinkName, componentLinkName);
        dummyReport.addColumns(zcReport.getColumns());
        dummyReport.addFilters(zcReport.getFilters());
        dummyReport.setSelectedCustomFilter(zcReport.getSelectedCustomFilter());
        dummyReport.setGroupByColumns(zcReport.getGroupByColumns());
        dummyReport.setSortByColumns(zcReport.getSortByColumns());
        ZCRecordsDBHelper zcRecordsDBHelper = ZOHOCreator.INSTANCE.getRecordDBHelper();
        String tableName = existingTableName;
        if (!isResume) {
            String totalRecordsCount1 = totalRecordsCount + "";
            List<ZCColumn> columns = zcReport.getColumns();
            // There is one table per owner, app and report, so saving the same report again reuses
            // the same name.
            tableName = "zcViewOffline_" + appOwner + "_" + appLinkName + "_" + componentLinkName;
            zcRecordsDBHelper.createTable(tableName, zcReport, columns);
            // If the table could not be created, nothing is written and no progress UI is shown.
            if (!zcRecordsDBHelper.isTableAvailable(tableName)) {
                return;
            }

            zcRecordsDBHelper.insertViewDetails(tableName, zcReport, ZOHOCreator.INSTANCE.getCurrentApplication());
            zcRecordsDBHelper.updateValuesInOfflineViewsDetailTable("view_details", totalRecordsCount1 + "", "TOTAL_RECORDS_COUNT", tableName);
            // The subtraction runs before the string concatenation, so with startIndex still ""
            // this stores "0".
            zcRecordsDBHelper.updateValuesInOfflineViewsDetailTable("view_details", startRecordIndex - 1 + startIndex, "START_INDEX", tableName);
            // FILES_DOWNLOAD_STATUS starts at 0 when files are to be downloaded and at -1 when
            // they are not.
            zcRecordsDBHelper.updateValuesInOfflineViewsDetailTable("view_details", isDownloadFilesSelected ? "0" : "-1", "FILES_DOWNLOAD_STATUS", tableName);
            zcRecordsDBHelper.updateValuesInOfflineViewsDetailTable("view_details", "0", "NO_OF_FILES_DOWNLOADED", tableName);
        }
        if (isResume) {
            int lastFetchedRecords = zcRecordsDBHelper.getRowsCount(tableName);
            zcRecordsDBHelper.getValueOfColumnFromViewDetails("TOTAL_RECORDS_COUNT", tableName);
            startIndex = zcRecordsDBHelper.getValueOfColumnFromViewDetails("START_INDEX", tableName);
            // START_INDEX was stored as "0" on a fresh start. Resuming with 400 saved rows gives 0
            // + 400 + 1 = 401 as the next record to fetch.
            startRecordIndex = Integer.parseInt(startIndex);
            if (lastFetchedRecords > 0) {
                startRecordIndex = startRecordIndex + lastFetchedRecords + 1;
            }
        }

        boolean isCancelledTriggered = false;
        boolean requestTimeMaintained = true;
        boolean isUnexpectedError = false;
        ZCOfflineUtil offlineUtil = ZCOfflineUtil.INSTANCE;

        // The progress entry for this table must exist before the posted UI updates and the loop
        // look it up.
        initializeSaveOfflineHashMap(tableName);
        final String tableNameFinal = tableName;

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                ZCViewUtil.showFloatingButtonForDownloadNewUI(context,tableNameFinal, zcViewInterface);

            }
        });

        boolean isDownloadSuccess = true;
        ArrayList<BasicNameValuePair> headerList = new ArrayList<BasicNameValuePair>();
        try {
            if (isResume) {
                DownloadingView view = saveOfflineViewsMap.get(tableName);
                // A resumed download that already shows progress keeps its earlier request time
                // instead of measuring a new one.
                if (view.getCurrentProgress() > 0) {
                    requestTimeMaintained = false;
                } else
                    requestTimeMaintained = true;
                view.setRequestHitTime(System.currentTimeMillis());
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    ZCViewUtil.setProgressForDownloadProgress(ZCBaseUtil.activity, tableNameFinal);
                }
            });
            // Fetch records page by page until the last page is reached, the download fails or it is cancelled
            while (true) {
                long requestStartTime = System.currentTimeMillis();
                // Each request asks for 200 records starting at startRecordIndex. The returned
                // report replaces dummyReport, and its isLastReached flag ends the loop.
                dummyReport = offlineUtil.storeRecordsOffline(dummyReport, startRecordIndex, 200, totalRecordsCount, tableName, requestTimeMaintained, headerList);
                long requestTimeDifference = System.currentTimeMillis() - requestStartTime;
                // Starting from 1, successive pages begin at 1, 201, 401, and so on.
                startRecordIndex = startRecordIndex + 200;
                if (requestTimeMaintained) {
                    ZOHOCreator.INSTANCE.getRecordDBHelper().setOneDownloadRequestTime(tableName, requestTimeDifference);
                }

                // A cleared map or a missing activity counts as a failed download, not a
                // cancellation.
                if (saveOfflineViewsMap == null) {
                    isDownloadSuccess = false;
                } else {
                    DownloadingView view = saveOfflineViewsMap.get(tableName);

                    if (view != null) {
                        view.increaseProgress(requestTimeDifference, dummyReport.isLastReached());
                        isCancelledTriggered = view.isCancelled();
                    }
                }
                if (ZCBaseUtil.activity == null) {
                    isDownloadSuccess = false;
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ZCViewUtil.setProgressForDownloadProgress(ZCBaseUtil.activity, tableNameFinal);
                        }
                    });
                }
                // Another page is fetched only while more pages remain, nothing has failed and the
                // user has not cancelled.
                if (!dummyReport.isLastReached() && isDownloadSuccess && !isCancelledTriggered) {
                    requestTimeMaintained = false;
                    continue;
                }
                // The STATUS value 1 and the downloaded row count are written only after the last
                // page arrives without a cancel or failure.
                if (zcRecordsDBHelper != null && !isCancelledTriggered && isDownloadSuccess) {
                    zcRecordsDBHelper.updateValuesInOfflineViewsDetailTable("view_details", "1", "STATUS", tableName);
                    int recordsDownloaded = zcRecordsDBHelper.getRowsCount(tableName);
                    zcRecordsDBHelper.updateValuesInOfflineViewsDetailTable("view_details", recordsDownloaded + "", "DOWNLOADED_COUNT", tableName);
                    if (ZCBaseUtil.activity != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The dashboard fragment is preferred, then the fragment in
                                // fragment_place. The passed-in interface is told only when
                                // neither is an added ZCViewInterface.
                                Fragment currentDisplayingView = ZCBaseDelegate.getHelper(ApplicationUIHelper.class).getFragmentLayoutInDashboard(ZCBaseUtil.activity);
                                if (currentDisplayingView == null) {
                                    currentDisplayingView = ZCBaseUtil.activity.getSupportFragmentManager().findFragmentById(R.id.fragment_place);
                                }
                                if (currentDisplayingView != null && currentDisplayingView.isAdded() && currentDisplayingView instanceof ZCViewInterface)
                                    ((ZCViewInterface) currentDisplayingView).changeZCViewDownloadDetails();
                                else if (zcViewInterface != null){
                                    ZCBaseUtil.setLoaderText(ZCBaseUtil.activity.getResources().getString(R.string.downloadsoffline_label_preparing));
                                    zcViewInterface.changeZCViewDownloadDetails();
                                }
                            }
                        });
                    }
                }
                // The floating button is removed once the loop ends, whether or not it succeeded.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ZCViewUtil.detachFloatingButtonForDownloadNewUI(tableNameFinal);
                    }
                });
                break;
            }

        } catch (NumberFormatException e1) {
            e1.printStackTrace();
            isDownloadSuccess = false;
        } catch (CloneNotSupportedException e1) {
            e1.printStackTrace();
            isDownloadSuccess = false;
        } catch (ZCException e1) {
            e1.printStackTrace();
            isDownloadSuccess = false;
        } catch (Exception e) {
            e.printStackTrace();
            isDownloadSuccess = false;
            isUnexpectedError = true;
        }
        // A cancel deletes the saved view. Any other failure keeps the table and marks STATUS as
        // 2.
        if (isCancelledTriggered || !isDownloadSuccess) {
            if (isCancelledTriggered) {
                ZOHOCreator.INSTANCE.addJAnalyticsEvent(15050);

                offlineUtil.removeSavedZCView(dummyReport);
            } else if (!isDownloadSuccess) {
                zcRecordsDBHelper.updateValuesInOfflineViewsDetailTable("view_details", "2", "STATUS", tableName);
            }

            if (isCancelledTriggered || !isDownloadSuccess) {
                if (saveOfflineViewsMap != null) {
                    DownloadingView view = saveOfflineViewsMap.get(tableName);
                    if (view != null)
                        view.setIsCancelled(true);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ZCViewUtil.setProgressForDownloadProgress(ZCBaseUtil.activity,tableNameFinal);

                    }
                });

            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ZCViewUtil.detachFloatingButtonForDownloadNewUI(tableNameFinal);
                }
            });
        }
        if (isUnexpectedError) {
            throw new RuntimeException("");
        }
        // This point is also reached after a cancel or a failure, unless an unexpected exception
        // was thrown above.
        if (isDownloadFilesSelected) {
            Intent intent = new Intent(activityContext, FileDownloadService.class);
            intent.putExtra("TABLE_NAME", tableName);
            intent.putExtra("APP_LINK_NAME", appLinkName);
            intent.putExtra("APP_OWNER", appOwner);
            intent.putExtra("COMPONENT_TYPE", ZCComponentType.REPORT.getTypeConstant());
            intent.putExtra("VIEW_LINK_NAME", componentLinkName);
            intent.putExtra("TOTAL_RECORDS_COUNT", totalRecordsCount);
            activityContext.startService(intent);
        }
    }

	/**
 * Shared static state for the save-offline downloads UI: one floating button, one downloads dialog
 * and one countdown task serve every download. All methods assume calls from the UI thread, since
 * the views and maps are touched without locking.
 */

    public static void setProgressForDownloadProgress(
            final Activity activity, final String viewLinkName_forDialogListUpdate) {
        // If the view is saved offline, this method is used to find the current download
        // progress of that view and updates the progress in view.
        if (activity != null) {
            // Only an update triggered for a specific view animates the bar. A general refresh
            // with a null name jumps straight to the value.
            boolean animationNeeded = false;
            if (viewLinkName_forDialogListUpdate != null) {
                DownloadingView updateView = saveOfflineViewsMap.get(viewLinkName_forDialogListUpdate);
                // A cancelled download is dropped before the totals below are computed, so it no
                // longer counts toward the average or the wait time.
                if (updateView != null && updateView.isCancelled()) {
                    saveOfflineViewsMap.remove(viewLinkName_forDialogListUpdate);
                }
                Dialog dialog = downloadingViewsDialog;
                if (dialog != null) {
                    ListView listView = (ListView) dialog.findViewById(R.id.saveOffline_DownloadsList);
                    if (listView != null) {
                        // The dialog list has a footer, so ListView wraps the adapter in a
                        // HeaderViewListAdapter. It must be unwrapped to reach the downloads
                        // adapter.
                        if (listView.getAdapter() != null && listView.getAdapter() instanceof HeaderViewListAdapter) {
                            ((DownloadsDialogListArrayAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter()).notifyDataSetChangedForDownloadingView(viewLinkName_forDialogListUpdate);
                        } else if (listView.getAdapter() != null && listView.getAdapter() instanceof DownloadsDialogListArrayAdapter) {
                            ((DownloadsDialogListArrayAdapter) listView.getAdapter()).notifyDataSetChangedForDownloadingView(viewLinkName_forDialogListUpdate);
                        }
                    }
                }
                animationNeeded = true;
            }
            if (rightLowerButton != null) {
                final CustomProgressBar button_ProgressBar = (CustomProgressBar) rightLowerButton.findViewById(R.id.floatingBtn_ProgressBar);
                final ProximaNovaTextView timeTextView = (ProximaNovaTextView) rightLowerButton.findViewById(R.id.floatingBtn_TimeTextView);
                final ProximaNovaTextView doneTextView = (ProximaNovaTextView) rightLowerButton.findViewById(R.id.floatingBtn_DoneImageView);
                final CustomProgressBar button_smallProgressBar = (CustomProgressBar) rightLowerButton.findViewById(R.id.floatingBtn_smallProgressBar);
                if (button_ProgressBar != null && timeTextView != null && doneTextView != null) {

                    if (saveOfflineViewsMap != null && saveOfflineViewsMap.size() > 0) {
                        button_smallProgressBar.setVisibility(View.GONE);
                        timeTextView.setVisibility(View.VISIBLE);
                        doneTextView.setVisibility(View.GONE);
                        Iterator iterator = saveOfflineViewsMap.keySet().iterator();
                        float fetchedProgressTotal = 0;
                        float fetchedNextProgressTotal = 0;
                        int viewsRunningCount = 0;
                        int viewsNotCompletedCount = 0;
                        long calculatedLongestWaitTime_forDownloadProgress = -1;
                        long calculatedLongestRequestWaitTime_forDownloadProgress = -1;
                        while (iterator.hasNext()) {
                            String tableName = (String) iterator.next();
                            DownloadingView view = saveOfflineViewsMap.get(tableName);
                            view.calculateChangedProgressAndEstimatedTime();
                            float fetchedProgress = view.getTempProgress();
                            long fetchedEstimationTime = view.getTempEstimationTime();
                            // A view counts as running only when its estimate is known, meaning
                            // not -1, and it is below 100. Views without an estimate still count
                            // as not completed.
                            if (fetchedEstimationTime != -1 && fetchedProgress < 100) {
                                if(fetchedEstimationTime > calculatedLongestWaitTime_forDownloadProgress){
                                    calculatedLongestWaitTime_forDownloadProgress = fetchedEstimationTime;
                                }
                                long wait = view.getEstimatedTimeForCompletion() - view.getEstimatedTimeForOneRequest();
                                if(wait > calculatedLongestRequestWaitTime_forDownloadProgress){
                                    calculatedLongestRequestWaitTime_forDownloadProgress = wait;
                                }
                                fetchedProgressTotal += fetchedProgress;
                                fetchedNextProgressTotal = view.getNextProgress();
                                viewsRunningCount++;
                            }
                            if (fetchedProgress < 100) {
                                viewsNotCompletedCount++;
                            }
                        }
                        // When every view has reached 100, the totals are forced to 100 and the
                        // wait to -1, which leads to the done state below.
                        if(viewsNotCompletedCount == 0){
                            calculatedLongestWaitTime_forDownloadProgress = -1;
                            fetchedProgressTotal = 100;
                            fetchedNextProgressTotal = 100;
                        }
                        // Averages over running views only, and skips the division when none are
                        // running. For example, two running views at 40 and 60 give 50.
                        if (viewsRunningCount != 0) {
                            fetchedProgressTotal = fetchedProgressTotal / viewsRunningCount;
                            fetchedNextProgressTotal = fetchedNextProgressTotal / viewsRunningCount;
                        }

                        // The time text is written directly only while no countdown task has ever
                        // been set. After that, the field is not cleared here, so the new task
                        // created below keeps the text updated.
                        if (downloadEstimationTimeTimerTask != null) {
                            downloadEstimationTimeTimerTask.cancel();
                        }
                        else{
                            timeTextView.setText(getTextForEstimationTime(calculatedLongestWaitTime_forDownloadProgress));
                        }
                        //time to reach maximum progress from current progress
                        long timeReduction = -1;
                        // The progress-gap check prevents a division by zero in the reduction.
                        // Example: a longest wait of 30000 ms, a request wait of 20000 ms and
                        // progress going from 40 to 50 gives 1000 ms per point, which rounds to 1
                        // s. The task then counts down toward 19000. A reduction of 1500 ms rounds
                        // up to 2 s instead.
                        if (viewsRunningCount > 0 && fetchedNextProgressTotal != fetchedProgressTotal && calculatedLongestWaitTime_forDownloadProgress > -1) {
                            // **** Calculating Reduction Time Start
                            timeReduction = (long) ((calculatedLongestWaitTime_forDownloadProgress - calculatedLongestRequestWaitTime_forDownloadProgress) / (fetchedNextProgressTotal - fetchedProgressTotal));
                            // rounded up to whole seconds
                            long timeReductionInSeconds = timeReduction % 1000 == 0 ? timeReduction / 1000 : (timeReduction / 1000) + 1;
                            // **** Calculating TimeReduction End

                            downloadEstimationTimeTimerTask = new TimeDecreasingTimerTask(calculatedLongestWaitTime_forDownloadProgress, calculatedLongestRequestWaitTime_forDownloadProgress - (timeReductionInSeconds * 1000), timeTextView);
                            // The first tick comes after one second, then one every second.
                            downloadEstimationTimeTimerTask.getTimer().scheduleAtFixedRate(downloadEstimationTimeTimerTask, 1000, 1000);
                        }

                        // The next-progress target is truncated and lowered by one while below
                        // 100, so 57.8 becomes 56. A target of 100 stays 100.
                        int truncatedNextProgress = (int) fetchedNextProgressTotal;
                        truncatedNextProgress = truncatedNextProgress < 100 ? truncatedNextProgress - 1 : truncatedNextProgress;
                        if (button_ProgressBar.getProgress() < 100) {
                            // Animates only when the bar has not reached the maximum yet.
                            button_ProgressBar.setProgressByAnimationAndMoveToNextProgress((int) fetchedProgressTotal, animationNeeded,truncatedNextProgress,timeReduction);
                        } else {
                            // Once the bar is full, it is set without animation.
                            button_ProgressBar.setProgressByAnimationAndMoveToNextProgress((int) fetchedProgressTotal, false,truncatedNextProgress,timeReduction);
                        }
                        // A wait of -1 means either all downloads are finished or no running
                        // download has an estimate yet.
                        if (calculatedLongestWaitTime_forDownloadProgress == -1) {
                            // Showing done icon if progress is completed
                            if(viewsNotCompletedCount == 0){
                                button_smallProgressBar.setVisibility(View.GONE);
                                timeTextView.setVisibility(View.GONE);
                                // The done label appears at once only if the bar is already full.
                                // Otherwise it waits for the bar's max-reached callback.
                                if (button_ProgressBar.getProgress() >= 100) {
                                    doneTextView.setVisibility(View.VISIBLE);
                                }
                                else{
                                    button_ProgressBar.setOnMaxReachedListener(new CustomProgressBar.OnMaxReachedListener() {
                                        @Override
                                        public void onMaxReached(View view) {
                                            ProximaNovaTextView doneTextView = (ProximaNovaTextView) rightLowerButton.findViewById(R.id.floatingBtn_DoneImageView);
                                            doneTextView.setVisibility(View.VISIBLE);
                                        }
                                    });
                                }
                            }
                            else{
                                // Downloads are still pending but have no estimate yet, so the
                                // spinner replaces the time text.
                                timeTextView.setVisibility(View.GONE);
                                button_smallProgressBar.setVisibility(View.VISIBLE);
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * Syncs saveOfflineViewsMap with the downloaded-view rows in the database. A null name
     * processes every row, and a non-null name only the row with that key. While the button is
     * visible, existing entries are kept so their in-memory progress state survives. Otherwise the
     * map is rebuilt from scratch.
     */
    public static void initializeSaveOfflineHashMap(String viewLinkName){
        HashMap<String, HashMap<String, String>> detailsMap = ZOHOCreator.INSTANCE.getRecordDBHelper().getDownloadedViewDetails("view_details");
        if(rightLowerButton == null || (rightLowerButton != null && !rightLowerButton.isShown())) {
            saveOfflineViewsMap.clear();
        }
        Iterator iterator = detailsMap.keySet().iterator();
        if(iterator.hasNext()) {
            while (iterator.hasNext()) {
                String fetchedTableName = iterator.next().toString();
                if (viewLinkName == null || (viewLinkName != null && fetchedTableName.equals(viewLinkName))) {
                    HashMap<String, String> viewMap = detailsMap.get(fetchedTableName);
                    // parseBoolean gives false for a missing value, so a row without the flag is
                    // treated as not yet viewed.
                    boolean isViewedByUser = Boolean.parseBoolean(viewMap.get("IS_VIEWED_BY_USER"));
                    String tableName = viewMap.get("TABLE_NAME");
                    // Only unviewed downloads are tracked. An entry is removed once the user has
                    // viewed it.
                    if (!isViewedByUser && !saveOfflineViewsMap.containsKey(tableName)) {
                        String appOwner = viewMap.get("APP_OWNER");
                        String appLinkName = viewMap.get("APP_LINK_NAME");
                        String viewLinkName_forVariable = viewMap.get("COMP_LINK_NAME");
                        int fetchedRows = ZOHOCreator.INSTANCE.getRecordDBHelper().getRowsCount(tableName);
                        // parseLong and parseInt throw NumberFormatException if these columns are
                        // missing or not numeric.
                        long oneRequestFetchTime = Long.parseLong(viewMap.get("ONE_DOWNLOAD_REQUEST_TIME"));
                        int totalCount = Integer.parseInt(viewMap.get("TOTAL_COUNT"));
                        DownloadingView downloadingView = new DownloadingView(tableName, appOwner, appLinkName, viewLinkName_forVariable, viewMap.get("APP_DISP_NAME"), viewMap.get("VIEW_DISP_NAME"), totalCount, 200, fetchedRows,oneRequestFetchTime);
                        saveOfflineViewsMap.put(tableName, downloadingView);
                    } else if (isViewedByUser && saveOfflineViewsMap.containsKey(tableName)) {
                        saveOfflineViewsMap.remove(tableName);
                    }
                }
            }
        }
        else{
            // No rows at all means nothing is downloading, so the map is emptied even while the
            // button is shown.
            saveOfflineViewsMap.clear();
        }
    }

    /**
     * Shows the list of offline downloads. The map is refreshed first so the list reflects the
     * database.
     */
    public static void showDownloadsDialog(final Context context, final ZCViewInterface viewInterface) {
        initializeSaveOfflineHashMap(null);
        List<HashMap<String, DownloadingView>> listItems = new ArrayList<HashMap<String, DownloadingView>>();
        final DownloadsDialogListArrayAdapter listAdapter;
        // Adds the live map, not a copy, so later updates to the map reach the adapter.
        listItems.add(saveOfflineViewsMap);
        listAdapter = new DownloadsDialogListArrayAdapter(context,listItems);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = layoutInflater.inflate(R.layout.layout_save_report_offline_action_dialog, null);
        // With layout type 1, the close label is hidden and a tap outside closes the dialog
        // instead (see below).
        if(ZCTheme.INSTANCE.getLayoutType() == 1) {
            ProximaNovaTextView titleTextView = dialogView.findViewById(R.id.saveOffline_TitleTextView);
            ProximaNovaTextView closeTextView = dialogView.findViewById(R.id.saveOffline_TitleCloseTextView);
            closeTextView.setVisibility(View.GONE);
            titleTextView.setTextSize(18);
        }
        builder.setView(dialogView);

        final AlertDialog dialog = builder.create();
        ListView list = (ListView)dialogView.findViewById(R.id.saveOffline_DownloadsList);
        DownloadsDialogListArrayAdapter adapter = listAdapter;
        View footerView = new View(context);
        // The footer is added before setAdapter, which is what makes ListView wrap the adapter.
        list.addFooterView(footerView);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DownloadingView view_ = null;
                ZCViewInterface viewInterfaceToShow = null;
                if(parent.getAdapter() instanceof HeaderViewListAdapter) {
                    view_ = ((DownloadsDialogListArrayAdapter) ((HeaderViewListAdapter) parent.getAdapter()).getWrappedAdapter()).getDownloadingView(position);
                }else if(parent.getAdapter() instanceof DownloadsDialogListArrayAdapter){
                    view_ = ((DownloadsDialogListArrayAdapter) parent.getAdapter()).getDownloadingView(position);
                }
                if(view_ != null) {
                    // Only finished downloads open. Taps on rows still in progress are ignored,
                    // and the dialog stays open.
                    if (view_.isCompletedSeenByUser() || view_.isProgressCompleted()) {
                        final String appOwner = view_.getAppOwner();
                        final String appLinkName = view_.getAppLinkName();
                        final String viewLinkName = view_.getViewLinkName();
                        final String viewDisplayName = view_.getViewDisplayName();
                        // If the tapped report is the one already on screen, its fragment is
                        // reused instead of starting a new screen.
                        if(ZOHOCreator.INSTANCE.getCurrentApplication() != null) {
                            if (ZOHOCreator.INSTANCE.getCurrentApplication().getAppLinkName().equals(appLinkName) && ZOHOCreator.INSTANCE.getCurrentApplication().getAppOwner().equals(appOwner)) {
                                if (ZOHOCreator.INSTANCE.getCurrentView() != null && ZOHOCreator.INSTANCE.getCurrentView().getComponentLinkName().equals(viewLinkName)) {
                                    if (ZCBaseUtil.activity != null) {
                                        Fragment fragment = ZCBaseDelegate.getHelper(ApplicationUIHelper.class).getFragmentLayoutInDashboard(ZCBaseUtil.activity);
                                        // Fallback used when the dashboard gives no fragment.
                                        if(fragment == null){
                                            fragment = ZCBaseUtil.activity.getSupportFragmentManager().findFragmentById(R.id.fragment_place);
                                        }
                                        if (fragment instanceof ZCViewInterface) {
                                            viewInterfaceToShow = (ZCViewInterface) fragment;
                                        }
                                    }
                                }
                            }
                        }
                        // Order of preference: the on-screen fragment, then the passed interface,
                        // then a new report activity.
                        if (viewInterfaceToShow != null) {
                            viewInterfaceToShow.showOfflineView();
                        } else if(viewInterface != null){
                            viewInterface.showOfflineView();
                        }
                        else{
                            if(ZOHOCreator.INSTANCE.getRecordDBHelper() != null) {
                                // Marks the table as being viewed before the launch.
                                ZOHOCreator.INSTANCE.getRecordDBHelper().setIsUserViewingOfflineView(view_.getTableName(), true);
                            }
                            AppCompatActivity activity = ZCBaseUtil.activity;
                            if(activity instanceof ZCBaseActivity){
                                ((ZCBaseActivity) activity).setActivityZCObjects();
                            }

                            // The new activity reads the current application and component from
                            // global state, and the intent only carries the save-offline flag.
                            // These must be set before startActivityForResult.
                            ZOHOCreator.setCurrentApplication(appOwner, view_.getAppDisplayName(), appLinkName);
                            ZOHOCreator.INSTANCE.getCurrentApplication().setOfflineSupported(true);
                            ZCComponent componentToBeLaunched = new ZCComponent(appOwner, appLinkName, ZCComponentType.REPORT,viewDisplayName, viewLinkName, -1);
                            componentToBeLaunched.setShouldStoredInOffline(true);
                            ZOHOCreator.INSTANCE.setCurrentComponent(componentToBeLaunched);
                            Intent intent = new Intent(ZCBaseUtil.activity, ZCReportUIDelegate.getHelper(ListReportInterface.class).getIntentClass());
                            intent.putExtra("FROM_SAVE_OFFLINE", true);
                            ZCBaseUtil.activity.startActivityForResult(intent, 333);
                        }
                        // Dismissing runs the dismiss listener, which refreshes the map.
                        dialog.dismiss();
                    }
                }
            }

        });
        final ProximaNovaTextView closeTextView = (ProximaNovaTextView) dialogView.findViewById(R.id.saveOffline_TitleCloseTextView);
        closeTextView.setText(closeTextView.getText().toString().toUpperCase());
        closeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                initializeSaveOfflineHashMap(null);
                // The dialog reference is cleared only when no view has registered the button.
                // Otherwise it stays set, and the click handler relies on isShowing.
                if (floatingButtonMap != null && floatingButtonMap.size() == 0) {
                    showHideFloatingButton(true);
                    downloadingViewsDialog = null;
                }
            }
        });
        dialog.show();
        ZCBaseUtil.customizeTextInAlertDialog(dialog, context);
        dialog.setCancelable(true);
        if(ZCTheme.INSTANCE.getLayoutType() == 1) {
            dialog.setCanceledOnTouchOutside(true);
        }
        else{
            dialog.setCanceledOnTouchOutside(false);
        }
        // Stored after show() so progress updates can refresh the open list.
        ZCViewUtil.downloadingViewsDialog = dialog;
    }

    /**
     * Shows or refreshes the floating download button. It does nothing when no download is
     * tracked. A null name rebuilds the map from the database first. A named update uses the map
     * as it is.
     */
    public static void showFloatingButtonForDownloadNewUI(final Context context, String viewLinkName_forFloatingButton_update, final ZCViewInterface viewInterface) {

        if(viewLinkName_forFloatingButton_update == null){
            initializeSaveOfflineHashMap(null);
        }
        int positionToBeDisplayedInRightCorner = 10;
        if(saveOfflineViewsMap != null && saveOfflineViewsMap.size() > 0){

            if (rightLowerButton == null){
                // Needs ZCBaseUtil.activity to be non-null.
                LayoutInflater inflater = ZCBaseUtil.activity.getLayoutInflater();
                View actionButton = inflater.inflate(R.layout.floating_button_layout_new, null);
                CustomProgressBar myProgressBar = (CustomProgressBar) actionButton.findViewById(R.id.floatingBtn_ProgressBar);
                myProgressBar.setProgressBarMode(2);
                FloatingActionButton.Builder builder = new FloatingActionButton.Builder(context);
                WindowManager.LayoutParams params = FloatingActionButton.Builder.getDefaultSystemWindowParams(context);
                Fragment activeFragment = ZCBaseDelegate.getHelper(ApplicationUIHelper.class).getFragmentLayoutInDashboard(ZCBaseUtil.activity);
                // Unlike the dialog's lookup, this falls back whenever the dashboard fragment is
                // not a view interface, not only when it is null.
                if (!(activeFragment instanceof ZCViewInterface)) {
                    activeFragment = ZCBaseUtil.activity.getSupportFragmentManager().findFragmentById(R.id.fragment_place);
                }
                if (activeFragment instanceof ZCViewInterface) {
                    ZCViewInterface activeViewInterface = (ZCViewInterface) activeFragment;
                    if(activeViewInterface.isFooterLayoutExists()){
                        // lift the button above the footer layout
                        positionToBeDisplayedInRightCorner = 11;
                        // 47 dp converted to pixels. At a density of 2.0 this gives 94 px.
                        float heightDPValue = context.getResources().getDisplayMetrics().density * 47;
                        params.y = (int) heightDPValue;
                    }
                }
                FrameLayout.LayoutParams actualParams = new FrameLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,Gravity.CENTER);
                int contentMargin = ZCBaseUtil.activity.getResources().getDimensionPixelSize(R.dimen.floating_button_content_margin);
                actualParams.setMargins(contentMargin,contentMargin,contentMargin,contentMargin);
                builder.setContentView(actionButton,actualParams);
                builder.setLayoutDirectionFrom(ZCBaseUtil.activity);
                // The button is a system overlay window, which is why it is hidden below whenever
                // the activity is not visible.
                builder.setSystemOverlay(true);
                builder.setPosition(positionToBeDisplayedInRightCorner);
                builder.setLayoutParams(params);
                rightLowerButton = builder.build();
                rightLowerButton.setBackgroundResource(0);
                CustomProgressBar button_smallProgressBar = (CustomProgressBar) rightLowerButton.findViewById(R.id.floatingBtn_smallProgressBar);
                button_smallProgressBar.setZCAppSpecificProgressBar(false);
                Drawable drawableXML = button_smallProgressBar.getIndeterminateDrawable();
                // mutate() keeps the white tint from changing other views that share the same
                // drawable.
                Drawable wrappedDrawable = drawableXML.mutate();
                wrappedDrawable.setColorFilter(0xffffffff, PorterDuff.Mode.SRC_ATOP);
                button_smallProgressBar.setIndeterminateDrawable(wrappedDrawable);
                button_smallProgressBar.setProgressByAnimation(100,false);
                // A new button starts without a countdown, so the first update writes the time
                // text directly.
                downloadEstimationTimeTimerTask = null;
                // Initial state: the spinner is shown, and the time and done labels are hidden
                // until the first progress calculation.
                button_smallProgressBar.setVisibility(View.VISIBLE);
                ProximaNovaTextView timerTextView = (ProximaNovaTextView)rightLowerButton.findViewById(R.id.floatingBtn_TimeTextView);
                timerTextView.setVisibility(View.GONE);
                ProximaNovaTextView doneTextView = (ProximaNovaTextView) rightLowerButton.findViewById(R.id.floatingBtn_DoneImageView);
                doneTextView.setVisibility(View.GONE);
                setProgressForDownloadProgress(ZCBaseUtil.activity, viewLinkName_forFloatingButton_update);
            }
            else {
                rightLowerButton.setVisibility(View.VISIBLE);
                setProgressForDownloadProgress(ZCBaseUtil.activity, viewLinkName_forFloatingButton_update);
            }
            if(viewLinkName_forFloatingButton_update != null){
                floatingButtonMap.put(viewLinkName_forFloatingButton_update,rightLowerButton);
            }
            if(!ZCBaseDelegate.isActivityVisible()){
                rightLowerButton.setVisibility(View.GONE);
            }
            rightLowerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Prevents opening a second dialog while one is showing.
                    if(downloadingViewsDialog == null || (downloadingViewsDialog != null && !downloadingViewsDialog.isShowing())){
                        if(floatingButtonMap.size() == 0){
                            showHideFloatingButton(true);
                        }
                        if(saveOfflineViewsMap.size() != 0){
                            showDownloadsDialog(ZCBaseUtil.activity,viewInterface);
                        }
                    }
                }
            });
        }
    }


	/**
	 * Call this when the download for viewKey ends. floatingButtonMap must be non-null. Every row
	 * from getDownloadedViewDetails must carry a STATUS value, or the loop throws.
	 */
	public static void detachFloatingButtonForDownloadNewUI(String viewKey)
	{
		// The entry is removed first so that the emptiness checks below already exclude this view.
		if(floatingButtonMap.size() > 0 && floatingButtonMap.containsKey(viewKey)) {
			floatingButtonMap.remove(viewKey);
		}
		HashMap<String, HashMap<String, String>> downloadedViewDetails = ZOHOCreator.INSTANCE.getRecordDBHelper().getDownloadedViewDetails("view_details");
		int completedCount = 0;
		boolean hasFailed = false;
		boolean hasPending = false;
		if(downloadedViewDetails.size() > 0) {
			// STATUS "1" = finished, "0" = still downloading, "2" = failed
			for(Map.Entry<String, HashMap<String, String>> entry : downloadedViewDetails.entrySet()) {
				String status = downloadedViewDetails.get(entry.getKey()).get("STATUS");
				if(status.equals("1")) {
					completedCount++;
					continue;
				}
				if(status.equals("0")) {
					hasPending = true;
					continue;
				}
				if(status.equals("2")) {
					hasFailed = true;
				}
			}
		}
		// This branch also runs when the database holds no view details, because 0 == 0. Statuses
		// other than "0", "1" and "2" count as neither complete, pending nor failed, so any such
		// entry blocks this branch.
		if(floatingButtonMap.size() == 0 && completedCount == downloadedViewDetails.size()) {
			FrameLayout floatingButton = rightLowerButton;
			if(floatingButton != null) {
				CustomProgressBar progressBar = (CustomProgressBar) floatingButton.findViewById(R.id.floatingBtn_ProgressBar);
				progressBar.setProgressByAnimation(100, true);
				// The done state is shown only after the animation reaches 100, not straight away.
				// The listener looks up rightLowerButton at that moment rather than the local
				// floatingButton.
				progressBar.setOnMaxReachedListener(new CustomProgressBar.OnMaxReachedListener() {
					@Override
					public void onMaxReached(View view) {
						TextView timeTextView = (ProximaNovaTextView) rightLowerButton.findViewById(R.id.floatingBtn_TimeTextView);
						TextView doneView = (ProximaNovaTextView) rightLowerButton.findViewById(R.id.floatingBtn_DoneImageView);
						if(doneView != null) {
							((CustomProgressBar) rightLowerButton.findViewById(R.id.floatingBtn_smallProgressBar)).setVisibility(View.GONE);
							timeTextView.setVisibility(View.GONE);
							doneView.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		}
		else if(!hasPending && hasFailed) {
			if(rightLowerButton != null) {
				rightLowerButton.detach();
				rightLowerButton = null;
				// Dropping the timer task along with the button means no countdown is left
				// pointing at a detached view.
				downloadEstimationTimeTimerTask = null;
			}
		}
		// A null map skips this whole step, while an empty one means no offline downloads remain.
		// An open downloads dialog is dismissed instead of detaching the button, so the button
		// stays attached while that dialog was showing.
		if(saveOfflineViewsMap != null && saveOfflineViewsMap.size() == 0) {
			Dialog dialog = downloadingViewsDialog;
			if(dialog != null && dialog.isShowing()) {
				downloadingViewsDialog.dismiss();
			}
			else if(rightLowerButton != null) {
				rightLowerButton.detach();
				rightLowerButton = null;
				downloadEstimationTimeTimerTask = null;
			}
		}
	}

	/**
	 * When onlyIfNoPendingButtons is true, the button is kept while any view still has an entry in
	 * floatingButtonMap. When it is false, the button is always detached. Unlike the variant
	 * above, downloadEstimationTimeTimerTask is left as it is.
	 */
	public static void detachFloatingButtonForDownload(boolean onlyIfNoPendingButtons)
	{
		if(onlyIfNoPendingButtons) {
			if(rightLowerButton != null && floatingButtonMap.size() == 0) {
				rightLowerButton.detach();
				rightLowerButton = null;
			}
		}
		else if(rightLowerButton != null) {
			rightLowerButton.detach();
			rightLowerButton = null;
		}
	}

	public static String getTextForEstimationTime(long timeInMillis)
	{
		long minutes = TimeUnit.MILLISECONDS.toMinutes(timeInMillis);
		// Remainder seconds inside the current minute, e.g. 125000 ms gives 2 minutes and 5
		// seconds. It only goes negative for a negative input, which is then shown as "1 sec" so
		// the label never reads zero or below.
		long seconds = TimeUnit.MILLISECONDS.toSeconds(timeInMillis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeInMillis));
		if(seconds < 0L) {
			seconds = 1L;
		}
		String estimationText;
		// After rounding up, 125000 ms reads "3 mins", 60000 ms reads "1 min" and 45000 ms reads
		// "45 secs". The singular label is used only when the rounded count is exactly 1.
		// Resources come from ZCBaseUtil.activity, which must be set before this is called.
		if(minutes > 0L) {
			// round up to the next minute when there are leftover seconds
			if(seconds > 0L) {
				minutes += 1L;
			}
			estimationText = minutes == 1L ? minutes + " " + ZCBaseUtil.activity.getResources().getString(R.string.ui_label_min)
					: minutes + " " + ZCBaseUtil.activity.getResources().getString(R.string.ui_label_mins);
		}
		else {
			estimationText = seconds == 1L ? seconds + " " + ZCBaseUtil.activity.getResources().getString(R.string.ui_label_sec)
					: seconds + " " + ZCBaseUtil.activity.getResources().getString(R.string.ui_label_secs);
		}
		return estimationText;
	}

	public static TypefaceManager getTypefaceManager()
	{
		return typefaceManager;
	}

	public static boolean handleSchemeIntentLinks(Activity activity, String url)
	{
		if(url != null && (url.startsWith("tel:") || url.startsWith("mailto:") || url.startsWith("maps:") || url.startsWith("geo:"))) {
			// Only the first "maps:" prefix is rewritten, giving the standard geo: URI that map
			// apps handle on Android. The prefix checks are case-sensitive.
			if(url.startsWith("maps:")) {
				url = url.replaceFirst("maps:", "geo:");
			}
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				activity.startActivity(intent);
				return true;
			} catch(ActivityNotFoundException e) {
				return false;
			}
		}
		return false;
	}

	public static void loadUrl(AppCompatActivity mActivity, String urlString, ZCFragment containerFrag)
	{
		// openUrl is posted to the UI thread, so this method may be called from any thread. The
		// user is read from the launching intent's "ZOHOUSER" extra.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ZCBaseUtil.openUrl(urlString, mActivity, containerFrag,
						(ZOHOUser) mActivity.getIntent().getParcelableExtra("ZOHOUSER"), "New window", "", 27, null);
			}
		});
	}

	/**
	 * For ["a","b"] and "," this gives "a,b", or "a,b," when appendTrailingSeparator is true. A
	 * null or empty list gives "".
	 */
	public static String getListAsString(List<String> list, String separator, boolean appendTrailingSeparator)
	{
		String result = "";
		if(list != null && list.size() > 0) {
			for(int i = 0; i < list.size(); i++) {
				result = result + list.get(i);
				if(appendTrailingSeparator || i != list.size() - 1) {
					result = result + separator;
				}
			}
		}
		return result;
	}

	public static void relatedViewAddRecordAction(ZCBaseActivity activity, Fragment fragment, ZCViewInterface zcvi, ZCComponent component)
	{
		// Inside a page, the view's own fragment is used, so the form result and the state stored
		// below go to the report rather than the page.
		if(ZCBaseDelegate.getHelper(PageModuleUIHelper.class).isPageFragment(fragment) && zcvi != null && zcvi.getFragment() != null) {
			fragment = zcvi.getFragment();
		}
		Intent intent = new Intent(activity, ZCBaseDelegate.getHelper(FormModuleUIHelper.class).getIntentClass(ZCComponentType.FORM));
		intent.putExtra("RELATED_VIEW_ADD_RECORD", true);
		if(fragment instanceof DetailViewListFragment) {
			DetailViewListFragment detailViewListFragment = (DetailViewListFragment) fragment;
			// The edit position and component details are saved before leaving, so they are
			// available when result 54 comes back.
			detailViewListFragment.setCurrentEditRecordPosition();
			detailViewListFragment.storeCurrentComponentDetailsForOpenUrl();
		}
		// The current component has to be set before the form activity starts.
		ZOHOCreator.INSTANCE.setCurrentComponent(component);
		// Result code 54 goes to the fragment's onActivityResult when there is one, and to the
		// activity's otherwise.
		if(fragment != null) {
			fragment.startActivityForResult(intent, 54);
		}
		else {
			activity.startActivityForResult(intent, 54);
		}
	}

	public static List<String> getsearchConditionList(ZCColumn column,Context context)
	{
		ZCFieldType searchFieldType = column.getSearchFieldType();
		// Encryption is checked before the field type, so an encrypted field of any type gets only
		// the equality and emptiness conditions. If searchFieldType is null, only this branch
		// avoids a NullPointerException.
		if(column.isEncryptedField()){
			List<String> searchConditionList=new ArrayList<String>();
			searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_is));
			searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_isnot));
			searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_isempty));
			searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_isnotempty));
			return searchConditionList;
		}
		else if(ZCFieldType.isNumberField(searchFieldType) || searchFieldType.toString().equals("AUTO NUMBER"))
		{
			List<String> searchConditionList=new ArrayList<String>();
			searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_is));
			searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_isnot));
			searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_isempty));
			searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_isnotempty));
			searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_lessthan));
			searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_greaterthan));
			searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_lessthanorequal));
			searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_greaterthanorequal));
			searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_between));
			return searchConditionList;
		}
		else if(searchFieldType.toString().equals("DECISION CHECK BOX"))
		{
			List<String> searchConditionList=new ArrayList<String>();
			searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_true));
			searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_false));
			return searchConditionList;
		}
		else if(searchFieldType.toString().equals("DATE") || searchFieldType.toString().equals("DATE TIME"))
		{
			List<String> searchConditionList=new ArrayList<String>();
			searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_is));
			searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_isnot));
			searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_isempty));
			searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_isnotempty));
			searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_yesterday));
			searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_today));
			searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_tomorrow));
			searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_before));
			searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_after));
			searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_between));
			searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_last7days));
			searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_last30days));
			searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_last60days));
			searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_last90days));
			searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_last120days));
			searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_lastNdays));
			searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_next7days));
			searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_next30days));
			searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_next60days));
			searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_next90days));
			searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_next120days));
			searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_nextNdays));
			searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_lastweek));
			searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_thisweek));
			searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_nextweek));
			searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_currentandpreviousweek));
			searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_currentandnextweek));
			searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_lastNweeks));
			searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_nextNweeks));
			searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_lastmonth));
			searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_thismonth));
			searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_nextmonth));
			searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_currentandpreviousmonth));
			searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_currentandnextmonth));
			searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_lastNmonth));
			searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_nextNmonth));
			searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_lastyear));
			searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_thisyear));
			searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_nextyear));
			searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_last2years));
			searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_next2years));
			searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_currentandpreviousyear));
			searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_currentandnextyear));
			searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_lastNyears));
			searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_nextNyears));
			return searchConditionList;
		}
		else if(ZCFieldType.isMediaField(searchFieldType)) {
			List<String> searchConditionList=new ArrayList<String>();
			searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_isempty));
			searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_isnotempty));
			return searchConditionList;
		}
		else if(searchFieldType.equals(ZCFieldType.ADDRESS) || searchFieldType.equals(ZCFieldType.NAME) || searchFieldType.equals(ZCFieldType.SUB_FIELD))
		{
			List<String> searchConditionList=new ArrayList<String>();
			// An address displayed as coordinates gets no contains or not-contains options, only
			// the emptiness checks.
			boolean isDisplayAddressAsCordinates = (ZCFieldType.ADDRESS.equals(searchFieldType) && ("SHOW_AS_DECIMAL_COORDINATES".equals(column.getDisplayFormat()) || "SHOW_AS_DMS_COORDINATES".equals(column.getDisplayFormat())));
			if (!isDisplayAddressAsCordinates){
				searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_contains));
				searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_notcontains));
			}
			searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_isempty));
			searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_isnotempty));
			return searchConditionList;
		}
		else if(searchFieldType.equals(ZCFieldType.TIME)) {
			List<String> searchConditionList=new ArrayList<String>();
			searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_is));
			searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_isnot));
			searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_isempty));
			searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_isnotempty));
			searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_before));
			searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_after));
			searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_between));
			return searchConditionList;
		}
		else 
		{
			List<String> searchConditionList=new ArrayList<String>();
			searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_contains));
			searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_notcontains));
			searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_is));
			searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_isnot));
			searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_isempty));
			searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_isnotempty));
			searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_startswith));
			searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_endswith));
			searchConditionList.add(context.getResources().getString(R.string.recordlisting_customsearch_label_like));
			return searchConditionList;
		}
	}
	public static AlertDialog showAlertDialogWithSingleChooser(Context context,
			List<String> listToChoose, String defaultValue,String dialogTitle) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(R.layout.layout_dialog_with_chooser, null);
        ListView listChooser = (ListView)dialogLayout.findViewById(R.id.listViewChooser);
        // defaultValue is passed to the adapter along with the options.
        AdapterForChooserList adapterForChooserList = new AdapterForChooserList(context, listToChoose, defaultValue);
        listChooser.setAdapter(adapterForChooserList);
        alertDialog.setView(dialogLayout);
        alertDialog.setTitle(dialogTitle);

        AlertDialog dialog = alertDialog.create();
        dialog.show();
        // Text customization runs after show(), because an AlertDialog creates its title and
        // button views only when it is shown.
        ZCBaseUtil.customizeTextInAlertDialog(dialog,context);
        return dialog;
	}

	/**
 * Static helpers shared by report screens: the floating download button, record action menus,
 * confirmation messages and list selectors. All state here is static, so it is shared by every
 * activity in the process.
 */
    
    /**
     * Showing repositions the button to match the current fragment, with posted updates. Hiding
     * only makes it GONE. In both cases it is detached and cleared once no downloads remain.
     */
    public static void showHideFloatingButton(final boolean isShow) {
        if(isShow){
            // The map is read only after the null check on the button, so it may be null while no
            // button exists.
            if(rightLowerButton!=null && saveOfflineViewsMap.size()>0){
                rightLowerButton.setVisibility(View.VISIBLE);
                if(ZCBaseUtil.activity != null){
                    Fragment fragmentLayout =
                            ZCBaseDelegate.getHelper(ApplicationUIHelper.class).getFragmentLayoutInDashboard(ZCBaseUtil.activity);
                    if(!(fragmentLayout instanceof ZCViewInterface)){
                        fragmentLayout = ZCBaseUtil.activity.getSupportFragmentManager().findFragmentById(R.id.fragment_place);
                    }
                    boolean isPositionValid = true;
                    // The button counts as raised when its window y equals 47dp in whole pixels.
                    // For example, at density 2.75, 47 * 2.75 = 129.25, which the cast truncates
                    // to 129.
                    if(((android.view.WindowManager.LayoutParams)(rightLowerButton.getLayoutParams())).y == (int)(47*(ZCBaseUtil.activity.getResources().getDisplayMetrics().density))){
                        isPositionValid = true;
                    }else{
                        isPositionValid = false;
                    }
                    
                    // A fragment with a footer needs the button raised by 47dp so it does not
                    // cover the footer. Any other fragment needs it at the default position.
                    if(fragmentLayout instanceof ZCViewInterface){
                        if(((ZCViewInterface)fragmentLayout).isFooterLayoutExists()){
                            if(!isPositionValid){
                                // The position change is posted to the button's queue. The button
                                // is then detached and attached again, so the new window params
                                // take effect.
                                rightLowerButton.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        android.view.WindowManager.LayoutParams layoutParams = FloatingActionButton.Builder.getDefaultSystemWindowParams(ZCBaseUtil.activity);
                                        layoutParams.y = (int) (47*ZCBaseUtil.activity.getResources().getDisplayMetrics().density);
                                        rightLowerButton.setPosition(11, layoutParams);
                                        rightLowerButton.detach();
                                        rightLowerButton.attach(layoutParams);
                                    }
                                });
                            }
                        }else if(isPositionValid) {
                            rightLowerButton.post(new Runnable() {

                                @Override
                                public void run() {
                                    android.view.WindowManager.LayoutParams layoutParams = FloatingActionButton.Builder.getDefaultSystemWindowParams(ZCBaseUtil.activity);
                                    rightLowerButton.setPosition(11, layoutParams);
                                    rightLowerButton.detach();
                                    rightLowerButton.attach(layoutParams);
                                }
                            });
                        }
                    }else{
                        if(isPositionValid){
                            rightLowerButton.post(new Runnable() {

                                @Override
                                public void run() {
                                    android.view.WindowManager.LayoutParams layoutParams = FloatingActionButton.Builder.getDefaultSystemWindowParams(ZCBaseUtil.activity);
                                    rightLowerButton.setPosition(11, layoutParams);
                                    rightLowerButton.detach();
                                    rightLowerButton.attach(layoutParams);
                                }
                            });
                        }
                    }
                }
                
            }
            // With no downloads left, the button and the countdown task are both dropped. A later
            // download has to create a new button.
            if(rightLowerButton!=null && saveOfflineViewsMap.size()==0){
                rightLowerButton.detach();
                rightLowerButton=null;
                downloadEstimationTimeTimerTask=null;
            }
        }
        else{
            if(rightLowerButton!=null){
                rightLowerButton.setVisibility(View.GONE);
            }
            if(rightLowerButton!=null && saveOfflineViewsMap.size()==0){
                rightLowerButton.detach();
                rightLowerButton=null;
                downloadEstimationTimeTimerTask=null;
            }
        }
        
    }
    
    /**
     * Marks any running download of this report as cancelled and refreshes the progress and the
     * button. Only then are the stored offline records removed. saveOfflineViewsMap must be
     * non-null here.
     */
    public static void removeSavedZCView(final Activity currentActivity,final ZCReport selectedView){
        String savedViewTableName=ZOHOCreator.INSTANCE.getRecordDBHelper().getSavedViewTableName(selectedView.getAppLinkName(),selectedView.getAppOwner(),selectedView.getComponentLinkName());
        if(saveOfflineViewsMap.containsKey(savedViewTableName)){
            saveOfflineViewsMap.get(savedViewTableName).setIsCancelled(true);
            setProgressForDownloadProgress(currentActivity,savedViewTableName);
            showHideFloatingButton(true);
        }
        
        ZCOfflineUtil.INSTANCE.removeSavedZCView(selectedView);
    }

    
    public static boolean isFromBulkSubmissionListView() {
        return isFromBulkSubmissionListView;
    }
    

    /**
     * The ripple uses translucent black drawn over the original drawable. The ShapeDrawable acts
     * as its mask, which keeps the ripple inside the view's bounds.
     */
    public static Drawable getSelectorDrawableForRecordListing(Drawable original){
        
        
            ShapeDrawable shapeDrawable = new ShapeDrawable();
            shapeDrawable.getPaint().setColor(Color.parseColor("#5a000000"));
            
            return new RippleDrawable(ColorStateList.valueOf(Color.parseColor("#5a000000")), original, shapeDrawable);
       
    }
    
    public static Drawable getSelectorDrawableForRecordListingForPreLollipop(){
        
            // Only the pressed state has a drawable, so in every other state nothing is drawn.
            StateListDrawable listDrawable = new StateListDrawable();
            listDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor("#10000000")));
            return  listDrawable;
    }
    
    public static  FloatingActionButton getFloatingActionButton(){
        return rightLowerButton;
    }

    /**
     * getDimension returns pixels, so those sizes are applied with COMPLEX_UNIT_PX. The button's
     * 18 uses the default unit of setTextSize, which is sp.
     */
    public static void updateReloadPageFontSize(RelativeLayout root_view,Activity currentActivity) {
        if(root_view!=null){
            TextView networkErrorTextview = (TextView)root_view.findViewById(R.id.networkerrormessage);
            Button reportButton = (Button)root_view.findViewById(R.id.btnReportThisIssue);
            TextView licenseErrorTextview = (TextView)root_view.findViewById(R.id.networkerrormessageLicenseError);
            TextView textViewToDisplayMessage = (TextView)root_view.findViewById(R.id.textviewtodisplaymessage);
            // The error layout is styled only when all three of its views are present. Otherwise
            // the plain message view is used, if it exists.
            if(networkErrorTextview!=null && reportButton!=null && licenseErrorTextview!=null){
                networkErrorTextview.setTextSize(TypedValue.COMPLEX_UNIT_PX,currentActivity.getResources().getDimension(R.dimen.empty_text_display_text));
                licenseErrorTextview.setTextSize(TypedValue.COMPLEX_UNIT_PX,currentActivity.getResources().getDimension(R.dimen.empty_text_display_text));
                reportButton.setTextSize(18);
            }else if(textViewToDisplayMessage!=null){
                textViewToDisplayMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX,currentActivity.getResources().getDimension(R.dimen.empty_text_display_text));
            }
        
        }
        
    }

    public static void setRecordPositionInFragment(Activity currentActivity,ZCFragment zcFragment, ZCViewInterface zcViewInterface,
            int recordPosition) {
        if(zcFragment instanceof ZCViewInterface){
            ZCViewInterface updateViewInterface = (ZCViewInterface) zcFragment;
            updateViewInterface.setRecordPosition(recordPosition);
        }
        
    }
    

    public static Dialog setMoreActionsDialog(
            final Activity activity, final ZCFragment zcFragment, ZCRecordAction actions,
            int startPosition, int recordPosition, int groupPosition,
            int positionOfRecordInGroup, SwipeMenuListView recordListView,
            ZCReport report,boolean isFromBulkListView) {
        
        return setMoreActionsDialog(activity, zcFragment, actions, startPosition, recordPosition, groupPosition, positionOfRecordInGroup, recordListView, report, isFromBulkListView, null);
    }
    
    /**
     * Lists the actions from startPosition onward. startPosition must not exceed the number of
     * actions, or the array size below is negative.
     */
    public static Dialog setMoreActionsDialog(
            final Activity activity, final ZCFragment zcFragment, ZCRecordAction actions,
            final int startPosition, final int recordPosition, final int groupPosition,
            final int positionOfRecordInGroup, final SwipeMenuListView recordListView,
            final ZCReport report,final boolean isFromBulkListView,final ZCViewInterface zcViewInterface) {
        
        
        final List<? extends ZCAction> popupActions = actions.getActions();
        List<ZCAction> carriedActions= new ArrayList<ZCAction>();
        
        
        String[] arr = null;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        
        
        arr = new String[popupActions.size()-startPosition];
        
        int index=0;
        for (int i=startPosition; i<popupActions.size();i++) {
          String actionName = popupActions.get(i).getActionDisplayName();
          // When an action has no display name, its page action name is used instead. Print
          // actions always show the localized print label.
          if(actionName==null){
              actionName=popupActions.get(i).getPageActionDisplayName();
          }
          if(popupActions.get(i).getType() == ZCActionType.PRINT) {
              actionName = activity.getResources().getString(R.string.ui_label_print);
          }
          carriedActions.add(popupActions.get(i));
          arr[index++]=actionName;
        }

        builder.setItems(arr, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // which is the row index in the dialog. Adding startPosition maps it back to the
                // matching entry in popupActions.
                if (zcFragment instanceof DetailViewListFragment) {
                    ((DetailViewListFragment) zcFragment)
                            .executeAction((ZCAction)popupActions.get(which+startPosition));
                } else {
                    executeAction(activity, zcFragment, popupActions.get(which+ startPosition), recordPosition, groupPosition,
                            positionOfRecordInGroup, recordListView, report, isFromBulkListView,zcViewInterface);
                }
                dialog.dismiss();
            }
        });
        
        AlertDialog alertDialog = builder.create();
        
        alertDialog.show();
        // This runs after show(), because an AlertDialog builds its views only when it is first
        // shown.
        ZCBaseUtil.customizeTextInAlertDialog(alertDialog, activity);
        return alertDialog;
    }

    
    /**
     * For a single record, asks for confirmation only when a confirm message exists and a record
     * is available. Bulk lists go to callRecordsActivity instead.
     */
    private static void executeCustomAction(Activity activity,
            ZCFragment zcFragment, ZCAction popupAction,
            ZCAction bulkActionAction, ZCRecord record, int recordPosition,
            int groupposition, SwipeMenuListView recordListView,
            ZCReport report,boolean isFromBulkListView,ZCViewInterface zcViewInterface,boolean isDetailViewRInBOttomsheet) {

        if(!isFromBulkListView){
            String confirmMsg=popupAction.getSingleRecordConfirmMessage();
            String positiveButtionLabel=popupAction.getSingleRecordPositiveButtonLabel();
            String negativeButtonLabel=popupAction.getSingleRecordNegativeButtonLabel();
            if(confirmMsg!=null && !confirmMsg.isEmpty() && record!=null){
                confirmMsg=changeFieldValueInMessage(record, confirmMsg);
                final AlertDialog alertDialog =ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(activity,"",confirmMsg,positiveButtionLabel,negativeButtonLabel);
                AlertDialog alertDialog2 = alertDialog;
                Button positiveButton=ZCBaseUtil.getAlertDialogButton(alertDialog2, DialogInterface.BUTTON_POSITIVE);
                // This replaces the positive button's own listener, so the dialog is dismissed
                // here once the action has started.
                positiveButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        executeSingleRecordCustomAction(activity, zcFragment, popupAction, recordPosition, groupposition, recordListView, report, zcViewInterface);
                        alertDialog.dismiss();
                    }
                });
            }else{
                executeSingleRecordCustomAction(activity, zcFragment, popupAction, recordPosition, groupposition, recordListView, report, zcViewInterface);
            }
        }
        else{
            callRecordsActivity(recordListView, report, bulkActionAction, activity,
                    zcFragment, 12,popupAction,zcViewInterface);
        }
        
    }
    
    /**
     * Replaces each ${FieldName} in the message with that field's display value from the record.
     * Placeholders with no matching field are left as written. Example: "Delete ${Name}?" with
     * Name "Ann" gives "Delete Ann?".
     */
    public static String changeFieldValueInMessage(ZCRecord record,String message){
        
        if(message!=null && !message.isEmpty() && record!=null){
            String confirmMessage=message;
             int startIndex=message.indexOf("${");
             while(startIndex!=-1){
                 String substring=message.substring(startIndex);
                 int endIndex=substring.indexOf('}');
                 // A "${" with no closing brace after it ends the scan. That placeholder and
                 // everything after it stay unchanged.
                 if(endIndex==-1){
                     break;
                 }
                 int keyStartIndex=substring.indexOf("${");
                 int keyEndindex=substring.indexOf("}");
                 String keyValuePair=substring.substring(keyStartIndex, keyEndindex+1);
                 String keyContent=keyValuePair.substring(keyValuePair.indexOf("${")+2, keyValuePair.indexOf("}"));
                 boolean isKeyValid=false;
                 StringBuilder valueBuilder=new StringBuilder();
                 for(ZCRecordValue recordValue:record.getValues()){
                     if(keyContent.equals(recordValue.getField().getFieldName())){
                         // Currency values are shown as symbol, space, value. If either the symbol
                         // or the value is empty, the placeholder becomes an empty string.
                         if(recordValue.getField().getType().equals(ZCFieldType.CURRENCY)){
                             String currencySymbol=recordValue.getField().getCurrencySymbol();
                             String recordValueString=recordValue.getDisplayValue();
                             if(currencySymbol!=null && !currencySymbol.isEmpty() && recordValueString!=null && !recordValueString.isEmpty()){
                                 // fromHtml turns the markup and entities in display values into
                                 // plain text before they are inserted.
                                 valueBuilder.append(Html.fromHtml(currencySymbol+" "+recordValueString));
                             }
                         }else{
                             valueBuilder.append(Html.fromHtml(recordValue.getDisplayValue()));
                         }
                         isKeyValid=true;
                         break;
                     }
                     
                 }
                 if(isKeyValid){
                     // replace swaps every occurrence of this placeholder at once. Later repeats
                     // of the same key then find nothing left to change.
                     confirmMessage=confirmMessage.replace(keyValuePair, valueBuilder.toString());
                 }
                 // Moving past the current "${" by one character makes the next search find the
                 // following placeholder.
                 message=message.substring(startIndex+1);
                 startIndex=message.indexOf("${");
             }
             // Collapses the runs of spaces that can be left behind when a value is empty.
             confirmMessage=confirmMessage.replaceAll(" +", " ");
             return confirmMessage;
         }
         return message;
        
    }
    
    private static void executeSingleRecordCustomAction(Activity activity,
            ZCFragment zcFragment, ZCAction popupAction, int recordPosition,
            int groupPosition, SwipeMenuListView recordListView,
            ZCReport selectedZCView, ZCViewInterface zcViewInterface) {
        // The result is set to OK before the task starts, so the caller sees the activity's result
        // as OK.
        activity.setResult(Activity.RESULT_OK);
        int stateToExecuteAsyncTask=13;
        ZCViewInterface.ViewInterfaceMethodParam param=new ZCViewInterface.ViewInterfaceMethodParam();
        // The list position minus (groupPosition + 1) is what is passed on as the record position.
        // For example, position 5 in group 1 gives 3.
        param.recordPosition=recordPosition-(groupPosition+1);
        
        param.customActionId=popupAction.getCustomActionId();
        param.customActionLinkName=popupAction.getWorkflowLinkName();
        
        ZCBaseUtil.setLoaderType(999);
        // zcViewInterface must be non-null on this path.
        zcViewInterface.setRecordPosition(param.recordPosition);
        zcViewInterface.setStateAndStartAsyncTask(stateToExecuteAsyncTask, param);
    }
    
    /**
     * Passes zcViewInterface as null.
     */
    public static void executeAction(Activity activity,ZCFragment zcFragment,ZCAction popupAction,int startPosition,int recordPosition,int groupPosition,SwipeMenuListView recordListView,ZCReport selectedZCView,boolean isFromBulkListView){
        executeAction( activity, zcFragment, popupAction, startPosition, recordPosition,
                groupPosition, recordListView, selectedZCView, isFromBulkListView, null);
    }
    
    /**
     * Passes false for the last flag of the full overload.
     */
    public static void executeAction(final Activity activity,final ZCFragment zcFragment,ZCAction popupAction,final int startPosition,int recordPosition,int groupPosition,SwipeMenuListView recordListView,final ZCReport selectedZCView,final boolean isFromBulkListView,final ZCViewInterface zcViewInterface){
        executeAction( activity, zcFragment, popupAction, startPosition, recordPosition,
                groupPosition, recordListView, selectedZCView, isFromBulkListView, zcViewInterface, false);
    }

	/**
 * Static helpers for report screens. The public static fields are shared process-wide: each
 * executeAction call overwrites the two flags, and the share action clears and refills the file
 * list.
 */

    /**
     * Lets a PDF fetch show or hide a progress loader: true shows it, false hides it.
     */
    public interface PrintNetworkCallback {
        void showOrHideLoader(boolean showOrHide);
    }

    /**
     * Runs one report action for the record at a list position. groupPosition and childPosition
     * locate a record inside a grouped report, and -1 means not grouped. Results of started
     * activities go to the fragment when one is given, otherwise to the activity, under the
     * request code chosen in each case. Several cases call methods on the resolved view interface,
     * so callers reaching them must pass one, or a fragment or activity that implements it.
     */
    @SuppressLint({"NewApi"})
    public static void executeAction(Activity activity, ZCFragment fragment, ZCAction action, int position, int groupPosition, int childPosition, SwipeMenuListView mSwipeMenuListView, ZCReport zcReport, boolean isLongClick, ZCViewInterface zcViewInterface, boolean isListRefresh) {
        // In the inline flow the global current component and view switch to this report first.
        // Code reached from the cases below then reads this report through ZOHOCreator.INSTANCE.
        if (zcViewInterface != null && zcViewInterface.isInlineViewFlow()) {
            ZOHOCreator.INSTANCE.setCurrentComponent(zcViewInterface.getZCComponent());
            ZOHOCreator.INSTANCE.setCurrentView(zcViewInterface.getZCView());
            zcViewInterface.onExecuteReportAction();
        }
        // Fall back to the fragment or the activity when no view interface is passed
        ZCViewInterface zcvi;
        if (zcViewInterface == null) {
            if (fragment instanceof ZCViewInterface) {
                zcvi = (ZCViewInterface) fragment;
            } else if (activity instanceof ZCViewInterface) {
                zcvi = (ZCViewInterface) activity;
            } else {
                zcvi = null;
            }
        } else {
            zcvi = zcViewInterface;
        }
        // Both static flags are reset on every call. The bulk-listing flag goes back to false
        // here, and doCloseMenu is set to true just before the switch. EDIT sets doCloseMenu again
        // inside its permission callback.
        isBulkActionToRecordListing = false;
        ZCActionType actionType = action.getType();
        action.getContentString();
        List<String> actionFieldLinkList = action.getActionFieldLinkNames();
        HashMap<String, String> fieldNameFromMetaInfoMap = action.getFieldHashMap();
        long customActionId = action.getCustomActionId();
        ZCRecord cRecord;
        // Picks the record the action works on. A calendar report (type 2) indexes its record list
        // by position unless the call is a long click. A grouped report needs both groupPosition
        // and childPosition in range. A flat list needs both of them to be -1. Any other
        // combination leaves cRecord null, and only ADD_TO_CONTACT and CREATE_EVENT check for
        // that.
        if (zcReport != null && zcReport.getReportType() == 2 && !isLongClick) {
            List<ZCRecord> summaryFrmList = getRecords(zcReport);
            cRecord = summaryFrmList != null && summaryFrmList.size() > position ? summaryFrmList.get(position) : null;
        } else if (zcReport != null && zcReport.isGrouped() && groupPosition != -1
                && groupPosition < zcReport.getGroups().size() && childPosition != -1
                && childPosition < zcReport.getGroups().get(groupPosition).getGroupRecords().size()) {
            cRecord = zcReport.getGroups().get(groupPosition).getGroupRecords().get(childPosition);
        } else if (position >= 0 && position < getRecords(zcReport).size() && groupPosition == -1 && childPosition == -1) {
            cRecord = getRecords(zcReport).get(position);
        } else {
            cRecord = null;
        }
        doCloseMenu = true;
        switch (actionType) {
            case ADD:
                Intent addIntent = new Intent(
                        activity,
                        ZCBaseDelegate.getHelper(FormModuleUIHelper.class)
                                .getIntentClass(ZCComponentType.FORM)
                );

                // Form entry types used in this method: 2 for add, 3 for edit, 6 for photo and
                // signature fields.
                addIntent.putExtra("FORM_ENTRY_TYPE", 2);

                boolean isFromHtmlView;

                // The form is marked as opened from an HTML view when this is an inline flow or
                // when the launching intent already carried the flag. This carries the flag on
                // through nested screens.
                if (zcvi != null && zcvi.isInlineViewFlow()) {
                    isFromHtmlView = true;
                } else {
                    if (activity.getIntent().getBooleanExtra("ISFROMHTMLVIEW", false)) {
                        isFromHtmlView = true;
                    } else {
                        isFromHtmlView = false;
                    }
                }

                addIntent.putExtra("ISFROMHTMLVIEW", isFromHtmlView);
                if (zcReport.getReportType() == 2) {
                    // Calendar reports pass the selected day as text in the report's own date
                    // pattern. Date-time fields use the same pattern with " HH:mm:ss" appended, so
                    // "dd-MMM-yyyy" becomes "dd-MMM-yyyy HH:mm:ss". Start and end extras are both
                    // formatted from the same calendar instant. A field of any other type gets no
                    // date extra.
                    java.text.DateFormat dateformatForCreation = new SimpleDateFormat(zcReport.getDateFormat());
                    java.text.DateFormat dateTimeFormatForCreation = new SimpleDateFormat(zcReport.getDateFormat() + " HH:mm:ss");
                    addIntent.putExtra("START_DATE_FIELD", zcReport.getStartDateField().getFieldName());
                    addIntent.putExtra("END_DATE_FIELD", zcReport.getEndDateField().getFieldName());
                    if (zcReport.getStartDateField().getType() == ZCFieldType.DATE) {
                        addIntent.putExtra("CAL_SELECTED_STARTDATE", dateformatForCreation.format(zcReport.getCalendarInstance().getTime()));
                    } else if (zcReport.getStartDateField().getType() == ZCFieldType.DATE_TIME) {
                        addIntent.putExtra("CAL_SELECTED_STARTDATE", dateTimeFormatForCreation.format(zcReport.getCalendarInstance().getTime()));
                    }

                    if (zcReport.getEndDateField().getType() == ZCFieldType.DATE) {
                        addIntent.putExtra("CAL_SELECTED_ENDDATE", dateformatForCreation.format(zcReport.getCalendarInstance().getTime()));
                    } else if (zcReport.getEndDateField().getType() == ZCFieldType.DATE_TIME) {
                        addIntent.putExtra("CAL_SELECTED_ENDDATE", dateTimeFormatForCreation.format(zcReport.getCalendarInstance().getTime()));
                    }
                    if (!ZOHOCreator.INSTANCE.isBookingsService()) {
                        addIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    }

                }
                // Starting from the fragment delivers the result to the fragment's
                // onActivityResult rather than the activity's. Request code 15 is shared with
                // EDIT.
                if (fragment != null) {
                    fragment.startActivityForResult(addIntent, 15);
                    break;
                } else {
                    activity.startActivityForResult(addIntent, 15);
                    break;
                }
            case EDIT:
                final ZCRecord finalZcRecord = cRecord;

                AppPermissionRequestCallback permissionCallback = new AppPermissionRequestCallback() {
                    public void onPermissionGranted() {
                        // Edit opens only when the adjusted record index is not negative. The
                        // index subtracts groupPosition + 1. An ungrouped list (groupPosition -1)
                        // keeps position as it is, while position 5 under groupPosition 1 gives
                        // index 3.
                        if (position - (groupPosition + 1) >= 0) {
                            Class intentClass = ZCBaseDelegate.getHelper(FormModuleUIHelper.class).getIntentClass(ZCComponentType.FORM);
                            Intent in = new Intent(activity, intentClass);
                            in.putExtra("recordposition", position - (groupPosition + 1));
                            List<Long> recordLinkId = new ArrayList<>();
                            recordLinkId.add(finalZcRecord.getRecordId());
                            // The record ID goes through a one-element list and is read straight
                            // back, so RECORDLINKID is just finalZcRecord's ID. finalZcRecord must
                            // be non-null here.
                            in.putExtra("RECORDLINKID", recordLinkId.get(0).longValue());
                            in.putExtra("FORM_ENTRY_TYPE", 3);
                            in.putExtra("ISFORMSUBFORM", false);
                            // The displayed record count from the launching screen is passed on
                            // only when it was set.
                            if (activity != null && activity.getIntent().getStringExtra("DISPLAY_RECORDS_COUNT") != null) {
                                in.putExtra("DISPLAY_RECORDS_COUNT", activity.getIntent().getStringExtra("DISPLAY_RECORDS_COUNT"));
                            }
                            ZCViewUtil.doCloseMenu = true;
                            if (fragment != null) {
                                fragment.startActivityForResult(in, 15);
                            } else {
                                activity.startActivityForResult(in, 15);
                            }
                        }
                    }

                    public void onPermissionRequestDenied() {
                    }
                };
                // When checkAppPermission returns true, the callback runs here directly. The same
                // callback is also passed into the check. A denied request does nothing.
                if (AppPermissionsUtil.checkAppPermission(activity, null, 103, 211, true, false, null, permissionCallback)) {
                    permissionCallback.onPermissionGranted();
                }
                break;
            case BULK_EDIT:
                // Bulk edit always opens the record-selection flow, using the same code 12 as the
                // long-click paths below.
                callRecordsActivity(mSwipeMenuListView, zcReport, action, activity, fragment, 12, null, zcvi);
                break;
            case SEARCH:
                // Search, filter, group-by and sort open the same criteria screen. They are told
                // apart by the actionType extra, and each uses its own request code.
                Intent searchIntent = new Intent(activity, ApplyCriteriaInReportActivity.class);
                searchIntent.putExtra("actionType", ZCActionType.SEARCH);
                if (fragment != null) {
                    fragment.startActivityForResult(searchIntent, 11);
                    break;
                } else {
                    activity.startActivityForResult(searchIntent, 11);
                    break;
                }
            case CUSTOM_ACTION:
                // Only the first custom action with a matching ID runs. The inner break leaves the
                // loop, not the switch. If nothing matches, nothing happens.
                for (ZCAction customAction : zcReport.getCustomActions()) {
                    if (customActionId == customAction.getCustomActionId()) {
                        executeCustomAction(activity, fragment, customAction, action, cRecord, position, groupPosition, mSwipeMenuListView, zcReport, isLongClick, zcvi, isListRefresh);
                        break;
                    }
                }
                break;
            case DELETE:
                if (!isLongClick) {
                    // Delete asks for confirmation first. A long click goes to the multi-record
                    // flow instead.
                    final AlertDialog alertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(activity, "", ZCViewUtil.getMessage(activity, zcReport, R.string.recordsummary_deleteconfirmation), activity.getResources().getString(R.string.ui_label_ok));

                    alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        public void onDismiss(DialogInterface dialog) {
                            // Dismissing the dialog closes the swipe menu only inside the offline
                            // form screen, and without the header offset the buttons below add.
                            if (mSwipeMenuListView != null && ZCBaseDelegate.getHelper(ApplicationUIHelper.class).isOfflineFormActivity(activity)) {
                                mSwipeMenuListView.smoothCloseMenu(position);
                            }
                        }
                    });
                    ZCBaseUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Offline form screens delete by raw list position through the helper.
                            // Otherwise the async task gets the group-adjusted index under state
                            // 3; duplicate uses state 4.
                            if (ZCBaseDelegate.getHelper(ApplicationUIHelper.class).isOfflineFormActivity(activity)) {
                                ZCBaseDelegate.getHelper(ApplicationUIHelper.class).deleteRecordEntryOnSwipeForOffline(activity, position);
                            } else {
                                ZCViewInterface.ViewInterfaceMethodParam param = new ZCViewInterface.ViewInterfaceMethodParam();
                                param.recordPosition = position - (groupPosition + 1);
                                ZCBaseUtil.setLoaderType(999);
                                ZCBaseUtil.setLoaderText(ZCViewUtil.getMessage(activity, zcReport, R.string.recordsummary_label_deleting));
                                zcvi.setStateAndStartAsyncTask(3, param);
                            }
                            if (mSwipeMenuListView != null) {
                                // The swipe list counts header rows, so its row index is position
                                // plus the header count. For example, position 2 with one header
                                // is row 3.
                                mSwipeMenuListView.vanishMenu(position + mSwipeMenuListView.getHeaderViewsCount());
                            }
                            alertDialog.dismiss();
                        }
                    });
                    ZCBaseUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (mSwipeMenuListView != null) {
                                mSwipeMenuListView.smoothCloseMenu(position + mSwipeMenuListView.getHeaderViewsCount());
                            }
                            alertDialog.dismiss();
                        }
                    });
                    break;
                } else {
                    callRecordsActivity(mSwipeMenuListView, zcReport, action, activity, fragment, 12, null, zcvi);
                    break;
                }
            case DUPLICATE:
                if (!isLongClick) {
                    final AlertDialog alert2 = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(activity, "", ZCViewUtil.getMessage(activity, zcReport, R.string.recordsummary_duplicate_confirmation), activity.getResources().getString(R.string.ui_label_ok));
                    ZCBaseUtil.getAlertDialogButton(alert2, DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (mSwipeMenuListView != null) {
                                // Duplicate and copy remove the menu at position + 1 instead of
                                // adding the header count.
                                mSwipeMenuListView.vanishMenu(position + 1);
                            }
                            ZCViewInterface.ViewInterfaceMethodParam param = new ZCViewInterface.ViewInterfaceMethodParam();
                            param.recordPosition = position - (groupPosition + 1);
                            ZCBaseUtil.setLoaderType(999);
                            ZCBaseUtil.setLoaderText(ZCViewUtil.getMessage(activity, zcReport, R.string.recordsummary_label_duplicating));
                            zcvi.setStateAndStartAsyncTask(4, param);
                            alert2.dismiss();
                        }
                    });
                    ZCBaseUtil.getAlertDialogButton(alert2, DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (mSwipeMenuListView != null) {
                                mSwipeMenuListView.smoothCloseMenu(position + 1);
                            }
                            alert2.dismiss();
                        }
                    });
                    break;
                } else {
                    callRecordsActivity(mSwipeMenuListView, zcReport, action, activity, fragment, 12, null, zcvi);
                    break;
                }
            case FILTER:
                Intent filterIntent = new Intent(activity, ApplyCriteriaInReportActivity.class);
                filterIntent.putExtra("actionType", ZCActionType.FILTER);
                if (fragment != null) {
                    fragment.startActivityForResult(filterIntent, 13);
                    break;
                } else {
                    activity.startActivityForResult(filterIntent, 13);
                    break;
                }
            case GROUP_BY:
                Intent groupbyIntent = new Intent(activity, ApplyCriteriaInReportActivity.class);
                groupbyIntent.putExtra("actionType", ZCActionType.GROUP_BY);
                if (fragment != null) {
                    fragment.startActivityForResult(groupbyIntent, 14);
                    break;
                } else {
                    activity.startActivityForResult(groupbyIntent, 14);
                    break;
                }
            case LOCATED_ON_A_MAP:
                // The record's linked field values become the map search text. geo:0,0 with q=
                // asks the map app to search for that text rather than show a fixed point.
                Intent showLocInmapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + getActionString(actionFieldLinkList, cRecord)));
                if (fragment != null) {
                    fragment.startActivityForResult(showLocInmapIntent, 18);
                    break;
                } else {
                    activity.startActivityForResult(showLocInmapIntent, 18);
                    break;
                }
            case COPY:
                if (!isLongClick) {
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    // The clipboard text is the action's template with record values filled in by
                    // changeContentString.
                    ClipData clip = ClipData.newPlainText("label", changeContentString(zcReport, cRecord, action.getContentString(), fragment));
                    clipboard.setPrimaryClip(clip);
                    ZCToast.makeText(activity, activity.getResources().getString(R.string.recordlisting_action_toast_message_contentcopied), Toast.LENGTH_LONG).show();
                    // The menu is removed one second after the copy, from a separate thread so the
                    // sleep does not hold the UI thread.
                    new Thread() {
                        public void run() {
                            try {
                                sleep(1000);
                                if (mSwipeMenuListView != null) {
                                    mSwipeMenuListView.vanishMenu(position + 1);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                    break;
                } else {
                    callRecordsActivity(mSwipeMenuListView, zcReport, action, activity, fragment, 12, null, zcvi);
                    break;
                }
            case PRINT:
                if (!isLongClick) {
                    // Reports with a print template or custom summary are printed from a PDF
                    // fetched for the record. Others are laid out locally from a one-record list
                    // and the view the interface brings to the front for printing.
                    if (zcReport.isPrintTemplate() || zcReport.isCustomRecordSummary()) {
                        PrintNetworkCallback callback = new PrintNetworkCallback() {
                            AlertDialog dialog = null;

                            public void showOrHideLoader(boolean showOrHide) {
                                // Any existing loader is dismissed first, so repeated calls leave
                                // at most one on screen, and false only hides it.
                                ZCViewUtil.dismissActionProgressBar(this.dialog);
                                if (showOrHide) {
                                    this.dialog = ZCViewUtil.showActionProgressBar(activity.getResources().getString(R.string.downloadsoffline_label_preparing) + "...", activity);
                                }
                            }
                        };
                        fetchPdfFileAndShowPrintScreen((ZCBaseActivity) activity, zcReport, cRecord.getRecordId(), callback, null);
                        break;
                    } else {
                        List<ZCRecord> printableRecords = new ArrayList<>();
                        printableRecords.add(cRecord);
                        setSettingsToZCPrintDocumentAdapter((ZCBaseActivity) activity, false, null, "", printableRecords, zcReport, zcvi.getViewToBeFrontForPrint());
                    }
                } else {
                    // Long-click print also uses the multi-record flow, but with code 17 instead
                    // of 12.
                    callRecordsActivity(mSwipeMenuListView, zcReport, action, activity, fragment, 17, null, zcvi);
                    break;
                }
                break;
            case EXPORT_SELECTED_RECORD:
                callRecordsActivity(mSwipeMenuListView, zcReport, action, activity, fragment, 12, null, zcvi);
                break;
            case SORT:
                Intent sortIntent = new Intent(activity, ApplyCriteriaInReportActivity.class);
                sortIntent.putExtra("actionType", ZCActionType.SORT);
                if (fragment != null) {
                    fragment.startActivityForResult(sortIntent, 22);
                    break;
                } else {
                    activity.startActivityForResult(sortIntent, 22);
                    break;
                }
            case ENABLE_PUSH_NOTIFICATION:
                ZCBaseUtil.setLoaderText(activity.getResources().getString(R.string.recordlisting_pushnotification_message_enableforthisreport) + "...");
                zcvi.setStateAndStartAsyncTask(22, null);
                break;
            case DISABLE_PUSH_NOTIFICATION:
                ZCBaseUtil.setLoaderText(activity.getResources().getString(R.string.recordlisting_pushnotification_message_disableforthisreport) + "...");
                zcvi.setStateAndStartAsyncTask(21, null);
                break;
            case PHOTO_FIELD:
            case SIGNATURE:
                Intent fieldEditIntent = new Intent(
                        activity,
                        ZCBaseDelegate.getHelper(FormModuleUIHelper.class)
                                .getIntentClass(ZCComponentType.FORM)
                );

                // The target field is named only when the action links exactly one field.
                // Otherwise the form opens without FIELD_LINK_NAME.
                if (action.getActionFieldLinkNames().size() == 1) {
                    fieldEditIntent.putExtra("FIELD_LINK_NAME", action.getActionFieldLinkNames().get(0));
                }

                // Uses the same group-adjusted index as edit and delete.
                fieldEditIntent.putExtra("recordposition", position - (groupPosition + 1));
                fieldEditIntent.putExtra("FORM_ENTRY_TYPE", 6);
                if (fragment != null) {
                    fragment.startActivityForResult(fieldEditIntent, 7);
                    break;
                } else {
                    activity.startActivityForResult(fieldEditIntent, 7);
                    break;
                }
            case SEND_MESSAGE_TO:
                if (!isLongClick) {
                    String smsto = getActionString(actionFieldLinkList, cRecord);
                    Intent smsToIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + smsto));
                    if (fragment != null) {
                        fragment.startActivityForResult(smsToIntent, 18);
                        break;
                    } else {
                        activity.startActivityForResult(smsToIntent, 18);
                        break;
                    }
                } else {
                    callRecordsActivity(mSwipeMenuListView, zcReport, action, activity, fragment, 12, null, zcvi);
                    break;
                }
            case SEND_MAIL_TO:
                if (!isLongClick) {
                    String mailid = getActionString(actionFieldLinkList, cRecord);
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse("mailto:?subject=no Subject&body=&to=" + mailid.toString()));
                    if (fragment != null) {
                        fragment.startActivityForResult(Intent.createChooser(intent, activity.getResources().getString(R.string.recordlisting_action_chooserdialog_label_sendmail) + "..."), 18);
                        break;
                    } else {
                        activity.startActivityForResult(Intent.createChooser(intent, activity.getResources().getString(R.string.recordlisting_action_chooserdialog_label_sendmail) + "..."), 18);
                        break;
                    }
                } else {
                    callRecordsActivity(mSwipeMenuListView, zcReport, action, activity, fragment, 12, null, zcvi);
                    break;
                }
            case MAKE_A_PHONE_CALL:
                String mobile = getActionString(actionFieldLinkList, cRecord);
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + mobile));
                if (fragment != null) {
                    // Map, SMS, mail, dial, contact, calendar and WhatsApp share intents all use
                    // request code 18, so their results can't be told apart by code.
                    fragment.startActivityForResult(Intent.createChooser(callIntent, activity.getResources().getString(R.string.recordlisting_action_chooserdialog_label_call)), 18);
                    break;
                } else {
                    activity.startActivityForResult(Intent.createChooser(callIntent, activity.getResources().getString(R.string.recordlisting_action_chooserdialog_label_call)), 18);
                    break;
                }
            case ADD_TO_CONTACT:
                if (cRecord != null) {
                    List<ZCRecordValue> zValues = cRecord.getValues();
                    String firstName = "";
                    String lastName = "";
                    String homephnum = "";
                    String offphnum = "";
                    String jobtitle = "";
                    String othphnum = "";
                    String homemail = "";
                    String workmail = "";
                    String othmail = "";
                    String address = "";
                    String company = "";
                    String notes = "";
                    Bitmap bmap = null;
                    // Each record value is matched by field name against the names the action maps
                    // to contact keys. A key missing from the map gives null, which equals never
                    // matches, so that part stays empty. When several values match one key, the
                    // last one wins.
                    for (ZCRecordValue value : zValues) {
                        if (value.getField().getFieldName().equals(fieldNameFromMetaInfoMap.get("firstname"))) {
                            firstName = Html.fromHtml(value.getDisplayValue()).toString();
                        }
                        if (value.getField().getFieldName().equals(fieldNameFromMetaInfoMap.get("lastname"))) {
                            lastName = Html.fromHtml(value.getDisplayValue()).toString();
                        }
                        if (value.getField().getFieldName().equals(fieldNameFromMetaInfoMap.get("phonenumberhome"))) {
                            homephnum = Html.fromHtml(value.getDisplayValue()).toString();
                        }
                        if (value.getField().getFieldName().equals(fieldNameFromMetaInfoMap.get("phonenumberoffice"))) {
                            offphnum = Html.fromHtml(value.getDisplayValue()).toString();
                        }
                        if (value.getField().getFieldName().equals(fieldNameFromMetaInfoMap.get("phonenumberother"))) {
                            othphnum = Html.fromHtml(value.getDisplayValue()).toString();
                        }
                        if (value.getField().getFieldName().equals(fieldNameFromMetaInfoMap.get("emailhome"))) {
                            homemail = Html.fromHtml(value.getDisplayValue()).toString();
                        }
                        if (value.getField().getFieldName().equals(fieldNameFromMetaInfoMap.get("emailwork"))) {
                            workmail = Html.fromHtml(value.getDisplayValue()).toString();
                        }
                        if (value.getField().getFieldName().equals(fieldNameFromMetaInfoMap.get("emailother"))) {
                            othmail = Html.fromHtml(value.getDisplayValue()).toString();
                        }
                        // The photo comes only from the fragment's memory cache, keyed by the
                        // image field's display value. Without a cached bitmap, or when the
                        // fragment is not a view interface, the contact gets no photo.
                        if (value.getField().getFieldName().equals(fieldNameFromMetaInfoMap.get("image"))) {
                            String imageLinkName = value.getDisplayValue();
                            if (fragment instanceof ZCViewInterface) {
                                bmap = ((ZCViewInterface) fragment).getBitmapFromMemCache(imageLinkName);
                            }
                        }
                        if (value.getField().getFieldName().equals(fieldNameFromMetaInfoMap.get("address"))) {
                            address = Html.fromHtml(value.getDisplayValue()).toString();
                        }
                        if (value.getField().getFieldName().equals(fieldNameFromMetaInfoMap.get("company"))) {
                            company = Html.fromHtml(value.getDisplayValue()).toString();
                        }
                        if (value.getField().getFieldName().equals(fieldNameFromMetaInfoMap.get("jobtitle"))) {
                            jobtitle = Html.fromHtml(value.getDisplayValue()).toString();
                        }
                        if (value.getField().getFieldName().equals(fieldNameFromMetaInfoMap.get("notes"))) {
                            notes = Html.fromHtml(value.getDisplayValue()).toString();
                        }
                    }
                    Intent addContactIntent = new Intent("android.intent.action.INSERT");
                    addContactIntent.setType("vnd.android.cursor.dir/contact");
                    ArrayList<ContentValues> contacts = new ArrayList<>();
                    ContentValues cv = new ContentValues();
                    cv.put("mimetype", "vnd.android.cursor.item/name");
                    cv.put("data2", firstName);
                    cv.put("data3", lastName);
                    contacts.add(cv);
                    // Phone and email rows are added even when their value is empty.
                    contacts.add(addDataToContacts("vnd.android.cursor.item/phone_v2", 1, homephnum));
                    contacts.add(addDataToContacts("vnd.android.cursor.item/phone_v2", 3, offphnum));
                    contacts.add(addDataToContacts("vnd.android.cursor.item/phone_v2", 7, othphnum));
                    contacts.add(addDataToContacts("vnd.android.cursor.item/email_v2", 1, homemail));
                    contacts.add(addDataToContacts("vnd.android.cursor.item/email_v2", 3, workmail));
                    contacts.add(addDataToContacts("vnd.android.cursor.item/email_v2", 7, othmail));
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    if (bmap != null) {
                        // PNG is lossless, so the quality value 75 has no effect on the bytes.
                        bmap.compress(Bitmap.CompressFormat.PNG, 75, stream);
                        ContentValues cv2 = new ContentValues();
                        cv2.put("raw_contact_id", Integer.valueOf(cv2.size()));
                        cv2.put("is_super_primary", Integer.valueOf(1));
                        cv2.put("mimetype", "vnd.android.cursor.item/photo");
                        cv2.put("data15", stream.toByteArray());
                        contacts.add(cv2);
                    }
                    addContactIntent.putExtra("postal", address);
                    addContactIntent.putExtra("company", company);
                    addContactIntent.putExtra("job_title", jobtitle);
                    addContactIntent.putExtra("notes", notes);
                    addContactIntent.putExtra("name", firstName);
                    addContactIntent.putParcelableArrayListExtra("data", contacts);
                    if (fragment != null) {
                        fragment.startActivityForResult(addContactIntent, 18);
                    } else {
                        activity.startActivityForResult(addContactIntent, 18);
                    }
                    // The toast shows as soon as the insert screen is launched, whether or not the
                    // contact is then saved.
                    ZCToast.makeText(activity, activity.getResources().getString(R.string.recordlisting_action_toast_message_recordInserted), Toast.LENGTH_SHORT).show();
                    break;
                }
                break;
            case CREATE_EVENT:
                if (cRecord != null) {
                    List<ZCRecordValue> eventValues = cRecord.getValues();
                    String title = "";
                    String location = "";
                    String eventNotes = "";
                    String eventStartDate = "";
                    String eventEndDate = "";
                    for (ZCRecordValue zv : eventValues) {
                        if (zv.getField().getFieldName().equals(fieldNameFromMetaInfoMap.get("title"))) {
                            title = Html.fromHtml(zv.getDisplayValue()).toString();
                        }
                        if (zv.getField().getFieldName().equals(fieldNameFromMetaInfoMap.get("startdate"))) {
                            eventStartDate = Html.fromHtml(zv.getDisplayValue()).toString();
                        }
                        if (zv.getField().getFieldName().equals(fieldNameFromMetaInfoMap.get("enddate"))) {
                            eventEndDate = Html.fromHtml(zv.getDisplayValue()).toString();
                        }
                        if (zv.getField().getFieldName().equals(fieldNameFromMetaInfoMap.get("location"))) {
                            location = Html.fromHtml(zv.getDisplayValue()).toString();
                        }
                        if (zv.getField().getFieldName().equals(fieldNameFromMetaInfoMap.get("notes"))) {
                            eventNotes = Html.fromHtml(zv.getDisplayValue()).toString();
                        }
                    }
                    Intent calendarEventIntent = new Intent("android.intent.action.EDIT");
                    calendarEventIntent.setType("vnd.android.cursor.item/event");
                    calendarEventIntent.putExtra("title", title);
                    calendarEventIntent.putExtra("eventLocation", location);
                    calendarEventIntent.putExtra("description", eventNotes);
                    // Start and end values must match "dd-MMM-yyyy HH:mm:ss" in the device's
                    // default locale, because MMM month names depend on it. Times are set only
                    // when both values are present and both parse. If either fails, the event
                    // opens with title, location and notes only.
                    SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
                    if (!(eventStartDate.equals("") || eventEndDate.equals(""))) {
                        Date eStartDate = null;
                        Date eEndDate = null;
                        try {
                            eStartDate = format.parse(eventStartDate);
                            eEndDate = format.parse(eventEndDate);
                        } catch (ParseException e22) {
                            e22.printStackTrace();
                        }
                        if (eStartDate != null && eEndDate != null) {
                            calendarEventIntent.putExtra("beginTime", eStartDate.getTime());
                            calendarEventIntent.putExtra("endTime", eEndDate.getTime());
                        }
                    }
                    if (fragment != null) {
                        fragment.startActivityForResult(calendarEventIntent, 18);
                    } else {
                        activity.startActivityForResult(calendarEventIntent, 18);
                    }
                    ZCToast.makeText(activity, activity.getResources().getString(R.string.recordlisting_action_chooserdialog_label_calendarevent) + "...", Toast.LENGTH_SHORT).show();
                    break;
                }
                break;
            case RECORD_SUMMARY:
                // position - (groupPosition + 1) is -1 exactly when position equals groupPosition,
                // and then no summary opens.
                int recordPos = position - (groupPosition + 1);
                if (recordPos != -1) {
                    boolean isInline = zcvi.isInlineViewFlow();
                    // When the view interface handles the summary itself, nothing is started here.
                    if (!zcvi.handleDisplayRecordSummary(recordPos, groupPosition, childPosition)) {
                        Intent summaryIntent = new Intent(activity, DetailViewListActivity.class);
                        summaryIntent.putExtra("ISFROMHTMLVIEW", isInline || activity.getIntent().getBooleanExtra("ISFROMHTMLVIEW", false));
                        summaryIntent.putExtra("IS_SUMMARY_LOADED_FROM_INLINE_REPORT", isInline);
                        summaryIntent.putExtra("isGlobalSearchResult", zcReport.isGlobalSearchResultView());
                        if (zcReport.isGrouped() && groupPosition != -1) {
                            summaryIntent.putExtra("ISGROUPED", true);
                        }
                        summaryIntent.putExtra("POSITION", recordPos);
                        copyOpenUrlStatesToNewIntent(activity, summaryIntent);
                        if (activity.getIntent().getStringExtra("DISPLAY_RECORDS_COUNT") != null) {
                            summaryIntent.putExtra("DISPLAY_RECORDS_COUNT", activity.getIntent().getStringExtra("DISPLAY_RECORDS_COUNT"));
                        }
                        summaryIntent.putExtra("IS_FROM_RECORDLISTING", true);
                        if (activity.getIntent() != null) {
                            // The openAsPopup value copied from the launching intent is replaced
                            // further down by the view interface's own value, because a second
                            // putExtra with the same key overwrites the first.
                            summaryIntent.putExtra("openAsPopup", activity.getIntent().getBooleanExtra("openAsPopup", false));
                            summaryIntent.putExtra("CALENDAR_EVENT_ID", activity.getIntent().getLongExtra("CALENDAR_EVENT_ID", -1L));
                        }
                        summaryIntent.putExtra("FROM", zcvi.getTypeConstantForIntent());
                        zcvi.setRecordPosition(recordPos);
                        summaryIntent.putExtra("openAsPopup", zcvi.isOpenedAsPopup());
                        if (fragment != null) {
                            fragment.startActivityForResult(summaryIntent, 10);
                            break;
                        } else {
                            activity.startActivityForResult(summaryIntent, 10);
                            break;
                        }
                    }
                }
                break;
            case SHOW_NATIVE_SHARE_WIDGET:
                // The shared list is emptied before the permission check, so a failed check still
                // clears files gathered for an earlier share.
                if (urlAndLocalPathToStoreIt != null) {
                    urlAndLocalPathToStoreIt.clear();
                }
                if (AppPermissionsUtil.checkAppPermission(activity, null, 103, 200, true)) {
                    if (isLongClick) {
                        callRecordsActivity(mSwipeMenuListView, zcReport, action, activity, fragment, 12, null, zcvi);
                        break;
                    } else {
                        String contentString = action.getContentString();
                        // Content starting with "#openScreen" opens a screen instead of sharing.
                        // After field substitution the text is split on ':' and pieces 1 and 2 are
                        // joined again, with the first '#' in piece 2 turned into '?'. For
                        // example, "#openScreen:x:page#id=5" becomes "x:page?id=5". Anything after
                        // a third ':' is dropped, and fewer than three pieces throws an
                        // ArrayIndexOutOfBoundsException.
                        if (contentString.startsWith("#openScreen")) {
                            String[] openScreenAction = changeContentString(zcReport, cRecord, contentString, fragment).split(":");
                            String queryValue = openScreenAction[2];
                            if (queryValue.indexOf("#") != -1) {
                                queryValue = queryValue.replaceFirst("#", "?");
                            }
                            String openScreenUrl = openScreenAction[1] + ":" + queryValue;
                            try {
                                ZCBaseUtil.openUrl(openScreenUrl, (AppCompatActivity) activity, fragment, ZOHOCreator.getZohoUser(false), "", "", 21, null);
                            } catch (ZCException e) {
                                e.printStackTrace();
                            } catch (NetworkOnMainThreadException e) {
                                e.printStackTrace();
                            }
                            break;
                        } else {
                            String sharableText = changeContentString(zcReport, cRecord, contentString, fragment);
                            // The shared text is also queued as a .txt file named after the record
                            // ID under the photo download location. Every queued path is resolved
                            // against external storage. This needs a non-null record.
                            urlAndLocalPathToStoreIt.add(new MCDownloadFilesTemplateForSharing(null, ZCBaseUtil.getPhotoFileDownloadLocation(activity.getApplicationContext()) + cRecord.getRecordId() + ".txt", sharableText, null));
                            final Intent shareIntent = new Intent("android.intent.action.SEND_MULTIPLE");
                            shareIntent.setType("*/*");
                            shareIntent.putExtra("android.intent.extra.TEXT", sharableText);
                            ArrayList<Uri> imageUris = new ArrayList<>();
                            for (int indx = 0; indx < urlAndLocalPathToStoreIt.size(); indx++) {
                                imageUris.add(Uri.fromFile(new File(Environment.getExternalStorageDirectory().toString(), urlAndLocalPathToStoreIt.get(indx).getLocalPathToStore())));
                            }
                            shareIntent.putParcelableArrayListExtra("android.intent.extra.STREAM", imageUris);
                            try {
                                PackageManager pm = activity.getPackageManager();
                                // appsList and listOfApps are filled in the same order, so the
                                // tapped row index picks the matching ResolveInfo. Each row maps
                                // the app's label to its icon.
                                final List<ResolveInfo> listOfApps = pm.queryIntentActivities(shareIntent, PackageManager.GET_META_DATA);
                                List<HashMap<String, Drawable>> appsList = new ArrayList<>();
                                for (ResolveInfo resolveInfo : listOfApps) {
                                    ActivityInfo ai = resolveInfo.activityInfo;
                                    String packageName = resolveInfo.loadLabel(pm).toString();
                                    Drawable appIcon = resolveInfo.loadIcon(pm);
                                    HashMap<String, Drawable> item = new HashMap<>();
                                    item.put(packageName, appIcon);
                                    appsList.add(item);
                                }
                                AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                                dialog.setTitle(activity.getResources().getString(R.string.recordlisting_action_chooserdialog_label_shareusing));
                                DialogInterface.OnClickListener appClickListener = new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int index) {
                                        ResolveInfo info = listOfApps.get(index);
                                        // Pinning the package sends the intent straight to the
                                        // chosen app. The download task receives the whole queued
                                        // list, the intent and code 18.
                                        shareIntent.setPackage(info.activityInfo.packageName);
                                        MCFilesDownloadTask task = new MCFilesDownloadTask(activity, ZCViewUtil.urlAndLocalPathToStoreIt);
                                        task.setIntentForSharingAction(shareIntent, 18, ZCViewUtil.checkWhetherSelectedAppShouldAddShareContentAsFile(activity, info.activityInfo.packageName));
                                        task.execute();
                                    }
                                };
                                dialog.setAdapter(new ShareActionAppListAdapter(activity, appsList), appClickListener);
                                AlertDialog alert2 = dialog.create();
                                alert2.show();
                                ZCBaseUtil.customizeTextInAlertDialog(alert2, activity);
                                break;
                            } catch (ActivityNotFoundException e3) {
                                ZCToast.makeText(activity, activity.getResources().getString(R.string.recordlisting_action_chooserdialog_failuremessage_noshareclient), Toast.LENGTH_SHORT).show();
                                break;
                            }
                        }
                    }
                }
                break;
            case DOWNLOAD_RECORD_AS_PDF:
                if (ZCBaseUtil.isNetworkAvailable(activity)) {
                    // Needs a non-null record. The file is named after the report plus ".pdf", so
                    // "Orders" gives "Orders.pdf". Permission handling matches EDIT but also
                    // passes the fragment.
                    final String downloadrl = ZOHOCreatorReportUtil.INSTANCE.getRecordPDFDownloadURL(zcReport.getAppOwner(), zcReport.getAppLinkName(), zcReport.getComponentLinkName(), zcReport.isPrintTemplate(), cRecord.getRecordId());
                    final String pdfFileName = zcReport.getComponentName() + ".pdf";
                    AppPermissionRequestCallback permissionCallback2 = new AppPermissionRequestCallback() {
                        public void onPermissionGranted() {
                            ZCViewUtil.downloadRecords(fragment, downloadrl, pdfFileName, null);
                        }

                        public void onPermissionRequestDenied() {
                        }
                    };
                    if (AppPermissionsUtil.checkAppPermission(activity, fragment, 103, 211, true, false, null, permissionCallback2)) {
                        permissionCallback2.onPermissionGranted();
                    }
                    break;
                } else {
                    // Without network only an alert is shown.
                    ZCBaseUtil.showAlertDialog(activity, ZCBaseUtil.getActivity().getResources().getString(R.string.mapview_message_networkunavailable), "");
                    break;
                }
            case EXPORT_WHOLE_REPORT:
                ExportRecords(null, ZCBaseUtil.getActivity(), fragment);
                break;
            case SEND_AS_LINK:
                if (zcReport != null) {
                    // The copied link has the form domain/owner/app/#Report:report. Owner "o1",
                    // app "crm" and report "All_Orders" give ".../o1/crm/#Report:All_Orders". The
                    // clip label is the report's display name.
                    String addressURL = ZCBaseUtil.getCreatorServerDomainWithPrefix() + "/" + zcReport.getAppOwner() + "/" + zcReport.getAppLinkName() + "/#Report:" + zcReport.getComponentLinkName();
                    ((ClipboardManager) ZCBaseUtil.getActivity().getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(zcReport.getComponentName(), addressURL));
                    final AlertDialog alertDialog = ZCBaseUtil.showAlertDialog(
                            activity,
                            activity.getResources()
                                    .getString(R.string.ui_label_linkcopied),
                            ""
                    );

                    ZCBaseUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });
                    break;
                }
                break;
            case SEND_AS_MAIL:
                if (!isLongClick) {
                    String mailMsg = changeContentString(zcReport, cRecord, action.getContentString(), fragment);
                    Intent mailIntent = new Intent(Intent.ACTION_VIEW);
                    // The filled-in content becomes the encoded mail body, with a fixed subject and
                    // an empty recipient.
                    mailIntent.setData(Uri.parse("mailto:?subject=" + "no Subject" + "&body=" + Uri.encode(mailMsg) + "&to=" + ""));
                    if (fragment != null) {
                        fragment.startActivityForResult(Intent.createChooser(mailIntent, activity.getResources().getString(R.string.recordlisting_action_chooserdialog_label_sendmail) + "..."), 18);
                        break;
                    } else {
                        activity.startActivityForResult(Intent.createChooser(mailIntent, activity.getResources().getString(R.string.recordlisting_action_chooserdialog_label_sendmail) + "..."), 18);
                        break;
                    }
                } else {
                    callRecordsActivity(mSwipeMenuListView, zcReport, action, activity, fragment, 12, null, zcvi);
                    break;
                }
            case SEND_AS_MESSAGE:
                if (!isLongClick) {
                    String smsMsg = changeContentString(zcReport, cRecord, action.getContentString(), fragment);
                    Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                    smsIntent.setData(Uri.parse("sms:"));
                    smsIntent.setType("vnd.android-dir/mms-sms");
                    smsIntent.putExtra("sms_body", smsMsg);
                    if (fragment != null) {
                        fragment.startActivityForResult(Intent.createChooser(smsIntent, activity.getResources().getString(R.string.recordlisting_action_chooserdialog_label_sms) + "..."), 18);
                        break;
                    } else {
                        activity.startActivityForResult(Intent.createChooser(smsIntent, activity.getResources().getString(R.string.recordlisting_action_chooserdialog_label_sms) + "..."), 18);
                        break;
                    }
                } else {
                    callRecordsActivity(mSwipeMenuListView, zcReport, action, activity, fragment, 12, null, zcvi);
                    break;
                }
            case SHARE_ON_WHATSAPP:
                if (!isLongClick) {
                    String whatsappMsg = changeContentString(zcReport, cRecord, action.getContentString(), fragment);
                    // The share intent is pinned to a single app package. If no activity handles
                    // it, the catch shows a toast.
                    Intent whatsappShareIntent = new Intent("android.intent.action.SEND");
                    whatsappShareIntent.setType("text/plain");
                    whatsappShareIntent.setPackage("com.whatsapp");
                    whatsappShareIntent.putExtra("android.intent.extra.TEXT", whatsappMsg);
                    try {
                        if (fragment != null) {
                            fragment.startActivityForResult(Intent.createChooser(whatsappShareIntent, activity.getResources().getString(R.string.recordlisting_action_chooserdialog_label_shareusing)), 18);
                            break;
                        } else {
                            activity.startActivityForResult(Intent.createChooser(whatsappShareIntent, activity.getResources().getString(R.string.recordlisting_action_chooserdialog_label_shareusing)), 18);
                            break;
                        }
                    } catch (ActivityNotFoundException ex) {
                        ZCToast.makeText(activity, activity.getResources().getString(R.string.recordlisting_action_chooserdialog_failuremessage_nomailclient), Toast.LENGTH_SHORT).show();
                        break;
                    }
                } else {
                    callRecordsActivity(mSwipeMenuListView, zcReport, action, activity, fragment, 12, null, zcvi);
                    break;
                }
            case OPEN_URL_IN_BROWSER:
                String webUrl = getActionString(actionFieldLinkList, cRecord);
                if (webUrl.contains("<a href")) {
                    Matcher m = Pattern.compile("\\s*(?i)href\\s*=\\s*(\"([^\"]*\")|'[^']*'|([^'\">\\s]+))").matcher(webUrl);
                    while (m.find()) {
                        webUrl = m.group(1).replaceAll("'", "").replaceAll("\"", "");
                    }
                }
                if (!webUrl.startsWith("http://") && !webUrl.startsWith("https://")) {
                    webUrl = "http://" + Html.fromHtml(webUrl);
                }
                activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)), activity.getResources().getString(R.string.generalinfo_choosermessage_choosetocompleteaction)));
                break;
            case DOWNLOAD:
                // Download needs network and the draw-over-other-apps permission, otherwise
                // nothing happens.
                if (ZCBaseUtil.isNetworkAvailable(activity) && AppPermissionsUtil.checkDrawOverOtherAppsPermission(
                        activity,
                        fragment,
                        1,
                        104,
                        true
                )) {
                    if (ZOHOCreator.INSTANCE.getCurrentView() != null) {
                        ZOHOCreator.INSTANCE.getCurrentView().getTotalNoOfRecords();
                    }

                    final AlertDialog alertDialog3 = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(
                            activity,
                            "",
                            "",
                            activity.getResources().getString(R.string.ui_label_download)
                    );
                    ZCBaseUtil.getAlertDialogButton(alertDialog3, DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // The current view is stored as a user object before the service
                            // starts. The service receives START and END as the strings "0" and
                            // "2000".
                            ZCBaseUtil.setUserObject("ZCVIEW", ZOHOCreator.INSTANCE.getCurrentView());
                            Intent intent = new Intent(activity, StoreRecordsInDBService.class);
                            intent.putExtra("COMP_LINK_NAME", ZOHOCreator.INSTANCE.getCurrentView().getComponentLinkName());
                            intent.putExtra("APP_LINK_NAME", ZOHOCreator.INSTANCE.getCurrentView().getAppLinkName());
                            intent.putExtra("APP_OWNER", ZOHOCreator.INSTANCE.getCurrentView().getAppOwner());
                            intent.putExtra("START", "0");
                            intent.putExtra("END", "2000");
                            activity.startService(intent);
                            if (mSwipeMenuListView != null) {
                                mSwipeMenuListView.vanishMenu(position + 1);
                            }
                            alertDialog3.dismiss();
                        }
                    });
                }
                break;
            case NOTIFY:
                ZCBaseUtil.setLoaderType(999);
                zcvi.setStateAndStartAsyncTask(12, null);
                break;
            case CUSTOM_FUNCTION:
                action.getCustomFunctionName();

                // The record's linked field values replace the action's content string before the
                // function runs.
                action.setContentString(getActionString(actionFieldLinkList, cRecord));

                String confirmationString = action.getConfirmationMessage();
                // An empty confirmation message runs the function at once. Otherwise only the
                // positive button runs it.
                if (confirmationString.isEmpty()) {
                    executeCustomFunctionInCustomScreen(activity, fragment, action);
                    break;
                } else {
                    final AlertDialog alert = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(
                            activity,
                            "",
                            confirmationString,
                            action.getPageActionDisplayName()
                    );

                    ZCBaseUtil.getAlertDialogButton(alert, DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {
                            ZCViewUtil.executeCustomFunctionInCustomScreen(activity, fragment, action);
                            alert.dismiss();
                        }
                    });
                    break;
                }
            case SAVE_OFFLINE:
                String key = ZCOfflineUtil.INSTANCE.getSavedViewTableName(zcReport);
                int componentStatus = ZCOfflineUtil.INSTANCE.getZCreatorViewOfflineStatus(key);
                // Offline status -1 starts a fresh save through async state 17, but only after the
                // draw-over-other-apps check. Status 0 forwards to the floating action button.
                // Status 1 or 2 reads the files download status from the view details table.
                if (componentStatus != -1) {
                    if (key != null) {
                        if (componentStatus == 0) {
                            FrameLayout fab = getFloatingActionButton();
                            if (fab != null) {
                                fab.performClick();
                            }
                            break;
                        } else if (componentStatus == 1 || componentStatus == 2) {
                            String status = ZOHOCreator.INSTANCE.getRecordDBHelper().getValueOfColumnFromViewDetails("FILES_DOWNLOAD_STATUS", key);
                            // Status 1 with files status "1" only reports that the report is
                            // already saved. Status 2, or files status "0", restarts the store
                            // service. Status 1 with any other files status does nothing.
                            if (componentStatus == 1 && status.equals("1")) {
                                ZCBaseUtil.showAlertDialog(activity, activity.getString(R.string.downloadsoffline_message_reportsavedalready), "");
                            }
                            // Restart the download when it was paused or left incomplete
                            if (componentStatus == 2 || status.equals("0")) {
                                // These user objects are set before the restart service is
                                // started.
                                ZCBaseUtil.setUserObject("ZCVIEW", zcReport);
                                ZCBaseUtil.setUserObject("ZCVIEW_INTERFACE", zcvi);
                                // For status 2 the STATUS column is reset to "0" before the
                                // restart.
                                if (componentStatus == 2) {
                                    ZOHOCreator.INSTANCE.getRecordDBHelper().updateValuesInOfflineViewsDetailTable("view_details", "0", "STATUS", key);
                                }
                                Intent restartServiceIntent = new Intent(activity, StoreRecordsInDBService.class);
                                restartServiceIntent.putExtra("RESTART", true);
                                restartServiceIntent.putExtra("TABLE_NAME", key);
                                restartServiceIntent.putExtra("COMP_LINK_NAME", zcReport.getComponentLinkName());
                                restartServiceIntent.putExtra("APP_LINK_NAME", zcReport.getAppLinkName());
                                restartServiceIntent.putExtra("APP_OWNER", zcReport.getAppOwner());
                                activity.startService(restartServiceIntent);
                                break;
                            }
                        }
                    }
                } else if (AppPermissionsUtil.checkDrawOverOtherAppsPermission(activity, fragment, 1, 104, true)) {
                    ZCBaseUtil.setLoaderType(999);
                    ZCBaseUtil.setLoaderText(activity.getResources().getString(R.string.downloadsoffline_label_preparing));
                    zcvi.setStateAndStartAsyncTask(17, null);
                    break;
                }
                break;
            case REMOVE_OFFLINE:
                final AlertDialog alertDialog2 = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(activity, "", activity.getResources().getString(R.string.downloadsoffline_message_removeofflineconfirmation), activity.getResources().getString(R.string.ui_label_remove));
                ZCBaseUtil.getAlertDialogButton(alertDialog2, DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Removal order: analytics event, stored data removed, offline flags
                        // cleared on the current component and the report, then the report's
                        // action swapped before the success dialog.
                        ZOHOCreator.INSTANCE.addJAnalyticsEvent(15042);
                        ZCViewUtil.removeSavedZCView(activity, zcReport);
                        if (ZOHOCreator.INSTANCE.getCurrentComponent() != null) {
                            ZOHOCreator.INSTANCE.getCurrentComponent().setStoredInOffline(false);
                        }
                        zcReport.setStoredInOffline(false);
                        zcReport.changeAppSpecificZCAction(action);
                        alertDialog2.dismiss();
                        final AlertDialog okDialog = ZCBaseUtil.showAlertDialog(
                                activity,
                                activity.getResources().getString(R.string.downloadsoffline_message_removeofflinesuccess),
                                ""
                        );

                        ZCBaseUtil.getAlertDialogButton(okDialog, DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {

                            public void onClick(View v) {
                                ZCBaseUtil.setLoaderType(999);
                                // Only the success dialog's button reloads the view, through state
                                // 1.
                                zcvi.setStateAndStartAsyncTask(1, null);
                                okDialog.dismiss();
                            }
                        });
                    }
                });
                break;
            case GO_ONLINE:
            case GO_OFFLINE:
                // Both directions go through the same toggle, and the action passed tells which
                // one.
                zcvi.toggleShowingOfflineAndOnlineView(zcReport, action);
                break;
            default:
                break;
        }
    }


	public static void ExportRecords(final List<Long> records, final Context context, final ZCFragment zcFragment) {
		AlertDialog.Builder builder=new AlertDialog.Builder(ZCBaseUtil.getActivity());
		final View view;
		if(!isNativeAlertDialog){
			view = ((LayoutInflater) (ZCBaseUtil.getActivity()).getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_dialog_with_listview_two_buttons, null);
		}else{
			view = ((LayoutInflater) (ZCBaseUtil.getActivity()).getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.alert_dialog_listview, null);
			// The null listener is later replaced on the button itself, so tapping Export with
			// nothing selected keeps the dialog open.
			builder.setPositiveButton(ZCBaseUtil.getActivity().getString(R.string.ui_label_export), null);
			builder.setNegativeButton(ZCBaseUtil.getActivity().getString(R.string.ui_label_cancel), null);
		}
		builder.setView(view);
		ListView listView = (ListView)view.findViewById(R.id.alertDialogListview);
		List<String> resultList = new ArrayList<String>();
		resultList.add("pdf");
		resultList.add("xls");
		resultList.add("csv");
		final AlertDialogListAdapter adapter = new AlertDialogListAdapter(ZCBaseUtil.getActivity(), resultList);
		listView.setAdapter(adapter);
		// Native dialog buttons exist only after show(), so they are looked up after this call.
		final AlertDialog dialog=builder.show();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				
				adapter.toggleChecked(position);
			}
			
		});
		View negbutton;
		if(!isNativeAlertDialog){
			negbutton=view.findViewById(R.id.containernegativebtnDialogMessage);
		}else{
			negbutton=ZCBaseUtil.getAlertDialogButton(dialog, DialogInterface.BUTTON_NEGATIVE);
			if(ZOHOCreator.INSTANCE.getCurrentApplication()!=null){
				((Button)negbutton).setTextColor(ZCBaseUtil.getThemeColor(ZCBaseUtil.getActivity()));
			}
			
		}
		negbutton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		View posbutton;
		if(!isNativeAlertDialog){
			posbutton=view.findViewById(R.id.containerpositivebtnDialogMessage);
		}else{
			posbutton=ZCBaseUtil.getAlertDialogButton(dialog, DialogInterface.BUTTON_POSITIVE);
			if(ZOHOCreator.INSTANCE.getCurrentApplication()!=null){
				((Button)posbutton).setTextColor(ZCBaseUtil.getThemeColor(ZCBaseUtil.getActivity()));
			}
		}
		ZCBaseUtil.customizeTextInAlertDialog(dialog, ZCBaseUtil.getActivity());
		posbutton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Nothing happens until a format is checked. The chosen format is both the export
				// type in the URL and the file extension, e.g. "Orders.csv".
				if(adapter.getCheckedItem() != null){
					String reportExportURL;
					ZOHOCreator.INSTANCE.addJAnalyticsEvent(15034);
					if (ZCBaseUtil.isNetworkAvailable(context)) {
						reportExportURL = ZOHOCreatorReportUtil.INSTANCE.getReportExportURL(ZOHOCreator.INSTANCE.getCurrentView().getAppOwner(), adapter.getCheckedItem(), ZOHOCreator.INSTANCE.getCurrentView().getComponentLinkName(), 0, 1, ZOHOCreator.INSTANCE.getCurrentView().getAppLinkName(), records);
						ZCViewUtil.downloadRecords(zcFragment, reportExportURL, ZOHOCreator.INSTANCE.getCurrentView().getComponentName()+"."+adapter.getCheckedItem(), records);
					}else{
						ZCBaseUtil.showAlertDialog(context, ZCBaseUtil.getActivity().getResources().getString(R.string.mapview_message_networkunavailable), "");
					}
					// The dialog closes once the download is started or the offline alert is
					// shown.
					dialog.dismiss();
				}
			}
		});
	}
	
	/**
	 * The download is enqueued only when the access token callback fires; onTokenFetchStart does
	 * nothing.
	 */
	public static void downloadRecords(final Fragment fragment,final String urlString, final String fileName, final List<Long> records) {
		AccessTokenFetchTask.getAccessToken(new AccessTokenFetchTask.AccessTokenFetchCallback() {
			
			@Override
			public void onTokenFetchStart() {				
			}
			
			@Override
			public void onTokenFetchCompleted(String token) {
				downloadRecords(fragment, urlString, fileName, records, token);
			}
		});
	}
    
	private static void downloadRecords(final Fragment fragment,final String urlString, final String fileName, final List<Long> records, String accessToken) {
    	Uri url = Uri.parse(urlString);
    	DownloadManager.Request request = new DownloadManager.Request(url);
    	// Without a token the request goes out with no Authorization header.
    	if (accessToken != null) {
    		request.addRequestHeader("Authorization", accessToken);
    	}
    	DownloadManager mManager = (DownloadManager) ZCBaseUtil.getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
    	request.setTitle(fileName);
    	request.setDescription(ZCBaseUtil.getActivity().getResources().getString(R.string.ui_label_appname));
    	request.allowScanningByMediaScanner();
    	request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
    	request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
    	request.allowScanningByMediaScanner();
    	mManager.enqueue(request);
    	// Bulk action mode ends as soon as the download is queued, not when it finishes.
    	if (fragment instanceof ZCViewInterface) {
    		ZCBaseUtil.setLoaderType(998);
			((ZCViewInterface)fragment).changeBulkActionScreenToNormalScreen();
    	}
    }
	
    
	private static void executeCustomFunctionInCustomScreen(Activity context,ZCFragment zcFragment, ZCAction action) {
		ZCBaseDelegate.getHelper(PageModuleUIHelper.class).executeCustomFunctionInCustomScreen(zcFragment,action);
	}

	private static void callRecordsActivity(SwipeMenuListView listView,ZCReport report,final ZCAction action,final Activity activity,final ZCFragment zcFragment,int position,final ZCAction selectedAction,final ZCViewInterface zcViewInterface) {
		
		List<ZCRecord> records = new ArrayList<ZCRecord>();
		
		if (report != null) {
			records = getRecords(report);
		}
		// With no records, a non-cancelable notice is shown instead of entering bulk action mode.
		if (records.size() == 0) {
			String message=ZCViewUtil.getMessage(activity,report,R.string.commonerror_norecords);
			final AlertDialog alertDialog=ZCBaseUtil.showAlertDialog(ZCBaseUtil.getActivity(), message, "");
			alertDialog.setCancelable(false);
			ZCBaseUtil.getAlertDialogButton(alertDialog, AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					alertDialog.dismiss();
				}
			});
		} else {
			// -1 and "" mean no custom action; only CUSTOM_ACTION reads the id and workflow link
			// name from selectedAction.
			long customActionId = -1;
			String customActionName = "";
			if (action.getType() == ZCActionType.CUSTOM_ACTION) {
				customActionId = selectedAction.getCustomActionId();
				customActionName = selectedAction.getWorkflowLinkName();
			}
			String actionFieldName = "";
			// An action field name is passed only when the action has exactly one action field.
			if (action.getActionFieldLinkNames().size() == 1) {
				actionFieldName = action.getActionFieldLinkNames().get(0);
			}
			zcViewInterface.setBulkActionMode(true, action, customActionId, actionFieldName, customActionName);
			
		}
	}

	/**
	 * Builds a comma-separated list of the record's values for the given field link names, in the
	 * order of the names. URL fields use their URL value; others use their display value rendered
	 * from HTML. With a null record the names themselves are joined, e.g. [status, owner] gives
	 * "status,owner".
	 */
	private static String getActionString(List<String> actionFieldLinkNames,ZCRecord zcRecord) {
		StringBuilder actionBuilder = new StringBuilder();
		if (zcRecord != null) {
			List<ZCRecordValue> recordValues = zcRecord.getValues();
			for (String actionFieldLinkName : actionFieldLinkNames) {
				for (ZCRecordValue recordValue : recordValues) {
					if (recordValue.getField().getFieldName().equals(actionFieldLinkName)) {						
						if (!actionBuilder.toString().isEmpty()) {
							actionBuilder.append(",");
						}
						//Changes for web url field
						if(ZCFieldType.URL.equals(recordValue.getField().getType())) {
				    		actionBuilder.append(recordValue.getUrlValue());
				    	}else {
				    		actionBuilder.append(Html.fromHtml(recordValue.getDisplayValue()));
				    	}
					}
				}
			}
		}else {
			actionBuilder.append(TextUtils.join(",", actionFieldLinkNames));
		}
		return actionBuilder.toString();
	}

	/**
	 * Builds a contact data row for a phone or email MIME type, and phoneType is used as the TYPE
	 * for both. Any other MIME type gets only the MIMETYPE column.
	 */
	private static ContentValues addDataToContacts(final String mimeType,final int phoneType,final String data) {

		ContentValues values = new ContentValues();

		values.put(ContactsContract.Data.MIMETYPE, mimeType);

		if (mimeType.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)) {
			values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, data);
			values.put(ContactsContract.CommonDataKinds.Phone.TYPE, phoneType);
		} else if (mimeType.equals(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)) {
			values.put(ContactsContract.CommonDataKinds.Email.DATA, data);
			values.put(ContactsContract.CommonDataKinds.Email.TYPE, phoneType);
		}
		return values;
	}
	public static String changeContentString(final ZCReport report,final ZCRecord record,final String content,final ZCFragment zcFragment){
		List<String> filePaths = new ArrayList<String>();
		int index = 0;
		String stringToChange=content;
		if(stringToChange!=null && !stringToChange.isEmpty() && record!=null){
						
			stringToChange=content;
			// part of the content that is still to be scanned for placeholders
			String remainingString=content;
			// Scans for ${name} placeholders one at a time. Each pass replaces every copy of the
			// found placeholder in stringToChange, then moves remainingString one character past
			// the "${" start, so the scan always advances. Example: "Hi ${Name}, ${Name}" with
			// Name = "Ann" becomes "Hi Ann, Ann" on the first pass.
			while (true) {
	            index = remainingString.indexOf("${", index);
	            // doesn't contain ${
	            if (index == -1)
	                break;

	            CharSequence tempString=remainingString.subSequence(index, remainingString.length());

	            // A "${" with no later '}' ends the scan and leaves the rest of the text as
	            // written.
	            if (tempString.toString().indexOf('}') == -1){
	            	break;
	            }
	            
	            String st=tempString.toString();
	            // The placeholder ends at the first '}' after its "${", so nested braces are not
	            // supported.
	            tempString=st.subSequence(st.indexOf("${"), st.indexOf("}")+1);

	            String requiredString=tempString.toString().subSequence(tempString.toString().indexOf("${")+2, tempString.toString().indexOf("}")).toString();
	            
	            StringBuilder replaceStringValue=new StringBuilder();
	            // Any placeholder containing ".allFields" expands to one "Display name - value"
	            // line per field. Sub-form values are appended as a list. Media fields add no text
	            // but queue files in urlAndLocalPathToStoreIt, which must be non-null before this
	            // branch runs.
	            if(requiredString.contains(".allFields")){
	            	List<ZCRecordValue> values=record.getValues();
	            	for(ZCRecordValue value : values){
	            		
	            		ZCFieldType fieldType = value.getField().getType();
	            		if(fieldType.equals(ZCFieldType.SUB_FORM)){
	            			LinkedHashMap rawValue=value.getSubformEntriesKeyValueList();
	            			
	            			ArrayList arrayList=new ArrayList(rawValue.values());
	            			replaceStringValue.append(arrayList.toString());
	            			continue;
	            		}
	            		if (ZCFieldType.isPhotoField(fieldType)||fieldType.equals(ZCFieldType.UNKNOWN)
    								||fieldType.equals(ZCFieldType.SIGNATURE)||fieldType.equals(ZCFieldType.RICH_TEXT)
    								||fieldType.equals(ZCFieldType.FORMULA)||fieldType.equals(ZCFieldType.AUDIO)
    								||fieldType.equals(ZCFieldType.VIDEO)||ZCFieldType.isUnSupportedField(fieldType)) {
    							if (fieldType.equals(ZCFieldType.IMAGE)||fieldType.equals(ZCFieldType.SIGNATURE)) {
		    						// The file name is the last "/" segment of the display value,
		    						// e.g. ".../download/photo.jpg" gives "photo.jpg".
		    						String photoFileName=value.getDisplayValue().split("/")[value.getDisplayValue().split("/").length-1];
	    							File file= new File( Environment.getExternalStorageDirectory(), ZCBaseUtil.getPhotoFileDownloadLocation(ZCBaseUtil.getActivity().getApplicationContext())+ photoFileName);
	    							if(!filePaths.contains(photoFileName) && photoFileName!=null && !photoFileName.isEmpty() && !photoFileName.equals("")){
	    								filePaths.add(ZCBaseUtil.getPhotoFileDownloadLocation(ZCBaseUtil.getActivity().getApplicationContext())+photoFileName);
	    							}
	    							// A missing local copy is queued with the fragment's cached
	    							// bitmap when there is one, otherwise with a download URL. An
	    							// existing copy is queued with its local path only.
	    							if(!file.exists()){
		    							if(photoFileName!=null && !photoFileName.isEmpty() && !photoFileName.equals("")){
	    		    						Bitmap bitmap=null;
	    		    						if(zcFragment instanceof ZCViewInterface) {
	    		    							bitmap = ((ZCViewInterface)zcFragment).getBitmapFromMemCache(value.getDisplayValue());
	    		    							
	    		    						}
											if(bitmap==null){
			    								String url = ZOHOCreator.getFileDownloadURL(photoFileName,report.getAppOwner(),report.getAppLinkName(),report.getComponentLinkName(),true,value.getField().getFieldName(),null,null);
			    								MCDownloadFilesTemplateForSharing m=new MCDownloadFilesTemplateForSharing(url, ZCBaseUtil.getPhotoFileDownloadLocation(ZCBaseUtil.getActivity().getApplicationContext())+photoFileName, null, null);
			    								urlAndLocalPathToStoreIt.add(m);
			    					        }
											if(bitmap!=null){
												MCDownloadFilesTemplateForSharing m=new MCDownloadFilesTemplateForSharing(null, ZCBaseUtil.getPhotoFileDownloadLocation(ZCBaseUtil.getActivity().getApplicationContext())+photoFileName, null, bitmap);
			    								urlAndLocalPathToStoreIt.add(m);
											}
    		    						}
	    							}
									else{
		    							if(photoFileName!=null && !photoFileName.isEmpty() && !photoFileName.equals("")){
		    								MCDownloadFilesTemplateForSharing m=new MCDownloadFilesTemplateForSharing(null, ZCBaseUtil.getPhotoFileDownloadLocation(ZCBaseUtil.getActivity().getApplicationContext())+photoFileName, null, null);
		    								urlAndLocalPathToStoreIt.add(m);
		    							}
									}
    							} else if (fieldType.equals(ZCFieldType.AUDIO) || fieldType.equals(ZCFieldType.FILE_UPLOAD) || fieldType.equals(ZCFieldType.VIDEO)) {
		    						Map<String, List<String>> headers = new HashMap<String, List<String>>();
		    						String[] fieldUrl = (value.getDisplayValue().split("/"));
		    						String fieldFileName=fieldUrl[fieldUrl.length-1];
									String fileDownloadUrl = ZOHOCreator.getFileDownloadURL(fieldFileName,report.getAppOwner(),report.getAppLinkName(),report.getComponentLinkName(),false,value.getField().getFieldName(),null,null);
	    							if(fieldFileName!=null && !fieldFileName.equals("")&& !fieldFileName.isEmpty()){
	    								String filePathToStorage = null;
	    								if (fieldType.equals(ZCFieldType.AUDIO)) {
	    									filePathToStorage = ZCBaseUtil.getAudioFileDownloadLocation(ZCBaseUtil.getActivity()) + fieldFileName;
	    									filePaths.add(ZCBaseUtil.getAudioFileDownloadLocation(ZCBaseUtil.getActivity())+fieldFileName);
										}else if (fieldType.equals(ZCFieldType.VIDEO)) {
											filePathToStorage = ZCBaseUtil.getVideoFieldDownloadLocation(ZCBaseUtil.getActivity())+fieldFileName;
											filePaths.add(ZCBaseUtil.getVideoFieldDownloadLocation(ZCBaseUtil.getActivity())+fieldFileName);
										}else if (fieldType.equals(ZCFieldType.FILE_UPLOAD)) {
											filePathToStorage = ZCBaseUtil.getVideoFieldDownloadLocation(ZCBaseUtil.getActivity())+fieldFileName;
											filePaths.add(ZCBaseUtil.getVideoFieldDownloadLocation(ZCBaseUtil.getActivity())+fieldFileName);
										}
	    								
	    								// Audio, video and file-upload entries carry a download
	    								// URL only when no file exists yet at the target path.
	    								if (filePathToStorage != null) {
	    									if (new File(filePathToStorage).exists()) {
	    										MCDownloadFilesTemplateForSharing m=new MCDownloadFilesTemplateForSharing(null, filePathToStorage, null, null);
	    										urlAndLocalPathToStoreIt.add(m);
											}else {
												MCDownloadFilesTemplateForSharing m=new MCDownloadFilesTemplateForSharing(fileDownloadUrl, filePathToStorage, null, null);
	    										urlAndLocalPathToStoreIt.add(m);
											}
										}
	    							}
		    					}
    						
	            			continue;
	            		}
	            		
	            		if(replaceStringValue.toString().isEmpty()||replaceStringValue.equals(null)){
	            			replaceStringValue.append(Html.fromHtml(value.getField().getDisplayName())+" - "+Html.fromHtml(value.getDisplayValue())+"\n");
	            			continue;
	            		}
	            		else{
	            			
	            			replaceStringValue.append(Html.fromHtml(value.getField().getDisplayName())+" - "+Html.fromHtml(value.getDisplayValue())+"\n");
	            		}
	            	
	            	}
	            }else{
	            
	            if(requiredString.equals("zoho.loginuser")){
	            	
					// A ZCException is dropped silently, which leaves the placeholder unreplaced.
					try {
						replaceStringValue.append(ZOHOCreator.getZohoUser(false).getDisplayName());
					} catch (ZCException e) {
					} catch (NetworkOnMainThreadException e) {
						e.printStackTrace();
					}
	            }else if(requiredString.equals("zoho.adminuser")){
	            	replaceStringValue.append(report.getAppOwner());
	            }
	            else{
	            	
	            	// Matches on field link name; only the first matching value is used.
	            	List<ZCRecordValue> values=record.getValues();
	            	for(ZCRecordValue value : values){
	            		if(requiredString.equals(value.getField().getFieldName())){
	            			replaceStringValue.append(Html.fromHtml(value.getDisplayValue()));
	            			
	            			break;
	            		}
	            	}
	            }
	            }
	            // Only non-empty values are substituted, so an unknown field name, a failed user
	            // lookup or an empty value leaves the literal ${...} in the result.
	            if(replaceStringValue.length()>0)
	            	stringToChange=stringToChange.replace(tempString, replaceStringValue.toString());
	            
	            index=index+1;
	            remainingString=remainingString.substring(index);
	            index=0;
	        }
		}else{
			if(record!=null){
				List<ZCRecordValue> values=record.getValues();
				StringBuilder stringBuilder=new StringBuilder();
				for(ZCRecordValue value : values){
					ZCFieldType fieldType = value.getField().getType();
					if(fieldType.equals(ZCFieldType.SUB_FORM)){
						stringBuilder.append(Html.fromHtml(value.toString()));
						continue;
					}
					if (ZCFieldType.isChoiceField(fieldType)||ZCFieldType.isPhotoField(fieldType)
							||fieldType.equals(ZCFieldType.UNKNOWN)||fieldType.equals(ZCFieldType.SIGNATURE)
							||fieldType.equals(ZCFieldType.RICH_TEXT)||fieldType.equals(ZCFieldType.FORMULA)
							||ZCFieldType.isUnSupportedField(fieldType)) {
						continue;
					}
					
					stringBuilder.append(Html.fromHtml(value.getField().getDisplayName())+" - "+Html.fromHtml(value.getDisplayValue())+"\n");
				}
				stringToChange=stringBuilder.toString();
			}
		}
        
		return stringToChange;
	}

	public static List<ZCRecord> getRecords(ZCReport report) {
		List<ZCRecord> records=new ArrayList<ZCRecord>();
		// Report type 2 is served by the calendar helper. A null report, or a kanban report with
		// no current column, gives an empty list.
		if (report != null && report.getReportType() == 2) {
			CalendarReportInterface cri = ZCReportUIDelegate.getHelper(CalendarReportInterface.class);
			records = cri.getRecords(report);
		} else {
			if (report != null && ZCComponentType.MAP.equals(report.getType())) {
				if (report.isGetRecInSpecificLocOFMap()) {
					records = getRecordsForMapView(report);
				} else {
					records = report.getRecords();
				}
			} else if (report != null && ZCComponentType.KANBAN.equals(report.getType())) {
				if (report.getCurrentKanbanColumn() != null) {
					records = report.getCurrentKanbanColumn().getRecords();
				}
			} else if (report != null) {
				records = report.getRecords();
			}
		}
		return records;
	}

	public static List<ZCRecord> getRecordsForMapView(ZCReport nReport) {
		List<ZCRecord> records = new ArrayList<ZCRecord>();
		List<ZCRecord> mapMarker = nReport.getRecords();
		for (int i = 0; i < mapMarker.size(); i++) {	
			ZCRecord zcRecord = mapMarker.get(i);
			// Exact double comparison: only markers at precisely the report's current coordinates
			// are kept.
			if (zcRecord.getLatitude() == nReport.getLatitude() && zcRecord.getLongitude() == nReport.getLongitude()) {
				records.add(zcRecord);
			}
		}
		return records;
	}


	@SuppressLint("NewApi")
	public static void printImage(List<TableLayout> recordSummaryTableLayoutList,ZCBaseActivity activity) {
		// Get a print manager instance
		PrintManager printManager=(PrintManager) activity.getPrimaryBaseContext().getSystemService(Activity.PRINT_SERVICE);

		// Set job name, which will be displayed in the print queue
		String jobName = activity.getString(R.string.ui_label_appname) + "\n";

		// Start a print job, passing in a PrintDocumentAdapter implementation
		// to handle the generation of a print document

		PrintAttributes.Builder printAttrBuilder = new PrintAttributes.Builder();
		// Print jobs default to ISO A4 paper.
		printAttrBuilder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);

		printManager.print(jobName, new ZCPrintDocumentAdapter(activity,recordSummaryTableLayoutList), printAttrBuilder.build()); 
	}
        

	public static List<TableLayout> getRecordSummaryTableLayoutList() {
		return recordSummaryTableLayoutList;
	}


    public static void addRecordSummaryTable(TableLayout finalTableLayout) {
        recordSummaryTableLayoutList.add(finalTableLayout);
    }

	/**
	 * Sets a menu item's badge from the report state. The view's tag must hold the ZCActionType it
	 * stands for. A count of zero hides the badge.
	 */
	public static void updateNotification(TextView notificationTextView, ZCReport zcReport){
	  
		List<ZCColumn> searchColumns = zcReport.getColumns();

		int menuItemNotificationCount = 0;
		
		ZCActionType actionId = (ZCActionType)notificationTextView.getTag();

		// Counts columns that have a search condition.
		if(actionId == ZCActionType.SEARCH ){
		
			for (int i = 0; i < searchColumns.size(); i++){
		
				if (searchColumns.get(i).getCondition() != null){
					menuItemNotificationCount = menuItemNotificationCount + 1;
				}
			}
		
			
			if(menuItemNotificationCount > 0){
				notificationTextView.setVisibility(View.VISIBLE);
				notificationTextView.setText(menuItemNotificationCount+"");
			}else{
				notificationTextView.setVisibility(View.GONE);
			}
		}
		

        // With no filters, the badge is left as it was, not hidden.
        if (actionId == ZCActionType.FILTER && zcReport.getFilters() != null && zcReport.getFilters().size() > 0) {

            List<ZCFilter> filtersArrayList = zcReport.getFilters();

            for (int i = 0; i < filtersArrayList.size(); i++) {
                List<ZCFilterValue> filterValues = filtersArrayList.get(i).getValues();
                for (int j = 0; j < filterValues.size(); j++) {
                    if (filterValues.get(j).isSelected()) {
                        menuItemNotificationCount = menuItemNotificationCount + 1;
                    }
                }
            }
            if (menuItemNotificationCount > 0) {
            	notificationTextView.setVisibility(View.VISIBLE);
            	notificationTextView.setText(menuItemNotificationCount+"");
            } else {
            	notificationTextView.setVisibility(View.GONE);
            }
        }
		// Both the groups and the group-by columns must be non-null. Otherwise the badge keeps its
		// previous state.
		if(actionId == ZCActionType.GROUP_BY && zcReport.getGroups() != null){
			
			if(zcReport != null && zcReport.getGroupByColumns() != null){
				
				List<?> groupByColumns = zcReport.getGroupByColumns();
				
				if(groupByColumns.size() > 0){
					notificationTextView.setVisibility(View.VISIBLE);
					notificationTextView.setText(groupByColumns.size()+"");
				}else{
					notificationTextView.setVisibility(View.GONE);
				}
			}
		}
		// A null sort list leaves the badge unchanged. An empty sort list hides it.
		if(actionId == ZCActionType.SORT ){
			
			if(zcReport != null && zcReport.getSortByColumns() != null){
				
				List<?> sortByColumns = zcReport.getSortByColumns();
				
				if(sortByColumns.size() > 0){
					notificationTextView.setVisibility(View.VISIBLE);
					notificationTextView.setText(sortByColumns.size()+"");
				}else{
					notificationTextView.setVisibility(View.GONE);
				}
			}
		}
	
	}
	
	
	/**
	 * Rebuilds the header or record menu row as at most three equal-width buttons with badges,
	 * dividers and click handlers. A null menuAction or an empty action list hides the row.
	 */
	public static void updateMenuLayout(LinearLayout menuLayout, ZCRecordAction menuAction, 
																final Context context, ZCFragment fragment, ZCViewInterface zcViewInterface, 
	    		  							SwipeMenuListView listView, final ZCReport zcReport, int MenuLayoutWidth,  final int recordPosition, int groupPosition, int positionOfRecordInGroup, boolean shouldSendEmptySet){
		if (menuAction != null){
			
			 boolean isDetailViewListFragment = fragment instanceof DetailViewListFragment;
			
			  boolean isOffline = false;
			  
			  // Offline means either no network or the report is showing its offline view. Offline
			  // forces black item backgrounds and the black divider colours below.
			  if ((!ZCBaseUtil.isNetworkAvailable(context)) || (zcReport != null && zcReport.isShowingOfflineView())) {
				     isOffline = true;
			  }

            //Group by action is kept only for report type 1
            for (int menuIndex = 0; menuIndex < menuAction.getActions().size(); menuIndex++) {
                if (zcReport != null && zcReport.getReportType() != 1) {
                    if (menuAction.getActions().get(menuIndex).getType() == ZCActionType.GROUP_BY) {
                        menuAction.removeAction(menuAction.getActions().get(menuIndex).getId());
                    }
                }
            }
            final List<ZCAction> actions = menuAction.getActions();

            // An empty action list hides the button row, but menuLayout's own visibility is left
            // as it is.
            if(actions.size() > 0){
				menuLayout.setVisibility(View.VISIBLE);
            } else {
                menuLayout.findViewById(R.id.threebuttonparentlin).setVisibility(View.GONE);
            }

			boolean isList = false;
			if(fragment instanceof ZCViewInterface){
				ZCViewInterface dialogFragment = (ZCViewInterface) fragment;
				
				if(dialogFragment.getZCView() != null){
					
					isList = dialogFragment.getZCView().isListReportComponent();
					
				}
			}
			
			//Record menu (not the bulk action menu) of a list report component
			final boolean isRecordMenuLayout = shouldSendEmptySet == false  && isList == true;

	        int numActions =  actions.size();
	        
	        int buttonWidths[] = new int[numActions];

			// Badge counts are computed once, before the button loop, and reused for every slot
			// and for the More sum.
			int menuItemNotificationCount = 0;
			List<ZCColumn> searchColumns = zcReport.getColumns();
			for (int k = 0; k < searchColumns.size(); k++) {
				if (searchColumns.get(k).getCondition() != null) {
					menuItemNotificationCount = menuItemNotificationCount + 1;
				}
			}

			int filterNotificationCount = 0;
			List<ZCFilter> filtersArrayList = zcReport.getFilters();
			if (filtersArrayList != null && filtersArrayList.size() > 0) {
				for (int k = 0; k < filtersArrayList.size(); k++) {
					List<ZCFilterValue> filterValues = filtersArrayList.get(k).getValues();
					for (int m = 0; m < filterValues.size(); m++) {
						if (filterValues.get(m).isSelected()) {
							filterNotificationCount = filterNotificationCount + 1;
						}
					}
				}
			}

			int groupByNotificationCount = 0;
			if (zcReport != null && zcReport.getGroupByColumns() != null) {
				groupByNotificationCount = zcReport.getGroupByColumns().size();
			}

			int sortByNotificationCount = 0;
			if (zcReport != null && zcReport.getSortByColumns() != null) {
				sortByNotificationCount = zcReport.getSortByColumns().size();
			}
			
			// Both totalActions and totalNoOfButtons are the action count capped at 3.
			int totalActions = (actions.size() >= 3 ? 3 : actions.size() == 2 ? 2 : actions.size() == 1 ? 1 : 0);
			
	        if (actions.size() >= 3) {
				// Splits the width across three buttons and gives the leftover pixels to the last
				// one, so the row fills the width exactly. For example, 1000 px has remainder 1,
				// giving 333, 333 and 334.
				int remainder = MenuLayoutWidth % 3;
		        if (remainder == 0) {
		        	buttonWidths[0] = MenuLayoutWidth / 3;
		        	buttonWidths[1] = MenuLayoutWidth / 3;
		        	buttonWidths[2] = MenuLayoutWidth / 3;
		        } else {
		        	buttonWidths[0] = (MenuLayoutWidth - remainder) / 3;
		        	buttonWidths[1] = (MenuLayoutWidth - remainder) / 3;
		        	buttonWidths[2] = ((MenuLayoutWidth - remainder) / 3) + remainder;
		        }
	        } else if (actions.size() == 2) {
				// Same rule for two buttons: 301 px gives 150 and 151.
				int remainderSize  = MenuLayoutWidth % 2;
		        if (remainderSize == 0) {
		        	buttonWidths[0] = MenuLayoutWidth / 2;
		        	buttonWidths[1] = MenuLayoutWidth / 2;
		        } else {
		        	buttonWidths[0] = (MenuLayoutWidth - remainderSize) / 2;
		        	buttonWidths[1] = ((MenuLayoutWidth - remainderSize) / 2) + remainderSize;
		        }
	        } else if (actions.size() == 1) {
	        	buttonWidths[0] = MenuLayoutWidth;
	        }
	        
			int totalNoOfButtons = actions.size() >= 3 ? 3 : actions.size() == 2 ? 2 : actions.size() == 1 ? 1 : 0;
			
			// With more than three actions, only three slots are shown and the last slot becomes
			// the More button.
			final boolean moreBtnRequiredInRecordMenu =  actions.size() > 3;
			
			  LinearLayout threebutton = (LinearLayout) menuLayout.findViewById(R.id.threebuttonparentlin);
		      threebutton.removeAllViews();
			  
		      LayoutInflater layoutInflater = ZCBaseUtil.getActivity().getLayoutInflater();
			for (int i=0 ; i < totalNoOfButtons; i++) {
				
				  RelativeLayout buttonLayout = (RelativeLayout) layoutInflater.inflate(R.layout.layout_for_single_menu_item, menuLayout, false);
				  
				 	RelativeLayout.LayoutParams buttonParam = new RelativeLayout.LayoutParams(buttonWidths[i], RelativeLayout.LayoutParams.MATCH_PARENT);
					
					// A record menu row of a list report gets a fixed 47 dp height instead of
					// matching its parent.
					if(isRecordMenuLayout == true){
						buttonParam = new RelativeLayout.LayoutParams(buttonWidths[i], ZCBaseUtil.dp2px(47, ZCBaseUtil.getActivity()));
					}
					
					buttonLayout.setLayoutParams(buttonParam);
					
					
					final ProximaNovaTextView txtButtonsOne = (ProximaNovaTextView) buttonLayout.findViewById(R.id.txtButtonOne);
					txtButtonsOne.setIsFixedFontSize(true);

					final TextView notificationTextView = (ProximaNovaTextView) buttonLayout.findViewById(R.id.notification);
                    ((ProximaNovaTextView) notificationTextView).setIsFixedFontSize(true);

					final ZCAction action = actions.get(i);

					String actionName = "";
					
					if( actions.get(i).getType() == ZCActionType.NOTIFY ){
						
						if (zcReport.isNotificationEnabled()){
							actionName  = "  "+context.getResources().getString(R.string.recordlisting_pushnotification_label_disablepushnotification)+"  ";
						
						}else {
							actionName  = "  "+context.getResources().getString(R.string.recordlisting_pushnotification_label_enablepushnotification)+"  ";
						}
						
					}else{
						actionName  = "  "+actions.get(i).getActionDisplayName()+"  ";
					}
					
					int itemBackgroundColor = Color.WHITE;
					
					ZCApplication currentApplication = ZOHOCreator.INSTANCE.getCurrentApplication();
					if(currentApplication != null){
						
						itemBackgroundColor = ZCBaseUtil.getThemeColor(currentApplication.getThemeColor(), ZCBaseUtil.getActivity());
					}
					
					if(isOffline == true){
						itemBackgroundColor = Color.BLACK;
					}

					// A theme colour that does not start with "#" is not parsed. The badge then
					// falls back to the item background colour.
					notificationTextView.setTextColor(Color.parseColor(ZCTheme.INSTANCE.getRecordListingHeaderNotificationTextColor()));
					LayerDrawable notificationLayerDrawable = (LayerDrawable) notificationTextView.getBackground();
					GradientDrawable notificationShapeDrawable = (GradientDrawable) notificationLayerDrawable.findDrawableByLayerId(R.id.notificationBackground);

					int notificationItemColor = itemBackgroundColor;
					if(ZCTheme.INSTANCE.getRecordListingHeaderNotificationTextBackgroundColor().startsWith("#")){
						notificationItemColor = Color.parseColor(ZCTheme.INSTANCE.getRecordListingHeaderNotificationTextBackgroundColor());
					}
					
					notificationShapeDrawable.setColor(notificationItemColor);
					// The 1 px stroke uses the fill colour, so the badge shows no visible border.
					notificationShapeDrawable.setStroke(1, notificationItemColor);

					if(shouldSendEmptySet == true){
						txtButtonsOne.setTextColor(ZCTheme.INSTANCE.getRecordListingHeaderItemTextColor().startsWith("#") ? Color.parseColor(ZCTheme.INSTANCE.getRecordListingHeaderItemTextColor()) : itemBackgroundColor);
						txtButtonsOne.setTextStyle(ProximaNovaTextStyle.NORMAL);
					}

					if(shouldSendEmptySet == true && ZOHOCreator.INSTANCE.getCurrentApplication() != null){
						
						buttonLayout.setBackgroundResource(R.drawable.no_border_button);
						
						// Layout type 3 replaces the drawable just set. It must come before the
						// LayerDrawable lookup, which needs a menu_item layer in whichever
						// drawable is applied.
						if(ZCTheme.INSTANCE.getLayoutType() == 3){
							buttonLayout.setBackgroundResource(R.drawable.border_button_white);
						}
						
					    LayerDrawable layerDrawable1 = (LayerDrawable) buttonLayout.getBackground();
					    GradientDrawable shapeDrawable = (GradientDrawable)layerDrawable1.findDrawableByLayerId(R.id.menu_item);
						
						int defaultBackgroundColor = itemBackgroundColor;
						if(ZCTheme.INSTANCE.getRecordListingHeaderBackgroundColor().startsWith("#")){
							defaultBackgroundColor = Color.parseColor(ZCTheme.INSTANCE.getRecordListingHeaderBackgroundColor());
						}
						shapeDrawable.setColor(defaultBackgroundColor);

					    int borderColor = Color.parseColor(ZCTheme.INSTANCE.getRecordListingHeaderItemBorderColor());
					    shapeDrawable.setStroke(ZCTheme.INSTANCE.getRecordListingHeaderItemBorderWidth(), borderColor);
									    
					}else{
						
						buttonLayout.setBackgroundResource(R.drawable.border_button_for_header_menu);
						
						// Same override as in the branch above. Both drawables must be layer lists
						// that contain a menu_item layer.
						if(ZCTheme.INSTANCE.getLayoutType() == 3){
							buttonLayout.setBackgroundResource(R.drawable.border_button_white);
						}
						    LayerDrawable layerDrawable1 = (LayerDrawable) buttonLayout.getBackground();
						    GradientDrawable shapeDrawable = (GradientDrawable)layerDrawable1.findDrawableByLayerId(R.id.menu_item);
							
						  int itemTextColor = Color.BLACK;
						  if(!ZCTheme.INSTANCE.getRecordListingRecordMenuItemTextColor().startsWith("#")){

							  itemTextColor = itemBackgroundColor;
						  } else {
							  
							  itemTextColor = Color.parseColor(ZCTheme.INSTANCE.getRecordListingRecordMenuItemTextColor());
						  }
						  txtButtonsOne.setTextColor(itemTextColor);
						  
						  int backgroundColor = Color.parseColor(ZCTheme.INSTANCE.getRecordListingRecordMenuBackgroundColor());
						  // Offline replaces the theme's record menu background with the black
						  // item colour.
						  if(isOffline == true){
							  shapeDrawable.setColor(itemBackgroundColor);
						  }else{
							  shapeDrawable.setColor(backgroundColor);
						  }

						  int borderColor = Color.parseColor(ZCTheme.INSTANCE.getRecordListingRecordMenuItemBorderColor());
						  shapeDrawable.setStroke(ZCTheme.INSTANCE.getRecordListingRecordMenuItemBorderWidth(), borderColor);
						
					}
					
					// The More label replaces the real action name only after the name was
					// computed. The slot's own action is then reached through the dialog, not this
					// button.
					if(i == totalNoOfButtons - 1){
						
						if (moreBtnRequiredInRecordMenu){
				    		actionName  = "  "+context.getResources().getString(R.string.ui_label_more)+"  ";
						}

					}
					
					txtButtonsOne.setText(actionName);
						
					//Shows the notification count for search, group by, filter and sort actions.
				    if(  (actions.get(i).getType() == ZCActionType.SEARCH && menuItemNotificationCount > 0) ||
				    		(actions.get(i).getType() == ZCActionType.GROUP_BY && groupByNotificationCount > 0) ||
				    		(actions.get(i).getType() == ZCActionType.FILTER && filterNotificationCount > 0) ||
				    		(actions.get(i).getType() == ZCActionType.SORT && sortByNotificationCount > 0) ){
				    	
				    		txtButtonsOne.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
				    	
							// Hidden first so that only the matching action type below turns the
							// badge back on.
							notificationTextView.setVisibility(View.GONE);
							
							if(actions.get(i).getType() == ZCActionType.SEARCH && menuItemNotificationCount > 0){
								notificationTextView.setVisibility(View.VISIBLE);
								notificationTextView.setText(menuItemNotificationCount+"");
								
							}else if(actions.get(i).getType() == ZCActionType.GROUP_BY && groupByNotificationCount > 0){
								notificationTextView.setVisibility(View.VISIBLE);
								notificationTextView.setText(groupByNotificationCount+"");
								
							} else if(actions.get(i).getType() == ZCActionType.FILTER && filterNotificationCount > 0){
								notificationTextView.setVisibility(View.VISIBLE);
								notificationTextView.setText(filterNotificationCount+"");
							} else if(actions.get(i).getType() == ZCActionType.SORT && sortByNotificationCount > 0){
								notificationTextView.setVisibility(View.VISIBLE);
								notificationTextView.setText(sortByNotificationCount+"");
							}
				    }
				    
					
					//Sums the notification counts of the actions shown under the More button.
				    if(moreBtnRequiredInRecordMenu == true){
				    	
				    	// Here i is the third slot (index 2), which holds the More button. Its
				    	// badge sums the counts of every action from index 2 onward, which are the
				    	// ones More opens. For example, SEARCH with 2 conditions, FILTER with 1
				    	// selected value and SORT with 3 columns at indexes 2 to 4 give 6.
				    	if(i == totalActions - 1){
				    		
					    	int notificationCount = 0;
					    	
				    		for (int k = 2; k < actions.size(); k++) {
							    			    		
					    		if(actions.get(k).getType() == ZCActionType.SEARCH && menuItemNotificationCount > 0){
					    			
					    			notificationCount = notificationCount + menuItemNotificationCount;
									
								}else if(actions.get(k).getType() == ZCActionType.GROUP_BY && groupByNotificationCount > 0){
									
									notificationCount = notificationCount + groupByNotificationCount;
									
								}
					    		
					    		if(actions.get(k).getType() == ZCActionType.FILTER && filterNotificationCount > 0){
					    			
					    			notificationCount = notificationCount + filterNotificationCount;
					    			
					    		}
					    		
					    		if(actions.get(k).getType() == ZCActionType.SORT && sortByNotificationCount > 0){
					    			
					    			notificationCount = notificationCount + sortByNotificationCount;
					    			
					    		}
							}
				    		if(notificationCount > 0 ){
				    			
				    			notificationTextView.setVisibility(View.VISIBLE);
								notificationTextView.setText(notificationCount+"");
				    		}
							
					}
	      }
				 
				    
				
                // The divider is a 1 px wide strip added inside each button. It is shown on every
                // button except the first, and only when a current application exists.
                FrameLayout.LayoutParams buttonViewParams = new FrameLayout.LayoutParams( 1, FrameLayout.LayoutParams.MATCH_PARENT);
			    LinearLayout linLayout = new LinearLayout(context);
                linLayout.setLayoutParams(buttonViewParams);

                int borderColor = Color.parseColor(ZCTheme.INSTANCE.getRecordListingHeaderItemBorderColor());
                // Theme colour 2 and offline mode both use the black variant of the divider
                // colour.
                if ((currentApplication != null && currentApplication.getThemeColor() == 2) || isOffline == true) {
                    borderColor = Color.parseColor(ZCTheme.INSTANCE.getRecordListingHeaderItemBorderColorForBlack());
                }
			    
			    // The record menu colour takes precedence over the detail view list colour. The
			    // detail view list colour applies only outside a record menu.
			    if(isRecordMenuLayout == true){
			    	borderColor = Color.parseColor(ZCTheme.INSTANCE.getRecordListingRecordMenuItemBorderColor());
			    }
			    else if(isDetailViewListFragment == true){
			    	
			    	borderColor = Color.parseColor(ZCTheme.INSTANCE.getRecordSummaryHeaderFooterDivColor());
				    if ((currentApplication != null && currentApplication.getThemeColor() == 2) || isOffline == true) {
				        borderColor = Color.parseColor(ZCTheme.INSTANCE.getRecordSummaryHeaderFooterDivColorForBlack());
				    }
			    }

				if(ZOHOCreator.INSTANCE.getCurrentApplication() != null  && i != 0 ){
		            linLayout.setVisibility(View.VISIBLE);
					linLayout.setBackgroundColor(borderColor);
				}else{
					linLayout.setVisibility(View.GONE);
				}
				buttonLayout.addView(linLayout);

				threebutton.addView(buttonLayout);
				// The index is copied into a final local so the click listener sees this slot's
				// index, not the loop's final value.
				final int buttonNo = i;

				View.OnClickListener buttonClickListener = new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						
						// Clicks are ignored while the loader type is 1000.
						if (ZCBaseUtil.getLoaderType() == 1000) {
							return;
						}
						
						// Clicks do nothing on the bulk action screen or without a report.
						if(zcReport == null || zcReport.isBulkActionScreen()){
							return;
						}
						
				        if (fragment != null && fragment instanceof ZCViewInterface){
				            ((ZCViewInterface)fragment).dismissSnackBar();
				        }
						
						// The More dialog starts at index totalActions - 1 (2). This matches where
						// the badge sum above starts, so the badge counts what the dialog lists.
						if(buttonNo == (totalActions - 1) && moreBtnRequiredInRecordMenu){
							
							setMoreActionsDialog((Activity)context, fragment, menuAction, totalActions - 1, recordPosition, groupPosition, positionOfRecordInGroup, listView, zcReport, shouldSendEmptySet);
						}else{
						  
							// A DetailViewListFragment runs the action itself. Other screens go
							// through the shared executeAction path.
							if(fragment != null && fragment instanceof DetailViewListFragment){
								
								DetailViewListFragment detailViewListFragment =  (DetailViewListFragment) fragment;
								detailViewListFragment.executeAction(action);
								
							}else{
								executeAction((Activity)context, fragment, actions.get(buttonNo), recordPosition, groupPosition, positionOfRecordInGroup, listView, zcReport, shouldSendEmptySet, zcViewInterface);
							}
						}
					}
				};

				buttonLayout.setOnClickListener(buttonClickListener);
				
				if (notificationTextView != null) {
					// Tapping the badge acts the same as tapping its button.
					notificationTextView.setOnClickListener(buttonClickListener);
				}

		  }
			
		}
		
		else{

			menuLayout.findViewById(R.id.threebuttonparentlin).setVisibility(View.GONE);
        }
		 
	   }

    /**
     * Maps a file extension to an icon string, ignoring case. Null or unlisted values get the
     * unknown icon.
     */
    public static String getFileTypeIconSummaryNew(String fileName, Context context) {

        if (fileName != null) {
            if (fileName.equalsIgnoreCase("xls")) {
                return context.getString(R.string.icon_summary_file_xlsx);
            } else if (fileName.equalsIgnoreCase("pdf")) {
                return context.getString(R.string.icon_summary_file_pdf);
            } else if (fileName.equalsIgnoreCase("docx") || fileName.equalsIgnoreCase("doc") || fileName.equalsIgnoreCase("txt")) {
                return context.getString(R.string.icon_summary_file_docx);
            } else if (fileName.equalsIgnoreCase("pptx") || fileName.equalsIgnoreCase("ppt")) {
                return context.getString(R.string.icon_summary_file_pptx);
            } else if (fileName.equalsIgnoreCase("zip")) {
                return context.getString(R.string.icon_summary_file_zip);
            } else if (fileName.equalsIgnoreCase("mp3")) {
                return context.getString(R.string.icon_summary_file_mp3);
            } else if (fileName.equalsIgnoreCase("mp4") || fileName.equalsIgnoreCase("flv") || fileName.equalsIgnoreCase("mkv")) {
                return context.getString(R.string.icon_summary_file_video);
            } else {
                return context.getString(R.string.icon_summary_file_unknown);
            }
        } else {
            return context.getString(R.string.icon_summary_file_unknown);
        }
    }

    /**
     * Returns a one-element list with the id of the record at position. The position must be
     * within the report's records.
     */
    public static List<Long> getRecordIdsForAction(ZCReport zcReport, int position) {
        ZCRecord zcRecord;
        List<ZCRecord> zcRecords = new ArrayList<ZCRecord>();
        if (zcReport != null) {
            zcRecords = getRecords(zcReport);
            zcRecord = zcRecords.get(position);
        } else {
            zcRecord = zcRecords.get(position);
        }
        List<Long> selectedId = new ArrayList<Long>();
        selectedId.add(zcRecord.getRecordId());
        return selectedId;
    }

    /**
     * Convenience overload that passes null and false for the extra options.
     */
    public static void setRecordValuesForViews(View parentLayout, ZCRecord zcRecord, Context context, ZCFragment fragment, DetailViewFragment dvFragment, boolean subFormSummaryView) {
        setRecordValuesForViews(parentLayout, zcRecord, context, fragment, dvFragment, null, null, subFormSummaryView, false, false, null);
    }



    public static void setRecordValuesForViews(View v, ZCRecord zcRecord, Context context, ZCFragment containerFragment, DetailViewFragment detailViewFragment,
                                               ZCDatablock datablock, ZCReport baseZCReport, boolean useZCField, boolean loadImageAsync, boolean imagePreviewEnabled, ZCReport report){
        if(v instanceof ViewGroup){
            if(v.getTag(R.id.field_names_list_tag) != null){
                    String fieldNames = (String) v.getTag(R.id.field_names_list_tag);
                    List<String> fieldNamesList = new ArrayList<String>(Arrays.asList(fieldNames.split("--zmlparser--")));
                    HashMap<String, View> viewHolderMap;
                    // Cache the views looked up by their field-name tags on the parent view
                    if(v.getTag(R.id.view_holder_map_tag) == null){
                            viewHolderMap = new HashMap<String, View>();
                            for(int i = 0; i < fieldNamesList.size(); i++){
                                String fieldName = fieldNamesList.get(i);
                                viewHolderMap.put(fieldName, v.findViewWithTag(fieldName));
                            }
                            v.setTag(R.id.view_holder_map_tag, viewHolderMap);
                    }
                    viewHolderMap = (HashMap<String, View>) v.getTag(R.id.view_holder_map_tag);
                    for(int i = 0; i < fieldNamesList.size(); i++){
                            String fieldName = fieldNamesList.get(i);
                            View currentView = viewHolderMap.get(fieldName);
                            if(fieldName != null && currentView != null){
                                String currentViewTag = (String) currentView.getTag(R.id.field_names_tag);
                                boolean isImageToSet = (currentView instanceof ImageView) || (currentView instanceof ZMLElementLayout) || (currentView instanceof FrameLayout) || (currentView instanceof LinearLayout);
                                if(isImageToSet && currentViewTag.startsWith("${")){
                                        String compositeFieldName = currentViewTag.substring(currentViewTag.indexOf("${") + 2, currentViewTag.indexOf("}"));
                                        ZCRecordValue fieldValue =  zcRecord.getRecordValueMap().get(compositeFieldName);
                                        if(fieldValue == null){
                                            List<ZCRecordValue> values = zcRecord.getValues();
                                            for(int j = 0; j < values.size(); j++){
                                                ZCRecordValue recordValue = values.get(j);
                                                if(recordValue.getField().getFieldName().equals(compositeFieldName)){
                                                    fieldValue = recordValue;
                                                    break;
                                                }
                                            }
                                        }
                                        // For Image,signature,filupload field inside summary view
                                        if(imagePreviewEnabled){
                                            if(v instanceof TableLayout && fieldValue != null && fieldValue.getField() != null){
                                                ZCFieldType zcFieldType = fieldValue.getField().getType();
                                                if(ZCFieldType.IMAGE.equals(zcFieldType) || ZCFieldType.SIGNATURE.equals(zcFieldType) || ZCFieldType.FILE_UPLOAD.equals(zcFieldType) || ZCFieldType.AUDIO.equals(zcFieldType) || ZCFieldType.VIDEO.equals(zcFieldType)){
                                                    setRecordValuesForMediaField(context,currentView, baseZCReport, datablock,zcRecord, fieldValue,
                                                        containerFragment, detailViewFragment,null);
                                                    continue;
                                                } else if(ZCFieldType.SUB_FORM.equals(zcFieldType) || ZCFieldType.RICH_TEXT.equals(zcFieldType) || ZCFieldType.FORMULA.equals(zcFieldType)){
                                                    setRecordValuesForSubform(context, containerFragment, currentView,report,datablock, zcRecord, fieldValue,baseZCReport);
                                                    continue;
                                                }
                                            }
                                        }


                                        String imageUrl = fieldValue != null ? fieldValue.getDisplayValue() : "";
                                        Bitmap imageBit = null;
                                        if (containerFragment instanceof ZCViewInterface) {
                                            ZCViewInterface detailViewInterface = (ZCViewInterface) containerFragment;
                                            imageBit = detailViewInterface.getBitmapFromMemCache(imageUrl);
                                        }
                                        ImageView imageView = null;

                                        //get imageView if currentView is FrameLayout
                                        if(currentView instanceof FrameLayout) {
                                          imageView = (ImageView) ((FrameLayout) currentView).getChildAt(0);
                                        } else if(currentView instanceof ImageView) {
                                                imageView = (ImageView) currentView;
                                        }

                                        if (imageBit != null) {
                                            if (imageView != null) {
                                                imageView.setImageBitmap(imageBit);
                                            } else if(currentView instanceof LinearLayout || currentView instanceof ZMLElementLayout){
                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                                            currentView.setBackground(new BitmapDrawable(context.getResources(), imageBit));
                                                        } else {
                                                            currentView.setBackgroundDrawable(new BitmapDrawable(context.getResources(), imageBit));
                                                        }
                                            }
                                        } else if ((imageView != null || (currentView instanceof LinearLayout || currentView instanceof ZMLElementLayout)) && ((imageUrl != null)&&(imageUrl.length()>0)&&(fieldValue!=null) &&(fieldValue.getDisplayValue()!=null))) {
                                            if (imageView != null) {
                                                imageView.setTag(R.id.imgview_customlayout_tag, "customlayout");
                                            } else if(currentView instanceof LinearLayout){
                                                currentView.setTag(R.id.imgview_customlayout_tag, "customlayout");
                                            }

                                            if (imageView != null && imageView.getTag(R.id.customscreen_view_tag) != null) {
                                                try {
                                                    imageUrl=URLDecoder.decode(imageUrl, "UTF-8");
                                                    if(imageUrl.contains("${authtoken}")){
                                                            imageUrl = imageUrl.replace("${authtoken}", ZOHOCreator.getZohoUser(true).getAuthToken());
                                                    }
                                                } catch (UnsupportedEncodingException e) {
                                                    e.printStackTrace();
                                                } catch (ZCException e) {
                                                    e.printStackTrace();
                                                }
                                                Picasso.with(context)
                                                        .load(imageUrl)
                                                        .into(imageView);
                                            } else {
                                                    MCImageDownloaderTask.MCImageDownloaderTaskHolder mcImageDownloaderTaskHolderToBeSet = null;
                                                    if(datablock != null && baseZCReport != null && datablock.getBlockType() == 2){
                                                        mcImageDownloaderTaskHolderToBeSet = new MCImageDownloaderTask.MCImageDownloaderTaskHolder();
                                                        mcImageDownloaderTaskHolderToBeSet.viewIDOfRelatedDataBlock = datablock.getViewID();
                                                        mcImageDownloaderTaskHolderToBeSet.imageFieldNameInRelatedDatablock = baseZCReport.getBaseFormLinkName() + "." + fieldValue.getField().getFieldName();
                                                    }
                                                    if (loadImageAsync) {
                                                            if (cancelPotentialWork(fieldValue.getDisplayValue(), imageView != null ? imageView : currentView)) {
                                                                MCImageDownloaderTask task = new MCImageDownloaderTask(null, context, containerFragment, detailViewFragment);
                                                                Bitmap placeholderBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.imagedrawable);
                                                                MCRecordListAdapter.AsyncDrawable downloadedDrawable = new MCRecordListAdapter.AsyncDrawable(context.getResources(), placeholderBitmap, task);
                                                                if (imageView != null) {
                                                                    imageView.setImageDrawable(downloadedDrawable);
                                                                } else if (currentView instanceof LinearLayout || currentView instanceof ZMLElementLayout) {
                                                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                                                            currentView.setBackground(downloadedDrawable);
                                                                        } else {
                                                                            currentView.setBackgroundDrawable(downloadedDrawable);
                                                                        }
                                                                    }
                                                                task.setImageType(1);
                                                                task.setRecordValue(fieldValue, zcRecord.getRecordId());
                                                                task.setMCImageDownloaderTaskHolder(mcImageDownloaderTaskHolderToBeSet);
                                                                Bitmap imageBit1 = null;
                                                                try {
                                                                    imageBit1 = task.execute(true, new String[]{fieldValue.getDisplayValue()}).get();
                                                                } catch (InterruptedException e) {
                                                                    e.printStackTrace();
                                                                } catch (ExecutionException e) {
                                                                    e.printStackTrace();
                                                                }

                                                                if (imageBit1 != null && currentView != null) {
                                                                    if (imageView != null) {
                                                                        imageView.setImageBitmap(imageBit1);
                                                                    } else if (currentView instanceof LinearLayout || currentView instanceof ZMLElementLayout) {
                                                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                                                                currentView.setBackground(new BitmapDrawable(context.getResources(), imageBit1));
                                                                            } else {
                                                                                currentView.setBackgroundDrawable(new BitmapDrawable(context.getResources(), imageBit1));
                                                                            }
                                                                        }
                                                                }
                                                            }
                                                        } else {
                                                            String dataBlockIndentifier = null;
                                                            if(datablock != null){
                                                                dataBlockIndentifier = datablock.getIdentifier();
                                                            }
                                                            if (imageView != null) {
                                                                loadBitmapFromSpriteIfAvailable(null, context, containerFragment, detailViewFragment, imageUrl, imageView, zcRecord.getRecordId(), fieldValue, null, null,
                                                                        null, mcImageDownloaderTaskHolderToBeSet, dataBlockIndentifier,0);
                                                            } else {
                                                                loadBitmapFromSpriteIfAvailable(null, context, containerFragment, detailViewFragment, imageUrl, currentView, zcRecord.getRecordId(), fieldValue, null, null,
                                                                        null, mcImageDownloaderTaskHolderToBeSet, dataBlockIndentifier,0);
                                                            }
                                                        }
                                                }
                                        } else {
                                                if(imageView != null){
                                                        imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.imagedrawable));
                                                } else if(currentView instanceof LinearLayout || currentView instanceof ZMLElementLayout){
                                                        ZCBaseUtil.setBackgroundDrawable(currentView, context.getResources().getDrawable(R.drawable.imagedrawable));
                                                }
                                        }
                                } else if(!useZCField){
                                        boolean needSelectableTextview = (currentView instanceof TextView) && imagePreviewEnabled;
                                        if(needSelectableTextview){
                                            ((TextView)currentView).setTextIsSelectable(true);
                                        }
                                        SpannableStringBuilder valueToSet = getValueToSetFromRecordValue(report,currentViewTag, zcRecord, context, currentView,imagePreviewEnabled, containerFragment);
                                        if(currentView instanceof TextView){
                                                if(valueToSet == null){
                                                    valueToSet = new SpannableStringBuilder("");
                                                }
                                                ((TextView)currentView).setText(valueToSet);
                                            ((TextView)currentView).setLinkTextColor(getLinkColor(context));
                                        } else if(currentView instanceof CustomLinearLayout && (currentView.getTag(R.id.fileview_tag) != null || currentView.getTag(R.id.audioview_tag) != null || currentView.getTag(R.id.videoview_tag) != null)
                                                && currentViewTag.startsWith("${")){
                                                LinearLayout customLinearLayout = (CustomLinearLayout)currentView;
                                                if(customLinearLayout.getChildCount() == 0 && valueToSet != null && !valueToSet.toString().isEmpty()){
                                                    customLinearLayout.addView(getViewForMediaField(context, containerFragment, detailViewFragment, getRecordValueFromFieldName(currentViewTag, zcRecord), null, zcRecord.getRecordId()));
                                                }
                                        }
                                }
                            }
                    }
            }
        }

}

    private  static ZCRecordValue getRecordValueFromFieldName(String fieldName, ZCRecord zcRecord) {
        String compositeFieldName = fieldName.substring(fieldName.indexOf("${") + 2, fieldName.indexOf("}"));
        ZCRecordValue zcRecordValue = null;
        List<ZCRecordValue> values = zcRecord.getValues();
        for(int j = 0; j < values.size(); j++){
            ZCRecordValue recordValue = values.get(j);
            if(compositeFieldName.equals(recordValue.getField().getFieldName())){
                zcRecordValue = values.get(j);
                break;
            }
        }
        return zcRecordValue;
    }

    private static SpannableStringBuilder getValueToSetFromRecordValue(ZCReport report,String valueString, ZCRecord zcRecord, Context context, View view, boolean needSelectableTextview, ZCFragment containerFragment) {

        SpannableStringBuilder builder = new SpannableStringBuilder("");
        if(valueString != null && !valueString.isEmpty() && zcRecord != null){
            ZCRecordValue currentZCRecordValue;
            int startIndex;
            int endIndex;
            String appendValue;
            //Text before a field is appended only after an earlier field had a value and this field is not empty
            boolean appendAny= false;
            while(valueString.indexOf("${") != -1){
                startIndex = valueString.indexOf("${");
                String recordValueString = valueString.substring(startIndex);
                endIndex = recordValueString.indexOf('}');

                if(endIndex==-1){
                        return builder;
                }

                recordValueString = recordValueString.substring(recordValueString.indexOf("${"), recordValueString.indexOf("}") + 1);
                String recordName = recordValueString.substring(recordValueString.indexOf("${") + 2, recordValueString.indexOf("}"));
                ZCRecordValue recordValue = zcRecord.getRecordValueMap().get(recordName);
                if(recordValue == null){
                    Iterator<ZCRecordValue> allValuesIterator = zcRecord.getValues().iterator();
                    while(allValuesIterator.hasNext()){
                            ZCRecordValue recordValue1 = allValuesIterator.next();
                            if(recordName.equals(recordValue1.getField().getFieldName())){
                                currentZCRecordValue = recordValue1;
                                appendValue = valueString.substring(0, startIndex);
                                //Append text value before the "${"
                                if (appendValue.length() > 0) {
                                    if (appendAny && isRecordValueNotEmpty(currentZCRecordValue)) {
                                        builder.append(valueString.substring(0, startIndex));
                                    }
                                }
                                appendAny = appendAny || isRecordValueNotEmpty(currentZCRecordValue);
                                builder.append(setTextProperty(report,zcRecord, currentZCRecordValue, null, context, view,needSelectableTextview, containerFragment, false));
                                break;
                            }
                    }
                } else {
                    currentZCRecordValue = recordValue;
                    appendValue = valueString.substring(0, startIndex);
                    //Append text value before the "${"
                    if (appendValue.length() > 0) {
                            if (appendAny && isRecordValueNotEmpty(currentZCRecordValue)) {
                                builder.append(valueString.substring(0, startIndex));
                            }
                    }
                    appendAny = appendAny || isRecordValueNotEmpty(currentZCRecordValue);
                    builder.append(setTextProperty(report,zcRecord, currentZCRecordValue, null, context, view, needSelectableTextview, containerFragment, false));
                }
                valueString = valueString.substring(startIndex + endIndex + 1); //reassigning string by starting 1 character after "}"
            }
        }
        return builder;
    }

    public static boolean isMediaField(String extension) {
       return extension != null && (extension.equalsIgnoreCase("mp4") || extension.equalsIgnoreCase("flv") || extension.equalsIgnoreCase("mkv")
               || extension.equalsIgnoreCase("mp3"));
    }
    private static boolean isRecordValueNotEmpty(ZCRecordValue recordValue){
        if(recordValue == null){
            return false;
        }
        String currentValue = Html.fromHtml(recordValue.getDisplayValue()).toString();
        String valueToProcessed = recordValue.getField() != null && recordValue.getField().getType() != null && recordValue.getField().getType().equals(ZCFieldType.EXTERNAL_FIELD) ? Html.fromHtml(currentValue).toString() : currentValue;
        if(valueToProcessed.isEmpty()){
            return false;
        }
        return true;
    }

    public static View getViewForMediaField(Context context,ZCFieldType type) {
        if(type == null){
                return null;
        }
        if(type.equals(ZCFieldType.IMAGE) || type.equals(ZCFieldType.SIGNATURE) || type.equals(ZCFieldType.FILE_UPLOAD)){
                FrameLayout imageFieldContainerCustom = new FrameLayout(context);
                imageFieldContainerCustom.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ZCBaseUtil.dp2px(72, context)));
                imageFieldContainerCustom.setBackground(ContextCompat.getDrawable(context, R.drawable.media_field_retry_outline_stroke));
                imageFieldContainerCustom.setId(R.id.progressBarLayout);

                ProgressBar progressBarCustom = new ProgressBar(context);
                FrameLayout.LayoutParams progressBarLayoutParams = new FrameLayout.LayoutParams(ZCBaseUtil.dp2px(20, context), ZCBaseUtil.dp2px(20, context));
                progressBarLayoutParams.gravity = Gravity.CENTER;
                progressBarCustom.setLayoutParams(progressBarLayoutParams);
                imageFieldContainerCustom.addView(progressBarCustom);


                FrameLayout imageLayoutContainer = new FrameLayout(context);
                imageLayoutContainer.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                imageLayoutContainer.setId(R.id.imageFieldContainer);
                ImageView imageViewCustom = new ImageView(context);
                FrameLayout.LayoutParams imageViewLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                imageViewCustom.setLayoutParams(imageViewLayoutParams);
                imageViewCustom.setAdjustViewBounds(true);
                imageViewCustom.setVisibility(View.GONE);
                imageViewCustom.setId(R.id.image_view);
                imageLayoutContainer.addView(imageViewCustom);
                imageLayoutContainer.addView(imageFieldContainerCustom);

                if(type.equals(ZCFieldType.FILE_UPLOAD)){
                        FrameLayout containerFileUpload = new FrameLayout(context);
                        containerFileUpload.addView(imageLayoutContainer);
                        View fileUploadView = LayoutInflater.from(context).inflate(R.layout.summary_fileupload_audio_video, null);
                        fileUploadView.setId(R.id.fileUploadFieldContainer);
                        containerFileUpload.addView(fileUploadView);
                        containerFileUpload.setTag(R.id.holder_id, new RelatedViewDownloaderTask.FileUploadViewHolder(containerFileUpload));
                        return containerFileUpload;
                } else {
                    imageLayoutContainer.setTag(R.id.holder_id, new RelatedViewDownloaderTask.ImageFieldViewHolder(imageLayoutContainer));
                }
                return imageLayoutContainer;
        } else if(type.equals(ZCFieldType.VIDEO) || type.equals(ZCFieldType.AUDIO)){
            View fileUploadView = LayoutInflater.from(context).inflate(R.layout.summary_fileupload_audio_video, null);
            fileUploadView.setTag(R.id.holder_id, new RelatedViewDownloaderTask.MediaFieldViewHolder(fileUploadView));
            return fileUploadView;
        }
            return null;
    }

	/**
 * Static helpers that bind a report record's media and file field values into reusable row views.
 */

    /**
     * Binds one view per link in the display value, reusing the holder's existing children by
     * index. Does nothing for a null record or value, or when the view is not a ViewGroup.
     */
    public static void setRecordValuesForMediaField(Context context, View view, ZCReport report, ZCDatablock dataBlock, ZCRecord rec, final ZCRecordValue recVal, final ZCFragment fragmentToReloadAlongDownload, DetailViewFragment detailViewFragment, OnPostSummaryFileDownloadActionsHelper helper) {
        if (rec == null || recVal == null) {
            return;
        } else if ((view instanceof ViewGroup)) {

            // An empty value hides the whole holder, including any rows left from an earlier bind.
            if (TextUtils.isEmpty(recVal.getDisplayValue())) {
                view.setVisibility(View.GONE);
                return;
            } else {
                view.setVisibility(View.VISIBLE);
            }

            final ZCFieldType fieldType = recVal.getField().getType();
            ViewGroup holder = (ViewGroup) view;

            // Each ", "-separated entry is one file link, and entry i binds to holder child i.
            String linkNames[] = recVal.getDisplayValue().split(", ");
            int i = 0;
            final long recordId = rec.getRecordId();
            // An explicitly passed helper takes priority. The detail fragment's helper is only a
            // fallback.
            if (helper == null && detailViewFragment != null) {
                helper = detailViewFragment.getOnPostFileDownloadActionsHelper();
            }


            for (i = 0; i < linkNames.length; i++) {
                String linkName = linkNames[i];

                // For "x/123_report.pdf" this gives ext "pdf", downloadedFileId "123_report.pdf"
                // and originalFileId "report.pdf". With no "." or "_", lastIndexOf/indexOf return
                // -1, so the whole string is kept.
                String ext = linkName.substring(linkName.lastIndexOf(".") + 1);
                final String downloadedFileId = linkName.substring(linkName.lastIndexOf("/") + 1);
                final String originalFileId = downloadedFileId.substring(downloadedFileId.indexOf("_") + 1);

                // Child views are created only when missing, so rebinding a recycled holder does
                // not add rows.
                View layout = holder.getChildAt(i);

                if (layout == null) {
                    layout = getViewForMediaField(context, fieldType);

                    ViewGroup.MarginLayoutParams layoutParams = null;
                    if (holder instanceof LinearLayout) {
                        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    } else {
                        layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }

                    layoutParams.topMargin = ZCBaseUtil.dp2px(10, context);
                    layout.setLayoutParams(layoutParams);
                    holder.addView(layout);
                }

                layout.setVisibility(View.VISIBLE);

                // && binds tighter than ||. This runs for image/signature fields with an image
                // holder tag, or for file-upload fields with a supported image extension and a
                // file-upload holder tag.
                if ((fieldType == ZCFieldType.IMAGE ||
                        (fieldType == ZCFieldType.SIGNATURE)) &&
                        (layout.getTag(R.id.holder_id) instanceof RelatedViewDownloaderTask.ImageFieldViewHolder)
                        || (ext != null &&
                        ZCBaseUtil.supportedImageFormats.contains(ext) &&
                        fieldType == ZCFieldType.FILE_UPLOAD &&
                        (layout.getTag(R.id.holder_id) instanceof RelatedViewDownloaderTask.FileUploadViewHolder))) {
                    RelatedViewDownloaderTask.ImageFieldViewHolder imageFieldViewHolder = null;
                    if (layout.getTag(R.id.holder_id) instanceof RelatedViewDownloaderTask.ImageFieldViewHolder) {
                        imageFieldViewHolder = (RelatedViewDownloaderTask.ImageFieldViewHolder) layout.getTag(R.id.holder_id);
                    } else if (layout.getTag(R.id.holder_id) instanceof RelatedViewDownloaderTask.FileUploadViewHolder) {
                        RelatedViewDownloaderTask.FileUploadViewHolder fileUploadViewHolder = (RelatedViewDownloaderTask.FileUploadViewHolder) layout.getTag(R.id.holder_id);
                        fileUploadViewHolder.showImageView();
                        imageFieldViewHolder = fileUploadViewHolder.getImageFieldViewHolder();

                    }
                    if (imageFieldViewHolder != null) {
                        if (TextUtils.isEmpty(linkName)) {
                            imageFieldViewHolder.hideView();
                        } else {
                            imageFieldViewHolder.showView();
                            String fileUploadKey = linkName;
                            Bitmap bmp = getBitmapForFileUpload(context, fileUploadKey, fragmentToReloadAlongDownload);
                            if (bmp != null) {
                                imageFieldViewHolder.imageView.setImageBitmap(bmp);
                                imageFieldViewHolder.showImageView();
                            } else {
                                MCImageDownloaderTask.MCImageDownloaderTaskHolder mcDownloadHolder;
                                // The related-block holder is built only for block type 2 with
                                // both report and block present. Otherwise the download runs with
                                // a null holder.
                                if (dataBlock != null && report != null && dataBlock.getBlockType() == 2) {
                                    mcDownloadHolder = new MCImageDownloaderTask.MCImageDownloaderTaskHolder();
                                    mcDownloadHolder.viewIDOfRelatedDataBlock = dataBlock.getViewID();
                                    mcDownloadHolder.imageFieldNameInRelatedDatablock = report.getBaseFormLinkName() + "." + recVal.getField().getFieldName();
                                } else {
                                    mcDownloadHolder = null;
                                }
                                // The entry index i is passed along so the loader can tell entries
                                // of the same value apart.
                                loadBitmapFromSpriteIfAvailable(null, context, fragmentToReloadAlongDownload, detailViewFragment, linkName, imageFieldViewHolder.imageView, recordId, recVal, imageFieldViewHolder.progressContainer, null, null, mcDownloadHolder, dataBlock != null ? dataBlock.getIdentifier() : "", i);
                            }
                        }
                    }
                } else {
                    RelatedViewDownloaderTask.MediaFieldViewHolder mediaFieldViewHolder = null;
                    if (fieldType == ZCFieldType.FILE_UPLOAD && (layout.getTag(R.id.holder_id) instanceof RelatedViewDownloaderTask.FileUploadViewHolder)) {
                        RelatedViewDownloaderTask.FileUploadViewHolder fileUploadViewHolder = (RelatedViewDownloaderTask.FileUploadViewHolder) layout.getTag(R.id.holder_id);

                        if (TextUtils.isEmpty(linkName)) {
                            fileUploadViewHolder.hideView();
                            // Skips binding for an empty entry. The for loop still advances i, so
                            // the trailing-hide loop starts after it.
                            continue;
                        } else {
                            mediaFieldViewHolder = fileUploadViewHolder.getMediaFieldViewHolder();
                            fileUploadViewHolder.showFileUploadView();
                        }
                    } else if ((layout.getTag(R.id.holder_id) instanceof RelatedViewDownloaderTask.MediaFieldViewHolder)) {
                        mediaFieldViewHolder = (RelatedViewDownloaderTask.MediaFieldViewHolder) layout.getTag(R.id.holder_id);
                    }
                    if (mediaFieldViewHolder != null) {
                        TextView fileIcon = mediaFieldViewHolder.fileIcon;
                        ProximaNovaTextView mediaFieldLine1 = mediaFieldViewHolder.mediaFieldLine1;
                        ProximaNovaTextView mediaFieldLine2 = mediaFieldViewHolder.mediaFieldLine2;

                        // This is the default location; the video and audio branches below replace
                        // it with their own paths.
                        String downloadLocation = ZCBaseUtil.getFileDownloadLocation(context);
                        boolean isDownloadButtonVisible = isMediaDownloadableForField(recVal);
                        if (TextUtils.isEmpty(linkName)) {
                            mediaFieldViewHolder.hideView();
                        } else {
                            mediaFieldViewHolder.showView();
                        }
                        String internalStorageDownloadLocation = null;
                        if (fieldType == ZCFieldType.VIDEO) {
                            fileIcon.setText(R.string.icon_summary_video_field);
                            downloadLocation = ZCBaseUtil.getVideoFieldDownloadLocation(context);
                            internalStorageDownloadLocation = ZCBaseUtil.getInternalStorageVideoPathForReport(context);
                        } else if (fieldType == ZCFieldType.AUDIO) {
                            fileIcon.setText(R.string.icon_summary_mp3_field);
                            downloadLocation = ZCBaseUtil.getAudioFileDownloadLocation(context);
                            internalStorageDownloadLocation = ZCBaseUtil.getInternalStorageAudioPathForReport(context);
                        } else {
                            fileIcon.setText(getFileTypeIconSummaryNew(ext, context));
                        }
                        fileIcon.setTextColor(ZCBaseUtil.getThemeColor(ZCBaseUtil.getActivity()));
                        mediaFieldLine1.setTextColor(ZCBaseUtil.getThemeColor(ZCBaseUtil.getActivity()));
                        boolean isInternalStorageFile = false;
                        String actionName = ZCBaseUtil.getActivity().getResources().getString(R.string.ui_label_open);
                        if ((fieldType == ZCFieldType.VIDEO) || (fieldType == ZCFieldType.AUDIO) || (isMediaField(ext))) {
                            actionName = ZCBaseUtil.getActivity().getResources().getString(R.string.ui_label_play);
                        }
                        // Lookup order is external storage first. Video/audio then fall back to
                        // internal storage. If a download is offered and the internal file is also
                        // missing, the path reverts to external so a new download goes there.
                        // Otherwise the file is treated as internal even if absent.
                        File downloadedFile = new File(Environment.getExternalStorageDirectory(), downloadLocation + downloadedFileId);
                        // Video and audio files may live in internal storage instead of the external download location
                        if (!downloadedFile.exists() && (fieldType == ZCFieldType.VIDEO || fieldType == ZCFieldType.AUDIO)) {
                            downloadedFile = new File(context.getFilesDir(), internalStorageDownloadLocation + downloadedFileId);
                            if (isDownloadButtonVisible && !downloadedFile.exists()) {
                                downloadedFile = new File(Environment.getExternalStorageDirectory(), downloadLocation + downloadedFileId);
                            } else {
                                isInternalStorageFile = true;
                            }
                        }
                        // A running download wins over an existing file, so a partly written file
                        // is never offered for open or play.
                        if (downloadedFile.exists() && !downloaderRunningThreads.contains(recVal.getField().getFieldName() + recordId + linkName)) {
                            mediaFieldLine1.setText(actionName);
                            if (fieldType == ZCFieldType.AUDIO || fieldType == ZCFieldType.VIDEO) {
                                final String fileDuration = getFileDuration(downloadedFile.getPath(), fieldType);
                                if (fileDuration != null && !fileDuration.isEmpty()) {
                                    mediaFieldLine2.setText(fileDuration);
                                } else {
                                    mediaFieldLine2.setVisibility(View.GONE);
                                }
                            } else {
                                mediaFieldLine2.setText(originalFileId);
                            }
                        } else if (downloaderRunningThreads.contains(recVal.getField().getFieldName() + recordId + linkName)) {
                            mediaFieldViewHolder.showProgressBar();
                        } else {
                            if (isDownloadButtonVisible) {
                                String downloadText = ZCBaseUtil.getActivity().getResources().getString(R.string.ui_label_download);
                                mediaFieldLine1.setText(downloadText);
                            } else {
                                mediaFieldLine1.setText(actionName);
                            }
                            // Sizes under 100 are shown as whole KB; larger ones are scaled by
                            // 0.001 into MB (2500 -> "2.50 MB", 150 -> "0.15 MB"). String.format
                            // uses the default locale, so the decimal separator can vary.
                            if (recVal.getSize() != 0) {
                                if (recVal.getSize() < 100) {
                                    int size = (int) recVal.getSize();
                                    mediaFieldLine2.setText(size + " KB");
                                } else {
                                    mediaFieldLine2.setText(String.format("%.2f", recVal.getSize() * 0.001) + " MB");
                                }
                            } else {
                                // A zero size hides the second line rather than showing "0 KB".
                                mediaFieldLine2.setText("");
                                mediaFieldLine2.setVisibility(View.GONE);
                            }
                        }


                        // Must match the key format checked in downloaderRunningThreads above, or
                        // progress state is lost on rebind.
                        final String downloadId = recVal.getField().getFieldName() + recordId + linkName;
                        mediaFieldViewHolder.setDownloadId(downloadId);
                        final RelatedViewDownloaderTask.MediaFieldViewHolder mHolder = mediaFieldViewHolder;
                        // After permission is granted, the row's click is replayed so the
                        // interrupted action continues without a second tap.
                        final AppPermissionRequestCallback permissionRequestCallback = new AppPermissionRequestCallback() {
                            @Override
                            public void onPermissionGranted() {
                                mHolder.container.callOnClick();
                            }

                            @Override
                            public void onPermissionRequestDenied() {

                            }
                        };
                        final ZCDatablock finalDataBlock = dataBlock;

                        OnPostSummaryFileDownloadActionsHelper finalHelper = helper;
                        mediaFieldViewHolder.container.setOnClickListener(new MediaFieldClickListener(downloadedFile, recVal, recordId, linkName, isInternalStorageFile, context, fieldType, mHolder, permissionRequestCallback, finalDataBlock, downloadedFileId, detailViewFragment, fragmentToReloadAlongDownload, internalStorageDownloadLocation, downloadLocation, downloadId, mediaFieldLine1, actionName, mediaFieldLine2, finalHelper, originalFileId));
                    }
                }
            }
            // After the loop i equals linkNames.length. Children beyond it are left from a
            // previous bind with more files and are hidden, not removed, so they can be reused.
            for (int j = i; j < holder.getChildCount(); j++) {
                if (holder.getChildAt(j) != null) {
                    holder.getChildAt(j).setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Decides, per record id, whether the open action should run automatically once a media file
     * finishes downloading.
     */
    public interface OnPostSummaryFileDownloadActionsHelper {
        boolean canExecuteOpenActionForMediaFileOnDownloadCompletion(long recId);
    }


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
                            webView.getSettings().setJavaScriptEnabled(false);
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

    static String removeScriptContent(String html) {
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


    /**
     * Builds one vertical layout for a file, image, audio, video or signature value. Images come
     * first from the local cache, then online through the sprite loader, or offline through
     * MCImageDownloaderTask. Other files get an open, play or download row. context must be an
     * Activity, and a ZCBaseActivity when a file is opened.
     */
    public static View getViewForMediaField(final Context context,final ZCFragment containerFrag, final DetailViewFragment detailViewFrag,
                                            final ZCRecordValue zcRecordValue, final RelativeLayout datablockLayout, final long recId,
                                            boolean isOfflineFlow, MCImageDownloaderTask.MCImageDownloaderTaskHolder bitmapHolder,
                                            final OnPostSummaryFileDownloadActionsHelper onPostSummaryFileDownloadActionsHelper, ZCDatablock zcDatablock) {
        // An empty value still returns an empty full-size layout, so callers can always add the
        // result.
        if (zcRecordValue.getValue().length() > 0) {
            LayoutInflater inflater = (ZCBaseUtil.getActivity()).getLayoutInflater();
            final float scaleValue = (ZCBaseUtil.getActivity()).getResources().getDisplayMetrics().density;

            final LinearLayout valueLayout = new LinearLayout((Activity) context);
            FrameLayout.LayoutParams valueLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            valueLayout.setLayoutParams(valueLayoutParams);
            valueLayout.setOrientation(LinearLayout.VERTICAL);
            final ZCFieldType fieldType = zcRecordValue.getField().getType();
            // Several files in one value are separated by ", ". Each part is handled on its own,
            // with its index passed as IMAGE_POS_IN_FIELD.
            String[] imageUrls = zcRecordValue.getDisplayValue().split(", ");
            for (int i = 0; i < imageUrls.length; i++) {
                final String path = imageUrls[i];
                // With "a/b/123_report.pdf" this gives extension "pdf", fileNameWithId
                // "123_report.pdf" and fileName "report.pdf". With no '.', '/' or '_', the whole
                // string is kept at that step.
                final String fileExtension = path.substring(path.lastIndexOf(".") + 1);
                final String fileNameWithId = path.substring(path.lastIndexOf("/") + 1);
                final String fileName = fileNameWithId.substring(fileNameWithId.indexOf("_") + 1);
                // IMAGE fields always take the image path. Other types take it only when the
                // extension matches a supported image format.
                if (zcRecordValue.getField().getType().equals(ZCFieldType.IMAGE) || (fileExtension != null && ZCBaseUtil.supportedImageFormats.contains(fileExtension))) {
                    if (path.length() > 0) {
                        final LinearLayout imageValueLayout = new LinearLayout((Activity) context);
                        FrameLayout.LayoutParams imageValueLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                        imageValueLayout.setLayoutParams(imageValueLayoutParams);

                        View view = inflater.inflate(R.layout.summary_image_download_progressbar_layout, null);
                        RelativeLayout imageDownloadProgressbarLayout = view.findViewById(R.id.progressBarLayout);

                        final ImageView imageView = new ImageView(ZCBaseUtil.getActivity(), null);
                        imageView.setAdjustViewBounds(true);

                        Bitmap bitmap = getBitmapForFileUpload(context, path, containerFrag);
                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                            final int finalI = i;
                            final ZCFieldType finalFieldType = fieldType;
                            imageView.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    // The declared type makes this instanceof false only when
                                    // detailViewFrag is null. Taps therefore act only inside a
                                    // detail view or a table-view fragment, and are ignored
                                    // elsewhere.
                                    if (!(detailViewFrag instanceof DetailViewFragment)) {
                                        if (!(containerFrag instanceof ZCViewInterface) || !((ZCViewInterface) containerFrag).isTableViewFragment()) {
                                            return;
                                        }
                                    }
                                    Intent intent = new Intent(context,
                                            SummaryImagePreviewActivity.class);
                                    intent.putExtra("BITMAP_KEY", path);
                                    intent.putExtra("SUMMARY_CURRENT_RECORD_ID", recId);
                                    intent.putExtra("IS_OFFLINE_FLOW", false);
                                    intent.putExtra("SUMMARY_FIELD_TO_SHOW", zcRecordValue.getField().getFieldName());
                                    intent.putExtra("IMAGE_POS_IN_FIELD", finalI);
                                    if (finalFieldType.equals(ZCFieldType.SIGNATURE)) {
                                        intent.putExtra("IS_SIGNATURE", true);
                                    }
                                    (context).startActivity(intent);
                                }
                            });

                        } else {
                            if (!isOfflineFlow) {
                                String key = zcDatablock != null ? zcDatablock.getIdentifier() : "";
                                // Online, the image is loaded into imageView asynchronously, and
                                // the progress layout is shown meanwhile.
                                loadBitmapFromSpriteIfAvailable(null, context, containerFrag, detailViewFrag, path, imageView, recId,
                                        zcRecordValue, imageDownloadProgressbarLayout, null, null, bitmapHolder, key,i);
                                imageValueLayout.addView(imageDownloadProgressbarLayout);
                            } else {
                                // cancelPotentialWork decides whether a new task is started for
                                // this path and view.
                                if (cancelPotentialWork(path, imageView)) {
                                    MCImageDownloaderTask task = new MCImageDownloaderTask(null, context, containerFrag, detailViewFrag);
                                    Bitmap placeHolderBitMap = BitmapFactory.decodeResource((context).getResources(), R.drawable.imagedrawable);
                                    // The placeholder drawable holds a reference to the task,
                                    // tying the running task to this ImageView.
                                    MCRecordListAdapter.AsyncDrawable asyncDrawable = new MCRecordListAdapter.AsyncDrawable(context.getResources(), placeHolderBitMap, task);
                                    imageView.setImageDrawable(asyncDrawable);
                                    if (bitmapHolder != null) {
                                        task.setMCImageDownloaderTaskHolder(bitmapHolder);
                                    }
                                    task.setImageType(1);
                                    task.setRecordValue(zcRecordValue, recId);
                                    try {
                                        // get() waits for the task's result. On interruption or
                                        // failure, bitmap stays null and the placeholder remains.
                                        bitmap = task.execute(true, path).get();
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    } catch (ExecutionException e) {
                                        e.printStackTrace();
                                    }
                                    if (bitmap != null) {
                                        imageView.setImageBitmap(bitmap);
                                    }
                                }
                            }
                        }
                        LinearLayout.LayoutParams imageViewParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        imageValueLayout.addView(imageView, imageViewParam);
                        // Only items after the first get a 10dp top gap. At density 3 that is 30
                        // px.
                        if (valueLayout.getChildCount() > 0) {
                            imageValueLayout.setPadding(0, (int) (scaleValue * 10), 0, 0);
                        }
                        valueLayout.addView(imageValueLayout);
                    }
                } else {
                    if (path.length() > 0) {

                        final View mediaFieldValueLayout = inflater.inflate(R.layout.summary_fileupload_audio_video, null);
                        final ProximaNovaTextView fileIcon = (ProximaNovaTextView) mediaFieldValueLayout.findViewById(R.id.fileIcon);
                        final LinearLayout linearLayout = (LinearLayout) mediaFieldValueLayout.findViewById(R.id.mainLayout1);
                        final LinearLayout mediaFieldDetailsLayout = (LinearLayout) mediaFieldValueLayout.findViewById(R.id.mediaFieldDetailsLayout);
                        final ProximaNovaTextView mediaFieldLine1 = (ProximaNovaTextView) mediaFieldValueLayout.findViewById(R.id.mediaFieldLine1);
                        final ProximaNovaTextView mediaFieldLine2 = (ProximaNovaTextView) mediaFieldValueLayout.findViewById(R.id.mediaFieldLine2);
                        final ProgressBar progressBar = (ProgressBar) mediaFieldValueLayout.findViewById(R.id.progressBarDownloader);
                        String dirToDownloadMediaFile;
                        String dirPathForCheckingMediaFileAvailability = null;
                        // Download and lookup folders depend on the field type. Plain files use
                        // the general download folder and have no internal-storage fallback.
                        if (!isOfflineFlow) {
                            dirToDownloadMediaFile = ZCBaseUtil.getFileDownloadLocation(context);
                            final boolean isMediaFileDownloadRequired = isMediaDownloadableForField(zcRecordValue);
                            if (fieldType == ZCFieldType.VIDEO) {
                                fileIcon.setText(R.string.icon_summary_video_field);
                                dirToDownloadMediaFile = ZCBaseUtil.getVideoFieldDownloadLocation(context);
                                dirPathForCheckingMediaFileAvailability = ZCBaseUtil.getInternalStorageVideoPathForReport(context);
                            } else if (fieldType == ZCFieldType.AUDIO) {
                                fileIcon.setText(R.string.icon_summary_mp3_field);
                                dirToDownloadMediaFile = ZCBaseUtil.getAudioFileDownloadLocation(context);
                                dirPathForCheckingMediaFileAvailability = ZCBaseUtil.getInternalStorageAudioPathForReport(context);
                            } else {
                                fileIcon.setText(getFileTypeIconSummaryNew(fileExtension, context));
                            }
                            fileIcon.setTextColor(ZCBaseUtil.getThemeColor(ZCBaseUtil.getActivity()));
                            mediaFieldLine1.setTextColor(ZCBaseUtil.getThemeColor(ZCBaseUtil.getActivity()));

                            final String openFileString = (ZCBaseUtil.getActivity()).getResources().getString(R.string.ui_label_open);
                            String openFileOrPlay = openFileString;
                            // The label is "Play" for audio or video fields, or for any file whose
                            // extension isMediaField accepts.
                            if ((fieldType == ZCFieldType.VIDEO) || (fieldType == ZCFieldType.AUDIO) || isMediaField(fileExtension)) {
                                openFileOrPlay = (ZCBaseUtil.getActivity()).getResources().getString(R.string.ui_label_play);
                            }


                            final File fileToOpen = new File(Environment.getExternalStorageDirectory(),
                                    dirToDownloadMediaFile + fileNameWithId);
                            final boolean isPlayingVideoFileFromInternalStorage;
                            final File file;
                            // For audio and video, a file missing from the external download
                            // folder is looked for in internal storage. The external path is kept
                            // only when a download is required and no internal copy exists. Every
                            // other field type always uses the external path.
                            if (!fileToOpen.exists() && ((fieldType == ZCFieldType.VIDEO) || (fieldType == ZCFieldType.AUDIO))) {
                                File internalStorageFile = new File((context).getFilesDir(), dirPathForCheckingMediaFileAvailability + fileNameWithId);
                                if (isMediaFileDownloadRequired && !internalStorageFile.exists()) {
                                    file = fileToOpen;
                                    isPlayingVideoFileFromInternalStorage = false;
                                } else {
                                    file = internalStorageFile;
                                    isPlayingVideoFileFromInternalStorage = true;
                                }
                            } else {
                                file = fileToOpen;
                                isPlayingVideoFileFromInternalStorage = false;
                            }
                            // The key fieldName + recId + path marks a download in progress. It
                            // must be built exactly as at 215, 237 and 260, or an active download
                            // would show as a finished file and could be opened half-written.
                            if (file.exists() && !downloaderRunningThreads.contains(zcRecordValue.getField().getFieldName() + recId + path)) {
                                mediaFieldLine1.setText(openFileOrPlay);
                                if ((fieldType == ZCFieldType.AUDIO) || (fieldType == ZCFieldType.VIDEO)) {
                                    String mediaDuration = getFileDuration(file.getPath(), fieldType);
                                    if (mediaDuration != null && !mediaDuration.isEmpty()) {
                                        mediaFieldLine2.setText(mediaDuration);
                                    } else {
                                        mediaFieldLine2.setVisibility(View.GONE);
                                    }
                                } else {
                                    mediaFieldLine2.setText(fileName);
                                }
                            } else {
                                if (downloaderRunningThreads.contains(zcRecordValue.getField().getFieldName() + recId + path)) {
                                    progressBar.setVisibility(View.VISIBLE);
                                    mediaFieldDetailsLayout.setVisibility(View.GONE);
                                } else {
                                    // The label is "Download" only when
                                    // isMediaDownloadableForField says a download is needed.
                                    // Otherwise the missing file is still offered as "Open" or
                                    // "Play".
                                    if (isMediaFileDownloadRequired) {
                                        mediaFieldLine1.setText((ZCBaseUtil.getActivity()).getResources().getString(R.string.ui_label_download));
                                    } else {
                                        mediaFieldLine1.setText(openFileOrPlay);
                                    }
                                    // A size of 0 hides the second line instead of showing "0 KB".
                                    if (zcRecordValue.getSize() != 0) {
                                        // Sizes below 100 are shown as whole KB, with any fraction
                                        // cut off by the int cast. Larger values are scaled by
                                        // 0.001 to MB, so 2500 shows "2.50 MB". The format uses
                                        // the default locale, so the decimal separator may be a
                                        // comma.
                                        if (zcRecordValue.getSize() < 100) {
                                            mediaFieldLine2.setText((int) (zcRecordValue.getSize()) + " KB");
                                        } else {
                                            double sizeInMB = (double) zcRecordValue.getSize() * 0.001;
                                            mediaFieldLine2.setText((String.format("%.2f", sizeInMB)) + " MB");
                                        }
                                    } else {
                                        mediaFieldLine2.setText("");
                                        mediaFieldLine2.setVisibility(View.GONE);
                                    }
                                }
                            }
                            final String fieldNameWithRecIdAndFileName = zcRecordValue.getField().getFieldName() + recId + path;
                            final boolean finalFileAvailable = isPlayingVideoFileFromInternalStorage;
                            AppPermissionRequestCallback appPermissionRequestCallback = new AppPermissionRequestCallback() {
                                @Override
                                public void onPermissionGranted() {
                                    linearLayout.callOnClick();
                                }

                                @Override
                                public void onPermissionRequestDenied() {
                                }
                            };
                            final ZCFragment summaryFragment = containerFrag;
                            linearLayout.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Same gate as the image tap: without a detail fragment, only
                                    // a table-view container lets the tap through.
                                    if (!(detailViewFrag instanceof DetailViewFragment)) {
                                        if (!(summaryFragment instanceof ZCViewInterface) || !((ZCViewInterface) summaryFragment).isTableViewFragment()) {
                                            return;
                                        }
                                    }
                                    // Taps do something only when the chosen file already exists.
                                    // For a missing file this listener does nothing.
                                    if (file.exists()) {
                                        if (downloaderRunningThreads.contains(fieldNameWithRecIdAndFileName)) {
                                            return;
                                        } else {
                                            if (zcRecordValue.getField().getType().equals(ZCFieldType.AUDIO)
                                                    || zcRecordValue.getField().getType().equals(ZCFieldType.VIDEO)) {
                                                // The progress bar shown for audio and video is not
                                                // hidden in this listener.
                                                progressBar.setVisibility(View.VISIBLE);
                                                mediaFieldDetailsLayout.setVisibility(View.INVISIBLE);
                                            }
                                            // The name is matched as PDF when it contains ".pdf"
                                            // or ".PDF" anywhere. Mixed case such as ".Pdf" goes
                                            // to the generic opener.
                                            if (file.getName().contains(".pdf") || file.getName().contains(".PDF")) {
                                                if (Build.VERSION.SDK_INT < 19) {
                                                    Toast.makeText(context, context.getString(R.string.ui_message_do_not_have_permission_to_access), Toast.LENGTH_SHORT).show();
                                                } else {
                                                    // A helper, when given, can block opening for this
                                                    // record. Without one the file opens.
                                                    if(onPostSummaryFileDownloadActionsHelper == null || onPostSummaryFileDownloadActionsHelper.canExecuteOpenActionForMediaFileOnDownloadCompletion(recId)){
                                                        ZCBaseUtil.openPDFFile((ZCBaseActivity) context, file,
                                                                zcRecordValue.getField().getFieldName(), finalFileAvailable,
                                                                null, null, true);
                                                    }
                                                }
                                            } else {
                                                if(onPostSummaryFileDownloadActionsHelper == null || onPostSummaryFileDownloadActionsHelper.canExecuteOpenActionForMediaFileOnDownloadCompletion(recId)){
                                                    ZCBaseUtil.openFile(file, context, (ZCBaseActivity) context, fieldType,
                                                            zcRecordValue.getField().getFieldName(), finalFileAvailable, null, null, true);
                                                }
                                            }
                                        }
                                    }
                                }
                            });
                            LinearLayout.LayoutParams imageViewParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            if (valueLayout.getChildCount() > 0) {
                                mediaFieldValueLayout.setPadding(0, (int) (scaleValue * 10), 0, 0);
                            }
                            valueLayout.addView(mediaFieldValueLayout, imageViewParam);
                        }
                    }
                }
            }
            return valueLayout;
        } else {
            LinearLayout imageLayout = new LinearLayout((Activity) context);
            FrameLayout.LayoutParams valueLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            imageLayout.setLayoutParams(valueLayoutParams);

            return imageLayout;
        }

    }

    /**
     * Builds a clock-style duration. 3,725,000 ms gives 1 hour, 2 minutes and 5 seconds before the
     * millisecond rounding is added. Audio pads minutes to "1:02:05", video does not ("1:2:05").
     * Hours appear only when above zero.
     */
    static String getFileDuration(String path, ZCFieldType zcFieldType) {
        String mediaDuration = "";
        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
        try {
            metaRetriever.setDataSource(path);
            // extractMetadata can return null. Long.parseLong then throws NumberFormatException,
            // which the catch turns into an empty result. The caller hides the second line in that
            // case.
            long durationInMS = Long.parseLong(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            long durationInSeconds = durationInMS / 1000;
            int milliseconds = (int) (durationInMS % 1000);
            int hours = (int) (durationInSeconds / 3600);
            int minutes = (int) ((durationInSeconds - (hours * 3600)) / 60);
            // The leftover milliseconds are folded into the seconds through
            // ZCBaseUtil.roundOffValueToSecondsFromMilliseconds.
            int seconds = (int) (durationInSeconds - ((hours * 3600) + (minutes * 60))) + ZCBaseUtil.roundOffValueToSecondsFromMilliseconds(milliseconds);
            if (hours > 0) {
                mediaDuration += hours + ":";
            }
            if (minutes > 9) {
                mediaDuration += minutes + ":";
            } else {
                if (zcFieldType == ZCFieldType.AUDIO) {
                    mediaDuration += ("0" + minutes + ":");
                } else {
                    mediaDuration += minutes + ":";
                }
            }
            if (seconds > 9) {
                mediaDuration += seconds;
            } else {
                mediaDuration += "0" + seconds;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                metaRetriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mediaDuration;
    }

    public static void showPrintSettingsDialog(final ZCBaseActivity mActivity, final ZCReport zcReport,
                                               final List<ZCRecord> selectedRecords, boolean isAllRecordsSelected,
                                               final PrintAttributes.MediaSize mediaSize, final String filename) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mActivity, R.style.ChoiceButtonStyle));
        builder.setTitle(R.string.recordlisting_action_print_label_settingstitle);
        String[] printSettings = {mActivity.getResources().getString(R.string.recordlisting_action_print_settings_showrecordnumber)};
        // When all records are selected, the caller's list is cleared and refilled in place, so
        // the caller sees the full report records afterwards.
        if (isAllRecordsSelected) {
            selectedRecords.clear();
            selectedRecords.addAll(getRecords(zcReport));
        }
        // The flag is static and shared, so it is reset for every dialog. With a single option,
        // each click simply toggles it and the isChecked argument is not read.
        isPageNumberShown = false;
        builder.setMultiChoiceItems(printSettings, null, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                isPageNumberShown = !isPageNumberShown;
            }
        });
        builder.setPositiveButton(mActivity.getResources().getString(R.string.ui_label_print), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The flag is read when Print is pressed, not when the dialog was built.
                setSettingsToZCPrintDocumentAdapter(mActivity, isPageNumberShown, mediaSize, filename, selectedRecords, zcReport, null);
            }
        });
        builder.setNegativeButton(mActivity.getResources().getString(R.string.ui_label_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // Button colors are themed only while a current application is set.
        if (ZOHOCreator.INSTANCE.getCurrentApplication() != null) {
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ZCBaseUtil.getThemeColor(mActivity));
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ZCBaseUtil.getThemeColor(mActivity));
        }
        ZCBaseUtil.customizeTextInAlertDialog(alertDialog, mActivity);
    }

    public static ZCPrintDocumentAdapter setSettingsToZCPrintDocumentAdapter(ZCBaseActivity activity, boolean isPageNumberShown,
                                                                             PrintAttributes.MediaSize mediaSize, String fileName,
                                                                             List<ZCRecord> selectedRecords, ZCReport zcReport, View viewToBeFrontForPrint) {
        return setSettingsToZCPrintDocumentAdapter(activity, isPageNumberShown, mediaSize, fileName, selectedRecords, zcReport, viewToBeFrontForPrint, null);
    }

    /**
     * Starts a print job for the given records. Before KitKat nothing is printed and null is
     * returned. Otherwise the adapter passed to PrintManager is returned, so the caller can keep
     * working with it.
     */
    public static ZCPrintDocumentAdapter setSettingsToZCPrintDocumentAdapter(ZCBaseActivity activity, boolean isPageNumberShown,
                                                                             PrintAttributes.MediaSize mediaSize, String fileName,
                                                                             List<ZCRecord> selectedRecords, ZCReport zcReport, View viewToBeFrontForPrint,
                                                                             PrintCallback printCallback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            PrintManager printManager = (PrintManager) activity.getPrimaryBaseContext().getSystemService(Context.PRINT_SERVICE);
            // The job name is the app name followed by a newline.
            String jobName = activity.getString(R.string.ui_label_appname) + "\n";
            PrintAttributes.Builder printAttributesBuilder = new PrintAttributes.Builder();
            // A null media size falls back to ISO A4.
            if (mediaSize == null) {
                printAttributesBuilder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);
            } else {
                printAttributesBuilder.setMediaSize(mediaSize);
            }
            ZCPrintDocumentAdapter printDocumentAdapter = new ZCPrintDocumentAdapter(activity, printCallback);
            printDocumentAdapter.setConstructHere(true);
            printDocumentAdapter.setPageNumberShown(isPageNumberShown);
            printDocumentAdapter.setFileName(fileName);
            printDocumentAdapter.setSelectedRecords(selectedRecords);
            printDocumentAdapter.setZcReport(zcReport);
            printDocumentAdapter.setViewToBeFrontForPrint(viewToBeFrontForPrint);
            printManager.print(jobName, printDocumentAdapter, printAttributesBuilder.build());
            return printDocumentAdapter;
        }
        return null;
    }

    /**
     * Prints a given content string through ZCPrintDocumentAdapterNew. Like the method above it
     * does nothing before KitKat and defaults to A4, but it returns no adapter.
     */
    public static void setSettingsToZCPrintDocumentAdapterNew(ZCBaseActivity activity, PrintAttributes.MediaSize mediaSize,
                                                              String fileName, String content, PrintCallback printCallback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            PrintManager printManager = (PrintManager) activity.getPrimaryBaseContext().getSystemService(Context.PRINT_SERVICE);
            String jobName = activity.getString(R.string.ui_label_appname) + "\n";
            PrintAttributes.Builder printAttributesBuilder = new PrintAttributes.Builder();
            if (mediaSize == null) {
                printAttributesBuilder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);
            } else {
                printAttributesBuilder.setMediaSize(mediaSize);
            }
            printManager.print(jobName, new ZCPrintDocumentAdapterNew(activity, fileName, content, printCallback), printAttributesBuilder.build());
        }
    }

	
public static void getDataBlockListForPrint(int measuredWidth,int measuredHeight, ZCReport reportObj, ZCBaseActivity zcActivity, ZCFragment fragment, DetailViewFragment detailViewFrag, boolean isFitToPage,List<ZCRecord> records,LinearLayout printLinLayout,boolean isPageNumberShown,ZCPrintDocumentAdapter printDocAdapter,PrintAttributes oldAttr,PrintAttributes newAttr,CancellationSignal signal,PrintDocumentAdapter.LayoutResultCallback layoutCallBack,Bundle extras) 
{
  double scaleVal;
  double deviceTabWidth = measuredWidth;
  Display display = zcActivity.getWindowManager().getDefaultDisplay();
  // Ratio between the print width and the screen width
  double widthRatio = deviceTabWidth/display.getWidth();
  // Scaling applies only when not fitting to page. For example, a 1240 px print width on a 620 px
  // screen gives 2.0, so a text size of 14 becomes 28.
  if(!isFitToPage)
  {
  	scaleVal=widthRatio;
  }
  else
  {
  	scaleVal=1.0;
  }
	  
	// Each pass rebuilds the pages from scratch; leftover pages would inflate the page count.
	printLinLayout.removeAllViews();
	// Screen density scaled to the print width. Density 2.0 with a ratio of 1.5 gives 3.0, so a
	// padding of 7.5 becomes 22 px after truncation.
	float densityFactor = ((float)(zcActivity.getResources().getDisplayMetrics().density*widthRatio));
	for(int i=0;i<records.size();i++)
	{
		boolean layoutRemoved = false;
		ZCRecord record = records.get(i);

		// Every record starts on a fresh page.
		printingLinLayout = new LinearLayout(zcActivity);
		printingLinLayout.setOrientation(LinearLayout.VERTICAL);
	    // Starting height of the page: the measured page-number view, or 0 when page numbers are
	    // hidden.
	    int dataBlockHeight = addPageNumberView(isPageNumberShown, zcActivity, densityFactor, -1, 0,printLinLayout,scaleVal);
		
		for(int j = 0;j < reportObj.getDetailViewDatablocksList().size();j++)
	    {
	    	ZCDatablock datablock = reportObj.getDetailViewDatablocksList().get(j);
	    	if(datablock.isHeaderEnabled()&&reportObj.isLayoutsTagFound())
	    	{
	    		int textColor = zcActivity.getResources().getColor(R.color.rec_summary_lft_col_txt_color_like_crm);
	            TextView titleTextView = createNewProximaNovaTextView(zcActivity, textColor, ProximaNovaTextStyle.NORMAL, Gravity.CENTER_VERTICAL, datablock.getTitle(), (int)(14*scaleVal));
	            LinearLayout.LayoutParams titleParam = new LinearLayout.LayoutParams(
	                    LinearLayout.LayoutParams.MATCH_PARENT,
	                    LinearLayout.LayoutParams.WRAP_CONTENT);
	            int paddingVal = (int) (7.5 * densityFactor);
	            titleTextView.setPadding((int) (10 * densityFactor), paddingVal, 0, paddingVal);
	            titleTextView.setLayoutParams(titleParam);
	            titleTextView.setBackgroundColor(zcActivity.getResources().getColor(R.color.rec_summary_bg_color));
	            // The view is detached, so measure(0, 0) asks for its natural, unconstrained size.
	            titleTextView.measure(0, 0);
	            dataBlockHeight = dataBlockHeight + titleTextView.getMeasuredHeight();
	            // A title that would overflow closes the current page and is placed on the next
	            // one.
	            if(dataBlockHeight > measuredHeight)
	            {
	            	printLinLayout.addView(printingLinLayout);
					printingLinLayout = new LinearLayout(zcActivity);
					printingLinLayout.setOrientation(LinearLayout.VERTICAL);
					
					  dataBlockHeight = addPageNumberView(isPageNumberShown, zcActivity, densityFactor, -1, titleTextView.getMeasuredHeight(),printLinLayout,scaleVal);
					printingLinLayout.addView(titleTextView);
	            }
	            else
	            {
	            	printingLinLayout.addView(titleTextView);
	            }
	    	}
	        
	        ZCRecord recordFromView = records.get(i);
	        RelatedViewDownloaderTask downloaderTask = new RelatedViewDownloaderTask(zcActivity, recordFromView, fragment, detailViewFrag, reportObj,datablock);
	        downloaderTask.setPrintProperties(!isFitToPage, scaleVal,widthRatio);
	        ZCReport relatedReport = null;
	        // Type 1 blocks, and type 2 blocks whose related view is already held under
	        // "viewID_recordID" (e.g. "12_345"), are loaded synchronously on this thread.
	        if(datablock.getBlockType() == 1 || (datablock.getBlockType() == 2 && reportObj.getRelatedDatablocksViewMap().containsKey(datablock.getViewID()+"_"+recordFromView.getRecordId())))
	        {
	        	relatedReport = downloaderTask.doInBackground();
	        }
	        else
	        {
	        	if (ZCBaseUtil.isNetworkAvailable(zcActivity))
	        	{
			        try {
			            // Blocks until the download finishes. On interruption or failure the
			            // parent report is used, so printing still goes on.
			            relatedReport = downloaderTask.execute().get();
			        } catch (InterruptedException e) {
			            e.printStackTrace();
			            relatedReport = reportObj;
			        } catch (ExecutionException e) {
			            e.printStackTrace();
			            relatedReport = reportObj;
			        }
	        	}
	        	else
	        	{
	        		// When offline, the parent report stands in for the related one.
	        		relatedReport = reportObj;
	        	}
	        }
	     	if(relatedReport != null)
	        {
	        	MCImageDownloaderTask.MCImageDownloaderTaskHolder imageDownloaderTaskHolder = null;
				ZCDatablock datablockObjOfRelatedVIew = datablock;
				// A related block is drawn with the first datablock of the related report; if that
				// report has none, the parent datablock is kept.
				if(datablock.getBlockType() == 2)
				{
					imageDownloaderTaskHolder = new MCImageDownloaderTask.MCImageDownloaderTaskHolder();
					imageDownloaderTaskHolder.viewIDOfRelatedDataBlock = datablock.getViewID();
					if(relatedReport.getDetailViewDatablocksList().size() > 0)
					{
					    datablockObjOfRelatedVIew = relatedReport.getDetailViewDatablocksList().get(0);
					}
				}
				
				// Returning here skips the page numbering and the onLayout call below for this
				// pass.
				if(datablockObjOfRelatedVIew == null)
				{
					return;
				}
	        	if(datablockObjOfRelatedVIew.getLayoutType() == -2)
	        	{
	        		if(datablock.getBlockType() == 1)
	        		{
	        			String[] values = getTableLayout(printDocAdapter,datablockObjOfRelatedVIew, relatedReport, (float) deviceTabWidth, record, zcActivity, densityFactor, dataBlockHeight, downloaderTask, measuredWidth, measuredHeight, layoutRemoved, printLinLayout, isFitToPage, imageDownloaderTaskHolder,-1,scaleVal,signal).split("@ZCSep@");
	        			dataBlockHeight = Integer.parseInt(values[0]);
	        			layoutRemoved = Boolean.parseBoolean(values[1]);
	        		}
	        		else if(datablock.getBlockType() == 2)
	        		{
	        			for(int x=0;x<relatedReport.getRecords().size();x++)
	        			{
		        			String[] values = getTableLayout(printDocAdapter,datablockObjOfRelatedVIew, relatedReport, (float) deviceTabWidth, relatedReport.getRecords().get(x), zcActivity, densityFactor, dataBlockHeight, downloaderTask, measuredWidth, measuredHeight, layoutRemoved, printLinLayout, isFitToPage, imageDownloaderTaskHolder,-1,scaleVal,signal).split("@ZCSep@");
		        			dataBlockHeight = Integer.parseInt(values[0]);
		        			layoutRemoved = Boolean.parseBoolean(values[1]);
		        			// Separators go between related records, never after the last one.
		        			if(x != relatedReport.getRecords().size() -1)
		        			{
		        				View sepView = new View(zcActivity);
		        				sepView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		        				sepView.setBackgroundColor(zcActivity.getResources().getColor(R.color.rec_summary_bg_color));
		        				printingLinLayout.addView(sepView);
		        			}
	        			    // In fit-to-page mode only the first page is kept, so the loop stops
	        			    // as soon as any page has been closed.
	        			    if(printLinLayout.getChildCount() > 0 && isFitToPage)
	        			    {
	        				    break;
	        			    }
	        			}
	        			// An empty related report prints a single "no records" row 48 high scaled
	        			// by densityFactor, e.g. 144 px at a factor of 3.
	        			if(relatedReport.getRecords().size() == 0)
	        			{
	        				int textColor = zcActivity.getResources().getColor(R.color.rec_summary_lft_col_txt_color_like_crm);
	                        TextView titleTextView = createNewProximaNovaTextView(zcActivity, textColor, ProximaNovaTextStyle.NORMAL, Gravity.CENTER, zcActivity.getResources().getString(R.string.commonerror_norecords), (int)(10*scaleVal));
	        				if(!isFitToPage)
	        				{
	        					titleTextView.setLayoutParams(new ViewGroup.LayoutParams(measuredWidth,(int) (48*densityFactor)));
	        				}
	        				else
	        				{
	        					titleTextView.setMinHeight((int) (48*densityFactor));
	        				}
	        				titleTextView.setBackgroundColor(Color.WHITE);
	        				dataBlockHeight = dataBlockHeight+(int) (48*densityFactor);
	        				if(dataBlockHeight < measuredHeight)
	        				{
	        					printingLinLayout.addView(titleTextView);
	        				}
	        				else
	        				{
	        					printLinLayout.addView(printingLinLayout);
	        					printingLinLayout = new LinearLayout(zcActivity);
	        					printingLinLayout.setOrientation(LinearLayout.VERTICAL);
	        					
	        					dataBlockHeight = addPageNumberView(isPageNumberShown, zcActivity, densityFactor, -1, 0,printLinLayout,scaleVal);
	        					printingLinLayout.addView(titleTextView);
	        					dataBlockHeight = dataBlockHeight+(int) (48*densityFactor);
	        					if(isFitToPage)
	        					{
	        					    break;
	        					}
	        				}
	        			}
	        		}
	        	}
	    	    else
	    	    {
					RecordItemLayoutBuilder itemLayoutBuilder = new RecordItemLayoutBuilder(zcActivity, relatedReport, 2, datablockObjOfRelatedVIew);
					
					if(!isFitToPage)
					{
	                    // Fixed page size when printing at print scale; fit-to-page uses the
	                    // screen size instead.
	                    printingLinLayout.setLayoutParams(new ViewGroup.LayoutParams((int)(deviceTabWidth*scaleVal), measuredHeight));
					}
					else
					{
	                    printingLinLayout.setLayoutParams(new ViewGroup.LayoutParams(display.getWidth(), display.getHeight()));
					}
					if(datablock.getBlockType() == 1)
	        		{
	        			String []values = getZMLLayout(datablockObjOfRelatedVIew, relatedReport, record, zcActivity, fragment,detailViewFrag, densityFactor, dataBlockHeight, downloaderTask, measuredHeight,measuredWidth, layoutRemoved, printLinLayout, isFitToPage, itemLayoutBuilder, imageDownloaderTaskHolder,scaleVal,-1).split("@ZCSep@");
					    dataBlockHeight = Integer.parseInt(values[0]);
					    layoutRemoved = Boolean.parseBoolean(values[1]);
	        		}
	        		else if(datablock.getBlockType() == 2)
	        		{
	        			for(int x=0;x<relatedReport.getRecords().size();x++)
	        			{
	        				String []values = getZMLLayout(datablockObjOfRelatedVIew, relatedReport, relatedReport.getRecords().get(x), zcActivity, fragment,detailViewFrag, densityFactor, dataBlockHeight, downloaderTask, measuredHeight,measuredWidth, layoutRemoved, printLinLayout, isFitToPage, itemLayoutBuilder, imageDownloaderTaskHolder,scaleVal,-1).split("@ZCSep@");
	        				dataBlockHeight = Integer.parseInt(values[0]);
						    layoutRemoved = Boolean.parseBoolean(values[1]);
	        				
	        				if(x != relatedReport.getRecords().size() -1)
		        			{
		        				View sepView = new View(zcActivity);
		        				sepView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		        				sepView.setBackgroundColor(zcActivity.getResources().getColor(R.color.rec_summary_bg_color));
		        				printingLinLayout.addView(sepView);
		        			}
	        			    if(printLinLayout.getChildCount() > 0 && isFitToPage)
	        			    {
	        				    break;
	        			    }
	        			}
	        			if(relatedReport.getRecords().size() == 0)
	        			{
	        				int textColor = zcActivity.getResources().getColor(R.color.rec_summary_lft_col_txt_color_like_crm);
	                        TextView titleTextView = createNewProximaNovaTextView(zcActivity, textColor, ProximaNovaTextStyle.NORMAL, Gravity.CENTER, zcActivity.getResources().getString(R.string.commonerror_norecords), (int)(10*scaleVal));
	        				if(!isFitToPage)
	        				{
	        					titleTextView.setLayoutParams(new ViewGroup.LayoutParams(measuredWidth,(int) (48*densityFactor)));
	        				}
	        				else
	        				{
	        					titleTextView.setMinHeight((int) (48*densityFactor));
	        				}
	        				titleTextView.setBackgroundColor(Color.WHITE);
	        				dataBlockHeight = dataBlockHeight+(int) (48*densityFactor);
	        				if(dataBlockHeight < measuredHeight)
	        				{
	        					printingLinLayout.addView(titleTextView);
	        				}
	        				else
	        				{
	        					printLinLayout.addView(printingLinLayout);
	        					printingLinLayout = new LinearLayout(zcActivity);
	        					printingLinLayout.setOrientation(LinearLayout.VERTICAL);
	        					dataBlockHeight = addPageNumberView(isPageNumberShown, zcActivity, densityFactor, -1, 0,printLinLayout,scaleVal);
	        					printingLinLayout.addView(titleTextView);
	        					dataBlockHeight = dataBlockHeight+(int) (48*densityFactor);
	        					if(isFitToPage)
	        					{
	        					    break;
	        					}
	        				}
	        			}
	        		}
	    	    }
	        }
	     	else
	     	{
	     		continue;
	     	}
	        // Same first-page cut-off for fit-to-page, applied across datablocks.
	        if(printLinLayout.getChildCount() > 0 && isFitToPage)
	        {
	        	break;
	        }
	     }
		// Adds the last, partly filled page of this record.
		if(!layoutRemoved)
		{
			printLinLayout.addView(printingLinLayout);
		}
		// Fit-to-page prints only the first record.
		if(isFitToPage)
		{
			break;
		}
	 }
	
	// Page numbers can only be written once every page exists. For example, the second of three
	// pages reads 2, the "of" label, then 3.
	for(int x=0;x<printLinLayout.getChildCount();x++)
	{
		if(printLinLayout.getChildAt(x) instanceof LinearLayout)
		{
			   LinearLayout v1 = (LinearLayout)printLinLayout.getChildAt(x);
			   
			   TextView pageNumberTxtView=(ProximaNovaTextView)v1.findViewById(R.id.pageNumberView);
			   
			   if(pageNumberTxtView!=null){
			     pageNumberTxtView.setText((x+1)+" "+zcActivity.getResources().getString(R.string.recordsummary_label_of)+" "+printLinLayout.getChildCount());
			   }
			   // Pages are never attached to a window, so each is measured unconstrained and laid
			   // out at its natural size before its drawing cache is enabled.
			   v1.measure(0, 0);
			   v1.layout(0,0, v1.getMeasuredWidth(), v1.getMeasuredHeight());
			   v1.setDrawingCacheEnabled(true);
		}
	}
	// Only the scaled mode hands the pages to the adapter and triggers its layout from here.
	if(!isFitToPage)
	{
		printDocAdapter.setPrintingLayout(printLinLayout);
	    printDocAdapter.onLayout(oldAttr, newAttr,signal, layoutCallBack, extras);
	}
}

/**
 * Adds an empty page-number view to the current page and returns the page's starting height. A
 * measuredHeight of -1 means the page is measured now; any other value is used as is. With page
 * numbers hidden nothing is added and dataBlockHeight comes back unchanged.
 */
private static int addPageNumberView(boolean isPageNumberShown,ZCBaseActivity zcActivity,float density,int measuredHeight,int dataBlockHeight,LinearLayout printLayout,double scaleVal)
{
	if(isPageNumberShown)
	{

    int textColor = zcActivity.getResources().getColor(R.color.rec_summary_lft_col_txt_color_like_crm);
    // Text stays empty until the final pass writes the page position and total.
    TextView pageNumberTxtView = createNewProximaNovaTextView(zcActivity, textColor, ProximaNovaTextStyle.NORMAL, Gravity.CENTER, "", (int)(14*scaleVal));
	pageNumberTxtView.setId(R.id.pageNumberView);
    LinearLayout.LayoutParams titleParam = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
    int paddingVal = (int) (10 * density);
    pageNumberTxtView.setPadding(0, paddingVal, 0, 0);
    pageNumberTxtView.setLayoutParams(titleParam);
    printingLinLayout.addView(pageNumberTxtView);
    if(measuredHeight == -1)
    {
    printingLinLayout.measure(0, 0);
    measuredHeight = printingLinLayout.getMeasuredHeight();
    }
    dataBlockHeight = measuredHeight;
	}
	return dataBlockHeight;
}

// Returns the new block height and the layout-removed flag, separated by "@ZCSep@"
private static String getZMLLayout(ZCDatablock dataBlock, ZCReport reportObj, ZCRecord record,ZCBaseActivity context, ZCFragment fragment, DetailViewFragment detailViewFrag, float density, int dataBlockHeight, RelatedViewDownloaderTask downloaderTask, int measuredHeight, int measuredWidth,boolean layoutRemoved,LinearLayout printLinLayout,boolean isFitToPage,RecordItemLayoutBuilder itemBuilder, MCImageDownloaderTask.MCImageDownloaderTaskHolder imageDownloaderTaskHolder,double scaleVal,int pageNumberTxtHeight)
{

	// Builds one record's item view for the current page and opens a new page when it does not
	// fit.
	LinearLayout.LayoutParams viewParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	View view = itemBuilder.getItemLayout();
	view.setBackgroundColor(Color.WHITE);
	view.setLayoutParams(viewParam);
	view.measure(0, 0);		
	setRecordValuesForViews(view, record, context, fragment,detailViewFrag,dataBlock,reportObj,false,!isFitToPage,true,null);
	view.setPadding((int) (10*density), 0, 0, 0);
	// Measured again after the values and padding are applied, since both change the height.
	view.measure(0, 0);
	// Keeps 15 px spare at the page bottom. With a 1000 px page, 700 px used and a 290 px view,
	// 990 is not below 985, so the view moves to a new page.
	if((view.getMeasuredHeight()+dataBlockHeight) < measuredHeight-15)
	{
		dataBlockHeight = dataBlockHeight+view.getMeasuredHeight();
		printingLinLayout.addView(view);
	}
	else
	{
		printLinLayout.addView(printingLinLayout);
		printingLinLayout = new LinearLayout(context);
		printingLinLayout.setOrientation(LinearLayout.VERTICAL);
		
	    dataBlockHeight = addPageNumberView(isPageNumberShown, context, density, pageNumberTxtHeight, 0,printLinLayout,scaleVal);
		// In fit-to-page mode the view is dropped once the first page is full.
		if(isFitToPage)
	    {
	    	return dataBlockHeight+"@ZCSep@"+layoutRemoved;
	    }
	    printingLinLayout.setLayoutParams(new ViewGroup.LayoutParams(measuredWidth, measuredHeight));
		dataBlockHeight = dataBlockHeight+view.getMeasuredHeight();
		printingLinLayout.addView(view);
	}
	// The flag is always false on this path.
	return dataBlockHeight+"@ZCSep@false";
}



// Returns the new block height and the layout-removed flag, separated by "@ZCSep@"
private static String getTableLayout(ZCPrintDocumentAdapter printDocAdapter ,ZCDatablock dataBlock, ZCReport reportObj, float deviceTabWidth, ZCRecord record,ZCBaseActivity zcActivity, float density, int dataBlockHeight, RelatedViewDownloaderTask downloaderTask, int measuredWidth, int measuredHeight,boolean layoutRemoved,LinearLayout printLinLayout,boolean isFitToPage, MCImageDownloaderTask.MCImageDownloaderTaskHolder imageDownloaderTaskHolder,int pageNumberTxtHeight,double logMagnification,CancellationSignal cancellationSignal)
{
	// Lays out one record's fields and record-level actions as rows, breaking to a new page
	// whenever a row overflows.
	TableRow row = null;
	List<ZCField> zcColumnFields = new ArrayList<ZCField>();
    // Names without a report column, or whose column has no type, produce no row.
    for(int m = 0; m < dataBlock.getDatablockFieldsStringList().size(); m++)
    {
    	ZCField zcField = reportObj.getColumn(dataBlock.getDatablockFieldsStringList().get(m));
    	if(zcField != null && zcField.getType() != null)
    	{
    		zcColumnFields.add(zcField);
    	}
    }
    HashMap<String, ZCRecordValue> recordValues = record.getRecordValueMap();
    // Record-level actions are those stored under key 7.
    ZCRecordAction recordLevelActions = dataBlock.getDatablockActionsMap().get(7);
    int totalCount = zcColumnFields.size();
    if(recordLevelActions != null)
    {
    	int actionCount = recordLevelActions.getActions().size();
    	totalCount += actionCount;
    }
    ZCAction callsLogAction = recordLevelActions != null && recordLevelActions.getActions().size() > 0 ? recordLevelActions.getActions().get(0) : null;
    // Number of record level actions already handled
    int actionIndex = 0;
    // Actions and fields share slots 0 to totalCount-1. An action sits at its button position and
    // fields fill the other slots in order, read at k - actionIndex. With 3 fields and one action
    // at position 1: k=0 is field 0, k=1 the action, k=2 field 1 and k=3 field 2.
    for(int k=0;k<totalCount;k++)
    {
    	if(callsLogAction != null && callsLogAction.getButtonPosition() == k)
    	{
    		if(record.isRecordSatisfyCriteriaForCustomActionsWithCriteria(callsLogAction))
    		{
    			row = downloaderTask.getButtonRowForPrint(callsLogAction,record,deviceTabWidth);
    			row.measure(0, 0);
    			int rowHeight;
    			// A height stored under subform_print_tag takes precedence over the measured
    			// height.
    			if(row.getTag(R.id.subform_print_tag) != null)
    			{
    				rowHeight = (int) (Integer)row.getTag(R.id.subform_print_tag);
    			}
    			else
    			{
    			     rowHeight = row.getMeasuredHeight();
    			}
    		    dataBlockHeight = dataBlockHeight+rowHeight;
    			if(dataBlockHeight < measuredHeight)
    			{
    				printingLinLayout.addView(row);
    				actionIndex++;
    				callsLogAction = recordLevelActions.getActions().size() > actionIndex ? recordLevelActions.getActions().get(actionIndex) : null;
    				layoutRemoved = false;
    			}
    			else
    			{
    				if((!isPageNumberShown&&printingLinLayout.getChildCount() == 0) || (isPageNumberShown&&printingLinLayout.getChildCount() == 1))
    				{
    					printingLinLayout.addView(row);
    					actionIndex++;
    					if(recordLevelActions.getActions().size() > actionIndex)
    					{
    						callsLogAction = recordLevelActions.getActions().get(actionIndex);
    					}
    					else
    					{
    						callsLogAction = null;
    					}
    				}
    				else
    				{
    					 // Steps k back so this slot is tried again as the first row of the new
    					 // page; actionIndex is not advanced, so the same action stays pending.
    					 k = k - 1;
    				}
    				printLinLayout.addView(printingLinLayout);
    				printingLinLayout = new LinearLayout(zcActivity);
    				// Each new table page is fixed to the print height.
    				printingLinLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, measuredHeight));
    				printingLinLayout.setOrientation(LinearLayout.VERTICAL);
    				
    				 dataBlockHeight = addPageNumberView(isPageNumberShown, zcActivity, density, pageNumberTxtHeight, 0,printLinLayout,logMagnification);
    				 if(isFitToPage)
    				 {
    					 break;
    				 }
    			}
    		}
    		else
    		{
	    		// An action failing its criteria still uses up its slot and its index, so no row
	    		// is drawn there and later fields keep their offsets.
	    		actionIndex++;
	    		if(recordLevelActions.getActions().size() > actionIndex)
	    		{
	    			callsLogAction = recordLevelActions.getActions().get(actionIndex);
	    		}
	    		else
	    		{
	    			callsLogAction = null;
	    		}
    		}
    	}
    	else
    	{
    		ZCRecordValue zcRecValue = recordValues.get(zcColumnFields.get(k - actionIndex).getFieldName());
    		// A field with no value in this record yields no row but still uses up its slot.
    		if(zcRecValue == null)
    		{
    			continue;
    		}
        	row = downloaderTask.getRowForPrint(printDocAdapter,zcRecValue,record,deviceTabWidth,imageDownloaderTaskHolder,cancellationSignal);
        	row.measure(0, 0);
        	
			int rowHeight;
			if(row.getTag(R.id.subform_print_tag) != null)
			{
				rowHeight = (int) (Integer)row.getTag(R.id.subform_print_tag);
			}
			else
			{
			     rowHeight = row.getMeasuredHeight();
			}
		    dataBlockHeight = dataBlockHeight+rowHeight;
        	if(dataBlockHeight < measuredHeight)
			{
				printingLinLayout.addView(row);
				layoutRemoved = false;
			}
			else
			{
				// A page holding nothing yet, or only its page-number view, takes the row even if
				// it is too tall; otherwise an oversized row would be pushed to every new page
				// without end.
				if((!isPageNumberShown&&printingLinLayout.getChildCount() == 0) || (isPageNumberShown&&printingLinLayout.getChildCount() == 1))
				{
					printingLinLayout.addView(row);
				}
				else
				{
					 // Steps k back so this field row is retried on the fresh page opened below.
					 k = k - 1;
				}
				printLinLayout.addView(printingLinLayout);
				printingLinLayout = new LinearLayout(zcActivity);
				printingLinLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, measuredHeight));
				printingLinLayout.setOrientation(LinearLayout.VERTICAL);
				dataBlockHeight = addPageNumberView(isPageNumberShown, zcActivity, density, pageNumberTxtHeight, 0,printLinLayout,logMagnification);
				if(isFitToPage)
				{
					break;
				}
			}
    	}
    }
    return dataBlockHeight+"@ZCSep@"+layoutRemoved;
}


    public static ProximaNovaTextView createNewProximaNovaTextView(ZCBaseActivity zCBaseActivity, int textColor, ProximaNovaTextStyle proximaNovaTextStyle, int gravity, String text, int textSize) {
        ProximaNovaTextView proximaNovaTextView = new ProximaNovaTextView(zCBaseActivity, null);
        proximaNovaTextView.setTextColor(textColor);
        proximaNovaTextView.setTextStyle(proximaNovaTextStyle);
        proximaNovaTextView.setGravity(gravity);
        proximaNovaTextView.setText(text);
        // textSize is in sp.
        proximaNovaTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) textSize);
        return proximaNovaTextView;
    }

    /**
     * Counts records that overlap the closed range [date, date2]. A record counts if either of its
     * ends equals either bound, it starts inside, it ends inside, or it spans the whole range. For
     * example, with a 10:00-12:00 range, records 09:00-10:00, 11:00-13:00 and 08:00-14:00 all
     * count, but 08:00-09:00 does not.
     */
    public static int getTotalRecordsCount(Date date, Date date2, ZCReport zCReport) {
        int i = 0;
        for (ZCRecord zCRecord : zCReport.getRecords()) {
            if (zCRecord.getStartTime().compareTo(date) == 0 || zCRecord.getStartTime().compareTo(date2) == 0 || zCRecord.getEndTime().compareTo(date) == 0 || zCRecord.getEndTime().compareTo(date2) == 0 || (zCRecord.getStartTime().after(date) && zCRecord.getStartTime().before(date2))) {
                i++;
            } else if ((zCRecord.getEndTime().after(date) && zCRecord.getEndTime().before(date2)) || (zCRecord.getStartTime().before(date) && zCRecord.getEndTime().after(date2))) {
                i++;
            }
        }
        return i;
    }

    /**
     * Returns an empty string when there is no column or no condition. A true lowerCaseOperator lowercases the
     * operator label. Multi-value operators append their values joined by ", ". Single-value
     * operators append the one value. Any other operator returns the label alone.
     */
    public static String getSearchValueWithOperator(Context context, ZCColumn zCColumn, boolean lowerCaseOperator) {
        if (zCColumn == null || zCColumn.getCondition() == null) {
            return "";
        }
        String searchOperatorString = getSearchOperatorString(context, zCColumn.getCondition().getOperator(), zCColumn.getType());
        if (lowerCaseOperator) {
            searchOperatorString = searchOperatorString.toLowerCase();
        }
        if (ZCCondition.Companion.isMultipleValueSupportedOperator(zCColumn.getCondition().getOperator())) {
            return searchOperatorString + " " + getListAsString(zCColumn.getCondition().getValues(), ", ", false);
        } else if (ZCCondition.Companion.isSearchValueBasedCondition(zCColumn.getCondition().getOperator())) {
            return searchOperatorString + " " + zCColumn.getCondition().getValue();
        } else {
            return searchOperatorString;
        }
    }

    public static PopupWindow constructPopupForExportOptions(View view, final Activity mActivity, ZCFragment zcFragment, final ZCReport zcReport, boolean narrowPopup, final ZCViewInterface zcViewInterface) {
        // Returns null for loader type 1000, so callers must handle a missing popup.
        if (ZCBaseUtil.getLoaderType() == 1000) {
            return null;
        }
        final PopupWindow popupWindow = new PopupWindow(mActivity);
        View popupView = mActivity.getLayoutInflater().inflate(R.layout.action_more_popup, null);
        ListView listView = (ListView) popupView.findViewById(R.id.action_more_popup_window);
        ProximaNovaTextView proximaNovaTextView = (ProximaNovaTextView) popupView.findViewById(R.id.action_more_titleView);
        proximaNovaTextView.setIsFixedFontSize(true);
        proximaNovaTextView.setVisibility(View.GONE);
        List actionDisplayNames = new ArrayList();
        List actions = new ArrayList();
        List exportActions = new ArrayList();
        exportActions.add(new ZCAction(ZCActionType.EXPORT_WHOLE_REPORT, getMessage(mActivity, zcReport, R.string.recordlisting_action_export_label_exportallrecords), "78900000000107"));//No i18n
        exportActions.add(new ZCAction(ZCActionType.EXPORT_SELECTED_RECORD, getMessage(mActivity, zcReport, R.string.recordlisting_action_export_label_exportselectedrecords), "78900000000108"));//No i18n
        final ZCRecordAction exportNavigationMenuAction = new ZCRecordAction(exportActions);
        for (int i = 0; i < exportNavigationMenuAction.getActions().size(); i++) {
            actionDisplayNames.add(exportNavigationMenuAction.getActions().get(i).getActionDisplayName());
            actions.add(exportNavigationMenuAction.getActions().get(i));
        }
        listView.setDivider(null);
        listView.setAdapter(new ActionsListViewAdapter(mActivity, actionDisplayNames, true, zcReport,  actions));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                executeAction(mActivity, zcFragment, exportNavigationMenuAction.getActions().get(i), -1, -1, -1, null, zcReport, true, zcViewInterface);
                popupWindow.dismiss();
            }
        });
        // A true narrowPopup narrows the popup to 40% instead of 50% of the reference side.
        float f = 0.5f;
        if (narrowPopup) {
            f = 0.4f;
        }
        // In landscape the display height is the shorter side. Basing the
        // width on it keeps the popup the same size in both orientations. For example, a 1080x1920
        // screen with f=0.5 gives 540 px either way.
        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            popupWindow.setWidth((int) (((float) mActivity.getWindowManager().getDefaultDisplay().getHeight()) * f));
        } else {
            popupWindow.setWidth((int) (((float) mActivity.getWindowManager().getDefaultDisplay().getWidth()) * f));
        }
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(popupView);
        popupWindow.setAnimationStyle(R.style.popup_overflow_animation);
        // View elevation exists only from API 21. Older devices fall back to a different
        // background with no shadow.
        if (Build.VERSION.SDK_INT >= 21) {
            popupWindow.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.bg_single_line_edittext_round_corner));
            popupWindow.setElevation((float) ZCBaseUtil.dp2px(7, (Context) mActivity));
        } else {
            popupWindow.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.profile_view_bg));
        }
        int margin = ZCBaseUtil.dp2px(4, (Context) mActivity);
        int[] anchorLocation = new int[2];
        // getLocationInWindow yields the anchor's top-left corner. Gravity.NO_GRAVITY makes the x and y
        // below absolute window coordinates. The popup's right edge then sits margin pixels inside
        // the anchor's right edge. For example, an anchor at x=900 that is 100 wide, a 540-wide
        // popup and a 12 px margin give x = 900 - 540 + 100 - 12 = 448.
        view.getLocationInWindow(anchorLocation);
        // Right-align the popup with the anchor view, offset by a small margin
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, anchorLocation[0] - popupWindow.getWidth() + view.getMeasuredWidth() - margin, anchorLocation[1] + margin);
        return popupWindow;
    }

    /**
     * Does nothing for a null report. For 22 and 21 it sends the enable or disable request and
     * records the new state on the report. onPostExecuteActionsInReport later reads that state to
     * pick its message.
     */
    public static void doBackgroundActionsInReport(int actionId, ZCComponent zcComponent, ZCReport report, AppCompatActivity mActivity ) throws ZCException {

        if(report==null){
            return;
        }

        // 22: enable push notification, 21: disable push notification, 17: save offline
        if (actionId == 22) {

            List<ZCComponent> tempList = new ArrayList<>();
            tempList.add(zcComponent);

            ZOHOCreator.enablePushNotificationForReport(tempList, report.getAppLinkName(), report.getAppOwner(), "enable");//No I18N
            report.setNotificationEnabled(true);
            if (ZOHOCreator.INSTANCE.getCurrentApplication() != null) {
                String appOwner = ZOHOCreator.INSTANCE.getCurrentApplication().getAppOwner();
                String appLinkName = ZOHOCreator.INSTANCE.getCurrentApplication().getAppLinkName();
                // The cached section-list meta file is deleted before the section list is fetched
                // again. The reload and the stored user object then reflect the changed
                // notification setting.
                File metaFile = ZCFileUtil.INSTANCE.getSectionListMetaFile( appOwner, appLinkName);
                if (metaFile.exists()) {
                    metaFile.delete();
                }
                List<ZCSection> zcSections = ZOHOCreator.getSelectedApplicationDetails(ZOHOCreator.INSTANCE.getCurrentApplication(), false);
                ZOHOCreator.INSTANCE.setCurrentSectionList(zcSections);
                // Hidden sections and sections with no components are dropped before the list is
                // stored.
                ZCBaseUtil.setUserObject("COMPONENTSELECTFORPUSHNOTIFICATION_ZCSECTIONS", removehiddenSections(ZOHOCreator.INSTANCE.getCurrentSectionList()));//No i18n
            }

            ZOHOCreator.INSTANCE.addJAnalyticsEvent(15044);

        } else if (actionId == 21) {

            List<ZCComponent> tempList = new ArrayList<>();
            tempList.add(zcComponent);
            ZOHOCreator.enablePushNotificationForReport(tempList, report.getAppLinkName(), report.getAppOwner(), "disable");//No I18N
            report.setNotificationEnabled(false);
            ZOHOCreator.INSTANCE.addJAnalyticsEvent(15045);
            if (ZOHOCreator.INSTANCE.getCurrentApplication() != null) {
                String appOwner = ZOHOCreator.INSTANCE.getCurrentApplication().getAppOwner();
                String appLinkName = ZOHOCreator.INSTANCE.getCurrentApplication().getAppLinkName();
                File metaFile = ZCFileUtil.INSTANCE.getSectionListMetaFile( appOwner, appLinkName);
                if (metaFile.exists()) {
                    metaFile.delete();
                }
                List<ZCSection> zcSections = ZOHOCreator.getSelectedApplicationDetails(ZOHOCreator.INSTANCE.getCurrentApplication(), false);
                ZOHOCreator.INSTANCE.setCurrentSectionList(zcSections);
                ZCBaseUtil.setUserObject("COMPONENTSELECTFORPUSHNOTIFICATION_ZCSECTIONS", removehiddenSections(ZOHOCreator.INSTANCE.getCurrentSectionList()));//No i18n
            }

        } else if (actionId == 17) {

            // Only the 17 branch makes this call. Its return value is not used here.
            ZOHOCreatorReportUtil.INSTANCE.getRecordsCountForReport( report, false);

        }
    }

    /**
     * Uses the same action ids as doBackgroundActionsInReport. zcReport is used without a null
     * check, so it must be non-null here. Every dialog is non-cancelable, so only its buttons
     * close it.
     */
    public static void onPostExecuteActionsInReport(final AppCompatActivity mActivity, int actionId, final ZCReport zcReport, final ZCViewInterface zcViewInterface) {

        // 22: enable push notification, 21: disable push notification, 17: save offline
        if (actionId == 22) {

            String alreadyEnabledAlertMessage = mActivity.getResources().getString(R.string.recordlisting_pushnotification_alert_cannotbeenabled);

            // isNotificationEnabled was set by doBackgroundActionsInReport. Only the success
            // dialog swaps the menu action when it is closed.
            if (zcReport.isNotificationEnabled()) {
                final AlertDialog alertDialog = ZCBaseUtil.showAlertDialog(mActivity, mActivity.getResources().getString(R.string.recordlisting_pushnotification_message_enabled), "");//No I18N
                alertDialog.setCancelable(false);
                ZCBaseUtil.getAlertDialogButton(alertDialog, AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeZCViewNotifyActions(zcReport, mActivity);
                        alertDialog.dismiss();
                    }
                });
            } else {
                final AlertDialog alertDialog = ZCBaseUtil.showAlertDialog(mActivity, alreadyEnabledAlertMessage, "");//No I18N
                alertDialog.setCancelable(false);
                ZCBaseUtil.getAlertDialogButton(alertDialog, AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
            }
        } else if (actionId == 21) {

            String alreadyDisabledAlertMessage = mActivity.getResources().getString(R.string.recordlisting_pushnotification_alert_cannotbedisabled);
            if (!zcReport.isNotificationEnabled()) {
                final AlertDialog alertDialog = ZCBaseUtil.showAlertDialog(mActivity, mActivity.getResources().getString(R.string.recordlisting_pushnotification_message_disabled), "");//No I18N
                alertDialog.setCancelable(false);
                ZCBaseUtil.getAlertDialogButton(alertDialog, AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeZCViewNotifyActions(zcReport, mActivity);
                        alertDialog.dismiss();
                    }
                });
            } else {
                final AlertDialog alertDialog = ZCBaseUtil.showAlertDialog(mActivity, alreadyDisabledAlertMessage, "");//No I18N
                alertDialog.setCancelable(false);
                ZCBaseUtil.getAlertDialogButton(alertDialog, AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
            }
        } else if (actionId == 17) {

            int warningMessageResId = R.string.downloadsoffline_message_saveofflineactionmorethanonerecorddialog;
            // Exactly one record selects the singular message. Any other count, including zero,
            // uses the plural one.
            if (zcReport.getTotalRecordToDownload() == 1) {
                warningMessageResId = R.string.downloadsoffline_message_saveofflineactiondialog;
            }
            // The record count fills the message's format argument.
            final AlertDialog alertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(mActivity, "", getMessage(mActivity, zcReport, warningMessageResId, Integer.valueOf(zcReport.getTotalRecordToDownload())), mActivity.getResources().getString(R.string.downloadsoffline_label_saveoffline));//No I18N

            ZCBaseUtil.getAlertDialogButton(alertDialog, AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ZOHOCreator.INSTANCE.addJAnalyticsEvent(15049);
                    // The report and the interface reach StoreRecordsInDBService through these
                    // user-object slots. Only the link names and the count, sent as a String,
                    // travel in the intent.
                    ZCBaseUtil.setUserObject("ZCVIEW_INTERFACE", zcViewInterface);//No I18N
                    ZCBaseUtil.setUserObject("ZCVIEW", zcReport);//No I18N
                    Intent mIntent = new Intent(mActivity, StoreRecordsInDBService.class);
                    mIntent.putExtra("COMP_LINK_NAME", zcReport.getComponentLinkName());//No I18N
                    mIntent.putExtra("APP_LINK_NAME", zcReport.getAppLinkName());//No I18N
                    mIntent.putExtra("APP_OWNER", zcReport.getAppOwner());//No I18N
                    mIntent.putExtra("TOTAL_RECORDS_COUNT", zcReport.getTotalRecordToDownload()+"");//No I18N
                    mActivity.startService(mIntent);
                    alertDialog.dismiss();
                }
            });

            ZCBaseUtil.getAlertDialogButton(alertDialog, AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });

        }
    }

    /**
     * Looks up the push-notification menu action by its fixed id. Nothing happens when the report
     * is null or the action is missing. Invalidating the options menu makes it rebuild with the
     * swapped action.
     */
    public static void changeZCViewNotifyActions(ZCReport report, AppCompatActivity mActivity) {

        if (report == null) {
            return;
        }
        ZCAction selectedZCAction = null;

        // Each export row's position matches its index in getActions(), because the adapter lists
        // are filled in that same order. The click handler relies on this.
        List<ZCAction> actions = report.getNavigationMenuAction().getActions();

        for (int i = 0; i < actions.size(); i++) {
            ZCAction action = actions.get(i);
            if (action.getId().equals("78900000000105")) {//No I18N
                selectedZCAction = action;
                break;
            }
        }
        if (selectedZCAction == null) {
            return;
        }

        if (selectedZCAction.getType() == ZCActionType.ENABLE_PUSH_NOTIFICATION) {

            report.changeAppSpecificZCAction(selectedZCAction);
            mActivity.supportInvalidateOptionsMenu();
        } else if (selectedZCAction.getType() == ZCActionType.DISABLE_PUSH_NOTIFICATION) {

            report.changeAppSpecificZCAction(selectedZCAction);
            mActivity.supportInvalidateOptionsMenu();
        }
    }

    public static void changeZCViewDownloadDetails(ZCReport report, AppCompatActivity mActivity) {

        if (report == null) {
            return;
        }

        boolean isSavedOffline = ZCOfflineUtil.INSTANCE.isZCViewSavedOffline( report);
        ZCAction selectedZCAction = null;

        List<ZCAction> actions = report.getNavigationMenuAction().getActions();
        for (int i = 0; i < actions.size(); i++) {
            ZCAction action = actions.get(i);
            if (action.getId().equals("1234567890")) {//No I18N
                selectedZCAction = action;
                break;
            }
        }
        if (selectedZCAction == null) {
            return;
        }

        // Swaps the menu entry only when it disagrees with the stored offline state. A report that
        // is saved offline should not still offer SAVE_OFFLINE, and one that is not saved should
        // not offer REMOVE_OFFLINE. Repeated calls are therefore harmless.
        if (isSavedOffline && selectedZCAction.getType() == ZCActionType.SAVE_OFFLINE) {

            report.changeAppSpecificZCAction(selectedZCAction);
            mActivity.supportInvalidateOptionsMenu();

        } else if (!isSavedOffline && selectedZCAction.getType() == ZCActionType.REMOVE_OFFLINE) {

            report.changeAppSpecificZCAction(selectedZCAction);
            mActivity.supportInvalidateOptionsMenu();
        }
    }

    public static List<ZCSection> removehiddenSections(List<ZCSection> zcSections) {
        List<ZCSection> finalMatchingSections = new ArrayList<>(zcSections);
        // The copy leaves the caller's list untouched. Stepping i back after a removal re-checks
        // the element that shifted into slot i. For example, with [hidden A, hidden B, C],
        // removing A moves B to index 0, and without i-- B would be skipped.
        for (int i = 0; i < finalMatchingSections.size(); i++) {
            ZCSection zcSection = finalMatchingSections.get(i);
            if (zcSection.isHidden() || zcSection.getComponents().size() == 0) {
                finalMatchingSections.remove(i);
                i--;
            }
        }
        return finalMatchingSections;
    }

    public static boolean isNoRecordsAvailableWithoutCriteria(ZCReport report) {

        if (getRecords(report).size() > 0 || getSearchCount(report) != 0 || getFilteredCount(report) != 0 || getGroupedColumnsCount(report) != 0 || getSortedColumnsCount(report) != 0) {
            return false;
        }
        return true;
    }

    public static void checkAndPromptUserActionsForDownloadedViews(final List<String> oldTableNamesList, final Activity mActivity, final ZCViewInterface zcViewInterface) {

        // A null or empty list shows no dialog at all.
        if(oldTableNamesList == null || oldTableNamesList.size() <=0){
            return;
        }

        final AlertDialog alertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(mActivity, "", mActivity.getResources().getString(R.string.downloadsoffline_message_oldviewdownloadsaction), mActivity.getResources().getString(R.string.downloadsoffline_label_oldviewdownloadsactionpositivebutton));//No I18N
        // The dialog cannot be dismissed with back or an outside touch, so the user must pick one
        // of the two buttons.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        // Custom-layout dialogs expose their button labels by view id. Native dialogs return
        // either a Button or a ViewGroup holding the label.
        if (!isNativeAlertDialog) {
            TextView negativeTextView = alertDialog.findViewById(R.id.dialogMessageNegativeBtnTxt);
            negativeTextView.setText(R.string.downloadsoffline_label_oldviewdownloadsactionnegativebutton);
            negativeTextView.setTextSize(16f);
            TextView positiveTextView = alertDialog.findViewById(R.id.dialogMessagePostiveBtnTxt);
            positiveTextView.setTextSize(16f);
        } else {
            View negativeButton = ZCBaseUtil.getAlertDialogButton(alertDialog, AlertDialog.BUTTON_NEGATIVE);
            if (negativeButton instanceof Button) {
                ((Button) negativeButton).setText(R.string.downloadsoffline_label_oldviewdownloadsactionnegativebutton);
            } else if (negativeButton instanceof ViewGroup) {
                TextView negativeTextView = ((ViewGroup) negativeButton).findViewById(R.id.dialogMessageNegativeBtnTxt);
                negativeTextView.setText(mActivity.getResources().getString(R.string.ui_label_close));
            }
        }
        // Deletes every old download and then empties the caller's list in place. A later click,
        // or any caller holding the list, then sees no entries.
        ZCBaseUtil.getAlertDialogButton(alertDialog, AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int listSize = oldTableNamesList.size();
                for (int i = 0; i < listSize; i++) {
                    ZCOfflineUtil.INSTANCE.removeDownloadedZCView(oldTableNamesList.get(i));
                }
                oldTableNamesList.clear();
                alertDialog.dismiss();
            }
        });
        ZCBaseUtil.getAlertDialogButton(alertDialog, AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment is null when the interface is not a ZCFragment.
                ZCFragment fragment = zcViewInterface instanceof ZCFragment ? (ZCFragment)zcViewInterface: null;
                // If the draw-over-other-apps check returns false, nothing is removed and the
                // dialog stays open. This lets the user retry once permission is granted.
                if (AppPermissionsUtil.checkDrawOverOtherAppsPermission(mActivity, fragment, 1, 104, true)) {
                    int listSize = oldTableNamesList.size();
                    for (int i = 0; i < listSize; i++) {
                        ZCOfflineUtil.INSTANCE.removeDownloadedZCView(oldTableNamesList.get(i));
                    }
                    oldTableNamesList.clear();
                    if (zcViewInterface != null) {
                        // 17: save offline action
                        zcViewInterface.setStateAndStartAsyncTask(17, null);
                    }
                    alertDialog.dismiss();
                }
            }
        });
    }


    public static String getActionNameForViewActions(ZCReport report,ZCActionType actionType,Context context){
        switch (actionType){
            case DELETE:
                return context.getString(R.string.ui_label_delete);
            case DOWNLOADSAVEOFFABLE:
                return context.getString(
                        R.string.downloadsoffline_label_saveoffline);
            case DOWNLOADREMOVEOFFABLE:
                return context.getString(
                        R.string.downloadsoffline_label_removeoffline);
            case DOWNLOADGOONLINE:
                return context.getString(
                        R.string.downloadsoffline_label_goonline);
            case DOWNLOADGOOFFLINE:
                return context.getString(
                        R.string.downloadsoffline_label_gooffline);
            // EDIT_AP_RECORD shares the plain edit label.
            case EDIT_AP_RECORD:
            case EDIT:
                return context.getString(R.string.ui_label_edit);
            case DUPLICATE:
                return context.getString(R.string.ui_label_duplicate);
            case FILTER:
                return context.getString(R.string.recordlisting_label_filter);
            case GROUP:
                return context.getString(R.string.recordlisting_label_group);
            case ADD:
                return context.getString(R.string.ui_label_addrecord);
            case SEARCH:
                return context.getString(R.string.ui_label_search);
            case PRINT:
                return context.getString(R.string.ui_label_print);
            case EXPORT:
                // Export is the only label built through getMessage with the report. Unlisted
                // action types get an empty string.
                return getMessage(context,report,R.string.ui_label_export);
            case SHARE_RECORD:
                return context.getString(R.string.ui_label_copylink);
            case ENABLE_PUSH_NOTIFICATION:
                return context.getString(R.string.recordlisting_pushnotification_label_enablepushnotification);
            case DISABLE_PUSH_NOTIFICATION:
                return context.getString(R.string.recordlisting_pushnotification_label_disablepushnotification);
            default:
                return "";

        }
    }

    /**
     * Sets the flag on a group and on every descendant, so nested controls follow the parent. A
     * null view is ignored.
     */
    public static void setEnabledPropertyForView(View view, boolean type) {
        if (view != null) {
            if (view instanceof ViewGroup) {
                view.setEnabled(type);
                ViewGroup layout = (ViewGroup) view;
                int cnt = layout.getChildCount();
                for (int i = 0; i < cnt; i++) {
                    setEnabledPropertyForView(layout.getChildAt(i), type);
                }
            } else {
                view.setEnabled(type);
            }
        }
    }

    public static void saveSearchHistoryToDB(final ZCReport report,Context context){
        final ZCRecordsDBHelper zcRecordsDBHelper =
                ZOHOCreator.INSTANCE.getRecordDBHelper();
        if(report !=null && zcRecordsDBHelper !=null){
            final List<ZCColumn> selectedColumns = report.getColumns();
            // Format of each line: display name, tab, operator, value(s). Sub-column conditions
            // are wrapped in <zc_subcolumns> with "</zc_subcolumn>" after each one. Every column
            // line ends with "\n".
            StringBuffer searchHistoryStringToInsertIntoDB = new StringBuffer();
            int value = 0;
            for(int i=0;i < selectedColumns.size();i++){
                ZCColumn column = selectedColumns.get(i);
                String selectedColFieldName = column.getFieldName();
                ZCCondition condition = column.getCondition();
                boolean isSubColumnConditionsPresent = isSubFieldsHasCondition(column);
                if(condition !=null || isSubColumnConditionsPresent){
                    value++;
                    if(condition !=null){
                        appendConditionStringToInsertIntoDB(context, column, searchHistoryStringToInsertIntoDB);
                    }else{
                        // A column that has sub-column conditions but none of its own still writes
                        // its name, so the sub-column block has a parent label.
                        searchHistoryStringToInsertIntoDB.append(column.getDisplayName());
                        searchHistoryStringToInsertIntoDB.append("\t");
                    }
                    if(isSubColumnConditionsPresent){
                        searchHistoryStringToInsertIntoDB.append("<zc_subcolumns>");
                        List<ZCColumn> subColumns = column.getSubColumns();
                        for(ZCColumn zcColumn : subColumns){
                            if(zcColumn.getCondition() != null){
                                appendConditionStringToInsertIntoDB(context, zcColumn, searchHistoryStringToInsertIntoDB);
                                searchHistoryStringToInsertIntoDB.append("</zc_subcolumn>");
                            }
                        }
                        searchHistoryStringToInsertIntoDB.append("</zc_subcolumns>");
                    }
                    searchHistoryStringToInsertIntoDB.append("\n");
                }
            }
            String searchFilterHistoryDataJSONToInsertIntoDB = "";
            // Only when at least one line was written, which guarantees a trailing "\n", is the
            // last character dropped. With no conditions the string stays empty and nothing is
            // saved.
            if(value > 0){
                String searchHistoryDataString = searchHistoryStringToInsertIntoDB.toString();
                searchFilterHistoryDataJSONToInsertIntoDB =
                        searchHistoryDataString.substring(0,searchHistoryDataString.length()-1);
            }
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
            Date date = new Date();

            // An identical criteria string already in history is deleted before the insert, so
            // repeating a search keeps one entry with the newest timestamp.
            if(searchFilterHistoryDataJSONToInsertIntoDB!=null && !searchFilterHistoryDataJSONToInsertIntoDB.isEmpty()){
                HashMap<Integer, HashMap<String, String>> savedFiltersHistoryList = zcRecordsDBHelper.getSearchFilterHistoryInTable(report.getAppLinkName(),report.getAppOwner(),report.getComponentLinkName());
                for(int i=0;i<savedFiltersHistoryList.size();i++){
                    HashMap<String, String> rowData = savedFiltersHistoryList.get(i);
                    String searchCriteriaValue = rowData.get("SEARCH_CRITERIA");
                    if(searchCriteriaValue.equals(searchFilterHistoryDataJSONToInsertIntoDB)){
                        zcRecordsDBHelper.deleteOldEntry(rowData);
                        savedFiltersHistoryList.remove(i);
                    }
                }
                zcRecordsDBHelper.insertSearchFilterHistoryInTable(report.getAppLinkName(),report.getAppOwner(),
                        report.getComponentLinkName(),searchFilterHistoryDataJSONToInsertIntoDB,"",dateFormat.format(date));
            }
        }
    }

    private static void appendConditionStringToInsertIntoDB(Context context, ZCColumn column, StringBuffer searchHistoryStringToInsertIntoDB) {
        if(column != null && column.getCondition() != null){
            String criteria = "";
            ZCCondition condition = column.getCondition();
            // Decision checkboxes store the operator as a quoted value. For example: Name<TAB>is
            // "<operator>".
            if(column.getType().equals(ZCFieldType.DECISION_CHECK_BOX)){
                searchHistoryStringToInsertIntoDB.append(column.getDisplayName()+"\t" +
                        "is \"" +
                        ""+getSearchOperatorString(context,condition.getOperator(),column.getType()) + "\"");
            }else{
                searchHistoryStringToInsertIntoDB.append(column.getDisplayName()+"\t" +
                        ""+getSearchOperatorString(context,condition.getOperator(),column.getType()));
                boolean isDateFieldWithoutValues = ZCCondition.Companion.isDateFieldWithoutValues(
                        condition.getOperator());

                // Date operators that need no value get no value text at all.
                if(!isDateFieldWithoutValues){
                    if (ZCCondition.Companion.isMultipleValueSupportedOperator(condition.getOperator())) {
                        List<String> conValues = condition.getValues();
                        if(conValues!=null){
                            // Multiple values are quoted and joined with the "@zohocomma@" marker.
                            // For example, [a, b] gives ` "a"@zohocomma@"b"`.
                            for (int i = 0; i < conValues.size(); i++) {
                                if (i != 0) {
                                    criteria = criteria + "@zohocomma@\"" + conValues.get(i) + "\"";
                                } else {
                                    criteria = criteria + " \"" + conValues.get(i) + "\"";
                                }
                            }
                        }
                    } else {
                        criteria = " \""+condition.getValue()+"\"";
                    }
                    searchHistoryStringToInsertIntoDB.append(criteria);
                }
            }
        }
    }

    /**
     * The conditions must be applied to the report's columns before saving, because the history is
     * built from report.getColumns().
     */
    public static void setSearchConditionToZCColumnsAndSaveHistory(List<ZCColumn> tempControlColumns,ZCReport report,Context context){
        if(tempControlColumns !=null && report !=null){
            List<ZCColumn> mainActivityColumns = report.getColumns();
            setSearchConditionFromColumns(tempControlColumns,mainActivityColumns);
            saveSearchHistoryToDB(report,context);
        }
    }

    /**
     * Conditions are copied onto the report's columns by field name, recursing into sub-columns
     * when both sides have them. Only the first match per column is used. Unmatched report columns
     * keep their current condition, and an empty source list changes nothing.
     */
    public static void setSearchConditionFromColumns(List<ZCColumn> zcColumns, List<ZCColumn> zcColumnsInMainActivity) {
        if(zcColumns.size()>0){
            for(int i=0;i < zcColumnsInMainActivity.size();i++){
                ZCColumn zcColumnItem = zcColumnsInMainActivity.get(i);
                for(int j=0;j < zcColumns.size();j++){
                    ZCColumn column = zcColumns.get(j);
                    if(zcColumnItem.getFieldName()!=null &&
                            zcColumnItem.getFieldName().equals(column.getFieldName())){
                        zcColumnItem.setCondition(column.getCondition());
                        if(zcColumnItem.getSubColumns() !=null && column.getSubColumns() !=null){
                            setSearchConditionFromColumns(column.getSubColumns(),zcColumnItem.getSubColumns());
                        }
                        break;
                    }
                }
            }
        }
    }

    public static boolean isBulkEditSupportedField(ZCField field) {
        if (field == null) {
            return false;
        } else if (!ZCFieldType.isBulkEditUNSupportedField(field.getType()) && !field.isHidden() && !field.isUnique()) {
            return (!field.isLookup()) || !field.hasFilterApplied();
        } else {
            return false;
        }

    }

    public static boolean isCustomSummaryPrintAction(ZCReport zcReport){
        // The PrintManager framework used for these prints requires KitKat or later, so on older
        // devices the action is never offered.
        if(zcReport != null && (zcReport.isCustomRecordSummary() || zcReport.isPrintTemplate()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return true;
        }
        return false;
    }

    /**
     * The loader is shown first. It is hidden on both success and error, and also when building
     * the print adapter throws.
     */
    public static void fetchPdfFileAndShowPrintScreen(final ZCBaseActivity activity, final ZCReport zcReport, long rowId, final PrintNetworkCallback printNetworkCallback, final PrintCallback printCallback){
        printNetworkCallback.showOrHideLoader(true);
        String url = ZOHOCreatorReportUtil.INSTANCE.getRecordPDFDownloadURL(zcReport.getAppOwner(),zcReport.getAppLinkName(),zcReport.getComponentLinkName(),zcReport.isPrintTemplate(), rowId);
        // The name is built from owner, app, component and row id, so the same record always maps
        // to the same file in the cache directory.
        final String fileName = zcReport.getAppOwner() + "__" + zcReport.getAppLinkName() + "__" + zcReport.getComponentLinkName() + "__" + rowId + ".pdf";
        File fileDownloadDirectory = new File(activity.getCacheDir(),"report_pdf_cache");
        final File file = new File(fileDownloadDirectory, fileName);
        FileDownloader fileDownloader = new FileDownloader(url,fileDownloadDirectory.getAbsolutePath(),fileName);
        fileDownloader.setCreatorServiceDownload(true);
        fileDownloader.setFileDownloadStatusListener(new FileDownloader.FileDownloadStatusListener() {
            @Override
            public void onDownloadComplete() {
                try {
                    setSettingsToZCPrintDocumentAdapterNew(activity,null,zcReport.getComponentName(),file.getAbsolutePath(),printCallback);
                } catch (Throwable e) {
                    Log.e("ZC View Util",e.getMessage());
                }
                onFinished();
            }

            @Override
            public void onError(int reason,String msg) {
                onFinished();
            }

            private void onFinished(){
                printNetworkCallback.showOrHideLoader(false);
            }
        });
        fileDownloader.startDownload();
    }

    public static String getCustomSummaryPrintContent(List<Long> rowIds, final ZCReport zcReport, boolean parseAllImg) throws ZCException {
        String htmlData = null ;
        if(zcReport != null){
            htmlData = ZOHOCreatorReportUtil.INSTANCE.getCustomRecordSummaryContent(zcReport, rowIds, parseAllImg);
        }
        // A null or empty response, or one carrying the no-template error JSON, makes the method
        // return null. Callers such as prepareToPrintCustomSummary treat null as "no custom
        // summary".
        if(htmlData != null && !htmlData.isEmpty() && !htmlData.contains("{\"Error\":\"No Record Summary Remplate Available\"}")){
            String htmlContent = htmlData;
            if (htmlContent.contains("<img ")) {
                int searchIndex = 0;
                while (true){
                    // Each pass cuts the working copy at the resume offset, so the offsets found
                    // below are relative to the remaining text. Rewrites are applied to htmlData,
                    // which stays the full document.
                    htmlContent = htmlContent.substring(searchIndex);
                    if(htmlContent.contains("<img ")){
                        String options = "";
                        String imageStartString = "src=\"";
                        int srcIndex = htmlContent.indexOf(imageStartString);
                        int imgStartIndex = srcIndex + imageStartString.length();
                        int imgEndIndex = htmlContent.indexOf("\"",imgStartIndex);
                        String imageSrc = htmlContent.substring(imgStartIndex, imgEndIndex);
                        // An empty src leaves the resume offset just past the opening quote, so
                        // the loop still moves forward and cannot stall on the same tag.
                        imgEndIndex = imgStartIndex;
                        if(!imageSrc.isEmpty()){
                            // The next scan resumes at the attribute offset plus the source length
                            imgEndIndex = srcIndex + imageSrc.length();
                            // Entities such as &amp; are decoded before prefix matching. The
                            // replacement below still searches for the raw imageSrc, because that
                            // encoded form is what appears in htmlData.
                            String imgSourceString = android.text.Html.fromHtml(imageSrc).toString();
                            if(imgSourceString.startsWith(ZCBaseUtil.getCreatorServerDomainWithPrefix())){
                                if(imgSourceString.startsWith(ZCBaseUtil.getCreatorServerDomainWithPrefix())){
                                    imgSourceString = imgSourceString.substring(ZCBaseUtil.getCreatorServerDomainWithPrefix().length());
                                }
                                String[]imageString = imgSourceString.split("/");
                                String fileAnchor = imageString[imageString.length-1];
                                if(fileAnchor.contains("?filepath=")){
                                    String fileAnchorString = "?filepath=";
                                    int fileAnchorIndex = fileAnchor.indexOf(fileAnchorString) + fileAnchorString.length();
                                    fileAnchor = fileAnchor.substring(fileAnchorIndex);
                                }
                                // Paths whose first segment is "file" are left untouched.
                                if(!imageString[1].equals("file")){
                                    if(imageString[5] !=null){
                                        fileAnchor +="&zcDownloadType=image&recLinkID="+imageString[5];
                                    }
                                    String privateLink = null;
                                    if(imageString[7] !=null){
                                        // With a query string on segment 7, only the part before
                                        // "?" is used as the private link. For example, "abc?x=1"
                                        // gives "abc".
                                        if(imageString[7].contains("?")){
                                            String[] tempArray = imageString[7].split("\\?");
                                            privateLink = tempArray[0];
                                        }else if(imageString[8] !=null & imageString[9] !=null){
                                            privateLink = imageString[8]+ "."+imageString[7];
                                        }else if(imageString[8] !=null){
                                            // This source is skipped without a rewrite, and the
                                            // scan resumes past it.
                                            searchIndex = imgEndIndex;
                                            continue;
                                        }
                                    }
                                    options = ZOHOCreator.getFileDownloadURL(fileAnchor, imageString[1], imageString[2], imageString[3], true, privateLink, null , null);
                                    // The closing quote is included in the match, so only complete
                                    // attribute values are swapped. replace changes every
                                    // identical occurrence in the document at once.
                                    htmlData = htmlData.replace(imageSrc+"\"",
                                            options+"\"");
                                }
                            }else if(imgSourceString.startsWith("/downloadTemplateImage.do") &&
                                    zcReport != null){
                                options = ZOHOCreatorReportUtil.INSTANCE.getTemplateFileDownloadURL(imgSourceString);
                                htmlData = htmlData.replace(imageSrc+"\"",
                                        options+"\"");
                            }else{
                                // Only bare file names (no scheme and no "/") are resolved against
                                // this report's owner, app and component. Other absolute URLs are
                                // kept as they are.
                                if(!(imgSourceString.startsWith("https://") || imgSourceString.startsWith("http://")) &&
                                        !imgSourceString.contains("/") && zcReport != null){
                                    options = ZOHOCreator.getFileDownloadURL(imgSourceString, zcReport.getAppOwner(), zcReport.getAppLinkName(), zcReport.getComponentLinkName(), true, null, null ,null);
                                    htmlData = htmlData.replace(imageSrc+"\"",
                                            options+"\"");
                                }
                            }
                        }
                        searchIndex = imgEndIndex;
                    }else{
                        break;
                    }
                }
                // The background-image pass below scans the already rewritten document.
                htmlContent = htmlData;
            }
            if (htmlContent.contains("background-image: url('")) {
                int searchIndex = 0;
                while (true){
                    htmlContent = htmlContent.substring(searchIndex);
                    if(htmlContent.contains("background-image: url('")){
                        String options = "";
                        String startString = "background-image: url('";
                        int urlIndex = htmlContent.indexOf(startString);
                        int imgStartIndex = urlIndex + startString.length();
                        // Style URLs end with "')", so the replacements below match on a single
                        // quote instead of a double quote.
                        String endingString = "')";
                        int imgEndIndex = htmlContent.indexOf(endingString,imgStartIndex);
                        String imageSrc = htmlContent.substring(imgStartIndex, imgEndIndex);
                        imgEndIndex = imgStartIndex;
                        if(!imageSrc.isEmpty()){
                            // The next scan resumes at the style offset plus the source length
                            imgEndIndex = urlIndex + imageSrc.length();
                            String imgSourceString = android.text.Html.fromHtml(imageSrc).toString();
                            if(imgSourceString.startsWith(ZCBaseUtil.getCreatorServerDomainWithPrefix())){
                                if(imgSourceString.startsWith(ZCBaseUtil.getCreatorServerDomainWithPrefix())){
                                    imgSourceString = imgSourceString.substring(ZCBaseUtil.getCreatorServerDomainWithPrefix().length());
                                }
                                String[]imageString = imgSourceString.split("/");
                                String fileAnchor = imageString[imageString.length-1];
                                if(!imageString[1].equals("file")){
                                    if(imageString[5] !=null){
                                        fileAnchor +="&zcDownloadType=image&recLinkID="+imageString[5];
                                    }
                                    String privateLink = null;
                                    if(imageString[7] !=null){
                                        if(imageString[7].contains("?")){
                                            String[] tempArray = imageString[7].split("\\?");
                                            privateLink = tempArray[0];
                                        }else if(imageString[8] !=null & imageString[9] !=null){
                                            privateLink = imageString[8]+ "."+imageString[7];
                                        }else if(imageString[8] !=null){
                                            searchIndex = imgEndIndex;
                                            continue;
                                        }
                                    }
                                    options = ZOHOCreator.getFileDownloadURL(fileAnchor, imageString[1], imageString[2], imageString[3], true, privateLink, null , null);
                                    htmlData = htmlData.replace(imageSrc+"'",
                                            options+"'");
                                }
                            }else if(imgSourceString.startsWith("/downloadTemplateImage.do") &&
                                    zcReport != null){
                                options = ZOHOCreatorReportUtil.INSTANCE.getTemplateFileDownloadURL(imgSourceString);
                                htmlData = htmlData.replace(imageSrc+"'",
                                        options+"'");
                            }else{
                                if(!(imgSourceString.startsWith("https://") || imgSourceString.startsWith("http://")) &&
                                        !imgSourceString.contains("/") && zcReport != null){
                                    options = ZOHOCreator.getFileDownloadURL(imgSourceString, zcReport.getAppOwner(), zcReport.getAppLinkName(), zcReport.getComponentLinkName(), true, null, null ,null);
                                    htmlData = htmlData.replace(imageSrc+"'",
                                            options+"'");
                                }
                            }
                        }
                        searchIndex = imgEndIndex;
                    }else{
                        break;
                    }
                }
            }
        }else{
            // Anything that is not a usable template comes back as null, never as an empty string.
            htmlData = null;
        }
        return htmlData;
    }

    public static void printCustomSummary(String htmlContent,ZCBaseActivity mActivity){
        printCustomSummary(htmlContent,mActivity,null,null);
    }

    public static void printCustomSummary(String htmlContent, final ZCBaseActivity mActivity, final String jobName, final PrintCallback printCallback) {
        WebView webView = new WebView(mActivity);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        webView.setLayoutParams(params);
        // Fixed text zoom keeps the printed layout independent of the device's font scaling
        // setting.
        webView.getSettings().setTextZoom(100);
        // Only the first style block gets the zero page margin. HTML without a closing style tag
        // is printed unchanged.
        htmlContent = htmlContent.replaceFirst("</style\\s*>","@page{margin:0px;}</style>");
        webView.loadDataWithBaseURL(null, htmlContent, "text/HTML", "UTF-8", null);

        // The printing starts only from onPageFinished, after the content has loaded.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                WebResourceResponse webResourceResponse = handleCreatorWebURL(view,request.getUrl().toString());
                if(webResourceResponse != null){
                    return webResourceResponse;
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                WebResourceResponse webResourceResponse = handleCreatorWebURL(view,url);
                if(webResourceResponse != null){
                    return webResourceResponse;
                }
                return super.shouldInterceptRequest(view, url);
            }

            public void onPageFinished(WebView view, String url) {
                ZCViewUtil.createWebPrintJob(view, mActivity,jobName,printCallback);
            }

            // Returns null, which means normal WebView loading, for URLs that are not Creator
            // images. It also returns null when, without OAuth, there is no portal ID or user, and
            // when the request fails with a ZCException.
            public WebResourceResponse handleCreatorWebURL(WebView view,String url){
                String newURL = JSONParserKt.INSTANCE.getUrlForCreatorImage(url);
                if(newURL == null){
                    return null;
                }
                try {
                    if (ZOHOCreator.INSTANCE.getOAuthImplementationEnabled()){
                        return ZCBaseUtil.shouldInterceptRequestMethod(view, newURL);
                    } else{
                        if(ZOHOCreator.getPortalID() == 0 || ZOHOCreator.getZohoUser(true) == null){
                            return null;
                        }else{
                            return ZCBaseUtil.shouldInterceptRequestMethod(view, newURL);
                        }
                    }
                } catch (ZCException e) {
                    Log.e("Error", e.toString());
                    return null;
                }
            }
        });
    }
    /**
     * A null htmlData means there is no custom template. In that case the summary table from
     * settingsView is printed on A4 through ZCPrintDocumentAdapter. Below KitKat nothing is
     * printed.
     */
    public static void prepareToPrintCustomSummary(String htmlData, ZCBaseActivity zcBaseActivity, View settingsView){
        if(htmlData != null){
            ZCViewUtil.printCustomSummary(htmlData, zcBaseActivity);
        }else{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                PrintManager printManager = (PrintManager)
                        zcBaseActivity.getPrimaryBaseContext().
                                getSystemService(Context.PRINT_SERVICE);
                String jobName = zcBaseActivity.getString(R.string.ui_label_appname)+"\n";
                PrintAttributes.Builder builder = new PrintAttributes.Builder();
                builder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);
                List<TableLayout> tableLayoutList = new ArrayList<>();
                // Without a settings view, the adapter receives an empty table list.
                if(settingsView != null){
                    tableLayoutList.add((TableLayout) settingsView.findViewById(R.id.tablelayoutInSummary));
                }
                printManager.print(jobName, new ZCPrintDocumentAdapter(zcBaseActivity,tableLayoutList),
                        builder.build());
            }
        }
    }


    public interface ZCViewCustomFilterHelper{
        boolean canShowCustomFilterList();
        void setStateAndStartAsyncTask(int state, ZCViewInterface.ViewInterfaceMethodParam paramData);
    }

    @SuppressLint("NewApi")
    private static void createWebPrintJob(final WebView webView, ZCBaseActivity baseActivity, String jobName, final PrintCallback printCallback) {
        // Below KitKat nothing is printed and printCallback is never handed on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            PrintManager printManager = (PrintManager)baseActivity.getPrimaryBaseContext().getSystemService(Context.PRINT_SERVICE);
            PrintDocumentAdapter printAdapter;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // From Lollipop the adapter takes a document name; a null or empty jobName falls
                // back to the app name label.
                printAdapter = webView.createPrintDocumentAdapter(TextUtils.isEmpty(jobName) ? baseActivity.getResources().getString(R.string.ui_label_appname) : jobName);
            }
            else {
                printAdapter = webView.createPrintDocumentAdapter();
            }
            final WebviewPrintDocumentAdapterWrapper wrapperPrintAdapter = new WebviewPrintDocumentAdapterWrapper(printAdapter,printCallback);
            PrintAttributes.Builder builder = new PrintAttributes.Builder();
            builder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);
            // print job name
            String printJobName = baseActivity.getResources().getString(R.string.ui_label_appname)+"\n";
            // Skips starting the print job once the activity is finishing.
            if(!baseActivity.isFinishing()) {
                printManager.print(printJobName, wrapperPrintAdapter, builder.build());
            }
        }
    }

    public static void setDropDownIconToCustomFilter(ProximaNovaTextView textview, Activity activity, boolean isInline, ZCHtmlTag htmlTag){
        FontIconDrawable filterIconDrawable;
        filterIconDrawable = new FontIconDrawable(activity, activity.getString(R.string.icon_dropdown), 6, Color.WHITE);
        // Inline titles get 8dp top and 5dp bottom padding; toolbar titles get 5dp top and none at
        // the bottom.
        filterIconDrawable.setPadding(0, isInline ? ZCBaseUtil.dp2px(8, activity) : ZCBaseUtil.dp2px(5, activity), 0,isInline ? ZCBaseUtil.dp2px(5, activity) : 0);
        // Mutated before tinting so the colour filter stays on this drawable alone.
        filterIconDrawable.mutate();
        if(isInline){
            // A header text colour of -1 is treated as unset, and inline icons then fall back to
            // black.
            if(htmlTag != null && htmlTag.getHeaderTextColor() != -1){
                filterIconDrawable.setColorFilter(htmlTag.getHeaderTextColor(), PorterDuff.Mode.SRC_ATOP);
            }else {
                filterIconDrawable.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
            }
        }else {
            filterIconDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        }
        textview.setCompoundDrawablesWithIntrinsicBounds(null, null, filterIconDrawable, null);
        textview.setCompoundDrawablePadding(ZCBaseUtil.dp2px(5, activity));
    }

    public static ZCRecordAction getNavigationMenuAction(ZCReport zcview, ZCHtmlTag htmlTag, boolean isSpotlightSearchNeed, Context mContext) {

        ZCRecordAction recordaction;
        recordaction = new ZCRecordAction(ZCRecordActionType.DO_NOTHING);
        if(zcview!=null) {
            if(zcview.isIntegrationForm()){
                return recordaction;
            }
            // With no records even before criteria apply, a popup is built whose first action is
            // revealed. Add is offered when adding is allowed by both the report and the tag, or
            // when an offline form exists.
            if (ZCViewUtil.isNoRecordsAvailableWithoutCriteria(zcview)) {
                if((zcview.isAddAllowed() && ZCReport.Companion.canAddZCAction(htmlTag, ZCActionType.ADD)) || zcview.getOfflineFormLinkName() != null) {
                    ZCAction addAction = new ZCAction(ZCActionType.ADD,mContext.getResources().getString(R.string.ui_label_add),"78900000000101");
                    recordaction.getActions().add(addAction);
                }
                //In Offline form, only add action is available.
                if (zcview.getOfflineFormLinkName() == null) {
                    // Actions are modified for mobile.
                    ZCReport.Companion.addMobileSpecificActions(zcview, recordaction, ZCBaseUtil.isNetworkAvailable(mContext),false);
                }
                recordaction.setRecordActionType(ZCRecordActionType.SHOW_LIST_OF_ACTIONS_IN_POPUP);
                recordaction.setRevealFirstAction(true);
            } else {
                recordaction = zcview.getNavigationMenuAction();
            }

            // Spotlight search drops the offline, push notification and send-as-link actions. The
            // navigation action may be null here, in which case null is returned.
            if (isSpotlightSearchNeed && recordaction!=null && recordaction.getActions()!=null) {
                List<ZCAction> actions = recordaction.getActions();
                for (int i = 0; i < actions.size(); i++) {
                    ZCActionType actionType = actions.get(i).getType();
                    if (    actionType.equals(ZCActionType.SAVE_OFFLINE) || actionType.equals(ZCActionType.REMOVE_OFFLINE)
                            || actionType.equals(ZCActionType.GO_OFFLINE) || actionType.equals(ZCActionType.GO_ONLINE)
                            || actionType.equals(ZCActionType.ENABLE_PUSH_NOTIFICATION) || actionType.equals(ZCActionType.DISABLE_PUSH_NOTIFICATION)
                            || actionType.equals(ZCActionType.SEND_AS_LINK)) {
                        // Stepping i back after a removal keeps the next element from being
                        // skipped. With [GO_OFFLINE, SEND_AS_LINK, X], both leading entries are
                        // removed and X is kept.
                        actions.remove(i);
                        i--;
                    }
                }
            }
        }
        return recordaction;
    }



    /**
     * Returns a DO_NOTHING action for a null report or an integration form; otherwise the summary
     * navigation action, which may be null.
     */
    public static ZCRecordAction getNavigationActionsForInlineSummary(final ZCReport report, ZCHtmlTag parentHtmlTag, boolean shouldCheckCustomAction) {
        ZCRecordAction recordaction;
        recordaction = new ZCRecordAction(ZCRecordActionType.DO_NOTHING);
        if(report !=null) {
            if(report.isIntegrationForm()){
                return recordaction;
            }
            recordaction = report.getNavigationMenuActionInSummary();
            // When custom actions are checked, a plain summary keeps only CUSTOM_ACTION entries
            // and a custom record summary keeps none.
            if(shouldCheckCustomAction && recordaction!=null && recordaction.getActions()!=null){
                List<ZCAction> actions = recordaction.getActions();
                if(!report.isCustomRecordSummary()){
                    for(int i=0; i<actions.size();i++){
                        ZCActionType actionType = actions.get(i).getType();
                        if(!actionType.equals(ZCActionType.CUSTOM_ACTION)){
                            actions.remove(i);
                            i--;
                        }
                    }
                }else {
                    actions.clear();
                }
            }
        }
        return recordaction;
    }

    public static void setTitleForInlineView(RelativeLayout titleLayout, ZCHtmlTag bodyHtmlTag, ZCReport report){
        ProximaNovaTextView titleTextview = (ProximaNovaTextView) titleLayout.findViewById(R.id.individual_view_title_textview);
        // No tag hides the whole title bar. A tag without a title still shows the bar, with the
        // text hidden, when header menus are allowed.
        if(bodyHtmlTag != null){
            titleLayout.setVisibility(View.VISIBLE);
            if(bodyHtmlTag.hasTitle()){
                titleLayout.setVisibility(View.VISIBLE);
                titleTextview.setVisibility(View.VISIBLE);
                titleTextview.setText(ZCBaseUtil.getDisplayNameFromLinkName(report.getComponentName()));
                if(bodyHtmlTag.getHeaderTextColor() != -1){
                    titleTextview.setTextColor(bodyHtmlTag.getHeaderTextColor());
                }
            }else if(bodyHtmlTag.isHeaderMenuAllowed()){
                titleTextview.setVisibility(View.GONE);
                titleLayout.setVisibility(View.VISIBLE);
            }else {
                titleLayout.setVisibility(View.GONE);
            }
        }else {
            titleLayout.setVisibility(View.GONE);
        }
    }

    public static String getFileUploadUrlForSubformImageValue(String htmlValue, ZCReport zcReport, ZCRecord zcRecord, int height, boolean shouldGetForOfflineDownload, String linkType) {
        // Null input gives an empty string. Outside offline download the HTML is returned
        // unchanged, and so is HTML without a literal img src.
        if(htmlValue == null){
            return "";
        }
        if(!shouldGetForOfflineDownload){
            return htmlValue;
        }
        if(htmlValue.contains("<img src = \"") || htmlValue.contains("<img src=\"")) {
            org.jsoup.nodes.Element doc = Jsoup.parse(htmlValue);
            Elements elements = doc.select("img");
            for (org.jsoup.nodes.Element imgElement : elements) {
                if (imgElement.hasAttr("src")) {
                    String src = imgElement.attr("src");
                    if ((src.startsWith("/") || (src.startsWith(ZCBaseUtil.getCreatorServerDomainWithPrefix())))) {
                        // Relative or server-domain sources end in the file name, with the field
                        // link name two segments earlier. For "/x/photo/download/img.jpg" the
                        // split is ["", "x", "photo", "download", "img.jpg"], giving file
                        // "img.jpg" and field "photo".
                        String[] values = src.split("/");
                        src = values[values.length - 1];
                        src += "&zcDownloadType=image&fieldLinkName=" + values[values.length - 3] + "&recLinkID=" + zcRecord.getRecordId();
                        src = ZOHOCreator.getFileDownloadURL(src, zcReport.getAppOwner(), zcReport.getAppLinkName(), zcReport.getComponentLinkName(), true, null, null, linkType);
                    } else if (!(src.startsWith("https://") || src.startsWith("http://")) && !src.contains("/") && zcReport != null) {
                        src = ZOHOCreator.getFileDownloadURL(src, zcReport.getAppOwner(), zcReport.getAppLinkName(), zcReport.getComponentLinkName(), true, null, null, linkType);
                    }
                    imgElement.attr("src", src);
                    // Width is set from height as well, so every image becomes a square of that
                    // size.
                    imgElement.attr("height", "" + height);
                    imgElement.attr("width", "" + height);
                }
            }
            // Jsoup.parse wraps the fragment, so the result carries the html, head and body
            // elements it adds.
            return doc.toString();
        }
        return htmlValue;
    }

    public static void setCustomFilterEnableState(boolean isSectionRecList, ZCBaseActivity baseActivity, ZCReport report, ZCHtmlTag bodyHtmlTag, View rootView, boolean isEnabledStateNeeded, boolean isDropDownNeeded) {
        ProximaNovaTextView textView;
        // Section record lists use the inline title view; otherwise the toolbar title and custom
        // layout are used.
        if (!isSectionRecList) {
            View customFilterView = baseActivity.findViewById(R.id.tool_bar_custom_layout);
            setEnabledPropertyForView(customFilterView, isEnabledStateNeeded);
            if (report.getCustomFilters().size() > 0 && isDropDownNeeded) {
                textView = (ProximaNovaTextView) baseActivity.findViewById(R.id.actionBarTitle);
                if(isEnabledStateNeeded) {
                    setDropDownIconToCustomFilter(textView, baseActivity, false, bodyHtmlTag);
                }else {
                    // Removes the dropdown icon while disabled.
                    textView.setCompoundDrawables(null, null, null, null);
                }
            }
        } else {
            textView = (ProximaNovaTextView) rootView.findViewById(R.id.individual_view_title_textview);
            setEnabledPropertyForView(textView, isEnabledStateNeeded);
            if(report.getCustomFilters().size() > 0 && isDropDownNeeded){
                if(isEnabledStateNeeded) {
                    setDropDownIconToCustomFilter(textView, baseActivity, true, bodyHtmlTag);
                }else {
                    textView.setCompoundDrawables(null, null, null, null);
                }
            }
        }
    }

    public static void setCustomFilterView(final ZCViewCustomFilterHelper zcViewCustomFilterHelper, final ZCReport zcReport, ZCBaseActivity baseActivity, boolean isSectionRecList, View rootView, ZCHtmlTag bodyHtmlTag) {
        final ProximaNovaTextView textView;
        final View dummyView;
        if (isSectionRecList) {
            textView = (ProximaNovaTextView) rootView.findViewById(R.id.individual_view_title_textview);
            dummyView = textView;
        } else {
            textView = (ProximaNovaTextView) baseActivity.findViewById(R.id.actionBarTitle);
            dummyView = baseActivity.findViewById(R.id.dummyview_for_popup_location);
            // Toolbar popups anchor on this dummy view rather than on the title text.
            dummyView.setVisibility(View.VISIBLE);
        }
        // Clears any earlier listener so a report without filters does not keep opening an old
        // popup.
        textView.setOnClickListener(null);
        textView.setText(zcReport.getComponentName());
        List<ZCCustomFilter> customFilterList = null;
        if(zcReport.getCustomFilters() != null && zcReport.getCustomFilters().size() > 0){
            setDropDownIconToCustomFilter(textView, baseActivity, isSectionRecList, bodyHtmlTag);
            float dpi = baseActivity.getResources().getDisplayMetrics().density;
            int width = baseActivity.getWindowManager().getDefaultDisplay().getWidth();
            List<String> choicesList = new ArrayList<>();
            choicesList.add(zcReport.getComponentName());
            customFilterList = zcReport.getCustomFilters();
            for(int i=0; i<customFilterList.size(); i++) {
                choicesList.add(customFilterList.get(i).getName());
            }
            final CustomTypefaceSpan normalSpan = new CustomTypefaceSpan(ProximaNovaTextStyle.NORMAL.getName(), getTypefaceManager().getTypeface(baseActivity, ProximaNovaTextStyle.NORMAL));
            final List<ZCCustomFilter> customFilterListFinal = customFilterList;
            final PopupMenu popupMenu = new PopupMenu(baseActivity, dummyView, Gravity.CENTER);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(zcReport.getComponentName());
            spannableStringBuilder.setSpan(normalSpan, 0, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            popupMenu.getMenu().add(0, 0, 0, spannableStringBuilder);
            for(int i=0; i<customFilterList.size(); i++) {
                spannableStringBuilder = new SpannableStringBuilder(customFilterList.get(i).getName());
                spannableStringBuilder.setSpan(normalSpan, 0, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Every item has id 0, so the listener can only tell items apart by order; keep
                // these orders in step with the lookup below.
                popupMenu.getMenu().add(0, 0, i+1, spannableStringBuilder);
            }
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    ZOHOCreator.INSTANCE.setCurrentView(zcReport);
                    String currentText = item.getTitle().toString();
                    textView.setText(item.getTitle().toString());
                    boolean hasCustomFilterChanged;
                    // Order 0 is the report's own name and clears the filter; order n selects
                    // customFilterList[n-1]. With filters [A, B], tapping B (order 2) picks index
                    // 1.
                    if (item.getOrder() == 0) {
                        if(zcReport.getSelectedCustomFilter() != null){
                            hasCustomFilterChanged = true;
                        }else {
                            hasCustomFilterChanged = false;
                        }
                        zcReport.setSelectedCustomFilter(null);
                    } else {
                        // Selecting the filter that is already active counts as no change, so no
                        // reload starts.
                        ZCCustomFilter customFilter = customFilterListFinal.get(item.getOrder()-1);
                        if(zcReport.getSelectedCustomFilter() != null && zcReport.getSelectedCustomFilter().equals(customFilter)){
                            hasCustomFilterChanged = false;
                        }else {
                            hasCustomFilterChanged = true;
                        }
                        zcReport.setSelectedCustomFilter(customFilter);
                    }
                    // A reload starts only when the selection actually changed and a helper is
                    // present.
                    if(zcViewCustomFilterHelper != null && hasCustomFilterChanged){
                        zcViewCustomFilterHelper.setStateAndStartAsyncTask(10, null);
                    }
                    return false;
                }
            });
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The helper decides whether the list may open; without a helper the popup
                    // never shows.
                    if(zcViewCustomFilterHelper != null && zcViewCustomFilterHelper.canShowCustomFilterList()) {
                            popupMenu.show();
                    }
                }
            });
            // The whole toolbar custom layout opens the same popup, gated by the same helper
            // check.
            if(!isSectionRecList && baseActivity.findViewById(R.id.tool_bar_custom_layout) != null){
                baseActivity.findViewById(R.id.tool_bar_custom_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(zcViewCustomFilterHelper != null && zcViewCustomFilterHelper.canShowCustomFilterList()) {
                            popupMenu.show();
                        }
                    }
                });
            }
        }else {
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    /**
     * Any exception while parsing, such as a null, malformed or unknown colour, yields the
     * default.
     */
    public static int getColorCodeForString(String colorCode, int defualtColor){
        try{
            return Color.parseColor(colorCode);
        }catch (Exception e){
            e.printStackTrace();
            return defualtColor;
        }
    }

    public static void setImageFieldLinkNamesForQuickView(ZCReport zcReport, View customView) {
        // Computed only once per report; a stored list, even an empty one, is never rebuilt.
        if(zcReport.getImageFieldLinkNamesInQuickView() == null) {
            ArrayList<String> imageFieldLinkNames = new ArrayList<>();
            addImageFieldLinkNamesFromView(zcReport, imageFieldLinkNames, customView);
            zcReport.setImageFieldLinkNamesInQuickView(imageFieldLinkNames);
        }
    }

    /**
     * Walks the view tree depth first and collects image field link names from ${...} placeholders
     * in field-name tags. Duplicates are kept.
     */
    private static void addImageFieldLinkNamesFromView(ZCReport zcReport , List<String> result, View view) {
        if(view instanceof LinearLayout || view instanceof FrameLayout || view instanceof ImageView) {
            Object tagObject = view.getTag(R.id.field_names_tag);
            if(view instanceof CustomImageView){
                CustomImageView zmlImage = (CustomImageView) view;
            }else if(view instanceof ZMLElementLayout){
                ZMLElementLayout zmlLayout = (ZMLElementLayout) view;
            }
            if(tagObject != null && tagObject instanceof String) {
                String tagName = (String) tagObject;
                if(tagName.contains("${") && tagName.contains("}")) {
                    // Takes the text between the first "${" and the first "}", so "${photo}" gives
                    // "photo".
                    String fieldLinkName = tagName.substring(tagName.indexOf("${") + 2, tagName.indexOf("}"));
                    ZCField field = zcReport.getColumn(fieldLinkName);
                    // Only fields that exist on the report and are of image type are collected.
                    if(field != null && ZCFieldType.IMAGE.equals(field.getType())) {
                        result.add(fieldLinkName);
                    }
                }
            }
        }
        // Children are visited for every ViewGroup, even one whose own tag was not checked above.
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                addImageFieldLinkNamesFromView(zcReport, result, viewGroup.getChildAt(i));
            }
        }
    }


    /**
     * Downloads the image, signature and file-upload files of a report saved for offline use, 50
     * records at a time. Progress is stored after every record, so an interrupted run resumes
     * where it stopped.
     */
    public static void downloadAllMediaFilesForReportSaveOffline(Context context, String appLinkName, String appOwner, ZCComponentType zcComponentType, String componentLinkName, String reportId, int totalNoOfRecords){
        // Returns silently when no offline JSON was stored for this report id.
        File reportDataFile = new File(ZCFileUtil.INSTANCE.getUserPrivateDirectory(), reportId + ".json");

        if (!reportDataFile.exists()) {
            return;
        }

        Calendar cal = Calendar.getInstance();
        int projectedMonth = cal.get(Calendar.MONTH);
        int projectedYear = cal.get(Calendar.YEAR);

        // The component is flagged as stored offline under the report id as its table name, so the
        // parser and the DB reads use the offline copy.
        ZCComponent projectedZCComponent = new ZCComponent(appOwner, appLinkName, zcComponentType, componentLinkName, componentLinkName, -1);
        projectedZCComponent.setOfflineStoredTableName(reportId);
        projectedZCComponent.setStoredInOffline(true);
        ZCReport zcReport;
        try {
            zcReport = (ZCReport) JSONParserKt.INSTANCE.parseForView(ZOHOCreator.INSTANCE.readResponseFromFile(reportDataFile), appLinkName, appOwner, zcComponentType, projectedMonth, projectedYear, true, null, true, projectedZCComponent);
        } catch (ZCException zce1) {
            zce1.printStackTrace();
            return;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return;
        }

        if (zcReport == null) {
            return;
        }

        projectedZCComponent.setComponentName(zcReport.getComponentName());
        String projectedReportLinkName = zcReport.getComponentLinkName();
        ZCApplication zcApplication = new ZCApplication(appOwner, appLinkName, appLinkName, false, null);
        try {
            // With portal id 0 the full application list is searched. Otherwise only the current
            // application can match. If nothing matches, or the lookup throws, the minimal
            // application built above is used.
            if (ZOHOCreator.getPortalID() == 0) {
                for (ZCApplication tempZCApplication : ZOHOCreator.getApplicationList(true)) {
                    if (tempZCApplication.getAppOwner().equals(appOwner) && tempZCApplication.getAppLinkName().equals(appLinkName)) {
                        zcApplication = tempZCApplication;
                        break;
                    }
                }
            }else{
                ZCApplication temp = ZOHOCreator.INSTANCE.getCurrentApplication();
                if(temp!=null && temp.getAppOwner().equals(appOwner) && temp.getAppLinkName().equals(appLinkName)){
                    zcApplication = temp;
                }
            }
        } catch (ZCException zce) {
            zce.printStackTrace();
        }

        List<ZCColumn> zcColumns = zcReport.getColumns();

        List<ZCField> mediaFields = new ArrayList<>();
        List<String> mediaFieldLinkNamesToSelect = new ArrayList<String>();
        // REC_ID is always selected first. Its column size gives the number of rows in each batch.
        mediaFieldLinkNamesToSelect.add("REC_ID");
        boolean isAnyMediaFieldPresent = false;
        boolean isAnyImageOrSignatureFieldPresent = false;
        boolean isAnyFileUploadFieldPresent = false;
        for (int l = 0; l < zcColumns.size(); l++) {
            ZCField zcField = zcColumns.get(l);
            if (ZCFieldType.isMediaField(zcField.getType())) {

                if(ZCFieldType.IMAGE.equals(zcField.getType()) || ZCFieldType.SIGNATURE.equals(zcField.getType())){
                    isAnyImageOrSignatureFieldPresent = true;
                } else if(ZCFieldType.FILE_UPLOAD.equals(zcField.getType())){
                    isAnyFileUploadFieldPresent = true;
                }

                mediaFields.add(zcField);
                isAnyMediaFieldPresent = true;
                mediaFieldLinkNamesToSelect.add(zcField.getFieldName());
            }
        }

        if (!isAnyMediaFieldPresent) {
            return;
        }

        ZCRecordsDBHelper db = ZOHOCreator.INSTANCE.getRecordDBHelper();
        if (db == null) {
            return;
        }

        String reportSummaryImageDownloadLocation = StorageUtil.getReportSummaryImageDownloadLocation(context);
        String fileDownloadLocation = Environment.getExternalStorageDirectory() + ZCBaseUtil.getFileDownloadLocation(context);
        String internalImagePath = context.getFilesDir() + ZCBaseUtil.getInternalStorageImagePathForReport(context);

        File imageDirFileFile = new File(reportSummaryImageDownloadLocation);
        if (!imageDirFileFile.exists()) {
            imageDirFileFile.mkdirs();
        }

        File fileDownloadDirectory = new File(fileDownloadLocation);
        if (!fileDownloadDirectory.exists()) {
            fileDownloadDirectory.mkdirs();
        }

        File internalImagePathFile = new File(internalImagePath);
        if (!internalImagePathFile.exists()) {
            internalImagePathFile.mkdirs();
        }

        String uriPrefixString = "://" + ZOHOCreator.getCreatorExportServerDomain();
        String uriPrefixString_2 = "://" + ZOHOCreator.getCreatorServerDomain();

        boolean isErrorOccured = false;
        SaveOfflineFileDownloadNotification.SaveOfflineReportNotificationInfo saveOfflineNotificationInfo = null;
        int totalNoOfFilesDownloaded = 0;
        int totalNoOfFilesToBeDownloaded = 0;
        // Page size. A batch shorter than this is taken as the last one.
        int limit = 50;
        int offset = 0;
        boolean isFinalCheckRequired = false;

        SharedPreferences preferences = context.getSharedPreferences("FileDownloadService", Context.MODE_PRIVATE);

        // 0: image/signature and file upload fields, 1: image/signature fields only, 2: otherwise
        int downloadType;
        if(isAnyImageOrSignatureFieldPresent && isAnyFileUploadFieldPresent){
            downloadType = 0;
        } else if(isAnyImageOrSignatureFieldPresent){
            downloadType = 1;
        } else {
            downloadType = 2;
        }

        // Stored per report and removed together with the resume keys once the last batch is done.
        preferences.edit().putInt("F_TYPES_"+reportId, downloadType).apply();

        try {
            try {
                // Resumes from the record offset saved by an earlier run. The stored file count of
                // -1 means nothing has been counted yet and is treated as 0. If the count does not
                // parse, the offset is kept and counting starts at 0.
                offset = preferences.getInt("DOWN_REC_COUNT_" + reportId, 0);
                totalNoOfFilesToBeDownloaded = Integer.parseInt(db.getValueOfColumnFromViewDetails("NO_OF_FILES_DOWNLOADED", reportId));
                if (totalNoOfFilesToBeDownloaded == -1) {
                    totalNoOfFilesToBeDownloaded = 0;
                }

                totalNoOfFilesDownloaded = totalNoOfFilesToBeDownloaded;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // The file total is read back only after the first readValueFromTable call, so the
            // notification info uses whatever that call leaves in place.
            zcReport.setTotalNoOfMediaFilesToDownloadForOffline(-2);

            try {
                while (!isFinalCheckRequired) {
                    HashMap<String, HashMap<Integer, String>> valuesHashMap = db.readValueFromTable(zcReport, mediaFieldLinkNamesToSelect, "view_details", reportId, offset, limit);
                    if(saveOfflineNotificationInfo==null){
                        int totalNoOfFiles = zcReport.getTotalNoOfMediaFilesToDownloadForOffline();

                        // The status is written here because breaking out leaves
                        // isFinalCheckRequired false, so the finally block below does nothing.
                        if(totalNoOfFiles==0){
                            db.updateValuesInOfflineViewsDetailTable("view_details", "1", "FILES_DOWNLOAD_STATUS", reportId);
                            break;
                        }

                        saveOfflineNotificationInfo = new SaveOfflineFileDownloadNotification.SaveOfflineReportNotificationInfo();
                        saveOfflineNotificationInfo.reportDisplayName = zcReport.getComponentName();
                        saveOfflineNotificationInfo.viewTableName = reportId;

                        saveOfflineNotificationInfo.noOfFilesDownloaded = totalNoOfFilesDownloaded;
                        saveOfflineNotificationInfo.totalNoOfFiles = zcReport.getTotalNoOfMediaFilesToDownloadForOffline();
                        saveOfflineNotificationInfo.zcApplication = zcApplication;
                        saveOfflineNotificationInfo.zcComponent = projectedZCComponent;
                    }
                    if (valuesHashMap != null) {
                        if (valuesHashMap.size() > 0) {
                            // Rows are addressed as map[fieldLinkName][rowIndex], with indexes 0
                            // to noOfRecords - 1 in this batch.
                            int noOfRecords = valuesHashMap.get("REC_ID").size();
                            for (int i = 0; i < noOfRecords; i++) {
                                for (int k = 0; k < mediaFields.size(); k++) {
                                    // Checked before every field so a cancel takes effect between
                                    // files. The outer catch sets the error flag and keeps the
                                    // saved offset for a later resume.
                                    if(Thread.currentThread().isInterrupted()){
                                        throw new InterruptedException("Thread Interruped");
                                    }

                                    ZCField zcField = mediaFields.get(k);
                                    String fieldLinkName = zcField.getFieldName();
                                    String value = valuesHashMap.get(fieldLinkName).get(i);
                                    if (value == null) {
                                        continue;
                                    } else if (value.isEmpty()) {
                                        continue;
                                    }

                                    saveOfflineNotificationInfo.noOfFilesDownloaded = totalNoOfFilesDownloaded;
                                    SaveOfflineFileDownloadNotification.buildOrUpdateNotificationForSaveOffline(context, saveOfflineNotificationInfo);


                                    // Only values holding the export or main server domain,
                                    // starting with "/", or having no "/" at all are fetched.
                                    // Others are skipped but still counted below.
                                    if (value.contains(uriPrefixString) || value.contains(uriPrefixString_2) || value.startsWith("/") || !value.contains("/")) {
                                        String[] fileValueArray = value.split("/");
                                        // The last path segment is the file name. For example,
                                        // "/a/b/pic.png" gives "pic.png", and a value with no "/"
                                        // is used whole.
                                        String fileName = fileValueArray[fileValueArray.length - 1];


                                        String downloadLocation;
                                        if (isMediaDownloadableForField(zcField)) {
                                            downloadLocation = reportSummaryImageDownloadLocation;
                                        } else {
                                            downloadLocation = internalImagePath;
                                        }
                                        if (ZCFieldType.IMAGE.equals(zcField.getType())) {
                                            int dotIndex = fileName.lastIndexOf(".");
                                            if (dotIndex != -1) {
                                                // The "_1310" suffix goes before the extension, so
                                                // "pic.png" is stored as "pic_1310.png". A name
                                                // without a dot keeps its plain name, and "1310" is
                                                // passed to the URL in both cases.
                                                String newFileNameString = fileName.substring(0, dotIndex) + "_1310" + fileName.substring(dotIndex);
                                                StorageUtil.downloadFileAndStoreItInFile(ZOHOCreator.getFileDownloadURL(fileName, appOwner, appLinkName, projectedReportLinkName, true, fieldLinkName, "1310", null), downloadLocation + newFileNameString);
                                            } else {
                                                StorageUtil.downloadFileAndStoreItInFile(ZOHOCreator.getFileDownloadURL(fileName, appOwner, appLinkName, projectedReportLinkName, true, fieldLinkName, "1310", null), downloadLocation + fileName);
                                            }
                                        } else {

                                            if(ZCFieldType.SIGNATURE.equals(zcField.getType())){
                                                StorageUtil.downloadFileAndStoreItInFile(ZOHOCreator.getFileDownloadURL(fileName, appOwner, appLinkName, projectedReportLinkName, true, fieldLinkName, null, null), downloadLocation + fileName);
                                            } else if(ZCFieldType.FILE_UPLOAD.equals(zcField.getType())){
                                                // File-upload fields always go to the external
                                                // download folder, ignoring downloadLocation.
                                                StorageUtil.downloadFileAndStoreItInFile(ZOHOCreator.getFileDownloadURL(fileName, appOwner, appLinkName, projectedReportLinkName, false, fieldLinkName, null, null), fileDownloadLocation + fileName);
                                            }

                                        }
                                    }

                                    // Counts every non-empty value, whether or not it was
                                    // downloaded.
                                    totalNoOfFilesDownloaded++;
                                }

                                // The offset counts records, not files. It is saved after each
                                // record so a restart never repeats a finished record.
                                offset++;
                                preferences.edit().putInt("DOWN_REC_COUNT_" + reportId, offset).apply();

                                // Saved after each record so a restart can restore the running
                                // file count.
                                db.updateValuesInOfflineViewsDetailTable("view_details", "" + totalNoOfFilesDownloaded, "NO_OF_FILES_DOWNLOADED", reportId);
                            }
                            if (noOfRecords < limit) {
                                isFinalCheckRequired = true;
                            }
                        } else {
                            isFinalCheckRequired = true;
                        }
                    } else {
                        isFinalCheckRequired = true;
                    }

                    saveOfflineNotificationInfo.noOfFilesDownloaded = totalNoOfFilesDownloaded;
                    // On the last batch the shown count is set to the total, so the notification
                    // ends at complete even when skipped values made the counts differ.
                    if(isFinalCheckRequired && totalNoOfFilesDownloaded!=saveOfflineNotificationInfo.totalNoOfFiles){
                        saveOfflineNotificationInfo.noOfFilesDownloaded = saveOfflineNotificationInfo.totalNoOfFiles;
                    }
                    SaveOfflineFileDownloadNotification.buildOrUpdateNotificationForSaveOffline(context, saveOfflineNotificationInfo);
                }
            } finally {
                // Once the last batch is reached, mark the download complete and clear the resume state
                if (isFinalCheckRequired) {
                    db.updateValuesInOfflineViewsDetailTable("view_details", "1", "FILES_DOWNLOAD_STATUS", reportId);
                    preferences.edit().remove("DOWN_REC_COUNT_" + reportId).remove("ERROR_OCCURRED_" + reportId).remove("F_TYPES_"+reportId).apply();
                }
            }
        } catch (ZCException exp) {
            exp.printStackTrace();
            isErrorOccured = true;
        } catch (InterruptedException zie3) {
            isErrorOccured = true;
            Log.e(ZCViewUtil.class.getSimpleName(), "Save offline thread interrupted");
        } catch (InterruptedIOException zie4) {
            isErrorOccured = true;
            Log.e(ZCViewUtil.class.getSimpleName(), "Save offline thread interrupted");
        } catch (Throwable e) {
            e.printStackTrace();
            isErrorOccured = true;
        } finally {
            // On error the resume offset and type keys are kept and the error flag is set, so a
            // later call can continue. saveOfflineNotificationInfo is still null if the failure
            // came before the first batch.
            if (isErrorOccured) {
                preferences.edit().putBoolean("ERROR_OCCURRED_" + reportId, true).apply();
                SaveOfflineFileDownloadNotification.cancelSaveOfflineFileDownloadNotification(context, saveOfflineNotificationInfo);
            }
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
                ZCBaseUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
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
                ZCBaseUtil.handleInfoValues(mactivity, zcResponse.getInfoValues().get(i), new View.OnClickListener() {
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
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.GET_META_DATA);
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
                                ZCBaseUtil.getAlertDialogButton(ZCBaseUtil.getAsyncTaskProgressBar(), DialogInterface.BUTTON_NEUTRAL).performClick();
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
        // A key that was never stored reads as true, so onboarding shows
        // until it is recorded.
        return context.getSharedPreferences("REPORT_MODULE", Context.MODE_PRIVATE).getBoolean(keyForOnBoarding, true);
    }

    public static void updateOnBoardingPreference(Context activity, String key, boolean value) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("REPORT_MODULE", Context.MODE_PRIVATE).edit();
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
            // Flags are only ever added here, never cleared.
            rowValueTextView.setPaintFlags(rowValueTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
        if (objZCRecordValue.isLineThrough()) {
            rowValueTextView.setPaintFlags(rowValueTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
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
                    LinearLayout.LayoutParams subfieldTextViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    subfieldTextView.setMaxLines(1);
                    subfieldTextView.setEllipsize(TextUtils.TruncateAt.END);
                    subfieldTextViewParams.topMargin = ZCBaseUtil.dp2px(2, context);
                    filterLayout.addView(subfieldTextView, usedChildCount, subfieldTextViewParams);
                }
                subfieldTextView.setVisibility(View.VISIBLE);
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
                // The bold span covers only the display
                // name, and the space and operator text appended after it stay unstyled.
                subfieldBuilder.setSpan(typefaceSpan, 0, subfieldBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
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
                filterLayout.getChildAt(i).setVisibility(View.GONE);
            }
        }
        return usedChildCount;
    }



	/**
	 * Shows the subfield-search hint once, on the row at viewPosition. The 350 ms delay lets the
	 * list lay out the row before its view holder is looked up. The preference is cleared only
	 * when the tooltip is actually shown, so any early return leaves the hint pending for a later
	 * call.
	 */
	public static void showWalkThroughInfoForSubfieldSearchIfNeeded(final Context context, final RecyclerView recyclerView, final ZCColumn zcColumn, final int viewPosition, final DialogFragment tabletActionsFragment) {
		if(viewPosition < 0 || (!isNeedToShowOnBoarding(context, "SHOW_ADD_MORE_SUBFIELDS_IN_SEARCH"))) {
			return;
		}
		recyclerView.postDelayed(new Runnable() {
			@Override
			public void run() {
				final RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(viewPosition);
				ViewGroup subfieldConditionListContainer = null;
				View subFieldView = null;
				if(viewHolder instanceof MultiSearchAdapter.MultiSearchItemViewHolder) {
					subfieldConditionListContainer = ((MultiSearchAdapter.MultiSearchItemViewHolder) viewHolder).getSubfieldConditionListContainer();
					subFieldView = viewHolder.itemView;
				} else if(viewHolder instanceof TabletActionsAdapter.TableActionsViewHolder) {
					subfieldConditionListContainer = ((TabletActionsAdapter.TableActionsViewHolder) viewHolder).getSubfieldConditionlistContainer();
					subFieldView = viewHolder.itemView;
				}
				if(subfieldConditionListContainer != null && subFieldView != null) {
					WindowManager windowManager = null;
					// When the hint belongs to the tablet actions dialog, the tooltip must be
					// added to the dialog's window. If the dialog or its window is gone, nothing
					// is shown.
					if(tabletActionsFragment != null) {
						if(tabletActionsFragment.getDialog() != null && tabletActionsFragment.getDialog().getWindow() != null) {
							windowManager = tabletActionsFragment.getDialog().getWindow().getWindowManager();
						} else {
							return;
						}
					}
					final Tooltip tooltip = Tooltip.Companion.create(context);
					tooltip.withMessage(context.getResources().getString(R.string.recordlisting_customsearch_subfieldsearch_walkthroughinfo));
					tooltip.setTooltipColor(context.getResources().getColor(R.color.tooltip_default_color));
					tooltip.setTextPadding(ZCBaseUtil.dp2px(10, context), ZCBaseUtil.dp2px(8, context), ZCBaseUtil.dp2px(10, context), ZCBaseUtil.dp2px(9, context));
					tooltip.setTextColor(Color.WHITE);
					tooltip.setTooltipElevation(ZCBaseUtil.dp2px(2, context));
					tooltip.setTooltipArrowParams(ZCBaseUtil.dp2px(17, context), ZCBaseUtil.dp2px(9, context));
					tooltip.setArrowRadius(ZCBaseUtil.dp2px(2, context));
					tooltip.setCornerRadius(ZCBaseUtil.dp2px(5, context));
					tooltip.setBackgroundTouchable(true);
					tooltip.setMaxXOffset(ZCBaseUtil.dp2px(12, context));
					tooltip.setyOffset(ZCBaseUtil.dp2px(2, context));
					tooltip.setWindowManager(windowManager);
					// The last child of the condition list is taken as the add-more entry. The
					// hint is shown only if that child is a TextView.
					View addMoreSubfieldsView = subfieldConditionListContainer.getChildAt(subfieldConditionListContainer.getChildCount() - 1);
					if(addMoreSubfieldsView instanceof TextView) {
						TextView addMoreSubfieldTV = (TextView) addMoreSubfieldsView;
						List<ZCColumn> subColumnsList = zcColumn.getSubColumns();
						// The loop walks backwards, so the last subcolumn that has a condition
						// decides the offset. If none has one, no x offset is set.
						for(int i = subColumnsList.size() - 1; i >= 0; i--) {
							ZCColumn subColumn = subColumnsList.get(i);
							if(subColumn.getCondition() != null) {
								float totalTextWidth = addMoreSubfieldTV.getPaint().measureText(subColumn.getDisplayName());
								// Example: left padding 10, text width 60, view width 200 gives 10
								// + (60 - 200) / 2 = -60 px.
								tooltip.setXOffset((int) (addMoreSubfieldTV.getPaddingLeft() + (totalTextWidth - addMoreSubfieldTV.getMeasuredWidth()) / 2));
								break;
							}
						}
						tooltip.show(addMoreSubfieldTV);
						// A tap on the tooltip is forwarded to the row's own click. The tooltip is
						// dismissed 100 ms later.
						tooltip.setTooltipClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								viewHolder.itemView.callOnClick();
								tooltip.postDelayed(new Runnable() {
									@Override
									public void run() {
										tooltip.dismiss();
									}
								}, 100);
							}
						});
						updateOnBoardingPreference(context, "SHOW_ADD_MORE_SUBFIELDS_IN_SEARCH", false);
					}
				}
			}
		}, 350);
	}

	/**
	 * Clears the column's condition and those of its subcolumns. A null column is ignored.
	 */
	public static void resetSearchCondition(ZCColumn zcColumn) {
		if(zcColumn == null) {
			return;
		}
		zcColumn.setCondition(null);
		if(zcColumn.getSubColumns() != null) {
			for(ZCColumn subColumn : zcColumn.getSubColumns()) {
				subColumn.setCondition(null);
			}
		}
	}

	public static void setBulkSelectionRecordsCountInTextview(Context context, ZCReport report, TextView recordsCountTV, int recordsSelectedCount)
	{
		if(recordsCountTV != null)
		{
			// Zero and negative counts both show the no-records message, which falls back to the
			// string resource.
			if(recordsSelectedCount <= 0)
			{
				recordsCountTV.setText(getMessage(context, report, R.string.recordlisting_bulkselection_norecords));
			}
			else if(recordsSelectedCount == 1)
			{
				// Custom text is taken as it stands, with no count substituted. Only when the
				// report has none is the count prefixed to the resource string, e.g. "1 " plus the
				// label.
				String message = getMessage(context, report, R.string.recordlisting_bulkselection_recordselected, false);
				if(message == null) {
					message = "1 "+context.getResources().getString(R.string.recordlisting_bulkselection_recordselected);
				}
				recordsCountTV.setText(message);
			}
			else
			{
				String message = getMessage(context, report, R.string.recordlisting_bulkselection_recordsselected, false);
				if(message == null) {
					message = recordsSelectedCount+" "+context.getResources().getString(R.string.recordlisting_bulkselection_recordsselected);
				}
				recordsCountTV.setText(message);
			}
		}
	}




	public static String getMessage(Context context, ZCReport zcReport, int messageResourceId, Object... args) {
		return getMessage(context, zcReport, messageResourceId, true, args);
	}

	public static String getMessage(Context context, ZCReport zcReport, int messageResourceId, Boolean fallbackToStringResource, Object... args)
	{
		if(zcReport != null && zcReport.getCustomMesaagesMap() != null) {
			String messageKey = getCustomMessageKey(messageResourceId);
			String message = zcReport.getCustomMesaagesMap().get(messageKey);
			if(message != null) {
				if(args != null && args.length > 0) {
					StringBuilder messageBuilder = new StringBuilder(message);
					int argsPointer = 0;
					// Placeholders are any text from '{' to the next '}', whatever is inside them,
					// and are filled strictly in argument order. For example, "Deleted {0} of {1}"
					// with args (3, 5) gives "Deleted 3 of 5". Surplus args are ignored, and
					// surplus placeholders stay as written.
					for(int msgPointer = 0; msgPointer < messageBuilder.length() && argsPointer < args.length; msgPointer++) {
						if(messageBuilder.charAt(msgPointer) == '{') {
							int endBracketIndex = messageBuilder.indexOf("}", msgPointer);
							// A '{' with no closing '}' after it ends substitution, and the rest
							// of the message is returned unchanged.
							if(endBracketIndex < 0) {
								break;
							}
							String replaceMsg = String.valueOf(args[argsPointer++]);
							// String.valueOf turns a null argument into "null". That case, and an
							// argument whose text really is "null", both insert nothing.
							if("null".equals(replaceMsg)) {
								replaceMsg = "";
							}
							// replace the whole placeholder, closing bracket included, and continue after the inserted text
							messageBuilder.replace(msgPointer, endBracketIndex + 1, replaceMsg);
							// The minus one offsets the loop's increment, so the scan resumes just
							// after the inserted text and braces inside an argument are never
							// treated as placeholders. An empty argument leaves the pointer on the
							// same index, so the character that moved there is still checked.
							msgPointer += replaceMsg.length() - 1;
						}
					}
					message = messageBuilder.toString();
				}
				return message;
			}
			else if(fallbackToStringResource) {
				// The report has custom messages, but none for this key, so the plain string
				// resource is used. The "..." suffix below is not added on this path.
				return context.getResources().getString(messageResourceId, args);
			}
		} else if(fallbackToStringResource) {
			String message = context.getResources().getString(messageResourceId, args);
			if(messageResourceId == R.string.recordsummary_label_deleting || messageResourceId == R.string.recordsummary_label_duplicating) {
				message += "...";
			}
			return message;
		}
		// This is reached only when fallbackToStringResource is false and no custom text exists.
		// Callers such as setBulkSelectionRecordsCountInTextview rely on this null to build their
		// own text.
		return null;
	}

	/**
	 * Maps a string resource to the key of the report's custom message. Several resources share
	 * one key, and any unlisted resource gives null.
	 */
	private static String getCustomMessageKey(int messageResourceId) {
		if(messageResourceId == R.string.recordlisting_message_confirmation_duplicateselectedonerecord || messageResourceId == R.string.recordsummary_duplicate_confirmation) {
			return "zc.viewlive.dupselrecconf";
		} else if(messageResourceId == R.string.recordlisting_message_confirmation_duplicateselectedrecords) {
			return "zc.viewlive.dupselrecsconf";
		} else if(messageResourceId == R.string.recordlisting_message_confirmation_deleteselectedonerecord || messageResourceId == R.string.recordsummary_deleteconfirmation) {
			return "zc.viewlive.deleteselrecconf";
		} else if(messageResourceId == R.string.recordlisting_message_confirmation_deleteselectedrecords) {
			return "zc.viewlive.deleteselrecsconf";
		} else if(messageResourceId == R.string.recordsummary_label_deleting) {
			return "zc.viewlive.deleteinfo";
		} else if(messageResourceId == R.string.recordsummary_label_duplicating) {
			return "zc.viewlive.duplicateinfomsg";
		} else if(messageResourceId == R.string.recordlisting_bulkselection_norecords) {
			return "zc.viewedit.norecordselect";
		} else if(messageResourceId == R.string.recordlisting_bulkselection_recordsselected) {
			return "zc.mobile.bulkaction.recordssel";
		} else if(messageResourceId == R.string.recordlisting_bulkselection_recordselected) {
			return "zc.mobile.bulkaction.recordsel";
		} else if(messageResourceId == R.string.commonerror_norecords) {
			return "zc.viewlive.norecords";
		} else if(messageResourceId == R.string.recordsummary_delete_successmessage) {
			return "zc.alertmsg.recdeleted";
		} else if(messageResourceId == R.string.recordlisting_bulkdelete_successmessage) {
			return "zc.alertmsg.recordsdeleted";
		} else if(messageResourceId == R.string.recordsummary_duplicate_successmessage) {
			return "zc.viewlive.duplicatemsg";
		} else if(messageResourceId == R.string.recordlisting_bulkduplicate_successmessage) {
			return "zc.viewlive.recsduplicated";
		} else if(messageResourceId == R.string.recordlisting_action_export_label_exportallrecords) {
			return "zc.viewlive.exportallrecords";
		} else if(messageResourceId == R.string.ui_label_export) {
			return "zc.viewlive.exportdata";
		} else if(messageResourceId == R.string.recordlisting_action_export_label_exportselectedrecords) {
			return "zc.mobile.export.selectedrecords";
		} else if(messageResourceId == R.string.recordlisting_htmlinline_footer_label_loadmorerecords) {
			return "zc.mobile.reportembed.loadmorerecords";
		} else if(messageResourceId == R.string.kanban_drop_recordupdate_failed) {
			return "zc.mobile.kanbanreport.updaterecordfailledondrag";
		} else if(messageResourceId == R.string.downloadsoffline_message_saveofflineactiondialog) {
			return "zc.mobile.offline.download.confirmmsg.singular";
		} else if(messageResourceId == R.string.downloadsoffline_message_saveofflineactionmorethanonerecorddialog) {
			return "zc.mobile.offline.download.confirmmsg";
		}
		return null;
	}

	/**
	 * From API 21 this returns a ripple over contentDrawable. Its mask is used only when
	 * enableBackground is true; otherwise the ripple has no mask. Below API 21, a pressed state
	 * layers the ripple colour over the content.
	 */
	public static Drawable getCircleSelector(int rippleColor, boolean enableBackground, Drawable contentDrawable) {
		Drawable selectorDrawable = null;
		if(Build.VERSION.SDK_INT >= 21) {
			GradientDrawable backgroundDrawable = null;
			if(enableBackground) {
				backgroundDrawable = getGradientDrawable(Color.WHITE, 1, 0);
			}
			ColorStateList colorStateList = ColorStateList.valueOf(rippleColor);
			selectorDrawable = new RippleDrawable(colorStateList, contentDrawable, backgroundDrawable);
		} else {
			GradientDrawable pressedDrawable = getGradientDrawable(rippleColor, 1, 0);
			Drawable pressedLayerDrawable = null;
			if(contentDrawable != null) {
				pressedLayerDrawable = new LayerDrawable(new Drawable[] {contentDrawable, pressedDrawable});
			} else {
				pressedLayerDrawable = pressedDrawable;
			}
			StateListDrawable stateListDrawable = new StateListDrawable();
			// The pressed state must be added before the empty state set, because
			// StateListDrawable uses the first match and an empty set matches every state.
			stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedLayerDrawable);
			stateListDrawable.addState(new int[]{}, contentDrawable);
			selectorDrawable = stateListDrawable;
		}
		return selectorDrawable;
	}


	/**
	 * Get rounded ripple drawable
	 */
	public static Drawable getRoundedSelector(int rippleColor, int cornerRadius, Drawable contentDrawable) {
		Drawable selectorDrawable = null;
		if(Build.VERSION.SDK_INT >= 21) {
			// A ripple mask contributes only its shape and alpha, so black here just gives the
			// rounded outline.
			GradientDrawable backgroundDrawable = getGradientDrawable(Color.BLACK, 0, cornerRadius);
			ColorStateList colorStateList = ColorStateList.valueOf(rippleColor);
			selectorDrawable = new RippleDrawable(colorStateList, contentDrawable, backgroundDrawable);
		} else {
			GradientDrawable pressedDrawable = getGradientDrawable(rippleColor, 0, cornerRadius);
			Drawable pressedLayerDrawable = null;
			if(contentDrawable != null) {
				pressedLayerDrawable = new LayerDrawable(new Drawable[]{contentDrawable, pressedDrawable});
			} else {
				pressedLayerDrawable = pressedDrawable;
			}
			StateListDrawable stateListDrawable = new StateListDrawable();
			stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedLayerDrawable);
			stateListDrawable.addState(new int[]{}, contentDrawable);
			selectorDrawable = stateListDrawable;
		}
		return selectorDrawable;
	}

	/**
	 * Joins the values of every search-value-based condition with single spaces. Multi-value
	 * operators add each value. For example, values ["a","b"] and then "c" give "a b c". Nothing
	 * is sent when no value was collected.
	 */
	public static void doZiaSearch(ZCReport zcReport) {
		if(ZCBaseUtil.assertZiaSearchAppInstallation() && zcReport != null) {
			List<ZCColumn> columnList = zcReport.getColumns();
			StringBuilder searchValueBuilder = new StringBuilder();
			for(ZCColumn column : columnList) {
				final ZCCondition condition = column.getCondition();
				if(condition == null || !ZCCondition.Companion.isSearchValueBasedCondition(condition.getOperator())) {
					continue;
				}
				if(ZCCondition.Companion.isMultipleValueSupportedOperator(condition.getOperator())) {
					for(String value : condition.getValues()) {
						if(searchValueBuilder.length() > 0) {
							searchValueBuilder.append(" ");
						}
						searchValueBuilder.append(value);
					}

				} else {
					if(condition.getValue() != null) {
						if(searchValueBuilder.length() > 0) {
							searchValueBuilder.append(" ");
						}
						searchValueBuilder.append(condition.getValue());
					}
				}
			}
			if(searchValueBuilder.length() > 0) {
				ZCBaseUtil.doZiaSearch(searchValueBuilder.toString());
			}
		}
	}

	public static void setNavMenuLayoutForReportAction(final Context context, ZCActionType zcActionType, MenuItem menuItem, int iconCount, View.OnClickListener onClickListener) {
		MenuItemCompat.setActionView(menuItem, R.layout.layout_for_menu_icon);
		RelativeLayout notifCount = (RelativeLayout) MenuItemCompat.getActionView(menuItem);
		int toolBarHeight = (int) context.getResources().getDimension(R.dimen.toolbar_height);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				toolBarHeight,
				ViewGroup.LayoutParams.MATCH_PARENT);
		notifCount.setLayoutParams(lp);
		notifCount.setOnClickListener(onClickListener);
		// RippleDrawable.setRadius exists only from API 23. With no mask and no content, the
		// ripple is unbounded, and this radius limits it to 24dp.
		if(Build.VERSION.SDK_INT >= 23) {
			Drawable selectorDrawable = getCircleSelector(ContextCompat.getColor(context, R.color.white_ripple_color), false, null);
			if(selectorDrawable instanceof RippleDrawable) {
				((RippleDrawable) selectorDrawable).setRadius(ZCBaseUtil.dp2px(24, context));
			}
			notifCount.setBackground(selectorDrawable);
		}
		ProximaNovaTextView actionIconTextView = (ProximaNovaTextView) notifCount.findViewById(R.id.actionbar_menu_image);
		ProximaNovaTextView actionCountTextView = (ProximaNovaTextView) notifCount.findViewById(R.id.actionbar_notifcation_textview);
		actionIconTextView.setText(ZCViewUtil.getStringForActionType(zcActionType, context));
		actionIconTextView.setTextColor(Color.WHITE);
		actionIconTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

		// The count badge is shown only for positive counts.
		if(iconCount > 0) {
			actionCountTextView.setIsFixedFontSize(true);
			actionCountTextView.setTextColor(getAppThemeColor(context));
			actionCountTextView.setText(String.valueOf(iconCount));
			((GradientDrawable)actionCountTextView.getBackground()).setColor(Color.WHITE);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) actionCountTextView.getLayoutParams();
			params.topMargin = ZCBaseUtil.dp2px(7, context);
			params.rightMargin = ZCBaseUtil.dp2px(9, context);
			actionCountTextView.setLayoutParams(params);
			actionCountTextView.setVisibility(View.VISIBLE);
		} else {
			actionCountTextView.setVisibility(View.GONE);
		}
	}

	public static void showEmailOnClickOptions(final Context context, final View clickedView, final String email) {
		final Resources resources = context.getResources();
		final List<String> menuOptions = new ArrayList<>();
		menuOptions.add(resources.getString(R.string.recordlisting_action_chooserdialog_label_sendmail));
		menuOptions.add(resources.getString(R.string.ui_label_copy));
		menuOptions.add(resources.getString(R.string.mapview_label_share));
		menuOptions.add(resources.getString(R.string.ui_label_addtocontacts));
		if(ZCBaseUtil.isZiaSearchEnabled()) {
			menuOptions.add(resources.getString(R.string.ziasearch_searchacrossapps));
		}
		final ListPopUpWindow popupWindow = new ListPopUpWindow(context, menuOptions, new ListPopUpWindow.Builder());
		popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				popupWindow.dismiss();
				// Options are matched by label rather than position because the Zia search entry
				// is present only when enabled.
				String itemName = menuOptions.get(position);
				if(itemName.equals(resources.getString(R.string.recordlisting_action_chooserdialog_label_sendmail))) {
					ZCBaseUtil.startSendMailIntent(context, "", email, "");
				} else if(itemName.equals(resources.getString(R.string.ui_label_copy))) {
					ZCBaseUtil.copyContentToClipboard(context, email, resources.getString(R.string.common_clipboardcopy_toastmsg));
				} else if(itemName.equals(resources.getString(R.string.mapview_label_share))) {
					ZCBaseUtil.shareText(context, email);
				} else if(itemName.equals(resources.getString(R.string.ui_label_addtocontacts))) {
					ZCBaseUtil.startAddToContactsIntent(email, "");
				} else if(itemName.equals(resources.getString(R.string.ziasearch_searchacrossapps)) && ZCBaseUtil.assertZiaSearchAppInstallation()) {
					ZCBaseUtil.doZiaSearch(email);
				}
			}
		});
		int[] viewLocation = new int[2];
		clickedView.getLocationInWindow(viewLocation);
		Point screenSize = getDeviceSize(context);
		// If the popup would extend below the screen height minus the navigation bar, it opens
		// above the view. Its top is never placed above the status bar height. Otherwise it opens
		// below the view.
		if(viewLocation[1] + popupWindow.getPopupHeight() > screenSize.y - ZCBaseUtil.getNavigationBarHeight(context)) {
			// The 8dp gap is measured from the view's content rather than its padded edge.
			int verticalOffset = ZCBaseUtil.dp2px(8, context) - clickedView.getPaddingTop();
			popupWindow.showAtLocation(clickedView, Gravity.NO_GRAVITY, viewLocation[0], Math.max(ZCBaseUtil.getStatusBarHeight(context), viewLocation[1] - popupWindow.getPopupHeight() - verticalOffset));
		} else {
			int verticalOffset = ZCBaseUtil.dp2px(8, context) - clickedView.getPaddingBottom();
			popupWindow.showAtLocation(clickedView, Gravity.NO_GRAVITY, viewLocation[0], viewLocation[1] + clickedView.getHeight() + verticalOffset);
		}
	}


	/**
	 * Returns true if zia search is enabled and the passed report has
	 * any existing search condition of operator that supports search in report
	 */
	public static boolean canShowZiaSearchInReport(ZCReport zcReport) {
		if(zcReport == null || !ZCBaseUtil.isZiaSearchEnabled() || getSearchCount(zcReport) <= 0) {
			return false;
		}
		List<ZCColumn> columnList = zcReport.getColumns();
		for(ZCColumn column : columnList) {
			if(column.getCondition() != null && ZCCondition.Companion.isSearchValueBasedCondition(column.getCondition().getOperator())) {
				return true;
			}
		}
		return false;
	}


	public static Drawable getZiaSearchButtonRipple(Context context, View contentDrawable) {
		return getRoundedSelector(context.getResources().getColor(R.color.zia_search_button_ripple), (int) context.getResources().getDimension(R.dimen.zia_search_button_corner_radius), contentDrawable.getBackground());
	}

	public static View getZiaSearchFooterView(Context context, final ZCViewInterface zcViewInterface) {
		FrameLayout zia_search_footer_layout = new FrameLayout(context);
		// to avoid clicks on list view items appearing below the footer view
		zia_search_footer_layout.setOnClickListener(null);
		// Inflating with the parent but without attaching gives FrameLayout.LayoutParams, which
		// the gravity cast below depends on.
		View zia_search_footer = LayoutInflater.from(context).inflate(R.layout.zia_search_button_layout, zia_search_footer_layout, false);
		if(zia_search_footer instanceof TextView) {
			((TextView) zia_search_footer).setTextColor(ZCBaseUtil.getThemeColor(context));
		}
		zia_search_footer.setBackground(getZiaSearchButtonRipple(context, zia_search_footer));
		zia_search_footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doZiaSearch(zcViewInterface.getZCView());
			}
		});
		zia_search_footer_layout.addView(zia_search_footer);
		((FrameLayout.LayoutParams)zia_search_footer.getLayoutParams()).gravity = Gravity.CENTER;
		return zia_search_footer_layout;
	}


    // Counts the shown time down by one second per run until the target time is reached.
    static class TimeDecreasingTimerTask extends TimerTask {
		Timer timer = new Timer();
		
		ProximaNovaTextView textViewToSetTime;
		long currentTimeShowingInMilliSeconds;
		long targetTimeInMilliSeconds;
		
		TimeDecreasingTimerTask(long currentTimeInMilliSeconds,long targetTimeInMilliSeconds,ProximaNovaTextView textViewToSetTime) {
			this.textViewToSetTime = textViewToSetTime;
			currentTimeShowingInMilliSeconds = currentTimeInMilliSeconds;
			this.targetTimeInMilliSeconds = targetTimeInMilliSeconds;
		}
		
		boolean isCancelled = false;
		@Override
		public void run() {
			if(textViewToSetTime!=null&&currentTimeShowingInMilliSeconds>=targetTimeInMilliSeconds) {
				// The value is lowered before posting, and the posted runnable reads the field
				// when it runs. So a display update shows the current value at that time. For
				// example, with current 5000 and target 3000, the runs show 4000, 3000 and 2000,
				// and then the task cancels. The last value shown is one second below the target.
				currentTimeShowingInMilliSeconds = currentTimeShowingInMilliSeconds - 1000;
				textViewToSetTime.post(new Runnable() {
					@Override
					public void run() {
						 // Updates already queued on the view are dropped once the task is
						 // cancelled. This keeps a stale value from appearing after cancel.
						 if(!isCancelled) {
							 if(textViewToSetTime!=null) {
								 textViewToSetTime.setText(getTextForEstimationTime(currentTimeShowingInMilliSeconds));
								 textViewToSetTime.setVisibility(View.VISIBLE);
							 }
					      }
					}
				});
			}
			else {
				// This stops the task once the time has gone below the target or there is no view
				// to update.
				cancel();
			}
		}
		
		public Timer getTimer() {
			return timer;
		}
		
		@Override
		public boolean cancel() {
			// The flag is set before the timer-level cancel, so runnables still in the view's
			// queue see it.
			isCancelled = true;
			boolean result = super.cancel();
			timer.cancel();
			return result;
		}
	}
    
    /**
     * The newer calls below are guarded by SDK version checks.
     */
    @SuppressLint("NewApi")
	public static class ActionsListViewAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
		List<String> items = new ArrayList<String>();
		Context context;
		boolean isMenu;
		ZCReport zcReport;
		List<ZCAction> actions = null;
		

		public ActionsListViewAdapter(Context context, List<String> items, boolean isMenu, ZCReport zcReport, List<ZCAction> actions) {
			mInflater = LayoutInflater.from(context);
			this.items = items;
			this.context = context;
			this.isMenu = isMenu;
			this.zcReport = zcReport;
			this.actions = actions;
			ZCTheme zcTheme = ZCTheme.INSTANCE;
			zcTheme.getLayoutType();


		}


		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public String getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		
		public View getView(int position, View convertView, ViewGroup parent) {


			ViewHolder holder;


			String item = getItem(position);

			// A holder is created only for a newly inflated row and is reused from the view tag
			// afterwards.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.action_more_popup_row, null);

				holder = new ViewHolder();

				holder.label = (ProximaNovaTextView) convertView.findViewById(R.id.action_more_textview);
				holder.notificationTextView = (ProximaNovaTextView) convertView.findViewById(R.id.textview_notification);
                // The badge keeps a fixed font size, while the label follows the font scaling.
                holder.notificationTextView.setIsFixedFontSize(true);
                holder.label.setIsFixedFontSize(false);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.label.setText(item);

			// When actions are given, they are read by the same position as items. The list must
			// have an entry for every item position. Types not matched below keep the item text.
			if(actions != null){

 				// The label offers the opposite of the report's current notification state.
 				if(actions.get(position).getType()==ZCActionType.NOTIFY) {
					if(zcReport.isNotificationEnabled()) {
						holder.label.setText(context.getResources().getString(R.string.recordlisting_pushnotification_label_disablepushnotification));
					}
					else {
						holder.label.setText(context.getResources().getString(R.string.recordlisting_pushnotification_label_enablepushnotification));
					}
				}
				else if(actions.get(position).getType()==ZCActionType.SEARCH && !zcReport.isLayoutsTagFound()) {
					holder.label.setText(context.getResources().getString(R.string.ui_label_search));
				}
				else if(actions.get(position).getType()==ZCActionType.GROUP_BY && !zcReport.isLayoutsTagFound()) {
					holder.label.setText(context.getResources().getString(R.string.recordlisting_label_group));
				}
				else if(actions.get(position).getType()==ZCActionType.FILTER && !zcReport.isLayoutsTagFound()) {
					holder.label.setText(context.getResources().getString(R.string.recordlisting_label_filter));
				}
				else if(actions.get(position).getType()==ZCActionType.ADD && !zcReport.isLayoutsTagFound()) {
					holder.label.setText(ZCBaseUtil.activity.getResources().getString(R.string.ui_label_addrecord));
				}
				else if( (actions.get(position).getType()==ZCActionType.BULK_EDIT || actions.get(position).getType()==ZCActionType.EDIT) && !zcReport.isLayoutsTagFound()) {
					holder.label.setText(ZCBaseUtil.activity.getResources().getString(R.string.ui_label_edit));
				}
				else if(actions.get(position).getType()==ZCActionType.DELETE && !zcReport.isLayoutsTagFound()) {
					holder.label.setText(ZCBaseUtil.activity.getResources().getString(R.string.ui_label_delete));
				}
				else if(actions.get(position).getType()==ZCActionType.DUPLICATE && !zcReport.isLayoutsTagFound()) {
					holder.label.setText(ZCBaseUtil.activity.getResources().getString(R.string.ui_label_duplicate));
				}
				else if(actions.get(position).getType()==ZCActionType.SAVE_OFFLINE) {
					holder.label.setText(ZCBaseUtil.activity.getResources().getString(R.string.downloadsoffline_label_saveoffline));
				}
				else if(actions.get(position).getType()==ZCActionType.GO_OFFLINE) {
					holder.label.setText(ZCBaseUtil.activity.getResources().getString(R.string.downloadsoffline_label_gooffline));
				}
				else if(actions.get(position).getType()==ZCActionType.REMOVE_OFFLINE) {
					holder.label.setText(ZCBaseUtil.activity.getResources().getString(R.string.downloadsoffline_label_removeoffline));
				}
				else if(actions.get(position).getType()==ZCActionType.GO_ONLINE) {
					holder.label.setText(ZCBaseUtil.activity.getResources().getString(R.string.downloadsoffline_label_goonline));
				}
				else if(actions.get(position).getType()==ZCActionType.PRINT) {
					holder.label.setText(ZCBaseUtil.activity.getResources().getString(R.string.ui_label_print));
				}
				else if(actions.get(position).getType()==ZCActionType.ENABLE_PUSH_NOTIFICATION) {
					holder.label.setText(ZCBaseUtil.activity.getResources().getString(R.string.recordlisting_pushnotification_label_enablepushnotification));
				}
				else if(actions.get(position).getType()==ZCActionType.DISABLE_PUSH_NOTIFICATION) {
					holder.label.setText(ZCBaseUtil.activity.getResources().getString(R.string.recordlisting_pushnotification_label_disablepushnotification));
				}
				else if(actions.get(position).getType()==ZCActionType.EXPORT) {
					holder.label.setText(getMessage(ZCBaseUtil.activity,zcReport,R.string.ui_label_export));
				}
				else if(actions.get(position).getType()==ZCActionType.SEND_AS_LINK) {
					holder.label.setText(ZCBaseUtil.activity.getResources().getString(R.string.ui_label_copylink));
				}




				holder.notificationTextView.setTag(actions.get(position).getType());
				// The badge is hidden on every bind, so a recycled row does not keep a badge from
				// another action. The tag records which action the row now shows.
				holder.notificationTextView.setVisibility(View.GONE);
				if(zcReport!=null) {
					updateNotification(holder.notificationTextView,zcReport);
				}
			}
			else {
				// The default colour is reset on every bind, so a recycled row loses a highlight
				// it had before.
				holder.label.setTextColor(Color.parseColor("#404954"));
				// Highlight the entry matching the current calendar report type
				if((zcReport.getCalendarReportType() == 5 && position == 0)||(zcReport.getCalendarReportType() == 6 && position == 1)||(zcReport.getCalendarReportType() == 7 && position == 2)) {
					holder.label.setTextColor(ZCBaseUtil.getThemeColor(ZCBaseUtil.activity));
				}

			}
			if(isMenu) {
				// setBackground only exists from API 16, so older devices use
				// setBackgroundDrawable.
				if (Build.VERSION.SDK_INT < 16) {
					holder.label.setBackgroundDrawable(null);
				} else {
					holder.label.setBackground(null);
				}
				// getDimension already returns pixels, so the size is set in pixels to avoid
				// scaling it a second time.
				holder.label.setTextSize(TypedValue.COMPLEX_UNIT_PX,ZCBaseUtil.getActivity().getResources().getDimension(R.dimen.record_navigation_menu_text_size));
				// Relative padding, from API 17, swaps start and end in right-to-left layouts. It
				// is 15dp at the start, 5dp at the end and 12dp at the top and bottom.
				if(Build.VERSION.SDK_INT>=17) {
					holder.label.setPaddingRelative(ZCBaseUtil.dp2px(15, context), ZCBaseUtil.dp2px(12, context), ZCBaseUtil.dp2px(5, context), ZCBaseUtil.dp2px(12, context));
				} else {
					holder.label.setPadding(ZCBaseUtil.dp2px(15, context), ZCBaseUtil.dp2px(12, context), ZCBaseUtil.dp2px(5, context), ZCBaseUtil.dp2px(12, context));
				}
			}
			else {
				RelativeLayout listViewItem = (RelativeLayout) convertView.findViewById(R.id.action_listview_item);
				listViewItem.setBackgroundColor(Color.parseColor("#f2f2f2"));
			}

			return convertView;
		}

		static class ViewHolder {
			ProximaNovaTextView label;
			ProximaNovaTextView notificationTextView;

		}


	}
}
