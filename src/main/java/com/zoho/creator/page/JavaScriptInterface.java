/*
 * Bridge object exposed to page JavaScript through its @JavascriptInterface methods, each of which
 * posts its work to the activity's UI thread. openURL passes the URL to the shared URL-opening
 * helper together with the stored activity and fragment. handleClickToOptions fires a plain
 * ACTION_VIEW intent for the given URI.
 */
package com.zoho.creator.page;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCFragment;

/**
 * <p>JavaScriptInterface class.</p>
 *
 */
public class JavaScriptInterface{
    private ZCBaseActivity mActivity;
    /**
     * Passed through to the URL-opening helper so links open in the context of the hosting
     * fragment.
     */
    private ZCFragment zcFragment;
    /**
     * <p>Constructor for JavaScriptInterface.</p>
     *
     * @param activity a {@link com.zoho.creator.uibase.ZCBaseActivity} object.
     * @param zcFragment a {@link com.zoho.creator.uibase.ZCFragment} object.
     */
    JavaScriptInterface(ZCBaseActivity activity, ZCFragment zcFragment){
        mActivity = activity;
        this.zcFragment = zcFragment;
    }
     
    @JavascriptInterface
    public void openURL(final String urlString) throws ZCException{

        // Bridge calls from JavaScript arrive on a WebView background thread, so the activity work
        // is posted to the UI thread first.
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
            ZCBaseUtil.openUrl(urlString, mActivity, null  , "New window", "", 27, false, null, false, zcFragment, null, false); 
            }
        });
    }
    
    @JavascriptInterface
    public void handleClickToOptions(final String urlString) {
    	// Same UI-thread hop as openURL, because startActivity is called on the activity.
    	mActivity.runOnUiThread(new Runnable() {
            public void run() {
            	try {
	            	Intent goToClickToOptionsPage = new Intent(Intent.ACTION_VIEW);
	            	goToClickToOptionsPage.setData(Uri.parse(urlString));
	            	// If no installed app can handle the URI, the ActivityNotFoundException is
	            	// caught and the call does nothing.
	            	mActivity.startActivity(goToClickToOptionsPage);
            	} catch(ActivityNotFoundException activityNotFoundException) {
            	}
            }
        });
    }
}
