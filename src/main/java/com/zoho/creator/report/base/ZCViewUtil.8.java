package com.zoho.creator.report.base;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.CustomProgressBar;
import com.zoho.creator.uibase.DownloadingView;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.TypefaceManager;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseDelegate;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCFragment;
import com.zoho.creator.uibase.interfaces.FormModuleUIHelper;
import com.zoho.creator.uibase.interfaces.PageModuleUIHelper;
import com.zoho.creator.uibase.interfaces.report.ZCViewInterface;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ZCViewUtil {
	/**
	 * This static state is shared by every screen, so at most one download floating button exists
	 * at a time. Its per-view entries are held in floatingButtonMap under the view key.
	 */
	public static FloatingActionButton rightLowerButton;
	static HashMap<String, Object> floatingButtonMap;
	static HashMap<String, DownloadingView> saveOfflineViewsMap;
	static AlertDialog downloadingViewsDialog;
	static TimeDecreasingTimerTask downloadEstimationTimeTimerTask;
	private static TypefaceManager typefaceManager;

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

}
