package com.zoho.creator.uibase;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.interfaces.ApplicationUIHelper;
import com.zoho.creator.uibase.interfaces.PageModuleUIHelper;
import com.zoho.creator.uibase.interfaces.ReportModuleUIHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZCBaseUtil extends Object 
{
	/**
	 * Static reference used by getSearchOperatorFromKey to build the operator map lazily.
	 */
	public static AppCompatActivity activity;

    public static boolean isStandAloneApp = false;
	/**
	 * Accepts anything Double.parseDouble accepts, including "NaN" and "1e3". No latitude or
	 * longitude range is checked. Null or empty returns false.
	 */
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
		// Null input gives an empty list. On a JSON error, the entries parsed before it are kept.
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
			// A missing key becomes "", never null.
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
			
			// A missing or empty lat/lon becomes 0.0. A non-numeric value throws
			// NumberFormatException, which is not caught in this method.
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
		// Returns null when the JSON cannot be parsed, so the list built by
		// parseForSearchedAddress can hold null entries.
		return searchedaddress;
	}
	@SuppressLint("NewApi") public static void setBackgroundDrawable(View view,Drawable bgDrawable){
		// API 17 and above use setBackground; older levels use the deprecated
		// setBackgroundDrawable.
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
				// equalsIgnoreCase compares char by char. The default-locale upper- and lower-case
				// passes also match strings whose case mapping changes length or differs by
				// locale. A null argument always gives false.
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
					// The neutral button closes the calling activity unless it is the app
					// dashboard, or when no ApplicationUIHelper is registered.
					if((applicationUIHelper==null) || (applicationUIHelper.getAppDashboardClass()!=context.getClass())){
						((Activity)context).finish();
					}
					alertDialog.dismiss();
				}
			});
			// The dialog cannot be cancelled, so the neutral button is the only way out.
			alertDialog.setCancelable(false);
			alertDialog.setCanceledOnTouchOutside(false);

		    return false;
		}
	    return true;
	}
	public static int dpToPx(int dp,Context context) {
		  DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		  // Scales by horizontal physical dpi rather than the density bucket, rounding to nearest.
		  // For example, 10 dp at xdpi 320 gives 10 * 2.0 = 20 px.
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
	       // needNewResources is true when the diff holds a change the activity does not declare
	       // in its manifest configChanges.
	       int configDiff = config.diff(systemConfig);
	       boolean isAppConfigurationDifferentFromSystem = android.content.res.Configuration.needNewResources(configDiff, configChanges);
	       // This calls getHelper without a null check, so an ApplicationUIHelper must be
	       // registered whenever the first comparison finds a difference.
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

	/**
	 * Null counts as not a report. List and non-list reports both count.
	 */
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
			@Override
			protected void onPreExecute() {
				// If the activity is finishing, progressDialog and actionParams stay null.
				// onPostExecute then returns on its isFinishing check before reaching them.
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
					// The label sits on the if block, so "break loop" leaves both nested loops at
					// the first match. Visible section components are searched before hidden ones,
					// and the first link-name match wins.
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
							// Non-page components get a print helper only for a "print" or "pdf"
							// action on a list report. Otherwise printHelper stays null and
							// onPostExecute does nothing.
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

				} catch (CloneNotSupportedException e) {

				}
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				// For ZML_PAGE the progress dialog is left open and handed to the print helper,
				// which then owns dismissing it. Every other type dismisses it here before
				// printing.
				if(!compType.equals(ZCComponentType.ZML_PAGE)) {
					if(progressDialog != null && progressDialog.isShowing()) {
						try {
							progressDialog.dismiss();
						}catch(IllegalArgumentException exp){
							return;
						}
					}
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
		// Null listeners leave the default behaviour, where either button dismisses the dialog.
		builder.setPositiveButton(context.getString(R.string.ui_label_done),  null);
		builder.setNegativeButton(context.getString(R.string.ui_label_cancel),null);
		if (dialogTitle != null && !dialogTitle.isEmpty()) {
			builder.setTitle(dialogTitle);
		}
		// getButton returns the buttons only after the dialog is shown, so theming must come after
		// show.
		AlertDialog optionsDialog = builder.show();
		if(ZOHOCreator.INSTANCE.getCurrentApplication() != null) {
			Button positive = optionsDialog.getButton(DialogInterface.BUTTON_POSITIVE);
			// The theme color is read through an Activity cast, so context must be an Activity
			// when a current application is set.
			positive.setTextColor(ZCBaseUtil.getThemeColor((Activity)context));
			Button negative = optionsDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
			negative.setTextColor(ZCBaseUtil.getThemeColor((Activity)context));	
		}
		ZCBaseUtil.customizeTextInAlertDialog(optionsDialog, context);
		return optionsDialog;	
	}

	public static HashMap<String, Integer> searchOperatorMap;
	
	public static void createSearchOperatorMap(Context context) {
		// Built once. Later calls keep the first context's strings.
		if (searchOperatorMap != null){
			return;
		}
		// Keys are localized label strings, so after a locale change the map must be rebuilt
		// through recreateSearchOperatorMap. Some labels share a code: before and less-than both
		// map to 20, after and greater-than to 21.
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
			// The map is built lazily from the static activity, which must be set before the first
			// lookup. An unknown key returns -1.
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
	
	/**
	 * A process-wide flag, written only through setinOfflineRecordEdit.
	 */
	private static boolean inOfflineRecordEdit = false;
	
	public static boolean inOfflineRecordEdit() {
		return inOfflineRecordEdit;
	}
	
	public static void setinOfflineRecordEdit(boolean flag) {
		inOfflineRecordEdit = flag;
	}

}
