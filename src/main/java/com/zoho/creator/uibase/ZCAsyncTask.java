/*
 * Runs one piece of background work for a ZCTaskInvoker and drives the UI around it. onPreExecute
 * hides any reload page and shows a progress bar. doInBackground runs either an attached
 * AsyncTaskCallback or the invoker's own doInBackground. onPostExecute turns a caught ZCException
 * into a dialog, a sign-out or a reload page; on success it hides the progress bar and calls the
 * invoker back. Each view lookup tries the invoker as ZCFragment, DefaultTaskInvokerImpl,
 * AppCompatActivity and ZCAsyncTaskInterface, then its context as AppCompatActivity, and the first
 * match wins. The nested ZCAsyncExecutor queues runnables and hands them to the platform pool one
 * after another.
 */
package com.zoho.creator.uibase;

import android.app.Activity;
import android.content.Intent;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.interfaces.PageModuleUIHelper;
import com.zoho.creator.uibase.interfaces.ReportModuleUIHelper;
import com.zoho.creator.uibase.interfaces.UIProjectHelper;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

/**
 * T is the callback's result type only. The AsyncTask parameters stay Object, and the background
 * return slot carries nothing but a ZCException or null.
 */
public class ZCAsyncTask<T> extends AsyncTask<Object, Object, Object> implements ZCAsyncTaskHelper{
	
	/**
	 * Replaces the invoker's background work when set with setTaskCallback. onPostExecute passes
	 * it the stored result and the exception (null on success) before the normal error or success
	 * handling runs.
	 */
	public interface AsyncTaskCallback<T>{
		public T doInBackground() throws ZCException, CloneNotSupportedException;
		public void onPostExecute(T result, Exception e, ZCAsyncTask asyncTaskInstant);
	}
	
	/**
	 * Supplies the context, view ids and callbacks. onPreExecute dereferences it without a null
	 * check, so it must be non-null when execute is called.
	 */
	private ZCTaskInvoker taskInvoker = null;
	/**
	 * Passed unchanged to the ZCTaskInvokerExtended callbacks so that one invoker can tell its
	 * several tasks apart. It is 0 when the one-argument constructor is used.
	 */
	private int threadState = 0;
	
	/**
	 * One instance is shared by every ZCAsyncTask and handed out by getZcAsyncExecutor.
	 */
	private static final ZCAsyncExecutor ZC_ASYNC_EXECUTOR = new ZCAsyncExecutor();
	
	/**
	 * Set in onPostExecute when a ZCException came back, and read through isErrorOccured.
	 */
	private boolean isErrorOccurred = false;
	private boolean isShowAlertDialogForErrorOccurredCase = false;
	
	private boolean isFinishActivityWhileCancelingErrorRepoting = false;
	private boolean hideCroutonIfCroutonEnabled = false;
	
	/**
	 * showLoading gates both showing the bar before the run and hiding it after a success.
	 * dismissLoading gates only the hiding after success, so setting it to false leaves the bar up
	 * for the caller to remove.
	 */
	private boolean showLoading = true;
	private boolean dismissLoading = true;
	/**
	 * Starts at 700 and changes only through setShowNetworkErrorType. This class stores and
	 * returns it but never branches on it.
	 */
	@ZCAsyncTask.NetworkErrorType
	private int showNetworkErrorType = 700;
	
	/**
	 * Captured in onPreExecute before the reload page is dismissed, so later code can tell that it
	 * was visible when the task started.
	 */
	private boolean isReloadPageIsAlreadyShowing = false;
	
	private AsyncTaskCallback<T> mCallback = null;
	/**
	 * Written on the background thread by the callback and read in onPostExecute. It stays null
	 * when no callback is set or when the callback throws.
	 */
	private T result = null; 
	
