/*
 * Presents a payment page in a WebView overlay above a form, watches its navigation for the app's
 * payment callback URL, then fetches the payment result in the background. initialize must run
 * before show: it wires the WebView, its logging client and the close button, and show slides the
 * overlay up. When the callback URL is seen, its hostedpage_id and sessionId are parsed and a
 * ZCAsyncTask runs doInBackground and then onPostExecute. That step shows each info message and,
 * once every dialog is dismissed, may open the response's URL before closing. closeAnimation
 * resets the form, restores the status bar and the toolbar elevation, and deletes the navigation
 * log after a successful payment.
 */
package com.zoho.creator.form;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.form.ZCActionResult;
import com.zoho.creator.framework.utils.ZCAPI;
import com.zoho.creator.framework.utils.ZCURL;
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil;
import com.zoho.creator.uibase.CustomActivityCallbackListener;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCAsyncTask;
import com.zoho.creator.uibase.ZCAsyncTaskHelper;
import com.zoho.creator.uibase.ZCAsyncTaskInterface;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCTaskInvokerExtended;

import java.util.List;

@SuppressWarnings("deprecation") public class PaymentHandling implements ZCTaskInvokerExtended, ZCAsyncTaskInterface
{	
	private String appOwner = null;

	private String appLinkName = null;

	private String formLinkName = null;
	
	private String paymentURL = null;

	private CustomActivityCallbackListener listener;
	/**
	 * Saved when show's animation ends and restored on close; both steps run only on API 23 and
	 * later.
	 */
	private int previousStatusBarColor;

	private ProximaNovaTextView actionBarTitleTextView = null;

	private View paymentParentView = null;

	private Activity mActivity = null;
	
	private WebView webView = null;

	private ZCAsyncTask asyncTask;
	private Toolbar mToolbar = null;
	
	private String hostedPageId = null;
	private String sessionId = null;
	/**
	 * Filled by doInBackground; onPostExecute and the open-URL branch of
	 * callCloseAnimationIfNecessary read it, so they need the task to have finished.
	 */
	private ZCActionResult zcResponse = null;
	private FormFragment formFragment = null;
	/**
	 * Once blockOpenURLForComponent has been called, callCloseAnimationIfNecessary no longer
	 * closes the overlay after opening a URL.
	 */
	private boolean isBlockOpenURLCalled = false;
	/**
	 * Counts info dialogs still open; the overlay closes when it drops back to zero.
	 */
	private int noOfAlertDialogShown = 0;
	/**
	 * Set as soon as the callback result arrives, whatever its content; it only decides whether
	 * the log file is deleted on close.
	 */
	private boolean isPaymentProcessSuccessful = false;

