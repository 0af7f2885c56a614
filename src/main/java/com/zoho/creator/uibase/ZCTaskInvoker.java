/*
 * Contract for a task runner. doInBackground may throw ZCException or CloneNotSupportedException,
 * and the other members supply a Context, two int ids and a crouton flag that can be read and
 * written.
 */
package com.zoho.creator.uibase;

import android.content.Context;

import com.zoho.creator.framework.exception.ZCException;

public interface ZCTaskInvoker {

	public void onPostExecute();
	
	public void doInBackground() throws ZCException, CloneNotSupportedException;
	
	public Context getContext();

	public int getProgressBarId();
	
	public int getReloadPageId();
	
	public boolean getShowCrouton();
	
	public void setShowCrouton(boolean showCrouton);
	
	
	
}
