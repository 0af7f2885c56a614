/*
 * Shows one record's image full-screen in a zoomable view, loads it in the background and can
 * share it. The constructor turns the field value and the report and intent context into a
 * download URL and a display file name. onStart and setUserVisibleHint call loadImage, which runs
 * a ZCAsyncTask; doInBackground fetches the bitmap, from the local record database first in
 * offline flow, and caches it under the value plus "_original". onPostExecute then shows the
 * bitmap or a no-image label. The share item writes or finds a file, sends it with ACTION_SEND,
 * and deletes the temporary copy when request 1000 returns.
 */
package com.zoho.creator.report.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;

import com.ortiz.touch.TouchImageView;
import com.zoho.creator.a.interfaces.AppPermissionRequestCallback;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.AppPermissionsUtil;
import com.zoho.creator.uibase.FontIconDrawable;
import com.zoho.creator.uibase.StorageUtil;
import com.zoho.creator.uibase.ZCAsyncTask;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCFragment;
import com.zoho.creator.uibase.ZCTaskInvoker;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class SummaryImagePreviewFragment extends ZCFragment implements ZCTaskInvoker
{
	private View fragmentView;
	private Bitmap imageBitmap;
	private ZCAsyncTask asyncTask;
	private String imageValue;
	private String previewImageUrl;
	/**
	 * Fixed at construction; it controls whether the share item appears, and its negation is
	 * passed to the download and storage helpers.
	 */
	private final boolean isMediaDownloadable;
	/**
	 * Stays "Image" unless the constructor finds a usable last path segment in the value.
	 */
	private String fileName = "Image";
	private String fileNameInCreator = "Image";
	private int progressBarId = 0;
	private boolean isFragmentStarted = false;
	private String compDisplayName;
	private ZCRecordValue zcRecordValue = null;
	/**
	 * The raw image value; the full-size bitmap is cached under this key plus "_original".
	 */
	private String bitmapCacheKey;
	/**
	 * Set through setOfflineFlow; when true, doInBackground tries the local record database before
	 * the network.
	 */
	private boolean isOfflineFlow = false;
	
	private Activity mActivity;
	
	public SummaryImagePreviewFragment()
	{
		// Nothing else is set here, so previewImageUrl stays null and doInBackground never
		// downloads.
		isMediaDownloadable = false;
	}
	
	@SuppressLint("ValidFragment")
	public SummaryImagePreviewFragment(ZCReport fieldReport, ZCRecordValue tempZCRecordValue, String imageValueTemp, Intent intent)
	{
		zcRecordValue = tempZCRecordValue;
		isMediaDownloadable = ZCViewUtil.isMediaDownloadableForField(zcRecordValue);
		compDisplayName=fieldReport.getComponentName();
		imageValue = imageValueTemp;
		String fieldName = tempZCRecordValue.getField().getFieldName();
		if (tempZCRecordValue.getField().getType().equals(ZCFieldType.FILE_UPLOAD)) 
		{
			// File-upload fields build their URL from the value with the report's own owner, app
			// and component names and no extra argument.
			previewImageUrl = ZOHOCreator.getFileDownloadURL(imageValue,
					fieldReport.getAppOwner(),
					fieldReport.getAppLinkName(),
					fieldReport.getComponentLinkName(),
					true, fieldName, null, null);
		}
		else if (!imageValue.startsWith("/") && imageValue.contains("/")) 
		{
			// For http links off the hard-coded domain, links on the export server or server
			// domain are rebuilt from their path when it has more than three segments; others are
			// used as given. Example: the path after the domain "owner/app/report/x/id" splits
			// into five parts, giving getFileDownloadURL("id", "owner", "app", "report", ...).
			if (imageValue.startsWith("http") && !imageValue.contains("appcreator.zoho.com")) 
			{
				if (imageValue.contains(ZOHOCreator.getCreatorExportServerDomain())) 
				{
					previewImageUrl = imageValue;
					// indexOf finds the domain after the scheme; the extra +1 skips the slash that
					// follows it.
					String tempImageLink = imageValue.substring(imageValue.indexOf(ZOHOCreator.getCreatorExportServerDomain())
							+ ZOHOCreator.getCreatorExportServerDomain().length() + 1);
					String[] stringTemp = tempImageLink.split("/");
					if (stringTemp.length > 3) 
					{
						String tempImageId = stringTemp[stringTemp.length-1];
						previewImageUrl = ZOHOCreator.getFileDownloadURL(tempImageId, stringTemp[0], stringTemp[1], stringTemp[2], true, fieldName, "1310", null);
					}
				}
				else if (imageValue.startsWith(ZCBaseUtil.getCreatorServerDomainWithPrefix()))
				{
					previewImageUrl = imageValue;
					// The prefix is matched at the start, so its length plus one skips the slash
					// after it.
					String tempImageLink = imageValue.substring(ZCBaseUtil.getCreatorServerDomainWithPrefix().length() + 1);
					String[] stringTemp = tempImageLink.split("/");
					if (stringTemp.length > 3) 
					{
						String tempImageId = stringTemp[stringTemp.length-1];
						previewImageUrl = ZOHOCreator.getFileDownloadURL(tempImageId, stringTemp[0], stringTemp[1], stringTemp[2], true, fieldName, "1310", null);
					}
				} 
				else
				{
					previewImageUrl = imageValue;
				}
			}
			else
			{
				// Non-http values and links on the hard-coded domain are used verbatim.
				previewImageUrl = imageValue;
			}
		}
		else 
		{
			// The remaining values start with "/" or have no slash, and their last segment is the
			// record id; for example "/a/b/123" gives "123".
			String[] imageValueArray = imageValue.split("/");
			String recordId = imageValueArray[imageValueArray.length - 1];
			String formLinkName = fieldReport.getAppLinkName();
			String reportLinkName = fieldReport.getComponentLinkName();
			// Subform images add link parameters to the id, with -1 where a long extra is missing.
			// Inline subforms send subFormLinkedViewId and use the base view name as the report.
			// Other subforms send linkSubViewCompId and the subform view name.
			if (intent.getBooleanExtra("IS_SUBFORM", false)) 
			{
				long subFormRecordId = intent
						.getLongExtra("SUBFORM_REC_ID", -1L);
				if (intent.getBooleanExtra("IS_INLINE_SUBFORM", false)) 
				{
					recordId = new StringBuilder().append(recordId)
							.append("&zcDownloadType=image&recLinkID=")
							.append(subFormRecordId)
							.append("&subFormLinkedViewId=")
							.append(intent.getLongExtra(
									"LINK_SUB_VIEW_COMPONENT_ID", -1L))
									.append("&linkedViewAppLinkName=")
									.append(intent.getStringExtra("BASE_APP_LINK_NAME"))
									.append("&linkedViewLinkName=")
									.append(intent.getStringExtra("BASE_VIEW_LINK_NAME")).toString();
					formLinkName = intent.getStringExtra("SUBFORM_APP_LINK_NAME");
					reportLinkName = intent
							.getStringExtra("BASE_VIEW_LINK_NAME");
				} 
				else 
				{
					recordId = new StringBuilder().append(recordId)
							.append("&zcDownloadType=image&recLinkID=")
							.append(subFormRecordId)
							.append("&linkSubViewCompId=")
							.append(intent.getLongExtra(
									"LINK_SUB_VIEW_COMPONENT_ID", -1L))
									.append("&linkedViewAppLinkName=")
									.append(intent.getStringExtra("BASE_APP_LINK_NAME"))
									.append("&linkedViewLinkName=")
									.append(intent.getStringExtra("BASE_VIEW_LINK_NAME")).toString();
					formLinkName = intent.getStringExtra("SUBFORM_APP_LINK_NAME");
					reportLinkName = intent
							.getStringExtra("SUBFORM_VIEW_LINK_NAME");
				}
			}
			// Only image fields use the swapped form and report names and the "1310" argument.
			// Other types fall back to the report's own names, though the id still carries any
			// subform parameters.
			if (tempZCRecordValue.getField().getType().equals(ZCFieldType.IMAGE)) 
			{
				previewImageUrl = ZOHOCreator.getFileDownloadURL(recordId,
						fieldReport.getAppOwner(), formLinkName, reportLinkName, true,
						fieldName, "1310", null);
			}
			else
			{
				previewImageUrl = ZOHOCreator.getFileDownloadURL(recordId,
						fieldReport.getAppOwner(), fieldReport.getAppLinkName(), fieldReport.getComponentLinkName(),
						true, fieldName, null, null);
			}
		}
		
		bitmapCacheKey = imageValue;
		// The last segment gives fileNameInCreator, and the text after its first underscore gives
		// fileName. Example: "x/1_ab.png" gives "1_ab.png" and then "ab.png". With fewer than two
		// characters after the underscore, as in "1_a", fileName stays "Image". A value made only
		// of slashes splits into an empty array and keeps both defaults.
		String[] keyName = bitmapCacheKey.split("/");
		if(keyName.length>0)
		{
			fileNameInCreator = keyName[keyName.length-1];
			int seperator = fileNameInCreator.indexOf("_");
			if(fileNameInCreator.length()>0)
			{
				if(seperator!=-1)
				{
					if((seperator+1)<fileNameInCreator.length()-1)
					{
						fileName = fileNameInCreator.substring(seperator+1);
					}
				}
				else
				{
					fileName = fileNameInCreator;
				}
			}
			
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Turns on the share item; mActivity is kept for the permission callback and
		// onActivityResult.
		setHasOptionsMenu(true);
		mActivity = getActivity();
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		fragmentView = inflater.inflate(R.layout.layout_for_summary_image_preview_fragment, null, false);
		
		setProgressBarId(R.id.summary_Image_Preview_Fragment_PreviewActivityProgressBar);
		// A bitmap cached by an earlier download is shown at once, and loadImage then starts no
		// task because imageBitmap is set.
		imageBitmap = ZCViewUtil.getBitmapFromMemCache(bitmapCacheKey+"_original");
		if(imageBitmap!=null)
		{
			setImageToImageView();
		}
		return fragmentView;
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		isFragmentStarted = true;
		
		boolean isCurrentPage = true;

		// Loads only while the visible hint is true, so a page not yet shown in a pager waits for
		// setUserVisibleHint(true).
		if (isCurrentPage && getUserVisibleHint()) 
		{
			loadImage();
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) 
	{
		super.setUserVisibleHint(isVisibleToUser);
		
		// Hints that arrive before onStart or after the view is destroyed are ignored; onStart
		// handles the first load.
		if (isFragmentStarted == true && isVisibleToUser == true && fragmentView != null) 
		{
			loadImage();
		}
	}

	@Override
	public void doInBackground() throws ZCException, CloneNotSupportedException 
	{
		// Runs on the task's background thread and does nothing if a bitmap is already held.
		if(previewImageUrl != null && previewImageUrl.length()>0 && imageBitmap==null)
		{
			try
			{
				if(isOfflineFlow)
				{
					try 
					{
						// Offline bytes are looked up by the record value. On success it returns
						// early without caching; empty bytes or an exception fall through to the
						// network download.
						byte[] bytes = ZOHOCreator.INSTANCE.getRecordDBHelper().getImageBitmap(zcRecordValue.getValue());
						if (bytes != null && bytes.length > 0) 
						{
							imageBitmap = BitmapFactory.decodeByteArray(bytes,
									0, bytes.length);
						}
						if(imageBitmap!=null)
						{
							return;
						}
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}
				}
				imageBitmap = ZCBaseUtil.downloadBitmapFromUrl(new URL(previewImageUrl), true, true,compDisplayName,true,!isMediaDownloadable);
				// Caching under the suffixed key lets a recreated view reuse the bitmap in
				// onCreateView.
				ZCViewUtil.addBitmapToMemoryCache(bitmapCacheKey+"_original",imageBitmap);
			}
			catch(MalformedURLException urlException)
			{
				Log.e("SUMMARY_IMAGE_PREVIEW", urlException.getMessage());
			}
			catch(OutOfMemoryError outOfMemoryError)
			{
				outOfMemoryError.printStackTrace();
				// On OutOfMemoryError it falls back to whatever bitmap is cached under the bare
				// key, if any.
				imageBitmap = ZCViewUtil.getBitmapFromMemCache(bitmapCacheKey);
			}
		}
	}

	@Override
	public void onPostExecute() 
	{
		// Runs after the task finishes and shows either the bitmap or the no-image label.
		setImageToImageView();
	}
	
	public void setProgressBarId(int progressBarId)
	{	
		this.progressBarId = progressBarId;
	}

	@Override
	public int getProgressBarId() 
	{
		return progressBarId;
	}

	/**
	 * There is no reload view and no crouton, and reloadComponent does nothing.
	 */
	@Override
	public int getReloadPageId() 
	{
		
		return 0;
	}

	@Override
	public void setShowCrouton(boolean showCrouton)
	{
	}

	@Override
	public boolean getShowCrouton() 
	{
		return false;
	}

	@Override
	public void reloadComponent() 
	{
		
	}
	
	public void loadImage()
	{
		if(imageBitmap==null)
		{
			// A new task starts only when none exists or the last one finished, so repeated
			// visibility calls never run two downloads at once.
			if (asyncTask == null || (asyncTask != null && asyncTask.getStatus() == AsyncTask.Status.FINISHED)) 
			{
				asyncTask = new ZCAsyncTask(this);
				asyncTask.execute();
			}
		}
	}
	
	private void setImageToImageView()
	{
		TouchImageView imageView = (TouchImageView) fragmentView
				.findViewById(R.id.summary_Image_Preview_Fragment_PreviewImageview);
		
		if (imageBitmap != null)
		{
			fragmentView.findViewById(R.id.summary_Image_Preview_Fragment_No_Image_Found_TextView).setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);
			// Signature images get a white background behind the bitmap.
			if (zcRecordValue.getField().getType().equals(ZCFieldType.SIGNATURE)) {
				imageView.setBackgroundColor(getResources().getColor(R.color.white));
			}
			imageView.setImageBitmap(imageBitmap);
		} else 
		{
			imageView.setVisibility(View.GONE);
			fragmentView.findViewById(R.id.summary_Image_Preview_Fragment_No_Image_Found_TextView).setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public View getFragmentView() 
	{	
		return fragmentView;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) 
	{
		// Without download rights, no share item is added.
		if (!isMediaDownloadable) {
			super.onCreateOptionsMenu(menu, inflater);
			return;
		}
		// Reuses the add_record menu's action_add item, retitled with a share icon;
		// onOptionsItemSelected treats action_add as share.
		inflater.inflate(R.menu.add_record,menu);
		MenuItem add_image = menu.findItem(R.id.action_add);
		add_image.setTitle(getActivity().getResources().getString(R.string.sectionsettings_label_share));
		
		int color = Color.WHITE;
		int fontSize = 22;
		
		add_image.setIcon(new FontIconDrawable(getActivity(), getString(R.string.icon_share), fontSize, color));
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		int id = item.getItemId();
		if (id == R.id.action_add)
		{
			AppPermissionRequestCallback callback = new AppPermissionRequestCallback() {
				@Override
				public void onPermissionGranted() {
					// Prefers the file the storage helper derives from the preview URL. If that is
					// missing, the in-memory bitmap is written to a temporary path named after
					// fileNameInCreator.
					String filePath = null;
					try {
						filePath = 
								StorageUtil.getFilePathFromDownloadImageURLForSummary(mActivity,
								new java.net.URL(previewImageUrl),
								compDisplayName,!isMediaDownloadable);
							
					} catch (MalformedURLException e) {
						e.printStackTrace();
					}
					
					File file = null;
					if(filePath!=null)
					{
						file= new File(filePath);
					}
					if(file == null || !file.exists()){
						
						StorageUtil.writeImageToFile(StorageUtil.getShareImageDummyStorageFolder(mActivity, fileNameInCreator), imageBitmap);
						
						file = new File(StorageUtil.getShareImageDummyStorageFolder(mActivity, fileNameInCreator));
					}
					if(file.exists())
					{
						Intent shareIntent = new Intent(Intent.ACTION_SEND);  		             
			        	shareIntent.setType("image/*"); 
			        	// From API 24 on, a content URI from FileProvider (authority is package
			        	// name plus ".provider") with a read grant is needed; earlier versions use
			        	// a file URI.
			        	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) { 
							shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);  
							shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(mActivity,mActivity.getApplicationContext().getPackageName() + ".provider",file));     
							          
						}else{  
							shareIntent.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(file));
						}  
			         	
			         	// Request code 1000 is what onActivityResult checks before deleting the
			         	// temporary copy.
			         	startActivityForResult(shareIntent, 1000);
					}
					else
					{
						ZCBaseUtil.showAlertDialog(getActivity(),mActivity.getResources().getString(R.string.recordsummary_photopreview_errormessage_share),"");
					}
				}
				
				@Override
				public void onPermissionRequestDenied() {}
			};
			
			// Sharing needs a loaded bitmap. When checkAppPermission returns true, the callback
			// runs right away; denial does nothing.
			if(imageBitmap != null){
				if(AppPermissionsUtil.checkAppPermission(getActivity(), this, 103, 211, true, false, null, callback)){
					callback.onPermissionGranted();
				}	
			}
			
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	public String getFileName()
	{
		return fileName;
	}
	
	@Override
	public void onDestroyView() 
	{
		// The view and bitmap are dropped and an unfinished task is cancelled, so a recreated view
		// reloads from the cache or starts a new task.
		fragmentView = null;
		imageBitmap = null;
		
		if(asyncTask != null && asyncTask.getStatus() != AsyncTask.Status.FINISHED){
			asyncTask.cancel(true);
		}
		asyncTask = null;
		super.onDestroyView();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 1000)
		{
			// Deletes the temporary share copy whether or not it was the file that was sent.
			StorageUtil.deleteFile(StorageUtil.getShareImageDummyStorageFolder(mActivity, fileNameInCreator));
		}
	}
	
	public void setOfflineFlow(boolean b) {
		isOfflineFlow = b;
	}
	
}
