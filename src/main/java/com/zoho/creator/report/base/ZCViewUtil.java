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
						// The extension is the text between the first and second dot, so
						// "photo.jpg" gives "jpg". A value with no dot gets no extension and falls
						// through to a null result.
						String[] extensionSplit = fileValue.split("\\.");
						String extension;
						if(extensionSplit.length > 1) {
							extension = extensionSplit[1];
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
										field.getFieldName(), null, null);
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
										field.getFieldName(), null, null);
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
}
