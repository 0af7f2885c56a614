package com.zoho.creator.uibase;

import com.zoho.creator.framework.exception.ZCException;

/**
 * Each callback carries an async task id, so one invoker can tell several tasks apart.
 */
public interface ZCTaskInvokerExtended extends ZCTaskInvoker{
	
	/**
	 * This method will be called on post execute  
	 */
	void onPostExecute(int async_task_id);
	
	/**
	 * This method will be called on background 
	 * @throws ZCException
	 * @throws CloneNotSupportedException
	 */
	void doInBackground(int async_task_id,ZCAsyncTaskHelper asyncTaskHelper) throws ZCException, CloneNotSupportedException;
	
	void onAsyncTaskFinished(int async_task_id, ZCException error);
	
}
