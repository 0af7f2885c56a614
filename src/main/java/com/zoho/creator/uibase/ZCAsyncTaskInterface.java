/*
 * Supplies the root view that ZCAsyncTask searches for reload-page and progress-bar ids.
 */
package com.zoho.creator.uibase;

import android.view.View;

public interface ZCAsyncTaskInterface {
	public View getContentView();
}