	/**
	 * Runs on the UI thread before doInBackground. Each step is skipped when its id is 0, or when
	 * no lookup branch matches a non-null view.
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		RelativeLayout reloadPage = null; 
		if(taskInvoker.getReloadPageId() != 0){
			// A ZCFragment whose fragment view is still null does not stop here; it falls through
			// to the later checks.
			if(taskInvoker instanceof ZCFragment && ((ZCFragment)taskInvoker).getFragmentView() != null){
				reloadPage = (RelativeLayout)((ZCFragment)taskInvoker).getFragmentView().findViewById(taskInvoker.getReloadPageId());
			} else if(taskInvoker instanceof DefaultTaskInvokerImpl && ((DefaultTaskInvokerImpl)taskInvoker).getRootView() != null){
				reloadPage = (RelativeLayout)((DefaultTaskInvokerImpl)taskInvoker).getRootView().findViewById(taskInvoker.getReloadPageId());
			} else if(taskInvoker instanceof AppCompatActivity){
				reloadPage = (RelativeLayout)((AppCompatActivity)taskInvoker.getContext()).findViewById(taskInvoker.getReloadPageId());
			} else if(taskInvoker instanceof ZCAsyncTaskInterface && ((ZCAsyncTaskInterface)taskInvoker).getContentView() != null) {
				reloadPage = (RelativeLayout)((ZCAsyncTaskInterface)taskInvoker).getContentView().findViewById(taskInvoker.getReloadPageId());
			}else if(taskInvoker.getContext() instanceof AppCompatActivity) {
				reloadPage = (RelativeLayout)((AppCompatActivity)taskInvoker.getContext()).findViewById(taskInvoker.getReloadPageId());
			}
			
			if(reloadPage != null){
				this.isReloadPageIsAlreadyShowing = reloadPage.getVisibility() == View.VISIBLE;
				ZCBaseUtil.dismissReloadPage(reloadPage,taskInvoker.getShowCrouton());
			}
		}
		
		// The bar is shown only when an id exists and setShowLoading(false) was not called.
		if(taskInvoker.getProgressBarId() != 0 && showLoading){
			if(taskInvoker instanceof ZCFragment && ((ZCFragment)taskInvoker).getFragmentView() != null){
				ZCBaseUtil.showProgressBar(taskInvoker.getContext(),(RelativeLayout)((ZCFragment)taskInvoker).getFragmentView().findViewById(taskInvoker.getProgressBarId()));
			} else if(taskInvoker instanceof DefaultTaskInvokerImpl && ((DefaultTaskInvokerImpl)taskInvoker).getRootView() != null){
				ZCBaseUtil.showProgressBar(taskInvoker.getContext(),(RelativeLayout)((DefaultTaskInvokerImpl)taskInvoker).getRootView().findViewById(taskInvoker.getProgressBarId()));
			} else if(taskInvoker instanceof AppCompatActivity){
				ZCBaseUtil.showProgressBar(taskInvoker.getContext(),(RelativeLayout)((AppCompatActivity)taskInvoker.getContext()).findViewById(taskInvoker.getProgressBarId()));
			} else if(taskInvoker instanceof ZCAsyncTaskInterface && ((ZCAsyncTaskInterface)taskInvoker).getContentView() != null) {
				ZCBaseUtil.showProgressBar(taskInvoker.getContext(),(RelativeLayout)((ZCAsyncTaskInterface)taskInvoker).getContentView().findViewById(taskInvoker.getProgressBarId()));
			} else if(taskInvoker.getContext() instanceof AppCompatActivity) {
				ZCBaseUtil.showProgressBar(taskInvoker.getContext(),(RelativeLayout)((AppCompatActivity)taskInvoker.getContext()).findViewById(taskInvoker.getProgressBarId()));
			}
		}		
	}
	
	/**
	 * Runs off the UI thread. It returns the caught ZCException (a CloneNotSupportedException is
	 * returned as a ZCException of type 2), or null on success. A callback's
	 * return value is stored in result instead.
	 */
	@Override
	protected Object doInBackground(Object... params) {
		Object object = null;
		try{
			// A callback takes priority: when one is set, the invoker's doInBackground is not
			// called at all.
			if(mCallback != null){
				result = mCallback.doInBackground();
			} else {
				// Extended invokers also receive threadState and this task instance.
				if(taskInvoker instanceof ZCTaskInvokerExtended){
					((ZCTaskInvokerExtended)taskInvoker).doInBackground(threadState,this);
				} else{
					taskInvoker.doInBackground();
				}
			}
		} catch(ZCException e) {
			object = e;
		}catch (CloneNotSupportedException e) {
			object = new ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 2, e.toString());
		}
		return object;
	}
	
	public ZCAsyncTask(ZCTaskInvoker zcTaskInvoker){
		this.taskInvoker = zcTaskInvoker;
	}
	
	/**
	 * Use this form when one ZCTaskInvokerExtended starts several tasks and needs threadState to
	 * route their results.
	 */
	public ZCAsyncTask(ZCTaskInvoker zcTaskInvoker,int threadState){
		this.taskInvoker = zcTaskInvoker;
		this.threadState = threadState;
	}
	
	/**
	 * Runs on the UI thread with doInBackground's return value. That value is either null or a
	 * ZCException, so the cast holds for every value it can produce.
	 */
	@Override
	protected void onPostExecute(Object object) {
		ZCException e = (ZCException)object;
		super.onPostExecute(null);
		if(this.mCallback != null){
			// The callback is called on both success and error, and the error handling below still
			// runs after it.
			this.mCallback.onPostExecute(result, e, this);
		}
		if (object != null) {
			isErrorOccurred = true;
			// For type 7, when setLinkNameErrorState returns true, the same invoker runs again in
			// a fresh task. Separately, if the hosting activity was opened with
			// isFavoriteComponent set to true and a current component exists, that component is
			// removed from favorites and a dialog naming its link name is shown.
			if(e.getType() == 7){
				if(ZCBaseUtil.setLinkNameErrorState(this.taskInvoker,"LINK_NAME_ERROR"))
				{
					new ZCAsyncTask<Object>(this.taskInvoker).execute();
				}
				// The activity comes from the Fragment's getActivity, which is null when the
				// fragment is detached, or from the invoker itself. Any other invoker skips the
				// dialog.
				Activity activity = null;
				if(taskInvoker instanceof Fragment){
					activity = ((Fragment)this.taskInvoker).getActivity();
				} else if (taskInvoker instanceof Activity){
					activity = (Activity) taskInvoker;
				}
				if(activity != null){
					
					ZCComponent zcComponent = ZOHOCreator.INSTANCE.getCurrentComponent();
					if(zcComponent != null){
						Intent intent = activity.getIntent();
						if(intent.getBooleanExtra("isFavoriteComponent", false) == true)
						{   
							Activity mActivity = activity;
								AlertDialog alertDialog ;
								alertDialog = ZCBaseUtil.showAlertDialog
													(activity, 
													activity.getResources().getString(com.zoho.creator.uibase.R.string.generalinfo_errormessage_linkname)+" "+zcComponent.getComponentLinkName(), "");
								ZOHOCreator.INSTANCE.getRecordDBHelper().removeComponentFromFavorites(zcComponent);
								// Pressing the neutral button sets
								// ISAPPLINKNAMEERROR and finishes the activity.
								Button closeButton = ZCBaseUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_NEUTRAL);
								closeButton.setOnClickListener(new View.OnClickListener() {		
									
									@Override
									public void onClick(View v) {
										ZCBaseDelegate.getHelper(UIProjectHelper.class).setUserObject("ISAPPLINKNAMEERROR", true);
										alertDialog.dismiss();
										mActivity.finish();
									}
								});									
							
						}
					} 
				}
			} else if(e.getType() == 8){
				Activity activity = null;
				if(taskInvoker instanceof Fragment){
					activity = ((Fragment)this.taskInvoker).getActivity();
				} else if (taskInvoker instanceof Activity){
					activity = (Activity) taskInvoker;
				} else if(taskInvoker instanceof AppCompatActivity) {
					activity = (Activity) taskInvoker;
				}
				if(activity != null){
					
					ZCComponent zcComponent = ZOHOCreator.INSTANCE.getCurrentComponent();
					if(zcComponent != null){
						Intent intent = activity.getIntent();
						if(intent.getBooleanExtra("isFavoriteComponent", false) == true)
						{   
							Activity mActivity = activity;
								AlertDialog alertDialog ;
								alertDialog = ZCBaseUtil.showAlertDialog
													(activity, 
													activity.getResources().getString(com.zoho.creator.uibase.R.string.generalinfo_errormessage_linkname)+" "+zcComponent.getComponentLinkName(), "");
								ZOHOCreator.INSTANCE.getRecordDBHelper().removeComponentFromFavorites(zcComponent);
								Button closeButton = ZCBaseUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_NEUTRAL);
								closeButton.setOnClickListener(new View.OnClickListener() {		
									
									@Override
									public void onClick(View v) {
										ZCBaseDelegate.getHelper(UIProjectHelper.class).setUserObject("ISAPPLINKNAMEERROR", true);
										alertDialog.dismiss();
										mActivity.finish();
									}
								});									
							
						}
					} 
				}
			} else if(e.getType() == 10){
				// Type 10 signs the user out through UIProjectHelper, and no reload page is shown.
				ZCBaseDelegate.getHelper(UIProjectHelper.class).signOut(taskInvoker.getContext(), true);
			} else if(e.getType() != 5){
				if(taskInvoker instanceof ZCFragment && ((ZCFragment)taskInvoker).getFragmentView() != null){
					ZCBaseUtil.showReloadPage((RelativeLayout)((ZCFragment)taskInvoker).getFragmentView().findViewById(taskInvoker.getReloadPageId()),e,this,this.taskInvoker);
				} else if(taskInvoker instanceof DefaultTaskInvokerImpl && ((DefaultTaskInvokerImpl)taskInvoker).getRootView() != null){
					ZCBaseUtil.showReloadPage((RelativeLayout)((DefaultTaskInvokerImpl)taskInvoker).getRootView().findViewById(taskInvoker.getReloadPageId()),e,this,this.taskInvoker);
				} else if(taskInvoker instanceof AppCompatActivity) {
					ZCBaseUtil.showReloadPage((RelativeLayout)((AppCompatActivity)taskInvoker.getContext()).findViewById(taskInvoker.getReloadPageId()),e,this,this.taskInvoker);
				} else if(taskInvoker instanceof ZCAsyncTaskInterface && ((ZCAsyncTaskInterface)taskInvoker).getContentView() != null) {
					ZCBaseUtil.showReloadPage((RelativeLayout)((ZCAsyncTaskInterface)taskInvoker).getContentView().findViewById(taskInvoker.getReloadPageId()),e,this,this.taskInvoker);
				} else if(taskInvoker.getContext() instanceof AppCompatActivity) {
					ZCBaseUtil.showReloadPage((RelativeLayout)((AppCompatActivity)taskInvoker.getContext()).findViewById(taskInvoker.getReloadPageId()),e,this,this.taskInvoker);
				}
			}else{
				if(taskInvoker instanceof ZCFragment && ((ZCFragment)taskInvoker).getFragmentView() != null){
					ZCBaseUtil.showReloadPage((RelativeLayout)((ZCFragment)taskInvoker).getFragmentView().findViewById(R.id.relativelayoutformessagedisplay),e,this,this.taskInvoker);
				} else if(taskInvoker instanceof DefaultTaskInvokerImpl && ((DefaultTaskInvokerImpl)taskInvoker).getRootView() != null){
					ZCBaseUtil.showReloadPage((RelativeLayout)((DefaultTaskInvokerImpl)taskInvoker).getRootView().findViewById(R.id.relativelayoutformessagedisplay),e,this,this.taskInvoker);
				} else if(taskInvoker instanceof AppCompatActivity) {
					ZCBaseUtil.showReloadPage((RelativeLayout)((AppCompatActivity)taskInvoker.getContext()).findViewById(R.id.relativelayoutformessagedisplay),e,this,this.taskInvoker);
				} else if(taskInvoker instanceof ZCAsyncTaskInterface && ((ZCAsyncTaskInterface)taskInvoker).getContentView() != null) {
					ZCBaseUtil.showReloadPage((RelativeLayout)((ZCAsyncTaskInterface)taskInvoker).getContentView().findViewById(R.id.relativelayoutformessagedisplay),e,this,this.taskInvoker);
				} else if(taskInvoker.getContext() instanceof AppCompatActivity) {
					ZCBaseUtil.showReloadPage((RelativeLayout)((AppCompatActivity)taskInvoker.getContext()).findViewById(R.id.relativelayoutformessagedisplay),e,this,this.taskInvoker);
				}
			}
			// On error the bar is hidden whenever an id exists, regardless of showLoading and
			// dismissLoading. Types 7 and 8 leave it as it is.
			if(this.taskInvoker.getProgressBarId() != 0 && e.getType() != 7 && e.getType() != 8){
				if(this.taskInvoker instanceof ZCFragment && ((ZCFragment)taskInvoker).getFragmentView() != null){
					ZCBaseUtil.dismissProgressBar((RelativeLayout)((ZCFragment)taskInvoker).getFragmentView().findViewById(this.taskInvoker.getProgressBarId()));
				} else if(this.taskInvoker instanceof DefaultTaskInvokerImpl && ((DefaultTaskInvokerImpl)taskInvoker).getRootView() != null){
					ZCBaseUtil.dismissProgressBar((RelativeLayout)((DefaultTaskInvokerImpl)taskInvoker).getRootView().findViewById(this.taskInvoker.getProgressBarId()));
				} else if(this.taskInvoker instanceof AppCompatActivity) {
					ZCBaseUtil.dismissProgressBar((RelativeLayout)((AppCompatActivity)taskInvoker.getContext()).findViewById(this.taskInvoker.getProgressBarId()));
				} else if(this.taskInvoker instanceof ZCAsyncTaskInterface && ((ZCAsyncTaskInterface)taskInvoker).getContentView() != null) {
					ZCBaseUtil.dismissProgressBar((RelativeLayout)((ZCAsyncTaskInterface)taskInvoker).getContentView().findViewById(this.taskInvoker.getProgressBarId()));
				} else if(this.taskInvoker.getContext() instanceof AppCompatActivity) {
					ZCBaseUtil.dismissProgressBar((RelativeLayout)((AppCompatActivity)taskInvoker.getContext()).findViewById(this.taskInvoker.getProgressBarId()));
				}
			}
		} else {
			// On success the bar is hidden only if it was shown and the caller did not call
			// setDismissLoading(false).
			if(showLoading && taskInvoker.getProgressBarId() != 0 && dismissLoading){
				if(this.taskInvoker instanceof ZCFragment && ((ZCFragment)taskInvoker).getFragmentView() != null){
					ZCBaseUtil.dismissProgressBar((RelativeLayout)((ZCFragment)taskInvoker).getFragmentView().findViewById(this.taskInvoker.getProgressBarId()));
				} else if(this.taskInvoker instanceof DefaultTaskInvokerImpl && ((DefaultTaskInvokerImpl)taskInvoker).getRootView() != null){
					ZCBaseUtil.dismissProgressBar((RelativeLayout)((DefaultTaskInvokerImpl)taskInvoker).getRootView().findViewById(this.taskInvoker.getProgressBarId()));
				} else if(this.taskInvoker instanceof AppCompatActivity) {
					ZCBaseUtil.dismissProgressBar((RelativeLayout)((AppCompatActivity)taskInvoker.getContext()).findViewById(this.taskInvoker.getProgressBarId()));
				} else if(this.taskInvoker instanceof BottomSheetDialogFragment) {
					ZCBaseUtil.dismissProgressBar((RelativeLayout)((AppCompatActivity)taskInvoker.getContext()).findViewById(this.taskInvoker.getProgressBarId()));
				}else if(this.taskInvoker instanceof ZCAsyncTaskInterface && ((ZCAsyncTaskInterface)taskInvoker).getContentView() != null) {
					ZCBaseUtil.dismissProgressBar((RelativeLayout)((ZCAsyncTaskInterface)taskInvoker).getContentView().findViewById(this.taskInvoker.getProgressBarId()));
				} else if(this.taskInvoker.getContext() instanceof AppCompatActivity) {
					ZCBaseUtil.dismissProgressBar((RelativeLayout)((AppCompatActivity)taskInvoker.getContext()).findViewById(this.taskInvoker.getProgressBarId()));
				}
			}
			// The invoker's success callback runs only when no exception came back. It runs after
			// the bar is hidden, and it runs even when an AsyncTaskCallback was also set.
			if(this.taskInvoker instanceof ZCTaskInvokerExtended){
				((ZCTaskInvokerExtended)this.taskInvoker).onPostExecute(this.threadState);
			} else {
				this.taskInvoker.onPostExecute();
			}
		}
		// Extended invokers are told the task finished on both outcomes, with e set to null on
		// success.
		if(this.taskInvoker instanceof ZCTaskInvokerExtended){
			((ZCTaskInvokerExtended)this.taskInvoker).onAsyncTaskFinished(threadState,e);
		}
		// Resets the shared loader settings in ZCBaseUtil for the next task. A loader type of 997
		// is kept, and any other value becomes 998.
		if(ZCBaseUtil.getLoaderType() != 997) {
			ZCBaseUtil.setLoaderType(998);
		}
		if (taskInvoker != null && taskInvoker.getContext() != null) {
			ZCBaseUtil.setLoaderText(taskInvoker.getContext().getString(R.string.ui_label_loading) + "..."); //No I18N
		}
		ZCBaseUtil.setShowLoading(true);
		// The page module helper is always called. The report helper is called only when one is
		// registered.
		ZCBaseDelegate.getHelper(PageModuleUIHelper.class).doOnPostExecuteAfterAsyncTask(this.taskInvoker);
		if(ZCBaseDelegate.getHelper(ReportModuleUIHelper.class) != null){
			ZCBaseDelegate.getHelper(ReportModuleUIHelper.class).doOnPostExecuteAfterAsyncTask(this.taskInvoker);
		}
	}

	public int getThreadState(){
		return this.threadState;
	}
	
	/**
	 * cancel(true) may interrupt the background thread. Once a task is cancelled, AsyncTask calls
	 * onCancelled instead of onPostExecute, so none of the error or success handling runs.
	 */
	public void cancelAsyncTask(){
		cancel(true);
	}

	/**
	 * Resets only the shared loader type and the show-loading flag. No progress bar or reload page
	 * is touched here.
	 */
	@Override
	protected void onCancelled() {
		// Reseting the LoaderType
		ZCBaseUtil.setLoaderType(998);
		ZCBaseUtil.setShowLoading(true);
	}

	public boolean isErrorOccured() {
		return isErrorOccurred;
	}

	/**
	 * Only stored, for other code to read through isShowAlertDialogForErrorOccurredCase; nothing
	 * in this class branches on it.
	 */
	public void setShowAlertDialogForErrorOccurredCase(
			boolean isShowAlertDialogForErrorOccurredCase) {
		this.isShowAlertDialogForErrorOccurredCase = isShowAlertDialogForErrorOccurredCase;
	}
	
	public boolean isShowAlertDialogForErrorOccurredCase() {
		return isShowAlertDialogForErrorOccurredCase;
	}
	
	/**
	 * Can be passed to AsyncTask.executeOnExecutor so that tasks start one after another in
	 * submission order.
	 */
	public static ZCAsyncExecutor getZcAsyncExecutor(){
		return ZC_ASYNC_EXECUTOR;
	}
	
	/**
	 * Queues runnables in front of AsyncTask.THREAD_POOL_EXECUTOR. currentRunnable is non-null
	 * while a task is handed off or running, and each wrapper pulls the next task in its finally
	 * block, so queued tasks normally run one at a time.
	 */
	public static class ZCAsyncExecutor implements Executor{
		
		final ArrayDeque<Runnable> tasks = new ArrayDeque<Runnable>(); 
		Runnable currentRunnable = null;
		/**
		 * Set by a wrapper when it actually begins running. This lets the rejection timer tell a
		 * task that never started from one that did.
		 */
		Runnable startedRunnable = null;
		
		ZCAsyncExecutor(){
		}
		
		@Override
		public synchronized void execute(final Runnable r) {
			// Wraps each runnable so that finishing, even by throwing, triggers runNext.
			this.tasks.offer(new Runnable() {
				
				@Override
				public void run() {
					synchronized (ZCAsyncExecutor.this) {
						startedRunnable = this;
					}
					try{
						r.run();
					} finally{
						runNext();
					}
				}
			});
			// Starts the chain only when the executor is idle. Otherwise the running wrapper's
			// finally block picks this task up later.
			if(currentRunnable == null){
				runNext();
			}
		}
		
		/**
		 * Polling an empty queue sets currentRunnable to null, and that is how the executor
		 * returns to idle.
		 */
		private synchronized void runNext(){
			currentRunnable = tasks.poll();
			if(currentRunnable != null){
				try{
					AsyncTask.THREAD_POOL_EXECUTOR.execute(currentRunnable);
				} catch(RejectedExecutionException e){
					// RejectedExecutionException is thrown when the thread pool cannot accept more tasks
					final Runnable rejectedRunnable = currentRunnable;
					// When the pool rejects the task, it goes to the platform's serial executor
					// instead.
					AsyncTask.SERIAL_EXECUTOR.execute(currentRunnable);
					
					// Clear the current runnable after a delay, if it has not started, so later tasks can be started again
					Handler uiHandler = new Handler(Looper.getMainLooper());
					// After 3000 ms on the main thread, the timer checks this task. If it is still
					// current and has not started, currentRunnable is cleared so the next execute
					// call can start the chain again instead of queueing behind it.
					uiHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							synchronized (ZCAsyncExecutor.this) {
								if(currentRunnable == rejectedRunnable && startedRunnable != rejectedRunnable){
									currentRunnable = null;
								}
							}
						}
					}, 3000);
				}
			}
		}
		
	}

	/**
	 * Only stored for other code to read; this class does not branch on it.
	 */
	public void setFinishActivityWhileCancelingErrorRepoting(
			boolean isFinishActivityWhileCancelingErrorRepoting) {
		this.isFinishActivityWhileCancelingErrorRepoting = isFinishActivityWhileCancelingErrorRepoting;
	}

	public boolean isFinishActivityWhileCancelingErrorRepoting() {
		return isFinishActivityWhileCancelingErrorRepoting;
	}

	public boolean isReloadPageIsAlreadyShowing() {
		return isReloadPageIsAlreadyShowing;
	}

	public void setShowLoading(boolean showLoading){
		this.showLoading = showLoading;
	}
	
	/**
	 * Set this before execute; the callback then replaces the invoker's background work.
	 */
	public void setTaskCallback(AsyncTaskCallback<T> asyncTaskCallback){
		this.mCallback = asyncTaskCallback;
	}
	
	public AsyncTaskCallback getTaskCallback(){
		return this.mCallback;
	}
	public void setShowNetworkErrorType(int showNetworkErrorType){
		this.showNetworkErrorType = showNetworkErrorType;
	}
	
	public int getShowNetworkErrorType(){
		return this.showNetworkErrorType;
	}
	
	/**
	 * Only stored for other code to read; this class does not branch on it.
	 */
	public void setHideCroutonIfCroutonEnabled(boolean hideCroutonIfCroutonEnabled){
		this.hideCroutonIfCroutonEnabled = hideCroutonIfCroutonEnabled;
	}
	
	public boolean isHideCroutonIfCroutonEnabled(){
		return hideCroutonIfCroutonEnabled;
	}

	public void setDismissLoading(boolean dismissLoading){
		this.dismissLoading = dismissLoading;
	}

	/**
	 * Declares no members, retention or target. Here it only marks showNetworkErrorType.
	 */
	public @interface NetworkErrorType{
	}

	
}
