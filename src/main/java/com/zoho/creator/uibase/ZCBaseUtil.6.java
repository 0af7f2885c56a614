package com.zoho.creator.uibase;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.RelativeLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.utils.ZOHOCreator;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ZCBaseUtil {

	/**
	 * When this is null, local storage is neither read nor written.
	 */
	public static AppCompatActivity activity;
	
	/**
	 * Returns the image from local storage when a decodable copy exists, otherwise downloads it.
	 * Returns null when decoding fails, on IO or ZCException errors, or when memory runs out.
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
			
			ZOHOCreator.INSTANCE.setCustomSocketFactoryIfRequired();
			cn = (HttpURLConnection) url.openConnection();
			cn.setUseCaches(false);
			
			String userAgentString = ZOHOCreator.INSTANCE.getUserAgentString();
			cn.setRequestProperty("User-Agent",userAgentString);
			// Credentials are attached only for the Creator server and export server hosts, so the
			// token is never sent to any other host.
			if(url.getHost().equals(ZOHOCreator.getCreatorServerDomain()) || url.getHost().equals(ZOHOCreator.getCreatorExportServerDomain())){
				// An OAuth access token takes precedence. The user auth token is used only when
				// OAuth is off, the portal ID is nonzero and a user is present.
				if(ZOHOCreator.INSTANCE.getOAuthImplementationEnabled()){
					cn.setRequestProperty("Authorization","Zoho-oauthtoken "+ZOHOCreator.INSTANCE.getZCOAuthHelper().getAccessToken());
				}
				else if(ZOHOCreator.getPortalID() != 0 && ZOHOCreator.getZohoUser(true) != null){
					cn.setRequestProperty("Authorization",ZOHOCreator.getZohoUser(true).getAuthToken());
				}
			}
			try {
				// Only zip images that are thumbnails or summaries are written to local storage
				// first and then read back from that file. Everything else streams straight from
				// the connection.
				if(activity != null && isZipImage && (isThumbnail || isSummary)){
					ip = StorageUtil.storeSummaryImageFromInputStreamAndGetFileInputStream(activity, cn, time,isOutputImage);
				}
				// A null result from storing falls back to reading the connection directly.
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
			// Runs on every path, including the early return from local storage, where cn is still
			// null.
			if(cn != null){
				cn.disconnect();
			}
		}
		return bitmap;
	}

	public static void setTitleBarFromTheme(Activity context, Toolbar datNoteToolbar,int orientation,String title) {
		boolean isOfflineMode = !isNetworkAvailable(context);
		// Activities that cannot change to offline mode always get the online styling, even
		// without a network.
		if(context instanceof ZCBaseActivity && !((ZCBaseActivity)context).isActivityCanChangeToOfflineMode()) {
			isOfflineMode = false;
		}
		// The toolbar must be a CustomSupportToolbar, or this cast throws.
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

		// Positions 0 and 1 both align left/start, and 2 aligns right/end. Any other value adds no
		// alignment rule.
		case 0:
			customToolbarTitleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			
			// START and END rules exist only from API 17. The LEFT and RIGHT rules cover older
			// versions.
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
	
	public static void setStatusBarFromTheme(Activity context, View rootView, boolean isOfflineMode) {
		ZCApplication currentApplication = ZOHOCreator.INSTANCE.getCurrentApplication();
        // The colors are darkened to 70% per channel, for example red 200 becomes 140.
        int color = getThemeColor(1, context);
        double r = Color.red(color);
        double g = Color.green(color);
        double b = Color.blue(color);
        double scale = 0.7;
        r *= scale;
        g *= scale;
        b *= scale;
        int colorValue = Color.rgb((int) r, (int) g, (int) b);
        // Later steps override earlier ones in this order: default theme color, application theme,
        // "#" title bar color, then explicit status bar color, which is used unscaled. Offline
        // mode overrides all of them with black.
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
        // Together, these checks mean the status bar is changed only on API 23 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            context.getWindow().setStatusBarColor(colorValue);
            if(ZCTheme.INSTANCE.getStatusBarStyle() == 4 && !isOfflineMode) {
            	rootView.getRootView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        	}
            else {
				// Passing 0 clears every system UI visibility flag on the root view, not just the
				// light status bar flag.
				rootView.getRootView().setSystemUiVisibility(0);
			}
        }
	}
}
