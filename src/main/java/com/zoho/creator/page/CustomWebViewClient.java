/*
 * Routes WebView resource loads: URLs that start with the Creator server or export server domain
 * prefix go to a shared intercept helper, and every other URL gets the default WebViewClient
 * handling.
 */
package com.zoho.creator.page;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zoho.creator.uibase.ZCBaseUtil;

/**
 * <p>CustomWebViewClient class.</p>
 *
 */
public class CustomWebViewClient extends WebViewClient {

	/** {@inheritDoc} */
	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		if(url.startsWith(ZCBaseUtil.getCreatorServerDomainWithPrefix()) || 
				url.startsWith(ZCBaseUtil.getCreatorExportServerDomainWithPrefix())) {
			return ZCBaseUtil.shouldInterceptRequestMethod(view,url);
		}
		return super.shouldInterceptRequest(view, url);
	}

}
