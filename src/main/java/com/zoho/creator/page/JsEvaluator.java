/*
 * Holds a static initializer that reads the device SDK level and a public destroy method.
 */
package com.zoho.creator.page;

import android.os.Build;

/**
 * <p>JsEvaluator class.</p>
 *
 */
public class JsEvaluator {
	static{
		int sdkVersion = Build.VERSION.SDK_INT ;
    }
	
	/**
	 * <p>destroy.</p>
	 */
	public void destroy(){
		throw null;
	}

}
