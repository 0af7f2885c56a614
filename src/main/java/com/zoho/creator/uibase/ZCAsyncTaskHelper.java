/*
 * Exposes only a task's cancelled state, which ZCAsyncTask provides through AsyncTask.isCancelled.
 */
package com.zoho.creator.uibase;

public interface ZCAsyncTaskHelper {
	public boolean isCancelled();
}