	public PaymentHandling(Activity mActivity,FormFragment formFragment,String appOwner, String appLinkName, String formLinkName, String paymentURL, Toolbar toolBar) 
	{
		this.mActivity = mActivity;
		this.formFragment = formFragment;
		this.appOwner = appOwner;
		this.appLinkName = appLinkName;
		this.formLinkName = formLinkName;
		this.paymentURL = paymentURL;
		this.mToolbar = toolBar;
		// The activity layout must contain this overlay, and it must be a LinearLayout for the
		// cast to succeed.
		paymentParentView = (LinearLayout) mActivity.findViewById(R.id.payment_parent_linear_layout);
	}

	
	public void initialize()
	{
		// A click listener makes the overlay clickable, so taps on it are consumed instead of
		// reaching the form underneath.
		paymentParentView.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{	
			}
		});

		GradientDrawable gradientDrawableF0F0F0 = new GradientDrawable();
		int separatorCoor = Color.parseColor("#B2B2B2");
		gradientDrawableF0F0F0.setColor(Color.parseColor("#fafafa"));

		GradientDrawable gradientDrawableB2B2B2 = new GradientDrawable();
		gradientDrawableB2B2B2.setColor(separatorCoor);

		// The gray layer fills the background and the light layer is inset 1 pixel from the
		// bottom, leaving a 1-pixel gray separator under the toolbar.
		LayerDrawable layerDrawable = new LayerDrawable(new Drawable[] { gradientDrawableB2B2B2, gradientDrawableF0F0F0 });
		layerDrawable.setLayerInset(1, 0, 0, 0, 1);

		LinearLayout toolbarLayout = (LinearLayout) paymentParentView.findViewById(R.id.payment_toolbar_layout);
		toolbarLayout.setBackgroundDrawable(layerDrawable);

		actionBarTitleTextView = (ProximaNovaTextView) paymentParentView.findViewById(R.id.payment_title_textView);

		webView = (WebView) paymentParentView.findViewById(R.id.payment_webview);
		webView.setVisibility(View.VISIBLE);

		webView.loadUrl(paymentURL);
		webView.requestFocus();

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		webSettings.setSaveFormData(false);
		webSettings.setAllowFileAccess(false);
		webSettings.setAllowContentAccess(false);
		
		// Clears the log before the session starts, so the file holds only this payment's
		// navigation.
		ZCAPI.deletePaymentHandlingInfoFile();

		webView.setWebViewClient(new WebViewClient()
		{
			// Once set, onPageStarted stops every later page load in this WebView.
			private boolean isPaymentCallbackReceived = false;

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				// Returning true keeps the WebView from loading the callback URL itself.
				if (handlePaymentCallback(request.getUrl().toString())) {
					return true;
				}
				return super.shouldOverrideUrlLoading(view, request);
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, String url)
			{	
				// The URL-string overload matches the callback only below Nougat.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && handlePaymentCallback(url)) {
					return true;
				}
				return super.shouldOverrideUrlLoading(webView, url);
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				super.onPageStarted(view, url, favicon);
				// Every page start is appended to the log with its URL masked.
				ZCAPI.writePaymentHandlingInfoInFile(ZCURL.INSTANCE.maskURL(url)+"\n");
				if (isPaymentCallbackReceived) {
					view.stopLoading();
					// Loads an empty URL after stopping; the title checks skip "" and
					// "about:blank", so the toolbar keeps the last real title.
					view.loadUrl("");
				}
				if (!url.equals("about:blank") && !url.equals("") && view.getTitle() != null &&  !view.getTitle().contains("about:blank")) {
					actionBarTitleTextView.setText(view.getTitle());
				}
			}

			private boolean handlePaymentCallback(String url) {
				// Matches "<appOwner>/<appLinkName>/paymentCallBack?". For example,
				// "…/owner/app/paymentCallBack?hostedpage_id=H1&sessionId=S9" yields hostedPageId
				// "H1" and sessionId "S9". Each value is taken after its first "=", and a missing
				// parameter leaves its field unchanged.
				if (url.contains(appOwner + "/" + appLinkName + "/paymentCallBack?")) {
					isPaymentCallbackReceived = true;
					ZCAPI.writePaymentHandlingInfoInFile(ZCURL.INSTANCE.maskURL(url)+"\n");

					// The page is hidden at once, so the payment page is not shown while the
					// result is fetched.
					webView.setVisibility(View.INVISIBLE);
					int paymentCallBackEndIndex = url.indexOf("/paymentCallBack?") + "/paymentCallBack?".length();
					String queryParamValue = url.substring(paymentCallBackEndIndex);
					String[] queryParamArray = queryParamValue.split("&");
					for (String query : queryParamArray) {
						if (query.startsWith("hostedpage_id=")) {
							hostedPageId = query.substring(query.indexOf("=") + 1);
						} else if (query.startsWith("sessionId=")) {
							sessionId = query.substring(query.indexOf("=") + 1);
						}
					}
					// Only one fetch per instance: later callbacks update the ids but start no new
					// task.
					if (asyncTask == null) {
						asyncTask = new ZCAsyncTask(PaymentHandling.this);
						asyncTask.execute();
					}
					return true;
				}
				return false;
			}

			@Override
			public void onPageFinished(WebView webView, String url)
			{
				super.onPageFinished(webView, url);
				if(!url.equals("about:blank") && !url.equals("") && webView.getTitle()!=null && !webView.getTitle().contains("about:blank"))
					actionBarTitleTextView.setText(webView.getTitle());
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error){
				// The SSL error is logged, then left to the default handling.
				ZCAPI.writePaymentHandlingInfoInFile("SSL ERROR: "+error.toString()+"\n");
				super.onReceivedSslError(view, handler, error);
			}

			@Override
			public void onReceivedError(final WebView view, WebResourceRequest request, WebResourceError error) {
				// This overload is logged only on API 23 and later, and the legacy overload only
				// below it, so each error is written once.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					ZCAPI.writePaymentHandlingInfoInFile("ERROR @" + request.getUrl() + " : " + error.getErrorCode() + ": " + error.getDescription()+"\n");
				}
				super.onReceivedError(view, request, error);
			}

			@SuppressWarnings("deprecation")
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
					ZCAPI.writePaymentHandlingInfoInFile("ERROR @" + failingUrl + " : " + errorCode + " : " + description+"\n");
				}
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					ZCAPI.writePaymentHandlingInfoInFile("HTTP ERROR " + errorResponse.getStatusCode() + " : " + errorResponse.getReasonPhrase()+"\n");
				}
				super.onReceivedHttpError(view, request, errorResponse);
			}

		});

		ProximaNovaTextView closeButton = (ProximaNovaTextView) mActivity.findViewById(R.id.payment_close_button);
		closeButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Closing by hand never opens the response's URL.
				callCloseAnimationIfNecessary(false, null);
			}

		});

	}
	
	/**
	 * Slides the overlay up from the screen's full height (for example 1920 px) to 0 over 400 ms
	 * while fading it from 0.4 to full opacity. The toolbar's elevation is flattened at the start,
	 * and on API 23 and later the status bar turns light at the end.
	 */
	public void show()
	{
		final int height = mActivity.getResources().getDisplayMetrics().heightPixels;
		ObjectAnimator animatorOne = ObjectAnimator.ofFloat(paymentParentView, "translationY", height,0);
		ObjectAnimator animatorThree = ObjectAnimator.ofFloat(paymentParentView, "alpha", 0.4f, 1);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setDuration(400);
		animatorSet.setInterpolator(new LinearInterpolator());
		animatorSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				if(Build.VERSION.SDK_INT >= 21)
					mToolbar.setElevation(0f);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if(Build.VERSION.SDK_INT >= 21){
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
						previousStatusBarColor = mActivity.getWindow().getStatusBarColor();
						mActivity.getWindow().setStatusBarColor(Color.parseColor("#fafafa"));
						mToolbar.getRootView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
					}
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		paymentParentView.setVisibility(View.VISIBLE);
		animatorSet.playTogether(animatorOne,animatorThree);
		animatorSet.start();
	}
	
	
	@Override
	public Context getContext()
	{
		return mActivity;
	}
	
	@Override
	public void doInBackground(int what, ZCAsyncTaskHelper helper) throws ZCException, CloneNotSupportedException {
		// Both variants ignore the request code and delegate to the no-argument form.
		doInBackground();
	}

	@Override
	public void doInBackground() throws ZCException, CloneNotSupportedException {
		// Runs off the main thread; the result is only stored for onPostExecute.
		zcResponse = ZOHOCreatorFormUtil.getPaymentCallbackResponse(appOwner, appLinkName, hostedPageId, sessionId);
	}

	@Override
	public void onPostExecute(int what) {
		onPostExecute();
	}

	@Override
	public void onPostExecute() {
		isPaymentProcessSuccessful = true;
		// The counter is raised before each dialog, so with two messages it reaches 2 before any
		// dismissal is handled and the overlay closes only after the second one. With no messages
		// it closes at once.
		if(zcResponse.getInfoValues().size() > 0){
			List<String> infoValues = zcResponse.getInfoValues();
			for (int i = 0; i < infoValues.size(); i++) {
				noOfAlertDialogShown++;
				if (ZCBaseUtil.isHTMLString(infoValues.get(i))) {
					ZCBaseUtil.handleInfoValues(mActivity, infoValues.get(i), new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							noOfAlertDialogShown--;
							if (noOfAlertDialogShown == 0) {
								callCloseAnimationIfNecessary(true, null);
							}
						}
					});
				} else {
					final AlertDialog alertDialog = ZCBaseUtil.showAlertDialog(mActivity, infoValues.get(i), "");
					ZCBaseUtil.getAlertDialogButton(alertDialog, AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							alertDialog.dismiss();
							noOfAlertDialogShown--;
							if (noOfAlertDialogShown == 0) {
								callCloseAnimationIfNecessary(true, null);
							}
						}
					});
				}
			}
		}else{
			callCloseAnimationIfNecessary(true, null);
		}
	}
	
	public void onBackPressed()
	{
		callCloseAnimationIfNecessary(false, null);
	}

	/**
	 * Marks that open-URL handling was intercepted. If the component is this same form (type FORM
	 * with the same owner, app and link name), it closes the overlay with that component so the
	 * form is reset to it, and returns true only in that case.
	 */
	public boolean blockOpenURLForComponent(ZCComponent component) {
		isBlockOpenURLCalled = true;
		if (component.getType().equals(ZCComponentType.FORM) && component.getAppOwner().equals(appOwner) && component.getAppLinkName().equals(appLinkName) && component.getComponentLinkName().equals(formLinkName)) {
			callCloseAnimationIfNecessary(false, component);
			return true;
		}
		return false;
	}

	/**
	 * The open-URL branch runs only from onPostExecute. A non-empty custom-action URL takes the
	 * place of the open URL, which opens in the same window, and the overlay is closed afterwards
	 * unless blockOpenURLForComponent has been called by then.
	 */
	private void callCloseAnimationIfNecessary(boolean isOpenURLAllowed,ZCComponent component){
		if(isOpenURLAllowed){
			String openURLValue= zcResponse.getOpenUrlValue();
			String customCallback = zcResponse.getOpenURLValueForCustomAction();
			if(customCallback!=null && !customCallback.isEmpty()){
				openURLValue = customCallback;
				zcResponse.getOpenUrlWindowType();
			}
			if(openURLValue!=null && !openURLValue.isEmpty()){ 
				ZCBaseUtil.openUrl(openURLValue,(AppCompatActivity)mActivity,null,"Same window","",27,false,null,false,formFragment,null, false);
				if(!isBlockOpenURLCalled){
					closeAnimation(component);
				}
			}else{
				closeAnimation(component);
			}
		}else{
			closeAnimation(component);
		}
	}

	private void closeAnimation(ZCComponent component){
		// The form is reset before the overlay slides away.
		callFormResetButton(component);
		TranslateAnimation slide = new TranslateAnimation(0, 0, 0, paymentParentView.getHeight());
		slide.setDuration(300);
		paymentParentView.setAnimation(slide);
		// Visibility becomes GONE right away, while the attached slide still animates the view
		// down by its own height over 300 ms.
		paymentParentView.setVisibility(View.GONE);
		slide.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				if(Build.VERSION.SDK_INT >= 21){
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						mActivity.getWindow().setStatusBarColor(previousStatusBarColor);
						mToolbar.getRootView().setSystemUiVisibility(0);
					}
				}
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if(Build.VERSION.SDK_INT >= 21)
					mToolbar.setElevation(4 * mActivity.getResources().getDisplayMetrics().density);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		// The log is kept after a failed or abandoned payment and deleted only once a result has
		// arrived.
		if(isPaymentProcessSuccessful){
			ZCAPI.deletePaymentHandlingInfoFile();
		}
	}

	private void callFormResetButton(ZCComponent component) {
		if(component!=null){
			// A given component replaces the form's component before the reset, so the reset
			// applies to it.
			formFragment.setZCComponent(component);
		}
		formFragment.resetButtonClick();
	}
	
	@Override
	public int getProgressBarId()
	{
		return R.id.relativelayout_progressbar;
	}
	
	@Override
	public int getReloadPageId()
	{
		return R.id.networkerrorlayout;
	}
	
	public View getFragmentView()
	{
		return paymentParentView;
	}
	
	public boolean isVisible()
	{
		// Null-safe, so it can be called before the overlay has been found.
		if((paymentParentView==null) || (paymentParentView.getVisibility() != View.VISIBLE))
		{
			return false;
		}
		return true;
	}
	
	public void setActivityCallbackListener(CustomActivityCallbackListener listener)
	{
		this.listener = listener;
	}
	
	public CustomActivityCallbackListener getActivityCallbackListener()
	{
		return listener;
	}
	@Override
	public void onAsyncTaskFinished(int what, ZCException exp) {
		// A failed fetch shows the reload page inside the overlay's network-error layout.
		if(exp!=null)
			ZCBaseUtil.showReloadPage((RelativeLayout)getFragmentView().findViewById(getReloadPageId()), exp,null, null);
	}


	@Override
	public View getContentView() {
		return getFragmentView();
	}

	@Override
	public boolean getShowCrouton() {
		// Croutons are always off for this handler, and setShowCrouton ignores its argument.
		return false;
	}
	
	@Override
	public void setShowCrouton(boolean val) {
		
	}
	
	
}
