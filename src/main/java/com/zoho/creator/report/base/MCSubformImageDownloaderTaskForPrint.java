/*
 * Downloads one bitmap on a background thread from the first URL passed to it, through
 * ZCBaseUtil.downloadBitmapFromUrl, and records its height. On the UI thread it then sets the
 * bitmap on the ImageView if the task was not cancelled and the view is still reachable. When the
 * subform display width is positive, the view is first resized to a square scaled by the print
 * width ratio.
 */
package com.zoho.creator.report.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.google.android.flexbox.FlexboxLayout;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.ZCAsyncTask;
import com.zoho.creator.uibase.ZCBaseUtil;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;

public class MCSubformImageDownloaderTaskForPrint extends AsyncTask<String, Void, Bitmap> {
	/**
	 * This field is null when no view was given, and then onPostExecute sets nothing.
	 */
	private final WeakReference<View> imageViewReference;
	String compDisplayName;
	private float subFormDisplayWidth = 0.0f;
	private int imageHeight=0;
	private final float scale;
	private final double printWidthRatio; //for print
	
	public MCSubformImageDownloaderTaskForPrint(ImageView imageView,Context context,float subFormDisplayWidth,double printWidthRatio) {
		// Use a WeakReference to ensure the ImageView can be garbage collected
		if (imageView == null) {
			imageViewReference = null;
		}else{
			imageViewReference = new WeakReference<View>(imageView);	
		}
		// The current view's component name is captured at construction and passed to the
		// downloader.
		compDisplayName =  ZOHOCreator.INSTANCE.getCurrentView().getComponentName();
		this.subFormDisplayWidth = subFormDisplayWidth;
		this.scale = context.getResources().getDisplayMetrics().density;
		this.printWidthRatio = printWidthRatio;
	}
	
	@Override
	// Download image in background.
	protected Bitmap doInBackground(String... urlsToDownload) {
		if (isCancelled()) {
			return null;
		}
		Bitmap bitMap = null;
		try {
			URL url = new URL(urlsToDownload[0]);
			bitMap = ZCBaseUtil.downloadBitmapFromUrl(url,false,true,compDisplayName,true,true);
			if(bitMap != null){
				// Stays 0 when the URL is malformed or no bitmap is returned.
				imageHeight = bitMap.getHeight();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return bitMap;
	}
	
	// Once complete, see if ImageView is still around and set bitmap.
	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (isCancelled()) {
			return;
		}
		if (imageViewReference != null) {
			View imageView = imageViewReference.get();
			if(imageView != null && bitmap != null){
                if(subFormDisplayWidth > 0) {
					// For example, density 2.0 and ratio 0.5 give 100*2*0.5 = 100 pixels for both
					// sides.
					final int width = (int) ( (100 * scale) * printWidthRatio);
					final int height = (int) ( (100 * scale) * printWidthRatio);
					FlexboxLayout.LayoutParams lparam = new FlexboxLayout.LayoutParams(width, height);
					imageView.setLayoutParams(lparam);
				}
				((ImageView)imageView).setImageBitmap(bitmap);
			}
		}
	}

	@SuppressWarnings("unchecked")
	public AsyncTask execute(boolean useSerialExecutor , String... urlsToDownload){
		// True runs the task on the shared ZCAsyncTask executor; false uses AsyncTask's default
		// execute.
		if(useSerialExecutor){
			return executeOnExecutor(ZCAsyncTask.getZcAsyncExecutor(),urlsToDownload);
		}else{
			return super.execute(urlsToDownload);
		}
	}
	public int getImageHeight(){
		return imageHeight;
	}
}
