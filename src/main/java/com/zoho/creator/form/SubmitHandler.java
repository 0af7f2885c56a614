/*
 * Callback with one method that receives the ZCActionResult of a successful submission.
 */
package com.zoho.creator.form;

import com.zoho.creator.framework.model.components.form.ZCActionResult;

public interface SubmitHandler {

	public void onSuccess(ZCActionResult zcActionResult);
	
}
