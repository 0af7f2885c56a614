/*
 * Runs one JS widget request off the main thread. The static factory builds the task and starts
 * it. The background step asks the page utility singleton for the response. The result is then
 * handed to the callback on the UI thread. The callback also receives the task itself, so a caller
 * tracking several requests can tell which one finished.
 */
package com.zoho.creator.page;

import android.os.AsyncTask;

import com.zoho.creator.framework.model.components.page.ZCJSWidgetRequest;
import com.zoho.creator.framework.model.components.page.ZCJSWidgetResponse;
import com.zoho.creator.framework.utils.ZOHOCreatorPageUtil;

/**
 * <p>JSWidgetRequestTask class.</p>
 *
 */
public class JSWidgetRequestTask extends AsyncTask<Object, Object, ZCJSWidgetResponse> {
	
	private final ZCJSWidgetRequest request;
	private final JSWidgetRequestCallback callback;
	
	/**
	 * With no callback this returns null and starts nothing, because the result would have nowhere
	 * to go. Otherwise the returned task is already executing.
	 */
	public static JSWidgetRequestTask getResponseForJSWidgetRequest(ZCJSWidgetRequest request, JSWidgetRequestCallback callback) {
		if(callback == null) {
			return null;
		}
		
		JSWidgetRequestTask requestTask = new JSWidgetRequestTask(request, callback);
		requestTask.execute();
		return requestTask;
	}
	
	private JSWidgetRequestTask(ZCJSWidgetRequest request, JSWidgetRequestCallback callback) {
		this.callback = callback;
		this.request = request;
	}
	
	@Override
	protected ZCJSWidgetResponse doInBackground(Object... params) {
		// Any exception is turned into an empty response with 0 as its second argument, so the
		// callback still fires with a usable object instead of the task ending without a result.
		try {
			return ZOHOCreatorPageUtil.INSTANCE.getResponseForJSWidgetRequest(request);
		} catch (Exception e) {
			return new ZCJSWidgetResponse("", 0);
		}
	}

	@Override
	protected void onPostExecute(ZCJSWidgetResponse response) {
		// Runs on the UI thread after doInBackground, so the callback can touch views directly.
		if(callback != null) {
			callback.onRequestCompleted(JSWidgetRequestTask.this, response);
		}
	}
	
	/**
	 * <p>JSWidgetRequestCallback interface.</p>
	 *
	 */
	public interface JSWidgetRequestCallback {
		/**
		 * <p>onRequestCompleted.</p>
		 *
		 * @param requestTask a {@link com.zoho.creator.page.JSWidgetRequestTask} object.
		 * @param response a {@link com.zoho.creator.framework.model.components.page.ZCJSWidgetResponse} object.
		 */
		void onRequestCompleted(JSWidgetRequestTask requestTask, ZCJSWidgetResponse response);
	}
	
}
