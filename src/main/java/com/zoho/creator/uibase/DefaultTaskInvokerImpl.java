/*
 * Implements ZCTaskInvoker with no behaviour of its own. The background and post-execute steps do
 * nothing, and the crouton flag is always false and cannot be changed. It keeps the given context
 * and root view, and reports fixed ids for the progress bar and network error layouts.
 */
package com.zoho.creator.uibase;

import android.content.Context;
import android.view.View;

import com.zoho.creator.framework.exception.ZCException;

public class DefaultTaskInvokerImpl implements ZCTaskInvoker {

	private View rootView;
	private final Context context;
	
	public DefaultTaskInvokerImpl(Context context,View rootView){
		this.rootView = rootView;
		this.context = context;
	}
	
	@Override
	public Context getContext() {
		return context;
	}

	@Override
	public void doInBackground() throws ZCException, CloneNotSupportedException {
	}

	@Override
	public boolean getShowCrouton() {
		return false;
	}

	@Override
	public void onPostExecute() {
	}


	@Override
	public void setShowCrouton(boolean show) {
	}

	public View getRootView() {
		return rootView;
	}
	@Override
	public int getProgressBarId() {
		// These two resource ids identify the progress and network error layouts, which are
		// presumably looked up under rootView.
		return R.id.relativelayout_progressbar;
	}
	@Override
	public int getReloadPageId() {
		return R.id.networkerrorlayout;
	}
}
