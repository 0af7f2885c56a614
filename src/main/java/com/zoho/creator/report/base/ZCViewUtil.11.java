package com.zoho.creator.report.base;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.NetworkOnMainThreadException;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.provider.ContactsContract;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TableLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil;
import com.zoho.creator.report.base.interfaces.CalendarReportInterface;
import com.zoho.creator.uibase.AccessTokenFetchTask;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseDelegate;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCFragment;
import com.zoho.creator.uibase.interfaces.PageModuleUIHelper;
import com.zoho.creator.uibase.interfaces.report.ZCViewInterface;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ZCViewUtil {

	/**
	 * Shared list of files to fetch or attach when sharing. It starts null and is only appended to
	 * in this class.
	 */
	public static List<MCDownloadFilesTemplateForSharing> urlAndLocalPathToStoreIt = null;
	public static boolean isNativeAlertDialog;
	private static List<TableLayout> recordSummaryTableLayoutList = null;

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
			// -2 and -1 are AlertDialog.BUTTON_NEGATIVE and AlertDialog.BUTTON_POSITIVE.
			negbutton=ZCBaseUtil.getAlertDialogButton(dialog, -2);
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
			posbutton=ZCBaseUtil.getAlertDialogButton(dialog, -1);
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
			ZCRecord zcRecord = (ZCRecord) mapMarker.get(i);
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
}
